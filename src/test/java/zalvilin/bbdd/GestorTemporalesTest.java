/*
 * Covers the scratch tables the screens fill and empty while building a document. GestorTmpONE
 * holds the lots typed for one line and corrects them by id. GestorTmpImp buffers print rows by
 * type and line. GestorTmpCalOfe and GestorTmpCalProm keep running offer and promotion totals: a
 * total is created with zeros, read, then rewritten with the new sum. GestorTmpNew and
 * GestorTmpSel hold the chosen gifts. Rows are written and read on the connection opened in abre.
 */
package zalvilin.bbdd;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvilin.beans.TmpCalOfe;
import zalvilin.beans.TmpCalProm;
import zalvilin.beans.TmpONE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The scratch tables: lots of the line (TmpONE), print buffer (TmpImp), offer and promotion totals, gifts. */
@RunWith(RobolectricTestRunner.class)
public class GestorTemporalesTest {

    private GestorBD gestorBD;
    private SQLiteDatabase db;

    @Before
    public void abre() {
        gestorBD = new GestorBD(RuntimeEnvironment.getApplication());
        db = gestorBD.getWritableDatabase();
    }

    @After
    public void cierra() {
        gestorBD.close();
    }

    @Test
    public void losLotesDeLaLineaSeCorrigenYVacian() {
        GestorTmpONE one = new GestorTmpONE(db);
        assertTrue(one.Vacio());
        // An empty table gives id 1, and each row written moves it on by one.
        assertEquals(1, one.siguienteID());
        // The row ArtiDialogFragment writes when the lot is typed in
        db.execSQL("INSERT INTO TmpONE(fiONE_ind, fcONECod, fiONEPress, fcONEFea, fcONELote, fcONEFecCad, fcONEFecCon,"
                + " fcONEFecEnv, fcONEFecFab, fcONEOtros, fcONEInt, fdONECan, fiONEUnd, fiONESin, fcONEAgru) VALUES ("
                + one.siguienteID() + ", 'ART1', 005, '', 'L-7', '', '', '', '', '', '', 3.000000, 2, 0, 'U')");

        assertFalse(one.Vacio());
        assertEquals(2, one.siguienteID());
        // Both corrections find the row by its id, 1, and leave the lot 'L-7' as written.
        one.RegrabaCAN(1, 4.5f);
        one.RegrabaUND(1, 3);
        TmpONE t = one.leeInd(1);
        assertEquals("L-7", t.getLote());
        assertEquals(4.5f, t.getCan(), 0.001);
        // Units are written as an int but read back as a float.
        assertEquals(3f, t.getUnd(), 0.001);
        assertNull(one.leeInd(2));

        one.Acerado();
        assertTrue(one.Vacio());
        assertNull(one.leeInd(1));
    }

    @Test
    public void elBufferDeImpresionGuardaCadaFilaYSeVacia() {
        GestorTmpImp imp = new GestorTmpImp(db);
        imp.GrabaTmp("L", 2, "", "linea dos", "", "", "", "", "", "", "", "", "", 7.5f);
        imp.GrabaTmp("T", 1, "d", " 10,00", "10,00", "Contado", "", "", "", "", "", "", "", 0);
        imp.GrabaTmp("L", 1, "", "linea uno", "", "", "", "", "", "", "", "", "", 2.5f);

        // How FrmImpri reads the totals row and the lines back
        try (Cursor c = db.rawQuery("SELECT fcImpT1, fcImpT2 FROM TmpImp WHERE TmpImp.fcImpTip = 'T' AND TmpImp.fiImpLin = 1", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Contado", c.getString(1));
        }
        try (Cursor c = db.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L'"
                + " OR TmpImp.fcImpTip = 'M' ORDER BY fcImpTip, fiImpLin", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("linea uno", c.getString(3));
            assertTrue(c.moveToNext());
            assertEquals(7.5f, c.getFloat(4), 0.001);
        }
        imp.Acera();
        try (Cursor c = db.rawQuery("SELECT * FROM TmpImp", null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void lasOfertasSeAcumulanPorClaveYTipo() {
        GestorTmpCalOfe ofe = new GestorTmpCalOfe(db);
        // As FrmTotales.fxCOfe: a missing total is created with zeros, read, then overwritten with the sum
        assertNull(ofe.lee("0", "0", "K1"));
        // lee's first argument matches GrabaTmp's ninth. The rows written with "0" and "1" are
        // therefore two separate totals under the same key K1.
        ofe.GrabaTmp(ofe.siguienteID(), "0", "K1", 2, 0, 0, 0, 0, "0", "");
        TmpCalOfe t = ofe.lee("0", "0", "K1");
        assertEquals(0f, t.getCantidad(), 0.001);
        // ReGrabaTmp takes no id and rewrites the "0" total of K1: quantity 0 + 3, amount 0 + 30,
        // along with 4, 10 and 'R'.
        ofe.ReGrabaTmp("0", "K1", 2, t.getCantidad() + 3f, t.getImporte() + 30f, 4, 10f, "0", "R");
        ofe.GrabaTmp(ofe.siguienteID(), "0", "K1", 2, 0, 0, 0, 0, "1", "");

        assertEquals(3f, ofe.lee("0", "0", "K1").getCantidad(), 0.001);
        assertEquals("negative quantities are totalled apart", 0f, ofe.lee("1", "0", "K1").getImporte(), 0.001);
        // The columns FrmTotales reads when it builds the sublines
        try (Cursor c = db.rawQuery("SELECT * FROM TmpCalOfe ORDER BY fiCOf_Ind", null)) {
            // Columns are read by position: 0 is the id, 2 the key, 5 the amount, then 6, 7 and 9.
            // Reordering the table's columns would change what FrmTotales reads.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals("K1", c.getString(2));
            assertEquals(30f, c.getFloat(5), 0.001);
            assertEquals(4, c.getInt(6));
            assertEquals(10f, c.getFloat(7), 0.001);
            assertEquals("R", c.getString(9));
        }
    }

    @Test
    public void lasPromocionesSeAcumulanConSuOrdenDeArgumentos() {
        GestorTmpCalProm prom = new GestorTmpCalProm(db);
        prom.GrabaTmp(prom.siguienteID(), "0", "K2", 12, 0, 0, 0, 0, "1", "");
        // lee(dos, clave, key): FrmTotales calls it in this order, unlike the offers' lee
        TmpCalProm t = prom.lee("0", "K2", "1");
        // The promotion total is found with "1", its ninth GrabaTmp argument, as lee's third
        // argument. Adding −2 to a zero quantity leaves −2.
        prom.ReGrabaTmp("0", "K2", 12, t.getCantidad() - 2f, 5f, 3, 2.5f, "1", "");

        assertEquals(-2f, prom.lee("0", "K2", "1").getCantidad(), 0.001);
        assertNull(prom.lee("0", "K2", "0"));
        try (Cursor c = db.rawQuery("SELECT * FROM TmpCalProm", null)) {
            c.moveToFirst();
            // Column 3 keeps the 12 and column 6 the 3 passed to ReGrabaTmp.
            assertEquals(12, c.getInt(3));
            assertEquals(3, c.getInt(6));
        }
    }

    @Test
    public void losRegalosElegidosSeLeenPorTipoYClave() {
        GestorTmpNew nuevo = new GestorTmpNew(db);
        GestorTmpSel sel = new GestorTmpSel(db);
        assertEquals("no type 12 gifts: NuevaPrEX takes them from TmpSel", 0, nuevo.lee12(12));
        db.execSQL("INSERT INTO TmpNewArt (fiTmpTip, fcTmpTip, fcTmpClave, fcTmpArt, fiTmpPres, fdTmpCan) VALUES"
                + " (3, 'O', 'K1', 'REG1', 2, 1), (12, 'P', 'K9', 'REG2', 1, 2), (12, 'O', 'K9', 'REG3', 1, 2)");

        // lee needs the type number, the letter and the key to all match, so 'P' instead of 'O'
        // finds nothing.
        assertEquals("REG1", nuevo.lee(3, "O", "K1").getcArt());
        assertEquals(2, nuevo.lee(3, "O", "K1").getiPres());
        assertNull(nuevo.lee(3, "P", "K1"));
        // With the three rows in place lee12(12) gives 1, although two rows carry type 12.
        assertEquals(1, nuevo.lee12(12));

        sel.Graba(1, "ART7", 3, 6f);
        assertEquals("ART7", sel.lee(1).getCod());
        assertEquals(6f, sel.lee(1).getCan(), 0.001);
        assertNull(sel.lee(2));
        // Acerado empties the selection, so the row read by index 1 is gone.
        sel.Acerado();
        assertNull(sel.lee(1));
    }
}
