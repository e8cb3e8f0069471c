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
import android.content.SharedPreferences;
import com.sewoo.request.android.RequestHandler;
import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import android.database.Cursor;
import androidx.core.content.FileProvider;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import java.util.Locale;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import java.text.DecimalFormat;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Log;
import com.epson.epos2.Epos2Exception;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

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
    /**
     * These are static, so their values are shared by every instance of this activity and remain
     * after it is closed.
     */
    /**
     * The document key lives in static fields, shared by every instance of this screen; all the
     * queries below select on it.
     */
    /**
     * Static, so these document keys are shared by all instances of the activity.
     */
    /**
     * These are static, so the document key persists across instances of this activity. It is
     * shared by the reprint and check queries.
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
    private CPCLPrinter cpclPrinter;
    private BluetoothPort bluetoothPort;
    private ESCPOSPrinter escposPrinter;
    /**
     * Stage code of the last failure: 3-4 search, 5-6 open, 7-8 print, 9 close. pcERROR_MENS holds
     * its text, and an empty text means no error.
     */
    private Integer piERROR_CODE=0;
    private String pcERROR_MENS="";
    private String pcNomFac,pcCli;
    /**
     * Reset to 0 on each call that reaches the tax section, then summed from every PedidosIVA row
     * of the document.
     */
    private float pdDtoG,pdTOTAL,pdTOTSUB;
    private Integer piRetardoBT,piRetardoBTli;
    private boolean plUSUSepDes,plUSUDto,plUSUSepTip,plUSUSepPre,plUSUImpPress,plUSUSepDto,plUSUResum;
    private boolean plUSULotSub, plUSUSepLot,plUSUSepLog,plUSUSepCan,plUSUSepCod;
    private String pcTipoTRZ;
    private ProgressDialog progress,progress2;
    public static Printer mPrinter = null;
    /**
     * Index is the page number, value is how many item lines go on that page. Only the pages that
     * TestOcupa writes are set, and nothing resets the others between runs.
     */
    private final int[] piLinporPag = new int[50];
	/**
	 * Count of L/M rows already sent in the current job; each print task resets it to 0.
	 */
    private int piLinYaImp;
    private int piHuecoP = 0;
    private int piHuecoG = 0;
    private Dialog customDialog = null;
    private Dialog customDialogCopias = null;
    private Dialog customDialogRGPD = null;
    /**
     * "0" makes the document unvalued: the discount and amount columns are left out and container
     * amounts print as zero.
     */
    /**
     * "0" makes the ticket unvalued and any other value makes it valued. It is "1" unless changed.
     */
    /**
     * "0" selects the unvalued layout without amounts. Any other value prints totals.
     */
    /**
     * "1" prints the price, discount and amount titles and reserves one free line at the end. "0"
     * blanks those titles and reserves no free line.
     */
    /**
     * Any value other than "0" adds the footer title before the footer rows.
     */
    private String pcFValorada = "1";
    private String pcCarpetaDest;
    /**
     * "0" and "1" switch between two layouts of the totals, signature and payment lines.
     */
    /**
     * "1" picks the series' second name, and the value also filters the Textostic rows.
     */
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
    /**
     * Work slots for one printed line; this method uses indexes 0 to 16, each holding one column
     * or separator.
     */
    /**
     * Only slot 0 is used here, as the current line being built.
     */
    private final String[] pcWL = new String[50];
    /**
     * Slots 0-10 hold the column widths matching pcWL 0-10. pcWL 11-16 are the optional one-space
     * separators, which have no width entry.
     */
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

	private boolean plAlbaranCIR=false;

	private void Pantalla()  {
		try{
			//**********************************************************************************
			//************  CARGA CABECERA
			//**********************************************************************************
			String lcDocDoc=oPedCab.getDocDoc();		//Forma Documento
			String lcTit;
			if(oPedCab.getTipoDoc().trim().equals("V")) {
				lcTit=lcDocDoc+" Venta";
			}else{
				lcTit=lcDocDoc+" Devolucion";
			}
			
			tvTitu.setText(lcTit);	
			tvPedido.setText(oPedCab.getPedido());	
			// Takes the single character at index 12, so getFun() must be at least 13 characters
			// long.
			pcTipoTRZ=oGeneral.getFun().substring(12,13);
			
			if(oPedCab.getDos().trim().equals("1")) pcDos="1";
		
			// A new client has no client files: TienePropios is skipped and oCliente is never
			// read, so Albaran and Pedido keep pcFValorada "1".
			if(oPedCab.getCliente().trim().equals("NUEVO CLIE")) plSWFR=true;	//Cliente Nuevo sin ficheros
			if(plSWFR==false) plPropios=TienePropios(pcCli,piDE);

			if((oPedCab.getDocDoc().trim().equals("Factura"))){
				pcFValorada="1";
				pcDocuCAB="FAC.VENTA";
				if(oPedCab.getTipoDoc().trim().equals("D")) pcDocuCAB="FAC.DEVOL";
			}
			if((oPedCab.getDocDoc().trim().equals("Albaran"))){
				pcFValorada="1";
				if(plSWFR==false){
					// One character of CliSW decides if the albaran is printed with prices: index
					// 10 normally, 11 when pcDos is "1". CliSW needs at least 12 characters, or
					// the exception ends in ERROR 14.
					pcFValorada=oCliente.getCliSW().substring(10,11);
					if(pcDos.trim().equals("1")) pcFValorada=oCliente.getCliSW().substring(11,12);
				}
				pcDocuCAB="ALB.VENTA";
				if(oPedCab.getTipoDoc().trim().equals("D")) pcDocuCAB="ALB.DEVOL";
			}
			if((oPedCab.getDocDoc().trim().equals("Nota Entrega"))){
				pcFValorada="0";
				pcFValorada=oNECli.getImpValorada();
				pcDocuCAB="N.ENTREGA";
				if(oPedCab.getTipoDoc().trim().equals("D")) pcDocuCAB="N.DEVOLUC";
			}
			if((oPedCab.getDocDoc().trim().equals("Pedido"))){
				if(!oPedCab.getProveedor().trim().equals("")){
					pcFValorada="0";
					pcFValorada=oNECli.getImpValorada();
					// All pcDocuCAB values are nine characters wide; the trailing spaces keep
					// "PED.NOTA " and "PEDIDO   " at that width.
					pcDocuCAB="PED.NOTA ";
				}else{
					pcFValorada="1";
					if(plSWFR==false){
						pcFValorada=oCliente.getCliSW().substring(12,13);
						// This override comes before the pcDos check, so on a second copy (pcDos
						// "1") position 13 of CliSW still decides.
						if (pcShLicencia.trim().equals("MOR") && (pcEmisor.trim().equals("99"))) {
							pcFValorada = "1";
						}
						if(pcDos.trim().equals("1")) pcFValorada=oCliente.getCliSW().substring(13,14);
					}
					pcDocuCAB="PEDIDO   ";
					if(oPedCab.getTipoDoc().trim().equals("D")) pcDocuCAB="PED.DEVOL";
				}
			}
			//**********************************************************************************
			
			
				//***************************************************************************************************
				//------------------------------ TOTALIZA DOCUMENTO Y CALCULA VECTOR TIPOSIVA (TEMPORAL)
				//***************************************************************************************************
				pdTOTAL =0;
				// Totals the document from its keys and final amounts, then rounds the result to
				// two decimals.
				pdTOTAL =gesPedIVA.TOTALIZA(pcPedido, piEjer, pcSerie, piCentro, StringToInteger(pcEmisor), pdNumero, oPedCab.getdFinImp(), oPedCab.getFinCiva(), oPedCab.getFinCreq(), oPedCab.getFianza());
				pdTOTAL=MdShared.Redondea(pdTOTAL,2);
			}catch (Exception er) {
				AvisoSale("ERROR 14:  Error cargando documento","","");
			}
		}
		
	public void CargaRetardoBT()  {
			//Recupera parametros
			try{
				SharedPreferences parametros = getSharedPreferences("parametros", Context.MODE_PRIVATE);
				// Both delays default to 0 when the preference has never been saved.
				piRetardoBT=parametros.getInt("retardobt",0);
				piRetardoBTli=parametros.getInt("retardobtli",0);
			}catch (Exception er) {
				Toast.makeText(this, "ERROR 5:  " + er.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	
	private void CargaParametros()  {
		//**********************************************************************************
		//************  CARGA FICHEROS DE PARAMETROS DE IMPRESION
		//**********************************************************************************
		try{
			if(oAgente.getImpresora()==1) {
				// For HIE, CargaParamCAB2 also runs when plAlbaranCIR is set; the other paths skip
				// header parameters in that case.
				if (pcShLicencia.trim().equals("HIE")) {
					CargaParamCAB2();
					CargaParamUSU();
					CargaParamLIN();
					if(!plAlbaranCIR) gestorIMP.Acera();
				}else{
					if(!plAlbaranCIR) CargaParamCAB();
					CargaParamUSU();
					CargaParamLIN();
					if(!plAlbaranCIR) gestorIMP.Acera();
				}
			}else if((oAgente.getImpresora()==2) || (oAgente.getImpresora()==3)
				|| (oAgente.getImpresora()==4)){
				// With both PDF and WhatsApp set, only types 2 and 3 load parameters; type 4 loads
				// none here.
				if (((plPDF) && (plWhatsapp))){												//Config Para grabar PDF o enviar WhatsApp
					if ((oAgente.getImpresora()==2) || (oAgente.getImpresora()==3)){
						if(!plAlbaranCIR) CargaParamCAB();
						CargaParamUSU();
						CargaParamLIN();
						if(!plAlbaranCIR) gestorIMP.Acera();
					}
				} else {
					if(!plAlbaranCIR) CargaParamCAB2();
					CargaParamUSU();
					CargaParamLIN();
					if(!plAlbaranCIR) gestorIMP.Acera();
				}
			}
		}catch (Exception er) {
				AvisoSale("Error cargando ParamCABUSULIN","","");
				Toast.makeText(this, "ERROR 16:  " + er.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void CargaDatos()  {
		//**********************************************************************************
		//************  CARGA FICHEROS TEMPORALES DE IMPRESION
		//**********************************************************************************
		try{
			//========================================================================
			// Carga datos en Temporales
			//========================================================================
			if ((oGeneral.getcVar2().substring(42,43)).equals("1")) {
				// Reset before DtoGlobal so the global discount starts from zero. This only
				// happens when character 42 of cVar2 is "1".
				pdDtoG=0;
				DtoGlobal();
			}
				
			// Printer type 1, PDF or WhatsApp take this path before any printer type is checked,
			// so an Epson (type 4) exporting to PDF uses this layout.
			if (oAgente.getImpresora() == 1 || plPDF || plWhatsapp) {
				if(plAlbaranCIR) TestOcupa();	
				else if (pcShLicencia.trim().equals("HIE")) {
					// The header, body and footer load in that order, each only if the one before
					// returned true. TestOcupa runs only when all three succeed.
					if (CargaCABEEpson()) {
						if (CargaCUERPOEpson()) {
							if (CargaPIEEpson()) {
								TestOcupa();   						//Test de Ocupacion tabla Temporal
							} else {
								AvisoSale("Error cargando Pie","","");
							}
						} else{
							AvisoSale("Error cargando Cuerpo","","");	
						}
					} else{
						AvisoSale("Error cargando Cabecera","","");		
					}
				} else{
					if(!plAlbaranCIR){
						if (CargaCABE1()) {
							if (CargaCUERPO1()) {
								if (CargaPIE1()) {
									TestOcupa();   						//Test de Ocupacion tabla Temporal
								} else {
									AvisoSale("Error cargando Pie","","");
								}
							} else{
								AvisoSale("Error cargando Cuerpo","","");	
							}
					} else{
						AvisoSale("Error cargando Cabecera","","");		
					}
				}
			}} else if (oAgente.getImpresora() == 2 || oAgente.getImpresora() == 3) {
				if (plSewooGrande) {
					// Large Sewoo printers reload the CAB parameters and use layout 1, not layout
					// 2. plSewooGrande is only set in findBT for printer type 3.
					CargaParamCAB();	
					if(!plAlbaranCIR){
						if (CargaCABE1()) {
							if (CargaCUERPO1()) {
								if (CargaPIE1()) {
									TestOcupa();   						//Test de Ocupacion tabla Temporal
								} else {
									AvisoSale("Error cargando Pie","","");
								}
							} else{
								AvisoSale("Error cargando Cuerpo","","");	
						}
					} else{
						AvisoSale("Error cargando Cabecera","","");		
					}
				}}else{
					if (CargaCABE2()) {
						if (CargaCUERPO2()) {
							if (CargaPIE2()) {
								TestOcupa();   						//Test de Ocupacion tabla Temporal
							} else {
								AvisoSale("Error cargando Pie","","");
							}
						} else{
								AvisoSale("Error cargando Cuerpo","","");
						}
					} else{
								AvisoSale("Error cargando Cabecera","","");
					}
				}

			} else if (oAgente.getImpresora() == 4) {																		//Epson
				if (CargaCABEEpson()) {
					if (CargaCUERPOEpson()) {
						if (CargaPIEEpson()) {
							TestOcupa();   						//Test de Ocupacion tabla Temporal
						} else{
							AvisoSale("Error cargando Pie","","");
						}
					} else{
						AvisoSale("Error cargando Cuerpo","","");
					}
				} else {
					AvisoSale("Error cargando Cabecera","","");
				}
			}
		}catch (Exception er) {
			AvisoSale("Error cargando Datos","","");
			er.printStackTrace();
			Toast.makeText(this, "ERROR 21:  " + er.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void ImpresionBT()  {
		try{
			piERROR_CODE = 0;
			piERROR_CODE = 0;
			pcERROR_MENS = "";
			
			// Nothing is printed unless findBT found a device and openBT connected.
			if(plFind && plOpen){
				// Type 3 (Sewoo) does not use the input stream listener; it talks through
				// BluetoothPort.
				if(oAgente.getImpresora()!=3) beginListenForData();
				if (oAgente.getImpresora() == 1) {
					if (pcShLicencia.trim().equals("HIE")) {
						runPrintReceiptSequence();
					}else if(plAlbaranCIR){
						new ImpriALBBT().execute();
					} else if(plK419) {
						new ImprimiendoBT_1().execute();
						iImpresora = 1;
						copias();
					} else {
						new ImprimiendoBT().execute();
					}
				} else if (oAgente.getImpresora() == 2) {
					new ImprimiendoBT2().execute();
					// iImpresora is set before copias() because copias() uses it to choose which
					// print task to run for each copy.
					iImpresora = 2;
					copias();
				} else if (oAgente.getImpresora() == 3) {
					if (plSewooGrande) {
						new ImprimiendoBT3_1().execute();
						iImpresora = 3;
						copias();
					} else {
						new ImprimiendoBT3().execute();
						iImpresora = 3;
						copias();
					}
				} else if (oAgente.getImpresora() == 4) {							//Impresora Epson
					runPrintReceiptSequence();
				}
			}
		}catch (Exception er) {
			Toast.makeText(this, "ERROR 26:  Error al conectar con la impresora" + er.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	// Busca la impresora bluetooth emparejada
	private boolean findBT() {
		//===========================================================================
		//  RETURN TRUE =  Impresora encontrada
		//===========================================================================
		        boolean plResp=false;
		        try {
		        	Retardo(piRetardoBT);
		        	if(oAgente.getImpresora()==3) {
		        		bluetoothPort = BluetoothPort.getInstance();				// Solo impresoras SEWOO
		        	}	       	 
		        	mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		        	if(mBluetoothAdapter == null) {
		        		piERROR_CODE=1;
		        		pcERROR_MENS = "No bluetooth adapter available";
		        	}else{
		        		if(!mBluetoothAdapter.isEnabled()) {
		        			Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		        			// The enable request is asynchronous, so the bonded devices below are
		        			// read before the user has answered.
		        			startActivityForResult(enableBluetooth, 0);
		        		}

		        		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		        		Retardo(piRetardoBT);
		        		if(pairedDevices.size() > 0){
		        			//Buscar impresora de la lista de bluetooth
		        			for(BluetoothDevice pairedDevice : pairedDevices){
		        				String lcNombre=pairedDevice.getName();

		        				if(!plResp) {
		        					    for (String pcTipo : pcTiposBT) {
											Retardo(piRetardoBT);
		        					    	// Substring match, so "PANBT" also matches names like
		        					    	// "PANBT260". The first paired device matching any
		        					    	// pattern wins, and the bonded-device set has no fixed
		        					    	// order. Retardo runs for every pattern tried, so the
		        					    	// delay is paid up to 14 times per device.
		        					    	if(pairedDevice.getName().indexOf(pcTipo) != -1) {
		        	        		                mmDevice=pairedDevice;
		        	        		                // The "BT:<address>" target the Epson printer code
		        	        		                // uses (toString() masks the address on newer systems).
		        	        		                pcDirEpson="BT:"+pairedDevice.getAddress();
		        	        		                if(pairedDevice.getName().indexOf("K419_6688") != -1) {
		        	        		                    plK419=true;
		        	        		                } else{
		        	        		                    plK419=false;
		        	        		                }
		        	        		                if(oAgente.getImpresora()==3) {
		        	        		                	if(pairedDevice.getName().indexOf("SW_") != -1) {
		        	        		                		plSewooGrande = true;
		        	        		                	} else {
		        	        		                		plSewooGrande = false;
		        	        		                	}
		        	        		                	// Sewoo printers connect through BluetoothPort here,
		        	        		                	// not through the RFCOMM socket that openBT opens.
		        	        		                	CargaParametros();
		        	        		                	bluetoothPort.connect(mmDevice); 
		        	        		                }
		        	        		                plResp=true; 
		        	        		                break;
		        					    	 }
		        					     }
		        					}
		        			}
	        	 	 	
		        			if(plResp==false) {
		        				piERROR_CODE=2;
		        				pcERROR_MENS = "Modelos (BT-PTR/BT-200/BT230) no encontrados";
		        			} 

		        			// The Sewoo RequestHandler thread is started whenever there is at
		        			// least one paired device, whatever plResp is.
		        			if (oAgente.getImpresora() == 3) {
		        				RequestHandler rh = new RequestHandler();
		        				hThread = new Thread(rh);
		        				hThread.start();
		        			}
		        		}
		        	}
	    }catch (NullPointerException er) {
	    	piERROR_CODE=3;
	    	pcERROR_MENS = "Buscando Dispositivo " + er.getMessage();
	    	Toast.makeText(this, "ERROR 17:  " + er.getMessage(), Toast.LENGTH_LONG).show();
	    }catch (Exception er) {
			piERROR_CODE=4;
	    	pcERROR_MENS = "Buscando Dispositivo " + er.getMessage();
	    	Toast.makeText(this, "ERROR 18:  " + er.getMessage(), Toast.LENGTH_LONG).show();
		}	
        return plResp;
	 }
	
	 // Abre puerto conexion bluetooth
	 private boolean openBT() {
	        boolean plResp=false;
	        try {	
	        	Retardo(piRetardoBT);
	        	// Standard Bluetooth Serial Port Profile UUID, used for the RFCOMM socket to the
	        	// printer.
	        	UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	        	// If creating the socket throws, the error is ignored and mmSocket keeps its
	        	// previous value. If that value is null, the NullPointerException below is caught
	        	// and sets error code 5.
	        	try {
	        		mmSocket= mmDevice.createRfcommSocketToServiceRecord(uuid) ;
	        	}catch (Exception er) {}
	           	Retardo(piRetardoBT);
	        	if (mmSocket.isConnected()) {
	        		mmSocket.close();		
	        	}
	        	try {
	        		mmSocket.connect();
	        		mmOutputStream=mmSocket.getOutputStream();
	        		mmInputStream=mmSocket.getInputStream();
	        		plResp=true;
	        	}catch(IOException ex) {
	        		try {
	        			mmSocket= mmDevice.createRfcommSocketToServiceRecord(uuid) ;
	        			mmSocket.connect();
	        			mmOutputStream=mmSocket.getOutputStream();
	        			mmInputStream=mmSocket.getInputStream();
	        			plResp=true;
	        		}catch(Exception e) {
	        			pcERROR_MENS = "Abriendo Dispositivo " + ex.getMessage();
	        		}
	        	}
	        }catch (NullPointerException er) {
	        	piERROR_CODE=5;
	        	pcERROR_MENS = "Abriendo Dispositivo " + er.getMessage();
	        	Toast.makeText(this, "ERROR 19: " + er.getMessage(), Toast.LENGTH_LONG).show();
	        }catch (Exception er) {
	        	piERROR_CODE=6;
	        	pcERROR_MENS = "Abriendo Dispositivo " + er.getMessage();
	        	Toast.makeText(this, "ERROR 20: " + er.getMessage(), Toast.LENGTH_LONG).show();
	        } 
	        return plResp;
	 }
	
//***********************************************************************************************
//---------  CONTROL DE COPIAS
//***********************************************************************************************
	private void copias()  {
		try{
			int iDatoFinal = 0;
			plPrimeracopia = true;

            // COP holds one digit per document type: position 0 Pedido, 1 Factura and Albaran, 2
            // Nota Entrega. For example, "203" offers 2 copies of a Pedido, none of a Factura and
            // 3 of a Nota Entrega. A non-digit throws and shows ERROR 34.
            if (!pcTipoDoc.equals("")) {
                if (pcTipoDoc.equals("Pedido")) {
                    iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(0, 1));
                }
                if (pcTipoDoc.equals("Factura")) {
                    iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(1, 2));
                }
                if (pcTipoDoc.equals("Albaran")) {
                    iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(1, 2));
                }
                if (pcTipoDoc.equals("Nota Entrega")) {
                    iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(2, 3));
                }
            }

			if(iDatoFinal>0){
				int iProc=0;
				int iDato = iDatoFinal;
				for (int i = 0; i < iDato; i++) {
					// The loop reads plResul right after this call, so DialogoCopias must have set
					// plResul before it returns. iDatoFinal counts down the copies still on offer
					// while iDato keeps the starting count.
					DialogoCopias("Copias", "\u00bfDesea imprimir copia?", "",true,true,true,iDatoFinal);

					if(plResul==true) {
						if(iImpresora==1) {
							if(plK419) {
								new ImprimiendoBT_1().execute();
							} else {
								new ImprimiendoBT().execute();
							}
						}
						if(iImpresora==2) new ImprimiendoBT2().execute();
						if(iImpresora==3) {
							if(plSewooGrande) {
								new ImprimiendoBT3_1().execute();
							}else {
								new ImprimiendoBT3().execute();
							}
						}
					}else{
						DialogoAviso("Fin Impresion", "\u00bfImpresion correcta?", "",true,true,true);
						iProc=1;
						// Declining ends the loop and shows the closing question here; iProc=1
						// stops it being asked a second time after the loop.
						i=iDato;
					}
					iDatoFinal=iDatoFinal-1;
				}
				if(iProc==0) DialogoAviso("Fin Impresion", "\u00bfImpresion correcta?", "",true,true,true);
				}else{
				    DialogoAviso("Fin Impresion", "\u00bfImpresion correcta?", "",true,true,true);
				}
			}catch (Exception er) {
				Toast.makeText(this, "ERROR 34:  Error en Copias", Toast.LENGTH_LONG).show();
			}
		}
	
	
	/**
	 * Same as copias(), but it reconnects before every copy, always prints with ImprimiendoBT, and
	 * calls Salida when a copy is declined.
	 */
	private void copias1()  {
		try{
			int iDatoFinal = 0;
			plPrimeracopia=true;
				if (!pcTipoDoc.equals("")) {
					if (pcTipoDoc.equals("Pedido")) {
						iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(0, 1));
					}
				     if (pcTipoDoc.equals("Factura")) {
                   		iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(1, 2));
                 	 }
					 if (pcTipoDoc.equals("Albaran")) {
                   		iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(1, 2));
                  	 }
                   	 if (pcTipoDoc.equals("Nota Entrega")) {
                   		iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(2, 3));
                   	 }
				}
				
				if(iDatoFinal>0){
					int iProc=0;
					int iDato = iDatoFinal;
					for (int i = 0; i < iDato; i++) {
						// The loop reads plResul right after this call, so DialogoCopias must have
						// set plResul before it returns. iDatoFinal, the copies still on offer, is
						// passed in and drops by one each pass.
						DialogoCopias("Copias", "\u00bfDesea imprimir copia?", "",true,true,true,iDatoFinal);
						if(plResul==true) {
				            if(mmOutputStream!=null) {
				            	mmOutputStream.flush();
				            	mmOutputStream.close();
				            }
				            if(mmInputStream!=null) {
				            	mmInputStream.close();
				            }
				            if(mmSocket!=null) {
				            	mmSocket.close();
				            }
				            piRetardoBT=0;
				            // Each accepted copy closes the current streams and socket and runs
				            // findBT and openBT again with no delay. The assignments inside the
				            // conditions keep plFind and plOpen matching the new connection.
				            if(plFind = findBT()) {	        		  			        	    	
				            	if(plOpen = openBT()) {
									beginListenForData();
									new ImprimiendoBT().execute();
				            	}else{
				            		AvisoSale("ERROR IMPRESION","No puede establecer conexion","");		  		
				            	}	
				            }else{
				            	AvisoSale("ERROR IMPRESION","No se encuentra dispositivo","");		  		
				            }
						}else{
							Salida();
							iProc=1;
							i=iDato;
						}
						iDatoFinal=iDatoFinal-1;
					}
					if(iProc==0) DialogoAviso("Fin Impresion", "\u00bfImpresion correcta?", "",true,true,true);
				}else{
					DialogoAviso("Fin Impresion", "\u00bf Impresion correcta?", "",true,true,true);
				}
			}catch (Exception er) {
				Toast.makeText(this, "Error en Copias", Toast.LENGTH_LONG).show();
			}
	}
	 
	 void closeBT() throws IOException {
	        try {
	        	// Set first so a worker polling stopWorker can stop; volatile makes the write
	        	// visible to that thread. Every exception is caught here, so closeBT never
	        	// actually throws.
	        	stopWorker = true;
	        	mmOutputStream.close();
	        	mmInputStream.close();
	        	mmSocket.close();
	        }catch (NullPointerException er) {
	            er.printStackTrace();
	        }catch (Exception er) {
	            er.printStackTrace();
	        }
	 }

	 public void pSUBRASI() throws IOException {
		    // Bytes 27, 45, 1; pSUBRANO sends the same sequence with 0, so the two are used as a
		    // pair.
		    mmOutputStream.write(27);
			mmOutputStream.write(45);
			mmOutputStream.write(1);
	}

	public void pSUBRANO() throws IOException {
	    mmOutputStream.write(27);
		mmOutputStream.write(45);
		mmOutputStream.write(0);
	}
	
	public void pDOBLESI() throws IOException {
		mmOutputStream.write(14);
	}

	public void pDOBLENO() throws IOException {
	   	mmOutputStream.write(20);
	}
	
	public void pSALTA(int lcPos) throws IOException {
	    mmOutputStream.write(27);
		mmOutputStream.write(97);
		// The char cast keeps 16 bits, and write(int) then sends only the low 8, so 300 goes out
		// as 44.
		mmOutputStream.write((char)lcPos);
	}

	 public void pSALTAFINAL(int liNumero) throws IOException {
			// Nothing is sent for zero or negative counts. Otherwise the argument sent is one
			// less: 5 sends 4, then 60 spaces and a newline.
			if (liNumero>0) {
				mmOutputStream.write(27);
		  		mmOutputStream.write(97);
		  		mmOutputStream.write((char) (liNumero-1));
		  		String pcTotal = "";
		  		pcTotal=MdShared.Repite(" ",60);
		  		pcTotal=pcTotal+"\n";
		  		mmOutputStream.write(pcTotal.getBytes());
			}
	 }


    /**
     * Starts a background reader on mmInputStream and must run on a thread with a Looper, since
     * new Handler() binds to the calling thread. Only failures while starting the thread reach the
     * ERROR 28/29 toasts; exceptions inside run() are not caught here.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler();
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // Fin de linea recibido
                                    if (b == 10) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                                continue;
                            }
                            // Sin datos pendientes: se da por terminada la impresion
                            if (plEmpieza) {
                                stopWorker = true;
                                mmOutputStream.flush();
                                progress.dismiss();
                            }
                        } catch (IOException ex) {
                            // Any read or flush error ends the worker for good. Nothing restarts
                            // it except another call to beginListenForData.
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        } catch (NullPointerException e) {
            Toast.makeText(this, "ERROR 28: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(this, "ERROR 29: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * This blocks the calling thread and ignores interruption, so calling it on the UI thread
     * freezes the screen for piMilis.
     */
    public void Retardo(int piMilis) {
        try {
            Thread.sleep(piMilis);
        } catch (Exception e) {
        }
    }

    private void EnviarEmail() {
        String lcEmail = "";
        String lcNomFiscal = "";
        lyEmail.setVisibility(View.VISIBLE);
        Cursor c;
        // Under plSWFR the address comes from the order header. Otherwise every CLIMAIL row for
        // the client and DE is read and the last one wins. With no rows the receiver stays empty.
        if (plSWFR) {
            lcEmail = oPedCab.getFPed();
        } else {
            String selectQuery = "SELECT * From CLIMAIL where fcEMCod = ? AND fiEMDE = " + piDE;
            c = db.rawQuery(selectQuery, new String[]{String.valueOf(pcCli)});
            if (c.moveToFirst()) {
                do {
                    lcEmail = c.getString(3);
                } while (c.moveToNext());
            }
            c.close();
        }
        // Only GENERAL code 1 is read. If there are several rows the last one wins, and with none
        // the subject carries just the document name.
        c = db.rawQuery("SELECT fcGenNomFiscal From GENERAL WHERE fiGenCod = 1", null);
        if (c.moveToFirst()) {
            do {
                lcNomFiscal = c.getString(0);
            } while (c.moveToNext());

        }
        c.close();
        etReceptor.setText(lcEmail.trim());
        etAsunto.setText(oPedCab.getDocDoc()+" "+lcNomFiscal.trim());
        etMensaje.setText("Documento contenido en fichero adjunto.");
    }

    private void AbrirPDF() {
        Uri path;
        Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
        pdfOpenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File file = new File(pcNomFac);
        // The authority must match the FileProvider declared for the app, or getUriForFile throws.
        // The read grant lets the viewer open the private file.
        path = FileProvider.getUriForFile(this, "zalvilin.app.provider", file);
        pdfOpenIntent.setDataAndType(path, "application/pdf");
        startActivity(pdfOpenIntent);
        // Salida runs right after the viewer is launched, without waiting for it to return.
        Salida();
    }

    protected void SendEmail() {
        String[] TO = {etReceptor.getText().toString()};
        Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setType clears the mailto data given in the constructor, so apps are matched by the
        // rfc822 type. The attachment goes through the same FileProvider authority as AbrirPDF.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, etAsunto.getText().toString());
        emailIntent.putExtra(Intent.EXTRA_TEXT, etMensaje.getText().toString());
        Uri uriFile = FileProvider.getUriForFile(this, "zalvilin.app.provider", new File(pcNomFac));
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uriFile);
        try {
            // The chooser lets the user pick a mail app. If none can handle the intent, a toast is
            // shown instead of crashing.
            startActivity(Intent.createChooser(emailIntent, "Seleccione gestor email ..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No hay ningun gestor email instalado.", Toast.LENGTH_LONG).show();
        }
    }

    private boolean GestionQR() {
        String lcTBAI = "";
        boolean plImprimirQR = false;
        lcTBAI = gesPedCAB.ExisteQR(oPedCab.getEje(), oPedCab.getSerie(), oPedCab.getCentro(), oPedCab.getTermi(),
                oPedCab.getNumero(), this);
        // This returns true only for a non-empty ExisteQR result, and only then is QRCodeButton
        // called.
        if (!lcTBAI.equals("")) {
            plImprimirQR = true;
            MdShared.QRCodeButton(lcTBAI, this);
        }
        return plImprimirQR;
    }

    /**
     * This is a two-column header. Cells fill left to right, so TipoDocu and DatosCli share the
     * first row and the following rows are laid out by createCell. The line titles cell spans both
     * columns.
     */
    private Element CABPDF(int piLicencia) {
        PdfPCell cell;
        PdfPTable tabla = new PdfPTable(2);
        tabla.setWidthPercentage(100);
        tabla.getDefaultCell().setBorderWidth(0.5f);

        // CELDA TIPO DOCUMENTO ++++++++++++++++++++
        Element table1 = TipoDocu();
        cell = createCell(1, 1);
        cell.addElement(table1);
        tabla.addCell(cell);

        // CELDA DATOS CLIENTE ++++++++++++++++++++++
        Element table2 = DatosCli();
        cell = createCell(1, 1);
        cell.addElement(table2);
        tabla.addCell(cell);

        // DATOS GASOLEO PROFESIONAL --------------
        Element table3 = DatosGasoleo();
        cell = createCell(2, 1);
        cell.addElement(table3);
        tabla.addCell(cell);

        // DATOS AGENTE ....................
        Element table4 = Agente(piLicencia);
        cell = createCell(2, 1);
        cell.addElement(table4);
        tabla.addCell(cell);

        // CELDA TITULO LINEAS ........................
        PdfPTable table5 = (PdfPTable) TituLin();
        cell = new PdfPCell(table5);
        cell.setColspan(2);
        cell.setBorderWidth(0.3f);
        tabla.addCell(cell);

        return tabla;
    }

    private Element ImgPiePDF(int pnCampo) throws IOException, BadElementException {
        PdfPCell cell;
        PdfPTable tabla = new PdfPTable(2);
        tabla.setWidthPercentage(100);
        tabla.getDefaultCell().setBorderWidth(0.5f);

        // CELDA FIRMA ++++++++++++++++++++
        cell = createCell(1, 1);
        cell.setBorderWidth(0.0f);
        cell.setBorderWidthLeft(0.0f);
        cell.setBorderWidthRight(0.0f);
        cell.setBorderWidthTop(0.0f);
        cell.setBorderWidthBottom(0.0f);
        String cQR;
        // The key names the signature file and is passed to leerFirma. For example, empresa "7",
        // ejer 123, serie "A", centro 3, emisor "5" and numero 42 give "0070123A030542.000000". %f
        // always adds six decimals. A locale comma is turned into a dot so the name doesn't depend
        // on the device language. Integer.parseInt throws if cshEmpresa or pcEmisor is not
        // numeric.
        cQR = String.format(Locale.getDefault(), "%03d",
                Integer.parseInt(FrmStart.cshEmpresa)) +
            String.format(Locale.getDefault(), "%04d", piEjer) +
            pcSerie + String.format(Locale.getDefault(), "%02d", piCentro) +
            String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcEmisor)) +
            String.format(Locale.getDefault(), "%f", pdNumero).replace(",", "."); // Numero pedido
        String lcImagen = MdShared.RutaFirmas(getApplicationContext()) + cQR + ".jpg";
        File imgFile = new File(lcImagen);
        leerFirma(cQR);
        Paragraph p = new Paragraph();
        // The signer text is added only when pcDatosFirma is non-null after leerFirma. The
        // signature image is added only if its jpg exists, so a cell with neither is left empty.
        if (pcDatosFirma != null) {
            p.add(new Phrase("FIRMA:  " + pcDatosFirma + "\n", arial));
            p.add(new Phrase(pcDatosPobFirma + "\n", arial));
            cell.addElement(p);
        }
        File imgFile2 = new File(MdShared.RutaBD(getApplicationContext()));
        if (imgFile.exists()) {
            Image img = Image.getInstance(lcImagen);
            // Fixed 100x100 scaling does not keep the image's aspect ratio.
            img.scaleAbsolute(100f, 100f);
            img.setAlignment(Image.ALIGN_LEFT);
            cell.addElement(img);
        }
        tabla.addCell(cell);
        //======================================================================
        cell = createCell(1, 1);
        cell.setBorderWidth(0.0f);
        cell.setBorderWidthLeft(0.0f);
        cell.setBorderWidthRight(0.0f);
        cell.setBorderWidthTop(0.0f);
        cell.setBorderWidthBottom(0.0f);
        if (oPedCab.getcTBAI() != null) {
            Paragraph pf = new Paragraph();
            pf.add(new Phrase(oPedCab.getcTBAI().trim() + "\n", arial));
            pf.setAlignment(Element.ALIGN_RIGHT);
            cell.addElement(pf);
        } else {
            Paragraph pf = new Paragraph();
            pf.add(new Phrase("\n", arial));
            pf.setAlignment(Element.ALIGN_RIGHT);
            cell.addElement(pf);
        }
        // Insertamos imagen QR Tbai
        if (GestionQR()) {
            String lcImgQR = MdShared.RutaBD(getApplicationContext()) + "QRTBAI.bmp";
            File imgFileQR = new File(lcImgQR);
            if (imgFileQR.exists()) {
                Image imgQR = Image.getInstance(lcImgQR);
                imgQR.scaleAbsolute(75f, 75f);
                imgQR.setAlignment(Image.ALIGN_RIGHT);
                cell.addElement(imgQR);
            }
        }
        tabla.addCell(cell);
        return tabla;
    }

    private Element LINEAPDF(String pcCodi, String pcDesc, String pcCant, String pcPrec, String pcDesc2, String pcImpo, String pcPrecop, String pcLote) {

        float[] medidaCeldadLin = new float[8];
        // Each configured width gets 4 extra units of room, for example 10 becomes 14. A zero
        // setting stays zero, so that column gets no width.
        if (piUSUCod != 0) {
            medidaCeldadLin[0] = piUSUCod + 4;
        } else {
            medidaCeldadLin[0] = piUSUCod;
        }
        if (piUSUDes != 0) {
            medidaCeldadLin[1] = piUSUDes + 4;
        } else {
            medidaCeldadLin[1] = piUSUDes;
        }
        if (piUSUCan != 0) {
            medidaCeldadLin[4] = piUSUCan + 4;
        } else {
            medidaCeldadLin[4] = piUSUCan;
        }
        if (piUSUPre != 0) {
            medidaCeldadLin[5] = piUSUPre + 4;
        } else {
            medidaCeldadLin[5] = piUSUPre;
        }
        if (piUSUDto != 0) {
            medidaCeldadLin[6] = piUSUDto + 4;
        } else {
            medidaCeldadLin[6] = piUSUDto;
        }
        if (piUSUImp != 0) {
            medidaCeldadLin[7] = piUSUImp + 4;
        } else {
            medidaCeldadLin[7] = piUSUImp;
        }
        if (piUSULot != 0) {
            medidaCeldadLin[2] = piUSULot + 4;
        } else {
            medidaCeldadLin[2] = piUSULot;
        }
        if (piUSUAgru != 0) {
            medidaCeldadLin[3] = piUSUAgru + 4;
        } else {
            medidaCeldadLin[3] = piUSUAgru;
        }

        // PdfPTable assigns widths by position. The first cell gets index 0, the second index 1,
        // and so on, so the addCell order below decides which user width each value gets.
        // Reordering either side moves columns.
        PdfPTable tabla = new PdfPTable(medidaCeldadLin);
        tabla.setWidthPercentage(100);

        PdfPCell celda1 = new PdfPCell(new Paragraph(pcCodi, arial));
        celda1.setBorderWidth(0.0f);
        celda1.setBorderWidthLeft(0.0f);
        celda1.setBorderWidthRight(0.0f);
        celda1.setBorderWidthTop(0.0f);
        celda1.setBorderWidthBottom(0.0f);
        celda1.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tabla.addCell(celda1);

        PdfPCell celda2 = new PdfPCell(new Paragraph(pcDesc, arial));
        celda2.setBorderWidth(0.0f);
        celda2.setBorderWidthLeft(0.0f);
        celda2.setBorderWidthRight(0.0f);
        celda2.setBorderWidthTop(0.0f);
        celda2.setBorderWidthBottom(0.0f);
        celda2.setHorizontalAlignment(Element.ALIGN_LEFT);
        tabla.addCell(celda2);

        PdfPCell celda3 = new PdfPCell(new Paragraph(pcLote, arial));
        celda3.setBorderWidth(0.0f);
        celda3.setBorderWidthLeft(0.0f);
        celda3.setBorderWidthRight(0.0f);
        celda3.setBorderWidthTop(0.0f);
        celda3.setBorderWidthBottom(0.0f);
        celda3.setHorizontalAlignment(Element.ALIGN_LEFT);
        tabla.addCell(celda3);

        PdfPCell celda4 = new PdfPCell(new Paragraph(pcPrec, arial));
        celda4.setBorderWidth(0.0f);
        celda4.setBorderWidthLeft(0.0f);
        celda4.setBorderWidthRight(0.0f);
        celda4.setBorderWidthTop(0.0f);
        celda4.setBorderWidthBottom(0.0f);
        celda4.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tabla.addCell(celda4);

        PdfPCell celda5 = new PdfPCell(new Paragraph(pcCant, arial));
        celda5.setBorderWidth(0.0f);
        celda5.setBorderWidthLeft(0.0f);
        celda5.setBorderWidthRight(0.0f);
        celda5.setBorderWidthTop(0.0f);
        celda5.setBorderWidthBottom(0.0f);
        celda5.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tabla.addCell(celda5);

        PdfPCell celda6 = new PdfPCell(new Paragraph(pcDesc2, arial));
        celda6.setBorderWidth(0.0f);
        celda6.setBorderWidthLeft(0.0f);
        celda6.setBorderWidthRight(0.0f);
        celda6.setBorderWidthTop(0.0f);
        celda6.setBorderWidthBottom(0.0f);
        celda6.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tabla.addCell(celda6);

        PdfPCell celda7 = new PdfPCell(new Paragraph(pcImpo, arial));
        celda7.setBorderWidth(0.0f);
        celda7.setBorderWidthLeft(0.0f);
        celda7.setBorderWidthRight(0.0f);
        celda7.setBorderWidthTop(0.0f);
        celda7.setBorderWidthBottom(0.0f);
        celda7.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tabla.addCell(celda7);

        PdfPCell celda8 = new PdfPCell(new Paragraph(pcPrecop, arial));
        celda8.setBorderWidth(0.0f);
        celda8.setBorderWidthLeft(0.0f);
        celda8.setBorderWidthRight(0.0f);
        celda8.setBorderWidthTop(0.0f);
        celda8.setBorderWidthBottom(0.0f);
        celda8.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tabla.addCell(celda8);

        return tabla;
    }

    private Element TipoDocu() {

        PdfPCell celda;

        PdfPTable tabla = new PdfPTable(1);
        tabla.setWidthPercentage(100);

        // --------------------- TIPO DOCUMENTO ----------------------
        celda = new PdfPCell(new Paragraph("Tipo documento", arialSmall));
        celda.setPadding(2f);
        celda.setGrayFill(0.85f);
        celda.setBorderWidth(0.3f);
        tabla.addCell(celda);

        celda = new PdfPCell();
        celda.setBorderWidth(0.3f);
        // Fixed heights (72, 55 and 137 in DatosCli) keep both header columns the same size
        // whatever the content. Text beyond the height does not grow the cell.
        celda.setFixedHeight(72);
        String lcDatos1 = oPedCab.getDocDoc();
        String lcDatos2 ="Serie:    "+pcNomSerie;
        String lcDatos3 ="Numero:   "+pcPedido;
        String lcDatos4 ="Fecha:    "+oPedCab.getFecha();
        // Only a "Pedido" document also shows the supply date.
        if (oPedCab.getDocDoc().trim().equals("Pedido")) {
            lcDatos4 += "     Fecha suministro: "+oPedCab.getFechaSum();
        }
        Paragraph p = new Paragraph();
        p.add(new Phrase(lcDatos1 + "\n", arial20));
        p.add(new Phrase(lcDatos2 + "\n", arial));
        p.add(new Phrase(lcDatos3 + "\n", arial));
        p.add(new Phrase(lcDatos4 + "\n", arial));
        celda.addElement(p);
        tabla.addCell(celda);

        // --------------------- DIRECCION DE ENVIO ----------------------
        celda = new PdfPCell(new Paragraph("Dirección de envio", arialSmall));
        celda.setPadding(2f);
        celda.setGrayFill(0.85f);
        celda.setBorderWidth(0.3f);
        tabla.addCell(celda);

        celda = new PdfPCell();
        celda.setBorderWidth(0.3f);
        celda.setFixedHeight(55);
        // Single spaces keep three lines in the cell when there is no delivery address or plSWFR
        // is set.
        String lcDato1 = " ";
        String lcDato2 = " ";
        String lcDato3 = " ";
        // A type-9 client under licence GRE or GEV switches plSWFR on. It is never switched back
        // here, so it also affects DatosCli and EnviarEmail later. DatosCli repeats the same
        // check, so either method can run first.
        if (!plSWFR && oCliente.getTipoCli() == 9) {
            if (pcShLicencia.trim().equals("GRE") || pcShLicencia.trim().equals("GEV")) {
                plSWFR = true;
            }
        }
        if (!plSWFR) {
            // The delivery point is read with DE zero-padded to three digits, for example 7
            // becomes "007".
            oEntrega = gestorENT.lee(pcCli, String.format(Locale.getDefault(), "%03d", piDE));
            if (oEntrega != null) {
                lcDato1 = oEntrega.getSigla().trim();
                // Sigla is joined to the street with "/" only when present, and the number is
                // appended with ",". For example, "C", "Mayor" and "12" give "C/Mayor,12".
                if (!lcDato1.trim().equals("")) {
                    lcDato1 += "/";
                }
                lcDato1 += oEntrega.getDomicilio().trim();
                String pcNumero = oEntrega.getNumero();
                if (!pcNumero.trim().equals("")) {
                    lcDato1 += "," + pcNumero;
                }
                lcDato2 = oEntrega.getCodPos().trim() + " " + oEntrega.getPobla().trim();
                lcDato3 = oEntrega.getProvincia().trim();
            }
        }
        p = new Paragraph();
        p.add(new Phrase(lcDato1 + "\n", arial));
        p.add(new Phrase(lcDato2 + "\n", arial));
        p.add(new Phrase(lcDato3 + "\n", arial));
        celda.addElement(p);
        tabla.addCell(celda);
        return tabla;
    }

    private Element DatosCli() {

        PdfPCell celda;

        PdfPTable tabla = new PdfPTable(1);
        tabla.setWidthPercentage(100);

        // --------------------- DATOS CLIENTE ----------------------
        celda = new PdfPCell(new Paragraph("Datos cliente", arialSmall));
        celda.setPadding(2f);
        celda.setGrayFill(0.85f);
        celda.setBorderWidth(0.3f);
        tabla.addCell(celda);

        celda = new PdfPCell();
        celda.setBorderWidth(0.3f);
        celda.setFixedHeight(137);
        String lcDato1;
        String lcDato2 = "";
        String lcDato3;
        String lcDato4;
        String lcDato5;
        String lcDato6;

        if (!plSWFR && oCliente.getTipoCli() == 9) {
            if (pcShLicencia.trim().equals("GRE") || pcShLicencia.trim().equals("GEV")) {
                plSWFR = true;
            }
        }
        if (!plSWFR) {
            lcDato1 = oPedCab.getNomFis();
            lcDato2 = oPedCab.getNomCom();
            lcDato3 = oCliente.getSigla().trim() + " " + oCliente.getDomicilio().trim() + "," + oCliente.getNumero();
            lcDato4 = oCliente.getCodPos() + " " + oCliente.getPoblacion() + "   Tlf:" + oCliente.getTelefono1();
            lcDato5 = oCliente.getProvincia();
            // DE here is space-padded to width 3, for example 7 becomes "  7". This differs from
            // the zero-padded form used to look up the delivery address.
            lcDato6 = oCliente.getCif() + "          " + oCliente.getCodigo().trim() + "/" +
                String.format(Locale.getDefault(), "%3d", oCliente.getDE());
        } else {
            // Under plSWFR, a GRE licence or a type-9 order header prints the fixed "VENTAS
            // CONTADO" heading with the other lines empty. Otherwise the data comes from the order
            // header instead of the client record.
            if (pcShLicencia.trim().equals("GRE") || oPedCab.getTipoCli() == 9 ) {
                lcDato1 = "VENTAS CONTADO";
                lcDato2 = "";
                lcDato3 = "";
                lcDato4 = "";
                lcDato5 = "";
                lcDato6 = "";
            } else {
                lcDato1 = oPedCab.getNomFis();
                lcDato2 = oPedCab.getNomCom();
                lcDato3 = oPedCab.getFSigla().trim() + " " + oPedCab.getFDom().trim() + "," + oPedCab.getFNum();
                lcDato4 = oPedCab.getFCodPo().trim() + " " + oPedCab.getFPob() + "   Tlf:" + oPedCab.getPedidoNE();
                lcDato5 = oPedCab.getFProv();
                if (!pcShLicencia.trim().equals("GRE")) {
                    lcDato6 = oPedCab.getNIF() + "          ";
                } else {
                    lcDato6 = "";
                }
            }
        }

        Paragraph p = new Paragraph();
        p.add(new Phrase(lcDato1 + "\n", arial20));
        p.add(new Phrase(lcDato2 + "\n", arial));
        p.add(new Phrase(lcDato3 + "\n", arial));
        p.add(new Phrase(lcDato4 + "\n", arial));
        p.add(new Phrase(lcDato5 + "\n", arial));
        p.add(new Phrase(lcDato6 + "\n", arial));
        celda.addElement(p);
        tabla.addCell(celda);

        return tabla;
    }

    //==============================================================================================
    // Element que dibuja la linea del Agente que lo registra y la pagina
    private Element Agente(int INumeroPagina) {

        PdfPTable oTable = new PdfPTable(1);
        oTable.setWidthPercentage(100);

        PdfPCell oCell = new PdfPCell();
        oCell.setPadding(2);
        oCell.setBorderWidth(0.0f);
        // The fixed height of 16 keeps the band to one row. Text that wraps past that height is
        // cut off instead of growing the cell.
        oCell.setFixedHeight(16);

        // "%3d" right-aligns the agent code in three places, so 7 prints as "  7". Codes over 999
        // widen the text.
        String LcText1 = String.format(Locale.getDefault(), "%3d", oAgente.getCodigo()) + " - " + oAgente.getNom();
        // The agent text is brought to 195 characters before the page label is appended, so the
        // label lands at the same place on every page.
        LcText1 = MdShared.RPAD(LcText1, 195);
        String LcText2 = "Página: " + String.format(Locale.getDefault(), "%3d", INumeroPagina);
        Paragraph linea = new Paragraph(LcText1 + LcText2, arial);
        linea.setLeading(9);

        oCell.addElement(linea);
        oTable.addCell(oCell);

        return oTable;
    }

    /**
     * Prints any centred text in the same 16-point band. The parameter is plain text, not a
     * number.
     */
    private Element Cuerpogasoleos(String INumeroPagina) {

        PdfPTable oTable = new PdfPTable(1);
        oTable.setWidthPercentage(100);

        PdfPCell oCell = new PdfPCell();
        oCell.setPadding(2);
        oCell.setBorderWidth(0.0f);
        oCell.setFixedHeight(16);
        oCell.setHorizontalAlignment(Element.ALIGN_CENTER);


        Paragraph linea = new Paragraph( INumeroPagina, arial);
        linea.setLeading(9);
        // The paragraph is added with addElement, so its own alignment decides centring. In that
        // mode iText ignores the cell's horizontal alignment.
        linea.setAlignment(Element.ALIGN_CENTER);

        oCell.addElement(linea);
        oTable.addCell(oCell);

        return oTable;
    }

    //==============================================================================================
    // Element que dibuja el albaran
    private  Element DatosGasoleo() {

        PdfPTable oTable = new PdfPTable(1);
        oTable.setWidthPercentage(100);

        PdfPCell oCell = new PdfPCell();
        oCell.setPadding(2);
        oCell.setBorderWidth(0.0f);
        oCell.setFixedHeight(16);


        String LcText1="";

       // Without plGasoleos the paragraph stays empty, but the 16-point band is still returned, so
       // the page keeps the same vertical layout.
       if (plGasoleos) {

            // The reference prefix is added only when getQuin is not blank after trimming. When
            // plGasoleos is set, oPedCab and oAlbCab must both be loaded.
            if( !oPedCab.getQuin().trim().equals("") ) {
                LcText1 = "      N.Referencia " + oPedCab.getQuin();
            }

            LcText1 += "             ALBARAN DE CIRCULACION " + oAlbCab.getcCodigo();
            LcText1 +=  "          Matricula ("+LeerDatosVehiculo(oAlbCab.getiVeh())+")";
        }

        Paragraph linea = new Paragraph(LcText1 , arial);
        linea.setLeading(9);

        oCell.addElement(linea);
        oTable.addCell(oCell);

        return oTable;
    }

    private  Element TituLin() {

        // Las columnas visibles se ensanchan 4 puntos de margen
        int LnAnchoArt=piUSUCod;
        // A zero width hides the column, so the 4-point margin is added only to visible columns
        // and hidden ones stay at zero. For example, piUSUCod 10 becomes 14, while piUSUCod 0
        // stays 0.
        if (piUSUCod!=0) {
            LnAnchoArt+=4;
        }
        int LnAnchoDes=piUSUDes;
        if (piUSUDes!=0) {
            LnAnchoDes+=4;
        }
        int LnAnchoCan=piUSUCan;
        if (piUSUCan!=0) {
            LnAnchoCan+=4;
        }
        int LnAnchoPre=piUSUPre;
        if (piUSUPre!=0) {
            LnAnchoPre+=4;
        }
        int LnAnchoDto=piUSUDto;
        if (piUSUDto!=0) {
            LnAnchoDto+=4;
        }
        int LnAnchoImp=piUSUImp;
        if (piUSUImp!=0) {
            LnAnchoImp+=4;
        }
        int LnAnchoLot=piUSULot;
        if (piUSULot!=0) {
            LnAnchoLot+=4;
        }
        int LnAnchoAgru=piUSUAgru;
        if (piUSUAgru!=0) {
            LnAnchoAgru+=4;
        }

        // The eight widths are relative and must stay in the same order as the eight header cells
        // added below (Art, Des, Lot, Agru, Can, Pre, Dto, Imp). Adding or moving a header without
        // changing this array in step shifts every label into the wrong column.
        float columnWidths[] = new float[]{LnAnchoArt, LnAnchoDes, LnAnchoLot, LnAnchoAgru, LnAnchoCan, LnAnchoPre, LnAnchoDto, LnAnchoImp};
        PdfPTable pdfPTable = new PdfPTable(columnWidths);
        pdfPTable.setWidthPercentage(100);

        PdfPCell oCell;

        // This header is built with the paragraph in the constructor, so here the cell's
        // horizontal alignment does apply.
        oCell= new PdfPCell(new Paragraph( " Articulo" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Descripción" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Lote" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Agrupacion" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Cantidad" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Precio" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Dto." ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Importe" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        return pdfPTable;
    }

    private  Element TITUPIEPDF() {

        // Wraps the TituPie header in a single cell spanning both columns to give it an outer
        // border. The cast holds only while TituPie returns a PdfPTable.
        PdfPTable oTable = new PdfPTable(2);
        oTable.setWidthPercentage(100);
        oTable.getDefaultCell().setBorderWidth(0.5f);

        PdfPTable EmbedTabla = (PdfPTable) TituPie();
        PdfPCell oCell = new PdfPCell(EmbedTabla);
        oCell.setColspan(2);
        oCell.setBorderWidth(0.3f);
        oTable.addCell(oCell);

        return oTable;
    }

    private  Element TituPie( ) {

        // In LnWidth1 the sixth and seventh columns are zero, so under GDT they take no space.
        // Both arrays still have eight entries, so both layouts expect exactly eight cells.
        float LnWidth1[] = new float[]{11, 9, 11, 8, 11, 0, 0, 16};
        float LnWidth2[] = new float[]{9, 7, 9, 6, 9, 6, 9, 14};

        float LnWidth[] = LnWidth2;

        // Con licencia GDT no hay columnas de RE
        if ( pcShLicencia.trim().equals("GDT") ) {
            LnWidth=LnWidth1;
        }

        PdfPTable pdfPTable = new PdfPTable( LnWidth );
        pdfPTable.setWidthPercentage(100);

        PdfPCell oCell;

        oCell= new PdfPCell(new Paragraph( " Subtotales" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Dto./Qto." ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Bases" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);


        // Under GDT two blank header cells are still added to fill the zero-width columns, which
        // keeps the cell count at eight and puts TOTAL in the last column.
        if ( pcShLicencia.trim().equals("GDT") ) {

            oCell = new PdfPCell(new Paragraph(" % IGIC", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

            oCell = new PdfPCell(new Paragraph(" Imp.IGIC", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

            oCell = new PdfPCell(new Paragraph(" ", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

            oCell = new PdfPCell(new Paragraph(" ", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

        } else {

            oCell = new PdfPCell(new Paragraph(" % IVA", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

            oCell = new PdfPCell(new Paragraph(" Imp.IVA", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

            oCell = new PdfPCell(new Paragraph(" % RE", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

            oCell = new PdfPCell(new Paragraph(" Impte.RE", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);
        }


        // The last header joins "TOTAL" with the document type from the order header.
        oCell= new PdfPCell(new Paragraph( " TOTAL " + oPedCab.getDocDoc() ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        return pdfPTable;
    }

    /**
     * Value row laid out cell for cell under TituPie. The width choice here must match TituPie's
     * exactly, or values drift under the wrong labels. Under GDT, LcPorRe and LcImportRe land in
     * the zero-width columns and take no visible space.
     */
    private  Element PIEPDF(String LcSubTotales, String LcDtoQTo,   String LcBases, String LcPorc, String LcImportImp, String LcPorRe, String LcImportRe,String LcTotaldoc) {

        float LnWidth1[] = new float[]{11, 9, 11, 8, 11, 0, 0, 16};
        float LnWidth2[] = new float[]{9, 7, 9, 6, 9, 6, 9, 14};

        float LnWidth[] = LnWidth2;

        if ( pcShLicencia.trim().equals("GDT") ) {
            LnWidth=LnWidth1;
        }


        PdfPTable pdfPTable = new PdfPTable( LnWidth );
        pdfPTable.setWidthPercentage(100);

        PdfPCell oCell = new PdfPCell(new Paragraph( LcSubTotales ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell = new PdfPCell(new Paragraph( LcDtoQTo ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell = new PdfPCell(new Paragraph( LcBases ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell = new PdfPCell(new Paragraph( LcPorc ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell = new PdfPCell(new Paragraph( LcImportImp ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell = new PdfPCell(new Paragraph( LcPorRe ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell = new PdfPCell(new Paragraph( LcImportRe ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        // Only the document total uses the larger arial15 font.
        oCell = new PdfPCell(new Paragraph( LcTotaldoc ,arial15));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        return pdfPTable;
    }

    //==============================================================================================
    // Celda vacia con borde, colspan y rowspan dados
    private PdfPCell createCell(int INColspan, int InRowspan) {

        PdfPCell oCell = new PdfPCell();
        oCell.setPadding(0);
        oCell.setBorderWidth( 0.3f );
        oCell.setColspan( INColspan );
        oCell.setRowspan( InRowspan );

        return oCell;
    }

    /**
     * Sets the PDF and logo paths. It returns true once the names are built, not once the folder
     * is known to exist, because the result of mkdirs is not checked. On any exception it returns
     * false and leaves the earlier paths unchanged.
     */
    private boolean CargaPath() {
        boolean LlRet = false;

        try {

            File myDir = new File(getExternalFilesDir(null) + "/MiBaseDeDatos/");

            if( !myDir.exists() ) {

                System.out.println("creando directorio: MiBaseDeDatos");
                myDir.mkdirs();
            }

            // Nombre del PDF, basado en el pedido
            pcNomFac  = myDir.getAbsolutePath() + "/" + pcPedido.trim() + ".pdf";
            pcNomLogo = myDir.getAbsolutePath() + "/logo.bmp";
            // Only this method sets the footer logo path. The other two path setters leave
            // whatever value was there before.
            pcNomLogoPie = myDir.getAbsolutePath() + "/logo-pie.jpg";

            LlRet = true;

        } catch (Exception e) {
        }

        return LlRet;
    }

    /**
     * Every document built after this call uses the single name infoDocu.pdf, and it expects the
     * logo as a .jpg instead of the .bmp used by CargaPath.
     */
    private boolean CargaPathbtPDF() {
        boolean LlRet = false;

        try {

            File myDir = new File(getExternalFilesDir(null) + "/MiBaseDeDatos/");

            if( !myDir.exists() ) {

                System.out.println("creando directorio: MiBaseDeDatos");
                myDir.mkdirs();
            }

            pcNomFac  = myDir.getAbsolutePath() + "/infoDocu.pdf";
            pcNomLogo = myDir.getAbsolutePath() + "/logo.jpg";

            LlRet = true;

        } catch (Exception e) {
        }

        return LlRet;
    }

    /**
     * Same naming as CargaPath, but placed under the app's own Downloads folder, with a .jpg logo.
     */
    private boolean CargaPath2() {
        boolean LlRet = false;

        try {

            File myDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/MiBaseDeDatos/");

            if( !myDir.exists() ) {

                System.out.println("creando directorio: MiBaseDeDatos");
                myDir.mkdirs();
            }

            // Nombre del PDF, basado en el pedido
            pcNomFac  = myDir.getAbsolutePath() + "/" + pcPedido.trim() + ".pdf";
            pcNomLogo = myDir.getAbsolutePath() + "/logo.jpg";

            LlRet = true;

        } catch (Exception e) {
        }

        return LlRet;
    }


	// Writes the header (C) and customer/delivery (D) lines of the document to the print buffer
	private boolean CargaCABE1() {

		try {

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

			if (pcShLicencia.trim().equals("CML") || pcShLicencia.trim().equals("CGM") || pcShLicencia.trim().equals("BRR")) {

				gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);

			}

			// Java binds && tighter than ||, so CDM always gets three extra blank lines and ETT
			// gets them only when plGasoleos is false.
			if (pcShLicencia.trim().equals("CDM") || pcShLicencia.trim().equals("ETT") && !plGasoleos) {

				gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
				gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
				gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);

			}

			String pcTxt = "Fecha :" + oPedCab.getFecha();

			// For GDT, GEV, ACU and COR only the date is printed; all other licences also get the
			// time.
			String pcCad = (pcShLicencia.trim().equals("GDT") || pcShLicencia.trim().equals("GEV") || pcShLicencia.trim().equals("ACU") || pcShLicencia.trim().equals("COR")) ? pcTxt
					: pcTxt + " " + oPedCab.getHoraMov();

			pcTxt = MdShared.LPAD(pcCad, 60);

			gestorIMP.GrabaTmp("C", 6, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);

			// Every label is nine characters wide, which is why "PED.NOTA " and "PEDIDO   " carry
			// trailing spaces. If DocDoc matches none of the four, pcNomSerie keeps its earlier
			// value.
			if (plGasoleos) {
				if (oPedCab.getDocDoc().trim().equals("Factura")) {
					pcNomSerie = "FAC.VENTA";
					if (oPedCab.getTipoDoc().trim().equals("D")) {
						pcNomSerie = "FAC.DEVOL";
					}
				}
				if (oPedCab.getDocDoc().trim().equals("Albaran")) {
					pcNomSerie = "ALB.VENTA";
					if (oPedCab.getTipoDoc().trim().equals("D")) {
						pcNomSerie = "ALB.DEVOL";
					}
				}
				if (oPedCab.getDocDoc().trim().equals("N.Entrega")) {
					pcNomSerie = "N.ENTREGA";
					if (oPedCab.getTipoDoc().trim().equals("D")) {
						pcNomSerie = "N.DEVOLUC";
					}
				}
				if (oPedCab.getDocDoc().trim().equals("Pedido")) {
					if (!oPedCab.getProveedor().trim().equals("")) {
						pcNomSerie = "PED.NOTA ";
					} else {
						pcNomSerie = "PEDIDO   ";
					}
					if (oPedCab.getTipoDoc().trim().equals("D")) {
						pcNomSerie = "PED.DEVOL";
					}
				}

			}

			if (plGasoleos) {
				// Runs before the line that reads oAlbCab, so this order must be kept.
				BusAlbCir(oPedCab.getPedido(), oPedCab.getEje(), oPedCab.getSerie(), oPedCab.getCentro(), oPedCab.getTermi(), oPedCab.getNumero());
				pcTxt = MdShared.RPAD((oPedCab.getQuin().trim().equals("")) ? pcNomSerie + " " + oPedCab.getPedido().trim()
						: pcNomSerie + " " + oPedCab.getPedido().trim() + "     N.Referencia " + oPedCab.getQuin(), 60);
				gestorIMP.GrabaTmp("C", 7, "", Filtro(pcTxt), "", "", "", "", "", "", "", "", "", 0);

				pcTxt = MdShared.RPAD("ALBARAN DE CIRCULACION " + oAlbCab.getcCodigo() + "   Matricula (" + LeerDatosVehiculo(oAlbCab.getiVeh()) + ")", 60);
				gestorIMP.GrabaTmp("C", 8, "s", Filtro(pcTxt), "", "", "", "", "", "", "", "", "", 0);

				pcTxt = MdShared.Repite(" ", 23) + "C L I E N T E" + MdShared.Repite(" ", 17);
				gestorIMP.GrabaTmp("C", 9, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);
			} else {
				pcTxt = MdShared.RPAD(pcNomSerie + " " + oPedCab.getPedido().trim(), 60);
				gestorIMP.GrabaTmp("C", 7, "s", Filtro(pcTxt), "", "", "", "", "", "", "", "", "", 0);

				pcTxt = MdShared.Repite(" ", 23) + "C L I E N T E" + MdShared.Repite(" ", 17);
				gestorIMP.GrabaTmp("C", 8, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);
			}

			String pcCODCLI = "";

			// plSWFR is a field, so once a type 9 customer under GRE or GEV sets it, it stays true
			// for later calls on this activity.
			if (!plSWFR) {
				if ((oCliente.getTipoCli() == 9) && (pcShLicencia.trim().equals("GRE") || pcShLicencia.trim().equals("GEV"))) {
					plSWFR = true;
				}
			}

			if (!plSWFR) {
				pcCODCLI = oCliente.getCodigo().trim();

				if (piDE != 0) {
					// The delivery index is zero-padded to three digits; for example, customer
					// "4512" with piDE 7 becomes "4512/007".
					pcCODCLI = pcCODCLI + "/" + String.format(Locale.getDefault(), "%03d", piDE);
				}

				// A non-blank supplier replaces the whole code with oNECli.getCodOrigen(), which
				// drops the delivery suffix built above.
				pcCODCLI = (oPedCab.getProveedor().trim().equals("")) ? pcCODCLI : oNECli.getCodOrigen();

				pcTxt = pcCODCLI + " " + Filtro(oCliente.getNomFis());
				if (pcTxt.length() > 60) {
					pcTxt = pcTxt.substring(0, 60);
				}

				// With pcDos "1" the 60-column cut above is discarded and the name plus code is
				// written uncut.
				pcTxt = (pcDos.trim().equals("1")) ? Filtro(oCliente.getNomFis()) + "(" + oCliente.getCodigo() + ")" : pcTxt;
				gestorIMP.GrabaTmp("D", 1, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);

				// Address, town and CIF lines are printed only in mode "0".
				if (pcDos.trim().equals("0")) {
					pcTxt = oCliente.getSigla().trim() + " " + Filtro(oCliente.getDomicilio()).trim() + "," + oCliente.getNumero();
					gestorIMP.GrabaTmp("D", 2, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);

					pcTxt = oCliente.getCodPos() + " " + Filtro(oCliente.getPoblacion()) + "  " + Filtro(oCliente.getProvincia());
					gestorIMP.GrabaTmp("D", 3, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);

					pcTxt = "CIF: " + oCliente.getCif() + "   Tlf:" + oCliente.getTelefono1();
					gestorIMP.GrabaTmp("D", 4, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);

				}

				pcTxt = MdShared.RPAD(Filtro(oCliente.getNomCom()), 40);
				// The delivery record is looked up with the same three-digit form; for example,
				// piDE 0 is looked up as "000".
				oEntrega = gestorENT.lee(pcCli, String.format(Locale.getDefault(), "%03d", piDE));
				if (oEntrega != null) {
					// Delivery address is printed only when it differs from the customer's own address
					boolean plIgual = oCliente.getSigla().trim().equals(oEntrega.getSigla().trim());
					plIgual = (!oCliente.getDomicilio().trim().equals(oEntrega.getDomicilio().trim())) ? false : plIgual;
					plIgual = (!oCliente.getNumero().trim().equals(oEntrega.getNumero().trim())) ? false : plIgual;
					plIgual = (!oCliente.getCodPos().trim().equals(oEntrega.getCodPos().trim())) ? false : plIgual;
					plIgual = (!Filtro(oCliente.getDomicilio().trim()).equals(Filtro(oEntrega.getDomicilio().trim()))) ? false : plIgual;
					plIgual = (!Filtro(oCliente.getPoblacion().trim()).equals(Filtro(oEntrega.getPobla().trim()))) ? false : plIgual;
					if (!plIgual) {
						// "Entrega" (7) plus 13 spaces gives the same 20-column indent as the
						// other branches, and the name padded to 40 brings the line to 60 before
						// the cut.
						pcCad = Filtro("Entrega" + MdShared.Repite(" ", 13) + pcTxt);
						if (pcCad.length() > 60) {
							pcCad = pcCad.substring(0, 60);
						}

						gestorIMP.GrabaTmp("D", 5, "s", pcCad, "", "", "", "", "", "", "", "", "", 0);
						pcTxt = oEntrega.getSigla().trim() + " " + Filtro(oEntrega.getDomicilio().trim());
						// The comma is added only when sigla or street text exists, so an empty
						// address yields just the number.
						pcTxt = (pcTxt.trim().equals("")) ? pcTxt : pcTxt + ",";
						pcTxt = pcTxt + Filtro(oEntrega.getNumero());
						if (!pcTxt.trim().equals("")) {
							gestorIMP.GrabaTmp("D", 6, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
						}

						pcTxt = oEntrega.getCodPos().trim() + " " + Filtro(oEntrega.getPobla().trim());
						if (!oEntrega.getTlf1().trim().equals("")) {
							pcTxt = pcTxt + " Tlf:" + Filtro(oEntrega.getTlf1().trim());
						}
						if (!pcTxt.trim().equals("")) {
							pcCad = MdShared.RPAD(pcTxt, 60);
							gestorIMP.GrabaTmp("D", 7, "s", pcCad, "", "", "", "", "", "", "", "", "", 0);
						}
					} else {
						pcCad = MdShared.Repite(" ", 20) + pcTxt;
						gestorIMP.GrabaTmp("D", 5, "s", pcCad, "", "", "", "", "", "", "", "", "", 0);

					}

				} else {
					pcCad = MdShared.Repite(" ", 20) + pcTxt;
					gestorIMP.GrabaTmp("D", 5, "s", pcCad, "", "", "", "", "", "", "", "", "", 0);
				}
			} else {
				pcTxt = Filtro(oPedCab.getNomFis());
				pcTxt = (pcDos.trim().equals("1")) ? oPedCab.getNomFis() + "(Nueva Alta)" : pcTxt;
				if (pcShLicencia.trim().equals("GRE") || (oPedCab.getTipoCli() == 9)) {
					pcTxt = "VENTAS CONTADO";
					gestorIMP.GrabaTmp("D", 1, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
					pcTxt = MdShared.Repite(" ", 60);
					if (pcTxt.length() > 60) {
						pcTxt = pcTxt.substring(0, 60);
					}
					gestorIMP.GrabaTmp("D", 2, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
					pcTxt = MdShared.Repite(" ", 60);
					if (pcTxt.length() > 60) {
						pcTxt = pcTxt.substring(0, 60);
					}
					gestorIMP.GrabaTmp("D", 3, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
					pcTxt = MdShared.Repite(" ", 60);
					if (pcTxt.length() > 60) {
						pcTxt = pcTxt.substring(0, 60);
					}
					gestorIMP.GrabaTmp("D", 4, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
				} else {
					if (pcTxt.length() > 60) {
						pcTxt = pcTxt.substring(0, 60);
					}
					gestorIMP.GrabaTmp("D", 1, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
					if (pcDos.trim().equals("0")) {
						if (oPedCab.getFDom().trim().equals("")) {
							pcTxt = "";
						} else {
							pcTxt = oPedCab.getFSigla().trim() + " " + oPedCab.getFDom().trim();
							// The comma is added only when both the street text and the number are
							// present.
							pcTxt = (pcTxt.trim().equals("") || oPedCab.getFNum().trim().equals("")) ? pcTxt : pcTxt + ",";
							pcTxt = pcTxt + oPedCab.getFNum();
							if (pcTxt.length() > 60) {
								pcTxt = pcTxt.substring(0, 60);
							}
						}

						gestorIMP.GrabaTmp("D", 2, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
						pcTxt = oPedCab.getFCodPo() + " " + oPedCab.getFPob();
						if (!oPedCab.getPedidoNE().trim().equals("")) {
							pcTxt = pcTxt + "   Tlf:" + oPedCab.getPedidoNE();
						}
						if (pcTxt.length() > 60) {
							pcTxt = pcTxt.substring(0, 60);
						}

						gestorIMP.GrabaTmp("D", 3, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
						pcTxt = Filtro(oPedCab.getFProv());
						// GRE prints the province without the CIF.
						pcTxt = (pcShLicencia.trim().equals("GRE")) ? pcTxt : pcTxt + "  CIF:" + oPedCab.getNIF();
						gestorIMP.GrabaTmp("D", 4, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);

					}

					pcTxt = MdShared.RPAD(Filtro(oPedCab.getNomCom()), 40);
					pcCad = MdShared.Repite(" ", 20) + pcTxt;
					gestorIMP.GrabaTmp("D", 5, "s", pcCad, "", "", "", "", "", "", "", "", "", 0);
				}

			}

			// The title is forced to exactly 60 columns and stored back in the field, so later
			// calls see the adjusted value.
			if (pcWTITU.length() > 60) {
				pcWTITU = pcWTITU.substring(0, 60);
			} else {
				pcWTITU = MdShared.RPAD(pcWTITU, 60);
			}

			gestorIMP.GrabaTmp("F", 8, "s", pcWTITU, "", "", "", "", "", "", "", "", "", 0);

			return true;

		} catch (Exception e) {
			return false;
		}

	}


    /**
     * Writes the header, customer and column-title rows at 48 characters. Returns false if any
     * step throws, and rows written before the exception are not removed here.
     */
    private boolean CargaCABE2() {
        boolean llRet = true;

        try {

            // A blank header text writes no row, so the C row numbers can have gaps. With only
            // texts 1 and 3 set, only rows C1 and C3 are written.
            if (!pcTXTCAB1.trim().equals("")) {
                // e. grabamos linea 1
                gestorIMP.GrabaTmp("C", 1, "", pcTXTCAB1, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 1

            if (!pcTXTCAB2.trim().equals("")) {
                // e. grabamos linea 2
                gestorIMP.GrabaTmp("C", 2, "", pcTXTCAB2, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 2

            if (!pcTXTCAB3.trim().equals("")) {
                // e. grabamos linea 3
                gestorIMP.GrabaTmp("C", 3, "", pcTXTCAB3, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 3

            if (!pcTXTCAB4.trim().equals("")) {
                // e. grabamos linea 4
                gestorIMP.GrabaTmp("C", 4, "", pcTXTCAB4, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 4

            if (!pcTXTCAB5.trim().equals("")) {
                // e. grabamos linea 5
                gestorIMP.GrabaTmp("C", 5, "", pcTXTCAB5, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 5

            String lcLinea = "Fecha :" + oPedCab.getFecha() + " " + oPedCab.getHoraMov() + " ";
            lcLinea = MdShared.LPAD(lcLinea, 48);
            gestorIMP.GrabaTmp("C", 6, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

            lcLinea = " " + pcNomSerie + " " + oPedCab.getPedido().trim();
            if (lcLinea.length() > 48)
                lcLinea = lcLinea.substring(0, 48);
            lcLinea = MdShared.RPAD(lcLinea, 48);
            gestorIMP.GrabaTmp("C", 7, "s", Filtro(lcLinea), "", "", "", "", "", "", "", "", "", 0.00f);

            // 12 spaces, 13 characters of title and 23 spaces make a 48-character row.
            lcLinea = MdShared.Repite(" ", 12) + "C L I E N T E" + MdShared.Repite(" ", 23);
            gestorIMP.GrabaTmp("C", 8, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

            // With plSWFR set, the customer rows come from the order header fields instead of
            // oCliente, and no delivery lookup is made.
            if (!plSWFR) {

                lcLinea = " " + Filtro(oCliente.getNomFis());

                if (pcDos.trim().equals("1")) {
                    lcLinea = " " + Filtro(oCliente.getNomFis()) + "(" + oCliente.getCodigo() + ")";
                }

                if (lcLinea.length() > 48)
                    lcLinea = lcLinea.substring(0, 48);
                lcLinea = MdShared.RPAD(lcLinea, 48);
                gestorIMP.GrabaTmp("D", 1, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

                // Address rows D2 to D4 are written only when pcDos is "0". With "1" the name row
                // carries the code instead, and any other value prints the name row alone.
                if (pcDos.trim().equals("0")) {
                    lcLinea = " " + oCliente.getSigla().trim() + " " + Filtro(oCliente.getDomicilio()).trim() + ","
                            + oCliente.getNumero();
                    if (lcLinea.length() > 48)
                        lcLinea = lcLinea.substring(0, 48);
                    lcLinea = MdShared.RPAD(lcLinea, 48);
                    gestorIMP.GrabaTmp("D", 2, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

                    lcLinea = " " + oCliente.getCodPos() + " " + Filtro(oCliente.getPoblacion()) + "   " + "Tlf:"
                            + oCliente.getTelefono1();
                    if (lcLinea.length() > 48)
                        lcLinea = lcLinea.substring(0, 48);
                    lcLinea = MdShared.RPAD(lcLinea, 48);
                    gestorIMP.GrabaTmp("D", 3, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

                    lcLinea = "     " + oCliente.getCodigo();
                    if (lcLinea.length() > 48)
                        lcLinea = lcLinea.substring(0, 48);
                    lcLinea = MdShared.RPAD(lcLinea, 48);
                    if (piDE != 0) {
                        // The RPAD padding is trimmed off before the suffix is added, so code
                        // "4321" with piDE 7 gives "4321/007".
                        lcLinea = lcLinea.trim() + "/" + String.format(Locale.getDefault(), "%03d", piDE);
                    }

                    if (!oPedCab.getProveedor().trim().equals("")) {
                        // A non-blank Proveedor on the order header puts the origin code from
                        // oNECli after "Cod:". This replaces the client code and any delivery
                        // suffix built above.
                        lcLinea = oNECli.getCodOrigen();
                    }

                    lcLinea = " " + Filtro(oCliente.getProvincia()) + " " + "Cod:" + lcLinea.trim() + "  CIF:"
                            + oCliente.getCif();
                    if (lcLinea.length() > 48)
                        lcLinea = lcLinea.substring(0, 48);
                    lcLinea = MdShared.RPAD(lcLinea, 48);
                    gestorIMP.GrabaTmp("D", 4, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);
                }

                String Tit = MdShared.RPAD(Filtro(oCliente.getNomCom()), 48);

                // The delivery point is read by client and by piDE as three digits, so piDE 7
                // becomes "007". A null result prints the same single name row as a matching
                // address.
                oEntrega = gestorENT.lee(pcCli, String.format(Locale.getDefault(), "%03d", piDE));

                if (oEntrega != null) {

                    boolean llOk = true;

                    if (!oCliente.getSigla().trim().equals(oEntrega.getSigla().trim())) {
                        llOk = false;
                    }

                    if (!oCliente.getDomicilio().trim().equals(oEntrega.getDomicilio().trim())) {
                        llOk = false;
                    }

                    if (!oCliente.getNumero().trim().equals(oEntrega.getNumero().trim())) {
                        llOk = false;
                    }

                    if (!oCliente.getCodPos().trim().equals(oEntrega.getCodPos().trim())) {
                        llOk = false;
                    }

                    if (!Filtro(oCliente.getDomicilio().trim()).equals(Filtro(oEntrega.getDomicilio().trim()))) {
                        llOk = false;
                    }

                    // The town is compared only after Filtro, so two values that Filtro turns into
                    // the same text count as equal.
                    if (!Filtro(oCliente.getPoblacion().trim()).equals(Filtro(oEntrega.getPobla().trim()))) {
                        llOk = false;
                    }

                    // A difference in sigla, street, number, postal code or town prints a separate
                    // delivery block in rows D5 to D7. Otherwise D5 holds only the commercial
                    // name.
                    if (!llOk) {
                        // " Entrega" plus 13 spaces is a 21-character prefix, so at most 27
                        // characters of the commercial name fit in the 48 width.
                        Tit = " Entrega" + MdShared.Repite(" ", 13) + Tit;
                        Tit = Filtro(Tit);
                        if (Tit.length() > 48)
                            Tit = Tit.substring(0, 48);
                        Tit = MdShared.RPAD(Tit, 48);
                        gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);

                        Tit = oEntrega.getSigla().trim() + " " + Filtro(oEntrega.getDomicilio().trim());
                        // Sigla, a space and the street are only a single space when both are
                        // empty. So the comma is added only when there is some street text.
                        if (!Tit.trim().equals(""))
                            Tit = Tit + ",";

                        Tit = " " + Tit + Filtro(oEntrega.getNumero());

                        // Row D6 is skipped when sigla, street and number are all blank.
                        if (!Tit.trim().equals("")) {
                            if (Tit.length() > 48)
                                Tit = Tit.substring(0, 48);
                            Tit = MdShared.RPAD(Tit, 48);

                            gestorIMP.GrabaTmp("D", 6, "", Tit, "", "", "", "", "", "", "", "", "", 0.00f);
                        }

                        Tit = " " + oEntrega.getCodPos().trim() + " " + Filtro(oEntrega.getPobla().trim());
                        if (!oEntrega.getTlf1().trim().equals("")) {
                            Tit = Tit + " " + "Tlf:" + Filtro(oEntrega.getTlf1().trim());
                        }
                        // Row D7 is skipped when postal code, town and phone are all blank. The
                        // "Tlf:" label appears only when there is a phone.
                        if (!Tit.trim().equals("")) {
                            if (Tit.length() > 48)
                                Tit = Tit.substring(0, 48);
                            Tit = MdShared.RPAD(Tit, 48);

                            gestorIMP.GrabaTmp("D", 7, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);
                        }

                    } else {
                        // Tit was already padded to 48. Adding 20 spaces makes 68 characters, and
                        // the cut to 48 keeps the first 28 characters of the name.
                        Tit = MdShared.Repite(" ", 20) + Tit;
                        if (Tit.length() > 48)
                            Tit = Tit.substring(0, 48);
                        Tit = MdShared.RPAD(Tit, 48);
                        gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);

                    }
                } else {

                    // This gives the same row as a matching address: 20 spaces and then 28
                    // characters of the name.
                    Tit = MdShared.Repite(" ", 20) + Tit;
                    if (Tit.length() > 48)
                        Tit = Tit.substring(0, 48);
                    Tit = MdShared.RPAD(Tit, 48);
                    gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);
                }

            } else {

                String lcNomFis = Filtro(oPedCab.getNomFis());
                if (pcDos.trim().equals("1")) {
                    lcNomFis = oPedCab.getNomFis() + "(Nueva Alta)";

                }

                // For the "GRE" licence the name row reads "VENTAS CONTADO", replacing whatever
                // pcDos added above.
                if (pcShLicencia.trim().equals("GRE")) {
                    lcNomFis = "VENTAS CONTADO";

                }

                if (lcNomFis.length() > 48)
                    lcNomFis = lcNomFis.substring(0, 48);
                lcNomFis = MdShared.RPAD(" " + lcNomFis, 48);

                gestorIMP.GrabaTmp("D", 1, "", lcNomFis, "", "", "", "", "", "", "", "", "", 0.00f);

                if (pcDos.trim().equals("0")) {

                    String lcLinea1, lcLinea2, lcNuevaDir;
                    lcLinea1 = oPedCab.getFSigla().trim() + " " + oPedCab.getFDom().trim();
                    lcLinea2 = oPedCab.getFNum();

                    // A comma is appended only when there is street text and the number is blank.
                    // When a number exists, it follows the street text directly.
                    if ((!lcLinea1.trim().equals("")) && (oPedCab.getFNum().trim().equals(""))) {
                        lcLinea1 = lcLinea1 + ",";
                    }

                    lcNuevaDir = lcLinea1 + lcLinea2;

                    if (lcNuevaDir.length() > 48)
                        lcNuevaDir = lcNuevaDir.substring(0, 48);
                    lcNuevaDir = MdShared.RPAD(" " + lcNuevaDir, 48);

                    gestorIMP.GrabaTmp("D", 2, "", lcNuevaDir, "", "", "", "", "", "", "", "", "", 0.00f);

                    String lcLinea3, lcLinea4;

                    lcLinea3 = oPedCab.getFCodPo() + " " + oPedCab.getFPob();
                    lcLinea4 = oPedCab.getPedidoNE();

                    // The getPedidoNE value is printed after "Tlf:", and the label is left out
                    // when that value is blank.
                    if (!lcLinea4.trim().equals("")) {
                        lcLinea3 = lcLinea3 + "   " + "Tlf:" + lcLinea4;
                    }

                    if (lcLinea3.length() > 48)
                        lcLinea3 = lcLinea3.substring(0, 48);
                    lcLinea3 = MdShared.RPAD(" " + lcLinea3, 48);

                    gestorIMP.GrabaTmp("D", 3, "", lcLinea3, "", "", "", "", "", "", "", "", "", 0.00f);

                    lcLinea4 = " " + Filtro(oPedCab.getFProv());

                    // The "GRE" licence also leaves the CIF off this row.
                    if (!pcShLicencia.trim().equals("GRE")) {
                        lcLinea4 += "  CIF:" + oPedCab.getNIF();
                    }

                    gestorIMP.GrabaTmp("D", 4, "", lcLinea4, "", "", "", "", "", "", "", "", "", 0.00f);

                }

                // The name is padded to 40 and then prefixed with 20 spaces, giving 60 characters.
                // The cut to 48 keeps 28 characters of the name.
                String Tit = MdShared.RPAD(Filtro(oPedCab.getNomCom()), 40);
                Tit = MdShared.Repite(" ", 20) + Tit;
                if (Tit.length() > 48)
                    Tit = Tit.substring(0, 48);
                Tit = MdShared.RPAD(Tit, 48);
                gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);

            }

            // The heading is 29 + 12 + 2 + 5 = 48 characters, the full width of this layout.
            lcLinea = MdShared.RPAD(" " + "ARTICULO", 29) + "  CANT PRECI" + "  " + "IMP. ";

            if (lcLinea.length() > 48) {
                lcLinea = lcLinea.substring(0, 48);
            } else {
                lcLinea = MdShared.RPAD(lcLinea, 48);
            }

            gestorIMP.GrabaTmp("F", 8, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

        } catch (Exception e1) {
            llRet = false;
        }

        return llRet;

    }

    /**
     * Builds the same rows at 40 characters, and the name row starts with the client code. It also
     * overwrites pcTXTCAB1 to pcTXTCAB5 with their cut and padded text. Returns false if any step
     * throws.
     */
    private boolean CargaCABEEpson() {
        boolean llRet = true;

        try {

            String lcLinea;
            int lnTFich = 0;

            if (!pcTXTCAB1.trim().equals("")) {
                lcLinea = pcTXTCAB1;
                lnTFich = lcLinea.length();

                // A header longer than 40 keeps its first 39 characters and is then padded to 40.
                // A header of exactly 40 is kept whole.
                if (lnTFich > 40)
                { lcLinea = lcLinea.substring(0, 39); }
                // The padded text is stored back into the field, so pcTXTCAB1 holds the 40-wide
                // version after this method runs.
                pcTXTCAB1 = MdShared.RPAD(lcLinea, 40);

                // e. grabamos linea 1
                gestorIMP.GrabaTmp("C", 1, "", pcTXTCAB1, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 1

            if (!pcTXTCAB2.trim().equals("")) {
                lcLinea = pcTXTCAB2;
                lnTFich = lcLinea.length();

                if (lnTFich > 40)
                { lcLinea = lcLinea.substring(0, 39); }
                pcTXTCAB2 = MdShared.RPAD(lcLinea, 40);

                // e. grabamos linea 2
                gestorIMP.GrabaTmp("C", 2, "", pcTXTCAB2, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 2

            if (!pcTXTCAB3.trim().equals("")) {
                lcLinea = pcTXTCAB3;
                lnTFich = lcLinea.length();

                if (lnTFich > 40)
                { lcLinea = lcLinea.substring(0, 39); }
                pcTXTCAB3 = MdShared.RPAD(lcLinea, 40);

                // e. grabamos linea 3
                gestorIMP.GrabaTmp("C", 3, "", pcTXTCAB3, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 3

            if (!pcTXTCAB4.trim().equals("")) {
                lcLinea = pcTXTCAB4;
                lnTFich = lcLinea.length();

                if (lnTFich > 40)
                { lcLinea = lcLinea.substring(0, 39); }
                pcTXTCAB4 = MdShared.RPAD(lcLinea, 40);

                // e. grabamos linea 4
                gestorIMP.GrabaTmp("C", 4, "", pcTXTCAB4, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 4

            if (!pcTXTCAB5.trim().equals("")) {
                lcLinea = pcTXTCAB5;
                lnTFich = lcLinea.length();

                if (lnTFich > 40)
                { lcLinea = lcLinea.substring(0, 39); }
                pcTXTCAB5 = MdShared.RPAD(lcLinea, 40);

                // e. grabamos linea 5
                gestorIMP.GrabaTmp("C", 5, "", pcTXTCAB5, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 5

            lcLinea = "Fecha :" + oPedCab.getFecha() + " " + oPedCab.getHoraMov() + " ";
            lcLinea = MdShared.LPAD(lcLinea, 40);
            gestorIMP.GrabaTmp("C", 6, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

            lcLinea = " " + pcNomSerie.trim() + " " + oPedCab.getPedido().trim();
            if (lcLinea.length() > 40)
                lcLinea = lcLinea.substring(0, 40);
            lcLinea = MdShared.RPAD(lcLinea, 40);
            gestorIMP.GrabaTmp("C", 7, "s", Filtro(lcLinea), "", "", "", "", "", "", "", "", "", 0.00f);

            lcLinea = MdShared.Repite(" ", 13) + "C L I E N T E" + MdShared.Repite(" ", 13);
            gestorIMP.GrabaTmp("C", 8, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

            if (!plSWFR) {

                lcLinea = "Cod:" + oCliente.getCodigo().trim() + " " + Filtro(oCliente.getNomFis());

                if (pcDos.trim().equals("1")) {
                    lcLinea = " " + Filtro(oCliente.getNomFis()) + "(" + oCliente.getCodigo() + ")";
                }

                if (lcLinea.length() > 40)
                    lcLinea = lcLinea.substring(0, 40);
                lcLinea = MdShared.RPAD(lcLinea, 40);
                gestorIMP.GrabaTmp("D", 1, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

                if (pcDos.trim().equals("0")) {
                    lcLinea = " " + oCliente.getSigla().trim() + " " + Filtro(oCliente.getDomicilio()).trim() + ","
                            + oCliente.getNumero();
                    if (lcLinea.length() > 40)
                        lcLinea = lcLinea.substring(0, 40);
                    lcLinea = MdShared.RPAD(lcLinea, 40);
                    gestorIMP.GrabaTmp("D", 2, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

                    lcLinea = " " + oCliente.getCodPos() + " " + Filtro(oCliente.getPoblacion()) + "   " + "Tlf:"
                            + oCliente.getTelefono1();
                    if (lcLinea.length() > 40)
                        lcLinea = lcLinea.substring(0, 40);
                    lcLinea = MdShared.RPAD(lcLinea, 40);
                    gestorIMP.GrabaTmp("D", 3, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

                    lcLinea = "     " + oCliente.getCodigo();
                    if (lcLinea.length() > 40)
                        lcLinea = lcLinea.substring(0, 40);
                    lcLinea = MdShared.RPAD(lcLinea, 40);
                    if (piDE != 0) {
                        lcLinea = lcLinea.trim() + "/" + String.format(Locale.getDefault(), "%03d", piDE);
                    }

                    if (!oPedCab.getProveedor().trim().equals("")) {
                        lcLinea = oNECli.getCodOrigen();

                    }

                    // el codigo calculado arriba no se imprime en esta linea
                    lcLinea = " " + Filtro(oCliente.getProvincia()) + "  " + "CIF:" + oCliente.getCif();
                    if (lcLinea.length() > 40)
                        lcLinea = lcLinea.substring(0, 40);
                    lcLinea = MdShared.RPAD(lcLinea, 40);
                    gestorIMP.GrabaTmp("D", 4, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);
                }

                String Tit = MdShared.RPAD(Filtro(oCliente.getNomCom()), 40);

                oEntrega = gestorENT.lee(pcCli, String.format(Locale.getDefault(), "%03d", piDE));

                if (oEntrega != null) {

                    boolean llOk = true;

                    if (!oCliente.getSigla().trim().equals(oEntrega.getSigla().trim())) {
                        llOk = false;
                    }

                    if (!oCliente.getDomicilio().trim().equals(oEntrega.getDomicilio().trim())) {
                        llOk = false;
                    }

                    if (!oCliente.getNumero().trim().equals(oEntrega.getNumero().trim())) {
                        llOk = false;
                    }

                    if (!oCliente.getCodPos().trim().equals(oEntrega.getCodPos().trim())) {
                        llOk = false;
                    }

                    if (!Filtro(oCliente.getDomicilio().trim()).equals(Filtro(oEntrega.getDomicilio().trim()))) {
                        llOk = false;
                    }

                    if (!Filtro(oCliente.getPoblacion().trim()).equals(Filtro(oEntrega.getPobla().trim()))) {
                        llOk = false;
                    }

                    if (!llOk) {
                        // The same 21-character prefix leaves at most 19 characters of the
                        // commercial name in the 40 width.
                        Tit = " Entrega" + MdShared.Repite(" ", 13) + Tit;
                        Tit = Filtro(Tit);
                        if (Tit.length() > 40)
                            Tit = Tit.substring(0, 40);
                        Tit = MdShared.RPAD(Tit, 40);
                        gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);

                        Tit = oEntrega.getSigla().trim() + " " + Filtro(oEntrega.getDomicilio().trim());
                        if (!Tit.trim().equals(""))
                            Tit = Tit + ",";

                        Tit = " " + Tit + Filtro(oEntrega.getNumero());

                        if (!Tit.trim().equals("")) {
                            if (Tit.length() > 40)
                            { Tit = Tit.substring(0, 40); }
                            Tit = MdShared.RPAD(Tit, 40);
                            gestorIMP.GrabaTmp("D", 6, "", Tit, "", "", "", "", "", "", "", "", "", 0.00f);
                        }

                        Tit = " " + oEntrega.getCodPos().trim() + " " + Filtro(oEntrega.getPobla().trim());
                        if (!oEntrega.getTlf1().trim().equals("")) {
                            Tit = Tit + " " + "Tlf:" + Filtro(oEntrega.getTlf1().trim());
                        }
                        if (!Tit.trim().equals("")) {
                            if (Tit.length() > 40)
                            { Tit = Tit.substring(0, 40); }
                            Tit = MdShared.RPAD(Tit, 40);
                            gestorIMP.GrabaTmp("D", 7, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);
                        }

                    } else {
                        // 20 spaces plus the 40-wide name makes 60 characters, and the cut to 40
                        // keeps the first 20 characters of the name.
                        Tit = MdShared.Repite(" ", 20) + Tit;
                        if (Tit.length() > 40)
                            Tit = Tit.substring(0, 40);
                        Tit = MdShared.RPAD(Tit, 40);
                        gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);

                    }
                } else {

                    Tit = MdShared.Repite(" ", 20) + Tit;
                    if (Tit.length() > 40)
                        Tit = Tit.substring(0, 40);
                    Tit = MdShared.RPAD(Tit, 40);
                    gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);
                }

            } else {

                String lcNomFis = Filtro(oPedCab.getNomFis());
                if (pcDos.trim().equals("1")) {
                    lcNomFis = oPedCab.getNomFis() + "(Nueva Alta)";

                }

                if (pcShLicencia.trim().equals("GRE")) {
                    lcNomFis = "VENTAS CONTADO";

                }

                if (lcNomFis.length() > 40)
                    lcNomFis = lcNomFis.substring(0, 40);
                lcNomFis = MdShared.RPAD(" " + lcNomFis, 40);

                gestorIMP.GrabaTmp("D", 1, "", lcNomFis, "", "", "", "", "", "", "", "", "", 0.00f);

                if (pcDos.trim().equals("0")) {

                    String lcLinea1, lcLinea2, lcNuevaDir;
                    lcLinea1 = oPedCab.getFSigla().trim() + " " + oPedCab.getFDom().trim();
                    lcLinea2 = oPedCab.getFNum();

                    if ((!lcLinea1.trim().equals("")) && (oPedCab.getFNum().trim().equals(""))) {
                        lcLinea1 = lcLinea1 + ",";
                    }

                    lcNuevaDir = lcLinea1 + lcLinea2;

                    if (lcNuevaDir.length() > 40)
                        lcNuevaDir = lcNuevaDir.substring(0, 40);
                    lcNuevaDir = MdShared.RPAD(" " + lcNuevaDir, 40);

                    gestorIMP.GrabaTmp("D", 2, "", lcNuevaDir, "", "", "", "", "", "", "", "", "", 0.00f);

                    String lcLinea3, lcLinea4;

                    lcLinea3 = oPedCab.getFCodPo() + " " + oPedCab.getFPob();
                    lcLinea4 = oPedCab.getPedidoNE();

                    if (!lcLinea4.trim().equals("")) {
                        lcLinea3 = lcLinea3 + "   " + "Tlf:" + lcLinea4;
                    }

                    if (lcLinea3.length() > 40)
                        lcLinea3 = lcLinea3.substring(0, 40);
                    lcLinea3 = MdShared.RPAD(" " + lcLinea3, 40);

                    gestorIMP.GrabaTmp("D", 3, "", lcLinea3, "", "", "", "", "", "", "", "", "", 0.00f);

                    lcLinea4 = " " + Filtro(oPedCab.getFProv());

                    if (!pcShLicencia.trim().equals("GRE")) {
                        lcLinea4 += "  CIF:" + oPedCab.getNIF();
                    }

                    gestorIMP.GrabaTmp("D", 4, "", lcLinea4, "", "", "", "", "", "", "", "", "", 0.00f);

                }

                // Here the cut to 40 keeps only the first 20 characters of the name.
                String Tit = MdShared.RPAD(Filtro(oPedCab.getNomCom()), 40);
                Tit = MdShared.Repite(" ", 20) + Tit;
                if (Tit.length() > 40)
                    Tit = Tit.substring(0, 40);
                Tit = MdShared.RPAD(Tit, 40);
                gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);

            }

            // The heading is 20 + 6 + 7 + 7 = 40 characters, the full width of the Epson layout.
            lcLinea = MdShared.RPAD(" " + "ARTICULO", 20) + "  CANT" + "  PRECI" + "  IMP. ";

            if (lcLinea.length() > 40) {
                lcLinea = lcLinea.substring(0, 40);
            } else {
                lcLinea = MdShared.RPAD(lcLinea, 40);
            }

            gestorIMP.GrabaTmp("F", 8, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

        } catch (Exception e1) {
            llRet = false;
        }

        return llRet;

    }


    /**
     * Fills the temporary print table with the body of the document named by the static key
     * fields. That body is article lines, lot, kit and extra text lines, containers, the tax
     * summary and, for fuel documents under ETT, a fixed footer. Returns false after showing ERROR
     * 23 when any step throws.
     */
    private boolean CargaCUERPO1() {
        Exception e = null;
        // Every break out of l1, l2, l3 or l4, and the outer catch, lands after the final return
        // true. Any failure while building the lines therefore ends at the ERROR 23 toast with a
        // false result. e is set before each break so getMessage has an exception to read.
        l1: {
            try {
                String cSql;
                if (plOrdenImp) {
                    // CargaOrdenImp runs before the query because the rows are then sorted by
                    // fiOrdenImp.
                    this.CargaOrdenImp();
                    // String.format with the default locale can write the number with a decimal
                    // comma, which SQLite would not read as one number. The replace turns
                    // 125,000000 into 125.000000. With the order flag set, the lines are sorted by
                    // fcRecu before fiOrdenImp, so lines sharing an fcRecu value print together.
                    cSql = "SELECT fiLinea, fiSubLinea FROM PedidosLin WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + " AND PedidosLin.fcSer = ? AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piCentro) + " AND PedidosLin.fiTer = " + this.StringToInteger(pcEmisor) + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + " ORDER BY fcRecu,fiOrdenImp, fiLinea, fiSubLinea ";
                } else {
                    cSql = "SELECT fiLinea, fiSubLinea FROM PedidosLin WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + " AND PedidosLin.fcSer = ? AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piCentro) + " AND PedidosLin.fiTer = " + this.StringToInteger(pcEmisor) + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + " ORDER BY fiLinea, fiSubLinea ";
                }
                // Only the order code and the series are bound as parameters; year, centre,
                // terminal and number are written into the SQL text. Each line/subline pair is
                // then read in full through leePedidoLin.
                Cursor cursor = db.rawQuery(cSql, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                boolean moveToFirst = cursor.moveToFirst();
                l2: {
                    l3: {
                        l4: {
                            int iOrden;
                            float fUnidades;
                            if (moveToFirst) {
                                // iOrden numbers every row written to the temporary table in print
                                // order. Each GrabaTmp call here follows an increment, so the
                                // first row gets 1 and the numbering has no gaps across article,
                                // lot, kit, text, container and summary rows.
                                iOrden = 0;
                                // The description is kept from line to line
                                String cDesc = "";
                                fUnidades = 0.0f;
                                float fImporte = 0.0f;
                                boolean moveToNext;
                                do {
                                    int iLinea = cursor.getInt(0);
                                    int iSubLinea = cursor.getInt(1);
                                    this.oPedLin = this.gesPedLIN.leePedidoLin(pcPedido, piEjer, pcSerie, piCentro, this.StringToInteger(pcEmisor), pdNumero, iLinea, iSubLinea);
                                    // A line that leePedidoLin cannot find is skipped and adds
                                    // nothing to the totals.
                                    if (this.oPedLin != null) {
                                        // AceraWL runs before each line is built. Separator slots
                                        // 1, 11, 12, 6, 14, 15 and 16 are only set when their flag
                                        // is on, so otherwise they keep what AceraWL left. Slot 13
                                        // is never set in this method.
                                        this.AceraWL();
                                        // A line with a ClaveLP and subline 0 prints as a heading:
                                        // characters 2 to 7 of the key as the code, and the
                                        // description cut to piUSUDes. The substring needs a key
                                        // of at least 8 characters; a shorter one throws and ends
                                        // in ERROR 23.
                                        if (!this.oPedLin.getClaveLP().trim().equals("") && iSubLinea == 0) {
                                            String cClave = this.oPedLin.getClaveLP().substring(2, 8);
                                            this.pcWL[0] = MdShared.RPAD(cClave, piUSUCod);
                                            String desc = this.oPedLin.getDesc();
                                            int length = desc.length();
                                            int iAnchoDes = this.piUSUDes;
                                            if (length > iAnchoDes) {
                                                desc = desc.substring(0, iAnchoDes);
                                            }
                                            this.pcWL[1] = desc;
                                            iOrden++;
                                            this.gestorIMP.GrabaTmp("L", iOrden, "", this.pcWL[0] + this.pcWL[1], "", "", "", "", "", "", "", "", "", 0.0f);
                                        } else if (!this.oPedLin.getFcClaveAP().trim().equals("") && this.oPedLin.getArticulo().trim().equals("***")) {
                                            this.pcWL[0] = MdShared.RPAD("", piUSUCod);
                                            String desc = this.oPedLin.getDesc();
                                            int length = desc.length();
                                            int iAnchoDes = this.piUSUDes;
                                            if (length > iAnchoDes) {
                                                desc = desc.substring(0, iAnchoDes);
                                            }
                                            this.pcWL[1] = desc;
                                            iOrden++;
                                            this.gestorIMP.GrabaTmp("L", iOrden, "", this.pcWL[0] + this.pcWL[1], "", "", "", "", "", "", "", "", "", 0.0f);
                                        } else {
                                            String cPropCod;
                                            String cPropNom;
                                            // When several Propios rows match, the loop leaves the
                                            // last one's code and name in place.
                                            if (plPropios) {
                                                String cSqlProp = "SELECT fcPropCod, fcPropNom FROM Propios WHERE Propios.fcPropCli = ? AND Propios.fiPropDE = " + String.format(Locale.getDefault(), "%d", piDE) + " AND Propios.fcPropArt = ? AND Propios.fiPropPres = " + String.format(Locale.getDefault(), "%d", this.oPedLin.getPress());
                                                Cursor cursorProp = db.rawQuery(cSqlProp, new String[]{String.valueOf(pcCli), String.valueOf(this.oPedLin.getArticulo())});
                                                if (cursorProp.moveToFirst()) {
                                                    do {
                                                        cPropCod = cursorProp.getString(0);
                                                        cPropNom = cursorProp.getString(1);
                                                    } while (cursorProp.moveToNext());
                                                } else {
                                                    cPropCod = "";
                                                    cPropNom = "";
                                                }
                                                cursorProp.close();
                                            } else {
                                                cPropCod = "";
                                                cPropNom = "";
                                            }
                                            // A line with a blank article writes nothing and
                                            // leaves iOrden, the units and the package count
                                            // unchanged.
                                            if (!this.oPedLin.getArticulo().trim().equals("")) {
                                                String cCabecera;
                                                // With a customer code, the code, separator,
                                                // description and separator columns are replaced by
                                                // one text of their combined width. For example,
                                                // code width 6, both separators on and description
                                                // width 20 give 6+1+20+1 = 28 characters, cut or
                                                // padded to exactly that.
                                                if (!cPropCod.trim().equals("")) {
                                                    // The customer's own code and name take the place of code and description
                                                    if (!plUSUImpPress) {
                                                        this.pcWL[0] = MdShared.Repite(" ", piUSUCod);
                                                    } else {
                                                        // With presentations printed, the code column is
                                                        // four characters wider, room for the "/" and three
                                                        // presentation digits.
                                                        this.pcWL[0] = MdShared.Repite(" ", piUSUCod + 4);
                                                    }
                                                    if (plUSUSepCod) {
                                                        this.pcWL[1] = " ";
                                                    }
                                                    this.pcWL[2] = MdShared.Repite(" ", piUSUDes);
                                                    if (plUSUSepDes) {
                                                        this.pcWL[11] = " ";
                                                    }
                                                    int iAncho = this.pcWL[0].length() + this.pcWL[1].length() + this.pcWL[2].length() + this.pcWL[11].length();
                                                    MdShared.Repite(" ", iAncho);
                                                    String cPropio = cPropCod.trim() + " " + cPropNom.trim();
                                                    if (cPropio.length() > iAncho) {
                                                        cCabecera = cPropio.substring(0, iAncho);
                                                    } else {
                                                        cCabecera = MdShared.RPAD(cPropio, iAncho);
                                                    }
                                                } else {
                                                    if (!plUSUImpPress) {
                                                        this.pcWL[0] = MdShared.RPAD(this.oPedLin.getArticulo().trim(), piUSUCod);
                                                        // The cut after the padding keeps the column exactly
                                                        // piUSUCod wide even when the article code is
                                                        // longer.
                                                        this.pcWL[0] = this.pcWL[0].substring(0, piUSUCod);
                                                    } else {
                                                        // The code becomes article, slash and presentation
                                                        // as three digits, so article 1234 with presentation
                                                        // 2 reads "1234/002", padded to piUSUCod + 4.
                                                        String cCodigo = MdShared.RPAD(this.oPedLin.getArticulo().trim() + "/" + String.format(Locale.getDefault(), "%03d", this.oPedLin.getPress()), piUSUCod + 4);
                                                        try {
                                                            this.pcWL[0] = cCodigo;
                                                            this.pcWL[0] = this.pcWL[0].substring(0, piUSUCod + 4);
                                                        } catch (Exception e1) {
                                                            e = e1;
                                                            break l1;
                                                        }
                                                    }
                                                    if (plUSUSepCod) {
                                                        this.pcWL[1] = " ";
                                                    }
                                                    // Sublines take their text from the line itself,
                                                    // except under licences BRR and GDT. There, an offer
                                                    // or special-price subline shows the article's
                                                    // description prefixed with "(O)" or "(P)"; the
                                                    // offer prefix wins when both flags are "1".
                                                    if (iSubLinea != 0) {
                                                        if (!this.pcShLicencia.trim().equals("BRR") && !this.pcShLicencia.trim().equals("GDT")) {
                                                            // Padding to 50 before cutting to piUSUDes gives a
                                                            // fixed-width column. A width beyond the padded text
                                                            // makes the cut throw, and the method ends in ERROR
                                                            // 23.
                                                            cDesc = MdShared.RPAD(Filtro(this.oPedLin.getDesc()), 50);
                                                            String cTrozo;
                                                            try {
                                                                cTrozo = cDesc.substring(0, this.piUSUDes);
                                                            } catch (Exception e1) {
                                                                e = e1;
                                                                break l2;
                                                            }
                                                            this.pcWL[2] = cTrozo;
                                                        } else if (this.oPedLin.getOfe().equals("1") || this.oPedLin.getPrE().equals("1")) {
                                                            String cDescArt = this.gestorART.leeDescripcion(this.oPedLin.getArticulo(), this.oPedLin.getPress());
                                                            if (this.oPedLin.getOfe().equals("1")) {
                                                                cDesc = MdShared.RPAD(Filtro("(O)" + cDescArt), 50);
                                                                String cTrozo;
                                                                try {
                                                                    cTrozo = cDesc.substring(0, this.piUSUDes);
                                                                } catch (Exception e1) {
                                                                    e = e1;
                                                                    break l2;
                                                                }
                                                                this.pcWL[2] = cTrozo;
                                                            } else {
                                                                cDesc = MdShared.RPAD(Filtro("(P)" + cDescArt), 50);
                                                                String cTrozo;
                                                                try {
                                                                    cTrozo = cDesc.substring(0, this.piUSUDes);
                                                                } catch (Exception e1) {
                                                                    e = e1;
                                                                    break l2;
                                                                }
                                                                this.pcWL[2] = cTrozo;
                                                            }
                                                        } else {
                                                            cDesc = MdShared.RPAD(Filtro(this.oPedLin.getDesc()), 50);
                                                            String cTrozo;
                                                            try {
                                                                cTrozo = cDesc.substring(0, this.piUSUDes);
                                                            } catch (Exception e1) {
                                                                e = e1;
                                                                break l2;
                                                            }
                                                            this.pcWL[2] = cTrozo;
                                                        }
                                                    } else if (plUSUResum) {
                                                        if (!this.oAgente.getNomArt().trim().equals("2")) {
                                                            cDesc = MdShared.RPAD(Filtro(this.oPedLin.getDesc()), 50);
                                                            String cTrozo;
                                                            try {
                                                                cTrozo = cDesc.substring(0, this.piUSUDes);
                                                            } catch (Exception e1) {
                                                                e = e1;
                                                                break l2;
                                                            }
                                                            this.pcWL[2] = cTrozo;
                                                        } else {
                                                            String cSqlArt = "SELECT fcArtRes FROM Articulos WHERE Articulos.fcArtCodigo = ? AND Articulos.fiArtPrese = " + String.format(Locale.getDefault(), "%d", this.oPedLin.getPress());
                                                            Cursor cursorArt = db.rawQuery(cSqlArt, new String[]{this.oPedLin.getArticulo()});
                                                            if (cursorArt.moveToFirst()) {
                                                                do {
                                                                    cDesc = Filtro(cursorArt.getString(0));
                                                                } while (cursorArt.moveToNext());
                                                            }
                                                            cursorArt.close();
                                                            cDesc = MdShared.RPAD(cDesc, 50);
                                                            String cTrozo;
                                                            try {
                                                                cTrozo = cDesc.substring(0, this.piUSUDes);
                                                            } catch (Exception e1) {
                                                                e = e1;
                                                                break l2;
                                                            }
                                                            this.pcWL[2] = cTrozo;
                                                        }
                                                    } else if (this.oAgente.getNomArt().trim().equals("2")) {
                                                        cDesc = MdShared.RPAD(Filtro(this.oPedLin.getDesc()), 50);
                                                        String cTrozo;
                                                        try {
                                                            cTrozo = cDesc.substring(0, this.piUSUDes);
                                                        } catch (Exception e1) {
                                                            e = e1;
                                                            break l2;
                                                        }
                                                        this.pcWL[2] = cTrozo;
                                                    } else {
                                                        String cSqlArt = "SELECT fcArtDes FROM Articulos WHERE Articulos.fcArtCodigo = ? AND Articulos.fiArtPrese = " + String.format(Locale.getDefault(), "%d", this.oPedLin.getPress());
                                                        Cursor cursorArt = db.rawQuery(cSqlArt, new String[]{this.oPedLin.getArticulo()});
                                                        if (cursorArt.moveToFirst()) {
                                                            do {
                                                                cDesc = Filtro(cursorArt.getString(0));
                                                            } while (cursorArt.moveToNext());
                                                        }
                                                        cursorArt.close();
                                                        cDesc = MdShared.RPAD(cDesc, 50);
                                                        String cTrozo;
                                                        try {
                                                            cTrozo = cDesc.substring(0, this.piUSUDes);
                                                        } catch (Exception e1) {
                                                            e = e1;
                                                            break l2;
                                                        }
                                                        this.pcWL[2] = cTrozo;
                                                    }
                                                    if (plUSUSepDes) {
                                                        this.pcWL[11] = " ";
                                                    }
                                                    // An empty heading here makes the code and
                                                    // description columns be joined further down, once
                                                    // the other columns are built.
                                                    cCabecera = "";
                                                }
                                                this.pcWL[3] = String.format(Locale.getDefault(), "%3.0f", this.oPedLin.getCANCsm());
                                                Float fCanCsm = this.oPedLin.getCANCsm();
                                                // The quantity column shows the consumption quantity
                                                // by default, the logistic one when piUSUTipAgru is
                                                // 2 and the commercial one when it is 3. A zero
                                                // quantity prints as five blanks.
                                                int iAgru = this.piUSUAgru;
                                                String cAgru;
                                                try {
                                                    cAgru = fFormataImp(fCanCsm, iAgru, 0);
                                                } catch (Exception e1) {
                                                    e = e1;
                                                    break l4;
                                                }
                                                this.pcWL[3] = cAgru;
                                                if (this.oPedLin.getCANCsm() == 0.0f) {
                                                    this.pcWL[3] = "     ";
                                                }
                                                if (piUSUTipAgru == 2) {
                                                    this.pcWL[3] = String.format(Locale.getDefault(), "%3.0f", this.oPedLin.getCANLog());
                                                    Float fCanLog = this.oPedLin.getCANLog();
                                                    int iAgruLog = this.piUSUAgru;
                                                    String cAgruLog;
                                                    try {
                                                        cAgruLog = fFormataImp(fCanLog, iAgruLog, 0);
                                                    } catch (Exception e1) {
                                                        e = e1;
                                                        break l4;
                                                    }
                                                    this.pcWL[3] = cAgruLog;
                                                    if (this.oPedLin.getCANLog() == 0.0f) {
                                                        this.pcWL[3] = "     ";
                                                    }
                                                }
                                                if (this.piUSUTipAgru == 3) {
                                                    this.pcWL[3] = String.format(Locale.getDefault(), "%3.0f", this.oPedLin.getCANCom());
                                                    Float fCanCom = this.oPedLin.getCANCom();
                                                    int iAgruCom = this.piUSUAgru;
                                                    String cAgruCom;
                                                    try {
                                                        cAgruCom = fFormataImp(fCanCom, iAgruCom, 0);
                                                    } catch (Exception e1) {
                                                        e = e1;
                                                        break l4;
                                                    }
                                                    this.pcWL[3] = cAgruCom;
                                                    if (this.oPedLin.getCANCom() == 0.0f) {
                                                        this.pcWL[3] = "     ";
                                                    }
                                                }
                                                // The column is padded to 5 and then cut to
                                                // piUSUAgru + 1, so a width of 3 gives 4 characters.
                                                this.pcWL[3] = MdShared.RPAD(this.pcWL[3], 5);
                                                String cAgruPad = this.pcWL[3];
                                                int iAnchoAgru = this.piUSUAgru + 1;
                                                String cAgruCorto;
                                                try {
                                                    cAgruCorto = cAgruPad.substring(0, iAnchoAgru);
                                                } catch (Exception e1) {
                                                    e = e1;
                                                    break l4;
                                                }
                                                this.pcWL[3] = cAgruCorto;
                                                if (this.plUSUSepLog) {
                                                    this.pcWL[12] = " ";
                                                }
                                                // Character 7 of the agent's IMP string set to "1"
                                                // turns on package counting, so IMP needs at least 8
                                                // characters. Only positive quantities add to
                                                // piTOTBultos, which grows over every line of the
                                                // document.
                                                if (this.oAgente.getIMP().substring(7, 8).equals("1")) {
                                                    float can = this.oPedLin.getCan();
                                                    if (this.oPedLin.getCan() > 0.0f) {
                                                        this.piTOTBultos += Agrupacion(can, this.oPedLin.getMulti(), this.oPedLin.getUCom(), this.oPedLin.getULog());
                                                    }
                                                }
                                                this.pcWL[4] = fFormataImp(this.oPedLin.getCan(), this.piUSUCan, this.oGeneral.getDeciCan());
                                                float can2;
                                                // Units counted for the summary: main lines with a
                                                // positive quantity always count. Sublines count
                                                // only for offer or special-price types 3 and 7,
                                                // special-price type 12, or a ClaveLP. Returns and
                                                // zero quantities never count.
                                                if (this.oPedLin.getSubLinea() != 0) {
                                                    if ((this.oPedLin.getOfeTip() == 3 || this.oPedLin.getOfeTip() == 7 || this.oPedLin.getPrETipo() == 3 || this.oPedLin.getPrETipo() == 7 || this.oPedLin.getPrETipo() == 12 || !this.oPedLin.getClaveLP().trim().equals("")) && this.oPedLin.getCan() > 0.0f) {
                                                        can2 = this.oPedLin.getCan();
                                                        fUnidades += can2;
                                                    }
                                                } else if (this.oPedLin.getCan() > 0.0f) {
                                                    can2 = this.oPedLin.getCan();
                                                    fUnidades += can2;
                                                }
                                                this.pcWL[5] = " ";
                                                // Recovery codes C, D and O all mark the line with
                                                // "N" in the type column; any other code leaves a
                                                // blank.
                                                if (this.oPedLin.getRecu().trim().equals("C")) {
                                                    this.pcWL[5] = "N";
                                                }
                                                if (this.oPedLin.getRecu().trim().equals("D")) {
                                                    this.pcWL[5] = "N";
                                                }
                                                if (this.oPedLin.getRecu().trim().equals("O")) {
                                                    this.pcWL[5] = "N";
                                                }
                                                if (this.plUSUSepTip) {
                                                    this.pcWL[6] = " ";
                                                }
                                                // A zero price prints the promotion label for Prom 1
                                                // to 4 instead. The label is cut to the width a
                                                // formatted zero price takes and padded back to it,
                                                // so the column keeps its width. If the zero price
                                                // formats to 8 characters, "P.EXTERN" fills it
                                                // exactly.
                                                if (this.oPedLin.getPrecio() == 0.0f) {
                                                    this.pcWL[7] = fFormataPre(this.oPedLin.getPrecio(), this.piUSUPre, this.oGeneral.getDeciPre());
                                                    int length2 = this.pcWL[7].length();
                                                    if (this.oPedLin.getProm() == 1) {
                                                        this.pcWL[7] = "P.INTERN           ";
                                                    }
                                                    if (this.oPedLin.getProm() == 2) {
                                                        this.pcWL[7] = "P.EXTERN           ";
                                                    }
                                                    if (this.oPedLin.getProm() == 3) {
                                                        this.pcWL[7] = "P.EXTERN           ";
                                                    }
                                                    if (this.oPedLin.getProm() == 4) {
                                                        this.pcWL[7] = "P.EXTERN           ";
                                                    }
                                                    if (this.pcWL[7].length() > length2) {
                                                        String cPrecio = this.pcWL[7];
                                                        String cPrecioCorto;
                                                        try {
                                                            cPrecioCorto = cPrecio.substring(0, length2);
                                                        } catch (Exception e1) {
                                                            e = e1;
                                                            break l3;
                                                        }
                                                        this.pcWL[7] = cPrecioCorto;
                                                    }
                                                    this.pcWL[7] = MdShared.LPAD(this.pcWL[7], length2);
                                                } else if (this.pcFValorada.trim().equals("0")) {
                                                    this.pcWL[7] = MdShared.LPAD(this.pcWL[7], fFormataPre(0.0f, this.piUSUPre, this.oGeneral.getDeciPre()).length());
                                                    this.pcWL[7] = this.pcWL[7] + " " + MdShared.LPAD(this.pcWL[7], fFormataImp(Float.parseFloat("0"), this.piUSUImp, this.piDeciLin).length());
                                                } else {
                                                    this.pcWL[7] = fFormataPre(this.oPedLin.getPrecio(), this.piUSUPre, this.oGeneral.getDeciPre());
                                                }
                                                // With pcFValorada "0", the separators, discount and
                                                // amount columns are not rebuilt for this line.
                                                if (!this.pcFValorada.trim().equals("0")) {
                                                    if (this.plUSUSepPre) {
                                                        this.pcWL[14] = " ";
                                                    }
                                                    if (this.plUSUDto) {
                                                        if (this.oPedLin.getTDto().trim().equals("%")) {
                                                            // A percent discount uses the discount decimals. Any
                                                            // other type is an amount per unit and uses the
                                                            // price decimals. The type symbol follows the
                                                            // number, and a zero discount becomes blanks of the
                                                            // same width.
                                                            this.pcWL[8] = fFormataImp(this.oPedLin.getDto(), this.piUSUDto, this.oGeneral.getDeciDto()) + this.oPedLin.getTDto();
                                                        } else {
                                                            this.pcWL[8] = fFormataImp(this.oPedLin.getDto(), this.piUSUDto, this.oGeneral.getDeciPre()) + this.oPedLin.getTDto();
                                                        }
                                                        if (this.oPedLin.getDto() == 0.0f) {
                                                            this.pcWL[8] = MdShared.Repite(" ", this.pcWL[8].length());
                                                        }
                                                    }
                                                    if (this.plUSUSepDto) {
                                                        this.pcWL[15] = " ";
                                                    }
                                                    // The gross is rounded before the discount is taken
                                                    // off, and the net is rounded again to the line
                                                    // decimals. With 3 units at 2.50 and a 10 %
                                                    // discount: gross 7.50, minus 7.50 × 10 / 100 =
                                                    // 0.75, gives 6.75. With a per-unit discount of
                                                    // 0.20: 7.50 − 3 × 0.20 = 6.90.
                                                    float fBruto = MdShared.Redondea(this.oPedLin.getCan() * this.oPedLin.getPrecio(), this.piDeciLin);
                                                    fImporte = MdShared.Redondea(this.oPedLin.getTDto().trim().equals("%") ? MdShared.bResta(fBruto, MdShared.bDivision(MdShared.bMultiplica(fBruto, this.oPedLin.getDto()), 100.0f)) : MdShared.bResta(fBruto, MdShared.bMultiplica(this.oPedLin.getCan(), this.oPedLin.getDto())), this.piDeciLin);
                                                    this.pcWL[9] = fFormataImp(fImporte, this.piUSUImp, this.piDeciLin);
                                                    if (this.plUSUSepLot) {
                                                        this.pcWL[16] = " ";
                                                    }
                                                }
                                                String cLote;
                                                int iNumLotes;
                                                // The lot column is filled only with traceability on
                                                // and a lot width other than 0. The first lot read
                                                // is right-aligned and cut to piUSULot.
                                                if (!this.pcTipoTRZ.trim().equals("0") && this.piUSULot != 0) {
                                                    String cSqlTrz = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab   FROM PedLinTRZ   WHERE PedLinTRZ.fcTRZPedido = ? AND PedLinTRZ.fiTRZEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + "  AND PedLinTRZ.fcTRZSerie = ? AND PedLinTRZ.fiTRZCentro = " + String.format(Locale.getDefault(), "%d", piCentro) + "  AND PedLinTRZ.fiTRZTermi = " + this.StringToInteger(pcEmisor) + "  AND PedLinTRZ.fdTRZNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + "  AND PedLinTRZ.fiTRZLin  = " + String.format(Locale.getDefault(), "%d", iLinea) + "  AND PedLinTRZ.fiTRZSub = " + String.format(Locale.getDefault(), "%d", iSubLinea);
                                                    Cursor cursorTrz = db.rawQuery(cSqlTrz, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                                                    cLote = "";
                                                    if (cursorTrz.moveToFirst()) {
                                                        iNumLotes = 0;
                                                        do {
                                                            if (iNumLotes == 0) {
                                                                cLote = MdShared.LPAD(cursorTrz.getString(0), this.piUSULot).substring(0, this.piUSULot);
                                                            }
                                                            iNumLotes++;
                                                        } while (cursorTrz.moveToNext());
                                                    } else {
                                                        iNumLotes = 0;
                                                    }
                                                    cursorTrz.close();
                                                    // With several lots none is shown on the line
                                                    if (iNumLotes > 1) {
                                                        cLote = "";
                                                    }
                                                } else {
                                                    cLote = "";
                                                    iNumLotes = 0;
                                                }
                                                this.pcWL[10] = MdShared.LPAD(cLote.trim(), this.piUSULot);
                                                String cLotePad = this.pcWL[10];
                                                int iAnchoLot = this.piUSULot;
                                                String cLoteCorto;
                                                try {
                                                    cLoteCorto = cLotePad.substring(0, iAnchoLot);
                                                } catch (Exception e1) {
                                                    e = e1;
                                                    break l3;
                                                }
                                                this.pcWL[10] = cLoteCorto;
                                                // The lot stays on the article line only when there
                                                // is a single lot and plUSULotSub is off. GEV
                                                // customers of type FT also get a blank column,
                                                // because their lots go on separate lines.
                                                if (!this.plUSULotSub && iNumLotes <= 1) {
                                                    if (FrmStart.cshLicencia.equals("GEV") && this.oCliente != null && this.oCliente.getTipologia().trim().equals("FT")) {
                                                        this.pcWL[10] = MdShared.Repite(" ", this.piUSULot);
                                                    }
                                                } else {
                                                    this.pcWL[10] = MdShared.Repite(" ", this.piUSULot);
                                                }
                                                if (cCabecera.trim().equals("")) {
                                                    cCabecera = this.pcWL[0] + this.pcWL[1] + this.pcWL[2] + this.pcWL[11];
                                                }
                                                iOrden++;
                                                String cLinea;
                                                // Licences GRE and SDM move the lot column right
                                                // after the description; every other licence prints
                                                // it last. Both layouts use the same slots, so a new
                                                // column has to be added to both.
                                                if (!this.pcShLicencia.trim().equals("GRE") && !this.pcShLicencia.trim().equals("SDM")) {
                                                    cLinea = cCabecera + this.pcWL[3] + this.pcWL[12] + this.pcWL[4] + this.pcWL[13]
                                                            + this.pcWL[5] + this.pcWL[6] + this.pcWL[7] + this.pcWL[14]
                                                            + this.pcWL[8] + this.pcWL[15] + this.pcWL[9] + this.pcWL[16]
                                                            + this.pcWL[10];
                                                } else {
                                                    cLinea = cCabecera + this.pcWL[10] + this.pcWL[16] + this.pcWL[3] + this.pcWL[12]
                                                            + this.pcWL[4] + this.pcWL[13] + this.pcWL[5] + this.pcWL[6]
                                                            + this.pcWL[7] + this.pcWL[14] + this.pcWL[8] + this.pcWL[15]
                                                            + this.pcWL[9];
                                                }
                                                // A fuel subline puts 8 spaces in place of its
                                                // quantity and price columns while keeping the rest
                                                // of the layout.
                                                if (this.oPedLin.getSubLinea() != 0 && this.plGasoleos) {
                                                    String cLineaGas = this.pcWL[0] + this.pcWL[1] + this.pcWL[2] + this.pcWL[11]
                                                            + this.pcWL[3] + this.pcWL[12] + "        " + this.pcWL[13];
                                                    cLineaGas = cLineaGas + this.pcWL[5] + this.pcWL[6] + "        " + this.pcWL[14] + this.pcWL[8];
                                                    cLineaGas = cLineaGas + this.pcWL[15] + this.pcWL[9] + this.pcWL[16] + this.pcWL[10];
                                                    this.gestorIMP.GrabaTmp("L", iOrden, "", cLineaGas, this.pcWL[0], this.pcWL[2], this.pcWL[3], this.pcWL[4], this.pcWL[7], this.pcWL[8], this.pcWL[9], this.pcWL[10], "", fImporte);
                                                } else {
                                                    this.gestorIMP.GrabaTmp("L", iOrden, "", cLinea, this.pcWL[0], this.pcWL[2], this.pcWL[3], this.pcWL[4], this.pcWL[7], this.pcWL[8], this.pcWL[9], this.pcWL[10], "", fImporte);
                                                }
                                                // Fuel main lines add a price-per-litre line with
                                                // VAT included and a CRE line. Fuel sublines add a
                                                // bonus-per-litre line from PrEVal at 2 decimals.
                                                // Each is padded to 60.
                                                if (this.plGasoleos) {
                                                    if (iSubLinea == 0) {
                                                        String cPvp = MdShared.RPAD("(P.V.P Iva Incluido " + fFormataVer(CalculaPreGas(String.valueOf(this.oPedLin.getPrecio()), "", this.oPedLin.getTIVA()), this.oGeneral.getDeciPre()) + "/litro)", 60);
                                                        iOrden++;
                                                        this.gestorIMP.GrabaTmp("L", iOrden, "", cPvp, "", cPvp, "", "", "", "", "", "", "", 0.0f);
                                                        String cCre = MdShared.RPAD("(CRE) " + BuscarCRE(this.oAlbCab.getcCodigo(), this.oPedLin.getArticulo(), this.oPedLin.getPress()), 60);
                                                        iOrden++;
                                                        this.gestorIMP.GrabaTmp("L", iOrden, "", cCre, "", cCre, "", "", "", "", "", "", "", 0.0f);
                                                    } else {
                                                        String cBonif = MdShared.RPAD("(Bonificacion R.D.L 6/2022 Iva.Incl. " + fFormataVer(CalculaPreGas(String.valueOf(this.oPedLin.getPrEVal()), "", this.oPedLin.getTIVA()), 2) + "/litro)", 60);
                                                        iOrden++;
                                                        this.gestorIMP.GrabaTmp("L", iOrden, "", cBonif, "", cBonif, "", "", "", "", "", "", "", 0.0f);
                                                    }
                                                }
                                                // One extra line per lot when the lot is not shown on the article line
                                                if (!this.pcTipoTRZ.trim().equals("0") && (this.plUSULotSub || iNumLotes > 1 || (FrmStart.cshLicencia.equals("GEV") && this.oCliente != null && this.oCliente.getTipologia().trim().equals("FT")))) {
                                                    // Lot lines are written whenever traceability is on
                                                    // and lots go apart from the article line, whatever
                                                    // the lot column width piUSULot is.
                                                    String cSqlLotes = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab, fdTRZCan   FROM PedLinTRZ   WHERE PedLinTRZ.fcTRZPedido = ? AND PedLinTRZ.fiTRZEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + "  AND PedLinTRZ.fcTRZSerie = ? AND PedLinTRZ.fiTRZCentro = " + String.format(Locale.getDefault(), "%d", piCentro) + "  AND PedLinTRZ.fiTRZTermi = " + this.StringToInteger(pcEmisor) + "  AND PedLinTRZ.fdTRZNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + "  AND PedLinTRZ.fiTRZLin  = " + String.format(Locale.getDefault(), "%d", iLinea) + "  AND PedLinTRZ.fiTRZSub = " + String.format(Locale.getDefault(), "%d", iSubLinea) + " ORDER BY fiTRZLin, fiTRZSub";
                                                    Cursor cursorLotes = db.rawQuery(cSqlLotes, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                                                    if (cursorLotes.moveToFirst()) {
                                                        do {
                                                            String cLoteTrz;
                                                            try {
                                                                cLoteTrz = cursorLotes.getString(0);
                                                            } catch (Exception e1) {
                                                                e = e1;
                                                                break l2;
                                                            }
                                                            this.pcWL[10] = cLoteTrz.trim();
                                                            String cLineaLote = "     Lote: " + this.pcWL[10].trim() + "  Cantidad : " + fFormataImp(cursorLotes.getFloat(5), this.piUSUCan, this.oGeneral.getDeciCan());
                                                            // When any of the four dates is present, the shorter
                                                            // "Cant.:" layout leaves room for them. The result
                                                            // is cut to 60 characters.
                                                            if (!cursorLotes.getString(1).trim().equals("") || !cursorLotes.getString(2).trim().equals("") || !cursorLotes.getString(3).trim().equals("") || !cursorLotes.getString(4).trim().equals("")) {
                                                                cLineaLote = "Lote: " + this.pcWL[10].trim() + " Cant.:" + fFormataImp(cursorLotes.getFloat(5), this.piUSUCan, this.oGeneral.getDeciCan());
                                                                if (!cursorLotes.getString(1).trim().equals("")) {
                                                                    cLineaLote = cLineaLote + " F.Cad: " + cursorLotes.getString(1);
                                                                }
                                                                if (!cursorLotes.getString(2).trim().equals("")) {
                                                                    cLineaLote = cLineaLote + " F.Con: " + cursorLotes.getString(2);
                                                                }
                                                                if (!cursorLotes.getString(3).trim().equals("")) {
                                                                    cLineaLote = cLineaLote + " F.Env: " + cursorLotes.getString(3);
                                                                }
                                                                if (!cursorLotes.getString(4).trim().equals("")) {
                                                                    cLineaLote = cLineaLote + " F.Fab: " + cursorLotes.getString(4);
                                                                }
                                                            }
                                                            iOrden++;
                                                            if (cLineaLote.length() > 60) {
                                                                try {
                                                                    cLineaLote = cLineaLote.substring(0, 60);
                                                                } catch (Exception e1) {
                                                                    e = e1;
                                                                    break l2;
                                                                }
                                                            }
                                                            this.gestorIMP.GrabaTmp("L", iOrden, "", cLineaLote, "", this.pcWL[10].trim(), "", fFormataImp(cursorLotes.getFloat(5), this.piUSUCan, this.oGeneral.getDeciCan()), "", "", "", this.pcWL[10].trim(), "", 0.0f);
                                                        } while (cursorLotes.moveToNext());
                                                    }
                                                    cursorLotes.close();
                                                }
                                                // Character 41 of the trimmed VAR string set to "1"
                                                // prints the second description as its own line of
                                                // at most 60 characters. VAR must be at least 42
                                                // characters long after trimming, otherwise the
                                                // substring throws and the method ends in ERROR 23.
                                                if (this.oAgente.getVAR().trim().substring(41, 42).equals("1") && !this.oPedLin.getDesc1().trim().equals("")) {
                                                    String desc1 = this.oPedLin.getDesc1();
                                                    iOrden++;
                                                    if (desc1.length() > 60) {
                                                        try {
                                                            desc1 = desc1.substring(0, 60);
                                                        } catch (Exception e1) {
                                                            e = e1;
                                                            break l2;
                                                        }
                                                    }
                                                    this.gestorIMP.GrabaTmp("L", iOrden, "", desc1, "", "", "", "", "", "", "", "", "", 0.0f);
                                                }
                                                // Kit components are listed under the kit article
                                                if (this.oPedLin.getTipArt().trim().equals("6") && this.oGeneral.getVarios().substring(31, 32).trim().equals("1")) {
                                                    float fCanKit = this.oPedLin.getCan();
                                                    String cSqlKit = "SELECT * FROM KITS  WHERE fcKtsArticulo = ?  AND fiKtsPresentacion = " + this.oPedLin.getPress();
                                                    Cursor cursorKit = db.rawQuery(cSqlKit, new String[]{this.oPedLin.getArticulo()});
                                                    if (cursorKit.moveToFirst()) {
                                                        do {
                                                            // The component rows are read for every kit line but
                                                            // only written under a main line, so a kit subline
                                                            // lists nothing.
                                                            if (this.oPedLin.getSubLinea() == 0) {
                                                                String cCodPad = MdShared.RPAD(cursorKit.getString(3).trim(), piUSUCod);
                                                                // Each component line is "K " plus the code, cut to
                                                                // 8, then a space, the description in 22, the
                                                                // observation in brackets in 22, a space and the
                                                                // quantity right-aligned in 6. That makes
                                                                // 8+1+22+22+1+6 = 60 characters.
                                                                String cCodKit = "K " + cCodPad.substring(0, piUSUCod);
                                                                if (cCodKit.length() > 8) {
                                                                    cCodKit = cCodKit.substring(0, 8);
                                                                }
                                                                cCodKit = MdShared.RPAD(cCodKit, 8);
                                                                String cDesKit = this.gestorART.leeDescripcion(cursorKit.getString(3), cursorKit.getInt(4)).trim();
                                                                if (cDesKit.length() > 22) {
                                                                    try {
                                                                        cDesKit = cDesKit.substring(0, 22);
                                                                    } catch (Exception e1) {
                                                                        e = e1;
                                                                        break l4;
                                                                    }
                                                                }
                                                                cDesKit = MdShared.RPAD(cDesKit, 22);
                                                                String cObsKit = (cursorKit.getString(9) == null || cursorKit.getString(9).trim().equals("")) ? "" : "(" + cursorKit.getString(9) + ")";
                                                                if (cObsKit.length() > 22) {
                                                                    try {
                                                                        cObsKit = cObsKit.substring(0, 22);
                                                                    } catch (Exception e1) {
                                                                        e = e1;
                                                                        break l3;
                                                                    }
                                                                }
                                                                cObsKit = MdShared.RPAD(cObsKit, 22);
                                                                // The component quantity is column 8 of the kit row
                                                                // times the quantity on the order line; 2 on a line
                                                                // of 5 kits prints 10.
                                                                String cCantKit = fFormataImp(cursorKit.getFloat(8) * fCanKit, piUSUCan, oGeneral.getDeciCan());
                                                                if (cCantKit.length() > 6) {
                                                                    try {
                                                                        cCantKit = cCantKit.substring(0, 6);
                                                                    } catch (Exception e1) {
                                                                        e = e1;
                                                                        break l4;
                                                                    }
                                                                }
                                                                cCantKit = MdShared.LPAD(cCantKit, 6);
                                                                String cLineaKit = cCodKit + " " + cDesKit + cObsKit + " " + cCantKit;
                                                                iOrden++;
                                                                if (cLineaKit.length() > 60) {
                                                                    try {
                                                                        cLineaKit = cLineaKit.substring(0, 60);
                                                                    } catch (Exception e1) {
                                                                        e = e1;
                                                                        break l3;
                                                                    }
                                                                }
                                                                this.gestorIMP.GrabaTmp("L", iOrden, "", cLineaKit, cCodKit, cDesKit + cObsKit, "", cCantKit, "", "", "", "", "", 0.0f);
                                                            }
                                                        } while (cursorKit.moveToNext());
                                                    }
                                                    cursorKit.close();
                                                }
                                            }
                                        }
                                    }
                                    moveToNext = cursor.moveToNext();
                                } while (moveToNext);
                            } else {
                                fUnidades = 0.0f;
                                iOrden = 0;
                            }
                            cursor.close();
                            float fImporteEnv = 0.0f;
                            String cSqlEnv = "SELECT * FROM EnvaseLin WHERE EnvaseLin.fcLevPedido = ? AND EnvaseLin.fiLevEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + "  AND EnvaseLin.fcLevSerie = ? AND EnvaseLin.fiLevCentro = " + String.format(Locale.getDefault(), "%d", piCentro) + "  AND EnvaseLin.fiLevTermi = " + this.StringToInteger(pcEmisor) + "  AND EnvaseLin.fdLevNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");
                            Cursor cursorEnv = db.rawQuery(cSqlEnv, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                            // The container block is written only when the document has container
                            // rows: a title row first, then one row per container. Rows with a
                            // blank code in column 9 are skipped.
                            if (cursorEnv.moveToFirst()) {
                                iOrden++;
                                if (!plUSUImpPress) {
                                    this.pcWL[0] = MdShared.RPAD("Envase", piUSUCod);
                                    this.pcWL[0] = this.pcWL[0].substring(0, piUSUCod);
                                } else {
                                    this.pcWL[0] = MdShared.RPAD("Envase", piUSUCod + 4);
                                    this.pcWL[0] = this.pcWL[0].substring(0, piUSUCod + 4);
                                }
                                this.pcWL[1] = MdShared.RPAD("Descripcion", 50).substring(0, piUSUDes);
                                // Orders show delivered and collected quantities from columns 16
                                // and 17; other documents show deposit and sale from columns 18
                                // and 19. Each title is cut to piUSUCan + 1 + DeciCan, so width 5
                                // with 2 decimals gives 8 characters.
                                if (this.oPedCab.getDocDoc().trim().equals("Pedido")) {
                                    String cEntregado = MdShared.RPAD("Entregado", 50);
                                    int iAnchoEnt = piUSUCan + 1 + this.oGeneral.getDeciCan();
                                    String cEntregadoCorto;
                                    try {
                                        cEntregadoCorto = cEntregado.substring(0, iAnchoEnt);
                                    } catch (Exception e1) {
                                        e = e1;
                                        break l4;
                                    }
                                    this.pcWL[2] = cEntregadoCorto;
                                    String cRecogido = MdShared.RPAD("Recogido", 50);
                                    int iAnchoRec = this.piUSUCan + 1 + this.oGeneral.getDeciCan();
                                    String cRecogidoCorto;
                                    try {
                                        cRecogidoCorto = cRecogido.substring(0, iAnchoRec);
                                    } catch (Exception e1) {
                                        e = e1;
                                        break l4;
                                    }
                                    this.pcWL[3] = cRecogidoCorto;
                                } else {
                                    String cDeposito = MdShared.RPAD("Deposito", 50);
                                    int iAnchoDep = this.piUSUCan + 1 + this.oGeneral.getDeciCan();
                                    String cDepositoCorto;
                                    try {
                                        cDepositoCorto = cDeposito.substring(0, iAnchoDep);
                                    } catch (Exception e1) {
                                        e = e1;
                                        break l4;
                                    }
                                    this.pcWL[2] = cDepositoCorto;
                                    String cVenta = MdShared.RPAD("Venta", 50);
                                    int iAnchoVen = this.piUSUCan + 1 + this.oGeneral.getDeciCan();
                                    String cVentaCorto;
                                    try {
                                        cVentaCorto = cVenta.substring(0, iAnchoVen);
                                    } catch (Exception e1) {
                                        e = e1;
                                        break l4;
                                    }
                                    this.pcWL[3] = cVentaCorto;
                                }
                                // The amount title is three characters wider than piUSUImp.
                                this.pcWL[4] = MdShared.RPAD("Importe", 50).substring(0, this.piUSUImp + 3);
                                String cTitulo = this.pcWL[0] + " " + this.pcWL[1] + " " + this.pcWL[2] + " " + this.pcWL[3] + " " + this.pcWL[4];
                                this.gestorIMP.GrabaTmp("L", iOrden, "", cTitulo, this.pcWL[0], this.pcWL[1], this.pcWL[2], this.pcWL[3], "", this.pcWL[4], "", "", "", 0.0f);
                                do {
                                    if (!cursorEnv.getString(9).trim().equals("")) {
                                        if (!plUSUImpPress) {
                                            String cCodEnv = MdShared.RPAD(cursorEnv.getString(9).trim(), piUSUCod);
                                            try {
                                                this.pcWL[0] = cCodEnv;
                                                this.pcWL[0] = this.pcWL[0].substring(0, piUSUCod);
                                            } catch (Exception e1) {
                                                e = e1;
                                                break l4;
                                            }
                                        } else {
                                            String cCodEnv = MdShared.RPAD(cursorEnv.getString(9).trim() + "/" + String.format(Locale.getDefault(), "%03d", Integer.valueOf(cursorEnv.getInt(10))), piUSUCod + 4);
                                            try {
                                                this.pcWL[0] = cCodEnv;
                                                this.pcWL[0] = this.pcWL[0].substring(0, piUSUCod + 4);
                                            } catch (Exception e1) {
                                                e = e1;
                                                break l1;
                                            }
                                        }
                                        String cDesEnv = MdShared.RPAD(cursorEnv.getString(12), 50);
                                        String cDesEnvCorta;
                                        try {
                                            cDesEnvCorta = cDesEnv.substring(0, this.piUSUDes);
                                        } catch (Exception e1) {
                                            e = e1;
                                            break l1;
                                        }
                                        this.pcWL[1] = cDesEnvCorta;
                                        if (this.oPedCab.getDocDoc().trim().equals("Pedido")) {
                                            this.pcWL[2] = fFormataImp(cursorEnv.getFloat(16), this.piUSUCan, this.oGeneral.getDeciCan());
                                            this.pcWL[3] = fFormataImp(cursorEnv.getFloat(17), this.piUSUCan, this.oGeneral.getDeciCan());
                                        } else {
                                            this.pcWL[2] = fFormataImp(cursorEnv.getFloat(18), this.piUSUCan, this.oGeneral.getDeciCan());
                                            this.pcWL[3] = fFormataImp(cursorEnv.getFloat(19), this.piUSUCan, this.oGeneral.getDeciCan());
                                        }
                                        // An unvalued document prints a zero amount with 2
                                        // decimals instead of the stored amount in column 24.
                                        if (!this.pcFValorada.trim().equals("0")) {
                                            fImporteEnv = MdShared.Redondea(cursorEnv.getFloat(24), this.piDeciLin);
                                            this.pcWL[4] = fFormataImp(fImporteEnv, this.piUSUImp, this.piDeciLin);
                                        } else {
                                            this.pcWL[4] = fFormataImp(0.0f, this.piUSUImp, 2);
                                        }
                                        iOrden++;
                                        String cLineaEnv = this.pcWL[0] + " " + this.pcWL[1] + " " + this.pcWL[2] + " " + this.pcWL[3] + " " + this.pcWL[4];
                                        this.gestorIMP.GrabaTmp("L", iOrden, "", cLineaEnv, this.pcWL[0], this.pcWL[1], this.pcWL[2], this.pcWL[3], "", this.pcWL[4], "", "", "", fImporteEnv);
                                    }
                                } while (cursorEnv.moveToNext());
                            }
                            cursorEnv.close();
                            // The terminal here goes through Integer.parseInt, so a non-numeric
                            // pcEmisor throws and ends in ERROR 23. The bases of every VAT rate
                            // are summed, giving one total for each kind of base.
                            String cSqlIva = "SELECT fdIvBasPV, fdIvBasTR FROM PedidosIVA WHERE PedidosIVA.fcIvPed = ? AND PedidosIVA.fiIvEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + " AND PedidosIVA.fcIvSer = ? AND PedidosIVA.fiIvCen = " + String.format(Locale.getDefault(), "%d", piCentro) + " AND PedidosIVA.fiIvTer = " + String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcEmisor)) + " AND PedidosIVA.fdIvNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");
                            Cursor cursorIva = db.rawQuery(cSqlIva, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                            float fBasPV = 0.0f;
                            float fBasTR = 0.0f;
                            if (cursorIva.moveToFirst()) {
                                do {
                                    fBasPV += cursorIva.getFloat(0);
                                    fBasTR += cursorIva.getFloat(1);
                                } while (cursorIva.moveToNext());
                            }
                            cursorIva.close();
                            // The summary row is written when either base is non-zero or, with
                            // package counting on, some packages were counted. && binds tighter
                            // than ||, so the package test applies only to its own part.
                            if (fBasTR != 0.0f || fBasPV != 0.0f || this.oAgente.getIMP().substring(7, 8).trim().equals("1") && this.piTOTBultos != 0) {
                                String cResumen = "";
                                if (fBasTR != 0.0f) {
                                    cResumen = "T.R " + String.format(Locale.getDefault(), "%.2f", fBasTR);
                                }
                                if (fBasPV != 0.0f) {
                                    // Licences SAB, SNS and DIR label the base IBAE; every other
                                    // licence uses P.V.
                                    if (this.pcShLicencia.trim().equals("SAB") || this.pcShLicencia.trim().equals("SNS") || this.pcShLicencia.trim().equals("DIR")) {
                                        cResumen = cResumen + "IBAE " + String.format(Locale.getDefault(), "%.2f", fBasPV);
                                    } else {
                                        cResumen = cResumen + "P.V " + String.format(Locale.getDefault(), "%.2f", fBasPV);
                                    }
                                }
                                if (this.oAgente.getIMP().substring(7, 8).trim().equals("1") && this.piTOTBultos != 0) {
                                    // Units print with width 6 and the quantity decimals.
                                    cResumen = cResumen + "(Bultos " + String.format(Locale.getDefault(), "%d", this.piTOTBultos) + "  Unidades " + fFormataImp(fUnidades, 6, this.oGeneral.getDeciCan()) + ")";
                                }
                                iOrden++;
                                this.gestorIMP.GrabaTmp("M", iOrden, "", cResumen, "", "", "", "", "", "", "", "", "", 0.0f);
                            }
                            // Fixed customs footer for fuel documents
                            if (this.plGasoleos && this.pcShLicencia.trim().equals("ETT")) {
                                // The footer rows continue the numbering after the last written
                                // row; their texts are written as they stand.
                                int iPie1 = iOrden + 1;
                                this.gestorIMP.GrabaTmp("M", iPie1, "", "", "", "", "", "", "", "", "", "", "", 0.0f);
                                int iPie2 = iPie1 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie2, "s", "", "13", "", "", "", "", "", "", "", "", 0.0f);
                                int iPie3 = iPie2 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie3, "", "ES  Dependencia provincial de", "13", "ES  Dependencia provincial de", "", "", "", "", "", "", "", 0.0f);
                                int iPie4 = iPie3 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie4, "", "    aduanas E II.EE 160G0000 ", "13", "    aduanas E II.EE 160G0000 ", "", "", "", "", "", "", "", 0.0f);
                                int iPie5 = iPie4 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie5, "", "       DISPENSA DE FIRMA     ", "13", "       DISPENSA DE FIRMA     ", "", "", "", "", "", "", "", 0.0f);
                                int iPie6 = iPie5 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie6, "", "EJEMPLO,S.L                  ", "13", "EJEMPLO,S.L                  ", "", "", "", "", "", "", "", 0.0f);
                                int iPie7 = iPie6 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie7, "", "N.I.F: B00000000     0000000 ", "13", "N.I.F: B00000000     0000000 ", "", "", "", "", "", "", "", 0.0f);
                                int iPie8 = iPie7 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie8, "", "C.A.E: ES00000XX000X 01/01/00", "13", "C.A.E: ES00000XX000X 01/01/00", "", "", "", "", "", "", "", 0.0f);
                                this.gestorIMP.GrabaTmp("M", iPie8 + 1, "s", "0000000000                   ", "13", "0000000000                   ", "", "", "", "", "", "", "", 0.0f);
                            }
                            // True is returned only after every row, including the containers and
                            // the summary, has been written.
                            return true;
                        }
                    }
                }
            } catch (Exception e1) {
                e = e1;
            }
        }
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(this, "ERROR 23: " + e.getMessage(), 1).show();
        return false;
    }

    private void CargaOrdenImp(){
        String lsSelect;
        String lsArticulo;
        int liPres;
        int liOrden;
        float ldCan;
        String lsUpdate;

        /*************************************************************************************************************************************************************
        Proposito: Actualizar el campo fiOrdenImp de PedidosLin con el valor leído en la tabla temporal de Impresión
        ***************************************************************************************************************************************************************/
        try{
            // The float number is formatted with %f in the device locale, so a comma locale turns
            // 12.5 into "12,500000"; the replace makes it "12.500000" so SQL reads it as one
            // number.
            lsSelect = "SELECT fiLinea, fiSubLinea, fcArticulo, fiPress, fdCan FROM PedidosLin" +
                    " WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " + String.format(Locale.getDefault(),"%04d",piEjer) +
                    " AND PedidosLin.fcSer = ? AND PedidosLin.fiCen = " + String.format(Locale.getDefault(),"%d",piCentro) +
                    " AND PedidosLin.fiTer = " + StringToInteger(pcEmisor) + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(),"%f",pdNumero).replace(",",".") +
                    " ORDER BY fiLinea, fiSubLinea ";

            Cursor mcAux = db.rawQuery(lsSelect, new String[]{pcPedido, pcSerie});

            // Lines are visited in fiLinea, fiSubLinea order, and each gets its own UPDATE while
            // this cursor stays open.
            if (mcAux.moveToFirst()){
                do{
                    lsArticulo = mcAux.getString(2);
                    liPres = mcAux.getInt(3);

                    // Rows of the temporary print table are matched on the same order key plus
                    // article code and fiPress.
                    lsSelect = "SELECT fiImtOrden FROM TmpImTrz"
                            + " WHERE TmpImTrz.fcImTPedido = ?"
                            + " AND TmpImTrz.fiImTEje = " + String.format(Locale.getDefault(),"%04d",piEjer)
                            + " AND TmpImTrz.fcImTSerie = ?"
                            + " AND TmpImTrz.fiImTCentro = " + String.format(Locale.getDefault(),"%d",piCentro)
                            + " AND TmpImTrz.fiImTTermi = " + String.format(Locale.getDefault(),"%02d",StringToInteger(pcEmisor))
                            + " AND TmpImTrz.fdImTNumero = " + String.format(Locale.getDefault(),"%f",pdNumero).replace(",",".")
                            + " AND TmpImTrz.fcImTCodigo = ?"
                            + " AND TmpImTrz.fiImtPres = " + String.format(Locale.getDefault(),"%02d",liPres);

                    Cursor mcAux2 = db.rawQuery(lsSelect, new String[]{pcPedido, pcSerie, lsArticulo});
                    // If several rows match, the last one read wins; with no match the order is 0.
                    if (mcAux2.moveToFirst()) {
                        do{
                            liOrden = mcAux2.getInt(0);
                        }while(mcAux2.moveToNext());
                    }
                    else
                        liOrden = 0;
                    mcAux2.close();

                    ldCan = mcAux.getFloat(4);
                    // Lines with a negative quantity always get print order 0, whatever the
                    // temporary table holds.
                    if (ldCan < 0)
                        liOrden = 0;

                    // Only the line at the current fiLinea and fiSubLinea is updated.
                    lsUpdate = "UPDATE PedidosLin SET fiOrdenImp = " + String.format(Locale.getDefault(), "%d", liOrden)
                            + " WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " + String.format(Locale.getDefault(),"%04d",piEjer)
                            + " AND PedidosLin.fcSer = ? AND PedidosLin.fiCen = " + String.format(Locale.getDefault(),"%d",piCentro)
                            + " AND PedidosLin.fiTer = " + StringToInteger(pcEmisor) + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(),"%f",pdNumero).replace(",",".")
                            + " AND PedidosLin.fiLinea  = " + String.format(Locale.getDefault(),"%d",mcAux.getInt(0))
                            + " AND PedidosLin.fiSubLinea = " + String.format(Locale.getDefault(),"%d",mcAux.getInt(1));
                    db.execSQL(lsUpdate, new Object[]{pcPedido, pcSerie});

                }while(mcAux.moveToNext());

            }
            mcAux.close();
        }
        catch (Exception e){
            // Any failure stops the loop and shows the message; lines updated before it keep their
            // new order.
            Toast.makeText(this,"ImpTRZ " + e.getMessage(),Toast.LENGTH_SHORT).show(); // Toast.LENGTH_SHORT = 0
        }

    }



    //Carga las líneas del pedido en la tabla temporal de impresión
    private boolean CargaCUERPO2() {
        String lcClavePro;
        String lcDescr;
        String lcCant;
        String lcPre;
        String lcTot;
        String lcNomPropio = "";
        String ls1;
        int fLinea;
        int fSubLinea;
        int liAgrrup;
        int fi;
        float lfDto = 0;
        float lfImp = 0;
        float lfTBul = 0;

        String lcLote;
        try {
            //Capturar el pedido en la tabla temporal
            ls1 = "SELECT fiLinea, fiSubLinea " +
                    "FROM PedidosLin " +
                    "WHERE PedidosLin.fcPed = ? " +
                    "AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + " " +
                    "AND PedidosLin.fcSer = ? " +
                    "AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piCentro) + " " +
                    "AND PedidosLin.fiTer = " + StringToInteger(pcEmisor) + " " +
                    "AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + " " +
                    "ORDER BY fiLinea, fiSubLinea ";
            @SuppressLint("Recycle") Cursor cursor = db.rawQuery(ls1, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
            if (cursor.moveToFirst()) {
                fi  = 0;
                lcDescr = "";
                lcCant = "";
                lcPre = "";
                lcTot = "";
                do {
                    fLinea = cursor.getInt(0);
                    fSubLinea  = cursor.getInt(1);
                    oPedLin = gesPedLIN.leePedidoLin(pcPedido, piEjer, pcSerie, piCentro, StringToInteger(pcEmisor), pdNumero, fLinea, fSubLinea);
                    if(oPedLin != null) {
                        AceraWL();
                        if(!oPedLin.getClaveLP().trim().equals("") && fSubLinea == 0) {
                            String lcL;
                            lcL = " " + oPedLin.getClaveLP().substring(2,8).trim() + " " + oPedLin.getDesc().trim();
                            fi++;
                            if (lcL.length() > 48) lcL = lcL.substring(0,48);
                            lcL = MdShared.LPAD(lcL, 48);
                            gestorIMP.GrabaTmp("L",fi,"",lcL,"","","","","","","","","",0);
                        } else {
                            lcClavePro = "";
                            lcNomPropio = "";

                            if (plPropios) {
                                String lc1 = "SELECT fcPropCod, fcPropNom " +
                                        "FROM Propios " +
                                        "WHERE Propios.fcPropCli = ? " +
                                        "AND Propios.fiPropDE = " + String.format(Locale.getDefault(), "%d", piDE) + " " +
                                        "AND Propios.fcPropArt = ? " +
                                        "AND Propios.fiPropPres = " + String.format(Locale.getDefault(), "%d", oPedLin.getPress());
                                @SuppressLint("Recycle") Cursor cursorProV = db.rawQuery(lc1, new String[]{String.valueOf(pcCli), oPedLin.getArticulo()});
                                if (cursorProV.moveToFirst()) {
                                    do {
                                        // If several own-code rows match, the last one read wins.
                                        lcClavePro = cursorProV.getString(0);
                                        lcNomPropio = cursorProV.getString(1);

                                    } while (cursorProV.moveToNext());

                                }
                                cursorProV.close();
                            }
                            if (!oPedLin.getArticulo().trim().equals("")) {
                                String getfcs;
                                // A customer's own code and name take the whole 48-column
                                // description and replace the article description.
                                if (!lcClavePro.trim().equals("")) {
                                    String lcD = MdShared.Repite(" ", 48);
                                    lcD = lcClavePro.trim() + " " + lcNomPropio.trim();
                                    if (lcD.length() > 48) {
                                        getfcs = lcD.substring(0, 48);
                                    } else getfcs = MdShared.RPAD(lcD, 48);
                                } else {
                                    // Sub-lines, and agents whose NomArt is "2", use the
                                    // description stored on the order line and skip the article
                                    // lookup.
                                    if (fSubLinea != 0) {
                                        lcDescr = MdShared.RPAD(Filtro(oPedLin.getDesc()), 23);
                                        lcDescr = MdShared.RPAD(lcDescr.substring(0, 23), 24);
                                    } else if (oAgente.getNomArt().trim().equals("2")) {
                                        lcDescr = MdShared.RPAD(Filtro(oPedLin.getDesc()), 23);
                                        lcDescr = MdShared.RPAD(lcDescr.substring(0, 23), 24);
                                    } else {
                                        //Tomar descripción
                                        ls1 = "SELECT fcArtDes " +
                                                "FROM Articulos " +
                                                "WHERE Articulos.fcArtCodigo = ? " +
                                                "AND Articulos.fiArtPrese = " + String.format(Locale.getDefault(), "%d", oPedLin.getPress());
                                        @SuppressLint("Recycle") Cursor cursorA = db.rawQuery(ls1, new String[]{oPedLin.getArticulo()});
                                        if (cursorA.moveToFirst()) {
                                            do {
                                                // If several article rows match, the last one read
                                                // wins.
                                                lcDescr = Filtro(cursorA.getString(0));
                                            } while (cursorA.moveToNext());
                                        }
                                        cursorA.close();
                                        lcDescr = MdShared.RPAD(lcDescr, 23);
                                        lcDescr = MdShared.RPAD(lcDescr.substring(0, 23), 24);
                                    }
                                    // An empty getfcs means the padded lcDescr is used as the
                                    // description.
                                    getfcs = "";
                                }
                                try {
                                    lcCant = String.format(Locale.getDefault(), "%3.0f", oPedLin.getCANCsm());
                                    lcCant = fFormataImp(oPedLin.getCANCsm(), 3, 0);
                                    if (lcCant.length() > 4) {
                                        lcCant = lcCant.substring(0, 4);
                                    }
                                    lcCant = MdShared.RPAD(lcCant, 5);
                                    // The eighth character of the agent's IMP string turns bundle
                                    // counting on. A string shorter than 8 characters throws, and
                                    // the method then returns false.
                                    if (oAgente.getIMP().substring(7, 8).equals("1")) {
                                        float pdCan2 = oPedLin.getCan();
                                        if (oPedLin.getCan() > 0) {
                                            liAgrrup = Agrupacion(pdCan2, oPedLin.getMulti(), oPedLin.getUCom(), oPedLin.getULog());
                                            piTOTBultos += liAgrrup;
                                        }
                                    }
                                    lcCant = fFormataImp(oPedLin.getCan(), 5, 0);
                                    if (oPedLin.getSubLinea() != 0) {
                                        // Units are totalled only for positive quantities. A main
                                        // line always counts. A sub-line counts only for offer or
                                        // price types 3, 7 or 12, or when it carries a ClaveLP.
                                        if (oPedLin.getOfeTip() == 3 || oPedLin.getOfeTip() == 7 || oPedLin.getPrETipo() == 3 || oPedLin.getPrETipo() == 7 || oPedLin.getPrETipo() == 12 || !oPedLin.getClaveLP().trim().equals("")) {
                                            if (oPedLin.getCan() > 0) {
                                                float pdCan2 = oPedLin.getCan();
                                                lfTBul += pdCan2;
                                            }
                                        }
                                    } else {
                                        if (oPedLin.getCan() > 0) {
                                            float pdCan2 = oPedLin.getCan();
                                            lfTBul += pdCan2;
                                        }
                                    }
                                    lcCant = lcCant.trim();
                                    if (lcCant.length() > 5) {
                                        lcCant = lcCant.substring(0, 5);
                                    }
                                    lcCant = MdShared.RPAD(lcCant, 5);
                                    //Precio vta
                                    if (oPedLin.getPrecio() == 0) {
                                        lcPre = fFormataPre(oPedLin.getPrecio(), 2, oGeneral.getDeciPre());
                                        int liLargo = lcPre.length();
                                        if (oPedLin.getProm() == 1) lcPre = "P.INT           ";
                                        if (oPedLin.getProm() == 2) lcPre = "P.EXT           ";
                                        if (oPedLin.getProm() == 3) lcPre = "P.EXT           ";
                                        if (oPedLin.getProm() == 4) lcPre = "P.EXT           ";
                                        if (liLargo > 5) lcPre = lcPre.substring(0, 5);
                                        lcPre = MdShared.RPAD(lcPre, 6);
                                    } else if (!pcFValorada.trim().equals("0")) {
                                        lcPre = fFormataPre(oPedLin.getPrecio(), 2, oGeneral.getDeciPre());
                                        if (lcPre.length() > 5) lcPre = lcPre.substring(0, 5);
                                        lcPre = MdShared.RPAD(lcPre, 6);
                                    }
                                    if (!pcFValorada.trim().equals("0")) {
                                        if (oPedLin.getDto() == 0) {
                                            pcWL[8] = MdShared.Repite(" ", pcWL[8].length());
                                        }
                                        // The discount is either a percentage of the gross amount
                                        // or a fixed amount per unit. For example, with 3 units at
                                        // 2.50 the gross is 7.50. A 10% discount gives 0.75 and a
                                        // net of 6.75, while a unit discount of 0.20 gives 0.60
                                        // and a net of 6.90.
                                        float lfDto1 = oPedLin.getCan() * oPedLin.getPrecio();
                                        if (oPedLin.getTDto().trim().equals("%")) {
                                            lfDto = (lfDto1 * (oPedLin.getDto())) / 100;
                                            lfImp = lfDto1 - lfDto;
                                        } else {
                                            lfDto = oPedLin.getCan() * oPedLin.getDto();
                                            lfImp = lfDto1 - lfDto;
                                        }
                                        // The net is rounded to the line decimals before
                                        // formatting. This rounded value is also stored as the
                                        // numeric amount of the item row.
                                        lfImp = MdShared.Redondea(lfImp, piDeciLin);
                                        lcTot = fFormataImp(lfImp, 3, 2);
                                        if (lcTot.length() > 7) lcTot = lcTot.substring(0, 7);
                                        lcTot = MdShared.LPAD(lcTot, 7);
                                    }
                                } catch (Exception e) {
                                    // Any formatting failure on a line aborts the whole load. Rows
                                    // already written stay in the temporary table.
                                    return false;
                                }
                                // A TipoTRZ of "0" turns off lot lookups and lot rows.
                                if (!pcTipoTRZ.trim().equals("0")) {
                                    //Lote de TRAZA
                                    ls1 = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab  " +
                                            " FROM PedLinTRZ  " +
                                            " WHERE PedLinTRZ.fcTRZPedido = ?" +
                                            " AND PedLinTRZ.fiTRZEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + "" +
                                            "  AND PedLinTRZ.fcTRZSerie = ?" +
                                            " AND PedLinTRZ.fiTRZCentro = " + String.format(Locale.getDefault(), "%d", piCentro) + "" +
                                            "  AND PedLinTRZ.fiTRZTermi = " + StringToInteger(pcEmisor) + "" +
                                            "  AND PedLinTRZ.fdTRZNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + "" +
                                            "  AND PedLinTRZ.fiTRZLin  = " + String.format(Locale.getDefault(), "%d", fLinea) + "" +
                                            "  AND PedLinTRZ.fiTRZSub = " + String.format(Locale.getDefault(), "%d", fSubLinea);
                                    @SuppressLint("Recycle") Cursor cursorTRZ = db.rawQuery(ls1, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                                    int faTR = 0;
                                    if (cursorTRZ.moveToFirst()) {
                                        lcLote = "";
                                        do {
                                            if (faTR == 0) {
                                                lcLote = cursorTRZ.getString(0);
                                                lcLote = MdShared.LPAD(lcLote, 5);
                                                lcLote = lcLote.substring(0, 5);
                                            }
                                            faTR++;
                                        } while (cursorTRZ.moveToNext());
                                    } else {
                                        lcLote = "";
                                    }
                                    cursorTRZ.close();
                                    // Con varios lotes no se imprime ninguno en la línea
                                    if (faTR > 1) {
                                        lcLote = "";
                                    }
                                } else {
                                    lcLote = "";
                                }
                                lcLote = lcLote.trim();
                                // The lot field is always exactly 5 columns.
                                lcLote = MdShared.LPAD(lcLote, 5);
                                lcLote = lcLote.substring(0, 5);
                                lcDescr = MdShared.RPAD(lcDescr, 29);
                                lcCant = MdShared.LPAD(lcCant.trim(), 6);
                                lcPre = MdShared.LPAD(lcPre.trim(), 6);
                                lcTot = MdShared.LPAD(lcTot.trim(), 7);
                                if (getfcs.trim().equals("")) {
                                    getfcs = lcDescr;
                                }
                                // Every write is preceded by fi++, so temporary rows are numbered
                                // 1, 2, 3 and so on, in the order items, lots, kit components,
                                // containers and summary.
                                fi++;
                                String lcL = getfcs + lcCant;
                                lcL = lcL + lcPre;
                                lcL = lcL + lcTot;
                                lcL = lcL + lcLote;
                                // With a 29-column description the row is already 48 columns
                                // before the lot (29 + 6 + 6 + 7), so this cut drops the lot from
                                // the printed text. The lot is still passed in its own field. A
                                // 48-column own-code description leaves no room for quantity,
                                // price or total either.
                                if (lcL.length() > 48) lcL = lcL.substring(0,48);
                                lcL = MdShared.RPAD(lcL, 48);
                                gestorIMP.GrabaTmp("L",fi,"",lcL,"",lcDescr,lcCant,lcPre," ",lcTot,lcLote,"","",lfImp);
                                if (!pcTipoTRZ.trim().equals("0")) {
                                    //Lotes de la línea con su cantidad
                                    ls1 = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab, fdTRZCan  " +
                                            " FROM PedLinTRZ  " +
                                            " WHERE PedLinTRZ.fcTRZPedido = ?" +
                                            " AND PedLinTRZ.fiTRZEje = " + String.format(Locale.getDefault(), "%04d", piEjer) +
                                            "  AND PedLinTRZ.fcTRZSerie = ?" +
                                            " AND PedLinTRZ.fiTRZCentro = " + String.format(Locale.getDefault(), "%d", piCentro) +
                                            "  AND PedLinTRZ.fiTRZTermi = " + StringToInteger(pcEmisor) +
                                            "  AND PedLinTRZ.fdTRZNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") +
                                            "  AND PedLinTRZ.fiTRZLin  = " + String.format(Locale.getDefault(), "%d", fLinea) +
                                            "  AND PedLinTRZ.fiTRZSub = " + String.format(Locale.getDefault(), "%d", fSubLinea) +
                                            " ORDER BY fiTRZLin, fiTRZSub";
                                    @SuppressLint("Recycle") Cursor cursorLotes = db.rawQuery(ls1, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                                    if (cursorLotes.moveToFirst()) {
                                        do {
                                            // Each lot row shows its quantity with the general
                                            // quantity decimals.
                                            String lcLin = "     Lote: " + cursorLotes.getString(0).trim() + "  Cantidad : " + fFormataImp(cursorLotes.getFloat(5), 5, oGeneral.getDeciCan());
                                            fi++;
                                            if (lcLin.length() > 48) lcLin = lcLin.substring(0, 48);
                                            lcLin = MdShared.RPAD(lcLin, 48);
                                            gestorIMP.GrabaTmp("L",fi,"",lcLin,"","","","","","","","","",0);
                                        } while (cursorLotes.moveToNext());
                                    }
                                    cursorLotes.close();
                                }
                            }
                            // Type "6" is a kit. Component rows are written only under the main
                            // line, never under its sub-lines.
                            if (oPedLin.getTipArt().trim().equals("6")) {
                                float lfCan = oPedLin.getCan();
                                String lcSQ = "SELECT * " +
                                        "FROM KITS  " +
                                        "WHERE fcKtsArticulo = ?  " +
                                        "AND fiKtsPresentacion = " + oPedLin.getPress();
                                // SELECT * is read by position: 3 is the component article, 4 its
                                // presentation, 8 its quantity per kit and 9 the extra text. A
                                // change in the KITS column order shifts these.
                                @SuppressLint("Recycle") Cursor cursorK = db.rawQuery(lcSQ, new String[]{oPedLin.getArticulo()});
                                if (cursorK.moveToFirst()) {
                                    do {
                                        if (oPedLin.getSubLinea() == 0) {
                                            String lcK;
                                            lcK = MdShared.RPAD("K", 1);
                                            lcK = lcK + " ";
                                            String lcTxt;
                                            lcTxt = gestorART.leeDescripcion(cursorK.getString(3), cursorK.getInt(4));
                                            lcTxt = lcTxt.trim();
                                            if (lcTxt.length() > 18) lcTxt = lcTxt.substring(0, 18);
                                            lcTxt = MdShared.RPAD(lcTxt, 18);
                                            String lcP = "";
                                            if (cursorK.getString(9) != null && !cursorK.getString(9).trim().equals("")) {
                                                lcP = "(" + cursorK.getString(9);
                                            }
                                            if (lcP.length() > 17) lcP = lcP.substring(0, 17);
                                            lcP = MdShared.RPAD(lcP, 17) + ")";
                                            float lfKitCan = cursorK.getFloat(8);
                                            // Component quantity is quantity per kit times the
                                            // line quantity, so 2 per kit with 3 kits gives 6.
                                            // String.valueOf prints a float as "6.0".
                                            lfKitCan = lfKitCan * lfCan;
                                            lcCant = String.valueOf(lfKitCan);
                                            lcCant = lcCant.trim();
                                            if (lcCant.length() > 6) lcCant = lcCant.substring(0, 6);
                                            lcCant = MdShared.LPAD(lcCant, 6);
                                            lcK = lcK + lcTxt;
                                            lcK = lcK + lcP;
                                            lcK = lcK + " ";
                                            lcK = lcK + lcCant;
                                            fi++;
                                            // Kit rows are cut at 45 columns and are not padded to
                                            // 48.
                                            if (lcK.length() > 45) lcK = lcK.substring(0,45);
                                            gestorIMP.GrabaTmp("L",fi,"",lcK,"","","","","","","","","",0);
                                        }
                                    } while (cursorK.moveToNext());
                                }
                                cursorK.close();
                            }
                        }
                    }
                } while (cursor.moveToNext());

            } else {
                lfTBul = 0;
                // With no order lines the row sequence restarts at 0, so container and summary
                // rows are numbered from 1.
                fi = 0;
            }
            cursor.close();
            //Líneas de envases del pedido
            String lcSQ = "SELECT * " +
                    "FROM EnvaseLin " +
                    "WHERE EnvaseLin.fcLevPedido = ? " +
                    "AND EnvaseLin.fiLevEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + "  " +
                    "AND EnvaseLin.fcLevSerie = ? " +
                    "AND EnvaseLin.fiLevCentro = " + String.format(Locale.getDefault(), "%d", piCentro) + "  " +
                    "AND EnvaseLin.fiLevTermi = " + StringToInteger(pcEmisor) + "  " +
                    "AND EnvaseLin.fdLevNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");

            // SELECT * is read by position here too (9, 12, 18, 19, 24). Rows whose column 9 is
            // blank are skipped.
            @SuppressLint("Recycle") Cursor cursorE = db.rawQuery(lcSQ, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
            if (cursorE.moveToFirst()) {
                // The column header row is written once, and only when the order has at least one
                // container row.
                fi++;
                gestorIMP.GrabaTmp("L",fi,"","Descripcion            Deposito   Venta  Importe","","","","","","","","","",0);
                do {
                    if (!cursorE.getString(9).trim().equals("")) {
                        String lcCli = MdShared.RPAD(cursorE.getString(12), 21);
                        String lcImp = fFormataImp(cursorE.getFloat(18), 5, oGeneral.getDeciCan());
                        String lcDes = MdShared.LPAD(lcImp, 10);
                        lcImp = fFormataImp(cursorE.getFloat(19), 5, oGeneral.getDeciCan());
                        String lcVta = MdShared.LPAD(lcImp, 9);
                        // An unvalued ticket prints a zero total for containers instead of the
                        // stored amount.
                        if (!pcFValorada.trim().equals("0")) {
                            lcImp = fFormataImp(MdShared.Redondea(cursorE.getFloat(24), 2), 5, 2);
                            lcTot = MdShared.LPAD(lcImp, 8);
                        } else {
                            lcImp = fFormataImp(0.0F, 5, 2);
                            lcTot = MdShared.LPAD(lcImp, 8);
                        }
                        fi++;
                        String lcL = lcCli + lcDes + lcVta + lcTot;
                        gestorIMP.GrabaTmp("L",fi,"",lcL,lcCli,lcDes,lcVta,lcTot,"","","","","",0);
                    }
                } while (cursorE.moveToNext());
            }
            cursorE.close();
            ls1 = "SELECT fdIvBasPV, fdIvBasTR " +
                    "FROM PedidosIVA " +
                    "WHERE PedidosIVA.fcIvPed = ? " +
                    "AND PedidosIVA.fiIvEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + " " +
                    "AND PedidosIVA.fcIvSer = ? " +
                    "AND PedidosIVA.fiIvCen = " + String.format(Locale.getDefault(), "%d", piCentro) + " " +
                    "AND PedidosIVA.fiIvTer = " + String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcEmisor)) + " " +
                    "AND PedidosIVA.fdIvNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");

            @SuppressLint("Recycle") Cursor cursorI = db.rawQuery(ls1, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
            float t = 0;
            float g = 0;
            if (cursorI.moveToFirst()) {
                do {
                    try {
                        // Both bases are summed over every tax row of the order. A read failure on
                        // the first column returns false.
                        t += cursorI.getFloat(0);
                    } catch (Exception e) {
                        return false;
                    }
                    g += cursorI.getFloat(1);
                } while (cursorI.moveToNext());
            }
            cursorI.close();

            // The && binds tighter than ||, so the summary row is written when either tax base is
            // non-zero, or when bundle printing is on and the bundle count is non-zero.
            if(t != 0 || g != 0 || (oAgente.getIMP().substring(7,8).trim().equals("1")) && piTOTBultos != 0){
                ls1 = "";
                if (g != 0){
                    ls1 = "T.R " + String.format(Locale.getDefault(), "%.2f", g);
                }
                if(t != 0 ) {
                    // The licence codes SAB, SNS and DIR label the sales base IBAE, and all others
                    // label it P.V.
                    if (pcShLicencia.trim().equals("SAB") || pcShLicencia.trim().equals("SNS") || pcShLicencia.trim().equals("DIR"))
                        ls1 = ls1 + "IBAE " + String.format(Locale.getDefault(), "%.2f", t);
                    else ls1 = ls1 + "P.V " + String.format(Locale.getDefault(), "%.2f", t);
                }
                if (oAgente.getIMP().substring(7,8).trim().equals("1") && piTOTBultos != 0) {
                    // For example, 4 bundles and 36 units give "(Bultos 4  Unidades 36)", with the
                    // units shown using the quantity decimals.
                    ls1 = ls1 + "(Bultos " + String.format(Locale.getDefault(), "%d", piTOTBultos) + "  Unidades " + fFormataImp(lfTBul, 6, oGeneral.getDeciCan()) + ")";
                }
                // The summary is cut or padded to the 48-column print width.
                ls1 = MdShared.RPAD(ls1.length() > 48 ? ls1.substring(0, 48) : ls1, 48);

                fi++;
                // The summary is the only row written with type "M". All other rows are "L".
                gestorIMP.GrabaTmp("M",fi,"",ls1,"","","","","","","","","",0);
            }
        } catch (Exception e) {
            // Any failure returns false and leaves the rows written so far in place. A full load
            // returns true.
            return false;
        }
        return  true;
    }

    // Writes the body of the print, one row at a time, through GrabaTmp in this order: order lines
    // with their lot and kit rows, then containers, then the totals row. It uses the static order
    // key fields, which must be set before it is called. It returns false on any failure.
    private boolean CargaCUERPOEpson(){

        String lcSQL;
        Cursor cur;
        Cursor curAux;
        int liLineas,liLinea, liSub;

        float ldDescuento = 0;
        float ldImporteTot = 0.00f;
        float ldulog;
        float ldCan;
        float ldBaseImponible;
        float ldImporteLinea = 0;

        float ldTotUds = 0;
        float ldImpuestosTot;
        String lcDescripcionOfe = "";
        String lcDescripcionOfe40 = "";
        String lcDescripcion = "";
        String lcCampo = "";
        String lcCampoTmp = "";
        String lcCampoKit = "";
        String lcImpre1 = "";
        String lcPropio = "";
        String lcPropioDesc = "";
        String lcPrecioExp = "";
        String lcImporte = "";
        String lcCoste = "";

        try{
            //Lineas del pedido.
            lcSQL = "SELECT fiLinea, fiSubLinea " +
                    "FROM PedidosLin " +
                    "WHERE PedidosLin.fcPed = ? " +
                    "AND PedidosLin.fiEje = "     + String.format(Locale.getDefault(),"%04d",piEjer) +
                    " AND PedidosLin.fcSer = ? " +
                    "AND PedidosLin.fiCen = "     + String.format(Locale.getDefault(),"%d",piCentro)  +
                    " AND PedidosLin.fiTer = "    + StringToInteger(pcEmisor)  +
                    " AND PedidosLin.fdNum = "    + String.format(Locale.getDefault(),"%f",pdNumero).replace(",",".") +
                    " ORDER BY fiLinea, fiSubLinea ";
            // The order number goes through %f and then has commas swapped for dots, because the
            // default locale may write a decimal comma, which SQLite would not read as a number.
            // The year is zero-padded with %04d, so 24 becomes 0024, which still compares as the
            // number 24. Pedido and serie are passed as bound parameters.
            cur = db.rawQuery(lcSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});

            liLineas = 0;
            liLinea = 0;

            if (cur.moveToFirst()) {

                liLineas = 0;

                do {
                    liLinea = cur.getInt(0);
                    liSub   = cur.getInt(1);

                    oPedLin = gesPedLIN.leePedidoLin(pcPedido,piEjer,pcSerie,piCentro,StringToInteger(pcEmisor),pdNumero,liLinea,liSub);

                    // In a do-while, continue jumps to the moveToNext() test, so a line that
                    // cannot be read is skipped and the loop still moves forward.
                    if (oPedLin == null) {continue;}

                    AceraWL();

                    lcImpre1 = "";

                    if(!oPedLin.getClaveLP().trim().equals("") && liSub == 0) {

                        // When the line has a ClaveLP and is a main line (sublinea 0), it prints
                        // only a heading row, and the quantity, price and kit part is skipped.
                        // ClaveLP must be at least 8 characters long for substring(2, 8), or the
                        // method returns false.
                        lcImpre1=" "+oPedLin.getClaveLP().substring(2,8).trim()+" "+oPedLin.getDesc().trim();

                        liLineas = liLineas + 1;

                        if (lcImpre1.length() > 40) {
                            lcImpre1 = lcImpre1.substring(0, 40);
                        }

                        lcImpre1 = MdShared.LPAD(lcImpre1, 40);


                        gestorIMP.GrabaTmp("L", liLineas, "", lcImpre1, "", "", "", "", "", "", "","","",0.00f);

                    }else{

                        lcPropio  = "";
                        lcPropioDesc = "";

                        //Es Propio?
                        if (plPropios) {

                            lcSQL = "SELECT fcPropCod, fcPropNom " +
                                    "FROM Propios " +
                                    "WHERE Propios.fcPropCli = ? " +
                                    "AND Propios.fiPropDE = "       + String.format(Locale.getDefault(), "%d", piDE) +
                                    " AND Propios.fcPropArt = ? " +
                                    "AND Propios.fiPropPres = "     + String.format(Locale.getDefault(), "%d", oPedLin.getPress());
                            curAux = db.rawQuery(lcSQL, new String[]{String.valueOf(pcCli), String.valueOf(oPedLin.getArticulo())});

                            // When several Propios rows match, the last one read wins. A non-blank
                            // own code replaces the description in the first 20 columns.
                            if (curAux.moveToFirst()) {
                                do{
                                    lcPropio = curAux.getString(0);
                                    lcPropioDesc = curAux.getString(1);

                                }while (curAux.moveToNext());
                            }

                            curAux.close();

                        }


                        if (!oPedLin.getArticulo().trim().equals("")) {

                            //Es Propio.
                            lcImpre1 = "";

                            if (!lcPropio.trim().equals("")) {

                                lcImpre1 = MdShared.Repite(" ", 20);

                                lcCampo = lcPropio.trim() + " " + lcPropioDesc.trim();

                                if (lcCampo.length() > 20) {
                                    lcImpre1 = lcCampo.substring(0, 20);
                                } else {
                                    lcImpre1 = MdShared.RPAD(lcCampo, 20);
                                }

                            } else {

                                //Sublinea.
                                if (liSub != 0) {

                                    lcDescripcionOfe = oPedLin.getDesc();
                                    lcDescripcionOfe40 = MdShared.RPAD(Filtro(lcDescripcionOfe), 20);

                                    lcDescripcion = MdShared.RPAD(lcDescripcionOfe40.substring(0, 20), 20);

                                } else {

                                    if (oAgente.getNomArt().trim().equals("2")) {

                                        lcDescripcionOfe = oPedLin.getDesc();
                                        lcDescripcionOfe40 = MdShared.RPAD(Filtro(lcDescripcionOfe), 20);
                                        lcDescripcion = MdShared.RPAD(lcDescripcionOfe40.substring(0, 20), 20);

                                    }else{

                                        lcSQL = "SELECT fcArtDes " +
                                                "FROM Articulos " +
                                                "WHERE Articulos.fcArtCodigo = ? " +
                                                "AND Articulos.fiArtPrese = "    + String.format(Locale.getDefault(), "%d", oPedLin.getPress());
                                        curAux = db.rawQuery(lcSQL, new String[]{String.valueOf(oPedLin.getArticulo())});

                                        if (curAux.moveToFirst()) {
                                            do {
                                                lcDescripcionOfe40 = Filtro(curAux.getString(0));
                                            } while (curAux.moveToNext());
                                        }

                                        curAux.close();

                                        lcDescripcionOfe40 = MdShared.RPAD(lcDescripcionOfe40,20);
                                        lcDescripcion = MdShared.RPAD(lcDescripcionOfe40.substring(0, 20),20);

                                    }
                                }
                            }

                            //Cantidad.
                            String liCantidades;

                            Float PrimeraCantidad = oPedLin.getCANCsm();

                            try {

                                liCantidades = String.format(Locale.getDefault(), "%3.0f", PrimeraCantidad);
                                liCantidades = fFormataImp(oPedLin.getCANCsm(), 3, 0);
                                if (liCantidades.length() > 4) {
                                    liCantidades = liCantidades.substring(0, 4);
                                }
                                liCantidades = MdShared.RPAD(liCantidades, 5);

                            }catch (Exception e){
                                return false;
                            }

                            //Bultos
                            if (oAgente.getIMP().substring(7, 8).equals("1")) {

                                ldCan = oPedLin.getCan();

                                if (oPedLin.getCan() > 0) {
                                    piTOTBultos = piTOTBultos + Agrupacion(ldCan, oPedLin.getMulti(), oPedLin.getUCom(), oPedLin.getULog());
                                }
                            }

                            //Unidades.
                            lcCampo = fFormataImp(oPedLin.getCan(),5,0);

                            // Sublines add to the unit total only for offer type 3 or 7, promotion
                            // type 3, 7 or 12, or a line that has a ClaveLP. Main lines always
                            // add. In both cases only positive quantities are counted.
                            if (oPedLin.getSubLinea() != 0) {

                                if (oPedLin.getOfeTip() == 3 || oPedLin.getOfeTip() == 7 || oPedLin.getPrETipo() == 3 ||
                                        oPedLin.getPrETipo() == 7 || oPedLin.getPrETipo() == 12 || !oPedLin.getClaveLP().trim().equals("")) {
                                    if (oPedLin.getCan() > 0) {
                                        ldulog = oPedLin.getCan();
                                        ldTotUds = ldTotUds + ldulog;  //Total Unidades.
                                    }
                                }
                            } else {

                                if (oPedLin.getCan() > 0) {
                                    ldulog = oPedLin.getCan();
                                    ldTotUds = ldTotUds + ldulog;  //Total Unidades.
                                }
                            }

                            lcCampo = lcCampo.trim();

                            if (lcCampo.length() > 7) {
                                lcCampo = lcCampo.substring(0, 7);
                            }

                            lcCampo = MdShared.RPAD(lcCampo, 7);

                            //Precios.
                            if (oPedLin.getPrecio() == 0) {

                                // A zero price is shown even on documents that are not valued
                                // (pcFValorada "0"). Promotion code 1 shows the label "P.INT" and
                                // codes 2 to 4 show "P.EXT" instead of the number.
                                lcPrecioExp = fFormataPre(oPedLin.getPrecio(),2, oGeneral.getDeciPre());
                                int liFinPrecio = lcPrecioExp.length();

                                if (oPedLin.getProm() == 1) {
                                    lcPrecioExp = "P.INT           ";
                                }

                                if (oPedLin.getProm() == 2) {
                                    lcPrecioExp = "P.EXT           ";
                                }

                                if (oPedLin.getProm() == 3) {
                                    lcPrecioExp = "P.EXT           ";
                                }

                                if (oPedLin.getProm() == 4) {
                                    lcPrecioExp = "P.EXT           ";
                                }

                                if (5 < liFinPrecio) {
                                    lcPrecioExp=lcPrecioExp.substring(0,5);
                                }

                                lcPrecioExp = MdShared.RPAD(lcPrecioExp, 6);

                            } else {

                                if (!pcFValorada.trim().equals("0")) {

                                    lcPrecioExp = fFormataPre(oPedLin.getPrecio(),2,oGeneral.getDeciPre());

                                    if (lcPrecioExp.length() > 5) {
                                        lcPrecioExp = lcPrecioExp.substring(0, 5);
                                    }

                                    lcPrecioExp = MdShared.RPAD(lcPrecioExp, 6);
                                }
                            }

                            if (!pcFValorada.trim().equals("0")) {

                                if (oPedLin.getDto() == 0) {
                                    // When there is no discount, the discount slot is blanked but
                                    // keeps its width.
                                    pcWL[8] = MdShared.Repite(" ", pcWL[8].length());
                                }

                                //Importe de la linea.
                                ldImporteLinea = oPedLin.getCan() * oPedLin.getPrecio();

                                // A "%" discount is a percentage of the gross amount. Any other
                                // type is an amount per unit. For example, 4 units at 2.50 give
                                // 10.00: a 5 % discount takes off 0.50 and leaves 9.50, while a
                                // unit discount of 0.30 takes off 1.20 and leaves 8.80. The result
                                // is rounded to piDeciLin decimals before it is formatted and
                                // stored.
                                if (oPedLin.getTDto().trim().equals("%")) {
                                    ldDescuento = oPedLin.getDto() * ldImporteLinea / 100;
                                } else {
                                    ldDescuento = oPedLin.getCan() * oPedLin.getDto();
                                }

                                ldImporteLinea = ldImporteLinea - ldDescuento;
                                ldImporteLinea = MdShared.Redondea(ldImporteLinea, piDeciLin);

                                lcImporte = fFormataImp(ldImporteLinea,3,2);

                                if (lcImporte.length() > 6) {
                                    lcImporte = lcImporte.substring(0, 6);
                                }

                                lcImporte = MdShared.LPAD(lcImporte, 6);

                            }



                            String lcLote="";
                            String lcLoteTrz = "";

                            if (!pcTipoTRZ.trim().equals("0")) {

                                lcSQL = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab" +
                                        "   FROM PedLinTRZ" +
                                        "   WHERE PedLinTRZ.fcTRZPedido = ?" +
                                        " AND PedLinTRZ.fiTRZEje = "  + String.format(Locale.getDefault(),"%04d",piEjer) +
                                        "  AND PedLinTRZ.fcTRZSerie = ?" +
                                        " AND PedLinTRZ.fiTRZCentro = "   + String.format(Locale.getDefault(),"%d", piCentro) +
                                        "  AND PedLinTRZ.fiTRZTermi = "  + StringToInteger(pcEmisor)  +
                                        "  AND PedLinTRZ.fdTRZNumero = " +  String.format(Locale.getDefault(),"%f", pdNumero).replace(",",".") +
                                        "  AND PedLinTRZ.fiTRZLin  = "   + String.format(Locale.getDefault(),"%d", liLinea) +
                                        "  AND PedLinTRZ.fiTRZSub = "    + String.format(Locale.getDefault(),"%d", liSub);
                                curAux = db.rawQuery(lcSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});

                                int liCNC = 0;

                                if (curAux.moveToFirst()) {

                                    do {
                                        if (liCNC == 0) {
                                            lcLoteTrz = MdShared.LPAD(curAux.getString(0), 5);
                                            lcLote = lcLoteTrz.substring(0,5);
                                        }
                                        liCNC=liCNC+1;
                                    }while (curAux.moveToNext());
                                }

                                curAux.close();

                                // The lot goes in the line's own column only when the line has
                                // exactly one traceability row. With two or more rows the column
                                // is blank, and each lot is printed on its own row further down.
                                if (liCNC > 1) {
                                    lcLote = "";
                                }

                            }

                            lcLote = lcLote.trim();
                            lcLote = MdShared.LPAD(lcLote,5);
                            lcLote = lcLote.substring(0,5);

                            lcDescripcion = MdShared.RPAD(lcDescripcion,20);
                            lcCampo = MdShared.LPAD(lcCampo.trim(),6);
                            lcPrecioExp = MdShared.LPAD(lcPrecioExp.trim(),6);
                            lcImporte = MdShared.LPAD(lcImporte.trim(),7);

                            // Text set earlier for an own code takes priority. The description is
                            // used only when that text is blank.
                            if (lcImpre1.trim().equals("")) {lcImpre1 = lcDescripcion;}
                            // Every row written first raises liLineas, so rows are numbered 1, 2,
                            // 3 in the order they are written. This count runs across order lines,
                            // lot rows, kit rows, the container block and the totals row, so no
                            // two rows share a number.
                            liLineas = liLineas + 1;

                            lcImpre1 = (lcImpre1+lcCampo+lcPrecioExp+lcImporte+lcLote);

                            // The joined row is cut to the 40 columns of the printed line.
                            if (lcImpre1.length() > 40) {
                                lcImpre1 = lcImpre1.substring(0, 40);
                            }

                            lcImpre1 = MdShared.RPAD(lcImpre1, 40);


                            gestorIMP.GrabaTmp("L", liLineas, "", lcImpre1, "", lcDescripcion, lcCampo, lcPrecioExp, " ", lcImporte,lcLote,"","",ldImporteLinea);

                            //Lotes de trazabilidad.
                            if (!pcTipoTRZ.trim().equals("0")) {

                                lcSQL = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab, fdTRZCan" +
                                        "   FROM PedLinTRZ" +
                                        "   WHERE PedLinTRZ.fcTRZPedido = ?" +
                                        " AND PedLinTRZ.fiTRZEje = "    + String.format(Locale.getDefault(),"%04d",piEjer) +
                                        "  AND PedLinTRZ.fcTRZSerie = ?" +
                                        " AND PedLinTRZ.fiTRZCentro = "   + String.format(Locale.getDefault(),"%d", piCentro) +
                                        "  AND PedLinTRZ.fiTRZTermi = "   + StringToInteger(pcEmisor)  +
                                        "  AND PedLinTRZ.fdTRZNumero = "  +  String.format(Locale.getDefault(),"%f", pdNumero).replace(",",".") +
                                        "  AND PedLinTRZ.fiTRZLin  = "    + String.format(Locale.getDefault(),"%d", liLinea) +
                                        "  AND PedLinTRZ.fiTRZSub = "     + String.format(Locale.getDefault(),"%d", liSub) +
                                        " ORDER BY fiTRZLin, fiTRZSub" ;
                                curAux = db.rawQuery(lcSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});

                                if (curAux.moveToFirst()) {

                                    do {
                                        lcPropio = "Lote" + ": " +  curAux.getString(0).trim();
                                        lcPropio = lcPropio + "  Cantidad : " +  fFormataImp(curAux.getFloat(5),5,oGeneral.getDeciCan()).trim();

                                        liLineas = liLineas + 1;

                                        if (lcPropio.length() > 40) {
                                            lcPropio = lcPropio.substring(0, 40);
                                        }

                                        lcPropio = MdShared.RPAD(lcPropio, 40);

                                        // Lot rows carry the marker "l" so they can be told apart
                                        // from the order line above them.
                                        gestorIMP.GrabaTmp("L", liLineas, "l", lcPropio, "", "", "", "", "", "", "","","",0.00f);

                                    }while (curAux.moveToNext());
                                }
                                curAux.close();
                            }
                        }

                        //Es un KIT.
                        if (oPedLin.getTipArt().trim().equals("6")) {

                            // Article type "6" is a kit. Component rows are written only for the
                            // main line, and each component quantity is its per-kit amount times
                            // the line quantity. For example, 2 per kit times 3 kits gives "6.0".
                            ldCan = oPedLin.getCan();

                            // KITS is read with SELECT * and by position (3 and 4 for the
                            // component and its presentation, 8 for the quantity per kit, 9 for
                            // the note), so the column order of that table must not change.
                            lcSQL = "SELECT * " +
                                    "FROM KITS " +
                                    " WHERE fcKtsArticulo = ? " +
                                    " AND fiKtsPresentacion = " + oPedLin.getPress();
                            curAux = db.rawQuery(lcSQL, new String[]{String.valueOf(oPedLin.getArticulo())});

                            if (curAux.moveToFirst()) {
                                do{
                                    //Articulos del Kit
                                    if (oPedLin.getSubLinea() == 0) {

                                        lcCampo = MdShared.RPAD("K",1);
                                        lcPropio = gestorART.leeDescripcion(curAux.getString(3),curAux.getInt(4));
                                        lcPropio = lcPropio.trim();

                                        if (lcPropio.length() > 18) {
                                            lcPropio = lcPropio.substring(0, 18);
                                        }

                                        lcPropio = MdShared.RPAD(lcPropio,18);

                                        lcCampoTmp = "";

                                        if (curAux.getString(9) != null) {

                                            if (!curAux.getString(9).trim().equals("")) {
                                                lcCampoTmp = "(" + curAux.getString(9);
                                            }
                                        }

                                        if (lcCampoTmp.length() > 17) {
                                            lcCampoTmp = lcCampoTmp.substring(0, 17);
                                        }

                                        // The note becomes "(" plus the text, cut to 17
                                        // characters, with ")" added, which makes 18 characters. A
                                        // null or blank note still prints the brackets.
                                        lcCampoTmp = MdShared.RPAD(lcCampoTmp,17)+")";

                                        lcCampoKit = String.valueOf(curAux.getFloat(8) * ldCan);

                                        lcCampoKit = lcCampoKit.trim();

                                        if (lcCampoKit.length() > 6) {
                                            lcCampoKit = lcCampoKit.substring(0, 6);
                                        }

                                        lcPropio = lcCampo+" "+lcPropio+lcCampoTmp+" "+MdShared.LPAD(lcCampoKit,6);

                                        liLineas = liLineas+1;

                                        // The kit row is 1 + 1 + 18 + 18 + 1 + 6 = 45 characters,
                                        // so it is cut at 45 and not at 40.
                                        if (lcPropio.length() > 45) {
                                            lcPropio = lcPropio.substring(0, 45);
                                        }

                                        gestorIMP.GrabaTmp("L", liLineas,"",lcPropio,"","","","","","","","","",0.00f);
                                    }
                                }while (curAux.moveToNext());
                            }
                            curAux.close();
                        }
                    }

                }while (cur.moveToNext());

            }

            cur.close();

            //Envases.
            lcSQL = "SELECT * " +
                    "FROM EnvaseLin "+
                    "WHERE EnvaseLin.fcLevPedido = ? " +
                    "AND EnvaseLin.fiLevEje = "           +String.format(Locale.getDefault(),"%04d",piEjer)+
                    "  AND EnvaseLin.fcLevSerie = ? " +
                    "AND EnvaseLin.fiLevCentro = "        +String.format(Locale.getDefault(),"%d",piCentro ) +
                    "  AND EnvaseLin.fiLevTermi = "       +StringToInteger(pcEmisor) +
                    "  AND EnvaseLin.fdLevNumero = "      +String.format(Locale.getDefault(),"%f", pdNumero).replace(",", ".");
            cur = db.rawQuery(lcSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});

            if (cur.moveToFirst()) {

                // The container header is written only when at least one container row exists.
                // Rows whose column 9 is blank are skipped after the header.
                liLineas = liLineas+1;

                //Cabecera de envases.
                gestorIMP.GrabaTmp("L", liLineas,"","DESCRIPCION         DEPO.   VEN.    IMP.", "", "","", "", "", "", "","","",0.00f);

                do{

                    if (!cur.getString(9).trim().equals("")) {

                        lcCampo   = MdShared.RPAD(cur.getString(12),19);
                        lcCampoTmp = fFormataImp(cur.getFloat(18),5,oGeneral.getDeciCan());

                        lcCampoTmp = MdShared.LPAD(lcCampoTmp,7);

                        lcDescripcionOfe = fFormataImp(cur.getFloat(19),5,oGeneral.getDeciCan());

                        lcDescripcionOfe = MdShared.LPAD(lcDescripcionOfe,7);

                        // On documents that are not valued, the container amount column shows
                        // 0.00.
                        if(!pcFValorada.trim().equals("0")) {
                            lcDescripcionOfe40 = fFormataImp(MdShared.Redondea(cur.getFloat(24),2),5,2);
                            lcDescripcionOfe40 = MdShared.LPAD(lcDescripcionOfe40,7);
                        }else{
                            lcDescripcionOfe40 = MdShared.LPAD(fFormataImp(0.00f,5,2),7);
                        }

                        liLineas = liLineas+1;
                        lcImpre1 = (lcCampo+lcCampoTmp+lcDescripcionOfe+lcDescripcionOfe40);

                        gestorIMP.GrabaTmp("L", liLineas, "",lcImpre1, lcCampo, lcCampoTmp, lcDescripcionOfe, lcDescripcionOfe40, "", "", "", "", "", 0.00f);

                    }
                }while (cur.moveToNext());
            }

            cur.close();

            lcSQL = "SELECT fdIvBasPV, fdIvBasTR " +
                    "FROM PedidosIVA " +
                    "WHERE PedidosIVA.fcIvPed = ? " +
                    "AND PedidosIVA.fiIvEje = "    + String.format(Locale.getDefault(),"%04d",piEjer) +
                    " AND PedidosIVA.fcIvSer = ? " +
                    "AND PedidosIVA.fiIvCen = "    + String.format(Locale.getDefault(),"%d",piCentro)+
                    " AND PedidosIVA.fiIvTer = "   + String.format(Locale.getDefault(),"%02d",Integer.parseInt(pcEmisor)) +
                    " AND PedidosIVA.fdIvNum = "   + String.format(Locale.getDefault(),"%f", pdNumero).replace(",", ".");
            // This query converts the terminal with Integer.parseInt, not StringToInteger. A
            // non-numeric pcEmisor therefore makes the method return false. %02d turns 3 into 03,
            // which still compares as 3.
            cur = db.rawQuery(lcSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});

            ldImporteTot = 0;
            float ldTR = 0;

            if (cur.moveToFirst()) {

                do{

                    // If the base cannot be read, the whole body is given up. Rows already passed
                    // to GrabaTmp are not withdrawn here.
                    try {
                        ldBaseImponible = cur.getFloat(0);
                    }catch (Exception e) {
                        return false;
                    }
                    ldImporteTot = ldImporteTot + ldBaseImponible;
                    ldTR = ldTR+cur.getFloat(1);
                }while (cur.moveToNext());
            }

            cur.close();

            // The totals row is written only when the tax total, the base total or, with bundle
            // counting on, the bundle count is non-zero.
            if (ldTR != 0 || ldImporteTot != 0 || (oAgente.getIMP().substring(7, 8).trim().equals("1") && piTOTBultos != 0)) {

                ldImpuestosTot =  ldTR;

                if (ldImpuestosTot != 0) {
                    // The parts are joined with no separator. For example, 1.50 and 20.00 give
                    // "T.R 1.50P.V 20.00". %.2f follows the default locale, so the decimal mark
                    // may be a comma.
                    lcCoste = "T.R " + String.format(Locale.getDefault(),"%.2f",ldImpuestosTot);
                }

                //Base Imponible... Pv, Ventas.
                if (ldImporteTot != 0) {

                    // The licence codes SAB, SNS and DIR label the base "IBAE". Every other code
                    // labels it "P.V".
                    if (pcShLicencia.trim().equals("SAB") || pcShLicencia.trim().equals("SNS") || pcShLicencia.trim().equals("DIR")) {
                        lcCoste = lcCoste + "IBAE " + String.format(Locale.getDefault(),"%.2f",ldImporteTot);
                    }else{
                        lcCoste = lcCoste + "P.V " + String.format(Locale.getDefault(),"%.2f",ldImporteTot);
                    }
                }

                if (oAgente.getIMP().substring(7, 8).trim().equals("1") && piTOTBultos != 0) {
                    lcCoste =lcCoste +"(Bultos) " + String.format(Locale.getDefault(),"%d",piTOTBultos)+"  Unidades "+fFormataImp(ldTotUds,6,oGeneral.getDeciCan())+")";
                }

                liLineas = liLineas +1;
                // The totals row is cut to 40 columns and written with row type "M", unlike the
                // "L" order rows.
                lcCoste = MdShared.RPAD(lcCoste.length() > 40 ? lcCoste.substring(0, 40) : lcCoste,40);

                //Total.
                gestorIMP.GrabaTmp("M", liLineas, "",lcCoste, "", "", "", "", "", "", "","","",0.00f);

            }

            return true;
        }catch (Exception e){
            return false;
        }
    }


    /**
     * Writes the footer rows of the print document through gestorIMP.GrabaTmp, grouped by section
     * code (N, P, Q, R, S, T, U, V, X). Returns true when done; on any exception it shows a toast
     * and returns false, and rows already written are not removed here.
     */
    private boolean CargaPIE1()
    {
        try {

            String lcTf = "";
            String lcSql;

            // When pcFValorada is "0" the footer has no amounts: only the supplier references, the
            // signatures and blank rows U 1 to 6 are written, then the method returns.
            if ( pcFValorada.trim().equals("0"))
            {
                //--------------------------------------------------------
                //-----  ORIGEN ALBARAN DE ENTRADA EN CENTRALIZADOR ------
                //--------------------------------------------------------

                if (!oPedCab.getProveedor().trim().equals("")) {

                    lcTf = "";

                    if (!oPedCab.getAlbaranNE().trim().equals("")) {
                        lcTf = "Alb.Entrada : " + oPedCab.getAlbaranNE().trim() + MdShared.Repite(" ", 15 - oPedCab.getAlbaranNE().trim().length());
                    }

                    if (!oPedCab.getPedidoNE().trim().equals("")) {
                        lcTf += "  Num.Pedido  : " + oPedCab.getPedidoNE().trim() + MdShared.Repite(" ", 15 - oPedCab.getPedidoNE().trim().length());
                    }
                }

                // The reference line is cut or right-padded to exactly 60 characters.
                if ( lcTf.length()>60) {
                    lcTf = lcTf.substring(0,60);
                } else {
                    lcTf = MdShared.RPAD(lcTf,60);
                }

                if ( !lcTf.trim().equals("")) {
                    gestorIMP.GrabaTmp("U", 1, "s", lcTf, "", "", "", "", "", "", "", "", "", 0);
                } else {
                    gestorIMP.GrabaTmp("U", 1,  "s", lcTf, "", "", "", "", "", "", "", "", "", 0);
                }


                // Licence "DSG" gets a blank row in place of the signature line.
                if (pcShLicencia.trim().equals("DSG")) {
                    gestorIMP.GrabaTmp("U", 2, "", " ", "", "", "", "", "", "", "", "", "", 0);
                } else {
                    // Firmas Cliente Vendedor
                    lcTf = MdShared.Repite(" ", 9) +  "Conforme Cliente" + MdShared.Repite(" ", 9) + "Conforme Vendedor" + MdShared.Repite(" ", 9);
                    gestorIMP.GrabaTmp("U", 2, "s", lcTf, "", "", "", "", "", "", "", "", "", 0);
                }

                gestorIMP.GrabaTmp("U", 3, "", " ", "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 4, "", " ", "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 5, "", " ", "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 6, "", " ", "", "", "", "", "", "", "", "", "", 0);

                return true;
            }

            lcTf = "";
            // Financiero de Margenes
            if (! oAgente.getIMP().substring(8, 11).trim().equals("000")) {
                if ( oAgente.getIMP().substring(8,9).trim().equals("1") &&
                     oPedCab.getdFinImp()!=0) {
                    lcTf = "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getdFinImp()) + " Fin.)";
                }
                if ( oAgente.getIMP().substring(9,10).trim().equals("1") &&
                     oPedCab.getLogImporte()!=0) {
                    lcTf += "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getLogImporte()) + " Log.)";
                }
                if ( oAgente.getIMP().substring(10,11).trim().equals("1") &&
                     oPedCab.getGesFacImp()!=0) {
                    lcTf += "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getGesFacImp()) + " Gest.)";
                }
            } else {
               lcTf = "";
            }

            // Fianza
            if ( oPedCab.getFianza()!=0) {
                lcTf +=  "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getFianza()) + " Fza.)";
            }

            // Text of 60 characters or less is padded to 60. Longer text is cut at the substring
            // below.
            if  (lcTf.trim().length() <= 60 )
            { lcTf =  lcTf.trim() + MdShared.Repite(" ",60-lcTf.trim().length());  }

            // Ahorro en esta compra

            int vpFRecibo = 0;

            // The savings line needs a positive pdDtoG and the flag at character 42 of getcVar2().
            // If the margins text is not empty, the savings goes into its own N row 1 and
            // vpFRecibo moves the margins row to N 2. Otherwise the savings text replaces the
            // empty margins text.
            if ( pdDtoG!=0 && pdDtoG>0 &&
                 oGeneral.getcVar2().substring(42,43).equals("1")) {
                if ( !lcTf.trim().equals("")) {
                    vpFRecibo=1;
                    String lcAhorro = " En esta compra se ha ahorrado " + fFormataImp(pdDtoG,6,2) + " euros.";
                    lcAhorro = lcAhorro.trim() + MdShared.Repite(" ", 60 - lcAhorro.trim().length());
                    lcAhorro = lcAhorro.substring(0,60);
                    gestorIMP.GrabaTmp("N", 1, "s", lcAhorro, lcAhorro, "", "", "", "", "", "", "", "", 0);
                } else {
                    lcTf = " En esta compra se ha ahorrado " + fFormataImp(pdDtoG,6,2) + " euros.";
                }
            }

            if  (lcTf.trim().length() <= 60 )
            { lcTf =  lcTf.trim() + MdShared.Repite(" ",60-lcTf.trim().length());  }

            lcTf = lcTf.substring(0,60);
            // The third argument is "s" only in mode "0", which is also the only mode that builds
            // the tax breakdown below.
            if ( pcDos.trim().equals("0")) {
                gestorIMP.GrabaTmp("N", 1 + vpFRecibo, "s", lcTf, "", "", "", "", "", "", "", "", "", 0);
            } else {
                gestorIMP.GrabaTmp("N", 1 + vpFRecibo, "", lcTf, "", "", "", "", "", "", "", "", "", 0);
            }

            if ( pcDos.trim().equals("0")){
                // Subtotales por tipo de IVA
                int liRegistro = 1 + vpFRecibo;
                int vpFianIva = 0;

                boolean llFinTemp = false;

                // Financing takes part in the breakdown only when both its amount and its tax type
                // are non-zero.
                if (( oPedCab.getdFinImp()!=0 && oPedCab.getFinIVA() !=0 )) {
                    llFinTemp=true;
                }

                if (( oPedCab.getdFinImp()!=0 && oPedCab.getFinIVA() !=0 )) {
                    llFinTemp=true;
                }

                // Licence "GDT" prints IGIC headings and leaves the RE columns blank.
                if  (pcShLicencia.trim().equals("GDT")) {
                    lcTf = " Subtotal Dto/Qto   Bases   %IGIC  Imp.IGIC                 ";
                } else {
                    lcTf = " Subtotal Dto/Qto   Bases   %IVA   Imp.IVA    %RE   Imp.RE  ";
                }

                ++liRegistro;
                gestorIMP.GrabaTmp("P", liRegistro, "s", lcTf, "", "", "", "", "", "", "", "", "", 0);

                pdTOTSUB = 0;

                // Only pcPedido and pcSerie are bound parameters; the other key values are
                // formatted inline. pdNumero is printed with %f, and any comma becomes a dot so
                // SQLite reads a number: 125 in a comma locale gives "125,000000", then
                // "125.000000". A non-numeric pcEmisor makes parseInt throw. Rows with zero base,
                // subtotal and tax are left out.
                lcTf = "SELECT fcIvPed, fiIvEje, fcIvSer, fiIvCen, fiIvTer, fdIvNum, fiIvTip, fdIvIva, fdIvReq, fdIvSub, fdIvBaD, fdIvDto, fdIvBas, fdIvBasPV, fdIvBasTR, fdIvCiva, fdIvCivaPV, fdIvCivaTR, fdIvCreq, fdIvCreqPV, fdIvCreqTR, fdIvBasProm, fdIvCivaSC, fdIvCreqSC  FROM PedidosIVA WHERE PedidosIVA.fcIvPed = ? AND PedidosIVA.fiIvEje = " +
                       String.format(Locale.getDefault(), "%04d", piEjer)+
                        " AND PedidosIVA.fcIvSer = ? AND PedidosIVA.fiIvCen = " +
                       String.format(Locale.getDefault(), "%d", piCentro)+
                        " AND PedidosIVA.fiIvTer = " + String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcEmisor)) +
                        " AND PedidosIVA.fdIvNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") +
                        " AND ( PedidosIVA.fdIvBas <> 0 OR PedidosIVA.fdIvSub <> 0 OR PedidosIVA.fdIVCiva <> 0)  ORDER BY PedidosIVA.fiIvTip";

                Cursor loTabl= db.rawQuery(lcTf, new String[] { String.valueOf(pcPedido), String.valueOf(pcSerie) });

                boolean plCreaC6 = false;
                float pdBases = 0;
                float pdDesc = 0;
                float pdImp = 0;
                int   vpIPOS = 0;

                 // Column indexes follow the SELECT list: 6 fiIvTip, 7 fdIvIva, 8 fdIvReq, 9
                 // fdIvSub, 11 fdIvDto, 12 fdIvBas, 15 fdIvCiva, 18 fdIvCreq.
                 if ( loTabl.moveToFirst()) {

                     do {

                            pcWL[0] = "";
                            // BASES
                            int liTipoIva = loTabl.getInt(6);
                            // pdTOTSUB adds the subtotal of every row, type 0 included.
                            pdTOTSUB+=loTabl.getFloat(9);

                            // Type 0 is the tax-free base. It is not printed here but kept for the
                            // single S line. If several type-0 rows exist, the last one read is
                            // kept.
                            if ( liTipoIva != 0 ) {

                                float pdDtoFin = 0;
                                float pdIVFin = 0;
                                float pdREFin = 0;
                                // Fianza

                                if (liTipoIva==oPedCab.getFinIVA() &&
                                    llFinTemp)
                                {
                                    pdDtoFin = oPedCab.getdFinImp();
                                    pdIVFin = oPedCab.getFinCiva();
                                    pdREFin = oPedCab.getFinCreq();
                                    vpFianIva=1;
                                }

                                String lcSub = fFormataImp(loTabl.getFloat(9), 6, 2);
                                String lcDto = fFormataImp(loTabl.getFloat(11), 4, oGeneral.getDeciDto());
                                String lcBas = fFormataImp(loTabl.getFloat(12) + pdDtoFin, 5, 2);
                                String lcPIva = fFormataAImp(loTabl.getFloat(7), 2, 2);
                                String lcIva = fFormataImp(loTabl.getFloat(15) + pdIVFin, 5, 2);
                                String lcPRe;
                                String lcRe;

                                if  (pcShLicencia.trim().equals("GDT")) {
                                    lcPRe = MdShared.Repite(" ", 5);
                                    lcRe = MdShared.Repite(" ", 8);
                                } else {
                                    // The RE columns stay blank when the row has no RE amount.
                                    if ( loTabl.getFloat(18)==0 ) {
                                        lcPRe = MdShared.Repite(" ", 5);
                                        lcRe = MdShared.Repite(" ", 8);
                                    } else {
                                        lcPRe = fFormataAImp(loTabl.getFloat(8), 2, 2);
                                        lcRe = fFormataImp(loTabl.getFloat(18)+pdREFin, 5, 2);
                                    }
                                }

                                pcWL[0] = lcSub + " " + lcDto + " " + lcBas + " " + lcPIva + " " + lcIva + " " + lcPRe + " " + lcRe;

                                // Control de tamaño //

                                if ( pcWL[0].length()>60) {
                                    pcWL[0] = pcWL[0].substring(0,60);
                                }

                                vpIPOS++;

                                // At most 4 Q rows are written, or 3 when a tax-free line will
                                // follow. ORDER BY fiIvTip puts type 0 ahead of positive types, so
                                // plCreaC6 is already set when those rows arrive. Rows past the
                                // cap are counted but not written.
                                if ( !plCreaC6 ) {
                                    if (  vpIPOS < 5 ) {
                                        gestorIMP.GrabaTmp("Q", vpIPOS, "", pcWL[0], lcSub, lcDto, lcBas, lcPIva, lcIva, lcPRe, lcRe, "", "", 0);
                                    }
                                } else {
                                    if (  vpIPOS < 4 ) {
                                        gestorIMP.GrabaTmp("Q", vpIPOS, "", pcWL[0], lcSub, lcDto, lcBas, lcPIva, lcIva, lcPRe, lcRe, "", "", 0);
                                    }
                                }

                            } else {
                                // Base sin IVA
                                plCreaC6=true;
                                pdBases =  loTabl.getFloat(9);
                                pdDesc = loTabl.getFloat(11);
                                pdImp =  loTabl.getFloat(12);
                            }

                     } while (loTabl.moveToNext());
                 } // Existen LAS BASES //

                 loTabl.close(); // Cerramos el cursor //

                 // Si la fianza no va en ninguna base se mete aqui
                if ( llFinTemp && vpFianIva==0 ) {
                    lcTf = MdShared.Repite(" ",9) + " " +
                           MdShared.Repite(" ",8) + " " +
                            fFormataImp(oPedCab.getdFinImp(), 5, 2) + " " +
                            fFormataAImp(oPedCab.getFinPorIva(), 2, 2) + " " +
                            fFormataImp(oPedCab.getFinCiva(), 5, 2);

                    if  (pcShLicencia.trim().equals("GDT")) {
                        pcWL[0] = lcTf + " " +
                                MdShared.Repite(" ",5)+" " +
                                MdShared.Repite(" ",8);
                    } else {
                        if ( oPedCab.getFinCreq()==0 )
                        {
                            pcWL[0] = lcTf + " " +
                                    MdShared.Repite(" ",5)+" " +
                                    MdShared.Repite(" ",8);
                        } else {
                            pcWL[0] = lcTf + " " +
                                    fFormataAImp(oPedCab.getFinPorReq(), 2, 2) + " " +
                                    fFormataImp(oPedCab.getFinCreq(), 5, 2);
                        }
                    }

                    // Control de tamaño //

                    if ( pcWL[0].length()>60) {
                        pcWL[0] = pcWL[0].substring(0,60);
                    }

                    vpIPOS++;

                    if ( !plCreaC6 ) {
                        if (  vpIPOS < 5 ) {
                            gestorIMP.GrabaTmp("R", vpIPOS, "", pcWL[0], "", "", "", "", "", "", "", "", "", 0);
                        }
                    } else {
                        if (  vpIPOS < 4 ) {
                            gestorIMP.GrabaTmp("R", vpIPOS, "", pcWL[0], "", "", "", "", "", "", "", "", "", 0);
                        }
                    }
                }

                // CREACION DE LINEA SIN IVA //

                if ( plCreaC6 ) {

                    // plGasoleos only changes the label printed on the tax-free line.
                    if  ( !plGasoleos ) {
                        pcWL[0] = fFormataImp(pdBases, 6, 2) + " " +
                                fFormataImp(pdDesc, 4, oGeneral.getDeciDto()) + " " +
                                fFormataImp(pdImp, 5, 2) + "  Exto.";
                    } else {
                        pcWL[0] = fFormataImp(pdBases, 6, 2) + " " +
                                    fFormataImp(pdDesc, 4, oGeneral.getDeciDto()) + " " +
                                    fFormataImp(pdImp, 5, 2) + "  Bonif.RDL 6/2022.";
                    }

                    gestorIMP.GrabaTmp("S", 0, "", pcWL[0],"", "", "", "", "", "", "", "", "", 0);
                } // FIN SI PlCreaC6 //
            }

            ///---------------------------------
            // Pie Total
            ///---------------------------------

            lcTf = "";
            String lcPagado;
            // Total documento
            if (oPedCab.getDocDoc().trim().equals("Pedido")) {
                // Orders print no paid amount. The 11 spaces keep the total's column position.
                lcTf = "TOTAL " + pcDocuCAB + "   ";
                lcPagado = MdShared.Repite(" ", 11);
            } else {

                if  ( pcDos.trim().equals("1") ) {
                    lcTf = "TOTAL           ENTREGADO";
                } else {
                    if ( oPedCab.getTipoDoc().trim().equals("D") &&
                         pcShLicencia.trim().equals("SDM")) {
                        lcTf = "   TOTAL DEVOL.      ENTREGADO";
                    } else {
                        lcTf = "   TOTAL          PAGADO";
                    }
                }

                // Type "D" documents show paid and total negated through fFormataDev. Paid is
                // rounded to 2 decimals first.
                if ( oPedCab.getTipoDoc().trim().equals("D")) {
                    lcPagado = fFormataDev(MdShared.Redondea((0 - oPedCab.getPagado()), 2), 7, 2);
                } else {
                    lcPagado = fFormataImp(MdShared.Redondea(oPedCab.getPagado(), 2), 7, 2);
                }
            }

            // Mode "1" adds a blank T row before the total headings.
            if  ( pcDos.trim().equals("1") ) {
                gestorIMP.GrabaTmp("T", 0, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
            }

            gestorIMP.GrabaTmp("T", 0, "d",lcTf, "", "", "", "", "", "", "", "", "", 0);

            // Outside mode "0" no breakdown was summed, so pdTOTSUB takes the document total.
            if ( !pcDos.trim().equals("0")) {
                pdTOTSUB = pdTOTAL;
            }

            float pdFTOTAL = pdTOTAL;

            if (oPedCab.getTipoDoc().trim().equals("D")) {
                pdFTOTAL = 0 - pdTOTAL;
                lcTf = " " + fFormataDev(pdFTOTAL, 7, 2) + MdShared.Repite(" ", 5) + lcPagado + MdShared.Repite(" ", 4);
            } else {
                lcTf = " " + fFormataImp(pdFTOTAL, 7, 2) + MdShared.Repite(" ", 5) + lcPagado + MdShared.Repite(" ", 4);
            }

            // The total line is capped at 30 characters.
            if ( lcTf.length()>30) {
                lcTf = lcTf.substring(0,30);
            }

            // Besides the line, this row carries the formatted total and paid amount as separate
            // fields.
            gestorIMP.GrabaTmp("T", 1, "d",lcTf, fFormataImp(pdFTOTAL, 7, 2), lcPagado, "", "", "", "", "", "", "", 0);

            // Firmas Cliente Vendedor
            if  ( !pcDos.trim().equals("1") && (! pcShLicencia.trim().equals("DSG")))
            {
                lcTf = MdShared.Repite(" ", 9) +  "Conforme Cliente" + MdShared.Repite(" ", 9) + "Conforme Vendedor" + MdShared.Repite(" ", 9);

                gestorIMP.GrabaTmp("U", 0, "s",lcTf,"","","","","","","","","", 0);
            }


            // "DSG" and "CHC" skip these two blank V rows and get two blank X rows after the
            // payment line instead.
            if  (!pcShLicencia.trim().equals("DSG") && ! pcShLicencia.trim().equals("CHC"))
            {

                lcTf =  MdShared.Repite(" ", 60);
                gestorIMP.GrabaTmp("V", 0, "", lcTf, "", "", "", "", "", "", "", "", "", 0);
                lcTf =  MdShared.Repite(" ", 60);
                gestorIMP.GrabaTmp("V", 0, "", lcTf, "", "", "", "", "", "", "", "", "", 0);
            }

            //-------------------------------------------------------
            //-----  ORIGEN FACTURA O ALBARAN DE ENTRADA --------------
            //-------------------------------------------------------

            lcTf="";

            if (!oPedCab.getProveedor().trim().equals("")) {

                if (!oPedCab.getAlbaranNE().trim().equals("")) {
                    lcTf = "Alb.Entrada : " + oPedCab.getAlbaranNE().trim() + MdShared.Repite(" ", 15 - oPedCab.getAlbaranNE().trim().length());
                }

                if (!oPedCab.getPedidoNE().trim().equals("")) {
                    lcTf += "  Num.Pedido  : " + oPedCab.getPedidoNE().trim() + MdShared.Repite(" ", 15 - oPedCab.getPedidoNE().trim().length());
                }

            } else {

                // The payment method name is printed only for invoices outside mode "1". If
                // several ForPago rows match, the last one read wins; with none, the line is
                // blank.
                if ( oPedCab.getDocDoc().trim().equals("Factura") &&
                     !pcDos.trim().equals("1") ) {

                    lcSql = "SELECT fcFopNombre FROM ForPago WHERE ForPago.fiFopCodigo = " + String.format(Locale.getDefault(), "%d", oPedCab.getForPago() );
                    Cursor loTabla = db.rawQuery(lcSql, null);


                    if (loTabla.moveToFirst()) {
                        do {
                            lcTf = loTabla.getString(0);
                        } while (loTabla.moveToNext());
                    } else {
                        lcTf = "";
                    }

                    loTabla.close();

                } else  {
                    lcTf = "";
                }
            }

            if ( lcTf.length()>60) {
                lcTf = lcTf.substring(0,60);
            } else {
                lcTf = MdShared.RPAD(lcTf,60);
            }

            gestorIMP.GrabaTmp("X", 0, "", lcTf, "", "", "", "", "", "", "", "", "", 0);
            // Lineas vacias
            if  (pcShLicencia.trim().equals("DSG") || pcShLicencia.trim().equals("CHC"))
            {
                lcTf =  MdShared.Repite(" ", 60);
                gestorIMP.GrabaTmp("X", 0,  "", lcTf, "", "", "", "", "", "", "", "", "", 0);
                lcTf =  MdShared.Repite(" ", 60);
                gestorIMP.GrabaTmp("X", 0, "", lcTf, "", "", "", "", "", "", "", "", "", 0);
            }

            // PIE 1
            if ( !pcTXTPIE1.trim().equals("")) {
                gestorIMP.GrabaTmp("X", 0, "", pcTXTPIE1, "", "", "", "", "", "", "", "", "", 0);
            }

            //-----------------------------------
            // FIN DEL DOCUMENTO
            //-----------------------------------

            return true;

        }
        catch ( Exception loEX ) {
            // Covers query errors, substring ranges on short flag strings and number parsing
            // alike.
            Toast.makeText(this, "ERROR 24:  " + loEX.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

	
	//CARGA PIE DE PAGINA CLASE 2 A OBJETO temporal clipboard
	//CARGA PIE de final de pagina
	//**********************************************************
	private boolean CargaPIE2() {
		String lcCadRegTmp="";
		String lcTmp="";
		String lcTmp1="";
		String lcCadena="";
		String lcDescuento="";
		String lcSubTot="";
		String lcBase="";
		String lcPorcIva="";
		String lcCuotIva="";
		String lcPorcRE="";
		String lcCuotRE="";
		int liRegTMP=0;
		int liEx=0;
		int liSi=0;
		int liFin=0;
		float ldFBaseEx =(float) 0.0;
		float ldFDtoEx=(float) 0.0;
		float ldFCuotEx=(float) 0.0;
		float ldFinImp=(float) 0.0;
		float ldFinCiva=(float) 0.0;
		float ldFinCreq=(float) 0.0;
		try
		{
			// Non-valued documents print no amounts, only the supplier references, the signature
			// headings and blank rows.
			if(pcFValorada.trim().equals("0"))
			{
				if(!oPedCab.getProveedor().trim().equals(""))
				{
					lcCadena="";
					if(!oPedCab.getAlbaranNE().trim().equals(""))
					{
						lcCadena="Alb.Entrada : "+oPedCab.getAlbaranNE().trim()+
								MdShared.Repite(" ",15-oPedCab.getAlbaranNE().trim().length());
					}
					if(!oPedCab.getPedidoNE().trim().equals(""))
					{
						lcCadena=lcCadena+"  Num.Pedido  : "+oPedCab.getPedidoNE().trim()+
								MdShared.Repite(" ",15-oPedCab.getPedidoNE().trim().length());
					}
				}
				else
				{
					lcCadena="";
				}
				// Longer lines are cut to 48 columns, shorter ones get a leading space and are
				// padded to 48. With both references, 14 + 15 and 16 + 15 columns make 60, which
				// is cut to 48.
				if(lcCadena.length() >48)
				{
					lcCadena=lcCadena.substring(0,48);
				}
				else
				{
					lcCadena=" "+lcCadena;
					//le pongo un espacio delante para que no se desplace a la derecha
					lcCadena=MdShared.RPAD(lcCadena,48);
				}
				if(!lcCadena.trim().equals(""))
				{
					gestorIMP.GrabaTmp("U",1,"s",lcCadena, "", "", "", "","", "", "", "", "",0);
				}
				else
				{
					gestorIMP.GrabaTmp("U",1,"s",lcCadena, "", "", "", "","", "", "", "", "",0);
				}
				// 4 + 16 + 2 + 17 + 9 = 48 columns.
				lcCadena=MdShared.Repite(" ",4)+"Conforme Cliente"+MdShared.Repite(" ",2)+"Conforme Vendedor"+MdShared.Repite(" ",9);
				gestorIMP.GrabaTmp("U",2,"s",lcCadena, "", "", "", "","", "", "", "", "",0);
                // Four blank rows leave room under the signature headings.
                gestorIMP.GrabaTmp("U",3,"", " ", "", "", "", "","", "", "", "", "",0);
                gestorIMP.GrabaTmp("U",4,"", " ", "", "", "", "","", "", "", "", "",0);
                gestorIMP.GrabaTmp("U",5,"", " ", "", "", "", "","", "", "", "", "",0);
                gestorIMP.GrabaTmp("U",6,"", " ", "", "", "", "","", "", "", "", "",0);
			}
			else //clase 2 valorada
			{
				// getIMP() must hold at least 11 characters. Positions 8, 9 and 10 switch on the
				// Fin, Log and Gest amounts, and "000" shows none. A shorter string throws and the
				// method returns false.
				if(!oAgente.getIMP().substring(8,11).trim().equals("000")) //segun parametro de descuento a mostrar
				{
					lcCadena ="";
					lcDescuento="";
					if(oAgente.getIMP().substring(8,9).trim().equals("1") && oPedCab.getdFinImp() !=0 ) //Fin
					{
						// %.2f follows the device locale, so 12.5 prints as "12,50" under a
						// Spanish locale.
						lcDescuento="("+ String.format(Locale.getDefault(),"%.2f",oPedCab.getdFinImp())+" Fin.)";
					}
					if(oAgente.getIMP().substring(9,10).trim().equals("1") && oPedCab.getLogImporte() != 0 ) //Log
					{
						lcDescuento=lcDescuento+"("+String.format(Locale.getDefault(),"%.2f",oPedCab.getLogImporte())+" Log.)";
					}
					if(oAgente.getIMP().substring(10,11).trim().equals("1") && oPedCab.getGesFacImp() != 0  ) //Gest
					{
						lcDescuento=lcDescuento+"("+String.format(Locale.getDefault(),"%.2f",oPedCab.getGesFacImp())+" Gest.)";
					}
				}
				else
				{
					lcDescuento="";
				}
				// The deposit is shown whatever the IMP flags say.
				if(oPedCab.getFianza() != 0 )
				{
					lcDescuento=lcDescuento+"("+String.format(Locale.getDefault(),"%.2f",oPedCab.getFianza())+" Fza.)";
				}
				lcCadena=lcDescuento.trim();
				// Padding to 48 and then taking substring(0,48) gives exactly 48 columns for both
				// shorter and longer text.
				if(lcCadena.length() <= 48)
				{
					lcCadena=lcCadena+MdShared.Repite(" ",48-lcCadena.trim().length());
				}
				///CASO LINEA 1
				lcCadena = lcCadena.substring(0,48);
				if(pcDos.trim().equals("0"))
				{
					gestorIMP.GrabaTmp("N",1,"s",lcCadena, "", "", "", "","", "", "", "", "",0);
				}
				else
				{
					gestorIMP.GrabaTmp("N",1,"",lcCadena, "", "", "", "","", "", "", "", "",0);
				}
				///caso Lineas de detalle de IVAS
				if(pcDos.trim().equals("0"))
				{
					liSi=0;
					// liSi is 1 only when there is both a financial discount amount and an IVA
					// type for it.
					if(oPedCab.getdFinImp() !=0 && oPedCab.getFinIVA() != 0 )
					{
						liSi=1;
					}
					// The heading and each detail line share the widths 10 + 8 + 11 + 7 + 12 = 48.
					lcTmp="Bases     %IVA    Imp.IVA    %RE    Imp.RE      ";
					gestorIMP.GrabaTmp("P",2,"s",lcTmp, "", "", "", "","", "", "", "", "",0);
					pdTOTSUB=0;
					liRegTMP=0;
					// The order of this column list fixes the cursor indexes read below: 6 tipo, 7
					// %IVA, 8 %RE, 9 subtotal, 11 descuento, 12 base, 15 cuota IVA, 18 cuota RE.
					// Inserting or moving a column shifts all of them.
					lcCadRegTmp="fcIvPed, fiIvEje, fcIvSer, fiIvCen, fiIvTer, fdIvNum, fiIvTip, fdIvIva, fdIvReq, fdIvSub, fdIvBaD, fdIvDto, fdIvBas, fdIvBasPV, fdIvBasTR, fdIvCiva, fdIvCivaPV, fdIvCivaTR, fdIvCreq, fdIvCreqPV, fdIvCreqTR, fdIvBasProm, fdIvCivaSC, fdIvCreqSC";
					//Tipo 0 es exento de IVA
					lcCadena="SELECT "+lcCadRegTmp+"  FROM PedidosIVA WHERE PedidosIVA.fcIvPed = ? AND "+
							"PedidosIVA.fiIvEje = "+String.format(Locale.getDefault(),"%04d",piEjer)+" AND "+
							"PedidosIVA.fcIvSer = ? AND "+
							"PedidosIVA.fiIvCen = "+String.format(Locale.getDefault(),"%d",piCentro)+" AND "+
							"PedidosIVA.fiIvTer = "+String.format(Locale.getDefault(),"%02d",Integer.parseInt(pcEmisor))+" AND "+
							"PedidosIVA.fdIvNum = "+String.format(Locale.getDefault(),"%f",pdNumero).replace(",",".")+" AND "+
							"( PedidosIVA.fdIvBas <> 0 OR PedidosIVA.fdIvSub <> 0 OR PedidosIVA.fdIVCiva <> 0)  ORDER BY PedidosIVA.fiIvTip";
					// pcEmisor must be numeric or parseInt throws and the method returns false.
					// The replace turns a locale comma in %f into a dot for SQL. Rows come ordered
					// by fiIvTip, so the exempt type 0 row is read first and liEx is already set
					// when the row limit below is checked.
					Cursor cur = db.rawQuery(lcCadena, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
					if (cur.moveToFirst()) //SI EXISTEN REGISTROS CON BASE DISTINTO DE 0 O IVA
					{
						do
						{
							// The subtotal adds up every row, exempt ones included.
							pdTOTSUB=pdTOTSUB+cur.getFloat(9);
							if(cur.getInt(6)==0)//EXENTOS DE IVA GUARDO BASES Y LUEGO LOS SACO EX LINEA EX
							{
								liEx =1;
								// If several type 0 rows come back, only the last one's amounts
								// are kept.
								ldFBaseEx=cur.getFloat(9);
								ldFDtoEx=cur.getFloat(11);
								ldFCuotEx=cur.getFloat(12);
							}
							else //IMPONIBLES
							{
								//el descuento financiero se suma a la linea de su mismo tipo de IVA
								ldFinImp=0;
								ldFinCiva=0;
								ldFinCreq=0;
								// The financial discount is added to the taxed row with its own
								// IVA type. liFin marks that, so the separate R line below is
								// written only when no row matched.
								if((cur.getInt(6)==oPedCab.getFinIVA() && liSi==1))
								{
									ldFinImp=oPedCab.getdFinImp();
									ldFinCiva=oPedCab.getFinCiva();
									ldFinCreq=oPedCab.getFinCreq();
									liFin=1;
								}
								lcSubTot=fFormataImp(cur.getFloat(9),6,2);
								lcDescuento=fFormataImp(cur.getFloat(11),4,oGeneral.getDeciDto());
								lcBase=fFormataImp(cur.getFloat(12)+ldFinImp,5,2);
								lcPorcIva=fFormataAImp(cur.getFloat(7),2,2);
								lcCuotIva=fFormataImp(cur.getFloat(15)+ldFinCiva,5,2);
								if(cur.getFloat(18) == 0  ) //SI NO EXISTE RE
								{
									lcPorcRE=MdShared.Repite(" ",5);
									lcCuotRE=MdShared.Repite(" ",8);
								}
								else
								{
									lcPorcRE=fFormataAImp(cur.getFloat(8),2,2);
									lcCuotRE=fFormataImp(cur.getFloat(18)+ldFinCreq,5,2);
								}
								// Each field is cut to its width, then padded to it, so the
								// columns stay aligned. Subtotal and discount go as separate
								// fields and are not part of the 48-column text.
								if(lcSubTot.length()>9) lcSubTot = lcSubTot.substring(0,9);
								if(lcDescuento.length() > 8 ) lcDescuento = lcDescuento.substring(0,8);
								if(lcBase.length() > 10 ) lcBase = lcBase.substring(0,10);
								if(lcPorcIva.length() > 8 ) lcPorcIva = lcPorcIva.substring(0,8);
								if(lcCuotIva.length() > 11 ) lcCuotIva = lcCuotIva.substring(0,11);
								if(lcPorcRE.length() > 7 ) lcPorcRE = lcPorcRE.substring(0,7);
								if(lcCuotRE.length() > 12 ) lcCuotRE = lcCuotRE.substring(0,12);

								lcSubTot=MdShared.RPAD(lcSubTot,9);
								lcDescuento=MdShared.RPAD(lcDescuento,8);
								lcBase=MdShared.RPAD(lcBase,10);
								lcPorcIva=MdShared.RPAD(lcPorcIva,8);
								lcCuotIva=MdShared.RPAD(lcCuotIva,11);
								lcPorcRE=MdShared.RPAD(lcPorcRE,7);
								lcCuotRE=MdShared.RPAD(lcCuotRE,12);

								lcCadena=lcBase+lcPorcIva+lcCuotIva+lcPorcRE+lcCuotRE;
								if(lcCadena.length()>48)  lcCadena=lcCadena.substring(0,48);


								liRegTMP=liRegTMP+1;
								// With no exempt line up to 4 taxed rows are written, with one
								// only 3, so the exempt S line fits in the same four detail slots.
								// Further rows are dropped.
								if(liEx == 0)
								{
									if(liRegTMP<5)
									{
										gestorIMP.GrabaTmp("Q",liRegTMP,"",lcCadena, lcSubTot, lcDescuento, lcBase, lcPorcIva,lcCuotIva, lcPorcRE, lcCuotRE, "", "",0);
									}
								}
								else
								{
									if(liRegTMP < 4)
									{
										gestorIMP.GrabaTmp("Q",liRegTMP,"",lcCadena, lcSubTot, lcDescuento, lcBase, lcPorcIva,lcCuotIva, lcPorcRE, lcCuotRE, "", "",0);
									}
								}
							}
						} while (cur.moveToNext());
					}
					else //clase 2 sin bases
					{
						liEx=0;
					}
					cur.close();
					//descuento financiero sin linea de IVA propia
					if(liSi==1 && liFin==0)
					{
						lcBase=MdShared.Repite(" ",9);
						lcPorcIva=MdShared.Repite(" ",8);
						lcBase=fFormataImp(oPedCab.getdFinImp(),5,2);
						lcPorcIva=fFormataAImp(oPedCab.getFinPorIva(),2,2);
						lcCuotIva=fFormataImp(oPedCab.getFinCiva(),5,2);
						if(oPedCab.getFinCreq() == 0  )
						{
							lcPorcRE=MdShared.Repite(" ",5);
							lcCuotRE=MdShared.Repite(" ",8);
						}
						else
						{
							lcPorcRE=fFormataAImp(oPedCab.getFinPorReq(),2,2);
							lcCuotRE=fFormataImp(oPedCab.getFinCreq(),5,2);
						}
						try
						{
							if(lcBase.length() > 10 ) lcBase = lcBase.substring(0,10);
							if(lcPorcIva.length() > 8 ) lcPorcIva = lcPorcIva.substring(0,8);
							if(lcCuotIva.length() > 11 ) lcCuotIva = lcCuotIva.substring(0,11);
							if(lcPorcRE.length() > 7 ) lcPorcRE = lcPorcRE.substring(0,7);
							if(lcCuotRE.length() > 12 ) lcCuotRE = lcCuotRE.substring(0,12);
						}
						catch (Exception e)
						{
							return false;
						}
						lcCadena=MdShared.RPAD(lcBase,10)+MdShared.RPAD(lcPorcIva,8)+MdShared.RPAD(lcCuotIva,11)+MdShared.RPAD(lcPorcRE,7)+MdShared.RPAD(lcCuotRE,12);
						if(lcCadena.length() >48 ) lcCadena=lcCadena.substring(0,48);
						liRegTMP=liRegTMP+1;
						if(liEx ==0)
						{
							if(liRegTMP < 5 ) gestorIMP.GrabaTmp("R",liRegTMP,"",lcCadena,"","","","","","","","","",0);
						}
						else
						{
							if(liRegTMP < 4 ) gestorIMP.GrabaTmp("R",liRegTMP,"",lcCadena,"","","","","","","","","",0);
						}
					}
					//LINEA xtra DE BASE EXENTA
					if(liEx ==1)
					{
						// plGasoleos only changes the label of the exempt line.
						if(plGasoleos==false)
						{
							lcCadena=fFormataImp(ldFBaseEx,6,2)+" "+fFormataImp(ldFDtoEx,4,oGeneral.getDeciDto())+" "+fFormataImp(ldFCuotEx,5,2)+"  Exto.";
						}
						else
						{
							lcCadena=fFormataImp(ldFBaseEx,6,2)+" "+fFormataImp(ldFDtoEx,4,oGeneral.getDeciDto())+" "+fFormataImp(ldFCuotEx,5,2)+"  Bonif.RDL 6/2022.";
						}
						if(lcCadena.length() > 48) lcCadena=lcCadena.substring(0,48);
						lcCadena=MdShared.RPAD(lcCadena,48);
						gestorIMP.GrabaTmp("S",0,"",lcCadena,"","","","","","","","","",0);

					}
				}
				// An order has no paid amount, so its column is 11 blanks.
				if(oPedCab.getDocDoc().trim().equals("Pedido"))
				{
					lcTmp="TOTAL "+pcDocuCAB+"   ";
					if (lcTmp.length()>48) lcTmp = lcTmp.substring(0,48);
					lcTmp=MdShared.RPAD(lcTmp,48);
					lcTmp1 = MdShared.Repite(" ",11);
				}
				else
				{
					if(pcDos.trim().equals("1"))
					{
						lcTmp="TOTAL           ENTREGADO";
					}
					else
					{
						if(oPedCab.getTipoDoc().trim().equals("D"))
						{
							lcTmp="   TOTAL DEVOL.      ENTREGADO                  ";
						}
						else
						{
							lcTmp="   TOTAL          PAGADO                        ";
						}
					}
					lcTmp1 = fFormataImp( MdShared.Redondea(oPedCab.getPagado(),2),7,2);
				}
				// Grouped documents get a blank row before the totals and no signature line.
				if(pcDos.trim().equals("1"))
				{
					gestorIMP.GrabaTmp("T",0,"",MdShared.Repite(" ",48), "", "", "", "","", "", "", "", "",0);
				}
				gestorIMP.GrabaTmp("T",0,"d",lcTmp, "", "", "", "","", "", "", "", "",0);
				lcCadena=" "+fFormataImp(pdTOTAL,7,2)+MdShared.Repite(" ",5)+lcTmp1+MdShared.Repite(" ",20);
				if(lcCadena.length() > 48) lcCadena=lcCadena.substring(0,48);
				gestorIMP.GrabaTmp("T",1,"d",lcCadena,fFormataImp(pdTOTAL,7,2),lcTmp1,"","","","","","","",0);
				if(pcDos.trim().equals("1")==false)
				{
					lcCadena=MdShared.Repite(" ",5)+"Conforme Cliente"+MdShared.Repite(" ",5)+"Conforme Vendedor"+MdShared.Repite(" ",5);
					gestorIMP.GrabaTmp("U",0,"s",lcCadena, "", "", "", "","", "", "", "", "",0);
				}
				lcCadena=MdShared.Repite(" ",48);
				gestorIMP.GrabaTmp("V",0,"",lcCadena, "", "", "", "","", "", "", "", "",0);
				lcCadena=MdShared.Repite(" ",48);
				gestorIMP.GrabaTmp("V",0,"",lcCadena, "", "", "", "","", "", "", "", "",0);
				///PIE DE PAGINA CON DATOS DE PEDIDO
				//*********************************
				lcCadena="";
				if(!oPedCab.getProveedor().trim().equals("")) //SI ES ALBARAN PRO
				{
					// "Alb.Entrada : " is 14 columns, so 14 + 34 fills the 48-column line.
					if(!oPedCab.getAlbaranNE().trim().equals("")) lcCadena="Alb.Entrada : "+oPedCab.getAlbaranNE().trim()+	MdShared.Repite(" ",34-oPedCab.getAlbaranNE().trim().length());
					if(!oPedCab.getPedidoNE().trim().equals("")) lcCadena=lcCadena+"  Num.Pedido  : "+oPedCab.getPedidoNE().trim()+MdShared.Repite(" ",32-oPedCab.getPedidoNE().trim().length());
				}
				else if(oPedCab.getDocDoc().trim().equals("Factura"))
				{
					if(pcDos.trim().equals("1"))lcCadena ="";
					else
					{
						// Keeps the name from the last matching payment method row. No row gives
						// an empty line.
						lcCadena="SELECT fcFopNombre FROM ForPago WHERE ForPago.fiFopCodigo = " +String.format(Locale.getDefault(),"%d",oPedCab.getForPago());
						Cursor c = db.rawQuery(lcCadena, null);
						if (c.moveToFirst()) { do
						{
							lcCadena=c.getString(0);
						} while (c.moveToNext()); }
						else lcCadena="";
						c.close();
					}
				}
				else lcCadena="";
				if(lcCadena.length() > 48)
				{
					lcCadena=lcCadena.substring(0,48);
				}
				else
				{
					lcCadena=MdShared.RPAD(lcCadena,48);
				}
				gestorIMP.GrabaTmp("X",0,"",lcCadena,"","","","","","","","","",0);
				// Footer texts are written only when not blank, and are neither padded nor cut
				// here.
				if(!pcTXTPIE1.trim().equals("")) gestorIMP.GrabaTmp("X",0,"",pcTXTPIE1,"","","","","","","","","",0);
				if(!pcTXTPIE2.trim().equals("")) gestorIMP.GrabaTmp("X",0,"",pcTXTPIE2,"","","","","","","","","",0);
				if(!pcTXTPIE3.trim().equals("")) gestorIMP.GrabaTmp("X",0,"",pcTXTPIE3,"","","","","","","","","",0);
				if(!pcTXTPIE4.trim().equals("")) gestorIMP.GrabaTmp("X",0,"",pcTXTPIE4,"","","","","","","","","",0);
				if(!pcTXTPIE5.trim().equals("")) gestorIMP.GrabaTmp("X",0,"",pcTXTPIE5,"","","","","","","","","",0);
			}
			return true;
		}
		catch(Exception e)
		{
            // Any exception, such as a null header field or a short IMP string, ends here with
            // false.
            return false;
		}
	} //fin Carga pie de pagina clase 2
    //region "Variables"

    //endregion

    private boolean CargaPIEEpson() {

        // Builds the footer rows of the ticket in the temporary print table through
        // gestorIMP.GrabaTmp. It returns false on any exception, and rows written before the
        // failure are not removed here.
        boolean llFactDiv = false;
        String lcTxtTot1  = "";

        try {
            //Recuperación de los descuentos y recargos
            if (!pcFValorada.trim().equals("0") ) {
                lcTxtTot1 = "";
                // Characters 8, 9 and 10 of getIMP() are three on/off flags for the financing,
                // logistics and management amounts. If the string is shorter than 11 characters,
                // substring throws and the method returns false.
                if (oAgente.getIMP().substring(8, 11).trim().equals("000") == false) {
                    if (oAgente.getIMP().substring(8, 9).trim().equals("1"))
                        if (oPedCab.getdFinImp() != 0)
                            lcTxtTot1 = "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getdFinImp()) + " Fin.)";
                    if (oAgente.getIMP().substring(9, 10).trim().equals("1"))
                        if (oPedCab.getLogImporte() != 0) lcTxtTot1 = lcTxtTot1 + "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getLogImporte()) + " Log.)";
                    if (oAgente.getIMP().substring(10, 11).trim().equals("1"))
                        if (oPedCab.getGesFacImp() != 0) lcTxtTot1 = lcTxtTot1 + "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getGesFacImp()) + " Gest.)";
                }

                if (oPedCab.getFianza() != 0) lcTxtTot1 = lcTxtTot1 + "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getFianza()) + " Fza.)";
                // The text is padded to 40 and then cut to 40, so it always ends exactly 40 wide.
                // For example, a 15-character text gets 25 spaces, and a 52-character text loses
                // its last 12.
                if (lcTxtTot1.trim().length() <= 40) {
                    lcTxtTot1 = lcTxtTot1.trim() + MdShared.Repite(" ", 40 - lcTxtTot1.trim().length());
                }
                lcTxtTot1 = lcTxtTot1.substring(0, 40);

                if (pcDos.trim().equals("0")) {
                    gestorIMP.GrabaTmp("N", 1, "s", lcTxtTot1, "", "", "", "", "", "", "", "", "", 0);
                } else {
                    gestorIMP.GrabaTmp("N", 1, "", lcTxtTot1, "", "", "", "", "", "", "", "", "", 0);
                }
                if (pcDos.trim().equals("0")) {

                    // Financing only gets its own VAT treatment when it has both an amount and a
                    // VAT type.
                    if ((oPedCab.getdFinImp() != 0) && (oPedCab.getFinIVA() != 0)) {
                        llFactDiv = true;
                    } else {
                        llFactDiv = false;
                    }

                    //Grabar el resto de impuestos en fichero temporal
                    String lcBase = "", lcDto = "", lcIva = "", lcRec = "", lcIImpo = "";
                    String lcSRE = "", lcNRE = "";
                    String lcTxtCab = "Bases   %IVA  Imp.IVA   %RE   Imp.RE    ";
                    gestorIMP.GrabaTmp("P", 2, "s", lcTxtCab, "", "", "", "", "", "", "", "", "", 0);

                    int lnPos = 0;
                    int liIvTip = 0;
                    pdTOTSUB = 0;

                    // Los valores de pedido y serie van como parámetros de la consulta
                    String lcQuery = "SELECT fcIvPed, fiIvEje, fcIvSer, fiIvCen, fiIvTer, fdIvNum, fiIvTip, fdIvIva, fdIvReq, fdIvSub, fdIvBaD, fdIvDto, fdIvBas, fdIvBasPV, fdIvBasTR, fdIvCiva, fdIvCivaPV, fdIvCivaTR, fdIvCreq, fdIvCreqPV, fdIvCreqTR, fdIvBasProm, fdIvCivaSC, fdIvCreqSC  " +
                            " FROM PedidosIVA WHERE PedidosIVA.fcIvPed = ? AND PedidosIVA.fiIvEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + " AND " +
                            "PedidosIVA.fcIvSer = ? AND PedidosIVA.fiIvCen = " + String.format(Locale.getDefault(), "%d", piCentro) + " AND " +
                            "PedidosIVA.fiIvTer = " + String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcEmisor)) + " AND PedidosIVA.fdIvNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") +
                            " AND ( PedidosIVA.fdIvBas <> 0 OR PedidosIVA.fdIvSub <> 0 OR PedidosIVA.fdIVCiva <> 0)  ORDER BY PedidosIVA.fiIvTip";

                    Cursor cursor = db.rawQuery(lcQuery, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});

                    float ldEspeciales=0, ldEspecialesRec=0, ldEspecialesCiva=0;
                    boolean llEspeciales=false;
                    boolean llFinIncluido=false;   //La financiación ya se sumó a la línea de su tipo de IVA

                    if (cursor.moveToFirst()) {

                        do {
                            liIvTip = cursor.getInt(6);

                            //Sumar cada uno de los IVAs para tener el total de las bases imponibles
                            pdTOTSUB = pdTOTSUB + cursor.getFloat(9);

                            // Type-0 rows are not printed as Q rows. Their values feed the single
                            // S line. If several type-0 rows exist, only the last one is kept.
                            if (liIvTip == 0) {
                                llEspeciales=true;
                                ldEspeciales     = cursor.getFloat(9);
                                ldEspecialesRec  = cursor.getFloat(11);
                                ldEspecialesCiva = cursor.getFloat(12);
                            } else {

                                float fin1, fin2, fin3;
                                // The financing amounts are added to the row whose VAT type
                                // matches getFinIVA. llFinIncluido then stops the separate R line
                                // from printing them a second time.
                                if ((liIvTip==oPedCab.getFinIVA()) && llFactDiv==true) {
                                    fin1=oPedCab.getdFinImp();
                                    fin2=oPedCab.getFinCiva();
                                    fin3=oPedCab.getFinCreq();
                                    llFinIncluido=true;
                                } else {
                                    fin1=0.0f; fin2=0f; fin3=0f;
                                }

                                // Column map: 7 = %IVA, 8 = %RE, 9 = subtotal, 11 = discount, 12 =
                                // base, 15 = VAT amount, 18 = RE amount.
                                lcBase   = fFormataImp((float) cursor.getFloat(9), 6, 2);
                                lcDto    = fFormataImp((float) cursor.getFloat(11), 4, oGeneral.getDeciDto() );
                                lcIImpo  = fFormataImp((float) cursor.getFloat(12)+fin1, 5, 2);
                                lcIva    = fFormataAImp((float) cursor.getFloat(7), 2, 2);
                                lcRec    = fFormataImp((float) cursor.getFloat(15)+fin2, 5, 2);

                                // With no RE amount, both RE columns print as blanks instead of
                                // zeros.
                                if (cursor.getFloat(18)==0f) {
                                    lcSRE=MdShared.Repite(" ",5);
                                    lcNRE=MdShared.Repite(" ",8);
                                } else {
                                    lcSRE    = fFormataAImp((float) cursor.getFloat(8),2,2);
                                    lcNRE    = fFormataImp((float) cursor.getFloat(18)+fin3,5,2);
                                }

                                // Each field is cut and then padded to a fixed width: 9, 8, 8, 6,
                                // 10, 6 and 10.
                                if (lcBase.length()>9) lcBase = lcBase.substring(0,9);
                                if (lcDto.length()>8)  lcDto   = lcDto.substring(0,8);
                                if (lcIImpo.length()>8)lcIImpo= lcIImpo.substring(0,8);
                                if (lcIva.length()>6)  lcIva   = lcIva.substring(0,6);
                                if (lcRec.length()>10) lcRec   = lcRec.substring(0,10);
                                if (lcSRE.length()>6)  lcSRE   = lcSRE.substring(0,6);
                                if (lcNRE.length()>10) lcNRE   = lcNRE.substring(0,10);

                                lcBase=MdShared.RPAD(lcBase, 9);
                                lcDto=MdShared.RPAD(lcDto, 8);
                                lcIImpo=MdShared.RPAD(lcIImpo, 8);
                                lcIva=MdShared.RPAD(lcIva,6);
                                lcRec=MdShared.RPAD(lcRec,10);
                                lcSRE=MdShared.RPAD(lcSRE,6);
                                lcNRE=MdShared.RPAD(lcNRE,10);

                                // 8 + 6 + 10 + 6 + 10 = 40, which fills the line width. Base and
                                // discount are not in this text and only go as separate fields.
                                lcTxtCab=lcIImpo+lcIva+lcRec+lcSRE+lcNRE;

                                if (lcTxtCab.length() > 40) {
                                    try {
                                        lcTxtCab = lcTxtCab.substring(0, 40);
                                    } catch (Exception e) {
                                        return false;
                                    }
                                }

                                lnPos++;

                                // At most 4 tax rows are written, or 3 when an exempt line will
                                // follow. Extra rows still count toward pdTOTSUB.
                                if (llEspeciales==false) {
                                    if (lnPos < 5) gestorIMP.GrabaTmp("Q", lnPos, "", lcTxtCab, lcBase, lcDto, lcIImpo, lcIva, lcRec, lcSRE, lcNRE, "", "", 0);
                                } else {
                                    if (lnPos < 4) gestorIMP.GrabaTmp("Q", lnPos, "", lcTxtCab, lcBase, lcDto, lcIImpo, lcIva, lcRec, lcSRE, lcNRE, "", "", 0);
                                }
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                    // A separate financing line is printed only when no VAT row carried the
                    // financing amounts.
                    if (llFactDiv==true && llFinIncluido==false) {  //Imprime linea fin. de IVA

                        String lcFinImpo="";
                        String lcFinIva="";
                        String lcFinImp="";
                        String lcFinRec="";
                        String lcFinNre="";

                        lcFinImpo=MdShared.Repite(" ",9);
                        lcFinIva =MdShared.Repite(" ",8);

                        lcFinImp=fFormataImp(oPedCab.getdFinImp(),5,2);
                        lcFinRec=fFormataAImp(oPedCab.getFinPorIva(),2,2);
                        lcFinNre=fFormataImp(oPedCab.getFinCiva(),5,2);

                        // Here lcFinImpo and lcFinIva carry the RE percentage and the RE amount.
                        // With no RE on the financing, both stay blank.
                        if (oPedCab.getFinCreq() == 0.0f) {
                            lcFinImpo = MdShared.Repite(" ", 5);
                            lcFinIva  = MdShared.Repite(" ", 8);
                        } else {
                            lcFinImpo = fFormataAImp(oPedCab.getFinPorReq(), 2, 2);
                            lcFinIva  = fFormataImp(oPedCab.getFinCreq(), 5, 2);
                        }

                        try {
                            if (lcFinImp.length()>10) lcFinImp=lcFinImp.substring(0,10);
                            if (lcFinRec.length()>8)  lcFinRec=lcFinRec.substring(0,8);
                            if (lcFinNre.length()>11) lcFinNre=lcFinNre.substring(0,11);
                            if (lcFinImpo.length()>7) lcFinImpo=lcFinImpo.substring(0,7);
                            if (lcFinIva.length()>12) lcFinIva=lcFinIva.substring(0,12);
                        } catch (Exception e) {
                            return false;
                        }

                        lcFinImp=MdShared.RPAD(lcFinImp, 10);
                        lcFinRec=MdShared.RPAD(lcFinRec,8);
                        lcFinNre=MdShared.RPAD(lcFinNre,11);
                        lcFinImpo=MdShared.RPAD(lcFinImpo,7);
                        lcFinIva=MdShared.RPAD(lcFinIva,12);

                        // The widths sum to 10 + 8 + 11 + 7 + 12 = 48, so the cut below drops the
                        // last 8 characters.
                        lcTxtCab=lcFinImp+lcFinRec+lcFinNre+lcFinImpo+lcFinIva;

                        if (lcTxtCab.length()>40) lcTxtCab=lcTxtCab.substring(0,40);

                        // lnPos continues from the tax rows, so the R line shares the same 4 (or
                        // 3) row limit.
                        lnPos=lnPos+1;
                        if (llEspeciales==false) {
                            if (lnPos<5) gestorIMP.GrabaTmp("R", lnPos, "", lcTxtCab, "", "", "", "", "", "", "", "", "", 0);
                        } else {
                            if (lnPos<4) gestorIMP.GrabaTmp("R", lnPos, "", lcTxtCab, "", "", "", "", "", "", "", "", "", 0);
                        }
                    }

                    if (llEspeciales==true) {

                        // plGasoleos only changes the label printed after the exempt amounts.
                        if (!plGasoleos) {
                            lcBase = fFormataImp(ldEspeciales, 6, 2) + " " +
                                    fFormataImp(ldEspecialesRec, 4, oGeneral.getDeciDto() ) + " " +
                                    fFormataImp(ldEspecialesCiva, 5, 2) + "  Exto.";
                        } else {
                            lcBase = fFormataImp(ldEspeciales, 6, 2) + " " +
                                    fFormataImp(ldEspecialesRec, 4, oGeneral.getDeciDto() ) + " " +
                                    fFormataImp(ldEspecialesCiva, 5, 2) + "  Bonif.RDL 6/2022.";
                        }

                        if (lcBase.length()>40) lcBase=lcBase.substring(0,40);
                        lcBase=MdShared.RPAD(lcBase,40);
                        gestorIMP.GrabaTmp("S", Integer.parseInt("0"), "", lcBase, "", "", "", "", "", "", "", "", "", 0);
                    }
                }

                //Mostrar totales factura
                float ldPagado = 0;
                String lcLinea = "", lcFormas = "";

                // Orders show no paid amount, only 11 blanks in its place. Other documents show
                // getPagado rounded to 2 decimals.
                if (oPedCab.getDocDoc().trim().equals("Pedido")) {
                    lcLinea = "TOTAL " + pcDocuCAB + "   ";
                    if (lcLinea.length() > 40)
                        lcLinea = lcLinea.substring(0, 40);
                    lcLinea = MdShared.RPAD(lcLinea, 40);
                    lcFormas = MdShared.Repite(" ", 11);
                } else {
                    if (pcDos.trim().equals("1")) {
                        lcLinea = "TOTAL           ENTREGADO";
                    } else {
                        if (oPedCab.getTipoDoc().trim().equals("D")) {
                            lcLinea = "   TOTAL DEVOL.      ENTREGADO          ";
                        } else {
                            lcLinea = "TOTAL   PAGADO      ";
                        }
                    }
                    ldPagado = oPedCab.getPagado();
                    lcFormas = fFormataImp(MdShared.Redondea(ldPagado, 2), 4, 2);
                }

                // With pcDos "1", a blank T row is written before the total.
                if (pcDos.trim().equals("1")) {
                    gestorIMP.GrabaTmp("T", 0, "", MdShared.Repite(" ", 40), "", "", "", "", "", "", "", "", "", 0);
                }

                //Imprimir total factura y pagado
                gestorIMP.GrabaTmp("T", 0, "d", lcLinea, "", "", "", "", "", "", "", "", "", 0);

                // The short form is cut to 20 characters. The full total goes in the next field
                // with width 7.
                lcLinea = " " + fFormataImp(pdTOTAL, 4, 2) + lcFormas + MdShared.Repite(" ", 2) ;
                if (lcLinea.length() > 20)lcLinea = lcLinea.substring(0,20);

                gestorIMP.GrabaTmp("T", 1, "d", lcLinea, fFormataImp(pdTOTAL, 7, 2), lcFormas, "", "", "", "", "", "", "", 0);

                //Firma
                if (!pcDos.trim().equals("1")) {
                    lcLinea = "" +MdShared.Repite(" ",3)+ "Conforme Cliente" + MdShared.Repite(" ", 2) + "Conforme Vendedor" + MdShared.Repite(" ", 2);
                    gestorIMP.GrabaTmp("U", 0, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0);
                }
                lcLinea=MdShared.Repite(" ",40);
                gestorIMP.GrabaTmp("V",0,"",lcLinea,"","","","","","","","","",0);

                //Texto NE
                lcLinea=MdShared.Repite(" ",40);
                gestorIMP.GrabaTmp("V",0,"",lcLinea,"","","","","","","","","",0);

                String lcTxtNE="";
                // Supplier documents show the entry delivery note and order numbers instead of the
                // payment method.
                if (!oPedCab.getProveedor().trim().equals("")) {
                    if (! oPedCab.getAlbaranNE().trim().equals("")) {
                        lcTxtNE="Alb.Entrada : "+ oPedCab.getAlbaranNE().trim()+ MdShared.Repite(" ",34- oPedCab.getAlbaranNE().trim().length());
                    }
                    if (! oPedCab.getPedidoNE().trim().equals("")) {
                        lcTxtNE = lcTxtNE + "  Num.Pedido  : " + oPedCab.getPedidoNE().trim() + MdShared.Repite(" ", 32 - oPedCab.getPedidoNE().trim().length());
                    }
                } else {
                    if (oPedCab.getDocDoc().trim().equals("Factura")) {
                        if (pcDos.trim().equals("1")) {
                            lcTxtNE = "";
                        } else {
                            //Coger forma de pago
                            String lcTipoFPago = "SELECT fcFopNombre FROM ForPago WHERE ForPago.fiFopCodigo = " + String.format(Locale.getDefault(), "%d", oPedCab.getForPago());
                            // If several payment methods match, the last one is kept. If none
                            // matches, the text stays empty.
                            Cursor cursorT = db.rawQuery(lcTipoFPago, null);
                            if (cursorT.moveToFirst()) {
                                do {
                                    lcTxtNE = cursorT.getString(0);
                                } while (cursorT.moveToNext());
                            } else {
                                lcTxtNE = "";
                            }
                            cursorT.close();
                        }
                    }
                }

                // The line is always exactly 40 wide, either cut or padded.
                if (lcTxtNE.length() > 40) {
                    lcTxtNE = lcTxtNE.substring(0, 40);
                } else {
                    lcTxtNE = MdShared.RPAD(lcTxtNE, 40);
                }
                gestorIMP.GrabaTmp("X", 0, "", lcTxtNE, "", "", "", "", "", "", "", "", "", 0);

                //Grabar en el fichero temporal las líneas de pie de página configuradas
                if (!pcTXTPIE1.trim().equals("")) {
                    gestorIMP.GrabaTmp("X", 0, "", pcTXTPIE1, "", "", "", "", "", "", "", "", "", 0);
                }
                if (!pcTXTPIE2.trim().equals("")) {
                    gestorIMP.GrabaTmp("X", 0, "", pcTXTPIE2, "", "", "", "", "", "", "", "", "", 0);
                }
                if (!pcTXTPIE3.trim().equals("")) {
                    gestorIMP.GrabaTmp("X", 0, "", pcTXTPIE3, "", "", "", "", "", "", "", "", "", 0);
                }
                if (!pcTXTPIE4.trim().equals("")) {
                    gestorIMP.GrabaTmp("X", 0, "", pcTXTPIE4, "", "", "", "", "", "", "", "", "", 0);
                }
                if (!pcTXTPIE5.trim().equals("")) {
                    gestorIMP.GrabaTmp("X", 0, "", pcTXTPIE5, "", "", "", "", "", "", "", "", "", 0);
                }
            } else {

                // Unvalued documents (pcFValorada "0") print no amounts or totals, only the
                // supplier references, the signatures and four blank rows.
                String lcLinea = "";

                if (!oPedCab.getProveedor().trim().equals("")) {
                    if (! oPedCab.getAlbaranNE().trim().equals("")) {
                        lcLinea="Alb.Entrada : "+ oPedCab.getAlbaranNE().trim()+ MdShared.Repite(" ",15- oPedCab.getAlbaranNE().trim().length());
                    }
                    if (! oPedCab.getPedidoNE().trim().equals("")) {
                        lcLinea = lcLinea + "  Num.Pedido  : " + oPedCab.getPedidoNE().trim() + MdShared.Repite(" ", 15 - oPedCab.getPedidoNE().trim().length());
                    }
                }
                if (lcLinea.length() > 40) {
                    lcLinea = lcLinea.substring(0, 40);
                } else {
                    // A leading space is added before padding to 40.
                    lcLinea =MdShared.RPAD(" "+lcLinea,40);
                }

                //Grabar en el fichero temporal el texto NE
                if (!lcLinea.trim().equals("")){
                    gestorIMP.GrabaTmp("U", 1, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0);
                } else {
                    gestorIMP.GrabaTmp("U", 1, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0);
                }

                lcLinea =""+MdShared.Repite(" ",3)+"Conforme Cliente" + MdShared.Repite(" ",2)+ "Conforme Vendedor" + MdShared.Repite(" ",2);
                gestorIMP.GrabaTmp("U", 2, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 3, "", " ", "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 4, "", " ", "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 5, "", " ", "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 6, "", " ", "", "", "", "", "", "", "", "", "", 0);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Loads the header texts and the first footer text. Own-customer documents read TextosImp for
     * the agent and pcDos. Supplier documents read Neproveedores for that supplier.
     */
    private void CargaParamCAB() {
        try {
            pcTipoDoc = oPedCab.getDocDoc();
            if (oPedCab.getProveedor().trim().equals("")) {
                // SELECT * is read by position, so the column indices depend on the table's column
                // order.
                String lcQuery = "SELECT * FROM TextosImp WHERE TextosImp.fiTxtUsu = " + String.format(Locale.getDefault(), "%03d", oGeneral.getAge()) + " AND TextosImp.fcTxtDos = ?";
                Cursor cursor = db.rawQuery(lcQuery, new String[]{String.valueOf(pcDos)});
                // If several rows match, the last one wins. If none matches, the fields keep their
                // previous values.
                if (cursor.moveToFirst()) {
                    do {
                        pcTXTCAB1 = cursor.getString(2);
                        pcTXTCAB2 = cursor.getString(3);
                        pcTXTCAB3 = cursor.getString(4);
                        pcTXTCAB4 = cursor.getString(5);
                        pcTXTCAB5 = cursor.getString(6);
                        pcTXTPIE1 = cursor.getString(7);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                // Neproveedores uses other column positions: 5 to 9 for the header and 11 for the
                // footer.
                String lcQuery = "SELECT * FROM Neproveedores WHERE fcNEProProv = ?";
                Cursor cursor = db.rawQuery(lcQuery, new String[]{String.valueOf(oPedCab.getProveedor())});
                if (cursor.moveToFirst()) {
                    do {
                        pcTXTCAB1 = cursor.getString(5);
                        pcTXTCAB2 = cursor.getString(6);
                        pcTXTCAB3 = cursor.getString(7);
                        pcTXTCAB4 = cursor.getString(8);
                        pcTXTCAB5 = cursor.getString(9);
                        pcTXTPIE1 = cursor.getString(11);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            // On error only a toast is shown, and the fields keep whatever was loaded before the
            // failure.
            Toast.makeText(FrmImpri.this, "Error en cargar datos cabecera", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads fixed positions of the agent's LIN string, which needs at least 24 characters. A
     * shorter string throws partway, so fields read before that point keep their new values and
     * the rest keep their old ones. The flags are only ever set to true, so a second call never
     * clears them.
     */
    private void CargaParamUSU() {
            
        // Parametros de Usuario
        try{
            
            // WLCOD      -- Codigo
            piUSUCod=StringToInteger(oAgente.getLIN().substring(0, 2));
            
            // WLSEPCOD   -- Separar codigo
            if(oAgente.getLIN().substring(2, 3).equals("1")) {plUSUSepCod=true;}
            
            // WLDES      -- Descripcion
            piUSUDes=StringToInteger(oAgente.getLIN().substring(3, 5));
            
            // WLRES      -- Resumen
            if(oAgente.getLIN().substring(5, 6).equals("1")) {plUSUResum=true;}
            
            // WLCAN      -- Cantidad
            piUSUCan=StringToInteger(oAgente.getLIN().substring(6, 7));
            
            // WLTIP
            piUSUTip=StringToInteger(oAgente.getLIN().substring(7, 8));
            
            // WLSEPTIP
            if(oAgente.getLIN().substring(8, 9).equals("1")) { plUSUSepTip=true;}
            
            // WLPRE      -- Precio
            piUSUPre=StringToInteger(oAgente.getLIN().substring(9, 10));
            
            // WLDTOTXT   -- DTO
            piUSUDto=StringToInteger(oAgente.getLIN().substring(10, 11));
            
            // WLDTONO    -- DTO
            if(oAgente.getLIN().substring(11, 12).equals("0")) {plUSUDto=true;}
            
            // WLIMP      -- Importe
            piUSUImp=StringToInteger(oAgente.getLIN().substring(12, 13));

            // WLLOT      -- Lote
            piUSULot=StringToInteger(oAgente.getLIN().substring(13, 14));
            
            // WLAGR      -- Agrupacion
            piUSUAgru=StringToInteger(oAgente.getLIN().substring(14, 15));
            
            // WLSEPDES   -- Separar Desc.
            if(oAgente.getLIN().substring(15, 16).equals("1")) { plUSUSepDes=true;}
 
            // WLSEPLOG
            if(oAgente.getLIN().substring(16, 17).equals("1")) { plUSUSepLog=true;}
            
            // WLSEPCAN   -- Separar Cantidad
            if(oAgente.getLIN().substring(17, 18).equals("1")) { plUSUSepCan=true;}
            
            // WLSEPPRE   -- Separar Precio
            if(oAgente.getLIN().substring(18, 19).equals("1")) { plUSUSepPre=true;}
            
            // WLSEPDTO   -- Separar Dto.
            if(oAgente.getLIN().substring(19, 20).equals("1")) { plUSUSepDto=true;}
            
            // WLSEPLOT   -- Separar Lote
            if(oAgente.getLIN().substring(20, 21).equals("1")) { plUSUSepLot=true;}
            
            // WLIMPPRESS
            if(oAgente.getLIN().substring(21, 22).equals("1")){ plUSUImpPress=true;}
            
            // WLTIPAGRU  -- Tipo de Agrupacion            
            piUSUTipAgru=StringToInteger(oAgente.getLIN().substring(22, 23));

            // WLLOTSUB
            if(oAgente.getLIN().substring(23, 24).equals("1")){ plUSULotSub=true;}
                        
        }catch (Exception ex){
            Toast.makeText(this,""+ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run after CargaParamUSU and after oGeneral, pcShLicencia and oPedCab are loaded,
     * because every width and the series lookup come from them.
     */
    private void CargaParamLIN() {
        // Parametros de Estructura de Tickets

        try{
            // Cabecera
            pcWL[0]="ARTICULO" + MdShared.Repite(" ",50);
            
            pcWL[1]=" ";
            
            pcWL[2]=MdShared.Repite(" ",50);
            pcWL[11]="";
       
            // Agrupaciones
            pcWL[3]="Ag.  ";   
            // This title is only 5 characters, so an agrupacion width above 4 makes the substring
            // below throw.
            if(piUSUTipAgru==3) {pcWL[3]="U.C  ";}
            if(piUSUTipAgru==1) {pcWL[3]="U.S  ";}
            pcWL[12]="";
        
            // Cantidad
            pcWL[4]=" CANTIDAD"+  MdShared.Repite(" ",50);
            pcWL[13]="";
            
            // Only 2 characters, so a tipo width above 2 makes the substring below throw.
            pcWL[5]="  ";
            
            pcWL[6]=" ";
            
            // Precio, descuento e importe
            if(pcFValorada.trim().equals("1")){
                pcWL[7]="PRECIO" + MdShared.Repite(" ",50);
                pcWL[14]="";
                pcWL[8]="  DTO" + MdShared.Repite(" ",50);
                pcWL[15]="";
                pcWL[9]="  IMP. " + MdShared.Repite(" ",50);
            }else{
                pcWL[7]="      " + MdShared.Repite(" ",50);
                pcWL[14]="";
                pcWL[8]="     " + MdShared.Repite(" ",50);
                pcWL[15]="";
                pcWL[9]="       " + MdShared.Repite(" ",50);      
            }
            
            pcWL[16]="";
            
            // Lote
            if(pcShLicencia.trim().equals("GRE") || pcShLicencia.trim().equals("SDM")){
                pcWL[10]="LT. " + MdShared.Repite(" ",50);         
            }else{
                pcWL[10]="LOTE" + MdShared.Repite(" ",50);
            }

            if(pcShLicencia.trim().equals("PJL")){
                    pcWL[3]="Und  ";   
                    pcWL[4]=" Cant.   "+  MdShared.Repite(" ",50);
            }

            if(pcShLicencia.trim().equals("GRE")){
                    pcWL[4]=" CANTID. "+  MdShared.Repite(" ",50);
            }

            // Longitudes
                piWLIN[0]=piUSUCod;
                if(plUSUImpPress){piWLIN[0]=piWLIN[0]+4;}  
                
                if(plUSUSepCod) {
                        piWLIN[1]=1;} 
                piWLIN[2]=piUSUDes;
                piWLIN[3]=piUSUAgru;
                piWLIN[4]=piUSUCan;
                piWLIN[5]=piUSUTip;
                
                if(plUSUSepTip) {
                        piWLIN[6]=1;} 
                piWLIN[7]=piUSUPre;
                piWLIN[8]=piUSUDto;
                piWLIN[9]=piUSUImp;
                piWLIN[10]=piUSULot;    
            
               // Separadores
                if(plUSUSepDes) {pcWL[11]=" ";}
                if(plUSUSepLog) {pcWL[12]=" ";}
                if(plUSUSepCan) {pcWL[13]=" ";}
                if(plUSUSepPre) {pcWL[14]=" ";}
                if(plUSUSepDto) {pcWL[15]=" ";}
                if(plUSUSepLot) {pcWL[16]=" ";}
                
                // Adds one column for the decimal separator only when that field has decimals.
                piComaCan=0;
                piComaDto=0;
                piComaPre=0;
  
                if(oGeneral.getDeciCan()!=0) { piComaCan=1;}
                if(oGeneral.getDeciDto()!=0) { piComaDto=1;}
                if(oGeneral.getDeciPre()!=0) { piComaPre=1;}

                // Formato
                if(!pcShLicencia.trim().equals("GRE") && !pcShLicencia.trim().equals("SDM")){
                    // For all licences other than GRE and SDM, the lot column goes last. The 50
                    // trailing spaces let each title be cut to its column width without running
                    // out of characters.
                    pcWTITU = pcWL[0].substring(0,piWLIN[0]+piWLIN[1]+piWLIN[2]);
                    pcWTITU += pcWL[11]+pcWL[3].substring(0,piWLIN[3]+1);
                    // The quantity width is digits + separator + decimals + 1. Example: width 5
                    // with 2 decimals gives 5+1+2+1 = 9 characters, exactly " CANTIDAD".
                    pcWTITU += pcWL[12]+pcWL[4].substring(0,piWLIN[4]+piComaCan+oGeneral.getDeciCan()+1);
                    pcWTITU += pcWL[13]+pcWL[5].substring(0,piWLIN[5]);
                    pcWTITU += pcWL[6];
                    pcWTITU += pcWL[7].substring(0,piWLIN[7]+piComaPre+oGeneral.getDeciPre())+ pcWL[14];
                    if(plUSUDto){
                        pcWTITU += pcWL[8].substring(0, piWLIN[8]+ piComaDto + oGeneral.getDeciDto() +1) + pcWL[15];
                    }
                    // The amount column always takes two decimals, a separator and one extra
                    // character. Example: width 6 gives 10 characters.
                    pcWTITU += pcWL[9].substring(0, piWLIN[9] + 1 + 2 + 1);       
                    pcWTITU += pcWL[16]+pcWL[10].substring(0,piWLIN[10]);
                }
                else{
                    // For GRE and SDM, the lot column follows the description. The separator is
                    // always counted here, even with zero decimals.
                    pcWTITU = pcWL[0].substring(0, piWLIN[0]+piWLIN[1]+piWLIN[2]);
                    pcWTITU += pcWL[11]+pcWL[10].substring(0,piWLIN[10]);
                    pcWTITU += pcWL[16]+pcWL[3].substring(0,piWLIN[3]+1);
                    pcWTITU += pcWL[12]+pcWL[4].substring(0,piWLIN[4]+ 1 + oGeneral.getDeciCan()+1);
                    pcWTITU += pcWL[13]+pcWL[5].substring(0,piWLIN[5]);
                    pcWTITU += pcWL[6];
                    pcWTITU += pcWL[7].substring(0,piWLIN[7]+ 1 + oGeneral.getDeciPre()) + pcWL[14];
                    if(plUSUDto){
                        pcWTITU += pcWL[8].substring(0, piWLIN[8]+ 1 + oGeneral.getDeciDto()+1) + pcWL[15];
                    }
                    pcWTITU += pcWL[9].substring(0, piWLIN[9]+1+2+1 );      
                }
            
                // CIR delivery notes get no series name.
                if(!plAlbaranCIR){
                    // Identificacion
                    oSerie=gestorSERIE.LeeSerie(oPedCab.getCentro(), oPedCab.getSerie());
                    if(oSerie!=null){
                        if(pcDos.trim().equals("1")) {
                            pcNomSerie= oSerie.getNom2();
                        }else{
                            pcNomSerie= oSerie.getNom();
                        }
                    }else{
                        // When the series is not found, only types V and D get a fallback name.
                        // Any other type leaves pcNomSerie as it was.
                        if(oPedCab.getTipoDoc().trim().equals("V")){pcNomSerie=oPedCab.getDocDoc().trim()+" VENTA";}
                        if(oPedCab.getTipoDoc().trim().equals("D")){pcNomSerie=oPedCab.getDocDoc().trim()+" DEVOLUCION";}
                    }
                }
           }catch(Exception ex) {
               Toast.makeText(this, ""+ex.getMessage(), Toast.LENGTH_LONG).show();    
           }
    }

    /**
     * Uses the supplier's header and footer when the order has a supplier and the licence is not
     * PAS. Otherwise it uses the agent's Textostic rows, with indicator 1 for the header and 2 for
     * the footer. If several rows match, the last one wins. If none match, the texts keep their
     * previous values.
     */
    private void CargaParamCAB2() {
        String SQL;
        
        try{
            if(!oPedCab.getProveedor().trim().equals("") && !FrmStart.cshLicencia.equals("PAS")){
                // Copia de la cabecera del proveedor...
                SQL="SELECT * FROM Neproveedores WHERE fcNEProProv = ?";
                final Cursor cursor = db.rawQuery(SQL, new String[]{oPedCab.getProveedor()});
                if (cursor.moveToFirst()) {
                 do {
                     pcTXTCAB1=cursor.getString(5);
                     pcTXTCAB2=cursor.getString(6);
                     pcTXTCAB3=cursor.getString(7);
                     pcTXTCAB4=cursor.getString(8);
                     pcTXTCAB5=cursor.getString(9);
                     pcTXTPIE1=cursor.getString(11);
                     
                     // Each text is cut and then padded to exactly 48 characters so it prints as
                     // one full line. Supplier texts are not trimmed first, so any leading spaces
                     // count toward the 48.
                     if(pcTXTCAB1.length()>48){
                         pcTXTCAB1=pcTXTCAB1.substring(0,48);
                     }
                     if(pcTXTCAB2.length()>48){
                         pcTXTCAB2=pcTXTCAB2.substring(0,48);
                     }
                     if(pcTXTCAB3.length()>48){
                         pcTXTCAB3=pcTXTCAB3.substring(0,48);
                     }
                     if(pcTXTCAB4.length()>48){
                         pcTXTCAB4=pcTXTCAB4.substring(0,48);
                     }
                     if(pcTXTCAB5.length()>48){
                         pcTXTCAB5=pcTXTCAB5.substring(0,48);
                     }
                     if(pcTXTPIE1.length()>48){
                         pcTXTPIE1=pcTXTPIE1.substring(0,48);
                     }
                     
                     // Relleno a 48 caracteres
                     pcTXTCAB1=MdShared.RPAD(pcTXTCAB1,48);
                     pcTXTCAB2=MdShared.RPAD(pcTXTCAB2,48);
                     pcTXTCAB3=MdShared.RPAD(pcTXTCAB3,48);
                     pcTXTCAB4=MdShared.RPAD(pcTXTCAB4,48);
                     pcTXTCAB5=MdShared.RPAD(pcTXTCAB5,48);
                     pcTXTPIE1=MdShared.RPAD(pcTXTPIE1,48);
                     
                 } while (cursor.moveToNext());
                }
                cursor.close();
           }else{
                pcTipoDoc=oPedCab.getDocDoc();
                 
                // Textos de cabecera
                SQL="SELECT * FROM Textostic "+
                    "WHERE Textostic.fiTicUsu"+ " = "+ oGeneral.getAge() +
                    " AND Textostic.fcTicDos = ? " +
                    " AND Textostic.fiTic_ind = 1 ";
                 final Cursor cursor1 = db.rawQuery(SQL, new String[]{pcDos});
                 if (cursor1.moveToFirst()) {
                  do {
                      // A null column makes trim() throw. Only the generic message is shown, and
                      // the texts read so far remain.
                      pcTXTCAB1=cursor1.getString(3).trim();
                      pcTXTCAB2=cursor1.getString(4).trim();
                      pcTXTCAB3=cursor1.getString(5).trim();
                      pcTXTCAB4=cursor1.getString(6).trim();
                      pcTXTCAB5=cursor1.getString(7).trim();
                      
                      if(pcTXTCAB1.length()>48){
                          pcTXTCAB1=pcTXTCAB1.substring(0,48);
                      }
                      if(pcTXTCAB2.length()>48){
                          pcTXTCAB2=pcTXTCAB2.substring(0,48);
                      }
                      if(pcTXTCAB3.length()>48){
                          pcTXTCAB3=pcTXTCAB3.substring(0,48);
                      }
                      if(pcTXTCAB4.length()>48){
                          pcTXTCAB4=pcTXTCAB4.substring(0,48);
                      }
                      if(pcTXTCAB5.length()>48){
                          pcTXTCAB5=pcTXTCAB5.substring(0,48);
                      }
                      
                      // Relleno a 48 caracteres
                      pcTXTCAB1=MdShared.RPAD(pcTXTCAB1,48);
                      pcTXTCAB2=MdShared.RPAD(pcTXTCAB2,48);
                      pcTXTCAB3=MdShared.RPAD(pcTXTCAB3,48);
                      pcTXTCAB4=MdShared.RPAD(pcTXTCAB4,48);
                      pcTXTCAB5=MdShared.RPAD(pcTXTCAB5,48);
                      
                  } while (cursor1.moveToNext());
                 }
                 cursor1.close();
                 
                 // Textos de pie
                 SQL="SELECT * FROM Textostic "+
                     "WHERE Textostic.fiTicUsu"+ " = "+ oGeneral.getAge() +
                          " AND Textostic.fcTicDos = ? " +
                          " AND Textostic.fiTic_ind = 2 ";
                 final Cursor cursor2 = db.rawQuery(SQL, new String[]{pcDos});
                 if (cursor2.moveToFirst()) {
                  do {
                      pcTXTPIE1=cursor2.getString(3).trim();
                      pcTXTPIE2=cursor2.getString(4).trim();
                      pcTXTPIE3=cursor2.getString(5).trim();
                      pcTXTPIE4=cursor2.getString(6).trim();
                      pcTXTPIE5=cursor2.getString(7).trim();
                      
                      if(pcTXTPIE1.length()>48){
                          pcTXTPIE1=pcTXTPIE1.substring(0,48);
                      }
                      if(pcTXTPIE2.length()>48){
                          pcTXTPIE2=pcTXTPIE2.substring(0,48);
                      }
                      if(pcTXTPIE3.length()>48){
                          pcTXTPIE3=pcTXTPIE3.substring(0,48);
                      }
                      if(pcTXTPIE4.length()>48){
                          pcTXTPIE4=pcTXTPIE4.substring(0,48);
                      }
                      if(pcTXTPIE5.length()>48){
                          pcTXTPIE5=pcTXTPIE5.substring(0,48);
                      }
                      
                      // Relleno a 48 caracteres
                      pcTXTPIE1=MdShared.RPAD(pcTXTPIE1,48);
                      pcTXTPIE2=MdShared.RPAD(pcTXTPIE2,48);
                      pcTXTPIE3=MdShared.RPAD(pcTXTPIE3,48);
                      pcTXTPIE4=MdShared.RPAD(pcTXTPIE4,48);
                      pcTXTPIE5=MdShared.RPAD(pcTXTPIE5,48);
                      
                  } while (cursor2.moveToNext());
                 }
                 cursor2.close();
             }
        }catch (Exception ex){
            Toast.makeText(this,"Error en cargar datos cabecera",Toast.LENGTH_LONG).show();  
        }
    }

    /**
     * Counts the TmpImp rows by type: C, D and F are header, L and M are item lines, and N through
     * X are footer. The counters are fields that are never reset, so calling this twice doubles
     * them. piXXPapel must already hold the page length.
     */
    private void TestOcupa() {
        
        try{

        // ----------------
        // Cuantifico el papel 
        Cursor cursor = db.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp ORDER BY fcImpTip" , null);
        if (cursor.moveToFirst()) {
            do {
                String cTipo=cursor.getString(0);
                if(cTipo.trim().equals("C") || cTipo.trim().equals("D") || cTipo.trim().equals("F") ){
                    piXXCab++;
                }
                
                if(cTipo.trim().equals("L") || cTipo.trim().equals("M")) {
                    piXXLin++;
                }
                
                if(cTipo.trim().equals("N") || cTipo.trim().equals("P") || cTipo.trim().equals("Q") ||
                        cTipo.trim().equals("R") || cTipo.trim().equals("S") || cTipo.trim().equals("T") ||
                        cTipo.trim().equals("U") || cTipo.trim().equals("V") || cTipo.trim().equals("X")){
                    piXXPie++;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        
        // ----------------
        // Pongo espacio en Corte y en Libre
        piXXCorte=6;
        
        if(pcFValorada.trim().equals("0")){
            piXXLibre=0;
        }else{
            piXXLibre=1;
        }
            
        // Mediante este algoritmo divido las paginas completas
        piHuecoP=piXXPapel-piXXCab-piXXPie-piXXCorte;
        // If all lines plus the free line fit, they go on page 0. Otherwise the remaining pages
        // drop the footer and keep 3 lines spare, or 5 for DSG.
        if(piHuecoP<= (piXXLin+piXXLibre) ) {
                piHuecoG=piXXPapel-piXXCab-piXXCorte-3;
                
                if(pcShLicencia.trim().equals("DSG")) {piHuecoG=piHuecoG-2;}
                
                // Algoritmo
                int iG= (piXXLin+piXXLibre)/piHuecoG;
                
                // When the lines fit in less than one full page, or exactly one full page, or one
                // line more, page 0 takes the single-page room and page 1 takes the rest.
                if(iG<1 || (piXXLin+piXXLibre)==piHuecoG || (piXXLin+piXXLibre)== piHuecoG+1 ){
                    piLinporPag[0]=piHuecoP;
                    piLinporPag[1]=piXXLin+ piXXLibre-piLinporPag[0];
                }else{
                    int I=0;
                    int I2=0;
                    for(I=0;I<iG;I++){
                        piLinporPag[I]=piHuecoG;
                        I2++;
                    }
                    // The remainder goes on the last page or pages. Example: paper 60, header 10,
                    // footer 8, 80 lines plus 1 free line. Single-page room is 36 and full-page
                    // capacity is 41, so the pages are 41, then 36, then 4, because the remainder
                    // of 40 exceeds 36 and spills over.
                    int iR=(piXXLin+piXXLibre)%piHuecoG;
                    // An exact multiple still leaves a final page of one line.
                    if(iR==0) {iR=1;}
                    
                    if(iR>piHuecoP){
                        piLinporPag[I2]=piHuecoP;
                        piLinporPag[I2+1]=iR-piHuecoP;
                    }else{
                        piLinporPag[I2]=iR;
                    }
                }   
        }else{
            piLinporPag[0]=piXXLin+piXXLibre;
        }
   
        }catch(Exception ex) {
          Toast.makeText(this, "ERROR 25:  "+ex.getMessage(), Toast.LENGTH_LONG).show();  
        }
}

    /**
     * Returns true only when the manager returns an order. A null result leaves oPedCab null. On
     * an exception the previous oPedCab remains, since the assignment never ran.
     */
    private boolean leePedido(String pcSerie, int piDoc, String pdFec, int pcCenCen, int piAgeCod, float pfFactor) {
        boolean b= false;
        
        try{
            oPedCab=gesPedCAB.leePedido(pcSerie, piDoc, pdFec, pcCenCen, piAgeCod, pfFactor);
            if(oPedCab!=null) {
                b= true;
            }
        }catch (Exception ex){
            Toast.makeText(this,"ERROR 9:  leePedido() "+ex.getMessage(),Toast.LENGTH_LONG).show(); 
            b=false;
        }
        return b;
    }
    
    
    /**
     * Clears all 50 text slots. The widths in piWLIN are not reset.
     */
    private void AceraWL() {
        int i;
        for(i=0;i<50;i++){
            pcWL[i]="";
        }
    }




		/**
		 * Requires db to be open (AbrirBD() first). Every manager shares this one handle, which
		 * Salida() closes.
		 */
		private void CargaGestores() {
		    try {
			    gestorGEN 		= new GestorGeneral(db);
			    gesPedCAB 		= new GestorPedCAB(db); 
			    gesPedLIN 		= new GestorPedLIN(db); 
			    gesPedIVA 		= new GestorPedIVA(db);
			    gestorAGE 		= new GestorAgente(db);
			    gestorSERIE 	= new GestorSerie(db);
			    gestorIMP 		= new GestorTmpImp(db);
			    gestorCLI 		= new GestorCliente(db);
	 		    gestorNECLI 	= new GestorNECli(db);
				gestorENT 		= new GestorEntrega(db);
				gestorART 		= new GestorArt(db);
				gestorCliMod 	= new GestorCliModf(db);
				gestorAlbCab 	= new GestorAlbCirCab(db);
				gestorAlbLin 	= new GestorAlbCirLin(db);
		    } catch (Exception e) {	  		
		        Toast.makeText(getApplicationContext(),"ERROR 6:  CargaGestores()" + e, Toast.LENGTH_SHORT).show(); 
		    }	
		}


	    public boolean AbrirBD()
	    {
	    	try{	
	        	myBDAdapter = new GestorBD(this);
				db = myBDAdapter.getWritableDatabase();
				return true;
	    	}catch(Exception e){	  		
	            Toast.makeText( this, "ERROR 4:  AbrirBD() " + e.getMessage(), Toast.LENGTH_LONG ).show();
				return false; 
	    	}
	    }

		private boolean CargaGenerales() 
		{
			try{
			    oGeneral = gestorGEN.leeGeneral(); 
				if (oGeneral == null) return false;
				else return true;
			} 
				catch (Exception e){	  		
					Toast.makeText(this,"ERROR 7:  " + e.getMessage(), Toast.LENGTH_LONG).show();
				return false;
			}
		}

		/**
		 * Requires oGeneral from CargaGenerales(). It also sets the printer column width piXXPapel
		 * from the agent.
		 */
		private boolean CargaAgente()
		{
			try{	
		        oAgente = gestorAGE.leeAgente(oGeneral.getAge()); 
				if (oAgente != null) {
			    	piXXPapel = oAgente.getLinImp();
				    return true;
				}
				else    return false;
			} catch (Exception e){	  		
				Toast.makeText( this, "ERROR 8:  CargaAgente() " + e.getMessage(), Toast.LENGTH_LONG ).show(); 
				return false;
			}
		}


		/**
		 * When plSWFR is set, no client is read and oCliente keeps its previous value.
		 */
		private boolean CargaCliente() {

			if (plSWFR) return true;

			try{	    
			    oCliente = gestorCLI.leeCliente(pcCli,String.format(Locale.getDefault(),"%d",piDE));
			    if (oCliente != null)
			    {	
					// With plModFiscal, the saved fiscal name and CIF replace those read from the
					// client record, when a modification exists.
					if(plModFiscal) {
			    		oCliMod = gestorCliMod.DatosModificados(pcCli,piDE);
				    	if (oCliMod != null )
				    	{
					    	oCliente.setNomFis(oCliMod.getcMCliNomFis());
					    	oCliente.setCif(oCliMod.getcMCliCif());
				    	}
					}		    			
					oEntrega = gestorENT.lee (pcCli,String.format(Locale.getDefault(),"%d",piDE)); 
				    return true;
			    }
			    else
			        return false;
			} catch (Exception e){	  		
				Toast.makeText( this, "ERROR 12:  CargaCliente() " + e.getMessage(), Toast.LENGTH_LONG ).show(); 
				return false;
			}
		}


		/**
		 * Requires oPedCab to be loaded. A blank supplier counts as success without reading
		 * oNECli.
		 */
		private boolean CargaCliNE() {
			// Si no hay proveedor NE no cargo nada de ese nivel.
			if (oPedCab.getProveedor().trim().equals("")) return true;	

			try
			{
		        oNECli = gestorNECLI.LeeNECli(oPedCab.getProveedor(),pcCli,String.format(Locale.getDefault(),"%d",piDE)); 
		        if (oNECli != null)
		        {
		            return true;
		        }
		        else
		            return false;
			} catch (Exception e){	  		
				Toast.makeText( this, "ERROR 13:  CargaCliNE() " + e.getMessage(), Toast.LENGTH_LONG ).show(); 
				return false;
			}
		}

			// leer parametros de Shared Prefence
		public void leeParametros( )
		{
			try
			{
			  	SharedPreferences consultPreferences = getSharedPreferences("parametros", 0);
			  	pcShLicencia 	= consultPreferences.getString("licencia","");
 			  	// Missing keys fall back to an empty licence and false flags.
 			  	plOrdenImp  	= consultPreferences.getBoolean("ImpOrden", false);
				plSD 			= consultPreferences.getBoolean("sdBD", false);

			} catch (Exception e){	  		
				Toast.makeText( this, "ERROR 3:  " + e.getMessage(), Toast.LENGTH_LONG ).show();
			}
		}

		/**
		 * Returns true when the Propios query returns at least one row for the current client
		 * pcCli and that DE. A query error returns false.
		 */
		private boolean TienePropios(String CodArticulo,int DE)
		{
			boolean seEncuentra = true;	  
			Cursor c;
			boolean hayFilas;
		    try
		    {
				// The client goes in as a bound parameter, while DE is formatted into the SQL as
				// an integer.
				String query= "SELECT fcPropArt FROM Propios WHERE Propios.fcPropCli = ? AND Propios.fiPropDE = "+String.format(Locale.getDefault(),"%d",DE);
				c = db.rawQuery(query, new String[]{ String.valueOf(pcCli) });
				hayFilas = c.moveToFirst();
			} catch (Exception e){	  		
				Toast.makeText(this,"Error en Tiene propios", Toast.LENGTH_SHORT).show(); 
				return false;
			}

		    try
		    {
				if (hayFilas) {
		             do {
		   
		            } while(c.moveToNext());
		            
		        } else seEncuentra=false;
				c.close(); 
			} catch (Exception e){	  		
				Toast.makeText(this,"Error en Tiene propios", Toast.LENGTH_SHORT).show(); 
			}
	 		return seEncuentra;	
		}

			
		/**
		 * Printer resources are released first, then the consent record, then the database. An
		 * error while closing the streams is shown but does not stop the rest of the exit.
		 */
		private void Salida() {
	  	
		    try
		    {
				if(bluetoothPort != null) bluetoothPort.disconnect() ;
				if(mmOutputStream != null){
				    mmOutputStream.flush();
				    mmOutputStream.close();
				}
				if(mmInputStream != null)  mmInputStream.close();
				if(mmSocket != null)  mmSocket.close();
		    } catch (Exception e){	  		
				Toast.makeText( this, "Salida() " + e.getMessage(), Toast.LENGTH_LONG ).show(); 
		    }					

			// This runs while db is still open, and only for orders when either consent value is
			// missing.
			if (!plAlbaranCIR && (pcPDC ==null || pcPDT == null)) nuevoCliPD();

			if (db != null) db.close();
		    myBDAdapter.close();
	        // Segun la posicion 35 de Varios y los valores de PDC/PDT se abre el formulario de proteccion de datos
	        if (plSWFR && (oGeneral.getVarios().substring(34,35).trim().equals("1") && pcPDC.trim().equals("0")
	   	    		|| oGeneral.getVarios().substring(34,35).trim().equals("2") && (pcPDC.trim().equals("0") || pcPDT.trim().equals("0"))))
	        {
				// Position 35 of Varios selects the mode. Mode "1" opens this form when PDC is
				// "0"; mode "2" opens it when PDC or PDT is "0". This needs Varios to be at least
				// 35 characters and pcPDC and pcPDT to be non-null when plSWFR is set.
				Intent actividad2 = new Intent(FrmImpri.this, FrmProteccionDatos.class);
				Bundle b = new Bundle();
				b.putString("CODIGO", "");
				b.putInt("DE", piNCliDE);
				b.putString("NomFis", oPedCab.getNomFis());
				b.putString("Cif", oPedCab.getNIF());
				b.putString("PTC", "0");
				b.putString("PTT", "0");
				b.putInt("Ruta", oPedCab.getRutMov());
				b.putBoolean("CLINUEVO",true);
				b.putString("email", oPedCab.getFPed());
	    				
				actividad2.putExtras(b);
				startActivity(actividad2);
	        }

			// The consent form is started before finish(), so it stays on top once this screen
			// closes.
			finish();
		}  


		public void AvisoSale(String etitulo,String emsj1,String emsj2)
		{
			if(customDialog!=null) customDialog.dismiss();
			
			customDialog = new Dialog(this,R.style.Theme_Dialog_Translucent);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.setCancelable(false); 
			customDialog.setContentView(R.layout.dialogo_comun);

			final TextView Titulo 		= (TextView) customDialog.findViewById(R.id.tvTitulo);
 			final TextView Msj1 		= (TextView) customDialog.findViewById(R.id.tvMsj1);
			final TextView Msj2 		= (TextView) customDialog.findViewById(R.id.tvMsj2);
   			final LinearLayout lyBtYN	= (LinearLayout)customDialog.findViewById(R.id.lyBtYN);
			final LinearLayout lyBtAcep	= (LinearLayout)customDialog.findViewById(R.id.lyBtAcep);
			final Button btAceptar 		= (Button) customDialog.findViewById(R.id.btAceptar);
			
			Titulo.setText(etitulo);
			Msj1.setText(emsj1);
			Msj2.setText(emsj2);
			Msj1.setText(emsj1);
			lyBtYN.setVisibility(View.GONE);
			lyBtAcep.setVisibility(View.VISIBLE);
			
			btAceptar.setOnClickListener(new View.OnClickListener() {              
				@Override
				public void onClick(View v) {
						customDialog.dismiss();
						Salida();
					} 
			});
				
			customDialog.show();
			
			// Metodo para simular un boquedo.
			try{
				// This blocks the caller as in DialogoAviso. The loop only ends when some handler
				// throws a RuntimeException out of the queue, and that exception is swallowed
				// here.
				Looper.loop(); //loop the message queue
			}catch(java.lang.RuntimeException ex){ //catch the exception
				
			}
		}		 	


		/**
		 * Only NumberFormatException is caught. Any text that is not a plain integer, including
		 * "3,5" (turned into "3.5"), returns 0.
		 */
		private int StringToInteger(String numero) 
		{
			int xx; 	
			try 
				{   	
					xx = Integer.parseInt(numero.trim().replace(",","."));	
				} 
				catch (NumberFormatException e) 
				{ 
					xx = 0;
				} 			 
			return xx;
		}


		/**
		 * Truncated amount with a trailing sign after the decimals. With decentera 7, decdecima 2
		 * and -12.345 the result is "     12,34-". decentera must be at most 7 for the substring.
		 */
		private String fFormataAImp(Float numero,int decentera,int decdecima)
		{
		  int entera=0;
		  String pcRetorno, pcDecimal;		
		    		
		  // trabajamos en positivo, insertando el signo al final si es negativo
		  Boolean signo=false;
		  if ( numero < 0 )
		  {
		  	  numero=0-numero;
		  	  signo = true;
		  }	
		  entera = numero.intValue(); // Separo la parte entera
		  pcRetorno = String.format(Locale.getDefault(),"%7d",entera); // (7) Muestro la parte entera  
		  pcRetorno = MdShared.RPAD(pcRetorno,7); //// Rellena el relleno a la derecha
		  pcRetorno = pcRetorno.substring(0,decentera).trim();  
		  pcRetorno = MdShared.LPAD(pcRetorno,decentera); //relleno la parte entera por la izquierda

		  // quito parte entera del valor
		  numero = numero - entera;  
		  // %.5f follows the default locale, so the separator may be "," or "."; substring(2)
		  // drops "0" and that separator alike.
		  pcDecimal = String.format(Locale.getDefault(),"%.5f",numero);  //Redondeamos y presentamos
		  // cojo solo la parte decimal que me interesa
		  pcDecimal = MdShared.RPAD(pcDecimal.substring(2,pcDecimal.length()),5);		
		  pcDecimal = pcDecimal.substring(0,decdecima); 
		
		  if (signo) pcDecimal = pcDecimal.trim()+"-";
		 
		  // insertar el separador de enteros y decimales  
		  if (decdecima !=0) pcRetorno = pcRetorno+","+pcDecimal;
      	
		  return pcRetorno;
		}


		/**
		 * Like fFormataAImp, but the fraction is rounded to decdecima decimals first. A sign or a
		 * space is always appended, so positive and negative values have the same width:
		 * decentera+1+decdecima+1 when decdecima > 0.
		 */
		private String fFormataImp(Float numero,int decentera,int decdecima)
		{
		  int entera=0;
		  String pcRetorno, pcDecimal;		
		  // trabajamos en positivo, insertando el signo al final si es negativo
		  Boolean signo=false;
		  if ( numero < 0 )
		  {
		  	  numero=0-numero;
		  	  signo = true;
		  }	
		  entera = numero.intValue(); // Separo la parte entera
		  pcRetorno = String.format(Locale.getDefault(),"%7d",entera); // (7) Muestro la parte entera  
		  pcRetorno = MdShared.RPAD(pcRetorno,7); //// Rellena el relleno a la derecha
		  pcRetorno = pcRetorno.substring(0,decentera).trim();  
		  pcRetorno = MdShared.LPAD(pcRetorno,decentera); //relleno la parte entera por la izquierda
		  // quito parte entera del valor		
		  numero = numero - entera;
		  // Rounding must come before formatting; otherwise the cut at decdecima would truncate.
		  numero = MdShared.Redondea(numero,decdecima);
		  pcDecimal = String.format(Locale.getDefault(),"%.5f",numero); //Redondeamos y presentamos
		  
		  // cojo solo la parte decimal que me interesa
		  pcDecimal = MdShared.RPAD(pcDecimal.substring(2,pcDecimal.length()),5);		
		  pcDecimal = pcDecimal.substring(0,decdecima); 
		      	
		  // insertar el separador de enteros y decimales  
		  if (decdecima !=0) pcRetorno = pcRetorno+","+pcDecimal;
		  
		  if (signo) pcRetorno = pcRetorno +"-";
		  else pcRetorno = pcRetorno + " ";
		
		  return pcRetorno;
		}

		/**
		 * The minus sign goes in front of the integer digits and counts inside the decentera
		 * width. For example, -3.5 with (4,1) gives "  -3,5 ".
		 */
		private String fFormataDev(Float numero,int decentera,int decdecima)
		{
		  int entera=0;
		  String pcRetorno, pcDecimal;		
		  
		  // trabajamos en positivo, insertando el signo delante de la parte entera si es negativo
		  Boolean signo=false;
		  if ( numero < 0 )
		  {
		  	  numero=0-numero;
		  	  signo = true;
		  }	
		  entera = numero.intValue(); // Separo la parte entera
		  pcRetorno = String.format(Locale.getDefault(),"%7d",entera); // (7) Muestro la parte entera  
		  pcRetorno = MdShared.RPAD(pcRetorno,7); //// Rellena el relleno a la derecha
		  pcRetorno = pcRetorno.substring(0,decentera).trim(); 
		
		  if (signo) pcRetorno ="-"+pcRetorno;
		  pcRetorno = MdShared.LPAD(pcRetorno,decentera); //relleno la parte entera por la izquierda

		  // quito parte entera del valor		
		  numero = numero - entera;
		  numero = MdShared.Redondea(numero,decdecima);
		  pcDecimal = String.format(Locale.getDefault(),"%.5f",numero); //Redondeamos y presentamos
		  
		  // cojo solo la parte decimal que me interesa y concatenamos. 
		  pcDecimal = MdShared.RPAD(pcDecimal.substring(2,pcDecimal.length()),5);		
		  pcDecimal = pcDecimal.substring(0,decdecima); 
		  

		  // insertar el separador de enteros y decimales  
		  if (decdecima !=0) pcRetorno = pcRetorno+","+pcDecimal;
		
		  // The trailing space keeps the width equal to fFormataImp's output.
		  pcRetorno = pcRetorno + " ";
		
		  return pcRetorno;
		}

		
		/**
		 * No sign handling and no rounding to decdecima; the fraction is cut at decdecima digits.
		 */
		private String fFormataPre(Float numero,int decentera,int decdecima)
		{
		  int entera=0;
		  String pcRetorno, pcDecimal;		
		
		    
		  entera = numero.intValue(); // Separo la parte entera
		  pcRetorno = String.format(Locale.getDefault(),"%7d",entera); // (7) Muestro la parte entera  
		  pcRetorno = MdShared.RPAD(pcRetorno,7); //// Rellena el relleno a la derecha
		  pcRetorno = pcRetorno.substring(0,decentera).trim();  
		  pcRetorno = MdShared.LPAD(pcRetorno,decentera); //relleno la parte entera por la izquierda

		  // quito parte entera del valor
		  numero = numero - entera;  
		  pcDecimal = String.format(Locale.getDefault(),"%.5f",numero);  //Redondeamos y presentamos
		  // cojo solo la parte decimal que me interesa
		  pcDecimal = MdShared.RPAD(pcDecimal.substring(2,pcDecimal.length()),5);		
		  pcDecimal = pcDecimal.substring(0,decdecima); 
		 
		  // insertar el separador de enteros y decimales  
		  if (decdecima !=0) 
		  {
		      pcRetorno = pcRetorno+","+pcDecimal;
		      // Keeps the rightmost decentera+1+decdecima characters, so the result always has
		      // that exact width.
		      pcRetorno=pcRetorno.substring(pcRetorno.length()-(decentera+1+decdecima),pcRetorno.length());
		  }	
		  else 
		  {
			  pcRetorno=pcRetorno.substring(pcRetorno.length()-decentera,pcRetorno.length());
		  }

		  return pcRetorno;
		}


		 /**
		  * Right-aligns text in a fixed width: it pads with spaces on the left, then keeps the
		  * rightmost Longitud characters. ("abc",5) gives "  abc", and ("abcdef",4) gives "cdef".
		  * A null Texto returns "". If the cut fails, Texto is returned as padded.
		  */
		 public static String Hacha (String Texto,int Longitud)
		 {
		     String Espacios = "";
		 	 String Resultado="";
		    try
		    {
				int j=Longitud - Texto.length();

				if (j >= 1)	{
				    for (int i=0; i< j; i++)
				    		Espacios = Espacios + " ";

				    Texto= Espacios + Texto; }
			} catch (Exception e){	  		
				return(Resultado);
			} 

			try
			{		
				int MiLong=Texto.length();
				Resultado	= Texto.substring(MiLong-Longitud,MiLong);
			} catch (Exception e){	  	
				Resultado = Texto;
			}

		 return(Resultado);
		 }


		/**
		 * Counts how many whole packs of dF2*dF3*dF4 units fit in Dato, truncating toward zero and
		 * keeping Dato's sign. For example, -25 with 2,3,4 gives -1. A zero product or an amount
		 * below one pack gives 0.
		 */
		private	int Agrupacion(float Dato, float dF2,float dF3,float dF4)
		{

			// Dato: numero a analizar
			// formato 2 
			// formato 3
			// formato 4
			int iCanti = 0;
			
			try
			{
			    Float dFormato = dF2*dF3*dF4;
			
			   	boolean neg=false;

		       	if (Dato <0) {
		    			neg=true;
			     		Dato=0-Dato;	}
		        
			    if ((Dato < dFormato) || dFormato == 0 ) 
			    		iCanti = 0;
			   	else
			    {
			        Float dCanti = Dato / dFormato;
			        iCanti = dCanti.intValue();
			   	}
			   		
			   	if (neg) iCanti = 0 - iCanti;
			
			}catch (Exception e){
		    	Toast.makeText( this, "Error en Agrupacion", Toast.LENGTH_SHORT ).show(); 
		    }
			
			return(iCanti);
		 }


		public void Aviso(String pcMensaje)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("ERROR");
			builder.setMessage(pcMensaje);
			builder.setCancelable(false);
			builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					dialog.dismiss();
				}
			});
			// The PDF task reports its errors from its worker thread: the dialog opens on the main one.
			runOnUiThread(new Runnable() {
				public void run() {
					builder.create().show();
				}
			});
		}


		// Cambia la Ñ y la ñ (en ISO-8859-1) por N y n
		private String ISOESP(String Texto) throws UnsupportedEncodingException
		{
			try
			{
				byte[] bytes = Texto.getBytes("ISO-8859-1");
				for (int i=0; i < bytes.length; i++) {
					if (bytes[i] == -47) bytes[i] = 78;
					if (bytes[i] == -15) bytes[i] = 110;
				}
				return new String(bytes);
			} catch (Exception e){
				Toast.makeText(this,"Error en ISOESP", Toast.LENGTH_LONG).show();
				return "";
			}
		}


/*
 * Metodo que cambia la Ñ por N, quita los acentos y cambia la comilla por punto
 */
	private String Filtro(String Palabra)
	{

		String retorno = "";

		for (int i=0; i < Palabra.length(); i++) {
			char Letra=Palabra.charAt(i);
			if (Letra==165 || (int) Letra == 209) // Si es la Ñ o el ¥
				retorno =retorno + "N";
			else
				retorno =retorno + Palabra.substring(i,i+1);
		}

		Palabra=retorno;
		retorno="";

		for (int i=0; i < Palabra.length(); i++) {
		    String i_Letra = Palabra.substring(i,i+1);

		    String i_Letr = "";
		 
		        
		    if (i_Letra.trim().equals("á") ||  i_Letra.trim().equals("à") ) i_Letr = "a";
			else 		 
		    if (i_Letra.trim().equals("é") ||  i_Letra.trim().equals("è") ) i_Letr = "e";
			else 		 
		    if (i_Letra.trim().equals("í") ||  i_Letra.trim().equals("ì") ) i_Letr = "i";
			else 		 
		    if (i_Letra.trim().equals("ó") ||  i_Letra.trim().equals("ò") ) i_Letr = "o";
			else 		 
		    if (i_Letra.trim().equals("ú") ||  i_Letra.trim().equals("ù") ) i_Letr = "u";
			else 		 
		    if (i_Letra.trim().equals("Á") ||  i_Letra.trim().equals("À") ) i_Letr = "A";
			else 		 
		    if (i_Letra.trim().equals("É") ||  i_Letra.trim().equals("È") ) i_Letr = "E";
			else 		 
		    if (i_Letra.trim().equals("Í") ||  i_Letra.trim().equals("Ì") ) i_Letr = "I";
			else 		 
		    if (i_Letra.trim().equals("Ó") ||  i_Letra.trim().equals("Ò") ) i_Letr = "O";
			else 		 
		    if (i_Letra.trim().equals("Ú") ||  i_Letra.trim().equals("Ù") ) i_Letr = "U";
			else
		    if (i_Letra.trim().equals("'")  ) i_Letr = ".";

		    
		    if (!i_Letr.trim().equals("") ) retorno =retorno + i_Letr;
			else 		  
		        retorno =retorno +Palabra.substring(i,i+1);
		}

		return (retorno);
	}

		// ---------------------------------------------------------------------------------
		// DialogoAviso
		// ---------------------------------------------------------------------------------	
		public void DialogoAviso(String etitulo,String emsj1,String emsj2, final boolean  False_Si,boolean Espera,final boolean Salida)
		{
			// With Espera true, this call does not return until the nested Looper.loop() below is
			// ended by a RuntimeException. With False_Si true, only btSi or btNo is shown;
			// otherwise only btAceptar is shown.
			try{

			if(customDialog!=null)customDialog.dismiss();
			// This handler exists only in Yes/No mode, which is also the only mode where btNo is
			// visible, so btNo always finds it set. Its purpose is to throw out of the nested
			// loop.
			if(False_Si)handler = new Handler(new Handler.Callback() {
				      @Override
				      public boolean handleMessage(Message msg) {
				              throw new RuntimeException();
				      }
				  });				
			customDialog = new Dialog(this,R.style.Theme_Dialog_Translucent); 
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.setCancelable(false); 
			customDialog.setContentView(R.layout.dialogo_comun);

			final TextView Titulo 		= (TextView) customDialog.findViewById(R.id.tvTitulo);
	 		final TextView Msj1 		= (TextView) customDialog.findViewById(R.id.tvMsj1);
			final TextView Msj2 		= (TextView) customDialog.findViewById(R.id.tvMsj2);
			final LinearLayout lyBtAcep	= (LinearLayout)customDialog.findViewById(R.id.lyBtAcep);
				

			final Button btAceptar 		= (Button) customDialog.findViewById(R.id.btAceptar);			
			final Button btNo 		    = (Button) customDialog.findViewById(R.id.btNo);
			final Button btSi 		    = (Button) customDialog.findViewById(R.id.btSi);
					
			Titulo.setText(etitulo);
			Msj1.setText(emsj1);
			Msj2.setText(emsj2);
			Msj1.setText(emsj1);
			lyBtAcep.setVisibility(View.VISIBLE);
			
			if (!False_Si) {
			    btAceptar.setVisibility(View.VISIBLE);			
			    btNo.setVisibility(View.GONE);
			    btSi.setVisibility(View.GONE); } 
			else {
			    btAceptar.setVisibility(View.GONE);			
			    btNo.setVisibility(View.VISIBLE);
			    btSi.setVisibility(View.VISIBLE); }			
			
			btNo.setBackgroundResource(R.drawable.degradado_verde);
			btSi.setBackgroundResource(R.drawable.degradado_verde);
			btAceptar.setBackgroundResource(R.drawable.degradado_verde);

			LinearLayout Cuadro = (LinearLayout)customDialog.findViewById(R.id.linearLayout2);
			Cuadro.setBackgroundResource(R.drawable.degradado_verde);				

			
			btNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
					 // sendMessage only queues the message. The dismisses and Reimpresion() below
					 // run first, and only then does the loop dispatch the message, whose throw
					 // ends the wait.
					 handler.sendMessage(handler.obtainMessage());
					 customDialog.dismiss();
					 progress.dismiss();
					 Reimpresion();

					}catch (Exception e){	  		
						   Toast.makeText(v.getContext(),"ERROR 35:  btnNO()  " + e.getMessage(), Toast.LENGTH_LONG).show();
					}

				}
			});
						
			btSi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
							customDialog.dismiss();
							// Salida() finishes the activity without posting to the handler, so
							// the nested loop is not ended from here.
							Salida();
					}catch (Exception e){	  		
						   Toast.makeText(v.getContext(),"btSi  " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});

			btAceptar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
					if (Salida)	Salida();
				}
			});
	   
			 
			customDialog.show();
			
			if (Espera){ 
				try{
					// This runs a nested message loop so that the caller blocks like a modal
					// dialog. The RuntimeException from the handler is swallowed on purpose, so
					// execution resumes after the dialog.
					Looper.loop(); //loop the message queue
				}catch(java.lang.RuntimeException ex){ //catch the exception
					
				}
			}
	   } catch (Exception e){	  		
			 Toast.makeText(this,"DialogoAviso() " + e.getMessage(), Toast.LENGTH_SHORT).show();
	   }
		}


		


    /**
     * Printer type 3 does not start the data listener. The listener is started before the print
     * task is queued. Types other than 1 to 4 print nothing.
     */
    private void Reimpresion() {
        try {
            if (this.plFind) {
                if (this.plOpen) {
                    if (this.oAgente.getImpresora() != 3)
                        this.beginListenForData();

                    if (this.oAgente.getImpresora() == 1) {
                        // The "HIE" licence prints through the same receipt sequence as printer
                        // type 4.
                        if (this.pcShLicencia.trim().equals("HIE"))//HIE
                            runPrintReceiptSequence();
                        else if (this.plAlbaranCIR)
                            new ImpriALBBT().execute();
                        else if (this.plK419) {
                            new ImprimiendoBT_1().execute();
                            // Only K419, type 2 and type 3 go on to ask for copies.
                            copias();
                        } else
                            new ImprimiendoBT().execute();
                    } else if (this.oAgente.getImpresora() == 2) {
                        new ImprimiendoBT2().execute();
                        // iImpresora records the printer type before copias() runs.
                        iImpresora = 2;
                        copias();
                    } else if (oAgente.getImpresora() == 3) {
                        if (plSewooGrande) {
                            new ImprimiendoBT3_1().execute();
                            iImpresora = 3;
                            copias();
                        } else {
                            new ImprimiendoBT3().execute();
                            iImpresora = 3;
                            copias();
                        }
                    } else if (this.oAgente.getImpresora() == 4) {
                        runPrintReceiptSequence();
                    }
                } else {
                    AvisoSale("ERROR IMPRESION", "No puede establecer conexion", "");
                }
            } else {
                AvisoSale("ERROR REIMPRESION", "No se encuentra dispositivo", "");
            }

        } catch (Exception e) {
            Toast.makeText(this, "Reimpresion() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only one dialog is shown at a time; any previous one is dismissed first.
     */
    public void DialogoReimpre(String msj1, String msj2, String msj3, boolean plbt, boolean plPC, boolean  plHIE){

        if (customDialogCopias != null)
            customDialogCopias.dismiss();

        customDialogCopias = new Dialog(FrmImpri.this,R.style.Theme_Dialog_Translucent);
        customDialogCopias.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the user must press one of the visible buttons.
        customDialogCopias.setCancelable(false);
        customDialogCopias.setContentView(R.layout.dialogo_comun);
        ((TextView) customDialogCopias.findViewById(R.id.tvTitulo)).setText(msj1);
        ((TextView) customDialogCopias.findViewById(R.id.tvMsj1)).setText(msj2);
        ((TextView) customDialogCopias.findViewById(R.id.tvMsj2)).setText(msj3);
        LinearLayout myLayout = customDialogCopias.findViewById(R.id.lyBtAcep);
        ((TextView) customDialogCopias.findViewById(R.id.tvMsj1)).setText(msj2);
        myLayout.setVisibility(View.VISIBLE);

        final Button btAceptar = customDialogCopias.findViewById(R.id.btAceptar);
        final Button btNo = customDialogCopias.findViewById(R.id.btNo);
        final Button btSi = customDialogCopias.findViewById(R.id.btSi);

        if(!plbt){
            btAceptar.setVisibility(View.VISIBLE);
            btNo.setVisibility(View.GONE);
            btSi.setVisibility(View.GONE);
        } else{
            btAceptar.setVisibility(View.GONE);
            btNo.setVisibility(View.VISIBLE);
            btSi.setVisibility(View.VISIBLE);
        }
        btNo.setBackgroundResource(R.drawable.degradado_verde);
        btSi.setBackgroundResource(R.drawable.degradado_verde);
        btAceptar.setBackgroundResource(R.drawable.degradado_verde);
        ((LinearLayout)customDialogCopias.findViewById(R.id.linearLayout2)).setBackgroundResource(R.drawable.degradado_verde);


        btNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialogCopias.dismiss();
                Salida();
            }
        });
        btSi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialogCopias.dismiss();
                // Si always reprints through ImprimiendoBT, whatever the printer type.
                if (plFind) {
                    if (plOpen) {
                        beginListenForData();
                        new ImprimiendoBT().execute();
                    }else {
                        AvisoSale("ERROR IMPRESION", "No puede establecer conexion", "");
                    }
                }else {
                    AvisoSale("ERROR IMPRESION", "No se encuentra dispositivo", "");
                }

            }
        });
        btAceptar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialogCopias.dismiss();
            }
        });
        customDialogCopias.show();
    }

    /**
     * Asks for confirmation of copy number iCopia. The title shows msj1 followed by that number,
     * for example "Copia 2".
     */
    public void DialogoCopias(String msj1, String msj2, String msj3, boolean plbt, boolean plPC, boolean  plHIE, int iCopia){

        if (customDialogCopias != null)
            customDialogCopias.dismiss();

        // The handler exists only when the Si/No buttons are shown. With plbt false only Aceptar
        // is visible, and Aceptar never touches the handler.
        if(plbt)
            // Al recibir el mensaje se lanza la excepcion que termina el Looper.loop() de espera
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    throw new RuntimeException();
                }
            });

        customDialogCopias = new Dialog(FrmImpri.this,R.style.Theme_Dialog_Translucent);
        customDialogCopias.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialogCopias.setCancelable(false);
        customDialogCopias.setContentView(R.layout.dialogo_comun);
        ((TextView) customDialogCopias.findViewById(R.id.tvTitulo)).setText(msj1+" "+iCopia);
        ((TextView) customDialogCopias.findViewById(R.id.tvMsj1)).setText(msj2);
        ((TextView) customDialogCopias.findViewById(R.id.tvMsj2)).setText(msj3);
        LinearLayout myLayout = customDialogCopias.findViewById(R.id.lyBtAcep);
        ((TextView) customDialogCopias.findViewById(R.id.tvMsj1)).setText(msj2);
        myLayout.setVisibility(View.VISIBLE);

        final Button btAceptar = customDialogCopias.findViewById(R.id.btAceptar);
        final Button btNo = customDialogCopias.findViewById(R.id.btNo);
        final Button btSi = customDialogCopias.findViewById(R.id.btSi);

        if(!plbt){
            btAceptar.setVisibility(View.VISIBLE);
            btNo.setVisibility(View.GONE);
            btSi.setVisibility(View.GONE);
        } else{
            btAceptar.setVisibility(View.GONE);
            btNo.setVisibility(View.VISIBLE);
            btSi.setVisibility(View.VISIBLE);
        }
        btNo.setBackgroundResource(R.drawable.degradado_verde);
        btSi.setBackgroundResource(R.drawable.degradado_verde);
        btAceptar.setBackgroundResource(R.drawable.degradado_verde);
        ((LinearLayout)customDialogCopias.findViewById(R.id.linearLayout2)).setBackgroundResource(R.drawable.degradado_verde);


        btNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // sendMessage only queues the message, so dismiss and plResul run before the
                    // loop throws. The result is therefore already set when DialogoCopias returns.
                    handler.sendMessage(handler.obtainMessage());
                    customDialogCopias.dismiss();
                    plResul = false;
                } catch (Exception e) {
                    Toast.makeText(v.getContext(), "btNo()  "+e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        btSi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 try {
                     handler.sendMessage(handler.obtainMessage());
                     customDialogCopias.dismiss();
                     plResul = true;

                 } catch (Exception e) {
                     Toast.makeText(v.getContext(), "btnSi()  "+e.getMessage(), Toast.LENGTH_LONG).show();
                 }
            }
        });
        btAceptar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialogCopias.dismiss();
            }
        });
        customDialogCopias.show();
        // When plPC is true this call blocks in a nested message loop until Si or No posts to the
        // handler. The handler's exception is what ends Looper.loop(), and it is caught here.
        // plResul is read by the caller after this returns.
        if(plPC)
            try { Looper.loop(); } catch(RuntimeException e2){ }
    }


    /**
     * Checks the printed lines plus the container amounts against pdTOTSUB. Both sides are rounded
     * to 2 decimals. Returns true and starts a database copy when they disagree. On any exception
     * it returns false.
     */
    private boolean TestPlof() {
        boolean plMal = false;
        try {
            String sSQL = "SELECT fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' ORDER BY fcImpTip, fiImpLin";
            Cursor oCursor = db.rawQuery(sSQL, null);
            float pdTotal = 0;
            if (oCursor.moveToFirst()) {
                do {
                    pdTotal = MdShared.bSuma(pdTotal, oCursor.getFloat(0));
                } while (oCursor.moveToNext());
            }
            oCursor.close();

            // The year is padded to 4 digits. pdNumero is formatted in the default locale, so a
            // comma decimal such as "15,000000" is changed to "15.000000" for SQL.
            sSQL = "SELECT fdLevImpo FROM EnvaseLin "
                    + " WHERE EnvaseLin.fcLevPedido = ? "
                    + " AND EnvaseLin.fiLevEje = " + String.format(Locale.getDefault(), "%04d", piEjer)
                    + " AND EnvaseLin.fcLevSerie = ? "
                    + " AND EnvaseLin.fiLevCentro = " + String.format(Locale.getDefault(), "%d", piCentro)
                    + " AND EnvaseLin.fiLevTermi = " + StringToInteger(pcEmisor)
                    + " AND EnvaseLin.fdLevNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");
            oCursor = db.rawQuery(sSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
            if (oCursor.moveToFirst()) {
                do {
                    pdTotal = pdTotal + oCursor.getFloat(0);
                } while (oCursor.moveToNext());
            }
            oCursor.close();

            pdTotal = MdShared.Redondea(pdTotal, 2);
            pdTOTSUB = MdShared.Redondea(pdTOTSUB, 2);

            // Differences up to 0.10 either way are tolerated. For example, 12.50 against 12.45
            // passes, but 12.50 against 12.35 marks an error.
            if (pdTotal != pdTOTSUB) {
                if (pdTOTSUB - pdTotal > 0.10 || pdTOTSUB - pdTotal < -0.1)
                    plMal = true;
            }
            if (plMal)
                CopiaError();

        } catch (Exception e) {
            Toast.makeText(this, "ERROR 27:  " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return plMal;
    }

    //Copia Base Datos ERROR ***************

    private void CopiaError(){

        // Opens the backup screen in automatic mode ("auto2"). The result comes back with request
        // code 89.
        Intent oI = new Intent(this,FrmCopiaSeguridad.class);
        Bundle bb = new Bundle();
        bb.putBoolean("auto2",true);
        oI.putExtras(bb);
        startActivityForResult(oI, 89);
    }

    /**
     * Returns the third column of the first matching vehicle row. It returns "" when no row
     * matches or on an error. This relies on the column order of VEHICU.
     */
    private String LeerDatosVehiculo(int piVehCod) {
        // Lee los datos del vehiculo
        String sLinea = "";
        try {
            String sSQL = "SELECT * FROM VEHICU WHERE fiVehCod = " + piVehCod;
            Cursor oCursor = db.rawQuery(sSQL, null);

            if (oCursor.moveToFirst()) {
                sLinea = oCursor.getString(2);
            }
            oCursor.close();
        } catch (Exception e) {
            Toast.makeText(this, "LeerDatosVehiculo() " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return sLinea;
    }

    private void BusAlbCir(String fcPed, int fiEje, String fcSer, int fiCen, int fiTer, float fdNum) {
        String sSQL = "SELECT * FROM ALBCIRHIS WHERE fcHRPed = ? "
                + " AND fiHREje = " + fiEje
                + " AND fcHRSer  = ?"
                + " AND fiHRCen = " + fiCen
                + " AND fiHRTer = " + fiTer
                + " AND fdHRNum = " + fdNum;
        Cursor oCursor = db.rawQuery(sSQL, new String[]{String.valueOf(fcPed), String.valueOf(fcSer)});

        if (oCursor.moveToFirst()) {
            // Column 1 of the history row is the key for the header. When no row matches, oAlbCab
            // keeps its previous value.
            oAlbCab = gestorAlbCab.leer(oCursor.getString(1));
        }
        oCursor.close();
    }



    /**
     * Returns "" when the line is not found.
     */
    private String BuscarCRE(String pcProd, String pcTipo, int piLinea) {
        String lcRet = "";
        oAlbLin = gestorAlbLin.Leer(pcProd, pcTipo, String.valueOf(piLinea));
        if (oAlbLin != null)
             lcRet = oAlbLin.getcCRE();
        return lcRet;
    }


    /**
     * Returns a price with VAT added when S_Pre is not blank; S_Pre takes precedence. Otherwise it
     * returns the net of S_ImpTotal with VAT removed. Text that is not numeric, or a zero value,
     * gives 0.
     */
    public float CalculaPreGas(String S_Pre, String S_ImpTotal, int iC){

        float dRet = 0;
        float dIva = 0;
        try {
            String S_cSQL = "SELECT * FROM Ivas WHERE fiIvaCod = "+iC+" ORDER BY Ivas.fcIvaFec DESC";
            Cursor oCursor = db.rawQuery(S_cSQL, null);
            if (oCursor.moveToLast()) {
                // The rows are read from the last (oldest) back, so dIva ends as column 1 of the
                // newest rate. With no rows, or on an error, it stays 0 and the value passes
                // through unchanged.
                do {
                    dIva =oCursor.getFloat(1);
                } while (oCursor.moveToPrevious());

            }
            oCursor.close();
        } catch (Exception e) {
            dIva = 0;
        }
        try {
            if (!S_Pre.trim().equals("")) {
                if ( MdShared.isNumerico(S_Pre.trim(), oGeneral.getDeciPre())) {
                    dRet = StringTofloat(S_Pre);
                    if (dRet != 0) {
                        // At 21% VAT, 10.00 becomes 10.00 + 2.10 = 12.10.
                        dRet = dRet + MdShared.Redondea(MdShared.bDivisionD(MdShared.bMultiplica(dRet, dIva), 100, oGeneral.getDeciPre()), oGeneral.getDeciPre());
                    }
                }
            } else if (!S_ImpTotal.trim().equals("")){
                if (MdShared.isNumerico(S_ImpTotal.trim(), oGeneral.getDeciPre())) {
                    dRet = StringTofloat(S_ImpTotal);
                    if (dRet != 0) {
                        // This reduces to the net amount. The divisor is (100 + 21) / 100 = 1.21,
                        // rounded to 2 decimals, so 12.10 gives 10.00.
                        dRet = MdShared.Redondea(dRet - (dRet - MdShared.Redondea(MdShared.bDivisionD(dRet,MdShared.bDivisionD(100 + dIva, 100, 2), oGeneral.getDeciPre()), oGeneral.getDeciPre())), oGeneral.getDeciPre());
                    }
                }
            }
        } catch (Exception e) {
        }
        return dRet;

    }

    /**
     * Accepts a comma as the decimal mark, so "3,5" gives 3.5. Text that does not parse gives 0.
     */
    private float StringTofloat(String s){

        float dValor = 0;
        try {
            s =s.trim().replace(",",".");
            dValor = Float.parseFloat(s);
        } catch (NumberFormatException nfe) {
            dValor = (float) 0;
        }
        return dValor;

    }

    /**
     * Supports 0 to 6 decimals; any other count formats with none. DecimalFormat uses the default
     * locale's separator and rounds half-even, so 3.456 with 2 decimals gives "3.46" or "3,46".
     */
    private static String fFormataVer(float fImporte, int iNumDec) {
        String sRet = "";
        switch (iNumDec) {
            case 0:
                sRet = new DecimalFormat("#####0").format(fImporte);
                break;
            case 1:
                sRet = new DecimalFormat("#####0.0").format(fImporte);
                break;
            case 2:
                sRet = new DecimalFormat("#####0.00").format(fImporte);
                break;
            case 3:
                sRet = new DecimalFormat("#####0.000").format(fImporte);
                break;
            case 4:
                sRet = new DecimalFormat("#####0.0000").format(fImporte);
                break;
            case 5:
                sRet = new DecimalFormat("#####0.00000").format(fImporte);
                break;
            case 6:
                sRet = new DecimalFormat("#####0.000000").format(fImporte);
                break;
            default:
                sRet = new DecimalFormat("#####0").format(fImporte);
                break;
        }
        return sRet;
    }

    /**
     * Adds up, line by line, the discount amount of the current order in PedidosLin. The total is
     * kept in pdDtoG and also returned. oPedCab must already be loaded. Any exception stops the
     * loop and returns the sum reached so far.
     */
    private float DtoGlobal(){

        pdDtoG = 0;
        try {
            String sSQL = "SELECT fiLinea, fiSubLinea, fdCan, fdPrecio, fdPrTarifa, fcTDto, fdDto, fcClaveAP, fcOfeCla, fcOfe, fcPrECla, fcPre, fiProm, fiPrETipo, fiOfeTip, fdPrEExterna, fcClaveLP FROM PedidosLin"
                    + " WHERE PedidosLin.fcPed = ? "
                    + "AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piEjer)
                    + " AND PedidosLin.fcSer = ?"
                    + " AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piCentro)
                    + " AND PedidosLin.fiTer = " + StringToInteger(pcEmisor)
                    + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");
            Cursor oCursor = db.rawQuery(sSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
            if (oCursor.moveToFirst()) {
                do {
                    oCursor.getInt(0);
                    int piSubLinea = oCursor.getInt(1);
                    float pdCan = oCursor.getFloat(2);
                    float pdPrecio = oCursor.getFloat(3);
                    float pdPrTarifa = oCursor.getFloat(4);
                    String pcTDto = oCursor.getString(5);
                    float pdDto = oCursor.getFloat(6);

                    // Importe bruto y neto (con el descuento de linea) de la linea
                    float pdImporte = pdCan * pdPrecio;
                    // With 10 units at 2.00 the gross is 20.00. A 5 "%" discount gives a net of
                    // 19.00. Any other fcTDto counts as an amount per unit, so a discount of 0.10
                    // also gives 19.00.
                    float pdImpNeto = pdImporte;
                    if (pdDto != 0) {
                        if (pcTDto.trim().equals("%"))
                            pdImpNeto = pdImporte - (pdImporte * pdDto) / 100;
                        else
                            pdImpNeto = pdImporte - (pdCan * pdDto);
                    }
                    pdImpNeto = MdShared.Redondea(pdImpNeto, 2);

                    //==>Descuento QTO del pedido
                    float pdImpLinSinDto = 0;
                    // pdImpLinSinDto holds the negative of the order percentage. With dtoQto 3 and
                    // a net of 19.00 it is -0.57, and the net becomes 19.57. This value is added
                    // into the line discount later on.
                    float pdDtoQto = oPedCab.getDtoQto();
                    if (pdDtoQto != 0) {
                        pdImpLinSinDto = (0 - (pdDtoQto * pdImpNeto) / 100);
                        pdImpNeto = MdShared.Redondea(pdImpNeto - pdImpLinSinDto, 2);
                    }
                    //<==

                    float pdPrEExterna = 0;
                    if (!oCursor.getString(7).trim().equals("")) {
                        // The key is split on tabs, and the second field must exist. A nonblank
                        // key with no tab throws, and that ends the whole calculation.
                        String[] aClaveAp = oCursor.getString(7).trim().split("\\\t");
                        String pcClaveAp = aClaveAp[0];
                        if (piSubLinea == 0 && !pcClaveAp.trim().equals("") && aClaveAp[1].trim().equals("O"))
                            pdPrEExterna = oCursor.getFloat(15);
                    }

                    String pcOfeCla = oCursor.getString(8);
                    if (!oCursor.getString(9).trim().equals("1"))
                        pcOfeCla = "";
                    String pcPreCla = oCursor.getString(10);
                    if (!oCursor.getString(11).trim().equals("1"))
                        pcPreCla = "";

                    int piProm = oCursor.getInt(12);
                    int piPreTipo = oCursor.getInt(13);
                    int piOfeTip = oCursor.getInt(14);

                    String pcClaveLP = oCursor.getString(16);
                    String pcPreLinPro = "";
                    // The 11th character of the key selects the price type. A nonblank key shorter
                    // than 11 characters throws.
                    if (!pcClaveLP.trim().equals(""))
                        pcPreLinPro = pcClaveLP.substring(10, 11);

                    // These quantities are valued at tariff price at the end of the loop. In the
                    // conditions below, && binds tighter than ||.
                    float pdOferta = 0;
                    float pdPromo = 0;
                    float pdDescMag = 0;

                    //==>Cantidades que se valoran a precio de tarifa
                    if (piSubLinea == 0 && piProm == 1 || piSubLinea != 0 && pcPreLinPro.trim().equals("1") && pdPrecio == 0) {
                        pdPromo = pdCan;
                    }
                    if (piSubLinea == 0 && piProm == 2
                            || piSubLinea != 0 && (piPreTipo == 3 || piPreTipo == 7 || piPreTipo == 12) && !pcPreCla.trim().equals("") && oCursor.getString(11).trim().equals("1")
                            || piSubLinea != 0 && pcPreLinPro.trim().equals("2") && pdPrecio == 0)
                    {
                        pdDescMag = pdCan;
                    }
                    if (piSubLinea != 0 && (piOfeTip == 3 || piOfeTip == 7) && !pcOfeCla.trim().equals(""))
                        pdOferta = pdCan;

                    // Promotion types 3 and 4 on a main line are copied into pcPreCla, so they
                    // take the "3"/"4" branch further down.
                    if (piSubLinea == 0 && (piProm == 3 || piProm == 4)) {
                        pcPreCla = String.format(Locale.getDefault(), "%01d", piProm);
                    }

                    // Descuento de linea, solo si no está anulado por otro tipo de descuento
                    float pdImpLin = 0;
                    // The plain line discount counts only when no offer key, no price key and no
                    // external price applies.
                    if ((piSubLinea == 0 || pcPreLinPro.trim().equals("1")) && pdDto != 0 && pcOfeCla.trim().equals("") && pcPreCla.trim().equals("") && pdPrEExterna == 0) {
                        if (pcTDto.trim().equals("%"))
                            pdImpLin = pdImpLin + (pdImporte * pdDto) / 100;
                        else
                            pdImpLin = pdImpLin + (pdCan * pdDto);
                    }
                    //<==
                    pdImpLin = pdImpLin + pdImpLinSinDto;

                    if (piSubLinea != 0 && !pcOfeCla.trim().equals(""))
                        pdImpLin = pdImpLin - pdImporte;
                    else if (!pcOfeCla.trim().equals("")) {
                        if (pdDto != 0 && pdPrTarifa == pdPrecio) {
                            if (pcTDto.trim().equals("%"))
                                pdImpLin = pdImpLin + (pdImporte * pdDto) / 100;
                            else
                                pdImpLin = pdImpLin + (pdCan * pdDto);
                        } else {
                            pdImpLin = pdImpLin + (pdCan * pdPrTarifa - pdImpNeto);
                        }
                    }

                    if (piSubLinea != 0 && !pcPreCla.trim().equals(""))
                        pdImpLin = pdImpLin - pdImporte;
                    else if (piSubLinea == 0 && (pcPreCla.trim().equals("3") || pcPreCla.trim().equals("4") || pdPrEExterna != 0) && pdDto != 0) {
                        if (pcTDto.trim().equals("%"))
                            pdImpLin = pdImpLin + ((pdImporte * pdDto) / 100);
                        else
                            pdImpLin = pdImpLin + (pdCan * pdDto);
                    } else if (piSubLinea != 0 && pcPreLinPro.trim().equals("2") && pdPrecio != 0) {
                        if (pdDto != 0) {
                            if (pcTDto.trim().equals("%"))
                                pdImpLin = pdImpLin + ((pdImporte * pdDto) / 100);
                            else
                                pdImpLin = pdImpLin + (pdDto * pdCan);
                        } else
                            pdImpLin = pdImpLin + ((pdPrTarifa - pdPrecio) * pdCan);
                    }

                    // Each free or promotional unit adds its tariff value. For example, 2 promo
                    // units at a tariff of 1.50 add 3.00 on top of pdImpLin.
                    pdImporte = pdImpLin + (pdPromo * pdPrTarifa) + (pdDescMag * pdPrTarifa) + (pdOferta * pdPrTarifa);

                    pdDtoG += pdImporte;
                } while (oCursor.moveToNext());
            }
            oCursor.close();

        }catch (Exception e){
            Toast.makeText(this, "Error/n"+e.toString(), Toast.LENGTH_SHORT).show();
        }
        return pdDtoG;

    }



	private void nuevoCliPD() {
		try{					
			
			String SelectNC= "Select fiNCliDE,fcNCliPDC, fcNCliPDT " +
             		" FROM NUEVOCLI " +
             		" WHERE  fiNCli_Ind = "+ piDE;
             Cursor oCursorNC = db.rawQuery(SelectNC, null);
			
             if (oCursorNC.moveToFirst()){
            	 piNCliDE = oCursorNC.getInt(0);
            	 // A nonzero fiNCliDE points to another NUEVOCLI row, whose PDC and PDT are used
            	 // instead. Only one level is followed.
            	 if (piNCliDE == 0){
            		 pcPDC = oCursorNC.getString(1);
            		 pcPDT = oCursorNC.getString(2);
            	 }else{
            		 String SelectNC1 = "Select fcNCliPDC, fcNCliPDT " +
                    				" FROM NUEVOCLI " +
                    				" WHERE  fiNCli_Ind = " + oCursorNC.getInt(0);            		
                    Cursor oCursorNC1 = db.rawQuery(SelectNC1, null);
                    if (oCursorNC1.moveToFirst()){
                    	 pcPDC = oCursorNC1.getString(0);
                		 pcPDT = oCursorNC1.getString(1);
                    }
            	 }
			 	
             }
             oCursorNC.close();
            // When no row or no value is found, both fields default to "0".
            if (pcPDC  == null) pcPDC =  "0";
			if (pcPDT  == null) pcPDT =  "0";
			
		}catch(Exception e){
			Toast toast1 = Toast.makeText( this, "ERROR 10:  " + e.getMessage(), Toast.LENGTH_LONG);
            toast1.show();
		}
	}
	
	private void leerFirma(String pcNOMTRANS) throws IOException {
		try{
					
			File fInAux = new File(MdShared.RutaFirmas(getApplicationContext()));				

				File fFIrma = new File(fInAux,pcNOMTRANS+".jpg");

				// When the signature file does not exist, pcDatosFirma and pcDatosPobFirma keep
				// their previous values.
				if (fFIrma.exists()){

					ExifInterface iConf = new ExifInterface(fFIrma.getAbsolutePath());

					pcDatosFirma = iConf.getAttribute(ExifInterface.TAG_USER_COMMENT);				

					// Format is "description (latitudeRef longitudeRef)".
					pcDatosPobFirma = iConf.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION) + " (" + iConf.getAttribute(ExifInterface.TAG_GPS_DEST_LATITUDE_REF) + " " + iConf.getAttribute(ExifInterface.TAG_GPS_DEST_LONGITUDE_REF) + ")";

					iConf.saveAttributes();
						


				}
		}catch (Exception e) {
			Toast toast1 = Toast.makeText(this, "", Toast.LENGTH_LONG);
			toast1.show();	        		    
		}
	}
	
	private boolean initializeObject() {
		try {
			mPrinter = new Printer(6, 
					                   Printer.MODEL_ANK,
					                   this);
	    
	    } catch (Exception e) {
	    	Toast toast = Toast.makeText(this, "ERROR 15: " +  e.getMessage(), Toast.LENGTH_LONG);
	    	toast.show();
	        return(false);
	    }
	    
	    // The listener is set only after the printer was created. On failure the method returns
	    // false with mPrinter unchanged.
	    mPrinter.setReceiveEventListener(this);
	
	    return(true);
	}
	
	
private boolean runPrintReceiptSequence() {
	
	    // The receipt is built before connecting, so a build failure never opens a connection.
	    if (!createReceiptData()) {
	        return(false);
	    }
	    
	    if (!printData()) {
	        return(false);
	    }
	    
	    return(true);
	}
	
	private boolean createReceiptData() {
	
		    String sRutaLogo = MdShared.FormaPathLOGO(getApplicationContext());
		    File fIMGLogo = new File(sRutaLogo,"logo.jpg");
		    BitmapFactory.Options opts = new BitmapFactory.Options();
		    // decodeFile returns null when logo.jpg is missing or unreadable. getWidth then
		    // throws, the catch below runs, and no receipt is built.
		    Bitmap logoBmp = BitmapFactory.decodeFile(fIMGLogo.getAbsolutePath(),opts);
		    
		   StringBuilder textData = new StringBuilder();
		    
		    if (mPrinter == null) {
		        return(false);
		    }
			
		    try {
		            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
		
		            mPrinter.addImage(logoBmp, 
		            		                 0, 
		            		                 0, 
		            		                 logoBmp.getWidth(), 
		            		                 logoBmp.getHeight(),
		                					 Printer.COLOR_1,
		                					 Printer.MODE_MONO,
		                					 Printer.HALFTONE_DITHER,
		                					 Printer.PARAM_DEFAULT,
		                					 Printer.COMPRESS_AUTO);
		            
		            mPrinter.addTextAlign(Printer.ALIGN_LEFT);
		            mPrinter.addFeedLine(1);
		        	
		       	 final Cursor oCursor = db.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
		       	   	   	                      		"WHERE TmpImp.fcImpTip = 'C' OR TmpImp.fcImpTip = 'D' " +
		       	   	   	                      		"OR TmpImp.fcImpTip = 'F' " +
		       	   	   	                      		"ORDER BY fcImpTip, fiImpLin", null);
		       	 
		         if (oCursor.moveToFirst()){
		        	 
		        	 do{
		        		  int linea = oCursor.getInt(1);		        		 
		                  String valor = oCursor.getString(3);
		                  String sTipo;

		                  sTipo = oCursor.getString(0).trim();
		                  if (sTipo.equals("C")){
		                	 
		                  }		                	 
		                  String sCOND = oCursor.getString(2);
		                  
		                  // "d" rows are printed as stored. Every other condition first goes
		                  // through ISOESP. In this section "s" rows also get a 40-character
		                  // separator of 38 dashes between spaces.
		                  if (sCOND.trim().equals("d")) {
					    		int ll = valor.length();						    												    		                      
		                    		textData.append(valor+"\n");							    		
							  }else{							  	  	          
								  if (sCOND.trim().equals("s")) {
									  	valor =  ISOESP(valor);							    		
							    		valor = valor+ "\n";
							    		textData.append(valor);
							    		 valor = " " + MdShared.Repite("-",38) + " ";
							    		textData.append(valor+ "\n");
								   }else{
									   	valor =  ISOESP(valor);
									   	int ll = valor.length();
								    	valor = valor+ "\n";

				    		      		textData.append(valor);								    	      	
								   }
							  } 
		                    	  
	                  // Optional per-row pause. Zero disables it.
	                  if (piRetardoBTli != 0){
							  Retardo(piRetardoBTli);
	                  }
		        	 }while(oCursor.moveToNext());
		         }
		         oCursor.close();
		        /*  Envia al buffer de impresion */
		        mPrinter.addText(textData.toString());
		        textData.delete(0, textData.length());
		        
		       	 final Cursor oCursor1 = db.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
       	   	   	                      		"WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' " +       	   	   	                      		
       	   	   	                      		"ORDER BY fcImpTip, fiImpLin" , null);
		       	 
		         if (oCursor1.moveToFirst()){
		        	 
		        	 do{
		        		  int linea = oCursor1.getInt(1);
		        		  
		        		  // Only lines not printed yet
		        		  if (linea > piLinYaImp) {
		        		  
				              String sCOND = oCursor1.getString(2);
		            	    		
				              	  String valor = oCursor1.getString(3);		        		  
							      if (sCOND.trim().equals("d")) {
							    		int ll = valor.length();						    												    		                      
							    		textData.append(valor+"\n");							    		
				    		            
				    		            /*  Envia al buffer de impresion */
				    		            mPrinter.addText(textData.toString());
				    		            textData.delete(0, textData.length());
				    		            
							    	}else{
							    		
					    		    	if (sCOND.trim().equals("s")) {
					    		    		int ll = valor.length();
					    		    		
									    	valor = valor+ "\n";
									    	textData.append(valor);
									    	valor = " " + MdShared.Repite("-",38) + " ";
									    	textData.append(valor+ "\n");
									    	
									   	    /*  Envia al buffer de impresion */
								    		mPrinter.addText(textData.toString());
								    		textData.delete(0, textData.length());
								    		
					    		    	}else{					    		    		
					    		    		if (sCOND.trim().equals("l")) {	
					    		    			// The font set here stays in effect for all later
					    		    			// text until another addTextFont call.
					    		    			mPrinter.addTextFont(4);				    		    			
					    		    			int ll = valor.length();
					    		    			valor = valor+ "\n";
					    		    			textData.append(valor);	

					    		    			/*  Envia al buffer de impresion */
									    		mPrinter.addText(textData.toString());
									    		textData.delete(0, textData.length());
									    		
					    		    		}else {
						    		    		
					    		    			mPrinter.addTextFont(Printer.FONT_B);

												int ll = valor.length();
										    	valor = valor + "\n";

										    	textData.append(valor);
										    		
									    	    /*  Envia al buffer de impresion */
									    		mPrinter.addText(textData.toString());
									    		textData.delete(0, textData.length());	
															    		
					    		    		}
					    		    	}
							    		    
								   }
							      piLinYaImp = piLinYaImp +1;
							      
							      if (piRetardoBTli != 0){
									  Retardo(piRetardoBTli);
			                      }
							      float ancho = oCursor1.getFloat(4);
							                   
		        		  }
		        	 }while(oCursor1.moveToNext());
		         }
		         oCursor1.close();
		       		       		    
			        mPrinter.addFeedLine(1);
			        
			        mPrinter.addTextFont(Printer.FONT_B);
			        
      	         	Retardo(piRetardoBT);
	         
			       	 final Cursor oCursor2 = db.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
			       			"WHERE TmpImp.fcImpTip = 'P' " +
			       			"OR TmpImp.fcImpTip = 'Q' " +
			       			"OR TmpImp.fcImpTip = 'R' " +
			       			"OR TmpImp.fcImpTip = 'S' " +
			       			"OR TmpImp.fcImpTip = 'T' " +
			       			"OR TmpImp.fcImpTip = 'U' " +
			       			"OR TmpImp.fcImpTip = 'V' " +
							"OR TmpImp.fcImpTip = 'X' " +
							"OR TmpImp.fcImpTip = 'N'" +
			       			"ORDER BY fcImpTip, fiImpLin" , null);
			       	 
			         if (oCursor2.moveToFirst()){
			        	 
			        	 do{
		                 String valor = oCursor2.getString(3);
		                
		                 String sCOND = oCursor2.getString(2);
		                 
		                 // "d" rows go straight to the printer, ahead of any text still held in
		                 // textData, which is only sent after the loop.
		                 if (sCOND.trim().equals("d")) {
		                	 
		                	 // A "d" row with line number 0 switches to double width and height.
		                	 // The size stays until a non-"d" row resets it to 1x1.
		                	 if (oCursor2.getInt(1) == 0) {
		                		    
		                		 String espacios = MdShared.Repite(" ",40);
		                		    
		                		    mPrinter.addTextSize(2, 2);
		                		    
		                		    textData.append(espacios+ "\n");
			    		            
		                	 }
		                	 
		                	 mPrinter.addText(valor + "\n");
		                	 
		                 }else {
		                	
		                     mPrinter.addTextSize(1, 1);
		                     
					    	 if (sCOND.trim().equals("s")) {
					    		int ll = valor.length();
						    	valor = valor+ "\n";
						    	textData.append(valor);
						    	
						    	valor = " " + MdShared.Repite("-",38) + " ";
						    	
						    	textData.append(valor + "\n");
						    	
						    	String sTipo = oCursor2.getString(0);
						    	
						    	// X rows get an extra blank 40-space line after their separator.
						    	if (sTipo.equals("X")) {
						    		valor = MdShared.Repite(" ",40);
						    		
						    		 textData.append(valor + "\n");
						    	}
				    		
							   }else {
									   
										    int ll = valor.length();
										    valor = valor + "\n";
										    textData.append(valor);
								   
				    		}
		                	  
		                 }
			        	 }while(oCursor2.moveToNext());
			         }
			         oCursor2.close();
			       		       		    
			        /*  Envia al buffer de impresion */
			        mPrinter.addText(textData.toString());
			        textData.delete(0, textData.length());

			       if (oPedCab.getcTBAI() != null) {
			    	   mPrinter.addTextAlign(Printer.ALIGN_RIGHT);
			    	   mPrinter.addFeedLine(1);
			    	   
					    String valor = oPedCab.getcTBAI().trim() + "\n";
					    textData.append(valor);
					    
					    /*  Envia al buffer de impresion */
					    mPrinter.addText(textData.toString());
			    	    textData.delete(0, textData.length());
			       }

			        if (GestionQR()) {
			        	String sRutaBD = MdShared.RutaBD(getApplicationContext());
			       				        	
				        File fIMGLogoQR = new File(sRutaLogo,"QRTBAI.bmp");
				        BitmapFactory.Options optsQR = new BitmapFactory.Options();
				        Bitmap qrBmp = BitmapFactory.decodeFile(fIMGLogoQR.getAbsolutePath(),optsQR);	        
		
			            mPrinter.addImage(qrBmp, 
			            		                 0, 
			            		                 0, 
			            		                 qrBmp.getWidth(), 
			            		                 qrBmp.getHeight(),
			                					 Printer.COLOR_1,
			                					 Printer.MODE_MONO,
			                					 Printer.HALFTONE_DITHER,
			                					 Printer.PARAM_DEFAULT,
			                					 Printer.COMPRESS_AUTO);
			        }	        
			      
			        // The cut must come last, after the TicketBAI text and the QR image.
			        mPrinter.addCut(Printer.CUT_FEED);
			        
		    } catch (Exception e) {
		    	// Drops the commands already queued so that a half-built receipt is never sent.
		    	mPrinter.clearCommandBuffer();
		        return(false);
		    }
		    
		    return(true);
		}
		
	private boolean printData() {		
			
		    if (mPrinter == null) {
		        return(false);
		    }
		
		    if (!connectPrinter()) {
		    	 // Clears the built receipt so that a later attempt does not send it a second
		    	 // time.
		    	 mPrinter.clearCommandBuffer();		        
		         return(false);
		    }
		    
		    try {
		        // Returning true only means the data was handed to the printer. The outcome
		        // arrives through the receive listener.
		        mPrinter.sendData(Printer.PARAM_DEFAULT);
		    }
		    catch (Exception e) {
		    	mPrinter.clearCommandBuffer();
		    	
		        try {
		            mPrinter.disconnect();
		        }
		        catch (Exception ex) {
		            // Do nothing
		        }
		        
		        return(false);
		    }
		    
		    return(true);
		}
		
	private boolean connectPrinter() {
		    
		    if (mPrinter == null) {
		        return(false);
		    }
		    
		    try {
		    	/* Epson Printer for connecting... */
		        mPrinter.connect(pcDirEpson, Printer.PARAM_DEFAULT);
		    }
		    catch (Exception e) {
		        return(false);
		    }
		    
		    return(true);
		}
		    
	private void disconnectPrinter() {
		    if (mPrinter == null) {
		        return;
		    }
		    
		    // The loop repeats only for ERR_PROCESSING, retrying every 500 ms while the printer is
		    // busy. Any other result clears the buffer, calls Salida once and returns.
		    while (true) {
			    try {	    	
			    	mPrinter.disconnect();    
			    } catch (final Exception e) {
			    	
			    	if (e instanceof Epos2Exception) {
		        		
		        		//Note: If printer is processing such as printing and so on, the disconnect API returns ERR_PROCESSING.
		        		if (((Epos2Exception) e).getErrorStatus() == Epos2Exception.ERR_PROCESSING) {        				
		        			try {
									Thread.sleep(500);
									
		        			}
		        			catch (Exception ex) {
		        				// Do nothing
		        			}
		        			// Retry the disconnection
		        			continue;
		        		}else{
		        			runOnUiThread(new Runnable() {
				                public synchronized void run() {
				                }
				            });
		                    
		        		}
		        		
		        	}else {
		        		
		        		runOnUiThread(new Runnable() {
				                public synchronized void run() {
				                }
				            });
		        	}
			    }
		    
			    mPrinter.clearCommandBuffer();
			    Salida();
			    return;
		    }
	}
	
	private void dispPrinterWarnings(PrinterStatusInfo status) {
	    if (status == null) {
	        return;
	    }	    
	}
	 
	
	public class CrearCopiaFichero extends AsyncTask<String, Integer, Integer> {
	    
		private String cCarpetaDest = "";

		String cOrigen = "";
	    String cDestino = "";
		int i = 0;
		int j = 0;
		int progress = 0;
		boolean salir = false;
		boolean todosocupados = false;
		
	    public CrearCopiaFichero() {
	    	CargaPathbtPDF();
	    	
	    }
	
		protected void onPreExecute(){
			piERROR_CODE = 0;	   
		}
		
	    @Override
	    protected Integer doInBackground(String... arg0) {
	    	Context mContext =  getApplicationContext();
	    	
	    	cOrigen =  	pcNomFac;
	    	
			File inFile = new File(cOrigen);
			
			
			long filesize = inFile.length();
			
			String RutaBD  = MdShared.RutaBD(FrmImpri.this.mContext);
			String RutaBDFiles = RutaBD+ "Files/";
			
			// The copy target is RutaBD plus "Files/" plus the trimmed order number.
			String pathPed = RutaBDFiles + pcPedido.trim();
			File ficheroPed = new File(pathPed);
			
			File dir = new File(RutaBDFiles);
		
			// Any existing copy is deleted first. The directory is only created when no copy
			// existed.
			if (ficheroPed.exists()) {
				ficheroPed.delete();
			}else {
				if (!dir.exists())
				{//si no existe, va a intentar crear el directorio
		    		boolean      suceso;      
		    		suceso    = dir.mkdirs();
				}
			}
			

			  InputStream out = null;
			  
			  boolean todoOK = true;
			  
			  try {
				out = new FileInputStream(cOrigen);
				todoOK = true;
			} catch (FileNotFoundException e1) {
				todoOK = false;
				// Error codes: 1 source not opened, 2 target not created, 3 read or write failure,
				// 4 and 5 close failures on source and target.
				piERROR_CODE = 1;
				e1.printStackTrace();
			}
			  
			OutputStream output = null;
			try {
					output = new FileOutputStream(pathPed);
			} catch (FileNotFoundException e) {
				piERROR_CODE = 2;
				todoOK = false;
				e.printStackTrace();
			}

			if (todoOK) {
				try{
					try {
						byte[] buffer = new byte[1024];
						int read = 0;
						
						// An empty source returns -1 on the first read, so the loop body never
						// runs. That also means filesize is never 0 when it divides.
						while ((read = out.read(buffer)) > 0) {
							j = j + read;
							
							// Percent copied. For example, 2048 of 4096 bytes gives 50.
							progress = (int)((float)(j*100)/filesize);
							
							publishProgress(progress);
							
							output.write(buffer, 0, read);
						}
					} catch (IOException e) {
						piERROR_CODE = 3;
						e.printStackTrace();
					}
				}
				finally
				{
					try
					{
						out.close();
					} catch (IOException e)
					{
						piERROR_CODE = 4;
						e.printStackTrace();
					}
					try
					{
						output.close();							 
					} catch (IOException e)
					{
						piERROR_CODE = 5;
						e.printStackTrace();
					}
					
					File todoOK1 = new File(pathPed);
					
					if (todoOK1.exists()) {
						
					}
				}
			}
	        // Always returns null. Errors are reported only through piERROR_CODE.
	        return null;    
	    }
	
	    protected void onProgressUpdate(Integer... valor) {        
	    	super.onProgressUpdate(valor);
	    	
	    }
	    
	    @Override
	    protected void onPostExecute(Integer bytes) {
	    	
	    	if (piERROR_CODE == 2) {
	    		String cMen = "No se puede grabar en " + cCarpetaDest; 
	    	}
	    	try{
	    		
	    		// Runs whatever piERROR_CODE holds, and its exceptions are ignored.
	    		EnvioArtchivo(pcPedido.trim());
	    		}catch(Exception e){
	    		
	    	}
	    }
	    
	}

public void printPhoto(Bitmap bitmap){
    try {
      if (bitmap != null) {
        byte[] command = null;
        
        command = decodeBitmap(bitmap);
        
        // Raw image bytes go straight to the Bluetooth stream, followed by the configured delay.
        mmOutputStream.write(command);
        
        Retardo(piRetardoBT);
        
      } else {
        Log.e("Print Photo error", "the file isn't exists");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("PrintTools", "the file isn't exists");
      Toast.makeText(FrmImpri.this, "Ahora estoy aca en imagen"  + e, Toast.LENGTH_LONG).show();
      
    }
  }

public static byte[] decodeBitmap(Bitmap bmp){
	int bmpWidth = bmp.getWidth();
	int bmpHeight = bmp.getHeight();
	
	List<String> list = new ArrayList<String>(); //binaryString list
	StringBuffer sb;


		// Each row is padded with zero bits up to a whole byte. binaryListToHexStringList cuts
		// rows into 8-character groups, so a row that is not a multiple of 8 would break it.
		int bitLen = bmpWidth / 8;
		int zeroCount = bmpWidth % 8;
				
		String zeroStr = "";
		if (zeroCount > 0) {
			bitLen = bmpWidth / 8 + 1;
			for (int i = 0; i < (8 - zeroCount); i++) {
				zeroStr = zeroStr + "0";
			}
		}
		
		for (int i = 0; i < bmpHeight; i++) {
			sb = new StringBuffer();
			for (int j = 0; j < bmpWidth; j++) {
				int color = bmp.getPixel(j, i);
				
				int r = (color >> 16) & 0xff;
	            int g = (color >> 8) & 0xff;
	            int b = color & 0xff;
				
				// if color close to white, bit='0', else bit='1'
				if (r > 160 && g > 160 && b > 160)
					sb.append("0");
				else
					sb.append("1");							
			}
			
			if (zeroCount > 0) {
				sb.append(zeroStr);
			}
			
			list.add(sb.toString());
		}
								
	List<String> bmpHexList = binaryListToHexStringList(list);
	String commandHexString = "1D763000";		
		
	// Row width in bytes, rounded up: 100 pixels give 12 full bytes plus 4 bits, so 13, written as
	// "0d" and then "0d00". Any width up to 255 bytes becomes one low byte followed by a zero high
	// byte.
	String widthHexString = Integer.toHexString(bmpWidth % 8 == 0 ? bmpWidth / 8: (bmpWidth / 8 + 1));
    
	if (widthHexString.length() > 2) {
		
		} else if (widthHexString.length() == 2) {			
	} else if (widthHexString.length() == 1) {
			widthHexString = "0" + widthHexString;
		}		 		    
		widthHexString = widthHexString + "00";
		 
     
    // Height is in pixel rows and uses the same low-then-high layout: 50 rows become "32" and then
    // "3200".
    String heightHexString = Integer.toHexString(bmpHeight);
    
    if (heightHexString.length() > 2) {		
    } else if (heightHexString.length() == 2) {							
    } else if (heightHexString.length() == 1) {
        	heightHexString = "0" + heightHexString;
        }
    heightHexString = heightHexString + "00";
    
	List<String> commandList = new ArrayList<String>();
	// The header comes first and is followed by one hex string per pixel row, so the output is the
	// header bytes and then height times widthBytes image bytes.
	commandList.add(commandHexString+widthHexString+heightHexString);
	commandList.addAll(bmpHexList);

	
	return hexList2Byte(commandList);

}


public static List<String> binaryListToHexStringList(List<String> list) {
	List<String> hexList = new ArrayList<String>();
	for (String binaryStr : list) {
		StringBuffer sb = new StringBuffer();
		// Needs every row length to be a multiple of 8, which decodeBitmap guarantees by padding.
		// For example, "1010000100001111" becomes "A10F".
		for (int i = 0; i < binaryStr.length(); i += 8) {			
			String str = binaryStr.substring(i, i+8);						
			
			String hexString = myBinaryStrToHexString(str);
			sb.append(hexString);
		}
		
		hexList.add(sb.toString());
	}
	return hexList;
	
}

/**
 * Expects exactly 8 characters of '0' and '1'. Each half is matched against binaryArray, whose
 * index is the nibble value, so "10100001" gives "A1". A half that matches nothing adds no
 * character.
 */
public static String myBinaryStrToHexString(String binaryStr) {		 
	String hex = "";				
	String f4 = binaryStr.substring(0, 4);
	String b4 = binaryStr.substring(4, 8);			
	for (int i = 0; i < binaryArray.length; i++) {				
		if (f4.equals(binaryArray[i]))
			hex += hexStr.substring(i, i+1);
	}			
	for (int i = 0; i < binaryArray.length; i++) {				
		if (b4.equals(binaryArray[i]))
			hex += hexStr.substring(i, i+1);
	}	
			
	return hex;
}

/*
 * Converts a list of hex strings into a single byte array
 */
public static byte[] hexList2Byte(List<String> list) {
	List<byte[]> commandList = new ArrayList<byte[]>();			
	
	for (String hexStr : list) {
		commandList.add(hexStringToBytes(hexStr));
	}	
	byte[] bytes = sysCopy(commandList);
	return bytes;
}


public static byte[] hexStringToBytes(String hexString) {
	// Null or empty input gives null, not an empty array.
	if (hexString == null || hexString.equals("")) {
		return null;
	}
	// charToByte only knows uppercase digits, hence the conversion. An odd trailing character is
	// dropped, so "0D00" gives two bytes, 0x0D and 0x00.
	hexString = hexString.toUpperCase();
	int length = hexString.length() / 2;
	char[] hexChars = hexString.toCharArray();
	byte[] d = new byte[length];
	for (int i = 0; i < length; i++) {
		int pos = i * 2;
		d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
	}			
	
	return d;
}

/**
 * The first pass sums the lengths so that the result is allocated once. The second pass appends
 * the arrays in list order.
 */
public static byte[] sysCopy(List<byte[]> srcArrays) {
	int len = 0;
	for (byte[] srcArray : srcArrays) {
		len += srcArray.length;
	}
	byte[] destArray = new byte[len];
	int destLen = 0;
	for (byte[] srcArray : srcArrays) {
		System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
		destLen += srcArray.length;
	}		 		
	return destArray;
}

private static byte charToByte(char c) {			
	return (byte) "0123456789ABCDEF".indexOf(c);
}


/**
 * Returns null when the file cannot be decoded or decoding throws.
 */
public static Bitmap getBitmap(String path) {
	Bitmap bitmap = null;
	try {
	    bitmap = BitmapFactory.decodeFile(path);
	    Log.e("Bitmap", "returned");
	}catch(Exception e) {
	    return null;
	}
	
	return bitmap;
}



    /**
     * Background task that prints the TmpImp rows page by page through mmOutputStream while a
     * blocking progress dialog is shown.
     */
    private class ImpriALBBT extends AsyncTask<String, Integer, Integer> {

        private GestorBD myBBTAdapter;
        private SQLiteDatabase dbT;

        @Override
        protected void onPreExecute() {
            progress.setTitle("Imprimiendo documento....");
            progress.setMessage("Por favor espere.......");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progress.setIndeterminate(true);
            progress.show();
        }

        @Override
        protected Integer doInBackground(String... strings) {

            myBBTAdapter = new GestorBD(getApplicationContext());
            dbT = myBBTAdapter.getWritableDatabase();

            try {

                // An error from an earlier stage is left in pcERROR_MENS, so nothing is printed
                // and onPostExecute reports it.
                if (!pcERROR_MENS.trim().equals(""))return null;
                float fImpor = 0.00f;

                // The longer delay before each block and the optional per-line delay pace output
                // to the Bluetooth printer.
                Retardo(piRetardoBT);

                piLinYaImp = 0;

                // Each non-zero entry is one page. A zero in the next slot marks the current page
                // as the last one.
                for (int i = 0; i < 50; i++) {
                    if (piLinporPag[i] != 0) {
 	//***********************************************************************************************
 	//              C A B E C E R A
 	//***********************************************************************************************
                    Cursor c;

                    // The header rows (C, D, F) are queried and printed again on every page.
                    c = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo,fcImpT1 FROM TmpImp " +
                                "WHERE TmpImp.fcImpTip = 'C' " +
                                "OR TmpImp.fcImpTip = 'D' " +
                                "OR TmpImp.fcImpTip = 'F' "+
                                "ORDER BY fcImpTip, fiImpLin", null);

                    // cLinea counts every line written on this page, headers included. pSALTAFINAL
                    // uses it to feed the rest of the piXXPapel-line form.
                    int cLinea = 0;
                    if (c.moveToFirst()) {
                        do {
                            c.getInt(1);
                            String cTexto = c.getString(3) + "\n"; //LINEA
                            String cFormato = c.getString(2);
                            if (cFormato.trim().equals("d")){
                                pDOBLESI();
                                mmOutputStream.write(cTexto.getBytes());
                                pDOBLENO();
                            } else if (cFormato.trim().equals("s")) {
                               if (c.getInt(1)==8){ // LINEA 8
                                   if (c.getString(5).trim().equals("F")){
                                       int i3=c.getString(3).trim().length();
                                       cTexto=MdShared.RPAD("", 6);
                                       mmOutputStream.write(cTexto.getBytes());
                                       cTexto = MdShared.RPAD(c.getString(3), (i3+2));
                                       pSUBRASI();
                                       String cs=ISOESP(cTexto);
                                       mmOutputStream.write(cs.getBytes());
                                       pSUBRANO();
                                       mmOutputStream.write("\n".getBytes());
                                   }else{
                                       pSUBRASI();
                                       cTexto=ISOESP(cTexto);
                                       mmOutputStream.write(cTexto.getBytes());
                                       pSUBRANO();
                                   }
                               }else{
                                   pSUBRASI();
                                   cTexto=ISOESP(cTexto);
                                   mmOutputStream.write(cTexto.getBytes());
                                   pSUBRANO();
                               }
                            }
                            else {
                                // Only header text goes through ISOESP. The detail and closing
                                // lines are written with the platform default encoding as they
                                // come.
                                cTexto=ISOESP(cTexto);
                                mmOutputStream.write(cTexto.getBytes());
                            }
                            cLinea = cLinea + 1;
                            if (piRetardoBTli!=0) Retardo(piRetardoBTli);

                        } while (c.moveToNext());
                    }
                    c.close();

                    //********************************************************************************
                    //              SI H A Y   L I N E A S  E N   I M P R E S I O N
                    //********************************************************************************

                    Cursor l = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
                                "WHERE TmpImp.fcImpTip = 'L' " +
                                "OR TmpImp.fcImpTip = 'M' " +
                                "ORDER BY fcImpTip, fiImpLin", null);

                    if (l.moveToFirst()) {
                        int cLineLOC=0;
                        do {
                            // Only rows numbered above the running count piLinYaImp are printed,
                            // so each page resumes where the previous one stopped. This relies on
                            // the 'L' and 'M' rows being numbered consecutively across the whole
                            // document.
                            if (l.getInt(1) > piLinYaImp) {
                                String cTexto = l.getString(3) + "\n";
                                String cFormato = l.getString(2);
                                if (cFormato.trim().equals("d")) {
                                    pDOBLESI();
                                    mmOutputStream.write(cTexto.getBytes());
                                    pDOBLENO();
                                } else if (cFormato.trim().equals("s")) {
                                    pSUBRASI();
                                    mmOutputStream.write(cTexto.getBytes());
                                    pSUBRANO();
                                } else {
                                    mmOutputStream.write(cTexto.getBytes());
                                }
                                piLinYaImp = piLinYaImp + 1;
                                cLineLOC=cLineLOC+1;

                                cLinea = cLinea + 1;
                                if (piRetardoBTli!=0) Retardo(piRetardoBTli);
                                fImpor = fImpor + l.getFloat(4);
                            }
                        } while (l.moveToNext() && cLineLOC < piLinporPag[i]);
                    }
                    l.close();

                    //********************************************************************************
                    //                      S U M A    Y    S I G U E
                    //********************************************************************************

                    if (piLinporPag[i] == piHuecoG) {
                        String cLin = " Suma y Sigue " + fFormataImp(fImpor, 5, 2);
                        // The padding is computed from the untrimmed text, so the trimmed total
                        // ends before column 59. For example, a 24-character cLin gets 35 spaces.
                        String cLinT = (MdShared.Repite(" ", 59 - cLin.length()) + cLin.trim());
                        mmOutputStream.write(cLinT.getBytes());
                        pSALTA(1);
                        cLinea = cLinea + 1;

                    } else{
                        // A page that filled piHuecoP lines gets the carry-forward line only if
                        // another page follows.
                        if (piLinporPag[i] == piHuecoP && piLinporPag[(i + 1)] != 0) {
                            String cLin = " Suma y Sigue " + fFormataImp(fImpor, 5, 2);
                            String cLinT = (MdShared.Repite(" ", 59 - cLin.length()) + cLin.trim());
                            mmOutputStream.write(cLinT.getBytes());
                            pSALTA(1);
                            cLinea = cLinea + 1;
                        }
                        else {
                            // A shorter page is padded with blank lines up to piHuecoP, so the
                            // footer starts at the same height.
                            if ((piHuecoP - piLinporPag[i]) != 0) {
                                pSALTA(piHuecoP - piLinporPag[i]);
                                cLinea = cLinea + (piHuecoP - piLinporPag[i]);
                            }
                        }
                    }

                    // The closing data (P to V, X, N) is printed only after the last page.
                    if (piLinporPag[(i + 1)] == 0) {
                        // Estamos en la ultima pagina, toca Mostrar Datos Complemnetarios
                        Retardo(piRetardoBT);
                        Cursor p = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
                                "WHERE TmpImp.fcImpTip = 'P' " +
                                "OR TmpImp.fcImpTip = 'Q' " +
                                "OR TmpImp.fcImpTip = 'R' " +
                                "OR TmpImp.fcImpTip = 'S' " +
                                "OR TmpImp.fcImpTip = 'T' " +
                                "OR TmpImp.fcImpTip = 'U' " +
                                "OR TmpImp.fcImpTip = 'V' " +
                                "OR TmpImp.fcImpTip = 'X' " +
                                "OR TmpImp.fcImpTip = 'N'" +
                                "ORDER BY fcImpTip, fiImpLin", null);
                        if (p.moveToFirst()) {
                            do {
                                String cLin = p.getString(3)+"\n";
                                String cFormato = p.getString(2);
                                if (cFormato.trim().equals("d")) {
                                    pDOBLESI();
                                    mmOutputStream.write(cLin.getBytes());
                                    pDOBLENO();
                                } else if (cFormato.trim().equals("s")) {
                                    pSUBRASI();
                                    mmOutputStream.write(cLin.getBytes());
                                    pSUBRANO();
                                } else {
                                    mmOutputStream.write(cLin.getBytes());
                                }

                                cLinea = cLinea + 1;
                            } while (p.moveToNext());
                        }
                        p.close();
                        // The form is fed to its full length piXXPapel, so the next document
                        // starts at the top of a sheet.
                        if ((piXXPapel - cLinea) != 0) {
                            Retardo(piRetardoBT);
                            pSALTAFINAL(piXXPapel - cLinea);
                        }
                    }else {
                        if ((piXXPapel - cLinea) != 0) {
                            Retardo(piRetardoBT);
                            pSALTAFINAL(piXXPapel - cLinea);
                        }
                        }
                    }
                }
                // These flags are set only when every page is written without an exception.
                plEmpieza = true;
                plImprimiendo = true;

            } catch (NullPointerException e) {
                // Code 7 is a null reference while writing and 8 is any other failure.
                // onPostExecute maps both to the printing stage.
                piERROR_CODE = 7;
                pcERROR_MENS = "Imprimiendo " + e.getMessage();

            } catch (Exception e) {
                piERROR_CODE = 8;
                pcERROR_MENS = "Imprimiendo " + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer dummy) {
            Retardo(piRetardoBT);
            String cMENS_LOCAL = "";
            String cError = pcERROR_MENS;

            // Codes 3 to 6 and 9 are never set in this task. They map earlier and later stages to
            // a readable label.
            switch (piERROR_CODE) {

                case 3:
                case 4:
                    cMENS_LOCAL = "(Buscando dispositivo)";
                    break;

                case 5:
                case 6:
                    cMENS_LOCAL = "(Abriendo dispositivo)";
                    break;

                case 7:
                case 8:
                    cMENS_LOCAL = "(Imprimiendo en dispositivo)";
                    break;

                case 9:
                    cMENS_LOCAL = "(Cerrando dispositivo)";
                    break;
            }

            // Any non-blank message is shown as an error. Otherwise the user is asked to confirm
            // the printout looked right.
            if (!cError.trim().equals("")) {
                AvisoSale("ERROR IMPRESION", cMENS_LOCAL, cError);
            }else {
                DialogoAviso("Fin Impresion", "¿ Impresion correcta?", "", true, true,true);
            }
        }
    }

    // creamos pdf
    private class CreandoPDF extends AsyncTask<String, Integer, Integer> {
        private GestorBD myBBDAdapter;
        private SQLiteDatabase dbb;
        @Override
        protected void onPreExecute() {
            progress.setTitle("Generando pdf....");
            progress.setMessage("Por favor espere.......");
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.show();
        }
        @Override
        protected Integer doInBackground(String... params) {
            myBBDAdapter = new GestorBD(getApplicationContext());
            dbb = myBBDAdapter.getWritableDatabase();
            try {
                com.itextpdf.text.Document documento;
                arial = FontFactory.getFont("Arial", 8f);
                arial.setStyle(Font.BOLD);
                arialSmall = FontFactory.getFont("Arial", 6f);
                arialSmall.setStyle(Font.BOLD);
                arial15 = FontFactory.getFont("Arial", 15f);
                arial15.setStyle(Font.BOLD);
                arial20 = FontFactory.getFont("Arial", 20f);
                arial20.setStyle(Font.BOLD);

                documento = new com.itextpdf.text.Document(PageSize.LETTER);

                documento.setMargins(36, 36, 36, 36);
                PdfWriter.getInstance(documento, new FileOutputStream(pcNomFac));
                documento.open();
                documento.newPage();
                try {
                    Image image = Image.getInstance(pcNomLogo);
                    // Letter is 612 points wide; minus the 36 point margins on each side that
                    // leaves 540, so the logo spans the full text width.
                    image.scaleAbsolute(540f, 75f); // redimensionamos ancho y alto
                    documento.add(image);

                } catch (FileNotFoundException e) {
                    // sin logo se sigue generando el pdf
                }
                // Rows per page: more than 15 body lines up to 35 gives one row fewer than the
                // total, more than 35 gives 35, and 15 or fewer gives 15. Examples: 20 lines gives
                // 19 per page, 2 pages and 1 left over. 70 lines gives 35 per page, 3 from the
                // formula, and nothing left over, so two full pages are drawn. 10 lines gives 15
                // per page and only the last block runs. The size is never below 15, so the
                // division below cannot be by zero.
                int liXXli = 35, liLiEnv=0;

                if (piXXLin > 15) {
                    if (piXXLin <= 35)
                        liXXli = piXXLin - 1;
                } else
                    liXXli = 15;

                int lnContLi = piXXLin / liXXli + 1; // numero de paginas
                int liXXliAux = piXXLin % liXXli; // resto de lineas de la pagina final

                // Running count of body rows already added, shared by every page. A row is taken
                // only when its fiImpLin is at least this value, so each page resumes where the
                // previous one stopped. The printer task resets it to 0.
                piLinYaImp = 1;

                // si es superior quiere decir que expongo en mas de 1 pagina sino me los salto
                if (lnContLi > 1) {
                    String pcOfic3 = "";
                    // imprimimos la cabecera y repas la condición/condiciones
                    for (int liPos = 0; liPos < (lnContLi - 1); liPos++) {
                        liLiEnv++;
                        // cabecera del documento
                        documento.add(CABPDF(liLiEnv)); // imprimimos la cabecera
                        // LINEAS DEL PDF lineas *********
                        String cquery = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' " +
                                "ORDER BY fcImpTip, fiImpLin";
                        Cursor c = dbb.rawQuery(cquery, null);

                        if (c.moveToFirst()) {
                            int liCont=0;
                            do {
                                // The same query is re-run for every page; rows below the running
                                // count were printed on an earlier page and are skipped.
                                if (c.getInt(1) >= piLinYaImp) {
                                    // una lineas
                                    if (c.getString(4).trim().equals("13") && c.getString(0).trim().equals("M")) {
                                        documento.add(Cuerpogasoleos(c.getString(5).trim()));
                                        piLinYaImp++;
                                    } else {
                                        // The third and fourth arguments are fcImpT4 then fcImpT3,
                                        // in that order.
                                        documento.add(LINEAPDF(c.getString(4).trim(), c.getString(5).trim(), c.getString(7).trim(), c.getString(6).trim(),
                                                c.getString(8).trim(), c.getString(9).trim(), c.getString(10).trim(), c.getString(11).trim()));
                                        piLinYaImp++;
                                    }
                                    liCont++;
                                }
                            } while (c.moveToNext() && liCont < liXXli);
                        }
                        c.close();
                        // ultima pagina completa: se pone el pie
                        if (liXXliAux == 0 && liLiEnv == (lnContLi - 1)) {
                            // los oficial3
                            if (! pcFValorada.trim().equals("0")) {
                                documento.add(new Paragraph(" "));
                                documento.add(TITUPIEPDF()); // tirtulo del pie valorada
                            }
                            cquery = "SELECT fcImpT1, fcImpT2 FROM TmpImp WHERE TmpImp.fcImpTip = 'T' AND TmpImp.fiImpLin = 1"; // el primer oficial 3
                            Cursor o3 = dbb.rawQuery(cquery, null);
                            if (o3.moveToFirst()) {
                                // Only the last matching row's value is kept.
                                do { pcOfic3 = o3.getString(0).trim();
                                } while (o3.moveToNext());
                            }
                            o3.close();
                            // fin los oficial3
                            cquery = "SELECT fcImpTip, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9 FROM TmpImp WHERE TmpImp.fcImpTip = 'Q'" + // GASOLEOS
                                    "ORDER BY fcImpTip, fiImpLin"; // condiciones
                            Cursor e = dbb.rawQuery(cquery, null);
                            if (e.moveToFirst()) {
                                int liItG = 0;
                                do {
                                    String pcTx7 = e.getString(7).trim();
                                    String pcTx6 = e.getString(6).trim();
                                    String pcTx5 = e.getString(5).trim();
                                    String pcTx4 = e.getString(4).trim();
                                    String pcTx3 = e.getString(3).trim();
                                    String pcTx2 = e.getString(2).trim();
                                    String pcTx1 = e.getString(1).trim();
                                    String pcTx9 = "";
                                    // The 'T' text goes only into the first 'Q' footer row; later
                                    // rows get an empty ninth argument.
                                    if ((liItG) == 0)
                                        pcTx9 = pcOfic3;

                                    documento.add(PIEPDF(pcTx1, pcTx2, pcTx3, pcTx4, pcTx5, pcTx6, pcTx7, pcTx9));
                                    liItG++;
                                } while (e.moveToNext());
                            }
                            e.close(); // cerramos los datos de pie
                        } else {
                            // Every other looped page ends with a page break, so the final block
                            // always starts on a fresh page.
                            documento.newPage();
                        }

                    } // cerramos el bucle de las lineas en la pagina
                }
                // imprimo la ultima parte
                if (liXXliAux != 0) {
                    liLiEnv++;
                    // cabecera
                    documento.add(CABPDF(liLiEnv));
                    // LINEAS DEL PDF lineas *********
                    String cquery = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' " +
                            "ORDER BY fcImpTip, fiImpLin";

                    Cursor c = dbb.rawQuery(cquery, null);

                    if (c.moveToFirst()) {
                        int liCont=0;
                        do {
                            if (c.getInt(1) >= piLinYaImp) {
                                // una lineas
                                if (c.getString(4).trim().equals("13") && c.getString(0).trim().equals("M")) {
                                    documento.add(Cuerpogasoleos(c.getString(5).trim()));
                                    piLinYaImp++;
                                    liCont++;
                                } else {
                                    documento.add(LINEAPDF(c.getString(4).trim(), c.getString(5).trim(), c.getString(7).trim(), c.getString(6).trim(),
                                            c.getString(8).trim(), c.getString(9).trim(), c.getString(10).trim(), c.getString(11).trim()));
                                    piLinYaImp++;
                                    liCont++;
                                }
                            }

                        } while (c.moveToNext() && liCont< (liXXliAux+1));
                    }
                    c.close();
                    // limpiamos
                    for (int liPos = 0; liPos < (15 - liXXliAux); liPos++) {
                        documento.add(new Paragraph(" ")); // blanco las lineas que no se usan en la hoja...
                    }
                    // Coloco el mensaje
                    String pcTxtAux = ""; // cogemos el texto de la condicion
                    // When several notes match, the last one wins. Nothing is added when none
                    // matches.
                    String query = "SELECT fcImpTx FROM TmpImp WHERE TmpImp.fcImpTip = 'N' AND TmpImp.fcImpTx LIKE '%En esta%'";// texto del pie

                    Cursor bc = dbb.rawQuery(query, null);
                    if (bc.moveToFirst()) {
                        do { pcTxtAux = bc.getString(0).trim();
                        } while (bc.moveToNext());
                    }
                    if (! pcTxtAux.equalsIgnoreCase("")) {
                        Paragraph párrafo = new Paragraph();
                        párrafo.add(new Phrase(pcTxtAux, arial15));
                        documento.add(párrafo);
                        documento.add(new Paragraph(" "));
                    }
                    // los pie de la factura
                    if (! pcFValorada.trim().equals("0"))
                        documento.add(TITUPIEPDF()); // tirtulo del pie

                    String cquery2 = "SELECT fcImpT1, fcImpT2 FROM TmpImp WHERE TmpImp.fcImpTip = 'T' AND TmpImp.fiImpLin = 1"; // condiciones
                    Cursor o3 = dbb.rawQuery(cquery2, null);
                    if (o3.moveToFirst()) {
                        // pcTxtAux is reused. If no 'T' row exists it still holds the note text
                        // from above, and that text then goes into the first footer row.
                        do { pcTxtAux = o3.getString(0).trim(); // el oficial 3
                        } while (o3.moveToNext());
                    }
                    o3.close();

                    // query para los pie
                    String cquery3 = "SELECT fcImpTip, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9 FROM TmpImp WHERE TmpImp.fcImpTip = 'Q'" + // GASOLEOS
                            "ORDER BY fcImpTip, fiImpLin"; // condiciones
                    Cursor e = dbb.rawQuery(cquery3, null);
                    if (e.moveToFirst()) {
                        int liItG = 0;
                        do {
                            String pcTx7 = e.getString(7).trim();
                            String pcTx6 = e.getString(6).trim();
                            String pcTx5 = e.getString(5).trim();
                            String pcTx4 = e.getString(4).trim();
                            String pcTx3 = e.getString(3).trim();
                            String pcTx2 = e.getString(2).trim();
                            String pcTx1 = e.getString(1).trim();
                            String pcTx9 = "";
                            if ((liItG) == 0)
                                pcTx9 = pcTxtAux;

                            documento.add(PIEPDF(pcTx1, pcTx2, pcTx3, pcTx4, pcTx5, pcTx6, pcTx7, pcTx9));
                            liItG++;
                        } while (e.moveToNext());
                    }
                    e.close();

                    // imprimimos la imagen del pie
                    try {
                        documento.add(ImgPiePDF(1));
                    } catch (FileNotFoundException e2) {
                        // sin imagen de pie se sigue generando el pdf
                    }
                }
                documento.close();
            } catch (FileNotFoundException e) {
                Aviso(e.getMessage());
            } catch (DocumentException e) {
                Aviso(e.getMessage());
            } catch (Exception e) {
                // Errors are only reported. doInBackground still returns normally, so
                // onPostExecute still closes the database and goes on to send or open the file.
                Aviso(e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            progress.dismiss();
            // The database opened in doInBackground is closed here, after the background work has
            // ended.
            dbb.close();

            if (plWhatsapp) {
                pcCarpetaDest = MdShared.RutaBD(getApplicationContext()) + "Files/";
                File ficheroDir = new File(pcCarpetaDest);
                if (!ficheroDir.exists())
                    ficheroDir.mkdirs();
                // copia del fichero para whatsapp
                if (pcCarpetaDest != null)
                    new CrearCopiaFichero().execute();
            } else if (plBtPDF == false)
                EnviarEmail();
            else
                AbrirPDF();

            // Reset so the next run sends by email or opens the file unless WhatsApp is requested
            // again.
            plWhatsapp = false; // solo para whatasapp
        }
    } // function PDF

    // imprimir en dispositivos seweoo
    private class ImprimiendoBT3_1 extends AsyncTask<String, Integer, Integer> {
        private GestorBD myBBTAdapter;
        private SQLiteDatabase dbT;
        @Override
        protected void onPreExecute() {
            try {
                progress.setTitle("Imprimiendo documento....");
                progress.setMessage("Por favor espere.......");
                progress.setCancelable(false);
                progress.setIndeterminate(true);
                progress.show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "ERROR 30: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected Integer doInBackground(String... params) {
            escposPrinter = new ESCPOSPrinter();
            cpclPrinter = new CPCLPrinter();
            myBBTAdapter = new GestorBD(getApplicationContext());
            dbT = myBBTAdapter.getWritableDatabase();

            try {
                // Prints only when no earlier step left an error message; otherwise it goes
                // straight to the error dialog.
                if (pcERROR_MENS.trim().equals("")) {
                    Retardo(piRetardoBT);
                    piLinYaImp = 0;

                    CargaPath(); // saco el path del logo

                    // veo la imagen
                    File file = null;
                    // The logo is printed only when a path is set and the file exists; otherwise
                    // printing goes straight on to the feed and cut.
                    if (pcNomLogo != null && ! pcNomLogo.equals(""))
                        file = new File(pcNomLogo);
                    // imprimo imagen
                    if (file != null)
                        if (file.exists())
                            escposPrinter.printBitmap(pcNomLogo, 1);

                    // piRetardoBTli is unboxed here. If it is null, the NullPointerException is
                    // reported as code 7.
                    if (piRetardoBTli != 0)
                        Retardo(piRetardoBTli);

                    // saltos de linea y cortamos
                    escposPrinter.lineFeed(4);
                    escposPrinter.cutPaper(); // corto el papel
                    // Set only after the paper has been cut, so it means a full print went out.
                    plImprimiendo = true;
                }
            } catch (NullPointerException e) {
                // Codes 7 and 8 map to the printing title in onPostExecute.
                piERROR_CODE = 7;
                pcERROR_MENS = "Imprimiendo " + e.getMessage();
                Toast.makeText(getApplicationContext(), "ERROR 31: " + e.getMessage(), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                piERROR_CODE = 8;
                pcERROR_MENS = "Imprimiendo " + e.getMessage();
                Toast.makeText(getApplicationContext(), "ERROR 32: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                Retardo(piRetardoBT);
                progress.dismiss();
                String pcMensa = pcERROR_MENS;
                String pcTit = "";
                // Codes 3 to 9 pick a stage title; any other code leaves the title empty. The
                // dialog appears only when a message is set.
                switch (piERROR_CODE) {
                    case 3:
                    case 4:
                        pcTit = "(Buscando dispositivo)";
                        break;
                    case 5:
                    case 6:
                        pcTit = "(Abriendo dispositivo)";
                        break;
                    case 7:
                    case 8:
                        pcTit = "(Imprimiendo en dispositivo)";
                        break;
                    case 9:
                        pcTit = "(Cerrando dispositivo)";
                        break;
                }

                if (! pcMensa.trim().equals(""))
                    AvisoSale("ERROR IMPRESION", pcTit, pcMensa);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "ERROR 33: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    // imprimir en dispositivos seweoo

	/**
	 * Prints through the Sewoo drivers: a CPCL logo first, then header, body and footer rows as
	 * ESC/POS text, then feed and cut.
	 */
	private class ImprimiendoBT3 extends AsyncTask<String, Integer, Integer> {

		private SQLiteDatabase dbT;
		private GestorBD myBBTAdapter;

		@Override
		protected void onPreExecute(){

			progress.setTitle("Imprimiendo documento....");
			progress.setMessage("Por favor espere.......");
			progress.setCancelable(false);
			progress.setIndeterminate(true);
			progress.show();
		}

		@Override
		protected Integer doInBackground(String... params) {

			escposPrinter = new ESCPOSPrinter();
			cpclPrinter = new CPCLPrinter();

			myBBTAdapter = new GestorBD(getApplicationContext());
			dbT = myBBTAdapter.getWritableDatabase();

			try {
				// A message left by an earlier stage stops the job before anything is sent, and
				// onPostExecute then reports that message.
				if (!pcERROR_MENS.trim().equals("")) return null;
				Retardo(piRetardoBT);

				piLinYaImp=0;
				// The CPCL form is only emitted by printForm, so the logo goes out before any
				// ESC/POS text.
				cpclPrinter.setForm(0, 200, 100, 350, 1);
				cpclPrinter.setMedia(2);
				cpclPrinter.printBitmap("//sdcard//Download//MiBaseDeDatos//logo.bmp", 1, 1);
				cpclPrinter.printForm();

				String pcImpTx;

				// Header block. Rows sort by type letter, then line number, so all C rows print
				// before D rows and D rows before F rows.
				String lcTmpSQL = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'C' OR TmpImp.fcImpTip = 'D' OR TmpImp.fcImpTip = 'F' ORDER BY fcImpTip, fiImpLin";
				Cursor myCursorT = dbT.rawQuery(lcTmpSQL, null);
				if (myCursorT.moveToFirst()){
					do{
						Integer liPos = myCursorT.getInt(1);
						pcImpTx = myCursorT.getString(3);

						if (myCursorT.getString(0).trim().equals("C")){
						}
						pcImpTx+="\n";
						String lcCond = myCursorT.getString(2);
						// 'd' rows go out as stored; other rows pass through ISOESP first.
						if (lcCond.trim().equals("d")) {
							liPos = pcImpTx.length();
							escposPrinter.printNormal(pcImpTx);
						} else {
							if (lcCond.trim().equals("s")){
								pcImpTx = ISOESP(pcImpTx);
								escposPrinter.printNormal(pcImpTx);

								// Separator after an 's' row: one space, 46 dashes and one space
								// make 48 columns, the same width as the blank lines below.
								pcImpTx = " " + MdShared.Repite("-",46) + " ";
								escposPrinter.printNormal(pcImpTx);
							}else{
								pcImpTx = ISOESP(pcImpTx);
								liPos = pcImpTx.length();
								escposPrinter.printNormal(pcImpTx);
							}
						}
						
						// A zero per-line delay skips the call. A null delay throws and is
						// reported as code 7.
						if (piRetardoBTli!=0) Retardo(piRetardoBTli);
					}while(myCursorT.moveToNext());
				}
				myCursorT.close();

				lcTmpSQL = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' ORDER BY fcImpTip, fiImpLin";
				myCursorT = dbT.rawQuery(lcTmpSQL, null);
				if (myCursorT.moveToFirst()){
					do{
						int liPos = 0;
						// A row prints only if its line number exceeds the count printed so far.
						// With L rows 1, 2 and 3, all three print; an M row numbered 2 after them
						// is skipped because the count is then 3.
						if (myCursorT.getInt(1)>piLinYaImp){
							pcImpTx = myCursorT.getString(3);
							pcImpTx+="\n";
							String lcCond = myCursorT.getString(2);
							if (lcCond.trim().equals("d")) {
								liPos = pcImpTx.length();
								escposPrinter.printNormal(pcImpTx);
							} else {
								if (lcCond.trim().equals("s")){
									liPos = pcImpTx.length();
									escposPrinter.printNormal(pcImpTx);

									pcImpTx = " " + MdShared.Repite("-",46) + " ";
									escposPrinter.printNormal(pcImpTx);
								}else{
									liPos = pcImpTx.length();
									escposPrinter.printNormal(pcImpTx);
								}
							}
							piLinYaImp++;
							if (piRetardoBTli!=0) Retardo(piRetardoBTli);
							float i = myCursorT.getFloat(4);
						}
					}while(myCursorT.moveToNext());
				}
				myCursorT.close();
				Retardo(piRetardoBT);

				// Footer block. 'N' sorts before 'P', so N rows print first here even though N is
				// listed last.
				lcTmpSQL = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'P' OR "+
					"TmpImp.fcImpTip = 'Q' OR TmpImp.fcImpTip = 'R' OR TmpImp.fcImpTip = 'S' OR TmpImp.fcImpTip = 'T' OR TmpImp.fcImpTip = 'U' OR TmpImp.fcImpTip = 'V' OR TmpImp.fcImpTip = 'X' OR TmpImp.fcImpTip = 'N'"+
					"ORDER BY fcImpTip, fiImpLin";
				myCursorT = dbT.rawQuery(lcTmpSQL, null);
				if (myCursorT.moveToFirst()){
					do{
						pcImpTx = myCursorT.getString(3);
						pcImpTx+="\n";
						String lcCond = myCursorT.getString(2);
						if (lcCond.trim().equals("d")) {
							if (myCursorT.getInt(1)==0){
								// Blank line before the first line of the block
								String lcBlancos = MdShared.Repite(" ",48)+"\n";
								escposPrinter.printNormal(lcBlancos);
							}
							
							escposPrinter.printNormal(pcImpTx);
						} else {
							if (lcCond.trim().equals("s")){
								int liPos = pcImpTx.length();
								escposPrinter.printNormal(pcImpTx);
								
								pcImpTx = " " + MdShared.Repite("-",46) + " ";
								escposPrinter.printNormal(pcImpTx);
								// An 's' row of type X also gets a blank 48-column line after its
								// separator.
								if (myCursorT.getString(0).equals("X")){
									pcImpTx = MdShared.Repite(" ",48)+"\n";
									escposPrinter.printNormal(pcImpTx);
								}
							}else{
								int liPos = pcImpTx.length();
								escposPrinter.printNormal(pcImpTx);
							}
						}
					}while(myCursorT.moveToNext());
				}
				myCursorT.close();
				pcImpTx = MdShared.Repite(" ",48);
				escposPrinter.printNormal(pcImpTx);
				
				escposPrinter.printNormal(pcImpTx);

				escposPrinter.lineFeed(4);
				escposPrinter.cutPaper();

				// Set only when every row was sent without an exception.
				plImprimiendo = true;
			} catch (NullPointerException e) {
				piERROR_CODE = 7;
				pcERROR_MENS = "Imprimiendo " + e.getMessage();
			} catch (Exception e) {
				piERROR_CODE = 8;
				pcERROR_MENS = "Imprimiendo " + e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			String lcSTipo = "";
			Retardo(piRetardoBT);

			// The dialog is dismissed before any error alert is shown.
			progress.dismiss();
        	String lcMensaje = pcERROR_MENS;
            // Maps the stage code to the label shown with the error; any other code gets an empty
            // label.
            switch(piERROR_CODE) {
            case 3:
            case 4:
            	lcSTipo = "(Buscando dispositivo)";
            	break;
            case 5:
            case 6:
            	lcSTipo = "(Abriendo dispositivo)";
            	break;
            case 7:
            case 8:
            	lcSTipo = "(Imprimiendo en dispositivo)";
            	break;
            case 9:
           		lcSTipo = "(Cerrando dispositivo)";
    	    }
            // The alert appears only when a message exists, so a clean run ends without one.
            if (!lcMensaje.trim().equals("")){
                AvisoSale("ERROR IMPRESION",lcSTipo,lcMensaje);
            }
		}
	}

	/**
	 * Same three blocks as ImprimiendoBT3, but written as raw bytes to mmOutputStream in the
	 * platform default charset. No "\n" is appended per row, and there is no logo, feed or cut.
	 */
	private class ImprimiendoBT2 extends AsyncTask<String, Integer, Integer> {

		private SQLiteDatabase dbT;
		private GestorBD myBBTAdapter;

		@Override
		protected void onPreExecute(){

			progress.setTitle("Imprimiendo documento....");
			progress.setMessage("Por favor espere.......");
			progress.setCancelable(false);
			progress.setIndeterminate(true);
			progress.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			myBBTAdapter = new GestorBD(getApplicationContext());
			dbT = myBBTAdapter.getWritableDatabase();

			try {
				if (!pcERROR_MENS.trim().equals("")) return null;
				Retardo(piRetardoBT);

				piLinYaImp=0;
				String pcImpTx;

				String lcTmpSQL = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'C' OR TmpImp.fcImpTip = 'D' OR TmpImp.fcImpTip = 'F' ORDER BY fcImpTip, fiImpLin";
				Cursor myCursorT = dbT.rawQuery(lcTmpSQL, null);
				if (myCursorT.moveToFirst()){
					do{
						Integer liPos = myCursorT.getInt(1);
						pcImpTx = myCursorT.getString(3);
						boolean lbLinea8 = liPos == 8;
						if (myCursorT.getString(0).trim().equals("C") & lbLinea8){
							liPos = pcImpTx.length();
						}
						String lcCond = myCursorT.getString(2);
						if (lcCond.trim().equals("d")) {
							liPos = pcImpTx.length();
							mmOutputStream.write(pcImpTx.getBytes());
						} else {
							if (lcCond.trim().equals("s")){
								Font font1 = new Font();
								font1.setStyle(5);
								pcImpTx = ISOESP(pcImpTx);
								mmOutputStream.write(pcImpTx.getBytes());

								pcImpTx = " " + MdShared.Repite("-",46) + " ";
								mmOutputStream.write(pcImpTx.getBytes());
							}else{
								pcImpTx = ISOESP(pcImpTx);
								liPos = pcImpTx.length();
								mmOutputStream.write(pcImpTx.getBytes());
							}
						}
						if (piRetardoBTli!=0) Retardo(piRetardoBTli);
					}while(myCursorT.moveToNext());
				}
				myCursorT.close();

				lcTmpSQL = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' ORDER BY fcImpTip, fiImpLin";
				myCursorT = dbT.rawQuery(lcTmpSQL, null);
				if (myCursorT.moveToFirst()){
					do{
						int liPos = 0;
						if (myCursorT.getInt(1)>piLinYaImp){
							pcImpTx = myCursorT.getString(3);
							String lcCond = myCursorT.getString(2);
							if (lcCond.trim().equals("d")) {
								liPos = pcImpTx.length();
								mmOutputStream.write(pcImpTx.getBytes());
							} else {
								if (lcCond.trim().equals("s")){
									liPos = pcImpTx.length();
									mmOutputStream.write(pcImpTx.getBytes());

									pcImpTx = " " + MdShared.Repite("-",46) + " ";
									mmOutputStream.write(pcImpTx.getBytes());
								}else{
									liPos = pcImpTx.length();
									mmOutputStream.write(pcImpTx.getBytes());
								}
							}
							piLinYaImp++;
							if (piRetardoBTli!=0) Retardo(piRetardoBTli);
							float i = myCursorT.getFloat(4);
						}
					}while(myCursorT.moveToNext());
				}
				myCursorT.close();
				Retardo(piRetardoBT);

				lcTmpSQL = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'P' OR "+
					"TmpImp.fcImpTip = 'Q' OR TmpImp.fcImpTip = 'R' OR TmpImp.fcImpTip = 'S' OR TmpImp.fcImpTip = 'T' OR TmpImp.fcImpTip = 'U' OR TmpImp.fcImpTip = 'V' OR TmpImp.fcImpTip = 'X' OR TmpImp.fcImpTip = 'N'"+
					"ORDER BY fcImpTip, fiImpLin";
				myCursorT = dbT.rawQuery(lcTmpSQL, null);
				if (myCursorT.moveToFirst()){
					do{
						pcImpTx = myCursorT.getString(3);
						String lcCond = myCursorT.getString(2);
						if (lcCond.trim().equals("d")) {
							int liPos = pcImpTx.length();
							mmOutputStream.write(pcImpTx.getBytes());
						} else {
							if (lcCond.trim().equals("s")){
								int liPos = pcImpTx.length();
								mmOutputStream.write(pcImpTx.getBytes());
								
								pcImpTx = " " + MdShared.Repite("-",46) + " ";
								mmOutputStream.write(pcImpTx.getBytes());
							}else{
								int liPos = pcImpTx.length();
								mmOutputStream.write(pcImpTx.getBytes());
							}
						}
					}while(myCursorT.moveToNext());
				}
				myCursorT.close();
				pcImpTx = MdShared.Repite(" ",48);
				mmOutputStream.write(pcImpTx.getBytes());
				pcImpTx = MdShared.Repite(" ",48);
				mmOutputStream.write(pcImpTx.getBytes());
				// Both flags are set only after every block was written without an exception.
				plEmpieza = true;
				plImprimiendo = true;
			} catch (NullPointerException e) {
				piERROR_CODE = 7;
				pcERROR_MENS = "Imprimiendo " + e.getMessage();
			} catch (Exception e) {
				piERROR_CODE = 8;
				pcERROR_MENS = "Imprimiendo " + e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			String lcSTipo = "";
			Retardo(piRetardoBT);

        	String lcMensaje = pcERROR_MENS;
            switch(piERROR_CODE) {
            case 3:
            case 4:
            	lcSTipo = "(Buscando dispositivo)";
            	break;
            case 5:
            case 6:
            	lcSTipo = "(Abriendo dispositivo)";
            	break;
            case 7:
            case 8:
            	lcSTipo = "(Imprimiendo en dispositivo)";
            	break;
            case 9:
           		lcSTipo = "(Cerrando dispositivo)";
    	    }
            if (!lcMensaje.trim().equals("")){
                AvisoSale("ERROR IMPRESION",lcSTipo,lcMensaje);
            }
		}
	}

    /**
     * Runs one print job; doInBackground always returns null, so the outcome travels only through
     * piERROR_CODE and pcERROR_MENS.
     */
    private class ImprimiendoBT_1 extends AsyncTask<String, Integer, Integer> {

        private SQLiteDatabase dbT;
        private GestorBD       myBBTAdapter;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so progress must already be created
            // when the task is executed.
            progress.setTitle("Imprimiendo documento....");
            progress.setMessage("Por favor espere.......");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progress.setIndeterminate(true);
            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {

            myBBTAdapter = new GestorBD(getApplicationContext());
            dbT = myBBTAdapter.getWritableDatabase();

            try {
                // An error left by an earlier step skips all printing; onPostExecute then reports
                // that earlier error.
                if (pcERROR_MENS.trim().equals("") == false) return null;

                Retardo(piRetardoBT);

                // Detail lines are numbered against this counter, so it must restart at zero for
                // each job.
                piLinYaImp = 0;
                CargaPath();
                // Logo
                Bitmap mBitmap = getBitmap(pcNomLogo);
                if (mBitmap != null) {
                    printPhoto(mBitmap);
                    mmOutputStream.write("\n".getBytes());
                }

                if (piRetardoBTli != 0) Retardo(piRetardoBTli);

                if (iNumCopia != 0 ) mmOutputStream.write(("      Copia " + iNumCopia + "\n").getBytes());

                // Header rows come out grouped as all C, then D, then F, each in line order. A
                // null condition or text column throws and ends the job with code 7.
                Cursor c = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
                                "WHERE TmpImp.fcImpTip = 'C' OR TmpImp.fcImpTip = 'D' OR TmpImp.fcImpTip = 'F' " +
                                "ORDER BY fcImpTip, fiImpLin", null);
                if (c.moveToFirst()) {
                    //Recorremos el cursor hasta que no haya más registros
                    do {

                        int liItem = c.getInt(1);

                        String lcCot = c.getString(3);
                        if ((liItem==8) & (c.getString(0).trim().equals("C")))
                            lcCot.length();

                        String lcTemp = c.getString(2);

                        // Condition "d" and any unknown value print the text indented; "s" also
                        // adds a 60-dash rule below it.
                        if (lcTemp.trim().equals("d")) {
                            lcCot.length();
                            lcCot = lcCot + "\n";
                            lcCot = "     " + lcCot;
                            mmOutputStream.write(lcCot.getBytes());
                        } else if (lcTemp.trim().equals("s")) {
                            Font RESALTA=new Font();
                            RESALTA.setStyle(0X0005);
                            lcCot = "     " + lcCot + "\n";
                            mmOutputStream.write(lcCot.getBytes());
                            lcCot = MdShared.Repite("-", 60) + "\n";
                            lcCot = "     " + lcCot;
                            mmOutputStream.write(lcCot.getBytes());
                        } else{
                            lcCot.length();
                            lcCot = lcCot + "\n";
                            lcCot = "     " + lcCot;
                            mmOutputStream.write(lcCot.getBytes());
                        }

                        if (piRetardoBTli != 0) Retardo(piRetardoBTli);

                    } while (c.moveToNext());

                }
                c.close();

                // Detalle
                Cursor c2 = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
                                "WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' " +
                                "ORDER BY fcImpTip, fiImpLin", null);
                if (c2.moveToFirst()) {
                    //Recorremos el cursor hasta que no haya más registros
                    do {
                        // A row prints only when its line number exceeds the count already
                        // printed. With L rows 1,2,3 and M rows 1,2, the L rows raise the count to
                        // 3, so both M rows are skipped.
                        if (c2.getInt(1) > piLinYaImp) {
                            String lcDetalle = c2.getString(3) + "\n";
                            String lcTemp = c2.getString(2);
                            if (lcTemp.trim().equals("d")) {
                                lcDetalle.length();
                                lcDetalle = "     " + lcDetalle;
                                mmOutputStream.write(lcDetalle.getBytes());
                            } else if (lcTemp.trim().equals("s")) {
                                lcDetalle.length();
                                lcDetalle = "     " + lcDetalle;
                                mmOutputStream.write(lcDetalle.getBytes());
                                lcDetalle = MdShared.Repite("-", 60) + "\n";
                                lcDetalle = "     " + lcDetalle;
                                mmOutputStream.write(lcDetalle.getBytes());
                            } else{
                                lcDetalle.length();
                                lcDetalle = "     " + lcDetalle;
                                mmOutputStream.write(lcDetalle.getBytes());
                            }

                            piLinYaImp++;

                            if (piRetardoBTli != 0) Retardo(piRetardoBTli);

                            c2.getFloat(4);
                        }

                    } while (c2.moveToNext());
                }
                c2.close();

                // Nombre del fichero de firma
                String  lsNomFile = FrmStart.cshEmpresa;
                // Signature name is company (3 digits), year (4), series, centre (2), emitter (2),
                // then the number. For example "5", 7, "A", 1, "3" and 12 give "0050007A0103" plus
                // "12.000000". A non-numeric company or emitter throws NumberFormatException,
                // which ends the job with code 8.
                String  lcEmpre = String.format(Locale.getDefault(), "%03d",Integer.parseInt(lsNomFile) );

                lsNomFile = String.format(Locale.getDefault(), "%04d",piEjer);
                lcEmpre = lcEmpre + lsNomFile;

                lcEmpre = lcEmpre + pcSerie;

                lsNomFile = String.format(Locale.getDefault(), "%02d",piCentro);
                lcEmpre = lcEmpre + lsNomFile;

                lsNomFile = String.format(Locale.getDefault(), "%02d",(Integer.parseInt(pcEmisor)));
                lcEmpre = lcEmpre + lsNomFile;

                String lcNumFac = String.format(Locale.getDefault(), "%f",pdNumero);
                // %f uses the default locale, which may write a comma decimal separator; forcing a
                // dot keeps the file name the same on every device.
                lcNumFac = lcNumFac.replace(",", ".");
                lcEmpre = lcEmpre + lcNumFac;

                String lcNomFirma = MdShared.RutaFirmas(getApplicationContext()) + lcEmpre;
                // If no signature file exists, the bitmap is null and the conformity line prints
                // without an image.
                Bitmap mBitmapAux = getBitmap(lcNomFirma + ".jpg");

                Retardo(piRetardoBT);

                Cursor c3 = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
                "WHERE TmpImp.fcImpTip = 'P' OR TmpImp.fcImpTip = 'Q' OR " +
                "TmpImp.fcImpTip = 'R' OR TmpImp.fcImpTip = 'S' OR " +
                "TmpImp.fcImpTip = 'T' OR TmpImp.fcImpTip = 'U' OR " +
                "TmpImp.fcImpTip = 'V' OR TmpImp.fcImpTip = 'X' OR TmpImp.fcImpTip = 'N'" +
                "ORDER BY fcImpTip, fiImpLin", null);
                if (c3.moveToFirst()) {
                    //Recorremos el cursor hasta que no haya más registros
                    do {
                        String lcTotales = c3.getString(3) + "\n";
                        String lcTemp = c3.getString(2);
                        if (lcTemp.trim().equals("d")) {
                            // A "TOTAL" line gets a blank line before it; other "d" lines get one
                            // after.
                            if (lcTotales.contains("TOTAL")) {
                                mmOutputStream.write("\n".getBytes());
                                lcTotales.length();
                                lcTotales = "     " + lcTotales;
                                mmOutputStream.write(lcTotales.getBytes());
                            } else {
                                lcTotales.length();
                                lcTotales = "     " + lcTotales;
                                mmOutputStream.write(lcTotales.getBytes());
                                mmOutputStream.write("\n".getBytes());
                            }
                        } else if (lcTemp.trim().equals("s")) {
                            lcTotales.length();
                            lcTotales = "     " + lcTotales;
                            mmOutputStream.write(lcTotales.getBytes());

                            // Firma del cliente tras la linea de conformidad
                            if (lcTotales.contains("Conforme Cliente")) {
                                if (mBitmapAux != null) { // Si existe imprimo la firma
                                    mmOutputStream.write("            ".getBytes());
                                    Bitmap scaledBmp = Bitmap.createScaledBitmap(mBitmapAux, 300, 200, false);
                                    printPhoto(scaledBmp);
                                    lcTotales = MdShared.Repite(" ", 60) + "\n";
                                    mmOutputStream.write(lcTotales.getBytes());
                                }
                            }
                            lcTotales = MdShared.Repite("-", 60) + "\n";
                            lcTotales = "     " + lcTotales;
                            mmOutputStream.write(lcTotales.getBytes());
                        } else{
                            lcTotales.length();
                            lcTotales = "     " + lcTotales;
                            mmOutputStream.write(lcTotales.getBytes());
                        }

                        if (piRetardoBTli != 0) Retardo(piRetardoBTli);

                    } while (c3.moveToNext());
                }
                c3.close();

                // Blank lines of 60 spaces around the footer logo.
                String lcPagina = MdShared.Repite(" ", 60) + "\n";
                mmOutputStream.write(lcPagina.getBytes());

                Bitmap lBitmapPie = getBitmap(pcNomLogoPie);
                if (lBitmapPie != null) {
                    printPhoto(lBitmapPie);
                    mmOutputStream.write("\n".getBytes());
                }

                if (piRetardoBTli != 0) Retardo(piRetardoBTli);

                lcPagina = MdShared.Repite(" ", 60) + "\n";
                mmOutputStream.write(lcPagina.getBytes());

                // Reached only when every write succeeded; any exception leaves these flags
                // unchanged.
                plEmpieza = true;
                plImprimiendo = true;

            } catch (NullPointerException e) {
                piERROR_CODE = 7;
                pcERROR_MENS = "Imprimiendo " + e.getMessage();
            } catch (Exception e) {
                piERROR_CODE = 8;
                pcERROR_MENS = "Imprimiendo " + e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Codes 3 to 6 and 9 are never set in this task. The text for them is used only when
            // an earlier step set them.
            Retardo(piRetardoBT);

            String lsERRMENS = pcERROR_MENS;
            String lcTexToast = "";

            switch (piERROR_CODE) {

                case 3:
                case 4:
                    lcTexToast = "(Buscando dispositivo)";
                    break;

                case 5:
                case 6:
                    lcTexToast = "(Abriendo dispositivo)";
                    break;

                case 7:
                case 8:
                    lcTexToast = "(Imprimiendo en dispositivo)";
                    break;

                case 9:
                    lcTexToast = "(Cerrando dispositivo)";
                    break;

                default:
                    lcTexToast = "";
                    break;
            }

            // An error dialog appears only when there is a message, whatever the code.
            if (lsERRMENS.trim().equals("") == false) {
                AvisoSale("ERROR IMPRESION", lcTexToast, lsERRMENS);
            }
        }

    }


    /**
     * Writes every page of the TmpImp contents to mmOutputStream, which must already be open.
     * Header, detail and footer rows are taken by fcImpTip letter and fiImpLin order.
     */
    private class ImprimiendoBT extends AsyncTask<String, Integer, Integer> {
        private SQLiteDatabase       dbT;
        private GestorBD             myBBTAdapter;

        @Override
        protected void onPreExecute() {
            progress.setTitle("Imprimiendo documento....");
            progress.setMessage("Por favor espere.......");
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            int               i;
            int               liPag;
            int               liNumPag;
            int               j;
            String            lcTxt;
            String            lcCond;
            Cursor            c3;
            Float             ldTotal;
            String            lcTemp;

            myBBTAdapter=new GestorBD(getApplicationContext());
            dbT = myBBTAdapter.getWritableDatabase();
            try {
                // A message left by an earlier step cancels printing entirely, so onPostExecute
                // reports that earlier error.
                if (!pcERROR_MENS.trim().equals("")) {
                } else {
                    Retardo(piRetardoBT);
                    piLinYaImp = 0;
                    ldTotal = (float) 0.0;
                    liNumPag = 0;

                    // One printed page for every slot with lines
                    for (liPag=0; liPag<=49; liPag++) {
                        if ( piLinporPag[liPag] ==0 ) {
                        } else {
                            liNumPag++;
                            j = 0;
                            // The C, D and F header rows are re-queried and reprinted at the top
                            // of every page.
                            c3 = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'C' OR TmpImp.fcImpTip = 'D' OR TmpImp.fcImpTip = 'F' ORDER BY fcImpTip, fiImpLin",null);
                            if (c3.moveToFirst()) {
                                do {
                                    Integer nLinImp = Integer.valueOf(c3.getInt(1));
                                    lcTxt = c3.getString(3);

                                    if(!plGasoleos) {
                                        if (nLinImp == 8 & c3.getString(0).trim().equals("C")) {
                                            lcTxt = lcTxt + "Pag:" + String.format(Locale.getDefault(), "%02d", liNumPag);
                                        }

                                    }
                                    lcTxt+="\n";

                                    lcCond = c3.getString(2);
                                    if (lcCond.trim().equals("d")) {
                                        pDOBLESI();
                                        mmOutputStream.write(lcTxt.getBytes());
                                        pDOBLENO();
                                    } else {
                                        if (lcCond.trim().equals("s")) {
                                            pSUBRASI();
                                            // ISOESP is applied only to header lines not printed
                                            // double. Detail and footer text is written with the
                                            // platform default charset as it stands.
                                            lcTxt=ISOESP(lcTxt);
                                            mmOutputStream.write(lcTxt.getBytes());
                                            pSUBRANO();
                                        } else {
                                            lcTxt=ISOESP(lcTxt);
                                            mmOutputStream.write(lcTxt.getBytes());
                                        }
                                    }

                                    j++;
                                    // Unboxing piRetardoBTli throws if it is null, and that lands
                                    // in the code 7 handler.
                                    if (piRetardoBTli!=0) {
                                        Retardo(piRetardoBTli);
                                    }
                                } while (c3.moveToNext());
                            }
                            c3.close();

                            Cursor cD = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo,fcImpT1, fcImpT2 FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' ORDER BY fcImpTip, fiImpLin",null);
                            if (cD.moveToFirst()) {
                                i=0;
                                do {
                                    // Every page re-reads all L/M rows, so rows whose fiImpLin is
                                    // at or below piLinYaImp were printed on an earlier page and
                                    // are skipped. This relies on fiImpLin running 1, 2, 3… in
                                    // order, because piLinYaImp grows by one per printed row.
                                    if (cD.getInt(1) > piLinYaImp) {
                                        lcTxt = cD.getString(3);
                                        lcTemp=cD.getString(5);
                                        // A value of "13" in fcImpT1 means the row is not closed
                                        // here. In the plain branch it is instead framed with 13
                                        // spaces before and 10 after, then ended. In the "d"
                                        // branch it is sent with no line end.
                                        if (!lcTemp.trim().equals("13")) {
                                            lcTxt += "\n";
                                        }
                                        lcCond = cD.getString(2);
                                        if (lcCond.trim().equals("d")) {
                                            pDOBLESI();
                                            mmOutputStream.write(lcTxt.getBytes());
                                            pDOBLENO();
                                        } else {
                                            if (lcCond.trim().equals("s")) {
                                                // Underlined M rows with fcImpT1 "13" underline only
                                                // the 29-character text field. The 13-space margin
                                                // and 10-space tail are sent outside the underline,
                                                // giving 52 columns in all.
                                                if (cD.getString(5).trim().equals("13") && cD.getString(0).trim().equals("M")) {
                                                    lcTxt=MdShared.RPAD(" ",13);
                                                    mmOutputStream.write(lcTxt.getBytes());
                                                    pSUBRASI();
                                                    lcTxt=MdShared.RPAD(cD.getString(3),29);
                                                    mmOutputStream.write(lcTxt.getBytes());
                                                    pSUBRANO();
                                                    lcTxt=MdShared.RPAD(" ",10)+"\n";
                                                    mmOutputStream.write(lcTxt.getBytes());
                                                } else {
                                                    pSUBRASI();
                                                    mmOutputStream.write(lcTxt.getBytes());
                                                    pSUBRANO();
                                                }
                                            } else {
                                                if(cD.getString(5).trim().equals("13")) {
                                                    lcTxt =MdShared.RPAD("", 13) + lcTxt + MdShared.RPAD("", 10);
                                                    lcTemp=lcTxt + "\n";
                                                    lcTxt = lcTemp;
                                                }
                                                mmOutputStream.write(lcTxt.getBytes());
                                            }
                                        }
                                        piLinYaImp++;
                                        i++;
                                        j++;
                                        if (piRetardoBTli!=0) {
                                            Retardo(piRetardoBTli);
                                        }
                                        // ldTotal is never reset between pages, so each "Suma y
                                        // Sigue" line shows the running total of every detail row
                                        // printed so far, not just this page's rows.
                                        ldTotal += cD.getFloat(4);
                                    }
                                } while (cD.moveToNext() && i < piLinporPag[liPag]);
                            }
                            cD.close();
                            // A page filled to piHuecoG always ends with the carried total. A page
                            // filled to piHuecoP gets it only if another page follows. A shorter
                            // page is padded with piHuecoP minus its line count feeds, so the
                            // footer lands at the same height.
                            if (piLinporPag[liPag] == piHuecoG) {
                                lcTxt = " Suma y Sigue " + fFormataImp(ldTotal,5,2);
                                // The padding is computed on the untrimmed text, which has a
                                // leading space that trim then drops. So the line ends one column
                                // before 59. For example, a 20-character lcTxt gets 39 spaces and
                                // 19 characters.
                                lcTemp=MdShared.Repite(" ", 59-lcTxt.length());
                                lcTxt=lcTemp+lcTxt.trim();
                                mmOutputStream.write(lcTxt.getBytes());
                                pSALTA(1);
                                j++;
                            } else {
                                if ( piLinporPag[liPag] == piHuecoP && piLinporPag[liPag+1]!=0) {
                                    lcTxt = " Suma y Sigue " + fFormataImp(ldTotal,5,2);
                                    lcTemp=MdShared.Repite(" ", 59-lcTxt.length());
                                    lcTxt=lcTemp+lcTxt.trim();
                                    mmOutputStream.write(lcTxt.getBytes());
                                    pSALTA(1);
                                    j++;
                                } else {
                                    if (piHuecoP-piLinporPag[liPag]!=0) {
                                        pSALTA(piHuecoP-piLinporPag[liPag]);
                                        j+=piHuecoP-piLinporPag[liPag];
                                    }
                                }
                            }
                            // The next slot being zero marks this as the last page. Only then are
                            // the P to X and N footer rows printed.
                            if ( piLinporPag[liPag+1] == 0) {
                                Retardo(piRetardoBT);
                                Cursor cB = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo " +
                                        "FROM TmpImp WHERE TmpImp.fcImpTip = 'P' OR TmpImp.fcImpTip = 'Q' OR " +
                                        "TmpImp.fcImpTip = 'R' OR TmpImp.fcImpTip = 'S' OR TmpImp.fcImpTip = 'T' OR " +
                                        "TmpImp.fcImpTip = 'U' OR TmpImp.fcImpTip = 'V' OR " +
                                        "TmpImp.fcImpTip = 'X' OR TmpImp.fcImpTip = 'N'" +
                                        "ORDER BY fcImpTip, fiImpLin",null);
                                if(cB.moveToFirst()) {
                                    do    {
                                        lcTxt = cB.getString(3) + "\n";
                                        lcCond = cB.getString(2);
                                        if (lcCond.trim().equals("d")) {
                                            pDOBLESI();
                                            mmOutputStream.write(lcTxt.getBytes());
                                            pDOBLENO();
                                        } else {
                                            if (lcCond.trim().equals("s")) {
                                                pSUBRASI();
                                                mmOutputStream.write(lcTxt.getBytes());
                                                pSUBRANO();
                                            } else {
                                                mmOutputStream.write(lcTxt.getBytes());
                                            }
                                        }
                                        j++;
                                    } while (cB.moveToNext());
                                }
                                cB.close();
                                // j counts every line sent for this page: header, detail,
                                // carry-over, padding and footer. The final feed then advances by
                                // whatever remains of piXXPapel.
                                if (piXXPapel - j != 0) {
                                    Retardo(piRetardoBT);
                                    pSALTAFINAL(piXXPapel - j);
                                }
                            } else {
                                if (piXXPapel - j != 0) {
                                    Retardo(piRetardoBT);
                                    pSALTAFINAL(piXXPapel - j);
                                }
                            }
                        }
                    }


                    // These flags are set only when every page was written without an exception.
                    plEmpieza = true;
                    plImprimiendo = true;
                }
            } catch(NullPointerException e) {
                piERROR_CODE=7;
                pcERROR_MENS = "Imprimiendo "+e.getMessage();
            } catch(Exception e2) {
                piERROR_CODE=8;
                pcERROR_MENS = "Imprimiendo "+e2.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            String lcErrorMens="";
            Retardo(piRetardoBT);
            lcErrorMens=pcERROR_MENS;

            String lcNumError="";

            switch(piERROR_CODE) {
                // Here code 3 is reported as a device search. Hilo reports the same code as a
                // bluetooth connection error.
                case 3:
                case 4:
                    lcNumError="(Buscando dispositivo)";
                    break;
                case 5:
                case 6:
                    lcNumError="(Abriendo dispositivo)";
                    break;
                case 7:
                case 8:
                    lcNumError="(Imprimiendo en dispositivo)";
                    break;
                case 9:
                    lcNumError="(Cerrando dispositivo)";
                    break;
            }

            if (!lcErrorMens.trim().equals("")) {
                AvisoSale("ERROR IMPRESION",lcNumError,lcErrorMens);
            } else {
                try {
                    // After a clean print, the first copy is started once with iImpresora set to
                    // 1. Any exception from it is discarded.
                    if(!plPrimeracopia) {
                        iImpresora=1;
                        copias1();
                    }
                } catch(Exception e) {}
            }

        }
    }

    /**
     * Finds and opens the bluetooth printer, or prepares PDF/WhatsApp output, then loads the data.
     * Printing or PDF creation starts from onPostExecute on the UI thread.
     */
    private class Hilo extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            progress2.setTitle("leyendo información....");
            progress2.setMessage("Por favor espere.......");
            progress2.setCancelable(false);
            progress2.setIndeterminate(true);
            progress2.show();

        }


        @Override
        protected Integer doInBackground(String... params) {
            try {

                // Without bluetooth, data is loaded only for PDF or WhatsApp output. Otherwise
                // nothing runs, and onPostExecute sees no error.
                if (plBT) {
                    plFind=findBT();
                    if(plFind) {

                        // Printer type 3 skips openBT and is treated as already open.
                        if (oAgente.getImpresora() != 3) {
                            plOpen=openBT();
                            } else {
                                plOpen=true;
                            }
                        if (plOpen) {
                                CargaDatos();
                            } else {
                                piERROR_CODE=3;
                                pcERROR_MENS="No se ha podido establecer conexion";
                            }
                    } else {
                        piERROR_CODE=4;
                        pcERROR_MENS="No encuentra dispositivo";
                    }
                } else {
                    if (plPDF || plWhatsapp) {
                        CargaDatos();
                    }
                }
            } catch (Exception e) {
                // A load failure ends CargaDatos here (its notices cannot open off the main
                // thread): onPostExecute reports it and prints nothing.
                pcERROR_MENS = "Error cargando Datos";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            String lcErrorMens="";
            try {
                progress2.dismiss();
                Retardo(piRetardoBT);
                lcErrorMens=pcERROR_MENS;

                String lcNumError="";

                switch(piERROR_CODE) {
                    case 3:
                        lcNumError="(Error en la conexion bluetooth)";
                        break;
                    case 4:
                        lcNumError="(Buscando dispositivo)";
                        break;
                    case 5:
                    case 6:
                        lcNumError="(Abriendo dispositivo)";
                        break;
                    case 7:
                    case 8:
                        lcNumError="(Imprimiendo en dispositivo)";
                        break;
                    case 9:
                        lcNumError="(Cerrando dispositivo)";
                        break;
                }

                if (!lcErrorMens.trim().equals("")) {
                    AvisoSale("ERROR IMPRESION",lcNumError,lcErrorMens);
                } else {
                    if (plBT) {
                        ImpresionBT();
                    } else {
                        if (plPDF || plWhatsapp) {
                            CreandoPDF creapdf=new CreandoPDF();
                            creapdf.execute();
                        }
                    }
                    // The output flags are cleared only on the success path, so after an error
                    // they keep their previous values.
                    plPDF=false;
                    plBT=false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
