package zalvilin.beans;

/**
 * La direccion de entrega de un cliente.
 */
public class Entrega {
	private String CodPos, Domicilio, Numero, Pobla, Provincia, Sigla, Tlf1;

	public String getCodPos() { return CodPos; }
	public String getDomicilio() { return Domicilio; }
	public String getNumero() { return Numero; }
	public String getPobla() { return Pobla; }
	public String getProvincia() { return Provincia; }
	public String getSigla() { return Sigla; }
	public String getTlf1() { return Tlf1; }
}
