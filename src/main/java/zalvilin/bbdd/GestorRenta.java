/*
 * Reads the single profitability table TabRenta through a database handle that the caller
 * supplies. HayTabla says whether the table holds any row, and leeTabRenta copies the first row's
 * ten limits and ten values into a TabRenta bean, or returns null.
 */
package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.TabRenta;

/**
 * La tabla de rentabilidad (TabRenta): hasta diez tramos hasta/valor.
 */
public class GestorRenta {
	private SQLiteDatabase bd;

	public GestorRenta(SQLiteDatabase bd) {
		this.bd = bd;
	}

	// Verdadero si la base trae tabla de rentabilidad
	public boolean HayTabla() throws SQLException {
		// Only whether a row exists matters, so a table that exists but is empty gives false.
		Cursor c = bd.rawQuery("SELECT fdRtaHasta1 FROM TabRenta", null);
		boolean lHay = c.moveToFirst();
		c.close();
		return lHay;
	}

	// Los tramos de la tabla, o null si no la hay
	public TabRenta leeTabRenta() throws SQLException {
		TabRenta oRta = null;
		// The column order fixes the cursor indices used below: 0 to 9 are fdRtaHasta1 to
		// fdRtaHasta10 and 10 to 19 are fdRtaValor1 to fdRtaValor10, so fdRtaValor3 is index 12.
		Cursor c = bd.rawQuery("SELECT fdRtaHasta1, fdRtaHasta2, fdRtaHasta3, fdRtaHasta4, fdRtaHasta5, fdRtaHasta6,"
				+ " fdRtaHasta7, fdRtaHasta8, fdRtaHasta9, fdRtaHasta10, fdRtaValor1, fdRtaValor2, fdRtaValor3, fdRtaValor4,"
				+ " fdRtaValor5, fdRtaValor6, fdRtaValor7, fdRtaValor8, fdRtaValor9, fdRtaValor10 FROM TabRenta", null);
		// Only the first row is mapped and any further rows are ignored.
		if (c.moveToFirst()) {
			oRta = new TabRenta();
			oRta.setdHasta1(c.getFloat(0));
			oRta.setdHasta2(c.getFloat(1));
			oRta.setdHasta3(c.getFloat(2));
			oRta.setdHasta4(c.getFloat(3));
			oRta.setdHasta5(c.getFloat(4));
			oRta.setdHasta6(c.getFloat(5));
			oRta.setdHasta7(c.getFloat(6));
			oRta.setdHasta8(c.getFloat(7));
			oRta.setdHasta9(c.getFloat(8));
			oRta.setdHasta10(c.getFloat(9));
			oRta.setdValor1(c.getFloat(10));
			oRta.setdValor2(c.getFloat(11));
			oRta.setdValor3(c.getFloat(12));
			oRta.setdValor4(c.getFloat(13));
			oRta.setdValor5(c.getFloat(14));
			oRta.setdValor6(c.getFloat(15));
			oRta.setdValor7(c.getFloat(16));
			oRta.setdValor8(c.getFloat(17));
			oRta.setdValor9(c.getFloat(18));
			oRta.setdValor10(c.getFloat(19));
		}
		c.close();
		return oRta;
	}
}
