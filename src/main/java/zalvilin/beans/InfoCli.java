package zalvilin.beans;

/**
 * Una fila de ventas o de regalos de un cliente que devuelve el servicio pWSVentasRegalos
 * (WSVentasRegalos), con sus importes en el orden en que llegan.
 */
public class InfoCli {
	private int iID;
	private String cKey, cNom;
	private float[] dImportes;

	/** Ventas: [0-11] enero-diciembre del ano anterior, [12] su MM, [13-24] enero-diciembre. */
	public InfoCli(int iID, float... dVentas) {
		this.iID = iID;
		this.dImportes = dVentas;
	}

	/**
	 * Regalos de la clave cKey: [0-11] PI enero-diciembre, [12-23] PI del ano anterior, [24] su MM,
	 * [25-36] PE enero-diciembre, [37-48] PE del ano anterior, [49] su MM.
	 */
	public InfoCli(int iID, String cKey, String cNom, float... dRegalos) {
		this.iID = iID;
		this.cKey = cKey;
		this.cNom = cNom;
		this.dImportes = dRegalos;
	}

	public String getcKey() { return cKey; }
	public String getcNom() { return cNom; }
	/** El importe de la posicion i, en el orden del constructor. */
	public float getImporte(int i) { return dImportes[i]; }
}
