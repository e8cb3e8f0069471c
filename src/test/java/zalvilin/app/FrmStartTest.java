/*
 * Robolectric tests of the FrmStart screen against the "parametros" preferences. Launching it
 * copies stored keys into its static fields. Its save button writes form fields back to both the
 * preferences and those statics. Its communications button starts FrmComm. Each test builds the
 * activity with setup(), so create, start and resume have all run before any assertion.
 */
package zalvilin.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrmStartTest {

    /**
     * Uses the same file name and mode as the screen, so a test can seed keys before launch and
     * read what the save button wrote afterwards.
     */
    private SharedPreferences parametros() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("parametros", Context.MODE_PRIVATE);
    }

    @Test
    public void cargaLosParametrosEnLosEstaticos() {
        // Every key gets a distinct value, so each static can be matched to its own key. commit()
        // writes synchronously, so the values are stored before the activity is built.
        parametros().edit().putString("licencia", "L01").putString("emisor", "3").putString("empresa", "1")
                .putString("delegacion", "2").putString("usuario", "rep").putString("password", "pw")
                .putString("http", "10.0.0.1").putString("puerto", "21").putString("externa", "host")
                .putString("puertoExt", "2121").putBoolean("sdBD", true).putBoolean("siPDF", true)
                .putBoolean("ean", true).putBoolean("resumida", true).commit();

        Robolectric.buildActivity(FrmStart.class).setup();

        assertEquals("L01", FrmStart.cshLicencia);
        assertEquals("3", FrmStart.cshEmisor);
        assertEquals("1", FrmStart.cshEmpresa);
        assertEquals("2", FrmStart.cshDelegacion);
        assertEquals("rep", FrmStart.cshUsuario);
        assertEquals("pw", FrmStart.cshPassword);
        assertEquals("10.0.0.1", FrmStart.cshHttp);
        assertEquals("21", FrmStart.cshPuerto);
        assertEquals("host", FrmStart.cshExterna);
        assertEquals("2121", FrmStart.cshPuertoExt);
        // One assertion covers the four flags, so a failure here does not say which flag was not
        // loaded.
        assertTrue(FrmStart.lshSdBD && FrmStart.lshSiPDF && FrmStart.lshEan && FrmStart.lshResumida);
    }

    @Test
    public void guardaLoQueSeEscribeEnElFormulario() {
        // Nothing is seeded in this test, so the form shows the fallback value each key is read
        // with.
        FrmStart a = Robolectric.buildActivity(FrmStart.class).setup().get();
        // The form shows the defaults that the readers of each key use
        assertEquals("/wsa/wsa1", ((EditText) a.findViewById(R.id.nombreWS)).getText().toString());
        assertEquals("203.0.113.10:8081", ((EditText) a.findViewById(R.id.servidorMDI)).getText().toString());
        assertTrue(((CheckBox) a.findViewById(R.id.codFich)).isChecked());

        ((EditText) a.findViewById(R.id.empresa)).setText(" 7 ");
        ((EditText) a.findViewById(R.id.puertoWS)).setText("8081");
        ((EditText) a.findViewById(R.id.retardobt)).setText("50");
        // Each click toggles its box once. tieneWS goes to true and codFich goes from its shown
        // checked state to false.
        a.findViewById(R.id.tieneWS).performClick();
        a.findViewById(R.id.codFich).performClick();
        a.findViewById(R.id.btnGuardar).performClick();

        // Each read uses a default opposite to the expected value, so a key the save did not write
        // fails the assertion. retardobt is read with getInt, which would throw if it had been
        // stored as text.
        assertEquals("7", parametros().getString("empresa", null));
        assertEquals("8081", parametros().getString("puertoWS", null));
        assertEquals(50, parametros().getInt("retardobt", 0));
        assertTrue(parametros().getBoolean("tieneWS", false));
        assertFalse(parametros().getBoolean("codFich", true));
        // Saving also updates the static, trimmed like the stored value.
        assertEquals("7", FrmStart.cshEmpresa);

        // A fresh instance shows the saved value, so the save reaches the preferences the screen
        // loads from, not only the statics.
        FrmStart otra = Robolectric.buildActivity(FrmStart.class).setup().get();
        assertEquals("7", ((EditText) otra.findViewById(R.id.empresa)).getText().toString());
    }

    @Test
    public void comunicacionesAbreFrmComm() {
        FrmStart a = Robolectric.buildActivity(FrmStart.class).setup().get();
        a.findViewById(R.id.btnComm).performClick();
        // getNextStartedActivity returns the intent queued by startActivity, so the target is
        // checked without launching FrmComm.
        assertEquals(FrmComm.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
