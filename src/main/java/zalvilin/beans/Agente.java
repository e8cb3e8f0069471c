package zalvilin.beans;

/**
 * Un agente (vendedor): su impresora y las cadenas de marcas por posicion que rigen la impresion y
 * el pedido.
 */
public class Agente {
	private String CAM, COB, COP, cVarWS, ExiControl, FUN, IMP, LIN, Nom, NomArt, PreMinimo, SRCD,
			TarifaMin, VAR;
	private int Codigo, Impresora, LinImp;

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
}
