package zalvilin.beans;

/**
 * Linea de un albaran de circulacion (gasoleos).
 */
public class AlbCirLin {
	private String cCRE;

	public String getcCRE() { return cCRE; }
}
