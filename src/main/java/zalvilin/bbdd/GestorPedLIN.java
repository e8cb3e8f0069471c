package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.PedidosLin;

import static zalvilin.bbdd.GestorPedCAB.Numero;
import static zalvilin.bbdd.GestorPedCAB.f;
import static zalvilin.bbdd.GestorPedCAB.i;
import static zalvilin.bbdd.GestorPedCAB.s;

/**
 * Lineas de documento (PedidosLin). Una linea es fiLinea con fiSubLinea 0; sus sublineas (regalos
 * y descuentos de ofertas y promociones que calcula FrmTotales) llevan el mismo fiLinea y
 * fiSubLinea 1, 2, ... Una linea con fcTeleventa '1' es la propuesta que la ficha carga de la
 * estadistica del cliente y aun no se ha grabado.
 */
public class GestorPedLIN {
	private SQLiteDatabase bd;

	// Condicion de la clave del documento, con sus seis valores como parametros
	private static final String DOC = " fcPed = ? AND fiEje = ? AND fcSer = ? AND fiCen = ? AND fiTer = ? AND fdNum = ?";

	// Columnas de los criterios de agrupacion de la ficha GRE ("0" division ... "5" marca)
	private static final String[] CRITERIOS = {"fiDiv", "fiFam", "fiGru", "fiSecc", "fiFab", "fiMar"};

	public GestorPedLIN(SQLiteDatabase bd) {
		this.bd = bd;
	}

	static String[] Clave(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum, Object... aMas) {
		String[] a = new String[6 + aMas.length];
		a[0] = pcPed; a[1] = String.valueOf(piEje); a[2] = pcSer;
		a[3] = String.valueOf(piCen); a[4] = String.valueOf(piTer); a[5] = Numero(pdNum);
		for (int n = 0; n < aMas.length; n++) a[6 + n] = String.valueOf(aMas[n]);
		return a;
	}

	// Primera columna de la primera fila (0 si no hay fila o es nula)
	private double Valor(String sql, String[] aArgs) {
		Cursor c = bd.rawQuery(sql, aArgs);
		double r = c.moveToFirst() ? c.getDouble(0) : 0;
		c.close();
		return r;
	}

	/** Devuelve la linea piLinea, sublinea piSubLinea, del documento, o null si no existe. */
	public PedidosLin leePedidoLin(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum, int piLinea, int piSubLinea) throws SQLException {
		PedidosLin o = null;
		Cursor c = bd.rawQuery("SELECT * FROM PedidosLin WHERE" + DOC + " AND fiLinea = ? AND fiSubLinea = ?",
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, piLinea, piSubLinea));
		if (c.moveToFirst()) {
			o = new PedidosLin();
			o.setPed(s(c, "fcPed")); o.setEje(i(c, "fiEje")); o.setSer(s(c, "fcSer")); o.setCen(i(c, "fiCen"));
			o.setTer(i(c, "fiTer")); o.setNum(f(c, "fdNum")); o.setLinea(i(c, "fiLinea")); o.setSubLinea(i(c, "fiSubLinea"));
			o.setArticulo(s(c, "fcArticulo")); o.setPress(i(c, "fiPress")); o.setSiPress(s(c, "fcSiPress"));
			o.setSiDOS(s(c, "fcSiDOS")); o.setDesc(s(c, "fcDesc")); o.setTIVA(i(c, "fiTIVA")); o.setTipArt(s(c, "fcTipArt"));
			o.setSecc(i(c, "fiSecc")); o.setDiv(i(c, "fiDiv")); o.setFam(i(c, "fiFam")); o.setSf(i(c, "fiSf"));
			o.setGru(i(c, "fiGru")); o.setFab(i(c, "fiFab")); o.setMar(i(c, "fiMar")); o.setSiUnd(s(c, "fcSiUnd"));
			o.setMedi(i(c, "fiMedi")); o.setMulti(f(c, "fdMulti")); o.setUCom(f(c, "fdUCom")); o.setULog(f(c, "fdULog"));
			o.setULoB(f(c, "fdULoB")); o.setCalB(f(c, "fdCalB")); o.setUAlm(f(c, "fdUAlm")); o.setUnd(i(c, "fiUnd"));
			o.setCANAlm(f(c, "fdCANAlm")); o.setCANBas(f(c, "fdCANBas")); o.setCANLog(f(c, "fdCANLog"));
			o.setCANCom(f(c, "fdCANCom")); o.setCANCsm(f(c, "fdCANCsm")); o.setCan(f(c, "fdCan"));
			o.setEnvAlmCod(s(c, "fcEnvAlmCod")); o.setEnvAlmPrs(i(c, "fiEnvAlmPrs")); o.setEnvAlmTar(f(c, "fdEnvAlmTar"));
			o.setEnvAlmTaV(s(c, "fcEnvAlmTaV")); o.setEnvAlmCan(f(c, "fdEnvAlmCan"));
			o.setEnvBasCod(s(c, "fcEnvBasCod")); o.setEnvBasPrs(i(c, "fiEnvBasPrs")); o.setEnvBasTar(f(c, "fdEnvBasTar"));
			o.setEnvBasTaV(s(c, "fcEnvBasTaV")); o.setEnvBasCan(f(c, "fdEnvBasCan"));
			o.setEnvLogCod(s(c, "fcEnvLogCod")); o.setEnvLogPrs(i(c, "fiEnvLogPrs")); o.setEnvLogTar(f(c, "fdEnvLogTar"));
			o.setEnvLogTaV(s(c, "fcEnvLogTaV")); o.setEnvLogCan(f(c, "fdEnvLogCan"));
			o.setEnvComCod(s(c, "fcEnvComCod")); o.setEnvComPrs(i(c, "fiEnvComPrs")); o.setEnvComTar(f(c, "fdEnvComTar"));
			o.setEnvComTaV(s(c, "fcEnvComTaV")); o.setEnvComCan(f(c, "fdEnvComCan"));
			o.setEnvCsmCod(s(c, "fcEnvCsmCod")); o.setEnvCsmPrs(i(c, "fiEnvCsmPrs")); o.setEnvCsmTar(f(c, "fdEnvCsmTar"));
			o.setEnvCsmTaV(s(c, "fcEnvCsmTaV")); o.setEnvCsmCan(f(c, "fdEnvCsmCan"));
			o.setEnvPesCod(s(c, "fcEnvPesCod")); o.setEnvPesPrs(i(c, "fiEnvPesPrs")); o.setEnvPesTar(f(c, "fdEnvPesTar"));
			o.setEnvPesTaV(s(c, "fcEnvPesTaV")); o.setEnvPesCan(f(c, "fdEnvPesCan"));
			o.setTara(f(c, "fdTara")); o.setPrecio(f(c, "fdPrecio")); o.setTDto(s(c, "fcTDto")); o.setDto(f(c, "fdDto"));
			o.setDtoPP(s(c, "fcDtoPP")); o.setIPV(f(c, "fdIPV")); o.setGTR(i(c, "fiGTR")); o.setEsEnv(s(c, "fcEsEnv"));
			o.setDep(s(c, "fcDep")); o.setFia(s(c, "fcFia")); o.setFianza(f(c, "fdFia"));
			o.setPesAlm(f(c, "fdPesAlm")); o.setPesLog(f(c, "fdPesLog")); o.setPesCom(f(c, "fdPesCom")); o.setPesCsm(f(c, "fdPesCsm"));
			o.setVolAlm(f(c, "fdVolAlm")); o.setVolLog(f(c, "fdVolLog")); o.setVolCom(f(c, "fdVolCom")); o.setVolCsm(f(c, "fdVolCsm"));
			o.setProm(i(c, "fiProm")); o.setRet(s(c, "fcRet")); o.setCoE(s(c, "fcCoE")); o.setCoECla(s(c, "fcCoECla"));
			o.setCoETip(i(c, "fiCoETip")); o.setCoEVal(f(c, "fdCoEVal")); o.setCoEApli(i(c, "fiCoEApli"));
			o.setCoEPreRES(f(c, "fdCoEPreRES")); o.setCoETipRES(s(c, "fcCoETipRES")); o.setCoEDtoRES(f(c, "fdCoEDtoRES"));
			o.setCoEPreAJU(f(c, "fdCoEPreAJU")); o.setCoELab(s(c, "fcCoELab")); o.setOfe(s(c, "fcOfe")); o.setOfeCla(s(c, "fcOfeCla"));
			o.setOfeTip(i(c, "fiOfeTip")); o.setOfeValor(f(c, "fdOfeValor")); o.setOfeAdi(f(c, "fdOfeAdi"));
			o.setOfeApli(i(c, "fiOfeApli")); o.setOfePreRES(f(c, "fdOfePreRES")); o.setOfeTipRES(s(c, "fcOfeTipRES"));
			o.setOfeDtoRES(f(c, "fdOfeDtoRES")); o.setOfeLabel(s(c, "fcOfeLabel")); o.setPrE(s(c, "fcPrE"));
			o.setPrECla(s(c, "fcPrECla")); o.setPrETipo(i(c, "fiPrETipo")); o.setPrEVal(f(c, "fdPrEVal")); o.setPrEAdi(f(c, "fdPrEAdi"));
			o.setTrz(s(c, "fcTrz")); o.setRecu(s(c, "fcRecu")); o.setForNum(s(c, "fcForNum")); o.setPrTarifa(f(c, "fdPrTarifa"));
			o.setInci(s(c, "fcInci")); o.setUltVta(s(c, "fcUltVta")); o.setUndCan(f(c, "fdUndCan")); o.setUndTol(f(c, "fdUndTol"));
			o.setTamU(f(c, "fdTamU")); o.setTamC(f(c, "fdTamC")); o.setPrAju(f(c, "fdPrAju")); o.setTeleventa(s(c, "fcTeleventa"));
			o.setClaveLP(s(c, "fcClaveLP")); o.setQuinL(s(c, "fcQuinL")); o.setHRL(s(c, "fcHRL")); o.setDesc1(s(c, "fcDesc1"));
			o.setcPrEApliFra(s(c, "fcPrEApliFra")); o.setcTipoIVa(s(c, "fcPelTipoIva")); o.setFcClasesART(s(c, "fcClasesART"));
			o.setFcClaveAP(s(c, "fcClaveAP")); o.setdPrEExterna(f(c, "fdPrEExterna")); o.setcPrERefeEsta(s(c, "fcPrERefeEsta"));
			o.setiReserva(i(c, "fiReserva")); o.setcProvision(s(c, "fcProvision")); o.setcExclusivo(s(c, "fcDepoExc"));
		}
		c.close();
		return o;
	}

	/** Siguiente fiPedLin_Ind libre de la tabla. */
	public int siguienteID() throws SQLException {
		return (int) Valor("SELECT MAX(fiPedLin_Ind) FROM PedidosLin", null) + 1;
	}

	/** Siguiente numero de linea del documento (1 en un documento sin lineas). */
	public int LineaNEXT(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum) throws SQLException {
		return LineaLAST(pcPed, piEje, pcSer, piCen, piTer, pdNum) + 1;
	}

	/** Ultimo numero de linea del documento, 0 si no tiene. */
	public int LineaLAST(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum) throws SQLException {
		return (int) Valor("SELECT MAX(fiLinea) FROM PedidosLin WHERE" + DOC, Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum));
	}

	/** Ultima sublinea de la linea, 0 si no tiene: la siguiente es esta mas 1. */
	public int NumSubLineas(int piLinea, String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum) throws SQLException {
		return (int) Valor("SELECT MAX(fiSubLinea) FROM PedidosLin WHERE" + DOC + " AND fiLinea = ?",
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, piLinea));
	}

	public boolean YaExisteLi(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum, int piLinea, int piSubLinea) throws SQLException {
		Cursor c = bd.rawQuery("SELECT fiLinea FROM PedidosLin WHERE" + DOC + " AND fiLinea = ? AND fiSubLinea = ?",
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, piLinea, piSubLinea));
		boolean lSi = c.moveToFirst();
		c.close();
		return lSi;
	}

	/** Linea de propuesta (fcTeleventa '1') del articulo y presentacion, 0 si no la hay. */
	public int QueLinea(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum, String pcArt, String pcPress) throws SQLException {
		return (int) Valor("SELECT fiLinea FROM PedidosLin WHERE" + DOC + " AND fcArticulo = ? AND fiPress = ? AND fiSubLinea = 0 AND fcTeleventa = '1' ORDER BY fiLinea",
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, pcArt, pcPress));
	}

	/** Para modificar la ficha: primera linea del articulo y presentacion, grabada o no; 0 si no la hay. */
	public int QueLineaModi(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum, String pcArt, String pcPress) throws SQLException {
		return (int) Valor("SELECT fiLinea FROM PedidosLin WHERE" + DOC + " AND fcArticulo = ? AND fiPress = ? AND fiSubLinea = 0 ORDER BY fiLinea",
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, pcArt, pcPress));
	}

	/** Cantidad del articulo y presentacion en el documento. */
	public float SumCan(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum, String pcArt, String pcPress) throws SQLException {
		return (float) Valor("SELECT SUM(fdCan) FROM PedidosLin WHERE" + DOC + " AND fcArticulo = ? AND fiPress = ?",
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, pcArt, pcPress));
	}

	/** Cantidad del documento en el grupo pcGrupo del criterio ("0" division, "1" familia, "2" grupo, "3" seccion, "4" fabricante, "5" marca). */
	public float SumCanCriterio(String pcCriterio, String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum, String pcGrupo) throws SQLException {
		return (float) Valor("SELECT SUM(fdCan) FROM PedidosLin WHERE" + DOC + " AND " + CRITERIOS[Integer.parseInt(pcCriterio.trim())] + " = ?",
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, pcGrupo));
	}

	/** Borra la linea (o sublinea) piSubLinea de la linea piLinea. */
	public void QuitaLin(String pcPed, int piLinea, int piSubLinea, int piEje, String pcSer, int piCen, int piTer, float pdNum) throws SQLException {
		BorraUnaSubli(pcPed, piEje, pcSer, piCen, piTer, pdNum, piLinea, piSubLinea);
	}

	public void BorraUnaSubli(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum, int piLinea, int piSubLinea) throws SQLException {
		bd.execSQL("DELETE FROM PedidosLin WHERE" + DOC + " AND fiLinea = ? AND fiSubLinea = ?",
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, piLinea, piSubLinea));
	}

	/** Borra las sublineas de la linea piLinea; con 99999, las de todas las lineas del documento. */
	public void BorraSubLineas(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum, int piLinea) throws SQLException {
		bd.execSQL("DELETE FROM PedidosLin WHERE" + DOC + " AND fiSubLinea <> 0 AND (? = '99999' OR fiLinea = ?)",
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, piLinea, piLinea));
	}

	/**
	 * Vuelve a numerar las lineas del documento 1, 2, 3... sin huecos, con sus sublineas y los
	 * lotes (PedLinTRZ) que cuelgan de ellas.
	 */
	public void Renumera(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum) throws SQLException {
		Cursor c = bd.rawQuery("SELECT DISTINCT fiLinea FROM PedidosLin WHERE" + DOC + " ORDER BY fiLinea",
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum));
		int[] aLineas = new int[c.getCount()];
		for (int n = 0; c.moveToNext(); n++) aLineas[n] = c.getInt(0);
		c.close();
		for (int n = 0; n < aLineas.length; n++) {
			if (aLineas[n] == n + 1) continue;
			// Valores: la linea nueva, la clave del documento y la linea vieja
			Object[] aArgs = new Object[8];
			aArgs[0] = n + 1;
			System.arraycopy(Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, aLineas[n]), 0, aArgs, 1, 7);
			bd.execSQL("UPDATE PedidosLin SET fiLinea = ? WHERE" + DOC + " AND fiLinea = ?", aArgs);
			bd.execSQL("UPDATE PedLinTRZ SET fiTRZLin = ? WHERE" + GestorPedLinTRZ.DOC + " AND fiTRZLin = ?", aArgs);
		}
	}
}
