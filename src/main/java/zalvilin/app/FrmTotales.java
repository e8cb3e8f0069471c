package zalvilin.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import com.itextpdf.text.Font;

import zalvilin.bbdd.GestorAgente;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorCliente;
import zalvilin.bbdd.GestorEntrega;
import zalvilin.bbdd.GestorGeneral;
import zalvilin.bbdd.GestorGesFac;
import zalvilin.bbdd.GestorLogi;
import zalvilin.bbdd.GestorNECli;
import zalvilin.bbdd.GestorOfertas;
import zalvilin.bbdd.GestorPedCAB;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorPedLinTRZ;
import zalvilin.bbdd.GestorPromExt;
import zalvilin.bbdd.GestorResiduos;
import zalvilin.bbdd.GestorSerie;
import zalvilin.bbdd.GestorTmpCalOfe;
import zalvilin.bbdd.GestorTmpCalProm;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.bbdd.GestorTmpIvas;
import zalvilin.bbdd.GestorTmpNew;
import zalvilin.bbdd.GestorTmpSel;
import zalvilin.beans.Agente;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.Entrega;
import zalvilin.beans.General;
import zalvilin.beans.NEClientes;
import zalvilin.beans.Ofertas;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.PromExt;
import zalvilin.beans.Residuos;
import zalvilin.beans.Series;
import zalvilin.beans.TabGesFac;
import zalvilin.beans.TabLogi;
import zalvilin.beans.TmpCalOfe;
import zalvilin.beans.TmpCalProm;
import zalvilin.beans.TmpIvas;
import zalvilin.beans.TmpNewArt;
import zalvilin.beans.TmpSelAs;

/**
 * Totals screen for one document, identified by the pedido, ejercicio, serie, centro, emisor and
 * numero extras. It shows up to four tax rows (base, discount, tax and surcharge) plus the footer
 * totals, and offers the offers screen, document info and PDF export.
 */
public class FrmTotales extends Activity {

	private Button btnAtipicos;
	private Button btnSalir;
	private TextView tvPV;
	private TextView tvTR;
	private TextView tvFinan1;
	private TextView tvGesFac;
	private TextView tvLog;
	private TextView tvEFE;
	private TextView tvPAG;
	private TextView tvTOT;
	private TextView tvBas4;
	private TextView tvBas3;
	private TextView tvBas2;
	private TextView tvBas1;
	private TextView tvDto4;
	private TextView tvDto3;
	private TextView tvDto2;
	private TextView tvDto1;
	private TextView tvSub4;
	private TextView tvSub3;
	private TextView tvSub2;
	private TextView tvSub1;
	private TextView tvTip14;
	private TextView tvTip13;
	private TextView tvTip12;
	private TextView tvTip11;
	private TextView tvDoc;
	private TextView tvTip;
	private TextView tvIva1;
	private TextView tvIva2;
	private TextView tvIva3;
	private TextView tvIva4;
	private TextView tvTip24;
	private TextView tvTip23;
	private TextView tvTip22;
	private TextView tvTip21;
	private TextView tvcIva1;
	private TextView tvcIva2;
	private TextView tvcIva3;
	private TextView tvcIva4;
	private TextView tvReq1;
	private TextView tvReq2;
	private TextView tvReq3;
	private TextView tvReq4;
	private TextView tvcReq1;
	private TextView tvcReq2;
	private TextView tvcReq3;
	private TextView tvcReq4;
	private ImageButton imPDF;
	private Button btninfo;
	private TextView lblEFE; 
	private TextView lblPAG; 
	private TextView tvIva;
	private TextView tvCuotaIva;
	
	private float pdTR = 0.0f;
	private float pdTOTALREGA = 0.0f;

	private SQLiteDatabase db;
	private GestorBD myBDAdapter;
	private General oGeneral;
	private PedidosCab oPedidosCab;
	private PedidosLin oPedidosLin;
	private Cliente oCliente;
	private Articulo oArticulo;
	private Articulo oArtEnv;
	private PromExt oPromExt;
	private Agente oAgente;
	private NEClientes oNECli;
	private Entrega oEntrega;
	private TabLogi oTabLogi;
	private TabGesFac oTabGesFac;
	private TmpSelAs oTmpSelAs;
	private TmpNewArt oTmpNewArt;
	private TmpIvas oTmpIvas;
	private Residuos oResiduos;
	private Ofertas oOferta;
	private Series oSerie;
	private TmpCalOfe oTmpCalOfe;
	private TmpCalProm oTmpCalProm;

	// traduccion de clases
	private String pcNEPed;
	private String pcNEAlb;
	private String pcClasesART;
	private String pcClasesCLI;
    private String pcClaTramo;

	// Promociones por Tramos
	private int piSigTramo=0;
	private int piOkTramo=0;
	private int piNumArtOkTramo=0;

	// Otros
	private int piFactura=1;
	private int piApl10=0;
	private float pdCan07=0.0f;
	private float pdAdi07=0.0f;
	private float pdPre10=0.0f;

	private float pdPV;
	private float pdFinan;
	private float pdFinan1;
	private float pdGesFac;
	private float pdLog;
	private float pdTOT;
	private float pdPAG;
	private float pdEFE;

	private float pdTOTALBases;
	private float pdTOTAL;
	private float pdPieEfe;
	private float pdPiePag;
	private float pdPieFianza=0.0f;
	private float pdPieLogPes=0.0f;
	private float pdPieLogVol=0.0f;
	private float pdPieLogImp=0.0f;
	private float pdPieGesFac;
	private float pdPieLogi;
	private int piPieGesTiva;
	private int piPieLogTiva;

    /**
     * Each array holds 4 entries, one per tax row shown on screen (the views numbered 1 to 4).
     */
    private String arrTip[] =new String[4];
	private String arrSub[] = new String[4];
	private String arrDto[] = new String[4];
	private String arrBas[] = new String[4];
	private String arrIva[] = new String[4];
	private String arrCIva[] = new String[4];
	private String arrReq[] = new String[4];
	private String arrCReq[] = new String[4];

	private float pdBas0 = 0.0f;
	private float pdBas1 = 0.0f;
	private float pdBas2 = 0.0f;
	private float pdBas3 = 0.0f;
	private boolean plSWFR;

	private float pdCIVAFin;
	private float pdCREQFin;
	private float pdPivaFin;
	private float pdPreqFin;

	// Recorrer pedido
	private String pcCodArt;
	private boolean plRecEqu;
	private String pcTipoTRZ;

	private GestorAgente gestorAGE;
	private GestorGeneral gestorGEN;
	private GestorCliente gestorCLI;
	private GestorPedCAB gestorPEDCAB;
	private GestorPedLIN gestorPEDLIN;
	private GestorArt gestorART;
	private GestorPromExt gestorPROMEXT;
	private GestorPedLinTRZ gestorPEDLINTRZ;
	private GestorSerie gestorSERIE;
	private GestorTmpImp gestorIMP;
	private GestorEntrega gestorENT;
	private GestorNECli gestorNECLI;
	private GestorGesFac gestorGESFAC;
	private GestorLogi gestorTABLOGI;
	private GestorTmpSel gestorTmpSel;
	private GestorTmpNew gestorTmpNew;
	private GestorTmpIvas gestorTMPIVAS;
	private GestorResiduos gestorTR;
	private GestorOfertas gestorOFERTA;
	private GestorTmpCalOfe gestorTMPOF;
	private GestorTmpCalProm gestorTMPROM;

	private String pcPolCla;
	private int piPolTip;
	private int piDE = 0;
	private int piTivCli;

	// Decimales y comas
	private int piComaCan;
	private int piComaDto;
	private int piComaPre;
	private int piDeciCan;
	private int piDeciDto;
	private int piDeciLin;
	private int piDeciPre;

	// Parametros Configuracion
	private boolean plSD=false;

	// Usuario
	private String pcWTITU="";
	private int piPress = 0;
	private boolean plUSUResum = false;
	private boolean plUSUImpPress = false;
	private int piHuecoP=0;
	private int piHuecoG=0;
	private int piUSUAgru;
	private int piUSUCan;
	private int piUSUCod;
	private int piUSUDes;
	private int piUSUDto;
	private int piUSUImp;
	private int piUSULot;
	private int piUSUPre;
	private int piUSUTip;
	private int piUSUTipAgru;
	private boolean plUSUDto;
	private boolean plUSULotSub;
	private boolean plUSUSepCan;
	private boolean plUSUSepCod;
	private boolean plUSUSepDes;
	private boolean plUSUSepDto;
	private boolean plUSUSepLog;
	private boolean plUSUSepLot;
	private boolean plUSUSepPre;
	private boolean plUSUSepTip;

	// Generales
	private String pcNomSerie;
	private float pdShNumero=0.0f;
	private String pcShPedido;
	private String pcShSerie;

	// Parametros Comunes
	private int piXXCorte=0;
	private int piXXPie=0;
	private int piXXCab;
	private int piXXLibre;
	private int piXXLin;
	private int piXXPapel;
	private int piLinYaImp;
	private String pcDocuCAB="";
	private String pcTipoDoc="";
	private String pcTXTCAB1="";
	private String pcTXTCAB2="";
	private String pcTXTCAB3="";
	private String pcTXTCAB4="";
	private String pcTXTCAB5="";
	private String pcTXTPIE1="";
	private String pcTXTPIE2="";
	private String pcTXTPIE3="";
	private String pcTXTPIE4="";
	private String pcTXTPIE5="";

	// Usuarios
	private boolean plPropios = false;

	// Parametros Pedidos
	private String pcDos;
	private String pcProvNota;

	// Parametros Logistica
	private String pcShLicencia;
	private float pdTamC = 0.0f;
	private float pdTamU = 0.0f;

	private String pcCli;

	private String pcNomFac = "";
	private int piShEjer = 0;
	private int piShCentro = 0;
	private String pcShEmisor;
	private String pcShDocDoc;
	private int piTOTBultos=0;

	private final String pcWL[]=new String[50];
	private final int piWLIN[]=new int[50];
	private boolean plResul=false;
	private int iImpresora=0;
	private final int piLinporPag[]=new int[50];

	// Declaramos las tipografías para usar en el PDF
	private Font arial;
	private Font arial20;
	private Font arial15;
	private Font arialSmall;

	private String pcNomLogo = "";

	byte[] readBuffer;  
	int readBufferPosition;  
	int counter;  
	/**
	 * This flag is volatile so that a change made on one thread is seen by a worker loop running
	 * on another.
	 */
	volatile boolean stopWorker;

	private String pcFValorada = "1";

	private Dialog customDialog = null;
	private ProgressDialog progress;
	private boolean plYesFin;

	private boolean plCanceFin;
	private boolean plEntryCan;
	private float pdFia;

	private String pcDocReco;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantalla_totales);
		setTitle("Total documento");

		/* Recogemos los datos que nos manda la anterior Activity */
		Bundle extras = getIntent().getExtras();
		// Every key read here must be supplied by the calling activity; getExtras() returns null
		// when the intent carries no extras at all.
		pcShPedido = extras.getString("pedido");
		piShEjer = extras.getInt("ejercicio");
		pcShSerie = extras.getString("serie");
		piShCentro = extras.getInt("centro");
		pcShEmisor = extras.getString("emisor");
		pdShNumero = extras.getFloat("numero");
		pcShDocDoc = extras.getString("tipo");

		// Read into pcDocReco but not used anywhere in onCreate.
		pcDocReco = extras.getString("SWDocReco");

		// The dialog is created once here so later work can show and dismiss the same instance.
		progress = new ProgressDialog(this);
		
        btnAtipicos = (Button) findViewById(R.id.btnAtipicos);
        btnAtipicos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
                Intent myIntent = new Intent(v.getContext(), FrmLinOfe.class);
                myIntent.putExtra("Pedido",pcShPedido);
                myIntent.putExtra("Ejercicio",piShEjer);
                myIntent.putExtra("Serie",pcShSerie);
             	myIntent.putExtra("Centro",piShCentro);
             	myIntent.putExtra("Terminal",pcShEmisor);
             	myIntent.putExtra("Numero",pdShNumero);
				myIntent.putExtra("TipoDocu",pcShDocDoc);
				// pcCli and piDE are read when the button is clicked, not when the listener is
				// created, so they carry the values loaded later in onCreate.
				myIntent.putExtra("Cliente",pcCli);
				myIntent.putExtra("DE",piDE);
				myIntent.putExtra("proveedor",pcProvNota);
                // The TOTALES flag tells FrmLinOfe that it was opened from this screen.
                myIntent.putExtra("TOTALES",true);
                startActivity(myIntent);
                
                		}});

        btnSalir = (Button) findViewById(R.id.btnSalir);
        btnSalir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Salida();
			}});

        tvTip = (TextView) findViewById(R.id.tvTip);
        tvDoc = (TextView) findViewById(R.id.tvDoc);
        // The ids advance by 5 per tax row. Row 1 uses textView6 to textView9 (tip, sub, dto, bas)
        // and row 2 starts at textView11. Keep this stride if the layout changes.
        tvTip11 = (TextView) findViewById(R.id.textView6);
        tvTip12 = (TextView) findViewById(R.id.textView11);
        tvTip13 = (TextView) findViewById(R.id.textView16);
        tvTip14 = (TextView) findViewById(R.id.textView21);
        tvSub1 = (TextView) findViewById(R.id.textView7);
        tvSub2 = (TextView) findViewById(R.id.textView12);
        tvSub3 = (TextView) findViewById(R.id.textView17);
        tvSub4 = (TextView) findViewById(R.id.textView22);
        tvDto1 = (TextView) findViewById(R.id.textView8);
        tvDto2 = (TextView) findViewById(R.id.textView13);
        tvDto3 = (TextView) findViewById(R.id.textView18);
        tvDto4 = (TextView) findViewById(R.id.textView23);
        tvBas1 = (TextView) findViewById(R.id.textView9);
        tvBas2 = (TextView) findViewById(R.id.textView14);
        tvBas3 = (TextView) findViewById(R.id.textView19);
        tvBas4 = (TextView) findViewById(R.id.textView24);
        // The second block follows the same stride of 5. Row 1 uses textView32 to textView36 (tip,
        // iva, cuota iva, req, cuota req) and row 4 uses textView47 to textView51.
        tvTip21 = (TextView) findViewById(R.id.textView32);
        tvTip22 = (TextView) findViewById(R.id.textView37);
        tvTip23 = (TextView) findViewById(R.id.textView42);
        tvTip24 = (TextView) findViewById(R.id.textView47);
        tvIva1 = (TextView) findViewById(R.id.textView33);
        tvIva2 = (TextView) findViewById(R.id.textView38);
        tvIva3 = (TextView) findViewById(R.id.textView43);
        tvIva4 = (TextView) findViewById(R.id.textView48);
        tvcIva1 = (TextView) findViewById(R.id.textView34);
        tvcIva2 = (TextView) findViewById(R.id.textView39);
        tvcIva3 = (TextView) findViewById(R.id.textView44);
        tvcIva4 = (TextView) findViewById(R.id.textView49);
        tvReq1 = (TextView) findViewById(R.id.textView35);
        tvReq2 = (TextView) findViewById(R.id.textView40);
        tvReq3 = (TextView) findViewById(R.id.textView45);
        tvReq4 = (TextView) findViewById(R.id.textView50);
        tvcReq1 = (TextView) findViewById(R.id.textView36);
        tvcReq2 = (TextView) findViewById(R.id.textView41);
        tvcReq3 = (TextView) findViewById(R.id.textView46);
        tvcReq4 = (TextView) findViewById(R.id.textView51);
        tvPV = (TextView) findViewById(R.id.textView10);
        tvTR = (TextView) findViewById(R.id.textView56);
        tvFinan1 = (TextView) findViewById(R.id.textView60);
        tvGesFac = (TextView) findViewById(R.id.textView20);
        tvLog = (TextView) findViewById(R.id.textView58);
        tvTOT = (TextView) findViewById(R.id.textView62);
        tvPAG = (TextView) findViewById(R.id.textView64);
        tvEFE = (TextView) findViewById(R.id.textView66);
        
        lblPAG = (TextView) findViewById(R.id.textView63);
        lblEFE = (TextView) findViewById(R.id.textView65);
        
        btninfo = (Button) findViewById(R.id.btninfo);
        imPDF = (ImageButton) findViewById(R.id.impdf);

		tvIva = (TextView) findViewById(R.id.textView28);
		tvCuotaIva = (TextView) findViewById(R.id.textView29);
		
		// Abrir Base de Datos
		if (AbrirBD()) {

			leeParametros();
			
			// Crear todos los Gestores
			CargaGestores();

			// Generales
			if (CargaGenerales()) {
				
				// Carga Agente
				if (CargaAgente()) {

					// Integer.parseInt throws NumberFormatException unless the "emisor" extra is a
					// numeric string, so callers must always send a number here.
					if (leePedido(pcShPedido, piShEjer, pcShSerie, piShCentro, Integer.parseInt(pcShEmisor), pdShNumero)) {
						
						// A blank pedido code hides the PDF button, so no PDF can be requested for
						// that document.
						if (pcShPedido.trim().equals("")) {
							imPDF.setVisibility(View.GONE);
						}
						
						// Cargar cliente como objeto
						pcCli = oPedidosCab.getCliente();
						piDE = oPedidosCab.getDE();

						// plSWFR is only ever set to true here, and only when the client code is
						// exactly "NUEVO CLIE" once trimmed. Otherwise it keeps its default of
						// false.
						if (pcCli.trim().equals("NUEVO CLIE")) {
							plSWFR = true;
						}
						
						// Carga Cliente
						if (CargaCliente()) {
							
							// Clases de Cliente
							CargaClasesCLI();

							// Carga NE Clientes
							if (!oPedidosCab.getProveedor().trim().equals("")) {
								if (!CargaCliNE()) {
									AvisoSale("No existe Cliente NE", "", "");
								} else {
									// Calcular Pie
									CargaDatos();
									CalcularPie();
									Pantalla();
									CargaParametros();
									// The header, body and footer load strictly in that order.
									// Only when all three succeed does TestOcupa run, and the
									// first failure reports its own section.
									if (CargaCABE1()) {
										if (CargaCUERPO1()) {
											if (CargaPIE1()) {
												TestOcupa();
											} else {
												AvisoSale("Error cargando Pie", "", "");
											}
										} else {
											AvisoSale("Error cargando Cuerpo", "", "");
										}
									} else {
										AvisoSale("Error cargando Cabecera", "", "");
									}
								}
							} else {
								// This branch skips the NE client check but otherwise runs the
								// identical sequence.
								CargaDatos();
								CalcularPie();
								Pantalla();
								CargaParametros();
								if (CargaCABE1()) {
									if (CargaCUERPO1()) {
										if (CargaPIE1()) {
											TestOcupa();
										} else {
											AvisoSale("Error cargando Pie", "", "");
										}
									} else {
										AvisoSale("Error cargando Cuerpo", "", "");
									}
								} else {
									AvisoSale("Error cargando Cabecera", "", "");
								}
							}

						} else {
							AvisoSale("No existe Cliente", "", "");
						}
					} else {
						Aviso("No existe Documento");
					}
			
				} else {
					Aviso("Agente errÃ³neo");
				}
			} else {
				Aviso("Error leyendo generales");
			}
		} else {
			Aviso("No existe Base de Datos");
		} 
		
		// Pulsar para ver info del documento
		btninfo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
            	Intent myIntent = new Intent(arg0.getContext(), FrmDocActual.class);
            	Bundle bundle = new Bundle();
            	//Insertamos los datos para mandar a la siguiente pantalla
                bundle.putString("pedido", pcShPedido );  
				bundle.putInt("ejercicio", piShEjer );
				bundle.putString("serie", pcShSerie);
             	bundle.putInt("centro", piShCentro);
             	bundle.putString("emisor", pcShEmisor);
             	bundle.putFloat("numero", pdShNumero);
				// Reads the agent loaded by CargaAgente at the moment of the click.
				bundle.putString("ageCOB", oAgente.getCOB());
				bundle.putString("AgeCAM", oAgente.getCAM());
				// The value 1 in "tota" marks that FrmDocActual was opened from the totals screen.
				bundle.putInt("tota", 1);
            	//Inserto la información en el intent
                myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});

		// Generar PDF
		imPDF.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// CargaPath must run before the task starts, because the PDF is generated from the
				// path it sets.
				CargaPath();
				new CreandoPDF().execute();	
			}
		});

		// This runs after the loading chain whatever its outcome, so pcShLicencia must already be
		// set by the time onCreate reaches here. The "GDT" licence relabels the tax columns from
		// IVA to IGIC.
		if (pcShLicencia.trim().equals("GDT")){
			tvIva.setText("%IGIC");
			tvCuotaIva.setText("Cuotas IGIC ");
		}

	}
	

}
