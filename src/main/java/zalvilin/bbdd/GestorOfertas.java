/*
 * Looks up one offer by the full set of key columns stored for the chosen offer and copies its
 * pricing, discount, date and note fields into an Ofertas bean. The caller supplies the 22 key
 * values. The query binds them in the same order as its placeholders, reads the result by column
 * position, and returns null when no offer matches.
 */
package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.Ofertas;

/**
 * Las ofertas (Ofertas). Una oferta elegida se guarda como una clave de ancho fijo hecha con sus
 * columnas; LeeOferta la vuelve a leer con los valores sacados de esa clave.
 */
public class GestorOfertas {
	private SQLiteDatabase bd;

	public GestorOfertas(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/**
	 * La oferta con esos valores de clave, o null si ya no esta. Los textos (articulo, cliente y
	 * tipologia) se comparan sin blancos.
	 */
	public Ofertas LeeOferta(int piId, String pcArt, int piPres, int piDiv, int piFam, int piSub, int piGru, int piMar,
			int piFab, int piSecc, String pcCli, int piDE, int piZon, int piCanal, int piEstab, int piRutRep,
			int piRutMov, int piAge, int piAgencia, String pcTipolo, int piFide, int piVendedor) throws SQLException {
		Ofertas oOfe = null;
		// Integer keys go in as text through String.valueOf. The argument array must keep the
		// placeholder order, because a swap, for example zone and channel, would compare each
		// value against the wrong column.
		Cursor c = bd.rawQuery("SELECT fiOfeTipo, fiOfeTari, fiOfeApli, fdOfeCan, fdOfePre1, fdOfePre2, fdOfePre3,"
				+ " fdOfePre4, fdOfePre5, fdOfePre6, fdOfeAdi, fdOfeDto1, fcOfeFecha, fOfeDeFec, fOfeHaFec, fcOfeDesc,"
				+ " fcOfeUnico, fcOfeObs, fiOfeObsPres FROM Ofertas WHERE fiOfeID = ? AND TRIM(fcOfeArt) = TRIM(?)"
				+ " AND fiOfePres = ? AND fiOfeDiv = ? AND fiOfeFam = ? AND fiOfeSub = ? AND fiOfeGru = ? AND fiOfeMar = ?"
				+ " AND fiOfeFab = ? AND fiOfeSecc = ? AND TRIM(fcOfeCli) = TRIM(?) AND fiOfeDE = ? AND fiOfeZon = ?"
				+ " AND fiOfeCanal = ? AND fiOfeEstab = ? AND fiOfeRutRep = ? AND fiOfeRutMov = ? AND fiOfeAge = ?"
				+ " AND fiOfeAgencia = ? AND TRIM(fcOfeTipolo) = TRIM(?) AND fiOfeFide = ? AND fiOfeVendedor = ?",
				new String[]{String.valueOf(piId), pcArt, String.valueOf(piPres), String.valueOf(piDiv), String.valueOf(piFam),
						String.valueOf(piSub), String.valueOf(piGru), String.valueOf(piMar), String.valueOf(piFab),
						String.valueOf(piSecc), pcCli, String.valueOf(piDE), String.valueOf(piZon), String.valueOf(piCanal),
						String.valueOf(piEstab), String.valueOf(piRutRep), String.valueOf(piRutMov), String.valueOf(piAge),
						String.valueOf(piAgencia), pcTipolo, String.valueOf(piFide), String.valueOf(piVendedor)});
		// If several rows share the key, only the first is returned.
		if (c.moveToFirst()) {
			oOfe = new Ofertas();
			oOfe.setTipo(c.getInt(0));
			oOfe.setTari(c.getInt(1));
			oOfe.setApli(c.getInt(2));
			oOfe.setCan(c.getFloat(3));
			oOfe.setPre1(c.getFloat(4));
			oOfe.setPre2(c.getFloat(5));
			oOfe.setPre3(c.getFloat(6));
			oOfe.setPre4(c.getFloat(7));
			oOfe.setPre5(c.getFloat(8));
			oOfe.setPre6(c.getFloat(9));
			oOfe.setAdi(c.getFloat(10));
			oOfe.setDto1(c.getFloat(11));
			// Columns 12 to 14 are the date flag and the from and to dates, kept as text; column
			// 12 (fcOfeFecha) feeds setSiFec.
			oOfe.setSiFec(c.getString(12));
			oOfe.setDeFec(c.getString(13));
			oOfe.setHaFec(c.getString(14));
			oOfe.setDesc(c.getString(15));
			oOfe.setUnico(c.getString(16));
			oOfe.setObs(c.getString(17));
			oOfe.setObsPres(c.getInt(18));
		}
		// The cursor is closed in both the found and the not-found paths.
		c.close();
		return oOfe;
	}
}
