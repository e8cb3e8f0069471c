package zalvilin.app;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;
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

public class FrmFichaGRE extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {
    private SQLiteDatabase db;
    public ServicioGPS ServGPS;
    private boolean plshServicioGPS = false;

    private static String pcShPedido;
    private static int piShEjer;
    private static String pcShSerie;
    private static int piShCentro;
    private static String pcShEmisor;
    private static float pdShNumero;
    private General oGeneral;
    private Agente oAgente;
    private int piXXRuta;
    private int piXXOrden;
    private String pcTipoTRZ;
    private PedidosCab oPedidosCab;
    private Residuos oResiduos;
    private Articulo oArticulo;
    private Articulo oArtEnv;
    private int piDeciCan;
    private int piDeciPre;
    private int piDeciDto;
    private int piTivCli;
    private GestorPedLIN gestorPEDLIN;
    private GestorPedLinTRZ gestorPEDLINTRZ;
    private GestorAuditoria gestorAUDI;
    private GestorAuditoriaGPS gestorAUDIGPS;
    private GestorResiduos gestorTR;
    private GestorArt gestorART;

    private boolean NuevaLinea(PedidosLin pLinea, boolean plAudita979, boolean plAudita978) {
        boolean lbDevolver;
        Residuos nuevotr = null;

        try {
            int lnTipoR = 0;
            int lnGTR = 0;
            float lnImporte=0;

            if (oAgente.getCAM().substring(8, 9).trim().equals("0") == false
                    && (oPedidosCab.getTipoTR().trim().equals("0") || oPedidosCab.getTR().trim().equals("0"))) {
                //CAMPAÑA SIN TIPOS DE RESIDUOS
            } else {
                lnGTR = pLinea.getGTR();
                nuevotr=gestorTR.leeGrupoTR(lnGTR);
                oResiduos=nuevotr;
                if (oResiduos != null) {
                    lnTipoR = StringToInteger(oResiduos.getTipo());
                    lnImporte = oResiduos.getImporte();
                }
            }

            //ENVASES
            String lcTEnv1 = "0", lcTEnv2 = "0", lcTEnv3 = "0", lcTEnv4 = "0", lcTEnv5 = "0", lcTEnv6 = "0";
            float lnTar1 = 0, lnTar2 = 0, lnTar3 = 0, lnTar4 = 0, lnTar5 = 0, lnTar6 = 0;

            if (oPedidosCab.getDocDoc().trim().equals("Pedido") || oGeneral.getEnvases().trim().equals("0")) {
                //No grabar envases
            } else {
                if (!oArticulo.getEAlm().trim().equals("") && !oArticulo.getEAlm().trim().equals("-1")
                        && leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEAlm())))
                {
                    oArtEnv = gestorART.leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEAlm()),true);
                    lnTar1 = oArtEnv.getTara();
                    lcTEnv1 = oArtEnv.getVArTara();
                }

                if (!oArticulo.getEBas().trim().equals("") && !oArticulo.getEBas().trim().equals("-1")
                        && leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEBas())))
                {
                    oArtEnv = gestorART.leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEBas()),true);
                    lnTar2 = oArtEnv.getTara();
                    lcTEnv2 = oArtEnv.getVArTara();
                }

                if (!oArticulo.getELog().trim().equals("") && !oArticulo.getELog().trim().equals("-1")
                        && leeArt(oArticulo.getELog(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreELog())))
                {
                    oArtEnv = gestorART.leeArt(oArticulo.getELog(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreELog()),true);
                    lnTar3 = oArtEnv.getTara();
                    lcTEnv3 = oArtEnv.getVArTara();
                }

                if (!oArticulo.getECom().trim().equals("") && !oArticulo.getECom().trim().equals("-1")
                        && leeArt(oArticulo.getECom(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECom())))
                {
                    oArtEnv = gestorART.leeArt(oArticulo.getECom(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECom()),true);
                    lnTar4 = oArtEnv.getTara();
                    lcTEnv4 = oArtEnv.getVArTara();
                }

                if (!oArticulo.getECsm().trim().equals("") && !oArticulo.getECsm().trim().equals("-1")
                        && leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECsm())))
                {
                    oArtEnv = gestorART.leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECsm()),true);
                    lnTar5 = oArtEnv.getTara();
                    lcTEnv5 = oArtEnv.getVArTara();
                }

                if (!oArticulo.getEPes().trim().equals("") && !oArticulo.getEPes().trim().equals("-1")
                        && leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEPes())))
                {
                    oArtEnv = gestorART.leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEPes()),true);
                    lnTar6 = oArtEnv.getTara();
                    lcTEnv6 = oArtEnv.getVArTara();
                }
            }

            pLinea.setEnvAlmTar(lnTar1);
            pLinea.setEnvBasTar(lnTar2);
            pLinea.setEnvLogTar(lnTar3);
            pLinea.setEnvComTar(lnTar4);
            pLinea.setEnvCsmTar(lnTar5);
            pLinea.setEnvPesTar(lnTar6);

            pLinea.setEnvAlmTaV(lcTEnv1);
            pLinea.setEnvBasTaV(lcTEnv2);
            pLinea.setEnvLogTaV(lcTEnv3);
            pLinea.setEnvComTaV(lcTEnv4);
            pLinea.setEnvCsmTaV(lcTEnv5);
            pLinea.setEnvPesTaV(lcTEnv6);

            int liNumLin = gestorPEDLIN.LineaNEXT(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero);

            if (liNumLin>999){
                AvisoChulo("", "Máximo numero de lineas ya grabadas", "");
                return false;
            }

            int lnPIVA = oArticulo.getTiva();
            String lcTipoRE = oArticulo.getcTipoIva();

            if (piTivCli != -1) {
                lnPIVA = piTivCli;
                lcTipoRE = MdShared.RPAD(String.format(Locale.getDefault(), "%02d", piTivCli) + "100000", 40);
            }

            if (oGeneral.getcVar2().substring(6, 7).trim().equals("0") == false) { //ASIGNA DESCUENTO CABECERA A LÍNEA
                if (oPedidosCab.getdDtoMer() != 0
                        && oPedidosCab.getDos().trim().equals("0")
                        && (pLinea.getOfeCla().trim().equals("") || pLinea.getOfe().trim().equals("0"))
                        && (pLinea.getPrECla().trim().equals("") || pLinea.getPrE().trim().equals("0"))
                        && (pLinea.getCoECla().trim().equals("") || pLinea.getCoE().trim().equals("0"))
                        && ((oPedidosCab.getTipoDoc().trim().equals("V") && pLinea.getCan() < 0)
                              || oPedidosCab.getTipoDoc().trim().equals("V") == false && pLinea.getCan() > 0)
                        && pLinea.getDto() == 0
                        && pLinea.getProm() == 0
                        && oPedidosCab.getProveedor().trim().equals("")) {
                    pLinea.setTDto("%");
                    pLinea.setDto(oPedidosCab.getdDtoMer());
                    pLinea.setProm(0);

                    if (oGeneral.getcVar2().substring(6, 7).trim().equals("2")) {
                        pLinea.setProm(4);
                    }
                }
            }

            int lnIdInd = gestorPEDLIN.siguienteID();

            String lcClasesART = gestorART.ClasesArtString(gestorART.ClasesART(pLinea.getArticulo(), pLinea.getPress()));

            String lccConsumoAPV = pLinea.getFcClaveAP();

           String lcsSQL = "INSERT INTO PedidosLin" +
                    "(fiPedLin_Ind , " +
                    "fcPed , " +
                    "fiEje , " +
                    "fcSer , " +
                    "fiCen , " +
                    "fiTer , " +
                    "fdNum , " +
                    "fiLinea , " +
                    "fiSubLinea , " +
                    "fcArticulo , " +
                    "fiPress , " +
                    "fcSiPress , " +
                    "fcSiDOS , " +
                    "fcDesc , " +
                    "fiTIVA , " +
                    "fcTipArt , " +
                    "fiSecc , " +
                    "fiDiv , " +
                    "fiFam , " +
                    "fiSf , " +
                    "fiGru , " +
                    "fiFab , " +
                    "fiMar , " +
                    "fcSiUnd , " +
                    "fiMedi , " +
                    "fdMulti , " +
                    "fdUCom , " +
                    "fdULog , " +
                    "fdULoB , " +
                    "fdCalB , " +
                    "fdUAlm , " +
                    "fiUnd , " +
                    "fdCANAlm , " +
                    "fdCANBas , " +
                    "fdCANLog , " +
                    "fdCANCom , " +
                    "fdCANCsm , " +
                    "fdCan , " +
                    "fcEnvAlmCod , " +
                    "fiEnvAlmPrs , " +
                    "fdEnvAlmTar , " +
                    "fcEnvAlmTaV , " +
                    "fdEnvAlmCan , " +
                    "fcEnvBasCod , " +
                    "fiEnvBasPrs , " +
                    "fdEnvBasTar , " +
                    "fcEnvBasTaV , " +
                    "fdEnvBasCan , " +
                    "fcEnvLogCod , " +
                    "fiEnvLogPrs , " +
                    "fdEnvLogTar , " +
                    "fcEnvLogTaV , " +
                    "fdEnvLogCan , " +
                    "fcEnvComCod , " +
                    "fiEnvComPrs , " +
                    "fdEnvComTar , " +
                    "fcEnvComTaV , " +
                    "fdEnvComCan , " +
                    "fcEnvCsmCod , " +
                    "fiEnvCsmPrs , " +
                    "fdEnvCsmTar , " +
                    "fcEnvCsmTaV , " +
                    "fdEnvCsmCan , " +
                    "fcEnvPesCod , " +
                    "fiEnvPesPrs , " +
                    "fdEnvPesTar , " +
                    "fcEnvPesTaV , " +
                    "fdEnvPesCan , " +
                    "fdTara , " +
                    "fdPrecio , " +
                    "fcTDto , " +
                    "fdDto , " +
                    "fcDtoPP , " +
                    "fdIPV , " +
                    "fiGTR , " +
                    "fiTR , " +
                    "fdITR , " +
                    "fcEsEnv , " +
                    "fcDep , " +
                    "fcFia , " +
                    "fdFia , " +
                    "fdPesAlm , " +
                    "fdPesLog , " +
                    "fdPesCom , " +
                    "fdPesCsm , " +
                    "fdVolAlm , " +
                    "fdVolLog , " +
                    "fdVolCom , " +
                    "fdVolCsm , " +
                    "fiProm , " +
                    "fcRet , " +
                    "fcCoE , " +
                    "fcCoECla , " +
                    "fiCoETip , " +
                    "fdCoEVal , " +
                    "fiCoEApli , " +
                    "fdCoEPreRES , " +
                    "fcCoETipRES , " +
                    "fdCoEDtoRES , " +
                    "fdCoEPreAJU , " +
                    "fcCoELab , " +
                    "fcOfe , " +
                    "fcOfeCla , " +
                    "fiOfeTip , " +
                    "fdOfeValor , " +
                    "fdOfeAdi , " +
                    "fiOfeApli , " +
                    "fdOfePreRES , " +
                    "fcOfeTipRES , " +
                    "fdOfeDtoRES , " +
                    "fcOfeLabel , " +
                    "fcPrE , " +
                    "fcPrECla , " +
                    "fiPrETipo , " +
                    "fdPrEVal , " +
                    "fdPrEAdi , " +
                    "fcTrz , " +
                    "fcRecu , " +
                    "fcForNum , " +
                    "fdPrTarifa , " +
                    "fcInci , " +
                    "fcUltVta , " +
                    "fdUndCan , " +
                    "fdUndTol , " +
                    "fdTamU , " +
                    "fdTamC , " +
                    "fdPrAju , " +
                    "fcTeleventa , " +
                    "fcClaveLP , " +
                    "fcQuinL, " +
                    "fcHRL, " +
                    "fcSubv , " +
                    "fcGesAC , " +
                    "fdImpu1, " +
                    "fdImpu2, " +
                    "fdImpu3, " +
                    "fdImpu4, " +
                    "fdImpu5, " +
                    "fdImpu6, " +
                    "fcDesc1, fcPrEApliFra, fcPelTipoIva" +
                   " , fcClasesART, fcClaveAP" +
                    " ,fdPrEExterna, fcPrERefeEsta, fiReserva, fcProvision, fcDepoExc" +
               ") " +
                    "VALUES (" +
                    String.format(Locale.getDefault(), "%d", lnIdInd) + ",'" + pLinea.getPed() + "'," + String.format(Locale.getDefault(), "%04d", pLinea.getEje()) + ",'" + pLinea.getSer() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getCen()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getTer()) + "," + String.format(Locale.getDefault(), "%f", pLinea.getNum()).replace(",", ".") + "," + String.format(Locale.getDefault(), "%03d", liNumLin) + "," + String.format(Locale.getDefault(), "%d", 0) + ",'" + pLinea.getArticulo() + "'," + pLinea.getPress() + ",'" + pLinea.getSiPress() + "','" + pLinea.getSiDOS() + "','" + pLinea.getDesc() + "'," + String.format(Locale.getDefault(), "%d", lnPIVA) + ",'" + pLinea.getTipArt() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getSecc()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getDiv()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getFam()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getSf()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getGru()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getFab()) + "," + String.format(Locale.getDefault(), "%d", pLinea.getMar()) + ",'" + pLinea.getSiUnd() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getMedi()) + "," + FloatToString(pLinea.getMulti(), 2) + "," + FloatToString(pLinea.getUCom(), 0) + "," + FloatToString(pLinea.getULog(), 0) + "," + FloatToString(pLinea.getULoB(), 0) + "," + FloatToString(pLinea.getCalB(), 0) + "," + FloatToString(pLinea.getUAlm(), 2) + "," + String.format(Locale.getDefault(), "%d", pLinea.getUnd()) + "," + FloatToString(pLinea.getCANAlm(), 2) + "," + FloatToString(pLinea.getCANBas(), 2) + "," + FloatToString(pLinea.getCANLog(), 2) + "," + FloatToString(pLinea.getCANCom(), 2) + "," + FloatToString(pLinea.getCANCsm(), 2) + "," + FloatToString(pLinea.getCan(), piDeciCan) + ",'" + pLinea.getEnvAlmCod() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getEnvAlmPrs()) + "," + FloatToString(pLinea.getEnvAlmTar(), 2) + ",'" + pLinea.getEnvAlmTaV() + "'," + FloatToString(pLinea.getEnvAlmCan(), piDeciCan) + ",'" + pLinea.getEnvBasCod() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getEnvBasPrs()) + "," + FloatToString(pLinea.getEnvBasTar(), 2) + ",'" + pLinea.getEnvBasTaV() + "'," + FloatToString(pLinea.getEnvBasCan(), piDeciCan) + ",'" + pLinea.getEnvLogCod() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getEnvLogPrs()) + "," + FloatToString(pLinea.getEnvLogTar(), 2) + ",'" + pLinea.getEnvLogTaV() + "'," + FloatToString(pLinea.getEnvLogCan(), piDeciCan) + ",'" + pLinea.getEnvComCod() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getEnvComPrs()) + "," + FloatToString(pLinea.getEnvComTar(), 2) + ",'" + pLinea.getEnvComTaV() + "'," + FloatToString(pLinea.getEnvComCan(), piDeciCan) + ",'" + pLinea.getEnvCsmCod() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getEnvCsmPrs()) + "," + FloatToString(pLinea.getEnvCsmTar(), 2) + ",'" + pLinea.getEnvCsmTaV() + "'," + FloatToString(pLinea.getEnvCsmCan(), piDeciCan) + ",'" + pLinea.getEnvPesCod() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getEnvPesPrs()) + "," + FloatToString(pLinea.getEnvPesTar(), 2) + ",'" + pLinea.getEnvPesTaV() + "'," + FloatToString(pLinea.getEnvPesCan(), piDeciCan) + "," + FloatToString(pLinea.getTara(), piDeciCan) + "," + FloatToString(pLinea.getPrecio(), piDeciPre) + ",'" + pLinea.getTDto() + "'," + (pLinea.getTDto().trim().equals("I") ? FloatToString(pLinea.getDto(), piDeciPre) : FloatToString(pLinea.getDto(), piDeciDto)) + ",'" + pLinea.getDtoPP() + "'," + FloatToString(pLinea.getIPV(), 6) + "," + String.format(Locale.getDefault(), "%d", lnGTR) + "," + String.format(Locale.getDefault(), "%d", lnTipoR) + "," + FloatToString(lnImporte, 6) + ",'" + pLinea.getEsEnv() + "','" + pLinea.getDep() + "','" + pLinea.getFia() + "'," + FloatToString(pLinea.getFianza(), 2) + "," + FloatToString(pLinea.getPesAlm(), 3) + "," + FloatToString(pLinea.getPesLog(), 3) + "," + FloatToString(pLinea.getPesCom(), 3) + "," + FloatToString(pLinea.getPesCsm(), 3) + "," + FloatToString(pLinea.getVolAlm(), 3) + "," + FloatToString(pLinea.getVolLog(), 3) + "," + FloatToString(pLinea.getVolCom(), 3) + "," + FloatToString(pLinea.getVolCsm(), 3) + "," + String.format(Locale.getDefault(), "%d", pLinea.getProm()) + ",'" + pLinea.getRet() + "','" + pLinea.getCoE() + "','" + pLinea.getCoECla() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getCoETip()) + "," + FloatToString(pLinea.getCoEVal(), 3) + "," + String.format(Locale.getDefault(), "%d", pLinea.getCoEApli()) + "," + FloatToString(pLinea.getCoEPreRES(), 3) + ",'" + pLinea.getCoETipRES() + "'," + FloatToString(pLinea.getCoEDtoRES(), 3) + "," + FloatToString(pLinea.getCoEPreAJU(), piDeciPre) + ",'" + pLinea.getCoELab() + "','" + pLinea.getOfe() + "','" + pLinea.getOfeCla() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getOfeTip()) + "," + FloatToString(pLinea.getOfeValor(), 3) + "," + FloatToString(pLinea.getOfeAdi(), 3) + "," + String.format(Locale.getDefault(), "%d", pLinea.getOfeApli()) + "," + FloatToString(pLinea.getOfePreRES(), 3) + ",'" + pLinea.getOfeTipRES() + "'," + FloatToString(pLinea.getOfeDtoRES(), 3) + ",'" + pLinea.getOfeLabel() + "','" + pLinea.getPrE() + "','" + pLinea.getPrECla() + "'," + String.format(Locale.getDefault(), "%d", pLinea.getPrETipo()) + "," + FloatToString(pLinea.getPrEVal(), 3) + "," + FloatToString(pLinea.getPrEAdi(), 3) + ",'" + pLinea.getTrz() + "','" + pLinea.getRecu() + "','" + pLinea.getForNum() + "'," + FloatToString(pLinea.getPrTarifa(), piDeciPre) + ",'" + pLinea.getInci() + "','" + pLinea.getUltVta() + "'," + FloatToString(pLinea.getUndCan(), 4) + "," + FloatToString(pLinea.getUndTol(), 4) + "," + FloatToString(pLinea.getTamU(), 6) + "," + FloatToString(pLinea.getTamC(), 6) + "," + FloatToString(pLinea.getPrAju(), piDeciPre) + ",'" + pLinea.getTeleventa() + "','" + pLinea.getClaveLP() + "','', '', '', '', 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,'','" + pLinea.getcPrEApliFra() + "','" + lcTipoRE + "','" + lcClasesART + "', '" + lccConsumoAPV + "'" + ", " + pLinea.getdPrEExterna() + ", '" + pLinea.getcPrERefeEsta() + "'," + pLinea.getiReserva() + ",'" + pLinea.getcProvision() + "','"+pLinea.getcExclusivo()+"'" + ")";

            db.execSQL(lcsSQL);

            // Lotes de trazabilidad pendientes en TmpONE
            if(oArticulo.getTrz().trim().equals("1") && pcTipoTRZ.trim().equals("0") == false && pLinea.getTrz().trim().equals("1")) {

                Cursor rs = db.rawQuery("SELECT * FROM TmpONE ORDER BY fiONE_ind", null);

                if (rs.moveToFirst()) {
                    do {
                        int liTRZInd = gestorPEDLINTRZ.siguienteID();
                        int liTRZSublinea = gestorPEDLINTRZ.LineaNEXT(pLinea.getPed(), pLinea.getEje(), pLinea.getSer(), pLinea.getCen(), pLinea.getTer(), pLinea.getNum());
                        lcsSQL = "INSERT INTO PedLinTRZ(fiTRZ_Ind, fcTRZPedido, fiTRZEje, fcTRZSerie, fiTRZCentro, fiTRZTermi, fdTRZNumero, fiTRZLin, fiTRZSub, fiTRZNum, fdTRZUnd, fdTRZSin, fdTRZCan, fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab)" +
                                 " VALUES (" +
                                String.format(Locale.getDefault(), "%d", liTRZInd) + ",'" +
                                pLinea.getPed() + "'," +
                                String.format(Locale.getDefault(), "%04d", pLinea.getEje()) + ",'" +
                                pLinea.getSer() + "'," +
                                String.format(Locale.getDefault(), "%d", pLinea.getCen()) + "," +
                                String.format(Locale.getDefault(), "%d", pLinea.getTer()) + "," +
                                String.format(Locale.getDefault(), "%f", pLinea.getNum()).replace(",", ".") + "," +
                                String.format(Locale.getDefault(), "%03d", liNumLin) + "," +
                                String.format(Locale.getDefault(), "%d", 0) + "," +
                                String.format(Locale.getDefault(), "%d", liTRZSublinea) + "," +
                                FloatToString((float) rs.getInt(12), 0) + "," +
                                FloatToString(0f, 4) + "," +
                                 FloatToString(rs.getFloat(11), piDeciCan) + ",'" +
                                MdShared.LoteBD(rs.getString(4).trim(), 20) + "','" +
                                rs.getString(5) + "','" +
                                rs.getString(6) + "','" +
                                rs.getString(7) + "','" +
                                rs.getString(8) + "')";

                        db.execSQL(lcsSQL);

                        //SOLO SI NO ES PEDIDO
                        if (oPedidosCab.getDocDoc().trim().equals("Pedido") == false) {
                            //GRABA ORDEN IMPORTE
                            GrabaOrdenImp(pLinea.getPed(), pLinea.getEje(), pLinea.getSer(), pLinea.getCen(), pLinea.getTer(), pLinea.getNum(), oArticulo.getCodigo(), oArticulo.getPrese());

                            //ACTUALIZA EXISTENCIAS POR TRAZABILIDAD
                            ActuExiUnLoteTRZ(oArticulo.getCodigo(), oArticulo.getPrese(), rs.getFloat(11), rs.getInt(12), pLinea.getRecu(), 0, 0, "R", rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8));
                        }
                    } while (rs.moveToNext());
                }

                rs.close();

                db.delete("TmpONE", null, null);
            }

            //SOLO SI NO ES PEDIDO
            if (oPedidosCab.getDocDoc().trim().equals("Pedido") == false)
                //ACTUALIZA EXISTENCIAS
                ActuExistencias(oArticulo.getCodigo(), oArticulo.getPrese(), pLinea.getCan(), pLinea.getUnd(), pLinea.getRecu(), 0, 0, "R");

            if (plAudita979) {
                String lcTextLog = MdShared.RPAD("Lin:" + String.format(Locale.getDefault(),"%03d", liNumLin) + " Art:" + pLinea.getArticulo().trim() + "/" + String.format(Locale.getDefault(),"%03d", pLinea.getPress()) + " Can:" + MdShared.fFormataVer(pLinea.getCan(), piDeciCan).trim() + " Pre:" + MdShared.fFormataVer(pLinea.getPrecio(), piDeciPre).trim() + " Dto:" + MdShared.fFormataVer(pLinea.getDto(), piDeciDto).trim(),40);

                if (lcTextLog.length() > 40) {
                    lcTextLog = lcTextLog.substring(0, 40);
                }

                ServGPS = null;
                // inicializar el servicio GPS
                if(plshServicioGPS){ ServGPS = new ServicioGPS(getActivity()); }

                if (ServGPS != null && ServGPS.canGetLocation())
                { gestorAUDIGPS.Graba(979, oPedidosCab.getCliente(), oPedidosCab.getDE(), piXXRuta, piXXOrden, pcShPedido, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, oPedidosCab.getAge(), 0, lcTextLog, ServGPS.getLatitude(), ServGPS.getLongitude());
                    Toast.makeText(getActivity(), "Lat: "+String.valueOf(ServGPS.getLatitude()).toString()+", Long: "+String.valueOf(ServGPS.getLongitude()).toString(), Toast.LENGTH_LONG).show(); }
                else
                { gestorAUDI.Graba(979, oPedidosCab.getCliente(), oPedidosCab.getDE(), piXXRuta, piXXOrden, pcShPedido, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, oPedidosCab.getAge(), 0, lcTextLog);  }
                if (ServGPS != null) ServGPS.stopUsingGPS();
            }

            if (plAudita978) {
                String lcTextLog = MdShared.RPAD("Lin:" + String.format(Locale.getDefault(),"%03d", liNumLin) + " Art:" + pLinea.getArticulo().trim() + "/" + String.format(Locale.getDefault(),"%03d", pLinea.getPress()) + " Can:" + MdShared.fFormataVer(pLinea.getCan(), piDeciCan).trim() + " Pre:" + MdShared.fFormataVer(pLinea.getPrecio(), piDeciPre).trim() + " Dto:" + MdShared.fFormataVer(pLinea.getDto(), piDeciDto).trim(),40);

                if (lcTextLog.length() > 40) {
                    lcTextLog = lcTextLog.substring(0, 40);
                }

                // inicializar el servicio GPS
                if(ServGPS==null){ if(plshServicioGPS){ ServGPS = new ServicioGPS(getActivity());}}

                if (ServGPS != null && ServGPS.canGetLocation())
                { gestorAUDIGPS.Graba(978, oPedidosCab.getCliente(), oPedidosCab.getDE(), piXXRuta, piXXOrden, pcShPedido, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, oPedidosCab.getAge(), 0, lcTextLog, ServGPS.getLatitude(), ServGPS.getLongitude());
                    Toast.makeText(getActivity(), "Lat: "+String.valueOf(ServGPS.getLatitude()).toString()+", Long: "+String.valueOf(ServGPS.getLongitude()).toString(), Toast.LENGTH_LONG).show(); }
                else
                { gestorAUDI.Graba(978, oPedidosCab.getCliente(), oPedidosCab.getDE(), piXXRuta, piXXOrden, pcShPedido, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, oPedidosCab.getAge(), 0, lcTextLog);  }
                if (ServGPS != null) ServGPS.stopUsingGPS();
            }

            lbDevolver = true;
        } catch (Exception e) {
            lbDevolver = false;
            AvisoChulo("ERROR (NuevaLinea)", e.getMessage(), "");
        }
        return lbDevolver;
    }
}
