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
import zalvilin.beans.MdShared;

/**
 * Lineas de oferta y atipicos del documento: las lineas con oferta (fcOfe) o promocion externa
 * (fcPrE) y, debajo de cada una, las sublineas que FrmTotales genera para ellas (ofertas,
 * promociones externas y politica PREX). Se abre desde FrmTotales con la clave del documento.
 */
public class FrmLinOfe extends Activity {

	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantalla_linofe);
		setTitle("Ofertas y atipicos");

		Bundle extras = getIntent().getExtras();
		String pcPedido = extras.getString("Pedido");
		String pcProveedor = extras.getString("proveedor", "");

		String pcCab = extras.getString("TipoDocu") + " " + pcPedido + "   Cliente: "
				+ extras.getString("Cliente", "").trim() + "/" + String.format(Locale.getDefault(), "%03d", extras.getInt("DE"));
		if (pcProveedor != null && !pcProveedor.trim().equals("")) {
			pcCab = pcCab + "   Proveedor: " + pcProveedor.trim();
		}
		((TextView) findViewById(R.id.tvLinOfeCab)).setText(pcCab);

		ArrayList<String> lineas = new ArrayList<>();
		db = new GestorBD(this).getWritableDatabase();
		String sql = "SELECT fiLinea, fiSubLinea, fcArticulo, fiPress, fcDesc, fdCan, fdPrecio, fcTDto, fdDto FROM PedidosLin"
				+ " WHERE fcPed = ? AND fiEje = ? AND fcSer = ? AND fiCen = ? AND fiTer = ? AND fdNum = ?"
				+ " AND (fcOfe = '1' OR fcPrE = '1') ORDER BY fiLinea, fiSubLinea";
		try (Cursor c = db.rawQuery(sql, new String[]{pcPedido, String.valueOf(extras.getInt("Ejercicio")),
				extras.getString("Serie"), String.valueOf(extras.getInt("Centro")),
				String.valueOf(Integer.parseInt(extras.getString("Terminal").trim())), String.valueOf(extras.getFloat("Numero"))})) {
			while (c.moveToNext()) {
				lineas.add(LineaVer(c));
			}
		}
		((ListView) findViewById(R.id.lvLinOfe)).setAdapter(
				new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lineas));
	}

	/** Una linea como se ve: las sublineas generadas van sangradas bajo su linea. */
	static String LineaVer(Cursor c) {
		float ldCan = c.getFloat(5), ldPre = c.getFloat(6), ldDto = c.getFloat(8);
		float ldImp = MdShared.bMultiplica(ldCan, ldPre);
		if (ldDto != 0) {
			ldImp = MdShared.bResta(ldImp, c.getString(7).trim().equals("%")
					? MdShared.bPorcen(ldImp, ldDto) : MdShared.bMultiplica(ldCan, ldDto));
		}
		return (c.getInt(1) == 0 ? "" : "    ") + String.format(Locale.getDefault(), "%03d/%d ", c.getInt(0), c.getInt(1))
				+ c.getString(2).trim() + "/" + String.format(Locale.getDefault(), "%03d", c.getInt(3)) + " " + c.getString(4).trim()
				+ "  " + MdShared.fFormataVer(ldCan, 2) + " x " + MdShared.fFormataVer(ldPre, 2)
				+ (ldDto != 0 ? " -" + MdShared.fFormataVer(ldDto, 2) + c.getString(7).trim() : "")
				+ " = " + MdShared.fFormataVer(MdShared.Redondea(ldImp, 2), 2);
	}

	@Override
	protected void onDestroy() {
		if (db != null) db.close();
		super.onDestroy();
	}
}
