package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Locale;
import zalvilin.bbdd.GestorPromExt;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PromExt;

public class FrmTotales extends Activity {
    private SQLiteDatabase db;
    private GestorPromExt gestorPROMEXT;
    private Cliente oCliente;
    private General oGeneral;
    private PedidosCab oPedidosCab;
    private PromExt oPromExt;
    private String pcClasesCLI;
    private String pcCodArt;
    private String pcPolCla;
    private int piPolTip;
    private int piPress;
    private int piFactura = 1;

    // Reads the promotion conditions of the current order and keeps the applicable
    // promotion with the lowest order code in oPromExt / piPolTip / pcPolCla.
    private void LeeCondicionesPREX() {
        String lccliente = oPedidosCab.getCliente();
        int liDE = oPedidosCab.getDE();
        int liZona = oCliente.getZona();
        int liCanal = oPedidosCab.getCanal();
        int liEstab = oPedidosCab.getEstab();
        int liRutRep = oPedidosCab.getRutRepa();
        int liRutAge = oPedidosCab.getRutMov();
        int liAgencia = oPedidosCab.getAgencia();
        int liVen = oPedidosCab.getVen();
        String lcFacTipologia = oPedidosCab.getFacTipologia();
        // Padded to 3 so it compares against the fixed-width fcPromTipologia column.
        lcFacTipologia = MdShared.LPAD(lcFacTipologia, 3);
        int liFide = oPedidosCab.getFide();
        pcCodArt = "";
        int liFamilia = 0;
        int liSecc = 0;
        int liSubfamilia = 0;
        int liDiv = 0;
        int liFab = 0;
        int liCodGru = 0;
        int liFabMarca = 0;
        piPress = 0;

        Cursor lrsMPROMEXT;
        String lcSQL;
        String lcPARTE1;
        String lcPARTE2;
        String lcPARTE3;
        String lcDIVISION;
        String lcFAMILIA;
        String lcGRUPO;
        String lcMARCA;
        String lcCLIENTE;
        String lcZONA;
        String lcCANAL;
        String lcESTAB;
        String lcRUTREPA;
        String lcAGE;
        String lcRUTAGE;
        String lcAGENCIA;
        String lcTIPO;
        String lcFIDE;
        String lcVEN;
        String lcSECC;
        String llfab;
        String lcFecDesde;
        String lcFecHasta;
        String lcClaseCLI1;
        String lcClaseCLI2;
        boolean llClase = false;
        int liValorPromo = 0;
        String lcIndFactLocal = "";
        String lcClaveCompleta = "";
        String lcArtClave;

        String lcCadena;
        String lcDE;
        String lcTIP = " ";

        int liCN;
        // The order date must be at least 10 characters, with day at 0-1, month at 3-4 and year at
        // 6-9. A shorter value throws and ends in the catch below.
        String lcFe = oPedidosCab.getFecha();
        String anyo = lcFe.substring(6, 10);
        String mes = lcFe.substring(3, 5);
        String dia = lcFe.substring(0, 2);
        String fecha = anyo + mes + dia;
        try {
            // Dates are rebuilt as yyyymmdd, so comparing them as text gives chronological order.
            // fcPromFecha '0' admits the row whatever the date.
            lcFecDesde = "(PromExt.fcPromFecha = '0' OR (PromExt.fcPromFecha = '1' AND PromExt.ffPromFechaIni <= '" + fecha + "' " +
                    "                       AND PromExt.ffPromFechaFin >= '" + fecha + "')) AND ";

            // An article row applies either to every presentation (fiPromPrese = 1000) or to the
            // exact presentation in piPress.
            lcFecHasta = " (PromExt.fcPromArticulo = '               ' OR (PromExt.fcPromArticulo = '" + MdShared.LPAD(pcCodArt, 15) + "' AND PromExt.fiPromPrese = 1000 ) OR " +
                    "(PromExt.fcPromArticulo  = '" + MdShared.LPAD(pcCodArt, 15) + "' AND PromExt.fiPromPrese = " + String.format(Locale.getDefault(), "%03d", piPress) + " ) )  AND ";

            // Each filter admits rows whose field is 0 (or blank) as a wildcard, or rows equal to
            // the order's value. With the local values left at zero, only the wildcard rows pass.
            lcDIVISION = "( PromExt.fiPromDiv = 0 OR PromExt.fiPromDiv = " + String.format(Locale.getDefault(), "%3d", liDiv) + ") AND ";
            lcFAMILIA = "( PromExt.fiPromFam = 0 OR ( PromExt.fiPromFam = " + String.format(Locale.getDefault(), "%4d", liFamilia) + " AND PromExt.fiPromSubfa = 0 ) OR " +
                    "( PromExt.fiPromFam = " + String.format(Locale.getDefault(), "%4d", liFamilia) + " AND PromExt.fiPromSubfa = " + String.format(Locale.getDefault(), "%3d", liSubfamilia) + ") ) AND ";

            lcGRUPO = "( PromExt.fiPromGru = 0 OR PromExt.fiPromGru = " + String.format(Locale.getDefault(), "%3d", liCodGru) + ")  AND ";
            lcMARCA = "( PromExt.fiPromMarca = 0 OR PromExt.fiPromMarca = " + String.format(Locale.getDefault(), "%3d", liFabMarca) + ") AND ";

            // A client row applies either to every delivery address (1000) or to the order's DE.
            // The client code goes in unpadded here but is padded to 15 in the exclusion query.
            lcCLIENTE = "( PromExt.fcPromCliente = '          ' OR ( PromExt.fcPromCliente = '" + lccliente + "' AND PromExt.fiPromDirEnvio = 1000 ) OR" +
                    " ( PromExt.fcPromCliente = '" + lccliente + "' AND  PromExt.fiPromDirEnvio = " + String.format(Locale.getDefault(), "%04d", liDE) + " ) )  AND ";
            lcZONA = "( PromExt.fiPromZona = 0 OR PromExt.fiPromZona = " + String.format(Locale.getDefault(), "%3d", liZona) + ") AND ";
            lcCANAL = "( PromExt.fiPromCanal = 0 OR PromExt.fiPromCanal = " + String.format(Locale.getDefault(), "%3d", liCanal) + ") AND ";
            lcESTAB = "( PromExt.fiPromEstab = 0 OR PromExt.fiPromEstab = " + String.format(Locale.getDefault(), "%3d", liEstab) + ") AND ";
            lcRUTREPA = "( PromExt.fiPromRutRep = 0 OR PromExt.fiPromRutRep = " + String.format(Locale.getDefault(), "%3d", liRutRep) + ") AND ";
            lcAGE = "( PromExt.fiPromAge = 0 OR PromExt.fiPromAge = " + String.format(Locale.getDefault(), "%3d", oGeneral.getAge()) + ") AND ";
            lcRUTAGE = "( PromExt.fiPromRutMov = 0 OR PromExt.fiPromRutMov = " + String.format(Locale.getDefault(), "%3d", liRutAge) + ") AND ";
            lcAGENCIA = "( PromExt.fiPromAgencia = 0 OR PromExt.fiPromAgencia = " + String.format(Locale.getDefault(), "%3d", liAgencia) + ") AND ";
            lcTIPO = "( PromExt.fcPromTipologia = '   ' OR PromExt.fcPromTipologia = '" + lcFacTipologia + "') AND ";
            lcFIDE = "( PromExt.fiPromFide = 0 OR PromExt.fiPromFide = " + String.format(Locale.getDefault(), "%3d", liFide) + ") AND ";
            lcVEN = "( PromExt.fiPromVendedor = 0 OR PromExt.fiPromVendedor = " + String.format(Locale.getDefault(), "%3d", liVen) + ") AND ";
            lcSECC = "( PromExt.fiPromSecc = 0 OR PromExt.fiPromSecc = " + String.format(Locale.getDefault(), "%03d", liSecc) + ") AND ";
            // Only promotions with fiPromOrden 12 are read.
            llfab = "( PromExt.fiPromFab = 0 OR PromExt.fiPromFab = " + String.format(Locale.getDefault(), "%03d", liFab) + ") AND (PromExt.fiPromOrden = 12)";

            lcSQL = "SELECT * FROM PromExt WHERE " + lcFecDesde + lcFecHasta + lcDIVISION + lcFAMILIA + lcGRUPO + lcMARCA + lcCLIENTE + lcZONA + lcCANAL + lcESTAB +
                    lcRUTREPA + lcAGE + lcRUTAGE + lcAGENCIA + lcTIPO + lcFIDE + lcVEN + lcSECC + llfab;

            lrsMPROMEXT = db.rawQuery(lcSQL, null);

            if (lrsMPROMEXT.moveToFirst()) {

                // Starts above any expected order code so the first eligible row is taken. Later
                // rows replace it only with a strictly lower column 23, so on ties the first row
                // wins.
                int liCodOrden = 999999;
                do {

                    lcClaseCLI1 = lrsMPROMEXT.getString(35);
                    lcClaseCLI2 = lrsMPROMEXT.getString(36);

                    llClase = false;
                    // pcClasesCLI is expected to be a list with each class followed by ";". A
                    // blank second class matches any client. The first class only goes into the
                    // key and is not checked here. A null pcClasesCLI throws.
                    if (lcClaseCLI2.trim().equals("") || pcClasesCLI.contains(lcClaseCLI2.trim() + ";")) {
                        llClase = true;
                    }

                    if (llClase) {

                        lcPARTE1 = MdShared.LPAD(lrsMPROMEXT.getString(1), 15);    // Codigo Articulo

                        // Key offsets follow from these widths: article 0-15, this block 15-41,
                        // client 41-51, DE 51-55, three-digit fields up to 76, tipología 76-79,
                        // two more fields up to 85, and the two classes 85-95. The substring calls
                        // below rely on these offsets, so a value wider than its format shifts
                        // every later field.
                        lcPARTE2 = String.format(Locale.getDefault(), "%04d", lrsMPROMEXT.getInt(2))       // Page
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(3))       // Presentacion
                                + String.format(Locale.getDefault(), "%04d", lrsMPROMEXT.getInt(4))       // Division
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(5))       // Familia
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(6))       // SubFamilia
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(7))       // Fabricante
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(8))       // CodGru
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(9));      // FabMarca
                        lcPARTE2 = lcPARTE2 + MdShared.LPAD(lrsMPROMEXT.getString(10), 10)
                                + String.format(Locale.getDefault(), "%04d", lrsMPROMEXT.getInt(11))      // DE
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(12))      // Zona
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(14))      // Establecimiento
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(13))      // Canal
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(30))      // Repartidor
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(31))      // RutMov
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(27))      // Agencia
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(28))      // Agente
                                + MdShared.LPAD(lrsMPROMEXT.getString(32), 3)                       // Tipologia
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(33))      // Fidelizado
                                + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(34)) + "";  // Vendedor

                        lcPARTE3 = MdShared.RPAD(lcClaseCLI1.trim(), 5);
                        lcPARTE3 = lcPARTE3 + MdShared.RPAD(lcClaseCLI2.trim(), 5);
                        lcCadena = lcPARTE1 + lcPARTE2 + lcPARTE3;

                        // A matching "C" exclusion for this client and delivery address drops the
                        // promotion.
                        lcSQL = "SELECT * FROM PromocionesExc WHERE PromocionesExc.fcPromExcClave = 'C" + lcCadena + "' AND " +
                                "PromocionesExc.fcPromExcCodigo = '" + MdShared.LPAD(lccliente, 15) + "' AND " +
                                "PromocionesExc.fiPromExcDirEnvio = " + String.format(Locale.getDefault(), "%3d", liDE);

                        liCN = ExecuteScalar(lcSQL);
                        if (liCN == 0) {
                            // If the client is not excluded, an "A" exclusion for the article and
                            // presentation is checked. Only rows where both results are zero reach
                            // the order comparison.
                            lcSQL = "SELECT fcPromExcClave FROM PromocionesExc WHERE PromocionesExc.fcPromExcClave = 'A" + lcCadena + "' AND " +
                                    "PromocionesExc.fcPromExcCodigo = '" + MdShared.LPAD(pcCodArt, 15) + "' AND " +
                                    "PromocionesExc.fiPromExcDirEnvio = " + String.format(Locale.getDefault(), "%03d", piPress);
                            liCN = ExecuteScalar(lcSQL);
                            if (liCN == 0) {
                                if (lrsMPROMEXT.getInt(23) < liCodOrden) {
                                    liCodOrden = lrsMPROMEXT.getInt(23);
                                    lcCadena = lcPARTE1;
                                    // Rebuilds the same 85-character prefix as lcPARTE1 +
                                    // lcPARTE2. With lcPARTE3 and six zeros the stored key has 15
                                    // + 26 + 10 + 34 + 10 + 6 = 101 characters.
                                    lcCadena = lcCadena + String.format(Locale.getDefault(), "%04d", lrsMPROMEXT.getInt(2))     // Page
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(3))     // Presentacion
                                            + String.format(Locale.getDefault(), "%04d", lrsMPROMEXT.getInt(4))     // Division
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(5))     // Familia
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(6))     // SubFamilia
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(7))     // Fabricante
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(8))     // CodGru
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(9));    // FabMarca
                                    lcCadena = lcCadena + MdShared.LPAD(lrsMPROMEXT.getString(10), 10)      // Cliente
                                            + String.format(Locale.getDefault(), "%04d", lrsMPROMEXT.getInt(11))    // DE
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(12))    // Zona
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(14))    // Establecimiento
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(13))    // Canal
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(30))    // Repartidor
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(31))    // RutMov
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(27))    // Agencia
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(28))    // Agente
                                            + MdShared.LPAD(lrsMPROMEXT.getString(32), 3)                     // Tipologia
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(33))    // Fidelizado
                                            + String.format(Locale.getDefault(), "%03d", lrsMPROMEXT.getInt(34));   // Vendedor
                                    lcCadena = lcCadena + lcPARTE3;

                                    lcCadena = lcCadena + String.format(Locale.getDefault(), "%06d", 0);
                                    lcIndFactLocal = lrsMPROMEXT.getString(24);
                                    liValorPromo = lrsMPROMEXT.getInt(18);
                                    lcClaveCompleta = lcCadena;
                                }
                            }
                        }
                    }

                } while (lrsMPROMEXT.moveToNext());
                lrsMPROMEXT.close();

                if (!lcClaveCompleta.trim().equals("")) {
                    // Invoice filter. With piFactura 1 a winner whose column 24 is "0" is dropped.
                    // With piFactura 2 one whose column 24 is "1" is dropped. With piFactura 0, or
                    // promotion value 7 or 12, the winner is kept.
                    if (piFactura != 0 && liValorPromo != 7 && liValorPromo != 12) {
                        if (piFactura == 1) {
                            if (lcIndFactLocal.trim().equals("0")) {
                                lcClaveCompleta = "";
                            }
                        }

                        if (piFactura == 2) {
                            if (lcIndFactLocal.trim().equals("1")) {
                                lcClaveCompleta = "";
                            }
                        }
                    }
                }

                if (!lcClaveCompleta.trim().equals("")) {

                    lcArtClave = lcClaveCompleta.substring(0, 15);

                    // A blank field stays as 15 spaces. A value with a non-blank first character
                    // is trimmed. A value that starts with spaces keeps its padding.
                    if (lcArtClave.trim().equals(""))
                        lcArtClave = "               ";
                    else if (!lcArtClave.substring(0, 1).trim().equals(""))
                        lcArtClave = lcArtClave.trim();
                    lcClaseCLI1 = lcClaveCompleta.substring(85, 90);
                    lcClaseCLI2 = lcClaveCompleta.substring(90, 95);

                    // lcDE holds the 10-character client field (41-51), not the delivery address.
                    // It gets the same blank / trim / keep-padding treatment.
                    lcDE = lcClaveCompleta.substring(41, 51);
                    if (lcDE.trim().equals("")) {
                        lcDE = "          ";
                    } else if (!lcDE.substring(0, 1).trim().equals("")) {
                        lcDE = lcDE.trim();
                    }
                    lcTIP = lcClaveCompleta.substring(76, 79);

                    // The three-character tipología is normalised like the article: blank stays
                    // three spaces, and a non-blank first character means it is trimmed.
                    lcTIP = MdShared.LPAD(lcTIP, 3);

                    if (lcTIP.trim().equals(""))
                        lcTIP = "   ";
                    else if (!lcTIP.substring(0, 1).trim().equals(""))
                        lcTIP = lcTIP.trim();

                    // Each argument is cut from the fixed offsets of lcClaveCompleta, and the
                    // final 12 matches the fiPromOrden filter of the query.
                    oPromExt = gestorPROMEXT.LeePromExt(lcArtClave, StringToInteger(lcClaveCompleta.substring(15, 19)),
                            StringToInteger(lcClaveCompleta.substring(19, 22)), StringToInteger(lcClaveCompleta.substring(22, 26)),
                            StringToInteger(lcClaveCompleta.substring(26, 29)), StringToInteger(lcClaveCompleta.substring(29, 32)),
                            StringToInteger(lcClaveCompleta.substring(32, 35)), StringToInteger(lcClaveCompleta.substring(35, 38)),
                            StringToInteger(lcClaveCompleta.substring(38, 41)), lcDE, StringToInteger(lcClaveCompleta.substring(51, 55)),
                            StringToInteger(lcClaveCompleta.substring(55, 58)), StringToInteger(lcClaveCompleta.substring(58, 61)),
                            StringToInteger(lcClaveCompleta.substring(61, 64)), StringToInteger(lcClaveCompleta.substring(64, 67)),
                            StringToInteger(lcClaveCompleta.substring(67, 70)), StringToInteger(lcClaveCompleta.substring(70, 73)),
                            StringToInteger(lcClaveCompleta.substring(73, 76)), lcTIP, StringToInteger(lcClaveCompleta.substring(79, 82)),
                            StringToInteger(lcClaveCompleta.substring(82, 85)), lcClaseCLI1, lcClaseCLI2, 12);

                    // When LeePromExt returns null, oPromExt becomes null but piPolTip and
                    // pcPolCla keep their earlier values. The same holds when no row qualifies.
                    if (oPromExt != null) {
                        piPolTip = oPromExt.getTipo();
                        pcPolCla = lcClaveCompleta;
                        // pcPolCla always grows by 15 characters: the padded article code for a
                        // "1" único promotion, spaces otherwise. That makes it 116 characters.
                        if (oPromExt.getUnico().trim().equals("1")) {
                            pcPolCla = pcPolCla + MdShared.LPAD(pcCodArt, 15);
                        } else {
                            pcPolCla = pcPolCla + "               ";
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any failure, including a short date or a null field, ends here. Fields already
            // assigned keep their new values.
            AvisoSale("ERROR (LeeCondionesPRE)", e.getMessage(), "");
        }
    }

}
