package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import static zalvilin.bbdd.GestorPedLIN.Clave;

/**
 * Lotes de las lineas de documento (PedLinTRZ): cada fila es un lote de la linea fiTRZLin,
 * sublinea fiTRZSub, numerado en el documento por fiTRZNum.
 */
public class GestorPedLinTRZ {
	private SQLiteDatabase bd;

	// Condicion de la clave del documento, con sus seis valores como parametros
	static final String DOC = " fcTRZPedido = ? AND fiTRZEje = ? AND fcTRZSerie = ? AND fiTRZCentro = ? AND fiTRZTermi = ? AND fdTRZNumero = ?";

	public GestorPedLinTRZ(SQLiteDatabase bd) {
		this.bd = bd;
	}

	private int Maximo(String sql, String[] aArgs) {
		Cursor c = bd.rawQuery(sql, aArgs);
		int r = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return r;
	}

	/** Siguiente fiTRZ_Ind libre de la tabla. */
	public int siguienteID() throws SQLException {
		return Maximo("SELECT MAX(fiTRZ_Ind) FROM PedLinTRZ", null) + 1;
	}

	/** Siguiente numero de lote (fiTRZNum) del documento. */
	public int LineaNEXT(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum) throws SQLException {
		return Maximo("SELECT MAX(fiTRZNum) FROM PedLinTRZ WHERE" + DOC, Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum)) + 1;
	}

	/** Borra los lotes de la linea piLinea, sublinea piSubLinea. */
	public void AnulaLinea(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum, int piLinea, int piSubLinea) throws SQLException {
		bd.execSQL("DELETE FROM PedLinTRZ WHERE" + DOC + " AND fiTRZLin = ? AND fiTRZSub = ?",
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, piLinea, piSubLinea));
	}

	/** Borra los lotes de las sublineas de la linea piLinea; con 99999, los de todas las lineas. */
	public void BorraSubLineas(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum, int piLinea) throws SQLException {
		bd.execSQL("DELETE FROM PedLinTRZ WHERE" + DOC + " AND fiTRZSub <> 0 AND (? = '99999' OR fiTRZLin = ?)",
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, piLinea, piLinea));
	}
}
