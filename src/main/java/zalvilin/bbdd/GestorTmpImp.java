package zalvilin.bbdd;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Las lineas del documento que se va a imprimir (TmpImp): tipo de fila (C cabecera, D datos,
 * L lineas, T totales ...), numero, condicion, texto y sus campos sueltos, e importe.
 */
public class GestorTmpImp {
	private SQLiteDatabase bd;

	public GestorTmpImp(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/** Vacia la tabla. */
	public void Acera() throws SQLException {
		bd.execSQL("DELETE FROM TmpImp");
	}

	public void GrabaTmp(String pcTip, int piLin, String pcCond, String pcTx, String pcT1, String pcT2, String pcT3,
			String pcT4, String pcT5, String pcT6, String pcT7, String pcT8, String pcT9, float pdImpo) throws SQLException {
		bd.execSQL("INSERT INTO TmpImp (fcImpTip, fiImpLin, fcImpCond, fcImpTx, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5,"
				+ " fcImpT6, fcImpT7, fcImpT8, fcImpT9, fdImpo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[]{pcTip, piLin, pcCond, pcTx, pcT1, pcT2, pcT3, pcT4, pcT5, pcT6, pcT7, pcT8, pcT9, pdImpo});
	}
}
