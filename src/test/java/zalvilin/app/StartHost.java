package zalvilin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.epson.epos2.printer.Printer;
import com.sewoo.port.android.BluetoothPort;

import io.fenneria.diveep.ServicioPagoStandIn;
import zalvilin.dispositivos.ImpresoraBT;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Semaphore;
import java.util.stream.Stream;

import zalvilin.beans.MdShared;
import zalvilin.oficina.OficinaCentral;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the program under Robolectric: starts FrmStart and does what the device would do,
 * driven by commands read from standard input, one a line:
 *   tap ID [ROW] | type ID TEXT | key ID KEY | pick ID ROW | menu ID | back |
 *   dialog positive|negative|neutral | base FILE | sql STATEMENT | show | shot FILE | quit
 * After each command it prints the current activity, its visible views (a list's rows too), open
 * dialogs and toasts, and what reached the printers.
 * Each command runs as a message of the main looper, so code that waits in a nested
 * Looper.loop() for a dialog's answer gets it from the next command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(StartHost.class).wasSuccessful() ? 0 : 1);
    }

    private final List<ActivityController<? extends Activity>> pila = new ArrayList<>();
    private final List<Integer> codigos = new ArrayList<>();
    private int toastsVistos;

    @Test
    public void start() throws Exception {
        BucleModal.prepara();
        ServicioPagoStandIn.registra(RuntimeEnvironment.getApplication());
        ImpresoraBT.empareja("BT-PTR", "02:00:00:00:00:01");   // the paired printer FrmImpri looks for
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the device's storage
        copia(DISPOSITIVO.resolve("datos"), datos());
        copia(DISPOSITIVO.resolve("externo"), externo());
        logos();
        oficina();
        pila.add(Robolectric.buildActivity(FrmStart.class).setup());
        codigos.add(-1);
        estado();
        final Handler main = new Handler(Looper.getMainLooper());
        final Semaphore hecho = new Semaphore(0);
        final boolean[] fin = {false};
        Thread lector = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String linea;
                while ((linea = in.readLine()) != null && !linea.trim().equals("quit")) {
                    final String orden = linea.trim();
                    if (orden.isEmpty() || orden.startsWith("#")) continue;
                    main.post(() -> {
                        try {
                            System.out.println("> " + orden);
                            ejecuta(orden);
                        } catch (RuntimeException | Error e) {
                            System.out.println("error: " + e);
                        }
                    });
                    // Runs after the command, or, when the command opened a modal dialog, inside
                    // its nested loop, which then waits for the next command.
                    main.post(hecho::release);
                    hecho.acquireUninterruptibly();
                    // What the command posted, or started in the background, runs before the state
                    // is printed; the clock moves on a second so that delayed messages run too.
                    Thread.sleep(300);
                    main.post(() -> ShadowSystemClock.advanceBy(Duration.ofSeconds(1)));
                    // Opening an activity may open a modal dialog too: the state is printed apart.
                    main.post(this::despacha);
                    main.post(() -> {
                        try {
                            oficina();
                            estado();
                            copia(datos(), DISPOSITIVO.resolve("datos"));
                            copia(externo(), DISPOSITIVO.resolve("externo"));
                        } finally {
                            hecho.release();
                        }
                    });
                    hecho.acquireUninterruptibly();
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            fin[0] = true;
            // Ends the looper's wait; if the app was inside a modal wait, the host stops here.
            main.post(() -> { throw new RuntimeException("fin"); });
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
            System.out.flush();
            System.exit(0);
        });
        lector.setDaemon(true);
        lector.start();
        while (!fin[0]) {
            Looper.loop();
        }
        System.out.flush();
    }

    /** The device's storage, kept between runs: the app's data and its external files. */
    private static final Path DISPOSITIVO = Paths.get("target", "dispositivo");

    private OficinaCentral oficina;
    private String ajustesOficina = "";

    /**
     * The head office stand-in, over target/oficina, on the ports of the settings ("parametros")
     * whose host names this machine: the internal FTP (http, puerto), the external FTP (externa,
     * puertoExt) and the web service (externa, puertoWS, nombreWS). Restarted when they change.
     */
    private void oficina() {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("parametros", Context.MODE_PRIVATE);
        String ajustes = "";
        for (String k : new String[]{"http", "puerto", "externa", "puertoExt", "puertoWS", "nombreWS", "usuario", "password"}) {
            ajustes += p.getString(k, "") + "\n";
        }
        if (ajustes.equals(ajustesOficina)) return;
        ajustesOficina = ajustes;
        if (oficina != null) oficina.para();
        oficina = null;
        boolean interna = local(p.getString("http", "")), externa = local(p.getString("externa", ""));
        if (!interna && !externa) return;
        try {
            oficina = OficinaCentral.arranca(Paths.get("target", "oficina"), p.getString("usuario", ""), p.getString("password", ""),
                    externa ? puerto(p, "puertoWS") : 0, p.getString("nombreWS", "/wsa/wsa1"),
                    interna ? puerto(p, "puerto") : 0, externa ? puerto(p, "puertoExt") : 0);
            System.out.println(oficina);
        } catch (Exception e) {
            System.out.println("error: oficina central: " + e);
        }
    }

    /**
     * The head office prepares the database of the settings' licence, emisor, empresa and
     * delegacion in its FTP folder: the app's schema (res/raw/esquema.sql, as GestorBD runs it),
     * then the SQL statements of the file, one per ';' at a line's end.
     */
    private static void base(String fichero) {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("parametros", Context.MODE_PRIVATE);
        Path bd = Paths.get("target", "oficina", "ftp", MdShared.FormaNombreBD(p.getString("licencia", ""),
                p.getString("emisor", ""), p.getString("empresa", ""), p.getString("delegacion", "")));
        try (Scanner esquema = new Scanner(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.esquema), "UTF-8");
             Scanner datos = new Scanner(Paths.get(fichero), "UTF-8")) {
            Files.createDirectories(bd.getParent());
            Files.deleteIfExists(bd);
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(bd.toFile(), null);
            for (Scanner sc : new Scanner[]{esquema, datos}) {
                sc.useDelimiter(";[ \\t]*\\r?\\n");
                while (sc.hasNext()) {
                    String sql = sc.next().replaceAll("(?m)^--.*$", "").trim();
                    if (!sql.isEmpty()) db.execSQL(sql);
                }
            }
            db.close();
            System.out.println("base de datos de la central: " + bd);
        } catch (IOException | RuntimeException e) {
            System.out.println("error: base: " + e);
        }
    }

    /**
     * Runs one SQL statement on the device's database (that of FrmStart's settings), as sqlite3 on
     * a device would; a SELECT prints its rows, the columns separated by '|'.
     */
    private static void sql(String sentencia) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(MdShared.RutaBD(RuntimeEnvironment.getApplication())
                + MdShared.FormaNombreBD(FrmStart.cshLicencia, FrmStart.cshEmisor, FrmStart.cshEmpresa, FrmStart.cshDelegacion),
                null, SQLiteDatabase.OPEN_READWRITE);
        try {
            if (!sentencia.toUpperCase(Locale.ROOT).startsWith("SELECT")) {
                db.execSQL(sentencia);
                return;
            }
            try (Cursor c = db.rawQuery(sentencia, null)) {
                while (c.moveToNext()) {
                    StringBuilder fila = new StringBuilder();
                    for (int i = 0; i < c.getColumnCount(); i++) fila.append(i > 0 ? "|" : "").append(c.getString(i));
                    System.out.println(fila);
                }
            }
        } finally {
            db.close();
        }
    }

    private static boolean local(String host) {
        return host.trim().equals("127.0.0.1") || host.trim().equalsIgnoreCase("localhost");
    }

    private static int puerto(SharedPreferences p, String clave) {
        String n = p.getString(clave, "").trim();
        return n.matches("\\d+") ? Integer.parseInt(n) : 0;
    }

    /**
     * The company logos FrmImpri prints and puts in the PDF, which are installed on a rep's device
     * in MiBaseDeDatos (logo.jpg, logo.bmp, logo-pie.jpg): plain placeholders, one dark bar each,
     * unless the device already has them.
     */
    private static void logos() {
        Bitmap logo = Bitmap.createBitmap(160, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.WHITE);
        new Canvas(logo).drawRect(8, 8, 152, 32, new Paint());
        for (String n : new String[]{"logo.jpg", "logo.bmp", "logo-pie.jpg"}) {
            Path f = externo().resolve("MiBaseDeDatos").resolve(n);
            if (Files.exists(f)) continue;
            try {
                Files.createDirectories(f.getParent());
                try (FileOutputStream out = new FileOutputStream(f.toFile())) {
                    logo.compress(n.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
                }
            } catch (IOException e) {
                System.out.println("error: " + e);
            }
        }
    }

    private static Path datos() {
        return RuntimeEnvironment.getApplication().getDataDir().toPath();
    }

    private static Path externo() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null).toPath();
    }

    /** Makes a hold what de holds: copies its files, and deletes those de no longer has. */
    private static void copia(Path de, Path a) {
        if (!Files.isDirectory(de)) return;
        if (Files.isDirectory(a)) {
            try (Stream<Path> viejos = Files.walk(a)) {
                for (Path f : (Iterable<Path>) viejos.sorted(Comparator.reverseOrder())::iterator) {
                    if (!Files.exists(de.resolve(a.relativize(f).toString()))) Files.delete(f);
                }
            } catch (IOException e) {
                System.out.println("error: " + e);
            }
        }
        try (Stream<Path> todos = Files.walk(de)) {
            for (Path f : (Iterable<Path>) todos::iterator) {
                Path destino = a.resolve(de.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(destino);
                else Files.copy(f, destino, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            System.out.println("error: " + e);
        }
    }

    private Activity actual() {
        return pila.get(pila.size() - 1).get();
    }

    /** Starts the activities asked for and closes the finished ones, handing on their results. */
    private void despacha() {
        for (boolean cambio = true; cambio; ) {
            cambio = false;
            Activity a = actual();
            Intent siguiente = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (siguiente != null) {
                ShadowActivity.IntentForResult pedido = shadowOf(a).peekNextStartedActivityForResult();
                int codigo = -1;
                if (pedido != null && pedido.intent.filterEquals(siguiente)) {
                    codigo = shadowOf(a).getNextStartedActivityForResult().requestCode;
                }
                if (siguiente.getComponent() == null) {
                    System.out.println("intent: " + siguiente + (siguiente.getExtras() != null ? " " + siguiente.getExtras() : ""));
                    cambio = true;
                    continue;
                }
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(siguiente.getComponent().getClassName());
                    ActivityController<? extends Activity> nueva = Robolectric.buildActivity(clase, siguiente);
                    pila.add(nueva);
                    codigos.add(codigo);
                    // On top before it opens: its start may wait in a modal dialog, answered by the next command
                    nueva.setup();
                } catch (ClassNotFoundException e) {
                    System.out.println("activity not found: " + siguiente.getComponent());
                }
                cambio = true;
            } else if (a.isFinishing() && pila.size() > 1) {
                pila.remove(pila.size() - 1).pause().stop().destroy();
                int codigo = codigos.remove(codigos.size() - 1);
                if (codigo >= 0) {
                    shadowOf(actual()).callOnActivityResult(codigo, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                pila.get(pila.size() - 1).resume();
                cambio = true;
            }
        }
    }

    private void ejecuta(String orden) throws RuntimeException {
        String[] p = orden.split("\\s+", 3);
        switch (p[0]) {
            case "tap":
                (p.length > 2 ? enFila(p[1], Integer.parseInt(p[2])) : vista(p[1])).performClick();
                break;
            case "key": {
                // As a device's key: down and up, to the view of that id (its OnKeyListener first)
                View v = vista(p[1]);
                int tecla;
                try {
                    tecla = KeyEvent.class.getField("KEYCODE_" + p[2].toUpperCase(Locale.ROOT)).getInt(null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("no key " + p[2]);
                }
                long t = SystemClock.uptimeMillis();
                v.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, tecla, 0));
                v.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, tecla, 0));
                break;
            }
            case "type": {
                View v = vista(p[1]);
                ((EditText) v).setText(p.length > 2 ? p[2] : "");
                break;
            }
            case "pick": {
                View v = vista(p[1]);
                int fila = Integer.parseInt(p[2]);
                if (v instanceof AbsSpinner) {
                    ((AbsSpinner) v).setSelection(fila);
                } else if (v instanceof AbsListView) {
                    AbsListView l = (AbsListView) v;
                    l.performItemClick(l.getAdapter().getView(fila, null, l), fila, l.getAdapter().getItemId(fila));
                } else if (v instanceof TableLayout) {
                    ((TableLayout) v).getChildAt(fila).performClick();
                } else {
                    throw new IllegalArgumentException(p[1] + " is no list");
                }
                break;
            }
            case "menu": {
                Activity a = actual();
                int id = p[1].matches("\\d+") ? Integer.parseInt(p[1]) : a.getResources().getIdentifier(p[1], "id", a.getPackageName());
                MenuItem item = new RoboMenuItem(id);
                if (!a.onOptionsItemSelected(item)) {
                    a.onMenuItemSelected(0, item);
                }
                break;
            }
            case "back":
                Dialog d = dialogo();
                if (d != null) d.onBackPressed(); else actual().onBackPressed();
                break;
            case "dialog": {
                Dialog dlg = dialogo();
                if (!(dlg instanceof AlertDialog)) throw new IllegalStateException("no alert dialog open");
                int cual = p[1].startsWith("pos") ? DialogInterface.BUTTON_POSITIVE
                        : p[1].startsWith("neg") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
                ((AlertDialog) dlg).getButton(cual).performClick();
                break;
            }
            case "base":
                base(p[1]);
                break;
            case "sql":
                sql(orden.substring(3).trim());
                break;
            case "show":
                break;
            case "shot":
                foto(p[1]);
                break;
            default:
                System.out.println("unknown command: " + p[0]);
        }
    }

    /**
     * A dialog that shows on the current activity: one left showing by an activity that has
     * since finished went with its window, as on a device.
     */
    private boolean abierto(Dialog d) {
        if (!d.isShowing()) return false;
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return !(c instanceof Activity) || c == actual();
    }

    private Dialog dialogo() {
        List<Dialog> abiertos = ShadowDialog.getShownDialogs();
        for (int i = abiertos.size() - 1; i >= 0; i--) {
            if (abierto(abiertos.get(i))) return abiertos.get(i);
        }
        return null;
    }

    private int id(String nombre) {
        Activity a = actual();
        int id = a.getResources().getIdentifier(nombre, "id", a.getPackageName());
        if (id == 0) id = a.getResources().getIdentifier(nombre, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + nombre);
        return id;
    }

    /** The roots of what is on screen: the open dialog's window first, then the activity's. */
    private List<View> raices() {
        List<View> r = new ArrayList<>();
        Dialog d = dialogo();
        if (d != null && d.getWindow() != null) r.add(d.getWindow().getDecorView());
        r.add(actual().getWindow().getDecorView());
        return r;
    }

    /** The view of that id name: first in the open dialog, then in the current activity. */
    private View vista(String nombre) {
        int id = id(nombre);
        for (View raiz : raices()) {
            View v = raiz.findViewById(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + nombre + " on screen");
    }

    /** The view of that id name shown in row ROW of a list on screen (the open dialog's first). */
    private View enFila(String nombre, int fila) {
        int id = id(nombre);
        for (View raiz : raices()) {
            View v = enFila(raiz, id, fila);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + nombre + " shown in row " + fila + " of a list on screen");
    }

    private static View enFila(View v, int id, int fila) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof AdapterView) {
            AdapterView<?> l = (AdapterView<?>) v;
            if (l.getAdapter() == null || fila >= l.getAdapter().getCount()) return null;
            View f = l.getAdapter().getView(fila, null, l);
            View h = f.findViewById(id);
            for (View p = h; p != null; p = p == f ? null : (View) p.getParent()) {
                if (p.getVisibility() != View.VISIBLE) return null;   // not shown in that row
            }
            return h;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View h = enFila(((ViewGroup) v).getChildAt(i), id, fila);
                if (h != null) return h;
            }
        }
        return null;
    }

    private void estado() {
        Activity a = actual();
        System.out.println("activity: " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\"");
        vistas(a.getWindow().getDecorView(), "  ");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!abierto(d)) continue;
            System.out.println("dialog: " + d.getClass().getSimpleName());
            if (d instanceof AlertDialog) {
                CharSequence m = shadowOf((AlertDialog) d).getMessage();
                CharSequence t = shadowOf((AlertDialog) d).getTitle();
                if (t != null) System.out.println("  title: " + t);
                if (m != null) System.out.println("  message: " + m);
            }
            if (d.getWindow() != null) vistas(d.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.shownToastCount() > toastsVistos) {
            toastsVistos = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        impresos();
        System.out.flush();
    }

    private int vistoBT, vistoSewoo, vistoEpson;

    /** What reached the printers since the last command, as it would come out on paper. */
    private void impresos() {
        String bt = ImpresoraBT.legible();
        if (bt.length() > vistoBT) System.out.print("printed (Bluetooth printer):\n" + bt.substring(vistoBT) + (bt.endsWith("\n") ? "" : "\n"));
        vistoBT = bt.length();
        for (; vistoSewoo < BluetoothPort.impresos().size(); vistoSewoo++) {
            System.out.print("printed (Sewoo):\n" + BluetoothPort.impresos().get(vistoSewoo));
        }
        for (; vistoEpson < Printer.impresos().size(); vistoEpson++) {
            System.out.print("printed (Epson):\n" + Printer.impresos().get(vistoEpson));
        }
    }

    private void vistas(View v, String sangria) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() != View.NO_ID && v.getId() > 0x7f000000 || v instanceof TextView) {
            StringBuilder s = new StringBuilder(sangria);
            s.append(v.getId() != View.NO_ID ? nombreId(v) : "-").append(' ').append(v.getClass().getSimpleName());
            if (v instanceof CompoundButton) s.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            if (v instanceof TextView) s.append(" \"").append(((TextView) v).getText()).append('"');
            if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
                AdapterView<?> l = (AdapterView<?>) v;
                s.append(" rows=").append(l.getAdapter().getCount());
                if (l.getSelectedItem() != null) s.append(" selected=\"").append(l.getSelectedItem()).append('"');
            }
            System.out.println(s);
            if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) filas((AdapterView<?>) v, sangria + "  ");
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) vistas(g.getChildAt(i), sangria);
        }
    }

    /** Each row's texts on one line: all rows, or the first 30 and a count of the rest. */
    private static void filas(AdapterView<?> l, String sangria) {
        int n = l.getAdapter().getCount();
        for (int i = 0; i < Math.min(n, 30); i++) {
            List<String> textos = new ArrayList<>();
            try {
                textos(l.getAdapter().getView(i, null, l), textos);
            } catch (RuntimeException e) {
                textos.add("error: " + e);
            }
            System.out.println(sangria + i + ": " + String.join(" | ", textos));
        }
        if (n > 30) System.out.println(sangria + "... " + (n - 30) + " more rows");
    }

    private static void textos(View v, List<String> textos) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            textos.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), textos);
        }
    }

    private String nombreId(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "#" + v.getId();
        }
    }

    private void foto(String fichero) {
        View raiz = actual().getWindow().getDecorView();
        Dialog d = dialogo();
        if (d != null && d.getWindow() != null) raiz = d.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, raiz.getWidth()), Math.max(1, raiz.getHeight()), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(fichero)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("saved " + fichero);
        } catch (IOException e) {
            System.out.println("error: " + e);
        }
    }
}
