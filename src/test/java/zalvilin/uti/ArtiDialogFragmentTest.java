/*
 * Drives ArtiDialogFragment on a Robolectric FragmentActivity against a writable GestorBD
 * database. prepara seeds one general row, agent 5, client C1, article A1 and order header P1.
 * abre reads these back through the Gestores, copies them into the fragment's public fields, sets
 * a listener that records each answer and dismisses the dialog, and shows it. Tests then type with
 * teclea, click with pulsa, accept notices with aviso, comun or explica, and arm modal answers
 * with contesta before the step that opens them. The main looper is idled after each action, and
 * checks fall on the recorded answers, the fields or the rows written.
 */
package zalvilin.uti;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Locale;

import zalvilin.app.BucleModal;
import zalvilin.app.FrmStart;
import zalvilin.app.R;
import zalvilin.bbdd.GestorAgente;
import zalvilin.bbdd.GestorAlmaWW;
import zalvilin.bbdd.GestorAlmaWWTRZ;
import zalvilin.bbdd.GestorAlmacen;
import zalvilin.bbdd.GestorAlmacenTRZ;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorAuditoria;
import zalvilin.bbdd.GestorAuditoriaGPS;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorCliente;
import zalvilin.bbdd.GestorGeneral;
import zalvilin.bbdd.GestorOfertas;
import zalvilin.bbdd.GestorPedCAB;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorPromExt;
import zalvilin.bbdd.GestorRenta;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.Agente;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order line dialog hosted as the order sheet (FrmFicha.DialogoLin2) hosts it: its fields set
 * from the database through the Gestores, shown with the activity's FragmentManager, answering
 * through mListener.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtiDialogFragmentTest {

    /**
     * A run of zeros used for every flag column, so all flags start off; marcas copies it and sets
     * chosen positions to '1'.
     */
    private static final String CEROS = "000000000000000000000000000000000000000000000000000000000000";
    private FragmentActivity act;
    private SQLiteDatabase db;
    /**
     * Each listener call adds {action, line, flag, flag}; unica requires exactly one entry.
     */
    private final ArrayList<Object[]> respuestas = new ArrayList<>();
    /**
     * The dialog of the fragment abre opened last; campo and pulsa look views up in it.
     */
    private Dialog dl;
    // What the sheet takes from the header: its document type and tariff, and whether it is a sheet
    private String pcDocDoc = "Pedido";
    /**
     * plFicha, plHayImg and piCanCata are copied into the fragment by abre, so tests change them
     * before calling it; a non-zero piCanCata also turns plCatalogo on.
     */
    private boolean plFicha = true;
    private boolean plHayImg = false;
    private int piCanCata = 0;

    @Before
    public void prepara() {
        // Expected texts such as "2,500" depend on the decimal comma of this locale.
        Locale.setDefault(new Locale("es", "ES"));
        BucleModal.prepara();
        // The FrmStart values are static and outlive each test; lotesConDialogoTRZ sets the
        // licence to "CHM", so it is put back to "L01" every time here.
        FrmStart.cshLicencia = "L01";
        FrmStart.cshEmisor = "3";
        FrmStart.cshEmpresa = "1";
        FrmStart.cshDelegacion = "2";
        // setup() takes the activity through create, start and resume, so its FragmentManager can
        // show the dialog.
        act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        db = new GestorBD(act).getWritableDatabase();
        // Quantities show with 2 decimals and prices with 3, which is why the dialog shows "2,500"
        // for tariff 1; agent 5 here is the agent abre reads.
        fila("GENERAL", "fiGenCod", 1, "fiGenAge", 5, "fiGenEje", 2024, "fiGenDeciCan", 2, "fiGenDeciDto", 2, "fiGenDeciPre", 3,
                "fiGenDeciPV", 2, "fcGenFun", CEROS, "fcGenPlus", CEROS, "fcGenVarios", CEROS, "fcGenVar2", CEROS, "fcGenEnvases", "0",
                "fcGenF10E", "0", "fcGenF10I", "0", "fcGenPrDef", "0", "fcGenPrEx", "0", "fcGenTrzObli", "00000",
                "fcGenTrzPedi", "00000", "fcGenDtoMenVta", "0", "fcGenFecWork", "20240615");
        fila("Agentes", "fiAgeCodigo", 5, "fcAgeCAM", "1111111111111111", "fcAgeVAR", CEROS, "fcAgeVarWS", CEROS,
                "fcAgeExiControl", "00", "fcAgeFUN", CEROS, "fcAgePreMinimo", "0", "fcAgeTarifaMin", "0", "fcAgeNomArt", "0");
        fila("Clientes", "fcCliCodigo", "C1", "fiCliDE", 0, "fcCliNomFis", "Bar Pepe", "fcCliCif", "B1", "fcCliSW", CEROS,
                "fiCliTarifa", 1, "fcCliPromInt", "0");
        // A1 gets tariff 1 at 2.5 and tariff 2 at 2.4 from the defaults in articulo.
        articulo("A1", "Aceite 1L", "1", "0111111111");
        // Header P1 belongs to client C1 at address 0 and agent 5, under the key abre reads back.
        cabecera();
    }

    @After
    public void cierra() {
        db.close();
    }

    /** Inserts a row with "" or 0 in the columns not given. */
    private void fila(String tabla, Object... pares) {
        ContentValues v = new ContentValues();
        Cursor c = db.rawQuery("PRAGMA table_info(" + tabla + ")", null);
        while (c.moveToNext()) {
            if (c.getString(2).equals("TEXT")) v.put(c.getString(1), "");
            else v.put(c.getString(1), 0);
        }
        c.close();
        // Pairs alternate name and value; each value goes in through String.valueOf, and SQLite's
        // column affinity turns numeric text back into numbers. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pares.length; i += 2) v.put((String) pares[i], String.valueOf(pares[i + 1]));
        // insertOrThrow stops the test on a constraint failure instead of quietly returning -1.
        db.insertOrThrow(tabla, null, v);
    }

    /**
     * The base pairs are a complete saleable article; the extra pairs come after them, and because
     * ContentValues.put replaces an earlier value, an extra such as "fcArtTrz", "1" overrides the
     * base.
     */
    private void articulo(String cod, String des, String tipo, String varios, Object... mas) {
        Object[] base = {"fcArtCodigo", cod, "fiArtPrese", 1, "fcArtDes", des, "fcArtRes", des, "fcArtTipArt", tipo,
                "fiArtSituacion", 1, "fcArtTrz", "0", "fcArtGesUnd", "0", "fcArtVarios", varios, "fcArtSwD", "0", "fcArtMed", "UN",
                "fdArtTar1", 2.5, "fdArtTar2", 2.4, "fdArtMult", 1, "fcArtDtopp", "1", "fcArtGrefu", "0", "fcArtSiCE", "0",
                "fcArtSiOfe", "0", "fcArtUndComF", "0"};
        Object[] todo = new Object[base.length + mas.length];
        System.arraycopy(base, 0, todo, 0, base.length);
        System.arraycopy(mas, 0, todo, base.length, mas.length);
        fila("Articulos", todo);
    }

    private void cabecera() {
        // The old header is removed first, so a test can change pcDocDoc and call cabecera again
        // without a second P1.
        db.delete("PedidosCab", null, null);
        fila("PedidosCab", "fcPedido", "P1", "fiEje", 2024, "fcSerie", "A", "fiCentro", 1, "fiTermi", 3, "fdNumero", 7,
                "fcDocDoc", pcDocDoc, "fcTipoDoc", "V", "fcCliente", "C1", "fiDE", 0, "fcFecha", "15/06/2024", "fiTari", 1,
                "fiAge", 5, "fcDos", "0", "fcTipoPV", "0", "fcPV", "0", "fcTipoTR", "0", "fcTR", "0");
    }

    /** A flag string of zeros with "1" at the positions given. */
    private static String marcas(int... pos) {
        // Each position is a zero-based index in the char array, so marcas(8) sets the ninth
        // character; an index past the end throws.
        char[] c = CEROS.toCharArray();
        for (int p : pos) c[p] = '1';
        return new String(c);
    }

    /** Sets one column of the agent (the user's flags). */
    private void agente(String columna, String valor) {
        // There is no WHERE clause, so every agent row changes; only agent 5 exists.
        db.execSQL("UPDATE Agentes SET " + columna + " = ?", new Object[]{valor});
    }

    /** The line dialog as the sheet opens it (FrmFicha.DialogoLin2); linea != 0 edits that stored line. */
    private ArtiDialogFragment abre(String art, int linea) {
        // Reads general, agent, client and header exactly as prepara stored them; any later UPDATE
        // a test makes is picked up because abre reads after it.
        GestorArt gestorART = new GestorArt(db);
        General oGeneral = new GestorGeneral(db).leeGeneral();
        Agente oAgente = new GestorAgente(db).leeAgente(oGeneral.getAge());
        Cliente oCliente = new GestorCliente(db).leeCliente("C1", "0");
        PedidosCab oPedidosCab = new GestorPedCAB(db).leePedido("P1", 2024, "A", 1, 3, 7);
        ArtiDialogFragment d = new ArtiDialogFragment();
        // The sheet closes the dialog on every answer
        d.mListener = (accion, lin, b3, b4) -> {
            respuestas.add(new Object[]{accion, lin, b3, b4});
            d.dismiss();
        };
        d.setCancelable(false);
        d.plshServicioGPS = false;
        d.plDtoMercancia = false;
        // All the managers share one db, so whatever the dialog writes (TmpONE lots, audits) is
        // visible to the queries of the test.
        d.db = db;
        d.gestorOFERTA = new GestorOfertas(db);
        d.gestorPROMEXT = new GestorPromExt(db);
        d.gestorAUDI = new GestorAuditoria(db);
        d.gestorALMA = new GestorAlmacen(db);
        d.gestorALMAWW = new GestorAlmaWW(db);
        d.gestorONE = new GestorTmpONE(db);
        d.gestorAUDIGPS = new GestorAuditoriaGPS(db);
        d.gestorALMATRZ = new GestorAlmacenTRZ(db);
        d.gestorALMAWWTRZ = new GestorAlmaWWTRZ(db);
        d.gestorRENTA = new GestorRenta(db);
        d.oCliente = oCliente;
        d.oArticulo = gestorART.leeArt(art, "1", true);
        d.oReserva = gestorART.DatosReserva("C1", 0, art, 1);
        d.pcProvision = gestorART.Provision("C1", 0, art, 1);
        d.oGeneral = oGeneral;
        d.oPedidosCab = oPedidosCab;
        d.oTabRenta = new GestorRenta(db).leeTabRenta();
        d.plPedImp = false;
        d.oArtiDat = new zalvilin.bbdd.GestorArtiDat(db).leer(art, "001");
        d.pcClasesART = "";
        d.pcClasesCLI = "";
        // The temporary lot work row 1 is read before the dialog starts; lotes() later reads the
        // lots the dialog wrote to TmpONE.
        d.oTmpONE = d.gestorONE.leeInd(1);
        d.pcShPedido = "P1";
        d.piShEjercicio = 2024;
        d.pcShSerie = "A";
        d.piShCentro = 1;
        d.pcShEmisor = "3";
        d.pdShNumero = 7;
        d.pcShTipoDoc = oPedidosCab.getTipoDoc();
        d.pcShLicencia = FrmStart.cshLicencia;
        // A loopback address with no server behind it; existenciasDeLaCentral replaces it after
        // abre with the port it opened.
        d.pcShURL = "http://127.0.0.1:1/wsa/wsa1";
        d.pcCodArt = d.oArticulo.getCodigo();
        d.piPress = d.oArticulo.getPrese();
        d.pcDes = d.oArticulo.getDes();
        d.pcResum = d.oArticulo.getRes();
        d.piDeciCan = oGeneral.getDeciCan();
        d.piDeciDto = oGeneral.getDeciDto();
        d.piDeciPre = oGeneral.getDeciPre();
        d.piDeciPV = oGeneral.getDeciPV();
        d.pcCliPromInt = oCliente.getPromInt();
        d.pcPromExt = oGeneral.getPrEx();
        d.pcF10PromInt = oGeneral.getF10I();
        d.pcF10PromExt = oGeneral.getF10E();
        d.pcTipoTRZ = "1";
        d.pcDocDoc = oPedidosCab.getDocDoc();
        d.pcGenFun = oGeneral.getFun();
        d.pcUsuFUN = oAgente.getFUN();
        d.pcUsuVAR = oAgente.getVAR();
        d.pcUsuVARSW = oAgente.getcVarWS();
        d.pcUsuExiControl = oAgente.getExiControl();
        d.pcUsuNomArt = oAgente.getNomArt();
        d.pcTipoDocu = oPedidosCab.getTipoDoc();
        d.piTarifa = oPedidosCab.getTari();
        d.pcDos = oPedidosCab.getDos();
        d.pcGenEnvases = oGeneral.getEnvases();
        d.plHayImg = plHayImg;
        d.pcTipoPV = oPedidosCab.getTipoPV();
        d.pcPV = oPedidosCab.getPV();
        d.pcTipoTR = oPedidosCab.getTipoTR();
        d.pcTR = oPedidosCab.getTR();
        d.pcTienePrese = "0";
        d.pcGesCAM = oAgente.getCAM();
        d.pcProvNota = "";
        d.plSWFR = false;
        d.pcTarifaMin = oAgente.getTarifaMin();
        d.pcPreMinimo = oAgente.getPreMinimo();
        d.pdDtoQto = oPedidosCab.getDtoQto();
        d.pcNoVendido = "0";
        d.plFicha = plFicha;
        d.pcShEmpresa = "1";
        d.pcshDelegacion = "2";
        d.pcAgeVar = oAgente.getVAR();
        d.pcExclusivo = "0";
        // Catalogue mode follows from a non-zero quantity, so cantidadDeCatalogo only sets
        // piCanCata.
        d.plCatalogo = piCanCata != 0;
        d.piCanCata = piCanCata;
        if (linea == 0) {
            d.pcModi = "0";
            d.plYaGrabada = false;
        } else {
            PedidosLin l = new GestorPedLIN(db).leePedidoLin("P1", 2024, "A", 1, 3, 7, linea, 0);
            d.pcModi = "1";
            d.piLinea = linea;
            d.plYaGrabada = true;
            d.oPedidosLin = l;
            d.piUndAntes = l.getUnd();
            d.pdCanAntes = l.getCan();
            d.pdPreAntes = l.getPrecio();
            d.pdDtoAntes = l.getDto();
            d.pcRecuAntes = l.getRecu();
            d.pcExclusivo = l.getcExclusivo();
        }
        // Idling after show lets the dialog build its views, so getDialog and findViewById work
        // straight after.
        d.show(act.getSupportFragmentManager(), "");
        idle();
        dl = d.getDialog();
        return d;
    }

    private static void idle() {
        // Runs every task already posted to the main looper, including work the dialog posts from
        // its listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText campo(int id) {
        return (EditText) dl.findViewById(id);
    }

    /** Types into a field as the rep does: focus, text, ENTER. */
    private void teclea(int id, String texto) {
        // Focus first, so focus listeners fire as on the device; then the text, then both halves
        // of an ENTER press.
        EditText e = campo(id);
        e.requestFocus();
        e.setText(texto);
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private void pulsa(int id) {
        dl.findViewById(id).performClick();
        idle();
    }

    /** The message of the last notice (Aviso), which is then accepted. */
    private String aviso() {
        // Expects the latest dialog to be an AlertDialog that is showing; it is accepted through
        // its neutral button.
        AlertDialog a = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(a.isShowing());
        String msg = shadowOf(a).getMessage().toString();
        a.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        return msg;
    }

    /**
     * For the modal dialogs: posts clicks on these views of the dialog that will be showing them,
     * trying again until it shows (the nested loop of the modal dialog runs it).
     */
    private static void contesta(int... botones) {
        // Posted before the step that opens a modal dialog, and reposted up to 200 times until the
        // view of the last id is shown. The ids are then clicked in order, e.g. a radio button and
        // then Yes. If the dialog never appears it stops silently, and the later assertions fail.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            int intentos = 200;

            @Override
            public void run() {
                Dialog d = ShadowDialog.getLatestDialog();
                View b = d == null || !d.isShowing() ? null : d.findViewById(botones[botones.length - 1]);
                if (b != null && b.isShown()) {
                    for (int id : botones) d.findViewById(id).performClick();
                } else if (--intentos > 0) h.post(this);
            }
        });
    }

    private Object[] unica() {
        // More than one answer would mean the dialog answered twice for one line.
        assertEquals(1, respuestas.size());
        return respuestas.get(0);
    }

    @Test
    public void nuevaLineaSeDevuelveConPrecioCantidadYDescuento() {
        // FUN 8: ENTER in the last quantity field moves on instead of closing the line; VAR 12: stock shown
        agente("fcAgeFUN", marcas(8));
        agente("fcAgeVAR", marcas(12));
        fila("ARTIDAT", "fcDATCod", "A1", "fiDATPres", 1, "fdDATCan", 30);
        // ARTIDAT holds 30 for A1 and VAR 12 shows it; tariff 1, 2.5 at 3 price decimals, is the
        // starting price "2,500".
        abre("A1", 0);
        assertEquals("Aceite 1L", ((TextView) dl.findViewById(R.id.tvDescripcion)).getText().toString());
        assertEquals("2,500", campo(R.id.editText7).getText().toString());
        assertEquals("Ex: Csm(30,00)", ((TextView) dl.findViewById(R.id.textView1)).getText().toString());

        // Quantity 4, price 2,3 and discount 5; with FUN 8 each ENTER moves on, so only btnaceptar
        // closes the line.
        teclea(R.id.editText5, "4");
        teclea(R.id.editText7, "2,3");
        teclea(R.id.editText8, "5");
        pulsa(R.id.btnaceptar);

        Object[] r = unica();
        PedidosLin l = (PedidosLin) r[1];
        assertEquals("Grabar", r[0]);
        assertEquals("A1", l.getArticulo().trim());
        assertEquals(4f, l.getCan(), 0.001);
        assertEquals(2.3f, l.getPrecio(), 0.001);
        assertEquals(5f, l.getDto(), 0.001);
        // No discount type was chosen, so the line keeps the percentage type.
        assertEquals("%", l.getTDto());
        // The flags are false: no discount over the maximum and no price under the minimum, as the
        // assertion messages of precioBajoElMinimoAceptadoSeHaceSaberALaFicha name them.
        assertEquals(false, r[2]);
        assertEquals(false, r[3]);
    }

    @Test
    public void precioDescuentoYPromocionesConElUltimoPrecioIgualALaTarifa() {
        // The last sale was at the tariff: no red or green strip, but the price row shows
        fila("EstCli", "fcEstCli", "C1", "fiEstDE", 0, "fcEstArt", "A1", "fiEstPre", 1, "fcEstFecha", "20240510", "fdEstPrec", 2.5);
        abre("A1", 0);
        // The strip stays hidden while the five price, discount and promotion controls are all
        // shown.
        assertFalse(dl.findViewById(R.id.lyPrecio).isShown());
        for (int id : new int[]{R.id.button5, R.id.editText7, R.id.button6, R.id.editText8, R.id.button7}) {
            assertTrue(dl.findViewById(id).isShown());
        }
    }

    /** The audit records written, as "code text". */
    private ArrayList<String> auditorias() {
        // Audit code and trimmed text in insertion order (rowid), to compare with exact strings.
        ArrayList<String> a = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT fiAudCodigo, fcAudCom FROM Auditoria ORDER BY rowid", null);
        while (c.moveToNext()) a.add(c.getInt(0) + " " + c.getString(1).trim());
        c.close();
        return a;
    }

    @Test
    public void lineaEditadaSeRegrabaConSusAuditorias() {
        // A stored line of 6 at 2.500 with an amount discount of 0.50, edited from a screen other
        // than the sheet (plFicha false), which audits the changes
        fila("PedidosLin", "fcPed", "P1", "fiEje", 2024, "fcSer", "A", "fiCen", 1, "fiTer", 3, "fdNum", 7, "fiLinea", 1,
                "fcArticulo", "A1", "fiPress", 1, "fdCan", 6, "fdCANCsm", 6, "fdPrecio", 2.5, "fcTDto", "I", "fdDto", 0.5,
                "fcCoE", "0", "fcOfe", "0", "fcPrE", "0", "fcFia", "0", "fcTeleventa", "0");
        // (prices with 2 decimals, as discounts)
        db.execSQL("UPDATE GENERAL SET fiGenDeciPre = 2");
        agente("fcAgeFUN", marcas(8));
        plFicha = false;
        // With plFicha false the dialog audits the changes it makes to the stored line.
        abre("A1", 1);
        assertEquals("6,00", campo(R.id.editText5).getText().toString());
        assertEquals("2,50", campo(R.id.editText7).getText().toString());
        // The button label follows the line's discount type "I" rather than the default "%".
        assertEquals("Dto(I)", ((TextView) dl.findViewById(R.id.button6)).getText().toString());
        assertEquals("0,50", campo(R.id.editText8).getText().toString());

        // Quantity 6 to 8 and price 2,50 to 2,40; the discount is left as it is.
        teclea(R.id.editText5, "8");
        teclea(R.id.editText7, "2,4");
        pulsa(R.id.btnaceptar);

        Object[] r = unica();
        PedidosLin l = (PedidosLin) r[1];
        assertEquals("ReGrabar", r[0]);
        assertEquals(8f, l.getCan(), 0.001);
        assertEquals(2.4f, l.getPrecio(), 0.001);
        assertEquals("I", l.getTDto());
        assertEquals(0.5f, l.getDto(), 0.001);
        ArrayList<String> a = auditorias();
        // Exactly two audits: the unchanged discount writes none. Each text is "Lin:line
        // Art:article/presentation", then the field with its old and new values.
        assertEquals(2, a.size());
        assertEquals("988 Lin:001 Art:A1/001 Can:6,00/8,00", a.get(0));
        assertEquals("989 Lin:001 Art:A1/001 Pre:2,50/2,40", a.get(1));
    }

    @Test
    public void lineaRechazadaPorCadaGrupoDeCampoMalYCancelada() {
        // FUN 8 as the rep types field by field; minimum sale of 3
        agente("fcAgeFUN", marcas(8));
        db.execSQL("UPDATE Articulos SET fdArtMinVta = 3");
        abre("A1", 0);

        // The checks run in a fixed order; each refused accept leaves the dialog open, and the
        // next input passes one more check. "2x" fails first, as not a number.
        teclea(R.id.editText5, "2x");
        pulsa(R.id.btnaceptar);
        assertEquals("Error unidades consumo", aviso());

        teclea(R.id.editText5, "0");
        pulsa(R.id.btnaceptar);
        assertEquals("Cantidad no puede ser cero", aviso());

        // Without FUN 1 a negative quantity is refused.
        teclea(R.id.editText5, "-2");
        pulsa(R.id.btnaceptar);
        assertEquals("Linea negativa no permitida", aviso());

        // 2 is under the minimum sale of 3 set on the article.
        teclea(R.id.editText5, "2");
        pulsa(R.id.btnaceptar);
        assertEquals("Minima  de venta (3)", aviso());

        teclea(R.id.editText5, "4");
        teclea(R.id.editText7, "0");
        pulsa(R.id.btnaceptar);
        assertEquals("Error precio 0", aviso());

        teclea(R.id.editText7, "2,5");
        // Set without ENTER, so -150 reaches only the check that runs on accept.
        campo(R.id.editText8).setText("-150");
        pulsa(R.id.btnaceptar);
        assertEquals("Error descuento", aviso());
        // No refusal sent an answer to the sheet.
        assertTrue(respuestas.isEmpty());

        pulsa(R.id.btncancelar);
        assertEquals("Cancelar", unica()[0]);
    }

    /** A line of the explanation dialog (dialogo_explica), which is then accepted. */
    private String explica(int linea) {
        // Reads the given line of the explanation dialog, then closes it with its accept button.
        Dialog c = ShadowDialog.getLatestDialog();
        String msg = ((TextView) c.findViewById(linea)).getText().toString();
        c.findViewById(R.id.btAceptar).performClick();
        idle();
        return msg;
    }

    /** The first message line of the last app dialog (dialogo_comun), which is then accepted. */
    private String comun() {
        // Fails unless the latest dialog is still showing, so a dialog that was never opened is
        // not mistaken for it.
        Dialog c = ShadowDialog.getLatestDialog();
        assertTrue(c.isShowing());
        String msg = ((TextView) c.findViewById(R.id.tvMsj1)).getText().toString();
        c.findViewById(R.id.btAceptar).performClick();
        idle();
        return msg;
    }

    @Test
    public void precioBajoElMinimoAceptadoSeHaceSaberALaFicha() {
        // Minimum price: tariff 2 (2.400), asking; discount control asking, maximum 10 %
        agente("fcAgeTarifaMin", "2");
        agente("fcAgePreMinimo", "2");
        // The first character becomes "2", which with marcas(8) keeps FUN 8 on.
        agente("fcAgeFUN", "2" + marcas(8).substring(1));
        db.execSQL("UPDATE Articulos SET fcArtDto1 = 'D10'");
        // Key D10 is worth 10 %, the maximum discount for the article.
        fila("Clavedto", "fcClaCodigo", "D10", "fdClaPorcentaje", 10);
        abre("A1", 0);

        teclea(R.id.editText5, "4");
        teclea(R.id.editText7, "2,3");
        // 2.300 is 8 % under the tariff, within the maximum discount, but under the minimum price
        contesta(R.id.btSi);
        pulsa(R.id.btnaceptar);

        Object[] r = unica();
        assertEquals("Grabar", r[0]);
        assertEquals(2.3f, ((PedidosLin) r[1]).getPrecio(), 0.001);
        // The answer carries both flags, so the sheet learns of the low price it had confirmed.
        assertEquals("discount not exceeded", false, r[2]);
        assertEquals("price below the minimum", true, r[3]);
    }

    @Test
    public void precioMinimoYDescuentoMaximoBloqueanLaLinea() {
        agente("fcAgeTarifaMin", "2");
        // With "3" in the minimum-price and discount-control places instead of "2", the same
        // checks refuse the line rather than ask.
        agente("fcAgePreMinimo", "3");
        agente("fcAgeFUN", "3" + marcas(8).substring(1));
        // Tariff 2 becomes 2, the minimum price here.
        db.execSQL("UPDATE Articulos SET fcArtDto1 = 'D10', fdArtTar2 = 2");
        fila("Clavedto", "fcClaCodigo", "D10", "fdClaPorcentaje", 10);
        abre("A1", 0);

        teclea(R.id.editText5, "4");
        // 1,9 is under 2, so the line is refused before the discount is looked at.
        teclea(R.id.editText7, "1,9");
        pulsa(R.id.btnaceptar);
        assertEquals("Precio inferior al MINIMO", comun());

        // 15 % off 2.500 leaves 2.125, over the minimum but over the maximum discount
        teclea(R.id.editText7, "2,5");
        teclea(R.id.editText8, "15");
        // 15 % is over the 10 % of key D10.
        pulsa(R.id.btnaceptar);
        assertEquals("Descuento superior al permitido", comun());
        assertTrue(respuestas.isEmpty());
    }

    @Test
    public void articuloQueNoAdmiteDevoluciones() {
        // FUN 1: negative lines allowed; cVarios 3 = "0": the article takes no returns
        agente("fcAgeFUN", marcas(1, 8));
        db.execSQL("UPDATE Articulos SET fcArtVarios = '0110111111'");
        abre("A1", 0);

        // FUN 1 lets the negative line pass the sign check, so the refusal must come from the
        // article.
        teclea(R.id.editText5, "-2");
        pulsa(R.id.btnaceptar);

        assertEquals("Este artículo no admite devoluciones", comun());
        assertTrue(respuestas.isEmpty());
    }

    /** The sub-dialog the line dialog opened last (with the activity's FragmentManager). */
    @SuppressWarnings("unchecked")
    private <T extends androidx.fragment.app.DialogFragment> T subdialogo(Class<T> clase) {
        // Takes the fragment added last to the activity's FragmentManager; clase only sets the
        // type, so a wrong class fails later with ClassCastException.
        java.util.List<androidx.fragment.app.Fragment> f = act.getSupportFragmentManager().getFragments();
        return (T) f.get(f.size() - 1);
    }

    private ArrayList<String> lotes() {
        ArrayList<String> l = new ArrayList<>();
        // Lots as "lot quantity" in index order, lot trimmed and quantity in Float text ("3.0").
        Cursor c = db.rawQuery("SELECT fcONELote, fdONECan FROM TmpONE ORDER BY fiONE_ind", null);
        while (c.moveToNext()) l.add(c.getString(0).trim() + " " + c.getFloat(1));
        c.close();
        return l;
    }

    @Test
    public void lotesConDialogoTRZ() {
        // A delivery note of an article with lots; under licence CHM a new line opens the lot tree
        FrmStart.cshLicencia = "CHM";
        pcDocDoc = "Albaran";
        // The header is rewritten with the new document type set just before.
        cabecera();
        articulo("A2", "Queso", "1", "0111111111", "fcArtTrz", "1");
        // The lot and its expiry date are required
        db.execSQL("UPDATE GENERAL SET fcGenTrzObli = '11000'");
        // Lot L1, expiring 20251231, with 10 in stock: the row the list pick at 1106 takes.
        fila("ALMACENTRZ", "fcTRZCodigo", "A2", "fiTrzPres", 1, "fcTRZLote", "L1", "fcTRZFecCad", "20251231", "fdTRZCanti", 10);
        abre("A2", 0);
        teclea(R.id.editText5, "5");
        // Quantity 5 on a lot article does not answer the sheet while lots are pending.
        assertTrue(respuestas.isEmpty());

        pulsa(R.id.btnTRZ);
        DialogoTRZ trz = subdialogo(DialogoTRZ.class);
        Dialog t = trz.getDialog();
        ((EditText) t.findViewById(R.id.etLote)).setText("L1");
        ((EditText) t.findViewById(R.id.etCan)).setText("3");
        // A lot typed by hand has no expiry date, which is required here.
        t.findViewById(R.id.btAnadir).performClick();
        assertEquals("Falta la fecha de caducidad", ((TextView) t.findViewById(R.id.tvMensaje)).getText().toString());
        // Picked from the lots in stock it comes with its dates
        android.widget.ListView lv = (android.widget.ListView) t.findViewById(R.id.lvLotes);
        shadowOf(lv).performItemClick(0);
        ((EditText) t.findViewById(R.id.etCan)).setText("3");
        t.findViewById(R.id.btAnadir).performClick();
        idle();
        // 5 on the line less 3 in lots leaves 2.
        assertEquals("Cantidad 5,00  Pendiente 2,00", ((TextView) t.findViewById(R.id.tvPendiente)).getText().toString());
        ((EditText) t.findViewById(R.id.etLote)).setText("L9");
        ((EditText) t.findViewById(R.id.etFecCad)).setText("20260101");
        ((EditText) t.findViewById(R.id.etCan)).setText("3");
        t.findViewById(R.id.btAnadir).performClick();
        // Another 3 would bring the lots to 6, over the line's 5.
        assertEquals("Supera la cantidad de la linea (5,00)", ((TextView) t.findViewById(R.id.tvMensaje)).getText().toString());
        ((EditText) t.findViewById(R.id.etCan)).setText("2");
        // 2 brings the lots to exactly 5, which closes the lot dialog and sends the line.
        t.findViewById(R.id.btAnadir).performClick();
        idle();

        // Completed, the lot tree closes and the line is validated
        assertFalse(trz.isAdded());
        Object[] r = unica();
        assertEquals("Grabar", r[0]);
        assertEquals(5f, ((PedidosLin) r[1]).getCan(), 0.001);
        assertEquals("1", ((PedidosLin) r[1]).getTrz());
        assertEquals("[L1 3.0, L9 2.0]", lotes().toString());
        Cursor c = db.rawQuery("SELECT fcONEFecCad FROM TmpONE WHERE fiONE_ind = 1", null);
        c.moveToFirst();
        // The first lot keeps the expiry of the stock row it was picked from.
        assertEquals("20251231", c.getString(0));
        c.close();
    }

    @Test
    public void etiquetaLeidaConDialogoEAN() {
        // A weighed article with lots on a delivery note; its GS1 code is in CODBARR
        pcDocDoc = "Albaran";
        cabecera();
        articulo("A3", "Jamon", "2", "0111111111", "fcArtTrz", "1");
        // The GS1 article number 08412345678901 maps to A3, presentation 1.
        fila("CODBARR", "fcBarrCod", "08412345678901", "fcBarrArt", "A3", "fiBarrPrese", 1);
        agente("fcAgeFUN", marcas(8));
        abre("A3", 0);
        teclea(R.id.etLote, "L77");

        // A label of another article is refused
        fila("CODBARR", "fcBarrCod", "08400000000002", "fcBarrArt", "A1", "fiBarrPrese", 1);
        // The label's (01) number maps to A1, not A3, so it is refused and no lot is written.
        teclea(R.id.editText6, "0108400000000002" + "3103001250" + "10L77");
        Dialog otra = subdialogo(DialogoEAN.class).getDialog();
        assertEquals("La etiqueta es de otro articulo", ((TextView) otra.findViewById(R.id.tvMsj1)).getText().toString());
        otra.findViewById(R.id.btAceptar).performClick();
        idle();
        assertTrue(lotes().isEmpty());

        // (01) code, (3103) 1.250 kg, (17) expiry, (10) lot
        teclea(R.id.editText6, "0108412345678901" + "3103001250" + "17251231" + "10L77");
        DialogoEAN ean = subdialogo(DialogoEAN.class);
        Dialog e = ean.getDialog();
        // (3103) carries 3 decimals, so 001250 is 1,250 kg, shown as "1,25" with 2 quantity
        // decimals.
        assertEquals("Lote L77  Peso 1,25", ((TextView) e.findViewById(R.id.tvMsj1)).getText().toString());
        e.findViewById(R.id.btSi).performClick();
        idle();

        assertFalse(ean.isAdded());
        assertEquals("1,25", campo(R.id.editText11).getText().toString());
        // The label's lot is written with the weight as its quantity.
        assertEquals("[L77 1.25]", lotes().toString());
        pulsa(R.id.btnaceptar);
        Object[] r = unica();
        assertEquals("Grabar", r[0]);
        assertEquals(1.25f, ((PedidosLin) r[1]).getCan(), 0.001);
    }

    @Test
    public void promocionExternaConSuReferencia() {
        // External promotions: general, client (SW 21), F10 and user (FUN 4) flags; article with references
        db.execSQL("UPDATE GENERAL SET fcGenPrEx = '1', fcGenF10E = '1'");
        db.execSQL("UPDATE Clientes SET fcCliSW = ?", new Object[]{marcas(21)});
        agente("fcAgeFUN", marcas(4));
        db.execSQL("UPDATE Articulos SET fcArtGrefu = '1'");
        // REF1 runs from 2000 to 2099; REF2 ended in 2001, so only REF1 is offered.
        fila("promodirrefes", "fiPDRf_Ind", 1, "fcPDRfReferencia", "REF1", "fcPDRfNombre", "Campana", "fdPDRfExterna", 12.5,
                "fcPDRfDesde", "20000101", "fcPDRfHasta", "20991231");
        fila("promodirrefes", "fiPDRf_Ind", 2, "fcPDRfReferencia", "REF2", "fcPDRfNombre", "Pasada", "fdPDRfExterna", 5,
                "fcPDRfDesde", "20000101", "fcPDRfHasta", "20010101");
        abre("A1", 0);

        pulsa(R.id.button7);
        Dialog o = ShadowDialog.getLatestDialog();
        assertEquals("PROMOCION", ((TextView) o.findViewById(R.id.tvTitulo)).getText().toString());
        assertFalse("no internal promotions", o.findViewById(R.id.rb1).isEnabled());
        assertTrue(((android.widget.RadioButton) o.findViewById(R.id.rb2)).isChecked());
        android.widget.Spinner sp = (android.widget.Spinner) o.findViewById(R.id.spRefe);
        assertEquals("only the reference in date", 1, sp.getAdapter().getCount());
        o.findViewById(R.id.btAceptar).performClick();
        idle();
        assertEquals("(X) Promociones", ((TextView) dl.findViewById(R.id.button7)).getText().toString());
        // With the promotion chosen the price is 0 and locked.
        assertEquals("0,000", campo(R.id.editText7).getText().toString());
        assertFalse(campo(R.id.editText7).isEnabled());

        // FUN 8 is off here, so ENTER in the quantity closes the line straight away.
        teclea(R.id.editText5, "4");
        PedidosLin l = (PedidosLin) unica()[1];
        // Promotion kind 2, with the chosen reference and its external value 12.5.
        assertEquals(2, l.getProm());
        assertEquals(0f, l.getPrecio(), 0.001);
        assertEquals("REF1", l.getcPrERefeEsta());
        assertEquals(12.5f, l.getdPrEExterna(), 0.001);

        // The references as a list (VARSW 20): Accept only once one is chosen
        respuestas.clear();
        agente("fcAgeVarWS", marcas(20));
        abre("A1", 0);
        pulsa(R.id.button7);
        o = ShadowDialog.getLatestDialog();
        android.widget.ListView lv = (android.widget.ListView) o.findViewById(R.id.lvPromociones);
        assertEquals(1, lv.getAdapter().getCount());
        // Accept stays hidden until a reference is picked from the list.
        assertEquals(View.GONE, o.findViewById(R.id.btnaceptar).getVisibility());
        shadowOf(lv).performItemClick(0);
        o.findViewById(R.id.btnaceptar).performClick();
        idle();
        teclea(R.id.editText5, "4");
        assertEquals("REF1", ((PedidosLin) unica()[1]).getcPrERefeEsta());
    }

    @Test
    public void existenciasDeLaCentral() throws Exception {
        // The head office stand-in, on a free port, over a folder with the article's stock and orders
        java.nio.file.Path carpeta = java.nio.file.Files.createTempDirectory("oficina");
        java.nio.file.Path datos = java.nio.file.Files.createDirectories(carpeta.resolve("datos"));
        java.time.LocalDate hoy = java.time.LocalDate.now();
        // Store 1 has 50 with 8 reserved; store 2 has 7, which no figure on screen includes.
        java.nio.file.Files.write(datos.resolve("existencias.csv"), java.util.Arrays.asList(
                "almacen;articulo;presentacion;existencias;unidades;reservado;reservadoUnd;traspaso;traspasoUnd;deposito",
                "1;A1;1;50;50;8;8;0;0;0", "2;A1;1;7;7;0;0;0;0;0"));
        // Purchases of 20 due today and 10 in five days; sales of 5 due tomorrow and 3 in nine
        // days.
        java.nio.file.Files.write(datos.resolve("pedidos.csv"), java.util.Arrays.asList(
                "tipo;almacen;articulo;presentacion;fecha;cantidad;unidades",
                "C;1;A1;1;" + hoy + ";20;20", "V;1;A1;1;" + hoy.plusDays(1) + ";5;5", "V;1;A1;1;" + hoy.plusDays(9) + ";3;3",
                "C;1;A1;1;" + hoy.plusDays(5) + ";10;10"));
        int puerto;
        // Opening port 0 and closing it at once gives a free port number for the server.
        try (java.net.ServerSocket ss = new java.net.ServerSocket(0)) {
            puerto = ss.getLocalPort();
        }
        zalvilin.oficina.OficinaCentral oficina = zalvilin.oficina.OficinaCentral.arranca(carpeta, "usu", "clave", puerto, "/wsa/wsa1");
        try {
            zalvilin.app.FrmStart.cshExterna = "127.0.0.1";
            ArtiDialogFragment d = abre("A1", 0);
            // Set after abre, which had put in a loopback URL with no server.
            d.pcShURL = "http://127.0.0.1:" + puerto + "/wsa/wsa1";
            // The answer comes from another thread, so the loop idles the looper every 100 ms for
            // up to 20 s until the available field fills.
            pulsa(R.id.lypulsa);
            Dialog ex = ShadowDialog.getLatestDialog();
            EditText etExDis = (EditText) ex.findViewById(R.id.etExDis);
            long hasta = System.currentTimeMillis() + 20000;
            while (etExDis.getText().length() == 0 && System.currentTimeMillis() < hasta) {
                Thread.sleep(100);
                idle();
            }
            // Store 1 only: 50 less 8 reserved; orders to receive by today, to serve by tomorrow
            assertEquals(hoy.toString(), ((EditText) ex.findViewById(R.id.etFecha)).getText().toString());
            assertEquals("42", etExDis.getText().toString());
            assertEquals("20", ((EditText) ex.findViewById(R.id.etPedRec)).getText().toString());
            assertEquals("5", ((EditText) ex.findViewById(R.id.etPedSer)).getText().toString());
            // 50 on hand plus 20 to receive less 5 to serve gives 65.
            assertEquals("65", ((EditText) ex.findViewById(R.id.etExFut)).getText().toString());
            assertEquals("8", ((EditText) ex.findViewById(R.id.etPedRes)).getText().toString());
            // The date to receive by, from the calendar
            ex.findViewById(R.id.btnfecha).performClick();
            idle();
            android.app.DatePickerDialog cal = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months are zero-based, so 0 is January.
            cal.updateDate(2030, 0, 15);
            cal.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("2030-01-15", ((EditText) ex.findViewById(R.id.etFecha)).getText().toString());
            // The new date is asked for again: the order due in five days now comes in
            EditText etPedRec = (EditText) ex.findViewById(R.id.etPedRec);
            hasta = System.currentTimeMillis() + 20000;
            while (!etPedRec.getText().toString().equals("30") && System.currentTimeMillis() < hasta) {
                Thread.sleep(100);
                idle();
            }
            // From today to 2030-01-15 both purchases fall in: 20 + 10 = 30, and the future stock
            // becomes 50 + 30 - 5 = 75.
            assertEquals("30", etPedRec.getText().toString());
            assertEquals("75", ((EditText) ex.findViewById(R.id.etExFut)).getText().toString());
            ex.findViewById(R.id.btAceptar).performClick();
            idle();
            assertFalse(ex.isShowing());
        } finally {
            // The server is stopped even when an assertion fails.
            oficina.para();
        }
    }

    /** The rows a screen of the line shows in its list. */
    private static ArrayList<String> filas(android.app.Activity a) {
        // The text of every row of listView1, through String.valueOf on each adapter item.
        android.widget.ListAdapter ad = ((android.widget.ListView) a.findViewById(R.id.listView1)).getAdapter();
        ArrayList<String> f = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) f.add(String.valueOf(ad.getItem(i)));
        return f;
    }

    @Test
    public void lasPantallasQueAbreLaLinea() throws Exception {
        // Margin shown (renta 20, client SW 22) and openable (VAR 39); the client has history
        db.execSQL("UPDATE GENERAL SET fdGenRenta = 20");
        db.execSQL("UPDATE Clientes SET fcCliSW = ?", new Object[]{marcas(22)});
        agente("fcAgeVAR", marcas(39));
        fila("EstCli", "fcEstCli", "C1", "fiEstDE", 0, "fcEstArt", "A1", "fiEstPre", 1, "fcEstFecha", "20240510",
                "fcEstDocum", "ALB1", "fdEstPrec", 2.4, "fdEstCan", 6);
        // The order already holds 4 of A1 at 2.5, a sale of 10.
        fila("PedidosLin", "fcPed", "P1", "fiEje", 2024, "fcSer", "A", "fiCen", 1, "fiTer", 3, "fdNum", 7, "fiLinea", 1,
                "fcArticulo", "A1", "fiPress", 1, "fdCan", 4, "fdPrecio", 2.5, "fcTDto", "%", "fdDto", 0);
        // Cost price 1.5 per unit, so the order's cost is 4 × 1.5 = 6.
        fila("ARTIDAT", "fcDATCod", "A1", "fiDATPres", 1, "fdDATPreC", 1.5);
        fila("ALMACEN", "fcAlmCod", "A1", "fiAlmPres", 1, "fcAlmDOS", "0", "fdAlmCan", 30, "fdAlmUni", 30);
        fila("ARTIMG", "fcArtImgCod", "A1", "fiArtImgPrese", 1, "fcArtImgFich", "a1.png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        // The picture is written to the images folder under the file name in ARTIMG.
        try (java.io.FileOutputStream fo = new java.io.FileOutputStream(new java.io.File(zalvilin.beans.MdShared.FormaPathIMG(act), "a1.png"))) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fo);
        }
        plHayImg = true;
        abre("A1", 0);
        org.robolectric.shadows.ShadowActivity sa = shadowOf(act);

        pulsa(R.id.btnImage);
        // Robolectric records the intent started for a result without running it; the test builds
        // that screen itself from the intent.
        android.content.Intent i = sa.getNextStartedActivityForResult().intent;
        assertEquals(zalvilin.app.FrmGaleria.class.getName(), i.getComponent().getClassName());
        zalvilin.app.FrmGaleria g = Robolectric.buildActivity(zalvilin.app.FrmGaleria.class, i).setup().get();
        android.widget.LinearLayout ly = (android.widget.LinearLayout) g.findViewById(R.id.lyImagenes);
        assertEquals(1, ly.getChildCount());
        assertEquals("a1.png", ly.getChildAt(0).getContentDescription());

        pulsa(R.id.btnEstad);
        i = sa.getNextStartedActivityForResult().intent;
        assertEquals("Bar Pepe", i.getStringExtra("NomF"));
        // The one history row: date, quantity 6 and price 2,400.
        assertEquals("[20240510  Can. 6,00  Pre. 2,400]",
                filas(Robolectric.buildActivity(zalvilin.app.FrmEstadisticas2.class, i).setup().get()).toString());

        pulsa(R.id.btnInfo);
        i = sa.getNextStartedActivityForResult().intent;
        ArrayList<String> info = filas(Robolectric.buildActivity(zalvilin.app.FrmInfoArt.class, i).setup().get());
        assertTrue(info.contains("Descripcion: Aceite 1L"));
        assertTrue(info.contains("Tarifa 1: 2,500"));
        assertTrue(info.contains("Existencias: 30,00  Unidades: 30"));

        assertEquals(View.VISIBLE, dl.findViewById(R.id.lyRenta).getVisibility());
        // The margin over cost of the order, (10 - 6) / 6
        assertEquals(67, ((android.widget.SeekBar) dl.findViewById(R.id.seekBar0)).getProgress());
        pulsa(R.id.lyRenta);
        i = sa.getNextStartedActivity();
        assertEquals(7f, i.getExtras().getFloat("numero"), 0);
        // The margin on sales is (10 - 6) / 10 = 40 %, for the line and for the document.
        assertEquals("[A1/001  Venta 10,00  Coste 6,00  Margen 40,00%, Documento: Venta 10,00  Coste 6,00  Margen 40,00%]",
                filas(Robolectric.buildActivity(zalvilin.app.FrmRenta.class, i).setup().get()).toString());

        // The kit's components, with the extras the article list gives
        articulo("K1", "Lote regalo", "6", "0111111111");
        fila("KITS", "fiKts_Ind", 1, "fcKtsArticulo", "K1", "fiKtsPresentacion", 1, "fcKtsComArticulo", "A1",
                "fiKtsComPresentacion", 1, "fdKtsCantidad", 2);
        // The kit screen is built straight from an intent with the extras named, not opened from
        // the dialog.
        i = new android.content.Intent(act, zalvilin.app.FrmKittDes.class).putExtra("Articulo", "K1").putExtra("Press", 1)
                .putExtra("Des", "Lote regalo");
        assertEquals("[A1/001  Aceite 1L  x 2,00]", filas(Robolectric.buildActivity(zalvilin.app.FrmKittDes.class, i).setup().get()).toString());
    }

    @Test
    public void mensajeYReservaAlEmpezar() {
        fila("MENSAJESA", "fiMenA_Ind", 1, "fcMenACodigo", "A1", "fiMenAPre", 1, "fcMenATexto", "Ultimas unidades");
        fila("Reservas", "fcRsvCli", "C1", "fiRsvDE", 0, "fcRsvArt", "A1", "fiRsvPres", 1, "fdRsvCantidad", 3,
                "fdRsvPrecio", 2.2, "fcRsvFecha", "20/06/2024");
        // Posted before abre, because the reservation question comes up while the dialog starts;
        // Yes loads its 3 at 2,2.
        contesta(R.id.btSi);
        abre("A1", 0);

        Dialog m = null;
        // The message is the dialog with a first line and no Yes/No row, which tells it apart from
        // the reservation question.
        for (Dialog x : ShadowDialog.getShownDialogs()) if (x.findViewById(R.id.tvMsj1) != null && x.findViewById(R.id.lyBtYN) == null) m = x;
        assertEquals("Ultimas unidades", ((TextView) m.findViewById(R.id.tvMsj1)).getText().toString());
        assertEquals("3,00", campo(R.id.editText5).getText().toString());
        assertEquals("2,200", campo(R.id.editText7).getText().toString());
        pulsa(R.id.btnaceptar);
        PedidosLin l = (PedidosLin) unica()[1];
        assertEquals(3f, l.getCan(), 0.001);
        assertEquals(2.2f, l.getPrecio(), 0.001);
        // The line is marked as coming from a reservation.
        assertEquals(1, l.getiReserva());
    }

    @Test
    public void provisionElegidaConDialogoPrevi() {
        agente("fcAgeFUN", marcas(8));
        fila("Provisiones", "fcPrvCli", "C1", "fiPrvDE", 0, "fcPrvArt", "A1", "fiPrvPres", 1, "fcPrvCodigo", "PR1", "fdPrvCantidad", 4);
        fila("Provisiones", "fcPrvCli", "C1", "fiPrvDE", 0, "fcPrvArt", "A1", "fiPrvPres", 1, "fcPrvCodigo", "PR2", "fdPrvCantidad", 10);
        // With two provisions the choice dialog opens as the line starts.
        abre("A1", 0);

        DialogoPrevi prv = subdialogo(DialogoPrevi.class);
        // Item 1 is PR2, the provision of 10.
        shadowOf((android.widget.ListView) prv.getDialog().findViewById(R.id.lvProvisiones)).performItemClick(1);
        idle();
        assertFalse(prv.isAdded());
        assertEquals("(Provision)", ((TextView) dl.findViewById(R.id.button5)).getText().toString());
        assertEquals("0,000", campo(R.id.editText7).getText().toString());
        assertFalse(campo(R.id.editText7).isEnabled());

        teclea(R.id.editText5, "12");
        pulsa(R.id.btnaceptar);
        // 12 is over the 10 of PR2.
        assertEquals("Cantidad superior a prevision", aviso());
        teclea(R.id.editText5, "10");
        pulsa(R.id.btnaceptar);
        PedidosLin l = (PedidosLin) unica()[1];
        assertEquals(10f, l.getCan(), 0.001);
        assertEquals(0f, l.getPrecio(), 0.001);
        // Provision code, client, address, article and presentation, joined with tabs.
        assertEquals("PR2\tC1\t0\tA1\t1", l.getcProvision());
    }

    @Test
    public void envaseEnDepositoExclusivo() {
        // A container (type 4) with a deposit of 0.30; Varios 3: the deposit dialog
        db.execSQL("UPDATE GENERAL SET fcGenEnvases = '1', fcGenVarios = ?", new Object[]{marcas(3)});
        // Container type 4 with switch fcArtSwD on and a deposit of 0.3.
        articulo("E1", "Caja", "4", "0111111111", "fcArtSwD", "1", "fdArtFi", 0.3);
        // The second option is clicked and then Yes, in that order, in the deposit dialog that
        // opens on show.
        contesta(R.id.rb2, R.id.btSi);
        abre("E1", 0);

        assertEquals("Fianza", ((TextView) dl.findViewById(R.id.button5)).getText().toString());
        assertEquals("0,300", campo(R.id.editText7).getText().toString());
        teclea(R.id.editText5, "2");
        PedidosLin l = (PedidosLin) unica()[1];
        assertEquals(0.3f, l.getPrecio(), 0.001);
        // After the second option the line carries exclusive "1".
        assertEquals("1", l.getcExclusivo());
    }

    @Test
    public void cantidadDeCatalogo() {
        piCanCata = 3;
        abre("A1", 0);
        // No field is typed: the catalogue quantity alone produces the answer.
        assertEquals(3f, ((PedidosLin) unica()[1]).getCan(), 0.001);
    }

    @Test
    public void tarifaElegidaEnLosPrecios() {
        // The user sees tariffs 1 and 2 (VAR 14, 15) and the supplier price (VAR 42), which A1,
        // without ARTIDAT, has not; FUN 8: ENTER moves on
        agente("fcAgeVAR", marcas(14, 15, 42));
        agente("fcAgeFUN", marcas(8));
        abre("A1", 0);
        teclea(R.id.editText5, "4");
        pulsa(R.id.button5);
        Dialog p = ShadowDialog.getLatestDialog();
        // Tariff 1 comes checked; tariff 2 shows with its price at 3 decimals.
        assertTrue(((android.widget.RadioButton) p.findViewById(R.id.rb1)).isChecked());
        assertEquals("(Tarifa-2)   2,400", ((TextView) p.findViewById(R.id.rb2)).getText().toString());
        // Tariff 3 is not among the user's tariffs, and the supplier price option stays hidden
        // because A1 has no ARTIDAT row.
        assertEquals(View.GONE, p.findViewById(R.id.rb3).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.rb10).getVisibility());
        ((android.widget.RadioButton) p.findViewById(R.id.rb2)).setChecked(true);
        p.findViewById(R.id.btnaceptar).performClick();
        idle();
        assertEquals(2.4f, ((PedidosLin) unica()[1]).getPrecio(), 0.001);

        // The same as a list (VARSW 20); only a tariff or the last sale can be chosen
        respuestas.clear();
        agente("fcAgeVarWS", marcas(20));
        abre("A1", 0);
        teclea(R.id.editText5, "4");
        pulsa(R.id.button5);
        p = ShadowDialog.getLatestDialog();
        android.widget.ListView lv = (android.widget.ListView) p.findViewById(R.id.lvPrecios);
        assertEquals("(Tarifa-2)", ((zalvilin.beans.Combo) lv.getAdapter().getItem(1)).getCod());
        assertEquals("tariffs and last sale, no supplier", 3, lv.getAdapter().getCount());
        // Accept is hidden until a row is picked.
        assertEquals(View.GONE, p.findViewById(R.id.btnAceptar).getVisibility());
        shadowOf(lv).performItemClick(1);
        p.findViewById(R.id.btnAceptar).performClick();
        idle();
        assertEquals(2.4f, ((PedidosLin) unica()[1]).getPrecio(), 0.001);
    }

    @Test
    public void precioNetoDesdeElPrecioConIva() {
        // FUN 17: the price button opens the net / VAT-included calculator; VAT type 1 at 21 %
        db.execSQL("UPDATE GENERAL SET fcGenFun = ?", new Object[]{marcas(17)});
        db.execSQL("UPDATE Articulos SET fiArtTiva = 1");
        // Both rows are type 1; the one dated 20120901 is the newer.
        fila("Ivas", "fiIvaCod", 1, "fdIvaIva", 21, "fdIvaReq", 5.2, "fcIvaFec", "20120901");
        // The rate it replaced stays in the table: the newest one counts
        fila("Ivas", "fiIvaCod", 1, "fdIvaIva", 18, "fdIvaReq", 4, "fcIvaFec", "20100701");
        agente("fcAgeFUN", marcas(8));
        abre("A1", 0);
        teclea(R.id.editText5, "4");
        pulsa(R.id.button5);
        Dialog c = ShadowDialog.getLatestDialog();
        EditText ii = (EditText) c.findViewById(R.id.editPrecioII);
        // Only the key release is sent, which is what the calculator acts on: 12,1 / 1,21 gives
        // the net 10,000.
        ii.setText("12,1");
        ii.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("10,000", ((EditText) c.findViewById(R.id.editPrecio)).getText().toString());
        c.findViewById(R.id.btSi).performClick();
        idle();
        // The net price carries back to the line's price field.
        assertEquals("10,000", campo(R.id.editText7).getText().toString());
    }

    @Test
    public void sinCajasElFocoPasaDeComercialesAUnidades() {
        // A box of 6: commercial units shown before the consumer units
        articulo("A4", "Agua", "1", "0111111111", "fdArtUndCom", 6);
        agente("fcAgeFUN", marcas(8));
        abre("A4", 0);
        // With a commercial unit of 6 the focus starts on the boxes field.
        assertTrue(campo(R.id.editText4).isFocused());

        // No boxes: ENTER goes on to the units
        teclea(R.id.editText4, "0");
        assertTrue(campo(R.id.editText5).isFocused());
        teclea(R.id.editText5, "5");
        pulsa(R.id.btnaceptar);
        assertEquals(5f, ((PedidosLin) unica()[1]).getCan(), 0.001);
    }

    @Test
    public void unidadesCorregidasAlVolverAlCampoRecalculanElPeso() {
        // A weighed article managed by units of about 0,25 each
        articulo("A6", "Pollo", "2", "0111111111", "fcArtGesUnd", "1", "fdArtPesAp", 0.25);
        agente("fcAgeFUN", marcas(8));
        abre("A6", 0);
        teclea(R.id.editText5, "4");
        // 4 units × 0.25 gives 1,00.
        assertEquals("1,00", campo(R.id.editText6).getText().toString());

        // Back to the units by touch, corrected, and left by touching the price
        campo(R.id.editText5).requestFocus();
        campo(R.id.editText5).setText("8");
        campo(R.id.editText7).requestFocus();
        idle();
        // Leaving the units for the price recalculates: 8 × 0.25 = 2,00.
        assertEquals("2,00", campo(R.id.editText6).getText().toString());
    }

    @Test
    public void unEnvaseSinTaraNiCapacidadNoCuelgaElPeso() {
        // A weighed article whose weight container has no tare and no capacity, weighed with
        // decimals
        articulo("A3", "Jamon", "2", "0111111111", "fcArtEPes", "B1");
        agente("fcAgeFUN", marcas(8));
        abre("A3", 0);
        teclea(R.id.editText6, "3,25");
        // Tare 0 and net 3,25 equal to the weight typed, with nothing blocking on the empty
        // container.
        assertEquals("0,00", campo(R.id.editText13).getText().toString());
        assertEquals("3,25", campo(R.id.editText12).getText().toString());
        pulsa(R.id.btnaceptar);
        PedidosLin l = (PedidosLin) unica()[1];
        assertEquals(3.25f, l.getCan(), 0.001);
        assertEquals(0f, l.getTara(), 0.001);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void sinCampoLibreElTecladoNoCuelgaLaLinea() {
        // Boxes of 6 of a fixed commercial unit, a minimum sale of 24; price and discount locked
        // for the user (CAM 1, 2)
        articulo("A8", "Cerveza", "1", "0111111111", "fdArtUndCom", 6, "fcArtUndComF", "1", "fdArtMinVta", 24);
        agente("fcAgeCAM", "1001111111111111");
        agente("fcAgeFUN", marcas(8));
        // A line of 2 boxes sent by the head office
        fila("PedidosLin", "fcPed", "P1", "fiEje", 2024, "fcSer", "A", "fiCen", 1, "fiTer", 3, "fdNum", 7, "fiLinea", 1,
                "fcArticulo", "A8", "fiPress", 1, "fdCan", 12, "fdCANCsm", 12, "fdCANCom", 2, "fdPrecio", 2.5, "fcTDto", "%",
                "fcCoE", "0", "fcOfe", "0", "fcPrE", "0", "fcFia", "0", "fcTeleventa", "0");
        // The stored line is 2 boxes of 6, that is 12 units.
        abre("A8", 1);
        pulsa(R.id.btnaceptar);
        // 12 is under the minimum of 24.
        assertEquals("Minima  de venta (24)", aviso());
        // The units are now worked out from the boxes: no field takes the keypad's next
        assertFalse(campo(R.id.editText5).isEnabled());
        // With no enabled field to move to, next must not block; the units stay at 12.
        pulsa(R.id.btnsig);
        assertEquals("12,00", campo(R.id.editText5).getText().toString());
        pulsa(R.id.btncancelar);
        assertEquals("Cancelar", unica()[0]);
    }

    @Test
    public void devolucionConSignoMotivoYDescuentoEnImporte() {
        // FUN 1: negative lines allowed; Varios 2 "C": returns default to Caducado
        agente("fcAgeFUN", marcas(1, 8));
        // The third character, index 2, is 'C'.
        db.execSQL("UPDATE GENERAL SET fcGenVarios = ?", new Object[]{"00C" + CEROS.substring(3)});
        abre("A1", 0);
        teclea(R.id.editText5, "4");
        campo(R.id.editText5).requestFocus();
        // The minus button turns 4 into -4, which also brings up the reason spinner.
        pulsa(R.id.btnMenos);
        // Only the sign and first digit are checked, since the decimals that follow can vary.
        assertEquals("-4", campo(R.id.editText5).getText().toString().substring(0, 2));
        android.widget.Spinner motivo = (android.widget.Spinner) dl.findViewById(R.id.spmotivo);
        assertEquals(View.VISIBLE, motivo.getVisibility());
        assertEquals("Caducado", motivo.getSelectedItem());
        // Item 3 of the spinner gives reason "D" on the line.
        motivo.setSelection(3);
        // Pressing the discount button switches the type from "%" to "I".
        pulsa(R.id.button6);
        assertEquals("Dto(I)", ((TextView) dl.findViewById(R.id.button6)).getText().toString());
        teclea(R.id.editText8, "0,2");
        pulsa(R.id.btnaceptar);

        PedidosLin l = (PedidosLin) unica()[1];
        assertEquals(-4f, l.getCan(), 0.001);
        assertEquals("D", l.getRecu());
        assertEquals("I", l.getTDto());
        assertEquals(0.2f, l.getDto(), 0.001);
    }

    /** An offer for one article, any client, of type 7 (quantities by table), and its table key. */
    private String ofertaPorTabla(int id, String art) {
        // The article is left-padded to 15 and the client is a run of 10 blanks, meaning any
        // client.
        fila("Ofertas", "fiOfeID", id, "fcOfeArt", zalvilin.beans.MdShared.LPAD(art, 15), "fiOfePres", 1, "fcOfeCli", "          ",
                "fiOfeApli", 1, "fiOfePrio", 1, "fiOfeTipo", 7, "fcOfeFecha", "0", "fcOfeDesc", "Oferta " + art, "fcOfeUnico", "0");
        // The offer's key without its number (85 characters), padded to 120
        return zalvilin.beans.MdShared.LPAD(art, 15) + "0001" + "000" + "0000" + "000000000000000" + "          " + "0000"
                + "000000000000000000000" + "   " + "000000" + zalvilin.beans.MdShared.Repite(" ", 35);
    }

    @Test
    public void ofertaConTablaDeCantidades() {
        // Offers in conflict: general FUN 6, client SW 16; the articles take offers
        db.execSQL("UPDATE GENERAL SET fcGenFun = ?", new Object[]{marcas(6)});
        db.execSQL("UPDATE Clientes SET fcCliSW = ?", new Object[]{marcas(16)});
        db.execSQL("UPDATE Articulos SET fcArtSiOfe = '1'");
        // A1's table has one tier, 12 + 1, and is for the article alone; A5's table has none
        fila("OfeTabProCan", "fcOfeTClave", ofertaPorTabla(1, "A1"), "fiOfeTApli", 1, "fdOfeTHasta1", 12, "fdOfeTDto1", 1, "fcOfeTTipo", "1");
        articulo("A5", "Vinagre", "1", "0111111111", "fcArtSiOfe", "1");
        fila("OfeTabProCan", "fcOfeTClave", ofertaPorTabla(2, "A5"), "fiOfeTApli", 1, "fcOfeTTipo", "0");

        abre("A1", 0);
        assertTrue(((android.widget.CheckBox) dl.findViewById(R.id.chkOfe)).isChecked());
        pulsa(R.id.btnOfe);
        // The single tier: from 12 sold, 1 more.
        assertEquals("Vta.12,00 Prom.1,00", explica(R.id.tvMsj2));
        // 13 is 12 plus 1, so the tier applies.
        teclea(R.id.editText5, "13");
        PedidosLin l = (PedidosLin) unica()[1];
        assertEquals(7, l.getOfeTip());
        assertEquals(12f, l.getOfeValor(), 0.001);
        assertEquals(1f, l.getOfeAdi(), 0.001);
        // The offer key ends with offer number 1 at six digits and the article padded to 15.
        assertTrue(l.getOfeCla().endsWith("000001" + zalvilin.beans.MdShared.LPAD("A1", 15)));

        // Without a tier the offer is dropped
        respuestas.clear();
        abre("A5", 0);
        // A5's table has no tier, so no offer is shown for it.
        assertEquals(View.GONE, dl.findViewById(R.id.chkOfe).getVisibility());
        teclea(R.id.editText5, "13");
        l = (PedidosLin) unica()[1];
        assertEquals("", l.getOfeCla().trim());
        assertEquals(0, l.getOfeTip());
    }

    @Test
    public void ofertaAxBEnUnArticuloQueAdmiteOfertas() {
        // Offers on (general FUN 6, client SW 16), a 4 x 3 offer (type 2) for A1, any client
        db.execSQL("UPDATE GENERAL SET fcGenFun = ?", new Object[]{marcas(6)});
        db.execSQL("UPDATE Clientes SET fcCliSW = ?", new Object[]{marcas(16)});
        // Only the offer row is wanted; the key returned is not used.
        ofertaPorTabla(1, "A1");
        // No WHERE clause, so every offer changes; only the one just inserted exists.
        db.execSQL("UPDATE Ofertas SET fiOfeTipo = 2, fdOfeCan = 4, fdOfeAdi = 3");
        // An article that does not admit offers (fcArtSiOfe) gets none
        abre("A1", 0);
        assertEquals(View.GONE, dl.findViewById(R.id.chkOfe).getVisibility());
        // Closed and cleared, so the second abre starts with no answers.
        pulsa(R.id.btncancelar);
        respuestas.clear();

        db.execSQL("UPDATE Articulos SET fcArtSiOfe = '1'");
        abre("A1", 0);
        assertTrue(((android.widget.CheckBox) dl.findViewById(R.id.chkOfe)).isChecked());
        teclea(R.id.editText5, "8");
        PedidosLin l = (PedidosLin) unica()[1];
        assertEquals("1", l.getOfe());
        assertEquals(2, l.getOfeTip());
        // Quantity 4 and additional 3 are copied from the offer row.
        assertEquals(4f, l.getOfeValor(), 0.001);
        assertEquals(3f, l.getOfeAdi(), 0.001);
    }

    /** An external promotion for one article, any client, of type 7 (by table), and its table key. */
    private String promocionPorTabla(int id, String art) {
        // Same article and blank-client padding as the offers, with priority 1.
        fila("PromExt", "fiPromID", id, "fcPromArticulo", zalvilin.beans.MdShared.LPAD(art, 15), "fiPromPrese", 1,
                "fcPromCliente", "          ", "fiPromTipo", 7, "fcPromDesc", "Prom " + art, "fcPromUnico", "0",
                "fiPromPrioridad", 1, "fcPromTipPrio", "0", "fcPromFecha", "0", "fcPromTipologia", "   ");
        // The promotion's key without its index (95 characters), padded to 120
        return zalvilin.beans.MdShared.LPAD(art, 15) + "0001" + "000" + "0000" + "000000000000000" + "          " + "0000"
                + "000000000000000000000" + "   " + "000000" + zalvilin.beans.MdShared.Repite(" ", 35);
    }

    @Test
    public void promocionExternaConTablaDeCantidades() {
        // External promotions: general Plus 7, client SW 21
        db.execSQL("UPDATE GENERAL SET fcGenPlus = ?", new Object[]{marcas(7)});
        db.execSQL("UPDATE Clientes SET fcCliSW = ?", new Object[]{marcas(21)});
        // The tier: from 6 sold, 1 more.
        fila("PrxTabProCan", "fcPrxTClave", promocionPorTabla(1, "A1"), "fiPrxTApli", 1, "fdPrxTHasta1", 6, "fdPrxTDto1", 1, "fcPrxTTipo", "0");
        articulo("A5", "Vinagre", "1", "0111111111");
        fila("PrxTabProCan", "fcPrxTClave", promocionPorTabla(2, "A5"), "fiPrxTApli", 1, "fcPrxTTipo", "0");

        abre("A1", 0);
        assertTrue(((android.widget.CheckBox) dl.findViewById(R.id.chkPre)).isChecked());
        pulsa(R.id.btnPre);
        assertEquals("Vta.6,00 Prom.1,00", explica(R.id.tvMsj2));
        // 7 is 6 plus 1, so the tier applies.
        teclea(R.id.editText5, "7");
        PedidosLin l = (PedidosLin) unica()[1];
        assertEquals(7, l.getPrETipo());
        assertEquals(6f, l.getPrEVal(), 0.001);
        assertEquals(1f, l.getPrEAdi(), 0.001);

        // Without a tier the promotion is dropped
        respuestas.clear();
        abre("A5", 0);
        assertEquals(View.GONE, dl.findViewById(R.id.chkPre).getVisibility());
        teclea(R.id.editText5, "7");
        assertEquals("", ((PedidosLin) unica()[1]).getPrECla().trim());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void conElTecladoDeLaLinea() {
        // A small device lying down shows the line's own keypad
        agente("fcAgeFUN", marcas(8));
        abre("A1", 0);
        assertEquals(View.VISIBLE, dl.findViewById(R.id.lyTeclado).getVisibility());

        // 1, 2 and back leave "1", then 4 makes "14"; next moves to the price, where 2 , 2 gives
        // 2,2; next, 5 in the discount, next again.
        for (int b : new int[]{R.id.btn1, R.id.btn2, R.id.btnretro, R.id.btn4, R.id.btnsig,
                R.id.btn2, R.id.btncoma, R.id.btn2, R.id.btnsig, R.id.btn5, R.id.btnsig}) {
            pulsa(b);
        }
        assertEquals("14", campo(R.id.editText5).getText().toString());
        pulsa(R.id.btnaceptar);

        PedidosLin l = (PedidosLin) unica()[1];
        assertEquals(14f, l.getCan(), 0.001);
        assertEquals(2.2f, l.getPrecio(), 0.001);
        assertEquals(5f, l.getDto(), 0.001);
    }

    @Test
    public void textoLibreConDialogoTexto() {
        agente("fcAgeFUN", marcas(8));
        abre("A1", 0);
        pulsa(R.id.btnTexto);
        DialogoTexto tx = subdialogo(DialogoTexto.class);
        ((EditText) tx.getDialog().findViewById(R.id.etTexto)).setText("Sin etiqueta");
        tx.getDialog().findViewById(R.id.btSi).performClick();
        idle();
        assertFalse(tx.isAdded());
        teclea(R.id.editText5, "1");
        pulsa(R.id.btnaceptar);
        // The text from the text dialog becomes the line's first description.
        assertEquals("Sin etiqueta", ((PedidosLin) unica()[1]).getDesc1());
    }

    @Test
    public void pesoPuestoACeroConLotesQueYaNoCuadran() {
        pcDocDoc = "Albaran";
        cabecera();
        articulo("A3", "Jamon", "2", "0111111111", "fcArtTrz", "1");
        agente("fcAgeFUN", marcas(8));
        abre("A3", 0);
        teclea(R.id.etLote, "L77");
        String etiqueta = "0108412345678901" + "3103001250" + "10L77";
        teclea(R.id.editText6, etiqueta);
        subdialogo(DialogoEAN.class).getDialog().findViewById(R.id.btSi).performClick();
        idle();

        // The weight back to zero and the label read again: the lots read still count
        pulsa(R.id.btResPes);
        assertEquals("0,00", campo(R.id.editText11).getText().toString());
        teclea(R.id.editText6, etiqueta);
        subdialogo(DialogoEAN.class).getDialog().findViewById(R.id.btSi).performClick();
        idle();
        assertEquals("1,25", campo(R.id.editText11).getText().toString());
        pulsa(R.id.btnaceptar);
        // Reading the label again records another 1,25, so the lots total 2,50 against a weight of
        // 1,25.
        assertEquals("Cantidad Trazabilidad no coincide", aviso());
        assertTrue(respuestas.isEmpty());
    }

    @Test
    public void provisionUnicaAceptada() {
        fila("Provisiones", "fcPrvCli", "C1", "fiPrvDE", 0, "fcPrvArt", "A1", "fiPrvPres", 1, "fcPrvCodigo", "PR1", "fdPrvCantidad", 4);
        // button1 is an AlertDialog's positive button: with one provision the dialog asks about it
        // instead of listing.
        contesta(android.R.id.button1);
        abre("A1", 0);

        assertEquals("(Provision)", ((TextView) dl.findViewById(R.id.button5)).getText().toString());
        teclea(R.id.editText5, "4");
        PedidosLin l = (PedidosLin) unica()[1];
        assertEquals(0f, l.getPrecio(), 0.001);
        assertEquals("PR1\tC1\t0\tA1\t1", l.getcProvision());
    }
}
