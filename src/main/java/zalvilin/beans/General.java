/*
 * Holds the general parameters as one plain object of getters and setters: int codes and decimal
 * counts, text values and one float. Nothing is read or computed here; whoever loads the
 * parameters fills each field through its setter, and other code reads the values back. Until set,
 * the ints read 0, the texts null and Renta 0.0f.
 */
package zalvilin.beans;

/**
 * Los parametros generales (GENERALES): decimales y cadenas de marcas por posicion.
 */
public class General {
	/**
	 * If a Deci* value is passed as iDec to MdShared.fFormataVer, FloatToString or Redondea,
	 * leaving it at 0 gives whole numbers: fFormataVer(3.456f, 0) is "3", while with 2 it is 3.46
	 * with the locale's decimal separator.
	 */
	private int AgAlm, AgBas, AgCom, AgCsm, Age, AgLog, Alm, DeciCan, DeciDto, DeciPre, DeciPV, Eje,
			TivaGF, TivaLog, TivaProm;
	/**
	 * These texts are stored whole, with no length check, so a reader that indexes a position must
	 * check the length first, because charAt past the end throws. A field that was never set is
	 * null.
	 */
	private String cVar2, DtoMenVta, Envases, F10E, F10I, FecWork, Fun, GesDOS, Plus, PrDef, PrEx,
			Residuos, SelCli, TrzObli, TrzPedi, Varios, Verde;
	/**
	 * Renta is a float, so a value such as 0.1 is held only approximately; MdShared reads floats
	 * through Float.toString, where 0.1f comes back as 0.1.
	 */
	private float Renta;

	/**
	 * Getters return each field as stored, with no default substituted.
	 */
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
	/**
	 * Setters assign without checking range or format; getcVar2 and setcVar2 keep the lowercase
	 * first letter of the field name.
	 */
	public void setAgAlm(int AgAlm) { this.AgAlm = AgAlm; }
	public void setAgBas(int AgBas) { this.AgBas = AgBas; }
	public void setAgCom(int AgCom) { this.AgCom = AgCom; }
	public void setAgCsm(int AgCsm) { this.AgCsm = AgCsm; }
	public void setAge(int Age) { this.Age = Age; }
	public void setAgLog(int AgLog) { this.AgLog = AgLog; }
	public void setAlm(int Alm) { this.Alm = Alm; }
	public void setcVar2(String cVar2) { this.cVar2 = cVar2; }
	public void setDeciCan(int DeciCan) { this.DeciCan = DeciCan; }
	public void setDeciDto(int DeciDto) { this.DeciDto = DeciDto; }
	public void setDeciPre(int DeciPre) { this.DeciPre = DeciPre; }
	public void setDeciPV(int DeciPV) { this.DeciPV = DeciPV; }
	public void setDtoMenVta(String DtoMenVta) { this.DtoMenVta = DtoMenVta; }
	public void setEje(int Eje) { this.Eje = Eje; }
	public void setEnvases(String Envases) { this.Envases = Envases; }
	public void setF10E(String F10E) { this.F10E = F10E; }
	public void setF10I(String F10I) { this.F10I = F10I; }
	public void setFecWork(String FecWork) { this.FecWork = FecWork; }
	public void setFun(String Fun) { this.Fun = Fun; }
	public void setGesDOS(String GesDOS) { this.GesDOS = GesDOS; }
	public void setPlus(String Plus) { this.Plus = Plus; }
	public void setPrDef(String PrDef) { this.PrDef = PrDef; }
	public void setPrEx(String PrEx) { this.PrEx = PrEx; }
	public void setRenta(float Renta) { this.Renta = Renta; }
	public void setResiduos(String Residuos) { this.Residuos = Residuos; }
	public void setSelCli(String SelCli) { this.SelCli = SelCli; }
	public void setTivaGF(int TivaGF) { this.TivaGF = TivaGF; }
	public void setTivaLog(int TivaLog) { this.TivaLog = TivaLog; }
	public void setTivaProm(int TivaProm) { this.TivaProm = TivaProm; }
	public void setTrzObli(String TrzObli) { this.TrzObli = TrzObli; }
	public void setTrzPedi(String TrzPedi) { this.TrzPedi = TrzPedi; }
	public void setVarios(String Varios) { this.Varios = Varios; }
	public void setVerde(String Verde) { this.Verde = Verde; }
}
