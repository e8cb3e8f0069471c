/*
 * onCreateDialog builds the list once from the Provisiones rows that match pcCli, piDE, pcArt and
 * piPress. aProvisiones is kept in the same order as the shown rows, so a clicked position picks
 * its own provision. db, mListener and the four keys must be assigned before showing. The dialog
 * never dismisses itself and leaves that to the listener.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Locale;

import zalvilin.app.R;
import zalvilin.beans.MdShared;

/**
 * Provisiones del cliente para el articulo, para elegir con cual se sirve la linea. Al elegir
 * una contesta "Y" con su codigo y la provision como la da GestorArt.Provision (1, codigo,
 * cliente, DE, articulo, presentacion y cantidad, separados por tabuladores); "Sin provision"
 * contesta "N".
 */
public class DialogoPrevi extends DialogFragment {

    public interface onSubmitListener {
        /**
         * cCalidad receives the trimmed provision code, and cCodProvision the tab-separated line.
         */
        void setOnPRVSubmitListener(String pcOper, String cCalidad, String cCodProvision);
    }

    public onSubmitListener mListener;
    public SQLiteDatabase db;
    public String pcCli;
    public int piDE;
    public String pcArt;
    public int piPress;
    public int piDeciCan;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_previ);
        ((TextView) dialog.findViewById(R.id.tvTitulo)).setText("Provisiones de " + pcArt.trim() + "/"
                + String.format(Locale.getDefault(), "%03d", piPress));

        final ArrayList<String[]> aProvisiones = new ArrayList<>();
        ArrayList<String> filas = new ArrayList<>();
        // Client and article are trimmed on both sides so padded codes still match; rows come
        // sorted by provision code.
        Cursor c = db.rawQuery("SELECT fcPrvCodigo, fcPrvCli, fiPrvDE, fcPrvArt, fiPrvPres, fdPrvCantidad FROM Provisiones"
                + " WHERE TRIM(fcPrvCli) = TRIM(?) AND fiPrvDE = ? AND TRIM(fcPrvArt) = TRIM(?) AND fiPrvPres = ? ORDER BY fcPrvCodigo",
                new String[]{pcCli, String.valueOf(piDE), pcArt, String.valueOf(piPress)});
        while (c.moveToNext()) {
            // Element 0 is the raw code and element 1 the line for the caller: code P1, client C5,
            // DE 2, article A7, presentation 1 and quantity 3.5 give "1\tP1\tC5\t2\tA7\t1\t3.5".
            aProvisiones.add(new String[]{c.getString(0), "1\t" + c.getString(0) + "\t" + c.getString(1) + "\t" + c.getInt(2) + "\t"
                    + c.getString(3) + "\t" + c.getInt(4) + "\t" + c.getFloat(5)});
            // Row text shows the trimmed code and the quantity formatted with piDeciCan decimals.
            filas.add(c.getString(0).trim() + "  Cantidad " + MdShared.fFormataVer(c.getFloat(5), piDeciCan));
        }
        c.close();

        ListView lvProvisiones = (ListView) dialog.findViewById(R.id.lvProvisiones);
        // With no matching rows the list is empty, and only "Sin provision" answers.
        lvProvisiones.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_spventa, filas));
        lvProvisiones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.setOnPRVSubmitListener("Y", aProvisiones.get(position)[0].trim(), aProvisiones.get(position)[1]);
            }
        });
        dialog.findViewById(R.id.btNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.setOnPRVSubmitListener("N", "", "");
            }
        });
        return dialog;
    }
}
