package zalvilin.beans;

/**
 * Lo pendiente de cobro de un documento: debe y haber.
 */
public class PenCobro {
	private float Deb, Hab;

	public float getDeb() { return Deb; }
	public float getHab() { return Hab; }
	public void setDeb(float Deb) { this.Deb = Deb; }
	public void setHab(float Hab) { this.Hab = Hab; }
}
