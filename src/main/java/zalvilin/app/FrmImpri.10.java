package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.epson.epos2.printer.ReceiveListener;
import java.util.Locale;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.beans.Agente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosLin;

@SuppressWarnings({"deprecation", "StringConcatenationInsideStringBufferAppend", "FieldCanBeLocal"})
public class FrmImpri extends Activity implements ReceiveListener{

    // pcWL holds up to 50 line slots. Indexes 0, 1 and 8 are used here.
    private final String[] pcWL = new String[50];
    private String pcFValorada = "1";
    private String pcTipoTRZ, pcShLicencia;
    private String pcCli;

    private boolean plPropios;

    // The order key is held in static fields, so it is shared by every instance of this activity.
    private  static int piCentro,piEjer;

    private  static String pcSerie;
    private  static String pcEmisor;
    private  static float  pdNumero;

    private  static String pcPedido;

    private  int piDE = 0, piTOTBultos = 0;

    private int piDeciLin;
    private  Agente        oAgente;
    private  General       oGeneral;
    private  PedidosLin    oPedLin;

    private SQLiteDatabase db;
    private GestorPedLIN   gesPedLIN;
    private GestorArt      gestorART;
    private GestorTmpImp   gestorIMP;

    // Writes the body of the print, one row at a time, through GrabaTmp in this order: order lines
    // with their lot and kit rows, then containers, then the totals row. It uses the static order
    // key fields, which must be set before it is called. It returns false on any failure.
    private boolean CargaCUERPOEpson(){

        String lcSQL;
        Cursor cur;
        Cursor curAux;
        int liLineas,liLinea, liSub;

        float ldDescuento = 0;
        float ldImporteTot = 0.00f;
        float ldulog;
        float ldCan;
        float ldBaseImponible;
        float ldImporteLinea = 0;

        float ldTotUds = 0;
        float ldImpuestosTot;
        String lcDescripcionOfe = "";
        String lcDescripcionOfe40 = "";
        String lcDescripcion = "";
        String lcCampo = "";
        String lcCampoTmp = "";
        String lcCampoKit = "";
        String lcImpre1 = "";
        String lcPropio = "";
        String lcPropioDesc = "";
        String lcPrecioExp = "";
        String lcImporte = "";
        String lcCoste = "";

        try{
            //Lineas del pedido.
            lcSQL = "SELECT fiLinea, fiSubLinea " +
                    "FROM PedidosLin " +
                    "WHERE PedidosLin.fcPed = ? " +
                    "AND PedidosLin.fiEje = "     + String.format(Locale.getDefault(),"%04d",piEjer) +
                    " AND PedidosLin.fcSer = ? " +
                    "AND PedidosLin.fiCen = "     + String.format(Locale.getDefault(),"%d",piCentro)  +
                    " AND PedidosLin.fiTer = "    + StringToInteger(pcEmisor)  +
                    " AND PedidosLin.fdNum = "    + String.format(Locale.getDefault(),"%f",pdNumero).replace(",",".") +
                    " ORDER BY fiLinea, fiSubLinea ";
            // The order number goes through %f and then has commas swapped for dots, because the
            // default locale may write a decimal comma, which SQLite would not read as a number.
            // The year is zero-padded with %04d, so 24 becomes 0024, which still compares as the
            // number 24. Pedido and serie are passed as bound parameters.
            cur = db.rawQuery(lcSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});

            liLineas = 0;
            liLinea = 0;

            if (cur.moveToFirst()) {

                liLineas = 0;

                do {
                    liLinea = cur.getInt(0);
                    liSub   = cur.getInt(1);

                    oPedLin = gesPedLIN.leePedidoLin(pcPedido,piEjer,pcSerie,piCentro,StringToInteger(pcEmisor),pdNumero,liLinea,liSub);

                    // In a do-while, continue jumps to the moveToNext() test, so a line that
                    // cannot be read is skipped and the loop still moves forward.
                    if (oPedLin == null) {continue;}

                    AceraWL();

                    lcImpre1 = "";

                    if(!oPedLin.getClaveLP().trim().equals("") && liSub == 0) {

                        // When the line has a ClaveLP and is a main line (sublinea 0), it prints
                        // only a heading row, and the quantity, price and kit part is skipped.
                        // ClaveLP must be at least 8 characters long for substring(2, 8), or the
                        // method returns false.
                        lcImpre1=" "+oPedLin.getClaveLP().substring(2,8).trim()+" "+oPedLin.getDesc().trim();

                        liLineas = liLineas + 1;

                        if (lcImpre1.length() > 40) {
                            lcImpre1 = lcImpre1.substring(0, 40);
                        }

                        lcImpre1 = MdShared.LPAD(lcImpre1, 40);


                        gestorIMP.GrabaTmp("L", liLineas, "", pcWL[0] + pcWL[1], "", "", "", "", "", "", "","","",0.00f);

                    }else{

                        lcPropio  = "";
                        lcPropioDesc = "";

                        //Es Propio?
                        if (plPropios) {

                            lcSQL = "SELECT fcPropCod, fcPropNom " +
                                    "FROM Propios " +
                                    "WHERE Propios.fcPropCli = ? " +
                                    "AND Propios.fiPropDE = "       + String.format(Locale.getDefault(), "%d", piDE) +
                                    " AND Propios.fcProArt = ? " +
                                    "AND Propios.fiPropPres = "     + String.format(Locale.getDefault(), "%d", oPedLin.getPress());
                            curAux = db.rawQuery(lcSQL, new String[]{String.valueOf(pcCli), String.valueOf(oPedLin.getArticulo())});

                            // When several Propios rows match, the last one read wins. A non-blank
                            // own code replaces the description in the first 20 columns.
                            if (curAux.moveToFirst()) {
                                do{
                                    lcPropio = curAux.getString(0);
                                    lcPropioDesc = curAux.getString(1);

                                }while (curAux.moveToNext());
                            }

                            curAux.close();

                        }


                        if (!oPedLin.getArticulo().trim().equals("")) {

                            //Es Propio.
                            lcImpre1 = "";

                            if (!lcPropio.trim().equals("")) {

                                lcImpre1 = MdShared.Repite(" ", 20);

                                lcCampo = lcPropio.trim() + " " + lcPropioDesc.trim();

                                if (lcCampo.length() > 20) {
                                    lcImpre1 = lcCampo.substring(0, 20);
                                } else {
                                    lcImpre1 = MdShared.RPAD(lcCampo, 20);
                                }

                            } else {

                                //Sublinea.
                                if (liSub != 0) {

                                    lcDescripcionOfe = oPedLin.getDesc();
                                    lcDescripcionOfe40 = MdShared.RPAD(Filtro(lcDescripcionOfe), 20);

                                    lcDescripcion = MdShared.RPAD(lcDescripcionOfe40.substring(0, 20), 20);

                                } else {

                                    if (oAgente.getNomArt().trim().equals("2")) {

                                        lcDescripcionOfe = oPedLin.getDesc();
                                        lcDescripcionOfe40 = MdShared.RPAD(Filtro(lcDescripcionOfe), 20);
                                        lcDescripcion = MdShared.RPAD(lcDescripcionOfe40.substring(0, 20), 20);

                                    }else{

                                        lcSQL = "SELECT fcArtDes " +
                                                "FROM Articulos " +
                                                "WHERE Articulos.fcArtCodigo = ? " +
                                                "AND Articulos.fiArtPrese = "    + String.format(Locale.getDefault(), "%d", oPedLin.getPress());
                                        curAux = db.rawQuery(lcSQL, new String[]{String.valueOf(oPedLin.getArticulo())});

                                        if (curAux.moveToFirst()) {
                                            do {
                                                lcDescripcionOfe40 = Filtro(curAux.getString(0));
                                            } while (curAux.moveToNext());
                                        }

                                        curAux.close();

                                        lcDescripcionOfe40 = MdShared.RPAD(lcDescripcionOfe40,20);
                                        lcDescripcion = MdShared.RPAD(lcDescripcionOfe40.substring(0, 20),20);

                                    }
                                }
                            }

                            //Cantidad.
                            String liCantidades;

                            Float PrimeraCantidad = oPedLin.getCANCsm();

                            try {

                                liCantidades = String.format(Locale.getDefault(), "%3.0f", PrimeraCantidad);
                                liCantidades = fFormataImp(oPedLin.getCANCsm(), 3, 0);
                                if (liCantidades.length() > 4) {
                                    liCantidades = liCantidades.substring(0, 4);
                                }
                                liCantidades = MdShared.RPAD(liCantidades, 5);

                            }catch (Exception e){
                                return false;
                            }

                            //Bultos
                            if (oAgente.getIMP().substring(7, 8).equals("1")) {

                                ldCan = oPedLin.getCan();

                                if (oPedLin.getCan() > 0) {
                                    piTOTBultos = piTOTBultos + Agrupacion(ldCan, oPedLin.getMulti(), oPedLin.getUCom(), oPedLin.getULog());
                                }
                            }

                            //Unidades.
                            lcCampo = fFormataImp(oPedLin.getCan(),5,0);

                            // Sublines add to the unit total only for offer type 3 or 7, promotion
                            // type 3, 7 or 12, or a line that has a ClaveLP. Main lines always
                            // add. In both cases only positive quantities are counted.
                            if (oPedLin.getSubLinea() != 0) {

                                if (oPedLin.getOfeTip() == 3 || oPedLin.getOfeTip() == 7 || oPedLin.getPrETipo() == 3 ||
                                        oPedLin.getPrETipo() == 7 || oPedLin.getPrETipo() == 12 || !oPedLin.getClaveLP().trim().equals("")) {
                                    if (oPedLin.getCan() > 0) {
                                        ldulog = oPedLin.getCan();
                                        ldTotUds = ldTotUds + ldulog;  //Total Unidades.
                                    }
                                }
                            } else {

                                if (oPedLin.getCan() > 0) {
                                    ldulog = oPedLin.getCan();
                                    ldTotUds = ldTotUds + ldulog;  //Total Unidades.
                                }
                            }

                            lcCampo = lcCampo.trim();

                            if (lcCampo.length() > 7) {
                                lcCampo = lcCampo.substring(0, 7);
                            }

                            lcCampo = MdShared.RPAD(lcCampo, 7);

                            //Precios.
                            if (oPedLin.getPrecio() == 0) {

                                // A zero price is shown even on documents that are not valued
                                // (pcFValorada "0"). Promotion code 1 shows the label "P.INT" and
                                // codes 2 to 4 show "P.EXT" instead of the number.
                                lcPrecioExp = fFormataPre(oPedLin.getPrecio(),2, oGeneral.getDeciPre());
                                int liFinPrecio = lcPrecioExp.length();

                                if (oPedLin.getProm() == 1) {
                                    lcPrecioExp = "P.INT           ";
                                }

                                if (oPedLin.getProm() == 2) {
                                    lcPrecioExp = "P.EXT           ";
                                }

                                if (oPedLin.getProm() == 3) {
                                    lcPrecioExp = "P.EXT           ";
                                }

                                if (oPedLin.getProm() == 4) {
                                    lcPrecioExp = "P.EXT           ";
                                }

                                if (5 < liFinPrecio) {
                                    lcPrecioExp=lcPrecioExp.substring(0,5);
                                }

                                lcPrecioExp = MdShared.RPAD(lcPrecioExp, 6);

                            } else {

                                if (!pcFValorada.trim().equals("0")) {

                                    lcPrecioExp = fFormataPre(oPedLin.getPrecio(),2,oGeneral.getDeciPre());

                                    if (lcPrecioExp.length() > 5) {
                                        lcPrecioExp = lcPrecioExp.substring(0, 5);
                                    }

                                    lcPrecioExp = MdShared.RPAD(lcPrecioExp, 6);
                                }
                            }

                            if (!pcFValorada.trim().equals("0")) {

                                if (oPedLin.getDto() == 0) {
                                    // When there is no discount, the discount slot is blanked but
                                    // keeps its width.
                                    pcWL[8] = MdShared.Repite(" ", pcWL[8].length());
                                }

                                //Importe de la linea.
                                ldImporteLinea = oPedLin.getCan() * oPedLin.getPrecio();

                                // A "%" discount is a percentage of the gross amount. Any other
                                // type is an amount per unit. For example, 4 units at 2.50 give
                                // 10.00: a 5 % discount takes off 0.50 and leaves 9.50, while a
                                // unit discount of 0.30 takes off 1.20 and leaves 8.80. The result
                                // is rounded to piDeciLin decimals before it is formatted and
                                // stored.
                                if (oPedLin.getTDto().trim().equals("%")) {
                                    ldDescuento = oPedLin.getDto() * ldImporteLinea / 100;
                                } else {
                                    ldDescuento = oPedLin.getCan() * oPedLin.getDto();
                                }

                                ldImporteLinea = ldImporteLinea - ldDescuento;
                                ldImporteLinea = MdShared.Redondea(ldImporteLinea, piDeciLin);

                                lcImporte = fFormataImp(ldImporteLinea,3,2);

                                if (lcImporte.length() > 6) {
                                    lcImporte = lcImporte.substring(0, 6);
                                }

                                lcImporte = MdShared.LPAD(lcImporte, 6);

                            }



                            String lcLote="";
                            String lcLoteTrz = "";

                            if (!pcTipoTRZ.trim().equals("0")) {

                                lcSQL = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab" +
                                        "   FROM PedLinTRZ" +
                                        "   WHERE PedLinTRZ.fcTRZPedido = ?" +
                                        " AND PedLinTRZ.fiTRZEje = "  + String.format(Locale.getDefault(),"%04d",piEjer) +
                                        "  AND PedLinTRZ.fcTRZSerie = ?" +
                                        " AND PedLinTRZ.fiTRZCentro = "   + String.format(Locale.getDefault(),"%d", piCentro) +
                                        "  AND PedLinTRZ.fiTRZTermi = "  + StringToInteger(pcEmisor)  +
                                        "  AND PedLinTRZ.fdTRZNumero = " +  String.format(Locale.getDefault(),"%f", pdNumero).replace(",",".") +
                                        "  AND PedLinTRZ.fiTRZLin  = "   + String.format(Locale.getDefault(),"%d", liLinea) +
                                        "  AND PedLinTRZ.fiTRZSub = "    + String.format(Locale.getDefault(),"%d", liSub);
                                curAux = db.rawQuery(lcSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});

                                int liCNC = 0;

                                if (curAux.moveToFirst()) {

                                    do {
                                        if (liCNC == 0) {
                                            lcLoteTrz = MdShared.LPAD(curAux.getString(0), 5);
                                            lcLote = lcLoteTrz.substring(0,5);
                                        }
                                        liCNC=liCNC+1;
                                    }while (curAux.moveToNext());
                                }

                                curAux.close();

                                // The lot goes in the line's own column only when the line has
                                // exactly one traceability row. With two or more rows the column
                                // is blank, and each lot is printed on its own row further down.
                                if (liCNC > 1) {
                                    lcLote = "";
                                }

                            }

                            lcLote = lcLote.trim();
                            lcLote = MdShared.LPAD(lcLote,5);
                            lcLote = lcLote.substring(0,5);

                            lcDescripcion = MdShared.RPAD(lcDescripcion,20);
                            lcCampo = MdShared.LPAD(lcCampo.trim(),6);
                            lcPrecioExp = MdShared.LPAD(lcPrecioExp.trim(),6);
                            lcImporte = MdShared.LPAD(lcImporte.trim(),7);

                            // Text set earlier for an own code takes priority. The description is
                            // used only when that text is blank.
                            if (lcImpre1.trim().equals("")) {lcImpre1 = lcDescripcion;}
                            // Every row written first raises liLineas, so rows are numbered 1, 2,
                            // 3 in the order they are written. This count runs across order lines,
                            // lot rows, kit rows, the container block and the totals row, so no
                            // two rows share a number.
                            liLineas = liLineas + 1;

                            lcImpre1 = (lcImpre1+lcCampo+lcPrecioExp+lcImporte+lcLote);

                            // The joined row is cut to the 40 columns of the printed line.
                            if (lcImpre1.length() > 40) {
                                lcImpre1 = lcImpre1.substring(0, 40);
                            }

                            lcImpre1 = MdShared.RPAD(lcImpre1, 40);


                            gestorIMP.GrabaTmp("L", liLineas, "", lcImpre1, "", lcDescripcion, lcCampo, lcPrecioExp, " ", lcImporte,lcLote,"","",ldImporteLinea);

                            //Lotes de trazabilidad.
                            if (!pcTipoTRZ.trim().equals("0")) {

                                lcSQL = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab, fdTRZCan" +
                                        "   FROM PedLinTRZ" +
                                        "   WHERE PedLinTRZ.fcTRZPedido = ?" +
                                        " AND PedLinTRZ.fiTRZEje = "    + String.format(Locale.getDefault(),"%04d",piEjer) +
                                        "  AND PedLinTRZ.fcTRZSerie = ?" +
                                        " AND PedLinTRZ.fiTRZCentro = "   + String.format(Locale.getDefault(),"%d", piCentro) +
                                        "  AND PedLinTRZ.fiTRZTermi = "   + StringToInteger(pcEmisor)  +
                                        "  AND PedLinTRZ.fdTRZNumero = "  +  String.format(Locale.getDefault(),"%f", pdNumero).replace(",",".") +
                                        "  AND PedLinTRZ.fiTRZLin  = "    + String.format(Locale.getDefault(),"%d", liLinea) +
                                        "  AND PedLinTRZ.fiTRZSub = "     + String.format(Locale.getDefault(),"%d", liSub) +
                                        " ORDER BY fiTRZLin, fiTRZSub" ;
                                curAux = db.rawQuery(lcSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});

                                if (curAux.moveToFirst()) {

                                    do {
                                        lcPropio = "Lote" + ": " +  curAux.getString(0).trim();
                                        lcPropio = lcPropio + "  Cantidad : " +  fFormataImp(curAux.getFloat(5),5,oGeneral.getDeciCan()).trim();

                                        liLineas = liLineas + 1;

                                        if (lcPropio.length() > 40) {
                                            lcPropio = lcPropio.substring(0, 40);
                                        }

                                        lcPropio = MdShared.RPAD(lcPropio, 40);

                                        // Lot rows carry the marker "l" so they can be told apart
                                        // from the order line above them.
                                        gestorIMP.GrabaTmp("L", liLineas, "l", lcPropio, "", "", "", "", "", "", "","","",0.00f);

                                    }while (curAux.moveToNext());
                                }
                                curAux.close();
                            }
                        }

                        //Es un KIT.
                        if (oPedLin.getTipArt().trim().equals("6")) {

                            // Article type "6" is a kit. Component rows are written only for the
                            // main line, and each component quantity is its per-kit amount times
                            // the line quantity. For example, 2 per kit times 3 kits gives "6.0".
                            ldCan = oPedLin.getCan();

                            // KITS is read with SELECT * and by position (3 and 4 for the
                            // component and its presentation, 8 for the quantity per kit, 9 for
                            // the note), so the column order of that table must not change.
                            lcSQL = "SELECT * " +
                                    "FROM KITS " +
                                    " WHERE fcKtsArticulo = ? " +
                                    " AND fiKtsPresentacion = " + oPedLin.getPress();
                            curAux = db.rawQuery(lcSQL, new String[]{String.valueOf(oPedLin.getArticulo())});

                            if (curAux.moveToFirst()) {
                                do{
                                    //Articulos del Kit
                                    if (oPedLin.getSubLinea() == 0) {

                                        lcCampo = MdShared.RPAD("K",1);
                                        lcPropio = gestorART.leeDescripcion(curAux.getString(3),curAux.getInt(4));
                                        lcPropio = lcPropio.trim();

                                        if (lcPropio.length() > 18) {
                                            lcPropio = lcPropio.substring(0, 18);
                                        }

                                        lcPropio = MdShared.RPAD(lcPropio,18);

                                        lcCampoTmp = "";

                                        if (curAux.getString(9) != null) {

                                            if (!curAux.getString(9).trim().equals("")) {
                                                lcCampoTmp = "(" + curAux.getString(9);
                                            }
                                        }

                                        if (lcCampoTmp.length() > 17) {
                                            lcCampoTmp = lcCampoTmp.substring(0, 17);
                                        }

                                        // The note becomes "(" plus the text, cut to 17
                                        // characters, with ")" added, which makes 18 characters. A
                                        // null or blank note still prints the brackets.
                                        lcCampoTmp = MdShared.RPAD(lcCampoTmp,17)+")";

                                        lcCampoKit = String.valueOf(curAux.getFloat(8) * ldCan);

                                        lcCampoKit = lcCampoKit.trim();

                                        if (lcCampoKit.length() > 6) {
                                            lcCampoKit = lcCampoKit.substring(0, 6);
                                        }

                                        lcPropio = lcCampo+" "+lcPropio+lcCampoTmp+" "+MdShared.LPAD(lcCampoKit,6);

                                        liLineas = liLineas+1;

                                        // The kit row is 1 + 1 + 18 + 18 + 1 + 6 = 45 characters,
                                        // so it is cut at 45 and not at 40.
                                        if (lcPropio.length() > 45) {
                                            lcPropio = lcPropio.substring(0, 45);
                                        }

                                        gestorIMP.GrabaTmp("L", liLineas,"",lcPropio,"","","","","","","","","",0.00f);
                                    }
                                }while (curAux.moveToNext());
                            }
                            curAux.close();
                        }
                    }

                }while (cur.moveToNext());

            }

            cur.close();

            //Envases.
            lcSQL = "SELECT * " +
                    "FROM EnvaseLin "+
                    "WHERE EnvaseLin.fcLevPedido = ? " +
                    "AND EnvaseLin.fiLevEje = "           +String.format(Locale.getDefault(),"%04d",piEjer)+
                    "  AND EnvaseLin.fcLevSerie = ? " +
                    "AND EnvaseLin.fiLevCentro = "        +String.format(Locale.getDefault(),"%d",piCentro ) +
                    "  AND EnvaseLin.fiLevTermi = "       +StringToInteger(pcEmisor) +
                    "  AND EnvaseLin.fdLevNumero = "      +String.format(Locale.getDefault(),"%f", pdNumero).replace(",", ".");
            cur = db.rawQuery(lcSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});

            if (cur.moveToFirst()) {

                // The container header is written only when at least one container row exists.
                // Rows whose column 9 is blank are skipped after the header.
                liLineas = liLineas+1;

                //Cabecera de envases.
                gestorIMP.GrabaTmp("L", liLineas,"","DESCRIPCION         DEPO.   VEN.    IMP.", "", "","", "", "", "", "","","",0.00f);

                do{

                    if (!cur.getString(9).trim().equals("")) {

                        lcCampo   = MdShared.RPAD(cur.getString(12),19);
                        lcCampoTmp = fFormataImp(cur.getFloat(18),5,oGeneral.getDeciCan());

                        lcCampoTmp = MdShared.LPAD(lcCampoTmp,7);

                        lcDescripcionOfe = fFormataImp(cur.getFloat(19),5,oGeneral.getDeciCan());

                        lcDescripcionOfe = MdShared.LPAD(lcDescripcionOfe,7);

                        // On documents that are not valued, the container amount column shows
                        // 0.00.
                        if(!pcFValorada.trim().equals("0")) {
                            lcDescripcionOfe40 = fFormataImp(MdShared.Redondea(cur.getFloat(24),2),5,2);
                            lcDescripcionOfe40 = MdShared.LPAD(lcDescripcionOfe40,7);
                        }else{
                            lcDescripcionOfe40 = MdShared.LPAD(fFormataImp(0.00f,5,2),7);
                        }

                        liLineas = liLineas+1;
                        lcImpre1 = (lcCampo+lcCampoTmp+lcDescripcionOfe+lcDescripcionOfe40);

                        gestorIMP.GrabaTmp("L", liLineas, "",lcImpre1, lcCampo, lcCampoTmp, lcDescripcionOfe, lcDescripcionOfe40, "", "", "", "", "", 0.00f);

                    }
                }while (cur.moveToNext());
            }

            cur.close();

            lcSQL = "SELECT fdIvBasPV, fdIvBasTR " +
                    "FROM PedidosIVA " +
                    "WHERE PedidosIVA.fcIvPed = ? " +
                    "AND PedidosIVA.fiIvEje = "    + String.format(Locale.getDefault(),"%04d",piEjer) +
                    " AND PedidosIVA.fcIvSer = ? " +
                    "AND PedidosIVA.fiIvCen = "    + String.format(Locale.getDefault(),"%d",piCentro)+
                    " AND PedidosIVA.fiIvTer = "   + String.format(Locale.getDefault(),"%02d",Integer.parseInt(pcEmisor)) +
                    " AND PedidosIVA.fdIvNum = "   + String.format(Locale.getDefault(),"%f", pdNumero).replace(",", ".");
            // This query converts the terminal with Integer.parseInt, not StringToInteger. A
            // non-numeric pcEmisor therefore makes the method return false. %02d turns 3 into 03,
            // which still compares as 3.
            cur = db.rawQuery(lcSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});

            ldImporteTot = 0;
            float ldTR = 0;

            if (cur.moveToFirst()) {

                do{

                    // If the base cannot be read, the whole body is given up. Rows already passed
                    // to GrabaTmp are not withdrawn here.
                    try {
                        ldBaseImponible = cur.getFloat(0);
                    }catch (Exception e) {
                        return false;
                    }
                    ldImporteTot = ldImporteTot + ldBaseImponible;
                    ldTR = ldTR+cur.getFloat(1);
                }while (cur.moveToNext());
            }

            cur.close();

            // The totals row is written only when the tax total, the base total or, with bundle
            // counting on, the bundle count is non-zero.
            if (ldTR != 0 || ldImporteTot != 0 || (oAgente.getIMP().substring(7, 8).trim().equals("1") && piTOTBultos != 0)) {

                ldImpuestosTot =  ldTR;

                if (ldImpuestosTot != 0) {
                    // The parts are joined with no separator. For example, 1.50 and 20.00 give
                    // "T.R 1.50P.V 20.00". %.2f follows the default locale, so the decimal mark
                    // may be a comma.
                    lcCoste = "T.R " + String.format(Locale.getDefault(),"%.2f",ldImpuestosTot);
                }

                //Base Imponible... Pv, Ventas.
                if (ldImporteTot != 0) {

                    // The licence codes SAB, SNS and DIR label the base "IBAE". Every other code
                    // labels it "P.V".
                    if (pcShLicencia.trim().equals("SAB") || pcShLicencia.trim().equals("SNS") || pcShLicencia.trim().equals("DIR")) {
                        lcCoste = lcCoste + "IBAE " + String.format(Locale.getDefault(),"%.2f",ldImporteTot);
                    }else{
                        lcCoste = lcCoste + "P.V " + String.format(Locale.getDefault(),"%.2f",ldImporteTot);
                    }
                }

                if (oAgente.getIMP().substring(7, 8).trim().equals("1") && piTOTBultos != 0) {
                    lcCoste =lcCoste +"(Bultos) " + String.format(Locale.getDefault(),"%d",piTOTBultos)+"  Unidades "+fFormataImp(ldTotUds,6,oGeneral.getDeciCan())+")";
                }

                liLineas = liLineas +1;
                // The totals row is cut to 40 columns and written with row type "M", unlike the
                // "L" order rows.
                lcCoste = MdShared.RPAD(lcCoste.length() > 40 ? lcCoste.substring(0, 40) : lcCoste,40);

                //Total.
                gestorIMP.GrabaTmp("M", liLineas, "",lcCoste, "", "", "", "", "", "", "","","",0.00f);

            }

            return true;
        }catch (Exception e){
            return false;
        }
    }

}
