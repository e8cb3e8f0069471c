/*
 * Reads the single-row logistics charges table into a TabLogi bean: the two flag texts, then ten
 * tiers of limit, type and value, all taken by column position from one query, or null when the
 * table holds no row.
 */
package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.TabLogi;

/**
 * La tabla de gastos de logistica (TabLogi): si acumula y si cuenta devoluciones, y hasta diez
 * tramos hasta/tipo/valor.
 */
public class GestorLogi {
	private SQLiteDatabase bd;

	public GestorLogi(SQLiteDatabase bd) {
		this.bd = bd;
	}

	// La tabla, o null si no la hay
	public TabLogi leelogi() throws SQLException {
		TabLogi oLog = null;
		Cursor c = bd.rawQuery("SELECT fcLogAcum, fcLogDevol, fdLogHasta1, fdLogHasta2, fdLogHasta3, fdLogHasta4,"
				+ " fdLogHasta5, fdLogHasta6, fdLogHasta7, fdLogHasta8, fdLogHasta9, fdLogHasta10, fcLogTipo1, fcLogTipo2,"
				+ " fcLogTipo3, fcLogTipo4, fcLogTipo5, fcLogTipo6, fcLogTipo7, fcLogTipo8, fcLogTipo9, fcLogTipo10,"
				+ " fdLogValor1, fdLogValor2, fdLogValor3, fdLogValor4, fdLogValor5, fdLogValor6, fdLogValor7, fdLogValor8,"
				+ " fdLogValor9, fdLogValor10 FROM TabLogi", null);
		// Only the first row is used; an empty table leaves oLog null.
		if (c.moveToFirst()) {
			oLog = new TabLogi();
			// Indices follow the SELECT list: 0 and 1 are the accumulate and returns flags, 2 to
			// 11 the limits, 12 to 21 the tier types read as text, and 22 to 31 the values;
			// inserting a column shifts every index after it.
			oLog.setAcum(c.getString(0));
			oLog.setDevol(c.getString(1));
			oLog.setHasta1(c.getFloat(2));
			oLog.setHasta2(c.getFloat(3));
			oLog.setHasta3(c.getFloat(4));
			oLog.setHasta4(c.getFloat(5));
			oLog.setHasta5(c.getFloat(6));
			oLog.setHasta6(c.getFloat(7));
			oLog.setHasta7(c.getFloat(8));
			oLog.setHasta8(c.getFloat(9));
			oLog.setHasta9(c.getFloat(10));
			oLog.setHasta10(c.getFloat(11));
			oLog.setTipo1(c.getString(12));
			oLog.setTipo2(c.getString(13));
			oLog.setTipo3(c.getString(14));
			oLog.setTipo4(c.getString(15));
			oLog.setTipo5(c.getString(16));
			oLog.setTipo6(c.getString(17));
			oLog.setTipo7(c.getString(18));
			oLog.setTipo8(c.getString(19));
			oLog.setTipo9(c.getString(20));
			oLog.setTipo10(c.getString(21));
			oLog.setValor1(c.getFloat(22));
			oLog.setValor2(c.getFloat(23));
			oLog.setValor3(c.getFloat(24));
			oLog.setValor4(c.getFloat(25));
			oLog.setValor5(c.getFloat(26));
			oLog.setValor6(c.getFloat(27));
			oLog.setValor7(c.getFloat(28));
			oLog.setValor8(c.getFloat(29));
			oLog.setValor9(c.getFloat(30));
			oLog.setValor10(c.getFloat(31));
		}
		// The cursor is closed before returning, whether or not a row was found.
		c.close();
		return oLog;
	}
}
