package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.TmpSelAs;

/**
 * Articulos del tramo alcanzado de una promocion especial (TmpSel), numerados desde 1.
 */
public class GestorTmpSel {
	private SQLiteDatabase bd;

	public GestorTmpSel(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/** Vacia la tabla. */
	public void Acerado() throws SQLException {
		bd.execSQL("DELETE FROM TmpSel");
	}

	public void Graba(int piLin, String pcCod, int piPres, float pdCan) throws SQLException {
		bd.execSQL("INSERT INTO TmpSel (fiSelLin, fcSelCod, fiSelPres, fdSelCan) VALUES (?, ?, ?, ?)",
				new Object[]{piLin, pcCod, piPres, pdCan});
	}

	/** Devuelve el articulo piLin, o null si no existe. */
	public TmpSelAs lee(int piLin) throws SQLException {
		TmpSelAs oTmp = null;
		Cursor c = bd.rawQuery("SELECT fcSelCod, fiSelPres, fdSelCan FROM TmpSel WHERE fiSelLin = ?", new String[]{String.valueOf(piLin)});
		if (c.moveToFirst()) {
			oTmp = new TmpSelAs();
			oTmp.setCod(c.getString(0));
			oTmp.setPres(c.getInt(1));
			oTmp.setCan(c.getFloat(2));
		}
		c.close();
		return oTmp;
	}
}
