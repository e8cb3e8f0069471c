/*
 * Holds the header of one document as a flat set of fields, each with a getter and a setter and no
 * logic of its own: ints for codes and keys, texts for identifiers, names and the fiscal address,
 * and floats for discounts, amounts and percentages. Nothing is derived here, and setting one
 * field never updates another, so any value that depends on others has to be computed by the
 * caller and stored consistently. A new instance has ints at 0, floats at 0.0f and texts null
 * until set.
 */
package zalvilin.beans;

/**
 * La cabecera de un documento (pedido, albaran, factura o nota de entrega): claves, cliente,
 * domicilio fiscal e importes del pie.
 */
public class PedidosCab {
	/**
	 * There are eighteen int fields; a code that was never set reads 0, the same as a real code of
	 * 0.
	 */
	private int Age, Agencia, Canal, Centro, DE, Eje, Estab, Fide, FinIVA, ForPago, IvaProm, RegFis,
			RutMov, RutRepa, Tari, Termi, TipoCli, Ven;
	/**
	 * Text fields, Fecha, FechaSum and HoraMov included, are stored as given, with no parsing,
	 * trimming or length check. Any fixed width has to come from the caller, for instance through
	 * MdShared.RPAD, which trims, pads on the right and cuts at n: RPAD(" AB ", 4) gives "AB"
	 * followed by two blanks.
	 */
	private String AlbaranNE, Cliente, cTBAI, DocDoc, Dos, FacLog, FacTipologia, FCodPo, FDom, Fecha,
			FechaSum, FNum, FPed, FPob, FProv, FSigla, GesFac, HoraMov, NIF, NomCom, NomFis, Pedido,
			PedidoNE, Proveedor, PV, Quin, RegFisReq, Serie, TipoDoc, TipoPV, TipoTR, TR;
	/**
	 * Amounts are floats, exact only to about seven significant digits. Numero is a float too, and
	 * a float holds whole numbers exactly only up to 16,777,216, so 16,777,217 stored here reads
	 * back as 16,777,216.
	 */
	private float dDtoMer, dFinImp, DtoQto, Efec, Fianza, FinCiva, FinCreq, FinPorce, FinPorIva,
			FinPorReq, GesFacImp, LogImporte, Numero, Pagado;

	/**
	 * Getters hand back the stored value unchanged; getcTBAI, getdDtoMer and getdFinImp keep their
	 * field's lowercase letter after "get".
	 */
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
	/**
	 * This getter returns a float, so a caller that wants a whole document number must convert it;
	 * for example, (int) getNumero() drops any fraction toward zero.
	 */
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
	/**
	 * Setters are grouped by type, ints first, then texts, then floats, and each one only assigns,
	 * with no range check, no null check and no effect on any other field.
	 */
	public void setAge(int Age) { this.Age = Age; }
	public void setAgencia(int Agencia) { this.Agencia = Agencia; }
	public void setCanal(int Canal) { this.Canal = Canal; }
	public void setCentro(int Centro) { this.Centro = Centro; }
	public void setDE(int DE) { this.DE = DE; }
	public void setEje(int Eje) { this.Eje = Eje; }
	public void setEstab(int Estab) { this.Estab = Estab; }
	public void setFide(int Fide) { this.Fide = Fide; }
	public void setFinIVA(int FinIVA) { this.FinIVA = FinIVA; }
	public void setForPago(int ForPago) { this.ForPago = ForPago; }
	public void setIvaProm(int IvaProm) { this.IvaProm = IvaProm; }
	public void setRegFis(int RegFis) { this.RegFis = RegFis; }
	public void setRutMov(int RutMov) { this.RutMov = RutMov; }
	public void setRutRepa(int RutRepa) { this.RutRepa = RutRepa; }
	public void setTari(int Tari) { this.Tari = Tari; }
	public void setTermi(int Termi) { this.Termi = Termi; }
	public void setTipoCli(int TipoCli) { this.TipoCli = TipoCli; }
	public void setVen(int Ven) { this.Ven = Ven; }
	/**
	 * Text setters accept null, which the matching getter then returns as is.
	 */
	public void setAlbaranNE(String AlbaranNE) { this.AlbaranNE = AlbaranNE; }
	public void setCliente(String Cliente) { this.Cliente = Cliente; }
	public void setcTBAI(String cTBAI) { this.cTBAI = cTBAI; }
	public void setDocDoc(String DocDoc) { this.DocDoc = DocDoc; }
	public void setDos(String Dos) { this.Dos = Dos; }
	public void setFacLog(String FacLog) { this.FacLog = FacLog; }
	public void setFacTipologia(String FacTipologia) { this.FacTipologia = FacTipologia; }
	public void setFCodPo(String FCodPo) { this.FCodPo = FCodPo; }
	public void setFDom(String FDom) { this.FDom = FDom; }
	public void setFecha(String Fecha) { this.Fecha = Fecha; }
	public void setFechaSum(String FechaSum) { this.FechaSum = FechaSum; }
	public void setFNum(String FNum) { this.FNum = FNum; }
	public void setFPed(String FPed) { this.FPed = FPed; }
	public void setFPob(String FPob) { this.FPob = FPob; }
	public void setFProv(String FProv) { this.FProv = FProv; }
	public void setFSigla(String FSigla) { this.FSigla = FSigla; }
	public void setGesFac(String GesFac) { this.GesFac = GesFac; }
	public void setHoraMov(String HoraMov) { this.HoraMov = HoraMov; }
	public void setNIF(String NIF) { this.NIF = NIF; }
	public void setNomCom(String NomCom) { this.NomCom = NomCom; }
	public void setNomFis(String NomFis) { this.NomFis = NomFis; }
	public void setPedido(String Pedido) { this.Pedido = Pedido; }
	public void setPedidoNE(String PedidoNE) { this.PedidoNE = PedidoNE; }
	public void setProveedor(String Proveedor) { this.Proveedor = Proveedor; }
	public void setPV(String PV) { this.PV = PV; }
	public void setQuin(String Quin) { this.Quin = Quin; }
	public void setRegFisReq(String RegFisReq) { this.RegFisReq = RegFisReq; }
	public void setSerie(String Serie) { this.Serie = Serie; }
	public void setTipoDoc(String TipoDoc) { this.TipoDoc = TipoDoc; }
	public void setTipoPV(String TipoPV) { this.TipoPV = TipoPV; }
	public void setTipoTR(String TipoTR) { this.TipoTR = TipoTR; }
	public void setTR(String TR) { this.TR = TR; }
	/**
	 * The float setters take the value as is, NaN and infinities included; if MdShared.Redondea is
	 * applied later, it returns those values unchanged.
	 */
	public void setdDtoMer(float dDtoMer) { this.dDtoMer = dDtoMer; }
	public void setdFinImp(float dFinImp) { this.dFinImp = dFinImp; }
	public void setDtoQto(float DtoQto) { this.DtoQto = DtoQto; }
	public void setEfec(float Efec) { this.Efec = Efec; }
	public void setFianza(float Fianza) { this.Fianza = Fianza; }
	public void setFinCiva(float FinCiva) { this.FinCiva = FinCiva; }
	public void setFinCreq(float FinCreq) { this.FinCreq = FinCreq; }
	public void setFinPorce(float FinPorce) { this.FinPorce = FinPorce; }
	public void setFinPorIva(float FinPorIva) { this.FinPorIva = FinPorIva; }
	public void setFinPorReq(float FinPorReq) { this.FinPorReq = FinPorReq; }
	public void setGesFacImp(float GesFacImp) { this.GesFacImp = GesFacImp; }
	public void setLogImporte(float LogImporte) { this.LogImporte = LogImporte; }
	public void setNumero(float Numero) { this.Numero = Numero; }
	/**
	 * setPagado and setEfec each assign only their own field; nothing here checks them against
	 * each other or against any total.
	 */
	public void setPagado(float Pagado) { this.Pagado = Pagado; }
}
