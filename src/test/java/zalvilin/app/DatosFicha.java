package zalvilin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import zalvilin.bbdd.GestorBD;
import zalvilin.beans.MdShared;
import zalvilin.uti.ArtiDialogFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The database and settings the order sheets work on, made from the schema: a client C1/1 with
 * two articles in its sheet (A1, A2: a week apart) and its statistics, and the way the program
 * opens a document (FrmStart's Pedido: FrmPedido, then the document itself).
 */
final class DatosFicha {

    static GestorBD gbd;
    static SQLiteDatabase db;

    private DatosFicha() { }

    static void prepara() {
        prepara("L01");
    }

    static void prepara(String licencia) {
        RuntimeEnvironment.getApplication().getSharedPreferences("parametros", Context.MODE_PRIVATE).edit()
                .putString("licencia", licencia).putString("emisor", "3").putString("empresa", "1")
                .putString("delegacion", "2").putString("serie", "A").putString("centro", "1").commit();
        FrmStart.cshLicencia = licencia;
        FrmStart.cshEmisor = "3";
        FrmStart.cshEmpresa = "1";
        FrmStart.cshDelegacion = "2";
        gbd = new GestorBD(RuntimeEnvironment.getApplication());
        db = gbd.getWritableDatabase();
        String ceros = "0000000000000000000000000000000000000000000000000000000000";
        fila("GENERAL", ceros, "fiGenCod", 1, "fiGenAge", 1, "fiGenEje", 2024, "fcGenSelCli", "1", "fiGenDeciCan", 2,
                "fiGenDeciDto", 2, "fiGenDeciPre", 2, "fiGenDeciPV", 2, "fcGenFecWork", "15/06/2024", "fcGenDistGRE", "1");
        fila("Agentes", ceros, "fiAgeCodigo", 1, "fcAgeNom", "REP");
        fila("Clientes", "", "fcCliCodigo", "C1", "fiCliDE", 1, "fcCliNomFis", "BAR PEPE SL", "fcCliNomCom", "BAR PEPE",
                "fcCliCif", "B123", "fiCliTipoCli", 1, "fiCliTarifa", 1, "fcCliPromInt", "0", "fcCliSW", ceros);
        // A1 and A2 sort the other way round by each of description, family, group and maker
        articulo("A1", "ZUMO", "fiArtFam", 2, "fiArtDiv", 1, "fiArtGru", 2, "fiArtSecc", 1, "fiArtFab", 2, "fiArtMar", 1);
        articulo("A2", "AGUA", "fiArtFam", 1, "fiArtDiv", 2, "fiArtGru", 1, "fiArtSecc", 2, "fiArtFab", 1, "fiArtMar", 2);
        for (String dia : new String[]{"20240601", "20240608"}) {
            fila("FichaCab", "", "fcChacCli", "C1", "fiChacDE", 1, "fcChacDia", dia);
        }
        ficha("20240601", 2, "A1", 1, 6);
        ficha("20240608", 2, "A1", 1, 4);
        ficha("20240608", 1, "A2", 1, 12);
        fila("Familias", "", "fiFamCod", 1, "fcFamNom", "AGUAS");
        fila("Familias", "", "fiFamCod", 2, "fcFamNom", "ZUMOS");
        estadistica("A1", 1, 6);
        estadistica("A2", 1, 12);
    }

    static void articulo(String codigo, String des, Object... pares) {
        Object[] base = {"fcArtCodigo", cod(codigo), "fiArtPrese", 1, "fcArtDes", des, "fcArtRes", des, "fcArtTipArt", "1",
                "fiArtSituacion", 1, "fdArtTar1", 1.5, "fcArtTrz", "0", "fcArtMed", "1", "fcArtDOS", "0", "fcArtGesUnd", "0",
                "fcArtSwD", "0", "fiArtTiva", 1, "fdArtMult", 1, "fcArtVarios", "000000000000"};
        Object[] todo = java.util.Arrays.copyOf(base, base.length + pares.length);
        System.arraycopy(pares, 0, todo, base.length, pares.length);
        fila("Articulos", "", todo);
    }

    /** An article code as the head office stores it: padded on the left to 15. */
    static String cod(String codigo) {
        return MdShared.LPAD(codigo, 15);
    }

    /** What the client took of an article on a day (a FichaGRE row, grouped under grupo). */
    static void ficha(String dia, int grupo, String art, int pres, double can) {
        fila("FichaGRE", "0", "fcChagCli", "C1", "fiChagDE", 1, "fcChagDia", dia, "fiChagFam", grupo,
                "fcChagArt", cod(art), "fiChagPress", pres, "fdChagAC", can);
    }

    static void estadistica(String art, int pres, double can) {
        fila("EstCli", "0", "fcEstCli", "C1", "fiEstDE", 1, "fcEstArt", cod(art), "fiEstPre", pres, "fcEstFecha", "20240601",
                "fiEstAge", 1, "fdEstPrec", 1.5, "fdEstCan", can);
    }

    /** Inserts a row: the columns given, every other text column with texto and numbers with 0. */
    static void fila(String tabla, String texto, Object... pares) {
        ContentValues v = new ContentValues();
        Cursor c = db.rawQuery("PRAGMA table_info(" + tabla + ")", null);
        while (c.moveToNext()) {
            if (c.getString(2).equalsIgnoreCase("TEXT")) v.put(c.getString(1), texto);
            else v.put(c.getString(1), 0);
        }
        c.close();
        for (int i = 0; i < pares.length; i += 2) {
            Object o = pares[i + 1];
            if (o instanceof Integer) v.put((String) pares[i], (Integer) o);
            else if (o instanceof Number) v.put((String) pares[i], ((Number) o).doubleValue());
            else v.put((String) pares[i], (String) o);
        }
        db.insertOrThrow(tabla, null, v);
    }

    /** The order screen on which the last document was chosen. */
    static FrmPedido eleccion;
    /** Its controller, to rebuild it as a turn of the device does. */
    static ActivityController<FrmPedido> eleccionControl;

    /**
     * Chooses a document for C1 as a rep does: FrmStart's Pedido button, then FrmPedido with the
     * sheet given (0 FrmFicha, 1-6 FrmFichaGRE by division ... brand) and Abrir; gives the intent
     * that opens it.
     */
    static Intent documento(int ficha) {
        return documento(ficha, 0);
    }

    /** The same, with the document type (0 Pedido, 1 Albaran, 2 Factura). */
    static Intent documento(int ficha, int tipo) {
        FrmStart inicio = Robolectric.buildActivity(FrmStart.class).setup().get();
        inicio.findViewById(R.id.btnPedido).performClick();
        eleccionControl = Robolectric.buildActivity(FrmPedido.class, shadowOf(inicio).getNextStartedActivity()).setup();
        eleccion = eleccionControl.get();
        ((Spinner) eleccion.findViewById(R.id.spFicha)).setSelection(ficha);
        ((Spinner) eleccion.findViewById(R.id.spDocumento)).setSelection(tipo);
        eleccion.findViewById(R.id.btnAbrir).performClick();
        return shadowOf(eleccion).getNextStartedActivity();
    }

    static ActivityController<FrmPedido> abre(Intent documento) {
        ActivityController<FrmPedido> abierto = Robolectric.buildActivity(FrmPedido.class, documento).setup();
        idle();
        return abierto;
    }

    static FrmPedido abreDocumento(int ficha) {
        return abre(documento(ficha)).get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the sheet's fixed part that are shown: code|pres|description|today. */
    static List<String> filas(Activity doc) {
        List<String> l = new ArrayList<>();
        TableLayout t = doc.findViewById(R.id.fixed_column);
        for (int i = 0; i < t.getChildCount(); i++) {
            ViewGroup r = (ViewGroup) t.getChildAt(i);
            if (r.getVisibility() != View.VISIBLE) continue;
            StringBuilder s = new StringBuilder();
            for (int j = 0; j < r.getChildCount(); j++) s.append(j > 0 ? "|" : "").append(((TextView) r.getChildAt(j)).getText().toString().trim());
            l.add(s.toString());
        }
        return l;
    }

    /** Taps the shown row of the fixed part whose code is that. */
    static void pulsa(Activity doc, String codigo) {
        TableLayout t = doc.findViewById(R.id.fixed_column);
        for (int i = 0; i < t.getChildCount(); i++) {
            ViewGroup r = (ViewGroup) t.getChildAt(i);
            if (r.getVisibility() == View.VISIBLE && ((TextView) r.getChildAt(0)).getText().toString().trim().equals(codigo)) {
                r.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + codigo);
    }

    /** The line dialog (ArtiDialogFragment) the sheet has open, or null. */
    static DialogFragment linea(FragmentActivity doc) {
        for (Fragment f : doc.getSupportFragmentManager().getFragments()) {
            if (f instanceof ArtiDialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) return (DialogFragment) f;
        }
        return null;
    }

    /** In the open line dialog, types the quantity and presses Aceptar. */
    static void graba(FragmentActivity doc, String cantidad) {
        Dialog d = linea(doc).getDialog();
        ((EditText) d.findViewById(R.id.editText5)).setText(cantidad);
        d.findViewById(R.id.btnaceptar).performClick();
        idle();
    }

    /** Title and first line of the app's open message dialog (or an AlertDialog's message). */
    static String aviso() {
        List<Dialog> l = ShadowDialog.getShownDialogs();
        for (int i = l.size() - 1; i >= 0; i--) {
            Dialog d = l.get(i);
            if (!d.isShowing()) continue;
            if (d instanceof AlertDialog) return shadowOf((AlertDialog) d).getTitle() + ": " + shadowOf((AlertDialog) d).getMessage();
            TextView t = d.findViewById(R.id.tvTitulo), m = d.findViewById(R.id.tvMsj1);
            if (m != null) return (t == null ? "" : t.getText().toString().trim()) + ": " + m.getText().toString().trim();
        }
        return null;
    }

    /** Rows of PedidosLin: article|quantity|televenta, in line order. */
    static List<String> lineas() {
        List<String> l = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT fcArticulo, fdCan, fcTeleventa FROM PedidosLin ORDER BY fiLinea", null);
        while (c.moveToNext()) l.add(c.getString(0).trim() + "|" + c.getFloat(1) + "|" + c.getString(2).trim());
        c.close();
        return l;
    }
}
