package zalvilin.beans;

/**
 * La cabecera de un documento (pedido, albaran, factura o nota de entrega): claves, cliente,
 * domicilio fiscal e importes del pie.
 */
public class PedidosCab {
	private int Age, Agencia, Canal, Centro, DE, Eje, Estab, Fide, FinIVA, ForPago, IvaProm, RegFis,
			RutMov, RutRepa, Tari, Termi, TipoCli, Ven;
	private String AlbaranNE, Cliente, cTBAI, DocDoc, Dos, FacLog, FacTipologia, FCodPo, FDom, Fecha,
			FechaSum, FNum, FPed, FPob, FProv, FSigla, GesFac, HoraMov, NIF, NomCom, NomFis, Pedido,
			PedidoNE, Proveedor, PV, Quin, RegFisReq, Serie, TipoDoc, TipoPV, TipoTR, TR;
	private float dDtoMer, dFinImp, DtoQto, Efec, Fianza, FinCiva, FinCreq, FinPorce, FinPorIva,
			FinPorReq, GesFacImp, LogImporte, Numero, Pagado;

	public int getAge() { return Age; }
	public int getAgencia() { return Agencia; }
	public String getAlbaranNE() { return AlbaranNE; }
	public int getCanal() { return Canal; }
	public int getCentro() { return Centro; }
	public String getCliente() { return Cliente; }
	public String getcTBAI() { return cTBAI; }
	public float getdDtoMer() { return dDtoMer; }
	public int getDE() { return DE; }
	public float getdFinImp() { return dFinImp; }
	public String getDocDoc() { return DocDoc; }
	public String getDos() { return Dos; }
	public float getDtoQto() { return DtoQto; }
	public float getEfec() { return Efec; }
	public int getEje() { return Eje; }
	public int getEstab() { return Estab; }
	public String getFacLog() { return FacLog; }
	public String getFacTipologia() { return FacTipologia; }
	public String getFCodPo() { return FCodPo; }
	public String getFDom() { return FDom; }
	public String getFecha() { return Fecha; }
	public String getFechaSum() { return FechaSum; }
	public float getFianza() { return Fianza; }
	public int getFide() { return Fide; }
	public float getFinCiva() { return FinCiva; }
	public float getFinCreq() { return FinCreq; }
	public int getFinIVA() { return FinIVA; }
	public float getFinPorce() { return FinPorce; }
	public float getFinPorIva() { return FinPorIva; }
	public float getFinPorReq() { return FinPorReq; }
	public String getFNum() { return FNum; }
	public int getForPago() { return ForPago; }
	public String getFPed() { return FPed; }
	public String getFPob() { return FPob; }
	public String getFProv() { return FProv; }
	public String getFSigla() { return FSigla; }
	public String getGesFac() { return GesFac; }
	public float getGesFacImp() { return GesFacImp; }
	public String getHoraMov() { return HoraMov; }
	public int getIvaProm() { return IvaProm; }
	public float getLogImporte() { return LogImporte; }
	public String getNIF() { return NIF; }
	public String getNomCom() { return NomCom; }
	public String getNomFis() { return NomFis; }
	public float getNumero() { return Numero; }
	public float getPagado() { return Pagado; }
	public String getPedido() { return Pedido; }
	public String getPedidoNE() { return PedidoNE; }
	public String getProveedor() { return Proveedor; }
	public String getPV() { return PV; }
	public String getQuin() { return Quin; }
	public int getRegFis() { return RegFis; }
	public String getRegFisReq() { return RegFisReq; }
	public int getRutMov() { return RutMov; }
	public int getRutRepa() { return RutRepa; }
	public String getSerie() { return Serie; }
	public int getTari() { return Tari; }
	public int getTermi() { return Termi; }
	public int getTipoCli() { return TipoCli; }
	public String getTipoDoc() { return TipoDoc; }
	public String getTipoPV() { return TipoPV; }
	public String getTipoTR() { return TipoTR; }
	public String getTR() { return TR; }
	public int getVen() { return Ven; }
}
