package zalvilin.beans;

/**
 * Un cliente de nota de entrega de proveedor (NEClientes).
 */
public class NEClientes {
	private String CodOrigen, ImpValorada;

	public String getCodOrigen() { return CodOrigen; }
	public String getImpValorada() { return ImpValorada; }
}
