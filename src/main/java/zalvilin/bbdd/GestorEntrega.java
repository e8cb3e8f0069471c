/*
 * Reads one delivery address of a customer from Entregas and copies its seven text columns, by
 * position, into an Entrega.
 */
package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.Entrega;

public class GestorEntrega {
	private SQLiteDatabase bd;

	public GestorEntrega(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/** Devuelve la direccion de entrega pcDE ("5" o "005") del cliente, o null si no existe. */
	public Entrega lee(String pcCliente, String pcDE) throws SQLException {
		Entrega oEnt = null;
		// The customer code is trimmed on both sides, while pcDE is bound exactly as passed.
		Cursor c = bd.rawQuery("SELECT fcEntSigla, fcEntDomicilio, fcEntNumero, fcEntCodPos, fcEntPobla, fcEntProvincia, fcEntTlf1"
				+ " FROM Entregas WHERE TRIM(fcEntCli) = TRIM(?) AND fiEntDE = ?", new String[]{pcCliente, pcDE});
		// Only the first matching row is read, and no row leaves the result null.
		if (c.moveToFirst()) {
			oEnt = new Entrega();
			oEnt.setSigla(c.getString(0));
			oEnt.setDomicilio(c.getString(1));
			oEnt.setNumero(c.getString(2));
			oEnt.setCodPos(c.getString(3));
			oEnt.setPobla(c.getString(4));
			oEnt.setProvincia(c.getString(5));
			oEnt.setTlf1(c.getString(6));
		}
		c.close();
		return oEnt;
	}
}
