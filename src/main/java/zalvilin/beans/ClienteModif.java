package zalvilin.beans;

/**
 * Nombre fiscal y CIF de un cliente modificados en el terminal (CliMODF).
 */
public class ClienteModif {
	private String cMCliCif, cMCliNomFis;

	public String getcMCliCif() { return cMCliCif; }
	public String getcMCliNomFis() { return cMCliNomFis; }
	public void setcMCliCif(String cMCliCif) { this.cMCliCif = cMCliCif; }
	public void setcMCliNomFis(String cMCliNomFis) { this.cMCliNomFis = cMCliNomFis; }
}
