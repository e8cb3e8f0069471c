package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;
import java.util.Locale;
import zalvilin.bbdd.GestorGesFac;
import zalvilin.bbdd.GestorLogi;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorPedLinTRZ;
import zalvilin.bbdd.GestorTmpIvas;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.TabGesFac;
import zalvilin.beans.TabLogi;

public class FrmTotales extends Activity {

    private SQLiteDatabase db;

    private General      oGeneral;
    private PedidosCab   oPedidosCab;
    private GestorLogi    gestorTABLOGI;
    private TabLogi       oTabLogi;
    private GestorGesFac  gestorGESFAC;
    private TabGesFac     oTabGesFac;
    private GestorTmpIvas  gestorTMPIVAS;
    private GestorPedLIN  gestorPEDLIN;
    private GestorPedLinTRZ gestorPEDLINTRZ;

    private String  pcShPedido, pcDocReco;
    private int     piShEjer;
    private String  pcShSerie;
    private int     piShCentro;
    private String  pcShEmisor;
    private float   pdShNumero;
    private String  pcShDocDoc;
    private String  pcProvNota, pcTipoTRZ;
    private boolean plSWFR;
    private String  pcDos;

    private TextView tvTip, tvDoc, tvPAG, tvEFE, lblEFE, lblPAG;
    private TextView tvTip11, tvSub1, tvDto1, tvBas1, tvTip21, tvIva1, tvcIva1, tvReq1, tvcReq1;
    private TextView tvTip12, tvSub2, tvDto2, tvBas2, tvTip22, tvIva2, tvcIva2, tvReq2, tvcReq2;
    private TextView tvTip13, tvSub3, tvDto3, tvBas3, tvTip23, tvIva3, tvcIva3, tvReq3, tvcReq3;
    private TextView tvTip14, tvSub4, tvDto4, tvBas4, tvTip24, tvIva4, tvcIva4, tvReq4, tvcReq4;
    private TextView tvPV, tvTR, tvFinan1, tvGesFac, tvLog, tvTOT;

    private float   pdPieFianza = 0.0f, pdPieLogPes = 0.0f, pdPieLogVol = 0.0f,
                    pdPieLogImp = 0.0f;
    private int     piTivCli, piDeciCan, piDeciDto, piDeciPre, piDeciLin;

    private String[] arrTip = new String[4], arrSub = new String[4], arrDto = new String[4],
            arrBas = new String[4], arrIva = new String[4], arrCIva = new String[4],
            arrReq = new String[4], arrCReq = new String[4];

    private float   pdBas0 = 0.0f, pdBas1 = 0.0f, pdBas2 = 0.0f, pdBas3 = 0.0f,
                    pdPV, pdTR, pdFinan1, pdGesFac, pdLog, pdTOT, pdPAG, pdEFE;

    // ====== Pantalla ======
    private void Pantalla() {
        tvTip.setText(pcShDocDoc);
        tvDoc.setText(pcShPedido);
        // Index 0 of every arr* array belongs to pdBas0, index 1 to pdBas1, and so on. arrTip
        // fills both type columns of the row.
        if (pdBas0 != 0) {
            tvTip11.setText(arrTip[0]); tvSub1.setText(arrSub[0]); tvDto1.setText(arrDto[0]);
            tvBas1.setText(arrBas[0]); tvTip21.setText(arrTip[0]); tvIva1.setText(arrIva[0]);
            tvcIva1.setText(arrCIva[0]); tvReq1.setText(arrReq[0]); tvcReq1.setText(arrCReq[0]);
        }
        if (pdBas1 != 0) {
            tvTip12.setText(arrTip[1]); tvSub2.setText(arrSub[1]); tvDto2.setText(arrDto[1]);
            tvBas2.setText(arrBas[1]); tvTip22.setText(arrTip[1]); tvIva2.setText(arrIva[1]);
            tvcIva2.setText(arrCIva[1]); tvReq2.setText(arrReq[1]); tvcReq2.setText(arrCReq[1]);
        }
        if (pdBas2 != 0) {
            tvTip13.setText(arrTip[2]); tvSub3.setText(arrSub[2]); tvDto3.setText(arrDto[2]);
            tvBas3.setText(arrBas[2]); tvTip23.setText(arrTip[2]); tvIva3.setText(arrIva[2]);
            tvcIva3.setText(arrCIva[2]); tvReq3.setText(arrReq[2]); tvcReq3.setText(arrCReq[2]);
        }
        if (pdBas3 != 0) {
            tvTip14.setText(arrTip[3]); tvSub4.setText(arrSub[3]); tvDto4.setText(arrDto[3]);
            tvBas4.setText(arrBas[3]); tvTip24.setText(arrTip[3]); tvIva4.setText(arrIva[3]);
            tvcIva4.setText(arrCIva[3]); tvReq4.setText(arrReq[3]); tvcReq4.setText(arrCReq[3]);
        }
        if (pdPV != 0) tvPV.setText(MdShared.fFormataVer(pdPV, 2));
        if (pdTR != 0) tvTR.setText(MdShared.fFormataVer(pdTR, 2));
        if (pdFinan1 != 0) tvFinan1.setText(MdShared.fFormataVer(pdFinan1, 2));
        if (pdGesFac != 0) tvGesFac.setText(MdShared.fFormataVer(pdGesFac, 2));
        if (pdLog != 0) tvLog.setText(MdShared.fFormataVer(pdLog, 2));
        tvTOT.setText(MdShared.fFormataVer(pdTOT, 2));
        // Paid and cash amounts do not apply to a "Pedido", so both values and their labels are
        // hidden.
        if (oPedidosCab.getDocDoc().trim().equals("Pedido")) {
            tvPAG.setVisibility(View.GONE); tvEFE.setVisibility(View.GONE);
            lblPAG.setVisibility(View.GONE); lblEFE.setVisibility(View.GONE);
        } else {
            tvPAG.setText(MdShared.fFormataVer(pdPAG, 2));
            tvEFE.setText(MdShared.fFormataVer(pdEFE, 2));
        }
    }

    /**
     * Closes the screen. Unless pcDocReco is "1", it first deletes the sublines for this document
     * key with the 99999 argument. The traceability lines are deleted too unless pcTipoTRZ is "0".
     * The database is closed before finish().
     */
    private void Salida() {
        if (!pcDocReco.trim().equals("1")) {
            gestorPEDLIN.BorraSubLineas(pcShPedido, piShEjer, pcShSerie, piShCentro,
                    StringToInteger(pcShEmisor), pdShNumero, 99999);
            if (!pcTipoTRZ.trim().equals("0")) {
                gestorPEDLINTRZ.BorraSubLineas(pcShPedido, piShEjer, pcShSerie, piShCentro,
                        StringToInteger(pcShEmisor), pdShNumero, 99999);
            }
        }
        if (db != null) {
            db.close();
        }
        finish();
    }

    private void CargaDatos() {
        piDeciCan = oGeneral.getDeciCan();
        piDeciDto = oGeneral.getDeciDto();
        piDeciPre = oGeneral.getDeciPre();
        // The line-amount decimals come from character 30 of getVarios(), with a floor of 2. A
        // string shorter than 31 characters makes substring throw here.
        piDeciLin = StringToInteger(oGeneral.getVarios().substring(30, 31));
        if (piDeciLin < 2) {
            piDeciLin = 2;
        }
        plSWFR = false;
        if (oPedidosCab.getFacLog().trim().equals("1")) {
            gestorTABLOGI = new GestorLogi(db);
            oTabLogi = gestorTABLOGI.leelogi();
        }
        if (!oPedidosCab.getDocDoc().trim().equals("Pedido") && oPedidosCab.getGesFac().trim().equals("1")) {
            gestorGESFAC = new GestorGesFac(db);
            oTabGesFac = gestorGESFAC.leeGesFac();
        }
        // A "NUEVO CLIE" customer sets plSWFR, and CalcularPie then skips the offer and price
        // steps.
        if (oPedidosCab.getCliente().trim().equals("NUEVO CLIE")) {
            plSWFR = true;
        }
        pcProvNota = oPedidosCab.getProveedor();
        pcDos = oPedidosCab.getDos();
    }

    /**
     * When pcDocReco is "1", only the regrouping steps run and the line-level recalculations are
     * skipped.
     */
    private void CalcularPie() {
        if (!pcDocReco.trim().equals("1")) {
            if (oGeneral.getFun().substring(6, 7).equals("1")
                    && pcProvNota.trim().equals("") && !plSWFR) {
                fxCOfe();
            }
            if (oGeneral.getPlus().substring(7, 8).trim().equals("1") && !plSWFR) {
                fxCPrE();
                fxPxE();
            }
        }
        fxOrdena();
        fxOrdenaT();
    }

    /**
     * The footer accumulators are reset first so that repeated calls do not add to earlier totals.
     */
    private void fxOrdena() {
        pdPieFianza = 0;
        pdPieLogPes = 0;
        pdPieLogVol = 0;
        pdPieLogImp = 0;
        String lcSql;
        Cursor CurSql;
        float ldBase;
        boolean lnSw;

        // The two try blocks are independent. A failure while preparing the VAT table is reported,
        // and the lines are still read.
        try {
            gestorTMPIVAS.Acerado();
            piTivCli = gestorTMPIVAS.IniIVAS(oPedidosCab.getFecha(), oPedidosCab.getRegFis());
        } catch (Exception e) {
            Aviso("ERROR (fxOrdena(1))");
        }

        // Every getX index below depends on the column order of this SELECT. Adding or moving a
        // column shifts all later indexes.
        try {
            lcSql = "SELECT fcTeleventa, fdCan, fdPrecio, fdDto, fcTDto, fiTIVA, fcDtoPP, fdIPV, fcFia, " +
                    "fiTR, fdITR, fdPrTarifa, fcTipArt, fdPesCsm, fdVolCsm, fdCANAlm, fdPesAlm, fdVolAlm, fdCANLog, " +
                    "fdPesLog, fdVolLog, fdCANCom, fdPesCom, fdVolCom, fdCANCsm, fcEnvAlmCod, fiEnvAlmPrs, fdEnvAlmCan, " +
                    "fcEnvBasCod, fiEnvBasPrs, fdCANBas, fdEnvBasCan, fcEnvLogCod, fiEnvLogPrs, fdEnvLogCan, fcEnvComCod, " +
                    "fiEnvComPrs, fdEnvComCan, fcEnvCsmCod, fiEnvCsmPrs, fiUnd, fdEnvCsmCan, fcEnvPesCod, " +
                    "fiEnvPesPrs, fdEnvPesCan, fdEnvPesTar, fcPelTipoIva, fcArticulo  FROM PedidosLin " +
                    " WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " +
                    String.format(Locale.getDefault(), "%04d", piShEjer) + " AND PedidosLin.fcSer = ? AND " +
                    "PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro) + " AND PedidosLin.fiTer = " +
                    String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcShEmisor)) + " AND " +
                    "PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".") +
                    " AND PedidosLin.fcTeleventa = '0' ORDER BY fiLinea, fiSublinea ";
            CurSql = db.rawQuery(lcSql, new String[]{String.valueOf(pcShPedido), String.valueOf(pcShSerie)});

            if (CurSql.moveToFirst()) {
                do {
                    if (CurSql.getString(0).trim().equals("0") && (!CurSql.getString(47).trim().equals("***"))) {
                        // The line base is quantity times price, minus the discount. With 3 x
                        // 10.00 and a 5 "%" discount: 30 - 1.50 = 28.50. With any other fcTDto the
                        // discount is per unit: 30 - 3 x 0.50 = 28.50.
                        ldBase = MdShared.bMultiplica(CurSql.getFloat(1), CurSql.getFloat(2));
                        if (CurSql.getFloat(3) != 0) {
                            if (CurSql.getString(4).trim().equals("%"))
                                ldBase = MdShared.bResta(ldBase, MdShared.bPorcen(ldBase, CurSql.getFloat(3)));
                            else
                                ldBase = MdShared.bResta(ldBase, MdShared.bMultiplica(CurSql.getFloat(1), CurSql.getFloat(3)));
                        }
                        // Rounding happens per line, before any accumulation, so the totals are
                        // sums of rounded amounts.
                        ldBase = MdShared.Redondea(ldBase, piDeciLin);
                        // A non-"0" fcFia adds the base to the deposit total and marks the line
                        // for fxOrdenaDiva.
                        if (CurSql.getString(8).trim().equals("0"))
                            lnSw = false;
                        else {
                            pdPieFianza += ldBase;
                            lnSw = true;
                        }
                        fxOrdenaDiva(lnSw, ldBase, CurSql.getString(46), CurSql.getString(6), CurSql.getFloat(1), CurSql.getFloat(7), CurSql.getString(6), CurSql.getString(8), CurSql.getInt(9), CurSql.getFloat(10), CurSql.getFloat(2), CurSql.getFloat(11));
                        if (oPedidosCab.getFacLog().trim().equals("1")) {
                            // For type "2" articles, weight and volume use the line quantity with
                            // the consumption-unit factors. Other articles use the first non-zero
                            // of the warehouse, logistics and commercial quantities. If all three
                            // are zero, they fall back to fdCANCsm. The amount is added in every
                            // case.
                            if (CurSql.getString(12).trim().equals("2"))
                            {
                                pdPieLogPes += CurSql.getFloat(1) * CurSql.getFloat(13);
                                pdPieLogVol += CurSql.getFloat(1) * CurSql.getFloat(14);
                                pdPieLogImp += ldBase;
                            } else {
                                if (CurSql.getFloat(15) != 0) {
                                    pdPieLogPes += CurSql.getFloat(15) * CurSql.getFloat(16);
                                    pdPieLogVol += CurSql.getFloat(15) * CurSql.getFloat(17);
                                } else if (CurSql.getFloat(18) != 0) {
                                    pdPieLogPes += CurSql.getFloat(18) * CurSql.getFloat(19);
                                    pdPieLogVol += CurSql.getFloat(18) * CurSql.getFloat(20);
                                } else if (CurSql.getFloat(21) != 0) {
                                    pdPieLogPes += CurSql.getFloat(21) * CurSql.getFloat(22);
                                    pdPieLogVol += CurSql.getFloat(21) * CurSql.getFloat(23);
                                } else {
                                    pdPieLogPes += CurSql.getFloat(24) * CurSql.getFloat(13);
                                    pdPieLogVol += CurSql.getFloat(24) * CurSql.getFloat(14);
                                }
                                pdPieLogImp += ldBase;
                            }
                        }
                    }
                } while (CurSql.moveToNext());
            }
            CurSql.close();
        } catch (Exception e) {
            Aviso("ERROR (fxOrdena(2))");
        }
    }

}
