/*
 * Checks the readers of the commercial reference tables, offers, external promotions, margin,
 * invoicing cost, logistics and residues, against rows inserted with raw SQL. The offer and
 * promotion tests store padded keys and read them back with the values the screens pass, showing
 * which fields each lookup matches on and what an unmatched key returns. The last test reads every
 * table empty first, where the reader gives null or false, and then again after one insert each.
 */
package zalvilin.bbdd;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvilin.beans.Ofertas;
import zalvilin.beans.PromExt;
import zalvilin.beans.TabLogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Ofertas, promociones externas y las tablas de rentabilidad, gastos, logistica y residuos. */
@RunWith(RobolectricTestRunner.class)
public class GestoresTablasTest {

    private GestorBD gbd;
    private SQLiteDatabase db;

    @Before
    public void abre() {
        gbd = new GestorBD(RuntimeEnvironment.getApplication());
        db = gbd.getWritableDatabase();
    }

    @After
    public void cierra() {
        gbd.close();
    }

    @Test
    public void laOfertaSeReleeConLosValoresDeSuClave() {
        // Dos filas con el mismo ID que solo se distinguen por la direccion de envio
        db.execSQL("INSERT INTO Ofertas (fiOfeID, fcOfeArt, fiOfePres, fiOfeDiv, fiOfeFam, fiOfeSub, fiOfeGru, fiOfeMar,"
                + " fiOfeFab, fiOfeSecc, fcOfeCli, fiOfeDE, fiOfeZon, fiOfeCanal, fiOfeEstab, fiOfeRutRep, fiOfeRutMov,"
                + " fiOfeAge, fiOfeAgencia, fiOfeApli, fiOfeTipo, fiOfeTari, fcOfeUnico, fdOfeCan, fdOfePre2, fcOfeTipolo,"
                + " fiOfeFide, fiOfeVendedor) VALUES"
                + " (42, '             A1', 1000, 0, 0, 0, 0, 0, 0, 0, '        C1', 1000, 0, 0, 0, 0, 0, 0, 0, 1, 2, 7, '1', 12, 0.95, '   ', 0, 0),"
                + " (42, '             A1', 1000, 0, 0, 0, 0, 0, 0, 0, '        C1', 3, 0, 0, 0, 0, 0, 0, 0, 1, 4, 0, '0', 1, 0, '   ', 0, 0)");
        // The row read first is the one with address 1000: its article and client were stored
        // left-padded to 15 and 10 characters while the call passes them trimmed.
        GestorOfertas g = new GestorOfertas(db);
        // ArtiDialogFragment recorta el articulo y el cliente de la clave, y deja la tipologia en blanco
        Ofertas o = g.LeeOferta(42, "A1", 1000, 0, 0, 0, 0, 0, 0, 0, "C1", 1000, 0, 0, 0, 0, 0, 0, 0, "   ", 0, 0);
        // Type 2, tariff 7, application 1, single flag, quantity 12 and price 0.95 all come from
        // the address-1000 row, not the address-3 one.
        assertEquals(2, o.getTipo());
        assertEquals(7, o.getTari());
        assertEquals(1, o.getApli());
        assertEquals("1", o.getUnico());
        assertEquals(12f, o.getCan(), 0.001);
        assertEquals(0.95f, o.getPre2(), 0.001);
        // The same ID at address 3 returns the other row (type 4), and an empty tipologia here
        // still matches the three blanks stored.
        assertEquals(4, g.LeeOferta(42, "A1", 1000, 0, 0, 0, 0, 0, 0, 0, "C1", 3, 0, 0, 0, 0, 0, 0, 0, "", 0, 0).getTipo());
        // ID 42 exists, but no row has address 5, so nothing is returned.
        assertNull("FrmTotales writes no subline", g.LeeOferta(42, "A1", 1000, 0, 0, 0, 0, 0, 0, 0, "C1", 5, 0, 0, 0, 0, 0, 0, 0, "", 0, 0));
    }

    @Test
    public void laPromocionSeReleeConSuClaveYSuOrden() {
        // One promotion for family 3, agent 12 and article class BIO, with order 12; article,
        // client and tipologia are blank runs of full width.
        db.execSQL("INSERT INTO PromExt (fiPromID, fcPromArticulo, fiPromPrese, fiPromDiv, fiPromFam, fiPromSubfa, fiPromGru,"
                + " fiPromMarca, fiPromFab, fiPromSecc, fcPromCliente, fiPromDirEnvio, fiPromZona, fiPromAge, fiPromRutRep,"
                + " fiPromTipo, fdPromCan1, fdPromCan2, fiPromVal, fcPromDesc, fiPromOrden, fiPromEstab, fiPromCanal,"
                + " fiPromPres, fiPromRutMov, fiPromAgencia, fcPromTipologia, fiPromFide, fiPromVendedor, fcPromClaseArt,"
                + " fcPromClaseCli) VALUES (1, '               ', 0, 0, 3, 0, 0, 0, 0, 0, '          ', 0, 0, 12, 0, 5, 10, 2,"
                + " 15, '3X2', 12, 0, 0, 8, 0, 0, '   ', 0, 0, 'BIO  ', '')");
        GestorPromExt g = new GestorPromExt(db);
        // Article and client are passed at the full stored width; the last argument, 12, is
        // matched against fiPromOrden.
        PromExt p = g.LeePromExt("               ", 0, 0, 3, 0, 0, 0, 0, 0, "          ", 0, 0, 0, 12, 0, 0, 0, 0, "   ", 0, 0,
                "BIO  ", "     ", 12);
        assertEquals(5, p.getTipo());
        assertEquals(10f, p.getCan1(), 0.001);
        assertEquals(2f, p.getCan2(), 0.001);
        assertEquals(15, p.getVal());
        // The value comes from the fiPromPres column (8), not from the presentation key
        // fiPromPrese (0).
        assertEquals(8, p.getPres());
        assertEquals("3X2", p.getDesc());
        // Same key but order 0: nothing is found, so the order takes part in the match.
        assertNull("ArtiDialogFragment reads order 0", g.LeePromExt("               ", 0, 0, 3, 0, 0, 0, 0, 0, "          ",
                0, 0, 0, 12, 0, 0, 0, 0, "   ", 0, 0, "BIO  ", "     ", 0));
    }

    @Test
    public void tablasDeRentaGastosLogisticaYResiduos() {
        GestorRenta renta = new GestorRenta(db);
        // Every table is still empty: HayTabla is false and each reader gives null.
        assertFalse(renta.HayTabla());
        assertNull(new GestorGesFac(db).leeGesFac());
        assertNull(new GestorLogi(db).leelogi());
        assertNull("the line keeps no residue", new GestorResiduos(db).leeGrupoTR(3));

        // Only the first and tenth margin bands are filled; the assertions read both ends.
        db.execSQL("INSERT INTO TabRenta (fdRtaHasta1, fdRtaHasta10, fdRtaValor1, fdRtaValor10) VALUES (100, 9999, 12, 3)");
        db.execSQL("INSERT INTO TabGesFac (fdGFHasta1, fdGFHasta2, fdGFValor1, fdGFValor2) VALUES (50, 200, 1.5, 0.5)");
        // Logistics row with its accumulate and return switches and the first and tenth bands,
        // each with a type and a value.
        db.execSQL("INSERT INTO TabLogi (fcLogAcum, fcLogDevol, fdLogHasta1, fcLogTipo1, fdLogValor1, fdLogHasta10,"
                + " fcLogTipo10, fdLogValor10) VALUES ('1', '0', 300, '%', 2, 5000, 'I', 9)");
        // Residue group 3 with type '2' and amount 0.12, read back by the group code.
        db.execSQL("INSERT INTO Residuos VALUES (3, '2', 0.12)");

        // The same GestorRenta now sees the inserted row, so the answer is read from the table on
        // each call.
        assertTrue(renta.HayTabla());
        assertEquals(100f, renta.leeTabRenta().getdHasta1(), 0.001);
        assertEquals(3f, renta.leeTabRenta().getdValor10(), 0.001);
        assertEquals(200f, new GestorGesFac(db).leeGesFac().getHasta2(), 0.001);
        assertEquals(0.5f, new GestorGesFac(db).leeGesFac().getValor2(), 0.001);
        TabLogi l = new GestorLogi(db).leelogi();
        assertEquals("1", l.getAcum());
        assertEquals("0", l.getDevol());
        assertEquals("I", l.getTipo10());
        assertEquals(9f, l.getValor10(), 0.001);
        assertEquals(5000f, l.getHasta10(), 0.001);
        assertEquals("2", new GestorResiduos(db).leeGrupoTR(3).getTipo());
        assertEquals(0.12f, new GestorResiduos(db).leeGrupoTR(3).getImporte(), 0.001);
    }
}
