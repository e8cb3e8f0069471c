package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;
import com.epson.epos2.printer.ReceiveListener;
import java.util.Locale;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.beans.Agente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;

public class FrmImpri extends Activity implements ReceiveListener {

    private SQLiteDatabase db;

    // Citas  tablas a traer
    private General oGeneral;
    private PedidosCab oPedCab;
    private Agente oAgente;

    // Territorio variables

    private static String pcEmisor;
    private static int piEjer;
    private static float pdNumero;
    private static String pcSerie;

    private static String pcPedido;
    private static int piCentro;
    private String pcTXTPIE1="";
    private String pcShLicencia;

    // Conteos, totales y otros

    private float pdTOTAL;
    private float pdDtoG;

    private String pcFValorada="1";
    private String pcDos="0";

    private GestorTmpImp gestorIMP;
    private String pcDocuCAB="";

    private boolean plGasoleos=false;

    //-----------------------------------------------------------
    //
    //       FORMATEA UN PIE FINAL DE TODOS LOS TIPOS
    //
    //-----------------------------------------------------------

    private float pdTOTSUB;

    /**
     * Writes the footer rows of the print document through gestorIMP.GrabaTmp, grouped by section
     * code (N, P, Q, R, S, T, U, V, X). Returns true when done; on any exception it shows a toast
     * and returns false, and rows already written are not removed here.
     */
    private boolean CargaPIE1()
    {
        try {

            String lcTf = "";
            String lcSql;

            // When pcFValorada is "0" the footer has no amounts: only the supplier references, the
            // signatures and blank rows U 1 to 6 are written, then the method returns.
            if ( pcFValorada.trim().equals("0"))
            {
                //--------------------------------------------------------
                //-----  ORIGEN ALBARAN DE ENTRADA EN CENTRALIZADOR ------
                //--------------------------------------------------------

                if (!oPedCab.getProveedor().trim().equals("")) {

                    lcTf = "";

                    if (!oPedCab.getAlbaranNE().trim().equals("")) {
                        lcTf = "Alb.Entrada : " + oPedCab.getAlbaranNE().trim() + MdShared.Repite(" ", 15 - oPedCab.getAlbaranNE().trim().length());
                    }

                    if (!oPedCab.getPedidoNE().trim().equals("")) {
                        lcTf += "  Num.Pedido  : " + oPedCab.getPedidoNE().trim() + MdShared.Repite(" ", 15 - oPedCab.getPedidoNE().trim().length());
                    }
                }

                // The reference line is cut or right-padded to exactly 60 characters.
                if ( lcTf.length()>60) {
                    lcTf = lcTf.substring(0,60);
                } else {
                    lcTf = MdShared.RPAD(lcTf,60);
                }

                if ( !lcTf.trim().equals("")) {
                    gestorIMP.GrabaTmp("U", 1, "s", lcTf, "", "", "", "", "", "", "", "", "", 0);
                } else {
                    gestorIMP.GrabaTmp("U", 1,  "s", lcTf, "", "", "", "", "", "", "", "", "", 0);
                }


                // Licence "DSG" gets a blank row in place of the signature line.
                if (pcShLicencia.trim().equals("DSG")) {
                    gestorIMP.GrabaTmp("U", 2, "", " ", "", "", "", "", "", "", "", "", "", 0);
                } else {
                    // Firmas Cliente Vendedor
                    lcTf = MdShared.Repite(" ", 9) +  "Conforme Cliente" + MdShared.Repite(" ", 9) + "Conforme Vendedor" + MdShared.Repite(" ", 9);
                    gestorIMP.GrabaTmp("U", 2, "s", lcTf, "", "", "", "", "", "", "", "", "", 0);
                }

                gestorIMP.GrabaTmp("U", 3, "", " ", "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 4, "", " ", "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 5, "", " ", "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 6, "", " ", "", "", "", "", "", "", "", "", "", 0);

                return true;
            }

            lcTf = "";
            // Financiero de Margenes
            if (! oAgente.getIMP().substring(8, 11).trim().equals("000")) {
                if ( oAgente.getIMP().substring(8,9).trim().equals("1") &&
                     oPedCab.getdFinImp()!=0) {
                    lcTf = "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getdFinImp()) + " Fin.)";
                }
                if ( oAgente.getIMP().substring(9,10).trim().equals("1") &&
                     oPedCab.getLogImporte()!=0) {
                    lcTf += "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getLogImporte()) + " Log.)";
                }
                if ( oAgente.getIMP().substring(10,11).trim().equals("1") &&
                     oPedCab.getGesFacImp()!=0) {
                    lcTf += "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getGesFacImp()) + " Gest.)";
                }
            } else {
               lcTf = "";
            }

            // Fianza
            if ( oPedCab.getFianza()!=0) {
                lcTf +=  "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getFianza()) + " Fza.)";
            }

            // Text of 60 characters or less is padded to 60. Longer text is cut at the substring
            // below.
            if  (lcTf.trim().length() <= 60 )
            { lcTf =  lcTf.trim() + MdShared.Repite(" ",60-lcTf.trim().length());  }

            // Ahorro en esta compra

            int vpFRecibo = 0;

            // The savings line needs a positive pdDtoG and the flag at character 42 of getcVar2().
            // If the margins text is not empty, the savings goes into its own N row 1 and
            // vpFRecibo moves the margins row to N 2. Otherwise the savings text replaces the
            // empty margins text.
            if ( pdDtoG!=0 && pdDtoG>0 &&
                 oGeneral.getcVar2().substring(42,43).equals("1")) {
                if ( !lcTf.trim().equals("")) {
                    vpFRecibo=1;
                    String lcAhorro = " En esta compra se ha ahorrado " + fFormataImp(pdDtoG,6,2) + " euros.";
                    lcAhorro = lcAhorro.trim() + MdShared.Repite(" ", 60 - lcAhorro.trim().length());
                    lcAhorro = lcAhorro.substring(0,60);
                    gestorIMP.GrabaTmp("N", 1, "s", lcAhorro, lcAhorro, "", "", "", "", "", "", "", "", 0);
                } else {
                    lcTf = " En esta compra se ha ahorrado " + fFormataImp(pdDtoG,6,2) + " euros.";
                }
            }

            if  (lcTf.trim().length() <= 60 )
            { lcTf =  lcTf.trim() + MdShared.Repite(" ",60-lcTf.trim().length());  }

            lcTf = lcTf.substring(0,60);
            // The third argument is "s" only in mode "0", which is also the only mode that builds
            // the tax breakdown below.
            if ( pcDos.trim().equals("0")) {
                gestorIMP.GrabaTmp("N", 1 + vpFRecibo, "s", lcTf, "", "", "", "", "", "", "", "", "", 0);
            } else {
                gestorIMP.GrabaTmp("N", 1 + vpFRecibo, "", lcTf, "", "", "", "", "", "", "", "", "", 0);
            }

            if ( pcDos.trim().equals("0")){
                // Subtotales por tipo de IVA
                int liRegistro = 1 + vpFRecibo;
                int vpFianIva = 0;

                boolean llFinTemp = false;

                // Financing takes part in the breakdown only when both its amount and its tax type
                // are non-zero.
                if (( oPedCab.getdFinImp()!=0 && oPedCab.getFinIVA() !=0 )) {
                    llFinTemp=true;
                }

                if (( oPedCab.getdFinImp()!=0 && oPedCab.getFinIVA() !=0 )) {
                    llFinTemp=true;
                }

                // Licence "GDT" prints IGIC headings and leaves the RE columns blank.
                if  (pcShLicencia.trim().equals("GDT")) {
                    lcTf = " Subtotal Dto/Qto   Bases   %IGIC  Imp.IGIC                 ";
                } else {
                    lcTf = " Subtotal Dto/Qto   Bases   %IVA   Imp.IVA    %RE   Imp.RE  ";
                }

                ++liRegistro;
                gestorIMP.GrabaTmp("P", liRegistro, "s", lcTf, "", "", "", "", "", "", "", "", "", 0);

                pdTOTSUB = 0;

                // Only pcPedido and pcSerie are bound parameters; the other key values are
                // formatted inline. pdNumero is printed with %f, and any comma becomes a dot so
                // SQLite reads a number: 125 in a comma locale gives "125,000000", then
                // "125.000000". A non-numeric pcEmisor makes parseInt throw. Rows with zero base,
                // subtotal and tax are left out.
                lcTf = "SELECT fcIvPed, fiIvEje, fcIvSer, fiIvCen, fiIvTer, fdIvNum, fiIvTip, fdIvIva, fdIvReq, fdIvSub, fdIvBaD, fdIvDto, fdIvBas, fdIvBasPV, fdIvBasTR, fdIvCiva, fdIvCivaPV, fdIvCivaTR, fdIvCreq, fdIvCreqPV, fdIvCreqTR, fdIvBasProm, fdIvCivaSC, fdIvCreqSC  FROM PedidosIVA WHERE PedidosIVA.fcIvPed = ? AND PedidosIVA.fiIvEje = " +
                       String.format(Locale.getDefault(), "%04d", piEjer)+
                        " AND PedidosIVA.fcIvSer = ? AND PedidosIVA.fiIvCen = " +
                       String.format(Locale.getDefault(), "%d", piCentro)+
                        " AND PedidosIVA.fiIvTer = " + String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcEmisor)) +
                        " AND PedidosIVA.fdIvNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") +
                        " AND ( PedidosIVA.fdIvBas <> 0 OR PedidosIVA.fdIvSub <> 0 OR PedidosIVA.fdIVCiva <> 0)  ORDER BY PedidosIVA.fiIvTip";

                Cursor loTabl= db.rawQuery(lcTf, new String[] { String.valueOf(pcPedido), String.valueOf(pcSerie) });

                boolean plCreaC6 = false;
                float pdBases = 0;
                float pdDesc = 0;
                float pdImp = 0;
                int   vpIPOS = 0;

                 // Column indexes follow the SELECT list: 6 fiIvTip, 7 fdIvIva, 8 fdIvReq, 9
                 // fdIvSub, 11 fdIvDto, 12 fdIvBas, 15 fdIvCiva, 18 fdIvCreq.
                 if ( loTabl.moveToFirst()) {

                     do {

                            pcWL[0] = "";
                            // BASES
                            int liTipoIva = loTabl.getInt(6);
                            // pdTOTSUB adds the subtotal of every row, type 0 included.
                            pdTOTSUB+=loTabl.getFloat(9);

                            // Type 0 is the tax-free base. It is not printed here but kept for the
                            // single S line. If several type-0 rows exist, the last one read is
                            // kept.
                            if ( liTipoIva != 0 ) {

                                float pdDtoFin = 0;
                                float pdIVFin = 0;
                                float pdREFin = 0;
                                // Fianza

                                if (liTipoIva==oPedCab.getFinIVA() &&
                                    llFinTemp)
                                {
                                    pdDtoFin = oPedCab.getdFinImp();
                                    pdIVFin = oPedCab.getFinCiva();
                                    pdREFin = oPedCab.getFinCreq();
                                    vpFianIva=1;
                                }

                                String lcSub = fFormataImp(loTabl.getFloat(9), 6, 2);
                                String lcDto = fFormataImp(loTabl.getFloat(11), 4, oGeneral.getDeciDto());
                                String lcBas = fFormataImp(loTabl.getFloat(12) + pdDtoFin, 5, 2);
                                String lcPIva = fFormataAImp(loTabl.getFloat(7), 2, 2);
                                String lcIva = fFormataImp(loTabl.getFloat(15) + pdIVFin, 5, 2);
                                String lcPRe;
                                String lcRe;

                                if  (pcShLicencia.trim().equals("GDT")) {
                                    lcPRe = MdShared.Repite(" ", 5);
                                    lcRe = MdShared.Repite(" ", 8);
                                } else {
                                    // The RE columns stay blank when the row has no RE amount.
                                    if ( loTabl.getFloat(18)==0 ) {
                                        lcPRe = MdShared.Repite(" ", 5);
                                        lcRe = MdShared.Repite(" ", 8);
                                    } else {
                                        lcPRe = fFormataAImp(loTabl.getFloat(8), 2, 2);
                                        lcRe = fFormataImp(loTabl.getFloat(18)+pdREFin, 5, 2);
                                    }
                                }

                                pcWL[0] = lcSub + " " + lcDto + " " + lcBas + " " + lcPIva + " " + lcIva + " " + lcPRe + " " + lcRe;

                                // Control de tamaño //

                                if ( pcWL[0].length()>60) {
                                    pcWL[0] = pcWL[0].substring(0,60);
                                }

                                vpIPOS++;

                                // At most 4 Q rows are written, or 3 when a tax-free line will
                                // follow. ORDER BY fiIvTip puts type 0 ahead of positive types, so
                                // plCreaC6 is already set when those rows arrive. Rows past the
                                // cap are counted but not written.
                                if ( !plCreaC6 ) {
                                    if (  vpIPOS < 5 ) {
                                        gestorIMP.GrabaTmp("Q", vpIPOS, "", pcWL[0], lcSub, lcDto, lcBas, lcPIva, lcIva, lcPRe, lcRe, "", "", 0);
                                    }
                                } else {
                                    if (  vpIPOS < 4 ) {
                                        gestorIMP.GrabaTmp("Q", vpIPOS, "", pcWL[0], lcSub, lcDto, lcBas, lcPIva, lcIva, lcPRe, lcRe, "", "", 0);
                                    }
                                }

                            } else {
                                // Base sin IVA
                                plCreaC6=true;
                                pdBases =  loTabl.getFloat(9);
                                pdDesc = loTabl.getFloat(11);
                                pdImp =  loTabl.getFloat(12);
                            }

                     } while (loTabl.moveToNext());
                 } // Existen LAS BASES //

                 loTabl.close(); // Cerramos el cursor //

                 // Si la fianza no va en ninguna base se mete aqui
                if ( llFinTemp && vpFianIva==0 ) {
                    lcTf = MdShared.Repite(" ",9) + " " +
                           MdShared.Repite(" ",8) + " " +
                            fFormataImp(oPedCab.getdFinImp(), 5, 2) + " " +
                            fFormataAImp(oPedCab.getFinPorIva(), 2, 2) + " " +
                            fFormataImp(oPedCab.getFinCiva(), 5, 2);

                    if  (pcShLicencia.trim().equals("GDT")) {
                        pcWL[0] = lcTf + " " +
                                MdShared.Repite(" ",5)+" " +
                                MdShared.Repite(" ",8);
                    } else {
                        if ( oPedCab.getFinCreq()==0 )
                        {
                            pcWL[0] = lcTf + " " +
                                    MdShared.Repite(" ",5)+" " +
                                    MdShared.Repite(" ",8);
                        } else {
                            pcWL[0] = lcTf + " " +
                                    fFormataAImp(oPedCab.getFinPorReq(), 2, 2) + " " +
                                    fFormataImp(oPedCab.getFinCreq(), 5, 2);
                        }
                    }

                    // Control de tamaño //

                    if ( pcWL[0].length()>60) {
                        pcWL[0] = pcWL[0].substring(0,60);
                    }

                    vpIPOS++;

                    if ( !plCreaC6 ) {
                        if (  vpIPOS < 5 ) {
                            gestorIMP.GrabaTmp("R", vpIPOS, "", pcWL[0], "", "", "", "", "", "", "", "", "", 0);
                        }
                    } else {
                        if (  vpIPOS < 4 ) {
                            gestorIMP.GrabaTmp("R", vpIPOS, "", pcWL[0], "", "", "", "", "", "", "", "", "", 0);
                        }
                    }
                }

                // CREACION DE LINEA SIN IVA //

                if ( plCreaC6 ) {

                    // plGasoleos only changes the label printed on the tax-free line.
                    if  ( !plGasoleos ) {
                        pcWL[0] = fFormataImp(pdBases, 6, 2) + " " +
                                fFormataImp(pdDesc, 4, oGeneral.getDeciDto()) + " " +
                                fFormataImp(pdImp, 5, 2) + "  Exto.";
                    } else {
                        pcWL[0] = fFormataImp(pdBases, 6, 2) + " " +
                                    fFormataImp(pdDesc, 4, oGeneral.getDeciDto()) + " " +
                                    fFormataImp(pdImp, 5, 2) + "  Bonif.RDL 6/2022.";
                    }

                    gestorIMP.GrabaTmp("S", 0, "", pcWL[0],"", "", "", "", "", "", "", "", "", 0);
                } // FIN SI PlCreaC6 //
            }

            ///---------------------------------
            // Pie Total
            ///---------------------------------

            lcTf = "";
            String lcPagado;
            // Total documento
            if (oPedCab.getDocDoc().trim().equals("Pedido")) {
                // Orders print no paid amount. The 11 spaces keep the total's column position.
                lcTf = "TOTAL " + pcDocuCAB + "   ";
                lcPagado = MdShared.Repite(" ", 11);
            } else {

                if  ( pcDos.trim().equals("1") ) {
                    lcTf = "TOTAL           ENTREGADO";
                } else {
                    if ( oPedCab.getTipoDoc().trim().equals("D") &&
                         pcShLicencia.trim().equals("SDM")) {
                        lcTf = "   TOTAL DEVOL.      ENTREGADO";
                    } else {
                        lcTf = "   TOTAL          PAGADO";
                    }
                }

                // Type "D" documents show paid and total negated through fFormataDev. Paid is
                // rounded to 2 decimals first.
                if ( oPedCab.getTipoDoc().trim().equals("D")) {
                    lcPagado = fFormataDev(MdShared.Redondea((0 - oPedCab.getPagado()), 2), 7, 2);
                } else {
                    lcPagado = fFormataImp(MdShared.Redondea(oPedCab.getPagado(), 2), 7, 2);
                }
            }

            // Mode "1" adds a blank T row before the total headings.
            if  ( pcDos.trim().equals("1") ) {
                gestorIMP.GrabaTmp("T", 0, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
            }

            gestorIMP.GrabaTmp("T", 0, "d",lcTf, "", "", "", "", "", "", "", "", "", 0);

            // Outside mode "0" no breakdown was summed, so pdTOTSUB takes the document total.
            if ( !pcDos.trim().equals("0")) {
                pdTOTSUB = pdTOTAL;
            }

            float pdFTOTAL = pdTOTAL;

            if (oPedCab.getTipoDoc().trim().equals("D")) {
                pdFTOTAL = 0 - pdTOTAL;
                lcTf = " " + fFormataDev(pdFTOTAL, 7, 2) + MdShared.Repite(" ", 5) + lcPagado + MdShared.Repite(" ", 4);
            } else {
                lcTf = " " + fFormataImp(pdFTOTAL, 7, 2) + MdShared.Repite(" ", 5) + lcPagado + MdShared.Repite(" ", 4);
            }

            // The total line is capped at 30 characters.
            if ( lcTf.length()>30) {
                lcTf = lcTf.substring(0,30);
            }

            // Besides the line, this row carries the formatted total and paid amount as separate
            // fields.
            gestorIMP.GrabaTmp("T", 1, "d",lcTf, fFormataImp(pdFTOTAL, 7, 2), lcPagado, "", "", "", "", "", "", "", 0);

            // Firmas Cliente Vendedor
            if  ( !pcDos.trim().equals("1") && (! pcShLicencia.trim().equals("DSG")))
            {
                lcTf = MdShared.Repite(" ", 9) +  "Conforme Cliente" + MdShared.Repite(" ", 9) + "Conforme Vendedor" + MdShared.Repite(" ", 9);

                gestorIMP.GrabaTmp("U", 0, "s",lcTf,"","","","","","","","","", 0);
            }


            // "DSG" and "CHC" skip these two blank V rows and get two blank X rows after the
            // payment line instead.
            if  (!pcShLicencia.trim().equals("DSG") && ! pcShLicencia.trim().equals("CHC"))
            {

                lcTf =  MdShared.Repite(" ", 60);
                gestorIMP.GrabaTmp("V", 0, "", lcTf, "", "", "", "", "", "", "", "", "", 0);
                lcTf =  MdShared.Repite(" ", 60);
                gestorIMP.GrabaTmp("V", 0, "", lcTf, "", "", "", "", "", "", "", "", "", 0);
            }

            //-------------------------------------------------------
            //-----  ORIGEN FACTURA O ALBARAN DE ENTRADA --------------
            //-------------------------------------------------------

            lcTf="";

            if (!oPedCab.getProveedor().trim().equals("")) {

                if (!oPedCab.getAlbaranNE().trim().equals("")) {
                    lcTf = "Alb.Entrada : " + oPedCab.getAlbaranNE().trim() + MdShared.Repite(" ", 15 - oPedCab.getAlbaranNE().trim().length());
                }

                if (!oPedCab.getPedidoNE().trim().equals("")) {
                    lcTf += "  Num.Pedido  : " + oPedCab.getPedidoNE().trim() + MdShared.Repite(" ", 15 - oPedCab.getPedidoNE().trim().length());
                }

            } else {

                // The payment method name is printed only for invoices outside mode "1". If
                // several ForPago rows match, the last one read wins; with none, the line is
                // blank.
                if ( oPedCab.getDocDoc().trim().equals("Factura") &&
                     !pcDos.trim().equals("1") ) {

                    lcSql = "SELECT fcFopNombre FROM ForPago WHERE ForPago.fiFopCodigo = " + String.format(Locale.getDefault(), "%d", oPedCab.getForPago() );
                    Cursor loTabla = db.rawQuery(lcSql, null);


                    if (loTabla.moveToFirst()) {
                        do {
                            lcTf = loTabla.getString(0);
                        } while (loTabla.moveToNext());
                    } else {
                        lcTf = "";
                    }

                    loTabla.close();

                } else  {
                    lcTf = "";
                }
            }

            if ( lcTf.length()>60) {
                lcTf = lcTf.substring(0,60);
            } else {
                lcTf = MdShared.RPAD(lcTf,60);
            }

            gestorIMP.GrabaTmp("X", 0, "", lcTf, "", "", "", "", "", "", "", "", "", 0);
            // Lineas vacias
            if  (pcShLicencia.trim().equals("DSG") || pcShLicencia.trim().equals("CHC"))
            {
                lcTf =  MdShared.Repite(" ", 60);
                gestorIMP.GrabaTmp("X", 0,  "", lcTf, "", "", "", "", "", "", "", "", "", 0);
                lcTf =  MdShared.Repite(" ", 60);
                gestorIMP.GrabaTmp("X", 0, "", lcTf, "", "", "", "", "", "", "", "", "", 0);
            }

            // PIE 1
            if ( !pcTXTPIE1.trim().equals("")) {
                gestorIMP.GrabaTmp("X", 0, "", pcTXTPIE1, "", "", "", "", "", "", "", "", "", 0);
            }

            //-----------------------------------
            // FIN DEL DOCUMENTO
            //-----------------------------------

            return true;

        }
        catch ( Exception loEX ) {
            // Covers query errors, substring ranges on short flag strings and number parsing
            // alike.
            Toast.makeText(this, "ERROR 24:  " + loEX.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Only slot 0 is used here, as the current line being built.
     */
    private final String[] pcWL=new String[50];

}
