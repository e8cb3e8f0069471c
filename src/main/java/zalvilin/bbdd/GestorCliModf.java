package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.ClienteModif;

/**
 * Los datos de clientes modificados en el terminal (CliMODF).
 */
public class GestorCliModf {
	private SQLiteDatabase bd;

	public GestorCliModf(SQLiteDatabase bd) {
		this.bd = bd;
	}

	// Nombre fiscal y CIF de la ultima modificacion del cliente, o null si no se ha modificado
	public ClienteModif DatosModificados(String pcCli, int piDE) throws SQLException {
		ClienteModif oMod = null;
		Cursor c = bd.rawQuery("SELECT fcMCliNomFis, fcMCliCif FROM CliMODF WHERE TRIM(fcMCliCod) = TRIM(?)"
				+ " AND fiMCliDE = ? ORDER BY fiMCli_Ind DESC", new String[]{pcCli, String.valueOf(piDE)});
		if (c.moveToFirst()) {
			oMod = new ClienteModif();
			oMod.setcMCliNomFis(c.getString(0));
			oMod.setcMCliCif(c.getString(1));
		}
		c.close();
		return oMod;
	}
}
