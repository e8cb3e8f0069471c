package zalvilin.app;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import androidx.fragment.app.Fragment;
import java.util.Locale;
import zalvilin.bbdd.GestorAlmaWWTRZ;
import zalvilin.bbdd.GestorAlmacenTRZ;
import zalvilin.bbdd.GestorArt;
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

public class FrmFicha extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener{

    /**
     * This field is static, so all instances share it. An empty value selects the AlmaWWTRZ lot
     * store when lots are cancelled.
     */
    private static String pcShPedido;
    private String pcTipoTRZ;
    private Residuos oResiduos;
    private SQLiteDatabase db;
    private Articulo oArtEnv;
    private Agente oAgente;
    private General oGeneral;
    private PedidosCab oPedidosCab;

    /**
     * These hold the line's quantity, units and recu from before the edit. RegrabaLinea passes
     * them to ActuExistencias for lines that are not televenta.
     */
    float pdCanAntes;
    int piUndAntes;
    String pcRecuAntes;



    private int piDeciDto;
    private int piDeciCan;
    private int piDeciPre;

    private Articulo oArticulo;

    private GestorArt gestorART;
    private GestorResiduos gestorTR;
    private GestorAlmaWWTRZ gestorALMAWWTRZ;
    private GestorAlmacenTRZ gestorALMATRZ;
    private GestorPedLinTRZ gestorPEDLINTRZ;

    /**
     * Rewrites an existing order line and then updates its data in a fixed order: residue group,
     * packaging tares, automatic merchandise discount, the PedidosLin row, its traceability lots
     * and stock. Returns true on success. On any exception it shows the message and returns false.
     */
    private boolean RegrabaLinea(PedidosLin olinea) {

        float pdEnvAlmCos = 0;
        float pdEnvBasCos = 0;
        float pdEnvLogCos = 0;
        float pdEnvComCos = 0;
        float pdEnvCsmCos = 0;
        float pdEnvPesCos = 0;
        String pcEnvAlmArt = "0";
        String pcEnvBasArt = "0";
        String pcEnvLogArt = "0";
        String pcEnvComArt = "0";
        String pcEnvCsmArt = "0";
        String pcEnvPesArt = "0";

        String strSQL;
        Cursor regCurONE;
        int gtr, tr;
        float itr;

        try {
            // A residue group is looked up when character 9 of the agent's CAM is "0", or when the
            // header has both a residue type and a residue flag other than "0". Otherwise group,
            // type and amount are all 0. A CAM shorter than 9 characters throws, and the method
            // returns false.
            if (oAgente.getCAM().substring(8, 9).trim().equals("0") || (!oPedidosCab.getTipoTR().trim().equals("0") && !oPedidosCab.getTR().trim().equals("0"))) {
                gtr = olinea.getGTR();

                oResiduos = gestorTR.leeGrupoTR(gtr);
                if (oResiduos != null) {
                    tr = StringToInteger(oResiduos.getTipo());
                    itr = oResiduos.getImporte();
                } else {
                    itr = 0;
                    tr = 0;
                }
            } else {
                gtr = 0;
                itr = 0;
                tr = 0;
            }

            // Packaging tares are filled only for documents other than "Pedido" and when packaging
            // handling is on. Otherwise all six slots keep tare 0 and article "0".
            if (!oPedidosCab.getDocDoc().trim().equals("Pedido") && !oGeneral.getEnvases().trim().equals("0")) {
                // A packaging code of "" or "-1" means the slot has no packaging. The presentation
                // is zero-padded to three digits, so 7 becomes "007".
                if (!oArticulo.getEAlm().trim().equals("") && !oArticulo.getEAlm().trim().equals("-1") && leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEAlm()))) {
                    oArtEnv = gestorART.leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEAlm()), true);
                    pdEnvAlmCos = oArtEnv.getTara();
                    pcEnvAlmArt = oArtEnv.getVArTara();
                }

                if (!oArticulo.getEBas().trim().equals("") && !oArticulo.getEBas().trim().equals("-1") && leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEBas()))) {
                    oArtEnv = gestorART.leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEBas()), true);
                    pdEnvBasCos = oArtEnv.getTara();
                    pcEnvBasArt = oArtEnv.getVArTara();
                }

                if (!oArticulo.getELog().trim().equals("") && !oArticulo.getELog().trim().equals("-1") && leeArt(oArticulo.getELog(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreELog()))) {
                    oArtEnv = gestorART.leeArt(oArticulo.getELog(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreELog()), true);
                    pdEnvLogCos = oArtEnv.getTara();
                    pcEnvLogArt = oArtEnv.getVArTara();
                }

                if (!oArticulo.getECom().trim().equals("") && !oArticulo.getECom().trim().equals("-1") && leeArt(oArticulo.getECom(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECom()))) {
                    oArtEnv = gestorART.leeArt(oArticulo.getECom(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECom()), true);
                    pdEnvComCos = oArtEnv.getTara();
                    pcEnvComArt = oArtEnv.getVArTara();
                }
                if (!oArticulo.getECsm().trim().equals("") && !oArticulo.getECsm().trim().equals("-1") && leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECsm()))) {
                    oArtEnv = gestorART.leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECsm()), true);
                    pdEnvCsmCos = oArtEnv.getTara();
                    pcEnvCsmArt = oArtEnv.getVArTara();
                }

                if (!oArticulo.getEPes().trim().equals("") && !oArticulo.getEPes().trim().equals("-1") && leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEPes()))) {
                    oArtEnv = gestorART.leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEPes()), true);
                    pdEnvPesCos = oArtEnv.getTara();
                    pcEnvPesArt = oArtEnv.getVArTara();
                }


            }

            olinea.setEnvAlmTar(pdEnvAlmCos);
            olinea.setEnvBasTar(pdEnvBasCos);
            olinea.setEnvLogTar(pdEnvLogCos);
            olinea.setEnvComTar(pdEnvComCos);
            olinea.setEnvCsmTar(pdEnvCsmCos);
            olinea.setEnvPesTar(pdEnvPesCos);

            olinea.setEnvAlmTaV(pcEnvAlmArt);
            olinea.setEnvBasTaV(pcEnvBasArt);
            olinea.setEnvLogTaV(pcEnvLogArt);
            olinea.setEnvComTaV(pcEnvComArt);
            olinea.setEnvCsmTaV(pcEnvCsmArt);
            olinea.setEnvPesTaV(pcEnvPesArt);

            /**
             * Descuento automático por mercancía.
             * Si se realiza un descuento por mercancia "Descuento automatico por mercancia",
             * se lo aplicamos a todas las líneas.
             */

            if (!oGeneral.getcVar2().substring(6, 7).trim().equals("0")) {
                // The header's merchandise discount applies only to a line with no active offer,
                // PrE or CoE, and with no discount or promotion of its own. The header must have
                // no supplier. The quantity sign must also match the document: negative for type
                // "V", positive for any other type.
                if (oPedidosCab.getdDtoMer() != 0 && oPedidosCab.getDos().trim().equals("0")) {

                    if (((olinea.getOfeCla().trim().equals("") || olinea.getOfe().trim().equals("0")) &&
                            (olinea.getPrECla().trim().equals("") || olinea.getPrE().trim().equals("0")) &&
                            (olinea.getCoECla().trim().equals("") || olinea.getCoE().trim().equals("0"))) &&
                            ((oPedidosCab.getTipoDoc().trim().equals("V") && olinea.getCan() < 0) || (!oPedidosCab.getTipoDoc().trim().equals("V") && olinea.getCan() > 0)) &&
                            (olinea.getDto() == 0 && olinea.getProm() == 0) && (oPedidosCab.getProveedor().trim().equals(""))
                    ) {
                        olinea.setTDto("%");
                        olinea.setDto(oPedidosCab.getdDtoMer());
                        olinea.setProm(0);
                        //actualizamos la promo 4
                        if (oGeneral.getcVar2().substring(6, 7).trim().equals("2")) {
                            olinea.setProm(4);
                        }
                    }
                }
            }

            // The line is rewritten only if this key already has a row. If no row is found,
            // nothing is updated, but the lot and stock steps below still run.
            strSQL = "SELECT fcArticulo FROM PedidosLin WHERE PedidosLin.fcPed = '" + olinea.getPed() + "' " +
                    "AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", olinea.getEje()) + " " +
                    "AND PedidosLin.fcSer = '" + olinea.getSer() + "' " +
                    "AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", olinea.getCen()) + " " +
                    "AND PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", olinea.getTer()) + " " +
                    "AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", olinea.getNum()).replace(",", ".") + " " +
                    "AND PedidosLin.fiLinea  = " + String.format(Locale.getDefault(), "%d", olinea.getLinea()) + " " +
                    "AND fiSubLinea = " + String.format(Locale.getDefault(), "%d", olinea.getSubLinea());
            if (ExecuteScalar(strSQL) > 0) {
                strSQL = "UPDATE PedidosLin SET fiUnd = " + String.format(Locale.getDefault(), "%d", olinea.getUnd()) + ", fdCANAlm = " + FloatToString(olinea.getCANAlm(), 2) +
                        ", fdCANBas = " + FloatToString(olinea.getCANBas(), 2) + ", fdCANLog = " + FloatToString(olinea.getCANLog(), 2) +
                        ", fdCANCom = " + FloatToString(olinea.getCANCom(), 2) + ", fdCANCsm = " + FloatToString(olinea.getCANCsm(), 2) +
                        ", fdCan = " + FloatToString(olinea.getCan(), piDeciCan);

                strSQL += ", fdTara = " + FloatToString(olinea.getTara(), piDeciCan) + ", fdPrecio = " + FloatToString(olinea.getPrecio(), piDeciCan) +
                        ", fcTDto = ?, fdDto = ";

                // A discount of type "I" is written with price decimals. Any other discount type
                // uses discount decimals.
                strSQL += (olinea.getTDto().trim().equals("I") ? FloatToString(olinea.getDto(), piDeciPre) : FloatToString(olinea.getDto(), piDeciDto));

                strSQL += ", fcDtoPP = ?, fdIPV = " + FloatToString(olinea.getIPV(), 6) + ", fiGTR = " +
                        String.format(Locale.getDefault(), "%d", gtr) + ", fiTR = " + String.format(Locale.getDefault(), "%d", tr) + ", fdITR = " + FloatToString(itr, 6) +
                        ", fcEsEnv = ?, fcDep = ?" +
                        ", fcFia = ?, fdFia = " + FloatToString(olinea.getFianza(), 2);

                strSQL += ", fdPesAlm = " + FloatToString(olinea.getPesAlm(), 3) + ", fdPesLog = " + FloatToString(olinea.getPesLog(), 3) +
                        ", fdPesCom = " + FloatToString(olinea.getPesCom(), 3) + ", fdPesCsm = " + FloatToString(olinea.getPesCsm(), 3) +
                        ", fdVolAlm = " + FloatToString(olinea.getVolAlm(), 3) + ", fdVolLog = " + FloatToString(olinea.getVolLog(), 3) +
                        ", fdVolCom = " + FloatToString(olinea.getVolCom(), 3) + ", fdVolCsm = " + FloatToString(olinea.getVolCsm(), 3) +
                        ", fiProm = " + String.format(Locale.getDefault(), "%d", olinea.getProm()) + ", fcRet = ?, fcCoE = ?" +
                        ", fcCoECla = ?, fiCoETip = " + String.format(Locale.getDefault(), "%d", olinea.getCoETip());

                strSQL += ", fdCoEVal = " + FloatToString(olinea.getCoEVal(), 3) + ", fiCoEApli = " + String.format(Locale.getDefault(), "%d", olinea.getCoEApli()) +
                        ", fdCoEPreRES = " + FloatToString(olinea.getCoEPreRES(), 3) + ", fcCoETipRES = ?, fdCoEDtoRES = " + FloatToString(olinea.getCoEDtoRES(), 3) + ", fdCoEPreAJU = " + FloatToString(olinea.getCoEPreAJU(), piDeciPre) + ", fcCoELab = ?" +
                        " , fcOfe = ?, fcOfeCla = ?, fiOfeTip = " + String.format(Locale.getDefault(), "%d", olinea.getOfeTip()) +
                        ", fdOfeValor = " + FloatToString(olinea.getOfeValor(), 3) + ", fdOfeAdi = " + FloatToString(olinea.getOfeAdi(), 3) + ", fiOfeApli = " + String.format(Locale.getDefault(), "%d", olinea.getOfeApli()) +
                        ", fdOfePreRES = " + FloatToString(olinea.getOfePreRES(), 3) + ", fcOfeTipRES = ?, fdOfeDtoRES = " + FloatToString(olinea.getOfeDtoRES(), 3) + ", fcOfeLabel = ?" +
                        ", fcPrE = ?, fcPrECla = ?, fiPrETipo = " + String.format(Locale.getDefault(), "%d", olinea.getPrETipo()) +
                        ", fdPrEVal = " + FloatToString(olinea.getPrEVal(), 3) + ", fdPrEAdi = " + FloatToString(olinea.getPrEAdi(), 3) +
                        ", fcTrz = ?, fcRecu = ?" +
                        ", fcForNum = ?, fcInci = ?" +
                        ", fdUndCan = " + FloatToString(olinea.getUndCan(), 4) + ", fdUndTol = " + FloatToString(olinea.getUndTol(), 4) +
                        ", fdTamU = " + FloatToString(olinea.getTamU(), 6) + ", fdTamC = " + FloatToString(olinea.getTamC(), 6) +
                        ",fdPrAju = " + FloatToString(olinea.getPrAju(), piDeciPre) + ", fcTeleventa = '0' " +
                        ", fcPrEApliFra = ?, fcDesc1 = ?, fcClasesART = ?,  fcClaveAP = ? " +
                        ", fdPrEExterna = " + MdShared.FloatToString(olinea.getdPrEExterna(), 5) + ", fcPrERefeEsta = ?" +
                        ", fdPrEExterna = " + MdShared.FloatToString(olinea.getdPrEExterna(), 5) + ", fcPrERefeEsta = ?" +
                        ", fiReserva = " + olinea.getiReserva() + ", fcProvision = ? " +
                        ", fcDepoExc = ? " ;
                strSQL += " WHERE PedidosLin.fcPed = ? " +
                        "AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", olinea.getEje()) + " " +
                        "AND PedidosLin.fcSer = ? " +
                        "AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", olinea.getCen()) + " " +
                        "AND PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", olinea.getTer()) + " " +
                        "AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", olinea.getNum()).replace(",", ".") + " " +
                        "AND PedidosLin.fiLinea  = " + String.format(Locale.getDefault(), "%d", olinea.getLinea()) + " " +
                        "AND fiSubLinea = " + String.format(Locale.getDefault(), "%d", olinea.getSubLinea());
                // The bound values must follow the order of the "?" placeholders in the SET list
                // and then the WHERE clause. fcPrERefeEsta appears twice in the SET list, so its
                // value is bound twice, and the order and series come last.
                db.execSQL(strSQL, new Object[]{
                        olinea.getTDto(), olinea.getDtoPP(), olinea.getEsEnv(), olinea.getDep(), olinea.getFia(),
                        olinea.getRet(), olinea.getCoE(), olinea.getCoECla(), olinea.getCoETipRES(), olinea.getCoELab(),
                        olinea.getOfe(), olinea.getOfeCla(), olinea.getOfeTipRES(), olinea.getOfeLabel(),
                        olinea.getPrE(), olinea.getPrECla(), olinea.getTrz(), olinea.getRecu(),
                        olinea.getForNum(), olinea.getInci(),
                        olinea.getcPrEApliFra(), olinea.getDesc1(), olinea.getFcClasesART(), olinea.getFcClaveAP(),
                        olinea.getcPrERefeEsta(), olinea.getcPrERefeEsta(),
                        olinea.getcProvision(), olinea.getcExclusivo(),
                        olinea.getPed(), olinea.getSer()});
            }

            /*
             * Regrabamos lineas de lotes de TRZ
             */
            if (oArticulo.getTrz().trim().equals("1") && !pcTipoTRZ.trim().equals("0")) {
                // Articulo con lote?
                if (olinea.getTrz().trim().equals("1")) {
                    // Anulamos los lotes de la línea (salvo en pedidos)
                    if (!oPedidosCab.getDocDoc().trim().equals("Pedido") && !oArticulo.getCodigo().trim().equals("***")) {
                        // An empty pcShPedido cancels the lots through the AlmaWWTRZ store. Any
                        // other value uses the AlmacenTRZ store.
                        if (pcShPedido.trim().equals("")) {
                            gestorALMAWWTRZ.AnulaLineaLotes(olinea.getPed(), olinea.getEje(), olinea.getSer(), olinea.getCen(), olinea.getTer(), olinea.getNum(), oPedidosCab.getTipoDoc(), olinea.getLinea(), olinea.getSubLinea(), oGeneral.getDeciCan());
                        } else {
                            gestorALMATRZ.AnulaLineaLotes(olinea.getPed(), olinea.getEje(), olinea.getSer(), olinea.getCen(), olinea.getTer(), olinea.getNum(), oPedidosCab.getTipoDoc(), olinea.getLinea(), olinea.getSubLinea(), oGeneral.getDeciCan());
                        }
                    }

                    // The line's existing lot rows are removed before TmpONE is copied in, so
                    // rewriting the line replaces its lots instead of adding to them.
                    gestorPEDLINTRZ.AnulaLinea(olinea.getPed(), olinea.getEje(), olinea.getSer(), olinea.getCen(), olinea.getTer(), olinea.getNum(), olinea.getLinea(), olinea.getSubLinea());

                    // TmpONE columns used here: 4 is the lot, 5 to 8 are the four lot dates, 11 is
                    // the quantity and 12 is the units. Rows are copied in fiONE_ind order.
                    regCurONE = db.rawQuery("SELECT * FROM TmpONE ORDER BY fiONE_ind", null);//y añadimos las nuevas
                    if (regCurONE.moveToFirst()) {
                        do {
                            // The ID and the per-line number are read again for every TmpONE row,
                            // so each insert must be visible before the next row asks for its next
                            // value.
                            int laID = gestorPEDLINTRZ.siguienteID();
                            int lineaID = gestorPEDLINTRZ.LineaNEXT(olinea.getPed(), olinea.getEje(), olinea.getSer(), olinea.getCen(), olinea.getTer(), olinea.getNum());
                            strSQL = "INSERT INTO PedLinTRZ(fiTRZ_Ind, fcTRZPedido, fiTRZEje, fcTRZSerie, fiTRZCentro, fiTRZTermi, fdTRZNumero, fiTRZLin, fiTRZSub, fiTRZNum, fdTRZUnd, fdTRZSin, fdTRZCan, fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab) VALUES (";
                            strSQL += String.format(Locale.getDefault(), "%d", laID) + ",?,";
                            strSQL += String.format(Locale.getDefault(), "%04d", olinea.getEje()) + ",?,";
                            strSQL += String.format(Locale.getDefault(), "%d", olinea.getCen()) + ",";
                            strSQL += String.format(Locale.getDefault(), "%d", olinea.getTer()) + ",";
                            strSQL += String.format(Locale.getDefault(), "%f", olinea.getNum()).replace(",", ".") + ",";
                            strSQL += String.format(Locale.getDefault(), "%03d", olinea.getLinea()) + ",";
                            strSQL += String.format(Locale.getDefault(), "%d", olinea.getSubLinea()) + ",";
                            strSQL += String.format(Locale.getDefault(), "%d", lineaID) + ",";
                            // The units are written with 0 decimals, and fdTRZSin is always 0.
                            strSQL += FloatToString(regCurONE.getInt(12),0) + ",";
                            strSQL += FloatToString(0, 4) + ",";
                            strSQL += FloatToString(regCurONE.getFloat(11), piDeciCan) + ",";
                            strSQL += "?,?,?,?,?)";

                            // The lot code is trimmed and then padded to 20 characters by LPAD
                            // before it is stored.
                            db.execSQL(strSQL, new Object[]{
                                    olinea.getPed(), olinea.getSer(),
                                    MdShared.LPAD(regCurONE.getString(4).trim(), 20),
                                    regCurONE.getString(5), regCurONE.getString(6),
                                    regCurONE.getString(7), regCurONE.getString(8)});

                            // Stock for each lot is posted only for documents other than "Pedido".
                            // It is posted with previous values 0 and "R".
                            if (!oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                                GrabaOrdenImp(olinea.getPed(), olinea.getEje(), olinea.getSer(), olinea.getCen(), olinea.getTer(), olinea.getNum(), oArticulo.getCodigo(), oArticulo.getPrese());
                                ActuExiUnLoteTRZ(oArticulo.getCodigo(), oArticulo.getPrese(), regCurONE.getFloat(11), regCurONE.getInt(12), olinea.getRecu(), 0, 0, "R", regCurONE.getString(4), regCurONE.getString(5), regCurONE.getString(6), regCurONE.getString(7), regCurONE.getString(8));
                            }
                        } while (regCurONE.moveToNext());
                    }

                    // The cursor is closed before TmpONE is emptied, so the next line's lot entry
                    // starts from an empty table.
                    regCurONE.close();
                    db.delete("TmpONE", null, null);
                }
            }

            /**
             * Regrabamos existencias
             */
            if (!oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                // A televenta line is posted with previous values 0, 0 and "R". Every other line
                // uses pdCanAntes, piUndAntes and pcRecuAntes, which must hold the line's values
                // from before the edit.
                if (olinea.getTeleventa().trim().equals("1")) {
                    ActuExistencias(oArticulo.getCodigo(), oArticulo.getPrese(), olinea.getCan(), olinea.getUnd(), olinea.getRecu(), 0, 0, "R");
                } else {
                    ActuExistencias(oArticulo.getCodigo(), oArticulo.getPrese(), olinea.getCan(), olinea.getUnd(), olinea.getRecu(), pdCanAntes, piUndAntes, pcRecuAntes);
                }
            }

            return true;
        } catch (Exception ex) {
            // This method does not roll back writes made before the failure.
            AvisoChulo("ERROR (RegrabaLinea)", ex.getMessage(), "");
            return false;
        }
    }
}
