package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Locale;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorPromExt;
import zalvilin.bbdd.GestorResiduos;
import zalvilin.bbdd.GestorTmpCalProm;
import zalvilin.bbdd.GestorTmpNew;
import zalvilin.beans.Agente;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.PromExt;
import zalvilin.beans.Residuos;
import zalvilin.beans.TmpCalProm;
import zalvilin.beans.TmpNewArt;

public class FrmTotales extends Activity {
    /**
     * These are read right after pLeeCanPreOfe10 and pLeeCanProOfe07, and reset to 0 before each
     * call.
     */
    private int piApl10 = 0;
    private float pdAdi07 = 0.0F;
    private float pdCan07 = 0.0F;
    private float pdPre10 = 0.0F;


	private Articulo oArticulo;
	private Articulo oArtEnv;
	private Agente oAgente;
	private General oGeneral;
	private Residuos oResiduos;
    private PedidosLin oPedidosLin;
    private PedidosCab oPedidosCab;
    private PromExt oPromExt ;
    private TmpCalProm oTmpCalProm ;
    private TmpNewArt oTmpNewArt ;
	
	

	/**
	 * These fields identify the current order. Every query and insert in fxCPrE filters by them.
	 */
	private int piShCentro;
	private int piShEjer;
	private String pcShEmisor;
	private float pdShNumero;
	private String pcShPedido;
	private String pcDos;
	private String pcShSerie;
	/**
	 * These are reset to 0 just before fxTamC and written into the new line as fdTamU and fdTamC.
	 */
	private float pdTamU;
	private float pdTamC;
	private int piDeciPre;
    private int piDeciDto;
	private int piDeciCan;
    private int piDeciLin;

	
	private GestorPedLIN gestorPEDLIN;
    private GestorPromExt gestorPROMEXT;
	private GestorArt gestorART;
	private GestorResiduos gestorTR;
	private GestorTmpCalProm gestorTMPROM;
	private GestorTmpNew gestorTmpNew;
	
	private SQLiteDatabase db;

/**
 * Rebuilds the external promotion sublines of the current order. It clears TmpCalProm and
 * accumulates quantity and amount of the qualifying principal lines per promotion clave, deleting
 * their old sublines. Then it computes the promotional amount for each group and inserts one new
 * subline under the group's stored line. Running it again gives the same sublines because the
 * generated ones are deleted first.
 */
private void fxCPrE(){
        String lcSql;
        String lcKey;
        String lcRecu;
        int liLinea;
        int liSubLinea;
        int lnIdTemp;
        float lnCantidad;
        float lnImporte;

        try {
            // BORRO TABLA
            db.execSQL("DELETE FROM TmpCalProm");


            // OBTENGO LINEAS DE PEDIDOS Y LAS TRANSFIERO A LA TABLA DE CALCULO DE PRM.EXT.
            lcSql = "SELECT fiLinea, fiSublinea, fdCan, fdPrTarifa, fcPrECla, fiPrETipo, fcRecu ";
            lcSql = lcSql + "FROM PedidosLin WHERE PedidosLin.fcPed = ?";
            lcSql = lcSql + " AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piShEjer);
            lcSql = lcSql + " AND PedidosLin.fcSer = ?";
            lcSql = lcSql + " AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro);
            lcSql = lcSql + " AND PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", StringToInteger(pcShEmisor));
            // Under a comma-decimal locale %f gives "12,000000". The replace turns it into the SQL
            // number "12.000000". The INSERT values below use the same rule.
            lcSql = lcSql + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".");
            // The first pass takes only type 10 lines. The second takes every type except 10 and
            // 12, so type 12 lines are never accumulated and their sublines are never deleted
            // here.
            lcSql = lcSql + " AND PedidosLin.fcPrE = '1' AND PedidosLin.fcPrECla <> '' AND PedidosLin.fcTeleventa = '0' AND PedidosLin.fiPrETipo = 10 AND PedidosLin.fcPrEApliFra = '1'";
            // ORDER BY follows the closing quote with no space, which SQLite accepts. A space is
            // needed if the last condition ever ends in a bare value. Sorting by fiLinea means the
            // highest line of each group is the last one passed to ReGrabaTmp.
            lcSql = lcSql + "ORDER BY PedidosLin.fcPed, PedidosLin.fiLinea, PedidosLin.fiSubLinea";
            Cursor Lin = db.rawQuery(lcSql, new String[]{pcShPedido, pcShSerie});
            if (Lin.moveToFirst()) {
                do {
                    liLinea = Lin.getInt(0);
                    liSubLinea = Lin.getInt(1);
                    if (liSubLinea == 0) {
                        lcKey = "0";
                        // Character 6 of cVar2 decides whether returns are accumulated apart. "2"
                        // sends every negative quantity to key "1". "1" does the same except for
                        // lines flagged "R", which stay with the sales under key "0". Any other
                        // value keeps everything under "0". A cVar2 shorter than 6 characters
                        // throws.
                        if (oGeneral.getcVar2().substring(5, 6).trim().equals("2") && Lin.getFloat(2) < 0) {
                            lcKey = "1";
                        }
                        if (oGeneral.getcVar2().substring(5, 6).trim().equals("1") && Lin.getFloat(2) < 0) {
                            lcKey = "1";
                            if (Lin.getString(6).trim().equals("R")) {
                                lcKey = "0";
                            }
                        }

                        // There is one accumulator row per pcDos, promotion clave and key. A
                        // missing row is created with zero totals and read again, so the sums
                        // below always start from a stored row.
                        oTmpCalProm = gestorTMPROM.lee(pcDos, Lin.getString(4), lcKey);
                        if (oTmpCalProm == null) {
                            lnIdTemp = gestorTMPROM.siguienteID();
                            gestorTMPROM.GrabaTmp(lnIdTemp, pcDos, Lin.getString(4), Lin.getInt(5), 0, 0, 0, 0, lcKey, "");
                            oTmpCalProm = gestorTMPROM.lee(pcDos, Lin.getString(4), lcKey);
                        }
                        lnCantidad = oTmpCalProm.getCantidad() + Lin.getFloat(2);
                        // The amount is rounded per line before it is added. With 2 decimals, 3 ×
                        // 0.333 adds 1.00, not 0.999.
                        lnImporte = oTmpCalProm.getImporte() + MdShared.Redondea(Lin.getFloat(2) * Lin.getFloat(3), piDeciLin);
                        // Once any line of the group is flagged "R", the accumulated group stays
                        // "R".
                        lcRecu = oTmpCalProm.getcRecu();
                        if (Lin.getString(6).trim().equals("R")) {
                            lcRecu = "R";
                        }
                        // The current line number and tariff are passed on every call. The stored
                        // line number is later used to read the principal line the new subline
                        // hangs from.
                        gestorTMPROM.ReGrabaTmp(pcDos, Lin.getString(4), Lin.getInt(5), lnCantidad, lnImporte, liLinea, Lin.getFloat(3), lcKey, lcRecu);

                    } else {
                        // Sublines of promotion lines are the ones this method inserted on an
                        // earlier run. Each inserted subline has fcPrE '1', fcTeleventa '0',
                        // fcPrEApliFra '1', the fcPrECla of its group and a type that one of the
                        // two passes selects. So it is found here and deleted before being
                        // rebuilt. Changing any of those values in the INSERT would leave
                        // duplicates on the next run.
                        gestorPEDLIN.BorraUnaSubli(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, liLinea, liSubLinea);
                    }
                } while (Lin.moveToNext());
            }
            Lin.close();

            // OBTENGO LINEAS DE PEDIDOS Y LAS TRANSFIERO A LA TABLA DE CALCULO DE PRM.EXT.
            lcSql = "SELECT fiLinea, fiSublinea, fdCan, fdPrTarifa, fcPrECla, fiPrETipo, fcArticulo, fiPress, fiUnd, fcRecu ";
            lcSql = lcSql + "FROM PedidosLin WHERE PedidosLin.fcPed = ?";
            lcSql = lcSql + " AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piShEjer);
            lcSql = lcSql + " AND PedidosLin.fcSer = ?";
            lcSql = lcSql + " AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro);
            lcSql = lcSql + " AND PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", StringToInteger(pcShEmisor));
            lcSql = lcSql + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".");
            lcSql = lcSql + " AND PedidosLin.fcPrE = '1' AND PedidosLin.fcPrECla <> '' AND PedidosLin.fcTeleventa = '0' AND PedidosLin.fiPrETipo <> 10 AND PedidosLin.fiPrETipo <> 12 AND PedidosLin.fcPrEApliFra = '1'";
            lcSql = lcSql + "ORDER BY PedidosLin.fcPed, PedidosLin.fiLinea, PedidosLin.fiSubLinea";
            Lin = db.rawQuery(lcSql, new String[]{pcShPedido, pcShSerie});
            if (Lin.moveToFirst()) {
                do {
                    liLinea = Lin.getInt(0);
                    liSubLinea = Lin.getInt(1);
                    if (liSubLinea == 0) {
                        lcKey = "0";
                        if (oGeneral.getcVar2().substring(5, 6).trim().equals("2") && Lin.getFloat(2) < 0) {
                            lcKey = "1";
                        }
                        if (oGeneral.getcVar2().substring(5, 6).trim().equals("1") && Lin.getFloat(2) < 0) {
                            lcKey = "1";
                            if (Lin.getString(9).trim().equals("R")) {
                                lcKey = "0";
                            }
                        }
                        oTmpCalProm = gestorTMPROM.lee(pcDos, Lin.getString(4), lcKey);
                        if (oTmpCalProm == null) {
                            lnIdTemp = gestorTMPROM.siguienteID();
                            gestorTMPROM.GrabaTmp(lnIdTemp, pcDos, Lin.getString(4), Lin.getInt(5), 0, 0, 0, 0, lcKey, "");
                            oTmpCalProm = gestorTMPROM.lee(pcDos, Lin.getString(4), lcKey);
                        }
                        lnCantidad = oTmpCalProm.getCantidad() + Lin.getFloat(2);
                        lnImporte = oTmpCalProm.getImporte() + MdShared.Redondea(Lin.getFloat(2) * Lin.getFloat(3), piDeciLin);
                        lcRecu = oTmpCalProm.getcRecu();
                        if (Lin.getString(9).trim().equals("R")) {
                            lcRecu = "R";
                        }
                        gestorTMPROM.ReGrabaTmp(pcDos, Lin.getString(4), Lin.getInt(5), lnCantidad, lnImporte, liLinea, Lin.getFloat(3), lcKey, lcRecu);

                    } else {
                        if (Lin.getInt(5) == 3 || Lin.getInt(5) == 7 || Lin.getInt(5) == 12) {
                            oPedidosCab.getDocDoc().trim().equals("Pedido");
                        }
                        gestorPEDLIN.BorraUnaSubli(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, liLinea, liSubLinea);
                    }
                } while (Lin.moveToNext());
            }
            Lin.close();


            //---------------------------------------------------------------------------------------------------------------------------------
            // Recorro los acumulados de promociones externas y creo las sublineas que les corresponden.
            //---------------------------------------------------------------------------------------------------------------------------------
            Lin = db.rawQuery("SELECT * FROM TmpCalProm", null);
            if (Lin.moveToFirst()) {
                // Estos valores se arrastran de una promocion a la siguiente
                String lcTaVAlm = "0";
                String lcTaVBas = "0";
                String lcTaVLog = "0";
                String lcTaVCom = "0";
                String lcTaVCsm = "0";
                String lcTaVPes = "";
                String lcTrz = "0";
                float lnTarAlm = 0;
                float lnTarBas = 0;
                float lnTarLog = 0;
                float lnTarCom = 0;
                float lnTarCsm = 0;
                float lnTarPes = 0;
                float lnUCom = 0;
                float lnULog = 0;
                float lnCanLog = 0;
                float lnCanCom = 0;
                float lnCanCsm = 0;
                float lnCan = 0;
                float lnPrecio = 0;
                float lnSumTam = 0;
                float lnUndCsm = 0;
                do {
                    // CLAVE DE PROMOCIONES EXTERNAS
                    String lcClave = Lin.getString(2);
                    // A blank article becomes 15 spaces, one starting with a non-space is trimmed,
                    // and one starting with a space is passed as is. lcCliPed below follows the
                    // same rule with 10 characters.
                    String lcArticulo = lcClave.substring(0, 15);
                    if (lcArticulo.trim().equals("")) {
                        lcArticulo = "               ";
                    } else {
                        if (!lcArticulo.substring(0, 1).equals(" ")) {
                            lcArticulo = lcArticulo.trim();
                        }
                    }

                    String lcCliPed = lcClave.substring(41, 51);
                    if (lcCliPed.trim().equals("")) {
                        lcCliPed = "          ";
                    } else {
                        if (!lcCliPed.substring(0, 1).equals(" ")) {
                            lcCliPed = lcCliPed.trim();
                        }
                    }

                    String lcClavePedido = MdShared.LPAD(lcClave.substring(76, 79), 3);
                    String lcParte1 = lcClave.substring(85, 90);
                    String lcParte2 = lcClave.substring(90, 95);
                    oPromExt = gestorPROMEXT.LeePromExt(lcArticulo,
                            StringToInteger(lcClave.substring(15, 19)),
                            StringToInteger(lcClave.substring(19, 22)),
                            StringToInteger(lcClave.substring(22, 26)),
                            StringToInteger(lcClave.substring(26, 29)),
                            StringToInteger(lcClave.substring(29, 32)),
                            StringToInteger(lcClave.substring(32, 35)),
                            StringToInteger(lcClave.substring(35, 38)),
                            StringToInteger(lcClave.substring(38, 41)), lcCliPed,
                            StringToInteger(lcClave.substring(51, 55)),
                            StringToInteger(lcClave.substring(55, 58)),
                            StringToInteger(lcClave.substring(58, 61)),
                            StringToInteger(lcClave.substring(61, 64)),
                            StringToInteger(lcClave.substring(64, 67)),
                            StringToInteger(lcClave.substring(67, 70)),
                            StringToInteger(lcClave.substring(70, 73)),
                            StringToInteger(lcClave.substring(73, 76)), lcClavePedido,
                            StringToInteger(lcClave.substring(79, 82)),
                            StringToInteger(lcClave.substring(82, 85)), lcParte1, lcParte2, 0);

                    int liTipo = 0;
                    float lnPrEVal = 0;
                    float lnPrEAdi = 0;
                    String lcArtProm = "";
                    int liPressProm = 0;
                    if (oPromExt != null) {
                        liTipo = oPromExt.getTipo();
                        // Types 2 and 3 take Can1/Can2, and type 3 also takes the gift article and
                        // presentation from Obs/ObsPres. Type 4 takes the value rounded to the
                        // discount decimals, type 8 the value, and type 9 the value as lnPrEAdi.
                        // With no PromExt, liTipo stays 0 and no subline is made.
                        switch (liTipo) {
                            case 2:
                                lnPrEVal = oPromExt.getCan1();
                                lnPrEAdi = oPromExt.getCan2();
                                break;
                            case 3:
                                lnPrEVal = oPromExt.getCan1();
                                lnPrEAdi = oPromExt.getCan2();
                                lcArtProm = oPromExt.getObs();
                                liPressProm = oPromExt.getObsPres();
                                break;
                            case 4:
                                lnPrEVal = MdShared.Redondea(oPromExt.getVal(), oGeneral.getDeciDto());
                                break;
                            case 8:
                                lnPrEVal = oPromExt.getVal();
                                break;
                            case 9:
                                lnPrEAdi = oPromExt.getVal();
                                break;
                            default:
                                break;
                        }
                    }

                    // CANTIDAD E IMPORTE ACUMULADOS DE LA PROMOCION
                    String lcPrECla = Lin.getString(2);
                    int liTipoTmp = Lin.getInt(3);
                    float lnCanProm = Lin.getFloat(4);
                    float lnImpProm = MdShared.Redondea(Lin.getFloat(5), piDeciLin);
                    int lnLinea = Lin.getInt(6);
                    // A type 9 promotion accumulated from fiPrETipo 10 lines is computed and
                    // stored as type 10.
                    if (liTipo == 9 && liTipoTmp == 10) {
                        liTipo = 10;
                    }

                    //************************************************************************************************/
                    // CALCULO DEL IMPORTE PROMOCIONAL
                    //************************************************************************************************/
                    float lnImporteR = 0;

                    switch (liTipo) {
                        case 2:
                            if (lnPrEVal != 0) {
                                // Buy A, pay B: every full block of A units gives A - B units.
                                // With A=3, B=2 and 7 units, (int)(7/3)=2 blocks gives 2 units.
                                // The zero check avoids dividing by A.
                                lnImporteR = MdShared.Redondea((int) (lnCanProm / lnPrEVal) * (lnPrEVal - lnPrEAdi), oGeneral.getDeciCan());
                            }
                            break;
                        case 3:
                            if (!lcArtProm.trim().equals("")) {
                                // Every full block of lnPrEVal units gives lnPrEAdi gift units. 25
                                // units with 10 and 1 gives 2 units.
                                lnImporteR = MdShared.Redondea((int) (lnCanProm / lnPrEVal) * lnPrEAdi, oGeneral.getDeciCan());
                            }
                            break;
                        case 4:
                            // This is a percentage of the accumulated amount: 150.00 at 5 gives
                            // 7.50.
                            lnImporteR = MdShared.Redondea(lnImpProm * lnPrEVal / 100, oGeneral.getDeciPre());
                            break;
                        case 7:
                            // These are reset so that a lookup finding nothing leaves 0 and the
                            // check below skips the promotion.
                            pdCan07 = 0;
                            pdAdi07 = 0;
                            pLeeCanProOfe07("P", lcClave, lnCanProm);
                            if (pdCan07 != 0 && pdAdi07 != 0) {
                                // Only whole blocks count. 25 units with pdCan07 12 and pdAdi07 1
                                // gives 2.
                                lnImporteR = MdShared.Redondea(TruncaENT(lnCanProm / pdCan07) * pdAdi07, oGeneral.getDeciCan());
                            }
                            break;
                        case 8:
                            // This is an amount per unit: 10 units at 0.30 gives 3.00.
                            lnImporteR = MdShared.Redondea(lnCanProm * lnPrEVal, oGeneral.getDeciPre());
                            break;
                        case 9:
                        case 10:
                            // piApl10 1 is a percentage of the amount, 2 an amount per unit, and 3
                            // the difference between the accumulated amount and quantity × table
                            // price. Values are reset first so a failed lookup skips the
                            // promotion.
                            piApl10 = 0;
                            pdPre10 = 0;
                            pLeeCanPreOfe10(lnPrEAdi, lnCanProm);
                            if (pdPre10 != 0) {
                                if (piApl10 == 1) {
                                    lnImporteR = MdShared.Redondea(pdPre10 * lnImpProm / 100, oGeneral.getDeciPre());
                                }
                                if (piApl10 == 2) {
                                    lnImporteR = MdShared.Redondea(pdPre10 * lnCanProm, oGeneral.getDeciPre());
                                }
                                if (piApl10 == 3) {
                                    // 100.00 accumulated for 10 units at a table price of 8 gives
                                    // 20.00.
                                    lnImporteR = MdShared.Redondea(lnImpProm - lnCanProm * pdPre10, oGeneral.getDeciPre());
                                }
                            }
                            break;
                        default:
                            break;
                        }

                    //************************************************************************************************/
                    // EMPIEZO A CREAR LA LINEA
                    //************************************************************************************************/
                    if (lnImporteR != 0 && lnLinea != 0 && lnLinea != 999999) {
                        // Leo la linea con el principal para obtener datos que necesito
                        oPedidosLin = gestorPEDLIN.leePedidoLin(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor),
                                pdShNumero, lnLinea, 0);
                        if (oPedidosLin != null) {
                            lcArticulo = oPedidosLin.getArticulo();
                            int liPress = oPedidosLin.getPress();
                            String lcDescrip = oPedidosLin.getDesc();
                            String lcTipoArt = oPedidosLin.getTipArt();
                            lcRecu = oPedidosLin.getRecu();
                            if (Lin.getString(9).trim().equals("R")) {
                                lcRecu = "R";
                            }
                            int liTiva = oPedidosLin.getTIVA();
                            String lcTipoIVaArt = oPedidosLin.getcTipoIVa();
                            int liCodSecc = oPedidosLin.getSecc();
                            int liCodDiv = oPedidosLin.getDiv();
                            int liCodFami = oPedidosLin.getFam();
                            int liCodSubf = oPedidosLin.getSf();
                            int liCodGrup = oPedidosLin.getGru();
                            int liCodFabr = oPedidosLin.getFab();
                            int liCodMarca = oPedidosLin.getMar();
                            float lnMulti = oPedidosLin.getMulti();
                            float lnUComLin = oPedidosLin.getUCom();
                            float lnULogLin = oPedidosLin.getULog();
                            String lcEnvAlmCod = oPedidosLin.getEnvAlmCod();
                            int liEnvAlmPrs = oPedidosLin.getEnvAlmPrs();
                            float lnEnvAlmCan = oPedidosLin.getEnvAlmCan();
                            String lcEnvBasCod = oPedidosLin.getEnvBasCod();
                            int liEnvBasPrs = oPedidosLin.getEnvBasPrs();
                            float lnEnvBasCan = oPedidosLin.getEnvBasCan();
                            String lcEnvLogCod = oPedidosLin.getEnvLogCod();
                            int liEnvLogPrs = oPedidosLin.getEnvLogPrs();
                            float lnEnvLogCan = oPedidosLin.getEnvLogCan();
                            String lcEnvComCod = oPedidosLin.getEnvComCod();
                            int liEnvComPrs = oPedidosLin.getEnvComPrs();
                            float lnEnvComCan = oPedidosLin.getEnvComCan();
                            String lcEnvCsmCod = oPedidosLin.getEnvCsmCod();
                            int liEnvCsmPrs = oPedidosLin.getEnvCsmPrs();
                            float lnEnvCsmCan = oPedidosLin.getEnvCsmCan();
                            String lcEnvPesCod = oPedidosLin.getEnvPesCod();
                            int liEnvPesPrs = oPedidosLin.getEnvPesPrs();
                            float lnEnvPesCan = oPedidosLin.getEnvPesCan();

                            oArticulo = gestorART.leeArt(lcArticulo, String.format(Locale.getDefault(), "%03d", liPress), true);
                            if (oArticulo != null) {
                                lnSumTam = oArticulo.getSumTam();
                                lnUndCsm = oArticulo.getUndCsm();
                                lcTrz = oArticulo.getTrz();
                            }
                            // The new subline takes the next number after the ones the line
                            // already has. YaExisteLi below still keeps an existing subline from
                            // being written twice.
                            liSubLinea = gestorPEDLIN.NumSubLineas(lnLinea, pcShPedido, piShEjer, pcShSerie, piShCentro,
                                    StringToInteger(pcShEmisor), pdShNumero) + 1;

                            switch (liTipo) {
                                case 2:
                                    if (oPromExt.getDesc() == null || oPromExt.getDesc().trim().equals("")) {
                                        lcDescrip = "(-PR.EXT.: AxB " + MdShared.fFormataVer(lnPrEVal, oGeneral.getDeciCan()).trim() + " x "
                                                + MdShared.fFormataVer(lnPrEAdi, oGeneral.getDeciCan()).trim() + " % )";
                                    } else {
                                        lcDescrip = oPromExt.getDesc();
                                    }
                                    // Free units are written as a negative quantity at the
                                    // article's net price. A price of 10.00 with a 15 % discount
                                    // gives 8.50. "I" discounts subtract an amount instead, and a
                                    // negative result is set to 0.
                                    lnCan = 0 - lnImporteR;
                                    // Al artículo le encuentro el precio con descuento
                                    lnPrecio = oPedidosLin.getPrecio();
                                    if (oPedidosLin.getDto() != 0) {
                                        if (oPedidosLin.getTDto().trim().equals("I")) {
                                            lnPrecio = MdShared.Redondea(lnPrecio - oPedidosLin.getDto(), oGeneral.getDeciPre());
                                        } else {
                                            lnPrecio = MdShared.Redondea(lnPrecio - oPedidosLin.getDto() * lnPrecio / 100, oGeneral.getDeciPre());
                                        }
                                    }
                                    if (lnPrecio < 0) {
                                        lnPrecio = 0;
                                    }
                                    lcTrz = "0";
                                    break;
                                case 3:
                                case 7:
                                    // Type 7 gives the same article by default. TmpNewArt can
                                    // replace it for both types, and a failed read keeps the
                                    // current article.
                                    if (liTipo == 7) {
                                        lcArtProm = lcArticulo;
                                        liPressProm = liPress;
                                    }
                                    try {
                                        oTmpNewArt = gestorTmpNew.lee(liTipo, "P", lcClave);
                                        if (oTmpNewArt != null) {
                                            lcArtProm = oTmpNewArt.getcArt();
                                            liPressProm = oTmpNewArt.getiPres();
                                        }
                                    } catch (Exception e) {
                                        // Si falla la lectura sigo con el articulo que ya tengo
                                    }

                                    // CASOS 3 y 7. EL ARTICULO VIENE DE TABLA EN LA QUE SE CLASIFICA.
                                    oArticulo = gestorART.leeArt(lcArtProm, String.format(Locale.getDefault(), "%03d", liPressProm), true);
                                    if (oArticulo != null) {
                                        String lcDes = oArticulo.getDes();
                                        lcTipoArt = oArticulo.getTipArt();
                                        liTiva = oArticulo.getTiva();
                                        lcTipoIVaArt = oArticulo.getcTipoIva();
                                        liCodSecc = oArticulo.getSecc();
                                        liCodDiv = oArticulo.getDiv();
                                        liCodFami = oArticulo.getfam();
                                        liCodSubf = oArticulo.getSubf();
                                        liCodGrup = oArticulo.getGru();
                                        liCodFabr = oArticulo.getFab();
                                        liCodMarca = oArticulo.getMar();
                                        lnMulti = oArticulo.getMult();
                                        lnSumTam = oArticulo.getSumTam();
                                        lnUndCsm = oArticulo.getUndCsm();
                                        lcTrz = oArticulo.getTrz();
                                        lcEnvAlmCod = oArticulo.getEAlm();
                                        liEnvAlmPrs = oArticulo.getPreEAlm();
                                        lnEnvAlmCan = oArticulo.getCanEAlm();
                                        lcEnvBasCod = oArticulo.getEBas();
                                        liEnvBasPrs = oArticulo.getPreEBas();
                                        lnEnvBasCan = oArticulo.getCanEBas();
                                        lcEnvLogCod = oArticulo.getELog();
                                        liEnvLogPrs = oArticulo.getPreELog();
                                        lnEnvLogCan = oArticulo.getCanELog();
                                        lcEnvComCod = oArticulo.getECom();
                                        liEnvComPrs = oArticulo.getPreECom();
                                        lnEnvComCan = oArticulo.getCanECom();
                                        lcEnvCsmCod = oArticulo.getECsm();
                                        liEnvCsmPrs = oArticulo.getPreECsm();
                                        lnEnvCsmCan = oArticulo.getCanECSm();
                                        lcEnvPesCod = oArticulo.getEPes();
                                        liEnvPesPrs = oArticulo.getPreEPes();
                                        lnEnvPesCan = oArticulo.getCanEPes();

                                        if (liTipo == 3) {
                                            lcDescrip = "(P-OBSQ)" + lcDes.trim();
                                        } else {
                                            lcDescrip = "(P-PROM)" + lcDes.trim();
                                        }
                                        // The description always ends up exactly 50 characters:
                                        // short ones are padded and long ones are cut.
                                        if (lcDescrip.length() <= 50) {
                                            lcDescrip = MdShared.RPAD(lcDescrip.trim(), 50);
                                        }
                                        lcDescrip = lcDescrip.substring(0, 50);

                                        // Quantity is converted to consumption units: 12 units
                                        // with a multiple of 6 gives 2. Type "2" articles and a
                                        // multiple of 1 keep the quantity.
                                        if (lcTipoArt.trim().equals("2") || lnMulti == 1) {
                                            lnCanCsm = lnImporteR;
                                        } else {
                                            lnCanCsm = MdShared.Redondea(lnImporteR / lnMulti, oGeneral.getDeciCan());
                                        }

                                        // Reparto en unidades de compra y logisticas solo si salen enteras
                                        if (lnUComLin > 1) {
                                            float lnTemp = lnCanCsm / lnUComLin;
                                            if (lnTemp == MdShared.Redondea(lnTemp, 0)) {
                                                lnCanCom = lnTemp;
                                                lnUCom = lnUComLin;
                                                if (lnULogLin > 1) {
                                                    float lnTemp1 = lnUComLin / lnULogLin;
                                                    if (lnTemp1 == MdShared.Redondea(lnTemp1, 0)) {
                                                        lnULog = lnULogLin;
                                                        lnCanLog = lnTemp1;
                                                    }
                                                }
                                            }
                                        } else if (lnULogLin > 1) {
                                            float lnTemp = lnCanCsm / lnULogLin;
                                            if (lnTemp == MdShared.Redondea(lnTemp, 0)) {
                                                lnUCom = lnUComLin;
                                                lnULog = lnULogLin;
                                                lnCanLog = lnTemp;
                                                lnCanCom = lnCanCsm;
                                            }
                                        }
                                        // The gift line carries the quantity at price 0, under the
                                        // gift article and presentation.
                                        lnCan = lnImporteR;
                                        lnPrecio = 0;
                                        lcArticulo = lcArtProm;
                                        liPress = liPressProm;
                                    }
                                    break;
                                case 4:
                                case 8:
                                    if (oPromExt.getDesc() == null || oPromExt.getDesc().trim().equals("")) {
                                        lcDescrip = "(-PR.EXT.: DTO" + MdShared.fFormataVer(lnPrEVal, oGeneral.getDeciDto()).trim() + " % )-";
                                    } else {
                                        lcDescrip = oPromExt.getDesc();
                                    }
                                    // Importe positivo: cantidad negativa para restar
                                    if (lnImporteR > 0) {
                                        lnCan = -1;
                                        lnPrecio = lnImporteR;
                                    } else {
                                        lnCan = 1;
                                        lnPrecio = 0 - lnImporteR;
                                    }
                                    break;
                                case 9:
                                case 10:
                                    if (piApl10 == 1) {
                                        if (oPromExt.getDesc() == null || oPromExt.getDesc().trim().equals("")) {
                                            lcDescrip = "(-PR.EXT.: TABLA " + MdShared.fFormataVer(lnPrEAdi, 0).trim() + " "
                                                    + MdShared.fFormataVer(pdPre10, 2) + " % DTO.)-";
                                        } else {
                                            lcDescrip = oPromExt.getDesc();
                                        }
                                    }
                                    if (piApl10 == 2) {
                                        if (oPromExt.getDesc() == null || oPromExt.getDesc().trim().equals("")) {
                                            lcDescrip = "(-PR.EXT.: TABLA " + MdShared.fFormataVer(lnPrEAdi, 0).trim() + " "
                                                    + MdShared.fFormataVer(pdPre10, oGeneral.getDeciPre()) + " IMP.DTO.)-";
                                        } else {
                                            lcDescrip = oPromExt.getDesc();
                                        }
                                    }
                                    if (piApl10 == 3) {
                                        if (oPromExt.getDesc() == null || oPromExt.getDesc().trim().equals("")) {
                                            lcDescrip = "(-PR.EXT.: TABLA " + MdShared.fFormataVer(lnPrEAdi, 0).trim() + " PVP a"
                                                    + MdShared.fFormataVer(pdPre10, oGeneral.getDeciPre()) + ")-";
                                        } else {
                                            lcDescrip = oPromExt.getDesc();
                                        }
                                    }
                                    // Importe positivo: cantidad negativa para restar
                                    if (lnImporteR > 0) {
                                        lnCan = -1;
                                        lnPrecio = lnImporteR;
                                    } else {
                                        lnCan = 1;
                                        lnPrecio = 0 - lnImporteR;
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // Taras de envases para obsequios y promociones fuera de pedido
                            if ((liTipo == 3 || liTipo == 7) && !oPedidosCab.getDocDoc().trim().equals("Pedido")
                                    && !oGeneral.getEnvases().trim().equals("0")) {
                                if (!lcEnvAlmCod.trim().equals("") && !lcEnvAlmCod.trim().equals("-1")
                                        && leeArtEnv(lcEnvAlmCod, String.format(Locale.getDefault(), "%03d", liEnvAlmPrs))) {
                                    lnTarAlm = oArtEnv.getTara();
                                    lcTaVAlm = oArtEnv.getVArTara();
                                }
                                if (!lcEnvBasCod.trim().equals("") && !lcEnvBasCod.trim().equals("-1")
                                        && leeArtEnv(lcEnvBasCod, String.format(Locale.getDefault(), "%03d", liEnvBasPrs))) {
                                    lnTarBas = oArtEnv.getTara();
                                    lcTaVBas = oArtEnv.getVArTara();
                                }
                                if (!lcEnvLogCod.trim().equals("") && !lcEnvLogCod.trim().equals("-1")
                                        && leeArtEnv(lcEnvLogCod, String.format(Locale.getDefault(), "%03d", liEnvLogPrs))) {
                                    lnTarLog = oArtEnv.getTara();
                                    lcTaVLog = oArtEnv.getVArTara();
                                }
                                if (!lcEnvComCod.trim().equals("") && !lcEnvComCod.trim().equals("-1")
                                        && leeArtEnv(lcEnvComCod, String.format(Locale.getDefault(), "%03d", liEnvComPrs))) {
                                    lnTarCom = oArtEnv.getTara();
                                    lcTaVCom = oArtEnv.getVArTara();
                                }
                                if (!lcEnvCsmCod.trim().equals("") && !lcEnvCsmCod.trim().equals("-1")
                                        && leeArtEnv(lcEnvCsmCod, String.format(Locale.getDefault(), "%03d", liEnvCsmPrs))) {
                                    lnTarCsm = oArtEnv.getTara();
                                    lcTaVCsm = oArtEnv.getVArTara();
                                }
                                if (!lcEnvPesCod.trim().equals("") && !lcEnvPesCod.trim().equals("-1")
                                        && leeArtEnv(lcEnvPesCod, String.format(Locale.getDefault(), "%03d", liEnvPesPrs))) {
                                    lnTarPes = oArtEnv.getTara();
                                    lcTaVPes = oArtEnv.getVArTara();
                                }
                            }
                            // Container quantities of 0 or less are written as 1.
                            if (lnEnvAlmCan <= 0) {
                                lnEnvAlmCan = 1;
                            }
                            if (lnEnvBasCan <= 0) {
                                lnEnvBasCan = 1;
                            }
                            if (lnEnvLogCan <= 0) {
                                lnEnvLogCan = 1;
                            }
                            if (lnEnvComCan <= 0) {
                                lnEnvComCan = 1;
                            }
                            if (lnEnvCsmCan <= 0) {
                                lnEnvCsmCan = 1;
                            }
                            if (lnEnvPesCan <= 0) {
                                lnEnvPesCan = 1;
                            }

                            //*************************************************************************/
                            // SI NO EXISTE LA CREO
                            //*************************************************************************/
                            if (!gestorPEDLIN.YaExisteLi(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor),
                                    pdShNumero, lnLinea, liSubLinea)) {
                                // oArticulo here is the last article read: the principal one for
                                // types 2, 4, 8, 9 and 10, and the gift article for 3 and 7.
                                if (MdShared.isNumerico(oArticulo.getMed(), 0)) {
                                    StringToInteger(oArticulo.getMed());
                                }
                                String lcSiPress = TienePrese(lcArticulo) ? "1" : "0";
                                // PVP is written only when character 10 of the agent's CAM is not
                                // "0".
                                float lnPVP = oAgente.getCAM().substring(9, 10).trim().equals("0") ? 0 : oArticulo.getPV();

                                // Tasa de residuos
                                int liGTR;
                                int liTR;
                                float lnITR;
                                // When character 9 of CAM is not "0" and the order's TR type or TR
                                // is "0", no waste fee is written. Otherwise the fee comes from
                                // the article's group, and is 0 when the group is not found.
                                if (!oAgente.getCAM().substring(8, 9).trim().equals("0")
                                        && (oPedidosCab.getTipoTR().trim().equals("0") || oPedidosCab.getTR().trim().equals("0"))) {
                                    liGTR = 0;
                                    liTR = 0;
                                    lnITR = 0;
                                } else {
                                    liGTR = oArticulo.getTR();
                                    oResiduos = gestorTR.leeGrupoTR(liGTR);
                                    if (oResiduos != null) {
                                        liTR = StringToInteger(oResiduos.getTipo());
                                        lnITR = oResiduos.getImporte();
                                    } else {
                                        liTR = 0;
                                        lnITR = 0;
                                    }
                                }

                                // A non-numeric Med defaults to 6.
                                int liMedi = MdShared.isNumerico(oArticulo.getMed().trim(), 0) ? Integer.parseInt(oArticulo.getMed().trim()) : 6;

                                // These are reset before fxTamC, which provides the values written
                                // to fdTamU and fdTamC.
                                pdTamC = 0;
                                pdTamU = 0;
                                fxTamC(lcTipoArt, lnSumTam, lnMulti, lnUndCsm);
                                String lcClasesART = gestorART.ClasesArtString(gestorART.ClasesART(lcArticulo, liPress));
                                lnIdTemp = gestorPEDLIN.siguienteID();

                                //------------------------------------------------------------------------------------------------------------------------
                                // Creo la linea
                                //------------------------------------------------------------------------------------------------------------------------
                                String lcValores = String.format(Locale.getDefault(), "%d", lnIdTemp) + ",?," + String.format(Locale.getDefault(), "%04d", piShEjer) + ",?," +
                                        String.format(Locale.getDefault(), "%d", piShCentro) + ",?," + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".") + "," +
                                        String.format(Locale.getDefault(), "%03d", lnLinea) + "," + String.format(Locale.getDefault(), "%d", liSubLinea) + ",?," +
                                        String.format(Locale.getDefault(), "%03d", liPress) + ",?,?,?," +
                                        String.format(Locale.getDefault(), "%d", liTiva) + ",?," + String.format(Locale.getDefault(), "%d", liCodSecc) + "," +
                                        String.format(Locale.getDefault(), "%d", liCodDiv) + "," + String.format(Locale.getDefault(), "%d", liCodFami) + "," +
                                        String.format(Locale.getDefault(), "%d", liCodSubf) + "," + String.format(Locale.getDefault(), "%d", liCodGrup) + "," +
                                        String.format(Locale.getDefault(), "%d", liCodFabr) + "," + String.format(Locale.getDefault(), "%d", liCodMarca) + "," +
                                        "?," + String.format(Locale.getDefault(), "%d", liMedi) + "," +
                                        MdShared.FloatToString(lnMulti, 2) + "," + MdShared.FloatToString(lnUCom, 0) + "," + MdShared.FloatToString(lnULog, 0) + "," +
                                        MdShared.FloatToString(oArticulo.getLogBase(), 0) + "," + MdShared.FloatToString(oArticulo.getAlmBase(), 0) + "," +
                                        MdShared.FloatToString(oArticulo.getUndAlm(), 2) + "," + String.format(Locale.getDefault(), "%d", 0) + ",";
                                lcValores = lcValores + MdShared.FloatToString(0, 2) + "," + MdShared.FloatToString(0, 2) + "," +
                                        MdShared.FloatToString(lnCanLog, 2) + "," + MdShared.FloatToString(lnCanCom, 2) + "," +
                                        MdShared.FloatToString(lnCanCsm, 2) + "," + MdShared.FloatToString(lnCan, piDeciCan) + "," +
                                        "?," + String.format(Locale.getDefault(), "%d", liEnvAlmPrs) + "," + MdShared.FloatToString(lnTarAlm, 2) + "," +
                                        "?," + MdShared.FloatToString(lnEnvAlmCan, piDeciCan) + "," +
                                        "?," + String.format(Locale.getDefault(), "%d", liEnvBasPrs) + "," + MdShared.FloatToString(lnTarBas, 2) + "," +
                                        "?," + MdShared.FloatToString(lnEnvBasCan, piDeciCan) + ",";
                                lcValores = lcValores + "?," + String.format(Locale.getDefault(), "%d", liEnvLogPrs) + "," + MdShared.FloatToString(lnTarLog, 2) + "," +
                                        "?," + MdShared.FloatToString(lnEnvLogCan, piDeciCan) + "," +
                                        "?," + String.format(Locale.getDefault(), "%d", liEnvComPrs) + "," + MdShared.FloatToString(lnTarCom, 2) + "," +
                                        "?," + MdShared.FloatToString(lnEnvComCan, piDeciCan) + "," +
                                        "?," + String.format(Locale.getDefault(), "%d", liEnvCsmPrs) + "," + MdShared.FloatToString(lnTarCsm, 2) + "," +
                                        "?," + MdShared.FloatToString(lnEnvCsmCan, piDeciCan) + "," +
                                        "?," + String.format(Locale.getDefault(), "%d", liEnvPesPrs) + "," + MdShared.FloatToString(lnTarPes, 2) + "," +
                                        "?," + MdShared.FloatToString(lnEnvPesCan, piDeciCan) + "," +
                                        MdShared.FloatToString(0, piDeciCan) + "," + MdShared.FloatToString(lnPrecio, piDeciPre) + "," +
                                        "'%'," + MdShared.FloatToString(0, piDeciDto) + ",?," +
                                        MdShared.FloatToString(lnPVP, 6) + "," + String.format(Locale.getDefault(), "%d", liGTR) + "," +
                                        String.format(Locale.getDefault(), "%d", liTR) + "," + MdShared.FloatToString(lnITR, 6) + ",'0','0','0'," +
                                        MdShared.FloatToString(0, 2) + "," + MdShared.FloatToString(oArticulo.getAlmPes(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getLogPes(), 3) + "," + MdShared.FloatToString(oArticulo.getComPes(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getSumPes(), 3) + "," + MdShared.FloatToString(oArticulo.getAlmVol(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getLogVol(), 3) + "," + MdShared.FloatToString(oArticulo.getComVol(), 3) + "," +
                                        MdShared.FloatToString(oArticulo.getSumVol(), 3) + "," + String.format(Locale.getDefault(), "%d", 0) +
                                        ",'0','0','', 0, 0, 0, 0, '', 0, 0, '','0','', 0, 0, 0, 0, 0, '', 0, '','" +
                                        "1" + "',?," + String.format(Locale.getDefault(), "%d", liTipo) + "," +
                                        MdShared.FloatToString(lnPrEVal, piDeciPre) + "," + MdShared.FloatToString(lnPrEAdi, piDeciPre) + "," +
                                        "?,?,''," + MdShared.FloatToString(BuscaTarifa(), piDeciPre) + ",'',''," +
                                        MdShared.FloatToString(oArticulo.getPesAprox(), 4) + "," + MdShared.FloatToString(oArticulo.getTol(), 4) + "," +
                                        MdShared.FloatToString(pdTamU, 6) + "," + MdShared.FloatToString(pdTamC, 6) + "," +
                                        MdShared.FloatToString(BuscaTarifa(), piDeciPre) +
                                        ",'0','','', '', '', '', 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,' ','1',?,?, '" +
                                        "" + "', " + MdShared.FloatToString(0, 5) + ", '" + "" + "',0,'0')";
                                Object[] loArgs = new Object[]{pcShPedido, pcShSerie, pcShEmisor, lcArticulo,
                                        lcSiPress, oArticulo.getDOS(), lcDescrip, lcTipoArt, oArticulo.getGEsUnd(),
                                        lcEnvAlmCod, lcTaVAlm, lcEnvBasCod, lcTaVBas, lcEnvLogCod, lcTaVLog,
                                        lcEnvComCod, lcTaVCom, lcEnvCsmCod, lcTaVCsm, lcEnvPesCod, lcTaVPes,
                                        oArticulo.getDtopp(), lcPrECla, lcTrz, lcRecu, lcTipoIVaArt, lcClasesART};

                                lcSql = "INSERT INTO PedidosLin(fiPedLin_Ind, fcPed , fiEje , fcSer , fiCen , fiTer , fdNum , fiLinea , fiSubLinea , fcArticulo , fiPress , ";
                                lcSql = lcSql + "fcSiPress , fcSiDOS , fcDesc , fiTIVA , fcTipArt , fiSecc , fiDiv , fiFam , fiSf , fiGru , fiFab ,";
                                lcSql = lcSql + "fiMar , fcSiUnd , fiMedi , fdMulti , fdUCom , fdULog , fdULoB , fdCalB ,";
                                lcSql = lcSql + "fdUAlm , fiUnd , fdCANAlm , fdCANBas , fdCANLog ,  fdCANCom , fdCANCsm , fdCan ,";
                                lcSql = lcSql + "fcEnvAlmCod , fiEnvAlmPrs , fdEnvAlmTar , fcEnvAlmTaV , fdEnvAlmCan ,";
                                lcSql = lcSql + "fcEnvBasCod , fiEnvBasPrs , fdEnvBasTar , fcEnvBasTaV , fdEnvBasCan ,";
                                lcSql = lcSql + "fcEnvLogCod , fiEnvLogPrs , fdEnvLogTar , fcEnvLogTaV , fdEnvLogCan ,";
                                lcSql = lcSql + "fcEnvComCod , fiEnvComPrs , fdEnvComTar , fcEnvComTaV , fdEnvComCan ,";
                                lcSql = lcSql + "fcEnvCsmCod , fiEnvCsmPrs , fdEnvCsmTar , fcEnvCsmTaV , fdEnvCsmCan ,";
                                lcSql = lcSql + "fcEnvPesCod , fiEnvPesPrs , fdEnvPesTar , fcEnvPesTaV , fdEnvPesCan ,";
                                lcSql = lcSql + "fdTara , fdPrecio , fcTDto , fdDto , fcDtoPP , fdIPV , fiGTR ,";
                                lcSql = lcSql + "fiTR , fdITR , fcEsEnv , fcDep , fcFia , fdFia , fdPesAlm ,";
                                lcSql = lcSql + "fdPesLog , fdPesCom , fdPesCsm , fdVolAlm , fdVolLog , fdVolCom , fdVolCsm ,";
                                lcSql = lcSql + "fiProm , fcRet , fcCoE , fcCoECla , fiCoETip , fdCoEVal , fiCoEApli ,";
                                lcSql = lcSql + "fdCoEPreRES , fcCoETipRES , fdCoEDtoRES , fdCoEPreAJU , fcCoELab , fcOfe ,";
                                lcSql = lcSql + "fcOfeCla , fiOfeTip , fdOfeValor , fdOfeAdi , fiOfeApli , fdOfePreRES ,";
                                lcSql = lcSql + "fcOfeTipRES , fdOfeDtoRES , fcOfeLabel , fcPrE , fcPrECla , fiPrETipo , fdPrEVal , fdPrEAdi , fcTrz , fcRecu , ";
                                lcSql = lcSql + "fcForNum , fdPrTarifa , fcInci , fcUltVta , fdUndCan , fdUndTol , fdTamU , fdTamC ,";
                                lcSql = lcSql + "fdPrAju , fcTeleventa , fcClaveLP , fcQuinL, fcHRL, fcSubv , fcGesAC , fdImpu1 , fdImpu2 , fdImpu3 , fdImpu4 , fdImpu5 ,";
                                lcSql = lcSql + "fdImpu6, fcDesc1, fcPrEApliFra, fcPelTipoIva , fcClasesART, fcClaveAP,fdPrEExterna,fcPrERefeEsta,fiReserva, fcProvision) VALUES (";
                                lcSql = lcSql + lcValores;

                                db.execSQL(lcSql, loArgs);
                            }
                        }
                    }

                } while (Lin.moveToNext());
            }
            Lin.close();

        } catch (Exception e) {
            // Any error stops the whole recalculation and shows the message. This method opens no
            // transaction, so rows deleted or written before the error stay.
            AvisoSale("ERROR (fxCPrE)", e.getMessage(), "");
        }
}
}
