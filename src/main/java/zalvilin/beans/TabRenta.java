/*
 * Holds ten numbered dHasta/dValor float pairs as separate private fields, each with one getter
 * and one setter, and does no lookup or checking of its own. Pair N is dHastaN with dValorN, read
 * through the matching numbered getters, and the class has no array or index-based access.
 */
package zalvilin.beans;

/**
 * La tabla de rentabilidad: hasta diez tramos hasta/valor.
 */
public class TabRenta {
	/**
	 * The d prefix is part of every name, so the accessors are getdHasta1 and setdValor10, not
	 * getDHasta1. Fields start at 0.0 and are declared in text order (1, 10, 2 … 9).
	 */
	private float dHasta1, dHasta10, dHasta2, dHasta3, dHasta4, dHasta5, dHasta6, dHasta7, dHasta8,
			dHasta9, dValor1, dValor10, dValor2, dValor3, dValor4, dValor5, dValor6, dValor7, dValor8,
			dValor9;

	/**
	 * Getters return the stored float as is. An unset pair gives 0.0 for both dHasta and dValor,
	 * which a caller cannot tell apart from a pair set to zero on purpose.
	 */
	public float getdHasta1() { return dHasta1; }
	public float getdHasta10() { return dHasta10; }
	public float getdHasta2() { return dHasta2; }
	public float getdHasta3() { return dHasta3; }
	public float getdHasta4() { return dHasta4; }
	public float getdHasta5() { return dHasta5; }
	public float getdHasta6() { return dHasta6; }
	public float getdHasta7() { return dHasta7; }
	public float getdHasta8() { return dHasta8; }
	public float getdHasta9() { return dHasta9; }
	public float getdValor1() { return dValor1; }
	public float getdValor10() { return dValor10; }
	public float getdValor2() { return dValor2; }
	public float getdValor3() { return dValor3; }
	public float getdValor4() { return dValor4; }
	public float getdValor5() { return dValor5; }
	public float getdValor6() { return dValor6; }
	public float getdValor7() { return dValor7; }
	public float getdValor8() { return dValor8; }
	public float getdValor9() { return dValor9; }
	/**
	 * No setter compares its value with the neighbouring pairs, so dHasta3 may be stored below
	 * dHasta2.
	 */
	public void setdHasta1(float dHasta1) { this.dHasta1 = dHasta1; }
	public void setdHasta10(float dHasta10) { this.dHasta10 = dHasta10; }
	public void setdHasta2(float dHasta2) { this.dHasta2 = dHasta2; }
	public void setdHasta3(float dHasta3) { this.dHasta3 = dHasta3; }
	public void setdHasta4(float dHasta4) { this.dHasta4 = dHasta4; }
	public void setdHasta5(float dHasta5) { this.dHasta5 = dHasta5; }
	public void setdHasta6(float dHasta6) { this.dHasta6 = dHasta6; }
	public void setdHasta7(float dHasta7) { this.dHasta7 = dHasta7; }
	public void setdHasta8(float dHasta8) { this.dHasta8 = dHasta8; }
	public void setdHasta9(float dHasta9) { this.dHasta9 = dHasta9; }
	public void setdValor1(float dValor1) { this.dValor1 = dValor1; }
	public void setdValor10(float dValor10) { this.dValor10 = dValor10; }
	public void setdValor2(float dValor2) { this.dValor2 = dValor2; }
	public void setdValor3(float dValor3) { this.dValor3 = dValor3; }
	public void setdValor4(float dValor4) { this.dValor4 = dValor4; }
	public void setdValor5(float dValor5) { this.dValor5 = dValor5; }
	public void setdValor6(float dValor6) { this.dValor6 = dValor6; }
	public void setdValor7(float dValor7) { this.dValor7 = dValor7; }
	public void setdValor8(float dValor8) { this.dValor8 = dValor8; }
	public void setdValor9(float dValor9) { this.dValor9 = dValor9; }
}
