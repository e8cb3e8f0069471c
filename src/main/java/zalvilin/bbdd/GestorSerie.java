/*
 * Looks up one series by centre number and code in the Series table and copies its two names into
 * a Series bean. It returns null when nothing matches and uses only the first row if several
 * match.
 */
package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.Series;

public class GestorSerie {
	private SQLiteDatabase bd;

	public GestorSerie(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/** Devuelve la serie pcSerie del centro, o null si no existe. */
	public Series LeeSerie(int piCentro, String pcSerie) throws SQLException {
		Series oSerie = null;
		Cursor c = bd.rawQuery("SELECT fcSerNom, fcSerNom2 FROM Series WHERE fiSerCentro = ? AND fcSerCodigo = ?",
				new String[]{String.valueOf(piCentro), pcSerie});
		if (c.moveToFirst()) {
			oSerie = new Series();
			oSerie.setNom(c.getString(0));
			oSerie.setNom2(c.getString(1));
		}
		c.close();
		return oSerie;
	}
}
