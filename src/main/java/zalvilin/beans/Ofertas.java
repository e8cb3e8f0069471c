package zalvilin.beans;

/**
 * Una oferta: tipo, tarifa, cantidades, precios, vigencia y observaciones.
 */
public class Ofertas {
	private float Adi, Can, Dto1, Pre1, Pre2, Pre3, Pre4, Pre5, Pre6;
	private int Apli, ObsPres, Tari, Tipo;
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
}
