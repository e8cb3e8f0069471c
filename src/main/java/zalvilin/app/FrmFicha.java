/*
 * Shows one client's consumption sheet for the order given to newInstance as a two-part table: a
 * fixed column with article code, presentation, description and today's quantity, beside a
 * scrolling grid of past quantities per sheet day, newest first. onCreateView opens the database,
 * builds the Gestor managers and loads general settings, agent, order header and client in that
 * order, stopping with an AvisoChulo message at the first failure. Tapping a row finds or creates
 * the matching PedidosLin line and opens ArtiDialogFragment; its answer returns through
 * setOnSubmitListener, which writes the line, its lots and stock movements and repaints the table.
 */
package zalvilin.app;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import java.util.Arrays;
import java.util.Locale;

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
import zalvilin.beans.EstCli;
import zalvilin.beans.General;
import zalvilin.beans.NEstCli;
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
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;
import zalvilin.beans.MdShared;
import android.view.Gravity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Row taps arrive through onClick, the two scroll views report through onScrollChanged, and the
 * line dialog answers through setOnSubmitListener. The order key fields further down are static,
 * so they hold whatever the last newInstance call stored and every instance of this fragment
 * shares them.
 */
public class FrmFicha extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {
    // constantes para los identificadores de las lineas de menu
    private static final int Estadisticas = 1;
    private static final int Filtrado = 2;
    private static final int Condiciones = 3;

    /**
     * Header and body of the fixed column, then header and body of the scrolling grid. Each body
     * row in tabLinFija has a partner in tabLinScroll with the same tag, its 1-based row number,
     * which is how onClick, PintarVista and GrabaCantidad match the two halves of one row.
     */
    TableLayout tabCabFija, tabCabScroll, tabLinFija, tabLinScroll;
    /**
     * Kept at the same scroll offset by onScrollChanged, so the two halves of each row stay side
     * by side.
     */
    private ObservableScrollView sc1 = null, sc2 = null;
    /**
     * customDialog backs AvisoChulo, customDialog2 the duplicate-article question of
     * DialogoAvisoArt, customDialog3 the objectives and notices list, and ReservasDialgo the
     * reservations note; each method replaces its field with a new Dialog on every call.
     */
    private Dialog customDialog = null, customDialog2 = null, customDialog3 = null, ReservasDialgo = null;
    /**
     * Shared by DialogoAvisoArt and DialogoReservas; each recreates it only when it has to wait
     * for a Yes/No answer, and the Yes and No buttons send it the message that ends that wait.
     */
    private Handler handler = null;
    /**
     * Index 0 sizes description cells, index 1 the code, presentation, today and date cells;
     * onCreateView and AjustarCeldas replace both arrays according to screen size and quantity
     * decimals.
     */
    private int[] tabLinFijaWidths = { 30, 7 };// porcentaje columnas fijas
    private int[] scrollableColumnWidths = { 30, 7 };// porcentaje columnas scroll
    private int fixedRowHeight = 80;// altura fila fija
    private int fixedHeaderHeight = 80;// altura cabecera tabla fija

    /**
     * Sheet day per scrolling column, stored from index 1 by CargaCABSCROLL as the raw AAAAMMDD
     * text; CargaCUERPO matches each FichaGre day against entries 1 to 25 to find the column of a
     * quantity. Index 0 is never written.
     */
    private final String [] pcDDMM = {"","","","","","","","","","","","","","","","",
         "","","","","","","","","","","","","","","","",
        "","","",""};

    /**
     * Scratch copy of one row's formatted quantities by column, cleared before each article row is
     * built.
     */
    private final String [] pcAC =  {"","","","","","","","","","","","","","","","",
        "","","","","","","","","","","","","","","","",
        "","","",""};
    /**
     * Scratch copy of one row's caducity flag by column, reset to "0" per row and passed to
     * makeTableRowWithText as each cell's marker.
     */
    private final String [] pcACcad =  {"","","","","","","","","","","","","","","","",
        "","","","","","","","","","","","","","","","",
        "","","",""};
    /**
     * Caducity flag per row tag and column, allocated once with piMaxCeldas rows and 26 columns:
     * "0" plain, while "1" and "2" select the celda_articulocad and celda_articulocasicad
     * backgrounds in PintarVista. Column 0 is never used.
     */
    private String[][] pcMatrizCaducidad;
    /**
     * Formatted quantity per row and column; TestCaducados treats a cell as filled only when this
     * text is neither blank nor "0".
     */
    private String[][] pcMatrizCaducidadCant;
    /**
     * Current ORDER BY clause; it starts empty, so the spinner's first selection always differs
     * from it and triggers the first load.
     */
    private String pcOrden = "";
    /**
     * Extra SQL text from DialogoAcotaFicha, appended unchanged to the body query after its join
     * conditions and before pcOrden.
     */
    private String pcFiltro = "";

    private static final int piNumColum = 26;

    /**
     * Each makeTableRowWithText call replaces this field with a fresh TextView, so it only refers
     * to the cell most recently built.
     */
    private TextView recyclableTextView;
    private ArtListAdapter adapter;
    private Button btnSinConsum, btCancelar, btnEstad;
    public TextView tvOrdena;
    Spinner spOrdena ;
    private Menu myMenu;
    ArtiDialogFragment ArtiDialogo;
    /**
     * Read from the "sdGPS" preference; when true, NuevaLinea creates a ServicioGPS and records
     * audits with a position when one is available.
     */
    private boolean plshServicioGPS = false;
    private SQLiteDatabase db;
    private GestorAgente gestorAGE;
    private GestorArt gestorART;
    private GestorArtiDat gestorARTDAT;
    private GestorBD myBDAdapter;
    private GestorAlmaWW gestorALMAWW;
    private GestorAlmaWWTRZ gestorALMAWWTRZ;
    private GestorAlmacen gestorALMA;
    private GestorAlmacenTRZ gestorALMATRZ;
    private GestorAuditoria gestorAUDI;
    private GestorAuditoriaGPS gestorAUDIGPS;
    private GestorCliente gestorCLI;
    private GestorGeneral gestorGEN;
    private GestorPedCAB gestorPEDCAB;
    private GestorPedLIN gestorPEDLIN;
    private GestorPedLinTRZ gestorPEDLINTRZ;
    private GestorTmpONE gestorONE;
    private GestorTmpIvas gestorTMPIVAS;
    private GestorRenta gestorRENTA;
    private GestorResiduos gestorTR;
    private GestorOfertas gestorOFERTA;
    private GestorPromExt gestorPROMEXT;
    private GestorOrdRutas gestorORDRUT;
    private Agente oAgente;
    private Articulo oArticulo, oReserva, oArtEnv;
    private ArtiDat oArtiDat;
    private Cliente oCliente;
    private General oGeneral;
    private PedidosCab oPedidosCab;
    private PedidosLin oPedidosLin;
    private TabRenta oTabRenta;
    private TmpONE oTmpONE;
    private GestorNECli gestorNECli;
    private Residuos oResiduos;
    /**
     * pcArt and pcPress carry the tapped row's code and presentation from onClick to
     * CargaDatosArticulo and GrabaCantidad; LineaArticulo rewrites pcPress as three digits.
     * pcCliEnvio comes from general settings and chooses which route is used for audits and
     * conditions.
     */
    private String pcWSAgente, pcClasesCLI, pcClasesART, pcCli, pcCliEnvio, pcPress, pcArt, pcDos;
    /**
     * Negotiation table of this client; 0 lets every article through, any other value makes
     * LineaArticulo and CargaTeleventa ask SiNegociado.
     */
    private int piTabNego;
    /**
     * Character 12 of the general FUN string; "0" turns off lot handling when lines are written.
     */
    private String pcTipoTRZ;
    /**
     * Static, so every instance shares them: newInstance sets the order key and pcModi,
     * leeParametros sets company, branch, URL and licence.
     */
    private static String pcShEmpresa, pcshDelegacion, pcShURL, pcShPedido, pcShEmisor, pcShSerie, pcModi, pcShLicencia;
    private static int piShEjer, piShCentro;
    private static float pdShNumero;
    /**
     * Decimal places for price, quantity and discount from general settings; piDE is the order
     * header's DE value, used beside the client code in every client query.
     */
    private int piDeciPre, piDeciCan, piDeciDto, piDE;
    /**
     * plFichaModifica comes from the "ModFicha" preference; it switches CargaDatosArticulo to
     * QueLineaModi, skips the duplicate check and blocks opening articles from the objectives
     * list.
     */
    private boolean plHayImg, plTieneWS, plFichaModifica;
    private float pfPantaDensity;
    private int piPantawidth, piPantaheight;
    private Objetivos objetivos;
    /**
     * piTivCli is the client's VAT type from GestorTmpIvas, or -1 when lines keep the article's
     * own; piXXRuta and piXXOrden are the route and visit order stored with every audit record.
     */
    private int piTivCli, piXXRuta, piXXOrden;
    private static int piSize;
    /**
     * Unit and box sizes set by fxTamC and written into the line CargaTeleventa inserts.
     */
    private static float pdTamU, pdTamC;
    private LinearLayout lyPie;
    private ArrayAdapter<String> OrdenAdapter;
    private TableRow.LayoutParams wrapWrapTableRowParams;
    String pcRecuAntes;
    private String pcProvNota;
    /**
     * piSSpOrden is the spinner position restored from the "ficha" preferences.
     */
    int piUndAntes, piSSpOrden;
    /**
     * Values of a line before editing, saved by DialogoLin so RegrabaLinea can hand the previous
     * quantity, units and lot to ActuExistencias.
     */
    float pdCanAntes, pdDtoAntes, pdPreAntes;
    /**
     * Tag of the tapped row as text; PintarVista highlights that row and GrabaCantidad updates its
     * today cell.
     */
    private String pcFilaPulsada;
    public DialogoAcotaFicha.Acotaciones myListener;
    /**
     * True when the line being edited was just inserted by CargaTeleventa, so a cancel must delete
     * it again through AnulaLineaTeleventa.
     */
    private boolean plAltaLinea;
    public ServicioGPS ServGPS;
    /**
     * Spinner labels; each label's position is the case number the ordering switch in onCreateView
     * handles.
     */
    private final String[] Orden = { "Codigo", "Descripcion", "Division", "Familia/SubFamilia", "Grupo", "Seccion", "Fabricante", "Marca" };
    private final ArrayList<String> ArrOrden = new ArrayList<>();
    /**
     * Next row number to assign; CargaCUERPO resets it to 1, so after a load it equals the number
     * of rows plus one, which TestCaducados uses as its bound.
     */
    int piNumFila = 1;
    /**
     * Row capacity of the caducity matrices; CargaCUERPO stops adding rows when piNumFila reaches
     * 350.
     */
    private int piMaxCeldas = 350;
    /**
     * plSiDialog gates row taps, plYaAviso records that the objectives notice was accepted,
     * plResul holds the last Yes/No answer, plArtRepe marks a refused or repeated article,
     * plYaAvisoArt lets the first Yes in DialogoAvisoArt count, and plNoNego marks a
     * non-negotiated article.
     */
    private boolean plSiDialog = true, plYaAviso = false, plResul = false, plCerrar = false, plArtRepe = false, plYaAvisoArt = false, plNoNego = false;
    private final ArrayList<Objetivos> lista_objetivos = new ArrayList<>();
    private final ArrayList<Articulo> lista_art = new ArrayList<>();
    /**
     * plNotaE is true when the order has a supplier (pcProvNota), which switches every sheet query
     * to the FichaCabN/FichaGreN tables; plContinuaWS asks setOnSubmitListener to reopen the
     * notifications screen.
     */
    private boolean plNotaE = false, plContinuaWS = false;
    /**
     * Lists returned by the notifications screen, kept so setOnSubmitListener can send them back
     * when it reopens that screen after a line is saved.
     */
    ArrayList<EEOportunidades> Lista_OP, Lista_NT, Lista_DN;

    // Retorno de la pantalla de notificaciones
    ActivityResultLauncher<Intent> ReturnNoti = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // -1 is Activity.RESULT_OK; any other result is ignored, including a back press on
            // that screen.
            if (result.getResultCode() == -1) {
                Intent data = result.getData();
                String cCodigo = data.getExtras().get("cCodigo").toString();
                String cPres = data.getExtras().get("iPres").toString();
                int iLoteProm = Integer.parseInt(data.getExtras().get("iLoteProm").toString());
                String cAgruProm = data.getExtras().get("cAgruProm").toString();
                Lista_OP = (ArrayList) data.getSerializableExtra("Lista_noti");
                Lista_NT = (ArrayList) data.getSerializableExtra("Lista_NT");
                Lista_DN = (ArrayList) data.getSerializableExtra("Lista_DN");
                plContinuaWS = false;
                // Only pending entries in Lista_OP or Lista_DN make the notifications screen come
                // back after the line dialog closes; Lista_NT alone does not.
                if (Lista_OP.size() > 0 || Lista_DN.size() > 0) {
                    plContinuaWS = true;
                }
                // With neither a lot nor a grouping the named article opens in DialogoLin2; a lot
                // or a grouping instead ends the activity, returning iLoteProm and cAgruProm to
                // its caller through Finaliza.
                if (cAgruProm.trim().equals("") && iLoteProm == 0) {
                    DialogoLin2("", "", 0, 0, cCodigo, Integer.parseInt(cPres));
                } else if (iLoteProm != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("iLoteProm", iLoteProm);
                    intent.putExtra("cAgruProm", cAgruProm);
                    Finaliza(intent);
                } else if (!cAgruProm.trim().equals("")) {
                    Intent intent = new Intent();
                    intent.putExtra("iLoteProm", iLoteProm);
                    intent.putExtra("cAgruProm", cAgruProm);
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
     * Stores the bundle as arguments and also copies the order key into static fields, which
     * onCreateView reads later; a null bundle leaves whatever statics an earlier call stored.
     */
    public static FrmFicha newInstance(Bundle bundle, int i1) {
        FrmFicha difrag = new FrmFicha();
        if (bundle != null) {
            difrag.setArguments(bundle);
            pcShPedido = bundle.getString("pedido");
            piShEjer = bundle.getInt("ejercicio");
            pcShSerie = bundle.getString("serie");
            piShCentro = bundle.getInt("centro");
            pcShEmisor = bundle.getString("emisor");
            pdShNumero = bundle.getFloat("numero");
            pcModi = bundle.getString("Modifica");
        }
        return difrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.pantalla_ficha, container, false);
        lyPie =result.findViewById(R.id.lyPie);
        tvOrdena =  result.findViewById(R.id.tvOrdena);
        spOrdena =  result.findViewById(R.id.spOrdena);
        try {
            // ArrOrden mirrors Orden, so adapter positions match the case numbers of the ordering
            // switch below.
            ArrOrden.addAll(Arrays.asList(Orden));
            OrdenAdapter = new ArrayAdapter<>(getActivity(),R.layout.item_spficha, ArrOrden);
            OrdenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spOrdena.setAdapter(OrdenAdapter);
        } catch (Exception e) {
            AvisoChulo("Gesti\u00f3n de ficha","Error cargando spinnerOrd","");
        }
        // The two callbacks repaint the footer through pintacolorTV: the sorting look while the
        // list is open, the idle look once it closes.
        new OnOpenListener(spOrdena) {
            @Override public void onOpen() {
                pintacolorTV(true);
            }
            @Override public void onClose() {
                pintacolorTV(false);
            }
        };
        spOrdena.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Default clause for the supplier tables; cases 0 and default replace it with the
                // FichaGre one when there is no supplier, and case 1 sorts by description for
                // both. FichaGreN here and FICHAGREN in CargaCUERPO name the same table, since
                // SQLite ignores case in identifiers.
                String Orden = "ORDER BY FichaGreN.fcChagNArt, FichaGreN.fiChagNPress";
                switch (arg2) {
                    case 0:
                        if (!plNotaE) Orden = "ORDER BY FichaGre.fcChagArt, FichaGre.fiChagPress";
                        break;
                    case 1:
                        Orden = "ORDER BY Articulos.fcArtDes";
                        break;
                    case 2:
                        if (!plNotaE) Orden = "ORDER BY Articulos.fiArtDiv, FichaGre.fcChagArt, FichaGre.fiChagPress";
                        else Orden = "ORDER BY Articulos.fiArtDiv, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress";
                        break;
                    case 3:
                        if (!plNotaE) Orden = "ORDER BY Articulos.fiArtFam, Articulos.fiArtSubf, FichaGre.fcChagArt, FichaGre.fiChagPress";
                        else Orden = "ORDER BY Articulos.fiArtFam, Articulos.fiArtSubf, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress";
                        break;
                    case 4:
                        if (!plNotaE) Orden = "ORDER BY Articulos.fiArtGru, FichaGre.fcChagArt, FichaGre.fiChagPress";
                        else Orden = "ORDER BY Articulos.fiArtGru, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress";
                        break;
                    case 5:
                        if (!plNotaE) Orden = "ORDER BY Articulos.fiArtSecc, FichaGre.fcChagArt, FichaGre.fiChagPress";
                        else Orden = "ORDER BY Articulos.fiArtSecc, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress";
                        break;
                    case 6:
                        if (!plNotaE) Orden = "ORDER BY Articulos.fiArtFab, FichaGre.fcChagArt, FichaGre.fiChagPress";
                        else Orden = "ORDER BY Articulos.fiArtFab, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress";
                        break;
                    case 7:
                        if (!plNotaE) Orden = "ORDER BY Articulos.fiArtMar, FichaGre.fcChagArt, FichaGre.fiChagPress";
                        else Orden = "ORDER BY Articulos.fiArtMar, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress";
                        break;
                    default:
                        if (!plNotaE) Orden = "ORDER BY FichaGre.fcChagArt, FichaGre.fiChagPress";
                        break;
                }
                // The table is rebuilt only when the clause actually changes, so reselecting the
                // entry already in use does nothing; after a rebuild the position is saved through
                // GrabaParamShared for the next visit.
                if (!pcOrden.trim().equals(Orden.trim()) ) {
                    pcOrden = Orden;
                    LimpiarFicha();
                    CargaFicha();
                    GrabaParamShared();
                }
                pintacolorTV(false);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                pintacolorTV(false);
            }
        });
        // Callback for DialogoAcotaFicha: an accepted filter that differs from the current one
        // rebuilds the table; any exception during the rebuild is swallowed.
        myListener = new DialogoAcotaFicha.Acotaciones() {
            @Override
            public void finDialogoCC(String cCadena, boolean plResul) {
                try {
                    if (plResul) {
                        if (!pcFiltro.trim().equals(cCadena.trim())) {
                            pcFiltro = cCadena;
                            LimpiarFicha();
                            CargaFicha();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        };
        // The exit button closes the database and finishes the activity through Salida.
        btCancelar= (Button) result.findViewById(R.id.btnSalir);
        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Salida();
            }
        });
        btnEstad= (Button) result.findViewById(R.id.btnEstad);
        btnEstad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultaEstadisticas();
            }
        });
        wrapWrapTableRowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Screen size and density drive default column widths and row heights here, and font sizes
        // and cell widths in makeTableRowWithText.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        piPantaheight = dm.heightPixels;
        piPantawidth = dm.widthPixels;
        pfPantaDensity = dm.density;
        // Screens with either side under 1000 px get shorter rows (60 px at density 2 or more, 40
        // px below) and wider columns; AjustarCeldas later replaces the widths once general
        // settings are loaded.
        if (piPantawidth<1000||piPantaheight<1000) {
            if (pfPantaDensity>=2) {
                fixedRowHeight = 60;
                fixedHeaderHeight = 60;
            } else {
                fixedRowHeight = 40;
                fixedHeaderHeight = 40;
            }
            tabLinFijaWidths = new int[]{35, 11};
            scrollableColumnWidths = new int[]{35, 11};
        }
        sc1 = result.findViewById(R.id.sc1);
        sc1.setScrollViewListener(this);
        sc2 = result.findViewById(R.id.sc2);
        sc2.setScrollViewListener(this);
        tabCabFija = result.findViewById(R.id.table_headerf);
        tabCabScroll = result.findViewById(R.id.table_headers);
        tabLinFija = result.findViewById(R.id.fixed_column);
        tabLinScroll = result.findViewById(R.id.scrollable_part);
        // Each step depends on the one before: managers need the open database, the agent needs
        // general settings, and the order header supplies the client, DE and supplier for
        // everything after it.
        if(AbrirBD()) {
            leeParametros();
            CargaGestores();
            if (CargaGenerales()) {
                pcCliEnvio = oGeneral.getSelCli();
                // The traceability mode is character 12 of the FUN string, so that string needs at
                // least 13 characters.
                pcTipoTRZ = oGeneral.getFun().substring(12, 13);
                if (CargaAgente()) {
                    CargaTabRenta();
                    pcWSAgente = oAgente.getcVarWS();
                    // pcShEmisor must be numeric text, since it is parsed to an int for the header
                    // lookup.
                    if(leePedido(pcShPedido, piShEjer, pcShSerie, piShCentro, Integer.parseInt(pcShEmisor), pdShNumero)){
                        AjustarCeldas();
                        pcCli = oPedidosCab.getCliente();
                        piDE = oPedidosCab.getDE();
                        pcProvNota = oPedidosCab.getProveedor();
                        if (!pcProvNota.trim().equals("")) plNotaE = true;
                        // IniIVAS returns the client's VAT type for the order date and fiscal
                        // regime; -1 means lines keep the article's type, as NuevaLinea and
                        // CargaTeleventa test.
                        piTivCli = gestorTMPIVAS.IniIVAS(oPedidosCab.getFecha(),oPedidosCab.getRegFis());
                        pcDos = oPedidosCab.getDos();
                        piXXRuta = 0;
                        piXXOrden = 0;
                        // Route and visit order are looked up only when pcCliEnvio is "2"
                        // (RutRepa) or "3" (RutMov); otherwise both stay 0 in audit records.
                        if (pcCliEnvio.trim().equals("2")) {
                            piXXRuta = oPedidosCab.getRutRepa();
                            piXXOrden = gestorORDRUT.OrdenVisita(piXXRuta,oPedidosCab.getCliente(),oPedidosCab.getDE());
                        }
                        if (pcCliEnvio.trim().equals("3")) {
                            piXXRuta = oPedidosCab.getRutMov();
                            piXXOrden = gestorORDRUT.OrdenVisita(piXXRuta,oPedidosCab.getCliente(),oPedidosCab.getDE());
                        }
                        if (CargaCliente()) {
                            CargaClasesCLI();
                            // Without a supplier the client's own negotiation table applies; with
                            // one, the table comes from GestorNECli only when the client is
                            // linked, otherwise piTabNego keeps its previous value, 0 on first
                            // load.
                            if (pcProvNota.equals("")) {
                                piTabNego = oCliente.getTabNego();
                            } else {
                                if (gestorNECli.VinculadoCli(oCliente.getCodigo(), String.format(Locale.getDefault(),"%03d",oCliente.getDE()))!=0) {
                                    piTabNego = gestorNECli.TabNego(pcProvNota, oCliente.getCodigo(), String.format(Locale.getDefault(),"%03d",oCliente.getDE()));
                                }
                            }
                            // LeeParamShared returns true unless reading preferences throws, so
                            // the table is normally loaded through the spinner's selection
                            // callback (pcOrden starts empty), not by the CargaFicha call in the
                            // else branch.
                            if (LeeParamShared()) {
                                spOrdena.setSelection(piSSpOrden);
                            } else {
                                if (!CargaFicha()) AvisoChulo("Gesti\u00f3n de ficha","Error Cargando datos ficha","");
                            }
                        } else AvisoChulo("Gesti\u00f3n de ficha","Error Carga cliente","");
                        // plAutomati true marks this as the automatic opening; the result returns
                        // through ReturnNoti.
                        if (TieneNotifica()) {
                            Intent intent = new Intent(getActivity(),FrmNotificaciones.class);
                            intent.putExtra("pcShURL", pcShURL);
                            intent.putExtra("pcPantalla","FrmFicha");
                            intent.putExtra("pcCliente",pcCli);
                            intent.putExtra("piEmpresa", Integer.parseInt(pcShEmpresa));
                            intent.putExtra("piDelegacion", Integer.parseInt(pcshDelegacion));
                            intent.putExtra("piEjercicio", piShEjer);
                            intent.putExtra("piDE", piDE);
                            intent.putExtra("piAge",oAgente.getCodigo());
                            intent.putExtra("plAutomati",true);
                            ReturnNoti.launch(intent);
                        }
                        // A non-empty reservations note for this client and DE is shown with only
                        // an Accept button, so this call does not wait for the user.
                        String cNota = gestorART.TieneReservas(pcCli, piDE);
                        if (!cNota.trim().equals("")) DialogoReservas("RESERVAS",cNota,"",false);
                    } else AvisoChulo("Gesti\u00f3n de ficha","Error leyendo pedido","");
                } else AvisoChulo("Gesti\u00f3n de ficha","Error Carga agente","");
            } else AvisoChulo("Gesti\u00f3n de ficha","Error cargando generales","");
        } else AvisoChulo("Gesti\u00f3n de ficha","Imposible abrir BD","");
        OcultaTeclado();
        // The objectives notice is skipped once accepted (the "avisoficha" preference) and when
        // the order is being modified (pcModi "1"). pcModi must be non-null here.
        if (!plYaAviso && !pcModi.equals("1")) llenalist();
        btnSinConsum = result.findViewById(R.id.btnSinConsumirFicha);
        btnSinConsum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultaSinConsumir();
            }
        });
        // The not-consumed button shows only for licence "DSM", and then only when EstCli or,
        // failing that, NEstCli reports such articles for this client and DE.
        if (!pcShLicencia.equals("DSM")) {
            btnSinConsum.setVisibility(View.GONE);
        } else {
            if (!EstCli.artSinConsum(db, getActivity(), pcCli, piDE)) {
                if (!NEstCli.artSinConsum(db, getActivity(), pcCli, piDE)) btnSinConsum.setVisibility(View.GONE);
            }
        }
        return result;
    }
    // region Variables

    // endregion
    // region Aviso
    private void llenalist() {
    // region Variables
        Cursor cursor,cursorEst,cursorPed,cursorArt;
        String pcSQL,pcSQLE;
        String pcFec,pcAvi;
    // endregion
        try {
    // region Inicio
            piSize = 0;
            lista_objetivos.clear();
            lista_art.clear();
    // endregion

    // region Objetivos
            pcSQL = "SELECT FCOBJTIP, FCOBJART, FIOBJPRE, FCOBJDES ," +
                    " FDOBJOBJETIVO, FDOBJACTUAL, FDOBJPOR, fcObjFeIni, fcObjFeFin, fiObjNivel," +
                    " fiObjMar, fiObjFam, fcObjEAN, fiObjLP, fcObjAgr, fcObjClaA " +
                    " FROM OBJETIVOS " +
                    " WHERE " +
                    " fcObjTip = '3' " +
                    " AND (fcObjAviso <> '0' or fcObjAviso is null) " +//SI ES 0 no saco aviso
                    " AND fcObjFeFin >= ";
            String fecha = "";
            String dia, mes, ano;
            // fcObjFeFin is compared as text, so the work date, DD/MM/AAAA, is rearranged to
            // AAAAMMDD, which sorts in the same order as the dates themselves.
            String pcFecWork = oGeneral.getFecWork();
            // An empty work date leaves fecha empty, and every end date compares as not less than
            // '', so every objective of type 3 with a notice qualifies.
            if (pcFecWork.equals("") && pcFecWork != null) {
                fecha = "";
            } else {
                dia = pcFecWork.substring(0, 2);
                mes = pcFecWork.substring(3, 5);
                ano = pcFecWork.substring(6, 10);
                fecha = ano + mes + dia;
            }
            pcSQL = pcSQL + "'" + fecha + "'";
            cursor = db.rawQuery(pcSQL, null);
            if (cursor.moveToFirst()) {
                String pcAgPAgrupacion = "";
                String pcArticulo = "";
                int piPresen = 0;
                do {
    // region Vemos los artículos del objetivo
                    int piNivel = cursor.getInt(9);//Nivel 1 ->artículo 2->familia 3->marca 4->LP 5->AP 6->Clase
                    // The query chosen for the level decides which rows the inner loop walks:
                    // article/presentation pairs for brand and family, the lot's name row for
                    // level 4, the grouping row for level 5 and the class's articles for level 6.
                    if (piNivel == 3)
                        pcSQL = " Select fcArtCodigo , fiArtPrese " +
                                " From ARTICULOS" +
                                " WHERE fiArtMar = " + cursor.getInt(10);
                    if (piNivel == 2)
                        pcSQL = " Select  fcArtCodigo , fiArtPrese " +
                                " From ARTICULOS" +
                                " WHERE fiArtFam = " + cursor.getInt(11);
                    int piLP = 0;
                    if (piNivel == 4) {
                        piLP = cursor.getInt(13);
                        pcSQL = " Select  fcLPNom " +
                                " From LOTESPROM " +
                                " WHERE fiLPNum = " + (piLP);
                    }
                    if (piNivel == 5) {
                        pcAgPAgrupacion = cursor.getString(14);
                        pcSQL = " Select  fcAgPAgrupacion " +
                                " From AGPROMOS" +
                                " WHERE TRIM(fcAgPAgrupacion) = " +
                                " '" + pcAgPAgrupacion.trim() + "'";
                    }
                    //Artículos de la clase del objetivo
                    if (piNivel == 6) {
                        // The class code is padded with MdShared.RPAD to 8 characters before
                        // comparing with fcVClaClase.
                        pcSQL = " SELECT fcVClaCodigo , fiVClaMas" +
                                " FROM VINCLASES" +
                                " WHERE fcVClaTipo = 'ART' " +
                                " AND fcVClaClase = '" + MdShared.RPAD(cursor.getString(15), 8) + "'";
                    }
                    // Con nivel 1 se reutiliza la consulta anterior; solo se usa el artículo del objetivo
                    cursorArt = db.rawQuery(pcSQL, null);
                    // Level 1 enters even when the reused query is empty; the inner loop then runs
                    // exactly once with the objective's own article, because plBreak ends it after
                    // the first pass.
                    if (cursorArt.moveToNext() || piNivel == 1) {
                        // numTotal is the row count for levels 2 to 6 and is forced to 1 for level
                        // 1; an objective is listed on the pass where numArtis reaches numTotal,
                        // and only if no earlier row already set plAviso.
                        int numTotal = cursorArt.getCount();
                        int numArtis = 0;
                        boolean plAviso = false;
                        boolean plBreak;
                        do {
                            numArtis = numArtis + 1;
                            if (piNivel == 1) {
                                pcArticulo = cursor.getString(1);
                                piPresen = cursor.getInt(2);
                                numTotal = 1;
                                plBreak = true;
                            } else {
                                // Levels 4 and 5 have no article per row; their checks look at
                                // applied lots or groupings instead, so pcArticulo and piPresen
                                // are not read from cursorArt.
                                if (piNivel != 4 && piNivel != 5) {
                                    pcArticulo = cursorArt.getString(0);
                                    piPresen = cursorArt.getInt(1);
                                }
                                plBreak = false;
                            }
                            // A sale counts when EstCli has a positive quantity for the article
                            // and presentation, for this client and DE, between the objective's
                            // start and end dates (columns 7 and 8).
                            pcSQLE = "SELECT * FROM ESTCLI WHERE fcEstArt = '" + pcArticulo + "' AND  fiEstPre = " + piPresen +
                                    " AND fcEstFecha BETWEEN '" + cursor.getString(7) + "' AND '" + cursor.getString(8) + "' " +
                                    " AND fcEstCli = '" + pcCli + "' AND fiEstDE = " + piDE + " And fdEstCan > 0 ";
                            // Level 4 instead looks for the lot in LOTESCLIAP with a positive
                            // applied amount for this client and DE, and level 5 for the grouping
                            // in AGPROMOSAPLI.
                            if (piNivel == 4)
                                pcSQLE = "SELECT * FROM  LOTESCLIAP " +
                                        " WHERE fiLPPNum = " + piLP +
                                        " AND fcLPPCli = '" + pcCli + "' AND fiLPPDE = "+ piDE +
                                        " AND fdLPPAplicado > 0 ";
                            if (piNivel == 5)
                                pcSQLE = "SELECT * FROM  AGPROMOSAPLI " +
                                        " WHERE TRIM(fcAgApAgrupacion) = '" + pcAgPAgrupacion.trim() + "'" +
                                        " AND fcAgAPCli = '" + pcCli + "' AND fiAgAPDE = "+ piDE +
                                        " AND fdAgAPAplicado > 0 ";
                            // plAviso is declared per objective and never reset inside the inner
                            // loop, so one match on any row keeps the whole objective off the
                            // list.
                            cursorEst = db.rawQuery(pcSQLE, null);
                            if (cursorEst.moveToFirst()) {
                                plAviso = true;
                            }
        // region Pedidos
                            if (!plAviso && !cursorEst.moveToFirst() && cursor.getFloat(6) < 100) {
                                // Orders are consulted only when no sale was found and the
                                // objective's column 6 (FDOBJPOR) is below 100; every order query
                                // is limited to this client and DE, lines with fcTeleventa "0" and
                                // headers of document type V.
                                String pcSQLP;
                                // Level 4 matches the lot number inside fcClaveLP, six digits from
                                // position 3, on lines whose article is "***" and whose key has a
                                // value above "000" from position 12; for example lot 42 is
                                // searched as "000042".
                                if (piNivel == 4)
                                    pcSQLP = "SELECT L.fcArticulo" +
                                                         " FROM PEDIDOSLIN L, PEDIDOSCAB C " +
                                                         " WHERE substr(L.fcClaveLP,3,6) = '" + String.format(Locale.getDefault(), "%06d", piLP) + "'" +
                                                         " AND L.fcPed = C.fcPedido " +
                                                         " AND C.fcCliente = '" + pcCli + "'" +
                                                         " AND C.fiDE = " + piDE +
                                                         " AND TRIM(L.fcTeleventa) = '0' " +
                                                         " AND fcArticulo = '***' " +
                                                         " AND  substr(L.fcClaveLP,12,3) >'000' " +
                                                         " AND C.fcTipoDoc = 'V' ";
                                else
                                    if (piNivel == 5)
                                        pcSQLP = "SELECT L.fcClaveAP" +
                                                " FROM PEDIDOSLIN L, PEDIDOSCAB C " +
                                                " WHERE " +
                                                " L.fcPed = C.fcPedido " +
                                                " AND C.fcCliente = '" + pcCli + "'" +
                                                " AND C.fiDE = " + piDE +
                                                " AND TRIM(L.fcTeleventa) = '0' " +
                                                " AND  L.fcClaveAP <> '' " +
                                                " AND C.fcTipoDoc = 'V' ";
                                    else {
                                        //Miramos si no se ha pedido el artículo - presentación
                                        pcSQLP = "SELECT L.fcArticulo" +
                                                " FROM PEDIDOSLIN L, PEDIDOSCAB C " +
                                                " WHERE L.fcArticulo = " + "'" + pcArticulo + "'" +
                                                " AND L.fiPress = " + piPresen +
                                                " AND L.fcPed = C.fcPedido " +
                                                " AND C.fcCliente = '" + pcCli + "'" +
                                                " AND C.fiDE = " + piDE +
                                                " AND TRIM(L.fcTeleventa) = '0' " +
                                                " AND L.fdCan > 0 " +
                                                " AND C.fcTipoDoc = 'V' ";
                                    }
                                cursorPed = db.rawQuery(pcSQLP, null);
                                if (cursorPed.moveToFirst()) {
                                    // fcClaveAP may hold several tab-separated fields; only the
                                    // first is compared with the objective's grouping, so order
                                    // lines of other groupings leave the objective listed.
                                    if (piNivel == 5) {
                                        do {
                                            String[] arrySQLP = cursorPed.getString(0).split("\\\t");
                                            String pcClave = arrySQLP[0];
                                            if (pcClave.trim().equals(pcAgPAgrupacion.trim()))
                                                plAviso = true;
                                        } while (cursorPed.moveToNext());
                                    } else
                                        plAviso = true;
                                }
                                // Article levels also count a sale of any kit containing the
                                // article (EstaEnUnKit) and, when column 12 is "1", a sale of
                                // another article sharing one of its barcodes (MismoEAN).
                                if (!plAviso && piNivel != 4 && piNivel != 5) {
                                    plAviso = EstaEnUnKit(pcArticulo,
                                            piPresen,
                                            cursor.getString(7),
                                            cursor.getString(8),
                                            cursor.getFloat(6));
                                }
                                if (cursor.getString(12) != null) {
                                    if (piNivel != 4 && piNivel != 5)
                                        if (cursor.getString(12).trim().equals("1") && !plAviso) {
                                            plAviso = MismoEAN(pcArticulo,
                                                    piPresen,
                                                    cursor.getString(7),
                                                    cursor.getString(8),
                                                    cursor.getFloat(6));
                                        }
                                }
                                // Any order row blocks the listing, except at level 5, where the
                                // rows were already checked against the grouping above: rows of
                                // other groupings leave the objective listed.
                                if (!plAviso && numArtis == numTotal && (piNivel == 5 || !cursorPed.moveToFirst())) {
                                    // piSize feeds the counter and decides whether dialogoAviso
                                    // shows the list section.
                                    piSize++;
                                    // The entry shown uses the objective's own article and
                                    // presentation (columns 1 and 2), whatever level the objective
                                    // belongs to.
                                    oArticulo = gestorART.leeArti(cursor.getString(1), cursor.getInt(2));
                                    if (oArticulo != null) {
                                        oArticulo.setlSimple(true);
                                        lista_art.add(oArticulo);
                                    } else {
                                        if (piNivel != 1) {
                                            // Above article level, when that article cannot be
                                            // read, a placeholder with code "NOINFO" carries the
                                            // objective's description (column 3) so the entry
                                            // still appears in the list.
                                            oArticulo = new Articulo(0,
                                                    "NOINFO",
                                                    0, cursor.getString(3),
                                                    "",
                                                    0, 0, 0, 0, 0,
                                                    0, 0, null, 0,
                                                            0f, 0f, 0f, 0f,
                                                            0f, 0f, null, null, null,
                                                            null, null, null, null,
                                                            null, null, null,
                                                            0f, 0f, 0,
                                                            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                                                            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                                                            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                                                            null, null, null, null,
                                                            0f, null, null, 0,
                                                            0f, null, null, 0,
                                                            0f, null, null, 0,
                                                            0f, null, null, 0,
                                                            0f, null, null, 0,
                                                            0f, null, null, 0,
                                                            0f, 0f, null, null,
                                                            null, null, null, 0f,
                                                            null, 0f, null, 0f,
                                                            null, 0f, null, 0f,
                                                            null, 0f, null, 0, 0, 0, 0,
                                                         0, 0, 0);
                                            oArticulo.setlSimple(true);
                                            lista_art.add(oArticulo);
                                        }
                                    }
                                }
                                cursorPed.close();
                            }
        // endregion
                            cursorEst.close();
                        } while (cursorArt.moveToNext() && !plBreak);
                    }
                    cursorArt.close();
    // endregion
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The adapter is built even when lista_art is empty; dialogoAviso then hides the list
            // section because piSize is 0.
            adapter = new ArtListAdapter(getActivity(), lista_art );
    // endregion

    // region Avisos
        // region Recuperamos los datos a comparar
            pcAvi = "";
            // The order date, DD/MM/AAAA, becomes AAAAMMDD to match fcAviFecha exactly: only
            // notices for that day flagged fcSiAviso "1", addressed to nobody (blank client) or to
            // this client and DE, are collected.
            String pcClave = oPedidosCab.getFecha();
            pcFec = pcClave.substring(6,10) + pcClave.substring(3,5) + pcClave.substring(0,2);
            pcSQL = "SELECT fcAviTexto FROM AVISOS " +
                    " WHERE (TRIM(FCAVICLI) = '' " +
                    " OR ( FCAVICLI = '" + pcCli + "' and fiAviDE = " + piDE + ") )" +
                    " AND fcSiAviso = '1' AND fcAviFecha = '" + pcFec + "'";
            cursor = db.rawQuery(pcSQL, null);
            if (cursor.moveToFirst()) {
                do {
                    // Notices are joined one per line, each preceded by a newline, so the text
                    // starts with a line break.
                    pcAvi = pcAvi + "\n" + cursor.getString(0).trim();
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The dialog opens when there is at least one notice or one listed objective; with
            // neither, nothing is shown.
            if (!pcAvi.equals("") || piSize > 0) {
                dialogoAviso("Avisos", pcAvi , "", adapter);
            }
        // endregion
    // endregion
        } catch (Exception ex) {
            // Any failure, such as a date string too short for the substrings above, ends the
            // whole method with a Toast and no dialog.
            Toast.makeText(getActivity(), "LLenalist() " + ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    // endregion
    // region AjustarCeldas
    private void AjustarCeldas() {
        // Sets both width arrays from screen width, density and orientation; index 1 grows with
        // the quantity decimals so numbers fit. Example: a 1200 px wide landscape screen at
        // density 2 with 2 quantity decimals gets {40, 11}; wide screens at density above 2 also
        // get 100 px rows and headers.
        if (piPantawidth > 1000) {
            if (pfPantaDensity > 2f) {
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[] {40,oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[] {40,oGeneral.getDeciCan() + 9};
                } else {
                    tabLinFijaWidths = new int[] {44,oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[] {44,oGeneral.getDeciCan() + 9};
                }
                fixedRowHeight = 100;
                fixedHeaderHeight = 100;
            } else if (pfPantaDensity == 2f)
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[] {40,oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[] {40,oGeneral.getDeciCan() + 9};
                } else {
                    tabLinFijaWidths = new int[] {35,oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[] {35,oGeneral.getDeciCan() + 9};
                }
            else if (pfPantaDensity <= 1f)
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[] {40,oGeneral.getDeciCan() + 5};
                    scrollableColumnWidths = new int[] {40,oGeneral.getDeciCan() + 5};
                } else {
                    tabLinFijaWidths = new int[] {40,oGeneral.getDeciCan() + 5};
                    scrollableColumnWidths = new int[] {40,oGeneral.getDeciCan() + 4};
                }
            else if (piPantawidth > piPantaheight) {
                tabLinFijaWidths = new int[] {30, oGeneral.getDeciCan() + 7};
                scrollableColumnWidths = new int[] {30,oGeneral.getDeciCan() + 7};
            } else {
                tabLinFijaWidths = new int[] {30,oGeneral.getDeciCan() + 8};
                scrollableColumnWidths = new int[] {30,oGeneral.getDeciCan() + 8};
            }
        } else if (pfPantaDensity > 1f) {
            // Screens 1000 px wide or less only distinguish density above 1 from the rest and
            // landscape from portrait; landscape gets {46, decimals + 9} in both cases.
            if (piPantawidth > piPantaheight) {
                tabLinFijaWidths = new int[] {46,oGeneral.getDeciCan() + 9};
                scrollableColumnWidths = new int[] {46,oGeneral.getDeciCan() + 9};
            } else {
                tabLinFijaWidths = new int[] {34,oGeneral.getDeciCan() + 11};
                scrollableColumnWidths = new int[] {34,oGeneral.getDeciCan() + 11};
            }
        } else if (piPantawidth > piPantaheight) {
            tabLinFijaWidths = new int[] {46,oGeneral.getDeciCan() + 9};
            scrollableColumnWidths = new int[] {46,oGeneral.getDeciCan() + 9};
        } else {
            tabLinFijaWidths = new int[] {35,oGeneral.getDeciCan() + 11};
            scrollableColumnWidths = new int[] {35,oGeneral.getDeciCan() + 11};
        }
    }
    // endregion

    private void pintacolorTV(boolean t) {
        try {
            // true shows the sorting state (orange footer, "Ordenando"), false the idle state
            // (green footer, "Ordena"); a failure to load the drawable only shows a Toast.
            if (t) {
                lyPie.setBackground(getResources().getDrawable(R.drawable.degradado_naranja));
                tvOrdena.setText("Ordenando");
            } else {
                lyPie.setBackground(getResources().getDrawable(R.drawable.degradado_verde));
                tvOrdena.setText("Ordena");
            }
        } catch(Exception e) {
            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    // region ON
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment would not receive onCreateOptionsMenu and
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    // region onCreateOptionsMenu ...
    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        // Preferences are read again because TieneNotifica, used just below, depends on plTieneWS.
        leeParametros();
        getActivity().setTitle("Ficha consumos");
        getActivity().getMenuInflater().inflate(R.menu.ficha, menu);

        // Item 0 comes from R.menu.ficha and is the notifications entry, shown only when
        // TieneNotifica is true; the three items added after it use ids 1 to 3, which
        // onOptionsItemSelected tests.
        menu.getItem(0).setVisible(false); //Notificaciones
        if (TieneNotifica())
            menu.getItem(0).setVisible(true);
        menu.add(0,1,0,"Estadisticas");
        menu.getItem(1).setEnabled(true);
        menu.add(0,2,0,"Filtrado");
        menu.getItem(2).setEnabled(true);
        menu.add(0,3,0,"Condiciones");
        menu.getItem(3).setEnabled(true);

        myMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }
    // endregion

    // region onOptionsItemSelected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The manual opening sends plAutomati false; the result returns through ReturnNoti exactly
        // like the automatic one.
        if (id == R.id.action_notificaciones) {
            Intent i = new Intent(getActivity(), FrmNotificaciones.class);
            i.putExtra("pcShURL", pcShURL);
            i.putExtra("pcPantalla", "FrmFicha");
            i.putExtra("pcCliente", pcCli);
            i.putExtra("piEmpresa", Integer.parseInt(pcShEmpresa));
            i.putExtra("piDelegacion", Integer.parseInt(pcshDelegacion));
            i.putExtra("piEjercicio", piShEjer);
            i.putExtra("piDE", piDE);
            i.putExtra("piAge", oAgente.getCodigo());
            i.putExtra("plAutomati", false);
            ReturnNoti.launch(i);
            return true;
        } else if (id == 1) {
            consultaEstadisticas();
        } else if (id == 2) {
            consultaFiltrado();
            consultaCondiciones();
        } else if (id == 3) {
            consultaCondiciones();
        }
        return super.onOptionsItemSelected(item);
    }
    // endregion

    // endregion

    // region consultas
    private void consultaFiltrado() {
        // The dialog receives the open database directly and reports an accepted filter back
        // through myListener.
        DialogoAcotaFicha dc = new DialogoAcotaFicha(getActivity(), myListener);
        dc.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dc.db = db;
        dc.show();
    }

    private void consultaEstadisticas() {
    // region Actividad
        try {
            // Passes client, DE, both names, whether the order's DOS flag is "1" and the supplier;
            // any failure, such as a null header, only shows a Toast.
            Intent intent = new Intent(getActivity(), FrmEstadisticas.class);
            Bundle bundle = new Bundle();
            bundle.putString("Cliente", pcCli);
            bundle.putInt("DE",piDE);
            bundle.putString("NomF", oPedidosCab.getNomFis());
            bundle.putString("NomC", oPedidosCab.getNomCom());
            bundle.putBoolean("DOS", oPedidosCab.getDos().trim().equals("1"));
            bundle.putString("Pegar", "0");
            bundle.putString("Prov", oPedidosCab.getProveedor());
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    // endregion
    }

    private void consultaSinConsumir() {
        // region Actividad
        try {
            // Same extras as consultaEstadisticas, sent to the not-consumed articles screen.
            Intent intent = new Intent(getActivity(), FrmArtSinConsumir.class);
            Bundle bundle = new Bundle();
            bundle.putString("Cliente", pcCli);
            bundle.putInt("DE",piDE);
            bundle.putString("NomF", oPedidosCab.getNomFis());
            bundle.putString("NomC", oPedidosCab.getNomCom());
            bundle.putBoolean("DOS", oPedidosCab.getDos().trim().equals("1"));
            bundle.putString("Pegar", "0");
            bundle.putString("Prov", oPedidosCab.getProveedor());
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(),Toast.LENGTH_LONG).show();
        }
        // endregion
    }

    private void consultaCondiciones() {
        // region Actividad
        try {
            Intent intent = new Intent(getActivity(), FrmAcotaCondiCli.class);
            Bundle bundle = new Bundle();
            bundle.putString("Cliente", pcCli);
            bundle.putInt("DE",piDE);
            // The route sent is RutRepa when pcCliEnvio is "2" and RutMov for any other value.
            if (pcCliEnvio.trim().equals("2"))
                bundle.putInt("Ruta", oPedidosCab.getRutRepa());
            else
                bundle.putInt("Ruta", oPedidosCab.getRutMov());
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(),Toast.LENGTH_LONG).show();
        }
        // endregion
    }
    // endregion

    @Override
    public void onClick(View view) {
        String tab1_text = "";
        // Both branches end with pcArt and pcPress holding the first two cells of the tapped row's
        // fixed half, and pcFilaPulsada holding its tag.
        if (plSiDialog) {
            // region SiDialog
            if (view.getId() == 2) {
                // Scrolling rows have id 2: find the tapped one and keep its tag, then read code
                // and presentation from the fixed row with the same tag, since only the fixed half
                // holds them.
                for (int rowCount = 0; rowCount < tabLinScroll.getChildCount(); rowCount++) {
                    View fixedRowView = tabLinScroll.getChildAt(rowCount);
                    if (fixedRowView == view) {
                        tab1_text = fixedRowView.getTag().toString();
                        pcFilaPulsada = tab1_text;
                        break;
                    }
                }
                View fixedRowView = null;
                for (int rowCount = 0; rowCount < tabLinFija.getChildCount(); rowCount++) {
                    fixedRowView = tabLinFija.getChildAt(rowCount);
                    if (fixedRowView.getTag().toString().equals(tab1_text)) {
                        for (int y = 0; y < ((ViewGroup) fixedRowView).getChildCount(); y++) {
                            View theTextView = ((ViewGroup) fixedRowView).getChildAt(y);
                            TextView fs;
                            fs = (TextView) theTextView;
                            if (y == 0) {
                                pcArt = fs.getText().toString();
                            }
                            if (y == 1) {
                                pcPress = fs.getText().toString();
                                break;
                            }
                        }
                        break;
                    }
                }
            } else {
                // A tap on a fixed row (id 1) reads code and presentation from its own first two
                // cells.
                for (int rowCount = 0; rowCount < tabLinFija.getChildCount(); rowCount++) {
                    View fixedRowView = tabLinFija.getChildAt(rowCount);
                    if (fixedRowView == view) {
                        tab1_text = fixedRowView.getTag().toString();
                        pcFilaPulsada = tab1_text;
                        for (int y = 0; y < ((ViewGroup) fixedRowView).getChildCount(); y++) {
                            View theTextView = ((ViewGroup) fixedRowView).getChildAt(y);
                            TextView fs;
                            fs = (TextView) theTextView;
                            if (y == 0) {
                                pcArt = fs.getText().toString();
                            }
                            if (y == 1) {
                                pcPress = fs.getText().toString();
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            // Repainting first highlights the tapped row before the line dialog appears.
            if (plSiDialog)
                PintarVista();
            // pcArt and pcPress are cleared after use so the next tap starts from empty values.
            if (!pcArt.trim().equals("")){
                CargaDatosArticulo(pcArt,pcPress);
                pcArt = "";
                pcPress = "";
            }
            // endregion
        }
        // While the line dialog DialogoLin opened is up, further taps are ignored (it clears
        // plSiDialog). plNoNego or plArtRepe re-enable taps at once, and each flag is used up
        // when read.
        if (plNoNego) { plSiDialog = true; plNoNego = false;}
        // Both reset checks run whether or not the tap was processed above.
        if (plArtRepe) { plSiDialog = true; plArtRepe = false;}
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Whichever view scrolls, the other moves to the same x and y; scrollTo on a view already
        // at that position does not report a change, so the pair does not keep calling each other.
        if (scrollView == sc1)
            sc2.scrollTo(x, y);
        else if (scrollView == sc2)
            sc1.scrollTo(x, y);
    }
    // endregion


//_____________________________________________________________________________
/*
                                PINTAR VISTA:
*/
//_____________________________________________________________________________
    private void PintarVista() {
        // Re-enables row taps, then repaints every body row: the tapped row fully highlighted;
        // other fixed rows with their fourth cell, today's quantity, in the today style; other
        // scroll cells in the caducity colour from pcMatrizCaducidad.
        plSiDialog = true;
        View v;
        int iFilaP=0, iTag, iCellsC, iCellsS;
        // No tapped row leaves iFilaP at 0, which no tag equals, because tags start at 1.
        if (pcFilaPulsada!=null&&!pcFilaPulsada.trim().equals(""))iFilaP=Integer.valueOf(pcFilaPulsada);

        // Colorea Celdas Seleccionadas, Lineas Fija:
        for (int iRow=0;iRow<tabLinFija.getChildCount();iRow++){
            v = tabLinFija.getChildAt(iRow);
            TableRow row = (TableRow)v;
            iTag=Integer.valueOf(v.getTag().toString());
            if (iTag==iFilaP){
                for (iCellsC=0;iCellsC<row.getChildCount();iCellsC++) {
                    TextView cell = (TextView)row.getChildAt(iCellsC);
                    cell.setBackgroundResource(R.drawable.celda_seleccionada);
                }
            }
            else{
                for (iCellsC=0;iCellsC<row.getChildCount();iCellsC++) {
                    TextView cell = (TextView)row.getChildAt(iCellsC);
                    if (iCellsC==3){
                        cell.setBackgroundResource(R.drawable.celda_hoy);
                    }else{
                        cell.setBackgroundResource(R.drawable.celda_articulo);
                    }
                }
            }
        }

        // Colorea Celdas Seleccionadas. Lineas Scroll:
        for (int iRow=0;iRow<tabLinScroll.getChildCount();iRow++){
            v = tabLinScroll.getChildAt(iRow);
            ViewGroup row = (ViewGroup)v;
            // Scroll cell iCellsS belongs to matrix column iCellsS + 1, because column 0 of the
            // matrices is unused.
            iTag=(int)v.getTag();
            if (iTag==iFilaP){
                for (iCellsS=0;iCellsS<row.getChildCount();iCellsS++) {
                    TextView cell = (TextView)row.getChildAt(iCellsS);
                    cell.setBackgroundResource(R.drawable.celda_seleccionada);
                }
            }
            else{
                for (iCellsS=0;iCellsS<row.getChildCount();iCellsS++) {
                    TextView cell = (TextView)row.getChildAt(iCellsS);
                    cell.setBackgroundResource(R.drawable.celda_articulo);
                    // These lookups need the matrices CargaCUERPO allocates, so repainting scroll
                    // rows relies on at least one load having run.
                    if (pcMatrizCaducidad[iTag][iCellsS+1].equals("1")) cell.setBackgroundResource(R.drawable.celda_articulocad);
                    if (pcMatrizCaducidad[iTag][iCellsS+1].equals("2")) cell.setBackgroundResource(R.drawable.celda_articulocasicad);
                }
            }
        }
    }

    //_____________________________________________________________________________
    /*
                                CARGA FICHA:
    */
    //_____________________________________________________________________________
    private boolean CargaFicha(){
        // Builds the table in order: fixed header, scrolling header (which fills pcDDMM), then
        // body rows (which read pcDDMM); caducity flags are adjusted and colours applied only once
        // all rows exist. Returns false at the first failing stage, leaving whatever was already
        // added; callers clear the tables with LimpiarFicha first.
        boolean result = false;
        //Carga CAB FIJA y Valida:
        if (CargaCABFIJA()==true) {
            // Carga CAB SCROLL:
            if(CargaCABSCROLL()==true){
                // Carga CuerpoS
                if (CargaCUERPO()==true){
                    result = true;
                    TestCaducados();
                    PintarVista();
                }
            }
        }
        return result;
    }

    // ___________________________________________________________________________
    //                            TestCaducados.
    // ___________________________________________________________________________
    private void TestCaducados() {
        int iFila, iColumna, iIndex=0;
        boolean lf1=false, lf2=false;
        String cC, cCs;

        //Verifica Si 1 Y 2 Caducidades.
        for (iFila=1;iFila<piNumFila;iFila++){
            // Walks the filled cells of each row from the newest column. If the first filled cell
            // carries "1", the whole row becomes "1". If the first is clean but the second filled
            // cell carries "1", that cell becomes "2" and every later column "0"; a "1" on the
            // third or later filled cell becomes "0".
            iIndex=0; lf1=false; lf2=false; iColumna=0;
            // Example: filled cells in columns 1, 2 and 3 with flags "0", "1", "1": column 1 is
            // index 1 without flag, column 2 becomes "2", iColumna moves to 3 and the loop breaks,
            // so columns 3 to 25 are set to "0".
            for (iColumna=1;iColumna<26;iColumna++) {
                cCs=pcMatrizCaducidadCant[iFila][iColumna];
                if (!cCs.trim().equals("")&&!cCs.trim().equals("0")){
                    iIndex++;
                    cC=pcMatrizCaducidad[iFila][iColumna];
                    if (cC.equals("1")){
                        if (iIndex==1) lf1=true;
                        if (iIndex==2) {
                            pcMatrizCaducidad[iFila][iColumna]="2";
                            lf2=true;
                            // Advancing before break makes the clearing loop below start at the
                            // column after the one just marked "2".
                            iColumna++;
                        }
                        if (iIndex>2)  {
                            pcMatrizCaducidad[iFila][iColumna]="0";
                        }
                    }
                    if (lf1||lf2){
                        break;
                    }
                }
            }
            // Marca Todas Caducada
            if (lf1){
                // All 25 columns, empty ones included, are marked so PintarVista colours the full
                // row.
                for (iColumna=1;iColumna<26;iColumna++) {
                    pcMatrizCaducidad[iFila][iColumna]="1";
                }
            }
            // Desmarca Resto Columnas
            if (lf2){
                for (;iColumna<26;iColumna++) {
                    pcMatrizCaducidad[iFila][iColumna]="0";
                }
            }
        }
    }

 //___________________________________________________________________________
 //                           LIMPIAR FICHA.
 //___________________________________________________________________________
    private void LimpiarFicha() {
        // Removes every row from the four tables; the caducity matrices, pcDDMM and TmpFicha keep
        // their data until the next load rewrites them.
        tabCabFija.removeAllViews();
        tabCabScroll.removeAllViews();
        tabLinFija.removeAllViews();
        tabLinScroll.removeAllViews();
    }

 //___________________________________________________________________________
 //                           CARGA CABECERA FIJA.
 //___________________________________________________________________________
    private boolean CargaCABFIJA() {
        boolean boResult = false;
        try {
            // TABLE HEADER
            TableRow tableRow = new TableRow(getActivity());
            tableRow.setLayoutParams(wrapWrapTableRowParams);
            tableRow.setGravity(Gravity.CENTER);
            // Fixed header cells use the HF kind; "HOY" uses HS so it is right-aligned like the
            // quantities below it.
            tableRow.addView(makeTableRowWithText("HF", 0,"Cod", tabLinFijaWidths[1], fixedHeaderHeight));
            tableRow.addView(makeTableRowWithText("HF", 0,"Press", tabLinFijaWidths[1], fixedHeaderHeight));
            tableRow.addView(makeTableRowWithText("HF", 0,"Articulo", tabLinFijaWidths[0], fixedHeaderHeight));
            tableRow.addView(makeTableRowWithText("HS", 0,"HOY", tabLinFijaWidths[1], fixedHeaderHeight));
            tableRow.setBackgroundResource(R.drawable.celda_cabecera);
            tabCabFija.addView(tableRow);
            boResult = true;
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return boResult;
    }

    //___________________________________________________________________________
    //                            CARGA CABECERA SCROLL.
    //___________________________________________________________________________
    private boolean CargaCABSCROLL() {
        boolean boResult = false;
        String ccFD;

        try {
            TableRow tableRow = new TableRow(getActivity());
            tableRow.setLayoutParams(wrapWrapTableRowParams);
            tableRow.setGravity(Gravity.CENTER);
            // Lists the sheet days for this client and DE, newest first; with a supplier,
            // FICHACABN filtered by that supplier is used instead. Each day becomes a DD/MM header
            // and is kept in pcDDMM at its column index, from 1.
            int iCol=1;
            String cQuery = "SELECT fcChacDia FROM FichaCab WHERE FichaCab.fcChacCli = ?"
                                            + " AND FichaCab.fiChacDE = " + String.format(Locale.getDefault(),"%03d",piDE)
                                            + " ORDER BY FichaCab.fcChacDia DESC";
            String[] aArgs = new String[]{String.valueOf(pcCli)};
            if (plNotaE) {
                cQuery = "SELECT fcChacNDia FROM FICHACABN "
                        + " WHERE FICHACABN.fcChacNCli = ? "
                        + " AND FICHACABN.fiChacNDE = " + String.format(Locale.getDefault(),"%03d",piDE)
                        + " AND FICHACABN.fcChacNProv = ? "
                        + " ORDER BY FICHACABN.fcChacNDia DESC";
                aArgs = new String[]{String.valueOf(pcCli), String.valueOf(pcProvNota)};
            }
            Cursor cursorGet = db.rawQuery(cQuery, aArgs);
            if (cursorGet.moveToFirst()){
                iCol=1;
                do{ccFD=cursorGet.getString(0);
                    // fcChacDia is AAAAMMDD, so characters 6-8 are the day and 4-6 the month.
                    tableRow.addView(makeTableRowWithText("HS", 0,ccFD.substring(6,8)+"/" +ccFD.substring(4,6), tabLinFijaWidths[1], fixedHeaderHeight));
                    pcDDMM[iCol]=cursorGet.getString(0);
                    iCol++;
                }while(cursorGet.moveToNext());
            }
            cursorGet.close();
            // The extra increment makes the header total 24 cells like every body row: with n days
            // the loop leaves iCol at n + 1, this makes it n + 2, and 26 - (n + 2) empty cells
            // follow, giving n + 24 - n = 24.
            iCol++;
            // Completa Columnas Vacias
            for (int iC=iCol;iC<26;iC++){
                tableRow.addView(makeTableRowWithText("HS", 0, "", tabLinFijaWidths[1], fixedHeaderHeight));
                pcDDMM[iCol-1]="";
            }
            tableRow.setBackgroundResource(R.drawable.celda_cabecera);
            tableRow.setPadding(2, 0, 0, 0);
            tabCabScroll.addView(tableRow);
            boResult = true;

        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return boResult;
    }

    //___________________________________________________________________________
    //                            CARGA CUERPO.
    //___________________________________________________________________________
    private boolean CargaCUERPO()  {
        boolean boResult=false;
        String ccArt, ccDes, ccDesFC, ccDC;
        int ccPress, iC;
        float nFC;
        String cFC, cAC, cACCad, ccSql;

        try{
            // Resets row numbering and fills both matrices with "0"; they are allocated only on
            // the first load, piMaxCeldas rows by 26 columns.
            piNumFila=1;
            if (pcMatrizCaducidad==null)pcMatrizCaducidad = new String[piMaxCeldas][26];
            if (pcMatrizCaducidadCant==null)pcMatrizCaducidadCant = new String[piMaxCeldas][26];
            for (int ii=0;ii<piMaxCeldas;ii++){
                for (int jj=0;jj<26;jj++){
                    pcMatrizCaducidad[ii][jj] = "0";
                    pcMatrizCaducidadCant[ii][jj] = "0";
                }
            }
            // TmpFichArti records which article/presentation pairs already have a row; emptying it
            // lets every pair be added once in this load.
            ccSql = "DELETE FROM TmpFichArti";
            db.execSQL(ccSql);

            TableRow tableRow = new TableRow(getActivity());
            // The query returns one row per article and sheet day; the check below keeps only the
            // first row of each pair, so each article gets one table row positioned where it first
            // appears in pcOrden's order.
            String cQuery = "SELECT FichaGre.fcChagCli, FichaGre.fiChagDE, FichaGre.fcChagDia, "
                    + " FichaGre.fcChagArt, FichaGre.fiChagPress,FichaGre.fdChagAC, "
                    + " Articulos.fcArtDes, Articulos.fcArtRes, FichaGRE.fdChagACD "
                    + " FROM FichaGre, Articulos "
                    + " WHERE FichaGre.fcChagCli = ? "
                    + " AND FichaGre.fiChagDE = " + String.format(Locale.getDefault(),"%03d",piDE)
                    + " AND FichaGre.fcChagArt = Articulos.fcArtCodigo "
                    + " AND FichaGre.fiChagPress = Articulos.fiArtPrese ";
            String[] aArgs = new String[]{String.valueOf(pcCli)};
            if (plNotaE) {
                cQuery = "SELECT FICHAGREN.fcChagNCli, FICHAGREN.fiChagNDE, FICHAGREN.fcChagNDia, "
                        + " FICHAGREN.fcChagNArt, FICHAGREN.fiChagNPress, FICHAGREN.fdChagNAC, "
                        + " Articulos.fcArtDes, Articulos.fcArtRes, FICHAGREN.fdChagNACD "
                        + " FROM FICHAGREN, Articulos "
                        + " WHERE FICHAGREN.fcChagNCli = ? "
                        + " AND FICHAGREN.fiChagNDE = " + String.format(Locale.getDefault(),"%03d",piDE)
                        + " AND FICHAGREN.fcChagNArt = Articulos.fcArtCodigo "
                        + " AND FICHAGREN.fiChagNPress = Articulos.fiArtPrese "
                        + " AND FICHAGREN.fcChagNProv = ?";
                aArgs = new String[]{String.valueOf(pcCli), String.valueOf(pcProvNota)};
            }

            // The filter text follows the join conditions and the ORDER BY clause comes last, both
            // appended without any separator added here.
            if (pcFiltro!=null) cQuery=cQuery+pcFiltro;
            // Only a null order falls back to code and presentation of the active table pair; the
            // empty starting value is appended as it is.
            if (pcOrden==null){
                if (plNotaE){
                    pcOrden="ORDER BY FICHAGREN.fcChagNArt, FICHAGREN.fiChagNPress";
                }else {
                    pcOrden="ORDER BY FichaGre.fcChagArt, FichaGre.fiChagPress";
                }
            }
            cQuery=cQuery+pcOrden;
            Cursor cursorGet = db.rawQuery(cQuery, aArgs);

        // CUERPOS  :
            if (cursorGet.moveToFirst()){
                float nPC, nECA;
                do{
                    ccArt=cursorGet.getString(3);
                    ccPress=cursorGet.getInt(4);
                    ccDes=cursorGet.getString(6);
                    // Inserta Si No Articulo En Tabla TmpFichArti
                    ccSql = "SELECT tmpFichArti.fiTmpA_Ind FROM TmpFichArti"
                            + " WHERE tmpFichArti.fcTmpAArt = ? "
                            + " AND tmpFichArti.fiTmpAPress = " + String.format(Locale.getDefault(),"%03d",ccPress);
                    // A pair already in TmpFichArti means this day's row adds nothing new to the
                    // table.
                    Cursor cursorGetIA = db.rawQuery(ccSql, new String[]{String.valueOf(ccArt)});
                    boolean plPrmVezA = true;
                    if (cursorGetIA.moveToFirst()) {
                        plPrmVezA = false;
                    }
                    cursorGetIA.close();

                    if (plPrmVezA) {
                        ccSql = "SELECT MAX(fiTmpA_Ind) FROM TmpFichArti";
                        cursorGetIA = db.rawQuery(ccSql, null);
                        int iMaxIndA = 1;

                        if (cursorGetIA.moveToFirst()) {
                            iMaxIndA = cursorGetIA.getInt(0);
                            cursorGetIA.close();
                        }
                        ccSql = "INSERT INTO TmpFichArti(fiTmpA_Ind, fcTmpAArt, fiTmpAPress) VALUES ("
                                + String.format(Locale.getDefault(), "%d", iMaxIndA)
                                + ",?,"
                                + String.format(Locale.getDefault(), "%03d", ccPress) + ")";
                        // The pair is recorded before its rows are built, so later days of the
                        // same article are skipped.
                        db.execSQL(ccSql, new Object[]{String.valueOf(ccArt)});

                        //Tabla Fija
                        tableRow = new TableRow(getActivity());
                        // Fixed half: clickable, this fragment as listener, id 1 and the row
                        // number as tag.
                        tableRow.setClickable(true);
                        tableRow.setOnClickListener(this);
                        tableRow.setId(1);
                        tableRow.setTag(piNumFila);
                        tableRow.setLayoutParams(wrapWrapTableRowParams);
                        tableRow.setGravity(Gravity.CENTER);
                        tableRow.addView(makeTableRowWithText("CF", 0, ccArt, scrollableColumnWidths[1], fixedRowHeight));
                        tableRow.addView(makeTableRowWithText("CF", 0, String.format(Locale.getDefault(), "%d", ccPress), scrollableColumnWidths[1], fixedRowHeight));
                        tableRow.addView(makeTableRowWithText("CF", 0, ccDes, scrollableColumnWidths[0], fixedRowHeight));

                        //Buscar Hoy:
                        CantidadYA(ccArt, ccPress);

                        // CantidadYA has just written the order's quantity for this pair into
                        // TmpFicha; it is read back here for the today cell, which stays blank
                        // when the quantity is 0.
                        ccDesFC = "SELECT fdTmpFCan FROM TmpFicha"
                                + " WHERE tmpFicha.fcTmpFArt = ? "
                                + " AND tmpFicha.fiTmpFPress = " + String.format(Locale.getDefault(), "%03d", ccPress);
                        Cursor cursorReadC = db.rawQuery(ccDesFC, new String[]{String.valueOf(ccArt)});
                        cFC = "";
                        if (cursorReadC.moveToFirst()) {
                            nFC = cursorReadC.getFloat(0);
                            if (nFC != 0) cFC = fFormataCan(nFC, 4, piDeciCan);
                            cursorReadC.close();
                        }
                        // Marker 4 identifies the today cell to makeTableRowWithText.
                        tableRow.addView(makeTableRowWithText("CS", 4, cFC, scrollableColumnWidths[1], fixedRowHeight));
                        tableRow.setBackgroundResource(R.drawable.celda_articulo);
                        tabLinFija.addView(tableRow);

                        // Tabla Scroll
                        tableRow = new TableRow(getActivity());
                        tableRow.setClickable(true);
                        tableRow.setOnClickListener(this);
                        // Scroll half: id 2 and the same tag as the fixed half, which lets onClick
                        // find the code from either.
                        tableRow.setId(2);
                        tableRow.setTag(piNumFila);
                        tableRow.setLayoutParams(wrapWrapTableRowParams);
                        tableRow.setGravity(Gravity.CENTER);

                        // Celdas Scroll:
                        for (iC = 0; iC < 26; iC++) {
                            // The scratch arrays are cleared per row so one article's days never
                            // leak into the next.
                            pcAC[iC] = "";
                            pcACcad[iC] = "0";
                        }
                        // Reads every sheet day for this article, client and DE, newest first,
                        // from FichaGre or, with a supplier, from FICHAGREN.
                        cAC = "SELECT FichaGre.fcChagDia, FichaGre.fdChagAC, FichaGRE.fcChagTipCad, "
                                + " FichaGRE.fdChagACD "
                                + " FROM FichaGRE "
                                + " WHERE FichaGre.fcChagCli = ? "
                                + " AND FichaGre.fiChagDE = " + String.format(Locale.getDefault(),"%03d",piDE)
                                + " AND FichaGre.fcChagArt = ? "
                                + " AND FichaGre.fiChagPress = " + String.format(Locale.getDefault(), "%03d", ccPress)
                                + " ORDER BY FichaGre.fcChagDia  DESC";
                        if (plNotaE) {
                            cAC = "SELECT FICHAGREN.fcChagNDia, FICHAGREN.fdChagNAC, FICHAGREN.fcChagNTipCad, "
                                    + " FICHAGREN.fdChagNACD "
                                    + " FROM FICHAGREN "
                                    + " WHERE FICHAGREN.fcChagNCli = ? "
                                    + " AND FICHAGREN.fiChagNDE = " + String.format(Locale.getDefault(),"%03d",piDE)
                                    + " AND FICHAGREN.fcChagNArt = ? "
                                    + " AND FICHAGREN.fiChagNPress = " + String.format(Locale.getDefault(), "%03d", ccPress)
                                    + " ORDER BY FICHAGREN.fcChagNDia  DESC";
                        }
                        Cursor cursorGetC = db.rawQuery(cAC, new String[]{String.valueOf(pcCli), String.valueOf(ccArt)});
                        if (cursorGetC.moveToFirst()){
                            do{
                                ccDC=cursorGetC.getString(0);
                                cACCad=cursorGetC.getString(2);
                                nPC = cursorGetC.getFloat(1);
                                nECA= cursorGetC.getFloat(3);
                                // The cell shows fdChagAC plus fdChagACD, formatted with four
                                // integer places and the quantity decimals.
                                cAC= fFormataCan(nPC+nECA,4,piDeciCan);
                                // A day not found among header columns 1 to 25 is left out of the
                                // row.
                                for (int I=1;I<26;I++){
                                    if (pcDDMM[I].trim().equals(ccDC)){
                                        pcAC[I]=cAC;
                                        pcACcad[I]=cACCad;
                                        // The quantity, and a caducity flag other than "0", are
                                        // stored at this row and column for TestCaducados and
                                        // PintarVista.
                                        pcMatrizCaducidadCant[piNumFila][I] = cAC;
                                        if (!cACCad.equals("0")){
                                            pcMatrizCaducidad[piNumFila][I] = cACCad;
                                        }
                                        break;
                                    }
                                }
                            }while(cursorGetC.moveToNext());
                        }
                        cursorGetC.close();
                        // Builds 24 scroll cells, columns 1 to 24, the same count as the header;
                        // each passes its caducity flag as marker, which must be numeric text.
                        for (int i=1;i<25;i++){
                            if (pcAC[i].trim().equals("")){
                                tableRow.addView(makeTableRowWithText("CS", Integer.valueOf(pcACcad[i]), "", scrollableColumnWidths[1], fixedHeaderHeight));
                            }else{
                                tableRow.addView(makeTableRowWithText("CS", Integer.valueOf(pcACcad[i]), pcAC[i], scrollableColumnWidths[1], fixedHeaderHeight));
                            }
                        }

                        tableRow.setBackgroundResource(R.drawable.celda_articulo);
                        tabLinScroll.addView(tableRow);
                        piNumFila++;
                        // At 350 the cursor jumps to its last row, so the loop ends after this
                        // one; rows therefore use tags 1 to 349, inside the 350-row matrices.
                        if (piNumFila==350) {
                            cursorGet.moveToLast();
                            Toast.makeText(getActivity(), "Ficha Completa", Toast.LENGTH_LONG).show();
                        }
                    }
                } while (cursorGet.moveToNext());
            }
            cursorGet.close();
            boResult = true;
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            boResult = false;
        }
        return boResult;
    }
    //_____________________________________________________________________________
    //                            Actualiza Tabla Fila Pulsada.
    //_____________________________________________________________________________
    private void GrabaCantidad(float nCanArti) {
        // Adds nCanArti to the TmpFicha quantity of the current pcArt/pcPress, creating the row if
        // missing, then shows the result in the today cell of the tapped row. pcPress must be
        // numeric text because it is spliced into the SQL unquoted.
        String ccSql;
        // Actualiza Tabla:
        ccSql="SELECT fdTmpFCan FROM TmpFicha"
                + " WHERE tmpFicha.fcTmpFArt = ? "
                + " AND tmpFicha.fiTmpFPress = " + pcPress;
        Cursor crTmpF = db.rawQuery(ccSql, new String[]{String.valueOf(pcArt)});
        boolean plArtActual=false;
        if (crTmpF.moveToFirst()) {
            plArtActual=true;
            crTmpF.close();
        }
        if (plArtActual){
            ccSql = "UPDATE TmpFicha SET"
                    + " fdTmpFCan = fdTmpFCan + " + FloatToString(nCanArti, piDeciCan)
                    + " WHERE"
                    + " fcTmpFArt = ? "
                    + " AND fiTmpFPress = " + pcPress;
            db.execSQL(ccSql, new Object[]{String.valueOf(pcArt)});

        }else{
            // A new TmpFicha row takes the current maximum index, as CantidadYA does.
            ccSql = "SELECT MAX(fiTmpF_Ind) FROM TmpFicha";
            Cursor crMaxInd = db.rawQuery(ccSql, null);
            int iMaxIndF=0;
            if (crMaxInd.moveToFirst()) {
                iMaxIndF=crMaxInd.getInt(0);
                crMaxInd.close();
            }
            ccSql = "INSERT INTO TmpFicha"
                    + "(fiTmpF_Ind, "
                    + "fcTmpFArt, "
                    + "fiTmpFPress, "
                    + "fdTmpFCANAlm, "
                    + "fdTmpFCANBas, "
                    + "fdTmpFCANLog, "
                    + "fdTmpFCANCom, "
                    + "fdTmpFCANCsm, "
                    + "fdTmpFCan) "
                    + "VALUES "
                    + "(" + String.format(Locale.getDefault(), "%d", iMaxIndF)+","
                    + "?,"
                    + String.format(Locale.getDefault(), "%03d", StringToInteger(pcPress))+","
                    + FloatToString(0,2)+","
                    + FloatToString(0,2)+","
                    + FloatToString(0,2)+","
                    + FloatToString(0,2)+","
                    + FloatToString(0,2)+","
                    + FloatToString(nCanArti,piDeciCan)+")";
            db.execSQL(ccSql, new Object[]{String.valueOf(pcArt)});
        }
        // Lee Nueva Cantidad:
        if (!plFichaModifica){
            // Unless sheet modification is on, the stored total replaces nCanArti before it is
            // shown.
            ccSql="SELECT fdTmpFCan FROM TmpFicha"
                    + " WHERE tmpFicha.fcTmpFArt = ? "
                    + " AND tmpFicha.fiTmpFPress = " + pcPress;
            crTmpF = db.rawQuery(ccSql, new String[]{String.valueOf(pcArt)});
            if (crTmpF.moveToFirst()) {
                nCanArti=crTmpF.getFloat(0);
                crTmpF.close();
            }
        }
        int iCol;

        // Informa Nueva Cantidad Lineas Fija:
        int iFilas=tabLinFija.getChildCount();
        for (int iFila=0;iFila<iFilas;iFila++){
            // Rows were added in tag order starting at 1, so tag N is child N - 1; for example
            // tapped row "3" updates child 2.
            if (iFila == StringToInteger(pcFilaPulsada)-1) {
                TableRow row = (TableRow)tabLinFija.getChildAt(iFila);
                for (iCol=0;iCol<row.getChildCount();iCol++) {
                    if (iCol==3) ((TextView)row.getChildAt(iCol)).setText(fFormataCan(nCanArti, 4, piDeciCan));
                }
            }
        }
    }

    /**
     * Creates one table cell. text is the cell kind: HF fixed header, HS scrolling header, CF
     * fixed body, CS scrolling body. It chooses colour, font size, width as percentage wei of
     * screen width (adjusted by orientation and density), height Hei, alignment and background;
     * weightSum carries the caller's marker, a caducity flag or 4 for the today cell.
     */
    public TextView makeTableRowWithText(String text, int weightSum, String conta, int wei, int Hei) {

        recyclableTextView = new TextView(getActivity());
        recyclableTextView.setText(conta);
        if (text.trim().equals("HF") || text.trim().equals("HS")) {
            recyclableTextView.setTextColor(getResources().getColor(R.color.white));
        } else {
            recyclableTextView.setTextColor(getResources().getColor(R.color.gris_oscuro));
        }
        // Font size depends only on screen width, density, the cell kind and, in one case, the
        // FrmStart licence "CES".
        if (piPantawidth < 1000) {
            if (text.trim().equals("HF") || text.trim().equals("CF")) {
                if (pfPantaDensity < 2) {
                    if (pfPantaDensity <= 1.4) {
                        recyclableTextView.setTextSize(13);
                    } else {
                        recyclableTextView.setTextSize(10);
                    }
                } else if (pfPantaDensity > 3) {
                    recyclableTextView.setTextSize(9);
                } else {
                    if (FrmStart.cshLicencia.trim().equals("CES")) {
                        recyclableTextView.setTextSize(15);
                    } else {
                        recyclableTextView.setTextSize(12);
                    }
                }
            } else {
                if (pfPantaDensity < 2) {
                    if (pfPantaDensity <= 1.4) {
                        recyclableTextView.setTextSize(13);
                    } else {
                        recyclableTextView.setTextSize(10);
                    }
                } else if (pfPantaDensity > 3) {
                    recyclableTextView.setTextSize(10);
                } else {
                    recyclableTextView.setTextSize(12);
                }
            }
        } else {
            if (pfPantaDensity > 2) {
                if (text.trim().equals("CF")) {
                    recyclableTextView.setTextSize(14);
                } else {
                    recyclableTextView.setTextSize(14);
                }
            } else {
                if (text.trim().equals("CF")) {
                    if (pfPantaDensity < 2) {
                        if (pfPantaDensity <= 1.5) {
                            recyclableTextView.setTextSize(14);
                        } else {
                            recyclableTextView.setTextSize(10);
                        }
                    } else if (piPantawidth >= 1000 && piPantaheight >= 1000) {
                        recyclableTextView.setTextSize(20);
                    } else {
                        recyclableTextView.setTextSize(12);
                    }
                } else {
                    if (pfPantaDensity < 2) {
                        if (pfPantaDensity <= 1.5) {
                            recyclableTextView.setTextSize(14);
                        } else {
                            recyclableTextView.setTextSize(10);
                        }
                    } else if (piPantawidth >= 1000 && piPantaheight >= 1000) {
                        recyclableTextView.setTextSize(20);
                    } else {
                        recyclableTextView.setTextSize(12);
                    }
                }
            }
        }
        // Width example: portrait, density 3, width 1080 px, a CF cell with wei 40 gets 1080 * 40
        // / 100 = 432 px; an HS cell with wei 11 gets 1080 * 13 / 100 = 140 px, integer division.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
           if (pfPantaDensity > 2) {
                if (text.trim().equals("HF") || text.trim().equals("CF")) {
                    recyclableTextView.setWidth((piPantawidth * wei) / 100);
                } else {
                    recyclableTextView.setWidth(((piPantawidth * (wei+2)) / 100));
                }
            } else {
                if (text.trim().equals("HF") || text.trim().equals("CF")) {
                    recyclableTextView.setWidth((piPantawidth * (wei + 10)) / 100);
                } else {
                    recyclableTextView.setWidth((piPantawidth * wei) / 100);
                }
            }
        } else {
            if (pfPantaDensity > 2) {
                if (text.trim().equals("HF") || text.trim().equals("CF")) {
                    recyclableTextView.setWidth((piPantawidth * (wei - 5)) / 100);
                } else {
                    recyclableTextView.setWidth(((piPantawidth * (wei-1)) / 100));
                }
            } else {
                // A 1024 x 600 landscape screen at density 1 has its own widths; other landscape
                // screens at density 2 or less shrink fixed cells by 10 percentage points and the
                // rest by 2.
                if (piPantawidth == 1024 && piPantaheight == 600 && pfPantaDensity == 1) {
                    if (text.trim().equals("HF") || text.trim().equals("CF")) {
                        recyclableTextView.setWidth((piPantawidth * wei) / 100);
                    } else {
                        if (text.trim().equals("HS")) {
                            recyclableTextView.setWidth(((piPantawidth * (wei + 1)) / 100));
                        } else {
                            recyclableTextView.setWidth(((piPantawidth * (wei + 2)) / 100));
                        }
                    }
                } else {
                    if (text.trim().equals("HF") || text.trim().equals("CF")) {
                        recyclableTextView.setWidth((piPantawidth * (wei - 10)) / 100);
                    } else {
                        recyclableTextView.setWidth(((piPantawidth * (wei - 2)) / 100));
                    }
                }
            }
        }
        recyclableTextView.setHeight(Hei);
        if (text.trim().equals("HS") || text.trim().equals("CS")) {
            recyclableTextView.setGravity(Gravity.RIGHT);
        }
        if (text.trim().equals("HS") || text.trim().equals("HF")) {
            recyclableTextView.setBackgroundResource(R.drawable.celda_cabecera);
        }

        if (text.trim().equals("CF") || text.trim().equals("CS")) {
            recyclableTextView.setBackgroundResource(R.drawable.celda_articulo);
        }
        // Negative quantities get a red background; StringToFloat turns any text that is not a
        // number into 0, so descriptions and codes are unaffected.
        if (StringToFloat(conta) < 0) {
            recyclableTextView.setBackgroundColor(Color.RED);
        }
        if (weightSum == 1) {
            recyclableTextView.setBackgroundColor(R.drawable.celda_articulocad);
        }
        if (weightSum == 2) {
            recyclableTextView.setBackgroundColor(R.drawable.celda_articulocad);
        }
        if (weightSum == 4) {
            recyclableTextView.setBackgroundColor(R.drawable.celda_hoy);
        }
        return recyclableTextView;

    }

    /**
     * Opens the line dialog for a tapped article. If the order already has a line for it, that
     * line is edited; otherwise CargaTeleventa inserts one from the client's statistics, the line
     * is looked up again, and plAltaLinea records that a cancel must delete it. The Modi lookup is
     * used when sheet modification is on.
     */
    private void CargaDatosArticulo(String pcCodArt, String pcPress) {
        if (!plFichaModifica) {
            try {
                int piLineaef = gestorPEDLIN.QueLinea(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, pcCodArt, pcPress);
                if (piLineaef != 0) {
                    plAltaLinea = false;
                    LineaArticulo(piLineaef);
                } else {
                    plAltaLinea = true;
                    CargaTeleventa(pcCodArt, pcPress);
                    // When still no line is found, for example because the statistics have no row
                    // for this article, nothing opens.
                    piLineaef = gestorPEDLIN.QueLinea(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, pcCodArt, pcPress);
                    if (piLineaef != 0) {
                        LineaArticulo(piLineaef);
                    }
                }
            } catch (Exception ex) {
                AvisoChulo("Error leyendo linea pedidos", ex.getMessage(), "");
            }
        } else {
            try {
                int piLineaef = gestorPEDLIN.QueLineaModi(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, pcCodArt, pcPress);
                if (piLineaef != 0) {
                    plAltaLinea = false;
                    LineaArticulo(piLineaef);
                } else {
                    plAltaLinea = true;
                    CargaTeleventa(pcCodArt, pcPress);
                    piLineaef = gestorPEDLIN.QueLineaModi(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, pcCodArt, pcPress);
                    if (piLineaef != 0) {
                        LineaArticulo(piLineaef);
                    }
                }
            } catch (Exception ex) {
                AvisoChulo("Error leyendo linea pedidos", ex.getMessage(), "");
            }
        }
    }

    /**
     * Loads the line and its article, then checks negotiation and duplicates before opening
     * DialogoLin. Each failure shows a message; a non-negotiated article sets plNoNego so onClick
     * re-enables taps at once.
     */
    private void LineaArticulo(int piLineaef) {
        PedidosLin oLinea = gestorPEDLIN.leePedidoLin(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, piLineaef, 0);
        oPedidosLin = oLinea;
        if (oPedidosLin != null) {
            // pcArt and pcPress are rewritten from the article, with the presentation as three
            // digits, the form GrabaCantidad splices into its SQL.
            Articulo oArt = gestorART.leeArt(oPedidosLin.getArticulo(), String.format(Locale.getDefault(), "%03d", oPedidosLin.getPress()), true);
            oArticulo = oArt;
            if (oArticulo != null) {
                pcArt = oArticulo.getCodigo();
                pcPress = String.format(Locale.getDefault(), "%03d", oArticulo.getPrese());
                if (gestorART.TieneIMG(pcArt, pcPress)) {
                    plHayImg = true;
                }
                boolean plPasa = true;
                // Negotiation is only checked when the client has a table.
                if (piTabNego != 0) {
                    plPasa = SiNegociado(pcArt, pcPress);
                }
                if (plPasa) {
                    // The duplicate question is skipped in sheet modification mode; ComprobarArt
                    // may block until the user answers.
                    if (!plFichaModifica) {
                        ComprobarArt(oPedidosLin.getPed());
                    }
                    // ComprobarArt leaves plArtRepe true when the article is already on the order
                    // and the user said No.
                    if (!plArtRepe) {
                        DialogoLin(oPedidosLin.getTeleventa(), "1", piLineaef, 0);
                    } else {
                        NoRepeArt();
                    }
                }else{
                    AvisoChulo("Comprobando articulo","Articulo no negociado","");
                    plNoNego=true;
                }
            } else {
                AvisoChulo("Leyendo articulo pedido", "Objeto Artículo erróneo", "");
            }
        } else {
            AvisoChulo("Leyendo linea pedido", "Objeto Linea erróneo", "");
        }
    }

    @Override
    public void setOnSubmitListener(String piOpcion, final PedidosLin oPedidosLin, boolean plAbredto, boolean plnoGraba) {
        // Hands orientation back to the activity behind and hides the keyboard before acting on
        // the dialog's answer.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        OcultaTeclado();
        // Grabar inserts a new line through NuevaLinea, whose two booleans choose the audit
        // records, then rebuilds the whole table, since rows may appear or change, and saves the
        // spinner position.
        if (piOpcion.trim().equals("Grabar")) {
            NuevaLinea(oPedidosLin, plAbredto, plnoGraba);
            LimpiarFicha();
            CargaFicha();
            GrabaParamShared();
        } else if (piOpcion.trim().equals("ReGrabar")) {
            if (RegrabaLinea(oPedidosLin)) {
                pcArt = oPedidosLin.getArticulo();
                pcPress = String.format(Locale.getDefault(), "%03d", oPedidosLin.getPress());
                GrabaCantidad(oPedidosLin.getCan());
                PintarVista();
            }
        } else if (piOpcion.trim().equals("Cancelar")) {

            // Cancelar deletes the line only when CargaTeleventa created it for this dialog.
            if (plAltaLinea) {
                AnulaLineaTeleventa(oPedidosLin.getLinea(), oPedidosLin.getSubLinea());
            }
            PintarVista();
        }
        // Cancelar (gestorONE.Acerado and oTmpONE set to null) runs after every answer.
        Cancelar();

        // If the objectives notice exists and was not accepted, it is closed and built again so
        // the list reflects the new line; with pcModi "1" it is only closed.
        if (customDialog3 != null) {
            customDialog3.dismiss();
            if (!plYaAviso) {
                if (!pcModi.equals("1")) {
                    llenalist();
                }
            }

        }
        ArtiDialogo.dismiss();
        // When the notifications screen returned pending entries, it opens again with the saved
        // lists and the "FrmFicha2" marker.
        if(plContinuaWS){
            Intent inDrwNotis = new Intent(getActivity(), FrmNotificaciones.class);
            inDrwNotis.putExtra("pcShURL", pcShURL);
            inDrwNotis.putExtra("pcPantalla", "FrmFicha2");
            inDrwNotis.putExtra("pcCliente", pcCli);
            inDrwNotis.putExtra("piEmpresa", Integer.parseInt(pcShEmpresa));
            inDrwNotis.putExtra("piDelegacion", Integer.parseInt(pcshDelegacion));
            inDrwNotis.putExtra("piEjercicio", piShEjer);
            inDrwNotis.putExtra("piDE", piDE);
            inDrwNotis.putExtra("piAge", oAgente.getCodigo());
            inDrwNotis.putExtra("Lista_noti", Lista_OP);
            inDrwNotis.putExtra("Lista_NT", Lista_NT);
            inDrwNotis.putExtra("Lista_DN", Lista_DN);
            inDrwNotis.putExtra("plAutomati", true);
            ReturnNoti.launch(inDrwNotis);
        }
    }

    /**
     * Checks that the article may be sold, then fills an ArtiDialogFragment with every object,
     * manager and setting it needs and shows it. cNLiV "1" means an existing line: its numbers,
     * the televenta flag (cProducto) and its previous values are passed so the dialog edits rather
     * than adds. If a check fails, NoRepeArt runs and plArtRepe lets the next tap through.
     */
    private void DialogoLin(String cProducto, String cNLiV, int piLineaef, int piSublineaef) {
        boolean plPasa = true;
        // An inactive article (situacion 0) asks Yes/No; AvisoYN blocks until answered and its
        // result decides plPasa.
        if (oArticulo.getSituacion() == 0) {
            AvisoYN(oArticulo.getDes(), "Articulo INACTIVO ¿Desea continuar?", getActivity());
            plPasa = plResul;
        }

        // A client without CIF is refused unless its type is 9.
        if (oCliente.getCif().equals("") && oCliente.getTipoCli() != 9) {
            AvisoChulo("", "Cliente sin cif", "");
            plPasa = false;
        }
        // Refused while any traced transfer line with mandatory lots is incomplete; see
        // RecargasNOPreparadas.
        if (RecargasNOPreparadas()) {
            AvisoChulo("", "Recarga sin finalizar", "");
            plPasa = false;
        }
        // Reservation data is read whatever the checks decided and is only used if the dialog
        // opens.
        oReserva = gestorART.DatosReserva(pcCli, piDE, oArticulo.getCodigo(), oArticulo.getPrese());
        if (plPasa) {
            ArtiDialogo = new ArtiDialogFragment();
            ArtiDialogo.mListener = this;
            ArtiDialogo.plshServicioGPS = plshServicioGPS;
            ArtiDialogo.setCancelable(false);
            ArtiDialogo.plDtoMercancia = false;
            String pcTienePrese = "0";
            if (TienePrese(oArticulo.getCodigo())) {
                pcTienePrese = "1";
            }
            ArtiDialogo.db = db;
            ArtiDialogo.gestorOFERTA = gestorOFERTA;
            ArtiDialogo.gestorPROMEXT = gestorPROMEXT;
            ArtiDialogo.gestorAUDI = gestorAUDI;
            ArtiDialogo.gestorAUDIGPS = gestorAUDIGPS;
            ArtiDialogo.gestorALMA = gestorALMA;
            ArtiDialogo.gestorALMAWW = gestorALMAWW;
            ArtiDialogo.gestorONE = gestorONE;
            ArtiDialogo.gestorRENTA = gestorRENTA;
            ArtiDialogo.oCliente = oCliente;
            ArtiDialogo.oArticulo = oArticulo;
            ArtiDialogo.oReserva = oReserva;
            ArtiDialogo.pcProvision = gestorART.Provision(pcCli, piDE, oArticulo.getCodigo(), oArticulo.getPrese());
            ArtiDialogo.oGeneral = oGeneral;
            ArtiDialogo.oPedidosCab = oPedidosCab;
            ArtiDialogo.plPedImp = false;
            // Part data and article classes are sent only when an ArtiDat record exists; otherwise
            // both are cleared.
            if (leeArtDat(oArticulo.getCodigo(), String.format(Locale.getDefault(), "%03d", oArticulo.getPrese()))) {
                ArtiDialogo.oArtiDat = oArtiDat;
                ArtiDialogo.pcClasesART = gestorART.ClasesArtStringBuscar(
                        gestorART.ClasesART(oArticulo.getCodigo(),
                                oArticulo.getPrese()));
            } else {
                ArtiDialogo.oArtiDat = null;
                ArtiDialogo.pcClasesART = "";
            }
            ArtiDialogo.pcClasesCLI = pcClasesCLI;
            // The edit path always starts the dialog without a TmpONE row, unlike DialogoLin2.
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
            ArtiDialogo.plFicha = true;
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
            // Character 30 of the agent's VAR string, which therefore needs at least 31
            // characters.
            ArtiDialogo.pcLoteAnt=oAgente.getVAR().substring(30,31);
            ArtiDialogo.pcShEmpresa = pcShEmpresa;
            ArtiDialogo.pcshDelegacion = pcshDelegacion;
            ArtiDialogo.pcGenEnvases = oGeneral.getEnvases();
            ArtiDialogo.plHayImg = plHayImg;
            ArtiDialogo.pcTipoPV = oPedidosCab.getTipoPV();
            ArtiDialogo.pcPV = oPedidosCab.getPV();
            ArtiDialogo.pcTipoTR = oPedidosCab.getTipoTR();
            ArtiDialogo.pcTR = oPedidosCab.getTR();
            ArtiDialogo.pcTienePrese = pcTienePrese;
            ArtiDialogo.pcGesCAM = oAgente.getCAM();
            ArtiDialogo.pcProvNota = pcProvNota;
            ArtiDialogo.plSWFR=false;
            ArtiDialogo.pcTarifaMin=oAgente.getTarifaMin();
            ArtiDialogo.pcPreMinimo = oAgente.getPreMinimo();
            ArtiDialogo.pdDtoQto = oPedidosCab.getDtoQto();
            ArtiDialogo.pcNoVendido="0";
            ArtiDialogo.pcAgeVar =oAgente.getVAR();
            ArtiDialogo.pcExclusivo="0";
            // For an existing line the previous units, quantity, price, discount and lot are kept
            // both here and in the dialog, for RegrabaLinea's stock movement.
            if (cNLiV.trim().equals("1")) {
                ArtiDialogo.pcModi = "1";
                ArtiDialogo.piLinea = piLineaef;
                ArtiDialogo.piSubLinea = piSublineaef;
                ArtiDialogo.plYaGrabada = true;
                if (cProducto.trim().equals("1")) {
                    ArtiDialogo.plSRCDLin = true;
                } else {
                    ArtiDialogo.plSRCDLin = false;
                }
                if (oPedidosLin != null) {
                    ArtiDialogo.oPedidosLin = oPedidosLin;
                    piUndAntes = this.oPedidosLin.getUnd();
                    pdCanAntes = this.oPedidosLin.getCan();
                    pdPreAntes = this.oPedidosLin.getPrecio();
                    pdDtoAntes = this.oPedidosLin.getDto();
                    pcRecuAntes = this.oPedidosLin.getRecu();
                    ArtiDialogo.piUndAntes = this.oPedidosLin.getUnd();
                    ArtiDialogo.pdCanAntes = this.oPedidosLin.getCan();
                    ArtiDialogo.pdPreAntes = this.oPedidosLin.getPrecio();
                    ArtiDialogo.pdDtoAntes = this.oPedidosLin.getDto();
                    ArtiDialogo.pcRecuAntes = this.oPedidosLin.getRecu();
                    ArtiDialogo.pcExclusivo=this.oPedidosLin.getcExclusivo();
                }

            } else {
                ArtiDialogo.pcModi = "0";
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
            // Row taps stay blocked until PintarVista runs after the dialog's answer.
            plSiDialog=false;
            ArtiDialogo.show(getFragmentManager(), "");
        } else {
            NoRepeArt();
            plArtRepe = true;
        }
    }

    /**
     * Rewrites an edited PedidosLin row with the dialog's values, then redoes its lots and stock.
     * Returns false with a message if anything throws; statements already executed are not undone.
     */
    private boolean RegrabaLinea(PedidosLin olinea) {

        float pdEnvAlmCos = 0;
        float pdEnvBasCos = 0;
        float pdEnvLogCos = 0;
        float pdEnvComCos = 0;
        float pdEnvCsmCos = 0;
        float pdEnvPesCos = 0;
        String pcEnvAlmArt = "0";
        String pcEnvBasArt = "0";
        String pcEnvLogArt = "0";
        String pcEnvComArt = "0";
        String pcEnvCsmArt = "0";
        String pcEnvPesArt = "0";

        String strSQL;
        Cursor regCurONE;
        int gtr, tr;
        float itr;

        try {
            // The residue group (GTR) is looked up when CAM character 8 is "0" or both the
            // header's TipoTR and TR are other than "0"; otherwise group, type and amount are 0,
            // the same rule NuevaLinea applies.
            if (oAgente.getCAM().substring(8, 9).trim().equals("0") || (!oPedidosCab.getTipoTR().trim().equals("0") && !oPedidosCab.getTR().trim().equals("0"))) {
                gtr = olinea.getGTR();

                oResiduos = gestorTR.leeGrupoTR(gtr);
                if (oResiduos != null) {
                    tr = StringToInteger(oResiduos.getTipo());
                    itr = oResiduos.getImporte();
                } else {
                    itr = 0;
                    tr = 0;
                }
            } else {
                gtr = 0;
                itr = 0;
                tr = 0;
            }

            // Container tares are taken only for documents other than "Pedido" with container
            // handling on; each of the six containers needs a code that is neither blank nor "-1"
            // and that leeArt can read.
            if (!oPedidosCab.getDocDoc().trim().equals("Pedido") && !oGeneral.getEnvases().trim().equals("0")) {
                if (!oArticulo.getEAlm().trim().equals("") && !oArticulo.getEAlm().trim().equals("-1") && leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEAlm()))) {
                    oArtEnv = gestorART.leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEAlm()), true);
                    pdEnvAlmCos = oArtEnv.getTara();
                    pcEnvAlmArt = oArtEnv.getVArTara();
                }

                if (!oArticulo.getEBas().trim().equals("") && !oArticulo.getEBas().trim().equals("-1") && leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEBas()))) {
                    oArtEnv = gestorART.leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEBas()), true);
                    pdEnvBasCos = oArtEnv.getTara();
                    pcEnvBasArt = oArtEnv.getVArTara();
                }

                if (!oArticulo.getELog().trim().equals("") && !oArticulo.getELog().trim().equals("-1") && leeArt(oArticulo.getELog(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreELog()))) {
                    oArtEnv = gestorART.leeArt(oArticulo.getELog(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreELog()), true);
                    pdEnvLogCos = oArtEnv.getTara();
                    pcEnvLogArt = oArtEnv.getVArTara();
                }

                if (!oArticulo.getECom().trim().equals("") && !oArticulo.getECom().trim().equals("-1") && leeArt(oArticulo.getECom(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECom()))) {
                    oArtEnv = gestorART.leeArt(oArticulo.getECom(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECom()), true);
                    pdEnvComCos = oArtEnv.getTara();
                    pcEnvComArt = oArtEnv.getVArTara();
                }
                if (!oArticulo.getECsm().trim().equals("") && !oArticulo.getECsm().trim().equals("-1") && leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECsm()))) {
                    oArtEnv = gestorART.leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECsm()), true);
                    pdEnvCsmCos = oArtEnv.getTara();
                    pcEnvCsmArt = oArtEnv.getVArTara();
                }

                if (!oArticulo.getEPes().trim().equals("") && !oArticulo.getEPes().trim().equals("-1") && leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEPes()))) {
                    oArtEnv = gestorART.leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEPes()), true);
                    pdEnvPesCos = oArtEnv.getTara();
                    pcEnvPesArt = oArtEnv.getVArTara();
                }


            }

            // Containers that were not read keep tare 0 and volume flag "0".
            olinea.setEnvAlmTar(pdEnvAlmCos);
            olinea.setEnvBasTar(pdEnvBasCos);
            olinea.setEnvLogTar(pdEnvLogCos);
            olinea.setEnvComTar(pdEnvComCos);
            olinea.setEnvCsmTar(pdEnvCsmCos);
            olinea.setEnvPesTar(pdEnvPesCos);

            olinea.setEnvAlmTaV(pcEnvAlmArt);
            olinea.setEnvBasTaV(pcEnvBasArt);
            olinea.setEnvLogTaV(pcEnvLogArt);
            olinea.setEnvComTaV(pcEnvComArt);
            olinea.setEnvCsmTaV(pcEnvCsmArt);
            olinea.setEnvPesTaV(pcEnvPesArt);

            /**
             * Descuento automático por mercancía.
             * Si se realiza un descuento por mercancia "Descuento automatico por mercancia",
             * se lo aplicamos a todas las líneas.
             */

            if (!oGeneral.getcVar2().substring(6, 7).trim().equals("0")) {
                // Merchandise discount: with settings character 6 not "0", a header discount, DOS
                // "0", no offer, external promotion or condition, no discount or promotion on the
                // line, no supplier, and a negative quantity on a V document or a positive one on
                // any other, the header discount becomes the line's percentage; mode "2" also sets
                // promotion 4.
                if (oPedidosCab.getdDtoMer() != 0 && oPedidosCab.getDos().trim().equals("0")) {

                    if (((olinea.getOfeCla().trim().equals("") || olinea.getOfe().trim().equals("0")) &&
                            (olinea.getPrECla().trim().equals("") || olinea.getPrE().trim().equals("0")) &&
                            (olinea.getCoECla().trim().equals("") || olinea.getCoE().trim().equals("0"))) &&
                            ((oPedidosCab.getTipoDoc().trim().equals("V") && olinea.getCan() < 0) || (!oPedidosCab.getTipoDoc().trim().equals("V") && olinea.getCan() > 0)) &&
                            (olinea.getDto() == 0 && olinea.getProm() == 0) && (oPedidosCab.getProveedor().trim().equals(""))
                    ) {
                        olinea.setTDto("%");
                        olinea.setDto(oPedidosCab.getdDtoMer());
                        olinea.setProm(0);
                        //actualizamos la promo 4
                        if (oGeneral.getcVar2().substring(6, 7).trim().equals("2")) {
                            olinea.setProm(4);
                        }
                    }
                }
            }

            // ExecuteScalar counts rows with this exact line key; the update only runs when the
            // line exists.
            strSQL = "SELECT fcArticulo FROM PedidosLin WHERE PedidosLin.fcPed = '" + olinea.getPed() + "' " +
                    "AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", olinea.getEje()) + " " +
                    "AND PedidosLin.fcSer = '" + olinea.getSer() + "' " +
                    "AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", olinea.getCen()) + " " +
                    "AND PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", olinea.getTer()) + " " +
                    "AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", olinea.getNum()).replace(",", ".") + " " +
                    "AND PedidosLin.fiLinea  = " + String.format(Locale.getDefault(), "%d", olinea.getLinea()) + " " +
                    "AND fiSubLinea = " + String.format(Locale.getDefault(), "%d", olinea.getSubLinea());
            if (ExecuteScalar(strSQL) > 0) {
                strSQL = "UPDATE PedidosLin SET fiUnd = " + String.format(Locale.getDefault(), "%d", olinea.getUnd()) + ", fdCANAlm = " + FloatToString(olinea.getCANAlm(), 2) +
                        ", fdCANBas = " + FloatToString(olinea.getCANBas(), 2) + ", fdCANLog = " + FloatToString(olinea.getCANLog(), 2) +
                        ", fdCANCom = " + FloatToString(olinea.getCANCom(), 2) + ", fdCANCsm = " + FloatToString(olinea.getCANCsm(), 2) +
                        ", fdCan = " + FloatToString(olinea.getCan(), piDeciCan);

                strSQL += ", fdTara = " + FloatToString(olinea.getTara(), piDeciCan) + ", fdPrecio = " + FloatToString(olinea.getPrecio(), piDeciCan) +
                        ", fcTDto = ?, fdDto = ";

                // A discount of type "I" is written with price decimals, any other type with
                // discount decimals.
                strSQL += (olinea.getTDto().trim().equals("I") ? FloatToString(olinea.getDto(), piDeciPre) : FloatToString(olinea.getDto(), piDeciDto));

                strSQL += ", fcDtoPP = ?, fdIPV = " + FloatToString(olinea.getIPV(), 6) + ", fiGTR = " +
                        String.format(Locale.getDefault(), "%d", gtr) + ", fiTR = " + String.format(Locale.getDefault(), "%d", tr) + ", fdITR = " + FloatToString(itr, 6) +
                        ", fcEsEnv = ?, fcDep = ?" +
                        ", fcFia = ?, fdFia = " + FloatToString(olinea.getFianza(), 2);

                strSQL += ", fdPesAlm = " + FloatToString(olinea.getPesAlm(), 3) + ", fdPesLog = " + FloatToString(olinea.getPesLog(), 3) +
                        ", fdPesCom = " + FloatToString(olinea.getPesCom(), 3) + ", fdPesCsm = " + FloatToString(olinea.getPesCsm(), 3) +
                        ", fdVolAlm = " + FloatToString(olinea.getVolAlm(), 3) + ", fdVolLog = " + FloatToString(olinea.getVolLog(), 3) +
                        ", fdVolCom = " + FloatToString(olinea.getVolCom(), 3) + ", fdVolCsm = " + FloatToString(olinea.getVolCsm(), 3) +
                        ", fiProm = " + String.format(Locale.getDefault(), "%d", olinea.getProm()) + ", fcRet = ?, fcCoE = ?" +
                        ", fcCoECla = ?, fiCoETip = " + String.format(Locale.getDefault(), "%d", olinea.getCoETip());

                strSQL += ", fdCoEVal = " + FloatToString(olinea.getCoEVal(), 3) + ", fiCoEApli = " + String.format(Locale.getDefault(), "%d", olinea.getCoEApli()) +
                        ", fdCoEPreRES = " + FloatToString(olinea.getCoEPreRES(), 3) + ", fcCoETipRES = ?, fdCoEDtoRES = " + FloatToString(olinea.getCoEDtoRES(), 3) + ", fdCoEPreAJU = " + FloatToString(olinea.getCoEPreAJU(), piDeciPre) + ", fcCoELab = ?" +
                        " , fcOfe = ?, fcOfeCla = ?, fiOfeTip = " + String.format(Locale.getDefault(), "%d", olinea.getOfeTip()) +
                        ", fdOfeValor = " + FloatToString(olinea.getOfeValor(), 3) + ", fdOfeAdi = " + FloatToString(olinea.getOfeAdi(), 3) + ", fiOfeApli = " + String.format(Locale.getDefault(), "%d", olinea.getOfeApli()) +
                        ", fdOfePreRES = " + FloatToString(olinea.getOfePreRES(), 3) + ", fcOfeTipRES = ?, fdOfeDtoRES = " + FloatToString(olinea.getOfeDtoRES(), 3) + ", fcOfeLabel = ?" +
                        ", fcPrE = ?, fcPrECla = ?, fiPrETipo = " + String.format(Locale.getDefault(), "%d", olinea.getPrETipo()) +
                        ", fdPrEVal = " + FloatToString(olinea.getPrEVal(), 3) + ", fdPrEAdi = " + FloatToString(olinea.getPrEAdi(), 3) +
                        ", fcTrz = ?, fcRecu = ?" +
                        ", fcForNum = ?, fcInci = ?" +
                        ", fdUndCan = " + FloatToString(olinea.getUndCan(), 4) + ", fdUndTol = " + FloatToString(olinea.getUndTol(), 4) +
                        ", fdTamU = " + FloatToString(olinea.getTamU(), 6) + ", fdTamC = " + FloatToString(olinea.getTamC(), 6) +
                        ",fdPrAju = " + FloatToString(olinea.getPrAju(), piDeciPre) + ", fcTeleventa = '0' " +
                        ", fcPrEApliFra = ?, fcDesc1 = ?, fcClasesART = ?,  fcClaveAP = ? " +
                        ", fdPrEExterna = " + MdShared.FloatToString(olinea.getdPrEExterna(), 5) + ", fcPrERefeEsta = ?" +
                        ", fdPrEExterna = " + MdShared.FloatToString(olinea.getdPrEExterna(), 5) + ", fcPrERefeEsta = ?" +
                        ", fiReserva = " + olinea.getiReserva() + ", fcProvision = ? " +
                        ", fcDepoExc = ? " ;
                strSQL += " WHERE PedidosLin.fcPed = ? " +
                        "AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", olinea.getEje()) + " " +
                        "AND PedidosLin.fcSer = ? " +
                        "AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", olinea.getCen()) + " " +
                        "AND PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", olinea.getTer()) + " " +
                        "AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", olinea.getNum()).replace(",", ".") + " " +
                        "AND PedidosLin.fiLinea  = " + String.format(Locale.getDefault(), "%d", olinea.getLinea()) + " " +
                        "AND fiSubLinea = " + String.format(Locale.getDefault(), "%d", olinea.getSubLinea());
                // The 30 bound values must follow the order of the ? placeholders in strSQL, from
                // fcTDto through fcDepoExc, then fcPed and fcSer of the WHERE clause.
                db.execSQL(strSQL, new Object[]{
                        olinea.getTDto(), olinea.getDtoPP(), olinea.getEsEnv(), olinea.getDep(), olinea.getFia(),
                        olinea.getRet(), olinea.getCoE(), olinea.getCoECla(), olinea.getCoETipRES(), olinea.getCoELab(),
                        olinea.getOfe(), olinea.getOfeCla(), olinea.getOfeTipRES(), olinea.getOfeLabel(),
                        olinea.getPrE(), olinea.getPrECla(), olinea.getTrz(), olinea.getRecu(),
                        olinea.getForNum(), olinea.getInci(),
                        olinea.getcPrEApliFra(), olinea.getDesc1(), olinea.getFcClasesART(), olinea.getFcClaveAP(),
                        olinea.getcPrERefeEsta(), olinea.getcPrERefeEsta(),
                        olinea.getcProvision(), olinea.getcExclusivo(),
                        olinea.getPed(), olinea.getSer()});
            }

            /*
             * Regrabamos lineas de lotes de TRZ
             */
            if (oArticulo.getTrz().trim().equals("1") && !pcTipoTRZ.trim().equals("0")) {
                // Articulo con lote?
                if (olinea.getTrz().trim().equals("1")) {
                    // Anulamos los lotes de la línea (salvo en pedidos)
                    if (!oPedidosCab.getDocDoc().trim().equals("Pedido") && !oArticulo.getCodigo().trim().equals("***")) {
                        // Existing lot stock of the line is cancelled through the AlmaWW TRZ
                        // manager when pcShPedido is empty and through the Almacen TRZ manager
                        // otherwise, the same split ActuExistencias uses.
                        if (pcShPedido.trim().equals("")) {
                            gestorALMAWWTRZ.AnulaLineaLotes(olinea.getPed(), olinea.getEje(), olinea.getSer(), olinea.getCen(), olinea.getTer(), olinea.getNum(), oPedidosCab.getTipoDoc(), olinea.getLinea(), olinea.getSubLinea(), oGeneral.getDeciCan());
                        } else {
                            gestorALMATRZ.AnulaLineaLotes(olinea.getPed(), olinea.getEje(), olinea.getSer(), olinea.getCen(), olinea.getTer(), olinea.getNum(), oPedidosCab.getTipoDoc(), olinea.getLinea(), olinea.getSubLinea(), oGeneral.getDeciCan());
                        }
                    }

                    // The line's PedLinTRZ rows are then deleted and rebuilt from the rows
                    // currently in TmpONE.
                    gestorPEDLINTRZ.AnulaLinea(olinea.getPed(), olinea.getEje(), olinea.getSer(), olinea.getCen(), olinea.getTer(), olinea.getNum(), olinea.getLinea(), olinea.getSubLinea());

                    regCurONE = db.rawQuery("SELECT * FROM TmpONE ORDER BY fiONE_ind", null);//y añadimos las nuevas
                    if (regCurONE.moveToFirst()) {
                        do {
                            // Each lot row gets a new global id and the next lot number within the
                            // document.
                            int laID = gestorPEDLINTRZ.siguienteID();
                            int lineaID = gestorPEDLINTRZ.LineaNEXT(olinea.getPed(), olinea.getEje(), olinea.getSer(), olinea.getCen(), olinea.getTer(), olinea.getNum());
                            strSQL = "INSERT INTO PedLinTRZ(fiTRZ_Ind, fcTRZPedido, fiTRZEje, fcTRZSerie, fiTRZCentro, fiTRZTermi, fdTRZNumero, fiTRZLin, fiTRZSub, fiTRZNum, fdTRZUnd, fdTRZSin, fdTRZCan, fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab) VALUES (";
                            strSQL += String.format(Locale.getDefault(), "%d", laID) + ",?,";
                            strSQL += String.format(Locale.getDefault(), "%04d", olinea.getEje()) + ",?,";
                            strSQL += String.format(Locale.getDefault(), "%d", olinea.getCen()) + ",";
                            strSQL += String.format(Locale.getDefault(), "%d", olinea.getTer()) + ",";
                            strSQL += String.format(Locale.getDefault(), "%f", olinea.getNum()).replace(",", ".") + ",";
                            strSQL += String.format(Locale.getDefault(), "%03d", olinea.getLinea()) + ",";
                            strSQL += String.format(Locale.getDefault(), "%d", olinea.getSubLinea()) + ",";
                            strSQL += String.format(Locale.getDefault(), "%d", lineaID) + ",";
                            // TmpONE column 12 gives the units, column 11 the quantity, column 4
                            // the lot (padded to 20) and columns 5 to 8 the four lot dates.
                            strSQL += FloatToString(regCurONE.getInt(12),0) + ",";
                            strSQL += FloatToString(0, 4) + ",";
                            strSQL += FloatToString(regCurONE.getFloat(11), piDeciCan) + ",";
                            strSQL += "?,?,?,?,?)";

                            db.execSQL(strSQL, new Object[]{
                                    olinea.getPed(), olinea.getSer(),
                                    MdShared.LPAD(regCurONE.getString(4).trim(), 20),
                                    regCurONE.getString(5), regCurONE.getString(6),
                                    regCurONE.getString(7), regCurONE.getString(8)});

                            // Outside "Pedido" documents each lot also gets a print order entry
                            // and a lot stock movement with document code "R".
                            if (!oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                                GrabaOrdenImp(olinea.getPed(), olinea.getEje(), olinea.getSer(), olinea.getCen(), olinea.getTer(), olinea.getNum(), oArticulo.getCodigo(), oArticulo.getPrese());
                                ActuExiUnLoteTRZ(oArticulo.getCodigo(), oArticulo.getPrese(), regCurONE.getFloat(11), regCurONE.getInt(12), olinea.getRecu(), 0, 0, "R", regCurONE.getString(4), regCurONE.getString(5), regCurONE.getString(6), regCurONE.getString(7), regCurONE.getString(8));
                            }
                        } while (regCurONE.moveToNext());
                    }

                    regCurONE.close();
                    // TmpONE is emptied so the next dialog starts without lots.
                    db.delete("TmpONE", null, null);
                }
            }

            /**
             * Regrabamos existencias
             */
            if (!oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                // CargaTeleventa books no stock when it inserts a line, so a line still flagged
                // televenta books its full quantity without previous values; otherwise the
                // previous quantity, units and lot saved by DialogoLin are passed as well.
                if (olinea.getTeleventa().trim().equals("1")) {
                    ActuExistencias(oArticulo.getCodigo(), oArticulo.getPrese(), olinea.getCan(), olinea.getUnd(), olinea.getRecu(), 0, 0, "R");
                } else {
                    ActuExistencias(oArticulo.getCodigo(), oArticulo.getPrese(), olinea.getCan(), olinea.getUnd(), olinea.getRecu(), pdCanAntes, piUndAntes, pcRecuAntes);
                }
            }

            return true;
        } catch (Exception ex) {
            AvisoChulo("ERROR (RegrabaLinea)", ex.getMessage(), "");
            return false;
        }
    }


    //**************************************** GRABA UNA NUEVA LINEA
    private boolean NuevaLinea(PedidosLin oPedidosLin,boolean pbTodasLineas,boolean plLineaAdd){

        // Inserts the dialog's line as a new PedidosLin row numbered after the last one, adds its
        // lots and stock movements, and writes audit record 979 when pbTodasLineas and 978 when
        // plLineaAdd. Returns false, with a message, when the next number exceeds 999 or a
        // statement throws.
        float pdTara,pdImpCaja;
        String pcTaraVol,pcAge,pcSQL,pcInsert,pcTipoIva;
        int iTivaCalc,pId,piTipoTR,piGrupoTR,pNume,pNumTRZ;
        Cursor mCursor;
        boolean pBooRet;

        try {
            //   Ahora masticamos el residuo (si procede).
            //   El código lo quardamos con la linea de pedido por si resultara interesante.
            if (oAgente.getCAM().substring(8,9).trim().equals("0")==false &&
            (oPedidosCab.getTipoTR().trim().equals("0") || oPedidosCab.getTR().trim().equals("0"))) {
               // Residue fields stay 0 when CAM character 8 is not "0" and the header lacks TipoTR
               // or TR; otherwise they come from the line's residue group.
               piTipoTR=0;
               piGrupoTR=0;
               pdImpCaja=0;
            } else {
                //Leo el grupo que tiene el articulo.
                piGrupoTR=oPedidosLin.getGTR();
                // An unknown group keeps its number but gets type and amount 0.
                oResiduos=gestorTR.leeGrupoTR(piGrupoTR);
                if (oResiduos!=null) {
                    piTipoTR=StringToInteger(oResiduos.getTipo());
                    pdImpCaja=oResiduos.getImporte();
                } else {
                    piTipoTR=0;
                    pdImpCaja=0;
                }
            }

            //Taras de envases sólo si no es Pedido y se usan envases.
            boolean pbPedido=oPedidosCab.getDocDoc().trim().equals("Pedido") ?  true :  false;
            // Same container rule as RegrabaLinea, but a container that is not read explicitly
            // sets tare 0 and volume flag "0".
            if (!pbPedido && !oGeneral.getEnvases().trim().equals("0")) {
                //Busco la tara de almacen
                if (oArticulo.getEAlm().trim().equals("") ||
                        oArticulo.getEAlm().trim().equals("-1") ||
                        leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(),"%03d", oArticulo.getPreEAlm()))==false) {
                    pdTara=0;
                    pcTaraVol="0";
                } else {
                    oArtEnv=gestorART.leeArt(oArticulo.getEAlm(),String.format(Locale.getDefault(),"%03d" ,oArticulo.getPreEAlm()),true);
                    pdTara=oArtEnv.getTara();
                    pcTaraVol=oArtEnv.getVArTara();
                }
                oPedidosLin.setEnvAlmTar(pdTara);
                oPedidosLin.setEnvAlmTaV(pcTaraVol);

                //Busco la tara de Base
                if (oArticulo.getEBas().trim().equals("") ||
                        oArticulo.getEBas().trim().equals("-1") ||
                        leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(),"%03d", oArticulo.getPreEBas()))==false) {
                    pdTara=0;
                    pcTaraVol="0";
                } else {
                    oArtEnv=gestorART.leeArt(oArticulo.getEBas(),String.format(Locale.getDefault(),"%03d" ,oArticulo.getPreEBas()),true);
                    pdTara=oArtEnv.getTara();
                    pcTaraVol=oArtEnv.getVArTara();
                }
                oPedidosLin.setEnvBasTar(pdTara);
                oPedidosLin.setEnvBasTaV(pcTaraVol);

                //Busco la tara de Logis
                if (oArticulo.getELog().trim().equals("") ||
                        oArticulo.getELog().trim().equals("-1") ||
                        leeArt(oArticulo.getELog(), String.format(Locale.getDefault(),"%03d", oArticulo.getPreELog()))==false) {
                    pdTara=0;
                    pcTaraVol="0";
                } else {
                    oArtEnv=gestorART.leeArt(oArticulo.getELog(),String.format(Locale.getDefault(),"%03d" ,oArticulo.getPreELog()),true);
                    pdTara=oArtEnv.getTara();
                    pcTaraVol=oArtEnv.getVArTara();
                }
                oPedidosLin.setEnvLogTar(pdTara);
                oPedidosLin.setEnvLogTaV(pcTaraVol);

                //Busca la tara de Comercial
                if (oArticulo.getECom().trim().equals("") ||
                        oArticulo.getECom().trim().equals("-1") ||
                        leeArt(oArticulo.getECom(), String.format(Locale.getDefault(),"%03d", oArticulo.getPreECom()))==false) {
                    pdTara=0;
                    pcTaraVol="0";
                } else {
                    oArtEnv=gestorART.leeArt(oArticulo.getECom(),String.format(Locale.getDefault(),"%03d" ,oArticulo.getPreECom()),true);
                    pdTara=oArtEnv.getTara();
                    pcTaraVol=oArtEnv.getVArTara();
                }
                oPedidosLin.setEnvComTar(pdTara);
                oPedidosLin.setEnvComTaV(pcTaraVol);

                //Busca la tara de Consumo
                if (oArticulo.getECsm().trim().equals("") ||
                        oArticulo.getECsm().trim().equals("-1")||
                        leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(),"%03d", oArticulo.getPreECsm()))==false) {
                    pdTara=0;
                    pcTaraVol="0";
                } else {
                    oArtEnv=gestorART.leeArt(oArticulo.getECsm(),String.format(Locale.getDefault(),"%03d" ,oArticulo.getPreECsm()),true);
                    pdTara=oArtEnv.getTara();
                    pcTaraVol=oArtEnv.getVArTara();
                }
                oPedidosLin.setEnvCsmTar(pdTara);
                oPedidosLin.setEnvCsmTaV(pcTaraVol);

                //Busca la tara del envase Pes
                if (oArticulo.getEPes().trim().equals("") ||
                        oArticulo.getEPes().trim().equals("-1")||
                        leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(),"%03d", oArticulo.getPreEPes()))==false) {
                    pdTara=0;
                    pcTaraVol="0";
                } else {
                    oArtEnv=gestorART.leeArt(oArticulo.getEPes(),String.format(Locale.getDefault(),"%03d" ,oArticulo.getPreEPes()),true);
                    pdTara=oArtEnv.getTara();
                    pcTaraVol=oArtEnv.getVArTara();
                }
                oPedidosLin.setEnvPesTar(pdTara);
                oPedidosLin.setEnvPesTaV(pcTaraVol);
            } else {
                //No uso las tara x envases.
                pcTaraVol="0";
                oPedidosLin.setEnvAlmTar(0); oPedidosLin.setEnvBasTar(0);oPedidosLin.setEnvLogTar(0);oPedidosLin.setEnvComTar(0);oPedidosLin.setEnvCsmTar(0);oPedidosLin.setEnvPesTar(0);
                oPedidosLin.setEnvAlmTaV(pcTaraVol); oPedidosLin.setEnvBasTaV(pcTaraVol);oPedidosLin.setEnvLogTaV(pcTaraVol);oPedidosLin.setEnvComTaV(pcTaraVol);oPedidosLin.setEnvCsmTaV(pcTaraVol);oPedidosLin.setEnvPesTaV(pcTaraVol);
            }

            // pcSQL here holds the article's class string and pcAge the line's grouping key, both
            // written as literals in the insert.
            pcSQL= gestorART.ClasesArtString(gestorART.ClasesART(oPedidosLin.getArticulo(), oPedidosLin.getPress()));
            pcAge=oPedidosLin.getFcClaveAP();

            // LineaNEXT gives the next line number; a value above 999 is refused before anything
            // is written.
            pNume=gestorPEDLIN.LineaNEXT(pcShPedido,piShEjer,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero);
            //No más de 999 lineas.
            if (pNume>999) {
                AvisoChulo("","M\u00e1ximo numero de lineas ya grabadas","");
                return false;
            }

            //Tipo de IVA del artículo
            iTivaCalc=oArticulo.getTiva();
            pcTipoIva=oArticulo.getcTipoIva();

            //Si IVA Cliente venta-->Hereda.
            if (piTivCli!=-1) {
                // Example: client VAT type 3 gives iTivaCalc 3 and pcTipoIva "03100000" padded on
                // the right to 40 characters.
                iTivaCalc=piTivCli;
                pcTipoIva=MdShared.RPAD(String.format(Locale.getDefault(),"%02d",iTivaCalc)+"100000",40);
            }

            //Descuento de mercado de la cabecera; en modo 2 la promoción queda a 4.
            if (oGeneral.getcVar2().substring(6,7).trim().equals("0")==false) {
                if (oPedidosCab.getdDtoMer()!=0
                        && oPedidosCab.getDos().trim().equals("0")
                        && (oPedidosLin.getOfeCla().trim().equals("") || oPedidosLin.getOfe().trim().equals("0"))
                        && (oPedidosLin.getPrECla().trim().equals("") || oPedidosLin.getPrE().trim().equals("0"))
                        && (oPedidosLin.getCoECla().trim().equals("") || oPedidosLin.getCoE().trim().equals("0"))
                        && ((oPedidosCab.getTipoDoc().trim().equals("V") && oPedidosLin.getCan()<0) || (oPedidosCab.getTipoDoc().trim().equals("V")==false && oPedidosLin.getCan()>0))
                        && oPedidosLin.getDto()==0
                        && oPedidosLin.getProm()==0
                        && oPedidosCab.getProveedor().trim().equals("")) {
                    //Doy el dto en %.
                    oPedidosLin.setTDto("%");
                    oPedidosLin.setDto(oPedidosCab.getdDtoMer());
                    oPedidosLin.setProm(0);

                    if (oGeneral.getcVar2().substring(6,7).trim().equals("2")) {
                        oPedidosLin.setProm(4);
                    }
                }
            }

            // Most values are spliced into the SQL as literals; only description, condition label,
            // offer label and incidence are bound, in that order, to the four placeholders.
            db.execSQL("INSERT INTO PedidosLin(fiPedLin_Ind, fcPed , fiEje , fcSer , fiCen , fiTer , fdNum , fiLinea , fiSubLinea , fcArticulo , fiPress , fcSiPress , fcSiDOS , fcDesc , fiTIVA , fcTipArt , fiSecc , fiDiv , fiFam , fiSf , fiGru , fiFab ,fiMar , fcSiUnd , fiMedi , fdMulti , fdUCom , fdULog , fdULoB , fdCalB ,fdUAlm , fiUnd , fdCANAlm , fdCANBas , fdCANLog ,  fdCANCom , fdCANCsm , fdCan ,fcEnvAlmCod , fiEnvAlmPrs , fdEnvAlmTar , fcEnvAlmTaV , fdEnvAlmCan ,fcEnvBasCod , fiEnvBasPrs , fdEnvBasTar , fcEnvBasTaV , fdEnvBasCan ,fcEnvLogCod , fiEnvLogPrs , fdEnvLogTar , fcEnvLogTaV , fdEnvLogCan ,fcEnvComCod , fiEnvComPrs , fdEnvComTar , fcEnvComTaV , fdEnvComCan ,fcEnvCsmCod , fiEnvCsmPrs , fdEnvCsmTar , fcEnvCsmTaV , fdEnvCsmCan ,fcEnvPesCod , fiEnvPesPrs , fdEnvPesTar , fcEnvPesTaV , fdEnvPesCan ,fdTara , fdPrecio , fcTDto , fdDto , fcDtoPP , fdIPV , fiGTR ,fiTR , fdITR , fcEsEnv , fcDep , fcFia , fdFia , fdPesAlm ,fdPesLog , fdPesCom , fdPesCsm , fdVolAlm , fdVolLog , fdVolCom , fdVolCsm ,fiProm , fcRet , fcCoE , fcCoECla , fiCoETip , fdCoEVal , fiCoEApli ,fdCoEPreRES , fcCoETipRES , fdCoEDtoRES , fdCoEPreAJU , fcCoELab , fcOfe ,fcOfeCla , fiOfeTip , fdOfeValor , fdOfeAdi , fiOfeApli , fdOfePreRES ,fcOfeTipRES , fdOfeDtoRES , fcOfeLabel , fcPrE , fcPrECla , fiPrETipo , fdPrEVal , fdPrEAdi , fcTrz , fcRecu , fcForNum , fdPrTarifa , fcInci , fcUltVta , fdUndCan , fdUndTol , fdTamU , fdTamC ,fdPrAju , fcTeleventa , fcClaveLP , fcQuinL, fcHRL, fcSubv , fcGesAC , fdImpu1 , fdImpu2 , fdImpu3 , fdImpu4 , fdImpu5 ,fdImpu6, fcDesc1, fcPrEApliFra, fcPelTipoIva,  fcClasesART, fcClaveAP,fdPrEExterna,fcPrERefeEsta,fiReserva, fcProvision, fcDepoExc ) VALUES ("+
                    String.format(Locale.getDefault(),"%d", gestorPEDLIN.siguienteID())+",'"+oPedidosLin.getPed()+"',"+String.format(Locale.getDefault(),"%04d",oPedidosLin.getEje())+",'"+oPedidosLin.getSer()+"',"+String.format(Locale.getDefault(),"%d",oPedidosLin.getCen())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getTer())+","+String.format(Locale.getDefault(),"%f",oPedidosLin.getNum()).replace(",",".")+","+String.format(Locale.getDefault(),"%03d",pNume)+",0,'"+oPedidosLin.getArticulo()+"',"+oPedidosLin.getPress()+",'"+oPedidosLin.getSiPress()+"','"+oPedidosLin.getSiDOS()+"',?,"+String.format(Locale.getDefault(),"%d",iTivaCalc)+",'"+oPedidosLin.getTipArt()+"',"+String.format(Locale.getDefault(),"%d",oPedidosLin.getSecc())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getDiv())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getFam())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getSf())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getGru())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getFab())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getMar())+",'"+oPedidosLin.getSiUnd()+"',"+String.format(Locale.getDefault(),"%d",oPedidosLin.getMedi())+","+FloatToString(oPedidosLin.getMulti(),2)+","+FloatToString(oPedidosLin.getUCom(),0)+","+FloatToString(oPedidosLin.getULog(),0)+","+FloatToString(oPedidosLin.getULoB(),0)+","+FloatToString(oPedidosLin.getCalB(),0)+","+FloatToString(oPedidosLin.getUAlm(),2)+","+String.format(Locale.getDefault(),"%d", oPedidosLin.getUnd())+","+FloatToString(oPedidosLin.getCANAlm(),2)+","+FloatToString(oPedidosLin.getCANBas(),2)+","+FloatToString(oPedidosLin.getCANLog(),2)+","+FloatToString(oPedidosLin.getCANCom(),2)+","+FloatToString(oPedidosLin.getCANCsm(),2)+","+FloatToString(oPedidosLin.getCan(),piDeciCan)+",'"+oPedidosLin.getEnvAlmCod()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getEnvAlmPrs())+","+FloatToString(oPedidosLin.getEnvAlmTar(),2)+",'"+oPedidosLin.getEnvAlmTaV()+"',"+FloatToString(oPedidosLin.getEnvAlmCan(),piDeciCan)+",'"+oPedidosLin.getEnvBasCod()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getEnvBasPrs())+","+FloatToString(oPedidosLin.getEnvBasTar(),2)+",'"+oPedidosLin.getEnvBasTaV()+"',"+FloatToString(oPedidosLin.getEnvBasCan(),piDeciCan)+",'"+oPedidosLin.getEnvLogCod()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getEnvLogPrs())+","+FloatToString(oPedidosLin.getEnvLogTar(),2)+",'"+oPedidosLin.getEnvLogTaV()+"',"+FloatToString(oPedidosLin.getEnvLogCan(),piDeciCan)+",'"+oPedidosLin.getEnvComCod()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getEnvComPrs())+","+FloatToString(oPedidosLin.getEnvComTar(),2)+",'"+oPedidosLin.getEnvComTaV()+"',"+FloatToString(oPedidosLin.getEnvComCan(),piDeciCan)+",'"+oPedidosLin.getEnvCsmCod()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getEnvCsmPrs())+","+FloatToString(oPedidosLin.getEnvCsmTar(),2)+",'"+oPedidosLin.getEnvCsmTaV()+"',"+FloatToString(oPedidosLin.getEnvCsmCan(),piDeciCan)+",'"+oPedidosLin.getEnvPesCod()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getEnvPesPrs())+","+FloatToString(oPedidosLin.getEnvPesTar(),2)+",'"+oPedidosLin.getEnvPesTaV()+"',"+FloatToString(oPedidosLin.getEnvPesCan(),piDeciCan)+","+FloatToString(oPedidosLin.getTara(),piDeciCan)+","+FloatToString(oPedidosLin.getPrecio(),piDeciPre)+",'"+oPedidosLin.getTDto()+"',"+((oPedidosLin.getTDto().trim().equals("I"))?FloatToString(oPedidosLin.getDto(),piDeciPre):FloatToString(oPedidosLin.getDto(),piDeciDto))+",'"+oPedidosLin.getDtoPP()+"',"+FloatToString(oPedidosLin.getIPV(),6)+","+String.format(Locale.getDefault(),"%d", piGrupoTR)+","+String.format(Locale.getDefault(),"%d", piTipoTR)+","+FloatToString(pdImpCaja,6)+",'"+oPedidosLin.getEsEnv()+"','"+oPedidosLin.getDep()+"','"+oPedidosLin.getFia()+"',"+FloatToString(oPedidosLin.getFianza(),2)+","+FloatToString(oPedidosLin.getPesAlm(),3)+","+FloatToString(oPedidosLin.getPesLog(),3)+","+FloatToString(oPedidosLin.getPesCom(),3)+","+FloatToString(oPedidosLin.getPesCsm(),3)+","+FloatToString(oPedidosLin.getVolAlm(),3)+","+FloatToString(oPedidosLin.getVolLog(),3)+","+FloatToString(oPedidosLin.getVolCom(),3)+","+FloatToString(oPedidosLin.getVolCsm(),3)+","+String.format(Locale.getDefault(),"%d", oPedidosLin.getProm())+",'"+oPedidosLin.getRet()+"','"+oPedidosLin.getCoE()+"','"+oPedidosLin.getCoECla()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getCoETip()) +","+FloatToString(oPedidosLin.getCoEVal(),3)+","+String.format(Locale.getDefault(),"%d", oPedidosLin.getCoEApli())+","+FloatToString(oPedidosLin.getCoEPreRES(),3)+",'"+oPedidosLin.getCoETipRES()+"',"+FloatToString(oPedidosLin.getCoEDtoRES(),3)+","+FloatToString(oPedidosLin.getCoEPreAJU(),3)+",?,'"+oPedidosLin.getOfe()+"','"+oPedidosLin.getOfeCla()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getOfeTip())+","+FloatToString(oPedidosLin.getOfeValor(),3)+","+FloatToString(oPedidosLin.getOfeAdi(),3)+","+String.format(Locale.getDefault(),"%d", oPedidosLin.getOfeApli())+","+FloatToString(oPedidosLin.getOfePreRES(),3)+",'"+oPedidosLin.getOfeTipRES()+"',"+FloatToString(oPedidosLin.getOfeDtoRES(),3)+",?,'"+oPedidosLin.getPrE()+"','"+oPedidosLin.getPrECla()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getPrETipo())+","+FloatToString(oPedidosLin.getPrEVal(),3)+","+FloatToString(oPedidosLin.getPrEAdi(),3)+",'"+oPedidosLin.getTrz()+"','"+oPedidosLin.getRecu()+"','"+oPedidosLin.getForNum()+"',"+FloatToString(oPedidosLin.getPrTarifa(),piDeciPre)+",?,'"+oPedidosLin.getUltVta()+"',"+FloatToString(oPedidosLin.getUndCan(),4)+","+FloatToString(oPedidosLin.getUndTol(),4)+","+FloatToString(oPedidosLin.getTamU(),6)+","+FloatToString(oPedidosLin.getTamC(),6)+","+FloatToString(oPedidosLin.getPrAju(),piDeciPre)+",'"+oPedidosLin.getTeleventa()+"','"+oPedidosLin.getClaveLP()+"','', '', '', '', "+"0.0, 0.0, 0.0, 0.0, 0.0, 0.0,'','"+oPedidosLin.getcPrEApliFra()+"','"+pcTipoIva+"', '"+pcSQL+"','"+pcAge+"', "+MdShared.floatToString(oPedidosLin.getdPrEExterna(),5)+", '"+oPedidosLin.getcPrERefeEsta()+"','"+oPedidosLin.getiReserva()+"', '"+oPedidosLin.getcProvision()+"','"+oPedidosLin.getcExclusivo()+"')",
                    new Object[]{oPedidosLin.getDesc(), oPedidosLin.getCoELab(), oPedidosLin.getOfeLabel(), oPedidosLin.getInci()});

            pBooRet=true;

            //Si uso TRZ 100% ART TRZ y hay valores en tmpONE los pongo a todos..
            if (oArticulo.getTrz().trim().equals("1") && pcTipoTRZ.trim().equals("0")==false && oPedidosLin.getTrz().trim().equals("1")) {
                //Cojo tmpONE x TRZ
                mCursor=db.rawQuery("SELECT * FROM TmpONE ORDER BY fiONE_ind", null);
                // Lots are copied only when the article and the line are both traced and the mode
                // is not "0"; each gets an id, a lot number within the document and the new line
                // number pNume.
                if (mCursor.moveToFirst()) {
                    do {
                        //Grabo TRZ.
                        pId=gestorPEDLINTRZ.siguienteID();
                        pNumTRZ=gestorPEDLINTRZ.LineaNEXT(oPedidosLin.getPed(),oPedidosLin.getEje(),oPedidosLin.getSer(),oPedidosLin.getCen(),oPedidosLin.getTer(),oPedidosLin.getNum());
                        pcInsert="INSERT INTO PedLinTRZ(fiTRZ_Ind, fcTRZPedido, fiTRZEje, fcTRZSerie, fiTRZCentro, fiTRZTermi, fdTRZNumero, fiTRZLin, fiTRZSub, fiTRZNum, fdTRZUnd, fdTRZSin, fdTRZCan, fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab) VALUES ("+
                                String.format(Locale.getDefault(),"%d", pId)+",'"+oPedidosLin.getPed()+"',"+String.format(Locale.getDefault(),"%04d", oPedidosLin.getEje())+",'"+oPedidosLin.getSer()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getCen())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getTer())+","+String.format(Locale.getDefault(),"%f",oPedidosLin.getNum()).replace(",",".")+","+String.format(Locale.getDefault(),"%03d", pNume)+",0,"+String.format(Locale.getDefault(),"%d", pNumTRZ)+","+FloatToString(mCursor.getInt(12),0)+","+FloatToString(0,4)+","+FloatToString(mCursor.getFloat(11),piDeciCan)+","+"'"+MdShared.LoteBD(mCursor.getString(4).trim(),20)+"','"+mCursor.getString(5) +"','"+mCursor.getString(6) +"','"+mCursor.getString(7) +"','"+mCursor.getString(8)+"')";
                        db.execSQL(pcInsert);
                        //Si no es Pedido: orden de impresión y existencias del lote.
                        if (oPedidosCab.getDocDoc().trim().equals("Pedido")==false) {
                            GrabaOrdenImp(oPedidosLin.getPed(),oPedidosLin.getEje(),oPedidosLin.getSer(),oPedidosLin.getCen(),oPedidosLin.getTer(),oPedidosLin.getNum(),oArticulo.getCodigo(),oArticulo.getPrese());
                            ActuExiUnLoteTRZ(oArticulo.getCodigo(),oArticulo.getPrese(),mCursor.getFloat(11),mCursor.getInt(12),oPedidosLin.getRecu(),0,0,"R",mCursor.getString(4),mCursor.getString(5),mCursor.getString(6),mCursor.getString(7),mCursor.getString(8));
                        }
                    } while(mCursor.moveToNext());
                }
                // TmpONE is emptied once its lots are copied.
                mCursor.close();
                db.delete("TmpONE", null, null);
            }

            // Stock moves only for documents other than "Pedido", with document code "R" and no
            // previous values.
            if (oPedidosCab.getDocDoc().trim().equals("Pedido")==false) {
                //Actualizo existencias.
                ActuExistencias(oArticulo.getCodigo(),oArticulo.getPrese(),oPedidosLin.getCan(),oPedidosLin.getUnd(),oPedidosLin.getRecu(),0,0,"R");
            }

            // Audit text such as "Lin:005 Art:..." is cut to 40 characters; with GPS enabled and a
            // position available, the GPS variant also stores latitude and longitude.
            if (pbTodasLineas) {
                //Auditoría de la línea grabada (979).
                String p3_motivo=MdShared.RPAD("Lin:" +String.format(Locale.getDefault(),"%03d",pNume) +" Art:"+oPedidosLin.getArticulo().trim()+"/"+String.format(Locale.getDefault(),"%03d",oPedidosLin.getPress())+" Can:"+MdShared.fFormataVer(oPedidosLin.getCan(),piDeciCan).trim()+" Pre:"+MdShared.fFormataVer(oPedidosLin.getPrecio(),piDeciPre).trim()+" Dto:"+ MdShared.fFormataVer(oPedidosLin.getDto(),piDeciDto).trim(),40);

                //Mas de 40 caracteres no quiero
                if (p3_motivo.length()>40) {p3_motivo=p3_motivo.substring(0,40);}

                //Primero pregunto si lleva GPS
                ServGPS = null;
                // A new ServicioGPS is created for each save and stopped after the record is
                // written.
                if (plshServicioGPS) {
                    ServGPS = new ServicioGPS(getActivity());
                }

                //Está activo y engancha
                if (ServGPS != null && ServGPS.canGetLocation()) {
                    gestorAUDIGPS.Graba(979,oPedidosCab.getCliente(),oPedidosCab.getDE(),piXXRuta,piXXOrden,pcShPedido,pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,oPedidosCab.getAge(), 0, p3_motivo, ServGPS.getLatitude(),ServGPS.getLongitude());
                } else {
                    gestorAUDI.Graba(979, oPedidosCab.getCliente(),oPedidosCab.getDE(),piXXRuta,piXXOrden,pcShPedido,pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,oPedidosCab.getAge(), 0, p3_motivo);
                }
                if (ServGPS!=null) {

                    ServGPS.stopUsingGPS();
                }
            }

            if (plLineaAdd) {
                //Auditoría de la línea añadida (978).
                String p3_motivo="Lin:" +String.format(Locale.getDefault(),"%03d",pNume) +" Art:"+oPedidosLin.getArticulo().trim()+"/"+String.format(Locale.getDefault(),"%03d",oPedidosLin.getPress())+" Can:"+MdShared.fFormataVer(oPedidosLin.getCan(),piDeciCan).trim()+" Pre:"+MdShared.fFormataVer(oPedidosLin.getPrecio(),piDeciPre).trim()+" Dto:"+ MdShared.fFormataVer(oPedidosLin.getDto(),piDeciDto).trim();
                p3_motivo=MdShared.RPAD(p3_motivo,40);

                //Mas de 40 caracteres no quiero
                if (p3_motivo.length()>40) {p3_motivo=p3_motivo.substring(0,40);}

                //Primero pregunto si lleva GPS
                if (ServGPS == null  && plshServicioGPS) {
                    // Record 978 reuses the ServicioGPS object from record 979 when one exists,
                    // and otherwise creates its own.
                    ServGPS = new ServicioGPS(getActivity());
                }

                //Está activo y engancha
                if (ServGPS != null && ServGPS.canGetLocation()) {
                    gestorAUDIGPS.Graba( 978,oPedidosCab.getCliente(),  oPedidosCab.getDE(),  piXXRuta,  piXXOrden,  pcShPedido,  pcShSerie,  piShCentro, StringToInteger(pcShEmisor),   pdShNumero,  oPedidosCab.getAge(),0, p3_motivo, ServGPS.getLatitude(), ServGPS.getLongitude() );
                } else {
                    gestorAUDI.Graba( 978,oPedidosCab.getCliente(),  oPedidosCab.getDE(),  piXXRuta,  piXXOrden,  pcShPedido,  pcShSerie,  piShCentro, StringToInteger(pcShEmisor),   pdShNumero, oPedidosCab.getAge(), 0,p3_motivo);
                }
                if (ServGPS!=null) {
                    ServGPS.stopUsingGPS();
                }
            }
        } catch (Exception e) {
            pBooRet=false;
            AvisoChulo("ERROR (NuevaLinea)", e.getMessage(),"");
        }

        return pBooRet;
    }



	/**
	 * Hides the soft keyboard: the window is set to keep it hidden and, if a view has focus, the
	 * keyboard is closed for that view's window.
	 */
	public void OcultaTeclado(){
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Cierra el teclado.
		View view = getActivity().getCurrentFocus();
		if (view != null) {  
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);   
		}       

	}
	/**
	 * Opens the writable database that every manager and query in this fragment shares; returns
	 * false, after a Toast, if that throws.
	 */
	public boolean AbrirBD(){		  		
		try {

			myBDAdapter = new GestorBD(getActivity());			
			//Si no exste la crea
			db = myBDAdapter.getWritableDatabase();	 	

			return true;
		}catch (Exception ex){
			Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();		

			return false;
		}	

	}

	/**
	 * Every manager receives the same db handle, so this must run after AbrirBD; an exception
	 * leaves the remaining managers null.
	 */
	private void CargaGestores(){
		try {
			this.gestorGEN = new GestorGeneral(this.db);
			this.gestorAGE = new GestorAgente(this.db);
			this.gestorCLI = new GestorCliente(this.db);
			this.gestorNECli = new GestorNECli(this.db);
			this.gestorART = new GestorArt(this.db);
			this.gestorPEDCAB = new GestorPedCAB(this.db);
			this.gestorPEDLIN = new GestorPedLIN(this.db);
			this.gestorPEDLINTRZ = new GestorPedLinTRZ(this.db);
			this.gestorTMPIVAS = new GestorTmpIvas(this.db);
			this.gestorOFERTA = new GestorOfertas(this.db);
			this.gestorPROMEXT = new GestorPromExt(this.db);
			this.gestorTR =  new GestorResiduos(this.db);
			this.gestorAUDI = new GestorAuditoria(this.db);
			this.gestorAUDIGPS = new GestorAuditoriaGPS(this.db);
			this.gestorORDRUT = new GestorOrdRutas(this.db);
			this.gestorALMA = new GestorAlmacen(this.db);
			this.gestorALMATRZ =  new GestorAlmacenTRZ(this.db);
			this.gestorALMAWW = new GestorAlmaWW(this.db);
			this.gestorALMAWWTRZ =  new GestorAlmaWWTRZ(this.db);
			this.gestorONE = new GestorTmpONE(this.db);
			this.gestorARTDAT = new GestorArtiDat(this.db);
			this.gestorRENTA  =new GestorRenta(this.db);

		} catch (Exception e) {
			Toast.makeText(getActivity(), ""+e, Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * Reads session settings from the "parametros" preferences into fields, several of them
	 * static.
	 */
	public void leeParametros(){

		SharedPreferences parametros = getActivity().getSharedPreferences("parametros", Context.MODE_PRIVATE);		
		pcShEmpresa = parametros.getString("empresa", "");
		pcshDelegacion =  parametros.getString("delegacion", "0");
		plshServicioGPS = parametros.getBoolean("sdGPS", false);
		pcShLicencia =  parametros.getString("licencia", "");
		// "avisoficha" records that the objectives notice was accepted; siAvisoShared writes it.
		plYaAviso = parametros.getBoolean("avisoficha", false);
		plFichaModifica = parametros.getBoolean("ModFicha", false);
		// The web service URL is built from the "externa" host, "puertoWS" port and "nombreWS"
		// path, with a default path when that key is absent.
		pcShURL = "http://"+parametros.getString("externa", "")+":"+parametros.getString("puertoWS", "")
				+parametros.getString("nombreWS", "/wsa/wsa1");
		plTieneWS = parametros.getBoolean("tieneWS", false);



	}
	
	
	/**
	 * Loads general settings and caches the quantity, discount and price decimals; a null result
	 * throws inside the try, so false is returned.
	 */
	private boolean CargaGenerales(){
		try {		
			oGeneral = gestorGEN.leeGeneral();
			this.piDeciCan=  this.oGeneral.getDeciCan();
			this.piDeciDto = this.oGeneral.getDeciDto();
			this.piDeciPre = this.oGeneral.getDeciPre();
			return true;
		} catch(Exception ex) {
			Toast.makeText(getActivity() , ex.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}		
	}
	
	/**
	 * Loads the agent named in general settings; false on an exception or when none is found.
	 */
	private boolean CargaAgente() {

		try {
			this.oAgente = this.gestorAGE.leeAgente(oGeneral.getAge());
		}catch(Exception ex){
			Toast.makeText(getActivity() , ex.getMessage(), Toast.LENGTH_LONG).show();		
			return false;		
		}

		return this.oAgente != null;


	}

	/**
	 * oTabRenta stays null when the table is absent; DialogoLin2 passes it to the line dialog.
	 */
	private void CargaTabRenta(){
		try {
			if (gestorRENTA.HayTabla())
				oTabRenta = gestorRENTA.leeTabRenta();

		}catch(Exception ex){
			Toast.makeText(getActivity() , "CargaRenta() "+ex.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	
	/**
	 * DE is passed here as plain decimal text, while CargaTeleventa and the VinculadoCli calls use
	 * three digits.
	 */
	private boolean CargaCliente() {

		try {
			this.oCliente = this.gestorCLI.leeCliente(pcCli, String.format(Locale.getDefault() , "%d", piDE));
		}catch(Exception ex){
			Toast.makeText(getActivity() , ex.getMessage(), Toast.LENGTH_LONG).show();		
			return false;		
		}

		return this.oCliente != null;


	}
	
	/**
	 * Builds the client's class string that line dialogs receive as pcClasesCLI.
	 */
	private void CargaClasesCLI() {
		this.pcClasesCLI = this.gestorCLI.ClasesCliStringBuscar(this.gestorCLI.ClasesCliente(pcCli,this.piDE));
	}

	/**
	 * Loads the order header for the key newInstance stored; false when the read throws or finds
	 * nothing.
	 */
	private boolean leePedido(String pcEje, int piSer, String pcCen, int piTer, int piNum, float pfDE) {
		try {
			this.oPedidosCab = this.gestorPEDCAB.leePedido(pcEje, piSer, pcCen, piTer, piNum, pfDE);
		} catch (Exception ex) {
			Toast.makeText(getActivity(), ""+ex.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}

		return this.oPedidosCab != null;
	}

	/**
	 * Reads an article into oArtEnv and reports whether it exists; the container code uses it as a
	 * test before reading the same article again with gestorART.leeArt.
	 */
	private boolean leeArt(String cArti, String cPres){
		try {

			this.oArtEnv = this.gestorART.leeArt(cArti, cPres , true);


		}catch(Exception ex){
			Toast.makeText(getActivity() , ex.getMessage(), Toast.LENGTH_LONG).show();		
			return false;		
		}

		return this.oArtEnv != null;
	}
	
	/**
	 * Returns the number of rows cSQL yields, not a column value, or -1 if stepping the cursor
	 * throws; callers test for more than 0.
	 */
	public int ExecuteScalar(String cSQL){
		
		Cursor c = db.rawQuery(cSQL , null);
		try {     
			int FilaCount=0;
			if (c.moveToFirst()) {
				//nos aseguramos de que existe al menos un registro
				do {
					FilaCount=FilaCount+1;					
				} while(c.moveToNext());
			}
			c.close();

			return FilaCount;
		} catch ( java.lang.Exception ex ) {
			c.close();
			return -1;
		}

	}




	/**
	 * Closes the database and its helper, then ends the activity with RESULT_OK.
	 */
	private void Salida(){

		if(db!=null)
			db.close();		
		myBDAdapter.close();	

		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	/**
	 * The article code is left-padded to 10 characters before the lookup.
	 */
	private boolean TienePrese(String cArticulo){
		cArticulo = MdShared.LPAD(cArticulo, 10);
		return this.gestorART.TienePrese(cArticulo);
	}



	/**
	 * Formats a quantity: the sign is handled separately, the integer part is fitted to iEntEnt
	 * characters and padded on the left, and IDecDec decimal digits follow a comma. A negative
	 * value gets a leading minus and loses its padding.
	 */
	private String fFormataCan(Float fPrecio,    
			int iEntEnt , int IDecDec) {

		String cPrecio, cPost, cPre;


		int bNeg = 0;
		if (fPrecio < 0) {
			fPrecio = 0 - fPrecio;
			bNeg = 1;
		}

		int iValPre  = 0;
		iValPre = fPrecio.intValue();

		cPrecio = String.format(Locale.getDefault() ,"%7d" , iValPre);
		cPrecio = MdShared.RPAD(cPrecio, 7).substring(0, iEntEnt);
		cPrecio = cPrecio.trim();
		cPrecio = MdShared.LPAD(cPrecio, iEntEnt);		   
		// The fractional part goes through text and "%.5f"; dropping its first two characters
		// ("0." or "0," by locale) leaves five digits, of which the first IDecDec are kept.
		// Example: a fraction of 0.5 gives "50000", so 2 decimals show "50".
		cPost = "" + (fPrecio - iValPre);    
		cPost = String.format(Locale.getDefault() ,"%.5f" , (Float.parseFloat(cPost)));
		cPost = MdShared.RPAD(cPost.substring(2, cPost.length()) , 5).substring(0 , IDecDec);
		// With zero decimals no comma is added.
		cPre = cPrecio + "" + (IDecDec != 0 ?","+cPost : "");

		if (bNeg == 1)
			cPre = "-" + cPre.trim();

		return cPre;
	} 
	
	/**
	 * Returns 0 for text that is not an integer; the comma-to-dot replacement makes "1,5" fail as
	 * well, so it also gives 0.
	 */
	private int StringToInteger(String pcStr){
		int piReturn =0;
		try {
			
			piReturn = Integer.parseInt(pcStr.trim().replace(",", "."));
			
		} catch (NumberFormatException ex) {
		}
		
		return piReturn;
	}
	
	/**
	 * Accepts a comma or a dot as decimal separator, so "2,5" gives 2.5; anything that does not
	 * parse gives 0.
	 */
	private float StringToFloat(String pcStr){
		float piReturn =0;
		try {
			
			piReturn = Float.parseFloat(pcStr.trim().replace(",", "."));
			
		} catch (NumberFormatException ex) {
		}
		
		return piReturn;
	}

	/**
	 * Formats with "%f", six decimals, and turns a locale comma into a dot so the text is a valid
	 * SQL number; for example 2.5 becomes "2.500000".
	 */
	private String FloatToString(float pfImporte , int piDecimal){
		String cTotal = String.format(Locale.getDefault() , "%f", pfImporte); 
		return cTotal.replace(",", ".");
	}

	/**
	 * Shows a non-cancelable message with a single Accept button and returns at once, without
	 * waiting for the user.
	 */
	public void AvisoChulo (String titulo , String msj1 , String msj2){

		customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setCancelable(false);
		customDialog.setContentView(R.layout.dialogo_comun);

		TextView titulo1 = (TextView) customDialog.findViewById(R.id.tvTitulo);
		titulo1.setText(titulo);

		TextView tvmsj01 = (TextView) customDialog.findViewById(R.id.tvMsj1);
		tvmsj01.setText(msj1);
		TextView tvmsj2 = (TextView) customDialog.findViewById(R.id.tvMsj2);
		tvmsj2.setText(msj2);

		LinearLayout lyBtYN = (LinearLayout) customDialog.findViewById(R.id.lyBtYN);
		LinearLayout lyBtAcep = (LinearLayout) customDialog.findViewById(R.id.lyBtAcep);



		tvmsj01.setText(msj1);
		lyBtYN.setVisibility(View.GONE);
		lyBtAcep.setVisibility(View.VISIBLE);													

		Button btAceptar = (Button) customDialog.findViewById(R.id.btAceptar);
		btAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});


		customDialog.show();          
	}
	
	
	
	
	/**
	 * Shows the notices and the listed objectives; tapping an objective opens its article in the
	 * line dialog after the duplicate check, and Accept stores that the notice was seen so it is
	 * not shown again.
	 */
	public void dialogoAviso(String titulo , String msj1 , String msj2, ArtListAdapter adapter) {

		customDialog3 = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
		customDialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog3.setCancelable(false);
		customDialog3.setContentView(R.layout.dialgo_avisofi);

		TextView titulo1 = (TextView) customDialog3.findViewById(R.id.tvTitulo);
		titulo1.setText(titulo);

		TextView tvmsj01 = (TextView) customDialog3.findViewById(R.id.tvMsj1);
		tvmsj01.setText(msj1);

		TextView tvmsj2 = (TextView) customDialog3.findViewById(R.id.tvMsj2);
		tvmsj2.setText(msj2);


		ListView listView = (ListView) customDialog3.findViewById(R.id.listView1);
		listView.setAdapter(adapter);


		TextView textView = (TextView) customDialog3.findViewById(R.id.textView2);
		// The counter shows piSize, the number of listed objectives, and the list section is
		// hidden when there are none.
		textView.setText("(" + FrmFicha.piSize + ")");
		// Oculta el layout de la lista.
		LinearLayout ly = (LinearLayout) customDialog3.findViewById(R.id.lyreferencias);
		if (FrmFicha.piSize == 0) {
			ly.setVisibility(View.GONE);
		}
		LinearLayout lyBtAcep = (LinearLayout) customDialog3.findViewById(R.id.lyBtAcep);



		tvmsj01.setText(msj1);
		lyBtAcep.setVisibility(View.VISIBLE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
									long id) {
				ArtListAdapter adapter = (ArtListAdapter) arg0.getAdapter();
				String cArti = adapter.getCodigo(position);
				String cPres = String.valueOf(adapter.getPress(position));
				if (!cArti.trim().equals("") && !cPres.trim().equals("")) {
					// Objectives can only be opened with sheet modification off; a blank code or
					// presentation is ignored.
					if (!plFichaModifica) {
						// Si existe, comprueba el artículo.
						if (gestorART.Existe(cArti, cPres)) {
							// ComprobarArt mira oArticulo: el articulo pulsado
							oArticulo = gestorART.leeArt(cArti, cPres, true);
							// May block on the duplicate question; plArtRepe holds the answer when
							// it returns.
							ComprobarArt(pcShPedido);
							if (!plArtRepe) {
								DialogoLin2("", "", 0, 0, cArti, Integer.parseInt(cPres));
							} else {
								NoRepeArt();
							}
						} else {
							AvisoChulo("", "Articulo no existe", "");
						}
					}
				}
			}

		});




		Button btAceptar = (Button) customDialog3.findViewById(R.id.btAceptar);
		btAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Stored both in preferences and in plYaAviso, so neither onCreateView nor
				// setOnSubmitListener shows the notice again.
				siAvisoShared(true);
				plYaAviso = true;
				customDialog3.dismiss();
			}
		});


		customDialog3.show();

	}
	
	/**
	 * commit writes synchronously, so the flag is stored before the dialog is dismissed.
	 */
	private void siAvisoShared(boolean llAviso){


		SharedPreferences parametros =getActivity().getSharedPreferences("parametros", Context.MODE_PRIVATE);
		SharedPreferences.Editor edi = parametros.edit();
		edi.putBoolean("avisoficha", llAviso);

		edi.commit();


	}
	
	
	/**
	 * Reads the article's ArtiDat record into oArtiDat; false when none exists or the read throws.
	 */
	private boolean leeArtDat(String piArticulo, String piPresentacion ){
		

		try {
			this.oArtiDat = this.gestorARTDAT.leer(piArticulo, piPresentacion);
		} catch (Exception ex) {
			Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}
		
		return this.oArtiDat != null;
		
	}
	
	/**
	 * Deletes the line only if oPedidosLin is still flagged televenta, then renumbers the order's
	 * lines; lines already saved with fcTeleventa "0" are never removed here.
	 */
	private void AnulaLineaTeleventa(int piLinea , int piIndex ){
		try {

			if (oPedidosLin.getTeleventa().trim().equals("1")){
				this.gestorPEDLIN.QuitaLin(pcShPedido, piLinea, piIndex, oPedidosLin.getEje(), oPedidosLin.getSer(), oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum());
				this.gestorPEDLIN.Renumera(pcShPedido, oPedidosLin.getEje(), oPedidosLin.getSer(), oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum());
			}

		} catch(Exception ex) {
			Toast.makeText(getActivity() , ex.getMessage(), Toast.LENGTH_LONG).show();
		}		

	}





    // Carga en las líneas del pedido el artículo/presentación desde la estadística del cliente
    // (EstCli, o NEstCli si hay proveedor de nota)
    private void CargaTeleventa(String s, String s1) {
        // s is the article code and s1 the presentation text; piTabNego is refreshed the same way
        // onCreateView sets it.
        try {
            int iPrese = StringToInteger(s1);
            if (pcProvNota.equals("")) {
                piTabNego = oCliente.getTabNego();
            } else if (gestorNECli.VinculadoCli(oCliente.getCodigo(),
                    String.format(Locale.getDefault(), "%03d", Integer.valueOf(oCliente.getDE()))) != 0) {
                piTabNego = gestorNECli.TabNego(pcProvNota, oCliente.getCodigo(),
                        String.format(Locale.getDefault(), "%03d", Integer.valueOf(oCliente.getDE())));
            }
            // Agent WS character 24 set to "1" makes the statistics price win over the tariff,
            // falling back to the tariff when it is 0.
            String cPrecioEst = oAgente.getcVarWS().substring(24, 25);
            String cSql;
            String[] aArgs;
            if (!pcProvNota.trim().equals("")) {
                // Agent VAR character 3 set to "1" limits statistics to this agent's rows; DOS
                // always filters, matching the order's own DOS flag.
                String cFiltroAge = oAgente.getVAR().substring(3, 4).trim().equals("1")
                        ? " AND NEstCli.fiNEstAge = "
                        + String.format(Locale.getDefault(), "%d", Integer.valueOf(oGeneral.getAge())) : "";
                String cFiltroDos = oPedidosCab.getDos().trim().equals("1") ? " AND NEstCli.fcNEstDos = '1' "
                        : " AND NEstCli.fcNEstDos = '0' ";
                // Column positions of this select are used by number below: 11 article type, 12-17
                // tariffs, 18-19 descriptions, 20 measure, 21-38 containers, 39 PV, 40 residue
                // group, 41-43 sizes, 44 DOS, 45 VAT, 46-58 classification and units, 70-72
                // tolerances and VAT text. Adding or moving a column shifts them all.
                cSql = "SELECT NEstCli.fcNEstArt, NEstCli.fiNEstPre, NEstCli.fdNEstPrec, NEstCli.fcNEstFecha, NEstCli.fiNEstUni, NEstCli.fdNEstAlm, NEstCli.fdNEstBas, NEstCli.fdNEstLog, NEstCli.fdNEstCom, NEstCli.fdNEstCsm, NEstCli.fdNEstCan, Articulos.fcArtTipArt, Articulos.fdArtTar1, Articulos.fdArtTar2, Articulos.fdArtTar3,Articulos.fdArtTar4, Articulos.fdArtTar5, Articulos.fdArtTar6,Articulos.fcArtDes, Articulos.fcArtRes, Articulos.fcArtMed, Articulos.fcArtEAlm, Articulos.fiArtPreEAlm, Articulos.fdArtCanEAlm, Articulos.fcArtEBas, Articulos.fiArtPreEBas, Articulos.fdArtCanEBas, Articulos.fcArtELog, Articulos.fiArtPreELog, Articulos.fdArtCanELog, Articulos.fcArtECom, Articulos.fiArtPreECom, Articulos.fdArtCanECom, Articulos.fcArtECsm, Articulos.fiArtPreECsm, Articulos.fdArtCanECsm, Articulos.fcArtEPes, Articulos.fiArtPreEPes, Articulos.fdArtCanEPes, Articulos.fdArtPV, Articulos.fiArtGruTR, Articulos.fdArtSumTam, Articulos.fdArtMult, Articulos.fdArtUndCsm, Articulos.fcArtDOS, Articulos.fiArtTiva, Articulos.fiArtSecc, Articulos.fiArtDiv, Articulos.fiArtFam, Articulos.fiArtSubf, Articulos.fiArtGru, Articulos.fiArtFab, Articulos.fiArtMar, Articulos.fcArtGesUnd, Articulos.fdArtUndCom, Articulos.fdArtUndLog, Articulos.fdArtLogBase, Articulos.fdArtAlmBase, Articulos.fdArtUndAlm, Articulos.fcArtDtopp, Articulos.fcArtSwD, Articulos.fdArtFi, Articulos.fdArtAlmPes, Articulos.fdArtLogPes, Articulos.fdArtComPes, Articulos.fdArtSumPes, Articulos.fdArtAlmVol, Articulos.fdArtLogVol, Articulos.fdArtComVol, Articulos.fdArtSumVol, Articulos.fdArtPesAp, Articulos.fdArtTol, Articulos.fcArtTipoIva FROM NEstcli, Articulos WHERE NEstCli.fcNEstCli = ? AND NEstCli.fiNEstDE = "
                        + String.format(Locale.getDefault(), "%03d", Integer.valueOf(oPedidosCab.getDE()))
                        + " AND NEstCli.fcNEstProv = ?  AND NEstCli.fcNEstArt = Articulos.fcArtCodigo AND NEstCli.fiNEstPre = Articulos.fiArtPrese  AND Articulos.fcArtCodigo = ? AND Articulos.fiArtPrese = "
                        + iPrese + " " + cFiltroAge + cFiltroDos;
                aArgs = new String[]{String.valueOf(oPedidosCab.getCliente()), pcProvNota, String.valueOf(s)};
            } else {
                String cFiltroAge = oAgente.getVAR().substring(3, 4).trim().equals("1")
                        ? " AND EstCli.fiEstAge = "
                        + String.format(Locale.getDefault(), "%d", Integer.valueOf(oGeneral.getAge())) : "";
                String cFiltroDos = oPedidosCab.getDos().trim().equals("1") ? " AND EstCli.fcEstDos = '1' "
                        : " AND EstCli.fcEstDos = '0' ";
                cSql = "SELECT EstCli.fcEstArt, EstCli.fiEstPre, EstCli.fdEstPrec, EstCli.fcEstFecha, EstCli.fiEstUni, EstCli.fdEstAlm, EstCli.fdEstBas, EstCli.fdEstLog, EstCli.fdEstCom, EstCli.fdEstCsm, EstCli.fdEstCan, Articulos.fcArtTipArt, Articulos.fdArtTar1, Articulos.fdArtTar2, Articulos.fdArtTar3,Articulos.fdArtTar4, Articulos.fdArtTar5, Articulos.fdArtTar6,Articulos.fcArtDes, Articulos.fcArtRes, Articulos.fcArtMed, Articulos.fcArtEAlm, Articulos.fiArtPreEAlm, Articulos.fdArtCanEAlm, Articulos.fcArtEBas, Articulos.fiArtPreEBas, Articulos.fdArtCanEBas, Articulos.fcArtELog, Articulos.fiArtPreELog, Articulos.fdArtCanELog, Articulos.fcArtECom, Articulos.fiArtPreECom, Articulos.fdArtCanECom, Articulos.fcArtECsm, Articulos.fiArtPreECsm, Articulos.fdArtCanECsm, Articulos.fcArtEPes, Articulos.fiArtPreEPes, Articulos.fdArtCanEPes, Articulos.fdArtPV, Articulos.fiArtGruTR, Articulos.fdArtSumTam, Articulos.fdArtMult, Articulos.fdArtUndCsm, Articulos.fcArtDOS, Articulos.fiArtTiva, Articulos.fiArtSecc, Articulos.fiArtDiv, Articulos.fiArtFam, Articulos.fiArtSubf, Articulos.fiArtGru, Articulos.fiArtFab, Articulos.fiArtMar, Articulos.fcArtGesUnd, Articulos.fdArtUndCom, Articulos.fdArtUndLog, Articulos.fdArtLogBase, Articulos.fdArtAlmBase, Articulos.fdArtUndAlm, Articulos.fcArtDtopp, Articulos.fcArtSwD, Articulos.fdArtFi, Articulos.fdArtAlmPes, Articulos.fdArtLogPes, Articulos.fdArtComPes, Articulos.fdArtSumPes, Articulos.fdArtAlmVol, Articulos.fdArtLogVol, Articulos.fdArtComVol, Articulos.fdArtSumVol, Articulos.fdArtPesAp, Articulos.fdArtTol, Articulos.fcArtTipoIva FROM Estcli, Articulos WHERE fcEstCli = ? AND EstCli.fiEstDE = "
                        + String.format(Locale.getDefault(), "%03d", Integer.valueOf(oPedidosCab.getDE()))
                        + " AND EstCli.fcEstArt = Articulos.fcArtCodigo AND Estcli.fiEstPre = Articulos.fiArtPrese  AND Articulos.fcArtCodigo = ? AND Articulos.fiArtPrese = "
                        + iPrese + " " + cFiltroAge + cFiltroDos;
                aArgs = new String[]{String.valueOf(oPedidosCab.getCliente()), String.valueOf(s)};
            }
            Cursor cursor = db.rawQuery(cSql, aArgs);
            if (cursor.moveToFirst()) {
                String cArtAnt = "";
                String cTaVAlm = "0";
                String cTaVBas = "0";
                String cTaVLog = "0";
                String cTaVCom = "0";
                String cTaVCsm = "0";
                String cTaVPes = "0";
                int iPreAnt = 0;
                int iLinea = 0;
                float dPrTarifa = 0.0F;
                float dTarAlm = 0.0F;
                float dCanAlm = 0.0F;
                float dTarBas = 0.0F;
                float dCanBas = 0.0F;
                float dTarLog = 0.0F;
                float dCanLog = 0.0F;
                float dTarCom = 0.0F;
                float dCanCom = 0.0F;
                float dTarCsm = 0.0F;
                float dCanCsm = 0.0F;
                float dTarPes = 0.0F;
                float dCanPes = 0.0F;
                float dPrecio = 0.0F;
                do {
                    cursor.getInt(45);
                    cursor.getString(72);
                    // Una sola línea por artículo y presentación
                    if (!(cArtAnt.trim().equals(cursor.getString(0).trim()) && iPreAnt == cursor.getInt(1))) {
                        cArtAnt = cursor.getString(0);
                        iPreAnt = cursor.getInt(1);
                        // A price is set only when negotiation allows the article and, for article
                        // type "4", agent SRCD character 3 is "1"; otherwise dPrecio keeps its
                        // earlier value, 0 on the first row.
                        boolean lConPrecio = piTabNego == 0
                                || SiNegociado(s, String.format(Locale.getDefault(), "%03d", Integer.valueOf(iPrese)));
                        if (lConPrecio && cursor.getString(11).trim().equals("4")
                                && !oAgente.getSRCD().substring(3, 4).trim().equals("1")) {
                            lConPrecio = false;
                        }
                        if (lConPrecio) {
                            // The header tariff 1 to 6 picks cursor columns 12 to 17; any other
                            // tariff leaves dPrTarifa at 0.
                            if (oPedidosCab.getTari() == 1) {
                                dPrTarifa = cursor.getFloat(12);
                            }
                            if (oPedidosCab.getTari() == 2) {
                                dPrTarifa = cursor.getFloat(13);
                            }
                            if (oPedidosCab.getTari() == 3) {
                                dPrTarifa = cursor.getFloat(14);
                            }
                            if (oPedidosCab.getTari() == 4) {
                                dPrTarifa = cursor.getFloat(15);
                            }
                            if (oPedidosCab.getTari() == 5) {
                                dPrTarifa = cursor.getFloat(16);
                            }
                            if (oPedidosCab.getTari() == 6) {
                                dPrTarifa = cursor.getFloat(17);
                            }
                            // Precio de la estadística o, si no hay, el de tarifa
                            if (cPrecioEst.trim().equals("1")) {
                                dPrecio = cursor.getFloat(2);
                                if (dPrecio == 0.0F) {
                                    dPrecio = dPrTarifa;
                                }
                            } else {
                                dPrecio = dPrTarifa;
                            }
                        }
                        String cSiPress;
                        if (TienePrese(s)) {
                            cSiPress = "1";
                        } else {
                            cSiPress = "0";
                        }
                        // Column 19 (fcArtRes) is used when the agent's NomArt is "1", falling
                        // back to column 18 (fcArtDes) when it is blank.
                        String cDescripcion;
                        if (oAgente.getNomArt().trim().equals("1")) {
                            cDescripcion = cursor.getString(19);
                        } else {
                            cDescripcion = cursor.getString(18);
                        }
                        if (cDescripcion.trim().equals("")) {
                            cDescripcion = cursor.getString(18);
                        }
                        // A measure code that is not numeric falls back to 6.
                        int iMedida;
                        if (MdShared.isNumerico(cursor.getString(20), 0)) {
                            iMedida = Integer.parseInt(cursor.getString(20).trim());
                        } else {
                            iMedida = 6;
                        }
                        // fxTamC sets pdTamU and pdTamC for the insert below.
                        fxTamC(cursor.getString(11), cursor.getFloat(41), cursor.getFloat(42),
                                cursor.getFloat(43));
                        // Container tares and counts are filled only when agent SRCD character 3
                        // is "1"; counts of 0 or less become 1, and tares need a readable
                        // container outside "Pedido" documents.
                        if (oAgente.getSRCD().substring(3, 4).trim().equals("1")) {
                            if (!oPedidosCab.getDocDoc().trim().equals("Pedido")
                                    && !oGeneral.getEnvases().trim().equals("0")) {
                                if (!cursor.getString(21).trim().equals("")
                                        && !cursor.getString(21).trim().equals("-1")
                                        && leeArtEnv(cursor.getString(21),
                                        String.format(Locale.getDefault(), "%03d",
                                        Integer.valueOf(cursor.getInt(22))))) {
                                    dTarAlm = oArtEnv.getTara();
                                    cTaVAlm = oArtEnv.getVArTara();
                                }
                                if (!cursor.getString(24).trim().equals("")
                                        && !cursor.getString(24).trim().equals("-1")
                                        && leeArtEnv(cursor.getString(24),
                                        String.format(Locale.getDefault(), "%03d",
                                        Integer.valueOf(cursor.getInt(25))))) {
                                    dTarBas = oArtEnv.getTara();
                                    cTaVBas = oArtEnv.getVArTara();
                                }
                                if (!cursor.getString(27).trim().equals("")
                                        && !cursor.getString(27).trim().equals("-1")
                                        && leeArtEnv(cursor.getString(27),
                                        String.format(Locale.getDefault(), "%03d",
                                        Integer.valueOf(cursor.getInt(28))))) {
                                    dTarLog = oArtEnv.getTara();
                                    cTaVLog = oArtEnv.getVArTara();
                                }
                                if (!cursor.getString(30).trim().equals("")
                                        && !cursor.getString(30).trim().equals("-1")
                                        && leeArtEnv(cursor.getString(30),
                                        String.format(Locale.getDefault(), "%03d",
                                        Integer.valueOf(cursor.getInt(31))))) {
                                    dTarCom = oArtEnv.getTara();
                                    cTaVCom = oArtEnv.getVArTara();
                                }
                                if (!cursor.getString(33).trim().equals("")
                                        && !cursor.getString(33).trim().equals("-1")
                                        && leeArtEnv(cursor.getString(33),
                                        String.format(Locale.getDefault(), "%03d",
                                        Integer.valueOf(cursor.getInt(34))))) {
                                    dTarCsm = oArtEnv.getTara();
                                    cTaVCsm = oArtEnv.getVArTara();
                                }
                                if (!cursor.getString(36).trim().equals("")
                                        && !cursor.getString(36).trim().equals("-1")
                                        && leeArtEnv(cursor.getString(36),
                                        String.format(Locale.getDefault(), "%03d",
                                        Integer.valueOf(cursor.getInt(37))))) {
                                    dTarPes = oArtEnv.getTara();
                                    cTaVPes = oArtEnv.getVArTara();
                                }
                            }
                            dCanAlm = cursor.getFloat(23);
                            dCanBas = cursor.getFloat(26);
                            dCanLog = cursor.getFloat(29);
                            dCanCom = cursor.getFloat(32);
                            dCanCsm = cursor.getFloat(35);
                            dCanPes = cursor.getFloat(38);
                            if (dCanAlm <= 0.0F) {
                                dCanAlm = 1.0F;
                            }
                            if (dCanBas <= 0.0F) {
                                dCanBas = 1.0F;
                            }
                            if (dCanLog <= 0.0F) {
                                dCanLog = 1.0F;
                            }
                            if (dCanCom <= 0.0F) {
                                dCanCom = 1.0F;
                            }
                            if (dCanCsm <= 0.0F) {
                                dCanCsm = 1.0F;
                            }
                            if (dCanPes <= 0.0F) {
                                dCanPes = 1.0F;
                            }
                        }
                        // The PV amount is taken only when CAM character 9 is not "0".
                        float dIPV = oAgente.getCAM().substring(9, 10).trim().equals("0") ? 0.0F : cursor.getFloat(39);
                        String cam = oAgente.getCAM();
                        int iGrupoTR;
                        int iTipoTR;
                        float dImporteTR;
                        // Residue rule as in NuevaLinea: 0 when CAM character 8 is not "0" and the
                        // header lacks TipoTR or TR.
                        if (!cam.substring(8, 9).trim().equals("0") && (oPedidosCab.getTipoTR().trim()
                                .equals("0") || oPedidosCab.getTR().trim().equals("0"))) {
                            iGrupoTR = 0;
                            iTipoTR = 0;
                            dImporteTR = 0.0F;
                        } else {
                            iGrupoTR = cursor.getInt(40);
                            Residuos residuos = gestorTR.leeGrupoTR(iGrupoTR);
                            oResiduos = residuos;
                            if (residuos != null) {
                                iTipoTR = StringToInteger(residuos.getTipo());
                                dImporteTR = oResiduos.getImporte();
                            } else {
                                iTipoTR = 0;
                                dImporteTR = 0.0F;
                            }
                        }
                        // Article type "4" marks the line as a container (fcEsEnv "1").
                        String cEsEnv = cursor.getString(11).trim().equals("4") ? "1" : "0";
                        // Fecha de última venta de AAAAMMDD a DD/MM/AAAA
                        String cFecha = cursor.getString(3);
                        String cUltVta = cFecha.substring(6, 8) + "/" + cFecha.substring(4, 6) + "/"
                                + cFecha.substring(0, 4);
                        int iUnidades;
                        float dEstAlm;
                        float dEstBas;
                        float dEstLog;
                        float dEstCom;
                        float dEstCsm;
                        float dEstCan;
                        // Quantities from the statistics row are copied into the line only when
                        // SRCD character 2 is "1"; otherwise the new line starts at zero.
                        if (oAgente.getSRCD().substring(2, 3).trim().equals("1")) {
                            iUnidades = cursor.getInt(4);
                            dEstAlm = cursor.getFloat(5);
                            dEstBas = cursor.getFloat(6);
                            dEstLog = cursor.getFloat(7);
                            dEstCom = cursor.getFloat(8);
                            dEstCsm = cursor.getFloat(9);
                            dEstCan = cursor.getFloat(10);
                        } else {
                            dEstCsm = 0.0F;
                            dEstCan = 0.0F;
                            dEstAlm = 0.0F;
                            iUnidades = 0;
                            dEstLog = 0.0F;
                            dEstCom = 0.0F;
                            dEstBas = 0.0F;
                        }
                        iLinea = gestorPEDLIN.LineaNEXT(pcShPedido, piShEjer, pcShSerie, piShCentro,
                                StringToInteger(pcShEmisor), pdShNumero);
                        // Lines numbered 999 and above are not created.
                        if (iLinea < 999) {
                            int iTivaArt = cursor.getInt(45);
                            String cTipoIva = cursor.getString(72);
                            // The client's VAT type overrides the article's, with the same padded
                            // text as NuevaLinea.
                            int iTiva = this.piTivCli;
                            if (iTiva != -1) {
                                cTipoIva = MdShared.RPAD(String.format(Locale.getDefault(), "%02d",
                                        Integer.valueOf(iTiva)) + "100000", 40);
                            } else {
                                iTiva = iTivaArt;
                            }
                            String cClasesArt = gestorART.ClasesArtString(gestorART.ClasesART(s, iPrese));
                            int siguienteID = gestorPEDLIN.siguienteID();
                            // The three value strings, concatenated, follow cInsert's column list
                            // one for one; text goes through textoSql, and the description doubles
                            // its quotes directly.
                            String cValores1 = new StringBuilder()
                                    .append(String.format(Locale.getDefault(), "%d", Integer.valueOf(siguienteID)))
                                    .append(",'").append(textoSql(pcShPedido)).append("',")
                                    .append(String.format(Locale.getDefault(), "%04d", Integer.valueOf(piShEjer)))
                                    .append(",'").append(textoSql(pcShSerie)).append("',")
                                    .append(String.format(Locale.getDefault(), "%d", Integer.valueOf(piShCentro)))
                                    .append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(StringToInteger(pcShEmisor)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%f", Float.valueOf(pdShNumero))
                                    .replace(",", ".")).append(",")
                                    .append(String.format(Locale.getDefault(), "%03d", Integer.valueOf(iLinea)))
                                    .append(",")
                                    .append(String.format(Locale.getDefault(), "%d", Integer.valueOf(0)))
                                    .append(",'").append(textoSql(s)).append("',").append(iPrese).append(",'").append(cSiPress)
                                    .append("','").append(textoSql(cursor.getString(44))).append("','")
                                    .append(cDescripcion.replace("'", "''"))
                                    .append("',")
                                    .append(String.format(Locale.getDefault(), "%d", Integer.valueOf(iTiva)))
                                    .append(",'").append(textoSql(cursor.getString(11))).append("',")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(46)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(47)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(48)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(49)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(50)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(51)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(52)))).append(",'").append(textoSql(cursor.getString(53)))
                                    .append("',")
                                    .append(String.format(Locale.getDefault(), "%d", Integer.valueOf(iMedida)))
                                    .append(",")
                                    .append(FloatToString(cursor.getFloat(42), 2)).append(",")
                                    .append(FloatToString(cursor.getFloat(54), 0)).append(",")
                                    .append(FloatToString(cursor.getFloat(55), 0)).append(",")
                                    .append(FloatToString(cursor.getFloat(56), 0)).append(",")
                                    .append(FloatToString(cursor.getFloat(57), 0)).append(",")
                                    .append(FloatToString(cursor.getFloat(58), 2)).append(",")
                                    .append(String.format(Locale.getDefault(), "%d", Integer.valueOf(iUnidades)))
                                    .append(",").toString();
                            String cValores2 = FloatToString(dEstAlm, 2) + "," + FloatToString(dEstBas, 2) + ","
                                    + FloatToString(dEstLog, 2) + "," + FloatToString(dEstCom, 2) + ","
                                    + FloatToString(dEstCsm, 2) + "," + FloatToString(dEstCan, piDeciCan) + ",'"
                                    + textoSql(cursor.getString(21)) + "',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(cursor.getInt(22)))
                                    + "," + FloatToString(dTarAlm, 2) + ",'" + textoSql(cTaVAlm) + "'," + FloatToString(dCanAlm, piDeciCan)
                                    + ",'" + textoSql(cursor.getString(24)) + "',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(cursor.getInt(25)))
                                    + "," + FloatToString(dTarBas, 2) + ",'" + textoSql(cTaVBas) + "'," + FloatToString(dCanBas, piDeciCan)
                                    + ",'";
                            // fcTrz is written "0", fcRecu "R", discount type "%" with 0,
                            // promotions, offers and conditions empty, fdPrAju the tariff price,
                            // and fcTeleventa "1", the flag AnulaLineaTeleventa and RegrabaLinea
                            // test.
                            String cValores3 = textoSql(cursor.getString(27)) + "',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(cursor.getInt(28)))
                                    + "," + FloatToString(dTarLog, 2) + ",'" + textoSql(cTaVLog) + "'," + FloatToString(dCanLog, piDeciCan)
                                    + ",'" + textoSql(cursor.getString(30)) + "',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(cursor.getInt(31)))
                                    + "," + FloatToString(dTarCom, 2) + ",'" + textoSql(cTaVCom) + "'," + FloatToString(dCanCom, piDeciCan)
                                    + ",'" + textoSql(cursor.getString(33)) + "',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(cursor.getInt(34)))
                                    + "," + FloatToString(dTarCsm, 2) + ",'" + textoSql(cTaVCsm) + "'," + FloatToString(dCanCsm, piDeciCan)
                                    + ",'" + textoSql(cursor.getString(36)) + "',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(cursor.getInt(37)))
                                    + "," + FloatToString(dTarPes, 2) + ",'" + textoSql(cTaVPes) + "'," + FloatToString(dCanPes, piDeciCan)
                                    + "," + FloatToString(0.0F, piDeciCan) + "," + FloatToString(dPrecio, piDeciPre)
                                    + ",'%'," + FloatToString(0.0F, piDeciDto) + ",'" + textoSql(cursor.getString(59)) + "',"
                                    + FloatToString(dIPV, 6) + ","
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(iGrupoTR)) + ","
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(iTipoTR)) + ","
                                    + FloatToString(dImporteTR, 6) + ",'" + cEsEnv + "','" + textoSql(cursor.getString(60)) + "','0',"
                                    + FloatToString(cursor.getFloat(61), 2) + ","
                                    + FloatToString(cursor.getFloat(62), 3) + ","
                                    + FloatToString(cursor.getFloat(63), 3) + ","
                                    + FloatToString(cursor.getFloat(64), 3) + ","
                                    + FloatToString(cursor.getFloat(65), 3) + ","
                                    + FloatToString(cursor.getFloat(66), 3) + ","
                                    + FloatToString(cursor.getFloat(67), 3) + ","
                                    + FloatToString(cursor.getFloat(68), 3) + ","
                                    + FloatToString(cursor.getFloat(69), 3) + ","
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(0)) + ",'0','0','',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(0)) + ","
                                    + FloatToString(0.0F, 3) + ","
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(0)) + ","
                                    + FloatToString(0.0F, 3) + ",''," + FloatToString(0.0F, 3) + ","
                                    + FloatToString(0.0F, 3) + ",'','0','',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(0)) + ","
                                    + FloatToString(0.0F, 3) + "," + FloatToString(0.0F, 3) + ","
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(0)) + ","
                                    + FloatToString(0.0F, 3) + ",'0'," + FloatToString(0.0F, 3) + ",'','0','',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(0)) + ","
                                    + FloatToString(0.0F, 3) + "," + FloatToString(0.0F, 3) + ",'0','R','',"
                                    + FloatToString(dPrTarifa, piDeciPre) + ",'','" + textoSql(cUltVta) + "',"
                                    + FloatToString(cursor.getFloat(70), 4) + ","
                                    + FloatToString(cursor.getFloat(71), 4) + "," + FloatToString(pdTamU, 6) + ","
                                    + FloatToString(pdTamC, 6) + "," + FloatToString(dPrTarifa, 2)
                                    + ",'1','','', '', '', '', 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,'','1','" + textoSql(cTipoIva)
                                    + "', '" + textoSql(cClasesArt) + "', '', " + 0.0F + " , '',0,'','0')";
                            String cInsert = "INSERT INTO PedidosLin(fiPedLin_Ind, fcPed , fiEje , fcSer , fiCen , fiTer , fdNum , fiLinea , fiSubLinea , fcArticulo , fiPress , fcSiPress , fcSiDOS , fcDesc , fiTIVA , fcTipArt , fiSecc , fiDiv , fiFam , fiSf , fiGru , fiFab ,fiMar , fcSiUnd , fiMedi , fdMulti , fdUCom , fdULog , fdULoB , fdCalB ,fdUAlm , fiUnd , fdCANAlm , fdCANBas , fdCANLog ,  fdCANCom , fdCANCsm , fdCan ,fcEnvAlmCod , fiEnvAlmPrs , fdEnvAlmTar , fcEnvAlmTaV , fdEnvAlmCan ,fcEnvBasCod , fiEnvBasPrs , fdEnvBasTar , fcEnvBasTaV , fdEnvBasCan ,fcEnvLogCod , fiEnvLogPrs , fdEnvLogTar , fcEnvLogTaV , fdEnvLogCan ,fcEnvComCod , fiEnvComPrs , fdEnvComTar , fcEnvComTaV , fdEnvComCan ,fcEnvCsmCod , fiEnvCsmPrs , fdEnvCsmTar , fcEnvCsmTaV , fdEnvCsmCan ,fcEnvPesCod , fiEnvPesPrs , fdEnvPesTar , fcEnvPesTaV , fdEnvPesCan ,fdTara , fdPrecio , fcTDto , fdDto , fcDtoPP , fdIPV , fiGTR ,fiTR , fdITR , fcEsEnv , fcDep , fcFia , fdFia , fdPesAlm ,fdPesLog , fdPesCom , fdPesCsm , fdVolAlm , fdVolLog , fdVolCom , fdVolCsm ,fiProm , fcRet , fcCoE , fcCoECla , fiCoETip , fdCoEVal , fiCoEApli ,fdCoEPreRES , fcCoETipRES , fdCoEDtoRES , fdCoEPreAJU , fcCoELab , fcOfe ,fcOfeCla , fiOfeTip , fdOfeValor , fdOfeAdi , fiOfeApli , fdOfePreRES ,fcOfeTipRES , fdOfeDtoRES , fcOfeLabel , fcPrE , fcPrECla , fiPrETipo , fdPrEVal , fdPrEAdi , fcTrz , fcRecu , fcForNum , fdPrTarifa , fcInci , fcUltVta , fdUndCan , fdUndTol , fdTamU , fdTamC ,fdPrAju , fcTeleventa , fcClaveLP , fcQuinL, fcHRL, fcSubv , fcGesAC , fdImpu1 , fdImpu2 , fdImpu3 , fdImpu4 , fdImpu5 ,fdImpu6, fcDesc1, fcPrEApliFra, fcPelTipoIva , fcClasesART, fcClaveAP,fdPrEExterna,fcPrERefeEsta,fiReserva, fcProvision, fcDepoExc) VALUES ("
                                    + cValores1 + cValores2 + cValores3;
                            db.execSQL(cInsert);
                            // iLinea is bumped so the loop condition counts the line just written.
                            iLinea++;
                        }
                    }
                } while (cursor.moveToNext() && iLinea < 999);
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // Texto para un literal SQL entre comillas simples
    private static String textoSql(String cValor) {
        // Doubles single quotes so the value can sit inside a quoted SQL literal; a null value
        // becomes the text "null".
        return String.valueOf(cValor).replace("'", "''");
    }

    /**
     * Decides whether negotiation table piTabNego covers an article: the article with its
     * presentation, then with presentation 1000, then its division, family with subfamily, family,
     * group, section, manufacturer and brand. The first match builds an 80-character key with that
     * level's code at its offset; a NegoExc row for that key and article then cancels the match.
     * An unknown article or any error gives false.
     */
    private boolean SiNegociado(String pcArt, String pcPressArt){
        StringBuilder lcWhere;
        String lcClave;
        boolean lbNego = false;
        int fiNegPres = 0;
        int llEncuentra = 0;
        int liFamilia = 0;
        int liSubFam = 0;
        int liDivi = 0;
        int liGrupo = 0;
        int liMarca = 0;
        int liFabrica = 0;
        int liSeccion = 0;

        try {
            fiNegPres = StringToInteger(pcPressArt);
            // The article code is left-padded to 15 characters for every comparison in this
            // method.
            lcWhere = new StringBuilder("SELECT fiArtFam, fiArtSubf, fiArtDiv, fiArtGru, fiArtFab, fiArtMar, fiArtSecc " +
                    "FROM Articulos WHERE Articulos.fcArtCodigo = " + "'" + MdShared.LPAD(pcArt, 15) + "' AND Articulos.fiArtPrese = " +
                    pcPressArt);
            Cursor c = db.rawQuery(lcWhere.toString(), null);
            if(c.moveToFirst()){

                do {
                    liDivi = c.getInt(2);
                    liFamilia = c.getInt(0);
                    liSubFam = c.getInt(1);
                    liGrupo = c.getInt(3);
                    liMarca = c.getInt(5);
                    liFabrica = c.getInt(4);
                    liSeccion = c.getInt(6);

                }while (c.moveToNext());
                // Only the last row read is kept, so the classification comes from a single
                // article row.
                llEncuentra = 1;
            }
            c.close();

        }catch (Exception ex){
            llEncuentra = 0;
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        if(llEncuentra == 1){

            try {
                lcClave = MdShared.Repite(" ", 80);

                if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                        String.format(Locale.getDefault(), "%d",piTabNego) + " AND NegoLin.fiNegNiv = 1" + " AND NegoLin.fcNegArt = " + "'" +
                        MdShared.LPAD(pcArt,15) + "'" + " AND NegoLin.fiNegPres = " + pcPressArt) > 0){

                    lbNego = true;
                    // Level-1 key example: the 15-character code, presentation 5 as "0005", then
                    // 61 spaces.
                    lcClave = MdShared.LPAD(pcArt,15) + String.format(Locale.getDefault(), "%04d"  , fiNegPres) + MdShared.Repite(" " ,61);
                }else{
                    lbNego = false;
                }

                if(!lbNego){
                    // Presentation 1000 is tried next with the same article code, and its key
                    // carries "1000" in place of the presentation.
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d",piTabNego) + " AND NegoLin.fiNegNiv = 1" + " AND NegoLin.fcNegArt = " + "'" +
                            MdShared.LPAD(pcArt,15) + "'" + " AND NegoLin.fiNegPres = 1000") > 0){

                        lbNego = true;
                        lcClave = MdShared.LPAD(pcArt,15) + "1000" + MdShared.Repite(" " ,61);
                    }else{
                        lbNego = false;
                    }

                }
                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 2 AND NegoLin.fiNegDiv = " + String.format(Locale.getDefault(), "%d",liDivi)) > 0){

                        lbNego = true;

                        // Division key: 19 spaces, the division as three digits, then 58 spaces,
                        // so the division sits at offset 19.
                        lcClave = MdShared.Repite(" ", 19) + String.format(Locale.getDefault(), "%03d",liDivi) +
                                MdShared.Repite(" ", 58);
                    }else{
                        lbNego = false;
                    }

                }
                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 3 AND NegoLin.fiNegFam = "
                            + String.format(Locale.getDefault(), "%d",liFamilia) + " AND NegoLin.fiNegSub = " + String.format(Locale.getDefault(), "%d",liSubFam)) > 0){
                        lbNego = true;

                        // Family and subfamily sit at offset 22 as four plus three digits; level 4
                        // uses the family alone at the same offset.
                        lcClave = MdShared.Repite(" ", 22) + String.format(Locale.getDefault(), "%04d",liFamilia) +
                                String.format(Locale.getDefault(), "%03d",liSubFam) + MdShared.Repite(" ", 51);
                    }else{
                        lbNego = false;
                    }

                }
                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 4 AND NegoLin.fiNegFam = "
                            + String.format(Locale.getDefault(), "%d",liFamilia)) > 0){

                        lbNego = true;
                        lcClave = MdShared.Repite(" ", 22) + String.format(Locale.getDefault(), "%04d",liFamilia) +
                                MdShared.Repite(" ", 54);

                    }else{

                        lbNego = false;
                    }
                }

                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 5 AND NegoLin.fiNegGru = "
                            + String.format(Locale.getDefault(), "%d",liGrupo)) > 0){

                        lbNego = true;
                        // Group key: 29 spaces, the group as three digits, then 48 spaces.
                        lcClave = MdShared.Repite(" ", 29) + String.format(Locale.getDefault(), "%03d",liGrupo) +
                                MdShared.Repite(" ", 48);
                    }else{

                        lbNego = false;
                    }

                }
                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 6 AND NegoLin.fiNegSecc = "
                            + String.format(Locale.getDefault(), "%d",liSeccion)) > 0){

                        lbNego = true;
                        lcClave = MdShared.Repite(" ", 32) + String.format(Locale.getDefault(), "%03d",liSeccion) +
                                MdShared.Repite(" ", 45);
                    }else{
                        lbNego = false;
                    }

                }
                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 7 AND NegoLin.fiNegFab = "
                            + String.format(Locale.getDefault(), "%d",liFabrica)) > 0){

                        lbNego = true;

                        lcClave = MdShared.Repite(" ", 35) + String.format(Locale.getDefault(), "%04d",liFabrica) +
                                MdShared.Repite(" ", 42);
                    }else{
                        lbNego = false;
                    }
                }

                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 8 AND NegoLin.fiNegMar = "
                            + String.format(Locale.getDefault(), "%d",liMarca)) > 0){

                        lbNego = true;
                        lcClave = MdShared.Repite(" ", 38) + String.format(Locale.getDefault(), "%03d",liMarca) +
                                MdShared.Repite(" ", 39);
                    }else{
                        lbNego = false;
                    }

                }

                if(lbNego){
                    // The exception key is "A" plus the first 79 characters of lcClave; NegoExc's
                    // DE column is compared with the presentation written as four digits.
                    if(ExecuteScalar("SELECT * FROM NegoExc WHERE NegoExc.fcNegExcClave = " + "'A" +
                            lcClave.substring(0,79) +
                            "'" + " AND NegoExc.fcNegExcCodigo = " +
                            "'" +
                            MdShared.LPAD(pcArt,15)  + "'" +  " AND NegoExc.fiNegExcDE = " +
                            String.format(Locale.getDefault(), "%04d"  ,fiNegPres)) > 0 ){
                        lbNego = false;
                    }
                }

            }catch (Exception ex){
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                // An error while checking counts as not negotiated.
                return false;
            }

            return lbNego;
        }else{

            return false;

        }
    }

    /**
     * Derives unit and box sizes. pdTamU is pnTamU, or 1 when not positive; pdTamC is pdTamU
     * divided by pnTamC (taken as 1 when 0), or 1 when that is not positive. Type "2" forces both
     * to 1. Example: type "1", pnTamU 12, pnTamC 4 give pdTamU 12 and pdTamC 3.
     */
    private void fxTamC(String pcTipo, float pnTamU, float pnTamC, float pnPreTar){
        pdTamU = pnTamU;
        if (pnTamU <= 0) pdTamU = 1;
        if (pnTamC == 0 || pcTipo.trim().equals("2")) pnTamC = 1;
        pnTamC = pdTamU / pnTamC;
        pdTamC = pnTamC;

        if (pnTamC <= 0) pdTamC = 1;
        if (pcTipo.trim().equals("2")){
            pdTamU = 1;
            pdTamC = 1;
        }
    }

    /**
     * Reads a container article with leeArtEnva into oArtEnv, whose tare CargaTeleventa then uses;
     * false when absent or on error.
     */
    private boolean leeArtEnv(String pcArtCodigo, String pcArtPres){

        boolean llret;

        try {

            oArtEnv = gestorART.leeArtEnva(pcArtCodigo, pcArtPres);

            if(oArtEnv == null){
                llret = false;

            }else{
                llret = true;
            }

        }catch (Exception ex){
            Toast.makeText(this.getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
            llret = false ;
        }

        return llret;
    }

    /**
     * Runs after every line dialog answer and when DialogoLin2's checks refuse the article.
     */
    private void Cancelar(){

        gestorONE.Acerado();

        oTmpONE = null;

    }

    /**
     * Stores in TmpFicha the total the order already has for an article and presentation (SumCan)
     * and returns it; CargaCUERPO reads it back for the today cell. An existing row is
     * overwritten, not added to.
     */
    private float CantidadYA(String pcArtCodigo, int piArtPress){

        boolean llSi;
        float lnCantidad;
        int liInd;
        Cursor cursor;
        String lcArtPres, lcArtCodigo;

        lcArtPres = String.format(Locale.getDefault(), "%03d"  , piArtPress);
        lnCantidad = gestorPEDLIN.SumCan(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, pcArtCodigo, lcArtPres);

        cursor = db.rawQuery("SELECT fdTmpFCan FROM TmpFicha WHERE tmpFicha.fcTmpFArt = '" + pcArtCodigo +
                "' AND tmpFicha.fiTmpFPress = " + lcArtPres,null);
        llSi = cursor.moveToFirst();
        if(llSi){
            cursor.close();
            lcArtCodigo = "UPDATE TmpFicha SET fdTmpFCan = " +
                    FloatToString(lnCantidad, piDeciCan) + " WHERE  fcTmpFArt = '" +
                    pcArtCodigo + "' AND fiTmpFPress = " + lcArtPres;
            db.execSQL(lcArtCodigo);
        }else {
            // New rows take the current maximum index; on an empty table MAX returns one row
            // holding NULL, which getInt reads as 0.
            cursor = db.rawQuery("SELECT MAX(fiTmpF_Ind) FROM TmpFicha", null);
            if (cursor.moveToFirst()) {
                liInd = cursor.getInt(0);
                cursor.close();
            } else {
                liInd = 0;
            }
            lcArtCodigo = "INSERT INTO TmpFicha(fiTmpF_Ind, fcTmpFArt, fiTmpFPress, fdTmpFCANAlm, fdTmpFCANBas, fdTmpFCANLog, fdTmpFCANCom, fdTmpFCANCsm," +
                    " fdTmpFCan) VALUES (" +
                    String.format(Locale.getDefault(), "%d", liInd) + "," + "'" + pcArtCodigo + "'" + "," + String.format(Locale.getDefault(), "%03d"  , StringToInteger(lcArtPres)) + "," +
                    FloatToString(0, 2) + "," + FloatToString(0, 2) + "," +
                    FloatToString(0, 2) + "," + FloatToString(0, 2) + "," +
                    FloatToString(0, 2) + "," + FloatToString(lnCantidad, piDeciCan) + ")";
            db.execSQL(lcArtCodigo);
        }
        return lnCantidad;
    }

    /**
     * Books a stock movement for the current oArticulo; pcCCoste only serves to skip the "***"
     * placeholder code. With an empty pcShPedido the AlmaWW manager is used, otherwise the Almacen
     * one.
     */
    private void ActuExistencias(String pcCCoste, int piAlIndice, float pnCantidad, int piSube,
                                 String pcLote, float pnCanBul, float pnUniCaj, String pcDocCodigo){

        if(pcCCoste.trim().equals("***")){/*No actu de ninguna manera*/}else{

            if(pcShPedido.trim().equals("")){

                gestorALMAWW.ActuAlmaWW(oArticulo.getCodigo(), oArticulo.getPrese(), pcDos,
                        pnCantidad, piSube, pcLote,
                        pnCanBul, pnUniCaj, oPedidosCab.getTipoDoc(),
                        pcDocCodigo, oGeneral.getDeciCan());

            }else{

                gestorALMA.ActuAlmacen(oArticulo.getCodigo(), oArticulo.getPrese(), pcDos,
                        pnCantidad, piSube, pcLote,
                        pnCanBul, pnUniCaj, oPedidosCab.getTipoDoc(),
                        pcDocCodigo, oGeneral.getDeciCan());

            }

        }

    }

    /**
     * Lot version of ActuExistencias: passes article, presentation and the five lot fields to the
     * TRZ manager chosen by the same pcShPedido rule, skipping "***".
     */
    private void ActuExiUnLoteTRZ(String pcCCoste, int piAlIndice, float pnCantidad, int piSube,
                                  String pcLote, float pnCanBul, float pnUniCaj, String pcDocCodigo,
                                  String pcTraza1, String pcTraza2, String pcTraza3, String pcTraza4, String pcTraza5){

        if(pcCCoste.trim().equals("***")){/*No actu de ninguna manera*/}else{

            if(pcShPedido.trim().equals("")){

                gestorALMAWWTRZ.ActuAlmaTRZ(pcCCoste, piAlIndice, pcTraza1, pcTraza2, pcTraza3, pcTraza4, pcTraza5,
                        pnCantidad, piSube, 0, pcLote,
                        pnCanBul, pnUniCaj, 0, oPedidosCab.getTipoDoc(),
                        pcDocCodigo, oGeneral.getDeciCan(), "0");

            }else{

                gestorALMATRZ.ActuAlmaTRZ(pcCCoste, piAlIndice, pcTraza1, pcTraza2, pcTraza3, pcTraza4, pcTraza5,
                        pnCantidad, piSube, 0, pcLote,
                        pnCanBul, pnUniCaj, 0, oPedidosCab.getTipoDoc(),
                        pcDocCodigo, oGeneral.getDeciCan(), "0");

            }

        }

    }

    /**
     * Restores the saved spinner position, 0 by default; true unless reading preferences throws.
     */
    private boolean LeeParamShared(){
        int liOrden;
        boolean llSi = false;

        try {
            SharedPreferences sp1 =  getActivity().getSharedPreferences("ficha", Context.MODE_PRIVATE);
            liOrden = sp1.getInt("spOrden", 0);
            piSSpOrden = liOrden;
            llSi = true;
        }catch (Exception ex){/*Error al leer, no hay datos*/}

        return llSi;

    }

    /**
     * Saves the spinner's current position under "spOrden" in the "ficha" preferences; failures
     * are ignored.
     */
    private void GrabaParamShared(){

        try {
            SharedPreferences sp1 =  getActivity().getSharedPreferences("ficha", Context.MODE_PRIVATE);
            sp1.edit().putInt("spOrden", spOrdena.getSelectedItemPosition()).commit();

        }catch (Exception ex){/*Error al grabar*/}

    }

    /**
     * Looks for a saved (fcTeleventa "0") line with oArticulo's code and presentation in document
     * pcPed and, if one exists, asks whether to continue, blocking until answered. plArtRepe ends
     * true when the article is repeated and the user said No, false otherwise.
     */
    private void ComprobarArt(String pcPed){
        String lcSQL;
        boolean llSi;
        Cursor c;

        if (!pcPed.equals(""))
            lcSQL = "SELECT  fcPed, fcArticulo, fiPress FROM PEDIDOSLIN WHERE fcPed = '" +
                    pcPed + "' AND fcArticulo = '" + oArticulo.getCodigo() +
                    "' AND fiPress = " + oArticulo.getPrese() + " AND fcTeleventa = '0'";
        else
            lcSQL = "SELECT  fcPed, fcArticulo, fiPress FROM PEDIDOSLIN WHERE fcPed = '' AND " +
                    "fcArticulo = '" + oArticulo.getCodigo() + "' AND fiPress = " +
                    oArticulo.getPrese() + " AND fcTeleventa = '0'";
        c = db.rawQuery(lcSQL,null);
        llSi = c.moveToFirst();
        // plYaAvisoArt is set first so a single Yes in DialogoAvisoArt is enough.
        if (llSi){
            plArtRepe = true;
            plYaAvisoArt = true;
            DialogoAvisoArt("Articulo ", "Articulo ya en documento ",
                    "¿Desea continuar?", true);
        }else{
            plArtRepe = false;
        }

    }

    /**
     * Shows a message with Yes/No (plBtONomas true) or Accept. In the Yes/No form it runs a nested
     * Looper.loop on the UI thread: a button sends a message whose handler throws, and catching
     * that exception ends the loop, so the call returns only after an answer. No sets plArtRepe;
     * Yes clears it when plYaAvisoArt was set, otherwise only sets plYaAvisoArt.
     */
    public void DialogoAvisoArt(String pcTitulo, String pcMsj1, String pcMsj2, boolean plBtONomas){

        try {
            // Sí y No terminan la espera modal enviando un mensaje a este manejador, como en DialogoReservas
            if (plBtONomas) {
                handler = new Handler(new Handler.Callback() {
                    public boolean handleMessage(Message msg) {
                        throw new RuntimeException();
                    }
                });
            }
            LinearLayout lyBtAcep, lyBtYN;
            Button btAcep, btSi, btNo;

            // A question still on screen from an earlier call is closed first.
            if (customDialog2 != null) customDialog2.dismiss();

            customDialog2 = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
            customDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog2.setCancelable(false);
            customDialog2.setContentView(R.layout.dialogo_comun);
            ((TextView) customDialog2.findViewById(R.id.tvTitulo)).setText(pcTitulo);
            TextView textMsj1 = ((TextView) customDialog2.findViewById(R.id.tvMsj1));
            textMsj1.setText(pcMsj1);
            ((TextView) customDialog2.findViewById(R.id.tvMsj2)).setText(pcMsj2);
            lyBtYN = customDialog2.findViewById(R.id.lyBtYN);
            lyBtAcep = customDialog2.findViewById(R.id.lyBtAcep);
            textMsj1.setText(pcMsj1);

            if (!plBtONomas){

                lyBtYN.setVisibility(View.GONE);
                lyBtAcep.setVisibility(View.VISIBLE);

            }else{

                lyBtYN.setVisibility(View.VISIBLE);
                lyBtAcep.setVisibility(View.GONE);

            }

            btNo = customDialog2.findViewById(R.id.btNo);
            btNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plArtRepe = true;
                    handler.sendMessage(handler.obtainMessage());
                    customDialog2.dismiss();
                }
            });

            btSi = customDialog2.findViewById(R.id.btSi);
            btSi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (plYaAvisoArt){

                        plYaAvisoArt = false;
                        plArtRepe = false;
                        handler.sendMessage(handler.obtainMessage());
                        customDialog2.dismiss();

                    }else{

                        plYaAvisoArt = true;

                    }

                }
            });

            btAcep = customDialog2.findViewById(R.id.btAceptar);
            btAcep.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    customDialog2.dismiss();
                }
            });

            customDialog2.show();

            if (plBtONomas) {
                try {
                    Looper.loop();
                } catch (RuntimeException re) {
                    customDialog2.dismiss();
                }
            }
        }catch (Exception ex){
            customDialog2.dismiss();
        }

    }

    /**
     * Cleans up after a refused or repeated article: gives orientation back to the activity, hides
     * the keyboard, deletes a line created just for this dialog and repaints, which also
     * re-enables taps.
     */
    public void NoRepeArt(){

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        OcultaTeclado();
        if(plAltaLinea){
            AnulaLineaTeleventa(oPedidosLin.getLinea(), oPedidosLin.getSubLinea());
        }
        PintarVista();

    }



    /**
     * Opens the line dialog for a new line (from notifications, the objectives list or
     * TomaArticulo) after the same inactive, CIF and lot checks as DialogoLin. Unlike DialogoLin
     * it computes pcNoVendido, passes TmpONE row 1 and oTabRenta, and closes a dialog already
     * open. When a check fails it only runs Cancelar.
     */
    private void DialogoLin2(String pcDocumento, String pcModificando, int piLinea, int piSubLinea, String pcCodArt, int piPres) {

        int plOk;
        // **************************
        // Obtengo datos del articulo
        // **************************
        oArticulo = gestorART.leeArt(pcCodArt, String.valueOf(piPres), true);
        // plOk becomes 0 when any check fails; every check still runs and may show its own
        // message.
        plOk = 1;

        // ********************************************************************
        // Hay articulos inactivos, son los antiguos, no se deben poder vender
        // hay que avisar si el articulo esta inactivo
        // ********************************************************************
        if (oArticulo.getSituacion() == 0) {
            AvisoYN(oArticulo.getDes(),
                    "Articulo INACTIVO ¿Desea continuar?", getActivity());
            if (plResul == false) {
                plOk = 0;
            }
        }

        // ********************************************
        // Evitar que se haga un pedido a un cliente sin cif
        // ********************************************
        if (oCliente.getCif().equals("") && oCliente.getTipoCli() != 9) {
            AvisoChulo("",
                    "Cliente sin cif", "");
            plOk = 0;
        }

        // ********************************************
        // Comprobar que las recargas del pedido estan preparadas
        // ********************************************
        if (RecargasNOPreparadas()) {
            AvisoChulo("",
                    "Recarga sin finalizar", "");
            plOk = 0;
        }

        // ******************************************
        // Muestro dialogo solo si la condicion es 1
        // ******************************************
        if (plOk == 1) {

            String pcNoVendido = "";
            String psSql;
            Cursor cursor;
            int piCuenta;

            // *****************************************
            // Compruebo si no se le ha vendido nunca
            // *****************************************
            if (oAgente.getVAR().substring(0, 1).trim().equals("1")) {
                // With agent VAR character 0 set to "1", pcNoVendido is "1" when EstCli, or
                // NEstCli with a supplier, has no row for this client, DE and
                // article/presentation.
                if (pcProvNota.trim().equals("")) {
                    psSql = "SELECT COUNT (fiEstCli_Ind) FROM EstCli WHERE EstCli.fcEstCli = ? AND EstCli.fiEstDE = " + String.format(Locale.getDefault(), "%d", oCliente.getDE()) + " AND EstCli.fcEstArt = ? AND EstCli.fiEstPre = " + String.format(Locale.getDefault(), "%d", oArticulo.getPrese());
                    cursor = db.rawQuery(psSql, new String[]{oCliente.getCodigo(), oArticulo.getCodigo()});
                    cursor.moveToFirst();
                    piCuenta = cursor.getInt(0);
                    cursor.close();
                    if (piCuenta != 0) {
                        pcNoVendido = "0";
                    } else {
                        pcNoVendido = "1";
                    }

                } else {
                    psSql = "SELECT COUNT (fiNEstCli_Ind) FROM NESTCLI WHERE NESTCLI.fcNEstCli = ? AND NESTCLI.fiNEstDE = " + String.format(Locale.getDefault(), "%d", oCliente.getDE()) + " AND NESTCLI.fcNEstArt = ? AND NESTCLI.fiNEstPre = " + String.format(Locale.getDefault(), "%d", oArticulo.getPrese());
                    cursor = db.rawQuery(psSql, new String[]{oCliente.getCodigo(), oArticulo.getCodigo()});
                    cursor.moveToFirst();
                    piCuenta = cursor.getInt(0);
                    cursor.close();
                    if (piCuenta != 0) {
                        pcNoVendido = "0";
                    } else {
                        pcNoVendido = "1";
                    }
                }
            } else {
                pcNoVendido = "0";
            }

            // ***************************
            // Datos de la reserva
            // ***************************
            oReserva = gestorART.DatosReserva(pcCli, piDE, oArticulo.getCodigo(), oArticulo.getPrese());

            // **************************
            // Muestro dialogo de linea
            // **************************
            if (ArtiDialogo != null) {
                // A dialog left from an earlier call is dismissed so only one is shown.
                ArtiDialogo.dismiss();
                ArtiDialogo = null;
            }

            ArtiDialogo = new ArtiDialogFragment();
            ArtiDialogo.mListener = this;
            ArtiDialogo.setCancelable(false);
            ArtiDialogo.plshServicioGPS = plshServicioGPS;

            // **********************************
            // Decirle si hay dto mercancia
            // **********************************
            ArtiDialogo.plDtoMercancia = false;


            String pcTienePrese;

            // **********************************
            // Decirle si hay que mostrar el TAB
            // **********************************
            if (TienePrese(oArticulo.getCodigo())) {
                pcTienePrese = "1";
            } else {
                pcTienePrese = "0";
            }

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
            String promInt = oCliente.getPromInt();

            ArtiDialogo.oArticulo = oArticulo;

            ArtiDialogo.oReserva = oReserva;
            // **************************************
            // Asigno a la clase si tiene provision
            // **************************************
            ArtiDialogo.pcProvision = gestorART.Provision(pcCli, piDE, oArticulo.getCodigo(), oArticulo.getPrese());

            ArtiDialogo.oGeneral = oGeneral;
            ArtiDialogo.oPedidosCab = oPedidosCab;

            ArtiDialogo.oTabRenta = oTabRenta;

            // ******************************
            // Datos de piezas
            // ******************************
            ArtiDialogo.plPedImp = false;

            // ******************************
            // Datos de articulos por partes
            // ******************************
            if (leeArtDat(oArticulo.getCodigo(), String.format(Locale.getDefault(), "%03d", oArticulo.getPrese()))) {
                ArtiDialogo.oArtiDat = oArtiDat;
                ArtiDialogo.pcClasesART = gestorART.ClasesArtStringBuscar(gestorART.ClasesART(oArticulo.getCodigo(), oArticulo.getPrese()));
            } else {
                ArtiDialogo.oArtiDat = null;
                ArtiDialogo.pcClasesART = "";
            }

            ArtiDialogo.pcClasesCLI = pcClasesCLI;

            // The TmpONE row with index 1, if any, goes to the dialog as oTmpONE.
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

            ArtiDialogo.pcCliPromInt = promInt;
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

            // ****************************************************
            // Pongo dto Qto viene del pedido
            // ****************************************************
            ArtiDialogo.pdDtoQto = oPedidosCab.getDtoQto();

            ArtiDialogo.pcNoVendido = pcNoVendido;
            ArtiDialogo.plFicha = true;
            ArtiDialogo.pcLoteAnt = oAgente.getVAR().substring(30,31);
            ArtiDialogo.pcShEmpresa = pcShEmpresa;
            ArtiDialogo.pcshDelegacion = pcshDelegacion;
            ArtiDialogo.pcAgeVar = oAgente.getVAR();
            ArtiDialogo.pcExclusivo = "0";

            // *********************************************
            // Valores precedentes de linea en modificacion
            // *********************************************
            if (!pcModificando.trim().equals("1")) {
                // pcModificando other than "1" resets the previous-value fields; every call in
                // this class passes "", so this branch always runs.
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

            // *********************************
            // Mostrar
            // *********************************
            ArtiDialogo.show(getFragmentManager(), "");

        } else {
            Cancelar();
        }
    }

    /**
     * Shows a Yes/No alert and blocks on a nested Looper.loop until a button sends the message
     * whose handler throws; returns plResul, which that button set just before.
     */
    public boolean AvisoYN(String pcTitulo, String pcMensaje, Context context) {

        try {
            // Paramos hasta que se de a un boton del aviso
            final Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message mesg) {
                    throw new RuntimeException();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(pcTitulo);
            builder.setMessage(pcMensaje);
            builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    plResul =true;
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
            } catch (RuntimeException e2) {
                //hace falta coger esta parte de exception, si no no funciona.
            }

            return plResul;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * True when the client bought, between the given dates, any kit that contains the article as a
     * component, or, with pdPorcentaje below 100, has a sale order line for such a kit. Once true
     * it stays true for the remaining kits.
     */
    private boolean EstaEnUnKit(String pcArtCom, int piPres, String pcFecIni, String pcFecFin, float pdPorcentaje) {
        String psSql, pcArticulo, psSqlPed, psSqlEst;
        Cursor cursor, cursorEst, cursorPed;
        int piPresent;
        boolean plEncontrado, plPrimero;

        plEncontrado = false;

        // Each KITS row names a kit article and presentation that contains the given component.
        psSql = "SELECT  fcKtsArticulo , fiKtsPresentacion  " +
                " FROM KITS WHERE fcKtsComArticulo = ? AND fiKtsComPresentacion =" + piPres;
        cursor = this.db.rawQuery(psSql, new String[]{pcArtCom});
        plPrimero = cursor.moveToFirst();
        if (plPrimero) {
            do {
                pcArticulo = cursor.getString(0);
                piPresent = cursor.getInt(1);
                psSqlEst = "SELECT * FROM ESTCLI WHERE fcEstArt = ? AND  fiEstPre = " + piPresent + " AND fcEstFecha BETWEEN ? AND ? AND fcEstCli = ? AND fiEstDE = " + piDE + " And fdEstCan > 0 ";
                cursorEst = this.db.rawQuery(psSqlEst, new String[]{pcArticulo, pcFecIni, pcFecFin, pcCli});
                if (cursorEst.moveToFirst()) {
                    plEncontrado = true;
                }
                if (!plEncontrado) {
                    if (!cursorEst.moveToFirst()) {
                        if (pdPorcentaje < 100) {
                            psSqlPed = "SELECT L.fcArticulo FROM PEDIDOSLIN L, PEDIDOSCAB C WHERE L.fcArticulo = ? AND L.fiPress = " + piPresent + " AND L.fcPed = C.fcPedido  AND C.fcCliente = ? AND C.fiDE = " + piDE + " AND L.fdCan > 0 AND C.fcTipoDoc = 'V' ";
                            cursorPed = this.db.rawQuery(psSqlPed, new String[]{pcArticulo, pcCli});
                            plEncontrado = (cursorPed.moveToFirst());
                            cursorPed.close();
                        }
                    }
                }
                cursorEst.close();
            } while (cursor.moveToNext());
        }
        cursor.close();
        return plEncontrado;
    }

    /**
     * True when any article sharing one of this article's barcodes was bought in the period,
     * belongs to a bought kit, or, with pdPorcentaje below 100, has a sale order line. Both loops
     * stop at the first match.
     */
    private boolean MismoEAN(String pcArticulo, int piPres, String pcFecIni, String pcFecFin, float pdPorcentaje) {
        String psSqlCod, psSqlEst, pcArt, psSqlBarr;
        Cursor cursorCod, cursorEst, cursorPed, cursorBarr;
        int piPresArt;
        boolean plEncontrado, plPrimero;
        String psSqlPed;

        // ********************************
        // Miro los EAN de este producto
        // ********************************
        plEncontrado = false;
        psSqlBarr = "SELECT fcBarrCod FROM CODBARR\tWHERE fcBarrArt = ? AND fiBarrPrese = " + piPres;
        cursorBarr = this.db.rawQuery(psSqlBarr, new String[]{pcArticulo});
        plPrimero = cursorBarr.moveToFirst();

        if (plPrimero) {
            plEncontrado = false;
            do {
                // Every article with the same trimmed barcode is checked, the original article
                // included.
                psSqlCod = "SELECT fcBarrArt, fiBarrPrese FROM CODBARR\tWHERE TRIM(fcBarrCod) = ?";
                cursorCod = this.db.rawQuery(psSqlCod, new String[]{cursorBarr.getString(0).trim()});
                if (cursorCod.moveToFirst()) {
                    do {
                        pcArt = cursorCod.getString(0);
                        piPresArt = cursorCod.getInt(1);
                        psSqlEst = "SELECT * FROM ESTCLI WHERE fcEstArt = ? AND  fiEstPre = " + piPresArt + " AND fcEstFecha BETWEEN ? AND ? AND fcEstCli = ? AND fiEstDE = " + piDE + " And fdEstCan > 0 ";
                        cursorEst = this.db.rawQuery(psSqlEst, new String[]{pcArt, pcFecIni, pcFecFin, pcCli});
                        if (cursorEst.moveToFirst()) {
                            plEncontrado = true;
                        }
                        if (!plEncontrado) {
                            plEncontrado = EstaEnUnKit(pcArt, piPresArt, pcFecIni, pcFecFin, pdPorcentaje);
                        }
                        if (!plEncontrado) {
                            if (!cursorEst.moveToFirst()) {
                                if (pdPorcentaje < 100) {
                                    psSqlPed = "SELECT L.fcArticulo FROM PEDIDOSLIN L, PEDIDOSCAB C WHERE L.fcArticulo = ? AND L.fiPress = " + piPresArt + " AND L.fcPed = C.fcPedido  " +
                                            "AND C.fcCliente = ? AND C.fiDE = " + piDE + " AND L.fdCan > 0 AND C.fcTipoDoc = 'V' ";
                                    cursorPed = this.db.rawQuery(psSqlPed, new String[]{pcArt, pcCli});
                                    plEncontrado = (cursorPed.moveToFirst());
                                    cursorPed.close();
                                }
                            }
                        }
                        cursorEst.close();
                    } while ((cursorCod.moveToNext()) && (!plEncontrado));
                }
                cursorCod.close();
            } while ((cursorBarr.moveToNext()) && (!plEncontrado));
        }
        cursorBarr.close();
        return plEncontrado;
    }

    /**
     * Ensures the document has a TmpImTrz entry for the article and presentation; a new entry gets
     * the next print order after the highest found and the next index after the table's maximum.
     * Example: existing orders 1 and 2 give the new entry order 3.
     */
    private void GrabaOrdenImp(String pcPedido, int piEje, String pcSerie, int piCentro, int piTermi, float pdNumero, String pcCodigo, int piPres) {
        String psSql, psSqlInsert;
        Cursor cursor;
        int plExiste, piMaxOrden, piNuevoOrden, piNuevoInd;

        try {
            psSql = "SELECT fiImtOrden, fcImTCodigo, fiImtPres FROM TmpImTrz WHERE TmpImTrz.fcImTPedido = ? AND TmpImTrz.fiImTEje = " + String.format(Locale.getDefault(), "%04d", piEje) + " AND TmpImTrz.fcImTSerie = ? AND TmpImTrz.fiImTCentro = " + String.format(Locale.getDefault(), "%d", piCentro) + " AND TmpImTrz.fiImTTermi = " + String.format(Locale.getDefault(), "%02d", piTermi) + " AND TmpImTrz.fdImTNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");
            cursor = this.db.rawQuery(psSql, new String[]{pcPedido, pcSerie});
            plExiste = 0;
            piMaxOrden = 0;
            if (cursor.moveToFirst()) {
                do {
                    if ((cursor.getString(1).trim().equals(pcCodigo.trim())) && (cursor.getInt(2) == piPres)) {
                        plExiste = 1;
                    }
                    if  (plExiste==0) {
                        if (cursor.getInt(0) > piMaxOrden) {
                            piMaxOrden = cursor.getInt(0);
                        }
                        }
                } while (cursor.moveToNext());
            }
            cursor.close();

            if (plExiste==0) {
                piNuevoOrden =piMaxOrden+1;
                psSql = "SELECT MAX(fiImT_Ind) FROM TmpImTrz";
                cursor = this.db.rawQuery(psSql, null);
                if (cursor.moveToFirst()) {
                    piNuevoInd = cursor.getInt(0);
                } else {
                    piNuevoInd = 0;
                }
                cursor.close();

                piNuevoInd = piNuevoInd + 1;

                psSqlInsert = "INSERT INTO TmpImTrz(fiImT_Ind, fcImTPedido, fiImTEje, fcImTSerie, fiImTCentro, fiImTTermi, fdImTNumero, fcImTCodigo, fiImtPres, fiImtOrden) VALUES (";
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%d", piNuevoInd);
                psSqlInsert = psSqlInsert + ",?,";
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%04d", piEje) + ",?,";
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%d", piCentro) + ",";
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%d", piTermi) + ",";
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + ",";
                psSqlInsert = psSqlInsert + "?,";
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%03d", piPres) + ",";
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%d", piNuevoOrden) + ")";
                this.db.execSQL(psSqlInsert, new Object[]{pcPedido, pcSerie, pcCodigo});
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "ImpTRZ " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }




    // True when a line whose article needs traceability has lot quantities that do not add up
    // to the line quantity; also true when the check itself fails.
    private boolean RecargasNOPreparadas() {
        boolean plRetorno = true;
        try {
            // Scans every TrasLin line, with no document filter, joined to its article; only
            // articles whose fcArtTrz is "1" are checked.
            String lcSQL00 = "SELECT fcTralArti, fiTralPress, fdTralCan, fdTralUnd, fiTralLin, fdTralCANCsm, fiTralNum,fcArtTrz "+
                "FROM TrasLin A, Articulos B "+
                "WHERE A.fcTralArti = B.fcArtCodigo " +
                "AND A.fiTralPress = B.fiArtPrese";
            Cursor rs00 = db.rawQuery(lcSQL00, null);
            boolean lbFalta = false;
            if (rs00.moveToFirst()) {
                do {
                    String lcComp = rs00.getString(7).trim();
                    if (lcComp.equals("1")) {
                        String lcSQL01 = "SELECT fcArtTRZObli FROM ArtiTRZ "+
                            "WHERE fcArtTRZCod = ? "+
                            "AND fiArtTRZPres = "+String.format(Locale.getDefault(), "%03d",rs00.getInt(1));
                        Cursor rs01 = db.rawQuery(lcSQL01, new String[]{rs00.getString(0)});
                        String lcMetodo = "";
                        // The last ArtiTRZ row wins; with none, or with a blank value, the general
                        // TrzObli setting applies.
                        if (rs01.moveToFirst()) {
                            do {
                                lcMetodo =rs01.getString(0);
                            } while (rs01.moveToNext());
                        }
                        rs01.close();
                        if (lcMetodo.trim().equals("")) {
                            lcMetodo = oGeneral.getTrzObli();
                        }
                        float lfCant = rs00.getFloat(2);
                        float lfVarios = 0;
                        int nNum= rs00.getInt(4);
                        // Example: a line of 10 with lots of 6 and 4 passes; lots of 6 and 4 where
                        // the second has a blank lot code sum to 6 and mark the transfer
                        // incomplete.
                        String lcSQL02 = "SELECT fiTrzlLin, fiTrzlNum, fdTrzlUnd, fdTrzlSinMulti, fdTrzlCan," +
                                " fcTrzlLote, fcTrzlFecCad, fcTrzlFecCon, fcTrzlFecEnv, fcTrzlFecFab "+
                                " FROM TrasLinTRZ "+
                                " WHERE TrasLinTRZ.fiTrzlCod = "+String.format(Locale.getDefault(), "%d",rs00.getInt(6))+
                                " AND TrasLinTRZ.fiTrzlLin = "+String.format(Locale.getDefault(), "%03d",nNum);
                        Cursor rs02 = db.rawQuery(lcSQL02, null);
                        if (rs02.moveToFirst()) {
                            do {
                                String lcLote = rs02.getString(5).trim();
                                if (!lcLote.equals("")) {
                                    lfVarios += rs02.getFloat(4);
                                }
                            } while (rs02.moveToNext());
                        }
                        rs02.close();
                        // Exact float comparison: when its lots are mandatory (first character
                        // "1"), the lot quantities must add up to exactly the line quantity. A
                        // traced line with no lot rows fails unless its quantity is 0.
                        if (lcMetodo.trim().startsWith("1") && lfVarios != lfCant) {
                            lbFalta = true;
                        }
                    }
                } while (rs00.moveToNext());
            }
            rs00.close();
            plRetorno = lbFalta;
        } catch (Exception e) {
            AvisoYN("ERROR (Testeando TRZ)",
                    e.getMessage(),
                    getActivity());
        }
        return plRetorno;
    }

    /**
     * Ends the activity with RESULT_OK and pIn as data, so the caller receives the promotion lot
     * and grouping.
     */
    private void Finaliza(Intent pIn) {
        getActivity().setResult(Activity.RESULT_OK, pIn);
        getActivity().finish();
    }


    /**
     * True only with the web service enabled, DistribuidorGRE true and an agent WS string longer
     * than 5 characters after trimming whose character 1, 2 or 3 is "1". Example: "01000X"
     * qualifies through character 1.
     */
    private boolean TieneNotifica() {
        boolean plRetorno = false;
        if (plTieneWS) {
            if(gestorGEN.DistribuidorGRE()) {
                if (pcWSAgente == null) {
                    pcWSAgente = "";
                }
                if (pcWSAgente.trim().length() > 5) {
                    plRetorno = pcWSAgente.trim().substring(1, 2).equals("1");
                    if (pcWSAgente.trim().substring(2, 3).equals("1")) {
                        plRetorno = true;
                    }
                    if (pcWSAgente.trim().substring(3, 4).equals("1")) {
                        plRetorno = true;
                    }
                }
            }
        }
        return plRetorno;
    }


    /**
     * Shows a message with Accept, or with Yes/No when pbConYN is true; in that case it blocks on
     * a nested Looper.loop like DialogoAvisoArt and leaves the answer in plResul. An earlier
     * reservations dialog is closed first.
     */
    public void DialogoReservas(String pcTitulo, String pcMensj1, String pcMensj2, boolean pbConYN){
        if(ReservasDialgo!=null){
            ReservasDialgo.dismiss();
        }
        try {
            if(pbConYN) {
                handler = new Handler(new Handler.Callback() {
                    public boolean handleMessage(Message msg) {
                        throw new RuntimeException();
                    }
                });
            }
            ReservasDialgo = new Dialog(getActivity(),R.style.Theme_Dialog_Translucent);
            ReservasDialgo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ReservasDialgo.setCancelable(false);
            ReservasDialgo.setContentView(R.layout.dialogo_comun);
            TextView  tvTitulo = (TextView) ReservasDialgo.findViewById(R.id.tvTitulo);
            tvTitulo.setText(pcTitulo);
            TextView tvMensaj1 = (TextView) ReservasDialgo.findViewById(R.id.tvMsj1);
            tvMensaj1.setText(pcMensj1);
            TextView tvMensaj2 = (TextView) ReservasDialgo.findViewById(R.id.tvMsj2);
            tvMensaj2.setText(pcMensj2);
            LinearLayout lyBtYN = (LinearLayout) ReservasDialgo.findViewById(R.id.lyBtYN);
            LinearLayout btBtOK = (LinearLayout) ReservasDialgo.findViewById(R.id.lyBtAcep);

            tvMensaj1.setText(pcMensj1);
            if(!pbConYN){
                lyBtYN.setVisibility(View.GONE);
                btBtOK.setVisibility(View.VISIBLE);
            }else{
                lyBtYN.setVisibility(View.VISIBLE);
                btBtOK.setVisibility(View.GONE);
            }
            ((Button) ReservasDialgo.findViewById(R.id.btNo)).setOnKeyListener(new View.OnKeyListener() {
               // Key events on Yes and No are consumed, so only taps can answer.
               public boolean onKey(View v, int keyCode, KeyEvent event) {
                   return true;
               }
           });
            ((Button)ReservasDialgo.findViewById(R.id.btSi)).setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            ((Button) ReservasDialgo.findViewById(R.id.btNo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        plResul = false;
                        handler.sendMessage(handler.obtainMessage());
                        ReservasDialgo.dismiss();
                    }catch (Exception ex){
                        Toast.makeText(arg0.getContext(),"btNo  "+ ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });
            ((Button) ReservasDialgo.findViewById(R.id.btSi)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        plResul = true;
                        handler.sendMessage(handler.obtainMessage());
                        ReservasDialgo.dismiss();
                    }catch (Exception ex){
                        Toast.makeText(arg0.getContext(),"btSi  "+ ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });
            (( Button ) ReservasDialgo.findViewById(R.id.btAceptar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReservasDialgo.dismiss();
                }
            });
            ReservasDialgo.show();
            if(pbConYN) {
                try {
                    Looper.loop(); //Loop in here until handler receives msg (a button is pressed)
                } catch (RuntimeException e) {
                    ReservasDialgo.dismiss();
                }
            }
        } catch(Exception ex){
            ReservasDialgo.dismiss();
        }
    }

    /** Abre la linea del articulo que devuelve la ficha PEPSICO (FrmPEP) del documento. */
    public void TomaArticulo(String pcCodArt, int piPres) {
        // Goes straight to DialogoLin2, without the existence and duplicate checks the objectives
        // list makes.
        DialogoLin2("", "", 0, 0, pcCodArt, piPres);
    }
}
