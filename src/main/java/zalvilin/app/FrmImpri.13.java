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

    //region "Variables"
    private SQLiteDatabase db;
    private General oGeneral;
    private Agente oAgente;
    private PedidosCab oPedCab;
    private GestorTmpImp gestorIMP;

    /**
     * Reset to 0 on each call that reaches the tax section, then summed from every PedidosIVA row
     * of the document.
     */
    private float pdTOTSUB;   //Sumar los totales de las bases imponibles
    private float pdTOTAL;

    /**
     * "0" selects the unvalued layout without amounts. Any other value prints totals.
     */
    private String pcFValorada="1";
    /**
     * "0" and "1" switch between two layouts of the totals, signature and payment lines.
     */
    private String pcDos="0";
    private String pcDocuCAB="";
    private String pcTipoDoc="";
    private boolean plGasoleos=false;

    /**
     * Static, so these document keys are shared by all instances of the activity.
     */
    private static String pcEmisor;
    private static String pcSerie;
    private static String pcPedido;
    private static float pdNumero;
    private static int piEjer, piCentro;

    private String pcTXTCAB1="", pcTXTCAB2="", pcTXTCAB3="", pcTXTCAB4="", pcTXTCAB5="";
    private String pcTXTPIE1="", pcTXTPIE2="", pcTXTPIE3="", pcTXTPIE4="", pcTXTPIE5="";
    //endregion

    private boolean CargaPIEEpson() {

        // Builds the footer rows of the ticket in the temporary print table through
        // gestorIMP.GrabaTmp. It returns false on any exception, and rows written before the
        // failure are not removed here.
        boolean llFactDiv = false;
        String lcTxtTot1  = "";

        try {
            //Recuperación de los descuentos y recargos
            if (!pcFValorada.trim().equals("0") ) {
                lcTxtTot1 = "";
                // Characters 8, 9 and 10 of getIMP() are three on/off flags for the financing,
                // logistics and management amounts. If the string is shorter than 11 characters,
                // substring throws and the method returns false.
                if (oAgente.getIMP().substring(8, 11).trim().equals("000") == false) {
                    if (oAgente.getIMP().substring(8, 9).trim().equals("1"))
                        if (oPedCab.getdFinImp() != 0)
                            lcTxtTot1 = "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getdFinImp()) + " Fin.)";
                    if (oAgente.getIMP().substring(9, 10).trim().equals("1"))
                        if (oPedCab.getLogImporte() != 0) lcTxtTot1 = lcTxtTot1 + "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getLogImporte()) + " Log.)";
                    if (oAgente.getIMP().substring(10, 11).trim().equals("1"))
                        if (oPedCab.getGesFacImp() != 0) lcTxtTot1 = lcTxtTot1 + "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getGesFacImp()) + " Gest.)";
                }

                if (oPedCab.getFianza() != 0) lcTxtTot1 = lcTxtTot1 + "(" + String.format(Locale.getDefault(), "%.2f", oPedCab.getFianza()) + " Fza.)";
                // The text is padded to 40 and then cut to 40, so it always ends exactly 40 wide.
                // For example, a 15-character text gets 25 spaces, and a 52-character text loses
                // its last 12.
                if (lcTxtTot1.trim().length() <= 40) {
                    lcTxtTot1 = lcTxtTot1.trim() + MdShared.Repite(" ", 40 - lcTxtTot1.trim().length());
                }
                lcTxtTot1 = lcTxtTot1.substring(0, 40);

                if (pcDos.trim().equals("0")) {
                    gestorIMP.GrabaTmp("N", 1, "s", lcTxtTot1, "", "", "", "", "", "", "", "", "", 0);
                } else {
                    gestorIMP.GrabaTmp("N", 1, "", lcTxtTot1, "", "", "", "", "", "", "", "", "", 0);
                }
                if (pcDos.trim().equals("0")) {

                    // Financing only gets its own VAT treatment when it has both an amount and a
                    // VAT type.
                    if ((oPedCab.getdFinImp() != 0) && (oPedCab.getFinIVA() != 0)) {
                        llFactDiv = true;
                    } else {
                        llFactDiv = false;
                    }

                    //Grabar el resto de impuestos en fichero temporal
                    String lcBase = "", lcDto = "", lcIva = "", lcRec = "", lcIImpo = "";
                    String lcSRE = "", lcNRE = "";
                    String lcTxtCab = "Bases   %IVA  Imp.IVA   %RE   Imp.RE    ";
                    gestorIMP.GrabaTmp("P", 2, "s", lcTxtCab, "", "", "", "", "", "", "", "", "", 0);

                    int lnPos = 0;
                    int liIvTip = 0;
                    pdTOTSUB = 0;

                    // Los valores de pedido y serie van como parámetros de la consulta
                    String lcQuery = "SELECT fcIvPed, fiIvEje, fcIvSer, fiIvCen, fiIvTer, fdIvNum, fiIvTip, fdIvIva, fdIvReq, fdIvSub, fdIvBaD, fdIvDto, fdIvBas, fdIvBasPV, fdIvBasTR, fdIvCiva, fdIvCivaPV, fdIvCivaTR, fdIvCreq, fdIvCreqPV, fdIvCreqTR, fdIvBasProm, fdIvCivaSC, fdIvCreqSC  " +
                            " FROM PedidosIVA WHERE PedidosIVA.fcIvPed = ? AND PedidosIVA.fiIvEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + " AND " +
                            "PedidosIVA.fcIvSer = ? AND PedidosIVA.fiIvCen = " + String.format(Locale.getDefault(), "%d", piCentro) + " AND " +
                            "PedidosIVA.fiIvTer = " + String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcEmisor)) + " AND PedidosIVA.fdIvNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") +
                            " AND ( PedidosIVA.fdIvBas <> 0 OR PedidosIVA.fdIvSub <> 0 OR PedidosIVA.fdIVCiva <> 0)  ORDER BY PedidosIVA.fiIvTip";

                    Cursor cursor = db.rawQuery(lcQuery, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});

                    float ldEspeciales=0, ldEspecialesRec=0, ldEspecialesCiva=0;
                    boolean llEspeciales=false;
                    boolean llFinIncluido=false;   //La financiación ya se sumó a la línea de su tipo de IVA

                    if (cursor.moveToFirst()) {

                        do {
                            liIvTip = cursor.getInt(6);

                            //Sumar cada uno de los IVAs para tener el total de las bases imponibles
                            pdTOTSUB = pdTOTSUB + cursor.getFloat(9);

                            // Type-0 rows are not printed as Q rows. Their values feed the single
                            // S line. If several type-0 rows exist, only the last one is kept.
                            if (liIvTip == 0) {
                                llEspeciales=true;
                                ldEspeciales     = cursor.getFloat(9);
                                ldEspecialesRec  = cursor.getFloat(11);
                                ldEspecialesCiva = cursor.getFloat(12);
                            } else {

                                float fin1, fin2, fin3;
                                // The financing amounts are added to the row whose VAT type
                                // matches getFinIVA. llFinIncluido then stops the separate R line
                                // from printing them a second time.
                                if ((liIvTip==oPedCab.getFinIVA()) && llFactDiv==true) {
                                    fin1=oPedCab.getdFinImp();
                                    fin2=oPedCab.getFinCiva();
                                    fin3=oPedCab.getFinCreq();
                                    llFinIncluido=true;
                                } else {
                                    fin1=0.0f; fin2=0f; fin3=0f;
                                }

                                // Column map: 7 = %IVA, 8 = %RE, 9 = subtotal, 11 = discount, 12 =
                                // base, 15 = VAT amount, 18 = RE amount.
                                lcBase   = fFormataImp((float) cursor.getFloat(9), 6, 2);
                                lcDto    = fFormataImp((float) cursor.getFloat(11), 4, oGeneral.getDeciDto() );
                                lcIImpo  = fFormataImp((float) cursor.getFloat(12)+fin1, 5, 2);
                                lcIva    = fFormataAImp((float) cursor.getFloat(7), 2, 2);
                                lcRec    = fFormataImp((float) cursor.getFloat(15)+fin2, 5, 2);

                                // With no RE amount, both RE columns print as blanks instead of
                                // zeros.
                                if (cursor.getFloat(18)==0f) {
                                    lcSRE=MdShared.Repite(" ",5);
                                    lcNRE=MdShared.Repite(" ",8);
                                } else {
                                    lcSRE    = fFormataAImp((float) cursor.getFloat(8),2,2);
                                    lcNRE    = fFormataImp((float) cursor.getFloat(18)+fin3,5,2);
                                }

                                // Each field is cut and then padded to a fixed width: 9, 8, 8, 6,
                                // 10, 6 and 10.
                                if (lcBase.length()>9) lcBase = lcBase.substring(0,9);
                                if (lcDto.length()>8)  lcDto   = lcDto.substring(0,8);
                                if (lcIImpo.length()>8)lcIImpo= lcIImpo.substring(0,8);
                                if (lcIva.length()>6)  lcIva   = lcIva.substring(0,6);
                                if (lcRec.length()>10) lcRec   = lcRec.substring(0,10);
                                if (lcSRE.length()>6)  lcSRE   = lcSRE.substring(0,6);
                                if (lcNRE.length()>10) lcNRE   = lcNRE.substring(0,10);

                                lcBase=MdShared.RPAD(lcBase, 9);
                                lcDto=MdShared.RPAD(lcDto, 8);
                                lcIImpo=MdShared.RPAD(lcIImpo, 8);
                                lcIva=MdShared.RPAD(lcIva,6);
                                lcRec=MdShared.RPAD(lcRec,10);
                                lcSRE=MdShared.RPAD(lcSRE,6);
                                lcNRE=MdShared.RPAD(lcNRE,10);

                                // 8 + 6 + 10 + 6 + 10 = 40, which fills the line width. Base and
                                // discount are not in this text and only go as separate fields.
                                lcTxtCab=lcIImpo+lcIva+lcRec+lcSRE+lcNRE;

                                if (lcTxtCab.length() > 40) {
                                    try {
                                        lcTxtCab = lcTxtCab.substring(0, 40);
                                    } catch (Exception e) {
                                        return false;
                                    }
                                }

                                lnPos++;

                                // At most 4 tax rows are written, or 3 when an exempt line will
                                // follow. Extra rows still count toward pdTOTSUB.
                                if (llEspeciales==false) {
                                    if (lnPos < 5) gestorIMP.GrabaTmp("Q", lnPos, "", lcTxtCab, lcBase, lcDto, lcIImpo, lcIva, lcRec, lcSRE, lcNRE, "", "", 0);
                                } else {
                                    if (lnPos < 4) gestorIMP.GrabaTmp("Q", lnPos, "", lcTxtCab, lcBase, lcDto, lcIImpo, lcIva, lcRec, lcSRE, lcNRE, "", "", 0);
                                }
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                    // A separate financing line is printed only when no VAT row carried the
                    // financing amounts.
                    if (llFactDiv==true && llFinIncluido==false) {  //Imprime linea fin. de IVA

                        String lcFinImpo="";
                        String lcFinIva="";
                        String lcFinImp="";
                        String lcFinRec="";
                        String lcFinNre="";

                        lcFinImpo=MdShared.Repite(" ",9);
                        lcFinIva =MdShared.Repite(" ",8);

                        lcFinImp=fFormataImp(oPedCab.getdFinImp(),5,2);
                        lcFinRec=fFormataAImp(oPedCab.getFinPorIva(),2,2);
                        lcFinNre=fFormataImp(oPedCab.getFinCiva(),5,2);

                        // Here lcFinImpo and lcFinIva carry the RE percentage and the RE amount.
                        // With no RE on the financing, both stay blank.
                        if (oPedCab.getFinCreq() == 0.0f) {
                            lcFinImpo = MdShared.Repite(" ", 5);
                            lcFinIva  = MdShared.Repite(" ", 8);
                        } else {
                            lcFinImpo = fFormataAImp(oPedCab.getFinPorReq(), 2, 2);
                            lcFinIva  = fFormataImp(oPedCab.getFinCreq(), 5, 2);
                        }

                        try {
                            if (lcFinImp.length()>10) lcFinImp=lcFinImp.substring(0,10);
                            if (lcFinRec.length()>8)  lcFinRec=lcFinRec.substring(0,8);
                            if (lcFinNre.length()>11) lcFinNre=lcFinNre.substring(0,11);
                            if (lcFinImpo.length()>7) lcFinImpo=lcFinImpo.substring(0,7);
                            if (lcFinIva.length()>12) lcFinIva=lcFinIva.substring(0,12);
                        } catch (Exception e) {
                            return false;
                        }

                        lcFinImp=MdShared.RPAD(lcFinImp, 10);
                        lcFinRec=MdShared.RPAD(lcFinRec,8);
                        lcFinNre=MdShared.RPAD(lcFinNre,11);
                        lcFinImpo=MdShared.RPAD(lcFinImpo,7);
                        lcFinIva=MdShared.RPAD(lcFinIva,12);

                        // The widths sum to 10 + 8 + 11 + 7 + 12 = 48, so the cut below drops the
                        // last 8 characters.
                        lcTxtCab=lcFinImp+lcFinRec+lcFinNre+lcFinImpo+lcFinIva;

                        if (lcTxtCab.length()>40) lcTxtCab=lcTxtCab.substring(0,40);

                        // lnPos continues from the tax rows, so the R line shares the same 4 (or
                        // 3) row limit.
                        lnPos=lnPos+1;
                        if (llEspeciales==false) {
                            if (lnPos<5) gestorIMP.GrabaTmp("R", lnPos, "", lcTxtCab, "", "", "", "", "", "", "", "", "", 0);
                        } else {
                            if (lnPos<4) gestorIMP.GrabaTmp("R", lnPos, "", lcTxtCab, "", "", "", "", "", "", "", "", "", 0);
                        }
                    }

                    if (llEspeciales==true) {

                        // plGasoleos only changes the label printed after the exempt amounts.
                        if (!plGasoleos) {
                            lcBase = fFormataImp(ldEspeciales, 6, 2) + " " +
                                    fFormataImp(ldEspecialesRec, 4, oGeneral.getDeciDto() ) + " " +
                                    fFormataImp(ldEspecialesCiva, 5, 2) + "  Exto.";
                        } else {
                            lcBase = fFormataImp(ldEspeciales, 6, 2) + " " +
                                    fFormataImp(ldEspecialesRec, 4, oGeneral.getDeciDto() ) + " " +
                                    fFormataImp(ldEspecialesCiva, 5, 2) + "  Bonif.RDL 6/2022.";
                        }

                        if (lcBase.length()>40) lcBase=lcBase.substring(0,40);
                        lcBase=MdShared.RPAD(lcBase,40);
                        gestorIMP.GrabaTmp("S", Integer.parseInt("0"), "", lcBase, "", "", "", "", "", "", "", "", "", 0);
                    }
                }

                //Mostrar totales factura
                float ldPagado = 0;
                String lcLinea = "", lcFormas = "";

                // Orders show no paid amount, only 11 blanks in its place. Other documents show
                // getPagado rounded to 2 decimals.
                if (oPedCab.getDocDoc().trim().equals("Pedido")) {
                    lcLinea = "TOTAL " + pcDocuCAB + "   ";
                    if (lcLinea.length() > 40)
                        lcLinea = lcLinea.substring(0, 40);
                    lcLinea = MdShared.RPAD(lcLinea, 40);
                    lcFormas = MdShared.Repite(" ", 11);
                } else {
                    if (pcDos.trim().equals("1")) {
                        lcLinea = "TOTAL           ENTREGADO";
                    } else {
                        if (oPedCab.getTipoDoc().trim().equals("D")) {
                            lcLinea = "   TOTAL DEVOL.      ENTREGADO          ";
                        } else {
                            lcLinea = "TOTAL   PAGADO      ";
                        }
                    }
                    ldPagado = oPedCab.getPagado();
                    lcFormas = fFormataImp(MdShared.Redondea(ldPagado, 2), 4, 2);
                }

                // With pcDos "1", a blank T row is written before the total.
                if (pcDos.trim().equals("1")) {
                    gestorIMP.GrabaTmp("T", 0, "", MdShared.Repite(" ", 40), "", "", "", "", "", "", "", "", "", 0);
                }

                //Imprimir total factura y pagado
                gestorIMP.GrabaTmp("T", 0, "d", lcLinea, "", "", "", "", "", "", "", "", "", 0);

                // The short form is cut to 20 characters. The full total goes in the next field
                // with width 7.
                lcLinea = " " + fFormataImp(pdTOTAL, 4, 2) + lcFormas + MdShared.Repite(" ", 2) ;
                if (lcLinea.length() > 20)lcLinea = lcLinea.substring(0,20);

                gestorIMP.GrabaTmp("T", 1, "d", lcLinea, fFormataImp(pdTOTAL, 7, 2), lcFormas, "", "", "", "", "", "", "", 0);

                //Firma
                if (!pcDos.trim().equals("1")) {
                    lcLinea = "" +MdShared.Repite(" ",3)+ "Conforme Cliente" + MdShared.Repite(" ", 2) + "Conforme Vendedor" + MdShared.Repite(" ", 2);
                    gestorIMP.GrabaTmp("U", 0, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0);
                }
                lcLinea=MdShared.Repite(" ",40);
                gestorIMP.GrabaTmp("V",0,"",lcLinea,"","","","","","","","","",0);

                //Texto NE
                lcLinea=MdShared.Repite(" ",40);
                gestorIMP.GrabaTmp("V",0,"",lcLinea,"","","","","","","","","",0);

                String lcTxtNE="";
                // Supplier documents show the entry delivery note and order numbers instead of the
                // payment method.
                if (!oPedCab.getProveedor().trim().equals("")) {
                    if (! oPedCab.getAlbaranNE().trim().equals("")) {
                        lcTxtNE="Alb.Entrada : "+ oPedCab.getAlbaranNE().trim()+ MdShared.Repite(" ",34- oPedCab.getAlbaranNE().trim().length());
                    }
                    if (! oPedCab.getPedidoNE().trim().equals("")) {
                        lcTxtNE = lcTxtNE + "  Num.Pedido  : " + oPedCab.getPedidoNE().trim() + MdShared.Repite(" ", 32 - oPedCab.getPedidoNE().trim().length());
                    }
                } else {
                    if (oPedCab.getDocDoc().trim().equals("Factura")) {
                        if (pcDos.trim().equals("1")) {
                            lcTxtNE = "";
                        } else {
                            //Coger forma de pago
                            String lcTipoFPago = "SELECT fcFopNombre FROM ForPago WHERE ForPago.fiFopCodigo = " + String.format(Locale.getDefault(), "%d", oPedCab.getForPago());
                            // If several payment methods match, the last one is kept. If none
                            // matches, the text stays empty.
                            Cursor cursorT = db.rawQuery(lcTipoFPago, null);
                            if (cursorT.moveToFirst()) {
                                do {
                                    lcTxtNE = cursorT.getString(0);
                                } while (cursorT.moveToNext());
                            } else {
                                lcTxtNE = "";
                            }
                            cursorT.close();
                        }
                    }
                }

                // The line is always exactly 40 wide, either cut or padded.
                if (lcTxtNE.length() > 40) {
                    lcTxtNE = lcTxtNE.substring(0, 40);
                } else {
                    lcTxtNE = MdShared.RPAD(lcTxtNE, 40);
                }
                gestorIMP.GrabaTmp("X", 0, "", lcTxtNE, "", "", "", "", "", "", "", "", "", 0);

                //Grabar en el fichero temporal las líneas de pie de página configuradas
                if (!pcTXTPIE1.trim().equals("")) {
                    gestorIMP.GrabaTmp("X", 0, "", pcTXTPIE1, "", "", "", "", "", "", "", "", "", 0);
                }
                if (!pcTXTPIE2.trim().equals("")) {
                    gestorIMP.GrabaTmp("X", 0, "", pcTXTPIE2, "", "", "", "", "", "", "", "", "", 0);
                }
                if (!pcTXTPIE3.trim().equals("")) {
                    gestorIMP.GrabaTmp("X", 0, "", pcTXTPIE3, "", "", "", "", "", "", "", "", "", 0);
                }
                if (!pcTXTPIE4.trim().equals("")) {
                    gestorIMP.GrabaTmp("X", 0, "", pcTXTPIE4, "", "", "", "", "", "", "", "", "", 0);
                }
                if (!pcTXTPIE5.trim().equals("")) {
                    gestorIMP.GrabaTmp("X", 0, "", pcTXTPIE5, "", "", "", "", "", "", "", "", "", 0);
                }
            } else {

                // Unvalued documents (pcFValorada "0") print no amounts or totals, only the
                // supplier references, the signatures and four blank rows.
                String lcLinea = "";

                if (!oPedCab.getProveedor().trim().equals("")) {
                    if (! oPedCab.getAlbaranNE().trim().equals("")) {
                        lcLinea="Alb.Entrada : "+ oPedCab.getAlbaranNE().trim()+ MdShared.Repite(" ",15- oPedCab.getAlbaranNE().trim().length());
                    }
                    if (! oPedCab.getPedidoNE().trim().equals("")) {
                        lcLinea = lcLinea + "  Num.Pedido  : " + oPedCab.getPedidoNE().trim() + MdShared.Repite(" ", 15 - oPedCab.getPedidoNE().trim().length());
                    }
                }
                if (lcLinea.length() > 40) {
                    lcLinea = lcLinea.substring(0, 40);
                } else {
                    // A leading space is added before padding to 40.
                    lcLinea =MdShared.RPAD(" "+lcLinea,40);
                }

                //Grabar en el fichero temporal el texto NE
                if (!lcLinea.trim().equals("")){
                    gestorIMP.GrabaTmp("U", 1, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0);
                } else {
                    gestorIMP.GrabaTmp("U", 1, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0);
                }

                lcLinea =""+MdShared.Repite(" ",3)+"Conforme Cliente" + MdShared.Repite(" ",2)+ "Conforme Vendedor" + MdShared.Repite(" ",2);
                gestorIMP.GrabaTmp("U", 2, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 3, "", " ", "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 4, "", " ", "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 5, "", " ", "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("U", 6, "", " ", "", "", "", "", "", "", "", "", "", 0);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Loads the header texts and the first footer text. Own-customer documents read TextosImp for
     * the agent and pcDos. Supplier documents read Neproveedores for that supplier.
     */
    private void CargaParamCAB() {
        try {
            pcTipoDoc = oPedCab.getDocDoc();
            if (oPedCab.getProveedor().trim().equals("")) {
                // SELECT * is read by position, so the column indices depend on the table's column
                // order.
                String lcQuery = "SELECT * FROM TextosImp WHERE TextosImp.fiTxtUsu = " + String.format(Locale.getDefault(), "%03d", oGeneral.getAge()) + " AND TextosImp.fcTxtDos = ?";
                Cursor cursor = db.rawQuery(lcQuery, new String[]{String.valueOf(pcDos)});
                // If several rows match, the last one wins. If none matches, the fields keep their
                // previous values.
                if (cursor.moveToFirst()) {
                    do {
                        pcTXTCAB1 = cursor.getString(2);
                        pcTXTCAB2 = cursor.getString(3);
                        pcTXTCAB3 = cursor.getString(4);
                        pcTXTCAB4 = cursor.getString(5);
                        pcTXTCAB5 = cursor.getString(6);
                        pcTXTPIE1 = cursor.getString(7);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                // Neproveedores uses other column positions: 5 to 9 for the header and 11 for the
                // footer.
                String lcQuery = "SELECT * FROM Neproveedores WHERE fcNEProProv = ?";
                Cursor cursor = db.rawQuery(lcQuery, new String[]{String.valueOf(oPedCab.getProveedor())});
                if (cursor.moveToFirst()) {
                    do {
                        pcTXTCAB1 = cursor.getString(5);
                        pcTXTCAB2 = cursor.getString(6);
                        pcTXTCAB3 = cursor.getString(7);
                        pcTXTCAB4 = cursor.getString(8);
                        pcTXTCAB5 = cursor.getString(9);
                        pcTXTPIE1 = cursor.getString(11);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            // On error only a toast is shown, and the fields keep whatever was loaded before the
            // failure.
            Toast.makeText(FrmImpri.this, "Error en cargar datos cabecera", Toast.LENGTH_LONG).show();
        }
    }
}
