/*
 * Robolectric tests that drive FrmPedido through the static fixtures of DatosFicha (db, gbd,
 * eleccion, documento, abre, graba and the rest). Each test opens a document from the choosing
 * screen held in eleccion, acts on the document or on the screens it starts (FrmPEP, FrmTotales,
 * FrmImpri), and passes their results back by hand with shadowOf. Checks are then made on the
 * PedidosCab and PedidosLin rows and on the intent extras sent. Because the fixtures are static,
 * prepara must run before each test and cierra after it.
 */
package zalvilin.app;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zalvilin.app.DatosFicha.*;

/** FrmPedido, the order screen that FrmStart's Pedido opens, and the PEPSICO sheet it offers. */
@RunWith(RobolectricTestRunner.class)
public class FrmPedidoTest {

    @Before
    public void prepara() {
        BucleModal.prepara();
        DatosFicha.prepara();
    }

    /**
     * gbd is the shared database helper from DatosFicha; it is closed after every test.
     */
    @After
    public void cierra() {
        gbd.close();
    }

    /**
     * Joins the twelve key columns of each PedidosCab row with '|' and puts one row per line, in
     * fdNumero order, so expected strings list documents by number. An empty table gives "".
     */
    private static String cabeceras() {
        StringBuilder s = new StringBuilder();
        Cursor c = db.rawQuery("SELECT fcPedido, fiEje, fcSerie, fiCentro, fiTermi, fdNumero, fcDocDoc, fcTipoDoc, fcCliente,"
                + " fiDE, fcFecha, fcNomCom FROM PedidosCab ORDER BY fdNumero", null);
        while (c.moveToNext()) {
            // The separator goes only before columns after the first. A NULL column comes out as
            // the text "null".
            for (int i = 0; i < 12; i++) s.append(i > 0 ? "|" : "").append(c.getString(i));
            s.append('\n');
        }
        c.close();
        return s.toString();
    }

    @Test
    public void abrirUnDocumentoGrabaSuCabeceraConElSiguienteNumero() {
        // Set to true first, so that the assertFalse at the end proves that opening a document
        // resets it.
        RuntimeEnvironment.getApplication().getSharedPreferences("parametros", Context.MODE_PRIVATE).edit().putBoolean("avisoficha", true).commit();
        Intent primero = documento(0);
        Intent segundo = documento(3, 1);
        // Each key is traced from its row: ejercicio 2024, serie A, centro 1 as "001", emisor 3 as
        // "03" and number 1 as "000001". The two calls get numbers 1 and 2 in turn.
        assertEquals("2024A00103000001|2024|A|1|3|1|Pedido|V|C1|1|15/06/2024|BAR PEPE\n"
                + "2024A00103000002|2024|A|1|3|2|Albaran|V|C1|1|15/06/2024|BAR PEPE\n", cabeceras());
        // The key the sheets read; "orden" only for the grouped sheet (3: by group)
        assertEquals("2024A00103000002 2024 A 1 3 2.0 0 2", segundo.getStringExtra("pedido") + " " + segundo.getIntExtra("ejercicio", 0)
                + " " + segundo.getStringExtra("serie") + " " + segundo.getIntExtra("centro", 0) + " " + segundo.getStringExtra("emisor")
                + " " + segundo.getFloatExtra("numero", 0) + " " + segundo.getStringExtra("Modifica") + " " + segundo.getStringExtra("orden"));
        // The sheet opened with 0 carries no "orden" extra.
        assertNull(primero.getStringExtra("orden"));
        // Each new document shows the sheet's notices again
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("parametros", Context.MODE_PRIVATE).getBoolean("avisoficha", true));
    }

    @Test
    public void sinCentroNumericoNoHayDocumento() {
        // A centro of "C1" cannot be read as a number, so documento gives null, shows the toast
        // and writes no header.
        RuntimeEnvironment.getApplication().getSharedPreferences("parametros", Context.MODE_PRIVATE).edit().putString("centro", "C1").commit();
        assertNull(documento(0));
        assertEquals("El emisor y el centro de los parametros han de ser numeros", ShadowToast.getTextOfLatestToast());
        assertEquals("", cabeceras());
    }

    @Test
    public void laFichaPepsicoDelMenuLlevaSuArticuloALaLinea() {
        // Two rows in the same family 1, so FrmPEP lists one heading plus two articles.
        for (String art : new String[]{"A1", "A2"}) {
            fila("PepFicha", "", "fcPepArt", cod(art), "fiPepPrs", 1, "fiPepOrden", 1, "fiPepFam", 1, "fcPepNom", "BEBIDAS");
        }
        FrmPedido doc = abreDocumento(0);
        doc.onMenuItemSelected(0, new RoboMenuItem(R.id.action_pep));
        ShadowActivity.IntentForResult pedida = shadowOf(doc).getNextStartedActivityForResult();
        // The expected extras are Cliente C1, DE 1, NomF "BAR PEPE SL", an empty NomC, DOS false,
        // an empty Prov and Nego 0.
        assertEquals("C1 1 BAR PEPE SL  false  0", pedida.intent.getStringExtra("Cliente") + " " + pedida.intent.getIntExtra("DE", -1)
                + " " + pedida.intent.getStringExtra("NomF") + " " + pedida.intent.getStringExtra("NomC") + " "
                + pedida.intent.getBooleanExtra("DOS", true) + " " + pedida.intent.getStringExtra("Prov") + " " + pedida.intent.getIntExtra("Nego", -1));
        FrmPEP pep = Robolectric.buildActivity(FrmPEP.class, pedida.intent).setup().get();
        ListView l = pep.findViewById(R.id.listView1);
        // The family's heading, then its articles
        assertEquals(3, l.getAdapter().getCount());
        // Position 0 is the family heading and 1 is A1, so position 2 picks A2.
        l.performItemClick(null, 2, 2);
        // The two activities are built separately, so FrmPEP's result code and intent are handed
        // to the document by hand.
        shadowOf(doc).receiveResult(pedida.intent, shadowOf(pep).getResultCode(), shadowOf(pep).getResultIntent());
        // Runs the work that the result posted before graba enters quantity 5.
        idle();
        graba(doc, "5");
        assertEquals(Arrays.asList("A2|5.0|0"), lineas());
        assertEquals("A2|1|AGUA|5,00", filas(doc).get(1));
        // The next time FrmPEP opens on the row last picked
        doc.onMenuItemSelected(0, new RoboMenuItem(R.id.action_pep));
        assertEquals("2", shadowOf(doc).getNextStartedActivityForResult().intent.getStringExtra("NomC"));
        // A document of a provider lists only the articles that provider has
        db.execSQL("UPDATE PedidosCab SET fcProveedor = 'PR1'");
        fila("NEARTICULOS", "", "fcNEArtProv", "PR1", "fcNEArtCod", cod("A2"), "fiNEArtPres", 1);
        doc.onMenuItemSelected(0, new RoboMenuItem(R.id.action_pep));
        pep = Robolectric.buildActivity(FrmPEP.class, shadowOf(doc).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(2, ((ListView) pep.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void unArticuloConLotesDeLaFichaPepsicoSeGrabaConSuLote() {
        // Keeps characters 1 to 12 and from 14 on, and sets character 13 of fcGenFun to '1'.
        // Together with fcArtTrz "1" on the article, this is the setup under which the line dialog
        // takes a lot.
        db.execSQL("UPDATE GENERAL SET fcGenFun = substr(fcGenFun, 1, 12) || '1' || substr(fcGenFun, 14)");
        // A description with an apostrophe goes into the line as it is
        articulo("A3", "JAMON D'AVILA", "fcArtTrz", "1");
        fila("PepFicha", "", "fcPepArt", cod("A3"), "fiPepPrs", 1, "fiPepOrden", 1, "fiPepFam", 1, "fcPepNom", "CHARCUTERIA");
        // The same steps run for sheets 0 and 2. Both tables are emptied on each pass, so the
        // asserts see only that pass's line.
        for (int ficha : new int[]{0, 2}) {
            db.execSQL("DELETE FROM PedidosLin");
            db.execSQL("DELETE FROM PedLinTRZ");
            FrmPedido doc = abre(documento(ficha, 1)).get();
            doc.onMenuItemSelected(0, new RoboMenuItem(R.id.action_pep));
            ShadowActivity.IntentForResult pedida = shadowOf(doc).getNextStartedActivityForResult();
            FrmPEP pep = Robolectric.buildActivity(FrmPEP.class, pedida.intent).setup().get();
            ((ListView) pep.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
            shadowOf(doc).receiveResult(pedida.intent, shadowOf(pep).getResultCode(), shadowOf(pep).getResultIntent());
            idle();
            ((android.widget.EditText) linea(doc).getDialog().findViewById(R.id.etLote)).setText("L1");
            graba(doc, "2");
            // No toast shown in either pass means the line was saved without an error message.
            assertNull("ficha " + ficha, ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList("A3|2.0|0"), lineas());
            // Each table holds one row, so the cross join gives one row. TRIM drops any padding
            // stored around the lot.
            try (Cursor c = db.rawQuery("SELECT TRIM(fcTRZLote), fdTRZCan, fcDesc FROM PedLinTRZ, PedidosLin", null)) {
                c.moveToFirst();
                assertEquals("L1 2.0 JAMON D'AVILA", c.getString(0) + " " + c.getFloat(1) + " " + c.getString(2));
            }
        }
    }

    @Test
    public void alCerrarElDocumentoOfreceSusTotalesYSuImpresionAunqueSeGireElAparato() {
        Intent abierto = documento(0, 1);
        // Before any document has been closed, the totals button is hidden.
        assertEquals(android.view.View.GONE, eleccion.findViewById(R.id.btnTotales).getVisibility());
        // Con el documento abierto se gira el aparato: la pantalla de eleccion se rehace
        FrmPedido girada = eleccionControl.recreate().get();
        shadowOf(girada).receiveResult(abierto, android.app.Activity.RESULT_CANCELED, null);
        girada.findViewById(R.id.btnTotales).performClick();
        Intent totales = shadowOf(girada).getNextStartedActivity();
        // Printing comes after the totals have been worked out
        assertEquals(android.view.View.GONE, girada.findViewById(R.id.btnImprimir).getVisibility());
        // The totals screen is closed back into the rotated instance, and only then is btnImprimir
        // used.
        shadowOf(girada).receiveResult(totales, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(FrmTotales.class.getName(), totales.getComponent().getClassName());
        // The key fields are the same as for the document just opened, with tipo "Albaran" and
        // SWDocReco "0".
        assertEquals("2024A00103000001 2024 A 1 3 1.0 Albaran 0", totales.getStringExtra("pedido") + " " + totales.getIntExtra("ejercicio", 0)
                + " " + totales.getStringExtra("serie") + " " + totales.getIntExtra("centro", 0) + " " + totales.getStringExtra("emisor")
                + " " + totales.getFloatExtra("numero", 0) + " " + totales.getStringExtra("tipo") + " " + totales.getStringExtra("SWDocReco"));
        girada.findViewById(R.id.btnImprimir).performClick();
        Intent impri = shadowOf(girada).getNextStartedActivity();
        assertEquals(FrmImpri.class.getName(), impri.getComponent().getClassName());
        assertEquals("2024A00103000001 2024 A 1 3 1.0 false", impri.getStringExtra("Pedido") + " " + impri.getIntExtra("Ejercicio", 0)
                + " " + impri.getStringExtra("Serie") + " " + impri.getIntExtra("Centro", 0) + " " + impri.getStringExtra("Terminal")
                + " " + impri.getFloatExtra("Numero", 0) + " " + impri.getBooleanExtra("lAlbCir", true));
    }

    @Test
    public void unDocumentoCerradoSeAbreDeNuevoConSusLineasQueSeCambian() {
        // ModFicha is set to true before the document is opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("parametros", Context.MODE_PRIVATE).edit().putBoolean("ModFicha", true).commit();
        Intent abierto = documento(0);
        FrmPedido doc = abre(abierto).get();
        pulsa(doc, "A1");
        graba(doc, "7");
        pulsa(doc, "A2");
        graba(doc, "3");
        // Leaving the document and passing its result back to eleccion is what lets btnModificar
        // start the document again.
        doc.findViewById(R.id.btnSalir).performClick();
        shadowOf(eleccion).receiveResult(abierto, android.app.Activity.RESULT_CANCELED, null);
        eleccion.findViewById(R.id.btnModificar).performClick();
        Intent otraVez = shadowOf(eleccion).getNextStartedActivity();
        // "1" marks reopening an existing document, where the new one in the first test carried
        // "0".
        assertEquals("1", otraVez.getStringExtra("Modifica"));
        doc = abre(otraVez).get();
        // The saved lines come back in the list with their quantities formatted with a decimal
        // comma.
        assertEquals(Arrays.asList("A1|1|ZUMO|7,00", "A2|1|AGUA|3,00"), filas(doc));
        pulsa(doc, "A2");
        graba(doc, "5");
        doc.findViewById(R.id.btnSalir).performClick();
        // Picking A2 again and saving 5 replaces its quantity of 3 rather than adding a third
        // line.
        assertEquals(Arrays.asList("A1|7.0|0", "A2|5.0|0"), lineas());
    }
}
