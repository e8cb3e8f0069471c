package zalvilin.beans;

/**
 * Una oportunidad de venta (EEOportunidades). Viaja entre pantallas dentro de un Intent, por eso
 * es Serializable.
 */
public class EEOportunidades implements java.io.Serializable {
	private String Tipo, Cliente, Articulo, Agru;
	private int ID, DE, Press, LotProm;

	/**
	 * Una fila de EEOportunidades: tipo ("OP" oportunidad, "NT" notificacion, "DN" otra a
	 * atender), su numero, cliente y DE, y el articulo/presentacion, lote de promocion o agrupacion
	 * que propone.
	 */
	public EEOportunidades(String Tipo, int ID, String Cliente, int DE, String Articulo, int Press, int LotProm, String Agru) {
		this.Tipo = Tipo;
		this.ID = ID;
		this.Cliente = Cliente;
		this.DE = DE;
		this.Articulo = Articulo;
		this.Press = Press;
		this.LotProm = LotProm;
		this.Agru = Agru;
	}

	public String getTipo() { return Tipo; }
	public int getID() { return ID; }
	public String getCliente() { return Cliente; }
	public int getDE() { return DE; }
	public String getArticulo() { return Articulo; }
	public int getPress() { return Press; }
	public int getLotProm() { return LotProm; }
	public String getAgru() { return Agru; }
}
