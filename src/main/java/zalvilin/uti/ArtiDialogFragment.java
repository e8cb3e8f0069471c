package zalvilin.uti;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import java.util.Locale;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import zalvilin.adapters.ComboAdapter;
import zalvilin.adapters.CustomSeekBar;
import zalvilin.adapters.IncilinAdapter;
import zalvilin.adapters.ListViewPromAdapter;
import zalvilin.bbdd.GestorAlbCirLin;
import zalvilin.bbdd.GestorAlmaWW;
import zalvilin.bbdd.GestorAlmaWWTRZ;
import zalvilin.bbdd.GestorAlmacen;
import zalvilin.bbdd.GestorAlmacenTRZ;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorAuditoria;
import zalvilin.bbdd.GestorAuditoriaGPS;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorCliente;
import zalvilin.bbdd.GestorOfertas;
import zalvilin.bbdd.GestorPromExt;
import zalvilin.bbdd.GestorRenta;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.AlmaWW;
import zalvilin.beans.AlmaWWTRZ;
import zalvilin.beans.Almacen;
import zalvilin.beans.AlmacenTRZ;
import zalvilin.beans.ArtiDat;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.Combo;
import zalvilin.beans.General;
import zalvilin.beans.Ofertas;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.ProgressItem;
import zalvilin.beans.PromExt;
import zalvilin.beans.PromoDirRefes;
import zalvilin.beans.TabRenta;
import zalvilin.beans.TmpONE;

/**
 * Dialog fragment that also implements the submit listeners of DialogoTRZ, DialogoTexto,
 * DialogoEAN and DialogoPrevi, so those dialogs hand their results back to this instance;
 * mListener is the host-side callback.
 */
public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {
    /**
     * Both the adapter and db start as null and must be assigned before any query, or the first
     * access throws NullPointerException.
     */
    private GestorBD myBDAdapter = null;
    public SQLiteDatabase db=null;
    private CheckBox chkPre;
    private CheckBox chkOfe;
    private CheckBox chkCoe;
    private boolean plNuevaCan;
    private String pcOpci;
    private ArrayAdapter<String> MotivoAdapter;
    private boolean plSwPri;
    private boolean plEnvase;
    private boolean plPeso;
    private boolean plEntryCan;
    private boolean plWS =false;
    private boolean plResul=false;
    private boolean plErrWS;
    private boolean plDispoGrande=false;
    private boolean plCargandoModi = false;
    private ArrayList<String> Arrmotivo = new ArrayList<String>();
    /**
     * Position 0 here is the "Seleccionar" prompt, not a reason, while MotivoGEVE has no prompt;
     * the same spinner position therefore names a different reason depending on which array fills
     * the adapter.
     */
    private String[] Motivo={"Seleccionar","Recuperable","Caducado","Deteriorado","Otros Motivos"};
    private String[] MotivoGEVE={"Recuperable","Caducado"};
    private ArrayList<Combo> arrInci = new ArrayList<Combo>();
    Spinner spInci;

    ComboAdapter adap;
    private boolean plYaPulsado = true;
    private boolean plYaPrecio = false;
    private boolean plPepsico = false;
    private float pdPreEPorc = 0;
    private String pcPreERefe = "";
    private boolean plExcePre = false;
    private boolean plExceDto = false;
    private Dialog customDialog = null;
    private Dialog DialogExistWS = null;
    private Dialog dialogReserva = null;
    private Dialog dialogoOpcionProm;
    ProgressDialog dialogAs;
    Button btAceptar;
    private Button btnCancelar;
    private Button btnImg;
    private Button btnInfo;
    private Button btnAceptar;
    private Button btnOkDialogo;
    private Button btnProm;
    private RadioGroup rdgGrupo;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btnmenos;
    private Button btn4;
    private Button btn5;
    Spinner spmotivo;
    private Button btn6;
    private Button btnretro;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private RadioButton rb5;
    private Button btnsig;
    private Button btn0;
    private Button btncoma;
    private Button btnOK;
    private ListView lvPrecios;
    private EditText etLote;
    private EditText etBas;
    private EditText etLog;
    private EditText etCom;
    private EditText etTara;
    private ListView lvPromociones;
    private LinearLayout lyBorde;
    private Button btnResPes;
    private Button btnDto;
    private Button btnPrecio;
    private Button btnCoe;
    private Button btnPrE;
    private Button btnOfe;
    private Button btnEstad;
    private EditText etCan;
    private EditText etUnd;
    private EditText etDto;
    private EditText etPrec;
    private EditText etNeto;
    private EditText etAlm;
    private EditText etImporte;
    private EditText etCanTot;
    private EditText etDifeDto;
    EditText etExDis;
    EditText etExFut;

    private Button btnTexto;
    private Button btnTRZ;

    private LinearLayout lyTeclado;
    private LinearLayout lyTRZ;
    private LinearLayout lyIni;
    private LinearLayout lyPulsa;
    private LinearLayout lyPrecio;
    private LinearLayout lyPeso;
    private LinearLayout lyImporte;
    private LinearLayout lyRenta;
    private LinearLayout lyCoste;
    private LinearLayout lyBorde1;
    private TextView lblCanTot;
    private TextView lblBas;
    private TextView lblLog;
    private TextView lblCom;
    private TextView lblAlm;
    private EditText etWWPrecio;
    private TextView lblDes;
    private TextView lblNomBas;
    private TextView lblNomLog;
    private TextView lblNomCom;
    private TextView lblNomAlm;
    private TextView lblNomLote;
    private TextView lblTara;
    private EditText etWWII;
    private TextView lblExi;
    private TextView lblCan;
    private TextView lblNomCan;
    private TextView lblUnd;
    private TextView lblNomUnd;
    private TextView lblRes;
    private TextView lblNeto;
    private View vAnterior;

    private String pcErrWS;
    private String pcEXiD;

    private RadioButton rb6;
    private Button btnMenos;
    private RadioButton rb7;
    private RadioButton rb8;
    private RadioButton rb9;
    private RadioButton rb10;
    ListViewPromAdapter adapterprom;
    private float pdCoeDesRES;
    private float pdCoePreRES;
    private float pdCoePreAJU;
    private int piCETip;
    private String pcCoeTipRES = "";
    private String pcCoeMensa="";
    private String pcCoeDes="";
    private int piCEApl;
    private String pcCECla="";
    private float pdCEVal;
    private float pdOfDesRES;
    private float pdOfPreRES;
    private float pdOfPor;
    private float pdOfVal;
    private int piOfTip;
    private String pcOfTipRES = "";
    private String pcOfeMensa="";
    private String pcOfDes="";
    private int piOfApl;
    private String pcOfCla="";
    private String pcPreCla="";
    private String pcPreMensa="";
    private String pcPreDes="";
    private String pcPreApliFra="";
    private String pcPreKey="";
    private float pdPre10=0;
    private ListViewPromAdapter adapterLV;
    public General oGeneral;

    private float pdPrePor;
    private float pdPreVal;
    private int piPreTip;
    private int piPreKTip;
    private String pcKeyOTab="";
    private String pcKeyTab="";
    public TabRenta oTabRenta;
    public ArtiDat oArtiDat;
    public GestorTmpONE gestorONE;
    public TmpONE oTmpONE;
    private boolean plModPre;
    private boolean plModDes;
    private boolean plModCan;
    private boolean plModDto;
    public boolean plYaGrabada;
    public Cliente oCliente;
    public String pcLoteAnt;
    public String pcNoVendido;
    public String pcExclusivo;
    public int piDeciCan;
    public int piDeciDto;
    public int piDeciPV;
    public int piDeciPre;
    public float pdCanAntes;
    public float pdCanMAX;
    private float pdCanUlt;
    private float pdPreUlt;
    public PedidosCab oPedidosCab;
    private boolean plYaLEAVECan;
    private boolean plYaLEAVELog;
    private boolean plYaLEAVECom;
    private boolean plYaLEAVEUnd;
    private boolean plYaLEAVEBas;
    private boolean plYaLEAVEAlm;
    private String pcYaCan;
    private String pcYaPre;
    private String pcYaUnd;
    private String pcYaLog;
    private String pcYaCom;
    private String pcYaBas;
    private String pcYaAlm;
    public String pcYaDesc1;
    public PedidosLin oPedidosLin;
    public boolean plFicha;
    private boolean plDeposito;
    private String pcEDep;

    private String pcEPDC;
    private String pcEPDV;
    private String pcUnEPDC;
    private String pcUnEPDV;
    public int piTarifa;
    public String pcTarifaMin;
    public String pcTipoTRZ;
    public String pcGesCAM;
    public float pdDtoQto;
    private int piFactura=0;
    private float pdTamC;
    private float pdTamU;
    private String pcFechaRecibir;
    private String pcFechaServir;

    private float pdUndTot;
    private String pcExiF;
    private String pcExiDUnd;
    private String pcExiFUnd;
    private String pcExiRes;
    private String pcExiResUnd;
    private String pcExiUnd;
    private String pcExiAlm;
    public String pcTipoPV;
    public String pcPV;
    private String pcFecUlt;

    private Handler handler = null;
    public String pcDes="";
    public String pcResum="";
    public float pdDifeDTOM =0;
    public boolean plYabtnTrz=false;
    public boolean plDtoMercancia=false;
    public boolean plCatalogo=false;
    public int piProm=0;
    public boolean plLand=false;
    public boolean plTiempo=false;
    public boolean plshServicioGPS=false;
    public ServicioGPS ServGPS;
    private GestorArt gestorArt;
    private GestorCliente gestorCli;

    private boolean plTumbado=false;

    public boolean plSiReserva=false;
    private float pdFianza;
    public int piCanCata=1;
    public int piLinea;
    private int piPantaheight;
    private int piPantawidth;
    private int piFoco;
    public GestorOfertas gestorOFERTA;
    private String pcBloqueado;
    private String pcTrasUnd;
    private String pcTrasCan;
    public boolean plPedImp=false;
    public String pcAgeVar;
    private boolean plAgePreC=false;
    private boolean plAgePreU=false;
    private boolean plAgeExi=false;
    private boolean plAgeTar1=false;
    private boolean plAgeTar2=false;
    private boolean plAgeTar3=false;
    private boolean plAgeTar4=false;
    private boolean plAgeTar5=false;
    private boolean plAgeTar6=false;
    private boolean plUComFija;
    ProgressItem mProgressItem;
    public onSubmitListener mListener;
    private Ofertas oOferta;
    public float pdPreAntes=0;
    public float pdDtoAntes=0;
    public int piUndAntes=0;
    public GestorAuditoria gestorAUDI;
    public String pcTipoDocu;
    public String pcAgruBarras;
    private AlmaWW oAlmaWW;
    private AlmaWWTRZ oAlmaWWTRZ;
    private Almacen oAlmacen;
    private AlmacenTRZ oAlmacenTRZ;
    public GestorAlmaWW gestorALMAWW;
    public GestorAlmaWWTRZ gestorALMAWWTRZ;
    public GestorAlmacen gestorALMA;
    private boolean plDedo;
    private boolean plForzarTarifa;

    public GestorAlbCirLin gestorALBCIRLIN;
    private IncilinAdapter adapInc;
    public GestorAuditoriaGPS gestorAUDIGPS;
    public String pcCodArt;
    public String pcTienePrese;
    TextView tvPedRes;
    private String pcExi="";
    public boolean plBarras;
    boolean plErrorDgExiWS =false;
    public String pcTipoTR;
    public String pcTR;
    public boolean plSiProvision=false;
    ArrayList<ProgressItem> progressItemList;

    private CustomSeekBar seekbar;
    private TextView lblFoco;
    public String pcPreMinimo;
    public String pcDocDoc;
    public String pcDos;

    private ScrollView svPromo;
    private TextView lblPre1;
    private TextView lblPre2;

    private boolean plConsciente=false;

    private int piApl10=0;
    public boolean plSWFR =false;
    private String pcTarSegunCaja="0";
    public int piPress=0;
    public String pcShURL;
    public String pcShSerie;
    public String pcShEmpresa;
    public String pcShPedido;
    public String pcShEmisor;
    public float pdShNumero=0;
    public String pcShSRCD;
    public String pcShTipoDoc;
    public String pcShLicencia;
    public boolean plSRCDLin=false;
    public int piShEjercicio;
    public int piShCentro;
    public String pcshDelegacion;
    public GestorPromExt gestorPROMEXT;
    public String pcF10PromExt;
    public String pcF10PromInt;
    public String pcPromExt;
    public String pcCliPromInt;
    public String pcClasesART;
    public String pcClasesCLI;
    public String pcProvNota;
    private PromExt oPromExt;
    DialogoTRZ TRZDialogo;
    public GestorRenta gestorRENTA;
    public Articulo oReserva;
    DialogoEAN EANDialogo;
    private PromoDirRefes oPromRefe;
    private Combo oCombo;
    private Combo oComboRefe;
    DialogoPrevi PREVIDialogo;
    public Articulo oArticulo;
    public boolean plHayImg;
    public int piSubLinea=0;

    Spinner spReferen;

    EditText etFRecibir;
    EditText etFServir;
    EditText etPedRec;
    EditText etPedSer;
    EditText etPedRes;

    public String pcUsuNomArt;
    public String pcUsuFUN;
    public String pcUsuVAR;
    public String pcUsuVARSW;
    public String pcUsuExiControl;
    public String pcHoja;
    public String pcModi;
    public String pcRecuAntes;

    public String pcGenFun;
    private int piResultado=0;
    public GestorAlmacenTRZ gestorALMATRZ;
    public String pcProvision;
    public String pcGenEnvases;

    /**
     * The ksoap2 request, envelope and transport start as null; any web-service call has to build
     * all three before using them.
     */
    SoapObject request = null;
    SoapSerializationEnvelope envelope = null;
    HttpTransportSE androidHttpTransport = null;
    /**
     * -1 is not a valid list position, so until a row is chosen this value must be checked before
     * it is used as an index.
     */
    private int piSeleccionado = -1;

    /**
     * Held in mListener and implemented by the host; each call delivers an article code, a
     * PedidosLin and two boolean flags together.
     */
    public interface onSubmitListener {
        void setOnSubmitListener(String tcCodArt,PedidosLin Arrlin, boolean plCargarDatos, boolean plExaminar);
    }

    public boolean plValidadoBoton;

    // The dialog is reopened when coming back from the gallery, statistics or article info screens
    ActivityResultLauncher<Intent> ReturnGaleria = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The result code and returned data are ignored, so the dialog is reopened
                    // even when the launched screen was cancelled.
                    Reabre();
                }
            });

    /**
     * The launchers are created in field initializers because registerForActivityResult must run
     * before the fragment is created; registering later, for example from a click handler, throws
     * IllegalStateException.
     */
    ActivityResultLauncher<Intent> ReturnEstad2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Reabre();
                }
            });

    ActivityResultLauncher<Intent> ReturnInfoArt = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Reabre();
                }
            });

    /**
     * ondate and ondate2 differ only in the field they write: ondate fills etFRecibir and ondate2
     * fills etFServir, so passing the wrong one to a DatePickerDialog puts the date in the other
     * field.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
               // DatePicker months run 0 to 11, hence the +1; month and day are zero-padded to two
               // digits so the text reads year-MM-dd, e.g. monthOfYear 2 and dayOfMonth 7 give
               // "-03-07" after the year.
               etFRecibir.setText(String.valueOf(year)+"-"+String.format(Locale.getDefault(), "%02d", monthOfYear+1)+"-"+String.format(Locale.getDefault(),"%02d",dayOfMonth));
        }
    };

    DatePickerDialog.OnDateSetListener ondate2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Keep this layout identical to the receive date; a format change has to be made in
            // both listeners.
            etFServir.setText(String.valueOf(year)+"-"+String.format(Locale.getDefault(), "%02d", monthOfYear+1)+"-"+String.format(Locale.getDefault(),"%02d",dayOfMonth));

        }
    };


}
