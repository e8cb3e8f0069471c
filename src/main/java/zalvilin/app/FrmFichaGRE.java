/*
 * Builds and drives a client's order sheet: a table whose fixed left half shows code,
 * presentation, description and the quantity already in this order, and whose scrolling right half
 * shows quantities recorded on up to 24 dated columns, grouped by division, family, group,
 * section, manufacturer or brand. onCreateView opens the database and loads general data, agent,
 * order header and client; CargaFicha then builds headers and body from FichaGRE, or from
 * FichaGREN when the header has a provider. Tapping a grouping expands it, and tapping an article
 * opens ArtiDialogFragment, whose setOnSubmitListener callback inserts or updates PedidosLin,
 * stock and TmpFicha totals. The order key lives in static fields set by newInstance.
 */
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import java.util.Arrays;
import java.util.Locale;
import zalvilin.beans.EstCli;
import zalvilin.beans.NEstCli;
import android.database.Cursor;
import android.widget.Toast;
import zalvilin.beans.MdShared;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Gravity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.content.pm.ActivityInfo;
import java.util.List;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Listens to its own table rows (onClick), to both scroll views (onScrollChanged) and to the line
 * dialog (setOnSubmitListener). Several Yes/No waits (AvisoYN, DialogoAvisoArt, DialogoReservas)
 * run a nested Looper.loop() that ends when a Handler callback throws, so those methods return
 * only after the user answers, while the rest of the UI keeps processing events.
 */
public class FrmFichaGRE extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {

	/**
	 * Created only while NuevaLinea writes an audit record with the GPS preference on, and stopped
	 * right after that record.
	 */
	public ServicioGPS ServGPS ;
	/**
	 * Given to the acotaciones dialog; on Aceptar with a value different from pcFiltro it stores
	 * the value and rebuilds the whole sheet.
	 */
	public DialogoAcotaFicha.Acotaciones myListener = null;
	public TextView tvOrdena;
	/**
	 * Grouping criterion "0" to "5" (division, family, group, section, manufacturer, brand).
	 * Static, so every instance shares it and it survives until the next newInstance; it must be
	 * non-null, because most methods call trim() on it.
	 */
	private static String pcFichaCriterio;
	/**
	 * Header text of the third fixed column, derived from pcFichaCriterio in newInstance; a code
	 * outside "0".."5" leaves whatever text an earlier instance set.
	 */
	private static String pcFichaCriterioTxt;
	/**
	 * When "1" the screen was opened to modify: onCreateView and setOnSubmitListener skip the
	 * notices list. It must be non-null, since equals is called on it.
	 */
	private static String pcModi;


	/**
	 * Company and branch come from preferences in leeParametros and are parsed with
	 * Integer.parseInt when notifications are launched, so a non-numeric value throws there.
	 */
	private static String pcshDelegacion;
	private static String pcShEmisor;
	private static String pcShSerie;
	/**
	 * Order key parts (order id, year, series, centre, issuer, number) copied from the bundle in
	 * newInstance and passed to every PedidosLin lookup. A blank order id makes the stock and lot
	 * methods use the WW managers instead of the regular ones.
	 */
	private static String pcShPedido;
	private static int piShEjer;
	private static int piShCentro;
	private static float pdShNumero;
	/**
	 * Case and unit sizes computed by fxTamC for the row CargaTeleventa is inserting; static, so
	 * the last computed pair stays until the next call.
	 */
	private static float pdTamC = 0;
	private static float pdTamU = 0;

	/**
	 * Ids of the two menu entries added in onCreateOptionsMenu; onOptionsItemSelected switches on
	 * the same literal values 1 and 2.
	 */
	private static final int Estadisticas = 1;
	private static final int Condiciones = 2;
	
	private String pcArt;
	private String pcCli;
	private String pcFam;
	/**
	 * Tag of the last tapped row as text. Row tags are piNumFila values starting at 1 and rows are
	 * added in tag order, so tag n is child n-1 of each body table; PintarVista and GrabaCantidad
	 * rely on that.
	 */
	private String pcFilaPulsada;
	/**
	 * Preference fichaDes; when true article rows always show the long description fcArtDes.
	 */
	private boolean plDesFicha = false;
	/**
	 * Left and right scroll views; onScrollChanged copies each one's position to the other so the
	 * two halves of every row stay level.
	 */
	private ObservableScrollView sc1 = null;
	private ObservableScrollView sc2 = null;
	/**
	 * Column widths as percentages of screen width: index 0 for the description or criterion
	 * column, index 1 for every other column. AjustarCeldas overwrites both arrays once the order
	 * is read.
	 */
	private int[] tabLinFijaWidths = { 30, 7};
	private int[] scrollableColumnWidths = { 30, 7};
	/**
	 * Row and header heights in pixels, passed to TextView.setHeight for each cell.
	 */
	private int fixedRowHeight = 80;
	private int fixedHeaderHeight = 80;
	private String pcPress;
    /**
     * ORDER BY clause appended to the grouping query in CargaCUERPO. It starts empty, so the first
     * spinner selection always differs from it and triggers a build.
     */
    private String pcOrden = "";
    /**
     * Last value accepted in the acotaciones dialog; a new value rebuilds the sheet.
     */
    private String pcFiltro = "";
    /**
     * Preference sdGPS; chooses the GPS variant of audit records in NuevaLinea and is handed to
     * the line dialog.
     */
    private boolean plshServicioGPS = false;
    /**
     * Spinner entries: position 0 orders groupings by code, position 1 by the name of the
     * criterion's table.
     */
    private final String[] Orden = { "Codigo", "Descripcion" };
	private final ArrayList<String> ArrOrden = new ArrayList<String>();
	private ArrayAdapter<String> OrdenAdapter;
    Spinner spOrdena;

	private static final int piNumColum = 26;

	/**
	 * Article order inside each grouping, loaded by LeeParamShared; description wins over family,
	 * family over code, and code is the fallback when none is set.
	 */
	private boolean plOrdenArtiCod;

	private boolean plOrdenArtiFam;

	private boolean plOrdenArtiDes;

	/**
	 * Decimal counts for discount, price and quantity, copied from the general record in
	 * CargaGenerales and used when formatting SQL values and cells.
	 */
	private int piDeciDto;

	/**
	 * DOS flag of the order header, forwarded to the stock managers by ActuExistencias.
	 */
	private String pcDos;

	private int piDeciPre;

	private int piDeciCan;

	/**
	 * Provider of the order header. Non-blank means an entry note: plNotaE is set and every sheet
	 * query switches to the N tables with this provider as an extra bound argument.
	 */
	private String pcProvNota;

	private static String pcShURL;
	
	private static String pcShLicencia;

	private static String pcShEmpresa;

	/**
	 * Route and visiting order written into audit records; set only when pcCliEnvio is "2" or "3",
	 * otherwise both stay 0.
	 */
	private int piXXOrden;

	private int piXXRuta;

	/**
	 * Agent web-service variables; TieneNotifica reads its characters 1 to 3 and CargaTeleventa
	 * character 24.
	 */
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

	/**
	 * Saved spinner position, 0 or 1 after LeeParamShared clamps it.
	 */
	int piSSpOrden;
	
	/**
	 * Units, lot, price, discount and quantity of the line before editing, filled by DialogoLin in
	 * edit mode; RegrabaLinea passes the previous quantity, units and lot to ActuExistencias.
	 */
	int piUndAntes;

	String pcRecuAntes;

	/**
	 * Code of the first grouping row CargaCUERPO builds; CargaFicha paints the initial view
	 * starting from it.
	 */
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

	/**
	 * Preference ModFicha. When true, lines are looked up with QueLineaModi, the duplicate check
	 * is skipped, GrabaCantidad replaces the stored quantity instead of adding to it, and taps in
	 * the notices list do nothing.
	 */
	boolean plFichaModifica;

	/**
	 * True when the tapped article had no line and CargaTeleventa inserted one; a cancel or a
	 * refusal then voids that line through AnulaLineaTeleventa.
	 */
	private boolean plAltaLinea;

	float pdPreAntes;

	float pdDtoAntes;

	float pdCanAntes;

	/**
	 * Selector from the general record: "2" takes route and visiting order from the delivery
	 * route, "3" from the mobile route; consultaCondiciones sends the delivery route only for "2".
	 */
	private String pcCliEnvio;

	/**
	 * Answer of the last modal Yes/No dialog, written by AvisoYN and DialogoReservas before their
	 * wait ends.
	 */
	boolean plResul = false;

	/**
	 * Set when the article opened by LineaArticulo has an image; handed to the line dialog.
	 */
	private boolean plHayImg;

	/**
	 * Copied from the order header's DE; most sheet queries format it with three digits, so 7
	 * becomes "007".
	 */
	private int piDE;

	/**
	 * Negotiation table number; 0 skips SiNegociado. For entry notes it comes from gestorNECli
	 * only when the client is linked, otherwise it stays at its previous value.
	 */
	private int piTabNego;

	/**
	 * VAT type from gestorTMPIVAS.IniIVAS; -1 keeps the article's own VAT type, any other value
	 * replaces it in lines inserted by NuevaLinea and CargaTeleventa.
	 */
	private int piTivCli;

	private boolean plTieneWS;

	/**
	 * Preference fichaColor; only when true do cells flagged "2" get the near-expiry background.
	 */
	boolean plAmarillo;

	/**
	 * Set when the tapped article is not negotiated, so onClick re-enables taps at once instead of
	 * waiting for a dialog that never opened.
	 */
	boolean plNoNego = false;

	private final ArrayList<Objetivos> lista_objetivos = new ArrayList<Objetivos>();

	private Objetivos objetivos;

	/**
	 * Pending objectives shown in the notices dialog through ArtListAdapter; rebuilt by every
	 * llenalist call.
	 */
	private final ArrayList<Articulo> lista_art = new ArrayList<Articulo>();

	private GestorBD myBDAdapter;

	private ArtListAdapter adapter;

	private Button btCancelar;

	private Button btnEstad;

	private Button btnSinConsum;

	/**
	 * One layout params object shared by every row of the four tables.
	 */
	private TableRow.LayoutParams wrapWrapTableRowParams;

	/**
	 * Header of the fixed half, header of the scrolling half, and the two body tables. Each body
	 * row in tabLinFija has a partner in tabLinScroll with the same tag, so both must always be
	 * cleared and rebuilt together.
	 */
	TableLayout tabCabFija;

	TableLayout tabCabScroll;

	TableLayout tabLinFija;

	TableLayout tabLinScroll;

	/**
	 * Expiry flags per body row (first index = row tag, below piMaxCeldas) and column: column 0
	 * holds a grouping-wide flag, columns 1 to 25 match pcDDMM slots. "0" none, "1" expired, "2"
	 * near expiry after TestCaducados or RevisarCaducidadAgrupacion.
	 */
	private String[][] pcMatrizCaducidad;

	/**
	 * Formatted day quantities with the same indexes; TestCaducados reads it to know which days
	 * have a quantity.
	 */
	private String[][] pcMatrizCaducidadCant;

	private Menu myMenu;

	/**
	 * Tag for the next body row; after CargaCUERPO it is one more than the number of rows built,
	 * and TestCaducados loops below it.
	 */
	int piNumFila = 1;

	/**
	 * Number of pending objectives counted by llenalist; the notices dialog hides the list section
	 * when it is 0.
	 */
	int piSize = 0;

	/**
	 * Article rows are built hidden; PintarVista shows only those of the expanded grouping.
	 */
	boolean plOcultarArticulos = true;

	/**
	 * Set after an article tap so a second tap cannot open another dialog; cleared when the dialog
	 * reports back or when opening fails.
	 */
	boolean plYapulsado = false;

	/**
	 * Preference avisoficha; once the notices dialog is accepted, llenalist is not called again.
	 */
	boolean plYaAviso = false;

	/**
	 * Set when the article is already in the document and the user declined to repeat it, or a
	 * check refused the line.
	 */
	boolean plArtRepe = false;

	/**
	 * Set by ComprobarArt before the duplicate warning opens so that its Sí button accepts at the
	 * first tap.
	 */
	boolean plYaAvisoArt = false;

	/**
	 * Character at index 12 of the general FUN string; "0" turns traceability lot handling off in
	 * RegrabaLinea and NuevaLinea.
	 */
	private String pcTipoTRZ;

	private Dialog customDialog = null;

	private Dialog customDialog3 = null;

	/**
	 * Reservations dialog; onCreateView shows it without waiting for an answer.
	 */
	private Dialog ReservasDialgo = null;

	private Cliente oCliente;

	boolean plCerrar = false;

	private LinearLayout lyPie;

	/**
	 * Last TextView created by makeTableRowWithText; every call replaces it with a new view.
	 */
	private TextView recyclableTextView;

	/**
	 * Writable database shared with every manager and with the line dialog; closed only by Salida.
	 */
	private SQLiteDatabase db;

	ArtiDialogFragment ArtiDialogo;

	/**
	 * Date text (yyyymmdd) of each scrolling header column: slot 1 is the newest, slot 0 stays
	 * empty. CargaCUERPO places a day's quantity in the slot whose text equals that day, checking
	 * slots 1 to 25 only.
	 */
	private final String[] pcDDMM = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	/**
	 * Per-row work arrays: pcAC holds the formatted quantity for each day slot and pcACcad its
	 * expiry type; both are reset before each row is built.
	 */
	private final String[] pcAC = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	private final String[] pcACcad = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	/**
	 * Notice lists returned by the notifications screen; sent back when setOnSubmitListener
	 * relaunches that screen.
	 */
	ArrayList<EEOportunidades> Lista_OP;
	ArrayList<EEOportunidades> Lista_NT;
	ArrayList<EEOportunidades> Lista_DN;

	/**
	 * Row capacity of the expiry matrices; CargaCUERPO stops adding rows when piNumFila reaches
	 * 350, so every index used stays below it.
	 */
	private int piMaxCeldas = 350;

	/**
	 * Handler whose message ends the nested loop of DialogoAvisoArt or DialogoReservas; created
	 * only when they wait for an answer.
	 */
	private Handler handler = null;

	private Dialog customDialog2 = null;

	/**
	 * True for entry notes (header with provider): every sheet query then reads FichaGREN,
	 * FichaCabN and NESTCLI with the provider bound as an extra argument.
	 */
	private boolean plNotaE = false;
    /**
     * Set when the notifications screen returned entries in Lista_OP or Lista_DN; after the line
     * dialog closes, setOnSubmitListener launches that screen again.
     */
    private boolean plContinuaWS = false;

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is created. On RESULT_OK the extras decide the next step: no grouping
     * and lot 0 opens a new line for the returned article; a promotion lot or a grouping finishes
     * the activity returning both values.
     */
    ActivityResultLauncher<Intent> ReturnNoti = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),new ActivityResultCallback<ActivityResult>() {
		@Override
		public void onActivityResult(ActivityResult result) {
			if (result.getResultCode()== Activity.RESULT_OK) {
				Intent dataintent =result.getData();
				// The extras must be present: get(...).toString() throws on a missing key, and
				// iPres and iLoteProm must be numeric strings for the parseInt calls.
				String pcCodi = dataintent.getExtras().get("cCodigo").toString();
				String pcPresent =  dataintent.getExtras().get("iPres").toString();
				int pilote =Integer.parseInt(dataintent.getExtras().get("iLoteProm").toString());
				String pcagrupacion =  dataintent.getExtras().get("cAgruProm").toString();
				Lista_OP = (ArrayList<EEOportunidades>) dataintent.getSerializableExtra("Lista_noti");
				Lista_NT = (ArrayList<EEOportunidades>) dataintent.getSerializableExtra("Lista_NT");
				Lista_DN = (ArrayList<EEOportunidades>) dataintent.getSerializableExtra("Lista_DN");

                plContinuaWS = false;
				// Lista_NT alone does not bring the notifications screen back.
				if (Lista_OP.size()>0 || Lista_DN.size()>0)
					plContinuaWS=true;

				// Example: cAgruProm blank, iLoteProm 0, cCodigo X and iPres 3 open DialogoLin2
				// for article X, presentation 3, in new-line mode.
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


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
    /**
     * Bundle keys: pedido, ejercicio, serie, centro, emisor, numero, Modifica and orden. The
     * values go into static fields rather than instance state; with a null bundle the previous
     * statics remain. orden must be present, since trim() is called on it immediately.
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
        	pcFichaCriterio = bundle.getString("orden");
        	// Maps the criterion code to the header text of the grouping column; the same codes
        	// choose the join table in CargaCUERPO and the name column in the spinner's ORDER BY.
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

    //region Variables

    //endregion Variables

    //region creaVistas
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View rootView = inflater.inflate(R.layout.pantalla_ficha, container, false);

        //region Inicializar variables de clase

        tabCabFija = rootView.findViewById(R.id.table_headerf);
        // Body rows are added in pairs, one in each table, and paired by tag; LimpiarFicha clears
        // all four tables before each rebuild.
        tabCabScroll = rootView.findViewById(R.id.table_headers);
        tabLinFija = rootView.findViewById(R.id.fixed_column);
        tabLinScroll = rootView.findViewById(R.id.scrollable_part);

        //endregion Inicializar variables de clase

        //region Spinner ordenacion
        lyPie=rootView.findViewById(R.id.lyPie);
        tvOrdena = rootView.findViewById(R.id.tvOrdena);
        spOrdena = rootView.findViewById(R.id.spOrdena);
        try{
            //region combo orden
            ArrOrden.addAll(Arrays.asList(Orden));
            // Builds the two-entry order spinner; a failure only shows a dialog and the screen
            // carries on.
            OrdenAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spficha, ArrOrden);
            OrdenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spOrdena.setAdapter(OrdenAdapter);
            //endregion combo orden
        }
        catch (Exception er) {
            AvisoChulo("Gestión de ficha", "Error cargando spinnerOrd", "");
        }
        // Constructed for its side effect of attaching open and close callbacks to the spinner;
        // the instance is not stored. The footer turns orange while the list is open.
        new OnOpenListenerSpin(spOrdena) {
            @Override
            public void onOpen() { pintacolorTV(true); }
            @Override
            public void onClose() { pintacolorTV(false); }
        };
        // Order change: builds an ORDER BY for FichaGRE or FichaGREN and rebuilds the sheet only
        // when it differs from pcOrden. When LeeParamShared succeeds in onCreateView, the first
        // build of the sheet also comes through here.
        spOrdena.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String lcOrden = " ORDER BY FichaGREN.fiChagNFam, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress";
                switch (pos) {
                    case 0:  //Codigo
                        // Position 0 orders by grouping code, then article code and presentation.
                        lcOrden =  (plNotaE ?" ORDER BY FichaGREN.fiChagNFam, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY FichaGRE.fiChagFam, FichaGre.fcChagArt, FichaGre.fiChagPress");
                        break;
                    case 1:   //Nombre
                        // Position 1 orders by the name column of the join table chosen by
                        // pcFichaCriterio; the Familias default covers criterion 1 and any unknown
                        // code.
                        lcOrden = (plNotaE ?" ORDER BY Familias.fcFamNom, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Familias.fcFamNom, FichaGre.fcChagArt, FichaGre.fiChagPress");
                        if (pcFichaCriterio.trim().equals("0")){lcOrden = (plNotaE ?" ORDER BY Divisiones.fcInlNom, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Divisiones.fcInlNom, FichaGre.fcChagArt, FichaGre.fiChagPress");}
                        if (pcFichaCriterio.trim().equals("1")){lcOrden = (plNotaE ?" ORDER BY Familias.fcFamNom, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Familias.fcFamNom, FichaGre.fcChagArt, FichaGre.fiChagPress");}
                        if (pcFichaCriterio.trim().equals("2")){lcOrden = (plNotaE ?" ORDER BY Grupos.fcGruNombre, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Grupos.fcGruNombre, FichaGre.fcChagArt, FichaGre.fiChagPress");}
                        if (pcFichaCriterio.trim().equals("3")){lcOrden = (plNotaE ?" ORDER BY Secciones.fcSecDescripcion, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Secciones.fcSecDescripcion, FichaGre.fcChagArt, FichaGre.fiChagPress");}
                        if (pcFichaCriterio.trim().equals("4")){lcOrden = (plNotaE ?" ORDER BY Fabricantes.fcFabNombre, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Fabricantes.fcFabNombre, FichaGre.fcChagArt, FichaGre.fiChagPress");}
                        if (pcFichaCriterio.trim().equals("5")){lcOrden = (plNotaE ?" ORDER BY Marcas.fcMarDescripcion, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Marcas.fcMarDescripcion, FichaGre.fcChagArt, FichaGre.fiChagPress");}
                        break;
                    default:
                        // Any other position falls back to code order for normal sheets; entry
                        // notes keep the default set above.
                        if (!plNotaE) {lcOrden = " ORDER BY FichaGRE.fiChagFam, FichaGre.fcChagArt, FichaGre.fiChagPress";}
                        break;
                }
                // Trimmed text is compared, so re-selecting the same order leaves the table
                // untouched. Rebuilding clears every row and collapses all groupings, then stores
                // the spinner position in the ficha preferences.
                if (!pcOrden.trim().equals(lcOrden.trim())){
                    pcOrden = lcOrden;
                    LimpiarFicha();
                    CargaFicha();
                    GrabaParamShared();
                }
                pintacolorTV(false);
            }
            public void onNothingSelected(AdapterView<?> parent) { pintacolorTV(false); }
        });
        //endregion Spinner orden

        myListener = new DialogoAcotaFicha.Acotaciones() {
            @Override
            public void finDialogoCC(String pcValor, boolean plAceptar) {
                // Any exception while rebuilding after an acotación is swallowed here.
                try {
                    if (plAceptar) {
                        if (!pcFiltro.trim().equals(pcValor.trim())) {
                            pcFiltro = pcValor;
                            LimpiarFicha();
                            CargaFicha();
                        }
                    }
                }catch (Exception e){}
            }
        };

        //region BOTONES
        btCancelar = rootView.findViewById(R.id.btnSalir);
        btCancelar.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) { Salida(); }
        });
        btnEstad = rootView.findViewById(R.id.btnEstad);
        btnEstad.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) { consultaEstadisticas(); }
        });
        //endregion BOTONES

        /*region TABLAS FICHA*/

        wrapWrapTableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        // Screen size and density decide row heights here and column widths and text sizes in
        // AjustarCeldas and makeTableRowWithText.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        piPantawidth = metrics.widthPixels;
        piPantaheight = metrics.heightPixels;
        pfPantaDensity = metrics.density;
        // Screens narrower or shorter than 1000 pixels get smaller rows and wider columns
        if (piPantawidth < 1000 || piPantaheight < 1000) {
            // Row height depends on the screen density
            if (pfPantaDensity >= 2) {
                // Example: a 720x1280 screen at density 2 is below 1000 pixels wide and gets
                // 60-pixel rows.
                fixedRowHeight = 60;
                fixedHeaderHeight = 60;
            } else {
                fixedRowHeight = 40;
                fixedHeaderHeight = 40;
            }
            // Provisional widths; AjustarCeldas replaces them in every branch once the order is
            // read.
            tabLinFijaWidths = new int[] { 35 , 11 };
            scrollableColumnWidths = new int[] { 35 , 11 };
        }
        sc1 = rootView.findViewById(R.id.sc1);
        // Both views report to onScrollChanged, which copies the position to the other one.
        sc1.setScrollViewListener(this);
        sc2 = rootView.findViewById(R.id.sc2);
        sc2.setScrollViewListener(this);
        /*endregion TABLAS FICHA*/

        //*************************************************** APERTURA BBDD *************************************************************
        if (AbrirBD()){
            //region Uso generar variables
            leeParametros();
            btnSinConsum = rootView.findViewById(R.id.btnSinConsumirFicha);
            btnSinConsum.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {consultaSinConsumir();}
            });
            //endregion Uso generar variables

            CargaGestores();

            //region Uso 1 - Cargar datos inicialmente
            if (CargaGenerales()) {
                // Each load step runs only if the previous one succeeded; a failure shows its own
                // message and skips the rest of the chain, leaving empty tables.
                pcCliEnvio = oGeneral.getSelCli();
                // Requires a FUN string of at least 13 characters; substring throws otherwise.
                pcTipoTRZ = oGeneral.getFun().substring(12, 13);
                if (CargaAgente()){
                    CargaTabRenta();
                    pcWSAgente = oAgente.getcVarWS();
                    // pcShEmisor must be numeric: this Integer.parseInt is not guarded.
                    if (leePedido(pcShPedido,piShEjer,pcShSerie,piShCentro,Integer.parseInt(pcShEmisor),pdShNumero)){
                        // Runs after oGeneral is loaded because the widths depend on the quantity
                        // decimals.
                        AjustarCeldas();   // Ajusta el ancho de las celdas
                        pcCli = oPedidosCab.getCliente();
                        piDE = oPedidosCab.getDE();
                        pcProvNota = oPedidosCab.getProveedor();
                        // A provider on the header marks an entry note and switches every sheet
                        // query to the N tables.
                        if (!pcProvNota.trim().equals("")){ //pedido Nota de entrada
                            plNotaE = true;
                        }
                        // -1 keeps each article's VAT type; any other value overrides it on
                        // inserted lines.
                        piTivCli = gestorTMPIVAS.IniIVAS(oPedidosCab.getFecha(),oPedidosCab.getRegFis());
                        pcDos = oPedidosCab.getDos();
                        piXXRuta = 0;
                        piXXOrden = 0;
                        // Route and visiting order only matter for audit records written by
                        // NuevaLinea.
                        if (pcCliEnvio.trim().equals("2")) {
                            piXXRuta = oPedidosCab.getRutRepa();
                            piXXOrden =gestorORDRUT.OrdenVisita(piXXRuta, oPedidosCab.getCliente(), oPedidosCab.getDE());
                        }
                        if (pcCliEnvio.trim().equals("3")) {
                            piXXRuta = oPedidosCab.getRutMov();
                            piXXOrden = gestorORDRUT.OrdenVisita(piXXRuta, oPedidosCab.getCliente(), oPedidosCab.getDE());
                        }
                        if (CargaCliente()){
                            CargaClasesCLI();
                            //region Cargar Tabla de nego si procede
                            if (pcProvNota.equals("")){
                                // Without a provider the client's own negotiation table applies;
                                // for entry notes it comes from gestorNECli, and is left unchanged
                                // when the client is not linked. DE is passed as three digits.
                                piTabNego = oCliente.getTabNego();
                            }else {
                                if (gestorNECli.VinculadoCli(oCliente.getCodigo(), String.format(Locale.getDefault(), "%03d",oCliente.getDE()))!=0) {
                                    piTabNego = gestorNECli.TabNego(pcProvNota, oCliente.getCodigo(), String.format(Locale.getDefault(), "%03d",oCliente.getDE()));
                                }
                            }
                            //endregion Cargar Tabla de nego si procede
                            AceraFamilias();
                            //Carga ficha inicial
                            if (LeeParamShared()) {
                                // AceraFamilias, just above, has collapsed every grouping.
                                // LeeParamShared returns true unless preferences throw; then
                                // selecting the saved position lets the spinner callback build the
                                // sheet, since pcOrden is still empty. Otherwise the sheet is
                                // built here directly with no ORDER BY.
                                spOrdena.setSelection(piSSpOrden);
                            } else {
                                if (!CargaFicha()){AvisoChulo("Gestión de ficha", "Error Cargando datos ficha", "");}
                            }
                        }else{
                            AvisoChulo("Gestión de ficha", "Error Carga cliente", "");
                        }
                        //region Usa llamada Intent Return Notificaciones
                        // Con Intent si existen notificaciones llamada a pantalla FrmNotificacion notificaciones
                        if (TieneNotifica()) {
                            //region uso registerForActivityResult
                            Intent intent = new Intent(getActivity(), FrmNotificaciones.class);
                            //Args
                            intent.putExtra("pcShURL", pcShURL);
                            // Automatic launch of notifications (screen name FrmFichaGRE,
                            // plAutomati true) when TieneNotifica says the agent has them; the
                            // answer comes back through ReturnNoti.
                            intent.putExtra("pcPantalla", "FrmFichaGRE");
                            intent.putExtra("pcCliente", pcCli);
                            // pcShEmpresa and pcshDelegacion must be numeric strings or parseInt
                            // throws.
                            intent.putExtra("piEmpresa", Integer.parseInt(pcShEmpresa));
                            intent.putExtra("piDelegacion", Integer.parseInt(pcshDelegacion));
                            intent.putExtra("piEjercicio", piShEjer);
                            intent.putExtra("piDE", piDE);
                            intent.putExtra("piAge", oAgente.getCodigo());
                            intent.putExtra("plAutomati", true);
                            ReturnNoti.launch(intent);  //LLamar a notificaciones
                            //endregion uso registerForActivityResult
                        }
                        //endregion Usa llamada Intent Return Notificaciones

                        if (!pcShLicencia.equals("DSM")) {
                            // The unconsumed-articles button stays only for the licence code
                            // compared here, and then only when EstCli or NEstCli reports such
                            // articles for this client and DE.
                            btnSinConsum.setVisibility(View.GONE);
                        }else {
                            if (!EstCli.artSinConsum(db,getActivity(),pcCli,piDE) && !NEstCli.artSinConsum(db,getActivity(),pcCli,piDE)){
                                btnSinConsum.setVisibility(View.GONE);
                            }
                        }
                        //region Con registro  Reservas
                        String pcReservas = gestorART.TieneReservas(pcCli, piDE);
                        if (!pcReservas.trim().equals("")) {
                            DialogoReservas("RESERVAS",pcReservas,"",false);
                        }
                        //endregion Con registro  Reservas

                    }else{AvisoChulo("Gestión de ficha", "Error leyendo pedido", "");}
                }else{AvisoChulo("Gestión de ficha", "Error Carga agente", "");}
            }else{AvisoChulo("Gestión de ficha", "Error cargando generales", "");}
            //endregion Uso 1 - Cargar datos inicialmente
        }else{AvisoChulo("Gestión de ficha", "Imposible abrir BD","");}
        OcultaTeclado();
        // The notices list (pending objectives and dated notices) appears unless already accepted
        // or the screen is in modify mode.
        if ( !plYaAviso && !pcModi.equals("1")) {llenalist();}
        return rootView;
    }
    //endregion creaVistas
    //region Uso  Dialogo Acotaciones Ficha
    //endregion Uso  Dialogo Acotaciones Ficha


    private void llenalist() {

        // Builds the pending-objectives list and the dated notices, then shows both in
        // dialogoAviso. An objective is pending when none of its candidate articles, lots or
        // groupings appear in the client's statistics for the objective's date range, in the
        // client's sale lines, through a kit or, when asked, under the same barcode. Any exception
        // ends in a toast.
        try {
            piSize = 0;
            lista_objetivos.clear();
            lista_art.clear();
            String lcQry="";
            String[] laArgs;
            // The work date is turned from dd/mm/yyyy into yyyymmdd so a text comparison with
            // fcObjFeFin orders correctly; an empty date leaves the filter matching every row.
            String lcFecha = oGeneral.getFecWork();

            if(lcFecha.equals("") && lcFecha != null) {
                lcFecha = "";
            } else {
                String lcDia = lcFecha.substring(0, 2);
                String lcMes = lcFecha.substring(3, 5);
                String lcAño = lcFecha.substring(6, 10);
                lcFecha = lcAño + lcMes + lcDia;
            }
             // Type '3' objectives with notice on (not '0' or null) ending on or after the work
             // date. Columns: 1 article, 2 presentation, 3 description, 6 percentage reached, 7
             // and 8 start and end dates, 9 level, 10 brand, 11 family, 12 barcode flag, 13 lot,
             // 14 grouping, 15 class.
             lcQry = "SELECT FCOBJTIP, FCOBJART, FIOBJPRE, FCOBJDES , FDOBJOBJETIVO, FDOBJACTUAL, FDOBJPOR" +
                    ", fcObjFeIni, fcObjFeFin, fiObjNivel, fiObjMar, fiObjFam, fcObjEAN, fiObjLP, fcObjAgr, fcObjClaA " +
                    " FROM OBJETIVOS " +
                    " WHERE  fcObjTip = '3' AND (fcObjAviso <> '0' or fcObjAviso is null) " +
                    " AND fcObjFeFin >= ?";
            laArgs = new String[]{lcFecha};

            Cursor cu = db.rawQuery(lcQry,laArgs);

            String lcArticulo = "";
            int  liMas, liPress = 0, liNivel;
            boolean llSalir, llFin;
            if(cu.moveToFirst()) {
                do {
                    // Levels: 1 article, 2 family, 3 brand, 4 promotion lot, 5 grouping, 6 article
                    // class; levels 2 to 6 build their own candidate query below.
                    liNivel = cu.getInt(9);

                    // Para un nivel sin consulta propia se repite la consulta anterior
                    if(liNivel == 3) {
                        // Brand and family codes from the objective row are concatenated as
                        // integers.
                        lcQry=" Select fcArtCodigo , fiArtPrese" +
                                " From ARTICULOS WHERE fiArtMar = "+cu.getInt(10);
                        laArgs = null;
                    }
                    if(liNivel == 2) {
                        lcQry=" Select  fcArtCodigo , fiArtPrese " +
                              " From ARTICULOS WHERE fiArtFam = "+cu.getInt(11);
                        laArgs = null;
                    }
                    int liLoteProm = 0;
                    // Reset for every objective; only level 4 sets it.
                    if(liNivel == 4) {
                        //Lote promoción
                        liLoteProm = cu.getInt(13);  //fiObjLP
                        lcQry=" Select  fcLPNom " +
                                " From LOTESPROM WHERE fiLPNum = "+ liLoteProm;
                        laArgs = null;
                    }
                    String lcAgrupacion="";
                    if(liNivel == 5) { //Agrupación
                        lcAgrupacion = cu.getString(14);  //fcObjAgr
                        lcQry=" Select  fcAgPAgrupacion " +
                                " From AGPROMOS WHERE TRIM(fcAgPAgrupacion) = ?";
                        laArgs = new String[]{lcAgrupacion.trim()};
                    }
                    if(liNivel == 6) { //Clasificacion
                        lcQry=" SELECT fcVClaCodigo , fiVClaMas" +
                                " FROM VINCLASES" +
                                " WHERE fcVClaTipo = 'ART'" +
                                " AND fcVClaClase = ?";
                        // The class code is padded with MdShared.RPAD to 8 characters to match
                        // fcVClaClase.
                        laArgs = new String[]{String.valueOf(MdShared.RPAD(cu.getString(15),8))};

                    }

                    // For level 1 the query text is whatever the previous objective left; its rows
                    // are not used.
                    Cursor cuX = db.rawQuery(lcQry,laArgs);

                    // moveToNext on a fresh cursor moves to the first row, so cuX already points
                    // at the first candidate inside the loop. Level 1 enters even when that query
                    // found nothing.
                    if(cuX.moveToNext() || liNivel==1) {
                        llSalir = false;
                        // liMas is the number of candidates; the objective is reported only when
                        // the last one (liCont == liMas) is reached with nothing found. Example: a
                        // family with 3 articles is checked three times and added on the third
                        // pass only if none was found. Level 1 forces liMas 1 and ends after one
                        // pass.
                        liMas = cuX.getCount(); //Cantidad de artículos del nivel de promoción
                        int liCont=0;
                        do {
                            liCont = liCont + 1;
                            llFin = false;
                            if (liNivel == 1) { // Articulo
                                lcArticulo = cu.getString(1);
                                liPress = cu.getInt(2);
                                liMas = 1;
                                llFin = true;
                            } else {
                                // Levels 4 and 5 use no article; lcArticulo and liPress keep their
                                // previous values and their queries do not read them.
                                if (liNivel!=4 && liNivel!=5) {
                                    lcArticulo = cuX.getString(0);
                                    liPress = cuX.getInt(1);
                                }
                            }

                            String lcQryEst;
                            String[] laArgsEst;
                            // First check: lot applied to the client (level 4), grouping applied
                            // (level 5), or a positive ESTCLI quantity for the article in the
                            // objective's date range.
                            if(liNivel==4) {
                                lcQryEst = "SELECT * FROM  LOTESCLIAP " +
                                        " WHERE fiLPPNum = " + liLoteProm + " AND fcLPPCli = ?" +
                                        " AND fiLPPDE = " + piDE + " AND fdLPPAplicado > 0 ";
                                laArgsEst = new String[]{String.valueOf(pcCli)};
                            } else {
                                if(liNivel==5) {
                                    lcQryEst = "SELECT * FROM  AGPROMOSAPLI " +
                                            " WHERE TRIM(fcAgApAgrupacion) = ?" +
                                            " AND fcAgAPCli = ?" +
                                            " AND fiAgAPDE = " + piDE + " AND fdAgAPAplicado > 0 ";
                                    laArgsEst = new String[]{lcAgrupacion.trim(), String.valueOf(pcCli)};
                                } else {
                                    lcQryEst = "SELECT * FROM ESTCLI WHERE " +
                                            "fcEstArt = ? AND  fiEstPre = " + liPress + " AND " +
                                            "fcEstFecha BETWEEN ? AND ?" +
                                            " AND fcEstCli = ? AND fiEstDE = " + piDE + " And fdEstCan > 0 ";
                                    laArgsEst = new String[]{String.valueOf(lcArticulo), String.valueOf(cu.getString(7)),
                                            String.valueOf(cu.getString(8)), String.valueOf(pcCli)};
                                }
                            }

                            Cursor cuK = db.rawQuery(lcQryEst, laArgsEst);
                            if (cuK.moveToFirst()) llSalir = true;

                            // Objectives at 100 percent or more, and candidates already found,
                            // skip the rest, including the add below, so they never reach the
                            // list.
                            if (!llSalir && !cuK.moveToFirst() && cu.getFloat(6) < 100) {

                                String lcQryPed;
                                String[] laArgsPed;
                                if(liNivel == 4) {
                                    // Level 4: sale lines with article '***' whose fcClaveLP
                                    // carries the lot zero-padded to six digits at positions 3 to
                                    // 8 (SQLite substr counts from 1) and more than '000' at
                                    // positions 12 to 14. Example: lot 42 looks for '000042'.
                                    lcQryPed = "SELECT L.fcArticulo FROM PEDIDOSLIN L, PEDIDOSCAB C  " +
                                            "WHERE substr(L.fcClaveLP,3,6) = '" + String.format(Locale.getDefault(), "%06d", liLoteProm) + "'" +
                                            " AND L.fcPed = C.fcPedido  AND C.fcCliente = ?" +
                                            " AND C.fiDE = " + piDE +
                                            " AND TRIM(L.fcTeleventa) = '" + "0" + "' " +
                                            " AND fcArticulo = '***' AND " +
                                            " substr(L.fcClaveLP,12,3) >'000' " +
                                            " AND C.fcTipoDoc = 'V' ";
                                    laArgsPed = new String[]{String.valueOf(pcCli)};
                                } else {
                                    if(liNivel == 5) {
                                        // Level 5 takes every sale line with a grouping key; the
                                        // loop below keeps only those whose first tab-separated
                                        // field equals this grouping.
                                        lcQryPed = "SELECT L.fcClaveAP FROM PEDIDOSLIN L, PEDIDOSCAB C  " +
                                                "WHERE " +
                                                " L.fcPed = C.fcPedido " +
                                                " AND C.fcCliente = ?" +
                                                " AND C.fiDE = " + piDE +
                                                " AND TRIM(L.fcTeleventa) = '" + "0" + "' " +
                                                " AND " +
                                                " L.fcClaveAP <> '' " +
                                                " AND C.fcTipoDoc = 'V' ";
                                        laArgsPed = new String[]{String.valueOf(pcCli)};

                                    } else {
                                        // Other levels: a sale line of this article and
                                        // presentation with positive quantity. In every variant
                                        // only lines with fcTeleventa '0' in sale documents 'V'
                                        // count.
                                        lcQryPed = "SELECT L.fcArticulo FROM PEDIDOSLIN L, PEDIDOSCAB C  " +
                                                "WHERE L.fcArticulo = ? AND L.fiPress = " + liPress + "" +
                                                " AND L.fcPed = C.fcPedido  AND C.fcCliente = ?" +
                                                " AND C.fiDE = " + piDE +
                                                " AND TRIM(L.fcTeleventa) = '" + "0" + "' " +
                                                " AND L.fdCan > 0" +
                                                " AND C.fcTipoDoc = 'V' ";
                                        laArgsPed = new String[]{String.valueOf(lcArticulo), String.valueOf(pcCli)};
                                    }
                                }

                                Cursor cuPed = db.rawQuery(lcQryPed, laArgsPed);
                                if (cuPed.moveToFirst()) {

                                     if(liNivel == 5) {
                                         do {
                                             // The regex escapes a tab, so the key is split on
                                             // tabs and its first field trimmed.
                                             String lcG = cuPed.getString(0).split("\\\t")[0].trim();
                                             if (lcG.equals(lcAgrupacion.trim())) {
                                                 llSalir = true;
                                             }
                                         } while (cuPed.moveToNext());
                                     } else {
                                          llSalir = true;
                                      }
                                }

                                if (llSalir == false) {
                                    if(liNivel!=4 && liNivel!=5) {
                                        // Nothing found directly: a kit containing the article
                                        // counts as bought (not for lot or grouping levels).
                                        llSalir = EstaEnUnKit(lcArticulo, liPress, cu.getString(7), cu.getString(8), cu.getFloat(6));
                                    }
                                }

                                // With fcObjEAN "1", any article sharing a barcode with this one
                                // also counts.
                                if (cu.getString(12) != null) { //fcObjEAN
                                    if(liNivel!=4 && liNivel!=5) {
                                        if (cu.getString(12).trim().equals("1") && !llSalir) {
                                            llSalir = MismoEAN(lcArticulo, liPress, cu.getString(7), cu.getString(8), cu.getFloat(6));
                                        }
                                    }
                                }

                                // Only at the last candidate, with nothing found anywhere, is the
                                // objective added.
                                if (!llSalir && liMas == liCont ) {
                                    // At level 5 the order lines were checked against the
                                    // grouping above; lines of other groupings do not count.
                                    if( liNivel == 5 || !cuPed.moveToFirst()) {
                                        piSize = piSize + 1;
                                       // The list shows the objective's own article (columns 1 and
                                       // 2). When that article is not in ARTICULOS, levels other
                                       // than 1 get a placeholder with code NOINFO and the
                                       // objective description, which dialogoAviso ignores when
                                       // tapped.
                                       oArticulo = gestorART.leeArti(cu.getString(1),cu.getInt(2));
                                        if (oArticulo != null) {
                                            oArticulo.setlSimple(true);
                                            lista_art.add(oArticulo);
                                        }  else {
                                            if(liNivel!=1) {
                                                oArticulo = new Articulo(
                                                        0, "NOINFO", 0, cu.getString(3), "", 0,
                                                        0, 0, 0, 0, 0, 0, null, 0, 0.0f,
                                                        0.0f, 0.0f, 0.0f, 0.0f, 0.0f, null, null, null, null,
                                                        null, null, null, null, null, null, 0.0f, 0.0f, 0, 0.0f,
                                                        0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                                                        0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                                                        0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                                                        0.0f, 0.0f, null, null, null, null, 0.0f, null, null,
                                                        0, 0.0f, null, null, 0, 0.0f, null, null, 0, 0.0f, null,
                                                        null, 0, 0.0f, null, null, 0, 0.0f, null, null, 0,
                                                        0.0f, 0.0f, null, null, null, null, null, 0.0f, null,
                                                        0.0f, null, 0.0f, null, 0.0f, null, 0.0f, null, 0.0f, null,
                                                        0, 0, 0, 0, 0, 0, 0);
                                                oArticulo.setlSimple(true);
                                                lista_art.add(oArticulo);
                                            }
                                        }
                                    }

                                }

                                cuPed.close();

                            }
                            cuK.close();
                        } while(cuX.moveToNext() && !llFin);
                    }
                    cuX.close();
                } while  (cu.moveToNext());
            }

            cu.close();

            // The adapter is built even when empty; dialogoAviso hides the list when piSize is 0.
            adapter = new ArtListAdapter(getActivity(), lista_art);

            //AVISOS
            String lcAviso="";
            // Notices are matched on the order date, converted from dd/mm/yyyy to yyyymmdd.
            lcFecha = oPedidosCab.getFecha();
            lcFecha = lcFecha.substring(6,10) + lcFecha.substring(3,5) + lcFecha.substring(0,2);
            // Notices for every client (blank fcAviCli) or for this client and DE, active
            // (fcSiAviso '1') and dated exactly the order date.
            lcQry = "SELECT fcAviTexto FROM AVISOS " +
                    " WHERE (TRIM(FCAVICLI) = '' " +
                    " OR (FCAVICLI = ? and fiAviDE = " + piDE + "))" +
                    " AND fcSiAviso = '1'" +
                    " AND fcAviFecha = ?" ;

            cu = db.rawQuery(lcQry, new String[]{String.valueOf(pcCli), lcFecha});
             if(cu.moveToFirst()) {
                 do {
                     // Each notice is prefixed with a newline, so the text starts with one.
                     lcAviso = lcAviso + "\n"  + cu.getString(0).trim();
                 } while (cu.moveToNext());
             }
            cu.close();
            // Shown when there is notice text or at least one pending objective.
            if (!lcAviso.equals("") || piSize > 0 ) {
                dialogoAviso("Avisos", lcAviso, "",adapter);
            }

        }  catch (Exception e) {
          Toast.makeText(getActivity(),"LLenalist() "+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
     }

    /**
     * Returns true when some kit containing pcArticulo/piPresentacion as a component was bought by
     * the client: first in ESTCLI (NESTCLI for entry notes) between the objective dates, then,
     * below 100 percent, in sale lines of any date. Stops at the first kit found. Example: A/1 is
     * a component of kit K/2; a K/2 statistics row in range makes A's objective count as met.
     */
    private boolean EstaEnUnKit(String pcArticulo, int piPresentacion, String lcFecIni, String lcFecFin, float lfObjPor) {

        String lo = "SELECT  fcKtsArticulo , fiKtsPresentacion " +
                " FROM KITS " +
                "WHERE fcKtsComArticulo = ? " +
                "AND fiKtsComPresentacion =" + piPresentacion;

        // The component code is bound; the presentation is concatenated.
        Cursor cuKits = db.rawQuery(lo, new String[]{String.valueOf(pcArticulo)});
        boolean llSalir = false;
        if  (cuKits.moveToFirst()) {
            do {
                // The parameters are reused for the kit's own code and presentation.
                pcArticulo = cuKits.getString(0);
                piPresentacion = cuKits.getInt(1);

                String lcQry;
                if(plNotaE) {
                    lcQry = "SELECT * FROM NESTCLI WHERE fcNEstArt = ? AND  fiNEstPre = " + piPresentacion + " AND " +
                            "fcNEstFecha BETWEEN ? AND ?" +
                            " AND fcNEstCli = ? AND fiNEstDE = " + piDE + " And fdNEstCan > 0 ";
                } else {
                    //Estadistica normal
                    lcQry = "SELECT * FROM ESTCLI WHERE fcEstArt = ? AND  fiEstPre = " + piPresentacion + " AND " +
                            "fcEstFecha BETWEEN ? AND ? " +
                            "AND fcEstCli = ? AND fiEstDE = " + piDE + " And fdEstCan > 0 ";

                }


                Cursor cuE = db.rawQuery(lcQry, new String[]{String.valueOf(pcArticulo), String.valueOf(lcFecIni),
                        String.valueOf(lcFecFin), String.valueOf(pcCli)});
                if (cuE.moveToFirst()) llSalir = true;


                // The order-line check has no date range and, unlike llenalist, does not filter on
                // fcTeleventa.
                if (!llSalir && !cuE.moveToFirst() && lfObjPor < 100) {
                    lcQry = "SELECT L.fcArticulo FROM PEDIDOSLIN L, PEDIDOSCAB C " +
                            "WHERE L.fcArticulo = ? " +
                            "AND L.fiPress = " + piPresentacion +
                            " AND L.fcPed = C.fcPedido  AND C.fcCliente = ? AND C.fiDE = " + piDE +
                            " AND L.fdCan > 0 " +
                            "AND C.fcTipoDoc = 'V' ";

                    Cursor cuPed = db.rawQuery(lcQry, new String[]{String.valueOf(pcArticulo), String.valueOf(pcCli)});
                    llSalir = cuPed.moveToFirst();
                    cuPed.close();
                }
                cuE.close();
            } while(cuKits.moveToNext() && !llSalir);
        }
        cuKits.close();
        return llSalir;
    }

    /**
     * Returns true when any article sharing one of this article's barcodes, itself included, was
     * bought: in the statistics between the dates, through a kit, or, below 100 percent, in sale
     * lines. Example: barcode B is held by X/1 and Y/2; a Y/2 statistics row in range returns true
     * for X/1.
     */
    private boolean MismoEAN(String pcArticulo, int piPresentacion, String lcFecIni, String lcFecFin, float lfObjPor) {
        // The tab after CODBARR is ordinary whitespace to SQLite.
        String lcQry = "SELECT fcBarrCod " +
                "FROM CODBARR\t" +
                "WHERE fcBarrArt = ? " +
                "AND fiBarrPrese = " + piPresentacion;
        Cursor cuEan = db.rawQuery(lcQry, new String[]{String.valueOf(pcArticulo)});
        boolean llSalir=false;
        if  (cuEan.moveToFirst()) {
            do {
                String lcEANObjetivo = cuEan.getString(0);
                //Nos miramos en la tabla de códigos de barras todos los artículos que tienen este EAN
                lcQry = "SELECT fcBarrArt, fiBarrPrese FROM CODBARR\tWHERE TRIM(fcBarrCod) = ?";
                // Barcodes are compared trimmed, so padding differences do not hide a match.
                Cursor cu2 = db.rawQuery(lcQry, new String[]{lcEANObjetivo.trim()});
                if (cu2.moveToFirst()) {
                    do {

                        pcArticulo = cu2.getString(0);
                        piPresentacion = cu2.getInt(1);

                        //Comprobamos si el resto de artículos está en estadística
                        if(plNotaE) {
                            lcQry = "SELECT * FROM NESTCLI WHERE fcNEstArt = ? AND  fiNEstPre = " + piPresentacion + " AND " +
                                    "fcNEstFecha BETWEEN ? AND ?" +
                                    " AND fcNEstCli = ? AND fiNEstDE = " + piDE + " And fdNEstCan > 0 ";
                        } else {
                            //Estadistica normal
                            lcQry = "SELECT * FROM ESTCLI WHERE fcEstArt = ? AND  fiEstPre = " + piPresentacion + " AND " +
                                    "fcEstFecha BETWEEN ? AND ? " +
                                    "AND fcEstCli = ? AND fiEstDE = " + piDE + " And fdEstCan > 0 ";

                        }
                        Cursor cuE = db.rawQuery(lcQry, new String[]{String.valueOf(pcArticulo), String.valueOf(lcFecIni),
                                String.valueOf(lcFecFin), String.valueOf(pcCli)});
                        if (cuE.moveToFirst()) llSalir = true;

                        //Si el articulo es un kit....(clave compuesta)
                        if (!llSalir) {
                            // Kits are checked for each sharing article, after its statistics and
                            // before its order lines.
                            llSalir = EstaEnUnKit(pcArticulo, piPresentacion, lcFecIni, lcFecFin, lfObjPor);
                        }

                        //Ahora miramos en los pedidos
                        if (!llSalir && !cuE.moveToFirst() && lfObjPor < 100) {
                            lcQry = "SELECT L.fcArticulo FROM PEDIDOSLIN L, PEDIDOSCAB C " +
                                    "WHERE L.fcArticulo = ? " +
                                    "AND L.fiPress = " + piPresentacion + " AND L.fcPed = C.fcPedido  " +
                                    "AND C.fcCliente = ? " +
                                    "AND C.fiDE = " + piDE + " AND L.fdCan > 0 AND C.fcTipoDoc = 'V' ";
                            Cursor cuPed = db.rawQuery(lcQry, new String[]{String.valueOf(pcArticulo), String.valueOf(pcCli)});
                            llSalir = cuPed.moveToFirst();
                            cuPed.close();
                        }
                        cuE.close();

                        // Leaves both loops on the first hit.
                        if (llSalir) break;
                    } while(cu2.moveToNext());
                }
                cu2.close();
                if (llSalir) break;

            } while(cuEan.moveToNext());
        }
        cuEan.close();
        return llSalir;
    }



    /**
     * Screen width and height in pixels and density, set in onCreateView and read by AjustarCeldas
     * and makeTableRowWithText.
     */
    private int piPantawidth=0;
    private int piPantaheight=0;
    private float pfPantaDensity=0;
    /**
     * Sets both width arrays for every screen: index 0 is the description percentage, index 1
     * grows with the quantity decimals. Example: a 1200x1920 portrait screen at density 2 with 2
     * quantity decimals gets {35, 11}. Only densities above 2 on screens wider than 1000 pixels
     * also raise row heights to 100.
     */
    private void AjustarCeldas(){

        //SE PUEDEN AJUSTAR EL ANCHO DE LOS CAMPOS SI ES NECESARIO PARA UNA PANTALLA, EJEMPLOS EN FUNCION DEL DENSITY
        if (piPantawidth > 1000) {
            if (pfPantaDensity>2) {
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[]{40, oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[]{40, oGeneral.getDeciCan() + 9};
                } else {
                    tabLinFijaWidths = new int[]{44, oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[]{44, oGeneral.getDeciCan() + 9};
                }
                fixedRowHeight=100;
                fixedHeaderHeight=100;
            } else if (pfPantaDensity ==2) {
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[]{40, oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[]{40, oGeneral.getDeciCan() + 9};
                } else {
                    tabLinFijaWidths = new int[]{35, oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[]{35, oGeneral.getDeciCan() + 9};
                }
            } else if (pfPantaDensity <=1) {
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[]{40, oGeneral.getDeciCan() + 5};
                    scrollableColumnWidths = new int[]{40, oGeneral.getDeciCan() + 5};
                } else {
                    tabLinFijaWidths = new int[]{40, oGeneral.getDeciCan() + 5};
                    // Portrait at density 1 or less makes the scrolling columns one percentage
                    // point narrower than the fixed ones.
                    scrollableColumnWidths = new int[]{40, oGeneral.getDeciCan() + 4};
                }
            } else {
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[]{30, oGeneral.getDeciCan() + 7};
                    scrollableColumnWidths = new int[]{30, oGeneral.getDeciCan() + 7};
                } else {
                    tabLinFijaWidths = new int[]{30, oGeneral.getDeciCan() + 8};
                    scrollableColumnWidths = new int[]{30, oGeneral.getDeciCan() + 8};
                }
            }
        }else{
            if (pfPantaDensity>1) {
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[]{46, oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[]{46, oGeneral.getDeciCan() + 9};
                } else {
                    tabLinFijaWidths = new int[]{34, oGeneral.getDeciCan() + 11};
                    scrollableColumnWidths = new int[]{34, oGeneral.getDeciCan() + 11};
                }
            }else{
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[]{46, oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[]{46, oGeneral.getDeciCan() + 9};
                } else {
                    tabLinFijaWidths = new int[]{35, oGeneral.getDeciCan() + 11};
                    scrollableColumnWidths = new int[]{35, oGeneral.getDeciCan() + 11};
                }
            }
        }

    }

    /**
     * Footer colour shows the spinner state: orange gradient with "Ordenando" while open, green
     * with "Ordena" otherwise.
     */
    private void pintacolorTV(boolean plDesplegado){
        try{
            if (plDesplegado){
                lyPie.setBackground(getResources().getDrawable(R.drawable.degradado_naranja));
                tvOrdena.setText("Ordenando");
            } else {
                lyPie.setBackground(getResources().getDrawable(R.drawable.degradado_verde));
                tvOrdena.setText("Ordena");
            }
        }catch (Exception ex){
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Preferences are read again; the title then follows pcFichaCriterio.
        leeParametros();
        if (pcFichaCriterio.trim().equals("0")){
            getActivity().setTitle("Ficha  (DIVISIONES)");
        }
        if (pcFichaCriterio.trim().equals("1")){
            getActivity().setTitle("Ficha  (FAMILIAS)");
        }
        if (pcFichaCriterio.trim().equals("2")){
            getActivity().setTitle("Ficha  (GRUPOS)");
        }
        if (pcFichaCriterio.trim().equals("3")){
            getActivity().setTitle("Ficha  (SECCIONES)");
        }
        if (pcFichaCriterio.trim().equals("4")){
            getActivity().setTitle("Ficha  (FABRICANTES)");
        }
        if (pcFichaCriterio.trim().equals("5")){
            getActivity().setTitle("Ficha  (MARCAS)");
        }

        // Adds Estadisticas (id 1) and Condiciones (id 2) after the items of R.menu.ficha.
        getActivity().getMenuInflater().inflate(R.menu.ficha, menu);
        // Agrega elementos dinamicamente
        menu.add(Menu.NONE, 1, Menu.NONE, "Estadisticas");
        // Index 0 is the first item of the menu, which is the first item of R.menu.ficha when it
        // has any; it stays hidden unless TieneNotifica is true.
        menu.getItem(0).setVisible(false);

        if (TieneNotifica()) {
            menu.getItem(0).setVisible(true);
        }
        menu.add(Menu.NONE, 2, Menu.NONE,"Condiciones");

        myMenu=menu;
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Manual notifications: same extras as the automatic launch but screen name FrmFicha
            // and plAutomati false; the result also comes back through ReturnNoti.
            case R.id.action_notificaciones:
                Intent i = new Intent(this.getActivity(), FrmNotificaciones.class);
                i.putExtra("pcShURL", pcShURL);
                i.putExtra("pcPantalla", "FrmFicha");
                i.putExtra("pcCliente", pcCli);
                i.putExtra("piEmpresa", Integer.parseInt(pcShEmpresa));
                i.putExtra("piDelegacion", Integer.parseInt(pcshDelegacion));
                i.putExtra("piEjercicio", piShEjer);
                i.putExtra("piDE", piDE);
                i.putExtra("piAge",oAgente.getCodigo());

                i.putExtra("plAutomati",false);

                ReturnNoti.launch(i);
                // vuelve cuando se cierra la pantalla de Notificaciones
                return true;
            // Items 1 and 2 break instead of returning, so super's result is returned after the
            // screen opens.
            case 1:
                consultaEstadisticas();
                break;
            case 2:
                consultaCondiciones();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens client conditions with client, DE and route: the delivery route when pcCliEnvio is
     * "2", the mobile route otherwise.
     */
    private void consultaCondiciones() {
        try {
            Intent i = new Intent(this.getActivity(), FrmAcotaCondiCli.class);
            Bundle b = new Bundle();
            b.putString("Cliente", pcCli);
            b.putInt("DE", piDE);
            if (pcCliEnvio.trim().equals("2")) {
                b.putInt("Ruta", oPedidosCab.getRutRepa());
            }else{
                b.putInt("Ruta", oPedidosCab.getRutMov());
            }

            i.putExtras(b);
            startActivity(i);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens unconsumed articles with the same bundle as consultaEstadisticas; DOS is true when the
     * header's DOS is "1".
     */
    private void consultaSinConsumir(){
        try {
            Intent i = new Intent(this.getActivity(), FrmArtSinConsumir.class);
            Bundle b = new Bundle();
            b.putString("Cliente", pcCli);
            b.putInt("DE", piDE);
            b.putString("NomF", oPedidosCab.getNomFis());
            b.putString("NomC", oPedidosCab.getNomCom());
            b.putBoolean("DOS", oPedidosCab.getDos().trim().equals("1"));
            b.putString("Pegar", "0");
            b.putString("Prov", oPedidosCab.getProveedor());

            i.putExtras(b);
            startActivity(i);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens statistics for the client; Pegar is always "0" here and Prov is the header's provider,
     * blank outside entry notes.
     */
    private void consultaEstadisticas(){
        try {
            Intent i = new Intent(this.getActivity(), FrmEstadisticas.class);
            Bundle b = new Bundle();
            b.putString("Cliente", pcCli);
            b.putInt("DE", piDE);
            b.putString("NomF", oPedidosCab.getNomFis());
            b.putString("NomC", oPedidosCab.getNomCom());
            b.putBoolean("DOS", oPedidosCab.getDos().trim().equals("1"));
            b.putString("Pegar", "0");
            b.putString("Prov", oPedidosCab.getProveedor());

            i.putExtras(b);
            startActivity(i);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Row ids: 1 grouping on the fixed side, 2 grouping scrolling, 3 article fixed, 4 article
     * scrolling; both halves share a tag. The tapped half is found by identity, its partner by
     * tag, pcArt and pcPress come from cells 0 and 1 of the fixed half, and the other rows are
     * reset to one background chosen by the tapped type. Then a grouping tap toggles expansion and
     * an article tap opens the line.
     */
    @Override
    public void onClick(View v) {
        String tagId = "";
        String tagIdAnt = "";
        // fila pulsada antes de este click
        String lcFilaAnt = pcFilaPulsada;
        int fila = v.getId();

        // Scrolling side tapped: that table is scanned first to learn the tag, then the fixed
        // table to read code and presentation.
        if (fila == 2 || fila == 4) {
            //hay que limpiar la izquierda si o si
            for (int i = 0; i < tabLinScroll.getChildCount(); i++) {
                View nextChild = tabLinScroll.getChildAt(i);
                ViewGroup viewGroup = (ViewGroup) nextChild;
                if (nextChild == v) {
                    //guarda la fila derecha pulsada para localizarlo en la izquierda
                    tagIdAnt = nextChild.getTag().toString();
                    pcFilaPulsada = tagIdAnt;
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        // Only article rows get the selected background; grouping taps just reset
                        // the others.
                        if (fila == 4) {
                            columnTextView.setBackgroundResource(R.drawable.celda_seleccionada);
                        }
                    }
                } else {
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        if (fila == 4) {
                            columnTextView.setBackgroundResource(R.drawable.celda_familia);
                        } else {
                            columnTextView.setBackgroundResource(R.drawable.celda_articulo);
                        }
                    }
                }
            }
            for (int i = 0; i < tabLinFija.getChildCount(); i++) {
                View nextChild = tabLinFija.getChildAt(i);
                if (nextChild.getTag().toString().equals(tagIdAnt)) {
                    ViewGroup viewGroup = (ViewGroup) nextChild;
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        // Code and presentation are read from the fixed partner, the only half
                        // that shows them.
                        if (a == 0) {
                            pcArt = columnTextView.getText().toString();
                        }
                        if (a == 1) {
                            pcPress = columnTextView.getText().toString();
                        }
                        if (fila == 4) {
                            columnTextView.setBackgroundResource(R.drawable.celda_seleccionada);
                        }
                    }
                } else {
                    ViewGroup viewGroup = (ViewGroup) nextChild;
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        // Cell 3 is the today column and always keeps its own background.
                        if (a == 3) {
                            columnTextView.setBackgroundResource(R.drawable.celda_hoy);
                        } else {
                            if (fila == 4) {
                                columnTextView.setBackgroundResource(R.drawable.celda_familia);
                            } else {
                                columnTextView.setBackgroundResource(R.drawable.celda_articulo);
                            }
                        }
                    }
                }
            }

        }else{
            //hay que limpiar la DERECHA si o si
            for (int i = 0; i < tabLinFija.getChildCount(); i++) {
                View nextChild = tabLinFija.getChildAt(i);
                ViewGroup viewGroup = (ViewGroup) nextChild;
                if (nextChild == v) {
                    //guarda la fila izquierda pulsada para localizarla en la derecha
                    tagId = nextChild.getTag().toString();
                    pcFilaPulsada = tagId;
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        if (a == 0) {
                            pcArt = columnTextView.getText().toString();
                        }
                        if (a == 1) {
                            pcPress = columnTextView.getText().toString();
                        }
                        if (fila == 3) {
                            columnTextView.setBackgroundResource(R.drawable.celda_seleccionada);
                        }
                    }
                } else {
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        if (a == 3) {
                            columnTextView.setBackgroundResource(R.drawable.celda_hoy);
                        } else {
                            // Fixed-side tap: other rows get article backgrounds when an article
                            // was tapped and grouping backgrounds when a grouping was.
                            if (fila == 3) {
                                columnTextView.setBackgroundResource(R.drawable.celda_articulo);
                            } else {
                                columnTextView.setBackgroundResource(R.drawable.celda_familia);
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < tabLinScroll.getChildCount(); i++) {
                View nextChild = tabLinScroll.getChildAt(i);
                if (nextChild.getTag().toString().equals(tagId)) {
                    ViewGroup viewGroup = (ViewGroup) nextChild;
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        if (fila == 3) {
                            columnTextView.setBackgroundResource(R.drawable.celda_seleccionada);
                        }
                    }
                } else {
                    ViewGroup viewGroup = (ViewGroup) nextChild;
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        if (fila == 3) {
                            columnTextView.setBackgroundResource(R.drawable.celda_articulo);
                        } else {
                            columnTextView.setBackgroundResource(R.drawable.celda_familia);
                        }
                    }
                }
            }

        }



        // Filas de familia: repinta la familia anterior y guarda la pulsada
        if (fila==1 || fila==2) {
            // PintarVista starts from pcFilaPulsada, so the previously tapped row is put back for
            // a moment to collapse the previously expanded grouping from its own row.
            if (pcFam!= null) {
                if (!pcFam.trim().equals("")) {
                    String lcPFD = pcFilaPulsada;
                    pcFilaPulsada = lcFilaAnt;
                    PintarVista(pcFam, 0, 1);
                    pcFilaPulsada = lcPFD;
                }
            }
            // For a grouping row cell 0 holds the grouping code, so pcArt becomes the grouping to
            // toggle.
            pcFam=pcArt;
        }else{
            pcFam="";
        }

        // Grouping toggle: stored type 0 becomes 2 (expanded), anything else becomes 0. Every
        // expanded grouping of this client is reset first, so at most one stays open. Example:
        // tapping a collapsed grouping stores 2 and shows its articles; tapping it again stores
        // nothing and hides them.
        if (!pcFam.trim().equals("")) {
            int famTipo=0;

            Cursor c;
            if (plNotaE){
                // DE is compared as three-digit text and the grouping code is concatenated; only
                // the client is bound.
                c = db.rawQuery("SELECT fcChagNTip FROM FichaGREN WHERE fcChagNCli = ? AND fiChagNDE = " + String.format(Locale.getDefault(),"%03d", piDE) +" AND fiChagNFam = " + pcFam, new String[]{String.valueOf(pcCli)});
            }else {
                c = db.rawQuery("SELECT fcChagTip FROM FichaGRE WHERE fcChagCli = ? AND fiChagDE = " + String.format(Locale.getDefault(),"%03d", piDE) + " AND fiChagFam = " + pcFam, new String[]{String.valueOf(pcCli)});
            }
            if (c.moveToFirst()) {
                famTipo = c.getInt(0);
            }
            c.close();

            if (famTipo == 0) {
                famTipo = 2;
            } else {
                famTipo = 0;
            }
            // The reset runs even when collapsing, which is what leaves the tapped grouping at 0.
            String SQL;
            // Resetear familias a Excluidas
            if (plNotaE){
                SQL = "UPDATE FichaGREN SET fcChagNTip = 0  WHERE fcChagNTip = 2  AND fcChagNCli = ?  AND fiChagNDE = " + String.format(Locale.getDefault(),"%03d", piDE);
            }else {
                SQL = "UPDATE FichaGRE SET fcChagTip = 0 WHERE fcChagTip = 2 and fcChagCli = ? AND fiChagDE = " + String.format(Locale.getDefault(),"%03d", piDE);
            }
            try {
                db.execSQL(SQL, new Object[]{String.valueOf(pcCli)});
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            if (famTipo == 2) {
                if (plNotaE){
                    SQL = "UPDATE FichaGREN SET fcChagNTip = 2  WHERE fcChagNCli = ?  AND fiChagNDE = " + String.format(Locale.getDefault(),"%03d", piDE) +" AND fiChagNFam = " + pcFam;
                }else {
                    SQL = "UPDATE FichaGRE SET fcChagTip = 2 WHERE fcChagCli = ? AND fiChagDE = " + String.format(Locale.getDefault(),"%03d", piDE) + " AND fiChagFam = " + pcFam;
                }
                try {
                    db.execSQL(SQL, new Object[]{String.valueOf(pcCli)});
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
            PintarVista(pcFam, famTipo, fila);
        }else {
            // Article tap: the line opens only when no other is pending. pcArt and pcPress are
            // cleared after use; plNoNego and plArtRepe, set when nothing opened, re-enable taps
            // at once.
            if (!plYapulsado) {
                if (!pcArt.trim().equals("")) {
                    //Carga el articulo pulsado
                    CargaDatosArticulo(pcArt, pcPress);
                    pcArt="";
                    pcPress="";
                }
            }
            plYapulsado = true;
            if (plNoNego) {
                plYapulsado = false;
                plNoNego = false;
            }
            if (plArtRepe) {
                plYapulsado = false;
                plArtRepe=false;
            }
        }

    }


	@Override
	public void onScrollChanged(ObservableScrollView obsScrollView, int x, int y, int oldX, int oldY) {
		// Whichever view moved pushes its position to the other, keeping both halves of each row
		// level.
		if(obsScrollView == sc1){
			sc2.scrollTo(x, y);
		}else if(obsScrollView == sc2){
			sc1.scrollTo(x, y);
		}
	}

    /**
     * Keeps TmpFicha's quantity for pcArt/pcPress in step with a saved line and writes it into the
     * today cell of the tapped row. Outside modify mode the new quantity is added to the stored
     * one; in modify mode it replaces it. Example: stored 5 and saved 3 give 8, or 3 when
     * modifying.
     */
    private void GrabaCantidad(float fdCan) {
        float fdCanTmp = 0;
        boolean existeRegistro = false;

        // OBTENGO LA CANTIDAD DE LA TABLA TEMPORAL, PUEDE QUE TENGA HECHO UN PEDIDO PREVIO Y TENGA CANTIDAD
        Cursor cursor = db.rawQuery("SELECT fdTmpFCan FROM TmpFicha WHERE tmpFicha.fcTmpFArt = ? AND tmpFicha.fiTmpFPress = " + pcPress,
                new String[]{String.valueOf(pcArt)});
        if (cursor.moveToFirst()) {
            // In modify mode the stored value counts as 0, so fdCan is written as is.
            fdCanTmp = (plFichaModifica)? 0F: cursor.getFloat(0);
            existeRegistro = true;
            cursor.close();
        }

        // ACTUALIZO LA TABLA TEMPORAL CON LA CANTIDAD
        if (existeRegistro) {
            fdCan = (plFichaModifica) ? fdCan : fdCan + fdCanTmp;

            String sqlString = "UPDATE TmpFicha SET fdTmpFCan = " + FloatToString(fdCan, piDeciCan) +
                    " WHERE  fcTmpFArt = ?" +
                    " AND fiTmpFPress = " + pcPress;

            db.execSQL(sqlString, new Object[]{String.valueOf(pcArt)});
        }else  {

            int idOrden = 0 ;
            // A new row takes the current maximum index, or 1 when that maximum is 0 or the table
            // is empty.
            cursor = db.rawQuery("SELECT MAX(fiTmpF_Ind) FROM TmpFicha", null);
            if (cursor.moveToFirst()) {
                idOrden = cursor.getInt(0);
                idOrden = (idOrden == 0) ? 1 : idOrden;

                cursor.close();

            }

            String sqlString = "INSERT INTO TmpFicha(fiTmpF_Ind, fcTmpFArt, fiTmpFPress, fdTmpFCANAlm, fdTmpFCANBas, fdTmpFCANLog," +
                    " fdTmpFCANCom, fdTmpFCANCsm, fdTmpFCan) VALUES (" +
                    String.format(Locale.getDefault(), "%d", idOrden) + ",?," + String.format(Locale.getDefault(), "%03d", StringToInteger(pcPress)) + "," +
                    FloatToString(0, 2) + "," + FloatToString(0, 2) + "," + FloatToString(0, 2) + "," +
                    FloatToString(0, 2) + "," + FloatToString(0, 2) + "," + FloatToString(fdCan, piDeciCan) + ")";
            db.execSQL(sqlString, new Object[]{String.valueOf(pcArt)});
        }

        //ACTUALIZO LA VISTA PARA QUE SE VEA LA CANTIDAD EN LA FILA CORRESPONDIENTE
        for (int i = 0; i < tabLinFija.getChildCount(); i++) {
            // Tag n sits at child index n-1, so only the tapped row is updated; cell 3 is its
            // today column.
            if (i == StringToInteger(pcFilaPulsada) - 1) {
                TableRow row = (TableRow) tabLinFija.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (j == 3) {
                        TextView txtView = (TextView) row.getChildAt(j);
                        txtView.setText(fFormataCan(fdCan, 4, piDeciCan));
                        break;
                    }
                }
            }
        }
    }
	
	
    /**
     * Shows or hides the article rows of one grouping and recolours every row. pcFilaPulsada must
     * hold the grouping row's tag; its articles are the next fila rows, fila being the count
     * below. Example: grouping at tag 5 with 3 articles owns tags 6 to 8. piAction 2 shows them
     * with article colours, any other value hides them; rows outside the range get grouping
     * colours. Expiry flags from pcMatrizCaducidad overlay both.
     */
    private void PintarVista(String pcCodFam, int piAction, int piIni) {
        int fila;
        String pcCadCaducidad;
        Integer pnCanAux;

        // Integer.valueOf throws if pcFilaPulsada is not numeric; callers set it to a row tag
        // first.
        pnCanAux = Integer.valueOf(pcFilaPulsada);

        // HAGO UN COUNT PARA VER LOS ARTICULOS QUE TIENE LA FAMILIA
        String Query ;
        if (plNotaE)
        {
            // The family's article rows as CargaCUERPO lays them out: one per article and
            // presentation found in Articulos, of the note's provider. DE is compared
            // zero-padded to three digits, so 7 becomes "007".
            Query =  "SELECT COUNT(*) " +
                    "FROM   (SELECT DISTINCT FichaGREN.fcChagNArt, FichaGREN.fiChagNPress, Articulos.fcArtDes, Articulos.fcArtRes " +
                    "FROM FichaGREN, Articulos " +
                    " WHERE FichaGREN.fcChagNCli = ?" +
                    " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(),"%03d",piDE) +
                    " AND FichaGREN.fiChagNFam = " + pcCodFam +
                    " AND FichaGREN.fcChagNArt = Articulos.fcArtCodigo AND FichaGREN.fiChagNPress = Articulos.fiArtPrese AND FichaGREN.fcChagNProv = ? " +
                    ")";
        }
        else
        {
            // Must yield the same distinct article list as the article query in CargaCUERPO, or
            // the row range no longer matches the grouping's rows.
            Query =  "SELECT COUNT(*) " +
                    "FROM   (SELECT DISTINCT FichaGRE.fcChagArt, FichaGRE.fiChagPress, Articulos.fcArtDes, Articulos.fcArtRes" +
                    " from FichaGRE, Articulos" +
                    " WHERE FichaGRE.fcChagCli = ?" +
                    " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(),"%03d",piDE) +
                    " AND FichaGRE.fiChagFam = " + pcCodFam +
                    " AND FichaGRE.fcChagArt = Articulos.fcArtCodigo AND FichaGRE.fiChagPress = Articulos.fiArtPrese " +
                    ")";
        }
        // Entry notes bind client and provider; other sheets bind only the client.
        Cursor cursor = db.rawQuery(Query, plNotaE ? new String[]{pcCli, pcProvNota} : new String[]{pcCli});
        if (cursor.moveToFirst()) {
            fila = cursor.getInt(0);
            cursor.close();
        }else
            fila = 0;


        // LA TABLA FIJA ESTA FORMADA POR FILAS, LA TABLA SCROLL ESTA A SU LADO
        for (int i = 0; i < tabLinFija.getChildCount(); i++) {
            View tr = tabLinFija.getChildAt(i);
            int tabLinFijaFila = Integer.valueOf(tr.getTag().toString());
            // Outside the grouping's range: recoloured, visibility untouched.
            if ((tabLinFijaFila <= pnCanAux) || (tabLinFijaFila > pnCanAux + fila))
            {
                for (int j = 0; j < ((ViewGroup)tr).getChildCount(); j++) {// POR CADA CELDA
                    TextView td = (TextView)((ViewGroup)tr).getChildAt(j);

                    if (j == 3) {
                        td.setBackgroundResource(R.drawable.celda_hoy);
                    }
                    else {
                        td.setBackgroundResource(R.drawable.celda_familia);
                        // The fixed half takes the first non-"0" flag of the row in columns 0 to
                        // 25: "1" expired, "2" near expiry if plAmarillo. A "2" without plAmarillo
                        // still ends the search, leaving the base colour.
                        for (int k = 0; k < 26; k++) {
                            pcCadCaducidad = pcMatrizCaducidad[tabLinFijaFila][k];
                            if (!pcCadCaducidad.equals("0")){
                                if (pcCadCaducidad.equals("1"))
                                    td.setBackgroundResource(R.drawable.celda_familiacad);
                                if (pcCadCaducidad.equals("2") && plAmarillo)
                                    td.setBackgroundResource(R.drawable.celda_articulocasicad);
                                break;
                            }
                        }
                    }
                }
            }
            else {
                // Inside the range: only piAction 2 shows the row; continue skips the hide below.
                if (piAction == 2) {
                    tr.setVisibility(View.VISIBLE);
                    for (int j = 0; j < ((ViewGroup)tr).getChildCount(); j++) {// POR CADA CELDA
                        TextView td = (TextView)((ViewGroup)tr).getChildAt(j);

                        if (j == 3) {
                            td.setBackgroundResource(R.drawable.celda_hoy);
                        } else {
                            td.setBackgroundResource(R.drawable.celda_articulo);
                            for (int k = 0; k < 26; k++) {
                                pcCadCaducidad = pcMatrizCaducidad[tabLinFijaFila][k];
                                if (!pcCadCaducidad.equals("0")){
                                    if (pcCadCaducidad.equals("1"))
                                        td.setBackgroundResource(R.drawable.celda_articulocad);
                                    if (pcCadCaducidad.equals("2") && plAmarillo)
                                        td.setBackgroundResource(R.drawable.celda_articulocasicad);
                                    break;
                                }
                            }
                        }
                    }
                    continue;
                }
                tr.setVisibility(View.GONE);
            }
        }

        // LAS FILAS DE LA TABLA SCROLL, CON LA CADUCIDAD DESDE EL PRIMER DIA
        for (int i = 0; i < tabLinScroll.getChildCount(); i++) {
            View tr = tabLinScroll.getChildAt(i);
            // Scrolling rows store the tag as an Integer, so a direct cast works.
            int tabLinScrollFila = (int) tr.getTag();
            if ((tabLinScrollFila <= pnCanAux) || (tabLinScrollFila > pnCanAux + fila))
            {
                for (int j = 0; j < ((ViewGroup)tr).getChildCount(); j++) {// POR CADA CELDA
                    TextView td = (TextView)((ViewGroup)tr).getChildAt(j);
                    td.setBackgroundResource(R.drawable.celda_familia);
                    // Scrolling cell j is day column j+1 of the matrix, so each day cell takes its
                    // own flag.
                    pcCadCaducidad = pcMatrizCaducidad[tabLinScrollFila][j + 1];
                    if (pcCadCaducidad.equals("1"))
                        td.setBackgroundResource(R.drawable.celda_familiacad);
                    if (pcCadCaducidad.equals("2") && plAmarillo)
                        td.setBackgroundResource(R.drawable.celda_articulocasicad);
                }
            }
            else {
                if (piAction == 2) {
                    tr.setVisibility(View.VISIBLE);
                    for (int j = 0; j < ((ViewGroup)tr).getChildCount(); j++) {// POR CADA CELDA
                        TextView td = (TextView)((ViewGroup)tr).getChildAt(j);
                        td.setBackgroundResource(R.drawable.celda_articulo);
                        pcCadCaducidad = pcMatrizCaducidad[tabLinScrollFila][j + 1];
                        if (pcCadCaducidad.equals("1"))
                            td.setBackgroundResource(R.drawable.celda_articulocad);
                        if (pcCadCaducidad.equals("2") && plAmarillo)
                            td.setBackgroundResource(R.drawable.celda_articulocasicad);
                    }
                    continue;
                }
                tr.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds the sheet in a fixed order: fixed header, scrolling header (which fills pcDDMM), body
     * (which reads pcDDMM and fills the matrices), then TestCaducados and the first paint. Each
     * step runs only if the previous one succeeded.
     */
    private boolean CargaFicha() {
        boolean plCargaOK;

        // LLAMADAS A LAS RUTINAS QUE COMPONEN LA FICHA DE INICIALIZACION
        // CABECERA FILA LATERAL IZQ
        // CABECERA FILA LATERAL DER
        // FILAS DEL CUERPO DE LA FICHA CON LOS ARTICULOS A MOSTRAR
        plCargaOK = CargaCABFIJA();
        if (plCargaOK) {
            plCargaOK = CargaCABSCROLL();
            if (plCargaOK) {
                plCargaOK = CargaCUERPO();
                if (plCargaOK) {
                    // Tag 1 is always the first grouping row, so the first paint starts there with
                    // everything collapsed.
                    pcFilaPulsada = "1";

                    TestCaducados();
                    PintarVista(pcPrimeraFamilia, 0, 1);
                }
            }
        }
        return plCargaOK;
    }
    
    
    /**
     * Reduces each row's expiry flags to what its two most recent days with a quantity say,
     * scanning from column 1 (newest) to 25. If the first day with a quantity is expired the whole
     * row becomes "1"; if only the second is, that day becomes "2" and all later days are cleared.
     * Example: quantities in columns 1, 3 and 6 flagged "0","1","1": column 3 becomes "2", columns
     * 4 to 25 become "0", so column 6 loses its flag.
     */
    private void TestCaducados() {
        String pcKilos;
        int nDia = 0;
        int pnCanAux;
        boolean plSalirBucle1;
        boolean plSalirBucle2;

        // REVISO EL PRECALCULO DE CADUCADOS EN LA MATRIZ DE CADUCIDAD SEGUN LAS CANTIDADES
        for (int i = 1; i < piNumFila; i++) {
            pnCanAux = 0;
            plSalirBucle1 = false;
            plSalirBucle2 = false;
            for (int j = 1; j < 26; j++) {
                pcKilos = pcMatrizCaducidadCant[i][j];
                // fFormataCanArt may append "*"; it is cut off before testing for zero.
                if (pcKilos.contains("*"))
                    pcKilos = pcKilos.substring(0, pcKilos.indexOf("*"));
                // Blank and "0" cells do not count as days with a quantity, whatever their flag.
                if (!pcKilos.trim().equals("") && !pcKilos.trim().equals("0")) {
                    pnCanAux++;
                    if (pcMatrizCaducidad[i][j].equals("1")) {
                        // SI ES LA PRIMERA CADUCADA SALGO
                        if (pnCanAux == 1)
                            plSalirBucle1 = true;
                        // LA SEGUNDA CADUCADA LA OBSERVO
                        if (pnCanAux == 2) {
                            pcMatrizCaducidad[i][j] = "2";
                            nDia = j + 1;
                            plSalirBucle2 = true;
                        }
                        // EL RESTO NO SE CONTEMPLAN
                        if (pnCanAux > 2)
                            pcMatrizCaducidad[i][j] = "0";
                    }
                    if (plSalirBucle1 || plSalirBucle2)
                        break;        // DEJO DE CONTAR
                }
            }

            // LA PRIMERA CADUCADA LA COLOREO EN COMPLETO
            if (plSalirBucle1)
                for (int j = 1; j < 26; j++)
                    pcMatrizCaducidad[i][j] = "1";

            // DESDE EL DIA SIGUIENTE A LA SEGUNDA CADUCADA QUITO LA MARCA
            if (plSalirBucle2)
                for (int j = nDia; j < 26; j++)
                    pcMatrizCaducidad[i][j] = "0";

        }
    }
    
    
	/**
	 * Empties all four tables and collapses every grouping; callers rebuild with CargaFicha right
	 * after.
	 */
	private void LimpiarFicha()
	{
		tabCabFija.removeAllViews();
		tabCabScroll.removeAllViews();
		tabLinFija.removeAllViews();
		tabLinScroll.removeAllViews();

		AceraFamilias();
		pcFam = "";

	}
    
    
    /**
     * One header row: code and presentation in the narrow width, the criterion name in the wide
     * width, and HOY with bgColor 4 for the today background. Returns false after a toast on any
     * exception.
     */
    private boolean CargaCABFIJA() {
        boolean plCargaOK = false;
        try {
            // CARGO LA CABECERA FILAS
            TableRow row = new TableRow(getActivity());
            row.setLayoutParams(wrapWrapTableRowParams);
            row.setGravity(Gravity.CENTER);

            row.addView(makeTableRowWithText("HF",0,"Cod", tabLinFijaWidths[1], fixedHeaderHeight)); // COLUMNA COD
            row.addView(makeTableRowWithText("HF",0,"Press", tabLinFijaWidths[1], fixedHeaderHeight)); // COLUMNA PRESENTACION
            row.addView(makeTableRowWithText("HF",0,pcFichaCriterioTxt, tabLinFijaWidths[0], fixedHeaderHeight)); // COLUMNA CRITERIO DE LA FICHA
            row.addView(makeTableRowWithText("HS",4,"HOY", tabLinFijaWidths[1], fixedHeaderHeight)); // COLUMNA HOY
            row.setBackgroundResource(R.drawable.celda_cabecera);
            tabCabFija.addView(row);
            plCargaOK = true;
        } catch (Exception ex) {Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();}
        return plCargaOK;
    }

    /**
     * Adds one header cell per stored day, newest first, records each date in pcDDMM from slot 1,
     * then pads with blank cells so the row has 24 scrolling columns when there are 24 days or
     * fewer. Returns false after a toast on any exception, for example more dates than pcDDMM's 36
     * slots.
     */
    private boolean CargaCABSCROLL() {
        boolean plCargaOK  = false;
        int i = 1;
        String Query;
        String[] args;
        try {
            // CARGO LA CABECERA PARA LA FICHA SCROLL
            TableRow row = new TableRow(getActivity());
            row.setLayoutParams(wrapWrapTableRowParams);
            row.setGravity(Gravity.CENTER);


            if (plNotaE)
            {
                Query = "SELECT fcChacNDia " +
                        "FROM FichaCabN " +
                        " WHERE FichaCabN.fcChacNCli = ?" +
                        " AND FichaCabN.fiChacNDE = " + String.format(Locale.getDefault(),"%03d",piDE) +
                        " AND FichaCabN.fcChacNProv  = ?" +
                        " ORDER BY FichaCabN.fcChacNDia DESC";
                args = new String[]{String.valueOf(pcCli), String.valueOf(pcProvNota)};
            }else
            {
                Query = "SELECT fcChacDia " +
                        "FROM FichaCab " +
                        "WHERE FichaCab.fcChacCli = ? " +
                        "AND FichaCab.fiChacDE = " + String.format(Locale.getDefault(),"%03d",piDE) +
                        " ORDER BY FichaCab.fcChacDia DESC";
                args = new String[]{String.valueOf(pcCli)};
            }
            Cursor cursor = db.rawQuery(Query, args);
            if (cursor.moveToFirst()) {
                // CARGO COLUMNAS FECHAS
                do {
                    String pcDia=cursor.getString(0);
                    // Shown as dd/mm: characters 6-8 of the yyyymmdd text, then 4-6.
                    row.addView(makeTableRowWithText("HS",0,pcDia.substring(6, 8) + "/" + pcDia.substring(4, 6), tabLinFijaWidths[1], fixedHeaderHeight));
                    pcDDMM[i]=cursor.getString(0);
                    i++;
                } while (cursor.moveToNext());
            }
            cursor.close();


            for (int j = i + 1; j < 26; j++) {// TAMBIEN SE CUELGAN COLUMNAS VACIAS HASTA 25
                row.addView(makeTableRowWithText("HS",0,"", tabLinFijaWidths[1], fixedHeaderHeight));
                pcDDMM[i] = "";
            }

            row.setBackgroundResource(R.drawable.celda_cabecera);
            row.setPadding(2, 0, 0, 0);

            tabCabScroll.addView(row);
            plCargaOK = true;
        } catch (Exception ex) {Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();}
        return plCargaOK;
    }



    // Carga el cuerpo de la ficha: agrupaciones y artículos con sus acotaciones
    private boolean CargaCUERPO() {
        //Declarar variables que se usaran durante el proceso de contado
        String lcFamilia, lcCadena, lcArticulo, lcDescripcion, lcSql, lcOrderby, lcCadSql, lcDia, lcTipoCa, lcCanAC, lcCantidadF;
        int liPresion;
        float lfcantidad;
        boolean rta = true;

        // For each grouping row (FichaGRE or FichaGREN joined with the criterion's name table,
        // type not 1) it adds a fixed and a scrolling grouping row, then one pair per article of
        // that grouping. Rows get consecutive tags from piNumFila, day cells come from sheet rows
        // matched against pcDDMM, and today totals from CantidadYA through TmpFicha. Any exception
        // shows a toast and returns false.
        try {
            piNumFila = 1;

            // Matrices are allocated once and reset to "0" on every build.
            if (pcMatrizCaducidad == null) {
                pcMatrizCaducidad = new String[piMaxCeldas][26];
            }
            if (pcMatrizCaducidadCant == null) {
                pcMatrizCaducidadCant = new String[piMaxCeldas][26];
            }
            for (int x = 0; x < piMaxCeldas; x++) {
                for (int y = 0; y < 26; y++) {
                    pcMatrizCaducidad[x][y] = "0";
                    pcMatrizCaducidadCant[x][y] = "0";
                }
            }
            // TmpFichArti is emptied; TmpFicha is kept and brought up to date by CantidadYA.
            db.execSQL("DELETE FROM TmpFichArti");
            String[] lcArgs = plNotaE ? new String[] {pcCli, pcProvNota} : new String[] {pcCli};

            TableRow fila = new TableRow(getActivity());
            // Base columns: 0 client, 1 DE, 2 grouping code, 3 type; each criterion adds its name
            // column (4) and join: 0 Divisiones, 1 Familias, 2 Grupos, 3 Secciones, 4 Fabricantes,
            // 5 Marcas. fiChagFam holds whichever code the criterion uses. Any other criterion
            // leaves the text without FROM and the build fails.
            if (plNotaE) {
                lcCadena = "SELECT distinct FichaGREN.fcChagNCli, FichaGREN.fiChagNDE, FichaGREN.fiChagNFam, FichaGREN.fcChagNTip";
            } else {
                lcCadena = "SELECT distinct FichaGRE.fcChagCli, FichaGRE.fiChagDE, FichaGRE.fiChagFam, FichaGRE.fcChagTip";
            }

            // criterio  por división
            if (pcFichaCriterio.trim().equals("0")) {
                if (plNotaE) {
                    lcCadena = lcCadena + ", Divisiones.fcInlNom  FROM FichaGREN, Divisiones  WHERE FichaGREN.fcChagNCli = ? "
                            + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = Divisiones.fiDivCod "
                            + " AND FichaGREN.fcChagNProv  = ? " + " AND FichaGREN.fcChagNTip <> 1";
                } else {
                    lcCadena = lcCadena + ", Divisiones.fcInlNom FROM FichaGRE, Divisiones WHERE FichaGRE.fcChagCli = ? "
                            + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = Divisiones.fiDivCod "
                            + " AND FichaGRE.fcChagTip <> 1";
                }
            }
            // criterio  por familia
            if (pcFichaCriterio.trim().equals("1")) {
                if (plNotaE) {
                    lcCadena = lcCadena + ", Familias.fcFamNom  FROM FichaGREN, Familias  WHERE FichaGREN.fcChagNCli = ? "
                            + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = Familias.fiFamCod "
                            + " AND FichaGREN.fcChagNProv  = ? " + " AND FichaGREN.fcChagNTip <> 1";
                } else {
                    lcCadena = lcCadena + ", Familias.fcFamNom FROM FichaGRE, Familias WHERE FichaGRE.fcChagCli = ? "
                            + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = Familias.fiFamCod "
                            + " AND FichaGRE.fcChagTip <> 1";
                }
            }

            // criterio  por grupo
            if (pcFichaCriterio.trim().equals("2")) {
                if (plNotaE) {
                    lcCadena = lcCadena + ", Grupos.fcGruNombre  FROM FichaGREN, Grupos  WHERE FichaGREN.fcChagNCli = ? "
                            + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = Grupos.fiGruCodigo "
                            + " AND FichaGREN.fcChagNProv  = ? " + " AND FichaGREN.fcChagNTip <> 1";
                } else {
                    lcCadena = lcCadena + ", Grupos.fcGruNombre FROM FichaGRE, Grupos WHERE FichaGRE.fcChagCli = ? "
                            + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = Grupos.fiGruCodigo "
                            + " AND FichaGRE.fcChagTip <> 1";
                }
            }
            // criterio  por sección
            if (pcFichaCriterio.trim().equals("3")) {
                if (plNotaE) {
                    lcCadena = lcCadena + ", Secciones.fcSecDescripcion  FROM FichaGREN, Secciones  WHERE FichaGREN.fcChagNCli = ? "
                            + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = Secciones.fiSecCodigo "
                            + " AND FichaGREN.fcChagNProv  = ? " + " AND FichaGREN.fcChagNTip <> 1";
                } else {
                    lcCadena = lcCadena + ", Secciones.fcSecDescripcion FROM FichaGRE, Secciones WHERE FichaGRE.fcChagCli = ? "
                            + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = Secciones.fiSecCodigo "
                            + " AND FichaGRE.fcChagTip <> 1";
                }
            }
            // criterio  por fabricante
            if (pcFichaCriterio.trim().equals("4")) {
                if (plNotaE) {
                    lcCadena = lcCadena + ", Fabricantes.fcFabNombre  FROM FichaGREN, Fabricantes  WHERE FichaGREN.fcChagNCli = ? "
                            + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = Fabricantes.fiFabCodigo "
                            + " AND FichaGREN.fcChagNProv  = ? " + " AND FichaGREN.fcChagNTip <> 1";
                } else {
                    lcCadena = lcCadena + ", Fabricantes.fcFabNombre FROM FichaGRE, Fabricantes WHERE FichaGRE.fcChagCli = ? "
                            + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = Fabricantes.fiFabCodigo "
                            + " AND FichaGRE.fcChagTip <> 1";
                }
            }
            // criterio  por marca
            if (pcFichaCriterio.trim().equals("5")) {
                if (plNotaE) {
                    lcCadena = lcCadena + ", Marcas.fcMarDescripcion FROM FichaGREN, Marcas  WHERE FichaGREN.fcChagNCli = ? "
                            + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = Marcas.fiMarCodigo "
                            + " AND FichaGREN.fcChagNProv  = ? " + " AND FichaGREN.fcChagNTip <> 1";
                } else {
                    lcCadena = lcCadena + ", Marcas.fcMarDescripcion FROM FichaGRE, Marcas WHERE FichaGRE.fcChagCli = ? "
                            + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = Marcas.fiMarCodigo "
                            + " AND FichaGRE.fcChagTip <> 1";
                }
            }

            if (pcOrden == null) {
                if (plNotaE) {
                    pcOrden = " ORDER BY FichaGREN.fiChagNFam";
                } else {
                    pcOrden = " ORDER BY FichaGRE.fiChagFam";
                }

            }
            lcCadena = lcCadena + pcOrden;

            // crer el cursor que recorre las familas
            Cursor lcFam = db.rawQuery(lcCadena, lcArgs);
            if (lcFam.moveToFirst()) {
                // The first grouping of the ordered cursor becomes pcPrimeraFamilia for the
                // initial paint.
                int piPrimera = 1;
                do {
                    // obtenermos las familias sinificativas
                    if (piPrimera == 1) {
                        pcPrimeraFamilia = lcFam.getString(2);
                        piPrimera = 2;
                    }
                    lcFamilia = lcFam.getString(2);
                    lcDescripcion = lcFam.getString(4);
                    TableRow filaf = new TableRow(getActivity());
                    filaf.setClickable(true);
                    filaf.setOnClickListener(this);
                    // Id 1 marks a fixed grouping row for onClick; the tag pairs it with its
                    // scrolling row.
                    filaf.setId(1);
                    filaf.setTag(piNumFila);
                    filaf.setLayoutParams(wrapWrapTableRowParams);
                    filaf.setGravity(Gravity.CENTER);

                    filaf.addView(makeTableRowWithText("CF", 0, lcFamilia, scrollableColumnWidths[1], fixedRowHeight));
                    // The presentation column of every grouping row shows the literal "2".
                    filaf.addView(makeTableRowWithText("CF", 0, String.format(Locale.getDefault(), "%d", 2), scrollableColumnWidths[1], fixedRowHeight));
                    filaf.addView(makeTableRowWithText("CF", 0, lcDescripcion, scrollableColumnWidths[0], fixedRowHeight));

                    //calcular cantidades de familia
                    CantidadYA(lcFamilia, "", 0);
                    // sacar la cantidad acumulada de la familia

                    lcSql = "SELECT fdTmpFCan FROM TmpFicha WHERE tmpFicha.fiTmpFFam = " + lcFamilia;
                    Cursor lcCsan = db.rawQuery(lcSql, null);
                    if (lcCsan.moveToFirst()) {
                        lfcantidad = lcCsan.getFloat(0);
                        if (lfcantidad != 0) {
                            lcCantidadF = fFormataCan(lfcantidad, 4, piDeciCan);
                        } else {
                            lcCantidadF = "";
                        }
                        lcCsan.close();
                    } else {
                        lcCantidadF = "";
                    }
                    // The today cell uses class CS with bgColor 4, so it gets the today
                    // background.
                    filaf.addView(makeTableRowWithText("CS", 4, lcCantidadF, scrollableColumnWidths[1], fixedRowHeight));

                    tabLinFija.addView(filaf);

                    TableRow filac = new TableRow(getActivity());
                    filac.setClickable(true);
                    filac.setOnClickListener(this);
                    filac.setId(2);
                    filac.setTag(piNumFila);
                    filac.setLayoutParams(wrapWrapTableRowParams);
                    filac.setGravity(Gravity.CENTER);

                    //sacar los días de la acotación inicializar matrices
                    for (int i = 0; i < 26; i++) {
                        pcAC[i] = "";
                        pcACcad[i] = "0";
                    }
                    // Grouping day quantities come from rows with a blank article, newest day
                    // first; fdChagAC plus fdChagACD is shown.
                    if (plNotaE) {
                        lcCadSql = "SELECT FichaGREN.fcChagNDia, FichaGREN.fdChagNAC, FichaGREN.fcChagNTipCad,  FichaGREN.fdChagNACD  FROM FichaGREN  WHERE FichaGREN.fcChagNCli = ? "
                                + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = " + lcFamilia + "  AND FichaGREN.fcChagNProv  = ? "
                                + " AND TRIM(FichaGREN.fcChagNArt) = ''"  + " ORDER BY FichaGREN.fcChagNDia  DESC";
                    } else {
                        lcCadSql = "SELECT FichaGRE.fcChagDia, FichaGRE.fdChagAC, FichaGRE.fcChagTipCad, FichaGRE.fdChagACD FROM FichaGRE WHERE FichaGRE.fcChagCli = ? "
                                + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = " + lcFamilia + " AND TRIM(FichaGRE.fcChagArt) = ''"
                                + " ORDER BY FichaGRE.fcChagDia  DESC";
                    }
                    Cursor lcAcf = db.rawQuery(lcCadSql, lcArgs);
                    if (lcAcf.moveToFirst()) {
                        do {
                            lcDia = lcAcf.getString(0);
                            lcTipoCa = lcAcf.getString(2);
                            lcCanAC = fFormataCan(lcAcf.getFloat(1) + lcAcf.getFloat(3), 4, piDeciCan);
                            // A day counts only if it equals one of header slots 1 to 25; other
                            // days are dropped.
                            for (int d = 1; d < 26; d++) {
                                if (pcDDMM[d].trim().equals(lcDia)) {
                                    pcAC[d] = lcCanAC;
                                    pcACcad[d] = lcTipoCa;
                                    // guardar la cantidad del día
                                    pcMatrizCaducidadCant[piNumFila][d] = lcCanAC;
                                    if (lcTipoCa.equals("1")) {
                                        // guarda el día de caducidad si es 1
                                        pcMatrizCaducidad[piNumFila][d] = lcTipoCa;
                                    }
                                    break;
                                }
                            }
                        } while (lcAcf.moveToNext());
                    }
                    // revisar la caducidad de la agrupación
                    RevisarCaducidadAgrupacion(lcFamilia);
                    // RevisarCaducidadAgrupacion, just above, must run while piNumFila is still
                    // this grouping's row, since it writes that row's flags.
                    lcAcf.close();
                    // añadir las celdas de la acotación
                    for (int c = 1; c < 25; c++) {
                        if (pcAC[c].trim().equals("")) {
                            // 24 day cells (slots 1 to 24). Grouping cells take their background
                            // flag from column 0; makeTableRowWithText only reacts to 1 there.
                            filac.addView(makeTableRowWithText("CS", Integer.valueOf(pcMatrizCaducidad[piNumFila][0]), "", scrollableColumnWidths[1], fixedHeaderHeight));
                        } else {
                            filac.addView(makeTableRowWithText("CS", Integer.valueOf(pcMatrizCaducidad[piNumFila][0]), pcAC[c], scrollableColumnWidths[1], fixedHeaderHeight));
                        }
                    }
                    tabLinScroll.addView(filac);
                    // Tags increase by one per row, grouping and article alike.
                    piNumFila++;
                    // The grouping row can fill the 350 rows too: no article or grouping follows.
                    if (piNumFila == 350) {
                        lcFam.moveToLast();
                        Toast.makeText(getActivity(), "Ficha Completa", Toast.LENGTH_LONG).show();
                        continue;
                    }

                    // a partir de aquí empezamos a sacar los articulos

                    if (plOrdenArtiDes) {
                        // Article order inside a grouping, from the preferences loaded by
                        // LeeParamShared.
                        lcOrderby = "Articulos.fcArtDes";
                    } else if (plOrdenArtiFam) {
                        lcOrderby = "Articulos.fiArtFam, Articulos.fiArtSubf";
                    } else {
                        lcOrderby = "Articulos.fcArtCodigo, Articulos.fiArtPrese";
                    }
                    if (plNotaE) {
                        lcSql = "SELECT DISTINCT FichaGREN.fcChagNCli, FichaGREN.fiChagNDE, FichaGREN.fcChagNTip,  FichaGREN.fiChagNFam, FichaGREN.fcChagNArt, FichaGREN.fiChagNPress, Articulos.fcArtDes, Articulos.fcArtRes  FROM FichaGREN, Articulos  "
                                + "WHERE FichaGREN.fcChagNCli = ?  AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = " + lcFamilia + " AND FichaGREN.fcChagNArt = Articulos.fcArtCodigo "
                                + " AND FichaGREN.fiChagNPress = Articulos.fiArtPrese  AND FichaGREN.fcChagNProv  = ? " + " ORDER BY " + lcOrderby;
                    } else {
                        lcSql = "SELECT DISTINCT FichaGRE.fcChagCli, FichaGRE.fiChagDE, FichaGRE.fcChagTip, FichaGRE.fiChagFam, FichaGRE.fcChagArt, FichaGRE.fiChagPress,Articulos.fcArtDes, Articulos.fcArtRes FROM FichaGRE, Articulos "
                                + "WHERE FichaGRE.fcChagCli = ? " + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = " + lcFamilia + " AND FichaGRE.fcChagArt = Articulos.fcArtCodigo "
                                + " AND FichaGRE.fiChagPress = Articulos.fiArtPrese " + " ORDER BY " + lcOrderby;
                    }

                    // crer el cursor que recorre los articulos
                    Cursor lcArt = db.rawQuery(lcSql, lcArgs);
                    if (lcArt.moveToFirst()) {
                        do {
                            // obtenermos el articulo.
                            lcArticulo = lcArt.getString(4);
                            liPresion = lcArt.getInt(5);
                            //o la descripcion alternativa si la hay.
                            if (lcArt.getString(7).trim().equals("") || plDesFicha) {
                                // The long description is used when the short one (fcArtRes) is
                                // blank or plDesFicha is set.
                                lcDescripcion = lcArt.getString(6);
                            } else {
                                lcDescripcion = lcArt.getString(7);
                            }
                            fila = new TableRow(getActivity());
                            fila.setClickable(true);
                            fila.setOnClickListener(this);
                            // Id 3 marks a fixed article row.
                            fila.setId(3);
                            fila.setTag(piNumFila);
                            fila.setLayoutParams(wrapWrapTableRowParams);
                            fila.setGravity(Gravity.CENTER);

                            fila.addView(makeTableRowWithText("CF2", 0, lcArticulo, scrollableColumnWidths[1], fixedRowHeight));
                            fila.addView(makeTableRowWithText("CF2", 0, String.format(Locale.getDefault(), "%d", liPresion), scrollableColumnWidths[1], fixedRowHeight));
                            fila.addView(makeTableRowWithText("CF2", 0, lcDescripcion, scrollableColumnWidths[0], fixedRowHeight));
                            // Recomputes the article's order total into TmpFicha before it is read
                            // back just below.
                            CantidadYA(lcFamilia, lcArticulo, liPresion);
                            // sacar la cantidad acumulada del artículo
                            lcSql = "SELECT fdTmpFCan FROM TmpFicha WHERE tmpFicha.fcTmpFArt = ? AND tmpFicha.fiTmpFPress = " + String.format(Locale.getDefault(), "%03d", liPresion);
                            lcCsan = db.rawQuery(lcSql, new String[] {lcArticulo});
                            if (lcCsan.moveToFirst()) {
                                lfcantidad = lcCsan.getFloat(0);
                                if (lfcantidad != 0) {
                                    lcCantidadF = fFormataCan(lfcantidad, 4, piDeciCan);
                                } else {
                                    lcCantidadF = "";
                                }
                                lcCsan.close();
                            } else {
                                lcCantidadF = "";
                            }
                            fila.addView(makeTableRowWithText("CS2", 4, lcCantidadF, scrollableColumnWidths[1], fixedRowHeight));

                            // Article rows start hidden; PintarVista shows them when their
                            // grouping expands.
                            if (plOcultarArticulos) {
                                fila.setVisibility(View.GONE);
                            }
                            tabLinFija.addView(fila);

                            filac = new TableRow(getActivity());
                            filac.setClickable(true);
                            filac.setOnClickListener(this);
                            filac.setId(4);
                            filac.setTag(piNumFila);
                            filac.setLayoutParams(wrapWrapTableRowParams);
                            filac.setGravity(Gravity.CENTER);


                            //sacar los días de la acotación de cada artículo inicializar array.
                            for (int i = 0; i < 26; i++) {
                                pcAC[i] = "";
                                pcACcad[i] = "0";
                            }
                            if (plNotaE) {
                                lcCadSql = "SELECT FichaGREN.fcChagNDia, FichaGREN.fdChagNAC, FichaGREN.fcChagNTipCad,  FichaGREN.fdChagNACD  FROM FichaGREN  WHERE FichaGREN.fcChagNCli = ? "
                                        + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + "  AND FichaGREN.fcChagNArt = ? "
                                        + " AND FichaGREN.fiChagNPress = " + String.format(Locale.getDefault(), "%03d", liPresion) + " AND FichaGREN.fcChagNProv  = ? " + " ORDER BY FichaGREN.fcChagNDia  DESC";
                            } else {
                                lcCadSql = "SELECT FichaGRE.fcChagDia, FichaGRE.fdChagAC, FichaGRE.fcChagTipCad, FichaGRE.fdChagACD  FROM FichaGRE  WHERE FichaGRE.fcChagCli = ? "
                                        + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fcChagArt = ? "
                                        + " AND FichaGRE.fiChagPress = " + String.format(Locale.getDefault(), "%03d", liPresion) + " ORDER BY FichaGRE.fcChagDia  DESC";
                            }
                            // Article day quantities across all its sheet rows, matched by article
                            // and three-digit presentation.
                            Cursor lcAc = db.rawQuery(lcCadSql, plNotaE ? new String[] {pcCli, lcArticulo, pcProvNota} : new String[] {pcCli, lcArticulo});
                            if (lcAc.moveToFirst()) {
                                do {
                                    lcDia = lcAc.getString(0);
                                    lcTipoCa = lcAc.getString(2);
                                    // fFormataCanArt shows the sum and appends "*" when both
                                    // fdChagAC and fdChagACD are non-zero.
                                    lcCanAC = fFormataCanArt(lcAc.getFloat(1), lcAc.getFloat(3), 4, piDeciCan);

                                    for (int d = 1; d < 26; d++) {
                                        if (pcDDMM[d].trim().equals(lcDia)) {
                                            pcAC[d] = lcCanAC;
                                            pcACcad[d] = lcTipoCa;
                                            // guardar la cantidad del día
                                            pcMatrizCaducidadCant[piNumFila][d] = lcCanAC;
                                            if (lcTipoCa.equals("1")) {
                                                // guarda el día de caducidad si es 1
                                                pcMatrizCaducidad[piNumFila][d] = lcTipoCa;
                                            }
                                            break;
                                        }
                                    }
                                } while (lcAc.moveToNext());
                            }
                            lcAc.close();

                            // añadir las celdas de la acotación
                            for (int c = 1; c < 25; c++) {
                                if (pcAC[c].trim().equals("")) {
                                    // Article cells use the day's own type as background flag, so
                                    // an expired day is coloured at build time.
                                    filac.addView(makeTableRowWithText("CS2", Integer.valueOf(pcACcad[c]), "", scrollableColumnWidths[1], fixedHeaderHeight));
                                } else {
                                    filac.addView(makeTableRowWithText("CS2", Integer.valueOf(pcACcad[c]), pcAC[c], scrollableColumnWidths[1], fixedHeaderHeight));
                                }
                            }
                            if (plOcultarArticulos) {
                                filac.setVisibility(View.GONE);
                            }
                            tabLinScroll.addView(filac);

                            piNumFila++;
                            // At 350 rows both cursors jump to their last row, so both loops end
                            // after this article.
                            if (piNumFila == 350) {
                                lcArt.moveToLast();
                                lcFam.moveToLast();
                                Toast.makeText(getActivity(), "Ficha Completa", Toast.LENGTH_LONG).show();
                            }
                        } while (lcArt.moveToNext());
                    }
                } while (lcFam.moveToNext());
            }
            lcFam.close();
        } catch (Exception e) {
            lcCadena = e.getMessage();
            Toast.makeText(getActivity(), lcCadena, Toast.LENGTH_LONG).show();
            rta = false;
        }

        return rta;

    }

       


	/**
	 * Sets column 0 of the current grouping row (piNumFila) from its articles' day rows, read per
	 * article newest day first. If some article's newest day has type 1 the grouping gets "1";
	 * otherwise, if some article's second newest day has type 1, it gets "2". Either flag clears
	 * the grouping's day columns 1 to 25. Example: article A with types 0 then 1 and no article
	 * starting with 1 gives "2".
	 */
	private void RevisarCaducidadAgrupacion(String cFamilia) {
	  
		String cComando; 
		String[] laArgs;
		Cursor miCursorGRE;
		String lcArtAnt ="";
		int lestaEnPress=0;
		int liFila=0;
		
		boolean llCadMes=false;
		boolean llCadTri=false;
      
		
		if (plNotaE){
			cComando="SELECT DISTINCT FG.fcChagNArt, FG.fiChagNPress, Art.fcArtDes, Art.fcArtRes,  FG.fcChagNDia, FG.fdChagNAC, FG.fdChagNACD, FG.fcChagNTipCad, FG.fcChagNCli,  FG.fiChagNDE " +
                	 " FROM FichaGREN FG, Articulos  Art " +
                	 " WHERE FG.fcChagNCli = ? " +
                	 " AND FG.fiChagNDE = "+String.format(java.util.Locale.getDefault(), "%d",piDE)+" " +
                	 " AND FG.fiChagNFam = " + cFamilia + " " +
                	 " AND TRIM(FG.fcChagNArt) <> ''  " +
                	 " AND FG.fcChagNArt = Art.fcArtCodigo  " +
                	 " AND FG.fiChagNPress = Art.fiArtPrese " +
                	 " AND FG.fcChagNProv  = ?" +
                	 " ORDER BY FG.fcChagNArt ASC, FG.fiChagNPress ASC, FG.fcChagNDia DESC ";	
			laArgs=new String[]{String.valueOf(pcCli), String.valueOf(pcProvNota)};
               
			}
			else{
				cComando="SELECT DISTINCT FG.fcChagArt, FG.fiChagPress, Art.fcArtDes, Art.fcArtRes, " +
	                "FG.fcChagDia, FG.fdChagAC, FG.fdChagACD, FG.fcChagTipCad, " +
	                " FG.fcChagCli, FG.fiChagDE " +
	                " FROM FichaGRE FG, Articulos  Art " +
	                " WHERE FG.fcChagCli = ? " +
	                " AND FG.fiChagDE = "+String.format(java.util.Locale.getDefault(), "%d",piDE)+" " +
	                " AND FG.fiChagFam = " + cFamilia + " " +
	                " AND TRIM(FG.fcChagArt) <> ''  " +
	                " AND FG.fcChagArt = Art.fcArtCodigo " +
	                " AND FG.fiChagPress = Art.fiArtPrese " +
	                " ORDER BY FG.fcChagArt ASC, FG.fiChagPress ASC, FG.fcChagDia DESC ";	
				laArgs=new String[]{String.valueOf(pcCli)};
			}
            miCursorGRE =db.rawQuery(cComando,laArgs);
            if (miCursorGRE.moveToFirst()) {
            	
            	do {

                    String lctCodArt=miCursorGRE.getString(0);
                 	miCursorGRE.getFloat(5);
                 	miCursorGRE.getFloat(6);
                 	String lctTipCad=miCursorGRE.getString(7);
                 
                 	// Counters restart when the article code changes; the presentations of one
                 	// article share one count.
                 	if (!lcArtAnt.trim().equals(lctCodArt.trim())){
                		lestaEnPress=1;
                		liFila=0;
                 		lcArtAnt=lctCodArt;
                 	}	
                 	
                 	liFila=liFila+1;
                 	
                 	// Solo cuentan las dos primeras filas de cada articulo con tipo de caducidad 1
                 	if (lctTipCad.trim().equals("1") && liFila<3 && lestaEnPress==1){
                 		// Only the first two rows of each article count, and lestaEnPress stops a
                 		// second hit for that article.
                 		if (liFila==1){
                 			llCadMes=true;
                 			break;
                 		}
                 		if (liFila==2) llCadTri=true;
                 		lestaEnPress=0;
                 	}
                 	
            } 	while(miCursorGRE.moveToNext());
            
            }
            
            // Near expiry is written first so that expired, written below, wins when both were
            // seen.
            if (llCadTri){
            	pcMatrizCaducidad[piNumFila][0]="2";
            	for (int liIndi = 1; liIndi<26 ; liIndi++) {
            		pcMatrizCaducidad[piNumFila][liIndi]="0";
                }
           	
            }	
            if (llCadMes){
            	pcMatrizCaducidad[piNumFila][0]="1";
            	for (int liIndi = 1; liIndi<26 ; liIndi++) {
            		pcMatrizCaducidad[piNumFila][liIndi]="0";
                }
            }	
}	

    /**
     * Creates one cell. codFila: HF fixed header, HS scrolling header, CF and CS grouping fixed
     * and scrolling, CF2 and CS2 article fixed and scrolling. Width is a percentage (ancho) of
     * screen width with per-class adjustments; bgColor 1 gives the expired background and 4 the
     * today background. Later background calls override earlier ones, so the order of the checks
     * below matters.
     */
    public TextView makeTableRowWithText(String codFila, int bgColor, String texto, int ancho, int alto) {
        recyclableTextView = new TextView(getActivity());
		recyclableTextView.setText(texto);

        // Grouping cells on the fixed side are bold italic.
        if (codFila.trim().equals("CF")){
		 recyclableTextView.setTypeface(null,Typeface.BOLD_ITALIC);
		}
           
		 if (codFila.trim().equals("HF") || codFila.trim().equals("HS"))
		    	recyclableTextView.setTextColor(getResources().getColor (R.color.white));	
		    else recyclableTextView.setTextColor(getResources().getColor (R.color.gris_oscuro));	
        // Text size by screen width, density and cell class. Example: a 720-pixel screen at
        // density 2 gives 12 for most cells and 16 for fixed-side cells when FrmStart.cshLicencia
        // is the code compared below.
        if (piPantawidth <1000) {	    	
        	if (codFila.trim().equals("HF") || codFila.trim().equals("CF") || codFila.trim().equals("CF2") ) {
        		if (pfPantaDensity <2)
    				if (pfPantaDensity <=1.4)
    		    		recyclableTextView.setTextSize(13);
    				else recyclableTextView.setTextSize(10);
        		else
        	    	if (pfPantaDensity > 3)
        	    		recyclableTextView.setTextSize(9);
        			else 
        				if (FrmStart.cshLicencia.trim().equals("CES"))
        					recyclableTextView.setTextSize(16);
        				else recyclableTextView.setTextSize(12);		
		    } else 
		    	if (pfPantaDensity <2)
		    		if (pfPantaDensity <=1.4)
		    			recyclableTextView.setTextSize(13);
		    		else recyclableTextView.setTextSize(10);
	    		else 
		    	if (pfPantaDensity > 3)
					recyclableTextView.setTextSize(10);
				else recyclableTextView.setTextSize(12);		
        }	
        else {
        	// Pantallas de 1000 o mas de ancho
        	if (pfPantaDensity > 2)
        		if (codFila.trim().equals("CF") || codFila.trim().equals("CF2")) 
        			recyclableTextView.setTextSize(10);
        		else recyclableTextView.setTextSize(12);
       		else
       	       	if (codFila.trim().equals("CF") || codFila.trim().equals("CF2")) { 
       	       		if (pfPantaDensity < 2)
        				if (pfPantaDensity <=1.5)
        		    		recyclableTextView.setTextSize(14);
        		    	else recyclableTextView.setTextSize(10);
            		else
            			if (piPantawidth>=1000 && piPantaheight>=1000)
            	    		recyclableTextView.setTextSize(20);
               			else recyclableTextView.setTextSize(12);
    	        }
           	       	
       		else {
            	if (pfPantaDensity <2)
	    			if (pfPantaDensity <=1.5)
	    		    	recyclableTextView.setTextSize(14);
		    		else recyclableTextView.setTextSize(10);
            	else		   
            		if (piPantawidth>=1000 && piPantaheight>=1000)
            			recyclableTextView.setTextSize(20);
               		else recyclableTextView.setTextSize(12);

            } 
                 
      	}	    	
		// Portrait: density above 2 uses ancho for fixed-side cells and ancho+2 for the rest;
		// lower densities add 10 to fixed-side cells. Example: portrait, density 2, width 1080,
		// ancho 35: 1080*45/100 = 486 pixels. Integer division truncates.
		if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT) 
        		if (pfPantaDensity >2) {
		        	if (codFila.trim().equals("HF") || codFila.trim().equals("CF") || codFila.trim().equals("CF2")) 
		        		recyclableTextView.setWidth(piPantawidth*ancho/100);
        			else recyclableTextView.setWidth(piPantawidth*(ancho+2)/100);
       		}	
				
		        else 
  	        	if (codFila.trim().equals("HF") || codFila.trim().equals("CF") || codFila.trim().equals("CF2")) 
	        		recyclableTextView.setWidth(piPantawidth*(ancho+10)/100);
	        	else recyclableTextView.setWidth(piPantawidth*ancho/100);
		else
    		if (pfPantaDensity >2) {
   
   		        // Landscape narrows fixed-side cells by 5 at density above 2 and by 10 otherwise,
   		        // with a separate case for a 1024x600 screen at density 1.
   		        if (codFila.trim().equals("HF") || codFila.trim().equals("CF")  || codFila.trim().equals("CF2")) 
		        	recyclableTextView.setWidth(piPantawidth*(ancho-5)/100);
  				else 	recyclableTextView.setWidth(piPantawidth*(ancho-1)/100);
        	}
    		else if ((piPantawidth==1024) && (pfPantaDensity ==1) && (piPantaheight==600)){
   		        if (codFila.trim().equals("HF") || codFila.trim().equals("CF") || codFila.trim().equals("CF2")) 
				    recyclableTextView.setWidth(piPantawidth*ancho/100);
  				else {
     				if (codFila.trim().equals("HS"))
     					recyclableTextView.setWidth(piPantawidth*(ancho+1)/100);
     				else recyclableTextView.setWidth(piPantawidth*(ancho+2)/100);
      			}	
       		}
        	else 
  		        if (codFila.trim().equals("HF") || codFila.trim().equals("CF") || codFila.trim().equals("CF2")) 
		        	recyclableTextView.setWidth(piPantawidth*(ancho-10)/100);
        		else recyclableTextView.setWidth(piPantawidth*(ancho-2)/100);
		
		recyclableTextView.setHeight(alto);
        
        // Scrolling and header-scroll cells align their numbers to the right.
        if (codFila.trim().equals("HS") || codFila.trim().equals("CS") || codFila.trim().equals("CS2")  )
        	recyclableTextView.setGravity(Gravity.RIGHT);
        
        if (codFila.trim().equals("HS") || codFila.trim().equals("HF"))
        	recyclableTextView.setBackgroundResource(R.drawable.celda_cabecera);
		if (codFila.trim().equals("CS")) 
			recyclableTextView.setBackgroundResource(R.drawable.celda_familia);
		if (codFila.trim().equals("CF2") || codFila.trim().equals("CS2"))
			recyclableTextView.setBackgroundResource(R.drawable.celda_articulo);
		// A negative number in the text paints the cell red; text that is not a number counts as
		// 0.
		if (StringToFloat(texto)<0)
			recyclableTextView.setBackgroundColor (Color.RED);
		// Applied after red, so expired wins over negative.
		if (bgColor == 1) 
			recyclableTextView.setBackgroundResource (R.drawable.celda_articulocad);
        
		    	// A "*" from fFormataCanArt shows bold blue text.
		    	if (texto.contains("*")){
                   recyclableTextView.setTypeface(Typeface.DEFAULT_BOLD);
                   recyclableTextView.setTextColor(Color.BLUE);
                }
        
		// Today's background is set last and wins over every earlier colour.
		if (bgColor == 4)  
             recyclableTextView.setBackgroundResource (R.drawable.celda_hoy);
   		return recyclableTextView;
	}
    /**
     * Opens the line of the tapped article: an existing line of this order is edited; otherwise
     * CargaTeleventa inserts one from the client's statistics and, if a line now exists, it is
     * opened. With no statistics nothing opens. Modify mode only changes the lookup to
     * QueLineaModi. Errors show a dialog and re-enable taps.
     */
    private void CargaDatosArticulo(String fcCod,String fcPress) {
		if (!plFichaModifica){
		    try {
		    	int liNumLinea=gestorPEDLIN.QueLinea(pcShPedido, piShEjer, pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,fcCod,fcPress) ;
		      	if (liNumLinea!=0) {
		      		plAltaLinea=false;
		    	    LineaArticulo(liNumLinea);
		      	}	
		      	else {
		      		// plAltaLinea tells the callbacks this line was created for the tap and must
		      		// be voided if cancelled.
		      		plAltaLinea=true;
	      			CargaTeleventa(fcCod,fcPress);
	      			
	      			int liNumLinea2=gestorPEDLIN.QueLinea(pcShPedido, piShEjer, pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,fcCod,fcPress) ;
			      	if (liNumLinea2!=0) {
			    	    LineaArticulo(liNumLinea2);
			      	}	
		      	}
		    } catch (Exception ex) {
		    	AvisoChulo("Error leyendo linea pedidos",ex.getMessage(),"");
		    	plYapulsado=false;
		    }

        } 
		else {
		    try {
		    	// Same flow as above with QueLineaModi.
		    	int liNumLinea=gestorPEDLIN.QueLineaModi(pcShPedido, piShEjer, pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,fcCod,fcPress) ;
		      	if (liNumLinea!=0) {
		      		plAltaLinea=false;
		    	    LineaArticulo(liNumLinea);
		      	}	
		      	else {
		      		plAltaLinea=true;
	      			CargaTeleventa(fcCod,fcPress);
	      			
	      			int liNumLinea2=gestorPEDLIN.QueLineaModi(pcShPedido, piShEjer, pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,fcCod,fcPress) ;
			      	if (liNumLinea2!=0) {
			    	    LineaArticulo(liNumLinea2);
			      	}	
		      	}
		    } catch (Exception ex) {
		    	AvisoChulo("Error leyendo linea pedidos",ex.getMessage(),"");
		    	plYapulsado=false;
		    }

        
		}	  
    
	}
    
    /**
     * Reads the line and its article, checks negotiation, image and duplicates, then opens
     * DialogoLin on that line. Each failure shows a dialog and re-enables taps.
     */
    private void LineaArticulo(int liNumLinea) {

  	    oPedidosLin=gestorPEDLIN.leePedidoLin(pcShPedido, piShEjer, pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,liNumLinea,0);
	    if (oPedidosLin!=null){
	    	// The presentation is passed as three digits.
	    	oArticulo=gestorART.leeArt(oPedidosLin.getArticulo(),String.format(Locale.getDefault(),"%03d",oPedidosLin.getPress()),true);
	    	if (oArticulo!=null) {
	    		pcArt=oArticulo.getCodigo();
	    		pcPress=String.format(Locale.getDefault(), "%03d",oArticulo.getPrese());
	    		boolean llAcepta=true;
	    		// Negotiation is checked only when the client has a table.
	    		if (piTabNego!=0){
	    			llAcepta=SiNegociado(pcArt,pcPress);
	    		}	
	    		if (llAcepta) {
			    	if (gestorART.TieneIMG(pcArt, pcPress))
			    		plHayImg=true;
			    	// The duplicate check runs against the line's own order and is skipped in
			    	// modify mode; it may block on a Yes/No dialog.
			    	if (!plFichaModifica) ComprobarArt(oPedidosLin.getPed());
			    	// The second argument shadows the static pcModi inside DialogoLin, so "1"
			    	// opens the dialog on this existing line with its previous values.
			    	if (!plArtRepe)	DialogoLin(oPedidosLin.getTeleventa(),"1",liNumLinea,0);
			    	else {
	    				NoRepeArt();
	    				plYapulsado=false;
	    			}	
	    		}
	    		else  {
		    		AvisoChulo("Comprobando articulo", "Articulo no negociado", "");	
						plNoNego=true;
		    			plYapulsado=false;	
		    		}	
	    	}	
	    	else {
			    AvisoChulo("Leyendo articulo pedido","Objeto Art\u00edculo err\u00f3neo","");	
			    plYapulsado=false;
	    	}	
	    }
	    else {
		    AvisoChulo("Leyendo linea pedido","Objeto Linea err\u00f3neo","");
		    plYapulsado=false;
	    }
  }


    /**
     * Called by ArtiDialogFragment with Grabar (new line), ReGrabar (edited line) or Cancelar.
     * Grabar inserts and rebuilds the whole sheet; ReGrabar updates the line, the article's
     * TmpFicha quantity and the grouping's today cell, then reopens that grouping; Cancelar voids
     * a line created for the tap and reopens the grouping. Every path then clears pending lots,
     * closes the dialog and may relaunch notifications.
     */
    @Override
    public void setOnSubmitListener(String s, PedidosLin oPedidosLin1, boolean plTeleGestion,boolean plShowPreUni) {
        plYapulsado = false;//Permito de nuevo cargar ArtiDialogo
        // Releases any orientation lock, following the activity below.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);

        OcultaTeclado();
        //Llegamos aquí desde ArtiDialogFragment -grabar, cancelar, modificar-
        if (s.trim().equals("Grabar")) {
            // The televenta and price flags choose the audit records NuevaLinea writes.
            NuevaLinea(oPedidosLin1,plTeleGestion,plShowPreUni);
            //Limpiar lineas del grid llamar a CargaFicha de Nuevo
            LimpiarFicha();
            // Rebuilding collapses every grouping and recomputes all totals.
            CargaFicha();
            GrabaParamShared();
        } else if(s.trim().equals("ReGrabar")){
            if (RegrabaLinea(oPedidosLin1)) {
                pcArt = oPedidosLin1.getArticulo();
                pcPress = String.format(Locale.getDefault(), "%03d", oPedidosLin1.getPress());

                // Grouping code of the line under the current criterion; it must equal cell 0 of
                // the grouping row to be found below.
                pcFam = String.valueOf(oPedidosLin1.getFam());
                if (pcFichaCriterio.trim().equals("0")) {
                    pcFam = String.valueOf(oPedidosLin1.getDiv());
                }

                if (pcFichaCriterio.trim().equals("1")) {
                    pcFam = String.valueOf(oPedidosLin1.getFam());
                }

                if (pcFichaCriterio.trim().equals("2")) {
                    pcFam = String.valueOf(oPedidosLin1.getGru());
                }

                if (pcFichaCriterio.trim().equals("3")) {
                    pcFam = String.valueOf(oPedidosLin1.getSecc());
                }

                if (pcFichaCriterio.trim().equals("4")) {
                    pcFam = String.valueOf(oPedidosLin1.getFab());
                }

                if (pcFichaCriterio.trim().equals("5")) {
                    pcFam = String.valueOf(oPedidosLin1.getMar());
                }

                // GrabaCantidad updates the row in pcFilaPulsada, which still holds the tapped
                // article row.
                GrabaCantidad(oPedidosLin1.getCan());

                String pcCadena = "";
                for (int i = 0; i < tabLinFija.getChildCount(); i++) {
                    View fila = tabLinFija.getChildAt(i);
                    String cCadena = fila.getTag().toString();
                    for (int k = 0; k < ((ViewGroup) fila).getChildCount(); k++) {
                        TextView cell = (TextView) ((ViewGroup) fila).getChildAt(k);
                        if (k == 0) pcCadena = cell.getText().toString();
                        // Cell 3 of the grouping row gets the recomputed grouping total, and
                        // pcFilaPulsada moves to that row so PintarVista opens it.
                        if (k == 3 && pcFam.equals(pcCadena)) {
                            cell.setText(fFormataCan(Float.valueOf(CantidadYA(pcCadena, "", 0)), 4, piDeciCan));
                            pcFilaPulsada = cCadena;
                            break;
                        }
                    }
                }
                PintarVista(pcFam, 2, 1);
            }
        }else if (s.trim().equals("Cancelar")) {
            // Only a line inserted by CargaTeleventa for this tap is voided.
            if (plAltaLinea) AnulaLineaTeleventa(oPedidosLin1.getLinea(), oPedidosLin1.getSubLinea());
            pcFam = String.valueOf(oPedidosLin1.getFam());
            if (pcFichaCriterio.trim().equals("0")) {
                pcFam = String.valueOf(oPedidosLin1.getDiv());
            }

            if (pcFichaCriterio.trim().equals("1")) {
                pcFam = String.valueOf(oPedidosLin1.getFam());
            }

            if (pcFichaCriterio.trim().equals("2")) {
                pcFam = String.valueOf(oPedidosLin1.getGru());
            }

            if (pcFichaCriterio.trim().equals("3")) {
                pcFam = String.valueOf(oPedidosLin1.getSecc());
            }

            if (pcFichaCriterio.trim().equals("4")) {
                pcFam = String.valueOf(oPedidosLin1.getFab());
            }

            if (pcFichaCriterio.trim().equals("5")) {
                pcFam = String.valueOf(oPedidosLin1.getMar());
            }
            String pcCadena="";
            for (int i = 0; i < tabLinFija.getChildCount(); i++) {
                View fila = tabLinFija.getChildAt(i);
                String cCadena = fila.getTag().toString();
                // Rows without cells keep the previous code text.
                if (((ViewGroup) fila).getChildCount() > 0) {
                    pcCadena = ((TextView) ((ViewGroup) fila).getChildAt(0)).getText().toString();
                }
                if (pcFam.equals(pcCadena)) {
                    pcFilaPulsada = cCadena;
                    break;
                }
            }
            PintarVista(pcFam, 2, 1);
        }

        // Pending lots are cleared on every path.
        Cancelar();

        // If the notices dialog was open it is closed and rebuilt through llenalist, unless
        // accepted or in modify mode.
        if (customDialog3 != null) {
            customDialog3.dismiss();
            if (!plYaAviso && !pcModi.equals("1")) {
                llenalist(); //Si cancela cargo de nuevo los datos en el grid y repinto la vista, Otra cosa es que sea modificar
            }
        }

        // ArtiDialogo must be non-null here; it is the dialog that called back.
        ArtiDialogo.dismiss();

        // Notifications come back with screen name FrmFichaGRE2 and the lists they returned
        // before.
        if (plContinuaWS) {
            Intent intentx = new Intent(getActivity(), FrmNotificaciones.class);
            intentx.putExtra("pcShURL", pcShURL);

            intentx.putExtra("pcPantalla", "FrmFichaGRE2");

            intentx.putExtra("pcCliente", pcCli);
            intentx.putExtra("piEmpresa", Integer.parseInt(pcShEmpresa));
            intentx.putExtra("piDelegacion", Integer.parseInt(pcshDelegacion));
            intentx.putExtra("piEjercicio", piShEjer);
            intentx.putExtra("piDE", piDE);
            intentx.putExtra("piAge", oAgente.getCodigo());

            intentx.putExtra("Lista_noti", Lista_OP);
            intentx.putExtra("Lista_NT", Lista_NT);
            intentx.putExtra("Lista_DN", Lista_DN);

            intentx.putExtra("plAutomati", true);

            ReturnNoti.launch(intentx);
        }
    }



    /**
     * Sets the type of all this client's sheet rows, and only the provider's for entry notes, to
     * 0, which onClick and PintarVista treat as collapsed. Errors show a toast.
     */
    private void AceraFamilias() {
        String cadenaSQL;
        Object[] parametros;
        if (plNotaE) {
            cadenaSQL = "UPDATE FichaGREN SET fcChagNTip = 0 " +
                    " WHERE fcChagNCli = ?" +
                    "  AND fiChagNDE = " + String.format(Locale.getDefault(),"%03d",piDE) +
                    " AND fcChagNProv  = ?";
            parametros = new Object[]{pcCli, pcProvNota};

        } else {
            cadenaSQL = "UPDATE FichaGRE SET fcChagTip = 0" +
                    " WHERE fcChagCli = ?" +
                    " AND fiChagDE = " + String.format(Locale.getDefault(),"%03d",piDE);
            parametros = new Object[]{pcCli};
        }
        try {
            db.execSQL(cadenaSQL, parametros);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Opens the line dialog for oArticulo after three checks: an inactive article asks Yes/No
     * (modal), a client without CIF is refused unless its type is 9, and an unfinished recharge is
     * refused. The dialog gets the database, managers, beans and order key through public fields,
     * all assigned before show(). In edit mode it also gets the line and its previous values,
     * which are kept here for RegrabaLinea.
     */
    private void DialogoLin(String pcSRCDLin, String pcModi, int piLinea, int piSubLinea) {
        //Vemos si tiene carga
        boolean arCarga = true;
        if (oArticulo.getSituacion() == 0) {
            AvisoYN(oArticulo.getDes(), "Articulo INACTIVO ¿Desea continuar?", getActivity());
            // A later check can still refuse the line after Sí.
            arCarga = plResul ? true : false;
        }
        if (oCliente.getCif().equals("") && oCliente.getTipoCli() != 9) {
            AvisoChulo("", "Cliente sin cif", "");
            arCarga = false;
        }
        // Blocks on an error dialog if the check itself fails, and then refuses.
        if (RecargasNOPreparadas()) {
            AvisoChulo("", "Recarga sin finalizar", "");
            arCarga = false;
        }

        // Reservation data is read even when the dialog will not open.
        oReserva=gestorART.DatosReserva(pcCli,piDE,oArticulo.getCodigo(),oArticulo.getPrese());

        if (arCarga) {
            ArtiDialogo = new ArtiDialogFragment();
            ArtiDialogo.mListener = this;
            ArtiDialogo.plshServicioGPS = plshServicioGPS;
            ArtiDialogo.setCancelable(false);

            ArtiDialogo.plDtoMercancia = false;

            String pcPrese="0";
            // pcTienePrese is "1" when gestorART.TienePrese is true for the padded code.
            if(TienePrese(oArticulo.getCodigo())){
                pcPrese="1";
            }
            if (leeArtDat(oArticulo.getCodigo(), String.format(Locale.getDefault(), "%03d", oArticulo.getPrese()))) {
                ArtiDialogo.oArtiDat = oArtiDat;
                ArtiDialogo.pcClasesART = gestorART.ClasesArtStringBuscar(gestorART.ClasesART(oArticulo.getCodigo(), oArticulo.getPrese()));
            } else {
                ArtiDialogo.oArtiDat = null;
                ArtiDialogo.pcClasesART = "";
            }

            ArtiDialogo.pcClasesCLI = pcClasesCLI;
            ArtiDialogo.db = db;

            ArtiDialogo.gestorOFERTA = gestorOFERTA;
            ArtiDialogo.gestorPROMEXT = gestorPROMEXT;
            ArtiDialogo.gestorAUDI = gestorAUDI;
            ArtiDialogo.gestorAUDIGPS=gestorAUDIGPS;
            ArtiDialogo.gestorALMA = gestorALMA;
            ArtiDialogo.gestorALMAWW = gestorALMAWW;
            ArtiDialogo.gestorONE = gestorONE;
            ArtiDialogo.gestorRENTA = gestorRENTA;

            ArtiDialogo.oCliente = oCliente;
            ArtiDialogo.oArticulo = oArticulo;
            ArtiDialogo.oReserva = oReserva;

            ArtiDialogo.pcProvision = gestorART.Provision(pcCli,piDE, oArticulo.getCodigo(), oArticulo.getPrese());
            ArtiDialogo.oGeneral = oGeneral;
            ArtiDialogo.oPedidosCab = oPedidosCab;
            ArtiDialogo.oTabRenta = oTabRenta;

            ArtiDialogo.plPedImp = false;
            // This path starts without a pending lot record; DialogoLin2 loads index 1 instead.
            oTmpONE = null;
            ArtiDialogo.oTmpONE = oTmpONE;

            ArtiDialogo.pcShPedido = pcShPedido;
            ArtiDialogo.piShEjercicio = piShEjer;
            ArtiDialogo.pcShSerie = pcShSerie;
            ArtiDialogo.piShCentro = piShCentro;
            ArtiDialogo.pcShEmisor = pcShEmisor;
            ArtiDialogo.pdShNumero = pdShNumero;
            ArtiDialogo.pcShTipoDoc = oPedidosCab.getTipoDoc();
            ArtiDialogo.pcShLicencia = pcShLicencia;
            ArtiDialogo.pcShURL = pcShURL;
            ArtiDialogo.pcCodArt = oArticulo.getCodigo();
            ArtiDialogo.piPress = oArticulo.getPrese();
            ArtiDialogo.pcDes = oArticulo.getDes();
            ArtiDialogo.pcResum = oArticulo.getRes();
            ArtiDialogo.piDeciCan = oGeneral.getDeciCan();
            ArtiDialogo.piDeciDto = oGeneral.getDeciDto();
            ArtiDialogo.piDeciPre = oGeneral.getDeciPre();
            ArtiDialogo.piDeciPV = oGeneral.getDeciPV();
            ArtiDialogo.pcCliPromInt = oCliente.getPromInt();
            ArtiDialogo.pcPromExt = oGeneral.getPrEx();
            ArtiDialogo.pcF10PromInt = oGeneral.getF10I();
            ArtiDialogo.pcF10PromExt = oGeneral.getF10E();
            ArtiDialogo.pcTipoTRZ = pcTipoTRZ;
            ArtiDialogo.plFicha=true;
            ArtiDialogo.pcDocDoc = oPedidosCab.getDocDoc();

            ArtiDialogo.pcGenFun = oGeneral.getFun();
            ArtiDialogo.pcUsuFUN = oAgente.getFUN();
            ArtiDialogo.pcUsuVAR = oAgente.getVAR();
            ArtiDialogo.pcUsuVARSW = oAgente.getcVarWS();
            ArtiDialogo.pcUsuExiControl = oAgente.getExiControl();
            ArtiDialogo.pcUsuNomArt = oAgente.getNomArt();

            ArtiDialogo.pcTipoDocu = oPedidosCab.getTipoDoc();
            ArtiDialogo.piTarifa = oPedidosCab.getTari();//TarifaCli
            ArtiDialogo.pcDos = oPedidosCab.getDos();
            ArtiDialogo.pcGenEnvases = oGeneral.getEnvases();//Para envases
            ArtiDialogo.plHayImg = plHayImg;
            ArtiDialogo.pcTipoPV = oPedidosCab.getTipoPV();
            ArtiDialogo.pcPV = oPedidosCab.getPV();
            ArtiDialogo.pcTipoTR = oPedidosCab.getTipoTR();
            ArtiDialogo.pcTR = oPedidosCab.getTR();
            ArtiDialogo.pcTienePrese = pcPrese;
            ArtiDialogo.pcGesCAM = oAgente.getCAM();//CAdena Atacante
            ArtiDialogo.pcProvNota = pcProvNota; //Notas Entrega
            ArtiDialogo.plSWFR = false; //SubWorker Franquicias y Recargas

            ArtiDialogo.pcTarifaMin = oAgente.getTarifaMin();
            ArtiDialogo.pcPreMinimo = oAgente.getPreMinimo();

            ArtiDialogo.pdDtoQto=oPedidosCab.getDtoQto();

            ArtiDialogo.pcNoVendido = "0";

            // Requires an agent VAR string of at least 31 characters.
            ArtiDialogo.pcLoteAnt = oAgente.getVAR().substring(30,31);
            ArtiDialogo.pcShEmpresa=pcShEmpresa;
            ArtiDialogo.pcshDelegacion=pcshDelegacion;
            ArtiDialogo.pcAgeVar=oAgente.getVAR();
            ArtiDialogo.pcExclusivo="0";
            String pcSwModi = "0";

            // pcModi here is the parameter, not the static field.
            if (pcModi.trim().equals("1")) {
                pcSwModi = "1";
                ArtiDialogo.pcModi = pcSwModi;
                ArtiDialogo.piLinea = piLinea;
                ArtiDialogo.piSubLinea = piSubLinea;
                ArtiDialogo.plYaGrabada = true;
                // A televenta line ("1") is flagged to the dialog with plSRCDLin.
                if (pcSRCDLin.trim().equals("1")) {
                    ArtiDialogo.plSRCDLin = true;//SR y ChargeBack
                } else {
                    ArtiDialogo.plSRCDLin = false;//SR y ChargeBack
                }

                if (oPedidosLin != null) {
                    ArtiDialogo.oPedidosLin = oPedidosLin;
                    // Kept in this fragment so RegrabaLinea can pass previous quantity, units and
                    // lot to ActuExistencias.
                    piUndAntes=oPedidosLin.getUnd();
                    pdCanAntes=oPedidosLin.getCan();
                    pdPreAntes=oPedidosLin.getPrecio();
                    pdDtoAntes=oPedidosLin.getDto();
                    pcRecuAntes=oPedidosLin.getRecu();
                    ArtiDialogo.piUndAntes = oPedidosLin.getUnd();
                    ArtiDialogo.pdCanAntes = oPedidosLin.getCan();
                    ArtiDialogo.pdPreAntes = oPedidosLin.getPrecio();
                    ArtiDialogo.pdDtoAntes = oPedidosLin.getDto();
                    ArtiDialogo.pcRecuAntes = oPedidosLin.getRecu();

                    ArtiDialogo.pcExclusivo = oPedidosLin.getcExclusivo();
                }
            } else {
                ArtiDialogo.pcModi = "0";//Desmarco
                ArtiDialogo.piLinea = 0;
                ArtiDialogo.piSubLinea = 0;
                ArtiDialogo.plYaGrabada = false;
                ArtiDialogo.plSRCDLin = false; //Em una alta siempre pongo false
                ArtiDialogo.piUndAntes = 0;
                ArtiDialogo.pdCanAntes = 0;
                ArtiDialogo.pdPreAntes = 0;
                ArtiDialogo.pdDtoAntes = 0;
                ArtiDialogo.pcRecuAntes = "";
            }


            // Shown through the fragment manager; the answer arrives in setOnSubmitListener.
            ArtiDialogo.show(getFragmentManager(), "");
        }else{
            // Refused lines are cleaned up like a declined duplicate, and plArtRepe re-enables
            // taps.
            NoRepeArt();//Articulo repetido
            plYapulsado = false;
            plArtRepe = true;

        }

    }




    /**
     * Writes an edited line back to PedidosLin: fills container taras, residue data and the header
     * discount, updates the row if it exists, replaces its traceability lots from TmpONE, and
     * adjusts stock for documents other than Pedido. Returns false after a dialog on any
     * exception.
     */
    private boolean RegrabaLinea(PedidosLin oPedidosLin){
        try {
            Cursor curONE;
            String VARTaraAlm = "0";
            String VARTaraBas = "0";
            String VARTaraLog = "0";
            String VARTaraCom = "0";
            String VARTaraCsm = "0";
            String VARTaraPes = "0";

            // OBTENER DATOS DE ENVASES
            float TaraAlm = 0;
            float TaraBas = 0;
            float TaraLog = 0;
            float TaraCom = 0;
            float TaraCsm = 0;
            float TaraPes = 0;

            // OBTENER DATOS DE RESIDUO
            int GrupoTR = 0;
            int TipoTR = 0;
            float ImporteTR = 0;

            // Residue data is read when CAM character 8 is "0" or the header has both TipoTR and
            // TR other than "0"; otherwise the line gets zeros.
            if ((oAgente.getCAM().substring(8,9).trim().equals("0")) || (!oPedidosCab.getTipoTR().trim().equals("0") && !oPedidosCab.getTR().trim().equals("0"))) {
                //obtengo los datos de Residuos.
                GrupoTR = oPedidosLin.getGTR();
                oResiduos = gestorTR.leeGrupoTR(GrupoTR);
                if (oResiduos != null) {
                    TipoTR = StringToInteger(oResiduos.getTipo());
                    ImporteTR = oResiduos.getImporte();
                }
            }

            //Si es un albarán o factura y se manejan la tabla de Envases, obtengo el valor de la tara de los envases
            if ((!oPedidosCab.getDocDoc().trim().equals("Pedido") && !oGeneral.getEnvases().trim().equals("0"))) {
                // Six container slots (Alm, Bas, Log, Com, Csm, Pes); a slot is read when its code
                // is neither blank nor "-1" and leeArt finds it, and its tara and tara flag are
                // copied.
                if (!oArticulo.getEAlm().trim().equals("") && !oArticulo.getEAlm().trim().equals("-1")) {
                    if (leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEAlm()))) {
                        oArtEnv = gestorART.leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEAlm()), true);
                        TaraAlm = oArtEnv.getTara();
                        VARTaraAlm = oArtEnv.getVArTara();
                    }
                }
                if (!oArticulo.getEBas().trim().equals("") && !oArticulo.getEBas().trim().equals("-1")) {
                    if (leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEBas()))) {
                        oArtEnv = gestorART.leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEBas()), true);
                        TaraBas = oArtEnv.getTara();
                        VARTaraBas = oArtEnv.getVArTara();
                    }
                }
                if (!oArticulo.getELog().trim().equals("") && !oArticulo.getELog().trim().equals("-1")) {
                    if (leeArt(oArticulo.getELog(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreELog()))) {
                        oArtEnv = gestorART.leeArt(oArticulo.getELog(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreELog()), true);
                        TaraLog = oArtEnv.getTara();
                        VARTaraLog = oArtEnv.getVArTara();
                    }
                }
                if (!oArticulo.getECom().trim().equals("") && !oArticulo.getECom().trim().equals("-1")) {
                    if (leeArt(oArticulo.getECom(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECom()))) {
                        oArtEnv = gestorART.leeArt(oArticulo.getECom(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECom()), true);
                        TaraCom = oArtEnv.getTara();
                        VARTaraCom = oArtEnv.getVArTara();
                    }
                }
                if (!oArticulo.getECsm().trim().equals("") && !oArticulo.getECsm().trim().equals("-1")) {
                    if (leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECsm()))) {
                        oArtEnv = gestorART.leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECsm()), true);
                        TaraCsm = oArtEnv.getTara();
                        VARTaraCsm = oArtEnv.getVArTara();
                    }
                }
                if (!oArticulo.getEPes().trim().equals("") && !oArticulo.getEPes().trim().equals("-1")) {
                    if (leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEPes()))) {
                        oArtEnv = gestorART.leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEPes()), true);
                        TaraPes = oArtEnv.getTara();
                        VARTaraPes = oArtEnv.getVArTara();
                    }
                }
            }

            oPedidosLin.setEnvAlmTar(TaraAlm);
            oPedidosLin.setEnvBasTar(TaraBas);
            oPedidosLin.setEnvLogTar(TaraLog);
            oPedidosLin.setEnvComTar(TaraCom);
            oPedidosLin.setEnvCsmTar(TaraCsm);
            oPedidosLin.setEnvPesTar(TaraPes);
            oPedidosLin.setEnvAlmTaV(VARTaraAlm);
            oPedidosLin.setEnvBasTaV(VARTaraBas);
            oPedidosLin.setEnvLogTaV(VARTaraLog);
            oPedidosLin.setEnvComTaV(VARTaraCom);
            oPedidosLin.setEnvCsmTaV(VARTaraCsm);
            oPedidosLin.setEnvPesTaV(VARTaraPes);

            // Header merchandise discount copied to the line as a percentage when cVar2 character
            // 6 is not "0", the header has a discount and DOS "0", the line has no offer, external
            // promotion or condition, no discount or promotion of its own, there is no provider,
            // and the sign fits: negative quantity in a 'V' document, positive otherwise.
            // Character "2" also sets promotion 4.
            if(!oGeneral.getcVar2().substring(6,7).trim().equals("0") && oPedidosCab.getdDtoMer() != 0 && oPedidosCab.getDos().trim().equals("0") && (oPedidosLin.getOfeCla().trim().equals("") || oPedidosLin.getOfe().trim().equals("0")) && (oPedidosLin.getPrECla().trim().equals("") || oPedidosLin.getPrE().trim().equals("0")) && (oPedidosLin.getCoECla().trim().equals("") || oPedidosLin.getCoE().trim().equals("0")) && ((oPedidosCab.getTipoDoc().trim().equals("V") && oPedidosLin.getCan() < 0) || (!oPedidosCab.getTipoDoc().trim().equals("V") && oPedidosLin.getCan() > 0)) && oPedidosLin.getDto() == 0 && oPedidosLin.getProm() == 0 && oPedidosCab.getProveedor().trim().equals("") ){

                oPedidosLin.setTDto("%");
                oPedidosLin.setDto(oPedidosCab.getdDtoMer());
                oPedidosLin.setProm(0);

                if(oGeneral.getcVar2().substring(6,7).trim().equals("2")) {
                    oPedidosLin.setProm(4);
                }
            }

            String SQLUpdate;
            String SQLPedidosLin = "";

            // fdNum is formatted with the default locale and commas turned into dots, so 12.5
            // becomes "12.500000" even where the locale writes "12,500000".
            SQLPedidosLin = "SELECT fcArticulo FROM PedidosLin WHERE" +
                    " PedidosLin.fcPed = '" + oPedidosLin.getPed() + "' AND PedidosLin.fiEje = " + String.format(Locale.getDefault(),"%04d", oPedidosLin.getEje()) +" AND PedidosLin.fcSer = '" + oPedidosLin.getSer() +"' AND PedidosLin.fiCen = " + String.format(Locale.getDefault(),"%d", oPedidosLin.getCen())+" AND"+
                    " PedidosLin.fiTer = " + String.format(Locale.getDefault(),"%02d", oPedidosLin.getTer())+ " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(),"%f", oPedidosLin.getNum()).replace(",", ".")+ " AND"+
                    " PedidosLin.fiLinea  = " + String.format(Locale.getDefault(),"%d", oPedidosLin.getLinea())+ " AND fiSubLinea = " + String.format(Locale.getDefault(),"%d", oPedidosLin.getSubLinea());
            // ExecuteScalar counts the rows, so any match allows the update; a missing line is not
            // inserted.
            if(ExecuteScalar(SQLPedidosLin)>0) {
                List<Object> updateArgs = new ArrayList<>();
                SQLUpdate = "UPDATE PedidosLin SET fiUnd = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getUnd()) + "," +
                        " fdCANAlm = " + FloatToString(oPedidosLin.getCANAlm(), 2) + ", fdCANBas = " + FloatToString(oPedidosLin.getCANBas(), 2) + "," +
                        " fdCANLog = " + FloatToString(oPedidosLin.getCANLog(), 2) + ", fdCANCom = " + FloatToString(oPedidosLin.getCANCom(), 2) + "," +
                        " fdCANCsm = " + FloatToString(oPedidosLin.getCANCsm(), 2) + ", fdCan = " + FloatToString(oPedidosLin.getCan(), piDeciCan);
                String DTOLin;
                // Amount discounts ("I") use price decimals, others discount decimals;
                // FloatToString writes six decimals either way.
                if (oPedidosLin.getTDto().trim().equals("I")) {
                    DTOLin = FloatToString(oPedidosLin.getDto(), piDeciPre);
                } else {
                    DTOLin = FloatToString(oPedidosLin.getDto(), piDeciDto);
                }
                SQLUpdate += ", fdTara = " + FloatToString(oPedidosLin.getTara(), piDeciCan) + ", fdPrecio = " + FloatToString(oPedidosLin.getPrecio(), piDeciCan) + ", fcTDto = ?, fdDto = " + DTOLin +
                        ", fcDtoPP = ?, fdIPV = " + FloatToString(oPedidosLin.getIPV(), 6) + "," +
                        " fiGTR = " + String.format(Locale.getDefault(), "%d", GrupoTR) + ", fiTR = " + String.format(Locale.getDefault(), "%d", TipoTR) + ", fdITR = " + FloatToString(ImporteTR, 6) + "," +  //Campos de TR
                        " fcEsEnv = ?, fcDep = ?, fcFia = ?, fdFia = " + FloatToString(oPedidosLin.getFianza(), 2);
                // Bound values follow the order of the ? placeholders; any change to the SET text
                // must keep this list in step.
                updateArgs.add(oPedidosLin.getTDto());
                updateArgs.add(oPedidosLin.getDtoPP());
                updateArgs.add(oPedidosLin.getEsEnv());
                updateArgs.add(oPedidosLin.getDep());
                updateArgs.add(oPedidosLin.getFia());

                SQLUpdate += ", fdPesAlm = " + FloatToString(oPedidosLin.getPesAlm(), 3) +
                        ", fdPesLog = " + FloatToString(oPedidosLin.getPesLog(), 3) +
                        ", fdPesCom = " + FloatToString(oPedidosLin.getPesCom(), 3) +
                        ", fdPesCsm = " + FloatToString(oPedidosLin.getPesCsm(), 3) +
                        ", fdVolAlm = " + FloatToString(oPedidosLin.getVolAlm(), 3) +
                        ", fdVolLog = " + FloatToString(oPedidosLin.getVolLog(), 3) +
                        ", fdVolCom = " + FloatToString(oPedidosLin.getVolCom(), 3) +
                        ", fdVolCsm = " + FloatToString(oPedidosLin.getVolCsm(), 3) +
                        ", fiProm = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getProm()) +
                        ", fcRet = ?, fcCoE = ?" +
                        ", fcCoECla = ?, fiCoETip = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getCoETip()) +
                        ", fdCoEVal = " + FloatToString(oPedidosLin.getCoEVal(), 3) +
                        ", fiCoEApli = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getCoEApli()) +
                        ", fdCoEPreRES = " + FloatToString(oPedidosLin.getCoEPreRES(), 3) +
                        ", fcCoETipRES = ?, fdCoEDtoRES = " + FloatToString(oPedidosLin.getCoEDtoRES(), 3) +
                        ", fdCoEPreAJU = " + FloatToString(oPedidosLin.getCoEPreAJU(), piDeciPre) +
                        ", fcCoELab = ? " +
                        ", fcOfe = ?, fcOfeCla = ?, fiOfeTip = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getOfeTip()) +
                        ", fdOfeValor = " + FloatToString(oPedidosLin.getOfeValor(), 3) +
                        ", fdOfeAdi = " + FloatToString(oPedidosLin.getOfeAdi(), 3) +
                        ", fiOfeApli = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getOfeApli()) +
                        ", fdOfePreRES = " + FloatToString(oPedidosLin.getOfePreRES(), 3) +
                        ", fcOfeTipRES = ?, fdOfeDtoRES = " + FloatToString(oPedidosLin.getOfeDtoRES(), 3) +
                        ", fcOfeLabel = ?" +
                        ", fcPrE = ?," +
                        " fcPrECla = ?, fiPrETipo = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getPrETipo()) +
                        ", fdPrEVal = " + FloatToString(oPedidosLin.getPrEVal(), 3) +
                        ", fdPrEAdi = " + FloatToString(oPedidosLin.getPrEAdi(), 3) +
                        ", fcTrz = ?, fcRecu = ?" +
                        ", fcForNum = ?" +
                        ", fcInci = ?" +
                        ", fdUndCan = " + FloatToString(oPedidosLin.getUndCan(),4)  +
                        ", fdUndTol = " + FloatToString(oPedidosLin.getUndTol(),4)  +
                        ", fdTamU = " + FloatToString(oPedidosLin.getTamU(),6)  +
                        ", fdTamC = " + FloatToString(oPedidosLin.getTamC(),6)  +
                        ",fdPrAju = " + FloatToString(oPedidosLin.getPrAju(), piDeciPre) +
                        ", fcTeleventa = '0' " +
                        ", fcPrEApliFra = ?," +
                        " fcDesc1 = ? " +
                        ", fcClasesART = ?," +
                        " fcClaveAP = ?" +
                        ", fdPrEExterna = " + MdShared.FloatToString(oPedidosLin.getdPrEExterna(),5) +
                        ", fcPrERefeEsta = ?" +
                        ", fdPrEExterna = " + MdShared.FloatToString(oPedidosLin.getdPrEExterna(),5) +
                        ", fcPrERefeEsta = ?" +
                        ", fiReserva = " + oPedidosLin.getiReserva() +
                        ", fcProvision = ? " +
                        ", fcDepoExc = ? ";
                updateArgs.add(oPedidosLin.getRet());
                updateArgs.add(oPedidosLin.getCoE());
                updateArgs.add(oPedidosLin.getCoECla());
                updateArgs.add(oPedidosLin.getCoETipRES());
                updateArgs.add(oPedidosLin.getCoELab());
                updateArgs.add(oPedidosLin.getOfe());
                updateArgs.add(oPedidosLin.getOfeCla());
                updateArgs.add(oPedidosLin.getOfeTipRES());
                updateArgs.add(oPedidosLin.getOfeLabel());
                updateArgs.add(oPedidosLin.getPrE());
                updateArgs.add(oPedidosLin.getPrECla());
                updateArgs.add(oPedidosLin.getTrz());
                updateArgs.add(oPedidosLin.getRecu());
                updateArgs.add(oPedidosLin.getForNum());
                updateArgs.add(oPedidosLin.getInci());
                updateArgs.add(oPedidosLin.getcPrEApliFra());
                updateArgs.add(oPedidosLin.getDesc1());
                updateArgs.add(oPedidosLin.getFcClasesART());
                updateArgs.add(oPedidosLin.getFcClaveAP());
                // fdPrEExterna and fcPrERefeEsta appear twice in the SET text, so fcPrERefeEsta is
                // bound twice.
                updateArgs.add(oPedidosLin.getcPrERefeEsta());
                updateArgs.add(oPedidosLin.getcPrERefeEsta());
                updateArgs.add(oPedidosLin.getcProvision());
                updateArgs.add(oPedidosLin.getcExclusivo());


                SQLUpdate += " WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", oPedidosLin.getEje()) + " AND PedidosLin.fcSer = ? AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getCen()) + " AND " +
                        "PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", oPedidosLin.getTer()) + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", oPedidosLin.getNum()).replace(",", ".") + " AND" +
                        " PedidosLin.fiLinea  = " + String.format(Locale.getDefault(), "%d",oPedidosLin.getLinea()) + " AND fiSubLinea = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getSubLinea());
                // The WHERE part adds two placeholders: order id and series.
                updateArgs.add(oPedidosLin.getPed());
                updateArgs.add(oPedidosLin.getSer());

                db.execSQL(SQLUpdate, updateArgs.toArray());
            }


            //Comprobar que el artículo que se da de alta es de Trazabilidad y el parametro de Trazabilidad en este negocio está en True es decir <> "0"
            if (oArticulo.getTrz().trim().equals("1") && !pcTipoTRZ.trim().equals("0") && oPedidosLin.getTrz().trim().equals("1")) {
                // Lots are replaced only for traceable articles with traceability on and a
                // traceable line; previous lot stock is voided first outside Pedido and for real
                // articles.
                if (!oPedidosCab.getDocDoc().trim().equals("Pedido") && !oArticulo.getCodigo().trim().equals("***")) {
                    // A blank order id uses the WW managers, as elsewhere.
                    if(pcShPedido.trim().equals("")){
                        gestorALMAWWTRZ.AnulaLineaLotes(oPedidosLin.getPed(), oPedidosLin.getEje(), oPedidosLin.getSer(), oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum(),oPedidosCab.getTipoDoc(),  oPedidosLin.getLinea(), oPedidosLin.getSubLinea(),oGeneral.getDeciCan());
                    }
                    else {
                        gestorALMATRZ.AnulaLineaLotes(oPedidosLin.getPed(), oPedidosLin.getEje(), oPedidosLin.getSer(), oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum(),oPedidosCab.getTipoDoc(),  oPedidosLin.getLinea(), oPedidosLin.getSubLinea(),oGeneral.getDeciCan());
                    }
                }
                // Existing PedLinTRZ rows of this line are voided before the new ones are written.
                gestorPEDLINTRZ.AnulaLinea(oPedidosLin.getPed(), oPedidosLin.getEje(), oPedidosLin.getSer(), oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum(), oPedidosLin.getLinea(), oPedidosLin.getSubLinea());
                //Inserto en PedLinTRZ
                String SQLINSERT;
                // TmpONE rows are the lots chosen in the dialog: column 4 lot, 5 to 8 dates, 11
                // quantity, 12 units. Each gets a new PedLinTRZ index and sub-number.
                curONE = db.rawQuery("SELECT * FROM TmpONE ORDER BY fiONE_ind", null);
                if (curONE.moveToFirst()) {
                    do {
                        int Id = gestorPEDLINTRZ.siguienteID();
                        int LineaNext = gestorPEDLINTRZ.LineaNEXT(oPedidosLin.getPed(),oPedidosLin.getEje(),oPedidosLin.getSer(),oPedidosLin.getCen(),oPedidosLin.getTer(),oPedidosLin.getNum());
                        StringBuilder INSERT = new StringBuilder();
                        INSERT.append("INSERT INTO PedLinTRZ(fiTRZ_Ind, fcTRZPedido, fiTRZEje, fcTRZSerie, fiTRZCentro, fiTRZTermi, fdTRZNumero, fiTRZLin, fiTRZSub, fiTRZNum, fdTRZUnd, fdTRZSin, fdTRZCan, fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab) VALUES (");
                        INSERT.append(String.format(Locale.getDefault(), "%d", Id) + ",");
                        INSERT.append("?,");
                        INSERT.append(String.format(Locale.getDefault(), "%04d", oPedidosLin.getEje()) + ",");
                        INSERT.append("?,");
                        INSERT.append(String.format(Locale.getDefault(), "%d", oPedidosLin.getCen()) + ",");
                        INSERT.append(String.format(Locale.getDefault(), "%d", oPedidosLin.getTer()) + ",");
                        // Same dot conversion for the document number as in the WHERE clauses.
                        INSERT.append(String.format(Locale.getDefault(), "%f", oPedidosLin.getNum()).replace(",", ".") + ",");
                        INSERT.append(String.format(Locale.getDefault(), "%03d", oPedidosLin.getLinea()) + ",");
                        INSERT.append(String.format(Locale.getDefault(), "%d", oPedidosLin.getSubLinea()) + ",");
                        INSERT.append(String.format(Locale.getDefault(), "%d", LineaNext) + ",");
                        INSERT.append(FloatToString(curONE.getInt(12), 0) + ",");
                        INSERT.append(FloatToString(0, 4) + ",");
                        INSERT.append(FloatToString(curONE.getFloat(11), piDeciCan) + ",");
                        INSERT.append("?,");
                        INSERT.append("?,");
                        INSERT.append("?,");
                        INSERT.append("?,");
                        INSERT.append("?");
                        INSERT.append(")");
                        SQLINSERT = INSERT.toString();
                        db.execSQL(SQLINSERT, new Object[]{
                                oPedidosLin.getPed(),
                                oPedidosLin.getSer(),
                                MdShared.LPAD(curONE.getString(4).trim(), 20),
                                curONE.getString(5),
                                curONE.getString(6),
                                curONE.getString(7),
                                curONE.getString(8)});
                        //Si no es Pedido RESTO la existencia de Trazabilidad
                        if(!oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                            // Outside Pedido each lot is also recorded in TmpImTrz through
                            // GrabaOrdenImp.
                            GrabaOrdenImp(oPedidosLin.getPed(), oPedidosLin.getEje(), oPedidosLin.getSer(), oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum(), oArticulo.getCodigo(), oArticulo.getPrese());
                            ActuExiUnLoteTRZ (oArticulo.getCodigo(), oArticulo.getPrese(), curONE.getFloat(11), curONE.getInt(12), oPedidosLin.getRecu(), 0 , 0, "R", curONE.getString(4), curONE.getString(5), curONE.getString(6), curONE.getString(7), curONE.getString(8));
                        }

                    } while (curONE.moveToNext());
                }
                curONE.close();
                // TmpONE is emptied once its lots are written.
                db.delete("TmpONE", null, null);
            }
            //Si no es pedido, actualiza las existencias
            if(!oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                // For a televenta line the previous values passed are 0, 0 and "R"; otherwise
                // those saved by DialogoLin.
                if(oPedidosLin.getTeleventa().trim().equals("1")){
                    ActuExistencias(oArticulo.getCodigo(), oArticulo.getPrese(), oPedidosLin.getCan(), oPedidosLin.getUnd(), oPedidosLin.getRecu(), 0, 0, "R");
                }
                else {
                    ActuExistencias(oArticulo.getCodigo(), oArticulo.getPrese(), oPedidosLin.getCan(), oPedidosLin.getUnd(), oPedidosLin.getRecu(), pdCanAntes, piUndAntes, pcRecuAntes);
                }
            }

            return true;

        } catch (Exception e) {
            AvisoChulo("ERROR (RegrabaLinea)", e.getMessage(), "");
            return false;
        }
    }

    /**
     * Inserts a new PedidosLin row from the dialog's line with the next line number, then its
     * traceability lots, stock changes and optional audit records with codes 979 and 978, chosen
     * by the two flags. Returns false when more than 999 lines exist or anything throws.
     */
    private boolean NuevaLinea(PedidosLin pLinea, boolean plAudita979, boolean plAudita978) {
        boolean lbDevolver;
        Residuos nuevotr = null;

        try {
            int lnTipoR = 0;
            int lnGTR = 0;
            float lnImporte=0;

            // Same residue rule as RegrabaLinea in negated form: skipped when CAM character 8 is
            // not "0" and the header lacks TipoTR or TR.
            if (oAgente.getCAM().substring(8, 9).trim().equals("0") == false
                    && (oPedidosCab.getTipoTR().trim().equals("0") || oPedidosCab.getTR().trim().equals("0"))) {
                //CAMPAÑA SIN TIPOS DE RESIDUOS
            } else {
                lnGTR = pLinea.getGTR();
                nuevotr=gestorTR.leeGrupoTR(lnGTR);
                oResiduos=nuevotr;
                if (oResiduos != null) {
                    lnTipoR = StringToInteger(oResiduos.getTipo());
                    lnImporte = oResiduos.getImporte();
                }
            }

            //ENVASES
            String lcTEnv1 = "0", lcTEnv2 = "0", lcTEnv3 = "0", lcTEnv4 = "0", lcTEnv5 = "0", lcTEnv6 = "0";
            float lnTar1 = 0, lnTar2 = 0, lnTar3 = 0, lnTar4 = 0, lnTar5 = 0, lnTar6 = 0;

            // Containers are skipped for Pedido documents or when the general Envases flag is "0".
            if (oPedidosCab.getDocDoc().trim().equals("Pedido") || oGeneral.getEnvases().trim().equals("0")) {
                //No grabar envases
            } else {
                if (!oArticulo.getEAlm().trim().equals("") && !oArticulo.getEAlm().trim().equals("-1")
                        && leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEAlm())))
                {
                    oArtEnv = gestorART.leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEAlm()),true);
                    lnTar1 = oArtEnv.getTara();
                    lcTEnv1 = oArtEnv.getVArTara();
                }

                if (!oArticulo.getEBas().trim().equals("") && !oArticulo.getEBas().trim().equals("-1")
                        && leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEBas())))
                {
                    oArtEnv = gestorART.leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEBas()),true);
                    lnTar2 = oArtEnv.getTara();
                    lcTEnv2 = oArtEnv.getVArTara();
                }

                if (!oArticulo.getELog().trim().equals("") && !oArticulo.getELog().trim().equals("-1")
                        && leeArt(oArticulo.getELog(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreELog())))
                {
                    oArtEnv = gestorART.leeArt(oArticulo.getELog(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreELog()),true);
                    lnTar3 = oArtEnv.getTara();
                    lcTEnv3 = oArtEnv.getVArTara();
                }

                if (!oArticulo.getECom().trim().equals("") && !oArticulo.getECom().trim().equals("-1")
                        && leeArt(oArticulo.getECom(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECom())))
                {
                    oArtEnv = gestorART.leeArt(oArticulo.getECom(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECom()),true);
                    lnTar4 = oArtEnv.getTara();
                    lcTEnv4 = oArtEnv.getVArTara();
                }

                if (!oArticulo.getECsm().trim().equals("") && !oArticulo.getECsm().trim().equals("-1")
                        && leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECsm())))
                {
                    oArtEnv = gestorART.leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECsm()),true);
                    lnTar5 = oArtEnv.getTara();
                    lcTEnv5 = oArtEnv.getVArTara();
                }

                if (!oArticulo.getEPes().trim().equals("") && !oArticulo.getEPes().trim().equals("-1")
                        && leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEPes())))
                {
                    oArtEnv = gestorART.leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEPes()),true);
                    lnTar6 = oArtEnv.getTara();
                    lcTEnv6 = oArtEnv.getVArTara();
                }
            }

            pLinea.setEnvAlmTar(lnTar1);
            pLinea.setEnvBasTar(lnTar2);
            pLinea.setEnvLogTar(lnTar3);
            pLinea.setEnvComTar(lnTar4);
            pLinea.setEnvCsmTar(lnTar5);
            pLinea.setEnvPesTar(lnTar6);

            pLinea.setEnvAlmTaV(lcTEnv1);
            pLinea.setEnvBasTaV(lcTEnv2);
            pLinea.setEnvLogTaV(lcTEnv3);
            pLinea.setEnvComTaV(lcTEnv4);
            pLinea.setEnvCsmTaV(lcTEnv5);
            pLinea.setEnvPesTaV(lcTEnv6);

            // Next free line number; above 999 the insert is refused. Example: 1000 shows the
            // maximum-lines message.
            int liNumLin = gestorPEDLIN.LineaNEXT(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero);

            if (liNumLin>999){
                AvisoChulo("", "Máximo numero de lineas ya grabadas", "");
                return false;
            }

            int lnPIVA = oArticulo.getTiva();
            String lcTipoRE = oArticulo.getcTipoIva();

            // Client VAT override: the type and the VAT text become the two-digit type followed by
            // "100000", padded by MdShared.RPAD to 40. Example: 3 gives "03100000" plus padding.
            if (piTivCli != -1) {
                lnPIVA = piTivCli;
                lcTipoRE = MdShared.RPAD(String.format(Locale.getDefault(), "%02d", piTivCli) + "100000", 40);
            }

            // Same header-discount rule as RegrabaLinea.
            if (oGeneral.getcVar2().substring(6, 7).trim().equals("0") == false) { //ASIGNA DESCUENTO CABECERA A LÍNEA
                if (oPedidosCab.getdDtoMer() != 0
                        && oPedidosCab.getDos().trim().equals("0")
                        && (pLinea.getOfeCla().trim().equals("") || pLinea.getOfe().trim().equals("0"))
                        && (pLinea.getPrECla().trim().equals("") || pLinea.getPrE().trim().equals("0"))
                        && (pLinea.getCoECla().trim().equals("") || pLinea.getCoE().trim().equals("0"))
                        && ((oPedidosCab.getTipoDoc().trim().equals("V") && pLinea.getCan() < 0)
                              || oPedidosCab.getTipoDoc().trim().equals("V") == false && pLinea.getCan() > 0)
                        && pLinea.getDto() == 0
                        && pLinea.getProm() == 0
                        && oPedidosCab.getProveedor().trim().equals("")) {
                    pLinea.setTDto("%");
                    pLinea.setDto(oPedidosCab.getdDtoMer());
                    pLinea.setProm(0);

                    if (oGeneral.getcVar2().substring(6, 7).trim().equals("2")) {
                        pLinea.setProm(4);
                    }
                }
            }

            // New row index from the line manager, separate from the line number.
            int lnIdInd = gestorPEDLIN.siguienteID();

            // The article's classes are stored on the line as text.
            String lcClasesART = gestorART.ClasesArtString(gestorART.ClasesART(pLinea.getArticulo(), pLinea.getPress()));

            String lccConsumoAPV = pLinea.getFcClaveAP();

           // Only description, condition label, offer label and incidence are bound (four ?);
           // every other value is concatenated, numbers through FloatToString or String.format.
           // The line number is written with three digits and the sub-line is 0.
           String lcsSQL = "INSERT INTO PedidosLin" +
                    "(fiPedLin_Ind , " +
                    "fcPed , " +
                    "fiEje , " +
                    "fcSer , " +
                    "fiCen , " +
                    "fiTer , " +
                    "fdNum , " +
                    "fiLinea , " +
                    "fiSubLinea , " +
                    "fcArticulo , " +
                    "fiPress , " +
                    "fcSiPress , " +
                    "fcSiDOS , " +
                    "fcDesc , " +
                    "fiTIVA , " +
                    "fcTipArt , " +
                    "fiSecc , " +
                    "fiDiv , " +
                    "fiFam , " +
                    "fiSf , " +
                    "fiGru , " +
                    "fiFab , " +
                    "fiMar , " +
                    "fcSiUnd , " +
                    "fiMedi , " +
                    "fdMulti , " +
                    "fdUCom , " +
                    "fdULog , " +
                    "fdULoB , " +
                    "fdCalB , " +
                    "fdUAlm , " +
                    "fiUnd , " +
                    "fdCANAlm , " +
                    "fdCANBas , " +
                    "fdCANLog , " +
                    "fdCANCom , " +
                    "fdCANCsm , " +
                    "fdCan , " +
                    "fcEnvAlmCod , " +
                    "fiEnvAlmPrs , " +
                    "fdEnvAlmTar , " +
                    "fcEnvAlmTaV , " +
                    "fdEnvAlmCan , " +
                    "fcEnvBasCod , " +
                    "fiEnvBasPrs , " +
                    "fdEnvBasTar , " +
                    "fcEnvBasTaV , " +
                    "fdEnvBasCan , " +
                    "fcEnvLogCod , " +
                    "fiEnvLogPrs , " +
                    "fdEnvLogTar , " +
                    "fcEnvLogTaV , " +
                    "fdEnvLogCan , " +
                    "fcEnvComCod , " +
                    "fiEnvComPrs , " +
                    "fdEnvComTar , " +
                    "fcEnvComTaV , " +
                    "fdEnvComCan , " +
                    "fcEnvCsmCod , " +
                    "fiEnvCsmPrs , " +
                    "fdEnvCsmTar , " +
                    "fcEnvCsmTaV , " +
                    "fdEnvCsmCan , " +
                    "fcEnvPesCod , " +
                    "fiEnvPesPrs , " +
                    "fdEnvPesTar , " +
                    "fcEnvPesTaV , " +
                    "fdEnvPesCan , " +
                    "fdTara , " +
                    "fdPrecio , " +
                    "fcTDto , " +
                    "fdDto , " +
                    "fcDtoPP , " +
                    "fdIPV , " +
                    "fiGTR , " +
                    "fiTR , " +
                    "fdITR , " +
                    "fcEsEnv , " +
                    "fcDep , " +
                    "fcFia , " +
                    "fdFia , " +
                    "fdPesAlm , " +
                    "fdPesLog , " +
                    "fdPesCom , " +
                    "fdPesCsm , " +
                    "fdVolAlm , " +
                    "fdVolLog , " +
                    "fdVolCom , " +
                    "fdVolCsm , " +
                    "fiProm , " +
                    "fcRet , " +
                    "fcCoE , " +
                    "fcCoECla , " +
                    "fiCoETip , " +
                    "fdCoEVal , " +
                    "fiCoEApli , " +
                    "fdCoEPreRES , " +
                    "fcCoETipRES , " +
                    "fdCoEDtoRES , " +
                    "fdCoEPreAJU , " +
                    "fcCoELab , " +
                    "fcOfe , " +
                    "fcOfeCla , " +
                    "fiOfeTip , " +
                    "fdOfeValor , " +
                    "fdOfeAdi , " +
                    "fiOfeApli , " +
                    "fdOfePreRES , " +
                    "fcOfeTipRES , " +
                    "fdOfeDtoRES , " +
                    "fcOfeLabel , " +
                    "fcPrE , " +
                    "fcPrECla , " +
                    "fiPrETipo , " +
                    "fdPrEVal , " +
                    "fdPrEAdi , " +
                    "fcTrz , " +
                    "fcRecu , " +
                    "fcForNum , " +
                    "fdPrTarifa , " +
                    "fcInci , " +
                    "fcUltVta , " +
                    "fdUndCan , " +
                    "fdUndTol , " +
                    "fdTamU , " +
                    "fdTamC , " +
                    "fdPrAju , " +
                    "fcTeleventa , " +
                    "fcClaveLP , " +
                    "fcQuinL, " +
                    "fcHRL, " +
                    "fcSubv , " +
                    "fcGesAC , " +
                    "fdImpu1, " +
                    "fdImpu2, " +
                    "fdImpu3, " +
                    "fdImpu4, " +
                    "fdImpu5, " +
                    "fdImpu6, " +
                    "fcDesc1, fcPrEApliFra, fcPelTipoIva" +
                   " , fcClasesART, fcClaveAP" +
                    " ,fdPrEExterna, fcPrERefeEsta, fiReserva, fcProvision, fcDepoExc" +
               ") " +
                    "VALUES (" +
                    String.format(Locale.getDefault(), "%d", lnIdInd) + ",'" + pLinea.getPed() + "'," + String.format(Locale.getDefault(), "%04d", pLinea.getEje()) + ",'" + pLinea.getSer() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getCen()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getTer()) + "," + String.format(Locale.getDefault(), "%f", pLinea.getNum()).replace(",", ".") + "," + String.format(Locale.getDefault(), "%03d", liNumLin) + "," + String.format(Locale.getDefault(), "%d", 0) + ",'" + pLinea.getArticulo() + "'," + pLinea.getPress() + ",'" + pLinea.getSiPress() + "','" + pLinea.getSiDOS() + "',?," + String.format(Locale.getDefault(), "%d", lnPIVA) + ",'" + pLinea.getTipArt() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getSecc()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getDiv()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getFam()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getSf()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getGru()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getFab()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getMar()) + ",'" + pLinea.getSiUnd() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getMedi()) + "," + FloatToString(pLinea.getMulti(), 2) + "," + FloatToString(pLinea.getUCom(), 0) + "," + FloatToString(pLinea.getULog(), 0) + "," + FloatToString(pLinea.getULoB(), 0) + "," + FloatToString(pLinea.getCalB(), 0) + "," + FloatToString(pLinea.getUAlm(), 2) + "," + String.format(Locale.getDefault(), "%d", pLinea.getUnd()) + "," + FloatToString(pLinea.getCANAlm(), 2) + "," + FloatToString(pLinea.getCANBas(), 2) + "," + FloatToString(pLinea.getCANLog(), 2) + "," + FloatToString(pLinea.getCANCom(), 2) + "," + FloatToString(pLinea.getCANCsm(), 2) + "," + FloatToString(pLinea.getCan(), piDeciCan) + ",'" + pLinea.getEnvAlmCod() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getEnvAlmPrs()) + "," + FloatToString(pLinea.getEnvAlmTar(), 2) + ",'" + pLinea.getEnvAlmTaV() + "'," + FloatToString(pLinea.getEnvAlmCan(), piDeciCan) + ",'" + pLinea.getEnvBasCod() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getEnvBasPrs()) + "," + FloatToString(pLinea.getEnvBasTar(), 2) + ",'" + pLinea.getEnvBasTaV() + "'," + FloatToString(pLinea.getEnvBasCan(), piDeciCan) + ",'" + pLinea.getEnvLogCod() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getEnvLogPrs()) + "," + FloatToString(pLinea.getEnvLogTar(), 2) + ",'" + pLinea.getEnvLogTaV() + "'," + FloatToString(pLinea.getEnvLogCan(), piDeciCan) + ",'" + pLinea.getEnvComCod() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getEnvComPrs()) + "," + FloatToString(pLinea.getEnvComTar(), 2) + ",'" + pLinea.getEnvComTaV() + "'," + FloatToString(pLinea.getEnvComCan(), piDeciCan) + ",'" + pLinea.getEnvCsmCod() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getEnvCsmPrs()) + "," + FloatToString(pLinea.getEnvCsmTar(), 2) + ",'" + pLinea.getEnvCsmTaV() + "'," + FloatToString(pLinea.getEnvCsmCan(), piDeciCan) + ",'" + pLinea.getEnvPesCod() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getEnvPesPrs()) + "," + FloatToString(pLinea.getEnvPesTar(), 2) + ",'" + pLinea.getEnvPesTaV() + "'," + FloatToString(pLinea.getEnvPesCan(), piDeciCan) + "," + FloatToString(pLinea.getTara(), piDeciCan) + "," + FloatToString(pLinea.getPrecio(), piDeciPre) + ",'" + pLinea.getTDto() + "'," + (pLinea.getTDto().trim().equals("I") ? FloatToString(pLinea.getDto(), piDeciPre) : FloatToString(pLinea.getDto(), piDeciDto)) + ",'" + pLinea.getDtoPP() + "'," + FloatToString(pLinea.getIPV(), 6) + "," + String.format(Locale.getDefault(), "%d", lnGTR) + "," + String.format(Locale.getDefault(), "%d", lnTipoR) + "," + FloatToString(lnImporte, 6) + ",'" + pLinea.getEsEnv() + "','" + pLinea.getDep() + "','" + pLinea.getFia() + "'," + FloatToString(pLinea.getFianza(), 2) + "," + FloatToString(pLinea.getPesAlm(), 3) + "," + FloatToString(pLinea.getPesLog(), 3) + "," + FloatToString(pLinea.getPesCom(), 3) + "," + FloatToString(pLinea.getPesCsm(), 3) + "," + FloatToString(pLinea.getVolAlm(), 3) + "," + FloatToString(pLinea.getVolLog(), 3) + "," + FloatToString(pLinea.getVolCom(), 3) + "," + FloatToString(pLinea.getVolCsm(), 3) + "," + String.format(Locale.getDefault(), "%d", pLinea.getProm()) + ",'" + pLinea.getRet() + "','" + pLinea.getCoE() + "','" + pLinea.getCoECla() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getCoETip()) + "," + FloatToString(pLinea.getCoEVal(), 3) + "," + String.format(Locale.getDefault(), "%d", pLinea.getCoEApli()) + "," + FloatToString(pLinea.getCoEPreRES(), 3) + ",'" + pLinea.getCoETipRES() + "'," + FloatToString(pLinea.getCoEDtoRES(), 3) + "," + FloatToString(pLinea.getCoEPreAJU(), piDeciPre) + ",?,'" + pLinea.getOfe() + "','" + pLinea.getOfeCla() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getOfeTip()) + "," + FloatToString(pLinea.getOfeValor(), 3) + "," + FloatToString(pLinea.getOfeAdi(), 3) + "," + String.format(Locale.getDefault(), "%d", pLinea.getOfeApli()) + "," + FloatToString(pLinea.getOfePreRES(), 3) + ",'" + pLinea.getOfeTipRES() + "'," + FloatToString(pLinea.getOfeDtoRES(), 3) + ",?,'" + pLinea.getPrE() + "','" + pLinea.getPrECla() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getPrETipo()) + "," + FloatToString(pLinea.getPrEVal(), 3) + "," + FloatToString(pLinea.getPrEAdi(), 3) + ",'" + pLinea.getTrz() + "','" + pLinea.getRecu() + "','" + pLinea.getForNum() + "'," + FloatToString(pLinea.getPrTarifa(), piDeciPre) + ",?,'" + pLinea.getUltVta() + "'," + FloatToString(pLinea.getUndCan(), 4) + "," + FloatToString(pLinea.getUndTol(), 4) + "," + FloatToString(pLinea.getTamU(), 6) + "," + FloatToString(pLinea.getTamC(), 6) + "," + FloatToString(pLinea.getPrAju(), piDeciPre) + ",'" + pLinea.getTeleventa() + "','" + pLinea.getClaveLP() + "','', '', '', '', 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,'','" + pLinea.getcPrEApliFra() + "','" + lcTipoRE + "','" + lcClasesART + "', '" + lccConsumoAPV + "'" + ", " + pLinea.getdPrEExterna() + ", '" + pLinea.getcPrERefeEsta() + "'," + pLinea.getiReserva() + ",'" + pLinea.getcProvision() + "','"+pLinea.getcExclusivo()+"'" + ")";

            // The array order must match the four placeholders above.
            db.execSQL(lcsSQL, new Object[]{pLinea.getDesc(), pLinea.getCoELab(), pLinea.getOfeLabel(), pLinea.getInci()});

            // Lotes de trazabilidad pendientes en TmpONE
            if(oArticulo.getTrz().trim().equals("1") && pcTipoTRZ.trim().equals("0") == false && pLinea.getTrz().trim().equals("1")) {

                // Lots from TmpONE are written for traceable articles with traceability on, using
                // the same columns as RegrabaLinea but MdShared.LoteBD for the lot.
                Cursor rs = db.rawQuery("SELECT * FROM TmpONE ORDER BY fiONE_ind", null);

                if (rs.moveToFirst()) {
                    do {
                        int liTRZInd = gestorPEDLINTRZ.siguienteID();
                        int liTRZSublinea = gestorPEDLINTRZ.LineaNEXT(pLinea.getPed(), pLinea.getEje(), pLinea.getSer(), pLinea.getCen(), pLinea.getTer(), pLinea.getNum());
                        lcsSQL = "INSERT INTO PedLinTRZ(fiTRZ_Ind, fcTRZPedido, fiTRZEje, fcTRZSerie, fiTRZCentro, fiTRZTermi, fdTRZNumero, fiTRZLin, fiTRZSub, fiTRZNum, fdTRZUnd, fdTRZSin, fdTRZCan, fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab)" +
                                 " VALUES (" +
                                String.format(Locale.getDefault(), "%d", liTRZInd) + ",'" +
                                pLinea.getPed() + "'," +
                                String.format(Locale.getDefault(), "%04d", pLinea.getEje()) + ",'" +
                                pLinea.getSer() + "'," +
                                String.format(Locale.getDefault(), "%d", pLinea.getCen()) + "," +
                                String.format(Locale.getDefault(), "%d", pLinea.getTer()) + "," +
                                String.format(Locale.getDefault(), "%f", pLinea.getNum()).replace(",", ".") + "," +
                                String.format(Locale.getDefault(), "%03d", liNumLin) + "," +
                                String.format(Locale.getDefault(), "%d", 0) + "," +
                                String.format(Locale.getDefault(), "%d", liTRZSublinea) + "," +
                                FloatToString((float) rs.getInt(12), 0) + "," +
                                FloatToString(0f, 4) + "," +
                                 FloatToString(rs.getFloat(11), piDeciCan) + ",'" +
                                MdShared.LoteBD(rs.getString(4).trim(), 20) + "','" +
                                rs.getString(5) + "','" +
                                rs.getString(6) + "','" +
                                rs.getString(7) + "','" +
                                rs.getString(8) + "')";

                        db.execSQL(lcsSQL);

                        //SOLO SI NO ES PEDIDO
                        if (oPedidosCab.getDocDoc().trim().equals("Pedido") == false) {
                            //GRABA ORDEN IMPORTE
                            GrabaOrdenImp(pLinea.getPed(), pLinea.getEje(), pLinea.getSer(), pLinea.getCen(), pLinea.getTer(), pLinea.getNum(), oArticulo.getCodigo(), oArticulo.getPrese());

                            //ACTUALIZA EXISTENCIAS POR TRAZABILIDAD
                            ActuExiUnLoteTRZ(oArticulo.getCodigo(), oArticulo.getPrese(), rs.getFloat(11), rs.getInt(12), pLinea.getRecu(), 0, 0, "R", rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8));
                        }
                    } while (rs.moveToNext());
                }

                rs.close();

                // TmpONE is emptied once its lots are written.
                db.delete("TmpONE", null, null);
            }

            //SOLO SI NO ES PEDIDO
            if (oPedidosCab.getDocDoc().trim().equals("Pedido") == false)
                //ACTUALIZA EXISTENCIAS
                ActuExistencias(oArticulo.getCodigo(), oArticulo.getPrese(), pLinea.getCan(), pLinea.getUnd(), pLinea.getRecu(), 0, 0, "R");

            // Audit text: line, article/presentation, quantity, price and discount, cut to 40
            // characters.
            if (plAudita979) {
                String lcTextLog = MdShared.RPAD("Lin:" + String.format(Locale.getDefault(),"%03d", liNumLin) + " Art:" + pLinea.getArticulo().trim() + "/" + String.format(Locale.getDefault(),"%03d", pLinea.getPress()) + " Can:" + MdShared.fFormataVer(pLinea.getCan(), piDeciCan).trim() + " Pre:" + MdShared.fFormataVer(pLinea.getPrecio(), piDeciPre).trim() + " Dto:" + MdShared.fFormataVer(pLinea.getDto(), piDeciDto).trim(),40);

                if (lcTextLog.length() > 40) {
                    lcTextLog = lcTextLog.substring(0, 40);
                }

                ServGPS = null;
                // inicializar el servicio GPS
                if(plshServicioGPS){ ServGPS = new ServicioGPS(getActivity()); }

                // With the GPS preference on and a location available the GPS manager stores
                // coordinates and a toast shows them; otherwise the plain manager is used.
                if (ServGPS != null && ServGPS.canGetLocation())
                { gestorAUDIGPS.Graba(979, oPedidosCab.getCliente(), oPedidosCab.getDE(), piXXRuta, piXXOrden, pcShPedido, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, oPedidosCab.getAge(), 0, lcTextLog, ServGPS.getLatitude(), ServGPS.getLongitude());
                    Toast.makeText(getActivity(), "Lat: "+String.valueOf(ServGPS.getLatitude()).toString()+", Long: "+String.valueOf(ServGPS.getLongitude()).toString(), Toast.LENGTH_LONG).show(); }
                else
                { gestorAUDI.Graba(979, oPedidosCab.getCliente(), oPedidosCab.getDE(), piXXRuta, piXXOrden, pcShPedido, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, oPedidosCab.getAge(), 0, lcTextLog);  }
                if (ServGPS != null) ServGPS.stopUsingGPS();
            }

            if (plAudita978) {
                String lcTextLog = MdShared.RPAD("Lin:" + String.format(Locale.getDefault(),"%03d", liNumLin) + " Art:" + pLinea.getArticulo().trim() + "/" + String.format(Locale.getDefault(),"%03d", pLinea.getPress()) + " Can:" + MdShared.fFormataVer(pLinea.getCan(), piDeciCan).trim() + " Pre:" + MdShared.fFormataVer(pLinea.getPrecio(), piDeciPre).trim() + " Dto:" + MdShared.fFormataVer(pLinea.getDto(), piDeciDto).trim(),40);

                if (lcTextLog.length() > 40) {
                    lcTextLog = lcTextLog.substring(0, 40);
                }

                // inicializar el servicio GPS
                if(ServGPS==null){ if(plshServicioGPS){ ServGPS = new ServicioGPS(getActivity());}}

                // Reuses the service created for the 979 record when there was one.
                if (ServGPS != null && ServGPS.canGetLocation())
                { gestorAUDIGPS.Graba(978, oPedidosCab.getCliente(), oPedidosCab.getDE(), piXXRuta, piXXOrden, pcShPedido, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, oPedidosCab.getAge(), 0, lcTextLog, ServGPS.getLatitude(), ServGPS.getLongitude());
                    Toast.makeText(getActivity(), "Lat: "+String.valueOf(ServGPS.getLatitude()).toString()+", Long: "+String.valueOf(ServGPS.getLongitude()).toString(), Toast.LENGTH_LONG).show(); }
                else
                { gestorAUDI.Graba(978, oPedidosCab.getCliente(), oPedidosCab.getDE(), piXXRuta, piXXOrden, pcShPedido, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, oPedidosCab.getAge(), 0, lcTextLog);  }
                if (ServGPS != null) ServGPS.stopUsingGPS();
            }

            lbDevolver = true;
        } catch (Exception e) {
            lbDevolver = false;
            AvisoChulo("ERROR (NuevaLinea)", e.getMessage(), "");
        }
        return lbDevolver;
    }
    //region Variables

    //endregion

    // Oculta teclado
    public void OcultaTeclado() {
        // Also sets the window to keep the soft keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();

        /*
         * If no view is focused, an NPE will be thrown
         */
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Opens the database through GestorBD; the same handle is then shared by every manager and the
     * line dialog.
     */
    public boolean AbrirBD() {
        try {
            myBDAdapter = new GestorBD(getActivity());
            db =  myBDAdapter.getWritableDatabase();
            return true;
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Every manager gets the same db, so AbrirBD must have succeeded first.
     */
    private void CargaGestores() {
        try {
            gestorGEN = new GestorGeneral(db);
            gestorAGE = new GestorAgente(db);
            gestorCLI = new GestorCliente(db);
            gestorNECli = new GestorNECli(db);
            gestorART = new GestorArt(db);
            gestorPEDCAB = new GestorPedCAB(db);
            gestorPEDLIN = new GestorPedLIN(db);
            gestorPEDLINTRZ = new GestorPedLinTRZ(db);
            gestorTMPIVAS = new GestorTmpIvas(db);
            gestorOFERTA = new GestorOfertas(db);
            gestorPROMEXT = new GestorPromExt(db);
            gestorTR = new GestorResiduos(db);
            gestorAUDI = new GestorAuditoria(db);
            gestorAUDIGPS = new GestorAuditoriaGPS(db);
            gestorORDRUT = new GestorOrdRutas(db);
            gestorALMA = new GestorAlmacen(db);
            gestorALMATRZ = new GestorAlmacenTRZ(db);
            gestorALMAWW = new GestorAlmaWW(db);
            gestorALMAWWTRZ = new GestorAlmaWWTRZ(db);
            gestorONE = new GestorTmpONE(db);
            gestorARTDAT = new GestorArtiDat(db);
            gestorRENTA = new  GestorRenta(db);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the parametros preferences: company, branch, GPS, licence, notice-accepted and modify
     * flags, web-service URL and flags.
     */
    public void leeParametros() {
        SharedPreferences preferences = getActivity().getSharedPreferences("parametros", Context.MODE_PRIVATE);

        pcShEmpresa = preferences.getString("empresa", "");
        pcshDelegacion = preferences.getString("delegacion", "");
        plshServicioGPS = preferences.getBoolean("sdGPS", false);
        pcShLicencia = preferences.getString("licencia", "");
        plYaAviso = preferences.getBoolean("avisoficha", false);
        plFichaModifica = preferences.getBoolean("ModFicha", false);
        pcShURL = "http://" + preferences.getString("externa", "") + ":" +
                preferences.getString("puertoWS", "") +
                preferences.getString("nombreWS", "/wsa/wsa1");
        plTieneWS = preferences.getBoolean("tieneWS", false);
        plDesFicha = preferences.getBoolean("fichaDes", false);
    }

    /**
     * Decimal counts are copied from the general record; any exception returns false.
     */
    private boolean CargaGenerales() {
        try {
            oGeneral = gestorGEN.leeGeneral();
            piDeciCan = oGeneral.getDeciCan();
            piDeciDto = oGeneral.getDeciDto();
            piDeciPre = oGeneral.getDeciPre();
            return true;
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * The agent code comes from the general record; a null agent also returns false.
     */
    private boolean CargaAgente() {
        try {
            oAgente = gestorAGE.leeAgente(oGeneral.getAge());
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return oAgente != null;
    }

    /**
     * A missing table leaves oTabRenta null.
     */
    private void  CargaTabRenta() {
        try {
            if (gestorRENTA.HayTabla()) {
                oTabRenta = gestorRENTA.leeTabRenta();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "CargaRenta() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * DE is passed as plain text, without padding.
     */
    private boolean CargaCliente() {
        try {
            oCliente = gestorCLI.leeCliente(pcCli, String.format(Locale.getDefault(), "%d", piDE));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return oCliente != null;
    }

    private void CargaClasesCLI() {
        GestorCliente gestorCLI = this.gestorCLI;
        pcClasesCLI = gestorCLI.ClasesCliStringBuscar(gestorCLI.ClasesCliente(pcCli,piDE));
    }

    /**
     * Receives order id, year, series, centre, issuer and number, in that order, whatever the
     * parameter names say.
     */
    private boolean leePedido(String ceje, int cser, String cced, int cage, int cnum, float cpcc) {
        try {
            oPedidosCab = gestorPEDCAB.leePedido(ceje, cser, cced, cage, cnum, cpcc);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return oPedidosCab != null;
    }

    /**
     * Reads a container article into oArtEnv; false when missing or on error.
     */
    private boolean leeArt(String cArt, String cPre) {
        try {
            oArtEnv = gestorART.leeArt(cArt, cPre, true);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return oArtEnv != null;
    }

    /**
     * Returns the number of rows the query yields, not a column value; -1 if reading fails.
     */
    public int ExecuteScalar(String squery) {
        Cursor mycursor = db.rawQuery(squery, null);

        try {
            int n = 0;
            if (mycursor.moveToFirst()) {
                do{
                    n++;
                }while(mycursor.moveToNext());
            }
            mycursor.close();
            return n;
        } catch (Exception e) {
            mycursor.close();
            return -1;
        }
    }

    /**
     * Closes the database and helper, then finishes the activity with RESULT_OK; nothing may use
     * db afterwards.
     */
    private void Salida() {
        if (db != null) db.close();
        myBDAdapter.close();

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * The code is padded with MdShared.LPAD to 10 before the lookup.
     */
    private boolean TienePrese(String Articulo) {
        boolean lTienePrese = false;
        Articulo = MdShared.LPAD(Articulo,10);
        lTienePrese = gestorART.TienePrese(Articulo);
        return lTienePrese;
    }

    /**
     * Formats the sum of two quantities for an article day cell: integer part fitted to tamano
     * characters, a comma and decimales fraction digits, a leading "-" when negative, and a
     * trailing "*" when both values are non-zero. Example: 1.5 and 2 with 2 decimals give text
     * ending in ",50*".
     */
    private String fFormataCanArt(Float buscacan, float piTCan, int tamano, int decimales) {
        String nume, deci, cant;
        float entera, numero;
        int n;
        boolean plEnvShSET = false;
        boolean plNegativo = false;

        if (buscacan != 0 && piTCan != 0) plEnvShSET = true;
        numero = (buscacan + piTCan);
        if (numero < 0) {
            numero = (0 - numero);
            plNegativo = true;
        }
        // The integer part is truncated, and the fraction is what remains.
        entera = (int) numero;
        n = 7;
        nume = MdShared.RPAD(String.format(Locale.getDefault(),"%7d", (int) entera),n); // Ajustamos a 7 caracteres
        nume = nume.substring(0, tamano).trim();
        n = tamano;
        cant = MdShared.LPAD(nume, n); // Ajustamos a tamano caracteres con desplazamiento a la dere
        // The fraction is printed with five decimals and its "0." or "0," prefix dropped, so the
        // separator in the result is always a comma.
        deci = String.format(Locale.getDefault(), "%.5f", (numero - entera));
        deci =  (MdShared.RPAD(deci.substring(2,deci.length()), 5)).substring(0, decimales);
        if (decimales != 0) cant = cant + ',' + deci;
        if (plNegativo) cant = "-" + cant.trim();
        // The marker is what makeTableRowWithText paints blue and TestCaducados strips.
        if (plEnvShSET) cant = cant.trim() + '*';
        return cant;
    }

    /**
     * Same layout as fFormataCanArt for one value, without the "*" marker. Example: -0.25 with 2
     * decimals starts with "-" and ends in ",25".
     */
    private String fFormataCan(Float cNume, int tamano,  int decimales) {
        String nume, deci, cant;
        float entera, numero;
        String cligno = "";
        int n;
        boolean plEnvShSET = false;

        numero = cNume;
        if (numero < 0) {
            numero= (0 - numero);
            plEnvShSET = true;
        }

        entera = (int) numero;
        n = 7;
        nume = MdShared.RPAD(String.format(Locale.getDefault(),"%7d", (int) entera),n); // Ajustamos a 7 caracteres
        nume = nume.substring(0, tamano).trim();
        n = tamano;
        cant = MdShared.LPAD(nume, n); // Ajustamos a tamano caracteres con desplazamiento a la dere
        deci = String.format(Locale.getDefault(), "%.5f", (numero - entera));
        deci = (MdShared.RPAD(deci.substring(2,deci.length()),5)).substring(0, decimales);
        if (decimales != 0) cant = cant + ',' + deci;
        if (plEnvShSET) cant = "-" + cant.trim();
        return cligno + cant;
    }

    /**
     * Trims, turns commas into dots and parses; text that is not an integer, such as "1,5" once it
     * becomes "1.5", returns 0. Example: " 007 " gives 7.
     */
    private int StringToInteger(String str) {
        int numero = 0;
        try {
            str = str.trim();
            str = str.replace(",", ".");
            numero = Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            // Valor no numérico: se devuelve 0
        }
        return numero;
    }

    /**
     * Accepts a comma as decimal mark: "2,5" gives 2.5; text that is not a number gives 0.
     */
    private float StringToFloat(String str) {
        float numero = 0;
        try {
            str = str.trim();
            str = str.replace(",", ".");
            numero = Float.parseFloat(str);

        } catch (NumberFormatException NF) {
            // Valor no numérico: se devuelve 0
        }
        return numero;
    }

    /**
     * Always six decimals with a dot, whatever deciCan says: 2.5 gives "2.500000".
     */
    private String FloatToString (float numero, int deciCan) {
        String pcCantidad = "";
        pcCantidad = String.format(Locale.getDefault(),"%f", numero);
        pcCantidad = pcCantidad.replace(",", ".");
        return pcCantidad;
    }

    /**
     * Shows a message with one Aceptar button and returns at once; callers continue without
     * waiting.
     */
    public void  AvisoChulo(String titulo, String msj1, String msj2) {
        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialogo_comun);
        ((TextView) customDialog.findViewById(R.id.tvTitulo)).setText(titulo);
        ((TextView) customDialog.findViewById(R.id.tvMsj1)).setText(msj1);
        ((TextView) customDialog.findViewById(R.id.tvMsj2)).setText(msj2);

        LinearLayout lyBtYN = customDialog.findViewById(R.id.lyBtYN);
        LinearLayout lyBtAcep = customDialog.findViewById(R.id.lyBtAcep);

        ((TextView) customDialog.findViewById(R.id.tvMsj1 )).setText(msj1);

        lyBtYN.setVisibility(View.GONE);
        lyBtAcep.setVisibility(View.VISIBLE);

        Button btAceptar = customDialog.findViewById(R.id.btAceptar);
        btAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * Notices dialog: text, pending-objective list with its count, and Aceptar, which stores
     * avisoficha so the notices are not shown again. Tapping an objective opens a new line for its
     * article.
     */
    public void dialogoAviso(String pcCaption, String pcMsj1, String pcMsj2, ArtListAdapter adaptador) {
        customDialog3 = null;

        customDialog3 = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog3.setCancelable(false);
        customDialog3.setContentView(R.layout.dialgo_avisofi);

        ((TextView) customDialog3.findViewById(R.id.tvTitulo)).setText(pcCaption);
        ((TextView) customDialog3.findViewById(R.id.tvMsj1)).setText(pcMsj1);
        ((TextView) customDialog3.findViewById(R.id.tvMsj2)).setText(pcMsj2);

        // Rellenamos Listview
        ListView listView =  customDialog3.findViewById(R.id.listView1);
        // Le pasamos el adaptador creado con los datos
        listView.setAdapter(adaptador);
        ((TextView)customDialog3.findViewById(R.id.textView2)).setText("(" + piSize + ")");
        LinearLayout lyReferencias = customDialog3.findViewById(R.id.lyreferencias);
        // With no objectives only the notice text is shown.
        if (piSize ==0)
            lyReferencias.setVisibility(View.GONE);

        LinearLayout lyBtAcep = customDialog3.findViewById(R.id.lyBtAcep);

        ((TextView) customDialog3.findViewById(R.id.tvMsj1 )).setText(pcMsj1);

        lyBtAcep.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ArtListAdapter adapter = (ArtListAdapter)adapterView.getAdapter();
                String pcCod = adapter.getCodigo(i);
                String pcPrese = String.valueOf(adapter.getPress(i));

                // Blank codes and NOINFO placeholders are ignored.
                if (pcCod.trim().equals("") || pcPrese.trim().equals("") || pcCod.trim().equals("NOINFO")) return;

                // Taps do nothing in modify mode.
                if (!plFichaModifica) {

                    if (gestorART.Existe(pcCod,pcPrese)) {
                        // ComprobarArt mira oArticulo: el articulo pulsado
                        oArticulo = gestorART.leeArt(pcCod, pcPrese, true);
                        // ComprobarArt reads oArticulo, so the tapped article is loaded first; a
                        // declined duplicate is cleaned up instead of opened.
                        ComprobarArt(pcShPedido);

                        if (!plArtRepe) {
                            DialogoLin2("","",0,0,pcCod,Integer.parseInt(pcPrese));
                        }else {
                            NoRepeArt();
                            plYapulsado = false;
                        }
                    } else {
                        AvisoChulo("","Articulo no existe","");
                    }
                }
            }
        });
        Button btAceptar = customDialog3.findViewById(R.id.btAceptar);
        btAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is stored both in preferences and in plYaAviso.
                siAvisoShared(true);
                plYaAviso = true;
                customDialog3.dismiss();
            }
        });
        customDialog3.show();
    }

    /**
     * commit() writes synchronously.
     */
    private void siAvisoShared(boolean siAviso) {
        final SharedPreferences settings = getActivity().getSharedPreferences("parametros", Context.MODE_PRIVATE);
        settings.edit().putBoolean("avisoficha", siAviso).commit();
    }

    private boolean leeArtDat(String cArt, String cPre) {
        try {
            oArtiDat = gestorARTDAT.leer(cArt, cPre);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return oArtiDat != null;
    }

    /**
     * Removes the current line when it is a televenta one and renumbers the order. The two
     * arguments go to QuitaLin after the order id; callers pass line and sub-line.
     */
    private void AnulaLineaTeleventa(int age, int eje) {
        try {
            if (oPedidosLin.getTeleventa().trim().equals("1")) {
                gestorPEDLIN.QuitaLin(pcShPedido,age, eje, oPedidosLin.getEje(), oPedidosLin.getSer(),
                        oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum());
                gestorPEDLIN.Renumera(pcShPedido ,oPedidosLin.getEje(), oPedidosLin.getSer(),
                        oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum());
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


// ****************************************************************************************************
// *                                CargaTeleventa()                                                  *
// ****************************************************************************************************
// * Inserta las líneas de pedido del artículo y presentación indicados a partir de las              *
// * estadísticas del cliente (Televenta)                                                             *
// ****************************************************************************************************
    private void CargaTeleventa(String cCodArticulo, String cPresentacion) {

        // The inserted line is built from the newest matching statistics row; every column is read
        // by index, as the comments on the SELECT list.
        Cursor rs = null;         // Contendrá todas las columnas de búsqueda
        float pdCanVacal1 = 0,         // Varibles para la lectura de envases
                pdCanVacal2 = 0,
                pdCanVacal3 = 0,
                pdCanVacal4 = 0,
                pdCanVacal5 = 0,
                pdCanVacal6 = 0,
                pdTara1 = 0,
                pdTara2 = 0,
                pdTara3 = 0,
                pdTara4 = 0,
                pdTara5 = 0,
                pdTara6 = 0;
        String pcVArTara1="0",  // Variable para lectura del indicador de tara '1' -> Peso Bruto , '2' -> Peso Neto
                pcVArTara2="0",
                pcVArTara3="0",
                pcVArTara4="0",
                pcVArTara5="0",
                pcVArTara6="0";

        try {

            float pdTarifa = 0.0f;
            float pdPrecio = 0;
            int proPrese = StringToInteger(cPresentacion);

            // Tabla de negociación según el cliente y la provisión
            if (pcProvNota.equals(""))
                piTabNego = oCliente.getTabNego();
            else {
                // Negotiation table recomputed as in onCreateView.
                if (gestorNECli.VinculadoCli(oCliente.getCodigo(), String.format(Locale.getDefault(),"%03d",oCliente.getDE())) != 0)
                    piTabNego = gestorNECli.TabNego(pcProvNota, oCliente.getCodigo(), String.format(Locale.getDefault(),"%03d",oCliente.getDE()));
            }

            // Indicador de uso del precio de las estadísticas
            String AuxWeb = oAgente.getcVarWS().substring(24, 25);

            // Cursor de estadísticas del cliente para el artículo y presentación
            String consulta="";
            String[] argumentos;
            String ConAgen, ConDOS;

            // Entry notes read NEstCli for the provider, others EstCli. Agent VAR character 3 as
            // "1" restricts rows to this agent; the DOS filter follows the header.
            if (!pcProvNota.trim().equals("")) {
                ConAgen = "";
                if (oAgente.getVAR().substring(3, 4).trim().equals("1")) // Filtro por agente
                    ConAgen = " AND NEstCli.fiNEstAge = " + String.format(Locale.getDefault(),"%d",oGeneral.getAge());

                // Filtro por DOS
                ConDOS = "";
                if (oPedidosCab.getDos().trim().equals("1"))
                    ConDOS = " AND NEstCli.fcNEstDos = '1' ";
                else
                    ConDOS = " AND NEstCli.fcNEstDos = '0' ";

                consulta = "SELECT NEstCli.fcNEstArt, NEstCli.fiNEstPre, NEstCli.fdNEstPrec, NEstCli.fcNEstFecha, NEstCli.fiNEstUni, NEstCli.fdNEstAlm, NEstCli.fdNEstBas, NEstCli.fdNEstLog, NEstCli.fdNEstCom, NEstCli.fdNEstCsm, NEstCli.fdNEstCan, Articulos.fcArtTipArt, Articulos.fdArtTar1, Articulos.fdArtTar2, Articulos.fdArtTar3," +          // 0->10 NEstCli 11->14 Articulos
                        "Articulos.fdArtTar4, Articulos.fdArtTar5, Articulos.fdArtTar6," +                                                                                                                                                            // 15->17 Articulos
                        "Articulos.fcArtDes, Articulos.fcArtRes, Articulos.fcArtMed, " +       // 18 -> 20 Articulos
                        "Articulos.fcArtEAlm, Articulos.fiArtPreEAlm, Articulos.fdArtCanEAlm, "+                                                                                                                                                      // 21 -> 23
                        "Articulos.fcArtEBas, Articulos.fiArtPreEBas, Articulos.fdArtCanEBas, "+                                                                                                                                                      // 24 -> 26
                        "Articulos.fcArtELog, Articulos.fiArtPreELog, Articulos.fdArtCanELog, " +                                                                                                                                                     // 27 -> 29
                        "Articulos.fcArtECom, Articulos.fiArtPreECom, Articulos.fdArtCanECom, " +                                                                                                                                                     // 30 -> 32
                        "Articulos.fcArtECsm, Articulos.fiArtPreECsm, Articulos.fdArtCanECsm, " +                                                                                                                                                     // 33 -> 35
                        "Articulos.fcArtEPes, Articulos.fiArtPreEPes, Articulos.fdArtCanEPes, " +                                                                                                                                                     // 36 -> 38
                        "Articulos.fdArtPV, Articulos.fiArtGruTR, Articulos.fdArtSumTam, Articulos.fdArtMult, " +                                                                                                                                      // 39 -> 42
                        "Articulos.fdArtUndCsm, Articulos.fcArtDOS, Articulos.fiArtTiva, Articulos.fiArtSecc, Articulos.fiArtDiv, Articulos.fiArtFam, "+                                                                                               // 43 -> 48
                        "Articulos.fiArtSubf, Articulos.fiArtGru, Articulos.fiArtFab, Articulos.fiArtMar, Articulos.fcArtGesUnd, "+ 	   													                                                   // 49 -> 53
                        "Articulos.fdArtUndCom, Articulos.fdArtUndLog, Articulos.fdArtLogBase, Articulos.fdArtAlmBase, Articulos.fdArtUndAlm, Articulos.fcArtDtopp, Articulos.fcArtSwD, Articulos.fdArtFi, " +  // 54 -> 61
                        "Articulos.fdArtAlmPes, Articulos.fdArtLogPes, Articulos.fdArtComPes, Articulos.fdArtSumPes, " +                                                                                                                              // 62 -> 65
                        "Articulos.fdArtAlmVol, Articulos.fdArtLogVol, Articulos.fdArtComVol, Articulos.fdArtSumVol, " +                                                                                                                              // 66 -> 69
                        "Articulos.fdArtPesAp, Articulos.fdArtTol, Articulos.fcArtTipoIva FROM NEstcli, Articulos WHERE NEstCli.fcNEstCli = ? AND NEstCli.fiNEstDE = " + String.format(Locale.getDefault(),"%03d",oPedidosCab.getDE()) + " AND NEstCli.fcNEstProv = ?  AND NEstCli.fcNEstArt = Articulos.fcArtCodigo AND NEstCli.fiNEstPre = Articulos.fiArtPrese  AND Articulos.fcArtCodigo = ? AND Articulos.fiArtPrese = " + proPrese + " " + ConAgen + ConDOS;   // 70 -> 72
                // Bound: client, provider for NEstCli, and article; the presentation is
                // concatenated.
                argumentos = new String[]{String.valueOf(oPedidosCab.getCliente()), pcProvNota, String.valueOf(cCodArticulo)};
            }
            else
            {
                ConAgen = "";
                if (oAgente.getVAR().substring(3, 4).trim().equals("1")) // Filtro por agente
                    ConAgen = " AND EstCli.fiEstAge = " + String.format(Locale.getDefault(),"%d",oGeneral.getAge());

                // Filtro por DOS
                ConDOS = "";
                if (oPedidosCab.getDos().trim().equals("1"))
                    ConDOS = " AND EstCli.fcEstDos = '1' ";
                else
                    ConDOS = " AND EstCli.fcEstDos = '0' ";

                consulta = "SELECT EstCli.fcEstArt, EstCli.fiEstPre, EstCli.fdEstPrec, EstCli.fcEstFecha, EstCli.fiEstUni, EstCli.fdEstAlm, EstCli.fdEstBas, EstCli.fdEstLog, EstCli.fdEstCom, EstCli.fdEstCsm, EstCli.fdEstCan, Articulos.fcArtTipArt, Articulos.fdArtTar1, Articulos.fdArtTar2, Articulos.fdArtTar3," +          // 0->10 EstCli 11->14 Articulos
                        "Articulos.fdArtTar4, Articulos.fdArtTar5, Articulos.fdArtTar6," +                                                                                                                                                            // 15->17 Articulos
                        "Articulos.fcArtDes, Articulos.fcArtRes, Articulos.fcArtMed, " +       // 18 -> 20 Articulos
                        "Articulos.fcArtEAlm, Articulos.fiArtPreEAlm, Articulos.fdArtCanEAlm, "+                                                                                                                                                      // 21 -> 23
                        "Articulos.fcArtEBas, Articulos.fiArtPreEBas, Articulos.fdArtCanEBas, "+                                                                                                                                                      // 24 -> 26
                        "Articulos.fcArtELog, Articulos.fiArtPreELog, Articulos.fdArtCanELog, " +                                                                                                                                                     // 27 -> 29
                        "Articulos.fcArtECom, Articulos.fiArtPreECom, Articulos.fdArtCanECom, " +                                                                                                                                                     // 30 -> 32
                        "Articulos.fcArtECsm, Articulos.fiArtPreECsm, Articulos.fdArtCanECsm, " +                                                                                                                                                     // 33 -> 35
                        "Articulos.fcArtEPes, Articulos.fiArtPreEPes, Articulos.fdArtCanEPes, " +                                                                                                                                                     // 36 -> 38
                        "Articulos.fdArtPV, Articulos.fiArtGruTR, Articulos.fdArtSumTam, Articulos.fdArtMult, " +                                                                                                                                      // 39 -> 42
                        "Articulos.fdArtUndCsm, Articulos.fcArtDOS, Articulos.fiArtTiva, Articulos.fiArtSecc, Articulos.fiArtDiv, Articulos.fiArtFam, "+                                                                                               // 43 -> 48
                        "Articulos.fiArtSubf, Articulos.fiArtGru, Articulos.fiArtFab, Articulos.fiArtMar, Articulos.fcArtGesUnd, "+ 	   													                                                   // 49 -> 53
                        "Articulos.fdArtUndCom, Articulos.fdArtUndLog, Articulos.fdArtLogBase, Articulos.fdArtAlmBase, Articulos.fdArtUndAlm, Articulos.fcArtDtopp, Articulos.fcArtSwD, Articulos.fdArtFi, " +  // 54 -> 61
                        "Articulos.fdArtAlmPes, Articulos.fdArtLogPes, Articulos.fdArtComPes, Articulos.fdArtSumPes, " +                                                                                                                              // 62 -> 65
                        "Articulos.fdArtAlmVol, Articulos.fdArtLogVol, Articulos.fdArtComVol, Articulos.fdArtSumVol, " +                                                                                                                              // 66 -> 69
                        "Articulos.fdArtPesAp, Articulos.fdArtTol, Articulos.fcArtTipoIva FROM Estcli, Articulos WHERE fcEstCli = ? AND EstCli.fiEstDE = " + String.format(Locale.getDefault(),"%03d",oPedidosCab.getDE()) + " AND EstCli.fcEstArt = Articulos.fcArtCodigo AND Estcli.fiEstPre = Articulos.fiArtPrese  AND Articulos.fcArtCodigo = ? AND Articulos.fiArtPrese = " + proPrese + " " + ConAgen + ConDOS;   // 70 -> 72
                argumentos = new String[]{String.valueOf(oPedidosCab.getCliente()), String.valueOf(cCodArticulo)};
            }

            // No statistics row means no line is inserted.
            rs = db.rawQuery(consulta, argumentos);
            if (rs.moveToFirst()) {
                String cArtAux = "";
                int iPresAux = 0;
                int i = 0;

                do {
                    int piTipoArt = rs.getInt(45);
                    String cClaveAP = rs.getString(72);

                    // All rows share article and presentation, so only the first row passes this
                    // test and at most one line is inserted per call.
                    if (!(cArtAux.trim().equals(rs.getString(0).trim()) && (iPresAux == rs.getInt(1)))) {
                        cArtAux = rs.getString(0);
                        iPresAux = rs.getInt(1);

                        boolean ValidaArticulo = true;

                        // Artículos por negociación
                        if (piTabNego != 0) {
                            // ValidaArticulo only decides whether tariff and price are filled; the
                            // line below is inserted either way.
                            if (!SiNegociado(cCodArticulo,String.format(Locale.getDefault(),"%03d",proPrese)))
                                ValidaArticulo = false;
                        }

                        // Type "4" articles need agent SRCD character 3 as "1".
                        if ((ValidaArticulo == true) && rs.getString(11).trim().equals("4")) {
                            if (!oAgente.getSRCD().substring(3, 4).trim().equals("1"))
                                ValidaArticulo = false;  // Comprobamos si tenemos autorización para visualizar los artículos de tipo estibable
                        }

                        // Header tariff 1 to 6 picks columns 12 to 17.
                        if (ValidaArticulo == true)
                        {
                            // Comprobamos si hay tarifa
                            if (oPedidosCab.getTari() == 1)
                                pdTarifa = rs.getFloat(12);
                            if (oPedidosCab.getTari() == 2)
                                pdTarifa = rs.getFloat(13);
                            if (oPedidosCab.getTari() == 3)
                                pdTarifa = rs.getFloat(14);
                            if (oPedidosCab.getTari() == 4)
                                pdTarifa = rs.getFloat(15);
                            if (oPedidosCab.getTari() == 5)
                                pdTarifa = rs.getFloat(16);
                            if (oPedidosCab.getTari() == 6)
                                pdTarifa = rs.getFloat(17);

                            // With agent web character 24 "1" the statistics price is used,
                            // falling back to the tariff when it is 0.
                            if (AuxWeb.trim().equals("1"))   // Precio de las estadísticas, o la tarifa si no lo hay
                            {
                                pdPrecio = rs.getFloat(2);
                                if (pdPrecio == 0)
                                    pdPrecio = pdTarifa;
                            }
                            else
                            {
                                // Se asigna la tarifa seleccionada
                                pdPrecio = pdTarifa;
                            }
                        }

                        String pcSiPrE;
                        if (TienePrese(cCodArticulo))
                            pcSiPrE = "1";
                        else
                            pcSiPrE = "0";

                        String DescART;
                        // Agent NomArt "1" prefers the second description; a blank one falls back
                        // to the first.
                        if (oAgente.getNomArt().trim().equals("1")) // Si Nombre 2ª Descripción
                            DescART = rs.getString(19);
                        else
                            DescART = rs.getString(18); // Si es Nombre 
                        if (DescART.trim().equals(""))
                            DescART = rs.getString(18);

                        int piID, pitamU;
                        // Non-numeric fcArtMed makes fiMedi 6.
                        if (MdShared.isNumerico(rs.getString(20),0))
                            pitamU = Integer.parseInt(rs.getString(20).trim());
                        else
                            pitamU = 6;

                        // Sets pdTamU and pdTamC from type, unit size and multiple.
                        fxTamC(rs.getString(11),rs.getFloat(41),rs.getFloat(42),rs.getFloat(43));
                        // Containers and their counts are filled only with agent SRCD character 3
                        // "1"; their taras only outside Pedido with containers on.
                        if (oAgente.getSRCD().substring(3, 4).trim().equals("1")) {
                            // Para la carga de los documentos de ventas (EXCEPTO EL PEDIDO) se insertarán los envases que dependan del artículo
                            if (!oPedidosCab.getDocDoc().trim().equals("Pedido")&&!oGeneral.getEnvases().trim().equals("0")) {
                                if (!rs.getString(21).trim().equals("") && !rs.getString(21).trim().equals("-1")) {
                                    if (leeArtEnv(rs.getString(21),String.format(Locale.getDefault(),"%03d",rs.getInt(22)))) {
                                        pdTara1 = oArtEnv.getTara();
                                        pcVArTara1 = oArtEnv.getVArTara();
                                    }
                                }

                                if (!rs.getString(24).trim().equals("") && !rs.getString(24).trim().equals("-1")) {
                                    if (leeArtEnv(rs.getString(24),String.format(Locale.getDefault(),"%03d",rs.getInt(25)))) {
                                        pdTara2 = oArtEnv.getTara();
                                        pcVArTara2 = oArtEnv.getVArTara();
                                    }
                                }

                                if (!rs.getString(27).trim().equals("") && !rs.getString(27).trim().equals("-1")) {
                                    if (leeArtEnv(rs.getString(27),String.format(Locale.getDefault(),"%03d",rs.getInt(28)))) {
                                        pdTara3 = oArtEnv.getTara();
                                        pcVArTara3 = oArtEnv.getVArTara();
                                    }
                                }

                                if (!rs.getString(30).trim().equals("") && !rs.getString(30).trim().equals("-1")) {
                                    if (leeArtEnv(rs.getString(30),String.format(Locale.getDefault(),"%03d",rs.getInt(31)))) {
                                        pdTara4 = oArtEnv.getTara();
                                        pcVArTara4 = oArtEnv.getVArTara();
                                    }
                                }

                                if (!rs.getString(33).trim().equals("") && !rs.getString(33).trim().equals("-1") ) {
                                    if (leeArtEnv(rs.getString(33),String.format(Locale.getDefault(),"%03d",rs.getInt(34)))) {
                                        pdTara5 = oArtEnv.getTara();
                                        pcVArTara5 = oArtEnv.getVArTara();
                                    }
                                }

                                if (!rs.getString(36).trim().equals("") && !rs.getString(36).trim().equals("-1") ) {
                                    if (leeArtEnv(rs.getString(36),String.format(Locale.getDefault(),"%03d",rs.getInt(37)))) {
                                        pdTara6 = oArtEnv.getTara();
                                        pcVArTara6 = oArtEnv.getVArTara();
                                    }
                                }
                            }

                            // Cantidades de los envases; 1 si no están informadas
                            pdCanVacal1 = rs.getFloat(23);
                            pdCanVacal2 = rs.getFloat(26);
                            pdCanVacal3 = rs.getFloat(29);
                            pdCanVacal4 = rs.getFloat(32);
                            pdCanVacal5 = rs.getFloat(35);
                            pdCanVacal6 = rs.getFloat(38);

                            // Container counts of 0 or less become 1.
                            if (pdCanVacal1 <= 0) pdCanVacal1 = (float) 1;
                            if (pdCanVacal2 <= 0) pdCanVacal2 = (float) 1;
                            if (pdCanVacal3 <= 0) pdCanVacal3 = (float) 1;
                            if (pdCanVacal4 <= 0) pdCanVacal4 = (float) 1;
                            if (pdCanVacal5 <= 0) pdCanVacal5 = (float) 1;
                            if (pdCanVacal6 <= 0) pdCanVacal6 = (float) 1;
                        }

                        // Importe TR
                        Float ImporteTR = rs.getFloat(39);
                        // fdArtPV goes into fdIPV unless CAM character 9 is "0".
                        if (oAgente.getCAM().substring(9,10).trim().equals("0"))
                            ImporteTR = 0f;

                        int piGTR = 0;
                        int piTR = 0;
                        float pdImporteTR = 0f;
                        String cCAM = oAgente.getCAM();
                        // Same residue rule as NuevaLinea.
                        if (cCAM.substring(8,9).trim().equals("0") || (!oPedidosCab.getTipoTR().trim().equals("0") && !oPedidosCab.getTR().trim().equals("0"))) {

                            piGTR = rs.getInt(40);

                            oResiduos = gestorTR.leeGrupoTR(piGTR);
                            if (oResiduos != null) {
                                piTR = StringToInteger(oResiduos.getTipo());
                                pdImporteTR = oResiduos.getImporte();
                            }
                        }

                        // Tipo (indicador) de la presentación (Presentación -> '0' o Estibable -> '1')
                        String cTipo4 = "0";
                        // Type "4" sets fcEsEnv to "1".
                        if (rs.getString(11).trim().equals("4"))
                            cTipo4 = "1";

                        // Fecha de la última venta al cliente (formato dd/mm/yyyy)
                        String cUltVta = rs.getString(3);
                        // yyyymmdd becomes dd/mm/yyyy.
                        cUltVta = cUltVta.substring(6,8) + "/" + cUltVta.substring(4,6) + "/" + cUltVta.substring(0,4);

                        // Carga las unidades, almacén, etc. sólo si tenemos autorización
                        int iUnidades = 0;
                        float fAlmacen = 0f,fBase = 0f,fLogistica = 0f,fComercial = 0f,fConsumo = 0f,fCanConsumo = 0f;
                        // Units and quantities from the statistics are copied only with SRCD
                        // character 2 "1"; otherwise they stay 0.
                        if (oAgente.getSRCD().substring(2,3).trim().equals("1")) {
                            iUnidades = rs.getInt(4);
                            fAlmacen = rs.getFloat(5);
                            fBase = rs.getFloat(6);
                            fLogistica = rs.getFloat(7);
                            fComercial = rs.getFloat(8);
                            fConsumo = rs.getFloat(9);
                            fCanConsumo = rs.getFloat(10);
                        }

                        // Next free line number of the order.
                        i = gestorPEDLIN.LineaNEXT(pcShPedido,piShEjer,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero); // buscamos el siguiente nº de línea libre en la tabla

                        if (i < 999) {

                            int iTipoIva = rs.getInt(45);
                            String cPelTipoIva = rs.getString(72);
                            // Client VAT override as in NuevaLinea.
                            if (piTivCli != -1) {
                                iTipoIva = piTivCli;
                                cPelTipoIva = MdShared.RPAD(String.format(Locale.getDefault(),"%02d",iTipoIva) + "100000",40);
                            }
                            String cClasesART = gestorART.ClasesArtString(gestorART.ClasesART(cCodArticulo, proPrese));

                            // The line is marked televenta ('1'), lot 'R', percentage discount 0
                            // and no offers; its 26 placeholders are bound by the array below, in
                            // order.
                            piID = gestorPEDLIN.siguienteID();
                            // PEDIDOSLIN
                            String SQL = "INSERT INTO PedidosLin(fiPedLin_Ind, fcPed , fiEje , fcSer , fiCen , fiTer , fdNum , fiLinea , fiSubLinea , fcArticulo , fiPress , fcSiPress , fcSiDOS , fcDesc , fiTIVA , fcTipArt , fiSecc , fiDiv , fiFam , fiSf , fiGru , fiFab ,fiMar , fcSiUnd , fiMedi , fdMulti , fdUCom , fdULog , fdULoB , fdCalB ,fdUAlm , fiUnd , fdCANAlm , fdCANBas , fdCANLog ,  fdCANCom , fdCANCsm , fdCan ,fcEnvAlmCod , fiEnvAlmPrs , fdEnvAlmTar , fcEnvAlmTaV , fdEnvAlmCan ,fcEnvBasCod , fiEnvBasPrs , fdEnvBasTar , fcEnvBasTaV , fdEnvBasCan ,fcEnvLogCod , fiEnvLogPrs , fdEnvLogTar , fcEnvLogTaV , fdEnvLogCan ,fcEnvComCod , fiEnvComPrs , fdEnvComTar , fcEnvComTaV , fdEnvComCan ,fcEnvCsmCod , fiEnvCsmPrs , fdEnvCsmTar , fcEnvCsmTaV , fdEnvCsmCan ,fcEnvPesCod , fiEnvPesPrs , fdEnvPesTar , fcEnvPesTaV , fdEnvPesCan ,fdTara , fdPrecio , fcTDto , fdDto , fcDtoPP , fdIPV , fiGTR ,fiTR , fdITR , fcEsEnv , fcDep , fcFia , fdFia , fdPesAlm ,fdPesLog , fdPesCom , fdPesCsm , fdVolAlm , fdVolLog , fdVolCom , fdVolCsm ,fiProm , fcRet , fcCoE , fcCoECla , fiCoETip , fdCoEVal , fiCoEApli ,fdCoEPreRES , fcCoETipRES , fdCoEDtoRES , fdCoEPreAJU , fcCoELab , fcOfe ,fcOfeCla , fiOfeTip , fdOfeValor , fdOfeAdi , fiOfeApli , fdOfePreRES ,fcOfeTipRES , fdOfeDtoRES , fcOfeLabel , fcPrE , fcPrECla , fiPrETipo , fdPrEVal , fdPrEAdi , fcTrz , fcRecu , fcForNum , fdPrTarifa , fcInci , fcUltVta , fdUndCan , fdUndTol , fdTamU , fdTamC ,fdPrAju , fcTeleventa , fcClaveLP , fcQuinL, fcHRL, fcSubv , fcGesAC , fdImpu1 , fdImpu2 , fdImpu3 , fdImpu4 , fdImpu5 ,fdImpu6, fcDesc1, fcPrEApliFra, fcPelTipoIva , fcClasesART, fcClaveAP, fdPrEExterna,fcPrERefeEsta,fiReserva, fcProvision, fcDepoExc) VALUES " +
                                    "("    + String.format(Locale.getDefault(),"%d", piID ) +
                                    ",?"   +
                                    ","   + String.format(Locale.getDefault(),"%04d",piShEjer) +
                                    ",?"   +
                                    ","   + String.format(Locale.getDefault(),"%d",piShCentro ) +
                                    "," + String.format(Locale.getDefault(),"%d",StringToInteger(pcShEmisor)) +
                                    ","    + String.format(Locale.getDefault(),"%f", pdShNumero).replace(",",".") +
                                    ","    + String.format(Locale.getDefault(),"%03d", i) +
                                    ","    + String.format(Locale.getDefault(),"%d", 0) +
                                    ",?" +
                                    ","   + proPrese +
                                    ",?" +
                                    ",?" +
                                    ",?" +
                                    ","   + String.format(Locale.getDefault(),"%d", iTipoIva) +    // fiTIVA: del cliente o del artículo
                                    ",?" +
                                    ","   + String.format(Locale.getDefault(),"%d", rs.getInt(46)) +
                                    ","    + String.format(Locale.getDefault(),"%d", rs.getInt(47)) +
                                    ","    + String.format(Locale.getDefault(),"%d", rs.getInt(48)) +
                                    ","    + String.format(Locale.getDefault(),"%d", rs.getInt(49)) +
                                    ","    + String.format(Locale.getDefault(),"%d", rs.getInt(50)) +
                                    ","    + String.format(Locale.getDefault(),"%d", rs.getInt(51)) +
                                    ","    + String.format(Locale.getDefault(),"%d", rs.getInt(52)) +
                                    ",?" +
                                    ","   + String.format(Locale.getDefault(),"%d", pitamU) +
                                    "," + FloatToString(rs.getFloat(42), 2) +
                                    "," + FloatToString(rs.getFloat(54), 0) +      // fdUCom
                                    "," + FloatToString(rs.getFloat(55), 0) +      // fdULog
                                    "," + FloatToString(rs.getFloat(56), 0) +      // fdULoB
                                    "," + FloatToString(rs.getFloat(57), 0) +      // fdCalB
                                    "," + FloatToString(rs.getFloat(58), 2) +      // fdUAlm
                                    "," + String.format(Locale.getDefault(),"%d", iUnidades) +    // fiUnd
                                    "," + FloatToString(fAlmacen, 2) +
                                    "," + FloatToString(fBase, 2) +
                                    "," + FloatToString(fLogistica, 2) +
                                    "," + FloatToString(fComercial, 2) +
                                    "," + FloatToString(fConsumo, 2) +
                                    "," + FloatToString(fCanConsumo, piDeciCan) + ",?,"    + String.format(Locale.getDefault(),"%d", rs.getInt(22)) + "," + FloatToString(pdTara1, 2) + ",?," + FloatToString(pdCanVacal1, piDeciCan) +
                                    ",?,"  + String.format(Locale.getDefault(),"%d", rs.getInt(25))  + "," + FloatToString(pdTara2, 2) + ",?," + FloatToString(pdCanVacal2, piDeciCan) +
                                    ",?,"  + String.format(Locale.getDefault(),"%d", rs.getInt(28))  + "," + FloatToString(pdTara3, 2) + ",?," + FloatToString(pdCanVacal3, piDeciCan) +
                                    ",?,"  + String.format(Locale.getDefault(),"%d", rs.getInt(31))  + "," + FloatToString(pdTara4, 2) + ",?," + FloatToString(pdCanVacal4, piDeciCan) +
                                    ",?,"  + String.format(Locale.getDefault(),"%d", rs.getInt(34))  + "," + FloatToString(pdTara5, 2) + ",?," + FloatToString(pdCanVacal5, piDeciCan) +
                                    ",?,"  + String.format(Locale.getDefault(),"%d", rs.getInt(37))  + "," + FloatToString(pdTara6, 2) + ",?," + FloatToString(pdCanVacal6, piDeciCan) +
                                    "," + FloatToString(0, piDeciCan) +   // fdTara
                                    "," + FloatToString(pdPrecio, piDeciPre) +
                                    ",'%'" +
                                    "," + FloatToString(0, piDeciDto) +
                                    ",?" +                                                     // DtoPP
                                    "," + FloatToString(ImporteTR, 6) +
                                    "," + String.format(Locale.getDefault(),"%d", piGTR) +      // Index GTR
                                    "," + String.format(Locale.getDefault(),"%d", piTR) +       // Tipo TR
                                    "," + FloatToString(pdImporteTR, 6)  + ",?" +
                                    ",?" +
                                    ",'0'," + FloatToString(rs.getFloat(61), 2) + "," + FloatToString(rs.getFloat(62), 3) + "," + FloatToString(rs.getFloat(63), 3)  + "," + FloatToString(rs.getFloat(64), 3) + "," + FloatToString(rs.getFloat(65), 3) + "," + FloatToString(rs.getFloat(66), 3)  + "," + FloatToString(rs.getFloat(67), 3)  + "," + FloatToString(rs.getFloat(68), 3) + "," +FloatToString(rs.getFloat(69), 3) +  // Varios
                                    "," + String.format(Locale.getDefault(),"%d",0) +        // Promoción
                                    ",'0','0',''" +                                            // fcRet, fcCoE, fcCoECla
                                    "," + String.format(Locale.getDefault(),"%d",0) +        // fiCoETip
                                    "," + FloatToString(0, 3) +                                // fdCoEVal
                                    "," + String.format(Locale.getDefault(),"%d",0) +        // fiCoEApli
                                    "," + FloatToString(0, 3) +                                // fdCoEPreRES
                                    ",''" +                                                    // fcCoETipRES
                                    "," + FloatToString(0, 3) +                                // fdCoEDtoRES
                                    "," + FloatToString(0, 3) +                                // fdCoEPreAJU
                                    ",'','0',''" +                                             // fcCoELab, fcOfe, fcOfeCla
                                    "," + String.format(Locale.getDefault(),"%d",0) +        // fiOfeTip
                                    "," + FloatToString(0, 3) +                                // fdOfeValor
                                    "," + FloatToString(0, 3) +                                // fdOfeAdi
                                    "," + String.format(Locale.getDefault(),"%d",0) +        // fiOfeApli
                                    "," + FloatToString(0, 3) +                                // fdOfePreRES
                                    ",'0'" +                                                   // fcOfeTipRES
                                    "," + FloatToString(0, 3) +                                // fdOfeDtoRES
                                    ",'','0',''" +                                             // fcOfeLabel, fcPrE, fcPrECla
                                    "," + String.format(Locale.getDefault(),"%d",0) +        // fiPrETipo
                                    "," + FloatToString(0, 3) +                                // fdPrEVal
                                    "," + FloatToString(0, 3) +                                // fdPrEAdi
                                    ",'0','R',''" +                                            // fcTrz, fcRecu, fcForNum
                                    "," + FloatToString(pdTarifa, piDeciPre) +                 // fdPrTarifa
                                    ",''," +                                                   // fcInci
                                    "?" +                                                      // fcUltVta
                                    "," + FloatToString(rs.getFloat(70),4) + "," + FloatToString(rs.getFloat(71),4) +               // fdUndCan & fdUndTol
                                    "," + FloatToString(pdTamU, 6) + "," + FloatToString(pdTamC, 6) +                            // Tamaño de la unidad y del caso
                                    "," + FloatToString(pdTarifa, 2) +                         // fdPrAju
                                    ",'1'" +                                                   // fcTeleventa
                                    ",'','', '', '', ''" +                                     // fcClaveLP, fcQuinL, fcHRL, fcSubv, fcGesAC
                                    ", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0" +                         // fdImpu1 a fdImpu6
                                    ",''" +                                                    // fcDesc1
                                    ",'1'" +                                                   // fcPrEApliFra
                                    ",?" +
                                    ",?" +
                                    ",'' , " + 0.0f +                                          // fcClaveAP, fdPrEExterna
                                    ", '',0,'','0'" +                                          // fcPrERefeEsta, fiReserva, fcProvision, fcDepoExc
                                    ")";

                            // Bound in placeholder order: order id, series, article, presentation
                            // flag, DOS, description, type, unit flag, six container code and
                            // tara-flag pairs, discount, fcEsEnv, fcDep, last sale date, VAT text
                            // and classes.
                            db.execSQL(SQL, new Object[]{
                                    pcShPedido, pcShSerie, cCodArticulo, pcSiPrE,
                                    rs.getString(44), DescART, rs.getString(11), rs.getString(53),
                                    rs.getString(21), pcVArTara1,
                                    rs.getString(24), pcVArTara2,
                                    rs.getString(27), pcVArTara3,
                                    rs.getString(30), pcVArTara4,
                                    rs.getString(33), pcVArTara5,
                                    rs.getString(36), pcVArTara6,
                                    rs.getString(59), cTipo4, rs.getString(60),
                                    cUltVta, cPelTipoIva, cClasesART});
                            // Advances the counter that ends the loop at 999.
                            i++;

                        }
                    }
                } while (rs.moveToNext() && (i<999));
            }

            if (rs != null)
                rs.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }



    /**
     * Returns true when table piTabNego covers the article, trying NegoLin levels in order: 1
     * article with this presentation, 1 with presentation 1000, 2 division, 3 family and
     * subfamily, 4 family, 5 group, 6 section, 7 manufacturer, 8 brand. The first match builds a
     * key with the matched codes at fixed offsets; a NegoExc row for "A" plus that key, the
     * article and the presentation turns the answer false.
     */
    private boolean SiNegociado(String pcCodigo, String pcPrese) {
        int pnPrese = 0;
        int pnNegado = 0;
        int pnDivi = 0;
        int pnFam = 0;
        int pnSub = 0;
        int pnGru = 0;
        int pnMar = 0;
        int pnFab = 0;
        int pnSec = 0;

        try {
            pnPrese = StringToInteger(pcPrese);


            String lSql = "SELECT fiArtFam, fiArtSubf, fiArtDiv, fiArtGru, fiArtFab, fiArtMar, fiArtSecc ";
            lSql = lSql + "FROM Articulos WHERE Articulos.fcArtCodigo = ? ";
            lSql = lSql + "AND Articulos.fiArtPrese = ?";
            // Codes are left-padded to 15 by MdShared.LPAD in every lookup.
            Cursor c1 = db.rawQuery(lSql, new String[]{MdShared.LPAD(pcCodigo, 15), pcPrese});

            if (c1.moveToFirst()) {
                do {
                    pnDivi = c1.getInt(2);
                    pnFam = c1.getInt(0);
                    pnSub = c1.getInt(1);
                    pnGru = c1.getInt(3);
                    pnMar = c1.getInt(5);
                    pnFab = c1.getInt(4);
                    pnSec = c1.getInt(6);
                    pnNegado = 1;
                } while (c1.moveToNext());
            }
            c1.close();
        } catch (Exception ex) {
            // Any failure while reading the article means it is not negotiated
            pnNegado = 0;
            Toast.makeText(getActivity(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

        // An article missing from Articulos is not negotiated.
        if (pnNegado == 1) {
            try {
                String pcCodi = MdShared.Repite(" ", 80 - 0);

                boolean plNego = false;

                // ExecuteScalar counts matching rows; escaped text literals carry the code and
                // presentation.
                int Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                        String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                        + "NegoLin.fiNegNiv = 1 AND NegoLin.fcNegArt = " +
                        DatabaseUtils.sqlEscapeString(MdShared.LPAD(pcCodigo, 15)) + " AND " +
                        "NegoLin.fiNegPres = " + DatabaseUtils.sqlEscapeString(pcPrese));
                if (Total > 0) {
                    // Example: presentation 3 gives the 15-character code, "0003" and 61 spaces.
                    pcCodi = MdShared.LPAD(pcCodigo, 15) +
                            String.format(Locale.getDefault(), "%04d", pnPrese) +
                            MdShared.Repite(" ", 61);
                    plNego = true;
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                                String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                                + "NegoLin.fiNegNiv = 1 AND NegoLin.fcNegArt = " +
                                        DatabaseUtils.sqlEscapeString(MdShared.LPAD(pcCodigo, 15)) + " AND " +
                                        "NegoLin.fiNegPres = 1000");

                    if (Total > 0) {
                        pcCodi = MdShared.LPAD(pcCodigo, 15) +
                                "1000" + MdShared.Repite(" ", 61);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 2 AND NegoLin.fiNegDiv = " +
                            String.format(Locale.getDefault(), "%d", pnDivi));

                    if (Total > 0) {
                        pcCodi = MdShared.Repite(" ", 19) +
                                String.format(Locale.getDefault(), "%03d", pnDivi) +
                                MdShared.Repite(" ", 58);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 3 AND NegoLin.fiNegFam = " +
                            String.format(Locale.getDefault(), "%d", pnFam) + " AND NegoLin.fiNegSub = " +
                            String.format(Locale.getDefault(), "%d", pnSub));

                    if (Total > 0) {
                        pcCodi = MdShared.Repite(" ", 22) +
                                String.format(Locale.getDefault(), "%04d", pnFam) +
                                String.format(Locale.getDefault(), "%03d", pnSub) +
                                MdShared.Repite(" ", 51);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 4 AND NegoLin.fiNegFam = " +
                            String.format(Locale.getDefault(), "%d", pnFam));

                    if (Total > 0) {
                        // Example: family 12 gives 22 spaces, "0012", then 54 spaces.
                        pcCodi = MdShared.Repite(" ", 22) +
                                String.format(Locale.getDefault(), "%04d", pnFam) +
                                MdShared.Repite(" ", 54);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 5 AND NegoLin.fiNegGru = " +
                            String.format(Locale.getDefault(), "%d", pnGru));

                    if (Total > 0) {
                        pcCodi = MdShared.Repite(" ", 29) +
                                String.format(Locale.getDefault(), "%03d", pnGru) +
                                MdShared.Repite(" ", 48);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 6 AND NegoLin.fiNegSecc = " +
                            String.format(Locale.getDefault(), "%d", pnSec));

                    if (Total > 0) {
                        pcCodi = MdShared.Repite(" ", 32) +
                                String.format(Locale.getDefault(), "%03d", pnSec) +
                                MdShared.Repite(" ", 45);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 7 AND NegoLin.fiNegFab = " +
                            String.format(Locale.getDefault(), "%d", pnFab));

                    if (Total > 0) {
                        pcCodi = MdShared.Repite(" ", 35) +
                                String.format(Locale.getDefault(), "%04d", pnFab) +
                                MdShared.Repite(" ", 42);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 8 AND NegoLin.fiNegMar = " +
                            String.format(Locale.getDefault(), "%d", pnMar));

                    if (Total > 0) {
                        pcCodi = MdShared.Repite(" ", 38) +
                                String.format(Locale.getDefault(), "%03d", pnMar) +
                                MdShared.Repite(" ", 39);
                        plNego = true;
                    }
                }

                if (plNego) {
                    // fiNegExcDE is compared with the presentation as four digits.
                    Total = ExecuteScalar("SELECT * FROM NegoExc WHERE " +
                            "NegoExc.fcNegExcClave = " +
                            DatabaseUtils.sqlEscapeString("A" + pcCodi.substring(0, 79)) +
                            " AND NegoExc.fcNegExcCodigo = " +
                            DatabaseUtils.sqlEscapeString(MdShared.LPAD(pcCodigo, 15)) +
                            " AND NegoExc.fiNegExcDE = " +
                            String.format(Locale.getDefault(), "%04d", pnPrese));
                    if (Total > 0) {
                        plNego = false;
                    }
                }

                return plNego;
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return false;
    }

    /**
     * Unit size is pdTUni, 1 if not positive; case size is unit size divided by pdPrese, using 1
     * when pdPrese is 0 or the type is "2". Type "2" finally sets both to 1. Example: 12 and 6
     * give TamU 12 and TamC 2.
     */
    private void fxTamC(String pcTipoF, float pdTUni, float pdPrese, float pdBas) {
        pdTamU = pdTUni;
        if (pdTamU <= 0) pdTamU = 1;
        float pdPresentacion = pdPrese;
        if (pdPrese == 0 || pcTipoF.trim().equals("2")) {
            pdPresentacion = 1;
        }
        pdTamC = pdTamU / pdPresentacion;
        if (pdTamC <= 0) pdTamC = 1;

        if (pcTipoF.trim().equals("2")) {
            pdTamU = 1;
            pdTamC = 1;
        }
    }

    private boolean leeArtEnv(String pcCodigo, String pcPrese) {
        try {
            oArtEnv = gestorART.leeArtEnva(pcCodigo, pcPrese);
            return (oArtEnv != null);
        } catch (Exception ex) {
            Toast.makeText(getActivity(),
                    ex.getMessage(), Toast.LENGTH_LONG).show();

            return false;
        }
    }

    /**
     * Clears pending lots through gestorONE.Acerado and drops oTmpONE.
     */
    private void Cancelar() {
        gestorONE.Acerado();
        oTmpONE = null;
    }

    /**
     * Returns the order quantity of a grouping (pcArt blank, summed by SumCanCriterio under the
     * current criterion) or of an article and presentation (SumCan), and stores it in TmpFicha:
     * updates the row when it differs, inserts one when missing. The insert reuses the current
     * maximum index.
     */
    private float CantidadYA(String pcFam, String pcArt, int pnPress) {
        float plExiste;
        int m_regFicha;
        float pdcan=0;
        float pdAux=0;

        String pcPress = String.format(Locale.getDefault(), "%03d", pnPress);

        // Grouping rows in TmpFicha have a blank article and presentation 000.
        if (pcArt.trim().equals("")) {
            pdcan = gestorPEDLIN.SumCanCriterio(pcFichaCriterio.trim(),
                    pcShPedido, piShEjer,
                    pcShSerie, piShCentro,
                    StringToInteger(pcShEmisor),
                    pdShNumero, pcFam);

            plExiste = 0;
            String sQuery = "SELECT fdTmpFCan "
                    + "FROM TmpFicha "
                    + "WHERE tmpFicha.fiTmpFFam = ?";

            Cursor c1 = db.rawQuery(sQuery, new String[]{pcFam});

            if (c1.moveToFirst()) {
                pdAux = c1.getFloat(0);

                plExiste = 1;
                c1.close();
            }

            if (plExiste == 1) {
                // Writes only when the stored value differs.
                if (pdAux != pdcan) {
                    String sql = "UPDATE TmpFicha SET "
                            + "fdTmpFCan = " + FloatToString(pdcan, piDeciCan)
                            + " WHERE fiTmpFFam = ?"
                            + " and fcTmpFArt = '' ";
                    db.execSQL(sql, new Object[]{pcFam});
                }
            } else {
                sQuery = "SELECT MAX(FiTmpF_Ind) "
                        + "FROM TmpFicha ";
                Cursor c2 = db.rawQuery(sQuery, null);
                m_regFicha=0;
                if (c2.moveToFirst()) {
                    m_regFicha = c2.getInt(0);
                    c2.close();
                }

                String sql = "INSERT INTO  TmpFicha(fiTmpF_Ind, fcTmpFArt, "
                        + "fiTmpFPress, "
                        + "fdTmpFCANAlm, fdTmpFCANBas, fdTmpFCANLog,"
                        + " fdTmpFCANCom, fdTmpFCANCsm, "
                        + "fdTmpFCan, fiTmpFFam) "
                        + "VALUES ("
                        + String.format(Locale.getDefault(), "%d", m_regFicha) + ","
                        + "?," +
                        String.format(Locale.getDefault(), "%03d", StringToInteger(pcPress)) + ","
                        + FloatToString(0, 2) + "," + FloatToString(0, 2) + ","
                        + FloatToString(0, 2) + "," + FloatToString(0, 2) + ","
                        + FloatToString(0, 2) + ","
                        + FloatToString(pdcan, piDeciCan) + "," +
                        StringToInteger(pcFam) + ")"
                        ;
                db.execSQL(sql, new Object[]{pcArt});
            }
        } else {
            // Article totals are keyed by code and three-digit presentation.
            pdcan=gestorPEDLIN.SumCan(pcShPedido, piShEjer, pcShSerie, piShCentro,
                    StringToInteger(pcShEmisor), pdShNumero,
                    pcArt, pcPress);

            plExiste = 0;

            String sQuery = "SELECT fdTmpFCan FROM TmpFicha"
                    + "  WHERE "
                    + " fcTmpFArt = ?"
                    + " AND fiTmpFPress = " + pcPress
                    + "";
            Cursor c1 = db.rawQuery(sQuery, new String[]{pcArt});
            if (c1.moveToFirst()) {
                pdAux = c1.getFloat(0);

                plExiste = 1;
                c1.close();
            }

            if (plExiste == 1) {
                if (pdAux != pdcan) {
                    String sql = "UPDATE TmpFicha SET "
                            + "fdTmpFCan = " + FloatToString(pdcan, piDeciCan)
                            + " WHERE "
                            + " fcTmpFArt = ?"
                            + " AND fiTmpFPress = " + pcPress
                    ;
                    db.execSQL(sql, new Object[]{pcArt});
                }
            } else {
                sQuery = "SELECT MAX(FiTmpF_Ind)"
                        + " FROM TmpFicha ";
                Cursor c2 = db.rawQuery(sQuery, null);
                m_regFicha=0;
                if (c2.moveToFirst()) {
                    m_regFicha = c2.getInt(0);
                    c2.close();
                }
                String sql = "INSERT INTO  TmpFicha(fiTmpF_Ind, fcTmpFArt, "
                        + "fiTmpFPress, "
                        + "fdTmpFCANAlm, fdTmpFCANBas, fdTmpFCANLog,"
                        + " fdTmpFCANCom, fdTmpFCANCsm, "
                        + "fdTmpFCan, fiTmpFFam) "
                        + "VALUES ("
                        + String.format(Locale.getDefault(), "%d", m_regFicha) + ","
                        + "?," +
                        String.format(Locale.getDefault(), "%03d",StringToInteger(pcPress)) + ","
                        + FloatToString(0, 2) + "," + FloatToString(0, 2) + ","
                        + FloatToString(0, 2) + "," + FloatToString(0, 2) + ","
                        + FloatToString(0, 2) + ","
                        + FloatToString(pdcan, piDeciCan) + "," +
                        StringToInteger(pcFam) + ")"
                        ;
                db.execSQL(sql, new Object[]{pcArt});
            }
        }

        return pdcan;
    }

    /**
     * Forwards a stock change to ActuAlmaWW (blank order id) or ActuAlmacen, always for oArticulo.
     * The first argument is only compared with "***"; the rest land in the manager's quantity,
     * units, lot and following slots in call order.
     */
    private void ActuExistencias(String pcTipo, int pnLineas, float
            pdCant, int pnAlma, String pcLote,
                                 float pdCantBas, float pdCantLog
            , String pcObservPedi) {
        if (!pcTipo.trim().equals("***")) {
            if (pcShPedido.trim().equals("")) {
                gestorALMAWW.ActuAlmaWW(oArticulo.getCodigo(),
                        oArticulo.getPrese(), pcDos, pdCant,
                        pnAlma, pcLote, pdCantBas,
                        pdCantLog,
                        oPedidosCab.getTipoDoc(),
                        pcObservPedi,
                        oGeneral.getDeciCan());
            } else
            {
                gestorALMA.ActuAlmacen(oArticulo.getCodigo(), oArticulo.getPrese(),
                        pcDos, pdCant,
                        pnAlma, pcLote, pdCantBas,
                        pdCantLog,oPedidosCab.getTipoDoc(),
                        pcObservPedi,oGeneral.getDeciCan());
            }
        }
    }

    /**
     * Same routing for one traceable lot, with its lot data passed through.
     */
    private void ActuExiUnLoteTRZ(String pcTipo, int pnLineas,
                                  float pdCant, int pnAlma, String pcLote,
                                  float pdCantBas, float pdCantLog,
                                  String pcObservPedi, String pcNumSerie,
                                String pcNumPart, String pcAnoFabrica,
                                  String pcLoteCli, String pcFechaCad) {
        if (!pcTipo.trim().equals("***")) {
            if (pcShPedido.trim().equals("")) {
                gestorALMAWWTRZ.ActuAlmaTRZ(pcTipo, pnLineas,
                        pcNumSerie, pcNumPart, pcAnoFabrica, pcLoteCli,
                        pcFechaCad, pdCant, pnAlma, 0, pcLote,
                        pdCantBas, pdCantLog, 0,
                        oPedidosCab.getTipoDoc(),
                        pcObservPedi, oGeneral.getDeciCan(),
                        "0");
            } else {
                gestorALMATRZ.ActuAlmaTRZ(pcTipo, pnLineas,
                        pcNumSerie, pcNumPart, pcAnoFabrica, pcLoteCli,
                        pcFechaCad, pdCant, pnAlma, 0, pcLote,
                        pdCantBas, pdCantLog, 0,
                        oPedidosCab.getTipoDoc(),
                        pcObservPedi, oGeneral.getDeciCan(),
                        "0");
            }
        }
    }

    /**
     * Reads the saved spinner position (0 when above 1), article order flags and the colour flag.
     * With no order flag set, code order is used. Returns false only if preferences throw.
     */
    private boolean LeeParamShared() {
        try{
            SharedPreferences pref =
                    getActivity().getSharedPreferences(
                            "ficha", Context.MODE_PRIVATE);
            piSSpOrden = pref.getInt("spOrden",0);
            if(piSSpOrden > 1) piSSpOrden = 0;

            pref = getActivity().getSharedPreferences("parametros",
                    Context.MODE_PRIVATE);
            plOrdenArtiDes = pref.getBoolean("desFich", false);
            plOrdenArtiCod = pref.getBoolean("codFich", true);
            plOrdenArtiFam = pref.getBoolean("famFich", false);
            plAmarillo = pref.getBoolean("fichaColor", true);

            if(! plOrdenArtiDes) {
                if(! plOrdenArtiCod) {
                    if(! plOrdenArtiFam) {
                        plOrdenArtiCod = true;
                    }
                }
            }

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Stores the spinner position; errors are ignored.
     */
    private void GrabaParamShared() {
        try {
            SharedPreferences oPrefs = getActivity().getSharedPreferences("ficha", Context.MODE_PRIVATE);
            SharedPreferences.Editor oEditor = oPrefs.edit();
            oEditor.putInt("spOrden", spOrdena.getSelectedItemPosition()).commit();
        } catch (Exception ignore) {
        }
    }

    /**
     * Flags oArticulo as already in the document when a non-televenta line with its code and
     * presentation exists for psPedido (fcPed '' when blank), then asks Yes/No, blocking until
     * answered. plArtRepe ends false when new or accepted, true when declined.
     */
    private void ComprobarArt(String psPedido) {
        String selectQuery;
        String[] selectArgs;

        if (!psPedido.equals("")) {
            selectQuery = "SELECT  fcPed, fcArticulo, fiPress FROM " + "PEDIDOSLIN" + " WHERE " + "fcPed" + " = ?"
                    + " AND " + "fcArticulo" + " = ?"
                    + " AND " + "fiPress" + " = " + oArticulo.getPrese() + " AND " + "fcTeleventa" + " = '0'";
            selectArgs = new String[]{psPedido, String.valueOf(oArticulo.getCodigo())};
        } else {
            selectQuery = "SELECT  fcPed, fcArticulo, fiPress FROM " + "PEDIDOSLIN" + " WHERE " + "fcPed" + " = '" + ""
                    + "' AND " + "fcArticulo" + " = ?"
                    + " AND " + "fiPress" + " = " + oArticulo.getPrese() + " AND " + "fcTeleventa" + " = '0'";
            selectArgs = new String[]{String.valueOf(oArticulo.getCodigo())};
        }

        Cursor cursor = db.rawQuery(selectQuery, selectArgs);
        if (cursor.moveToFirst()) {
            plArtRepe = true;
            //Aviso: artículo ya en el documento
            plYaAvisoArt = true;
            DialogoAvisoArt("Articulo ", "Articulo ya en documento "
                    , "¿Desea continuar?", true);
        } else {
            plArtRepe = false;
        }
    }

    /**
     * With plConYN it blocks in Looper.loop() until a button posts to the handler, whose callback
     * throws to leave the loop. Sí accepts only when plYaAvisoArt is already set; otherwise it
     * sets it and needs a second tap.
     */
    public void DialogoAvisoArt(final String psTitulo, String psMsj1, String psMsj2, boolean plConYN) {
        try {
            // Sí y No terminan la espera modal enviando un mensaje a este manejador, como en DialogoReservas
            if (plConYN) {
                handler = new Handler(new Handler.Callback() {
                    public boolean handleMessage(Message msg) {
                        throw new RuntimeException();
                    }
                });
            }
            // Only one warning dialog exists at a time.
            if (customDialog2 != null) customDialog2.dismiss();
            customDialog2 = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
            customDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog2.setCancelable(false);
            customDialog2.setContentView(R.layout.dialogo_comun);
            TextView txtTit = (TextView) customDialog2.findViewById(R.id.tvTitulo);
            txtTit.setText(psTitulo);
            TextView txtMsj1 = (TextView) customDialog2.findViewById(R.id.tvMsj1);
            txtMsj1.setText(psMsj1);
            TextView txtMsj2 = (TextView) customDialog2.findViewById(R.id.tvMsj2);
            txtMsj2.setText(psMsj2);
            LinearLayout lyBtYN = (LinearLayout) customDialog2.findViewById(R.id.lyBtYN);
            LinearLayout lyBtAcep = (LinearLayout) customDialog2.findViewById(R.id.lyBtAcep);
            txtMsj1.setText(psMsj1);
            if (!plConYN) {
                lyBtYN.setVisibility(View.GONE);
                lyBtAcep.setVisibility(View.VISIBLE);
            } else {
                lyBtYN.setVisibility(View.VISIBLE);
                lyBtAcep.setVisibility(View.GONE);
            }
            Button btNo = (Button) customDialog2.findViewById(R.id.btNo);
            btNo.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    plArtRepe = true;
                    handler.sendMessage(handler.obtainMessage());
                    customDialog2.dismiss();
                }
            });
            Button btSi = (Button) customDialog2.findViewById(R.id.btSi);
            btSi.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    if (plYaAvisoArt) {
                        plYaAvisoArt = false;
                        plArtRepe = false;
                        handler.sendMessage(handler.obtainMessage());
                        customDialog2.dismiss();
                    } else {
                        plYaAvisoArt = true;
                    }
                }
            });
            Button btAceptar = (Button) customDialog2.findViewById(R.id.btAceptar);
            btAceptar.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    customDialog2.dismiss();
                }
            });
            customDialog2.show();

            // The RuntimeException thrown by the handler ends the wait and closes the dialog.
            if (plConYN) {
                //Espera modal hasta que el manejador corte el bucle
                try {
                    Looper.loop();
                } catch (RuntimeException e2) {
                    customDialog2.dismiss();
                }
            }
        } catch (Exception ex) {
            customDialog2.dismiss();
        }
    }

    /**
     * Undoes a refused or declined line: voids a line created for the tap, finds its grouping row
     * and reopens it, then clears pending lots.
     */
    public void NoRepeArt() {
        plYapulsado = false;//para que se pueda usar en la ficha
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER); //vuelvo a dejar la orientación según el usuario
        OcultaTeclado();//ocultamos teclado virtual en la ficha por si se estaba usando
        // From the notices list no line has been read or added: there is nothing to void or show
        // again.
        if (oPedidosLin == null) {
            Cancelar();
            return;
        }
        if (plAltaLinea) AnulaLineaTeleventa(oPedidosLin.getLinea(),
                oPedidosLin.getSubLinea());
        pcFam = String.valueOf(oPedidosLin.getFam());
        if (pcFichaCriterio.trim().equals("0")) pcFam = String.valueOf(oPedidosLin.getDiv());
        if (pcFichaCriterio.trim().equals("1")) pcFam = String.valueOf(oPedidosLin.getFam());
        if (pcFichaCriterio.trim().equals("2")) pcFam = String.valueOf(oPedidosLin.getGru());
        if (pcFichaCriterio.trim().equals("3")) pcFam = String.valueOf(oPedidosLin.getSecc());
        if (pcFichaCriterio.trim().equals("4")) pcFam = String.valueOf(oPedidosLin.getFab());
        if (pcFichaCriterio.trim().equals("5")) pcFam = String.valueOf(oPedidosLin.getMar());

        String lcoTag = "";
        String Texto = "";
        // The grouping row is found by comparing cell 0 with the grouping code under the current
        // criterion.
        for (int li = 0; li < tabLinFija.getChildCount(); li++) {
            View tableRow = tabLinFija.getChildAt(li);
            lcoTag = tableRow.getTag().toString();
            ViewGroup vg = (ViewGroup) tableRow;
            if (vg.getChildCount() > 0)
                Texto = ((TextView) vg.getChildAt(0)).getText().toString();
            //Comprobamos si esta fila tiene como familia la clasificacion
            if (pcFam.equals(Texto)) {
                pcFilaPulsada = lcoTag;
                //Salimos del bucle
                break;
            }
        }
        PintarVista(pcFam, 2, 1);

        Cancelar();
    }

    /**
     * Opens the line dialog for a new line of the given article (from notices, notifications or
     * TomaArticulo) without the duplicate check, after the same three refusals as DialogoLin.
     * Every caller here passes an empty mode, so the previous values are reset.
     */
    private void DialogoLin2(String pcDes, String psModo, int piLinea, int piSubLinea, String pcCodArt, int piPrese) {
        boolean pcContinua = true;
        // The presentation is passed as plain digits, not three-digit text.
        oArticulo = gestorART.leeArt(pcCodArt, String.valueOf(piPrese), true);
        //comprobamos que el articulo este activo
        if (oArticulo.getSituacion() == 0) {
            AvisoYN(oArticulo.getDes(), "Articulo INACTIVO ¿Desea continuar?", getActivity());
            boolean lcOpcion = (plResul == true) ? true : false;
            pcContinua = lcOpcion;
        }
        // A missing CIF (unless the client type is 9) stops the line, even after a Sí for an
        // inactive article. An unfinished recharge does too.
        if ((oCliente.getCif().equals("")) && oCliente.getTipoCli() != 9) {
            AvisoChulo("", "Cliente sin cif", "");
            pcContinua = false;
        }

        if (RecargasNOPreparadas()) {
            AvisoChulo("", "Recarga sin finalizar", "");
            pcContinua = false;
        }

        if (pcContinua == true) {
            String pcNoVendido;
            // With agent VAR character 0 "1", pcNoVendido is "1" when the client has no statistics
            // row for this article and presentation.
            if (oAgente.getVAR().substring(0, 1).trim().equals("1")) {
                int i = 0;
                if (pcProvNota.trim().equals("")) {
                    //Tabla existencia clientes
                    String selectQuery6 = "SELECT COUNT (" + "fiEstCli_Ind" + ") FROM " + "EstCli" + " WHERE " + "EstCli.fcEstCli"
                            + " = ? AND " + "EstCli.fiEstDE" + " = "
                            + String.format(Locale.getDefault(), "%d", oCliente.getDE()) + " AND "
                            + "EstCli.fcEstArt" + " = ? AND " + "EstCli.fiEstPre"
                            + " = " + String.format(Locale.getDefault(), "%d", oArticulo.getPrese());

                    Cursor c6 = db.rawQuery(selectQuery6, new String[]{String.valueOf(oCliente.getCodigo()),
                            String.valueOf(oArticulo.getCodigo())});
                    // COUNT always returns one row.
                    c6.moveToFirst();
                    i = c6.getInt(0);
                    c6.close();
                    if (i != 0) {
                        pcNoVendido = "0";
                    } else {
                        pcNoVendido = "1";
                    }
                } else {
                    //Tabla clientes no existencias
                    String selectQuery6nes = "SELECT COUNT (" + "fiNEstCli_Ind" + ") FROM " + "NESTCLI" + " WHERE " + "NESTCLI.fcNEstCli"
                            + " = ? AND " + "NESTCLI.fiNEstDE" + " = "
                            + String.format(Locale.getDefault(), "%d", oCliente.getDE()) + " AND "
                            + "NESTCLI.fcNEstArt" + " = ? AND " + "NESTCLI.fiNEstPre"
                            + " = " + String.format(Locale.getDefault(), "%d", oArticulo.getPrese());
                    Cursor c6 = db.rawQuery(selectQuery6nes, new String[]{String.valueOf(oCliente.getCodigo()),
                            String.valueOf(oArticulo.getCodigo())});
                    c6.moveToFirst();
                    i = c6.getInt(0);
                    c6.close();
                    if (i != 0) {
                        pcNoVendido = "0";
                    } else {
                        pcNoVendido = "1";
                    }
                }
            } else {
                pcNoVendido = "0";
            }

            oReserva = gestorART.DatosReserva(pcCli, piDE, oArticulo.getCodigo(), oArticulo.getPrese());
            // Any line dialog still open is closed first.
            if (ArtiDialogo != null) {
                ArtiDialogo.dismiss();
                ArtiDialogo = null;
            }
            ArtiDialogo = new ArtiDialogFragment();
            ArtiDialogo.mListener = this;
            ArtiDialogo.setCancelable(false);


            ArtiDialogo.plshServicioGPS = this.plshServicioGPS;
            ArtiDialogo.plDtoMercancia = false;

            String pcTienePrese = TienePrese(oArticulo.getCodigo()) ? "1" : "0";
            //Set en ArtiDialogFragment de variables necesarias
            ArtiDialogo.db = db;
            ArtiDialogo.gestorOFERTA = gestorOFERTA;
            ArtiDialogo.gestorPROMEXT = gestorPROMEXT;
            ArtiDialogo.gestorAUDI = gestorAUDI;
            ArtiDialogo.gestorALMA = gestorALMA;
            ArtiDialogo.gestorALMAWW = gestorALMAWW;
            ArtiDialogo.gestorONE = gestorONE;
            ArtiDialogo.gestorAUDIGPS = gestorAUDIGPS;
            ArtiDialogo.gestorALMATRZ = gestorALMATRZ;
            ArtiDialogo.gestorALMAWWTRZ = gestorALMAWWTRZ;
            ArtiDialogo.gestorRENTA = gestorRENTA;
            ArtiDialogo.oCliente = oCliente;
            String pcPromInt = oCliente.getPromInt();

            ArtiDialogo.oArticulo = oArticulo;
            ArtiDialogo.oReserva = oReserva;
            ArtiDialogo.pcProvision = gestorART.Provision(pcCli, piDE, oArticulo.getCodigo(), oArticulo.getPrese());

            ArtiDialogo.oGeneral = oGeneral;
            ArtiDialogo.oPedidosCab = oPedidosCab;
            ArtiDialogo.plPedImp = false;

            if (leeArtDat(oArticulo.getCodigo(), String.format(Locale.getDefault(), "%03d", oArticulo.getPrese()))) {
                ArtiDialogo.oArtiDat = oArtiDat;
                ArtiDialogo.pcClasesART = gestorART.ClasesArtStringBuscar(gestorART.ClasesART(oArticulo.getCodigo(), oArticulo.getPrese()));
            } else {
                ArtiDialogo.oArtiDat = null;
                ArtiDialogo.pcClasesART = "";
            }

            ArtiDialogo.pcClasesCLI = pcClasesCLI;

            // The pending lot record with index 1, if any, is handed to the dialog.
            oTmpONE = gestorONE.leeInd(1);

            ArtiDialogo.oTmpONE = oTmpONE;

            ArtiDialogo.pcShPedido = pcShPedido;
            ArtiDialogo.piShEjercicio = piShEjer;
            ArtiDialogo.pcShSerie = pcShSerie;
            ArtiDialogo.piShCentro = piShCentro;
            ArtiDialogo.pcShEmisor = pcShEmisor;
            ArtiDialogo.pdShNumero = pdShNumero;
            ArtiDialogo.pcShTipoDoc = oPedidosCab.getTipoDoc();
            ArtiDialogo.pcShLicencia = pcShLicencia;
            ArtiDialogo.pcShURL = pcShURL;


            ArtiDialogo.pcCodArt = oArticulo.getCodigo();
            ArtiDialogo.piPress = oArticulo.getPrese();
            ArtiDialogo.pcDes = oArticulo.getDes();
            ArtiDialogo.pcResum = oArticulo.getRes();

            ArtiDialogo.piDeciCan = oGeneral.getDeciCan();
            ArtiDialogo.piDeciDto = oGeneral.getDeciDto();
            ArtiDialogo.piDeciPre = oGeneral.getDeciPre();
            ArtiDialogo.piDeciPV = oGeneral.getDeciPV();

            ArtiDialogo.pcCliPromInt = pcPromInt;

            ArtiDialogo.pcPromExt = oGeneral.getPrEx();
            ArtiDialogo.pcF10PromInt = oGeneral.getF10I();
            ArtiDialogo.pcF10PromExt = oGeneral.getF10E();
            ArtiDialogo.pcTipoTRZ = pcTipoTRZ;
            ArtiDialogo.pcDocDoc = oPedidosCab.getDocDoc();
            ArtiDialogo.pcGenFun = oGeneral.getFun();

            ArtiDialogo.pcUsuFUN = oAgente.getFUN();
            ArtiDialogo.pcUsuVAR = oAgente.getVAR();
            ArtiDialogo.pcUsuVARSW = oAgente.getcVarWS();
            ArtiDialogo.pcUsuExiControl = oAgente.getExiControl();
            ArtiDialogo.pcUsuNomArt = oAgente.getNomArt();

            ArtiDialogo.pcTipoDocu = oPedidosCab.getTipoDoc();
            ArtiDialogo.piTarifa = oPedidosCab.getTari();
            ArtiDialogo.pcDos = oPedidosCab.getDos();
            ArtiDialogo.pcGenEnvases = oGeneral.getEnvases();

            ArtiDialogo.plHayImg = plHayImg;
            ArtiDialogo.pcTipoPV = oPedidosCab.getTipoPV();
            ArtiDialogo.pcPV = oPedidosCab.getPV();
            ArtiDialogo.pcTipoTR = oPedidosCab.getTipoTR();
            ArtiDialogo.pcTR = oPedidosCab.getTR();
            ArtiDialogo.pcTienePrese = pcTienePrese;
            ArtiDialogo.pcGesCAM = oAgente.getCAM();
            ArtiDialogo.pcProvNota = pcProvNota;
            ArtiDialogo.plSWFR = false;
            ArtiDialogo.pcTarifaMin = oAgente.getTarifaMin();
            ArtiDialogo.pcPreMinimo = oAgente.getPreMinimo();
            ArtiDialogo.pdDtoQto = oPedidosCab.getDtoQto();
            ArtiDialogo.pcNoVendido = pcNoVendido;
            ArtiDialogo.plFicha = true;
            ArtiDialogo.pcLoteAnt = oAgente.getVAR().substring(30,31);
            ArtiDialogo.pcShEmpresa = pcShEmpresa;
            ArtiDialogo.pcshDelegacion = pcshDelegacion;
            ArtiDialogo.pcAgeVar = oAgente.getVAR();
            ArtiDialogo.pcExclusivo = "0";

            if (!psModo.trim().equals("1")) {
                ArtiDialogo.pcModi = "0";
                piUndAntes = 0;
                pdCanAntes = 0;
                pdPreAntes = 0;
                pdDtoAntes = 0;
                pcRecuAntes = "";
                ArtiDialogo.piLinea = 0;
                ArtiDialogo.piSubLinea = 0;
                ArtiDialogo.plYaGrabada = false;
                ArtiDialogo.plSRCDLin = false;
                ArtiDialogo.piUndAntes = 0;
                ArtiDialogo.pdCanAntes = 0;
                ArtiDialogo.pdPreAntes = 0;
                ArtiDialogo.pdDtoAntes = 0;
                ArtiDialogo.pcRecuAntes = "";
            }
            ArtiDialogo.show(getFragmentManager(), "");
        } else {
            Cancelar();
        }
    }



    /**
     * Blocks until SI or NO: a nested Looper.loop() runs until a button posts a message whose
     * handler throws, then returns plResul.
     */
    public boolean AvisoYN(String pcTitulo, String pcMensaje, Context poActivity) {

        try {
            // Handler local: al recibir el mensaje rompe el Looper.loop() de espera
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message mesg) {

                    throw new RuntimeException();
                }
            });


            AlertDialog.Builder builder = new AlertDialog.Builder(poActivity);
            builder.setTitle(pcTitulo);
            builder.setMessage(pcMensaje);

                  builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    plResul = true;


                    handler.sendMessage(handler.obtainMessage());
                }
            });

            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    plResul = false;
                    handler.sendMessage(handler.obtainMessage());
                }
            });


            builder.show();

            try {
                Looper.loop();
            } catch(RuntimeException e2){}
            return plResul;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Keeps TmpImTrz's list of articles per document, each with an order number. Example: orders 1
     * and 2 present and the article new: it is inserted with order 3 and index max+1.
     */
    private void GrabaOrdenImp(String pcCodigoPedido, int piEjercicio, String pcSerie, int piCentro, int piTermino, float pnNumero, String pcArticulo, int piPresentacion ){
       int liOrden;
       int liContador;
       int liOrdenMaximo;
       boolean llBorraSeguir;

        // Si el articulo/presentacion no esta ya en la tabla, se inserta con el orden maximo previo + 1

        try {
            String lcQuery;
            Cursor oCursor;
            liOrden = 0;
            liOrdenMaximo = 0;


            lcQuery = "SELECT fiImtOrden, fcImTCodigo, fiImtPres"+
                      " FROM TmpImTrz "+
                      " WHERE TmpImTrz.fcImTPedido = ?"+
                      " AND TmpImTrz.fiImTEje = "+String.format(Locale.getDefault(), "%04d", piEjercicio)+
                      " AND TmpImTrz.fcImTSerie = ?"+
                      " AND TmpImTrz.fiImTCentro = "+String.format(Locale.getDefault(), "%d", piCentro)+
                      " AND TmpImTrz.fiImTTermi = "+String.format(Locale.getDefault(), "%02d", piTermino)+
                      " AND TmpImTrz.fdImTNumero = "+String.format(Locale.getDefault(), "%f",pnNumero).replace(",",".");
            oCursor= db.rawQuery( lcQuery, new String[]{String.valueOf(pcCodigoPedido), String.valueOf(pcSerie)});

            llBorraSeguir = false;
            if(oCursor.moveToFirst()) {
                do {

                    // Once the article is seen the maximum stops growing and nothing is inserted.
                    if( oCursor.getString(1).trim().equals(pcArticulo.trim()) && oCursor.getInt(2)== piPresentacion ){
                        llBorraSeguir = true;
                    }

                    if( llBorraSeguir == false ){
                        if( oCursor.getInt(0) > liOrdenMaximo ){
                            liOrdenMaximo = oCursor.getInt(0);
                        }
                    }
                } while (oCursor.moveToNext());
            }
            oCursor.close();
            if( llBorraSeguir == false ){
                liOrden = liOrdenMaximo+1;
            }

            if( llBorraSeguir == false ) {
                liContador = 0;
                lcQuery = "SELECT MAX(fiImT_Ind)  FROM TmpImTrz";
                oCursor = db.rawQuery(lcQuery, null);
                if (oCursor.moveToFirst()) {
                    liContador = oCursor.getInt(0);
                }

                liContador++;
                oCursor.close();

                lcQuery = "INSERT INTO TmpImTrz(fiImT_Ind, fcImTPedido, fiImTEje, fcImTSerie, fiImTCentro, fiImTTermi, fdImTNumero, fcImTCodigo, fiImtPres, fiImtOrden) VALUES (" +
                        String.format(Locale.getDefault(), "%d", liContador) + ",?," +
                        String.format(Locale.getDefault(), "%04d", piEjercicio) + ",?," +
                        String.format(Locale.getDefault(), "%d", piCentro) + "," +
                        String.format(Locale.getDefault(), "%d", piTermino) + "," +
                        String.format(Locale.getDefault(), "%f", pnNumero).replace(",", ".") + ",?," +
                        String.format(Locale.getDefault(), "%03d", piPresentacion) + "," +
                        String.format(Locale.getDefault(), "%d", liOrden) + ")";

                db.execSQL(lcQuery, new Object[]{String.valueOf(pcCodigoPedido), String.valueOf(pcSerie), String.valueOf(pcArticulo)});
            }

        } catch (Exception e) {
            Toast.makeText(getActivity(), "ImpTRZ " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when a traceable transfer line whose mandatory-lot flag starts with "1" has lot
     * quantities (rows with a lot) that do not add up to its quantity, and also on any error. The
     * flag comes from ArtiTRZ, or the general default when blank. Example: quantity 10 with lots 4
     * and 5 gives 9 and returns true.
     */
    private boolean RecargasNOPreparadas(){
        boolean llHayError = true;
        try{
            String lcQuery = "",lcArticulo="";
            boolean llHayDiferencias = false;
            int liCllave;
            float lnCanCmsRest,lnCantidad;


            int liLinea;

            Cursor oCursor,oCursorArtTRZ;
            Cursor oCursorLineas;

            lcQuery = "SELECT fcTralArti, fiTralPress, fdTralCan, fdTralUnd, fiTralLin, fdTralCANCsm, fiTralNum,fcArtTrz  FROM TrasLin A, Articulos B "+
                    "WHERE A.fcTralArti = B.fcArtCodigo AND A.fiTralPress = B.fiArtPrese";

            oCursor = db.rawQuery(lcQuery, null);

            if(oCursor.moveToFirst()) {
                do {
                    liCllave		= oCursor.getInt(6);
                    if(oCursor.getString(7).trim().equals("1")){
                        //Comprobar si el articulo es obligatorio
                        lcQuery = "SELECT fcArtTRZObli FROM ArtiTRZ WHERE fcArtTRZCod = ?"+
                                " AND fiArtTRZPres = "+String.format(Locale.getDefault(), "%03d", oCursor.getInt(1));
                        oCursorArtTRZ = db.rawQuery(lcQuery, new String[]{String.valueOf(oCursor.getString(0))});
                        lcArticulo="";

                        if(oCursorArtTRZ.moveToFirst()) {
                            do {
                                lcArticulo = oCursorArtTRZ.getString(0);
                            } while(oCursorArtTRZ.moveToNext());
                        }
                        oCursorArtTRZ.close();

                        if(lcArticulo.trim().equals("") ){
                            lcArticulo = oGeneral.getTrzObli();
                        }
                        lnCantidad 	= oCursor.getFloat(2);
                        liLinea 		= oCursor.getInt(4);

                        //Sumar cantidades de cada linia
                        lcQuery = "SELECT fiTrzlLin, fiTrzlNum, fdTrzlUnd, fdTrzlSinMulti, fdTrzlCan, fcTrzlLote, fcTrzlFecCad, fcTrzlFecCon, fcTrzlFecEnv, fcTrzlFecFab "+
                                " FROM TrasLinTRZ "+
                                " WHERE TrasLinTRZ.fiTrzlCod = "+String.format(Locale.getDefault(), "%d", liCllave)+
                                " AND TrasLinTRZ.fiTrzlLin = "+String.format(Locale.getDefault(), "%03d", liLinea);

                        oCursorLineas = db.rawQuery(lcQuery, null);

                        lnCanCmsRest = 0;

                        if(oCursorLineas.moveToFirst()) {
                            do {

                                if(!oCursorLineas.getString(5).trim().equals("")){
                                    lnCanCmsRest+=oCursorLineas.getFloat(4);
                                }

                            } while(oCursorLineas.moveToNext());
                        }

                        oCursorLineas.close();
                        // This is an exact float comparison, with no tolerance. Only lines whose
                        // lots are mandatory (first character "1") must be complete.
                        if( lcArticulo.trim().startsWith("1") && lnCanCmsRest!=lnCantidad ){
                            llHayDiferencias = true;
                        }

                    }
                } while(oCursor.moveToNext());
            }

            oCursor.close();
            llHayError=llHayDiferencias;

        } catch (Exception e) {
            // The error dialog blocks until answered; the method then reports true.
            AvisoYN("ERROR (Testeando TRZ)", e.getMessage(), getActivity());
        }

        return llHayError;
    }



    /**
     * Returns the given intent as RESULT_OK and closes the activity.
     */
    private void Finaliza(Intent oEnvio){
        getActivity().setResult(Activity.RESULT_OK, oEnvio);
        getActivity().finish();
    }

    /**
     * True only with a web service, DistribuidorGRE true, and an agent WS string longer than 5
     * characters whose character 1, 2 or 3 is "1". Example: "0010xx" has "1" at index 2.
     */
    private boolean TieneNotifica(){
        boolean llResul;

        llResul = false;

        if(plTieneWS == true) {
            if (gestorGEN.DistribuidorGRE() == true) {

                if (pcWSAgente == null) {
                    pcWSAgente = "";
                }
                if (pcWSAgente.trim().length() > 5) {
                    llResul = pcWSAgente.trim().substring(1, 2).equals("1");
                    if (pcWSAgente.trim().substring(2, 3).equals("1")) {
                        llResul = true;
                    }
                    if (pcWSAgente.trim().substring(3, 4).equals("1")) {
                        llResul = true;
                    }

                }
            }
        }
        return llResul;
    }

    /**
     * Shows a message; with plEsperar it offers Sí/No and blocks like AvisoYN, storing the answer
     * in plResul, otherwise it shows only Aceptar and returns at once.
     */
    public void DialogoReservas(String pcTitulo, String pcMsj1, String pcMsj2, boolean plEsperar) {


        if(ReservasDialgo!=null) ReservasDialgo.dismiss();

        try {
            if(plEsperar==true) {
                handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message mesg) {

                        throw new RuntimeException();
                    }
                });
            }


            ReservasDialgo= new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);


            ReservasDialgo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ReservasDialgo.setCancelable(false);
            ReservasDialgo.setContentView(R.layout.dialogo_comun);

            TextView lbTitulo = ReservasDialgo.findViewById(R.id.tvTitulo);

            lbTitulo.setText(pcTitulo);

            TextView lbMsj1 = ReservasDialgo.findViewById(R.id.tvMsj1);
            TextView lbMsj2 = ReservasDialgo.findViewById(R.id.tvMsj2);


            LinearLayout pyBtYN = ReservasDialgo.findViewById(R.id.lyBtYN);
            LinearLayout pyBtAcep = ReservasDialgo.findViewById(R.id.lyBtAcep);


            lbMsj1.setText(pcMsj1);
            lbMsj2.setText(pcMsj2);


            if( plEsperar== false ){
                pyBtYN.setVisibility(View.GONE);
                pyBtAcep.setVisibility(View.VISIBLE);
            }else {
                pyBtYN.setVisibility(View.VISIBLE);
                pyBtAcep.setVisibility(View.GONE);
            }

            Button btNo = ReservasDialgo.findViewById(R.id.btNo);
            // Key events on the buttons are consumed, so only taps answer.
            btNo.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Se consumen todas las teclas
                    return true;
                }
            });

            Button btSi = ReservasDialgo.findViewById(R.id.btSi);
            btSi.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Se consumen todas las teclas

                    return true;
                }
            });


            btNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        plResul = false;
                        handler.sendMessage(handler.obtainMessage());
                        ReservasDialgo.dismiss();

                    } catch (Exception e3) {

                        Toast.makeText(v.getContext(), "btNo  " + e3.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

            btSi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        plResul = true;
                        handler.sendMessage(handler.obtainMessage());
                        ReservasDialgo.dismiss();

                    } catch (Exception e3) {

                        Toast.makeText(v.getContext(), "btSi  " + e3.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });


            Button btAcep = ReservasDialgo.findViewById(R.id.btAceptar);
            btAcep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReservasDialgo.dismiss();
                }
            });

            ReservasDialgo.show();

            if(plEsperar==true) {
                try {
                    Looper.loop();
                } catch (RuntimeException e2) {
                    ReservasDialgo.dismiss();
                }
            }

        }catch(Exception e){
            ReservasDialgo.dismiss();
        }
    }

    /** Abre la linea del articulo que devuelve la ficha PEPSICO (FrmPEP) del documento. */
    public void TomaArticulo(String pcCodArt, int piPres) {
        // Opens a new line for the given code and presentation without the duplicate check.
        DialogoLin2("", "", 0, 0, pcCodArt, piPres);
    }
}
