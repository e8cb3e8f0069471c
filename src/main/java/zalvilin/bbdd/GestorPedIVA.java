package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import static zalvilin.bbdd.GestorPedLIN.Clave;

/**
 * Desglose de IVA de los documentos (PedidosIVA): una fila por tipo de IVA.
 */
public class GestorPedIVA {
	private SQLiteDatabase bd;

	public GestorPedIVA(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/**
	 * Total del documento: bases, cuotas de IVA y de recargo de todos sus tipos, mas la
	 * financiacion (importe, IVA y recargo) y la fianza de la cabecera.
	 */
	public float TOTALIZA(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum,
			float pdFinImp, float pdFinCiva, float pdFinCreq, float pdFianza) throws SQLException {
		Cursor c = bd.rawQuery("SELECT SUM(fdIvBas + fdIvCiva + fdIvCreq) FROM PedidosIVA WHERE fcIvPed = ? AND fiIvEje = ? AND fcIvSer = ? AND fiIvCen = ? AND fiIvTer = ? AND fdIvNum = ?",
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum));
		float pdTotal = c.moveToFirst() ? c.getFloat(0) : 0;
		c.close();
		return pdTotal + pdFinImp + pdFinCiva + pdFinCreq + pdFianza;
	}
}
