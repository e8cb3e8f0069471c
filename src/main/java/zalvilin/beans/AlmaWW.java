package zalvilin.beans;

/**
 * Existencias de un articulo en el almacen externo (WW): cantidad y unidades.
 */
public class AlmaWW {
	private float dCan, dUnd;

	public float getdCan() { return dCan; }
	public float getdUnd() { return dUnd; }
}
