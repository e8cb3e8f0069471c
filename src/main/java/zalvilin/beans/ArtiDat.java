package zalvilin.beans;

/**
 * Datos de compra de un articulo (ARTIDAT): existencias y precios de coste, de compra y ultimo.
 */
public class ArtiDat {
	private float dCan, dPreC, dPreP, dPreU;

	public float getdCan() { return dCan; }
	public float getdPreC() { return dPreC; }
	public float getdPreP() { return dPreP; }
	public float getdPreU() { return dPreU; }
}
