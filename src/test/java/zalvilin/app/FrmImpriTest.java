package zalvilin.app;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.epson.epos2.printer.Printer;
import com.sewoo.port.android.BluetoothPort;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import zalvilin.bbdd.GestorBD;
import zalvilin.beans.MdShared;
import zalvilin.dispositivos.ImpresoraBT;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrmImpriTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GestorBD bd;
    private SQLiteDatabase db;
    /** El segundo mensaje del ultimo dialogo contestado. */
    private String visto;

    @Before
    public void prepara() {
        BucleModal.prepara();
        // FileProvider guarda sus carpetas de una vez; cada test tiene otra carpeta de ficheros
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        FrmStart.cshLicencia = "L01"; FrmStart.cshEmisor = "3"; FrmStart.cshEmpresa = "1"; FrmStart.cshDelegacion = "2";
        FrmStart.lshSiPDF = false;
        app.getSharedPreferences("parametros", 0).edit().putString("licencia", "L01").commit();
        ImpresoraBT.empareja("BT-PTR", "02:00:00:00:00:01");
        bd = new GestorBD(app);
        db = bd.getWritableDatabase();
        fila("GENERAL", "fiGenCod", 1, "fiGenAge", 5, "fcGenNomFiscal", "DISTRIBUCIONES NORTE SL", "fcGenVarios", ceros(40),
                "fcGenFun", ceros(20), "fcGenVar2", ceros(45), "fiGenDeciCan", 2, "fiGenDeciPre", 2, "fiGenDeciDto", 2);
        fila("Agentes", "fiAgeCodigo", 5, "fcAgeNom", "JUAN REPARTO", "fcAgeCOP", "000", "fcAgeIMP", ceros(11),
                "fcAgeLIN", "061200500520600101110000", "fcAgeVAR", ceros(45), "fiAgeImpresora", 1, "fiAgeLinImp", 66);
        fila("Clientes", "fcCliCodigo", "C1", "fiCliDE", 1, "fcCliNomFis", "BAR PACO SL", "fcCliNomCom", "BAR PACO",
                "fcCliCif", "B12345678", "fcCliDomicilio", "MAYOR", "fcCliNumero", "3", "fcCliPoblacion", "BURGOS",
                "fcCliSW", "00000000001111");
        fila("Series", "fiSerCentro", 1, "fcSerCodigo", "A", "fcSerNom", "PEDIDO", "fcSerNom2", "PEDIDO 2");
        fila("PedidosCab", "fcPedido", "P1", "fiEje", 2024, "fcSerie", "A", "fiCentro", 1, "fiTermi", 3, "fdNumero", 12,
                "fcDocDoc", "Pedido", "fcTipoDoc", "V", "fcCliente", "C1", "fiDE", 1, "fcFecha", "15/06/2024");
        linea(1, "ART1", "CERVEZA RUBIA 33CL", 24, 0.85f);
        linea(2, "ART2", "AGUA MINERAL 1,5L", 12, 0.40f);
        // The VAT split that FrmTotales leaves for the document; printing keeps it in PedidosIVA
        fila("TmpIvas", "fiTmpTip", 1, "fdTmpIva", 21, "fdTmpReq", 0, "fdTmpSub", 25.20f, "fdTmpBas", 25.20f, "fdTmpCiva", 5.29f, "fdTmpCreq", 0);
    }

    @After
    public void cierra() {
        bd.close();
    }

    private void linea(int n, String art, String desc, float can, float precio) {
        fila("PedidosLin", "fcPed", "P1", "fiEje", 2024, "fcSer", "A", "fiCen", 1, "fiTer", 3, "fdNum", 12, "fiLinea", n,
                "fiSubLinea", 0, "fcArticulo", art, "fiPress", 1, "fcDesc", desc, "fdCan", can, "fdPrecio", precio, "fiTIVA", 1);
        fila("Articulos", "fcArtCodigo", art, "fiArtPrese", 1, "fcArtDes", desc, "fcArtRes", desc);
    }

    /** Una fila con los textos en blanco y los numeros a cero, salvo los valores dados. */
    private void fila(String tabla, Object... pares) {
        ContentValues v = new ContentValues();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + tabla + ")", null)) {
            while (c.moveToNext()) {
                if (c.getString(2).equals("TEXT")) v.put(c.getString(1), ""); else v.put(c.getString(1), 0);
            }
        }
        for (int i = 0; i < pares.length; i += 2) {
            Object o = pares[i + 1];
            if (o instanceof String) v.put((String) pares[i], (String) o);
            else if (o instanceof Integer) v.put((String) pares[i], (Integer) o);
            else v.put((String) pares[i], (Float) o);
        }
        db.insertOrThrow(tabla, null, v);
    }

    private static String ceros(int n) {
        return new String(new char[n]).replace('\0', '0');
    }

    /** El documento, con los extras que lee FrmImpri. */
    private Intent documento() {
        return new Intent(app, FrmImpri.class).putExtra("Pedido", "P1").putExtra("Ejercicio", 2024).putExtra("Serie", "A")
                .putExtra("Centro", 1).putExtra("Terminal", "3").putExtra("Numero", 12f).putExtra("lAlbCir", false)
                .putExtra("AlbCodigo", "");
    }

    /** Deja correr el hilo principal (y lo que esperan los AsyncTask) hasta que se cumpla. */
    private void espera(BooleanSupplier hecho) {
        long fin = System.currentTimeMillis() + 20000;
        while (!hecho.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > fin) {
                fail("sin terminar; " + visto + abiertos() + "; toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Cuando se abra el dialogo comun de ese titulo, pulsa ese boton. Si el boton cierra la
     * pantalla (Salida) sin terminar la espera modal, la termina despues, como la siguiente orden.
     */
    private void responde(String titulo, int boton, boolean terminaEspera) {
        responde(titulo, boton, terminaEspera, () -> true);
    }

    /** Lo mismo, cuando ademas se cumpla listo (lo impreso ha salido, como esperaria el usuario). */
    private void responde(final String titulo, final int boton, final boolean terminaEspera, final BooleanSupplier listo) {
        final Handler h = new Handler(Looper.getMainLooper());
        final long fin = System.currentTimeMillis() + 20000;
        h.post(new Runnable() {
            @Override
            public void run() {
                Dialog d = dialogo(titulo);
                if (d == null || !listo.getAsBoolean()) {
                    if (System.currentTimeMillis() > fin) {
                        // Sin ese dialogo: termina la espera modal que haya, y el test falla
                        visto = "sin respuesta a " + titulo + abiertos();
                        throw new RuntimeException(visto);
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                    h.post(this);
                    return;
                }
                visto = ((TextView) d.findViewById(R.id.tvMsj2)).getText().toString();
                d.findViewById(boton).performClick();
                if (terminaEspera) h.post(() -> { throw new RuntimeException("fin de la espera"); });
            }
        });
    }

    private static String abiertos() {
        StringBuilder t = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView a = d.isShowing() ? d.findViewById(R.id.tvTitulo) : null;
            if (a != null) t.append("; abierto: ").append(a.getText()).append(' ')
                    .append(((TextView) d.findViewById(R.id.tvMsj1)).getText()).append(' ')
                    .append(((TextView) d.findViewById(R.id.tvMsj2)).getText());
        }
        return t.toString();
    }

    private static Dialog dialogo(String titulo) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.isShowing() ? d.findViewById(R.id.tvTitulo) : null;
            if (t != null && t.getText().toString().startsWith(titulo)) return d;
        }
        return null;
    }

    private ActivityController<FrmImpri> abre() {
        return Robolectric.buildActivity(FrmImpri.class, documento()).setup();
    }

    private void agente(String columna, Object valor) {
        db.execSQL("UPDATE Agentes SET " + columna + " = ?", new Object[]{valor});
    }

    /** Ninguna tarea (impresion) en marcha: lo impreso ha salido entero. */
    private static boolean sinTareas() {
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
    }

    private static int veces(String texto, String trozo) {
        return texto.split(java.util.regex.Pattern.quote(trozo), -1).length - 1;
    }

    @Test
    public void imprimeEnLaImpresoraDeTipo1() {
        // La direccion de entrega del cliente, con su codigo alineado en 10 como lo guarda la central
        fila("Entregas", "fcEntCli", MdShared.LPAD("C1", 10), "fiEntDE", 1, "fcEntSigla", "CL", "fcEntDomicilio", "REAL",
                "fcEntNumero", "12", "fcEntCodPos", "09001", "fcEntPobla", "BURGOS", "fcEntTlf1", "947000000");
        responde("Fin Impresion", R.id.btSi, true);
        ActivityController<FrmImpri> c = abre();
        espera(() -> c.get().isFinishing());
        String impreso = ImpresoraBT.recibido();
        assertTrue(impreso, impreso.contains("ART1   CERVEZA RUBIA 33CL       24,00      0,85            20,40"));
        assertTrue(impreso, impreso.contains("ART2   AGUA MINERAL 1,5L        12,00      0,40             4,80"));
        assertTrue(impreso, impreso.contains("C1/001 BAR PACO SL"));
        assertTrue(impreso, impreso.contains("30,49"));
        assertTrue(impreso, impreso.contains("Entrega             BAR PACO"));
        assertTrue(impreso, impreso.contains("CL REAL,12"));
        assertTrue(impreso, impreso.contains("09001 BURGOS Tlf:947000000"));
        assertEquals("Pedido Venta", ((TextView) c.get().findViewById(R.id.tvTitu)).getText().toString());
    }

    @Test
    public void imprimeEnLaImpresoraDeTipo2A48Columnas() {
        agente("fiAgeImpresora", 2);
        responde("Fin Impresion", R.id.btSi, true, FrmImpriTest::sinTareas);
        ActivityController<FrmImpri> c = abre();
        espera(() -> c.get().isFinishing());
        String impreso = ImpresoraBT.recibido();
        assertTrue(impreso, impreso.contains("CERVEZA RUBIA 33CL               24  0,85  20,40"));
        assertTrue(impreso, impreso.contains("AGUA MINERAL 1,5L                12  0,40   4,80"));
    }

    @Test
    public void imprimeEnLaSewooConLosTitulosYLosCodigosPropios() {
        agente("fiAgeImpresora", 3);
        fila("Textostic", "fiTicUsu", 5, "fcTicDos", "0", "fiTic_ind", 1, "fcTicLin1", "DISTRIBUCIONES NORTE SL");
        fila("PedidosLin", "fcPed", "P1", "fiEje", 2024, "fcSer", "A", "fiCen", 1, "fiTer", 3, "fdNum", 12, "fiLinea", 3,
                "fiSubLinea", 0, "fcDesc", "LOTE VERANO", "fcClaveLP", "LP123456");
        fila("Propios", "fcPropCli", "C1", "fiPropDE", 1, "fcPropArt", "ART1", "fiPropPres", 1, "fcPropCod", "P-77",
                "fcPropNom", "RUBIA DE LA CASA");
        BluetoothPort.impresos().clear();
        responde("Fin Impresion", R.id.btSi, true, () -> !BluetoothPort.impresos().isEmpty());
        ActivityController<FrmImpri> c = abre();
        espera(() -> c.get().isFinishing());
        assertEquals(1, BluetoothPort.impresos().size());
        String impreso = BluetoothPort.impresos().get(0);
        assertTrue(impreso, impreso.contains("DISTRIBUCIONES NORTE SL"));
        assertTrue(impreso, impreso.contains("P-77 RUBIA DE LA CASA"));
        assertTrue(impreso, impreso.contains("AGUA MINERAL 1,5L                12  0,40   4,80"));
        assertTrue(impreso, impreso.contains(" 123456 LOTE VERANO"));
        assertTrue(impreso, impreso.endsWith("[corte]\n"));
    }

    @Test
    public void imprimeEnLaEpsonConLogoYQR() throws Exception {
        agente("fiAgeImpresora", 4);
        db.execSQL("UPDATE PedidosCab SET fcTBAI = 'TBAI-B12345678-150624-ABC'");
        imagen(MdShared.FormaPathLOGO(app) + "logo.jpg");
        Printer.impresos().clear();
        ActivityController<FrmImpri> c = abre();
        // La Epson contesta al terminar y la pantalla se cierra sola
        espera(() -> c.get().isFinishing());
        assertEquals(1, Printer.impresos().size());
        String impreso = Printer.impresos().get(0);
        assertTrue(impreso, impreso.startsWith("[imagen 64x16]"));
        assertTrue(impreso, impreso.contains("CERVEZA RUBIA 33CL      24  0,85  20,40"));
        assertTrue(impreso, impreso.contains("TBAI-B12345678-150624-ABC\n[imagen 200x200]\n[corte]"));
    }

    @Test
    public void ofreceLasCopiasDelPedido() {
        agente("fcAgeCOP", "200");
        responde("Copias 2", R.id.btSi, false);
        responde("Copias 1", R.id.btNo, false, () -> veces(ImpresoraBT.recibido(), "CERVEZA RUBIA") == 2 && sinTareas());
        ActivityController<FrmImpri> c = abre();
        // Con No a la segunda copia se sale
        espera(() -> c.get().isFinishing());
        assertEquals(2, veces(ImpresoraBT.recibido(), "CERVEZA RUBIA"));
    }

    @Test
    public void laK419ImprimeLogoFirmaYCopias() throws Exception {
        ImpresoraBT.empareja("K419_6688", "02:00:00:00:00:02");
        agente("fcAgeCOP", "100");
        imagen(MdShared.RutaBD(app) + "logo.bmp");
        imagen(MdShared.RutaFirmas(app) + "0012024A010312.000000.jpg");
        responde("Copias 1", R.id.btSi, false);
        responde("Fin Impresion", R.id.btSi, true, () -> veces(ImpresoraBT.recibido(), "CERVEZA RUBIA") == 2 && sinTareas());
        ActivityController<FrmImpri> c = abre();
        espera(() -> c.get().isFinishing());
        String impreso = ImpresoraBT.recibido();
        assertEquals(2, veces(impreso, "     ART1   CERVEZA RUBIA 33CL"));
        // Imagen en trama (GS v 0): el logo y la firma de cada copia
        assertEquals(4, veces(impreso, "\u001Dv0\u0000"));
    }

    @Test
    public void reimprimeSiLaImpresionNoFueCorrecta() {
        responde("Fin Impresion", R.id.btNo, false);
        ActivityController<FrmImpri> c = abre();
        espera(() -> veces(ImpresoraBT.recibido(), "CERVEZA RUBIA") == 2 && sinTareas());
        assertFalse(c.get().isFinishing());
        responde("Fin Impresion", R.id.btSi, true);
        c.get().findViewById(R.id.btnSalir).performClick();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void haceElPdfYLoAbre() throws Exception {
        FrmStart.lshSiPDF = true;
        ActivityController<FrmImpri> c = abre();
        assertEquals("", ImpresoraBT.recibido());
        c.get().findViewById(R.id.imgpdf).performClick();
        espera(() -> c.get().isFinishing());
        String texto = textoPdf(MdShared.RutaBD(app) + "infoDocu.pdf");
        assertTrue(texto, texto.contains("CERVEZA RUBIA 33CL"));
        assertTrue(texto, texto.contains("AGUA MINERAL 1,5L"));
        Intent visor = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visor.getAction());
        assertEquals("application/pdf", visor.getType());
        assertEquals("content://zalvilin.app.provider/files/MiBaseDeDatos/infoDocu.pdf", visor.getData().toString());
        assertTrue((visor.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void enviaElPdfPorEmail() throws Exception {
        FrmStart.lshSiPDF = true;
        fila("CLIMAIL", "fcEMCod", "C1", "fiEMDE", 1, "fcEMMail", "barpaco@example.com");
        ActivityController<FrmImpri> c = abre();
        c.get().findViewById(R.id.imgmail).performClick();
        espera(() -> c.get().findViewById(R.id.lyEmail).getVisibility() == View.VISIBLE);
        assertEquals("barpaco@example.com", ((TextView) c.get().findViewById(R.id.etreceptor)).getText().toString());
        assertEquals("Pedido DISTRIBUCIONES NORTE SL", ((TextView) c.get().findViewById(R.id.etasunto)).getText().toString());
        assertTrue(textoPdf(MdShared.RutaBD(app) + "P1.pdf").contains("CERVEZA RUBIA 33CL"));
        c.get().findViewById(R.id.btAceptar).performClick();
        assertTrue(c.get().isFinishing());
        Intent selector = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertEquals("message/rfc822", correo.getType());
        assertArrayEquals(new String[]{"barpaco@example.com"}, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("content://zalvilin.app.provider/files/MiBaseDeDatos/P1.pdf",
                correo.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue((correo.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void pideLaProteccionDeDatosDelClienteNuevo() {
        db.execSQL("UPDATE GENERAL SET fcGenVarios = ?", new Object[]{ceros(34) + "1" + ceros(5)});
        db.execSQL("UPDATE PedidosCab SET fcCliente = 'NUEVO CLIE', fiDE = 7, fcNomFis = 'CAFE NUEVO SL', fcNIF = 'B87654321',"
                + " fcFPed = 'cafe@example.com', fiRutMov = 4");
        // El alta deja al cliente nuevo en Clientes con ese codigo (la ficha del pedido lo lee de alli)
        fila("Clientes", "fcCliCodigo", "NUEVO CLIE", "fiCliDE", 7, "fcCliNomFis", "CAFE NUEVO SL", "fcCliSW", ceros(14));
        fila("NUEVOCLI", "fiNCli_Ind", 7, "fcNCliCif", "B87654321", "fcNCliPDC", "0", "fcNCliPDT", "0");
        responde("Fin Impresion", R.id.btSi, true);
        ActivityController<FrmImpri> c = abre();
        espera(() -> c.get().isFinishing());
        assertTrue(ImpresoraBT.recibido().contains("CAFE NUEVO SL"));
        Intent siguiente = shadowOf(app).getNextStartedActivity();
        assertEquals(FrmProteccionDatos.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(siguiente.getBooleanExtra("CLINUEVO", false));
        assertEquals(4, siguiente.getIntExtra("Ruta", 0));

        FrmProteccionDatos p = Robolectric.buildActivity(FrmProteccionDatos.class, siguiente).setup().get();
        assertEquals("CAFE NUEVO SL", ((TextView) p.findViewById(R.id.tvNomFis)).getText().toString());
        assertEquals("cafe@example.com", ((TextView) p.findViewById(R.id.etEmail)).getText().toString());
        p.findViewById(R.id.chkPDC).performClick();
        p.findViewById(R.id.btnGrabar).performClick();
        assertTrue(p.isFinishing());
        try (Cursor k = db.rawQuery("SELECT fcNCliPDC, fcNCliPDT, fcNCliEmail FROM NUEVOCLI", null)) {
            assertTrue(k.moveToFirst());
            assertEquals("1", k.getString(0));
            assertEquals("0", k.getString(1));
            assertEquals("cafe@example.com", k.getString(2));
        }
    }

    @Test
    public void avisaYSaleSinImprimirSiFaltaLaImpresoraElTBAIOLaCabecera() {
        // Sin impresora de las conocidas emparejada
        ImpresoraBT.empareja("AURICULARES", "02:00:00:00:00:09");
        responde("ERROR IMPRESION", R.id.btAceptar, true);
        ActivityController<FrmImpri> c = abre();
        espera(() -> c.get().isFinishing());
        assertEquals("No encuentra dispositivo", visto);

        // Una factura sin su codigo TBAI, cuando la central lo exige
        ImpresoraBT.empareja("BT-PTR", "02:00:00:00:00:01");
        db.execSQL("UPDATE PedidosCab SET fcDocDoc = 'Factura'");
        db.execSQL("UPDATE GENERAL SET fcGenVar2 = ?", new Object[]{ceros(40) + "1" + ceros(4)});
        responde("No existe Codigo TBAI", R.id.btAceptar, true);
        assertTrue(abre().get().isFinishing());
        assertEquals("", ImpresoraBT.recibido());

        // Con gasoleos, una factura que aun no tiene su albaran de circulacion: la cabecera no se carga
        db.execSQL("UPDATE PedidosCab SET fcTBAI = 'TBAI-B12345678-150624-ABC'");
        db.execSQL("UPDATE GENERAL SET fcGenFun = ?", new Object[]{ceros(17) + "1" + ceros(2)});
        responde("ERROR IMPRESION", R.id.btAceptar, true);
        ActivityController<FrmImpri> g = abre();
        espera(() -> g.get().isFinishing());
        assertEquals("Error cargando Datos", visto);
        assertEquals("", ImpresoraBT.recibido());
    }

    @Test
    public void unLogoQueElPdfNoLeeSeAvisa() throws Exception {
        FrmStart.lshSiPDF = true;
        // El logo es una imagen WebP guardada con nombre .jpg: el PDF no sabe leerla
        Bitmap b = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(MdShared.RutaBD(app) + "logo.jpg")) {
            b.compress(Bitmap.CompressFormat.WEBP, 90, out);
        }
        ActivityController<FrmImpri> c = abre();
        c.get().findViewById(R.id.imgpdf).performClick();
        espera(() -> String.valueOf(DatosFicha.aviso()).startsWith("ERROR: "));
        assertTrue(DatosFicha.aviso(), DatosFicha.aviso().endsWith("logo.jpg is not a recognized imageformat."));
    }

    private static String textoPdf(String fichero) throws IOException {
        PdfReader r = new PdfReader(fichero);
        StringBuilder t = new StringBuilder();
        for (int i = 1; i <= r.getNumberOfPages(); i++) t.append(PdfTextExtractor.getTextFromPage(r, i)).append('\n');
        r.close();
        return t.toString();
    }

    private void imagen(String fichero) throws IOException {
        Bitmap b = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(fichero)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
