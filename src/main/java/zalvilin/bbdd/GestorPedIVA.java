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
	 * Totaliza el documento y guarda su vector de tipos de IVA: las filas de TmpIvas, que
	 * FrmTotales acaba de calcular para el documento, pasan a PedidosIVA con su clave (en lugar de
	 * las que tuviera). El total son las bases, cuotas de IVA y de recargo de todos sus tipos, mas
	 * la financiacion (importe, IVA y recargo) y la fianza de la cabecera.
	 */
	public float TOTALIZA(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum,
			float pdFinImp, float pdFinCiva, float pdFinCreq, float pdFianza) throws SQLException {
		String pcClave = " WHERE fcIvPed = ? AND fiIvEje = ? AND fcIvSer = ? AND fiIvCen = ? AND fiIvTer = ? AND fdIvNum = ?";
		String[] aClave = Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum);
		bd.execSQL("DELETE FROM PedidosIVA" + pcClave, aClave);
		bd.execSQL("INSERT INTO PedidosIVA SELECT (SELECT IFNULL(MAX(fiIv_Ind), 0) FROM PedidosIVA) + T.fiTmpTip + 1,"
				+ " ?, ?, ?, ?, ?, ?, T.* FROM TmpIvas T", new Object[]{pcPed, piEje, pcSer, piCen, piTer, pdNum});
		Cursor c = bd.rawQuery("SELECT SUM(fdIvBas + fdIvCiva + fdIvCreq) FROM PedidosIVA" + pcClave, aClave);
		float pdTotal = c.moveToFirst() ? c.getFloat(0) : 0;
		c.close();
		return pdTotal + pdFinImp + pdFinCiva + pdFinCreq + pdFianza;
	}
}
