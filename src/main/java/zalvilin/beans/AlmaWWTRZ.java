package zalvilin.beans;

/**
 * Existencias de un lote en el almacen externo (WW): cantidad y unidades.
 */
public class AlmaWWTRZ {
	private float dCan, dUnd;

	public float getdCan() { return dCan; }
	public float getdUnd() { return dUnd; }
}
