package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;
import java.util.Locale;

import zalvilin.bbdd.GestorAgente;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorCliente;
import zalvilin.bbdd.GestorEntrega;
import zalvilin.bbdd.GestorGeneral;
import zalvilin.bbdd.GestorNECli;
import zalvilin.bbdd.GestorOfertas;
import zalvilin.bbdd.GestorPedCAB;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorPedLinTRZ;
import zalvilin.bbdd.GestorPromExt;
import zalvilin.bbdd.GestorResiduos;
import zalvilin.bbdd.GestorSerie;
import zalvilin.bbdd.GestorTmpCalOfe;
import zalvilin.bbdd.GestorTmpCalProm;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.bbdd.GestorTmpIvas;
import zalvilin.bbdd.GestorTmpNew;
import zalvilin.bbdd.GestorTmpSel;
import zalvilin.beans.Agente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.TabGesFac;
import zalvilin.beans.TabLogi;
import zalvilin.beans.TmpIvas;

/*******************************************************************************************************
 *
 * CREACIÓN DE LA BASE, CALCULA FIANZAS ....
 *
 *******************************************************************************************************/

public class FrmTotales extends Activity {

    private String pcShPedido, pcShEmisor, pcDos;
    private int piShEjer, piShCentro;
    private int piPieLogTiva, piPieGesTiva, piDeciLin, piTivCli;
    private float pdShNumero, pdTamU, pdTamC, pdPivaFin, pdCIVAFin, pdPreqFin, pdCREQFin;
    private float pdFinan, pdTOTALBases, pdPieGesFac, pdPieLogi;
    private float pdTOTALREGA = 0, pdPieFianza = 0, pdPieLogPes = 0, pdPieLogVol = 0, pdPieLogImp = 0;
    private GestorGeneral gestorGEN;
    private General oGeneral;
    private GestorAgente gestorAGE;
    private Agente oAgente;
    private GestorPedCAB gestorPEDCAB;
    private PedidosCab oPedidosCab;
    private GestorPedLIN gestorPEDLIN;
    private GestorArt gestorART;
    private GestorOfertas gestorOFERTA;
    private GestorTmpCalOfe gestorTMPOF;
    private GestorTmpCalProm gestorTMPROM;
    private GestorResiduos gestorTR;
    private GestorPromExt gestorPROMEXT;
    private GestorTmpIvas gestorTMPIVAS;
    private TmpIvas oTmpIvas;
    private GestorSerie gestorSERIE;
    private GestorTmpImp gestorIMP;
    private GestorCliente gestorCLI;
    private GestorNECli gestorNECLI;
    private GestorEntrega gestorENT;
    private GestorTmpNew gestorTmpNew;
    private GestorTmpSel gestorTmpSel;
    private GestorPedLinTRZ gestorPEDLINTRZ;
    private String pcShSerie, pcTipoTRZ;
    private TabLogi oTabLogi;
    private TabGesFac oTabGesFac;
    private SQLiteDatabase db;
    private GestorBD myBDAdapter;

//****************************************************************************************************************************
//BASE TOTAL
//****************************************************************************************************************************

    private void BaseTOTAL() {
        // These totals are accumulated per line below and must start from 0 on every call.
        pdPieFianza = 0;
        pdPieLogPes = 0;
        pdPieLogVol = 0;
        pdPieLogImp = 0;
        // -1 means no customer IVA type, so BaseTOTALT keeps the configured types for logistics
        // and invoice expenses.
        piTivCli = -1;
        Cursor Cursor;
        float pdImporte, pdSub, pdBase, pdBaD, pdBasPV, pdBasTR, pdBasProm, pdPDE, pdDto;
        int piTipo;
        try {
            String sSql = "";
            //ACERADO ENVASES
            sSql = "UPDATE TmpEnvase SET fdEnvEnt = " + MdShared.FloatToString(0f, 0) + " WHERE TmpEnvase.fcEnvCod <> ''";
            db.execSQL(sSql);
            //ACERADO IVAS
            gestorTMPIVAS.Acerado();
            piTivCli = gestorTMPIVAS.IniIVAS(oPedidosCab.getFecha(), oPedidosCab.getRegFis());
        } catch (Exception ex) {
            AvisoSale("ERROR (BaseTOTAL(1))", ex.getMessage(), "");
        }
        try {
            String sSql = "";
            sSql = "SELECT fcTeleventa, fdCan, fdPrecio, fdDto, fcTDto, fiTIVA, fcDtoPP, fdIPV, fcFia, fiTR, fdITR, fdPrTarifa, fcTipArt, fdPesCsm, fdVolCsm, fdCANAlm, fdPesAlm, fdVolAlm, fdCANLog, fdPesLog, fdVolLog, fdCANCom, fdPesCom, fdVolCom, fdCANCsm, fcEnvAlmCod, fiEnvAlmPrs, fdEnvAlmCan, fcEnvBasCod, fiEnvBasPrs, fdCANBas, fdEnvBasCan, fcEnvLogCod, fiEnvLogPrs, fdEnvLogCan, fcEnvComCod, fiEnvComPrs, fdEnvComCan, fcEnvCsmCod, fiEnvCsmPrs, fiUnd, fdEnvCsmCan, fcEnvPesCod, fiEnvPesPrs, fdEnvPesCan, fdEnvPesTar, fcArticulo , fiPress " +
                    "FROM PedidosLin  WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piShEjer) + " AND PedidosLin.fcSer = ? AND " +
                    "PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro) + " AND PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcShEmisor)) + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".") + " AND PedidosLin.fcTeleventa = '0' " +
                    "ORDER BY fiLinea, fiSublinea ";
            Cursor = db.rawQuery(sSql, new String[]{String.valueOf(pcShPedido), String.valueOf(pcShSerie)});
            if (Cursor.moveToFirst()) {
                do {
                    if (Cursor.getString(0).trim().equals("0")) {
                        // ExecuteScalar counts rows, so any match for code and presentation with
                        // fcArtGrefu '1' lets the line through. Its -1 on a failed query is also
                        // non-zero. The code is padded to 15 and quotes are doubled before
                        // concatenation.
                        if (ExecuteScalar("SELECT fcArtGrefu FROM Articulos WHERE Articulos.fcArtCodigo = '" + String.valueOf(MdShared.LPAD(Cursor.getString(46), 15)).replace("'", "''") + "' AND Articulos.fiArtPrese = " + Cursor.getInt(47) + " AND Articulos.fcArtGrefu = '1'") != 0) {
                            pdImporte = Cursor.getFloat(1);
                            pdSub = MdShared.Redondea(Cursor.getFloat(2) * pdImporte, piDeciLin);
                            if (Cursor.getFloat(3) != 0) {
                                // "%" discounts a percentage of the subtotal; otherwise an amount
                                // per unit. Example: 3 units at 2.50 is 7.50; 10 % leaves 6.75,
                                // and 0.20 per unit leaves 6.90.
                                pdSub -= (Cursor.getString(4).trim().equals("%")) ? (Cursor.getFloat(3) * pdSub / 100) : (Cursor.getFloat(3) * pdImporte);
                            }
                            pdSub = MdShared.Redondea(pdSub, piDeciLin);
                            piTipo = Cursor.getInt(5);
                            // Requires GesDOS to be at least 2 characters. A shorter value throws
                            // and ends the whole line loop through the catch below.
                            if (pcDos.trim().equals("1") && oGeneral.getGesDOS().substring(1, 2).trim().equals("0")) {
                                piTipo = 0;
                            }
                            oTmpIvas = gestorTMPIVAS.LeeTmpIvas(piTipo);
                            if (oTmpIvas != null) {
                                pdBase = oTmpIvas.getSub();
                                pdBaD = oTmpIvas.getBaD();
                                pdBasPV = oTmpIvas.getBasPV();
                                pdBasTR = oTmpIvas.getBasTR();
                                pdBasProm = oTmpIvas.getBasProm();
                            } else {
                                pdBase = 0;
                                pdBaD = 0;
                                pdBasPV = 0;
                                pdBasTR = 0;
                                pdBasProm = 0;
                                // Falls back to the type 0 row, which must exist after IniIVAS; a
                                // null here fails at the next read of oTmpIvas.
                                oTmpIvas = gestorTMPIVAS.LeeTmpIvas(0);
                                piTipo = 0;
                            }
                            // acumulado del tipo de IVA mas el importe de la linea
                            pdBase = oTmpIvas.getSub() + pdSub;
                            if (Cursor.getString(6).trim().equals("1")) {
                                pdBaD = oTmpIvas.getBaD() + pdSub;
                            }
                            //PROMOCIONES VERDES
                            if (!oGeneral.getVerde().trim().equals("0") && oPedidosCab.getPV().trim().equals("1")) {
                                pdPDE = MdShared.Redondea(Cursor.getFloat(7) * pdImporte, piDeciLin);
                                pdBasPV = oTmpIvas.getBasPV() + pdPDE;
                                if (oGeneral.getVerde().trim().equals("2")) {
                                    pdBase -= pdPDE;
                                    // Deposit lines were never added to the prompt-payment base
                                    // the same way, so only non-deposit lines reduce it.
                                    if (Cursor.getString(6).trim().equals("1") && Cursor.getString(8).trim().equals("0"))
                                        pdBaD -= pdPDE;
                                }
                            }
                            //GESTION DE RESIDUOS
                            if (!oGeneral.getResiduos().trim().equals("0") && Cursor.getInt(9) != 0 && oPedidosCab.getTR().trim().equals("1")) {
                                if (Cursor.getInt(9) == 1) {
                                    if (oGeneral.getResiduos().trim().equals("1"))
                                        pdDto = MdShared.Redondea((pdSub * Cursor.getFloat(10)) / 100, 2);
                                    else
                                        pdDto = MdShared.Redondea(pdSub - pdSub / ((Cursor.getFloat(10) + 100) / 100), 2);
                                } else
                                    pdDto = MdShared.Redondea(Cursor.getFloat(10) * pdImporte, piDeciLin);
                                pdBasTR = oTmpIvas.getBasTR() + pdDto;
                                if (oGeneral.getResiduos().trim().equals("2")) {
                                    pdBase -= pdDto;
                                    if (Cursor.getString(6).trim().equals("1") && Cursor.getString(8).trim().equals("0"))
                                        pdBaD -= pdDto;
                                }
                            }
                            //IVA PROMOCION
                            if (oPedidosCab.getIvaProm() != 0 && Cursor.getFloat(2) == 0) {
                                // Only for free lines (price 0): the promotion base is quantity
                                // times tariff price, 2 decimals.
                                pdBasProm = oTmpIvas.getBasProm() + MdShared.Redondea(pdImporte * Cursor.getFloat(11), 2);
                            }
                            //FIANZA
                            if (Cursor.getString(8).trim().equals("1")) {
                                // Deposit lines add their subtotal to the deposit total as well as
                                // to their IVA type.
                                pdPieFianza += pdSub;
                            }
                            //LOGISTICA
                            if (oPedidosCab.getFacLog().trim().equals("1")) {
                                // Type "2" articles use consumption weight and volume per unit.
                                // Others take the first non-zero quantity among the three levels,
                                // falling back to the consumption quantity.
                                if (Cursor.getString(12).trim().equals("2")) {
                                    pdPieLogPes += pdImporte * Cursor.getFloat(13);
                                    pdPieLogVol += pdImporte * Cursor.getFloat(14);
                                    pdPieLogImp += pdSub;
                                } else {
                                    if (Cursor.getFloat(15) != 0) {
                                        pdPieLogPes += Cursor.getFloat(15) * Cursor.getFloat(16);
                                        pdPieLogVol += Cursor.getFloat(15) * Cursor.getFloat(17);
                                    } else if (Cursor.getFloat(18) != 0) {
                                        pdPieLogPes += Cursor.getFloat(18) * Cursor.getFloat(19);
                                        pdPieLogVol += Cursor.getFloat(18) * Cursor.getFloat(20);
                                    } else if (Cursor.getFloat(21) != 0) {
                                        pdPieLogPes += Cursor.getFloat(21) * Cursor.getFloat(22);
                                        pdPieLogVol += Cursor.getFloat(21) * Cursor.getFloat(23);
                                    } else {
                                        pdPieLogPes += Cursor.getFloat(24) * Cursor.getFloat(13);
                                        pdPieLogVol += Cursor.getFloat(24) * Cursor.getFloat(14);
                                    }
                                    pdPieLogImp += pdSub;
                                }
                            }
                            gestorTMPIVAS.Acumula(piTipo, pdBase, pdBaD, pdBasPV, pdBasTR, pdBasProm);
                        }
                    }
                } while (Cursor.moveToNext());
            }
            Cursor.close();
        } catch (Exception ex) {
            AvisoSale("ERROR (BaseTOTAL(2))", ex.getMessage(), "");
        }
    }

//****************************************************************************************************************************
//TOTAL
//****************************************************************************************************************************
    private void BaseTOTALT() {
        Cursor Cursor;
        float pdSub, pdDto = 0, pdIva, pdReq, pdBasProm, pdProm = 0, pdPV = 0, pdTR = 0, pdIVAReq;
        float pdPromReq = 0, pdPVReq = 0, pdTRReq = 0;
        try {
            String sSql = "SELECT fiTmpTip, fdTmpSub, fdTmpBaD, fdTmpBasPV, fdTmpBasTR FROM TmpIvas ORDER BY fiTmpTip";

            float pdTOTBA = 0;

            Cursor = db.rawQuery(sSql, null);
            if (Cursor.moveToFirst()) {
                pdDto = 0;
                do {
                    pdSub = Cursor.getFloat(1);
                    if (oPedidosCab.getDtoQto() != 0) {
                        // Discount on the prompt-payment base: base 200 at 2 % gives 4.00, added
                        // to the subtotal.
                        pdDto = MdShared.Redondea((Cursor.getFloat(2) * oPedidosCab.getDtoQto()) / 100, 2);
                        pdSub = (Cursor.getFloat(1) + pdDto);
                    }
                    // Lines under green mode 2 had their green amount taken off the base, and here
                    // it is added back for modes 1 and 2. So the stored subtotal holds the base
                    // without it, and the taxed subtotal includes it.
                    if (oGeneral.getVerde().trim().equals("1") || oGeneral.getVerde().trim().equals("2")) {
                        pdSub += Cursor.getFloat(3);
                    }
                    // The waste amount is always added back. Under waste mode 2 it was subtracted
                    // line by line, so the taxed base ends up with it either way.
                    pdSub += Cursor.getFloat(4);
                    pdTOTBA += pdSub;
                    gestorTMPIVAS.AcumulaI(Cursor.getInt(0), pdDto, pdSub);
                } while (Cursor.moveToNext());
            }
            Cursor.close();
            //FACTURACION DE LOGISTICA
            if (oPedidosCab.getFacLog().trim().equals("1")) {
                // With the fourth Plus character "0" and a zero total base no logistics is
                // charged. Plus must have at least 4 characters.
                if (oGeneral.getPlus().substring(3, 4).trim().equals("0") && pdTOTBA == 0) {
                    pdPieLogi = 0;
                    piPieLogTiva = 0;
                } else if (oTabLogi != null) {
                    pdPieLogi = CalcuLogi();
                    // Later assignments win: general type, then the customer type when set, then
                    // type 0 for the DOS case.
                    piPieLogTiva = oGeneral.getTivaLog();
                    if (piTivCli != -1)
                        piPieLogTiva = piTivCli;
                    if (pcDos.trim().equals("1") && oGeneral.getGesDOS().substring(1, 2).trim().equals("0"))
                        piPieLogTiva = 0;
                    oTmpIvas = gestorTMPIVAS.LeeTmpIvas(piPieLogTiva);
                    gestorTMPIVAS.AcumulaBas(piPieLogTiva, oTmpIvas.getBas() + pdPieLogi);
                    pdTOTBA += pdPieLogi;
                }
            }
            //FACTURACION DE GASTOS DE FACTURA
            if (!oPedidosCab.getDocDoc().trim().equals("Pedido"))
                if (oPedidosCab.getGesFac().trim().equals("1") && oTabGesFac != null) {
                    pdPieGesFac = CalGes(pdTOTBA);
                    piPieGesTiva = oGeneral.getTivaGF();
                    if (piTivCli != -1)
                        piPieGesTiva = piTivCli;
                    // This uses the third GesDOS character, while lines and logistics use the
                    // second.
                    if (pcDos.trim().equals("1") && oGeneral.getGesDOS().substring(2, 3).equals("0"))
                        piPieGesTiva = 0;
                    oTmpIvas = gestorTMPIVAS.LeeTmpIvas(piPieGesTiva);
                    gestorTMPIVAS.AcumulaBas(piPieGesTiva, oTmpIvas.getBas() + pdPieGesFac);
                }
            //TOTALES IVAS
            pdTOTALBases = 0;
            sSql = "SELECT fiTmpTip, fdTmpBas, fdTmpIva, fdTmpBasProm, fdTmpBasPV, fdTmpBasTR, fdTmpReq FROM TmpIvas ORDER BY fiTmpTip";
            Cursor = db.rawQuery(sSql, null);
            pdTOTBA = 0;
            if (Cursor.moveToFirst()) {
                pdIva = 0;
                pdReq = 0;
                do {
                    if (Cursor.getInt(0) != 0) {
                        pdSub = MdShared.Redondea(Cursor.getFloat(1), 2);
                        pdBasProm = MdShared.Redondea(Cursor.getFloat(3), 2);
                        pdPV = 0;
                        pdTR = 0;
                        pdIVAReq = MdShared.Redondea(Cursor.getFloat(2), 2);
                        // IVA on the rounded base: 100.00 at 21 % gives 21.00.
                        pdIva = MdShared.Redondea((pdSub * pdIVAReq) / 100, 2);
                        if (pdBasProm != 0) {
                            // Mode 2 charges promotion IVA inside the IVA; mode 1 keeps it apart
                            // in pdProm.
                            if (oGeneral.getTivaProm() == 2) {
                                pdIva += MdShared.Redondea(pdBasProm * pdIVAReq / 100, 2);
                            }
                            if (oGeneral.getTivaProm() == 1)
                                pdProm = MdShared.Redondea(pdBasProm * pdIVAReq / 100, 2);
                        }
                        pdPV = MdShared.Redondea((Cursor.getFloat(4) * Cursor.getFloat(2)) / 100, 2);
                        pdTR = MdShared.Redondea((Cursor.getFloat(5) * Cursor.getFloat(2)) / 100, 2);
                        pdReq = 0;
                        if (oPedidosCab.getRegFisReq().trim().equals("1")) {
                            pdReq = MdShared.Redondea(Cursor.getFloat(1) * Cursor.getFloat(6) / 100, 2);
                            if (Cursor.getFloat(3) != 0) {
                                if (oGeneral.getTivaProm() == 2)
                                    pdReq += MdShared.Redondea(Cursor.getFloat(3) * Cursor.getFloat(6) / 100, 2);
                                if (oGeneral.getTivaProm() == 1)
                                    pdPromReq = MdShared.Redondea((Cursor.getFloat(3) * Cursor.getFloat(6)) / 100, 2);
                            }
                            pdPVReq = MdShared.Redondea((Cursor.getFloat(4) * Cursor.getFloat(6)) / 100, 2);
                            pdTRReq = MdShared.Redondea((Cursor.getFloat(5) * Cursor.getFloat(6)) / 100, 2);
                        }
                        gestorTMPIVAS.AcumulaIVAS(Cursor.getInt(0), pdIva, pdProm, pdPV, pdTR, pdReq, pdPromReq, pdPVReq, pdTRReq);
                    }
                    // Type 0 rows skip the tax step but keep the pdIva and pdReq of the previous
                    // row. Ordering by type puts type 0 first when types are not negative, while
                    // both are still 0.
                    pdTOTBA = pdTOTBA + Cursor.getFloat(1) + pdIva + pdReq;
                    pdTOTALBases += Cursor.getFloat(1);
                } while (Cursor.moveToNext());
            }
            Cursor.close();
            // The deposit total is added after IVA and surcharge, so it is never taxed, but it
            // does count toward the financing base.
            pdTOTBA += pdPieFianza;
            if (oPedidosCab.getFinPorce() != 0) {
                // Financing is a percentage of the full total: 1000.00 at 1.5 % gives 15.00.
                // Negative results are clamped to 0.
                pdFinan = MdShared.Redondea(pdTOTBA * oPedidosCab.getFinPorce() / 100, 2);
            }
            if (pdFinan < 0) pdFinan = 0;

            if (pdFinan != 0 && oPedidosCab.getFinIVA() != 0) {
                // Financing IVA and surcharge rates come from the TmpIvas row of the financing
                // type; that row must exist.
                oTmpIvas = gestorTMPIVAS.LeeTmpIvas(oPedidosCab.getFinIVA());
                pdPivaFin = oTmpIvas.getIVA();
                pdCIVAFin = MdShared.Redondea(pdFinan * oTmpIvas.getIVA() / 100, 2);
                if (oPedidosCab.getRegFisReq().trim().equals("1")) {
                    pdPreqFin = oTmpIvas.getREQ();
                    if (pdPreqFin != 0)
                        pdCREQFin = MdShared.Redondea(pdFinan * oTmpIvas.getREQ() / 100, 2);
                }
            }

            // Grand total is the taxed total plus financing with its IVA and surcharge, rounded to
            // 2 decimals.
            pdTOTALREGA = pdTOTBA + pdFinan + pdCIVAFin + pdCREQFin;
            pdTOTALREGA = MdShared.Redondea(pdTOTALREGA, 2);


        } catch (Exception ex) {
            AvisoSale("ERROR (fxOrdenaT)", ex.getMessage(), "");
        }
    }

//****************************************************************************************************************************
//CARGA GESTORES
//****************************************************************************************************************************
    private void CargaGestores() {
        try {
            // All managers share the one db handle, so AbrirBD must succeed first.
            gestorGEN = new GestorGeneral(db);
            gestorAGE = new GestorAgente(db);
            gestorPEDCAB = new GestorPedCAB(db);
            gestorPEDLIN = new GestorPedLIN(db);
            gestorART = new GestorArt(db);
            gestorOFERTA = new GestorOfertas(db);
            gestorTMPOF = new GestorTmpCalOfe(db);
            gestorTMPROM = new GestorTmpCalProm(db);
            gestorTR = new GestorResiduos(db);
            gestorPROMEXT = new GestorPromExt(db);
            gestorTMPIVAS = new GestorTmpIvas(db);
            gestorSERIE = new GestorSerie(db);
            gestorIMP = new GestorTmpImp(db);
            gestorCLI = new GestorCliente(db);
            gestorNECLI = new GestorNECli(db);
            gestorENT = new GestorEntrega(db);
            gestorTmpNew = new GestorTmpNew(db);
            gestorTmpSel = new GestorTmpSel(db);
            gestorPEDLINTRZ = new GestorPedLinTRZ(db);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex + "", Toast.LENGTH_SHORT).show();
        }

    }

//****************************************************************************************************************************
//ABRIR BASE DE DATOS
//****************************************************************************************************************************
    public boolean AbrirBD() {
        try {
            myBDAdapter = new GestorBD(this);
            db = myBDAdapter.getWritableDatabase();
            return (true);
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            return (false);
        }
    }

//****************************************************************************************************************************
//CARGA GENERALES
//****************************************************************************************************************************
    private boolean CargaGenerales() {
        boolean bRespuesta = true;
        try {
            oGeneral = gestorGEN.leeGeneral();
            // Takes the 13th character of Fun; a shorter value throws and returns false.
            pcTipoTRZ = oGeneral.getFun().substring(12, 13);
        } catch (Exception g) {
            bRespuesta = false;
            Toast.makeText(this, g.getMessage(), Toast.LENGTH_LONG).show();
        }
        return (bRespuesta);
    }

//****************************************************************************************************************************
//CARGA AGENTE
//****************************************************************************************************************************
    private boolean CargaAgente() {
        boolean bRespuesta = true;
        try {
            oAgente = gestorAGE.leeAgente(oGeneral.getAge());
            // An agent code with no record counts as a failure, like an exception.
            if (oAgente == null) bRespuesta = false;
        } catch (Exception a) {
            bRespuesta = false;
            Toast.makeText(this, a.getMessage(), Toast.LENGTH_LONG).show();
        }
        return (bRespuesta);
    }

//****************************************************************************************************************************
//CARGA PEDIDO
//****************************************************************************************************************************
    private boolean leePedido(String sSerie, int iEjer, String sPedi, int iCen, int iTer, float fNum) {
        boolean bRespuesta = true;
        try {
            oPedidosCab = gestorPEDCAB.leePedido(sSerie, iEjer, sPedi, iCen, iTer, fNum);
            // A missing order returns false without a message; only exceptions show one.
            if (oPedidosCab == null) bRespuesta = false;
        } catch (Exception p) {
            bRespuesta = false;
            Toast.makeText(this, "" + p.getMessage(), Toast.LENGTH_LONG).show();
        }
        return (bRespuesta);
    }

//****************************************************************************************************************************
//EXECUTESCALAR
//****************************************************************************************************************************
    public int ExecuteScalar(String SQL) {
        // The query runs outside the try, so a failure there propagates to the caller instead of
        // returning -1.
        Cursor oCursor = db.rawQuery(SQL, null);
        int iRespuesta = -1;
        try {
            // Returns the number of rows, not a column value; 0 when none, -1 when reading fails.
            iRespuesta = 0;
            if (oCursor.moveToFirst()) {
                do {
                    iRespuesta += 1;
                } while (oCursor.moveToNext());
            }
            oCursor.close();
        } catch (Exception ex) {
            oCursor.close();
            iRespuesta = -1;
        }
        return (iRespuesta);
    }

//****************************************************************************************************************************
//TAMAÑO DE CAJA
//****************************************************************************************************************************
    private void fxTamC(String pcSufijo, float pdUnidades, float pdPeso, float pcCodArt) {
        float fDet = 0;
        // Units per box, at least 1.
        pdTamU = pdUnidades;
        if (pdTamU <= 0)
            pdTamU = 1;
        if (pdPeso == 0 || pcSufijo.trim().equals("2"))
            fDet = 1;
        else
            fDet = pdPeso;
        // Units divided by weight: 12 units at weight 4 gives 3. A zero weight or suffix "2"
        // divides by 1.
        pdTamC = pdTamU / fDet;
        if (pdTamC <= 0)
            pdTamC = 1;
        // Suffix "2" always yields one unit per box.
        if (pcSufijo.trim().equals("2")) {
            pdTamU = 1;
            pdTamC = 1;
        }
    }

}
