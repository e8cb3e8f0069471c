/*
 * Robolectric tests of the flat article sheet, FrmFicha, opened with order 0 inside the order
 * screen FrmPedido. Each test seeds tables through the DatosFicha helpers, opens the document and
 * drives it by tapping rows and buttons. Rows are read with filas, saved lines with lineas, and
 * the notice text with aviso. The line dialog from linea is filled and saved with graba. Several
 * tests run the same flow in both the flat sheet (0) and the family sheet (2), where family 2 has
 * to be opened before A1 can be tapped. Screens the sheet starts, such as FrmNotificaciones,
 * FrmEstadisticas, FrmArtSinConsumir and FrmAcotaCondiCli, are built from the intent that was
 * captured, and their results are fed back by hand.
 */
package zalvilin.app;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import zalvilin.adapters.ArtListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvilin.app.DatosFicha.*;

/** FrmFicha, the flat article sheet, as the order screen hosts it. */
@RunWith(RobolectricTestRunner.class)
public class FrmFichaTest {

    /**
     * Both helpers are reset before each test; gbd is closed after it so the next prepara starts
     * clean.
     */
    @Before
    public void prepara() {
        BucleModal.prepara();
        DatosFicha.prepara();
    }

    @After
    public void cierra() {
        gbd.close();
    }

    @Test
    public void cargaLaFichaDelCliente() {
        FrmPedido doc = abreDocumento(0);
        assertEquals(Arrays.asList("A1|1|ZUMO|", "A2|1|AGUA|"), filas(doc));
        assertEquals("Ficha consumos", doc.getTitle().toString());
        // The last visits, newest first, and what was taken on each
        assertEquals("08/06 01/06", celdas(doc, R.id.table_headers, 0, 2));
        assertEquals("4,00 6,00", celdas(doc, R.id.scrollable_part, 0, 2));
        // A2 has one quantity only. Since each cell is trimmed and the joined text is trimmed
        // again, the check does not fix which of the two columns holds it.
        assertEquals("12,00", celdas(doc, R.id.scrollable_part, 1, 2));
    }

    @Test
    public void cadaOrdenDelSpinner() {
        FrmPedido doc = abreDocumento(0);
        Spinner sp = doc.findViewById(R.id.spOrdena);
        // The code expected first for each spinner position, 0 to 7.
        String[] esperado = {"A1", "A2", "A1", "A2", "A2", "A1", "A2", "A1"};
        // Going down from 7 means each selection differs from the one before, so the selection
        // listener fires every time, including for 0.
        for (int i = 7; i >= 0; i--) {
            sp.setSelection(i);
            idle();
            assertEquals("orden " + i, esperado[i], filas(doc).get(0).substring(0, 2));
            // Each choice is saved as "spOrden" in the "ficha" preferences.
            assertEquals(i, RuntimeEnvironment.getApplication().getSharedPreferences("ficha", Context.MODE_PRIVATE).getInt("spOrden", -1));
        }
    }

    @Test
    public void unaFilaAbreSuLineaYAceptarLaGraba() {
        FrmPedido doc = abreDocumento(0);
        pulsa(doc, "A1");
        // The televenta line from the client's statistics, edited in the line dialog
        assertEquals(Arrays.asList("A1|0.0|1"), lineas());
        assertNotNull(linea(doc));
        graba(doc, "4");
        assertNull(linea(doc));
        // Saving sets the quantity and turns the flag to "0".
        assertEquals(Arrays.asList("A1|4.0|0"), lineas());
        assertEquals("A1|1|ZUMO|4,00", filas(doc).get(0));
    }

    @Test
    public void modificandoLaFichaSeCorrigeLaLineaGrabada() {
        // With ModFicha on, a second tap on A1 edits the saved line, so after 4 then 7 there is
        // still one line, holding 7.
        RuntimeEnvironment.getApplication().getSharedPreferences("parametros", Context.MODE_PRIVATE).edit().putBoolean("ModFicha", true).commit();
        FrmPedido doc = abreDocumento(0);
        pulsa(doc, "A1");
        graba(doc, "4");
        pulsa(doc, "A1");
        graba(doc, "7");
        assertEquals(Arrays.asList("A1|7.0|0"), lineas());
        assertEquals("A1|1|ZUMO|7,00", filas(doc).get(0));
    }

    @Test
    public void cancelarQuitaLaLineaDeTeleventa() {
        FrmPedido doc = abreDocumento(0);
        pulsa(doc, "A2");
        // Cancelling removes the provisional televenta line, so no lines are left.
        linea(doc).getDialog().findViewById(R.id.btncancelar).performClick();
        idle();
        assertNull(linea(doc));
        assertTrue(lineas().isEmpty());
    }

    @Test
    public void salirCierraElDocumento() {
        FrmPedido doc = abreDocumento(0);
        doc.findViewById(R.id.btnSalir).performClick();
        assertTrue(doc.isFinishing());
        // Leaving through btnSalir finishes the order screen with RESULT_OK.
        assertEquals(FrmPedido.RESULT_OK, shadowOf(doc).getResultCode());
    }

    @Test
    public void elArticuloNoNegociadoSeRechaza() {
        // The client now uses negotiation table 3, which lists only A1 presentation 1. A2 is
        // rejected with a notice, while A1 still opens its line.
        db.execSQL("UPDATE Clientes SET fiCliTabNego = 3");
        fila("NegoLin", "", "fiNegNum", 3, "fiNegNiv", 1, "fcNegArt", cod("A1"), "fiNegPres", 1);
        FrmPedido doc = abreDocumento(0);
        pulsa(doc, "A2");
        assertEquals("Comprobando articulo: Articulo no negociado", aviso());
        assertNull(linea(doc));
        // Clears the rejection notice before the next tap.
        cierraAvisos();
        pulsa(doc, "A1");
        assertNotNull(linea(doc));
    }

    @Test
    public void unArticuloSinEstadisticasNoBloqueaLaFicha() {
        db.execSQL("DELETE FROM EstCli WHERE TRIM(fcEstArt) = 'A2'");
        FrmPedido doc = abreDocumento(0);
        // No televenta line, so no dialog: the next tap still opens its line
        pulsa(doc, "A2");
        assertNull(linea(doc));
        pulsa(doc, "A1");
        assertNotNull(linea(doc));
    }

    @Test
    public void unaRecargaSinLotesSoloBloqueaSiSonObligatorios() {
        // Global lot settings plus a traceable A2 with an unfinished recharge of 5 units. Until A2
        // has an ArtiTRZ row, tapping any article gives the "Recarga sin finalizar" notice.
        db.execSQL("UPDATE GENERAL SET fcGenTrzObli = '10000'");
        db.execSQL("UPDATE Articulos SET fcArtTrz = '1' WHERE TRIM(fcArtCodigo) = 'A2'");
        fila("TrasLin", "", "fiTralNum", 1, "fiTralLin", 1, "fcTralArti", cod("A2"), "fiTralPress", 1, "fdTralCan", 5);
        for (int ficha : new int[]{0, 2}) {
            // Emptied on each turn so the first half of every turn runs without A2's lot row.
            db.execSQL("DELETE FROM ArtiTRZ");
            FrmPedido doc = abreDocumento(ficha);
            if (ficha == 2) pulsa(doc, "2");
            pulsa(doc, "A1");
            assertEquals("ficha " + ficha, ": Recarga sin finalizar", aviso());
            cierraAvisos();
            // A2's lots are not mandatory: its recharge needs none
            fila("ArtiTRZ", "", "fcArtTRZCod", cod("A2"), "fiArtTRZPres", 1, "fcArtTRZObli", "00000");
            doc = abreDocumento(ficha);
            if (ficha == 2) pulsa(doc, "2");
            pulsa(doc, "A1");
            assertNotNull("ficha " + ficha, linea(doc));
            cierraAvisos();
        }
    }

    /** Unmet objectives of A1 and A2 (type 3, from 10/06) and a notice for the order's day. */
    private static void avisos() {
        // Each objective asks for 50 of one article from 10/06 to year end, with its notice flag
        // set.
        for (String art : new String[]{"A1", "A2"}) {
            fila("OBJETIVOS", "", "fcObjTip", "3", "fcObjArt", cod(art), "fiObjPre", 1, "fcObjDes", "Objetivo " + art,
                    "fdObjPor", 50, "fcObjFeIni", "20240610", "fcObjFeFin", "20241231", "fiObjNivel", 1, "fcObjAviso", "1");
        }
        fila("AVISOS", "", "fcAviCli", "", "fcAviFecha", "20240615", "fcAviTexto", "Visitar antes de las 10", "fcSiAviso", "1");
    }

    /**
     * Picks the shown dialog that has the lyreferencias layout and returns its list, or null when
     * no such dialog is showing.
     */
    private static ListView listaAvisos() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.lyreferencias) != null) return d.findViewById(R.id.listView1);
        }
        return null;
    }

    /**
     * The adapter code is trimmed before it is compared. A missing code fails the test with an
     * AssertionError, not with a null.
     */
    private static void pulsaAviso(String codigo) {
        ListView l = listaAvisos();
        ArtListAdapter a = (ArtListAdapter) l.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getCodigo(i).trim().equals(codigo)) {
                // The row view comes from the adapter itself, so the click reaches the listener
                // with a real view.
                l.performItemClick(a.getView(i, null, l), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no notice " + codigo);
    }

    private static void cierraAvisos() {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
    }

    @Test
    public void losAvisosLlevanALaLineaYSeAceptanUnaVez() {
        avisos();
        FrmPedido doc = abreDocumento(0);
        // When the document opens, the day's notice comes first, and the list holds both unmet
        // objectives.
        assertEquals("Avisos: Visitar antes de las 10", aviso());
        assertEquals(2, listaAvisos().getAdapter().getCount());
        pulsaAviso("A2");
        graba(doc, "3");
        assertEquals(Arrays.asList("A2|3.0|0"), lineas());
        assertEquals("A2|1|AGUA|3,00", filas(doc).get(1));
        // A2's objective is met now: the notices come back with A1 alone
        assertEquals(1, listaAvisos().getAdapter().getCount());
        // Accepting the notices stores "avisoficha", so reopening the same intent shows no notices
        // list.
        listaAvisos().getRootView().findViewById(R.id.btAceptar).performClick();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("parametros", Context.MODE_PRIVATE).getBoolean("avisoficha", false));
        cierraAvisos();
        abre(doc.getIntent());
        assertNull(listaAvisos());
    }

    @Test
    public void elAvisoCompruebaElArticuloPulsadoYEsperaLaRespuesta() {
        avisos();
        for (int ficha : new int[]{0, 2}) {
            // The intent's "pedido" and "numero" extras put the seeded A1 line into the same
            // document the sheet opens.
            Intent documento = documento(ficha);
            // A1 is already in the document (with no quantity yet, so its objective is still unmet)
            fila("PedidosLin", "", "fcPed", documento.getStringExtra("pedido"), "fiEje", 2024, "fcSer", "A", "fiCen", 1,
                    "fiTer", 3, "fdNum", documento.getFloatExtra("numero", 0), "fiLinea", 1, "fcArticulo", cod("A1"),
                    "fiPress", 1, "fcTeleventa", "0");
            FrmPedido doc = abre(documento).get();
            // The rep answers No to "already in the document"
            new Handler(Looper.getMainLooper()).post(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.findViewById(R.id.btNo) != null && d.findViewById(R.id.lyBtYN).getVisibility() == View.VISIBLE) {
                        assertEquals("Articulo: Articulo ya en documento", aviso());
                        d.findViewById(R.id.btNo).performClick();
                    }
                }
            });
            pulsaAviso("A1");
            assertNull(linea(doc));
            assertTrue("ficha " + ficha, aviso().startsWith("Avisos"));
            cierraAvisos();
        }
    }

    @Test
    public void elObjetivoDeUnaAgrupacionNoLoCumplenLasLineasDeOtra() {
        // A level 5 objective for grouping G1. The client's earlier order holds 3 units of A2
        // under grouping G2, and those must not count towards it, so one notice stays in both
        // sheets.
        fila("OBJETIVOS", "", "fcObjTip", "3", "fcObjArt", cod("A1"), "fiObjPre", 1, "fcObjDes", "Agrupacion G1",
                "fcObjFeIni", "20240101", "fcObjFeFin", "20241231", "fiObjNivel", 5, "fcObjAgr", "G1", "fcObjAviso", "1");
        fila("AGPROMOS", "", "fcAgPAgrupacion", "G1");
        // An earlier order of the client with a line of another grouping
        fila("PedidosCab", "", "fcPedido", "P0", "fcCliente", "C1", "fiDE", 1, "fcTipoDoc", "V");
        fila("PedidosLin", "", "fcPed", "P0", "fcArticulo", cod("A2"), "fiPress", 1, "fdCan", 3, "fcTeleventa", "0", "fcClaveAP", "G2");
        for (int ficha : new int[]{0, 2}) {
            abreDocumento(ficha);
            assertEquals("ficha " + ficha, 1, listaAvisos().getAdapter().getCount());
            cierraAvisos();
        }
    }

    @Test
    public void laNotaDeReservasSeMuestraAlAbrir() {
        // A reservation note for this client is shown as a notice as soon as the document opens.
        fila("Reservas", "", "fcRsvCli", "C1", "fiRsvDE", 1, "fcRsvArt", cod("A1"), "fiRsvPres", 1, "fcRsvFecha", "20240614",
                "fdRsvCantidad", 2, "fcRsvNota", "Reservadas 2 cajas de ZUMO");
        abreDocumento(0);
        assertEquals("RESERVAS: Reservadas 2 cajas de ZUMO", aviso());
    }

    /** Notifications on: the web service flag, a GRE distributor and the agent's flag. */
    private static void notificaciones(int lote) {
        // Turns on the web service flag and the agent flag, then adds an opportunity (OP) for A2
        // that carries the given promotion lot, and a notification (NT) for A1.
        RuntimeEnvironment.getApplication().getSharedPreferences("parametros", Context.MODE_PRIVATE).edit().putBoolean("tieneWS", true).commit();
        db.execSQL("UPDATE Agentes SET fcAgeVarWS = '01000000000000000000000000000'");
        fila("EEOportunidades", "0", "fcEEOpTipo", "OP", "fiEEOpID", 1, "fcEEOpCliente", "C1", "fiEEOpDE", 1,
                "fcEEOpArticulo", cod("A2"), "fiEEOpPress", 1, "fiEEOpLotProm", lote, "fcEEOpAgru", "");
        fila("EEOportunidades", "0", "fcEEOpTipo", "NT", "fiEEOpID", 2, "fcEEOpCliente", "C1", "fiEEOpDE", 1,
                "fcEEOpArticulo", cod("A1"), "fiEEOpPress", 1, "fcEEOpAgru", "");
    }

    /** The notifications screen the sheet opened, run until it answers; the answer goes back. */
    private static void atiendeNotificacion(FrmPedido doc, int fila) {
        // The sheet started FrmNotificaciones for a result. The test builds that screen from the
        // captured intent, taps it, and passes its result back to the sheet.
        ShadowActivity.IntentForResult pedida = shadowOf(doc).getNextStartedActivityForResult();
        assertEquals(FrmNotificaciones.class.getName(), pedida.intent.getComponent().getClassName());
        FrmNotificaciones noti = Robolectric.buildActivity(FrmNotificaciones.class, pedida.intent).setup().get();
        ListView l = noti.findViewById(R.id.listView1);
        assertEquals(2, l.getAdapter().getCount());
        // The notification only leaves the list; the opportunity goes back to the sheet
        l.performItemClick(null, 1, 1);
        assertEquals(1, l.getAdapter().getCount());
        // Tapping the remaining opportunity finishes the notifications screen.
        l.performItemClick(null, 0, 0);
        assertTrue(noti.isFinishing());
        shadowOf(doc).receiveResult(pedida.intent, shadowOf(noti).getResultCode(), shadowOf(noti).getResultIntent());
        // Runs the sheet's handling of the result, which opens A2's line.
        idle();
    }

    @Test
    public void lasNotificacionesLlevanALaLinea() {
        notificaciones(0);
        FrmPedido doc = abreDocumento(0);
        atiendeNotificacion(doc, 0);
        assertNotNull(linea(doc));
        graba(doc, "2");
        assertEquals(Arrays.asList("A2|2.0|0"), lineas());
        // After the save, both rows, the notification and the opportunity, are marked fcEEOpMatado
        // '1'.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM EEOportunidades WHERE fcEEOpMatado = '1'", null);
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        c.close();
    }

    @Test
    public void unLoteDePromocionCierraLaFichaYElPedidoLoMuestra() {
        // With lot 7, taking the opportunity finishes the sheet with iLoteProm 7. Passing that
        // result to eleccion makes it show the promotion notice.
        notificaciones(7);
        Intent documento = documento(0);
        FrmPedido doc = abre(documento).get();
        atiendeNotificacion(doc, 0);
        assertTrue(doc.isFinishing());
        assertEquals(7, shadowOf(doc).getResultIntent().getIntExtra("iLoteProm", 0));
        shadowOf(eleccion).receiveResult(documento, shadowOf(doc).getResultCode(), shadowOf(doc).getResultIntent());
        assertEquals("Promocion: Lote de promocion 7", aviso());
    }

    @Test
    public void elFiltradoDejaLaFamiliaElegida() {
        FrmPedido doc = abreDocumento(0);
        // Menu item 2 opens the filter dialog. Criterion 1 with value 1 leaves only A2.
        doc.onMenuItemSelected(0, new RoboMenuItem(2));
        idle();
        Dialog filtro = ShadowDialog.getLatestDialog();
        ((Spinner) filtro.findViewById(R.id.spCriterio)).setSelection(1);
        idle();
        ((Spinner) filtro.findViewById(R.id.spValor)).setSelection(1);
        filtro.findViewById(R.id.btnAceptar).performClick();
        idle();
        assertEquals(Arrays.asList("A2|1|AGUA|"), filas(doc));
        // Filtrado also opens the client's conditions
        assertEquals(FrmAcotaCondiCli.class.getName(), shadowOf(doc).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lasEstadisticasDelCliente() {
        FrmPedido doc = abreDocumento(0);
        // btnEstad starts FrmEstadisticas with the client's code, DE, legal name and Pegar "0".
        doc.findViewById(R.id.btnEstad).performClick();
        Intent i = shadowOf(doc).getNextStartedActivity();
        assertEquals(FrmEstadisticas.class.getName(), i.getComponent().getClassName());
        assertEquals("C1 1 BAR PEPE SL 0", i.getStringExtra("Cliente") + " " + i.getIntExtra("DE", 0) + " "
                + i.getStringExtra("NomF") + " " + i.getStringExtra("Pegar"));
    }

    @Test
    public void losArticulosSinConsumirConLicenciaDSM() {
        // The default data is closed and prepared again with the DSM licence, which makes
        // btnSinConsumirFicha visible.
        gbd.close();
        DatosFicha.prepara("DSM");
        estadistica("A2", 1, -12);
        FrmPedido doc = abreDocumento(0);
        assertEquals(View.VISIBLE, doc.findViewById(R.id.btnSinConsumirFicha).getVisibility());
        doc.findViewById(R.id.btnSinConsumirFicha).performClick();
        Intent i = shadowOf(doc).getNextStartedActivity();
        FrmArtSinConsumir sin = Robolectric.buildActivity(FrmArtSinConsumir.class, i).setup().get();
        ListView l = sin.findViewById(R.id.listView1);
        assertEquals(1, l.getAdapter().getCount());
        assertTrue(l.getAdapter().getItem(0).toString().startsWith("A2/001 AGUA"));
    }

    @Test
    public void lasCondicionesDelClienteYSuRuta() {
        // Condition 5 is assigned to client C1, and condition 6 at level 5 to route 9. Menu item 3
        // opens the conditions with Ruta 0, which lists condition 5 and its A1 line only.
        fila("CondiAsig", "", "fiCondiNum", 5, "fiCondiNiv", 1, "fcCondiCli", "C1", "fiCondiDE", 1);
        fila("CondiAsig", "", "fiCondiNum", 6, "fiCondiNiv", 5, "fiCondiRutRep", 9);
        fila("CondiLin", "", "fiCondiLNum", 5, "fiCondiLNiv", 1, "fcCondiLArt", cod("A1"), "fiCondiLPrese", 1);
        FrmPedido doc = abreDocumento(0);
        doc.onMenuItemSelected(0, new RoboMenuItem(3));
        Intent i = shadowOf(doc).getNextStartedActivity();
        assertEquals(0, i.getIntExtra("Ruta", -1));
        FrmAcotaCondiCli con = Robolectric.buildActivity(FrmAcotaCondiCli.class, i).setup().get();
        ListView l = con.findViewById(R.id.listView1);
        assertEquals(2, l.getAdapter().getCount());
        assertEquals("Condicion 5 (cliente)", l.getAdapter().getItem(0));
        assertEquals("Articulo A1/1", l.getAdapter().getItem(1).toString().trim());
    }

    @Test
    public void elAlbaranMueveElStockDelArticuloNoElDeSuEnvase() {
        // With containers on and A1 linked to container E1, saving 4 units of A1 leaves a single
        // ALMACEN row: A1 at -4, and nothing for E1.
        db.execSQL("UPDATE GENERAL SET fcGenEnvases = '1'");
        db.execSQL("UPDATE Articulos SET fcArtEAlm = ?, fiArtPreEAlm = 1 WHERE TRIM(fcArtCodigo) = 'A1'", new Object[]{cod("E1")});
        articulo("E1", "CAJA RETORNABLE", "fdArtTara", 0.25, "fcArtVarTara", "1");
        FrmPedido doc = abre(documento(0, 1)).get();
        pulsa(doc, "A1");
        graba(doc, "4");
        Cursor c = db.rawQuery("SELECT TRIM(fcAlmCod), fdAlmCan FROM ALMACEN", null);
        assertTrue(c.moveToFirst());
        assertEquals("A1", c.getString(0));
        assertEquals(-4, c.getFloat(1), 0);
        c.close();
    }

    @Test
    public void sinCifSoloVendeElClienteDeTipo9() {
        // A client of type 9 can take the notification's line even without a CIF check. A type 1
        // client with an empty CIF is stopped with ": Cliente sin cif".
        notificaciones(0);
        db.execSQL("UPDATE Clientes SET fiCliTipoCli = 9");
        FrmPedido doc = abreDocumento(0);
        atiendeNotificacion(doc, 0);
        assertNotNull(linea(doc));
        linea(doc).getDialog().findViewById(R.id.btncancelar).performClick();
        idle();

        // Clearing the marks makes the notifications show again in the reopened sheet.
        db.execSQL("UPDATE EEOportunidades SET fcEEOpMatado = '0'");
        db.execSQL("UPDATE Clientes SET fiCliTipoCli = 1, fcCliCif = ''");
        doc = abreDocumento(0);
        atiendeNotificacion(doc, 0);
        assertEquals(": Cliente sin cif", aviso());
        assertNull(linea(doc));
    }

    /**
     * Reads the first n cells of one row of a TableLayout, trims each text and joins them with
     * spaces. Empty cells collapse when the result is trimmed.
     */
    private static String celdas(FrmPedido doc, int tabla, int fila, int n) {
        android.view.ViewGroup r = (android.view.ViewGroup) ((android.widget.TableLayout) doc.findViewById(tabla)).getChildAt(fila);
        StringBuilder s = new StringBuilder();
        for (int j = 0; j < n; j++) s.append(j > 0 ? " " : "").append(((android.widget.TextView) r.getChildAt(j)).getText().toString().trim());
        return s.toString().trim();
    }
}
