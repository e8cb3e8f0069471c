package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Locale;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.beans.Agente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;

public class FrmTotales extends Activity {

    private Agente oAgente = null;
    private General oGeneral = null;
    private PedidosCab oPedidosCab = null;

    private SQLiteDatabase db = null;

    private float pdTOTAL = 0;
    private String pcDos;
    private String pcFValorada = "1";
    private String pcDocuCAB = "";
    private String pcTXTPIE1="";
    private final String[] pcWL = new String[50];
    private GestorTmpImp gestorIMP;
    private String pcShLicencia;

    /**
     * Writes the footer lines of the document to the temporary print table. Returns true only when
     * every step succeeds; any exception gives false, and lines already written are kept.
     */
    private boolean CargaPIE1() {
        boolean isOk = false;
        String lcLine = "";
        String lcWCam = "";
        float ldBImp = 0;
        float ldDImp = 0;
        float ldSub = 0;
        boolean lzTot = false;

        try {

            int ln = 0;
            // Unvalued documents get only the supplier references, the signature line and four
            // blank lines, then the method returns early.
            if (pcFValorada.trim().equals("0")) {

                if (!oPedidosCab.getProveedor().trim().equals("")) {
                    if (!oPedidosCab.getAlbaranNE().trim().equals("")) {
                        // Each reference is padded to 15 characters so the second label lands at a
                        // fixed column.
                        lcLine = "Alb.Entrada : " + oPedidosCab.getAlbaranNE().trim() + MdShared.Repite(" ", 15 - oPedidosCab.getAlbaranNE().trim().length());
                    }
                    if (!oPedidosCab.getPedidoNE().trim().equals("")) {
                        lcLine = lcLine + "  Num.Pedido  : " + oPedidosCab.getPedidoNE().trim() + MdShared.Repite(" ", 15 - oPedidosCab.getPedidoNE().trim().length());
                    }
                }
                // The reference line is always written at exactly 60 characters: cut when longer,
                // padded when shorter.
                if (lcLine.length() > 60) {
                    lcLine = lcLine.substring(0, 60);
                } else {
                    lcLine = MdShared.RPAD(lcLine, 60);
                }
                if (!lcLine.trim().equals("")) {
                    ln = ln + 1;
                    this.gestorIMP.GrabaTmp("U", ln, "s", lcLine, "", "", "", "", "", "", "", "", "", 0);
                } else {
                    ln = ln + 1;
                    this.gestorIMP.GrabaTmp("U", ln, "s", lcLine, "", "", "", "", "", "", "", "", "", 0);
                }
                lcLine = MdShared.Repite(" ", 9) + "Conforme Cliente" + MdShared.Repite(" ", 9) + "Conforme Vendedor" + MdShared.Repite(" ", 9);
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("U", ln, "s", lcLine, "", "", "", "", "", "", "", "", "", 0);
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("U", ln, "", " ", "", "", "", "", "", "", "", "", "", 0);
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("U", ln, "", " ", "", "", "", "", "", "", "", "", "", 0);
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("U", ln, "", " ", "", "", "", "", "", "", "", "", "", 0);
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("U", ln, "", " ", "", "", "", "", "", "", "", "", "", 0);
                return true;
            }

            lcLine = MdShared.Repite(" ", 60);

            // Characters 8, 9 and 10 of the agent's IMP string each switch on one extra amount:
            // financing, logistics and management. "000" skips all three. An IMP shorter than 11
            // characters throws here, and the method then returns false.
            if (!oAgente.getIMP().substring(8, 11).trim().equals("000")) {
                lcLine = "";
                if ((oAgente.getIMP().substring(8, 9).trim().equals("1")) && (oPedidosCab.getdFinImp() != 0)) {
                    lcLine = "(" + String.format(Locale.getDefault(), "%.2f", oPedidosCab.getdFinImp()) + " Fin.)";
                }
                if ((oAgente.getIMP().substring(9, 10).trim().equals("1")) && (oPedidosCab.getLogImporte() != 0)) {
                    lcLine = lcLine + "(" + String.format(Locale.getDefault(), "%.2f", oPedidosCab.getLogImporte()) + " Log.)";
                }
                if ((oAgente.getIMP().substring(10, 11).trim().equals("1")) && (oPedidosCab.getGesFacImp() != 0)) {
                    lcLine = lcLine + "(" + String.format(Locale.getDefault(), "%.2f", oPedidosCab.getGesFacImp()) + " Gest.)";
                }
            }
            if (oPedidosCab.getFianza() != 0) {
                lcLine = lcLine + "(" + String.format(Locale.getDefault(), "%.2f", oPedidosCab.getFianza()) + " Fza.)";
            }
            lcLine = lcLine.trim();
            // Padding to 60 before the cut guarantees the substring below never runs past the end.
            // For example, a 20-character line gets 40 spaces.
            if (lcLine.trim().length() <= 60) {
                lcLine = lcLine.trim() + MdShared.Repite(" ", 60 - lcLine.trim().length());
            }
            lcLine = lcLine.substring(0, 60);
            if (pcDos.trim().equals("0")) {
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("N", ln, "s", lcLine, "", "", "", "", "", "", "", "", "", 0);
            } else {
                ln = ln + 1;
                this.gestorIMP.GrabaTmp("N", ln, "", lcLine, "", "", "", "", "", "", "", "", "", 0);
            }
            lzTot = false;

            int lnCont = 0;
            boolean lzFin = false;
            // Set once the financing amounts have been added to a matching IVA line
            boolean lzFinUsado = false;

            // The IVA breakdown is printed only when pcDos is "0".
            if (pcDos.trim().equals("0")) {

                if ((oPedidosCab.getdFinImp() != 0) && (oPedidosCab.getFinIVA() != 0)) {
                    lzFin = true;
                }
                this.gestorIMP.GrabaTmp("P", 2, "s", " Subtotal Dto/Qto   Bases   %IVA   Imp.IVA    %RE   Imp.RE  ", "", "", "", "", "", "", "", "", "", 0);
                // All-zero rows are excluded. The number is formatted with %f and any comma is
                // turned into a dot, because the default locale may use a comma decimal separator
                // that SQL would not parse.
                String lcCurso = "SELECT fcIvPed, fiIvEje, fcIvSer, fiIvCen, fiIvTer, fdIvNum, fiIvTip, fdIvIva, fdIvReq, fdIvSub, fdIvBaD, fdIvDto, fdIvBas, fdIvBasPV, fdIvBasTR, fdIvCiva, fdIvCivaPV, fdIvCivaTR, fdIvCreq, fdIvCreqPV, fdIvCreqTR, fdIvBasProm, fdIvCivaSC, fdIvCreqSC  FROM PedidosIVA" + " WHERE PedidosIVA.fcIvPed = '" + oPedidosCab.getPedido() + "'" + " AND PedidosIVA.fiIvEje = " + String.format(Locale.getDefault(), "%04d", oPedidosCab.getEje()) + " AND PedidosIVA.fcIvSer = '" + oPedidosCab.getSerie() + "'" + " AND PedidosIVA.fiIvCen = " + String.format(Locale.getDefault(), "%d", oPedidosCab.getCentro()) + " AND PedidosIVA.fiIvTer = " + String.format(Locale.getDefault(), "%02d", oPedidosCab.getTermi()) + " AND PedidosIVA.fdIvNum = " + String.format(Locale.getDefault(), "%f", oPedidosCab.getNumero()).replace(",", ".") + " AND ( PedidosIVA.fdIvBas <> 0 OR PedidosIVA.fdIvSub <> 0 OR PedidosIVA.fdIVCiva <> 0) " + " ORDER BY PedidosIVA.fiIvTip";

                Cursor tabla1 = db.rawQuery(lcCurso, null);

                if (tabla1.moveToFirst()) {
                    do {

                        pcWL[0] = "";
                        lcLine = "";

                        // A row with fiIvTip 0 holds the document totals rather than a tax rate.
                        // Its subtotal, discount and base are kept for the "S" line. Because the
                        // query orders by fiIvTip, with non-negative types this row is read before
                        // any rate row.
                        if (tabla1.getInt(6) == 0) {

                            ldBImp = tabla1.getFloat(9);
                            ldDImp = tabla1.getFloat(11);
                            ldSub = tabla1.getFloat(12);
                            lzTot = true;

                        } else {

                            float ldFIVA = 0;
                            float ldFCiva = 0;
                            float ldFCreq = 0;

                            // Financing amounts are folded into the IVA line whose type equals the
                            // financing IVA type, so they are not printed twice.
                            if ((tabla1.getInt(6) == oPedidosCab.getFinIVA()) && (lzFin)) {
                                ldFIVA = oPedidosCab.getdFinImp();
                                ldFCiva = oPedidosCab.getFinCiva();
                                ldFCreq = oPedidosCab.getFinCreq();
                                lzFinUsado = true;
                            }

                            String lcSub = fFormataImp(tabla1.getFloat(9), 6, 2);
                            String lcDto = fFormataImp(tabla1.getFloat(11), 4, oGeneral.getDeciDto());
                            String lcBas = fFormataImp(tabla1.getFloat(12) + ldFIVA, 5, 2);
                            String lcPIva = fFormataAImp(tabla1.getFloat(7), 2, 2);
                            String lcCiva = fFormataImp(tabla1.getFloat(15) + ldFCiva, 5, 2);
                            String lcPReq;
                            String lcCreq;

                            // With no surcharge amount, both surcharge columns are blanked at
                            // their usual widths (5 and 8) so the columns stay aligned.
                            if (tabla1.getFloat(18) == 0) {
                                lcPReq = MdShared.Repite(" ", 5);
                                lcCreq = MdShared.Repite(" ", 8);
                            } else {
                                lcPReq = fFormataAImp(tabla1.getFloat(8), 2, 2);
                                lcCreq = fFormataImp(tabla1.getFloat(18) + ldFCreq, 5, 2);
                            }

                            lcLine = lcSub + " " + lcDto + " " + lcBas + " " + lcPIva + " " + lcCiva + " " + lcPReq + " " + lcCreq;

                            pcWL[0] = lcLine;

                            if (pcWL[0].length() > 60) {
                                pcWL[0] = pcWL[0].substring(0, 60);
                            }

                            lnCont = lnCont + 1;

                            // When a totals row exists, only 3 rate lines are written instead of
                            // 4, which leaves room for the "S" line. Rows past the limit are still
                            // counted but never printed.
                            if (!lzTot) {
                                if (lnCont < 5) {
                                    this.gestorIMP.GrabaTmp("Q", lnCont, "", pcWL[0], lcSub, lcDto, lcBas, lcPIva, lcCiva, lcPReq, lcCreq, "", "", 0);
                                }
                            } else {
                                if (lnCont < 4) {
                                    this.gestorIMP.GrabaTmp("Q", lnCont, "", pcWL[0], lcSub, lcDto, lcBas, lcPIva, lcCiva, lcPReq, lcCreq, "", "", 0);
                                }
                            }

                        }

                    } while (tabla1.moveToNext());
                }
                tabla1.close();

                // No IVA line matched the financing type, so financing gets its own "R" line. It
                // shares the same counter and limit as the rate lines.
                if ((lzFin) && (!lzFinUsado)) {
                    pcWL[0] = MdShared.Repite(" ", 9) + " " + MdShared.Repite(" ", 8) + " " + fFormataImp(oPedidosCab.getdFinImp(), 5, 2) + " " + fFormataAImp(oPedidosCab.getFinPorIva(), 2, 2) + " " + fFormataImp(oPedidosCab.getFinCiva(), 5, 2) + " ";
                    if (oPedidosCab.getFinCreq() == 0) {
                        pcWL[0] = pcWL[0] + MdShared.Repite(" ", 5) + " " + MdShared.Repite(" ", 8);
                    } else {
                        pcWL[0] = pcWL[0] + fFormataAImp(oPedidosCab.getFinPorReq(), 2, 2) + " " + fFormataImp(oPedidosCab.getFinCreq(), 5, 2);
                    }
                    if (pcWL[0].length() > 60) {
                        pcWL[0] = pcWL[0].substring(0, 60);
                    }
                    lnCont = lnCont + 1;
                    if (!lzTot) {
                        if (lnCont < 5) {
                            this.gestorIMP.GrabaTmp("R", lnCont, "", pcWL[0], "", "", "", "", "", "", "", "", "", 0);
                        }
                    } else {
                        if (lnCont < 4) {
                            this.gestorIMP.GrabaTmp("R", lnCont, "", pcWL[0], "", "", "", "", "", "", "", "", "", 0);
                        }
                    }
                }
                if (lzTot) {
                    pcWL[0] = fFormataImp(ldBImp, 6, 2) + " " + fFormataImp(ldDImp, 4, oGeneral.getDeciDto()) + " " + fFormataImp(ldSub, 5, 2) + "  Exto.";
                    this.gestorIMP.GrabaTmp("S", 0, "", pcWL[0], "", "", "", "", "", "", "", "", "", 0);
                }

            }

            // Orders show no paid amount. Eleven spaces are written in place of the paid column so
            // the total line keeps its layout.
            if (oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                lcLine = "TOTAL " + pcDocuCAB + "   ";
                lcWCam = MdShared.Repite(" ", 11);
            } else {
                if (pcDos.trim().equals("1")) {
                    lcLine = "TOTAL           ENTREGADO";
                } else {
                    if ((oPedidosCab.getTipoDoc().trim().equals("D")) && (pcShLicencia.trim().equals("SDM"))) {
                        lcLine = "   TOTAL DEVOL.      ENTREGADO";
                    } else {
                        lcLine = "   TOTAL          PAGADO";
                    }
                }
                // The paid amount is rounded to 2 decimals before formatting.
                lcWCam = fFormataImp(MdShared.Redondea(oPedidosCab.getPagado(), 2), 7, 2);
            }

            // With pcDos "1", an extra blank "T" line is written before the total label.
            if (pcDos.trim().equals("1")) {
                this.gestorIMP.GrabaTmp("T", 0, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
            }
            this.gestorIMP.GrabaTmp("T", 0, "d", lcLine, "", "", "", "", "", "", "", "", "", 0);
            // The total line is limited to 30 characters.
            lcLine = " " + fFormataImp(pdTOTAL, 7, 2) + MdShared.Repite(" ", 5) + lcWCam + MdShared.Repite(" ", 4);
            if (lcLine.length() > 30) {
                lcLine = lcLine.substring(0, 30);
            }

            this.gestorIMP.GrabaTmp("T", 1, "d", lcLine, fFormataImp(pdTOTAL, 7, 2), lcWCam, "", "", "", "", "", "", "", 0);

            // The signature line is written only when pcDos is not "1".
            if (!pcDos.trim().equals("1")) {
                lcLine = MdShared.Repite(" ", 9) + "Conforme Cliente" + MdShared.Repite(" ", 9) + "Conforme Vendedor" + MdShared.Repite(" ", 9);
                this.gestorIMP.GrabaTmp("U", 0, "s", lcLine, "", "", "", "", "", "", "", "", "", 0);
            }

            lcLine = MdShared.Repite(" ", 60);
            this.gestorIMP.GrabaTmp("V", 0, "", lcLine, "", "", "", "", "", "", "", "", "", 0);
            lcLine = MdShared.Repite(" ", 60);
            this.gestorIMP.GrabaTmp("V", 0, "", lcLine, "", "", "", "", "", "", "", "", "", 0);

            // A supplier document shows its entry references. Otherwise, only invoices with pcDos
            // other than "1" show the payment method name.
            if (!oPedidosCab.getProveedor().trim().equals("")) {
                lcLine = "";
                if (!oPedidosCab.getAlbaranNE().trim().equals("")) {
                    lcLine = "Alb.Entrada : " + oPedidosCab.getAlbaranNE().trim() + MdShared.Repite(" ", 15 - oPedidosCab.getAlbaranNE().trim().length());
                }
                if (!oPedidosCab.getPedidoNE().trim().equals("")) {
                    lcLine = lcLine + "  Num.Pedido  : " + oPedidosCab.getPedidoNE().trim() + MdShared.Repite(" ", 15 - oPedidosCab.getPedidoNE().trim().length());
                }
            } else {
                lcLine = "";
                if (oPedidosCab.getDocDoc().trim().equals("Factura")) {
                    if (!pcDos.trim().equals("1")) {
                        String lcSql = "SELECT fcFopNombre FROM ForPago WHERE ForPago.fiFopCodigo = " + String.format(Locale.getDefault(), "%d", oPedidosCab.getForPago());
                        Cursor tabla1 = db.rawQuery(lcSql, null);
                        lcLine = "";
                        // If several rows match, the name from the last row read is the one kept.
                        if (tabla1.moveToFirst()) {
                            do {
                                lcLine = tabla1.getString(0);
                            } while (tabla1.moveToNext());
                        }
                        tabla1.close();
                    }
                }
            }
            if (lcLine.length() > 60) {
                lcLine = lcLine.substring(0, 60);
            } else {
                lcLine = MdShared.RPAD(lcLine, 60);
            }

            this.gestorIMP.GrabaTmp("X", 0, "", lcLine, "", "", "", "", "", "", "", "", "", 0);

            // The optional footer text is written as given, with no padding or cut to 60.
            if (!pcTXTPIE1.trim().equals("")) {
                lcLine = pcTXTPIE1;
                this.gestorIMP.GrabaTmp("X", 0, "", lcLine, "", "", "", "", "", "", "", "", "", 0);
            }

            isOk = true;

        } catch (Exception e) {
            isOk = false;
        }

        return isOk;

    }

}
