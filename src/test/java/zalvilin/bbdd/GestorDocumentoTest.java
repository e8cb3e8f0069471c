/*
 * Exercises the document managers against the schema GestorBD creates. GestorPedCAB reads headers.
 * GestorPedLIN numbers, finds, sums, renumbers and deletes lines and sublines. GestorPedLinTRZ
 * numbers and removes lots. GestorPedIVA turns the TmpIvas split into a document's VAT rows and
 * total. A document is keyed by order code, year, series, centre, terminal and number. Rows for
 * number 8 sit beside those for number 7 so the assertions can check that each call keeps to its
 * own document. abre opens one writable connection that every manager shares, and cierra closes
 * it.
 */
package zalvilin.bbdd;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A document (PedidosCab) with its lines (PedidosLin), their lots (PedLinTRZ) and its VAT rows (PedidosIVA). */
@RunWith(RobolectricTestRunner.class)
public class GestorDocumentoTest {

    private GestorBD gestorBD;
    private SQLiteDatabase db;
    /**
     * The managers wrap the same connection the test inserts through, so rows written with
     * db.execSQL are the ones they read back.
     */
    private GestorPedLIN lin;
    private GestorPedLinTRZ trz;

    @Before
    public void abre() {
        gestorBD = new GestorBD(RuntimeEnvironment.getApplication());
        db = gestorBD.getWritableDatabase();
        lin = new GestorPedLIN(db);
        trz = new GestorPedLinTRZ(db);
    }

    @After
    public void cierra() {
        gestorBD.close();
    }

    // A line written with the number formats the screens use (%04d year, %03d line, %f number)
    private void linea(float num, int linea, int sub, String art, int pres, float can, String televenta, int fam) {
        // The id is taken from lin.siguienteID() before the insert, so consecutive calls use
        // consecutive ids. The number goes through %f with any comma turned into a point, so a
        // locale that writes decimal commas still yields a valid SQL literal.
        db.execSQL("INSERT INTO PedidosLin (fiPedLin_Ind, fcPed, fiEje, fcSer, fiCen, fiTer, fdNum, fiLinea, fiSubLinea,"
                + " fcArticulo, fiPress, fdCan, fcTeleventa, fiFam, fcPelTipoIva, fcDepoExc) VALUES ("
                + lin.siguienteID() + ", 'P1', " + String.format(Locale.getDefault(), "%04d", 2024) + ", 'A', 1, 2, "
                + String.format(Locale.getDefault(), "%f", num).replace(",", ".") + ", "
                + String.format(Locale.getDefault(), "%03d", linea) + ", " + sub + ", '" + art + "', " + pres + ", " + can
                + ", '" + televenta + "', " + fam + ", '21', '1')");
    }

    private void lote(int linea, int sub) {
        // Both the id and the lot number are asked for before the row exists. Lot numbers come
        // from trz.LineaNEXT for the whole document, so two lots on one line get 1 and 2.
        db.execSQL("INSERT INTO PedLinTRZ (fiTRZ_Ind, fcTRZPedido, fiTRZEje, fcTRZSerie, fiTRZCentro, fiTRZTermi, fdTRZNumero,"
                + " fiTRZLin, fiTRZSub, fiTRZNum, fcTRZLote) VALUES (?, 'P1', 2024, 'A', 1, 2, 7.000000, ?, ?, ?, 'L')",
                new Object[]{trz.siguienteID(), linea, sub, trz.LineaNEXT("P1", 2024, "A", 1, 2, 7f)});
    }

    @Test
    public void laCabeceraSeLeePorSuClaveCompleta() {
        db.execSQL("INSERT INTO PedidosCab (fcPedido, fiEje, fcSerie, fiCentro, fiTermi, fdNumero, fcDocDoc, fcTipoDoc,"
                + " fcCliente, fiDE, fdFianza, fcTBAI) VALUES ('P1', 2024, 'A', 1, 2, 7.000000, 'Factura', 'V', 'C1', 3, 4.5,"
                + " 'TBAI-1 ')");
        GestorPedCAB cab = new GestorPedCAB(db);

        // The float 7f must match the 7.000000 stored in fdNumero for the header to be found.
        PedidosCab p = cab.leePedido("P1", 2024, "A", 1, 2, 7f);
        assertEquals("Factura", p.getDocDoc());
        assertEquals("C1", p.getCliente());
        assertEquals(3, p.getDE());
        assertEquals(4.5f, p.getFianza(), 0.001);
        assertEquals("a column left NULL reads as blank, as callers trim it", "", p.getProveedor());
        assertNull("another number is another document", cab.leePedido("P1", 2024, "A", 1, 2, 8f));
        // The header stored 'TBAI-1 ' with a trailing space, and ExisteQR returns it trimmed. For
        // a number with no header it returns an empty string, not null.
        assertEquals("TBAI-1", cab.ExisteQR(2024, "A", 1, 2, 7f, null));
        assertEquals("", cab.ExisteQR(2024, "A", 1, 2, 8f, null));
    }

    @Test
    public void lasLineasYSusLotesSeLeenYNumeran() {
        // On the empty table the first id is 1. After the four lines inserted below, the next is
        // 5.
        assertEquals(1, lin.siguienteID());
        assertEquals("an empty document starts at line 1", 1, lin.LineaNEXT("P1", 2024, "A", 1, 2, 7f));
        linea(7f, 1, 0, "ART1", 5, 3f, "0", 10);
        linea(7f, 2, 0, "ART2", 5, 2f, "1", 10);
        linea(7f, 3, 0, "ART1", 5, 4f, "0", 11);
        linea(8f, 9, 0, "ART1", 5, 50f, "0", 10);
        lote(3, 0);
        lote(3, 0);

        assertEquals(5, lin.siguienteID());
        assertEquals(4, lin.LineaNEXT("P1", 2024, "A", 1, 2, 7f));
        PedidosLin l = lin.leePedidoLin("P1", 2024, "A", 1, 2, 7f, 3, 0);
        assertEquals("ART1", l.getArticulo());
        assertEquals(5, l.getPress());
        assertEquals(4f, l.getCan(), 0.001);
        assertEquals("21", l.getcTipoIVa());
        assertEquals("1", l.getcExclusivo());
        assertNull(lin.leePedidoLin("P1", 2024, "A", 1, 2, 7f, 3, 1));
        assertEquals("lots are numbered per document", 3, trz.LineaNEXT("P1", 2024, "A", 1, 2, 7f));
        assertEquals(1, trz.LineaNEXT("P1", 2024, "A", 1, 2, 8f));

        // The sheet's lookups: the proposal line (televenta '1') when adding, any line when modifying
        assertEquals(2, lin.QueLinea("P1", 2024, "A", 1, 2, 7f, "ART2", "005"));
        assertEquals("a saved line is no proposal", 0, lin.QueLinea("P1", 2024, "A", 1, 2, 7f, "ART1", "005"));
        assertEquals(1, lin.QueLineaModi("P1", 2024, "A", 1, 2, 7f, "ART1", "005"));
        assertEquals(0, lin.QueLineaModi("P1", 2024, "A", 1, 2, 7f, "ART1", "006"));
        // SumCan adds ART1 in document 7 only, 3 + 4 = 7, leaving out the 50 of document 8. With
        // criterion "1", family 10 sums 3 + 2 = 5, without the 4 of family 11.
        assertEquals(7f, lin.SumCan("P1", 2024, "A", 1, 2, 7f, "ART1", "005"), 0.001);
        assertEquals("criterion 1 is the family", 5f, lin.SumCanCriterio("1", "P1", 2024, "A", 1, 2, 7f, "10"), 0.001);

        // Cancelling the proposal removes it and closes the gap; line 3 takes its lots along
        lin.QuitaLin("P1", 2, 0, 2024, "A", 1, 2, 7f);
        lin.Renumera("P1", 2024, "A", 1, 2, 7f);
        assertEquals(4f, lin.leePedidoLin("P1", 2024, "A", 1, 2, 7f, 2, 0).getCan(), 0.001);
        assertNull(lin.leePedidoLin("P1", 2024, "A", 1, 2, 7f, 3, 0));
        assertEquals(9, lin.LineaLAST("P1", 2024, "A", 1, 2, 8f));
        trz.AnulaLinea("P1", 2024, "A", 1, 2, 7f, 2, 0);
        assertEquals("the renumbered line's lots went with it", 1, trz.LineaNEXT("P1", 2024, "A", 1, 2, 7f));
    }

    @Test
    public void lasSublineasSeCuentanYBorran() {
        linea(7f, 1, 0, "ART1", 5, 3f, "0", 10);
        linea(7f, 1, 1, "REG", 5, -1f, "0", 10);
        linea(7f, 1, 3, "REG", 5, -1f, "0", 10);
        linea(7f, 2, 0, "ART2", 5, 2f, "0", 10);
        linea(7f, 2, 1, "REG", 5, -1f, "0", 10);
        linea(8f, 1, 1, "REG", 5, -1f, "0", 10);
        lote(1, 1);
        lote(1, 0);

        assertEquals("the next subline follows the highest, even after a gap", 3,
                lin.NumSubLineas(1, "P1", 2024, "A", 1, 2, 7f));
        assertEquals(0, lin.NumSubLineas(3, "P1", 2024, "A", 1, 2, 7f));
        assertTrue(lin.YaExisteLi("P1", 2024, "A", 1, 2, 7f, 1, 3));
        assertFalse(lin.YaExisteLi("P1", 2024, "A", 1, 2, 7f, 1, 2));
        // LineaLAST gives the highest main line of document 7, 2, whatever the sublines.
        assertEquals(2, lin.LineaLAST("P1", 2024, "A", 1, 2, 7f));

        lin.BorraUnaSubli("P1", 2024, "A", 1, 2, 7f, 1, 3);
        assertFalse(lin.YaExisteLi("P1", 2024, "A", 1, 2, 7f, 1, 3));
        assertTrue(lin.YaExisteLi("P1", 2024, "A", 1, 2, 7f, 1, 1));

        // Leaving the totals screen drops every subline of the document and their lots
        lin.BorraSubLineas("P1", 2024, "A", 1, 2, 7f, 99999);
        trz.BorraSubLineas("P1", 2024, "A", 1, 2, 7f, 99999);
        assertFalse(lin.YaExisteLi("P1", 2024, "A", 1, 2, 7f, 1, 1));
        assertFalse(lin.YaExisteLi("P1", 2024, "A", 1, 2, 7f, 2, 1));
        assertTrue(lin.YaExisteLi("P1", 2024, "A", 1, 2, 7f, 2, 0));
        assertTrue("another document keeps its sublines", lin.YaExisteLi("P1", 2024, "A", 1, 2, 8f, 1, 1));
        // Only the main line's lot, number 2, is left, yet the next is 3. LineaNEXT therefore
        // follows the highest lot number, not the count of lots.
        assertEquals("the main line's lot stays", 3, trz.LineaNEXT("P1", 2024, "A", 1, 2, 7f));
        trz.AnulaLinea("P1", 2024, "A", 1, 2, 7f, 1, 0);
        assertEquals(1, trz.LineaNEXT("P1", 2024, "A", 1, 2, 7f));
    }

    @Test
    public void elTotalGuardaElIvaCalculadoYSumaFinanciacionYFianza() {
        // The VAT split that FrmTotales leaves in TmpIvas for the document
        db.execSQL("INSERT INTO TmpIvas (fiTmpTip, fdTmpIva, fdTmpReq, fdTmpSub, fdTmpBas, fdTmpCiva, fdTmpCreq, fdTmpCivaSC)"
                + " VALUES (1, 21, 5.2, 110, 100, 21, 5.2, 3), (2, 10, 1.4, 10, 10, 1, 0, 0)");
        db.execSQL("INSERT INTO PedidosIVA (fcIvPed, fiIvEje, fcIvSer, fiIvCen, fiIvTer, fdIvNum, fiIvTip, fdIvBas)"
                + " VALUES ('P1', 2024, 'A', 1, 2, 7, 3, 50), ('P1', 2024, 'A', 1, 2, 8, 1, 999)");
        GestorPedIVA iva = new GestorPedIVA(db);

        // The expected total is base plus VAT plus surcharge over both TmpIvas rows, 100 + 21 +
        // 5.2 + 10 + 1 + 0 = 137.2. The four trailing arguments are then added as they are.
        assertEquals(137.2f + 1.5f + 0.3f + 0.1f + 2f, iva.TOTALIZA("P1", 2024, "A", 1, 2, 7f, 1.5f, 0.3f, 0.1f, 2f), 0.001);
        // The old type 3 row of document 7 is gone, and the two split rows take its place, copied
        // column for column from TmpIvas.
        assertEquals("the document's rows replaced by the split", "1|21|110|100|21|5.2|3 2|10|10|10|1|0|0",
                filas("SELECT fiIvTip, fdIvIva, fdIvSub, fdIvBas, fdIvCiva, fdIvCreq, fdIvCivaSC FROM PedidosIVA"
                        + " WHERE fcIvPed = 'P1' AND fdIvNum = 7 ORDER BY fiIvTip"));
        assertEquals("another document keeps its rows", "999", filas("SELECT fdIvBas FROM PedidosIVA WHERE fdIvNum = 8"));
    }

    /**
     * Flattens a query into one string: columns joined by '|', rows by a single space, each value
     * read with getString.
     */
    private String filas(String sql) {
        StringBuilder s = new StringBuilder();
        try (android.database.Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                if (s.length() > 0) s.append(' ');
                for (int i = 0; i < c.getColumnCount(); i++) s.append(i > 0 ? "|" : "").append(c.getString(i));
            }
        }
        return s.toString();
    }
}
