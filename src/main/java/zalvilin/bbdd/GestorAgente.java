/*
 * Looks up one agent row by code and copies its seventeen columns into an Agente, using the
 * SQLiteDatabase handed to the constructor, which this class neither opens nor closes.
 */
package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.Agente;

/**
 * Los agentes (Agentes): impresora y cadenas de marcas de cada vendedor.
 */
public class GestorAgente {
	private SQLiteDatabase bd;

	public GestorAgente(SQLiteDatabase bd) {
		this.bd = bd;
	}

	// El agente, o null si no esta
	public Agente leeAgente(int piAge) throws SQLException {
		Agente oAge = null;
		Cursor c = bd.rawQuery("SELECT fiAgeCodigo, fcAgeNom, fcAgeCAM, fcAgeCOB, fcAgeCOP, fcAgeVarWS, fcAgeExiControl,"
				+ " fcAgeFUN, fcAgeIMP, fiAgeImpresora, fcAgeLIN, fiAgeLinImp, fcAgeNomArt, fcAgePreMinimo, fcAgeSRCD,"
				+ " fcAgeTarifaMin, fcAgeVAR FROM Agentes WHERE fiAgeCodigo = ?", new String[]{String.valueOf(piAge)});
		// Only the first matching row is used. The values are read by column index, so the SELECT
		// order and the setters must stay in step.
		if (c.moveToFirst()) {
			oAge = new Agente();
			oAge.setCodigo(c.getInt(0));
			oAge.setNom(c.getString(1));
			oAge.setCAM(c.getString(2));
			oAge.setCOB(c.getString(3));
			oAge.setCOP(c.getString(4));
			oAge.setcVarWS(c.getString(5));
			oAge.setExiControl(c.getString(6));
			oAge.setFUN(c.getString(7));
			oAge.setIMP(c.getString(8));
			oAge.setImpresora(c.getInt(9));
			oAge.setLIN(c.getString(10));
			oAge.setLinImp(c.getInt(11));
			oAge.setNomArt(c.getString(12));
			oAge.setPreMinimo(c.getString(13));
			oAge.setSRCD(c.getString(14));
			oAge.setTarifaMin(c.getString(15));
			oAge.setVAR(c.getString(16));
		}
		// The cursor is closed whether or not a row was found, before returning.
		c.close();
		return oAge;
	}
}
