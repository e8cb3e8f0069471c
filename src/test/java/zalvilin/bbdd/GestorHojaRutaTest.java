/*
 * Checks what printing and the line dialog read besides the document itself. GestorAlbCirLin gives
 * route-sheet stock as what was loaded minus what documents served. GestorSerie, GestorEntrega and
 * GestorAlbCirCab look up series, delivery addresses and sheet headers. Each lookup returns null
 * for a missing key. Rows are inserted with raw SQL on the connection opened in abre.
 */
package zalvilin.bbdd;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** What printing and the line dialog read besides the document: series, delivery address, route sheet. */
@RunWith(RobolectricTestRunner.class)
public class GestorHojaRutaTest {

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

    private void documento(float num, String docDoc, String tipo, String art, float can, String televenta) {
        db.execSQL("INSERT INTO PedidosCab (fcPedido, fiEje, fcSerie, fiCentro, fiTermi, fdNumero, fcDocDoc, fcTipoDoc)"
                + " VALUES ('', 2024, 'A', 1, 2, ?, ?, ?)", new Object[]{num, docDoc, tipo});
        db.execSQL("INSERT INTO PedidosLin (fcPed, fiEje, fcSer, fiCen, fiTer, fdNum, fiLinea, fiSubLinea, fcArticulo, fiPress,"
                + " fdCan, fcTeleventa) VALUES ('', 2024, 'A', 1, 2, ?, 1, 0, ?, 1, ?, ?)", new Object[]{num, art, can, televenta});
    }

    @Test
    public void lasExistenciasDeLaHojaSonLoCargadoMenosLoServido() {
        db.execSQL("INSERT INTO AlbCirLin (fcAblCod, fcAblArt, fiAblPres, fdAblCan, fcAblCRE) VALUES"
                + " ('H1', 'GASOIL', 1, 1000, 'CRE-9'), ('H1', 'GASOIL', 1, 500, 'CRE-10'), ('H2', 'GASOIL', 1, 7000, 'CRE-11')");
        GestorAlbCirLin alb = new GestorAlbCirLin(db);
        documento(1, "Albaran", "V", "GASOIL", 300, "0");
        documento(2, "Factura", "V", "GASOIL", 200, "0");
        documento(3, "Albaran", "D", "GASOIL", 50, "0");
        documento(4, "Pedido", "V", "GASOIL", 900, "0");
        documento(5, "Albaran", "V", "GASOIL", 400, "1");

        // Sheet H1 loads 1000 + 500 = 1500. The V Albaran and Factura take 300 + 200 = 500, and
        // the D Albaran gives back 50: 1500 − 500 + 50 = 1050. H2's 7000, the 900 order and the
        // 400 proposal play no part.
        assertEquals("1500 loaded, 500 served, 50 returned; orders and proposals move nothing", 1050f,
                alb.ExiHojaRuta(true, "Albaran", "V", "", "H1", "GASOIL", 1), 0.001);
        // No AlbCirLin row has presentation 2, so the stock is 0 rather than negative.
        assertEquals(0f, alb.ExiHojaRuta(false, "Albaran", "V", "", "H1", "GASOIL", 2), 0.001);
        // Leer takes the presentation as text, and "1" matches the stored 1.
        assertEquals("CRE-9", alb.Leer("H1", "GASOIL", "1").getcCRE());
        assertNull(alb.Leer("H1", "GASOIL", "2"));
    }

    @Test
    public void loQueNoExisteSeLeeComoNull() {
        // Series values are positional: centre, code, name and second name.
        db.execSQL("INSERT INTO Series VALUES (1, 'A', 'Serie A', 'Serie A copia')");
        db.execSQL("INSERT INTO Entregas (fcEntCli, fiEntDE, fcEntDomicilio, fcEntPobla) VALUES ('C1', 5, 'Mayor 1', 'Soria')");
        db.execSQL("INSERT INTO AlbCirCab (fcAbcCod, fiAbcVeh, fcAbcAbierta) VALUES ('H1', 7, '1')");

        assertEquals("Serie A copia", new GestorSerie(db).LeeSerie(1, "A").getNom2());
        assertNull("the series of another centre", new GestorSerie(db).LeeSerie(2, "A"));
        // FrmImpri asks for the address with "%03d" and with "%d"
        assertEquals("Soria", new GestorEntrega(db).lee("C1", "005").getPobla());
        assertEquals("Mayor 1", new GestorEntrega(db).lee("C1", "5").getDomicilio());
        assertNull(new GestorEntrega(db).lee("C1", "006"));
        assertEquals(7, new GestorAlbCirCab(db).leer("H1").getiVeh());
        assertNull(new GestorAlbCirCab(db).leer("H2"));
    }
}
