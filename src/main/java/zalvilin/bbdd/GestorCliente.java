/*
 * Reads customers from Clientes and their class codes from VINCLASES through the database handle
 * given to the constructor. Every query compares the customer code after trimming both sides, so
 * padded and unpadded codes reach the same rows. leeCliente copies one row into a Cliente by
 * column position. ClasesCliente lists class codes, ClasesCliStringBuscar joins such a list into
 * one searchable string, and TieneClase checks a single class with its own query. Each query
 * method closes its cursor before returning.
 */
package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import zalvilin.beans.Cliente;

/**
 * Los clientes (Clientes) y sus clases (VINCLASES tipo CLI, con la direccion de envio en
 * fiVClaMas).
 */
public class GestorCliente {
	private SQLiteDatabase bd;

	public GestorCliente(SQLiteDatabase bd) {
		this.bd = bd;
	}

	// El cliente con su direccion de envio ("7" o "007"), o null si no esta
	public Cliente leeCliente(String pcCli, String pcDE) throws SQLException {
		Cliente oCli = null;
		// The column order here must match the getter indexes 0 to 18 below; adding a column in
		// the middle shifts every later setter. The direction text is trimmed before binding, so a
		// null pcDE throws NullPointerException.
		Cursor c = bd.rawQuery("SELECT fcCliCodigo, fiCliDE, fcCliNomFis, fcCliNomCom, fcCliCif, fcCliSigla,"
				+ " fcCliDomicilio, fcCliNumero, fcCliCodPos, fcCliPoblacion, fcCliProvincia, fcCliTelefono1,"
				+ " fiCliTipoCli, fcCliTipologia, fiCliZona, fiCliTarifa, fiCliTabNego, fcCliPromInt, fcCliSW"
				+ " FROM Clientes WHERE TRIM(fcCliCodigo) = TRIM(?) AND fiCliDE = ?", new String[]{pcCli, pcDE.trim()});
		// Only the first matching row is read, and any duplicates are ignored.
		if (c.moveToFirst()) {
			oCli = new Cliente();
			oCli.setCodigo(c.getString(0));
			oCli.setDE(c.getInt(1));
			oCli.setNomFis(c.getString(2));
			oCli.setNomCom(c.getString(3));
			oCli.setCif(c.getString(4));
			oCli.setSigla(c.getString(5));
			oCli.setDomicilio(c.getString(6));
			oCli.setNumero(c.getString(7));
			oCli.setCodPos(c.getString(8));
			oCli.setPoblacion(c.getString(9));
			oCli.setProvincia(c.getString(10));
			oCli.setTelefono1(c.getString(11));
			oCli.setTipoCli(c.getInt(12));
			oCli.setTipologia(c.getString(13));
			oCli.setZona(c.getInt(14));
			oCli.setTarifa(c.getInt(15));
			oCli.setTabNego(c.getInt(16));
			oCli.setPromInt(c.getString(17));
			oCli.setCliSW(c.getString(18));
		}
		c.close();
		return oCli;
	}

	// Las clases del cliente y direccion de envio
	public ArrayList<String> ClasesCliente(String pcCli, int piDE) throws SQLException {
		// The list is empty, never null, when the customer has no classes, and the codes keep
		// whatever blanks they have in the table.
		ArrayList<String> clases = new ArrayList<>();
		Cursor c = bd.rawQuery("SELECT fcVClaClase FROM VINCLASES WHERE fcVClaTipo = 'CLI'"
				+ " AND TRIM(fcVClaCodigo) = TRIM(?) AND fiVClaMas = ?", new String[]{pcCli, String.valueOf(piDE)});
		while (c.moveToNext()) clases.add(c.getString(0));
		c.close();
		return clases;
	}

	// Las clases para buscar con contains: cada una sin blancos y seguida de ";"
	public String ClasesCliStringBuscar(ArrayList<String> clases) {
		// For example, ["A1 ", "B2"] gives "A1;B2;". Because each class ends in ";", searching for
		// "A1;" does not find "A10;", and an empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (String clase : clases) sb.append(clase.trim()).append(";");
		return sb.toString();
	}

	public boolean TieneClase(String pcCli, int piDE, String pcClase) throws SQLException {
		// Both the stored class and pcClase are trimmed, so padding on either side does not
		// matter.
		Cursor c = bd.rawQuery("SELECT fcVClaClase FROM VINCLASES WHERE fcVClaTipo = 'CLI' AND TRIM(fcVClaCodigo) = TRIM(?)"
				+ " AND fiVClaMas = ? AND TRIM(fcVClaClase) = TRIM(?)", new String[]{pcCli, String.valueOf(piDE), pcClase});
		// A single matching row is enough to return true.
		boolean lTiene = c.moveToFirst();
		c.close();
		return lTiene;
	}
}
