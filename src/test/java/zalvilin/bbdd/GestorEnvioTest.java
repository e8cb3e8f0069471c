/*
 * Covers the rows FrmComm sends and then marks. GestorPenCobro reads a pending collection by
 * document, due date, client and agent, then stores what is left after a receipt. GestorOrdRutas
 * answers visit-order queries and sets the sent mark inside a visit's marks string, for one
 * weekday or for the client's other rows. GestorAuditoria and GestorAuditoriaGPS append audit
 * rows, the second with a position. Each test seeds its rows with raw SQL on the connection opened
 * in abre.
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

import zalvilin.beans.MdShared;
import zalvilin.beans.PenCobro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What FrmComm sends and marks sent: pending collections, the visit order, the audit trail. */
@RunWith(RobolectricTestRunner.class)
public class GestorEnvioTest {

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

    /**
     * Reads the marks string of a client's visit row for one weekday. It does not check
     * moveToFirst, so it expects the row to exist.
     */
    private String marcas(String cli, String dia) {
        try (Cursor c = db.rawQuery("SELECT fcOrdMarcas FROM ORDRUT WHERE fcOrdCli = ? AND fcOrdDiaSem = ?", new String[]{cli, dia})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void elCobroEnviadoDejaLoQueFaltaPorCobrar() {
        db.execSQL("INSERT INTO PenCobro (fcPCoPed, fiPCoEje, fcPCoSer, fiPCoCen, fiPCoTer, fdPCoNum, fiPCoVto, fcPCoCli, fiPCoAge,"
                + " fdPCoDeb, fdPCoHab) VALUES ('F1', 2024, 'A', 1, 2, 7, 1, 'C1', 5, 100, 30), ('F1', 2024, 'A', 1, 2, 7, 2, 'C1', 5, 80, 0)");
        GestorPenCobro pen = new GestorPenCobro(db);

        // FrmComm: pending = debit - credit - this receipt (50.00), then ActuCobroEnv
        PenCobro p = pen.Lee("F1", 2024, "A", 1, 2, 7f, 1, "C1", 5);
        // Debit 100 minus credit 30 minus the 50 receipt leaves 20. After ActuCobroEnv, debit
        // minus credit must read back as that 20.
        float resto = (MdShared.Redondea(p.getDeb(), 2) - MdShared.Redondea(p.getHab(), 2)) - 50f;
        pen.ActuCobroEnv("F1", 2024, "A", 1, 2, 7f, 1, "C1", resto, 5);

        p = pen.Lee("F1", 2024, "A", 1, 2, 7f, 1, "C1", 5);
        assertEquals(20f, p.getDeb() - p.getHab(), 0.001);
        assertEquals("the other due date is untouched", 0f, pen.Lee("F1", 2024, "A", 1, 2, 7f, 2, "C1", 5).getHab(), 0.001);
        // The agent is part of the key: the same document and client under agent 6 gives null.
        assertNull("a receipt with no pending collection", pen.Lee("F1", 2024, "A", 1, 2, 7f, 1, "C1", 6));
    }

    @Test
    public void lasVisitasSeMarcanEnviadasPorDiaOEnTodos() {
        db.execSQL("INSERT INTO ORDRUT (fiOrd_Ind, fiOrdRuta, fiOrdOrden, fcOrdCli, fiOrdDE, fcOrdDiaSem, fcOrdMarcas) VALUES"
                + " (1, 4, 12, 'C1', 0, '1', '10100'), (2, 4, 30, 'C1', 0, '3', '01001'), (3, 4, 13, 'C2', 0, '1', '10001')");
        GestorOrdRutas ord = new GestorOrdRutas(db);

        // Weekday 1 has visit rows and weekday 2 has none; the int is matched against the text
        // column fcOrdDiaSem.
        assertTrue(ord.DiaGestionado(1));
        assertFalse(ord.DiaGestionado(2));
        // C1 is on route 4 with order 12 on weekday '1' and 30 on weekday '3', and OrdenVisita
        // returns 12.
        assertEquals(12, ord.OrdenVisita(4, "C1", 0));
        assertEquals("not on that route", 0, ord.OrdenVisita(5, "C1", 0));

        ord.MarcaEnviado("C1", 0, 1);
        // MarcaEnviado touches only C1's weekday '1' row, turning '10100' into '10110'. C1's other
        // day and C2's row on the same day stay as they were.
        assertEquals("the fourth mark, and only it, says sent", "10110", marcas("C1", "1"));
        assertEquals("01001", marcas("C1", "3"));
        assertEquals("10001", marcas("C2", "1"));
        ord.MarcaEnviado2("C1", 0);
        // MarcaEnviado2 takes no weekday and sets the same fourth position in C1's weekday '3'
        // row, '01001' to '01011'. The row already marked keeps '10110'.
        assertEquals("01011", marcas("C1", "3"));
        assertEquals("10110", marcas("C1", "1"));
    }

    @Test
    public void laAuditoriaGrabaElSucesoConOSinPosicion() {
        new GestorAuditoria(db).Graba(979, "C1", 3, 4, 12, "P1", "A", 1, 2, 7f, 5, 0, "Motivo");
        new GestorAuditoriaGPS(db).Graba(988, "C1", 3, 4, 12, "P1", "A", 1, 2, 7f, 5, 0, "Con GPS", 40.4168, -3.7038);

        // The columns FrmComm sends, in its order
        try (Cursor c = db.rawQuery("SELECT fiAudCodigo,fcAudCliente,fiAudDirecc,fiAudRuta,fiAudOrden,fcAudDocu,fcAudSer,fiAudCen,"
                + "fiAudTer,fdAudNum,fiAudAge,fcAudFecha,fcAudHora,fdAudImp,fcAudCom,fdAudGPSLat,fdAudGPSLong FROM Auditoria"
                + " ORDER BY fcAudFecha, fcAudHora, fiAudCodigo", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(979, c.getInt(0));
            assertEquals("P1", c.getString(5));
            assertEquals(7f, c.getFloat(9), 0.001);
            // Graba stamps the date and time itself, in two-two-four digits with slashes and in
            // three two-digit fields with colons.
            assertTrue(c.getString(11).matches("\\d\\d/\\d\\d/\\d{4}"));
            assertTrue(c.getString(12).matches("\\d\\d:\\d\\d:\\d\\d"));
            // The row saved without a position reads latitude 0.
            assertEquals(0.0, c.getDouble(15), 0.0);
            assertTrue(c.moveToNext());
            assertEquals("Con GPS", c.getString(14));
            assertEquals(40.4168, c.getDouble(15), 1e-9);
            assertEquals(-3.7038, c.getDouble(16), 1e-9);
        }
    }
}
