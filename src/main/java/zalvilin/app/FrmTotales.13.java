package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Locale;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.beans.Agente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;

/**
 * Screen that composes the order printout lines into the temporary print table.
 */
public class FrmTotales extends Activity {

    private General oGeneral;

    private int piDeciLin;

    private GestorPedLIN gestorPEDLIN;
    /**
     * Passed as fiPropDE when looking up the customer's own codes.
     */
    private int piDE =0;
    private boolean plPropios=false;

    /**
     * Running bultos total added per line in CargaCUERPO1; that method does not reset it.
     */
    private int piTOTBultos=0;
    /**
     * "0" marks the order as not valued.
     */
    private String pcFValorada="1";

    private PedidosCab oPedidosCab;
    private PedidosLin oPedidosLin;

    private SQLiteDatabase db;
    private Agente oAgente;

    private GestorTmpImp gestorIMP;

    private GestorArt gestorART;

    private String pcShLicencia;

    // CONFIGURACION LOTES
    private String pcTipoTRZ;

    private String pcCli;

    //CAMPOS GRIJ SI/NO
    private boolean plUSUDto=false;
    private boolean plUSUImpPress=false;

    //INTERFAZ DE USUARIO (GRIJ)
    private int piUSUDes=0;
    private int piUSUDto=0;
    private int piUSUCan=0;
    private int piUSUPre=0;
    private int piUSUImp=0;
    private int piUSUAgru=0;
    private int piUSUTipAgru=0;
    private int piUSUCod=0;
    private int piUSULot=0;

    /**
     * Column slots of one print line: 0 code, 1 separator, 2 description, 11 separator, 3 grouping
     * quantity, 12 separator, 4 quantity, 13 separator, 5 "N" mark, 6 separator, 7 price, 14
     * separator, 8 discount, 15 separator, 9 amount, 16 separator, 10 lot. The container block
     * reuses slots 0 to 4 with its own meaning.
     */
    private final String [] pcWL=new String[50];
    private boolean plUSUSepCod=false;
    private boolean plUSUSepDes=false;
    private boolean plUSUSepDto=false;
    private boolean plUSUSepPre=false;
    private boolean plUSUSepLot=false;
    private boolean plUSUSepLog=false;
    private boolean plUSUSepTip=false;
    private boolean plUSUResum=false;
    private boolean plUSULotSub=false;

    /**
     * Builds the printable body of the order as numbered "L" records through gestorIMP. It writes
     * the order lines first, then lot and kit sub-lines, then the container block, and finally one
     * "M" totals record. liContLin numbers every record in the order written. Any exception
     * returns false, and records already passed to GrabaTmp stay written.
     */
    private boolean CargaCUERPO1() {
        int liLinea=0;
        int liSubLinea=0;
        int liContLin = 0;
        String pcTO = "";
        // Descripcion de la linea; conserva su valor entre lineas
        String pcDes = "";
        float pnTOT = 0;
        // Importe de la ultima linea calculada
        float pnImp = 0;

        String pcPrec = "";
        String pcCan = "";
        float pnCantPed = 0;
        try {
            //SELECT A TODAS LAS LINEAS DEL PEDIDO
            String sql = "SELECT fiLinea, fiSubLinea FROM PedidosLin WHERE PedidosLin.fcPed = ?" +
                    " AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", oPedidosCab.getEje()) +
                    " AND PedidosLin.fcSer = ?" +
                    " AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", oPedidosCab.getCentro()) +
                    " AND PedidosLin.fiTer = " + oPedidosCab.getTermi() +
                    " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", oPedidosCab.getNumero()).replace(",", ".") +
                    " ORDER BY fiLinea, fiSubLinea ";

            Cursor fila = db.rawQuery(sql, new String[]{String.valueOf(oPedidosCab.getPedido()),
                    String.valueOf(oPedidosCab.getSerie())});

            if (fila.moveToFirst()) {
                // LEO LINEAS DEL PEDIDO
                pnTOT = 0;

                do {
                    liLinea = fila.getInt(0);
                    liSubLinea = fila.getInt(1);
                    //PEDIDO LINEA
                    oPedidosLin = gestorPEDLIN.leePedidoLin(oPedidosCab.getPedido(), oPedidosCab.getEje(),
                            oPedidosCab.getSerie(), oPedidosCab.getCentro(), oPedidosCab.getTermi(),
                            oPedidosCab.getNumero(), liLinea, liSubLinea);

                    // In a do-while, continue still runs moveToNext, so a missing line is skipped
                    // and the loop goes on.
                    if (oPedidosLin == null) {
                        continue;
                    }
                    AceraWL();
                    if (!oPedidosLin.getClaveLP().trim().equals("") && liSubLinea == 0) {
                        pcWL[0] = oPedidosLin.getClaveLP().substring(2,8);
                        pcWL[0]= MdShared.RPAD(pcWL[0],piUSUCod);

                        pcWL[1] = oPedidosLin.getDesc().substring(0, oPedidosLin.getDesc().length());
                        if (pcWL[1].length() > piUSUDes) {
                            pcWL[1] = pcWL[1].substring(0, piUSUDes);
                        }
                        liContLin++;
                        gestorIMP.GrabaTmp("L", liContLin, "", pcWL[0] + pcWL[1], "", "", "", "", "", "", "", "", "", 0);
                    } else {
                        String pcPro = "";
                        String pcDesPro ="";
                        // If several own-code rows match, the last one read is used.
                        if (plPropios) {
                            String sqlpro = "SELECT fcPropCod, fcPropNom FROM Propios WHERE Propios.fcPropCli = ?" +
                                    " AND Propios.fiPropDE = " + String.format(Locale.getDefault(), "%d", piDE) +
                                    " AND Propios.fcProArt = ?" +
                                    " AND Propios.fiPropPres = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getPress());

                            Cursor filapro = db.rawQuery(sqlpro, new String[]{String.valueOf(pcCli),
                                    String.valueOf(oPedidosLin.getArticulo())});

                            if (filapro.moveToFirst()) {
                                do {
                                    pcPro =filapro.getString(0);
                                    pcDesPro=filapro.getString(1);
                                } while (filapro.moveToNext());
                            }else{
                                pcPro="";
                                pcDesPro="";
                            }
                            filapro.close();
                        }
                        // Lines without an article write no record and do not advance liContLin.
                        if (!oPedidosLin.getArticulo().trim().equals("")) {
                            // With a customer's own code, the code and description columns are
                            // left blank. The own code and name are laid across their combined
                            // width in pcCan instead. For example, piUSUCod 6, piUSUDes 30 and
                            // both separators on give 6+1+30+1 = 38.
                            if (!pcPro.trim().equals("")) {
                                if (!plUSUImpPress){
                                    pcWL[0]= MdShared.Repite(" ",piUSUCod);
                                }else{
                                    pcWL[0]= MdShared.Repite(" ",piUSUCod+4);
                                }
                                if (plUSUSepCod){
                                    pcWL[1] = " ";
                                }
                                pcWL[2]= MdShared.Repite(" ",piUSUDes);
                                if (plUSUSepDes) {
                                    pcWL[11] = " ";
                                }

                                int liLargo= pcWL[0].length()+pcWL[1].length()+pcWL[2].length()+pcWL[11].length();
                                MdShared.Repite(" ",liLargo);
                                String tmpcadena=pcPro.trim()+" "+pcDesPro.trim();
                                if (tmpcadena.length()>liLargo){
                                    pcCan=tmpcadena.substring(0,liLargo);
                                }else{
                                    pcCan= MdShared.RPAD(tmpcadena,liLargo);
                                }
                            } else {
                                if (!plUSUImpPress){
                                    pcWL[0] = oPedidosLin.getArticulo().trim();
                                    pcWL[0]= MdShared.RPAD(pcWL[0],piUSUCod);
                                    // RPAD then substring fixes the code to exactly the column
                                    // width, padding short codes and cutting long ones.
                                    pcWL[0]= pcWL[0].substring(0,piUSUCod);
                                }else{
                                    // With presentation printing, the code becomes article, "/"
                                    // and a 3-digit presentation, for example "A12/005". That is
                                    // why the width grows by 4.
                                    pcWL[0] = oPedidosLin.getArticulo().trim() + "/" + String.format(Locale.getDefault(), "%03d", oPedidosLin.getPress());
                                    pcWL[0]= MdShared.RPAD(pcWL[0],piUSUCod +4);
                                    pcWL[0]= pcWL[0].substring(0,piUSUCod +4);
                                }
                                if (plUSUSepCod){
                                    pcWL[1] = " ";
                                }
                                // Sub-lines always use a description carried on the line. Only for
                                // licence BRR do offer and promotion sub-lines take the article
                                // master text, prefixed "(O)" or "(P)".
                                if (liSubLinea != 0) {
                                    if (pcShLicencia.trim().equals("BRR")){
                                        if (oPedidosLin.getOfe().equals("1") || oPedidosLin.getPrE().equals("1")){
                                            String tmpart=gestorART.leeDescripcion(oPedidosLin.getArticulo(),oPedidosLin.getPress());
                                            if (oPedidosLin.getOfe().equals("1")){
                                                pcDes = "(O)"+tmpart;
                                                pcDes=Filtro(pcDes);
                                                // Padding to 50 lets the substring take piUSUDes
                                                // characters from even a short description, as long
                                                // as piUSUDes does not exceed 50.
                                                pcDes=MdShared.RPAD(pcDes,50);
                                                pcWL[2] = pcDes.substring(0, piUSUDes);
                                            }else {
                                                pcDes = "(P)"+tmpart;
                                                pcDes=Filtro(pcDes);
                                                pcDes=MdShared.RPAD(pcDes,50);
                                                pcWL[2] = pcDes.substring(0, piUSUDes);
                                            }
                                        }else{
                                            pcDes = Filtro(oPedidosLin.getDesc());
                                            pcDes=MdShared.RPAD(pcDes,50);
                                            pcWL[2] = pcDes.substring(0, piUSUDes);
                                        }
                                    }else{
                                        pcDes = Filtro(oPedidosLin.getDesc());
                                        pcDes=MdShared.RPAD(pcDes,50);
                                        pcWL[2] = pcDes.substring(0, piUSUDes);
                                    }

                                } else {
                                    // Main lines choose the description by NomArt and the summary
                                    // flag. Without summary, NomArt "2" takes the line's own text
                                    // and any other value reads fcArtDes. With summary, the choice
                                    // is reversed, and NomArt "2" reads the short fcArtRes.
                                    if (!plUSUResum) {
                                        if (oAgente.getNomArt().trim().equals("2")) {
                                            pcDes = Filtro(oPedidosLin.getDesc());
                                            pcDes=MdShared.RPAD(pcDes,50);
                                            pcWL[2] = pcDes.substring(0, piUSUDes);
                                        } else {
                                            String sqlHispCli = "SELECT fcArtDes FROM Articulos WHERE Articulos.fcArtCodigo = ?" +
                                                    " AND Articulos.fiArtPrese = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getPress());

                                            Cursor filaHispCli = db.rawQuery(sqlHispCli, new String[]{String.valueOf(oPedidosLin.getArticulo())});
                                            //LEER DESCRIPCION DEL ARTICULO
                                            if (filaHispCli.moveToFirst()) {
                                                do {
                                                    pcDes = Filtro(filaHispCli.getString(0));
                                                } while (filaHispCli.moveToNext());
                                            }
                                            filaHispCli.close();
                                            pcDes=MdShared.RPAD(pcDes,50);
                                            pcWL[2] = pcDes.substring(0, piUSUDes);
                                        }
                                    } else {
                                        if (!oAgente.getNomArt().trim().equals("2")) {
                                            pcDes = Filtro(oPedidosLin.getDesc());
                                            pcDes=MdShared.RPAD(pcDes,50);
                                            pcWL[2] = pcDes.substring(0, piUSUDes);
                                        } else {
                                            String sqlHispCli = "SELECT fcArtRes FROM Articulos WHERE Articulos.fcArtCodigo = ?" +
                                                    " AND Articulos.fiArtPrese = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getPress());

                                            Cursor filaHispCli = db.rawQuery(sqlHispCli, new String[]{String.valueOf(oPedidosLin.getArticulo())});
                                            //LEER DESCRIPCION DEL ARTICULO
                                            if (filaHispCli.moveToFirst()) {
                                                do {
                                                    pcDes = Filtro(filaHispCli.getString(0));
                                                } while (filaHispCli.moveToNext());
                                            }
                                            filaHispCli.close();
                                            pcDes=MdShared.RPAD(pcDes,50);
                                            pcWL[2] = pcDes.substring(0, piUSUDes);
                                        }
                                    }
                                }
                                if (plUSUSepDes) {
                                    pcWL[11] = " ";
                                }
                                // pcCan is cleared so the code and description columns are rebuilt
                                // further down. The own-code branch leaves pcCan filled and skips
                                // that rebuild.
                                pcCan = "";
                            }

                            pcWL[3] = String.format(Locale.getDefault(), "%3.0f", oPedidosLin.getCANCsm());
                            pcWL[3] = fFormataImp(oPedidosLin.getCANCsm(),piUSUAgru,0);
                            if (oPedidosLin.getCANCsm() == 0) {
                                pcWL[3] = "     ";
                            }
                            // The grouping column shows CANCsm by default, the logistic units when
                            // the type is 2, and the commercial units when it is 3. A zero value
                            // prints as five blanks.
                            if (piUSUTipAgru == 2) {
                                pcWL[3] = String.format(Locale.getDefault(), "%3.0f", oPedidosLin.getCANLog());
                                pcWL[3] = fFormataImp(oPedidosLin.getCANLog(),piUSUAgru,0);
                                if (oPedidosLin.getCANLog() == 0) {
                                    pcWL[3] = "     ";
                                }
                            }
                            if (piUSUTipAgru == 3) {
                                pcWL[3] = String.format(Locale.getDefault(), "%3.0f", oPedidosLin.getCANCom());
                                pcWL[3] = fFormataImp(oPedidosLin.getCANCom(),piUSUAgru,0);
                                if (oPedidosLin.getCANCom() == 0) {
                                    pcWL[3] = "     ";
                                }
                            }
                            // Padding to 5 characters keeps the cut to piUSUAgru+1 in range for
                            // any piUSUAgru up to 4.
                            pcWL[3] = MdShared.RPAD(pcWL[3], 5);
                            pcWL[3] = pcWL[3].substring(0, piUSUAgru + 1);

                            if (plUSUSepLog) {
                                pcWL[12] = " ";
                            }

                            // Character 8 of the agent's IMP flags turns on the bultos total, so
                            // IMP must be at least 8 characters long.
                            if ((oAgente.getIMP().substring(7, 8).equals("1"))) {
                                piTOTBultos = piTOTBultos + Agrupacion(oPedidosLin.getCan(), oPedidosLin.getMulti(), oPedidosLin.getUCom(), oPedidosLin.getULog());
                            }

                            pcWL[4] = fFormataImp(oPedidosLin.getCan(),piUSUCan,oGeneral.getDeciCan());
                            // pnTOT adds up every printed quantity for the "Unidades" figure in
                            // the totals record.
                            pnTOT = pnTOT + oPedidosLin.getCan();
                            pcWL[5] = " ";
                            // Recu values C, D and O are all marked "N"; any other value leaves a
                            // blank.
                            if (oPedidosLin.getRecu().trim().equals("C")) {
                                pcWL[5] = "N";
                            }
                            if (oPedidosLin.getRecu().trim().equals("D")) {
                                pcWL[5] = "N";
                            }
                            if (oPedidosLin.getRecu().trim().equals("O")) {
                                pcWL[5] = "N";
                            }

                            if (plUSUSepTip) {
                                pcWL[6] = " ";
                            }

                            //PRECIO BRUTO TOTAL
                            if (oPedidosLin.getPrecio() == 0) {
                                pcWL[7] = fFormataPre(oPedidosLin.getPrecio(),piUSUPre,oGeneral.getDeciPre());
                                int li = pcWL[7].length();
                                if (oPedidosLin.getProm() == 1) {
                                    pcWL[7] = "P.INTERN           ";
                                }

                                if (oPedidosLin.getProm() == 2) {
                                    pcWL[7] = "P.EXTERN           ";
                                }

                                if (oPedidosLin.getProm() == 3) {
                                    pcWL[7] = "P.EXTERN           ";
                                }
                                if (oPedidosLin.getProm() == 4) {
                                    pcWL[7] = "P.EXTERN           ";
                                }
                                if (pcWL[7].length() > li) {
                                    pcWL[7] = pcWL[7].substring(0, li);
                                }
                                pcWL[7] = MdShared.LPAD(pcWL[7],li);
                            } else {
                                // With pcFValorada "0", the price, discount and amount columns are
                                // not filled.
                                if (!pcFValorada.trim().equals("0")) {
                                    pcWL[7] = fFormataPre(oPedidosLin.getPrecio(),piUSUPre,oGeneral.getDeciPre());
                                }
                            }

                            if (!pcFValorada.trim().equals("0")) {

                                if (plUSUSepPre){
                                    pcWL[14]=" ";
                                }

                                if (plUSUDto){
                                    // Percentage discounts use DeciDto decimals and other types
                                    // use DeciPre. A zero discount is blanked to the same width so
                                    // later columns do not shift.
                                    if (oPedidosLin.getTDto().trim().equals("%")){
                                        pcWL[8] = fFormataImp(oPedidosLin.getDto(),piUSUDto,oGeneral.getDeciDto()) + oPedidosLin.getTDto();
                                    }else {
                                        pcWL[8] = fFormataImp(oPedidosLin.getDto(),piUSUDto,oGeneral.getDeciPre()) + oPedidosLin.getTDto();
                                    }
                                    if (oPedidosLin.getDto() == 0) {
                                        pcWL[8]= MdShared.Repite(" ",pcWL[8].length());
                                    }
                                }

                                if (plUSUSepDto){
                                    pcWL[15]=" ";
                                }
                                float tmpdto = 0;
                                pnCantPed = oPedidosLin.getCan();

                                // Line amount is quantity times price less the discount. A "%"
                                // discount is a percentage of that product; any other type is an
                                // amount per unit. For example, 10 x 2.50 = 25.00, and 10% leaves
                                // 22.50. A 0.20 per-unit discount leaves 23.00. The result is
                                // rounded to piDeciLin decimals.
                                float pnprod = pnCantPed * oPedidosLin.getPrecio();
                                if (oPedidosLin.getTDto().trim().equals("%")) {
                                    tmpdto = oPedidosLin.getDto() * pnprod/100;
                                }else{tmpdto =oPedidosLin.getCan()*oPedidosLin.getDto();}
                                pnImp=MdShared.Redondea(pnprod - tmpdto, piDeciLin);

                                // The amount column always shows two decimals, whatever piDeciLin
                                // is.
                                pcWL[9] = fFormataImp(pnImp,piUSUImp,2);

                                if (plUSUSepLot){
                                    pcWL[16]=" ";
                                }

                            }

                            String pc1 = "";
                            //OBTENER LOTE DEL PEDIDO LINEA
                            //SELECT DE LOTES DEL ARTICULO (PedLinTRZ)
                            int liCountLotes = 0;
                            // The lot column is filled only when traceability is on and the column
                            // has a width. Exactly one lot is shown in the column. With more than
                            // one, the column stays blank and every lot is listed in sub-lines
                            // below.
                            if (!pcTipoTRZ.trim().equals("0") && piUSULot!=0) {
                                String sqlTrz = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab   FROM PedLinTRZ   WHERE PedLinTRZ.fcTRZPedido = ?" +
                                        " AND PedLinTRZ.fiTRZEje = " + String.format(Locale.getDefault(), "%04d", oPedidosCab.getEje()) +
                                        "  AND PedLinTRZ.fcTRZSerie = ?" +
                                        " AND PedLinTRZ.fiTRZCentro = " + String.format(Locale.getDefault(), "%d", oPedidosCab.getCentro()) +
                                        "  AND PedLinTRZ.fiTRZTermi = " + oPedidosCab.getTermi() +
                                        "  AND PedLinTRZ.fdTRZNumero = " + String.format(Locale.getDefault(), "%f", oPedidosCab.getNumero()).replace(",", ".") +
                                        "  AND PedLinTRZ.fiTRZLin  = " + String.format(Locale.getDefault(), "%d", liLinea) +
                                        "  AND PedLinTRZ.fiTRZSub = " + String.format(Locale.getDefault(), "%d", liSubLinea);

                                Cursor filaTrz = db.rawQuery(sqlTrz, new String[]{String.valueOf(oPedidosCab.getPedido()),
                                        String.valueOf(oPedidosCab.getSerie())});
                                if (filaTrz.moveToFirst()) {
                                    // Only the first lot's code is kept, but all rows are counted
                                    // to detect more than one lot.
                                    do {//SI SOLO TIENE UN LOTE SE MANDA
                                        if (liCountLotes == 0) {
                                            pc1 = MdShared.LPAD(filaTrz.getString(0),piUSULot);
                                            pc1= pc1.substring(0,piUSULot);
                                        }
                                        liCountLotes = liCountLotes + 1;
                                    } while (filaTrz.moveToNext());
                                }
                                filaTrz.close();

                                if (liCountLotes > 1) {
                                    pc1=""; //SI TIENE + DE UN LOTE NO MANDO NADA
                                }

                            } else {
                                liCountLotes = 0;
                            }

                            pcWL[10] = MdShared.LPAD(pc1.trim(),piUSULot);
                            pcWL[10]= pcWL[10].substring(0,piUSULot);

                            // plUSULotSub forces the lot sub-lines even for a single lot, so the
                            // column is blanked to avoid printing the lot twice.
                            if (plUSULotSub || liCountLotes>1){
                                pcWL[10]=MdShared.Repite(" ",piUSULot);
                            }

                            // An empty pcCan means no own code, so the prefix is the code,
                            // separator, description and separator.
                            if (pcCan.trim().equals("")){
                                pcCan=pcWL[0]+pcWL[1]+pcWL[2]+pcWL[11];
                            }
                            liContLin++;
                            String tmpcadena="";
                            // Licences GRE and SDM print the lot column right after the
                            // description; all others print it last.
                            if (!pcShLicencia.trim().equals("GRE") && !pcShLicencia.trim().equals("SDM")){
                                tmpcadena=pcCan+pcWL[3]+pcWL[12]+pcWL[4]+pcWL[13]+pcWL[5]+pcWL[6]+pcWL[7]+pcWL[14]+pcWL[8]+pcWL[15]+pcWL[9]+pcWL[16]+pcWL[10];
                            }else{
                                tmpcadena=pcCan+pcWL[10]+pcWL[16]+pcWL[3]+pcWL[12]+pcWL[4]+pcWL[13]+pcWL[5]+pcWL[6]+pcWL[7]+pcWL[14]+pcWL[8]+pcWL[15]+pcWL[9];
                            }
                            gestorIMP.GrabaTmp("L", liContLin, "",
                                    tmpcadena
                                    , pcWL[0],pcWL[2]
                                    ,pcWL[3],pcWL[4],pcWL[7],pcWL[8],pcWL[9],pcWL[10]
                                    , "", pnImp);

                            //SELECT DE TODOS LOS LOTES DE LA LINEA DE PEDIDO
                            //SI SE ESCOGE MOSTRAR TODOS LOS LOTES EN LINEAS MÁS ABAJO...
                            if (!pcTipoTRZ.trim().equals("0") && (plUSULotSub || liCountLotes>1)) {
                                String sqlTrzSub = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab, fdTRZCan   FROM PedLinTRZ   WHERE PedLinTRZ.fcTRZPedido = ?" +
                                        " AND PedLinTRZ.fiTRZEje = " + String.format(Locale.getDefault(), "%04d", oPedidosCab.getEje()) +
                                        "  AND PedLinTRZ.fcTRZSerie = ?" +
                                        " AND PedLinTRZ.fiTRZCentro = " + String.format(Locale.getDefault(), "%d", oPedidosCab.getCentro()) +
                                        "  AND PedLinTRZ.fiTRZTermi = " + oPedidosCab.getTermi() +
                                        "  AND PedLinTRZ.fdTRZNumero = " + String.format(Locale.getDefault(), "%f", oPedidosCab.getNumero()).replace(",", ".") +
                                        "  AND PedLinTRZ.fiTRZLin  = " + String.format(Locale.getDefault(), "%d", liLinea) +
                                        "  AND PedLinTRZ.fiTRZSub = " + String.format(Locale.getDefault(), "%d", liSubLinea) +
                                        " ORDER BY fiTRZLin, fiTRZSub";

                                Cursor filaTrzSub = db.rawQuery(sqlTrzSub, new String[]{String.valueOf(oPedidosCab.getPedido()),
                                        String.valueOf(oPedidosCab.getSerie())});
                                if (filaTrzSub.moveToFirst()) {
                                    do {

                                        pcWL[10] = filaTrzSub.getString(0).trim();

                                        pcCan = String.format("     Lote: %s  Cantidad : %s",pcWL[10].trim(),fFormataImp(filaTrzSub.getFloat(5),piUSUCan,oGeneral.getDeciCan()));

                                        liContLin = liContLin + 1;
                                        if (pcCan.length()>60){
                                            pcCan = pcCan.substring(0,60);
                                        }
                                        gestorIMP.GrabaTmp("L", liContLin, "", pcCan, "", pcWL[10].trim(), "", fFormataImp(filaTrzSub.getFloat(5),piUSUCan,oGeneral.getDeciCan()), "", "", "", pcWL[10].trim(), "", 0);

                                    } while (filaTrzSub.moveToNext());
                                }
                                filaTrzSub.close();
                            }

                            //KITS
                            if (oPedidosLin.getTipArt().trim().equals("6")) { //ES UN KIT
                                pnCantPed = oPedidosLin.getCan();
                                //BUSCAR EN KITS CON LA CLAVE DEL PRINCIPAL
                                String sqlKits = "SELECT * FROM KITS  WHERE fcKtsArticulo = ?" +
                                        "  AND fiKtsPresentacion = " + oPedidosLin.getPress();

                                Cursor filaKits = db.rawQuery(sqlKits, new String[]{String.valueOf(oPedidosLin.getArticulo())});
                                if (filaKits.moveToFirst()) {
                                    do {
                                        String tmpkit= filaKits.getString(3).trim();
                                        pcPrec=MdShared.RPAD(tmpkit,piUSUCod);
                                        // El codigo del kit se limita a 8 caracteres
                                        tmpkit= "K "+pcPrec.substring(0,piUSUCod);
                                        if (tmpkit.length()>8){
                                            tmpkit=tmpkit.substring(0,8);
                                        }
                                        pcPrec=MdShared.RPAD(tmpkit,8);
                                        tmpkit=gestorART.leeDescripcion(filaKits.getString(3), filaKits.getInt(4)).trim();
                                        if (tmpkit.length()>22){
                                            tmpkit=tmpkit.substring(0,22);
                                        }

                                        tmpkit=MdShared.RPAD(tmpkit,22);
                                        String pcDesKit = tmpkit;

                                        if (filaKits.getString(9)!= null && !filaKits.getString(9).trim().equals("")){
                                            tmpkit = "("+filaKits.getString(9)+")";
                                        }else{
                                            tmpkit="";
                                        }
                                        if (tmpkit.length()>22){
                                            tmpkit=tmpkit.substring(0,22);
                                        }
                                        tmpkit=MdShared.RPAD(tmpkit,22);
                                        pcDesKit = pcDesKit + tmpkit;

                                        tmpkit = fFormataImp(pnCantPed * filaKits.getFloat(8),piUSUCan,oGeneral.getDeciCan());
                                        if (tmpkit.length()>6){
                                            tmpkit=tmpkit.substring(0,6);
                                        }
                                        tmpkit = MdShared.LPAD(tmpkit,6);
                                        // Layout: an 8-character code, a space, a 22-character
                                        // description, a 22-character note, a space and a
                                        // 6-character quantity. That totals 60 characters, the
                                        // same cap applied below.
                                        pcCan = pcPrec + " " + pcDesKit + " " + tmpkit;
                                        liContLin++;

                                        if (pcCan.length()>60){
                                            pcCan=pcCan.substring(0,60);
                                        }

                                        gestorIMP.GrabaTmp("L", liContLin, "", pcCan, pcPrec, pcDesKit, "", tmpkit
                                                , "", "", "", "", "", 0);
                                    } while (filaKits.moveToNext());
                                }
                                //FIN KITS
                            }
                        }
                    }
                } while (fila.moveToNext());
            }
            fila.close();

            // ENVASES DEL PEDIDO
            String sqlEnv = "SELECT * FROM EnvaseLin WHERE EnvaseLin.fcLevPedido = ?" +
                    " AND EnvaseLin.fiLevEje = " + String.format(Locale.getDefault(), "%04d", oPedidosCab.getEje()) +
                    "  AND EnvaseLin.fcLevSerie = ?" +
                    " AND EnvaseLin.fiLevCentro = " + String.format(Locale.getDefault(), "%d", oPedidosCab.getCentro()) +
                    "  AND EnvaseLin.fiLevTermi = " + oPedidosCab.getTermi() +
                    "  AND EnvaseLin.fdLevNumero = " + String.format(Locale.getDefault(), "%f", oPedidosCab.getNumero()).replace(",", ".");

            Cursor filaEnv = db.rawQuery(sqlEnv, new String[]{String.valueOf(oPedidosCab.getPedido()),
                    String.valueOf(oPedidosCab.getSerie())});
            // The container heading is written only when the order has at least one container row.
            if (filaEnv.moveToFirst()) {
                //CABECERA DE ENVASES
                liContLin++;
                if (!plUSUImpPress){
                    pcWL[0]= MdShared.RPAD("Envase",piUSUCod);
                    pcWL[0]= pcWL[0].substring(0,piUSUCod);
                }else{
                    pcWL[0]= MdShared.RPAD("Envase",piUSUCod +4);
                    pcWL[0]= pcWL[0].substring(0,piUSUCod +4);
                }
                pcWL[1]= MdShared.RPAD("Descripcion",50).substring(0,piUSUDes);
                pcWL[2]= MdShared.RPAD("Deposito",50).substring(0,piUSUCan+1+oGeneral.getDeciCan());
                pcWL[3]= MdShared.RPAD("Venta",50).substring(0,piUSUCan+1+oGeneral.getDeciCan());
                pcWL[4]= MdShared.RPAD("Importe",50).substring(0,piUSUImp+3);
                pcCan=pcWL[0]+" "+pcWL[1]+" "+pcWL[2]+" "+pcWL[3]+" "+pcWL[4];
                gestorIMP.GrabaTmp("L", liContLin, "", pcCan, pcWL[0], pcWL[1], pcWL[2], pcWL[3], "", pcWL[4], "", "", "", pnImp);
                do {
                    // Container rows with an empty code in column 9 are skipped. Column 10 is the
                    // presentation, 12 the description, 18 the deposit, 19 the sale and 24 the
                    // amount.
                    if (!filaEnv.getString(9).trim().equals("")) {
                        if (!plUSUImpPress){
                            pcWL[0]= MdShared.RPAD(filaEnv.getString(9).trim(),piUSUCod);
                            pcWL[0]= pcWL[0].substring(0,piUSUCod);
                        }else{
                            pcWL[0]= MdShared.RPAD(filaEnv.getString(9).trim() + "/" + String.format(Locale.getDefault(), "%03d", filaEnv.getInt(10)),piUSUCod +4);
                            pcWL[0]= pcWL[0].substring(0,piUSUCod +4);
                        }
                        pcWL[1]= MdShared.RPAD(filaEnv.getString(12),50).substring(0,piUSUDes);
                        pcWL[2]= fFormataImp(filaEnv.getFloat(18),piUSUCan,oGeneral.getDeciCan());
                        pcWL[3]= fFormataImp(filaEnv.getFloat(19),piUSUCan,oGeneral.getDeciCan());
                        // Non-valued orders print a zero amount for containers.
                        if (!pcFValorada.trim().equals("0")) {
                            pnImp=MdShared.Redondea(filaEnv.getFloat(24), piDeciLin);
                            pcWL[4]= fFormataImp(pnImp,piUSUImp,2);
                        } else {
                            pcWL[4]= fFormataImp(0f,piUSUImp,2);
                        }
                        liContLin++;
                        pcCan=pcWL[0]+" "+pcWL[1]+" "+pcWL[2]+" "+pcWL[3]+" "+pcWL[4];
                        gestorIMP.GrabaTmp("L", liContLin, "", pcCan, pcWL[0], pcWL[1], pcWL[2], pcWL[3], "", pcWL[4], "", "", "", pnImp);
                    }
                } while (filaEnv.moveToNext());
            }
            filaEnv.close();

            // BASES
            String sqlTotales= "SELECT fdIvBasPV, fdIvBasTR FROM PedidosIVA WHERE PedidosIVA.fcIvPed = ?"+
                " AND PedidosIVA.fiIvEje = "+String.format(Locale.getDefault(),"%04d",oPedidosCab.getEje())+
                " AND PedidosIVA.fcIvSer = ?"+
                " AND PedidosIVA.fiIvCen = "+String.format(Locale.getDefault(),"%d",oPedidosCab.getCentro())+
                " AND PedidosIVA.fiIvTer = "+String.format(Locale.getDefault(),"%02d",oPedidosCab.getTermi())+
                " AND PedidosIVA.fdIvNum = "+String.format(Locale.getDefault(),"%f",oPedidosCab.getNumero()).replace(",",".");

            Cursor filabases = db.rawQuery(sqlTotales, new String[]{String.valueOf(oPedidosCab.getPedido()),
                    String.valueOf(oPedidosCab.getSerie())});
            //DATOS DE LOS TOTALES
            float TotalTR = 0;
            float TotalPV = 0;
            // Bases are summed over every VAT row of the order, TR and PV separately.
            if (filabases.moveToFirst()) {
                do {
                    //ACUMULAR TOTAL TR - TOTAL PV
                    TotalTR = TotalTR + filabases.getFloat(1);
                    TotalPV = TotalPV + filabases.getFloat(0);

                } while (filabases.moveToNext());
            }
            filabases.close();

            // The totals record is written only when a base is non-zero, or when bultos are
            // enabled and counted.
            if (TotalTR != 0 || TotalPV!=0 || ((oAgente.getIMP().substring(7,8).trim().equals("1") && piTOTBultos!=0))){

                pcTO="";

                if (TotalTR != 0 ){
                    // The totals use the device locale, so the decimal separator follows the
                    // device.
                    pcTO="T.R "+String.format(Locale.getDefault(),"%.2f",TotalTR);
                }
                if (TotalPV != 0 ){
                    pcTO=pcTO+"P.V "+String.format(Locale.getDefault(),"%.2f",TotalPV);
                }
                if ((oAgente.getIMP().substring(7,8).trim().equals("1") && piTOTBultos!=0)){
                    pcTO=pcTO+"(Bultos "+String.format(Locale.getDefault(),"%d",piTOTBultos)+"  Unidades "+
                            fFormataImp(pnTOT,6,oGeneral.getDeciCan())+")";
                }

                liContLin = liContLin + 1;
                gestorIMP.GrabaTmp("M",liContLin,"",pcTO,"","","","","","","","","",0);
            }

            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
