package zalvilin.bbdd;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

/**
 * Los clientes nuevos dados de alta en el terminal (NUEVOCLI), que FrmComm envia a la central.
 */
public class GestorNuevoCli {
	private SQLiteDatabase bd;
	private Activity actividad;

	public GestorNuevoCli(SQLiteDatabase bd, Activity actividad) {
		this.bd = bd;
		this.actividad = actividad;
	}

	/**
	 * Borra los clientes nuevos que no tienen codigo o nombre fiscal, para no enviarlos. Un error
	 * se avisa y no se propaga, para que el envio siga.
	 */
	public void DeleteBlancos() {
		try {
			bd.execSQL("DELETE FROM NUEVOCLI WHERE TRIM(IFNULL(fcNCliCod, '')) = '' OR TRIM(IFNULL(fcNCliNomFis, '')) = ''");
		} catch (Exception e) {
			Toast.makeText(actividad, "DeleteBlancos() " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
