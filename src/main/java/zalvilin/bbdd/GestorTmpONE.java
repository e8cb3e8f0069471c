package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.MdShared;
import zalvilin.beans.TmpONE;

/**
 * Lotes elegidos para la linea que se esta editando (TmpONE), numerados por fiONE_ind desde 1.
 */
public class GestorTmpONE {
	private SQLiteDatabase bd;

	public GestorTmpONE(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/** Vacia la tabla. */
	public void Acerado() throws SQLException {
		bd.execSQL("DELETE FROM TmpONE");
	}

	public boolean Vacio() throws SQLException {
		Cursor c = bd.rawQuery("SELECT fiONE_ind FROM TmpONE", null);
		boolean lVacio = !c.moveToFirst();
		c.close();
		return lVacio;
	}

	/** Siguiente fiONE_ind libre (1 con la tabla vacia). */
	public int siguienteID() throws SQLException {
		Cursor c = bd.rawQuery("SELECT MAX(fiONE_ind) FROM TmpONE", null);
		int r = c.moveToFirst() ? c.getInt(0) + 1 : 1;
		c.close();
		return r;
	}

	/** Devuelve el lote piInd, o null si no existe. */
	public TmpONE leeInd(int piInd) throws SQLException {
		TmpONE oTmp = null;
		Cursor c = bd.rawQuery("SELECT fcONELote, fdONECan, fiONEUnd FROM TmpONE WHERE fiONE_ind = ?", new String[]{String.valueOf(piInd)});
		if (c.moveToFirst()) {
			oTmp = new TmpONE();
			oTmp.setLote(c.getString(0));
			oTmp.setCan(c.getFloat(1));
			oTmp.setUnd(c.getInt(2));
		}
		c.close();
		return oTmp;
	}

	public void RegrabaCAN(int piInd, float pdCan) throws SQLException {
		bd.execSQL("UPDATE TmpONE SET fdONECan = ? WHERE fiONE_ind = ?", new Object[]{pdCan, piInd});
	}

	public void RegrabaUND(int piInd, int piUnd) throws SQLException {
		bd.execSQL("UPDATE TmpONE SET fiONEUnd = ? WHERE fiONE_ind = ?", new Object[]{piUnd, piInd});
	}

	/**
	 * Graba un lote al final de la tabla (el lote rellenado a 20 por la izquierda, como lo guarda
	 * la linea) y devuelve su fiONE_ind. Lo usan los dialogos de lotes (DialogoTRZ) y de etiquetas
	 * (DialogoEAN).
	 */
	public int Graba(String pcCod, int piPress, String pcFea, String pcLote, String pcFecCad, String pcFecCon,
			String pcFecEnv, String pcFecFab, String pcOtros, float pdCan, int piUnd, String pcAgru) throws SQLException {
		int liInd = siguienteID();
		bd.execSQL("INSERT INTO TmpONE (fiONE_ind, fcONECod, fiONEPress, fcONEFea, fcONELote, fcONEFecCad, fcONEFecCon,"
				+ " fcONEFecEnv, fcONEFecFab, fcONEOtros, fcONEInt, fdONECan, fiONEUnd, fiONESin, fcONEAgru)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '', ?, ?, 0, ?)", new Object[]{liInd, pcCod, piPress, pcFea,
				MdShared.LPAD(pcLote.trim(), 20), pcFecCad, pcFecCon, pcFecEnv, pcFecFab, pcOtros, pdCan, piUnd, pcAgru});
		return liInd;
	}
}
