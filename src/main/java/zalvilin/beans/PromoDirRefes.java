package zalvilin.beans;

/**
 * Una referencia de promocion directa (PROMODIRREFES): referencia, nombre, porcentaje externo y
 * vigencia (desde/hasta en yyyyMMdd), en el orden de sus columnas.
 */
public class PromoDirRefes {
	private int _id;
	private String cReferencia, cNombre, cDesde, cHasta;
	private float dExterna;

	public PromoDirRefes(int _id, String cReferencia, String cNombre, float dExterna, String cDesde,
			String cHasta) {
		this._id = _id;
		this.cReferencia = cReferencia;
		this.cNombre = cNombre;
		this.dExterna = dExterna;
		this.cDesde = cDesde;
		this.cHasta = cHasta;
	}

	public String getcReferencia() { return cReferencia; }
	public float getdExterna() { return dExterna; }
}
