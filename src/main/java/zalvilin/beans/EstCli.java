package zalvilin.beans;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Las estadisticas de ventas del cliente (EstCli).
 */
public class EstCli {

	/**
	 * Si el cliente/DE tiene en sus estadisticas algun articulo sin consumir: un articulo y
	 * presentacion cuyas cantidades suman 0. La ficha muestra o no su boton "sin consumir".
	 */
	public static boolean artSinConsum(SQLiteDatabase db, Context ctx, String cCli, int iDE) {
		Cursor c = db.rawQuery("SELECT fcEstArt FROM EstCli WHERE fcEstCli = ? AND fiEstDE = ?"
				+ " GROUP BY fcEstArt, fiEstPre HAVING SUM(fdEstCan) = 0",
				new String[]{cCli, String.valueOf(iDE)});
		boolean lHay = c.moveToFirst();
		c.close();
		return lHay;
	}
}
