package zalvilin.beans;

/**
 * Linea de un albaran de circulacion (gasoleos).
 */
public class AlbCirLin {
	private String cCRE;

	public String getcCRE() { return cCRE; }
	public void setcCRE(String cCRE) { this.cCRE = cCRE; }
}
