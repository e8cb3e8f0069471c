/*
 * Shows one document's header and lines, read from PedidosCab and PedidosLin by the same six-part
 * key taken from the extras. The database is opened once in onCreate, kept in a field and closed
 * in onDestroy.
 */
package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import zalvilin.bbdd.GestorBD;

/**
 * El documento actual: su cabecera (tipo, numero, fecha y cliente) y todas sus lineas, con las
 * sublineas de ofertas y promociones. Se abre desde FrmTotales con la clave del documento.
 */
public class FrmDocActual extends Activity {

	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantalla_docactual);
		setTitle("Documento actual");

		Bundle extras = getIntent().getExtras();
		// The key's order matches the placeholders of both queries. The emisor extra is parsed and
		// printed back, so a padded " 007" binds as 7; text that is not a number throws
		// NumberFormatException and ends onCreate there.
		String[] clave = new String[]{extras.getString("pedido"), String.valueOf(extras.getInt("ejercicio")),
				extras.getString("serie"), String.valueOf(extras.getInt("centro")),
				String.valueOf(Integer.parseInt(extras.getString("emisor").trim())), String.valueOf(extras.getFloat("numero"))};

		db = new GestorBD(this).getWritableDatabase();
		// Shown when no header row matches; the lines are still queried with the same key.
		String pcCab = "No existe Documento";
		try (Cursor c = db.rawQuery("SELECT fcDocDoc, fcPedido, fcFecha, fcCliente, fiDE, fcNomFis FROM PedidosCab"
				+ " WHERE fcPedido = ? AND fiEje = ? AND fcSerie = ? AND fiCentro = ? AND fiTermi = ? AND fdNumero = ?", clave)) {
			if (c.moveToFirst()) {
				pcCab = c.getString(0).trim() + " " + c.getString(1).trim() + "   Fecha: " + c.getString(2)
						+ "\nCliente: " + c.getString(3).trim() + "/" + String.format(Locale.getDefault(), "%03d", c.getInt(4))
						+ " " + c.getString(5).trim();
			}
		}
		((TextView) findViewById(R.id.tvDocActCab)).setText(pcCab);

		ArrayList<String> lineas = new ArrayList<>();
		try (Cursor c = db.rawQuery("SELECT fiLinea, fiSubLinea, fcArticulo, fiPress, fcDesc, fdCan, fdPrecio, fcTDto, fdDto FROM PedidosLin"
				+ " WHERE fcPed = ? AND fiEje = ? AND fcSer = ? AND fiCen = ? AND fiTer = ? AND fdNum = ?"
				+ " ORDER BY fiLinea, fiSubLinea", clave)) {
			while (c.moveToNext()) {
				// Rows arrive sorted by line and then subline, so each line's sublines follow it.
				// Each row becomes text through FrmLinOfe.LineaVer, which is given this SELECT's
				// columns.
				lineas.add(FrmLinOfe.LineaVer(c));
			}
		}
		((ListView) findViewById(R.id.lvDocActual)).setAdapter(
				new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lineas));
	}

	@Override
	protected void onDestroy() {
		if (db != null) db.close();
		super.onDestroy();
	}
}
