package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.PromExt;

/**
 * Las promociones externas (PromExt). Como las ofertas, una promocion elegida se guarda como una
 * clave de ancho fijo; LeePromExt la vuelve a leer con los valores sacados de esa clave.
 */
public class GestorPromExt {
	private SQLiteDatabase bd;

	public GestorPromExt(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/**
	 * La promocion con esos valores de clave y orden, o null si ya no esta. Los textos (articulo,
	 * cliente, tipologia y clases) se comparan sin blancos.
	 */
	public PromExt LeePromExt(String pcArt, int piPrese, int piDiv, int piFam, int piSubfa, int piGru, int piMarca,
			int piFab, int piSecc, String pcCli, int piDirEnvio, int piZona, int piRutRep, int piAge, int piRutMov,
			int piAgencia, int piEstab, int piCanal, String pcTipologia, int piFide, int piVendedor, String pcClaseArt,
			String pcClaseCli, int piOrden) throws SQLException {
		PromExt oProm = null;
		Cursor c = bd.rawQuery("SELECT fiPromTipo, fdPromCan1, fdPromCan2, fiPromVal, fcPromDesc, fcPromObs, fiPromObsPres,"
				+ " fcPromUnico, fcPromFecha, ffPromFechaIni, ffPromFechaFin, fiPromPres FROM PromExt"
				+ " WHERE TRIM(fcPromArticulo) = TRIM(?) AND fiPromPrese = ? AND fiPromDiv = ? AND fiPromFam = ?"
				+ " AND fiPromSubfa = ? AND fiPromGru = ? AND fiPromMarca = ? AND fiPromFab = ? AND fiPromSecc = ?"
				+ " AND TRIM(fcPromCliente) = TRIM(?) AND fiPromDirEnvio = ? AND fiPromZona = ? AND fiPromRutRep = ?"
				+ " AND fiPromAge = ? AND fiPromRutMov = ? AND fiPromAgencia = ? AND fiPromEstab = ? AND fiPromCanal = ?"
				+ " AND TRIM(fcPromTipologia) = TRIM(?) AND fiPromFide = ? AND fiPromVendedor = ?"
				+ " AND TRIM(fcPromClaseArt) = TRIM(?) AND TRIM(fcPromClaseCli) = TRIM(?) AND fiPromOrden = ?",
				new String[]{pcArt, String.valueOf(piPrese), String.valueOf(piDiv), String.valueOf(piFam),
						String.valueOf(piSubfa), String.valueOf(piGru), String.valueOf(piMarca), String.valueOf(piFab),
						String.valueOf(piSecc), pcCli, String.valueOf(piDirEnvio), String.valueOf(piZona),
						String.valueOf(piRutRep), String.valueOf(piAge), String.valueOf(piRutMov), String.valueOf(piAgencia),
						String.valueOf(piEstab), String.valueOf(piCanal), pcTipologia, String.valueOf(piFide),
						String.valueOf(piVendedor), pcClaseArt, pcClaseCli, String.valueOf(piOrden)});
		if (c.moveToFirst()) {
			oProm = new PromExt();
			oProm.setTipo(c.getInt(0));
			oProm.setCan1(c.getFloat(1));
			oProm.setCan2(c.getFloat(2));
			oProm.setVal(c.getInt(3));
			oProm.setDesc(c.getString(4));
			oProm.setObs(c.getString(5));
			oProm.setObsPres(c.getInt(6));
			oProm.setUnico(c.getString(7));
			oProm.setSiFec(c.getString(8));
			oProm.setDeFec(c.getString(9));
			oProm.setHaFec(c.getString(10));
			oProm.setPres(c.getInt(11));
		}
		c.close();
		return oProm;
	}
}
