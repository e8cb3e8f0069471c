package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.TmpNewArt;

/**
 * Articulos de regalo elegidos para las ofertas ("O") y promociones ("P") del documento
 * (TmpNewArt), por tipo y clave.
 */
public class GestorTmpNew {
	private SQLiteDatabase bd;

	public GestorTmpNew(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/** Devuelve el articulo elegido para la oferta o promocion, o null si no lo hay. */
	public TmpNewArt lee(int piTipo, String pcTip, String pcClave) throws SQLException {
		TmpNewArt oTmp = null;
		Cursor c = bd.rawQuery("SELECT fcTmpArt, fiTmpPres FROM TmpNewArt WHERE fiTmpTip = ? AND fcTmpTip = ? AND fcTmpClave = ?",
				new String[]{String.valueOf(piTipo), pcTip, pcClave});
		if (c.moveToFirst()) {
			oTmp = new TmpNewArt();
			oTmp.setcArt(c.getString(0));
			oTmp.setiPres(c.getInt(1));
		}
		c.close();
		return oTmp;
	}

	/** Cuantos articulos hay elegidos para las promociones de tipo piTipo (0 si ninguno). */
	public int lee12(int piTipo) throws SQLException {
		Cursor c = bd.rawQuery("SELECT COUNT(*) FROM TmpNewArt WHERE fiTmpTip = ? AND fcTmpTip = 'P'", new String[]{String.valueOf(piTipo)});
		c.moveToFirst();
		int r = c.getInt(0);
		c.close();
		return r;
	}
}
