package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import zalvilin.beans.Articulo;
import zalvilin.beans.MdShared;

/**
 * Los articulos (Articulos) con su imagen (ARTIMG), clases (VINCLASES), reservas (Reservas) y
 * provisiones (Provisiones) del cliente. Los codigos se comparan sin blancos, porque las pantallas
 * los pasan rellenos a 10 o 15 o sin rellenar.
 */
public class GestorArt {
	private SQLiteDatabase bd;

	// Las columnas de Articulos en el orden del constructor de 116 valores de Articulo
	private static final String COLUMNAS = "rowid, fcArtCodigo, fiArtPrese, fcArtDes, fcArtRes, fiArtSecc, "
			+ "fiArtDiv, fiArtFam, fiArtSubf, fiArtGru, fiArtFab, fiArtMar, fcArtTipArt, fiArtTiva, fdArtTar1, "
			+ "fdArtTar2, fdArtTar3, fdArtTar4, fdArtTar5, fdArtTar6, fcArtTipoIva, fcArtMed, fcArtDtopp, fcArtDOS, "
			+ "fcArtGesUnd, fcArtSwD, fcArtTrz, fcArtSiCE, fcArtSiOfe, fcArtVarios, fdArtMult, fdArtFi, fiArtGruTR, "
			+ "fdArtPV, fdArtTara, fdArtPesAp, fdArtTol, fdArtSumTam, fdArtSumPes, fdArtSumVol, fdArtAlmBase, "
			+ "fdArtLogBase, fdArtUndAlm, fdArtUndLog, fdArtUndCom, fdArtUndCsm, fdArtAlmPes, fdArtLogPes, "
			+ "fdArtComPes, fdArtAlmVol, fdArtLogVol, fdArtComVol, fcArtVarTara, fcArtUndComF, "
			+ "(SELECT fcArtImgFich FROM ARTIMG WHERE TRIM(fcArtImgCod) = TRIM(fcArtCodigo) AND fiArtImgPrese = fiArtPrese), "
			+ "fcArtGrefu, fdArtCanEAlm, fcArtEAlm, fcArtDto1, fiArtPreEAlm, fdArtCanEBas, fcArtEBas, fcArtDto2, "
			+ "fiArtPreEBas, fdArtCanELog, fcArtELog, fcArtDto3, fiArtPreELog, fdArtCanECom, fcArtECom, fcArtDto4, "
			+ "fiArtPreECom, fdArtCanECsm, fcArtECsm, fcArtDto5, fiArtPreECsm, fdArtCanEPes, fcArtEPes, fcArtDto6, "
			+ "fiArtPreEPes, fdArtEnvAlmTar, fcArtEnvAlmTav, fdArtEnvBasTar, fcArtEnvBasTav, fdArtEnvLogTar, "
			+ "fcArtEnvLogTav, fdArtEnvComTar, fcArtEnvComTav, fdArtEnvCsmTar, fcArtEnvCsmTav, fdArtEnvPesTar, "
			+ "fcArtEnvPesTav, fiArtAgAlm, fiArtAgBas, fiArtAgLog, fiArtAgCom, fiArtAgCsm, fiArtSituacion, "
			+ "fdArtMinVta, IFNULL(fcArtExiAlm, '')";

	public GestorArt(SQLiteDatabase bd) {
		this.bd = bd;
	}

	/**
	 * El articulo con su presentacion ("5" o "005"), o null si no esta. Con plInactivos a false
	 * no da los articulos inactivos (situacion 0).
	 */
	public Articulo leeArt(String pcCodigo, String pcPrese, boolean plInactivos) throws SQLException {
		return LeeArticulo(pcCodigo, pcPrese, plInactivos, 0, 0, "");
	}

	public Articulo leeArti(String pcCodigo, int piPrese) throws SQLException {
		return leeArt(pcCodigo, String.valueOf(piPrese), true);
	}

	// El articulo de envase, del que se leen la tara y su tipo
	public Articulo leeArtEnva(String pcCodigo, String pcPrese) throws SQLException {
		return leeArt(pcCodigo, pcPrese, true);
	}

	// El articulo, con los datos de la reserva que se le pasan
	private Articulo LeeArticulo(String pcCodigo, String pcPrese, boolean plInactivos, float pdCan, float pdPre,
			String pcFecha) {
		Articulo oArt = null;
		String sql = "SELECT " + COLUMNAS + " FROM Articulos WHERE TRIM(fcArtCodigo) = TRIM(?) AND fiArtPrese = ?";
		if (!plInactivos) sql = sql + " AND fiArtSituacion <> 0";
		Cursor c = bd.rawQuery(sql, new String[]{pcCodigo, pcPrese.trim()});
		if (c.moveToFirst()) {
			oArt = new Articulo(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), c.getString(4),
					c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10), c.getInt(11),
					c.getString(12), c.getInt(13), c.getFloat(14), c.getFloat(15), c.getFloat(16), c.getFloat(17),
					c.getFloat(18), c.getFloat(19), c.getString(20), c.getString(21), c.getString(22),
					c.getString(23), c.getString(24), c.getString(25), c.getString(26), c.getString(27),
					c.getString(28), c.getString(29), c.getFloat(30), c.getFloat(31), c.getInt(32), c.getFloat(33),
					c.getFloat(34), c.getFloat(35), c.getFloat(36), 0f, c.getFloat(37), c.getFloat(38),
					c.getFloat(39), c.getFloat(40), c.getFloat(41), c.getFloat(42), c.getFloat(43), c.getFloat(44),
					c.getFloat(45), c.getFloat(46), c.getFloat(47), c.getFloat(48), c.getFloat(49), c.getFloat(50),
					c.getFloat(51), pdCan, pdPre, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
					c.getString(52), c.getString(53), c.getString(54), c.getString(55),
					c.getFloat(56), c.getString(57), c.getString(58), c.getInt(59),
					c.getFloat(60), c.getString(61), c.getString(62), c.getInt(63),
					c.getFloat(64), c.getString(65), c.getString(66), c.getInt(67),
					c.getFloat(68), c.getString(69), c.getString(70), c.getInt(71),
					c.getFloat(72), c.getString(73), c.getString(74), c.getInt(75),
					c.getFloat(76), c.getString(77), c.getString(78), c.getInt(79),
					0f, 0f, pcFecha, "", "", "", "",
					c.getFloat(80), c.getString(81), c.getFloat(82), c.getString(83), c.getFloat(84),
					c.getString(85), c.getFloat(86), c.getString(87), c.getFloat(88), c.getString(89),
					c.getFloat(90), c.getString(91), c.getInt(92), c.getInt(93), c.getInt(94), c.getInt(95),
					c.getInt(96), c.getInt(97), c.getInt(98));
			oArt.setExiAlm(c.getString(99));
		}
		c.close();
		return oArt;
	}

	// La descripcion del articulo, o "" si no esta
	public String leeDescripcion(String pcCodigo, int piPrese) throws SQLException {
		String sql = "SELECT fcArtDes FROM Articulos WHERE TRIM(fcArtCodigo) = TRIM(?) AND fiArtPrese = ?";
		String lcDes = Texto(sql, pcCodigo, String.valueOf(piPrese));
		return lcDes == null ? "" : lcDes;
	}

	public boolean Existe(String pcCodigo, String pcPrese) throws SQLException {
		return Texto("SELECT fcArtCodigo FROM Articulos WHERE TRIM(fcArtCodigo) = TRIM(?) AND fiArtPrese = ?",
				pcCodigo, pcPrese.trim()) != null;
	}

	// Verdadero si el articulo tiene mas de una presentacion
	public boolean TienePrese(String pcCodigo) throws SQLException {
		String lcNum = Texto("SELECT COUNT(*) FROM Articulos WHERE TRIM(fcArtCodigo) = TRIM(?)", pcCodigo);
		return Integer.parseInt(lcNum) > 1;
	}

	// Verdadero si el articulo tiene un fichero de imagen
	public boolean TieneIMG(String pcCodigo, String pcPrese) throws SQLException {
		return Texto("SELECT fcArtImgFich FROM ARTIMG WHERE TRIM(fcArtImgCod) = TRIM(?) AND fiArtImgPrese = ?"
				+ " AND TRIM(fcArtImgFich) <> ''", pcCodigo, pcPrese.trim()) != null;
	}

	// Las clases (VINCLASES tipo ART) del articulo y presentacion, como estan en la tabla
	public ArrayList<String> ClasesART(String pcCodigo, int piPrese) throws SQLException {
		ArrayList<String> clases = new ArrayList<>();
		Cursor c = bd.rawQuery("SELECT fcVClaClase FROM VINCLASES WHERE fcVClaTipo = 'ART'"
				+ " AND TRIM(fcVClaCodigo) = TRIM(?) AND fiVClaMas = ?", new String[]{pcCodigo, String.valueOf(piPrese)});
		while (c.moveToNext()) clases.add(c.getString(0));
		c.close();
		return clases;
	}

	// Las clases seguidas, cada una a 8 caracteres, como se graban en la linea (fcClasesART)
	public String ClasesArtString(ArrayList<String> clases) {
		StringBuilder sb = new StringBuilder();
		for (String clase : clases) sb.append(MdShared.RPAD(clase.trim(), 8));
		return sb.toString();
	}

	// Las clases para buscar con contains: cada una sin blancos y seguida de ";"
	public String ClasesArtStringBuscar(ArrayList<String> clases) {
		StringBuilder sb = new StringBuilder();
		for (String clase : clases) sb.append(clase.trim()).append(";");
		return sb.toString();
	}

	public boolean TieneClase(String pcCodigo, int piPrese, String pcClase) throws SQLException {
		return Texto("SELECT fcVClaClase FROM VINCLASES WHERE fcVClaTipo = 'ART' AND TRIM(fcVClaCodigo) = TRIM(?)"
				+ " AND fiVClaMas = ? AND TRIM(fcVClaClase) = TRIM(?)", pcCodigo, String.valueOf(piPrese), pcClase) != null;
	}

	/**
	 * Las notas de las reservas del cliente y direccion de envio, una por linea; "" si no tiene.
	 */
	public String TieneReservas(String pcCli, int piDE) throws SQLException {
		StringBuilder sb = new StringBuilder();
		Cursor c = bd.rawQuery("SELECT fcRsvNota FROM Reservas WHERE TRIM(fcRsvCli) = TRIM(?) AND fiRsvDE = ?"
				+ " ORDER BY fcRsvFecha", new String[]{pcCli, String.valueOf(piDE)});
		while (c.moveToNext()) {
			String lcNota = c.getString(0) == null ? "" : c.getString(0).trim();
			if (!lcNota.equals("")) sb.append(sb.length() > 0 ? "\n" : "").append(lcNota);
		}
		c.close();
		return sb.toString();
	}

	/**
	 * El articulo con la reserva del cliente (fecha, cantidad y precio), o null si no la tiene.
	 */
	public Articulo DatosReserva(String pcCli, int piDE, String pcCodigo, int piPrese) throws SQLException {
		Articulo oArt = null;
		Cursor c = bd.rawQuery("SELECT fdRsvCantidad, fdRsvPrecio, fcRsvFecha FROM Reservas WHERE TRIM(fcRsvCli) = TRIM(?)"
				+ " AND fiRsvDE = ? AND TRIM(fcRsvArt) = TRIM(?) AND fiRsvPres = ?",
				new String[]{pcCli, String.valueOf(piDE), pcCodigo, String.valueOf(piPrese)});
		if (c.moveToFirst())
			oArt = LeeArticulo(pcCodigo, String.valueOf(piPrese), true, c.getFloat(0), c.getFloat(1), c.getString(2));
		c.close();
		return oArt;
	}

	/**
	 * Las provisiones del cliente para el articulo, separadas por tabuladores: numero de
	 * provisiones y, de la primera, codigo, cliente, direccion, articulo, presentacion y cantidad
	 * disponible. "" si no tiene.
	 */
	public String Provision(String pcCli, int piDE, String pcCodigo, int piPrese) throws SQLException {
		String lcProv = "";
		Cursor c = bd.rawQuery("SELECT fcPrvCodigo, fcPrvCli, fiPrvDE, fcPrvArt, fiPrvPres, fdPrvCantidad FROM Provisiones"
				+ " WHERE TRIM(fcPrvCli) = TRIM(?) AND fiPrvDE = ? AND TRIM(fcPrvArt) = TRIM(?) AND fiPrvPres = ?",
				new String[]{pcCli, String.valueOf(piDE), pcCodigo, String.valueOf(piPrese)});
		if (c.moveToFirst())
			lcProv = c.getCount() + "\t" + c.getString(0) + "\t" + c.getString(1) + "\t" + c.getInt(2) + "\t"
					+ c.getString(3) + "\t" + c.getInt(4) + "\t" + c.getFloat(5);
		c.close();
		return lcProv;
	}

	// La columna 0 de la primera fila, o null si no hay fila
	private String Texto(String sql, String... args) {
		Cursor c = bd.rawQuery(sql, args);
		String r = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return r;
	}
}
