package zalvilin.beans;

/**
 * Un articulo de regalo pendiente de anadir (TmpNewArt).
 */
public class TmpNewArt {
	private String cArt;
	private int iPres;

	public String getcArt() { return cArt; }
	public int getiPres() { return iPres; }
	public void setcArt(String cArt) { this.cArt = cArt; }
	public void setiPres(int iPres) { this.iPres = iPres; }
}
