package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.AlmacenTRZ;
import zalvilin.beans.MdShared;

/**
 * Las existencias por lote del almacen del agente (ALMACENTRZ). El lote se guarda relleno a 20
 * caracteres por la izquierda, como en las lineas (PedLinTRZ).
 */
public class GestorAlmacenTRZ {
	private SQLiteDatabase bd;

	public GestorAlmacenTRZ(SQLiteDatabase bd) {
		this.bd = bd;
	}

	// Cantidad y unidades del lote (relleno o no), o null si no tiene fila
	public AlmacenTRZ leeAlmacenTRZ(String pcCodigo, int piPrese, String pcLote) throws SQLException {
		AlmacenTRZ oAlm = null;
		Cursor c = bd.rawQuery("SELECT fdTRZCanti, fdTRZUnd FROM ALMACENTRZ WHERE TRIM(fcTRZCodigo) = TRIM(?)"
				+ " AND fiTrzPres = ? AND fcTRZLote = ?", new String[]{pcCodigo, String.valueOf(piPrese), MdShared.LPAD(pcLote.trim(), 20)});
		if (c.moveToFirst()) {
			oAlm = new AlmacenTRZ();
			oAlm.setdCan(c.getFloat(0));
			oAlm.setdUnd(c.getFloat(1));
		}
		c.close();
		return oAlm;
	}

	/**
	 * Mueve las existencias del lote por una linea grabada, como GestorAlmacen.ActuAlmacen: aplica
	 * lo nuevo y deshace lo de antes. Un lote sin fila la crea con sus fechas y la marca pcLoteInt.
	 */
	public void ActuAlmaTRZ(String pcCodigo, int piPrese, String pcLote, String pcFecCad, String pcFecCon,
			String pcFecEnv, String pcFecFab, float pdCan, int piUnd, int piSin, String pcRecu, float pdCanAntes,
			float pdUndAntes, int piSinAntes, String pcTipoDoc, String pcRecuAntes, int piDeciCan, String pcLoteInt)
			throws SQLException {
		float lnCan = Existencias.Movimiento(pdCan, pcRecu, pcTipoDoc) - Existencias.Movimiento(pdCanAntes, pcRecuAntes, pcTipoDoc);
		float lnUnd = Existencias.Movimiento(piUnd, pcRecu, pcTipoDoc) - Existencias.Movimiento(pdUndAntes, pcRecuAntes, pcTipoDoc);
		float lnSin = Existencias.Movimiento(piSin, pcRecu, pcTipoDoc) - Existencias.Movimiento(piSinAntes, pcRecuAntes, pcTipoDoc);
		if (lnCan == 0 && lnUnd == 0 && lnSin == 0) return;
		String lcLote = MdShared.LPAD(pcLote.trim(), 20);
		if (leeAlmacenTRZ(pcCodigo, piPrese, lcLote) == null)
			bd.execSQL("INSERT INTO ALMACENTRZ (fiTRZ_Ind, fcTRZCodigo, fiTrzPres, fcTRZLote, fcTRZFecCad, fcTRZFecCon,"
					+ " fcTRZFecEnv, fcTRZFecFab, fcTRZOtros, fdTRZUnd, fdTRZSinMulti, fdTRZCanti, fcTRZLoteInt, fcTRZFecAlta)"
					+ " SELECT IFNULL(MAX(fiTRZ_Ind), 0) + 1, ?, ?, ?, ?, ?, ?, ?, '', 0, 0, 0, ?, '' FROM ALMACENTRZ",
					new Object[]{pcCodigo, piPrese, lcLote, pcFecCad, pcFecCon, pcFecEnv, pcFecFab, pcLoteInt});
		bd.execSQL("UPDATE ALMACENTRZ SET fdTRZCanti = ROUND(fdTRZCanti + ?, ?), fdTRZUnd = ROUND(fdTRZUnd + ?, ?),"
				+ " fdTRZSinMulti = fdTRZSinMulti + ? WHERE TRIM(fcTRZCodigo) = TRIM(?) AND fiTrzPres = ? AND fcTRZLote = ?",
				new Object[]{lnCan, piDeciCan, lnUnd, piDeciCan, lnSin, pcCodigo, piPrese, lcLote});
	}

	/**
	 * Deshace lo que los lotes grabados de una linea (PedLinTRZ) movieron, antes de que la linea
	 * los borre y grabe otra vez. El articulo se toma de la linea (PedidosLin).
	 */
	public void AnulaLineaLotes(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum,
			String pcTipoDoc, int piLinea, int piSubLinea, int piDeciCan) throws SQLException {
		Cursor c = bd.rawQuery("SELECT L.fcArticulo, L.fiPress, T.fcTRZLote, T.fdTRZCan, T.fdTRZUnd"
				+ " FROM PedLinTRZ T, PedidosLin L WHERE T.fcTRZPedido = ? AND T.fiTRZEje = ? AND T.fcTRZSerie = ?"
				+ " AND T.fiTRZCentro = ? AND T.fiTRZTermi = ? AND T.fdTRZNumero = ? AND T.fiTRZLin = ? AND T.fiTRZSub = ?"
				+ " AND L.fcPed = T.fcTRZPedido AND L.fiEje = T.fiTRZEje AND L.fcSer = T.fcTRZSerie AND L.fiCen = T.fiTRZCentro"
				+ " AND L.fiTer = T.fiTRZTermi AND L.fdNum = T.fdTRZNumero AND L.fiLinea = T.fiTRZLin AND L.fiSubLinea = T.fiTRZSub",
				new String[]{pcPed, String.valueOf(piEje), pcSer, String.valueOf(piCen), String.valueOf(piTer),
						String.valueOf(pdNum), String.valueOf(piLinea), String.valueOf(piSubLinea)});
		while (c.moveToNext())
			ActuAlmaTRZ(c.getString(0), c.getInt(1), c.getString(2), "", "", "", "", 0, 0, 0, "R",
					c.getFloat(3), c.getFloat(4), 0, pcTipoDoc, "R", piDeciCan, "0");
		c.close();
	}
}
