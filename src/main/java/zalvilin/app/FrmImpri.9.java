package zalvilin.app;

import android.annotation.SuppressLint;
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

/**
 * The order key fields are static, so every instance of this activity shares them.
 */
public class FrmImpri extends Activity implements ReceiveListener {
    private SQLiteDatabase db;
    private General oGeneral;
    private PedidosLin oPedLin;
    private Agente oAgente;
    private static int piCentro;
    private static int piEjer;
    private static float pdNumero;
    private static String pcSerie;
    private static String pcPedido;
    private static String pcEmisor;
    /**
     * "0" makes the ticket unvalued and any other value makes it valued. It is "1" unless changed.
     */
    private String pcFValorada ="1";
    private boolean plPropios;
    private int piDE;
    private String pcCli;
    private String pcShLicencia;
    private GestorPedLIN gesPedLIN;
    private GestorTmpImp gestorIMP;
    private int piDeciLin;
    private int piTOTBultos;
    private final String[] pcWL = new String[50];
    private GestorArt gestorART;
    private String pcTipoTRZ;

    //Carga las líneas del pedido en la tabla temporal de impresión
    private boolean CargaCUERPO2() {
        String lcClavePro;
        String lcDescr;
        String lcCant;
        String lcPre;
        String lcTot;
        String lcNomPropio = "";
        String ls1;
        int fLinea;
        int fSubLinea;
        int liAgrrup;
        int fi;
        float lfDto = 0;
        float lfImp = 0;
        float lfTBul = 0;

        String lcLote;
        try {
            //Capturar el pedido en la tabla temporal
            ls1 = "SELECT fiLinea, fiSubLinea " +
                    "FROM PedidosLin " +
                    "WHERE PedidosLin.fcPed = ? " +
                    "AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + " " +
                    "AND PedidosLin.fcSer = ? " +
                    "AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piCentro) + " " +
                    "AND PedidosLin.fiTer = " + StringToInteger(pcEmisor) + " " +
                    "AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + " " +
                    "ORDER BY fiLinea, fiSubLinea ";
            @SuppressLint("Recycle") Cursor cursor = db.rawQuery(ls1, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
            if (cursor.moveToFirst()) {
                fi  = 0;
                lcDescr = "";
                lcCant = "";
                lcPre = "";
                lcTot = "";
                do {
                    fLinea = cursor.getInt(0);
                    fSubLinea  = cursor.getInt(1);
                    oPedLin = gesPedLIN.leePedidoLin(pcPedido, piEjer, pcSerie, piCentro, StringToInteger(pcEmisor), pdNumero, fLinea, fSubLinea);
                    if(oPedLin != null) {
                        AceraWL();
                        if(!oPedLin.getClaveLP().trim().equals("") && fSubLinea == 0) {
                            String lcL;
                            lcL = " " + oPedLin.getClaveLP().substring(2,8).trim() + " " + oPedLin.getDesc().trim();
                            fi++;
                            if (lcL.length() > 48) lcL = lcL.substring(0,48);
                            lcL = MdShared.LPAD(lcL, 48);
                            gestorIMP.GrabaTmp("L",fi,"",pcWL[0] + pcWL[1],"","","","","","","","","",0);
                        } else {
                            lcClavePro = "";
                            lcNomPropio = "";

                            if (plPropios) {
                                String lc1 = "SELECT fcPropCod, fcPropNom " +
                                        "FROM Propios " +
                                        "WHERE Propios.fcPropCli = ? " +
                                        "AND Propios.fiPropDE = " + String.format(Locale.getDefault(), "%d", piDE) + " " +
                                        "AND Propios.fcProArt = ? " +
                                        "AND Propios.fiPropPres = " + String.format(Locale.getDefault(), "%d", oPedLin.getPress());
                                @SuppressLint("Recycle") Cursor cursorProV = db.rawQuery(lc1, new String[]{String.valueOf(pcCli), oPedLin.getArticulo()});
                                if (cursorProV.moveToFirst()) {
                                    do {
                                        // If several own-code rows match, the last one read wins.
                                        lcClavePro = cursorProV.getString(0);
                                        lcNomPropio = cursorProV.getString(1);

                                    } while (cursorProV.moveToNext());

                                }
                                cursorProV.close();
                            }
                            if (!oPedLin.getArticulo().trim().equals("")) {
                                String getfcs;
                                // A customer's own code and name take the whole 48-column
                                // description and replace the article description.
                                if (!lcClavePro.trim().equals("")) {
                                    String lcD = MdShared.Repite(" ", 48);
                                    lcD = lcClavePro.trim() + " " + lcNomPropio.trim();
                                    if (lcD.length() > 48) {
                                        getfcs = lcD.substring(0, 48);
                                    } else getfcs = MdShared.RPAD(lcD, 48);
                                } else {
                                    // Sub-lines, and agents whose NomArt is "2", use the
                                    // description stored on the order line and skip the article
                                    // lookup.
                                    if (fSubLinea != 0) {
                                        lcDescr = MdShared.RPAD(Filtro(oPedLin.getDesc()), 23);
                                        lcDescr = MdShared.RPAD(lcDescr.substring(0, 23), 24);
                                    } else if (oAgente.getNomArt().trim().equals("2")) {
                                        lcDescr = MdShared.RPAD(Filtro(oPedLin.getDesc()), 23);
                                        lcDescr = MdShared.RPAD(lcDescr.substring(0, 23), 24);
                                    } else {
                                        //Tomar descripción
                                        ls1 = "SELECT fcArtDes " +
                                                "FROM Articulos " +
                                                "WHERE Articulos.fcArtCodigo = ? " +
                                                "AND Articulos.fiArtPrese = " + String.format(Locale.getDefault(), "%d", oPedLin.getPress());
                                        @SuppressLint("Recycle") Cursor cursorA = db.rawQuery(ls1, new String[]{oPedLin.getArticulo()});
                                        if (cursorA.moveToFirst()) {
                                            do {
                                                // If several article rows match, the last one read
                                                // wins.
                                                lcDescr = Filtro(cursorA.getString(0));
                                            } while (cursorA.moveToNext());
                                        }
                                        cursorA.close();
                                        lcDescr = MdShared.RPAD(lcDescr, 23);
                                        lcDescr = MdShared.RPAD(lcDescr.substring(0, 23), 24);
                                    }
                                    // An empty getfcs means the padded lcDescr is used as the
                                    // description.
                                    getfcs = "";
                                }
                                try {
                                    lcCant = String.format(Locale.getDefault(), "%3.0f", oPedLin.getCANCsm());
                                    lcCant = fFormataImp(oPedLin.getCANCsm(), 3, 0);
                                    if (lcCant.length() > 4) {
                                        lcCant = lcCant.substring(0, 4);
                                    }
                                    lcCant = MdShared.RPAD(lcCant, 5);
                                    // The eighth character of the agent's IMP string turns bundle
                                    // counting on. A string shorter than 8 characters throws, and
                                    // the method then returns false.
                                    if (oAgente.getIMP().substring(7, 8).equals("1")) {
                                        float pdCan2 = oPedLin.getCan();
                                        if (oPedLin.getCan() > 0) {
                                            liAgrrup = Agrupacion(pdCan2, oPedLin.getMulti(), oPedLin.getUCom(), oPedLin.getULog());
                                            piTOTBultos += liAgrrup;
                                        }
                                    }
                                    lcCant = fFormataImp(oPedLin.getCan(), 5, 0);
                                    if (oPedLin.getSubLinea() != 0) {
                                        // Units are totalled only for positive quantities. A main
                                        // line always counts. A sub-line counts only for offer or
                                        // price types 3, 7 or 12, or when it carries a ClaveLP.
                                        if (oPedLin.getOfeTip() == 3 || oPedLin.getOfeTip() == 7 || oPedLin.getPrETipo() == 3 || oPedLin.getPrETipo() == 7 || oPedLin.getPrETipo() == 12 || !oPedLin.getClaveLP().trim().equals("")) {
                                            if (oPedLin.getCan() > 0) {
                                                float pdCan2 = oPedLin.getCan();
                                                lfTBul += pdCan2;
                                            }
                                        }
                                    } else {
                                        if (oPedLin.getCan() > 0) {
                                            float pdCan2 = oPedLin.getCan();
                                            lfTBul += pdCan2;
                                        }
                                    }
                                    lcCant = lcCant.trim();
                                    if (lcCant.length() > 5) {
                                        lcCant = lcCant.substring(0, 5);
                                    }
                                    lcCant = MdShared.RPAD(lcCant, 5);
                                    //Precio vta
                                    if (oPedLin.getPrecio() == 0) {
                                        lcPre = fFormataPre(oPedLin.getPrecio(), 2, oGeneral.getDeciPre());
                                        int liLargo = lcPre.length();
                                        if (oPedLin.getProm() == 1) lcPre = "P.INT           ";
                                        if (oPedLin.getProm() == 2) lcPre = "P.EXT           ";
                                        if (oPedLin.getProm() == 3) lcPre = "P.EXT           ";
                                        if (oPedLin.getProm() == 4) lcPre = "P.EXT           ";
                                        if (liLargo > 5) lcPre = lcPre.substring(0, 5);
                                        lcPre = MdShared.RPAD(lcPre, 6);
                                    } else if (!pcFValorada.trim().equals("0")) {
                                        lcPre = fFormataPre(oPedLin.getPrecio(), 2, oGeneral.getDeciPre());
                                        if (lcPre.length() > 5) lcPre = lcPre.substring(0, 5);
                                        lcPre = MdShared.RPAD(lcPre, 6);
                                    }
                                    if (!pcFValorada.trim().equals("0")) {
                                        if (oPedLin.getDto() == 0) {
                                            pcWL[8] = MdShared.Repite(" ", pcWL[8].length());
                                        }
                                        // The discount is either a percentage of the gross amount
                                        // or a fixed amount per unit. For example, with 3 units at
                                        // 2.50 the gross is 7.50. A 10% discount gives 0.75 and a
                                        // net of 6.75, while a unit discount of 0.20 gives 0.60
                                        // and a net of 6.90.
                                        float lfDto1 = oPedLin.getCan() * oPedLin.getPrecio();
                                        if (oPedLin.getTDto().trim().equals("%")) {
                                            lfDto = (lfDto1 * (oPedLin.getDto())) / 100;
                                            lfImp = lfDto1 - lfDto;
                                        } else {
                                            lfDto = oPedLin.getCan() * oPedLin.getDto();
                                            lfImp = lfDto1 - lfDto;
                                        }
                                        // The net is rounded to the line decimals before
                                        // formatting. This rounded value is also stored as the
                                        // numeric amount of the item row.
                                        lfImp = MdShared.Redondea(lfImp, piDeciLin);
                                        lcTot = fFormataImp(lfImp, 3, 2);
                                        if (lcTot.length() > 7) lcTot = lcTot.substring(0, 7);
                                        lcTot = MdShared.LPAD(lcTot, 7);
                                    }
                                } catch (Exception e) {
                                    // Any formatting failure on a line aborts the whole load. Rows
                                    // already written stay in the temporary table.
                                    return false;
                                }
                                // A TipoTRZ of "0" turns off lot lookups and lot rows.
                                if (!pcTipoTRZ.trim().equals("0")) {
                                    //Lote de TRAZA
                                    ls1 = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab  " +
                                            " FROM PedLinTRZ  " +
                                            " WHERE PedLinTRZ.fcTRZPedido = ?" +
                                            " AND PedLinTRZ.fiTRZEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + "" +
                                            "  AND PedLinTRZ.fcTRZSerie = ?" +
                                            " AND PedLinTRZ.fiTRZCentro = " + String.format(Locale.getDefault(), "%d", piCentro) + "" +
                                            "  AND PedLinTRZ.fiTRZTermi = " + StringToInteger(pcEmisor) + "" +
                                            "  AND PedLinTRZ.fdTRZNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + "" +
                                            "  AND PedLinTRZ.fiTRZLin  = " + String.format(Locale.getDefault(), "%d", fLinea) + "" +
                                            "  AND PedLinTRZ.fiTRZSub = " + String.format(Locale.getDefault(), "%d", fSubLinea);
                                    @SuppressLint("Recycle") Cursor cursorTRZ = db.rawQuery(ls1, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                                    int faTR = 0;
                                    if (cursorTRZ.moveToFirst()) {
                                        lcLote = "";
                                        do {
                                            if (faTR == 0) {
                                                lcLote = cursorTRZ.getString(0);
                                                lcLote = MdShared.LPAD(lcLote, 5);
                                                lcLote = lcLote.substring(0, 5);
                                            }
                                            faTR++;
                                        } while (cursorTRZ.moveToNext());
                                    } else {
                                        lcLote = "";
                                    }
                                    cursorTRZ.close();
                                    // Con varios lotes no se imprime ninguno en la línea
                                    if (faTR > 1) {
                                        lcLote = "";
                                    }
                                } else {
                                    lcLote = "";
                                }
                                lcLote = lcLote.trim();
                                // The lot field is always exactly 5 columns.
                                lcLote = MdShared.LPAD(lcLote, 5);
                                lcLote = lcLote.substring(0, 5);
                                lcDescr = MdShared.RPAD(lcDescr, 29);
                                lcCant = MdShared.LPAD(lcCant.trim(), 6);
                                lcPre = MdShared.LPAD(lcPre.trim(), 6);
                                lcTot = MdShared.LPAD(lcTot.trim(), 7);
                                if (getfcs.trim().equals("")) {
                                    getfcs = lcDescr;
                                }
                                // Every write is preceded by fi++, so temporary rows are numbered
                                // 1, 2, 3 and so on, in the order items, lots, kit components,
                                // containers and summary.
                                fi++;
                                String lcL = getfcs + lcCant;
                                lcL = lcL + lcPre;
                                lcL = lcL + lcTot;
                                lcL = lcL + lcLote;
                                // With a 29-column description the row is already 48 columns
                                // before the lot (29 + 6 + 6 + 7), so this cut drops the lot from
                                // the printed text. The lot is still passed in its own field. A
                                // 48-column own-code description leaves no room for quantity,
                                // price or total either.
                                if (lcL.length() > 48) lcL = lcL.substring(0,48);
                                lcL = MdShared.RPAD(lcL, 48);
                                gestorIMP.GrabaTmp("L",fi,"",lcL,"",lcDescr,lcCant,lcPre," ",lcTot,lcLote,"","",lfImp);
                                if (!pcTipoTRZ.trim().equals("0")) {
                                    //Lotes de la línea con su cantidad
                                    ls1 = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab, fdTRZCan  " +
                                            " FROM PedLinTRZ  " +
                                            " WHERE PedLinTRZ.fcTRZPedido = ?" +
                                            " AND PedLinTRZ.fiTRZEje = " + String.format(Locale.getDefault(), "%04d", piEjer) +
                                            "  AND PedLinTRZ.fcTRZSerie = ?" +
                                            " AND PedLinTRZ.fiTRZCentro = " + String.format(Locale.getDefault(), "%d", piCentro) +
                                            "  AND PedLinTRZ.fiTRZTermi = " + StringToInteger(pcEmisor) +
                                            "  AND PedLinTRZ.fdTRZNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") +
                                            "  AND PedLinTRZ.fiTRZLin  = " + String.format(Locale.getDefault(), "%d", fLinea) +
                                            "  AND PedLinTRZ.fiTRZSub = " + String.format(Locale.getDefault(), "%d", fSubLinea) +
                                            " ORDER BY fiTRZLin, fiTRZSub";
                                    @SuppressLint("Recycle") Cursor cursorLotes = db.rawQuery(ls1, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                                    if (cursorLotes.moveToFirst()) {
                                        do {
                                            // Each lot row shows its quantity with the general
                                            // quantity decimals.
                                            String lcLin = "     Lote: " + cursorLotes.getString(0).trim() + "  Cantidad : " + fFormataImp(cursorLotes.getFloat(5), 5, oGeneral.getDeciCan());
                                            fi++;
                                            if (lcLin.length() > 48) lcLin = lcLin.substring(0, 48);
                                            lcLin = MdShared.RPAD(lcLin, 48);
                                            gestorIMP.GrabaTmp("L",fi,"",lcLin,"","","","","","","","","",0);
                                        } while (cursorLotes.moveToNext());
                                    }
                                    cursorLotes.close();
                                }
                            }
                            // Type "6" is a kit. Component rows are written only under the main
                            // line, never under its sub-lines.
                            if (oPedLin.getTipArt().trim().equals("6")) {
                                float lfCan = oPedLin.getCan();
                                String lcSQ = "SELECT * " +
                                        "FROM KITS  " +
                                        "WHERE fcKtsArticulo = ?  " +
                                        "AND fiKtsPresentacion = " + oPedLin.getPress();
                                // SELECT * is read by position: 3 is the component article, 4 its
                                // presentation, 8 its quantity per kit and 9 the extra text. A
                                // change in the KITS column order shifts these.
                                @SuppressLint("Recycle") Cursor cursorK = db.rawQuery(lcSQ, new String[]{oPedLin.getArticulo()});
                                if (cursorK.moveToFirst()) {
                                    do {
                                        if (oPedLin.getSubLinea() == 0) {
                                            String lcK;
                                            lcK = MdShared.RPAD("K", 1);
                                            lcK = lcK + " ";
                                            String lcTxt;
                                            lcTxt = gestorART.leeDescripcion(cursorK.getString(3), cursorK.getInt(4));
                                            lcTxt = lcTxt.trim();
                                            if (lcTxt.length() > 18) lcTxt = lcTxt.substring(0, 18);
                                            lcTxt = MdShared.RPAD(lcTxt, 18);
                                            String lcP = "";
                                            if (cursorK.getString(9) != null && !cursorK.getString(9).trim().equals("")) {
                                                lcP = "(" + cursorK.getString(9);
                                            }
                                            if (lcP.length() > 17) lcP = lcP.substring(0, 17);
                                            lcP = MdShared.RPAD(lcP, 17) + ")";
                                            float lfKitCan = cursorK.getFloat(8);
                                            // Component quantity is quantity per kit times the
                                            // line quantity, so 2 per kit with 3 kits gives 6.
                                            // String.valueOf prints a float as "6.0".
                                            lfKitCan = lfKitCan * lfCan;
                                            lcCant = String.valueOf(lfKitCan);
                                            lcCant = lcCant.trim();
                                            if (lcCant.length() > 6) lcCant = lcCant.substring(0, 6);
                                            lcCant = MdShared.LPAD(lcCant, 6);
                                            lcK = lcK + lcTxt;
                                            lcK = lcK + lcP;
                                            lcK = lcK + " ";
                                            lcK = lcK + lcCant;
                                            fi++;
                                            // Kit rows are cut at 45 columns and are not padded to
                                            // 48.
                                            if (lcK.length() > 45) lcK = lcK.substring(0,45);
                                            gestorIMP.GrabaTmp("L",fi,"",lcK,"","","","","","","","","",0);
                                        }
                                    } while (cursorK.moveToNext());
                                }
                                cursorK.close();
                            }
                        }
                    }
                } while (cursor.moveToNext());

            } else {
                lfTBul = 0;
                // With no order lines the row sequence restarts at 0, so container and summary
                // rows are numbered from 1.
                fi = 0;
            }
            cursor.close();
            //Líneas de envases del pedido
            String lcSQ = "SELECT * " +
                    "FROM EnvaseLin " +
                    "WHERE EnvaseLin.fcLevPedido = ? " +
                    "AND EnvaseLin.fiLevEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + "  " +
                    "AND EnvaseLin.fcLevSerie = ? " +
                    "AND EnvaseLin.fiLevCentro = " + String.format(Locale.getDefault(), "%d", piCentro) + "  " +
                    "AND EnvaseLin.fiLevTermi = " + StringToInteger(pcEmisor) + "  " +
                    "AND EnvaseLin.fdLevNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");

            // SELECT * is read by position here too (9, 12, 18, 19, 24). Rows whose column 9 is
            // blank are skipped.
            @SuppressLint("Recycle") Cursor cursorE = db.rawQuery(lcSQ, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
            if (cursorE.moveToFirst()) {
                // The column header row is written once, and only when the order has at least one
                // container row.
                fi++;
                gestorIMP.GrabaTmp("L",fi,"","Descripcion            Deposito   Venta  Importe","","","","","","","","","",0);
                do {
                    if (!cursorE.getString(9).trim().equals("")) {
                        String lcCli = MdShared.RPAD(cursorE.getString(12), 21);
                        String lcImp = fFormataImp(cursorE.getFloat(18), 5, oGeneral.getDeciCan());
                        String lcDes = MdShared.LPAD(lcImp, 10);
                        lcImp = fFormataImp(cursorE.getFloat(19), 5, oGeneral.getDeciCan());
                        String lcVta = MdShared.LPAD(lcImp, 9);
                        // An unvalued ticket prints a zero total for containers instead of the
                        // stored amount.
                        if (!pcFValorada.trim().equals("0")) {
                            lcImp = fFormataImp(MdShared.Redondea(cursorE.getFloat(24), 2), 5, 2);
                            lcTot = MdShared.LPAD(lcImp, 8);
                        } else {
                            lcImp = fFormataImp(0.0F, 5, 2);
                            lcTot = MdShared.LPAD(lcImp, 8);
                        }
                        fi++;
                        String lcL = lcCli + lcDes + lcVta + lcTot;
                        gestorIMP.GrabaTmp("L",fi,"",lcL,lcCli,lcDes,lcVta,lcTot,"","","","","",0);
                    }
                } while (cursorE.moveToNext());
            }
            cursorE.close();
            ls1 = "SELECT fdIvBasPV, fdIvBasTR " +
                    "FROM PedidosIVA " +
                    "WHERE PedidosIVA.fcIvPed = ? " +
                    "AND PedidosIVA.fiIvEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + " " +
                    "AND PedidosIVA.fcIvSer = ? " +
                    "AND PedidosIVA.fiIvCen = " + String.format(Locale.getDefault(), "%d", piCentro) + " " +
                    "AND PedidosIVA.fiIvTer = " + String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcEmisor)) + " " +
                    "AND PedidosIVA.fdIvNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");

            @SuppressLint("Recycle") Cursor cursorI = db.rawQuery(ls1, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
            float t = 0;
            float g = 0;
            if (cursorI.moveToFirst()) {
                do {
                    try {
                        // Both bases are summed over every tax row of the order. A read failure on
                        // the first column returns false.
                        t += cursorI.getFloat(0);
                    } catch (Exception e) {
                        return false;
                    }
                    g += cursorI.getFloat(1);
                } while (cursorI.moveToNext());
            }
            cursorI.close();

            // The && binds tighter than ||, so the summary row is written when either tax base is
            // non-zero, or when bundle printing is on and the bundle count is non-zero.
            if(t != 0 || g != 0 || (oAgente.getIMP().substring(7,8).trim().equals("1")) && piTOTBultos != 0){
                ls1 = "";
                if (g != 0){
                    ls1 = "T.R " + String.format(Locale.getDefault(), "%.2f", g);
                }
                if(t != 0 ) {
                    // The licence codes SAB, SNS and DIR label the sales base IBAE, and all others
                    // label it P.V.
                    if (pcShLicencia.trim().equals("SAB") || pcShLicencia.trim().equals("SNS") || pcShLicencia.trim().equals("DIR"))
                        ls1 = ls1 + "IBAE " + String.format(Locale.getDefault(), "%.2f", t);
                    else ls1 = ls1 + "P.V " + String.format(Locale.getDefault(), "%.2f", t);
                }
                if (oAgente.getIMP().substring(7,8).trim().equals("1") && piTOTBultos != 0) {
                    // For example, 4 bundles and 36 units give "(Bultos 4  Unidades 36)", with the
                    // units shown using the quantity decimals.
                    ls1 = ls1 + "(Bultos " + String.format(Locale.getDefault(), "%d", piTOTBultos) + "  Unidades " + fFormataImp(lfTBul, 6, oGeneral.getDeciCan()) + ")";
                }
                // The summary is cut or padded to the 48-column print width.
                ls1 = MdShared.RPAD(ls1.length() > 48 ? ls1.substring(0, 48) : ls1, 48);

                fi++;
                // The summary is the only row written with type "M". All other rows are "L".
                gestorIMP.GrabaTmp("M",fi,"",ls1,"","","","","","","","","",0);
            }
        } catch (Exception e) {
            // Any failure returns false and leaves the rows written so far in place. A full load
            // returns true.
            return false;
        }
        return  true;
    }
}
