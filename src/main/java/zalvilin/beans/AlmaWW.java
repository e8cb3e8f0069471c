package zalvilin.beans;

/**
 * Existencias de un articulo en el almacen externo (WW): cantidad y unidades.
 */
public class AlmaWW {
	private float dCan, dUnd;

	public float getdCan() { return dCan; }
	public float getdUnd() { return dUnd; }
	public void setdCan(float dCan) { this.dCan = dCan; }
	public void setdUnd(float dUnd) { this.dUnd = dUnd; }
}
