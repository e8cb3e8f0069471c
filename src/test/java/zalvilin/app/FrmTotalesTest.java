/*
 * Robolectric tests of the totals screen FrmTotales. Before each test a fresh database is built
 * through GestorBD and seeded row by row with fila and its helpers. Each test then opens the
 * screen with the extras the order screen sends. The assertions cover shown totals, lines
 * generated into PedidosLin, the print table TmpImp, the PDF and the intents started. The tests
 * read the database directly after the screen has run, so they see what it wrote.
 */
package zalvilin.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalvilin.bbdd.GestorBD;
import zalvilin.beans.MdShared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * FrmTotales abierto como lo abre la pantalla del pedido (Totales), sobre una base hecha con el
 * esquema: el albaran P1/2024/A/1/1/7 del cliente C1, con IVA 1 (21 %) y 2 (10 %).
 */
@RunWith(RobolectricTestRunner.class)
public class FrmTotalesTest {

	/**
	 * Application context, used for the database, the preferences, the files directory and the
	 * intents.
	 */
	private Context ctx;
	/**
	 * Opened in base and closed in cierra, so each test works on its own connection.
	 */
	private SQLiteDatabase db;

	@Before
	public void base() throws ReflectiveOperationException {
		BucleModal.prepara();
		// FileProvider guarda sus carpetas en un campo estatico: las de una prueba anterior no valen
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		ctx = RuntimeEnvironment.getApplication();
		// FrmStart is never launched here, so the statics it would load are set by hand, and the
		// licence is stored under the same value.
		FrmStart.cshLicencia = "L01"; FrmStart.cshEmisor = "1"; FrmStart.cshEmpresa = "2"; FrmStart.cshDelegacion = "3";
		ctx.getSharedPreferences("parametros", Context.MODE_PRIVATE).edit().putString("licencia", "L01").commit();
		// GestorBD creates the schema. fila asks the schema for its columns, so seed rows follow
		// whatever tables it creates.
		db = new GestorBD(ctx).getWritableDatabase();
		// Fun[6] ofertas, Fun[12] sin lotes; Plus[7] promociones externas; Varios[30] decimales de linea;
		// fcCliSW[21] politica PREX
		fila("GENERAL", "fiGenCod", 1, "fiGenAge", 1, "fiGenDeciCan", 2, "fiGenDeciDto", 2, "fiGenDeciPre", 2,
				"fiGenTivaProm", 1, "fcGenFun", "0000001000000", "fcGenPlus", "00000001",
				"fcGenVarios", MdShared.Repite("0", 30) + "2" + MdShared.Repite("0", 17) + "-1", "fcGenVar2", "000000",
				"fcGenGesDOS", "111", "fcGenEnvases", "0", "fcGenResiduos", "0", "fcGenVerde", "0");
		// Provides fcAgeCOB "COB1" and the all-zero fcAgeCAM, which the info button passes on as
		// extras.
		fila("Agentes", "fiAgeCodigo", 1, "fcAgeNom", "AGENTE UNO", "fcAgeCAM", "0000000000", "fcAgeCOB", "COB1",
				"fcAgeIMP", "00000000000", "fcAgeLIN", "061200500540602111110010", "fcAgeNomArt", "2");
		fila("Clientes", "fcCliCodigo", "C1", "fcCliNomFis", "CLIENTE UNO SL", "fcCliNomCom", "TIENDA UNO",
				"fcCliDomicilio", "MAYOR", "fcCliNumero", "1", "fcCliCodPos", "28001", "fcCliPoblacion", "MADRID",
				"fcCliCif", "B00000001", "fcCliSW", MdShared.Repite("0", 21) + "1");
		// Two VAT types: 1 at 21 % with a 5.2 % surcharge, and 2 at 10 % with 1.4 %.
		fila("Ivas", "fiIvaCod", 1, "fdIvaIva", 21, "fdIvaReq", 5.2, "fcIvaFec", "20000101");
		fila("Ivas", "fiIvaCod", 2, "fdIvaIva", 10, "fdIvaReq", 1.4, "fcIvaFec", "20000101");
		// Series A carries the name the print header shows with the order code, "ALBARAN VENTA
		// P1".
		fila("Series", "fiSerCentro", 1, "fcSerCodigo", "A", "fcSerNom", "ALBARAN VENTA", "fcSerNom2", "ALB2");
		// The document type goes into fcDocDoc. One test rewrites it to 'Pedido' to check what is
		// hidden.
		cabecera("Albaran");
		articulo("A1", "ARTICULO UNO");
		articulo("A2", "ARTICULO DOS");
	}

	@After
	public void cierra() {
		db.close();
	}

	// ---------------------------------------------------------------- los datos

	/** Una fila con los valores dados y, en el resto de columnas, "" o 0. */
	private void fila(String tabla, Object... nv) {
		// Starts from every column of the table, so columns a test does not name are never left
		// null.
		ContentValues v = new ContentValues();
		try (Cursor c = db.rawQuery("PRAGMA table_info(" + tabla + ")", null)) {
			while (c.moveToNext()) {
				if (c.getString(2).equals("TEXT")) v.put(c.getString(1), ""); else v.put(c.getString(1), 0);
			}
		}
		// Reads name/value pairs. An odd count reads past the end and throws
		// ArrayIndexOutOfBoundsException.
		for (int n = 0; n < nv.length; n += 2) {
			Object o = nv[n + 1];
			// Integers stay integers. Other numbers, such as the float quantities, become doubles.
			// Anything else is stored as String.valueOf, so a value whose name was already set
			// overrides that default.
			if (o instanceof Integer) v.put((String) nv[n], (Integer) o);
			else if (o instanceof Number) v.put((String) nv[n], ((Number) o).doubleValue());
			else v.put((String) nv[n], String.valueOf(o));
		}
		// insertOrThrow makes a constraint violation or an unknown column fail the test instead of
		// returning -1.
		db.insertOrThrow(tabla, null, v);
	}

	/**
	 * The key P1/A/centre 1/terminal 1/number 7 matches the extras abre sends and the key columns
	 * linea writes. fdPagado 10 is the 10.00 the screen shows as paid.
	 */
	private void cabecera(String doc) {
		fila("PedidosCab", "fcPedido", "P1", "fiEje", 2024, "fcSerie", "A", "fiCentro", 1, "fiTermi", 1, "fdNumero", 7,
				"fcDocDoc", doc, "fcTipoDoc", "V", "fcCliente", "C1", "fiDE", 0, "fcNomFis", "CLIENTE UNO SL", "fcFecha", "15/06/2024",
				"fcHoraMov", "10:30", "fcDos", "0", "fcFacLog", "0", "fcGesFac", "0", "fcRegFisReq", "0", "fcPV", "0",
				"fcTR", "0", "fcTipoTR", "0", "fdPagado", 10, "fdEfec", 10);
	}

	/** Los codigos de articulo se guardan alineados a la derecha en 15, como los trae la base. */
	private void articulo(String cod, String des, Object... nv) {
		// LPAD turns "A1" into 13 spaces plus "A1". The extra pairs come after the defaults, so
		// one named fiArtTiva, for example, replaces the 1.
		fila("Articulos", junta(new Object[]{"fcArtCodigo", MdShared.LPAD(cod, 15), "fiArtPrese", 1, "fcArtDes", des, "fcArtTipArt", "0",
				"fcArtMed", "1", "fiArtTiva", 1, "fdArtMult", 1, "fcArtTrz", "0", "fcArtDtopp", "0", "fcArtGrefu", "1",
				"fiArtSituacion", 1}, nv));
	}

	/** Una linea (o sublinea) del documento, del IVA piTiva al 100 %. */
	private void linea(int lin, int sub, String art, float can, float pre, int tiva, Object... nv) {
		fila("PedidosLin", junta(new Object[]{"fiPedLin_Ind", lin * 100 + sub, "fcPed", "P1", "fiEje", 2024, "fcSer", "A",
				"fiCen", 1, "fiTer", 1, "fdNum", 7, "fiLinea", lin, "fiSubLinea", sub, "fcArticulo", MdShared.LPAD(art, 15), "fiPress", 1,
				"fcDesc", "DESCRIPCION " + art, "fiTIVA", tiva, "fcTipArt", "0", "fdMulti", 1, "fdCan", can,
				"fdPrecio", pre, "fdPrTarifa", pre, "fcTDto", "%", "fcDtoPP", "0", "fcFia", "0", "fcTeleventa", "0",
				"fcOfe", "0", "fcPrE", "0", "fcPrEApliFra", "0", "fcTrz", "0",
				"fcPelTipoIva", MdShared.RPAD(String.format("%02d100000", tiva), 40)}, nv));
	}

	/**
	 * Keeps a before b, which is what lets callers' pairs override defaults in fila.
	 */
	private static Object[] junta(Object[] a, Object[] b) {
		Object[] r = new Object[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** Clave de promocion externa (95): sin articulo, cliente ni clases, todo a 0. */
	private static String claveProm() {
		// Segments of 15, 26, 10, 25, 3, 6 and 10 characters add up to 95. claveOfe and
		// PrxTabPolPro reuse only the first 85.
		return MdShared.Repite(" ", 15) + MdShared.Repite("0", 26) + MdShared.Repite(" ", 10) + MdShared.Repite("0", 25)
				+ "   " + "000000" + MdShared.Repite(" ", 10);
	}

	/** Clave de oferta (91): la de la promocion hasta 85 y el numero de oferta. */
	private static String claveOfe(int num) {
		// 85 characters plus six digits, so offer 1 ends in "000001", for 91 in all.
		return claveProm().substring(0, 85) + String.format("%06d", num);
	}

	/** Oferta num de tipo "compra A, paga B" para cualquier articulo y cliente. */
	private void ofertaAxB(int num, float a, float b) {
		// ofertaAxB(1, 3, 2) stores offer 1 as type 2 with quantity 3 and additional 2, the 3x2
		// the tests use.
		fila("Ofertas", "fiOfeID", num, "fiOfeTipo", 2, "fdOfeCan", a, "fdOfeAdi", b);
	}

	/** La politica PREX (orden 12): a partir de pdDesde de total, regala pdCan del articulo R1. */
	private void politicaPREX(float pdDesde, float pdCan) {
		// Blank article and client fields, 15 and 10 spaces, leave the promotion open to any
		// article and client.
		fila("PromExt", "fcPromArticulo", MdShared.Repite(" ", 15), "fcPromCliente", MdShared.Repite(" ", 10),
				"fcPromTipologia", "   ", "fcPromFecha", "0", "fiPromOrden", 12, "fiPromTipo", 12, "fiPromPrioridad", 1,
				"fcPromTipPrio", "1");
		// Keyed by the 85-character prefix of the promotion key. pdDesde is the first threshold
		// and pdCan the quantity of R1 given away.
		fila("PrxTabPolPro", "fcPrxTPPClave", claveProm().substring(0, 85), "fdPrxTPPHasta1", pdDesde,
				"fcPrxTPPArt1", MdShared.LPAD("R1", 15), "fiPrxTPPPres1", 1, "fdPrxTPPCan1", pdCan, "fiPrxTPPNumArt1", 1);
		// R1 must exist as an article, since the generated line takes its description "REGALO"
		// from it.
		articulo("R1", "REGALO");
	}

	private FrmTotales abre(String reco) {
		// The number goes as a float, 7f. SWDocReco "0" is a normal open, while "1" is the
		// collected-document case, which must leave the lines as they were.
		return Robolectric.buildActivity(FrmTotales.class, new Intent(ctx, FrmTotales.class)
				.putExtra("pedido", "P1").putExtra("ejercicio", 2024).putExtra("serie", "A").putExtra("centro", 1)
				.putExtra("emisor", "1").putExtra("numero", 7f).putExtra("tipo", "Albaran").putExtra("SWDocReco", reco))
				.setup().get();
	}

	private static String texto(FrmTotales a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Las lineas del documento: linea/sublinea articulo cantidad precio descripcion. */
	private List<String> lineas() {
		List<String> l = new ArrayList<>();
		// TRIM strips the LPAD padding. Ordering by line and subline keeps the list independent of
		// insertion order. getFloat prints quantities as "7.0".
		try (Cursor c = db.rawQuery("SELECT fiLinea, fiSubLinea, TRIM(fcArticulo), fdCan, fdPrecio, TRIM(fcDesc) FROM PedidosLin"
				+ " ORDER BY fiLinea, fiSubLinea", null)) {
			while (c.moveToNext()) {
				l.add(c.getInt(0) + "/" + c.getInt(1) + " " + c.getString(2) + " " + c.getFloat(3) + " " + c.getFloat(4)
						+ " " + c.getString(5));
			}
		}
		return l;
	}

	// ---------------------------------------------------------------- los trabajos

	@Test
	public void muestraLosTotalesDeUnDocumentoConDosIvas() {
		// A1: 2 x 10 = 20.00 at 21 % gives 4.20. A2: 3 x 5 = 15.00 at 10 % gives 1.50. The total
		// is 40.70, and the 10.00 paid comes from the header.
		linea(1, 0, "A1", 2, 10, 1);
		linea(2, 0, "A2", 3, 5, 2);
		FrmTotales a = abre("0");
		assertEquals("1", texto(a, R.id.textView6));
		assertEquals("20.00", texto(a, R.id.textView9));
		assertEquals("21.00", texto(a, R.id.textView33));
		assertEquals("4.20", texto(a, R.id.textView34));
		assertEquals("2", texto(a, R.id.textView11));
		assertEquals("15.00", texto(a, R.id.textView14));
		assertEquals("10.00", texto(a, R.id.textView38));
		assertEquals("1.50", texto(a, R.id.textView39));
		assertEquals("40.70", texto(a, R.id.textView62));
		assertEquals("10.00", texto(a, R.id.textView64));
		// Visible for an Albaran, while a Pedido must hide it.
		assertEquals(View.VISIBLE, a.findViewById(R.id.textView63).getVisibility());
		assertFalse(a.isFinishing());
	}
	@Test
	public void generaLaSublineaDeLaOfertaUnaVez() {
		ofertaAxB(1, 3, 2);
		linea(1, 0, "A1", 7, 10, 1, "fcOfe", "1", "fcOfeCla", claveOfe(1), "fiOfeTip", 2);
		abre("0");
		// The second open must not add another subline, so exactly one generated subline remains.
		// The base is 7 x 10 - 2 x 10 = 50.00.
		FrmTotales a = abre("0");
		// 7 unidades en una oferta 3x2: 2 bloques, 2 de regalo, restadas al precio de la linea
		assertEquals(List.of("1/0 A1 7.0 10.0 DESCRIPCION A1", "1/1 A1 -2.0 10.0 (-ATIPICO: 3.00 x 2.00)-"), lineas());
		assertEquals("50.00", texto(a, R.id.textView9));
	}

	@Test
	public void generaLaSublineaDeLaPromocionExterna() {
		// A type 4 promotion with value 5. It is 5 % of 4 x 25.00 = 100.00, so the total is 95.00.
		fila("PromExt", "fiPromTipo", 4, "fiPromVal", 5);
		linea(1, 0, "A1", 4, 25, 1, "fcPrE", "1", "fcPrECla", claveProm(), "fiPrETipo", 4, "fcPrEApliFra", "1");
		FrmTotales a = abre("0");
		// El 5 % de 4 x 25,00: una sublinea de -1 a 5,00
		assertEquals(List.of("1/0 A1 4.0 25.0 DESCRIPCION A1", "1/1 A1 -1.0 5.0 (-PR.EXT.: DTO5.00 % )-"), lineas());
		assertEquals("95.00", texto(a, R.id.textView9));
	}

	@Test
	public void generaLaLineaDeLaPoliticaPREX() {
		politicaPREX(20, 2);
		linea(1, 0, "A1", 2, 10, 1);
		abre("0");
		// 24,20 de total llega al primer tramo (20): 2 de R1 bajo la ultima linea
		assertEquals(List.of("1/0 A1 2.0 10.0 DESCRIPCION A1", "1/1 R1 2.0 0.0 (P-PPRM)REGALO"), lineas());
		// The generated line is marked as a promotion line of type 12 with fcRecu 'R'.
		try (Cursor c = db.rawQuery("SELECT fcPrE, fiPrETipo, fcRecu FROM PedidosLin WHERE fiSubLinea = 1", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("1 12 R", c.getString(0) + " " + c.getInt(1) + " " + c.getString(2));
		}
	}

	@Test
	public void laFianzaCuentaUnaVezParaElTramoPREX() {
		politicaPREX(30, 2);
		articulo("E1", "CAJA");
		linea(1, 0, "A1", 2, 10, 1);
		// E1 is a deposit line at tiva 0. Counted twice, the 5.00 would give 20 + 4.20 + 10 =
		// 34.20, reach 30 and add a third line.
		linea(2, 0, "E1", 1, 5, 0, "fcFia", "1");
		abre("0");
		// 20,00 + 4,20 de IVA + 5,00 de fianza = 29,20: no llega a 30
		assertEquals(2, lineas().size());
	}

	@Test
	public void construyeLaTablaDeImpresion() {
		linea(1, 0, "A1", 2, 10, 1);
		linea(2, 0, "A2", 3, 5, 2);
		abre("0");
		// One type-plus-line-number code per TmpImp row, with one L row per document line and two
		// V0 rows.
		assertEquals(List.of("C6", "C7", "C8", "D1", "D2", "D3", "D4", "D5", "F8", "L1", "L2", "N1", "P2", "Q1", "Q2",
				"T0", "T1", "U0", "V0", "V0", "X0"), impresion("fcImpTip || fiImpLin"));
		assertEquals(List.of("ALBARAN VENTA P1"), impresion("TRIM(fcImpTx) FROM TmpImp WHERE fcImpTip = 'C' AND fiImpLin = 7 --"));
		// Printed amounts use comma decimals, unlike the screen, while fdImpo keeps the numeric
		// amount, 20.0.
		assertEquals(List.of("A1 DESCRIPCION A1 2,00 10,00 20,00 20.0", "A2 DESCRIPCION A2 3,00 5,00 15,00 15.0"),
				impresion("TRIM(fcImpT1) || ' ' || TRIM(fcImpT2) || ' ' || TRIM(fcImpT4) || ' ' || TRIM(fcImpT5) || ' '"
						+ " || TRIM(fcImpT7) || ' ' || fdImpo FROM TmpImp WHERE fcImpTip = 'L' --"));
		// The Q rows give rate and tax for each VAT type. T row 1 gives the total 40,70 and the
		// 10,00 paid.
		assertEquals(List.of("21,00 4,20", "10,00 1,50", "40,70 10,00"), impresion("TRIM(fcImpT4) || ' ' || TRIM(fcImpT5)"
				+ " FROM TmpImp WHERE fcImpTip = 'Q' UNION ALL SELECT TRIM(fcImpT1) || ' ' || TRIM(fcImpT2) FROM TmpImp"
				+ " WHERE fcImpTip = 'T' AND fiImpLin = 1 --"));
	}

	@Test
	public void elPieDeUnProveedorEsElSuyo() {
		// The header gets a supplier, and NEClientes links supplier PRV to client C1. Header rows
		// 1-5 and the footer must then come from the NEProveedores row.
		db.execSQL("UPDATE PedidosCab SET fcProveedor = 'PRV'");
		fila("NEClientes", "fcNECProv", "PRV", "fcNECCli", "C1", "fcNECCodOrigen", "ORIGEN9");
		fila("NEProveedores", "fcNEProProv", "PRV", "fcNEProCab1", "CAB1", "fcNEProCab2", "CAB2", "fcNEProCab3", "CAB3",
				"fcNEProCab4", "CAB4", "fcNEProCab5", "CAB5", "fcNEProPie", "GRACIAS");
		linea(1, 0, "A1", 2, 10, 1);
		abre("0");
		assertEquals(List.of("CAB1", "CAB2", "CAB3", "CAB4", "CAB5"),
				impresion("fcImpTx FROM TmpImp WHERE fcImpTip = 'C' AND fiImpLin < 6 --"));
		assertEquals(List.of("", "GRACIAS"), impresion("TRIM(fcImpTx) FROM TmpImp WHERE fcImpTip = 'X' --"));
	}

	@Test
	public void haceElPdfYLoAbreEnUnVisor() throws Exception {
		linea(1, 0, "A1", 2, 10, 1);
		linea(2, 0, "A2", 3, 5, 2);
		FrmTotales a = abre("0");
		pdf(a);
		Intent visor = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, visor.getAction());
		assertEquals("application/pdf", visor.getType());
		// The content URI points into the MiBaseDeDatos folder of the external files directory.
		// Without FLAG_GRANT_READ_URI_PERMISSION the viewer could not read it.
		assertEquals("content://zalvilin.app.provider/files/MiBaseDeDatos/infoDocu.pdf", visor.getData().toString());
		assertTrue((visor.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reads the written file back with iText, so the check covers the page content and not
		// just the intent.
		PdfReader r = new PdfReader(new File(ctx.getExternalFilesDir(null), "MiBaseDeDatos/infoDocu.pdf").getPath());
		assertEquals(1, r.getNumberOfPages());
		String t = PdfTextExtractor.getTextFromPage(r, 1);
		for (String esta : new String[]{"CLIENTE UNO SL", "A1 DESCRIPCION A1 2,00 10,00 20,00", "A2 DESCRIPCION A2",
				"21,00 4,20", "40,70"}) {
			// Newlines are replaced by "|" so a failure shows the whole page text on one line.
			assertTrue(esta + " en: " + t.replace("\n", "|"), t.contains(esta));
		}
	}

	@Test
	public void elPdfLlevaVeinteLineasPorPagina() throws Exception {
		// Twenty-one one-unit lines, B01 to B21. At 20 lines a page, B20 ends page 1 and B21 is
		// alone on page 2.
		for (int n = 1; n <= 21; n++) linea(n, 0, String.format("B%02d", n), 1, 1, 1);
		FrmTotales a = abre("0");
		pdf(a);
		PdfReader r = new PdfReader(new File(ctx.getExternalFilesDir(null), "MiBaseDeDatos/infoDocu.pdf").getPath());
		assertEquals(2, r.getNumberOfPages());
		String p1 = PdfTextExtractor.getTextFromPage(r, 1), p2 = PdfTextExtractor.getTextFromPage(r, 2);
		assertTrue(p1.contains("B20 DESCRIPCION B20") && !p1.contains("B21"));
		assertTrue(p2.contains("B21 DESCRIPCION B21"));
	}

	@Test
	public void unErrorDelPdfSeAvisaYNoAbreElVisor() throws Exception {
		linea(1, 0, "A1", 2, 10, 1);
		FrmTotales a = abre("0");
		// Donde va el PDF hay una carpeta: no se puede escribir
		assertTrue(new File(ctx.getExternalFilesDir(null), "MiBaseDeDatos/infoDocu.pdf").mkdirs());
		pdf(a);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("infoDocu.pdf"));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void salirBorraLasSublineasGeneradas() {
		ofertaAxB(1, 3, 2);
		linea(1, 0, "A1", 7, 10, 1, "fcOfe", "1", "fcOfeCla", claveOfe(1), "fiOfeTip", 2);
		FrmTotales a = abre("0");
		assertEquals(2, lineas().size());
		// Exit deletes the subline the open generated, leaving only the original line, and
		// finishes the screen.
		a.findViewById(R.id.btnSalir).performClick();
		assertEquals(List.of("1/0 A1 7.0 10.0 DESCRIPCION A1"), lineas());
		assertTrue(a.isFinishing());
	}

	@Test
	public void unDocumentoRecogidoSoloSeMira() {
		ofertaAxB(1, 3, 2);
		linea(1, 0, "A1", 7, 10, 1, "fcOfe", "1", "fcOfeCla", claveOfe(1), "fiOfeTip", 2);
		// A stored subline of -1. If the offer were recomputed it would give -2.
		linea(1, 1, "A1", -1, 10, 1, "fcOfe", "1", "fcOfeCla", claveOfe(1), "fiOfeTip", 2, "fcDesc", "ANTERIOR");
		List<String> antes = lineas();
		FrmTotales a = abre("1");
		assertEquals(antes, lineas());
		// 7 x 10 - 1 x 10 = 60.00 comes from the stored subline, not the 50.00 the offer would
		// give.
		assertEquals("60.00", texto(a, R.id.textView9));
		a.findViewById(R.id.btnSalir).performClick();
		assertEquals(antes, lineas());
		assertTrue(a.isFinishing());
	}

	@Test
	public void unPedidoNoMuestraPagadoNiEfectivo() {
		db.execSQL("UPDATE PedidosCab SET fcDocDoc = 'Pedido'");
		linea(1, 0, "A1", 2, 10, 1);
		FrmTotales a = abre("0");
		for (int id : new int[]{R.id.textView63, R.id.textView64, R.id.textView65, R.id.textView66}) {
			assertEquals(View.GONE, a.findViewById(id).getVisibility());
		}
		// 2 x 10 + 4.20 of VAT = 24.20.
		assertEquals("24.20", texto(a, R.id.textView62));
	}

	@Test
	public void atipicosAbreLasLineasDeOferta() {
		ofertaAxB(1, 3, 2);
		linea(1, 0, "A1", 7, 10, 1, "fcOfe", "1", "fcOfeCla", claveOfe(1), "fiOfeTip", 2);
		linea(2, 0, "A2", 1, 5, 2);
		FrmTotales a = abre("0");
		a.findViewById(R.id.btnAtipicos).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(FrmLinOfe.class.getName(), i.getComponent().getClassName());
		// Terminal comes from the emisor extra, DE from the header's fiDE, and the empty proveedor
		// gives the double space.
		assertEquals("P1 2024 A 1 1 7.0 Albaran C1 0  true", i.getStringExtra("Pedido") + " " + i.getIntExtra("Ejercicio", 0)
				+ " " + i.getStringExtra("Serie") + " " + i.getIntExtra("Centro", 0) + " " + i.getStringExtra("Terminal")
				+ " " + i.getFloatExtra("Numero", 0) + " " + i.getStringExtra("TipoDocu") + " " + i.getStringExtra("Cliente")
				+ " " + i.getIntExtra("DE", -1) + " " + i.getStringExtra("proveedor") + " " + i.getBooleanExtra("TOTALES", false));
		FrmLinOfe o = Robolectric.buildActivity(FrmLinOfe.class, i).setup().get();
		assertEquals("Albaran P1   Cliente: C1/000", ((TextView) o.findViewById(R.id.tvLinOfeCab)).getText().toString());
		ListView l = o.findViewById(R.id.lvLinOfe);
		assertEquals(2, l.getAdapter().getCount());
		// The generated subline: -2 x 10.00 = -20.00.
		assertEquals("    001/1 A1/001 (-ATIPICO: 3.00 x 2.00)-  -2.00 x 10.00 = -20.00", l.getAdapter().getItem(1));
	}

	@Test
	public void infoAbreElDocumentoActual() {
		linea(1, 0, "A1", 2, 10, 1, "fdDto", 10);
		linea(2, 0, "A2", 3, 5, 2);
		FrmTotales a = abre("0");
		a.findViewById(R.id.btninfo).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(FrmDocActual.class.getName(), i.getComponent().getClassName());
		assertEquals("P1 2024 A 1 1 7.0 COB1 0000000000 1", i.getStringExtra("pedido") + " " + i.getIntExtra("ejercicio", 0)
				+ " " + i.getStringExtra("serie") + " " + i.getIntExtra("centro", 0) + " " + i.getStringExtra("emisor")
				+ " " + i.getFloatExtra("numero", 0) + " " + i.getStringExtra("ageCOB") + " " + i.getStringExtra("AgeCAM")
				+ " " + i.getIntExtra("tota", 0));
		FrmDocActual d = Robolectric.buildActivity(FrmDocActual.class, i).setup().get();
		assertEquals("Albaran P1   Fecha: 15/06/2024\nCliente: C1/000 CLIENTE UNO SL",
				((TextView) d.findViewById(R.id.tvDocActCab)).getText().toString());
		ListView l = d.findViewById(R.id.lvDocActual);
		// 2 x 10.00 = 20.00, less the 10 % line discount of 2.00, gives 18.00.
		assertEquals("001/0 A1/001 DESCRIPCION A1  2.00 x 10.00 -10.00% = 18.00", l.getAdapter().getItem(0));
		assertEquals(2, l.getAdapter().getCount());
	}

	// ---------------------------------------------------------------- reglas en las que descansan

	@Test
	public void elIvaDePromocionEsElDeCadaTipo() {
		db.execSQL("UPDATE PedidosCab SET fiIvaProm = 1, fcRegFisReq = '1'");
		// Un regalo a precio 0 con descuento por unidad (base de promocion 2 x 10,00 al 21 % y al
		// 5,2 % de recargo) y una linea al 10 % sin promocion
		linea(1, 0, "A1", 2, 0, 1, "fdPrTarifa", 10, "fcTDto", "I", "fdDto", 1);
		linea(2, 0, "A2", 3, 5, 2);
		abre("0");
		try (Cursor c = db.rawQuery("SELECT fiTmpTip, fdTmpCivaSC, fdTmpCreqSC FROM TmpIvas WHERE fiTmpTip > 0 ORDER BY fiTmpTip", null)) {
			assertTrue(c.moveToNext());
			// Type 1: 2 x 10.00 = 20.00 of promotion base, with 21 % giving 4.20 and 5.2 % giving
			// 1.04. Type 2 has no promotion, so both columns are 0.
			assertEquals("1 4.2 1.04", c.getInt(0) + " " + c.getFloat(1) + " " + c.getFloat(2));
			assertTrue(c.moveToNext());
			assertEquals("2 0.0 0.0", c.getInt(0) + " " + c.getFloat(1) + " " + c.getFloat(2));
		}
	}

	@Test
	public void unTipoSinIvaEnVigorVaAlTipo0SinPerderLoAcumulado() {
		db.execSQL("UPDATE PedidosCab SET fdDtoQto = -2");
		// El tipo 9 no esta en Ivas: las dos lineas van al tipo 0; solo la primera lleva pronto pago
		linea(1, 0, "A1", 10, 10, 9, "fcDtoPP", "1");
		// Without fcDtoPP, this line's 50.00 escapes the discount. A total that dropped either
		// line would not reach 148.00.
		linea(2, 0, "A2", 5, 10, 9);
		FrmTotales a = abre("0");
		// 150,00 menos el 2 % de 100,00
		assertEquals("148.00", texto(a, R.id.textView62));
	}

	@Test
	public void unRegaloQueNoExisteNoCortaLasOfertas() {
		// Offer type 3 names a gift article that is not in Articulos, so A1 gets no subline. The
		// 3x2 offer on A2's 3 units still gives -1 at 5.00.
		fila("Ofertas", "fiOfeID", 1, "fiOfeTipo", 3, "fdOfeCan", 2, "fdOfeAdi", 1, "fcOfeObs", MdShared.LPAD("NOEXISTE", 15),
				"fiOfeObsPres", 1);
		ofertaAxB(2, 3, 2);
		linea(1, 0, "A1", 4, 10, 1, "fcOfe", "1", "fcOfeCla", claveOfe(1), "fiOfeTip", 3);
		linea(2, 0, "A2", 3, 5, 1, "fcOfe", "1", "fcOfeCla", claveOfe(2), "fiOfeTip", 2);
		// Si la pasada se cortara, su aviso esperaria en un Looper.loop(): esto lo acaba
		new Handler(Looper.getMainLooper()).post(() -> {
			if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
				throw new IllegalStateException("aviso");
			}
		});
		FrmTotales a = abre("0");
		assertEquals(List.of("1/0 A1 4.0 10.0 DESCRIPCION A1", "2/0 A2 3.0 5.0 DESCRIPCION A2",
				"2/1 A2 -1.0 5.0 (-ATIPICO: 3.00 x 2.00)-"), lineas());
		assertFalse(a.isFinishing());
	}

	/** Pulsa el PDF y espera a que el hilo de fondo acabe (se cierra el aviso de espera). */
	private static void pdf(FrmTotales a) throws InterruptedException {
		// The click starts background work behind a wait dialog. The loop polls up to 300 times at
		// 50 ms, about 15 s, idling the main looper each time so that the dismissal and the viewer
		// start can run. It returns on timeout without failing.
		a.findViewById(R.id.impdf).performClick();
		Dialog espera = ShadowDialog.getLatestDialog();
		for (int n = 0; n < 300 && espera.isShowing(); n++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Una columna de la tabla de impresion (TmpImp), en el orden en que se grabo. */
	private List<String> impresion(String columna) {
		List<String> l = new ArrayList<>();
		// With a trailing "--", the argument is the rest of a full query and only the dashes are
		// dropped. Otherwise FROM TmpImp is appended, so "fcImpTip || fiImpLin" becomes "SELECT
		// fcImpTip || fiImpLin FROM TmpImp".
		String sql = columna.endsWith("--") ? "SELECT " + columna.substring(0, columna.length() - 2)
				: "SELECT " + columna + " FROM TmpImp";
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) l.add(c.getString(0));
		}
		return l;
	}
}
