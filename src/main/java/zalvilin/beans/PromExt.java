/*
 * Holds one external promotion as twelve private fields, each with a plain getter and setter, and
 * does no checking or computation.
 */
package zalvilin.beans;

/**
 * Una promocion externa: tipo, cantidades, valor, vigencia y observaciones.
 */
public class PromExt {
	private float Can1, Can2;
	/**
	 * DeFec, HaFec and SiFec are plain Strings, so no date format is enforced and nothing checks
	 * that DeFec comes before HaFec.
	 */
	private String DeFec, Desc, HaFec, Obs, SiFec, Unico;
	/**
	 * Val, Pres, ObsPres and Tipo are ints, unlike the float Can1 and Can2, so a fractional amount
	 * cannot be stored in Val.
	 */
	private int ObsPres, Pres, Tipo, Val;

	public float getCan1() { return Can1; }
	public float getCan2() { return Can2; }
	public String getDeFec() { return DeFec; }
	public String getDesc() { return Desc; }
	public String getHaFec() { return HaFec; }
	public String getObs() { return Obs; }
	public int getObsPres() { return ObsPres; }
	public int getPres() { return Pres; }
	public String getSiFec() { return SiFec; }
	public int getTipo() { return Tipo; }
	public String getUnico() { return Unico; }
	public int getVal() { return Val; }
	public void setCan1(float Can1) { this.Can1 = Can1; }
	public void setCan2(float Can2) { this.Can2 = Can2; }
	public void setDeFec(String DeFec) { this.DeFec = DeFec; }
	public void setDesc(String Desc) { this.Desc = Desc; }
	public void setHaFec(String HaFec) { this.HaFec = HaFec; }
	public void setObs(String Obs) { this.Obs = Obs; }
	public void setObsPres(int ObsPres) { this.ObsPres = ObsPres; }
	public void setPres(int Pres) { this.Pres = Pres; }
	public void setSiFec(String SiFec) { this.SiFec = SiFec; }
	public void setTipo(int Tipo) { this.Tipo = Tipo; }
	public void setUnico(String Unico) { this.Unico = Unico; }
	public void setVal(int Val) { this.Val = Val; }
}
