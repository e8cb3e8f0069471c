/*
 * Carries one article row as a bean built in one of two ways. A ten-argument constructor fills
 * only nine fields, and a 116-argument positional constructor fills every field except ExiAlm and
 * lSimple. Apart from ExiAlm, no field has a default beyond the language ones, so what a getter
 * returns depends on which constructor made the object. After construction only lSimple and ExiAlm
 * can change; every other field stays fixed and is read through its getter.
 */
package zalvilin.beans;

/**
 * Un articulo (Articulos) con su presentacion, clasificacion, tarifas, envases por nivel
 * (Alm, Bas, Log, Com, Csm, Pes), pesos, volumenes, agrupaciones y reserva.
 */
public class Articulo {
	/**
	 * Stored as a long, but the full constructor takes an int and widens it; the short constructor
	 * leaves it at 0.
	 */
	private long _id;
	/**
	 * Strings not passed to the constructor that was used stay null, so a sheet-row Articulo
	 * returns null from getDto1, getMed and the like; callers have to handle that null.
	 */
	private String Codigo, Des, Res, TipArt, cTipoIva, Med, Dtopp, DOS, GEsUnd, SwD, Trz, SiCE, SiOfe,
			cVarios, VArTara, UndComF, Imagen, cGrefu, EAlm, Dto1, EBas, Dto2, ELog, Dto3, ECom, Dto4, ECsm,
			Dto5, EPes, Dto6, cReservaFecha, EnvAlmTav, EnvBasTav, EnvLogTav, EnvComTav, EnvCsmTav,
			EnvPesTav;
	/**
	 * Ints that are not set read as 0; for example, Secc and MinVta are both 0 on an object from
	 * the short constructor.
	 */
	private int Prese, Secc, Div, fam, Subf, Gru, Fab, Mar, Tiva, TR, PreEAlm, PreEBas, PreELog,
			PreECom, PreECsm, PreEPes, AgAlm, AgBas, AgLog, AgCom, AgCsm, Situacion, MinVta;
	/**
	 * Floats are stored exactly as given, with no rounding. On an object from the short
	 * constructor all of them read 0.0, the tariffs Tar1 to Tar6 included.
	 */
	private float Tar1, Tar2, Tar3, Tar4, Tar5, Tar6, Mult, Fi, PV, Tara, PesAprox, Tol, SumTam,
			SumPes, SumVol, AlmBase, LogBase, UndAlm, UndLog, UndCom, UndCsm, AlmPes, LogPes, ComPes,
			AlmVol, LogVol, ComVol, dReservaCantidad, dReservaPrecio, CanEAlm, CanEBas, CanELog, CanECom,
			CanECSm, CanEPes, EnvAlmTar, EnvBasTar, EnvLogTar, EnvComTar, EnvCsmTar, EnvPesTar;
	/**
	 * Stays false unless the short constructor or setlSimple sets it; the full constructor never
	 * assigns it.
	 */
	private boolean lSimple;
	// Existencias en texto; la ficha PEPSICO pone ahi "PEPSICO". Vacio si nadie las pone.
	private String ExiAlm = "";

	/**
	 * Linea de la ficha PEPSICO (FrmPEP): una cabecera de familia o un articulo. Familia no la lee
	 * nadie y no se guarda; Situacion lleva las ventas anteriores al cliente.
	 */
	public Articulo(String Codigo, int Prese, String Des, String Res, String Imagen, String TipArt,
			String ExiAlm, boolean lSimple, String Familia, int Situacion) {
		// Only nine fields are set here and Familia is dropped. ExiAlm takes the argument as it
		// is, so a null argument replaces the empty-string default.
		this.Codigo = Codigo; this.Prese = Prese; this.Des = Des; this.Res = Res; this.Imagen = Imagen;
		this.TipArt = TipArt; this.ExiAlm = ExiAlm; this.lSimple = lSimple; this.Situacion = Situacion;
	}

	/**
	 * El articulo completo, en el orden en que lo construyen FrmFicha y FrmFichaGRE. Los
	 * parametros libreNN son valores que la app no lee y no se guardan.
	 */
	public Articulo(int _id, String Codigo, int Prese, String Des, String Res, int Secc, int Div,
			int fam, int Subf, int Gru, int Fab, int Mar, String TipArt, int Tiva, float Tar1,
			float Tar2, float Tar3, float Tar4, float Tar5, float Tar6, String cTipoIva,
			String Med, String Dtopp, String DOS, String GEsUnd, String SwD, String Trz,
			String SiCE, String SiOfe, String cVarios, float Mult, float Fi, int TR, float PV,
			float Tara, float PesAprox, float Tol, float libre38, float SumTam, float SumPes,
			float SumVol, float AlmBase, float LogBase, float UndAlm, float UndLog, float UndCom,
			float UndCsm, float AlmPes, float LogPes, float ComPes, float AlmVol, float LogVol,
			float ComVol, float dReservaCantidad, float dReservaPrecio, float libre56,
			float libre57, float libre58, float libre59, float libre60, float libre61,
			float libre62, String VArTara, String UndComF, String Imagen, String cGrefu,
			float CanEAlm, String EAlm, String Dto1, int PreEAlm, float CanEBas, String EBas,
			String Dto2, int PreEBas, float CanELog, String ELog, String Dto3, int PreELog,
			float CanECom, String ECom, String Dto4, int PreECom, float CanECSm, String ECsm,
			String Dto5, int PreECsm, float CanEPes, String EPes, String Dto6, int PreEPes,
			float libre91, float libre92, String cReservaFecha, String libre94, String libre95,
			String libre96, String libre97, float EnvAlmTar, String EnvAlmTav, float EnvBasTar,
			String EnvBasTav, float EnvLogTar, String EnvLogTav, float EnvComTar, String EnvComTav,
			float EnvCsmTar, String EnvCsmTav, float EnvPesTar, String EnvPesTav, int AgAlm,
			int AgBas, int AgLog, int AgCom, int AgCsm, int Situacion, int MinVta) {
		// Arguments bind purely by position, and long runs share one type; positions 39 to 55, for
		// example, are all float. An argument shifted by one still compiles and silently lands in
		// the neighbouring field. The number in each libreNN name is that parameter's position:
		// libre38 is the 38th argument, between Tol and SumTam, out of 116.
		this._id = _id; this.Codigo = Codigo; this.Prese = Prese; this.Des = Des; this.Res = Res;
		this.Secc = Secc; this.Div = Div; this.fam = fam; this.Subf = Subf; this.Gru = Gru;
		this.Fab = Fab; this.Mar = Mar; this.TipArt = TipArt; this.Tiva = Tiva; this.Tar1 = Tar1;
		this.Tar2 = Tar2; this.Tar3 = Tar3; this.Tar4 = Tar4; this.Tar5 = Tar5; this.Tar6 = Tar6;
		this.cTipoIva = cTipoIva; this.Med = Med; this.Dtopp = Dtopp; this.DOS = DOS;
		this.GEsUnd = GEsUnd; this.SwD = SwD; this.Trz = Trz; this.SiCE = SiCE; this.SiOfe = SiOfe;
		this.cVarios = cVarios; this.Mult = Mult; this.Fi = Fi; this.TR = TR; this.PV = PV;
		this.Tara = Tara; this.PesAprox = PesAprox; this.Tol = Tol; this.SumTam = SumTam;
		this.SumPes = SumPes; this.SumVol = SumVol; this.AlmBase = AlmBase; this.LogBase = LogBase;
		this.UndAlm = UndAlm; this.UndLog = UndLog; this.UndCom = UndCom; this.UndCsm = UndCsm;
		this.AlmPes = AlmPes; this.LogPes = LogPes; this.ComPes = ComPes; this.AlmVol = AlmVol;
		this.LogVol = LogVol; this.ComVol = ComVol; this.dReservaCantidad = dReservaCantidad;
		this.dReservaPrecio = dReservaPrecio; this.VArTara = VArTara; this.UndComF = UndComF;
		// Packaging levels come in groups of four (CanE, E, Dto, PreE) in the order Alm, Bas, Log,
		// Com, Csm, Pes, and Dto1 to Dto6 follow that order. So Dto4 belongs with CanECom, ECom
		// and PreECom at positions 79 to 82.
		this.Imagen = Imagen; this.cGrefu = cGrefu; this.CanEAlm = CanEAlm; this.EAlm = EAlm;
		this.Dto1 = Dto1; this.PreEAlm = PreEAlm; this.CanEBas = CanEBas; this.EBas = EBas;
		this.Dto2 = Dto2; this.PreEBas = PreEBas; this.CanELog = CanELog; this.ELog = ELog;
		this.Dto3 = Dto3; this.PreELog = PreELog; this.CanECom = CanECom; this.ECom = ECom;
		this.Dto4 = Dto4; this.PreECom = PreECom; this.CanECSm = CanECSm; this.ECsm = ECsm;
		this.Dto5 = Dto5; this.PreECsm = PreECsm; this.CanEPes = CanEPes; this.EPes = EPes;
		this.Dto6 = Dto6; this.PreEPes = PreEPes; this.cReservaFecha = cReservaFecha;
		// The EnvTar and EnvTav pairs use the same level order and take positions 98 to 109, Alm
		// first and Pes last.
		this.EnvAlmTar = EnvAlmTar; this.EnvAlmTav = EnvAlmTav; this.EnvBasTar = EnvBasTar;
		this.EnvBasTav = EnvBasTav; this.EnvLogTar = EnvLogTar; this.EnvLogTav = EnvLogTav;
		this.EnvComTar = EnvComTar; this.EnvComTav = EnvComTav; this.EnvCsmTar = EnvCsmTar;
		this.EnvCsmTav = EnvCsmTav; this.EnvPesTar = EnvPesTar; this.EnvPesTav = EnvPesTav;
		// The Ag fields cover only five levels, Alm to Csm; there is no Pes one, so positions 110
		// to 114 hold them, then come Situacion and MinVta.
		this.AgAlm = AgAlm; this.AgBas = AgBas; this.AgLog = AgLog; this.AgCom = AgCom;
		this.AgCsm = AgCsm; this.Situacion = Situacion; this.MinVta = MinVta;
	}

	/**
	 * Getters return the stored field itself. For strings this is the same reference, which can be
	 * null on an object from the short constructor.
	 */
	public long get_id() { return _id; }
	public int getAgAlm() { return AgAlm; }
	public int getAgBas() { return AgBas; }
	public int getAgCom() { return AgCom; }
	public int getAgCsm() { return AgCsm; }
	public int getAgLog() { return AgLog; }
	public float getAlmBase() { return AlmBase; }
	public float getAlmPes() { return AlmPes; }
	public float getAlmVol() { return AlmVol; }
	public float getCanEAlm() { return CanEAlm; }
	public float getCanEBas() { return CanEBas; }
	public float getCanECom() { return CanECom; }
	public float getCanECSm() { return CanECSm; }
	public float getCanELog() { return CanELog; }
	public float getCanEPes() { return CanEPes; }
	public String getcGrefu() { return cGrefu; }
	public String getCodigo() { return Codigo; }
	public float getComPes() { return ComPes; }
	public float getComVol() { return ComVol; }
	public String getcReservaFecha() { return cReservaFecha; }
	public String getcTipoIva() { return cTipoIva; }
	public String getcVarios() { return cVarios; }
	public String getDes() { return Des; }
	public int getDiv() { return Div; }
	public String getDOS() { return DOS; }
	public float getdReservaCantidad() { return dReservaCantidad; }
	public float getdReservaPrecio() { return dReservaPrecio; }
	public String getDto1() { return Dto1; }
	public String getDto2() { return Dto2; }
	public String getDto3() { return Dto3; }
	public String getDto4() { return Dto4; }
	public String getDto5() { return Dto5; }
	public String getDto6() { return Dto6; }
	public String getDtopp() { return Dtopp; }
	public String getEAlm() { return EAlm; }
	public String getEBas() { return EBas; }
	public String getECom() { return ECom; }
	public String getECsm() { return ECsm; }
	public String getELog() { return ELog; }
	public float getEnvAlmTar() { return EnvAlmTar; }
	public String getEnvAlmTav() { return EnvAlmTav; }
	public float getEnvBasTar() { return EnvBasTar; }
	public String getEnvBasTav() { return EnvBasTav; }
	public float getEnvComTar() { return EnvComTar; }
	public String getEnvComTav() { return EnvComTav; }
	public float getEnvCsmTar() { return EnvCsmTar; }
	public String getEnvCsmTav() { return EnvCsmTav; }
	public float getEnvLogTar() { return EnvLogTar; }
	public String getEnvLogTav() { return EnvLogTav; }
	public float getEnvPesTar() { return EnvPesTar; }
	public String getEnvPesTav() { return EnvPesTav; }
	public String getEPes() { return EPes; }
	/**
	 * On an object from the full constructor this is the empty string unless setExiAlm has run,
	 * because that constructor never assigns ExiAlm.
	 */
	public String getExiAlm() { return ExiAlm; }
	public int getFab() { return Fab; }
	public int getfam() { return fam; }
	public float getFi() { return Fi; }
	public String getGEsUnd() { return GEsUnd; }
	public int getGru() { return Gru; }
	public String getImagen() { return Imagen; }
	public float getLogBase() { return LogBase; }
	public float getLogPes() { return LogPes; }
	public float getLogVol() { return LogVol; }
	public int getMar() { return Mar; }
	public String getMed() { return Med; }
	public int getMinVta() { return MinVta; }
	public float getMult() { return Mult; }
	public float getPesAprox() { return PesAprox; }
	public int getPreEAlm() { return PreEAlm; }
	public int getPreEBas() { return PreEBas; }
	public int getPreECom() { return PreECom; }
	public int getPreECsm() { return PreECsm; }
	public int getPreELog() { return PreELog; }
	public int getPreEPes() { return PreEPes; }
	public int getPrese() { return Prese; }
	public float getPV() { return PV; }
	public String getRes() { return Res; }
	public int getSecc() { return Secc; }
	public String getSiCE() { return SiCE; }
	public String getSiOfe() { return SiOfe; }
	public int getSituacion() { return Situacion; }
	public int getSubf() { return Subf; }
	public float getSumPes() { return SumPes; }
	public float getSumTam() { return SumTam; }
	public float getSumVol() { return SumVol; }
	public String getSwD() { return SwD; }
	public float getTar1() { return Tar1; }
	public float getTar2() { return Tar2; }
	public float getTar3() { return Tar3; }
	public float getTar4() { return Tar4; }
	public float getTar5() { return Tar5; }
	public float getTar6() { return Tar6; }
	public float getTara() { return Tara; }
	public String getTipArt() { return TipArt; }
	public int getTiva() { return Tiva; }
	public float getTol() { return Tol; }
	public int getTR() { return TR; }
	public String getTrz() { return Trz; }
	public float getUndAlm() { return UndAlm; }
	public float getUndCom() { return UndCom; }
	public String getUndComF() { return UndComF; }
	public float getUndCsm() { return UndCsm; }
	public float getUndLog() { return UndLog; }
	public String getVArTara() { return VArTara; }
	public boolean islSimple() { return lSimple; }
	/**
	 * setlSimple and setExiAlm are the only setters; changing any other field means building a new
	 * Articulo with the full constructor.
	 */
	public void setlSimple(boolean lSimple) { this.lSimple = lSimple; }
	public void setExiAlm(String ExiAlm) { this.ExiAlm = ExiAlm; }
}
