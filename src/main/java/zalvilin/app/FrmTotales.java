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
import zalvilin.bbdd.GestorPedIVA;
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
import android.database.Cursor;
import java.util.Locale;
import zalvilin.beans.MdShared;
import android.widget.Toast;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.itextpdf.text.Element;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import android.content.Context;
import android.content.SharedPreferences;
import java.io.File;
import android.net.Uri;
import android.os.Looper;
import android.view.Window;
import android.widget.LinearLayout;
import androidx.core.content.FileProvider;
import android.os.AsyncTask;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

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
	private GestorBD myBDAdapter;
	private PedidosLin oPedidosLin;
	private Cliente oCliente;
	private Articulo oArticulo;
	private Articulo oArtEnv;
	private PromExt oPromExt;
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
    /**
     * These are read right after pLeeCanPreOfe10 and pLeeCanProOfe07, and reset to 0 before each
     * call.
     */
	private int piApl10=0;
    /**
     * These are set by pLeeCanProOfe07 for type 7 offers.
     */
	private float pdCan07=0.0f;
	private float pdAdi07=0.0f;
    /**
     * These are set by pLeeCanPreOfe10 for type 9 offers.
     */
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
    /**
     * Passed as fiPropDE when looking up the customer's own codes.
     */
	private int piDE = 0;
	private int piTivCli;

	// Decimales y comas
	private int piComaCan;
	private int piComaDto;
	private int piComaPre;
	private int piDeciCan;
	private int piDeciDto;
	private int piDeciLin;
    /**
     * Decimal counts used when formatting prices, quantities and discounts into the INSERT text.
     */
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
	private int piUSUTip;
	private boolean plUSUSepCan;

	// Generales
	private String pcNomSerie;
	private float pdShNumero=0.0f;
    /**
     * Together these identify the order whose lines are read and written.
     */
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
    /**
     * Header texts 1 to 5; blank ones are skipped by CargaCABE1.
     */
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
    /**
     * These are set by fxTamC and written to fdTamC and fdTamU.
     */
    /**
     * Per-line size values, reset before fxTamC and then written to fdTamC and fdTamU.
     */
	private float pdTamC = 0.0f;
	/**
	 * These are reset to 0 just before fxTamC and written into the new line as fdTamU and fdTamC.
	 */
	private float pdTamU = 0.0f;

	private String pcCli;

	private String pcNomFac = "";
	private int piShEjer = 0;
	/**
	 * These fields identify the current order. Every query and insert in fxCPrE filters by them.
	 */
	private int piShCentro = 0;
    /**
     * These fields identify the current order and form part of the key checked in YaExisteLi and
     * written to every inserted line.
     */
	private String pcShEmisor;
	private String pcShDocDoc;
    /**
     * Running bultos total added per line in CargaCUERPO1; that method does not reset it.
     */
	private int piTOTBultos=0;

    /**
     * Column slots of one print line: 0 code, 1 separator, 2 description, 11 separator, 3 grouping
     * quantity, 12 separator, 4 quantity, 13 separator, 5 "N" mark, 6 separator, 7 price, 14
     * separator, 8 discount, 15 separator, 9 amount, 16 separator, 10 lot. The container block
     * reuses slots 0 to 4 with its own meaning.
     */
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

    /**
     * "0" marks the order as not valued.
     */
    /**
     * Any value other than "0", after trimming, prints the totals title above the footer.
     */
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
	


    // ====== Pantalla ======
    private void Pantalla() {
        tvTip.setText(pcShDocDoc);
        tvDoc.setText(pcShPedido);
        // Index 0 of every arr* array belongs to pdBas0, index 1 to pdBas1, and so on. arrTip
        // fills both type columns of the row.
        if (pdBas0 != 0) {
            tvTip11.setText(arrTip[0]); tvSub1.setText(arrSub[0]); tvDto1.setText(arrDto[0]);
            tvBas1.setText(arrBas[0]); tvTip21.setText(arrTip[0]); tvIva1.setText(arrIva[0]);
            tvcIva1.setText(arrCIva[0]); tvReq1.setText(arrReq[0]); tvcReq1.setText(arrCReq[0]);
        }
        if (pdBas1 != 0) {
            tvTip12.setText(arrTip[1]); tvSub2.setText(arrSub[1]); tvDto2.setText(arrDto[1]);
            tvBas2.setText(arrBas[1]); tvTip22.setText(arrTip[1]); tvIva2.setText(arrIva[1]);
            tvcIva2.setText(arrCIva[1]); tvReq2.setText(arrReq[1]); tvcReq2.setText(arrCReq[1]);
        }
        if (pdBas2 != 0) {
            tvTip13.setText(arrTip[2]); tvSub3.setText(arrSub[2]); tvDto3.setText(arrDto[2]);
            tvBas3.setText(arrBas[2]); tvTip23.setText(arrTip[2]); tvIva3.setText(arrIva[2]);
            tvcIva3.setText(arrCIva[2]); tvReq3.setText(arrReq[2]); tvcReq3.setText(arrCReq[2]);
        }
        if (pdBas3 != 0) {
            tvTip14.setText(arrTip[3]); tvSub4.setText(arrSub[3]); tvDto4.setText(arrDto[3]);
            tvBas4.setText(arrBas[3]); tvTip24.setText(arrTip[3]); tvIva4.setText(arrIva[3]);
            tvcIva4.setText(arrCIva[3]); tvReq4.setText(arrReq[3]); tvcReq4.setText(arrCReq[3]);
        }
        if (pdPV != 0) tvPV.setText(MdShared.fFormataVer(pdPV, 2));
        if (pdTR != 0) tvTR.setText(MdShared.fFormataVer(pdTR, 2));
        if (pdFinan1 != 0) tvFinan1.setText(MdShared.fFormataVer(pdFinan1, 2));
        if (pdGesFac != 0) tvGesFac.setText(MdShared.fFormataVer(pdGesFac, 2));
        if (pdLog != 0) tvLog.setText(MdShared.fFormataVer(pdLog, 2));
        tvTOT.setText(MdShared.fFormataVer(pdTOT, 2));
        // Paid and cash amounts do not apply to a "Pedido", so both values and their labels are
        // hidden.
        if (oPedidosCab.getDocDoc().trim().equals("Pedido")) {
            tvPAG.setVisibility(View.GONE); tvEFE.setVisibility(View.GONE);
            lblPAG.setVisibility(View.GONE); lblEFE.setVisibility(View.GONE);
        } else {
            tvPAG.setText(MdShared.fFormataVer(pdPAG, 2));
            tvEFE.setText(MdShared.fFormataVer(pdEFE, 2));
        }
    }

    /**
     * Closes the screen. Unless pcDocReco is "1", it first deletes the sublines for this document
     * key with the 99999 argument. The traceability lines are deleted too unless pcTipoTRZ is "0".
     * The database is closed before finish().
     */
    private void Salida() {
        if (!pcDocReco.trim().equals("1")) {
            gestorPEDLIN.BorraSubLineas(pcShPedido, piShEjer, pcShSerie, piShCentro,
                    StringToInteger(pcShEmisor), pdShNumero, 99999);
            if (!pcTipoTRZ.trim().equals("0")) {
                gestorPEDLINTRZ.BorraSubLineas(pcShPedido, piShEjer, pcShSerie, piShCentro,
                        StringToInteger(pcShEmisor), pdShNumero, 99999);
            }
        }
        if (db != null) {
            db.close();
        }
        finish();
    }

    private void CargaDatos() {
        piDeciCan = oGeneral.getDeciCan();
        piDeciDto = oGeneral.getDeciDto();
        piDeciPre = oGeneral.getDeciPre();
        // The line-amount decimals come from character 30 of getVarios(), with a floor of 2. A
        // string shorter than 31 characters makes substring throw here.
        piDeciLin = StringToInteger(oGeneral.getVarios().substring(30, 31));
        if (piDeciLin < 2) {
            piDeciLin = 2;
        }
        plSWFR = false;
        if (oPedidosCab.getFacLog().trim().equals("1")) {
            gestorTABLOGI = new GestorLogi(db);
            oTabLogi = gestorTABLOGI.leelogi();
        }
        if (!oPedidosCab.getDocDoc().trim().equals("Pedido") && oPedidosCab.getGesFac().trim().equals("1")) {
            gestorGESFAC = new GestorGesFac(db);
            oTabGesFac = gestorGESFAC.leeGesFac();
        }
        // A "NUEVO CLIE" customer sets plSWFR, and CalcularPie then skips the offer and price
        // steps.
        if (oPedidosCab.getCliente().trim().equals("NUEVO CLIE")) {
            plSWFR = true;
        }
        pcProvNota = oPedidosCab.getProveedor();
        pcDos = oPedidosCab.getDos();
    }

    /**
     * When pcDocReco is "1", only the regrouping steps run and the line-level recalculations are
     * skipped.
     */
    private void CalcularPie() {
        if (!pcDocReco.trim().equals("1")) {
            if (oGeneral.getFun().substring(6, 7).equals("1")
                    && pcProvNota.trim().equals("") && !plSWFR) {
                fxCOfe();
            }
            if (oGeneral.getPlus().substring(7, 8).trim().equals("1") && !plSWFR) {
                fxCPrE();
                fxPxE();
            }
        }
        fxOrdena();
        fxOrdenaT();
        // El desglose de IVA recien calculado queda como el del documento (PedidosIVA), que lee CargaPIE1
        new GestorPedIVA(db).TOTALIZA(oPedidosCab.getPedido(), oPedidosCab.getEje(), oPedidosCab.getSerie(), oPedidosCab.getCentro(),
                oPedidosCab.getTermi(), oPedidosCab.getNumero(), oPedidosCab.getdFinImp(), oPedidosCab.getFinCiva(), oPedidosCab.getFinCreq(), oPedidosCab.getFianza());
    }

    /**
     * The footer accumulators are reset first so that repeated calls do not add to earlier totals.
     */
    private void fxOrdena() {
        pdPieFianza = 0;
        pdPieLogPes = 0;
        pdPieLogVol = 0;
        pdPieLogImp = 0;
        String lcSql;
        Cursor CurSql;
        float ldBase;
        boolean lnSw;

        // The two try blocks are independent. A failure while preparing the VAT table is reported,
        // and the lines are still read.
        try {
            gestorTMPIVAS.Acerado();
            piTivCli = gestorTMPIVAS.IniIVAS(oPedidosCab.getFecha(), oPedidosCab.getRegFis());
        } catch (Exception e) {
            Aviso("ERROR (fxOrdena(1))");
        }

        // Every getX index below depends on the column order of this SELECT. Adding or moving a
        // column shifts all later indexes.
        try {
            lcSql = "SELECT fcTeleventa, fdCan, fdPrecio, fdDto, fcTDto, fiTIVA, fcDtoPP, fdIPV, fcFia, " +
                    "fiTR, fdITR, fdPrTarifa, fcTipArt, fdPesCsm, fdVolCsm, fdCANAlm, fdPesAlm, fdVolAlm, fdCANLog, " +
                    "fdPesLog, fdVolLog, fdCANCom, fdPesCom, fdVolCom, fdCANCsm, fcEnvAlmCod, fiEnvAlmPrs, fdEnvAlmCan, " +
                    "fcEnvBasCod, fiEnvBasPrs, fdCANBas, fdEnvBasCan, fcEnvLogCod, fiEnvLogPrs, fdEnvLogCan, fcEnvComCod, " +
                    "fiEnvComPrs, fdEnvComCan, fcEnvCsmCod, fiEnvCsmPrs, fiUnd, fdEnvCsmCan, fcEnvPesCod, " +
                    "fiEnvPesPrs, fdEnvPesCan, fdEnvPesTar, fcPelTipoIva, fcArticulo  FROM PedidosLin " +
                    " WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " +
                    String.format(Locale.getDefault(), "%04d", piShEjer) + " AND PedidosLin.fcSer = ? AND " +
                    "PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro) + " AND PedidosLin.fiTer = " +
                    String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcShEmisor)) + " AND " +
                    "PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".") +
                    " AND PedidosLin.fcTeleventa = '0' ORDER BY fiLinea, fiSublinea ";
            CurSql = db.rawQuery(lcSql, new String[]{String.valueOf(pcShPedido), String.valueOf(pcShSerie)});

            if (CurSql.moveToFirst()) {
                do {
                    if (CurSql.getString(0).trim().equals("0") && (!CurSql.getString(47).trim().equals("***"))) {
                        // The line base is quantity times price, minus the discount. With 3 x
                        // 10.00 and a 5 "%" discount: 30 - 1.50 = 28.50. With any other fcTDto the
                        // discount is per unit: 30 - 3 x 0.50 = 28.50.
                        ldBase = MdShared.bMultiplica(CurSql.getFloat(1), CurSql.getFloat(2));
                        if (CurSql.getFloat(3) != 0) {
                            if (CurSql.getString(4).trim().equals("%"))
                                ldBase = MdShared.bResta(ldBase, MdShared.bPorcen(ldBase, CurSql.getFloat(3)));
                            else
                                ldBase = MdShared.bResta(ldBase, MdShared.bMultiplica(CurSql.getFloat(1), CurSql.getFloat(3)));
                        }
                        // Rounding happens per line, before any accumulation, so the totals are
                        // sums of rounded amounts.
                        ldBase = MdShared.Redondea(ldBase, piDeciLin);
                        // A non-"0" fcFia adds the base to the deposit total and marks the line
                        // for fxOrdenaDiva.
                        if (CurSql.getString(8).trim().equals("0"))
                            lnSw = false;
                        else {
                            pdPieFianza += ldBase;
                            lnSw = true;
                        }
                        fxOrdenaDiva(lnSw, ldBase, CurSql.getString(46), CurSql.getString(6), CurSql.getFloat(1), CurSql.getFloat(7), CurSql.getString(6), CurSql.getString(8), CurSql.getInt(9), CurSql.getFloat(10), CurSql.getFloat(2), CurSql.getFloat(11));
                        if (oPedidosCab.getFacLog().trim().equals("1")) {
                            // For type "2" articles, weight and volume use the line quantity with
                            // the consumption-unit factors. Other articles use the first non-zero
                            // of the warehouse, logistics and commercial quantities. If all three
                            // are zero, they fall back to fdCANCsm. The amount is added in every
                            // case.
                            if (CurSql.getString(12).trim().equals("2"))
                            {
                                pdPieLogPes += CurSql.getFloat(1) * CurSql.getFloat(13);
                                pdPieLogVol += CurSql.getFloat(1) * CurSql.getFloat(14);
                                pdPieLogImp += ldBase;
                            } else {
                                if (CurSql.getFloat(15) != 0) {
                                    pdPieLogPes += CurSql.getFloat(15) * CurSql.getFloat(16);
                                    pdPieLogVol += CurSql.getFloat(15) * CurSql.getFloat(17);
                                } else if (CurSql.getFloat(18) != 0) {
                                    pdPieLogPes += CurSql.getFloat(18) * CurSql.getFloat(19);
                                    pdPieLogVol += CurSql.getFloat(18) * CurSql.getFloat(20);
                                } else if (CurSql.getFloat(21) != 0) {
                                    pdPieLogPes += CurSql.getFloat(21) * CurSql.getFloat(22);
                                    pdPieLogVol += CurSql.getFloat(21) * CurSql.getFloat(23);
                                } else {
                                    pdPieLogPes += CurSql.getFloat(24) * CurSql.getFloat(13);
                                    pdPieLogVol += CurSql.getFloat(24) * CurSql.getFloat(14);
                                }
                                pdPieLogImp += ldBase;
                            }
                        }
                    }
                } while (CurSql.moveToNext());
            }
            CurSql.close();
        } catch (Exception e) {
            Aviso("ERROR (fxOrdena(2))");
        }
    }




	// ===========================================================
	// Ordena los totales de IVA y cálculos asociados
	// ===========================================================
	private void fxOrdenaT() {

		float lfOnline = 0;

		try {
			// -------------------------------------------------------
			// Calculo de situaciones IVAS (bases, descuentos, etc.)
			// -------------------------------------------------------
			Cursor cur = db.rawQuery("SELECT fiTmpTip, fdTmpSub, fdTmpBaD, fdTmpBasPV, fdTmpBasTR FROM TmpIvas ORDER BY fiTmpTip", null);
			if (cur.moveToFirst()) {
				do {
					float ldBas = MdShared.Redondea(cur.getFloat(1), 2);
					float ldQto = 0;
					if (oPedidosCab.getDtoQto() != 0) {
						ldQto = MdShared.Redondea(
								MdShared.bPorcen(cur.getFloat(2), oPedidosCab.getDtoQto()), 2);
						ldBas = MdShared.bSuma(ldBas, ldQto);
					}

					if (oGeneral.getVerde().trim().equals("1") || oGeneral.getVerde().trim().equals("2")) {
						ldBas = MdShared.bSuma(ldBas, cur.getFloat(3));
					}

					ldBas = MdShared.bSuma(ldBas, cur.getFloat(4));
					lfOnline = MdShared.bSuma(lfOnline, ldBas);
					
					gestorTMPIVAS.AcumulaI(cur.getInt(0), ldQto, ldBas);
					
				} while (cur.moveToNext());
			}
			cur.close();
			// -------------------------------------------------------
			// Logística
			// -------------------------------------------------------

			if (oPedidosCab.getFacLog().trim().equals("1")) {
				// Logistics is dropped only when the fourth character of getPlus() is "0" and the
				// first pass found no base at all; otherwise a logistics row is computed whenever
				// oTabLogi exists.
				if (oGeneral.getPlus().substring(3, 4).trim().equals("0") && lfOnline == 0) {
					// No facturar logística
					pdPieLogi = 0;
					piPieLogTiva = 0;
				} else {
					if (oTabLogi != null) {
						pdPieLogi = CalcuLogi();
						piPieLogTiva = oGeneral.getTivaLog();
						if (piTivCli != -1) piPieLogTiva = piTivCli;
						if (pcDos.trim().equals("1")) {
							if (oGeneral.getGesDOS().substring(1, 2).trim().equals("0")) piPieLogTiva = 0;
						}

						oTmpIvas = gestorTMPIVAS.LeeTmpIvas(piPieLogTiva);
						float ldBas = oTmpIvas.getBas();
						ldBas = MdShared.bSuma(ldBas, pdPieLogi);
						gestorTMPIVAS.AcumulaBas(piPieLogTiva, ldBas);
						// Logistics is added to lfOnline before the invoicing-management step, so
						// the CalGes bracket is chosen on bases that already include the logistics
						// charge. Swapping these two blocks changes which bracket applies.
						lfOnline = MdShared.bSuma(lfOnline, pdPieLogi);
					}
				}
			}

			// -------------------------------------------------------
			// Gestión de facturación
			// -------------------------------------------------------
			if (!oPedidosCab.getDocDoc().trim().equals("Pedido")) {

				if (oPedidosCab.getGesFac().trim().equals("1")) {
					if (oTabGesFac != null) {
						pdPieGesFac = CalGes(lfOnline);
						piPieGesTiva = oGeneral.getTivaGF();
						if (piTivCli != -1) piPieGesTiva = piTivCli;
						if (pcDos.trim().equals("1")) {
							if (oGeneral.getGesDOS().substring(2, 3).equals("0")) piPieGesTiva = 0;
						}
						oTmpIvas = gestorTMPIVAS.LeeTmpIvas(piPieGesTiva);
						float ldBas = oTmpIvas.getBas();
						ldBas = MdShared.bSuma(ldBas, pdPieGesFac);
						gestorTMPIVAS.AcumulaBas(piPieGesTiva, ldBas);
						lfOnline = MdShared.bSuma(lfOnline, pdPieGesFac);
					}
				}
			}

			// -------------------------------------------------------
			// Recalcula importes de IVA y finanzas
			// -------------------------------------------------------
			pdTOTALBases = 0;
			// lfOnline is reused from here on as bases plus IVA plus REQ. That sum is the amount
			// financing is applied to, not the plain base used above.
			lfOnline = 0;
			cur = db.rawQuery("SELECT fiTmpTip, fdTmpBas, fdTmpIva, fdTmpBasProm, fdTmpBasPV, fdTmpBasTR, fdTmpReq, fdTmpDto FROM TmpIvas ORDER BY fiTmpTip", null);
			if (cur.moveToFirst()) {
				float ldDto, ldBas, lfBasProm, ldPIva, ldBasPV, ldBasTR;
				float ldIva = 0f, ldIva1 = 0f, ldPReq = 0f, ldReq = 0f, ldReqProm = 0f, ldBasPv1 = 0f, ldBasTr1 = 0f;
				int liRegIva = 0;
				do {
					// Type 0 rows get no IVA line and no display slot, but they still feed
					// lfOnline and pdTOTALBases below.
					if (cur.getInt(0) != 0) {
						ldIva = 0f; ldReqProm = 0f;
						ldDto = MdShared.Redondea(cur.getFloat(7), 2);
						ldBas = MdShared.Redondea(cur.getFloat(1), 2);
						lfBasProm = MdShared.Redondea(cur.getFloat(3), 2);
						ldPIva = MdShared.Redondea(cur.getFloat(2), 2);

						// Importe Iva directo
						ldIva1 = MdShared.Redondea(MdShared.bPorcen(ldBas, ldPIva), 2);
						// With getTivaProm() 2 the promotion IVA is folded into the direct IVA.
						// With 1 it is kept apart in ldIva, and AcumulaIVAS receives both.
						if (lfBasProm != 0) {
							if (oGeneral.getTivaProm() == 2) {
								ldIva1 = MdShared.bSuma(ldIva1, MdShared.Redondea(MdShared.bPorcen(lfBasProm, ldPIva), 2));
							}
							if (oGeneral.getTivaProm() == 1) {
								// Importe Iva promocion
								ldIva = MdShared.Redondea(MdShared.bPorcen(lfBasProm, ldPIva), 2);
							}
						}
												
						ldBasPV = MdShared.Redondea(MdShared.bPorcen(cur.getFloat(4) ,cur.getFloat(2)),2);
						ldBasTR=  MdShared.Redondea(MdShared.bPorcen(cur.getFloat(5) ,cur.getFloat(2)),2);
						
						pdPV = MdShared.bSuma(pdPV, cur.getFloat(4));
						pdTR = MdShared.bSuma(pdTR, cur.getFloat(5));


						if (oPedidosCab.getRegFisReq().trim().equals("1")) {
							ldPReq = cur.getFloat(6);
							ldReq = MdShared.Redondea(MdShared.bPorcen(cur.getFloat(1),ldPReq),2);
							if (cur.getFloat(3) != 0) {  // Base Promocion
								if (oGeneral.getTivaProm() == 2) {
									ldReq = MdShared.bSuma(ldReq, MdShared.Redondea(MdShared.bPorcen(cur.getFloat(3), cur.getFloat(6)), 2));
								}
								if (oGeneral.getTivaProm() == 1) {
									ldReqProm = MdShared.Redondea(MdShared.bPorcen(cur.getFloat(3), cur.getFloat(6)), 2);
								}
							}
							ldBasPv1=MdShared.Redondea(MdShared.bPorcen(cur.getFloat(4),cur.getFloat(6)),2);
							ldBasTr1=MdShared.Redondea(MdShared.bPorcen(cur.getFloat(5),cur.getFloat(6)),2);
						}
						gestorTMPIVAS.AcumulaIVAS(cur.getInt(0), ldIva1, ldIva, ldBasPV, ldBasTR, ldReq, ldReqProm, ldBasPv1, ldBasTr1);

						// Only four display slots exist. liRegIva stops at 3, so a fifth or later
						// type overwrites the fourth slot and pdBas3.
						arrSub[liRegIva] = MdShared.fFormataVer(ldBas - ldDto, 2);
						arrDto[liRegIva] = MdShared.fFormataVer(ldDto, 2);
						arrTip[liRegIva] = String.format(Locale.getDefault(), "%d", cur.getInt(0));
						arrBas[liRegIva] = MdShared.fFormataVer(ldBas, 2);
						arrIva[liRegIva] = MdShared.fFormataVer(ldPIva, 2);
						arrCIva[liRegIva] =  MdShared.fFormataVer(ldIva1, 2);
						arrReq[liRegIva] =   MdShared.fFormataVer(ldPReq, 2);
						arrCReq[liRegIva] = MdShared.fFormataVer(ldReq, 2);

						if (liRegIva == 0) pdBas0 = ldBas;
						if (liRegIva == 1) pdBas1 = ldBas;
						if (liRegIva == 2) pdBas2 = ldBas;
						if (liRegIva == 3) pdBas3 = ldBas;

						liRegIva++;
						if (liRegIva > 3) liRegIva = 3;
					}

					lfOnline = lfOnline + cur.getFloat(1) + ldIva1 + ldReq;
					pdTOTALBases = MdShared.bSuma(pdTOTALBases, cur.getFloat(1));
				} while (cur.moveToNext());
			}
			cur.close();

			// -------------------------------------------------------
			// Cálculo de financiación, totales y desglose final
			// -------------------------------------------------------
			if (oPedidosCab.getFinPorce() != 0) {
				pdFinan = MdShared.Redondea(MdShared.bPorcen(lfOnline, oPedidosCab.getFinPorce()), 2);
			}
			// A negative financing charge, from a negative rate or a negative total, is never
			// applied.
			if (pdFinan < 0) pdFinan = 0;

			if (pdFinan != 0) {
				if (oPedidosCab.getFinIVA() != 0) {
					// Financing IVA and REQ take the rates stored on the TmpIvas row for
					// getFinIVA(). They are only computed when that type is not 0.
					oTmpIvas = gestorTMPIVAS.LeeTmpIvas(oPedidosCab.getFinIVA());
					pdPivaFin = oTmpIvas.getIVA();
					pdCIVAFin = (MdShared.Redondea(MdShared.bPorcen(pdFinan, oTmpIvas.getIVA()), 2));
					if (oPedidosCab.getRegFisReq().trim().equals("1")) {
						pdPreqFin = oTmpIvas.getREQ();
						if (pdPreqFin != 0) {
							pdCREQFin = (MdShared.Redondea(MdShared.bPorcen(pdFinan, oTmpIvas.getREQ()), 2));
						}
					}
				}
			}

			pdTOTAL = (MdShared.Redondea(lfOnline + pdFinan + pdCIVAFin + pdCREQFin + 0f, 2));
			pdTOTALBases = (MdShared.bSuma(pdTOTALBases, pdFinan));

			pdFia = pdPieFianza;
			pdFinan1 = pdFinan;

			// A blank pcShPedido means the freshly computed logistics and invoicing charges are
			// shown. Otherwise the amounts stored on the header are shown, although pdTOTAL above
			// still used the computed ones.
			if (pcShPedido.trim().equals("")) {
				pdLog = pdPieLogi;
				pdGesFac = pdPieGesFac;
			} else {
				pdLog = oPedidosCab.getLogImporte();
				pdGesFac = oPedidosCab.getGesFacImp();
			}

			pdTOT = pdTOTAL;
			pdPAG = oPedidosCab.getPagado();
			pdEFE = oPedidosCab.getEfec();

		} catch (Exception e) {

			// Algo ha fallado al calcular los totales.
			Aviso("ERROR (fxOrdenaT)");
		}
	}


	// ===========================================================
	// Ordenación de IVAs según desglose
	// ===========================================================
	private void fxOrdenaDiva(boolean plVar, float Tlm5, String TcMIvas, String TcPVD, 
			float Tlm2, float Tlm3, String TcPVD1, String TcREQ, int TiRes, float Tlm4, float Tlm1, float Tlm6) {

		try {
			int liPos;
			String Tcml5;
			float ldBas, ldSub, ldImp;
			float ldSubFin = 0f, ldBaD = 0f, ldBasPV = 0f, ldBasTR = 0f, ldBasProm = 0f;

			// Buscar si tiene IVAS reducidos ****************************
			Tcml5 = TcMIvas;
			// With plVar, a non-negative two-digit type at positions 48-49 of getVarios() replaces
			// the whole breakdown with a single slot at 100%. The slot is padded to 40 characters,
			// five slots of 8.
			if (plVar) {
				int liTiv6 = StringToInteger(oGeneral.getVarios().substring(48, 50));
				if (liTiv6 >= 0) {
					Tcml5 = MdShared.RPAD(String.format(Locale.getDefault(),"%02d", liTiv6) + "100000", 40);
				}
			}

			liPos = 0;
			int liTiv;
			float ldPor;
			do {
				// Each 8-character slot holds a two-digit type and six digits of thousandths of a
				// percent, so "100000" becomes 100.000%.
				int offset = liPos * 8;
				// Obtener el tipo de IVA codificado
				liTiv = StringToInteger(Tcml5.substring(offset, offset+2));
				// Extraer porcentaje del desglose
				ldPor = MdShared.bDivisionD(StringTofloat(Tcml5.substring(offset + 2, offset + 8)), 1000, 3);
				// Calcular base para ese tipo
				ldBas = MdShared.Redondea(MdShared.bPorcen(Tlm5, ldPor), piDeciLin);
				if (ldBas != 0) {
					ldSubFin = MdShared.bSuma(ldSubFin, ldBas);
					// Si es el último tramo, se le suma la diferencia de redondeo
					offset = (liPos + 1) * 8;
					// When the following slot is blank, the rounding remainder goes to this slot.
					// For example, 10.00 split 33.333% three ways at 2 decimals gives 3.33 each,
					// and the last one becomes 3.34.
					if (Tcml5.substring(offset, offset+8).trim().equals("") && ldSubFin != Tlm5) {
						ldBas = MdShared.bSuma(ldBas, MdShared.bResta(Tlm5, ldSubFin));
					}

					if (pcDos.trim().equals("1")) {
						if (oGeneral.getGesDOS().substring(1, 2).trim().equals("0"))
							liTiv = 0;
					}

					// Recuperar los totales del Tipo seleccionado
					oTmpIvas = gestorTMPIVAS.LeeTmpIvas(liTiv);
					if (oTmpIvas != null) { 
						// Existe Desglose (Recuperar los totales)==============
						oTmpIvas.getSub();
						// The running values start from the stored totals, so Acumula always
						// receives new totals even when no adjustment below applies.
						ldBaD = oTmpIvas.getBaD();
						ldBasPV = oTmpIvas.getBasPV();
						ldBasTR = oTmpIvas.getBasTR();
						ldBasProm = oTmpIvas.getBasProm();
					} else {
						// No existe desglose: grabamos en el tipo de iva 0
						oTmpIvas = gestorTMPIVAS.LeeTmpIvas(0);
						liTiv = 0;
						ldBaD = oTmpIvas.getBaD();
						ldBasPV = oTmpIvas.getBasPV();
						ldBasTR = oTmpIvas.getBasTR();
						ldBasProm = oTmpIvas.getBasProm();
					}

					ldSub = MdShared.Redondea(MdShared.bSuma(oTmpIvas.getSub(), ldBas), piDeciLin);

					if (TcPVD.trim().equals("1") && TcREQ.trim().equals("0")) {
						// Incluimos la Bas en Descuentos
						ldBaD = MdShared.Redondea(MdShared.bSuma(oTmpIvas.getBaD(), ldBas), piDeciLin);
					}

					// ==========================================================================
					// Verde en Base o Pie
					if (!oGeneral.getVerde().trim().equals("0") && oPedidosCab.getPV().trim().equals("1")) {
						// Verde en base
						ldImp = MdShared.Redondea(MdShared.bPorcen(MdShared.Redondea(MdShared.bMultiplica(Tlm2, Tlm3), 2), ldPor), piDeciLin);
						ldBasPV = MdShared.Redondea(MdShared.bSuma(oTmpIvas.getBasPV(), ldImp), piDeciLin);
						if (oGeneral.getVerde().trim().equals("2")) { // Descuento
							ldSub = MdShared.Redondea(MdShared.bResta(ldSub, ldImp), piDeciLin);
							if (TcPVD1.trim().equals("1") && TcREQ.trim().equals("0")) {
								ldBaD = MdShared.Redondea(MdShared.bResta(ldBaD, ldImp), piDeciLin);
							}
						}
					}


					// ===========================================================================
					// Residuos en Base o Pie
					if (!oGeneral.getResiduos().trim().equals("0") && TiRes != 0) {
						if (oPedidosCab.getTR().trim().equals("1")) {
							// Residuos en base
							if (TiRes == 1) {
								if (oGeneral.getResiduos().trim().equals("1")) {
									// Incluido
									ldImp = MdShared.Redondea(MdShared.bPorcen(Tlm5, Tlm4), piDeciLin);
								} else {
									// Separado
									ldImp = MdShared.bResta(Tlm5,
											MdShared.bDivisionD(Tlm5, MdShared.bDivisionD(MdShared.bSuma(100, Tlm4), 100, piDeciLin), piDeciLin));
								}
							} else { // Por cantidad
								// Per-quantity mode is Tlm2 × Tlm4. It is forced to 0 when Tlm5 is
								// 0.
								ldImp = MdShared.Redondea(MdShared.bMultiplica(Tlm2, Tlm4), piDeciLin);
								if (Tlm5 == 0) ldImp = 0;
							}

							ldImp = MdShared.Redondea(MdShared.bPorcen(ldImp, ldPor), piDeciLin);
							ldBasTR = MdShared.Redondea(MdShared.bSuma(oTmpIvas.getBasTR(), ldImp), piDeciLin);

							if (oGeneral.getResiduos().trim().equals("2")) { // Descuento
								ldSub = MdShared.Redondea(MdShared.bResta(ldSub, ldImp), piDeciLin);
								if (TcPVD1.trim().equals("1") && TcREQ.trim().equals("0")) {
									ldBaD = MdShared.Redondea(MdShared.bResta(ldBaD, ldImp), piDeciLin);
								}
							}
						}
					}

					// ===========================================================================
					// Ivas Promocion

					if (oPedidosCab.getIvaProm() != 0 && Tlm1 == 0) {
						// The promotion base is only built when the header has a promotion IVA and
						// Tlm1 is 0.
						ldImp = MdShared.Redondea(MdShared.bPorcen(MdShared.Redondea(MdShared.bMultiplica(Tlm2, Tlm6), piDeciLin), ldPor), piDeciLin);
						ldBasProm = MdShared.bSuma(oTmpIvas.getBasProm(), ldImp);
					}

					gestorTMPIVAS.Acumula(liTiv, ldSub, ldBaD, ldBasPV, ldBasTR, ldBasProm);
				}

				liPos++;

			} while (liPos < 5);

		} catch (Exception e) {
			Aviso("ERROR (fxOrdenaDiva)");
		}
	}

	// ===========================================================
	// Cálculo de gestión de facturación
	// ===========================================================
	private float CalGes(float Tlm0) {
		// Brackets are looked up on the absolute amount and the sign is restored at the end, so a
		// negative total gets a negative fee.
		int liNeg = 0;
		float ldLmImp = 0;

		if (Tlm0 < 0) {
			liNeg = 1;
			Tlm0 = 0 - Tlm0;
		}

		// The first matching bracket wins, so the Hasta limits must rise. A Hasta of 0 catches
		// everything above the previous limit. For example, Hasta1 = 100 and Hasta2 = 0 give
		// Valor1 for 50 and Valor2 for 500. Amounts beyond a nonzero Hasta10 get no fee.
		if (Tlm0 <= oTabGesFac.getHasta1() || oTabGesFac.getHasta1() == 0) { // Calculo
			ldLmImp = oTabGesFac.getValor1();
		} else if (Tlm0 <= oTabGesFac.getHasta2() || oTabGesFac.getHasta2() == 0) {
			ldLmImp = oTabGesFac.getValor2();
		} else if (Tlm0 <= oTabGesFac.getHasta3() || oTabGesFac.getHasta3() == 0) {
			ldLmImp = oTabGesFac.getValor3();
		} else if (Tlm0 <= oTabGesFac.getHasta4() || oTabGesFac.getHasta4() == 0) {
			ldLmImp = oTabGesFac.getValor4();
		} else if (Tlm0 <= oTabGesFac.getHasta5() || oTabGesFac.getHasta5() == 0) {
			ldLmImp = oTabGesFac.getValor5();
		} else if (Tlm0 <= oTabGesFac.getHasta6() || oTabGesFac.getHasta6() == 0) {
			ldLmImp = oTabGesFac.getValor6();
		} else if (Tlm0 <= oTabGesFac.getHasta7() || oTabGesFac.getHasta7() == 0) {
			ldLmImp = oTabGesFac.getValor7();
		} else if (Tlm0 <= oTabGesFac.getHasta8() || oTabGesFac.getHasta8() == 0) {
			ldLmImp = oTabGesFac.getValor8();
		} else if (Tlm0 <= oTabGesFac.getHasta9() || oTabGesFac.getHasta9() == 0) {
			ldLmImp = oTabGesFac.getValor9();
		} else if (Tlm0 <= oTabGesFac.getHasta10() || oTabGesFac.getHasta10() == 0) {
			ldLmImp = oTabGesFac.getValor10();
		} else {
			ldLmImp = 0;
		}

		if (liNeg == 1) {
			ldLmImp = 0 - ldLmImp;
		}
		return ldLmImp;
	}

	// ===========================================================
// Cálculo de logística
// ===========================================================
	private float CalcuLogi() {
		float ldBase = 0f;
		float ldValor = 0f;
		String Tcm0 = "";
		int liNeg = 0;

		// --- 1. Verificar valor negativo del peso ---
		if (pdPieLogPes < 0) {
			// Only the weight decides the sign, even when the base is volume or amount. The field
			// itself is made positive, so a later call sees it positive and returns a positive
			// value.
			liNeg = 1;
			pdPieLogPes = 0 - pdPieLogPes;
		}

		// --- 2. Determinar base de cálculo ---
		ldBase = 0;
		// Any getAcum() other than "1", "2" or "3" leaves the base at 0, which lands in the first
		// bracket.
		if (oTabLogi.getAcum().trim().equals("1")) ldBase = pdPieLogPes;
		if (oTabLogi.getAcum().trim().equals("2")) ldBase = pdPieLogVol;
		if (oTabLogi.getAcum().trim().equals("3")) ldBase = pdPieLogImp;

		// --- 3. Validar si se debe calcular según tipo de documento ---
		boolean calcular = !oPedidosCab.getTipoDoc().trim().equals("D") ||
				!oTabLogi.getDevol().trim().equals("0");

		// --- 4. Buscar tramo correspondiente ---
		if (calcular) {
			// Same bracket rule as CalGes: limits must rise, a Hasta of 0 is open-ended, and the
			// first match wins.
			if (ldBase <= oTabLogi.getHasta1() || oTabLogi.getHasta1() == 0) {
				Tcm0 = oTabLogi.getTipo1();
				ldValor = oTabLogi.getValor1();
			} else if (ldBase <= oTabLogi.getHasta2() || oTabLogi.getHasta2() == 0) {
				Tcm0 = oTabLogi.getTipo2();
				ldValor = oTabLogi.getValor2();
			} else if (ldBase <= oTabLogi.getHasta3() || oTabLogi.getHasta3() == 0) {
				Tcm0 = oTabLogi.getTipo3();
				ldValor = oTabLogi.getValor3();
			} else if (ldBase <= oTabLogi.getHasta4() || oTabLogi.getHasta4() == 0) {
				Tcm0 = oTabLogi.getTipo4();
				ldValor = oTabLogi.getValor4();
			} else if (ldBase <= oTabLogi.getHasta5() || oTabLogi.getHasta5() == 0) {
				Tcm0 = oTabLogi.getTipo5();
				ldValor = oTabLogi.getValor5();
			} else if (ldBase <= oTabLogi.getHasta6() || oTabLogi.getHasta6() == 0) {
				Tcm0 = oTabLogi.getTipo6();
				ldValor = oTabLogi.getValor6();
			} else if (ldBase <= oTabLogi.getHasta7() || oTabLogi.getHasta7() == 0) {
				Tcm0 = oTabLogi.getTipo7();
				ldValor = oTabLogi.getValor7();
			} else if (ldBase <= oTabLogi.getHasta8() || oTabLogi.getHasta8() == 0) {
				Tcm0 = oTabLogi.getTipo8();
				ldValor = oTabLogi.getValor8();
			} else if (ldBase <= oTabLogi.getHasta9() || oTabLogi.getHasta9() == 0) {
				Tcm0 = oTabLogi.getTipo9();
				ldValor = oTabLogi.getValor9();
			} else if (ldBase <= oTabLogi.getHasta10() || oTabLogi.getHasta10() == 0) {
				Tcm0 = oTabLogi.getTipo10();
				ldValor = oTabLogi.getValor10();
			} else {
				ldValor = 0;
				Tcm0 = "";
			}
		}

		// --- 5. Validar tipo ---
		if (!Tcm0.trim().equals("")) {
			// Type "P" is a rate per unit of base: 0.5 on a base of 40 gives 20. Any other
			// non-empty type is a fixed amount. An empty type, from no bracket or a skipped return
			// document, yields 0.
			if (Tcm0.trim().equals("P")) ldValor = ldValor * ldBase;
		} else {
			ldValor = 0;
		}

		// --- 6. Restaurar signo original si era negativo ---
		ldValor = MdShared.Redondea(ldValor, piDeciLin);
		if (liNeg == 1) ldValor = 0 - ldValor;

		return ldValor;
	}


    /**
     * Rebuilds the offer sublines of the current order. It totals the main lines by offer key,
     * deletes the sublines already generated, computes each offer's discount or gift, and inserts
     * one subline per offer on its linked line.
     */
    private void fxCOfe() {

        String trz          = "0";

        String vArTaraAlm   = "0";
        String vArTaraCom   = "0";
        String vArTaraLog   = "0";
        String vArTaraBas   = "0";
        String vArTaraCsm   = "0";
        String vArTaraPes   = "";

        float undLog        = 0;
        float undCom        = 0;
        float caja          = 0;
        float sumTam        = 0;

        float canLog        = 0;
        float canCom        = 0;
        float canCsm        = 0;
        float cantidad      = 0;

        float taraAlm       = 0;
        float taraBas       = 0;
        float taraLog       = 0;
        float taraCom       = 0;
        float taraCsm       = 0;
        float taraPes       = 0;

        // Precio de la ultima sublinea de oferta tratada
        float pdPrecioAnt   = 0;

        // This is the recovery flag carried into the offer total.
        String Recu         = "";

        try {

            // The scratch table holds only the totals for this run.
            db.execSQL("DELETE FROM TmpCalOfe");

            // fdNum is formatted with the default locale and any comma is replaced by a dot,
            // because SQL needs a dot as the decimal separator. fiTer compares against the number
            // parsed from pcShEmisor, padded to two digits.
            String Where = "FROM PedidosLin" +
                    " WHERE PedidosLin.fcPed = '" + pcShPedido + "'" +
                    " AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d",piShEjer) +
                    " AND PedidosLin.fcSer = '" + pcShSerie + "'" +
                    " AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro) +
                    " AND PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", StringToInteger(pcShEmisor)) +
                    " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f",pdShNumero).replace(",",".");

            // Lines are read in line and subline order, so the last line seen for an offer key is
            // the highest-numbered one.
            String orderby = " ORDER BY PedidosLin.fcPed, PedidosLin.fiLinea, PedidosLin.fiSubLinea";

            // Only main lines and earlier sublines that carry an offer key, are not televenta, and
            // have offer type 2, 3, 5, 7, 9 or 11 are read.
            Cursor Consulta = db.rawQuery("SELECT fiLinea, fiSublinea, fdCan, fdPrecio, fcOfeCla, fiOfeTip, fcArticulo, fiPress, fiUnd, fcRecu " +
                    Where +
                    " AND PedidosLin.fcOfe = '1' AND PedidosLin.fcOfeCla <> '' AND PedidosLin.fcTeleventa = '0' AND (PedidosLin.fiOfeTip = 2 OR PedidosLin.fiOfeTip = 3 OR PedidosLin.fiOfeTip = 5 OR PedidosLin.fiOfeTip = 7 OR PedidosLin.fiOfeTip = 9 OR PedidosLin.fiOfeTip = 11)" + orderby, null);

            // Acumula por clave de oferta las lineas del pedido y borra las sublineas generadas antes
            if (Consulta.moveToFirst()) {

                do {

                    int tmpLineIni  = Consulta.getInt(0);
                    int tmpSubLineIni = Consulta.getInt(1);

                    // Subline 0 is a main order line and is added to its offer total. Any higher
                    // subline is a row generated by an earlier run and is removed instead.
                    if(tmpSubLineIni==0) {
                        String tmpTipo  = "0";

                        // Position 5 of cVar2 decides whether negative quantities are totalled
                        // apart under tipo "1". With "1", negative lines are split off unless they
                        // are marked "R". With "2", every negative line is split off. Any other
                        // value keeps all lines under tipo "0". This keeps returns from cancelling
                        // sales in the same offer. cVar2 must be at least 6 characters long.
                        if(!oGeneral.getcVar2().substring(5, 6).trim().equals("1")) {
                            if(!oGeneral.getcVar2().substring(5, 6).trim().equals("2")) {
                            } else if(Consulta.getFloat(2)<0)
                            {tmpTipo = "1";}
                        } else if(Consulta.getFloat(2)<0 && !Consulta.getString(9).trim().equals("R"))
                        {tmpTipo = "1";}

                        // The total is looked up by tipo, pcDos and the offer key. A missing row
                        // is created with zero totals and read again, so adding always works on a
                        // stored row.
                        oTmpCalOfe = gestorTMPOF.lee(tmpTipo, pcDos, Consulta.getString(4));

                        if(oTmpCalOfe==null)
                        {
                            int piID = gestorTMPOF.siguienteID();
                            gestorTMPOF.GrabaTmp(piID, pcDos, Consulta.getString(4), Consulta.getInt(5), 0, 0, 0, 0, tmpTipo, "");

                            oTmpCalOfe = gestorTMPOF.lee(tmpTipo, pcDos, Consulta.getString(4));
                        }

                        float tmpCan    = oTmpCalOfe.getCantidad() + Consulta.getFloat(2);
                        // Each line's amount is rounded to piDeciLin decimals before it is added
                        // to the total.
                        float tmpImp    = oTmpCalOfe.getImporte() + MdShared.Redondea(Consulta.getFloat(2) * Consulta.getFloat(3), piDeciLin);

                        // Once one line of an offer is marked "R", the total keeps "R", because
                        // later lines only copy the stored value.
                        if(Consulta.getString(9).trim().equals("R")) Recu = "R";
                        else Recu = oTmpCalOfe.getcRecu();

                        // The line number and price of the current line overwrite the stored ones.
                        // Because of the ORDER BY, the total keeps the last main line of the
                        // offer, and its sublines are attached to that line.
                        gestorTMPOF.ReGrabaTmp(pcDos, Consulta.getString(4), Consulta.getInt(5), tmpCan,
                                tmpImp, tmpLineIni, Consulta.getFloat(3), tmpTipo, Recu);

                    } else {
                        if(Consulta.getInt(5)==3 || Consulta.getInt(5)==7) {
                            if(oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                            }
                        }
                        // Sublines written by this method carry fcOfe '1', the offer key, the
                        // offer type and fcTeleventa '0', so the first query finds them again on
                        // the next run and deletes them here before they are rebuilt. Running the
                        // method twice therefore leaves one set of offer sublines, not two.
                        gestorPEDLIN.BorraUnaSubli(pcShPedido,piShEjer,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,tmpLineIni,tmpSubLineIni);
                    }

                } while (Consulta.moveToNext());
            }

            Consulta.close();

            float   importeOfe      = 0;
            String  preLinOfe       = "";

            Consulta = db.rawQuery("SELECT * FROM TmpCalOfe", null);

            // Genera una sublinea por cada oferta acumulada
            if(Consulta.moveToFirst()){
                do{
                    // Each row of TmpCalOfe becomes at most one subline on its linked line.
                    String cParOfeArt   = Consulta.getString(2).substring(0,15);

                    // A blank field is kept as exactly 15 spaces. A field that starts with a
                    // non-space character is trimmed. A field that starts with a space is passed
                    // on unchanged. The fields at 191 and 196 follow the same rule, with widths of
                    // 10 and 3.
                    if(cParOfeArt.trim().equals("")) cParOfeArt   = "               ";
                    else if(!cParOfeArt.substring(0, 1).trim().equals("")) cParOfeArt = cParOfeArt.trim();

                    String cParFabCaj   = Consulta.getString(2).substring(41,51);

                    if(cParFabCaj.trim().equals("")) cParFabCaj = "          ";
                    else if(!cParFabCaj.substring(0, 1).trim().equals("")) cParFabCaj = cParFabCaj.trim();

                    String cParSer      = Consulta.getString(2).substring(76, 79);

                    if(cParSer.trim().equals("")) cParSer = "   ";
                    else if(!cParSer.substring(0, 1).trim().equals("")) cParSer = cParSer.trim();

                    // The offer key is a fixed-width record, and each argument is cut from a fixed
                    // position. A key shorter than 91 characters throws here, and the outer catch
                    // then stops the whole pass. If no offer is found, piOTipo stays 0, importeOfe
                    // stays 0, and no subline is written.
                    Ofertas ltOfer = gestorOFERTA.LeeOferta(StringToInteger(Consulta.getString(2).substring(85, 91)),
                                        cParOfeArt, StringToInteger(Consulta.getString(2).substring(15,19)),
                                        StringToInteger(Consulta.getString(2).substring(19,22)),StringToInteger(Consulta.getString(2).substring(22,26)),
                                        StringToInteger(Consulta.getString(2).substring(26,29)),StringToInteger(Consulta.getString(2).substring(29,32)),
                                        StringToInteger(Consulta.getString(2).substring(32,35)),StringToInteger(Consulta.getString(2).substring(35,38)),
                                        StringToInteger(Consulta.getString(2).substring(38,41)),cParFabCaj,StringToInteger(Consulta.getString(2).substring(51,55)),
                                        StringToInteger(Consulta.getString(2).substring(55,58)),StringToInteger(Consulta.getString(2).substring(58,61)),
                                        StringToInteger(Consulta.getString(2).substring(61,64)),StringToInteger(Consulta.getString(2).substring(64,67)),
                                        StringToInteger(Consulta.getString(2).substring(67,70)),StringToInteger(Consulta.getString(2).substring(70,73)),
                                        StringToInteger(Consulta.getString(2).substring(73,76)),cParSer,StringToInteger(Consulta.getString(2).substring(79,82)), StringToInteger(Consulta.getString(2).substring(82,85)));

                    String  pcArtObs    = "";
                    int     piApli      = 0;
                    int     piOTipo     = 0;
                    float   pdSUnidad   = 0;
                    int     piOPress    = 0;

                    float   pdValor     = 0;

                    oOferta     = ltOfer;

                    if(ltOfer!=null){
                        piOTipo     = oOferta.getTipo();

                        if(piOTipo==2){
                            pdSUnidad   = oOferta.getCan();
                            pdValor     = oOferta.getAdi();
                        } else if(piOTipo==3){
                            pdSUnidad   = oOferta.getCan();
                            pdValor     = oOferta.getAdi();
                            pcArtObs    = oOferta.getObs();
                            piOPress    = oOferta.getObsPres();
                        } else if(piOTipo==5){
                            pdSUnidad   = oOferta.getCan();
                            pdValor     = oOferta.getAdi();
                        } else if(piOTipo==9){
                            pdValor     = oOferta.getTari();
                        } else if(piOTipo==11){
                            pdSUnidad   = oOferta.getDto1();
                        }

                        piApli      = oOferta.getApli();
                    }

                    preLinOfe = Consulta.getString(2);

                    float lineCan = Consulta.getFloat(4);
                    float lineAmount = MdShared.Redondea(Consulta.getFloat(5), piDeciLin);
                    int linked = Consulta.getInt(6);

                    // The discount is reset for each offer, so an offer that computes nothing
                    // writes no subline.
                    importeOfe = 0;

                    if(piOTipo==2){

                        pdSUnidad= oOferta.getCan();
                        pdValor= oOferta.getAdi();

                        if(pdSUnidad!=0){
                            // The (int) cast truncates toward zero, so only complete offer blocks
                            // count. For example, Can 3, Adi 2 and 7 units give 2 blocks and 2 x
                            // (3 - 2) = 2 free units.
                            float vars = (int) (lineCan / pdSUnidad);
                            importeOfe = MdShared.Redondea(vars * (pdSUnidad - pdValor), oGeneral.getDeciCan());
                        }
                    } else if(piOTipo==3){

                        // Type 3 computes only when the offer names a gift article. The result is
                        // a count of gift units: pdValor for each full block of pdSUnidad.
                        if(!pcArtObs.trim().equals("")){
                            float vars = (int) (lineCan / pdSUnidad);
                            importeOfe = MdShared.Redondea(vars * pdValor, oGeneral.getDeciCan());
                        }

                    }  else if(piOTipo==5){

                        if(pdSUnidad!=0) {

                            float vars = (int) (lineCan / pdSUnidad);

                            // Type 5 sells blocks of pdSUnidad units for pdValor. The discount is
                            // the normal cost minus the offer cost. For example, 7 units at 2.50
                            // with a block of 3 for 5.00 give 2 blocks: 2.50 x 2 x 3 = 15.00, and
                            // 15.00 - 2 x 5.00 = 5.00.
                            importeOfe = (Consulta.getFloat(7) * vars * pdSUnidad);
                            if(importeOfe!=0) {importeOfe = MdShared.Redondea(importeOfe - vars * pdValor, oGeneral.getDeciPre());}
                        }
                    }else if(piOTipo==7){

                        // Both fields are cleared before the call, so a row where the call sets
                        // nothing cannot reuse values from an earlier row.
                        pdCan07 = 0;
                        pdAdi07 = 0;

                        pLeeCanProOfe07("O", preLinOfe, lineCan);

                        if(pdCan07!=0 && pdAdi07!=0) {

                            float vars = (int) (lineCan / pdCan07);

                            // The result is a number of promotional units: pdAdi07 for each full
                            // block of pdCan07.
                            importeOfe = MdShared.Redondea(vars * pdAdi07, oGeneral.getDeciCan());
                        }

                    }else if(piOTipo==9){

                        // Both fields are cleared before the call, for the same reason as for type
                        // 7.
                        piApl10 = 0;
                        pdPre10 = 0;

                        pLeeCanPreOfe10(pdValor, lineCan);

                        if(pdPre10!=0) {

                            // The value of piApl10 chooses how pdPre10 is read. With 1 it is a
                            // percentage of the line amount, so 10 on 200.00 gives 20.00. With 2
                            // it is an amount per unit. With 3 it is a fixed unit price, and the
                            // discount is the amount above that price.
                            if(piApl10==1) importeOfe = MdShared.Redondea(pdPre10 * lineAmount / 100, oGeneral.getDeciPre());
                            if(piApl10==2) importeOfe = MdShared.Redondea(pdPre10 * lineCan, oGeneral.getDeciPre());
                            if(piApl10==3) importeOfe = MdShared.Redondea(lineAmount - (lineCan*pdPre10), oGeneral.getDeciPre());

                        }

                    }else if(piOTipo==11) {

                        // Type 11 discounts every second unit. For example, 5 units give 2
                        // discounted units, and with a price of 4.00 the base is 8.00.
                        float vars = (int) (lineCan / 2);

                        importeOfe = vars * Consulta.getFloat(7);

                        if (importeOfe != 0) {
                            // Apli 1 takes a percentage of the base: 8.00 x 50 / 100 = 4.00. Apli
                            // 2 charges pdSUnidad for each second unit and returns the difference.
                            // Apli 3 takes pdSUnidad off for each second unit.
                            if (piApli == 1) {
                                importeOfe = MdShared.Redondea(importeOfe * pdSUnidad / 100, oGeneral.getDeciPre());
                            }
                            if (piApli == 2) {
                                importeOfe = MdShared.Redondea(importeOfe - (vars * pdSUnidad), oGeneral.getDeciPre());
                            }
                            if (piApli == 3) {
                                importeOfe = MdShared.Redondea(vars * pdSUnidad, oGeneral.getDeciPre());
                            }
                        }
                    }

                    // A subline is written only when there is a discount or gift amount and the
                    // offer has a linked line. A linked value of 0 or 999999 gets no subline.
                    if (importeOfe != 0 && linked != 0 && linked != 999999) {

                        PedidosLin ltLi = gestorPEDLIN.leePedidoLin(pcShPedido,
                                piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero,
                                linked, 0);

                        oPedidosLin = ltLi;

                        if (ltLi != null) {

                            String artCod     = oPedidosLin.getArticulo();
                            int    piPress    = oPedidosLin.getPress();
                            String pcDesc     = oPedidosLin.getDesc();
                            String pcTipArt   = oPedidosLin.getTipArt();
                            float  fdPrecio1  = oPedidosLin.getPrecio();
                            int    piTIVA     = oPedidosLin.getTIVA();
                            String pcTipoIVa  = oPedidosLin.getcTipoIVa();

                            int Secc   = oPedidosLin.getSecc();
                            int Div    = oPedidosLin.getDiv();
                            int fam    = oPedidosLin.getFam();
                            int subfam = oPedidosLin.getSf();

                            int gru    = oPedidosLin.getGru();
                            int fab    = oPedidosLin.getFab();
                            int mar    = oPedidosLin.getMar();
                            float multi  = oPedidosLin.getMulti();

                            float uCom  = oPedidosLin.getUCom();
                            float uLog  = oPedidosLin.getULog();
                            String pcRecu = oPedidosLin.getRecu();

                            // An "R" on the offer total overrides the recovery flag of the linked
                            // line.
                            if(Consulta.getString(9).trim().equals("R")) pcRecu = "R";

                            String pcEnvAlmCod = oPedidosLin.getEnvAlmCod();
                            int piEnvAlmPrs = oPedidosLin.getEnvAlmPrs();
                            float pdEnvAlmCan = oPedidosLin.getEnvAlmCan();

                            String pcEnvBasCod = oPedidosLin.getEnvBasCod();
                            int piEnvBasPrs = oPedidosLin.getEnvBasPrs();
                            float pdEnvBasCan = oPedidosLin.getEnvBasCan();

                            String pcEnvLogCod = oPedidosLin.getEnvLogCod();
                            int piEnvLogPrs = oPedidosLin.getEnvLogPrs();
                            float pdEnvLogCan = oPedidosLin.getEnvLogCan();

                            String pcEnvComCod = oPedidosLin.getEnvComCod();
                            int piEnvComPrs = oPedidosLin.getEnvComPrs();
                            float pdEnvComCan = oPedidosLin.getEnvComCan();

                            String pcEnvCsmCod = oPedidosLin.getEnvCsmCod();
                            int piEnvCsmPrs = oPedidosLin.getEnvCsmPrs();
                            float pdEnvCsmCan = oPedidosLin.getEnvCsmCan();

                            String pcEnvPesCod = oPedidosLin.getEnvPesCod();
                            int piEnvPesPrs = oPedidosLin.getEnvPesPrs();
                            float pdEnvPesCan = oPedidosLin.getEnvPesCan();

                            // The linked line's article supplies the default sizes and
                            // traceability. Gift types replace them below.
                            oArticulo = gestorART.leeArt(artCod,String.format(Locale.getDefault(), "%03d", piPress), true);

                            if(oArticulo != null)
                            {
                                sumTam = oArticulo.getSumTam();
                                caja = oArticulo.getUndCsm();
                                trz = oArticulo.getTrz();
                                undCom = oArticulo.getUndCom();
                                undLog = oArticulo.getUndLog();
                            }

                            // Sublines are numbered after those already present on the linked
                            // line. Offers that land on the same line therefore take consecutive
                            // numbers.
                            int piNSuLi = gestorPEDLIN.NumSubLineas(linked, pcShPedido,
                                    piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero) + 1;

                            if(piOTipo==2){

                                if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {

                                    pcDesc = "(-ATIPICO: " + MdShared.fFormataVer(pdSUnidad, oGeneral.getDeciCan()).trim() +
                                            " x " + MdShared.fFormataVer(pdValor, oGeneral.getDeciCan()).trim() + ")-";

                                } else {
                                    pcDesc = oOferta.getDesc();
                                }

                                // Type 2 gives away units. The subline has the free units as a
                                // negative quantity at the price of the linked line. In the
                                // example above, that is -2 units.
                                cantidad = 0-importeOfe;
                                trz = "0";
                                importeOfe = fdPrecio1;

                            } else if(piOTipo==3 || piOTipo==7){

                                // For type 7 the promotional article defaults to the article of
                                // the linked line.
                                if(piOTipo==7){
                                    pcArtObs  = artCod;
                                    piOPress  = piPress;
                                }

                                // A TmpNewArt entry for this offer key replaces the gift article.
                                // A failed lookup is ignored, and the defaults are kept.
                                try {
                                    final TmpNewArt ltTmp = gestorTmpNew.lee(piOTipo, "O", preLinOfe);

                                    oTmpNewArt  = ltTmp;

                                    if(oTmpNewArt!=null){
                                        pcArtObs  = oTmpNewArt.getcArt();
                                        piOPress = oTmpNewArt.getiPres();
                                    }

                                } catch (Exception ex) {}

                                oArticulo= gestorART.leeArt(pcArtObs, String.format(Locale.getDefault(), "%03d", piOPress), true);

                                if(oArticulo != null){

                                    String des  = oArticulo.getDes();
                                    pcTipArt   = oArticulo.getTipArt();
                                    piTIVA     = oArticulo.getTiva();
                                    pcTipoIVa  = oArticulo.getcTipoIva();
                                    Secc       = oArticulo.getSecc();
                                    Div        = oArticulo.getDiv();
                                    fam        = oArticulo.getfam();
                                    subfam     = oArticulo.getSubf();
                                    gru        = oArticulo.getGru();
                                    fab        = oArticulo.getFab();
                                    mar        = oArticulo.getMar();
                                    multi      = oArticulo.getMult();
                                    sumTam     = oArticulo.getSumTam();

                                    caja       = oArticulo.getUndCsm();
                                    trz        = oArticulo.getTrz();

                                    pcEnvAlmCod= oArticulo.getEAlm();
                                    piEnvAlmPrs= oArticulo.getPreEAlm();
                                    pdEnvAlmCan= oArticulo.getCanEAlm();

                                    pcEnvBasCod= oArticulo.getEBas();
                                    piEnvBasPrs= oArticulo.getPreEBas();
                                    pdEnvBasCan= oArticulo.getCanEBas();

                                    pcEnvLogCod= oArticulo.getELog();
                                    piEnvLogPrs= oArticulo.getPreELog();
                                    pdEnvLogCan= oArticulo.getCanELog();

                                    pcEnvComCod= oArticulo.getECom();
                                    piEnvComPrs= oArticulo.getPreECom();
                                    pdEnvComCan= oArticulo.getCanECom();

                                    pcEnvCsmCod= oArticulo.getECsm();
                                    piEnvCsmPrs= oArticulo.getPreECsm();
                                    pdEnvCsmCan= oArticulo.getCanECSm();

                                    pcEnvPesCod= oArticulo.getEPes();
                                    piEnvPesPrs= oArticulo.getPreEPes();
                                    pdEnvPesCan= oArticulo.getCanEPes();

                                    undCom      = oArticulo.getUndCom();

                                    undLog      = oArticulo.getUndLog();

                                    if(piOTipo==3){
                                        pcDesc = "(A-OBSQ)" + des.trim();
                                    }else{
                                        pcDesc = "(A-PROM)" + des.trim();
                                    }

                                    // The description is padded or cut to exactly 50 characters.
                                    if(pcDesc.length() <=50){
                                        pcDesc = MdShared.RPAD(pcDesc.trim(), 50);
                                    }

                                    pcDesc  = pcDesc.substring(0, 50);

                                    // Units are turned into consumption units by dividing by
                                    // multi, except for article type "2" or when multi is 1.
                                    if (pcTipArt.trim().equals("2") || multi == 1) {
                                        canCsm = importeOfe;
                                    } else {
                                        canCsm = MdShared.Redondea(importeOfe / multi, oGeneral.getDeciCan());
                                    }

                                    // Reparte la cantidad en cajas y capas cuando sale exacta
                                    if (uCom > 1) {
                                        // Boxes are filled in only when canCsm divides exactly by
                                        // uCom. For example, 24 units with uCom 12 give canCom 2.
                                        float pdCajas = canCsm / uCom;

                                        if(pdCajas == MdShared.Redondea(pdCajas, 0)){
                                            if (uLog > 1) {
                                                // canLog takes the ratio uCom / uLog, and only when
                                                // it is whole. For example, uCom 12 and uLog 6 give
                                                // 2.
                                                float pdCapas = uCom / uLog;
                                                if (pdCapas == MdShared.Redondea(pdCapas, 0)) {
                                                    canLog = pdCapas;
                                                    undLog = uLog;
                                                }
                                            }
                                            canCom = pdCajas;
                                            undCom = uCom;
                                        }

                                    } else if (uLog > 1) {
                                        // Without a box size, layers are filled in only when
                                        // canCsm divides exactly by uLog. For example, 12 with
                                        // uLog 4 gives 3.
                                        float pdCapas = canCsm / uLog;
                                        if (pdCapas == MdShared.Redondea(pdCapas, 0)) {
                                            canLog = pdCapas;
                                            undLog = uLog;
                                            canCom = canCsm;
                                            canCsm = canCom;
                                            undCom = uCom;
                                        }
                                    }

                                    // The gift goes in as a zero-price line for the gift article.
                                    // The computed amount becomes the quantity, and the article
                                    // and presentation switch to the gift.
                                    cantidad   = importeOfe;
                                    importeOfe = 0;
                                    piPress    = piOPress;
                                    artCod     = pcArtObs;

                                }else{
                                    // If the gift article is not found, the price falls back to
                                    // that of the subline handled before.
                                    importeOfe = pdPrecioAnt;
                                }

                            } else if(piOTipo==5){

                                if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {

                                    pcDesc = "(-ATIPICO: " + MdShared.fFormataVer(pdSUnidad, oGeneral.getDeciCan()).trim() +
                                            " a " + MdShared.fFormataVer(pdValor, oGeneral.getDeciPre()).trim();
                                } else {
                                    pcDesc = oOferta.getDesc();
                                }

                                // A positive discount is written as quantity -1 at that amount. A
                                // negative one, which comes from a group of negative quantities,
                                // is turned positive with quantity +1. Either way quantity times
                                // price equals minus the computed amount. For example, 5.00 gives
                                // -1 x 5.00, and -5.00 gives +1 x 5.00.
                                if(importeOfe>0){
                                    cantidad = -1;
                                }else{
                                    importeOfe = 0-importeOfe;
                                    cantidad = 1;
                                }

                                trz = "0";

                            }else if(piOTipo==9){

                                if(piApl10==1){

                                    if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {
                                        pcDesc = "(-ATIPICO: TABLA " + MdShared.fFormataVer(pdValor, 0).trim() + " " +
                                                MdShared.fFormataVer(pdPre10, 2) + " % DTO.)-";
                                    } else {
                                        pcDesc = oOferta.getDesc();
                                    }

                                }

                                if(piApl10==2) {

                                    if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {

                                        pcDesc = "(-ATIPICO: TABLA " + MdShared.fFormataVer(pdValor, 0).trim() + " " +
                                                MdShared.fFormataVer(pdPre10, oGeneral.getDeciPre()) + " IMP.DTO.)-";
                                    } else {
                                        pcDesc = oOferta.getDesc();
                                    }

                                }

                                if(piApl10==3){

                                    if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {

                                        pcDesc = "(-ATIPICO: TABLA " + MdShared.fFormataVer(pdValor, 0).trim() + " PVP a" +
                                                MdShared.fFormataVer(pdPre10, oGeneral.getDeciPre()) + ")-";
                                    } else {
                                        pcDesc = oOferta.getDesc();
                                    }

                                }

                                if(importeOfe>0){
                                    cantidad = -1;
                                }else{
                                    importeOfe = 0-importeOfe;
                                    cantidad = 1;
                                }

                                trz = "0";

                            } else if(piOTipo==11) {

                                if(piApli==1){
                                    if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {
                                        pcDesc = "(-ATIPICO: 2a.Und." + MdShared.fFormataVer(pdSUnidad, 2).trim() + " % DTO)-";
                                    } else {
                                        pcDesc = oOferta.getDesc();
                                    }
                                }

                                if(piApli==2){
                                    if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {
                                        pcDesc = "(-ATIPICO: 2a.Und. a " + MdShared.fFormataVer(pdSUnidad, oGeneral.getDeciPre()).trim() + "-)";
                                    } else {
                                        pcDesc = oOferta.getDesc();
                                    }
                                }

                                if(piApli==3){
                                    if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {
                                        pcDesc = "(-ATIPICO: 2a.Und." + MdShared.fFormataVer(pdSUnidad, oGeneral.getDeciPre()).trim() + " IMP.DTO.)-";
                                    } else {
                                        pcDesc = oOferta.getDesc();
                                    }
                                }

                                if(importeOfe>0){
                                    cantidad = -1;
                                }else{
                                    importeOfe = 0-importeOfe;
                                    cantidad = 1;
                                }

                                trz = "0";

                            } else {
                                importeOfe = pdPrecioAnt;
                            }

                            // Packaging tares are looked up only for gift types 3 and 7, only on
                            // documents that are not "Pedido", and only when packaging is switched
                            // on. Codes that are blank or "-1" are skipped.
                            if ((piOTipo == 3 || piOTipo == 7) && !oPedidosCab.getDocDoc().trim().equals("Pedido")
                                    && !oGeneral.getEnvases().trim().equals("0")) {

                                if(!pcEnvAlmCod.trim().equals("")) {
                                    if(!pcEnvAlmCod.trim().equals("-1")) {
                                        if(leeArtEnv(pcEnvAlmCod, String.format(Locale.getDefault(), "%03d", piEnvAlmPrs))) {
                                            taraAlm = oArtEnv.getTara();
                                            vArTaraAlm = oArtEnv.getVArTara();
                                        }
                                    }}

                                if(!pcEnvBasCod.trim().equals("")) {
                                    if(!pcEnvBasCod.trim().equals("-1")) {
                                        if(leeArtEnv(pcEnvBasCod, String.format(Locale.getDefault(), "%03d", piEnvBasPrs))) {
                                            taraBas = oArtEnv.getTara();
                                            vArTaraBas = oArtEnv.getVArTara();
                                        }
                                    }}

                                if(!pcEnvLogCod.trim().equals("")){
                                    if(!pcEnvLogCod.trim().equals("-1")) {
                                        if(leeArtEnv(pcEnvLogCod, String.format(Locale.getDefault(), "%03d", piEnvLogPrs))) {
                                            taraLog = oArtEnv.getTara();
                                            vArTaraLog = oArtEnv.getVArTara();
                                        }
                                    }}

                                if(!pcEnvComCod.trim().equals("")) {
                                    if(!pcEnvComCod.trim().equals("-1")) {
                                        if(leeArtEnv(pcEnvComCod, String.format(Locale.getDefault(), "%03d", piEnvComPrs))) {
                                            taraCom = oArtEnv.getTara();
                                            vArTaraCom = oArtEnv.getVArTara();
                                        }
                                    }
                                }

                                if(!pcEnvCsmCod.trim().equals("")){
                                    if(!pcEnvCsmCod.trim().equals("-1")) {
                                        if(leeArtEnv(pcEnvCsmCod, String.format(Locale.getDefault(), "%03d", piEnvCsmPrs))) {
                                            taraCsm = oArtEnv.getTara();
                                            vArTaraCsm = oArtEnv.getVArTara();
                                        }
                                    }
                                }

                                if(!pcEnvPesCod.trim().equals("")) {
                                    if(!pcEnvPesCod.trim().equals("-1")) {
                                        if (leeArtEnv(pcEnvPesCod, String.format(Locale.getDefault(), "%03d", piEnvPesPrs))) {
                                            taraPes = oArtEnv.getTara();
                                            vArTaraPes = oArtEnv.getVArTara();
                                        }
                                    }
                                }
                            }

                            // Packaging quantities of zero or less are stored as 1.
                            if(pdEnvAlmCan<=0) pdEnvAlmCan = 1;
                            if(pdEnvLogCan<=0) pdEnvLogCan = 1;
                            if(pdEnvComCan<=0) pdEnvComCan = 1;
                            if(pdEnvCsmCan<=0) pdEnvCsmCan = 1;
                            if(pdEnvPesCan<=0) pdEnvPesCan = 1;
                            if(pdEnvBasCan<=0) pdEnvBasCan = 1;

                            // Nothing is inserted if the target subline number is already taken on
                            // the linked line.
                            if (oArticulo != null && !gestorPEDLIN.YaExisteLi(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, linked, piNSuLi)) {

                                if (MdShared.isNumerico(oArticulo.getMed(), 0)) {
                                    StringToInteger(oArticulo.getMed());
                                }

                                String TienePres = (TienePrese(artCod) ? "1" : "0");
                                // The value of fPV is 0 when position 9 of the agent CAM is "0".
                                // Otherwise it is the article's PV.
                                float fPV = (oAgente.getCAM().substring(9, 10).trim().equals("0") ? 0 : oArticulo.getPV());

                                int piGTR = 0;
                                int piTR = 0;

                                float fINB = 0;

                                // Grupo de residuos del articulo
                                if (oAgente.getCAM().substring(8, 9).trim().equals("0")
                                        || (!oPedidosCab.getTipoTR().trim().equals("0") && !oPedidosCab.getTR().trim().equals("0"))) {
                                    piGTR = oArticulo.getTR();
                                    oResiduos = gestorTR.leeGrupoTR(piGTR);

                                    if (oResiduos != null) {
                                        piTR = StringToInteger(oResiduos.getTipo());
                                        fINB = oResiduos.getImporte();
                                    }
                                }

                                boolean bEsNumerico = MdShared.isNumerico(oArticulo.getMed().trim(), 0);
                                // piMedi is 6 when the article's measure is not numeric.
                                int piMedi = (bEsNumerico ? Integer.parseInt(oArticulo.getMed().trim()) : 6);

                                // Both fields are cleared before fxTamC, so a value left from a
                                // previous subline is never inserted.
                                pdTamC=0;
                                pdTamU=0;

                                fxTamC(pcTipArt, sumTam, multi, caja);

                                String pcClaves = gestorART.ClasesArtString(gestorART.ClasesART(artCod, piPress));

                                int ltPedLin = gestorPEDLIN.siguienteID();

                                // Values are built into the SQL text. Only pcDesc has its single
                                // quotes doubled. Decimals go through FloatToString, and fdNum has
                                // its comma replaced by a dot.
                                String sSQL = "INSERT INTO PedidosLin(fiPedLin_Ind, fcPed , fiEje , fcSer , fiCen , fiTer , fdNum , fiLinea , fiSubLinea , fcArticulo , fiPress , fcSiPress , fcSiDOS , fcDesc , fiTIVA , fcTipArt , fiSecc , fiDiv , fiFam , fiSf , fiGru , fiFab ," +
                                        "fiMar , fcSiUnd , fiMedi , fdMulti , fdUCom , fdULog , fdULoB , fdCalB ," +
                                        "fdUAlm , fiUnd , fdCANAlm , fdCANBas , fdCANLog , " +
                                        " fdCANCom , fdCANCsm , fdCan ," +
                                        "fcEnvAlmCod , fiEnvAlmPrs , fdEnvAlmTar , fcEnvAlmTaV , fdEnvAlmCan ," +
                                        "fcEnvBasCod , fiEnvBasPrs , fdEnvBasTar , fcEnvBasTaV , fdEnvBasCan ," +
                                        "fcEnvLogCod , fiEnvLogPrs , fdEnvLogTar , fcEnvLogTaV , fdEnvLogCan ," +
                                        "fcEnvComCod , fiEnvComPrs , fdEnvComTar , fcEnvComTaV , fdEnvComCan ," +
                                        "fcEnvCsmCod , fiEnvCsmPrs , fdEnvCsmTar , fcEnvCsmTaV , fdEnvCsmCan ," +
                                        "fcEnvPesCod , fiEnvPesPrs , fdEnvPesTar , fcEnvPesTaV , fdEnvPesCan ," +
                                        "fdTara , fdPrecio , fcTDto , fdDto , fcDtoPP , fdIPV , fiGTR ," +
                                        "fiTR , fdITR , fcEsEnv , fcDep , fcFia , fdFia , fdPesAlm ," +
                                        "fdPesLog , fdPesCom , fdPesCsm , fdVolAlm , fdVolLog , fdVolCom , fdVolCsm ," +
                                        "fiProm , fcRet , fcCoE , fcCoECla , fiCoETip , fdCoEVal , fiCoEApli ," +
                                        "fdCoEPreRES , fcCoETipRES , fdCoEDtoRES , fdCoEPreAJU , fcCoELab , fcOfe ," +
                                        "fcOfeCla , fiOfeTip , fdOfeValor , fdOfeAdi , fiOfeApli , fdOfePreRES ," +
                                        "fcOfeTipRES , fdOfeDtoRES , fcOfeLabel , fcPrE , fcPrECla , fiPrETipo , fdPrEVal , fdPrEAdi , fcTrz , fcRecu , fcForNum , " +
                                        "fdPrTarifa , fcInci , fcUltVta , fdUndCan , fdUndTol , fdTamU , fdTamC ," +
                                        "fdPrAju , fcTeleventa , fcClaveLP , fcQuinL, fcHRL, fcSubv , fcGesAC , fdImpu1 , fdImpu2 , " +
                                        "fdImpu3 , fdImpu4 , fdImpu5 ," +
                                        "fdImpu6, fcDesc1, fcPelTipoIva, fcClasesART, fcClaveAP ," +
                                        "fdPrEExterna, fcPrERefeEsta,fiReserva, fcProvision) " +
                                        "VALUES (" + String.format(Locale.getDefault(), "%d", ltPedLin) + ",'" + pcShPedido + "',"  +
                                        String.format(Locale.getDefault(), "%04d", piShEjer) + ",'" + pcShSerie + "'," +
                                        String.format(Locale.getDefault(), "%d", piShCentro) + "," + pcShEmisor + "," +
                                        String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".") + "," +
                                        String.format(Locale.getDefault(), "%03d", linked) + "," +
                                        String.format(Locale.getDefault(), "%d", piNSuLi) + "," + "'" + artCod + "'," +
                                        String.format(Locale.getDefault(), "%03d", piPress) + "," + "'" + TienePres + "'," +
                                        "'" + oArticulo.getDOS() + "',"+ "'" + pcDesc.replace("'", "''") + "'," +
                                        String.format(Locale.getDefault(), "%d", piTIVA) + "," +
                                        "'" + pcTipArt + "'," +
                                        String.format(Locale.getDefault(), "%d", Secc) + "," +
                                        String.format(Locale.getDefault(), "%d", Div)    + "," +
                                        String.format(Locale.getDefault(), "%d", fam)    + "," +
                                        String.format(Locale.getDefault(), "%d", subfam) + "," +
                                        String.format(Locale.getDefault(), "%d", gru)    + "," +
                                        String.format(Locale.getDefault(), "%d", fab)    + "," +
                                        String.format(Locale.getDefault(), "%d", mar)    + "," +
                                        "'" + oArticulo.getGEsUnd() + "',"+
                                        String.format(Locale.getDefault(), "%d", piMedi) + "," +
                                        MdShared.FloatToString(multi, 2) + "," +
                                        MdShared.FloatToString(undCom, 0) + "," +
                                        MdShared.FloatToString(undLog, 0) + "," +
                                        MdShared.FloatToString(oArticulo.getLogBase(),0) + "," +
                                        MdShared.FloatToString(oArticulo.getAlmBase(),0) + "," +
                                        MdShared.FloatToString(oArticulo.getUndAlm(), 2) + "," +
                                        String.format(Locale.getDefault(), "%d",0) + "," +
                                        MdShared.FloatToString(0, 2) + "," +
                                        MdShared.FloatToString(0, 2) + "," +
                                        MdShared.FloatToString(canLog,2)  + "," +
                                        MdShared.FloatToString(canCom,2) + "," +
                                        MdShared.FloatToString(canCsm, 2) + ","+
                                        MdShared.FloatToString(cantidad, piDeciCan)+ "," +
                                        "'" + pcEnvAlmCod + "'," +
                                        String.format(Locale.getDefault(), "%d", piEnvAlmPrs) + "," +
                                        MdShared.FloatToString(taraAlm, 2) + "," +
                                        "'" + vArTaraAlm + "'," +
                                        MdShared.FloatToString(pdEnvAlmCan, piDeciCan)+ "," +
                                        "'" + pcEnvBasCod + "'," +
                                        String.format(Locale.getDefault(), "%d", piEnvBasPrs) + "," +
                                        MdShared.FloatToString(taraBas, 2) + "," +
                                        "'" + vArTaraBas + "'," +
                                        MdShared.FloatToString(pdEnvBasCan, piDeciCan)+ "," +
                                        "'" + pcEnvLogCod + "'," +
                                        String.format(Locale.getDefault(), "%d", piEnvLogPrs) + "," +
                                        MdShared.FloatToString(taraLog, 2) + "," +
                                        "'" + vArTaraLog + "'," +
                                        MdShared.FloatToString(pdEnvLogCan, piDeciCan)+ "," +
                                        "'" + pcEnvComCod + "'," +
                                        String.format(Locale.getDefault(), "%d", piEnvComPrs) + "," +
                                        MdShared.FloatToString(taraCom, 2) + "," +
                                        "'" + vArTaraCom + "'," +
                                        MdShared.FloatToString(pdEnvComCan, piDeciCan)+ "," +
                                        "'" + pcEnvCsmCod + "'," +
                                        String.format(Locale.getDefault(), "%d", piEnvCsmPrs) + "," +
                                        MdShared.FloatToString(taraCsm, 2) + "," +
                                        "'" + vArTaraCsm + "'," +
                                        MdShared.FloatToString(pdEnvCsmCan, piDeciCan)+ "," +
                                        "'" + pcEnvPesCod + "'," +
                                        String.format(Locale.getDefault(), "%d", piEnvPesPrs) + "," +
                                        MdShared.FloatToString(taraPes, 2) + "," +
                                        "'" + vArTaraPes + "'," +
                                        MdShared.FloatToString(pdEnvPesCan, piDeciCan)+ "," +
                                        MdShared.FloatToString(0, piDeciCan) + ","+
                                        MdShared.FloatToString(importeOfe, piDeciPre) + "," +
                                        "'" + "%" + "',"+
                                        MdShared.FloatToString(0, piDeciDto) + "," +
                                        "'" + oArticulo.getDtopp() + "'," +
                                        MdShared.FloatToString(fPV, 6) + "," +
                                        String.format(Locale.getDefault(), "%d", piGTR) + "," +
                                        String.format(Locale.getDefault(), "%d", piTR) + "," +
                                        MdShared.FloatToString(fINB, 6) + "," +
                                        "'" + "0" + "'," +
                                        "'" + "0" + "'," +
                                        "'" + "0" + "'," +
                                        MdShared.FloatToString(0, 2) + "," +
                                        MdShared.FloatToString(oArticulo.getAlmPes(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getLogPes(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getComPes(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getSumPes(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getAlmVol(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getLogVol(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getComVol(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getSumVol(), 3) + "," +
                                        String.format(Locale.getDefault(), "%d", 0)  + "," +
                                        "'0','0','', 0, 0, 0, 0, '', 0, 0, '','" + "1" + "','" + preLinOfe + "',"  +
                                        String.format(Locale.getDefault(), "%d", piOTipo) + "," +
                                        MdShared.FloatToString(pdSUnidad, piDeciPre)+"," +
                                        MdShared.FloatToString(pdValor, piDeciPre)+"," +
                                        String.format(Locale.getDefault(), "%d", piApli) + ",0,'',0,'','','',0,0,0," +
                                        "'" + trz + "'," +
                                        "'" + pcRecu + "'," +
                                        "'',"+
                                        MdShared.FloatToString(BuscaTarifa(), piDeciPre)+","+
                                        "'',"+
                                        "'',"+
                                        MdShared.FloatToString(oArticulo.getPesAprox(), 4)+"," +
                                        MdShared.FloatToString(oArticulo.getTol(), 4)+"," +
                                        MdShared.FloatToString(pdTamU, 6) + "," +
                                        MdShared.FloatToString(pdTamC, 6) + ","+
                                        MdShared.FloatToString(BuscaTarifa(), piDeciPre)+","+
                                        "'0'," +
                                        "''," +
                                        "''," +
                                        "''," +
                                        "''," +
                                        "''," +
                                        "0.0," +
                                        "0.0," +
                                        "0.0," +
                                        "0.0," +
                                        "0.0," +
                                        "0.0," +
                                        "'',"+
                                        "'" + pcTipoIVa + "',"+//fcPelTipoIva
                                        "'" + pcClaves + "', '"+//fcClasesART
                                        "" + "', "+
                                        MdShared.floatToString(0, 5) + ", '"+
                                        "" +  "',"+
                                        "0," +
                                        "'0')";

                                db.execSQL(sSQL);
                            }

                            // The price is kept even when the insert was skipped, and it is used
                            // as the fallback for the next row.
                            pdPrecioAnt = importeOfe;
                        }
                    }
                } while (Consulta.moveToNext());
            }

            Consulta.close();

        }catch (Exception ex){
            // No transaction wraps this work. Deletes and inserts done before an exception stay in
            // place.
            AvisoSale("ERROR (fxCOfe)", ex.getMessage(), "");
        }
    }

    /**
     * Picks the price from the offer's quantity bands. Columns 2 to 11 are band limits and 12 to
     * 21 their prices. The price is taken from column 12 plus the count of leading nonzero limits
     * the quantity reaches. With limits 10, 20, 0, a quantity of 5 gives column 12, 15 gives
     * column 13 and 25 gives column 14. Each row overwrites the result, so the last row wins.
     */
    private void pLeeCanPreOfe10( float fOfeNum, float Can) {
        int iApl = 0;
        float dPre = 0;
        // Negative quantities are matched by their absolute value.
        if (Can < 0) {Can = 0 - Can;}
        if (Can!=0) {

            String Sql = "SELECT * FROM OfertasTab WHERE OfertasTab.fiOfeBNum = " +
                    String.format(Locale.getDefault(),"%03d", (int) fOfeNum);

            Cursor accounts = db.rawQuery(Sql, null);
            if (accounts.moveToFirst()) {
                do {
                    iApl = accounts.getInt(1);
                    if (!(Can<accounts.getFloat( 2) ) && accounts.getFloat( 2) != 0) {
                    if (!(Can<accounts.getFloat( 3) ) && accounts.getFloat( 3) != 0) {
                    if (!(Can<accounts.getFloat( 4) ) && accounts.getFloat( 4) != 0) {
                    if (!(Can<accounts.getFloat( 5) ) && accounts.getFloat( 5) != 0) {
                    if (!(Can<accounts.getFloat( 6) ) && accounts.getFloat( 6) != 0) {
                    if (!(Can<accounts.getFloat( 7) ) && accounts.getFloat( 7) != 0) {
                    if (!(Can<accounts.getFloat( 8) ) && accounts.getFloat( 8) != 0) {
                    if (!(Can<accounts.getFloat( 9) ) && accounts.getFloat( 9) != 0) {
                    if (!(Can<accounts.getFloat( 10)) && accounts.getFloat(10) != 0) {
                        // Reached only when all nine limits in columns 2 to 10 are met. If column
                        // 11 is nonzero and also met, dPre keeps the previous row's value, or 0 on
                        // the first row.
                        if (Can<accounts.getFloat( 11) || accounts.getFloat(11) == 0) {
                            dPre = accounts.getFloat(21);
                        }
                    } else {
                        dPre = accounts.getFloat(20);
                    }
                    } else {
                        dPre = accounts.getFloat(19);
                    }
                    } else {
                        dPre = accounts.getFloat(18);
                    }
                    } else {
                        dPre = accounts.getFloat(17);
                    }
                    } else {
                        dPre = accounts.getFloat(16);
                    }
                    } else {
                        dPre = accounts.getFloat(15);
                    }
                    } else {
                        dPre = accounts.getFloat(14);
                    }
                    } else {
                        dPre = accounts.getFloat(13);
                    }
                    } else {
                        dPre = accounts.getFloat(12);
                    }
                } while (accounts.moveToNext());
            }
            accounts.close();

            // Runs only for a nonzero quantity, so a zero quantity leaves piApl10 and pdPre10 as
            // they were. If no row matches, both fields become 0.
            piApl10 = iApl; pdPre10 = dPre;
        }

    }

    /**
     * Finds the highest quantity tier reached in OfeTabProCan for type "O" or PrxTabProCan for
     * type "P". The climb stops at the first tier whose limit (columns 2 to 11) is not met or
     * whose limit or discount (columns 12 to 21) is zero. With limits 6, 12, 24 and discounts 5,
     * 10, 15, a quantity of 13 gives 12 and 10.
     */
    private void pLeeCanProOfe07(String sTiPrx, String sArtCod, float Can) {
        float dOfeCan = 0;  float dOfeDto = 0;

        if (Can < 0) {Can = 0 - Can;}


        if (sTiPrx.trim().equals("O") && Can!=0) {
            String PrxTClave = sArtCod;
            // When the seventh character of getPlus() is "1", the first 15 key characters are
            // rebuilt through MdShared.RPAD. getPlus() must then hold at least 7 characters and
            // sArtCod at least 15.
            if (oGeneral.getPlus().substring( 6, 7).equals("1")) {PrxTClave = MdShared.RPAD(sArtCod.substring(0, 15),15) + sArtCod.substring(15, sArtCod.length());}

            String Sql = "SELECT * FROM OfeTabProCan WHERE OfeTabProCan.fcOfeTClave = ?";
            // The key is the first 85 characters followed by 35 spaces, so sArtCod needs at least
            // 85 characters.
            String[] args = new String[] { PrxTClave.substring( 0, 85) + MdShared.Repite(" ", 35) };

           Cursor accounts = db.rawQuery(Sql, args);
            if (accounts.moveToFirst()) {
                do {
                    // A row that reaches no tier leaves the values from earlier rows, so the last
                    // row reaching a tier decides.
                    if (Can >= accounts.getFloat(2) && accounts.getFloat( 2) != 0 && accounts.getFloat( 12) != 0) {
                        dOfeCan = accounts.getFloat(2);
                        dOfeDto = accounts.getFloat(12);
                        if (Can >= accounts.getFloat( 3) && accounts.getFloat( 3) != 0 && accounts.getFloat( 13) != 0) {
                            dOfeCan = accounts.getFloat( 3);
                            dOfeDto = accounts.getFloat( 13);
                            if (Can >= accounts.getFloat( 4) && accounts.getFloat( 4) != 0 && accounts.getFloat( 14) != 0) {
                                dOfeCan = accounts.getFloat( 4);
                                dOfeDto = accounts.getFloat( 14);
                                if (Can >= accounts.getFloat( 5) && accounts.getFloat( 5) != 0 && accounts.getFloat( 15) != 0) {
                                    dOfeCan = accounts.getFloat( 5);
                                    dOfeDto = accounts.getFloat( 15);
                                    if (Can >= accounts.getFloat( 6) && accounts.getFloat( 6) != 0 && accounts.getFloat( 16) != 0) {
                                        dOfeCan = accounts.getFloat( 6);
                                        dOfeDto = accounts.getFloat( 16);
                                        if (Can >= accounts.getFloat( 7) && accounts.getFloat( 7) != 0 && accounts.getFloat( 17) != 0) {
                                            dOfeCan = accounts.getFloat( 7);
                                            dOfeDto = accounts.getFloat( 17);
                                            if (Can >= accounts.getFloat( 8) && accounts.getFloat( 8) != 0 && accounts.getFloat( 18) != 0) {
                                                dOfeCan = accounts.getFloat( 8);
                                                dOfeDto = accounts.getFloat( 18);
                                                if (Can >= accounts.getFloat( 9) && accounts.getFloat( 9) != 0 && accounts.getFloat( 19) != 0) {
                                                    dOfeCan = accounts.getFloat( 9);
                                                    dOfeDto = accounts.getFloat( 19);
                                                    if (Can >= accounts.getFloat( 10) && accounts.getFloat( 10) != 0 && accounts.getFloat( 20) != 0) {
                                                        dOfeCan = accounts.getFloat( 10);
                                                        dOfeDto = accounts.getFloat( 20);
                                                        if (Can >= accounts.getFloat( 11) && accounts.getFloat( 11) != 0 && accounts.getFloat( 21) != 0) {
                                                            dOfeCan = accounts.getFloat( 11);
                                                            dOfeDto = accounts.getFloat( 21);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } while (accounts.moveToNext());
            } else {
                // Both values already start at 0, so no row leaves the result at zero.
                dOfeCan = 0; dOfeDto = 0;
            }
            accounts.close();
        }

        if (sTiPrx.trim().equals("P") && Can!=0) {
            // Type "P" keys use the first 95 characters, padded with spaces to 120.
            String PrxTClave = sArtCod.substring( 0, 67 + 28);
            PrxTClave = PrxTClave + MdShared.Repite(" ", 120 - (PrxTClave.length()));
            if (oGeneral.getPlus().substring( 6, 7).equals("1")) {PrxTClave = MdShared.RPAD(PrxTClave.substring(0, 15),15) + PrxTClave.substring(15, PrxTClave.length());}

            String Sql = "SELECT * FROM PrxTabProCan WHERE PrxTabProCan.fcPrxTClave = ?";

            Cursor accounts = db.rawQuery(Sql, new String[] { PrxTClave });
            if (accounts.moveToFirst()) {
                do {
                    if (Can >= accounts.getFloat( 2) && accounts.getFloat( 2) != 0 && accounts.getFloat( 12) != 0) {
                        dOfeCan = accounts.getFloat( 2);
                        dOfeDto = accounts.getFloat( 12);
                        if (Can >= accounts.getFloat( 3) && accounts.getFloat( 3) != 0 && accounts.getFloat( 13) != 0) {
                            dOfeCan = accounts.getFloat( 3);
                            dOfeDto = accounts.getFloat( 13);
                            if (Can >= accounts.getFloat( 4) && accounts.getFloat( 4) != 0 && accounts.getFloat( 14) != 0) {
                                dOfeCan = accounts.getFloat( 4);
                                dOfeDto = accounts.getFloat( 14);
                                if (Can >= accounts.getFloat( 5) && accounts.getFloat( 5) != 0 && accounts.getFloat( 15) != 0) {
                                    dOfeCan = accounts.getFloat( 5);
                                    dOfeDto = accounts.getFloat( 15);
                                    if (Can >= accounts.getFloat( 6) && accounts.getFloat( 6) != 0 && accounts.getFloat( 16) != 0) {
                                        dOfeCan = accounts.getFloat( 6);
                                        dOfeDto = accounts.getFloat( 16);
                                        if (Can >= accounts.getFloat( 7) && accounts.getFloat( 7) != 0 && accounts.getFloat( 17) != 0) {
                                            dOfeCan = accounts.getFloat( 7);
                                            dOfeDto = accounts.getFloat( 17);
                                            if (Can >= accounts.getFloat( 8) && accounts.getFloat( 8) != 0 && accounts.getFloat( 18) != 0) {
                                                dOfeCan = accounts.getFloat( 8);
                                                dOfeDto = accounts.getFloat( 18);
                                                if (Can >= accounts.getFloat( 9) && accounts.getFloat( 9) != 0 && accounts.getFloat( 19) != 0) {
                                                    dOfeCan = accounts.getFloat( 9);
                                                    dOfeDto = accounts.getFloat( 19);
                                                    if (Can >= accounts.getFloat( 10) && accounts.getFloat( 10) != 0 && accounts.getFloat( 20) != 0) {
                                                        dOfeCan = accounts.getFloat( 10);
                                                        dOfeDto = accounts.getFloat( 20);
                                                        if (Can >= accounts.getFloat( 11) && accounts.getFloat( 11) != 0 && accounts.getFloat( 21) != 0) {
                                                            dOfeCan = accounts.getFloat( 11);
                                                            dOfeDto = accounts.getFloat( 21);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } while (accounts.moveToNext());
            }
            accounts.close();
        }

        // Always written: both are 0 for a zero quantity, a type other than "O" or "P", or no
        // reached tier.
        pdCan07 = dOfeCan;  pdAdi07 = dOfeDto;
    }

/**
 * Rebuilds the external promotion sublines of the current order. It clears TmpCalProm and
 * accumulates quantity and amount of the qualifying principal lines per promotion clave, deleting
 * their old sublines. Then it computes the promotional amount for each group and inserts one new
 * subline under the group's stored line. Running it again gives the same sublines because the
 * generated ones are deleted first.
 */
private void fxCPrE(){
        String lcSql;
        String lcKey;
        String lcRecu;
        int liLinea;
        int liSubLinea;
        int lnIdTemp;
        float lnCantidad;
        float lnImporte;

        try {
            // BORRO TABLA
            db.execSQL("DELETE FROM TmpCalProm");


            // OBTENGO LINEAS DE PEDIDOS Y LAS TRANSFIERO A LA TABLA DE CALCULO DE PRM.EXT.
            lcSql = "SELECT fiLinea, fiSublinea, fdCan, fdPrTarifa, fcPrECla, fiPrETipo, fcRecu ";
            lcSql = lcSql + "FROM PedidosLin WHERE PedidosLin.fcPed = ?";
            lcSql = lcSql + " AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piShEjer);
            lcSql = lcSql + " AND PedidosLin.fcSer = ?";
            lcSql = lcSql + " AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro);
            lcSql = lcSql + " AND PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", StringToInteger(pcShEmisor));
            // Under a comma-decimal locale %f gives "12,000000". The replace turns it into the SQL
            // number "12.000000". The INSERT values below use the same rule.
            lcSql = lcSql + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".");
            // The first pass takes only type 10 lines. The second takes every type except 10 and
            // 12, so type 12 lines are never accumulated and their sublines are never deleted
            // here.
            lcSql = lcSql + " AND PedidosLin.fcPrE = '1' AND PedidosLin.fcPrECla <> '' AND PedidosLin.fcTeleventa = '0' AND PedidosLin.fiPrETipo = 10 AND PedidosLin.fcPrEApliFra = '1'";
            // ORDER BY follows the closing quote with no space, which SQLite accepts. A space is
            // needed if the last condition ever ends in a bare value. Sorting by fiLinea means the
            // highest line of each group is the last one passed to ReGrabaTmp.
            lcSql = lcSql + "ORDER BY PedidosLin.fcPed, PedidosLin.fiLinea, PedidosLin.fiSubLinea";
            Cursor Lin = db.rawQuery(lcSql, new String[]{pcShPedido, pcShSerie});
            if (Lin.moveToFirst()) {
                do {
                    liLinea = Lin.getInt(0);
                    liSubLinea = Lin.getInt(1);
                    if (liSubLinea == 0) {
                        lcKey = "0";
                        // Character 6 of cVar2 decides whether returns are accumulated apart. "2"
                        // sends every negative quantity to key "1". "1" does the same except for
                        // lines flagged "R", which stay with the sales under key "0". Any other
                        // value keeps everything under "0". A cVar2 shorter than 6 characters
                        // throws.
                        if (oGeneral.getcVar2().substring(5, 6).trim().equals("2") && Lin.getFloat(2) < 0) {
                            lcKey = "1";
                        }
                        if (oGeneral.getcVar2().substring(5, 6).trim().equals("1") && Lin.getFloat(2) < 0) {
                            lcKey = "1";
                            if (Lin.getString(6).trim().equals("R")) {
                                lcKey = "0";
                            }
                        }

                        // There is one accumulator row per pcDos, promotion clave and key. A
                        // missing row is created with zero totals and read again, so the sums
                        // below always start from a stored row.
                        oTmpCalProm = gestorTMPROM.lee(pcDos, Lin.getString(4), lcKey);
                        if (oTmpCalProm == null) {
                            lnIdTemp = gestorTMPROM.siguienteID();
                            gestorTMPROM.GrabaTmp(lnIdTemp, pcDos, Lin.getString(4), Lin.getInt(5), 0, 0, 0, 0, lcKey, "");
                            oTmpCalProm = gestorTMPROM.lee(pcDos, Lin.getString(4), lcKey);
                        }
                        lnCantidad = oTmpCalProm.getCantidad() + Lin.getFloat(2);
                        // The amount is rounded per line before it is added. With 2 decimals, 3 ×
                        // 0.333 adds 1.00, not 0.999.
                        lnImporte = oTmpCalProm.getImporte() + MdShared.Redondea(Lin.getFloat(2) * Lin.getFloat(3), piDeciLin);
                        // Once any line of the group is flagged "R", the accumulated group stays
                        // "R".
                        lcRecu = oTmpCalProm.getcRecu();
                        if (Lin.getString(6).trim().equals("R")) {
                            lcRecu = "R";
                        }
                        // The current line number and tariff are passed on every call. The stored
                        // line number is later used to read the principal line the new subline
                        // hangs from.
                        gestorTMPROM.ReGrabaTmp(pcDos, Lin.getString(4), Lin.getInt(5), lnCantidad, lnImporte, liLinea, Lin.getFloat(3), lcKey, lcRecu);

                    } else {
                        // Sublines of promotion lines are the ones this method inserted on an
                        // earlier run. Each inserted subline has fcPrE '1', fcTeleventa '0',
                        // fcPrEApliFra '1', the fcPrECla of its group and a type that one of the
                        // two passes selects. So it is found here and deleted before being
                        // rebuilt. Changing any of those values in the INSERT would leave
                        // duplicates on the next run.
                        gestorPEDLIN.BorraUnaSubli(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, liLinea, liSubLinea);
                    }
                } while (Lin.moveToNext());
            }
            Lin.close();

            // OBTENGO LINEAS DE PEDIDOS Y LAS TRANSFIERO A LA TABLA DE CALCULO DE PRM.EXT.
            lcSql = "SELECT fiLinea, fiSublinea, fdCan, fdPrTarifa, fcPrECla, fiPrETipo, fcArticulo, fiPress, fiUnd, fcRecu ";
            lcSql = lcSql + "FROM PedidosLin WHERE PedidosLin.fcPed = ?";
            lcSql = lcSql + " AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piShEjer);
            lcSql = lcSql + " AND PedidosLin.fcSer = ?";
            lcSql = lcSql + " AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro);
            lcSql = lcSql + " AND PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", StringToInteger(pcShEmisor));
            lcSql = lcSql + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".");
            lcSql = lcSql + " AND PedidosLin.fcPrE = '1' AND PedidosLin.fcPrECla <> '' AND PedidosLin.fcTeleventa = '0' AND PedidosLin.fiPrETipo <> 10 AND PedidosLin.fiPrETipo <> 12 AND PedidosLin.fcPrEApliFra = '1'";
            lcSql = lcSql + "ORDER BY PedidosLin.fcPed, PedidosLin.fiLinea, PedidosLin.fiSubLinea";
            Lin = db.rawQuery(lcSql, new String[]{pcShPedido, pcShSerie});
            if (Lin.moveToFirst()) {
                do {
                    liLinea = Lin.getInt(0);
                    liSubLinea = Lin.getInt(1);
                    if (liSubLinea == 0) {
                        lcKey = "0";
                        if (oGeneral.getcVar2().substring(5, 6).trim().equals("2") && Lin.getFloat(2) < 0) {
                            lcKey = "1";
                        }
                        if (oGeneral.getcVar2().substring(5, 6).trim().equals("1") && Lin.getFloat(2) < 0) {
                            lcKey = "1";
                            if (Lin.getString(9).trim().equals("R")) {
                                lcKey = "0";
                            }
                        }
                        oTmpCalProm = gestorTMPROM.lee(pcDos, Lin.getString(4), lcKey);
                        if (oTmpCalProm == null) {
                            lnIdTemp = gestorTMPROM.siguienteID();
                            gestorTMPROM.GrabaTmp(lnIdTemp, pcDos, Lin.getString(4), Lin.getInt(5), 0, 0, 0, 0, lcKey, "");
                            oTmpCalProm = gestorTMPROM.lee(pcDos, Lin.getString(4), lcKey);
                        }
                        lnCantidad = oTmpCalProm.getCantidad() + Lin.getFloat(2);
                        lnImporte = oTmpCalProm.getImporte() + MdShared.Redondea(Lin.getFloat(2) * Lin.getFloat(3), piDeciLin);
                        lcRecu = oTmpCalProm.getcRecu();
                        if (Lin.getString(9).trim().equals("R")) {
                            lcRecu = "R";
                        }
                        gestorTMPROM.ReGrabaTmp(pcDos, Lin.getString(4), Lin.getInt(5), lnCantidad, lnImporte, liLinea, Lin.getFloat(3), lcKey, lcRecu);

                    } else {
                        if (Lin.getInt(5) == 3 || Lin.getInt(5) == 7 || Lin.getInt(5) == 12) {
                            oPedidosCab.getDocDoc().trim().equals("Pedido");
                        }
                        gestorPEDLIN.BorraUnaSubli(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, liLinea, liSubLinea);
                    }
                } while (Lin.moveToNext());
            }
            Lin.close();


            //---------------------------------------------------------------------------------------------------------------------------------
            // Recorro los acumulados de promociones externas y creo las sublineas que les corresponden.
            //---------------------------------------------------------------------------------------------------------------------------------
            Lin = db.rawQuery("SELECT * FROM TmpCalProm", null);
            if (Lin.moveToFirst()) {
                // Estos valores se arrastran de una promocion a la siguiente
                String lcTaVAlm = "0";
                String lcTaVBas = "0";
                String lcTaVLog = "0";
                String lcTaVCom = "0";
                String lcTaVCsm = "0";
                String lcTaVPes = "";
                String lcTrz = "0";
                float lnTarAlm = 0;
                float lnTarBas = 0;
                float lnTarLog = 0;
                float lnTarCom = 0;
                float lnTarCsm = 0;
                float lnTarPes = 0;
                float lnUCom = 0;
                float lnULog = 0;
                float lnCanLog = 0;
                float lnCanCom = 0;
                float lnCanCsm = 0;
                float lnCan = 0;
                float lnPrecio = 0;
                float lnSumTam = 0;
                float lnUndCsm = 0;
                do {
                    // CLAVE DE PROMOCIONES EXTERNAS
                    String lcClave = Lin.getString(2);
                    // A blank article becomes 15 spaces, one starting with a non-space is trimmed,
                    // and one starting with a space is passed as is. lcCliPed below follows the
                    // same rule with 10 characters.
                    String lcArticulo = lcClave.substring(0, 15);
                    if (lcArticulo.trim().equals("")) {
                        lcArticulo = "               ";
                    } else {
                        if (!lcArticulo.substring(0, 1).equals(" ")) {
                            lcArticulo = lcArticulo.trim();
                        }
                    }

                    String lcCliPed = lcClave.substring(41, 51);
                    if (lcCliPed.trim().equals("")) {
                        lcCliPed = "          ";
                    } else {
                        if (!lcCliPed.substring(0, 1).equals(" ")) {
                            lcCliPed = lcCliPed.trim();
                        }
                    }

                    String lcClavePedido = MdShared.LPAD(lcClave.substring(76, 79), 3);
                    String lcParte1 = lcClave.substring(85, 90);
                    String lcParte2 = lcClave.substring(90, 95);
                    oPromExt = gestorPROMEXT.LeePromExt(lcArticulo,
                            StringToInteger(lcClave.substring(15, 19)),
                            StringToInteger(lcClave.substring(19, 22)),
                            StringToInteger(lcClave.substring(22, 26)),
                            StringToInteger(lcClave.substring(26, 29)),
                            StringToInteger(lcClave.substring(29, 32)),
                            StringToInteger(lcClave.substring(32, 35)),
                            StringToInteger(lcClave.substring(35, 38)),
                            StringToInteger(lcClave.substring(38, 41)), lcCliPed,
                            StringToInteger(lcClave.substring(51, 55)),
                            StringToInteger(lcClave.substring(55, 58)),
                            StringToInteger(lcClave.substring(58, 61)),
                            StringToInteger(lcClave.substring(61, 64)),
                            StringToInteger(lcClave.substring(64, 67)),
                            StringToInteger(lcClave.substring(67, 70)),
                            StringToInteger(lcClave.substring(70, 73)),
                            StringToInteger(lcClave.substring(73, 76)), lcClavePedido,
                            StringToInteger(lcClave.substring(79, 82)),
                            StringToInteger(lcClave.substring(82, 85)), lcParte1, lcParte2, 0);

                    int liTipo = 0;
                    float lnPrEVal = 0;
                    float lnPrEAdi = 0;
                    String lcArtProm = "";
                    int liPressProm = 0;
                    if (oPromExt != null) {
                        liTipo = oPromExt.getTipo();
                        // Types 2 and 3 take Can1/Can2, and type 3 also takes the gift article and
                        // presentation from Obs/ObsPres. Type 4 takes the value rounded to the
                        // discount decimals, type 8 the value, and type 9 the value as lnPrEAdi.
                        // With no PromExt, liTipo stays 0 and no subline is made.
                        switch (liTipo) {
                            case 2:
                                lnPrEVal = oPromExt.getCan1();
                                lnPrEAdi = oPromExt.getCan2();
                                break;
                            case 3:
                                lnPrEVal = oPromExt.getCan1();
                                lnPrEAdi = oPromExt.getCan2();
                                lcArtProm = oPromExt.getObs();
                                liPressProm = oPromExt.getObsPres();
                                break;
                            case 4:
                                lnPrEVal = MdShared.Redondea(oPromExt.getVal(), oGeneral.getDeciDto());
                                break;
                            case 8:
                                lnPrEVal = oPromExt.getVal();
                                break;
                            case 9:
                                lnPrEAdi = oPromExt.getVal();
                                break;
                            default:
                                break;
                        }
                    }

                    // CANTIDAD E IMPORTE ACUMULADOS DE LA PROMOCION
                    String lcPrECla = Lin.getString(2);
                    int liTipoTmp = Lin.getInt(3);
                    float lnCanProm = Lin.getFloat(4);
                    float lnImpProm = MdShared.Redondea(Lin.getFloat(5), piDeciLin);
                    int lnLinea = Lin.getInt(6);
                    // A type 9 promotion accumulated from fiPrETipo 10 lines is computed and
                    // stored as type 10.
                    if (liTipo == 9 && liTipoTmp == 10) {
                        liTipo = 10;
                    }

                    //************************************************************************************************/
                    // CALCULO DEL IMPORTE PROMOCIONAL
                    //************************************************************************************************/
                    float lnImporteR = 0;

                    switch (liTipo) {
                        case 2:
                            if (lnPrEVal != 0) {
                                // Buy A, pay B: every full block of A units gives A - B units.
                                // With A=3, B=2 and 7 units, (int)(7/3)=2 blocks gives 2 units.
                                // The zero check avoids dividing by A.
                                lnImporteR = MdShared.Redondea((int) (lnCanProm / lnPrEVal) * (lnPrEVal - lnPrEAdi), oGeneral.getDeciCan());
                            }
                            break;
                        case 3:
                            if (!lcArtProm.trim().equals("")) {
                                // Every full block of lnPrEVal units gives lnPrEAdi gift units. 25
                                // units with 10 and 1 gives 2 units.
                                lnImporteR = MdShared.Redondea((int) (lnCanProm / lnPrEVal) * lnPrEAdi, oGeneral.getDeciCan());
                            }
                            break;
                        case 4:
                            // This is a percentage of the accumulated amount: 150.00 at 5 gives
                            // 7.50.
                            lnImporteR = MdShared.Redondea(lnImpProm * lnPrEVal / 100, oGeneral.getDeciPre());
                            break;
                        case 7:
                            // These are reset so that a lookup finding nothing leaves 0 and the
                            // check below skips the promotion.
                            pdCan07 = 0;
                            pdAdi07 = 0;
                            pLeeCanProOfe07("P", lcClave, lnCanProm);
                            if (pdCan07 != 0 && pdAdi07 != 0) {
                                // Only whole blocks count. 25 units with pdCan07 12 and pdAdi07 1
                                // gives 2.
                                lnImporteR = MdShared.Redondea(TruncaENT(lnCanProm / pdCan07) * pdAdi07, oGeneral.getDeciCan());
                            }
                            break;
                        case 8:
                            // This is an amount per unit: 10 units at 0.30 gives 3.00.
                            lnImporteR = MdShared.Redondea(lnCanProm * lnPrEVal, oGeneral.getDeciPre());
                            break;
                        case 9:
                        case 10:
                            // piApl10 1 is a percentage of the amount, 2 an amount per unit, and 3
                            // the difference between the accumulated amount and quantity × table
                            // price. Values are reset first so a failed lookup skips the
                            // promotion.
                            piApl10 = 0;
                            pdPre10 = 0;
                            pLeeCanPreOfe10(lnPrEAdi, lnCanProm);
                            if (pdPre10 != 0) {
                                if (piApl10 == 1) {
                                    lnImporteR = MdShared.Redondea(pdPre10 * lnImpProm / 100, oGeneral.getDeciPre());
                                }
                                if (piApl10 == 2) {
                                    lnImporteR = MdShared.Redondea(pdPre10 * lnCanProm, oGeneral.getDeciPre());
                                }
                                if (piApl10 == 3) {
                                    // 100.00 accumulated for 10 units at a table price of 8 gives
                                    // 20.00.
                                    lnImporteR = MdShared.Redondea(lnImpProm - lnCanProm * pdPre10, oGeneral.getDeciPre());
                                }
                            }
                            break;
                        default:
                            break;
                        }

                    //************************************************************************************************/
                    // EMPIEZO A CREAR LA LINEA
                    //************************************************************************************************/
                    if (lnImporteR != 0 && lnLinea != 0 && lnLinea != 999999) {
                        // Leo la linea con el principal para obtener datos que necesito
                        oPedidosLin = gestorPEDLIN.leePedidoLin(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor),
                                pdShNumero, lnLinea, 0);
                        if (oPedidosLin != null) {
                            lcArticulo = oPedidosLin.getArticulo();
                            int liPress = oPedidosLin.getPress();
                            String lcDescrip = oPedidosLin.getDesc();
                            String lcTipoArt = oPedidosLin.getTipArt();
                            lcRecu = oPedidosLin.getRecu();
                            if (Lin.getString(9).trim().equals("R")) {
                                lcRecu = "R";
                            }
                            int liTiva = oPedidosLin.getTIVA();
                            String lcTipoIVaArt = oPedidosLin.getcTipoIVa();
                            int liCodSecc = oPedidosLin.getSecc();
                            int liCodDiv = oPedidosLin.getDiv();
                            int liCodFami = oPedidosLin.getFam();
                            int liCodSubf = oPedidosLin.getSf();
                            int liCodGrup = oPedidosLin.getGru();
                            int liCodFabr = oPedidosLin.getFab();
                            int liCodMarca = oPedidosLin.getMar();
                            float lnMulti = oPedidosLin.getMulti();
                            float lnUComLin = oPedidosLin.getUCom();
                            float lnULogLin = oPedidosLin.getULog();
                            String lcEnvAlmCod = oPedidosLin.getEnvAlmCod();
                            int liEnvAlmPrs = oPedidosLin.getEnvAlmPrs();
                            float lnEnvAlmCan = oPedidosLin.getEnvAlmCan();
                            String lcEnvBasCod = oPedidosLin.getEnvBasCod();
                            int liEnvBasPrs = oPedidosLin.getEnvBasPrs();
                            float lnEnvBasCan = oPedidosLin.getEnvBasCan();
                            String lcEnvLogCod = oPedidosLin.getEnvLogCod();
                            int liEnvLogPrs = oPedidosLin.getEnvLogPrs();
                            float lnEnvLogCan = oPedidosLin.getEnvLogCan();
                            String lcEnvComCod = oPedidosLin.getEnvComCod();
                            int liEnvComPrs = oPedidosLin.getEnvComPrs();
                            float lnEnvComCan = oPedidosLin.getEnvComCan();
                            String lcEnvCsmCod = oPedidosLin.getEnvCsmCod();
                            int liEnvCsmPrs = oPedidosLin.getEnvCsmPrs();
                            float lnEnvCsmCan = oPedidosLin.getEnvCsmCan();
                            String lcEnvPesCod = oPedidosLin.getEnvPesCod();
                            int liEnvPesPrs = oPedidosLin.getEnvPesPrs();
                            float lnEnvPesCan = oPedidosLin.getEnvPesCan();

                            oArticulo = gestorART.leeArt(lcArticulo, String.format(Locale.getDefault(), "%03d", liPress), true);
                            if (oArticulo != null) {
                                lnSumTam = oArticulo.getSumTam();
                                lnUndCsm = oArticulo.getUndCsm();
                                lcTrz = oArticulo.getTrz();
                            }
                            // The new subline takes the next number after the ones the line
                            // already has. YaExisteLi below still keeps an existing subline from
                            // being written twice.
                            liSubLinea = gestorPEDLIN.NumSubLineas(lnLinea, pcShPedido, piShEjer, pcShSerie, piShCentro,
                                    StringToInteger(pcShEmisor), pdShNumero) + 1;

                            switch (liTipo) {
                                case 2:
                                    if (oPromExt.getDesc() == null || oPromExt.getDesc().trim().equals("")) {
                                        lcDescrip = "(-PR.EXT.: AxB " + MdShared.fFormataVer(lnPrEVal, oGeneral.getDeciCan()).trim() + " x "
                                                + MdShared.fFormataVer(lnPrEAdi, oGeneral.getDeciCan()).trim() + " % )";
                                    } else {
                                        lcDescrip = oPromExt.getDesc();
                                    }
                                    // Free units are written as a negative quantity at the
                                    // article's net price. A price of 10.00 with a 15 % discount
                                    // gives 8.50. "I" discounts subtract an amount instead, and a
                                    // negative result is set to 0.
                                    lnCan = 0 - lnImporteR;
                                    // Al artículo le encuentro el precio con descuento
                                    lnPrecio = oPedidosLin.getPrecio();
                                    if (oPedidosLin.getDto() != 0) {
                                        if (oPedidosLin.getTDto().trim().equals("I")) {
                                            lnPrecio = MdShared.Redondea(lnPrecio - oPedidosLin.getDto(), oGeneral.getDeciPre());
                                        } else {
                                            lnPrecio = MdShared.Redondea(lnPrecio - oPedidosLin.getDto() * lnPrecio / 100, oGeneral.getDeciPre());
                                        }
                                    }
                                    if (lnPrecio < 0) {
                                        lnPrecio = 0;
                                    }
                                    lcTrz = "0";
                                    break;
                                case 3:
                                case 7:
                                    // Type 7 gives the same article by default. TmpNewArt can
                                    // replace it for both types, and a failed read keeps the
                                    // current article.
                                    if (liTipo == 7) {
                                        lcArtProm = lcArticulo;
                                        liPressProm = liPress;
                                    }
                                    try {
                                        oTmpNewArt = gestorTmpNew.lee(liTipo, "P", lcClave);
                                        if (oTmpNewArt != null) {
                                            lcArtProm = oTmpNewArt.getcArt();
                                            liPressProm = oTmpNewArt.getiPres();
                                        }
                                    } catch (Exception e) {
                                        // Si falla la lectura sigo con el articulo que ya tengo
                                    }

                                    // CASOS 3 y 7. EL ARTICULO VIENE DE TABLA EN LA QUE SE CLASIFICA.
                                    oArticulo = gestorART.leeArt(lcArtProm, String.format(Locale.getDefault(), "%03d", liPressProm), true);
                                    if (oArticulo != null) {
                                        String lcDes = oArticulo.getDes();
                                        lcTipoArt = oArticulo.getTipArt();
                                        liTiva = oArticulo.getTiva();
                                        lcTipoIVaArt = oArticulo.getcTipoIva();
                                        liCodSecc = oArticulo.getSecc();
                                        liCodDiv = oArticulo.getDiv();
                                        liCodFami = oArticulo.getfam();
                                        liCodSubf = oArticulo.getSubf();
                                        liCodGrup = oArticulo.getGru();
                                        liCodFabr = oArticulo.getFab();
                                        liCodMarca = oArticulo.getMar();
                                        lnMulti = oArticulo.getMult();
                                        lnSumTam = oArticulo.getSumTam();
                                        lnUndCsm = oArticulo.getUndCsm();
                                        lcTrz = oArticulo.getTrz();
                                        lcEnvAlmCod = oArticulo.getEAlm();
                                        liEnvAlmPrs = oArticulo.getPreEAlm();
                                        lnEnvAlmCan = oArticulo.getCanEAlm();
                                        lcEnvBasCod = oArticulo.getEBas();
                                        liEnvBasPrs = oArticulo.getPreEBas();
                                        lnEnvBasCan = oArticulo.getCanEBas();
                                        lcEnvLogCod = oArticulo.getELog();
                                        liEnvLogPrs = oArticulo.getPreELog();
                                        lnEnvLogCan = oArticulo.getCanELog();
                                        lcEnvComCod = oArticulo.getECom();
                                        liEnvComPrs = oArticulo.getPreECom();
                                        lnEnvComCan = oArticulo.getCanECom();
                                        lcEnvCsmCod = oArticulo.getECsm();
                                        liEnvCsmPrs = oArticulo.getPreECsm();
                                        lnEnvCsmCan = oArticulo.getCanECSm();
                                        lcEnvPesCod = oArticulo.getEPes();
                                        liEnvPesPrs = oArticulo.getPreEPes();
                                        lnEnvPesCan = oArticulo.getCanEPes();

                                        if (liTipo == 3) {
                                            lcDescrip = "(P-OBSQ)" + lcDes.trim();
                                        } else {
                                            lcDescrip = "(P-PROM)" + lcDes.trim();
                                        }
                                        // The description always ends up exactly 50 characters:
                                        // short ones are padded and long ones are cut.
                                        if (lcDescrip.length() <= 50) {
                                            lcDescrip = MdShared.RPAD(lcDescrip.trim(), 50);
                                        }
                                        lcDescrip = lcDescrip.substring(0, 50);

                                        // Quantity is converted to consumption units: 12 units
                                        // with a multiple of 6 gives 2. Type "2" articles and a
                                        // multiple of 1 keep the quantity.
                                        if (lcTipoArt.trim().equals("2") || lnMulti == 1) {
                                            lnCanCsm = lnImporteR;
                                        } else {
                                            lnCanCsm = MdShared.Redondea(lnImporteR / lnMulti, oGeneral.getDeciCan());
                                        }

                                        // Reparto en unidades de compra y logisticas solo si salen enteras
                                        if (lnUComLin > 1) {
                                            float lnTemp = lnCanCsm / lnUComLin;
                                            if (lnTemp == MdShared.Redondea(lnTemp, 0)) {
                                                lnCanCom = lnTemp;
                                                lnUCom = lnUComLin;
                                                if (lnULogLin > 1) {
                                                    float lnTemp1 = lnUComLin / lnULogLin;
                                                    if (lnTemp1 == MdShared.Redondea(lnTemp1, 0)) {
                                                        lnULog = lnULogLin;
                                                        lnCanLog = lnTemp1;
                                                    }
                                                }
                                            }
                                        } else if (lnULogLin > 1) {
                                            float lnTemp = lnCanCsm / lnULogLin;
                                            if (lnTemp == MdShared.Redondea(lnTemp, 0)) {
                                                lnUCom = lnUComLin;
                                                lnULog = lnULogLin;
                                                lnCanLog = lnTemp;
                                                lnCanCom = lnCanCsm;
                                            }
                                        }
                                        // The gift line carries the quantity at price 0, under the
                                        // gift article and presentation.
                                        lnCan = lnImporteR;
                                        lnPrecio = 0;
                                        lcArticulo = lcArtProm;
                                        liPress = liPressProm;
                                    }
                                    break;
                                case 4:
                                case 8:
                                    if (oPromExt.getDesc() == null || oPromExt.getDesc().trim().equals("")) {
                                        lcDescrip = "(-PR.EXT.: DTO" + MdShared.fFormataVer(lnPrEVal, oGeneral.getDeciDto()).trim() + " % )-";
                                    } else {
                                        lcDescrip = oPromExt.getDesc();
                                    }
                                    // Importe positivo: cantidad negativa para restar
                                    if (lnImporteR > 0) {
                                        lnCan = -1;
                                        lnPrecio = lnImporteR;
                                    } else {
                                        lnCan = 1;
                                        lnPrecio = 0 - lnImporteR;
                                    }
                                    break;
                                case 9:
                                case 10:
                                    if (piApl10 == 1) {
                                        if (oPromExt.getDesc() == null || oPromExt.getDesc().trim().equals("")) {
                                            lcDescrip = "(-PR.EXT.: TABLA " + MdShared.fFormataVer(lnPrEAdi, 0).trim() + " "
                                                    + MdShared.fFormataVer(pdPre10, 2) + " % DTO.)-";
                                        } else {
                                            lcDescrip = oPromExt.getDesc();
                                        }
                                    }
                                    if (piApl10 == 2) {
                                        if (oPromExt.getDesc() == null || oPromExt.getDesc().trim().equals("")) {
                                            lcDescrip = "(-PR.EXT.: TABLA " + MdShared.fFormataVer(lnPrEAdi, 0).trim() + " "
                                                    + MdShared.fFormataVer(pdPre10, oGeneral.getDeciPre()) + " IMP.DTO.)-";
                                        } else {
                                            lcDescrip = oPromExt.getDesc();
                                        }
                                    }
                                    if (piApl10 == 3) {
                                        if (oPromExt.getDesc() == null || oPromExt.getDesc().trim().equals("")) {
                                            lcDescrip = "(-PR.EXT.: TABLA " + MdShared.fFormataVer(lnPrEAdi, 0).trim() + " PVP a"
                                                    + MdShared.fFormataVer(pdPre10, oGeneral.getDeciPre()) + ")-";
                                        } else {
                                            lcDescrip = oPromExt.getDesc();
                                        }
                                    }
                                    // Importe positivo: cantidad negativa para restar
                                    if (lnImporteR > 0) {
                                        lnCan = -1;
                                        lnPrecio = lnImporteR;
                                    } else {
                                        lnCan = 1;
                                        lnPrecio = 0 - lnImporteR;
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // Taras de envases para obsequios y promociones fuera de pedido
                            if ((liTipo == 3 || liTipo == 7) && !oPedidosCab.getDocDoc().trim().equals("Pedido")
                                    && !oGeneral.getEnvases().trim().equals("0")) {
                                if (!lcEnvAlmCod.trim().equals("") && !lcEnvAlmCod.trim().equals("-1")
                                        && leeArtEnv(lcEnvAlmCod, String.format(Locale.getDefault(), "%03d", liEnvAlmPrs))) {
                                    lnTarAlm = oArtEnv.getTara();
                                    lcTaVAlm = oArtEnv.getVArTara();
                                }
                                if (!lcEnvBasCod.trim().equals("") && !lcEnvBasCod.trim().equals("-1")
                                        && leeArtEnv(lcEnvBasCod, String.format(Locale.getDefault(), "%03d", liEnvBasPrs))) {
                                    lnTarBas = oArtEnv.getTara();
                                    lcTaVBas = oArtEnv.getVArTara();
                                }
                                if (!lcEnvLogCod.trim().equals("") && !lcEnvLogCod.trim().equals("-1")
                                        && leeArtEnv(lcEnvLogCod, String.format(Locale.getDefault(), "%03d", liEnvLogPrs))) {
                                    lnTarLog = oArtEnv.getTara();
                                    lcTaVLog = oArtEnv.getVArTara();
                                }
                                if (!lcEnvComCod.trim().equals("") && !lcEnvComCod.trim().equals("-1")
                                        && leeArtEnv(lcEnvComCod, String.format(Locale.getDefault(), "%03d", liEnvComPrs))) {
                                    lnTarCom = oArtEnv.getTara();
                                    lcTaVCom = oArtEnv.getVArTara();
                                }
                                if (!lcEnvCsmCod.trim().equals("") && !lcEnvCsmCod.trim().equals("-1")
                                        && leeArtEnv(lcEnvCsmCod, String.format(Locale.getDefault(), "%03d", liEnvCsmPrs))) {
                                    lnTarCsm = oArtEnv.getTara();
                                    lcTaVCsm = oArtEnv.getVArTara();
                                }
                                if (!lcEnvPesCod.trim().equals("") && !lcEnvPesCod.trim().equals("-1")
                                        && leeArtEnv(lcEnvPesCod, String.format(Locale.getDefault(), "%03d", liEnvPesPrs))) {
                                    lnTarPes = oArtEnv.getTara();
                                    lcTaVPes = oArtEnv.getVArTara();
                                }
                            }
                            // Container quantities of 0 or less are written as 1.
                            if (lnEnvAlmCan <= 0) {
                                lnEnvAlmCan = 1;
                            }
                            if (lnEnvBasCan <= 0) {
                                lnEnvBasCan = 1;
                            }
                            if (lnEnvLogCan <= 0) {
                                lnEnvLogCan = 1;
                            }
                            if (lnEnvComCan <= 0) {
                                lnEnvComCan = 1;
                            }
                            if (lnEnvCsmCan <= 0) {
                                lnEnvCsmCan = 1;
                            }
                            if (lnEnvPesCan <= 0) {
                                lnEnvPesCan = 1;
                            }

                            //*************************************************************************/
                            // SI NO EXISTE LA CREO
                            //*************************************************************************/
                            if (oArticulo != null && !gestorPEDLIN.YaExisteLi(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor),
                                    pdShNumero, lnLinea, liSubLinea)) {
                                // oArticulo here is the last article read: the principal one for
                                // types 2, 4, 8, 9 and 10, and the gift article for 3 and 7.
                                if (MdShared.isNumerico(oArticulo.getMed(), 0)) {
                                    StringToInteger(oArticulo.getMed());
                                }
                                String lcSiPress = TienePrese(lcArticulo) ? "1" : "0";
                                // PVP is written only when character 10 of the agent's CAM is not
                                // "0".
                                float lnPVP = oAgente.getCAM().substring(9, 10).trim().equals("0") ? 0 : oArticulo.getPV();

                                // Tasa de residuos
                                int liGTR;
                                int liTR;
                                float lnITR;
                                // When character 9 of CAM is not "0" and the order's TR type or TR
                                // is "0", no waste fee is written. Otherwise the fee comes from
                                // the article's group, and is 0 when the group is not found.
                                if (!oAgente.getCAM().substring(8, 9).trim().equals("0")
                                        && (oPedidosCab.getTipoTR().trim().equals("0") || oPedidosCab.getTR().trim().equals("0"))) {
                                    liGTR = 0;
                                    liTR = 0;
                                    lnITR = 0;
                                } else {
                                    liGTR = oArticulo.getTR();
                                    oResiduos = gestorTR.leeGrupoTR(liGTR);
                                    if (oResiduos != null) {
                                        liTR = StringToInteger(oResiduos.getTipo());
                                        lnITR = oResiduos.getImporte();
                                    } else {
                                        liTR = 0;
                                        lnITR = 0;
                                    }
                                }

                                // A non-numeric Med defaults to 6.
                                int liMedi = MdShared.isNumerico(oArticulo.getMed().trim(), 0) ? Integer.parseInt(oArticulo.getMed().trim()) : 6;

                                // These are reset before fxTamC, which provides the values written
                                // to fdTamU and fdTamC.
                                pdTamC = 0;
                                pdTamU = 0;
                                fxTamC(lcTipoArt, lnSumTam, lnMulti, lnUndCsm);
                                String lcClasesART = gestorART.ClasesArtString(gestorART.ClasesART(lcArticulo, liPress));
                                lnIdTemp = gestorPEDLIN.siguienteID();

                                //------------------------------------------------------------------------------------------------------------------------
                                // Creo la linea
                                //------------------------------------------------------------------------------------------------------------------------
                                String lcValores = String.format(Locale.getDefault(), "%d", lnIdTemp) + ",?," + String.format(Locale.getDefault(), "%04d", piShEjer) + ",?," +
                                        String.format(Locale.getDefault(), "%d", piShCentro) + ",?," + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".") + "," +
                                        String.format(Locale.getDefault(), "%03d", lnLinea) + "," + String.format(Locale.getDefault(), "%d", liSubLinea) + ",?," +
                                        String.format(Locale.getDefault(), "%03d", liPress) + ",?,?,?," +
                                        String.format(Locale.getDefault(), "%d", liTiva) + ",?," + String.format(Locale.getDefault(), "%d", liCodSecc) + "," +
                                        String.format(Locale.getDefault(), "%d", liCodDiv) + "," + String.format(Locale.getDefault(), "%d", liCodFami) + "," +
                                        String.format(Locale.getDefault(), "%d", liCodSubf) + "," + String.format(Locale.getDefault(), "%d", liCodGrup) + "," +
                                        String.format(Locale.getDefault(), "%d", liCodFabr) + "," + String.format(Locale.getDefault(), "%d", liCodMarca) + "," +
                                        "?," + String.format(Locale.getDefault(), "%d", liMedi) + "," +
                                        MdShared.FloatToString(lnMulti, 2) + "," + MdShared.FloatToString(lnUCom, 0) + "," + MdShared.FloatToString(lnULog, 0) + "," +
                                        MdShared.FloatToString(oArticulo.getLogBase(), 0) + "," + MdShared.FloatToString(oArticulo.getAlmBase(), 0) + "," +
                                        MdShared.FloatToString(oArticulo.getUndAlm(), 2) + "," + String.format(Locale.getDefault(), "%d", 0) + ",";
                                lcValores = lcValores + MdShared.FloatToString(0, 2) + "," + MdShared.FloatToString(0, 2) + "," +
                                        MdShared.FloatToString(lnCanLog, 2) + "," + MdShared.FloatToString(lnCanCom, 2) + "," +
                                        MdShared.FloatToString(lnCanCsm, 2) + "," + MdShared.FloatToString(lnCan, piDeciCan) + "," +
                                        "?," + String.format(Locale.getDefault(), "%d", liEnvAlmPrs) + "," + MdShared.FloatToString(lnTarAlm, 2) + "," +
                                        "?," + MdShared.FloatToString(lnEnvAlmCan, piDeciCan) + "," +
                                        "?," + String.format(Locale.getDefault(), "%d", liEnvBasPrs) + "," + MdShared.FloatToString(lnTarBas, 2) + "," +
                                        "?," + MdShared.FloatToString(lnEnvBasCan, piDeciCan) + ",";
                                lcValores = lcValores + "?," + String.format(Locale.getDefault(), "%d", liEnvLogPrs) + "," + MdShared.FloatToString(lnTarLog, 2) + "," +
                                        "?," + MdShared.FloatToString(lnEnvLogCan, piDeciCan) + "," +
                                        "?," + String.format(Locale.getDefault(), "%d", liEnvComPrs) + "," + MdShared.FloatToString(lnTarCom, 2) + "," +
                                        "?," + MdShared.FloatToString(lnEnvComCan, piDeciCan) + "," +
                                        "?," + String.format(Locale.getDefault(), "%d", liEnvCsmPrs) + "," + MdShared.FloatToString(lnTarCsm, 2) + "," +
                                        "?," + MdShared.FloatToString(lnEnvCsmCan, piDeciCan) + "," +
                                        "?," + String.format(Locale.getDefault(), "%d", liEnvPesPrs) + "," + MdShared.FloatToString(lnTarPes, 2) + "," +
                                        "?," + MdShared.FloatToString(lnEnvPesCan, piDeciCan) + "," +
                                        MdShared.FloatToString(0, piDeciCan) + "," + MdShared.FloatToString(lnPrecio, piDeciPre) + "," +
                                        "'%'," + MdShared.FloatToString(0, piDeciDto) + ",?," +
                                        MdShared.FloatToString(lnPVP, 6) + "," + String.format(Locale.getDefault(), "%d", liGTR) + "," +
                                        String.format(Locale.getDefault(), "%d", liTR) + "," + MdShared.FloatToString(lnITR, 6) + ",'0','0','0'," +
                                        MdShared.FloatToString(0, 2) + "," + MdShared.FloatToString(oArticulo.getAlmPes(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getLogPes(), 3) + "," + MdShared.FloatToString(oArticulo.getComPes(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getSumPes(), 3) + "," + MdShared.FloatToString(oArticulo.getAlmVol(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getLogVol(), 3) + "," + MdShared.FloatToString(oArticulo.getComVol(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getSumVol(), 3) + "," + String.format(Locale.getDefault(), "%d", 0) +
                                        ",'0','0','', 0, 0, 0, 0, '', 0, 0, '','0','', 0, 0, 0, 0, 0, '', 0, '','" +
                                        "1" + "',?," + String.format(Locale.getDefault(), "%d", liTipo) + "," +
                                        MdShared.FloatToString(lnPrEVal, piDeciPre) + "," + MdShared.FloatToString(lnPrEAdi, piDeciPre) + "," +
                                        "?,?,''," + MdShared.FloatToString(BuscaTarifa(), piDeciPre) + ",'',''," +
                                        MdShared.FloatToString(oArticulo.getPesAprox(), 4) + "," + MdShared.FloatToString(oArticulo.getTol(), 4) + "," +
                                        MdShared.FloatToString(pdTamU, 6) + "," + MdShared.FloatToString(pdTamC, 6) + "," +
                                        MdShared.FloatToString(BuscaTarifa(), piDeciPre) +
                                        ",'0','','', '', '', '', 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,' ','1',?,?, '" +
                                        "" + "', " + MdShared.FloatToString(0, 5) + ", '" + "" + "',0,'0')";
                                Object[] loArgs = new Object[]{pcShPedido, pcShSerie, pcShEmisor, lcArticulo,
                                        lcSiPress, oArticulo.getDOS(), lcDescrip, lcTipoArt, oArticulo.getGEsUnd(),
                                        lcEnvAlmCod, lcTaVAlm, lcEnvBasCod, lcTaVBas, lcEnvLogCod, lcTaVLog,
                                        lcEnvComCod, lcTaVCom, lcEnvCsmCod, lcTaVCsm, lcEnvPesCod, lcTaVPes,
                                        oArticulo.getDtopp(), lcPrECla, lcTrz, lcRecu, lcTipoIVaArt, lcClasesART};

                                lcSql = "INSERT INTO PedidosLin(fiPedLin_Ind, fcPed , fiEje , fcSer , fiCen , fiTer , fdNum , fiLinea , fiSubLinea , fcArticulo , fiPress , ";
                                lcSql = lcSql + "fcSiPress , fcSiDOS , fcDesc , fiTIVA , fcTipArt , fiSecc , fiDiv , fiFam , fiSf , fiGru , fiFab ,";
                                lcSql = lcSql + "fiMar , fcSiUnd , fiMedi , fdMulti , fdUCom , fdULog , fdULoB , fdCalB ,";
                                lcSql = lcSql + "fdUAlm , fiUnd , fdCANAlm , fdCANBas , fdCANLog ,  fdCANCom , fdCANCsm , fdCan ,";
                                lcSql = lcSql + "fcEnvAlmCod , fiEnvAlmPrs , fdEnvAlmTar , fcEnvAlmTaV , fdEnvAlmCan ,";
                                lcSql = lcSql + "fcEnvBasCod , fiEnvBasPrs , fdEnvBasTar , fcEnvBasTaV , fdEnvBasCan ,";
                                lcSql = lcSql + "fcEnvLogCod , fiEnvLogPrs , fdEnvLogTar , fcEnvLogTaV , fdEnvLogCan ,";
                                lcSql = lcSql + "fcEnvComCod , fiEnvComPrs , fdEnvComTar , fcEnvComTaV , fdEnvComCan ,";
                                lcSql = lcSql + "fcEnvCsmCod , fiEnvCsmPrs , fdEnvCsmTar , fcEnvCsmTaV , fdEnvCsmCan ,";
                                lcSql = lcSql + "fcEnvPesCod , fiEnvPesPrs , fdEnvPesTar , fcEnvPesTaV , fdEnvPesCan ,";
                                lcSql = lcSql + "fdTara , fdPrecio , fcTDto , fdDto , fcDtoPP , fdIPV , fiGTR ,";
                                lcSql = lcSql + "fiTR , fdITR , fcEsEnv , fcDep , fcFia , fdFia , fdPesAlm ,";
                                lcSql = lcSql + "fdPesLog , fdPesCom , fdPesCsm , fdVolAlm , fdVolLog , fdVolCom , fdVolCsm ,";
                                lcSql = lcSql + "fiProm , fcRet , fcCoE , fcCoECla , fiCoETip , fdCoEVal , fiCoEApli ,";
                                lcSql = lcSql + "fdCoEPreRES , fcCoETipRES , fdCoEDtoRES , fdCoEPreAJU , fcCoELab , fcOfe ,";
                                lcSql = lcSql + "fcOfeCla , fiOfeTip , fdOfeValor , fdOfeAdi , fiOfeApli , fdOfePreRES ,";
                                lcSql = lcSql + "fcOfeTipRES , fdOfeDtoRES , fcOfeLabel , fcPrE , fcPrECla , fiPrETipo , fdPrEVal , fdPrEAdi , fcTrz , fcRecu , ";
                                lcSql = lcSql + "fcForNum , fdPrTarifa , fcInci , fcUltVta , fdUndCan , fdUndTol , fdTamU , fdTamC ,";
                                lcSql = lcSql + "fdPrAju , fcTeleventa , fcClaveLP , fcQuinL, fcHRL, fcSubv , fcGesAC , fdImpu1 , fdImpu2 , fdImpu3 , fdImpu4 , fdImpu5 ,";
                                lcSql = lcSql + "fdImpu6, fcDesc1, fcPrEApliFra, fcPelTipoIva , fcClasesART, fcClaveAP,fdPrEExterna,fcPrERefeEsta,fiReserva, fcProvision) VALUES (";
                                lcSql = lcSql + lcValores;

                                db.execSQL(lcSql, loArgs);
                            }
                        }
                    }

                } while (Lin.moveToNext());
            }
            Lin.close();

        } catch (Exception e) {
            // Any error stops the whole recalculation and shows the message. This method opens no
            // transaction, so rows deleted or written before the error stay.
            AvisoSale("ERROR (fxCPrE)", e.getMessage(), "");
        }
}
	
	private void fxPxE(){
	  float uAcepPrex = 0;
//ACEROS
	  BaseTOTAL();
	  BaseTOTALT();
	  pdPieLogi = (float)0;
	  piPieLogTiva = 0;
	  pdPieGesFac = (float)0;
	  piPieGesTiva = 0;
	  pdTOTALBases = (float)0;
	  // This is read after BaseTOTAL and BaseTOTALT have run.
	  uAcepPrex = pdTOTALREGA;
	  // This applies only when character 7 of getPlus and character 21 of getCliSW are "1",
	  // pcProvNota is blank and the amount is positive. Both strings must be long enough, because
	  // a substring out of range throws here, outside the try.
	  if (oGeneral.getPlus().substring(7,8).trim().equals("1") && pcProvNota.trim().equals("")
			  && uAcepPrex > 0 && oCliente.getCliSW().substring(21,22).trim().equals("1")){
		piPolTip = 0;
		pcPolCla="";
		gestorTmpSel.Acerado();
		LeeCondicionesPREX();
		if (!pcPolCla.trim().equals("")){
		  // Only policy type 12 is handled here. Other types leave the tier fields untouched.
		  if (piPolTip == 12){
			try {
			  int  iLiNew = 0;
			  // The key must have at least 85 characters. A shorter one throws, and the catch
			  // below leaves every tier field unchanged.
			  String cCla = pcPolCla.substring(0,85);
			  String sql = "SELECT * FROM PrxTabPolPro " +
			  			   "WHERE PrxTabPolPro.fcPrxTPPClave = '"+
			  			   cCla + 
			  			   "'";
			  // Tramo alcanzado y número de artículos del tramo, se pasan a los campos al final
			  int iOkTramo = 0;
			  int iNumArtTramo = 0;
			  Cursor cLeePm = db.rawQuery(sql,null);
			  if (cLeePm.moveToFirst()){
				do {
				  // Tiers are nested. Tier n+1 is tested only after tier n passes, and a zero
				  // threshold ends the climb. The threshold columns are 2 to 6, compared with >=,
				  // so reaching the amount exactly counts. With thresholds 100, 200, 0 and an
				  // amount of 250, tier 2 applies. If column 2 is zero or not reached, this row
				  // writes nothing.
				  if (cLeePm.getFloat(2) != 0 && (uAcepPrex >= cLeePm.getFloat(2))){	
					if (cLeePm.getFloat(3) != 0 && (uAcepPrex >= cLeePm.getFloat(3))){
					  if (cLeePm.getFloat(4) != 0 && (uAcepPrex >= cLeePm.getFloat(4))){
						if (cLeePm.getFloat(5) != 0 && (uAcepPrex >= cLeePm.getFloat(5))){
						  if (cLeePm.getFloat(6) != 0 && (uAcepPrex >= cLeePm.getFloat(6))){
						    // Each tier n uses four article slots. Codes sit at columns 7+4(n-1)
						    // to 10+4(n-1), presentations 20 columns later and quantities 40
						    // columns later, and the tier's article count is at column 66+n. For
						    // tier 5 that gives codes 23-26, presentations 43-46, quantities 63-66
						    // and count 71.
						    iNumArtTramo = cLeePm.getInt(71);
						    // A slot is written only when its code is not blank and its quantity
						    // is not zero. iLiNew numbers the written slots from 1 without gaps,
						    // and the numbering runs on across all rows of the cursor.
						    if (!cLeePm.getString(23).trim().equals("") && 
						    	cLeePm.getFloat(63) != 0){
			  				  iLiNew = iLiNew + 1;
			  		  		  gestorTmpSel.Graba(iLiNew,cLeePm.getString(23),
				  	    			             cLeePm.getInt(43),cLeePm.getFloat(63)	
				              );
						    } 
						    if (!cLeePm.getString(24).trim().equals("") && 
							    cLeePm.getFloat(64) != 0){
				  			  iLiNew = iLiNew + 1;
				  		      gestorTmpSel.Graba(iLiNew,cLeePm.getString(24),
						  	    			     cLeePm.getInt(44),cLeePm.getFloat(64)	
				                 );
							}
						    if (!cLeePm.getString(25).trim().equals("") && 
								cLeePm.getFloat(65) != 0){
					  		  iLiNew = iLiNew + 1;
					  		  gestorTmpSel.Graba(iLiNew,cLeePm.getString(25),
							  	    			 cLeePm.getInt(45),cLeePm.getFloat(65)	
					   		  );
							}
						    if (!cLeePm.getString(26).trim().equals("") && 
							    cLeePm.getFloat(66) != 0){
				  			  iLiNew = iLiNew + 1;
				  		  	  gestorTmpSel.Graba(iLiNew,cLeePm.getString(26),
						  	    			     cLeePm.getInt(46),cLeePm.getFloat(66)	
				              );
							} 
						    iOkTramo = 5;
						  } else {
						    iNumArtTramo = cLeePm.getInt(70);
						    if (!cLeePm.getString(19).trim().equals("") && 
							    cLeePm.getFloat(59) != 0){
					  		  iLiNew = iLiNew + 1;
					  		  gestorTmpSel.Graba(iLiNew,cLeePm.getString(19),
							  	    			 cLeePm.getInt(39),cLeePm.getFloat(59)	
					   		  );
							}
						    if (!cLeePm.getString(20).trim().equals("") && 
							    cLeePm.getFloat(60) != 0){
							  iLiNew = iLiNew + 1;
						  	  gestorTmpSel.Graba(iLiNew,cLeePm.getString(20),
							    			     cLeePm.getInt(40),cLeePm.getFloat(60)	
				              );
							} 
						    if (!cLeePm.getString(21).trim().equals("") && 
							    cLeePm.getFloat(61) != 0){
							  iLiNew = iLiNew + 1;
						  	  gestorTmpSel.Graba(iLiNew,cLeePm.getString(21),
							    			     cLeePm.getInt(41),cLeePm.getFloat(61)	
				              );
							} 
						    if (!cLeePm.getString(22).trim().equals("") && 
							    cLeePm.getFloat(62) != 0){
							  iLiNew = iLiNew + 1;
				  		  	  gestorTmpSel.Graba(iLiNew,cLeePm.getString(22),
						  	    			     cLeePm.getInt(42),cLeePm.getFloat(62)	
				              );
							} 
						    iOkTramo = 4;
						  }
						} else {
						  iNumArtTramo = cLeePm.getInt(69);
						  if (!cLeePm.getString(15).trim().equals("") && 
							  cLeePm.getFloat(55) != 0){
						    iLiNew = iLiNew + 1;
						    gestorTmpSel.Graba(iLiNew,cLeePm.getString(15),
						    			       cLeePm.getInt(35),cLeePm.getFloat(55)	
						    			       );
						  }
						  if (!cLeePm.getString(16).trim().equals("") && 
							  cLeePm.getFloat(56) != 0){
							iLiNew = iLiNew + 1;
							gestorTmpSel.Graba(iLiNew,cLeePm.getString(16),
							    			   cLeePm.getInt(36),cLeePm.getFloat(56)	
							    			   );
						  }
						  if (!cLeePm.getString(17).trim().equals("") && 
							  cLeePm.getFloat(57) != 0){
							iLiNew = iLiNew + 1;
							gestorTmpSel.Graba(iLiNew,cLeePm.getString(17),
							    			   cLeePm.getInt(37),cLeePm.getFloat(57)	
							    			   );
						  }
						  if (!cLeePm.getString(18).trim().equals("") && 
							  cLeePm.getFloat(58) != 0){
							iLiNew = iLiNew + 1;
							gestorTmpSel.Graba(iLiNew,cLeePm.getString(18),
							    			   cLeePm.getInt(38),cLeePm.getFloat(58)	
						                       );
						  } 
						  iOkTramo = 3;
						}
					  } else {
						iNumArtTramo = cLeePm.getInt(68);
						if (!cLeePm.getString(11).trim().equals("") && 
							cLeePm.getFloat(51) != 0){
						  iLiNew = iLiNew + 1;
						  gestorTmpSel.Graba(iLiNew,cLeePm.getString(11),
				    			                 cLeePm.getInt(31),cLeePm.getFloat(51)	
				                   );
					  }
					  if (!cLeePm.getString(12).trim().equals("") && 
						  cLeePm.getFloat(52) != 0){
						iLiNew = iLiNew + 1;
						gestorTmpSel.Graba(iLiNew,cLeePm.getString(12),
				    			           cLeePm.getInt(32),cLeePm.getFloat(52)	
				                           );
					  }
					  if (!cLeePm.getString(13).trim().equals("") && 
						  cLeePm.getFloat(53) != 0){
						iLiNew = iLiNew + 1;
						gestorTmpSel.Graba(iLiNew,cLeePm.getString(13),
				    			           cLeePm.getInt(33),cLeePm.getFloat(53)	
				                           );
					  }
					  if (!cLeePm.getString(14).trim().equals("") && 
						  cLeePm.getFloat(54) != 0){
						iLiNew = iLiNew + 1;
						gestorTmpSel.Graba(iLiNew,cLeePm.getString(14),
				    			           cLeePm.getInt(34),cLeePm.getFloat(54)	
				                           );
					  } 
					  iOkTramo = 2;
					}
				  } else {
					iNumArtTramo = cLeePm.getInt(67);
					if (!cLeePm.getString(7).trim().equals("") && 
						cLeePm.getFloat(47) != 0){
					  iLiNew = iLiNew + 1;
					  gestorTmpSel.Graba(iLiNew,cLeePm.getString(7),
			    			             cLeePm.getInt(27),cLeePm.getFloat(47)	
			                   );
					}
					if (!cLeePm.getString(8).trim().equals("") && 
						cLeePm.getFloat(48) != 0){
					  iLiNew = iLiNew + 1;
					  gestorTmpSel.Graba(iLiNew,cLeePm.getString(8),
			    			             cLeePm.getInt(28),cLeePm.getFloat(48)	
				        );
		            }
					if (!cLeePm.getString(9).trim().equals("") && 
						cLeePm.getFloat(49) != 0){
					  iLiNew = iLiNew + 1;
					  gestorTmpSel.Graba(iLiNew,cLeePm.getString(9),
			    				         cLeePm.getInt(29),cLeePm.getFloat(49)	
				        );
		            }
					if (!cLeePm.getString(10).trim().equals("") && 
						cLeePm.getFloat(50) != 0){
					  iLiNew = iLiNew + 1;
					  gestorTmpSel.Graba(iLiNew,cLeePm.getString(10),
			    				         cLeePm.getInt(30),cLeePm.getFloat(50)	
			            );
				    } 				    
				    iOkTramo = 1;
				  }
				  }
				} while (cLeePm.moveToNext());
			  } 
			  cLeePm.close();
			  // The query text is kept so that NexTramo runs the same lookup again.
			  pcClaTramo = sql;
			  // If no slot was written, no tier applies, so the next tier to reach is the first.
			  if (iLiNew != 0){
			     piOkTramo = iOkTramo;
			     piNumArtOkTramo = iNumArtTramo;
			     piSigTramo = NexTramo(pcClaTramo, uAcepPrex, iOkTramo);
				 NuevaPrEX();
			  } else{
			     piSigTramo = 1;
			     piNumArtOkTramo = 0;	
			     piOkTramo = 0;
			  }
			} catch (Exception e) {
				
			}
		  } //piPolTip
		} //!pcPolCla.trim()
	  }
	}

	/**
	 * Returns the tier after piOkTramo when that tier's threshold in the first row is not zero,
	 * and 0 otherwise. Tier 5 and any exception also give 0. With thresholds 100, 200, 0 and tier
	 * 2 reached, it returns 0.
	 */
	private int NexTramo(String pcClaTramo,float uAcepPrex,int piOkTramo) {
	int SigTramo=0;
		try {
		  String sql = pcClaTramo;
		  Cursor cLeePm = db.rawQuery(sql,null);
		  if (cLeePm.moveToFirst()){
			if (piOkTramo == 1){
		      if (cLeePm.getFloat(3) != 0){
		    	SigTramo = 2;
		      }
			}
			if (piOkTramo == 2){
			  if (cLeePm.getFloat(4) != 0){
			    SigTramo = 3;
			  }
			}
			if (piOkTramo == 3){
			  if (cLeePm.getFloat(5) != 0){
			    SigTramo = 4;
			  }
			}
			if (piOkTramo == 4){
			  if (cLeePm.getFloat(6) != 0){
			    SigTramo = 5;
			  }
			}
		  } 
		} catch (Exception e) {
			
		}
		return SigTramo;
	}

	private void NuevaPrEX() {
		String cSql = "";
		int iLineaLast = 0;
		int iNumSL = 0;
		float uCantidadPrEX = 0;
		boolean lTenemos = false;
		int iL = 0;
		int iPres = 0;
		String cCodPrEX = "";
		// When lee12(12) returns 0, the lines come from the TmpSel entries. Otherwise they come
		// from TmpNewArt rows of type 12 with 'P'.
		if (gestorTmpNew.lee12(12) == 0){
		  do{
		    // The last line and its sub-line count are read again on every pass, so each new
		    // line's position follows the order lines as they stand at that moment.
		    iLineaLast = gestorPEDLIN.LineaLAST(pcShPedido,piShEjer,pcShSerie,piShCentro,
					    	                    StringToInteger(pcShEmisor),pdShNumero);						
		    iNumSL = gestorPEDLIN.NumSubLineas(iLineaLast,pcShPedido,piShEjer,pcShSerie,piShCentro,
						    	               StringToInteger(pcShEmisor),pdShNumero);
		    iNumSL = iNumSL +1;
		    iL = iL + 1;
//Graba línea PREX		    
		    lTenemos = false;
		    try {
		  	  oTmpSelAs = gestorTmpSel.lee(iL);
		  	  if (oTmpSelAs != null){
		  	    cCodPrEX = oTmpSelAs.getCod();
		  		iPres = oTmpSelAs.getPres();
		  		uCantidadPrEX = oTmpSelAs.getCan();
		  		lTenemos = true;
		  	  }
		    } catch (Exception e) {
		 	  lTenemos = false;
		    }
		    if (lTenemos){
		      LineaPREX(iLineaLast,iNumSL,
		    		    cCodPrEX,iPres,uCantidadPrEX);
		    }
		  } while (iL < piNumArtOkTramo);
		} else {
		  cSql = "SELECT * FROM TmpNewArt " +
   		  		 "WHERE TmpNewArt.fiTmpTip = 12 " + 
   		         " AND TmpNewArt.fcTmpTip = 'P'";
		  Cursor cLeePrEX = db.rawQuery(cSql,null);
		  if (cLeePrEX.moveToFirst()){
		    do{
		  	  iLineaLast = gestorPEDLIN.LineaLAST(pcShPedido,piShEjer,pcShSerie,piShCentro,
							                      StringToInteger(pcShEmisor),pdShNumero);						
			  iNumSL = gestorPEDLIN.NumSubLineas(iLineaLast,pcShPedido,piShEjer,pcShSerie,piShCentro,
				                                 StringToInteger(pcShEmisor),pdShNumero);
			  iNumSL = iNumSL +1;
		      // Columns 5, 6 and 9 supply the code, presentation and quantity, in the same order
		      // as the TmpSel path.
		      LineaPREX(iLineaLast,iNumSL,
		    		    cLeePrEX.getString(5),cLeePrEX.getInt(6),cLeePrEX.getFloat(9));
		    } while (cLeePrEX.moveToNext());
		  }
		  cLeePrEX.close();			
		}
		
}

	/**
	 * Adds one PedidosLin row for the article and presentation as line Linea and subline SubLinea
	 * of the order identified by the pcSh and piSh fields. The quantity is stored as both the line
	 * quantity and the promotion value, while price, discount and offer columns are written as
	 * zero or empty.
	 */
	private void LineaPREX(int Linea, int SubLinea, String pcArticulo, int pArtPres, float pdCantidad) {

		try {
			// The presentation is passed as three digits, so 7 becomes "007". If no article is
			// found, nothing is inserted and no message is shown.
			oArticulo= gestorART.leeArt(pcArticulo,  String.format(Locale.getDefault(),"%03d",pArtPres), true);

			if (oArticulo != null) {
				String cArtDescri= oArticulo.getDes();
				String cArtBaja  = oArticulo.getTipArt();
				int pArtTIVA= oArticulo.getTiva();
				String cTIVA= oArticulo.getcTipoIva();
				int pArtSecc= oArticulo.getSecc();
				int pArtDiv = oArticulo.getDiv();
				int pArtFam = oArticulo.getfam();
				int pArtSubF= oArticulo.getSubf();
				int pArtGru = oArticulo.getGru();
				int pArtFab = oArticulo.getFab();
				int pArtMar = oArticulo.getMar();
				float pArtMul= oArticulo.getMult();
				float pArtTamC= oArticulo.getSumTam();
				float pArtTamU= oArticulo.getUndCsm();
				String pcTrzTip=oArticulo.getTrz();
				String pcArtEnvAlm= oArticulo.getEAlm();
				int  piArtEnvAlmInd = oArticulo.getPreEAlm();
				float piArtEnvAlmCan= oArticulo.getCanEAlm();
				String pcArtEnvBas= oArticulo.getEBas();
				int  piArtEnvBasInd = oArticulo.getPreEBas();
				float piArtEnvBasCan= oArticulo.getCanEBas();
				String pcArtEnvLog= oArticulo.getELog();
				int  piArtEnvLogInd = oArticulo.getPreELog();
				float piArtEnvLogCan= oArticulo.getCanELog();
				String pcArtEnvCom= oArticulo.getECom();
				int  piArtEnvComInd = oArticulo.getPreECom();
				float piArtEnvComCan= oArticulo.getCanECom();
				String pcArtEnvCSM= oArticulo.getECsm();
				int  piArtEnvCsmInd = oArticulo.getPreECsm();
				float piArtEnvCsmCan= oArticulo.getCanECSm();
				String pcArtEnvPes= oArticulo.getEPes();
				int  piArtEnvPesInd = oArticulo.getPreEPes();
				float piArtEnvPesCan= oArticulo.getCanEPes();
                float pdCantidadU=0;
				String pcShDescri="(P-PPRM)" + cArtDescri.trim();
				if (pcShDescri.length() <= 50 )
					pcShDescri= MdShared.RPAD(pcShDescri.trim(),50);
				// The description always ends up exactly 50 characters: shorter text is padded to
				// 50 first, longer text is cut. The 8-character "(P-PPRM)" prefix leaves room for
				// 42 characters of the article description.
				pcShDescri=pcShDescri.substring(0,50);
                // Units equal the quantity when the article type is "2" or the multiplier is 1.
                // Otherwise the quantity is divided by the multiplier and rounded to the general
                // quantity decimals, so 12 with a multiplier of 6 gives 2 units.
                if ( cArtBaja.trim().equals("2") || pArtMul == 1 ) {
                    pdCantidadU = pdCantidad;
                } else
                    pdCantidadU = MdShared.Redondea(pdCantidad / pArtMul,oGeneral.getDeciCan());

				float tara_alm, tara_bas, tara_log,
						tara_com, tara_pes, tara_csm;
				String taripva_alm, taripva_bas, taripva_log, taripva_com,
						taripva_csm, taripva_pes;
				// Both branches set the same defaults. Containers are looked up only when
				// getEnvases() is not "0". The weight container value defaults to "" while the
				// others default to "0".
				if (oGeneral.getEnvases().trim().equals("0")) {
					tara_alm = 0;
					tara_bas = 0;
					tara_log = 0;
					tara_com = 0;
					tara_csm = 0;
					tara_pes = 0;
					taripva_alm = "0";
					taripva_bas = "0";
					taripva_log = "0";
					taripva_com = "0";
					taripva_csm = "0";
					taripva_pes = "";
				} else {
					tara_alm = 0;
					tara_bas = 0;
					tara_log = 0;
					tara_com = 0;
					tara_csm = 0;
					tara_pes = 0;
					taripva_alm = "0";
					taripva_bas = "0";
					taripva_log = "0";
					taripva_com = "0";
					taripva_csm = "0";
					taripva_pes = "";

					// A container code that is empty or "-1" means there is no container. If
					// leeArtEnv finds nothing, the tare stays 0 and its value stays at its
					// default. oArtEnv is overwritten by every call, so it is read right after
					// each one.
					if (!pcArtEnvAlm.trim().equals("") && !pcArtEnvAlm.trim().equals("-1")) {
						if(leeArtEnv(pcArtEnvAlm,String.format(Locale.getDefault(), "%03d", piArtEnvAlmInd))){
							tara_alm = oArtEnv.getTara();
							taripva_alm = oArtEnv.getVArTara();
						}
					}

					if (!pcArtEnvBas.trim().equals("") && !pcArtEnvBas.trim().equals("-1")) {
						if(leeArtEnv(pcArtEnvBas,String.format(Locale.getDefault(), "%03d", piArtEnvBasInd))){
							tara_bas = oArtEnv.getTara();
							taripva_bas = oArtEnv.getVArTara();
						}
					}

					if (!pcArtEnvLog.trim().equals("") && !pcArtEnvLog.trim().equals("-1")) {
						if(leeArtEnv(pcArtEnvLog,String.format(Locale.getDefault(), "%03d", piArtEnvLogInd))){
							tara_log = oArtEnv.getTara();
							taripva_log = oArtEnv.getVArTara();
						}
					}

					if (!pcArtEnvCom.trim().equals("") && !pcArtEnvCom.trim().equals("-1")) {
						if(leeArtEnv(pcArtEnvCom,String.format(Locale.getDefault(), "%03d", piArtEnvComInd))){
							tara_com = oArtEnv.getTara();
							taripva_com = oArtEnv.getVArTara();
						}
					}

					if (!pcArtEnvCSM.trim().equals("") && !pcArtEnvCSM.trim().equals("-1")) {
						if(leeArtEnv(pcArtEnvCSM,String.format(Locale.getDefault(), "%03d", piArtEnvCsmInd))){
							tara_csm = oArtEnv.getTara();
							taripva_csm = oArtEnv.getVArTara();
						}
					}

					if (!pcArtEnvPes.trim().equals("") &&    !pcArtEnvPes.trim().equals("-1")) {
						if(leeArtEnv(pcArtEnvPes,String.format(Locale.getDefault(), "%03d", piArtEnvPesInd))){
							tara_pes = oArtEnv.getTara();
							taripva_pes = oArtEnv.getVArTara();
						}
					}

				}

				// Container quantities of zero or less are stored as 1, so every fdEnv*Can column
				// is at least 1. This runs after the tare lookups and does not affect them.
				if (piArtEnvAlmCan <=0) piArtEnvAlmCan=1;
				if (piArtEnvBasCan <=0) piArtEnvBasCan=1;
				if (piArtEnvLogCan <=0) piArtEnvLogCan=1;
				if (piArtEnvComCan <=0) piArtEnvComCan=1;
				if (piArtEnvCsmCan <=0) piArtEnvCsmCan=1;
				if (piArtEnvPesCan <=0) piArtEnvPesCan=1;

				// The row is marked as a special promotion: fcPrE is '1', fcPrECla gets pcPolCla,
				// fiPrETipo gets piPolTip, and fdPrEVal gets the quantity formatted with the price
				// decimals.
				String pcRetTip = pcPolCla;  // Siempre asignar la clase a pedidosLin
				int piRetMed = piPolTip;

				// Comprueba la existencia del pedido lin
				if (!gestorPEDLIN.YaExisteLi(pcShPedido,piShEjer,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,Linea,SubLinea)) {

					if (MdShared.isNumerico(oArticulo.getMed(),0)) StringToInteger(oArticulo.getMed());

					String tPresnt = (TienePrese(pcArticulo)? "1" : "0");

					// PV is 0 when position 9 of the agent's CAM string is "0". CAM needs at least
					// 10 characters, or substring throws and the catch below skips the insert.
					float PV = (oAgente.getCAM().substring(9,10).trim().equals("0")? 0 : oArticulo.getPV());
					int		viGTR=0;
					int  	viRTR=0;
					float	vdITR=0;

					// Tratamiento de residuos segun agente y cabecera del pedido
					if ( (oAgente.getCAM().substring(8,9).trim().equals("0"))
							|| ( !oPedidosCab.getTipoTR().trim().equals("0")
							&& !oPedidosCab.getTR().trim().equals("0") ) ) {
						viGTR = oArticulo.getTR();
						oResiduos = gestorTR.leeGrupoTR(viGTR);
						if  (oResiduos !=null) {
							viRTR 	=StringToInteger(oResiduos.getTipo());
							vdITR 	=oResiduos.getImporte();
						}
					}

					// A unit of measure that is not numeric is stored as 6.
					int viMed = (MdShared.isNumerico(oArticulo.getMed().trim(),0)
							? Integer.parseInt(oArticulo.getMed().trim()) : 6);

					// The size fields are zeroed before fxTamC so each line starts from 0. They
					// are later written to fdTamU and fdTamC.
					pdTamC = 0;
					pdTamU = 0;
					fxTamC(cArtBaja, pArtTamC, pArtMul, pArtTamU);

					String fcClasesART=gestorART.ClasesArtString(gestorART.ClasesART(pcArticulo,pArtPres));

					// Numeric values are written into the SQL text, and text values go through the
					// '?' placeholders. The id comes from gestorPEDLIN.siguienteID() at build
					// time. Zero-padded formats stay numeric literals, so a line of 7 goes in as
					// 007 and is stored as 7.
					String insertaSQL = "INSERT INTO PedidosLin(" +
							"fiPedLin_Ind, " +
							"fcPed ,  " +
							"fiEje , " +          // Ejercicio
							"fcSer , " +          // Serie del documento
							"fiCen , " +
							"fiTer , " +
							"fdNum , " +          // Numero del documento
							"fiLinea , " +        // Numero de linea
							"fiSubLinea , " +
							"fcArticulo , " +                       // Codigo del articulo
							"fiPress , " +
							"fcSiPress , " +
							"fcSiDOS , " +             // S/DOS
							"fcDesc , " +                       //pcShDescri
							"fiTIVA , " +             // TIVA
							"fcTipArt , " +             // Tipo de articulo
							"fiSecc , " +             // Numero de Seccion
							"fiDiv , " +             // Numero de Division
							"fiFam , " +             // Numero de Familia
							"fiSf , " +             // Numero de SubFamilia
							"fiGru , " +             // Numero de Grupo
							"fiFab , " +             // Numero de Fabricante
							"fiMar , " +             // Numero de la marca
							"fcSiUnd , " +
							"fiMedi , " +             // Unidad de medida
							"fdMulti , " +
							"fdUCom , " +
							"fdULog , " +
							"fdULoB , " +             // Unidades Logisticas de Base
							"fdCalB , " +
							"fdUAlm , " +
							"fiUnd , " +
							"fdCANAlm , " +    // Cantidad de envase en Almacen
							"fdCANBas , " +    // Cantidad de envase en Bases
							"fdCANLog , " +    // Cantidad de envase en Logistica
							"fdCANCom , " +    // Cantidad de envase en Comercial
							"fdCANCsm , " +    // Cantidad de envase en Consumo
							"fdCan , " +
							"fcEnvAlmCod , " +     // Codigo de envase Almacen
							"fiEnvAlmPrs , " +     // Presentacion de envase almacen
							"fdEnvAlmTar , " +   // Tara del envase de almacen
							"fcEnvAlmTaV , " +   // Tara del envase de almacen
							"fdEnvAlmCan , " +  // Unidades Fisicas del envase actual
							"fcEnvBasCod , " +     // Codigo de envase Bases
							"fiEnvBasPrs , " +     // Presentacion de envase bases
							"fdEnvBasTar , " +   // Tara del envase de Base
							"fcEnvBasTaV , " +   // Tara del envase de Base
							"fdEnvBasCan , " +  // Unidades Fisicas del presentacion actual
							"fcEnvLogCod , " +     // Codigo de envase Logistica
							"fiEnvLogPrs , " +     // Presentacion de envase logistica
							"fdEnvLogTar , " +   // Tara del envase de Logistica
							"fcEnvLogTaV , " +   // Tara del envase de logistica
							"fdEnvLogCan , " +  // Unidades Fisicas del envase actual
							"fcEnvComCod , " +     // Codigo de envase comercial
							"fiEnvComPrs , " +     // Presentacion de envase comercial
							"fdEnvComTar , " +   // Tara del envase de comercial
							"fcEnvComTaV , " +   // Tara del envase de comecial
							"fdEnvComCan , " +  // Unidades Fisicas del presentacion comercial
							"fcEnvCsmCod , " +     // Codigo de envase Consumo
							"fiEnvCsmPrs , " +     // Presentacion de envase de consumo
							"fdEnvCsmTar , " +   // Tara del envase de Consumo
							"fcEnvCsmTaV , " +   // Tara del envase de Consumo
							"fdEnvCsmCan , " +    // Unidades Fisicas del presentacion de consumo
							"fcEnvPesCod , " +     // Codigo de envase Peso
							"fiEnvPesPrs , " +     // Presentacion de envase Peso
							"fdEnvPesTar , " +   // Tara del envase de Peso
							"fcEnvPesTaV , " +   // Tara del envase de Peso
							"fdEnvPesCan , " +    // Unidades Fisicas del presentacion de Peso
							"fdTara , " +     // Peso de la tara de unidades fisicas de un envase
							"fdPrecio , " +             // Precio de lo pedido
							"fcTDto , " +         // Tipo de DTO (% o imp)
							"fdDto , " +         // Descuento aplicado al artículo
							"fcDtoPP , " +         // Descuento por pronto pago
							"fdIPV , " +       // PorcentajePV
							"fiGTR , " +       // Grupo tratamiento de residuos
							"fiTR , " +       // Tipo tratamiento de residuos
							"fdITR , " +       // Importe tratamiento de residuos
							"fcEsEnv , " +
							"fcDep , " +
							"fcFia , " +
							"fdFia , " +         // Importe de fianza
							"fdPesAlm , " +               // Peso ALm
							"fdPesLog , " +               // Peso Log
							"fdPesCom , " +               // Peso Com
							"fdPesCsm , " +               // Peso CSm
							"fdVolAlm , " +               // Volumen Alm
							"fdVolLog , " +               // Volumen Log
							"fdVolCom , " +               // Volumen Com
							"fdVolCsm , " +               // Volumen CSm
							"fiProm , " +
							"fcRet , " +        // Retencion
							"fcCoE , " +                       // Oferta por compra de envases
							"fcCoECla , " +
							"fiCoETip , " +
							"fdCoEVal , " +
							"fiCoEApli , " +
							"fdCoEPreRES , " +
							"fcCoETipRES , " +
							"fdCoEDtoRES , " +
							"fdCoEPreAJU , " +
							"fcCoELab , " +
							"fcOfe , " +        // Oferta normal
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
							"fcPrECla , " +     // Clase de la promoción especial
							"fiPrETipo , " +     // Tipo mecanica de la promoción especial
							"fdPrEVal , " +      // Valor que otorga la promoción especial
							"fdPrEAdi , " +      // Dato adicional promocioón especial
							"fcTrz , " +             // Trz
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
							"fdImpu1 , " +
							"fdImpu2 , " +
							"fdImpu3 , " +
							"fdImpu4 , " +
							"fdImpu5 , " +
							"fdImpu6, " +
							"fcDesc1, " +
							"fcPrEApliFra, " +
							"fcPelTipoIva , " +
							"fcClasesART, " +
							"fcClaveAP," +
							"fdPrEExterna," +
							"fcPrERefeEsta," +
							"fiReserva, " +
							"fcProvision) VALUES (" +
							(String.format(Locale.getDefault(),"%d", gestorPEDLIN.siguienteID()) + "," ) +
							"?," +
							(String.format(Locale.getDefault(),"%04d", piShEjer)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piShCentro)) + "," +
							pcShEmisor + "," +
							(String.format(Locale.getDefault(),"%f", pdShNumero).replace(",",".")) + "," +
							String.format(Locale.getDefault(), "%03d", Linea) + "," +
							(String.format(Locale.getDefault(),"%d", SubLinea)) + "," +
							"?," +
							String.format(Locale.getDefault(), "%03d", pArtPres) + "," +
							"'" + tPresnt + "'" + "," +
							"?," +
							"?," +
							(String.format(Locale.getDefault(),"%d", pArtTIVA)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", pArtSecc)) + "," +
							(String.format(Locale.getDefault(),"%d", pArtDiv)) + "," +
							(String.format(Locale.getDefault(),"%d", pArtFam)) + "," +
							(String.format(Locale.getDefault(),"%d", pArtSubF)) + "," +
							(String.format(Locale.getDefault(),"%d", pArtGru)) + "," +
							(String.format(Locale.getDefault(),"%d", pArtFab)) + "," +
							(String.format(Locale.getDefault(),"%d", pArtMar)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", viMed)) + "," +
							(MdShared.FloatToString(pArtMul, 2)) + "," +
							(MdShared.FloatToString(0, 0)) + "," +
							(MdShared.FloatToString(0, 0)) + "," +
							(MdShared.FloatToString(oArticulo.getLogBase(), 0)) + "," +
							(MdShared.FloatToString(oArticulo.getAlmBase(), 0)) + "," +
							(MdShared.FloatToString(oArticulo.getUndAlm(), 2)) + "," +
							(String.format(Locale.getDefault(),"%d", 0)) + "," +
							(MdShared.FloatToString(0, 2)) + "," +
							(MdShared.FloatToString(0, 2)) + "," +
							(MdShared.FloatToString(0, 2)) + "," +
							(MdShared.FloatToString(0, 2)) + "," +
							(MdShared.FloatToString(pdCantidadU, 2)) + "," +
							(MdShared.FloatToString(pdCantidad, piDeciCan)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piArtEnvAlmInd)) + "," +
							(MdShared.FloatToString(tara_alm, 2)) + "," +
							"?," +
							(MdShared.FloatToString(piArtEnvAlmCan, piDeciCan)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piArtEnvBasInd)) + "," +
							(MdShared.FloatToString(tara_bas, 2)) + "," +
							"?," +
							(MdShared.FloatToString(piArtEnvBasCan, piDeciCan)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piArtEnvLogInd)) + "," +
							(MdShared.FloatToString(tara_log, 2)) + "," +
							"?," +
							(MdShared.FloatToString(piArtEnvLogCan, piDeciCan)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piArtEnvComInd)) + "," +
							(MdShared.FloatToString(tara_com, 2)) + "," +
							"?," +
							(MdShared.FloatToString(piArtEnvComCan, piDeciCan)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piArtEnvCsmInd)) + "," +
							(MdShared.FloatToString(tara_csm, 2)) + "," +
							"?," +
							(MdShared.FloatToString(piArtEnvCsmCan, piDeciCan)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piArtEnvPesInd)) + "," +
							(MdShared.FloatToString(tara_pes, 2)) + "," +
							"?," +
							(MdShared.FloatToString(piArtEnvPesCan, piDeciCan)) + "," +
							(MdShared.FloatToString(0, piDeciCan)) + "," +
							(MdShared.FloatToString(0, piDeciPre)) + "," +
							"'%'" + "," +
							(MdShared.FloatToString(0, piDeciDto)) + "," +
							"?," +
							(MdShared.FloatToString(PV, 6)) + "," +
							(String.format(Locale.getDefault(),"%d", viGTR)) + "," +
							(String.format(Locale.getDefault(),"%d", viRTR)) + "," +
							(MdShared.FloatToString(vdITR, 6)) + "," +
							"'0'" + "," +
							"'0'" + "," +
							"'0'" + "," +
							(MdShared.FloatToString(0, 2)) + "," +
							(MdShared.FloatToString(oArticulo.getAlmPes(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getLogPes(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getComPes(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getSumPes(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getAlmVol(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getLogVol(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getComVol(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getSumVol(), 3)) + "," +
							(String.format(Locale.getDefault(),"%d", 0)) +
							",'0','0','', 0, 0, 0, 0, '', 0, 0, '','0','', 0, 0, 0, 0, 0, '', 0, '','1'," +
							"?," +            // Clase de la promoción especial
							(String.format(Locale.getDefault(),"%d", piRetMed)) + "," +
							(MdShared.FloatToString(pdCantidad, piDeciPre)) + "," +
							(MdShared.FloatToString(0, piDeciPre)) + "," +
							"?," +                 // Trz
							"'R'" + "," +
							"''" + "," +
							(MdShared.FloatToString(BuscaTarifa(), piDeciPre)) + "," +
							"''" + "," +
							"''" + "," +
							(MdShared.FloatToString( oArticulo.getPesAprox(), 4)) + "," +
							(MdShared.FloatToString( oArticulo.getTol(), 4)) + "," +
							(MdShared.FloatToString( pdTamU, 6)) + "," +
							(MdShared.FloatToString( pdTamC, 6)) + "," +
							(MdShared.FloatToString( BuscaTarifa(), piDeciPre)) +
							",'0','','', '', '', '', 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,'','1'," +
							"?," +
							"?," +
							"'', " +
							(MdShared.FloatToString(0, 5)) +
							", '',0,'0')";

					// Valores de texto enlazados en el orden de los '?'
					Object[] argsSQL = new Object[] {
							String.valueOf(pcShPedido),
							String.valueOf(pcShSerie),
							String.valueOf(pcArticulo),
							String.valueOf(oArticulo.getDOS()),
							String.valueOf(pcShDescri),
							String.valueOf(cArtBaja),
							String.valueOf(oArticulo.getGEsUnd()),
							String.valueOf(pcArtEnvAlm),
							String.valueOf(taripva_alm),
							String.valueOf(pcArtEnvBas),
							String.valueOf(taripva_bas),
							String.valueOf(pcArtEnvLog),
							String.valueOf(taripva_log),
							String.valueOf(pcArtEnvCom),
							String.valueOf(taripva_com),
							String.valueOf(pcArtEnvCSM),
							String.valueOf(taripva_csm),
							String.valueOf(pcArtEnvPes),
							String.valueOf(taripva_pes),
							String.valueOf(oArticulo.getDtopp()),
							String.valueOf(pcRetTip),
							String.valueOf(pcTrzTip),
							String.valueOf(cTIVA),
							String.valueOf(fcClasesART)
					};

					// Every bound value passes through String.valueOf, so a null field is stored
					// as the text "null", not as SQL NULL. The 24 arguments must match the '?'
					// placeholders one for one, so a new text column needs an entry at the same
					// position in both lists.
					db.execSQL(insertaSQL, argsSQL);

				}

			}
		} catch (Exception e) {
			// Any failure while building or inserting shows the exception message and leaves the
			// line uninserted.
			Toast.makeText(this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}


    // Reads the promotion conditions of the current order and keeps the applicable
    // promotion with the lowest order code in oPromExt / piPolTip / pcPolCla.
    private void LeeCondicionesPREX() {
        String lccliente = oPedidosCab.getCliente();
        int liDE = oPedidosCab.getDE();
        int liZona = oCliente.getZona();
        int liCanal = oPedidosCab.getCanal();
        int liEstab = oPedidosCab.getEstab();
        int liRutRep = oPedidosCab.getRutRepa();
        int liRutAge = oPedidosCab.getRutMov();
        int liAgencia = oPedidosCab.getAgencia();
        int liVen = oPedidosCab.getVen();
        String lcFacTipologia = oPedidosCab.getFacTipologia();
        // Padded to 3 so it compares against the fixed-width fcPromTipologia column.
        lcFacTipologia = MdShared.LPAD(lcFacTipologia, 3);
        int liFide = oPedidosCab.getFide();
        pcCodArt = "";
        int liFamilia = 0;
        int liSecc = 0;
        int liSubfamilia = 0;
        int liDiv = 0;
        int liFab = 0;
        int liCodGru = 0;
        int liFabMarca = 0;
        piPress = 0;

        Cursor lrsMPROMEXT;
        String lcSQL;
        String lcPARTE1;
        String lcPARTE2;
        String lcPARTE3;
        String lcDIVISION;
        String lcFAMILIA;
        String lcGRUPO;
        String lcMARCA;
        String lcCLIENTE;
        String lcZONA;
        String lcCANAL;
        String lcESTAB;
        String lcRUTREPA;
        String lcAGE;
        String lcRUTAGE;
        String lcAGENCIA;
        String lcTIPO;
        String lcFIDE;
        String lcVEN;
        String lcSECC;
        String llfab;
        String lcFecDesde;
        String lcFecHasta;
        String lcClaseCLI1;
        String lcClaseCLI2;
        boolean llClase = false;
        int liValorPromo = 0;
        String lcIndFactLocal = "";
        String lcClaveCompleta = "";
        String lcArtClave;

        String lcCadena;
        String lcDE;
        String lcTIP = " ";

        int liCN;
        // The order date must be at least 10 characters, with day at 0-1, month at 3-4 and year at
        // 6-9. A shorter value throws and ends in the catch below.
        String lcFe = oPedidosCab.getFecha();
        String anyo = lcFe.substring(6, 10);
        String mes = lcFe.substring(3, 5);
        String dia = lcFe.substring(0, 2);
        String fecha = anyo + mes + dia;
        try {
            // Dates are rebuilt as yyyymmdd, so comparing them as text gives chronological order.
            // fcPromFecha '0' admits the row whatever the date.
            lcFecDesde = "(PromExt.fcPromFecha = '0' OR (PromExt.fcPromFecha = '1' AND PromExt.ffPromFechaIni <= '" + fecha + "' " +
                    "                       AND PromExt.ffPromFechaFin >= '" + fecha + "')) AND ";

            // An article row applies either to every presentation (fiPromPrese = 1000) or to the
            // exact presentation in piPress.
            lcFecHasta = " (PromExt.fcPromArticulo = '               ' OR (PromExt.fcPromArticulo = '" + MdShared.LPAD(pcCodArt, 15) + "' AND PromExt.fiPromPrese = 1000 ) OR " +
                    "(PromExt.fcPromArticulo  = '" + MdShared.LPAD(pcCodArt, 15) + "' AND PromExt.fiPromPrese = " + String.format(Locale.getDefault(), "%03d", piPress) + " ) )  AND ";

            // Each filter admits rows whose field is 0 (or blank) as a wildcard, or rows equal to
            // the order's value. With the local values left at zero, only the wildcard rows pass.
            lcDIVISION = "( PromExt.fiPromDiv = 0 OR PromExt.fiPromDiv = " + String.format(Locale.getDefault(), "%3d", liDiv) + ") AND ";
            lcFAMILIA = "( PromExt.fiPromFam = 0 OR ( PromExt.fiPromFam = " + String.format(Locale.getDefault(), "%4d", liFamilia) + " AND PromExt.fiPromSubfa = 0 ) OR " +
                    "( PromExt.fiPromFam = " + String.format(Locale.getDefault(), "%4d", liFamilia) + " AND PromExt.fiPromSubfa = " + String.format(Locale.getDefault(), "%3d", liSubfamilia) + ") ) AND ";

            lcGRUPO = "( PromExt.fiPromGru = 0 OR PromExt.fiPromGru = " + String.format(Locale.getDefault(), "%3d", liCodGru) + ")  AND ";
            lcMARCA = "( PromExt.fiPromMarca = 0 OR PromExt.fiPromMarca = " + String.format(Locale.getDefault(), "%3d", liFabMarca) + ") AND ";

            // A client row applies either to every delivery address (1000) or to the order's DE.
            // The client code goes in unpadded here but is padded to 15 in the exclusion query.
            lcCLIENTE = "( PromExt.fcPromCliente = '          ' OR ( PromExt.fcPromCliente = '" + lccliente + "' AND PromExt.fiPromDirEnvio = 1000 ) OR" +
                    " ( PromExt.fcPromCliente = '" + lccliente + "' AND  PromExt.fiPromDirEnvio = " + String.format(Locale.getDefault(), "%04d", liDE) + " ) )  AND ";
            lcZONA = "( PromExt.fiPromZona = 0 OR PromExt.fiPromZona = " + String.format(Locale.getDefault(), "%3d", liZona) + ") AND ";
            lcCANAL = "( PromExt.fiPromCanal = 0 OR PromExt.fiPromCanal = " + String.format(Locale.getDefault(), "%3d", liCanal) + ") AND ";
            lcESTAB = "( PromExt.fiPromEstab = 0 OR PromExt.fiPromEstab = " + String.format(Locale.getDefault(), "%3d", liEstab) + ") AND ";
            lcRUTREPA = "( PromExt.fiPromRutRep = 0 OR PromExt.fiPromRutRep = " + String.format(Locale.getDefault(), "%3d", liRutRep) + ") AND ";
            lcAGE = "( PromExt.fiPromAge = 0 OR PromExt.fiPromAge = " + String.format(Locale.getDefault(), "%3d", oGeneral.getAge()) + ") AND ";
            lcRUTAGE = "( PromExt.fiPromRutMov = 0 OR PromExt.fiPromRutMov = " + String.format(Locale.getDefault(), "%3d", liRutAge) + ") AND ";
            lcAGENCIA = "( PromExt.fiPromAgencia = 0 OR PromExt.fiPromAgencia = " + String.format(Locale.getDefault(), "%3d", liAgencia) + ") AND ";
            lcTIPO = "( PromExt.fcPromTipologia = '   ' OR PromExt.fcPromTipologia = '" + lcFacTipologia + "') AND ";
            lcFIDE = "( PromExt.fiPromFide = 0 OR PromExt.fiPromFide = " + String.format(Locale.getDefault(), "%3d", liFide) + ") AND ";
            lcVEN = "( PromExt.fiPromVendedor = 0 OR PromExt.fiPromVendedor = " + String.format(Locale.getDefault(), "%3d", liVen) + ") AND ";
            lcSECC = "( PromExt.fiPromSecc = 0 OR PromExt.fiPromSecc = " + String.format(Locale.getDefault(), "%03d", liSecc) + ") AND ";
            // Only promotions with fiPromOrden 12 are read.
            llfab = "( PromExt.fiPromFab = 0 OR PromExt.fiPromFab = " + String.format(Locale.getDefault(), "%03d", liFab) + ") AND (PromExt.fiPromOrden = 12)";

            lcSQL = "SELECT * FROM PromExt WHERE " + lcFecDesde + lcFecHasta + lcDIVISION + lcFAMILIA + lcGRUPO + lcMARCA + lcCLIENTE + lcZONA + lcCANAL + lcESTAB +
                    lcRUTREPA + lcAGE + lcRUTAGE + lcAGENCIA + lcTIPO + lcFIDE + lcVEN + lcSECC + llfab;

            lrsMPROMEXT = db.rawQuery(lcSQL, null);

            if (lrsMPROMEXT.moveToFirst()) {

                // Starts above any expected order code so the first eligible row is taken. Later
                // rows replace it only with a strictly lower column 23, so on ties the first row
                // wins.
                int liCodOrden = 999999;
                do {

                    lcClaseCLI1 = lrsMPROMEXT.getString(35);
                    lcClaseCLI2 = lrsMPROMEXT.getString(36);

                    llClase = false;
                    // pcClasesCLI is expected to be a list with each class followed by ";". A
                    // blank second class matches any client. The first class only goes into the
                    // key and is not checked here. A null pcClasesCLI throws.
                    if (lcClaseCLI2.trim().equals("") || pcClasesCLI.contains(lcClaseCLI2.trim() + ";")) {
                        llClase = true;
                    }

                    if (llClase) {

                        lcPARTE1 = MdShared.LPAD(lrsMPROMEXT.getString(1), 15);    // Codigo Articulo

                        // Key offsets follow from these widths: article 0-15, this block 15-41,
                        // client 41-51, DE 51-55, three-digit fields up to 76, tipología 76-79,
                        // two more fields up to 85, and the two classes 85-95. The substring calls
                        // below rely on these offsets, so a value wider than its format shifts
                        // every later field.
                        lcPARTE2 = String.format(Locale.getDefault(), "%04d", lrsMPROMEXT.getInt(2))       // Page
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(3))       // Presentacion
                                + String.format(Locale.getDefault(), "%04d", lrsMPROMEXT.getInt(4))       // Division
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(5))       // Familia
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(6))       // SubFamilia
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(7))       // Fabricante
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(8))       // CodGru
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(9));      // FabMarca
                        lcPARTE2 = lcPARTE2 + MdShared.LPAD(lrsMPROMEXT.getString(10), 10)
                                + String.format(Locale.getDefault(), "%04d", lrsMPROMEXT.getInt(11))      // DE
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(12))      // Zona
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(14))      // Establecimiento
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(13))      // Canal
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(30))      // Repartidor
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(31))      // RutMov
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(27))      // Agencia
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(28))      // Agente
                                + MdShared.LPAD(lrsMPROMEXT.getString(32), 3)                       // Tipologia
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(33))      // Fidelizado
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(34)) + "";  // Vendedor

                        lcPARTE3 = MdShared.RPAD(lcClaseCLI1.trim(), 5);
                        lcPARTE3 = lcPARTE3 + MdShared.RPAD(lcClaseCLI2.trim(), 5);
                        lcCadena = lcPARTE1 + lcPARTE2 + lcPARTE3;

                        // A matching "C" exclusion for this client and delivery address drops the
                        // promotion.
                        lcSQL = "SELECT * FROM PromocionesExc WHERE PromocionesExc.fcPromExcClave = 'C" + lcCadena + "' AND " +
                                "PromocionesExc.fcPromExcCodigo = '" + MdShared.LPAD(lccliente, 15) + "' AND " +
                                "PromocionesExc.fiPromExcDirEnvio = " + String.format(Locale.getDefault(), "%3d", liDE);

                        liCN = ExecuteScalar(lcSQL);
                        if (liCN == 0) {
                            // If the client is not excluded, an "A" exclusion for the article and
                            // presentation is checked. Only rows where both results are zero reach
                            // the order comparison.
                            lcSQL = "SELECT fcPromExcClave FROM PromocionesExc WHERE PromocionesExc.fcPromExcClave = 'A" + lcCadena + "' AND " +
                                    "PromocionesExc.fcPromExcCodigo = '" + MdShared.LPAD(pcCodArt, 15) + "' AND " +
                                    "PromocionesExc.fiPromExcDirEnvio = " + String.format(Locale.getDefault(), "%03d", piPress);
                            liCN = ExecuteScalar(lcSQL);
                            if (liCN == 0) {
                                if (lrsMPROMEXT.getInt(23) < liCodOrden) {
                                    liCodOrden = lrsMPROMEXT.getInt(23);
                                    lcCadena = lcPARTE1;
                                    // Rebuilds the same 85-character prefix as lcPARTE1 +
                                    // lcPARTE2. With lcPARTE3 and six zeros the stored key has 15
                                    // + 26 + 10 + 34 + 10 + 6 = 101 characters.
                                    lcCadena = lcCadena + String.format(Locale.getDefault(), "%04d", lrsMPROMEXT.getInt(2))     // Page
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(3))     // Presentacion
                                            + String.format(Locale.getDefault(), "%04d", lrsMPROMEXT.getInt(4))     // Division
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(5))     // Familia
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(6))     // SubFamilia
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(7))     // Fabricante
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(8))     // CodGru
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(9));    // FabMarca
                                    lcCadena = lcCadena + MdShared.LPAD(lrsMPROMEXT.getString(10), 10)      // Cliente
                                            + String.format(Locale.getDefault(), "%04d", lrsMPROMEXT.getInt(11))    // DE
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(12))    // Zona
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(14))    // Establecimiento
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(13))    // Canal
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(30))    // Repartidor
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(31))    // RutMov
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(27))    // Agencia
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(28))    // Agente
                                            + MdShared.LPAD(lrsMPROMEXT.getString(32), 3)                     // Tipologia
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(33))    // Fidelizado
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(34));   // Vendedor
                                    lcCadena = lcCadena + lcPARTE3;

                                    lcCadena = lcCadena + String.format(Locale.getDefault(), "%06d", 0);
                                    lcIndFactLocal = lrsMPROMEXT.getString(24);
                                    liValorPromo = lrsMPROMEXT.getInt(18);
                                    lcClaveCompleta = lcCadena;
                                }
                            }
                        }
                    }

                } while (lrsMPROMEXT.moveToNext());
                lrsMPROMEXT.close();

                if (!lcClaveCompleta.trim().equals("")) {
                    // Invoice filter. With piFactura 1 a winner whose column 24 is "0" is dropped.
                    // With piFactura 2 one whose column 24 is "1" is dropped. With piFactura 0, or
                    // promotion value 7 or 12, the winner is kept.
                    if (piFactura != 0 && liValorPromo != 7 && liValorPromo != 12) {
                        if (piFactura == 1) {
                            if (lcIndFactLocal.trim().equals("0")) {
                                lcClaveCompleta = "";
                            }
                        }

                        if (piFactura == 2) {
                            if (lcIndFactLocal.trim().equals("1")) {
                                lcClaveCompleta = "";
                            }
                        }
                    }
                }

                if (!lcClaveCompleta.trim().equals("")) {

                    lcArtClave = lcClaveCompleta.substring(0, 15);

                    // A blank field stays as 15 spaces. A value with a non-blank first character
                    // is trimmed. A value that starts with spaces keeps its padding.
                    if (lcArtClave.trim().equals(""))
                        lcArtClave = "               ";
                    else if (!lcArtClave.substring(0, 1).trim().equals(""))
                        lcArtClave = lcArtClave.trim();
                    lcClaseCLI1 = lcClaveCompleta.substring(85, 90);
                    lcClaseCLI2 = lcClaveCompleta.substring(90, 95);

                    // lcDE holds the 10-character client field (41-51), not the delivery address.
                    // It gets the same blank / trim / keep-padding treatment.
                    lcDE = lcClaveCompleta.substring(41, 51);
                    if (lcDE.trim().equals("")) {
                        lcDE = "          ";
                    } else if (!lcDE.substring(0, 1).trim().equals("")) {
                        lcDE = lcDE.trim();
                    }
                    lcTIP = lcClaveCompleta.substring(76, 79);

                    // The three-character tipología is normalised like the article: blank stays
                    // three spaces, and a non-blank first character means it is trimmed.
                    lcTIP = MdShared.LPAD(lcTIP, 3);

                    if (lcTIP.trim().equals(""))
                        lcTIP = "   ";
                    else if (!lcTIP.substring(0, 1).trim().equals(""))
                        lcTIP = lcTIP.trim();

                    // Each argument is cut from the fixed offsets of lcClaveCompleta, and the
                    // final 12 matches the fiPromOrden filter of the query.
                    oPromExt = gestorPROMEXT.LeePromExt(lcArtClave, StringToInteger(lcClaveCompleta.substring(15, 19)),
                            StringToInteger(lcClaveCompleta.substring(19, 22)), StringToInteger(lcClaveCompleta.substring(22, 26)),
                            StringToInteger(lcClaveCompleta.substring(26, 29)), StringToInteger(lcClaveCompleta.substring(29, 32)),
                            StringToInteger(lcClaveCompleta.substring(32, 35)), StringToInteger(lcClaveCompleta.substring(35, 38)),
                            StringToInteger(lcClaveCompleta.substring(38, 41)), lcDE, StringToInteger(lcClaveCompleta.substring(51, 55)),
                            StringToInteger(lcClaveCompleta.substring(55, 58)), StringToInteger(lcClaveCompleta.substring(58, 61)),
                            StringToInteger(lcClaveCompleta.substring(61, 64)), StringToInteger(lcClaveCompleta.substring(64, 67)),
                            StringToInteger(lcClaveCompleta.substring(67, 70)), StringToInteger(lcClaveCompleta.substring(70, 73)),
                            StringToInteger(lcClaveCompleta.substring(73, 76)), lcTIP, StringToInteger(lcClaveCompleta.substring(79, 82)),
                            StringToInteger(lcClaveCompleta.substring(82, 85)), lcClaseCLI1, lcClaseCLI2, 12);

                    // When LeePromExt returns null, oPromExt becomes null but piPolTip and
                    // pcPolCla keep their earlier values. The same holds when no row qualifies.
                    if (oPromExt != null) {
                        piPolTip = oPromExt.getTipo();
                        pcPolCla = lcClaveCompleta;
                        // pcPolCla always grows by 15 characters: the padded article code for a
                        // "1" único promotion, spaces otherwise. That makes it 116 characters.
                        if (oPromExt.getUnico().trim().equals("1")) {
                            pcPolCla = pcPolCla + MdShared.LPAD(pcCodArt, 15);
                        } else {
                            pcPolCla = pcPolCla + "               ";
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any failure, including a short date or a null field, ends here. Fields already
            // assigned keep their new values.
            AvisoSale("ERROR (LeeCondionesPRE)", e.getMessage(), "");
        }
    }


//****************************************************************************************************************************
//BASE TOTAL
//****************************************************************************************************************************

    private void BaseTOTAL() {
        // These totals are accumulated per line below and must start from 0 on every call.
        pdPieFianza = 0;
        pdPieLogPes = 0;
        pdPieLogVol = 0;
        pdPieLogImp = 0;
        // -1 means no customer IVA type, so BaseTOTALT keeps the configured types for logistics
        // and invoice expenses.
        piTivCli = -1;
        Cursor Cursor;
        float pdImporte, pdSub, pdBase, pdBaD, pdBasPV, pdBasTR, pdBasProm, pdPDE, pdDto;
        int piTipo;
        try {
            String sSql = "";
            //ACERADO ENVASES
            sSql = "UPDATE TmpEnvase SET fdEnvEnt = " + MdShared.FloatToString(0f, 0) + " WHERE TmpEnvase.fcEnvCod <> ''";
            db.execSQL(sSql);
            //ACERADO IVAS
            gestorTMPIVAS.Acerado();
            piTivCli = gestorTMPIVAS.IniIVAS(oPedidosCab.getFecha(), oPedidosCab.getRegFis());
        } catch (Exception ex) {
            AvisoSale("ERROR (BaseTOTAL(1))", ex.getMessage(), "");
        }
        try {
            String sSql = "";
            sSql = "SELECT fcTeleventa, fdCan, fdPrecio, fdDto, fcTDto, fiTIVA, fcDtoPP, fdIPV, fcFia, fiTR, fdITR, fdPrTarifa, fcTipArt, fdPesCsm, fdVolCsm, fdCANAlm, fdPesAlm, fdVolAlm, fdCANLog, fdPesLog, fdVolLog, fdCANCom, fdPesCom, fdVolCom, fdCANCsm, fcEnvAlmCod, fiEnvAlmPrs, fdEnvAlmCan, fcEnvBasCod, fiEnvBasPrs, fdCANBas, fdEnvBasCan, fcEnvLogCod, fiEnvLogPrs, fdEnvLogCan, fcEnvComCod, fiEnvComPrs, fdEnvComCan, fcEnvCsmCod, fiEnvCsmPrs, fiUnd, fdEnvCsmCan, fcEnvPesCod, fiEnvPesPrs, fdEnvPesCan, fdEnvPesTar, fcArticulo , fiPress " +
                    "FROM PedidosLin  WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piShEjer) + " AND PedidosLin.fcSer = ? AND " +
                    "PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro) + " AND PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcShEmisor)) + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".") + " AND PedidosLin.fcTeleventa = '0' " +
                    "ORDER BY fiLinea, fiSublinea ";
            Cursor = db.rawQuery(sSql, new String[]{String.valueOf(pcShPedido), String.valueOf(pcShSerie)});
            if (Cursor.moveToFirst()) {
                do {
                    if (Cursor.getString(0).trim().equals("0")) {
                        // ExecuteScalar counts rows, so any match for code and presentation with
                        // fcArtGrefu '1' lets the line through. Its -1 on a failed query is also
                        // non-zero. The code is padded to 15 and quotes are doubled before
                        // concatenation.
                        if (ExecuteScalar("SELECT fcArtGrefu FROM Articulos WHERE Articulos.fcArtCodigo = '" + String.valueOf(MdShared.LPAD(Cursor.getString(46), 15)).replace("'", "''") + "' AND Articulos.fiArtPrese = " + Cursor.getInt(47) + " AND Articulos.fcArtGrefu = '1'") != 0) {
                            pdImporte = Cursor.getFloat(1);
                            pdSub = MdShared.Redondea(Cursor.getFloat(2) * pdImporte, piDeciLin);
                            if (Cursor.getFloat(3) != 0) {
                                // "%" discounts a percentage of the subtotal; otherwise an amount
                                // per unit. Example: 3 units at 2.50 is 7.50; 10 % leaves 6.75,
                                // and 0.20 per unit leaves 6.90.
                                pdSub -= (Cursor.getString(4).trim().equals("%")) ? (Cursor.getFloat(3) * pdSub / 100) : (Cursor.getFloat(3) * pdImporte);
                            }
                            pdSub = MdShared.Redondea(pdSub, piDeciLin);
                            piTipo = Cursor.getInt(5);
                            // Requires GesDOS to be at least 2 characters. A shorter value throws
                            // and ends the whole line loop through the catch below.
                            if (pcDos.trim().equals("1") && oGeneral.getGesDOS().substring(1, 2).trim().equals("0")) {
                                piTipo = 0;
                            }
                            oTmpIvas = gestorTMPIVAS.LeeTmpIvas(piTipo);
                            if (oTmpIvas != null) {
                                pdBase = oTmpIvas.getSub();
                                pdBaD = oTmpIvas.getBaD();
                                pdBasPV = oTmpIvas.getBasPV();
                                pdBasTR = oTmpIvas.getBasTR();
                                pdBasProm = oTmpIvas.getBasProm();
                            } else {
                                pdBase = 0;
                                pdBaD = 0;
                                pdBasPV = 0;
                                pdBasTR = 0;
                                pdBasProm = 0;
                                // Falls back to the type 0 row, which must exist after IniIVAS; a
                                // null here fails at the next read of oTmpIvas.
                                oTmpIvas = gestorTMPIVAS.LeeTmpIvas(0);
                                piTipo = 0;
                                pdBaD = oTmpIvas.getBaD();
                                pdBasPV = oTmpIvas.getBasPV();
                                pdBasTR = oTmpIvas.getBasTR();
                                pdBasProm = oTmpIvas.getBasProm();
                            }
                            // acumulado del tipo de IVA mas el importe de la linea
                            pdBase = oTmpIvas.getSub() + pdSub;
                            if (Cursor.getString(6).trim().equals("1")) {
                                pdBaD = oTmpIvas.getBaD() + pdSub;
                            }
                            //PROMOCIONES VERDES
                            if (!oGeneral.getVerde().trim().equals("0") && oPedidosCab.getPV().trim().equals("1")) {
                                pdPDE = MdShared.Redondea(Cursor.getFloat(7) * pdImporte, piDeciLin);
                                pdBasPV = oTmpIvas.getBasPV() + pdPDE;
                                if (oGeneral.getVerde().trim().equals("2")) {
                                    pdBase -= pdPDE;
                                    // Deposit lines were never added to the prompt-payment base
                                    // the same way, so only non-deposit lines reduce it.
                                    if (Cursor.getString(6).trim().equals("1") && Cursor.getString(8).trim().equals("0"))
                                        pdBaD -= pdPDE;
                                }
                            }
                            //GESTION DE RESIDUOS
                            if (!oGeneral.getResiduos().trim().equals("0") && Cursor.getInt(9) != 0 && oPedidosCab.getTR().trim().equals("1")) {
                                if (Cursor.getInt(9) == 1) {
                                    if (oGeneral.getResiduos().trim().equals("1"))
                                        pdDto = MdShared.Redondea((pdSub * Cursor.getFloat(10)) / 100, 2);
                                    else
                                        pdDto = MdShared.Redondea(pdSub - pdSub / ((Cursor.getFloat(10) + 100) / 100), 2);
                                } else
                                    pdDto = MdShared.Redondea(Cursor.getFloat(10) * pdImporte, piDeciLin);
                                pdBasTR = oTmpIvas.getBasTR() + pdDto;
                                if (oGeneral.getResiduos().trim().equals("2")) {
                                    pdBase -= pdDto;
                                    if (Cursor.getString(6).trim().equals("1") && Cursor.getString(8).trim().equals("0"))
                                        pdBaD -= pdDto;
                                }
                            }
                            //IVA PROMOCION
                            if (oPedidosCab.getIvaProm() != 0 && Cursor.getFloat(2) == 0) {
                                // Only for free lines (price 0): the promotion base is quantity
                                // times tariff price, 2 decimals.
                                pdBasProm = oTmpIvas.getBasProm() + MdShared.Redondea(pdImporte * Cursor.getFloat(11), 2);
                            }
                            //FIANZA
                            if (Cursor.getString(8).trim().equals("1")) {
                                // Deposit lines add their subtotal to the deposit total as well as
                                // to their IVA type.
                                pdPieFianza += pdSub;
                            }
                            //LOGISTICA
                            if (oPedidosCab.getFacLog().trim().equals("1")) {
                                // Type "2" articles use consumption weight and volume per unit.
                                // Others take the first non-zero quantity among the three levels,
                                // falling back to the consumption quantity.
                                if (Cursor.getString(12).trim().equals("2")) {
                                    pdPieLogPes += pdImporte * Cursor.getFloat(13);
                                    pdPieLogVol += pdImporte * Cursor.getFloat(14);
                                    pdPieLogImp += pdSub;
                                } else {
                                    if (Cursor.getFloat(15) != 0) {
                                        pdPieLogPes += Cursor.getFloat(15) * Cursor.getFloat(16);
                                        pdPieLogVol += Cursor.getFloat(15) * Cursor.getFloat(17);
                                    } else if (Cursor.getFloat(18) != 0) {
                                        pdPieLogPes += Cursor.getFloat(18) * Cursor.getFloat(19);
                                        pdPieLogVol += Cursor.getFloat(18) * Cursor.getFloat(20);
                                    } else if (Cursor.getFloat(21) != 0) {
                                        pdPieLogPes += Cursor.getFloat(21) * Cursor.getFloat(22);
                                        pdPieLogVol += Cursor.getFloat(21) * Cursor.getFloat(23);
                                    } else {
                                        pdPieLogPes += Cursor.getFloat(24) * Cursor.getFloat(13);
                                        pdPieLogVol += Cursor.getFloat(24) * Cursor.getFloat(14);
                                    }
                                    pdPieLogImp += pdSub;
                                }
                            }
                            gestorTMPIVAS.Acumula(piTipo, pdBase, pdBaD, pdBasPV, pdBasTR, pdBasProm);
                        }
                    }
                } while (Cursor.moveToNext());
            }
            Cursor.close();
        } catch (Exception ex) {
            AvisoSale("ERROR (BaseTOTAL(2))", ex.getMessage(), "");
        }
    }

//****************************************************************************************************************************
//TOTAL
//****************************************************************************************************************************
    private void BaseTOTALT() {
        Cursor Cursor;
        float pdSub, pdDto = 0, pdIva, pdReq, pdBasProm, pdProm = 0, pdPV = 0, pdTR = 0, pdIVAReq;
        float pdPromReq = 0, pdPVReq = 0, pdTRReq = 0;
        try {
            String sSql = "SELECT fiTmpTip, fdTmpSub, fdTmpBaD, fdTmpBasPV, fdTmpBasTR FROM TmpIvas ORDER BY fiTmpTip";

            float pdTOTBA = 0;

            Cursor = db.rawQuery(sSql, null);
            if (Cursor.moveToFirst()) {
                pdDto = 0;
                do {
                    pdSub = Cursor.getFloat(1);
                    if (oPedidosCab.getDtoQto() != 0) {
                        // Discount on the prompt-payment base: base 200 at 2 % gives 4.00, added
                        // to the subtotal.
                        pdDto = MdShared.Redondea((Cursor.getFloat(2) * oPedidosCab.getDtoQto()) / 100, 2);
                        pdSub = (Cursor.getFloat(1) + pdDto);
                    }
                    // Lines under green mode 2 had their green amount taken off the base, and here
                    // it is added back for modes 1 and 2. So the stored subtotal holds the base
                    // without it, and the taxed subtotal includes it.
                    if (oGeneral.getVerde().trim().equals("1") || oGeneral.getVerde().trim().equals("2")) {
                        pdSub += Cursor.getFloat(3);
                    }
                    // The waste amount is always added back. Under waste mode 2 it was subtracted
                    // line by line, so the taxed base ends up with it either way.
                    pdSub += Cursor.getFloat(4);
                    pdTOTBA += pdSub;
                    gestorTMPIVAS.AcumulaI(Cursor.getInt(0), pdDto, pdSub);
                } while (Cursor.moveToNext());
            }
            Cursor.close();
            //FACTURACION DE LOGISTICA
            if (oPedidosCab.getFacLog().trim().equals("1")) {
                // With the fourth Plus character "0" and a zero total base no logistics is
                // charged. Plus must have at least 4 characters.
                if (oGeneral.getPlus().substring(3, 4).trim().equals("0") && pdTOTBA == 0) {
                    pdPieLogi = 0;
                    piPieLogTiva = 0;
                } else if (oTabLogi != null) {
                    pdPieLogi = CalcuLogi();
                    // Later assignments win: general type, then the customer type when set, then
                    // type 0 for the DOS case.
                    piPieLogTiva = oGeneral.getTivaLog();
                    if (piTivCli != -1)
                        piPieLogTiva = piTivCli;
                    if (pcDos.trim().equals("1") && oGeneral.getGesDOS().substring(1, 2).trim().equals("0"))
                        piPieLogTiva = 0;
                    oTmpIvas = gestorTMPIVAS.LeeTmpIvas(piPieLogTiva);
                    gestorTMPIVAS.AcumulaBas(piPieLogTiva, oTmpIvas.getBas() + pdPieLogi);
                    pdTOTBA += pdPieLogi;
                }
            }
            //FACTURACION DE GASTOS DE FACTURA
            if (!oPedidosCab.getDocDoc().trim().equals("Pedido"))
                if (oPedidosCab.getGesFac().trim().equals("1") && oTabGesFac != null) {
                    pdPieGesFac = CalGes(pdTOTBA);
                    piPieGesTiva = oGeneral.getTivaGF();
                    if (piTivCli != -1)
                        piPieGesTiva = piTivCli;
                    // This uses the third GesDOS character, while lines and logistics use the
                    // second.
                    if (pcDos.trim().equals("1") && oGeneral.getGesDOS().substring(2, 3).equals("0"))
                        piPieGesTiva = 0;
                    oTmpIvas = gestorTMPIVAS.LeeTmpIvas(piPieGesTiva);
                    gestorTMPIVAS.AcumulaBas(piPieGesTiva, oTmpIvas.getBas() + pdPieGesFac);
                }
            //TOTALES IVAS
            pdTOTALBases = 0;
            sSql = "SELECT fiTmpTip, fdTmpBas, fdTmpIva, fdTmpBasProm, fdTmpBasPV, fdTmpBasTR, fdTmpReq FROM TmpIvas ORDER BY fiTmpTip";
            Cursor = db.rawQuery(sSql, null);
            pdTOTBA = 0;
            if (Cursor.moveToFirst()) {
                pdIva = 0;
                pdReq = 0;
                do {
                    if (Cursor.getInt(0) != 0) {
                        pdSub = MdShared.Redondea(Cursor.getFloat(1), 2);
                        pdBasProm = MdShared.Redondea(Cursor.getFloat(3), 2);
                        pdPV = 0;
                        pdTR = 0;
                        pdIVAReq = MdShared.Redondea(Cursor.getFloat(2), 2);
                        // IVA on the rounded base: 100.00 at 21 % gives 21.00.
                        pdIva = MdShared.Redondea((pdSub * pdIVAReq) / 100, 2);
                        if (pdBasProm != 0) {
                            // Mode 2 charges promotion IVA inside the IVA; mode 1 keeps it apart
                            // in pdProm.
                            if (oGeneral.getTivaProm() == 2) {
                                pdIva += MdShared.Redondea(pdBasProm * pdIVAReq / 100, 2);
                            }
                            if (oGeneral.getTivaProm() == 1)
                                pdProm = MdShared.Redondea(pdBasProm * pdIVAReq / 100, 2);
                        }
                        pdPV = MdShared.Redondea((Cursor.getFloat(4) * Cursor.getFloat(2)) / 100, 2);
                        pdTR = MdShared.Redondea((Cursor.getFloat(5) * Cursor.getFloat(2)) / 100, 2);
                        pdReq = 0;
                        if (oPedidosCab.getRegFisReq().trim().equals("1")) {
                            pdReq = MdShared.Redondea(Cursor.getFloat(1) * Cursor.getFloat(6) / 100, 2);
                            if (Cursor.getFloat(3) != 0) {
                                if (oGeneral.getTivaProm() == 2)
                                    pdReq += MdShared.Redondea(Cursor.getFloat(3) * Cursor.getFloat(6) / 100, 2);
                                if (oGeneral.getTivaProm() == 1)
                                    pdPromReq = MdShared.Redondea((Cursor.getFloat(3) * Cursor.getFloat(6)) / 100, 2);
                            }
                            pdPVReq = MdShared.Redondea((Cursor.getFloat(4) * Cursor.getFloat(6)) / 100, 2);
                            pdTRReq = MdShared.Redondea((Cursor.getFloat(5) * Cursor.getFloat(6)) / 100, 2);
                        }
                        gestorTMPIVAS.AcumulaIVAS(Cursor.getInt(0), pdIva, pdProm, pdPV, pdTR, pdReq, pdPromReq, pdPVReq, pdTRReq);
                    }
                    // Type 0 rows skip the tax step but keep the pdIva and pdReq of the previous
                    // row. Ordering by type puts type 0 first when types are not negative, while
                    // both are still 0.
                    pdTOTBA = pdTOTBA + Cursor.getFloat(1) + pdIva + pdReq;
                    pdTOTALBases += Cursor.getFloat(1);
                } while (Cursor.moveToNext());
            }
            Cursor.close();
            if (oPedidosCab.getFinPorce() != 0) {
                // Financing is a percentage of the full total: 1000.00 at 1.5 % gives 15.00.
                // Negative results are clamped to 0.
                pdFinan = MdShared.Redondea(pdTOTBA * oPedidosCab.getFinPorce() / 100, 2);
            }
            if (pdFinan < 0) pdFinan = 0;

            if (pdFinan != 0 && oPedidosCab.getFinIVA() != 0) {
                // Financing IVA and surcharge rates come from the TmpIvas row of the financing
                // type; that row must exist.
                oTmpIvas = gestorTMPIVAS.LeeTmpIvas(oPedidosCab.getFinIVA());
                pdPivaFin = oTmpIvas.getIVA();
                pdCIVAFin = MdShared.Redondea(pdFinan * oTmpIvas.getIVA() / 100, 2);
                if (oPedidosCab.getRegFisReq().trim().equals("1")) {
                    pdPreqFin = oTmpIvas.getREQ();
                    if (pdPreqFin != 0)
                        pdCREQFin = MdShared.Redondea(pdFinan * oTmpIvas.getREQ() / 100, 2);
                }
            }

            // Grand total is the taxed total plus financing with its IVA and surcharge, rounded to
            // 2 decimals.
            pdTOTALREGA = pdTOTBA + pdFinan + pdCIVAFin + pdCREQFin;
            pdTOTALREGA = MdShared.Redondea(pdTOTALREGA, 2);


        } catch (Exception ex) {
            AvisoSale("ERROR (fxOrdenaT)", ex.getMessage(), "");
        }
    }

//****************************************************************************************************************************
//CARGA GESTORES
//****************************************************************************************************************************
    private void CargaGestores() {
        try {
            // All managers share the one db handle, so AbrirBD must succeed first.
            gestorGEN = new GestorGeneral(db);
            gestorAGE = new GestorAgente(db);
            gestorPEDCAB = new GestorPedCAB(db);
            gestorPEDLIN = new GestorPedLIN(db);
            gestorART = new GestorArt(db);
            gestorOFERTA = new GestorOfertas(db);
            gestorTMPOF = new GestorTmpCalOfe(db);
            gestorTMPROM = new GestorTmpCalProm(db);
            gestorTR = new GestorResiduos(db);
            gestorPROMEXT = new GestorPromExt(db);
            gestorTMPIVAS = new GestorTmpIvas(db);
            gestorSERIE = new GestorSerie(db);
            gestorIMP = new GestorTmpImp(db);
            gestorCLI = new GestorCliente(db);
            gestorNECLI = new GestorNECli(db);
            gestorENT = new GestorEntrega(db);
            gestorTmpNew = new GestorTmpNew(db);
            gestorTmpSel = new GestorTmpSel(db);
            gestorPEDLINTRZ = new GestorPedLinTRZ(db);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex + "", Toast.LENGTH_SHORT).show();
        }

    }

//****************************************************************************************************************************
//ABRIR BASE DE DATOS
//****************************************************************************************************************************
    public boolean AbrirBD() {
        try {
            myBDAdapter = new GestorBD(this);
            db = myBDAdapter.getWritableDatabase();
            return (true);
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            return (false);
        }
    }

//****************************************************************************************************************************
//CARGA GENERALES
//****************************************************************************************************************************
    private boolean CargaGenerales() {
        boolean bRespuesta = true;
        try {
            oGeneral = gestorGEN.leeGeneral();
            // Takes the 13th character of Fun; a shorter value throws and returns false.
            pcTipoTRZ = oGeneral.getFun().substring(12, 13);
        } catch (Exception g) {
            bRespuesta = false;
            Toast.makeText(this, g.getMessage(), Toast.LENGTH_LONG).show();
        }
        return (bRespuesta);
    }

//****************************************************************************************************************************
//CARGA AGENTE
//****************************************************************************************************************************
    private boolean CargaAgente() {
        boolean bRespuesta = true;
        try {
            oAgente = gestorAGE.leeAgente(oGeneral.getAge());
            // An agent code with no record counts as a failure, like an exception.
            if (oAgente == null) bRespuesta = false;
        } catch (Exception a) {
            bRespuesta = false;
            Toast.makeText(this, a.getMessage(), Toast.LENGTH_LONG).show();
        }
        return (bRespuesta);
    }

//****************************************************************************************************************************
//CARGA PEDIDO
//****************************************************************************************************************************
    private boolean leePedido(String sSerie, int iEjer, String sPedi, int iCen, int iTer, float fNum) {
        boolean bRespuesta = true;
        try {
            oPedidosCab = gestorPEDCAB.leePedido(sSerie, iEjer, sPedi, iCen, iTer, fNum);
            // A missing order returns false without a message; only exceptions show one.
            if (oPedidosCab == null) bRespuesta = false;
        } catch (Exception p) {
            bRespuesta = false;
            Toast.makeText(this, "" + p.getMessage(), Toast.LENGTH_LONG).show();
        }
        return (bRespuesta);
    }

//****************************************************************************************************************************
//EXECUTESCALAR
//****************************************************************************************************************************
    public int ExecuteScalar(String SQL) {
        // The query runs outside the try, so a failure there propagates to the caller instead of
        // returning -1.
        Cursor oCursor = db.rawQuery(SQL, null);
        int iRespuesta = -1;
        try {
            // Returns the number of rows, not a column value; 0 when none, -1 when reading fails.
            iRespuesta = 0;
            if (oCursor.moveToFirst()) {
                do {
                    iRespuesta += 1;
                } while (oCursor.moveToNext());
            }
            oCursor.close();
        } catch (Exception ex) {
            oCursor.close();
            iRespuesta = -1;
        }
        return (iRespuesta);
    }

//****************************************************************************************************************************
//TAMAÑO DE CAJA
//****************************************************************************************************************************
    private void fxTamC(String pcSufijo, float pdUnidades, float pdPeso, float pcCodArt) {
        float fDet = 0;
        // Units per box, at least 1.
        pdTamU = pdUnidades;
        if (pdTamU <= 0)
            pdTamU = 1;
        if (pdPeso == 0 || pcSufijo.trim().equals("2"))
            fDet = 1;
        else
            fDet = pdPeso;
        // Units divided by weight: 12 units at weight 4 gives 3. A zero weight or suffix "2"
        // divides by 1.
        pdTamC = pdTamU / fDet;
        if (pdTamC <= 0)
            pdTamC = 1;
        // Suffix "2" always yields one unit per box.
        if (pcSufijo.trim().equals("2")) {
            pdTamU = 1;
            pdTamC = 1;
        }
    }


    /**
     * Maps the order's rate number 1 to 6 to the matching article rate. Any other value returns 0.
     */
    private float BuscaTarifa(){

        float lfTari=0;

        switch (oPedidosCab.getTari()) {
            case 1:
                lfTari=oArticulo.getTar1();
                break;
            case 2:
                lfTari=oArticulo.getTar2();
                break;
            case 3:
                lfTari=oArticulo.getTar3();
                break;
            case 4:
                lfTari=oArticulo.getTar4();
                break;
            case 5:
                lfTari=oArticulo.getTar5();
                break;
            case 6:
                lfTari=oArticulo.getTar6();
                break;
        }

        return lfTari;

    }

    private boolean TienePrese(String cliart) {

        // The lookup key is padded to 10 characters with LPAD before it is queried.
        String ccli=MdShared.LPAD(cliart, 10);

        return gestorART.TienePrese(ccli);

    }

    /**
     * Returns true only when an article/container record was found. If the read throws, the
     * message is shown as a toast, false is returned and oArtEnv keeps its previous value.
     */
    private boolean leeArtEnv(String mArticulo,String pcEnvase) {

        boolean mError = false;

        try {

            oArtEnv = gestorART.leeArtEnva(mArticulo,pcEnvase);

            mError = oArtEnv != null;

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        return mError;
    }

    private int StringToInteger(String vcnumero){
        int liNumero=0;
        try {
            // A decimal comma becomes a dot, so "12,5" becomes "12.5", which parseInt rejects,
            // giving 0. Any unparseable text gives 0. A null argument throws NullPointerException,
            // which is not caught.
            liNumero = Integer.parseInt(vcnumero.trim().replace(",", "."));
        } catch (NumberFormatException e) {
        }
        return liNumero;
    }

    private float StringTofloat(String pcNumero){
        float lfNumero=0;
        try {
            // "3,5" is read as 3.5. Unparseable text gives 0, and null throws.
            lfNumero = Float.parseFloat(pcNumero.trim().replace(",", "."));
        } catch (NumberFormatException e) {
        }
        return lfNumero;
    }

    private String FloatToString(float pnNumero,int piNumDec){

        // %f always gives six decimals, e.g. 3.5 gives "3.500000". The default locale may use a
        // decimal comma, which the next line turns into a dot.
        String lcNumero = String.format(Locale.getDefault(), "%f", pnNumero);

        lcNumero=lcNumero.replace(",",".");

        return  lcNumero;

    }

    public void Aviso(String pcTexto){

        AlertDialog.Builder dlg = new AlertDialog.Builder(FrmTotales.this);

        dlg.setTitle("Teradroid (Norsoft)");
        dlg.setMessage(pcTexto);
        // Not cancelable, so only the button closes the dialog.
        dlg.setCancelable(false);
        dlg.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }

        });

        dlg.create().show();

    }

    /**
     * Builds the page header as a two-column grid: document type and client data side by side,
     * then the agent row and the column titles each spanning both columns. The page number comes
     * in through piPag.
     */
    private Element CABPDF(int piPag){

        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);

        table.getDefaultCell().setBorderWidth(0.5f);

        // Columna 0 0
        Element eTipoDocu = TipoDocu();

        PdfPCell cellTipoDocu = createCell(1, 1);
        cellTipoDocu.addElement(eTipoDocu);

        table.addCell(cellTipoDocu);

        // Columna 0 1
        Element eDatosCli = DatosCli();

        PdfPCell cellDatosCli = createCell(1, 1);
        cellDatosCli.addElement(eDatosCli);

        table.addCell(cellDatosCli);

        // Columna 2
        Element eAgen = Agente(piPag);

        PdfPCell cellAgen = createCell(2, 1);
        cellAgen.addElement(eAgen);

        table.addCell(cellAgen);

        // Columna 3
        Element eTitu = TituLin();

        // The cast holds because TituLin always returns a PdfPTable. Spanning both columns keeps
        // the titles as wide as the line rows.
        PdfPCell cellTitu = new PdfPCell((PdfPTable)eTitu);
        cellTitu.setColspan(2);
        cellTitu.setBorderWidth(0.3f);

        table.addCell(cellTitu);

        return table;

    }

    private Element LINEAPDF(String cArticulo, String cDescr,
                             String cCant,String cAgru, String cPre, String cDto,String cImp,String cLot) {

        // Las columnas visibles llevan 4 de margen
        float lfCod = piUSUCod;
        if (piUSUCod!=0) {
            lfCod +=4;
        }

        float lfDes = piUSUDes;
        if (piUSUDes!=0){
            lfDes+=4;

        }

        float lfCan = piUSUCan;
        if (piUSUCan!=0){
            lfCan+=4;
        }

        float lfPre = piUSUPre;
        if (piUSUPre!=0){
            lfPre+=4;

        }

        float lfDto = piUSUDto;
        if (piUSUDto!=0){
            lfDto+=4;
        }


        float lfImp = piUSUImp;
        if (piUSUImp!=0){
            lfImp+=4;
        }

        float lfLot = piUSULot;
        if (piUSULot!=0){
            lfLot+=4;

        }

        float lfAgru = piUSUAgru;
        if (piUSUAgru!=0){
            lfAgru+=4;
        }


        // Declaro el tamaño de las columnas de la fila
        float[] fWidthsColumn = { lfCod, lfDes, lfLot, lfAgru, lfCan, lfPre, lfDto, lfImp};

        // Creo la Tabla
        PdfPTable table = new PdfPTable(fWidthsColumn);

        // Le indico el ancho de la tabla (el 100% de toda la página)
        table.setWidthPercentage(100);

        // Celda Cod Articulo
        PdfPCell cellArticulo = new PdfPCell(new Paragraph(cArticulo, arial));
        cellArticulo.setBorderWidth(0);
        cellArticulo.setBorderWidthLeft(0);
        cellArticulo.setBorderWidthRight(0);
        cellArticulo.setBorderWidthTop(0);
        cellArticulo.setBorderWidthBottom(0);
        cellArticulo.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellArticulo);

        // Celda Descripcion
        PdfPCell cellDescr = new PdfPCell(new Paragraph(cDescr, arial));
        cellDescr.setBorderWidth(0);
        cellDescr.setBorderWidthLeft(0);
        cellDescr.setBorderWidthRight(0);
        cellDescr.setBorderWidthTop(0);
        cellDescr.setBorderWidthBottom(0);
        cellDescr.setHorizontalAlignment(Element.ALIGN_LEFT);

        table.addCell(cellDescr);

        // Celda Lote
        PdfPCell cellLot = new PdfPCell(new Paragraph(cLot, arial));
        cellLot.setBorderWidth(0);
        cellLot.setBorderWidthLeft(0);
        cellLot.setBorderWidthRight(0);
        cellLot.setBorderWidthTop(0);
        cellLot.setBorderWidthBottom(0);
        cellLot.setHorizontalAlignment(Element.ALIGN_LEFT);

        table.addCell(cellLot);

        // Celda Agrupacion
        PdfPCell cellAgru = new PdfPCell(new Paragraph(cAgru, arial));
        cellAgru.setBorderWidth(0);
        cellAgru.setBorderWidthLeft(0);
        cellAgru.setBorderWidthRight(0);
        cellAgru.setBorderWidthTop(0);
        cellAgru.setBorderWidthBottom(0);
        cellAgru.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellAgru);
        // Celda Cantidad
        PdfPCell cellCant = new PdfPCell(new Paragraph(cCant, arial));
        cellCant.setBorderWidth(0);
        cellCant.setBorderWidthLeft(0);
        cellCant.setBorderWidthRight(0);
        cellCant.setBorderWidthTop(0);
        cellCant.setBorderWidthBottom(0);
        cellCant.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellCant);

        // Celda Precio
        PdfPCell cellPre = new PdfPCell(new Paragraph(cPre, arial));
        cellPre.setBorderWidth(0);
        cellPre.setBorderWidthLeft(0);
        cellPre.setBorderWidthRight(0);
        cellPre.setBorderWidthTop(0);
        cellPre.setBorderWidthBottom(0);
        cellPre.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellPre);

        // Celda Descuento
        PdfPCell cellDto = new PdfPCell(new Paragraph(cDto, arial));
        cellDto.setBorderWidth(0);
        cellDto.setBorderWidthLeft(0);
        cellDto.setBorderWidthRight(0);
        cellDto.setBorderWidthTop(0);
        cellDto.setBorderWidthBottom(0);
        cellDto.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellDto);

        // Celda Importe
        PdfPCell cellImp = new PdfPCell(new Paragraph(cImp, arial));
        cellImp.setBorderWidth(0);
        cellImp.setBorderWidthLeft(0);
        cellImp.setBorderWidthRight(0);
        cellImp.setBorderWidthTop(0);
        cellImp.setBorderWidthBottom(0);
        cellImp.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellImp);

        return table;

    }


    private Element TipoDocu() {

        // 1 Columna
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);

        // 0 0
        Paragraph paraTipoDocu = new Paragraph("Tipo documento", arialSmall);

        PdfPCell cellTipoDocu = new PdfPCell(paraTipoDocu);
        cellTipoDocu.setPadding(2.0f);
        cellTipoDocu.setGrayFill(0.85f);
        cellTipoDocu.setBorderWidth(0.3f);

        table.addCell(cellTipoDocu);

        // 1 0
        cellTipoDocu = new PdfPCell();
        cellTipoDocu.setBorderWidth(0.3f);
        // The fixed heights (72 here, 55 for the delivery cell and 137 for the client cell) keep
        // the header boxes the same size whatever the content. Text that does not fit is cut off.
        cellTipoDocu.setFixedHeight(72f);

        String cDoc = oPedidosCab.getDocDoc();
        String cnum = "Serie:    " + pcNomSerie;
        String cNumero = "Numero:   " + oPedidosCab.getPedido();
        String cFecha = "Fecha:    " + oPedidosCab.getFecha();

        // The supply date is added only for documents whose type, trimmed, is exactly "Pedido".
        if (oPedidosCab.getDocDoc().trim().equals("Pedido")) {
            cFecha += "     Fecha suministro: "+oPedidosCab.getFechaSum();
        }

        Paragraph paraTipoDocuANC = new Paragraph();
        paraTipoDocuANC.add(new Phrase(cDoc + "\n", arial20));
        paraTipoDocuANC.add(new Phrase(cnum + "\n", arial));
        paraTipoDocuANC.add(new Phrase(cNumero + "\n", arial));

        paraTipoDocuANC.add(new Phrase(cFecha + "\n", arial));

        cellTipoDocu.addElement(paraTipoDocuANC);

        table.addCell(cellTipoDocu);

        // 0 1
        Paragraph paraDeliTite = new Paragraph("Direcci\u00c3\u00b3n de envio", arialSmall);

        PdfPCell cellDeliTite = new PdfPCell(paraDeliTite);
        cellDeliTite.setPadding(2.0f);
        cellDeliTite.setGrayFill(0.85f);
        cellDeliTite.setBorderWidth(0.3f);

        table.addCell(cellDeliTite);

        // 1 1
        String Direc = " ";
        String pcPobla=" ";
        String pcProvi=" ";

        PdfPCell cellInfoDeli = new PdfPCell();
        cellInfoDeli.setBorderWidth(0.3f);
        cellInfoDeli.setFixedHeight(55f);

        // The delivery point key is piDE zero-padded to three digits, e.g. 7 gives "007". oEntrega
        // is overwritten with the result, null included.
        Entrega rEnt=gestorENT.lee(pcCli,String.format(Locale.getDefault(), "%03d",piDE));
        oEntrega = rEnt;

        if (rEnt!=null) {
            Direc = "";
            // The sigla and its "/" are added only when the sigla is not blank, and the "," and
            // number only when the number is not blank, so empty parts leave no stray separators.
            if (!rEnt.getSigla().trim().equals("")) {
                Direc = rEnt.getSigla().trim() + "/";
            }
            Direc += oEntrega.getDomicilio().trim();
            String NumC = oEntrega.getNumero();
            if (!NumC.trim().equals("")) {
                Direc += "," + NumC;
            }

            pcPobla = oEntrega.getCodPos().trim() + " " + oEntrega.getPobla().trim();

            pcProvi = oEntrega.getProvincia().trim();

        }

        Paragraph paraInfoDeli = new Paragraph();
        paraInfoDeli.add(new Phrase(Direc + "\n", arial));
        paraInfoDeli.add(new Phrase(pcPobla + "\n", arial));
        paraInfoDeli.add(new Phrase(pcProvi + "\n", arial));

        cellInfoDeli.addElement(paraInfoDeli);

        table.addCell(cellInfoDeli);

        return table;

    }

    private Element DatosCli() {

        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);

        // 0 0
        Paragraph paraDatosCli = new Paragraph("Datos cliente", arialSmall);

        PdfPCell cellDatosCli = new PdfPCell(paraDatosCli);
        cellDatosCli.setPadding(2.0f);
        cellDatosCli.setGrayFill(0.85f);
        cellDatosCli.setBorderWidth(0.3f);

        table.addCell(cellDatosCli);

        // 1 0
        cellDatosCli = new PdfPCell();
        cellDatosCli.setBorderWidth(0.3f);
        cellDatosCli.setFixedHeight(137f);


        String NomFis="";
        String NomCom="";
        String Direc="";
        String Pobla="";
        String cpro="";
        String pcNIF="";


        // Once plSWFR is true it is never set back to false here, so it stays set for later calls.
        // It is switched on for client type 9 under licence "GRE".
        if (!plSWFR){
            if (oCliente.getTipoCli()==9 && pcShLicencia.trim().equals("GRE")){
                plSWFR=true;
            }
        }

        if (!plSWFR){
            NomFis = oPedidosCab.getNomFis();

            NomCom = oPedidosCab.getNomCom();

            Direc=oCliente.getSigla().trim()+" "+oCliente.getDomicilio().trim()+","+oCliente.getNumero();
            Pobla = oCliente.getCodPos() + " " + oCliente.getPoblacion() + "   Tlf:" + oCliente.getTelefono1();

            cpro=oCliente.getProvincia();

            // The client's DE is padded to three characters, e.g. 7 gives "  7".
            pcNIF=oCliente.getCif()+
                    "          "+oCliente.getCodigo().trim() +"/"+String.format(Locale.getDefault(), "%3d",oCliente.getDE());

        }else{

            // Under licence "GRE" only the fixed name is printed and every other client line stays
            // empty.
            if ((pcShLicencia.trim().equals("GRE"))) {
                NomFis = "VENTAS CONTADO";
            }else {
                NomFis = oPedidosCab.getNomFis();

                NomCom = oPedidosCab.getNomCom();

                Direc=oPedidosCab.getFSigla().trim() + " " +  oPedidosCab.getFDom().trim()+","+oPedidosCab.getFNum();

                // The line labelled Tlf shows getPedidoNE from the order header, not a client
                // phone.
                Pobla = oPedidosCab.getFCodPo().trim() + " " + oPedidosCab.getFPob() + "   Tlf:" +oPedidosCab.getPedidoNE();

                cpro=oPedidosCab.getFProv();

                if (!pcShLicencia.trim().equals("GRE")) {
                    pcNIF =oPedidosCab.getNIF() + "          ";
                }
            }

        }


        Paragraph paraDatosCliANC = new Paragraph();
        paraDatosCliANC.add(new Phrase(NomFis + "\n", arial20));
        paraDatosCliANC.add(new Phrase(NomCom + "\n", arial));
        paraDatosCliANC.add(new Phrase(Direc + "\n", arial));
        paraDatosCliANC.add(new Phrase(Pobla + "\n", arial));
        paraDatosCliANC.add(new Phrase(cpro + "\n", arial));
        paraDatosCliANC.add(new Phrase(pcNIF + "\n", arial));

        cellDatosCli.addElement(paraDatosCliANC);

        table.addCell(cellDatosCli);

        return table;

    }

    private Element Agente(int piPag) {

        // 1 Columna
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);

        // 0 0
        PdfPCell cellAgente = new PdfPCell();
        cellAgente.setPadding(2.0f);
        cellAgente.setBorderWidth(0f);
        cellAgente.setFixedHeight(16f);

        String cCodNom = String.format(Locale.getDefault(), "%3d", oAgente.getCodigo()) + " - "+ oAgente.getNom();
        String pcpag="P\u00c3\u00a1gina: "+String.format(Locale.getDefault(), "%3d",piPag);

        // Padding the agent text to 195 characters pushes the page label to the far right of the
        // same line. A longer agent name moves the label further.
        cCodNom=MdShared.RPAD(cCodNom,195);

        cCodNom=cCodNom+pcpag;

        Paragraph paraAgente = new Paragraph(cCodNom, arial);
        // Leading 9 keeps the line inside the fixed 16-point cell height.
        paraAgente.setLeading(9);

        cellAgente.addElement(paraAgente);

        table.addCell(cellAgente);
        return table;

    }

    private Element TituLin() {

        // Las columnas visibles llevan 4 de margen
        float lfCod = piUSUCod;
        if (piUSUCod!=0) {
            lfCod +=4;
        }

        float lfDes = piUSUDes;
        if (piUSUDes!=0){
            lfDes+=4;

        }

        float lfCan = piUSUCan;
        if (piUSUCan!=0){
            lfCan+=4;
        }

        float lfPre = piUSUPre;
        if (piUSUPre!=0){
            lfPre+=4;

        }

        float lfDto = piUSUDto;
        if (piUSUDto!=0){
            lfDto+=4;
        }


        float lfImp = piUSUImp;
        if (piUSUImp!=0){
            lfImp+=4;
        }

        float lfLot = piUSULot;
        if (piUSULot!=0){
            lfLot+=4;

        }

        float lfAgru = piUSUAgru;
        if (piUSUAgru!=0){
            lfAgru+=4;
        }
        // Declaro el tamaño de las columnas de la fila
        float[] fWidthsColumn = { lfCod, lfDes, lfLot, lfAgru, lfCan, lfPre, lfDto, lfImp};

        // Creo la tabla
        PdfPTable table = new PdfPTable(fWidthsColumn);

        // Le indico el ancho de la tabla (el 100% de toda la página)
        table.setWidthPercentage(100);

        // Columna 0
        Paragraph paraTitu0 = new Paragraph(" Articulo", arialSmall);

        PdfPCell cellTitu0 = new PdfPCell(paraTitu0);
        cellTitu0.setPadding(2.0f);
        cellTitu0.setBorderWidth(0.3f);
        cellTitu0.setGrayFill(0.85f);
        cellTitu0.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu0.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellTitu0);

        // Columna 1
        Paragraph paraTitu1 = new Paragraph(" Descripci\u00c3\u00b3n", arialSmall);

        PdfPCell cellTitu1 = new PdfPCell(paraTitu1);
        cellTitu1.setPadding(2.0f);
        cellTitu1.setBorderWidth(0.3f);
        cellTitu1.setGrayFill(0.85f);
        cellTitu1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu1.setHorizontalAlignment(Element.ALIGN_LEFT);

        table.addCell(cellTitu1);

        // Columna 2
        Paragraph paraTitu2 = new Paragraph(" Lote", arialSmall);

        PdfPCell cellTitu2 = new PdfPCell(paraTitu2);
        cellTitu2.setPadding(2.0f);
        cellTitu2.setBorderWidth(0.3f);
        cellTitu2.setGrayFill(0.85f);
        cellTitu2.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu2.setHorizontalAlignment(Element.ALIGN_LEFT);

        table.addCell(cellTitu2);

        // Columna 3
        Paragraph paraTitu3 = new Paragraph(" Agrupacion", arialSmall);

        PdfPCell cellTitu3 = new PdfPCell(paraTitu3);
        cellTitu3.setPadding(2.0f);
        cellTitu3.setBorderWidth(0.3f);
        cellTitu3.setGrayFill(0.85f);
        cellTitu3.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu3.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellTitu3);
        // Columna 4
        Paragraph paraTitu4 = new Paragraph(" Cantidad", arialSmall);

        PdfPCell cellTitu4 = new PdfPCell(paraTitu4);
        cellTitu4.setPadding(2.0f);
        cellTitu4.setBorderWidth(0.3f);
        cellTitu4.setGrayFill(0.85f);
        cellTitu4.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu4.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellTitu4);

        // Columna 5
        Paragraph paraTitu5 = new Paragraph(" Precio", arialSmall);

        PdfPCell cellTitu5 = new PdfPCell(paraTitu5);
        cellTitu5.setPadding(2.0f);
        cellTitu5.setBorderWidth(0.3f);
        cellTitu5.setGrayFill(0.85f);
        cellTitu5.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu5.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellTitu5);

        // Columna 6
        Paragraph paraTitu6 = new Paragraph(" Dto.", arialSmall);

        PdfPCell cellTitu6 = new PdfPCell(paraTitu6);
        cellTitu6.setPadding(2.0f);
        cellTitu6.setBorderWidth(0.3f);
        cellTitu6.setGrayFill(0.85f);
        cellTitu6.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu6.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellTitu6);

        // Columna 7
        Paragraph paraTitu7 = new Paragraph(" Importe", arialSmall);

        PdfPCell cellTitu7 = new PdfPCell(paraTitu7);
        cellTitu7.setPadding(2.0f);
        cellTitu7.setBorderWidth(0.3f);
        cellTitu7.setGrayFill(0.85f);
        cellTitu7.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu7.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellTitu7);

        return table;

    }

    private Element TITUPIEPDF() {

        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);

        table.getDefaultCell().setBorderWidth(0.5f);

        // Columna 3
        Element ePie = TituPie();

        // The cast throws ClassCastException unless TituPie returns a PdfPTable.
        PdfPCell cellPie = new PdfPCell((PdfPTable)ePie);
        cellPie.setColspan(2);
        cellPie.setBorderWidth(0.3f);

        table.addCell(cellPie);

        return table;

    }


    // Funciones -------------------------------------------------------------------------------
    // PDF
    // Titulos para los datos de Pie
    private Element TituPie() {
        PdfPCell cell;

        // Eight relative column widths. They must stay identical to the widths in PIEPDF so each
        // title sits over its value. Every path adds exactly eight cells, giving one complete row.
        PdfPTable infoDocu = new PdfPTable(new float[]{9, 7, 9, 6, 9, 6, 9, 14});

        infoDocu.setWidthPercentage(100);

        cell = new PdfPCell(new Paragraph(" Subtotales", arialSmall));
        cell.setPadding(2);
        // Thin grey title cells, bottom-aligned so wrapped titles line up on the last line.
        cell.setBorderWidth(0.3f);
        cell.setGrayFill(0.85f);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(" Dto./Qto.", arialSmall));
        cell.setPadding(2);
        cell.setBorderWidth(0.3f);
        cell.setGrayFill(0.85f);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(" Bases", arialSmall));
        cell.setPadding(2);
        cell.setBorderWidth(0.3f);
        cell.setGrayFill(0.85f);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        // Both branches add exactly two cells. Only the tax labels change, so the column count
        // stays at eight.
        if (pcShLicencia.trim().equals("GDT")) {
            cell = new PdfPCell(new Paragraph(" % IGIC", arialSmall));
            cell.setPadding(2);
            cell.setBorderWidth(0.3f);
            cell.setGrayFill(0.85f);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            infoDocu.addCell(cell);

            cell = new PdfPCell(new Paragraph(" Imp.IGIC", arialSmall));
            cell.setPadding(2);
            cell.setBorderWidth(0.3f);
            cell.setGrayFill(0.85f);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            infoDocu.addCell(cell);

        } else {
            cell = new PdfPCell(new Paragraph(" % IVA", arialSmall));
            cell.setPadding(2);
            cell.setBorderWidth(0.3f);
            cell.setGrayFill(0.85f);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            infoDocu.addCell(cell);

            cell = new PdfPCell(new Paragraph(" Imp.IVA", arialSmall));
            cell.setPadding(2);
            cell.setBorderWidth(0.3f);
            cell.setGrayFill(0.85f);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            infoDocu.addCell(cell);
        }

        cell = new PdfPCell(new Paragraph(" % RE", arialSmall));
        cell.setPadding(2);
        cell.setBorderWidth(0.3f);
        cell.setGrayFill(0.85f);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(" Impte.RE", arialSmall));
        cell.setPadding(2);
        cell.setBorderWidth(0.3f);
        cell.setGrayFill(0.85f);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        // The total title carries the document type from getDocDoc.
        cell = new PdfPCell(new Paragraph(" TOTAL " + oPedidosCab.getDocDoc(), arialSmall));
        cell.setPadding(2);
        cell.setBorderWidth(0.3f);
        cell.setGrayFill(0.85f);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        return infoDocu;
    }

    // Datos de Pie
    private Element PIEPDF(String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8) {

        PdfPCell cell;

        // Same widths as TituPie. Values p1 to p8 fill the columns left to right, in the order of
        // the titles.
        PdfPTable infoDocu = new PdfPTable(new float[]{9, 7, 9, 6, 9, 6, 9, 14});

        infoDocu.setWidthPercentage(100);

        cell = new PdfPCell(new Paragraph(p1, arial));
        // Value cells have no border, unlike the title cells.
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(p2, arial));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(p3, arial));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(p4, arial));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(p5, arial));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(p6, arial));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(p7, arial));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        // Only the last column, the total, uses the larger arial15 font.
        cell = new PdfPCell(new Paragraph(p8, arial15));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        return infoDocu;

    }

    /**
     * A cell with no padding and a thin 0.3 border, spanning the given columns and rows.
     */
    private PdfPCell createCell(int pColspan, int pRowspan) {

        PdfPCell cell = new PdfPCell();

        cell.setPadding(0);
        cell.setBorderWidth(.3f);
        cell.setColspan(pColspan);
        cell.setRowspan(pRowspan);

        return cell;
    }

    /**
     * Returns true whenever no exception is thrown. Both output paths then point into the same
     * MiBaseDeDatos folder under the app's external files directory.
     */
    private boolean CargaPath() {

        boolean plResult = false;

        try {

            File file = new File(getExternalFilesDir(null)+"/MiBaseDeDatos/");

            if (!file.exists()) {
                System.out.println("creando directorio: " + "MiBaseDeDatos");
                file.mkdirs();
            }

            pcNomFac = file.getAbsolutePath() + "/infoDocu.pdf";
            pcNomLogo = file.getAbsolutePath() + "/logo.jpg";
            plResult = true;
        } catch (Exception e) {
        }

        return plResult;
    }

    /**
     * This must run before TituPie or CargaCABE1, because both call pcShLicencia.trim() and the
     * field is null until set. Missing keys fall back to "" and false.
     */
    public void leeParametros() {

        // Cojemos los parametros que nos han pasado
        SharedPreferences settings = getSharedPreferences("parametros", Context.MODE_PRIVATE);
        pcShLicencia = settings.getString("licencia", "");
        plSD = settings.getBoolean("sdBD", false);
    }

    /**
     * Writes the header rows ("C"), the client and delivery rows ("D") and the title row ("F")
     * through GrabaTmp. Any exception makes it return false. Rows already written are not undone
     * here.
     */
    private boolean CargaCABE1() {

        boolean plCargaCAB = true;

        try {

            // Blank header texts are skipped, so header rows 1 to 5 appear only for non-blank
            // text.
            if (!pcTXTCAB1.trim().equals("")) {
                gestorIMP.GrabaTmp("C", 1, "", pcTXTCAB1, "", "", "", "", "", "", "", "", "", 0);
            }

            if (!pcTXTCAB2.trim().equals("")) {
                gestorIMP.GrabaTmp("C", 2, "", pcTXTCAB2, "", "", "", "", "", "", "", "", "", 0);
            }
            if (!pcTXTCAB3.trim().equals("")) {
                gestorIMP.GrabaTmp("C", 3, "", pcTXTCAB3, "", "", "", "", "", "", "", "", "", 0);
            }
            if (!pcTXTCAB4.trim().equals("")) {
                gestorIMP.GrabaTmp("C", 4, "", pcTXTCAB4, "", "", "", "", "", "", "", "", "", 0);
            }
            if (!pcTXTCAB5.trim().equals("")) {
                gestorIMP.GrabaTmp("C", 5, "", pcTXTCAB5, "", "", "", "", "", "", "", "", "", 0);
            }

            // Blank 60-space rows act as vertical padding. These licences get one extra row; CDM
            // and ETT below get three. Every padding row reuses index 5.
            if (pcShLicencia.trim().equals("CML")
                    || pcShLicencia.trim().equals("CGM")
                    || pcShLicencia.trim().equals("BRR")) {
                gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
            }

            if (pcShLicencia.trim().equals("CDM")
                    || pcShLicencia.trim().equals("ETT")) {
                gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
            }

            String pcStr = "Fecha :" + oPedidosCab.getFecha() + " " + oPedidosCab.getHoraMov();
            pcStr = MdShared.LPAD(pcStr, 60);
            // The "s" flag marks these header rows. Both are sized to 60 characters.
            gestorIMP.GrabaTmp("C", 6, "s", pcStr, "", "", "", "", "", "", "", "", "", 0);

            String pcTxt = MdShared.RPAD(pcNomSerie + " " + oPedidosCab.getPedido().trim(), 60);
            gestorIMP.GrabaTmp("C", 7, "s", Filtro(pcTxt), "", "", "", "", "", "", "", "", "", 0);

            // 23 spaces plus the 13-character label plus 17 spaces gives a 53-character row.
            pcTxt = MdShared.Repite(" ", 23) + "C L I E N T E" + MdShared.Repite(" ", 17);
            gestorIMP.GrabaTmp("C", 8, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);

            // For GRE, a client with TipoCli 9 forces plSWFR on, so the client block is printed
            // from the order header instead of the client record. The field is never reset here,
            // so later calls take the same branch.
            if (!plSWFR && oCliente.getTipoCli() == 9 && pcShLicencia.trim().equals("GRE")) {
                plSWFR = true;
            }

            String pcNomLin = "";
            if (!plSWFR) {

                pcNomLin = Filtro(oCliente.getNomFis());
                // A pcDos of "1" appends the client code to the name. Only "0" prints address rows
                // 2 to 4. Any other value prints the bare name and no address rows.
                if (pcDos.trim().equals("1")) {
                    pcNomLin = Filtro(oCliente.getNomFis()) + "(" + oCliente.getCodigo() + ")";
                }
                gestorIMP.GrabaTmp("D", 1, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);

                if (pcDos.trim().equals("0")) {
                    pcNomLin = oCliente.getSigla().trim() + " " + Filtro(oCliente.getDomicilio()).trim() + "," + oCliente.getNumero();
                    gestorIMP.GrabaTmp("D", 2, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);

                    pcNomLin = oCliente.getCodPos() + " " + Filtro(oCliente.getPoblacion()) + "   Tlf:" + oCliente.getTelefono1();
                    gestorIMP.GrabaTmp("D", 3, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);

                    String pcLin = "     " + oCliente.getCodigo();

                    // A non-zero DE is appended as three digits, so 7 gives "/007".
                    if (piDE != 0) {
                        pcLin = pcLin + "/" + String.format(Locale.getDefault(), "%03d", piDE);
                    }

                    // A non-blank proveedor replaces the whole code, including any /DE suffix,
                    // with the NE client's origin code.
                    if (!oPedidosCab.getProveedor().trim().equals("")) {
                        pcLin = oNECli.getCodOrigen();
                    }

                    pcNomLin = Filtro(oCliente.getProvincia()) + " Cod:" + pcLin.trim() + "  CIF:" + oCliente.getCif();
                    gestorIMP.GrabaTmp("D", 4, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);
                }

                // The trade name is padded to 40 characters before any delivery prefix is added.
                String pcNomLN = Filtro(oCliente.getNomCom());

                pcTxt = MdShared.RPAD(pcNomLN, 40);

                // Leemos si ha habido una entrega
                oEntrega = gestorENT.lee(pcCli, String.format(Locale.getDefault(), "%03d", piDE));

                if (oEntrega != null) {
                    // Comprobamos si son iguales a los datos de cliente.
                    boolean plCOMPARA = true;

                    if (!oCliente.getSigla().trim().equals(oEntrega.getSigla().trim())) {
                        plCOMPARA = false;
                    }
                    if (!oCliente.getDomicilio().trim().equals(oEntrega.getDomicilio().trim())) {
                        plCOMPARA = false;
                    }

                    if (!oCliente.getNumero().trim().equals(oEntrega.getNumero().trim())) {
                        plCOMPARA = false;
                    }

                    if (!oCliente.getCodPos().trim().equals(oEntrega.getCodPos().trim())) {
                        plCOMPARA = false;
                    }

                    if (!Filtro(oCliente.getDomicilio().trim()).equals(Filtro(oEntrega.getDomicilio().trim()))) {
                        plCOMPARA = false;
                    }

                    if (!Filtro(oCliente.getPoblacion().trim()).equals(Filtro(oEntrega.getPobla().trim()))) {
                        plCOMPARA = false;
                    }

                    // If any compared field differs, even only by trailing spaces after Filtro,
                    // the delivery address is printed as its own block.
                    if (!plCOMPARA) {

                        // La direccion de entrega difiere de la del cliente: se imprime aparte
                        String pcTexto = Filtro("Entrega" + MdShared.Repite(" ", 13) + pcTxt);
                        if (pcTexto.length() > 60) {
                            pcTexto = pcTexto.substring(0, 60);
                        }
                        pcTxt = pcTexto;

                        gestorIMP.GrabaTmp("D", 5, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);
                        pcTexto = oEntrega.getSigla().trim() + " " + Filtro(oEntrega.getDomicilio().trim());
                        // The comma is only added after a non-blank street. Rows 6 and 7 are
                        // written only when their text is not blank.
                        if (!pcTexto.trim().equals("")) {
                            pcTexto = pcTexto + ",";
                        }
                        pcTexto = pcTexto + Filtro(oEntrega.getNumero());
                        if (!pcTexto.trim().equals("")) {
                            pcNomLin = pcTexto;
                            gestorIMP.GrabaTmp("D", 6, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);
                        }
                        pcTexto = oEntrega.getCodPos().trim() + " " + Filtro(oEntrega.getPobla().trim());
                        if (!oEntrega.getTlf1().trim().equals("")) {
                            pcTexto = pcTexto + " Tlf:" + Filtro(oEntrega.getTlf1().trim());
                        }
                        if (!pcTexto.trim().equals("")) {
                            pcTxt = MdShared.RPAD(pcTexto, 60);
                            gestorIMP.GrabaTmp("D", 7, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);
                        }
                    } else {
                        // 20 spaces plus the 40-character padded name gives a 60-character row.
                        pcTxt = MdShared.Repite(" ", 20) + pcTxt;
                        gestorIMP.GrabaTmp("D", 5, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);
                    }

                } else {
                    pcTxt = MdShared.Repite(" ", 20) + pcTxt;
                    gestorIMP.GrabaTmp("D", 5, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);
                }
            } else {

                // In this branch the client lines come from the order header fields.
                pcNomLin = Filtro(oPedidosCab.getNomFis());
                if (pcDos.trim().equals("1")) {
                    pcNomLin = oPedidosCab.getNomFis() + "(Nueva Alta)";
                }

                // En GRE Siempre sera Ventas Contado.

                if (pcShLicencia.trim().equals("GRE")) {
                    // For GRE this overrides the name regardless of pcDos, including the "(Nueva
                    // Alta)" form.
                    pcNomLin = "VENTAS CONTADO";
                }
                gestorIMP.GrabaTmp("D", 1, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);
                if (pcDos.trim().equals("0")) {

                    // A blank street still writes an empty row 2. The comma is added only when
                    // both the street and the number are present.
                    if (oPedidosCab.getFDom().trim().equals("")) {
                        pcNomLin = "";
                    } else {
                        pcNomLin = oPedidosCab.getFSigla().trim() + " " + oPedidosCab.getFDom().trim();
                        if (!pcNomLin.trim().equals("")) {
                            if (!oPedidosCab.getFNum().trim().equals("")) {
                                pcNomLin = pcNomLin + ",";
                            }
                        }
                        pcNomLin = pcNomLin + oPedidosCab.getFNum();
                        // Address rows are cut to 60 characters, the print line width used
                        // throughout.
                        if (pcNomLin.length() > 60) {
                            pcNomLin = pcNomLin.substring(0, 60);
                        }
                    }
                    gestorIMP.GrabaTmp("D", 2, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);

                    pcNomLin = oPedidosCab.getFCodPo() + " " + oPedidosCab.getFPob();
                    // The Tlf value here is taken from getPedidoNE.
                    if (!oPedidosCab.getPedidoNE().trim().equals("")) {
                        pcNomLin = pcNomLin + "   Tlf:" + oPedidosCab.getPedidoNE();
                    }
                    if (pcNomLin.length() > 60) {
                        pcNomLin = pcNomLin.substring(0, 60);
                    }
                    gestorIMP.GrabaTmp("D", 3, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);

                    pcNomLin = Filtro(oPedidosCab.getFProv());
                    // GRE omits the CIF from row 4.
                    if (!pcShLicencia.trim().equals("GRE")) {
                        pcNomLin = pcNomLin + "  CIF:" + oPedidosCab.getNIF();
                    }

                    gestorIMP.GrabaTmp("D", 4, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);
                }

                pcNomLin = MdShared.RPAD(Filtro(oPedidosCab.getNomCom()), 40);
                pcNomLin = MdShared.Repite(" ", 20) + pcNomLin;
                gestorIMP.GrabaTmp("D", 5, "s", pcNomLin, "", "", "", "", "", "", "", "", "", 0);

            }

            // Forces the title to exactly 60 characters: 75 characters are cut to 60, and 10 are
            // padded up to 60.
            if (pcWTITU.length() > 60) {
                pcWTITU = pcWTITU.substring(0, 60);
            } else {
                pcWTITU = MdShared.RPAD(pcWTITU, 60);
            }

            gestorIMP.GrabaTmp("F", 8, "s", pcWTITU, "", "", "", "", "", "", "", "", "", 0);

        } catch (Exception e) {
            plCargaCAB = false;
        }
        return plCargaCAB;
    }


    //CAMPOS GRIJ SI/NO
    private boolean plUSUDto=false;

    //INTERFAZ DE USUARIO (GRIJ)
    private int piUSUDes=0;
    private int piUSUDto=0;
    /**
     * Column widths for the item table. A value of 0 hides that column.
     */
    private int piUSUCan=0;
    private int piUSUPre=0;
    private int piUSUImp=0;
    private int piUSUAgru=0;
    private int piUSUTipAgru=0;
    private int piUSUCod=0;
    private int piUSULot=0;
    private boolean plUSUSepCod=false;
    private boolean plUSUSepDes=false;
    private boolean plUSUSepDto=false;
    private boolean plUSUSepPre=false;
    private boolean plUSUSepLot=false;
    private boolean plUSUSepLog=false;
    private boolean plUSUSepTip=false;
    private boolean plUSULotSub=false;

    /**
     * Builds the printable body of the order as numbered "L" records through gestorIMP. It writes
     * the order lines first, then lot and kit sub-lines, then the container block, and finally one
     * "M" totals record. liContLin numbers every record in the order written. Any exception
     * returns false, and records already passed to GrabaTmp stay written.
     */
    private boolean CargaCUERPO1() {
        int liLinea=0;
        int liSubLinea=0;
        int liContLin = 0;
        String pcTO = "";
        // Descripcion de la linea; conserva su valor entre lineas
        String pcDes = "";
        float pnTOT = 0;
        // Importe de la ultima linea calculada
        float pnImp = 0;

        String pcPrec = "";
        String pcCan = "";
        float pnCantPed = 0;
        try {
            //SELECT A TODAS LAS LINEAS DEL PEDIDO
            String sql = "SELECT fiLinea, fiSubLinea FROM PedidosLin WHERE PedidosLin.fcPed = ?" +
                    " AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", oPedidosCab.getEje()) +
                    " AND PedidosLin.fcSer = ?" +
                    " AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", oPedidosCab.getCentro()) +
                    " AND PedidosLin.fiTer = " + oPedidosCab.getTermi() +
                    " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", oPedidosCab.getNumero()).replace(",", ".") +
                    " ORDER BY fiLinea, fiSubLinea ";

            Cursor fila = db.rawQuery(sql, new String[]{String.valueOf(oPedidosCab.getPedido()),
                    String.valueOf(oPedidosCab.getSerie())});

            if (fila.moveToFirst()) {
                // LEO LINEAS DEL PEDIDO
                pnTOT = 0;

                do {
                    liLinea = fila.getInt(0);
                    liSubLinea = fila.getInt(1);
                    //PEDIDO LINEA
                    oPedidosLin = gestorPEDLIN.leePedidoLin(oPedidosCab.getPedido(), oPedidosCab.getEje(),
                            oPedidosCab.getSerie(), oPedidosCab.getCentro(), oPedidosCab.getTermi(),
                            oPedidosCab.getNumero(), liLinea, liSubLinea);

                    // In a do-while, continue still runs moveToNext, so a missing line is skipped
                    // and the loop goes on.
                    if (oPedidosLin == null) {
                        continue;
                    }
                    AceraWL();
                    if (!oPedidosLin.getClaveLP().trim().equals("") && liSubLinea == 0) {
                        pcWL[0] = oPedidosLin.getClaveLP().substring(2,8);
                        pcWL[0]= MdShared.RPAD(pcWL[0],piUSUCod);

                        pcWL[1] = oPedidosLin.getDesc().substring(0, oPedidosLin.getDesc().length());
                        if (pcWL[1].length() > piUSUDes) {
                            pcWL[1] = pcWL[1].substring(0, piUSUDes);
                        }
                        liContLin++;
                        gestorIMP.GrabaTmp("L", liContLin, "", pcWL[0] + pcWL[1], "", "", "", "", "", "", "", "", "", 0);
                    } else {
                        String pcPro = "";
                        String pcDesPro ="";
                        // If several own-code rows match, the last one read is used.
                        if (plPropios) {
                            String sqlpro = "SELECT fcPropCod, fcPropNom FROM Propios WHERE Propios.fcPropCli = ?" +
                                    " AND Propios.fiPropDE = " + String.format(Locale.getDefault(), "%d", piDE) +
                                    " AND Propios.fcPropArt = ?" +
                                    " AND Propios.fiPropPres = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getPress());

                            Cursor filapro = db.rawQuery(sqlpro, new String[]{String.valueOf(pcCli),
                                    String.valueOf(oPedidosLin.getArticulo())});

                            if (filapro.moveToFirst()) {
                                do {
                                    pcPro =filapro.getString(0);
                                    pcDesPro=filapro.getString(1);
                                } while (filapro.moveToNext());
                            }else{
                                pcPro="";
                                pcDesPro="";
                            }
                            filapro.close();
                        }
                        // Lines without an article write no record and do not advance liContLin.
                        if (!oPedidosLin.getArticulo().trim().equals("")) {
                            // With a customer's own code, the code and description columns are
                            // left blank. The own code and name are laid across their combined
                            // width in pcCan instead. For example, piUSUCod 6, piUSUDes 30 and
                            // both separators on give 6+1+30+1 = 38.
                            if (!pcPro.trim().equals("")) {
                                if (!plUSUImpPress){
                                    pcWL[0]= MdShared.Repite(" ",piUSUCod);
                                }else{
                                    pcWL[0]= MdShared.Repite(" ",piUSUCod+4);
                                }
                                if (plUSUSepCod){
                                    pcWL[1] = " ";
                                }
                                pcWL[2]= MdShared.Repite(" ",piUSUDes);
                                if (plUSUSepDes) {
                                    pcWL[11] = " ";
                                }

                                int liLargo= pcWL[0].length()+pcWL[1].length()+pcWL[2].length()+pcWL[11].length();
                                MdShared.Repite(" ",liLargo);
                                String tmpcadena=pcPro.trim()+" "+pcDesPro.trim();
                                if (tmpcadena.length()>liLargo){
                                    pcCan=tmpcadena.substring(0,liLargo);
                                }else{
                                    pcCan= MdShared.RPAD(tmpcadena,liLargo);
                                }
                            } else {
                                if (!plUSUImpPress){
                                    pcWL[0] = oPedidosLin.getArticulo().trim();
                                    pcWL[0]= MdShared.RPAD(pcWL[0],piUSUCod);
                                    // RPAD then substring fixes the code to exactly the column
                                    // width, padding short codes and cutting long ones.
                                    pcWL[0]= pcWL[0].substring(0,piUSUCod);
                                }else{
                                    // With presentation printing, the code becomes article, "/"
                                    // and a 3-digit presentation, for example "A12/005". That is
                                    // why the width grows by 4.
                                    pcWL[0] = oPedidosLin.getArticulo().trim() + "/" + String.format(Locale.getDefault(), "%03d", oPedidosLin.getPress());
                                    pcWL[0]= MdShared.RPAD(pcWL[0],piUSUCod +4);
                                    pcWL[0]= pcWL[0].substring(0,piUSUCod +4);
                                }
                                if (plUSUSepCod){
                                    pcWL[1] = " ";
                                }
                                // Sub-lines always use a description carried on the line. Only for
                                // licence BRR do offer and promotion sub-lines take the article
                                // master text, prefixed "(O)" or "(P)".
                                if (liSubLinea != 0) {
                                    if (pcShLicencia.trim().equals("BRR")){
                                        if (oPedidosLin.getOfe().equals("1") || oPedidosLin.getPrE().equals("1")){
                                            String tmpart=gestorART.leeDescripcion(oPedidosLin.getArticulo(),oPedidosLin.getPress());
                                            if (oPedidosLin.getOfe().equals("1")){
                                                pcDes = "(O)"+tmpart;
                                                pcDes=Filtro(pcDes);
                                                // Padding to 50 lets the substring take piUSUDes
                                                // characters from even a short description, as long
                                                // as piUSUDes does not exceed 50.
                                                pcDes=MdShared.RPAD(pcDes,50);
                                                pcWL[2] = pcDes.substring(0, piUSUDes);
                                            }else {
                                                pcDes = "(P)"+tmpart;
                                                pcDes=Filtro(pcDes);
                                                pcDes=MdShared.RPAD(pcDes,50);
                                                pcWL[2] = pcDes.substring(0, piUSUDes);
                                            }
                                        }else{
                                            pcDes = Filtro(oPedidosLin.getDesc());
                                            pcDes=MdShared.RPAD(pcDes,50);
                                            pcWL[2] = pcDes.substring(0, piUSUDes);
                                        }
                                    }else{
                                        pcDes = Filtro(oPedidosLin.getDesc());
                                        pcDes=MdShared.RPAD(pcDes,50);
                                        pcWL[2] = pcDes.substring(0, piUSUDes);
                                    }

                                } else {
                                    // Main lines choose the description by NomArt and the summary
                                    // flag. Without summary, NomArt "2" takes the line's own text
                                    // and any other value reads fcArtDes. With summary, the choice
                                    // is reversed, and NomArt "2" reads the short fcArtRes.
                                    if (!plUSUResum) {
                                        if (oAgente.getNomArt().trim().equals("2")) {
                                            pcDes = Filtro(oPedidosLin.getDesc());
                                            pcDes=MdShared.RPAD(pcDes,50);
                                            pcWL[2] = pcDes.substring(0, piUSUDes);
                                        } else {
                                            String sqlHispCli = "SELECT fcArtDes FROM Articulos WHERE Articulos.fcArtCodigo = ?" +
                                                    " AND Articulos.fiArtPrese = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getPress());

                                            Cursor filaHispCli = db.rawQuery(sqlHispCli, new String[]{String.valueOf(oPedidosLin.getArticulo())});
                                            //LEER DESCRIPCION DEL ARTICULO
                                            if (filaHispCli.moveToFirst()) {
                                                do {
                                                    pcDes = Filtro(filaHispCli.getString(0));
                                                } while (filaHispCli.moveToNext());
                                            }
                                            filaHispCli.close();
                                            pcDes=MdShared.RPAD(pcDes,50);
                                            pcWL[2] = pcDes.substring(0, piUSUDes);
                                        }
                                    } else {
                                        if (!oAgente.getNomArt().trim().equals("2")) {
                                            pcDes = Filtro(oPedidosLin.getDesc());
                                            pcDes=MdShared.RPAD(pcDes,50);
                                            pcWL[2] = pcDes.substring(0, piUSUDes);
                                        } else {
                                            String sqlHispCli = "SELECT fcArtRes FROM Articulos WHERE Articulos.fcArtCodigo = ?" +
                                                    " AND Articulos.fiArtPrese = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getPress());

                                            Cursor filaHispCli = db.rawQuery(sqlHispCli, new String[]{String.valueOf(oPedidosLin.getArticulo())});
                                            //LEER DESCRIPCION DEL ARTICULO
                                            if (filaHispCli.moveToFirst()) {
                                                do {
                                                    pcDes = Filtro(filaHispCli.getString(0));
                                                } while (filaHispCli.moveToNext());
                                            }
                                            filaHispCli.close();
                                            pcDes=MdShared.RPAD(pcDes,50);
                                            pcWL[2] = pcDes.substring(0, piUSUDes);
                                        }
                                    }
                                }
                                if (plUSUSepDes) {
                                    pcWL[11] = " ";
                                }
                                // pcCan is cleared so the code and description columns are rebuilt
                                // further down. The own-code branch leaves pcCan filled and skips
                                // that rebuild.
                                pcCan = "";
                            }

                            pcWL[3] = String.format(Locale.getDefault(), "%3.0f", oPedidosLin.getCANCsm());
                            pcWL[3] = fFormataImp(oPedidosLin.getCANCsm(),piUSUAgru,0);
                            if (oPedidosLin.getCANCsm() == 0) {
                                pcWL[3] = "     ";
                            }
                            // The grouping column shows CANCsm by default, the logistic units when
                            // the type is 2, and the commercial units when it is 3. A zero value
                            // prints as five blanks.
                            if (piUSUTipAgru == 2) {
                                pcWL[3] = String.format(Locale.getDefault(), "%3.0f", oPedidosLin.getCANLog());
                                pcWL[3] = fFormataImp(oPedidosLin.getCANLog(),piUSUAgru,0);
                                if (oPedidosLin.getCANLog() == 0) {
                                    pcWL[3] = "     ";
                                }
                            }
                            if (piUSUTipAgru == 3) {
                                pcWL[3] = String.format(Locale.getDefault(), "%3.0f", oPedidosLin.getCANCom());
                                pcWL[3] = fFormataImp(oPedidosLin.getCANCom(),piUSUAgru,0);
                                if (oPedidosLin.getCANCom() == 0) {
                                    pcWL[3] = "     ";
                                }
                            }
                            // Padding to 5 characters keeps the cut to piUSUAgru+1 in range for
                            // any piUSUAgru up to 4.
                            pcWL[3] = MdShared.RPAD(pcWL[3], 5);
                            pcWL[3] = pcWL[3].substring(0, piUSUAgru + 1);

                            if (plUSUSepLog) {
                                pcWL[12] = " ";
                            }

                            // Character 8 of the agent's IMP flags turns on the bultos total, so
                            // IMP must be at least 8 characters long.
                            if ((oAgente.getIMP().substring(7, 8).equals("1"))) {
                                piTOTBultos = piTOTBultos + Agrupacion(oPedidosLin.getCan(), oPedidosLin.getMulti(), oPedidosLin.getUCom(), oPedidosLin.getULog());
                            }

                            pcWL[4] = fFormataImp(oPedidosLin.getCan(),piUSUCan,oGeneral.getDeciCan());
                            // pnTOT adds up every printed quantity for the "Unidades" figure in
                            // the totals record.
                            pnTOT = pnTOT + oPedidosLin.getCan();
                            pcWL[5] = " ";
                            // Recu values C, D and O are all marked "N"; any other value leaves a
                            // blank.
                            if (oPedidosLin.getRecu().trim().equals("C")) {
                                pcWL[5] = "N";
                            }
                            if (oPedidosLin.getRecu().trim().equals("D")) {
                                pcWL[5] = "N";
                            }
                            if (oPedidosLin.getRecu().trim().equals("O")) {
                                pcWL[5] = "N";
                            }

                            if (plUSUSepTip) {
                                pcWL[6] = " ";
                            }

                            //PRECIO BRUTO TOTAL
                            if (oPedidosLin.getPrecio() == 0) {
                                pcWL[7] = fFormataPre(oPedidosLin.getPrecio(),piUSUPre,oGeneral.getDeciPre());
                                int li = pcWL[7].length();
                                if (oPedidosLin.getProm() == 1) {
                                    pcWL[7] = "P.INTERN           ";
                                }

                                if (oPedidosLin.getProm() == 2) {
                                    pcWL[7] = "P.EXTERN           ";
                                }

                                if (oPedidosLin.getProm() == 3) {
                                    pcWL[7] = "P.EXTERN           ";
                                }
                                if (oPedidosLin.getProm() == 4) {
                                    pcWL[7] = "P.EXTERN           ";
                                }
                                if (pcWL[7].length() > li) {
                                    pcWL[7] = pcWL[7].substring(0, li);
                                }
                                pcWL[7] = MdShared.LPAD(pcWL[7],li);
                            } else {
                                // With pcFValorada "0", the price, discount and amount columns are
                                // not filled.
                                if (!pcFValorada.trim().equals("0")) {
                                    pcWL[7] = fFormataPre(oPedidosLin.getPrecio(),piUSUPre,oGeneral.getDeciPre());
                                }
                            }

                            if (!pcFValorada.trim().equals("0")) {

                                if (plUSUSepPre){
                                    pcWL[14]=" ";
                                }

                                if (plUSUDto){
                                    // Percentage discounts use DeciDto decimals and other types
                                    // use DeciPre. A zero discount is blanked to the same width so
                                    // later columns do not shift.
                                    if (oPedidosLin.getTDto().trim().equals("%")){
                                        pcWL[8] = fFormataImp(oPedidosLin.getDto(),piUSUDto,oGeneral.getDeciDto()) + oPedidosLin.getTDto();
                                    }else {
                                        pcWL[8] = fFormataImp(oPedidosLin.getDto(),piUSUDto,oGeneral.getDeciPre()) + oPedidosLin.getTDto();
                                    }
                                    if (oPedidosLin.getDto() == 0) {
                                        pcWL[8]= MdShared.Repite(" ",pcWL[8].length());
                                    }
                                }

                                if (plUSUSepDto){
                                    pcWL[15]=" ";
                                }
                                float tmpdto = 0;
                                pnCantPed = oPedidosLin.getCan();

                                // Line amount is quantity times price less the discount. A "%"
                                // discount is a percentage of that product; any other type is an
                                // amount per unit. For example, 10 x 2.50 = 25.00, and 10% leaves
                                // 22.50. A 0.20 per-unit discount leaves 23.00. The result is
                                // rounded to piDeciLin decimals.
                                float pnprod = pnCantPed * oPedidosLin.getPrecio();
                                if (oPedidosLin.getTDto().trim().equals("%")) {
                                    tmpdto = oPedidosLin.getDto() * pnprod/100;
                                }else{tmpdto =oPedidosLin.getCan()*oPedidosLin.getDto();}
                                pnImp=MdShared.Redondea(pnprod - tmpdto, piDeciLin);

                                // The amount column always shows two decimals, whatever piDeciLin
                                // is.
                                pcWL[9] = fFormataImp(pnImp,piUSUImp,2);

                                if (plUSUSepLot){
                                    pcWL[16]=" ";
                                }

                            }

                            String pc1 = "";
                            //OBTENER LOTE DEL PEDIDO LINEA
                            //SELECT DE LOTES DEL ARTICULO (PedLinTRZ)
                            int liCountLotes = 0;
                            // The lot column is filled only when traceability is on and the column
                            // has a width. Exactly one lot is shown in the column. With more than
                            // one, the column stays blank and every lot is listed in sub-lines
                            // below.
                            if (!pcTipoTRZ.trim().equals("0") && piUSULot!=0) {
                                String sqlTrz = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab   FROM PedLinTRZ   WHERE PedLinTRZ.fcTRZPedido = ?" +
                                        " AND PedLinTRZ.fiTRZEje = " + String.format(Locale.getDefault(), "%04d", oPedidosCab.getEje()) +
                                        "  AND PedLinTRZ.fcTRZSerie = ?" +
                                        " AND PedLinTRZ.fiTRZCentro = " + String.format(Locale.getDefault(), "%d", oPedidosCab.getCentro()) +
                                        "  AND PedLinTRZ.fiTRZTermi = " + oPedidosCab.getTermi() +
                                        "  AND PedLinTRZ.fdTRZNumero = " + String.format(Locale.getDefault(), "%f", oPedidosCab.getNumero()).replace(",", ".") +
                                        "  AND PedLinTRZ.fiTRZLin  = " + String.format(Locale.getDefault(), "%d", liLinea) +
                                        "  AND PedLinTRZ.fiTRZSub = " + String.format(Locale.getDefault(), "%d", liSubLinea);

                                Cursor filaTrz = db.rawQuery(sqlTrz, new String[]{String.valueOf(oPedidosCab.getPedido()),
                                        String.valueOf(oPedidosCab.getSerie())});
                                if (filaTrz.moveToFirst()) {
                                    // Only the first lot's code is kept, but all rows are counted
                                    // to detect more than one lot.
                                    do {//SI SOLO TIENE UN LOTE SE MANDA
                                        if (liCountLotes == 0) {
                                            pc1 = MdShared.LPAD(filaTrz.getString(0),piUSULot);
                                            pc1= pc1.substring(0,piUSULot);
                                        }
                                        liCountLotes = liCountLotes + 1;
                                    } while (filaTrz.moveToNext());
                                }
                                filaTrz.close();

                                if (liCountLotes > 1) {
                                    pc1=""; //SI TIENE + DE UN LOTE NO MANDO NADA
                                }

                            } else {
                                liCountLotes = 0;
                            }

                            pcWL[10] = MdShared.LPAD(pc1.trim(),piUSULot);
                            pcWL[10]= pcWL[10].substring(0,piUSULot);

                            // plUSULotSub forces the lot sub-lines even for a single lot, so the
                            // column is blanked to avoid printing the lot twice.
                            if (plUSULotSub || liCountLotes>1){
                                pcWL[10]=MdShared.Repite(" ",piUSULot);
                            }

                            // An empty pcCan means no own code, so the prefix is the code,
                            // separator, description and separator.
                            if (pcCan.trim().equals("")){
                                pcCan=pcWL[0]+pcWL[1]+pcWL[2]+pcWL[11];
                            }
                            liContLin++;
                            String tmpcadena="";
                            // Licences GRE and SDM print the lot column right after the
                            // description; all others print it last.
                            if (!pcShLicencia.trim().equals("GRE") && !pcShLicencia.trim().equals("SDM")){
                                tmpcadena=pcCan+pcWL[3]+pcWL[12]+pcWL[4]+pcWL[13]+pcWL[5]+pcWL[6]+pcWL[7]+pcWL[14]+pcWL[8]+pcWL[15]+pcWL[9]+pcWL[16]+pcWL[10];
                            }else{
                                tmpcadena=pcCan+pcWL[10]+pcWL[16]+pcWL[3]+pcWL[12]+pcWL[4]+pcWL[13]+pcWL[5]+pcWL[6]+pcWL[7]+pcWL[14]+pcWL[8]+pcWL[15]+pcWL[9];
                            }
                            gestorIMP.GrabaTmp("L", liContLin, "",
                                    tmpcadena
                                    , pcWL[0],pcWL[2]
                                    ,pcWL[3],pcWL[4],pcWL[7],pcWL[8],pcWL[9],pcWL[10]
                                    , "", pnImp);

                            //SELECT DE TODOS LOS LOTES DE LA LINEA DE PEDIDO
                            //SI SE ESCOGE MOSTRAR TODOS LOS LOTES EN LINEAS MÁS ABAJO...
                            if (!pcTipoTRZ.trim().equals("0") && (plUSULotSub || liCountLotes>1)) {
                                String sqlTrzSub = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab, fdTRZCan   FROM PedLinTRZ   WHERE PedLinTRZ.fcTRZPedido = ?" +
                                        " AND PedLinTRZ.fiTRZEje = " + String.format(Locale.getDefault(), "%04d", oPedidosCab.getEje()) +
                                        "  AND PedLinTRZ.fcTRZSerie = ?" +
                                        " AND PedLinTRZ.fiTRZCentro = " + String.format(Locale.getDefault(), "%d", oPedidosCab.getCentro()) +
                                        "  AND PedLinTRZ.fiTRZTermi = " + oPedidosCab.getTermi() +
                                        "  AND PedLinTRZ.fdTRZNumero = " + String.format(Locale.getDefault(), "%f", oPedidosCab.getNumero()).replace(",", ".") +
                                        "  AND PedLinTRZ.fiTRZLin  = " + String.format(Locale.getDefault(), "%d", liLinea) +
                                        "  AND PedLinTRZ.fiTRZSub = " + String.format(Locale.getDefault(), "%d", liSubLinea) +
                                        " ORDER BY fiTRZLin, fiTRZSub";

                                Cursor filaTrzSub = db.rawQuery(sqlTrzSub, new String[]{String.valueOf(oPedidosCab.getPedido()),
                                        String.valueOf(oPedidosCab.getSerie())});
                                if (filaTrzSub.moveToFirst()) {
                                    do {

                                        pcWL[10] = filaTrzSub.getString(0).trim();

                                        pcCan = String.format("     Lote: %s  Cantidad : %s",pcWL[10].trim(),fFormataImp(filaTrzSub.getFloat(5),piUSUCan,oGeneral.getDeciCan()));

                                        liContLin = liContLin + 1;
                                        if (pcCan.length()>60){
                                            pcCan = pcCan.substring(0,60);
                                        }
                                        gestorIMP.GrabaTmp("L", liContLin, "", pcCan, "", pcWL[10].trim(), "", fFormataImp(filaTrzSub.getFloat(5),piUSUCan,oGeneral.getDeciCan()), "", "", "", pcWL[10].trim(), "", 0);

                                    } while (filaTrzSub.moveToNext());
                                }
                                filaTrzSub.close();
                            }

                            //KITS
                            if (oPedidosLin.getTipArt().trim().equals("6")) { //ES UN KIT
                                pnCantPed = oPedidosLin.getCan();
                                //BUSCAR EN KITS CON LA CLAVE DEL PRINCIPAL
                                String sqlKits = "SELECT * FROM KITS  WHERE fcKtsArticulo = ?" +
                                        "  AND fiKtsPresentacion = " + oPedidosLin.getPress();

                                Cursor filaKits = db.rawQuery(sqlKits, new String[]{String.valueOf(oPedidosLin.getArticulo())});
                                if (filaKits.moveToFirst()) {
                                    do {
                                        String tmpkit= filaKits.getString(3).trim();
                                        pcPrec=MdShared.RPAD(tmpkit,piUSUCod);
                                        // El codigo del kit se limita a 8 caracteres
                                        tmpkit= "K "+pcPrec.substring(0,piUSUCod);
                                        if (tmpkit.length()>8){
                                            tmpkit=tmpkit.substring(0,8);
                                        }
                                        pcPrec=MdShared.RPAD(tmpkit,8);
                                        tmpkit=gestorART.leeDescripcion(filaKits.getString(3), filaKits.getInt(4)).trim();
                                        if (tmpkit.length()>22){
                                            tmpkit=tmpkit.substring(0,22);
                                        }

                                        tmpkit=MdShared.RPAD(tmpkit,22);
                                        String pcDesKit = tmpkit;

                                        if (filaKits.getString(9)!= null && !filaKits.getString(9).trim().equals("")){
                                            tmpkit = "("+filaKits.getString(9)+")";
                                        }else{
                                            tmpkit="";
                                        }
                                        if (tmpkit.length()>22){
                                            tmpkit=tmpkit.substring(0,22);
                                        }
                                        tmpkit=MdShared.RPAD(tmpkit,22);
                                        pcDesKit = pcDesKit + tmpkit;

                                        tmpkit = fFormataImp(pnCantPed * filaKits.getFloat(8),piUSUCan,oGeneral.getDeciCan());
                                        if (tmpkit.length()>6){
                                            tmpkit=tmpkit.substring(0,6);
                                        }
                                        tmpkit = MdShared.LPAD(tmpkit,6);
                                        // Layout: an 8-character code, a space, a 22-character
                                        // description, a 22-character note, a space and a
                                        // 6-character quantity. That totals 60 characters, the
                                        // same cap applied below.
                                        pcCan = pcPrec + " " + pcDesKit + " " + tmpkit;
                                        liContLin++;

                                        if (pcCan.length()>60){
                                            pcCan=pcCan.substring(0,60);
                                        }

                                        gestorIMP.GrabaTmp("L", liContLin, "", pcCan, pcPrec, pcDesKit, "", tmpkit
                                                , "", "", "", "", "", 0);
                                    } while (filaKits.moveToNext());
                                }
                                //FIN KITS
                            }
                        }
                    }
                } while (fila.moveToNext());
            }
            fila.close();

            // ENVASES DEL PEDIDO
            String sqlEnv = "SELECT * FROM EnvaseLin WHERE EnvaseLin.fcLevPedido = ?" +
                    " AND EnvaseLin.fiLevEje = " + String.format(Locale.getDefault(), "%04d", oPedidosCab.getEje()) +
                    "  AND EnvaseLin.fcLevSerie = ?" +
                    " AND EnvaseLin.fiLevCentro = " + String.format(Locale.getDefault(), "%d", oPedidosCab.getCentro()) +
                    "  AND EnvaseLin.fiLevTermi = " + oPedidosCab.getTermi() +
                    "  AND EnvaseLin.fdLevNumero = " + String.format(Locale.getDefault(), "%f", oPedidosCab.getNumero()).replace(",", ".");

            Cursor filaEnv = db.rawQuery(sqlEnv, new String[]{String.valueOf(oPedidosCab.getPedido()),
                    String.valueOf(oPedidosCab.getSerie())});
            // The container heading is written only when the order has at least one container row.
            if (filaEnv.moveToFirst()) {
                //CABECERA DE ENVASES
                liContLin++;
                if (!plUSUImpPress){
                    pcWL[0]= MdShared.RPAD("Envase",piUSUCod);
                    pcWL[0]= pcWL[0].substring(0,piUSUCod);
                }else{
                    pcWL[0]= MdShared.RPAD("Envase",piUSUCod +4);
                    pcWL[0]= pcWL[0].substring(0,piUSUCod +4);
                }
                pcWL[1]= MdShared.RPAD("Descripcion",50).substring(0,piUSUDes);
                pcWL[2]= MdShared.RPAD("Deposito",50).substring(0,piUSUCan+1+oGeneral.getDeciCan());
                pcWL[3]= MdShared.RPAD("Venta",50).substring(0,piUSUCan+1+oGeneral.getDeciCan());
                pcWL[4]= MdShared.RPAD("Importe",50).substring(0,piUSUImp+3);
                pcCan=pcWL[0]+" "+pcWL[1]+" "+pcWL[2]+" "+pcWL[3]+" "+pcWL[4];
                gestorIMP.GrabaTmp("L", liContLin, "", pcCan, pcWL[0], pcWL[1], pcWL[2], pcWL[3], "", pcWL[4], "", "", "", pnImp);
                do {
                    // Container rows with an empty code in column 9 are skipped. Column 10 is the
                    // presentation, 12 the description, 18 the deposit, 19 the sale and 24 the
                    // amount.
                    if (!filaEnv.getString(9).trim().equals("")) {
                        if (!plUSUImpPress){
                            pcWL[0]= MdShared.RPAD(filaEnv.getString(9).trim(),piUSUCod);
                            pcWL[0]= pcWL[0].substring(0,piUSUCod);
                        }else{
                            pcWL[0]= MdShared.RPAD(filaEnv.getString(9).trim() + "/" + String.format(Locale.getDefault(), "%03d", filaEnv.getInt(10)),piUSUCod +4);
                            pcWL[0]= pcWL[0].substring(0,piUSUCod +4);
                        }
                        pcWL[1]= MdShared.RPAD(filaEnv.getString(12),50).substring(0,piUSUDes);
                        pcWL[2]= fFormataImp(filaEnv.getFloat(18),piUSUCan,oGeneral.getDeciCan());
                        pcWL[3]= fFormataImp(filaEnv.getFloat(19),piUSUCan,oGeneral.getDeciCan());
                        // Non-valued orders print a zero amount for containers.
                        if (!pcFValorada.trim().equals("0")) {
                            pnImp=MdShared.Redondea(filaEnv.getFloat(24), piDeciLin);
                            pcWL[4]= fFormataImp(pnImp,piUSUImp,2);
                        } else {
                            pcWL[4]= fFormataImp(0f,piUSUImp,2);
                        }
                        liContLin++;
                        pcCan=pcWL[0]+" "+pcWL[1]+" "+pcWL[2]+" "+pcWL[3]+" "+pcWL[4];
                        gestorIMP.GrabaTmp("L", liContLin, "", pcCan, pcWL[0], pcWL[1], pcWL[2], pcWL[3], "", pcWL[4], "", "", "", pnImp);
                    }
                } while (filaEnv.moveToNext());
            }
            filaEnv.close();

            // BASES
            String sqlTotales= "SELECT fdIvBasPV, fdIvBasTR FROM PedidosIVA WHERE PedidosIVA.fcIvPed = ?"+
                " AND PedidosIVA.fiIvEje = "+String.format(Locale.getDefault(),"%04d",oPedidosCab.getEje())+
                " AND PedidosIVA.fcIvSer = ?"+
                " AND PedidosIVA.fiIvCen = "+String.format(Locale.getDefault(),"%d",oPedidosCab.getCentro())+
                " AND PedidosIVA.fiIvTer = "+String.format(Locale.getDefault(),"%02d",oPedidosCab.getTermi())+
                " AND PedidosIVA.fdIvNum = "+String.format(Locale.getDefault(),"%f",oPedidosCab.getNumero()).replace(",",".");

            Cursor filabases = db.rawQuery(sqlTotales, new String[]{String.valueOf(oPedidosCab.getPedido()),
                    String.valueOf(oPedidosCab.getSerie())});
            //DATOS DE LOS TOTALES
            float TotalTR = 0;
            float TotalPV = 0;
            // Bases are summed over every VAT row of the order, TR and PV separately.
            if (filabases.moveToFirst()) {
                do {
                    //ACUMULAR TOTAL TR - TOTAL PV
                    TotalTR = TotalTR + filabases.getFloat(1);
                    TotalPV = TotalPV + filabases.getFloat(0);

                } while (filabases.moveToNext());
            }
            filabases.close();

            // The totals record is written only when a base is non-zero, or when bultos are
            // enabled and counted.
            if (TotalTR != 0 || TotalPV!=0 || ((oAgente.getIMP().substring(7,8).trim().equals("1") && piTOTBultos!=0))){

                pcTO="";

                if (TotalTR != 0 ){
                    // The totals use the device locale, so the decimal separator follows the
                    // device.
                    pcTO="T.R "+String.format(Locale.getDefault(),"%.2f",TotalTR);
                }
                if (TotalPV != 0 ){
                    pcTO=pcTO+"P.V "+String.format(Locale.getDefault(),"%.2f",TotalPV);
                }
                if ((oAgente.getIMP().substring(7,8).trim().equals("1") && piTOTBultos!=0)){
                    pcTO=pcTO+"(Bultos "+String.format(Locale.getDefault(),"%d",piTOTBultos)+"  Unidades "+
                            fFormataImp(pnTOT,6,oGeneral.getDeciCan())+")";
                }

                liContLin = liContLin + 1;
                gestorIMP.GrabaTmp("M",liContLin,"",pcTO,"","","","","","","","","",0);
            }

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private Agente oAgente = null;
    private General oGeneral = null;
    private PedidosCab oPedidosCab = null;

    private SQLiteDatabase db = null;

    private float pdTOTAL = 0;

    /**
     * Writes the footer lines of the document to the temporary print table. Returns true only when
     * every step succeeds; any exception gives false, and lines already written are kept.
     */
    private boolean CargaPIE1() {
        boolean isOk = false;
        String lcLine = "";
        String lcWCam = "";
        float ldBImp = 0;
        float ldDImp = 0;
        float ldSub = 0;
        boolean lzTot = false;

        try {

            int ln = 0;
            // Unvalued documents get only the supplier references, the signature line and four
            // blank lines, then the method returns early.
            if (pcFValorada.trim().equals("0")) {

                if (!oPedidosCab.getProveedor().trim().equals("")) {
                    if (!oPedidosCab.getAlbaranNE().trim().equals("")) {
                        // Each reference is padded to 15 characters so the second label lands at a
                        // fixed column.
                        lcLine = "Alb.Entrada : " + oPedidosCab.getAlbaranNE().trim() + MdShared.Repite(" ", 15 - oPedidosCab.getAlbaranNE().trim().length());
                    }
                    if (!oPedidosCab.getPedidoNE().trim().equals("")) {
                        lcLine = lcLine + "  Num.Pedido  : " + oPedidosCab.getPedidoNE().trim() + MdShared.Repite(" ", 15 - oPedidosCab.getPedidoNE().trim().length());
                    }
                }
                // The reference line is always written at exactly 60 characters: cut when longer,
                // padded when shorter.
                if (lcLine.length() > 60) {
                    lcLine = lcLine.substring(0, 60);
                } else {
                    lcLine = MdShared.RPAD(lcLine, 60);
                }
                if (!lcLine.trim().equals("")) {
                    ln = ln + 1;
                    this.gestorIMP.GrabaTmp("U", ln, "s", lcLine, "", "", "", "", "", "", "", "", "", 0);
                } else {
                    ln = ln + 1;
                    this.gestorIMP.GrabaTmp("U", ln, "s", lcLine, "", "", "", "", "", "", "", "", "", 0);
                }
                lcLine = MdShared.Repite(" ", 9) + "Conforme Cliente" + MdShared.Repite(" ", 9) + "Conforme Vendedor" + MdShared.Repite(" ", 9);
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("U", ln, "s", lcLine, "", "", "", "", "", "", "", "", "", 0);
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("U", ln, "", " ", "", "", "", "", "", "", "", "", "", 0);
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("U", ln, "", " ", "", "", "", "", "", "", "", "", "", 0);
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("U", ln, "", " ", "", "", "", "", "", "", "", "", "", 0);
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("U", ln, "", " ", "", "", "", "", "", "", "", "", "", 0);
                return true;
            }

            lcLine = MdShared.Repite(" ", 60);

            // Characters 8, 9 and 10 of the agent's IMP string each switch on one extra amount:
            // financing, logistics and management. "000" skips all three. An IMP shorter than 11
            // characters throws here, and the method then returns false.
            if (!oAgente.getIMP().substring(8, 11).trim().equals("000")) {
                lcLine = "";
                if ((oAgente.getIMP().substring(8, 9).trim().equals("1")) && (oPedidosCab.getdFinImp() != 0)) {
                    lcLine = "(" + String.format(Locale.getDefault(), "%.2f", oPedidosCab.getdFinImp()) + " Fin.)";
                }
                if ((oAgente.getIMP().substring(9, 10).trim().equals("1")) && (oPedidosCab.getLogImporte() != 0)) {
                    lcLine = lcLine + "(" + String.format(Locale.getDefault(), "%.2f", oPedidosCab.getLogImporte()) + " Log.)";
                }
                if ((oAgente.getIMP().substring(10, 11).trim().equals("1")) && (oPedidosCab.getGesFacImp() != 0)) {
                    lcLine = lcLine + "(" + String.format(Locale.getDefault(), "%.2f", oPedidosCab.getGesFacImp()) + " Gest.)";
                }
            }
            if (oPedidosCab.getFianza() != 0) {
                lcLine = lcLine + "(" + String.format(Locale.getDefault(), "%.2f", oPedidosCab.getFianza()) + " Fza.)";
            }
            lcLine = lcLine.trim();
            // Padding to 60 before the cut guarantees the substring below never runs past the end.
            // For example, a 20-character line gets 40 spaces.
            if (lcLine.trim().length() <= 60) {
                lcLine = lcLine.trim() + MdShared.Repite(" ", 60 - lcLine.trim().length());
            }
            lcLine = lcLine.substring(0, 60);
            if (pcDos.trim().equals("0")) {
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("N", ln, "s", lcLine, "", "", "", "", "", "", "", "", "", 0);
            } else {
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("N", ln, "", lcLine, "", "", "", "", "", "", "", "", "", 0);
            }
            lzTot = false;

            int lnCont = 0;
            boolean lzFin = false;
            // Set once the financing amounts have been added to a matching IVA line
            boolean lzFinUsado = false;

            // The IVA breakdown is printed only when pcDos is "0".
            if (pcDos.trim().equals("0")) {

                if ((oPedidosCab.getdFinImp() != 0) && (oPedidosCab.getFinIVA() != 0)) {
                    lzFin = true;
                }
                this.gestorIMP.GrabaTmp("P", 2, "s", " Subtotal Dto/Qto   Bases   %IVA   Imp.IVA    %RE   Imp.RE  ", "", "", "", "", "", "", "", "", "", 0);
                // All-zero rows are excluded. The number is formatted with %f and any comma is
                // turned into a dot, because the default locale may use a comma decimal separator
                // that SQL would not parse.
                String lcCurso = "SELECT fcIvPed, fiIvEje, fcIvSer, fiIvCen, fiIvTer, fdIvNum, fiIvTip, fdIvIva, fdIvReq, fdIvSub, fdIvBaD, fdIvDto, fdIvBas, fdIvBasPV, fdIvBasTR, fdIvCiva, fdIvCivaPV, fdIvCivaTR, fdIvCreq, fdIvCreqPV, fdIvCreqTR, fdIvBasProm, fdIvCivaSC, fdIvCreqSC  FROM PedidosIVA" + " WHERE PedidosIVA.fcIvPed = '" + oPedidosCab.getPedido() + "'" + " AND PedidosIVA.fiIvEje = " + String.format(Locale.getDefault(), "%04d", oPedidosCab.getEje()) + " AND PedidosIVA.fcIvSer = '" + oPedidosCab.getSerie() + "'" + " AND PedidosIVA.fiIvCen = " + String.format(Locale.getDefault(), "%d", oPedidosCab.getCentro()) + " AND PedidosIVA.fiIvTer = " + String.format(Locale.getDefault(), "%02d", oPedidosCab.getTermi()) + " AND PedidosIVA.fdIvNum = " + String.format(Locale.getDefault(), "%f", oPedidosCab.getNumero()).replace(",", ".") + " AND ( PedidosIVA.fdIvBas <> 0 OR PedidosIVA.fdIvSub <> 0 OR PedidosIVA.fdIVCiva <> 0) " + " ORDER BY PedidosIVA.fiIvTip";

                Cursor tabla1 = db.rawQuery(lcCurso, null);

                if (tabla1.moveToFirst()) {
                    do {

                        pcWL[0] = "";
                        lcLine = "";

                        // A row with fiIvTip 0 holds the document totals rather than a tax rate.
                        // Its subtotal, discount and base are kept for the "S" line. Because the
                        // query orders by fiIvTip, with non-negative types this row is read before
                        // any rate row.
                        if (tabla1.getInt(6) == 0) {

                            ldBImp = tabla1.getFloat(9);
                            ldDImp = tabla1.getFloat(11);
                            ldSub = tabla1.getFloat(12);
                            lzTot = true;

                        } else {

                            float ldFIVA = 0;
                            float ldFCiva = 0;
                            float ldFCreq = 0;

                            // Financing amounts are folded into the IVA line whose type equals the
                            // financing IVA type, so they are not printed twice.
                            if ((tabla1.getInt(6) == oPedidosCab.getFinIVA()) && (lzFin)) {
                                ldFIVA = oPedidosCab.getdFinImp();
                                ldFCiva = oPedidosCab.getFinCiva();
                                ldFCreq = oPedidosCab.getFinCreq();
                                lzFinUsado = true;
                            }

                            String lcSub = fFormataImp(tabla1.getFloat(9), 6, 2);
                            String lcDto = fFormataImp(tabla1.getFloat(11), 4, oGeneral.getDeciDto());
                            String lcBas = fFormataImp(tabla1.getFloat(12) + ldFIVA, 5, 2);
                            String lcPIva = fFormataAImp(tabla1.getFloat(7), 2, 2);
                            String lcCiva = fFormataImp(tabla1.getFloat(15) + ldFCiva, 5, 2);
                            String lcPReq;
                            String lcCreq;

                            // With no surcharge amount, both surcharge columns are blanked at
                            // their usual widths (5 and 8) so the columns stay aligned.
                            if (tabla1.getFloat(18) == 0) {
                                lcPReq = MdShared.Repite(" ", 5);
                                lcCreq = MdShared.Repite(" ", 8);
                            } else {
                                lcPReq = fFormataAImp(tabla1.getFloat(8), 2, 2);
                                lcCreq = fFormataImp(tabla1.getFloat(18) + ldFCreq, 5, 2);
                            }

                            lcLine = lcSub + " " + lcDto + " " + lcBas + " " + lcPIva + " " + lcCiva + " " + lcPReq + " " + lcCreq;

                            pcWL[0] = lcLine;

                            if (pcWL[0].length() > 60) {
                                pcWL[0] = pcWL[0].substring(0, 60);
                            }

                            lnCont = lnCont + 1;

                            // When a totals row exists, only 3 rate lines are written instead of
                            // 4, which leaves room for the "S" line. Rows past the limit are still
                            // counted but never printed.
                            if (!lzTot) {
                                if (lnCont < 5) {
                                    this.gestorIMP.GrabaTmp("Q", lnCont, "", pcWL[0], lcSub, lcDto, lcBas, lcPIva, lcCiva, lcPReq, lcCreq, "", "", 0);
                                }
                            } else {
                                if (lnCont < 4) {
                                    this.gestorIMP.GrabaTmp("Q", lnCont, "", pcWL[0], lcSub, lcDto, lcBas, lcPIva, lcCiva, lcPReq, lcCreq, "", "", 0);
                                }
                            }

                        }

                    } while (tabla1.moveToNext());
                }
                tabla1.close();

                // No IVA line matched the financing type, so financing gets its own "R" line. It
                // shares the same counter and limit as the rate lines.
                if ((lzFin) && (!lzFinUsado)) {
                    pcWL[0] = MdShared.Repite(" ", 9) + " " + MdShared.Repite(" ", 8) + " " + fFormataImp(oPedidosCab.getdFinImp(), 5, 2) + " " + fFormataAImp(oPedidosCab.getFinPorIva(), 2, 2) + " " + fFormataImp(oPedidosCab.getFinCiva(), 5, 2) + " ";
                    if (oPedidosCab.getFinCreq() == 0) {
                        pcWL[0] = pcWL[0] + MdShared.Repite(" ", 5) + " " + MdShared.Repite(" ", 8);
                    } else {
                        pcWL[0] = pcWL[0] + fFormataAImp(oPedidosCab.getFinPorReq(), 2, 2) + " " + fFormataImp(oPedidosCab.getFinCreq(), 5, 2);
                    }
                    if (pcWL[0].length() > 60) {
                        pcWL[0] = pcWL[0].substring(0, 60);
                    }
                    lnCont = lnCont + 1;
                    if (!lzTot) {
                        if (lnCont < 5) {
                            this.gestorIMP.GrabaTmp("R", lnCont, "", pcWL[0], "", "", "", "", "", "", "", "", "", 0);
                        }
                    } else {
                        if (lnCont < 4) {
                            this.gestorIMP.GrabaTmp("R", lnCont, "", pcWL[0], "", "", "", "", "", "", "", "", "", 0);
                        }
                    }
                }
                if (lzTot) {
                    pcWL[0] = fFormataImp(ldBImp, 6, 2) + " " + fFormataImp(ldDImp, 4, oGeneral.getDeciDto()) + " " + fFormataImp(ldSub, 5, 2) + "  Exto.";
                    this.gestorIMP.GrabaTmp("S", 0, "", pcWL[0], "", "", "", "", "", "", "", "", "", 0);
                }

            }

            // Orders show no paid amount. Eleven spaces are written in place of the paid column so
            // the total line keeps its layout.
            if (oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                lcLine = "TOTAL " + pcDocuCAB + "   ";
                lcWCam = MdShared.Repite(" ", 11);
            } else {
                if (pcDos.trim().equals("1")) {
                    lcLine = "TOTAL           ENTREGADO";
                } else {
                    if ((oPedidosCab.getTipoDoc().trim().equals("D")) && (pcShLicencia.trim().equals("SDM"))) {
                        lcLine = "   TOTAL DEVOL.      ENTREGADO";
                    } else {
                        lcLine = "   TOTAL          PAGADO";
                    }
                }
                // The paid amount is rounded to 2 decimals before formatting.
                lcWCam = fFormataImp(MdShared.Redondea(oPedidosCab.getPagado(), 2), 7, 2);
            }

            // With pcDos "1", an extra blank "T" line is written before the total label.
            if (pcDos.trim().equals("1")) {
                this.gestorIMP.GrabaTmp("T", 0, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
            }
            this.gestorIMP.GrabaTmp("T", 0, "d", lcLine, "", "", "", "", "", "", "", "", "", 0);
            // The total line is limited to 30 characters.
            lcLine = " " + fFormataImp(pdTOTAL, 7, 2) + MdShared.Repite(" ", 5) + lcWCam + MdShared.Repite(" ", 4);
            if (lcLine.length() > 30) {
                lcLine = lcLine.substring(0, 30);
            }

            this.gestorIMP.GrabaTmp("T", 1, "d", lcLine, fFormataImp(pdTOTAL, 7, 2), lcWCam, "", "", "", "", "", "", "", 0);

            // The signature line is written only when pcDos is not "1".
            if (!pcDos.trim().equals("1")) {
                lcLine = MdShared.Repite(" ", 9) + "Conforme Cliente" + MdShared.Repite(" ", 9) + "Conforme Vendedor" + MdShared.Repite(" ", 9);
                this.gestorIMP.GrabaTmp("U", 0, "s", lcLine, "", "", "", "", "", "", "", "", "", 0);
            }

            lcLine = MdShared.Repite(" ", 60);
            this.gestorIMP.GrabaTmp("V", 0, "", lcLine, "", "", "", "", "", "", "", "", "", 0);
            lcLine = MdShared.Repite(" ", 60);
            this.gestorIMP.GrabaTmp("V", 0, "", lcLine, "", "", "", "", "", "", "", "", "", 0);

            // A supplier document shows its entry references. Otherwise, only invoices with pcDos
            // other than "1" show the payment method name.
            if (!oPedidosCab.getProveedor().trim().equals("")) {
                lcLine = "";
                if (!oPedidosCab.getAlbaranNE().trim().equals("")) {
                    lcLine = "Alb.Entrada : " + oPedidosCab.getAlbaranNE().trim() + MdShared.Repite(" ", 15 - oPedidosCab.getAlbaranNE().trim().length());
                }
                if (!oPedidosCab.getPedidoNE().trim().equals("")) {
                    lcLine = lcLine + "  Num.Pedido  : " + oPedidosCab.getPedidoNE().trim() + MdShared.Repite(" ", 15 - oPedidosCab.getPedidoNE().trim().length());
                }
            } else {
                lcLine = "";
                if (oPedidosCab.getDocDoc().trim().equals("Factura")) {
                    if (!pcDos.trim().equals("1")) {
                        String lcSql = "SELECT fcFopNombre FROM ForPago WHERE ForPago.fiFopCodigo = " + String.format(Locale.getDefault(), "%d", oPedidosCab.getForPago());
                        Cursor tabla1 = db.rawQuery(lcSql, null);
                        lcLine = "";
                        // If several rows match, the name from the last row read is the one kept.
                        if (tabla1.moveToFirst()) {
                            do {
                                lcLine = tabla1.getString(0);
                            } while (tabla1.moveToNext());
                        }
                        tabla1.close();
                    }
                }
            }
            if (lcLine.length() > 60) {
                lcLine = lcLine.substring(0, 60);
            } else {
                lcLine = MdShared.RPAD(lcLine, 60);
            }

            this.gestorIMP.GrabaTmp("X", 0, "", lcLine, "", "", "", "", "", "", "", "", "", 0);

            // The optional footer text is written as given, with no padding or cut to 60.
            if (!pcTXTPIE1.trim().equals("")) {
                lcLine = pcTXTPIE1;
                this.gestorIMP.GrabaTmp("X", 0, "", lcLine, "", "", "", "", "", "", "", "", "", 0);
            }

            isOk = true;

        } catch (Exception e) {
            isOk = false;
        }

        return isOk;

    }

    private void CargaParamCAB() {
        String sSql;
        Cursor cur;
        try {
            pcTipoDoc = oPedidosCab.getDocDoc();
            // SACO TEXTOS //
            if (oPedidosCab.getProveedor().trim().equals("")==false) {
                sSql  = "SELECT * FROM Neproveedores WHERE fcNEProProv = ?";
                cur = db.rawQuery( sSql, new String[]{oPedidosCab.getProveedor()} );
                // When several rows match, the texts from the last row win.
                if (cur.moveToFirst()) {
                    do {
                        pcTXTCAB1= cur.getString(5);
                        pcTXTCAB2= cur.getString(6);
                        pcTXTCAB3= cur.getString(7);
                        pcTXTCAB4= cur.getString(8);
                        pcTXTCAB5= cur.getString(9);
                        pcTXTPIE1= cur.getString(11);
                    } while(cur.moveToNext());
                }
                cur.close();
            }else{
                sSql  = "SELECT * FROM TextosImp ";
                // The agent number is written into the SQL as three digits; for example, agent 7
                // becomes "007".
                sSql += "WHERE TextosImp.fiTxtUsu = "+String.format(Locale.getDefault(),"%03d", oGeneral.getAge())+" ";
                sSql += "AND TextosImp.fcTxtDos = ?";
                cur = db.rawQuery( sSql, new String[]{String.valueOf(pcDos)} );
                if (cur.moveToFirst()) {
                    do {
                        pcTXTCAB1= cur.getString(2);
                        pcTXTCAB2= cur.getString(3);
                        pcTXTCAB3= cur.getString(4);
                        pcTXTCAB4= cur.getString(5);
                        pcTXTCAB5= cur.getString(6);
                        pcTXTPIE1= cur.getString(7);
                    } while(cur.moveToNext());
                }
                cur.close();
            }
            // SACO TEXTOS //
        }catch ( Exception e ) {
            Toast.makeText(this, "Error en cargar datos cabecera", Toast.LENGTH_LONG).show();
        }

    }

        private void CargaParamUSU() {
            try {
                // LIN must be at least 24 characters long. A shorter string throws at the first
                // missing position, and the fields already read keep their new values.
                piUSUCod= StringToInteger(oAgente.getLIN().substring(0, 2));
                // Flags here are only ever set to true and never cleared, so a second call cannot
                // switch a column off.
                if (oAgente.getLIN().substring(2,3).equals("1"))  plUSUSepCod  = true;
                piUSUDes= StringToInteger(oAgente.getLIN().substring(3, 5));
                if (oAgente.getLIN().substring(5, 6).equals("1")) plUSUResum  = true;
                piUSUCan= StringToInteger(oAgente.getLIN().substring(6, 7));
                piUSUTip= StringToInteger(oAgente.getLIN().substring(7, 8));
                if (oAgente.getLIN().substring(8,9).equals("1"))  plUSUSepTip = true;
                piUSUPre= StringToInteger(oAgente.getLIN().substring(9, 10));
                piUSUDto= StringToInteger(oAgente.getLIN().substring(10, 11));
                // Unlike the other flags, the discount column is switched on by a "0" at position
                // 11.
                if (oAgente.getLIN().substring(11, 12).equals("0")) plUSUDto = true;
                piUSUImp= StringToInteger(oAgente.getLIN().substring(12, 13));
                piUSULot= StringToInteger(oAgente.getLIN().substring(13, 14));
                piUSUAgru=StringToInteger(oAgente.getLIN().substring(14, 15));
                if (oAgente.getLIN().substring(15, 16).equals("1")) plUSUSepDes  = true;
                if (oAgente.getLIN().substring(16, 17).equals("1")) plUSUSepLog = true;
                if (oAgente.getLIN().substring(17, 18).equals("1")) plUSUSepCan = true;
                if (oAgente.getLIN().substring(18, 19).equals("1")) plUSUSepPre = true;
                if (oAgente.getLIN().substring(19, 20).equals("1")) plUSUSepDto = true;
                if (oAgente.getLIN().substring(20, 21).equals("1")) plUSUSepLot = true;
                if (oAgente.getLIN().substring(21, 22).equals("1")) plUSUImpPress=true;
                piUSUTipAgru=StringToInteger(oAgente.getLIN().substring(22, 23));
                if (oAgente.getLIN().substring(23, 24).equals("1")) plUSULotSub = true;
             }catch ( Exception e ) {
                Toast.makeText(this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        private void CargaParamLIN() {
            try {
                /*    DEFINICION DE TODAS LAS POSIBLES COLUMNAS
                 *
                 * "Codigo-Descripcion-Agr-Canti-Tipo-Preci-Dto-Impor-Lote"
                 */
                pcWL[0] = "ARTICULO" + MdShared.Repite(" ",50);
                pcWL[1] = " ";
                pcWL[2] = MdShared.Repite(" ",50);
                // Slots 11 to 16 are column separators. They stay empty unless the matching
                // separator flag sets them to a single space.
                pcWL[11]= "" ;
                pcWL[3] = "Ag.  ";
                // Heading 3 is 5 characters long, so an agrupation width above 4 makes the title
                // substring throw.
                if (piUSUTipAgru==3) pcWL[3] = "U.C  ";
                if (piUSUTipAgru==1) pcWL[3] = "U.S  ";
                pcWL[12]= "" ;
                pcWL[4] = " CANTIDAD"+MdShared.Repite(" ",50);
                pcWL[13]= "" ;
                // Heading 5 is 2 characters long, so a type width above 2 makes the title
                // substring throw.
                pcWL[5] = "  ";
                pcWL[6] = " ";
                if (pcFValorada.trim().equals("1")) {
                    pcWL[7] = "PRECIO"+MdShared.Repite(" ",50);
                    pcWL[14]= "" ;
                    pcWL[8] = "  DTO"+MdShared.Repite(" ",50);
                    pcWL[15]= "" ;
                    pcWL[9] = "  IMP. "+MdShared.Repite(" ",50);
                }else{
                    pcWL[7] = "      "+MdShared.Repite(" ",50);
                    pcWL[14]= "" ;
                    pcWL[8] = "     "+MdShared.Repite(" ",50);
                    pcWL[15]= "" ;
                    pcWL[9] = "       "+MdShared.Repite(" ",50);
                }
                pcWL[16]= "" ;
                if (pcShLicencia.trim().equals("GRE") || pcShLicencia.trim().equals("SDM")) {
                    pcWL[10]= "LT. "+MdShared.Repite(" ",50);
                }else{
                    pcWL[10]= "LOTE"+MdShared.Repite(" ",50);
                }
                if (pcShLicencia.trim().equals("PJL")) {
                    pcWL[3] = "Und  ";
                    pcWL[4] = " Cant.   "+MdShared.Repite(" ",50);
                }
                if (pcShLicencia.trim().equals("GRE")) {
                    pcWL[4] = " CANTID. "+MdShared.Repite(" ",50);
                }

                // This method reads the piUSU and plUSU fields, so CargaParamUSU must run first.
                piWLIN[0] = piUSUCod;   if (plUSUImpPress) piWLIN[0]+=4;
                if (plUSUSepCod  ==true) piWLIN[1] = 1;
                piWLIN[2] = piUSUDes;
                piWLIN[3] = piUSUAgru;
                piWLIN[4] = piUSUCan;
                piWLIN[5] = piUSUTip;
                if (plUSUSepTip==true) piWLIN[6] = 1;
                piWLIN[7] = piUSUPre;
                piWLIN[8] = piUSUDto  ;
                piWLIN[9] = piUSUImp  ;
                piWLIN[10]= piUSULot  ;
                if (plUSUSepDes  ==true) pcWL[11]= " " ;
                if (plUSUSepLog  ==true) pcWL[12]= " " ;
                if (plUSUSepCan  ==true) pcWL[13]= " " ;
                if (plUSUSepPre  ==true) pcWL[14]= " " ;
                if (plUSUSepDto  ==true) pcWL[15]= " " ;
                if (plUSUSepLot  ==true) pcWL[16]= " ";
                piComaCan=0;
                piComaDto=0;
                piComaPre=0;
                if (oGeneral.getDeciCan()!=0) piComaCan=1;
                if (oGeneral.getDeciDto()!=0) piComaDto=1;
                if (oGeneral.getDeciPre()!=0) piComaPre=1;

                // Creo el Titulo de la tabla de articulos
                if ((pcShLicencia.trim().equals("GRE")==false) && (pcShLicencia.trim().equals("SDM")==false)) {
                    pcWTITU = pcWL[0].substring(0, piWLIN[0] + piWLIN[1] + piWLIN[2]);
                    pcWTITU +=pcWL[11]+pcWL[3].substring(0, piWLIN[3]+1);
                    // Worked example: quantity width 5 with 2 decimals gives 5+1+2+1 = 9
                    // characters, which is exactly " CANTIDAD".
                    pcWTITU +=pcWL[12]+pcWL[4].substring(0, piWLIN[4]+piComaCan+oGeneral.getDeciCan()+1);
                    pcWTITU +=pcWL[13]+pcWL[5].substring(0, piWLIN[5]);
                    pcWTITU +=pcWL[6];
                    pcWTITU +=pcWL[7].substring(0, piWLIN[7] + piComaPre+oGeneral.getDeciPre())+pcWL[14];
                    if (plUSUDto) {
                        pcWTITU += pcWL[8].substring(0, piWLIN[8] + piComaDto+ oGeneral.getDeciDto()+1)+pcWL[15];
                    }
                    // The amount column always gets 4 extra characters, whatever the configured
                    // price decimals.
                    pcWTITU += pcWL[9].substring(0, piWLIN[9] + 1 + 2 + 1);
                    pcWTITU +=pcWL[16]+pcWL[10].substring(0,piWLIN[10]);
                }else{
                    pcWTITU = pcWL[0].substring(0, piWLIN[0] + piWLIN[1] + piWLIN[2]);
                    pcWTITU +=pcWL[11]+pcWL[10].substring(0,piWLIN[10]);
                    pcWTITU +=pcWL[16]+pcWL[3].substring(0, piWLIN[3]+1);
                    pcWTITU +=pcWL[12]+pcWL[4].substring(0, piWLIN[4]+1+oGeneral.getDeciCan()+1);
                    pcWTITU +=pcWL[13]+pcWL[5].substring(0, piWLIN[5]);
                    pcWTITU +=pcWL[6];
                    pcWTITU +=pcWL[7].substring(0, piWLIN[7] + 1 +oGeneral.getDeciPre())+pcWL[14];
                    if (plUSUDto) {
                        pcWTITU += pcWL[8].substring(0, piWLIN[8] + 1+ oGeneral.getDeciDto()+1)+pcWL[15];
                    }
                    pcWTITU += pcWL[9].substring(0, piWLIN[9] + 1 + 2 + 1);

                }
                // Nombre de la serie del documento
                if ((oSerie = gestorSERIE.LeeSerie(oPedidosCab.getCentro(), oPedidosCab.getSerie()))!=null){
                    // A pcDos of "1" selects the second series name.
                    if (pcDos.trim().equals("1")) {
                        pcNomSerie = oSerie.getNom2();
                    }else{
                        pcNomSerie = oSerie.getNom();
                    }
                }else{
                    // If no series is found and the type is neither V nor D, pcNomSerie keeps its
                    // previous value.
                    if (oPedidosCab.getTipoDoc().trim().equals("V")) pcNomSerie = oPedidosCab.getDocDoc().trim()+" VENTA";
                    if (oPedidosCab.getTipoDoc().trim().equals("D")) pcNomSerie = oPedidosCab.getDocDoc().trim()+" DEVOLUCION";
                }
            }catch ( Exception e ) {
                Toast.makeText(this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        private void CargaParametros() {
            try {
                // The order matters, because the line layout uses values loaded by the user step.
                CargaParamCAB();    // 1  Cabecero
                CargaParamUSU();    // 2  Parametros de usuario
                CargaParamLIN();    // 3  artículo

                gestorIMP.Acera();
            }catch ( Exception e ) {
                AvisoSale("Error cargando ParamCABUSULIN", "", "");
            }
        }
        private void AceraWL() {
            // This clears headings and separators alike, so CargaParamLIN must run again before a
            // title is built.
            for (int liNum = 0; liNum < 50; liNum++) {
                pcWL[liNum] = "";
            }
        }
        private void AbrirPDF() {
            File archivo = new File(pcNomFac);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match the provider declared for the app. The read grant lets the
            // external viewer open the file.
            Uri uri = FileProvider.getUriForFile(FrmTotales.this, "zalvilin.app.provider", archivo);
            intent.setDataAndType(uri, "application/pdf");
            startActivity(intent);
        }
        private String Filtro(String pcCadena) {
            String pcCad2 = "";
            String pcCad3 = "";
            String pcLetra= "";
            int liIncr = 0;
            for(int liCont=0;liCont<pcCadena.length(); liCont++) {
                // Each of the two listed characters is turned into "N". The output keeps one
                // character per input character.
                if (pcCadena.charAt(liCont)=='\u00a5' || pcCadena.charAt(liCont)=='\u00d1') {
                    pcCad2=pcCad2+"N";
                }else{
                    pcCad2=pcCad2+pcCadena.substring(liCont,liCont+1);
                }
            }
            while (liIncr<pcCad2.length()) {
                liIncr++;
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00a1") || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00a0")) pcLetra="a";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00a9") || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00a8")) pcLetra="e";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00ad") || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00ac")) pcLetra="i";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00b3") || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00b2")) pcLetra="o";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00ba") || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00b9")) pcLetra="u";

                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0081")  || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0080")) pcLetra="A";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0089")  || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0088")) pcLetra="E";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u008d")  || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u008c")) pcLetra="I";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0093")  || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0092")) pcLetra="O";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u009a")  || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0099")) pcLetra="U";

                // A single quote becomes a period.
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\'" )) pcLetra=".";

                if (pcLetra.trim().equals("")==false) {
                    pcCad3=pcCad3+pcLetra;
                }else{
                    pcCad3 += pcCad2.substring(liIncr - 1, liIncr);
                }
                pcLetra="";
            }
            return pcCad3;
        }
        public void AvisoSale(String pcTitulo, String pcMsj1,String pcMsj2) {
            // Only one dialog is kept, so any earlier one is closed first.
            if (customDialog != null) customDialog.dismiss();

            customDialog = new Dialog(FrmTotales.this, R.style.Theme_Dialog_Translucent);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            //deshabilitamos el botón de retroceso
            customDialog.setCancelable(false);

            customDialog.setContentView(R.layout.dialogo_comun);

            //Iniciamos la instancias de los componetes
            TextView tvTitulo = (TextView) customDialog.findViewById(R.id.tvTitulo);
            tvTitulo.setText(pcTitulo);

            TextView tvMsj1 = (TextView) customDialog.findViewById(R.id.tvMsj1);
            tvMsj1.setText(pcMsj1);
            TextView tvMsj2 = (TextView) customDialog.findViewById(R.id.tvMsj2);
            tvMsj2.setText(pcMsj2);

            //Iniciamos los linearlayout botonera
            final LinearLayout lyBtYesNo = (LinearLayout) customDialog.findViewById(R.id.lyBtYN);
            final LinearLayout lyBtAcep = (LinearLayout) customDialog.findViewById(R.id.lyBtAcep);

            tvMsj1.setText(pcMsj1);

            lyBtYesNo.setVisibility(View.GONE);
            lyBtAcep.setVisibility(View.VISIBLE);

            Button buttonAceptar = (Button) customDialog.findViewById(R.id.btAceptar);
            buttonAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    Salida();
                }
            });
            customDialog.show();
            // Bloquea hasta que el bucle de mensajes se interrumpe
            try {
                Looper.loop();
            }catch(RuntimeException e2) { ;}
        }

        private String fFormataAImp(Float pfNumero, int piLong, int piDeci) {
            Float pfImporte;
            int piNegativo=0;
            String pcDecimales="", pcEnteros="";

            // Worked example: -12.5 with long 7 and 2 decimals gives "     12,50-". The minus sign
            // goes after the decimals.
            if (pfNumero<0) {
                pfNumero=0-pfNumero;
                piNegativo=1;
            }
            Integer piInt = pfNumero.intValue();
            pfImporte = pfNumero-piInt;

            // Dropping the first two characters removes "0" and the separator whatever the locale.
            // This leaves five fraction digits, of which piDeci are kept (at most 5).
            pcDecimales = String.format(Locale.getDefault(), "%.5f", pfImporte);
            pcEnteros=String.format(Locale.getDefault(), "%7d", piInt);
            pcEnteros=MdShared.RPAD(pcEnteros,7);
            // The integer is printed 7 wide and then cut to piLong from the left, so piLong must
            // be 7 or less.
            pcEnteros=pcEnteros.substring(0,piLong).trim();
            pcEnteros=MdShared.LPAD(pcEnteros,piLong);
            pcDecimales=MdShared.RPAD(pcDecimales.substring(2,pcDecimales.length()),5);
            pcDecimales=pcDecimales.substring(0,piDeci);
            if (piNegativo==1) pcDecimales=pcDecimales.trim()+"-";
            if (piDeci!=0) return pcEnteros+","+pcDecimales;
            return pcEnteros;
        }
        private void TestOcupa() {
            String sSql;
            Cursor cur;
            try {
                // Calculamos la ocupación
                sSql      = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo ";
                sSql     += "FROM TmpImp ORDER BY fcImpTip";
                cur = db.rawQuery( sSql, null );
                if (cur.moveToFirst()) {
                    do {
                        // Row types C, D and F count as header, L and M as item lines, and N to X
                        // (without O and W) as footer. Any other type is not counted.
                        if (cur.getString(0).trim().equals("C") || cur.getString(0).trim().equals("D") || cur.getString(0).trim().equals("F")) piXXCab++;
                        if (cur.getString(0).trim().equals("L") || cur.getString(0).trim().equals("M")) piXXLin++;
                        if (cur.getString(0).trim().equals("N") || cur.getString(0).trim().equals("P") ||
                                cur.getString(0).trim().equals("Q") || cur.getString(0).trim().equals("R") ||
                                cur.getString(0).trim().equals("S") || cur.getString(0).trim().equals("T") ||
                                cur.getString(0).trim().equals("U") || cur.getString(0).trim().equals("V") ||
                                cur.getString(0).trim().equals("X") ) piXXPie++;
                    } while(cur.moveToNext());
                }
                cur.close();
                // The counters above are only ever incremented, so they must be zero before each
                // call or the totals add up across calls.
                piXXCorte=6;
                if (pcFValorada.trim().equals("0")) {
                    piXXLibre=0;
                }else{
                    piXXLibre=1;
                }
                // Calculamos la ocupación
                // Comprobamos si necesita varias páginas o no
                piHuecoP=piXXPapel-piXXCab-piXXPie-piXXCorte;
                // Worked example: paper 60, header 10, footer 8 and cut 6 leave 36 lines on a
                // single page. With 30 item lines plus 1 free line the total is 31, and 31 fits on
                // one page.
                if ((piXXPapel-piXXCab-piXXPie-piXXCorte)>(piXXLin+piXXLibre)) {
                    piLinporPag[0]=(piXXLin+piXXLibre);
                }else{
                    //Necesita varias páginas//
                    piHuecoG = piXXPapel-piXXCab-piXXCorte-3;
                    int liP=0;
                    // If the full-page gap is zero, this division throws. The catch then returns
                    // with piLinporPag only partly filled.
                    int liH = (piXXLin + piXXLibre) / piHuecoG;
                    // A total of exactly gap or gap+1 is sent to the two-page split below.
                    // Example: with a gap of 41, totals of 41 and 42 go there.
                    if ((liH >= 1) && ((piXXLin + piXXLibre) != piHuecoG) && (piXXLin + piXXLibre) != piHuecoG + 1) {
                        for (int liW = 0; liW < liH; liW++) {
                            piLinporPag[liP] = piHuecoG;
                            liP++;
                        }
                        // Worked example: a total of 101 with a gap of 41 gives pages of 41 and
                        // 41, leaving 19. Since 19 fits in the 36 footer lines, it becomes a third
                        // page.
                        int piAux = (piXXLin + piXXLibre) % piHuecoG;
                        // If the remainder does not fit beside the footer, it is split in two.
                        // Example: a remainder of 40 against 36 gives pages of 36 and 4.
                        if (piAux > piHuecoP) {
                            piLinporPag[liP] = piHuecoP;
                            piLinporPag[liP + 1] = piAux - piHuecoP;
                        } else {
                            piLinporPag[liP] = piAux;
                        }
                    } else {
                        piLinporPag[0] = piXXPapel - piXXCab - piXXPie - piXXCorte;
                        piLinporPag[1] = (piXXLin + piXXLibre) - piLinporPag[0];
                    }
                }
                // Comprobamos si necesita varias páginas o no
            }catch ( Exception e ) {
                return;
            }
        }
    
    private String fFormataImp(Float fnNumero,int X, int I) {
        int NEGATIVO = 0;
        String cResult = "";
        if (fnNumero<0) {
            NEGATIVO = 1;
            fnNumero = 0 - fnNumero;
        };
        int iResult = fnNumero.intValue();
        cResult = String.format(Locale.getDefault(),"%7d",iResult);
        cResult = MdShared.RPAD(cResult,7).substring(0, X);
        cResult = cResult.trim();
        cResult = MdShared.LPAD(cResult,X);
        Float fResult = (fnNumero-iResult);
        String cDeci = "";
        cDeci = String.format(Locale.getDefault(),"%.5f",fResult);
        cDeci = MdShared.RPAD(cDeci.substring(2, cDeci.length()),5).substring(0, I);
        if (I!=0) {
            cResult = cResult+","+cDeci;
        };
        if (NEGATIVO==1) {
            cResult = cResult+"-";
        } else {
            cResult = cResult+" ";
        }
        return cResult; 
    }

    private String fFormataPre(Float fnNumero,int X, int I) {
        String cResult = "";
        int iResult = fnNumero.intValue();
        cResult = String.format(Locale.getDefault(),"%7d",iResult);
        cResult = MdShared.RPAD(cResult,7).substring(0, X);
        cResult = cResult.trim();
        cResult = MdShared.LPAD(cResult,X);
        Float fResult = (fnNumero-iResult);
        String cDeci = "";
        cDeci = String.format(Locale.getDefault(),"%.5f",fResult);
        cDeci = MdShared.RPAD(cDeci.substring(2, cDeci.length()),5).substring(0, I);
        if (I==0) {
            cResult = cResult.substring(cResult.length()-X,cResult.length());
        } else {
            cResult = cResult+","+cDeci;
            cResult = cResult.substring(cResult.length()-(X+1+I),cResult.length());
        }
        return cResult; 
    }
    
    /**
     * Right-aligns text in C columns. Shorter text is padded with spaces on the left, and longer
     * text loses its leftmost characters. For example, "abc" with C=5 gives "  abc", and "abcdef"
     * with C=4 gives "cdef". Null text gives an empty string.
     */
    public static String Hacha(String cTextoP, int C){
        String cDev = "";
        try {
            // Primero rellena por la izquierda  si es menor
            int iCuantos = C-cTextoP.length();
            if (iCuantos>=1) {
                String cRELL = "";
                for (int X=0;X<iCuantos;X++){
                    cRELL = cRELL + " ";    
                };
                cTextoP = cRELL + cTextoP;
            };
        } catch (Exception er) {
            return cDev;
        }
        // Ahora corta por la izquierda
        String cTexto = cTextoP;
        try {
            // A negative C makes this throw, and the text comes back unpadded.
            cDev = cTexto.substring(cTexto.length()-C,cTexto.length());
        } catch (Exception er) {
            cDev = cTextoP;
        }
        return cDev;
    }
    
    /**
     * Converts a quantity into whole packages of pfLoAc*pfFaEmAc*pfCAFAAc units, rounded to
     * nearest and keeping the sign. With 2*3*2=12 units, 25 gives 2 and -30 gives -3. Anything
     * below one package in absolute size, or a zero package size, gives 0.
     */
    private int Agrupacion(float pfVal,float pfLoAc,float pfFaEmAc,float pfCAFAAc){
        float pfUEmba = pfLoAc*pfFaEmAc*pfCAFAAc;
        boolean plNegativo = false;
        if (pfVal<0) {
            plNegativo = true;
            pfVal = 0-pfVal;
        };
        int iCTMR = 0;
        if (pfVal<pfUEmba){
            iCTMR = 0;
        } else {    
            if (pfUEmba==0) {
                iCTMR = 0;
            } else {
                try {
                    iCTMR = Math.round(pfVal/pfUEmba); 
                    if (plNegativo) {
                        iCTMR = 0-iCTMR;
                    }                } catch (Exception er) {
                    Toast.makeText(this, "Error en Agrupacion", Toast.LENGTH_SHORT).show();
                    iCTMR = 0;
                }
            }                
        }
            
        return iCTMR;
    }
   
    /*
     * Para carga el cliente
    */
    private boolean CargaCliente(){
        try {
            // With plSWFR set nothing is read, and oCliente and oEntrega keep their previous
            // values.
            if (plSWFR) {
                return true;
            }
            oCliente = gestorCLI.leeCliente(pcCli,String.format(Locale.getDefault(),"%d",piDE)); 
            if (oCliente!=null) {
                oEntrega = gestorENT.lee(pcCli,String.format(Locale.getDefault(),"%d",piDE));
            } else {
                return false;
            }
        } catch (Exception er) {
            Toast.makeText(this, er.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private boolean CargaCliNE(){
        // A blank provider needs no lookup; oNECli is left as it was and the load counts as
        // successful.
        if (oPedidosCab.getProveedor().trim().equals("")) {
            return true;
        }
        try {
            oNECli = gestorNECLI.LeeNECli(oPedidosCab.getProveedor(),pcCli,String.format(Locale.getDefault(),"%d",piDE));
        } catch (Exception er) {
            Toast.makeText(this, er.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        if (oNECli==null) {
            return false;
        } else {
            return true;
        }
    }

    private void CargaClasesCLI() {
        pcClasesCLI = gestorCLI.ClasesCliStringBuscar(gestorCLI.ClasesCliente(pcCli, piDE));
    }
    
    public float TruncaENT(float fnVal) {
        // The cast drops the fraction toward zero, so -2.7 gives -2. Values beyond the int range
        // saturate at Integer.MAX_VALUE or MIN_VALUE.
        return (float)(int)fnVal;
    }
    
    
    /*************************************************************/
    /*******************   COMIENZO GENERA PDF   ****************/
    private class CreandoPDF extends AsyncTask<String, Integer, Integer> {
        private GestorBD  myBBDAdapter;
        private SQLiteDatabase dbb;
        // El error del hilo de fondo, que se avisa en el de la pantalla
        private String cError;
        
        @Override
        protected void onPreExecute ()
        {
            // The spinner cannot be cancelled and stays until onPostExecute dismisses it.
            String cTexto = "Generando pdf....";
            progress.setTitle(cTexto);
            progress.setMessage("Por favor espere.......");
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.show();
        }

        @Override
        protected Integer doInBackground (String... param)
        {
            // The database opened here is closed in onPostExecute, so it stays open for the whole
            // generation.
            myBBDAdapter = new GestorBD(getApplicationContext());
            dbb = myBBDAdapter.getWritableDatabase();
            try{
                // Definición de Fuentes
                FrmTotales.this.arial = FontFactory.getFont("Arial", 8);
                FrmTotales.this.arial.setStyle(Font.BOLD);
                FrmTotales.this.arialSmall = FontFactory.getFont("Arial", 6);
                FrmTotales.this.arialSmall.setStyle(Font.BOLD);
                FrmTotales.this.arial15 = FontFactory.getFont("Arial", 15);
                FrmTotales.this.arial15.setStyle(Font.BOLD);
                FrmTotales.this.arial20 = FontFactory.getFont("Arial", 20);
                FrmTotales.this.arial20.setStyle(Font.BOLD);
 
                com.itextpdf.text.Image ima;
                com.itextpdf.text.Document doc = new com.itextpdf.text.Document(PageSize.LETTER);
                doc.setMargins(36, 36, 36, 36);
                PdfWriter.getInstance(doc,new FileOutputStream(FrmTotales.this.pcNomFac));
                doc.open();
                doc.newPage(); //Abrimos una nueva página
                try {
                    ima = com.itextpdf.text.Image.getInstance(FrmTotales.this.pcNomLogo);
                    // 540 points is the Letter width of 612 minus the two 36-point margins.
                    ima.scaleAbsolute(540,75);
                    doc.add(ima);
                } catch (FileNotFoundException e) {
                    // Sin logo se sigue generando el documento
                }
                doc.add(new Paragraph("     "));
                // Se generan paginas
                int iLPAG = FrmTotales.this.piXXLin/20; // Ya se le suma uno mas adelante
                int iXXU = FrmTotales.this.piXXLin%20;
                int iCONT = 0;
                // Must be reset on each run, because it is compared with fiImpLin to skip rows
                // already printed on earlier pages, so body lines are taken as numbered from 1.
                FrmTotales.this.piLinYaImp = 1;
                
                // Pintar
                if (iLPAG+1>1) {
                    for (int X=0;X<(iLPAG+1)-1;X++) {
                        iCONT = iCONT+1;
                        doc.add(CABPDF(iCONT));
                        
                        // Every page re-reads all L and M rows; the line counter, not the cursor
                        // position, decides where this page starts.
                        Cursor fila = dbb.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' ORDER BY fcImpTip, fiImpLin", null);
                        int iENCURSO = 0;
                        if (fila.moveToFirst()) {
                            do { 
                                if (fila.getInt(1)>=FrmTotales.this.piLinYaImp) {
                                    String cT1 = fila.getString(4).trim();
                                    String cT2 = fila.getString(5).trim();
                                    String cT3 = fila.getString(6).trim();
                                    String cT4 = fila.getString(7).trim();
                                    String cT5 = fila.getString(8).trim();
                                    String cT6 = fila.getString(9).trim();
                                    String cT7 = fila.getString(10).trim();
                                    String cT8 = fila.getString(11).trim();
                                    doc.add(LINEAPDF(cT1,cT2,cT4,cT3,cT5,cT6,cT7,cT8));
                                    FrmTotales.this.piLinYaImp = FrmTotales.this.piLinYaImp+1;
                                    iENCURSO = iENCURSO + 1;                        
                                }    
                            } while((fila.moveToNext())&&(iENCURSO<20)); 
                        }
                        fila.close();
                        // A full page only ends with the footer when there is no remainder and
                        // this is the last full page; otherwise the footer waits for a later page.
                        if (((iXXU!=0))||(iCONT!=iLPAG+1-1)) {
                            doc.newPage(); //Abrimos una nueva página
                            continue;
                        }
                        if (!FrmTotales.this.pcFValorada.trim().equals("0")) {
                            doc.add(new Paragraph(" "));
                            doc.add(TITUPIEPDF());
                        }
                        // If several rows match, the last one read gives the observation text.
                        Cursor fila2 = dbb.rawQuery("SELECT fcImpT1, fcImpT2 FROM TmpImp WHERE TmpImp.fcImpTip = 'T' AND TmpImp.fiImpLin = 1", null);
                        String cOBS = "";
                        if (fila2.moveToFirst()) {
                            do {
                                
                            cOBS = fila2.getString(0).trim();
                            } while (fila2.moveToNext());
                        }
                        fila2.close();
                        Cursor fila1 = dbb.rawQuery("SELECT fcImpTip, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9 FROM TmpImp WHERE TmpImp.fcImpTip = 'Q'ORDER BY fcImpTip, fiImpLin", null);
                        int NO = 0;
                        if (fila1.moveToFirst()) {
                            do {    
                                String cT1 = fila1.getString(1).trim();
                                String cT2 = fila1.getString(2).trim();
                                String cT3 = fila1.getString(3).trim();
                                String cT4 = fila1.getString(4).trim();
                                String cT5 = fila1.getString(5).trim();
                                String cT6 = fila1.getString(6).trim();
                                String cT7 = fila1.getString(7).trim();
                                // Only the first Q row carries the observation text; later footer
                                // rows get an empty one.
                                if (NO==0){
                                    doc.add(PIEPDF(cT1,cT2,cT3,cT4,cT5,cT6,cT7,cOBS));
                                } else {
                                    doc.add(PIEPDF(cT1,cT2,cT3,cT4,cT5,cT6,cT7,""));
                                }
                                NO = NO + 1;
                            } while (fila1.moveToNext());
                        }
                        fila1.close();
                        
                    }
                }    
                // No remainder means the footer was already written after the last full page. With
                // no lines at all, the document ends holding only the logo and a blank paragraph.
                if (iXXU==0) {
                    doc.close();
                    return null;
                }
                
                
                // The partial page is numbered after the full ones.
                doc.add(CABPDF(iLPAG+1));
                Cursor fila = dbb.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' ORDER BY fcImpTip, fiImpLin", null);
                int iENCURSO = 0;
                if (fila.moveToFirst()) {
                    do { 
                        if (fila.getInt(1)>=FrmTotales.this.piLinYaImp) {
                            String cT1 = fila.getString(4).trim(); 
                            String cT2 = fila.getString(5).trim();
                            String cT4 = fila.getString(7).trim();
                            String cT3 = fila.getString(6).trim();
                            String cT5 = fila.getString(8).trim();
                            String cT6 = fila.getString(9).trim();
                            String cT7 = fila.getString(10).trim();
                            String cT8 = fila.getString(11).trim();
                            doc.add(LINEAPDF(cT1,cT2,cT4,cT3,cT5,cT6,cT7,cT8));
                            FrmTotales.this.piLinYaImp = FrmTotales.this.piLinYaImp+1;
                            iENCURSO = iENCURSO + 1;                        
                        }    
                    } while((fila.moveToNext())&&(iENCURSO<iXXU+1)); 
                }
                fila.close();
                int XXQ;
                // Blank paragraphs fill the unused slots of the last page before the footer, e.g.
                // 15 of them when 5 lines remain.
                for(XXQ=0;XXQ<(20-iXXU);XXQ++){
                    doc.add(new Paragraph(" "));
                }
                if (!FrmTotales.this.pcFValorada.trim().equals("0")) {
                    doc.add(TITUPIEPDF());
                }
            
                Cursor fila2 = dbb.rawQuery("SELECT fcImpT1, fcImpT2 FROM TmpImp WHERE TmpImp.fcImpTip = 'T' AND TmpImp.fiImpLin = 1", null);
                String cOBS = "";
                if (fila2.moveToFirst()) {
                    do {
                        cOBS = fila2.getString(0).trim();
                    } while (fila2.moveToNext());
                }
                fila2.close();
                Cursor fila1 = dbb.rawQuery("SELECT fcImpTip, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9 FROM TmpImp WHERE TmpImp.fcImpTip = 'Q'ORDER BY fcImpTip, fiImpLin", null);
                int NO = 0;
                if (fila1.moveToFirst()) {
                   do {    
                        String cT1 = fila1.getString(1).trim();
                        String cT2 = fila1.getString(2).trim();
                        String cT3 = fila1.getString(3).trim();
                        String cT4 = fila1.getString(4).trim();
                        String cT5 = fila1.getString(5).trim();
                        String cT6 = fila1.getString(6).trim();
                        String cT7 = fila1.getString(7).trim();
                        if (NO==0){
                            doc.add(PIEPDF(cT1,cT2,cT3,cT4,cT5,cT6,cT7,cOBS));
                        } else {
                            doc.add(PIEPDF(cT1,cT2,cT3,cT4,cT5,cT6,cT7,""));
                        }
                        NO = NO + 1;
                    } while (fila1.moveToNext());
                }
                fila1.close();
                doc.close(); //Cerramos el documento
            } catch(FileNotFoundException e) {
                  cError = String.valueOf(e.getMessage());
            }
            catch(DocumentException e) {
                cError = String.valueOf(e.getMessage());
            }
            catch( Exception e) {
                cError = String.valueOf(e.getMessage());
            }
            return null;
        }
 
        @Override
        protected void onPostExecute (Integer bytes) {
            // Errors are caught in doInBackground and shown here; only a PDF made without them is
            // opened.
            progress.dismiss();
            dbb.close();
            
            //Se ira al proceso de apertura
            if (cError != null) Aviso(cError); else FrmTotales.this.AbrirPDF();
        }
    }
    
}
