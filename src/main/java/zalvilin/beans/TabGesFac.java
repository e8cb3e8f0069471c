package zalvilin.beans;

/**
 * La tabla de gastos de gestion de factura: hasta diez tramos hasta/valor.
 */
public class TabGesFac {
	private float Hasta1, Hasta10, Hasta2, Hasta3, Hasta4, Hasta5, Hasta6, Hasta7, Hasta8, Hasta9,
			Valor1, Valor10, Valor2, Valor3, Valor4, Valor5, Valor6, Valor7, Valor8, Valor9;

	public float getHasta1() { return Hasta1; }
	public float getHasta10() { return Hasta10; }
	public float getHasta2() { return Hasta2; }
	public float getHasta3() { return Hasta3; }
	public float getHasta4() { return Hasta4; }
	public float getHasta5() { return Hasta5; }
	public float getHasta6() { return Hasta6; }
	public float getHasta7() { return Hasta7; }
	public float getHasta8() { return Hasta8; }
	public float getHasta9() { return Hasta9; }
	public float getValor1() { return Valor1; }
	public float getValor10() { return Valor10; }
	public float getValor2() { return Valor2; }
	public float getValor3() { return Valor3; }
	public float getValor4() { return Valor4; }
	public float getValor5() { return Valor5; }
	public float getValor6() { return Valor6; }
	public float getValor7() { return Valor7; }
	public float getValor8() { return Valor8; }
	public float getValor9() { return Valor9; }
}
