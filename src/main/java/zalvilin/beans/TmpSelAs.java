/*
 * Plain holder for a selected article: its code, presentation number and quantity, each read and
 * written only through its getter and setter.
 */
package zalvilin.beans;

/**
 * Un articulo seleccionado (TmpSelAs): codigo, presentacion y cantidad.
 */
public class TmpSelAs {
	private float Can;
	private String Cod;
	private int Pres;

	public float getCan() { return Can; }
	public String getCod() { return Cod; }
	public int getPres() { return Pres; }
	public void setCan(float Can) { this.Can = Can; }
	public void setCod(String Cod) { this.Cod = Cod; }
	public void setPres(int Pres) { this.Pres = Pres; }
}
