package zalvilin.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.itextpdf.text.Font;
import com.sewoo.jpos.printer.CPCLPrinter;
import com.sewoo.jpos.printer.ESCPOSPrinter;
import com.sewoo.port.android.BluetoothPort;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import zalvilin.bbdd.GestorAgente;
import zalvilin.bbdd.GestorAlbCirCab;
import zalvilin.bbdd.GestorAlbCirLin;
import zalvilin.bbdd.GestorAlmaWWTRZ;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorCliModf;
import zalvilin.bbdd.GestorCliente;
import zalvilin.bbdd.GestorEntrega;
import zalvilin.bbdd.GestorGeneral;
import zalvilin.bbdd.GestorNECli;
import zalvilin.bbdd.GestorPedCAB;
import zalvilin.bbdd.GestorPedIVA;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorSerie;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.beans.Agente;
import zalvilin.beans.AlbCirCab;
import zalvilin.beans.AlbCirLin;
import zalvilin.beans.AlmaWWTRZ;
import zalvilin.beans.Cliente;
import zalvilin.beans.ClienteModif;
import zalvilin.beans.Entrega;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.NEClientes;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.Series;

/**
 * Screen that outputs one document through a Bluetooth printer, an emailed PDF or a standalone
 * PDF. As the Epson ReceiveListener it is told when a print job finishes.
 */
public class FrmImpri extends Activity implements ReceiveListener {
    private static String[] pcTiposBT = {"BT-PTR","BT-200","BT-100","BT230","BT220","XXXXJ","Mobile Printer",
            "MOVILGES RV003141",
            "PANBT260-V2","PANBT260","PANBT","TM-P20","SW_","K419_6688"};
    /**
     * These static fields hold the document key taken from the intent. Being static, they are
     * shared by every instance and kept after the screen closes, until the next onCreate
     * overwrites them.
     */
    private static String pcPedido,pcSerie,pcEmisor;
    private static int piEjer,piCentro;
    private static float pdNumero;
    public static final byte[] UNICODE_TEXT = {35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35,
            35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35};
    private static String hexStr = "0123456789ABCDEF";
    /**
     * Entry i is the 4-bit binary form of i, matching the character at index i of hexStr. For
     * example, index 10 is "1010" and 'A'.
     */
    private static String[] binaryArray = {"0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111", "1000",
            "1001", "1010", "1011", "1100", "1101", "1110", "1111"};
    private Font arial;
    private Font arial15;
    private Font arial20;
    private Font arialSmall;
    private GestorBD myBDAdapter;
    private GestorNECli gestorNECLI;
    private GestorAgente gestorAGE;
    private GestorGeneral gestorGEN;
    private GestorCliente gestorCLI;
    private GestorCliModf gestorCliMod;
    private GestorArt gestorART;
    private GestorSerie gestorSERIE;
    public GestorAlmaWWTRZ gestorALMAWWTRZ;
    private GestorAlbCirLin gestorAlbLin;
    private GestorAlbCirCab gestorAlbCab;
    private GestorEntrega gestorENT;
    private GestorPedCAB gesPedCAB;
    private GestorPedLIN gesPedLIN;
    private GestorPedIVA gesPedIVA;
    private GestorTmpImp gestorIMP;
    private Agente oAgente;
    private NEClientes oNECli;
    private PedidosCab oPedCab;
    private PedidosLin oPedLin;
    private General oGeneral;
    private Cliente oCliente;
    private ClienteModif oCliMod;
    private Series oSerie;
    private AlmaWWTRZ oAlmaWWTRZ;
    private AlbCirLin oAlbLin;
    private AlbCirCab oAlbCab;
    private Entrega oEntrega;
    private String pcDatosFirma,pcDatosPobFirma,pcNomSerie,pcNomLogo,pcPDT,pcNomLogoPie;
    private String pcPDC, pcShLicencia;
    private int piDE,piTOTBultos,piUSUCod,piUSUCan,piUSUTip,piUSUPre,piUSUDto,piUSUDes;
    private int piUSUImp,piXXPapel;
    private int piComaCan,piComaPre,piComaDto;
    private int piDeciLin;
    private int piUSUAgru,piUSUTipAgru,piUSULot;
    private int piXXCab,piXXPie,piXXCorte,piXXLin,piXXLibre;
    private int piNCliDE;
    private boolean plPropios;
    private boolean plSD;
    private TextView tvTitu,tvPedido;
    private EditText etAsunto,etMensaje,etReceptor;
    private Button btnSalir,btnEmail;
    private ImageButton imgBT,imgEmail,imgPDF, imgwhats;
    private LinearLayout lyEmail;
    private String pcAlbCodigo;
    private int piAlbEjer,piAlbTer;
    private float pdAlbNum;
    private boolean plAlbaranCIR;
    private CPCLPrinter cpclPrinter;
    private BluetoothPort bluetoothPort;
    private ESCPOSPrinter escposPrinter;
    private Integer piERROR_CODE=0;
    private String pcERROR_MENS="";
    private String pcNomFac,pcCli;
    private float pdDtoG,pdTOTAL,pdTOTSUB;
    private Integer piRetardoBT,piRetardoBTli;
    private boolean plUSUSepDes,plUSUDto,plUSUSepTip,plUSUSepPre,plUSUImpPress,plUSUSepDto,plUSUResum;
    private boolean plUSULotSub, plUSUSepLot,plUSUSepLog,plUSUSepCan,plUSUSepCod;
    private String pcTipoTRZ;
    private ProgressDialog progress,progress2;
    public static Printer mPrinter = null;
    private final int[] piLinporPag = new int[50];
    private int piLinYaImp;
    private int piHuecoP = 0;
    private int piHuecoG = 0;
    private Dialog customDialog = null;
    private Dialog customDialogCopias = null;
    private Dialog customDialogRGPD = null;
    private String pcFValorada = "1";
    private String pcCarpetaDest;
    private String pcDos = "0";
    private String pcWTITU = "";
    private String pcDocuCAB = "";
    private String pcTipoDoc = "";
    private boolean plSWFR = false;
    private boolean plGasoleos = false;
    private String pcTXTCAB1 = "";
    private String pcTXTCAB2 = "";
    private String pcTXTCAB3 = "";
    private String pcTXTCAB4 = "";
    private String pcTXTCAB5 = "";
    private String pcTXTPIE1 = "";
    private String pcTXTPIE2 = "";
    private String pcTXTPIE3 = "";
    private String pcTXTPIE4 = "";
    private String pcTXTPIE5 = "";
    private boolean plSewooGrande = false;
    private boolean plK419 = false;
    private final String[] pcWL = new String[50];
    private final int[] piWLIN = new int[50];
    private boolean plResul = false;
    private boolean plModFiscal = false;
    private boolean plOrdenImp = false;
    private int iImpresora = 0;
    private boolean plEmpieza = false;
    private boolean plImprimiendo = false;
    private boolean plFind = false;
    private boolean plOpen = false;
    private boolean plBT = false;
    private boolean plPDF = false;
    private boolean plWhatsapp = false;
    private boolean plPrimeracopia = false;
    private boolean plBtPDF = false;
    private SQLiteDatabase db;
    private Handler handler = null;
    private int iNumCopia = 0;
    public Context mContext;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    InputStream mmInputStream;
    OutputStream mmOutputStream;
    byte[] readBuffer;
    int readBufferPosition;
    int counter;
    volatile boolean stopWorker;
    Thread workerThread;
    Resources resources;
    private Thread hThread;
    private String pcDirEpson = "";
    private static final int DISCONNECT_INTERVAL = 500;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup sits inside one try. Any exception, such as missing extras or a parameter
        // string too short for a substring below, shows an "ERROR 2" toast and leaves the screen
        // open.
        try {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.pantalla_impri);
            progress = new ProgressDialog(this);
            progress2 = new ProgressDialog(this);
            Bundle extras = getIntent().getExtras();
            // A missing key reads as null for getString and as 0 for getInt and getFloat.
            pcPedido = extras.getString("Pedido");
            piEjer = extras.getInt("Ejercicio");
            pcSerie = extras.getString("Serie");
            piCentro = extras.getInt("Centro");
            pcEmisor = extras.getString("Terminal");
            pdNumero = extras.getFloat("Numero");
            plAlbaranCIR = extras.getBoolean("lAlbCir");
            pcAlbCodigo = extras.getString("AlbCodigo");
            piAlbEjer = extras.getInt("AlbEjer");
            piAlbTer = extras.getInt("AlbTer");
            pdAlbNum = extras.getFloat("AlbNum");
            tvTitu = findViewById(R.id.tvTitu);
            tvPedido = findViewById(R.id.tvpedido);
            etReceptor = findViewById(R.id.etreceptor);
            etAsunto = findViewById(R.id.etasunto);
            etMensaje = findViewById(R.id.etMensaje);

            lyEmail = findViewById(R.id.lyEmail);

            btnSalir = findViewById(R.id.btnSalir);
            btnSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // While a print is running, leaving first asks the user whether it came out
                    // correctly.
                    if(plImprimiendo){
                        DialogoAviso("Fin Impresion", "¿Impresion Correcta?", "", true,
                                    true, true);
                    }else{
                        Salida();
                    }
                }
            });
            imgBT = findViewById(R.id.imgBt);
            imgBT.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    imgEmail.setVisibility(View.GONE);
                    imgPDF.setVisibility(View.GONE);
                    plBT = true;
                    CargaParametros();
                    // The button is disabled once the job starts, so repeated taps cannot start a
                    // second Hilo.
                    new Hilo().execute(new String[0]);
                    imgBT.setEnabled(false);
                }
            });
            imgEmail = findViewById(R.id.imgmail);
            imgEmail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    plPDF = true;
                    // The PDF routes only start when the output path can be prepared. Otherwise
                    // the user is told the file cannot be created.
                    if (CargaPath()) {
                        imgBT.setVisibility(View.GONE);
                        imgEmail.setEnabled(false);
                        imgPDF.setVisibility(View.GONE);
                        CargaParametros();
                        new Hilo().execute(new String[0]);
                    } else {
                        AvisoSale("Creacion PDF", "ERROR: No puedo crear fichero.", "");
                    }
                }
            });
            imgPDF = findViewById(R.id.imgpdf);
            imgPDF.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    plPDF = true;
                    // Both PDF buttons set plPDF. plBtPDF additionally tells this standalone route
                    // apart from the email one.
                    plBtPDF = true;
                    if (CargaPathbtPDF()) {
                        imgBT.setVisibility(View.GONE);
                        imgEmail.setVisibility(View.GONE);
                        imgPDF.setEnabled(false);
                        CargaParametros();
                        new Hilo().execute(new String[0]);
                    } else {
                        AvisoSale("Creacion PDF", "ERROR: No puedo crear fichero.", "");
                    }
                }
            });
            btnEmail = findViewById(R.id.btAceptar);
            btnEmail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SendEmail();
                    // The screen closes as soon as SendEmail returns.
                    finish();
                }
            });
            // The email panel and the WhatsApp button start hidden.
            lyEmail.setVisibility(View.GONE);
            imgwhats = findViewById(R.id.imgwhats);
            imgwhats.setVisibility(View.GONE);
            imgwhats.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    plWhatsapp = true;
                    if (CargaPath()) {
                        imgBT.setVisibility(View.GONE);
                        imgEmail.setVisibility(View.GONE);
                        imgPDF.setVisibility(View.GONE);
                        CargaParametros();
                        new Hilo().execute(new String[0]);
                    } else {
                        AvisoSale("Creacion PDF", "ERROR: No puedo crear fichero.", "");
                    }
                }
            });
            // The database must be open before the gestores and the general and agent records are
            // loaded. If CargaGenerales fails, nothing further is set up and no message is shown
            // here.
            leeParametros();
            if (AbrirBD()) {
                CargaRetardoBT();
                CargaGestores();
                if (CargaGenerales()) {
                    if (CargaAgente()) {
                        mContext = getApplicationContext();
                        // Character 30 of Varios gives the line decimals, with a floor of 2. For
                        // example, "0" or "1" becomes 2 and "3" stays 3.
                        piDeciLin = StringToInteger(oGeneral.getVarios().substring(30, 31));
                        if (piDeciLin < 2) {
                            piDeciLin = 2;
                        }
                        // Position 25 of the agent's VAR set to "1" turns on fiscal mode.
                        // Otherwise plModFiscal keeps its false default.
                        if (oAgente.getVAR().substring(25, 26).trim().equals("1")) {
                            plModFiscal = true;
                        }
                        // The position is taken after trimming, so leading blanks in Fun shift
                        // which character is read.
                        if (oGeneral.getFun().trim().substring(17, 18).equals("1")) {
                            plGasoleos = true;
                        } else {
                            plGasoleos = false;
                        }
                        // A circulation delivery note skips the order lookup and goes straight to
                        // Bluetooth printing. Otherwise pcEmisor must parse as an integer, or the
                        // outer catch reports it.
                        if (plAlbaranCIR) {
                            imgBT.performClick();
                            tvPedido.setText(pcAlbCodigo);
                        } else if (leePedido(pcPedido, piEjer, pcSerie, piCentro, Integer.parseInt(pcEmisor), pdNumero)) {
                            pcCli = oPedCab.getCliente();
                            piDE = oPedCab.getDE();
                            plAlbaranCIR = false;
                            // An invoice needs its QR code when the QR check is enabled
                            boolean lQROk = false;
                            // The check passes when the document is not a "Factura", when position
                            // 40 of cVar2 is not "1", or when ExisteQR returns non-blank text. A
                            // Factura with the check on and a blank QR ends in "No existe Codigo
                            // TBAI".
                            if (!oPedCab.getDocDoc().trim().equals("Factura")
                                    || !oGeneral.getcVar2().substring(40, 41).equals("1")
                                    || !gesPedCAB.ExisteQR(oPedCab.getEje(), oPedCab.getSerie(), oPedCab.getCentro(),
                                    oPedCab.getTermi(), oPedCab.getNumero(), this).trim().equals("")) {
                                lQROk = true;
                            }
                            if (CargaCliente()) {
                                if (lQROk) {
                                    // A non-blank Proveedor means the NE client record must also
                                    // load before the document can be shown.
                                    if (!oPedCab.getProveedor().trim().equals("")) {
                                        if (!CargaCliNE()) {
                                            AvisoSale("No existe Cliente NE", "", "");
                                        } else {
                                            Pantalla();
                                            initializeObject();
                                            // Unless FrmStart.lshSiPDF is set, printing starts by
                                            // itself through a simulated Bluetooth tap. When it is
                                            // set, the user picks the output.
                                            if (!FrmStart.lshSiPDF) {
                                                imgBT.performClick();
                                            }
                                        }
                                    } else {
                                        Pantalla();
                                        initializeObject();
                                        if (!FrmStart.lshSiPDF) {
                                            imgBT.performClick();
                                        }
                                    }
                                } else {
                                    AvisoSale("No existe Codigo TBAI", "", "");
                                }
                            } else {
                                AvisoSale("No existe Cliente", "", "");
                            }
                        } else {
                            AvisoSale("No existe Documento", "", "");
                        }
                    } else {
                        AvisoSale("Error cargando datos agente", "", "");
                    }
                }
            } else {
                AvisoSale("No existe Base de Datos", "", "");
            }
        } catch (Exception e) {
            Toast.makeText(this, "ERROR 2: " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPtrReceive(final Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId) {
        // This callback is handed to the UI thread for the warnings. The disconnect then runs on a
        // separate thread, so it does not hold the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public synchronized void run() {
                dispPrinterWarnings(status);

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        disconnectPrinter();
                    }
                });
                thread.start();
            }
        });
    }
    private void envioWha() throws UnsupportedEncodingException {
        PackageManager packageManager = this.getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);

        // The text is URL-encoded in UTF-8 so spaces and accents survive in the query string. The
        // phone number is fixed in the code.
        String url = "https://api.whatsapp.com/send?phone="+ "+34000000000" +"&text=" + URLEncoder.encode("HOLA", "UTF-8");
        i.setPackage("com.whatsapp");
        i.setData(Uri.parse(url));
        // resolveActivity gives null when no installed app handles the link, and then nothing is
        // opened.
        if (i.resolveActivity(packageManager) != null) {
            startActivity(i);
        }
    }
    private void enviofoto(){
        String ruta = MdShared.FormaPathBD(this);
        File media = new File(ruta+"pipas.JPG");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 decodes at half width and half height, a quarter of the pixels. For
        // example, 4000x3000 becomes 2000x1500.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(media.getAbsolutePath(), options);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.setPackage("com.whatsapp");
        // insertImage stores the bitmap in the shared image gallery and returns a content URI
        // string, which becomes the shared stream.
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,"Título", null)));
        try {
            startActivity(share);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }
    /**
     * Shares fich + ".pdf" through the WhatsApp Business package. The stream URI is built from the
     * file of that name under Downloads/MiBaseDeDatos/.
     */
    private void EnvioArtchivo(String fich){
        CargaPathbtPDF();
        String ruta = MdShared.FormaPathBD(this);
        String carpeta = ruta + "Files/";
        String fil = fich+".pdf";
        File sdcard = new File(carpeta + fil);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.setPackage("com.whatsapp.w4b");
        String a = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/MiBaseDeDatos/";
        File filed = new File(a);
        String path=filed.getAbsolutePath()+"/"+fil;
        File output = new File(pcNomFac);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }
    private void openWhatsApp(){
        // When WhatsApp is installed, a plain text message is sent. Otherwise the user sees a
        // toast and the store listing is opened.
        if(whatsappInstalledOrNot("com.whatsapp")) {
            try {
                Intent sendIntent = new Intent("android.intent.action.MAIN");
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "HOLA Q TAL");
                sendIntent.putExtra("jid", "" + "+34000000000" + "@s.whatsapp.net");

                sendIntent.setPackage("com.whatsapp");
                startActivity(sendIntent);
            } catch (Exception e) {
                Toast.makeText(this, "Error/n" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }else{
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);


        }
    }
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the next line means it is present.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
