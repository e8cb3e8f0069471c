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

public class FrmFicha extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {
    // constantes para los identificadores de las lineas de menu
    private static final int Estadisticas = 1;
    private static final int Filtrado = 2;
    private static final int Condiciones = 3;

    TableLayout tabCabFija, tabCabScroll, tabLinFija, tabLinScroll;
    private ObservableScrollView sc1 = null, sc2 = null;
    private Dialog customDialog = null, customDialog2 = null, customDialog3 = null, ReservasDialgo = null;
    private Handler handler = null;
    /**
     * Column widths are percentages, not pixels.
     */
    private int[] tabLinFijaWidths = { 30, 7 };// porcentaje columnas fijas
    private int[] scrollableColumnWidths = { 30, 7 };// porcentaje columnas scroll
    private int fixedRowHeight = 80;// altura fila fija
    private int fixedHeaderHeight = 80;// altura cabecera tabla fija

    /**
     * Each array holds 36 empty strings (16 + 16 + 4).
     */
    private final String [] pcDDMM = {"","","","","","","","","","","","","","","","",
         "","","","","","","","","","","","","","","","",
        "","","",""};

    private final String [] pcAC =  {"","","","","","","","","","","","","","","","",
        "","","","","","","","","","","","","","","","",
        "","","",""};
    private final String [] pcACcad =  {"","","","","","","","","","","","","","","","",
        "","","","","","","","","","","","","","","","",
        "","","",""};
    private String[][] pcMatrizCaducidad;
    private String[][] pcMatrizCaducidadCant;
    private String pcOrden = "";
    private String pcFiltro = "";

    private static final int piNumColum = 26;

    private TextView recyclableTextView;
    private ArtListAdapter adapter;
    private Button btnSinConsum, btCancelar, btnEstad;
    public TextView tvOrdena;
    Spinner spOrdena ;
    private Menu myMenu;
    ArtiDialogFragment ArtiDialogo;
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
    private String pcWSAgente, pcClasesCLI, pcClasesART, pcCli, pcCliEnvio, pcPress, pcArt, pcDos;
    private int piTabNego;
    private String pcTipoTRZ;
    /**
     * These are static, so newInstance overwrites them for every FrmFicha; the values always come
     * from the most recent bundle, and a null bundle leaves the previous ones in place.
     */
    private static String pcShEmpresa, pcshDelegacion, pcShURL, pcShPedido, pcShEmisor, pcShSerie, pcModi, pcShLicencia;
    private static int piShEjer, piShCentro;
    private static float pdShNumero;
    private int piDeciPre, piDeciCan, piDeciDto, piDE;
    private boolean plHayImg, plTieneWS, plFichaModifica;
    private float pfPantaDensity;
    private int piPantawidth, piPantaheight;
    private Objetivos objetivos;
    private int piTivCli, piXXRuta, piXXOrden;
    private static int piSize;
    private static float pdTamU, pdTamC;
    private LinearLayout lyPie;
    private ArrayAdapter<String> OrdenAdapter;
    private TableRow.LayoutParams wrapWrapTableRowParams;
    String pcRecuAntes;
    private String pcProvNota;
    int piUndAntes, piSSpOrden;
    float pdCanAntes, pdDtoAntes, pdPreAntes;
    private String pcFilaPulsada;
    public DialogoAcotaFicha.Acotaciones myListener;
    private boolean plAltaLinea;
    public ServicioGPS ServGPS;
    private final String[] Orden = { "Codigo", "Descripcion", "Division", "Familia/SubFamilia", "Grupo", "Seccion", "Fabricante", "Marca" };
    private final ArrayList<String> ArrOrden = new ArrayList<>();
    int piNumFila = 1;
    private int piMaxCeldas = 350;
    private boolean plSiDialog = true, plYaAviso = false, plResul = false, plCerrar = false, plArtRepe = false, plYaAvisoArt = false, plNoNego = false;
    private final ArrayList<Objetivos> lista_objetivos = new ArrayList<>();
    private final ArrayList<Articulo> lista_art = new ArrayList<>();
    private boolean plNotaE = false, plContinuaWS = false;
    ArrayList<EEOportunidades> Lista_OP, Lista_NT, Lista_DN;

    // Retorno de la pantalla de notificaciones
    ActivityResultLauncher<Intent> ReturnNoti = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // -1 is Activity.RESULT_OK; any other result, including a cancel, is ignored.
            if (result.getResultCode() == -1) {
                Intent data = result.getData();
                String cCodigo = data.getExtras().get("cCodigo").toString();
                String cPres = data.getExtras().get("iPres").toString();
                int iLoteProm = Integer.parseInt(data.getExtras().get("iLoteProm").toString());
                String cAgruProm = data.getExtras().get("cAgruProm").toString();
                // Lista_OP and Lista_DN have size() called on them without a null check, so the
                // notifications screen must always return both.
                Lista_OP = (ArrayList) data.getSerializableExtra("Lista_noti");
                Lista_NT = (ArrayList) data.getSerializableExtra("Lista_NT");
                Lista_DN = (ArrayList) data.getSerializableExtra("Lista_DN");
                // Reset before every return so a previous result cannot leave it set; Lista_NT
                // does not count towards it.
                plContinuaWS = false;
                if (Lista_OP.size() > 0 || Lista_DN.size() > 0) {
                    plContinuaWS = true;
                }
                // With no group and no lot, the line dialog opens for the returned article and
                // presentation. A non-zero lot or a non-blank group closes the sheet and passes
                // both values back; the lot is checked first, but both branches send the same
                // extras.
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
     * The bundle becomes the fragment's arguments and also fills the static order key read in
     * onCreateView.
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
            ArrOrden.addAll(Arrays.asList(Orden));
            OrdenAdapter = new ArrayAdapter<>(getActivity(),R.layout.item_spficha, ArrOrden);
            OrdenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spOrdena.setAdapter(OrdenAdapter);
        } catch (Exception e) {
            // A failure here only shows a message; the rest of the screen still loads.
            AvisoChulo("Gesti\u00f3n de ficha","Error cargando spinnerOrd","");
        }
        new OnOpenListener(spOrdena) {
            @Override public void onOpen() {
                // Highlights the order label while the drop-down is open and clears it when it
                // closes.
                pintacolorTV(true);
            }
            @Override public void onClose() {
                pintacolorTV(false);
            }
        };
        spOrdena.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The default is the FichaGreN order used for notes; positions 0 and any other
                // fall back to FichaGre only when plNotaE is false, while position 1 is the same
                // in both modes.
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
                // Reloads only when the order text really changes, so picking the same item again
                // does nothing; pcOrden starts empty, so the first selection always loads.
                if (!pcOrden.trim().equals(Orden.trim()) ) {
                    pcOrden = Orden;
                    LimpiarFicha();
                    CargaFicha();
                    // Saves the chosen order so LeeParamShared can restore it the next time.
                    GrabaParamShared();
                }
                pintacolorTV(false);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                pintacolorTV(false);
            }
        });
        myListener = new DialogoAcotaFicha.Acotaciones() {
            @Override
            public void finDialogoCC(String cCadena, boolean plResul) {
                try {
                    if (plResul) {
                        // The sheet is reloaded only when the filter text changes; any exception
                        // during the reload is swallowed.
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
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        piPantaheight = dm.heightPixels;
        piPantawidth = dm.widthPixels;
        pfPantaDensity = dm.density;
        // Screens under 1000 px in either dimension get lower rows (60 at density 2 or more,
        // otherwise 40) and wider percentage columns, 35/11 instead of 30/7.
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
        // Each step depends on the one before; the first failure shows a message and skips the
        // rest, but the code after this block still runs.
        if(AbrirBD()) {
            leeParametros();
            CargaGestores();
            if (CargaGenerales()) {
                pcCliEnvio = oGeneral.getSelCli();
                // Takes the single character at index 12, so getFun must be at least 13 characters
                // long or substring throws.
                pcTipoTRZ = oGeneral.getFun().substring(12, 13);
                if (CargaAgente()) {
                    CargaTabRenta();
                    pcWSAgente = oAgente.getcVarWS();
                    // The emitter is kept as a string but must parse as an integer here, or an
                    // exception is thrown.
                    if(leePedido(pcShPedido, piShEjer, pcShSerie, piShCentro, Integer.parseInt(pcShEmisor), pdShNumero)){
                        AjustarCeldas();
                        pcCli = oPedidosCab.getCliente();
                        piDE = oPedidosCab.getDE();
                        pcProvNota = oPedidosCab.getProveedor();
                        // A non-blank supplier marks this order as a note; plNotaE then switches
                        // the sort clauses to the FichaGreN columns.
                        if (!pcProvNota.trim().equals("")) plNotaE = true;
                        piTivCli = gestorTMPIVAS.IniIVAS(oPedidosCab.getFecha(),oPedidosCab.getRegFis());
                        pcDos = oPedidosCab.getDos();
                        piXXRuta = 0;
                        piXXOrden = 0;
                        // "2" uses the delivery route and "3" the mobile route to find the visit
                        // order; any other value leaves both at 0.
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
                            // Without a supplier the negotiation table comes from the client. With
                            // one, it is read only when the client is linked (VinculadoCli not 0);
                            // otherwise piTabNego keeps its earlier value.
                            if (pcProvNota.equals("")) {
                                piTabNego = oCliente.getTabNego();
                            } else {
                                // DE is passed as three zero-padded digits, so 7 becomes "007".
                                if (gestorNECli.VinculadoCli(oCliente.getCodigo(), String.format(Locale.getDefault(),"%03d",oCliente.getDE()))!=0) {
                                    piTabNego = gestorNECli.TabNego(pcProvNota, oCliente.getCodigo(), String.format(Locale.getDefault(),"%03d",oCliente.getDE()));
                                }
                            }
                            // With saved parameters the sheet is loaded through the spinner's
                            // selection listener, which reloads whenever the restored order
                            // differs from pcOrden; without them CargaFicha is called directly.
                            if (LeeParamShared()) {
                                spOrdena.setSelection(piSSpOrden);
                            } else {
                                if (!CargaFicha()) AvisoChulo("Gesti\u00f3n de ficha","Error Cargando datos ficha","");
                            }
                        } else AvisoChulo("Gesti\u00f3n de ficha","Error Carga cliente","");
                        // Its result comes back through ReturnNoti. Company and branch must be
                        // numeric strings to be parsed.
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
                        // A non-blank reservation note for the client and DE opens the
                        // reservations dialog.
                        String cNota = gestorART.TieneReservas(pcCli, piDE);
                        if (!cNota.trim().equals("")) DialogoReservas("RESERVAS",cNota,"",false);
                    } else AvisoChulo("Gesti\u00f3n de ficha","Error leyendo pedido","");
                } else AvisoChulo("Gesti\u00f3n de ficha","Error Carga agente","");
            } else AvisoChulo("Gesti\u00f3n de ficha","Error cargando generales","");
        } else AvisoChulo("Gesti\u00f3n de ficha","Imposible abrir BD","");
        OcultaTeclado();
        // The list is filled only when no warning has been shown and the order is not being
        // modified ("1").
        if (!plYaAviso && !pcModi.equals("1")) llenalist();
        btnSinConsum = result.findViewById(R.id.btnSinConsumirFicha);
        btnSinConsum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultaSinConsumir();
            }
        });
        // Shown only for the "DSM" licence, and even then hidden unless EstCli or NEstCli reports
        // articles not consumed for this client and DE.
        if (!pcShLicencia.equals("DSM")) {
            btnSinConsum.setVisibility(View.GONE);
        } else {
            if (!EstCli.artSinConsum(db, getActivity(), pcCli, piDE)) {
                if (!NEstCli.artSinConsum(db, getActivity(), pcCli, piDE)) btnSinConsum.setVisibility(View.GONE);
            }
        }
        return result;
    }
}
