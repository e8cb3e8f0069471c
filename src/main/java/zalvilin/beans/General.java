package zalvilin.beans;

/**
 * Los parametros generales (GENERALES): decimales y cadenas de marcas por posicion.
 */
public class General {
	private int AgAlm, AgBas, AgCom, AgCsm, Age, AgLog, Alm, DeciCan, DeciDto, DeciPre, DeciPV, Eje,
			TivaGF, TivaLog, TivaProm;
	private String cVar2, DtoMenVta, Envases, F10E, F10I, FecWork, Fun, GesDOS, Plus, PrDef, PrEx,
			Residuos, SelCli, TrzObli, TrzPedi, Varios, Verde;
	private float Renta;

	public int getAgAlm() { return AgAlm; }
	public int getAgBas() { return AgBas; }
	public int getAgCom() { return AgCom; }
	public int getAgCsm() { return AgCsm; }
	public int getAge() { return Age; }
	public int getAgLog() { return AgLog; }
	public int getAlm() { return Alm; }
	public String getcVar2() { return cVar2; }
	public int getDeciCan() { return DeciCan; }
	public int getDeciDto() { return DeciDto; }
	public int getDeciPre() { return DeciPre; }
	public int getDeciPV() { return DeciPV; }
	public String getDtoMenVta() { return DtoMenVta; }
	public int getEje() { return Eje; }
	public String getEnvases() { return Envases; }
	public String getF10E() { return F10E; }
	public String getF10I() { return F10I; }
	public String getFecWork() { return FecWork; }
	public String getFun() { return Fun; }
	public String getGesDOS() { return GesDOS; }
	public String getPlus() { return Plus; }
	public String getPrDef() { return PrDef; }
	public String getPrEx() { return PrEx; }
	public float getRenta() { return Renta; }
	public String getResiduos() { return Residuos; }
	public String getSelCli() { return SelCli; }
	public int getTivaGF() { return TivaGF; }
	public int getTivaLog() { return TivaLog; }
	public int getTivaProm() { return TivaProm; }
	public String getTrzObli() { return TrzObli; }
	public String getTrzPedi() { return TrzPedi; }
	public String getVarios() { return Varios; }
	public String getVerde() { return Verde; }
}
