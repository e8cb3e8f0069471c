package zalvilin.beans;

/**
 * Un cliente de nota de entrega de proveedor (NEClientes).
 */
public class NEClientes {
	private String CodOrigen, ImpValorada;

	public String getCodOrigen() { return CodOrigen; }
	public String getImpValorada() { return ImpValorada; }
	public void setCodOrigen(String CodOrigen) { this.CodOrigen = CodOrigen; }
	public void setImpValorada(String ImpValorada) { this.ImpValorada = ImpValorada; }
}
