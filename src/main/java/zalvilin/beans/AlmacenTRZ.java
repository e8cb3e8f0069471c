package zalvilin.beans;

/**
 * Existencias de un lote en el almacen del agente: cantidad y unidades.
 */
public class AlmacenTRZ {
	private float dCan, dUnd;

	public float getdCan() { return dCan; }
	public float getdUnd() { return dUnd; }
	public void setdCan(float dCan) { this.dCan = dCan; }
	public void setdUnd(float dUnd) { this.dUnd = dUnd; }
}
