/*
 * Robolectric tests of the client statistics screen, FrmEstadisticas. Before each test
 * DatosFicha.prepara sets up the shared sheet data, and after it gbd is closed, so the next test
 * starts on fresh data. Both tests open the screen through abre with the same client extras. One
 * checks the article list and how the spinner reorders it. The other starts a local OficinaCentral
 * on a free port, points the "parametros" preferences at it, and waits for the sales text to
 * replace its "Consultando" placeholder.
 */
package zalvilin.app;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import zalvilin.oficina.OficinaCentral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zalvilin.app.DatosFicha.*;

/** FrmEstadisticas, the client's statistics that the sheet opens, and its sales and gifts. */
@RunWith(RobolectricTestRunner.class)
public class FrmEstadisticasTest {

    /**
     * Each test gets its own data root for the central office, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void prepara() {
        DatosFicha.prepara();
    }

    @After
    public void cierra() {
        gbd.close();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are already filled
     * when the activity is returned.
     */
    private static FrmEstadisticas abre() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FrmEstadisticas.class)
                .putExtra("Cliente", "C1").putExtra("DE", 1).putExtra("NomF", "BAR PEPE SL").putExtra("NomC", "BAR PEPE")
                .putExtra("DOS", false).putExtra("Pegar", "0").putExtra("Prov", "");
        return Robolectric.buildActivity(FrmEstadisticas.class, i).setup().get();
    }

    @Test
    public void losArticulosDelClienteEnCadaOrden() {
        // Seeded before abre because the list is checked right after setup, with no reload in
        // between.
        estadistica("A1", 1, 4);
        FrmEstadisticas est = abre();
        ListView l = est.findViewById(R.id.listView1);
        // The expected text is exact: code/presentation and name, then the last date and a
        // quantity with two decimals on an indented second line.
        assertEquals("A1/001 ZUMO\n  Ult: 01/06/2024  Cant: 10.00", l.getAdapter().getItem(0));
        ((Spinner) est.findViewById(R.id.spinner1)).setSelection(1);
        // setSelection only queues the change on the main looper, and idle() runs it so the list
        // is rebuilt before the check.
        idle();
        assertTrue(l.getAdapter().getItem(0).toString().startsWith("A2/001 AGUA"));
    }

    @Test
    public void lasVentasYRegalosDeLaCentral() throws Exception {
        int puerto;
        // Binding port 0 makes the OS pick a free port, and the socket is closed at once so the
        // central office can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            puerto = s.getLocalPort();
        }
        Path datos = Files.createDirectories(tmp.getRoot().toPath().resolve("datos"));
        // Using the current year and the year before keeps the expected row independent of the
        // date the test runs.
        int anio = LocalDate.now().getYear();
        Files.write(datos.resolve("ventas.csv"), ("empresa;delegacion;cliente;de;anio;mes;importe\n1;2;C1;1;" + anio
                + ";1;120.50\n1;2;C1;1;" + (anio - 1) + ";1;100\n").getBytes(StandardCharsets.UTF_8));
        Files.write(datos.resolve("regalos.csv"), ("empresa;delegacion;cliente;de;clave;nombre;anio;mes;pi;pe\n1;2;C1;1;R1;CAJA REGALO;"
                + anio + ";1;5;2\n").getBytes(StandardCharsets.UTF_8));
        OficinaCentral oficina = OficinaCentral.arranca(tmp.getRoot().toPath(), "usu", "clave", puerto, "/wsa/wsa1");
        try {
            // commit() writes synchronously, so host and port are stored before the button starts
            // the query.
            RuntimeEnvironment.getApplication().getSharedPreferences("parametros", Context.MODE_PRIVATE).edit()
                    .putString("externa", "127.0.0.1").putString("puertoWS", String.valueOf(puerto)).commit();
            FrmEstadisticas est = abre();
            est.findViewById(R.id.btnPlus).performClick();
            TextView tv = est.findViewById(R.id.tvVentas);
            // Waits at most 100 rounds of 100 ms, about 10 seconds, draining the main looper each
            // round so the answer can reach the view.
            for (int i = 0; i < 100 && tv.getText().toString().startsWith("Consultando"); i++) {
                Thread.sleep(100);
                idle();
            }
            String t = tv.getText().toString();
            assertTrue(t, t.contains("\nEne        100.00       120.50"));
            assertTrue(t, t.contains("\nR1 CAJA REGALO: PI 5.00 / 0.00  PE 2.00 / 0.00"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the service holding the
            // port.
            oficina.para();
        }
    }
}
