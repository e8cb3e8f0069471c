/*
 * Checks the general parameters and the agent record as GestorGeneral and GestorAgente return
 * them, first on an empty database and then after raw inserts. The agent is looked up with the
 * agent code read from GENERAL.
 */
package zalvilin.bbdd;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvilin.beans.Agente;
import zalvilin.beans.General;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Los parametros generales y los del agente que leen todas las pantallas al abrirse. */
@RunWith(RobolectricTestRunner.class)
public class GestoresParametrosTest {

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
    public void generalesYAgenteDeLaBaseRecibida() {
        GestorGeneral gen = new GestorGeneral(db);
        GestorAgente age = new GestorAgente(db);
        // With no GENERAL row the read gives null and DistribuidorGRE false, so callers cannot
        // assume a row exists.
        assertNull("FrmImpri stops on null", gen.leeGeneral());
        assertFalse(gen.DistribuidorGRE());

        // Agent 12 is the one the general row points at, and fcGenDistGRE '1' is what turns
        // DistribuidorGRE true; columns not listed take their table defaults.
        db.execSQL("INSERT INTO GENERAL (fiGenCod, fiGenAge, fiGenEje, fiGenDeciCan, fiGenDeciDto, fiGenDeciPre,"
                + " fiGenTivaProm, fdGenRenta, fcGenFun, fcGenVar2, fcGenFecWork, fcGenDtoMenVta, fcGenDistGRE)"
                + " VALUES (1, 12, 2024, 3, 2, 4, 1, 18.5, '0000000000001', '0000002', '14/06/2024', '1', '1')");
        // Agent 11 is inserted as well, so the read must select by code rather than take the first
        // row.
        db.execSQL("INSERT INTO Agentes (fiAgeCodigo, fcAgeNom, fcAgeCAM, fiAgeImpresora, fiAgeLinImp, fcAgeVAR, fcAgeVarWS)"
                + " VALUES (11, 'OTRO', '', 0, 0, '', ''), (12, 'LUIS', '000000001', 2, 48, '1000', 'W')");

        General g = gen.leeGeneral();
        assertEquals(12, g.getAge());
        assertEquals(3, g.getDeciCan());
        assertEquals(2, g.getDeciDto());
        assertEquals(4, g.getDeciPre());
        assertEquals(1, g.getTivaProm());
        assertEquals(18.5f, g.getRenta(), 0.001);
        // substring(12, 13) is the thirteenth character, the only '1' in fcGenFun.
        assertEquals("FrmTotales reads character 13", "1", g.getFun().substring(12, 13));
        assertEquals("0000002", g.getcVar2());
        assertEquals("14/06/2024", g.getFecWork());
        assertEquals("1", g.getDtoMenVta());
        assertTrue(gen.DistribuidorGRE());

        // Las pantallas leen el agente de los generales
        Agente a = age.leeAgente(g.getAge());
        assertEquals("LUIS", a.getNom());
        assertEquals("000000001", a.getCAM());
        assertEquals(2, a.getImpresora());
        assertEquals(48, a.getLinImp());
        assertEquals("1000", a.getVAR());
        assertEquals("W", a.getcVarWS());
        // No agent 13 exists, so null.
        assertNull(age.leeAgente(13));
    }
}
