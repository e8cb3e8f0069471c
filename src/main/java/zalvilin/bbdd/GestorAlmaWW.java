package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.AlmaWW;

/**
 * Las existencias del almacen externo (AlmaWW), el que mueven las fichas abiertas sin pedido, por
 * articulo, presentacion y DOS.
 */
public class GestorAlmaWW {
	private SQLiteDatabase bd;

	public GestorAlmaWW(SQLiteDatabase bd) {
		this.bd = bd;
	}

	// Cantidad y unidades en existencia, o null si el articulo no tiene fila
	public AlmaWW leeAlmaWW(String pcCodigo, int piPrese, String pcDos) throws SQLException {
		AlmaWW oAlm = null;
		Cursor c = bd.rawQuery("SELECT fdAWWCan, fdAWWUni FROM AlmaWW WHERE TRIM(fcAWWCod) = TRIM(?) AND fiAWWPres = ?"
				+ " AND fcAWWDOS = ?", new String[]{pcCodigo, String.valueOf(piPrese), pcDos});
		if (c.moveToFirst()) {
			oAlm = new AlmaWW();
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
	public void ActuAlmaWW(String pcCodigo, int piPrese, String pcDos, float pdCan, int piUnd, String pcRecu,
			float pdCanAntes, float pdUndAntes, String pcTipoDoc, String pcRecuAntes, int piDeciCan) throws SQLException {
		float lnCan = Existencias.Movimiento(pdCan, pcRecu, pcTipoDoc) - Existencias.Movimiento(pdCanAntes, pcRecuAntes, pcTipoDoc);
		float lnUnd = Existencias.Movimiento(piUnd, pcRecu, pcTipoDoc) - Existencias.Movimiento(pdUndAntes, pcRecuAntes, pcTipoDoc);
		if (lnCan == 0 && lnUnd == 0) return;
		if (leeAlmaWW(pcCodigo, piPrese, pcDos) == null)
			bd.execSQL("INSERT INTO AlmaWW (fiAWW_Ind, fcAWWCod, fiAWWPres, fcAWWDOS, fdAWWCan, fdAWWUni)"
					+ " SELECT IFNULL(MAX(fiAWW_Ind), 0) + 1, ?, ?, ?, 0, 0 FROM AlmaWW", new Object[]{pcCodigo, piPrese, pcDos});
		bd.execSQL("UPDATE AlmaWW SET fdAWWCan = ROUND(fdAWWCan + ?, ?), fdAWWUni = ROUND(fdAWWUni + ?, ?)"
				+ " WHERE TRIM(fcAWWCod) = TRIM(?) AND fiAWWPres = ? AND fcAWWDOS = ?",
				new Object[]{lnCan, piDeciCan, lnUnd, piDeciCan, pcCodigo, piPrese, pcDos});
	}
}
