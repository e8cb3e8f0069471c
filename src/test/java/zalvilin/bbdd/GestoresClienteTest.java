/*
 * Checks how the client managers read and prune client data, each working over the writable
 * SQLiteDatabase of a GestorBD that gets one client row before every test and is closed after it.
 * GestorCliente reads the client card and its classes, GestorCliModf the fiscal changes,
 * GestorNECli the supplier links and GestorNuevoCli clears incomplete new clients. Each test
 * inserts the rows it needs with raw SQL, then asserts on the beans returned or on what is left in
 * the table.
 */
package zalvilin.bbdd;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvilin.beans.Cliente;
import zalvilin.beans.ClienteModif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Los clientes: ficha, modificaciones, clientes nuevos y vinculos con proveedores. */
@RunWith(RobolectricTestRunner.class)
public class GestoresClienteTest {

    /**
     * Owns the open helper; closing it in cierra also closes the database it handed out as db.
     */
    private GestorBD gbd;
    private SQLiteDatabase db;

    @Before
    public void abre() {
        gbd = new GestorBD(RuntimeEnvironment.getApplication());
        db = gbd.getWritableDatabase();
        // The client code is stored left-padded to six characters with delivery address 7, while
        // the lookups below pass "C1" and "007", so the assertions require the managers to match
        // past that padding and those leading zeros.
        db.execSQL("INSERT INTO Clientes VALUES ('    C1', 7, 'BAR PEPE SL', 'BAR PEPE', 'B123', 'SL', 'MAYOR', '3',"
                + " '28001', 'MADRID', 'MADRID', '600', 2, 'HOR', 4, 3, 12, '1', '0000000000000000000001')");
    }

    @After
    public void cierra() {
        gbd.close();
    }

    @Test
    public void leeClienteConSuDireccionDeEnvio() {
        GestorCliente g = new GestorCliente(db);
        Cliente c = g.leeCliente("C1", "007");
        assertEquals("BAR PEPE SL", c.getNomFis());
        assertEquals("B123", c.getCif());
        assertEquals(7, c.getDE());
        assertEquals(2, c.getTipoCli());
        assertEquals("HOR", c.getTipologia());
        assertEquals(4, c.getZona());
        assertEquals(3, c.getTarifa());
        assertEquals(12, c.getTabNego());
        assertEquals("0000000000000000000001", c.getCliSW());
        // C1 has no row at address 0, so the read answers null rather than falling back to the
        // address that exists.
        assertNull("another delivery address", g.leeCliente("C1", "0"));

        // Two classes for C1, each padded to eight characters: VIP at address 7 and NORTE at
        // address 0. Only the address-7 class may show up for the client read at 7.
        db.execSQL("INSERT INTO VINCLASES VALUES ('CLI', 'C1', 'VIP     ', 7), ('CLI', 'C1', 'NORTE   ', 0)");
        // FrmTotales busca con contains(clase + ";")
        assertEquals("VIP;", g.ClasesCliStringBuscar(g.ClasesCliente("C1", 7)));
        // The unpadded "VIP" must match the stored padded value, and NORTE is false because it
        // belongs to address 0, not 7.
        assertTrue(g.TieneClase("C1", 7, "VIP"));
        assertFalse(g.TieneClase("C1", 7, "NORTE"));
    }

    @Test
    public void laUltimaModificacionFiscalManda() {
        GestorCliModf g = new GestorCliModf(db);
        // With no CliMODF row there is nothing modified, so null.
        assertNull(g.DatosModificados("C1", 7));
        // Two changes for the same client and address; the later one, index 2, must be the one
        // returned, so the reader cannot just take the first row.
        db.execSQL("INSERT INTO CliMODF (fiMCli_Ind, fcMCliCod, fiMCliDE, fcMCliNomFis, fcMCliCif) VALUES"
                + " (1, 'C1', 7, 'BAR PEPE', 'B1'), (2, 'C1', 7, 'PEPE E HIJOS SL', 'B999')");
        ClienteModif m = g.DatosModificados("C1", 7);
        assertEquals("PEPE E HIJOS SL", m.getcMCliNomFis());
        assertEquals("B999", m.getcMCliCif());
    }

    @Test
    public void vinculoConProveedorYSuTablaDeNegociacion() {
        GestorNECli g = new GestorNECli(db);
        // No NEClientes rows yet: zero links and no supplier record.
        assertEquals(0, g.VinculadoCli("C1", "007"));
        assertNull(g.LeeNECli("P1", "C1", "7"));
        // Two suppliers linked to C1 at address 7, each with its own negotiation table (40 and
        // 41).
        db.execSQL("INSERT INTO NEClientes VALUES ('P1', 'C1', 7, 'X-55', '1', 40), ('P2', 'C1', 7, 'Y', '0', 41)");
        assertEquals(2, g.VinculadoCli("C1", "007"));
        assertEquals(41, g.TabNego("P2", "C1", "007"));
        // A supplier with no link gives table 0, not an error.
        assertEquals(0, g.TabNego("P3", "C1", "007"));
        // LeeNECli takes the address as "7" while VinculadoCli and TabNego take "007"; both forms
        // reach the row stored as 7.
        assertEquals("X-55", g.LeeNECli("P1", "C1", "7").getCodOrigen());
        assertEquals("1", g.LeeNECli("P1", "C1", "7").getImpValorada());
    }

    @Test
    public void deleteBlancosQuitaLosClientesNuevosIncompletos() {
        // DeleteBlancos needs an Activity, so a bare one is built for it.
        Activity act = Robolectric.buildActivity(Activity.class).create().get();
        // Row 1 is complete; row 2 has a blank code, row 3 an empty fiscal name and row 4 a NULL
        // one. Only row 1 must remain, whether or not the row has an order in fcNCliPed.
        db.execSQL("INSERT INTO NUEVOCLI (fiNCli_Ind, fcNCliPed, fcNCliCod, fcNCliNomFis) VALUES"
                + " (1, '', 'N1', 'NUEVO BAR'), (2, 'P9', '  ', 'SIN CODIGO'), (3, 'P9', 'N3', ''), (4, '', 'N4', NULL)");
        new GestorNuevoCli(db, act).DeleteBlancos();
        // The cursor is closed by try-with-resources before cierra closes the database.
        try (Cursor c = db.rawQuery("SELECT fiNCli_Ind FROM NUEVOCLI", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }
}
