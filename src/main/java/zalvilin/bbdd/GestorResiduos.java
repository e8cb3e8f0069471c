package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.Residuos;

/**
 * Los importes de residuos (ecotasa) por grupo (Residuos).
 */
public class GestorResiduos {
	private SQLiteDatabase bd;

	public GestorResiduos(SQLiteDatabase bd) {
		this.bd = bd;
	}

	// Tipo e importe del grupo de residuos del articulo, o null si el grupo no esta
	public Residuos leeGrupoTR(int piGrupo) throws SQLException {
		Residuos oRes = null;
		Cursor c = bd.rawQuery("SELECT fcRsdTipo, fdRsdImporte FROM Residuos WHERE fiRsdGrupo = ?",
				new String[]{String.valueOf(piGrupo)});
		if (c.moveToFirst()) {
			oRes = new Residuos();
			oRes.setTipo(c.getString(0));
			oRes.setImporte(c.getFloat(1));
		}
		c.close();
		return oRes;
	}
}
