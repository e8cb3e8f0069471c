-- Esquema de la base de datos del terminal (tablas que usan las pantallas y los gestores).
-- GestorBD lo ejecuta al crear una base nueva: una sentencia por cada punto y coma a final de línea.
CREATE TABLE Agentes (fiAgeCodigo INTEGER, fcAgeNom TEXT, fcAgeCAM TEXT, fcAgeCOB TEXT, fcAgeCOP TEXT, fcAgeVarWS TEXT,
    fcAgeExiControl TEXT, fcAgeFUN TEXT, fcAgeIMP TEXT, fiAgeImpresora INTEGER, fcAgeLIN TEXT, fiAgeLinImp INTEGER,
    fcAgeNomArt TEXT, fcAgePreMinimo TEXT, fcAgeSRCD TEXT, fcAgeTarifaMin TEXT, fcAgeVAR TEXT);
CREATE TABLE AGPROMOS (fcAgPAgrupacion TEXT);
CREATE TABLE AGPROMOSAPLI (fcAgApAgrupacion TEXT, fcAgAPCli TEXT, fiAgAPDE INTEGER, fdAgAPAplicado REAL);
CREATE TABLE Agrupaciones (fiAgrCodigo INTEGER, fcAgrNombre TEXT);
CREATE TABLE AlbCirCab (fiAbc_Ind INTEGER, fcAbcCod TEXT, fiAbcEje INTEGER, fiAbcTer INTEGER, fdAbcNumero REAL,
    fcAbcAbierta TEXT, fiAbcVeh INTEGER, fcAbcFecha TEXT, fdAbcKm REAL);
CREATE TABLE AlbCirHis (fiHR_Ind INTEGER, fcHRAlb TEXT, fcHRPed TEXT, fiHREje INTEGER, fcHRSer TEXT, fiHRCen INTEGER,
    fiHRTer INTEGER, fdHRNum REAL);
CREATE TABLE AlbCirLin (fiAbl_Ind INTEGER, fcAblCod TEXT, fiAblEje INTEGER, fiAblTer INTEGER, fdAblNumero REAL,
    fcAblArt TEXT, fiAblPres INTEGER, fiAblLinea INTEGER, fdAblCan REAL, fcAblCRE TEXT, fcAblTipo TEXT);
CREATE TABLE ALMACEN (fiAlm_Ind INTEGER, fcAlmCod TEXT, fiAlmPres INTEGER, fcAlmDOS TEXT, fdAlmCan REAL, fdAlmUni REAL);
CREATE TABLE ALMACENII (fiAlmII_Ind INTEGER, fcAlmIICod TEXT, fiAlmIIPres INTEGER, fcAlmIIDOS TEXT, fdAlmIICan REAL,
    fdAlmIIUni REAL);
CREATE TABLE ALMACENIITRZ (fiTRZII_Ind INTEGER, fcTRZIICodigo TEXT, fiTRZIIPres INTEGER, fcTRZIILote TEXT,
    fcTRZIIFecCad TEXT, fcTRZIIFecCon TEXT, fcTRZIIFecEnv TEXT, fcTRZIIFecFab TEXT, fcTRZIIOtros TEXT, fdTRZIIUnd REAL,
    fdTRZIISinMulti REAL, fdTRZIICanti REAL, fcTRZIILoteInt TEXT, fcTRZIIFecAlta TEXT);
CREATE TABLE ALMACENTRZ (fiTRZ_Ind INTEGER, fcTRZCodigo TEXT, fiTrzPres INTEGER, fcTRZLote TEXT, fcTRZFecCad TEXT,
    fcTRZFecCon TEXT, fcTRZFecEnv TEXT, fcTRZFecFab TEXT, fcTRZOtros TEXT, fdTRZUnd REAL, fdTRZSinMulti REAL,
    fdTRZCanti REAL, fcTRZLoteInt TEXT, fcTRZFecAlta TEXT);
CREATE TABLE AlmaWW (fiAWW_Ind INTEGER, fcAWWCod TEXT, fiAWWPres INTEGER, fcAWWDOS TEXT, fdAWWCan REAL, fdAWWUni REAL);
CREATE TABLE AlmaWWTRZ (fiWTRZ_Ind INTEGER, fcWTRZCodigo TEXT, fiWTRZPres INTEGER, fcWTRZLote TEXT, fcWTRZFecCad TEXT,
    fcWTRZFecCon TEXT, fcWTRZFecEnv TEXT, fcWTRZFecFab TEXT, fcWTRZOtros TEXT, fdWTRZUnd REAL, fdWTRZSinMulti REAL,
    fdWTRZCanti REAL, fcWTRZLoteInt TEXT, fcWTRZFecAlta TEXT);
CREATE TABLE Articulos (fcArtCodigo TEXT, fiArtPrese INTEGER, fcArtDes TEXT, fcArtRes TEXT, fcArtTipArt TEXT,
    fiArtSituacion INTEGER, fcArtDOS TEXT, fcArtMed TEXT, fcArtGesUnd TEXT, fcArtTipoIva TEXT, fiArtTiva INTEGER,
    fiArtSecc INTEGER, fiArtDiv INTEGER, fiArtFam INTEGER, fiArtSubf INTEGER, fiArtGru INTEGER, fiArtFab INTEGER,
    fiArtMar INTEGER, fiArtGruTR INTEGER, fcArtTrz TEXT, fcArtSwD TEXT, fcArtDtopp TEXT, fcArtGrefu TEXT,
    fcArtVarios TEXT, fcArtSiCE TEXT, fcArtSiOfe TEXT, fcArtExiAlm TEXT, fcArtUndComF TEXT, fcArtVarTara TEXT,
    fdArtTara REAL, fdArtMult REAL, fdArtFi REAL, fdArtPV REAL, fdArtPesAp REAL, fdArtTol REAL, fdArtMinVta REAL,
    fdArtTar1 REAL, fdArtTar2 REAL, fdArtTar3 REAL, fdArtTar4 REAL, fdArtTar5 REAL, fdArtTar6 REAL, fcArtDto1 TEXT,
    fcArtDto2 TEXT, fcArtDto3 TEXT, fcArtDto4 TEXT, fcArtDto5 TEXT, fcArtDto6 TEXT, fdArtUndAlm REAL, fdArtUndCom REAL,
    fdArtUndCsm REAL, fdArtUndLog REAL, fdArtAlmBase REAL, fdArtLogBase REAL, fdArtAlmPes REAL, fdArtLogPes REAL,
    fdArtComPes REAL, fdArtSumPes REAL, fdArtAlmVol REAL, fdArtLogVol REAL, fdArtComVol REAL, fdArtSumVol REAL,
    fdArtSumTam REAL, fiArtAgAlm INTEGER, fiArtAgBas INTEGER, fiArtAgLog INTEGER, fiArtAgCom INTEGER,
    fiArtAgCsm INTEGER, fcArtEAlm TEXT, fiArtPreEAlm INTEGER, fdArtCanEAlm REAL, fdArtEnvAlmTar REAL,
    fcArtEnvAlmTav TEXT, fcArtEBas TEXT, fiArtPreEBas INTEGER, fdArtCanEBas REAL, fdArtEnvBasTar REAL,
    fcArtEnvBasTav TEXT, fcArtELog TEXT, fiArtPreELog INTEGER, fdArtCanELog REAL, fdArtEnvLogTar REAL,
    fcArtEnvLogTav TEXT, fcArtECom TEXT, fiArtPreECom INTEGER, fdArtCanECom REAL, fdArtEnvComTar REAL,
    fcArtEnvComTav TEXT, fcArtECsm TEXT, fiArtPreECsm INTEGER, fdArtCanECsm REAL, fdArtEnvCsmTar REAL,
    fcArtEnvCsmTav TEXT, fcArtEPes TEXT, fiArtPreEPes INTEGER, fdArtCanEPes REAL, fdArtEnvPesTar REAL,
    fcArtEnvPesTav TEXT);
CREATE TABLE ARTIDAT (fcDATCod TEXT, fiDATPres INTEGER, fdDATPreU REAL, fdDATPreC REAL, fdDATPreP REAL, fdDATCan REAL);
CREATE TABLE ARTIMG (fcArtImgCod TEXT, fiArtImgPrese INTEGER, fcArtImgFich TEXT);
CREATE TABLE ArtiTRZ (fiArtTRZ_Ind INTEGER, fcArtTRZCod TEXT, fiArtTRZPres INTEGER, fcArtTRZObli TEXT);
CREATE TABLE Auditoria (fiAudCodigo INTEGER, fcAudCliente TEXT, fiAudDirecc INTEGER, fiAudRuta INTEGER,
    fiAudOrden INTEGER, fcAudDocu TEXT, fcAudSer TEXT, fiAudCen INTEGER, fiAudTer INTEGER, fdAudNum REAL,
    fiAudAge INTEGER, fcAudFecha TEXT, fcAudHora TEXT, fdAudImp REAL, fcAudCom TEXT, fdAudGPSLat REAL,
    fdAudGPSLong REAL);
CREATE TABLE AVISOS (fcAviCli TEXT, fiAviDE INTEGER, fcAviFecha TEXT, fcAviTexto TEXT, fcSiAviso TEXT);
CREATE TABLE Bloqueo (fcBloArt TEXT, fiBloPres INTEGER, fcBloLote TEXT, fcBloBloqueado TEXT);
CREATE TABLE Clavedto (fcClaCodigo TEXT, fdClaPorcentaje REAL);
CREATE TABLE Clientes (fcCliCodigo TEXT, fiCliDE INTEGER, fcCliNomFis TEXT, fcCliNomCom TEXT, fcCliCif TEXT,
    fcCliSigla TEXT, fcCliDomicilio TEXT, fcCliNumero TEXT, fcCliCodPos TEXT, fcCliPoblacion TEXT, fcCliProvincia TEXT,
    fcCliTelefono1 TEXT, fiCliTipoCli INTEGER, fcCliTipologia TEXT, fiCliZona INTEGER, fiCliTarifa INTEGER,
    fiCliTabNego INTEGER, fcCliPromInt TEXT, fcCliSW TEXT);
CREATE TABLE CLIMAIL (fiEM_Ind INTEGER, fcEMCod TEXT, fiEMDE INTEGER, fcEMMail TEXT);
CREATE TABLE CliMODF (fiMCli_Ind INTEGER, fcMCliCod TEXT, fiMCliDE INTEGER, fcMCliNomFis TEXT, fcMCliDomicilio TEXT,
    fcMCliPoblacion TEXT, fcMCliCif TEXT, fcMCliSigla TEXT, fcMCliCodPos TEXT, fcMCliNomCom TEXT, fcMCliNumero TEXT,
    fcMCliProvincia TEXT, fcMCliContacto TEXT, fcMCliCampo13 TEXT, fcMCliTelefono TEXT, fcMCliTipo TEXT,
    fdMCliLatitud REAL, fdMCliLongitud REAL, fcMCliBanco TEXT, fcMCliCuenta TEXT, fiMCliZona INTEGER,
    fiMCliRutRep INTEGER, fiMCliRutMov INTEGER, fcMCliCNAE TEXT, fcMCliCampo24 TEXT, fiMCliForPago INTEGER,
    fcMCliEmail TEXT, fcMCliIBAN1 TEXT, fcMCliIBAN2 TEXT, fcMCliIBAN3 TEXT, fcMCliIBAN4 TEXT);
CREATE TABLE Cobros (fiCob_Ind INTEGER, fcCobPed TEXT, fiCobEje INTEGER, fcCobSer TEXT, fiCobCen INTEGER,
    fiCobTer INTEGER, fdCobNum REAL, fcCobNomCli TEXT, fiCobVto INTEGER, fcCobTipo TEXT, fiCobForPago INTEGER,
    fcCobCli TEXT, fdCobImporte REAL, fdCobCobrado REAL, fcCobFecha TEXT, fcCobHora TEXT, fdCobDevolver REAL,
    fcCobDocumento TEXT, fcCobBanco TEXT, fdCobCampo19 REAL, fcCobCampo20 TEXT, fiCobAge INTEGER, fiCobRecibo INTEGER,
    fdCobCampo23 REAL, fdCobCampo24 REAL, fdCobCampo25 REAL, fdCobCampo26 REAL, fdCobCampo27 REAL, fdCobCampo28 REAL,
    fdCobCampo29 REAL, fcCobCampo30 TEXT, fcCobCampo31 TEXT, fiCobCampo32 INTEGER);
CREATE TABLE CODBARR (fcBarrCod TEXT, fcBarrArt TEXT, fiBarrPrese INTEGER);
CREATE TABLE CondiAsig (fiCondiNum INTEGER, fiCondiNiv INTEGER, fiCondiTipo INTEGER, fcCondiCli TEXT, fiCondiDE INTEGER,
    fiCondiZon INTEGER, fiCondiCan INTEGER, fiCondiEstab INTEGER, fiCondiRutRep INTEGER, fiCondiRutMov INTEGER,
    fiCondiAge INTEGER, fiCondiAgencia INTEGER, fcCondiTipologia TEXT, fiCondiFide INTEGER, fiCondiVendedor INTEGER);
CREATE TABLE CondiExc (fiCondiExcNum INTEGER, fcCondiExcClave TEXT, fcCondiExcCodigo TEXT, fiCondiExcDE INTEGER);
CREATE TABLE CondiLin (fiCondiLNum INTEGER, fiCondiLNiv INTEGER, fcCondiLArt TEXT, fiCondiLPrese INTEGER,
    fiCondiLGru INTEGER, fiCondiLFam INTEGER, fiCondiLSub INTEGER, fiCondiLDiv INTEGER, fiCondiLSecc INTEGER,
    fiCondiLFab INTEGER, fiCondiLMar INTEGER, fcCondiLCampo11 TEXT, fcCondiLDesde1 TEXT, fcCondiLDesde2 TEXT,
    fcCondiLDesde3 TEXT, fcCondiLDesde4 TEXT, fcCondiLDesde5 TEXT, fcCondiLDesde6 TEXT, fcCondiLDesde7 TEXT,
    fcCondiLDesde8 TEXT, fcCondiLDesde9 TEXT, fcCondiLDesde10 TEXT, fcCondiLDesde11 TEXT, fcCondiLDesde12 TEXT,
    fcCondiLHasta1 TEXT, fcCondiLHasta2 TEXT, fcCondiLHasta3 TEXT, fcCondiLHasta4 TEXT, fcCondiLHasta5 TEXT,
    fcCondiLHasta6 TEXT, fcCondiLHasta7 TEXT, fcCondiLHasta8 TEXT, fcCondiLHasta9 TEXT, fcCondiLHasta10 TEXT,
    fcCondiLHasta11 TEXT, fcCondiLHasta12 TEXT, fcCondiLTipo1 TEXT, fcCondiLTipo2 TEXT, fcCondiLTipo3 TEXT,
    fcCondiLTipo4 TEXT, fcCondiLTipo5 TEXT, fcCondiLTipo6 TEXT, fcCondiLTipo7 TEXT, fcCondiLTipo8 TEXT,
    fcCondiLTipo9 TEXT, fcCondiLTipo10 TEXT, fcCondiLTipo11 TEXT, fcCondiLTipo12 TEXT);
CREATE TABLE CondiSLin (fiCondiSNum INTEGER, fiCondiSNiv INTEGER, fcCondiSArt TEXT, fiCondiSPrese INTEGER,
    fiCondiSGru INTEGER, fiCondiSFam INTEGER, fiCondiSSub INTEGER, fiCondiSDiv INTEGER, fiCondiSSecc INTEGER,
    fiCondiSFab INTEGER, fiCondiSMar INTEGER, fiCondiSPer INTEGER, fiCondiSTip INTEGER, fdCondiSVal REAL);
CREATE TABLE DepoCli (fiDep_Ind INTEGER, fcDepCli TEXT, fiDepDE INTEGER, fcDepArt TEXT, fiDepPres INTEGER,
    fdDepCampo5 REAL, fdDepCan REAL, fdDepCampo7 REAL, fdDepUnd REAL, fcDepCampo9 TEXT, fcDepFecha TEXT,
    fiDepRegularizado INTEGER, fiDepAge INTEGER, fiDepEnviado INTEGER, fcDepTipo TEXT, fcDepCampo15 TEXT);
CREATE TABLE Divisiones (fiDivCod INTEGER, fcInlNom TEXT);
CREATE TABLE EEOportunidades (fcEEOpTipo TEXT, fiEEOpID INTEGER, fcEEOpCliente TEXT, fiEEOpDE INTEGER,
    fcEEOpArticulo TEXT, fiEEOpPress INTEGER, fiEEOpLotProm INTEGER, fcEEOpAgru TEXT, fcEEOpMatado TEXT);
CREATE TABLE EncuestasResp (fiEncRCodigo INTEGER, fcEncRNombre TEXT, fiEncRRuta INTEGER, fcEncRCliente TEXT,
    fiEncRDE INTEGER, fcEncRPreg1Resp1 TEXT, fcEncRPreg1Resp2 TEXT, fcEncRPreg1Resp3 TEXT, fcEncRPreg1Resp4 TEXT,
    fcEncRPreg1Resp5 TEXT, fcEncRPreg2Resp1 TEXT, fcEncRPreg2Resp2 TEXT, fcEncRPreg2Resp3 TEXT, fcEncRPreg2Resp4 TEXT,
    fcEncRPreg2Resp5 TEXT, fcEncRPreg3Resp1 TEXT, fcEncRPreg3Resp2 TEXT, fcEncRPreg3Resp3 TEXT, fcEncRPreg3Resp4 TEXT,
    fcEncRPreg3Resp5 TEXT, fiEncRActualizada INTEGER);
CREATE TABLE Entregas (fcEntCli TEXT, fiEntDE INTEGER, fcEntSigla TEXT, fcEntDomicilio TEXT, fcEntNumero TEXT,
    fcEntCodPos TEXT, fcEntPobla TEXT, fcEntProvincia TEXT, fcEntTlf1 TEXT);
CREATE TABLE EnvaseLin (fiLev_Ind INTEGER, fcLevPedido TEXT, fiLevEje INTEGER, fcLevSerie TEXT, fiLevCentro INTEGER,
    fiLevTermi INTEGER, fdLevNumero REAL, fcLevTipoDoc TEXT, fcLevTipo TEXT, fcLevCod TEXT, fiLevPres INTEGER,
    fcLevTipoEnv TEXT, fcLevDes TEXT, fcLevCampo13 TEXT, fcLevCampo14 TEXT, fcLevCampo15 TEXT, fdLevCanEnt REAL,
    fdLevCanDev REAL, fdLevUndEnt REAL, fdLevUndDev REAL, fdLevPrecio REAL, fdLevDto REAL, fdLevBase REAL,
    fdLevIva REAL, fdLevImpo REAL);
CREATE TABLE EstCli (fiEstCli_Ind INTEGER, fcEstCli TEXT, fiEstDE INTEGER, fcEstArt TEXT, fiEstPre INTEGER,
    fcEstFecha TEXT, fcEstDocum TEXT, fcEstDos TEXT, fiEstAge INTEGER, fdEstPrec REAL, fiEstUni INTEGER, fdEstAlm REAL,
    fdEstBas REAL, fdEstLog REAL, fdEstCom REAL, fdEstCsm REAL, fdEstCan REAL);
CREATE TABLE Fabricantes (fiFabCodigo INTEGER, fcFabNombre TEXT);
CREATE TABLE Familias (fiFamCod INTEGER, fcFamNom TEXT);
CREATE TABLE FichaCab (fcChacCli TEXT, fiChacDE INTEGER, fcChacDia TEXT);
CREATE TABLE FichaCabN (fcChacNProv TEXT, fcChacNCli TEXT, fiChacNDE INTEGER, fcChacNDia TEXT);
CREATE TABLE FichaGRE (fcChagCli TEXT, fiChagDE INTEGER, fcChagDia TEXT, fiChagFam INTEGER, fcChagArt TEXT,
    fiChagPress INTEGER, fdChagAC REAL, fdChagACD REAL, fcChagTip TEXT, fcChagTipCad TEXT);
CREATE TABLE FichaGREN (fcChagNProv TEXT, fcChagNCli TEXT, fiChagNDE INTEGER, fcChagNDia TEXT, fiChagNFam INTEGER,
    fcChagNArt TEXT, fiChagNPress INTEGER, fdChagNAC REAL, fdChagNACD REAL, fcChagNTip TEXT, fcChagNTipCad TEXT);
CREATE TABLE ForPago (fiFopCodigo INTEGER, fcFopNombre TEXT);
CREATE TABLE GENERAL (fiGenCod INTEGER, fcGenNomFiscal TEXT, fiGenAge INTEGER, fiGenEje INTEGER, fiGenAlm INTEGER,
    fcGenSelCli TEXT, fiGenDeciCan INTEGER, fiGenDeciDto INTEGER, fiGenDeciPre INTEGER, fiGenDeciPV INTEGER,
    fiGenAgAlm INTEGER, fiGenAgBas INTEGER, fiGenAgLog INTEGER, fiGenAgCom INTEGER, fiGenAgCsm INTEGER,
    fiGenTivaGF INTEGER, fiGenTivaLog INTEGER, fiGenTivaProm INTEGER, fdGenRenta REAL, fcGenFun TEXT, fcGenPlus TEXT,
    fcGenVarios TEXT, fcGenVar2 TEXT, fcGenEnvases TEXT, fcGenF10E TEXT, fcGenF10I TEXT, fcGenFecWork TEXT,
    fcGenGesDOS TEXT, fcGenPrDef TEXT, fcGenPrEx TEXT, fcGenResiduos TEXT, fcGenTrzObli TEXT, fcGenTrzPedi TEXT,
    fcGenVerde TEXT, fcGenDtoMenVta TEXT, fcGenDistGRE TEXT);
CREATE TABLE Grupos (fiGruCodigo INTEGER, fcGruNombre TEXT);
CREATE TABLE IncDay (fiDayOrd INTEGER, fiDayAge INTEGER, fcDayDatos TEXT, fcDayAMPM TEXT, fdDayKm REAL,
    fdDayImporte REAL, fcDayGPS TEXT, fcDayFecha TEXT, fiDayTipo INTEGER);
CREATE TABLE INCILIN (fiInlCod INTEGER, fcInlNom TEXT);
CREATE TABLE Inventa (fiInv_Ind INTEGER, fcInvArt TEXT, fiInvPres INTEGER, fdInvCan REAL, fdInvUnd REAL,
    fcInvFecha TEXT, fiSiInven INTEGER);
CREATE TABLE InvTrz (fiInvT_Ind INTEGER, fcInvTArt TEXT, fiInvTPres INTEGER, fiInvTNum INTEGER, fdInvTUnd REAL,
    fdInvTSinMulti REAL, fdInvTCan REAL, fcInvTLote TEXT, fcInvTFecCad TEXT, fcInvTFecCon TEXT, fcInvTFecEnv TEXT,
    fcInvTFecFab TEXT);
CREATE TABLE Ivas (fiIvaCod INTEGER, fdIvaIva REAL, fdIvaReq REAL, fcIvaFec TEXT);
CREATE TABLE KITS (fiKts_Ind INTEGER, fcKtsArticulo TEXT, fiKtsPresentacion INTEGER, fcKtsComArticulo TEXT,
    fiKtsComPresentacion INTEGER, fcKtsCampo5 TEXT, fcKtsCampo6 TEXT, fcKtsCampo7 TEXT, fdKtsCantidad REAL,
    fcKtsObserva TEXT);
CREATE TABLE LOTESCLIAP (fiLPPNum INTEGER, fcLPPCli TEXT, fiLPPDE INTEGER, fdLPPAplicado REAL);
CREATE TABLE LOTESPROM (fiLPNum INTEGER, fcLPNom TEXT);
CREATE TABLE Marcas (fiMarCodigo INTEGER, fcMarDescripcion TEXT);
CREATE TABLE MENSAJESA (fiMenA_Ind INTEGER, fcMenACodigo TEXT, fiMenAPre INTEGER, fcMenATexto TEXT);
CREATE TABLE NEARTICULOS (fiNEArt_Ind INTEGER, fcNEArtProv TEXT, fcNEArtCod TEXT, fiNEArtPres INTEGER);
CREATE TABLE NEClientes (fcNECProv TEXT, fcNECCli TEXT, fiNECDE INTEGER, fcNECCodOrigen TEXT, fcNECImpValorada TEXT,
    fiNECTabNego INTEGER);
CREATE TABLE NegoExc (fcNegExcClave TEXT, fcNegExcCodigo TEXT, fiNegExcDE INTEGER);
CREATE TABLE NegoLin (fiNegNum INTEGER, fiNegNiv INTEGER, fcNegArt TEXT, fiNegPres INTEGER, fiNegDiv INTEGER,
    fiNegFam INTEGER, fiNegSub INTEGER, fiNegGru INTEGER, fiNegSecc INTEGER, fiNegFab INTEGER, fiNegMar INTEGER);
CREATE TABLE NEProveedores (fcNEProProv TEXT, fcNEProNombre TEXT, fcNEProPromExt TEXT, fcNEProCampo3 TEXT,
    fcNEProCampo4 TEXT, fcNEProCab1 TEXT, fcNEProCab2 TEXT, fcNEProCab3 TEXT, fcNEProCab4 TEXT, fcNEProCab5 TEXT,
    fcNEProCampo10 TEXT, fcNEProPie TEXT);
CREATE TABLE NEstCli (fiNEstCli_Ind INTEGER, fcNEstProv TEXT, fcNEstCli TEXT, fiNEstDE INTEGER, fcNEstArt TEXT,
    fiNEstPre INTEGER, fcNEstFecha TEXT, fcNEstDos TEXT, fiNEstAge INTEGER, fdNEstPrec REAL, fiNEstUni INTEGER,
    fdNEstAlm REAL, fdNEstBas REAL, fdNEstLog REAL, fdNEstCom REAL, fdNEstCsm REAL, fdNEstCan REAL);
CREATE TABLE NUEVOCLI (fiNCli_Ind INTEGER, fcNCliPed TEXT, fiNCliEje INTEGER, fcNCliSer TEXT, fiNCliCen INTEGER,
    fiNCliTer INTEGER, fdNCliNum REAL, fcNCliCod TEXT, fiNCliDE INTEGER, fcNCliNomFis TEXT, fcNCliDomicilio TEXT,
    fcNCliPoblacion TEXT, fcNCliCif TEXT, fcNCliSigla TEXT, fcNCliCodPos TEXT, fcNCliNomCom TEXT, fcNCliNumero TEXT,
    fcNCliProvincia TEXT, fcNCliContacto TEXT, fcNCliTelefono TEXT, fcNCliEmail TEXT, fiNCliForPago INTEGER,
    fiNCliTipo INTEGER, fiNCliRecargo INTEGER, fiNCliZona INTEGER, fiNCliRutRep INTEGER, fiNCliRutMov INTEGER,
    fcNCliCNAE TEXT, fcNCliCampo28 TEXT, fdNCliLatitud REAL, fdNCliLongitud REAL, fcNCliIBAN1 TEXT, fcNCliIBAN2 TEXT,
    fcNCliIBAN3 TEXT, fcNCliIBAN4 TEXT, fcNCliIBAN5 TEXT, fcNCliCtaAnticipos TEXT, fiNCliSerieAlb INTEGER,
    fcNCliCampo38 TEXT, fcNCliCampo39 TEXT, fiNCliCanal INTEGER, fiNCliEstab INTEGER, fcNCliPDC TEXT, fcNCliPDT TEXT);
CREATE TABLE OBJEPS (fiObjPSCod INTEGER, fcObjPSFecha TEXT, fiObjPSAge INTEGER, fcObjPSOk TEXT, fcObjPSCampo4 TEXT,
    fiObjPSValor INTEGER);
CREATE TABLE OBJETIVOS (fcObjTip TEXT, fcObjArt TEXT, fiObjPre INTEGER, fcObjDes TEXT, fdObjObjetivo REAL,
    fdObjActual REAL, fdObjPor REAL, fcObjFeIni TEXT, fcObjFeFin TEXT, fiObjNivel INTEGER, fiObjMar INTEGER,
    fiObjFam INTEGER, fcObjEAN TEXT, fiObjLP INTEGER, fcObjAgr TEXT, fcObjClaA TEXT, fcObjAviso TEXT);
CREATE TABLE Ofertas (fiOfeID INTEGER, fcOfeArt TEXT, fiOfePres INTEGER, fiOfeDiv INTEGER, fiOfeFam INTEGER,
    fiOfeSub INTEGER, fiOfeGru INTEGER, fiOfeMar INTEGER, fiOfeFab INTEGER, fiOfeSecc INTEGER, fcOfeCli TEXT,
    fiOfeDE INTEGER, fiOfeZon INTEGER, fiOfeCanal INTEGER, fiOfeEstab INTEGER, fiOfeRutRep INTEGER, fiOfeRutMov INTEGER,
    fiOfeAge INTEGER, fiOfeAgencia INTEGER, fiOfeApli INTEGER, fiOfePrio INTEGER, fiOfeTipo INTEGER, fiOfeTari INTEGER,
    fcOfeFecha TEXT, fOfeDeFec TEXT, fOfeHaFec TEXT, fcOfeDesc TEXT, fcOfeUnico TEXT, fdOfeCan REAL, fdOfePre1 REAL,
    fdOfePre2 REAL, fdOfePre3 REAL, fdOfePre4 REAL, fdOfePre5 REAL, fdOfePre6 REAL, fiOfeRed INTEGER, fdOfeAdi REAL,
    fdOfeDto1 REAL, fcOfeObs TEXT, fiOfeObsPres INTEGER, fcOfeCampo40 TEXT, fcOfeCampo41 TEXT, fcOfeCampo42 TEXT,
    fcOfeCampo43 TEXT, fcOfeCampo44 TEXT, fiOfeAplDto INTEGER, fiOfeCas INTEGER, fcOfeTipolo TEXT, fiOfeFide INTEGER,
    fiOfeVendedor INTEGER);
CREATE TABLE OfertasExc (fcOfeExcClave TEXT, fcOfeExcCodigo TEXT, fiOfeExcDE INTEGER);
CREATE TABLE OfertasTab (fiOfeBNum INTEGER, fiOfeBApli INTEGER, fdOfeBHasta1 REAL, fdOfeBHasta2 REAL, fdOfeBHasta3 REAL,
    fdOfeBHasta4 REAL, fdOfeBHasta5 REAL, fdOfeBHasta6 REAL, fdOfeBHasta7 REAL, fdOfeBHasta8 REAL, fdOfeBHasta9 REAL,
    fdOfeBHasta10 REAL, fdOfeBValor1 REAL, fdOfeBValor2 REAL, fdOfeBValor3 REAL, fdOfeBValor4 REAL, fdOfeBValor5 REAL,
    fdOfeBValor6 REAL, fdOfeBValor7 REAL, fdOfeBValor8 REAL, fdOfeBValor9 REAL, fdOfeBValor10 REAL, fcOfeBTipo TEXT);
CREATE TABLE OfeTabProCan (fcOfeTClave TEXT, fiOfeTApli INTEGER, fdOfeTHasta1 REAL, fdOfeTHasta2 REAL,
    fdOfeTHasta3 REAL, fdOfeTHasta4 REAL, fdOfeTHasta5 REAL, fdOfeTHasta6 REAL, fdOfeTHasta7 REAL, fdOfeTHasta8 REAL,
    fdOfeTHasta9 REAL, fdOfeTHasta10 REAL, fdOfeTDto1 REAL, fdOfeTDto2 REAL, fdOfeTDto3 REAL, fdOfeTDto4 REAL,
    fdOfeTDto5 REAL, fdOfeTDto6 REAL, fdOfeTDto7 REAL, fdOfeTDto8 REAL, fdOfeTDto9 REAL, fdOfeTDto10 REAL,
    fcOfeTTipo TEXT);
CREATE TABLE OrdenDia (fiOrdDiaAge INTEGER, fcOrdDiaDia TEXT, fiOrdDiaOrden INTEGER, fcOrdDiaCli TEXT,
    fiOrdDiaDE INTEGER, fcOrdDiaModificado TEXT);
CREATE TABLE ORDRUT (fiOrd_Ind INTEGER, fiOrdRuta INTEGER, fiOrdOrden INTEGER, fcOrdCli TEXT, fiOrdDE INTEGER,
    fcOrdDiaSem TEXT, fcOrdEstado TEXT, fcOrdVisita TEXT, fcOrdPlanning TEXT, fcOrdMarcas TEXT, fcOrdPlanDia TEXT,
    fcOrdTurno TEXT);
CREATE TABLE Pagares (fiPag_Ind INTEGER, fiPagNum INTEGER, fcPagDoc TEXT, fcPagFecha TEXT, fdPagImporte REAL);
CREATE TABLE PedidosCab (fiPedCab_Ind INTEGER, fcPedido TEXT, fiEje INTEGER, fcSerie TEXT, fiCentro INTEGER,
    fiTermi INTEGER, fdNumero REAL, fcLlegada TEXT, fcDocDoc TEXT, fcTipoDoc TEXT, fcCliente TEXT, fiDE INTEGER,
    fcFecha TEXT, fcFechaSum TEXT, fcNomCom TEXT, fcNomFis TEXT, fcFDom TEXT, fcNIF TEXT, fdFinCreq REAL, fdFinImp REAL,
    fdDtoQto REAL, fcDos TEXT, fdFinBas REAL, fdFinCiva REAL, fdFinPorIva REAL, fdFinPorReq REAL, fiFinIVA INTEGER,
    fdFinPorce REAL, fdDtoMer REAL, fiIvaProm INTEGER, fdLogImporte REAL, fdGesFacImp REAL, fdPagado REAL, fdEfec REAL,
    fdFianza REAL, fdCabCampo35 REAL, fiAge INTEGER, fiTari INTEGER, fiRutRepa INTEGER, fiRutMov INTEGER,
    fiCanal INTEGER, fiEstab INTEGER, fiAgencia INTEGER, fcFacTipologia TEXT, fiFide INTEGER, fiVen INTEGER,
    fcTipoPV TEXT, fdCabCampo47 REAL, fiForPago INTEGER, fiTipoCli INTEGER, fiRegFis INTEGER, fdDtoPP REAL,
    fcRegFisReq TEXT, fcPV TEXT, fiCabCampo54 INTEGER, fiCabCampo55 INTEGER, fiCabCampo56 INTEGER, fiCabCampo57 INTEGER,
    fcMoneda TEXT, fcCabCampo59 TEXT, fcProveedor TEXT, fcFNum TEXT, fcFPob TEXT, fcFProv TEXT, fcCabCampo64 TEXT,
    fiCabCampo65 INTEGER, fiCabCampo66 INTEGER, fdCabCampo67 REAL, fdCabCampo68 REAL, fcTipoTR TEXT, fdCabCampo70 REAL,
    fiCabCampo71 INTEGER, fiCabCampo72 INTEGER, fiCabCampo73 INTEGER, fiCabCampo74 INTEGER, fdCabCampo75 REAL,
    fdCabCampo76 REAL, fcAlbaranNE TEXT, fcCabCampo78 TEXT, fcCabCampo79 TEXT, fcCabCampo80 TEXT, fcFCodPo TEXT,
    fcPedidoNE TEXT, fdCabCampo83 REAL, fdCabCampo84 REAL, fcTR TEXT, fcFacPenTRZ TEXT, fcFPed TEXT, fcHoraMov TEXT,
    fcQuin TEXT, fcGesFac TEXT, fcObserva TEXT, fdImporteTRZ REAL, fdImporteRec REAL, fcFacLog TEXT, fcCabCampo95 TEXT,
    fiCabCampo96 INTEGER, fcFSigla TEXT, fiCabCampo98 INTEGER, fdCabCampo99 REAL, fcCabCampo100 TEXT,
    fiCabCampo101 INTEGER, fcCabCampo102 TEXT, fdCabCampo103 REAL, fcTBAI TEXT, fdPesoBruto REAL, fdBultos REAL,
    fdPorResiduo REAL, fdImpResiduo REAL, fdBasResiduo REAL, fdIvaResiduo REAL, fdPorIvaResiduo REAL, fcRutaExp TEXT,
    fcOperarioExp TEXT, fiCabCampo114 INTEGER);
CREATE TABLE PedidosIVA (fiIv_Ind INTEGER, fcIvPed TEXT, fiIvEje INTEGER, fcIvSer TEXT, fiIvCen INTEGER,
    fiIvTer INTEGER, fdIvNum REAL, fiIvTip INTEGER, fdIvIva REAL, fdIvReq REAL, fdIvSub REAL, fdIvBaD REAL,
    fdIvDto REAL, fdIvBas REAL, fdIvBasPV REAL, fdIvBasTR REAL, fdIvCiva REAL, fdIvCivaPV REAL, fdIvCivaTR REAL,
    fdIvCreq REAL, fdIvCreqPV REAL, fdIvCreqTR REAL, fdIvBasProm REAL, fdIvCivaSC REAL, fdIvCreqSC REAL);
CREATE TABLE PedidosLin (fiPedLin_Ind INTEGER, fcPed TEXT, fiEje INTEGER, fcSer TEXT, fiCen INTEGER, fiTer INTEGER,
    fdNum REAL, fiLinea INTEGER, fiSubLinea INTEGER, fcArticulo TEXT, fiPress INTEGER, fcSiPress TEXT, fcSiDOS TEXT,
    fcDesc TEXT, fiTIVA INTEGER, fcTipArt TEXT, fiSecc INTEGER, fiDiv INTEGER, fiFam INTEGER, fiSf INTEGER,
    fiGru INTEGER, fiFab INTEGER, fiMar INTEGER, fcSiUnd TEXT, fiMedi INTEGER, fdMulti REAL, fdUCom REAL, fdULog REAL,
    fdULoB REAL, fdCalB REAL, fdUAlm REAL, fiUnd INTEGER, fdCANAlm REAL, fdCANBas REAL, fdCANLog REAL, fdCANCom REAL,
    fdCANCsm REAL, fdCan REAL, fcEnvAlmCod TEXT, fiEnvAlmPrs INTEGER, fdEnvAlmTar REAL, fcEnvAlmTaV TEXT,
    fdEnvAlmCan REAL, fcEnvBasCod TEXT, fiEnvBasPrs INTEGER, fdEnvBasTar REAL, fcEnvBasTaV TEXT, fdEnvBasCan REAL,
    fcEnvLogCod TEXT, fiEnvLogPrs INTEGER, fdEnvLogTar REAL, fcEnvLogTaV TEXT, fdEnvLogCan REAL, fcEnvComCod TEXT,
    fiEnvComPrs INTEGER, fdEnvComTar REAL, fcEnvComTaV TEXT, fdEnvComCan REAL, fcEnvCsmCod TEXT, fiEnvCsmPrs INTEGER,
    fdEnvCsmTar REAL, fcEnvCsmTaV TEXT, fdEnvCsmCan REAL, fcEnvPesCod TEXT, fiEnvPesPrs INTEGER, fdEnvPesTar REAL,
    fcEnvPesTaV TEXT, fdEnvPesCan REAL, fdTara REAL, fdPrecio REAL, fcTDto TEXT, fdDto REAL, fcDtoPP TEXT, fdIPV REAL,
    fiGTR INTEGER, fiTR INTEGER, fdITR REAL, fcEsEnv TEXT, fcDep TEXT, fcFia TEXT, fdFia REAL, fdPesAlm REAL,
    fdPesLog REAL, fdPesCom REAL, fdPesCsm REAL, fdVolAlm REAL, fdVolLog REAL, fdVolCom REAL, fdVolCsm REAL,
    fiProm INTEGER, fcRet TEXT, fcCoE TEXT, fcCoECla TEXT, fiCoETip INTEGER, fdCoEVal REAL, fiCoEApli INTEGER,
    fdCoEPreRES REAL, fcCoETipRES TEXT, fdCoEDtoRES REAL, fdCoEPreAJU REAL, fcCoELab TEXT, fcOfe TEXT, fcOfeCla TEXT,
    fiOfeTip INTEGER, fdOfeValor REAL, fdOfeAdi REAL, fiOfeApli INTEGER, fdOfePreRES REAL, fcOfeTipRES TEXT,
    fdOfeDtoRES REAL, fcOfeLabel TEXT, fcPrE TEXT, fcPrECla TEXT, fiPrETipo INTEGER, fdPrEVal REAL, fdPrEAdi REAL,
    fcTrz TEXT, fcRecu TEXT, fcForNum TEXT, fdPrTarifa REAL, fcInci TEXT, fcUltVta TEXT, fdUndCan REAL, fdUndTol REAL,
    fdTamU REAL, fdTamC REAL, fdPrAju REAL, fcTeleventa TEXT, fcClaveLP TEXT, fcQuinL TEXT, fcHRL TEXT, fcSubv TEXT,
    fcGesAC TEXT, fdImpu1 REAL, fdImpu2 REAL, fdImpu3 REAL, fdImpu4 REAL, fdImpu5 REAL, fdImpu6 REAL, fcDesc1 TEXT,
    fcPrEApliFra TEXT DEFAULT '', fcPelTipoIva TEXT, fcClasesART TEXT, fcClaveAP TEXT, fiOrdenImp INTEGER DEFAULT 0,
    fdPrEExterna REAL, fcPrERefeEsta TEXT, fiReserva INTEGER, fcProvision TEXT, fcDepoExc TEXT DEFAULT '0');
CREATE TABLE PEDIMPCAB (fiPImC_Ind INTEGER);
CREATE TABLE PedLinTRZ (fiTRZ_Ind INTEGER, fcTRZPedido TEXT, fiTRZEje INTEGER, fcTRZSerie TEXT, fiTRZCentro INTEGER,
    fiTRZTermi INTEGER, fdTRZNumero REAL, fiTRZLin INTEGER, fiTRZSub INTEGER, fiTRZNum INTEGER, fdTRZUnd REAL,
    fdTRZSin REAL, fdTRZCan REAL, fcTRZLote TEXT, fcTRZFCad TEXT, fcTRZFCon TEXT, fcTRZFEnv TEXT, fcTRZFFab TEXT);
CREATE TABLE PenCobro (fcPCoPed TEXT, fiPCoEje INTEGER, fcPCoSer TEXT, fiPCoCen INTEGER, fiPCoTer INTEGER,
    fdPCoNum REAL, fiPCoVto INTEGER, fcPCoCli TEXT, fiPCoAge INTEGER, fdPCoDeb REAL, fdPCoHab REAL, fdPCoEnviado REAL);
CREATE TABLE PepFicha (fcPepArt TEXT, fiPepPrs INTEGER, fiPepOrden INTEGER, fiPepFam INTEGER, fcPepNom TEXT);
CREATE TABLE Precarga (fiPrc_Ind INTEGER);
CREATE TABLE PromExt (fiPromID INTEGER, fcPromArticulo TEXT, fiPromPrese INTEGER, fiPromDiv INTEGER, fiPromFam INTEGER,
    fiPromSubfa INTEGER, fiPromGru INTEGER, fiPromMarca INTEGER, fiPromFab INTEGER, fiPromSecc INTEGER,
    fcPromCliente TEXT, fiPromDirEnvio INTEGER, fiPromZona INTEGER, fiPromAge INTEGER, fiPromRutRep INTEGER,
    fiPromTipo INTEGER, fdPromCan1 REAL, fdPromCan2 REAL, fiPromVal INTEGER, fcPromDesc TEXT, fcPromObs TEXT,
    fiPromObsPres INTEGER, fcPromUnico TEXT, fiPromPrioridad INTEGER, fcPromTipPrio TEXT, fcPromFecha TEXT,
    fiPromOrden INTEGER, fiPromEstab INTEGER, fiPromCanal INTEGER, fiPromPres INTEGER, fiPromRutMov INTEGER,
    fiPromAgencia INTEGER, fcPromTipologia TEXT, fiPromFide INTEGER, fiPromVendedor INTEGER, fcPromClaseArt TEXT,
    fcPromClaseCli TEXT, ffPromFechaIni TEXT, ffPromFechaFin TEXT);
CREATE TABLE PromocionesExc (fcPromExcClave TEXT, fcPromExcCodigo TEXT, fiPromExcDirEnvio INTEGER);
CREATE TABLE promodirrefes (fiPDRf_Ind INTEGER, fcPDRfReferencia TEXT, fcPDRfNombre TEXT, fdPDRfExterna REAL,
    fcPDRfDesde TEXT, fcPDRfHasta TEXT);
CREATE TABLE Propios (fcPropCli TEXT, fiPropDE INTEGER, fcPropArt TEXT, fiPropPres INTEGER, fcPropCod TEXT,
    fcPropNom TEXT);
CREATE TABLE Provisiones (fcPrvCli TEXT, fiPrvDE INTEGER, fcPrvArt TEXT, fiPrvPres INTEGER, fcPrvCodigo TEXT,
    fdPrvCantidad REAL);
CREATE TABLE PrxTabPolPro (fcPrxTPPClave TEXT, fiPrxTPPApli INTEGER, fdPrxTPPHasta1 REAL, fdPrxTPPHasta2 REAL,
    fdPrxTPPHasta3 REAL, fdPrxTPPHasta4 REAL, fdPrxTPPHasta5 REAL, fcPrxTPPArt1 TEXT, fcPrxTPPArt2 TEXT,
    fcPrxTPPArt3 TEXT, fcPrxTPPArt4 TEXT, fcPrxTPPArt5 TEXT, fcPrxTPPArt6 TEXT, fcPrxTPPArt7 TEXT, fcPrxTPPArt8 TEXT,
    fcPrxTPPArt9 TEXT, fcPrxTPPArt10 TEXT, fcPrxTPPArt11 TEXT, fcPrxTPPArt12 TEXT, fcPrxTPPArt13 TEXT,
    fcPrxTPPArt14 TEXT, fcPrxTPPArt15 TEXT, fcPrxTPPArt16 TEXT, fcPrxTPPArt17 TEXT, fcPrxTPPArt18 TEXT,
    fcPrxTPPArt19 TEXT, fcPrxTPPArt20 TEXT, fiPrxTPPPres1 INTEGER, fiPrxTPPPres2 INTEGER, fiPrxTPPPres3 INTEGER,
    fiPrxTPPPres4 INTEGER, fiPrxTPPPres5 INTEGER, fiPrxTPPPres6 INTEGER, fiPrxTPPPres7 INTEGER, fiPrxTPPPres8 INTEGER,
    fiPrxTPPPres9 INTEGER, fiPrxTPPPres10 INTEGER, fiPrxTPPPres11 INTEGER, fiPrxTPPPres12 INTEGER,
    fiPrxTPPPres13 INTEGER, fiPrxTPPPres14 INTEGER, fiPrxTPPPres15 INTEGER, fiPrxTPPPres16 INTEGER,
    fiPrxTPPPres17 INTEGER, fiPrxTPPPres18 INTEGER, fiPrxTPPPres19 INTEGER, fiPrxTPPPres20 INTEGER, fdPrxTPPCan1 REAL,
    fdPrxTPPCan2 REAL, fdPrxTPPCan3 REAL, fdPrxTPPCan4 REAL, fdPrxTPPCan5 REAL, fdPrxTPPCan6 REAL, fdPrxTPPCan7 REAL,
    fdPrxTPPCan8 REAL, fdPrxTPPCan9 REAL, fdPrxTPPCan10 REAL, fdPrxTPPCan11 REAL, fdPrxTPPCan12 REAL,
    fdPrxTPPCan13 REAL, fdPrxTPPCan14 REAL, fdPrxTPPCan15 REAL, fdPrxTPPCan16 REAL, fdPrxTPPCan17 REAL,
    fdPrxTPPCan18 REAL, fdPrxTPPCan19 REAL, fdPrxTPPCan20 REAL, fiPrxTPPNumArt1 INTEGER, fiPrxTPPNumArt2 INTEGER,
    fiPrxTPPNumArt3 INTEGER, fiPrxTPPNumArt4 INTEGER, fiPrxTPPNumArt5 INTEGER);
CREATE TABLE PrxTabProCan (fcPrxTClave TEXT, fiPrxTApli INTEGER, fdPrxTHasta1 REAL, fdPrxTHasta2 REAL,
    fdPrxTHasta3 REAL, fdPrxTHasta4 REAL, fdPrxTHasta5 REAL, fdPrxTHasta6 REAL, fdPrxTHasta7 REAL, fdPrxTHasta8 REAL,
    fdPrxTHasta9 REAL, fdPrxTHasta10 REAL, fdPrxTDto1 REAL, fdPrxTDto2 REAL, fdPrxTDto3 REAL, fdPrxTDto4 REAL,
    fdPrxTDto5 REAL, fdPrxTDto6 REAL, fdPrxTDto7 REAL, fdPrxTDto8 REAL, fdPrxTDto9 REAL, fdPrxTDto10 REAL,
    fcPrxTTipo TEXT);
CREATE TABLE Regimen (fiRegCod INTEGER, fcRegDes TEXT, fiRegVal INTEGER, fcRegTip TEXT);
CREATE TABLE ReguLin (fiRegu_Ind INTEGER, fiReguNum INTEGER, fiReguLin INTEGER, fcReguArti TEXT, fiReguPress INTEGER,
    fcReguTipo TEXT, fdReguTeorico REAL, fdReguReales REAL, fiReguMedi INTEGER, fdReguCan REAL, fdReguUnd REAL,
    fdReguCANAlm REAL, fdReguCANBas REAL, fdReguCANLog REAL, fdReguCANCom REAL, fdReguCANCsm REAL, fdReguTara REAL,
    fdReguPesAlm REAL, fdReguPesLog REAL, fdReguPesCom REAL, fdReguPesCsm REAL, fdReguVolAlm REAL, fdReguVolLog REAL,
    fdReguMulti REAL, fdReguUCom REAL, fcReguSiUnd TEXT, fcReguEnvAlmCod TEXT, fiReguEnvAlmPrs INTEGER,
    fdReguEnvAlmTar REAL, fcReguEnvAlmTaV TEXT, fdReguEnvAlmCan REAL, fcReguEnvBasCod TEXT, fiReguEnvBasPrs INTEGER,
    fdReguEnvBasTar REAL, fcReguEnvBasTaV TEXT, fdReguEnvBasCan REAL, fcReguEnvLogCod TEXT, fiReguEnvLogPrs INTEGER,
    fdReguEnvLogTar REAL, fcReguEnvLogTaV TEXT, fdReguEnvLogCan REAL, fcReguEnvComCod TEXT, fiReguEnvComPrs INTEGER,
    fdReguEnvComTar REAL, fcReguEnvComTaV TEXT, fdReguEnvComCan REAL, fcReguEnvCsmCod TEXT, fiReguEnvCsmPrs INTEGER,
    fdReguEnvCsmTar REAL, fcReguEnvCsmTaV TEXT, fdReguEnvCsmCan REAL, fcReguEnvPesCod TEXT, fiReguEnvPesPrs INTEGER,
    fdReguEnvPesTar REAL, fcReguEnvPesTaV TEXT, fdReguEnvPesCan REAL, fcReguCampo56 TEXT, fiReguMotivo INTEGER,
    fcReguCampo58 TEXT, fcReguDocumento TEXT);
CREATE TABLE ReguLinTRZ (fiTrzuCod INTEGER, fiTrzuLin INTEGER, fiTrzuNum INTEGER, fdTrzuUnd REAL, fdTrzuSinMulti REAL,
    fdTrzuCan REAL, fcTrzuLote TEXT, fcTrzuFecCad TEXT, fcTrzuFecCon TEXT, fcTrzuFecEnv TEXT, fcTrzuFecFab TEXT);
CREATE TABLE Reservas (fcRsvCli TEXT, fiRsvDE INTEGER, fcRsvArt TEXT, fiRsvPres INTEGER, fcRsvFecha TEXT,
    fdRsvCantidad REAL, fdRsvPrecio REAL, fcRsvNota TEXT);
CREATE TABLE Residuos (fiRsdGrupo INTEGER, fcRsdTipo TEXT, fdRsdImporte REAL);
CREATE TABLE Secciones (fiSecCodigo INTEGER, fcSecDescripcion TEXT);
CREATE TABLE Series (fiSerCentro INTEGER, fcSerCodigo TEXT, fcSerNom TEXT, fcSerNom2 TEXT);
CREATE TABLE TabGesFac (fdGFHasta1 REAL, fdGFHasta2 REAL, fdGFHasta3 REAL, fdGFHasta4 REAL, fdGFHasta5 REAL,
    fdGFHasta6 REAL, fdGFHasta7 REAL, fdGFHasta8 REAL, fdGFHasta9 REAL, fdGFHasta10 REAL, fdGFValor1 REAL,
    fdGFValor2 REAL, fdGFValor3 REAL, fdGFValor4 REAL, fdGFValor5 REAL, fdGFValor6 REAL, fdGFValor7 REAL,
    fdGFValor8 REAL, fdGFValor9 REAL, fdGFValor10 REAL);
CREATE TABLE TabLogi (fcLogAcum TEXT, fcLogDevol TEXT, fdLogHasta1 REAL, fdLogHasta2 REAL, fdLogHasta3 REAL,
    fdLogHasta4 REAL, fdLogHasta5 REAL, fdLogHasta6 REAL, fdLogHasta7 REAL, fdLogHasta8 REAL, fdLogHasta9 REAL,
    fdLogHasta10 REAL, fcLogTipo1 TEXT, fcLogTipo2 TEXT, fcLogTipo3 TEXT, fcLogTipo4 TEXT, fcLogTipo5 TEXT,
    fcLogTipo6 TEXT, fcLogTipo7 TEXT, fcLogTipo8 TEXT, fcLogTipo9 TEXT, fcLogTipo10 TEXT, fdLogValor1 REAL,
    fdLogValor2 REAL, fdLogValor3 REAL, fdLogValor4 REAL, fdLogValor5 REAL, fdLogValor6 REAL, fdLogValor7 REAL,
    fdLogValor8 REAL, fdLogValor9 REAL, fdLogValor10 REAL);
CREATE TABLE TabRenta (fdRtaHasta1 REAL, fdRtaHasta2 REAL, fdRtaHasta3 REAL, fdRtaHasta4 REAL, fdRtaHasta5 REAL,
    fdRtaHasta6 REAL, fdRtaHasta7 REAL, fdRtaHasta8 REAL, fdRtaHasta9 REAL, fdRtaHasta10 REAL, fdRtaValor1 REAL,
    fdRtaValor2 REAL, fdRtaValor3 REAL, fdRtaValor4 REAL, fdRtaValor5 REAL, fdRtaValor6 REAL, fdRtaValor7 REAL,
    fdRtaValor8 REAL, fdRtaValor9 REAL, fdRtaValor10 REAL);
CREATE TABLE TextosImp (fiTxtUsu INTEGER, fcTxtDos TEXT, fcTxtCab1 TEXT, fcTxtCab2 TEXT, fcTxtCab3 TEXT, fcTxtCab4 TEXT,
    fcTxtCab5 TEXT, fcTxtPie1 TEXT);
CREATE TABLE Textostic (fiTicUsu INTEGER, fcTicDos TEXT, fiTic_ind INTEGER, fcTicLin1 TEXT, fcTicLin2 TEXT,
    fcTicLin3 TEXT, fcTicLin4 TEXT, fcTicLin5 TEXT);
CREATE TABLE TmpCalOfe (fiCOf_Ind INTEGER, fcCOfDos TEXT, fcCOfClave TEXT, fiCOfTipo INTEGER, fdCOfCan REAL,
    fdCOfImp REAL, fiCOfLinea INTEGER, fdCOfPrecio REAL, fcCOfKey TEXT, fcCOfRecu TEXT);
CREATE TABLE TmpCalProm (fiCPr_Ind INTEGER, fcCPrDos TEXT, fcCPrClave TEXT, fiCPrTipo INTEGER, fdCPrCan REAL,
    fdCPrImp REAL, fiCPrLinea INTEGER, fdCPrPrecio REAL, fcCPrKey TEXT, fcCPrRecu TEXT);
CREATE TABLE TmpDto (tmpiOrd INTEGER, tmpdDto REAL, tmpiCas INTEGER, tmpiRed INTEGER, tmpiApl INTEGER);
CREATE TABLE TmpEnvase (fcEnvCod TEXT, fdEnvEnt REAL);
CREATE TABLE TmpFicha (fiTmpF_Ind INTEGER, fcTmpFArt TEXT, fiTmpFPress INTEGER, fdTmpFCANAlm REAL, fdTmpFCANBas REAL,
    fdTmpFCANLog REAL, fdTmpFCANCom REAL, fdTmpFCANCsm REAL, fdTmpFCan REAL, fiTmpFFam INTEGER);
CREATE TABLE TmpFichArti (fiTmpA_Ind INTEGER, fcTmpAArt TEXT, fiTmpAPress INTEGER);
CREATE TABLE TmpImp (fcImpTip TEXT, fiImpLin INTEGER, fcImpCond TEXT, fcImpTx TEXT, fcImpT1 TEXT, fcImpT2 TEXT,
    fcImpT3 TEXT, fcImpT4 TEXT, fcImpT5 TEXT, fcImpT6 TEXT, fcImpT7 TEXT, fcImpT8 TEXT, fcImpT9 TEXT, fdImpo REAL);
CREATE TABLE TmpImTrz (fiImT_Ind INTEGER, fcImTPedido TEXT, fiImTEje INTEGER, fcImTSerie TEXT, fiImTCentro INTEGER,
    fiImTTermi INTEGER, fdImTNumero REAL, fcImTCodigo TEXT, fiImtPres INTEGER, fiImtOrden INTEGER);
CREATE TABLE TmpIvas (fiTmpTip INTEGER, fdTmpIva REAL, fdTmpReq REAL, fdTmpSub REAL, fdTmpBaD REAL, fdTmpDto REAL,
    fdTmpBas REAL, fdTmpBasPV REAL, fdTmpBasTR REAL, fdTmpCiva REAL, fdTmpCivaPV REAL, fdTmpCivaTR REAL, fdTmpCreq REAL,
    fdTmpCreqPV REAL, fdTmpCreqTR REAL, fdTmpBasProm REAL, fdTmpCivaSC REAL, fdTmpCreqSC REAL);
CREATE TABLE TmpNewArt (fiTNA_Ind INTEGER, fiTmpTip INTEGER, fcTmpTip TEXT, fcTmpClave TEXT, fiTmpLinea INTEGER,
    fcTmpArt TEXT, fiTmpPres INTEGER, fcTmpDes TEXT, fcTmpCampo8 TEXT, fdTmpCan REAL);
CREATE TABLE TmpONE (fiONE_ind INTEGER, fcONECod TEXT, fiONEPress INTEGER, fcONEFea TEXT, fcONELote TEXT,
    fcONEFecCad TEXT, fcONEFecCon TEXT, fcONEFecEnv TEXT, fcONEFecFab TEXT, fcONEOtros TEXT, fcONEInt TEXT,
    fdONECan REAL, fiONEUnd INTEGER, fiONESin INTEGER, fcONEAgru TEXT);
CREATE TABLE TmpSel (fiSelLin INTEGER, fcSelCod TEXT, fiSelPres INTEGER, fdSelCan REAL);
CREATE TABLE TrasCab (fiTrasNum INTEGER, fcTrasFecha TEXT, fiTrasAlmOri INTEGER, fiTrasAlmDes INTEGER, fcTrasHora TEXT);
CREATE TABLE TrasEnv (fiTravNum INTEGER, fcTravCod TEXT, fiTravPres INTEGER, fcTravTipo TEXT, fcTravDes TEXT,
    fcTravTar TEXT, fdTravCan1 REAL, fdTravCan2 REAL, fdTravCan3 REAL, fdTravCan4 REAL, fdTravCan5 REAL);
CREATE TABLE TrasLin (fiTral_Ind INTEGER, fiTralNum INTEGER, fiTralLin INTEGER, fcTralArti TEXT, fiTralPress INTEGER,
    fcTralTipo TEXT, fdTralTeorico REAL, fdTralReales REAL, fiTralMedi INTEGER, fdTralCan REAL, fdTralUnd REAL,
    fdTralCANAlm REAL, fdTralCANBas REAL, fdTralCANLog REAL, fdTralCANCom REAL, fdTralCANCsm REAL, fdTralTara REAL,
    fdTralPesAlm REAL, fdTralPesLog REAL, fdTralPesCom REAL, fdTralPesCsm REAL, fdTralVolAlm REAL, fdTralVolLog REAL,
    fdTralMulti REAL, fdTralUCom REAL, fcTralSiUnd TEXT, fcTralEnvAlmCod TEXT, fiTralEnvAlmPrs INTEGER,
    fdTralEnvAlmTar REAL, fcTralEnvAlmTaV TEXT, fdTralEnvAlmCan REAL, fcTralEnvBasCod TEXT, fiTralEnvBasPrs INTEGER,
    fdTralEnvBasTar REAL, fcTralEnvBasTaV TEXT, fdTralEnvBasCan REAL, fcTralEnvLogCod TEXT, fiTralEnvLogPrs INTEGER,
    fdTralEnvLogTar REAL, fcTralEnvLogTaV TEXT, fdTralEnvLogCan REAL, fcTralEnvComCod TEXT, fiTralEnvComPrs INTEGER,
    fdTralEnvComTar REAL, fcTralEnvComTaV TEXT, fdTralEnvComCan REAL, fcTralEnvCsmCod TEXT, fiTralEnvCsmPrs INTEGER,
    fdTralEnvCsmTar REAL, fcTralEnvCsmTaV TEXT, fdTralEnvCsmCan REAL, fcTralEnvPesCod TEXT, fiTralEnvPesPrs INTEGER,
    fdTralEnvPesTar REAL, fcTralEnvPesTaV TEXT, fdTralEnvPesCan REAL, fcTralPreparada TEXT);
CREATE TABLE TrasLinTRZ (fiTrzlCod INTEGER, fiTrzlLin INTEGER, fiTrzlNum INTEGER, fdTrzlUnd REAL, fdTrzlSinMulti REAL,
    fdTrzlCan REAL, fcTrzlLote TEXT, fcTrzlFecCad TEXT, fcTrzlFecCon TEXT, fcTrzlFecEnv TEXT, fcTrzlFecFab TEXT);
CREATE TABLE VEHICU (fiVehCod INTEGER, fcVehMatricula TEXT, fcVehNombre TEXT);
CREATE TABLE VINCLASES (fcVClaTipo TEXT, fcVClaCodigo TEXT, fcVClaClase TEXT, fiVClaMas INTEGER);
CREATE TABLE WebNotas (fiWNAge INTEGER, fiWNTipo INTEGER, fcWNDocumento TEXT, fcWNFecha TEXT, fcWNHora TEXT,
    fcWNTexto TEXT, fcWNCli TEXT, fiWNDE INTEGER, fcWNAsunto TEXT, fcWNDocResp TEXT, fcWNFecResp TEXT, fcWNHorResp TEXT,
    fcWNEstado TEXT, fcWNRespuesta TEXT, fiWNNum INTEGER, fcWNLeida TEXT, fcWNEnviada TEXT, fiWNNumResp INTEGER);
