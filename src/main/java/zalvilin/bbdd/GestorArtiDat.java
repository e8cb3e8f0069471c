package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.ArtiDat;

/**
 * Los datos de compra de los articulos (ARTIDAT).
 */
public class GestorArtiDat {
	private SQLiteDatabase bd;

	public GestorArtiDat(SQLiteDatabase bd) {
		this.bd = bd;
	}

	// Existencias y precios del articulo y presentacion ("5" o "005"), o null si no tiene
	public ArtiDat leer(String pcCodigo, String pcPrese) throws SQLException {
		ArtiDat oDat = null;
		Cursor c = bd.rawQuery("SELECT fdDATCan, fdDATPreC, fdDATPreP, fdDATPreU FROM ARTIDAT"
				+ " WHERE TRIM(fcDATCod) = TRIM(?) AND fiDATPres = ?", new String[]{pcCodigo, pcPrese.trim()});
		if (c.moveToFirst()) {
			oDat = new ArtiDat();
			oDat.setdCan(c.getFloat(0));
			oDat.setdPreC(c.getFloat(1));
			oDat.setdPreP(c.getFloat(2));
			oDat.setdPreU(c.getFloat(3));
		}
		c.close();
		return oDat;
	}
}
