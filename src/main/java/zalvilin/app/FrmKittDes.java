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
 * Los componentes de un kit (extras Articulo, Press y Des): cada articulo de KITS con su
 * descripcion y su cantidad.
 */
public class FrmKittDes extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_lista);
        String pcArt = getIntent().getStringExtra("Articulo");
        int piPres = getIntent().getIntExtra("Press", 0);
        ((TextView) findViewById(R.id.tvTitulo)).setText("Kit " + pcArt.trim() + "/" + String.format(Locale.getDefault(), "%03d", piPres)
                + " " + getIntent().getStringExtra("Des"));

        ArrayList<String> filas = new ArrayList<>();
        GestorBD gestorBD = new GestorBD(this);
        SQLiteDatabase db = gestorBD.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT K.fcKtsComArticulo, K.fiKtsComPresentacion, A.fcArtDes, K.fdKtsCantidad FROM KITS AS K"
                + " LEFT JOIN Articulos AS A ON A.fcArtCodigo = K.fcKtsComArticulo AND A.fiArtPrese = K.fiKtsComPresentacion"
                + " WHERE K.fcKtsArticulo = ? AND K.fiKtsPresentacion = ? ORDER BY K.fiKts_Ind", new String[]{pcArt, String.valueOf(piPres)});
        while (c.moveToNext()) {
            filas.add(c.getString(0).trim() + "/" + String.format(Locale.getDefault(), "%03d", c.getInt(1)) + "  "
                    + (c.isNull(2) ? "" : c.getString(2).trim()) + "  x " + MdShared.fFormataVer(c.getFloat(3), 2));
        }
        c.close();
        gestorBD.close();
        ((ListView) findViewById(R.id.listView1)).setAdapter(new ArrayAdapter<>(this, R.layout.item_spventa, filas));
        findViewById(R.id.btnSalir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
