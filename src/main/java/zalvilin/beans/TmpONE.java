package zalvilin.beans;

/**
 * Un lote elegido para la linea (TmpONE): lote, cantidad y unidades.
 */
public class TmpONE {
	private float Can, Und;
	private String Lote;

	public float getCan() { return Can; }
	public String getLote() { return Lote; }
	public float getUnd() { return Und; }
}
