/*
 * Holds one offer as plain fields with getters and setters and no logic: floats for quantities and
 * prices, ints for codes, and texts for the rest. Every float and int starts at 0 and every text
 * starts as null until its setter runs, and setting one field never changes another.
 */
package zalvilin.beans;

/**
 * Una oferta: tipo, tarifa, cantidades, precios, vigencia y observaciones.
 */
public class Ofertas {
	/**
	 * Amounts are floats; the BigDecimal helpers in MdShared read them through Float.toString, so
	 * a Pre1 set to 1.005f is taken there as exactly 1.005 and not as 1.00499....
	 */
	private float Adi, Can, Dto1, Pre1, Pre2, Pre3, Pre4, Pre5, Pre6;
	private int Apli, ObsPres, Tari, Tipo;
	/**
	 * DeFec, HaFec and SiFec are kept as plain text and are neither parsed nor compared here, so
	 * any check on their format or order belongs to the caller.
	 */
	private String DeFec, Desc, HaFec, Obs, SiFec, Unico;

	public float getAdi() { return Adi; }
	public int getApli() { return Apli; }
	public float getCan() { return Can; }
	public String getDeFec() { return DeFec; }
	public String getDesc() { return Desc; }
	public float getDto1() { return Dto1; }
	public String getHaFec() { return HaFec; }
	public String getObs() { return Obs; }
	public int getObsPres() { return ObsPres; }
	public float getPre1() { return Pre1; }
	public float getPre2() { return Pre2; }
	public float getPre3() { return Pre3; }
	public float getPre4() { return Pre4; }
	public float getPre5() { return Pre5; }
	public float getPre6() { return Pre6; }
	public String getSiFec() { return SiFec; }
	public int getTari() { return Tari; }
	public int getTipo() { return Tipo; }
	public String getUnico() { return Unico; }
	public void setAdi(float Adi) { this.Adi = Adi; }
	public void setApli(int Apli) { this.Apli = Apli; }
	public void setCan(float Can) { this.Can = Can; }
	public void setDeFec(String DeFec) { this.DeFec = DeFec; }
	public void setDesc(String Desc) { this.Desc = Desc; }
	public void setDto1(float Dto1) { this.Dto1 = Dto1; }
	public void setHaFec(String HaFec) { this.HaFec = HaFec; }
	public void setObs(String Obs) { this.Obs = Obs; }
	public void setObsPres(int ObsPres) { this.ObsPres = ObsPres; }
	public void setPre1(float Pre1) { this.Pre1 = Pre1; }
	public void setPre2(float Pre2) { this.Pre2 = Pre2; }
	public void setPre3(float Pre3) { this.Pre3 = Pre3; }
	public void setPre4(float Pre4) { this.Pre4 = Pre4; }
	public void setPre5(float Pre5) { this.Pre5 = Pre5; }
	public void setPre6(float Pre6) { this.Pre6 = Pre6; }
	public void setSiFec(String SiFec) { this.SiFec = SiFec; }
	public void setTari(int Tari) { this.Tari = Tari; }
	public void setTipo(int Tipo) { this.Tipo = Tipo; }
	public void setUnico(String Unico) { this.Unico = Unico; }
}
