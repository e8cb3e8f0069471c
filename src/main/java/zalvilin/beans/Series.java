package zalvilin.beans;

/**
 * Una serie de documentos con sus dos nombres.
 */
public class Series {
	private String Nom, Nom2;

	public String getNom() { return Nom; }
	public String getNom2() { return Nom2; }
}
