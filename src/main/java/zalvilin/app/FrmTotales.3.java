package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Locale;
import zalvilin.bbdd.GestorTmpIvas;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.TabGesFac;
import zalvilin.beans.TabLogi;
import zalvilin.beans.TmpIvas;

public class FrmTotales extends Activity {

	private PedidosCab   oPedidosCab;
	private General      oGeneral;
	private TabGesFac    oTabGesFac;
	private TabLogi      oTabLogi;
	private TmpIvas      oTmpIvas;
	private GestorTmpIvas gestorTMPIVAS;

	// --- variables de estado y configuración ---
	private SQLiteDatabase db;

	private String pcShPedido;
	private String pcDos;
	private int piDeciLin, piTivCli;

	// --- variables de totales ---
	private float pdTOTAL, pdTOT, pdPAG, pdEFE;
	private float pdTOTALBases, pdTR, pdPV, pdFinan, pdFia, pdFinan1, pdLog, pdGesFac;
	private float pdCREQFin, pdPreqFin;
	private float pdPieFianza = 0f;
	private float pdPieLogi, pdCIVAFin, pdPivaFin, pdPieGesFac;
	private float pdPieLogPes = 0f, pdPieLogVol = 0f, pdPieLogImp = 0f;
	private int piPieLogTiva, piPieGesTiva;

	// Array para visualizacion de los desgloses de bases y tipos de iva.
	private String[] 
			arrTip = new String[4], 
			arrSub = new String[4],
			arrDto = new String[4], 
			arrBas = new String[4], 
			arrIva = new String[4], 
			arrCIva = new String[4],
			arrReq = new String[4],
			arrCReq = new String[4];

	private float 
			pdBas0 = 0f,
			pdBas1 = 0f,
			pdBas2 = 0f, 
			pdBas3 = 0f;



	// ===========================================================
	// Ordena los totales de IVA y cálculos asociados
	// ===========================================================
	private void fxOrdenaT() {

		float lfOnline = 0;

		try {
			// -------------------------------------------------------
			// Calculo de situaciones IVAS (bases, descuentos, etc.)
			// -------------------------------------------------------
			Cursor cur = db.rawQuery("SELECT fiTmpTip, fdTmpSub, fdTmpBaD, fdTmpBasPV, fdTmpBasTR FROM TmpIvas ORDER BY fiTmpTip", null);
			if (cur.moveToFirst()) {
				do {
					float ldBas = MdShared.Redondea(cur.getFloat(1), 2);
					float ldQto = 0;
					if (oPedidosCab.getDtoQto() != 0) {
						ldQto = MdShared.Redondea(
								MdShared.bPorcen(cur.getFloat(2), oPedidosCab.getDtoQto()), 2);
						ldBas = MdShared.bSuma(ldBas, ldQto);
					}

					if (oGeneral.getVerde().trim().equals("1") || oGeneral.getVerde().trim().equals("2")) {
						ldBas = MdShared.bSuma(ldBas, cur.getFloat(3));
					}

					ldBas = MdShared.bSuma(ldBas, cur.getFloat(4));
					lfOnline = MdShared.bSuma(lfOnline, ldBas);
					
					gestorTMPIVAS.AcumulaI(cur.getInt(0), ldQto, ldBas);
					
				} while (cur.moveToNext());
			}
			cur.close();
			// -------------------------------------------------------
			// Logística
			// -------------------------------------------------------

			if (oPedidosCab.getFacLog().trim().equals("1")) {
				// Logistics is dropped only when the fourth character of getPlus() is "0" and the
				// first pass found no base at all; otherwise a logistics row is computed whenever
				// oTabLogi exists.
				if (oGeneral.getPlus().substring(3, 4).trim().equals("0") && lfOnline == 0) {
					// No facturar logística
					pdPieLogi = 0;
					piPieLogTiva = 0;
				} else {
					if (oTabLogi != null) {
						pdPieLogi = CalcuLogi();
						piPieLogTiva = oGeneral.getTivaLog();
						if (piTivCli != -1) piPieLogTiva = piTivCli;
						if (pcDos.trim().equals("1")) {
							if (oGeneral.getGesDOS().substring(1, 2).trim().equals("0")) piPieLogTiva = 0;
						}

						oTmpIvas = gestorTMPIVAS.LeeTmpIvas(piPieLogTiva);
						float ldBas = oTmpIvas.getBas();
						ldBas = MdShared.bSuma(ldBas, pdPieLogi);
						gestorTMPIVAS.AcumulaBas(piPieLogTiva, ldBas);
						// Logistics is added to lfOnline before the invoicing-management step, so
						// the CalGes bracket is chosen on bases that already include the logistics
						// charge. Swapping these two blocks changes which bracket applies.
						lfOnline = MdShared.bSuma(lfOnline, pdPieLogi);
					}
				}
			}

			// -------------------------------------------------------
			// Gestión de facturación
			// -------------------------------------------------------
			if (!oPedidosCab.getDocDoc().trim().equals("Pedido")) {

				if (oPedidosCab.getGesFac().trim().equals("1")) {
					if (oTabGesFac != null) {
						pdPieGesFac = CalGes(lfOnline);
						piPieGesTiva = oGeneral.getTivaGF();
						if (piTivCli != -1) piPieGesTiva = piTivCli;
						if (pcDos.trim().equals("1")) {
							if (oGeneral.getGesDOS().substring(2, 3).equals("0")) piPieGesTiva = 0;
						}
						oTmpIvas = gestorTMPIVAS.LeeTmpIvas(piPieGesTiva);
						float ldBas = oTmpIvas.getBas();
						ldBas = MdShared.bSuma(ldBas, pdPieGesFac);
						gestorTMPIVAS.AcumulaBas(piPieGesTiva, ldBas);
						lfOnline = MdShared.bSuma(lfOnline, pdPieGesFac);
					}
				}
			}

			// -------------------------------------------------------
			// Recalcula importes de IVA y finanzas
			// -------------------------------------------------------
			pdTOTALBases = 0;
			// lfOnline is reused from here on as bases plus IVA plus REQ. That sum is the amount
			// financing is applied to, not the plain base used above.
			lfOnline = 0;
			cur = db.rawQuery("SELECT fiTmpTip, fdTmpBas, fdTmpIva, fdTmpBasProm, fdTmpBasPV, fdTmpBasTR, fdTmpReq, fdTmpDto FROM TmpIvas ORDER BY fiTmpTip", null);
			if (cur.moveToFirst()) {
				float ldDto, ldBas, lfBasProm, ldPIva, ldBasPV, ldBasTR;
				float ldIva = 0f, ldIva1 = 0f, ldPReq = 0f, ldReq = 0f, ldReqProm = 0f, ldBasPv1 = 0f, ldBasTr1 = 0f;
				int liRegIva = 0;
				do {
					// Type 0 rows get no IVA line and no display slot, but they still feed
					// lfOnline and pdTOTALBases below.
					if (cur.getInt(0) != 0) {
						ldDto = MdShared.Redondea(cur.getFloat(7), 2);
						ldBas = MdShared.Redondea(cur.getFloat(1), 2);
						lfBasProm = MdShared.Redondea(cur.getFloat(3), 2);
						ldPIva = MdShared.Redondea(cur.getFloat(2), 2);

						// Importe Iva directo
						ldIva1 = MdShared.Redondea(MdShared.bPorcen(ldBas, ldPIva), 2);
						// With getTivaProm() 2 the promotion IVA is folded into the direct IVA.
						// With 1 it is kept apart in ldIva, and AcumulaIVAS receives both.
						if (lfBasProm != 0) {
							if (oGeneral.getTivaProm() == 2) {
								ldIva1 = MdShared.bSuma(ldIva1, MdShared.Redondea(MdShared.bPorcen(lfBasProm, ldPIva), 2));
							}
							if (oGeneral.getTivaProm() == 1) {
								// Importe Iva promocion
								ldIva = MdShared.Redondea(MdShared.bPorcen(lfBasProm, ldPIva), 2);
							}
						}
												
						ldBasPV = MdShared.Redondea(MdShared.bPorcen(cur.getFloat(4) ,cur.getFloat(2)),2);
						ldBasTR=  MdShared.Redondea(MdShared.bPorcen(cur.getFloat(5) ,cur.getFloat(2)),2);
						
						pdPV = MdShared.bSuma(pdPV, cur.getFloat(4));
						pdTR = MdShared.bSuma(pdTR, cur.getFloat(5));


						if (oPedidosCab.getRegFisReq().trim().equals("1")) {
							ldPReq = cur.getFloat(6);
							ldReq = MdShared.Redondea(MdShared.bPorcen(cur.getFloat(1),ldPReq),2);
							if (cur.getFloat(3) != 0) {  // Base Promocion
								if (oGeneral.getTivaProm() == 2) {
									ldReq = MdShared.bSuma(ldReq, MdShared.Redondea(MdShared.bPorcen(cur.getFloat(3), cur.getFloat(6)), 2));
								}
								if (oGeneral.getTivaProm() == 1) {
									ldReqProm = MdShared.Redondea(MdShared.bPorcen(cur.getFloat(3), cur.getFloat(6)), 2);
								}
							}
							ldBasPv1=MdShared.Redondea(MdShared.bPorcen(cur.getFloat(4),cur.getFloat(6)),2);
							ldBasTr1=MdShared.Redondea(MdShared.bPorcen(cur.getFloat(5),cur.getFloat(6)),2);
						}
						gestorTMPIVAS.AcumulaIVAS(cur.getInt(0), ldIva1, ldIva, ldBasPV, ldBasTR, ldReq, ldReqProm, ldBasPv1, ldBasTr1);

						// Only four display slots exist. liRegIva stops at 3, so a fifth or later
						// type overwrites the fourth slot and pdBas3.
						arrSub[liRegIva] = MdShared.fFormataVer(ldBas - ldDto, 2);
						arrDto[liRegIva] = MdShared.fFormataVer(ldDto, 2);
						arrTip[liRegIva] = String.format(Locale.getDefault(), "%d", cur.getInt(0));
						arrBas[liRegIva] = MdShared.fFormataVer(ldBas, 2);
						arrIva[liRegIva] = MdShared.fFormataVer(ldPIva, 2);
						arrCIva[liRegIva] =  MdShared.fFormataVer(ldIva1, 2);
						arrReq[liRegIva] =   MdShared.fFormataVer(ldPReq, 2);
						arrCReq[liRegIva] = MdShared.fFormataVer(ldReq, 2);

						if (liRegIva == 0) pdBas0 = ldBas;
						if (liRegIva == 1) pdBas1 = ldBas;
						if (liRegIva == 2) pdBas2 = ldBas;
						if (liRegIva == 3) pdBas3 = ldBas;

						liRegIva++;
						if (liRegIva > 3) liRegIva = 3;
					}

					lfOnline = lfOnline + cur.getFloat(1) + ldIva1 + ldReq;
					pdTOTALBases = MdShared.bSuma(pdTOTALBases, cur.getFloat(1));
				} while (cur.moveToNext());
			}
			cur.close();

			// -------------------------------------------------------
			// Cálculo de financiación, totales y desglose final
			// -------------------------------------------------------
			if (oPedidosCab.getFinPorce() != 0) {
				pdFinan = MdShared.Redondea(MdShared.bPorcen(lfOnline, oPedidosCab.getFinPorce()), 2);
			}
			// A negative financing charge, from a negative rate or a negative total, is never
			// applied.
			if (pdFinan < 0) pdFinan = 0;

			if (pdFinan != 0) {
				if (oPedidosCab.getFinIVA() != 0) {
					// Financing IVA and REQ take the rates stored on the TmpIvas row for
					// getFinIVA(). They are only computed when that type is not 0.
					oTmpIvas = gestorTMPIVAS.LeeTmpIvas(oPedidosCab.getFinIVA());
					pdPivaFin = oTmpIvas.getIVA();
					pdCIVAFin = (MdShared.Redondea(MdShared.bPorcen(pdFinan, oTmpIvas.getIVA()), 2));
					if (oPedidosCab.getRegFisReq().trim().equals("1")) {
						pdPreqFin = oTmpIvas.getREQ();
						if (pdPreqFin != 0) {
							pdCREQFin = (MdShared.Redondea(MdShared.bPorcen(pdFinan, oTmpIvas.getREQ()), 2));
						}
					}
				}
			}

			pdTOTAL = (MdShared.Redondea(lfOnline + pdFinan + pdCIVAFin + pdCREQFin + 0f, 2));
			pdTOTALBases = (MdShared.bSuma(pdTOTALBases, pdFinan));

			pdFia = pdPieFianza;
			pdFinan1 = pdFinan;

			// A blank pcShPedido means the freshly computed logistics and invoicing charges are
			// shown. Otherwise the amounts stored on the header are shown, although pdTOTAL above
			// still used the computed ones.
			if (pcShPedido.trim().equals("")) {
				pdLog = pdPieLogi;
				pdGesFac = pdPieGesFac;
			} else {
				pdLog = oPedidosCab.getLogImporte();
				pdGesFac = oPedidosCab.getGesFacImp();
			}

			pdTOT = pdTOTAL;
			pdPAG = oPedidosCab.getPagado();
			pdEFE = oPedidosCab.getEfec();

		} catch (Exception e) {

			// Algo ha fallado al calcular los totales.
			Aviso("ERROR (fxOrdenaT)");
		}
	}


	// ===========================================================
	// Ordenación de IVAs según desglose
	// ===========================================================
	private void fxOrdenaDiva(boolean plVar, float Tlm5, String TcMIvas, String TcPVD, 
			float Tlm2, float Tlm3, String TcPVD1, String TcREQ, int TiRes, float Tlm4, float Tlm1, float Tlm6) {

		try {
			int liPos;
			String Tcml5;
			float ldBas, ldSub, ldImp;
			float ldSubFin = 0f, ldBaD = 0f, ldBasPV = 0f, ldBasTR = 0f, ldBasProm = 0f;

			// Buscar si tiene IVAS reducidos ****************************
			Tcml5 = TcMIvas;
			// With plVar, a non-negative two-digit type at positions 48-49 of getVarios() replaces
			// the whole breakdown with a single slot at 100%. The slot is padded to 40 characters,
			// five slots of 8.
			if (plVar) {
				int liTiv6 = StringToInteger(oGeneral.getVarios().substring(48, 50));
				if (liTiv6 >= 0) {
					Tcml5 = MdShared.RPAD(String.format(Locale.getDefault(),"%02d", liTiv6) + "100000", 40);
				}
			}

			liPos = 0;
			int liTiv;
			float ldPor;
			do {
				// Each 8-character slot holds a two-digit type and six digits of thousandths of a
				// percent, so "100000" becomes 100.000%.
				int offset = liPos * 8;
				// Obtener el tipo de IVA codificado
				liTiv = StringToInteger(Tcml5.substring(offset, offset+2));
				// Extraer porcentaje del desglose
				ldPor = MdShared.bDivisionD(StringTofloat(Tcml5.substring(offset + 2, offset + 8)), 1000, 3);
				// Calcular base para ese tipo
				ldBas = MdShared.Redondea(MdShared.bPorcen(Tlm5, ldPor), piDeciLin);
				if (ldBas != 0) {
					ldSubFin = MdShared.bSuma(ldSubFin, ldBas);
					// Si es el último tramo, se le suma la diferencia de redondeo
					offset = (liPos + 1) * 8;
					// When the following slot is blank, the rounding remainder goes to this slot.
					// For example, 10.00 split 33.333% three ways at 2 decimals gives 3.33 each,
					// and the last one becomes 3.34.
					if (Tcml5.substring(offset, offset+8).trim().equals("") && ldSubFin != Tlm5) {
						ldBas = MdShared.bSuma(ldBas, MdShared.bResta(Tlm5, ldSubFin));
					}

					if (pcDos.trim().equals("1")) {
						if (oGeneral.getGesDOS().substring(1, 2).trim().equals("0"))
							liTiv = 0;
					}

					// Recuperar los totales del Tipo seleccionado
					oTmpIvas = gestorTMPIVAS.LeeTmpIvas(liTiv);
					if (oTmpIvas != null) { 
						// Existe Desglose (Recuperar los totales)==============
						oTmpIvas.getSub();
						// The running values start from the stored totals, so Acumula always
						// receives new totals even when no adjustment below applies.
						ldBaD = oTmpIvas.getBaD();
						ldBasPV = oTmpIvas.getBasPV();
						ldBasTR = oTmpIvas.getBasTR();
						ldBasProm = oTmpIvas.getBasProm();
					} else {
						// No existe desglose: grabamos en el tipo de iva 0
						oTmpIvas = gestorTMPIVAS.LeeTmpIvas(0);
						liTiv = 0;
					}

					ldSub = MdShared.Redondea(MdShared.bSuma(oTmpIvas.getSub(), ldBas), piDeciLin);

					if (TcPVD.trim().equals("1") && TcREQ.trim().equals("0")) {
						// Incluimos la Bas en Descuentos
						ldBaD = MdShared.Redondea(MdShared.bSuma(oTmpIvas.getBaD(), ldBas), piDeciLin);
					}

					// ==========================================================================
					// Verde en Base o Pie
					if (!oGeneral.getVerde().trim().equals("0") && oPedidosCab.getPV().trim().equals("1")) {
						// Verde en base
						ldImp = MdShared.Redondea(MdShared.bPorcen(MdShared.Redondea(MdShared.bMultiplica(Tlm2, Tlm3), 2), ldPor), piDeciLin);
						ldBasPV = MdShared.Redondea(MdShared.bSuma(oTmpIvas.getBasPV(), ldImp), piDeciLin);
						if (oGeneral.getVerde().trim().equals("2")) { // Descuento
							ldSub = MdShared.Redondea(MdShared.bResta(ldSub, ldImp), piDeciLin);
							if (TcPVD1.trim().equals("1") && TcREQ.trim().equals("0")) {
								ldBaD = MdShared.Redondea(MdShared.bResta(ldBaD, ldImp), piDeciLin);
							}
						}
					}


					// ===========================================================================
					// Residuos en Base o Pie
					if (!oGeneral.getResiduos().trim().equals("0") && TiRes != 0) {
						if (oPedidosCab.getTR().trim().equals("1")) {
							// Residuos en base
							if (TiRes == 1) {
								if (oGeneral.getResiduos().trim().equals("1")) {
									// Incluido
									ldImp = MdShared.Redondea(MdShared.bPorcen(Tlm5, Tlm4), piDeciLin);
								} else {
									// Separado
									ldImp = MdShared.bResta(Tlm5,
											MdShared.bDivisionD(Tlm5, MdShared.bDivisionD(MdShared.bSuma(100, Tlm4), 100, piDeciLin), piDeciLin));
								}
							} else { // Por cantidad
								// Per-quantity mode is Tlm2 × Tlm4. It is forced to 0 when Tlm5 is
								// 0.
								ldImp = MdShared.Redondea(MdShared.bMultiplica(Tlm2, Tlm4), piDeciLin);
								if (Tlm5 == 0) ldImp = 0;
							}

							ldImp = MdShared.Redondea(MdShared.bPorcen(ldImp, ldPor), piDeciLin);
							ldBasTR = MdShared.Redondea(MdShared.bSuma(oTmpIvas.getBasTR(), ldImp), piDeciLin);

							if (oGeneral.getResiduos().trim().equals("2")) { // Descuento
								ldSub = MdShared.Redondea(MdShared.bResta(ldSub, ldImp), piDeciLin);
								if (TcPVD1.trim().equals("1") && TcREQ.trim().equals("0")) {
									ldBaD = MdShared.Redondea(MdShared.bResta(ldBaD, ldImp), piDeciLin);
								}
							}
						}
					}

					// ===========================================================================
					// Ivas Promocion

					if (oPedidosCab.getIvaProm() != 0 && Tlm1 == 0) {
						// The promotion base is only built when the header has a promotion IVA and
						// Tlm1 is 0.
						ldImp = MdShared.Redondea(MdShared.bPorcen(MdShared.Redondea(MdShared.bMultiplica(Tlm2, Tlm6), piDeciLin), ldPor), piDeciLin);
						ldBasProm = MdShared.bSuma(oTmpIvas.getBasProm(), ldImp);
					}

					gestorTMPIVAS.Acumula(liTiv, ldSub, ldBaD, ldBasPV, ldBasTR, ldBasProm);
				}

				liPos++;

			} while (liPos < 5);

		} catch (Exception e) {
			Aviso("ERROR (fxOrdenaDiva)");
		}
	}

	// ===========================================================
	// Cálculo de gestión de facturación
	// ===========================================================
	private float CalGes(float Tlm0) {
		// Brackets are looked up on the absolute amount and the sign is restored at the end, so a
		// negative total gets a negative fee.
		int liNeg = 0;
		float ldLmImp = 0;

		if (Tlm0 < 0) {
			liNeg = 1;
			Tlm0 = 0 - Tlm0;
		}

		// The first matching bracket wins, so the Hasta limits must rise. A Hasta of 0 catches
		// everything above the previous limit. For example, Hasta1 = 100 and Hasta2 = 0 give
		// Valor1 for 50 and Valor2 for 500. Amounts beyond a nonzero Hasta10 get no fee.
		if (Tlm0 <= oTabGesFac.getHasta1() || oTabGesFac.getHasta1() == 0) { // Calculo
			ldLmImp = oTabGesFac.getValor1();
		} else if (Tlm0 <= oTabGesFac.getHasta2() || oTabGesFac.getHasta2() == 0) {
			ldLmImp = oTabGesFac.getValor2();
		} else if (Tlm0 <= oTabGesFac.getHasta3() || oTabGesFac.getHasta3() == 0) {
			ldLmImp = oTabGesFac.getValor3();
		} else if (Tlm0 <= oTabGesFac.getHasta4() || oTabGesFac.getHasta4() == 0) {
			ldLmImp = oTabGesFac.getValor4();
		} else if (Tlm0 <= oTabGesFac.getHasta5() || oTabGesFac.getHasta5() == 0) {
			ldLmImp = oTabGesFac.getValor5();
		} else if (Tlm0 <= oTabGesFac.getHasta6() || oTabGesFac.getHasta6() == 0) {
			ldLmImp = oTabGesFac.getValor6();
		} else if (Tlm0 <= oTabGesFac.getHasta7() || oTabGesFac.getHasta7() == 0) {
			ldLmImp = oTabGesFac.getValor7();
		} else if (Tlm0 <= oTabGesFac.getHasta8() || oTabGesFac.getHasta8() == 0) {
			ldLmImp = oTabGesFac.getValor8();
		} else if (Tlm0 <= oTabGesFac.getHasta9() || oTabGesFac.getHasta9() == 0) {
			ldLmImp = oTabGesFac.getValor9();
		} else if (Tlm0 <= oTabGesFac.getHasta10() || oTabGesFac.getHasta10() == 0) {
			ldLmImp = oTabGesFac.getValor10();
		} else {
			ldLmImp = 0;
		}

		if (liNeg == 1) {
			ldLmImp = 0 - ldLmImp;
		}
		return ldLmImp;
	}

	// ===========================================================
// Cálculo de logística
// ===========================================================
	private float CalcuLogi() {
		float ldBase = 0f;
		float ldValor = 0f;
		String Tcm0 = "";
		int liNeg = 0;

		// --- 1. Verificar valor negativo del peso ---
		if (pdPieLogPes < 0) {
			// Only the weight decides the sign, even when the base is volume or amount. The field
			// itself is made positive, so a later call sees it positive and returns a positive
			// value.
			liNeg = 1;
			pdPieLogPes = 0 - pdPieLogPes;
		}

		// --- 2. Determinar base de cálculo ---
		ldBase = 0;
		// Any getAcum() other than "1", "2" or "3" leaves the base at 0, which lands in the first
		// bracket.
		if (oTabLogi.getAcum().trim().equals("1")) ldBase = pdPieLogPes;
		if (oTabLogi.getAcum().trim().equals("2")) ldBase = pdPieLogVol;
		if (oTabLogi.getAcum().trim().equals("3")) ldBase = pdPieLogImp;

		// --- 3. Validar si se debe calcular según tipo de documento ---
		boolean calcular = !oPedidosCab.getTipoDoc().trim().equals("D") ||
				!oTabLogi.getDevol().trim().equals("0");

		// --- 4. Buscar tramo correspondiente ---
		if (calcular) {
			// Same bracket rule as CalGes: limits must rise, a Hasta of 0 is open-ended, and the
			// first match wins.
			if (ldBase <= oTabLogi.getHasta1() || oTabLogi.getHasta1() == 0) {
				Tcm0 = oTabLogi.getTipo1();
				ldValor = oTabLogi.getValor1();
			} else if (ldBase <= oTabLogi.getHasta2() || oTabLogi.getHasta2() == 0) {
				Tcm0 = oTabLogi.getTipo2();
				ldValor = oTabLogi.getValor2();
			} else if (ldBase <= oTabLogi.getHasta3() || oTabLogi.getHasta3() == 0) {
				Tcm0 = oTabLogi.getTipo3();
				ldValor = oTabLogi.getValor3();
			} else if (ldBase <= oTabLogi.getHasta4() || oTabLogi.getHasta4() == 0) {
				Tcm0 = oTabLogi.getTipo4();
				ldValor = oTabLogi.getValor4();
			} else if (ldBase <= oTabLogi.getHasta5() || oTabLogi.getHasta5() == 0) {
				Tcm0 = oTabLogi.getTipo5();
				ldValor = oTabLogi.getValor5();
			} else if (ldBase <= oTabLogi.getHasta6() || oTabLogi.getHasta6() == 0) {
				Tcm0 = oTabLogi.getTipo6();
				ldValor = oTabLogi.getValor6();
			} else if (ldBase <= oTabLogi.getHasta7() || oTabLogi.getHasta7() == 0) {
				Tcm0 = oTabLogi.getTipo7();
				ldValor = oTabLogi.getValor7();
			} else if (ldBase <= oTabLogi.getHasta8() || oTabLogi.getHasta8() == 0) {
				Tcm0 = oTabLogi.getTipo8();
				ldValor = oTabLogi.getValor8();
			} else if (ldBase <= oTabLogi.getHasta9() || oTabLogi.getHasta9() == 0) {
				Tcm0 = oTabLogi.getTipo9();
				ldValor = oTabLogi.getValor9();
			} else if (ldBase <= oTabLogi.getHasta10() || oTabLogi.getHasta10() == 0) {
				Tcm0 = oTabLogi.getTipo10();
				ldValor = oTabLogi.getValor10();
			} else {
				ldValor = 0;
				Tcm0 = "";
			}
		}

		// --- 5. Validar tipo ---
		if (!Tcm0.trim().equals("")) {
			// Type "P" is a rate per unit of base: 0.5 on a base of 40 gives 20. Any other
			// non-empty type is a fixed amount. An empty type, from no bracket or a skipped return
			// document, yields 0.
			if (Tcm0.trim().equals("P")) ldValor = ldValor * ldBase;
		} else {
			ldValor = 0;
		}

		// --- 6. Restaurar signo original si era negativo ---
		ldValor = MdShared.Redondea(ldValor, piDeciLin);
		if (liNeg == 1) ldValor = 0 - ldValor;

		return ldValor;
	}

}
