package zalvilin.app;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;

import zalvilin.adapters.ArtListAdapter;
import zalvilin.bbdd.GestorAgente;
import zalvilin.bbdd.GestorAlmaWW;
import zalvilin.bbdd.GestorAlmaWWTRZ;
import zalvilin.bbdd.GestorAlmacen;
import zalvilin.bbdd.GestorAlmacenTRZ;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorArtiDat;
import zalvilin.bbdd.GestorAuditoria;
import zalvilin.bbdd.GestorAuditoriaGPS;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorCliente;
import zalvilin.bbdd.GestorGeneral;
import zalvilin.bbdd.GestorNECli;
import zalvilin.bbdd.GestorOfertas;
import zalvilin.bbdd.GestorOrdRutas;
import zalvilin.bbdd.GestorPedCAB;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorPedLinTRZ;
import zalvilin.bbdd.GestorPromExt;
import zalvilin.bbdd.GestorRenta;
import zalvilin.bbdd.GestorResiduos;
import zalvilin.bbdd.GestorTmpIvas;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.Agente;
import zalvilin.beans.ArtiDat;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.EEOportunidades;
import zalvilin.beans.General;
import zalvilin.beans.Objetivos;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.Residuos;
import zalvilin.beans.TabRenta;
import zalvilin.beans.TmpONE;
import zalvilin.ficha.ObservableScrollView;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;
import zalvilin.uti.DialogoAcotaFicha;
import zalvilin.uti.ServicioGPS;

public class FrmFichaGRE extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {

	public ServicioGPS ServGPS ;
	public DialogoAcotaFicha.Acotaciones myListener = null;
	public TextView tvOrdena;
	/**
	 * Static, so these values are shared by every instance and survive a new fragment object;
	 * newInstance writes them before the fragment is attached.
	 */
	private static String pcFichaCriterio;
	private static String pcFichaCriterioTxt;
	private static String pcModi;


	private static String pcshDelegacion;
	private static String pcShEmisor;
	private static String pcShSerie;
	private static String pcShPedido;
	private static int piShEjer;
	private static int piShCentro;
	private static float pdShNumero;
	/**
	 * Both start at 0 and, being static, keep the last value set by any instance.
	 */
	private static float pdTamC = 0;
	private static float pdTamU = 0;

	private static final int Estadisticas = 1;
	private static final int Condiciones = 2;
	
	private String pcArt;
	private String pcCli;
	private String pcFam;
	private String pcFilaPulsada;
	private boolean plDesFicha = false;
	private ObservableScrollView sc1 = null;
	private ObservableScrollView sc2 = null;
	private int[] tabLinFijaWidths = { 30, 7};
	private int[] scrollableColumnWidths = { 30, 7};
	private int fixedRowHeight = 80;
	private int fixedHeaderHeight = 80;
	private String pcPress;
    /**
     * Empty order and filter strings mean no ordering or filter has been chosen yet.
     */
    private String pcOrden = "";
    private String pcFiltro = "";
    private boolean plshServicioGPS = false;
    private final String[] Orden = { "Codigo", "Descripcion" };
	private final ArrayList<String> ArrOrden = new ArrayList<String>();
	private ArrayAdapter<String> OrdenAdapter;
    Spinner spOrdena;

	private static final int piNumColum = 26;

	private float pfPantaDensity;

	private int piPantaheight;

	private int piPantawidth;

	private boolean plOrdenArtiCod;

	private boolean plOrdenArtiFam;

	private boolean plOrdenArtiDes;

	private int piDeciDto;

	private String pcDos;

	private int piDeciPre;

	private int piDeciCan;

	private String pcProvNota;

	private static String pcShURL;
	
	private static String pcShLicencia;

	private static String pcShEmpresa;

	private int piXXOrden;

	private int piXXRuta;

	private String pcWSAgente;

	private GestorAgente gestorAGE;

	private GestorGeneral gestorGEN;

	private String pcClasesART;

	private GestorArt gestorART;

	private String pcClasesCLI;

	private GestorCliente gestorCLI;

	private GestorNECli gestorNECli;

	private GestorArtiDat gestorARTDAT;

	private GestorResiduos gestorTR;

	private GestorPedCAB gestorPEDCAB;

	private GestorPedLIN gestorPEDLIN;

	private GestorPedLinTRZ gestorPEDLINTRZ;

	private GestorAlmacen gestorALMA;

	private GestorAlmaWW gestorALMAWW;

	private GestorAlmacenTRZ gestorALMATRZ;

	private GestorAlmaWWTRZ gestorALMAWWTRZ;
	
	private GestorOrdRutas gestorORDRUT;

	private GestorRenta gestorRENTA;

	private GestorPromExt gestorPROMEXT;

	private GestorTmpONE gestorONE;

	private GestorAuditoria gestorAUDI;

	private GestorOfertas gestorOFERTA;

	private GestorAuditoriaGPS gestorAUDIGPS;

	int piSSpOrden;
	
	int piUndAntes;

	String pcRecuAntes;

	String pcPrimeraFamilia;

	private GestorTmpIvas gestorTMPIVAS;

	private Agente oAgente;

	private PedidosCab oPedidosCab;

	private PedidosLin oPedidosLin;

	private General oGeneral;

	private Articulo oArticulo;

	private Articulo oReserva;

	private Articulo oArtEnv;

	private Residuos oResiduos;

	private ArtiDat oArtiDat;

	private TabRenta oTabRenta;

	private TmpONE oTmpONE;

	boolean plFichaModifica;

	private boolean plAltaLinea;

	float pdPreAntes;

	float pdDtoAntes;

	float pdCanAntes;

	private String pcCliEnvio;

	boolean plResul = false;

	private boolean plHayImg;

	private int piDE;

	private int piTabNego;

	private int piTivCli;

	private boolean plTieneWS;

	boolean plAmarillo;

	boolean plNoNego = false;

	private final ArrayList<Objetivos> lista_objetivos = new ArrayList<Objetivos>();

	private Objetivos objetivos;

	private final ArrayList<Articulo> lista_art = new ArrayList<Articulo>();

	private GestorBD myBDAdapter;

	private ArtListAdapter adapter;

	private Button btCancelar;

	private Button btnEstad;

	private Button btnSinConsum;

	private TableRow.LayoutParams wrapWrapTableRowParams;

	TableLayout tabCabFija;

	TableLayout tabCabScroll;

	TableLayout tabLinFija;

	TableLayout tabLinScroll;

	private String[][] pcMatrizCaducidad;

	private String[][] pcMatrizCaducidadCant;

	private Menu myMenu;

	int piNumFila = 1;

	int piSize = 0;

	boolean plOcultarArticulos = true;

	boolean plYapulsado = false;

	boolean plYaAviso = false;

	boolean plArtRepe = false;

	boolean plYaAvisoArt = false;

	private String pcTipoTRZ;

	private Dialog customDialog = null;

	private Dialog customDialog3 = null;

	private Dialog ReservasDialgo = null;

	private Cliente oCliente;

	boolean plCerrar = false;

	private LinearLayout lyPie;

	private TextView recyclableTextView;

	private SQLiteDatabase db;

	ArtiDialogFragment ArtiDialogo;

	/**
	 * Pre-filled with empty strings so every slot starts non-null. The array reference is final
	 * but its slots can still be replaced.
	 */
	private final String[] pcDDMM = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	private final String[] pcAC = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	private final String[] pcACcad = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	ArrayList<EEOportunidades> Lista_OP;
	ArrayList<EEOportunidades> Lista_NT;
	ArrayList<EEOportunidades> Lista_DN;

	private int piMaxCeldas = 350;

	private Handler handler = null;

	private Dialog customDialog2 = null;

	private boolean plNotaE = false;
    private boolean plContinuaWS = false;

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created;
     * AndroidX rejects registration once the fragment has reached STARTED. Only RESULT_OK is
     * handled; any other result leaves the fields below untouched.
     */
    ActivityResultLauncher<Intent> ReturnNoti = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),new ActivityResultCallback<ActivityResult>() {
		@Override
		public void onActivityResult(ActivityResult result) {
			if (result.getResultCode()== Activity.RESULT_OK) {
				Intent dataintent =result.getData();
				// The returned intent must carry all four extras and all three lists; a missing
				// extra or list fails here or on size() below, and a non-numeric iLoteProm makes
				// parseInt throw.
				String pcCodi = dataintent.getExtras().get("cCodigo").toString();
				String pcPresent =  dataintent.getExtras().get("iPres").toString();
				int pilote =Integer.parseInt(dataintent.getExtras().get("iLoteProm").toString());
				String pcagrupacion =  dataintent.getExtras().get("cAgruProm").toString();
				Lista_OP = (ArrayList<EEOportunidades>) dataintent.getSerializableExtra("Lista_noti");
				Lista_NT = (ArrayList<EEOportunidades>) dataintent.getSerializableExtra("Lista_NT");
				Lista_DN = (ArrayList<EEOportunidades>) dataintent.getSerializableExtra("Lista_DN");

                // Reset on every result, so the flag reflects only the latest lists; it becomes
                // true when OP or DN has entries, and NT does not count.
                plContinuaWS = false;
				if (Lista_OP.size()>0 || Lista_DN.size()>0)
					plContinuaWS=true;

				// Plain article with no lot and no grouping: open the line dialog for the returned
				// code and presentation.
				if (pcagrupacion.trim().equals("") && pilote==0){
					DialogoLin2("", "", 0, 0,  pcCodi, Integer.parseInt(pcPresent));
				}else if (pilote!=0){
					Intent intent = new Intent();
					intent.putExtra("iLoteProm", pilote);
					intent.putExtra("cAgruProm", pcagrupacion);
					Finaliza(intent);
				}else if (!pcagrupacion.trim().equals("")){
					Intent intent = new Intent();
					intent.putExtra("iLoteProm", pilote);
					intent.putExtra("cAgruProm", pcagrupacion);
					Finaliza(intent);
				}
			}
		}
    });


	/**
	 * Only delegates to the superclass; the fragment adds no handling of its own when the
	 * configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
    /**
     * Copies the order keys into the static fields as well as into the arguments, so the most
     * recent call wins for all instances. With a null bundle the statics keep whatever an earlier
     * call left.
     */
    public static FrmFichaGRE newInstance(Bundle bundle, int index) {
        FrmFichaGRE f = new FrmFichaGRE();
		if (bundle != null){
        	f.setArguments(bundle);
        	pcShPedido = bundle.getString("pedido");
        	piShEjer= bundle.getInt("ejercicio");
        	pcShSerie = bundle.getString("serie");
        	piShCentro= bundle.getInt("centro");
        	pcShEmisor = bundle.getString("emisor");
        	pdShNumero = bundle.getFloat("numero");
        	pcModi = bundle.getString("Modifica");
        	// With a bundle present, "orden" must be set, since trim() is called on it. Codes 0 to
        	// 5 map to a grouping label, for example " 2 " gives "Grupo" after trim. Any other
        	// code leaves pcFichaCriterioTxt at its earlier value.
        	pcFichaCriterio = bundle.getString("orden");
        	if (pcFichaCriterio.trim().equals("0"))
        		pcFichaCriterioTxt="Division"; 
        	if (pcFichaCriterio.trim().equals("1"))
        		pcFichaCriterioTxt="Familia"; 
        	if (pcFichaCriterio.trim().equals("2"))
        		pcFichaCriterioTxt="Grupo"; 
        	if (pcFichaCriterio.trim().equals("3"))
        		pcFichaCriterioTxt="Seccion"; 
        	if (pcFichaCriterio.trim().equals("4"))
        		pcFichaCriterioTxt="Fabricante"; 
        	if (pcFichaCriterio.trim().equals("5"))
        		pcFichaCriterioTxt="Marca";
		}
        return f;      
    }

}
