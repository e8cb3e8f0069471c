/*
 * Holds the values of one document line in private String, float and int fields, behind public
 * accessors that do no checking, conversion or computation: each setter overwrites one field with
 * its argument, and each getter returns its field as stored. Nothing is derived from anything
 * else, so values whose names look related, such as TIVA and cTipoIVa or Press and SiPress, have
 * to be set one by one by the caller. Until a setter runs, Strings read as null, floats as 0.0 and
 * ints as 0, so an untouched number looks the same as an explicit zero.
 */
package zalvilin.beans;

/**
 * Una linea de documento (PedidosLin): la llena ArtiDialogFragment con set* y la graban y leen
 * FrmFicha, FrmTotales y FrmImpri.
 */
public class PedidosLin {
	/**
	 * Text fields start as null, and no setter rejects null or empty text, so any of these getters
	 * may return null; callers that call String methods on the result must allow for it. Desc and
	 * Desc1 are two separate fields, and writing one leaves the other as it was.
	 */
	private String Articulo, cExclusivo, ClaveLP, CoE, CoECla, CoELab, CoETipRES, cPrEApliFra,
			cPrERefeEsta, cProvision, cTipoIVa, Dep, Desc, Desc1, DtoPP, EnvAlmCod, EnvAlmTaV, EnvBasCod,
			EnvBasTaV, EnvComCod, EnvComTaV, EnvCsmCod, EnvCsmTaV, EnvLogCod, EnvLogTaV, EnvPesCod,
			EnvPesTaV, EsEnv, FcClasesART, FcClaveAP, Fia, ForNum, Inci, Ofe, OfeCla, OfeLabel, OfeTipRES,
			Ped, PrE, PrECla, Recu, Ret, Ser, SiDOS, SiPress, SiUnd, TDto, Televenta, TipArt, Trz, UltVta,
			HRL, QuinL;
	/**
	 * Numeric fields with a fraction are float, which keeps about seven significant digits. For
	 * example, 1234567.8 is stored as 1234567.75, because floats between 2^20 and 2^21 are spaced
	 * 0.125 apart. Sums or products of these fields carry that rounding, so results that must
	 * match to the cent need care at the point where they are computed.
	 */
	private float CalB, Can, CANAlm, CANBas, CANCom, CANCsm, CANLog, CoEDtoRES, CoEPreAJU, CoEPreRES,
			CoEVal, dPrEExterna, Dto, EnvAlmCan, EnvAlmTar, EnvBasCan, EnvBasTar, EnvComCan, EnvComTar,
			EnvCsmCan, EnvCsmTar, EnvLogCan, EnvLogTar, EnvPesCan, EnvPesTar, Fianza, IPV, Multi, Num,
			OfeAdi, OfeDtoRES, OfePreRES, OfeValor, PesAlm, PesCom, PesCsm, PesLog, PrAju, PrEAdi, Precio,
			PrEVal, PrTarifa, TamC, TamU, Tara, UAlm, UCom, ULoB, ULog, UndCan, UndTol, VolAlm, VolCom,
			VolCsm, VolLog;
	/**
	 * Whole-number fields start at 0, so a line whose Linea, SubLinea or Und was never set reads
	 * the same as one set to 0. Any test for a value that was never filled cannot rely on these
	 * fields alone.
	 */
	private int Cen, CoEApli, CoETip, Div, Eje, EnvAlmPrs, EnvBasPrs, EnvComPrs, EnvCsmPrs, EnvLogPrs,
			EnvPesPrs, Fab, Fam, Gru, GTR, iReserva, Linea, Mar, Medi, OfeApli, OfeTip, Press, PrETipo,
			Prom, Secc, Sf, SubLinea, Ter, TIVA, Und;

	/**
	 * Accessor names copy the field names letter for letter, including case, and mostly run in
	 * alphabetical order. The setters of Linea, SubLinea, TIVA, cTipoIVa and FcClasesART sit at
	 * the end of the class instead of beside their getters.
	 */
	public String getArticulo() { return Articulo; }
	public void setArticulo(String Articulo) { this.Articulo = Articulo; }
	public float getCalB() { return CalB; }
	public void setCalB(float CalB) { this.CalB = CalB; }
	public float getCan() { return Can; }
	public void setCan(float Can) { this.Can = Can; }
	/**
	 * Can and the fields CANAlm, CANBas, CANCom, CANCsm and CANLog are unrelated despite the
	 * shared letters, because Java names are case-sensitive: setCan changes only Can, and
	 * setCANAlm changes only CANAlm.
	 */
	public float getCANAlm() { return CANAlm; }
	public void setCANAlm(float CANAlm) { this.CANAlm = CANAlm; }
	public float getCANBas() { return CANBas; }
	public void setCANBas(float CANBas) { this.CANBas = CANBas; }
	public float getCANCom() { return CANCom; }
	public void setCANCom(float CANCom) { this.CANCom = CANCom; }
	public float getCANCsm() { return CANCsm; }
	public void setCANCsm(float CANCsm) { this.CANCsm = CANCsm; }
	public float getCANLog() { return CANLog; }
	public void setCANLog(float CANLog) { this.CANLog = CANLog; }
	public int getCen() { return Cen; }
	public void setCen(int Cen) { this.Cen = Cen; }
	/**
	 * Fields whose names start with a lowercase letter (cExclusivo, cPrEApliFra, cPrERefeEsta,
	 * cProvision, cTipoIVa, dPrEExterna, iReserva) keep that letter in their accessors, so callers
	 * write getcExclusivo, not getCExclusivo. Renaming either form breaks every caller compiled
	 * against it.
	 */
	public String getcExclusivo() { return cExclusivo; }
	public void setcExclusivo(String cExclusivo) { this.cExclusivo = cExclusivo; }
	public String getClaveLP() { return ClaveLP; }
	public void setClaveLP(String ClaveLP) { this.ClaveLP = ClaveLP; }
	/**
	 * The CoE values (CoE, CoEApli, CoECla, CoEDtoRES, CoELab, CoEPreAJU, CoEPreRES, CoETip,
	 * CoETipRES, CoEVal) are stored independently, and setCoE clears none of the others. Reusing
	 * one PedidosLin for a different line therefore keeps the old value of any field that is not
	 * written again.
	 */
	public String getCoE() { return CoE; }
	public void setCoE(String CoE) { this.CoE = CoE; }
	public int getCoEApli() { return CoEApli; }
	public void setCoEApli(int CoEApli) { this.CoEApli = CoEApli; }
	public String getCoECla() { return CoECla; }
	public void setCoECla(String CoECla) { this.CoECla = CoECla; }
	public float getCoEDtoRES() { return CoEDtoRES; }
	public void setCoEDtoRES(float CoEDtoRES) { this.CoEDtoRES = CoEDtoRES; }
	public String getCoELab() { return CoELab; }
	public void setCoELab(String CoELab) { this.CoELab = CoELab; }
	public float getCoEPreAJU() { return CoEPreAJU; }
	public void setCoEPreAJU(float CoEPreAJU) { this.CoEPreAJU = CoEPreAJU; }
	public float getCoEPreRES() { return CoEPreRES; }
	public void setCoEPreRES(float CoEPreRES) { this.CoEPreRES = CoEPreRES; }
	public int getCoETip() { return CoETip; }
	public void setCoETip(int CoETip) { this.CoETip = CoETip; }
	public String getCoETipRES() { return CoETipRES; }
	public void setCoETipRES(String CoETipRES) { this.CoETipRES = CoETipRES; }
	public float getCoEVal() { return CoEVal; }
	public void setCoEVal(float CoEVal) { this.CoEVal = CoEVal; }
	public String getcPrEApliFra() { return cPrEApliFra; }
	public void setcPrEApliFra(String cPrEApliFra) { this.cPrEApliFra = cPrEApliFra; }
	public String getcPrERefeEsta() { return cPrERefeEsta; }
	public void setcPrERefeEsta(String cPrERefeEsta) { this.cPrERefeEsta = cPrERefeEsta; }
	public String getcProvision() { return cProvision; }
	public void setcProvision(String cProvision) { this.cProvision = cProvision; }
	/**
	 * cTipoIVa (String) and TIVA (int) are separate fields, and their setters sit near the end of
	 * the class; writing one never updates the other.
	 */
	public String getcTipoIVa() { return cTipoIVa; }
	public String getDep() { return Dep; }
	public void setDep(String Dep) { this.Dep = Dep; }
	public String getDesc() { return Desc; }
	public void setDesc(String Desc) { this.Desc = Desc; }
	public String getDesc1() { return Desc1; }
	public void setDesc1(String Desc1) { this.Desc1 = Desc1; }
	public int getDiv() { return Div; }
	public void setDiv(int Div) { this.Div = Div; }
	public float getdPrEExterna() { return dPrEExterna; }
	public void setdPrEExterna(float dPrEExterna) { this.dPrEExterna = dPrEExterna; }
	/**
	 * Dto is a float, while DtoPP and TDto are Strings. The three are stored apart, and none is
	 * computed from the others.
	 */
	public float getDto() { return Dto; }
	public void setDto(float Dto) { this.Dto = Dto; }
	public String getDtoPP() { return DtoPP; }
	public void setDtoPP(String DtoPP) { this.DtoPP = DtoPP; }
	public int getEje() { return Eje; }
	public void setEje(int Eje) { this.Eje = Eje; }
	/**
	 * The Env fields form six sets of the same shape, one each for Alm, Bas, Com, Csm, Log and
	 * Pes. Each set has a String Cod, a float Can, an int Prs, a float Tar and a String TaV.
	 */
	public float getEnvAlmCan() { return EnvAlmCan; }
	public void setEnvAlmCan(float EnvAlmCan) { this.EnvAlmCan = EnvAlmCan; }
	public String getEnvAlmCod() { return EnvAlmCod; }
	public void setEnvAlmCod(String EnvAlmCod) { this.EnvAlmCod = EnvAlmCod; }
	public int getEnvAlmPrs() { return EnvAlmPrs; }
	public void setEnvAlmPrs(int EnvAlmPrs) { this.EnvAlmPrs = EnvAlmPrs; }
	public float getEnvAlmTar() { return EnvAlmTar; }
	public void setEnvAlmTar(float EnvAlmTar) { this.EnvAlmTar = EnvAlmTar; }
	public String getEnvAlmTaV() { return EnvAlmTaV; }
	public void setEnvAlmTaV(String EnvAlmTaV) { this.EnvAlmTaV = EnvAlmTaV; }
	public float getEnvBasCan() { return EnvBasCan; }
	public void setEnvBasCan(float EnvBasCan) { this.EnvBasCan = EnvBasCan; }
	public String getEnvBasCod() { return EnvBasCod; }
	public void setEnvBasCod(String EnvBasCod) { this.EnvBasCod = EnvBasCod; }
	public int getEnvBasPrs() { return EnvBasPrs; }
	public void setEnvBasPrs(int EnvBasPrs) { this.EnvBasPrs = EnvBasPrs; }
	public float getEnvBasTar() { return EnvBasTar; }
	public void setEnvBasTar(float EnvBasTar) { this.EnvBasTar = EnvBasTar; }
	public String getEnvBasTaV() { return EnvBasTaV; }
	public void setEnvBasTaV(String EnvBasTaV) { this.EnvBasTaV = EnvBasTaV; }
	public float getEnvComCan() { return EnvComCan; }
	public void setEnvComCan(float EnvComCan) { this.EnvComCan = EnvComCan; }
	public String getEnvComCod() { return EnvComCod; }
	public void setEnvComCod(String EnvComCod) { this.EnvComCod = EnvComCod; }
	public int getEnvComPrs() { return EnvComPrs; }
	public void setEnvComPrs(int EnvComPrs) { this.EnvComPrs = EnvComPrs; }
	public float getEnvComTar() { return EnvComTar; }
	public void setEnvComTar(float EnvComTar) { this.EnvComTar = EnvComTar; }
	public String getEnvComTaV() { return EnvComTaV; }
	public void setEnvComTaV(String EnvComTaV) { this.EnvComTaV = EnvComTaV; }
	public float getEnvCsmCan() { return EnvCsmCan; }
	public void setEnvCsmCan(float EnvCsmCan) { this.EnvCsmCan = EnvCsmCan; }
	public String getEnvCsmCod() { return EnvCsmCod; }
	public void setEnvCsmCod(String EnvCsmCod) { this.EnvCsmCod = EnvCsmCod; }
	public int getEnvCsmPrs() { return EnvCsmPrs; }
	public void setEnvCsmPrs(int EnvCsmPrs) { this.EnvCsmPrs = EnvCsmPrs; }
	public float getEnvCsmTar() { return EnvCsmTar; }
	public void setEnvCsmTar(float EnvCsmTar) { this.EnvCsmTar = EnvCsmTar; }
	public String getEnvCsmTaV() { return EnvCsmTaV; }
	public void setEnvCsmTaV(String EnvCsmTaV) { this.EnvCsmTaV = EnvCsmTaV; }
	public float getEnvLogCan() { return EnvLogCan; }
	public void setEnvLogCan(float EnvLogCan) { this.EnvLogCan = EnvLogCan; }
	public String getEnvLogCod() { return EnvLogCod; }
	public void setEnvLogCod(String EnvLogCod) { this.EnvLogCod = EnvLogCod; }
	public int getEnvLogPrs() { return EnvLogPrs; }
	public void setEnvLogPrs(int EnvLogPrs) { this.EnvLogPrs = EnvLogPrs; }
	public float getEnvLogTar() { return EnvLogTar; }
	public void setEnvLogTar(float EnvLogTar) { this.EnvLogTar = EnvLogTar; }
	public String getEnvLogTaV() { return EnvLogTaV; }
	public void setEnvLogTaV(String EnvLogTaV) { this.EnvLogTaV = EnvLogTaV; }
	public float getEnvPesCan() { return EnvPesCan; }
	public void setEnvPesCan(float EnvPesCan) { this.EnvPesCan = EnvPesCan; }
	public String getEnvPesCod() { return EnvPesCod; }
	public void setEnvPesCod(String EnvPesCod) { this.EnvPesCod = EnvPesCod; }
	public int getEnvPesPrs() { return EnvPesPrs; }
	public void setEnvPesPrs(int EnvPesPrs) { this.EnvPesPrs = EnvPesPrs; }
	public float getEnvPesTar() { return EnvPesTar; }
	public void setEnvPesTar(float EnvPesTar) { this.EnvPesTar = EnvPesTar; }
	public String getEnvPesTaV() { return EnvPesTaV; }
	public void setEnvPesTaV(String EnvPesTaV) { this.EnvPesTaV = EnvPesTaV; }
	/**
	 * EsEnv is a String of its own and is not derived from the Env sets; filling EnvAlmCod and the
	 * rest does not set it.
	 */
	public String getEsEnv() { return EsEnv; }
	public void setEsEnv(String EsEnv) { this.EsEnv = EsEnv; }
	public int getFab() { return Fab; }
	public void setFab(int Fab) { this.Fab = Fab; }
	public int getFam() { return Fam; }
	public void setFam(int Fam) { this.Fam = Fam; }
	public String getFcClasesART() { return FcClasesART; }
	public String getFcClaveAP() { return FcClaveAP; }
	public void setFcClaveAP(String FcClaveAP) { this.FcClaveAP = FcClaveAP; }
	public String getFia() { return Fia; }
	public void setFia(String Fia) { this.Fia = Fia; }
	/**
	 * Fianza (float) and Fia (String) are independent; setting either leaves the other unchanged.
	 */
	public float getFianza() { return Fianza; }
	public void setFianza(float Fianza) { this.Fianza = Fianza; }
	public String getForNum() { return ForNum; }
	public void setForNum(String ForNum) { this.ForNum = ForNum; }
	public int getGru() { return Gru; }
	public void setGru(int Gru) { this.Gru = Gru; }
	public int getGTR() { return GTR; }
	public void setGTR(int GTR) { this.GTR = GTR; }
	public String getInci() { return Inci; }
	public void setInci(String Inci) { this.Inci = Inci; }
	public float getIPV() { return IPV; }
	public void setIPV(float IPV) { this.IPV = IPV; }
	public int getiReserva() { return iReserva; }
	public void setiReserva(int iReserva) { this.iReserva = iReserva; }
	/**
	 * Linea's setter sits near the end of the class, next to setSubLinea. Both are plain ints,
	 * with no check that either is positive or that SubLinea fits within Linea.
	 */
	public int getLinea() { return Linea; }
	public int getMar() { return Mar; }
	public void setMar(int Mar) { this.Mar = Mar; }
	public int getMedi() { return Medi; }
	public void setMedi(int Medi) { this.Medi = Medi; }
	public float getMulti() { return Multi; }
	public void setMulti(float Multi) { this.Multi = Multi; }
	public float getNum() { return Num; }
	public void setNum(float Num) { this.Num = Num; }
	/**
	 * The Ofe fields mirror the CoE ones, with OfeLabel matching CoELab and OfeValor matching
	 * CoEVal. The exceptions are OfeAdi, which only Ofe has, and CoEPreAJU, which only CoE has. As
	 * with CoE, each field is written only by its own setter.
	 */
	public String getOfe() { return Ofe; }
	public void setOfe(String Ofe) { this.Ofe = Ofe; }
	public float getOfeAdi() { return OfeAdi; }
	public void setOfeAdi(float OfeAdi) { this.OfeAdi = OfeAdi; }
	public int getOfeApli() { return OfeApli; }
	public void setOfeApli(int OfeApli) { this.OfeApli = OfeApli; }
	public String getOfeCla() { return OfeCla; }
	public void setOfeCla(String OfeCla) { this.OfeCla = OfeCla; }
	public float getOfeDtoRES() { return OfeDtoRES; }
	public void setOfeDtoRES(float OfeDtoRES) { this.OfeDtoRES = OfeDtoRES; }
	public String getOfeLabel() { return OfeLabel; }
	public void setOfeLabel(String OfeLabel) { this.OfeLabel = OfeLabel; }
	public float getOfePreRES() { return OfePreRES; }
	public void setOfePreRES(float OfePreRES) { this.OfePreRES = OfePreRES; }
	public int getOfeTip() { return OfeTip; }
	public void setOfeTip(int OfeTip) { this.OfeTip = OfeTip; }
	public String getOfeTipRES() { return OfeTipRES; }
	public void setOfeTipRES(String OfeTipRES) { this.OfeTipRES = OfeTipRES; }
	public float getOfeValor() { return OfeValor; }
	public void setOfeValor(float OfeValor) { this.OfeValor = OfeValor; }
	public String getPed() { return Ped; }
	public void setPed(String Ped) { this.Ped = Ped; }
	/**
	 * The Pes and Vol sets each cover Alm, Com, Csm and Log, while the U set covers Alm, Com, Log
	 * and LoB. None of these three sets has a Bas member, unlike the CAN and Env sets.
	 */
	public float getPesAlm() { return PesAlm; }
	public void setPesAlm(float PesAlm) { this.PesAlm = PesAlm; }
	public float getPesCom() { return PesCom; }
	public void setPesCom(float PesCom) { this.PesCom = PesCom; }
	public float getPesCsm() { return PesCsm; }
	public void setPesCsm(float PesCsm) { this.PesCsm = PesCsm; }
	public float getPesLog() { return PesLog; }
	public void setPesLog(float PesLog) { this.PesLog = PesLog; }
	public float getPrAju() { return PrAju; }
	public void setPrAju(float PrAju) { this.PrAju = PrAju; }
	/**
	 * PrE is a String that sits beside the float PrEAdi and PrEVal, the String PrECla and the int
	 * PrETipo. cPrEApliFra, cPrERefeEsta and dPrEExterna share the PrE infix but appear under
	 * their lowercase prefixes in the accessor order.
	 */
	public String getPrE() { return PrE; }
	public void setPrE(String PrE) { this.PrE = PrE; }
	public float getPrEAdi() { return PrEAdi; }
	public void setPrEAdi(float PrEAdi) { this.PrEAdi = PrEAdi; }
	/**
	 * Precio, PrTarifa and PrAju are three separate floats. Setting Precio does not recompute or
	 * overwrite PrTarifa or PrAju, and nothing in the class keeps the three consistent.
	 */
	public float getPrecio() { return Precio; }
	public void setPrecio(float Precio) { this.Precio = Precio; }
	public String getPrECla() { return PrECla; }
	public void setPrECla(String PrECla) { this.PrECla = PrECla; }
	/**
	 * Press (int) and SiPress (String) are held apart, as are Und and SiUnd further down, so each
	 * pair must be written with two calls.
	 */
	public int getPress() { return Press; }
	public void setPress(int Press) { this.Press = Press; }
	public int getPrETipo() { return PrETipo; }
	public void setPrETipo(int PrETipo) { this.PrETipo = PrETipo; }
	public float getPrEVal() { return PrEVal; }
	public void setPrEVal(float PrEVal) { this.PrEVal = PrEVal; }
	public int getProm() { return Prom; }
	public void setProm(int Prom) { this.Prom = Prom; }
	public float getPrTarifa() { return PrTarifa; }
	public void setPrTarifa(float PrTarifa) { this.PrTarifa = PrTarifa; }
	public String getRecu() { return Recu; }
	public void setRecu(String Recu) { this.Recu = Recu; }
	public String getRet() { return Ret; }
	public void setRet(String Ret) { this.Ret = Ret; }
	public int getSecc() { return Secc; }
	public void setSecc(int Secc) { this.Secc = Secc; }
	public String getSer() { return Ser; }
	public void setSer(String Ser) { this.Ser = Ser; }
	public int getSf() { return Sf; }
	public void setSf(int Sf) { this.Sf = Sf; }
	/**
	 * SiDOS, SiPress and SiUnd are Strings rather than booleans, so any text, including null, is
	 * accepted and stored as given.
	 */
	public String getSiDOS() { return SiDOS; }
	public void setSiDOS(String SiDOS) { this.SiDOS = SiDOS; }
	public String getSiPress() { return SiPress; }
	public void setSiPress(String SiPress) { this.SiPress = SiPress; }
	public String getSiUnd() { return SiUnd; }
	public void setSiUnd(String SiUnd) { this.SiUnd = SiUnd; }
	public int getSubLinea() { return SubLinea; }
	public float getTamC() { return TamC; }
	public void setTamC(float TamC) { this.TamC = TamC; }
	public float getTamU() { return TamU; }
	public void setTamU(float TamU) { this.TamU = TamU; }
	public float getTara() { return Tara; }
	public void setTara(float Tara) { this.Tara = Tara; }
	public String getTDto() { return TDto; }
	public void setTDto(String TDto) { this.TDto = TDto; }
	public String getTeleventa() { return Televenta; }
	public void setTeleventa(String Televenta) { this.Televenta = Televenta; }
	public int getTer() { return Ter; }
	public void setTer(int Ter) { this.Ter = Ter; }
	public String getTipArt() { return TipArt; }
	public void setTipArt(String TipArt) { this.TipArt = TipArt; }
	public int getTIVA() { return TIVA; }
	public String getTrz() { return Trz; }
	public void setTrz(String Trz) { this.Trz = Trz; }
	public float getUAlm() { return UAlm; }
	public void setUAlm(float UAlm) { this.UAlm = UAlm; }
	public float getUCom() { return UCom; }
	public void setUCom(float UCom) { this.UCom = UCom; }
	public float getULoB() { return ULoB; }
	public void setULoB(float ULoB) { this.ULoB = ULoB; }
	public float getULog() { return ULog; }
	public void setULog(float ULog) { this.ULog = ULog; }
	public String getUltVta() { return UltVta; }
	public void setUltVta(String UltVta) { this.UltVta = UltVta; }
	/**
	 * Und is an int, while UndCan and UndTol are floats. All three are stored apart, and nothing
	 * here relates UndTol to UndCan.
	 */
	public int getUnd() { return Und; }
	public void setUnd(int Und) { this.Und = Und; }
	public float getUndCan() { return UndCan; }
	public void setUndCan(float UndCan) { this.UndCan = UndCan; }
	public float getUndTol() { return UndTol; }
	public void setUndTol(float UndTol) { this.UndTol = UndTol; }
	public float getVolAlm() { return VolAlm; }
	public void setVolAlm(float VolAlm) { this.VolAlm = VolAlm; }
	public float getVolCom() { return VolCom; }
	public void setVolCom(float VolCom) { this.VolCom = VolCom; }
	public float getVolCsm() { return VolCsm; }
	public void setVolCsm(float VolCsm) { this.VolCsm = VolCsm; }
	public float getVolLog() { return VolLog; }
	public void setVolLog(float VolLog) { this.VolLog = VolLog; }
	public void setHRL(String HRL) { this.HRL = HRL; }
	public void setQuinL(String QuinL) { this.QuinL = QuinL; }
	/**
	 * These setters complete the pairs whose getters appear earlier (getLinea, getSubLinea,
	 * getTIVA, getcTipoIVa, getFcClasesART). They are as plain as the rest and validate nothing.
	 */
	public void setLinea(int Linea) { this.Linea = Linea; }
	public void setSubLinea(int SubLinea) { this.SubLinea = SubLinea; }
	public void setTIVA(int TIVA) { this.TIVA = TIVA; }
	public void setcTipoIVa(String cTipoIVa) { this.cTipoIVa = cTipoIVa; }
	public void setFcClasesART(String FcClasesART) { this.FcClasesART = FcClasesART; }
}
