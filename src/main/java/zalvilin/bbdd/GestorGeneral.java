/*
 * Reads the application settings from the single GENERAL row whose fiGenCod is 1. leeGeneral
 * copies 33 columns by position into a General, and returns null when that row is absent.
 * DistribuidorGRE queries one flag column of the same row separately. Each method closes its
 * cursor before returning.
 */
package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.General;

/**
 * Los parametros generales (GENERAL, la fila de codigo 1).
 */
public class GestorGeneral {
	private SQLiteDatabase bd;

	public GestorGeneral(SQLiteDatabase bd) {
		this.bd = bd;
	}

	// Los parametros generales, o null si la base no los trae
	public General leeGeneral() throws SQLException {
		General oGen = null;
		// Every selected column pairs with the getter index of the same position below, from 0 to
		// 32. Inserting or reordering a column means renumbering every later setter.
		Cursor c = bd.rawQuery("SELECT fiGenAge, fiGenEje, fiGenAlm, fcGenSelCli, fiGenDeciCan, fiGenDeciDto,"
				+ " fiGenDeciPre, fiGenDeciPV, fiGenAgAlm, fiGenAgBas, fiGenAgLog, fiGenAgCom, fiGenAgCsm, fiGenTivaGF,"
				+ " fiGenTivaLog, fiGenTivaProm, fdGenRenta, fcGenFun, fcGenPlus, fcGenVarios, fcGenVar2, fcGenEnvases,"
				+ " fcGenF10E, fcGenF10I, fcGenFecWork, fcGenGesDOS, fcGenPrDef, fcGenPrEx, fcGenResiduos, fcGenTrzObli,"
				+ " fcGenTrzPedi, fcGenVerde, fcGenDtoMenVta FROM GENERAL WHERE fiGenCod = 1", null);
		// Without the fiGenCod = 1 row, the result stays null, so callers must check before use.
		if (c.moveToFirst()) {
			oGen = new General();
			oGen.setAge(c.getInt(0));
			oGen.setEje(c.getInt(1));
			oGen.setAlm(c.getInt(2));
			oGen.setSelCli(c.getString(3));
			oGen.setDeciCan(c.getInt(4));
			oGen.setDeciDto(c.getInt(5));
			oGen.setDeciPre(c.getInt(6));
			oGen.setDeciPV(c.getInt(7));
			oGen.setAgAlm(c.getInt(8));
			oGen.setAgBas(c.getInt(9));
			oGen.setAgLog(c.getInt(10));
			oGen.setAgCom(c.getInt(11));
			oGen.setAgCsm(c.getInt(12));
			oGen.setTivaGF(c.getInt(13));
			oGen.setTivaLog(c.getInt(14));
			oGen.setTivaProm(c.getInt(15));
			oGen.setRenta(c.getFloat(16));
			oGen.setFun(c.getString(17));
			oGen.setPlus(c.getString(18));
			oGen.setVarios(c.getString(19));
			oGen.setcVar2(c.getString(20));
			oGen.setEnvases(c.getString(21));
			oGen.setF10E(c.getString(22));
			oGen.setF10I(c.getString(23));
			oGen.setFecWork(c.getString(24));
			oGen.setGesDOS(c.getString(25));
			oGen.setPrDef(c.getString(26));
			oGen.setPrEx(c.getString(27));
			oGen.setResiduos(c.getString(28));
			oGen.setTrzObli(c.getString(29));
			oGen.setTrzPedi(c.getString(30));
			oGen.setVerde(c.getString(31));
			oGen.setDtoMenVta(c.getString(32));
		}
		c.close();
		return oGen;
	}

	// Verdadero si el distribuidor es de GRE (fcGenDistGRE = "1")
	public boolean DistribuidorGRE() throws SQLException {
		Cursor c = bd.rawQuery("SELECT fcGenDistGRE FROM GENERAL WHERE fiGenCod = 1", null);
		// The order of these tests matters: getString is reached only after a row exists, and trim
		// only after a null check. For example, " 1 " gives true, while "0", null or no row give
		// false.
		boolean lGRE = c.moveToFirst() && c.getString(0) != null && c.getString(0).trim().equals("1");
		c.close();
		return lGRE;
	}
}
