package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Orden de visita de los clientes en las rutas (ORDRUT), por dia de la semana (fcOrdDiaSem "1"
 * a "7"). fcOrdMarcas lleva las marcas de la visita: las tres primeras, las partes del dia
 * visitadas; la cuarta ("1"), que la visita ya se envio a la central (FrmComm envia un "0" en su
 * lugar).
 */
public class GestorOrdRutas {
	private SQLiteDatabase bd;

	// Pone la cuarta marca de fcOrdMarcas a "1"
	private static final String MARCA = "UPDATE ORDRUT SET fcOrdMarcas = substr(fcOrdMarcas, 1, 3) || '1' || substr(fcOrdMarcas, 5)"
			+ " WHERE fcOrdCli = ? AND fiOrdDE = ?";

	public GestorOrdRutas(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/** Si hay visitas en el orden de ruta del dia de la semana piDia. */
	public boolean DiaGestionado(int piDia) throws SQLException {
		Cursor c = bd.rawQuery("SELECT fiOrd_Ind FROM ORDRUT WHERE fcOrdDiaSem = ?", new String[]{String.valueOf(piDia)});
		boolean lSi = c.moveToFirst();
		c.close();
		return lSi;
	}

	/** Orden de visita del cliente en la ruta, 0 si no esta en ella. */
	public int OrdenVisita(int piRuta, String pcCliente, int piDE) throws SQLException {
		Cursor c = bd.rawQuery("SELECT fiOrdOrden FROM ORDRUT WHERE fiOrdRuta = ? AND fcOrdCli = ? AND fiOrdDE = ? ORDER BY fiOrd_Ind",
				new String[]{String.valueOf(piRuta), pcCliente, String.valueOf(piDE)});
		int r = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return r;
	}

	/** Marca como enviada la visita del cliente el dia de la semana piDia. */
	public void MarcaEnviado(String pcCliente, int piDE, int piDia) throws SQLException {
		bd.execSQL(MARCA + " AND fcOrdDiaSem = ?", new Object[]{pcCliente, piDE, String.valueOf(piDia)});
	}

	/** Marca como enviadas las visitas del cliente de todos los dias. */
	public void MarcaEnviado2(String pcCliente, int piDE) throws SQLException {
		bd.execSQL(MARCA, new Object[]{pcCliente, piDE});
	}
}
