package zalvilin.beans;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Locale;

import zalvilin.app.FrmStart;

/**
 * Rutinas comunes: nombres de la base de datos y de los ficheros de envio, carpetas del terminal,
 * relleno a ancho fijo (fichero de envio y tickets), formatos de numeros, redondeo y aritmetica
 * decimal, y las constantes del servicio web.
 *
 * Nota sobre RPAD: fFormataImp/Dev/Pre/AImp (FrmImpri, FrmTotales) y fFormataCan (FrmFicha,
 * FrmFichaGRE) hacen RPAD(String.format("%7d", n), 7).substring(0, ancho): las cifras solo quedan
 * dentro del ancho si RPAD pasa el relleno a la derecha, es decir, si quita los blancos de delante.
 * Otros textos de los tickets se pasan como RPAD(" " + texto, n) contando con ese blanco delante.
 * Se sigue lo que piden las columnas de numeros de ancho fijo: RPAD recorta los blancos del texto,
 * rellena con blancos por la derecha y corta por la derecha. Esos otros textos pierden el blanco
 * inicial pero conservan su ancho. LPAD no recorta: el signo o blanco final de fFormataImp marca
 * la columna del signo.
 */
public class MdShared {

	/** Version de la aplicacion; CopiarAlmacenes (FrmComm) la lee con Float.valueOf. */
	public static final String cshVersion = "2.8";
	/** Espacio de nombres de las operaciones SOAP del servicio de la central (/wsa/wsa1). */
	public static final String NAMESPACE = "urn:ventasmovil:wsa1";
	/** Prefijo de la cabecera SOAPAction: SOAP_ACTION + nombre de la operacion. */
	public static final String SOAP_ACTION = NAMESPACE + "/";

	/** Cifras de la parte entera en los numeros de DASENV. */
	private static final int ENTEROS_ENV = 12;

	// ---------------------------------------------------------------- nombres y carpetas

	/** licencia_emisor_empresa_delegacion: la parte comun de todos los nombres. */
	private static String Clave(String lic, String emi, String emp, String del) {
		return Limpia(lic) + "_" + Limpia(emi) + "_" + Limpia(emp) + "_" + Limpia(del);
	}

	private static String Limpia(String c) {
		return c == null ? "" : c.trim();
	}

	/** Nombre de la base de datos que la central deja en el FTP y el terminal abre (GestorBD). */
	public static String FormaNombreBD(String lic, String emi, String emp, String del) {
		return Clave(lic, emi, emp, del) + ".db";
	}

	/** Marca de la central en el FTP mientras prepara la base de datos: con ella no se envia. */
	public static String FormaNombreBDXX(String lic, String emi, String emp, String del) {
		return Clave(lic, emi, emp, del) + "XX.db";
	}

	/** Nombre del fichero de envio tras sus prefijos TLXREC, ACXREC, TLXENV o ERROR. */
	public static String FormaNomFICH(String lic, String emi, String emp, String del) {
		return Clave(lic, emi, emp, del) + ".txt";
	}

	/** El mismo nombre en mayusculas, como puede dejar la central su fichero de error. */
	public static String FormaNomFICHmayu(String lic, String emi, String emp, String del) {
		return FormaNomFICH(lic, emi, emp, del).toUpperCase(Locale.ROOT);
	}

	/** Carpeta MiBaseDeDatos (base de datos, fichero de envio, logos, PDF), acabada en "/". */
	public static String RutaBD(Context ctx) {
		return Carpeta(new File(ctx.getExternalFilesDir(null), "MiBaseDeDatos"));
	}

	/** Carpeta de la base de datos y de los ficheros que se comparten (Files/). */
	public static String FormaPathBD(Context ctx) {
		return RutaBD(ctx);
	}

	/** Carpeta de logo.jpg, logo.bmp y logo-pie.jpg: la de la base de datos. */
	public static String FormaPathLOGO(Context ctx) {
		return RutaBD(ctx);
	}

	/** Carpeta de las imagenes de los articulos. */
	public static String FormaPathIMG(Context ctx) {
		return Carpeta(new File(RutaBD(ctx), "Imagenes"));
	}

	/** Carpeta de las firmas de los clientes (<clave del documento>.jpg), que FrmComm envia. */
	public static String RutaFirmas(Context ctx) {
		return Carpeta(new File(RutaBD(ctx), "Firmas"));
	}

	private static String Carpeta(File dir) {
		if (!dir.exists()) dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** El fichero de auditoria del terminal; lo devuelve exista o no (se crea al escribir en el). */
	public static File ExisteFicheroPDA(Context ctx) {
		return new File(RutaBD(ctx), "AuditoriaPDA.txt");
	}

	/** Borra el semaforo de ventas tras recibir la base de datos o enviar el fichero. */
	public static void BorrarFicheroSemaforoVentas(String lic, String emi, String emp, String del,
			Context ctx) {
		File f = new File(RutaBD(ctx), "SEMVTA" + FormaNomFICH(lic, emi, emp, del));
		if (f.exists()) f.delete();
	}

	// ---------------------------------------------------------------- textos a ancho fijo

	/** Texto sin blancos a los lados, rellenado con blancos por la derecha y cortado a n. */
	public static String RPAD(String cTexto, int n) {
		String c = Limpia(cTexto);
		if (c.length() >= n) return c.substring(0, Math.max(n, 0));
		return c + Repite(" ", n - c.length());
	}

	/** Texto rellenado con blancos por la izquierda; si pasa de n se queda con los n ultimos. */
	public static String LPAD(String cTexto, int n) {
		String c = cTexto == null ? "" : cTexto;
		if (c.length() >= n) return c.substring(c.length() - Math.max(n, 0));
		return Repite(" ", n - c.length()) + c;
	}

	/** cTexto repetido n veces. */
	public static String Repite(String cTexto, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(cTexto);
		return sb.toString();
	}

	/** El lote como se guarda en la base de datos: sin blancos, LPAD a n y con las ' dobladas. */
	public static String LoteBD(String cLote, int n) {
		return LPAD(Limpia(cLote), n).replace("'", "''");
	}

	// ---------------------------------------------------------------- numeros

	/** El valor decimal que muestra el float (1.005f es 1.005, no 1.00499999...). */
	private static BigDecimal Decimal(float f) {
		return new BigDecimal(Float.toString(f));
	}

	/**
	 * Numero del fichero de envio: signo ("+" o "-"), 12 cifras enteras con ceros delante, y si
	 * iDec > 0 un punto y iDec decimales, redondeado a la mitad hacia arriba. Ancho fijo de
	 * 13 + (iDec > 0 ? iDec + 1 : 0): DASENV(-12.345f, 2) es "-000000000012.35".
	 */
	public static String DASENV(float fValor, int iDec) {
		BigDecimal b = Decimal(fValor).setScale(Math.max(iDec, 0), RoundingMode.HALF_UP);
		String cifras = b.abs().toPlainString();
		int punto = cifras.indexOf('.');
		int enteros = punto < 0 ? cifras.length() : punto;
		return (b.signum() < 0 ? "-" : "+") + Repite("0", ENTEROS_ENV - enteros) + cifras;
	}

	/** Numero para mostrar con iDec decimales y el separador del idioma del terminal (3,50). */
	public static String fFormataVer(float fValor, int iDec) {
		DecimalFormat df = new DecimalFormat(iDec > 0 ? "0." + Repite("0", iDec) : "0");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(Decimal(fValor));
	}

	/** Numero con iDec decimales y punto decimal, para escribirlo en SQL (3.50). */
	public static String FloatToString(float fValor, int iDec) {
		return Decimal(fValor).setScale(Math.max(iDec, 0), RoundingMode.HALF_UP).toPlainString();
	}

	/** Igual que FloatToString. */
	public static String floatToString(float fValor, int iDec) {
		return FloatToString(fValor, iDec);
	}

	/** Redondeo a iDec decimales, la mitad hacia arriba (lejos de cero): 2.345 da 2.35, -2.5 da -3. */
	public static float Redondea(float fValor, int iDec) {
		if (Float.isNaN(fValor) || Float.isInfinite(fValor)) return fValor;
		return Decimal(fValor).setScale(iDec, RoundingMode.HALF_UP).floatValue();
	}

	/*
	 * Aritmetica decimal sobre los valores que muestran los float, sin redondear (los llamadores
	 * redondean con Redondea). Solo bDivisionD redondea, a iDec decimales.
	 */
	public static float bSuma(float a, float b) {
		return Decimal(a).add(Decimal(b)).floatValue();
	}

	public static float bResta(float a, float b) {
		return Decimal(a).subtract(Decimal(b)).floatValue();
	}

	public static float bMultiplica(float a, float b) {
		return Decimal(a).multiply(Decimal(b)).floatValue();
	}

	public static float bDivision(float a, float b) {
		return Decimal(a).divide(Decimal(b), MathContext.DECIMAL64).floatValue();
	}

	public static float bDivisionD(float a, float b, int iDec) {
		return Decimal(a).divide(Decimal(b), iDec, RoundingMode.HALF_UP).floatValue();
	}

	/** El fPor por ciento de fBase. */
	public static float bPorcen(float fBase, float fPor) {
		return Decimal(fBase).multiply(Decimal(fPor)).movePointLeft(2).floatValue();
	}

	/**
	 * Si el texto (sin blancos a los lados) es un numero con signo opcional y como mucho iDec
	 * decimales tras "," o "."; con iDec 0 solo enteros. Vacio o null no es numerico.
	 */
	public static boolean isNumerico(String cTexto, int iDec) {
		if (cTexto == null) return false;
		String patron = iDec > 0
				? "[-+]?(\\d+([.,]\\d{0," + iDec + "})?|[.,]\\d{1," + iDec + "})"
				: "[-+]?\\d+";
		return cTexto.trim().matches(patron);
	}

	// ---------------------------------------------------------------- otros

	/**
	 * Si hay red hacia la central: su servidor (la IP externa de los parametros) es esta misma
	 * maquina, o hay alguna interfaz levantada, que no sea la local, con direccion. No abre ninguna
	 * conexion (se llama desde el hilo de la pantalla) ni depende de un servidor fijo.
	 */
	public static boolean isOnlineNet() {
		try {
			String central = FrmStart.cshExterna.trim();
			if (!central.isEmpty() && InetAddress.getByName(central).isLoopbackAddress()) return true;
		} catch (UnknownHostException ex) {
			Log.e("MdShared", "isOnlineNet: " + ex.getMessage());
		}
		try {
			Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
			while (e != null && e.hasMoreElements()) {
				NetworkInterface ni = e.nextElement();
				if (ni.isUp() && !ni.isLoopback() && ni.getInetAddresses().hasMoreElements()) return true;
			}
		} catch (SocketException ex) {
			Log.e("MdShared", "isOnlineNet: " + ex.getMessage());
		}
		return false;
	}

	/** "Duerme" la capa: la desactiva a ella y a sus vistas hijas. */
	public static void DormirLinearLayout(LinearLayout ly) {
		ly.setEnabled(false);
		for (int i = 0; i < ly.getChildCount(); i++) ly.getChildAt(i).setEnabled(false);
	}

	/**
	 * Hace la imagen del codigo QR del texto (TicketBAI) en RutaBD + "QRTBAI.bmp", que leen el
	 * PDF y la impresora Epson de FrmImpri. Se guarda en PNG: BitmapFactory e iText la reconocen
	 * por su contenido.
	 */
	public static void QRCodeButton(String cTexto, Activity act) {
		try {
			BitMatrix m = new QRCodeWriter().encode(cTexto, BarcodeFormat.QR_CODE, 200, 200);
			Bitmap bmp = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
			for (int x = 0; x < m.getWidth(); x++)
				for (int y = 0; y < m.getHeight(); y++)
					bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			try (FileOutputStream fos = new FileOutputStream(RutaBD(act) + "QRTBAI.bmp")) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
		} catch (WriterException | IOException e) {
			// FrmImpri puede llamar desde un hilo sin Looper: solo se anota.
			Log.e("MdShared", "QRCodeButton: " + e.getMessage());
		}
	}
}
