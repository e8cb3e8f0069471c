/*
 * Checks that GestorArt and GestorArtiDat read articles, images, reservations, provisions, classes
 * and purchase prices from a database whose tables come from GestorBD's schema. Before each test,
 * abre opens the database and fills it with article A1 in presentations 1 and 5, plus an image
 * row, and builds a GestorArt on that database. Each test then inserts whatever extra rows it
 * needs and checks that the lookups find them, and that they return null or an empty string when
 * nothing matches. cierra closes the GestorBD after each test.
 */
package zalvilin.bbdd;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvilin.beans.ArtiDat;
import zalvilin.beans.Articulo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Los articulos y sus datos, en una base hecha con el esquema. */
@RunWith(RobolectricTestRunner.class)
public class GestorArtTest {

    /**
     * Owns the database that db comes from; cierra closes it after every test.
     */
    private GestorBD gbd;
    private SQLiteDatabase db;
    private GestorArt gestor;

    @Before
    public void abre() {
        gbd = new GestorBD(RuntimeEnvironment.getApplication());
        db = gbd.getWritableDatabase();
        // El articulo en dos presentaciones; la 5 con todo lo que leen las pantallas
        db.execSQL("INSERT INTO Articulos (fcArtCodigo, fiArtPrese, fcArtDes, fiArtSituacion) VALUES ('   A1', 1, 'CAJA', 1)");
        // The code is stored with three leading spaces, yet the tests look it up as "A1", so each
        // reader must match the padded code. Presentation 5 has fiArtSituacion 0, while
        // presentation 1 has 1.
        db.execSQL("INSERT INTO Articulos (fcArtCodigo, fiArtPrese, fcArtDes, fcArtRes, fiArtFam, fiArtMar, fcArtTipArt,"
                + " fiArtTiva, fdArtTar1, fdArtTar6, fcArtTipoIva, fcArtDOS, fcArtTrz, fcArtVarios, fdArtMult, fiArtGruTR,"
                + " fdArtPV, fdArtTol, fdArtSumTam, fdArtComVol, fcArtVarTara, fcArtGrefu, fdArtCanEAlm, fcArtEAlm,"
                + " fcArtDto1, fiArtPreEAlm, fiArtPreEPes, fcArtDto6, fdArtEnvAlmTar, fcArtEnvPesTav, fiArtAgAlm,"
                + " fiArtAgCsm, fiArtSituacion, fdArtMinVta)"
                + " VALUES ('   A1', 5, 'AGUA 1L', 'AGUA', 7, 9, '6', 2, 1.25, 0.9, '02100000', '1', '1', '0000R', 12,"
                + " 3, 1.5, 0.1, 6, 0.02, 'V', 'G1', 2, 'ENV1', '5', 4, 8, '1', 0.3, 'P', 11, 15, 0, 3)");
        // The image row uses the unpadded code and presentation 5 only, so TieneIMG finds nothing
        // for "001".
        db.execSQL("INSERT INTO ARTIMG VALUES ('A1', 5, 'a1.jpg')");
        gestor = new GestorArt(db);
    }

    @After
    public void cierra() {
        gbd.close();
    }

    @Test
    public void leeArtLlenaLosCamposDeLaPresentacion() {
        // With true as the third argument, presentation 5 is returned even though its situation is
        // 0, and the presentation is passed as "005".
        Articulo a = gestor.leeArt("A1", "005", true);
        assertEquals("AGUA 1L", a.getDes());
        assertEquals(5, a.getPrese());
        assertEquals("AGUA", a.getRes());
        assertEquals(7, a.getfam());
        assertEquals(9, a.getMar());
        assertEquals("6", a.getTipArt());
        assertEquals(2, a.getTiva());
        assertEquals(1.25f, a.getTar1(), 0.001);
        assertEquals(0.9f, a.getTar6(), 0.001);
        assertEquals("02100000", a.getcTipoIva());
        assertEquals("1", a.getDOS());
        assertEquals("1", a.getTrz());
        assertEquals("0000R", a.getcVarios());
        assertEquals(12f, a.getMult(), 0.001);
        assertEquals("the residue group", 3, a.getTR());
        assertEquals(1.5f, a.getPV(), 0.001);
        assertEquals(0.1f, a.getTol(), 0.001);
        assertEquals(6f, a.getSumTam(), 0.001);
        assertEquals(0.02f, a.getComVol(), 0.001);
        assertEquals("V", a.getVArTara());
        assertEquals("a1.jpg", a.getImagen());
        assertEquals("G1", a.getcGrefu());
        assertEquals(2f, a.getCanEAlm(), 0.001);
        assertEquals("ENV1", a.getEAlm());
        assertEquals("5", a.getDto1());
        assertEquals(4, a.getPreEAlm());
        assertEquals(8, a.getPreEPes());
        assertEquals("1", a.getDto6());
        assertEquals(0.3f, a.getEnvAlmTar(), 0.001);
        assertEquals("P", a.getEnvPesTav());
        assertEquals(11, a.getAgAlm());
        assertEquals(15, a.getAgCsm());
        assertEquals(0, a.getSituacion());
        assertEquals(3, a.getMinVta());
        assertEquals("ArtListAdapter trims it", "", a.getExiAlm());
        // Las pantallas la pasan como "5", "005" o en int
        assertEquals(5, gestor.leeArti("A1", 5).getPrese());
        assertEquals(0.3f, gestor.leeArtEnva("A1", "5").getEnvAlmTar(), 0.001);
    }

    @Test
    public void unArticuloQueNoEstaDaNull() {
        assertNull(gestor.leeArt("A1", "002", true));
        assertNull(gestor.leeArti("B9", 5));
        assertNull("the inactive presentation is left out", gestor.leeArt("A1", "5", false));
        // An unknown article gives an empty description, not null.
        assertEquals("", gestor.leeDescripcion("B9", 1));
        assertEquals("CAJA", gestor.leeDescripcion("A1", 1));
        assertTrue(gestor.Existe("A1", "005"));
        assertFalse(gestor.Existe("A1", "002"));
        // A code with eight leading spaces still finds the row stored with three.
        assertTrue(gestor.TienePrese("        A1"));
        assertTrue(gestor.TieneIMG("A1", "005"));
        assertFalse(gestor.TieneIMG("A1", "001"));
    }

    @Test
    public void reservasYProvisionesDelCliente() {
        db.execSQL("INSERT INTO Reservas VALUES ('C1', 0, 'A1', 5, '20/06/2024', 24, 0.8, 'Llevar el martes')");
        db.execSQL("INSERT INTO Provisiones VALUES ('C1', 0, 'A1', 5, 'PRV7', 36)");

        Articulo r = gestor.DatosReserva("C1", 0, "A1", 5);
        assertEquals("AGUA 1L", r.getDes());
        assertEquals("20/06/2024", r.getcReservaFecha());
        assertEquals(24f, r.getdReservaCantidad(), 0.001);
        assertEquals(0.8f, r.getdReservaPrecio(), 0.001);
        // The only reservation has 0 in its second column, so asking with 1 finds none.
        assertNull(gestor.DatosReserva("C1", 1, "A1", 5));
        // TieneReservas returns the reservation's note text, or "" when the client has none.
        assertEquals("Llevar el martes", gestor.TieneReservas("C1", 0));
        assertEquals("", gestor.TieneReservas("C2", 0));

        // ArtiDialogFragment: campo 0 cuantas, 1 a 5 la provision que graba la linea, 6 la cantidad
        String[] p = gestor.Provision("C1", 0, "A1", 5).split("\t");
        assertEquals(1, Integer.parseInt(p[0]));
        assertEquals("PRV7", p[1]);
        assertEquals(36f, Float.parseFloat(p[6]), 0.001);
        // Presentation 1 has no provision row, so the result is an empty string rather than null.
        assertEquals("", gestor.Provision("C1", 0, "A1", 1));
    }

    @Test
    public void clasesDelArticulo() {
        // Class codes are padded to eight characters, and the XX row belongs to presentation 1
        // only.
        db.execSQL("INSERT INTO VINCLASES VALUES ('ART', 'A1', 'OFE     ', 5), ('ART', 'A1', 'BIO     ', 5),"
                + " ('ART', 'A1', 'XX      ', 1)");
        // The search form trims each class and ends each one with ';'. The plain form joins the
        // padded codes, giving 16 characters here.
        assertEquals("OFE;BIO;", gestor.ClasesArtStringBuscar(gestor.ClasesART("A1", 5)));
        assertEquals("OFE     BIO     ", gestor.ClasesArtString(gestor.ClasesART("A1", 5)));
        assertTrue(gestor.TieneClase("A1", 5, "BIO"));
        // XX is linked only to presentation 1, so it is not found for presentation 5.
        assertFalse(gestor.TieneClase("A1", 5, "XX"));
    }

    @Test
    public void artiDatDaLosPreciosDeCompra() {
        // The columns are the code, the presentation, then the values read back as dPreU, dPreC,
        // dPreP and dCan.
        db.execSQL("INSERT INTO ARTIDAT VALUES ('A1', 5, 1.1, 0.9, 0.95, 40)");
        GestorArtiDat g = new GestorArtiDat(db);
        // "005" matches the row stored with presentation 5, while "001" below has no row and gives
        // null.
        ArtiDat d = g.leer("A1", "005");
        assertEquals(1.1f, d.getdPreU(), 0.001);
        assertEquals(0.9f, d.getdPreC(), 0.001);
        assertEquals(0.95f, d.getdPreP(), 0.001);
        assertEquals(40f, d.getdCan(), 0.001);
        assertNull(g.leer("A1", "001"));
    }
}
