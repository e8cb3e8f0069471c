package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.NEClientes;

/**
 * Los clientes de las notas de entrega de proveedor (NEClientes): a que proveedores esta
 * vinculado cada cliente y con que tabla de negociacion.
 */
public class GestorNECli {
	private SQLiteDatabase bd;

	public GestorNECli(SQLiteDatabase bd) {
		this.bd = bd;
	}

	// El cliente del proveedor, o null si no esta vinculado a el
	public NEClientes LeeNECli(String pcProv, String pcCli, String pcDE) throws SQLException {
		NEClientes oNE = null;
		Cursor c = bd.rawQuery("SELECT fcNECCodOrigen, fcNECImpValorada FROM NEClientes WHERE TRIM(fcNECProv) = TRIM(?)"
				+ " AND TRIM(fcNECCli) = TRIM(?) AND fiNECDE = ?", new String[]{pcProv, pcCli, pcDE.trim()});
		if (c.moveToFirst()) {
			oNE = new NEClientes();
			oNE.setCodOrigen(c.getString(0));
			oNE.setImpValorada(c.getString(1));
		}
		c.close();
		return oNE;
	}

	// Con cuantos proveedores esta vinculado el cliente (0 si con ninguno)
	public int VinculadoCli(String pcCli, String pcDE) throws SQLException {
		Cursor c = bd.rawQuery("SELECT COUNT(*) FROM NEClientes WHERE TRIM(fcNECCli) = TRIM(?) AND fiNECDE = ?",
				new String[]{pcCli, pcDE.trim()});
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	// La tabla de negociacion del cliente con el proveedor, o 0 si no tiene
	public int TabNego(String pcProv, String pcCli, String pcDE) throws SQLException {
		Cursor c = bd.rawQuery("SELECT fiNECTabNego FROM NEClientes WHERE TRIM(fcNECProv) = TRIM(?)"
				+ " AND TRIM(fcNECCli) = TRIM(?) AND fiNECDE = ?", new String[]{pcProv, pcCli, pcDE.trim()});
		int n = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return n;
	}
}
