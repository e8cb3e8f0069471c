package zalvilin.beans;

/**
 * Nombre fiscal y CIF de un cliente modificados en el terminal (CliMODF).
 */
public class ClienteModif {
	private String cMCliCif, cMCliNomFis;

	public String getcMCliCif() { return cMCliCif; }
	public String getcMCliNomFis() { return cMCliNomFis; }
}
