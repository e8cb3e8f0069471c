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
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;
import zalvilin.app.FrmEstadisticas2;
import zalvilin.app.FrmGaleria;
import zalvilin.app.FrmInfoArt;
import zalvilin.app.FrmRenta;
import zalvilin.app.FrmStart;
import zalvilin.app.R;
import zalvilin.beans.MdShared;
import android.content.Context;
import android.database.Cursor;
import android.view.inputmethod.InputMethodManager;
import java.util.Arrays;
import android.view.KeyEvent;
import android.os.Looper;
import android.os.Message;
import android.app.AlertDialog;
import android.content.DialogInterface;
import java.text.DecimalFormat;
import android.widget.CompoundButton;
import android.database.DatabaseUtils;
import android.util.Log;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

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
    /**
     * Starts true. ValidaLinea clears it the first time it redirects to the price button, so the
     * redirect cannot repeat while it stays false.
     */
    private boolean plYaPulsado = true;
    private boolean plYaPrecio = false;
    private boolean plPepsico = false;
    private float pdPreEPorc = 0;
    private String pcPreERefe = "";
    private boolean plExcePre = false;
    private boolean plExceDto = false;
    /**
     * Shared by DialogoAviso and AvisoChulo; each call replaces the previous dialog.
     */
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
    private int piCETip;
    private String pcCoeTipRES = "";
    private String pcCoeMensa="";
    /**
     * Text built for the chosen condition: 30 characters of table label, 30 blank, then three
     * 40-character blocks when the condition type is 1 to 4.
     */
    private String pcCoeDes="";
    private int piCEApl;
    /**
     * Output of LeeCondiciones: 43-character line key, then the 2-digit level, then the 5-digit
     * condition number, 50 characters in all. It is emptied when no condition applies or the
     * article does not accept special conditions.
     */
	/**
	 * These class codes start empty, so CalcTarifa skips each matching checkbox until a code is
	 * assigned.
	 */
    private String pcCECla="";
    private float pdCEVal;
    /**
     * The meaning of pdOfVal and pdOfPor depends on piOfTip: a price, a quantity, a percentage or
     * a tariff number.
     */
    private float pdOfVal;
    private String pcOfTipRES = "";
    private String pcOfeMensa="";
    private String pcOfDes="";
    private int piOfApl;
    private String pcOfCla="";
    private String pcPreCla="";
    private String pcPreMensa="";
    private String pcPreDes="";
    private String pcPreApliFra="";
    /**
     * Price-rule key and type stored instead of pcPreCla and piPreTip when piProm is not 0.
     */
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
    private boolean plModDes;
    private boolean plModCan;
    public boolean plYaGrabada;
    public Cliente oCliente;
    public String pcLoteAnt;
    public String pcNoVendido;
    public String pcExclusivo;
    public int piDeciPV;
    /**
     * Values before editing, compared against the new ones to decide which audit records to write.
     */
    /**
     * Quantity the line had when it was saved. It is added back to stock while plYaGrabada is
     * true.
     */
    public float pdCanAntes;
    /**
     * Shown in the "9B" message as the quantity limit for an imported order.
     */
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
    /**
     * Earlier values, used to tell whether units, quantity or price changed.
     */
    private String pcYaCan;
    /**
     * Reference values. SIG compares field text against these to decide whether to recalculate.
     */
    private String pcYaPre;
    private String pcYaUnd;
    private String pcYaLog;
    private String pcYaCom;
    private String pcYaBas;
	/**
	 * Text of each field captured when it gains focus. Leaving with the same text skips
	 * recalculation.
	 */
    /**
     * Text of each unit field as it stood at the end of the last fxCan pass that finished without
     * an exception.
     */
    /**
     * Snapshots of the unit and quantity fields. Any difference from the current text makes
     * ValidaLinea re-run an ENTER handler and fxCan before checking the line.
     */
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
    private String pcFechaRecibir;
    private String pcFechaServir;

    /**
     * Running unit total across barcode scans.
     */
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
	/**
	 * When true, the amount is recomputed on every key and focus event of most fields.
	 */
    public boolean plDtoMercancia=false;
    public boolean plCatalogo=false;
    /**
     * 0 means no promotion; otherwise it holds the numeric promotion type from pcOpci.
     */
    public int piProm=0;
    public boolean plLand=false;
    /**************************ASYNCTASK FUTURA**************************/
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
	/**
	 * Position of the focused field: 3 alm, 4 bas, 5 log, 6 com, 7 und, 8 can, 9 lote, 10 prec, 11
	 * dto.
	 */
    /**
     * Code of the field last given focus, using the 3 to 11 mapping of PonerFoco().
     */
    /**
     * Holds the field that had focus when validation was requested. The values 7 and 8 choose
     * which ENTER handler re-runs before the line check.
     */
    /**
     * Keypad target: the field codes listed in Pulsa.
     */
    private int piFoco;
    public GestorOfertas gestorOFERTA;
    /**
     * Lot shown in the "22" message. It is cleared right after, so the name does not carry over
     * into a later message.
     */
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
    /**
     * Together with VariasTarifas(), this selects the first branch of ValidaLinea, the only one
     * that may send the user to the price button before validating.
     */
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
    /**
     * This stays "0" until onCreateDialog reads position 43 of oGeneral.getcVar2().
     */
	/**
	 * "0" means tariffs by quantity are off. Any other value runs CalcTarifa on key and focus
	 * events.
	 */
    /**
     * Starts at "0", which matches no case in CalcTarifa's switch, so the price comes from
     * BuscaTarifa until it is changed.
     */
    private String pcTarSegunCaja="0";
    /**
     * Presentation code; 0 also admits article offers stored with presentation 0.
     */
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
    /**
     * Positional flag string. Index 32 gates the price-button redirect and index 27 gates the lot
     * stock message. A shorter string makes those substring calls throw
     * StringIndexOutOfBoundsException.
     */
    public String pcUsuVAR;
    public String pcUsuVARSW;
    /**
     * Only the first character is read: "3" adds the stock-control message for code "12". An empty
     * string makes substring(0, 1) throw.
     */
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
    /**
     * Selection state of lvPromociones: -1 means the list is shown but no row has been picked, -2
     * means cargaLvRefe returned false so Accept may proceed without a row, and 0 or more is the
     * picked row.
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
    /**
     * This is registered as a field initializer because AndroidX requires
     * registerForActivityResult before the fragment is created. Reabre runs whatever result code
     * the gallery returns.
     */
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


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This local holds the pixel height of the display, not a density; it becomes
        // piPantaheight below.
        float density  = dm.heightPixels;
        piPantawidth = dm.widthPixels;
        piPantaheight = (int) density;
        // The device counts as large only when both sides are at least 1000 px. For example,
        // 1080x1920 is large and 720x1280 is not.
        if (piPantawidth >= 1000 && piPantaheight >= 1000 ){
            plDispoGrande = true  ;
        } else {
            plDispoGrande = false    ;
        }
        if (piPantawidth == 800  && piPantaheight == 1280   || piPantawidth == 1280 && piPantaheight == 800  ){
            plDispoGrande = false  ;
        }
        dialogAs = new ProgressDialog(getActivity());
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        leeParametros();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialogo_detallelineas);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Portrait leaves rotation free. Landscape locks the activity to landscape and records it
        // in plLand.
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            plLand = true  ;
        }
        // Only these three flags are set to false before the reads. The plAgeTar flags are only
        // ever set to true in this method.
        plAgePreU = false;
        plAgeExi = false  ;
        plAgePreC = false ;
        // pcUsuVAR is read as one flag per character position. Positions 11 to 19 set plAgePreU,
        // plAgeExi, plAgePreC and then plAgeTar1 to plAgeTar6 when that character is "1". The
        // string must be at least 20 characters long, or substring throws
        // StringIndexOutOfBoundsException.
        if (pcUsuVAR.substring(11, 12).trim().equals("1")){
            plAgePreU = true ;
        }
        if (pcUsuVAR.substring(12, 13).trim().equals("1")){
            plAgeExi = true ;
        }
        if (pcUsuVAR.substring(13, 14).trim().equals("1")){
            plAgePreC = true ;
        }
        if (pcUsuVAR.substring(14, 15).trim().equals("1")){
            plAgeTar1 = true ;
        }
        if (pcUsuVAR.substring(15, 16).trim().equals("1")){
            plAgeTar2 = true ;
        }
        if (pcUsuVAR.substring(16, 17).trim().equals("1")){
            plAgeTar3 = true ;
        }
        if (pcUsuVAR.substring(17, 18).trim().equals("1")){
            plAgeTar4 = true ;
        }
        if (pcUsuVAR.substring(18, 19).trim().equals("1")){
            plAgeTar5 = true ;
        }
        if (pcUsuVAR.substring(19, 20).trim().equals("1")){
            plAgeTar6 = true ;
        }
        dialog.show();
        lyIni = (LinearLayout) dialog.findViewById(R.id.lyIni) ;
        lyTRZ = (LinearLayout) dialog.findViewById(R.id.lyTRZ) ;
        lyRenta = (LinearLayout) dialog.findViewById(R.id.lyRenta) ;
        // Hidden from the start; it is shown again only by the renta check near the end.
        lyRenta.setVisibility(View.GONE);
        lyImporte = (LinearLayout) dialog.findViewById(R.id.lyImporte) ;
        lblExi = (TextView) dialog.findViewById(R.id.textView1);
        lblCanTot = (TextView) dialog.findViewById(R.id.textView3);
        lblTara = (TextView) dialog.findViewById(R.id.textView5);
        lblNeto = (TextView) dialog.findViewById(R.id.textView7);
        lblAlm = (TextView) dialog.findViewById(R.id.textView2);
        lblBas = (TextView) dialog.findViewById(R.id.textView4);
        lblLog = (TextView) dialog.findViewById(R.id.textView6);
        lblCom = (TextView) dialog.findViewById(R.id.textView10);
        lblUnd = (TextView) dialog.findViewById(R.id.textView11);
        lblCan = (TextView) dialog.findViewById(R.id.textView12);
        lyPeso = (LinearLayout) dialog.findViewById(R.id.lyPeso);
        lyPulsa = (LinearLayout) dialog.findViewById(R.id.lypulsa);
        lyBorde = (LinearLayout) dialog.findViewById(R.id.borde);
        lyBorde1 = (LinearLayout) dialog.findViewById(R.id.borde1);
        lyPrecio = (LinearLayout) dialog.findViewById(R.id.lyPrecio);
        lblDes = (TextView) dialog.findViewById(R.id.tvDescripcion);
        lblRes = (TextView) dialog.findViewById(R.id.tvRes);
        lblFoco = (TextView) dialog.findViewById(R.id.textView8) ;
        lblNomAlm = (TextView) dialog.findViewById(R.id.lblNomAlm);
        lblNomBas = (TextView) dialog.findViewById(R.id.lblNomBas);
        lblNomLog = (TextView) dialog.findViewById(R.id.lblNomLog);
        lblNomCom = (TextView) dialog.findViewById(R.id.lblNomCom);
        lblNomUnd = (TextView) dialog.findViewById(R.id.lblNomUnd);
        lblNomCan = (TextView) dialog.findViewById(R.id.lblNomCan);
        lblNomLote = (TextView) dialog.findViewById(R.id.lblNomLote);
        etAlm = (EditText) dialog.findViewById(R.id.editText1);
        etBas = (EditText) dialog.findViewById(R.id.editText2);
        etLog = (EditText) dialog.findViewById(R.id.editText3);
        etCom = (EditText) dialog.findViewById(R.id.editText4);
        etUnd = (EditText) dialog.findViewById(R.id.editText5);
        etCan = (EditText) dialog.findViewById(R.id.editText6);
        etCanTot = (EditText) dialog.findViewById(R.id.editText11);
        etTara = (EditText) dialog.findViewById(R.id.editText13);
        etNeto = (EditText) dialog.findViewById(R.id.editText12);
        etPrec = (EditText) dialog.findViewById(R.id.editText7);
        etDto = (EditText) dialog.findViewById(R.id.editText8);
        etLote = (EditText) dialog.findViewById(R.id.etLote);
        etImporte = (EditText) dialog.findViewById(R.id.etImporte);
        etDifeDto = (EditText) dialog.findViewById(R.id.etDife);
        btnOK = (Button) dialog.findViewById(R.id.btnaceptar);
        btnCancelar = (Button) dialog.findViewById(R.id.btncancelar);
        btnPrecio = (Button) dialog.findViewById(R.id.button5);
        btnDto = (Button) dialog.findViewById(R.id.button6);
        btnImg = (Button) dialog.findViewById(R.id.btnImage);
        btnResPes = (Button) dialog.findViewById(R.id.btResPes);
        btnInfo = (Button) dialog.findViewById(R.id.btnInfo);
        btnPrE = (Button) dialog.findViewById(R.id.btnPre);
        btnOfe = (Button) dialog.findViewById(R.id.btnOfe);
        btnCoe = (Button) dialog.findViewById(R.id.btnCoe);
        btnProm = (Button) dialog.findViewById(R.id.button7);
        btnMenos = (Button) dialog.findViewById(R.id.btnMenos);
        btnEstad = (Button) dialog.findViewById(R.id.btnEstad);
        btnTexto = (Button) dialog.findViewById(R.id.btnTexto);
        btnTRZ = (Button) dialog.findViewById(R.id.btnTRZ);
        chkCoe = (CheckBox) dialog.findViewById(R.id.chkCoe);
        chkOfe = (CheckBox) dialog.findViewById(R.id.chkOfe);
        chkPre = (CheckBox) dialog.findViewById(R.id.chkPre);
        // Each check box gets its own listener instance.
        chkCoe.setOnCheckedChangeListener(new myCheckBoxChnageClicker());
        chkOfe.setOnCheckedChangeListener(new myCheckBoxChnageClicker());
        chkPre.setOnCheckedChangeListener(new myCheckBoxChnageClicker());
        seekbar = (CustomSeekBar) dialog.findViewById(R.id.seekBar0) ;
        spInci = (Spinner) dialog.findViewById(R.id.spInci) ;
        spmotivo = (Spinner) dialog.findViewById(R.id.spmotivo) ;
        lyTeclado = (LinearLayout) dialog.findViewById(R.id.lyTeclado);
        btn0= (Button) dialog.findViewById(R.id.btn0);
        btn1= (Button) dialog.findViewById(R.id.btn1);
        btn2= (Button) dialog.findViewById(R.id.btn2);
        btn3= (Button) dialog.findViewById(R.id.btn3);
        btn4= (Button) dialog.findViewById(R.id.btn4);
        btn5= (Button) dialog.findViewById(R.id.btn5);
        btn6= (Button) dialog.findViewById(R.id.btn6);
        btn7= (Button) dialog.findViewById(R.id.btn7);
        btn8= (Button) dialog.findViewById(R.id.btn8);
        btn9= (Button) dialog.findViewById(R.id.btn9);
        btncoma= (Button) dialog.findViewById(R.id.btncoma);
        btnmenos= (Button) dialog.findViewById(R.id.btnmenos);
        btnretro= (Button) dialog.findViewById(R.id.btnretro);
        btnsig= (Button) dialog.findViewById(R.id.btnsig);

        // Digits and the comma go to Pulsa as text. "RETRO" and "SIG" are command tokens for the
        // same method. Minus goes to PulsaMenos instead.
        btn0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("0") ;
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("1") ;
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("2") ;
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("3") ;
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("4") ;
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("5") ;
            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("6") ;
            }
        });
        btn7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("7") ;
            }
        });
        btn8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("8") ;
            }
        });
        btn9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("9") ;
            }
        });
        btn0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("0") ;
            }
        });
        btncoma.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa(",") ;
            }
        });
        btnmenos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PulsaMenos() ;
            }
        });
        btnretro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("RETRO") ;
            }
        });
        btnsig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("SIG") ;
            }
        });

        // Same orientation test as above, but this one sets plTumbado in both branches.
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
            plTumbado = false ;
        } else {
            plTumbado = true ;
        }
        // This runs only after every view is bound and plTumbado is set.
        CargaGestores();
        ParametrosTumbado();
        PintaDOS();
        eventosEDIT();

        // Consulta de existencias por WS
        lyPulsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout is disabled at once so a second tap cannot start another stock query.
                // It is not re-enabled in this handler, even after a failure.
                lyPulsa.setEnabled(false);
                MdShared.DormirLinearLayout(lyPulsa) ;
                try {
                    DialogoExistenciasWS();
                } catch (Exception ex) {
                    Aviso("Error consultando existencias WS");
                }
            }
        });

        // Evento del arbol de trazabilidad
        btnTRZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // plYabtnTrz makes later taps do nothing, because it turns true after the first
                // tap. It is cleared when the gallery or statistics launch fails. A pending
                // quantity edit is committed with fxCan before the tree opens.
                if (!plYabtnTrz) {
                    if (plModCan) fxCan(true) ;
                    DialogoTRZ() ;
                }
                plYabtnTrz = true;
            }
        });


        // Evento del boton confirmar linea de pedido
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // EmulaENTER runs first so the field being typed into is committed before
                // ValidaLinea checks the line.
                EmulaENTER() ;
                ValidaLinea();
            }
        });
        btnTexto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogoTexto();
            }
        });
        btnMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PulsaMenos();
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel hands back the current line with action "Cancelar" and both flags false.
                mListener.setOnSubmitListener("Cancelar", oPedidosLin, false, false);
            }
        });

        // Emulo la resta del peso
        btnResPes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Total and quantity are set to zero with piDeciCan decimals. PulsaENTERCan then
                // runs as if Enter had been pressed in the quantity field.
                etCanTot.setText(fFormataVer(0, piDeciCan).trim());
                etCan.setText(fFormataVer(0, piDeciCan));
                PulsaENTERCan();
            }
        });

        btnImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent i = new Intent(v.getContext(), FrmGaleria.class);
                    Bundle b = new Bundle();
                    b.putString("ARTICULOS", oArticulo.getCodigo());
                    b.putInt("Presentacion", oArticulo.getPrese());
                    i.putExtras(b);
                    // Launched through ReturnGaleria so that Reabre runs on return. A failure is
                    // shown as a toast and clears plYabtnTrz.
                    ReturnGaleria.launch(i) ;
                } catch (Exception ex) {
                    plYabtnTrz = false;
                    Toast.makeText(v.getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        lyRenta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The renta screen opens only when position 39 of pcUsuVAR is "1". This needs at
                // least 40 characters.
                if (pcUsuVAR.substring(39, 40).trim().equals("1")) {
                    Intent i = new Intent(v.getContext(), FrmRenta.class);
                    Bundle b = new Bundle();
                    b.putString("pedido", pcShPedido);
                    b.putInt("ejercicio", piShEjercicio);
                    b.putString("serie", pcShSerie);
                    b.putInt("centro", piShCentro);
                    b.putString("emisor", pcShEmisor);
                    b.putFloat("numero", pdShNumero);
                    b.putString("tipo", oPedidosCab.getTipoDoc());
                    b.putString("SWDocReco", "0");
                    i.putExtras(b);
                    startActivity(i);
                }
            }
        });

        btnEstad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean lsDos = false;
                String lcDos = "1";
                try {
                    // DocDoc "1" sends DOS true and VerDOS "1"; anything else sends false and "0".
                    // With plSWFR set, no screen is opened. Any exception, including a null
                    // DocDoc, ends as a toast.
                    if (oPedidosCab.getDocDoc().trim().equals("1")) lsDos = true;
                    if (!lsDos) lcDos = "0";
                    if (!plSWFR) {
                        Intent i = new Intent(v.getContext(), FrmEstadisticas2.class);
                        i.putExtra("Cliente", oCliente.getCodigo());
                        i.putExtra("DE", oCliente.getDE());
                        i.putExtra("NomF", oCliente.getNomFis());
                        i.putExtra("Articulo", oArticulo.getCodigo());
                        i.putExtra("Press", oArticulo.getPrese());
                        i.putExtra("Descripcion", oArticulo.getDes());
                        i.putExtra("Resumida", oArticulo.getRes());
                        i.putExtra("DOS", lsDos);
                        i.putExtra("VerDOS", lcDos);
                        i.putExtra("Pegar", false);
                        i.putExtra("Prov", pcProvNota);
                        ReturnEstad2.launch(i) ;
                    }
                } catch (Exception ex) {
                    plYabtnTrz = false;
                    Toast.makeText(v.getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });


        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), FrmInfoArt.class);
                Bundle b = new Bundle();
                b.putString("ARTICULOS", pcCodArt);
                b.putInt("Presentacion", piPress);
                i.putExtras(b);
                ReturnInfoArt.launch(i);
            }
        });

        btnCoe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each condition button disables itself before showing its notice, so a double tap
                // opens only one.
                btnCoe.setEnabled(false);
                AvisoCondicion("(TABLA DE CONDICIONES)", pcCoeDes);
            }
        });

        btnOfe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnOfe.setEnabled(false);
                AvisoCondicion("(ATIPICO)", pcOfDes);
            }
        });

        btnPrE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnPrE.setEnabled(false);
                AvisoCondicion("(PROMOCION)", pcPreDes);
            }
        });


        btnDto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With licence "DSM" the tap does nothing: no quantity commit and no discount
                // dialog.
                if (!pcShLicencia.trim().equals("DSM")) {
                    fxCan(true) ;
                    TipoDto();
                }
            }
       });
        btnProm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // fxCan(true) commits the typed quantity before the promotion dialog reads it.
                fxCan(true) ;
                Promocion();
            }
        });
        btnPrecio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // plYaPrecio lets the price dialog open only once. The quantity is committed
                // first.
                if (!plYaPrecio) {
                    plYaPrecio = true ;
                    fxCan(true) ;
                    Precios();
                }
            }
        });

        etUnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A trailing '#' is replaced by '.', so "12#" becomes "12.". setText fires this
                // watcher again, but the text then ends in '.', so it does not loop. The cursor is
                // moved back to the end. Text made only of spaces is skipped.
                if(etUnd.getText().toString().trim().length() > 0){
                    if (etUnd.getText().toString().charAt(editable.length() - 1) == '#') {
                        String newText = editable.toString().substring(0,editable.length() - 1)+".";
                        etUnd.setText(newText);
                        etUnd.setSelection(etUnd.length());
                    }
                }

            }
        });


        etCan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This also runs on programmatic setText, including the '#' replacement below. So
                // with piFoco at 8 any change to the quantity marks plNuevaCan.
                if (piFoco == 8){
                    plNuevaCan = true ;
                }
                if(etCan.getText().toString().trim().length() > 0){
                    // Same '#' to '.' replacement as in the units field.
                    if (etCan.getText().toString().charAt(editable.length() - 1) == '#') {
                        String newText = editable.toString().substring(0,editable.length() - 1)+".";
                        etCan.setText(newText);
                        etCan.setSelection(etCan.length());
                    }
                }
             }
        });

        //For precio
        etPrec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(etPrec.getText().toString().trim().length() > 0){
                    // Same '#' to '.' replacement as in the units field.
                    if (etPrec.getText().toString().charAt(editable.length() - 1) == '#') {
                        String newText = editable.toString().substring(0,editable.length() - 1)+".";
                        etPrec.setText(newText);
                        etPrec.setSelection(etPrec.length());
                    }
                }

            }
        });

        //Para el descuento
        etDto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(etDto.getText().toString().trim().length() > 0){
                    // Same '#' to '.' replacement as in the units field.
                    if (etDto.getText().toString().charAt(editable.length() - 1) == '#') {
                        String newText = editable.toString().substring(0,editable.length() - 1)+".";
                        etDto.setText(newText);
                        etDto.setSelection(etDto.length());
                    }
                }


            }
        });






        // Atypical conditions are tested only outside plDtoMercancia. In plDtoMercancia mode the
        // amount layout is shown instead.
        if (! plDtoMercancia) {
            TestAtipicos();
        } else {
            lyImporte.setVisibility(View.VISIBLE);
        }
        pcTarSegunCaja = oGeneral.getcVar2().substring(43, 44) ;
        CargaSpInci();
        // With the static FrmStart.lshEan set, the quantity field takes free text rather than
        // numbers.
        if ( FrmStart.lshEan ){
            etCan.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if ( !TieneEstad( oPedidosCab.getCliente(), oPedidosCab.getDE())){
            btnEstad.setVisibility(Button.GONE);
        }
        // Lot entry is available only when the article's Trz is "1" and pcTipoTRZ is not "0".
        if ( oArticulo.getTrz().trim().equals("1") && ! pcTipoTRZ.trim().equals("0")) {
            lyTRZ.setVisibility(View.VISIBLE );
            etLote.setEnabled(true);
        } else {
            lyTRZ.setVisibility(View.GONE );
            etLote.setEnabled(false);
        }
        // plPepsico needs both fab 999 and licence "CHC".
        if ( oArticulo.getFab() == 999 && pcShLicencia.trim().equals("CHC")){
            plPepsico = true ;
        }
        oGeneral.getFun().substring(17, 18).trim().equals("1");
        if (! plSWFR) {
            // Without plSWFR, pcPromExt is forced to "0" unless client flag position 21 is "1", in
            // which case it keeps its incoming value. With plSWFR it is always "1". oCliente is
            // dereferenced here with no null check.
            if ( ! oCliente.getCliSW().substring(21, 22).trim().equals("1") ){
                pcPromExt = "0"  ;
            }
        }else{
            pcPromExt = "1" ;
         }
        // pcUsuVARSW may be null. When it is set, it needs at least 21 characters.
        if (pcUsuVARSW != null){
            if (pcUsuVARSW.substring(20 , 21).trim().equals("1")){
                plConsciente = true ;
            }
        }
        CargaSpMotivo() ;

        // Entrada por modificacion de linea
        if (pcModi.trim().equals("1")) {
            PintaModi();
            if (plFicha){
                if (pcUsuVARSW!= null){
                    // When pcUsuVARSW position 19 is "1" and the promotion box is visible, the
                    // offer box is unchecked. If the offer box is hidden, the conditions box is
                    // unchecked instead. Here this applies only with plFicha.
                    if (pcUsuVARSW.substring(19 , 20).trim().equals("1") && chkPre.getVisibility() == View.VISIBLE ){
                        if (chkOfe.getVisibility() == View.VISIBLE)  {
                            if (chkOfe.isChecked()){
                                chkOfe.setChecked(false);
                            }
                        }else{
                            if (chkCoe.getVisibility() == View.VISIBLE){
                                if (chkCoe.isChecked()){
                                    chkCoe.setChecked(false);
                                }
                            }
                        }

                    }
                }
            }
            etLote.setEnabled(false);
            piFoco = 3;
            EnviaFocoNext();

        }else {
            // Entrada por insercion de nueva linea
            oPedidosLin = new PedidosLin();

            PantaArticulo();

            fxAgru() ;
            fxCan(true) ;
            if (pcUsuVARSW!= null){
                // Same unchecking rule as on the modification path, but without the plFicha
                // condition.
                if (pcUsuVARSW.substring(19 , 20).trim().equals("1") && chkPre.getVisibility() == View.VISIBLE){
                    if (chkOfe.getVisibility() == View.VISIBLE)  {
                        if (chkOfe.isChecked()){
                            chkOfe.setChecked(false);
                        }
                    }else{
                        if (chkCoe.getVisibility() == View.VISIBLE){
                            if (chkCoe.isChecked()){
                                chkCoe.setChecked(false);
                            }
                        }
                    }

                }
            }

            // Articles of type "6" are validated at once when SiFinLinea holds, otherwise EnviaOjo
            // runs. oTmpONE, when present, preloads only the lot.
            if (oArticulo.getTipArt().trim().equals("6")){
                if (oTmpONE != null){
                    plValidadoBoton = true;
                    if (oArticulo.getTrz().trim().equals("1") && !pcTipoTRZ.trim().equals("0")){
			            etLote.setText(oTmpONE.getLote()) ;
                    }
                }
                if (SiFinLinea()){
                    ValidaLinea() ;
                }else {
                    EnviaOjo() ;
                }
            }else{
                if (oTmpONE != null){
                    plValidadoBoton = true;
                    // With oTmpONE and traceability on, lot and quantity are preloaded. Weighed
                    // articles go through PulsaENTERCan, and units are filled too when GEsUnd is
                    // "1". Other articles validate at once if SiFinLinea holds.
                    if (oArticulo.getTrz().trim().equals("1") && !pcTipoTRZ.trim().equals("0")){
                        etLote.setText(oTmpONE.getLote()) ;
                        etCan.setText(fFormataVer(oTmpONE.getCan(), piDeciCan));

                        if (plPeso){
                            if (oArticulo.getGEsUnd().trim().equals("1")){
                                etUnd.setText(fFormataVer(oTmpONE.getUnd(), 0));
                            }
                            PulsaENTERCan() ;
                        }else{
                            if (SiFinLinea()){
                                ValidaLinea() ;
                            }else {
                                EnviaOjo() ;
                            }
                        }
                    }else {
                        EnviaOjo() ;
                    }
                }else {
                    EnviaOjo() ;
                }
            }
        }
        if (! plDtoMercancia && oCliente != null){
            // && binds tighter than ||. So the client flag at position 22 not being "1" hides the
            // renta layout on its own, whatever the renta value or table. Renta 0 together with no
            // table also hides it.
            if ( oGeneral.getRenta() == 0f && ! gestorRENTA.HayTabla()  || ! oCliente.getCliSW().substring(22, 23).trim().equals("1")   ){
                lyRenta.setVisibility(View.GONE);
            }else{
                // When shown, the renta layout appears only for lines that are neither plEnvase
                // nor plDeposito, and the renta is then calculated.
                if (!plEnvase && !plDeposito){
                    lyRenta.setVisibility(View.VISIBLE);
                    CalculaRenta();
                }
            }
        }
        spmotivo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the "Recuperable" motive shows the lot field and the traceability button.
                // getPosition gives -1 when that entry is absent, and then every selection hides
                // them.
                if (position == MotivoAdapter.getPosition("Recuperable")){
                    lblNomLote.setVisibility(View.VISIBLE);
                    etLote.setVisibility(View.VISIBLE);
                    btnTRZ.setVisibility(View.VISIBLE);
                }else{
                    lblNomLote.setVisibility(View.GONE);
                    etLote.setVisibility(View.GONE);
                    btnTRZ.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if (plDtoMercancia){
            OcultaCampos() ;
        }
        // Catalog mode sets the quantity to piCanCata and presses OK by code. It must come after
        // the OK listener is attached. Reservation and provision prompts are then skipped.
        if (plCatalogo){
            cantidadCATA(piCanCata);
            btnOK.performClick() ;
        }
        // Cleared before AvisoReserva so that the check right after it sees only this prompt's
        // answer.
        plSiReserva = false  ;
        if (!plCatalogo){
            MENSAJEART(oArticulo.getCodigo(), oArticulo.getPrese());
            if (oReserva != null){
                AvisoReserva("Reserva de mercancia", "Tiene reservado para el dia " + oReserva.getcReservaFecha() + "   " + oReserva.getdReservaCantidad() + " unidades", "¿Desea incorporar esta mercancia?", true );
                if (plSiReserva){
                    // The reserved quantity fills both quantity and units. The reserved price is
                    // used only when it is above zero.
                    etCan.setText(fFormataVer(oReserva.getdReservaCantidad(), piDeciCan));
                    etUnd.setText(fFormataVer(oReserva.getdReservaCantidad(), piDeciCan));
                    if (oReserva.getdReservaPrecio() > 0){
                        etPrec.setText(fFormataVer(oReserva.getdReservaPrecio(), piDeciPre));
                    }
                }else{
                    oReserva = null ;
                }
            }else{
                // Si es linea de modificacion y deja provision NO pide ninguna
                if (pcModi.trim().equals("1") && plSiProvision) {
                    etPrec.setText(fFormataVer(0, piDeciPre));
                    etPrec.setEnabled(false);
                    btnPrecio.setText("(Provision)");
                    etDto.setEnabled(false);
                    btnDto.setEnabled(false);
                    btnProm.setEnabled(false);
                    pdFianza = 0;
                } else {
                    plSiProvision = false  ;
                    if (!pcProvision.trim().equals("")) {
                        // pcProvision is tab-separated. When field 0 is 1, a single prompt offers
                        // the amount in field 6, so at least 7 fields are needed. Any other value
                        // in field 0 opens DialogoProvisiones.
                        String[] lcTabla = pcProvision.split("\t");
                        int lnProv = StringToInteger(lcTabla[ 0]) ;
                        if ( lnProv == 1 ) {
                            // This is set before the prompt, so it stays true only if
                            // AvisoProvision leaves it so.
                            plSiProvision = true  ;
                            AvisoProvision("Provisiones", "Tiene provision de " + fFormataVer(StringTofloat(lcTabla[ 6].trim()), piDeciCan), "¿Desea utilizar esta provision?",  true );
                            if (plSiProvision) {
                                AceraPorProvision();
                                etPrec.setText(fFormataVer(0, piDeciPre));
                                etPrec.setEnabled(false);
                                btnPrecio.setText("(Provision)");
                                etDto.setEnabled(false);
                                btnDto.setEnabled(false);
                                btnProm.setEnabled(false);
                                pdFianza = 0;
                            }
                        }else{
                            DialogoProvisiones() ;
                        }
                    }
                }
            }
        }
        OcultaTeclado() ;
        return dialog;
    }

	/**
	 * Each reason is kept only when its flag in the trimmed article cVarios is not '0': positions
	 * 5 to 8 map to Recuperable, Caducado, Deteriorado and Otros Motivos. A cVarios shorter than 9
	 * characters after trim throws.
	 */
	private void CargaSpMotivo() {
		// Licence GEV with company 001 starts from the two-item list, which has no "Seleccionar"
		// entry.
		if (pcShLicencia.trim().equals("GEV") && pcShEmpresa.trim().equals("001")) {
			Arrmotivo.addAll(Arrays.asList(MotivoGEVE));
		} else {
			Arrmotivo.addAll(Arrays.asList(Motivo));
		}

		if (oArticulo.getcVarios().trim().substring(5, 6).equals("0")) {
			Arrmotivo = removeElement(Arrmotivo, "Recuperable");
		}
		if (oArticulo.getcVarios().trim().substring(6, 7).equals("0")) {
			Arrmotivo = removeElement(Arrmotivo, "Caducado");
		}
		if (oArticulo.getcVarios().trim().substring(7, 8).equals("0")) {
			Arrmotivo = removeElement(Arrmotivo, "Deteriorado");
		}
		if (oArticulo.getcVarios().trim().substring(8, 9).equals("0")) {
			Arrmotivo = removeElement(Arrmotivo, "Otros Motivos");
		}

		MotivoAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spventa,Arrmotivo);
		MotivoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spmotivo.setAdapter(MotivoAdapter);
		// The adapter is filled, but the spinner starts hidden.
		spmotivo.setVisibility(View.GONE);
	}
	
	/**
	 * Removes only the first match and stops there by pushing i to the end. It changes and returns
	 * the same list. An empty list or a missing value leaves it unchanged.
	 */
	public static ArrayList<String> removeElement(ArrayList<String> input, String deleteMe) {
        int tamano = input.size();
        for (int i = 0;i<tamano;i++) {
            if (input.get(i).equals(deleteMe)) {
            	input.remove(i);
                i = tamano;
            }
        }
        return input;
    }
	
	/**
	 * Entry 0 is always "000" "Sin incidencia", so selection 0 means no incidence. Database codes
	 * are padded to three digits, for example 7 becomes "007".
	 */
	private void CargaSpInci() {
		try {
			String fcInlCod = "000";
			oCombo = new Combo(fcInlCod,"Sin incidencia"); 
			arrInci.add(oCombo);
			String fcSQL = "SELECT "+
						   "INCILIN.fiInlCod, "+
						   "INCILIN.fcInlNom "+
						   "FROM INCILIN "+
						   "ORDER BY "+
						   "INCILIN.fiInlCod";
			Cursor cur = db.rawQuery(fcSQL, null);
			if (cur.moveToFirst()) {
				do {
					fcInlCod = String.format(Locale.getDefault(), "%03d",cur.getInt(0));
					String fcInlNom = cur.getString(1);
					oCombo =  new Combo(fcInlCod,fcInlNom); 
					arrInci.add(oCombo);
				} while (cur.moveToNext());
			}
			cur.close();

            adapInc = new IncilinAdapter(getActivity(), arrInci);
            spInci.setAdapter(adapInc);
            spInci.setSelection(0);
 
        } catch (Exception ex) {
	        // On any failure plYabtnTrz is cleared and the user is warned. The spinner keeps
	        // whatever adapter it had.
	        plYabtnTrz = false;
	        Aviso("Error cargando incidencias");
        }
	}

    /**
     * Both sets the window mode and hides the keyboard from the focused view's token. With no
     * focused view, only the mode changes.
     */
    public void OcultaTeclado() {
    	// Oculta el teclado
    	getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
        	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Call before raw queries so a null or closed database is opened first.
     */
    private void Reabre() {
    	if (db == null || !db.isOpen()) {
    		AbrirBD();
    	}
    }

    private void PintaDOS(){
        if (pcDos.trim().equals("1")) {
            lyIni.setBackground(getResources().getDrawable(R.drawable.degradado));
        }
    }

    /**
     * piTarifa 1 to 6 selects Tar1 to Tar6. Any other value gives 0.
     */
    private float BuscaTarifa() {
        float value = 0;
        switch (piTarifa) {
            case 1: {
				value = oArticulo.getTar1();
                break;
            }
            case 2: {
				value = oArticulo.getTar2();
                break;
            }
            case 3: {
				value = oArticulo.getTar3();
                break;
            }
            case 4: {
				value = oArticulo.getTar4();
                break;
            }
            case 5: {
				value = oArticulo.getTar5();
                break;
            }
            case 6:{
				value = oArticulo.getTar6();
                break;
            }
        }

        // Flag position 24 of pcUsuVARSW set to '1' lets a non-zero last price, rounded to
        // piDeciPre, replace the rate. The string must be at least 25 characters long.
        String fcSW =  pcUsuVARSW.substring(24, 25);
        if (fcSW.trim().equals("1")) {
            // El último precio, si lo hay, sustituye a la tarifa
        	float pdPTA = MdShared.Redondea(PreUltimo(),piDeciPre);
            if (pdPTA != 0) {
                value = pdPTA;
            }
        }
		return value;
    }

	/**
	 * Unchecks and hides all three condition checkboxes and their buttons before the Acera
	 * routines run.
	 */
	private void AceraPorProvision() {
		chkPre.setChecked(false);
		chkPre.setVisibility(View.GONE);
		btnPrE.setVisibility(View.GONE);

		chkOfe.setChecked(false);
		chkOfe.setVisibility(View.GONE);
		btnOfe.setVisibility(View.GONE);

		chkCoe.setChecked(false);
		chkCoe.setVisibility(View.GONE);
		btnCoe.setVisibility(View.GONE);

		AceraCE();
        AceraOfertas();
        AceraPrE();
	}

    private void TestAtipicos() {
        // Nothing here runs when plSWFR is set. Special rate and offers apply only when there is
        // no provider on the note and both the general flag and the client flag are '1'.
        if (!plSWFR) {
            if (oGeneral.getFun().substring(7, 8).equals("1")) {
    			if (pcProvNota.trim().equals("")) {
    				// Está marcada la opción (Tarifa especial en conflicto)
    				if (oCliente.getCliSW().substring(17, 18).equals("1")) {
    					fxCOE(true);
    				}
    			}
        	}

            if (oGeneral.getFun().substring(6, 7).equals("1")) {
				if (pcProvNota.trim().equals("")) {
					// Está marcada la opción (Ofertas en conflicto)
					if (oCliente.getCliSW().substring(16, 17).equals("1")) {
						fxOfe(true,false);
					}
				}
			}

            // External promotion needs general Plus position 7 and article cVarios position 1 both
            // set to '1'.
            if (oGeneral.getPlus().substring(7, 8).trim().equals("1")) {
			   /* Promoción externa (Articulo)
				* oArticulo.cVarios = Prc(1)=1 (Promoción Externa)
				* oGeneral.Plus = Suj(7)=1 (Promoción Externa)
				*                             */
   				if ((oArticulo.getcVarios().trim().substring(1,2).equals("1"))) {
                    // Sin proveedor en la nota, o proveedor con promoción externa
					if (pcProvNota.trim().equals("")) {
						fxPrE(true);
					} else {
						String pcProv1 = "SELECT "+
								"fcNEProPromExt "+
								"FROM NEProveedores "+
								"WHERE NEProveedores.fcNEProProv = ?";
                        Reabre();
						// If several rows match, the last row's value wins. No row counts as "".
						// pcProv1 is reused, first holding the query and then the result.
						Cursor cur = db.rawQuery(pcProv1,new String[]{pcProvNota});
						if(cur.moveToFirst()) {
							do {
								pcProv1 = cur.getString(0);
							} while(cur.moveToNext());
						} else {
							pcProv1 = "";
						}
						cur.close();
						if (pcProv1.trim().equals("1")) {
							fxPrE(true);
						}
					}
    			}
        	}
        }
    }

	private void PantaArticulo() {
		try {
			// Code and presentation prefix, for example code "A12" with presentation 5 gives
			// "(A12/005) ".
			String lcPCrGC3V = "("+oArticulo.getCodigo().trim()+"/"+String.format(Locale.getDefault(), "%03d", oArticulo.getPrese())+") ";
			// Pongo el articulo
			lblDes.setText(pcDes);
			lblRes.setText(lcPCrGC3V+pcResum);

			etDto.setText(fFormataVer(0, piDeciDto));
			float pdTar = MdShared.Redondea(BuscaTarifa(),piDeciPre);
            float pdPTA = MdShared.Redondea(PreUltimo(),piDeciPre);
			etPrec.setText(fFormataVer(BuscaTarifa(),piDeciPre));

			lyPrecio.setVisibility(View.GONE);
			// The price strip appears only when a last price exists and differs from the rate. It
			// turns red when the rate is above the last price and green otherwise.
			if (pdPTA != 0 && pdPTA != pdTar){
				lyPrecio.setVisibility(View.VISIBLE);
				if (pdTar > pdPTA) {
					lyPrecio.setBackgroundResource(R.drawable.efecto_btnrojo);
				} else {
					lyPrecio.setBackgroundResource(R.drawable.efecto_btnverde);
				}
			}

			// Veo si hay conflictos desde aqui
			chkOfe.setChecked(false);
			// Reset conflict checks, discount label and deposit state so nothing carries over from
			// a previous article.
			chkCoe.setChecked(false);
			chkOfe.setVisibility(View.GONE);
			chkCoe.setVisibility(View.GONE);
			btnOfe.setVisibility(View.GONE);
			btnCoe.setVisibility(View.GONE);
            String fcTar = "Dto(%)";
			btnDto.setText(fcTar);
			plEnvase = false;
			plDeposito = false;
			pdFianza = 0;

			// pcGesCAM positions 1 and 2 set to '0' lock price and discount editing.
			if (pcGesCAM.substring(1,2).trim().equals("0")) {
				etPrec.setFocusable(false);
				etPrec.setEnabled(false);
			}
			if (pcGesCAM.substring(2,3).trim().equals("0")) {
				etDto.setFocusable(false);
				etDto.setEnabled(false);
			}
			
			if (plHayImg) {
				btnImg.setVisibility(View.VISIBLE);
			} else {
				btnImg.setVisibility(View.GONE);		
			}
			
			// Documents other than "Pedido" show route-sheet stock first, then own stock,
			// otherwise none. They never show the incidence spinner.
			if (!(pcDocDoc.trim().equals("Pedido"))) {
				// GESTIONAR STOCK POR HOJA DE RUTA
				if (oGeneral.getFun().substring(17, 18).trim().equals("1")) {
					float pdEx  = gestorALBCIRLIN.ExiHojaRuta(plYaGrabada, oPedidosCab.getDocDoc(),oPedidosCab.getTipoDoc(),pcShPedido,pcHoja,oArticulo.getCodigo(),oArticulo.getPrese());
					lblExi.setVisibility(View.VISIBLE);
					lblExi.setText(AgruExi(pdEx));
				} else if (pcUsuExiControl.substring(1, 2).trim().equals("1")) {
					lblExi.setVisibility(View.VISIBLE);
					float pdEx  = ExiArticulo(oArticulo.getCodigo(),oArticulo.getPrese());
					lblExi.setText(AgruExi(pdEx));
				} else {
					lblExi.setVisibility(View.GONE);
				}
				spInci.setVisibility(View.GONE);
			} else {
				if (plAgeExi) {
					if (oArtiDat != null) {
						lblExi.setVisibility(View.VISIBLE);
						// UsuVAR position 31 set to '1' shows only whether stock is positive, not
						// the quantity.
						if (pcUsuVAR.substring(31,32).trim().equals("1")) {
							if (oArtiDat.getdCan() > 0) {
								lblExi.setText("(OK)");
							} else {
								lblExi.setText("(NO)");
							}
						} else {
							lblExi.setText(AgruExi(oArtiDat.getdCan()));
						}
					} else {
						lblExi.setText("");
						lblExi.setVisibility(View.GONE);	
					}
				} else {
					lblExi.setText("");
					lblExi.setVisibility(View.GONE);
				}
				spInci.setVisibility(View.VISIBLE);
			}
			

			// Defaults and conflicts are applied only to new lines, or to saved lines when
			// plSRCDLin is set.
			if (!plYaGrabada || plSRCDLin) {
				
				
				// A container article is type "4" and needs pcGenEnvases other than "0". It
				// carries a deposit only when SwD is '1', and then the deposit amount comes from
				// Fi.
				if (oArticulo.getTipArt().trim().equals("4") && !(pcGenEnvases.trim().equals("0")) ) { 
					// Articulo envase
					plEnvase = true;
					if (oArticulo.getSwD().trim().equals("1")) {
						plDeposito = true; 
						pdFianza = oArticulo.getFi();
					}
				}

				if (plEnvase && plDeposito) {
					// General Varios position 3 chooses DialogDepo over the yes/no prompt. Either
					// way, an accepted deposit replaces the price with the deposit amount and
					// relabels the button "Fianza".
					if (oGeneral.getVarios().substring(3,4).trim().equals("1")) {
						
						plResul = false;
						plResul = DialogDepo(getActivity());
						if (plResul) {
							etPrec.setText(fFormataVer(pdFianza,piDeciPre));
							btnPrecio.setText("Fianza");
						}
					} else {
						AvisoYN("Articulo envase","\u00bfDeposito?",getActivity());
						if (plResul) {
							etPrec.setText(fFormataVer(pdFianza,piDeciPre));
							btnPrecio.setText("Fianza");
						}						
					}
				}

				if (btnPrecio.getText().toString().trim().equals("Precio") || 
					btnPrecio.getText().toString().trim().equals("Precio *")) {
					if (pcF10PromInt.trim().equals("1") || pcF10PromExt.trim().equals("1")) {
						btnProm.setVisibility(View.VISIBLE);
					}						
				}

				// Runs after the show rule, so an article with both promotion flags '0' always
				// hides the promotion button.
				if ((oArticulo.getcVarios().trim().substring(1, 2).equals("0")) && 
					(oArticulo.getcVarios().trim().substring(2, 3).equals("0"))) {
					btnProm.setVisibility(View.GONE);
				}

				if (!plSWFR) {
					if (pcGenFun.substring(7, 8).trim().equals("1")) {
						if (pcProvNota.trim().equals("")) {
							// Está marcada la opción (Tarifa especial en conflicto)
							if (oCliente.getCliSW().substring(17, 18).equals("1")) {
								// Pongo el check de CE aunque no haya conflicto en el cliente para mostrar la CE
								if (!pcCECla.trim().equals("")) {
									chkCoe.setVisibility(View.VISIBLE);
									chkCoe.setChecked(true);
									btnCoe.setVisibility(View.VISIBLE);
									String fcDto = MdShared.fFormataVer(0,piDeciDto);
									etDto.setText(fcDto);
									// "%" means a percentage formatted with piDeciDto decimals.
									// Any other type is an amount shown as "Dto(I)" with piDeciPre
									// decimals.
									if(pcCoeTipRES.trim().equals("%")) {
										fcDto =  "Dto(%)";
										btnDto.setText(fcDto);
										fcDto = MdShared.fFormataVer(pdCoeDesRES,piDeciDto);
										etDto.setText(fcDto);
									} else {
										fcDto =  "Dto(I)";
										btnDto.setText(fcDto);
										fcDto = MdShared.fFormataVer(pdCoeDesRES,piDeciPre);
										etDto.setText(fcDto);
									}
									String lcPre = MdShared.fFormataVer(pdCoePreRES,piDeciPre);
									etPrec.setText(lcPre);
								}
							}
						}
					}
					// The offer block runs after the special-rate block, so when both apply the
					// offer's discount and price overwrite the special rate's.
					if (pcGenFun.substring(6, 7).trim().equals("1")) {
						if (pcProvNota.trim().equals("")) {
							// Está marcada la opción (Ofertas en conflicto)
							if (oCliente.getCliSW().substring(16, 17).equals("1")) {
								// Pongo el check de ofertas aunque no haya conflicto en el cliente
								if (!pcOfCla .trim().equals("")) {
									chkOfe.setVisibility(View.VISIBLE);
									chkOfe.setChecked(true);
									btnOfe.setVisibility(View.VISIBLE);
									String fcDto = MdShared.fFormataVer(0,piDeciDto);
									etDto.setText(fcDto);
									if(pcOfTipRES.trim().equals("%")) {
										fcDto =  "Dto(%)";
										btnDto.setText(fcDto);
										fcDto = MdShared.fFormataVer(pdOfDesRES,piDeciDto);
										etDto.setText(fcDto);
									} else {
										fcDto =  "Dto(I)";
										btnDto.setText(fcDto);
										fcDto = MdShared.fFormataVer(pdOfDesRES,piDeciDto);
										etDto.setText(fcDto);
									}
									String lcPre = MdShared.fFormataVer(pdOfPreRES,piDeciPre);
									etPrec.setText(lcPre);
									// Without permission at pcGesCAM position 3, the user cannot
									// uncheck the offer.
									if (!pcGesCAM.substring(3,4).trim().equals("1")) {
										chkOfe.setEnabled(false);
									}
																				
									// Si es GEV chkCoe.checked=false
									if (pcShLicencia.trim().equals("GEV")) {
										if (!pcCECla.trim().equals("")) {
											if (chkCoe.isChecked()) {
												chkCoe.setChecked(false);
											}
										}
									}
									
								}	
							}
						}
					}

					if (!pcPreCla.trim().equals("")) {
						chkPre.setVisibility(View.VISIBLE);
						chkPre.setChecked(true);
						btnPrE.setVisibility(View.VISIBLE);
						if (!pcGesCAM.substring(4,5).trim().equals("1")) {
							chkPre.setEnabled(false);
						}
						// Licence MOR hides the external-promotion checkbox and button, but the
						// checkbox stays checked.
						if (pcShLicencia.trim().equals("MOR")) {
							chkPre.setVisibility(View.GONE);
							btnPrE.setVisibility(View.GONE);
						}
					}
					
					// With a provider on the note, any applied condition and the discount field
					// are locked.
					if (plPepsico) {
						if (!(pcProvNota.trim().equals(""))) {
							if (chkPre.isChecked()) {
								chkPre.setEnabled(false);
							}
							if (chkOfe.isChecked()) {
								chkOfe.setEnabled(false);
							}
							if (chkCoe.isChecked()) {
								chkCoe.setEnabled(false);
							}
							etDto.setEnabled(false);
						}
					}
				}	
				
			}
		} catch (Exception ex) {
			Toast.makeText(getActivity(), "PantaArticulo()" + ex.getMessage(), Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * The code and presentation count as having statistics when the scalar result is above zero.
	 */
	private boolean TieneEstad(String fcEst,int fiPre) {
		boolean plTiene = false; 
		String pcSql = "";
		long lnEst;

		if (db == null || !db.isOpen()) {
			AbrirBD();
		}
		
		pcSql = "SELECT fcEstDocum FROM EstCli WHERE EstCli.fcEstCli = '"+fcEst+"' AND EstCli.fiEstDE = "+String.format(Locale.getDefault(), "%d", fiPre);
        lnEst = ExecuteScalar(pcSql);
		if (lnEst > 0) {
			plTiene = true;
		} 
		return plTiene;
	}
	
	/**
	 * Adds stock from both own warehouses ("0" and "1") and both WW stores. A missing record adds
	 * nothing. Only the dCan total is returned, and on error the result is 0 after a toast.
	 */
	private float ExiArticulo(String fcArt,int fiPre) {
		float pdExi = 0;
        float pdExiNave = 0;
        float pdExiCaja = 0;

		try {
			// Stock propio
            oAlmacen = null;
			oAlmacen = gestorALMA.leeAlmacen(fcArt, fiPre, "0");
            if (oAlmacen != null) {
				pdExiNave = oAlmacen.getdCan();
                pdExiCaja = oAlmacen.getdUnd();
            }
            oAlmacen = null;
			oAlmacen = gestorALMA.leeAlmacen(fcArt, fiPre, "1");
            if (oAlmacen != null) {
                pdExiNave = pdExiNave + oAlmacen.getdCan();
                pdExiCaja = pdExiCaja + oAlmacen.getdUnd();
            }
            
            // Stock WW
            oAlmaWW = null;
			oAlmaWW = gestorALMAWW.leeAlmaWW(fcArt, fiPre, "0");
            if (oAlmaWW != null) {
                pdExiNave = pdExiNave + oAlmaWW.getdCan();
                pdExiCaja = pdExiCaja + oAlmaWW.getdUnd();
            }
            oAlmaWW = null;
			oAlmaWW = gestorALMAWW.leeAlmaWW(fcArt, fiPre, "1");
            if (oAlmaWW != null) {
                pdExiNave = pdExiNave + oAlmaWW.getdCan();
                pdExiCaja = pdExiCaja + oAlmaWW.getdUnd();
            }

            pdExi = pdExiNave;
		} catch (Exception ex) {
			Toast.makeText(getActivity(), "ExiArticulo() " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		return pdExi;
	}


    private void TipoDto() {
        // Cruza el literal delante de descuento y el reset del Descuento
        // Dto(%) <--> Dto(I)
        try {
            // The mode only switches while the field is editable and there is no promotion (piProm
            // == 0). The recalculation below still runs when the switch is skipped.
            if (etDto.isEnabled() && piProm == 0) {
                // The button label holds the discount mode, so the compared text must match the
                // labels set below exactly.
                if (btnDto.getText().toString().trim().equals("Dto(%)")) {
                    btnDto.setText("Dto(I)");
                    // Switching mode clears the discount to 0. An amount uses the price decimals,
                    // a percentage uses the discount decimals.
                    etDto.setText(MdShared.fFormataVer(0.0F, piDeciPre));
                } else {
                    btnDto.setText("Dto(%)");
                    etDto.setText(MdShared.fFormataVer(0.0F, piDeciDto));
                }
            }
            fxImpLin();
            fxMiraCOP();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "TipoDto() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Example with Mult 1, UndCom 6 and UndLog 10, using the default labels: 135 gives "Ex:
     * Log(2)Com(2)Csm(3)". A quantity of -135 gives Log(-2), Com(-2) and Csm(-3).
     */
    private String AgruExi(float pfCanUni) {
        // Descompone una unidades estándar en contenido de empaquetados Log, Com y Csm
        float nfLog = 0;
        float nfCom = 0;
        float nfCsm = 0;
        float nfQQQ1 = 0;
        float nfQQQ2 = 0;
        int Signo = 0;
        String cCadCal = "";
        String cUniLog = "";
        String cUniCom = "";
        String cUniCsm = "";
        String Resultado = "";
        try {
            // Type "2" articles are shown as a plain quantity, with no package breakdown.
            if (oArticulo.getTipArt().trim().equals("2")) {
                // Tipo de artículo 2: solo se muestra la cantidad
                Resultado = "Ex: Can(" + MdShared.fFormataVer(pfCanUni, piDeciCan).trim() + ")";
                return Resultado;
            }
            // The Log level is used only when both UndLog and UndCom are nonzero. Otherwise only
            // the Com level is tried.
            if (oArticulo.getUndLog() != 0 && oArticulo.getUndCom() != 0) {
                // El modulo de un número entero por el empaquetado de rango superior no debe ser 0
                nfQQQ1 = oArticulo.getMult() * oArticulo.getUndCom() * oArticulo.getUndLog();
                if (nfQQQ1 != 0) {
                    Signo = 0;
                    // The division works on the absolute value and restores the sign afterwards.
                    // Both the count and the remainder keep the sign of the original quantity.
                    if (pfCanUni < 0) {
                        pfCanUni = 0 - pfCanUni;
                        Signo = 1;
                    }
                    // The cast truncates to whole packages. The remainder carries down to the next
                    // level.
                    nfQQQ2 = (int) (pfCanUni / nfQQQ1);
                    pfCanUni = pfCanUni % nfQQQ1;
                    if (Signo == 1) {
                        nfQQQ2 = 0 - nfQQQ2;
                        pfCanUni = 0 - pfCanUni;
                    }
                    nfLog = nfQQQ2;
                    if (nfLog == 0) nfLog = 0;
                    // Si estas dos unidades < 2 no continuamos
                    if (oArticulo.getUndCom() == 0 || oArticulo.getUndCom() == 1) {
                        nfCom = 0;
                    } else {
                        nfQQQ1 = oArticulo.getMult() * oArticulo.getUndCom();
                        if (nfQQQ1 != 0) {
                            Signo = 0;
                            if (pfCanUni < 0) {
                                pfCanUni = 0 - pfCanUni;
                                Signo = 1;
                            }
                            nfQQQ2 = (int) (pfCanUni / nfQQQ1);
                            pfCanUni = pfCanUni % nfQQQ1;
                            if (Signo == 1) {
                                nfQQQ2 = 0 - nfQQQ2;
                                pfCanUni = 0 - pfCanUni;
                            }
                            nfCom = nfQQQ2;
                            if (nfCom == 0) nfCom = 0;
                        }
                    }
                } else {
                    // A zero product (Mult of 0) clears the quantity, so only an empty breakdown
                    // is shown.
                    pfCanUni = 0;
                }
            } else {
                // Si no corresponde a jerarquia de empaquetados verifica si existen jerarquia anteior
                if (oArticulo.getUndCom() == 0 || oArticulo.getUndCom() == 1) {
                    nfCom = 0;
                } else {
                    nfQQQ1 = oArticulo.getMult() * oArticulo.getUndCom();
                    if (nfQQQ1 != 0) {
                        Signo = 0;
                        if (pfCanUni < 0) {
                            pfCanUni = 0 - pfCanUni;
                            Signo = 1;
                        }
                        nfQQQ2 = (int) (pfCanUni / nfQQQ1);
                        pfCanUni = pfCanUni % nfQQQ1;
                        if (Signo == 1) {
                            nfQQQ2 = 0 - nfQQQ2;
                            pfCanUni = 0 - pfCanUni;
                        }
                        nfCom = nfQQQ2;
                        if (nfCom == 0) nfCom = 0;
                    }
                }
            }
            // When Mult is 1 the remainder itself is the Csm figure, and any decimals are kept.
            if (oArticulo.getMult() != 1) {
                // El modulo no se puede partir entre 0
                nfQQQ1 = oArticulo.getMult();
                if (nfQQQ1 != 0) {
                    Signo = 0;
                    if (pfCanUni < 0) {
                        pfCanUni = 0 - pfCanUni;
                        Signo = 1;
                    }
                    nfQQQ2 = (int) (pfCanUni / nfQQQ1);
                    pfCanUni = pfCanUni % nfQQQ1;
                    if (Signo == 1) {
                        nfQQQ2 = 0 - nfQQQ2;
                        pfCanUni = 0 - pfCanUni;
                    }
                    nfCsm = nfQQQ2;
                    if (nfCsm == 0) nfCsm = 0;
                }
            } else {
                nfCsm = pfCanUni;
            }
            if (nfLog != 0) {
                // An empty custom name falls back to the default "Log(" label.
                if (NombreAgru(5).trim().equals("")) {
                    cUniLog = "Log(";
                } else {
                    try {
                        cUniLog = NombreAgru(5);
                        // The default name is mapped to "Log" so that the three-letter cut does
                        // not give "Und".
                        if (cUniLog.trim().equals("Und.Log")) cUniLog = "Log";
                        // A name shorter than three characters makes substring throw. The catch
                        // then uses the default label.
                        cUniLog = cUniLog.substring(0, 3) + "(";
                    } catch (Exception e) {
                        // No puede hacer"substring" porque hay menos caracteres
                        try {
                            plYabtnTrz = false;
                            cUniLog = "Log(" ;
                        } catch (Exception f) {
                            Toast.makeText(getActivity(), " AgruExi() " + f.getMessage(), Toast.LENGTH_LONG).show();
                            return Resultado;
                        }
                    }
                }
                cUniLog = cUniLog + MdShared.fFormataVer(nfLog, 0).trim() + ")";
            } else {
                cUniLog = "";
            }
            if (nfCom != 0) {
                if (NombreAgru(6).trim().equals("")) {
                    cUniCom = "Com(";
                } else {
                    try {
                        cUniCom = NombreAgru(6);
                        if (cUniCom.trim().equals("Und.Com")) cUniCom = "Com";
                        cUniCom = cUniCom.substring(0, 3) + "(";
                    } catch (Exception e) {
                        // No puede hacer"substring" porque hay menos caracteres
                        try {
                            plYabtnTrz = false;
                            cUniCom = "Com(" ;
                        } catch (Exception f) {
                            Toast.makeText(getActivity(), " AgruExi() " + f.getMessage(), Toast.LENGTH_LONG).show();
                            return Resultado;
                        }
                    }
                }
                cUniCom = cUniCom + MdShared.fFormataVer(nfCom, 0).trim() + ")";
            } else {
                cUniCom = "";
            }
            if (pfCanUni != 0) {
                if (NombreAgru(7).trim().equals("")) {
                    cUniCsm = "Csm(";
                } else {
                    try {
                        cUniCsm = NombreAgru(7);
                        if (cUniCsm.trim().equals("Und.Csm")) cUniCsm = "Csm";
                        cUniCsm = cUniCsm.substring(0, 3) + "(";
                    } catch (Exception e) {
                        // No puede hacer"substring" porque hay menos caracteres
                        try {
                            plYabtnTrz = false;
                            cUniCsm = "Csm(" ;
                        } catch (Exception f) {
                            Toast.makeText(getActivity(), " AgruExi() " + f.getMessage(), Toast.LENGTH_LONG).show();
                            return Resultado;
                        }
                    }
                }
                // Csm is the only level printed with quantity decimals. Log and Com are whole
                // numbers.
                cUniCsm = cUniCsm + MdShared.fFormataVer(nfCsm, piDeciCan).trim() + ")";
            } else {
                cUniCsm = "";
            }
            cCadCal = "Ex: ";
            Resultado = cCadCal + cUniLog + cUniCom + cUniCsm;
        } catch (Exception e) {
            // On any failure the message is shown and the partly built Resultado, possibly empty,
            // is returned.
            Toast.makeText(getActivity(), " AgruExi() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return Resultado;
    }


	/**
	 * Wires the key and focus handlers for every entry field. For each field, ENTER and focus loss
	 * do the same work. The plYaLEAVE flag of each field makes sure that work runs once per visit,
	 * not twice when ENTER already moved focus away.
	 */
	public void eventosEDIT() {

		//Apanao para diferenciar cuando sales del edittext por pulsar ENTER o intro é Push
		etAlm.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of ENTER is handled. Every other key event, including the ENTER
				// key-down, skips to the recalculations below, so they run on each key press and
				// release.
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					// A blank field does not consume ENTER. It returns false after the
					// recalculations, and focus stays in the field.
					if (!etAlm.getText().toString().trim().equals("")) {
						plModCan = true;
						// Exact string comparison against the text captured on focus gain. "5" and
						// "05" count as a change and trigger recalculation.
						if (etAlm.getText().toString().equals(pcYaAlm)) {
							plModCan = false;
						}
						if (plModCan) {
							fxCan(true);
							fxImpLin();
						}
						piFoco = 3;
						// Marks the field as already left so the focus loss caused by
						// EnviaFocoNext does not repeat the recalculation.
						plYaLEAVEAlm = true;
						EnviaFocoNext();

						if (SiFinLinea()) {
							ValidaLinea();
						}
						return true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
		etAlm.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (etAlm.isEnabled()) {
					if (!hasFocus) {
						// Focus loss does the ENTER work only when ENTER has not already done it
						// during this visit.
						if (!plYaLEAVEAlm) {
							plModCan = true;
							if (etAlm.getText().toString().equals(pcYaAlm)) {
								plModCan = false;
							}
							if (plModCan) {
								fxCan(true);
								fxImpLin();
							}
							piFoco = 3;
							plYaLEAVEAlm = true;
							// Focus is advanced on leave only once plDedo is set. plDedo is set
							// when a disabled field loses focus.
							if (plDedo) {
								EnviaFocoNext();
							}
							if (SiFinLinea()) {
								ValidaLinea();
							}
						}
					} else {
						//on focus
						if (plDispoGrande || !plTumbado){
							// Raw input type 3 is InputType.TYPE_CLASS_PHONE, which gives a
							// numeric keypad. On a small device in landscape, TYPE_NULL keeps the
							// soft keyboard from showing.
							etAlm.setRawInputType(3);
						} else {
							etAlm.setInputType(InputType.TYPE_NULL);
						}
						//si sale de alguno de los otros
						piFoco = 3;
						plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
						plYaLEAVEAlm = false;
						lblFoco.setText("(*)Unds. almacenaje");
						//Si no modificas el campo no das a cancelar
						plModCan = false;
						// Snapshot compared on leave to decide whether the quantities must be
						// recalculated.
						pcYaAlm = etAlm.getText().toString();
					}
				} else {
					// A disabled field losing focus sets plDedo.
					if (!hasFocus) {
						plDedo = true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
			}
		});
		etBas.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!etBas.getText().toString().trim().equals("")) {
						plModCan = true;
						if (etBas.getText().toString().equals(pcYaBas)) {
							plModCan = false;
						}
						if (plModCan) {
							fxCan(true);
							fxImpLin();
						}
						piFoco = 4;
						plYaLEAVEBas = true;
						EnviaFocoNext();

						if (SiFinLinea()) {
							ValidaLinea();
						}
						return true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
		etBas.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (etBas.isEnabled()) {
					if (!hasFocus) {
						if (!plYaLEAVEBas) {
							plModCan = true;
							if (etBas.getText().toString().equals(pcYaBas)) {
								plModCan = false;
							}
							if (plModCan) {
								fxCan(true);
								fxImpLin();
							}
							piFoco = 4;
							plYaLEAVEBas = true;
							if (plDedo) {
								EnviaFocoNext();
							}
							if (SiFinLinea()) {
								ValidaLinea();
							}
						}
					} else {
						if (plDispoGrande || !plTumbado){
							etBas.setRawInputType(3);
						} else {
							etBas.setInputType(InputType.TYPE_NULL);
						}
						piFoco = 4;
						plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
						plYaLEAVEBas = false;
						lblFoco.setText("(*)Bases/Capas");
						plModCan = false;
						pcYaBas = etBas.getText().toString();
					}
				} else {
					if (!hasFocus) {
						plDedo = true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
			}
		});
		etLog.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!etLog.getText().toString().trim().equals("")) {
						plModCan = true;
						if (etLog.getText().toString().equals(pcYaLog)) {
							plModCan = false;
						}
						if (plModCan) {
							fxCan(true);
							fxImpLin();
						}
						piFoco = 5;
						plYaLEAVELog = true;
						EnviaFocoNext();
						// For this field and the ones after it, the tariff is recalculated on
						// ENTER only when the line is not complete yet.
						if (SiFinLinea()) {
							ValidaLinea();
						}else{
							//Tarifas por cantidad
							if (!pcTarSegunCaja.equals("0")){
								CalcTarifa();
							}
						}
						return true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
		etLog.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (etLog.isEnabled()) {
					if (!hasFocus) {
						if (!plYaLEAVELog) {
							plModCan = true;
							if (etLog.getText().toString().equals(pcYaLog)) {
								plModCan = false;
							}
							if (plModCan) {
								fxCan(true);
								fxImpLin();
							}
							piFoco = 5;
							plYaLEAVELog = true;
							if (plDedo) {
								EnviaFocoNext();
							}
							if (SiFinLinea()) {
								ValidaLinea();
							}
						}
					} else {
						if (plDispoGrande || !plTumbado){
							etLog.setRawInputType(3);
						} else {
							etLog.setInputType(InputType.TYPE_NULL);
						}
						piFoco = 5;
						plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
						plYaLEAVELog = false;
						lblFoco.setText("(*)Unidades logisticas");
						plModCan = false;
						pcYaLog = etLog.getText().toString();
					}
				} else {
					if (!hasFocus) {
						plDedo = true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
			}
		});
		etCom.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!etCom.getText().toString().trim().equals("")) {
						plModCan = true;
						if (etCom.getText().toString().equals(pcYaCom)) {
							plModCan = false;
						}
						if (plModCan) {
							fxCan(true);
							fxImpLin();
						}
						piFoco = 6;
						plYaLEAVECom = true;
						EnviaFocoNext();
						if (SiFinLinea()) {
							ValidaLinea();
						}else{
							//Tarifas por cantidad
							if (!pcTarSegunCaja.equals("0")){
								CalcTarifa();
							}
						}
						return true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
		etCom.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (etCom.isEnabled()) {
					if (!hasFocus) {
						if (!plYaLEAVECom) {
							plModCan = true;
							if (etCom.getText().toString().equals(pcYaCom)) {
								plModCan = false;
							}
							if (plModCan) {
								fxCan(true);
								fxImpLin();
							}
							piFoco = 6;
							plYaLEAVECom = true;
							if (plDedo) {
								EnviaFocoNext();
							}
							if (SiFinLinea()) {
								ValidaLinea();
							}
						}
					} else {
						if (plDispoGrande || !plTumbado){
							etCom.setRawInputType(3);
						} else {
							etCom.setInputType(InputType.TYPE_NULL);
						}
						piFoco = 6;
						plYaLEAVECom = false;
						plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
						lblFoco.setText("(*)Unidades comerciales");
						plModCan = false;
						pcYaCom = etCom.getText().toString();
					}
				} else {
					if (!hasFocus) {
						plDedo = true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
			}
		});
		etUnd.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!etUnd.getText().toString().trim().equals("")) {
						plModCan = true;
						plEntryCan = false;
						// Unlike the fields before it, the leave flag is set before the comparison
						// and before PulsaENTERCan runs.
						plYaLEAVEUnd = true;
						if (etUnd.getText().toString().equals(pcYaUnd)) {
							plModCan = false;
						}
						if (plModCan) {
							PulsaENTERUnd();
						}
						piFoco = 7;
						EnviaFocoNext();
						if (SiFinLinea()) {
							ValidaLinea();
						}else{
							//Tarifas por cantidad
							if (!pcTarSegunCaja.equals("0")){
								CalcTarifa();
							}
						}
						return true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
		etUnd.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (etUnd.isEnabled()) {
					if (!hasFocus) {
						if (!plYaLEAVEUnd) {
							plModCan = true;
							plEntryCan = false;
							plYaLEAVEUnd = true;
							if (etUnd.getText().toString().equals(pcYaUnd)) {
								plModCan = false;
							}
							if (plModCan) {
								PulsaENTERUnd();
							}
							// Leaving this field by focus does not advance focus; only ENTER does.
							piFoco = 7;
							if (SiFinLinea()) {
								ValidaLinea();
							}
						}
					} else {
						plModCan = false;
						plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
						pcYaUnd = etUnd.getText().toString();
						if (plPeso) {
							lblFoco.setText("(*)Unidades");
						} else {
							lblFoco.setText("(*)Unidades de consumo");
						}
						// As in the other quantity fields, coming back to the field clears its leave
						// flag, so leaving it again recalculates.
						plYaLEAVEUnd = false;
						if (!plYaLEAVEUnd) {
							if (plDispoGrande || !plTumbado){
								etUnd.setRawInputType(3);
							} else {
								etUnd.setInputType(InputType.TYPE_NULL);
							}
							piFoco = 7;
						}
				    }
				} else {
					if (!hasFocus) {
						plDedo = true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
			}
		});
		etCan.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!etCan.getText().toString().trim().equals("")) {
						plEntryCan = false;
						// For a weighed article whose getTrz() is "1", an entry longer than 15
						// characters, when a lot is already filled, is taken as a scanned label.
						// Example: 16 characters with a lot goes to LeidoScan. That path neither
						// advances focus nor validates the line.
						if (plPeso && oArticulo.getTrz().trim().equals("1")){
							if (etCan.getText().toString().trim().length() > 15 && !etLote.getText().toString().trim().equals("")){
								//Es lectura de etiqueta
								LeidoScan(etCan.getText().toString().trim());
								plYaLEAVECan = true;
							} else {
								PulsaENTERCan();
								piFoco = 8;
								plYaLEAVECan = true; //Si no cancelo el campo no doy a cancelar
								// PulsaENTERCan may set plEntryCan, which was cleared just before
								// the call. When it is set, focus stays on the quantity instead of
								// moving on.
								if (plEntryCan){
									etCan.requestFocus();
								} else {
									EnviaFocoNext();
									if (SiFinLinea()){
										ValidaLinea();
									} else {
										if (!pcTarSegunCaja.equals("0")){
											CalcTarifa();
										}
									}
								}
							}
						} else {
							PulsaENTERCan();
							piFoco = 8;
							plYaLEAVECan = true; //Si no cancelo el campo no doy a cancelar
							if (plEntryCan){
								etCan.requestFocus();
							} else {
								EnviaFocoNext();
								if (SiFinLinea()){
									ValidaLinea();
								} else {
									if (!pcTarSegunCaja.equals("0")){
										CalcTarifa();
									}
								}
							}
						}
						return true;
					}
				}
				// Any key event in the quantity field that is not a handled ENTER marks the
				// working fields as modified.
				plModCan = true;
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
		etCan.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (etCan.isEnabled()) {
					if (!hasFocus) {
						// With licence CHM, the quantity is recomputed on leave only when ENTER
						// did not already handle it and plEntryCan is not set. pcShLicencia must
						// be non-null before this field loses focus.
						if (pcShLicencia.trim().equals("CHM")) {
                           if (!plYaLEAVECan) {
                              if (!plEntryCan) {
                                 //No viene siguiendo. Caso de viene luego de la cantidad
                                   fxCan(true);
                               }
                            }
                      } else {
                             if (!plYaLEAVECan) {
                                fxCan(true);
                             }
                      }
					} else {
						if (plDispoGrande || !plTumbado){
							etCan.setRawInputType(3);
						} else {
							etCan.setInputType(InputType.TYPE_NULL);
						}
						piFoco = 8;
						plModCan = false;
						plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
						pcYaUnd = etUnd.getText().toString();
						plYaLEAVECan = false;
						// Articles of type "2" label the quantity with the text from fxLabCan for
						// their measure.
						if (oArticulo.getTipArt().trim().equals("2")) {
							lblFoco.setText("(*)" + fxLabCan(oArticulo.getMed(), false));
						}else{
							lblFoco.setText("(*)Cantidad");
						}
					}
				} else {
					if (!hasFocus) {
						plDedo = true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
			}
		});
		etLote.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					// ENTER in the lot field confirms the quantity typed in etCan. A blank
					// quantity lets the key through unhandled.
					if (!etCan.getText().toString().trim().equals("")) {
						plEntryCan = false;
						PulsaENTERCan();
						piFoco = 9;
						if (plEntryCan) {
							etCan.requestFocus();
						} else {
							EnviaFocoNext();
							if (SiFinLinea()) {
								ValidaLinea();
							}else{
								if (!pcTarSegunCaja.equals("0")){
									CalcTarifa();
								}
							}
						}
						return true;
					}
				}
				plModCan = true;
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
	    etLote.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
	    	 public void onFocusChange(View v, boolean hasFocus) {
	       	  if (etLote.isEnabled()) {
		          if (hasFocus) {
		        	  if (plDispoGrande || !plTumbado){
							etCan.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		        	  } else {
		        		    etCan.setInputType(InputType.TYPE_NULL);
		        	  }
		        	  piFoco = 9;
		              plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
		              lblFoco.setText("");
		              plModCan = false;
		          }
	          }  else {
	            if (!hasFocus) {
	               plDedo = true;
	            }
	          }
	    	  //DtoMercancia
	    	  	if (plDtoMercancia){
	    	  		CalcImporte();
	    	  	}
	      }
	    });
	    // PRECIO
	    etPrec.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!etPrec.getText().toString().trim().equals("")) {
						PulsaENTERPre();
						piFoco = 10;
						EnviaFocoNext();
						if (SiFinLinea()) {
							ValidaLinea();
						}
						return true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				return false;
			}
		});
	    etPrec.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
	    	 public void onFocusChange(View v, boolean hasFocus) {
	       	  if (etPrec.isEnabled()) {
		          if (hasFocus) {
		              if (plDispoGrande || !plTumbado){
						  etPrec.setRawInputType(3);
		              } else {
		            	  etPrec.setInputType(InputType.TYPE_NULL);
		              }
		              
		              piFoco = 10;
		              lblFoco.setText("");
		              pcYaPre = etPrec.getText().toString();
		              plModPre = false;
		              plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
		              
		              if(pcShLicencia.trim().equals("ETT")) {
		            	  // Integer.parseInt throws if pcShEmpresa is null or not numeric. That is
		            	  // checked only under licence ETT, where prices are loaded only for
		            	  // company 1.
		            	  if(Integer.parseInt(pcShEmpresa) == 1) {
		            		  Precios();
		            	  }
		              }
		          }
	          }  else {
	            if (!hasFocus) {
	               plDedo = true;
	            }
	          }
	    	  //DtoMercancia
	    	  	if (plDtoMercancia){
	    	  		CalcImporte();
	    	  	}
	      }
	    });
	    
	    //DESCUENTOS EN CADENA
	    etDto.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// ENTER is handled whether or not the field is blank, unlike the other fields. Any
				// other key, and the ENTER key-down event, falls through and marks the discount as
				// modified.
				if ( event.getAction() == KeyEvent.ACTION_UP) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						// Moving focus to etAlm runs etAlm's focus-gain handler, which sets piFoco
						// to 3. It also fires this field's focus loss, which calls TestDto before
						// the explicit call below.
						etAlm.requestFocus();
						TestDto();
						// Assigned after the focus change so EnviaFocoNext starts from this field
						// (11) and not from the 3 left by etAlm's handler.
						piFoco = 11;
						EnviaFocoNext();
						if (SiFinLinea()) {
							ValidaLinea();
						}
					    return true;
					}
				}
				plModDto = true;
				return false;
			}
		});
	    etDto.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
	    	 public void onFocusChange(View v, boolean hasFocus) {
	       	  if (etDto.isEnabled()) {
		          if (!hasFocus) {
		              TestDto();
		          } else {
		        	  if (plDispoGrande || !plTumbado){
						  etDto.setRawInputType(3);
		        	  } else {
		        		  etDto.setInputType(InputType.TYPE_NULL);
		        	  }
					  //Descuentos encadenados
					  piFoco = 11;
					  lblFoco.setText("");
					  plModDto = false;
					  plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
		          }  
	          }  else {
	            if (!hasFocus) {
	               plDedo = true;
	            }
	          }
	      }
	    });
	}



    private void PulsaENTERPre() {
								plModPre=true;
								// plModPre is true only when the price text differs from pcYaPre.
								if (etPrec.getText().toString().equals(pcYaPre)) {plModPre=false;}
								TestPrecio();
    }

    private void PulsaENTERCan() {
        try {
            if (plPeso) {
                if (!pcDocDoc.trim().equals("Pedido")) {
                    float ldCanTot;
                    if (MdShared.isNumerico(etCanTot.getText().toString().trim(), piDeciCan)) {
                        ldCanTot = StringTofloat(etCanTot.getText().toString().trim());
                    } else {
                        ldCanTot = 0.0f;
                    }
                    float ldCante;
                    if (MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) {
                        ldCante = StringTofloat(etCan.getText().toString().trim());
                    } else {
                        ldCante = 0.0f;
                    }
                    // Outside orders, each weighing is added to the running total and etCan is
                    // cleared for the next one. Example: a total of 2,500 plus 1,200 gives 3,700.
                    ldCanTot = ldCanTot + ldCante;
                    etCanTot.setText(fFormataVer(ldCanTot, piDeciCan).trim());
                    etCan.setText(fFormataVer(0, piDeciCan));
                    fxTar(true);
                    plEntryCan = true;
                    fxCan(false);
                    // A zero entry leaves plEntryCan false. Otherwise focus ends back on etCan.
                    if (ldCante == 0) {
                        plEntryCan = false;
                    } else {
                        etPrec.requestFocus();
                        etCan.requestFocus();
                    }
                } else {
                    // For orders, etCanTot copies etCan instead of adding to it, and pcYaCan
                    // records only a numeric entry.
                    float ldCanTot;
                    if (MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) {
                        ldCanTot = StringTofloat(etCan.getText().toString().trim());
                        pcYaCan = etCan.getText().toString();
                    } else {
                        ldCanTot = 0.0f;
                    }
                    ldCanTot = ldCanTot + 0;
                    etCanTot.setText(fFormataVer(ldCanTot, piDeciCan).trim());
                    // Only the "CHM" licence clears the entry field after copying it.
                    if (pcShLicencia.trim().equals("CHM")) {
                        etCan.setText(fFormataVer(0, piDeciCan));
                    }
                    fxTar(true);
                }
            }
            fxImpLin();
        } catch (Exception e) {
            // A Toast duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(getActivity(), "PulsaENTERCan() " + e.getMessage(), 1).show();
        }
    }

    private void PulsaENTERUnd() {
        try {
            // Stores the units with a comma where a dot was typed.
            etUnd.setText(etUnd.getText().toString().trim().replace(".", ","));
            plYaLEAVEUnd=true;
            if (plPeso) {
                int liUnd = 0;
                if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan)) {
                    liUnd =Integer.parseInt(etUnd.getText().toString().trim());
                }

                // In weight mode, an approximate unit weight fills in an estimated quantity and
                // restarts the total. Example: 4 units at 0,25 give 1,00.
                if (oArticulo.getPesAprox() != 0.0f) {
                    etCan.setText(fFormataVer(liUnd * oArticulo.getPesAprox(), piDeciCan));
                    etCanTot.setText(fFormataVer(0,piDeciCan).trim());
                    fxTar(true);
                    plEntryCan=true;
                }
            } else {
							// The quantity is recomputed only when the units differ from pcYaUnd.
							if (!etUnd.getText().toString().equals(pcYaUnd)) {
								fxCan(true);
							}
            }
            fxImpLin();
						if (plDtoMercancia) {
										CalcImporte();
						}
						if (!pcTarSegunCaja.equals("0")) {
										CalcTarifa();
						}
        } catch (Exception e) {
            Toast.makeText(getActivity(), "PulsaENTERUnd() " + e.getMessage(), 1).show();
        }
    }

    /**
     * Forces the soft keyboard onto the focused view unless the line was validated by a button.
     * Does nothing when no view has focus.
     */
    public void VerTeclado() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!plValidadoBoton) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    private void LeidoScan(String pLeido) {
        DialogoEAN(pLeido);
    }

    @Override
    public void setOnSubmitListener(String pcAccion, TmpONE oONE, int piOpcion) {
        try {
            if (pcAccion.trim().equals("LeeBarras")) {
                float ldCan=oONE.getCan();
                etCan.setText(fFormataVer(ldCan, piDeciCan));
                if (oArticulo.getGEsUnd().trim().equals("1")) {
                    // Adds this scan's units to the total seeded when the barcode dialog opened.
                    pdUndTot=pdUndTot+(float) oONE.getUnd();
                    etUnd.setText(fFormataVer(pdUndTot,0));
                }
                // Handles the scanned quantity as if it were typed into etCan and confirmed, so in
                // weight mode it adds to the total.
                PulsaENTERCan();
            } else if (pcAccion.trim().equals("Maximo")) {

            } else if (pcAccion.trim().equals("Cancelar")) {

            }
            // The barcode dialog is closed for every action, including Maximo and Cancelar.
            EANDialogo.dismiss();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "setOnSubmitListener() " + e.getMessage(), 1).show();
        }
    }
    private void DialogoEAN(String pcLeido) {
				// For articles sold by units, the running total starts from the units already in
				// etUnd, so units from successive scans add up.
				pdUndTot=0.0f;
				if (oArticulo.getGEsUnd().trim().equals("1")) {
								if (MdShared.isNumerico(etUnd.getText().toString().trim(), 0)) {
												pdUndTot=StringTofloat(etUnd.getText().toString().trim());
								}
				} 

        EANDialogo = new DialogoEAN();
        EANDialogo.mListener = this;
        EANDialogo.setCancelable(false);
        EANDialogo.pcLeido=pcLeido;
        EANDialogo.pcYaArticulo=oArticulo.getCodigo();
        EANDialogo.piYaPress=oArticulo.getPrese();
        EANDialogo.db=db;
        EANDialogo.pcGenTRZObli=oGeneral.getTrzObli();
        EANDialogo.piDeciCan=piDeciCan;

        EANDialogo.gestorONE = gestorONE;
				EANDialogo.oGeneral = oGeneral;
				EANDialogo.pcLoteAnt=pcLoteAnt;

        EANDialogo.show(getFragmentManager(), "");
    }

    /**
     * Yes/no prompt that returns only after a button is pressed, by running a nested Looper.loop()
     * on the calling thread. The Handler is bound to that thread's Looper, so this must run on a
     * thread that has one, normally the UI thread. Returns true for Si and false for No.
     */
    public boolean DialogDepo(Context pContext) {
        // The handler throws to break out of the nested Looper.loop() below
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                throw new RuntimeException();
            }
        });

        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialogo_depocliregula);

        TextView txtMensa = (TextView) customDialog.findViewById(R.id.tvMensa);
        TextView txtTitu = (TextView) customDialog.findViewById(R.id.tvTitu);

        TextView txtTexto1 = (TextView) customDialog.findViewById(R.id.textView1);
        TextView txtTexto2 = (TextView) customDialog.findViewById(R.id.textView2);

        EditText etCanDlg = (EditText) customDialog.findViewById(R.id.etCan);
        EditText etCanAntDlg = (EditText) customDialog.findViewById(R.id.etCanAnt);

				txtTexto1.setVisibility(View.GONE);
				txtTexto2.setVisibility(View.GONE);
				etCanDlg.setVisibility(View.GONE);
				etCanAntDlg.setVisibility(View.GONE);

        RadioGroup rg1 = (RadioGroup) customDialog.findViewById(R.id.radioGroup1);
        RadioButton rb1 = (RadioButton) customDialog.findViewById(R.id.rb1);
        RadioButton rb2 = (RadioButton) customDialog.findViewById(R.id.rb2);

				txtTitu.setText("Articulo envase");
				txtMensa.setText("\u00bfDep\u00f3sito?");

            // The initial choice reflects pcExclusivo: "1" checks rb2, anything else checks rb1.
            if (pcExclusivo.trim().equals("1")) {
            rb2.setChecked(true);
            rb1.setChecked(false);
        } else {
            rb2.setChecked(false);
            rb1.setChecked(true);
        }

        Button btn_No = (Button) customDialog.findViewById(R.id.btNo);
        btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plResul = false;
                    // This message is handled inside the nested loop below. Its exception ends
                    // that loop, and the dialog is dismissed once the click handler returns.
                    handler.sendMessage(handler.obtainMessage());
                    customDialog.dismiss();
                }
        });

        Button btn_Si = (Button) customDialog.findViewById(R.id.btSi);
        btn_Si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plResul = true;
                // pcExclusivo changes only on Si, with rb2 giving "1" and rb1 giving "0". On No it
                // keeps the value that chose the initial button.
                if (rb2.isChecked()) {
                    pcExclusivo = "1";
                } else {
                    pcExclusivo = "0";
                }
                handler.sendMessage(handler.obtainMessage());
                customDialog.dismiss();
            }
        });

        customDialog.show();
        // Blocks here until one of the buttons answers
        try {
            Looper.loop();
        } catch (RuntimeException e2) {
        }
        return plResul;
    }

    /**
     * db must be set before this runs.
     */
    private void CargaGestores() {
        gestorArt = new GestorArt(db);
        gestorCli = new GestorCliente(db);
    }

    /**
     * Rebuilds the tare from the container counts typed for each packaging level, then shows the
     * tare and a net of etCanTot minus tare. When etTara is focusable and not GONE, computed tares
     * are only added if plCambioCan is true.
     */
    private void fxTar(boolean plCambioCan) {
        try {
            float ldTara = 0;
            float ldUtil = 0;
            float ldResu = 0;
            int liUtil = 0;

            int liCal=0;
            if (etTara.isFocusable() && etTara.getVisibility()!= View.GONE) {
                liCal = 1;
            }

            // Only levels with a non-empty code count. The number typed is turned into containers
            // by dividing by units per container and rounding up.
            if (!oArticulo.getEAlm().trim().equals("")) {
                liUtil = 0;
                EditText tmp;
                tmp=etAlm;
                if (MdShared.isNumerico(tmp.getText().toString().trim(), 0)) {
                    liUtil = Integer.parseInt(tmp.getText().toString().trim());
                }
                if (liUtil != 0) {
                    float ldCanEAlm = oArticulo.getCanEAlm();
                    if (ldCanEAlm == 0) {
                        ldCanEAlm = 1;
                    }
                    if (ldCanEAlm == 1) {
                    } else {
                        // Rounds up: 7 typed with 3 per container gives 2 + 1 = 3 containers,
                        // while 6 gives exactly 2. A units-per-container of 0 is treated as 1.
                        if (liUtil % ldCanEAlm == 0) {
                            liUtil = (int) (liUtil / ldCanEAlm);
                        } else {
                            liUtil = (int) (liUtil / ldCanEAlm) + 1;
                        }
                    }
                    if (liUtil != 0) {
                        ldUtil = (liUtil);
                        if (liCal == 0 || (liCal == 1 && plCambioCan)) {
                            ldTara = ldTara + MdShared.Redondea(ldUtil * oArticulo.getEnvAlmTar(), piDeciCan);
                        }
                    } else {
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), piDeciCan)) {
                            ldTara = StringTofloat(etTara.getText().toString().trim());
                        }
                    }
                }
            }

            if (!oArticulo.getEBas().trim().equals("")) {
                liUtil = 0;
                EditText tmp;
                tmp=etBas;
                if (MdShared.isNumerico(tmp.getText().toString().trim(), 0)) {
                    liUtil = Integer.parseInt(tmp.getText().toString().trim());
                }
                if (liUtil != 0) {
                    float ldCanEBas = oArticulo.getCanEBas();
                    if (ldCanEBas == 0) {
                        ldCanEBas = 1;
                    }
                    if (ldCanEBas == 1) {
                    } else {
                        if (liUtil % ldCanEBas == 0) {
                            liUtil = (int) (liUtil / ldCanEBas);
                        } else {
                            liUtil = (int) (liUtil / ldCanEBas) + 1;
                        }
                    }
                    if (liUtil != 0) {
                        ldUtil = liUtil;
                        if (liCal == 0 || (liCal == 1 && plCambioCan)) {
                            ldTara = ldTara + MdShared.Redondea(ldUtil * oArticulo.getEnvBasTar(), piDeciCan);
                        }
                    } else {
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), piDeciCan)) {
                            ldTara = StringTofloat(etTara.getText().toString().trim());
                        } else {
                            ldTara = 0;
                        }
                    }
                }
            }

            if (!oArticulo.getELog().trim().equals("")) {
                liUtil = 0;
                EditText tmp;
                tmp=etLog;
                if (MdShared.isNumerico(tmp.getText().toString().trim(), 0)) {
                    liUtil = Integer.parseInt(tmp.getText().toString().trim());
                }
                if (liUtil != 0) {
                    float ldCanELog = oArticulo.getCanELog();
                    if (ldCanELog == 0) {
                        ldCanELog = 1;
                    }
                    if (ldCanELog == 1) {
                    } else {
                        if (liUtil % ldCanELog == 0) {
                            liUtil = (int) (liUtil / ldCanELog);
                        } else {
                            liUtil = (int) (liUtil / ldCanELog) + 1;
                        }
                    }
                    if (liUtil != 0) {
                        ldUtil = liUtil;
                        if (liCal == 0 || (liCal == 1 && plCambioCan)) {
                            ldTara = ldTara + MdShared.Redondea(ldUtil * oArticulo.getEnvLogTar(), piDeciCan);
                        }
                    } else {
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), piDeciCan)) {
                            ldTara = StringTofloat(etTara.getText().toString().trim());
                        } else {
                            ldTara = 0;
                        }
                    }
                }
            }

            if (!oArticulo.getECom().trim().equals("")) {
                liUtil = 0;
                EditText tmp;
                tmp=etCom;
                if (MdShared.isNumerico(tmp.getText().toString().trim(), 0)) {
                    liUtil = Integer.parseInt(tmp.getText().toString().trim());
                }
                if (liUtil != 0) {
                    float ldCanECom = oArticulo.getCanECom();
                    if (ldCanECom == 0) {
                        ldCanECom = 1;
                    }
                    if (ldCanECom == 1) {
                    } else {
                        if (liUtil % ldCanECom == 0) {
                            liUtil = (int) (liUtil / ldCanECom);
                        } else {
                            liUtil = (int) (liUtil / ldCanECom) + 1;
                        }
                    }
                    if (liUtil != 0) {
                        ldUtil = liUtil ;
                        if (liCal == 0 || (liCal == 1 && plCambioCan)) {
                            ldTara = ldTara + MdShared.Redondea(ldUtil * oArticulo.getEnvComTar(), piDeciCan);
                        }
                    } else {
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), piDeciCan)) {
                            ldTara = StringTofloat(etTara.getText().toString().trim());
                        } else {
                            ldTara = 0;
                        }
                    }
                }
            }

            if (!oArticulo.getECsm().trim().equals("")) {
                liUtil = 0;
                // This level counts etUnd. In weight mode the text is read as a whole number.
                // Otherwise it is read with piDeciCan decimals and cut to an int.
                if (plPeso) {
                    EditText tmp;
                    tmp=etUnd;
                    if (MdShared.isNumerico(tmp.getText().toString().trim(), 0)) {
                        liUtil = Integer.parseInt(tmp.getText().toString().trim());
                    }
                } else {
                    EditText tmp;
                    tmp=etUnd;
                    if (MdShared.isNumerico(tmp.getText().toString().trim(), piDeciCan)) {
                        liUtil= (int) StringTofloat(tmp.getText().toString().trim());
                    }
                }

                if (liUtil != 0) {
                    float ldCanECSm = oArticulo.getCanECSm();
                    if (ldCanECSm == 0) {
                        ldCanECSm = 1;
                    }
                    if (ldCanECSm == 1) {
                    } else {
                        if (liUtil % ldCanECSm == 0) {
                            liUtil = (int) (liUtil / ldCanECSm);
                        } else {
                            liUtil = (int) (liUtil / ldCanECSm) + 1;
                        }
                    }
                    if (liUtil != 0) {
                        ldUtil = liUtil ;
                        if (liCal == 0 || (liCal == 1 && plCambioCan)) {
                            ldTara = ldTara + MdShared.Redondea(ldUtil * oArticulo.getEnvCsmTar(), piDeciCan);
                        }
                    } else {
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), piDeciCan)) {
                            ldTara = StringTofloat(etTara.getText().toString().trim());
                        } else {
                            ldTara = 0;
                        }
                    }
                }
            }

            EditText tmp;
            float ldPeso = 0;

            if (!oArticulo.getEPes().trim().equals("")) {
                tmp=etCanTot;
                if (MdShared.isNumerico(tmp.getText().toString().trim(), piDeciCan)) {
                    ldPeso = StringTofloat(tmp.getText().toString().trim());
                }
                // Reset first so a failed fxEnvaPeso call leaves no count from an earlier run.
                // Weight containers are sized on the weight left after the tares summed above, so
                // this step must stay after them. liUtil has no effect here, because type "B"
                // restarts the count at 0.
                piResultado = 0;
                ldResu = fxEnvaPeso("B", oArticulo.getEnvPesTar(), oArticulo.getCanEPes(), ldPeso - ldTara, liUtil);
                // piResultado holds the number of weight containers found
                if (piResultado != 0) {
                    if (liCal == 0 || (liCal == 1 && plCambioCan)) {
                        ldTara = ldTara + ldResu;
                    } else {
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), piDeciCan)) {
                            ldTara = StringTofloat(etTara.getText().toString().trim());
                        } else {
                            ldTara = 0;
                        }
                    }
                }
            }
            tmp=etCanTot;
            ldUtil = 0;
            if (MdShared.isNumerico(tmp.getText().toString().trim(), piDeciCan)) {
                ldUtil = StringTofloat(tmp.getText().toString().trim());
            }
            // Net may be negative when the tare exceeds the total weight.
            ldUtil = ldUtil - ldTara;
            etTara.setText(fFormataVer(ldTara, piDeciCan));
            etNeto.setText(fFormataVer(ldUtil, piDeciCan));
        } catch (Exception e) {
            Toast.makeText(getActivity(), "fxTar() " + e.getMessage(), 1).show();
        }
    }
    /**
     * Works out how many weight-based containers a gross weight needs and returns their total
     * tare. The count goes into the field piResultado, not the return value. The parameter of the
     * same name only seeds the count for types other than "B". If an exception occurs, the field
     * keeps its previous value and the return is 0.
     */
    private float fxEnvaPeso(String pcTipo, float pdTara, float pdCanEPes, float pdPeso,  int piResultado) {
        float ldEnvasesPeso = 0.0f;
        int liNumEnv = piResultado;

        try {
            if (pcTipo.trim().equals("B")) {
                liNumEnv=0;
                // A weight of zero or less gives no containers and no tare.
                if (pdPeso > 0) {
                    if (pdPeso >= pdTara) {
                        // Each container holds its own tare plus pdCanEPes of product, so the
                        // count is the smallest n with n*(pdTara + pdCanEPes) >= pdPeso. Example:
                        // tare 0.5, capacity 10 and weight 25 give sums of 10.5, 21 and 31.5, so n
                        // = 3 and the tare is 1.5.
                        float ldSumar=(pdTara + pdCanEPes);
                        float ldSuma=ldSumar;
                        liNumEnv=1;
                        // A container of no tare and no capacity counts once.
                        while (ldSumar > 0 && ldSuma < pdPeso) {
                            liNumEnv=liNumEnv + 1;
                            ldSuma=liNumEnv * ldSumar;
                        }
                        ldEnvasesPeso=liNumEnv * pdTara;
                    } else {
                        // A weight below one container's tare is treated as all tare, in one
                        // container.
                        ldEnvasesPeso=pdPeso;
                        liNumEnv=1;
                    }
                }
            }

            if (pcTipo.trim().equals("N")) {
                if (pdCanEPes > 0) {
                // Rounds the quotient away from zero, because the int cast truncates toward zero:
                // 2.5 gives 3 and -2.5 gives -3. If pdCanEPes is not positive, the count stays at
                // the passed value and the tare stays at 0.
                float ldInt=(pdPeso / pdCanEPes);
                liNumEnv= (int)ldInt;
                if (ldInt != liNumEnv) {
                    if (ldInt > liNumEnv) {
                        liNumEnv=liNumEnv + 1;
                    } else {
                        liNumEnv=liNumEnv - 1;
                    }
                }
                ldEnvasesPeso=liNumEnv * pdTara;
                }
            }
            this.piResultado=liNumEnv;

        } catch (Exception e) {
            Toast.makeText(getActivity(), "fxEnvaPeso() " + e.getMessage(), 1).show();
        }
        return ldEnvasesPeso;
    }


    /**
     * Resets and rebuilds the quantity entry screen from oArticulo. Any exception, for example a
     * null getter result, is caught and shown as a Toast naming this method, so the screen can be
     * left half configured.
     */
    private void fxAgru() {
        // These reset to known values on every call, so nothing from a previous article carries
        // over.
        pdTamU = 0;
        pdTamC = 0;
        plPeso = false;
        try {
            if (oArticulo.getTipArt().trim().equals("2")) plPeso = true;
            etCan.setText(fFormataVer(0, piDeciCan));
            etUnd.setText(fFormataVer(0, piDeciCan));
            etAlm.setText(fFormataVer(0, 0));
            etBas.setText(fFormataVer(0, 0));
            etLog.setText(fFormataVer(0, 0));
            etCom.setText(fFormataVer(0, 0));
            if (oArticulo.getUndComF().trim().equals("1")) { //unidad de compra fija
                plUComFija = true;
            } else {
                plUComFija = false;
            }

            if (plPeso) {
                etUnd.setText(fFormataVer(0, 0));
                // 0x00000002 is InputType.TYPE_CLASS_NUMBER with no decimal flag, so weighed
                // articles take a whole number of units, matching the 0-decimal text set just
                // above.
                etUnd.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            etCanTot.setText(fFormataVer(0, piDeciCan));

            etTara.setText(fFormataVer(0, piDeciCan));
            etNeto.setText(fFormataVer(0, piDeciCan));

            etCan.setVisibility(View.VISIBLE);
            etUnd.setVisibility(View.VISIBLE);

            //1. TAG LOTE
            lblNomLote.setVisibility(View.GONE);
            etLote.setVisibility(View.GONE);
            btnTRZ.setVisibility(View.GONE);
            // The lot input appears only when both trazabilidad flags are "1" and the document is
            // not "Pedido".
            if (pcTipoTRZ.trim().equals("1") && oArticulo.getTrz().trim().equals("1")  //Si pide Tag y trazabilidad
                    && !pcDocDoc.trim().equals("Pedido")
            ) {
                    lblNomLote.setVisibility(View.VISIBLE);
                    etLote.setVisibility(View.VISIBLE);
                    btnTRZ.setVisibility(View.VISIBLE);
                    // Only the button is hidden here. The lot label and field stay visible unless
                    // pcModi is "1" or the licence is "CHM".
                    if (!pcModi.trim().equals("1") && !pcShLicencia.trim().equals("CHM")) { //Si no puede modificar TRZ lo desactiva
                        btnTRZ.setEnabled(false);
                        btnTRZ.setVisibility(View.GONE);
                    }
            }

            //3. Configuración del control jerárquico (Alm/bas/log/com/und/piezas)
            if (plPeso) {
                lyPeso.setVisibility(View.VISIBLE); lyBorde.setVisibility(View.VISIBLE); lyBorde1.setVisibility(View.VISIBLE); lblCanTot.setVisibility(View.VISIBLE);
                btnResPes.setVisibility(View.VISIBLE);
                etCanTot.setVisibility(View.VISIBLE);
                etCanTot.setFocusable(false);
                etCanTot.setEnabled(false);
                etCan.setFocusable(false);
                etCan.setEnabled(false);

                if (oArticulo.getGEsUnd().trim().equals("1")) { //El artículo se gestiona por unidades
                    etUnd.setVisibility(View.VISIBLE);
                    etUnd.setEnabled(true);
                    etUnd.setFocusableInTouchMode(true);
                    etUnd.setFocusable(true);
                } else {
                    etUnd.setVisibility(View.GONE);
                }

                // For "Pedido" the weight panel, tara and neto are hidden even though they were
                // shown above, while the total stays visible and read-only.
                if (pcDocDoc.trim().equals("Pedido")) {

                    lyPeso.setVisibility(View.GONE); lyBorde.setVisibility(View.VISIBLE); lyBorde1.setVisibility(View.VISIBLE); lblCanTot.setVisibility(View.VISIBLE);
                    btnResPes.setVisibility(View.VISIBLE);
                    etCanTot.setVisibility(View.VISIBLE);
                    etTara.setVisibility(View.GONE);
                    lblTara.setVisibility(View.GONE);
                    etNeto.setVisibility(View.GONE);
                    lblNeto.setVisibility(View.GONE);
                    etCanTot.setEnabled(false);
                } else {
                    // && binds tighter than ||, so this is true when all six envase codes are
                    // blank, or when any one of them is "-1"; either case counts as nothing
                    // packaged.
                    if (oArticulo.getEAlm().trim().equals("") && oArticulo.getEBas().trim().equals("")
                            && oArticulo.getELog().trim().equals("") && oArticulo.getECom().trim().equals("")
                            && oArticulo.getECsm().trim().equals("") && oArticulo.getEPes().trim().equals("")
                            || oArticulo.getEAlm().trim().equals("-1") || oArticulo.getEBas().trim().equals("-1")
                            || oArticulo.getELog().trim().equals("-1") || oArticulo.getECom().trim().equals("-1")
                            || oArticulo.getECsm().trim().equals("-1") || oArticulo.getEPes().trim().equals("-1")
                    ) {//No tiene nada envasado
                        lblCanTot.setText(fxLabCan(oArticulo.getMed(), true));
                        etTara.setVisibility(View.GONE);
                        lblTara.setVisibility(View.GONE);
                        etNeto.setVisibility(View.GONE);
                        lblNeto.setVisibility(View.GONE);

                        etTara.setFocusableInTouchMode(false);
                        etTara.setFocusable(false);
                        etTara.setEnabled(false);
                    } else {
                        lblCanTot.setText("BRUTO");
                        etTara.setVisibility(View.VISIBLE);
                        lblTara.setVisibility(View.VISIBLE);
                        etNeto.setVisibility(View.VISIBLE);
                        lblNeto.setVisibility(View.VISIBLE);
                        //Verificar si hay algo tarable envasado.
                        if (oArticulo.getEnvAlmTav().trim().equals("1")
                                || oArticulo.getEnvBasTav().trim().equals("1")
                                || oArticulo.getEnvLogTav().trim().equals("1")
                                || oArticulo.getEnvComTav().trim().equals("1")
                                || oArticulo.getEnvCsmTav().trim().equals("1")
                                || oArticulo.getEnvPesTav().trim().equals("1")
                        ) {
                            etTara.setFocusableInTouchMode(true);
                            etTara.setFocusable(true);
                            etTara.setEnabled(true);
                        } else {
                            etTara.setFocusableInTouchMode(false);
                            etTara.setFocusable(false);
                            etTara.setEnabled(false);
                        }
                    }
                }
            }

            //verificar si las cantidades llevan multiplicador
            if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                etCan.setFocusableInTouchMode(true);
                etCan.setFocusable(true);
                etCan.setEnabled(true);
            } else {
                etCan.setFocusable(false);
                etCan.setEnabled(false);
            }

            if (oArticulo.getMult() != 1) {
                lblUnd.setText("x " + fFormataVer(oArticulo.getMult(), piDeciCan));
            } else {
                lblUnd.setText("");
            }

            // Non-weighed articles always get an editable unit field, whatever the earlier steps
            // did to it.
            if (!plPeso) {
                etUnd.setVisibility(View.VISIBLE);
                etUnd.setEnabled(true);
                etUnd.setFocusableInTouchMode(true);
                etUnd.setFocusable(true);
                lblUnd.setVisibility(View.VISIBLE);
                lblNomUnd.setVisibility(View.VISIBLE);
                lblNomUnd.setText(NombreAgru(7));
            }

            ///// Actualización de textos de la pantalla

            //a a partir de Unidad de compra
            if (oArticulo.getUndCom() != 0) {
                etCom.setVisibility(View.VISIBLE);
                etCom.setText("0");
                lblNomCom.setVisibility(View.VISIBLE);
                lblNomCom.setText(NombreAgru(6));
                if (plPeso && oArticulo.getGEsUnd().equals("0")) { //El artículo se trata por  kg y no por unidades
                    lblCom.setVisibility(View.GONE);
                } else {
                    lblCom.setVisibility(View.VISIBLE);
                    lblCom.setText("x " + fFormataVer(oArticulo.getUndCom(), 0).trim());
                }

                //b
                if (oArticulo.getUndLog() != 0) {
                    etLog.setVisibility(View.VISIBLE);
                    etLog.setText("0");
                    lblLog.setVisibility(View.VISIBLE);
                    lblLog.setText("x " + fFormataVer(oArticulo.getUndLog(), 0).trim());
                    lblNomLog.setVisibility(View.VISIBLE);
                    lblNomLog.setText(NombreAgru(5));

                    //c
                    if (oArticulo.getUndAlm() != 0) {
                        etAlm.setVisibility(View.VISIBLE);
                        etAlm.setText("0");
                        lblAlm.setVisibility(View.VISIBLE);
                        lblAlm.setText("x " + fFormataVer(oArticulo.getUndAlm(), 0).trim());
                        lblNomAlm.setVisibility(View.VISIBLE);
                        lblNomAlm.setText(NombreAgru(3));


                        //d
                        if (oArticulo.getLogBase() != 0) {
                            etBas.setVisibility(View.VISIBLE);
                            etBas.setText("0");
                            // When a base level exists, lblAlm is rewritten with getAlmBase(),
                            // replacing the getUndAlm() multiplier set a few lines above.
                            lblAlm.setVisibility(View.VISIBLE);
                            lblAlm.setText("x " + fFormataVer(oArticulo.getAlmBase(), 0).trim());
                            lblBas.setVisibility(View.VISIBLE);
                            lblBas.setText("x " + fFormataVer(oArticulo.getLogBase(), 0).trim());
                            lblNomBas.setVisibility(View.VISIBLE);
                            lblNomBas.setText(NombreAgru(4));
                        }//Base
                    }//unidades de Almacen
                }//Unidades Log
            }//Unidades Compra

            //CANTIDADES Y TAMAÑOS
            fxTamC(oArticulo.getTipArt(), oArticulo.getSumTam(), oArticulo.getMult(), oArticulo.getUndCsm());

            if (pdTamC == 1) {
                lblCan.setVisibility(View.VISIBLE);
                lblCan.setText(fxLabCan(oArticulo.getMed(), true));
            } else {
                lblCan.setText("");
            }
            lblNomCan.setVisibility(View.VISIBLE);
            lblNomCan.setText(NombreAgru(8));
            // Names are chosen only after all visibility is settled. A hidden level gets a fixed
            // default text, so it never shows a stale name.
            if (lblNomAlm.getVisibility() == View.VISIBLE) lblNomAlm.setText(NombreAgru(3));
            else lblNomAlm.setText("Und.Alm");
            if (lblNomBas.getVisibility() == View.VISIBLE) lblNomBas.setText(NombreAgru(4));
            else lblNomBas.setText("Und.Bas");
            if (lblNomLog.getVisibility() == View.VISIBLE) lblNomLog.setText(NombreAgru(5));
            else lblNomLog.setText("Und.Log");
            if (lblNomCom.getVisibility() == View.VISIBLE) lblNomCom.setText(NombreAgru(6));
            else lblNomCom.setText("Und.Com");
            // A visible etUnd forces its name label visible first, so the check on the next line
            // picks the group name.
            if (etUnd.getVisibility() == View.VISIBLE) lblNomUnd.setVisibility(View.VISIBLE);
            if (lblNomUnd.getVisibility() == View.VISIBLE) lblNomUnd.setText(NombreAgru(7));
            else lblNomUnd.setText("Und.Csm");
            // For weighed articles a hidden unit label reads "Unidades" instead of "Und.Csm".
            if (plPeso) {
                if (lblNomUnd.getVisibility() == View.VISIBLE) lblNomUnd.setText(NombreAgru(7));
                else lblNomUnd.setText("Unidades");
            }
            // This keeps two labels from both reading "Unidades"; the unit label is renamed
            // "Cantidad".
            if (lblNomUnd.getText().toString().equals("Unidades") && lblNomCan.getText().toString().equals("Unidades"))
                lblNomUnd.setText("Cantidad");
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "fxAgru() " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Recomputes the quantity chain from the highest visible field that holds a non-zero number.
     * It then updates the size label, the motive spinner and the lot widgets, and snapshots the
     * field texts. With pVivo false no quantity field is written, but the A/I calls and the
     * visibility logic still run, and ldCanTam is still worked out for the label. Any exception,
     * including a short pcGenFun, pcUsuVAR or getVarios string, ends the pass with a toast and
     * leaves the fields already written as they are.
     */
    private void fxCan(boolean pVivo) {
        float ldCanTam = 0;
        try {
            // Type "2" articles get the A call on Can before anything else.
            if (oArticulo.getTipArt().trim().equals("2")) {
                fxCanA("Can");
            }
            fxCanA("Bas");
            fxCanA("Log");
            if (plUComFija == false) {
                fxCanA("Com");
                fxCanA("Und");
            } else {
                fxCanA("Und");
                fxCanI("Com");
                if (pVivo) {
                    etCom.setText("0");
                }
            }
            // The source priority is Alm, then Bas, Log, Com and Und; the first visible field with
            // a non-zero number drives every field below it. Non-numeric text counts as 0, so it
            // falls through to the next level.
            if (etAlm.getVisibility() == View.VISIBLE) {
                float ldAlm;
                if (MdShared.isNumerico(etAlm.getText().toString().trim(), 0)) {
                    ldAlm = StringTofloat(etAlm.getText().toString());
                } else {
                    ldAlm = 0;
                }
                if (ldAlm != 0) {
                    // Worked chain with Bas visible: Alm 2, AlmBase 3, LogBase 4, UndLog 5, UndCom
                    // 6 and Mult 1 give Bas 6, Log 24, Com 120, Und 720 and Can 720. With Bas
                    // hidden, Log comes straight from Alm × UndAlm.
                    float ldLog = ldAlm * oArticulo.getUndAlm();
                    if (etBas.getVisibility() == View.VISIBLE) {
                        float ldBas = ldAlm * oArticulo.getAlmBase();
                        fxCanI("Bas");
                        if (pVivo) {
                            etBas.setText(fFormataVer(ldBas, 0));
                        }
                        // Replaces the direct Alm × UndAlm value whenever Bas is visible.
                        ldLog = ldBas * oArticulo.getLogBase();
                    }
                    if (pVivo) {
                        // Bas, Log and Com are written with 0 decimals; Und and Can use piDeciCan.
                        etLog.setText(fFormataVer(ldLog, 0));
                    }
                    fxCanI("Log");
                    float ldComEnt = ldLog * oArticulo.getUndLog();
                    if (pVivo) {
                        etCom.setText(fFormataVer(ldComEnt, 0));
                    }
                    fxCanI("Com");
                    float ldUnd = ldComEnt * oArticulo.getUndCom();
                    // For weight articles Mult is not applied. Only when GEsUnd is "1" is Und set
                    // to a whole piece count. If PesAprox is also non-zero, Can = pieces ×
                    // PesAprox rounded to piDeciCan, e.g. 7 pieces × 1.25 = 8.75 with two
                    // decimals. Otherwise Can is left untouched and ldCanTam stays 0.
                    if (plPeso == true) {
                        if (oArticulo.getGEsUnd().trim().equals("1")) {
                            int ldPeso = (int) Redondear(ldUnd, 0);
                            if (pVivo) {
                                etUnd.setText(fFormataVer(ldPeso, 0));
                            }
                            if (oArticulo.getPesAprox() != 0) {
                                ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                if (pVivo) {
                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                }
                            }
                        }
                    } else {
                        if (pVivo) {
                            etUnd.setText(fFormataVer(ldUnd, piDeciCan));
                        }
                        fxCanI("Und");
                        ldCanTam = ldUnd * oArticulo.getMult();
                        if (pVivo) {
                            etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                            if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                fxCanI("Can");
                            }
                        }
                    }

                } else {
                    // Alm is zero, so the chain falls through to Bas and, if that is zero too, to
                    // Log and Com.
                    if (etBas.getVisibility() == View.VISIBLE) {
                        fxCanA("Bas");
                        float ldBas;
                        if (MdShared.isNumerico(etBas.getText().toString().trim(), 0)) {
                            ldBas = StringTofloat(etBas.getText().toString());
                        } else {
                            ldBas = 0;
                        }
                        if (ldBas == 0) {
                            fxCanA("Log");
                            float ldLog;
                            if (MdShared.isNumerico(etLog.getText().toString().trim(), 0)) {
                                ldLog = StringTofloat(etLog.getText().toString().trim());
                            } else {
                                ldLog = 0;
                            }
                            if (ldLog == 0) {
                                if (plUComFija == false) {
                                    fxCanA("Com");
                                } else {
                                    fxCanA("Und");
                                    fxCanI("Com");
                                }
                                float ldComEnt;
                                if (MdShared.isNumerico(etCom.getText().toString().trim(), 0)) {
                                    ldComEnt = StringTofloat(etCom.getText().toString().trim());
                                } else {
                                    ldComEnt = 0;
                                }
                                // With plUComFija the Com value is ignored even when non-zero, and
                                // the chain starts at Und.
                                if (ldComEnt == 0 || plUComFija == true) {
                                    if (plPeso == true) {
                                        if (oArticulo.getGEsUnd().trim().equals("1")) {
                                            if (oArticulo.getPesAprox() != 0) {
                                                // The piece count is taken as typed in Und;
                                                // non-numeric text gives 0 pieces and so Can 0.
                                                int ldPeso = MdShared.isNumerico(etUnd.getText().toString().trim(), 0) ? Integer.parseInt(etUnd.getText().toString().trim()) : 0;
                                                ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                                if (pVivo) {
                                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                                }
                                            }
                                        }
                                    } else {
                                        fxCanA("Und");
                                        float ldUnd;
                                        if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan)) {
                                            ldUnd = StringTofloat(etUnd.getText().toString().trim());
                                        } else {
                                            ldUnd = 0;
                                        }
                                        ldCanTam = ldUnd * oArticulo.getMult();
                                        if (pVivo) {
                                            etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                                if (ldUnd == 0) {
                                                    fxCanA("Can");
                                                } else {
                                                    fxCanI("Can");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Com was typed directly: Und = Com × UndCom, e.g. 3 × 12 =
                                    // 36, then Can = 36 × Mult.
                                    ldComEnt = ldComEnt * oArticulo.getUndCom();
                                    if (plPeso == true) {
                                        if (oArticulo.getGEsUnd().trim().equals("1")) {
                                            int ldPeso = (int) Redondear(ldComEnt, 0);
                                            if (pVivo) {
                                                etUnd.setText(fFormataVer(ldPeso, 0));
                                            }
                                            if (oArticulo.getPesAprox() != 0) {
                                                ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                                if (pVivo) {
                                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                                }
                                            }
                                        }
                                    } else {
                                        if (pVivo) {
                                            etUnd.setText(fFormataVer(ldComEnt, piDeciCan));
                                        }
                                        fxCanI("Und");
                                        ldCanTam = ldComEnt * oArticulo.getMult();
                                        if (pVivo) {
                                            etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                                if (ldComEnt == 0) {
                                                    fxCanA("Can");
                                                } else {
                                                    fxCanI("Can");
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                float ldComEnt = ldLog * oArticulo.getUndLog();
                                if (pVivo) {
                                    etCom.setText(fFormataVer(ldComEnt, 0));
                                }
                                fxCanI("Com");
                                float ldUnd = ldComEnt * oArticulo.getUndCom();
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        int ldPeso = (int) Redondear(ldUnd, 0);
                                        if (pVivo) {
                                            etUnd.setText(fFormataVer(ldPeso, 0));
                                        }
                                        if (oArticulo.getPesAprox() != 0) {
                                            ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                            if (pVivo) {
                                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            }
                                        }
                                    }
                                } else {
                                    if (pVivo) {
                                        etUnd.setText(fFormataVer(ldUnd, piDeciCan));
                                    }
                                    fxCanI("Und");
                                    ldCanTam = ldUnd * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            if (ldUnd == 0) {
                                                fxCanA("Can");
                                            } else {
                                                fxCanI("Can");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            float ldLog = ldBas * oArticulo.getLogBase();
                            if (pVivo) {
                                etLog.setText(fFormataVer(ldLog, 0));
                            }
                            fxCanI("Log");
                            float ldComEnt = ldLog * oArticulo.getUndLog();
                            if (pVivo) {
                                etCom.setText(fFormataVer(ldComEnt, 0));
                            }
                            fxCanI("Com");
                            float ldUnd = ldComEnt * oArticulo.getUndCom();
                            if (plPeso == true) {
                                if (oArticulo.getGEsUnd().trim().equals("1")) {
                                    int ldPeso = (int) Redondear(ldUnd, 0);
                                    if (pVivo) {
                                        etUnd.setText(fFormataVer(ldPeso, 0));
                                    }
                                    if (oArticulo.getPesAprox() != 0) {
                                        ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                        if (pVivo) {
                                            etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        }
                                    }
                                }
                            } else {
                                if (pVivo) {
                                    etUnd.setText(fFormataVer(ldUnd, piDeciCan));
                                }
                                fxCanI("Und");
                                ldCanTam = ldUnd * oArticulo.getMult();
                                if (pVivo) {
                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                    if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                        if (ldUnd == 0) {
                                            fxCanA("Can");
                                        } else {
                                            fxCanI("Can");
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        fxCanA("Log");
                        float ldLog;
                        if (MdShared.isNumerico(etLog.getText().toString().trim(), 0)) {
                            ldLog = StringTofloat(etLog.getText().toString().trim());
                        } else {
                            ldLog = 0;
                        }
                        if (ldLog == 0) {
                            if (plUComFija == false) {
                                fxCanA("Com");
                            } else {
                                fxCanA("Und");
                                fxCanI("Com");
                            }
                            float ldComEnt;
                            if (MdShared.isNumerico(etCom.getText().toString().trim(), 0)) {
                                ldComEnt = StringTofloat(etCom.getText().toString().trim());
                            } else {
                                ldComEnt = 0;
                            }
                            if (ldComEnt == 0 || plUComFija == true) {
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        if (oArticulo.getPesAprox() != 0) {
                                            int ldPeso = MdShared.isNumerico(etUnd.getText().toString().trim(), 0) ? Integer.parseInt(etUnd.getText().toString().trim()) : 0;
                                            ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                            if (pVivo) {
                                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            }
                                        }
                                    }
                                } else {
                                    fxCanA("Und");
                                    float ldUnd;
                                    if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan)) {
                                        // In this branch a comma decimal separator is turned into
                                        // a point before parsing.
                                        ldUnd = StringTofloat(etUnd.getText().toString().trim().replace(",", "."));
                                    } else {
                                        ldUnd = 0;
                                    }
                                    ldCanTam = ldUnd * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            if (ldUnd == 0) {
                                                fxCanA("Can");
                                            } else {
                                                fxCanI("Can");
                                            }
                                        }
                                    }
                                }
                            } else {
                                ldComEnt = ldComEnt * oArticulo.getUndCom();
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        int ldPeso = (int) Redondear(ldComEnt, 0);
                                        if (pVivo) {
                                            etUnd.setText(fFormataVer(ldPeso, 0));
                                        }
                                        if (oArticulo.getPesAprox() != 0) {
                                            ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                            if (pVivo) {
                                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            }
                                        }
                                    }
                                } else {
                                    if (pVivo) {
                                        etUnd.setText(fFormataVer(ldComEnt, piDeciCan));
                                    }
                                    fxCanI("Und");
                                    ldCanTam = ldComEnt * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            if (ldComEnt == 0) {
                                                fxCanA("Can");
                                            } else {
                                                fxCanI("Can");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            float ldComEnt = ldLog * oArticulo.getUndLog();
                            if (pVivo) {
                                etCom.setText(fFormataVer(ldComEnt, 0));
                            }
                            fxCanI("Com");
                            float ldUnd = ldComEnt * oArticulo.getUndCom();
                            if (plPeso == true) {
                                if (oArticulo.getGEsUnd().trim().equals("1")) {
                                    int ldPeso = (int) Redondear(ldUnd, 0);
                                    if (pVivo) {
                                        etUnd.setText(fFormataVer(ldPeso, 0));
                                    }
                                    if (oArticulo.getPesAprox() != 0) {
                                        ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                        if (pVivo) {
                                            etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        }
                                    }
                                }
                            } else {
                                if (pVivo) {
                                    etUnd.setText(fFormataVer(ldUnd, piDeciCan));
                                }
                                fxCanI("Und");
                                ldCanTam = ldUnd * oArticulo.getMult();
                                if (pVivo) {
                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                    if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                        if (ldUnd == 0) {
                                            fxCanA("Can");
                                        } else {
                                            fxCanI("Can");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // With no Alm field, the chain starts at Log, then Com, then Und.
                if (etLog.getVisibility() == View.VISIBLE) {
                    float ldLog;
                    if (MdShared.isNumerico(etLog.getText().toString().trim(), 0)) {
                        ldLog = StringTofloat(etLog.getText().toString().trim());
                    } else {
                        ldLog = 0;
                    }
                    if (ldLog != 0) {
                        float ldComEnt = ldLog * oArticulo.getUndLog();
                        if (pVivo) {
                            etCom.setText(fFormataVer(ldComEnt, 0));
                        }
                        fxCanI("Com");
                        float ldUnd = ldComEnt * oArticulo.getUndCom();
                        if (plPeso == true) {
                            if (oArticulo.getGEsUnd().trim().equals("1")) {
                                int ldPeso = (int) Redondear(ldUnd, 0);
                                if (pVivo) {
                                    etUnd.setText(fFormataVer(ldPeso, 0));
                                }
                                if (oArticulo.getPesAprox() != 0) {
                                    ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                    }
                                }
                            }
                        } else {
                            if (pVivo) {
                                etUnd.setText(fFormataVer(ldUnd, piDeciCan));
                            }
                            fxCanI("Und");
                            ldCanTam = ldUnd * oArticulo.getMult();
                            if (pVivo) {
                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                    fxCanI("Can");
                                }
                            }
                        }
                    } else {
                        if (plUComFija == false) {
                                fxCanA("Com");
                            } else {
                                fxCanA("Und");
                                fxCanI("Com");
                            }
                            float ldComEnt;
                            if (MdShared.isNumerico(etCom.getText().toString().trim(), 0)) {
                                ldComEnt = StringTofloat(etCom.getText().toString().trim());
                            } else {
                                ldComEnt = 0;
                            }
                            if (ldComEnt == 0 || plUComFija == true) {
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        if (oArticulo.getPesAprox() != 0) {
                                            int ldPeso = MdShared.isNumerico(etUnd.getText().toString().trim(), 0) ? Integer.parseInt(etUnd.getText().toString().trim()) : 0;
                                            if (oArticulo.getPesAprox() != 0) {
                                                ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                                if (pVivo) {
                                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    fxCanA("Und");
                                    float ldUnd;
                                    if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan)) {
                                        ldUnd = StringTofloat(etUnd.getText().toString().trim());
                                    } else {
                                        ldUnd = 0;
                                    }
                                    ldCanTam = ldUnd * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            if (ldUnd == 0) {
                                                fxCanA("Can");
                                            } else {
                                                fxCanI("Can");
                                            }
                                        }
                                    }
                                }
                            } else {
                                ldComEnt = ldComEnt * oArticulo.getUndCom();
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        int ldPeso = (int) Redondear(ldComEnt, 0);
                                        if (pVivo) {
                                            etUnd.setText(fFormataVer(ldPeso, 0));
                                        }
                                        if (oArticulo.getPesAprox() != 0) {
                                            ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                            if (pVivo) {
                                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            }
                                        }
                                    }
                                } else {
                                    if (pVivo) {
                                        etUnd.setText(fFormataVer(ldComEnt, piDeciCan));
                                    }
                                    fxCanI("Und");
                                    ldCanTam = ldComEnt * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            if (ldComEnt == 0) {
                                                fxCanA("Can");
                                            } else {
                                                fxCanI("Can");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                }else{
                        // Neither Alm nor Log is visible, so Com is the top source.
                        if (etCom.getVisibility() == View.VISIBLE) {
                            float ldComEnt;
                            if (MdShared.isNumerico(etCom.getText().toString().trim(), 0)) {
                                ldComEnt = StringTofloat(etCom.getText().toString().trim());
                            } else {
                                ldComEnt = 0;
                            }
                            if (ldComEnt != 0) {
                                float ldUnd = ldComEnt * oArticulo.getUndCom();
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        int ldPeso = (int) Redondear(ldUnd, 0);
                                        if (pVivo) {
                                            etUnd.setText(fFormataVer(ldPeso, 0));
                                        }
                                        if (oArticulo.getPesAprox() != 0) {
                                            ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                            if (pVivo) {
                                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            }
                                        }
                                    }
                                } else {
                                    if (pVivo) {
                                        etUnd.setText(fFormataVer(ldUnd, piDeciCan));
                                    }
                                    fxCanI("Und");
                                    ldCanTam = ldUnd * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            fxCanI("Can");
                                        }
                                    }
                                }
                            } else {
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        if (oArticulo.getPesAprox() != 0) {
                                            int ldPeso = MdShared.isNumerico(etUnd.getText().toString().trim(), 0) ? Integer.parseInt(etUnd.getText().toString().trim()) : 0;
                                            if (oArticulo.getPesAprox() != 0) {
                                                ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                                if (pVivo) {
                                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    fxCanA("Und");
                                    float ldUnd;
                                    if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan)) {
                                        ldUnd = StringTofloat(etUnd.getText().toString().trim());
                                    } else {
                                        ldUnd = 0;
                                    }
                                    ldCanTam = ldUnd * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            if (ldUnd == 0) {
                                                fxCanA("Can");
                                            } else {
                                                fxCanI("Can");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Only Und is left: Can = Und × Mult. On a non-live pass the Und text
                            // is not read, so ldCanTam is 0 and the size label is blanked.
                            fxCanA("Und");
                            if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan) && pVivo == true) {
                                ldCanTam = StringTofloat(etUnd.getText().toString().trim());
                            } else {
                                ldCanTam = 0;
                            }
                            ldCanTam = ldCanTam * oArticulo.getMult();
                            // Weight articles leave Can as it is in this branch.
                            if (pVivo == true && plPeso == false) {
                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                            }
                        }
                    }
                }

            // pdTamC is used right after this call. For example, Can 12 with pdTamC 0.5 shows "6"
            // followed by the unit label built from Med.
            fxTamC(oArticulo.getTipArt(), oArticulo.getSumTam(), oArticulo.getMult(), oArticulo.getUndCsm());
            String lcDesTam = "";
            // The label is blanked when the factor is 1 or the quantity is 0.
            if (pdTamC != 1 && ldCanTam != 0) {
                String lpcMed = oArticulo.getMed().trim();
                lcDesTam = fFormataVer(ldCanTam * pdTamC, piDeciCan).trim() + " " + fxLabCan(lpcMed, true);
            }
            lblCan.setText(lcDesTam);
            float ldDiCan = fxDiCan();
            // The motive spinner is needed for type "D" with a non-negative difference, or for
            // type "V" with a negative one.
            if ((this.pcTipoDocu.trim().equals("D") && ldDiCan >= 0) || (this.pcTipoDocu.trim().equals("V") && ldDiCan < 0)){
                    // Defaults are applied only when the spinner goes from hidden to shown, so a
                    // motive already picked survives later recalculations.
                    if (spmotivo.getVisibility() == View.GONE) {
                        spmotivo.setVisibility(View.VISIBLE);
                        // Character 32 of pcUsuVAR = "1" makes the price editable while a motive
                        // is required; the string must be at least 33 characters long.
                        if (pcUsuVAR.substring(32, 33).trim().equals("1")) {
                            etPrec.setFocusableInTouchMode(true);
                            etPrec.setFocusable(true);
                            etPrec.setEnabled(true);
                        }
                        // Character 2 of getVarios picks the default motive (R, C, D, O, S). Any
                        // other character keeps the current selection, and a null value selects
                        // "Recuperable".
                        if(oGeneral.getVarios() != null){
                            if (oGeneral.getVarios().substring(2, 3).trim().equals("R")) {
                                spmotivo.setSelection(MotivoAdapter.getPosition("Recuperable"));
                            }
                            if (oGeneral.getVarios().substring(2, 3).trim().equals("C")) {
                                spmotivo.setSelection(MotivoAdapter.getPosition("Caducado"));
                            }
                            if (oGeneral.getVarios().substring(2, 3).trim().equals("D")) {
                                spmotivo.setSelection(MotivoAdapter.getPosition("Deteriorado"));
                            }
                            if (oGeneral.getVarios().substring(2, 3).trim().equals("O")) {
                                spmotivo.setSelection(MotivoAdapter.getPosition("Otros Motivos"));
                            }
                            if (oGeneral.getVarios().substring(2, 3).trim().equals("S")) {
                                spmotivo.setSelection(MotivoAdapter.getPosition("Seleccionar"));
                            }
                        }else{
                            spmotivo.setSelection(MotivoAdapter.getPosition("Recuperable"));
                        }
                    }
            }else{
                // Resetting to "Recuperable" keeps the hidden spinner from holding an earlier
                // motive.
                spmotivo.setVisibility(View.GONE);
                spmotivo.setSelection(MotivoAdapter.getPosition("Recuperable"));
                // In an order the lot widgets are hidden along with the spinner; the trace block
                // below may show them again.
                if (pcDocDoc.trim().equals("Pedido")) {
                    lblNomLote.setVisibility(View.GONE);
                    etLote.setVisibility(View.GONE);
                    btnTRZ.setVisibility(View.GONE);
                }
            }
            // Lot entry applies only with trace type "1", a traced article and an order. The "D"
            // test here is strict (> 0), unlike the >= 0 used for the spinner, so a zero
            // difference shows the motive but hides the lot.
            if (pcTipoTRZ.trim().equals("1") && oArticulo.getTrz().trim().equals("1") == true && pcDocDoc.trim().equals("Pedido") == true) {
                if ((this.pcTipoDocu.trim().equals("D") && ldDiCan > 0) || (this.pcTipoDocu.trim().equals("V") && ldDiCan < 0)) {
                    lblNomLote.setVisibility(View.VISIBLE);
                    etLote.setVisibility(View.VISIBLE);
                    btnTRZ.setVisibility(View.VISIBLE);
                    // Unless pcModi is "1", the TRZ button is disabled and hidden while the lot
                    // field stays visible.
                    if (!pcModi.trim().equals("1")) {
                        btnTRZ.setEnabled(false);
                        btnTRZ.setVisibility(View.GONE);
                    }
                }else{
                    if (pcDocDoc.trim().equals("Pedido")) {
                        lblNomLote.setVisibility(View.GONE);
                        etLote.setVisibility(View.GONE);
                        btnTRZ.setVisibility(View.GONE);
                    }
                }
            }
            // Snapshot of the field texts after this pass; it is skipped if an exception was
            // raised above.
            pcYaAlm = etAlm.getText().toString();
            pcYaBas = etBas.getText().toString();
            pcYaLog = etLog.getText().toString();
            pcYaCom = etCom.getText().toString();
            pcYaUnd = etUnd.getText().toString();
            pcYaCan = etCan.getText().toString();
        }catch (Exception e){
            // Every failure in the pass ends here, with the message prefixed by the method name.
            Toast.makeText(getActivity(),"fxCan() " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

	/**
	 * Number of price decimals, used only when formatting tier prices.
	 */
    public int piDeciPre=0;
    /**
     * Number of decimals used to read and format quantities and weights.
     */
	/**
	 * Number of quantity decimals. It drives both the quantity format and the tier step below.
	 */
    public int piDeciCan=0;
    public int piDeciDto=0;
    private float pdCoePreRES=0;
    private float pdCoeDesRES=0;
    /**
     * Base price used instead of the tariff when pcCECla is set and chkCoe is checked.
     */
    private float pdCoePreAJU=0;
    private int piOfTip=0;
    private float pdOfPor=0;
    private float pdOfPreRES=0;
    private float pdOfDesRES=0;
    private boolean plModPre=false;
    private boolean plModDto=false;
    private boolean plPeso=false;
    /**
     * Enables the field named by the short key "Bas", "Log", "Com", "Und" or "Can". Any other key
     * changes nothing.
     */
    private void fxCanA(String pcCampo){
        try {
            if (pcCampo.trim().equals("Bas")) {
                etBas.setFocusableInTouchMode(true);
                etBas.setFocusable(true);
                etBas.setEnabled(true);
            }
            if (pcCampo.trim().equals("Log")) {
                etLog.setEnabled(true);
                etLog.setFocusableInTouchMode(true);
                etLog.setFocusable(true);
            }
            if (pcCampo.trim().equals("Com")) {
                etCom.setFocusableInTouchMode(true);
                etCom.setFocusable(true);
                etCom.setEnabled(true);
            }
            if (pcCampo.trim().equals("Und")) {
                etUnd.setFocusableInTouchMode(true);
                etUnd.setFocusable(true);
                etUnd.setEnabled(true);
            }
            if (pcCampo.trim().equals("Can")) {
                etCan.setFocusableInTouchMode(true);
                etCan.setFocusable(true);
                etCan.setEnabled(true);
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "fxCanA() "+ex.getMessage(), Toast.LENGTH_LONG).show();
            plYabtnTrz=false;
        }
    }
    /**
     * Disables the field for the given key only if it is currently enabled. An unknown key changes
     * nothing.
     */
    private void fxCanI(String pcCampo){
        try {
            if (pcCampo.trim().equals("Bas") && etBas.isEnabled()) {
                etBas.setEnabled(false);
                etBas.setFocusableInTouchMode(false);
                etBas.setFocusable(false);
            }
            if (pcCampo.trim().equals("Log") && etLog.isEnabled()) {
                etLog.setEnabled(false);
                etLog.setFocusableInTouchMode(false);
                etLog.setFocusable(false);
            }
            if (pcCampo.trim().equals("Com") && etCom.isEnabled()) {
                etCom.setEnabled(false);
                etCom.setFocusableInTouchMode(false);
                etCom.setFocusable(false);
            }
            if (pcCampo.trim().equals("Und") && etUnd.isEnabled()) {
                etUnd.setEnabled(false);
                etUnd.setFocusableInTouchMode(false);
                etUnd.setFocusable(false);
            }
            if (pcCampo.trim().equals("Can") && etCan.isEnabled()) {
                etCan.setEnabled(false);
                etCan.setFocusableInTouchMode(false);
                etCan.setFocusable(false);
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "fxCanI() "+ex.getMessage(), Toast.LENGTH_LONG).show();
            plYabtnTrz=false;
        }
    }
    private String NombreAgru(int piAgru){
        String pcSql,pcNombre="",pcNombreAgr;
        int agAlm,agBas,agLog,agCom,agCsm;
        try{
            Reabre();
            pcNombreAgr="";
            // Codes 3 to 7 each name one grouping. The article's grouping code wins over the
            // general one, and 0 means unset. The default label such as "Und.Alm" stays if no row
            // matches. If several rows match, the last one wins.
            if(piAgru==3){
                pcNombreAgr="Und.Alm";
                if (oArticulo.getAgAlm()!=0 || oGeneral.getAgAlm()!=0){
                    agAlm=oArticulo.getAgAlm();
                    pcSql="SELECT fcAgrNombre FROM Agrupaciones where fiAgrCodigo = "+
                            (agAlm==0 ? oGeneral.getAgAlm() : agAlm);
                    Cursor cTem=db.rawQuery(pcSql,null);
                    if(cTem.moveToFirst()) {
                        do {
                            pcNombreAgr=cTem.getString(0);
                        } while (cTem.moveToNext());
                    }
                    cTem.close();
                }
            }
            if(piAgru==4){
                pcNombreAgr="Und.Bas";
                if (oArticulo.getAgBas()!=0 || oGeneral.getAgBas()!=0) {
                    agBas=oArticulo.getAgBas();
                    pcSql="SELECT fcAgrNombre FROM Agrupaciones where fiAgrCodigo = "+
                            (agBas==0 ? oGeneral.getAgBas() : agBas);
                    Cursor cTem=db.rawQuery(pcSql,null);
                    if(cTem.moveToFirst()) {
                        do {
                            pcNombreAgr=cTem.getString(0);
                        } while (cTem.moveToNext());
                    }
                    cTem.close();
                }
            }
            if(piAgru==5){
                pcNombreAgr="Und.Log";
                if (oArticulo.getAgLog()!=0 || oGeneral.getAgLog()!=0) {
                    agLog=oArticulo.getAgLog();
                    pcSql="SELECT fcAgrNombre FROM Agrupaciones where fiAgrCodigo = "+
                            (agLog==0 ? oGeneral.getAgLog() : agLog);
                    Cursor cTem=db.rawQuery(pcSql,null);
                    if(cTem.moveToFirst()) {
                        do {
                            pcNombreAgr=cTem.getString(0);
                        } while (cTem.moveToNext());
                    }
                    cTem.close();
                }
            }
            if(piAgru==6){
                pcNombreAgr="Und.Com";
                if (oArticulo.getAgCom()!=0 || oGeneral.getAgCom()!=0) {
                    agCom=oArticulo.getAgCom();
                    pcSql="SELECT fcAgrNombre FROM Agrupaciones where fiAgrCodigo = "+
                            (agCom==0 ? oGeneral.getAgCom() : agCom);
                    Cursor cTem=db.rawQuery(pcSql,null);
                    if(cTem.moveToFirst()) {
                        do {
                            pcNombreAgr=cTem.getString(0);
                        } while (cTem.moveToNext());
                    }
                    cTem.close();
                }
            }
            if(piAgru==7){
                pcNombreAgr="Und.Csm";
                if (oArticulo.getAgCsm()!=0 || oGeneral.getAgCsm()!=0) {
                    agCsm=oArticulo.getAgCsm();
                    pcSql="SELECT fcAgrNombre FROM Agrupaciones where fiAgrCodigo = "+
                            (agCsm==0 ? oGeneral.getAgCsm() : agCsm);
                    Cursor cTem2=db.rawQuery(pcSql,null);
                    if(cTem2.moveToFirst()) {
                        do {
                            pcNombreAgr=cTem2.getString(0);
                        } while (cTem2.moveToNext());
                    }
                    cTem2.close();
                }
            }
            // Code 8 gives the quantity label. It is the unit-of-measure label when the article
            // type is "2" or pdTamC is 1, otherwise "Cantidad". Codes outside 3 to 8 return an
            // empty string.
            if(piAgru==8){
                if (oArticulo.getTipArt().trim().equals("2")||pdTamC==1) {
                    pcNombre=fxLabCan(oArticulo.getMed(), false);
                }else{
                    pcNombre="Cantidad";
                }
            }else{
                pcNombre=pcNombreAgr;
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "NombreAgru() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return pcNombre;
    }
    private float fxDiCan(){
        float pdCan=0;
        try{
            // Weighed articles outside an order take their quantity from the net field when tare
            // is shown, otherwise from the total. All other cases read etCan. A non-numeric field
            // gives 0.
            if((plPeso && !pcDocDoc.trim().equals("Pedido"))){
                if(etTara.getVisibility()==View.VISIBLE){
                    if(MdShared.isNumerico(etNeto.getText().toString().trim(), piDeciCan)){
                        pdCan=StringTofloat(etNeto.getText().toString().trim());
                    }
                }else{
                    if(MdShared.isNumerico(etCanTot.getText().toString().trim(), piDeciCan)){
                        pdCan=StringTofloat(etCanTot.getText().toString().trim());
                    }
                }
            }else{
                if(MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)){
                    pdCan=StringTofloat(etCan.getText().toString().trim());
                }
            }
            return(pdCan);
        }catch(Exception ex){
            Toast.makeText(getActivity(), "fxDiCan() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
            return(pdCan);
        }
    }
    /**
     * Set only by fxTamC. pdTamC equal to 1 also switches NombreAgru code 8 to the measure label.
     */
    private float pdTamU=0;
    /**
     * Size factor, read right after fxTamC runs; 1 means no size label is shown.
     */
    private float pdTamC=0;
    /**
     * The parameter pdTamU shadows the field, which is why the assignment uses this. A size of 0
     * or less becomes 1, and a divisor of 0 becomes 1. Example: size 12, divisor 4 gives pdTamC 3.
     * Type "2" forces both sizes to 1.
     */
    private void fxTamC(String pcTexto, float pdTamU,float pdDiv, float pdAux){
        try{
            this.pdTamU=pdTamU;
            if(this.pdTamU<=0 || this.pdTamU==0){this.pdTamU=1;}
            if(pdDiv==0 || pcTexto.trim().equals("2")){pdDiv=1;}
            pdTamC=this.pdTamU/pdDiv;
            if(pdTamC<=0 || pdTamC==0){pdTamC=1;}
            if(pcTexto.trim().equals("2")){
                this.pdTamU=1;
                pdTamC=1;
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "fxTamC() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    private String fxLabCan(String pcMed, boolean plLargo){
        String pcEtiqueta="";
        int piMed=0;
        try{
            // A non-numeric measure leaves piMed at 0, which falls to the default label. Code 6
            // also falls to the default.
            if(MdShared.isNumerico(pcMed, 0)){
                piMed=Integer.parseInt(pcMed.trim());
            }
            pcEtiqueta="Unds";
            // plLargo true returns the abbreviated set ("Kgms", "Ltrs"). false returns the longer
            // words ("Litrs", "Docenas").
            if (plLargo) {
                switch (piMed) {
                    case 1://Kilos
                        pcEtiqueta = "Kgms";
                        break;
                    case 2://Litros
                        pcEtiqueta = "Ltrs";
                        break;
                    case 3://Metros
                        pcEtiqueta = "Mtrs";
                        break;
                    case 4://M2
                        pcEtiqueta = "Mtrs2";
                        break;
                    case 5://M3
                        pcEtiqueta = "Mtrs3";
                        break;
                    case 7://Docenas
                        pcEtiqueta = "Docs";
                        break;
                    case 8://Unidades(100g)
                        pcEtiqueta = "U100g";
                        break;
                    case 9://Unidades(100ml)
                        pcEtiqueta = "U100ml";
                        break;
                    case 10://Lavados
                        pcEtiqueta = "Lvds";
                        break;
                    case 11://Toneladas
                        pcEtiqueta = "Tnms";
                        break;
                    default:
                        pcEtiqueta = "Unds";
                        break;
                }
            }else{
                switch (piMed) {
                    case 1://Kilos
                        pcEtiqueta = "Kgms";
                        break;
                    case 2://Litros
                        pcEtiqueta = "Litrs";
                        break;
                    case 3://Metros
                        pcEtiqueta = "Metrs";
                        break;
                    case 4://M2
                        pcEtiqueta = "Metrs2";
                        break;
                    case 5://M3
                        pcEtiqueta = "Metrs3";
                        break;
                    case 7://Docenas
                        pcEtiqueta = "Docenas";
                        break;
                    case 8://Unidades(100g)
                        pcEtiqueta = "Und.100g";
                        break;
                    case 9://Unidades(100ml)
                        pcEtiqueta = "Und.100ml";
                        break;
                    case 10://Lavados
                        pcEtiqueta = "Lavados";
                        break;
                    case 11://Toneladas
                        pcEtiqueta = "Toneladas";
                        break;
                    default:
                        pcEtiqueta = "Unidades";
                        break;
                }
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "fxLabCan() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
            pcEtiqueta="";
        }
        return pcEtiqueta;
    }
    private boolean SiFinLinea(){
        boolean plFinLinea=false;
        try{
            // True only when pcUsuFUN character 8 is not "1", pcTipoTRZ is "1", and a lot has been
            // entered if the article requires one. Any exception gives false.
            plFinLinea=true;
            if(pcUsuFUN.substring(8,9).trim().equals("1")){plFinLinea=false;}
            if(pcTipoTRZ.trim().equals("1")==false){plFinLinea=false;}
            if(oArticulo.getTrz().trim().equals("1") && etLote.getText().toString().trim().equals("")){plFinLinea=false;}
        }catch(Exception ex){
            Toast.makeText(getActivity(), "SiFinLinea() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
            plFinLinea=false;
        }
        return(plFinLinea);
    }
    private void TestPrecio(){
        float pdPrecio=0;
        try{
            if(MdShared.isNumerico(etPrec.getText().toString().trim(),piDeciPre)){
                pdPrecio=StringTofloat(etPrec.getText().toString());
                // Accepted range is 0 to 999999.99. An out-of-range or non-numeric price is
                // replaced by the tariff price. A valid one is reformatted to piDeciPre decimals.
                if(pdPrecio<0 || pdPrecio>999999.99){
                    Aviso("Precio erroneo");
                    etPrec.setText(fFormataVer(BuscaTarifa(), piDeciPre));
                }else{
                    etPrec.setText(fFormataVer(pdPrecio, piDeciPre));
                }
            }else{
                Aviso("Precio erroneo");
                etPrec.setText(fFormataVer(BuscaTarifa(), piDeciPre));
            }
            // Recalculation runs only after the price was edited. The flag is cleared afterwards
            // so a later check does not recompute.
            if(plModPre){
                fxImpLin();
                fxMiraCOP();
                plModPre=false;
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "TestPrecio() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    private void TestDto(){
        float pdDto=0,pdDtoLeido=0;
        try{
            pdDto=0;
            if(MdShared.isNumerico(etDto.getText().toString().trim(),piDeciDto)){
                pdDtoLeido=StringTofloat(etDto.getText().toString());
                // In percentage mode a value above 100 becomes 0 rather than 100. Negative
                // percentages pass. In amount mode anything outside ±9999.99 becomes 0, and a
                // non-numeric entry also becomes 0.
                if((btnDto.getText().equals("Dto(%)")||btnDto.getText().equals("Prom.%"))){
                    if(pdDtoLeido<=100){
                        pdDto=pdDtoLeido;
                    }
                }else if(pdDtoLeido>=-9999.99 && pdDtoLeido<=9999.99){
                    pdDto=pdDtoLeido;
                }
                etDto.setText(fFormataVer(pdDto, piDeciDto));
            }else{
                etDto.setText(fFormataVer(pdDto, piDeciDto));
            }
            // Recalculation runs only after the discount was edited, and the flag is cleared
            // afterwards.
            if(plModDto){
                fxImpLin();
                fxMiraCOP();
                plModDto=false;
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "TestDto() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    private void fxImpLin(){
        float pdCan=0,pdBase=0;
        try{
            pdCan=fxDiCan();
            if((piOfTip==10 || piOfTip==12) && pdOfPor!=0){//Promocion
                // The checkboxes are re-evaluated against the current price and discount before
                // piApl10 and pdPre10 are reset. pLeeCanPreOfe10 then refills both from the
                // promotion percentage and the current quantity. pdPre10 left at 0 means no
                // promotion value applies.
                fxMiraCOP();
                piApl10=0;
                pdPre10=0;
                pLeeCanPreOfe10(pdOfPor,pdCan);//Promocion-> piApl10,pdPre10
                if(pdPre10==0){
                    pdOfPreRES=BuscaTarifa();
                    pdOfDesRES=0;
                    pcOfTipRES="%";
                    if(!pcCECla.trim().equals("") && chkCoe.isChecked()){//Si hay COE
                        // With no promotion price for this quantity, the offer price is the tariff
                        // price. It is replaced by the adjusted COE price only when piApl10 is not
                        // 3 and pcGenFun character 8 is "0". The COE discount and its type are
                        // carried over.
                        pdOfPreRES=(piApl10!=3)?(pcGenFun.substring(8,9).equals("0")?pdCoePreAJU:pdOfPreRES):pdOfPreRES;
                        pdOfPreRES=MdShared.Redondea(pdOfPreRES, piDeciPre);
                        pcOfTipRES=pcCoeTipRES;
                        pdOfDesRES=pdCoeDesRES;
                    }
                }else{
                    pdBase=BuscaTarifa();
                    if(!pcCECla.trim().equals("") && chkCoe.isChecked()){//Si hay COE
                        // The base price for a quantity promotion is the adjusted COE price only
                        // when piApl10 is not 3 and pcGenFun character 8 is "0". Otherwise it is
                        // the COE result price. Without an active COE it stays at the tariff
                        // price.
                        pdBase=(piApl10!=3)?(pcGenFun.substring(8,9).equals("0")?pdCoePreAJU:pdCoePreRES):pdCoePreRES;
                    }
                    // piApl10 1 treats pdPre10 as a percentage discount on the base price. 2
                    // treats it as an amount discount ("I"). 3 treats pdPre10 as the final price,
                    // with no discount.
                    if(piApl10==1){
                        pdOfPreRES=MdShared.Redondea(pdBase, piDeciPre);
                        pcOfTipRES="%";
                        pdOfDesRES=pdPre10;
                    }
                    if(piApl10==2){
                        pdOfPreRES=MdShared.Redondea(pdBase, piDeciPre);
                        pcOfTipRES="I";
                        pdOfDesRES=pdPre10;
                    }
                    if(piApl10==3){
                        pdOfPreRES=MdShared.Redondea(pdPre10, piDeciPre);
                        pcOfTipRES="%";
                        pdOfDesRES=0;
                    }
                }
                // Price and discount fields are overwritten only while the offer box is ticked.
                // When it is not ticked, the computed offer values are kept only for the
                // comparisons in fxMiraCOP.
                if(chkOfe.isChecked()) {
                    etPrec.setText(fFormataVer(pdOfPreRES, piDeciPre));
                    if(pcOfTipRES.trim().equals("%")){
                        btnDto.setText("Dto(%)");
                    }else{
                        btnDto.setText("Dto(I)");
                    }
                    etDto.setText(fFormataVer(pdOfDesRES, piDeciDto));
                }
            }
            // The line amount is recalculated for goods discounts whether or not a promotion
            // applied.
            if(plDtoMercancia){
                CalcImporte();
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "fxImpLin() " + ex.getMessage(), Toast.LENGTH_LONG).show();
            plYabtnTrz=false;
        }
    }
    private void fxMiraCOP(){
        try{
            if(piProm==0){//$IFDEF$PROM$, 0:permite promociones, 1:no las permite
                if(!pcPreCla.trim().equals("")){//Previsulizador precio cliente
                    chkPre.setVisibility(View.VISIBLE);
                    btnPrE.setVisibility(View.VISIBLE);
                    // Character 4 of pcGesCAM must be "1" for the price-preview box to be
                    // editable. Otherwise it is shown but disabled.
                    if(pcGesCAM.substring(4, 5).trim().equals("1")==false){chkPre.setEnabled(false);}
                    if(pcShLicencia.trim().equals("MOR")){
                        chkPre.setVisibility(View.GONE);
                        btnPrE.setVisibility(View.GONE);
                    }
                }else{
                    chkPre.setChecked(false);
                    chkPre.setVisibility(View.GONE);
                    btnPrE.setVisibility(View.GONE);
                }
                if(!pcOfCla.trim().equals("")){//Ofertas
                    if(MdShared.isNumerico(etPrec.getText().toString().trim(), piDeciPre)){
                        pdOfPreRES=MdShared.Redondea(pdOfPreRES, piDeciPre);
                        // If the typed price no longer equals the rounded offer price, the offer
                        // is unticked. Editing the price or discount by hand therefore detaches
                        // the line from the offer.
                        if(StringTofloat(etPrec.getText().toString())!=pdOfPreRES){chkOfe.setChecked(false);}
                    }
                    if(MdShared.isNumerico(etDto.getText().toString().trim(), piDeciDto)){
                        pdOfDesRES=MdShared.Redondea(pdOfDesRES, piDeciPre);
                        if(StringTofloat(etDto.getText().toString())!=pdOfDesRES){chkOfe.setChecked(false);}
                    }
                    // A type mismatch unticks the offer only when the button shows "Dto(%)". With
                    // "Dto(I)" no type check is made.
                    if(btnDto.getText().equals("Dto(%)")){
                        if(!pcOfTipRES.trim().equals("%")){chkOfe.setChecked(false);}
                    }
                }else{
                    chkOfe.setChecked(false);
                    chkOfe.setVisibility(View.GONE);
                    btnOfe.setVisibility(View.GONE);
                }
                if(!pcCECla.trim().equals("")){//Condicion especial
                    if(!pcOfCla.trim().equals("") && chkOfe.isChecked()){
                        // When an offer is applied and its type is 1, 6 or 12, or 4, 8 or 10 with
                        // pcGenFun character 8 equal to "1", the special condition is unchecked
                        // and hidden. The method then returns early, so the COE visibility and
                        // price comparisons below are skipped.
                        if(
                                piOfTip==1 || piOfTip==6 || piOfTip==12
                                        || ((piOfTip==4 || piOfTip==8 || piOfTip==10) && pcGenFun.substring(8,9).trim().equals("1"))
                        ){
                            chkCoe.setChecked(false);
                            chkCoe.setVisibility(View.GONE);
                            btnCoe.setVisibility(View.GONE);
                            return;
                        }
                    }
                    chkCoe.setVisibility(View.VISIBLE);
                    btnCoe.setVisibility(View.VISIBLE);
                    // The price and discount are compared with the COE result only when no offer
                    // is in force. Otherwise the offer values are the ones shown.
                    if(pcOfCla.trim().equals("") || !chkOfe.isChecked() || chkOfe.getVisibility()==View.GONE){
                        if(MdShared.isNumerico(etPrec.getText().toString().trim(), piDeciPre)){
                            if(StringTofloat(etPrec.getText().toString())!=pdCoePreRES){chkCoe.setChecked(false);}
                        }
                        if(MdShared.isNumerico(etDto.getText().toString().trim(), piDeciDto)){
                            if(StringTofloat(etDto.getText().toString())!=pdCoeDesRES){chkCoe.setChecked(false);}
                        }
                    }
                }else{
                    chkCoe.setChecked(false);
                    chkCoe.setVisibility(View.GONE);
                    btnCoe.setVisibility(View.GONE);
                }
            }else{//No se usan COP
                // With promotions disallowed, all three checkboxes and their buttons are unticked
                // and hidden.
                chkPre.setChecked(false);
                chkPre.setVisibility(View.GONE);
                btnPrE.setVisibility(View.GONE);
                chkOfe.setChecked(false);
                chkOfe.setVisibility(View.GONE);
                btnOfe.setVisibility(View.GONE);
                chkCoe.setChecked(false);
                chkCoe.setVisibility(View.GONE);
                btnCoe.setVisibility(View.GONE);
            }
        }catch(Exception ex) {
            Toast.makeText(getActivity() , "fxMiraCOP() " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses the field that gets focus when the article is shown. piLlevar here uses codes 1 to
     * 4, not the 3 to 11 codes of piFoco.
     */
    private void EnviaOjo(){
        try{
            boolean plPonerFoco = false;
            //******** Visualizar en que columna poner foco (1U, 2C, 3B, 4A) **************
            int piLlevar = 0;
            // For article type "2" scanned by barcode, only the plain quantity field is used,
            // pre-filled from oTmpONE when its quantity is non-zero.
            if (oArticulo.getTipArt().trim().equals("2")) {
                if (plBarras) { //************** ESTAMOS SOBRE UNA BARRAS **************//
                    if (oTmpONE != null && oTmpONE.getCan() != 0){
                        etCan.setText(fFormataVer(oTmpONE.getCan(),piDeciCan));
                    }
                    plPonerFoco = true;
                    etCan.requestFocus();
                }
            } else if (plBarras) { //************** ESTAMOS SOBRE UNA BARRAS **************//
                // Each letter maps to one field: U units, C combo, B bulk, A almacén. A hidden
                // field leaves piLlevar at 0, and focus then falls back to the default order
                // below.
                if (pcAgruBarras.trim().equals("U") && etUnd.getVisibility()==View.VISIBLE){piLlevar = 1;}
                if (pcAgruBarras.trim().equals("C") && etCom.getVisibility()==View.VISIBLE){piLlevar = 2;}
                if (pcAgruBarras.trim().equals("B") && etLog.getVisibility()==View.VISIBLE){piLlevar = 3;}
                if (pcAgruBarras.trim().equals("A") && etAlm.getVisibility()==View.VISIBLE){piLlevar = 4;}

                // Sets a quantity of one in the matched field. Units use piDeciCan decimals and
                // the other fields none.
                if (piLlevar==1){etUnd.setText(fFormataVer(1, piDeciCan));}
                if (piLlevar==2){etCom.setText(fFormataVer(1,0));}
                if (piLlevar==3){etLog.setText(fFormataVer(1,0));}
                if (piLlevar==4){etAlm.setText(fFormataVer(1,0));}
                fxCan(true);
                plPonerFoco = false;
            }

            if (piLlevar!=0){
                if (piLlevar==1){etUnd.requestFocus();}
                if (piLlevar==2){etCom.requestFocus();}
                if (piLlevar==3){etLog.requestFocus();}
                if (piLlevar==4){etAlm.requestFocus();}
                plPonerFoco = true;
            }

            // Default order when nothing was chosen: almacén, bascula, bulk, combo, units, then
            // quantity. Only visible and enabled fields count.
            if (!plPonerFoco){
                if (etAlm.getVisibility()==View.VISIBLE && etAlm.isEnabled()) {
                    etAlm.requestFocus();
                }else if (etBas.getVisibility()==View.VISIBLE && etBas.isEnabled()){
                    etBas.requestFocus();
                }else if (etLog.getVisibility()==View.VISIBLE && etLog.isEnabled()){
                    etLog.requestFocus();
                }else if (etCom.getVisibility()==View.VISIBLE && etCom.isEnabled()){
                    etCom.requestFocus();
                }else if (etUnd.getVisibility()==View.VISIBLE && etUnd.isEnabled()){
                    etUnd.requestFocus();
                }else if (etCan.getVisibility()==View.VISIBLE && etCan.isEnabled()){
                    etCan.requestFocus();
                }
            }
        }catch (Exception e) {
            Toast.makeText(getActivity(), "EnviaOjo() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Moves focus to the next visible, enabled field after the one in piFoco and records its code
     * in piFoco.
     */
    private void EnviaFocoNext(){
        try{
            boolean plPonerFoco = false;
            int piLlevar = piFoco;
            // plDedo is read once and cleared, so the barcode ordering applies to this move only.
            boolean plTmpBarras =plDedo;
            plDedo = false;
            // The loop only runs when piFoco is above 2, so a piFoco of 0 to 2 leaves focus to the
            // checks below. Field codes run from 3 to 11 and wrap; after a full cycle, which tries
            // every field once, it ends even if none takes focus.
            int liIntentos = 0;
            while (piLlevar > 2 && !plPonerFoco && liIntentos++ < 9) {
                piLlevar = piLlevar + 1;
                // Wraps the code after discount back to the first field: from 11 (discount) the
                // next code tried is 3 (almacén).
                if (piLlevar > 11) {piLlevar = 3;}

                if (etAlm.getVisibility()==View.VISIBLE && etAlm.isEnabled() && piLlevar==3) {
                    piFoco=3;
                    etAlm.requestFocus();
                    plPonerFoco = true;
                }else if (etBas.getVisibility()==View.VISIBLE && etBas.isEnabled() && piLlevar==4){
                    piFoco=4;
                    etBas.requestFocus();
                    plPonerFoco = true;
                }else if (etLog.getVisibility()==View.VISIBLE && etLog.isEnabled() && piLlevar==5){
                    piFoco=5;
                    etLog.requestFocus();
                    plPonerFoco = true;
                }else if (etCom.getVisibility()==View.VISIBLE && etCom.isEnabled() && piLlevar==6){
                    piFoco=6;
                    etCom.requestFocus();
                    plPonerFoco = true;
                }else if (etUnd.getVisibility()==View.VISIBLE && etUnd.isEnabled() && piLlevar==7){
                    piFoco=7;
                    etUnd.requestFocus();
                    plPonerFoco = true;
                }else if (etCan.getVisibility()==View.VISIBLE && etCan.isEnabled() && piLlevar==8){
                    piFoco=8;
                    etCan.requestFocus();
                    plPonerFoco = true;

                // **** ESTAMOS SOBRE BARRAS **** //
                } else if (plTmpBarras){
                    if (etPrec.getVisibility()==View.VISIBLE && etPrec.isEnabled()){
                        piFoco=10;
                        etPrec.requestFocus();
                        plPonerFoco = true;
                    }else if (etDto.getVisibility()==View.VISIBLE && etDto.isEnabled()){
                        piFoco=11;
                        etDto.requestFocus();
                        plPonerFoco = true;
                    }else if (etLote.getVisibility()==View.VISIBLE && etLote.isEnabled()){
                        piFoco=9;
                        etLote.requestFocus();
                        plPonerFoco = true;
                    }
                // **** No estamos sobre BARRAS **** //
                } else {
                    if (etLote.getVisibility()==View.VISIBLE && etLote.isEnabled() && piLlevar==9){
                        piFoco=9;
                        etLote.requestFocus();
                        plPonerFoco = true;
                    }else if (etPrec.getVisibility()==View.VISIBLE && etPrec.isEnabled() && piLlevar==10){
                        piFoco=10;
                        etPrec.requestFocus();
                        plPonerFoco = true;
                    }else if (etDto.getVisibility()==View.VISIBLE && etDto.isEnabled() && piLlevar==11){
                        piFoco=11;
                        etDto.requestFocus();
                        plPonerFoco = true;
                    }
                }
            }

            if (piLlevar!=0){
                if (piLlevar==6){etCom.requestFocus();}
                if (piLlevar==7){etUnd.requestFocus();}
                if (piLlevar==5){etLog.requestFocus();}
                if (piLlevar==3){etAlm.requestFocus();}
                plPonerFoco = true;
            }
            // Reached only when piFoco was 0 on entry, because any other value leaves piLlevar
            // non-zero above.
            if (!plPonerFoco){
                etCan.requestFocus();
            }
        }catch (Exception e) {
            Toast.makeText(getActivity(), "EnviaFocoNext() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores focus from piFoco: 3 almacén, 4 bascula, 5 bulk, 6 combo, 7 units, 8 quantity, 9
     * lot, 10 price, 11 discount. Any other value goes to quantity.
     */
    private void PonerFoco(){
        try{
            switch (piFoco) {
                case 3:
                    etAlm.requestFocus();
                    break;
                case 4:
                    etBas.requestFocus();
                    break;
                case 5:
                    etLog.requestFocus();
                    break;
                case 6:
                    etCom.requestFocus();
                    break;
                case 7:
                    etUnd.requestFocus();
                    break;
                case 8:
                    etCan.requestFocus();
                    break;
                case 9:
                    etLote.requestFocus();
                    break;
                case 10:
                    etPrec.requestFocus();
                    break;
                case 11:
                    etDto.requestFocus();
                    break;
                default:
                    etCan.requestFocus();
                    break;
            }
        }catch (Exception e) {
            Toast.makeText(getActivity(), "PonerFoco() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the price dialogs only when the price button reads "Precio". Any error is reported as
     * a toast.
     */
    private void Precios() {
        try {
            // getFun() must be at least 18 characters long. The character at index 17 chooses
            // DialogoII over the price list.
            if (oGeneral.getFun().substring(17, 18).trim().equals("1")) {
                DialogoII();
            } else if (btnPrecio.getText().toString().trim().equals("Precio")){

                // Both branches open the same dialog. plConsciente starts false, so DialogoPrecios
                // is used unless something else sets it.
                if (customDialog == null){
                    if (plConsciente){
                        DialogoPreciosListView("PRECIOS", "");
                    } else {
                        DialogoPrecios("PRECIOS", "");
                    }
                }else{
                    customDialog = null;
                    if (plConsciente){
                        DialogoPreciosListView("PRECIOS", "");
                    } else {
                        DialogoPrecios("PRECIOS", "");
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Precios() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Builds the price list in fixed order: enabled tariffs 1 to 6, last sale (always), last
     * purchase, cost, then supplier. piTipo becomes the title.
     */
    public void DialogoPreciosListView(String piTipo, String cArgumento) {

        final ArrayList<Combo> oPromo = new ArrayList<>();

        if (customDialog != null){
            customDialog.dismiss();
        }

        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable: the dialog closes only through OK or Cancel, and both clear customDialog
        // and call PreciosII.
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialogo_precios_listview);

        btnOkDialogo = customDialog.findViewById(R.id.btnAceptar);
        // OK stays hidden until a selectable row has been picked.
        btnOkDialogo.setVisibility(View.GONE);

        TextView tvTitulo = customDialog.findViewById(R.id.tvTitulo);
        tvTitulo.setText(piTipo);
        Combo cbNew;

        if (plAgeTar1){
            cbNew = new  Combo("","");
            cbNew.setCod("(Tarifa-1)");
            cbNew.setNom(fFormataVer(oArticulo.getTar1(),piDeciPre));
            oPromo.add(cbNew);
        }
        if (plAgeTar2){
            cbNew = new  Combo("","");
            cbNew.setCod("(Tarifa-2)");
            cbNew.setNom(fFormataVer(oArticulo.getTar2(),piDeciPre));
            oPromo.add(cbNew);
        }
        if (plAgeTar3){
            cbNew = new  Combo("","");
            cbNew.setCod("(Tarifa-3)");
            cbNew.setNom(fFormataVer(oArticulo.getTar3(),piDeciPre));
            oPromo.add(cbNew);
        }
        if (plAgeTar4) {
            cbNew = new  Combo("","");
            cbNew.setCod("(Tarifa-4)");
            cbNew.setNom(fFormataVer(oArticulo.getTar4(),piDeciPre));
            oPromo.add(cbNew);
        }
        if (plAgeTar5){
            cbNew = new  Combo("","");
            cbNew.setCod("(Tarifa-5)");
            cbNew.setNom(fFormataVer(oArticulo.getTar5(),piDeciPre));
            oPromo.add(cbNew);
        }
        if (plAgeTar6){
            cbNew = new  Combo("","");
            cbNew.setCod("(Tarifa-6)");
            cbNew.setNom(fFormataVer(oArticulo.getTar6(),piDeciPre));
            oPromo.add(cbNew);
        }

        //Ultima venta
        cbNew = new  Combo("","");
        cbNew.setCod("(Ultima Venta)");
        cbNew.setNom(fFormataVer(PreUltimo(),piDeciPre));
        oPromo.add(cbNew);
        if (plAgePreU && oArtiDat != null){
            cbNew = new  Combo("","");
            cbNew.setCod("(Ultima Compra)");
            cbNew.setNom(fFormataVer(oArtiDat.getdPreU(),piDeciPre));
            oPromo.add(cbNew);
        }

        if (plAgePreC && oArtiDat != null){
            // When the trimmed pcShLicencia is "CHC", the cost row is left out even if plAgePreC
            // is set.
            if (!pcShLicencia.trim().equals("CHC")) {
                cbNew = new Combo("", "");
                cbNew.setCod("(Coste)");
                cbNew.setNom(fFormataVer(oArtiDat.getdPreC(),piDeciPre));
                oPromo.add(cbNew);
            }
        }

        // pcAgeVar must hold at least 43 characters, or substring throws. The exception is caught
        // and shown as a toast by Precios().
        if (pcAgeVar.substring(42,43).equals("1") && oArtiDat != null){
            cbNew = new  Combo("","");
            cbNew.setCod("(Proveedor)");
            cbNew.setNom(fFormataVer(oArtiDat.getdPreP(),piDeciPre));
            oPromo.add(cbNew);
        }

        btnOkDialogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plYaPrecio = false;
                customDialog.dismiss();
                customDialog = null;
                // piSeleccionado is a position in oPromo, which is the same list the adapter was
                // built from.
                Combo cbNew = (Combo) adapterLV.getItem(piSeleccionado);
                // Since only tariff and last-sale rows can be selected, pcOpci ends up as 1 to 6
                // for a tariff or 7 for last sale. Cancel uses 0.
                if (cbNew.getCod().contains("(Tarifa-1)")){pcOpci = "1";}
                if (cbNew.getCod().contains("(Tarifa-2)")){pcOpci = "2";}
                if (cbNew.getCod().contains("(Tarifa-3)")){pcOpci = "3";}
                if (cbNew.getCod().contains("(Tarifa-4)")){pcOpci = "4";}
                if (cbNew.getCod().contains("(Tarifa-5)")){pcOpci = "5";}
                if (cbNew.getCod().contains("(Tarifa-6)")){pcOpci = "6";}
                if (cbNew.getCod().contains("(Ultima Venta)")){pcOpci = "7";}
                PreciosII();
            }
        });

        adapterLV = new ListViewPromAdapter(getActivity(), oPromo,true);
        lvPrecios = customDialog.findViewById(R.id.lvPrecios);
        lvPrecios.setAdapter(adapterLV);

        // When the price field is disabled, no row can be picked, so Cancel is the only way out.
        if (!etPrec.isEnabled()){
            lvPrecios.setEnabled(false);
        }

        Button btnCan = customDialog.findViewById(R.id.btncancelar);
        btnCan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pcOpci = "0";
                customDialog.dismiss();
                customDialog = null;
                PreciosII();
                plYaPrecio = false;
            }
        });

        lvPrecios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Combo cbNew = oPromo.get(position);
                // Only tariff and last-sale rows with a non-zero price can be picked. Cost,
                // last-purchase and supplier rows are shown for information only.
                if (!cbNew.getCod().equalsIgnoreCase("(Proveedor)") &&
                        !cbNew.getCod().equalsIgnoreCase("(Coste)") &&
                        !cbNew.getCod().equalsIgnoreCase("(Proveedor)") &&
                        !cbNew.getCod().equalsIgnoreCase("(Ultima Compra)") &&
                        StringTofloat(cbNew.getNom())!= 0){

                    // On the first pick there is no earlier row to reset. Later picks restore the
                    // previous row to the normal colour before highlighting the new one.
                    if (piSeleccionado == -1){
                        v.setBackgroundColor(getResources().getColor(R.color.azulmenosclaro));
                        vAnterior = v;
                    } else {
                        vAnterior.setBackgroundColor(getResources().getColor(R.color.verdeclaro));
                        vAnterior = v;
                        v.setBackgroundColor(getResources().getColor(R.color.azulmenosclaro));
                    }
                    piSeleccionado = position;
                    btnOkDialogo.setVisibility(View.VISIBLE);
                }
            }
        });
        customDialog.show();
    }

    //  Cálculo de precio I.I (IVA incluido) a partir del neto, o del neto a partir del I.I
    public float CalculaPreGas(String psPrecio, String psPrecioII ) {

        // Base of 100 used to turn the IVA percentage into a divisor.
        final float pcMargen = 100 ;                                                                //  Fijo

        float       plRetValue  = 0 ;
        float       pdIva       = 0 ;
        float       ldPreNeto   = 0 ;

        try {
            //  Traer el iva
            String lcSQL = "SELECT * FROM Ivas WHERE fiIvaCod = "+oArticulo.getTiva() + " ORDER " +
                      "BY Ivas.fcIvaFec DESC";
            Cursor c = db.rawQuery(lcSQL, null);
            if (c.moveToLast()) {
                //recorremos el cursor hasta que no haya más registros
                do {
                    // The rows come newest first (ORDER BY date DESC) and are read from the last
                    // one back, so the value kept is the newest rate. With no matching row it
                    // stays 0.
                    pdIva = c.getFloat(1);
                } while (c.moveToPrevious());
            }
            c.close();
        } catch (Exception e) {
            // Any failure reading the table leaves IVA at 0, so gross and net come out equal.
            pdIva = 0 ;
        }


        try {

            // A non-empty net argument takes precedence over the gross one. Callers pass "" in the
            // argument they do not want computed.
            if (!psPrecio.trim().equals("")) {
                if ( MdShared.isNumerico(psPrecio.trim(),oGeneral.getDeciPre())) {
                    ldPreNeto = StringTofloat(psPrecio) ;
                    if (ldPreNeto != 0) {
                        // Gross from net: the IVA amount net * IVA / 100 is rounded to piDeciPre
                        // and added. For example 10.00 at 21 % gives 2.10 of tax and a gross of
                        // 12.10.
                        plRetValue = ldPreNeto + MdShared.Redondea(MdShared.bDivisionD(MdShared.bMultiplica(ldPreNeto, pdIva), 100, piDeciPre), piDeciPre);
                    }
                }
            }
            else if (!psPrecioII.trim().equals("")) {
                if ( MdShared.isNumerico(psPrecioII.trim(),oGeneral.getDeciPre())) {
                    ldPreNeto = StringTofloat(psPrecioII) ;
                    if (ldPreNeto != 0) {
                        // Net from gross: the divisor (100 + IVA) / 100 is rounded to 2 decimals,
                        // and since x - (x - net) equals net the result is just the rounded
                        // division. For example 12.10 at 21 % gives divisor 1.21 and a net of
                        // 10.00.
                        plRetValue = ldPreNeto - (ldPreNeto - MdShared.Redondea(MdShared.bDivisionD(ldPreNeto, MdShared.bDivisionD(pcMargen + pdIva,
                                100, 2), oGeneral.getDeciPre()), oGeneral.getDeciPre()));
                        plRetValue = MdShared.Redondea(plRetValue, oGeneral.getDeciPre()) ;
                    }
                }
            }

        } catch (Exception e) {

        }
        // Returns 0 when the input is empty, not numeric, zero, or when the calculation throws.
        return plRetValue;
    };

    public void DialogoII() {
        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //deshabilitamos el botón de retroceso
        customDialog.setCancelable(false);

        // This layout is shared with the quantity dialog, so the quantity rows are hidden and only
        // the price I.I row is shown.
        customDialog.setContentView(R.layout.dialogo_cantidad);

        TextView titulo= customDialog.findViewById(R.id.tvTitu);
        TextView titulo2= customDialog.findViewById(R.id.tvTitu2);

        LinearLayout lyCan1 = customDialog.findViewById(R.id.lyCan1);
        LinearLayout lyCan2 = customDialog.findViewById(R.id.lyCan2);
        LinearLayout lyPrecioII = customDialog.findViewById(R.id.lyPrecioII);

        lyCan1.setVisibility( View.GONE); ;
        lyCan2.setVisibility( View.GONE);
        lyPrecioII.setVisibility( View.VISIBLE); ;


        etWWPrecio = customDialog.findViewById(R.id.editPrecio);
        etWWII = customDialog.findViewById(R.id.editPrecioII);

        titulo.setText("Calculo de precios I.I");
        titulo2.setText("Cantidad");


        // Both fields start at zero, formatted with piDeciPre decimals.
        etWWPrecio.setText(fFormataVer(0,piDeciPre));
        etWWII.setText(fFormataVer(0,piDeciPre));

        etWWPrecio.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // If the event is a key-up event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_UP) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Enter in the net field fills the gross field. The key event is consumed only
                    // when the net field has text.
                    if (!etWWPrecio.getText().toString().trim().equals("")) {
                        etWWII.setText(fFormataVer(CalculaPreGas(etWWPrecio.getText().toString(),""),piDeciPre));
                      return true ;
                    }

                }
                return false;
            }
        });

        etWWPrecio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Aquí manejas el enfoque del EditText
                    if (plDispoGrande || !plTumbado) {
                        etWWPrecio.setRawInputType(InputType.TYPE_CLASS_PHONE);
                    } else {
                        etWWPrecio.setInputType(InputType.TYPE_NULL);
                    }
                    plSwPri = true ;
                }
            }
        });

        etWWPrecio.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Este método se llama cada vez que el texto dentro del EditText cambia
            }

            public void afterTextChanged(Editable s) {
                // The fields use a phone-style keypad, so a trailing '#' is turned into the
                // decimal point. The setText call fires this watcher again, but the last character
                // is then '.', so it does not repeat.
                if ((etWWPrecio.getText().toString().trim().length() > 0) && etWWPrecio.getText().toString().charAt(s.length() - 1) == '#') {
                    String sinemoji = s.toString().substring(0, s.length() - 1) + ".";
                    etWWPrecio.setText(sinemoji);
                    // setText moves the cursor, so it is put back at the end for further typing.
                    etWWPrecio.setSelection(etWWPrecio.length());

                }
            }
        });



        etWWII.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // If the event is a key-up event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_UP) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Enter in the gross field fills the net field from it.
                    if (!etWWII.getText().toString().trim().equals("")) {
                        etWWPrecio.setText(fFormataVer(CalculaPreGas("",etWWII.getText().toString()),piDeciPre));
                        return true ;
                    }

                }
                return false;
            }
        });

        etWWII.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Aquí manejas el enfoque del EditText
                    if (plDispoGrande || !plTumbado) {
                        etWWII.setRawInputType(InputType.TYPE_CLASS_PHONE);
                    } else {
                        etWWII.setInputType(InputType.TYPE_NULL);
                    }
                    plSwPri = true ;
                }
            }
        });

        etWWII.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Este método se llama cada vez que el texto dentro del EditText cambia
            }

            public void afterTextChanged(Editable s) {
                // Same '#' to '.' replacement as in the net field.
                if ((etWWII.getText().toString().trim().length() > 0) && etWWII.getText().toString().charAt(s.length() - 1) == '#') {
                    String sinemoji = s.toString().substring(0, s.length() - 1) + ".";
                    etWWII.setText(sinemoji);
                    etWWII.setSelection(etWWII.length());

                }
            }
        });




        Button bt_No = customDialog.findViewById(R.id.btNo);
        bt_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plYaPrecio = false ;
                customDialog.dismiss();


            }
        });

        Button bt_Si = customDialog.findViewById(R.id.btSi);
        bt_Si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If the net is zero but a non-zero gross was typed, the net is derived from the
                // gross before it is copied. A non-numeric net skips this step.
                if (MdShared.isNumerico(etWWPrecio.getText().toString().trim(),oGeneral.getDeciPre())) {
                    if (StringTofloat(etWWPrecio.getText().toString().trim()) == 0) {
                        if (MdShared.isNumerico(etWWII.getText().toString().trim(),oGeneral.getDeciPre()) &&
                            StringTofloat(etWWII.getText().toString().trim()) != 0)
                                etWWPrecio.setText(fFormataVer(CalculaPreGas("",etWWII.getText().toString()),piDeciPre));
                    }
                }
                plYaPrecio = false ;
                ValidaPreII();
                customDialog.dismiss();
            }
        });

        etWWII.requestFocus();

        customDialog.show();


    }


    /**
     * Copies the net field into etPrec only when it is numeric and non-zero. Otherwise etPrec
     * keeps its current text.
     */
    private void ValidaPreII() {
        String lcPrecioII = etWWPrecio.getText().toString().trim();
        float leImpoNeto = 0;
        if (!lcPrecioII.trim().equals("")) {
            if (MdShared.isNumerico(lcPrecioII.trim(),oGeneral.getDeciPre())) {
                leImpoNeto = StringTofloat(lcPrecioII);
                if (leImpoNeto != 0) {
                    etPrec.setText(fFormataVer(leImpoNeto,piDeciPre));
                }
            }
        }
    }


    public void DialogoPrecios(String psDialogo, String psCodi){

        // Only one dialog is kept in customDialog, so any previous one is closed before it is
        // replaced.
        if (customDialog != null) {
            customDialog.dismiss();
        }

        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //deshabilitamos el botón de retroceso
        customDialog.setCancelable(false);

        customDialog.setContentView(R.layout.dialogo_precios);

        LinearLayout lyult = customDialog.findViewById(R.id.lyult);

        TextView titulo= customDialog.findViewById(R.id.tvTitulo);
        titulo.setText(psDialogo);

        rdgGrupo = customDialog.findViewById(R.id.radioGroup1);
        rdgGrupo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // This is an event handler for RadioGroup
            @Override
            public void onCheckedChanged(RadioGroup rdgGrupo, int id) {

            }
        });

        lyCoste = customDialog.findViewById(R.id.lyCoste) ;
        lyCoste.setVisibility(View.GONE);

        rb1 = customDialog.findViewById(R.id.rb1); rb2 = customDialog.findViewById(R.id.rb2); rb3 = customDialog.findViewById(R.id.rb3); rb4 = customDialog.findViewById(R.id.rb4);
        rb5 = customDialog.findViewById(R.id.rb5); rb6 = customDialog.findViewById(R.id.rb6); rb7 = customDialog.findViewById(R.id.rb7); rb8 = customDialog.findViewById(R.id.rb8);
        rb9 = customDialog.findViewById(R.id.rb9); rb10 = customDialog.findViewById(R.id.rb10);

        lblPre1 = customDialog.findViewById(R.id.tvUltFec); lblPre2 = customDialog.findViewById(R.id.tvUltCant);

        rb1.setText("(Tarifa-1)   "+fFormataVer(oArticulo.getTar1(),piDeciPre)); rb2.setText("(Tarifa-2)   "+fFormataVer(oArticulo.getTar2(),piDeciPre)); rb3.setText("(Tarifa-3)   "+fFormataVer(oArticulo.getTar3(),piDeciPre));
        rb4.setText("(Tarifa-4)   "+fFormataVer(oArticulo.getTar4(),piDeciPre)); rb5.setText("(Tarifa-5)   "+fFormataVer(oArticulo.getTar5(),piDeciPre)); rb6.setText("(Tarifa-6)   "+fFormataVer(oArticulo.getTar6(),piDeciPre));
        rb7.setText("(Ultima Venta) "+fFormataVer(PreUltimo(),piDeciPre));

        if (pcFecUlt != null) {
            lyult.setVisibility(View.VISIBLE);

            // pcFecUlt is read as yyyyMMdd and shown as dd/MM/yyyy, so it needs at least 8
            // characters.
            lblPre1.setText(pcFecUlt.substring(6,8)+"/"+pcFecUlt.substring(4,6)+"/"+pcFecUlt.substring(0,4));
            lblPre2.setText("Cantidad "+fFormataVer(pdCanUlt,piDeciCan));
        } else {
            lyult.setVisibility(View.GONE);

        }

        if (plAgePreU) {

            if (oArtiDat != null) {
                // Last purchase price is shown for information only and cannot be selected. It is
                // hidden unless the flag is set and oArtiDat is present.
                rb8.setText("(Ultima Compra) "+ fFormataVer(oArtiDat.getdPreU(),piDeciPre));
                rb8.setEnabled(false);
            }
            else rb8.setVisibility(View.GONE);

        }

        else rb8.setVisibility(View.GONE);

        if (plAgePreC ) {

            // Cost is shown under the same conditions, and it is also hidden for licence "CHC".
            if (oArtiDat != null && !pcShLicencia.trim().equals("CHC")) {
                rb9.setText("(Coste) "+fFormataVer(oArtiDat.getdPreC(),piDeciPre));
                rb9.setEnabled(false);
            }
            else rb9.setVisibility(View.GONE);

        }

        else rb9.setVisibility(View.GONE);

        // Se agrega el coste de proveedor oArtiDat.getdPreP()
        if (pcAgeVar.substring(42,43).equals("1") && oArtiDat != null) {
            // Shown only when character 42 of pcAgeVar is "1" and the article has its ArtiDat
            // record, so pcAgeVar needs at least 43 characters.
            rb10.setVisibility(View.VISIBLE);
            rb10.setText("(Proveedor) "+fFormataVer(oArtiDat.getdPreP(),piDeciPre));
        }
        else rb10.setVisibility(View.GONE);


        // Every option is cleared first, so only the header tariff ends up checked. A tariff
        // outside 1–6 leaves none checked.
        rb1.setChecked(false);
        rb2.setChecked(false);
        rb3.setChecked(false);
        rb4.setChecked(false);
        rb5.setChecked(false);
        rb6.setChecked(false);
        rb7.setChecked(false);
        rb8.setChecked(false);
        rb9.setChecked(false);
        rb10.setChecked(false);


        if (oPedidosCab.getTari() == 1) rb1.setChecked(true);
        if (oPedidosCab.getTari() == 2) rb2.setChecked(true);
        if (oPedidosCab.getTari() == 3) rb3.setChecked(true);
        if (oPedidosCab.getTari() == 4) rb4.setChecked(true);
        if (oPedidosCab.getTari() == 5) rb5.setChecked(true);
        if (oPedidosCab.getTari() == 6) rb6.setChecked(true);

        // Se verifica si hay cada tarifa y se deshabilita en el caso que corresponda
        if (oArticulo.getTar1() == 0) rb1.setEnabled(false);
        if (oArticulo.getTar2() == 0) rb2.setEnabled(false);
        if (oArticulo.getTar3() == 0) rb3.setEnabled(false);
        if (oArticulo.getTar4() == 0) rb4.setEnabled(false);
        if (oArticulo.getTar5() == 0) rb5.setEnabled(false);
        if (oArticulo.getTar6() == 0) rb6.setEnabled(false);
        if (PreUltimo() == 0) rb7.setEnabled(false);

        if (!plAgeTar1) rb1.setVisibility(View.GONE);
        if (!plAgeTar2) rb2.setVisibility(View.GONE);
        if (!plAgeTar3) rb3.setVisibility(View.GONE);
        if (!plAgeTar4) rb4.setVisibility(View.GONE);
        if (!plAgeTar5) rb5.setVisibility(View.GONE);
        if (!plAgeTar6) rb6.setVisibility(View.GONE);

        btnOkDialogo = customDialog.findViewById(R.id.btnaceptar);
        btnOkDialogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                plYaPrecio = false ;

                // Only options 1–7 set pcOpci. If none of them is checked, pcOpci keeps its
                // previous value.
                if (rb1.isChecked()) pcOpci = "1";
                if (rb2.isChecked()) pcOpci = "2";
                if (rb3.isChecked()) pcOpci = "3";
                if (rb4.isChecked()) pcOpci = "4";
                if (rb5.isChecked()) pcOpci = "5";
                if (rb6.isChecked()) pcOpci = "6";
                if (rb7.isChecked()) pcOpci = "7";

                customDialog.dismiss();

                // The reference is cleared before PreciosII runs.
                customDialog = null;
                PreciosII();
            }
        });


        // With the price field disabled, the dialog becomes read-only. Every option is disabled
        // and the accept button is hidden.
        if (!etPrec.isEnabled()) {
            rb1.setEnabled(false); rb2.setEnabled(false); rb3.setEnabled(false); rb4.setEnabled(false);
            rb5.setEnabled(false); rb6.setEnabled(false); rb7.setEnabled(false); rb8.setEnabled(false);
            rb9.setEnabled(false); rb10.setEnabled(false);
            btnOkDialogo.setVisibility(View.GONE);
        }


        Button btnCancelar = customDialog.findViewById(R.id.btncancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // "0" makes PreciosII leave the price untouched.
                pcOpci = "0";
                customDialog.dismiss();
                customDialog = null;
                PreciosII();
                plYaPrecio = false ;
            }
        });

        Button btnCoste = customDialog.findViewById(R.id.btncoste) ;
        btnCoste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the reference and plYaPrecio without dismissing the dialog.
                customDialog = null ;

                plYaPrecio = false ;
            }
        });

        customDialog.show();

    }

    private void PreciosII() {
        float ldPrecio = 0 ;

        try {
            // The chosen price is applied only when character 1 of pcGesCAM is not "0" or
            // character 32 of pcUsuVAR is "1". Otherwise the choice is ignored.
            if (!pcGesCAM.substring(1,2).trim().equals("0") || pcUsuVAR.substring(32,33).trim().equals("1")) {
                if (pcOpci.trim().equals("1")) ldPrecio = oArticulo.getTar1();
                else if (pcOpci.trim().equals("2")) ldPrecio = oArticulo.getTar2();
                else if (pcOpci.trim().equals("3")) ldPrecio = oArticulo.getTar3();
                else if (pcOpci.trim().equals("4")) ldPrecio = oArticulo.getTar4();
                else if (pcOpci.trim().equals("5")) ldPrecio = oArticulo.getTar5();
                else if (pcOpci.trim().equals("6")) ldPrecio = oArticulo.getTar6();
                else if (pcOpci.trim().equals("7")) ldPrecio = PreUltimo();
                // Option "0" (cancel) writes nothing. Any exception is reported in a toast instead
                // of being thrown.
                if (!pcOpci.trim().equals("0")) {
                    etPrec.setText(fFormataVer(ldPrecio, piDeciPre));
                    ValidaLinea();
                }
            }
        } catch (Exception ex) { Toast.makeText(getActivity(), "PreciosII() "+ex.getMessage(), Toast.LENGTH_LONG).show(); }
    }



    /**
     * The button text doubles as state. "Promociones" means no promotion is active and a click
     * picks one; any other text means one is applied and a click removes it.
     */
    private void Promocion() {


        pcOpci = "0";
        try {
            if ((btnProm.getText().toString().equals("Promociones"))) {

                if (pcPromExt.trim().equals("1")) {
                    this.DialogoOpcion("PROMOCION", "");
                } else if (pcF10PromInt.trim().equals("1") && pcUsuFUN.substring(3, 4).trim().equals("1")) {
                    pcOpci = "1";
                    this.PromocionII();
                } else {
                    Aviso("No se gestionan promociones");
                }

            } else {
                // Removing a promotion restores the tariff price and a zero discount. Price and
                // discount become editable again only when the matching pcGesCAM flags allow it.
                piProm = 0;

                btnDto.setText("Dto(%)");
                etDto.setText(MdShared.fFormataVer(0.0f, piDeciDto));
                etPrec.setText(MdShared.fFormataVer(BuscaTarifa(), piDeciPre));


                if ((pcGesCAM.substring(1, 2)).trim().equals("1")) {
                    etPrec.setEnabled(true);
                }

                if ((pcGesCAM.substring(2, 3)).trim().equals("1")) {
                    etDto.setEnabled(true);
                }

                btnProm.setText("Promociones");

                // Without plSWFR, the COE, offer and PrE options are reapplied from the general,
                // client and article flags. COE and offer also need an empty pcProvNota.
                if (!this.plSWFR) {

                    if ((this.oGeneral.getFun().substring(7, 8).equals("1")) && this.pcProvNota.trim().equals("") && this.oCliente.getCliSW().substring(17, 18).equals("1")) {
                        this.fxCOE(true);
                    }

                    if ((this.oGeneral.getFun().substring(6, 7).equals("1")) && this.pcProvNota.trim().equals("") && this.oCliente.getCliSW().substring(16, 17).equals("1")) {
                        this.fxOfe(true, false);
                    }

                    if ((this.oGeneral.getPlus().substring(7, 8).trim().equals("1")) && this.plSWFR == false) {

                        if (((this.oArticulo).getcVarios().trim()).substring(1, 2).equals("1")) {

                            if (this.pcProvNota.trim().equals("")) {
                                this.fxPrE(true);
                            } else {

                                String pcPromExt1 = "";
                                this.Reabre();
                                String lcSQL = "SELECT fcNEProPromExt FROM NEProveedores WHERE NEProveedores.fcNEProProv = ?";
                                Cursor Cur50 = db.rawQuery(lcSQL, new String[]{this.pcProvNota});

                                // Keeps the last row's value. When the supplier is not found it
                                // stays "", so PrE is not applied.
                                if (Cur50.moveToFirst()) {
                                    do {
                                        pcPromExt1 = Cur50.getString(0);
                                    } while (Cur50.moveToNext());
                                }
                                Cur50.close();

                                if (pcPromExt1.trim().equals("1")) {
                                    this.fxPrE(true);
                                }

                            }

                        }

                    }
                }

                this.fxImpLin();
                this.fxMiraCOP();
                this.PonerFoco();
            }



        }
        catch (Exception e) {
            Toast toast1 = Toast.makeText(getActivity(), "Promocion() " + e.getMessage(), Toast.LENGTH_LONG);
            toast1.show();
        }

    }

    /**
     * Applies promotion type pcOpci: "0" clears it, "3" and "4" are the Prom.I and Prom.% kinds,
     * and "1" and "2" zero the price and discount. A non-numeric code leaves piProm at 0.
     */
    private void PromocionII() {

        String pcTipProm = this.pcOpci;
        boolean plErrProm = false;


        try {

            // Index 29 of the general Varios string, the 30th character, is the discount mode. "A"
            // keeps the discount and, when an offer class is set, shows the offer price.
            String lcDtoVia = this.oGeneral.getVarios().substring(29, 30);

            if (pcTipProm.trim().equals("0")) {
                piProm=0;
            } else {

                piProm = StringToInteger(pcTipProm);
                btnProm.setText("(X) Promociones");
                chkOfe.setChecked(false);
                chkCoe.setChecked(false);
                chkOfe.setVisibility(View.GONE);
                chkCoe.setVisibility(View.GONE);
                btnOfe.setVisibility(View.GONE);
                btnCoe.setVisibility(View.GONE);


                if (pcTipProm.trim().equals("3") || pcTipProm.trim().equals("4")) {
                    if (!lcDtoVia.trim().equals("A")) {
                        etDto.setText(MdShared.fFormataVer(0.0f, piDeciDto));
                    } else {
                        if (!this.pcOfCla.trim().equals("")) {
                            etPrec.setText(fFormataVer(this.pdOfPreRES, piDeciPre));
                        }

                    }

                    if (pcTipProm.trim().equals("3")) {
                        btnDto.setText("Prom.I");
                        etPrec.setEnabled(false);
                        etDto.setEnabled(false);
                    } else {
                        btnDto.setText("Prom.%");
                        etPrec.setEnabled(false);
                        etDto.setEnabled(false);
                    }



                } else {


                    // Type 1 needs the client's internal-promotion flag unless plSWFR is set.
                    // Otherwise it is refused and piProm goes back to 0.
                    if (pcTipProm.trim().equals("1") && (!pcCliPromInt.trim().equals("1") && this.plSWFR == false)) {
                        this.Aviso("Cliente sin promociones internas");

                        piProm = 0;
                        plErrProm = true;
                    } else {
                        plErrProm = false;
                    }


                    if (plErrProm == false) {
                        this.plModPre = true;
                        etPrec.setText(MdShared.fFormataVer(0.0f, piDeciPre));
                        btnDto.setText("Dto(%)");
                        etDto.setText(MdShared.fFormataVer(0.0f, piDeciDto));
                        etPrec.setEnabled(false);
                        etDto.setEnabled(false);
                    }

                }
                // The text dialog opens only for types 1 and 2 that were accepted, under the "SHE"
                // licence.
                if ((pcTipProm.trim().equals("1") || pcTipProm.trim().equals("2")) && (plErrProm == false && this.pcShLicencia.trim().equals("SHE"))) {
                    DialogoTexto();
                }


                this.fxImpLin();
                this.fxMiraCOP();


                // Types 3 and 4 disabled the discount field above; it is enabled again here so it
                // ends up editable and focusable.
                if (pcTipProm.trim().equals("3") || pcTipProm.trim().equals("4")) {
                    etDto.setFocusableInTouchMode(true);
                    etDto.setFocusable(true);
                    etDto.setEnabled(true);
                } else {
                    PonerFoco();
                }

            }


        } catch (Exception e) {
            Toast toast1 = Toast.makeText(getActivity(), "PromocionII() " + e.getMessage(), Toast.LENGTH_LONG);
            toast1.show();
        }
    }

    /**
     * Returns the price of the latest EstCli row for this client, DE, article and presentation, or
     * 0 when there is no client or no row. It also stores that row's price, quantity and date in
     * pdPreUlt, pdCanUlt and pcFecUlt.
     */
    private float PreUltimo(){
        float lnPrecio = 0.0f;

        try {

            Reabre();

            if (oCliente != null){
            	// DE and presentation are zero padded to three digits in the SQL text, e.g. 7
            	// becomes "007". Client and article codes are bound as parameters.
            	String ccSQL="SELECT fdEstPrec, fdEstCan, fcEstFecha FROM EstCli "+
		        "WHERE fcEstCli = ? AND "+
		        "fiEstDE = "+String.format(Locale.getDefault(),"%03d",oCliente.getDE())+" AND "+
		        "fcEstArt = ? "+
		        " AND fiEstPre = "+String.format(Locale.getDefault(),"%03d",oArticulo.getPrese())+" "+
		        "ORDER BY fcEstFecha ASC";
		        Cursor Cur1 = db.rawQuery(ccSQL, new String[]{String.valueOf(oCliente.getCodigo()), String.valueOf(oArticulo.getCodigo())});
		        // Rows are sorted by ascending date, so the value kept after the loop comes from
		        // the most recent date.
		        if (Cur1.moveToFirst()) {
		            do {
		                pdPreUlt = Cur1.getFloat(0);
		                pdCanUlt = Cur1.getFloat(1);
		                pcFecUlt = Cur1.getString(2);
		                lnPrecio = pdPreUlt;
		            } while (Cur1.moveToNext());
		        }

		        Cur1.close();
        	}

        } catch (Exception e) {

            Toast Tost = Toast.makeText(getActivity(), "PreUltimo() " + e.getMessage(), Toast.LENGTH_LONG);
            Tost.show();
            plYabtnTrz = false;
        }


        return lnPrecio;
    }

    /**
     * Formats with 0 to 6 decimals and no grouping; any other count gives 0 decimals.
     * DecimalFormat rounds half-even with the default locale's separator, e.g. 3.14159 with 2
     * gives "3.14" and 0.5 with 0 gives "0".
     */
    private static String fFormataVer (float pdNumero, int piDeciDto){
        String NumModif="";

        switch (piDeciDto) {
            case 0:
                DecimalFormat DecFor0  = new DecimalFormat("#####0");
                NumModif = DecFor0.format(pdNumero);
                break;

            case 1:
                DecimalFormat DecFor1  = new DecimalFormat("#####0.0");
                NumModif = DecFor1.format(pdNumero);
                break;

            case 2:
                DecimalFormat DecFor2  = new DecimalFormat("#####0.00");
                NumModif = DecFor2.format(pdNumero);
                break;

            case 3:
                DecimalFormat DecFor3  = new DecimalFormat("#####0.000");
                NumModif = DecFor3.format(pdNumero);
                break;

            case 4:
                DecimalFormat DecFor4  = new DecimalFormat("#####0.0000");
                NumModif = DecFor4.format(pdNumero);
                break;

            case 5:
                DecimalFormat DecFor5  = new DecimalFormat("#####0.00000");
                NumModif= DecFor5.format(pdNumero);
                break;

            case 6:
                DecimalFormat DecFor6  = new DecimalFormat("#####0.000000");
                NumModif = DecFor6.format(pdNumero);
                break;

            default:
                DecimalFormat DecFor74 = new DecimalFormat("#####0");
                NumModif = DecFor74.format(pdNumero);
                break;
        }

        return NumModif;

    }

    /**
     * Rounds to Decimal places, e.g. 1.256 with 2 gives round(125.6) = 126, then 126 / 100 = 1.26.
     * From Decimal 10 on, the int cast saturates at Integer.MAX_VALUE and no longer gives a power
     * of ten.
     */
    private static float Redondear (float Numero, int Decimal) {
        float Valret=0.0f;
        int AuxFlo = (int)Math.pow(10,Decimal);
        Valret = (float) (Math.round(Numero * AuxFlo)) / AuxFlo;
        return Valret;
    }

    /**
     * A decimal comma is accepted, so "1,5" gives 1.5. Unparsable text gives 0. A null argument is
     * not caught by this handler.
     */
    private float StringTofloat(String pcChar) {
        float lnValret = 0.0f;
        try {

            pcChar = pcChar.trim();
            pcChar = pcChar.replace(",", ".");
            lnValret = Float.parseFloat(pcChar);
            return lnValret;

        } catch (NumberFormatException e) {

            plYabtnTrz = false;
            return 0;
        }
    }

    /**
     * The comma-to-dot swap means "1,5" becomes "1.5", which parseInt rejects, so any decimal
     * input returns 0 like other unparsable text.
     */
    private int StringToInteger(String pcChar) {
        int lnValret = 0;

        try {

            pcChar = pcChar.trim();
            pcChar = pcChar.replace(",", ".");
            lnValret = Integer.parseInt(pcChar);

            return lnValret;


        } catch (NumberFormatException e) {
            plYabtnTrz = false;
            return 0;
        }


    }

    /**
     * Counts the rows the query returns rather than reading a value: 0 for none, -1 if iterating
     * fails. An error raised by rawQuery itself propagates.
     */
    public int ExecuteScalar(String ccSQL) {

        int lnValret = 0;
        this.Reabre();

        Cursor Cur1 = db.rawQuery(ccSQL, null);

        try {

            if (Cur1.moveToFirst()) {
                do {
                    lnValret = lnValret + 1;
                } while (Cur1.moveToNext());
            }

            Cur1.close();
            return lnValret;

        } catch (Exception e) {

            plYabtnTrz = false;
            lnValret = -1;
            Cur1.close();

            return lnValret;
        }

    }

    /**
     * Non-cancelable notice; focus returns to the form via PonerFoco once it is accepted.
     */
    public void Aviso(String Titulo) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Teradroid (Ejemplo)");
        builder.setMessage(Titulo);
        builder.setCancelable(false);

        builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                dialog.dismiss();
                PonerFoco();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    public void DialogoAviso(String ptTitulo, String ptPreg1, String ptPreg2, boolean plSiNo) {

        try {

            customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setCancelable(false);
            customDialog.setContentView(R.layout.dialogo_comun);


            TextView tvTitulo = (TextView) customDialog.findViewById(R.id.tvTitulo);
            tvTitulo.setText(ptTitulo);

            TextView tvMsj1 = (TextView) customDialog.findViewById(R.id.tvMsj1);
            tvMsj1.setText(ptPreg1);

            TextView tvMsj2 = (TextView) customDialog.findViewById(R.id.tvMsj2);
            tvMsj2.setText(ptPreg2);

            LinearLayout lyBtYN = (LinearLayout) customDialog.findViewById(R.id.lyBtYN);
            LinearLayout lyBtAcep = (LinearLayout) customDialog.findViewById(R.id.lyBtAcep);

            tvMsj1.setText(ptPreg1);

            if (plSiNo == false) {
                lyBtYN.setVisibility(View.GONE);
                lyBtAcep.setVisibility(View.VISIBLE);

            } else {
                lyBtYN.setVisibility(View.VISIBLE);
                lyBtAcep.setVisibility(View.GONE);
            }

            Button btNo = (Button) customDialog.findViewById(R.id.btNo);
            btNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plResul = false;
                    handler.sendMessage(handler.obtainMessage());
                    customDialog.dismiss();
                }
            });

            Button btSi = (Button) customDialog.findViewById(R.id.btSi);
            btSi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plResul = true;
                    handler.sendMessage(handler.obtainMessage());
                    customDialog.dismiss();
                }
            });

            Button btAceptar = (Button) customDialog.findViewById(R.id.btAceptar);
            btAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    PonerFoco();
                }
            });

            // Consuming all key events on the Yes and No buttons means only a touch click can
            // answer the question.
            btNo.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
            });

            btSi.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
            });

            customDialog.show();



            // Only the Yes/No form blocks. The nested loop ends when a RuntimeException escapes
            // it; that is caught here and the dialog is dismissed.
            if (plSiNo == true) {
                try {

                    Looper.loop();

                } catch (RuntimeException e2) {
                    plYabtnTrz = false;
                    customDialog.dismiss();
                }
            }

        } catch (Exception e) {
            plYabtnTrz = false;
            customDialog.dismiss();
        }

    }

    /**
     * Shows a Yes/No dialog and blocks the caller until it is answered. A nested Looper.loop()
     * keeps the UI alive, and the handler below ends that loop by throwing, so the answer in
     * plResul can be returned synchronously.
     */
    public boolean AvisoYN(String Cabecera, String Pregunta3, Context context) {

        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // The throw is the only way out of the nested Looper.loop() further down; the
                // catch there swallows it.
                throw new RuntimeException();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(Cabecera);
        builder.setMessage(Pregunta3);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                plResul = true;
                handler.sendMessage(handler.obtainMessage());
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                plResul = false;
                handler.sendMessage(handler.obtainMessage());
            }
        });

        // Consuming every key, Back included, leaves the Yes and No buttons as the only ways to
        // close the dialog and end the loop.
        builder.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                return true;
            }
        });

        builder.show();
        try {
            // Runs until the handler's RuntimeException unwinds it; plResul has been set by then.
            Looper.loop();
        } catch (RuntimeException e2) {
            plYabtnTrz = false;
        }  // Finaliza con handler.sendMessage(handler.obtainMessage());
        return plResul;
    }

    public void AvisoChulo(String ptTitulo, String ptLinea1, String ptLinea2) {

        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialogo_comun);


        // "LETRAGRANDE" as the second line is a marker, not text: line one is drawn at size 30 and
        // line two left blank.
        if (ptLinea2.trim().equals("LETRAGRANDE")) {

            TextView tvTitulo = (TextView) customDialog.findViewById(R.id.tvTitulo);
            tvTitulo.setText(ptTitulo);

            TextView tvMsj1 = (TextView) customDialog.findViewById(R.id.tvMsj1);
            tvMsj1.setText(ptLinea1);
            tvMsj1.setTextSize(30);

            TextView tvMsj2 = (TextView) customDialog.findViewById(R.id.tvMsj2);
            tvMsj2.setText("");

            LinearLayout lyBtYN = (LinearLayout) customDialog.findViewById(R.id.lyBtYN);
            LinearLayout lyBtAcep = (LinearLayout) customDialog.findViewById(R.id.lyBtAcep);


            tvMsj1.setText(ptLinea1);

            lyBtYN.setVisibility(View.GONE);
            lyBtAcep.setVisibility(View.VISIBLE);

        } else {
            TextView tvTitulo = (TextView) customDialog.findViewById(R.id.tvTitulo);
            tvTitulo.setText(ptTitulo);

            TextView tvMsj1 = (TextView) customDialog.findViewById(R.id.tvMsj1);
            tvMsj1.setText(ptLinea1);

            TextView tvMsj2 = (TextView) customDialog.findViewById(R.id.tvMsj2);
            tvMsj2.setText(ptLinea2);

            LinearLayout lyBtYN = (LinearLayout) customDialog.findViewById(R.id.lyBtYN);
            LinearLayout lyBtAcep = (LinearLayout) customDialog.findViewById(R.id.lyBtAcep);


            tvMsj1.setText(ptLinea1);

            lyBtYN.setVisibility(View.GONE);
            lyBtAcep.setVisibility(View.VISIBLE);

        }
        Button btAceptar = (Button) customDialog.findViewById(R.id.btAceptar);
        btAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                PonerFoco();
            }
        });

        customDialog.show();

    }


	/**
	 * Shows a modal explanation titled pcCondicion. For "(PROMOCION)" and "(ATIPICO)" it lists
	 * quantity or price tiers read from db, and otherwise the message text split across lines. db
	 * must be open before the call.
	 */
	public void AvisoCondicion(String pcCondicion, String pcMsj) {
		customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog cannot be cancelled, so Accept is the only way out. It is also the only place
		// the three buttons are re-enabled.
		customDialog.setCancelable(false);
		customDialog.setContentView(R.layout.dialogo_explica);
		TextView myTextView = customDialog.findViewById(R.id.tvTitulo);
		myTextView.setText(pcCondicion);
		LinearLayout layMsj1 =  customDialog.findViewById(R.id.Ly1);
		LinearLayout layMsj2 =  customDialog.findViewById(R.id.Ly2);
		LinearLayout layMsj3 =  customDialog.findViewById(R.id.Ly3);
		LinearLayout layMsj4 =  customDialog.findViewById(R.id.Ly4);
		LinearLayout layMsj5 =  customDialog.findViewById(R.id.Ly5);
		LinearLayout layMsj6 =  customDialog.findViewById(R.id.Ly6);
		LinearLayout layMsj7 =  customDialog.findViewById(R.id.Ly7);
		LinearLayout layMsj8 =  customDialog.findViewById(R.id.Ly8);
		LinearLayout layMsj9 =  customDialog.findViewById(R.id.Ly9);
		LinearLayout layMsj10 = customDialog.findViewById(R.id.Ly10);
		LinearLayout layMsj11 = customDialog.findViewById(R.id.Ly11);
		LinearLayout layMsj12 = customDialog.findViewById(R.id.Ly12);
		TextView tvMsj1 = customDialog.findViewById(R.id.tvMsj1);
		TextView tvMsj2 = customDialog.findViewById(R.id.tvMsj2);
		TextView tvMsj3 = customDialog.findViewById(R.id.tvMsj3);
		TextView tvMsj4 = customDialog.findViewById(R.id.tvMsj4);
		TextView tvMsj5 = customDialog.findViewById(R.id.tvMsj5);
		TextView tvMsj6 = customDialog.findViewById(R.id.tvMsj6);
		TextView tvMsj7 = customDialog.findViewById(R.id.tvMsj7);
		TextView tvMsj8 = customDialog.findViewById(R.id.tvMsj8);
		TextView tvMsj9 = customDialog.findViewById(R.id.tvMsj9);
		TextView tvMsj10 = customDialog.findViewById(R.id.tvMsj10);
		TextView tvMsj11 = customDialog.findViewById(R.id.tvMsj11);
		// Mensaje rellenado a 180 caracteres y repartido en varias líneas
		String lcMsjF= MdShared.RPAD(pcMsj,180);
		boolean haPregunta=false;
		layMsj1.setVisibility(View.VISIBLE);
		tvMsj1.setText(lcMsjF.substring(0,30).trim());
		// The promotion breakdown is read only for price type 7. Any other type falls through to
		// the plain message text.
		if (pcCondicion.trim().equals("(PROMOCION)") && piPreTip==7) {
			String lcSql = "SELECT * FROM PrxTabProCan WHERE PrxTabProCan.fcPrxTClave = ?";
			Cursor lrsPrx = db.rawQuery(lcSql, new String[]{pcKeyTab});
			if(lrsPrx.moveToFirst()) {
				// When the key matches several rows, each later row overwrites only the lines it
				// fills. A line a later row leaves empty keeps an earlier row's text.
				do{
					if  (lrsPrx.getFloat(2)!= 0 && lrsPrx.getFloat(12)!= 0) {
						layMsj2.setVisibility(View.VISIBLE);
						tvMsj2.setText("Vta." + fFormataVer(lrsPrx.getFloat(2), piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(12), piDeciCan));
					}
					if ( lrsPrx.getFloat(3)!= 0 && lrsPrx.getFloat(13)!= 0) {
						layMsj3.setVisibility(View.VISIBLE);
						tvMsj3.setText("Vta." + fFormataVer(lrsPrx.getFloat(3),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(13),piDeciCan));
					}
					if ( lrsPrx.getFloat(4)!= 0 && lrsPrx.getFloat(14)!= 0) {
						layMsj4.setVisibility(View.VISIBLE);
						tvMsj4.setText("Vta." + fFormataVer(lrsPrx.getFloat(4),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(14),piDeciCan));
					}
					if ( lrsPrx.getFloat(5)!= 0 && lrsPrx.getFloat(15)!= 0) {
						layMsj5.setVisibility(View.VISIBLE);
						tvMsj5.setText("Vta." + fFormataVer(lrsPrx.getFloat(5),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(15),piDeciCan));
					}
					if ( lrsPrx.getFloat(6)!= 0 && lrsPrx.getFloat(16)!= 0) {
						layMsj6.setVisibility(View.VISIBLE);
						tvMsj6.setText("Vta." + fFormataVer(lrsPrx.getFloat(6),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(16),piDeciCan));
					}
					if ( lrsPrx.getFloat(7)!= 0 && lrsPrx.getFloat(17)!= 0) {
						layMsj7.setVisibility(View.VISIBLE);
						tvMsj7.setText("Vta." + fFormataVer(lrsPrx.getFloat(7),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(17),piDeciCan));
					}
					if ( lrsPrx.getFloat(8)!= 0 && lrsPrx.getFloat(18)!= 0) {
						layMsj8.setVisibility(View.VISIBLE);
						tvMsj8.setText("Vta." + fFormataVer(lrsPrx.getFloat(8),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(18),piDeciCan));
					}
					if ( lrsPrx.getFloat(9)!= 0 && lrsPrx.getFloat(19)!= 0) {
						layMsj9.setVisibility(View.VISIBLE);
						tvMsj9.setText("Vta." + fFormataVer(lrsPrx.getFloat(9),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(19),piDeciCan));
					}
					if ( lrsPrx.getFloat(10)!= 0 && lrsPrx.getFloat(20)!= 0) {
						layMsj10.setVisibility(View.VISIBLE);
						tvMsj10.setText("Vta." + fFormataVer(lrsPrx.getFloat(10),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(20),piDeciCan));
					}
					if ( lrsPrx.getFloat(11)!= 0 && lrsPrx.getFloat(21)!= 0) {
						layMsj11.setVisibility(View.VISIBLE);
						tvMsj11.setText("Vta." + fFormataVer(lrsPrx.getFloat(11),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(21),piDeciCan));
					}
				} while(lrsPrx.moveToNext());
			}
			lrsPrx.close();
			// The flag is set even when the query returns no rows. In that case only the first 30
			// characters of the message are shown and the rest is dropped.
			haPregunta=true;
		}
		if (pcCondicion.trim().equals("(ATIPICO)")) {
			// Type 7 uses the same column pairing as the promotion table, keyed by pcKeyOTab
			// instead of pcKeyTab.
			if (piOfTip == 7) {
				String lcSql = "SELECT * FROM OfeTabProCan WHERE OfeTabProCan.fcOfeTClave = ?";
				Cursor lrsPrx = db.rawQuery(lcSql, new String[]{pcKeyOTab});
				if(lrsPrx.moveToFirst()) {
					do{
						if  (lrsPrx.getFloat(2)!= 0 && lrsPrx.getFloat(12)!= 0) {
							layMsj2.setVisibility(View.VISIBLE);
							tvMsj2.setText("Vta." + fFormataVer(lrsPrx.getFloat(2),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(12),piDeciCan));
						}
						if ( lrsPrx.getFloat(3)!= 0 && lrsPrx.getFloat(13)!= 0) {
							layMsj3.setVisibility(View.VISIBLE);
							tvMsj3.setText("Vta." + fFormataVer(lrsPrx.getFloat(3),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(13),piDeciCan));
						}
						if ( lrsPrx.getFloat(4)!= 0 && lrsPrx.getFloat(14)!= 0) {
							layMsj4.setVisibility(View.VISIBLE);
							tvMsj4.setText("Vta." + fFormataVer(lrsPrx.getFloat(4),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(14),piDeciCan));
						}
						if ( lrsPrx.getFloat(5)!= 0 && lrsPrx.getFloat(15)!= 0) {
							layMsj5.setVisibility(View.VISIBLE);
							tvMsj5.setText("Vta." + fFormataVer(lrsPrx.getFloat(5),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(15),piDeciCan));
						}
						if ( lrsPrx.getFloat(6)!= 0 && lrsPrx.getFloat(16)!= 0) {
							layMsj6.setVisibility(View.VISIBLE);
							tvMsj6.setText("Vta." + fFormataVer(lrsPrx.getFloat(6),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(16),piDeciCan));
						}
						if ( lrsPrx.getFloat(7)!= 0 && lrsPrx.getFloat(17)!= 0) {
							layMsj7.setVisibility(View.VISIBLE);
							tvMsj7.setText("Vta." + fFormataVer(lrsPrx.getFloat(7),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(17),piDeciCan));
						}
						if ( lrsPrx.getFloat(8)!= 0 && lrsPrx.getFloat(18)!= 0) {
							layMsj8.setVisibility(View.VISIBLE);
							tvMsj8.setText("Vta." + fFormataVer(lrsPrx.getFloat(8),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(18),piDeciCan));
						}
						if ( lrsPrx.getFloat(9)!= 0 && lrsPrx.getFloat(19)!= 0) {
							layMsj9.setVisibility(View.VISIBLE);
							tvMsj9.setText("Vta." + fFormataVer(lrsPrx.getFloat(9),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(19),piDeciCan));
						}
						if ( lrsPrx.getFloat(10)!= 0 && lrsPrx.getFloat(20)!= 0) {
							layMsj10.setVisibility(View.VISIBLE);
							tvMsj10.setText("Vta." + fFormataVer(lrsPrx.getFloat(10),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(20),piDeciCan));
						}
						if ( lrsPrx.getFloat(11)!= 0 && lrsPrx.getFloat(21)!= 0) {
							layMsj11.setVisibility(View.VISIBLE);
							tvMsj11.setText("Vta." + fFormataVer(lrsPrx.getFloat(11),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(21),piDeciCan));
						}
					} while(lrsPrx.moveToNext());
				}
				lrsPrx.close();
				haPregunta=true;
			} else if (piOfTip == 12 || piOfTip == 10) {
				// The tariff is zero-padded to three digits, so 7 becomes "007". It is
				// concatenated into the SQL rather than bound, and oOferta must be set for tariff
				// types 10 and 12.
				String lcSql = "SELECT * FROM OfertasTab WHERE OfertasTab.fiOfeBNum = "+ String.format(Locale.getDefault(),"%03d",oOferta.getTari());
				Cursor lrsOfe = db.rawQuery(lcSql, null);
				if (lrsOfe.moveToFirst()) {
					do {
						// Only rows whose column 22 is "1" are listed. The others are skipped
						// without touching any line.
						if(lrsOfe.getString(22).trim().equals("1")) {
							String lcPrecio;
							// Incremento mínimo según los decimales de cantidad
							float lfI;
							lrsOfe.getInt(1);
							lrsOfe.getInt(1);
							lcPrecio="";
							// Columns 12 to 21 hold the prices of tiers 1 to 10 and columns 2 to
							// 10 their upper quantity limits. A tier with a zero price is not
							// shown.
							if (lrsOfe.getFloat(12)!=0) {
								layMsj2.setVisibility(View.VISIBLE);
								if (lrsOfe.getFloat(13)==0)
									lcPrecio=("Desde  1 Hasta") +" final";
								else
									lcPrecio=("Desde  1 Hasta")+fFormataVer((lrsOfe.getFloat(2)),piDeciCan);
								tvMsj2.setText(lcPrecio + " ("+fFormataVer((lrsOfe.getFloat(12)), piDeciPre)+")");
							}
							if (lrsOfe.getFloat(13)!=0) {
								layMsj3.setVisibility(View.VISIBLE);
								// With 0 to 5 quantity decimals the step is one unit of the last
								// decimal, so 2 decimals gives 0.01. Any other value leaves 0, and
								// the tier then starts exactly at the previous limit.
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								// A tier ends at "final" when the next tier's price is zero.
								// Otherwise it ends at its own limit. With 2 decimals and a
								// previous limit of 10, this line reads "Desde10.01 Hasta..."
								// before the price.
								if (lrsOfe.getFloat(14)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(2)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(2)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(3)),piDeciCan);
								tvMsj3.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(13)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(14)!=0) {
								layMsj4.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								if (lrsOfe.getFloat(15)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(3)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(3)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(4)),piDeciCan);
								tvMsj4.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(14)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(15)!=0) {
								layMsj5.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								if (lrsOfe.getFloat(16)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(4)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(4)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(5)),piDeciCan);
								tvMsj5.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(15)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(16)!=0) {
								layMsj6.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								if (lrsOfe.getFloat(17)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(5)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(5)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(6)),piDeciCan);
								tvMsj6.setText((lcPrecio) + " "+fFormataVer((lrsOfe.getFloat(16)),piDeciPre));
							}
							if (lrsOfe.getFloat(17)!=0) {
								layMsj7.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								if (lrsOfe.getFloat(18)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(6)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(6)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(7)),piDeciCan);
								tvMsj7.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(17)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(18)!=0) {
								layMsj8.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								if (lrsOfe.getFloat(19)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(7)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(7)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(8)),piDeciCan);
								tvMsj8.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(18)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(19)!=0) {
								layMsj9.setVisibility(View.VISIBLE);
								if (lrsOfe.getFloat(20)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(8)+1),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(8)+1),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(9)),piDeciCan);
								tvMsj9.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(19)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(20)!=0) {
								layMsj10.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								if (lrsOfe.getFloat(21)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(9)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(9)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(10)),piDeciCan);
								tvMsj10.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(20)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(21)!=0) {
								layMsj11.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								// The last tier never has an upper limit, so it is always
								// open-ended.
								lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(10)+lfI),piDeciCan) +" Hasta final";
								tvMsj11.setText(((lcPrecio)) + " ("+fFormataVer((lrsOfe.getFloat(21)),piDeciPre)+")");
							}
						}
					} while(lrsOfe.moveToNext());
				}
				lrsOfe.close();
				haPregunta=true;
			}
		}
		if (!(haPregunta)) {
			layMsj2.setVisibility(View.VISIBLE);
			layMsj3.setVisibility(View.VISIBLE);
			layMsj4.setVisibility(View.VISIBLE);
			layMsj5.setVisibility(View.VISIBLE);
			tvMsj2.setText(lcMsjF.substring(30,60).trim());
			tvMsj3.setText(lcMsjF.substring(60,100).trim());
			tvMsj4.setText(lcMsjF.substring(100,140).trim());
			tvMsj5.setText(lcMsjF.substring(140,180).trim());
			tvMsj6.setText("");
			tvMsj7.setText("");
			tvMsj8.setText("");
			tvMsj9.setText("");
			tvMsj10.setText("");
			tvMsj11.setText("");
		}
		LinearLayout btnLayout =  customDialog.findViewById(R.id.lyBtAcep);
		btnLayout.setVisibility(View.VISIBLE);
		Button btnAceptar =  customDialog.findViewById(R.id.btAceptar);
		btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// btnCoe, btnOfe and btnPrE must already be assigned when Accept is pressed, or
				// this throws.
				btnCoe.setEnabled(true);
				btnOfe.setEnabled(true);
				btnPrE.setEnabled(true);
				customDialog.dismiss();
				// Focus is restored only after dismiss, once the popup no longer holds it.
				PonerFoco();
			}
		});
		customDialog.show();
	}

    /**
     * Builds and shows the option dialog. The radio buttons are only looked up when titulo trims
     * to "PROMOCION", but the steps after that branch use rb1 to rb4 regardless, so other titles
     * depend on those fields already being set.
     */
    public void DialogoOpcion(String titulo, String dialog) {

        dialogoOpcionProm = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);

        dialogoOpcionProm.dismiss();
        dialogoOpcionProm = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);

        dialogoOpcionProm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot close the dialog, so it only closes through Accept or Salir, and both of
        // those run PromocionII.
        dialogoOpcionProm.setCancelable(false);

        if (plConsciente) {
            dialogoOpcionProm.setContentView(R.layout.dialogo_opcion_prom);
            lvPromociones = (ListView) dialogoOpcionProm.findViewById(R.id.lvPromociones);
            lvPromociones.setVisibility(View.GONE);
            svPromo = (ScrollView) dialogoOpcionProm.findViewById(R.id.svPromo);
            svPromo.setVisibility(View.GONE);
            btnAceptar = (Button) dialogoOpcionProm.findViewById(R.id.btnaceptar);
            btnAceptar.setVisibility(View.GONE);

            // Only one row stays highlighted. Restoring vAnterior's colour assumes a row was
            // clicked earlier whenever piSeleccionado is not -1.
            lvPromociones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (piSeleccionado == -1) {
                        view.setBackgroundColor(getResources().getColor(R.color.azulmenosclaro));
                        vAnterior = view;
                    } else {
                        vAnterior.setBackgroundColor(getResources().getColor(R.color.verdeclaro));
                        vAnterior = view;
                        view.setBackgroundColor(getResources().getColor(R.color.azulmenosclaro));
                    }
                    piSeleccionado = position;

                    btnAceptar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            dialogoOpcionProm.setContentView(R.layout.dialogo_opcion);
            spReferen = (Spinner) dialogoOpcionProm.findViewById(R.id.spRefe);
            spReferen.setVisibility(View.GONE);
        }
        TextView tvTitulo = (TextView) dialogoOpcionProm.findViewById(R.id.tvTitulo);

        tvTitulo.setText(titulo);


        rdgGrupo = (RadioGroup) dialogoOpcionProm.findViewById(R.id.radioGroup1);
        rdgGrupo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        if (titulo.trim().equals("PROMOCION")) {
            rb1 = (RadioButton) dialogoOpcionProm.findViewById(R.id.rb1);
            rb2 = (RadioButton) dialogoOpcionProm.findViewById(R.id.rb2);
            rb3 = (RadioButton) dialogoOpcionProm.findViewById(R.id.rb3);
            rb4 = (RadioButton) dialogoOpcionProm.findViewById(R.id.rb4);

            rb1.setText("Promocion interna");
            rb2.setText("Promocion externa");
            rb3.setText("Promocion externa importe");
            rb4.setText("Promocion externa porcentaje");
            // Internal promotion needs the F10 flag and the character at index 3 of pcUsuFUN to be
            // "1". pcUsuFUN must have at least 4 characters or substring throws.
            if (pcF10PromInt.trim().equals("1") && pcUsuFUN.substring(3, 4).trim().equals("1")) {
                rb1.setChecked(true);
                if (btnAceptar != null) {
                    btnAceptar.setVisibility(View.VISIBLE);
                }
            } else {
                rb1.setEnabled(false);

            }

            // Any one of these three flags not being "1" disables all three external options.
            // Index 4 needs pcUsuFUN to have at least 5 characters.
            if (!pcPromExt.trim().equals("1") || !pcF10PromExt.trim().equals("1") || !pcUsuFUN.substring(4, 5).trim().equals("1")) {
                rb2.setEnabled(false);
                rb3.setEnabled(false);
                rb4.setEnabled(false);


            }
            // The change listeners are only attached further down, so setChecked here does not
            // fire them. That is why the reference list or spinner is loaded explicitly in these
            // branches. With a list: if references load, Accept stays hidden until a row is picked
            // (-1). If none load, Accept is shown at once (-2).
            if (oGeneral.getPrDef().trim().equals("1") && rb2.isEnabled() == true) {
                rb1.setChecked(false);
                rb2.setChecked(true);
                if (plConsciente) {
                    if (!cargaLvRefe(lvPromociones)) {
                        piSeleccionado = -2;
                        if (btnAceptar != null) {
                            btnAceptar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        piSeleccionado = -1;
                        if (btnAceptar != null) {
                            btnAceptar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    cargaSpRefe(spReferen);
                }
            } else if (rb1.isEnabled() == true) {
                rb1.setChecked(true);
            } else {
                if (rb2.isEnabled() == true) {
                    rb2.setChecked(true);
                }
                if (plConsciente) {
                    if (!cargaLvRefe(lvPromociones)) {
                        piSeleccionado = -2;
                        if (btnAceptar != null) {
                            btnAceptar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        piSeleccionado = -1;
                        if (btnAceptar != null) {
                            btnAceptar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    cargaSpRefe(spReferen);
                }
            }

            // When a provider note is present, internal promotion is turned off and external is
            // forced. This runs after the defaults above, so it overrides them.
            if ( plPepsico && !pcProvNota.trim().equals("") ) {
                rb1.setEnabled(false);
                rb2.setChecked(true);
            }

            // For licence "DSM", only the amount and percentage options are disabled. Plain
            // external stays as it was.
            if (pcShLicencia.trim().equals("DSM")) {
                rb3.setEnabled(false);
                rb4.setEnabled(false);
                rb3.setEnabled(false);
                rb4.setEnabled(false);
            }

            // Disabled options are only greyed here. They stay visible unless the cVarios check
            // below hides them.
            if (rb1.isEnabled() == false) {
                rb1.setTextColor(getResources().getColor(R.color.gray));
            }
            if (rb2.isEnabled() == false) {
                rb2.setTextColor(getResources().getColor(R.color.gray));
            }

            if (rb3.isEnabled() == false) {
                rb3.setTextColor(getResources().getColor(R.color.gray));
            }
            if (rb4.isEnabled() == false) {
                rb4.setTextColor(getResources().getColor(R.color.gray));
            }
        }
        // Character index 1 of the trimmed cVarios controls the external options and index 2 the
        // internal one. The trimmed value needs at least 3 characters. Hiding does not disable a
        // button, and Accept and the focus step test isEnabled, not visibility.
        if (oArticulo.getcVarios().trim().substring(1, 2).equals("0")) {
            rb2.setVisibility(View.GONE); //Promociones externas
            rb3.setVisibility(View.GONE); //Promociones externas importes
            rb4.setVisibility(View.GONE); //Promociones externas porcentaje
        }
        if (oArticulo.getcVarios().trim().substring(2, 3).equals("0")) { // Promociones Internas
            rb1.setVisibility(View.GONE);
            rb2.setChecked(true);
        }

        // Registered after the initial state has been set, so these only react to changes the user
        // makes. Choosing internal drops any list selection and lets Accept through directly.
        rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (plConsciente) {
                        piSeleccionado = -1;
                        svPromo.setVisibility(View.GONE);
                        lvPromociones.setVisibility(View.GONE);
                        btnAceptar.setVisibility(View.VISIBLE);
                    } else {
                        spReferen.setVisibility(View.GONE);
                    }

                }
            }
        });
        // Each external option reloads the references. A non-empty load forces a new row choice
        // (-1). An empty load allows Accept straight away (-2).
        rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (plConsciente) {
                        if (cargaLvRefe(lvPromociones)) {
                            piSeleccionado = -1;
                            btnAceptar.setVisibility(View.GONE);

                        } else {
                            piSeleccionado = -2;
                            btnAceptar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        cargaSpRefe(spReferen);
                    }


                }
            }
        });
        rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (plConsciente) {
                        if (cargaLvRefe(lvPromociones)) {
                            piSeleccionado = -1;
                            btnAceptar.setVisibility(View.GONE);
                        } else {
                            piSeleccionado = -2;
                            btnAceptar.setVisibility(View.VISIBLE);
                        }
                    } else {

                        cargaSpRefe(spReferen);
                    }
                }
            }
        });
        rb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (plConsciente) {
                        if (cargaLvRefe(lvPromociones)) {
                            piSeleccionado = -1;
                            btnAceptar.setVisibility(View.GONE);

                        } else {
                            piSeleccionado = -2;
                            btnAceptar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        cargaSpRefe(spReferen);
                    }
                }
            }
        });


        LinearLayout ly = (LinearLayout) dialogoOpcionProm.findViewById(R.id.lyBtAcep);
        ly.setVisibility(View.VISIBLE);

        if (plConsciente) {
            btnAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pcOpci stays "0" if no checked option is also enabled. pcPreERefe and
                    // pdPreEPorc are then left with their previous values.
                    pcOpci = "0";
                    if (rb1.isChecked() == true && rb1.isEnabled() == true) {
                        pcOpci = "1";
                        pcPreERefe = "";
                        pdPreEPorc = 0;
                        dialogoOpcionProm.dismiss();
                        PromocionII();
                    } else {
                        // With -1, no row has been chosen from a loaded list, so the dialog stays
                        // open and shows a warning instead.
                        if (piSeleccionado != -1) {

                            if (rb2.isChecked() == true && rb2.isEnabled() == true) {
                                pcOpci = "2";
                                if ( oComboRefe != null ) {
                                    // The adapter code is parsed as an int, so a non-numeric code
                                    // throws NumberFormatException. If no reference comes back, or
                                    // oComboRefe is null, the reference and percentage are
                                    // cleared.
                                    oPromRefe = ObtenerRefe( Integer.parseInt( adapterprom.getCodigo(piSeleccionado) ) );
                                    if ( oPromRefe != null ) {

                                        pcPreERefe = oPromRefe.getcReferencia();
                                        pdPreEPorc = oPromRefe.getdExterna();

                                    } else {
                                        pcPreERefe = "";
                                        pdPreEPorc = 0;
                                    }
                                } else {
                                    pcPreERefe = "";
                                    pdPreEPorc = 0;
                                }
                            }
                            if (rb3.isChecked() == true && rb3.isEnabled() == true) {
                                pcOpci = "3";
                                if ( oComboRefe != null ) {
                                    oPromRefe = ObtenerRefe( Integer.parseInt( adapterprom.getCodigo(piSeleccionado) ) );
                                    if ( oPromRefe != null ) {

                                        pcPreERefe = oPromRefe.getcReferencia();
                                        pdPreEPorc = oPromRefe.getdExterna();

                                    } else {
                                        pcPreERefe = "";
                                        pdPreEPorc = 0;
                                    }
                                } else {
                                    pcPreERefe = "";
                                    pdPreEPorc = 0;
                                }
                            }
                            if (rb4.isChecked() == true && rb4.isEnabled() == true) {
                                pcOpci = "4";
                                if ( oComboRefe != null ) {
                                    oPromRefe = ObtenerRefe( Integer.parseInt( adapterprom.getCodigo(piSeleccionado) ) );
                                    if ( oPromRefe != null ) {
                                        pcPreERefe = oPromRefe.getcReferencia();
                                        pdPreEPorc = oPromRefe.getdExterna();
                                    } else {
                                        pcPreERefe = "";
                                        pdPreEPorc = 0;

                                    }
                                } else {
                                    pcPreERefe = "";
                                    pdPreEPorc = 0;
                                }
                            }
                            dialogoOpcionProm.dismiss();
                            PromocionII();
                        } else {
                            DialogoAviso("AVISO", "Debe de seleccionar primero que promoción externa se va a aplicar", "", false);
                        }
                    }
                }
            });

        } else {
            // This local variable hides the field btAceptar, so the field is not assigned here.
            Button btAceptar = dialogoOpcionProm.findViewById(R.id.btAceptar);

            // Unlike the list version, this Accept always closes the dialog, even when the spinner
            // has no selection.
            btAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //INTERNA
                    pcOpci = "0";
                    if ( rb1.isChecked() == true && rb1.isEnabled() == true ) {
                        pcOpci = "1";
                        pcPreERefe = "";
                        pdPreEPorc = 0;
                    }
                    //EXTERNA
                    if ( rb2.isChecked() == true && rb2.isEnabled() == true ) {
                        pcOpci = "2";
                        if ( oComboRefe != null ) {
                            // The reference is taken from the spinner's current selection, not
                            // from a recorded pick.
                            oPromRefe = ObtenerRefe( Integer.parseInt( adap.getCodigo( spReferen.getSelectedItemPosition() ) ) );
                            if ( oPromRefe != null ) {

                                pcPreERefe = oPromRefe.getcReferencia();
                                pdPreEPorc = oPromRefe.getdExterna();
                            } else {
                                pcPreERefe = "";
                                pdPreEPorc = 0;
                            }
                        } else {
                            pcPreERefe = "";
                            pdPreEPorc = 0;
                        }
                    }
                    //IMPORTE
                    if ( rb3.isChecked() == true && rb3.isEnabled() == true ) {
                        pcOpci = "3";
                        if (oComboRefe != null) {
                            oPromRefe = ObtenerRefe(Integer.parseInt(adap.getCodigo(spReferen.getSelectedItemPosition())));
                            if (oPromRefe != null) {

                                pcPreERefe = oPromRefe.getcReferencia();
                                pdPreEPorc = oPromRefe.getdExterna();
                            } else {
                                pcPreERefe = "";
                                pdPreEPorc = 0;
                            }
                        } else {
                            pcPreERefe = "";
                            pdPreEPorc = 0;
                        }
                    }
                    //PORCENTAJE
                    if ( rb4.isChecked() == true && rb4.isEnabled() == true ) {
                        pcOpci = "4";
                        if ( oComboRefe != null ) {
                            oPromRefe = ObtenerRefe( Integer.parseInt( adap.getCodigo( spReferen.getSelectedItemPosition() ) ) );
                            if ( oPromRefe != null ) {
                                pcPreERefe = oPromRefe.getcReferencia();
                                pdPreEPorc = oPromRefe.getdExterna();
                            } else {
                                pcPreERefe = "";
                                pdPreEPorc = 0;

                            }
                        } else {
                            pcPreERefe = "";
                            pdPreEPorc = 0;

                        }
                    }
                    dialogoOpcionProm.dismiss();
                    PromocionII();
                }
            });
        }

        Button btSalir = dialogoOpcionProm.findViewById(R.id.btSalir);
        btSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving still calls PromocionII, with pcOpci "0". pcPreERefe and pdPreEPorc keep
                // whatever values they last had.
                pcOpci = "0";
                dialogoOpcionProm.dismiss();
                PromocionII();
            }
        });

        dialogoOpcionProm.show();

        // Focus goes to the first enabled option in order. An option hidden by the cVarios check
        // can still receive focus here, because it is only hidden and not disabled.
        if (rb1.isEnabled()) {
            rb1.requestFocus();
        } else if (rb2.isEnabled()) {
            rb2.requestFocus();
        } else if (rb3.isEnabled()) {
            rb3.requestFocus();
        } else if (rb4.isEnabled()) {
            rb4.requestFocus();
        }

    }

    /**
     * With SiNo true this shows Si/No and blocks until one is clicked, leaving the answer in
     * plSiProvision or plSiReserva. With SiNo false it shows only Aceptar and returns at once.
     */
    public void AvisoReserva(String cTitu, String cMsj1, String cMsj2, boolean SiNo) {
        LinearLayout lyBtSiN0, lyBtAceptar;
        try {
            if (SiNo) {
                // The handler ends the nested Looper.loop() below by throwing
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        throw new RuntimeException();
                    }
                };
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            dialogReserva = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
            dialogReserva.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back or an outside touch cannot close it without a button.
            dialogReserva.setCancelable(false);
            dialogReserva.setContentView(R.layout.dialogo_comun);
            TextView tvTitulo = (TextView) dialogReserva.findViewById(R.id.tvTitulo);
            tvTitulo.setText(cTitu);
            TextView tvMsj1 = (TextView) dialogReserva.findViewById(R.id.tvMsj1);
            tvMsj1.setText(cMsj1);
            TextView tvMsj2 = (TextView) dialogReserva.findViewById(R.id.tvMsj2);
            tvMsj2.setText(cMsj2);
            lyBtSiN0 = (LinearLayout) dialogReserva.findViewById(R.id.lyBtYN);
            lyBtAceptar = (LinearLayout) dialogReserva.findViewById(R.id.lyBtAcep);
            tvMsj1.setText(cMsj1);
            if (!SiNo) {
                lyBtSiN0.setVisibility(View.GONE);
                lyBtAceptar.setVisibility(View.VISIBLE);
            } else {
                lyBtSiN0.setVisibility(View.VISIBLE);
                lyBtAceptar.setVisibility(View.GONE);
            }

            // Boton Reservas: No
            Button btNo = (Button) dialogReserva.findViewById(R.id.btNo);
            btNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View boton) {
                    // The title picks the flag. "Provisiones", ignoring surrounding spaces, sets
                    // plSiProvision; any other title sets plSiReserva.
                    if (cTitu.trim().equals("Provisiones"))
                        plSiProvision = false;
                    else
                        plSiReserva = false;
                    // The flag is set before posting, so the nested loop ends with the choice
                    // already recorded.
                    handler.sendMessage(handler.obtainMessage());
                    dialogReserva.dismiss();
                }
            });

            // Boton Reservas: Si
            Button btSi = (Button) dialogReserva.findViewById(R.id.btSi);
            btSi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View boton) {
                    if (cTitu.trim().equals("Provisiones"))
                        plSiProvision = true;
                    else
                        plSiReserva = true;
                    handler.sendMessage(handler.obtainMessage());
                    dialogReserva.dismiss();
                }
            });

            // Boton Aceptar
            Button btAceptar = (Button) dialogReserva.findViewById(R.id.btAceptar);
            btAceptar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View boton) {
                    dialogReserva.dismiss();
                    PonerFoco();
                }
            });

            // Consuming every key on Si/No means only a click can answer the question.
            btNo.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View vista, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            btSi.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View vista, int keyCode, KeyEvent event) {
                    return true;
                }
            });

            dialogReserva.show();
            if (SiNo) {
                try {
                    // Runs a nested message loop so this call does not return until a Si/No click
                    // posts to the handler. Its exception is the way out, so the flag is already
                    // set when this returns.
                    Looper.loop();
                } catch (RuntimeException e) {
                    // Reaching here is the normal exit after an answer. Dismissing again is
                    // harmless if the click already closed the dialog.
                    plYabtnTrz = false;
                    dialogReserva.dismiss();
                }
            }
        } catch (Exception e) {
            plYabtnTrz = false;
            dialogReserva.dismiss();
        }
    }

    /**
     * Asks SI/NO in a standard AlertDialog and returns plSiProvision once answered, blocking in a
     * nested loop until then.
     */
    public boolean AvisoProvision(String cTitulo, String cMens1, String cMens2, boolean SiEscaner) {
        try {
            if (SiEscaner) {
                // The handler ends the nested Looper.loop() below by throwing
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        throw new RuntimeException();
                    }
                };
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(cTitulo)
                    .setMessage(cMens1 + "\n" + cMens2)
                    .setCancelable(false)
                    .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            plSiProvision = true;
                            handler.sendMessage(handler.obtainMessage());
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            plSiProvision = false;
                            handler.sendMessage(handler.obtainMessage());
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            try {
                // Returns when a SI/NO click posts to the handler; its exception is caught and
                // ignored below.
                Looper.loop();
            } catch (RuntimeException e) {
            }
        } catch (Exception e) {
            plYabtnTrz = false;
        }
        // If showing the dialog failed, this is whatever value plSiProvision already held.
        return plSiProvision;
    }
    //region Variables
    //endregion

        /**
         * Returns "0" when every field passes, otherwise a code for the failed rule. Later checks
         * run even after a failure and can overwrite the code, so the code returned is not always
         * the first rule broken.
         */
        private String CampoMal() {
            String cReturn="0";float fValor=0,fPrecio=0,fDto=0;int p=0;int iDevolucion=0;
            try {
                // These format checks are not chained with else, so when several fields are
                // malformed the last failing one decides the code (for example "11" wins over
                // "4").
                if (!MdShared.isNumerico(etAlm.getText().toString().trim(),0)) cReturn = "4";
                if (!MdShared.isNumerico(etBas.getText().toString().trim(),0)) cReturn = "5";
                if (!MdShared.isNumerico(etLog.getText().toString().trim(),0)) cReturn = "6";
                if (!MdShared.isNumerico(etCom.getText().toString().trim(),0)) cReturn = "7";
                if (plPeso) {
                    if (!MdShared.isNumerico(etUnd.getText().toString().trim(), 0)) cReturn = "3";
                } else {
                    if (!MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan))
                        cReturn = "3";
                }
                if (!MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) cReturn = "9";
                if (!MdShared.isNumerico(etPrec.getText().toString().trim(), piDeciPre)) cReturn = "10";
                if (!MdShared.isNumerico(etDto.getText().toString().trim(), piDeciDto)) cReturn = "11";
                if (cReturn.equals("0") && plPeso) {
                    // For weighed articles sold by units, p is the unit count. It stays 0 when the
                    // field is not numeric with piDeciCan decimals.
                    if (oArticulo.getGEsUnd().trim().equals("1")) { if (MdShared.isNumerico(etUnd.getText().toString().trim(),piDeciCan)) { p = StringToInteger(etUnd.getText().toString().trim());} else p = 0;
                        if (p == 0 && oGeneral.getcVar2().substring(41,42).equals("1")){
                            if (pcDocDoc.trim().equals("Pedido"))cReturn="13U";
                            else{
                                if (oArticulo.getPesAprox()!=0) cReturn="13U";
                            }
                        }
                    }
                    if (oArticulo.getGEsUnd().trim().equals("1") &&  oArticulo.getTol()!=0){
                            float vTolerancia,vMax,vMini,vValor;
                            vTolerancia= fxDiCan();
                            if (oArticulo.getPesAprox()!=0 && p!=0 && vTolerancia != 0) {
                                // Worked example: 3 units with PesAprox 2.5 expect 7.5. With Tol
                                // 10 the margin is 0.75, so the weighed quantity must lie between
                                // 6.75 and 8.25.
                                vValor=p*oArticulo.getPesAprox();
                                vMax=vValor+MdShared.Redondea((vValor * oArticulo.getTol())/100,2);
                                vMini=vValor-MdShared.Redondea((vValor * oArticulo.getTol())/100,2);
                                if (vTolerancia > vMax || vTolerancia  < vMini){
                                    AvisoYN("Cantidad fuera de tolerancia.Max."+fFormataVer(vMax,2),
                                            "(Min."+fFormataVer(vMini,2)+")         ¿Desea continuar?",getActivity());
                                    // The answer from the dialog is read from plResul straight
                                    // after AvisoYN, so this depends on plResul holding it by
                                    // then.
                                    if (plResul) cReturn="0"; else  cReturn="13";
                                }
                            }
                    }
                }
                if (cReturn.equals("0")) {
                    if (plPeso) {
                        fValor = fxDiCan();
                        if (fValor < -999999.99 || fValor > 999999.99) cReturn = "9";
                        // A zero weight is only allowed on orders ("Pedido").
                        if (fValor==0) {
                            if (pcDocDoc.trim().equals("Pedido")!=true){
                                cReturn="9A";
                            }
                        }
                    }
                    else {
                        if (MdShared.isNumerico(etCan.getText().toString().trim(),piDeciCan)) {
                            fValor= StringTofloat(etCan.getText().toString().trim());
                            if (fValor < -999999.99 || fValor > 999999.99) cReturn = "9";
                            if (fValor==0) cReturn="9A";
                            // On imported orders the quantity is capped by pdCanMAX. "9C" is
                            // returned for a line with no previous quantity, "9B" for one that had
                            // a previous quantity.
                            if (plPedImp){
                                if (fValor>pdCanMAX){
                                    if (pdCanAntes==0) cReturn="9C";
                                    else cReturn="9B";
                                }
                            }
                        }
                        else fValor=0;
                    }
                }
                // This runs whatever cReturn already holds, so a bad or out-of-range price
                // replaces an earlier quantity code with "10".
                if (MdShared.isNumerico(etPrec.getText().toString().trim(),piDeciPre)) { fPrecio= StringTofloat(etPrec.getText().toString());
                    if (fPrecio < 0 || fPrecio > 999999.99) cReturn = "10";
                }
                else { fPrecio=0; cReturn = "10"; }
                // A zero price with no coefficient, offer, fixed price, provision or promotion is
                // rejected only when the article has a tariff.
                if(cReturn.equals("0") && !(chkCoe.isChecked() && chkCoe.getVisibility()!= View.GONE) && !(chkOfe.isChecked() && chkOfe.getVisibility()!= View.GONE) && !(chkPre.isChecked() && chkPre.getVisibility()!= View.GONE) && !plSiProvision && piProm==0 && fPrecio==0)  {
                    if ( BuscaTarifa() != 0 ) cReturn="10A";
                }
                // For lines whose sign runs against the document (D with quantity >= 0, V with
                // quantity < 0), the user flag at index 32 forbids a price above the rounded
                // tariff. This does not apply when the tariff depends on the box.
                if (cReturn.equals("0") && (((pcTipoDocu.trim().equals("D")) && (fValor>=0))  || ((pcTipoDocu.trim().equals("V")) && (fValor  < 0))) &&
                        pcUsuVAR.substring(32,33).trim().equals("1") && pcTarSegunCaja.equals("0")){
                    if (fPrecio> MdShared.Redondea(BuscaTarifa(),piDeciPre) ) cReturn="10B";
                }
                if (cReturn.equals("0") &&  (MdShared.isNumerico(etDto.getText().toString().trim(),piDeciDto))){
                    fDto= StringTofloat(etDto.getText().toString());
                    // Percentage discounts are limited to -100..100 and amount discounts to
                    // ±9999.99.
                    if (btnDto.getText().equals("Dto(%)") || btnDto.getText().equals("Prom.%")){
                        if (fDto < -100 || fDto > 100) cReturn="11";
                    }
                    else {
                        if (fDto < -9999.99 || fDto > 9999.99) cReturn="11";
                    }
                }
                else fDto=0;
                if (cReturn.equals("0") && (btnDto.getText().equals("Dto(I)") )){
                    if (fDto>fPrecio){
                        Aviso("Descuento mayor que precio");
                        cReturn="11";
                    }
                }
                if (cReturn.equals("0") && oArtiDat != null) {
                    if (oArtiDat.getdPreC()!=0) {
                            if (btnDto.getText().equals("Dto(%)") || btnDto.getText().equals("Prom.%")){
                                // Net price example: price 10 with 15% gives 10 - 10 * 0.15 = 8.5.
                                // With Dto(I) 2 it gives 10 - 2 = 8.
                                fPrecio = MdShared.bResta(fPrecio,MdShared.bMultiplica(fPrecio,MdShared.bDivision(fDto, 100)));
                            }
                            else if (btnDto.getText().equals("Dto(I)")) fPrecio = MdShared.bResta(fPrecio,fDto);
                                // The header discount DtoQto is added back on top, for example 8
                                // with 5% gives 8.4, before rounding to piDeciPre.
                                if (oGeneral.getDtoMenVta().trim().equals("1") && oPedidosCab.getDtoQto()!=0) fPrecio= MdShared.bSuma(fPrecio,MdShared.bMultiplica(fPrecio,MdShared.bDivision(oPedidosCab.getDtoQto(),100)));
                                fPrecio=MdShared.Redondea(fPrecio,piDeciPre);
                                // Net price below the cost dPreC: cVar2 index 28 "3" gives 10C,
                                // "2" gives 10D, and any other value lets it pass.
                                if ((fPrecio < oArtiDat.getdPreC()) &&  ((chkCoe.isChecked() && chkCoe.getVisibility()!= View.GONE)==false &&  (chkOfe.isChecked() && chkOfe.getVisibility()!= View.GONE)==false &&  (chkPre.isChecked() && chkPre.getVisibility()!= View.GONE)==false &&  piProm==0 && plSiProvision==false && plSiReserva==false)){
                                    if (oGeneral.getcVar2().substring(28,29).equals("3")) cReturn = "10C";
                                    if (oGeneral.getcVar2().substring(28, 29).equals("2")) cReturn = "10D";
                                }
                        // The price lock is skipped for lines against the document sign when flag
                        // 32 is set, while promotions are active, or when pcGesCAM index 1 is "1".
                        if (!(((StringTofloat(etCan.getText().toString())<0 && pcTipoDocu.trim().equals("V")) || (StringTofloat(etCan.getText().toString())>0 && pcTipoDocu.trim().equals("D"))) &&  pcUsuVAR.substring(32,33).trim().equals("1"))){
                            if ((btnProm.getText().toString().equalsIgnoreCase("(X) Promociones")==false) && pcGesCAM.substring(1,2).trim().equals("1")==false){
                                // These are text comparisons against fFormataVer output, so the
                                // price field must match that formatting exactly, not just the
                                // same numeric value.
                                if (pcOfCla.equalsIgnoreCase("")==false) if (piOfTip!=1 && piOfTip!=6) if (piOfApl==1)  if (etPrec.getText().toString().equalsIgnoreCase(fFormataVer(BuscaTarifa(), piDeciPre))==false)  cReturn="10C";
                                if (pcCECla.equalsIgnoreCase("")==false) if (piCETip==3 || piCETip == 4) { if (piCEApl==1) { if (piCETip==3) { if (etPrec.getText().toString().equalsIgnoreCase(fFormataVer(pdCEVal, piDeciPre))==false)   cReturn="10C";}
                                    else{
                                        if (etPrec.getText().toString().equalsIgnoreCase(fFormataVer(pdCoePreRES, piDeciPre))==false)  cReturn="10C";
                                    }
                                }
                                }
                                else if (etPrec.getText().toString().equalsIgnoreCase(fFormataVer(pdCoePreRES, piDeciPre))==false)  cReturn="10C";
                                if (pcCECla.equalsIgnoreCase("")==true && pcOfCla.equalsIgnoreCase("")==true && plSiProvision==false) {
                                    if (etPrec.getText().toString().equalsIgnoreCase(fFormataVer(BuscaTarifa(), piDeciPre))==false && pcTarSegunCaja.equals("0") ){
                                        cReturn = "10C";
                                    }
                                }
                            }
                        }
                    }
                }
                // Promotion type 2 needs a quantity, and types 3 and 4 need a discount.
                if (cReturn.trim().equals("0")) {
                        if (piProm!=0){
                            if (piProm==2){
                                if (fValor==0) cReturn="30";
                            }
                            if (piProm==3){
                                if (fDto==0) cReturn="31";
                            }
                            if (piProm==4){
                                if (fDto==0) cReturn="32";
                            }
                        }
                }
                String lcVarios="";
                lcVarios=oArticulo.getcVarios();
                // Empty cVarios falls back to a string whose first character is "1", so stock
                // control applies by default.
                if (lcVarios.trim().equals("")) lcVarios="10000000000000000000";
                // With existence control mode "3" the stock check also runs after an earlier
                // failure and may replace that code with "12".
                if (cReturn.equals("0") || pcUsuExiControl.substring(0,1).trim().equals("3")){
                    if ((lcVarios.substring(0,1).trim()).equals("1") && !pcDocDoc.trim().equals("Pedido") ) {
                        if ((oPedidosCab.getTipoDoc().trim().equals("V") &&  fValor> 0)){
                            float pdDifeExi =  0;
                            if (oGeneral.getFun().substring(17,18).trim().equals("1") ){
                                pdDifeExi = gestorALBCIRLIN.ExiHojaRuta( plYaGrabada, oPedidosCab.getDocDoc(), oPedidosCab.getTipoDoc(), pcShPedido,  pcHoja,  oArticulo.getCodigo(), oArticulo.getPrese());
                            }else pdDifeExi =  ExiArticulo( oArticulo.getCodigo(), oArticulo.getPrese());
                            // An already saved line gets its previous quantity added back before
                            // comparing. Example: stock 5, previous 3, new 7 gives 5 + 3 - 7 = 1,
                            // which is accepted.
                            if (plYaGrabada) pdDifeExi = pdDifeExi + pdCanAntes;
                            // Containers on deposit under the HIE licence skip the shortage rule.
                            if  ((pdDifeExi - fValor)<0 &&  !(plEnvase && plDeposito && pcShLicencia.trim().equals("HIE"))){
                                if (pcUsuExiControl.substring(0,1).trim().equals("3")){
                                    cReturn = "12";
                                }
                                if (pcUsuExiControl.substring(0,1).trim().equals("2")){
                                    DialogoAviso("Control Existencias","Existencias insuficientes","¿Desea continuar?", true);
                                    if (plResul==false) cReturn = "12";
                                }
                            }
                        }
                    }
                }
                // A D document cannot carry negative quantities. On other documents a negative
                // quantity needs pcUsuFUN index 1 set to "1".
                if (cReturn.equals("0")) if (pcTipoDocu.trim().equals("D") && fValor < 0) cReturn = "14" ;
                if (cReturn.equals("0")) if (fValor<0 && (pcTipoDocu.trim().equals("D")==false &&  pcUsuFUN.substring(1,2).equals("1")==false)) cReturn = "15" ;
                // iDevolucion marks a quantity whose sign runs against the document type. It later
                // keeps such lines out of automatic lot assignment.
                if (cReturn.equals("0")) {
                    // cantidad de signo contrario al tipo de documento
                    if (fValor < 0 &&  !pcTipoDocu.trim().equals("D")){
                        if  (pcUsuVAR.substring(0,1).trim().equals("1") ) {
                            if (pcNoVendido.trim().equals("1")) cReturn = "16";
                        }
                        iDevolucion = 1;
                    }
                    else if (fValor > 0){
                        if (pcTipoDocu.trim().equals("D")){
                            if (pcUsuVAR.substring(0,1).trim().equals("1") ) {
                                if (pcNoVendido.trim().equals("1")) cReturn = "16";
                            }
                            iDevolucion = 1;
                        }
                    }
                }
                if (cReturn.equals("0")) if (oArticulo.getMinVta()!=0 && pcTipoDocu.trim().equals("V") && fValor>0) if (fValor< oArticulo.getMinVta()) cReturn = "17";
                // The provision limit is checked regardless of cReturn. pcProvision is
                // tab-separated, and field index 6 holds the available quantity.
                if (plSiProvision && !pcProvision.trim().equals("")) {
                    float pdCanProv = 0;
                    String[] aValCam;
                    aValCam = pcProvision.split("\t");
                    pdCanProv = StringTofloat(aValCam[6].trim());
                    // When modifying, the line's stored quantity is added back to the limit, and
                    // fValor takes that stored quantity for every check after this one.
                    if (pcModi.trim().equals("1")) {
                        fValor = oPedidosLin.getCan();
                        pdCanProv = pdCanProv + fValor;
                    }
                    if (fxDiCan() > pdCanProv) cReturn = "17P";
                }
                // An order cannot mix lines with and without provision. When adding a line (pcModi
                // "0"), the new line is counted on its own side before testing.
                if (cReturn.trim().equals("0") && oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                    int p1Libre = 0, p2P = 0;
                    // The year is padded to four digits, and the decimal comma of the locale is
                    // turned into a dot so the SQL number parses.
                    p1Libre = ExecuteScalar("SELECT fcProvision FROM PedidosLin WHERE PedidosLin.fcPed = '" + pcShPedido + "' " + "AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piShEjercicio) + "  AND PedidosLin.fcSer = '" + pcShSerie + "' AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro) + "  AND PedidosLin.fiTer = " + StringToInteger(pcShEmisor) + "  AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".") + "  AND PedidosLin.fcProvision = '' ORDER BY PedidosLin.fiLinea ");
                    p2P = ExecuteScalar("SELECT fcProvision FROM PedidosLin WHERE PedidosLin.fcPed = '" + pcShPedido + "' " + "AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piShEjercicio) + "  AND PedidosLin.fcSer = '" + pcShSerie + "' AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro) + "  AND PedidosLin.fiTer = " + StringToInteger(pcShEmisor) + "  AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".") + "  AND PedidosLin.fcProvision != '' ORDER BY PedidosLin.fiLinea ");
                    if (pcModi.trim().equals("0")){
                        if  (pcProvision.trim().equals("")) p1Libre = p1Libre + 1 ; else p2P = p2P + 1;
                    }
                    if (p1Libre!=0 && p2P!=0) cReturn = "17PQ";//no puede grabar registros de otros tipos
                }
                if (cReturn.equals("0")){
                    if (!pcTipoTRZ.trim().equals("0")) {
                        if (oArticulo.getTrz().trim().equals("1")){ //Articulo con Trz//
                            // Automatic lot handling applies only with user flag index 1 set, TRZ
                            // type "1" and a line that is not a return.
                            if (  pcUsuVAR.substring(1,2).trim().equals("1") && pcTipoTRZ.trim().equals("1") && iDevolucion == 0) {
                                gestorONE.Acerado();
                            }
                            else {
                                if (etLote.getText().toString().trim().equals("")) {
                                    if (pcModi.trim().equals("1")) {
                                        oPedidosLin.getCan();
                                    } else {
                                        if (!pcShLicencia.trim().equals("CHM")) gestorONE.Acerado();
                                    }
                                } else {
                                    String cCampo = "";
                                    cCampo = oGeneral.getTrzObli();
                                    Reabre();
                                    String where = null;
                                    where = "SELECT * FROM ArtiTRZ WHERE fcArtTRZCod = ? " + "AND fiArtTRZPres = " + oArticulo.getPrese();
                                    Cursor c = db.rawQuery(where, new String[]{oArticulo.getCodigo()});
                                    // cCampo ends with column 3 of the last matching ArtiTRZ row.
                                    // It keeps the TrzObli value when there are no rows.
                                    if (c.moveToFirst()) {
                                        do {
                                            cCampo = c.getString(3);
                                        } while (c.moveToNext());
                                    }
                                    c.close();
                                    cReturn = TesteaTRZ(fValor, p, cCampo);
                                    if (cReturn.equals("0")) if (pcLoteAnt.trim().equals("1")) if (lcVarios.substring(0, 1).trim().equals("1")) if (lcVarios.substring(0, 1).trim().equals("1")) {
                                            String v = "";
                                            v = ComprobarLoteAnterior(oArticulo.getCodigo(), piPress, etLote.getText().toString(), fValor);
                                            if (v.trim().equals("") == false) {
                                                DialogoAviso("Control Existencias", v, "¿Desea continuar?", true);
                                                if (plResul == false) {
                                                    gestorONE.Acerado();
                                                    cReturn = "24";
                                                }
                                            }
                                        }
                                    // The per-lot stock check runs only when flag index 27,
                                    // trimmed, is neither "1" nor "0", so a blank flag also skips
                                    // it.
                                    if (cReturn.equals("0") && (pcUsuVAR.substring(27, 28).trim().equals("1") == false) && ( pcUsuVAR.substring(27, 28).trim().equals("0") == false ) && (oPedidosCab.getTipoDoc().trim().equals("V") && lcVarios.substring(0, 1).trim().equals("1"))) {
                                        cReturn = ExistenciasTRZ(cReturn, oArticulo.getCodigo(), oArticulo.getPrese(), etLote.getText().toString(), fValor);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                plYabtnTrz = false;
                Toast.makeText(getActivity(),e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return cReturn;
        }
	
	/**
	 * Returns "0" when the traceability rows are valid, "21" when their quantities do not add up
	 * to pfCan, or the code of the last check that failed. On an exception before the end it still
	 * returns "21".
	 */
	private String TesteaTRZ(float pfCan, int piUnd, String pcStrFal) {
		String lcRetorno = "21";
		String lcEstado = "0";
		Cursor cursor;
		boolean lbPrimero;
		float lfCanAcu = 0;
		int liReg = 0;
		int liSigId, liInd;
		String lcSql;

		Reabre();

        try {
            //Si no hay registros en TmpONE creamos uno con los datos de la linea
            if (gestorONE.Vacio() && !etLote.getText().toString().trim().equals("") && !pcModi.trim().equals("1")) {
                liSigId = gestorONE.siguienteID();
                liInd = liSigId;
                lcSql = "INSERT INTO TmpONE(fiONE_ind, fcONECod, fiONEPress, fcONEFea, fcONELote, " +
                        "fcONEFecCad, fcONEFecCon, fcONEFecEnv, fcONEFecFab, fcONEOtros, " +
                        "fcONEInt, fdONECan, fiONEUnd, fiONESin, fcONEAgru) VALUES (" +
                        String.format(Locale.getDefault(), "%d", liInd) + ",?," +
                        String.format(Locale.getDefault(), "%03d", oArticulo.getPrese()) + ",'','" +
                        MdShared.LoteBD(etLote.getText().toString(), 20) + "','','','','','','',"+
                        String.format(Locale.getDefault(), "%f", pfCan).replace(",",".") + "," +
                        String.format(Locale.getDefault(), "%d", piUnd) + "," +
                        String.format(Locale.getDefault(), "%d", 0) + ",'U')";
                //Inserta nuevo registro
                db.execSQL(lcSql, new Object[]{oArticulo.getCodigo()});
                oTmpONE = gestorONE.leeInd(liInd);
            }
            cursor = db.rawQuery("SELECT * FROM TmpONE", null);
            lbPrimero = cursor.moveToFirst();
            if (lbPrimero) {
                do {
                    liReg = liReg + 1;
                    //Leemos cantidad de TmpONE
                    lfCanAcu = lfCanAcu + cursor.getFloat(11);
                    cursor.getInt(12);
                    //Testeamos lotes
                    if (pcStrFal.substring(0, 1).trim().equals("1") && cursor.getString(4).trim().equals("")) {
                        lcEstado = "25";
                    }
                    //Testeamos fecha caducidad
                    if (pcStrFal.substring(1, 2).trim().equals("1") && cursor.getString(5).trim().equals("")) {
                        lcEstado = "26";
                    }
                    //Testeamos fecha consumo
                    if (pcStrFal.substring(2, 3).trim().equals("1") && cursor.getString(6).trim().equals("")) {
                        lcEstado = "27";
                    }
                    //Testeamos fecha envasado
                    if (pcStrFal.substring(3, 4).trim().equals("1") && cursor.getString(7).trim().equals("")) {
                        lcEstado = "28";
                    }
                    //Testeamos fecha fabricacion
                    if (pcStrFal.substring(4, 5).trim().equals("1") && cursor.getString(8).trim().equals("")) {
                        lcEstado = "29";
                    }
                    //Testeamos lotes bloqueados
                    if (oPedidosCab.getTipoDoc().trim().equals("V") && pfCan > 0 && Bloqueado(cursor.getString(1), cursor.getInt(2), cursor.getString(4))) {
                        lcEstado = "22";
                    }
                } while (cursor.moveToNext());
            } else {
                // With no rows the total stays 0, so any non-zero pfCan still ends as "21" below.
                lcEstado = "0"; //Esto no debería ocurrir
            }

            cursor.close();

            //Si la trazabilidad es correcta pero tenemos un solo lote y cambió la cantidad
            //lo corregimos con esa cantidad
            if (lcEstado.trim().equals("0")) {
                // With a single row, a changed quantity is written onto row index 1 instead of
                // being reported as a mismatch.
                if (liReg == 1 && pfCan != lfCanAcu) {
                    oTmpONE = gestorONE.leeInd(1);
                    if (oTmpONE != null) {
                        gestorONE.RegrabaCAN(1, pfCan);
                        gestorONE.RegrabaUND(1, piUnd);
                        oTmpONE = gestorONE.leeInd(1); //Recarga
                        lfCanAcu = pfCan;
                    }
                }
                //Testeamos si suma igual
                if (pfCan != lfCanAcu) {
                    return lcRetorno;
                }
            }
            lcRetorno = lcEstado;
        } catch (Exception exc) {
            // Resets the flag so the traceability button can be used again after the failure.
            plYabtnTrz = false;
            Toast.makeText(getActivity(), exc.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lcRetorno;
	}

	/******** Emula la pulsación del ENTER según el campo con el foco		******/
	
	private void EmulaENTER() {
		if (piFoco == 3) {
			plModCan =true;
			if (etAlm.getText().toString().equals(pcYaAlm)) {
				plModCan=false;
			}
			if (plModCan) {
				fxCan(true);
				// The tariff is recalculated before fxImpLin so the line amount uses the new
				// price.
				if (!pcTarSegunCaja.equals("0"))
				 	CalcTarifa();
				fxImpLin();
			}
		}
		if (piFoco == 4) {
			plModCan =true;
			if (etBas.getText().toString().equals(pcYaBas)) {
				plModCan=false;
			}
			if (plModCan) {
				fxCan(true);
				if (!pcTarSegunCaja.equals("0"))
					CalcTarifa();
				fxImpLin();
			}
		}
		if (piFoco == 5) {
			plModCan =true;
			if (etLog.getText().toString().equals(pcYaLog)) {
				plModCan=false;
			}
			if (plModCan) {
				fxCan(true);
				if (!pcTarSegunCaja.equals("0"))
					CalcTarifa();
				fxImpLin();
			}
		}
		if (piFoco == 6) {
			plModCan=true;
			if (etCom.getText().toString().equals(pcYaCom)) {
				plModCan=false;
			}
			if (plModCan) {
				fxCan(true);
				if (!pcTarSegunCaja.equals("0"))
					CalcTarifa();
				fxImpLin();
			}
		}


		if (piFoco == 7) {
			plModCan=true;
			plEntryCan = false;
			// This is set even when the units did not change.
			plYaLEAVEUnd=true;
			if (etUnd.getText().toString().equals(pcYaUnd)) {
				plModCan=false;
			}
			if (plModCan) {
				PulsaENTERUnd();
			}
		}

		
		if (piFoco == 10) {
			PulsaENTERPre();
		}
		
		if (piFoco == 11) {
			// The discount is marked as manual on every ENTER, with no check that it changed.
			plModDto=true;
			TestDto();
		}
	}


    /**
     * Runs the line check in three near-identical branches: tariff forcing with several tariffs
     * (which may first redirect to the price button), tariff forcing without them, and no forcing.
     * Each branch reopens the database if needed, recomputes quantities when fields changed, and
     * maps the CampoMal code to a message and a focus target. ValidalineaI runs only when the code
     * ends as "0", ExcesoDto is false and the return-type check passes.
     */
    private void ValidaLinea() {
        if (plForzarTarifa) {
            if (VariasTarifas()) {
                // Redirect when the quantity sign contradicts the document type (negative on "V",
                // positive on "D") and flag 32 of pcUsuVAR is "1". The && chain short-circuits, so
                // pcUsuVAR is indexed only when the earlier parts hold. pcTipoDocu must be
                // non-null.
                if (plYaPulsado && ((StringTofloat(etCan.getText().toString()) < 0 && pcTipoDocu.trim().equals("V")) ||
                        (StringTofloat(etCan.getText().toString()) > 0 && pcTipoDocu.trim().equals("D"))) &&
                        pcUsuVAR.substring(32, 33).trim().equals("1")) {
                    // Cleared before the click, so the next call goes through validation instead
                    // of redirecting again, unless the flag is set back.
                    plYaPulsado = false;
                    btnPrecio.performClick();

                } else {
                    // A null db is left as is. Only an existing, closed connection is reopened
                    // before the ENTER handlers and CampoMal run.
                    if (db != null) {
                        if (!db.isOpen()) {
                            AbrirBD();
                        }
                    }

                    // If any of these five fields differs from its snapshot, quantities are
                    // recomputed before CampoMal reads them.
                    if (!etAlm.getText().toString().equals(pcYaAlm) || !etBas.getText().toString().equals(pcYaBas)
                            || !etLog.getText().toString().equals(pcYaLog) || !etUnd.getText().toString().equals(pcYaUnd)
                            || !etCan.getText().toString().equals(pcYaCan)) {
                        // Focus 7 re-runs the units handler, and focus 8 or plNuevaCan re-runs the
                        // quantity handler. Both then call fxCan(false); any other focus only
                        // calls fxCan(true).
                        if (piFoco == 7) {
                            PulsaENTERUnd();
                            fxCan(false);
                        } else {
                            if (piFoco == 8 || plNuevaCan) {
                                PulsaENTERCan();
                                fxCan(false);
                            } else {
                                fxCan(true);
                            }
                        }
                    }

                    // Each test below compares the trimmed code for exact equality, so at most one
                    // block acts on it. Only "0" lets ValidalineaI run at the end.
                    String lcMal = CampoMal();

                    if (lcMal.trim().equals("3")) {
                        // plPeso only changes the wording; focus goes to etUnd either way.
                        if (plPeso) {
                            Aviso("Error unidades");
                        } else {
                            Aviso("Error unidades consumo");
                        }
                        etUnd.requestFocus();
                    }
                    if (lcMal.trim().equals("4")) {
                        Aviso("Error unidades almacenaje");
                        etAlm.requestFocus();
                    }
                    if (lcMal.trim().equals("5")) {
                        Aviso("Error unidades bases/capas");
                        etBas.requestFocus();
                    }
                    if (lcMal.trim().equals("6")) {
                        Aviso("Error unidades logisticas");
                        etLog.requestFocus();
                    }
                    if (lcMal.trim().equals("7")) {
                        Aviso("Error unidades comerciales");
                        etCom.requestFocus();
                    }
                    // Quantity-side errors call EnviaOjo instead of focusing a single field.
                    if (lcMal.trim().equals("9")) {
                        Aviso("Error cantidad");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("17P")) {
                        Aviso("Cantidad superior a provision");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("17PQ")) {
                        Aviso("No pueden mezclarse lineas normales/provision ");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("9A")) {
                        Aviso("Cantidad no puede ser cero");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("13U")) {
                        Aviso("Unidades no pueden ser cero");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("9B")) {
                        Aviso("(Pedido importado) No puede vender mas cantidad a " + pdCanMAX);
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("9C")) {
                        Aviso("(Pedido importado) No puede añadir lineas");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("10")) {
                        Aviso("Error precio");
                        etPrec.requestFocus();
                    }
                    if (lcMal.trim().equals("10A")) {
                        Aviso("Error precio 0");
                        etPrec.requestFocus();
                    }
                    if (lcMal.trim().equals("10B")) {
                        Aviso("Precio superior a tarifa");
                        etPrec.requestFocus();
                    }
                    if (lcMal.trim().equals("10C")) {
                        Aviso("Precio no autorizado");
                        etPrec.requestFocus();
                    }
                    if (lcMal.trim().equals("10D")) {
                        // plResul is read right after DialogoAviso returns. If true, the code
                        // becomes "0", the remaining tests no longer match and the line can still
                        // be validated. Otherwise focus goes to the price field.
                        DialogoAviso("Control Precio", "Precio no autorizado", "¿Desea continuar?", true);
                        if (plResul) {
                            lcMal = "0";
                        } else {
                            etPrec.requestFocus();
                        }
                    }
                    if (lcMal.trim().equals("11")) {
                        Aviso("Error descuento");
                        etDto.requestFocus();
                    }
                    if (lcMal.trim().equals("11A")) {
                        // Same message as "11", but focus goes to the price field rather than the
                        // discount field.
                        Aviso("Error descuento");
                        etPrec.requestFocus();
                    }
                    if (lcMal.trim().equals("11B")) {
                        // Same override as "10D": accepting turns the code into "0".
                        DialogoAviso("Control Precio", "Descuento excedido", "¿Desea continuar?", true);
                        if (plResul) {
                            lcMal = "0";
                        } else {
                            etPrec.requestFocus();
                        }
                    }
                    if (lcMal.trim().equals("12")) {
                        // EnviaOjo runs for "12" whatever the flag says. The message appears only
                        // when the first character of pcUsuExiControl is "3".
                        if (pcUsuExiControl.substring(0, 1).trim().equals("3")) {
                            Aviso("Control de existencias");
                        }
                        EnviaOjo();
                    }
                    // "13" and "24" show no message, only EnviaOjo.
                    if (lcMal.trim().equals("13")) {
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("14")) {
                        Aviso("Linea negativa en devolucion");
                        etCan.requestFocus();
                    }
                    if (lcMal.trim().equals("15")) {
                        Aviso("Linea negativa no permitida");
                        etCan.requestFocus();
                    }
                    if (lcMal.trim().equals("16")) {
                        Aviso("Devolucion sin compra");
                        etCan.requestFocus();
                    }
                    if (lcMal.trim().equals("17")) {
                        // The label text names the unit in the message. %d needs getMinVta to
                        // return an integral value, or String.format throws.
                        Aviso("Minima " + lblCan.getText().toString().trim() + " de venta (" + String.format(Locale.getDefault(), "%d", oArticulo.getMinVta()).trim() + ")");
                        etCan.requestFocus();
                    }
                    if (lcMal.trim().equals("21")) {
                        Aviso("Cantidad Trazabilidad no coincide");
                        etCan.requestFocus();
                    }
                    if (lcMal.trim().equals("22")) {
                        Aviso("Lote " + pcBloqueado.trim() + " esta bloqueado");
                        // Cleared after use so the lot name does not leak into a later message.
                        pcBloqueado = "";
                        etCan.requestFocus();
                    }
                    if (lcMal.trim().equals("23")) {
                        // Index 27 of pcUsuVAR decides only whether the message is shown; EnviaOjo
                        // always runs.
                        if (pcUsuVAR.substring(27, 28).trim().equals("3")) {
                            Aviso("Control de existencias lote");
                        }
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("24")) {
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("25")) {
                        Aviso("Falta lote trazabilidad");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("26")) {
                        Aviso("Falta Fec.Caducidad trazabilidad");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("27")) {
                        Aviso("Falta Fec.Consumo trazabilidad");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("28")) {
                        Aviso("Falta Fec.Envasado trazabilidad");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("29")) {
                        Aviso("Falta Fec.Fabric. trazabilidad");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("30")) {
                        Aviso("Prom.Externa cantidad a cero");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("31")) {
                        Aviso("Prom.Externa importe dto a cero");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("32")) {
                        Aviso("Prom.Externa % dto a cero");
                        EnviaOjo();
                    }

                    // Runs whatever code CampoMal returned. An excess discount only moves focus,
                    // and nothing is validated.
                    if (ExcesoDto()) {
                        PonerFoco();
                    } else {
                        boolean rbTipoDev;
                        // Computed and passed to the return-type check even when lcMal holds an
                        // error code, so that check always runs on this path.
                        float ldDtotal = fxDiCan();
                        // The character at index 4 of the trimmed cVarios picks the check: "S" or
                        // "N" use TipoDevolucion, anything else uses TipoDevolucionAntes. Leading
                        // spaces are removed before indexing, and fewer than five characters after
                        // trim throws.
                        if (oArticulo.getcVarios().trim().substring(4, 5).equals("S") || oArticulo.getcVarios().trim().substring(4, 5).equals("N")) {
                            rbTipoDev = TipoDevolucion(ldDtotal);
                        } else {
                            rbTipoDev = TipoDevolucionAntes(ldDtotal);
                        }
                        if (rbTipoDev) {
                            // Both conditions must hold: the return-type check passes and the code
                            // is "0", possibly after a "10D" or "11B" override.
                            if (lcMal.trim().equals("0")) {
                                ValidalineaI();
                            }
                        }
                    }

                }
            } else {
                // Second branch: tariff forcing is on but VariasTarifas is false, so there is no
                // price-button redirect. The steps match the first branch.
                if (db != null) {
                    if (!db.isOpen()) {
                        AbrirBD();
                    }
                }

                if (!etAlm.getText().toString().equals(pcYaAlm) || !etBas.getText().toString().equals(pcYaBas)
                        || !etLog.getText().toString().equals(pcYaLog) || !etUnd.getText().toString().equals(pcYaUnd)
                        || !etCan.getText().toString().equals(pcYaCan)) {
                    // Focus 7 and 8 are handled as in the first branch.
                    if (piFoco == 7) {
                        PulsaENTERUnd();
                        fxCan(false);
                    } else {
                        if (piFoco == 8 || plNuevaCan) {
                            PulsaENTERCan();
                            fxCan(false);
                        } else {
                            fxCan(true);
                        }
                    }
                }

                // Exact, trimmed comparisons again, so at most one block fires.
                String lcMal = CampoMal();

                if (lcMal.trim().equals("3")) {
                    if (plPeso) {
                        Aviso("Error unidades");
                    } else {
                        Aviso("Error unidades consumo");
                    }
                    etUnd.requestFocus();
                }
                if (lcMal.trim().equals("4")) {
                    Aviso("Error unidades almacenaje");
                    etAlm.requestFocus();
                }
                if (lcMal.trim().equals("5")) {
                    Aviso("Error unidades bases/capas");
                    etBas.requestFocus();
                }
                if (lcMal.trim().equals("6")) {
                    Aviso("Error unidades logisticas");
                    etLog.requestFocus();
                }
                if (lcMal.trim().equals("7")) {
                    Aviso("Error unidades comerciales");
                    etCom.requestFocus();
                }
                if (lcMal.trim().equals("17P")) {
                    Aviso("Cantidad superior a prevision");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("17PQ")) {
                    Aviso("No pueden mezclarse lineas normales/provision ");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("9")) {
                    Aviso("Error cantidad");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("9A")) {
                    Aviso("Cantidad no puede ser cero");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("13U")) {
                    Aviso("Unidades no pueden ser cero");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("9B")) {
                    Aviso("(Pedido importado) No puede vender mas cantidad a " + pdCanMAX);
                    EnviaOjo();
                }
                if (lcMal.trim().equals("9C")) {
                    Aviso("(Pedido importado) No puede añadir lineas");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("10")) {
                    Aviso("Error precio");
                    etPrec.requestFocus();
                }
                if (lcMal.trim().equals("10A")) {
                    Aviso("Error precio 0");
                    etPrec.requestFocus();
                }
                if (lcMal.trim().equals("10B")) {
                    Aviso("Precio superior a tarifa");
                    etPrec.requestFocus();
                }
                if (lcMal.trim().equals("10C")) {
                    Aviso("Precio no autorizado");
                    etPrec.requestFocus();
                }
                if (lcMal.trim().equals("10D")) {
                    DialogoAviso("Control Precio", "Precio no autorizado", "¿Desea continuar?", true);
                    // Accepting the dialog turns the code into "0", so ValidalineaI can still run
                    // below.
                    if (plResul) {
                        lcMal = "0";
                    } else {
                        etPrec.requestFocus();
                    }
                }
                if (lcMal.trim().equals("11")) {
                    Aviso("Error descuento");
                    etDto.requestFocus();
                }
                if (lcMal.trim().equals("11A")) {
                    Aviso("Error descuento");
                    etPrec.requestFocus();
                }
                if (lcMal.trim().equals("11B")) {
                    DialogoAviso("Control Precio", "Descuento excedido", "¿Desea continuar?", true);
                    if (plResul) {
                        lcMal = "0";
                    } else {
                        etPrec.requestFocus();
                    }
                }
                if (lcMal.trim().equals("12")) {
                    if (pcUsuExiControl.substring(0, 1).trim().equals("3")) {
                        Aviso("Control de existencias");
                    }
                    EnviaOjo();
                }
                if (lcMal.trim().equals("13")) {
                    EnviaOjo();
                }
                if (lcMal.trim().equals("14")) {
                    Aviso("Linea negativa en devolucion");
                    etCan.requestFocus();
                }
                if (lcMal.trim().equals("15")) {
                    Aviso("Linea negativa no permitida");
                    etCan.requestFocus();
                }
                if (lcMal.trim().equals("16")) {
                    Aviso("Devolucion sin compra");
                    etCan.requestFocus();
                }
                if (lcMal.trim().equals("17")) {
                    Aviso("Minima " + lblCan.getText().toString().trim() + " de venta (" + String.format(Locale.getDefault(), "%d", oArticulo.getMinVta()).trim() + ")");
                    etCan.requestFocus();
                }
                if (lcMal.trim().equals("21")) {
                    Aviso("Cantidad Trazabilidad no coincide");
                    etCan.requestFocus();
                }
                if (lcMal.trim().equals("22")) {
                    Aviso("Lote " + pcBloqueado.trim() + " esta bloqueado");
                    pcBloqueado = "";
                    etCan.requestFocus();
                }
                if (lcMal.trim().equals("23")) {
                    if (pcUsuVAR.substring(27, 28).trim().equals("3")) {
                        Aviso("Control de existencias lote");
                    }
                    EnviaOjo();
                }
                if (lcMal.trim().equals("24")) {
                    EnviaOjo();
                }
                if (lcMal.trim().equals("25")) {
                    Aviso("Falta lote trazabilidad");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("26")) {
                    Aviso("Falta Fec.Caducidad trazabilidad");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("27")) {
                    Aviso("Falta Fec.Consumo trazabilidad");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("28")) {
                    Aviso("Falta Fec.Envasado trazabilidad");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("29")) {
                    Aviso("Falta Fec.Fabric. trazabilidad");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("30")) {
                    Aviso("Prom.Externa cantidad a cero");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("31")) {
                    Aviso("Prom.Externa importe dto a cero");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("32")) {
                    Aviso("Prom.Externa % dto a cero");
                    EnviaOjo();
                }

                // An excess discount stops here regardless of the code.
                if (ExcesoDto()) {
                    PonerFoco();
                } else {
                    boolean rbTipoDev;
                    float ldDtotal = fxDiCan();
                    // Same index-4 rule on the trimmed cVarios as in the first branch.
                    if (oArticulo.getcVarios().trim().substring(4, 5).equals("S") || oArticulo.getcVarios().trim().substring(4, 5).equals("N")) {
                        rbTipoDev = TipoDevolucion(ldDtotal);
                    } else {
                        rbTipoDev = TipoDevolucionAntes(ldDtotal);
                    }
                    if (rbTipoDev) {
                        if (lcMal.trim().equals("0")) {
                            ValidalineaI();
                        }
                    }
                }
            }
        } else {
            // Third branch: tariff forcing is off, so VariasTarifas is not called and there is no
            // redirect. The steps are the same as in the other branches.
            if (db != null) {
                if (!db.isOpen()) {
                    AbrirBD();
                }
            }

            if (!etAlm.getText().toString().equals(pcYaAlm) || !etBas.getText().toString().equals(pcYaBas)
                    || !etLog.getText().toString().equals(pcYaLog) || !etUnd.getText().toString().equals(pcYaUnd)
                    || !etCan.getText().toString().equals(pcYaCan)) {
                if (piFoco == 7) {
                    PulsaENTERUnd();
                    fxCan(false);
                } else {
                    if (piFoco == 8 || plNuevaCan) {
                        PulsaENTERCan();
                        fxCan(false);
                    } else {
                        fxCan(true);
                    }
                }
            }

            // Same exact, trimmed code matching as the other branches.
            String lcMal = CampoMal();

            if (lcMal.trim().equals("3")) {
                if (plPeso) {
                    Aviso("Error unidades");
                } else {
                    Aviso("Error unidades consumo");
                }
                etUnd.requestFocus();
            }
            if (lcMal.trim().equals("4")) {
                Aviso("Error unidades almacenaje");
                etAlm.requestFocus();
            }
            if (lcMal.trim().equals("5")) {
                Aviso("Error unidades bases/capas");
                etBas.requestFocus();
            }
            if (lcMal.trim().equals("6")) {
                Aviso("Error unidades logisticas");
                etLog.requestFocus();
            }
            if (lcMal.trim().equals("7")) {
                Aviso("Error unidades comerciales");
                etCom.requestFocus();
            }
            if (lcMal.trim().equals("17P")) {
                Aviso("Cantidad superior a prevision");
                EnviaOjo();
            }
            if (lcMal.trim().equals("17PQ")) {
                Aviso("No pueden mezclarse lineas normales/provision ");
                EnviaOjo();
            }
            if (lcMal.trim().equals("9")) {
                Aviso("Error cantidad");
                EnviaOjo();
            }
            if (lcMal.trim().equals("9A")) {
                Aviso("Cantidad no puede ser cero");
                EnviaOjo();
            }
            if (lcMal.trim().equals("13U")) {
                Aviso("Unidades no pueden ser cero");
                EnviaOjo();
            }
            if (lcMal.trim().equals("9B")) {
                Aviso("(Pedido importado) No puede vender mas cantidad a " + pdCanMAX);
                EnviaOjo();
            }
            if (lcMal.trim().equals("9C")) {
                Aviso("(Pedido importado) No puede añadir lineas");
                EnviaOjo();
            }
            if (lcMal.trim().equals("10")) {
                Aviso("Error precio");
                etPrec.requestFocus();
            }
            if (lcMal.trim().equals("10A")) {
                Aviso("Error precio 0");
                etPrec.requestFocus();
            }
            if (lcMal.trim().equals("10B")) {
                Aviso("Precio superior a tarifa");
                etPrec.requestFocus();
            }
            if (lcMal.trim().equals("10C")) {
                Aviso("Precio no autorizado");
                etPrec.requestFocus();
            }
            if (lcMal.trim().equals("10D")) {
                DialogoAviso("Control Precio", "Precio no autorizado", "¿Desea continuar?", true);
                // Accepting turns the code into "0" for the final check.
                if (plResul) {
                    lcMal = "0";
                } else {
                    etPrec.requestFocus();
                }
            }
            if (lcMal.trim().equals("11")) {
                Aviso("Error descuento");
                etDto.requestFocus();
            }
            if (lcMal.trim().equals("11A")) {
                Aviso("Error descuento");
                etPrec.requestFocus();
            }
            if (lcMal.trim().equals("11B")) {
                DialogoAviso("Control Precio", "Descuento excedido", "¿Desea continuar?", true);
                if (plResul) {
                    lcMal = "0";
                } else {
                    etPrec.requestFocus();
                }
            }
            if (lcMal.trim().equals("12")) {
                if (pcUsuExiControl.substring(0, 1).trim().equals("3")) {
                    Aviso("Control de existencias");
                }
                EnviaOjo();
            }
            if (lcMal.trim().equals("13")) {
                EnviaOjo();
            }
            if (lcMal.trim().equals("14")) {
                Aviso("Linea negativa en devolucion");
                etCan.requestFocus();
            }
            if (lcMal.trim().equals("15")) {
                Aviso("Linea negativa no permitida");
                etCan.requestFocus();
            }
            if (lcMal.trim().equals("16")) {
                Aviso("Devolucion sin compra");
                etCan.requestFocus();
            }
            if (lcMal.trim().equals("17")) {
                Aviso("Minima " + lblCan.getText().toString().trim() + " de venta (" + String.format(Locale.getDefault(), "%d", oArticulo.getMinVta()).trim() + ")");
                etCan.requestFocus();
            }
            if (lcMal.trim().equals("21")) {
                Aviso("Cantidad Trazabilidad no coincide");
                etCan.requestFocus();
            }
            if (lcMal.trim().equals("22")) {
                Aviso("Lote " + pcBloqueado.trim() + " esta bloqueado");
                pcBloqueado = "";
                etCan.requestFocus();
            }
            if (lcMal.trim().equals("23")) {
                if (pcUsuVAR.substring(27, 28).trim().equals("3")) {
                    Aviso("Control de existencias lote");
                }
                EnviaOjo();
            }
            if (lcMal.trim().equals("24")) {
                EnviaOjo();
            }
            if (lcMal.trim().equals("25")) {
                Aviso("Falta lote trazabilidad");
                EnviaOjo();
            }
            if (lcMal.trim().equals("26")) {
                Aviso("Falta Fec.Caducidad trazabilidad");
                EnviaOjo();
            }
            if (lcMal.trim().equals("27")) {
                Aviso("Falta Fec.Consumo trazabilidad");
                EnviaOjo();
            }
            if (lcMal.trim().equals("28")) {
                Aviso("Falta Fec.Envasado trazabilidad");
                EnviaOjo();
            }
            if (lcMal.trim().equals("29")) {
                Aviso("Falta Fec.Fabric. trazabilidad");
                EnviaOjo();
            }
            if (lcMal.trim().equals("30")) {
                Aviso("Prom.Externa cantidad a cero");
                EnviaOjo();
            }
            if (lcMal.trim().equals("31")) {
                Aviso("Prom.Externa importe dto a cero");
                EnviaOjo();
            }
            if (lcMal.trim().equals("32")) {
                Aviso("Prom.Externa % dto a cero");
                EnviaOjo();
            }

            // ExcesoDto blocks validation even when the code is "0".
            if (ExcesoDto()) {
                PonerFoco();
            } else {
                boolean rbTipoDev;
                float ldDtotal = fxDiCan();
                if (oArticulo.getcVarios().trim().substring(4, 5).equals("S") || oArticulo.getcVarios().trim().substring(4, 5).equals("N")) {
                    rbTipoDev = TipoDevolucion(ldDtotal);
                } else {
                    rbTipoDev = TipoDevolucionAntes(ldDtotal);
                }
                if (rbTipoDev) {
                    // ValidalineaI runs only with a passing return-type check and a "0" code.
                    if (lcMal.trim().equals("0")) {
                        ValidalineaI();
                    }
                }
            }
        }
    }

    /**
     * Counts the tariffs that are both enabled by plAgeTar1..6 and non-zero on the article, and is
     * true only when more than one qualifies. For example, tariffs 1 and 3 enabled and non-zero
     * give 2, so true.
     */
    private boolean VariasTarifas(){
       int contador = 0;
       if(plAgeTar1==true && oArticulo.getTar1()!= 0) {
           contador++;
       }
        if(plAgeTar2==true && oArticulo.getTar2() != 0){
            contador++;
        }
        if(plAgeTar3==true && oArticulo.getTar3() !=0){
            contador++;
        }
        if(plAgeTar4==true && oArticulo.getTar4() !=0){
            contador++;
        }
        if(plAgeTar5==true && oArticulo.getTar5() !=0){
            contador++;
        }
        if(plAgeTar6==true && oArticulo.getTar6() !=0){
            contador++;
        }
        if(contador > 1){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Returns false after warning and calling PonerFoco when a negative quantity is not allowed
     * for this article. The character at index 3 of the trimmed cVarios is "0" in that case, and a
     * trimmed value shorter than 4 characters throws.
     */
    private boolean TipoDevolucionAntes(float pfCantidad){
        String lcMotivo = "";
        boolean plRet=true;
        if ( spmotivo.getVisibility() == View.VISIBLE ){
            // A return reason is only read for a "D" document with a quantity of zero or more, or
            // for a "V" document with a negative quantity.
            if(    (pcTipoDocu.trim().equals("D")  && pfCantidad >=0 )
                    || (pcTipoDocu.trim().equals("V") && pfCantidad < 0 ) ) {
                String NombreMotivo = spmotivo.getSelectedItem().toString();
                lcMotivo="";
                if (NombreMotivo.trim().equals("Recuperable")) {
                    lcMotivo = "R";
                }
                if (NombreMotivo.trim().equals("Caducado")) {
                    lcMotivo = "C";
                }
                if (NombreMotivo.trim().equals("Deteriorado")) {
                    lcMotivo = "D";
                }
                if (NombreMotivo.trim().equals("Otros Motivos")) {
                    lcMotivo = "O";
                }
                if (NombreMotivo.trim().equals("Seleccionar")) {
                    lcMotivo = "S";
                }
            }
        } else {
            // When the reason spinner is hidden, lcMotivo stays empty, so the "CHC" check below
            // never blocks.
            lcMotivo="";
        }
        if ( oArticulo.getcVarios().trim().substring(3, 4).equals("0")==true && pfCantidad < 0 ) {
            if (this.pcShLicencia.trim().equals("CHC")==false) {
                AvisoChulo("Aviso", "Este artículo no admite devoluciones", "");
                plRet = false;
                PonerFoco();
            }
        }
        // Under licence "CHC", a negative quantity is refused only for the "C" and "O" reasons.
        if (oArticulo.getcVarios().trim().substring(3, 4).equals("0") && pfCantidad < 0 && this.pcShLicencia.trim().equals("CHC")==true ){
            if (lcMotivo.trim().equals("C") || lcMotivo.trim().equals("O")){
                AvisoChulo("Aviso", "Este artículo no admite devoluciones", "");
                plRet = false;
                PonerFoco();
            }
        }
        return plRet;
    }

    /**
     * Each reason checks its own flag in the trimmed cVarios: Recuperable at index 5, Caducado at
     * 6, Deteriorado at 7 and Otros Motivos at 8. "0" there refuses the return. A value shorter
     * than the checked index throws.
     */
    private boolean TipoDevolucion(float pfCantidad){
        String NombreMotivo="";
        boolean plRet=true;
        if (spmotivo.getVisibility() == View.VISIBLE ){
            if(    (pcTipoDocu.trim().equals("D")  && pfCantidad >=0 )
                    || (pcTipoDocu.trim().equals("V") && pfCantidad < 0 ) ) {
                NombreMotivo = spmotivo.getSelectedItem().toString();

                if (NombreMotivo.trim().equals("Recuperable")) {
                    if ( oArticulo.getcVarios().trim().substring(5, 6).equals("0")==true ) {
                        AvisoChulo("Aviso", "Este artículo no admite devoluciones Recuperables", "");
                        plRet = false;
                        PonerFoco();
                    }
                }
                if (NombreMotivo.trim().equals("Caducado")) {
                    if ( oArticulo.getcVarios().trim().substring(6, 7).equals("0")==true) {
                        AvisoChulo("Aviso", "Este artículo no admite devoluciones Caducados", "");
                        plRet = false;
                        PonerFoco();
                    }
                }
                if (NombreMotivo.trim().equals("Deteriorado")) {
                    if ( oArticulo.getcVarios().trim().substring(7, 8).equals("0")==true) {
                        AvisoChulo("Aviso", "Este artículo no admite devoluciones Deteriorado", "");
                        plRet = false;
                        PonerFoco();
                    }
                }
                if (NombreMotivo.trim().equals("Otros Motivos")) {
                    if ( oArticulo.getcVarios().trim().substring(8, 9).equals("0")==true) {
                        AvisoChulo("Aviso", "Este artículo no admite devoluciones Otros Motivos", "");
                        plRet = false;
                        PonerFoco();
                    }
                }
                if (NombreMotivo.trim().equals("Seleccionar")) {

                }
            }
        }else{
            // With the spinner hidden, "N" at index 4 marks the article as not for sale.
            if ( oArticulo.getcVarios().trim().substring(4, 5).equals("N")==true){
                AvisoChulo("Aviso", "Este artículo no se vende", "");
                plRet = false;
                PonerFoco();
            }
        }
        return plRet;
    }

    /**
     * True when any Bloqueo row matches. pcBloqueado keeps column 3 of the last matching row and
     * is left unchanged when none match.
     */
    private boolean Bloqueado(final String lcArticulo, int lcPresentacion, String lcLote) {
        String lcSql="";
        boolean plRet = false;
        lcSql = "SELECT * FROM Bloqueo WHERE fcBloArt" + " = ?"+
                " AND fiBloPres = " + lcPresentacion+ " AND fcBloLote = ?";
        // The lot is padded to 20 characters with MdShared.LPAD, so it only matches stored lots
        // padded the same way.
        Cursor cursorSection = db.rawQuery(lcSql, new String[]{lcArticulo, MdShared.LPAD(lcLote, 20)});
        if (cursorSection.moveToFirst()) {
            do {
                plRet=true;
                pcBloqueado = cursorSection.getString(3);
            } while (cursorSection.moveToNext());
        }else{
            plRet = false;
        }
        cursorSection.close();
        return plRet;
    }



    /**
     * Hidden fields and non-numeric text leave their value at 0. The decimals allowed come from
     * piDeciCan, piDeciPre and piDeciDto.
     */
    private void ValidalineaI() {

        try
        {

            int piUnd=0,
                        piTRZ=0;
            float   pdCanAlm=0,pdCanBas=0,pdCanLog=0,
                    pdCanCom=0,pdCanCsm=0,pdCan=0,
                    pdTara=0,pdPrecio=0,pdDto=0;

            String pcTDto="",pcAlmC="0";

            // For weighed articles etUnd holds a whole count of units (0 decimals) and the
            // consumption quantity stays 0. Otherwise etUnd is the consumption quantity with
            // piDeciCan decimals.
            if(plPeso){
                if(etUnd.getVisibility()==View.VISIBLE){
                    if ( MdShared.isNumerico(etUnd.getText().toString().trim(),0)){
                        piUnd=Integer.parseInt(etUnd.getText().toString().trim());
                    }
                }
                pdCanCsm=0;
            }
            else
            {
                if((etUnd.getVisibility()==View.VISIBLE)){
                    if ( MdShared.isNumerico(etUnd.getText().toString().trim(),piDeciCan)) {
                        pdCanCsm=StringTofloat( etUnd.getText().toString().trim());
                    }
                }
            }

            // Articles of type "4" are marked with EsEnv "1". All others get "0".
            if((oArticulo.getTipArt().trim().equals("4"))){
               pcAlmC="1";
            }
            if((etAlm.getVisibility()==View.VISIBLE) ){
                if ( MdShared.isNumerico( etAlm.getText().toString().trim(),0)){
                    pdCanAlm=StringTofloat(etAlm.getText().toString().trim()) ;
                }
            }
            if((etBas.getVisibility()==View.VISIBLE) ){
                if ( MdShared.isNumerico(etBas.getText().toString().trim(),0)){
                    pdCanBas=StringTofloat(etBas.getText().toString().trim());
                }
            }
            if((etLog.getVisibility()==View.VISIBLE) ){
                if ( MdShared.isNumerico(etLog.getText().toString().trim(),0)){
                    pdCanLog=StringTofloat(etLog.getText().toString().trim());
                }
            }
            if((etCom.getVisibility()==View.VISIBLE) ){
                if ( MdShared.isNumerico(etCom.getText().toString().trim(),0)){
                    pdCanCom=StringTofloat(etCom.getText().toString().trim());
                }
            }
            // For weighed articles outside a "Pedido", etCan is overridden. If the tare field is
            // hidden, the quantity comes from etCanTot. Otherwise it comes from etNeto, and the
            // tare is read as well. In a "Pedido" the etCan value stands.
            if(plPeso) {
                if (MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) {
                    pdCan = StringTofloat(etCan.getText().toString().trim());
                }
                if((pcDocDoc.trim().equals("Pedido")) ){
                }
                else{
                    if((etTara.getVisibility()==View.GONE)){
                        if (MdShared.isNumerico(etCanTot.getText().toString().trim(), piDeciCan)) {
                            pdCan = StringTofloat(etCanTot.getText().toString().trim());
                        }
                    } else {
                        if (MdShared.isNumerico(etNeto.getText().toString().trim(), piDeciCan)) {
                            pdCan = StringTofloat(etNeto.getText().toString().trim());
                        }
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), piDeciCan)) {
                            pdTara = StringTofloat(etTara.getText().toString().trim());
                        }
                    }
                }
            } else {
                if (MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) {
                    pdCan = StringTofloat(etCan.getText().toString().trim());
                }
            }
            if (MdShared.isNumerico(etPrec.getText().toString().trim(), piDeciPre)) {
                pdPrecio = StringTofloat( etPrec.getText().toString().trim());
            }
            // The button caption decides the discount type. "Dto(%)" and "Prom.%" mean a
            // percentage checked with piDeciDto decimals. Any other caption means an amount,
            // checked with price decimals, and stores type "I".
            if((btnDto.getText().equals("Dto(%)")) ||
                    (btnDto.getText().equals("Prom.%"))){
                if (MdShared.isNumerico(etDto.getText().toString().trim(), piDeciDto)) {
                    pdDto = StringTofloat( etDto.getText().toString().trim());
                }
                pcTDto="%";
            }else{
                if (MdShared.isNumerico(etDto.getText().toString().trim(), piDeciPre)) {
                    pdDto = StringTofloat( etDto.getText().toString().trim());
                }
                pcTDto="I";
            }
            String pcTipoAux=pcTipoPV;
            String pcLicenciaAux=pcPV;
            // A provision line forces type and licence to "0". This keeps IPV at 0 and also skips
            // GTR.
            if (plSiProvision){
                pcTipoAux="0";
                pcLicenciaAux="0";
            }
            float	pdIPV=0;
            int		piGTR=0;
            // IPV is taken from the article only when both the PV type and the licence are not
            // "0".
            if(!pcTipoAux.trim().equals("0")){
                if(!pcLicenciaAux.trim().equals("0")){
                    pdIPV=oArticulo.getPV();
                }
            }
            if((!pcTipoTR.trim().equals("0")) && !plSiProvision){
                if(!pcTR.trim().equals("0")){
                    piGTR=oArticulo.getTR();
                }
            }

            // Evaluated only; the result is not used further
            boolean plEoE;
            if((pcDocDoc.trim().equals("Pedido"))||
               (pcGenEnvases.trim().equals("0"))){
                plEoE=true;
            } else {
                plEoE = oArticulo.getEAlm().trim().equals("") || oArticulo.getEAlm().trim().equals("-1");
            }

            float pdCanEAlm=oArticulo.getCanEAlm();
            float pdCanEBas=oArticulo.getCanEBas();
            float pdCanELog=oArticulo.getCanELog();
            float pdCanECom=oArticulo.getCanECom();
            float pdCanECSm=oArticulo.getCanECSm();
            float pdCanEPes=oArticulo.getCanEPes();
            // Container factors of zero or less are stored as 1.00. A factor of 0 from the article
            // becomes 1.00 on the line.
            if (pdCanEAlm<=0){
                pdCanEAlm=1.00f;
            }
            if (pdCanEBas<=0){
                pdCanEBas=1.00f;
            }
            if (pdCanELog<=0){
                pdCanELog=1.00f;
            }
            if (pdCanECom<=0){
                pdCanECom=1.00f;
            }
            if (pdCanECSm<=0){
                pdCanECSm=1.00f;
            }
            if (pdCanEPes<=0){
                pdCanEPes=1.00f;
            }

            String pcFianza="0";
            if((btnPrecio.getText().equals("Fianza"))){
                pcFianza="1";
            }


            // A box that is checked but hidden is handled the same as an unchecked one. Only a
            // visible, checked box sets "1".
            String pcCoe="",pcCoeLabel="";
            if(chkCoe.isChecked()){
                if (chkCoe.getVisibility() != View.GONE) {
                    pcCoe="1";
                    // The message is padded in the field itself and then cut to exactly 35
                    // characters. "ABC" becomes "ABC" followed by 32 spaces, and a 50-character
                    // text keeps its first 35.
                    if (pcCoeMensa.length() < 35) {
                        pcCoeMensa = MdShared.RPAD(pcCoeMensa.trim(), 35);
                    }
                    pcCoeLabel = pcCoeMensa.substring(0, 35);
                } else {
                    pcCoeLabel="";
                    pcCoe="0";

                    AceraCE();
                }
            }else{
                pcCoeLabel="";
                pcCoe="0";
                AceraCE();
            }

            String pcOfertas="",pcOfertasLabel="";
            if(chkOfe.isChecked()){
                if (chkOfe.getVisibility() != View.GONE) {
                    pcOfertas="1";
                    if (pcOfeMensa.length() < 35) {
                        pcOfeMensa = MdShared.RPAD(pcOfeMensa.trim(), 35);
                    }
                    pcOfertasLabel = pcOfeMensa.substring(0, 35);
                } else {
                    pcOfertas="0";
                    pcOfertasLabel="";
                    AceraOfertas();
                }
            }else{
                pcOfertas="0";
                pcOfertasLabel="";
                AceraOfertas();
            }

            String pcPrecios="";
            // The price rule gets no label. With licence "MOR", AceraPrE runs whenever the box is
            // unchecked. Otherwise it runs only when the box is hidden, so a visible unchecked box
            // leaves the price data as it is.
            if(chkPre.isChecked()){
                pcPrecios="1";
                if (pcPreMensa.length()<35){
                    pcPreMensa=MdShared.RPAD(pcPreMensa.trim(),35);
                }
            }else{
                if(pcShLicencia.trim().equals("MOR")){
                    AceraPrE();
                }
                else{
                    if (chkPre.getVisibility() == View.GONE) {
                        AceraPrE();
                    }
                }
                pcPrecios="0";
            }


            // pcFirma defaults to "R". The motive spinner is read only for returns: document "D"
            // with quantity 0 or more, or "V" with a negative quantity. Choosing "Seleccionar"
            // gives "S", which blocks saving below.
            String pcFirma="R";
            if(spmotivo.getVisibility()== View.VISIBLE) {
                if ((pcTipoDocu.trim().equals("D") && pdCan >= 0) || (pcTipoDocu.trim().equals("V") && pdCan < 0)) {
                    String txtFir = spmotivo.getSelectedItem().toString();
                    if (txtFir.trim().equals("Recuperable")) {
                        pcFirma = "R";
                    }
                    if (txtFir.trim().equals("Caducado")) {
                        pcFirma = "C";
                    }
                    if (txtFir.trim().equals("Deteriorado")) {
                        pcFirma = "D";
                    }
                    if (txtFir.trim().equals("Otros Motivos")) {
                        pcFirma = "O";
                    }
                    if (txtFir.trim().equals("Seleccionar")) {
                        pcFirma = "S";
                    }
                }
            }
            String pcConcedenteTransaccion="";

            // With no motive chosen only a warning is shown. The line is not built and the
            // listener is not called.
            if(pcFirma.trim().equals("S")){
                AvisoChulo("Aviso","Debe Seleccionar un motivo", "");
            } else {

                // The incident spinner items are expected to be Combo instances.
                oCombo=(Combo) spInci.getSelectedItem();
                String pcInci=oCombo.getCod();


                // A line not yet saved is built in full and sent as "Grabar". An already saved
                // line only has its quantities, prices, discounts, flags and promotion data
                // rewritten, and is sent as "ReGrabar". Article identity, description and measure
                // keep their stored values there.
                if (plYaGrabada==false){
                    String pcDescripcion="";
                    if(!plModDes) {
                        if (pcUsuNomArt.trim().equals("1")) {
                            pcDescripcion = oArticulo.getRes();
                        } else {
                            pcDescripcion = oArticulo.getDes();
                        }
                        if (pcDescripcion.trim().equals("")){
                            pcDescripcion=oArticulo.getDes();
                        }
                    }

                    // The measure defaults to 6 when the article's value is not numeric.
                    int piMedida=6;
                    if (MdShared.isNumerico(oArticulo.getMed().trim(),0)){
                        piMedida=Integer.parseInt(oArticulo.getMed().trim());
                    }

                    // This runs before setTamU and setTamC read pdTamU and pdTamC below.
                    fxTamC(oArticulo.getTipArt(), oArticulo.getSumTam(), oArticulo.getMult(), oArticulo.getUndCsm());

                    // Traceability is flagged only when the article has Trz "1" and pcTipoTRZ is
                    // not "0". In a "Pedido" it also needs a return: "D" with quantity above 0, or
                    // "V" below 0. Unlike the motive check, a "D" quantity of exactly 0 gives
                    // piTRZ 0.
                    if(oArticulo.getTrz().trim().equals("1") && !pcTipoTRZ.trim().equals("0")){
                        if( (pcDocDoc.trim().equals("Pedido"))){
                            if( ((pcTipoDocu.trim().equals("D")) && (pdCan>0) ) || ( (pcTipoDocu.trim().equals("V")) && (pdCan<0) )){
                                piTRZ=1;
                            }
                        }
                        else{
                            piTRZ=1;
                        }
                    }

                    oPedidosLin.setPed(pcShPedido);
                    oPedidosLin.setEje(piShEjercicio);
                    oPedidosLin.setSer(pcShSerie);
                    oPedidosLin.setCen(piShCentro);
                    // A non-numeric pcShEmisor throws here and ends in the outer catch.
                    oPedidosLin.setTer(Integer.parseInt(pcShEmisor));
                    oPedidosLin.setNum(pdShNumero);
                    oPedidosLin.setArticulo(oArticulo.getCodigo());
                    oPedidosLin.setPress(oArticulo.getPrese());
                    oPedidosLin.setSiPress(pcTienePrese);
                    oPedidosLin.setSiDOS(oArticulo.getDOS());
                    oPedidosLin.setDesc(pcDescripcion);
                    oPedidosLin.setTipArt(oArticulo.getTipArt());
                    oPedidosLin.setSecc(oArticulo.getSecc());
                    oPedidosLin.setDiv(oArticulo.getDiv());
                    oPedidosLin.setFam(oArticulo.getfam());
                    oPedidosLin.setSf(oArticulo.getSubf());
                    oPedidosLin.setGru(oArticulo.getGru());
                    oPedidosLin.setFab(oArticulo.getFab());
                    oPedidosLin.setMar(oArticulo.getMar());
                    oPedidosLin.setSiUnd(oArticulo.getGEsUnd());
                    oPedidosLin.setMedi(piMedida);
                    oPedidosLin.setMulti(oArticulo.getMult());
                    oPedidosLin.setUCom(oArticulo.getUndCom());
                    oPedidosLin.setULog(oArticulo.getUndLog());
                    oPedidosLin.setULoB(oArticulo.getLogBase());
                    oPedidosLin.setCalB(oArticulo.getAlmBase());
                    oPedidosLin.setUAlm(oArticulo.getUndAlm());
                    oPedidosLin.setUnd(piUnd);
                    oPedidosLin.setCANAlm(pdCanAlm);
                    oPedidosLin.setCANBas(pdCanBas);
                    oPedidosLin.setCANLog(pdCanLog);
                    oPedidosLin.setCANCom(pdCanCom);
                    oPedidosLin.setCANCsm(pdCanCsm);
                    oPedidosLin.setCan(pdCan);
                    oPedidosLin.setEnvAlmCod(oArticulo.getEAlm());
                    oPedidosLin.setEnvAlmPrs(oArticulo.getPreEAlm());
                    oPedidosLin.setEnvAlmCan(pdCanEAlm);
                    oPedidosLin.setEnvBasCod(oArticulo.getEBas());
                    oPedidosLin.setEnvBasPrs(oArticulo.getPreEBas());
                    oPedidosLin.setEnvBasCan(pdCanEBas);
                    oPedidosLin.setEnvLogCod(oArticulo.getELog());
                    oPedidosLin.setEnvLogPrs(oArticulo.getPreELog());
                    oPedidosLin.setEnvLogCan(pdCanELog);
                    oPedidosLin.setEnvComCod(oArticulo.getECom());
                    oPedidosLin.setEnvComPrs(oArticulo.getPreECom());
                    oPedidosLin.setEnvComCan(pdCanECom);
                    oPedidosLin.setEnvCsmCod(oArticulo.getECsm());
                    oPedidosLin.setEnvCsmPrs(oArticulo.getPreECsm());
                    oPedidosLin.setEnvCsmCan(pdCanECSm);
                    oPedidosLin.setEnvPesCod(oArticulo.getEPes());
                    oPedidosLin.setEnvPesPrs(oArticulo.getPreEPes());
                    oPedidosLin.setEnvPesCan(pdCanEPes);
                    oPedidosLin.setTara(pdTara);
                    oPedidosLin.setPrecio(pdPrecio);
                    oPedidosLin.setTDto(pcTDto);
                    oPedidosLin.setDto(pdDto);
                    oPedidosLin.setDtoPP(oArticulo.getDtopp());
                    oPedidosLin.setIPV(pdIPV);
                    oPedidosLin.setGTR(piGTR);
                    oPedidosLin.setEsEnv(pcAlmC);
                    oPedidosLin.setDep(oArticulo.getSwD());
                    oPedidosLin.setFia(pcFianza);
                    oPedidosLin.setFianza(oArticulo.getFi());
                    oPedidosLin.setPesAlm(oArticulo.getAlmPes());
                    oPedidosLin.setPesLog(oArticulo.getLogPes());
                    oPedidosLin.setPesCom(oArticulo.getComPes());
                    oPedidosLin.setPesCsm(oArticulo.getSumPes());
                    oPedidosLin.setVolAlm(oArticulo.getAlmVol());
                    oPedidosLin.setVolLog(oArticulo.getLogVol());
                    oPedidosLin.setVolCom(oArticulo.getComVol());
                    oPedidosLin.setVolCsm(oArticulo.getSumVol());
                    oPedidosLin.setProm(piProm);
                    oPedidosLin.setRet("0");

                    oPedidosLin.setCoE(pcCoe);
                    oPedidosLin.setCoECla(pcCECla);
                    oPedidosLin.setCoETip(piCETip);
                    oPedidosLin.setCoEVal(pdCEVal) ;
                    oPedidosLin.setCoEApli(piCEApl)  ;
                    oPedidosLin.setCoEPreRES(pdCoePreRES) ;
                    oPedidosLin.setCoETipRES(pcCoeTipRES) ;
                    oPedidosLin.setCoEDtoRES(pdCoeDesRES) ;
                    oPedidosLin.setCoEPreAJU(pdCoePreAJU) ;
                    oPedidosLin.setCoELab(pcCoeLabel) ;

                    oPedidosLin.setOfe(pcOfertas);
                    oPedidosLin.setOfeCla(pcOfCla);
                    oPedidosLin.setOfeTip(piOfTip);
                    oPedidosLin.setOfeValor(pdOfVal);
                    oPedidosLin.setOfeAdi(pdOfPor);
                    oPedidosLin.setOfeApli(piOfApl);
                    oPedidosLin.setOfePreRES(pdOfPreRES);
                    oPedidosLin.setOfeTipRES(pcOfTipRES);
                    oPedidosLin.setOfeDtoRES(pdOfDesRES);
                    oPedidosLin.setOfeLabel(pcOfertasLabel);

                    oPedidosLin.setPrE(pcPrecios);
                    // Without a promotion the price-rule key and type are stored. With piProm set,
                    // pcPreKey and piPreKTip are stored instead.
                    if(piProm==0) {
                        oPedidosLin.setPrECla(pcPreCla);
                        oPedidosLin.setPrETipo(piPreTip);
                    }
                    else
                    {
                        oPedidosLin.setPrECla(pcPreKey);
                        oPedidosLin.setPrETipo(piPreKTip);
                    }
                    oPedidosLin.setcPrEApliFra(pcPreApliFra);
                    oPedidosLin.setPrEVal(pdPreVal);
                    oPedidosLin.setPrEAdi(pdPrePor);

                    oPedidosLin.setTrz(String.valueOf(piTRZ));
                    oPedidosLin.setRecu(pcFirma);
                    oPedidosLin.setForNum(pcConcedenteTransaccion);
                    oPedidosLin.setPrTarifa(BuscaTarifa()) ;

                    oPedidosLin.setInci(pcInci);
                    oPedidosLin.setUltVta("");
                    oPedidosLin.setUndCan(oArticulo.getPesAprox());
                    oPedidosLin.setUndTol(oArticulo.getTol());

                    oPedidosLin.setTamU(pdTamU) ;
                    oPedidosLin.setTamC(pdTamC) ;

                    oPedidosLin.setPrAju(BuscaTarifa()) ;
                    oPedidosLin.setTeleventa("0");
                    oPedidosLin.setClaveLP("");
                    oPedidosLin.setQuinL("");
                    oPedidosLin.setHRL("");
                    oPedidosLin.setFcClaveAP("");
                    oPedidosLin.setdPrEExterna(pdPreEPorc);
                    oPedidosLin.setcPrERefeEsta(pcPreERefe);
                    int iReserva=0;
                    if(plSiReserva){
                        iReserva=1;
                    }
                    oPedidosLin.setiReserva(iReserva);
                    oPedidosLin.setcExclusivo(pcExclusivo);
                    String cad0="";
                    // pcProvision is tab-separated and needs at least six fields. Field 0 is
                    // dropped and fields 1 to 5 are kept, so "a\tb\tc\td\te\tf" becomes
                    // "b\tc\td\te\tf". With fewer fields the index error lands in the outer catch
                    // and no line is sent.
                    if(plSiProvision){
                        if(!pcProvision.trim().equals("")){
                            String[] parts = pcProvision.split("\t");
                            cad0=parts[1]+"\t"+parts[2]+"\t"+parts[3]+"\t"+parts[4]+"\t"+parts[5];

                        }
                    }
                    oPedidosLin.setcProvision(cad0);

                    // A null extra description is stored as an empty string.
                    if (pcYaDesc1==null){
                        pcYaDesc1="";
                    }
                    oPedidosLin.setDesc1(pcYaDesc1);

                    mListener.setOnSubmitListener("Grabar",oPedidosLin, plExceDto,plExcePre);
                }
                else {

                    // Audit changes of quantity, price and discount on an already saved line
                    if((pdCanAntes!=0) && (plSRCDLin==false)&&(plFicha==false) && !pcShPedido.trim().equals("")){
                        // The audit runs only when there was a previous quantity, neither
                        // plSRCDLin nor plFicha is set, and the line belongs to a numbered order.
                        int piRefe=0;
                        String pcClie="";
                        // With plSWFR the audit uses the fixed client text "NUEVO CLIE" and
                        // reference 0 instead of oCliente.
                        if (plSWFR){
                            pcClie="NUEVO CLIE";
                            piRefe=0;
                        }else{
                            pcClie=oCliente.getCodigo();
                            piRefe=oCliente.getDE();
                        }

                        // RutRepa is used as the series, falling back to RutMov when it is 0.
                        int piSerie=oPedidosCab.getRutRepa();
                        if (piSerie==0){

                            piSerie=oPedidosCab.getRutMov();
                        }

                        // The GPS service is created only when plshServicioGPS is set and none
                        // exists yet. It is stopped once the audit records are written.
                        if	(null==ServGPS && (plshServicioGPS)){
                            ServGPS=new ServicioGPS(getActivity());
                        }

                        if ((pdCanAntes!=pdCan)) {

                            String pcAudi="Lin:"+String.format(Locale.getDefault(),"%03d",piLinea)+" Art:"+oArticulo.getCodigo().trim()+"/"+String.format(Locale.getDefault(),"%03d",oArticulo.getPrese())+" Can:"+MdShared.fFormataVer(pdCanAntes,piDeciCan).trim()+"/"+MdShared.fFormataVer(pdCan,piDeciCan).trim();
                            pcAudi= MdShared.RPAD(pcAudi,40);
                            if (pcAudi.length() > 40)  pcAudi=pcAudi.substring(0, 40);

                            // The record carries coordinates only when the service exists and can
                            // give a location. Otherwise the plain audit writer is used.
                            if( (ServGPS !=null && ServGPS.canGetLocation())){
                                gestorAUDIGPS.Graba(988,pcClie,piRefe,piSerie,0,pcShPedido,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,oPedidosCab.getAge(),0,pcAudi,ServGPS.getLatitude(),ServGPS.getLongitude());
                            }else {
                                gestorAUDI.Graba(988,pcClie,piRefe,piSerie,0,pcShPedido,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,oPedidosCab.getAge(),0,pcAudi);
                            }
                        }
                        // Price is compared after rounding both values to piDeciPre decimals. With
                        // 2 decimals, 1.004 against 1.00 counts as unchanged and writes no record.
                        // Quantity and discount are compared exactly.
                        if (MdShared.Redondea(pdPreAntes,piDeciPre)!=MdShared.Redondea(pdPrecio,piDeciPre)) {
                            String pcAudi = "Lin:" +String.format(Locale.getDefault(), "%03d", piLinea) + " Art:"+oArticulo.getCodigo().trim()+"/"+String.format(Locale.getDefault(),"%03d",oArticulo.getPrese())+ " Pre:" +MdShared.fFormataVer(pdPreAntes,piDeciPre).trim()+"/"+MdShared.fFormataVer(pdPrecio,piDeciPre).trim();
                            pcAudi= MdShared.RPAD(pcAudi,40);
                            if (pcAudi.length() > 40)  pcAudi=pcAudi.substring(0, 40);

                            if( (ServGPS !=null && ServGPS.canGetLocation())){
                                gestorAUDIGPS.Graba(989,pcClie,piRefe,piSerie,0,pcShPedido,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,oPedidosCab.getAge(),0,pcAudi,ServGPS.getLatitude(),ServGPS.getLongitude());
                            }else {
                                gestorAUDI.Graba(989,pcClie,piRefe,piSerie,0,pcShPedido,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,oPedidosCab.getAge(),0,pcAudi);
                            }
                        }
                        if (pdDtoAntes!=pdDto) {

                            String pcAudi = "Lin:" +String.format(Locale.getDefault(), "%03d", piLinea) + " Art:"+oArticulo.getCodigo().trim()+"/"+String.format(Locale.getDefault(),"%03d",oArticulo.getPrese())+ " Pre:" +MdShared.fFormataVer(pdDtoAntes,piDeciDto).trim()+"/"+MdShared.fFormataVer(pdDto,piDeciDto).trim();
                            pcAudi= MdShared.RPAD(pcAudi,40);
                            if (pcAudi.length() > 40)  pcAudi=pcAudi.substring(0, 40);
                            if( (ServGPS !=null && ServGPS.canGetLocation())){
                                gestorAUDIGPS.Graba(986,pcClie,piRefe,piSerie,0,pcShPedido,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,oPedidosCab.getAge(),0,pcAudi,ServGPS.getLatitude(),ServGPS.getLongitude());
                            }else {
                                gestorAUDI.Graba(986,pcClie,piRefe,piSerie,0,pcShPedido,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,oPedidosCab.getAge(),0,pcAudi);
                            }
                        }
                        if( ServGPS !=null){
                            ServGPS.stopUsingGPS();
                        }

                    }

                    fxTamC(oArticulo.getTipArt(), oArticulo.getSumTam(), oArticulo.getMult(), oArticulo.getUndCsm());


                    if(oArticulo.getTrz().trim().equals("1") && !pcTipoTRZ.trim().equals("0")){
                        if( (pcDocDoc.trim().equals("Pedido"))){
                            if( ((pcTipoDocu.trim().equals("D")) && (pdCan>0) ) || ( (pcTipoDocu.trim().equals("V")) && (pdCan<0) )){
                                piTRZ=1;
                            }
                        }
                        else{
                            piTRZ=1;
                        }
                    }
                    oPedidosLin.setUnd(piUnd);
                    oPedidosLin.setCANAlm(pdCanAlm);
                    oPedidosLin.setCANBas(pdCanBas);
                    oPedidosLin.setCANLog(pdCanLog);
                    oPedidosLin.setCANCom(pdCanCom);
                    oPedidosLin.setCANCsm(pdCanCsm);
                    oPedidosLin.setCan(pdCan);
                    oPedidosLin.setEnvAlmCan(pdCanEAlm);
                    oPedidosLin.setEnvBasCan(pdCanEBas);
                    oPedidosLin.setEnvLogCan(pdCanELog);
                    oPedidosLin.setEnvComCan(pdCanECom);
                    oPedidosLin.setEnvCsmCan(pdCanECSm);
                    oPedidosLin.setEnvPesCan(pdCanEPes);
                    oPedidosLin.setTara(pdTara);
                    oPedidosLin.setPrecio(pdPrecio);
                    oPedidosLin.setTDto(pcTDto);
                    oPedidosLin.setDto(pdDto);
                    oPedidosLin.setIPV(pdIPV);
                    oPedidosLin.setGTR(piGTR);
                    oPedidosLin.setEsEnv(pcAlmC);

                    oPedidosLin.setFia(pcFianza);
                    oPedidosLin.setProm(piProm);
                    oPedidosLin.setRet("0");

                    oPedidosLin.setCoE(pcCoe);
                    oPedidosLin.setCoECla(pcCECla);
                    oPedidosLin.setCoETip(piCETip);
                    oPedidosLin.setCoEVal(pdCEVal) ;
                    oPedidosLin.setCoEApli(piCEApl)  ;
                    oPedidosLin.setCoEPreRES(pdCoePreRES) ;
                    oPedidosLin.setCoETipRES(pcCoeTipRES) ;
                    oPedidosLin.setCoEDtoRES(pdCoeDesRES) ;
                    oPedidosLin.setCoEPreAJU(pdCoePreAJU) ;
                    oPedidosLin.setCoELab(pcCoeLabel) ;

                    oPedidosLin.setOfe(pcOfertas);
                    oPedidosLin.setOfeCla(pcOfCla);
                    oPedidosLin.setOfeTip(piOfTip);
                    oPedidosLin.setOfeValor(pdOfVal);
                    oPedidosLin.setOfeAdi(pdOfPor);
                    oPedidosLin.setOfeApli(piOfApl);
                    oPedidosLin.setOfePreRES(pdOfPreRES);
                    oPedidosLin.setOfeTipRES(pcOfTipRES);
                    oPedidosLin.setOfeDtoRES(pdOfDesRES);
                    oPedidosLin.setOfeLabel(pcOfertasLabel);

                    oPedidosLin.setPrE(pcPrecios);
                    if(piProm==0) {
                        oPedidosLin.setPrECla(pcPreCla);
                        oPedidosLin.setPrETipo(piPreTip);
                    }
                    else
                    {
                        oPedidosLin.setPrECla(pcPreKey);
                        oPedidosLin.setPrETipo(piPreKTip);
                    }
                    oPedidosLin.setcPrEApliFra(pcPreApliFra);
                    oPedidosLin.setPrEVal(pdPreVal);
                    oPedidosLin.setPrEAdi(pdPrePor);

                    oPedidosLin.setTrz(String.valueOf(piTRZ));
                    oPedidosLin.setRecu(pcFirma);
                    oPedidosLin.setForNum(pcConcedenteTransaccion);
                    oPedidosLin.setPrTarifa(BuscaTarifa()) ;

                    oPedidosLin.setInci(pcInci);
                    oPedidosLin.setUltVta("");

                    oPedidosLin.setTamU(pdTamU) ;
                    oPedidosLin.setTamC(pdTamC) ;

                    oPedidosLin.setPrAju(BuscaTarifa()) ;

                    // Televenta stays "1" only outside a "Pedido" and only when it was already
                    // "1". In every other case it is reset to "0".
                    if(pcDocDoc.trim().equals("Pedido") || !oPedidosLin.getTeleventa().trim().equals("1")){
                        oPedidosLin.setTeleventa("0");
                    }
                    oPedidosLin.setClaveLP("");
                    oPedidosLin.setQuinL("");
                    oPedidosLin.setHRL("");
                    oPedidosLin.setFcClaveAP("");
                    oPedidosLin.setdPrEExterna(pdPreEPorc);
                    oPedidosLin.setcPrERefeEsta(pcPreERefe);
                    int iReserva=0;
                    if(plSiReserva){
                        iReserva=1;
                    }
                    oPedidosLin.setiReserva(iReserva);
                    oPedidosLin.setcExclusivo(pcExclusivo);
                    String cad0="";
                    if(plSiProvision){
                        if(!pcProvision.trim().equals("")){
                            String[] parts = pcProvision.split("\t");
                            cad0=parts[1]+"\t"+parts[2]+"\t"+parts[3]+"\t"+parts[4]+"\t"+parts[5];

                        }
                    }
                    oPedidosLin.setcProvision(cad0);

                    if (pcYaDesc1==null){
                        pcYaDesc1="";
                    }
                    oPedidosLin.setDesc1(pcYaDesc1);

                    // A resave always reports both exception flags as false.
                    mListener.setOnSubmitListener("ReGrabar",oPedidosLin, false,false);
                }
            }
        } catch (Exception e)
        {
            // Any failure re-enables the traceability button flag and shows the exception message.
            // No line is sent to the listener.
            plYabtnTrz=false;
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    // Controles de precio minimo y exceso de descuento del usuario.
    // Devuelve true si la linea no se debe aceptar.
    private boolean ExcesoDto() {

        // plBloqueo starts false, so only a failed control can make this return true.
        boolean plSoloOferta, plBloqueo = false;

        String pcDtoPP = oArticulo.getDtopp();

        float pdCantidad = fxDiCan();
        // Controls run only when this is false: a "D" document with positive quantity or a "V"
        // document with negative quantity skips every check and returns false. Any other type,
        // including blank, is checked.
        plSoloOferta = !((oPedidosCab.getTipoDoc().trim().equals("D") && pdCantidad > 0) || (oPedidosCab.getTipoDoc().trim().equals("V") && pdCantidad < 0));

        //Seguro ke habria q ver si se puede con borracion habilitado........
        if (plSiProvision)
            plSoloOferta = false;

        if (plSoloOferta) {

            float pnPreVis = 0;
            if (MdShared.isNumerico(etPrec.getText().toString().trim(), piDeciPre)) {
                pnPreVis = StringTofloat(etPrec.getText().toString().trim());
            }

            float pdtovis, preneg;

            //Si el dto escrito pertenece a una reimputacion MANUAL?
            String ImpuViene = "";
            // Any label other than "Dto(%)" or "Prom.%" means the field holds an amount subtracted
            // straight from the price ("I"), parsed with price decimals. Otherwise it is a
            // percentage parsed with discount decimals.
            if (!btnDto.getText().equals("Dto(%)") && !btnDto.getText().equals("Prom.%")) {
                if (MdShared.isNumerico(etDto.getText().toString().trim(), piDeciPre)) {
                    pdtovis = StringTofloat(etDto.getText().toString().trim());
                } else
                    pdtovis = 0;

                ImpuViene = "I";
            } else {
                //Si no, SIEMPRE se tratara de porcentaje a ojos de los descuentos de linea o de linea/pie
                if (MdShared.isNumerico(etDto.getText().toString().trim(), piDeciDto)) {
                    pdtovis = StringTofloat(etDto.getText().toString().trim());
                } else
                    pdtovis = 0;

                ImpuViene = "%";
            }

            //EMPIEZO A LLENAR LAS VARIABLES NEED
            if (piProm == 0) {

                int YaConTarifa;
                if (plSWFR) {
                    YaConTarifa = oPedidosCab.getTari();
                } else {
                    YaConTarifa = oCliente.getTarifa();
                }

                //Para Control Dto. Usuario
                String pcCodDto = "";
                // A tariff outside 1..6 leaves the code empty, so no query runs and no maximum
                // discount applies.
                if (YaConTarifa == 1) {
                    pcCodDto = oArticulo.getDto1();
                }

                if (YaConTarifa == 2) {
                    pcCodDto = oArticulo.getDto2();
                }

                if (YaConTarifa == 3) {
                    pcCodDto = oArticulo.getDto3();
                }

                if (YaConTarifa == 4) {
                    pcCodDto = oArticulo.getDto4();
                }

                if (YaConTarifa == 5) {
                    pcCodDto = oArticulo.getDto5();
                }

                if (YaConTarifa == 6) {
                    pcCodDto = oArticulo.getDto6();
                }

                float pdDtoMax = 0;
                if (pcCodDto.trim().equals("") == false) {
                    String pcSql = "SELECT fdClaPorcentaje FROM Clavedto WHERE fcClaCodigo = ?";
                    Cursor cDatos = db.rawQuery(pcSql, new String[]{pcCodDto});
                    // When several rows match, the last one wins. No row leaves pdDtoMax at 0,
                    // which disables the discount check.
                    if (cDatos.moveToFirst()) {
                        do {
                            pdDtoMax = MdShared.Redondea(cDatos.getFloat(0), 2);
                        } while (cDatos.moveToNext());
                    }
                    cDatos.close();
                    cDatos = null;
                }

                //Para Control Min. Usuario
                float pnPreMin = 0;
                // "0", or any value other than "1".."6", leaves the minimum at 0 and turns the
                // minimum price check off.
                if (pcTarifaMin.trim().equals("0") == false) {
                    if (pcTarifaMin.trim().equals("1")) {
                        pnPreMin = MdShared.Redondea(oArticulo.getTar1(), oGeneral.getDeciPre());
                    }

                    if (pcTarifaMin.trim().equals("2")) {
                        pnPreMin = MdShared.Redondea(oArticulo.getTar2(), oGeneral.getDeciPre());
                    }

                    if (pcTarifaMin.trim().equals("3")) {
                        pnPreMin = MdShared.Redondea(oArticulo.getTar3(), oGeneral.getDeciPre());
                    }

                    if (pcTarifaMin.trim().equals("4")) {
                        pnPreMin = MdShared.Redondea(oArticulo.getTar4(), oGeneral.getDeciPre());
                    }

                    if (pcTarifaMin.trim().equals("5")) {
                        pnPreMin = MdShared.Redondea(oArticulo.getTar5(), oGeneral.getDeciPre());
                    }

                    if (pcTarifaMin.trim().equals("6")) {
                        pnPreMin = MdShared.Redondea(oArticulo.getTar6(), oGeneral.getDeciPre());
                    }
                }
                //FINALIZO CON LAS VARIABLES NEEDS

                //SE LANZAN LOS CONTROLES DE USUARIO: DESCUENTO Y PRECIO MINIMO
                if ((oArticulo.getTipArt().trim().equals("3") == false && pcUsuFUN.substring(0, 1).trim().equals("0") == false)
                        || pcPreMinimo.trim().equals("1")) {
                    //No tendremos en cuenta los articulos marcados como OFERTA/COMPRA/CONSE.PVP

                    if ((chkOfe.getVisibility() == View.GONE || chkOfe.isChecked() == false)
                            && (chkCoe.getVisibility() == View.GONE || chkCoe.isChecked() == false)) {

                        //Si viene de reimputacion (promocion) no cntrolar el dto(%)
                        if (piProm == 0 && (pdDtoMax != 0 || pnPreMin != 0)) {

                            // The tariff price is the base for the computed discount. It is looked
                            // up again for pdRegalo below.
                            float pnPrecioNoR = BuscaTarifa();
                            //Ahora queremos llevar el precio con este dto no aplicado ********************************
                            preneg = pnPreVis;
                            if (pdtovis != 0) {

                                if (!ImpuViene.trim().equals("I")) //Cuando Hago un % y resto eso al original
                                    preneg = preneg - ((preneg * pdtovis) / 100);
                                else//Ahora cuando hago reimputacion directa por lineas
                                    preneg = preneg - pdtovis;
                            }

                            //Le meto el porciento de dto de linea + pie
                            if (pcShLicencia.trim().equals("DYC")) {
                                // Under the DYC licence only a negative pdDtoQto is applied,
                                // rounded to 2 decimals. Otherwise it needs getDtoMenVta "1" and
                                // any nonzero value. In both cases pdDtoQto is added, so a
                                // negative value lowers the price.
                                if (pdDtoQto < 0 && pcDtoPP.trim().equals("1"))
                                    preneg = MdShared.Redondea(preneg + (preneg * pdDtoQto) / 100, 2);
                            } else {
                                if (oGeneral.getDtoMenVta().trim().equals("1") && pdDtoQto != 0 && pcDtoPP.trim().equals("1"))
                                    preneg = preneg + (preneg * pdDtoQto) / 100;
                            }
                            preneg = MdShared.Redondea(preneg, oGeneral.getDeciPre());

                            float pdRegalo = MdShared.Redondea(BuscaTarifa() - preneg, oGeneral.getDeciPre());
                            float pdDtoCalculado = 0;
                            // Worked example: list price 10.00, visible price 9.00 and a 10% line
                            // discount give preneg 8.10, pdRegalo 1.90 and pdDtoCalculado 19.00. A
                            // zero list price leaves the computed discount at 0, so the discount
                            // check cannot fire.
                            if (pnPrecioNoR != 0)//Prevenimos la division por 0
                                pdDtoCalculado = (pdRegalo * 100) / pnPrecioNoR;
                            pdDtoCalculado = MdShared.Redondea(pdDtoCalculado, 2);

                            //CONTROL DE PRECIO MINIMO
                            if ((pcPreMinimo.trim().equals("1") == false && pnPreMin != 0 && pnPreMin > preneg)) {
                                //ES FUNDAMENTAL EXTRAER EL VALOR q ME DEVUELVE EL DIALOGO.
                                if (pcPreMinimo.trim().equals("3")) {//NO SE PERMITE
                                    // Mode "3" blocks without asking. Mode "1" disables the
                                    // minimum price check, yet "1" still forces the controls block
                                    // to be entered.
                                    DialogoAviso("Control Precio", "Precio inferior al MINIMO", "", false);
                                    plBloqueo = true;
                                }

                                if (pcPreMinimo.trim().equals("2")) {
                                    // plResul is cleared first, so the line stays blocked unless
                                    // the dialog call sets it to true. A yes sets plExcePre
                                    // instead of blocking.
                                    plResul = false;
                                    DialogoAviso("Control Precio", "Precio inferior al MINIMO", "\u00bfDesea continuar?", true);
                                    if (plResul == false) {
                                        plBloqueo = true;
                                    } else {
                                        plExcePre = true;
                                    }

                                }

                            }

                            //Si puede continuar sin ser tan listo preguntando
                            if (pcUsuFUN.substring(0, 1).trim().equals("1") == false && plBloqueo == false && pdDtoMax != 0 && pdDtoCalculado > pdDtoMax) {
                                // Reached only when the price check did not block and a maximum
                                // discount exists. Mode "1" skips this check, "3" always blocks
                                // and "2" asks. pcUsuFUN must hold at least one character, or
                                // substring throws.
                                if (pcUsuFUN.substring(0, 1).trim().equals("3")) {//NO SE PERMITE
                                    DialogoAviso("Exceso Descuento", "Descuento superior al permitido", "", false);
                                    plBloqueo = true;
                                }

                                if (pcUsuFUN.substring(0, 1).trim().equals("2")) {
                                    // Same reset as for minimum price. A no returns true at once,
                                    // skipping the final plBloqueo return.
                                    plResul = false;
                                    DialogoAviso("Exceso Descuento", "Descuento superior al permitido", "\u00bfDesea continuar?", true);
                                    if (plResul == false) {
                                        return true;
                                    } else {
                                        //DEJO ACTIVO EL FLAG PARA CONTINUAR UNA VEZ CUANDO SE VUELVA A PASAR
                                        //POR AQUI
                                        plExceDto = true;
                                    }
                                }

                            }

                        }
                    }

                }

                // With piProm nonzero no control runs and plBloqueo is still false.
                return plBloqueo;

            } else {
                return plBloqueo;
            }

        } else
            return false;
    }

    //*************************************************************************************
    public float TruncaN(int numDecimales, float numero) {

        //Se lleva el valor a numDecimales, se redondea y se regresa a su numero de decimales originales
        float temp1 = (float) Math.round((float) (numero * Math.pow(10, numDecimales)));

        // This rounds rather than truncates, because Math.round rounds half up. TruncaN(2, 2.346f)
        // gives 2.35.
        float temp2 = (float) (temp1 / Math.pow(10, numDecimales));

        return temp2;
    }


    ///////////////////////////////////////////////////////////
    /////////////////// TAB TRAZABILIDAD ///////////////////////
    ///////////////////////////////////////////////////////////
    @Override
    public void setOnSubmitListener(String resultado, TmpONE oTmpONE) {
        plYabtnTrz = false;

        //Verifica que la base de datos se encuentra abierta
        if (db != null && db.isOpen() == false) {
            // The database is reopened only when it exists but is closed, since the cancel path
            // queries it.
            AbrirBD();
        }

        if (!resultado.trim().equals("Grabar")) {
            if (resultado.trim().equals("Cancelar")) {
                String codigo = "";
                // Only the last row's column 4 survives. An empty table clears the lot field.
                Cursor c = db.rawQuery("SELECT * FROM TmpONE", null);
                if (c.moveToFirst() == true) {
                    do {
                        codigo = c.getString(4);
                    } while (c.moveToNext());
                }
                c.close();

                etLote.setText(codigo);

                // Focus index 33 must be set before EnviaFocoNext moves focus on.
                piFoco = 33;
                EnviaFocoNext();

            } else {
                if (resultado.trim().equals("Completado")) {
                    ValidaLinea();
                }
            }
        }

        // Reached for every result, including "Grabar", which does nothing else here.
        TRZDialogo.dismiss();
    }

    private void DialogoTRZ() {

        // A new traceability dialog is built on each call, with this fragment receiving its
        // result.
        TRZDialogo = new DialogoTRZ();
        TRZDialogo.mListener = this;
        TRZDialogo.setCancelable(false);//Para que no se salga clicando fuera
        TRZDialogo.pcArticulo = oArticulo.getCodigo();
        TRZDialogo.piPress = oArticulo.getPrese();
        TRZDialogo.db = this.db;
        TRZDialogo.piDeciCan = piDeciCan;
        TRZDialogo.pcGenTRZObli = oGeneral.getTrzObli();
        TRZDialogo.pcGenTRZPide = oGeneral.getTrzPedi();
        TRZDialogo.pcGenFUN = oGeneral.getFun();
        TRZDialogo.oTmpONE = oTmpONE;

        TRZDialogo.pdCANTOT = (float) fxDiCan();

        TRZDialogo.oGeneral = oGeneral;

        TRZDialogo.pcLoteAnt = pcLoteAnt;
        TRZDialogo.pcUsuExiControl = pcUsuExiControl;

        // Units are passed only when the article counts units and the field parses as a whole
        // number. Otherwise pdUNDTOT keeps its default.
        if (oArticulo.getGEsUnd().trim().equals("1") && MdShared.isNumerico(etUnd.getText().toString().trim(), 0))
            TRZDialogo.pdUNDTOT = (float) StringTofloat(etUnd.getText().toString().trim());

        TRZDialogo.pcUsuVAR = pcUsuVAR;

        TRZDialogo.show(getFragmentManager(), "");
    }

    /**
     * Fills the dialog from an existing line (oPedidosLin). plCargandoModi stays true from here
     * until the last step, so handlers can tell this load apart from user edits. fxAgru,
     * PantaArticulo and fxCan run first, before any line values are written into the fields.
     */
    private void PintaModi() {

        plCargandoModi = true;
        fxAgru();

        PantaArticulo();
        fxCan(false);

        // When plSRCDLin is false, the CoE, offer and special-price state is restored from the
        // line. Otherwise, only CoE and offer results already held in the fields are reapplied,
        // and only if their checkbox is ticked.
        if (!plSRCDLin) {
            //Precio
            if (oPedidosLin.getCan() != 0) {
                // The price is only shown when the line quantity is non-zero. The plSRCDLin branch
                // shows it always.
                etPrec.setText(fFormataVer(oPedidosLin.getPrecio(), piDeciPre));
            }
            //Cantidades
            if (oArticulo.getTipArt().trim().equals("2")) {
                if (etLog.getVisibility() == View.VISIBLE) {
                    etLog.setText(fFormataVer(oPedidosLin.getCANLog(), 0));
                }
                if (etCom.getVisibility() == View.VISIBLE) {
                    etCom.setText(fFormataVer(oPedidosLin.getCANCom(), 0));
                }
                if (oPedidosLin.getSiUnd().trim().equals("1")) {
                    etUnd.setText(fFormataVer(oPedidosLin.getUnd(), 0));
                }
                etNeto.setText(fFormataVer(oPedidosLin.getCan(), piDeciCan));
                // For any document other than "Pedido", the line quantity goes to the total field
                // and the entry field starts at 0.
                if (!pcDocDoc.trim().equals("Pedido")) {
                    etCanTot.setText(fFormataVer(oPedidosLin.getCan(),piDeciCan).trim());
                    etCan.setText(fFormataVer(0,piDeciCan));
                }
                else{
                    etCan.setText(fFormataVer(oPedidosLin.getCan(),piDeciCan));
                }
            } else {
                etAlm.setText(fFormataVer(oPedidosLin.getCANAlm(), 0));
                etBas.setText(fFormataVer(oPedidosLin.getCANBas(), 0));
                etLog.setText(fFormataVer(oPedidosLin.getCANLog(), 0));
                etCom.setText(fFormataVer(oPedidosLin.getCANCom(), 0));
                etUnd.setText(fFormataVer(oPedidosLin.getCANCsm(), piDeciCan));
                etCan.setText(fFormataVer(oPedidosLin.getCan(), piDeciCan));
            }

            //Descuento
            if (oPedidosLin.getTDto().trim().equals("%")) {
                btnDto.setText("Dto(%)");
                etDto.setText(MdShared.fFormataVer(oPedidosLin.getDto(),piDeciDto));
            }
            else {
                btnDto.setText("Dto(I)");
                etDto.setText(MdShared.fFormataVer(oPedidosLin.getDto(),piDeciPre));
            }

            //Fianza
            if (oPedidosLin.getFia().trim().equals("1")) {
                btnPrecio.setText("Fianza");
            }
            //CoE
            if (oPedidosLin.getCoE().trim().equals("1")) {
                chkCoe.setVisibility(View.VISIBLE);
                chkCoe.setChecked(true);
                btnCoe.setVisibility(View.VISIBLE);
                piCETip = oPedidosLin.getCoETip();
                piCEApl = oPedidosLin.getCoEApli();
                pcCECla = oPedidosLin.getCoECla();
                pdCEVal = oPedidosLin.getCoEVal();
                pdCoeDesRES = oPedidosLin.getCoEDtoRES();
                pdCoePreRES = oPedidosLin.getCoEPreRES();
                pcCoeTipRES = oPedidosLin.getCoETipRES();
                pdCoePreAJU = oPedidosLin.getCoEPreAJU();
                pcCoeMensa = oPedidosLin.getCoELab();
            } else {
                if (!plSRCDLin) {
                    chkCoe.setVisibility(View.GONE);
                    chkCoe.setChecked(false);
                    btnCoe.setVisibility(View.GONE);
                    AceraCE();

                    // CoE is recomputed only without plSWFR, with flag 8 of getFun and flag 18 of
                    // getCliSW set, and with no provision note. getFun needs at least 8 characters
                    // and getCliSW at least 18, or substring throws.
                    if (!plSWFR && oGeneral.getFun().substring(7, 8).equals("1")) {
                        if (pcProvNota.trim().equals("") && oCliente.getCliSW().substring(17, 18).equals("1")) {
                            fxCOE(true);
                            // A condition was found, so the box is offered but left unticked.
                            if (!pcCECla.trim().equals("")) {
                                chkCoe.setVisibility(View.VISIBLE);
                                chkCoe.setChecked(false);
                            }
                        }
                    }
                }
            }

            //Ofertas
            if (oPedidosLin.getOfe().trim().equals("1")){
                chkOfe.setVisibility(View.VISIBLE);
                chkOfe.setChecked(true);
                // Without flag 4 of pcGesCAM, a restored offer cannot be unticked.
                if (!pcGesCAM.substring(3,4).trim().equals("1")){
                    chkOfe.setEnabled(false);
                }
                btnOfe.setVisibility(View.VISIBLE);
                piOfTip = oPedidosLin.getOfeTip();
                piOfApl = oPedidosLin.getOfeApli();
                pcOfCla = oPedidosLin.getOfeCla();
                pdOfPor = oPedidosLin.getOfeAdi();
                pdOfVal = oPedidosLin.getOfeValor();
                pdOfDesRES = oPedidosLin.getOfeDtoRES();
                pdOfPreRES = oPedidosLin.getOfePreRES();
                pcOfTipRES = oPedidosLin.getOfeTipRES();
                pcOfeMensa = oPedidosLin.getOfeLabel();
                // A non-zero offer discount replaces the discount shown above.
                if (pdOfDesRES != 0) {
                    etDto.setText(fFormataVer(pdOfDesRES,piDeciDto));
                }
            }
            else {
                if (!plSRCDLin) {
                    chkOfe.setVisibility(View.GONE);
                    chkOfe.setChecked(false);
                    btnOfe.setVisibility(View.GONE);
                    AceraOfertas();
                    // Same gating as CoE, but on flag 7 of getFun and flag 17 of getCliSW.
                    if (!plSWFR && oGeneral.getFun().substring(6, 7).equals("1")) {
                        if (pcProvNota.trim().equals("") && oCliente.getCliSW().substring(16, 17).equals("1")) {
                            fxOfe(false, true);
                            if (!pcOfCla.trim().equals("")) {
                                chkOfe.setVisibility(View.VISIBLE);
                                chkOfe.setChecked(false);
                            }
                        }
                    }
                }
            }
            //Precios Especiales
            if (oPedidosLin.getPrE().trim().equals("1")){
                chkPre.setVisibility(View.VISIBLE);
                chkPre.setChecked(true);
                if (!pcGesCAM.substring(4,5).trim().equals("1")){
                    chkPre.setEnabled(false);
                }
                btnPrE.setVisibility(View.VISIBLE);
                // Under licence "MOR" the special-price controls stay hidden, but the values below
                // are still loaded.
                if (pcShLicencia.trim().equals("MOR")) {
                    chkPre.setVisibility(View.GONE);
                    btnPrE.setVisibility(View.GONE);
                }

                piPreTip = oPedidosLin.getPrETipo();
                pcPreCla = oPedidosLin.getPrECla();
                pdPrePor = oPedidosLin.getPrEAdi();
                pdPreVal = oPedidosLin.getPrEVal();
            }
            else {
                if (!plSRCDLin) {
                    chkPre.setVisibility(View.GONE);
                    chkPre.setChecked(false);
                    btnPrE.setVisibility(View.GONE);
                    AceraPrE();
                }
            }
            //Motivos
            if (((pcTipoDocu.trim().equals("D") && oPedidosLin.getCan()>0) || ((pcTipoDocu.trim().equals("V") && oPedidosLin.getCan()<0)))) {
                spmotivo.setVisibility(View.VISIBLE);
                // Flag 33 of pcUsuVAR lets the price be edited on such lines. pcUsuVAR needs at
                // least 33 characters.
                if (pcUsuVAR.substring(32,33).trim().equals("1")){
                    etPrec.setFocusableInTouchMode(true);
                    etPrec.setFocusable(true);
                    etPrec.setEnabled(true);
                }
                // Only "Recuperable" shows the lot and traceability controls, and only on a
                // "Pedido". The other reasons hide them.
                if (oPedidosLin.getRecu().trim().equals("R")){
                    spmotivo.setSelection(MotivoAdapter.getPosition("Recuperable"));
                    if (pcDocDoc.trim().equals("Pedido")) {
                        lblNomLote.setVisibility(View.VISIBLE);
                        etLote.setVisibility(View.VISIBLE);
                        btnTRZ.setVisibility(View.VISIBLE);
                    }
                }
                if (oPedidosLin.getRecu().trim().equals("C")){
                    spmotivo.setSelection(MotivoAdapter.getPosition("Caducado"));
                    if (pcDocDoc.trim().equals("Pedido")) {
                        lblNomLote.setVisibility(View.GONE);
                        etLote.setVisibility(View.GONE);
                        btnTRZ.setVisibility(View.GONE);
                    }
                }
                if (oPedidosLin.getRecu().trim().equals("D")){
                    spmotivo.setSelection(MotivoAdapter.getPosition("Deteriorado"));
                    if (pcDocDoc.trim().equals("Pedido")) {
                        lblNomLote.setVisibility(View.GONE);
                        etLote.setVisibility(View.GONE);
                        btnTRZ.setVisibility(View.GONE);
                    }
                }
                if (oPedidosLin.getRecu().trim().equals("O")){
                    spmotivo.setSelection(MotivoAdapter.getPosition("Otros Motivos"));
                    if (pcDocDoc.trim().equals("Pedido")) {
                        lblNomLote.setVisibility(View.GONE);
                        etLote.setVisibility(View.GONE);
                        btnTRZ.setVisibility(View.GONE);
                    }
                }

            }
            else{
                spmotivo.setVisibility(View.GONE);
                if (pcDocDoc.trim().equals("Pedido")) {
                    lblNomLote.setVisibility(View.GONE);
                    etLote.setVisibility(View.GONE);
                    btnTRZ.setVisibility(View.GONE);
                }
            }

            //Incidencias
            spInci.setSelection(0);
            for (int i = 0; i < arrInci.size(); i++) {
                if (arrInci.get(i).getCod().trim().equals(oPedidosLin.getInci())) {
                    spInci.setSelection(i);
                    break;
                }
            }

            //Promociones
            btnProm.setVisibility(View.VISIBLE);
            // The promotions button is hidden when characters 2 and 3 of the trimmed cVarios are
            // both "0". This needs at least 3 characters after trimming.
            if (oArticulo.getcVarios().trim().substring(1,2).equals("0") && oArticulo.getcVarios().trim().substring(2,3).equals("0")){
                btnProm.setVisibility(View.GONE);
            }
            // A promoted line locks price and discount. Type 3 shows the pre-promotion discount as
            // an amount. Other types restore the pre-promotion price and percent discount.
            if (oPedidosLin.getProm()!=0) {
                etPrec.setEnabled(false);
                etDto.setEnabled(false);
                if (oPedidosLin.getProm()==3){
                    btnDto.setText("Prom(I)");
                    etDto.setText(fFormataVer(pdDtoAntes,piDeciPre));
                }
                else{
                    etPrec.setText(fFormataVer(pdPreAntes,piDeciPre));
                    btnDto.setText("Dto(%)");
                    etDto.setText(fFormataVer(pdDtoAntes,piDeciDto));
                }
                btnProm.setText("(X) Promociones");
            }
            else{
                btnProm.setText("Promociones");
            }
        }
        else{
            etPrec.setText(fFormataVer(oPedidosLin.getPrecio(), piDeciPre));

            if (oArticulo.getTipArt().trim().equals("2")) {
                if (etLog.getVisibility() == View.VISIBLE) {
                    etLog.setText(fFormataVer(oPedidosLin.getCANLog(), 0));
                }
                if (etCom.getVisibility() == View.VISIBLE) {
                    etCom.setText(fFormataVer(oPedidosLin.getCANCom(), 0));
                }
                if (oPedidosLin.getSiUnd().trim().equals("1")) {
                    etUnd.setText(fFormataVer(oPedidosLin.getUnd(), 0));
                }
                etNeto.setText(fFormataVer(oPedidosLin.getCan(), piDeciCan));

                etCanTot.setText(fFormataVer(oPedidosLin.getCan(),piDeciCan).trim());
                etCan.setText(fFormataVer(0,piDeciCan));
            } else {
                etAlm.setText(fFormataVer(oPedidosLin.getCANAlm(), 0));
                etBas.setText(fFormataVer(oPedidosLin.getCANBas(), 0));
                etLog.setText(fFormataVer(oPedidosLin.getCANLog(), 0));
                etCom.setText(fFormataVer(oPedidosLin.getCANCom(), 0));
                etUnd.setText(fFormataVer(oPedidosLin.getCANCsm(), piDeciCan));
                etCan.setText(fFormataVer(oPedidosLin.getCan(), piDeciCan));
                // With the quantity field locked, an article with Mult 1 and no consumption
                // quantity shows its full quantity as units.
                if (!etCan.isEnabled()) {
                    if (oArticulo.getMult()==1 && oPedidosLin.getCANCsm()==0){
                        etUnd.setText(fFormataVer(oPedidosLin.getCan(), piDeciCan));
                    }
                }
            }

            //Descuento
            if (oPedidosLin.getTDto().trim().equals("%")) {
                btnDto.setText("Dto(%)");
                etDto.setText(MdShared.fFormataVer(oPedidosLin.getDto(), piDeciDto));
            } else {
                btnDto.setText("Dto(I)");
                etDto.setText(MdShared.fFormataVer(oPedidosLin.getDto(), piDeciPre));
            }
            //Fianza
            if (oPedidosLin.getFia().trim().equals("1")) {
                btnPrecio.setText("Fianza");
            }
            //CoE
            if (pcGenFun.substring(7, 8).trim().equals("1")) {
                if (pcProvNota.trim().equals("") && oCliente.getCliSW().substring(17, 18).equals("1")) {
                    if (!pcCECla.trim().equals("")) {

                        if (chkCoe.isChecked()) {
                            if (pcCoeTipRES.trim().equals("%")) {
                                btnDto.setText("Dto(%)");
                                etDto.setText(MdShared.fFormataVer(pdCoeDesRES, piDeciDto));
                            } else {
                                btnDto.setText("Dto(I)");
                                etDto.setText(MdShared.fFormataVer(pdCoeDesRES, piDeciPre));
                            }
                            etPrec.setText(MdShared.fFormataVer(pdCoePreRES, piDeciPre));
                        }
                    }
                }
            }
            //Ofertas
            if (pcGenFun.substring(6, 7).trim().equals("1")) {
                if (pcProvNota.trim().equals("") && oCliente.getCliSW().substring(16, 17).equals("1")) {
                    if (!pcOfCla.trim().equals("") && chkOfe.isChecked()) {

                        if (pcOfTipRES.trim().equals("%")) {
                            btnDto.setText("Dto(%)");
                            etDto.setText(MdShared.fFormataVer(pdOfDesRES, piDeciDto));
                        } else {
                            btnDto.setText("Dto(I)");
                            etDto.setText(MdShared.fFormataVer(pdOfDesRES, piDeciDto));
                        }
                        etPrec.setText(MdShared.fFormataVer(pdOfPreRES, piDeciPre));
                    }
                }
            }
        }

        if (oPedidosLin != null) {
            pcPreERefe = oPedidosLin.getcPrERefeEsta();
            pdPreEPorc = oPedidosLin.getdPrEExterna();
        }

        // A provision line is forced to price 0 with price, discount and promotions locked, and
        // the deposit cleared. It runs after both branches, so it overrides any price set above.
        if (!oPedidosLin.getcProvision().trim().equals("")) {
            etPrec.setText(fFormataVer(0, piDeciPre));
            etPrec.setEnabled(false);
            btnPrecio.setText("(Provision)");//Provisión
            etDto.setEnabled(false);
            btnDto.setEnabled(false);
            btnProm.setEnabled(false);

            plSiProvision = true;
            pdFianza = 0;
        }

        //Pepsico
        if (plPepsico && !pcProvNota.trim().equals("")){
            if (chkPre.isChecked()){
                chkPre.setEnabled(false);
            }

            if (chkOfe.isChecked()){
                chkOfe.setEnabled(false);
            }
            if (chkCoe.isChecked()){
                chkCoe.setEnabled(false);
            }
            etDto.setEnabled(false);
        }

        plCargandoModi = false;
    }


    /**
     * Computes the CoE result price (pdCoePreRES), discount (pdCoeDesRES), discount type and
     * adjusted net price (pdCoePreAJU) for the current article. plCargar first clears the state
     * and reloads the conditions.
     */
    private void fxCOE(boolean plCargar) {
        float loImp = 0;
        // Base price is the header tariff 1..6. Any other tariff leaves it at 0.
        switch (oPedidosCab.getTari()) {
            case 1:
                loImp = oArticulo.getTar1();
                break;
            case 2:
                loImp = oArticulo.getTar2();
                break;
            case 3:
                loImp = oArticulo.getTar3();
                break;
            case 4:
                loImp = oArticulo.getTar4();
                break;
            case 5:
                loImp = oArticulo.getTar5();
                break;
            case 6:
                loImp = oArticulo.getTar6();
                break;
        }

        if (plCargar) {
            AceraCE();
            LeeCondiciones();
        }

        if (!pcCECla.trim().equals("")) {
            switch (piCETip) {
                // pdCEVal names the tariff to use. A value outside 1..6 leaves pdCoePreRES as it
                // was.
                case 4: //Tarifas
                    pcCoeMensa = "TARIFA " + MdShared.fFormataVer(pdCEVal, oGeneral.getDeciPre()).trim();
                    if (pdCEVal == 1) {
                        pdCoePreRES = oArticulo.getTar1();
                    }
                    if (pdCEVal == 2) {
                        pdCoePreRES = oArticulo.getTar2();
                    }
                    if (pdCEVal == 3) {
                        pdCoePreRES = oArticulo.getTar3();
                    }
                    if (pdCEVal == 4) {
                        pdCoePreRES = oArticulo.getTar4();
                    }
                    if (pdCEVal == 5) {
                        pdCoePreRES = oArticulo.getTar5();
                    }
                    if (pdCEVal == 6) {
                        pdCoePreRES = oArticulo.getTar6();
                    }
                    pdCoeDesRES = 0;
                    pcCoeTipRES = "%";
                    break;
                case 3: //PVP
                    pcCoeMensa = "PVP " + MdShared.fFormataVer(pdCEVal, oGeneral.getDeciPre()).trim();
                    pdCoeDesRES = 0;
                    pdCoePreRES = MdShared.Redondea(pdCEVal,piDeciPre);
                    pcCoeTipRES = "%";
                    break;
                // Amount discount. A negative value is labelled as a surcharge ("QTO").
                case 2: //Descuento en importe
                    if (pdCEVal >= 0) {
                        pcCoeMensa = "IMP.DTO -" + MdShared.fFormataVer(pdCEVal, oGeneral.getDeciPre()).trim() + "%";
                    } else {
                        pcCoeMensa = "IMP.QTO -" + MdShared.fFormataVer((0 - pdCEVal), oGeneral.getDeciPre()).trim() + "%";
                    }
                    // Apl 1 folds the amount into the price, e.g. 10.00 - 1.50 = 8.50 with
                    // discount 0. Otherwise the price stays 10.00 with a 1.50 amount discount of
                    // type "I".
                    if (piCEApl == 1) {
                        pdCoeDesRES = 0;
                        pdCoePreRES = MdShared.Redondea(loImp - pdCEVal,oGeneral.getDeciPre());
                        pcCoeTipRES = "%";
                    } else {
                        pdCoeDesRES = pdCEVal;
                        pdCoePreRES = MdShared.Redondea(loImp,piDeciPre);
                        pcCoeTipRES = "I";
                    }
                    break;
                case 1: //Descuento al PVP
                    if (pdCEVal >= 0) {
                        pcCoeMensa = "DTO.PVP -" + MdShared.fFormataVer(pdCEVal, 2).trim() + "%";
                    } else {
                        pcCoeMensa = "QTO.PVP -" + MdShared.fFormataVer((0 - pdCEVal), 2).trim() + "%";
                    }
                    // Apl 1 folds the percent into the price, e.g. 10.00 at 15 gives 8.50.
                    // Otherwise the price stays 10.00 with a 15 % discount.
                    if (piCEApl == 1) {
                        pdCoeDesRES = 0;
                        pdCoePreRES = MdShared.Redondea(loImp - ((pdCEVal * loImp) / 100),oGeneral.getDeciPre());
                        pcCoeTipRES = "%";
                    } else {
                        pdCoeDesRES = pdCEVal;
                        pdCoePreRES = MdShared.Redondea(loImp,piDeciPre);
                        pcCoeTipRES = "%";
                    }
                    break;
            }
            // Net price after the discount: 10.00 at 15 % gives 8.50, and 10.00 less 1.50 of type
            // "I" gives 8.50. A zero price stays zero. For a condition type outside 1..4, this is
            // recomputed from the previous results.
            pdCoePreAJU = pdCoePreRES;
            if (pdCoePreAJU != 0) {

                if (pcCoeTipRES.trim().equals("%")) {
                    pdCoePreAJU = MdShared.Redondea(pdCoePreRES  -  (  (pdCoeDesRES * pdCoePreRES) / 100),oGeneral.getDeciPre());
                } else {
                    pdCoePreAJU = MdShared.Redondea(pdCoePreRES - pdCoeDesRES,oGeneral.getDeciPre());
                }
            }
            // The label is prefixed with characters 46 to 50 of the condition key. pcCECla must be
            // at least 50 characters long or substring throws.
            pcCoeMensa  = pcCECla.substring(45, 50) + " " + pcCoeMensa;
        }
    }

    // Condiciones contractuales de la línea de artículos
    private void LeeCondiciones(){

        // Finds the contractual condition for this line in two steps. First it picks the
        // best-priority assignment in CondiAsig that is not excluded for this client. Then it
        // picks the best-priority line in CondiLin whose period covers the order date. The results
        // go to pcCECla, piCETip, pdCEVal, piCEApl and pcCoeDes.
        String pcCliente;
        int piCDE;
        int piCZona;
        int piCCanal;
        int piCEstab;
        int piCRutaRepa;
        int piCRutaMov;
        int piCAge;
        int piCAgencia;
        int piCVen;
        String pcCTipologia;
        int piCFide;
        String pcFecha, strFecha;
        String  strSql;
        int liDato, liDato2, lhReg, liTipo, liMejorNivel, liMejorTipo, liPeriodo;
        Cursor cursor;
        String pcCliAsig, pcTipologia, pcClave;

        // Primero regugeramos los datos que necesitamos. Cabecera y artículo y cliente

        pcCliente = oPedidosCab.getCliente();  // Id del cliente
        piCDE = oPedidosCab.getDE();  // Delegación del pedido
        piCZona = oCliente.getZona();        // Zona de venta del cliente
        piCCanal = oPedidosCab.getCanal();    // Canal de cliente
        piCEstab = oPedidosCab.getEstab();    // Estab del cliente
        piCRutaRepa = oPedidosCab.getRutRepa(); // Ruta de reparto
        piCRutaMov = oPedidosCab.getRutMov();  // Ruta móvil
        piCAge = oPedidosCab.getAge();      // Agente de atención
        piCAgencia = oPedidosCab.getAgencia();  // Agencia del cliente
        piCVen = oPedidosCab.getVen();        // Vendedor
        // Padded to 3 so it matches the tipology stored in CondiAsig, which is padded the same way
        // when the exclusion key is built.
        pcCTipologia = MdShared.LPAD(oPedidosCab.getFacTipologia(), 3);  // Tipología de clientes de facturación // VAN CON LPAD!!!!!!!!!!!!!!!
        piCFide = oPedidosCab.getFide();  // Nivel de fidelización

        //*******************************************
        // Fecha para montar criterios de selección
        //*******************************************

        Reabre();

        // Fecha del pedido
        pcFecha = oPedidosCab.getFecha();
        // Expects pcFecha as DD?MM?YYYY with at least 10 characters, and rebuilds it as YYYYMMDD.
        // In that form, comparing the numbers gives calendar order, which the period checks below
        // rely on.
        strFecha = pcFecha.substring(6, 10) + pcFecha.substring(3, 5) + pcFecha.substring(0, 2);  // Fecha en formato YYYYMMDD


        //***************************************************************************
        // Montamos los criterios de selección de la fichero de cabecera de acuerdos
        //***************************************************************************

        String pcCliSel = "(CondiAsig.fiCondiNiv = 1 AND CondiAsig.fcCondiCli = '" + pcCliente + "' AND (CondiAsig.fiCondiDE = 1000 OR CondiAsig.fiCondiDE = " + piCDE + ") ) OR ";
        // The client clause above also accepts rows with delegation 1000 as well as the order's
        // own delegation. Every other level compares one field of the order or the client.
        String pcZonaSel = "(CondiAsig.fiCondiNiv = 2 AND CondiAsig.fiCondiZon = " + piCZona + ") OR ";
        String pcCanalSel = "(CondiAsig.fiCondiNiv = 3 AND CondiAsig.fiCondiCan = " + piCCanal + ") OR ";
        String pcEstabSel = "(CondiAsig.fiCondiNiv = 4 AND CondiAsig.fiCondiEstab = " + piCEstab + ") OR ";
        String pcRepartoSel = "(CondiAsig.fiCondiNiv = 5 AND CondiAsig.fiCondiRutRep = " + piCRutaRepa + ") OR ";
        String pcMovilSel = "(CondiAsig.fiCondiNiv = 6 AND CondiAsig.fiCondiRutMov = " + piCRutaMov + ") OR ";
        String pcAgeSel = "(CondiAsig.fiCondiNiv = 7 AND CondiAsig.fiCondiAge = " + piCAge + ") OR ";
        String pcAgenciaSel = "(CondiAsig.fiCondiNiv = 8 AND CondiAsig.fiCondiAgencia = " + piCAgencia + ") OR ";
        String pcTipologiaSel = "(CondiAsig.fiCondiNiv = 9 AND CondiAsig.fcCondiTipologia = '" + pcCTipologia + "') OR ";
        String pcFideSel = "(CondiAsig.fiCondiNiv = 10 AND CondiAsig.fiCondiFide = " + piCFide + ") OR ";
        String pcVendedorSel = "(CondiAsig.fiCondiNiv = 11 AND CondiAsig.fiCondiVendedor = " + piCVen + ") OR ";
        // Level 0 has no further filter, so general assignments are always candidates.
        String pcGeneralSel = "CondiAsig.fiCondiNiv = 0 ";
        String pcSql;
        String pcSqlExc;
        String pcSqlLin;
        String pcSqlSLin;
        // 0 doubles as "no condition found", so a condition numbered 0 can never be selected.
        int liAuxNum = 0; // Número de la condición en vigor
        try {
            // Montamos la sentencia select completa
            pcSql = "SELECT * FROM CondiAsig WHERE ("
                    + pcCliSel
                    + pcZonaSel
                    + pcCanalSel
                    + pcEstabSel
                    + pcRepartoSel
                    + pcMovilSel
                    + pcAgeSel
                    + pcAgenciaSel
                    + pcTipologiaSel
                    + pcFideSel
                    + pcVendedorSel
                    + pcGeneralSel + ")";

            cursor = db.rawQuery(pcSql, null);
            if (cursor.moveToFirst()){
                int mejorNivel = 999;
                do{
                    // Comprobamos la prioridad de nivel
                    liTipo = cursor.getInt(2);
                    // Type 0 (general) is ranked as 99 so that any specific level beats it. A
                    // lower number means higher priority.
                    if (liTipo == 0) {
                        liTipo = 99;
                    }

                    pcCliAsig = MdShared.LPAD(cursor.getString(3), 10);
                    pcTipologia = MdShared.LPAD(cursor.getString(12), 3);
                    // Montamos el código general que se utilizaría
                    pcClave = "               " +
                            String.format(Locale.getDefault(),"%04d", 0) +
                            String.format(Locale.getDefault(),"%03d", 0) +
                            String.format(Locale.getDefault(),"%04d", 0) +
                            String.format(Locale.getDefault(),"%03d", 0) +
                            String.format(Locale.getDefault(),"%03d", 0) +
                            String.format(Locale.getDefault(),"%03d", 0) +
                            String.format(Locale.getDefault(),"%03d", 0) +
                            String.format(Locale.getDefault(),"%03d", 0) + pcCliAsig +           // Cliente
                            String.format(Locale.getDefault(),"%04d", cursor.getInt(4)) +  // Delegación
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(5)) +  // Zona
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(6))  +  // Canal
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(7))  +  // Establecimiento
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(8))  +  // Ruta de reparto
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(9))  +  // Ruta móvil
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(10)) +  // Agente de atención
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(11)) +  // Agencia
                            pcTipologia +  // Tipología                                           VAN CON LPAD !!!!!!!!!!!!!!!!
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(13)) +  // Fidelización
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(14));   // Vendedor


                    pcSqlExc = "SELECT fcCondiExcClave FROM CondiExc WHERE " +
                            "CondiExc.fiCondiExcNum = " + String.format(Locale.getDefault(), "%04d", cursor.getInt(0)) +
                            " AND CondiExc.fcCondiExcClave = 'C" + pcClave + "'" +
                            " AND CondiExc.fcCondiExcCodigo = '" + MdShared.LPAD(pcCliente, 15) +
                            "' AND CondiExc.fiCondiExcDE = " + String.format(Locale.getDefault(), "%d", piCDE);
                    // A result of 0 is taken to mean no exclusion row for this assignment, client
                    // and delegation.
                    lhReg = ExecuteScalar(pcSqlExc);
                    if (lhReg==0){ // No hay excepción
                        // The comparison is strict, so on equal priority the first row returned by
                        // the cursor is kept.
                        if (liTipo < mejorNivel) { // Su prioridad es más alta, lo utilizamos
                            mejorNivel = liTipo; // Guardamos su nivel
                            liAuxNum = cursor.getInt(0); // y el número de condición
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

            // Si hay código de condición asignada, la buscamos en las líneas correspondientes
            if (liAuxNum != 0) {
                liDato = oArticulo.getDiv();
                liDato2 = oArticulo.getfam();
                int liDato3 = oArticulo.getSubf();
                int liDato4 = oArticulo.getGru();
                int liDato5 = oArticulo.getMar();
                int liDato6 = oArticulo.getFab();
                int liDato7 = oArticulo.getSecc();

                // Level 1 matches the exact article, with presentation 1000 or the line's
                // presentation. Levels 2 to 8 match one article grouping each, and level 0 matches
                // any article.
                strSql = "SELECT * FROM CondiLin WHERE CondiLin.fiCondiLNum = " +
                         String.format(Locale.getDefault(), "%5d", liAuxNum) + " AND (" +
                        "(CondiLin.fiCondiLNiv = 1 AND CondiLin.fcCondiLArt = '" + MdShared.LPAD(pcCodArt, 15) + "'" +
                                " AND (CondiLin.fiCondiLPrese = 1000 OR CondiLin.fiCondiLPrese = " + String.format(Locale.getDefault(), "%03d", piPress) + ")) OR " +
                        "(CondiLin.fiCondiLNiv = 2 AND CondiLin.fiCondiLDiv = " + String.format(Locale.getDefault(), "%03d", liDato) + ") OR " +
                        "(CondiLin.fiCondiLNiv = 3 AND CondiLin.fiCondiLFam = " + String.format(Locale.getDefault(), "%04d", liDato2) +
                                " AND CondiLin.fiCondiLSub = " + String.format(Locale.getDefault(), "%03d", liDato3) + ") OR " +
                        "(CondiLin.fiCondiLNiv = 4 AND CondiLin.fiCondiLFam = " + String.format(Locale.getDefault(), "%04d", liDato2) + ") OR " +
                        "(CondiLin.fiCondiLNiv = 5 AND CondiLin.fiCondiLGru = " + String.format(Locale.getDefault(), "%03d", liDato4) + ") OR " +
                        "(CondiLin.fiCondiLNiv = 6 AND CondiLin.fiCondiLSecc = " + String.format(Locale.getDefault(), "%03d", liDato7) + ") OR " +
                        "(CondiLin.fiCondiLNiv = 7 AND CondiLin.fiCondiLFab = " + String.format(Locale.getDefault(), "%03d", liDato6) + ") OR " +
                        "(CondiLin.fiCondiLNiv = 8 AND CondiLin.fiCondiLMar = " + String.format(Locale.getDefault(), "%03d", liDato5) + ") OR " +
                        "CondiLin.fiCondiLNiv = 0 )";

                cursor = db.rawQuery(strSql, null);
                liMejorNivel = 999;
                String pcAuxCECla = "";
                liPeriodo = 0;
                liMejorTipo = 0;
                if (cursor.moveToFirst()){
                    do {
                        // Columns 12-23 hold the start of each of 12 periods, columns 24-35 their
                        // end, and columns 36-47 their condition type. Bounds are inclusive. Each
                        // later period that covers the date overwrites the earlier ones, so the
                        // highest-numbered matching period wins.
                        if (StringToInteger(cursor.getString(12)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(24)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(36));
                                liPeriodo = 1;
                            }
                        }
                        if (StringToInteger(cursor.getString(13)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(25)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(37));
                                liPeriodo = 2;
                            }
                        }
                        if (StringToInteger(cursor.getString(14)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(26)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(38));
                                liPeriodo = 3;
                            }
                        }
                        if (StringToInteger(cursor.getString(15)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(27)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(39));
                                liPeriodo = 4;
                            }
                        }
                        if (StringToInteger(cursor.getString(16)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(28)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(40));
                                liPeriodo = 5;
                            }
                        }
                        if (StringToInteger(cursor.getString(17)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(29)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(41));
                                liPeriodo = 6;
                            }
                        }
                        if (StringToInteger(cursor.getString(18)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(30)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(42));
                                liPeriodo = 7;
                            }
                        }
                        if (StringToInteger(cursor.getString(19)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(31)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(43));
                                liPeriodo = 8;
                            }
                        }
                        if (StringToInteger(cursor.getString(20)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(32)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(44));
                                liPeriodo = 9;
                            }
                        }
                        if (StringToInteger(cursor.getString(21)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(33)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(45));
                                liPeriodo = 10;
                            }
                        }
                        if (StringToInteger(cursor.getString(22)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(34)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(46));
                                liPeriodo = 11;
                            }
                        }
                        if (StringToInteger(cursor.getString(23)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(35)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(47));
                                liPeriodo = 12;
                            }
                        }
                        if (liPeriodo != 0) { // Hemos encontrado una periodicidad válida para la fecha actual...
                            // The same rule as for assignments applies here: level 0 ranks as 99
                            // and a lower level wins.
                            liTipo = cursor.getInt(1); // Comprobamos su nivel
                            if (liTipo == 0){
                                liTipo = 99;
                            }
                            if (liTipo < liMejorNivel) { // Su nivel de prioridad es mejor
                                piCETip = liMejorTipo;  // Utilizaremos su tipo de condición en lugar del crecedente.
                                // Line key layout, 43 characters: article 0-15, presentation
                                // 15-19, division 19-22, family 22-26, subfamily 26-29, group
                                // 29-32, section 32-35, factory 35-38, brand 38-41, period 41-43.
                                // For example, presentation 5 gives "0005" at 15-19. The substring
                                // offsets below depend on the article column being exactly 15
                                // characters.
                                pcAuxCECla = cursor.getString(2)
                                        + String.format(Locale.getDefault(), "%04d", cursor.getInt(3))   // Presentación
                                        + String.format(Locale.getDefault(), "%03d", cursor.getInt(7))   // División
                                        + String.format(Locale.getDefault(), "%04d", cursor.getInt(5))   // Familia
                                        + String.format(Locale.getDefault(), "%03d", cursor.getInt(6))   // Subfamilia
                                        + String.format(Locale.getDefault(), "%03d", cursor.getInt(4))   // Grupo
                                        + String.format(Locale.getDefault(), "%03d", cursor.getInt(8))   // Sección
                                        + String.format(Locale.getDefault(), "%03d", cursor.getInt(9))   // Fábrica
                                        + String.format(Locale.getDefault(), "%03d", cursor.getInt(10))  // Marca
                                        + String.format(Locale.getDefault(), "%02d", liPeriodo);          // Periodo
                                // Only the level is tracked; the type chosen for this line is
                                // already in piCETip.
                                liMejorNivel = liTipo; // Guardamos el nivel de prioridad
                            }
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();

                // An empty key means no CondiLin line covered the order date.
                if (!pcAuxCECla.trim().equals("")){ // Si hemos encontrado una condición contractual específica
                    // 99 was only a ranking value; the stored level is 0, and the queries below
                    // must use it.
                    if (liMejorNivel == 99) liMejorNivel = 0;

                    // Comprobamos que la línea de condición existe
                    pcSqlLin = "SELECT * FROM Condilin WHERE CondiLin.fiCondiLNum = " + String.format(Locale.getDefault(), "%6d", liAuxNum) +
                            " AND CondiLin.fiCondiLNiv = " + String.format(Locale.getDefault(), "%01d", liMejorNivel) +
                            " AND CondiLin.fcCondiLArt = '" + pcAuxCECla.substring(0, 15) +
                            "' AND CondiLin.fiCondiLPrese = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(15, 19))) +
                            " AND CondiLin.fiCondiLDiv = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(19, 22))) +
                            " AND CondiLin.fiCondiLFam = " + String.format(Locale.getDefault(), "%04d", StringToInteger(pcAuxCECla.substring(22, 26))) +
                            " AND CondiLin.fiCondiLSub = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(26, 29))) +
                            " AND CondiLin.fiCondiLGru = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(29, 32))) +
                            " AND CondiLin.fiCondiLSecc = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(32, 35))) +
                            " AND CondiLin.fiCondiLFab = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(35, 38))) +
                            " AND CondiLin.fiCondiLMar = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(38, 41)));
                    if (ExecuteScalar(pcSqlLin) > 0) {
                        // Comprobamos que el artículo no esté excluido de la condición
                        pcSqlExc = "SELECT fcCondiExcClave FROM CondiExc WHERE CondiExc.fcCondiExcClave = 'A" +
                                pcAuxCECla.substring(0, pcAuxCECla.length() - 2) +
                                "                                            ' AND CondiExc.fcCondiExcCodigo = '" + MdShared.LPAD(pcCodArt, 15) +
                                "' AND CondiExc.fiCondiExcDE = " + String.format(Locale.getDefault(), "%03d", piPress) +
                                " AND CondiExc.fiCondiExcNum = " + String.format(Locale.getDefault(), "%05d", liAuxNum);
                        // The value is looked up only if the line exists and the article is not
                        // excluded. Otherwise pcCECla keeps the value it had before this call.
                        if (ExecuteScalar(pcSqlExc) == 0) {
                            // Buscamos su importe en la tabla dependiente
                            pcSqlSLin = "SELECT fdCondiSVal, fiCondiSTip FROM CondiSLin WHERE " +
                                     "CondiSLin.fiCondiSNum = " + String.format(Locale.getDefault(), "%05d", liAuxNum) + " AND " +
                                     "CondiSLin.fiCondiSNiv = " + String.format(Locale.getDefault(), "%01d", liMejorNivel) + " AND " +
                                     "CondiSLin.fcCondiSArt = '" + pcAuxCECla.substring(0, 15) + "' AND " +
                                     "CondiSLin.fiCondiSPrese = " + pcAuxCECla.substring(15, 19) + " AND " +
                                     "CondiSLin.fiCondiSGru = " + pcAuxCECla.substring(29, 32) + " AND " +
                                     "CondiSLin.fiCondiSFam = " + pcAuxCECla.substring(22, 26) + " AND " +
                                     "CondiSLin.fiCondiSSub = " + pcAuxCECla.substring(26, 29) + " AND " +
                                     "CondiSLin.fiCondiSDiv = " + pcAuxCECla.substring(19, 22) + " AND " +
                                     "CondiSLin.fiCondiSSecc = " + pcAuxCECla.substring(32, 35) + " AND " +
                                     "CondiSLin.fiCondiSFab = " + pcAuxCECla.substring(35, 38) + " AND " +
                                     "CondiSLin.fiCondiSMar = " + pcAuxCECla.substring(38, 41) + " AND " +
                                     "CondiSLin.fiCondiSPer = " + pcAuxCECla.substring(41, 43);

                            cursor = db.rawQuery(pcSqlSLin, null);
                            if (cursor.moveToFirst()){
                                do {
                                    // If several rows match, the last one read sets the key, value
                                    // and application.
                                    pcCECla = pcAuxCECla + String.format(Locale.getDefault(), "%02d", liMejorNivel) + String.format(Locale.getDefault(), "%05d", liAuxNum);
                                    pdCEVal = cursor.getFloat(0);
                                    piCEApl = cursor.getInt(1);
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                    }

                    // For example, condition 42 gives "TABLA(000042)", padded to 30 and followed
                    // by 30 blanks.
                    pcCoeDes = "TABLA(" + String.format(Locale.getDefault(), "%06d", liAuxNum) + ")";
                    pcCoeDes = MdShared.RPAD(pcCoeDes, 30);
                    pcCoeDes = pcCoeDes + MdShared.RPAD("", 30);

                    // The type comes from the chosen period, and the value from CondiSLin. A
                    // negative value is shown as "Quebranto" with its absolute value. Types 1 and
                    // 4 show 2 decimals; types 2 and 3 use the price decimals from oGeneral. Any
                    // other type leaves only the 60-character header.
                    switch (piCETip) {
                        case 1: // Descuento sobre PVP
                            if (pdCEVal >= 0) {
                                pcCoeDes = pcCoeDes + MdShared.RPAD("Descuento en PVP", 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD(MdShared.fFormataVer(pdCEVal, 2).trim() + "%", 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD("", 40);
                            } else {
                                pcCoeDes = pcCoeDes + MdShared.RPAD("Quebranto en PVP", 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD(MdShared.fFormataVer(0 - pdCEVal, 2).trim() + "%", 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD("", 40);
                            }
                            break;
                        case 2: // Importe de descuento
                            if (pdCEVal >= 0) {
                                pcCoeDes = pcCoeDes + MdShared.RPAD("Importe Descuento", 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD(MdShared.fFormataVer(pdCEVal, oGeneral.getDeciPre()).trim(), 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD("", 40);
                            } else {
                                pcCoeDes = pcCoeDes + MdShared.RPAD("Importe Quebranto", 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD(MdShared.fFormataVer(0 - pdCEVal, oGeneral.getDeciPre()).trim(), 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD("", 40);
                            }
                            break;
                        case 3: // Importe del PVP concreto
                            pcCoeDes = pcCoeDes + MdShared.RPAD("PVP", 40);
                            pcCoeDes = pcCoeDes + MdShared.RPAD(MdShared.fFormataVer(pdCEVal, oGeneral.getDeciPre()).trim(), 40);
                            pcCoeDes = pcCoeDes + MdShared.RPAD("", 40);
                            break;
                        case 4: // Importe de Tarifa concreto
                            pcCoeDes = pcCoeDes + MdShared.RPAD("Tarifa", 40);
                            pcCoeDes = pcCoeDes + MdShared.RPAD(MdShared.fFormataVer(pdCEVal, 2).trim(), 40);
                            pcCoeDes = pcCoeDes + MdShared.RPAD("", 40);
                            break;
                    }
                }
            }

            // Solo se aplica si el artículo admite condiciones especiales
            if (!oArticulo.getSiCE().trim().equals("1")) {
                pcCECla = "";
            }
            // With no key, type, value and application are reset together so that callers never
            // see a value without a condition.
            if (pcCECla.trim().equals("")) {
                piCETip = 0;
                pdCEVal = 0;
                piCEApl = 0;
            }
        } catch (Exception ex){
            // Fields assigned before the failure keep their values; only the flag is reset and the
            // message is shown.
            plYabtnTrz = false;
            AvisoYN("ERROR (LeeCondiones)", ex.getMessage(), getActivity());
        }
    }




    /**
     * Clears every condition result; with pcCECla empty, fxOfe ignores the condition and never
     * reads chkCoe or the settings flag.
     */
    private void AceraCE() {
        piCETip = 0;
        piCEApl = 0;
        pcCECla = "";
        pdCEVal = 0;
        pdCoeDesRES = 0;
        pdCoePreRES = 0;
        pcCoeTipRES = "";
        pdCoePreAJU = 0;
        pcCoeMensa = "";
        pcCoeDes = "";
    }

    private void fxOfe(boolean Acera, boolean Lee) {
        float Tarifa = 0;
        // Only tariffs 1 to 6 are mapped; any other value leaves Tarifa at 0, so the offer's base
        // price becomes 0.
        switch (oPedidosCab.getTari()) {
            case 1:
                Tarifa = oArticulo.getTar1();
                break;
            case 2:
                Tarifa = oArticulo.getTar2();
                break;
            case 3:
                Tarifa = oArticulo.getTar3();
                break;
            case 4:
                Tarifa = oArticulo.getTar4();
                break;
            case 5:
                Tarifa = oArticulo.getTar5();
                break;
            case 6:
                Tarifa = oArticulo.getTar6();
                break;
        }
        // With both flags false, the offer fields already loaded are reused as they stand,
        // including values that case 4 rounded on an earlier call.
        if (Acera || Lee) {
            AceraOfertas();
            LeeCondicionesOFE();
        }
        // With no offer key, nothing below runs and the previous offer results stay in place.
        if (!pcOfCla.trim().equals("")) {
            pdOfDesRES = 0;
            pdOfPreRES = MdShared.Redondea(Tarifa, piDeciPre);
            pcOfTipRES = "%";
            // When a condition applies and its checkbox is ticked, the condition's discount, price
            // and type replace the plain tariff price. chkCoe must be set whenever pcCECla is not
            // blank.
            if (!pcCECla.trim().equals("")) {
                if (chkCoe.isChecked()) {
                    if (!pcOfCla.trim().equals("")) {
                        pdOfDesRES = pdCoeDesRES;
                        pdOfPreRES = MdShared.Redondea(pdCoePreRES, piDeciPre);
                        pcOfTipRES = pcCoeTipRES;
                    }
                }
            }
            // Base price for offers; uses the adjusted condition price when the setting's 9th flag is "0"
            float pdPreNCM = pdOfPreRES;
            if (!pcCECla.trim().equals("")) {
                // getFun() must hold at least 9 characters here, or substring throws.
                if (oGeneral.getFun().substring(8, 9).equals("0")) {
                    pdPreNCM = pdCoePreAJU;
                }
            }
//OFERTA
            switch (piOfTip) {
                case 1:
                    pcOfeMensa = "PVP " + MdShared.fFormataVer(pdOfVal, oGeneral.getDeciPre()).trim();
                    pdOfDesRES = 0;
                    pdOfPreRES = MdShared.Redondea(pdOfVal, piDeciPre);
                    pcOfTipRES = "%";
                    break;
                // Cases 2, 3, 5, 7, 9 and 11 only build the message; price and discount keep the
                // tariff or condition values set above.
                case 2:
                    pcOfeMensa = MdShared.fFormataVer(pdOfVal, oGeneral.getDeciCan()).trim() + " x " + MdShared.fFormataVer(pdOfPor, oGeneral.getDeciCan()).trim();
                    break;
                case 3:
                    pcOfeMensa = "OBSQ." + MdShared.fFormataVer(pdOfVal, oGeneral.getDeciCan()).trim() + " x " + MdShared.fFormataVer(pdOfPor, oGeneral.getDeciCan()).trim();
                    break;
                case 4:
                    // Overwrites the loaded offer value and percentage with their rounded forms.
                    pdOfVal = MdShared.Redondea(pdOfVal, oGeneral.getDeciPre());
                    pdOfPor = MdShared.Redondea(pdOfPor, 2);
                    pcOfeMensa = "% DTO.";
                    pdOfDesRES = pdOfPor;
                    pdOfPreRES = pdOfVal;
                    pcOfTipRES = "%";
                    break;
                case 5:
                    pcOfeMensa = MdShared.fFormataVer(pdOfVal, oGeneral.getDeciCan()).trim() + " a " + MdShared.fFormataVer(pdOfPor, oGeneral.getDeciPre()).trim();
                    break;
                case 6:
                    pcOfeMensa = "TARIFA " + MdShared.fFormataVer((float) pdOfPor, 0);
                    pdOfDesRES = 0;
                    pdOfPreRES = MdShared.Redondea(pdOfVal, piDeciPre);
                    pcOfTipRES = "%";
                    break;
                case 7:
                    if (pdOfVal == 0 || pdOfPor == 0) {
                        pcOfeMensa = "PROM. " + "A + B";
                    } else {
                        pcOfeMensa = "PROM. " + MdShared.fFormataVer((float) pdOfVal, oGeneral.getDeciCan()).trim() + " + " + MdShared.fFormataVer((float) pdOfPor, oGeneral.getDeciCan());
                    }
                    break;
                case 8:
                    pcOfeMensa = "IMP.DTO. " + MdShared.fFormataVer(pdOfVal, oGeneral.getDeciPre()).trim();
                    // Apl 1 keeps the price and carries the amount as an amount discount, type
                    // "I". Otherwise the amount comes off the price: 10.00 base less 1.50 gives
                    // 8.50 with discount 0.
                    if (piOfApl == 1) {
                        pdOfDesRES = pdOfVal;
                        pdOfPreRES = MdShared.Redondea(pdPreNCM, piDeciPre);
                        pcOfTipRES = "I";
                    } else {
                        pdOfDesRES = 0;
                        pdOfPreRES = MdShared.Redondea(pdPreNCM - pdOfVal, piDeciPre);
                        pcOfTipRES = "%";
                    }
                    break;
                case 9:
                    pcOfeMensa = "DTO.TABLA " + MdShared.fFormataVer((float) pdOfPor, 0);
                    break;
                case 10:
                    pcOfeMensa = "DTO.TABLA " + MdShared.fFormataVer((float) pdOfPor, 0);
                    pdOfDesRES = 0;
                    pdOfPreRES = MdShared.Redondea(pdPreNCM, piDeciPre);
                    pcOfTipRES = "%";
                    break;
                case 11:
                    // An apply mode outside 1 to 3 leaves the previous message unchanged.
                    if (piOfApl == 1) {
                        pcOfeMensa = "2a.Und." + MdShared.fFormataVer(pdOfVal, 2) + " % Dto.";
                    }
                    if (piOfApl == 2) {
                        pcOfeMensa = "2a.Und. a " + MdShared.fFormataVer(pdOfVal, oGeneral.getDeciPre());
                    }
                    if (piOfApl == 3) {
                        pcOfeMensa = "2a.Und." + MdShared.fFormataVer(pdOfVal, 2) + " Imp.Dto.";
                    }
                    break;
                case 12:
                    pcOfeMensa = "DTO.TABLA " + MdShared.fFormataVer((float) pdOfPor, 0);
                    pdOfDesRES = 0;
                    pdOfPreRES = MdShared.Redondea(pdPreNCM, piDeciPre);
                    pcOfTipRES = "%";
                    break;

            }
        }
    }

    // Busca la oferta de mayor prioridad para el articulo y el cliente actuales
    // y compone su clave, sus valores y su descripcion
    private void LeeCondicionesOFE(){

        // divisiones, familias, etc viene con ceros por delante

        String lcCliente = oPedidosCab.getCliente(),
               lcTipolo  = MdShared.LPAD( oPedidosCab.getFacTipologia(), 3), 
               lcFec     = oPedidosCab.getFecha().substring(6,10)+ 
                           oPedidosCab.getFecha().substring(3,5)+ 
                           oPedidosCab.getFecha().substring(0,2);
        // This is the base tariff price for the client's tariff 1 to 6; any other tariff leaves 0,
        // which then feeds the percentage calculation.
        float     pdTar=0;

        switch (oCliente.getTarifa()) {
            case 1: pdTar = oArticulo.getTar1(); 
                break;
            case 2: pdTar = oArticulo.getTar2();
                break;
            case 3: pdTar = oArticulo.getTar3();
                break;
            case 4: pdTar = oArticulo.getTar4();
                break;
            case 5: pdTar = oArticulo.getTar5();
                break;
            case 6: pdTar = oArticulo.getTar6();
                break;
        }
        // When pcCECla is not blank and chkCoe is checked, pdCoePreAJU replaces the tariff price
        // as the base.
        if (!pcCECla.trim().equals("") && chkCoe.isChecked() ) {
             pdTar=pdCoePreAJU ;
        }

        try {

            String lcSQL, lcFld, lcSQLE ;
            Cursor DBCursor5;
            Reabre();
            // TmpDto is emptied first so that the percentage calculation sees only the lines
            // inserted during this call.
            db.execSQL("DELETE FROM TmpDto");
            AceraOfertas();

            // Each dimension in an offer is 0 or blank, which admits any value, or else must equal
            // the article, client or order value. A blank article code (15 spaces) fits any
            // article. A specific code with presentation 0 fits only when piPress is 0; otherwise
            // the presentation must equal piPress or be 1000. The client part works the same way
            // with 10 spaces, and its DE must equal the order DE or be 1000. Dates are checked
            // only when fcOfeFecha is '1'. lcFec reorders a dd?mm?yyyy order date into yyyymmdd,
            // so the plain string comparison follows calendar order.
            lcSQL =   "(Ofertas.fcOfeFecha = '0' OR (Ofertas.fcOfeFecha = '1' AND " +
                               "Ofertas.fOfeDeFec <= '" + lcFec  + "'" +
                               "                        AND Ofertas.fOfeHaFec >= '" + lcFec  + "'" +
                               ")" + 
                       ") AND " +   
                       "(Ofertas.fcOfeArt = '               ' OR " + 
                       "(Ofertas.fcOfeArt = '" + MdShared.LPAD(pcCodArt, 15) + "' AND " +
                       "Ofertas.fiOfePres = 0 AND " + 
                       piPress + " = 0" +
                       ") OR " +
                       "(Ofertas.fcOfeArt  = '" + MdShared.LPAD(pcCodArt, 15) + "' AND " +
                       "(Ofertas.fiOfePres = " + String.format(Locale.getDefault(), "%03d", piPress ) + " OR " +
                       "Ofertas.fiOfePres = " + 1000 + " ) )" +
                       "   ) AND " + 
                       "( Ofertas.fiOfeDiv = 0 OR Ofertas.fiOfeDiv = " + String.format(Locale.getDefault(), "%3d", oArticulo.getDiv() ) +
                       ") AND " +
                       "( Ofertas.fiOfeFam = 0 OR ( Ofertas.fiOfeFam = " + String.format(Locale.getDefault(), "%4d", oArticulo.getfam() ) +
                       " AND Ofertas.fiOfeSub = 0 ) OR ( Ofertas.fiOfeFam = " + String.format(Locale.getDefault(), "%4d", oArticulo.getfam() ) +
                       " AND Ofertas.fiOfeSub = " + String.format(Locale.getDefault(), "%3d", oArticulo.getSubf() ) +
                       ") ) AND " +
                       "( Ofertas.fiOfeGru = 0 OR Ofertas.fiOfeGru = " + String.format(Locale.getDefault(), "%3d", oArticulo.getGru() ) +
                       ")  AND " +
                       "( Ofertas.fiOfeMar = 0 OR Ofertas.fiOfeMar = " + String.format(Locale.getDefault(), "%3d", oArticulo.getMar() ) +
                       ") AND " +
                       "( Ofertas.fcOfeCli = '          '  OR ( Ofertas.fcOfeCli = '" + lcCliente + "'" +
                       " AND  ( Ofertas.fiOfeDE = " + String.format(Locale.getDefault(), "%04d", oPedidosCab.getDE() ) +   
                       " OR Ofertas.fiOfeDE = 1000 ) ) ) AND " +
                       "( Ofertas.fiOfeZon = 0 OR Ofertas.fiOfeZon = " + String.format(Locale.getDefault(), "%3d", oCliente.getZona() ) +   
                       ") AND " +
                       "( Ofertas.fiOfeCanal = 0 OR Ofertas.fiOfeCanal = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getCanal() ) +  
                      ") AND " +
                       "( Ofertas.fiOfeEstab = 0 OR Ofertas.fiOfeEstab = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getEstab() ) +  
                       ") AND " +
                       "( Ofertas.fiOfeRutRep = 0 OR Ofertas.fiOfeRutRep = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getRutRepa() )  +  
                       ") AND " +
                       "( Ofertas.fiOfeAge = 0 OR Ofertas.fiOfeAge = " + String.format(Locale.getDefault(), "%3d", oGeneral.getAge() ) + 
                       ") AND " +
                       "( Ofertas.fiOfeRutMov = 0 OR Ofertas.fiOfeRutMov = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getRutMov())  + 
                       ") AND " +
                       "( Ofertas.fiOfeAgencia = 0 OR Ofertas.fiOfeAgencia = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getAgencia() ) + 
                       ") AND " +
                       "( trim(Ofertas.fcOfeTipolo) = '' OR trim(Ofertas.fcOfeTipolo) = '" + lcTipolo.trim() + "') AND " +
                       "( Ofertas.fiOfeFide = 0 OR Ofertas.fiOfeFide = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getFide() ) + 
                       ") AND " +
                       "( Ofertas.fiOfeVendedor = 0 OR Ofertas.fiOfeVendedor = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getVen() ) + 
                       ") AND " +
                       "( Ofertas.fiOfeSecc = 0 OR Ofertas.fiOfeSecc = " + String.format(Locale.getDefault(), "%3d", oArticulo.getSecc() ) + 
                       ") AND " +
                       "( Ofertas.fiOfeFab = 0 OR Ofertas.fiOfeFab = " + String.format(Locale.getDefault(), "%3d", oArticulo.getFab() ) + 
                       ")";
                lcSQLE = "SELECT * FROM Ofertas WHERE " + lcSQL;

                DBCursor5= db.rawQuery(lcSQLE,null);
                // lnCan keeps the last percentage inserted and is shown in the type 4 description.
                float lnCan = 0;
                int lnPrio=999999 ;
                String lcOfeId = "";
                int lnOfApl= 0;  
                Cursor DBCursorOfTC;
                if (DBCursor5.moveToFirst()) {
                    do {
                        // Fixed-width key of the offer row, 85 characters: article 15, DE 4,
                        // division 3, family 4, subfamily 3, then group, brand, manufacturer and
                        // section at 3 each, client 10, column 11 at 4, seven 3-character fields,
                        // tipology 3, fide 3 and seller 3. The substring offsets used after the
                        // loop depend on these widths and on this order.
                        lcFld =
                           MdShared.LPAD(DBCursor5.getString(1),15)     + // cod articulo        
                                  String.format(Locale.getDefault(), "%04d",  DBCursor5.getInt(2) ) + // DE           
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(3) ) + // Division     
                                  String.format(Locale.getDefault(), "%04d",  DBCursor5.getInt(4) ) + // Familia      
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(5) ) + // subfamilia   
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(6) ) + // Grupo        
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(7) ) + // marca        
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(8) ) + // fabricantes  
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(9) ) + // seccion      
                        MdShared.LPAD(DBCursor5.getString(10),10) + // cliente      
                                  String.format(Locale.getDefault(), "%04d",  DBCursor5.getInt(11) ) + // prioridad    
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(12) ) + // zona         
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(13) ) + // canal        
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(14) ) + // estab        
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(15) ) + // rutrepa      
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(16) ) + // rutmov       
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(17) ) + // age          
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(18) ) + // agencia      
                        MdShared.RPAD(DBCursor5.getString(47),3)    + // tipologia  
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(48) ) + // fide         
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(49) ) ;  // vendedor     


                        // A row is skipped when OfertasExc holds its key prefixed with "C" for
                        // this client and DE. It is also skipped when the key is prefixed with "A"
                        // for this article and presentation. Only rows that pass both checks
                        // compete on priority.
                        lcSQL = "SELECT fcOfeExcClave FROM OfertasExc WHERE OfertasExc.fcOfeExcClave = 'C" + lcFld + "' AND " +
                                "OfertasExc.fcOfeExcCodigo = '" + MdShared.LPAD(lcCliente, 15) + "' AND " +
                                "OfertasExc.fiOfeExcDE = " + String.format(Locale.getDefault(), "%3d",  oPedidosCab.getDE() ) ;
                        // A result of 0 from ExecuteScalar lets the row through to the article
                        // check.
                        if (ExecuteScalar(lcSQL) == 0) {
                            lcSQL = "SELECT fcOfeExcClave FROM OfertasExc WHERE OfertasExc.fcOfeExcClave = 'A" + lcFld + "' AND " +
                                    "OfertasExc.fcOfeExcCodigo = '" + MdShared.LPAD(pcCodArt, 15) + "' AND " +
                                    "OfertasExc.fiOfeExcDE = " + String.format(Locale.getDefault(), "%3d", piPress ) ;

                            if (ExecuteScalar(lcSQL)== 0) {
                                // The row with the lowest value in column 20 wins. The comparison
                                // is strict, so on a tie the first row in cursor order stays. A
                                // row whose value is 999999 or more never wins.
                                if  (DBCursor5.getInt(20) < lnPrio)  {
                                    lnPrio=DBCursor5.getInt(20);
                                    // The same 85 characters as lcFld plus the OFID as 6 digits,
                                    // 91 in all. For example, the client sits at offsets 41 to 51
                                    // and the OFID at 85 to 91. Any change of width here must be
                                    // matched in the parsing after the loop.
                                    lcOfeId =
                                    MdShared.LPAD(DBCursor5.getString(1), 15)   + // cod articulo        
                                    String.format(Locale.getDefault(), "%04d", DBCursor5.getInt(2) ) + // DE           
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(3) ) + // Division     
                                    String.format(Locale.getDefault(), "%04d", DBCursor5.getInt(4) ) + // Familia      
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(5) ) + // subfamilia   
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(6) ) + // Grupo        
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(7) ) + // marca        
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(8) ) + // fabricantes  
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(9) ) + // seccion      
                                    MdShared.LPAD(DBCursor5.getString(10), 10) + // cliente      
                                    String.format(Locale.getDefault(), "%04d", DBCursor5.getInt(11) ) + // prioridad    
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(12) ) + // zona         
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(13) ) + // canal        
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(14) ) + // estab        
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(15) ) + // rutrepa      
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(16) ) + // rutmov       
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(17) ) + // age          
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(18) ) + // agencia      
                                    MdShared.RPAD(DBCursor5.getString(47), 3) + // tipologia  
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(48) ) + // fide         
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(49) ) + // vendedor     
                                    String.format(Locale.getDefault(), "%06d", DBCursor5.getInt(0) ) ;  // OFID       
                                    lnOfApl=DBCursor5.getInt(19);

                                    // When the fifth character of getPlus() is "1", TmpDto is
                                    // emptied before each insert. It then holds only the line of
                                    // the last winning row.
                                    if   (lnOfApl == 4 && oGeneral.getPlus().substring(4,5).equals("1")){
                                        
                                        db.execSQL ("DELETE FROM TmpDto");

                                        // lnCan is the offer's percentage for the client's tariff,
                                        // taken from columns 29 to 34. Tariffs outside 1 to 6 give
                                        // 0.
                                        switch (oCliente.getTarifa()){
                                            case 1: lnCan = DBCursor5.getFloat(29);
                                                break;
                                            case 2: lnCan = DBCursor5.getFloat(30);
                                                break;
                                            case 3: lnCan = DBCursor5.getFloat(31);
                                                break;
                                            case 4: lnCan = DBCursor5.getFloat(32);
                                                break;
                                            case 5: lnCan = DBCursor5.getFloat(33);
                                                break;
                                            case 6: lnCan = DBCursor5.getFloat(34);
                                                break;
                                            default: lnCan = 0;
                                                break;
                                            }
                                         // Each TmpDto line holds the OFID as order, lnCan as
                                         // percentage, and the single-digit values of columns 46,
                                         // 35 and 45, which the percentage calculation reads back.
                                         db.execSQL("INSERT INTO TmpDto(tmpiOrd, tmpdDto, tmpiCas, tmpiRed, tmpiApl) VALUES " +
                                                    "(" + String.format(Locale.getDefault(), "%06d", DBCursor5.getInt(0) ) + "," +
                                                    String.valueOf(lnCan) + "," +
                                                    String.format(Locale.getDefault(), "%01d", DBCursor5.getInt(46) ) + "," +
                                                    String.format(Locale.getDefault(), "%01d", DBCursor5.getInt(35) ) + "," +
                                                    String.format(Locale.getDefault(), "%01d", DBCursor5.getInt(45) ) + ")");

                                    }
                                }
                                // lnOfApl changes only when a row wins, so this test uses the
                                // application code of the best row found so far, not that of the
                                // current row. While that code is 4 and the fifth character of
                                // getPlus() is not "1", every row that passes the exclusions adds
                                // its own TmpDto line, the winning row included.
                                if   (lnOfApl == 4 && ! oGeneral.getPlus().substring(4,5).equals("1")) {
                                    switch (oCliente.getTarifa()){
                                        case 1: lnCan = DBCursor5.getFloat(29);
                                            break;
                                        case 2: lnCan = DBCursor5.getFloat(30);
                                            break;
                                        case 3: lnCan = DBCursor5.getFloat(31);
                                            break;
                                        case 4: lnCan = DBCursor5.getFloat(32);
                                            break;
                                        case 5: lnCan = DBCursor5.getFloat(33);
                                            break;
                                        case 6: lnCan = DBCursor5.getFloat(34);
                                            break;
                                        default: lnCan = 0;
                                            break;
                                        }
                                     db.execSQL("INSERT INTO TmpDto(tmpiOrd, tmpdDto, tmpiCas, tmpiRed, tmpiApl) VALUES " +
                                                "(" + String.format(Locale.getDefault(), "%06d", DBCursor5.getInt(0) ) + "," +
                                                String.valueOf(lnCan) + "," +
                                                String.format(Locale.getDefault(), "%01d", DBCursor5.getInt(46) ) + "," +
                                                String.format(Locale.getDefault(), "%01d", DBCursor5.getInt(35) ) + "," +
                                                String.format(Locale.getDefault(), "%01d", DBCursor5.getInt(45) ) + ")");
                                }
                            }
                        }
                    } while(DBCursor5.moveToNext());
                }
                DBCursor5.close();

                // When no row passed, lcOfeId stays blank and none of the offer fields are
                // changed.
                if (!lcOfeId.trim().equals("")) {
                    String lcCodArt =lcOfeId.substring(0, 15);
                    // A blank article code becomes 15 spaces, and a code starting with a non-blank
                    // is trimmed. A code starting with spaces, as LPAD produces, is kept padded.
                    // The client and tipology below follow the same rule with 10 and 3 characters.
                    if (lcCodArt.trim().equals(""))    { lcCodArt =                               "               " ;                                                      } else { if (!(lcCodArt.substring(0,1).trim().equals("")))  {lcCodArt =                                lcCodArt.trim()   ;  } }
                    String lcDE   =lcOfeId.substring(15,19);
                    String lcDiv  =lcOfeId.substring(19,22);
                    String lcFam  =lcOfeId.substring(22,26);
                    String lcSubF =lcOfeId.substring(26,29);
                    String lcGru  =lcOfeId.substring(29,32);
                    String lcMar  =lcOfeId.substring(32,35);
                    String lcFab  =lcOfeId.substring(35,38);
                    String lcSecc =lcOfeId.substring(38,41);
                    String pcCLI  = lcOfeId.substring(41,51);
                    if (pcCLI.trim().equals(""))      { pcCLI = "          ";                    } else { if (!(pcCLI.substring(0,1).trim().equals("")))   {pcCLI =        pcCLI.trim();  } }
                    String lcPrio =lcOfeId.substring(51,55) ;
                    String lcZona =lcOfeId.substring(55,58);
                    String lcCC   =lcOfeId.substring(58,61);
                    String lcEST  =lcOfeId.substring(61,64);
                    String lcRP   =lcOfeId.substring(64,67);
                    String lcRM   =lcOfeId.substring(67,70);
                    String lcAG   =lcOfeId.substring(70,73);
                    String lcAGEN =lcOfeId.substring(73,76);
                    String pcTlg  =lcOfeId.substring(76,79);
                    if (pcTlg.trim().equals(""))      { pcTlg =       "   ";                    } else { if (!(pcTlg.substring(0,1).trim().equals("")))   {pcTlg =        pcTlg.trim() ;  } }
                    String lcFide  =lcOfeId.substring(79,82);
                    String lcVen   =lcOfeId.substring(82,85);
                    // Every numeric field is parsed back from its fixed-width slice, and the OFID
                    // from the 6 digits at 85 to 91.
                    oOferta =  gestorOFERTA.LeeOferta(
                            StringToInteger(lcOfeId.substring(85,91)) , lcCodArt ,  StringToInteger (lcDE), StringToInteger (lcDiv),StringToInteger (lcFam), 
                            StringToInteger (lcSubF), StringToInteger (lcGru),  StringToInteger (lcMar),  StringToInteger (lcFab),
                            StringToInteger (lcSecc), pcCLI, StringToInteger (lcPrio), StringToInteger (lcZona), StringToInteger (lcCC), StringToInteger (lcEST), StringToInteger (lcRP),
                            StringToInteger (lcRM), StringToInteger (lcAG), StringToInteger (lcAGEN), pcTlg, StringToInteger (lcFide), StringToInteger (lcVen));

                    if (oOferta!= null) {
                        // hay oferta


                        pdOfVal = 0;
                        pdOfPor = 0;
                        piOfTip = oOferta.getTipo();
                        piOfApl = oOferta.getApli();
                        // pcOfCla starts as the 91-character offer key.
                        pcOfCla = lcOfeId; // clave de la oferta
                        // Articulo unico
                        if  (oOferta.getUnico().trim().equals("1")) {
                            // Unique-article offers append the article code and others append 15
                            // spaces, so a set key is always 106 characters.
                            pcOfCla = pcOfCla + MdShared.LPAD(pcCodArt,15) ;
                        } else {
                            pcOfCla = pcOfCla +  "               ";
                        }


                        // For types 1 and 8, the offer price is chosen by the client's tariff;
                        // tariffs outside 1 to 6 leave 0.
                        switch (piOfTip) {
                            case 1 :
                                    switch (oCliente.getTarifa()) {

                                        case 1 : pdOfVal = oOferta.getPre1();
                                            break;
                                        case 2 : pdOfVal = oOferta.getPre2();
                                            break;
                                        case 3 : pdOfVal = oOferta.getPre3();
                                            break;
                                        case 4 : pdOfVal = oOferta.getPre4();
                                            break;
                                        case 5 : pdOfVal = oOferta.getPre5();
                                            break;
                                        case 6 : pdOfVal = oOferta.getPre6();
                                            break;
                                    }                             

                                break;
                            case 6 :
                                    switch (oOferta.getTari() ) {

                                        case 1 : pdOfVal = oArticulo.getTar1();
                                            break;
                                        case 2 : pdOfVal = oArticulo.getTar2();
                                            break;
                                        case 3 : pdOfVal = oArticulo.getTar3();
                                            break;
                                        case 4 : pdOfVal = oArticulo.getTar4();
                                            break;
                                        case 5 : pdOfVal = oArticulo.getTar5();
                                            break;
                                        case 6 : pdOfVal = oArticulo.getTar6();
                                            break;
                                    }
                                // For type 6, pdOfPor holds the tariff number 1 to 6, not a
                                // percentage, so the description prints it with no decimals. A
                                // tariff outside 1 to 6 leaves pdOfVal at 0.
                                this.pdOfPor = oOferta.getTari(); 

                            break;
                            case 8 : 
                                    switch (oCliente.getTarifa()) {

                                        case 1 : pdOfVal = oOferta.getPre1();
                                            break;
                                        case 2 : pdOfVal = oOferta.getPre2();
                                            break;
                                        case 3 : pdOfVal = oOferta.getPre3();
                                            break;
                                        case 4 : pdOfVal = oOferta.getPre4();
                                            break;
                                        case 5 : pdOfVal = oOferta.getPre5();
                                            break;
                                        case 6 : pdOfVal = oOferta.getPre6();
                                            break;
                                    }
                                
                            break;
                            // Types 2, 3 and 5 put the quantity in pdOfVal and the additional
                            // figure in pdOfPor.
                            case 3 : pdOfVal = oOferta.getCan();  
                                     pdOfPor = oOferta.getAdi();
                            break;
                            case 5 : pdOfVal = oOferta.getCan();  
                                     pdOfPor = oOferta.getAdi();
                            break;
                            case 2 : pdOfVal = oOferta.getCan();  
                                     pdOfPor = oOferta.getAdi();
                            break;
                            case 11 : pdOfVal = oOferta.getDto1();  
                            break;
                            case 9 : 
                                
                                this.pdOfPor = oOferta.getTari();
                                    // Type 9 needs a table number in getTari(). A value of 0
                                    // clears the key, and the offer is then reset to none further
                                    // down.
                                    if ( this.pdOfPor  == 0) {
                                    pcOfCla = "";
                                    }
                                
                            break;
                            case 4 :

                                    float ldPCor, lnGanP, lnGanA, lnDto;
                                    Cursor DBCur11;
                                    // ldPCor is the running price. It starts from the tariff
                                    // rounded to getDeciPre() decimals, and each TmpDto line
                                    // lowers it in tmpiOrd order.
                                    ldPCor = MdShared.Redondea( pdTar,  oGeneral.getDeciPre());
                                    lnGanP = 0;
                                    lnGanA = 0;

                                    lcSQL = "SELECT * FROM TmpDto ORDER BY tmpiOrd" ;
                                    DBCur11= db.rawQuery(lcSQL,null);
                                    if (DBCur11.moveToFirst())
                                    do {
                                            // When column 2 is 1, the percentage applies to the
                                            // unrounded base tariff; otherwise it applies to the
                                            // running price, so discounts compound. Example with a
                                            // tariff of 10.00 and two 10% lines: compounded, the
                                            // price goes 10.00, 9.00, 8.10. With both lines on the
                                            // base it goes straight to 8.00.
                                            if   (DBCur11.getInt(2) ==1) {
                                                lnDto = pdTar *  DBCur11.getFloat(1) /100;
                                            } else {
                                                lnDto = ldPCor * DBCur11.getFloat(1) /100;
                                            }
                                            // When column 4 is 2, the discount is recomputed so
                                            // that the new running price is rounded to
                                            // getDeciPre() minus column 3 decimals. Such lines
                                            // then count towards lnGanA.
                                            if ( DBCur11.getInt(4) == 2  ){
                                                lnDto =ldPCor - MdShared.Redondea( ldPCor - lnDto,  oGeneral.getDeciPre() - DBCur11.getInt(3));


                                            }
                                            ldPCor   = ldPCor - lnDto;
                                            // Lines with column 4 equal to 1 add to lnGanP; all
                                            // other lines add to lnGanA.
                                            if ( DBCur11.getInt(4) ==   1 ){
                                                lnGanP = lnGanP + lnDto;
                                            } else {
                                                lnGanA = lnGanA + lnDto;
                                            }
                                    } while(DBCur11.moveToNext());
                                    DBCur11.close();
                                    // lnGanA lowers the offer price, and lnGanP becomes a
                                    // percentage of that price. Example: a tariff of 10.00 with
                                    // 1.00 in lnGanA and 0.90 in lnGanP gives pdOfVal 9.00 and
                                    // pdOfPor 10. With no TmpDto lines, pdOfVal equals pdTar and
                                    // pdOfPor stays 0. A price of 0 also leaves pdOfPor at 0.
                                    pdOfVal = pdTar - lnGanA;
                                    if (pdOfVal != 0 ) {
                                        pdOfPor = lnGanP* 100 / pdOfVal ;
                                    }
                                    
                            break;
                            case 7 :
                                    // The table key is the first 85 characters of the offer key,
                                    // without the OFID, padded with 35 spaces to 120 characters.
                                    String lcKeyTab = lcOfeId.substring(0,85) ;
                                    lcKeyTab = lcKeyTab + MdShared.Repite(" ",35); 
                                    // This depends on the seventh character of getPlus(). Only the
                                    // first 15 characters, the article code, pass through RPAD.
                                    if (oGeneral.getPlus().substring(6,7).equals("1")) {
                                        lcKeyTab = MdShared.RPAD(lcKeyTab.substring(0,15),15) +  lcKeyTab.substring(15,lcKeyTab.length() );    
                                    }
                                    lcSQL =     "SELECT * FROM OfeTabProCan WHERE " +
                                            "OfeTabProCan.fcOfeTClave = '" + lcKeyTab + "'";

                                    DBCur11 = db.rawQuery(lcSQL,null);
                                   // lnSal is declared outside the loop, so it counts across all
                                   // table rows. It adds one for each of the ten column pairs (2
                                   // to 11 with 12 to 21) where both values are non-zero.
                                   int lnSal=0; 
                                    if  (DBCur11.moveToFirst()) {
                                        do {

                                            // pcKeyOTab is set only when at least one table row
                                            // exists.
                                            pcKeyOTab = lcKeyTab ;
                                            if (DBCur11.getString(22).trim().equals("1"))   {
                                                pcOfCla  = pcOfCla.substring(0,91) +
                                                        MdShared.LPAD(pcCodArt,15)   ;
                                            }
                                            if ( DBCur11.getFloat(2)  != 0  ) {
                                                if (DBCur11.getFloat(12) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(3) != 0 ) {
                                                if (DBCur11.getFloat(13) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(4) != 0 ) {
                                                if (DBCur11.getFloat(14) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(5) != 0 ) {
                                                if (DBCur11.getFloat(15) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(6) != 0 ) {
                                                if (DBCur11.getFloat(16) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(7) != 0 ) {
                                                if (DBCur11.getFloat(17) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(8) != 0 ) {
                                                if (DBCur11.getFloat(18) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(9) != 0 ) {
                                                if (DBCur11.getFloat(19) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(10) != 0) {
                                                if (DBCur11.getFloat(20) != 0 ) {
                                                    lnSal++;
                                                }

                                            }  
                                            if  (DBCur11.getFloat(11) != 0) {
                                                if (DBCur11.getFloat(21) != 0) {
                                                    lnSal++;
                                                }
                                            } 
                                            // Only when exactly one pair is counted in total are
                                            // the value and percentage taken, and they always come
                                            // from columns 2 and 12. When no pair is counted,
                                            // the offer key is cleared.
                                            if (lnSal==1){
                                                pdOfVal = DBCur11.getFloat(2);
                                                pdOfPor  = DBCur11.getFloat(12);
                                            }
                                            if ( lnSal ==0 ){
                                                pcOfCla = "";
                                            }
                                        } while (DBCur11.moveToNext());
                                    }
                                    DBCur11.close();
                            break;                                   
                        }


                        // -------------------------------------------------------------------------------------
                        // CARACTERIZACION OFERTA
                        // -------------------------------------------------------------------------------------

                        if (!pcOfCla.trim().equals("")) {
                            // For type 9, the OfertasTab rows numbered by the offer's tariff are
                            // scanned. Any row whose column 22 is "1" turns the type into 10, or
                            // into 12 when that row's column 1 is 3. Later rows overwrite earlier
                            // ones, so the last such row decides piOfApl.
                            if (piOfTip ==      9 ) {
                                lcSQLE = "SELECT * FROM OfertasTab WHERE OfertasTab.fiOfeBNum = " + String.format(Locale.getDefault(), "%03d", oOferta.getTari());
                                DBCursorOfTC = db.rawQuery(lcSQLE,null);
                                if (DBCursorOfTC.moveToFirst()) {
                                    do {
                                        if (DBCursorOfTC.getString(22).trim().equals("1")) {
                                            piOfTip     = 10;
                                            piOfApl  = DBCursorOfTC.getInt(1);
                                            if  (piOfApl == 3 ) {
                                                piOfTip = 12;
                                            }
                                        }
                                    } while(DBCursorOfTC.moveToNext());
                                } 
                                DBCursorOfTC.close();
                            }
                        }
                        // Rellenamos la descripcion para la composicion previa


                        pcOfDes = pcOfDes   + MdShared.RPAD(oOferta.getDesc(),30);
                        if ( oOferta.getSiFec().trim().equals("1"))     {
                            String pcFIO = oOferta.getDeFec(), lcPFI ;
                            // Offer dates are stored as yyyymmdd and shown as dd/mm/yyyy. The
                            // range uses 21 of its 30 characters.
                            lcPFI =  pcFIO.substring(6,8) + "/" + pcFIO.substring(4,6) +  "/" + pcFIO.substring(0,4) ;
                            pcFIO = oOferta.getHaFec();
                            lcPFI = lcPFI +  "-" + pcFIO.substring(6,8)  + "/" + pcFIO.substring(4,6) +  "/" + pcFIO.substring(0,4) ;
                            pcOfDes = pcOfDes + MdShared.RPAD(lcPFI,30) ;
                        } else {
                            pcOfDes = pcOfDes + MdShared.RPAD("",30) ;
                        }




                        switch (piOfTip ) {
                           case 1: pcOfDes = pcOfDes + MdShared.RPAD("Precio fijo ",40)   ;
                                   pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(pdOfVal  , oGeneral.getDeciPre()   ).trim()  , 40)   ;   
                                   pcOfDes = pcOfDes + MdShared.RPAD("",40)   ;
                               break;
                           case 2:  pcOfDes = pcOfDes + MdShared.RPAD("Promocion A x B ",40)            ;
                                    pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(pdOfVal , oGeneral.getDeciCan()   ).trim()  + " x " + 
                                                                      MdShared.fFormataVer(pdOfPor ,oGeneral.getDeciCan()   ).trim()  , 40)   ;
                                    pcOfDes = pcOfDes + MdShared.RPAD("",40)   ;
                               break;
                           case 3 :  pcOfDes = pcOfDes + MdShared.RPAD("Obsequio de articulo " + "(" + oOferta.getObs().trim() + "/" + String.format(Locale.getDefault(), "%03d",  oOferta.getObsPres() ) + ")"  ,40) ;
                                     lcSQLE = "SELECT fcArtDes FROM Articulos WHERE Articulos.fcArtCodigo = '" + oOferta.getObs() + "' AND Articulos.fiArtPrese = " + String.format(Locale.getDefault(), "%03d",  oOferta.getObsPres() )    ;
                                     DBCursorOfTC = db.rawQuery(lcSQLE,null);
                                     lcSQLE = "" ; 
                                      if (DBCursorOfTC.moveToFirst()) {
                                          do {
                                              lcSQLE = DBCursorOfTC.getString(0);
                                          } while (DBCursorOfTC.moveToNext());
                                     } else {
                                         lcSQLE = "" ; 
                                         // An offer whose gift article is missing from Articulos
                                         // loses its key and ends up reset to no offer. With
                                         // several matches, the last description is kept.
                                         pcOfCla = "";
                                      }
                                    DBCursorOfTC.close();
                                   pcOfDes = pcOfDes + MdShared.RPAD(lcSQLE,40)             ;   
                                   pcOfDes = pcOfDes + MdShared.RPAD( MdShared.fFormataVer(pdOfVal , oGeneral.getDeciCan() ) + " x " + MdShared.fFormataVer(pdOfPor , oGeneral.getDeciCan() )          ,40)  ;  
                               break;
                           case 4:pcOfDes = pcOfDes + MdShared.RPAD("Descuento en %"  ,40)            ;
                                       if (!oGeneral.getPlus().substring(4,5).equals("1")) {
                                           // When the fifth character of getPlus() is not "1", the
                                           // figure shown is lnCan, the percentage of the last
                                           // line inserted into TmpDto, not the computed pdOfPor.
                                           pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(lnCan   , 2).trim() ,40)  ;
                                       } else {
                                           pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(pdOfPor   , 2).trim() ,40)  ;
                                       }
                                    pcOfDes = pcOfDes + MdShared.RPAD("",40)             ;

                               break;
                           case 5:pcOfDes = pcOfDes + MdShared.RPAD("Cantidad x Importe" ,40)          ;
                                    pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(pdOfVal , oGeneral.getDeciCan() ).trim() + " a " + MdShared.fFormataVer(pdOfPor , oGeneral.getDeciPre() ).trim()         ,40)  ;  
                                    pcOfDes = pcOfDes + MdShared.RPAD("",40)             ;
                               break;
                           case 6:pcOfDes = pcOfDes + MdShared.RPAD("Cambio de Tarifa",40)                       ;
                                    pcOfDes = pcOfDes + MdShared.RPAD("Tarifa (" + MdShared.fFormataVer(pdOfPor , 0).trim() + ")  " +  MdShared.fFormataVer(pdOfVal , oGeneral.getDeciPre()).trim(),40)  ;
                                    pcOfDes = pcOfDes + MdShared.RPAD("",40)                      ;
                               break;
                           case 7:pcOfDes = pcOfDes + MdShared.RPAD("Promocion en cantidad segun Tabla" ,40)          ;
                               pcOfDes = pcOfDes + MdShared.RPAD("",40)                      ;
                               pcOfDes = pcOfDes + MdShared.RPAD("",40)                      ;
                               break;
                           case 8:pcOfDes = pcOfDes + MdShared.RPAD("Descuento en Importe" ,40)               ;
                                    pcOfDes = pcOfDes + MdShared.RPAD( MdShared.fFormataVer(pdOfVal , oGeneral.getDeciPre()  ).trim()         ,40)   ;
                                    pcOfDes = pcOfDes + MdShared.RPAD("",40)                  ;
                               break;
                           case 9:pcOfDes = pcOfDes + MdShared.RPAD("Condicion x Cantidad" ,40)               ;
                                    pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer( pdOfPor ,0 ).trim()         ,40)               ;
                                    pcOfDes = pcOfDes + MdShared.RPAD("",40)   ;
                               break;
                           case 11:pcOfDes = pcOfDes + MdShared.RPAD("Descuento en 2 Unidad" ,40)             ;
                                      // piOfApl 1 shows a percentage, 2 a price and 3 a discount
                                      // amount.
                                      if ( piOfApl ==1) {
                                          pcOfDes = pcOfDes + "2a.Und." + MdShared.RPAD(MdShared.fFormataVer(pdOfVal , 2).trim() + " % Dto."   ,40)  ;                 
                                      } 
                                      if ( piOfApl ==2) {
                                      pcOfDes = pcOfDes + "2a.Und. a" + MdShared.RPAD( MdShared.fFormataVer(pdOfVal  , oGeneral.getDeciPre() ).trim()   , 40)   ;           }
                                      if ( piOfApl ==3) {
                                       pcOfDes = pcOfDes + "2a.Und." + MdShared.RPAD(MdShared.fFormataVer(pdOfVal , 2).trim() + " Imp.Dto."   ,40)  ;              }
                                       pcOfDes = pcOfDes + MdShared.RPAD("",40)             ;
                               break;
                           case 10:pcOfDes = pcOfDes + MdShared.RPAD("Condicion x Cantidad" ,40)           ;
                                       pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(pdOfPor ,0 ).trim()       ,40)     ;
                                       pcOfDes = pcOfDes + MdShared.RPAD("",40)             ;
                              break;
                           case 12: pcOfDes = pcOfDes + MdShared.RPAD("Condicion x Cantidad" ,40)           ;
                                       pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(pdOfPor ,0  ).trim()       ,40)     ;
                                       pcOfDes = pcOfDes + MdShared.RPAD("",40)             ;
                              break;
                           default : pcOfDes = pcOfDes + MdShared.RPAD("",40)  ;
                                     pcOfDes = pcOfDes + MdShared.RPAD("",40)  ;
                                     pcOfDes = pcOfDes + MdShared.RPAD("",40)  ;
                        } 

                    }

                    // Sin oferta si el articulo no admite ofertas
                    if ( !oArticulo.getSiOfe().trim().equals("1") ) {
                        pcOfCla = "";
                    }



                    // A blank key resets type, value and application to 0.
                    if (pcOfCla.trim().equals("")) {
                        piOfTip  = 0;
                        pdOfVal = 0;
                        piOfApl = 0;
                    } 
                }

        } catch (Exception e) {
            // Any exception, including one from a short date or getPlus() string, ends the search,
            // resets plYabtnTrz and shows the message.
            plYabtnTrz=false;
            AvisoYN("ERROR (LeeCondionesOFE)", e.getMessage() , this.getActivity() );
        }
    }
    
	
	private void AceraOfertas() {
		// Aceramos Datos Ofertas
		this.piOfTip = 0;
		this.piOfApl = 0;
		this.pcOfCla = "";
		this.pdOfPor = 0;
		this.pdOfVal = 0;
		this.pdOfDesRES = 0;
		this.pdOfPreRES = 0;
		this.pcOfTipRES = "";
		this.pcOfeMensa = "";
		this.pcOfDes = "";
		
	}
	
	
	private void pLeeCanPreOfe10(float fnOferta, float pnCanti) {
		
		String lcSql="";
		int lnOfeAplicada=0;
		float lnPrecio = 0f;
		
				
		// A negative quantity is priced the same as its positive value.
		if (pnCanti < 0)
		{
					pnCanti = 0 - pnCanti;
		}
				 // A zero quantity leaves piApl10 and pdPre10 as they were.
				 if (pnCanti == 0f)
					 return;
		
			 // Cargamos la oferta  
			 lcSql = "SELECT * FROM OfertasTab WHERE OfertasTab.fiOfeBNum = "+String.format(Locale.getDefault(),"%03d", (int)fnOferta);
			   

		Cursor cursor = db.rawQuery(lcSql,null);				
				
		if (cursor.moveToFirst()) {
		do {
				
				// Every row overwrites the result, so with several rows the last one wins.
				lnOfeAplicada = cursor.getInt(1);
							
					// Precio del primer tramo que cubre la cantidad; si ninguno la cubre se mantiene el anterior
					if (pnCanti <= cursor.getFloat(2) || cursor.getFloat(2) == 0 ) { 
							    
								  lnPrecio = cursor.getFloat(12); 
					
					} else   if (pnCanti <= cursor.getFloat(3) || cursor.getFloat(3) == 0 ) { 
									
								  lnPrecio = cursor.getFloat(13); 
									
					} else   if (pnCanti <= cursor.getFloat(4) || cursor.getFloat(4) == 0 ) { 
											      
								  lnPrecio = cursor.getFloat(14); 
									
					} else   if (pnCanti <= cursor.getFloat(5) || cursor.getFloat(5) == 0 ) { 
											      
								  lnPrecio = cursor.getFloat(15); 
									
					} else   if (pnCanti <= cursor.getFloat(6) || cursor.getFloat(6) == 0 ) { 
												 
								  lnPrecio = cursor.getFloat(16); 
									
					} else   if (pnCanti <= cursor.getFloat(7) || cursor.getFloat(7) == 0 ) { 
												 
								  lnPrecio = cursor.getFloat(17); 
									
					} else   if (pnCanti <= cursor.getFloat(8) || cursor.getFloat(8) == 0 ) { 
												 
								  lnPrecio = cursor.getFloat(18); 
									
					} else   if (pnCanti <= cursor.getFloat(9) || cursor.getFloat(9) == 0 ) { 
												 
								  lnPrecio = cursor.getFloat(19); 
									
					} else   if (pnCanti <= cursor.getFloat(10) || cursor.getFloat(10) == 0 ) { 
												 
								  lnPrecio = cursor.getFloat(20); 
					
					} else   if (pnCanti <= cursor.getFloat(11) || cursor.getFloat(11) == 0 ) { 
												 
								  lnPrecio = cursor.getFloat(21);
					}
				
		}while(cursor.moveToNext());
		}
	
				
		cursor.close();
		this.piApl10 = lnOfeAplicada;
		this.pdPre10 = lnPrecio;
		
	}

	
	private void fxPrE(boolean pParcial) {

		// Only runs when the 22nd character of getCliSW() is "1"; the string must be at least 22
		// characters long or substring throws.
		if ( oCliente.getCliSW().substring(21,22).trim().equals("1"))
		{
			// When pParcial is false, the fields already loaded are reused.
			if ( pParcial == true )
			{
				AceraPrE() ;
				LeeCondicionesPRE() ;
			}
			// With no condition key, pcPreMensa keeps its previous text.
			if ( pcPreCla.trim().equals("") )
				return ;
			// Types not listed here leave pcPreMensa unchanged.
			switch (piPreTip)
			{
			case 4:	 //Descuento directo
				pcPreMensa = "DTO. " + MdShared.fFormataVer( this.pdPreVal, 2).trim() + "%";
				break;

			case 7:	 // Promo A + B
				// If either quantity is zero, the generic label is shown instead.
				if (  this.pdPreVal != 0f && this.pdPrePor != 0 )
				{
					pcPreMensa = "PROM. " + MdShared.fFormataVer( this.pdPreVal, oGeneral.getDeciCan()).trim() + " + " +MdShared.fFormataVer(this.pdPrePor, oGeneral.getDeciCan());
				}
				else
				{
					pcPreMensa = "PROM. A + B" ;
				}
				break;

			case 8:	  //Importe Dto.
				pcPreMensa = "IMP.DTO. " +MdShared.fFormataVer( this.pdPreVal, oGeneral.getDeciPre()).trim() ;
				break;

			case 9:
				pcPreMensa = "DTO.TABLA " + MdShared.fFormataVer( this.pdPreVal, 0) ;
				break;

			case 10:
				pcPreMensa = "DTO.TABLA " + MdShared.fFormataVer( this.pdPreVal, 0) ;
				break;

			case 2:	  //AxB
				pcPreMensa = "AxB  "+ MdShared.fFormataVer( this.pdPreVal, oGeneral.getDeciCan() ).trim()+" + "+MdShared.fFormataVer( this.pdPrePor, oGeneral.getDeciCan()).trim();
				break;

			case 3:	 //Obsequio
				pcPreMensa = "OBSQ."+MdShared.fFormataVer( this.pdPreVal, oGeneral.getDeciCan()) .trim()+" + " +MdShared.fFormataVer( this.pdPrePor, oGeneral.getDeciCan()).trim();
				break;
			}
	
		}else  // Limpiamos todo
		{
			AceraPrE();
		}
	}
	



    /**
     * Finds the one special promotion that applies to the current article, presentation, client
     * and order. On success it fills piPreTip, pdPreVal, pdPrePor, pcPreCla, pcPreDes and, for
     * type 7, pcKeyTab. It leaves them untouched when nothing applies. It needs db, the managers
     * and the order, client, article and general beans set beforehand.
     */
    private void LeeCondicionesPRE() {

        String cCliente = oPedidosCab.getCliente();
        int nDE = oPedidosCab.getDE();
        int iZona = oCliente.getZona();
        int iCanal = oPedidosCab.getCanal();
        int iEstab = oPedidosCab.getEstab();
        int iRuta = oPedidosCab.getRutRepa();
        int iRuMov = oPedidosCab.getRutMov();
        int iAgenc = oPedidosCab.getAgencia();
        int iVende = oPedidosCab.getVen();
        // Padded to 3 characters to match fcPromTipologia, where three spaces means any tipology.
        String cTipol = MdShared.LPAD(oPedidosCab.getFacTipologia(),3);
        int iFide = oPedidosCab.getFide();
        int iDivis = oArticulo.getDiv();
        int iFami = oArticulo.getfam();
        int iSubFa = oArticulo.getSubf();
        int iGrupo = oArticulo.getGru();
        int iMarca = oArticulo.getMar();
        int iFabri = oArticulo.getFab();
        int iSecci = oArticulo.getSecc();
        String cFecha = oPedidosCab.getFecha();
        // Turns dd/mm/yyyy into yyyymmdd so the text comparison against the promotion start and
        // end dates orders correctly. A date shorter than 10 characters throws, and the catch
        // below handles it.
        cFecha = cFecha.substring(6,10)+cFecha.substring(3,5)+cFecha.substring(0,2);
        String cSql = "";
        Cursor cursor;

        try {
            String lcFiltro1 = "(PromExt.fcPromFecha = '0' OR (PromExt.fcPromFecha = '1' AND PromExt.ffPromFechaIni <= ?" +
                    "                        AND PromExt.ffPromFechaFin >= ?)) AND ";

            // A blank 15-character article matches any article. Presentation 1000 matches the
            // article in any presentation; otherwise the presentation must equal piPress.
            String lcFiltro2 = " (PromExt.fcPromArticulo = '               ' OR " +
                    "(PromExt.fcPromArticulo = ? AND PromExt.fiPromPrese = 1000 ) OR " +
                    "(PromExt.fcPromArticulo  = ? AND PromExt.fiPromPrese = " + String.format(Locale.getDefault(),"%03d",piPress) + " ) )  AND ";

            // In each of these filters, 0 means "any value". The %3d padding only adds leading
            // spaces inside a numeric literal, so " 5" still compares as 5.
            String lcFiltro3 = "( PromExt.fiPromDiv = 0 OR PromExt.fiPromDiv = " + String.format(Locale.getDefault(),"%3d",iDivis) + ") AND ";
            String lcFiltro5 = "( PromExt.fiPromFam = 0 OR ( PromExt.fiPromFam = " + String.format(Locale.getDefault(),"%4d",iFami) + " AND PromExt.fiPromSubfa = 0 ) OR ( PromExt.fiPromFam = " + String.format(Locale.getDefault(),"%4d",iFami) + " AND PromExt.fiPromSubfa = " + String.format(Locale.getDefault(),"%3d",iSubFa) + ") ) AND ";
            String lcFiltro6 = "( PromExt.fiPromGru = 0 OR PromExt.fiPromGru = " + String.format(Locale.getDefault(),"%3d",iGrupo) + ")  AND ";
            String lcFiltro10 = "( PromExt.fiPromMarca = 0 OR PromExt.fiPromMarca = " + String.format(Locale.getDefault(),"%3d", iMarca) + ") AND ";
            // A blank client matches every client. Delivery address 1000 covers all addresses of
            // the client; otherwise it must equal nDE.
            String lcFiltro11 = "( PromExt.fcPromCliente = '          ' OR ( PromExt.fcPromCliente = ? AND PromExt.fiPromDirEnvio = 1000 ) OR ( PromExt.fcPromCliente = ? AND  PromExt.fiPromDirEnvio = " + String.format(Locale.getDefault(),"%04d",nDE) + " ) )  AND ";
            String lcFiltro14 = "( PromExt.fiPromZona = 0 OR PromExt.fiPromZona = " + String.format(Locale.getDefault(),"%3d",iZona) + ") AND ";
            String lcFiltro15 = "( PromExt.fiPromCanal = 0 OR PromExt.fiPromCanal = " + String.format(Locale.getDefault(),"%3d", iCanal) + ") AND ";
            String lcFiltro16 = "( PromExt.fiPromEstab = 0 OR PromExt.fiPromEstab = " + String.format(Locale.getDefault(),"%3d",iEstab) + ") AND ";
            String lcFiltro17 = "( PromExt.fiPromRutRep = 0 OR PromExt.fiPromRutRep = " + String.format(Locale.getDefault(),"%3d",iRuta) + ") AND ";
            String lcFiltro18 = "( PromExt.fiPromAge = 0 OR PromExt.fiPromAge = " + String.format(Locale.getDefault(),"%3d", oGeneral.getAge()) + ") AND ";
            String lcFiltro19 = "( PromExt.fiPromRutMov = 0 OR PromExt.fiPromRutMov = " + String.format(Locale.getDefault(),"%3d", iRuMov) + ") AND ";
            String lcFiltro20 = "( PromExt.fiPromAgencia = 0 OR PromExt.fiPromAgencia = " + String.format(Locale.getDefault(),"%3d",iAgenc) + ") AND ";
            String lcFiltro21 = "( PromExt.fcPromTipologia = '   ' OR PromExt.fcPromTipologia = ?) AND ";
            String lcFiltro23 = "( PromExt.fiPromFide = 0 OR PromExt.fiPromFide = " + String.format(Locale.getDefault(),"%3d", iFide) + ") AND ";
            String lcFiltro24 = "( PromExt.fiPromVendedor = 0 OR PromExt.fiPromVendedor = " + String.format(Locale.getDefault(),"%3d",iVende) + ") AND ";
            String lcFiltro25 = "( PromExt.fiPromSecc = 0 OR PromExt.fiPromSecc = " + String.format(Locale.getDefault(),"%03d", iSecci) + ") AND ";
            String lcFiltro26 = "( PromExt.fiPromFab = 0 OR PromExt.fiPromFab = " + String.format(Locale.getDefault(),"%03d", iFabri) + ") AND ";
            // Only promotions with order 0 are considered here.
            String lcOrden = "( PromExt.fiPromOrden = 0)";

            cSql = "SELECT * FROM PromExt WHERE " + lcFiltro1 + lcFiltro2 + lcFiltro3 + lcFiltro5 + lcFiltro6 + lcFiltro10 + lcFiltro11 + lcFiltro14 + lcFiltro15 +
                    lcFiltro16 + lcFiltro17 + lcFiltro18 + lcFiltro19 + lcFiltro20 + lcFiltro21 + lcFiltro23 + lcFiltro24 + lcFiltro25 + lcFiltro26 + lcOrden;

            // The bound values must follow the order of the ? marks in the WHERE text: two dates
            // (lcFiltro1), two article codes (lcFiltro2), two client codes (lcFiltro11), then the
            // tipology (lcFiltro21). A new placeholder filter must insert its value at the
            // matching position.
            cursor = db.rawQuery(cSql, new String[] {
                    cFecha, cFecha,
                    MdShared.LPAD(pcCodArt, 15), MdShared.LPAD(pcCodArt, 15),
                    cCliente, cCliente,
                    cTipol });

            //A partir de aqui cSql guarda la clave de la promocion elegida
            cSql = "";

            if (cursor.moveToFirst()) {

                String lcClave = "";
                boolean AplicaClase;
                int lnPosicion = 999999;

                do {
                    AplicaClase = true;
                    // Column 35 is a class the article must have and column 36 a class the client
                    // must have. A blank value means no such restriction.
                    String lcValor = cursor.getString(35);
                    String lcEspera = cursor.getString(36);

                    if ( ( !lcValor.trim().equals("")) && (!gestorArt.TieneClase(pcCodArt,piPress,lcValor.trim())) )
                        AplicaClase = false;

                    if ((AplicaClase) && (!lcEspera.trim().equals("")) && (!gestorCli.TieneClase(cCliente,nDE,lcEspera.trim())))
                        AplicaClase = false;

                    if (AplicaClase) {

                        // The exclusion key has the same layout as the chosen key, minus the
                        // trailing zeros. It is prefixed "C" for the client lookup and "A" for the
                        // article lookup.
                        lcClave = MdShared.LPAD(cursor.getString(1), 15);
                        lcClave = lcClave + String.format(Locale.getDefault(),"%04d", cursor.getInt(2));  //// Linea
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(3));  //// Division
                        lcClave = lcClave + String.format(Locale.getDefault(),"%04d", cursor.getInt(4));  //// Familia
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(5));  //// SubFamilia
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(6));  //// Grupo
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(7));  //// Marca
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(8));  //// Fabrica
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(9));  //// Proveedor
                        lcClave = lcClave + MdShared.LPAD(cursor.getString(10), 10); //// Articulo
                        lcClave = lcClave + String.format(Locale.getDefault(),"%04d", cursor.getInt(11)); //// Escala
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(12)); //// Zona
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(14)); //// Ruta
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(13)); //// Age
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(30)); //// Age Mov
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(31)); //// Agencia
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(27)); //// Establ
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(28)); //// Canal
                        lcClave = lcClave + MdShared.LPAD(cursor.getString(32), 3); //// Clase
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(33)); //// Fide
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(34)); //// Vend
                        lcClave = lcClave + MdShared.RPAD(lcValor.trim(), 5); //// Clase
                        lcClave = lcClave + MdShared.RPAD(lcEspera.trim(), 5); //// Clase_Cliente

                        //Promocion excluida para el cliente
                        if (ExecuteScalar("SELECT * FROM PromocionesExc WHERE PromocionesExc.fcPromExcClave = " + DatabaseUtils.sqlEscapeString("C" + lcClave) + " AND PromocionesExc.fcPromExcCodigo = " + DatabaseUtils.sqlEscapeString(MdShared.LPAD(cCliente, 15)) + " AND PromocionesExc.fiPromExcDirEnvio = " + String.format(Locale.getDefault(),"%3d",nDE)) == 0) {

                            //Promocion excluida para el articulo
                            if (ExecuteScalar("SELECT fcPromExcClave FROM PromocionesExc WHERE PromocionesExc.fcPromExcClave = " + DatabaseUtils.sqlEscapeString("A" + lcClave) + " AND PromocionesExc.fcPromExcCodigo = " + DatabaseUtils.sqlEscapeString(MdShared.LPAD(pcCodArt, 15)) + " AND PromocionesExc.fiPromExcDirEnvio = " + String.format(Locale.getDefault(),"%03d", piPress)) == 0) {
                                // The lowest column 23 wins. Because the test is strict, the first
                                // row read keeps a tie. A row whose column 23 is 999999 or more is
                                // never chosen.
                                if (cursor.getInt(23) < lnPosicion) {
                                    lnPosicion = cursor.getInt(23);
                                    // The chosen key is fixed-width and later sliced by offset:
                                    // 0-15 code, 15-19 line, 19-22 division, 22-26 family, 26-29
                                    // subfamily, 29-32 group, 32-35 brand, 35-38 maker, 38-41
                                    // supplier, 41-51 article, 51-55 scale, 55-58 zone, 58-61
                                    // route, 61-64 age, 64-67 age mov, 67-70 agency, 70-73
                                    // establishment, 73-76 channel, 76-79 class, 79-82 fide, 82-85
                                    // seller, 85-90 article class, 90-95 client class, 95-101
                                    // zeros. A number wider than its format, such as 12345 under
                                    // %04d, would shift every later offset.
                                    cSql = MdShared.LPAD(cursor.getString(1), 15); //Codigo de la promocion
                                    cSql = cSql + String.format(Locale.getDefault(),"%04d", cursor.getInt(2)); //Lineas
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(3)); //Division
                                    cSql = cSql + String.format(Locale.getDefault(),"%04d", cursor.getInt(4)); //Familia
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(5)); //SubFamilia
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(6)); //Grupo
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(7)); //Marca
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(8)); //Fabricante
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(9)); //Proveedor
                                    cSql = cSql + MdShared.LPAD(cursor.getString(10), 10); //Codigo del Articulo
                                    cSql = cSql + String.format(Locale.getDefault(),"%04d", cursor.getInt(11)); //Escala
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(12)); //Zona Cliente
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(14)); //Ruta
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(13)); //Age
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(30)); //Age Mov
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(31)); //Agencia
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(27)); //Establecimiento
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(28)); //Canal
                                    cSql = cSql + MdShared.LPAD(cursor.getString(32), 3); //Clase
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(33)); //Fide
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(34)); //Vend
                                    cSql = cSql + MdShared.RPAD(lcValor.trim(), 5); //Clase_Articulo
                                    cSql = cSql + MdShared.RPAD(lcEspera.trim(), 5); //Clase_Cliente
                                    // These six zeros are removed again by the length()-6 in the
                                    // type 7 branch, so that key is the first 95 characters.
                                    cSql = cSql + String.format(Locale.getDefault(),"%06d", 0); //Indice para para no crear mas condiciones
                                    String lcTipPrio = cursor.getString(24);
                                    cursor.getInt(18);
                                    pcPreApliFra = lcTipPrio;
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();

            // piFactura 1 drops a promotion whose column 24 is "0", and piFactura 2 drops one
            // marked "1". Zero keeps any promotion.
            if (!cSql.trim().equals("")) {
                if (piFactura != 0) {
                    if (piFactura == 1) {
                        if (pcPreApliFra.trim().equals("0")) {  cSql = "";  }
                    }
                    if (piFactura == 2) {
                        if (pcPreApliFra.trim().equals("1")) {  cSql = "";  }
                    }
                }
            }

            //AQUI LLEGO CON VALOR EN cSql SI HAY CONDICION ESPECIAL APLICABLE PARA EL ARTICULO
            if (cSql.trim().equals("")) {  return;    }

            //AQUI LLEGO CON VALOR: Leo las condiciones que aplican de la promocion
            String lcInd = cSql.substring(0,15);

            // A blank code is passed as exactly 15 spaces. A code whose first character is not a
            // space is trimmed, and a code that starts with a space keeps its padding. The same
            // rule applies to the article and the class below.
            if (lcInd.trim().equals("")) {  lcInd = "               ";  }
            else {
                if (!lcInd.substring(0,1).trim().equals("")) { lcInd = lcInd.trim();  }
            }

            String lcArt = cSql.substring(41,51);

            if (lcArt.trim().equals("")) {  lcArt = "          ";   }
            else {
                if (!lcArt.substring(0,1).trim().equals("")) {lcArt = lcArt.trim(); }
            }

            String lcInd2 = MdShared.LPAD(cSql.substring(76,79),3);
            if (lcInd2.trim().equals("")) {  lcInd2 = "   ";    }
            else {
                if (!lcInd2.substring(0,1).trim().equals("")) { lcInd2 = lcInd2.trim(); }
            }

            // These slices are the article class and client class slots (85-95) of the key.
            String cMaxUni = cSql.substring(85,90);
            String cMinUni = cSql.substring(90,95);

            oPromExt = gestorPROMEXT.LeePromExt (
                    lcInd, StringToInteger (cSql.substring(15,19)), StringToInteger (cSql.substring(19,22)),
                    StringToInteger (cSql.substring(22,26)), StringToInteger (cSql.substring(26,29)),
                    StringToInteger (cSql.substring(29,32)), StringToInteger (cSql.substring(32,35)),
                    StringToInteger (cSql.substring(35,38)), StringToInteger (cSql.substring(38,41)),
                    lcArt, StringToInteger (cSql.substring(51,55)),
                    StringToInteger (cSql.substring(55,58)), StringToInteger (cSql.substring(58,61)),
                    StringToInteger (cSql.substring(61,64)), StringToInteger (cSql.substring(64,67)),
                    StringToInteger (cSql.substring(67,70)), StringToInteger (cSql.substring(70,73)),
                    StringToInteger (cSql.substring(73,76)), lcInd2, StringToInteger (cSql.substring(79,82)),
                    StringToInteger (cSql.substring(82,85)), cMaxUni, cMinUni, 0);

            if (oPromExt != null) {
                piPreTip = oPromExt.getTipo();
                pcPreCla = cSql;
                // With the single flag "1", the key gains the padded article code. Otherwise it
                // gains 15 spaces. Either way the key is 116 characters, which the type 7 branch
                // relies on when it cuts at 91.
                if (oPromExt.getUnico().trim().equals("1")) {  pcPreCla = pcPreCla + MdShared.LPAD(pcCodArt, 15);    }
                else {  pcPreCla = pcPreCla + "               "; }

                // The value fields mean different things per type. Types 2 and 3 store two
                // quantities, types 4, 8 and 9 store a single value, and type 7 fills them from
                // the table.
                switch(piPreTip) {
                    case 2: //Promocion a x b
                        pdPreVal = oPromExt.getCan1();
                        pdPrePor = oPromExt.getCan2();
                        break;

                    case 3: //Promocion 3, obsequio de articulo
                        pdPreVal = oPromExt.getCan1();
                        pdPrePor = oPromExt.getCan2();
                        break;

                    case 4: //Promocion 4, descuento en %
                        pdPreVal = oPromExt.getVal();
                        break;

                    case 7: //Promocion 7, cantidad ver tabla de conversion
                        // The table key is the first 95 characters of the promotion key,
                        // space-padded to 120. For example, 95 characters plus 25 spaces gives
                        // 120.
                        String lcKey = cSql.substring(0,cSql.length()-6) + MdShared.Repite(" ", 120-cSql.substring(0,cSql.length()-6).length());

                        if (oGeneral.getPlus().substring(6,7).equals("1")) {
                            lcKey = MdShared.RPAD(cSql.substring(0,15),15)+lcKey.substring(15,lcKey.length());
                        }

                        String lcSqlTab = "SELECT * FROM PrxTabProCan WHERE PrxTabProCan.fcPrxTClave = ?";
                        cursor = db.rawQuery(lcSqlTab, new String[] { lcKey });

                        if (cursor.moveToFirst()) {
                            int lnTramos = 0;
                            do {
                                pcKeyTab = lcKey;
                                if (cursor.getString(22).trim().equals("1")) {
                                    // cSql is cut to 84 characters plus the article code. This
                                    // branch no longer reads it by the offsets above.
                                    cSql = cSql.substring(0,84)+MdShared.LPAD(pcCodArt,15);
                                }

                                if (cursor.getString(22).trim().equals("1")) {
                                    // A table row flagged "1" in column 22 makes the stored key
                                    // article-specific. It keeps the first 91 characters, then
                                    // adds the 15-character article code and the 3-digit
                                    // presentation.
                                    pcPreCla = pcPreCla.substring(0,91)+MdShared.LPAD(pcCodArt,15)+
                                            String.format(Locale.getDefault(),"%03d",piPress);
                                }

                                // Columns 2-11 pair with columns 12-21, and a tier counts only
                                // when both values of the pair are nonzero. lnTramos is declared
                                // outside the loop, so it counts across every matching table row.
                                if ( (cursor.getFloat(2) != 0.0f) && (cursor.getFloat(12) != 0.0f) ) { lnTramos++;   }

                                if ( (cursor.getFloat(3) != 0.0f) && (cursor.getFloat(13) != 0.0f) ) { lnTramos++;   }

                                if ( (cursor.getFloat(4) != 0.0f) && (cursor.getFloat(14) != 0.0f) ) { lnTramos++;   }

                                if ( (cursor.getFloat( 5) != 0.0f) && (cursor.getFloat(15) != 0.0f) ) { lnTramos++;   }

                                if ( (cursor.getFloat(6) != 0.0f) && (cursor.getFloat(16) != 0.0f) ) { lnTramos++;  }

                                if ( (cursor.getFloat(7) != 0.0f) && (cursor.getFloat(17) != 0.0f) ) { lnTramos++; }

                                if ( (cursor.getFloat(8) != 0.0f) && (cursor.getFloat(18) != 0.0f) ) { lnTramos++; }

                                if ( (cursor.getFloat(9) != 0.0f) && (cursor.getFloat(19) != 0.0f) ) { lnTramos++; }

                                if ( (cursor.getFloat(10) != 0.0f) && (cursor.getFloat(20) != 0.0f) ) { lnTramos++; }

                                if ( (cursor.getFloat(11) != 0.0f) && (cursor.getFloat(21) != 0.0f) ) { lnTramos++; }

                                //Si solo hay un tramo me lo guardo para mostrarlo
                                if (lnTramos == 1) {
                                    pdPreVal = cursor.getFloat(2);
                                    pdPrePor = cursor.getFloat(12);
                                }
                                //Si no se ha entrado en ninguno de los tramos
                                if (lnTramos == 0)  {  pcPreCla = "";    }
                            } while (cursor.moveToNext());
                        }

                        cursor.close();
                        break;

                    case 8: //Promocion 8, descuento en importe
                        pdPreVal = oPromExt.getVal();
                        break;

                    case 9: //Promocion 9, condicion por cantidad ver tabla de descuento
                        pdPreVal = oPromExt.getVal();
                        break;
                }

                // Table type 9 becomes type 10 when any OfertasTab row for the table number has
                // "1" in column 22. The table number is the promotion value cast to int, so 12.0
                // becomes "012".
                if (piPreTip == 9) {

                    cSql =  "SELECT * FROM OfertasTab WHERE OfertasTab.fiOfeBNum = "+
                            String.format(Locale.getDefault(),"%03d", (int) oPromExt.getVal());
                    cursor= db.rawQuery(cSql, null);

                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getString(22).trim().equals("1")) {  piPreTip = 10;  }
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }

                // Appended to whatever pcPreDes already holds. Each call adds a 30-character title
                // and a 30-character date range, then three 40-character lines from the switch
                // below.
                pcPreDes = pcPreDes + MdShared.RPAD(oPromExt.getDesc(),30);

                if (oPromExt.getSiFec().trim().equals("1")) {
                    String lcFecha1 = oPromExt.getDeFec();
                    // Promotion dates are stored as yyyymmdd and shown as dd/mm/yyyy. cFecha is
                    // free to reuse here because the query no longer needs it.
                    cFecha  = lcFecha1.substring(6,8)+"/"+lcFecha1.substring(4,6)+"/"+lcFecha1.substring(0,4);
                    String lcFecha2 = oPromExt.getHaFec();
                    lcFecha2 = lcFecha2.substring(6,8)+"/"+lcFecha2.substring(4,6)+"/"+lcFecha2.substring(0,4);

                    pcPreDes = pcPreDes + MdShared.RPAD(cFecha+"-"+lcFecha2,30);
                }
                else {  pcPreDes = pcPreDes + MdShared.RPAD("",30); }

                // Every branch appends exactly three 40-character fields, so readers of pcPreDes
                // can slice it at fixed positions.
                switch(piPreTip) {
                    case 2:
                        pcPreDes = pcPreDes + MdShared.RPAD("Promocion A x B ",40);
                        pcPreDes = pcPreDes + MdShared.RPAD( MdShared.fFormataVer(pdPreVal,oGeneral.getDeciCan()).trim()
                                +" x "+
                                MdShared.fFormataVer(pdPrePor,oGeneral.getDeciCan()).trim(), 40);
                        pcPreDes = pcPreDes + MdShared.RPAD("",40);
                        break;

                    case 3:
                        pcPreDes = pcPreDes + MdShared.RPAD("Obsequio de articulo ("+
                                                                oPromExt.getObs().trim()+"/"+
                                                                String.format(Locale.getDefault(),"%03d",oPromExt.getPres())+")",40);

                        cSql = "SELECT fcArtDes FROM Articulos WHERE Articulos.fcArtCodigo = ?"+
                                " AND Articulos.fiArtPrese = "+String.format(Locale.getDefault(),"%03d",oPromExt.getObsPres());

                        String cDesArt = "";
                        cursor = db.rawQuery(cSql, new String[] { oPromExt.getObs() });

                        if (cursor.moveToFirst()) {
                            // If several articles match, the last row's description is used.
                            do { cDesArt = cursor.getString(0); } while (cursor.moveToNext());
                        }

                        cursor.close();

                        pcPreDes = pcPreDes + MdShared.RPAD( cDesArt,40);
                        pcPreDes = pcPreDes + MdShared.RPAD( MdShared.fFormataVer(pdPreVal,oGeneral.getDeciCan())+
                                " x "+MdShared.fFormataVer(pdPrePor,oGeneral.getDeciCan()),40);
                        break;

                    case 4:
                        pcPreDes = pcPreDes + MdShared.RPAD("Descuento en %",40);
                        // Percentages and table numbers use 2 decimals. Quantities use getDeciCan
                        // and amounts use getDeciPre.
                        pcPreDes = pcPreDes + MdShared.RPAD(MdShared.fFormataVer(pdPreVal,2).trim(),40);
                        pcPreDes = pcPreDes + MdShared.RPAD("",40);
                        break;

                    case 7:
                        pcPreDes = pcPreDes + MdShared.RPAD("Promocion en cantidad segun Tabla",40);
                        if (pdPreVal != 0 && pdPrePor != 0) {
                            pcPreDes = pcPreDes + MdShared.RPAD(MdShared.fFormataVer(pdPreVal,oGeneral.getDeciCan()).trim()+"+"+
                                    MdShared.fFormataVer(pdPrePor,oGeneral.getDeciCan()).trim(),40);
                        } else { pcPreDes = pcPreDes + MdShared.RPAD("PROM. A + B",40); }

                        pcPreDes = pcPreDes + MdShared.RPAD("",40);
                        break;

                    case 8:
                        pcPreDes = pcPreDes + MdShared.RPAD("Descuento en Importe",40);
                        pcPreDes = pcPreDes + MdShared.RPAD(MdShared.fFormataVer(pdPreVal,oGeneral.getDeciPre()).trim(),40);
                        pcPreDes = pcPreDes + MdShared.RPAD("",40);
                        break;

                    case 9:
                        pcPreDes = pcPreDes + MdShared.RPAD("Condicion x Cantidad",40);
                        pcPreDes = pcPreDes + MdShared.RPAD("Tabla a aplicar ("+
                                MdShared.fFormataVer(pdPreVal,2).trim()+")",40);
                        pcPreDes = pcPreDes + MdShared.RPAD("",40);
                        break;

                    case 10:
                        pcPreDes = pcPreDes + MdShared.RPAD("Condicion x Cantidad",40);
                        pcPreDes = pcPreDes + MdShared.RPAD("Tabla a aplicar ("+
                                MdShared.fFormataVer(pdPreVal,2).trim()+")",40);
                        pcPreDes = pcPreDes + MdShared.RPAD("",40);
                        break;
                }
            }

        }catch (Exception e) {
            // Any failure, including a null bean or a short date, ends up here. Fields already
            // assigned before the failure keep their values.
            plYabtnTrz = false;
            AvisoYN("ERROR (LeeCondionesPRE)",e.getMessage(),getActivity());
        }
    }



    /**
     * The description is replaced only on "Y" with non-blank text; blank text keeps the old one. A
     * null argument throws inside the try and ends in a toast.
     */
    @Override
    public void setOnTXTSubmitListener(String pcOper, String pcYaDesc1) {

        try {

            if (pcOper.trim().equals("Y") && !pcYaDesc1.trim().equals("")) {
                this.pcYaDesc1 = pcYaDesc1;
            }

        } catch (Exception e) {
            plYabtnTrz = false;
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Only "Y" changes anything. A blank code turns provision mode off. A non-blank code forces
     * price 0, locks price, discount and promotion, and zeroes the deposit.
     */
    @Override
    public void setOnPRVSubmitListener(String pcOper, String cCalidad, String cCodProvision) {

        try {
            if (pcOper.trim().equals("Y")) {
                pcProvision = cCodProvision;

                if (pcProvision.trim().equals("")) {
                    plSiProvision = false;
                } else {
                    pcProvision = cCodProvision;

                    // This runs while plSiProvision still holds its previous value.
                    AceraPorProvision();

                    plSiProvision = true;


                    etPrec.setText((fFormataVer(0.0f, piDeciPre)));
                    etPrec.setEnabled(false);
                    btnPrecio.setText("(Provision)");

                    etDto.setEnabled(false);
                    btnDto.setEnabled(false);
                    btnProm.setEnabled(false);

                    pdFianza = 0;

                }
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Sits outside the try, so the dialog closes even when setup threw. PREVIDialogo is only
        // assigned in DialogoProvisiones, which must have run first.
        PREVIDialogo.dismiss();
    }

    /**
     * The listener is set before show, and the remaining inputs are passed through public fields.
     */
    private void DialogoProvisiones() {

        PREVIDialogo = new DialogoPrevi();
        PREVIDialogo.mListener = this;               //Con esto se llama al listener de abajo
        // The dialog cannot be cancelled, so the submit callback above is the only thing that
        // closes it.
        PREVIDialogo.setCancelable(false);
        PREVIDialogo.db = db;
        PREVIDialogo.pcCli = oCliente.getCodigo();
        PREVIDialogo.piDE = oCliente.getDE();
        PREVIDialogo.pcArt = oArticulo.getCodigo();
        PREVIDialogo.piPress = oArticulo.getPrese();
        PREVIDialogo.piDeciCan = piDeciCan;
        PREVIDialogo.show(getFragmentManager(), "");

    }


    /**
     * Stock check for a traced lot. It runs only when lcEstado is "0", the document is not
     * "Pedido", the header type is "V" and the quantity is positive. Otherwise lcEstado comes back
     * unchanged. When stock falls short and the line is blocked, it returns "23".
     */
    private String ExistenciasTRZ(String lcEstado, String cArtCodigo, int nArtDecimPeso, String cArtPctCodHijo, float pdCan) {

        if (lcEstado.equals("0") && (!this.pcDocDoc.trim().equals("Pedido")) && (this.oPedidosCab.getTipoDoc().trim().equals("V"))
                && pdCan > 0) {

            float cuantos = ExiArticuloTRZ(cArtCodigo, nArtDecimPeso, cArtPctCodHijo);
            if (plYaGrabada) {
                // Example: 5 left in stock, line already saved with 3, new quantity 7. Then 5 + 3
                // - 7 = 1, so the check passes. Without adding back, it would block.
                cuantos = cuantos + pdCanAntes;             //Hay que sumar las existencias originales antes de grabar la linea
            }

            if ((cuantos - pdCan) < 0) {      //Existencias insuficientes

                // Character 28 of pcUsuVAR sets the policy: "3" always blocks, "2" asks the user,
                // anything else lets the line through. pcUsuVAR must be at least 28 characters
                // long.
                if (pcUsuVAR.substring(27, 28).trim().equals("3")) {
                    gestorONE.Acerado();
                } else if (pcUsuVAR.substring(27, 28).trim().equals("2")) {

                    DialogoAviso("Control Existencias", "Lote " + cArtPctCodHijo + " con Existencias insuficientes", "\u00bfDesea continuar?", true);

                    // plResul is read straight after DialogoAviso, so the answer must already be
                    // stored in it when that call returns.
                    if (plResul) {
                        return lcEstado;
                    }
                    gestorONE.Acerado();
                } else {
                    return lcEstado;
                }
                lcEstado = "23";
            }
        }

        return lcEstado;

    }


    /**
     * Adds the lot's quantity from both stock tables. A missing row counts as 0, so the result is
     * 0 when neither table has the lot.
     */
    private float ExiArticuloTRZ(String cArtCodigo, int nArtDecimPeso, String cArtPctCodHijo) {

        float pnExistencias;
        pnExistencias = 0.0f;

        oAlmacenTRZ = null;
        oAlmacenTRZ = gestorALMATRZ.leeAlmacenTRZ(cArtCodigo,nArtDecimPeso,cArtPctCodHijo);
        if (oAlmacenTRZ != null ){
            pnExistencias = oAlmacenTRZ.getdCan();
            oAlmacenTRZ.getdUnd();
        }

        oAlmaWWTRZ = null;
        oAlmaWWTRZ = gestorALMAWWTRZ.leeAlmaWWTRZ(cArtCodigo,nArtDecimPeso,cArtPctCodHijo);
        if (oAlmaWWTRZ != null ){
            pnExistencias = pnExistencias + oAlmaWWTRZ.getdCan();
            oAlmaWWTRZ.getdUnd();
        }

        return pnExistencias;

    }

    private void AceraPrE() {


        // The current promotion key and type are copied out before being cleared. Reversing these
        // steps would lose them.
        pcPreKey = pcPreCla;
        piPreKTip = piPreTip;
        piPreTip = 0;
        pcPreCla = "";
        pdPrePor = 0.0f;
        pdPreVal = 0.0f;
        pcPreMensa = "";
        pcPreDes = "";
        pcPreApliFra = "";

    }


    /**
     * Handles the on-screen keypad for the field in piFoco: 3 Alm, 4 Bas, 5 Log, 6 Com, 7 Und, 8
     * Can, 9 Lote, 10 Prec, 11 Dto. Any other value ignores the key. "SIG" commits the field and
     * moves on, "RETRO" deletes a character, any other key is appended.
     */
    private void Pulsa(String lcKey) {

        boolean plSiOp;
        plSiOp = false;

        if ((lcKey.trim().equals("RETRO")) || (lcKey.trim().equals("SIG"))) {
            plSiOp = true;
        } else {
            plSiOp = false;
        }

        switch (piFoco) {


            case 7:             //Und

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!etUnd.getText().toString().trim().equals("")) {


                            plModCan = true;
                            plEntryCan = false;
                            plYaLEAVEUnd = true;

                            // The untrimmed text is compared with the stored value. If they match,
                            // the quantity recalculation is skipped.
                            if (etUnd.getText().toString().equals(pcYaUnd))  {
                                plModCan = false;
                            }
                            if (plModCan) {

                                PulsaENTERUnd();

                            }

                            this.piFoco = 7;
                            EnviaFocoNext();

                            if (SiFinLinea()) {
                                ValidaLinea();

                            }

                        }
                    }
                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etUnd.getText().toString().trim().equals(""))) {
                            // Drops the last character of the trimmed text: "12.5" becomes "12.".
                            // Trailing spaces are lost as well.
                            etUnd.setText(etUnd.getText().toString().trim().substring(0, etUnd.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    // While plSwPri is set, the first key replaces the field's content instead of
                    // appending to it. The flag is cleared after one use.
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etUnd.setText("");
                    }
                    etUnd.setText(etUnd.getText() + lcKey);
                }

                break;



            case 8:             //Can

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {

                        if (!(etCan.getText().toString().trim().equals(""))) {

                            // Cleared before PulsaENTERCan, so a true value afterwards can only
                            // come from that call. In that case focus stays on quantity.
                            plEntryCan = false;

                            // A weighted article with trace "1", a filled lot and more than 15
                            // characters is taken as a scanned code, not a typed quantity.
                            if ((plPeso) && (oArticulo.getTrz().trim().equals("1")) &&
                                    (etCan.getText().toString().trim().length() > 15) &&
                                    (!(etLote.getText().toString().trim().equals(""))))
                            {
                                LeidoScan(etCan.getText().toString().trim());
                                plYaLEAVECan = true;
                            } else {

                                PulsaENTERCan();

                                this.piFoco = 8;
                                plYaLEAVECan = true;

                                if (plEntryCan) {
                                    etCan.requestFocus();
                                } else {

                                    EnviaFocoNext();

                                    if (SiFinLinea()) {
                                        ValidaLinea();

                                    }

                                }


                            }
                        }
                    }
                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etCan.getText().toString().trim().equals(""))) {
                            etCan.setText(etCan.getText().toString().trim().substring(0, etCan.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etCan.setText("");
                    }
                    etCan.setText(etCan.getText() + lcKey);
                }

                break;

            case 9:             //Lote

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!(etLote.getText().toString().trim().equals(""))) {

                            this.piFoco = 9;

                            // While quantity entry is still pending, Lote sends focus back to the
                            // quantity field instead of moving on.
                            if (plEntryCan) {
                                etCan.requestFocus();
                            } else {

                                EnviaFocoNext();

                                if (SiFinLinea()) {
                                    ValidaLinea();

                                }
                            }

                        }
                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etLote.getText().toString().trim().equals(""))) {
                            etLote.setText(etLote.getText().toString().trim().substring(0, etLote.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etLote.setText("");
                    }
                    etLote.setText(etLote.getText() + lcKey);
                }

                break;

            case 10:            //Prec

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!(etPrec.getText().toString().trim().equals(""))) {

                            plModPre = true;
                            // plModPre only records whether the price changed. TestPrecio runs
                            // either way.
                            if (etPrec.getText().toString().equals(pcYaPre))  {
                                plModPre = false;
                            }

                            TestPrecio();

                            this.piFoco = 10;

                            EnviaFocoNext();

                            if (SiFinLinea()) {
                                ValidaLinea();

                            }

                        }
                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etPrec.getText().toString().trim().equals(""))) {
                            etPrec.setText(etPrec.getText().toString().trim().substring(0, etPrec.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etPrec.setText("");
                    }
                    etPrec.setText(etPrec.getText() + lcKey);
                }

                break;

            case 11:            //Dto
                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        // Focus leaves the discount field before TestDto. Unlike the other fields,
                        // SIG here also runs on blank text.
                        etAlm.requestFocus();               //salgo del dto
                        TestDto();
                        this.piFoco = 11;

                        EnviaFocoNext();

                        if (SiFinLinea()) {
                            ValidaLinea();
                        }

                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etDto.getText().toString().trim().equals(""))) {
                            etDto.setText(etDto.getText().toString().trim().substring(0, etDto.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etDto.setText("");
                    }
                    etDto.setText(etDto.getText() + lcKey);
                }

                break;

            case 3:         //Alm

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!(etAlm.getText().toString().trim().equals(""))) {
                            plModCan = true;
                            if (etAlm.getText().toString().equals(pcYaAlm))  {
                                plModCan = false;
                            }

                            // Any change to a packing field recomputes the quantity and then the
                            // line amount, in that order.
                            if (plModCan) {
                                fxCan(true);
                                fxImpLin();
                            }

                            this.piFoco = 3;
                            plYaLEAVEAlm = true;


                            EnviaFocoNext();

                            if (SiFinLinea()) {
                                ValidaLinea();

                            }

                        }
                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etAlm.getText().toString().trim().equals(""))) {
                            etAlm.setText(etAlm.getText().toString().trim().substring(0, etAlm.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etAlm.setText("");
                    }
                    etAlm.setText(etAlm.getText() + lcKey);
                }

                break;

            case 4:         //Bas

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!(etBas.getText().toString().trim().equals(""))) {
                            plModCan = true;
                            if (etBas.getText().toString().equals(pcYaBas))  {
                                plModCan = false;
                            }
                            if (plModCan) {
                                fxCan(true);
                                fxImpLin();
                            }
                            this.piFoco = 4;
                            plYaLEAVEBas = true;


                            EnviaFocoNext();

                            if (SiFinLinea()) {
                                ValidaLinea();

                            }

                        }
                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etBas.getText().toString().trim().equals(""))) {
                            etBas.setText(etBas.getText().toString().trim().substring(0, etBas.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etBas.setText("");
                    }
                    etBas.setText(etBas.getText() + lcKey);
                }

                break;

            case 5:         //Log

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!(etLog.getText().toString().trim().equals(""))) {
                            plModCan = true;
                            if (etLog.getText().toString().equals(pcYaLog))  {
                                plModCan = false;
                            }
                            if (plModCan) {
                                fxCan(true);
                                fxImpLin();
                            }
                            this.piFoco = 5;
                            plYaLEAVELog = true;


                            EnviaFocoNext();

                            if (SiFinLinea()) {
                                ValidaLinea();

                            }

                        }
                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etLog.getText().toString().trim().equals(""))) {
                            etLog.setText(etLog.getText().toString().trim().substring(0, etLog.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etLog.setText("");
                    }
                    etLog.setText(etLog.getText() + lcKey);
                }

                break;

            case 6:         //Com

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!(etCom.getText().toString().trim().equals(""))) {
                            plModCan = true;
                            if (etCom.getText().toString().equals(pcYaCom))  {
                                plModCan = false;
                            }
                            if (plModCan) {
                                fxCan(true);
                                fxImpLin();
                            }
                            this.piFoco = 6;
                            plYaLEAVECom = true;


                            EnviaFocoNext();

                            if (SiFinLinea()) {
                                ValidaLinea();

                            }

                        }
                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etCom.getText().toString().trim().equals(""))) {
                            etCom.setText(etCom.getText().toString().trim().substring(0, etCom.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etCom.setText("");
                    }
                    etCom.setText(etCom.getText() + lcKey);
                }

                break;


        }

    }

    /**
     * Each call toggles the reason spinner. If character 33 of pcUsuVAR is "1", price editing is
     * opened while the spinner shows and locked when it hides.
     */
    private void MuestraCadu() {
        if (spmotivo.getVisibility() == View.GONE) {
            spmotivo.setVisibility(View.VISIBLE);

            if (pcUsuVAR.substring(32, 33).trim().equals("1")) {
                etPrec.setFocusableInTouchMode(true);
                etPrec.setFocusable(true);
                etPrec.setEnabled(true);
            }

            // The default reason comes from character 3 of Varios, which must be at least 3
            // characters long. A letter not listed keeps the current selection, and a null Varios
            // selects "Recuperable".
            if(oGeneral.getVarios() != null) {
                if (oGeneral.getVarios().substring(2, 3).trim().equals("R")) {
                    spmotivo.setSelection(MotivoAdapter.getPosition("Recuperable"));
                }
                if (oGeneral.getVarios().substring(2, 3).trim().equals("C")) {
                    spmotivo.setSelection(MotivoAdapter.getPosition("Caducado"));
                }
                if (oGeneral.getVarios().substring(2, 3).trim().equals("D")) {
                    spmotivo.setSelection(MotivoAdapter.getPosition("Deteriorado"));
                }
                if (oGeneral.getVarios().substring(2, 3).trim().equals("O")) {
                    spmotivo.setSelection(MotivoAdapter.getPosition("Otros Motivos"));
                }
                if (oGeneral.getVarios().substring(2, 3).trim().equals("S")) {
                    spmotivo.setSelection(MotivoAdapter.getPosition("Seleccionar"));
                }
            } else {
                spmotivo.setSelection(MotivoAdapter.getPosition("Recuperable"));
            }
        } else {

            spmotivo.setVisibility(View.GONE);

            if (pcUsuVAR.substring(32, 33).trim().equals("1")) {
                etPrec.setFocusableInTouchMode(false);
                etPrec.setFocusable(false);
                etPrec.setEnabled(false);
            }


        }
    }

    /**
     * Flips the sign of the focused field: "3" becomes "-3" and "-3" becomes "3". Lote and Prec
     * are ignored.
     */
    private void PulsaMenos() {


        // A focused Und field takes precedence over the stored piFoco.
        if (this.etUnd.isFocused()) {
            this.piFoco = 7;
        }

        switch (piFoco) {

            case 11:
                if (MdShared.isNumerico(etDto.getText().toString().trim(), piDeciDto)) {
                    float pnCanAux = 0;
                    pnCanAux = StringTofloat(etDto.getText().toString().trim());

                    pnCanAux = 0 - pnCanAux;

                    etDto.setText(fFormataVer(pnCanAux, piDeciDto));
                }

                break;


            case 7:
                // The quantity fields also toggle the reason spinner, so a second press hides it
                // again.
                MuestraCadu();

                // Weighted articles keep Und as a whole number. Otherwise Und uses the quantity
                // decimals.
                if (plPeso) {
                    if (MdShared.isNumerico(etUnd.getText().toString().trim(), 0)) {

                        int pnCanAux = 0;
                        pnCanAux = Integer.parseInt(etUnd.getText().toString().trim());

                        pnCanAux = 0 - pnCanAux;

                        etUnd.setText(fFormataVer(pnCanAux, 0));

                    }

                } else {
                    if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan)) {

                        float pnCanAux = 0;
                        pnCanAux = StringTofloat(etUnd.getText().toString().trim());

                        pnCanAux = 0 - pnCanAux;

                        etUnd.setText(fFormataVer(pnCanAux, piDeciCan));
                    }
                }

                break;

            case 8:
                MuestraCadu();

                if (MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) {
                    float pnCanAux = 0;
                    pnCanAux = StringTofloat(etCan.getText().toString().trim());

                    pnCanAux = 0 - pnCanAux;

                    etCan.setText(fFormataVer(pnCanAux, piDeciCan));
                }

                break;

            case 3:
                MuestraCadu();

                if (MdShared.isNumerico(etAlm.getText().toString().trim(), 0)) {

                    int pnCanAux = 0;
                    pnCanAux = Integer.parseInt(etAlm.getText().toString().trim());

                    pnCanAux = 0 - pnCanAux;

                    etAlm.setText(fFormataVer(pnCanAux, 0));

                }

                break;

            case 4:
                MuestraCadu();

                if (MdShared.isNumerico(etBas.getText().toString().trim(), 0)) {

                    int pnCanAux = 0;
                    pnCanAux = Integer.parseInt(etBas.getText().toString().trim());

                    pnCanAux = 0 - pnCanAux;

                    etBas.setText(fFormataVer(pnCanAux, 0));

                }

                break;

            case 5:
                MuestraCadu();

                if (MdShared.isNumerico(etLog.getText().toString().trim(), 0)) {

                    int pnCanAux = 0;
                    pnCanAux = Integer.parseInt(etLog.getText().toString().trim());

                    pnCanAux = 0 - pnCanAux;

                    etLog.setText(fFormataVer(pnCanAux, 0));

                }

                break;

            case 6:
                MuestraCadu();

                if (MdShared.isNumerico(etCom.getText().toString().trim(), 0)) {

                    int pnCanAux = 0;
                    pnCanAux = Integer.parseInt(etCom.getText().toString().trim());

                    pnCanAux = 0 - pnCanAux;

                    etCom.setText(fFormataVer(pnCanAux, 0));

                }

                break;


        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Any other orientation value keeps the previous plTumbado.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            plTumbado = true;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            plTumbado = false;

        }

        ParametrosTumbado();

    }

    /**
     * Only a small device in landscape hides the system keyboard and shows the built-in keypad.
     * Every other case does the reverse.
     */
    private void ParametrosTumbado() {

        if (plTumbado == true && plDispoGrande == false) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            lyTeclado.setVisibility(View.VISIBLE);

        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            lyTeclado.setVisibility(View.GONE);

        }

    }

    /**
     * Returns false if the database cannot be opened, leaving db as it was, and clears plYabtnTrz.
     */
    private boolean AbrirBD() {

        try {
            myBDAdapter = new GestorBD(getActivity());
            db = myBDAdapter.getWritableDatabase();
        } catch (Exception ex) {
            plYabtnTrz = false;
            return false;
        }

        return true;

    }

    /**
     * show() only schedules the fragment transaction, so the field set after it is still in place
     * when the dialog builds its views.
     */
    private void DialogoTexto() {

        DialogoTexto openDialog = new DialogoTexto();
        openDialog.mListener = this;               //Con esto se llama al listener de abajo
        openDialog.setCancelable(false);

        openDialog.show(getFragmentManager(), "");

        // Null becomes "" so the dialog never gets a null description.
        if (pcYaDesc1 == null) {
            pcYaDesc1 = "";
        }
        openDialog.pcYaDesc1 = pcYaDesc1;

    }




    /**
     * Hides every editing control, leaving only what the caller shows afterwards.
     */
    private void OcultaCampos(){
        lyTRZ.setVisibility(View.GONE);
        lyRenta.setVisibility(View.GONE);
        lblExi.setVisibility(View.GONE);
        etDto.setVisibility(View.GONE);
        etLote.setVisibility(View.GONE);
        btnDto.setVisibility(TextView.GONE);
        btnPrE.setVisibility(TextView.GONE);
        btnOfe.setVisibility(TextView.GONE);
        btnCoe.setVisibility(TextView.GONE);
        btnProm.setVisibility(TextView.GONE);
        btnMenos.setVisibility(TextView.GONE);
        btnEstad.setVisibility(TextView.GONE);
        btnTexto.setVisibility(TextView.GONE);
        btnTRZ.setVisibility(TextView.GONE);
        chkCoe.setVisibility(TextView.GONE);
        chkOfe.setVisibility(TextView.GONE);
        chkPre.setVisibility(TextView.GONE);
        seekbar.setVisibility(TextView.GONE);
        spInci.setVisibility(TextView.GONE);
        spmotivo.setVisibility(TextView.GONE);

    }


    /**
     * Returns a message naming a lot of the same article and presentation that still has stock and
     * whose registration date is earlier than the given lot's. It returns an empty string when
     * there is none, when the quantity is not positive, or on any error. When several earlier lots
     * qualify, the last one read is reported.
     */
    private String ComprobarLoteAnterior(String pcTRZCodigo, int piTRZpres, String pcTRZLote,float pdTRZCan) {
        // Comprobar que no existe un lote anterior
        //////////////////////////////////////////////////////
        String lcMsjInfo="";
        try {
            String lcFechaLin = "";
            Date ldFechaL;
            Date ldFechaT;
            SimpleDateFormat ldate = new SimpleDateFormat("dd/MM/yyyy");
            String SQ1 = "SELECT fcTRZFecAlta "
                    + " FROM ALMACENTRZ WHERE fcTRZCodigo = ?"
                    + " AND  fiTrzPres = " + piTRZpres
                    + "  AND fcTRZLote = ?";
            // The lot is compared in its padded 20-character form. If the lot is not found or has
            // no date, the work date is used instead.
            Cursor cArTiTecla1 = db.rawQuery(SQ1, new String[]{String.valueOf(pcTRZCodigo), MdShared.LPAD(pcTRZLote, 20)});
            if (cArTiTecla1.moveToFirst()) {
                lcFechaLin = cArTiTecla1.getString(0);
                if (lcFechaLin == null || lcFechaLin.trim().equals("")) {
                    if (oGeneral != null)
                        lcFechaLin = oGeneral.getFecWork();
                }
            }
            else {
                if (oGeneral != null)
                    lcFechaLin = oGeneral.getFecWork();
            }
            cArTiTecla1.close();
            // Parsing with a ParsePosition returns null rather than throwing when the text is not
            // dd/MM/yyyy.
            ldFechaL = ldate.parse(lcFechaLin, new ParsePosition(0));
            // Consultar diferente lote
            SQ1 = "SELECT * "
                    + " FROM ALMACENTRZ WHERE fcTRZCodigo = ?"
                    + " AND  fiTrzPres = " + piTRZpres;
            cArTiTecla1 = db.rawQuery(SQ1, new String[]{String.valueOf(pcTRZCodigo)});
            if (cArTiTecla1.moveToFirst()) {
                do {
                    // Because of SELECT *, columns 13 (date) and 3 (lot) depend on the column
                    // order of ALMACENTRZ.
                    if (cArTiTecla1.getString(13)!=null && !cArTiTecla1.getString(13).equals("")) {
                        ldFechaT = ldate.parse(cArTiTecla1.getString(13), new ParsePosition(0));
                        if (pdTRZCan > 0){
                            float pdStkAux = ExiArticuloTRZ(pcTRZCodigo,piTRZpres,cArTiTecla1.getString(3));
                            // Only lots strictly before the reference date count, so a lot with
                            // the same date is not reported.
                            if (pdStkAux > 0 && ldFechaT.before(ldFechaL)){
                                lcMsjInfo="Lote anterior "+cArTiTecla1.getString(3).trim()+" Cantidad "+pdStkAux;
                            }

                        }

                    }
                } while (cArTiTecla1.moveToNext());
            }

            cArTiTecla1.close();
            return lcMsjInfo;

        } catch (Exception e) {
            Toast.makeText(getActivity(), "ComprobarLoteAnterior() " + e.getMessage(), Toast.LENGTH_LONG).show();
            return "";
        }
    }

    private void CalculaRenta() {
    // Calcula el % de Renta y lo pone en etiqueta
    try {
        float pcMotNego;

        float pnLetraBase =0;
        float pnImportv =0;
        float pnLetra=0;
        // tomo las lineas mediante un cursos
        String SQ1Renta = "SELECT B.fcArticulo, B.fiPress, B.fdPrecio, B.fdCan,B.fdDto, B.fcPrE, B.fiProm, B.fcCoE,"
                +" B.fcOfe, B.fiSubLinea, B.fcCoECla, B.fcOfeCla,B.fiOfeTip, B.fcPrECla, B.fcClaveLP, B.fcClaveAP,A.fcArtVarios, A.fiArtFab "
                + " FROM (Articulos as A INNER JOIN PedidosLin as B On A.fcArtCodigo = B.fcArticulo AND "
                + " A.fiArtPrese = B.fiPress) "
                +" WHERE B.fcPed = ?"
                +" AND B.fiEje = "+String.format(Locale.getDefault(), "%04d", piShEjercicio )
                +"  AND B.fcSer = ?"
                +" AND B.fiCen = "+String.format(Locale.getDefault(), "%d", piShCentro)
                +"  AND B.fiTer = "+StringToInteger(pcShEmisor)
                +"  AND B.fdNum = "+String.format(Locale.getDefault(), "%f",pdShNumero).replace(",",".")
                +" ORDER BY B.fiLinea ";
        Cursor pCursor = db.rawQuery(SQ1Renta, new String[]{String.valueOf(pcShPedido), String.valueOf(pcShSerie)});
        if (pCursor.moveToFirst()) {
            do {
                // Codigo de articulo
                String pcArtCodigo  = pCursor.getString(0);
                int piArtPres= pCursor.getInt(1);
                float pdPrecio = pCursor.getFloat(2);
                float pdCan    = pCursor.getFloat(3);
                float pdDto1   = pCursor.getFloat(4);
                String pcPrE    = pCursor.getString(5);
                int piProm   = pCursor.getInt(6);
                String pcCoe       = pCursor.getString(7);
                String pcOfe       = pCursor.getString(8);
                int piSubLinea   = pCursor.getInt(9);
                String pcCoeCla    = pCursor.getString(10);
                String pcOfeCla   = pCursor.getString(11);
                int piOfeTip     = pCursor.getInt(12);
                String pcPrECla    = pCursor.getString(13);
                String pcClaveLP   = pCursor.getString(14);
                String pcClaveAP   = pCursor.getString(15);
                String pcArtVarios   = pCursor.getString(16);
                int piArtFab   = pCursor.getInt(17);



                String pcShLicenciav =pcShLicencia.trim();
                boolean ldiviso = true;



                // Under licence CHC, a line is left out of the margin when its sign goes against
                // the document type (D positive, V negative). It is also left out for promotion,
                // offer, special-price or price-list keys, or when the manufacturer is 999. Other
                // licences only exclude lines flagged as special price, offer, cost or promotions
                // 2 to 4.
                if (pcShLicenciav.equals("CHC")){
                    if ((oPedidosCab.getTipoDoc().trim().equals("D") && pdCan > 0)
                            || (oPedidosCab.getTipoDoc().trim().equals("V") && pdCan < 0))
                        ldiviso = false;
                    if (piSubLinea==0 && piProm>1)
                        ldiviso = false;
                    if (piSubLinea==0 && pcCoe.trim().equals("1") && !pcCoeCla.trim().equals(""))
                        ldiviso = false;
                    if (piSubLinea==0  && pcOfe.trim().equals("1") && !pcOfeCla.trim().equals("") && piOfeTip!=3 && piOfeTip!=7)
                        ldiviso = false;
                    if (piSubLinea>0 && (!pcOfeCla.trim().equals("") || !pcPrECla.trim().equals("") || !pcClaveLP.trim().equals("")))
                        ldiviso = false;
                    if (!pcClaveAP.trim().equals(""))
                        ldiviso = false;
                    if (piArtFab == 999)
                        ldiviso = false;
                }else{
                    if (pcCoe.trim().equals("1") || pcOfe.trim().equals("1")  || pcPrE.trim().equals("1") ||
                            piProm==2 || piProm==3 || piProm==4)
                        ldiviso = false;
                }

               // Character 9 of fcArtVarios equal to "N" excludes the article. A value shorter
               // than 10 characters throws, and the whole calculation then ends in the catch
               // below.
               if (pcArtVarios.substring(9, 10).trim().equals("N"))
                   ldiviso =false;

                if (ldiviso == true) {
                    // Toma el precio de coste segun la configuracion
                    String SQ1Pre = "SELECT fdDATPreU, fdDATPreC, fdDATPreP "
                            + "FROM ARTIDAT WHERE ARTIDAT.fcDATCod = ?"
                            + " AND ARTIDAT.fiDATPres = " + String.format(Locale.getDefault(), "%03d", piArtPres);
                    float pdPreVtaNetoIva = 0;
                    Cursor c1 = db.rawQuery(SQ1Pre, new String[]{String.valueOf(pcArtCodigo)});
                    if (c1.moveToFirst()) {
                        do { // Toma el precio
                            pdPreVtaNetoIva = c1.getFloat(1);

                            // Position 32 of Varios selects the cost column: "1" takes fdDATPreP,
                            // "2" takes fdDATPreU, and anything else keeps fdDATPreC. If several
                            // rows match, the last one wins.
                            if (oGeneral.getVarios().substring(32, 33).trim().equals("1"))
                                pdPreVtaNetoIva = c1.getFloat(2);
                            if (oGeneral.getVarios().substring(32, 33).trim().equals("2"))
                                pdPreVtaNetoIva = c1.getFloat(0);//Ultimo
                        }  while (c1.moveToNext());
                    }
                    c1.close();

                    //Valida no cambiar precio
                    if (pcArtVarios.substring(9, 10).trim().equals("N"))
                        ldiviso =false;

                       // Position 30 of Varios gives the decimals for rounding. Example: price 10
                       // × quantity 3 = 30, and a 10% line discount leaves 27.
                       pnLetra  = MdShared.Redondea(pdPrecio * pdCan,
                            StringToInteger(oGeneral.getVarios().substring(30, 31)));
                    if (pdDto1 != 0) {
                        pnLetra =
                                pnLetra - MdShared.Redondea(pnLetra * pdDto1 / 100,
                                        StringToInteger(oGeneral.getVarios().substring(30, 31)));
                    }

                    // When DtoMenVta is "1", the header DtoQto percentage is added to the line
                    // amount, not subtracted.
                    if (oGeneral.getDtoMenVta().trim().equals("1")) {
                        pnLetra =
                                pnLetra + (MdShared.Redondea(pnLetra * oPedidosCab.getDtoQto() / 100,
                                        StringToInteger(oGeneral.getVarios().substring(30, 31))));
                    }
                    pnLetraBase=pnLetraBase+pnLetra;
                    // The cost total is accumulated without rounding, unlike the sales total.
                    pnImportv = pnImportv + pdCan*pdPreVtaNetoIva  ;
                }
            } while (pCursor.moveToNext());
            pCursor.close();
        }
        // Both totals zero gives 0, and zero cost with some sales gives 100. If cVar2 position 29
        // is "0", the margin is taken over cost; otherwise it is taken over sales. Example: sales
        // 27 and cost 20 give 35.00 over cost or 25.93 over sales.
        if (pnImportv == 0 && pnLetraBase == 0)
            pcMotNego = 0;
        else if (pnImportv == 0)
            pcMotNego = 100;
        else { // calcula la renta de vta porque es lo que importa
            if (oGeneral.getcVar2().substring(29, 30).trim().equals("0")) // Coste Compras
                pcMotNego = MdShared.Redondea(((pnLetraBase - pnImportv) * 100 / pnImportv), 2);
           else
               if (pnLetraBase!=0)
               pcMotNego = MdShared.Redondea(((pnLetraBase - pnImportv) * 100 / pnLetraBase), 2);
            else
                pcMotNego = 0;
        }

        float Frenta = oGeneral.getRenta();
        // When a margin table exists, the target comes from the tier matching the sales total
        // instead of the general setting.
        if  (gestorRENTA.HayTabla())// si hay tabla de %renta calculo por tabla
            Frenta =CalMaxRenta(pnLetraBase);
        int total = 100;
        // The bands are red up to the target margin, a fixed 5-point yellow band, and green for
        // the rest. Example: Frenta 20 gives red 20, yellow 5 and green 75. Since total is 100, (x
        // / total) * 100 equals x.
        float Fmaximo = total - Frenta-5;// valor que le quita al verde el amarillo es fijo
        progressItemList = new ArrayList<ProgressItem>();
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = (Frenta / total)*100;
        Log.i("Mainactivity", "" + mProgressItem.progressItemPercentage);
        mProgressItem.color = R.color.rojo;
        progressItemList.add(mProgressItem);
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = (float) 5;
        mProgressItem.color = R.color.yellow;
        progressItemList.add(mProgressItem);
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = (Fmaximo / total)*100;
        mProgressItem.color = R.color.green;
        progressItemList.add(mProgressItem);
        seekbar.initData(progressItemList);
        seekbar.invalidate();
        int iValor = Math.round(pcMotNego);

       // A negative margin leaves the bar where it was. Otherwise the rounded value is shown, so
       // 25.93 becomes 26.
       if (iValor >= 0)
            seekbar.setProgress(Integer.valueOf(iValor));


        // The bar only displays the margin and cannot be dragged.
        seekbar.setEnabled(false);
    } catch (Exception e) {
        Toast.makeText(getActivity(), "CalculaRenta() " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
    }
    /**
     * Restores the interrupt flag so callers further up can still see the interruption.
     */
    private void esperarXsegundos(int segundos){
        try {
            Thread.sleep(segundos*1000);
        } catch (InterruptedException ie) {
            //manejo la excepcion
            Thread.currentThread().interrupt(); // restaura el estado de interrupcion, para futuros usos
        }
    }
    /**
     * Returns the Valor of the first tier whose Hasta is at or above the base, or whose Hasta is
     * zero, since a zero Hasta ends the table. Above a non-zero Hasta10 it returns 0. A negative
     * base is looked up by its absolute value and the result is negated. Example: Hasta1=100,
     * Hasta2=500 and base 300 give Valor2, while base -300 gives -Valor2.
     */
    private float CalMaxRenta(float pnLetraBase){// busca el valor del tramo de la tabla de renta
        float plmenorque0=0;
        float mfvalor=0;
        if (pnLetraBase<0){
            pnLetraBase=0-pnLetraBase;
            plmenorque0=0-1;
        }

        if (!(pnLetraBase<=oTabRenta.getdHasta1()) && oTabRenta.getdHasta1() != 0) {
                if (!(pnLetraBase<=oTabRenta.getdHasta2()) && oTabRenta.getdHasta2() != 0) {
                    if (!(pnLetraBase <= oTabRenta.getdHasta3()) && oTabRenta.getdHasta3() != 0) {
                        if (!(pnLetraBase <= oTabRenta.getdHasta4()) && oTabRenta.getdHasta4() != 0) {
                            if (!(pnLetraBase <= oTabRenta.getdHasta5()) && oTabRenta.getdHasta5() != 0) {
                                if (!(pnLetraBase <= oTabRenta.getdHasta6()) && oTabRenta.getdHasta6() != 0) {
                                    if (!(pnLetraBase <= oTabRenta.getdHasta7()) && oTabRenta.getdHasta7() != 0) {
                                        if (!(pnLetraBase <= oTabRenta.getdHasta8()) && oTabRenta.getdHasta8() != 0) {
                                            if (!(pnLetraBase <= oTabRenta.getdHasta9()) && oTabRenta.getdHasta9() != 0) {
                                                if (!(pnLetraBase <= oTabRenta.getdHasta10()) && oTabRenta.getdHasta10() != 0) {
                                                    mfvalor = 0;
                                                } else {
                                                    mfvalor=oTabRenta.getdValor10();
                                                }
                                            } else {
                                                mfvalor=oTabRenta.getdValor9();
                                            }
                                        } else {
                                            mfvalor=oTabRenta.getdValor8();
                                        }
                                    } else {
                                        mfvalor=oTabRenta.getdValor7();
                                    }
                                } else {
                                    mfvalor=oTabRenta.getdValor6();
                                }
                            } else {
                                mfvalor=oTabRenta.getdValor5();
                            }
                        } else {
                            mfvalor=oTabRenta.getdValor4();
                        }
                    } else {
                        mfvalor=oTabRenta.getdValor3();
                    }
                } else {
                    mfvalor=oTabRenta.getdValor2();
                }
            }else{
            mfvalor=oTabRenta.getdValor1();
        }
        if (plmenorque0==-1){
            mfvalor=0-mfvalor;
        }

         return  mfvalor;
    }

    public void DialogoExistenciasWS(){

        // Waits 5 seconds before retrying when the previous stock answer was a connection error.
        // This blocks the calling thread for that time.
        if (pcExi.trim().equals("!!ERR CONNECT!!"))
            esperarXsegundos(5);

        DialogExistWS = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        DialogExistWS.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogExistWS.setCancelable(false); //false para que no se salga si pincha fuera del dialogo
        DialogExistWS.setContentView(R.layout.dialogo_exiswb);
        etFRecibir = (EditText) DialogExistWS.findViewById(R.id.etFecha);
        etFServir = (EditText) DialogExistWS.findViewById(R.id.etFecha2);
        etExDis = (EditText) DialogExistWS.findViewById(R.id.etExDis);
        etPedRec = (EditText) DialogExistWS.findViewById(R.id.etPedRec);
        etPedSer = (EditText) DialogExistWS.findViewById(R.id.etPedSer);
        etPedRes = (EditText) DialogExistWS.findViewById(R.id.etPedRes);
        tvPedRes = (TextView) DialogExistWS.findViewById(R.id.tvMsj7);

        etExFut = (EditText) DialogExistWS.findViewById(R.id.etExFut);

        Button btntb = (Button) DialogExistWS.findViewById(R.id.btnfecha);
        Button btntbb = (Button) DialogExistWS.findViewById(R.id.btnfecha2);
         btAceptar = (Button) (DialogExistWS.findViewById(R.id.btAceptar));

         // plWS must be false before the texts are set so that one query starts on opening. A
         // date change is ignored while a query is running; once it has answered (onPostExecute
         // of AsyncExisFuturo sets plWS false again), a date change queries again.
         plWS= false;
        plErrorDgExiWS = false;



        final TextWatcher txwFecha_recibir = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                pcFechaRecibir = etFRecibir.getText().toString();
                pcFechaServir = etFServir.getText().toString();

              plErrWS = false;


                if (plWS == false) {
                    plWS = true;
                    if (MdShared.isOnlineNet()) // Comprueba si hay conexion o no
                    {
                        plErrorDgExiWS = false;
                        new AsyncExisFuturo().execute(); // si hay conexion consulta las existencias
                    } else // No hay conexión
                    {
                        // The dialog has not been shown yet when this runs on the initial setText,
                        // so the flag also makes the code after show() dismiss it and restore
                        // focus.
                        plErrorDgExiWS = true;
                        Aviso("Sin Conexion a internet");
                        lyPulsa.setEnabled(true);
                        DialogExistWS.dismiss();

                    }

                }
            }
        };
        etFRecibir.addTextChangedListener(txwFecha_recibir);
/////////////////////////////////////// final de fecha 1
//Formateo del campo fecha para servir
        final TextWatcher txwFecha_servir = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                pcFechaRecibir=etFRecibir.getText().toString();
                pcFechaServir=etFServir.getText().toString();
                plErrWS=false;


                if (plWS==false) {
                    plWS = true;
                    if (MdShared.isOnlineNet()) // Comprueba si hay conexion o no
                    {
                        plErrorDgExiWS = false;
                        new AsyncExisFuturo().execute();// si hay conexion consulta las existencias
                    } else // No hay conexión
                    {
                        plErrorDgExiWS = true;
                        Aviso("Sin Conexion a internet");
                        lyPulsa.setEnabled(true);
                        DialogExistWS.dismiss();

                    }
                }
            }
        };

        etFServir.addTextChangedListener(txwFecha_servir);


        btntb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
     showDatePicker();

            }


        });

        btntbb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker2();

            }


        });
        // Both watchers are already attached when these two setText calls run. The first call
        // fires the receive-date watcher, which sets plWS and starts the single AsyncExisFuturo
        // query. The second call then finds plWS true and starts nothing. Receive defaults to
        // today and serve to tomorrow, both as yyyy-MM-dd.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date Fecha = new Date();
        String F_RecibirF = sdf.format(Fecha);
       etFRecibir.setText(F_RecibirF);

        etFServir.setText(String.valueOf(sdf.format(sumarRestarDiasFecha(new Date(),1))));

////
        Button btn_aceptarx = (Button)DialogExistWS.findViewById(R.id.btAceptar);
        btn_aceptarx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns focus to the line being edited.
                DialogExistWS.dismiss();
                PonerFoco();

            }
        });
        DialogExistWS.show(); // muestra el dialogo

        //si da error al entrar salgo
        if (plErrorDgExiWS ==true){
            DialogExistWS.dismiss();
            PonerFoco();
        }


    }
    /**
     * The picker opens on today's date, with the month zero-based as Calendar gives it, and
     * returns through ondate. Both pickers use the same fragment tag.
     */
    private void showDatePicker() {

        DatePickerFragment date = new DatePickerFragment();
        // Pone la fecha actual en el dialogo
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        // Callback para recoger la fecha elegida
        date.setCallBack(ondate);
        date.show(getActivity().getFragmentManager(), "datePicker");
    }

    private void showDatePicker2() {

        DatePickerFragment date2 = new DatePickerFragment();
        // Pone la fecha actual en el dialogo
        Calendar calender = Calendar.getInstance();
        Bundle args2 = new Bundle();
        args2.putInt("year", calender.get(Calendar.YEAR));
        args2.putInt("month", calender.get(Calendar.MONTH));
        args2.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date2.setArguments(args2);
        // Callback para recoger la fecha elegida
        date2.setCallBack(ondate2);
        date2.show(getActivity().getFragmentManager(), "datePicker");
    }



    /**
     * A negative count subtracts days. Calendar.add carries over month and year, so 31/12 plus 1
     * gives 1/1.
     */
    public Date sumarRestarDiasFecha(Date fecha, int dias){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.add(Calendar.DAY_OF_YEAR, dias);
        return calendar.getTime();
    }




    private float IvaArti(int lnTipIva) {
        return 0;
    }

    // Trunca el numero a numdec decimales.
    public float Trunca(int numdec, float numero)
   {

	   // Truncates toward zero and never rounds. With numdec 2, 3.149 gives 3.14 and -2.567 gives
	   // -2.56. A product beyond the int range saturates at Integer.MAX_VALUE or MIN_VALUE.
	   float laRetu;
	   if (numdec == 0)
	   {
		   laRetu = (int)(numero);
	   }else {
		   int laPotencia = 1;
		   for (int i=0; i < numdec; i++){
			   laPotencia *= 10;
		   }
		   laRetu = ((int) (numero * laPotencia)) / ((float) laPotencia);
	   }
		return laRetu;
	}

    //region "BUSCAR TARIFA ESPECIAL"
    private void CalcTarifa() {
	    //Calculo de tarifa segun codigo de cuenta del cliente y/o tarifa de caja
        boolean llCuent = plFicha || !plYaGrabada || plModCan;
        //Compruebo tarifa especial CECla
        if (!pcCECla.trim().equals("")) {
            if (chkCoe.isChecked() && chkCoe.getVisibility() == View.VISIBLE) {
                llCuent = false;
            }
        }
        //Compruebo tarifa especial OfClas
        if (!pcOfCla.trim().equals("")) {
            if (chkOfe.isChecked() && chkOfe.getVisibility() == View.VISIBLE) {
                llCuent = false;
            }
        }
        //Compruebo tarifa especial PreClas
        if (!pcPreCla.trim().equals("")) {
            if (chkPre.isChecked() && chkPre.getVisibility() == View.VISIBLE) {
                llCuent = false;
            }
        }
        // Lines that carry a promotion keep their current price.
        if (piProm == 0) {
            //TODAS LAS COMPROBACIONES HAN DADO FALSO
            if (llCuent) {
                float lfCanTotal = 0;
                // If the quantity is not numeric, lfCanTotal stays 0. That is below any threshold
                // above 1, so the per-box tariff branch still runs.
                if (MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) {
                    lfCanTotal = StringTofloat(etCan.getText().toString().trim());
                    // Multipliers of 0 and 1 are skipped, which avoids a division by zero. With
                    // multiplier 12, a quantity of 24 becomes 2.
                    if (oArticulo.getMult() != 0 && oArticulo.getMult() != 1) {
                        lfCanTotal = lfCanTotal / oArticulo.getMult();
                    }
                    // Returned (negative) quantities are compared by size, so -3 and 3 get the
                    // same price.
                    lfCanTotal = Math.abs(lfCanTotal);
                }
                float LfPrecioMinimo = 0;

                // getUndLog is used as the quantity threshold. With a threshold of 6, a quantity
                // of 4 takes the tariff column chosen by pcTarSegunCaja, and a quantity of 6 or
                // more takes BuscaTarifa.
                float lfTarifaEspecial = oArticulo.getUndLog();
                if (lfTarifaEspecial > 1) {
                    //Compruebo si tiene tarifa segun la cantidad
                    if (lfCanTotal < lfTarifaEspecial){
                        // Only values 1 to 6 choose a column. Any other value leaves 0, which
                        // falls back to BuscaTarifa.
                        switch (StringToInteger(pcTarSegunCaja)) {
                            case 1:
                                LfPrecioMinimo = oArticulo.getTar1();
                                break;
                            case 2:
                                LfPrecioMinimo = oArticulo.getTar2();
                                break;
                            case 3:
                                LfPrecioMinimo = oArticulo.getTar3();
                                break;
                            case 4:
                                LfPrecioMinimo = oArticulo.getTar4();
                                break;
                            case 5:
                                LfPrecioMinimo = oArticulo.getTar5();
                                break;
                            case 6:
                                LfPrecioMinimo = oArticulo.getTar6();
                                break;
                        }
                        // A tariff column holding 0 is treated as unset and falls back to
                        // BuscaTarifa.
                        if (LfPrecioMinimo == 0) {
                            LfPrecioMinimo = BuscaTarifa();
                        }
                        etPrec.setText(fFormataVer(LfPrecioMinimo, piDeciPre));
                    } else {
                        LfPrecioMinimo = BuscaTarifa();
                        etPrec.setText(fFormataVer(LfPrecioMinimo, piDeciPre));
                    }
                } else {
                    //No tiene tarifa segun la cantidad
                    LfPrecioMinimo = BuscaTarifa();
                    etPrec.setText(fFormataVer(LfPrecioMinimo, piDeciPre));
                }
            }
        }
    }
    //endregion
    private void cantidadCATA(int liCantidadCATA) {
        // Writes to the first field that is both visible and enabled, in the order Alm, Bas, Log,
        // Com, Und, Can. If none qualifies, nothing is written.
        if (etAlm.getVisibility() == View.VISIBLE && etAlm.isEnabled()) {
            etAlm.setText(String.valueOf(liCantidadCATA));
        } else if (etBas.getVisibility() == View.VISIBLE && etBas.isEnabled()) {
            etBas.setText(String.valueOf(liCantidadCATA));
        } else if (etLog.getVisibility() == View.VISIBLE && etLog.isEnabled()) {
            etLog.setText(String.valueOf(liCantidadCATA));
        } else if (etCom.getVisibility() == View.VISIBLE && etCom.isEnabled()) {
            etCom.setText(String.valueOf(liCantidadCATA));
        } else if (etUnd.getVisibility() == View.VISIBLE && etUnd.isEnabled()) {
            etUnd.setText(String.valueOf(liCantidadCATA));
        } else if (etCan.getVisibility() == View.VISIBLE && etCan.isEnabled()) {
            etCan.setText(String.valueOf(liCantidadCATA));
        }
    }
    private void CalcImporte() {
        try {
            // Amount is units times price, shown with 2 decimals. Any exception shows the amount
            // as 0 and leaves etDifeDto at its previous value.
            float lfImporte = MdShared.bMultiplica(StringTofloat(etUnd.getText().toString()), StringTofloat(etPrec.getText().toString()));
            etImporte.setText(fFormataVer(lfImporte, 2));
            float lfParaDifer = MdShared.bResta(pdDifeDTOM, lfImporte);
            etDifeDto.setText(fFormataVer(lfParaDifer, 2));
        } catch (Exception e) {
            etImporte.setText(fFormataVer(0,2));
            Toast.makeText(getActivity(), "CalcImporte)" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    private void MENSAJEART(String lcCoArti, int liPre) {
        try {
            // The code is trimmed on both sides so padded stored codes still match. Only the first
            // matching row is read, and column 3 holds the message.
            String lcSql="SELECT * FROM MENSAJESA WHERE TRIM(fcMenACodigo) = ? AND fiMenAPre = " + liPre;
            Cursor cursor = db.rawQuery(lcSql, new String[]{lcCoArti.trim()});
            String laMens = "";
            if (cursor.moveToFirst()) {
                laMens = cursor.getString(3);
            }
            cursor.close();
            // An empty message shows no dialog. Any error here is ignored without a notice.
            if (!laMens.trim().equals("")) {
                ArtMensaje("MENSAJE", laMens);
            }
        } catch (Exception e) {}
    }
    public void ArtMensaje(String cTitulo, String cMensaje) {
        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the accept button closes it. Each call replaces the dialog held
        // in customDialog.
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialogo_aviso);
        TextView lblMensaje = customDialog.findViewById(R.id.tvMsj1);
        lblMensaje.setText(cMensaje);
        LinearLayout lyBtUno = customDialog.findViewById(R.id.lyBtAcep);
        lyBtUno.setVisibility(View.VISIBLE);
        Button btAceptar = customDialog.findViewById(R.id.btAceptar);
        btAceptar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                customDialog.dismiss(); } });
        customDialog.show();
    }

    /**
     * Metodo, se visualiza el spinner si el articulo es referencia;
     * las refes fuera de fecha no se añaden.
     */
    private void cargaSpRefe(Spinner sp) {
        ArrayList<Combo> arlComboRef = new ArrayList<>();
        String codigo,nombre;
        int _id;
        try {
            // References are loaded only when getcGrefu is exactly "1".
            if (oArticulo.getcGrefu().equals("1")) {
                Cursor cursor = db.rawQuery("Select * From promodirrefes ", null);

                if (cursor.moveToFirst()) {
                    // The spinner becomes visible as soon as the table has any row, even if every
                    // row is filtered out by date and the list is empty.
                    spReferen.setVisibility(View.VISIBLE);
                    do {
                        // Columns 4 and 5 are start and end dates in yyyyMMdd. Rows that fail the
                        // check or have unparsable dates are left out.
                        if (Comprobarfecha(cursor.getString(4),cursor.getString(5))) {
                            _id = cursor.getInt(0);
                            // Ids are padded to three digits, so 7 becomes "007".
                            codigo = String.format(Locale.getDefault(),"%03d",_id);
                            nombre = cursor.getString(1) + " " + cursor.getString(2);
                            oComboRefe = new Combo(codigo, nombre);
                            arlComboRef.add(oComboRefe);
                        }
                    } while(cursor.moveToNext());
                } else {
                    spReferen.setVisibility(View.GONE);
                }

                cursor.close();
                adap = new ComboAdapter(getActivity(), arlComboRef);
                //Listar promociones directas
                sp.setAdapter(adap);
                sp.setSelection(0);
            }else{
                spReferen.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Toast.makeText(getContext(), e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    //Metódo, saber si hay referencias disponibles para dicho producto.

    /**
     * Metódo para mostrar las refes del articulo en caso de que la refe sea fuera de fecha
     * no se mostrara.
     */
    private boolean cargaLvRefe(ListView lv) {
        ArrayList<Combo> arlPromoRef = new ArrayList<>();
        String codigo,nombre;
        int _id;
        boolean hayreferencia=false;
            try {
                /**
                 * Mostrar la lista de promociones o no.
                 */
                if (oArticulo.getcGrefu().equals("1")) {
                    Cursor cursor = db.rawQuery("Select * From promodirrefes ", null);
                    if (cursor.moveToFirst()) {
						// Same rule as the spinner: both views show whenever the table has rows,
						// even if none is in date.
						svPromo.setVisibility(View.VISIBLE);
                        lvPromociones.setVisibility(View.VISIBLE);
                        do {
                            if (Comprobarfecha(cursor.getString(4),cursor.getString(5))) {
                                _id = cursor.getInt(0);
                                codigo = String.format(Locale.getDefault(), "%03d", _id);
                                nombre = cursor.getString(1) + " " + cursor.getString(2);
                                oComboRefe = new Combo(codigo, nombre);
                                arlPromoRef.add(oComboRefe);
                            }
                        } while (cursor.moveToNext());
                    } else {
						svPromo.setVisibility(View.GONE);
                        lvPromociones.setVisibility(View.GONE);
                    }
                    cursor.close();
                    adapterprom = new ListViewPromAdapter(getActivity(), arlPromoRef);
                    lv.setAdapter(adapterprom);
                }
                else {
                    svPromo.setVisibility(View.GONE);
                    lvPromociones.setVisibility(View.GONE);
                }

	            // True only if at least one in-date reference was added. It stays false on any
	            // exception.
	            hayreferencia = arlPromoRef.size() != 0;
            } catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

        return hayreferencia;
    }

    /* Metódo, para devolver el objeto refe del que corresponda la selección, para mostrar las unidades
    * en la casilla principal.
 */
    private PromoDirRefes ObtenerRefe(int lnItem) {
        // Indexes of 0 or below return null without querying.
        if (lnItem > 0) {
            try {
                String lcSql = "Select * From PROMODIRREFES WHERE fiPDRf_Ind = " + lnItem;
                Cursor cursor = db.rawQuery(lcSql, null);
                if (cursor.moveToFirst()) {
                    oPromRefe = new PromoDirRefes(cursor.getInt(0),cursor.getString(1),
                            cursor.getString(2),cursor.getFloat(3),cursor.getString(4),
                            cursor.getString(5));
                }
                cursor.close();
                // When no row matches, the reference loaded by an earlier call is returned instead
                // of null.
                return oPromRefe;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    private boolean Comprobarfecha (String fechainicio, String fechafinal){
        SimpleDateFormat formato=new SimpleDateFormat("yyyyMMdd",new Locale("es_ES"));
        Date fechaactual=new Date();
        boolean comprobado = false;
        try {
            // Formatting and parsing today's date drops the time of day, so the equality tests
            // compare whole days.
            fechaactual=formato.parse(formato.format(fechaactual));
            Date inicio=formato.parse(fechainicio);
            Date finaliz=formato.parse(fechafinal);
            // Both ends are inclusive: the start and end days count as valid.
            if ( (fechaactual.after(inicio) && fechaactual.before(finaliz)) ||
                    (fechaactual.equals(inicio))||(fechaactual.equals(finaliz)) ){
                comprobado = true;
            }
        }catch (Exception e){}
        return comprobado;
    }

    public void leeParametros(){
        SharedPreferences prefs = getActivity().getSharedPreferences("parametros", Context.MODE_PRIVATE);
        // Missing key means false.
        plForzarTarifa = prefs.getBoolean("tarifaDEV", false);
    }

    /**************************ASYNCTASK FUTURA**************************/
    private class AsyncExisFuturo3 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... search_string) {
            //aki conexion wf e invocacion metodos
            request = new SoapObject(MdShared.NAMESPACE,"pleeexiwebserviceplus");
            esperarXsegundos(2);
            request.addProperty("lcUsuario" , "ADM");
            request.addProperty("liEmpre"   , pcShEmpresa);
            request.addProperty("liDele"    , 0);
            request.addProperty("liDeleArt"    , 0);
            request.addProperty("liEjer"    , piShEjercicio);
            request.addProperty("lcArticulo", oArticulo.getCodigo());
            request.addProperty("liPre"     , oArticulo.getPrese());
            request.addProperty("liDeAlma"  , 1);
            request.addProperty("liHaAlma"  , 1);
            request.addProperty("lcAccion"  , "A");
            request.addProperty("lfFeaRecibir",pcFechaRecibir);
            request.addProperty("lfFeaServir",pcFechaServir);

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyIn= true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(pcShURL); //url a conectar
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            androidHttpTransport.debug=false;

            try {
                androidHttpTransport.call(MdShared.SOAP_ACTION + "pleeexiwebserviceplus", envelope);
                // A fault returned in the body fills every field with the marker text that is
                // shown to the user. It sets plTiempo but not plErrWS, so no error dialog appears.
                if (envelope.bodyIn instanceof SoapFault) {
                    envelope.setAddAdornments(false);
                    //error al conectar
                    pcExi = "!!ERR CONNECT!!";
                    pcExiUnd = "!!ERR CONNECT!!";
                    pcEXiD = "!!ERR CONNECT!!";
                    pcExiDUnd = "!!ERR CONNECT!!";
                    pcExiF = "!!ERR CONNECT!!";
                    pcExiFUnd = "!!ERR CONNECT!!";
                    pcEPDC = "!!ERR CONNECT!!";
                    pcUnEPDC = "!!ERR CONNECT!!";
                    pcEPDV = "!!ERR CONNECT!!";
                    pcUnEPDV = "!!ERR CONNECT!!";
                    pcTrasCan = "!!ERR CONNECT!!";
                    pcTrasUnd = "!!ERR CONNECT!!";
                    pcEDep="!!ERR CONNECT!!";
                    pcExiRes="!!ERR CONNECT!!";
                    pcExiResUnd="!!ERR CONNECT!!";
                    plTiempo=true;
                } else {
                    SoapObject result= (SoapObject)envelope.bodyIn;
                    // Exact class match only. Values are read by position 1 to 15, and position 0
                    // is not used.
                    if (result.getClass() == SoapObject.class) {
                        //Guardo el resultado de invocar al wf cn las variable pc
                        pcExi = result.getProperty(1).toString().trim();
                        pcExiUnd = result.getProperty(2).toString().trim();
                        pcEXiD = result.getProperty(3).toString().trim();
                        pcExiDUnd = result.getProperty(4).toString().trim();
                        pcExiF = result.getProperty(5).toString().trim();
                        pcExiFUnd = result.getProperty(6).toString().trim();
                        pcEPDC = result.getProperty(7).toString().trim();
                        pcUnEPDC = result.getProperty(8).toString().trim();
                        pcEPDV = result.getProperty(9).toString().trim();
                        pcUnEPDV = result.getProperty(10).toString().trim();
                        pcTrasCan = result.getProperty(11).toString().trim();
                        pcTrasUnd = result.getProperty(12).toString().trim();
                        pcEDep=result.getProperty(13).toString().trim();
                        pcExiRes=result.getProperty(14).toString().trim();
                        pcExiResUnd=result.getProperty(15).toString().trim();
                    } else {
                        plErrWS = true;
                        pcErrWS = "SoapEnvelope Error";
                    }
                }
            } catch (SoapFault se) {
                plErrWS = true;
                pcErrWS = String.valueOf(se.getMessage());
                se.printStackTrace();
            } catch (Exception e) {
                // Once plTiempo is true, later exceptions still record the message but do not
                // raise the error dialog.
                if (!plTiempo){plErrWS = true;}
                pcErrWS = String.valueOf(e.getMessage());
                e.printStackTrace();
            }
            // Runs after success and after either caught failure.
            androidHttpTransport.reset();
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the UI thread and shows five of the fetched values.
            lyPulsa.setEnabled(true);
            etExDis.setText(pcEXiD);
            etPedRec.setText(pcEPDC);
            etPedSer.setText(pcEPDV);
            etExFut.setText(pcExiF);
            etPedRes.setText(pcExiRes);

            // Cleared so that a later run never displays results from this one.
            pcExi = ""; pcExiUnd = ""; pcEXiD = ""; pcExiDUnd = "";
            pcExiF = ""; pcExiFUnd = ""; pcEPDC = ""; pcUnEPDC = "";
            pcEPDV = ""; pcUnEPDV = ""; pcTrasCan = ""; pcTrasUnd = "";
            pcEDep = ""; pcExiRes = ""; pcExiResUnd = "";


            // The error is shown once, and the flag is reset so the next run starts clean.
            if (plErrWS) {
                DialogExistWS.dismiss();
                plErrWS = false;
                Aviso("(Error Web-Service)" + pcErrWS);
                PonerFoco();
            }
        }
    }


	// Consulta de existencias (actual, disponible, futura, pedidos) al web service
	private class AsyncExisFuturo extends
			AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			request = new SoapObject(MdShared.NAMESPACE,
					"pleeexiwebserviceplus");
			esperarXsegundos(1);

			request.addProperty("lcUsuario", "ADM");
			request.addProperty("liEmpre", pcShEmpresa);
			request.addProperty("liDele", 0);
			request.addProperty("liDeleArt", 0);
			request.addProperty("liEjer", piShEjercicio);
			request.addProperty("lcArticulo", oArticulo.getCodigo());
			request.addProperty("liPre", oArticulo.getPrese());
			request.addProperty("liDeAlma", 1);
			request.addProperty("liHaAlma", 1);
			request.addProperty("lcAccion", "A");
			request.addProperty("lfFeaRecibir", pcFechaRecibir);
			request.addProperty("lfFeaServir", pcFechaServir);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = false;
			envelope.bodyIn = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE(pcShURL);
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.debug = false;

			try {
				androidHttpTransport.call(MdShared.SOAP_ACTION
						+ "pleeexiwebserviceplus", envelope);

				// A fault returned as the body is not treated as a web-service error: plErrWS
				// stays false, so the dialog remains open and the error text is shown in the stock
				// fields instead.
				if (envelope.bodyIn instanceof SoapFault) {

					envelope.setAddAdornments(false);

					pcExi = "!!ERR CONNECT!!";
					pcExiUnd = "!!ERR CONNECT!!";
					pcEXiD = "!!ERR CONNECT!!";
					pcExiDUnd = "!!ERR CONNECT!!";
					pcExiF = "!!ERR CONNECT!!";
					pcExiFUnd = "!!ERR CONNECT!!";
					pcEPDC = "!!ERR CONNECT!!";
					pcUnEPDC = "!!ERR CONNECT!!";
					pcEPDV = "!!ERR CONNECT!!";
					pcUnEPDV = "!!ERR CONNECT!!";
					pcTrasCan = "!!ERR CONNECT!!";
					pcTrasUnd = "!!ERR CONNECT!!";
					pcEDep = "!!ERR CONNECT!!";
					pcExiRes = "!!ERR CONNECT!!";
					pcExiResUnd = "!!ERR CONNECT!!";
					// Once set here, a later exception in this method no longer raises plErrWS.
					plTiempo = true;
				} else {
					SoapObject respuesta = (SoapObject) envelope.bodyIn;

					// Exact class match, so a SoapObject subclass in the body is reported as an
					// envelope error.
					if (respuesta.getClass() == SoapObject.class) {
						// Values are read by position 1 to 15 and property 0 is skipped, so this
						// order must match the service response.
						pcExi = respuesta.getProperty(1).toString().trim();
						pcExiUnd = respuesta.getProperty(2).toString().trim();
						pcEXiD = respuesta.getProperty(3).toString().trim();
						pcExiDUnd = respuesta.getProperty(4).toString().trim();
						pcExiF = respuesta.getProperty(5).toString().trim();
						pcExiFUnd = respuesta.getProperty(6).toString().trim();
						pcEPDC = respuesta.getProperty(7).toString().trim();
						pcUnEPDC = respuesta.getProperty(8).toString().trim();
						pcEPDV = respuesta.getProperty(9).toString().trim();
						pcUnEPDV = respuesta.getProperty(10).toString().trim();
						pcTrasCan = respuesta.getProperty(11).toString().trim();
						pcTrasUnd = respuesta.getProperty(12).toString().trim();
						pcEDep = respuesta.getProperty(13).toString().trim();
						pcExiRes = respuesta.getProperty(14).toString().trim();
						pcExiResUnd = respuesta.getProperty(15).toString()
								.trim();
					} else {
						plErrWS = true;
						pcErrWS = "SoapEnvelope Error";
					}
				}
			} catch (SoapFault soapFault) {
				plErrWS = true;
				pcErrWS = String.valueOf(soapFault.getMessage());
				soapFault.printStackTrace();
			} catch (Exception e) {
				if (!plTiempo) {
					plErrWS = true;
				}
				pcErrWS = String.valueOf(e.getMessage());
				e.printStackTrace();
			}
			// Runs after success, fault and exception alike.
			androidHttpTransport.reset();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Integer bytes) {
			lyPulsa.setEnabled(true);
			etExDis.setText(pcEXiD);
			etPedRec.setText(pcEPDC);
			etPedSer.setText(pcEPDV);
			etExFut.setText(pcExiF);
			// Reserved stock counts as zero only in these three comma-decimal forms; "0,0" or
			// "0.00" would still show the field.
			if (pcExiRes.trim().equals("0") || pcExiRes.trim().equals("0,00")
					|| pcExiRes.trim().equals("0,000")) {
				etPedRes.setVisibility(View.GONE);
				tvPedRes.setVisibility(View.GONE);
			} else {
				etPedRes.setText(pcExiRes);
			}

			btAceptar.setText("Aceptar");
			// Contestada: otra fecha vuelve a consultar
			plWS = false;

			// Cleared after display so the next query starts from empty strings.
			pcExi = "";
			pcExiUnd = "";
			pcEXiD = "";
			pcExiDUnd = "";
			pcExiF = "";
			pcExiFUnd = "";
			pcEPDC = "";
			pcUnEPDC = "";
			pcEPDV = "";
			pcUnEPDV = "";
			pcTrasCan = "";
			pcTrasUnd = "";
			pcEDep = "";
			pcExiRes = "";
			pcExiResUnd = "";

			// Only a flagged error closes the dialog, and the flag is reset before warning the
			// user.
			if (!plErrWS) {
			} else {
				DialogExistWS.dismiss();
				plErrWS = false;
				Aviso("(Error Web-Service)" + pcErrWS);
				PonerFoco();
			}
		}
	}

	/**
	 * Pricing precedence for the three check boxes: an offer price first, then a coefficient, then
	 * the tariff.
	 */
	class myCheckBoxChnageClicker implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Ignore changes made while the line is being loaded for modification.
			if (!plCargandoModi) {
				if (buttonView == chkCoe) {
					// A manually modified price is not overwritten by toggling the coefficient or
					// the offer.
					if (!plModPre) {
						// With an offer class present, the offer is recomputed before the
						// coefficient price is applied.
						if (!pcOfCla.trim().equals("")) {
							fxOfe(false, true);
						}
						if (!pcOfCla.trim().equals("") && chkOfe.isChecked()) {
							if (chkOfe.isChecked()) {
								etPrec.setText(fFormataVer(pdOfPreRES,
										piDeciPre));
								etDto.setText(fFormataVer(0, piDeciDto));
								// A "%" type means a percentage discount; any other type is shown
								// as an amount.
								if (pcOfTipRES.trim().equals("%")) {
									btnDto.setText("Dto(%)");
								} else {
									btnDto.setText("Dto(I)");
								}
								etDto.setText(fFormataVer(pdOfDesRES,
										piDeciDto));
							} else {
								if (!pcCECla.trim().equals("") && chkCoe.isChecked()) {
									etPrec.setText(fFormataVer(pdCoePreRES,
											piDeciPre));
									etDto.setText(fFormataVer(0, piDeciDto));
									if (pcCoeTipRES.trim().equals("%")) {
										btnDto.setText("Dto(%)");
									} else {
										btnDto.setText("Dto(I)");
									}
									etDto.setText(fFormataVer(pdCoeDesRES,
											piDeciDto));
								} else {
									// With pcTarSegunCaja "0" the tariff price is taken directly;
									// any other value recalculates it through CalcTarifa.
									if (pcTarSegunCaja.equals("0")) {
										etPrec.setText(fFormataVer(
												BuscaTarifa(), piDeciPre));
									} else {
										CalcTarifa();
									}
									btnDto.setText("Dto(%)");
									etDto.setText(fFormataVer(0, piDeciDto));
								}
							}
						} else {
							if (isChecked) {
								etPrec.setText(fFormataVer(pdCoePreRES,
										piDeciPre));
								if (!etDto.isEnabled()) {
									etDto.setText(fFormataVer(0, piDeciDto));
								}
								if (pcCoeTipRES.trim().equals("%")) {
									btnDto.setText("Dto(%)");
								} else {
									btnDto.setText("Dto(I)");
								}
								etDto.setText(fFormataVer(pdCoeDesRES,
										piDeciDto));
							} else {
								if (pcTarSegunCaja.equals("0")) {
									etPrec.setText(fFormataVer(BuscaTarifa(),
											piDeciPre));
								} else {
									CalcTarifa();
								}
								btnDto.setText("Dto(%)");
								etDto.setText(fFormataVer(0, piDeciDto));
							}
						}
						// Re-evaluated after every coefficient change, whichever branch ran.
						fxMiraCOP();
					}
				}
				// Checking the offer always applies the offer price and discount.
				if (buttonView == chkOfe) {
					if (!plModPre) {
						if (isChecked) {
							etPrec.setText(fFormataVer(pdOfPreRES, piDeciPre));
							etDto.setText(fFormataVer(0, piDeciDto));
							if (pcOfTipRES.trim().equals("%")) {
								btnDto.setText("Dto(%)");
							} else {
								btnDto.setText("Dto(I)");
							}
							etDto.setText(fFormataVer(pdOfDesRES, piDeciDto));
						} else {
							// When the offer is unchecked, fall back to the coefficient only if a
							// coefficient class exists and its box is checked, otherwise to the
							// tariff.
							if (!pcCECla.trim().equals("")) {
								if (chkCoe.isChecked()) {
									etPrec.setText(fFormataVer(pdCoePreRES,
											piDeciPre));
									etDto.setText(fFormataVer(0, piDeciDto));
									if (pcCoeTipRES.trim().equals("%")) {
										btnDto.setText("Dto(%)");
									} else {
										btnDto.setText("Dto(I)");
									}
									etDto.setText(fFormataVer(pdCoeDesRES,
											piDeciDto));
								} else {
									if (pcTarSegunCaja.equals("0")) {
										etPrec.setText(fFormataVer(
												BuscaTarifa(), piDeciPre));
									} else {
										CalcTarifa();
									}
									btnDto.setText("Dto(%)");
									// A disabled discount field is always reset to 0, and an
									// enabled one only if the discount was not modified by hand.
									if (!etDto.isEnabled()) {
										etDto.setText(fFormataVer(0, piDeciDto));
									} else {
										if (!plModDto) {
											etDto.setText(fFormataVer(0,
													piDeciDto));
										}
									}
								}
							} else {
								if (pcTarSegunCaja.equals("0")) {
									etPrec.setText(fFormataVer(BuscaTarifa(),
											piDeciPre));
								} else {
									CalcTarifa();
								}
								btnDto.setText("Dto(%)");
								if (!etDto.isEnabled()) {
									etDto.setText(fFormataVer(0, piDeciDto));
								} else {
									if (!plModDto) {
										etDto.setText(fFormataVer(0, piDeciDto));
									}
								}
							}
						}
						fxMiraCOP();
					}
				}
				// The price box only triggers re-evaluation and changes no price itself.
				if (buttonView == chkPre) {
					fxMiraCOP();
				}
			}
		}
	}
}
