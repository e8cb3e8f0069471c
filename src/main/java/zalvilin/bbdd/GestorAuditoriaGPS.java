package zalvilin.bbdd;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Registro de auditoria con la posicion GPS del terminal (en la misma tabla Auditoria).
 */
public class GestorAuditoriaGPS {
	private GestorAuditoria gestorAUDI;

	public GestorAuditoriaGPS(SQLiteDatabase bd) {
		this.gestorAUDI = new GestorAuditoria(bd);
	}

	public void Graba(int piCodigo, String pcCliente, int piDirecc, int piRuta, int piOrden, String pcDocu, String pcSer,
			int piCen, int piTer, float pdNum, int piAge, int piImp, String pcCom, double pdLat, double pdLong) throws SQLException {
		gestorAUDI.Graba(piCodigo, pcCliente, piDirecc, piRuta, piOrden, pcDocu, pcSer, piCen, piTer, pdNum, piAge, piImp, pcCom, pdLat, pdLong);
	}
}
