/*
 * Holds a table of ten numbered Hasta/Tipo/Valor triples plus two String settings, Acum and Devol,
 * as separate private fields, each with one getter and one setter. The class computes nothing:
 * triple N is read through getHastaN, getTipoN and getValorN, and there is no array or index-based
 * access.
 */
package zalvilin.beans;

/**
 * La tabla de gastos de logistica: hasta diez tramos hasta/tipo/valor.
 */
public class TabLogi {
	/**
	 * Acum, Devol and the Tipo fields are Strings that start as null. A triple whose Tipo was
	 * never set therefore returns null from its getTipo, while its Hasta and Valor return 0.0.
	 */
	private String Acum, Devol, Tipo1, Tipo10, Tipo2, Tipo3, Tipo4, Tipo5, Tipo6, Tipo7, Tipo8, Tipo9;
	/**
	 * Hasta and Valor are declared in text order (1, 10, 2 … 9), and triple N is HastaN, TipoN and
	 * ValorN. No setter checks that Hasta values rise with N or that a Tipo is present when a
	 * Valor is.
	 */
	private float Hasta1, Hasta10, Hasta2, Hasta3, Hasta4, Hasta5, Hasta6, Hasta7, Hasta8, Hasta9,
			Valor1, Valor10, Valor2, Valor3, Valor4, Valor5, Valor6, Valor7, Valor8, Valor9;

	/**
	 * Acum and Devol are read and written like any other field, and nothing in the class ties them
	 * to the triples.
	 */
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
	/**
	 * Each setter writes one field, so a full table takes thirty-two calls: ten per column plus
	 * Acum and Devol.
	 */
	public void setAcum(String Acum) { this.Acum = Acum; }
	public void setDevol(String Devol) { this.Devol = Devol; }
	public void setHasta1(float Hasta1) { this.Hasta1 = Hasta1; }
	public void setHasta10(float Hasta10) { this.Hasta10 = Hasta10; }
	public void setHasta2(float Hasta2) { this.Hasta2 = Hasta2; }
	public void setHasta3(float Hasta3) { this.Hasta3 = Hasta3; }
	public void setHasta4(float Hasta4) { this.Hasta4 = Hasta4; }
	public void setHasta5(float Hasta5) { this.Hasta5 = Hasta5; }
	public void setHasta6(float Hasta6) { this.Hasta6 = Hasta6; }
	public void setHasta7(float Hasta7) { this.Hasta7 = Hasta7; }
	public void setHasta8(float Hasta8) { this.Hasta8 = Hasta8; }
	public void setHasta9(float Hasta9) { this.Hasta9 = Hasta9; }
	public void setTipo1(String Tipo1) { this.Tipo1 = Tipo1; }
	public void setTipo10(String Tipo10) { this.Tipo10 = Tipo10; }
	public void setTipo2(String Tipo2) { this.Tipo2 = Tipo2; }
	public void setTipo3(String Tipo3) { this.Tipo3 = Tipo3; }
	public void setTipo4(String Tipo4) { this.Tipo4 = Tipo4; }
	public void setTipo5(String Tipo5) { this.Tipo5 = Tipo5; }
	public void setTipo6(String Tipo6) { this.Tipo6 = Tipo6; }
	public void setTipo7(String Tipo7) { this.Tipo7 = Tipo7; }
	public void setTipo8(String Tipo8) { this.Tipo8 = Tipo8; }
	public void setTipo9(String Tipo9) { this.Tipo9 = Tipo9; }
	public void setValor1(float Valor1) { this.Valor1 = Valor1; }
	public void setValor10(float Valor10) { this.Valor10 = Valor10; }
	public void setValor2(float Valor2) { this.Valor2 = Valor2; }
	public void setValor3(float Valor3) { this.Valor3 = Valor3; }
	public void setValor4(float Valor4) { this.Valor4 = Valor4; }
	public void setValor5(float Valor5) { this.Valor5 = Valor5; }
	public void setValor6(float Valor6) { this.Valor6 = Valor6; }
	public void setValor7(float Valor7) { this.Valor7 = Valor7; }
	public void setValor8(float Valor8) { this.Valor8 = Valor8; }
	public void setValor9(float Valor9) { this.Valor9 = Valor9; }
}
