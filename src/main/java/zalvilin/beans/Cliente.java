package zalvilin.beans;

/**
 * Un cliente con su domicilio, tarifa, tipo y marcas de trabajo.
 */
public class Cliente {
	private String Cif, CliSW, Codigo, CodPos, Domicilio, NomCom, NomFis, Numero, Poblacion, PromInt,
			Provincia, Sigla, Telefono1, Tipologia;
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
}
