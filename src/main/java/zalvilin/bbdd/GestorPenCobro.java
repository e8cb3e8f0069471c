package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import zalvilin.beans.PenCobro;

import static zalvilin.bbdd.GestorPedLIN.Clave;

/**
 * Lo pendiente de cobro de cada vencimiento de un documento (PenCobro), que llega de la central:
 * debe y haber. Al enviar los cobros, FrmComm deja en el pendiente lo que falta por cobrar.
 */
public class GestorPenCobro {
	private SQLiteDatabase bd;

	// Clave: documento, vencimiento, cliente y agente
	private static final String CLAVE = " fcPCoPed = ? AND fiPCoEje = ? AND fcPCoSer = ? AND fiPCoCen = ? AND fiPCoTer = ? AND fdPCoNum = ?"
			+ " AND fiPCoVto = ? AND fcPCoCli = ? AND fiPCoAge = ?";

	public GestorPenCobro(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/** Devuelve el pendiente del vencimiento, o null si no tiene. */
	public PenCobro Lee(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum, int piVto, String pcCli, int piAge) throws SQLException {
		PenCobro oPen = null;
		Cursor c = bd.rawQuery("SELECT fdPCoDeb, fdPCoHab FROM PenCobro WHERE" + CLAVE,
				Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, piVto, pcCli, piAge));
		if (c.moveToFirst()) {
			oPen = new PenCobro();
			oPen.setDeb(c.getFloat(0));
			oPen.setHab(c.getFloat(1));
		}
		c.close();
		return oPen;
	}

	/**
	 * Marca el cobro enviado: el haber pasa a ser el debe menos pdPendiente, lo que aun queda por
	 * cobrar del vencimiento tras el cobro enviado, y fdPCoEnviado guarda ese pendiente.
	 */
	public void ActuCobroEnv(String pcPed, int piEje, String pcSer, int piCen, int piTer, float pdNum, int piVto, String pcCli,
			float pdPendiente, int piAge) throws SQLException {
		String[] aClave = Clave(pcPed, piEje, pcSer, piCen, piTer, pdNum, piVto, pcCli, piAge);
		Object[] aArgs = new Object[aClave.length + 2];
		aArgs[0] = pdPendiente;
		aArgs[1] = pdPendiente;
		System.arraycopy(aClave, 0, aArgs, 2, aClave.length);
		bd.execSQL("UPDATE PenCobro SET fdPCoHab = fdPCoDeb - ?, fdPCoEnviado = ? WHERE" + CLAVE, aArgs);
	}
}
