/*
 * Builds an in-memory database holding only Regimen, Ivas and TmpIvas, then checks GestorTmpIvas.
 * IniIVAS takes a dd/MM/yyyy date and a regime code, fills TmpIvas with the rates in force, and
 * returns a value chosen by the regime's type. Acumula and AcumulaBas then overwrite the totals of
 * one VAT type. Acerado empties TmpIvas; the tests call it between IniIVAS calls so each call
 * starts from an empty table.
 */
package zalvilin.bbdd;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalvilin.beans.TmpIvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GestorTmpIvasTest {

    private SQLiteDatabase db;
    private GestorTmpIvas gestor;

    @Before
    public void abre() {
        // create(null) makes a database with no file, so each test builds its own tables and
        // cierra discards them.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Regimen (fiRegCod INTEGER, fcRegDes TEXT, fiRegVal INTEGER, fcRegTip TEXT)");
        db.execSQL("CREATE TABLE Ivas (fiIvaCod INTEGER, fdIvaIva REAL, fdIvaReq REAL, fcIvaFec TEXT)");
        db.execSQL("CREATE TABLE TmpIvas (fiTmpTip INTEGER, fdTmpIva REAL, fdTmpReq REAL, fdTmpSub REAL, fdTmpBaD REAL,"
                + " fdTmpDto REAL, fdTmpBas REAL, fdTmpBasPV REAL, fdTmpBasTR REAL, fdTmpCiva REAL, fdTmpCivaPV REAL,"
                + " fdTmpCivaTR REAL, fdTmpCreq REAL, fdTmpCreqPV REAL, fdTmpCreqTR REAL, fdTmpBasProm REAL,"
                + " fdTmpCivaSC REAL, fdTmpCreqSC REAL)");
        // Type 1 changed rate in 2012; type 2 has only a rate that starts after the document's date
        db.execSQL("INSERT INTO Ivas VALUES (1, 18, 4, '20100701'), (1, 21, 5.2, '20120901'), (2, 10, 1.4, '20300101')");
        gestor = new GestorTmpIvas(db);
    }

    @After
    public void cierra() {
        db.close();
    }

    @Test
    public void iniIvasTomaElTipoEnVigorYElRegimen() {
        db.execSQL("INSERT INTO Regimen VALUES (3, 'Recargo', 7, '2')");

        // Regime 3 has type '2', so IniIVAS returns its value 7. Type 1 takes its later rate, 21
        // and 5.2, since both of its rows start before the document date.
        assertEquals(7, gestor.IniIVAS("15/06/2024", 3));

        TmpIvas general = gestor.LeeTmpIvas(1);
        assertEquals(21f, general.getIVA(), 0.001);
        assertEquals(5.2f, general.getREQ(), 0.001);
        assertNull("a rate not yet in force is left out", gestor.LeeTmpIvas(2));
        // A type 0 row with rate 0 is filled alongside the rated types.
        assertEquals(0f, gestor.LeeTmpIvas(0).getIVA(), 0.001);
    }

    @Test
    public void iniIvasSegunElTipoDeRegimen() {
        db.execSQL("INSERT INTO Regimen VALUES (4, 'General', 9, '1')");
        // Regime type '1' returns 0 instead of the regime's value 9.
        assertEquals("type 1 gives 0", 0, gestor.IniIVAS("15/06/2024", 4));
        gestor.Acerado();
        // Code 5 is not in Regimen, so −1 is returned. The rate rows are still filled, as the call
        // below reads type 1 after using code 5.
        assertEquals("no row gives -1", -1, gestor.IniIVAS("15/06/2024", 5));
        // On the day a rate starts it is in force
        gestor.Acerado();
        gestor.IniIVAS("01/09/2012", 5);
        assertEquals(21f, gestor.LeeTmpIvas(1).getIVA(), 0.001);
        // A date too short to read gives 0 and fills nothing
        gestor.Acerado();
        // A date too short to read returns 0 and leaves TmpIvas empty, not even the type 0 row.
        assertEquals(0, gestor.IniIVAS("1/6/24", 5));
        assertNull(gestor.LeeTmpIvas(0));
    }

    @Test
    public void acumulaDejaLosTotalesDelTipo() {
        gestor.IniIVAS("15/06/2024", 3);

        gestor.Acumula(1, 100f, 90f, 5f, 2f, 3f);
        gestor.Acumula(1, 150f, 140f, 6f, 2.5f, 4f);
        gestor.AcumulaBas(1, 140f);

        TmpIvas t = gestor.LeeTmpIvas(1);
        // The second Acumula replaces the first: 150, 140, 6, 2.5 and 4 are stored, not 250, 230,
        // 11, 4.5 and 7.
        assertEquals("running totals overwrite", 150f, t.getSub(), 0.001);
        assertEquals(140f, t.getBaD(), 0.001);
        assertEquals(6f, t.getBasPV(), 0.001);
        assertEquals(2.5f, t.getBasTR(), 0.001);
        assertEquals(4f, t.getBasProm(), 0.001);
        assertEquals(140f, t.getBas(), 0.001);
        assertEquals("other types untouched", 0f, gestor.LeeTmpIvas(0).getSub(), 0.001);
    }
}
