package zalvilin.beans;

/**
 * Acumulado temporal de una oferta mientras se calcula: cantidad, importe y marca de recuperacion.
 */
public class TmpCalOfe {
	private float Cantidad, Importe;
	private String cRecu;

	public float getCantidad() { return Cantidad; }
	public String getcRecu() { return cRecu; }
	public float getImporte() { return Importe; }
	public void setCantidad(float Cantidad) { this.Cantidad = Cantidad; }
	public void setcRecu(String cRecu) { this.cRecu = cRecu; }
	public void setImporte(float Importe) { this.Importe = Importe; }
}
