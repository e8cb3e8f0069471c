/*
 * Lists, for one client, every condition assigned to it in CondiAsig and, under each, the CondiLin
 * lines it covers, as plain text rows in a ListView. onCreate reads the extras and runs one query
 * for the matching conditions. For each condition it runs a second query for its lines, building
 * the rows in that order, then closes the database and fills the list.
 */
package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import zalvilin.bbdd.GestorBD;

/**
 * Las condiciones del cliente (extras Cliente, DE, Ruta): las asignadas a el (nivel 1), a su ruta
 * de reparto o movil (niveles 5 y 6) y las generales (nivel 0) de CondiAsig, cada una con las
 * lineas de CondiLin a que se aplica.
 */
public class FrmAcotaCondiCli extends Activity {

    /**
     * Indexed by fiCondiNiv; the outer query only returns levels 0, 1, 5 and 6, so the empty
     * entries are never shown.
     */
    private static final String[] ASIGNADA = {"general", "cliente", "", "", "", "ruta de reparto", "ruta movil"};
    /**
     * Indexed by fiCondiLNiv; a level outside 0 to 8 is shown as Nivel followed by its number.
     */
    private static final String[] NIVELES = {"Todos los articulos", "Articulo", "Division", "Familia/Subfamilia",
            "Familia", "Grupo", "Seccion", "Fabricante", "Marca"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_lista);
        setTitle("Condiciones");
        Bundle extras = getIntent().getExtras();
        String pcCli = extras.getString("Cliente");
        int piDE = extras.getInt("DE");
        // The route goes to the query as text, and the same value is bound to both the level 5 and
        // level 6 tests.
        String pcRuta = String.valueOf(extras.getInt("Ruta"));
        ((TextView) findViewById(R.id.tvTitulo)).setText(pcCli.trim() + "/" + piDE + "  Ruta " + pcRuta);

        ArrayList<String> filas = new ArrayList<>();
        GestorBD gestorBD = new GestorBD(this);
        SQLiteDatabase db = gestorBD.getWritableDatabase();
        // Level 1 rows match the client code and either this DE or fiCondiDE 1000. DISTINCT plus
        // the ordering gives one row per condition and level.
        Cursor c = db.rawQuery("SELECT DISTINCT fiCondiNum, fiCondiNiv FROM CondiAsig WHERE fiCondiNiv = 0"
                        + " OR (fiCondiNiv = 1 AND fcCondiCli = ? AND (fiCondiDE = 1000 OR fiCondiDE = ?))"
                        + " OR (fiCondiNiv = 5 AND fiCondiRutRep = ?) OR (fiCondiNiv = 6 AND fiCondiRutMov = ?)"
                        + " ORDER BY fiCondiNum, fiCondiNiv",
                new String[]{pcCli, String.valueOf(piDE), pcRuta, pcRuta});
        while (c.moveToNext()) {
            filas.add("Condicion " + c.getInt(0) + " (" + ASIGNADA[c.getInt(1)] + ")");
            Cursor l = db.rawQuery("SELECT fiCondiLNiv, fcCondiLArt, fiCondiLPrese, fiCondiLDiv, fiCondiLFam, fiCondiLSub,"
                            + " fiCondiLGru, fiCondiLSecc, fiCondiLFab, fiCondiLMar FROM CondiLin WHERE fiCondiLNum = ? ORDER BY fiCondiLNiv",
                    new String[]{String.valueOf(c.getInt(0))});
            while (l.moveToNext()) {
                int n = l.getInt(0);
                // Each level picks its own columns. Level 1 shows article/presentation. Level 3
                // shows columns 4 and 5, so family 12 and subfamily 4 reads Familia/Subfamilia
                // 12/4. Level 4 shows column 4 only, and level 0 shows nothing after its name.
                String q = n == 1 ? l.getString(1).trim() + "/" + l.getInt(2)
                        : n == 2 ? "" + l.getInt(3) : n == 3 ? l.getInt(4) + "/" + l.getInt(5) : n == 4 ? "" + l.getInt(4)
                        : n == 5 ? "" + l.getInt(6) : n == 6 ? "" + l.getInt(7) : n == 7 ? "" + l.getInt(8) : n == 8 ? "" + l.getInt(9) : "";
                filas.add("   " + (n >= 0 && n < NIVELES.length ? NIVELES[n] : "Nivel " + n) + " " + q);
            }
            // Closed on every pass so no per-condition cursor is left open.
            l.close();
        }
        c.close();
        gestorBD.close();
        ((ListView) findViewById(R.id.listView1)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, filas));
        findViewById(R.id.btnSalir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
