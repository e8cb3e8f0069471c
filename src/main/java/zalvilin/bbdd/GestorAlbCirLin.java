package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.AlbCirLin;

/**
 * Lineas de los albaranes de circulacion: lo cargado en el vehiculo por articulo, con su CRE.
 */
public class GestorAlbCirLin {
	private SQLiteDatabase bd;

	public GestorAlbCirLin(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/** Devuelve la linea del articulo y presentacion en el albaran pcCodigo, o null si no la hay. */
	public AlbCirLin Leer(String pcCodigo, String pcArt, String pcPres) throws SQLException {
		AlbCirLin oLin = null;
		Cursor c = bd.rawQuery("SELECT fcAblCRE FROM AlbCirLin WHERE fcAblCod = ? AND fcAblArt = ? AND fiAblPres = ?",
				new String[]{pcCodigo, pcArt, pcPres});
		if (c.moveToFirst()) {
			oLin = new AlbCirLin();
			oLin.setcCRE(c.getString(0));
		}
		c.close();
		return oLin;
	}

	/**
	 * Existencias del articulo en la hoja de ruta pcHoja: lo cargado en ella menos lo servido en
	 * los documentos grabados del terminal que mueven existencias (todos menos los pedidos; las
	 * devoluciones suman). Las lineas ya grabadas del documento en curso estan descontadas: quien
	 * llama devuelve la cantidad anterior de la linea que modifica.
	 */
	public float ExiHojaRuta(boolean plYaGrabada, String pcDocDoc, String pcTipoDoc, String pcPedido, String pcHoja, String pcArt, int piPres) throws SQLException {
		float pdExi = 0;
		Cursor c = bd.rawQuery("SELECT (SELECT TOTAL(fdAblCan) FROM AlbCirLin WHERE fcAblCod = ? AND fcAblArt = ? AND fiAblPres = ?)"
				+ " - (SELECT TOTAL(CASE WHEN TRIM(C.fcTipoDoc) = 'D' THEN -L.fdCan ELSE L.fdCan END) FROM PedidosLin L, PedidosCab C"
				+ " WHERE L.fcPed = C.fcPedido AND L.fiEje = C.fiEje AND L.fcSer = C.fcSerie AND L.fiCen = C.fiCentro"
				+ " AND L.fiTer = C.fiTermi AND L.fdNum = C.fdNumero AND TRIM(C.fcDocDoc) <> 'Pedido'"
				+ " AND L.fcArticulo = ? AND L.fiPress = ? AND L.fcTeleventa = '0')",
				new String[]{pcHoja, pcArt, String.valueOf(piPres), pcArt, String.valueOf(piPres)});
		if (c.moveToFirst()) pdExi = c.getFloat(0);
		c.close();
		return pdExi;
	}
}
