/*
 * Holds an agent record as fourteen strings and three ints, each reached only through its own
 * plain getter and setter, with no checks, conversions or initial values.
 */
package zalvilin.beans;

/**
 * Un agente (vendedor): su impresora y las cadenas de marcas por posicion que rigen la impresion y
 * el pedido.
 */
public class Agente {
	/**
	 * None of these strings has an initializer, so each reads null until its setter runs. Code
	 * that reads characters at given positions in them has to know they were filled first.
	 */
	private String CAM, COB, COP, cVarWS, ExiControl, FUN, IMP, LIN, Nom, NomArt, PreMinimo, SRCD,
			TarifaMin, VAR;
	/**
	 * These read 0 until set, so a 0 cannot be told apart from a value that was never set.
	 */
	private int Codigo, Impresora, LinImp;

	/**
	 * Getters hand back the stored value or reference unchanged, with no copy, trimming or
	 * default.
	 */
	public String getCAM() { return CAM; }
	public String getCOB() { return COB; }
	public int getCodigo() { return Codigo; }
	public String getCOP() { return COP; }
	public String getcVarWS() { return cVarWS; }
	public String getExiControl() { return ExiControl; }
	public String getFUN() { return FUN; }
	public String getIMP() { return IMP; }
	public int getImpresora() { return Impresora; }
	public String getLIN() { return LIN; }
	public int getLinImp() { return LinImp; }
	public String getNom() { return Nom; }
	public String getNomArt() { return NomArt; }
	public String getPreMinimo() { return PreMinimo; }
	public String getSRCD() { return SRCD; }
	public String getTarifaMin() { return TarifaMin; }
	public String getVAR() { return VAR; }
	/**
	 * Setters store exactly what they receive, null included, and do no validation; the last call
	 * wins.
	 */
	public void setCAM(String CAM) { this.CAM = CAM; }
	public void setCOB(String COB) { this.COB = COB; }
	public void setCodigo(int Codigo) { this.Codigo = Codigo; }
	public void setCOP(String COP) { this.COP = COP; }
	public void setcVarWS(String cVarWS) { this.cVarWS = cVarWS; }
	public void setExiControl(String ExiControl) { this.ExiControl = ExiControl; }
	public void setFUN(String FUN) { this.FUN = FUN; }
	public void setIMP(String IMP) { this.IMP = IMP; }
	public void setImpresora(int Impresora) { this.Impresora = Impresora; }
	public void setLIN(String LIN) { this.LIN = LIN; }
	public void setLinImp(int LinImp) { this.LinImp = LinImp; }
	public void setNom(String Nom) { this.Nom = Nom; }
	public void setNomArt(String NomArt) { this.NomArt = NomArt; }
	public void setPreMinimo(String PreMinimo) { this.PreMinimo = PreMinimo; }
	public void setSRCD(String SRCD) { this.SRCD = SRCD; }
	public void setTarifaMin(String TarifaMin) { this.TarifaMin = TarifaMin; }
	public void setVAR(String VAR) { this.VAR = VAR; }
}
