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
 * Los datos del articulo (extras ARTICULOS y Presentacion): descripciones, medida, tarifas y
 * existencias del almacen.
 */
public class FrmInfoArt extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_lista);
        String pcArt = getIntent().getStringExtra("ARTICULOS");
        int piPres = getIntent().getIntExtra("Presentacion", 0);
        String[] args = {pcArt, String.valueOf(piPres)};
        ((TextView) findViewById(R.id.tvTitulo)).setText("Articulo " + pcArt.trim() + "/" + String.format(Locale.getDefault(), "%03d", piPres));

        ArrayList<String> filas = new ArrayList<>();
        GestorBD gestorBD = new GestorBD(this);
        SQLiteDatabase db = gestorBD.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT fcArtDes, fcArtRes, fcArtMed, fdArtTar1, fdArtTar2, fdArtTar3, fdArtTar4, fdArtTar5, fdArtTar6"
                + " FROM Articulos WHERE fcArtCodigo = ? AND fiArtPrese = ?", args);
        if (c.moveToFirst()) {
            filas.add("Descripcion: " + c.getString(0));
            filas.add("Resumida: " + c.getString(1));
            filas.add("Medida: " + c.getString(2));
            for (int i = 1; i <= 6; i++) {
                if (c.getFloat(2 + i) != 0) filas.add("Tarifa " + i + ": " + MdShared.fFormataVer(c.getFloat(2 + i), 3));
            }
        } else {
            filas.add("Articulo no encontrado");
        }
        c.close();
        c = db.rawQuery("SELECT TOTAL(fdAlmCan), TOTAL(fdAlmUni) FROM ALMACEN WHERE fcAlmCod = ? AND fiAlmPres = ?", args);
        if (c.moveToFirst()) {
            filas.add("Existencias: " + MdShared.fFormataVer(c.getFloat(0), 2) + "  Unidades: " + MdShared.fFormataVer(c.getFloat(1), 0));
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
