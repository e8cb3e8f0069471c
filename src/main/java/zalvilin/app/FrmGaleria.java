package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import zalvilin.bbdd.GestorBD;
import zalvilin.beans.MdShared;

/**
 * Las imagenes del articulo (extras ARTICULOS y Presentacion): los ficheros de ARTIMG en la
 * carpeta de imagenes de la base de datos, una debajo de otra; la que falta se ve como "no".
 */
public class FrmGaleria extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_galeria);
        String pcArt = getIntent().getStringExtra("ARTICULOS");
        int piPres = getIntent().getIntExtra("Presentacion", 0);
        ((TextView) findViewById(R.id.tvTitulo)).setText("Imagenes " + pcArt.trim() + "/" + String.format(Locale.getDefault(), "%03d", piPres));

        LinearLayout lyImagenes = (LinearLayout) findViewById(R.id.lyImagenes);
        GestorBD gestorBD = new GestorBD(this);
        SQLiteDatabase db = gestorBD.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT fcArtImgFich FROM ARTIMG WHERE fcArtImgCod = ? AND fiArtImgPrese = ?",
                new String[]{pcArt, String.valueOf(piPres)});
        while (c.moveToNext()) {
            File f = new File(MdShared.FormaPathIMG(this), c.getString(0).trim());
            ImageView iv = new ImageView(this);
            Bitmap bmp = f.isFile() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
            if (bmp != null) iv.setImageBitmap(bmp); else iv.setImageResource(R.drawable.no);
            iv.setContentDescription(f.getName());
            lyImagenes.addView(iv);
        }
        c.close();
        gestorBD.close();
        if (lyImagenes.getChildCount() == 0) {
            TextView tv = new TextView(this);
            tv.setText("Articulo sin imagenes");
            lyImagenes.addView(tv);
        }
        findViewById(R.id.btnSalir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
