package zalvilin.beans;

/**
 * Cabecera de un albaran de circulacion (gasoleos): codigo y vehiculo.
 */
public class AlbCirCab {
	private String cCodigo;
	private int iVeh;

	public String getcCodigo() { return cCodigo; }
	public int getiVeh() { return iVeh; }
	public void setcCodigo(String cCodigo) { this.cCodigo = cCodigo; }
	public void setiVeh(int iVeh) { this.iVeh = iVeh; }
}
