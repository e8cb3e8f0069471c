/*
 * Holds one delivery address as seven text fields, each with a getter and a setter and no other
 * logic; a new instance has all of them null until set.
 */
package zalvilin.beans;

/**
 * La direccion de entrega de un cliente.
 */
public class Entrega {
	/**
	 * Unlike Cliente, the town field here is Pobla and the phone Tlf1, so code that copies between
	 * the two classes has to map these names by hand.
	 */
	private String CodPos, Domicilio, Numero, Pobla, Provincia, Sigla, Tlf1;

	public String getCodPos() { return CodPos; }
	public String getDomicilio() { return Domicilio; }
	public String getNumero() { return Numero; }
	public String getPobla() { return Pobla; }
	public String getProvincia() { return Provincia; }
	public String getSigla() { return Sigla; }
	public String getTlf1() { return Tlf1; }
	public void setCodPos(String CodPos) { this.CodPos = CodPos; }
	public void setDomicilio(String Domicilio) { this.Domicilio = Domicilio; }
	public void setNumero(String Numero) { this.Numero = Numero; }
	public void setPobla(String Pobla) { this.Pobla = Pobla; }
	public void setProvincia(String Provincia) { this.Provincia = Provincia; }
	public void setSigla(String Sigla) { this.Sigla = Sigla; }
	public void setTlf1(String Tlf1) { this.Tlf1 = Tlf1; }
}
