package zalvilin.beans;

/**
 * La tabla de gastos de logistica: hasta diez tramos hasta/tipo/valor.
 */
public class TabLogi {
	private String Acum, Devol, Tipo1, Tipo10, Tipo2, Tipo3, Tipo4, Tipo5, Tipo6, Tipo7, Tipo8, Tipo9;
	private float Hasta1, Hasta10, Hasta2, Hasta3, Hasta4, Hasta5, Hasta6, Hasta7, Hasta8, Hasta9,
			Valor1, Valor10, Valor2, Valor3, Valor4, Valor5, Valor6, Valor7, Valor8, Valor9;

	public String getAcum() { return Acum; }
	public String getDevol() { return Devol; }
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
	public String getTipo1() { return Tipo1; }
	public String getTipo10() { return Tipo10; }
	public String getTipo2() { return Tipo2; }
	public String getTipo3() { return Tipo3; }
	public String getTipo4() { return Tipo4; }
	public String getTipo5() { return Tipo5; }
	public String getTipo6() { return Tipo6; }
	public String getTipo7() { return Tipo7; }
	public String getTipo8() { return Tipo8; }
	public String getTipo9() { return Tipo9; }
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
