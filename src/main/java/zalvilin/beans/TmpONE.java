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
	public void setCan(float Can) { this.Can = Can; }
	public void setLote(String Lote) { this.Lote = Lote; }
	public void setUnd(float Und) { this.Und = Und; }
}
