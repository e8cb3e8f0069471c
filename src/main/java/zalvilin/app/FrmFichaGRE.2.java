package zalvilin.app;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorNECli;
import zalvilin.bbdd.GestorOrdRutas;
import zalvilin.bbdd.GestorTmpIvas;
import zalvilin.beans.Agente;
import zalvilin.beans.Cliente;
import zalvilin.beans.EstCli;
import zalvilin.beans.General;
import zalvilin.beans.NEstCli;
import zalvilin.beans.PedidosCab;
import zalvilin.ficha.ObservableScrollView;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;
import zalvilin.uti.DialogoAcotaFicha;

public class FrmFichaGRE extends Fragment implements android.view.View.OnClickListener,ScrollViewListener, ArtiDialogFragment.onSubmitListener {

    //region Variables

    public TextView tvOrdena;
    Spinner spOrdena;

    private PedidosCab oPedidosCab;
    private Cliente oCliente;
    private Agente oAgente;
    private General oGeneral;
    private SQLiteDatabase db;

    private TableRow.LayoutParams wrapWrapTableRowParams;
    private Button btCancelar , btnSinConsum  , btnEstad;
    private int piTivCli,piDE,piTabNego,
            piPantawidth,piPantaheight, piXXRuta, piXXOrden;
    int piSSpOrden;
    private float pfPantaDensity;
    private String pcCli,pcProvNota, pcWSAgente, pcDos,
            pcCliEnvio,pcTipoTRZ;

    TableLayout tabCabFija, tabCabScroll,tabLinFija, tabLinScroll;
    private LinearLayout lyPie;

    private ObservableScrollView sc1 = null;
    private ObservableScrollView sc2 = null;

    /**
     * Default widths for the fixed and scrolling columns. Screens under 1000 pixels in either
     * dimension replace them with 35 and 11.
     */
    private int[] tabLinFijaWidths = { 30, 7};
    private int[] scrollableColumnWidths = { 30,7 };
    private int fixedRowHeight = 80;
    private int fixedHeaderHeight = 80;

    private ArrayAdapter<String> OrdenAdapter;
    private String pcOrden = "", pcFiltro = "";
    private final String[] Orden = new String[] { "Codigo", "Descripcion"};
    private final ArrayList<String> ArrOrden = new ArrayList<>();
    boolean plYaAviso = false;
    private boolean plNotaE = false;
    private GestorArt gestorART;
    private GestorTmpIvas gestorTMPIVAS;
    private GestorNECli gestorNECli;
    private GestorOrdRutas gestorORDRUT;


    /**
     * Static fields are shared by every instance of this fragment.
     */
    private static int piShCentro,piShEjer;
    private static String  pcShLicencia
            , pcShURL
            , pcshDelegacion
            , pcShEmpresa
            , pcShEmisor
            , pcShSerie
            , pcShPedido
            , pcModi
            , pcFichaCriterio;
    private static float pdShNumero;
    //endregion Variables

    //region creaVistas
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View rootView = inflater.inflate(R.layout.pantalla_ficha, container, false);

        //region Inicializar variables de clase

        tabCabFija = rootView.findViewById(R.id.table_headerf);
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
            // Positions 0 and 1 follow the order of Orden ("Codigo", "Descripcion"), and the
            // switch in onItemSelected relies on that.
            OrdenAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spficha, ArrOrden);
            OrdenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spOrdena.setAdapter(OrdenAdapter);
            //endregion combo orden
        }
        catch (Exception er) {
            AvisoChulo("Gestión de ficha", "Error cargando spinnerOrd", "");
        }
        // Opening and closing the drop-down recolours the label. Selection and no-selection reset
        // it to the closed colour.
        new OnOpenListenerSpin(spOrdena) {
            @Override
            public void onOpen() { pintacolorTV(true); }
            @Override
            public void onClose() { pintacolorTV(false); }
        };
        spOrdena.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String lcOrden = " ORDER BY FichaGREN.fiChagNFam, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress";
                switch (pos) {
                    case 0:  //Codigo
                        // plNotaE picks the table. FichaGREN columns are used for a note of entry
                        // and FichaGRE columns otherwise. The field is read at selection time, so
                        // it must already be set from the order.
                        lcOrden =  (plNotaE ?" ORDER BY FichaGREN.fiChagNFam, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY FichaGRE.fiChagFam, FichaGre.fcChagArt, FichaGre.fiChagPress");
                        break;
                    case 1:   //Nombre
                        lcOrden = (plNotaE ?" ORDER BY Familias.fcFamNom, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Familias.fcFamNom, FichaGre.fcChagArt, FichaGre.fiChagPress");
                        // pcFichaCriterio "0" to "5" chooses the grouping column (divisions,
                        // families, groups, sections, makers, brands). Any other value keeps the
                        // Familias order set just above.
                        if (pcFichaCriterio.trim().equals("0")){lcOrden = (plNotaE ?" ORDER BY Divisiones.fcInlNom, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Divisiones.fcInlNom, FichaGre.fcChagArt, FichaGre.fiChagPress");}
                        if (pcFichaCriterio.trim().equals("1")){lcOrden = (plNotaE ?" ORDER BY Familias.fcFamNom, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Familias.fcFamNom, FichaGre.fcChagArt, FichaGre.fiChagPress");}
                        if (pcFichaCriterio.trim().equals("2")){lcOrden = (plNotaE ?" ORDER BY Grupos.fcGruNombre, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Grupos.fcGruNombre, FichaGre.fcChagArt, FichaGre.fiChagPress");}
                        if (pcFichaCriterio.trim().equals("3")){lcOrden = (plNotaE ?" ORDER BY Secciones.fcSecDescripcion, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Secciones.fcSecDescripcion, FichaGre.fcChagArt, FichaGre.fiChagPress");}
                        if (pcFichaCriterio.trim().equals("4")){lcOrden = (plNotaE ?" ORDER BY Fabricantes.fcFabNombre, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Fabricantes.fcFabNombre, FichaGre.fcChagArt, FichaGre.fiChagPress");}
                        if (pcFichaCriterio.trim().equals("5")){lcOrden = (plNotaE ?" ORDER BY Marcas.fcMarDescripcion, FichaGreN.fcChagNArt, FichaGreN.fiChagNPress":" ORDER BY Marcas.fcMarDescripcion, FichaGre.fcChagArt, FichaGre.fiChagPress");}
                        break;
                    default:
                        // Only the FichaGRE branch overrides here. With plNotaE the FichaGREN
                        // default from the declaration stands.
                        if (!plNotaE) {lcOrden = " ORDER BY FichaGRE.fiChagFam, FichaGre.fcChagArt, FichaGre.fiChagPress";}
                        break;
                }
                // Reload only when the ORDER BY text actually changes, ignoring surrounding
                // spaces. A repeated selection of the same order keeps the table as it is and
                // writes no parameters.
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
                try {
                    if (plAceptar) {
                        // The filter is reapplied only when the dialog is accepted and the trimmed
                        // value differs. Exceptions during reload are swallowed.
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
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        piPantawidth = metrics.widthPixels;
        piPantaheight = metrics.heightPixels;
        pfPantaDensity = metrics.density;
        // Screens narrower or shorter than 1000 pixels get smaller rows and wider columns
        if (piPantawidth < 1000 || piPantaheight < 1000) {
            // Row height depends on the screen density
            if (pfPantaDensity >= 2) {
                fixedRowHeight = 60;
                fixedHeaderHeight = 60;
            } else {
                fixedRowHeight = 40;
                fixedHeaderHeight = 40;
            }
            tabLinFijaWidths = new int[] { 35 , 11 };
            scrollableColumnWidths = new int[] { 35 , 11 };
        }
        // Both scroll views report their scrolling to this fragment.
        sc1 = rootView.findViewById(R.id.sc1);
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
                pcCliEnvio = oGeneral.getSelCli();
                // Takes the single character at index 12 of getFun(). This throws if the string is
                // shorter than 13 characters.
                pcTipoTRZ = oGeneral.getFun().substring(12, 13);
                if (CargaAgente()){
                    CargaTabRenta();
                    pcWSAgente = oAgente.getcVarWS();
                    // pcShEmisor must hold digits, or parseInt throws NumberFormatException.
                    if (leePedido(pcShPedido,piShEjer,pcShSerie,piShCentro,Integer.parseInt(pcShEmisor),pdShNumero)){
                        // Cell widths are set before the client and ficha rows are loaded.
                        AjustarCeldas();   // Ajusta el ancho de las celdas
                        pcCli = oPedidosCab.getCliente();
                        piDE = oPedidosCab.getDE();
                        pcProvNota = oPedidosCab.getProveedor();
                        // A provider that is not blank marks the order as a note of entry.
                        if (!pcProvNota.trim().equals("")){ //pedido Nota de entrada
                            plNotaE = true;
                        }
                        // The tax type comes from the order date and its fiscal regime.
                        piTivCli = gestorTMPIVAS.IniIVAS(oPedidosCab.getFecha(),oPedidosCab.getRegFis());
                        pcDos = oPedidosCab.getDos();
                        piXXRuta = 0;
                        piXXOrden = 0;
                        // "2" takes the route from getRutRepa and "3" from getRutMov. For any
                        // other value the route and visit order stay 0.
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
                                piTabNego = oCliente.getTabNego();
                            }else {
                                // DE is passed zero-padded to three digits, for example 7 becomes
                                // "007".
                                if (gestorNECli.VinculadoCli(oCliente.getCodigo(), String.format(Locale.getDefault(), "%03d",oCliente.getDE()))!=0) {
                                    piTabNego = gestorNECli.TabNego(pcProvNota, oCliente.getCodigo(), String.format(Locale.getDefault(), "%03d",oCliente.getDE()));
                                }
                            }
                            //endregion Cargar Tabla de nego si procede
                            AceraFamilias();
                            //Carga ficha inicial
                            if (LeeParamShared()) {
                                // Selecting the stored position leaves loading to onItemSelected.
                                // It reloads and saves the parameters whenever the resulting ORDER
                                // BY differs from pcOrden, which starts empty, so CargaFicha is
                                // not called directly on this path.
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
                            intent.putExtra("pcPantalla", "FrmFichaGRE");
                            intent.putExtra("pcCliente", pcCli);
                            // pcShEmpresa and pcshDelegacion must be numeric, or parseInt throws
                            // here.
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
                            btnSinConsum.setVisibility(View.GONE);
                        }else {
                            if (!EstCli.artSinConsum(db,getActivity(),pcCli,piDE) && !NEstCli.artSinConsum(db,getActivity(),pcCli,piDE)){
                                btnSinConsum.setVisibility(View.GONE);
                            }
                        }
                        //region Con registro  Reservas
                        String pcReservas = gestorART.TieneReservas(pcCli, piDE);
                        // The reservations dialog appears only when TieneReservas returns
                        // non-blank text.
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
        // The list is filled only when no warning has been flagged and pcModi is not "1".
        if ( !plYaAviso && !pcModi.equals("1")) {llenalist();}
        return rootView;
    }
    //endregion creaVistas




    //region Uso  Dialogo Acotaciones Ficha
    public DialogoAcotaFicha.Acotaciones myListener;
    //endregion Uso  Dialogo Acotaciones Ficha

}
