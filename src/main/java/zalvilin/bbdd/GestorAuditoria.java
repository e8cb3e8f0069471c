package zalvilin.bbdd;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Registro de auditoria (Auditoria): cada suceso con su codigo, cliente, ruta, documento, agente,
 * importe y comentario, fechado en el momento de grabarlo. FrmComm lo envia a la central.
 */
public class GestorAuditoria {
	private SQLiteDatabase bd;

	public GestorAuditoria(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/** Graba el suceso sin posicion GPS. */
	public void Graba(int piCodigo, String pcCliente, int piDirecc, int piRuta, int piOrden, String pcDocu, String pcSer,
			int piCen, int piTer, float pdNum, int piAge, int piImp, String pcCom) throws SQLException {
		Graba(piCodigo, pcCliente, piDirecc, piRuta, piOrden, pcDocu, pcSer, piCen, piTer, pdNum, piAge, piImp, pcCom, 0, 0);
	}

	// Tambien para GestorAuditoriaGPS, que pasa la posicion
	void Graba(int piCodigo, String pcCliente, int piDirecc, int piRuta, int piOrden, String pcDocu, String pcSer,
			int piCen, int piTer, float pdNum, int piAge, int piImp, String pcCom, double pdLat, double pdLong) throws SQLException {
		Date ahora = new Date();
		bd.execSQL("INSERT INTO Auditoria (fiAudCodigo, fcAudCliente, fiAudDirecc, fiAudRuta, fiAudOrden, fcAudDocu, fcAudSer,"
				+ " fiAudCen, fiAudTer, fdAudNum, fiAudAge, fcAudFecha, fcAudHora, fdAudImp, fcAudCom, fdAudGPSLat, fdAudGPSLong)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[]{piCodigo, pcCliente, piDirecc, piRuta, piOrden, pcDocu, pcSer, piCen, piTer, pdNum, piAge,
						new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(ahora),
						new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(ahora), piImp, pcCom, pdLat, pdLong});
	}
}
