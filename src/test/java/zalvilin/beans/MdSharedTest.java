package zalvilin.beans;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MdSharedTest {

    private Locale previo;

    @Before
    public void idiomaDelTerminal() {
        // A Spanish device: the display formats use its decimal comma
        previo = Locale.getDefault();
        Locale.setDefault(new Locale("es", "ES"));
    }

    @After
    public void restaura() {
        Locale.setDefault(previo);
    }

    @Test
    public void nombresQueCompartenFrmCommYGestorBD() throws Exception {
        // FrmComm takes the DB name from FrmStart and the file names from the preferences: stray
        // blanks in either must not change a name
        String bd = MdShared.FormaNombreBD("GRE", "01", "001", "01");
        assertEquals("GRE_01_001_01.db", bd);
        assertEquals(bd, MdShared.FormaNombreBD(" GRE", "01 ", " 001", "01"));
        // The head office's "being prepared" marker is another name with the same stem
        assertEquals("GRE_01_001_01XX.db", MdShared.FormaNombreBDXX("GRE", "01", "001", "01"));
        assertEquals("TLXRECGRE_01_001_01.txt", "TLXREC" + MdShared.FormaNomFICH("GRE", "01", "001", "01"));
        assertEquals("ERRORGRE_01_001_01.TXT", "ERROR" + MdShared.FormaNomFICHmayu("gre", "01", "001", "01"));

        // The folder FrmComm downloads the DB into is the one the other screens and GestorBD use
        Context ctx = RuntimeEnvironment.getApplication();
        File carpeta = new File(ctx.getExternalFilesDir(null) + "/MiBaseDeDatos/");
        assertEquals(carpeta.getAbsolutePath() + "/", MdShared.RutaBD(ctx));
        assertTrue(carpeta.isDirectory());
        assertEquals(new File(carpeta, bd), new File(MdShared.RutaBD(ctx), bd));
        assertEquals(MdShared.RutaBD(ctx), MdShared.FormaPathBD(ctx));
        assertEquals(MdShared.RutaBD(ctx), MdShared.FormaPathLOGO(ctx));
        assertEquals(MdShared.RutaBD(ctx) + "Firmas/", MdShared.RutaFirmas(ctx));

        // The sales semaphore of these settings goes after a receive or a send
        File semaforo = new File(carpeta, "SEMVTA" + MdShared.FormaNomFICH("GRE", "01", "001", "01"));
        assertTrue(semaforo.createNewFile());
        MdShared.BorrarFicheroSemaforoVentas("GRE", "01", "001", "01", ctx);
        assertFalse(semaforo.exists());
    }

    @Test
    public void rellenoYCorteAAncho() {
        assertEquals("abc  ", MdShared.RPAD("abc", 5));
        assertEquals("RPAD cuts on the right", "abcd", MdShared.RPAD("abcdef", 4));
        assertEquals("   ", MdShared.RPAD(null, 3));
        // The amount formatters' idiom: the digits of "%7d" must land inside the first 4 places
        assertEquals("12", MdShared.RPAD(String.format("%7d", 12), 7).substring(0, 4).trim());

        assertEquals("  abc", MdShared.LPAD("abc", 5));
        assertEquals("LPAD cuts on the left", "cdef", MdShared.LPAD("abcdef", 4));
        assertEquals("the sign place of an amount stays", "    12,50 ", MdShared.LPAD(" 12,50 ", 10));

        assertEquals("---", MdShared.Repite("-", 3));
        assertEquals("", MdShared.Repite(" ", 0));
        assertEquals("   L''1", MdShared.LoteBD(" L'1 ", 6));
    }

    @Test
    public void dasenvYFormatosASusAnchosYDecimales() {
        assertEquals("+000000000012.50", MdShared.DASENV(12.5f, 2));
        assertEquals("-000000000012.35", MdShared.DASENV(-12.345f, 2));
        assertEquals("+000000000003", MdShared.DASENV(2.5f, 0));
        assertEquals("+000000000000.00", MdShared.DASENV(-0.001f, 2));
        assertEquals("+000000000001.23456790", MdShared.DASENV(1.2345679f, 8));
        for (int dec = 0; dec <= 8; dec++) {
            int ancho = 13 + (dec > 0 ? dec + 1 : 0);
            assertEquals(ancho, MdShared.DASENV(-987654.3f, dec).length());
            assertEquals(ancho, MdShared.DASENV(0f, dec).length());
        }

        // SQL literals keep the dot whatever the device language
        assertEquals("3.50", MdShared.FloatToString(3.5f, 2));
        assertEquals("2.68", MdShared.floatToString(2.675f, 2));
        assertEquals("0.100000", MdShared.FloatToString(0.1f, 6));
        // Screen text uses the device's comma, with no grouping
        assertEquals("3,46", MdShared.fFormataVer(3.456f, 2));
        assertEquals("-1,01", MdShared.fFormataVer(-1.005f, 2));
        assertEquals("1234567,5", MdShared.fFormataVer(1234567.5f, 1));
        assertEquals("3", MdShared.fFormataVer(2.5f, 0));
    }

    @Test
    public void redondeoYAritmeticaDecimal() {
        // Half up, away from zero, on the value the float shows
        assertEquals(1.01f, MdShared.Redondea(1.005f, 2), 0f);
        assertEquals(4.35f, MdShared.Redondea(4.345f, 2), 0f);
        assertEquals(-3f, MdShared.Redondea(-2.5f, 0), 0f);
        assertEquals(2.34f, MdShared.Redondea(2.344f, 2), 0f);

        // Float arithmetic would give 2.7749999 and round down to 2.77
        assertEquals(2.78f, MdShared.Redondea(MdShared.bSuma(0.1f, 2.675f), 2), 0f);
        assertEquals(0.2f, MdShared.bResta(1.3f, 1.1f), 0f);
        assertEquals(0.01f, MdShared.bMultiplica(0.1f, 0.1f), 0f);
        // Only bDivisionD rounds: 12.5 % stays 0.125, the VAT divisor 121/100 at 2 decimals
        assertEquals(0.125f, MdShared.bDivision(12.5f, 100f), 0f);
        assertEquals(1.21f, MdShared.bDivisionD(121f, 100f, 2), 0f);
        assertEquals(0.67f, MdShared.bDivisionD(2f, 3f, 2), 0f);
        assertEquals(3.3333f, MdShared.bPorcen(10f, 33.333f), 0f);
    }

    @Test
    public void isNumericoSegunDecimales() {
        for (String bueno : new String[]{"12", " 12 ", "-3", "+3"}) {
            assertTrue(bueno, MdShared.isNumerico(bueno, 0));
        }
        for (String bueno : new String[]{"12,5", "12.50", ",5", "7", "-0,25", "3."}) {
            assertTrue(bueno, MdShared.isNumerico(bueno, 2));
        }
        for (String malo : new String[]{"", "  ", null, "12.5", "12,", "1a", "-"}) {
            assertFalse(String.valueOf(malo), MdShared.isNumerico(malo, 0));
        }
        for (String malo : new String[]{"12,345", "1.2.3", ".", "1 2", "12,5%"}) {
            assertFalse(malo, MdShared.isNumerico(malo, 2));
        }
    }
}
