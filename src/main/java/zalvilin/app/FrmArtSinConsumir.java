/*
 * Shows, for one client and DE, each article and presentation whose statistics quantities add up
 * to zero, with its description and latest date. The same two arguments feed a query on EstCli and
 * then one on NEstCli. Rows from both are appended to one list in that order, with no sorting
 * across the two.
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
import java.util.Locale;

import zalvilin.bbdd.GestorBD;

/**
 * Los articulos que el cliente ha dejado de comprar (extras Cliente, DE, NomF): los de sus
 * estadisticas (EstCli y NEstCli) cuyas cantidades suman 0, como los cuentan
 * EstCli/NEstCli.artSinConsum, con su ultima compra.
 */
public class FrmArtSinConsumir extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_lista);
        setTitle("Sin consumir");
        Bundle extras = getIntent().getExtras();
        String pcCli = extras.getString("Cliente");
        int piDE = extras.getInt("DE");
        ((TextView) findViewById(R.id.tvTitulo)).setText(pcCli.trim() + "/" + piDE + " " + extras.getString("NomF"));

        ArrayList<String> filas = new ArrayList<>();
        GestorBD gestorBD = new GestorBD(this);
        SQLiteDatabase db = gestorBD.getWritableDatabase();
        String[] args = {pcCli, String.valueOf(piDE)};
        // GROUP BY collapses each article and presentation into one row, and HAVING keeps only
        // those whose summed quantity is 0. The LEFT JOIN keeps an article missing from Articulos,
        // with a null description.
        for (String sql : new String[]{
                "SELECT E.fcEstArt, E.fiEstPre, A.fcArtDes, MAX(E.fcEstFecha) FROM EstCli E"
                        + " LEFT JOIN Articulos A ON A.fcArtCodigo = E.fcEstArt AND A.fiArtPrese = E.fiEstPre"
                        + " WHERE E.fcEstCli = ? AND E.fiEstDE = ? GROUP BY E.fcEstArt, E.fiEstPre HAVING SUM(E.fdEstCan) = 0",
                "SELECT E.fcNEstArt, E.fiNEstPre, A.fcArtDes, MAX(E.fcNEstFecha) FROM NEstCli E"
                        + " LEFT JOIN Articulos A ON A.fcArtCodigo = E.fcNEstArt AND A.fiArtPrese = E.fiNEstPre"
                        + " WHERE E.fcNEstCli = ? AND E.fiNEstDE = ? GROUP BY E.fcNEstArt, E.fiNEstPre HAVING SUM(E.fdNEstCan) = 0"}) {
            Cursor c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                // The presentation is padded to three digits, so 5 shows as 005; a null
                // description or date shows as empty text.
                filas.add(c.getString(0).trim() + "/" + String.format(Locale.getDefault(), "%03d", c.getInt(1)) + " "
                        + (c.isNull(2) ? "" : c.getString(2).trim()) + "  Ult: " + (c.isNull(3) ? "" : c.getString(3).trim()));
            }
            c.close();
        }
        // Each cursor is closed inside the loop; the helper is closed only after both queries have
        // run.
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
