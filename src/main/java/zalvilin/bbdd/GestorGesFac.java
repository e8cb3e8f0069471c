/*
 * Reads the single-row invoice management charges table into a TabGesFac bean, with ten limits and
 * ten values taken by column position from one query, or returns null when the table is empty.
 */
package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.TabGesFac;

/**
 * La tabla de gastos de gestion de factura (TabGesFac): hasta diez tramos hasta/valor.
 */
public class GestorGesFac {
	private SQLiteDatabase bd;

	public GestorGesFac(SQLiteDatabase bd) {
		this.bd = bd;
	}

	// Los tramos de la tabla, o null si no la hay
	public TabGesFac leeGesFac() throws SQLException {
		TabGesFac oGF = null;
		Cursor c = bd.rawQuery("SELECT fdGFHasta1, fdGFHasta2, fdGFHasta3, fdGFHasta4, fdGFHasta5, fdGFHasta6,"
				+ " fdGFHasta7, fdGFHasta8, fdGFHasta9, fdGFHasta10, fdGFValor1, fdGFValor2, fdGFValor3, fdGFValor4,"
				+ " fdGFValor5, fdGFValor6, fdGFValor7, fdGFValor8, fdGFValor9, fdGFValor10 FROM TabGesFac", null);
		// Only the first row is read; when there is no row the method returns null, so callers
		// must check for it.
		if (c.moveToFirst()) {
			oGF = new TabGesFac();
			// Positions follow the SELECT list: 0 to 9 are the ten limits and 10 to 19 the ten
			// values, so adding a column means shifting every later index.
			oGF.setHasta1(c.getFloat(0));
			oGF.setHasta2(c.getFloat(1));
			oGF.setHasta3(c.getFloat(2));
			oGF.setHasta4(c.getFloat(3));
			oGF.setHasta5(c.getFloat(4));
			oGF.setHasta6(c.getFloat(5));
			oGF.setHasta7(c.getFloat(6));
			oGF.setHasta8(c.getFloat(7));
			oGF.setHasta9(c.getFloat(8));
			oGF.setHasta10(c.getFloat(9));
			oGF.setValor1(c.getFloat(10));
			oGF.setValor2(c.getFloat(11));
			oGF.setValor3(c.getFloat(12));
			oGF.setValor4(c.getFloat(13));
			oGF.setValor5(c.getFloat(14));
			oGF.setValor6(c.getFloat(15));
			oGF.setValor7(c.getFloat(16));
			oGF.setValor8(c.getFloat(17));
			oGF.setValor9(c.getFloat(18));
			oGF.setValor10(c.getFloat(19));
		}
		c.close();
		return oGF;
	}
}
