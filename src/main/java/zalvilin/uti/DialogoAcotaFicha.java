package zalvilin.uti;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Locale;

import zalvilin.app.R;

/**
 * Filtro de la ficha: se elige una clasificacion del articulo (division, familia, grupo, seccion,
 * fabricante o marca) y uno de sus valores. Aceptar devuelve por finDialogoCC la condicion que la
 * ficha anade a su consulta (" AND Articulos.fiArtFam = 3 ", o "" con "Todos").
 */
public class DialogoAcotaFicha extends Dialog {

    /** Lo que hace la ficha con el filtro elegido; plResul es false si se cancela. */
    public interface Acotaciones {
        void finDialogoCC(String cCadena, boolean plResul);
    }

    public SQLiteDatabase db;
    private final Acotaciones mListener;

    // Criterio: nombre, columna de Articulos y tabla maestra con su codigo y su nombre
    private static final String[][] CRITERIOS = {
            {"Division", "fiArtDiv", "SELECT fiDivCod, fcInlNom FROM Divisiones ORDER BY fiDivCod"},
            {"Familia", "fiArtFam", "SELECT fiFamCod, fcFamNom FROM Familias ORDER BY fiFamCod"},
            {"Grupo", "fiArtGru", "SELECT fiGruCodigo, fcGruNombre FROM Grupos ORDER BY fiGruCodigo"},
            {"Seccion", "fiArtSecc", "SELECT fiSecCodigo, fcSecDescripcion FROM Secciones ORDER BY fiSecCodigo"},
            {"Fabricante", "fiArtFab", "SELECT fiFabCodigo, fcFabNombre FROM Fabricantes ORDER BY fiFabCodigo"},
            {"Marca", "fiArtMar", "SELECT fiMarCodigo, fcMarDescripcion FROM Marcas ORDER BY fiMarCodigo"}};

    private Spinner spCriterio, spValor;
    private final ArrayList<Integer> codigos = new ArrayList<>();

    public DialogoAcotaFicha(Activity activity, Acotaciones listener) {
        super(activity);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogo_acotaficha);
        spCriterio = findViewById(R.id.spCriterio);
        spValor = findViewById(R.id.spValor);
        ArrayList<String> nombres = new ArrayList<>();
        for (String[] c : CRITERIOS) nombres.add(c[0]);
        spCriterio.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, nombres));
        spCriterio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CargaValores(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        CargaValores(0);
        findViewById(R.id.btnAceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cFiltro = "";
                int iValor = spValor.getSelectedItemPosition();
                if (iValor > 0) {
                    cFiltro = " AND Articulos." + CRITERIOS[spCriterio.getSelectedItemPosition()][1] + " = "
                            + String.format(Locale.getDefault(), "%d", codigos.get(iValor)) + " ";
                }
                dismiss();
                mListener.finDialogoCC(cFiltro, true);
            }
        });
        findViewById(R.id.btnCancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.finDialogoCC("", false);
            }
        });
    }

    /** Llena los valores del criterio: "Todos" y cada codigo de su tabla con su nombre. */
    private void CargaValores(int iCriterio) {
        ArrayList<String> valores = new ArrayList<>();
        codigos.clear();
        valores.add("Todos");
        codigos.add(0);
        Cursor c = db.rawQuery(CRITERIOS[iCriterio][2], null);
        while (c.moveToNext()) {
            codigos.add(c.getInt(0));
            valores.add(c.getInt(0) + " " + (c.isNull(1) ? "" : c.getString(1).trim()));
        }
        c.close();
        spValor.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, valores));
    }
}
