package zalvilin.beans;

/**
 * Lo pendiente de cobro de un documento: debe y haber.
 */
public class PenCobro {
	private float Deb, Hab;

	public float getDeb() { return Deb; }
	public float getHab() { return Hab; }
}
