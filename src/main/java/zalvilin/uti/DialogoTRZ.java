/*
 * onCreateDialog opens a GestorTmpONE on db, lists the article's ALMACENTRZ lots and wires three
 * buttons. Picking a lot fills in its lot and expiry and keeps its four dates in aFechas. Anadir
 * checks the entry against pcGenTRZObli and the pending amount, writes one TmpONE row and clears
 * the form. Acumulado totals every TmpONE row with no article filter, so pending and completion
 * count whatever that table holds. Each answer carries the last TmpONE row, read back through
 * Ultimo.
 */
package zalvilin.uti;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Locale;

import zalvilin.app.R;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.TmpONE;

/**
 * Lotes de la linea (trazabilidad): reparte la cantidad de la linea (pdCANTOT) entre lotes, que
 * guarda en TmpONE. Los lotes en existencia del articulo (ALMACENTRZ) se eligen de la lista o se
 * teclean. Cuando los lotes suman la cantidad de la linea contesta "Completado"; Aceptar antes de
 * eso contesta "Grabar" y Cancelar "Cancelar". pcGenTRZObli dice que es obligatorio: lote y
 * fechas de caducidad, consumo, envasado y fabricacion (posiciones 0 a 4, "1" = obligatorio).
 */
public class DialogoTRZ extends DialogFragment {

    public interface onSubmitListener {
        void setOnSubmitListener(String resultado, TmpONE oTmpONE);
    }

    public onSubmitListener mListener;
    public String pcArticulo;
    public int piPress;
    public SQLiteDatabase db;
    public int piDeciCan;
    public String pcGenTRZObli = "";
    public String pcGenTRZPide = "";
    public String pcGenFUN;
    public TmpONE oTmpONE;
    /**
     * May be negative; then every lot must be negative too, as Anadir checks.
     */
    public float pdCANTOT;
    /**
     * Zero hides the units field and saves 0 units for each lot.
     */
    public float pdUNDTOT;
    public General oGeneral;
    public String pcLoteAnt;
    public String pcUsuExiControl;
    public String pcUsuVAR;

    /**
     * Names for aFechas[0..3]; index i is marked by position i + 1 of pcGenTRZObli.
     */
    private static final String[] FECHAS = {"caducidad", "consumo preferente", "envasado", "fabricacion"};
    /**
     * Kept in the same order as the shown rows: the lot and four dates of each.
     */
    private final ArrayList<String[]> aExistencias = new ArrayList<>();
    /**
     * Dates of the lot being entered, in this order: expiry, best before, packing, manufacture.
     * Only expiry has a field.
     */
    private String[] aFechas = {"", "", "", ""};
    private EditText etLote, etCan, etUnd, etFecCad;
    private GestorTmpONE gestorONE;
    private TextView tvPendiente, tvMensaje;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        gestorONE = new GestorTmpONE(db);
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_trz);

        ((TextView) dialog.findViewById(R.id.tvTitulo)).setText("Lotes de " + pcArticulo.trim() + "/" + String.format(Locale.getDefault(), "%03d", piPress));
        tvPendiente = (TextView) dialog.findViewById(R.id.tvPendiente);
        tvMensaje = (TextView) dialog.findViewById(R.id.tvMensaje);
        etLote = (EditText) dialog.findViewById(R.id.etLote);
        etCan = (EditText) dialog.findViewById(R.id.etCan);
        etUnd = (EditText) dialog.findViewById(R.id.etUnd);
        etFecCad = (EditText) dialog.findViewById(R.id.etFecCad);
        if (pdUNDTOT == 0) {
            dialog.findViewById(R.id.lyUnd).setVisibility(View.GONE);
        }

        // Lotes con existencias del articulo: al elegir uno se copian su lote y sus fechas
        ListView lvLotes = (ListView) dialog.findViewById(R.id.lvLotes);
        ArrayList<String> filas = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT fcTRZLote, fcTRZFecCad, fcTRZFecCon, fcTRZFecEnv, fcTRZFecFab, fdTRZCanti FROM ALMACENTRZ"
                + " WHERE fcTRZCodigo = ? AND fiTrzPres = ? ORDER BY fcTRZFecCad", new String[]{pcArticulo, String.valueOf(piPress)});
        while (c.moveToNext()) {
            aExistencias.add(new String[]{Texto(c, 0), Texto(c, 1), Texto(c, 2), Texto(c, 3), Texto(c, 4)});
            filas.add(Texto(c, 0).trim() + "  Cad. " + Texto(c, 1) + "  Exi. " + MdShared.fFormataVer(c.getFloat(5), piDeciCan));
        }
        c.close();
        lvLotes.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_spventa, filas));
        lvLotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] e = aExistencias.get(position);
                etLote.setText(e[0].trim());
                etFecCad.setText(e[1]);
                // All four dates are kept, because only expiry can be seen and typed.
                aFechas = new String[]{e[1], e[2], e[3], e[4]};
            }
        });

        ((Button) dialog.findViewById(R.id.btAnadir)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Anadir();
            }
        });
        ((Button) dialog.findViewById(R.id.btSi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept answers "Completado" once the lots add up to the line, otherwise
                // "Grabar".
                mListener.setOnSubmitListener(Completa() ? "Completado" : "Grabar", Ultimo());
            }
        });
        ((Button) dialog.findViewById(R.id.btNo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.setOnSubmitListener("Cancelar", Ultimo());
            }
        });
        PintaPendiente();
        return dialog;
    }

    /** Guarda el lote tecleado en TmpONE si es correcto; con la cantidad completa contesta "Completado". */
    private void Anadir() {
        String lcLote = etLote.getText().toString().trim();
        String lcCan = etCan.getText().toString().trim();
        // Typing an expiry different from the picked lot's drops that lot's other three dates,
        // which no longer belong to the entry.
        if (!aFechas[0].equals(etFecCad.getText().toString().trim())) {
            aFechas = new String[]{etFecCad.getText().toString().trim(), "", "", ""};
        }
        if (Marca(0) && lcLote.equals("")) {
            tvMensaje.setText("Falta el lote");
            return;
        }
        for (int i = 0; i < FECHAS.length; i++) {
            if (Marca(i + 1) && aFechas[i].trim().equals("")) {
                tvMensaje.setText("Falta la fecha de " + FECHAS[i]);
                return;
            }
        }
        // The quantity must pass MdShared.isNumerico for piDeciCan decimals and must not be zero;
        // a comma is read as the decimal point.
        if (!MdShared.isNumerico(lcCan, piDeciCan) || Float.parseFloat(lcCan.replace(",", ".")) == 0) {
            tvMensaje.setText("Cantidad erronea");
            return;
        }
        float ldCan = Float.parseFloat(lcCan.replace(",", "."));
        float ldSuma = MdShared.Redondea(Acumulado() + ldCan, piDeciCan);
        // With a line of 10 and 7 already in lots, adding 4 gives 11 and is refused. With a line
        // of -5, a lot of 2 gives a negative product with it and is refused.
        if (Math.abs(ldSuma) > Math.abs(pdCANTOT) || ldCan * pdCANTOT < 0) {
            tvMensaje.setText("Supera la cantidad de la linea (" + MdShared.fFormataVer(pdCANTOT, piDeciCan) + ")");
            return;
        }
        int liUnd = 0;
        // Units are read only when the line has units; a non-numeric entry saves 0.
        if (pdUNDTOT != 0 && MdShared.isNumerico(etUnd.getText().toString().trim(), 0)) {
            liUnd = Integer.parseInt(etUnd.getText().toString().trim());
        }
        // A typed lot has no barcode or serial; marker "U" as it stands.
        gestorONE.Graba(pcArticulo, piPress, "", lcLote, aFechas[0], aFechas[1], aFechas[2], aFechas[3], "", ldCan, liUnd, "U");

        etLote.setText("");
        etCan.setText("");
        etUnd.setText("");
        etFecCad.setText("");
        // Clears the copied dates too, so the next lot cannot inherit them.
        aFechas = new String[]{"", "", "", ""};
        tvMensaje.setText("");
        PintaPendiente();
        // Reaching the full quantity answers at once, without waiting for Accept.
        if (Completa()) {
            mListener.setOnSubmitListener("Completado", Ultimo());
        }
    }

    private boolean Marca(int i) {
        // Position 0 is the lot and 1 to 4 are the dates; a null or shorter string leaves a
        // position optional.
        return pcGenTRZObli != null && pcGenTRZObli.length() > i && pcGenTRZObli.charAt(i) == '1';
    }

    private boolean Completa() {
        // A zero line is never complete. Both sides are rounded to piDeciCan, so with two decimals
        // 9.999999 and 10 match.
        return pdCANTOT != 0 && MdShared.Redondea(Acumulado(), piDeciCan) == MdShared.Redondea(pdCANTOT, piDeciCan);
    }

    private float Acumulado() {
        // SQLite TOTAL gives 0.0 on an empty table, so having no lots yields 0.
        Cursor c = db.rawQuery("SELECT TOTAL(fdONECan) FROM TmpONE", null);
        float ld = c.moveToFirst() ? c.getFloat(0) : 0;
        c.close();
        return ld;
    }

    /** El ultimo lote leido, o null si no hay ninguno. */
    private TmpONE Ultimo() {
        // Relies on the latest row having index siguienteID() - 1.
        return gestorONE.leeInd(gestorONE.siguienteID() - 1);
    }

    private void PintaPendiente() {
        // Pending is the line minus the lots, rounded: a line of 10 with 7.5 saved shows 2.5.
        tvPendiente.setText("Cantidad " + MdShared.fFormataVer(pdCANTOT, piDeciCan)
                + "  Pendiente " + MdShared.fFormataVer(MdShared.Redondea(pdCANTOT - Acumulado(), piDeciCan), piDeciCan));
    }

    private static String Texto(Cursor c, int i) {
        // NULL columns become "", so later trims and comparisons do not fail.
        return c.isNull(i) ? "" : c.getString(i);
    }
}
