/*
 * Drives FrmComm against an OficinaCentral started per test on free local ports, with its FTP
 * folder at tmp/ftp and its web service under /wsa/wsa1. Each test builds the terminal database
 * with GestorBD plus its own SQL rows, opens FrmComm and presses buttons while acepta answers the
 * notices. It then checks files on both sides and the database. The order in prepara matters: the
 * modal-loop and synchronous-AsyncTask settings come first, so that a press finishes all its work
 * and notices inside one looper idle. para stops the office after every test.
 */
package zalvilin.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zalvilin.bbdd.GestorBD;
import zalvilin.beans.MdShared;
import zalvilin.oficina.OficinaCentral;
import zalvilin.zoom.FroyoAlbumDirFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comunicaciones (FrmComm) contra la central de stubs/servidor: FTP y servicio web en esta maquina. */
@RunWith(RobolectricTestRunner.class)
public class FrmCommTest {

    /**
     * Root of the office's files: ftp holds what the terminal receives and sends, and copias holds
     * what the web service stores.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shared file-name suffix for licence L01, emitter E1, company 1 and delegation 2. Prefixes
     * such as TLXREC, ACXREC and SEMVTA are put in front of it.
     */
    private static final String X = MdShared.FormaNomFICH("L01", "E1", "1", "2");
    /**
     * Name of the terminal database file for the same four values, found in rutaBD and, when the
     * office offers a new one, in the FTP folder.
     */
    private static final String BD = MdShared.FormaNombreBD("L01", "E1", "1", "2");
    private OficinaCentral oficina;
    private Path ftp;
    private File rutaBD;

    @Before
    public void prepara() throws Exception {
        // Lets a modal notice's nested loop return when its handler throws, instead of leaving the
        // main looper stuck in the crashed state.
        BucleModal.prepara();
        // AsyncTask work runs immediately on the calling thread, so it has finished before pulsa
        // reads the notices.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each server gets a port the system has just reported free, so runs don't clash on a
        // fixed port.
        int puertoFtp = libre(), puertoWs = libre();
        oficina = OficinaCentral.arranca(tmp.getRoot().toPath(), "usu", "clave", puertoWs, "/wsa/wsa1", puertoFtp);
        ftp = tmp.getRoot().toPath().resolve("ftp");
        // The settings go both to preferences and to FrmStart's static fields. The internal and
        // external FTP addresses both point at the local server until a test changes one.
        ctx.getSharedPreferences("parametros", Context.MODE_PRIVATE).edit().putString("licencia", "L01")
                .putString("emisor", "E1").putString("empresa", "1").putString("delegacion", "2")
                .putString("servidorMDI", "127.0.0.1:" + puertoWs).putString("usuario", "usu").putString("password", "clave")
                .putString("http", "127.0.0.1").putString("puerto", "" + puertoFtp).putString("externa", "127.0.0.1")
                .putString("puertoExt", "" + puertoFtp).commit();
        FrmStart.cshLicencia = "L01"; FrmStart.cshEmisor = "E1"; FrmStart.cshEmpresa = "1"; FrmStart.cshDelegacion = "2";
        FrmStart.cshUsuario = "usu"; FrmStart.cshPassword = "clave";
        FrmStart.cshHttp = "127.0.0.1"; FrmStart.cshPuerto = "" + puertoFtp;
        FrmStart.cshExterna = "127.0.0.1"; FrmStart.cshPuertoExt = "" + puertoFtp;
        // Folder holding the terminal database and its working files: send files, semaphores and
        // copies.
        rutaBD = new File(MdShared.RutaBD(ctx));
    }

    @After
    public void para() {
        oficina.para();
    }

    /**
     * Port 0 makes the system choose a free port, which is read before the socket closes.
     */
    private static int libre() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** La base del terminal, hecha con el esquema, con GENERAL y lo que pidan las sentencias. */
    private void base(String... sql) {
        // All fcGenFun and fcGenPlus positions are '0', so none of the options that later tests
        // switch on by position is active.
        baseCon("000000000000000000", "0000000000", sql);
    }

    /** Igual, con GENERAL.fcGenFun y fcGenPlus dados. */
    private void baseCon(String fun, String plus, String... sql) {
        GestorBD g = new GestorBD(ctx);
        SQLiteDatabase db = g.getWritableDatabase();
        // The single GENERAL row sets code 1, agent 7 and year 24, which the generated Generales
        // line shows as 1007024. The caller's statements then run in order.
        db.execSQL("INSERT INTO GENERAL (fiGenCod, fcGenSelCli, fiGenAge, fiGenEje, fiGenAlm, fiGenDeciCan, fiGenDeciDto,"
                + " fiGenDeciPre, fiGenDeciPV, fcGenFun, fcGenPlus, fcGenVarios, fcGenEnvases, fcGenFecWork, fcGenTrzObli)"
                + " VALUES (1, '1', 7, 24, 1, 2, 2, 3, 2, ?, ?, '00000000000', '0', '', '10000')", new Object[]{fun, plus});
        for (String s : sql) db.execSQL(s);
        g.close();
    }

    private FrmComm abre() {
        return abre(new Intent(ctx, FrmComm.class));
    }

    private FrmComm abre(Intent i) {
        // setup runs create, start and resume, and the idle then runs whatever those steps posted,
        // including notices.
        FrmComm a = Robolectric.buildActivity(FrmComm.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Pulsa el boton de FrmStart y abre FrmComm con lo que pide. */
    private FrmComm desdeStart(int boton) {
        // FrmStart's button only starts FrmComm with its extras. The started intent is opened here
        // so the test holds the FrmComm instance.
        FrmStart s = Robolectric.buildActivity(FrmStart.class).setup().get();
        s.findViewById(boton).performClick();
        return abre(shadowOf(s).getNextStartedActivity());
    }

    /**
     * One deposit row for client C1 and article ART1. Generating marks its fiDepEnviado as 1,
     * while the copy test checks it stays null.
     */
    private static final String DEPOSITO = "INSERT INTO DepoCli VALUES (1, 'C1', 0, 'ART1', 1, 0, 3.5, 0, 2, '', '20240105', 1, 7, NULL, 'R', 'X')";

    private static String texto(FrmComm a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Los avisos contestados, en orden. */
    private final List<String> avisos = new ArrayList<>();

    /** Contesta Aceptar al proximo aviso en cuanto se muestre (el bucle del aviso corre el mensaje). */
    private void acepta() {
        acepta(0);
    }

    /**
     * Posts a check to the main looper. If the newest dialog is showing and has btAceptar, the
     * check records its first message line and presses it. Otherwise it reposts itself, up to 100
     * more times, to wait for a notice shown by later work. After that it gives up and the notice
     * stays open.
     */
    private void acepta(int vueltas) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // isShowing is checked because getLatestDialog can still return an earlier notice that
            // has already been dismissed.
            View b = d != null && d.isShowing() ? d.findViewById(R.id.btAceptar) : null;
            if (b == null) {
                if (vueltas < 100) acepta(vueltas + 1);
                return;
            }
            avisos.add(((TextView) d.findViewById(R.id.tvMsj1)).getText().toString());
            b.performClick();
        });
    }

    /** Pulsa la vista, contestando Aceptar al aviso que salga, y deja acabar lo que arranca. */
    private String pulsa(FrmComm a, int id) {
        // Queued before the click, so it is already waiting when the notice's nested loop starts
        // running posted messages.
        acepta();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // avisos is never cleared, so if this press showed no notice, the value returned is the
        // one from an earlier press.
        return avisos.isEmpty() ? null : avisos.get(avisos.size() - 1);
    }

    private String lee(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void recibeLaBaseDeDatosDeLaCentral() throws Exception {
        // The row written here is looked for later, as A1 in ALMACENII, in the file received from
        // the office.
        base("INSERT INTO ALMACEN VALUES (1, 'A1', 1, 'D', 5, 10)");
        // The built database goes to the FTP folder, so the office offers it and the terminal is
        // left without it.
        Files.move(new File(rutaBD, BD).toPath(), ftp.resolve(BD));
        new GestorBD(ctx).getWritableDatabase().close();   // otra pantalla la abrio antes: vacia, sin GENERAL
        File semaforo = new File(rutaBD, "SEMVTA" + X);
        // A SEMVTA file that exists before reception, which a successful reception must delete.
        semaforo.createNewFile();

        FrmComm a = abre();
        assertEquals("RECIBIR BD", texto(a, R.id.textView1));
        // With GENERAL empty, the screen opens on the receive step and shows the GENERALES error.
        assertEquals("(ERROR en tabla GENERALES)", texto(a, R.id.textView2));
        assertEquals("Fichero recibido correctamente.", pulsa(a, R.id.button1));

        assertTrue(new File(rutaBD, BD).exists());
        assertFalse(Files.exists(ftp.resolve(BD)));
        assertFalse(semaforo.exists());
        // Reception stores today's date in FECHABD as yyyyMMdd.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()),
                ctx.getSharedPreferences("parametros", Context.MODE_PRIVATE).getString("FECHABD", ""));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(rutaBD, BD).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT fcAlmIICod FROM ALMACENII", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("A1", c.getString(0));
        }
        db.close();
        assertTrue(a.isFinishing());
    }

    @Test
    public void generaElFicheroDeEnvioMarcaLoEnviadoYBorraLoGenerado() throws Exception {
        // Rows of five kinds: a deposit, a visit day, a collection against a pending receipt, and
        // a route. Generating must write them out and mark or clear them.
        base(DEPOSITO, "INSERT INTO OrdenDia VALUES (7, 'L', 3, 'C1', 0, '1')",
                "INSERT INTO Cobros (fcCobPed, fiCobEje, fcCobSer, fiCobCen, fiCobTer, fdCobNum, fcCobNomCli, fiCobVto,"
                        + " fdCobImporte, fcCobFecha, fiCobAge) VALUES ('P1', 24, 'A', 1, 2, 15, 'C1', 1, 50, '20240105', 7)",
                "INSERT INTO PenCobro VALUES ('P1', 24, 'A', 1, 2, 15, 1, 'C1', 7, 100, 30, 0)",
                "INSERT INTO ORDRUT (fiOrd_Ind, fcOrdCli, fiOrdDE, fcOrdDiaSem, fcOrdMarcas) VALUES (1, 'C1', 0, '1', '10000')");

        FrmComm a = abre();
        assertEquals("GENERAR FICHERO A ENVIAR", texto(a, R.id.textView1));
        assertEquals("Fichero generado CORRECTAMENTE", pulsa(a, R.id.button1));

        String f = lee(new File(rutaBD, "TLXREC" + X));
        // Sections open with asterisk lines and every line ends in CRLF. Generales comes first and
        // Final last.
        assertTrue(f, f.startsWith("***Generales\r\n1007024\r\n***PedidosCab\r\n"));
        assertTrue(f, f.contains("\r\n*****DepoCli\r\n        C1000           ART1001+000000000003.50+000000000002.00  20240105007RX\r\n"
                + "******DiaVis\r\n007L0003        C1000\r\n***Auditoria\r\n"));
        assertTrue(f, f.endsWith("***Final\r\n"));
        // CopiasWork receives exactly one copy, identical to the generated file.
        File[] copias = new File(rutaBD, "CopiasWork").listFiles();
        assertEquals(1, copias.length);
        assertEquals(f, lee(copias[0]));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(rutaBD, BD).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT (SELECT fiDepEnviado FROM DepoCli), (SELECT fcOrdDiaModificado FROM OrdenDia),"
                + " (SELECT fdPCoHab || ' ' || fdPCoEnviado FROM PenCobro), (SELECT fcOrdMarcas FROM ORDRUT), (SELECT count(*) FROM Cobros)", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals("0", c.getString(1));
            assertEquals("80.0 20.0", c.getString(2));   // de 100 se habian cobrado 30; este cobro de 50 deja 20
            // The route marks go from 10000 to 10010: generating sets the fourth position.
            assertEquals("10010", c.getString(3));
            // Collections that were written to the file are deleted.
            assertEquals(0, c.getInt(4));
        }
        db.close();
        // After generating, the same screen moves on to the send step.
        assertEquals("ENVIAR FICHERO A PC", texto(a, R.id.textView1));
    }

    @Test
    public void unPedidoDeLaFichaSeGeneraYLlegaALaCentralConSuCabeceraYSusLineas() throws Exception {
        DatosFicha.prepara();   // la pantalla del pedido pide un emisor numerico: el 3
        DatosFicha.db.execSQL("UPDATE Clientes SET fcCliDomicilio = 'MAYOR', fcCliPoblacion = 'MADRID'");
        // Opens an order from sheet 0 (FrmFicha). A1 gets 7 units and A2 gets 3, then Salir leaves
        // the document.
        FrmPedido doc = DatosFicha.abreDocumento(0);
        DatosFicha.pulsa(doc, "A1");
        DatosFicha.graba(doc, "7");
        DatosFicha.pulsa(doc, "A2");
        DatosFicha.graba(doc, "3");
        doc.findViewById(R.id.btnSalir).performClick();
        // Sin valor en lo que FrmComm lee de la cabecera, el fichero no se genera (su aviso de error no se cierra)
        try (Cursor c = DatosFicha.db.rawQuery("SELECT COUNT(*) FROM PedidosCab WHERE fcFDom IS NULL OR fcFacPenTRZ IS NULL", null)) {
            assertTrue(c.moveToFirst() && c.getInt(0) == 0);
        }
        DatosFicha.gbd.close();

        FrmComm a = abre();
        // The first press generates and the second sends: button1 advances through the steps.
        assertEquals("Fichero generado CORRECTAMENTE", pulsa(a, R.id.button1));
        assertEquals("El fichero ha sido enviado satisfactoriamente", pulsa(a, R.id.button1));
        // The emitter is 3 here, so the sent file's name is built with 3 rather than taken from X.
        String[] f = lee(ftp.resolve("ACXREC" + MdShared.FormaNomFICH("L01", "3", "1", "2")).toFile()).split("\r\n");
        assertEquals("***PedidosCab", f[2]);
        // The header line begins with the document key padded on the right to 40.
        assertTrue(f[3], f[3].startsWith(MdShared.RPAD("2024A00103000001", 40) + "2024A 00103"));
        // El cliente y su DE, y sus nombres comercial y fiscal, domicilio fiscal y NIF
        assertTrue(f[3], f[3].contains(MdShared.LPAD("C1", 10) + "001" + MdShared.RPAD("15/06/2024", 20) + MdShared.RPAD("BAR PEPE", 50)
                + MdShared.RPAD("BAR PEPE SL", 40) + MdShared.RPAD("MAYOR", 40) + MdShared.RPAD("B123", 20)));
        assertEquals("***PedidosLin", f[4]);
        // Each line carries the same key, then its padded article code followed by 001.
        assertTrue(f[5], f[5].startsWith(MdShared.RPAD("2024A00103000001", 40)) && f[5].contains(DatosFicha.cod("A1") + "001"));
        assertTrue(f[6], f[6].startsWith(MdShared.RPAD("2024A00103000001", 40)) && f[6].contains(DatosFicha.cod("A2") + "001"));
        assertEquals("***PedidosIva", f[7]);
    }

    @Test
    public void enviaElFicheroYLaCentralLoDaPorRecibido() throws Exception {
        base();
        // A ready send file, plus files the office still holds from before, all of which sending
        // must remove.
        Files.write(new File(rutaBD, "TLXREC" + X).toPath(), "***Generales\r\n***Final\r\n".getBytes(StandardCharsets.UTF_8));
        Files.write(ftp.resolve(BD), new byte[]{1});
        Files.write(ftp.resolve("TLXENV" + X), new byte[]{1});
        File semaforo = new File(rutaBD, "SEMVTA" + X);
        semaforo.createNewFile();

        FrmComm a = abre();
        assertEquals("ENVIAR FICHERO A PC", texto(a, R.id.textView1));
        assertEquals("El fichero ha sido enviado satisfactoriamente", pulsa(a, R.id.button1));

        // The office keeps the send as ACXREC with unchanged content.
        assertEquals("***Generales\r\n***Final\r\n", lee(ftp.resolve("ACXREC" + X).toFile()));
        assertFalse(Files.exists(ftp.resolve("TLXREC" + X)));
        assertFalse(Files.exists(ftp.resolve(BD)));
        assertFalse(Files.exists(ftp.resolve("TLXENV" + X)));
        assertFalse(new File(rutaBD, "TLXREC" + X).exists());
        // A copy of what was sent stays in Copias.
        assertEquals("***Generales\r\n***Final\r\n", lee(new File(rutaBD, "Copias").listFiles()[0]));
        assertFalse(semaforo.exists());
        // The success notice is the only one that appeared.
        assertEquals(1, avisos.size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void noEnviaMientrasLaCentralNoHaProcesadoElAnteriorOPreparaLaBase() throws Exception {
        base();
        File envio = new File(rutaBD, "TLXREC" + X);
        Files.write(envio.toPath(), "***Final\r\n".getBytes(StandardCharsets.UTF_8));
        // An ACXREC still on the office means the previous send has not been processed, so nothing
        // is sent.
        Files.write(ftp.resolve("ACXREC" + X), new byte[]{1});
        FrmComm a = abre();
        assertEquals("Actualizacion pendiente en servidor", pulsa(a, R.id.button1));
        Files.delete(ftp.resolve("ACXREC" + X));
        // Once that file is gone, a FormaNombreBDXX file on the office also stops the send, with a
        // different notice.
        Files.write(ftp.resolve(MdShared.FormaNombreBDXX("L01", "E1", "1", "2")), new byte[]{1});
        assertEquals("Actualizando información.\n Prueba a enviar el fichero en unos minutos.", pulsa(a, R.id.button1));

        // Both refusals keep the local file and leave the screen open on the send step.
        assertTrue(envio.exists());
        assertFalse(Files.exists(ftp.resolve("TLXREC" + X)));
        assertFalse(a.isFinishing());
        assertEquals("ENVIAR FICHERO A PC", texto(a, R.id.textView1));
    }

    @Test
    public void sinUsuarioNoComunica() {
        // With an empty user, FrmComm shows a toast and finishes on opening.
        FrmStart.cshUsuario = "";
        FrmComm a = abre();
        assertEquals("Debe introducir Usuario", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void enviaLasFotosDeLosClientesNuevos() throws Exception {
        base();
        // The album lives on external storage, which must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File album = new FroyoAlbumDirFactory().getAlbumStorageDir(ctx.getString(R.string.album_cli));
        album.mkdirs();
        // A 5000-byte photo, which the office must receive at the same size and which must
        // disappear from the album.
        Files.write(new File(album, "NEWCLI0001.jpg").toPath(), new byte[5000]);

        FrmComm a = abre();
        assertEquals(View.VISIBLE, a.findViewById(R.id.button2).getVisibility());
        assertEquals("Fotos enviados CORRECTAMENTE", pulsa(a, R.id.button2));

        assertEquals(5000, Files.size(ftp.resolve("NEWCLI0001.jpg")));
        assertFalse(new File(album, "NEWCLI0001.jpg").exists());
        assertTrue(a.isFinishing());
    }

    @Test
    public void enviaLasFirmas() throws Exception {
        base();
        // Signatures come from RutaFirmas and go through button3, with the same success notice as
        // photos.
        File firma = new File(MdShared.RutaFirmas(ctx), "P0001.jpg");
        Files.write(firma.toPath(), new byte[300]);

        FrmComm a = abre();
        assertEquals(View.VISIBLE, a.findViewById(R.id.button3).getVisibility());
        assertEquals("Fotos enviados CORRECTAMENTE", pulsa(a, R.id.button3));

        assertEquals(300, Files.size(ftp.resolve("P0001.jpg")));
        assertFalse(firma.exists());
    }

    @Test
    public void generaElInventarioEnLugarDeLosDocumentos() throws Exception {
        // With an Inventa row, the file holds only Generales, Inventario and Final, and the table
        // is emptied afterwards.
        base("INSERT INTO Inventa VALUES (1, 'ART1', 2, 12, 3.25, '20240105', 1)");

        FrmComm a = abre();
        assertEquals("(Entrada de inventario recogida)", texto(a, R.id.textView2));
        assertEquals("Fichero generado CORRECTAMENTE", pulsa(a, R.id.button1));

        // Quantity 12 is written with no decimals and 3.25 with two, each signed and zero-padded.
        assertEquals("***Generales\r\n1007024\r\n***Inventario\r\n           ART1002+000000000012+000000000003.25  20240105\r\n***Final\r\n",
                lee(new File(rutaBD, "TLXREC" + X)));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(rutaBD, BD).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT * FROM Inventa", null)) {
            assertEquals(0, c.getCount());
        }
        db.close();
    }

    @Test
    public void noGeneraConDiferenciasDeTrazabilidadNiConDocumentosAbiertos() throws Exception {
        // Con trazabilidad (getFun()[12]): la recarga 1 pide 10 y sus lotes suman 4; un pedido sigue abierto.
        // Su linea 2 pide 3.3 en lotes de 1.1 y 2.2, que cuadran.
        baseCon("000000000000100000", "0000000000", "INSERT INTO TrasCab (fiTrasNum) VALUES (1)",
                "INSERT INTO TrasLin (fiTralNum, fiTralLin, fcTralArti, fiTralPress, fdTralCan) VALUES (1, 1, 'A1', 1, 10)",
                "INSERT INTO TrasLinTRZ (fiTrzlCod, fiTrzlLin, fdTrzlCan, fcTrzlLote) VALUES (1, 1, 4, 'L1')",
                "INSERT INTO TrasLin (fiTralNum, fiTralLin, fcTralArti, fiTralPress, fdTralCan) VALUES (1, 2, 'A1', 1, 3.3)",
                "INSERT INTO TrasLinTRZ (fiTrzlCod, fiTrzlLin, fdTrzlCan, fcTrzlLote) VALUES (1, 2, 1.1, 'L2'), (1, 2, 2.2, 'L3')",
                "INSERT INTO Articulos (fcArtCodigo, fiArtPrese, fcArtTrz) VALUES ('A1', 1, '1')",
                "INSERT INTO PedidosCab (fcPedido, fcFacPenTRZ) VALUES ('P1', '1')");
        FrmComm a = abre();
        // Generation stops at the recarga with the difference: one notice, the screen closes, and
        // no send file is written.
        assertEquals("Diferencias trazabilidad RECARGA(001)", pulsa(a, R.id.button1));
        assertEquals(1, avisos.size());
        assertTrue(a.isFinishing());
        assertFalse(new File(rutaBD, "TLXREC" + X).exists());

        SQLiteDatabase db = new GestorBD(ctx).getWritableDatabase();
        // Removing the unbalanced line leaves the open order as the only thing blocking
        // generation.
        db.execSQL("DELETE FROM TrasLin WHERE fiTralLin = 1");
        db.close();
        assertEquals("Existen documentos ABIERTOS", pulsa(abre(), R.id.button1));
        assertFalse(new File(rutaBD, "TLXREC" + X).exists());
    }

    @Test
    public void unAlbaranDeCirculacionAbiertoNoDejaGenerar() {
        // The last fcGenFun position switched on, plus an open circulation note, stop the screen
        // as it opens.
        baseCon("000000000000000001", "0000000000", DEPOSITO, "INSERT INTO AlbCirCab (fcAbcCod, fcAbcAbierta) VALUES ('A1', '1')");
        // Queued before opening, because this notice appears during setup rather than after a
        // press.
        acepta();
        FrmComm a = abre();
        assertEquals("[Albarán de circulación abierto]", avisos.toString());
        assertTrue(a.isFinishing());
        // No toast is shown either, so the notice is the only message.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(new File(rutaBD, "TLXREC" + X).exists());
    }

    @Test
    public void noRecibeConRecargasSinPrepararNiConPrecargaPendiente() throws Exception {
        // A database waiting on the office makes the screen open on the receive step.
        Files.write(ftp.resolve(BD), new byte[]{1});
        // Solo recargas (getPlus()[9] = "2"): la recarga 1 tiene una linea sin preparar
        baseCon("000000000000000000", "0000000002", "INSERT INTO TrasCab (fiTrasNum) VALUES (1)",
                "INSERT INTO TrasLin (fiTralNum, fiTralLin, fcTralPreparada) VALUES (1, 1, '0')");
        FrmComm a = abre();
        assertEquals("RECIBIR BD", texto(a, R.id.textView1));
        assertEquals("Recargas pendientes de preparar", pulsa(a, R.id.button1));
        assertTrue(a.isFinishing());

        // Under licence DRT, an unprepared Precarga row blocks reception too, and both offered
        // databases stay on the office.
        FrmStart.cshLicencia = "DRT";
        ctx.getSharedPreferences("parametros", Context.MODE_PRIVATE).edit().putString("licencia", "DRT").commit();
        Files.write(ftp.resolve(MdShared.FormaNombreBD("DRT", "E1", "1", "2")), new byte[]{1});
        base("INSERT INTO Precarga VALUES (1)");
        assertEquals("Precarga pendiente de preparar", pulsa(abre(), R.id.button1));
        assertTrue(Files.exists(ftp.resolve(BD)));
        assertTrue(Files.exists(ftp.resolve(MdShared.FormaNombreBD("DRT", "E1", "1", "2"))));
    }

    @Test
    public void conCopiaGDEnviaLaCopiaAlServicioWebSinTocarLosDatos() throws Exception {
        base(DEPOSITO);
        // CopiaGD from FrmStart sends a copy to the web service without any press on FrmComm.
        FrmComm a = desdeStart(R.id.btnCopiaGD);

        // The web service keeps the copy under copias with a leading 1, no local copy remains, and
        // copiaSrv reads 1 afterwards.
        String copia = lee(tmp.getRoot().toPath().resolve("copias/1CopiaTLXREC" + X).toFile());
        assertTrue(copia, copia.contains("*****DepoCli\r\n        C1000"));
        assertFalse(new File(rutaBD, "CopiaTLXREC" + X).exists());
        assertEquals(1, ctx.getSharedPreferences("parametros", Context.MODE_PRIVATE).getInt("copiaSrv", 0));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(rutaBD, BD).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The deposit is not marked as sent, because a copy leaves the data untouched.
        try (Cursor c = db.rawQuery("SELECT fiDepEnviado FROM DepoCli", null)) {
            c.moveToFirst();
            assertTrue(c.isNull(0));
        }
        db.close();
        assertTrue(a.isFinishing());
    }

    @Test
    public void conEnvioObligadoGeneraYEnviaSinPreguntar() throws Exception {
        base(DEPOSITO);
        // La IP interna no contesta: el envio obligado va por la externa
        ctx.getSharedPreferences("parametros", Context.MODE_PRIVATE).edit().putString("puerto", "" + libre()).commit();
        // A forced send generates and sends with no notices, then finishes with result code 11.
        FrmComm a = desdeStart(R.id.btnEnvObli);

        assertTrue(lee(ftp.resolve("ACXREC" + X).toFile()).contains("*****DepoCli\r\n        C1000"));
        assertFalse(new File(rutaBD, "TLXREC" + X).exists());
        assertTrue(avisos.isEmpty());
        assertTrue(a.isFinishing());
        assertEquals(11, shadowOf(a).getResultCode());
    }

    @Test
    public void elMenuCambiaDeIpYLaWifi() {
        base();
        FrmComm a = abre();
        Menu m = shadowOf(a).getOptionsMenu();
        assertTrue(m.findItem(R.id.wifion).isVisible());
        assertFalse(m.findItem(R.id.wifioff).isVisible());

        // Item 3 switches to the external IP: it ticks checkBox1, saves ipEXTER and renames itself
        // to offer the internal IP.
        a.onOptionsItemSelected(m.findItem(3));
        assertTrue(((CheckBox) a.findViewById(R.id.checkBox1)).isChecked());
        assertTrue(ctx.getSharedPreferences("parametros", Context.MODE_PRIVATE).getBoolean("ipEXTER", false));
        assertEquals("IP INTERNA", m.findItem(3).getTitle().toString());

        // Wifi is changed through the settings panel, and the menu shows the new state once the
        // panel's result comes back.
        a.onOptionsItemSelected(m.findItem(R.id.wifion));
        ShadowActivity.IntentForResult panel = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.Panel.ACTION_WIFI, panel.intent.getAction());
        ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf(a).receiveResult(panel.intent, Activity.RESULT_OK, null);
        assertFalse(m.findItem(R.id.wifion).isVisible());
        assertTrue(m.findItem(R.id.wifioff).isVisible());
    }

    @Test
    public void reenviaUnFicheroGuardadoEnCopias() throws Exception {
        base();
        File copias = new File(rutaBD, "Copias");
        copias.mkdirs();
        // Two saved copies. Item 0 of the list restores the later-named one, nuevo, so the newest
        // copy is listed first.
        Files.write(new File(copias, "12202401051000.TXT").toPath(), "viejo".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(copias, "12202402061000.TXT").toPath(), "nuevo".getBytes(StandardCharsets.UTF_8));
        FrmComm a = abre();
        a.onOptionsItemSelected(shadowOf(a).getOptionsMenu().findItem(2));
        ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FrmReenvio.class.getName(), pedido.intent.getComponent().getClassName());

        FrmReenvio r = Robolectric.buildActivity(FrmReenvio.class, pedido.intent).setup().get();
        ListView lista = r.findViewById(R.id.lvCopias);
        lista.performItemClick(null, 0, 0);
        assertEquals("nuevo", lee(new File(rutaBD, "TLXREC" + X)));
        // Handing FrmReenvio's result back closes FrmComm.
        shadowOf(a).receiveResult(pedido.intent, shadowOf(r).getResultCode(), null);
        assertTrue(a.isFinishing());

        // On reopening, the restored file waits on the send step.
        assertEquals("ENVIAR FICHERO A PC", texto(abre(), R.id.textView1));
        // A second resend while that file is pending is refused with a toast, and the file keeps
        // its content.
        r = Robolectric.buildActivity(FrmReenvio.class).setup().get();
        ((ListView) r.findViewById(R.id.lvCopias)).performItemClick(null, 1, 1);
        assertEquals("Hay un fichero pendiente de envio", ShadowToast.getTextOfLatestToast());
        assertEquals("nuevo", lee(new File(rutaBD, "TLXREC" + X)));
    }
}
