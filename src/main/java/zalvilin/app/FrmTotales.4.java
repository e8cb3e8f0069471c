package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Locale;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorOfertas;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorResiduos;
import zalvilin.bbdd.GestorTmpCalOfe;
import zalvilin.bbdd.GestorTmpNew;
import zalvilin.beans.Agente;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.Ofertas;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.Residuos;
import zalvilin.beans.TmpCalOfe;
import zalvilin.beans.TmpNewArt;

/**
 * Activity correspondiente al formulario de totales del pedido
 */
public class FrmTotales extends Activity {

    private PedidosCab oPedidosCab;

    private String pcDos;

    private TmpCalOfe oTmpCalOfe;

    private GestorOfertas gestorOFERTA;
    private GestorTmpCalOfe gestorTMPOF;
    private GestorPedLIN gestorPEDLIN;
    private PedidosLin oPedidosLin;
    private GestorArt gestorART;
    private Articulo oArticulo;
    private Agente oAgente;
    private Ofertas oOferta;

    private General oGeneral;
    private int piDeciCan;
    private int piDeciPre;
    private int piDeciLin;
    private int piDeciDto;

    private TmpNewArt oTmpNewArt;
    private GestorTmpNew gestorTmpNew;
    private Articulo oArtEnv;

    /**
     * These are set by pLeeCanProOfe07 for type 7 offers.
     */
    private float pdCan07 = 0;
    private float pdAdi07 = 0;

    /**
     * These are set by pLeeCanPreOfe10 for type 9 offers.
     */
    private float pdPre10 = 0;

    private int piApl10  = 0;

    private SQLiteDatabase db;

    /**
     * These are set by fxTamC and written to fdTamC and fdTamU.
     */
    private float pdTamC;
    private float pdTamU;

    private Residuos oResiduos;
    private GestorResiduos gestorTR;

    /**
     * Together these identify the order whose lines are read and written.
     */
    private String pcShPedido;
    private int piShEjer;
    private String pcShSerie;
    private int piShCentro;
    private String pcShEmisor;
    private float pdShNumero;

    /**
     * Rebuilds the offer sublines of the current order. It totals the main lines by offer key,
     * deletes the sublines already generated, computes each offer's discount or gift, and inserts
     * one subline per offer on its linked line.
     */
    private void fxCOfe() {

        String trz          = "0";

        String vArTaraAlm   = "0";
        String vArTaraCom   = "0";
        String vArTaraLog   = "0";
        String vArTaraBas   = "0";
        String vArTaraCsm   = "0";
        String vArTaraPes   = "";

        float undLog        = 0;
        float undCom        = 0;
        float caja          = 0;
        float sumTam        = 0;

        float canLog        = 0;
        float canCom        = 0;
        float canCsm        = 0;
        float cantidad      = 0;

        float taraAlm       = 0;
        float taraBas       = 0;
        float taraLog       = 0;
        float taraCom       = 0;
        float taraCsm       = 0;
        float taraPes       = 0;

        // Precio de la ultima sublinea de oferta tratada
        float pdPrecioAnt   = 0;

        // This is the recovery flag carried into the offer total.
        String Recu         = "";

        try {

            // The scratch table holds only the totals for this run.
            db.execSQL("DELETE FROM TmpCalOfe");

            // fdNum is formatted with the default locale and any comma is replaced by a dot,
            // because SQL needs a dot as the decimal separator. fiTer compares against the number
            // parsed from pcShEmisor, padded to two digits.
            String Where = "FROM PedidosLin" +
                    " WHERE PedidosLin.fcPed = '" + pcShPedido + "'" +
                    " AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d",piShEjer) +
                    " AND PedidosLin.fcSer = '" + pcShSerie + "'" +
                    " AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro) +
                    " AND PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", StringToInteger(pcShEmisor)) +
                    " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f",pdShNumero).replace(",",".");

            // Lines are read in line and subline order, so the last line seen for an offer key is
            // the highest-numbered one.
            String orderby = " ORDER BY PedidosLin.fcPed, PedidosLin.fiLinea, PedidosLin.fiSubLinea";

            // Only main lines and earlier sublines that carry an offer key, are not televenta, and
            // have offer type 2, 3, 5, 7, 9 or 11 are read.
            Cursor Consulta = db.rawQuery("SELECT fiLinea, fiSublinea, fdCan, fdPrecio, fcOfeCla, fiOfeTip, fcArticulo, fiPress, fiUnd, fcRecu " +
                    Where +
                    " AND PedidosLin.fcOfe = '1' AND PedidosLin.fcOfeCla <> '' AND PedidosLin.fcTeleventa = '0' AND (PedidosLin.fiOfeTip = 2 OR PedidosLin.fiOfeTip = 3 OR PedidosLin.fiOfeTip = 5 OR PedidosLin.fiOfeTip = 7 OR PedidosLin.fiOfeTip = 9 OR PedidosLin.fiOfeTip = 11)" + orderby, null);

            // Acumula por clave de oferta las lineas del pedido y borra las sublineas generadas antes
            if (Consulta.moveToFirst()) {

                do {

                    int tmpLineIni  = Consulta.getInt(0);
                    int tmpSubLineIni = Consulta.getInt(1);

                    // Subline 0 is a main order line and is added to its offer total. Any higher
                    // subline is a row generated by an earlier run and is removed instead.
                    if(tmpSubLineIni==0) {
                        String tmpTipo  = "0";

                        // Position 5 of cVar2 decides whether negative quantities are totalled
                        // apart under tipo "1". With "1", negative lines are split off unless they
                        // are marked "R". With "2", every negative line is split off. Any other
                        // value keeps all lines under tipo "0". This keeps returns from cancelling
                        // sales in the same offer. cVar2 must be at least 6 characters long.
                        if(!oGeneral.getcVar2().substring(5, 6).trim().equals("1")) {
                            if(!oGeneral.getcVar2().substring(5, 6).trim().equals("2")) {
                            } else if(Consulta.getFloat(2)<0)
                            {tmpTipo = "1";}
                        } else if(Consulta.getFloat(2)<0 && !Consulta.getString(9).trim().equals("R"))
                        {tmpTipo = "1";}

                        // The total is looked up by tipo, pcDos and the offer key. A missing row
                        // is created with zero totals and read again, so adding always works on a
                        // stored row.
                        oTmpCalOfe = gestorTMPOF.lee(tmpTipo, pcDos, Consulta.getString(4));

                        if(oTmpCalOfe==null)
                        {
                            int piID = gestorTMPOF.siguienteID();
                            gestorTMPOF.GrabaTmp(piID, pcDos, Consulta.getString(4), Consulta.getInt(5), 0, 0, 0, 0, tmpTipo, "");

                            oTmpCalOfe = gestorTMPOF.lee(tmpTipo, pcDos, Consulta.getString(4));
                        }

                        float tmpCan    = oTmpCalOfe.getCantidad() + Consulta.getFloat(2);
                        // Each line's amount is rounded to piDeciLin decimals before it is added
                        // to the total.
                        float tmpImp    = oTmpCalOfe.getImporte() + MdShared.Redondea(Consulta.getFloat(2) * Consulta.getFloat(3), piDeciLin);

                        // Once one line of an offer is marked "R", the total keeps "R", because
                        // later lines only copy the stored value.
                        if(Consulta.getString(9).trim().equals("R")) Recu = "R";
                        else Recu = oTmpCalOfe.getcRecu();

                        // The line number and price of the current line overwrite the stored ones.
                        // Because of the ORDER BY, the total keeps the last main line of the
                        // offer, and its sublines are attached to that line.
                        gestorTMPOF.ReGrabaTmp(pcDos, Consulta.getString(4), Consulta.getInt(5), tmpCan,
                                tmpImp, tmpLineIni, Consulta.getFloat(3), tmpTipo, Recu);

                    } else {
                        if(Consulta.getInt(5)==3 || Consulta.getInt(5)==7) {
                            if(oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                            }
                        }
                        // Sublines written by this method carry fcOfe '1', the offer key, the
                        // offer type and fcTeleventa '0', so the first query finds them again on
                        // the next run and deletes them here before they are rebuilt. Running the
                        // method twice therefore leaves one set of offer sublines, not two.
                        gestorPEDLIN.BorraUnaSubli(pcShPedido,piShEjer,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,tmpLineIni,tmpSubLineIni);
                    }

                } while (Consulta.moveToNext());
            }

            Consulta.close();

            float   importeOfe      = 0;
            String  preLinOfe       = "";

            Consulta = db.rawQuery("SELECT * FROM TmpCalOfe", null);

            // Genera una sublinea por cada oferta acumulada
            if(Consulta.moveToFirst()){
                do{
                    // Each row of TmpCalOfe becomes at most one subline on its linked line.
                    String cParOfeArt   = Consulta.getString(2).substring(0,15);

                    // A blank field is kept as exactly 15 spaces. A field that starts with a
                    // non-space character is trimmed. A field that starts with a space is passed
                    // on unchanged. The fields at 191 and 196 follow the same rule, with widths of
                    // 10 and 3.
                    if(cParOfeArt.trim().equals("")) cParOfeArt   = "               ";
                    else if(!cParOfeArt.substring(0, 1).trim().equals("")) cParOfeArt = cParOfeArt.trim();

                    String cParFabCaj   = Consulta.getString(2).substring(41,51);

                    if(cParFabCaj.trim().equals("")) cParFabCaj = "          ";
                    else if(!cParFabCaj.substring(0, 1).trim().equals("")) cParFabCaj = cParFabCaj.trim();

                    String cParSer      = Consulta.getString(2).substring(76, 79);

                    if(cParSer.trim().equals("")) cParSer = "   ";
                    else if(!cParSer.substring(0, 1).trim().equals("")) cParSer = cParSer.trim();

                    // The offer key is a fixed-width record, and each argument is cut from a fixed
                    // position. A key shorter than 91 characters throws here, and the outer catch
                    // then stops the whole pass. If no offer is found, piOTipo stays 0, importeOfe
                    // stays 0, and no subline is written.
                    Ofertas ltOfer = gestorOFERTA.LeeOferta(StringToInteger(Consulta.getString(2).substring(85, 91)),
                                        cParOfeArt, StringToInteger(Consulta.getString(2).substring(15,19)),
                                        StringToInteger(Consulta.getString(2).substring(19,22)),StringToInteger(Consulta.getString(2).substring(22,26)),
                                        StringToInteger(Consulta.getString(2).substring(26,29)),StringToInteger(Consulta.getString(2).substring(29,32)),
                                        StringToInteger(Consulta.getString(2).substring(32,35)),StringToInteger(Consulta.getString(2).substring(35,38)),
                                        StringToInteger(Consulta.getString(2).substring(38,41)),cParFabCaj,StringToInteger(Consulta.getString(2).substring(51,55)),
                                        StringToInteger(Consulta.getString(2).substring(55,58)),StringToInteger(Consulta.getString(2).substring(58,61)),
                                        StringToInteger(Consulta.getString(2).substring(61,64)),StringToInteger(Consulta.getString(2).substring(64,67)),
                                        StringToInteger(Consulta.getString(2).substring(67,70)),StringToInteger(Consulta.getString(2).substring(70,73)),
                                        StringToInteger(Consulta.getString(2).substring(73,76)),cParSer,StringToInteger(Consulta.getString(2).substring(79,82)), StringToInteger(Consulta.getString(2).substring(82,85)));

                    String  pcArtObs    = "";
                    int     piApli      = 0;
                    int     piOTipo     = 0;
                    float   pdSUnidad   = 0;
                    int     piOPress    = 0;

                    float   pdValor     = 0;

                    oOferta     = ltOfer;

                    if(ltOfer!=null){
                        piOTipo     = oOferta.getTipo();

                        if(piOTipo==2){
                            pdSUnidad   = oOferta.getCan();
                            pdValor     = oOferta.getAdi();
                        } else if(piOTipo==3){
                            pdSUnidad   = oOferta.getCan();
                            pdValor     = oOferta.getAdi();
                            pcArtObs    = oOferta.getObs();
                            piOPress    = oOferta.getObsPres();
                        } else if(piOTipo==5){
                            pdSUnidad   = oOferta.getCan();
                            pdValor     = oOferta.getAdi();
                        } else if(piOTipo==9){
                            pdValor     = oOferta.getTari();
                        } else if(piOTipo==11){
                            pdSUnidad   = oOferta.getDto1();
                        }

                        piApli      = oOferta.getApli();
                    }

                    preLinOfe = Consulta.getString(2);

                    float lineCan = Consulta.getFloat(4);
                    float lineAmount = MdShared.Redondea(Consulta.getFloat(5), piDeciLin);
                    int linked = Consulta.getInt(6);

                    // The discount is reset for each offer, so an offer that computes nothing
                    // writes no subline.
                    importeOfe = 0;

                    if(piOTipo==2){

                        pdSUnidad= oOferta.getCan();
                        pdValor= oOferta.getAdi();

                        if(pdSUnidad!=0){
                            // The (int) cast truncates toward zero, so only complete offer blocks
                            // count. For example, Can 3, Adi 2 and 7 units give 2 blocks and 2 x
                            // (3 - 2) = 2 free units.
                            float vars = (int) (lineCan / pdSUnidad);
                            importeOfe = MdShared.Redondea(vars * (pdSUnidad - pdValor), oGeneral.getDeciCan());
                        }
                    } else if(piOTipo==3){

                        // Type 3 computes only when the offer names a gift article. The result is
                        // a count of gift units: pdValor for each full block of pdSUnidad.
                        if(!pcArtObs.trim().equals("")){
                            float vars = (int) (lineCan / pdSUnidad);
                            importeOfe = MdShared.Redondea(vars * pdValor, oGeneral.getDeciCan());
                        }

                    }  else if(piOTipo==5){

                        if(pdSUnidad!=0) {

                            float vars = (int) (lineCan / pdSUnidad);

                            // Type 5 sells blocks of pdSUnidad units for pdValor. The discount is
                            // the normal cost minus the offer cost. For example, 7 units at 2.50
                            // with a block of 3 for 5.00 give 2 blocks: 2.50 x 2 x 3 = 15.00, and
                            // 15.00 - 2 x 5.00 = 5.00.
                            importeOfe = (Consulta.getFloat(7) * vars * pdSUnidad);
                            if(importeOfe!=0) {importeOfe = MdShared.Redondea(importeOfe - vars * pdValor, oGeneral.getDeciPre());}
                        }
                    }else if(piOTipo==7){

                        // Both fields are cleared before the call, so a row where the call sets
                        // nothing cannot reuse values from an earlier row.
                        pdCan07 = 0;
                        pdAdi07 = 0;

                        pLeeCanProOfe07("O", preLinOfe, lineCan);

                        if(pdCan07!=0 && pdAdi07!=0) {

                            float vars = (int) (lineCan / pdCan07);

                            // The result is a number of promotional units: pdAdi07 for each full
                            // block of pdCan07.
                            importeOfe = MdShared.Redondea(vars * pdAdi07, oGeneral.getDeciCan());
                        }

                    }else if(piOTipo==9){

                        // Both fields are cleared before the call, for the same reason as for type
                        // 7.
                        piApl10 = 0;
                        pdPre10 = 0;

                        pLeeCanPreOfe10(pdValor, lineCan);

                        if(pdPre10!=0) {

                            // The value of piApl10 chooses how pdPre10 is read. With 1 it is a
                            // percentage of the line amount, so 10 on 200.00 gives 20.00. With 2
                            // it is an amount per unit. With 3 it is a fixed unit price, and the
                            // discount is the amount above that price.
                            if(piApl10==1) importeOfe = MdShared.Redondea(pdPre10 * lineAmount / 100, oGeneral.getDeciPre());
                            if(piApl10==2) importeOfe = MdShared.Redondea(pdPre10 * lineCan, oGeneral.getDeciPre());
                            if(piApl10==3) importeOfe = MdShared.Redondea(lineAmount - (lineCan*pdPre10), oGeneral.getDeciPre());

                        }

                    }else if(piOTipo==11) {

                        // Type 11 discounts every second unit. For example, 5 units give 2
                        // discounted units, and with a price of 4.00 the base is 8.00.
                        float vars = (int) (lineCan / 2);

                        importeOfe = vars * Consulta.getFloat(7);

                        if (importeOfe != 0) {
                            // Apli 1 takes a percentage of the base: 8.00 x 50 / 100 = 4.00. Apli
                            // 2 charges pdSUnidad for each second unit and returns the difference.
                            // Apli 3 takes pdSUnidad off for each second unit.
                            if (piApli == 1) {
                                importeOfe = MdShared.Redondea(importeOfe * pdSUnidad / 100, oGeneral.getDeciPre());
                            }
                            if (piApli == 2) {
                                importeOfe = MdShared.Redondea(importeOfe - (vars * pdSUnidad), oGeneral.getDeciPre());
                            }
                            if (piApli == 3) {
                                importeOfe = MdShared.Redondea(vars * pdSUnidad, oGeneral.getDeciPre());
                            }
                        }
                    }

                    // A subline is written only when there is a discount or gift amount and the
                    // offer has a linked line. A linked value of 0 or 999999 gets no subline.
                    if (importeOfe != 0 && linked != 0 && linked != 999999) {

                        PedidosLin ltLi = gestorPEDLIN.leePedidoLin(pcShPedido,
                                piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero,
                                linked, 0);

                        oPedidosLin = ltLi;

                        if (ltLi != null) {

                            String artCod     = oPedidosLin.getArticulo();
                            int    piPress    = oPedidosLin.getPress();
                            String pcDesc     = oPedidosLin.getDesc();
                            String pcTipArt   = oPedidosLin.getTipArt();
                            float  fdPrecio1  = oPedidosLin.getPrecio();
                            int    piTIVA     = oPedidosLin.getTIVA();
                            String pcTipoIVa  = oPedidosLin.getcTipoIVa();

                            int Secc   = oPedidosLin.getSecc();
                            int Div    = oPedidosLin.getDiv();
                            int fam    = oPedidosLin.getFam();
                            int subfam = oPedidosLin.getSf();

                            int gru    = oPedidosLin.getGru();
                            int fab    = oPedidosLin.getFab();
                            int mar    = oPedidosLin.getMar();
                            float multi  = oPedidosLin.getMulti();

                            float uCom  = oPedidosLin.getUCom();
                            float uLog  = oPedidosLin.getULog();
                            String pcRecu = oPedidosLin.getRecu();

                            // An "R" on the offer total overrides the recovery flag of the linked
                            // line.
                            if(Consulta.getString(9).trim().equals("R")) pcRecu = "R";

                            String pcEnvAlmCod = oPedidosLin.getEnvAlmCod();
                            int piEnvAlmPrs = oPedidosLin.getEnvAlmPrs();
                            float pdEnvAlmCan = oPedidosLin.getEnvAlmCan();

                            String pcEnvBasCod = oPedidosLin.getEnvBasCod();
                            int piEnvBasPrs = oPedidosLin.getEnvBasPrs();
                            float pdEnvBasCan = oPedidosLin.getEnvBasCan();

                            String pcEnvLogCod = oPedidosLin.getEnvLogCod();
                            int piEnvLogPrs = oPedidosLin.getEnvLogPrs();
                            float pdEnvLogCan = oPedidosLin.getEnvLogCan();

                            String pcEnvComCod = oPedidosLin.getEnvComCod();
                            int piEnvComPrs = oPedidosLin.getEnvComPrs();
                            float pdEnvComCan = oPedidosLin.getEnvComCan();

                            String pcEnvCsmCod = oPedidosLin.getEnvCsmCod();
                            int piEnvCsmPrs = oPedidosLin.getEnvCsmPrs();
                            float pdEnvCsmCan = oPedidosLin.getEnvCsmCan();

                            String pcEnvPesCod = oPedidosLin.getEnvPesCod();
                            int piEnvPesPrs = oPedidosLin.getEnvPesPrs();
                            float pdEnvPesCan = oPedidosLin.getEnvPesCan();

                            // The linked line's article supplies the default sizes and
                            // traceability. Gift types replace them below.
                            oArticulo = gestorART.leeArt(artCod,String.format(Locale.getDefault(), "%03d", piPress), true);

                            if(oArticulo != null)
                            {
                                sumTam = oArticulo.getSumTam();
                                caja = oArticulo.getUndCsm();
                                trz = oArticulo.getTrz();
                                undCom = oArticulo.getUndCom();
                                undLog = oArticulo.getUndLog();
                            }

                            // Sublines are numbered after those already present on the linked
                            // line. Offers that land on the same line therefore take consecutive
                            // numbers.
                            int piNSuLi = gestorPEDLIN.NumSubLineas(linked, pcShPedido,
                                    piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero) + 1;

                            if(piOTipo==2){

                                if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {

                                    pcDesc = "(-ATIPICO: " + MdShared.fFormataVer(pdSUnidad, oGeneral.getDeciCan()).trim() +
                                            " x " + MdShared.fFormataVer(pdValor, oGeneral.getDeciCan()).trim() + ")-";

                                } else {
                                    pcDesc = oOferta.getDesc();
                                }

                                // Type 2 gives away units. The subline has the free units as a
                                // negative quantity at the price of the linked line. In the
                                // example above, that is -2 units.
                                cantidad = 0-importeOfe;
                                trz = "0";
                                importeOfe = fdPrecio1;

                            } else if(piOTipo==3 || piOTipo==7){

                                // For type 7 the promotional article defaults to the article of
                                // the linked line.
                                if(piOTipo==7){
                                    pcArtObs  = artCod;
                                    piOPress  = piPress;
                                }

                                // A TmpNewArt entry for this offer key replaces the gift article.
                                // A failed lookup is ignored, and the defaults are kept.
                                try {
                                    final TmpNewArt ltTmp = gestorTmpNew.lee(piOTipo, "O", preLinOfe);

                                    oTmpNewArt  = ltTmp;

                                    if(oTmpNewArt!=null){
                                        pcArtObs  = oTmpNewArt.getcArt();
                                        piOPress = oTmpNewArt.getiPres();
                                    }

                                } catch (Exception ex) {}

                                oArticulo= gestorART.leeArt(pcArtObs, String.format(Locale.getDefault(), "%03d", piOPress), true);

                                if(oArticulo != null){

                                    String des  = oArticulo.getDes();
                                    pcTipArt   = oArticulo.getTipArt();
                                    piTIVA     = oArticulo.getTiva();
                                    pcTipoIVa  = oArticulo.getcTipoIva();
                                    Secc       = oArticulo.getSecc();
                                    Div        = oArticulo.getDiv();
                                    fam        = oArticulo.getfam();
                                    subfam     = oArticulo.getSubf();
                                    gru        = oArticulo.getGru();
                                    fab        = oArticulo.getFab();
                                    mar        = oArticulo.getMar();
                                    multi      = oArticulo.getMult();
                                    sumTam     = oArticulo.getSumTam();

                                    caja       = oArticulo.getUndCsm();
                                    trz        = oArticulo.getTrz();

                                    pcEnvAlmCod= oArticulo.getEAlm();
                                    piEnvAlmPrs= oArticulo.getPreEAlm();
                                    pdEnvAlmCan= oArticulo.getCanEAlm();

                                    pcEnvBasCod= oArticulo.getEBas();
                                    piEnvBasPrs= oArticulo.getPreEBas();
                                    pdEnvBasCan= oArticulo.getCanEBas();

                                    pcEnvLogCod= oArticulo.getELog();
                                    piEnvLogPrs= oArticulo.getPreELog();
                                    pdEnvLogCan= oArticulo.getCanELog();

                                    pcEnvComCod= oArticulo.getECom();
                                    piEnvComPrs= oArticulo.getPreECom();
                                    pdEnvComCan= oArticulo.getCanECom();

                                    pcEnvCsmCod= oArticulo.getECsm();
                                    piEnvCsmPrs= oArticulo.getPreECsm();
                                    pdEnvCsmCan= oArticulo.getCanECSm();

                                    pcEnvPesCod= oArticulo.getEPes();
                                    piEnvPesPrs= oArticulo.getPreEPes();
                                    pdEnvPesCan= oArticulo.getCanEPes();

                                    undCom      = oArticulo.getUndCom();

                                    undLog      = oArticulo.getUndLog();

                                    if(piOTipo==3){
                                        pcDesc = "(A-OBSQ)" + des.trim();
                                    }else{
                                        pcDesc = "(A-PROM)" + des.trim();
                                    }

                                    // The description is padded or cut to exactly 50 characters.
                                    if(pcDesc.length() <=50){
                                        pcDesc = MdShared.RPAD(pcDesc.trim(), 50);
                                    }

                                    pcDesc  = pcDesc.substring(0, 50);

                                    // Units are turned into consumption units by dividing by
                                    // multi, except for article type "2" or when multi is 1.
                                    if (pcTipArt.trim().equals("2") || multi == 1) {
                                        canCsm = importeOfe;
                                    } else {
                                        canCsm = MdShared.Redondea(importeOfe / multi, oGeneral.getDeciCan());
                                    }

                                    // Reparte la cantidad en cajas y capas cuando sale exacta
                                    if (uCom > 1) {
                                        // Boxes are filled in only when canCsm divides exactly by
                                        // uCom. For example, 24 units with uCom 12 give canCom 2.
                                        float pdCajas = canCsm / uCom;

                                        if(pdCajas == MdShared.Redondea(pdCajas, 0)){
                                            if (uLog > 1) {
                                                // canLog takes the ratio uCom / uLog, and only when
                                                // it is whole. For example, uCom 12 and uLog 6 give
                                                // 2.
                                                float pdCapas = uCom / uLog;
                                                if (pdCapas == MdShared.Redondea(pdCapas, 0)) {
                                                    canLog = pdCapas;
                                                    undLog = uLog;
                                                }
                                            }
                                            canCom = pdCajas;
                                            undCom = uCom;
                                        }

                                    } else if (uLog > 1) {
                                        // Without a box size, layers are filled in only when
                                        // canCsm divides exactly by uLog. For example, 12 with
                                        // uLog 4 gives 3.
                                        float pdCapas = canCsm / uLog;
                                        if (pdCapas == MdShared.Redondea(pdCapas, 0)) {
                                            canLog = pdCapas;
                                            undLog = uLog;
                                            canCom = canCsm;
                                            canCsm = canCom;
                                            undCom = uCom;
                                        }
                                    }

                                    // The gift goes in as a zero-price line for the gift article.
                                    // The computed amount becomes the quantity, and the article
                                    // and presentation switch to the gift.
                                    cantidad   = importeOfe;
                                    importeOfe = 0;
                                    piPress    = piOPress;
                                    artCod     = pcArtObs;

                                }else{
                                    // If the gift article is not found, the price falls back to
                                    // that of the subline handled before.
                                    importeOfe = pdPrecioAnt;
                                }

                            } else if(piOTipo==5){

                                if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {

                                    pcDesc = "(-ATIPICO: " + MdShared.fFormataVer(pdSUnidad, oGeneral.getDeciCan()).trim() +
                                            " a " + MdShared.fFormataVer(pdValor, oGeneral.getDeciPre()).trim();
                                } else {
                                    pcDesc = oOferta.getDesc();
                                }

                                // A positive discount is written as quantity -1 at that amount. A
                                // negative one, which comes from a group of negative quantities,
                                // is turned positive with quantity +1. Either way quantity times
                                // price equals minus the computed amount. For example, 5.00 gives
                                // -1 x 5.00, and -5.00 gives +1 x 5.00.
                                if(importeOfe>0){
                                    cantidad = -1;
                                }else{
                                    importeOfe = 0-importeOfe;
                                    cantidad = 1;
                                }

                                trz = "0";

                            }else if(piOTipo==9){

                                if(piApl10==1){

                                    if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {
                                        pcDesc = "(-ATIPICO: TABLA " + MdShared.fFormataVer(pdValor, 0).trim() + " " +
                                                MdShared.fFormataVer(pdPre10, 2) + " % DTO.)-";
                                    } else {
                                        pcDesc = oOferta.getDesc();
                                    }

                                }

                                if(piApl10==2) {

                                    if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {

                                        pcDesc = "(-ATIPICO: TABLA " + MdShared.fFormataVer(pdValor, 0).trim() + " " +
                                                MdShared.fFormataVer(pdPre10, oGeneral.getDeciPre()) + " IMP.DTO.)-";
                                    } else {
                                        pcDesc = oOferta.getDesc();
                                    }

                                }

                                if(piApl10==3){

                                    if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {

                                        pcDesc = "(-ATIPICO: TABLA " + MdShared.fFormataVer(pdValor, 0).trim() + " PVP a" +
                                                MdShared.fFormataVer(pdPre10, oGeneral.getDeciPre()) + ")-";
                                    } else {
                                        pcDesc = oOferta.getDesc();
                                    }

                                }

                                if(importeOfe>0){
                                    cantidad = -1;
                                }else{
                                    importeOfe = 0-importeOfe;
                                    cantidad = 1;
                                }

                                trz = "0";

                            } else if(piOTipo==11) {

                                if(piApli==1){
                                    if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {
                                        pcDesc = "(-ATIPICO: 2a.Und." + MdShared.fFormataVer(pdSUnidad, 2).trim() + " % DTO)-";
                                    } else {
                                        pcDesc = oOferta.getDesc();
                                    }
                                }

                                if(piApli==2){
                                    if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {
                                        pcDesc = "(-ATIPICO: 2a.Und. a " + MdShared.fFormataVer(pdSUnidad, oGeneral.getDeciPre()).trim() + "-)";
                                    } else {
                                        pcDesc = oOferta.getDesc();
                                    }
                                }

                                if(piApli==3){
                                    if(oOferta.getDesc() == null || oOferta.getDesc().trim().equals("")) {
                                        pcDesc = "(-ATIPICO: 2a.Und." + MdShared.fFormataVer(pdSUnidad, oGeneral.getDeciPre()).trim() + " IMP.DTO.)-";
                                    } else {
                                        pcDesc = oOferta.getDesc();
                                    }
                                }

                                if(importeOfe>0){
                                    cantidad = -1;
                                }else{
                                    importeOfe = 0-importeOfe;
                                    cantidad = 1;
                                }

                                trz = "0";

                            } else {
                                importeOfe = pdPrecioAnt;
                            }

                            // Packaging tares are looked up only for gift types 3 and 7, only on
                            // documents that are not "Pedido", and only when packaging is switched
                            // on. Codes that are blank or "-1" are skipped.
                            if ((piOTipo == 3 || piOTipo == 7) && !oPedidosCab.getDocDoc().trim().equals("Pedido")
                                    && !oGeneral.getEnvases().trim().equals("0")) {

                                if(!pcEnvAlmCod.trim().equals("")) {
                                    if(!pcEnvAlmCod.trim().equals("-1")) {
                                        if(leeArtEnv(pcEnvAlmCod, String.format(Locale.getDefault(), "%03d", piEnvAlmPrs))) {
                                            taraAlm = oArtEnv.getTara();
                                            vArTaraAlm = oArtEnv.getVArTara();
                                        }
                                    }}

                                if(!pcEnvBasCod.trim().equals("")) {
                                    if(!pcEnvBasCod.trim().equals("-1")) {
                                        if(leeArtEnv(pcEnvBasCod, String.format(Locale.getDefault(), "%03d", piEnvBasPrs))) {
                                            taraBas = oArtEnv.getTara();
                                            vArTaraBas = oArtEnv.getVArTara();
                                        }
                                    }}

                                if(!pcEnvLogCod.trim().equals("")){
                                    if(!pcEnvLogCod.trim().equals("-1")) {
                                        if(leeArtEnv(pcEnvLogCod, String.format(Locale.getDefault(), "%03d", piEnvLogPrs))) {
                                            taraLog = oArtEnv.getTara();
                                            vArTaraLog = oArtEnv.getVArTara();
                                        }
                                    }}

                                if(!pcEnvComCod.trim().equals("")) {
                                    if(!pcEnvComCod.trim().equals("-1")) {
                                        if(leeArtEnv(pcEnvComCod, String.format(Locale.getDefault(), "%03d", piEnvComPrs))) {
                                            taraCom = oArtEnv.getTara();
                                            vArTaraCom = oArtEnv.getVArTara();
                                        }
                                    }
                                }

                                if(!pcEnvCsmCod.trim().equals("")){
                                    if(!pcEnvCsmCod.trim().equals("-1")) {
                                        if(leeArtEnv(pcEnvCsmCod, String.format(Locale.getDefault(), "%03d", piEnvCsmPrs))) {
                                            taraCsm = oArtEnv.getTara();
                                            vArTaraCsm = oArtEnv.getVArTara();
                                        }
                                    }
                                }

                                if(!pcEnvPesCod.trim().equals("")) {
                                    if(!pcEnvPesCod.trim().equals("-1")) {
                                        if (leeArtEnv(pcEnvPesCod, String.format(Locale.getDefault(), "%03d", piEnvPesPrs))) {
                                            taraPes = oArtEnv.getTara();
                                            vArTaraPes = oArtEnv.getVArTara();
                                        }
                                    }
                                }
                            }

                            // Packaging quantities of zero or less are stored as 1.
                            if(pdEnvAlmCan<=0) pdEnvAlmCan = 1;
                            if(pdEnvLogCan<=0) pdEnvLogCan = 1;
                            if(pdEnvComCan<=0) pdEnvComCan = 1;
                            if(pdEnvCsmCan<=0) pdEnvCsmCan = 1;
                            if(pdEnvPesCan<=0) pdEnvPesCan = 1;
                            if(pdEnvBasCan<=0) pdEnvBasCan = 1;

                            // Nothing is inserted if the target subline number is already taken on
                            // the linked line.
                            if (!gestorPEDLIN.YaExisteLi(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, linked, piNSuLi)) {

                                if (MdShared.isNumerico(oArticulo.getMed(), 0)) {
                                    StringToInteger(oArticulo.getMed());
                                }

                                String TienePres = (TienePrese(artCod) ? "1" : "0");
                                // The value of fPV is 0 when position 9 of the agent CAM is "0".
                                // Otherwise it is the article's PV.
                                float fPV = (oAgente.getCAM().substring(9, 10).trim().equals("0") ? 0 : oArticulo.getPV());

                                int piGTR = 0;
                                int piTR = 0;

                                float fINB = 0;

                                // Grupo de residuos del articulo
                                if (oAgente.getCAM().substring(8, 9).trim().equals("0")
                                        || (!oPedidosCab.getTipoTR().trim().equals("0") && !oPedidosCab.getTR().trim().equals("0"))) {
                                    piGTR = oArticulo.getTR();
                                    oResiduos = gestorTR.leeGrupoTR(piGTR);

                                    if (oResiduos != null) {
                                        piTR = StringToInteger(oResiduos.getTipo());
                                        fINB = oResiduos.getImporte();
                                    }
                                }

                                boolean bEsNumerico = MdShared.isNumerico(oArticulo.getMed().trim(), 0);
                                // piMedi is 6 when the article's measure is not numeric.
                                int piMedi = (bEsNumerico ? Integer.parseInt(oArticulo.getMed().trim()) : 6);

                                // Both fields are cleared before fxTamC, so a value left from a
                                // previous subline is never inserted.
                                pdTamC=0;
                                pdTamU=0;

                                fxTamC(pcTipArt, sumTam, multi, caja);

                                String pcClaves = gestorART.ClasesArtString(gestorART.ClasesART(artCod, piPress));

                                int ltPedLin = gestorPEDLIN.siguienteID();

                                // Values are built into the SQL text. Only pcDesc has its single
                                // quotes doubled. Decimals go through FloatToString, and fdNum has
                                // its comma replaced by a dot.
                                String sSQL = "INSERT INTO PedidosLin(fiPedLin_Ind, fcPed , fiEje , fcSer , fiCen , fiTer , fdNum , fiLinea , fiSubLinea , fcArticulo , fiPress , fcSiPress , fcSiDOS , fcDesc , fiTIVA , fcTipArt , fiSecc , fiDiv , fiFam , fiSf , fiGru , fiFab ," +
                                        "fiMar , fcSiUnd , fiMedi , fdMulti , fdUCom , fdULog , fdULoB , fdCalB ," +
                                        "fdUAlm , fiUnd , fdCANAlm , fdCANBas , fdCANLog , " +
                                        " fdCANCom , fdCANCsm , fdCan ," +
                                        "fcEnvAlmCod , fiEnvAlmPrs , fdEnvAlmTar , fcEnvAlmTaV , fdEnvAlmCan ," +
                                        "fcEnvBasCod , fiEnvBasPrs , fdEnvBasTar , fcEnvBasTaV , fdEnvBasCan ," +
                                        "fcEnvLogCod , fiEnvLogPrs , fdEnvLogTar , fcEnvLogTaV , fdEnvLogCan ," +
                                        "fcEnvComCod , fiEnvComPrs , fdEnvComTar , fcEnvComTaV , fdEnvComCan ," +
                                        "fcEnvCsmCod , fiEnvCsmPrs , fdEnvCsmTar , fcEnvCsmTaV , fdEnvCsmCan ," +
                                        "fcEnvPesCod , fiEnvPesPrs , fdEnvPesTar , fcEnvPesTaV , fdEnvPesCan ," +
                                        "fdTara , fdPrecio , fcTDto , fdDto , fcDtoPP , fdIPV , fiGTR ," +
                                        "fiTR , fdITR , fcEsEnv , fcDep , fcFia , fdFia , fdPesAlm ," +
                                        "fdPesLog , fdPesCom , fdPesCsm , fdVolAlm , fdVolLog , fdVolCom , fdVolCsm ," +
                                        "fiProm , fcRet , fcCoE , fcCoECla , fiCoETip , fdCoEVal , fiCoEApli ," +
                                        "fdCoEPreRES , fcCoETipRES , fdCoEDtoRES , fdCoEPreAJU , fcCoELab , fcOfe ," +
                                        "fcOfeCla , fiOfeTip , fdOfeValor , fdOfeAdi , fiOfeApli , fdOfePreRES ," +
                                        "fcOfeTipRES , fdOfeDtoRES , fcOfeLabel , fcPrE , fcPrECla , fiPrETipo , fdPrEVal , fdPrEAdi , fcTrz , fcRecu , fcForNum , " +
                                        "fdPrTarifa , fcInci , fcUltVta , fdUndCan , fdUndTol , fdTamU , fdTamC ," +
                                        "fdPrAju , fcTeleventa , fcClaveLP , fcQuinL, fcHRL, fcSubv , fcGesAC , fdImpu1 , fdImpu2 , " +
                                        "fdImpu3 , fdImpu4 , fdImpu5 ," +
                                        "fdImpu6, fcDesc1, fcPelTipoIva, fcClasesART, fcClaveAP ," +
                                        "fdPrEExterna, fcPrERefeEsta,fiReserva, fcProvision) " +
                                        "VALUES (" + String.format(Locale.getDefault(), "%d", ltPedLin) + ",'" + pcShPedido + "',"  +
                                        String.format(Locale.getDefault(), "%04d", piShEjer) + ",'" + pcShSerie + "'," +
                                        String.format(Locale.getDefault(), "%d", piShCentro) + "," + pcShEmisor + "," +
                                        String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".") + "," +
                                        String.format(Locale.getDefault(), "%03d", linked) + "," +
                                        String.format(Locale.getDefault(), "%d", piNSuLi) + "," + "'" + artCod + "'," +
                                        String.format(Locale.getDefault(), "%03d", piPress) + "," + "'" + TienePres + "'," +
                                        "'" + oArticulo.getDOS() + "',"+ "'" + pcDesc.replace("'", "''") + "'," +
                                        String.format(Locale.getDefault(), "%d", piTIVA) + "," +
                                        "'" + pcTipArt + "'," +
                                        String.format(Locale.getDefault(), "%d", Secc) + "," +
                                        String.format(Locale.getDefault(), "%d", Div)    + "," +
                                        String.format(Locale.getDefault(), "%d", fam)    + "," +
                                        String.format(Locale.getDefault(), "%d", subfam) + "," +
                                        String.format(Locale.getDefault(), "%d", gru)    + "," +
                                        String.format(Locale.getDefault(), "%d", fab)    + "," +
                                        String.format(Locale.getDefault(), "%d", mar)    + "," +
                                        "'" + oArticulo.getGEsUnd() + "',"+
                                        String.format(Locale.getDefault(), "%d", piMedi) + "," +
                                        MdShared.FloatToString(multi, 2) + "," +
                                        MdShared.FloatToString(undCom, 0) + "," +
                                        MdShared.FloatToString(undLog, 0) + "," +
                                        MdShared.FloatToString(oArticulo.getLogBase(),0) + "," +
                                        MdShared.FloatToString(oArticulo.getAlmBase(),0) + "," +
                                        MdShared.FloatToString(oArticulo.getUndAlm(), 2) + "," +
                                        String.format(Locale.getDefault(), "%d",0) + "," +
                                        MdShared.FloatToString(0, 2) + "," +
                                        MdShared.FloatToString(0, 2) + "," +
                                        MdShared.FloatToString(canLog,2)  + "," +
                                        MdShared.FloatToString(canCom,2) + "," +
                                        MdShared.FloatToString(canCsm, 2) + ","+
                                        MdShared.FloatToString(cantidad, piDeciCan)+ "," +
                                        "'" + pcEnvAlmCod + "'," +
                                        String.format(Locale.getDefault(), "%d", piEnvAlmPrs) + "," +
                                        MdShared.FloatToString(taraAlm, 2) + "," +
                                        "'" + vArTaraAlm + "'," +
                                        MdShared.FloatToString(pdEnvAlmCan, piDeciCan)+ "," +
                                        "'" + pcEnvBasCod + "'," +
                                        String.format(Locale.getDefault(), "%d", piEnvBasPrs) + "," +
                                        MdShared.FloatToString(taraBas, 2) + "," +
                                        "'" + vArTaraBas + "'," +
                                        MdShared.FloatToString(pdEnvBasCan, piDeciCan)+ "," +
                                        "'" + pcEnvLogCod + "'," +
                                        String.format(Locale.getDefault(), "%d", piEnvLogPrs) + "," +
                                        MdShared.FloatToString(taraLog, 2) + "," +
                                        "'" + vArTaraLog + "'," +
                                        MdShared.FloatToString(pdEnvLogCan, piDeciCan)+ "," +
                                        "'" + pcEnvComCod + "'," +
                                        String.format(Locale.getDefault(), "%d", piEnvComPrs) + "," +
                                        MdShared.FloatToString(taraCom, 2) + "," +
                                        "'" + vArTaraCom + "'," +
                                        MdShared.FloatToString(pdEnvComCan, piDeciCan)+ "," +
                                        "'" + pcEnvCsmCod + "'," +
                                        String.format(Locale.getDefault(), "%d", piEnvCsmPrs) + "," +
                                        MdShared.FloatToString(taraCsm, 2) + "," +
                                        "'" + vArTaraCsm + "'," +
                                        MdShared.FloatToString(pdEnvCsmCan, piDeciCan)+ "," +
                                        "'" + pcEnvPesCod + "'," +
                                        String.format(Locale.getDefault(), "%d", piEnvPesPrs) + "," +
                                        MdShared.FloatToString(taraPes, 2) + "," +
                                        "'" + vArTaraPes + "'," +
                                        MdShared.FloatToString(pdEnvPesCan, piDeciCan)+ "," +
                                        MdShared.FloatToString(0, piDeciCan) + ","+
                                        MdShared.FloatToString(importeOfe, piDeciPre) + "," +
                                        "'" + "%" + "',"+
                                        MdShared.FloatToString(0, piDeciDto) + "," +
                                        "'" + oArticulo.getDtopp() + "'," +
                                        MdShared.FloatToString(fPV, 6) + "," +
                                        String.format(Locale.getDefault(), "%d", piGTR) + "," +
                                        String.format(Locale.getDefault(), "%d", piTR) + "," +
                                        MdShared.FloatToString(fINB, 6) + "," +
                                        "'" + "0" + "'," +
                                        "'" + "0" + "'," +
                                        "'" + "0" + "'," +
                                        MdShared.FloatToString(0, 2) + "," +
                                        MdShared.FloatToString(oArticulo.getAlmPes(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getLogPes(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getComPes(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getSumPes(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getAlmVol(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getLogVol(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getComVol(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getSumVol(), 3) + "," +
                                        String.format(Locale.getDefault(), "%d", 0)  + "," +
                                        "'0','0','', 0, 0, 0, 0, '', 0, 0, '','" + "1" + "','" + preLinOfe + "',"  +
                                        String.format(Locale.getDefault(), "%d", piOTipo) + "," +
                                        MdShared.FloatToString(pdSUnidad, piDeciPre)+"," +
                                        MdShared.FloatToString(pdValor, piDeciPre)+"," +
                                        String.format(Locale.getDefault(), "%d", piApli) + ",0,'',0,'','','',0,0,0," +
                                        "'" + trz + "'," +
                                        "'" + pcRecu + "'," +
                                        "'',"+
                                        MdShared.FloatToString(BuscaTarifa(), piDeciPre)+","+
                                        "'',"+
                                        "'',"+
                                        MdShared.FloatToString(oArticulo.getPesAprox(), 4)+"," +
                                        MdShared.FloatToString(oArticulo.getTol(), 4)+"," +
                                        MdShared.FloatToString(pdTamU, 6) + "," +
                                        MdShared.FloatToString(pdTamC, 6) + ","+
                                        MdShared.FloatToString(BuscaTarifa(), piDeciPre)+","+
                                        "'0'," +
                                        "''," +
                                        "''," +
                                        "''," +
                                        "''," +
                                        "''," +
                                        "0.0," +
                                        "0.0," +
                                        "0.0," +
                                        "0.0," +
                                        "0.0," +
                                        "0.0," +
                                        "'',"+
                                        "'" + pcTipoIVa + "',"+//fcPelTipoIva
                                        "'" + pcClaves + "', '"+//fcClasesART
                                        "" + "', "+
                                        MdShared.floatToString(0, 5) + ", '"+
                                        "" +  "',"+
                                        "0," +
                                        "'0')";

                                db.execSQL(sSQL);
                            }

                            // The price is kept even when the insert was skipped, and it is used
                            // as the fallback for the next row.
                            pdPrecioAnt = importeOfe;
                        }
                    }
                } while (Consulta.moveToNext());
            }

            Consulta.close();

        }catch (Exception ex){
            // No transaction wraps this work. Deletes and inserts done before an exception stay in
            // place.
            AvisoSale("ERROR (fxCOfe)", ex.getMessage(), "");
        }
    }
}
