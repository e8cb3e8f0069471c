package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorTmpNew;
import zalvilin.bbdd.GestorTmpSel;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.TmpSelAs;

public class FrmTotales extends Activity {

	private String pcShPedido;
	private String pcShSerie;
	private float pdShNumero;
	private String pcShEmisor;
	private String pcProvNota;
	private float pdTOTALREGA = 0;
	private SQLiteDatabase db;
	private TmpSelAs oTmpSelAs;
	private GestorTmpSel gestorTmpSel;
	private General oGeneral;
	private GestorTmpNew gestorTmpNew;
	private GestorPedLIN gestorPEDLIN;
	private float pdPieLogi;
	private int piPieLogTiva;
	private float pdPieGesFac;
	private int piPieGesTiva;
	private float pdTOTALBases;
	private Cliente oCliente;
	private int piShCentro;
	private int piShEjer;
	private String pcPolCla;
	private int piPolTip;
	private String pcClaTramo;
	private int piSigTramo = 0;
	private int piOkTramo = 0;
	private int piNumArtOkTramo = 0;
	
	private void fxPxE(){
	  float uAcepPrex = 0;
//ACEROS
	  BaseTOTAL();
	  BaseTOTALT();
	  pdPieLogi = (float)0;
	  piPieLogTiva = 0;
	  pdPieGesFac = (float)0;
	  piPieGesTiva = 0;
	  pdTOTALBases = (float)0;
	  // This is read after BaseTOTAL and BaseTOTALT have run.
	  uAcepPrex = pdTOTALREGA;
	  // This applies only when character 7 of getPlus and character 21 of getCliSW are "1",
	  // pcProvNota is blank and the amount is positive. Both strings must be long enough, because
	  // a substring out of range throws here, outside the try.
	  if (oGeneral.getPlus().substring(7,8).trim().equals("1") && pcProvNota.trim().equals("")
			  && uAcepPrex > 0 && oCliente.getCliSW().substring(21,22).trim().equals("1")){
		piPolTip = 0;
		pcPolCla="";
		gestorTmpSel.Acerado();
		LeeCondicionesPREX();
		if (!pcPolCla.trim().equals("")){
		  // Only policy type 12 is handled here. Other types leave the tier fields untouched.
		  if (piPolTip == 12){
			try {
			  int  iLiNew = 0;
			  // The key must have at least 85 characters. A shorter one throws, and the catch
			  // below leaves every tier field unchanged.
			  String cCla = pcPolCla.substring(0,85);
			  String sql = "SELECT * FROM PrxTabPolPro " +
			  			   "WHERE PrxTabPolPro.fcPrxTPPClave = '"+
			  			   cCla + 
			  			   "'";
			  // Tramo alcanzado y número de artículos del tramo, se pasan a los campos al final
			  int iOkTramo = 0;
			  int iNumArtTramo = 0;
			  Cursor cLeePm = db.rawQuery(sql,null);
			  if (cLeePm.moveToFirst()){
				do {
				  // Tiers are nested. Tier n+1 is tested only after tier n passes, and a zero
				  // threshold ends the climb. The threshold columns are 2 to 6, compared with >=,
				  // so reaching the amount exactly counts. With thresholds 100, 200, 0 and an
				  // amount of 250, tier 2 applies. If column 2 is zero or not reached, this row
				  // writes nothing.
				  if (cLeePm.getFloat(2) != 0 && (uAcepPrex >= cLeePm.getFloat(2))){	
					if (cLeePm.getFloat(3) != 0 && (uAcepPrex >= cLeePm.getFloat(3))){
					  if (cLeePm.getFloat(4) != 0 && (uAcepPrex >= cLeePm.getFloat(4))){
						if (cLeePm.getFloat(5) != 0 && (uAcepPrex >= cLeePm.getFloat(5))){
						  if (cLeePm.getFloat(6) != 0 && (uAcepPrex >= cLeePm.getFloat(6))){
						    // Each tier n uses four article slots. Codes sit at columns 7+4(n-1)
						    // to 10+4(n-1), presentations 20 columns later and quantities 40
						    // columns later, and the tier's article count is at column 66+n. For
						    // tier 5 that gives codes 23-26, presentations 43-46, quantities 63-66
						    // and count 71.
						    iNumArtTramo = cLeePm.getInt(71);
						    // A slot is written only when its code is not blank and its quantity
						    // is not zero. iLiNew numbers the written slots from 1 without gaps,
						    // and the numbering runs on across all rows of the cursor.
						    if (!cLeePm.getString(23).trim().equals("") && 
						    	cLeePm.getFloat(63) != 0){
			  				  iLiNew = iLiNew + 1;
			  		  		  gestorTmpSel.Graba(iLiNew,cLeePm.getString(23),
				  	    			             cLeePm.getInt(43),cLeePm.getFloat(63)	
				              );
						    } 
						    if (!cLeePm.getString(24).trim().equals("") && 
							    cLeePm.getFloat(64) != 0){
				  			  iLiNew = iLiNew + 1;
				  		      gestorTmpSel.Graba(iLiNew,cLeePm.getString(24),
						  	    			     cLeePm.getInt(44),cLeePm.getFloat(64)	
				                 );
							}
						    if (!cLeePm.getString(25).trim().equals("") && 
								cLeePm.getFloat(65) != 0){
					  		  iLiNew = iLiNew + 1;
					  		  gestorTmpSel.Graba(iLiNew,cLeePm.getString(25),
							  	    			 cLeePm.getInt(45),cLeePm.getFloat(65)	
					   		  );
							}
						    if (!cLeePm.getString(26).trim().equals("") && 
							    cLeePm.getFloat(66) != 0){
				  			  iLiNew = iLiNew + 1;
				  		  	  gestorTmpSel.Graba(iLiNew,cLeePm.getString(26),
						  	    			     cLeePm.getInt(46),cLeePm.getFloat(66)	
				              );
							} 
						    iOkTramo = 5;
						  } else {
						    iNumArtTramo = cLeePm.getInt(70);
						    if (!cLeePm.getString(19).trim().equals("") && 
							    cLeePm.getFloat(59) != 0){
					  		  iLiNew = iLiNew + 1;
					  		  gestorTmpSel.Graba(iLiNew,cLeePm.getString(19),
							  	    			 cLeePm.getInt(39),cLeePm.getFloat(59)	
					   		  );
							}
						    if (!cLeePm.getString(20).trim().equals("") && 
							    cLeePm.getFloat(60) != 0){
							  iLiNew = iLiNew + 1;
						  	  gestorTmpSel.Graba(iLiNew,cLeePm.getString(20),
							    			     cLeePm.getInt(40),cLeePm.getFloat(60)	
				              );
							} 
						    if (!cLeePm.getString(21).trim().equals("") && 
							    cLeePm.getFloat(61) != 0){
							  iLiNew = iLiNew + 1;
						  	  gestorTmpSel.Graba(iLiNew,cLeePm.getString(21),
							    			     cLeePm.getInt(41),cLeePm.getFloat(61)	
				              );
							} 
						    if (!cLeePm.getString(22).trim().equals("") && 
							    cLeePm.getFloat(62) != 0){
							  iLiNew = iLiNew + 1;
				  		  	  gestorTmpSel.Graba(iLiNew,cLeePm.getString(22),
						  	    			     cLeePm.getInt(42),cLeePm.getFloat(62)	
				              );
							} 
						    iOkTramo = 4;
						  }
						} else {
						  iNumArtTramo = cLeePm.getInt(69);
						  if (!cLeePm.getString(15).trim().equals("") && 
							  cLeePm.getFloat(55) != 0){
						    iLiNew = iLiNew + 1;
						    gestorTmpSel.Graba(iLiNew,cLeePm.getString(15),
						    			       cLeePm.getInt(35),cLeePm.getFloat(55)	
						    			       );
						  }
						  if (!cLeePm.getString(16).trim().equals("") && 
							  cLeePm.getFloat(56) != 0){
							iLiNew = iLiNew + 1;
							gestorTmpSel.Graba(iLiNew,cLeePm.getString(16),
							    			   cLeePm.getInt(36),cLeePm.getFloat(56)	
							    			   );
						  }
						  if (!cLeePm.getString(17).trim().equals("") && 
							  cLeePm.getFloat(57) != 0){
							iLiNew = iLiNew + 1;
							gestorTmpSel.Graba(iLiNew,cLeePm.getString(17),
							    			   cLeePm.getInt(37),cLeePm.getFloat(57)	
							    			   );
						  }
						  if (!cLeePm.getString(18).trim().equals("") && 
							  cLeePm.getFloat(58) != 0){
							iLiNew = iLiNew + 1;
							gestorTmpSel.Graba(iLiNew,cLeePm.getString(18),
							    			   cLeePm.getInt(38),cLeePm.getFloat(58)	
						                       );
						  } 
						  iOkTramo = 3;
						}
					  } else {
						iNumArtTramo = cLeePm.getInt(68);
						if (!cLeePm.getString(11).trim().equals("") && 
							cLeePm.getFloat(51) != 0){
						  iLiNew = iLiNew + 1;
						  gestorTmpSel.Graba(iLiNew,cLeePm.getString(11),
				    			                 cLeePm.getInt(31),cLeePm.getFloat(51)	
				                   );
					  }
					  if (!cLeePm.getString(12).trim().equals("") && 
						  cLeePm.getFloat(52) != 0){
						iLiNew = iLiNew + 1;
						gestorTmpSel.Graba(iLiNew,cLeePm.getString(12),
				    			           cLeePm.getInt(32),cLeePm.getFloat(52)	
				                           );
					  }
					  if (!cLeePm.getString(13).trim().equals("") && 
						  cLeePm.getFloat(53) != 0){
						iLiNew = iLiNew + 1;
						gestorTmpSel.Graba(iLiNew,cLeePm.getString(13),
				    			           cLeePm.getInt(33),cLeePm.getFloat(53)	
				                           );
					  }
					  if (!cLeePm.getString(14).trim().equals("") && 
						  cLeePm.getFloat(54) != 0){
						iLiNew = iLiNew + 1;
						gestorTmpSel.Graba(iLiNew,cLeePm.getString(14),
				    			           cLeePm.getInt(34),cLeePm.getFloat(54)	
				                           );
					  } 
					  iOkTramo = 2;
					}
				  } else {
					iNumArtTramo = cLeePm.getInt(67);
					if (!cLeePm.getString(7).trim().equals("") && 
						cLeePm.getFloat(47) != 0){
					  iLiNew = iLiNew + 1;
					  gestorTmpSel.Graba(iLiNew,cLeePm.getString(7),
			    			             cLeePm.getInt(27),cLeePm.getFloat(47)	
			                   );
					}
					if (!cLeePm.getString(8).trim().equals("") && 
						cLeePm.getFloat(48) != 0){
					  iLiNew = iLiNew + 1;
					  gestorTmpSel.Graba(iLiNew,cLeePm.getString(8),
			    			             cLeePm.getInt(28),cLeePm.getFloat(48)	
				        );
		            }
					if (!cLeePm.getString(9).trim().equals("") && 
						cLeePm.getFloat(49) != 0){
					  iLiNew = iLiNew + 1;
					  gestorTmpSel.Graba(iLiNew,cLeePm.getString(9),
			    				         cLeePm.getInt(29),cLeePm.getFloat(49)	
				        );
		            }
					if (!cLeePm.getString(10).trim().equals("") && 
						cLeePm.getFloat(50) != 0){
					  iLiNew = iLiNew + 1;
					  gestorTmpSel.Graba(iLiNew,cLeePm.getString(10),
			    				         cLeePm.getInt(30),cLeePm.getFloat(50)	
			            );
				    } 				    
				    iOkTramo = 1;
				  }
				  }
				} while (cLeePm.moveToNext());
			  } 
			  cLeePm.close();
			  // The query text is kept so that NexTramo runs the same lookup again.
			  pcClaTramo = sql;
			  // If no slot was written, no tier applies, so the next tier to reach is the first.
			  if (iLiNew != 0){
			     piOkTramo = iOkTramo;
			     piNumArtOkTramo = iNumArtTramo;
			     piSigTramo = NexTramo(pcClaTramo, uAcepPrex, iOkTramo);
				 NuevaPrEX();
			  } else{
			     piSigTramo = 1;
			     piNumArtOkTramo = 0;	
			     piOkTramo = 0;
			  }
			} catch (Exception e) {
				
			}
		  } //piPolTip
		} //!pcPolCla.trim()
	  }
	}

	/**
	 * Returns the tier after piOkTramo when that tier's threshold in the first row is not zero,
	 * and 0 otherwise. Tier 5 and any exception also give 0. With thresholds 100, 200, 0 and tier
	 * 2 reached, it returns 0.
	 */
	private int NexTramo(String pcClaTramo,float uAcepPrex,int piOkTramo) {
	int SigTramo=0;
		try {
		  String sql = pcClaTramo;
		  Cursor cLeePm = db.rawQuery(sql,null);
		  if (cLeePm.moveToFirst()){
			if (piOkTramo == 1){
		      if (cLeePm.getFloat(3) != 0){
		    	SigTramo = 2;
		      }
			}
			if (piOkTramo == 2){
			  if (cLeePm.getFloat(4) != 0){
			    SigTramo = 3;
			  }
			}
			if (piOkTramo == 3){
			  if (cLeePm.getFloat(5) != 0){
			    SigTramo = 4;
			  }
			}
			if (piOkTramo == 4){
			  if (cLeePm.getFloat(6) != 0){
			    SigTramo = 5;
			  }
			}
		  } 
		} catch (Exception e) {
			
		}
		return SigTramo;
	}

	private void NuevaPrEX() {
		String cSql = "";
		int iLineaLast = 0;
		int iNumSL = 0;
		float uCantidadPrEX = 0;
		boolean lTenemos = false;
		int iL = 0;
		int iPres = 0;
		String cCodPrEX = "";
		// When lee12(12) returns 0, the lines come from the TmpSel entries. Otherwise they come
		// from TmpNewArt rows of type 12 with 'P'.
		if (gestorTmpNew.lee12(12) == 0){
		  do{
		    // The last line and its sub-line count are read again on every pass, so each new
		    // line's position follows the order lines as they stand at that moment.
		    iLineaLast = gestorPEDLIN.LineaLAST(pcShPedido,piShEjer,pcShSerie,piShCentro,
					    	                    StringToInteger(pcShEmisor),pdShNumero);						
		    iNumSL = gestorPEDLIN.NumSubLineas(iLineaLast,pcShPedido,piShEjer,pcShSerie,piShCentro,
						    	               StringToInteger(pcShEmisor),pdShNumero);
		    iNumSL = iNumSL +1;
		    iL = iL + 1;
//Graba línea PREX		    
		    lTenemos = false;
		    try {
		  	  oTmpSelAs = gestorTmpSel.lee(iL);
		  	  if (oTmpSelAs != null){
		  	    cCodPrEX = oTmpSelAs.getCod();
		  		iPres = oTmpSelAs.getPres();
		  		uCantidadPrEX = oTmpSelAs.getCan();
		  		lTenemos = true;
		  	  }
		    } catch (Exception e) {
		 	  lTenemos = false;
		    }
		    if (lTenemos){
		      LineaPREX(iLineaLast,iNumSL,
		    		    cCodPrEX,iPres,uCantidadPrEX);
		    }
		  } while (iL < piNumArtOkTramo);
		} else {
		  cSql = "SELECT * FROM TmpNewArt " +
   		  		 "WHERE TmpNewArt.fiTmpTip = 12 " + 
   		         " AND TmpNewArt.fcTmpTip = 'P'";
		  Cursor cLeePrEX = db.rawQuery(cSql,null);
		  if (cLeePrEX.moveToFirst()){
		    do{
		  	  iLineaLast = gestorPEDLIN.LineaLAST(pcShPedido,piShEjer,pcShSerie,piShCentro,
							                      StringToInteger(pcShEmisor),pdShNumero);						
			  iNumSL = gestorPEDLIN.NumSubLineas(iLineaLast,pcShPedido,piShEjer,pcShSerie,piShCentro,
				                                 StringToInteger(pcShEmisor),pdShNumero);
			  iNumSL = iNumSL +1;
		      // Columns 5, 6 and 9 supply the code, presentation and quantity, in the same order
		      // as the TmpSel path.
		      LineaPREX(iLineaLast,iNumSL,
		    		    cLeePrEX.getString(5),cLeePrEX.getInt(6),cLeePrEX.getFloat(9));
		    } while (cLeePrEX.moveToNext());
		  }
		  cLeePrEX.close();			
		}
		
}
}
