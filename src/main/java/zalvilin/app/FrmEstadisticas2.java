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
import zalvilin.beans.MdShared;

/**
 * Lo que el cliente ha comprado del articulo (extras Cliente, DE, NomF, Articulo, Press,
 * Descripcion, Resumida, DOS, VerDOS, Pegar, Prov): las ventas de EstCli, o con nota de proveedor
 * (Prov) las de NEstCli, de la mas reciente a la mas antigua, con fecha, cantidad y precio. Con
 * VerDOS "1" cada fila dice tambien su DOS.
 */
public class FrmEstadisticas2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_lista);
        String pcCli = getIntent().getStringExtra("Cliente");
        int piDE = getIntent().getIntExtra("DE", 0);
        String pcArt = getIntent().getStringExtra("Articulo");
        int piPres = getIntent().getIntExtra("Press", 0);
        String pcProv = getIntent().getStringExtra("Prov");
        boolean plVerDos = "1".equals(getIntent().getStringExtra("VerDOS"));
        ((TextView) findViewById(R.id.tvTitulo)).setText(getIntent().getStringExtra("NomF") + " - " + pcArt.trim() + "/"
                + String.format(Locale.getDefault(), "%03d", piPres) + " " + getIntent().getStringExtra("Descripcion"));

        String lcSql;
        String[] args;
        if (pcProv == null || pcProv.trim().equals("")) {
            lcSql = "SELECT fcEstFecha, fdEstCan, fdEstPrec, fcEstDos FROM EstCli WHERE fcEstCli = ? AND fiEstDE = ?"
                    + " AND fcEstArt = ? AND fiEstPre = ? ORDER BY fcEstFecha DESC";
            args = new String[]{pcCli, String.valueOf(piDE), pcArt, String.valueOf(piPres)};
        } else {
            lcSql = "SELECT fcNEstFecha, fdNEstCan, fdNEstPrec, fcNEstDos FROM NEstCli WHERE fcNEstProv = ? AND fcNEstCli = ?"
                    + " AND fiNEstDE = ? AND fcNEstArt = ? AND fiNEstPre = ? ORDER BY fcNEstFecha DESC";
            args = new String[]{pcProv, pcCli, String.valueOf(piDE), pcArt, String.valueOf(piPres)};
        }
        ArrayList<String> filas = new ArrayList<>();
        GestorBD gestorBD = new GestorBD(this);
        SQLiteDatabase db = gestorBD.getWritableDatabase();
        Cursor c = db.rawQuery(lcSql, args);
        while (c.moveToNext()) {
            filas.add(c.getString(0) + "  Can. " + MdShared.fFormataVer(c.getFloat(1), 2) + "  Pre. " + MdShared.fFormataVer(c.getFloat(2), 3)
                    + (plVerDos && !c.isNull(3) ? "  DOS " + c.getString(3) : ""));
        }
        c.close();
        gestorBD.close();
        if (filas.isEmpty()) filas.add("Sin ventas del articulo");
        ((ListView) findViewById(R.id.listView1)).setAdapter(new ArrayAdapter<>(this, R.layout.item_spventa, filas));
        findViewById(R.id.btnSalir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
