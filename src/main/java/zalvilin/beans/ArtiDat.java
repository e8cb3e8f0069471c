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
	public void setdCan(float dCan) { this.dCan = dCan; }
	public void setdPreC(float dPreC) { this.dPreC = dPreC; }
	public void setdPreP(float dPreP) { this.dPreP = dPreP; }
	public void setdPreU(float dPreU) { this.dPreU = dPreU; }
}
