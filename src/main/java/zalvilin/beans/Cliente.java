/*
 * Holds one client's data as plain fields, each with a getter and a setter and no other logic:
 * text values for identity, address, phone and classification, and int values for the numeric
 * codes. A new instance has every String null and every int 0, and only the setters change it, so
 * whoever fills it decides which fields get set. A field that was never set reads as null or 0 and
 * can't be told apart from one set to those values.
 */
package zalvilin.beans;

/**
 * Un cliente con su domicilio, tarifa, tipo y marcas de trabajo.
 */
public class Cliente {
	/**
	 * Texts are kept exactly as given, with no trimming, padding or null check, so any fixed width
	 * is left to the caller, for instance through MdShared.RPAD or LPAD.
	 */
	private String Cif, CliSW, Codigo, CodPos, Domicilio, NomCom, NomFis, Numero, Poblacion, PromInt,
			Provincia, Sigla, Telefono1, Tipologia;
	/**
	 * These are plain ints, so a missing value reads 0 rather than null, and 0 therefore also
	 * means "never set".
	 */
	private int DE, TabNego, Tarifa, TipoCli, Zona;

	public String getCif() { return Cif; }
	public void setCif(String Cif) { this.Cif = Cif; }
	public String getCliSW() { return CliSW; }
	public String getCodigo() { return Codigo; }
	public String getCodPos() { return CodPos; }
	public int getDE() { return DE; }
	public String getDomicilio() { return Domicilio; }
	public String getNomCom() { return NomCom; }
	public String getNomFis() { return NomFis; }
	public void setNomFis(String NomFis) { this.NomFis = NomFis; }
	public String getNumero() { return Numero; }
	public String getPoblacion() { return Poblacion; }
	public String getPromInt() { return PromInt; }
	public String getProvincia() { return Provincia; }
	public String getSigla() { return Sigla; }
	public int getTabNego() { return TabNego; }
	public int getTarifa() { return Tarifa; }
	public String getTelefono1() { return Telefono1; }
	public int getTipoCli() { return TipoCli; }
	public String getTipologia() { return Tipologia; }
	public int getZona() { return Zona; }
	public void setCliSW(String CliSW) { this.CliSW = CliSW; }
	public void setCodigo(String Codigo) { this.Codigo = Codigo; }
	public void setCodPos(String CodPos) { this.CodPos = CodPos; }
	public void setDE(int DE) { this.DE = DE; }
	public void setDomicilio(String Domicilio) { this.Domicilio = Domicilio; }
	public void setNomCom(String NomCom) { this.NomCom = NomCom; }
	public void setNumero(String Numero) { this.Numero = Numero; }
	public void setPoblacion(String Poblacion) { this.Poblacion = Poblacion; }
	public void setPromInt(String PromInt) { this.PromInt = PromInt; }
	public void setProvincia(String Provincia) { this.Provincia = Provincia; }
	public void setSigla(String Sigla) { this.Sigla = Sigla; }
	public void setTabNego(int TabNego) { this.TabNego = TabNego; }
	public void setTarifa(int Tarifa) { this.Tarifa = Tarifa; }
	public void setTelefono1(String Telefono1) { this.Telefono1 = Telefono1; }
	public void setTipoCli(int TipoCli) { this.TipoCli = TipoCli; }
	public void setTipologia(String Tipologia) { this.Tipologia = Tipologia; }
	public void setZona(int Zona) { this.Zona = Zona; }
}
