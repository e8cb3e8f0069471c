package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.AlbCirCab;

/**
 * Cabeceras de los albaranes de circulacion (la hoja de ruta del vehiculo).
 */
public class GestorAlbCirCab {
	private SQLiteDatabase bd;

	public GestorAlbCirCab(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/** Devuelve el albaran pcCodigo, o null si no existe. */
	public AlbCirCab leer(String pcCodigo) throws SQLException {
		AlbCirCab oCab = null;
		Cursor c = bd.rawQuery("SELECT fcAbcCod, fiAbcVeh FROM AlbCirCab WHERE fcAbcCod = ?", new String[]{pcCodigo});
		if (c.moveToFirst()) {
			oCab = new AlbCirCab();
			oCab.setcCodigo(c.getString(0));
			oCab.setiVeh(c.getInt(1));
		}
		c.close();
		return oCab;
	}
}
