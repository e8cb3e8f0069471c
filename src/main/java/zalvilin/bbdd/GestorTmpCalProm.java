package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.TmpCalProm;

/**
 * Acumulados de las promociones externas del documento mientras FrmTotales las calcula
 * (TmpCalProm): una fila por copia (fcCPrDos), clave de promocion y tipo de acumulado (fcCPrKey:
 * "0" ventas, "1" las cantidades negativas que se acumulan aparte).
 */
public class GestorTmpCalProm {
	private SQLiteDatabase bd;

	public GestorTmpCalProm(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/** Siguiente fiCPr_Ind libre. */
	public int siguienteID() throws SQLException {
		Cursor c = bd.rawQuery("SELECT MAX(fiCPr_Ind) FROM TmpCalProm", null);
		int r = c.moveToFirst() ? c.getInt(0) + 1 : 1;
		c.close();
		return r;
	}

	/** Devuelve el acumulado del tipo pcKey, o null si no existe. */
	public TmpCalProm lee(String pcDos, String pcClave, String pcKey) throws SQLException {
		TmpCalProm oTmp = null;
		Cursor c = bd.rawQuery("SELECT fdCPrCan, fdCPrImp, fcCPrRecu FROM TmpCalProm WHERE fcCPrDos = ? AND fcCPrClave = ? AND fcCPrKey = ?",
				new String[]{pcDos, pcClave, pcKey});
		if (c.moveToFirst()) {
			oTmp = new TmpCalProm();
			oTmp.setCantidad(c.getFloat(0));
			oTmp.setImporte(c.getFloat(1));
			oTmp.setcRecu(c.getString(2));
		}
		c.close();
		return oTmp;
	}

	public void GrabaTmp(int piInd, String pcDos, String pcClave, int piTipo, int pdCan, int pdImp, int piLinea, int pdPrecio,
			String pcKey, String pcRecu) throws SQLException {
		bd.execSQL("INSERT INTO TmpCalProm (fiCPr_Ind, fcCPrDos, fcCPrClave, fiCPrTipo, fdCPrCan, fdCPrImp, fiCPrLinea, fdCPrPrecio,"
				+ " fcCPrKey, fcCPrRecu) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[]{piInd, pcDos, pcClave, piTipo, pdCan, pdImp, piLinea, pdPrecio, pcKey, pcRecu});
	}

	/** Sustituye tipo, cantidad, importe, linea, precio y marca de recuperacion del acumulado. */
	public void ReGrabaTmp(String pcDos, String pcClave, int piTipo, float pdCan, float pdImp, int piLinea, float pdPrecio,
			String pcKey, String pcRecu) throws SQLException {
		bd.execSQL("UPDATE TmpCalProm SET fiCPrTipo = ?, fdCPrCan = ?, fdCPrImp = ?, fiCPrLinea = ?, fdCPrPrecio = ?, fcCPrRecu = ?"
				+ " WHERE fcCPrDos = ? AND fcCPrClave = ? AND fcCPrKey = ?",
				new Object[]{piTipo, pdCan, pdImp, piLinea, pdPrecio, pcRecu, pcDos, pcClave, pcKey});
	}
}
