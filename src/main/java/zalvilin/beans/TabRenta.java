package zalvilin.beans;

/**
 * La tabla de rentabilidad: hasta diez tramos hasta/valor.
 */
public class TabRenta {
	private float dHasta1, dHasta10, dHasta2, dHasta3, dHasta4, dHasta5, dHasta6, dHasta7, dHasta8,
			dHasta9, dValor1, dValor10, dValor2, dValor3, dValor4, dValor5, dValor6, dValor7, dValor8,
			dValor9;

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
}
