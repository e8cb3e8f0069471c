/*
 * Reads document headers from PedidosCab: leePedido returns the whole header as a PedidosCab bean,
 * and ExisteQR returns only its TBAI text. Both filter by the document number formatted through
 * Numero. GestorPedLIN imports the static helpers Numero, s, i and f, so changing their format or
 * null handling also changes line lookups.
 */
package zalvilin.bbdd;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

import zalvilin.beans.PedidosCab;

/**
 * Cabeceras de documento (PedidosCab). La clave de un documento es pedido, ejercicio, serie,
 * centro, terminal y numero.
 */
public class GestorPedCAB {
	/**
	 * This is an open database handed in by the caller; nothing here closes it.
	 */
	private SQLiteDatabase bd;

	public GestorPedCAB(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/**
	 * Devuelve la cabecera del documento, o null si no existe.
	 */
	public PedidosCab leePedido(String pcPedido, int piEje, String pcSerie, int piCentro, int piTermi, float pdNumero) throws SQLException {
		PedidosCab oCab = null;
		// The number is bound as text built by Numero, so 12.0f binds as "12.000000"; any other
		// lookup of the same row should format it the same way.
		Cursor c = bd.rawQuery("SELECT * FROM PedidosCab WHERE fcPedido = ? AND fiEje = ? AND fcSerie = ? AND fiCentro = ? AND fiTermi = ? AND fdNumero = ?",
				new String[]{pcPedido, String.valueOf(piEje), pcSerie, String.valueOf(piCentro), String.valueOf(piTermi), Numero(pdNumero)});
		if (c.moveToFirst()) {
			oCab = new PedidosCab();
			// SELECT * is read by column name through s, i and f, so column order does not matter.
			// A missing column makes getColumnIndexOrThrow throw IllegalArgumentException, and
			// null text columns become empty strings.
			oCab.setPedido(s(c, "fcPedido")); oCab.setEje(i(c, "fiEje")); oCab.setSerie(s(c, "fcSerie"));
			oCab.setCentro(i(c, "fiCentro")); oCab.setTermi(i(c, "fiTermi")); oCab.setNumero(f(c, "fdNumero"));
			oCab.setDocDoc(s(c, "fcDocDoc")); oCab.setTipoDoc(s(c, "fcTipoDoc")); oCab.setCliente(s(c, "fcCliente"));
			oCab.setDE(i(c, "fiDE")); oCab.setFecha(s(c, "fcFecha")); oCab.setFechaSum(s(c, "fcFechaSum"));
			oCab.setNomCom(s(c, "fcNomCom")); oCab.setNomFis(s(c, "fcNomFis")); oCab.setFDom(s(c, "fcFDom"));
			oCab.setNIF(s(c, "fcNIF")); oCab.setFinCreq(f(c, "fdFinCreq")); oCab.setdFinImp(f(c, "fdFinImp"));
			oCab.setDtoQto(f(c, "fdDtoQto")); oCab.setDos(s(c, "fcDos")); oCab.setFinCiva(f(c, "fdFinCiva"));
			oCab.setFinPorIva(f(c, "fdFinPorIva")); oCab.setFinPorReq(f(c, "fdFinPorReq")); oCab.setFinIVA(i(c, "fiFinIVA"));
			oCab.setFinPorce(f(c, "fdFinPorce")); oCab.setdDtoMer(f(c, "fdDtoMer")); oCab.setIvaProm(i(c, "fiIvaProm"));
			oCab.setLogImporte(f(c, "fdLogImporte")); oCab.setGesFacImp(f(c, "fdGesFacImp")); oCab.setPagado(f(c, "fdPagado"));
			oCab.setEfec(f(c, "fdEfec")); oCab.setFianza(f(c, "fdFianza")); oCab.setAge(i(c, "fiAge"));
			oCab.setTari(i(c, "fiTari")); oCab.setRutRepa(i(c, "fiRutRepa")); oCab.setRutMov(i(c, "fiRutMov"));
			oCab.setCanal(i(c, "fiCanal")); oCab.setEstab(i(c, "fiEstab")); oCab.setAgencia(i(c, "fiAgencia"));
			oCab.setFacTipologia(s(c, "fcFacTipologia")); oCab.setFide(i(c, "fiFide")); oCab.setVen(i(c, "fiVen"));
			oCab.setTipoPV(s(c, "fcTipoPV")); oCab.setForPago(i(c, "fiForPago")); oCab.setTipoCli(i(c, "fiTipoCli"));
			oCab.setRegFis(i(c, "fiRegFis")); oCab.setRegFisReq(s(c, "fcRegFisReq")); oCab.setPV(s(c, "fcPV"));
			oCab.setProveedor(s(c, "fcProveedor")); oCab.setFNum(s(c, "fcFNum")); oCab.setFPob(s(c, "fcFPob"));
			oCab.setFProv(s(c, "fcFProv")); oCab.setTipoTR(s(c, "fcTipoTR")); oCab.setAlbaranNE(s(c, "fcAlbaranNE"));
			oCab.setFCodPo(s(c, "fcFCodPo")); oCab.setPedidoNE(s(c, "fcPedidoNE")); oCab.setTR(s(c, "fcTR"));
			oCab.setFPed(s(c, "fcFPed")); oCab.setHoraMov(s(c, "fcHoraMov")); oCab.setQuin(s(c, "fcQuin"));
			oCab.setGesFac(s(c, "fcGesFac")); oCab.setFacLog(s(c, "fcFacLog")); oCab.setFSigla(s(c, "fcFSigla"));
			oCab.setcTBAI(s(c, "fcTBAI"));
		}
		c.close();
		return oCab;
	}

	/**
	 * Devuelve el codigo TBAI del documento (el texto de su QR), o "" si no lo tiene.
	 */
	public String ExisteQR(int piEje, String pcSerie, int piCentro, int piTermi, float pdNumero, Activity act) throws SQLException {
		String lcTBAI = "";
		// Unlike leePedido, this key leaves out fcPedido, so the first row with the other five
		// values is used whatever its fcPedido value.
		Cursor c = bd.rawQuery("SELECT fcTBAI FROM PedidosCab WHERE fiEje = ? AND fcSerie = ? AND fiCentro = ? AND fiTermi = ? AND fdNumero = ?",
				new String[]{String.valueOf(piEje), pcSerie, String.valueOf(piCentro), String.valueOf(piTermi), Numero(pdNumero)});
		// A missing row and a null fcTBAI both give ""; otherwise the text is trimmed.
		if (c.moveToFirst() && c.getString(0) != null) lcTBAI = c.getString(0).trim();
		c.close();
		return lcTBAI;
	}

	// El numero de documento como lo graban las pantallas ("%f" con punto decimal)
	static String Numero(float pdNumero) {
		// Formats with the device locale and then swaps a comma for a point. As a result, 3.5f
		// gives "3.500000" both where the decimal mark is a point and where it is a comma
		// ("3,500000").
		return String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");
	}

	// Lecturas por nombre de columna; un texto nulo se lee como ""
	static String s(Cursor c, String col) {
		// Null text is mapped to "", so the bean never receives null from this helper.
		String v = c.getString(c.getColumnIndexOrThrow(col));
		return v == null ? "" : v;
	}

	/**
	 * Numeric columns are read as they are; i and f do not check for null.
	 */
	static int i(Cursor c, String col) {
		return c.getInt(c.getColumnIndexOrThrow(col));
	}

	static float f(Cursor c, String col) {
		return c.getFloat(c.getColumnIndexOrThrow(col));
	}
}
