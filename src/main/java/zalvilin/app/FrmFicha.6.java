package zalvilin.app;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import androidx.fragment.app.Fragment;
import java.util.Locale;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorAuditoria;
import zalvilin.bbdd.GestorAuditoriaGPS;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorPedLinTRZ;
import zalvilin.bbdd.GestorResiduos;
import zalvilin.beans.Agente;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.Residuos;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;
import zalvilin.uti.ServicioGPS;

public class FrmFicha extends Fragment  implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {
    private static String pcShEmisor,pcShSerie,pcShPedido;
    private static int piShEjer,piShCentro;
    private static float pdShNumero;
    private boolean plshServicioGPS=false;
    private String pcTipoTRZ;
    private int piTivCli,piXXRuta,piXXOrden,piDeciPre,piDeciCan,piDeciDto;
    public ServicioGPS ServGPS;
    private SQLiteDatabase db;
    private Agente oAgente;
    private General oGeneral;
    private PedidosCab oPedidosCab;
    private Articulo oArticulo,oArtEnv;
    private Residuos oResiduos;
    private GestorArt gestorART;
    private GestorPedLIN gestorPEDLIN;
    private GestorAuditoria gestorAUDI;
    private GestorAuditoriaGPS gestorAUDIGPS;
    private GestorResiduos gestorTR;
    private GestorPedLinTRZ gestorPEDLINTRZ;


    //**************************************** GRABA UNA NUEVA LINEA
    private boolean NuevaLinea(PedidosLin oPedidosLin,boolean pbTodasLineas,boolean plLineaAdd){

        float pdTara,pdImpCaja;
        String pcTaraVol,pcAge,pcSQL,pcInsert,pcTipoIva;
        int iTivaCalc,pId,piTipoTR,piGrupoTR,pNume,pNumTRZ;
        Cursor mCursor;
        boolean pBooRet;

        try {
            //   Ahora masticamos el residuo (si procede).
            //   El código lo quardamos con la linea de pedido por si resultara interesante.
            if (oAgente.getCAM().substring(8,9).trim().equals("0")==false &&
            (oPedidosCab.getTipoTR().trim().equals("0") || oPedidosCab.getTR().trim().equals("0"))) {
               piTipoTR=0;
               piGrupoTR=0;
               pdImpCaja=0;
            } else {
                //Leo el grupo que tiene el articulo.
                piGrupoTR=oPedidosLin.getGTR();
                oResiduos=gestorTR.leeGrupoTR(piGrupoTR);
                if (oResiduos!=null) {
                    piTipoTR=StringToInteger(oResiduos.getTipo());
                    pdImpCaja=oResiduos.getImporte();
                } else {
                    piTipoTR=0;
                    pdImpCaja=0;
                }
            }

            //Taras de envases sólo si no es Pedido y se usan envases.
            boolean pbPedido=oPedidosCab.getDocDoc().trim().equals("Pedido") ?  true :  false;
            if (!pbPedido && !oGeneral.getEnvases().trim().equals("0")) {
                //Busco la tara de almacen
                if (oArticulo.getEAlm().trim().equals("") ||
                        oArticulo.getEAlm().trim().equals("-1") ||
                        leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(),"%03d", oArticulo.getPreEAlm()))==false) {
                    pdTara=0;
                    pcTaraVol="0";
                } else {
                    oArtEnv=gestorART.leeArt(oArticulo.getEAlm(),String.format(Locale.getDefault(),"%03d" ,oArticulo.getPreEAlm()),true);
                    pdTara=oArtEnv.getTara();
                    pcTaraVol=oArtEnv.getVArTara();
                }
                oPedidosLin.setEnvAlmTar(pdTara);
                oPedidosLin.setEnvAlmTaV(pcTaraVol);

                //Busco la tara de Base
                if (oArticulo.getEBas().trim().equals("") ||
                        oArticulo.getEBas().trim().equals("-1") ||
                        leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(),"%03d", oArticulo.getPreEBas()))==false) {
                    pdTara=0;
                    pcTaraVol="0";
                } else {
                    oArtEnv=gestorART.leeArt(oArticulo.getEBas(),String.format(Locale.getDefault(),"%03d" ,oArticulo.getPreEBas()),true);
                    pdTara=oArtEnv.getTara();
                    pcTaraVol=oArtEnv.getVArTara();
                }
                oPedidosLin.setEnvBasTar(pdTara);
                oPedidosLin.setEnvBasTaV(pcTaraVol);

                //Busco la tara de Logis
                if (oArticulo.getELog().trim().equals("") ||
                        oArticulo.getELog().trim().equals("-1") ||
                        leeArt(oArticulo.getELog(), String.format(Locale.getDefault(),"%03d", oArticulo.getPreELog()))==false) {
                    pdTara=0;
                    pcTaraVol="0";
                } else {
                    oArtEnv=gestorART.leeArt(oArticulo.getELog(),String.format(Locale.getDefault(),"%03d" ,oArticulo.getPreELog()),true);
                    pdTara=oArtEnv.getTara();
                    pcTaraVol=oArtEnv.getVArTara();
                }
                oPedidosLin.setEnvLogTar(pdTara);
                oPedidosLin.setEnvLogTaV(pcTaraVol);

                //Busca la tara de Comercial
                if (oArticulo.getECom().trim().equals("") ||
                        oArticulo.getECom().trim().equals("-1") ||
                        leeArt(oArticulo.getECom(), String.format(Locale.getDefault(),"%03d", oArticulo.getPreECom()))==false) {
                    pdTara=0;
                    pcTaraVol="0";
                } else {
                    oArtEnv=gestorART.leeArt(oArticulo.getECom(),String.format(Locale.getDefault(),"%03d" ,oArticulo.getPreECom()),true);
                    pdTara=oArtEnv.getTara();
                    pcTaraVol=oArtEnv.getVArTara();
                }
                oPedidosLin.setEnvComTar(pdTara);
                oPedidosLin.setEnvComTaV(pcTaraVol);

                //Busca la tara de Consumo
                if (oArticulo.getECsm().trim().equals("") ||
                        oArticulo.getECsm().trim().equals("-1")||
                        leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(),"%03d", oArticulo.getPreECsm()))==false) {
                    pdTara=0;
                    pcTaraVol="0";
                } else {
                    oArtEnv=gestorART.leeArt(oArticulo.getECsm(),String.format(Locale.getDefault(),"%03d" ,oArticulo.getPreECsm()),true);
                    pdTara=oArtEnv.getTara();
                    pcTaraVol=oArtEnv.getVArTara();
                }
                oPedidosLin.setEnvCsmTar(pdTara);
                oPedidosLin.setEnvCsmTaV(pcTaraVol);

                //Busca la tara del envase Pes
                if (oArticulo.getEPes().trim().equals("") ||
                        oArticulo.getEPes().trim().equals("-1")||
                        leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(),"%03d", oArticulo.getPreEPes()))==false) {
                    pdTara=0;
                    pcTaraVol="0";
                } else {
                    oArtEnv=gestorART.leeArt(oArticulo.getEPes(),String.format(Locale.getDefault(),"%03d" ,oArticulo.getPreEPes()),true);
                    pdTara=oArtEnv.getTara();
                    pcTaraVol=oArtEnv.getVArTara();
                }
                oPedidosLin.setEnvPesTar(pdTara);
                oPedidosLin.setEnvPesTaV(pcTaraVol);
            } else {
                //No uso las tara x envases.
                pcTaraVol="0";
                oPedidosLin.setEnvAlmTar(0); oPedidosLin.setEnvBasTar(0);oPedidosLin.setEnvLogTar(0);oPedidosLin.setEnvComTar(0);oPedidosLin.setEnvCsmTar(0);oPedidosLin.setEnvPesTar(0);
                oPedidosLin.setEnvAlmTaV(pcTaraVol); oPedidosLin.setEnvBasTaV(pcTaraVol);oPedidosLin.setEnvLogTaV(pcTaraVol);oPedidosLin.setEnvComTaV(pcTaraVol);oPedidosLin.setEnvCsmTaV(pcTaraVol);oPedidosLin.setEnvPesTaV(pcTaraVol);
            }

            pcSQL= gestorART.ClasesArtString(gestorART.ClasesART(oPedidosLin.getArticulo(), oPedidosLin.getPress()));
            pcAge=oPedidosLin.getFcClaveAP();

            pNume=gestorPEDLIN.LineaNEXT(pcShPedido,piShEjer,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero);
            //No más de 999 lineas.
            if (pNume>999) {
                AvisoChulo("","M\u00e1ximo numero de lineas ya grabadas","");
                return false;
            }

            //Tipo de IVA del artículo
            iTivaCalc=oArticulo.getTiva();
            pcTipoIva=oArticulo.getcTipoIva();

            //Si IVA Cliente venta-->Hereda.
            if (piTivCli!=-1) {
                iTivaCalc=piTivCli;
                pcTipoIva=MdShared.RPAD(String.format(Locale.getDefault(),"%02d",iTivaCalc)+"100000",40);
            }

            //Descuento de mercado de la cabecera; en modo 2 la promoción queda a 4.
            if (oGeneral.getcVar2().substring(6,7).trim().equals("0")==false) {
                if (oPedidosCab.getdDtoMer()!=0
                        && oPedidosCab.getDos().trim().equals("0")
                        && (oPedidosLin.getOfeCla().trim().equals("") || oPedidosLin.getOfe().trim().equals("0"))
                        && (oPedidosLin.getPrECla().trim().equals("") || oPedidosLin.getPrE().trim().equals("0"))
                        && (oPedidosLin.getCoECla().trim().equals("") || oPedidosLin.getCoE().trim().equals("0"))
                        && ((oPedidosCab.getTipoDoc().trim().equals("V") && oPedidosLin.getCan()<0) || (oPedidosCab.getTipoDoc().trim().equals("V")==false && oPedidosLin.getCan()>0))
                        && oPedidosLin.getDto()==0
                        && oPedidosLin.getProm()==0
                        && oPedidosCab.getProveedor().trim().equals("")) {
                    //Doy el dto en %.
                    oPedidosLin.setTDto("%");
                    oPedidosLin.setDto(oPedidosCab.getdDtoMer());
                    oPedidosLin.setProm(0);

                    if (oGeneral.getcVar2().substring(6,7).trim().equals("2")) {
                        oPedidosLin.setProm(4);
                    }
                }
            }

            db.execSQL("INSERT INTO PedidosLin(fiPedLin_Ind, fcPed , fiEje , fcSer , fiCen , fiTer , fdNum , fiLinea , fiSubLinea , fcArticulo , fiPress , fcSiPress , fcSiDOS , fcDesc , fiTIVA , fcTipArt , fiSecc , fiDiv , fiFam , fiSf , fiGru , fiFab ,fiMar , fcSiUnd , fiMedi , fdMulti , fdUCom , fdULog , fdULoB , fdCalB ,fdUAlm , fiUnd , fdCANAlm , fdCANBas , fdCANLog ,  fdCANCom , fdCANCsm , fdCan ,fcEnvAlmCod , fiEnvAlmPrs , fdEnvAlmTar , fcEnvAlmTaV , fdEnvAlmCan ,fcEnvBasCod , fiEnvBasPrs , fdEnvBasTar , fcEnvBasTaV , fdEnvBasCan ,fcEnvLogCod , fiEnvLogPrs , fdEnvLogTar , fcEnvLogTaV , fdEnvLogCan ,fcEnvComCod , fiEnvComPrs , fdEnvComTar , fcEnvComTaV , fdEnvComCan ,fcEnvCsmCod , fiEnvCsmPrs , fdEnvCsmTar , fcEnvCsmTaV , fdEnvCsmCan ,fcEnvPesCod , fiEnvPesPrs , fdEnvPesTar , fcEnvPesTaV , fdEnvPesCan ,fdTara , fdPrecio , fcTDto , fdDto , fcDtoPP , fdIPV , fiGTR ,fiTR , fdITR , fcEsEnv , fcDep , fcFia , fdFia , fdPesAlm ,fdPesLog , fdPesCom , fdPesCsm , fdVolAlm , fdVolLog , fdVolCom , fdVolCsm ,fiProm , fcRet , fcCoE , fcCoECla , fiCoETip , fdCoEVal , fiCoEApli ,fdCoEPreRES , fcCoETipRES , fdCoEDtoRES , fdCoEPreAJU , fcCoELab , fcOfe ,fcOfeCla , fiOfeTip , fdOfeValor , fdOfeAdi , fiOfeApli , fdOfePreRES ,fcOfeTipRES , fdOfeDtoRES , fcOfeLabel , fcPrE , fcPrECla , fiPrETipo , fdPrEVal , fdPrEAdi , fcTrz , fcRecu , fcForNum , fdPrTarifa , fcInci , fcUltVta , fdUndCan , fdUndTol , fdTamU , fdTamC ,fdPrAju , fcTeleventa , fcClaveLP , fcQuinL, fcHRL, fcSubv , fcGesAC , fdImpu1 , fdImpu2 , fdImpu3 , fdImpu4 , fdImpu5 ,fdImpu6, fcDesc1, fcPrEApliFra, fcPelTipoIva,  fcClasesART, fcClaveAP,fdPrEExterna,fcPrERefeEsta,fiReserva, fcProvision, fcDepoExc ) VALUES ("+
                    String.format(Locale.getDefault(),"%d", gestorPEDLIN.siguienteID())+",'"+oPedidosLin.getPed()+"',"+String.format(Locale.getDefault(),"%04d",oPedidosLin.getEje())+",'"+oPedidosLin.getSer()+"',"+String.format(Locale.getDefault(),"%d",oPedidosLin.getCen())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getTer())+","+String.format(Locale.getDefault(),"%f",oPedidosLin.getNum()).replace(",",".")+","+String.format(Locale.getDefault(),"%03d",pNume)+",0,'"+oPedidosLin.getArticulo()+"',"+oPedidosLin.getPress()+",'"+oPedidosLin.getSiPress()+"','"+oPedidosLin.getSiDOS()+"','"+oPedidosLin.getDesc()+"',"+String.format(Locale.getDefault(),"%d",iTivaCalc)+",'"+oPedidosLin.getTipArt()+"',"+String.format(Locale.getDefault(),"%d",oPedidosLin.getSecc())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getDiv())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getFam())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getSf())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getGru())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getFab())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getMar())+",'"+oPedidosLin.getSiUnd()+"',"+String.format(Locale.getDefault(),"%d",oPedidosLin.getMedi())+","+FloatToString(oPedidosLin.getMulti(),2)+","+FloatToString(oPedidosLin.getUCom(),0)+","+FloatToString(oPedidosLin.getULog(),0)+","+FloatToString(oPedidosLin.getULoB(),0)+","+FloatToString(oPedidosLin.getCalB(),0)+","+FloatToString(oPedidosLin.getUAlm(),2)+","+String.format(Locale.getDefault(),"%d", oPedidosLin.getUnd())+","+FloatToString(oPedidosLin.getCANAlm(),2)+","+FloatToString(oPedidosLin.getCANBas(),2)+","+FloatToString(oPedidosLin.getCANLog(),2)+","+FloatToString(oPedidosLin.getCANCom(),2)+","+FloatToString(oPedidosLin.getCANCsm(),2)+","+FloatToString(oPedidosLin.getCan(),piDeciCan)+",'"+oPedidosLin.getEnvAlmCod()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getEnvAlmPrs())+","+FloatToString(oPedidosLin.getEnvAlmTar(),2)+",'"+oPedidosLin.getEnvAlmTaV()+"',"+FloatToString(oPedidosLin.getEnvAlmCan(),piDeciCan)+",'"+oPedidosLin.getEnvBasCod()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getEnvBasPrs())+","+FloatToString(oPedidosLin.getEnvBasTar(),2)+",'"+oPedidosLin.getEnvBasTaV()+"',"+FloatToString(oPedidosLin.getEnvBasCan(),piDeciCan)+",'"+oPedidosLin.getEnvLogCod()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getEnvLogPrs())+","+FloatToString(oPedidosLin.getEnvLogTar(),2)+",'"+oPedidosLin.getEnvLogTaV()+"',"+FloatToString(oPedidosLin.getEnvLogCan(),piDeciCan)+",'"+oPedidosLin.getEnvComCod()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getEnvComPrs())+","+FloatToString(oPedidosLin.getEnvComTar(),2)+",'"+oPedidosLin.getEnvComTaV()+"',"+FloatToString(oPedidosLin.getEnvComCan(),piDeciCan)+",'"+oPedidosLin.getEnvCsmCod()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getEnvCsmPrs())+","+FloatToString(oPedidosLin.getEnvCsmTar(),2)+",'"+oPedidosLin.getEnvCsmTaV()+"',"+FloatToString(oPedidosLin.getEnvCsmCan(),piDeciCan)+",'"+oPedidosLin.getEnvPesCod()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getEnvPesPrs())+","+FloatToString(oPedidosLin.getEnvPesTar(),2)+",'"+oPedidosLin.getEnvPesTaV()+"',"+FloatToString(oPedidosLin.getEnvPesCan(),piDeciCan)+","+FloatToString(oPedidosLin.getTara(),piDeciCan)+","+FloatToString(oPedidosLin.getPrecio(),piDeciPre)+",'"+oPedidosLin.getTDto()+"',"+((oPedidosLin.getTDto().trim().equals("I"))?FloatToString(oPedidosLin.getDto(),piDeciPre):FloatToString(oPedidosLin.getDto(),piDeciDto))+",'"+oPedidosLin.getDtoPP()+"',"+FloatToString(oPedidosLin.getIPV(),6)+","+String.format(Locale.getDefault(),"%d", piGrupoTR)+","+String.format(Locale.getDefault(),"%d", piTipoTR)+","+FloatToString(pdImpCaja,6)+",'"+oPedidosLin.getEsEnv()+"','"+oPedidosLin.getDep()+"','"+oPedidosLin.getFia()+"',"+FloatToString(oPedidosLin.getFianza(),2)+","+FloatToString(oPedidosLin.getPesAlm(),3)+","+FloatToString(oPedidosLin.getPesLog(),3)+","+FloatToString(oPedidosLin.getPesCom(),3)+","+FloatToString(oPedidosLin.getPesCsm(),3)+","+FloatToString(oPedidosLin.getVolAlm(),3)+","+FloatToString(oPedidosLin.getVolLog(),3)+","+FloatToString(oPedidosLin.getVolCom(),3)+","+FloatToString(oPedidosLin.getVolCsm(),3)+","+String.format(Locale.getDefault(),"%d", oPedidosLin.getProm())+",'"+oPedidosLin.getRet()+"','"+oPedidosLin.getCoE()+"','"+oPedidosLin.getCoECla()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getCoETip()) +","+FloatToString(oPedidosLin.getCoEVal(),3)+","+String.format(Locale.getDefault(),"%d", oPedidosLin.getCoEApli())+","+FloatToString(oPedidosLin.getCoEPreRES(),3)+",'"+oPedidosLin.getCoETipRES()+"',"+FloatToString(oPedidosLin.getCoEDtoRES(),3)+","+FloatToString(oPedidosLin.getCoEPreAJU(),3)+",'"+oPedidosLin.getCoELab()+"','"+oPedidosLin.getOfe()+"','"+oPedidosLin.getOfeCla()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getOfeTip())+","+FloatToString(oPedidosLin.getOfeValor(),3)+","+FloatToString(oPedidosLin.getOfeAdi(),3)+","+String.format(Locale.getDefault(),"%d", oPedidosLin.getOfeApli())+","+FloatToString(oPedidosLin.getOfePreRES(),3)+",'"+oPedidosLin.getOfeTipRES()+"',"+FloatToString(oPedidosLin.getOfeDtoRES(),3)+",'"+oPedidosLin.getOfeLabel()+"','"+oPedidosLin.getPrE()+"','"+oPedidosLin.getPrECla()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getPrETipo())+","+FloatToString(oPedidosLin.getPrEVal(),3)+","+FloatToString(oPedidosLin.getPrEAdi(),3)+",'"+oPedidosLin.getTrz()+"','"+oPedidosLin.getRecu()+"','"+oPedidosLin.getForNum()+"',"+FloatToString(oPedidosLin.getPrTarifa(),piDeciPre)+",'"+oPedidosLin.getInci()+"','"+oPedidosLin.getUltVta()+"',"+FloatToString(oPedidosLin.getUndCan(),4)+","+FloatToString(oPedidosLin.getUndTol(),4)+","+FloatToString(oPedidosLin.getTamU(),6)+","+FloatToString(oPedidosLin.getTamC(),6)+","+FloatToString(oPedidosLin.getPrAju(),piDeciPre)+",'"+oPedidosLin.getTeleventa()+"','"+oPedidosLin.getClaveLP()+"','', '', '', '', "+"0.0, 0.0, 0.0, 0.0, 0.0, 0.0,'','"+oPedidosLin.getcPrEApliFra()+"','"+pcTipoIva+"', '"+pcSQL+"','"+pcAge+"', "+MdShared.floatToString(oPedidosLin.getdPrEExterna(),5)+", '"+oPedidosLin.getcPrERefeEsta()+"','"+oPedidosLin.getiReserva()+"', '"+oPedidosLin.getcProvision()+"','"+oPedidosLin.getcExclusivo()+"')");

            pBooRet=true;

            //Si uso TRZ 100% ART TRZ y hay valores en tmpONE los pongo a todos..
            if (oArticulo.getTrz().trim().equals("1") && pcTipoTRZ.trim().equals("0")==false && oPedidosLin.getTrz().trim().equals("1")) {
                //Cojo tmpONE x TRZ
                mCursor=db.rawQuery("SELECT * FROM TmpONE ORDER BY fiONE_ind", null);
                if (mCursor.moveToFirst()) {
                    do {
                        //Grabo TRZ.
                        pId=gestorPEDLINTRZ.siguienteID();
                        pNumTRZ=gestorPEDLINTRZ.LineaNEXT(oPedidosLin.getPed(),oPedidosLin.getEje(),oPedidosLin.getSer(),oPedidosLin.getCen(),oPedidosLin.getTer(),oPedidosLin.getNum());
                        pcInsert="INSERT INTO PedLinTRZ(fiTRZ_Ind, fcTRZPedido, fiTRZEje, fcTRZSerie, fiTRZCentro, fiTRZTermi, fdTRZNumero, fiTRZLin, fiTRZSub, fiTRZNum, fdTRZUnd, fdTRZSin, fdTRZCan, fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab) VALUES ("+
                                String.format(Locale.getDefault(),"%d", pId)+",'"+oPedidosLin.getPed()+"',"+String.format(Locale.getDefault(),"%04d", oPedidosLin.getEje())+",'"+oPedidosLin.getSer()+"',"+String.format(Locale.getDefault(),"%d", oPedidosLin.getCen())+","+String.format(Locale.getDefault(),"%d",oPedidosLin.getTer())+","+String.format(Locale.getDefault(),"%f",oPedidosLin.getNum()).replace(",",".")+","+String.format(Locale.getDefault(),"%03d", pNume)+",0,"+String.format(Locale.getDefault(),"%d", pNumTRZ)+","+FloatToString(mCursor.getInt(12),0)+","+FloatToString(0,4)+","+FloatToString(mCursor.getFloat(11),piDeciCan)+","+"'"+MdShared.LoteBD(mCursor.getString(4).trim(),20)+"','"+mCursor.getString(5) +"','"+mCursor.getString(6) +"','"+mCursor.getString(7) +"','"+mCursor.getString(8)+"')";
                        db.execSQL(pcInsert);
                        //Si no es Pedido: orden de impresión y existencias del lote.
                        if (oPedidosCab.getDocDoc().trim().equals("Pedido")==false) {
                            GrabaOrdenImp(oPedidosLin.getPed(),oPedidosLin.getEje(),oPedidosLin.getSer(),oPedidosLin.getCen(),oPedidosLin.getTer(),oPedidosLin.getNum(),oArticulo.getCodigo(),oArticulo.getPrese());
                            ActuExiUnLoteTRZ(oArticulo.getCodigo(),oArticulo.getPrese(),mCursor.getFloat(11),mCursor.getInt(12),oPedidosLin.getRecu(),0,0,"R",mCursor.getString(4),mCursor.getString(5),mCursor.getString(6),mCursor.getString(7),mCursor.getString(8));
                        }
                    } while(mCursor.moveToNext());
                }
                mCursor.close();
                db.delete("TmpONE", null, null);
            }

            if (oPedidosCab.getDocDoc().trim().equals("Pedido")==false) {
                //Actualizo existencias.
                ActuExistencias(oArticulo.getCodigo(),oArticulo.getPrese(),oPedidosLin.getCan(),oPedidosLin.getUnd(),oPedidosLin.getRecu(),0,0,"R");
            }

            if (pbTodasLineas) {
                //Auditoría de la línea grabada (979).
                String p3_motivo=MdShared.RPAD("Lin:" +String.format(Locale.getDefault(),"%03d",pNume) +" Art:"+oPedidosLin.getArticulo().trim()+"/"+String.format(Locale.getDefault(),"%03d",oPedidosLin.getPress())+" Can:"+MdShared.fFormataVer(oPedidosLin.getCan(),piDeciCan).trim()+" Pre:"+MdShared.fFormataVer(oPedidosLin.getPrecio(),piDeciPre).trim()+" Dto:"+ MdShared.fFormataVer(oPedidosLin.getDto(),piDeciDto).trim(),40);

                //Mas de 40 caracteres no quiero
                if (p3_motivo.length()>40) {p3_motivo=p3_motivo.substring(0,40);}

                //Primero pregunto si lleva GPS
                ServGPS = null;
                if (plshServicioGPS) {
                    ServGPS = new ServicioGPS(getActivity());
                }

                //Está activo y engancha
                if (ServGPS != null && ServGPS.canGetLocation()) {
                    gestorAUDIGPS.Graba(979,oPedidosCab.getCliente(),oPedidosCab.getDE(),piXXRuta,piXXOrden,pcShPedido,pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,oPedidosCab.getAge(), 0, p3_motivo, ServGPS.getLatitude(),ServGPS.getLongitude());
                } else {
                    gestorAUDI.Graba(979, oPedidosCab.getCliente(),oPedidosCab.getDE(),piXXRuta,piXXOrden,pcShPedido,pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,oPedidosCab.getAge(), 0, p3_motivo);
                }
                if (ServGPS!=null) {

                    ServGPS.stopUsingGPS();
                }
            }

            if (plLineaAdd) {
                //Auditoría de la línea añadida (978).
                String p3_motivo="Lin:" +String.format(Locale.getDefault(),"%03d",pNume) +" Art:"+oPedidosLin.getArticulo().trim()+"/"+String.format(Locale.getDefault(),"%03d",oPedidosLin.getPress())+" Can:"+MdShared.fFormataVer(oPedidosLin.getCan(),piDeciCan).trim()+" Pre:"+MdShared.fFormataVer(oPedidosLin.getPrecio(),piDeciPre).trim()+" Dto:"+ MdShared.fFormataVer(oPedidosLin.getDto(),piDeciDto).trim();
                p3_motivo=MdShared.RPAD(p3_motivo,40);

                //Mas de 40 caracteres no quiero
                if (p3_motivo.length()>40) {p3_motivo=p3_motivo.substring(0,40);}

                //Primero pregunto si lleva GPS
                if (ServGPS == null  && plshServicioGPS) {
                    ServGPS = new ServicioGPS(getActivity());
                }

                //Está activo y engancha
                if (ServGPS != null && ServGPS.canGetLocation()) {
                    gestorAUDIGPS.Graba( 978,oPedidosCab.getCliente(),  oPedidosCab.getDE(),  piXXRuta,  piXXOrden,  pcShPedido,  pcShSerie,  piShCentro, StringToInteger(pcShEmisor),   pdShNumero,  oPedidosCab.getAge(),0, p3_motivo, ServGPS.getLatitude(), ServGPS.getLongitude() );
                } else {
                    gestorAUDI.Graba( 978,oPedidosCab.getCliente(),  oPedidosCab.getDE(),  piXXRuta,  piXXOrden,  pcShPedido,  pcShSerie,  piShCentro, StringToInteger(pcShEmisor),   pdShNumero, oPedidosCab.getAge(), 0,p3_motivo);
                }
                if (ServGPS!=null) {
                    ServGPS.stopUsingGPS();
                }
            }
        } catch (Exception e) {
            pBooRet=false;
            AvisoChulo("ERROR (NuevaLinea)", e.getMessage(),"");
        }

        return pBooRet;
    }


}
