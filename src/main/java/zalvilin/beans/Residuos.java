package zalvilin.beans;

/**
 * Un importe de residuos (ecotasa) por tipo.
 */
public class Residuos {
	private float Importe;
	private String Tipo;

	public float getImporte() { return Importe; }
	public String getTipo() { return Tipo; }
	public void setImporte(float Importe) { this.Importe = Importe; }
	public void setTipo(String Tipo) { this.Tipo = Tipo; }
}
