package zalvilin.beans;

/**
 * Una serie de documentos con sus dos nombres.
 */
public class Series {
	private String Nom, Nom2;

	public String getNom() { return Nom; }
	public String getNom2() { return Nom2; }
	public void setNom(String Nom) { this.Nom = Nom; }
	public void setNom2(String Nom2) { this.Nom2 = Nom2; }
}
