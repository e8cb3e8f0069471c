package zalvilin.bbdd;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvilin.beans.AlmacenTRZ;
import zalvilin.beans.MdShared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Las existencias que mueve una linea al grabarse, como las llaman FrmFicha y FrmFichaGRE:
 * ActuExistencias pasa (articulo, presentacion, DOS, cantidad, unidades, motivo, cantidad y
 * unidades de antes, tipo de documento, motivo de antes, decimales); una linea nueva lleva 0, 0
 * y "R" de antes.
 */
@RunWith(RobolectricTestRunner.class)
public class GestoresAlmacenTest {

    private GestorBD gbd;
    private SQLiteDatabase db;
    private GestorAlmacen alma;

    @Before
    public void abre() {
        gbd = new GestorBD(RuntimeEnvironment.getApplication());
        db = gbd.getWritableDatabase();
        db.execSQL("INSERT INTO ALMACEN VALUES (1, '   A1', 5, '0', 10, 20)");
        alma = new GestorAlmacen(db);
    }

    @After
    public void cierra() {
        gbd.close();
    }

    @Test
    public void unaVentaSacaYSuModificacionSoloLaDiferencia() {
        alma.ActuAlmacen("   A1", 5, "0", 2.5f, 5, "R", 0, 0, "V", "R", 2);
        assertEquals(7.5f, alma.leeAlmacen("A1", 5, "0").getdCan(), 0.001);
        assertEquals(15f, alma.leeAlmacen("A1", 5, "0").getdUnd(), 0.001);
        // La linea pasa de 2,5 a 4: ExistenciasTRZ cuenta con que lo grabado ya salio
        alma.ActuAlmacen("   A1", 5, "0", 4, 8, "R", 2.5f, 5, "V", "R", 2);
        assertEquals(6f, alma.leeAlmacen("A1", 5, "0").getdCan(), 0.001);
        assertEquals(12f, alma.leeAlmacen("A1", 5, "0").getdUnd(), 0.001);
        // Redondea a los decimales de cantidad
        alma.ActuAlmacen("   A1", 5, "0", 0.333f, 0, "R", 0, 0, "V", "R", 2);
        assertEquals(5.67f, alma.leeAlmacen("A1", 5, "0").getdCan(), 0.0001);
    }

    @Test
    public void soloLoDevueltoRecuperableVuelveAlAlmacen() {
        // Devolucion en una venta: cantidad negativa, motivo caducado
        alma.ActuAlmacen("   A1", 5, "0", -2, -2, "C", 0, 0, "V", "R", 2);
        assertEquals(10f, alma.leeAlmacen("A1", 5, "0").getdCan(), 0.001);
        // La misma linea pasa a recuperable
        alma.ActuAlmacen("   A1", 5, "0", -2, -2, "R", -2, -2, "V", "C", 2);
        assertEquals(12f, alma.leeAlmacen("A1", 5, "0").getdCan(), 0.001);
        // En un documento de devolucion la cantidad positiva entra
        alma.ActuAlmacen("   A1", 5, "0", 4, 4, "R", 0, 0, "D", "R", 2);
        assertEquals(16f, alma.leeAlmacen("A1", 5, "0").getdCan(), 0.001);
        assertEquals(26f, alma.leeAlmacen("A1", 5, "0").getdUnd(), 0.001);
    }

    @Test
    public void sinFilaLaCreaYCadaAlmacenVaAparte() {
        assertNull(alma.leeAlmacen("A1", 5, "1"));
        alma.ActuAlmacen("   A1", 5, "1", 3, 3, "R", 0, 0, "V", "R", 2);
        assertEquals("ArtListAdapter paints negative stock red", -3f, alma.leeAlmacen("A1", 5, "1").getdCan(), 0.001);
        assertEquals(10f, alma.leeAlmacen("A1", 5, "0").getdCan(), 0.001);

        // Sin pedido, la ficha mueve el almacen externo y no el del agente
        GestorAlmaWW ww = new GestorAlmaWW(db);
        ww.ActuAlmaWW("   A1", 5, "0", 1, 1, "R", 0, 0, "V", "R", 2);
        assertEquals(-1f, ww.leeAlmaWW("A1", 5, "0").getdCan(), 0.001);
        assertEquals(10f, alma.leeAlmacen("A1", 5, "0").getdCan(), 0.001);
    }

    @Test
    public void losLotesDeUnaLineaSeAnulanAlRegrabarla() {
        db.execSQL("INSERT INTO ALMACENTRZ VALUES (1, '   A1', 5, ?, '31/12/2025', '', '', '', '', 10, 0, 10, '0', '01/01/2024')",
                new Object[]{MdShared.LPAD("L1", 20)});
        GestorAlmacenTRZ trz = new GestorAlmacenTRZ(db);
        // Alta de la linea 1 con 4 del lote L1, como la graba FrmFicha
        db.execSQL("INSERT INTO PedidosLin (fcPed, fiEje, fcSer, fiCen, fiTer, fdNum, fiLinea, fiSubLinea, fcArticulo, fiPress)"
                + " VALUES ('PED1', 2024, 'A', 1, 2, 15.000000, 001, 0, '   A1', 5)");
        db.execSQL("INSERT INTO PedLinTRZ VALUES (1, 'PED1', 2024, 'A', 1, 2, 15.000000, 001, 0, 1, 4, 0, 4, ?, '31/12/2025', '', '', '')",
                new Object[]{MdShared.LPAD("L1", 20)});
        trz.ActuAlmaTRZ("   A1", 5, "L1", "31/12/2025", "", "", "", 4, 4, 0, "R", 0, 0, 0, "V", "R", 2, "0");
        assertEquals(6f, trz.leeAlmacenTRZ("A1", 5, "L1").getdCan(), 0.001);

        // Al regrabarla con 3: se anulan sus lotes y se mueven los nuevos
        trz.AnulaLineaLotes("PED1", 2024, "A", 1, 2, 15f, "V", 1, 0, 2);
        AlmacenTRZ l1 = trz.leeAlmacenTRZ("A1", 5, MdShared.LPAD("L1", 20));
        assertEquals(10f, l1.getdCan(), 0.001);
        assertEquals(10f, l1.getdUnd(), 0.001);
        trz.ActuAlmaTRZ("   A1", 5, "L1", "31/12/2025", "", "", "", 3, 3, 0, "R", 0, 0, 0, "V", "R", 2, "0");
        assertEquals(7f, trz.leeAlmacenTRZ("A1", 5, "L1").getdCan(), 0.001);

        // Un lote devuelto que no estaba se crea
        assertNull(trz.leeAlmacenTRZ("A1", 5, "L2"));
        trz.ActuAlmaTRZ("   A1", 5, "L2", "30/06/2025", "", "", "", 2, 2, 0, "R", 0, 0, 0, "D", "R", 2, "0");
        assertEquals(2f, trz.leeAlmacenTRZ("A1", 5, "L2").getdCan(), 0.001);

        // El almacen externo de lotes, igual y aparte
        GestorAlmaWWTRZ ww = new GestorAlmaWWTRZ(db);
        ww.ActuAlmaTRZ("   A1", 5, "L1", "31/12/2025", "", "", "", 4, 4, 0, "R", 0, 0, 0, "V", "R", 2, "0");
        ww.AnulaLineaLotes("PED1", 2024, "A", 1, 2, 15f, "V", 1, 0, 2);
        assertEquals(0f, ww.leeAlmaWWTRZ("A1", 5, "L1").getdCan(), 0.001);
        assertEquals(7f, trz.leeAlmacenTRZ("A1", 5, "L1").getdCan(), 0.001);
    }
}
