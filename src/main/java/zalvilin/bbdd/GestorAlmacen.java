package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.Almacen;

/**
 * Las existencias del almacen del agente (ALMACEN), por articulo, presentacion y DOS.
 */
public class GestorAlmacen {
	private SQLiteDatabase bd;

	public GestorAlmacen(SQLiteDatabase bd) {
		this.bd = bd;
	}

	// Cantidad y unidades en existencia, o null si el articulo no tiene fila
	public Almacen leeAlmacen(String pcCodigo, int piPrese, String pcDos) throws SQLException {
		Almacen oAlm = null;
		Cursor c = bd.rawQuery("SELECT fdAlmCan, fdAlmUni FROM ALMACEN WHERE TRIM(fcAlmCod) = TRIM(?) AND fiAlmPres = ?"
				+ " AND fcAlmDOS = ?", new String[]{pcCodigo, String.valueOf(piPrese), pcDos});
		if (c.moveToFirst()) {
			oAlm = new Almacen();
			oAlm.setdCan(c.getFloat(0));
			oAlm.setdUnd(c.getFloat(1));
		}
		c.close();
		return oAlm;
	}

	/**
	 * Mueve las existencias por una linea grabada: aplica la cantidad y unidades nuevas y deshace
	 * las que la linea tenia antes (0 si es nueva), cada una con su motivo de devolucion. El
	 * resultado se redondea a piDeciCan decimales. Un articulo sin fila la crea.
	 */
	public void ActuAlmacen(String pcCodigo, int piPrese, String pcDos, float pdCan, int piUnd, String pcRecu,
			float pdCanAntes, float pdUndAntes, String pcTipoDoc, String pcRecuAntes, int piDeciCan) throws SQLException {
		float lnCan = Existencias.Movimiento(pdCan, pcRecu, pcTipoDoc) - Existencias.Movimiento(pdCanAntes, pcRecuAntes, pcTipoDoc);
		float lnUnd = Existencias.Movimiento(piUnd, pcRecu, pcTipoDoc) - Existencias.Movimiento(pdUndAntes, pcRecuAntes, pcTipoDoc);
		if (lnCan == 0 && lnUnd == 0) return;
		if (leeAlmacen(pcCodigo, piPrese, pcDos) == null)
			bd.execSQL("INSERT INTO ALMACEN (fiAlm_Ind, fcAlmCod, fiAlmPres, fcAlmDOS, fdAlmCan, fdAlmUni)"
					+ " SELECT IFNULL(MAX(fiAlm_Ind), 0) + 1, ?, ?, ?, 0, 0 FROM ALMACEN", new Object[]{pcCodigo, piPrese, pcDos});
		bd.execSQL("UPDATE ALMACEN SET fdAlmCan = ROUND(fdAlmCan + ?, ?), fdAlmUni = ROUND(fdAlmUni + ?, ?)"
				+ " WHERE TRIM(fcAlmCod) = TRIM(?) AND fiAlmPres = ? AND fcAlmDOS = ?",
				new Object[]{lnCan, piDeciCan, lnUnd, piDeciCan, pcCodigo, piPrese, pcDos});
	}
}
