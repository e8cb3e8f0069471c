package zalvilin.beans;

/**
 * Una promocion externa: tipo, cantidades, valor, vigencia y observaciones.
 */
public class PromExt {
	private float Can1, Can2;
	private String DeFec, Desc, HaFec, Obs, SiFec, Unico;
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
}
