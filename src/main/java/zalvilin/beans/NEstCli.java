package zalvilin.beans;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Las estadisticas de notas de entrega de proveedor del cliente (NEstCli).
 */
public class NEstCli {

	/**
	 * Si el cliente/DE tiene en sus estadisticas algun articulo sin consumir: un articulo y
	 * presentacion cuyas cantidades suman 0. La ficha muestra o no su boton "sin consumir".
	 */
	public static boolean artSinConsum(SQLiteDatabase db, Context ctx, String cCli, int iDE) {
		Cursor c = db.rawQuery("SELECT fcNEstArt FROM NEstCli WHERE fcNEstCli = ? AND fiNEstDE = ?"
				+ " GROUP BY fcNEstArt, fiNEstPre HAVING SUM(fdNEstCan) = 0",
				new String[]{cCli, String.valueOf(iDE)});
		boolean lHay = c.moveToFirst();
		c.close();
		return lHay;
	}
}
