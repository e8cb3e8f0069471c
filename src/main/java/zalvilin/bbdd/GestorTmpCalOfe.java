package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.TmpCalOfe;

/**
 * Acumulados de las ofertas del documento mientras FrmTotales las calcula (TmpCalOfe): una fila
 * por copia (fcCOfDos), clave de oferta y tipo de acumulado (fcCOfKey: "0" ventas, "1" las
 * cantidades negativas que se acumulan aparte).
 */
public class GestorTmpCalOfe {
	private SQLiteDatabase bd;

	public GestorTmpCalOfe(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/** Siguiente fiCOf_Ind libre. */
	public int siguienteID() throws SQLException {
		Cursor c = bd.rawQuery("SELECT MAX(fiCOf_Ind) FROM TmpCalOfe", null);
		int r = c.moveToFirst() ? c.getInt(0) + 1 : 1;
		c.close();
		return r;
	}

	/** Devuelve el acumulado del tipo pcKey, o null si no existe. */
	public TmpCalOfe lee(String pcKey, String pcDos, String pcClave) throws SQLException {
		TmpCalOfe oTmp = null;
		Cursor c = bd.rawQuery("SELECT fdCOfCan, fdCOfImp, fcCOfRecu FROM TmpCalOfe WHERE fcCOfDos = ? AND fcCOfClave = ? AND fcCOfKey = ?",
				new String[]{pcDos, pcClave, pcKey});
		if (c.moveToFirst()) {
			oTmp = new TmpCalOfe();
			oTmp.setCantidad(c.getFloat(0));
			oTmp.setImporte(c.getFloat(1));
			oTmp.setcRecu(c.getString(2));
		}
		c.close();
		return oTmp;
	}

	public void GrabaTmp(int piInd, String pcDos, String pcClave, int piTipo, int pdCan, int pdImp, int piLinea, int pdPrecio,
			String pcKey, String pcRecu) throws SQLException {
		bd.execSQL("INSERT INTO TmpCalOfe (fiCOf_Ind, fcCOfDos, fcCOfClave, fiCOfTipo, fdCOfCan, fdCOfImp, fiCOfLinea, fdCOfPrecio,"
				+ " fcCOfKey, fcCOfRecu) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[]{piInd, pcDos, pcClave, piTipo, pdCan, pdImp, piLinea, pdPrecio, pcKey, pcRecu});
	}

	/** Sustituye tipo, cantidad, importe, linea, precio y marca de recuperacion del acumulado. */
	public void ReGrabaTmp(String pcDos, String pcClave, int piTipo, float pdCan, float pdImp, int piLinea, float pdPrecio,
			String pcKey, String pcRecu) throws SQLException {
		bd.execSQL("UPDATE TmpCalOfe SET fiCOfTipo = ?, fdCOfCan = ?, fdCOfImp = ?, fiCOfLinea = ?, fdCOfPrecio = ?, fcCOfRecu = ?"
				+ " WHERE fcCOfDos = ? AND fcCOfClave = ? AND fcCOfKey = ?",
				new Object[]{piTipo, pdCan, pdImp, piLinea, pdPrecio, pcRecu, pcDos, pcClave, pcKey});
	}
}
