package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.epson.epos2.printer.ReceiveListener;
import java.util.Locale;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.beans.Agente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;

/**
 * Activity that receives Epson printer results through ReceiveListener and lays out its print rows
 * at a fixed width of 48 columns.
 */
public class FrmImpri extends Activity implements ReceiveListener
{
    private String pcFValorada="1";		//1-> valorada  0-> no valorada
    private String pcDos="0";			//1-> es agrupacion de 2 docentos para poder añadir total
	private PedidosCab oPedCab;		//Cabecera de Documento objeto
	private Agente oAgente;		//Agente en curso
	private General oGeneral;			//oBJETO con los datos de configuracion de Generales
	private static int piEjer;			//Ejercicio actual
	private static String pcPedido;		//Pedido reimprimir
	private static String pcSerie;		//Serie de Documento a Reimprimir
	private static int piCentro;			//Centro de Documento
	private static String pcEmisor;		//Emisor de Documento
	private static float pdNumero;      //NUMERO de Documento.
	private String pcDocuCAB="";
	private float pdTOTAL; 			//TOTAL DE lA IMPRESION A clipboard
	private float pdTOTSUB=0;		//Acumular de TOTAL SUB sin descuentos
	private boolean plGasoleos=false;
	private String pcTXTPIE1="";		//Linea TEXTO 1
	private String pcTXTPIE2="";		//Linea TEXTO 2
	private String pcTXTPIE3="";		//Linea TEXTO 3
	private String pcTXTPIE4="";		//Linea TEXTO 4
	private String pcTXTPIE5="";
	private GestorTmpImp gestorIMP;	//Gestor de TemImp para guardar
	private SQLiteDatabase db;	//BBDD SQLite
	
	//CARGA PIE DE PAGINA CLASE 2 A OBJETO temporal clipboard
	//CARGA PIE de final de pagina
	//**********************************************************
	private boolean CargaPIE2() {
		String lcCadRegTmp="";
		String lcTmp="";
		String lcTmp1="";
		String lcCadena="";
		String lcDescuento="";
		String lcSubTot="";
		String lcBase="";
		String lcPorcIva="";
		String lcCuotIva="";
		String lcPorcRE="";
		String lcCuotRE="";
		int liRegTMP=0;
		int liEx=0;
		int liSi=0;
		int liFin=0;
		float ldFBaseEx =(float) 0.0;
		float ldFDtoEx=(float) 0.0;
		float ldFCuotEx=(float) 0.0;
		float ldFinImp=(float) 0.0;
		float ldFinCiva=(float) 0.0;
		float ldFinCreq=(float) 0.0;
		try
		{
			// Non-valued documents print no amounts, only the supplier references, the signature
			// headings and blank rows.
			if(pcFValorada.trim().equals("0"))
			{
				if(!oPedCab.getProveedor().trim().equals(""))
				{
					lcCadena="";
					if(!oPedCab.getAlbaranNE().trim().equals(""))
					{
						lcCadena="Alb.Entrada : "+oPedCab.getAlbaranNE().trim()+
								MdShared.Repite(" ",15-oPedCab.getAlbaranNE().trim().length());
					}
					if(!oPedCab.getPedidoNE().trim().equals(""))
					{
						lcCadena=lcCadena+"  Num.Pedido  : "+oPedCab.getPedidoNE().trim()+
								MdShared.Repite(" ",15-oPedCab.getPedidoNE().trim().length());
					}
				}
				else
				{
					lcCadena="";
				}
				// Longer lines are cut to 48 columns, shorter ones get a leading space and are
				// padded to 48. With both references, 14 + 15 and 16 + 15 columns make 60, which
				// is cut to 48.
				if(lcCadena.length() >48)
				{
					lcCadena=lcCadena.substring(0,48);
				}
				else
				{
					lcCadena=" "+lcCadena;
					//le pongo un espacio delante para que no se desplace a la derecha
					lcCadena=MdShared.RPAD(lcCadena,48);
				}
				if(!lcCadena.trim().equals(""))
				{
					gestorIMP.GrabaTmp("U",1,"s",lcCadena, "", "", "", "","", "", "", "", "",0);
				}
				else
				{
					gestorIMP.GrabaTmp("U",1,"s",lcCadena, "", "", "", "","", "", "", "", "",0);
				}
				// 4 + 16 + 2 + 17 + 9 = 48 columns.
				lcCadena=MdShared.Repite(" ",4)+"Conforme Cliente"+MdShared.Repite(" ",2)+"Conforme Vendedor"+MdShared.Repite(" ",9);
				gestorIMP.GrabaTmp("U",2,"s",lcCadena, "", "", "", "","", "", "", "", "",0);
                // Four blank rows leave room under the signature headings.
                gestorIMP.GrabaTmp("U",3,"", " ", "", "", "", "","", "", "", "", "",0);
                gestorIMP.GrabaTmp("U",4,"", " ", "", "", "", "","", "", "", "", "",0);
                gestorIMP.GrabaTmp("U",5,"", " ", "", "", "", "","", "", "", "", "",0);
                gestorIMP.GrabaTmp("U",6,"", " ", "", "", "", "","", "", "", "", "",0);
			}
			else //clase 2 valorada
			{
				// getIMP() must hold at least 11 characters. Positions 8, 9 and 10 switch on the
				// Fin, Log and Gest amounts, and "000" shows none. A shorter string throws and the
				// method returns false.
				if(!oAgente.getIMP().substring(8,11).trim().equals("000")) //segun parametro de descuento a mostrar
				{
					lcCadena ="";
					lcDescuento="";
					if(oAgente.getIMP().substring(8,9).trim().equals("1") && oPedCab.getdFinImp() !=0 ) //Fin
					{
						// %.2f follows the device locale, so 12.5 prints as "12,50" under a
						// Spanish locale.
						lcDescuento="("+ String.format(Locale.getDefault(),"%.2f",oPedCab.getdFinImp())+" Fin.)";
					}
					if(oAgente.getIMP().substring(9,10).trim().equals("1") && oPedCab.getLogImporte() != 0 ) //Log
					{
						lcDescuento=lcDescuento+"("+String.format(Locale.getDefault(),"%.2f",oPedCab.getLogImporte())+" Log.)";
					}
					if(oAgente.getIMP().substring(10,11).trim().equals("1") && oPedCab.getGesFacImp() != 0  ) //Gest
					{
						lcDescuento=lcDescuento+"("+String.format(Locale.getDefault(),"%.2f",oPedCab.getGesFacImp())+" Gest.)";
					}
				}
				else
				{
					lcDescuento="";
				}
				// The deposit is shown whatever the IMP flags say.
				if(oPedCab.getFianza() != 0 )
				{
					lcDescuento=lcDescuento+"("+String.format(Locale.getDefault(),"%.2f",oPedCab.getFianza())+" Fza.)";
				}
				lcCadena=lcDescuento.trim();
				// Padding to 48 and then taking substring(0,48) gives exactly 48 columns for both
				// shorter and longer text.
				if(lcCadena.length() <= 48)
				{
					lcCadena=lcCadena+MdShared.Repite(" ",48-lcCadena.trim().length());
				}
				///CASO LINEA 1
				lcCadena = lcCadena.substring(0,48);
				if(pcDos.trim().equals("0"))
				{
					gestorIMP.GrabaTmp("N",1,"s",lcCadena, "", "", "", "","", "", "", "", "",0);
				}
				else
				{
					gestorIMP.GrabaTmp("N",1,"",lcCadena, "", "", "", "","", "", "", "", "",0);
				}
				///caso Lineas de detalle de IVAS
				if(pcDos.trim().equals("0"))
				{
					liSi=0;
					// liSi is 1 only when there is both a financial discount amount and an IVA
					// type for it.
					if(oPedCab.getdFinImp() !=0 && oPedCab.getFinIVA() != 0 )
					{
						liSi=1;
					}
					// The heading and each detail line share the widths 10 + 8 + 11 + 7 + 12 = 48.
					lcTmp="Bases     %IVA    Imp.IVA    %RE    Imp.RE      ";
					gestorIMP.GrabaTmp("P",2,"s",lcTmp, "", "", "", "","", "", "", "", "",0);
					pdTOTSUB=0;
					liRegTMP=0;
					// The order of this column list fixes the cursor indexes read below: 6 tipo, 7
					// %IVA, 8 %RE, 9 subtotal, 11 descuento, 12 base, 15 cuota IVA, 18 cuota RE.
					// Inserting or moving a column shifts all of them.
					lcCadRegTmp="fcIvPed, fiIvEje, fcIvSer, fiIvCen, fiIvTer, fdIvNum, fiIvTip, fdIvIva, fdIvReq, fdIvSub, fdIvBaD, fdIvDto, fdIvBas, fdIvBasPV, fdIvBasTR, fdIvCiva, fdIvCivaPV, fdIvCivaTR, fdIvCreq, fdIvCreqPV, fdIvCreqTR, fdIvBasProm, fdIvCivaSC, fdIvCreqSC";
					//Tipo 0 es exento de IVA
					lcCadena="SELECT "+lcCadRegTmp+"  FROM PedidosIVA WHERE PedidosIVA.fcIvPed = ? AND "+
							"PedidosIVA.fiIvEje = "+String.format(Locale.getDefault(),"%04d",piEjer)+" AND "+
							"PedidosIVA.fcIvSer = ? AND "+
							"PedidosIVA.fiIvCen = "+String.format(Locale.getDefault(),"%d",piCentro)+" AND "+
							"PedidosIVA.fiIvTer = "+String.format(Locale.getDefault(),"%02d",Integer.parseInt(pcEmisor))+" AND "+
							"PedidosIVA.fdIvNum = "+String.format(Locale.getDefault(),"%f",pdNumero).replace(",",".")+" AND "+
							"( PedidosIVA.fdIvBas <> 0 OR PedidosIVA.fdIvSub <> 0 OR PedidosIVA.fdIVCiva <> 0)  ORDER BY PedidosIVA.fiIvTip";
					// pcEmisor must be numeric or parseInt throws and the method returns false.
					// The replace turns a locale comma in %f into a dot for SQL. Rows come ordered
					// by fiIvTip, so the exempt type 0 row is read first and liEx is already set
					// when the row limit below is checked.
					Cursor cur = db.rawQuery(lcCadena, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
					if (cur.moveToFirst()) //SI EXISTEN REGISTROS CON BASE DISTINTO DE 0 O IVA
					{
						do
						{
							// The subtotal adds up every row, exempt ones included.
							pdTOTSUB=pdTOTSUB+cur.getFloat(9);
							if(cur.getInt(6)==0)//EXENTOS DE IVA GUARDO BASES Y LUEGO LOS SACO EX LINEA EX
							{
								liEx =1;
								// If several type 0 rows come back, only the last one's amounts
								// are kept.
								ldFBaseEx=cur.getFloat(9);
								ldFDtoEx=cur.getFloat(11);
								ldFCuotEx=cur.getFloat(12);
							}
							else //IMPONIBLES
							{
								//el descuento financiero se suma a la linea de su mismo tipo de IVA
								ldFinImp=0;
								ldFinCiva=0;
								ldFinCreq=0;
								// The financial discount is added to the taxed row with its own
								// IVA type. liFin marks that, so the separate R line below is
								// written only when no row matched.
								if((cur.getInt(6)==oPedCab.getFinIVA() && liSi==1))
								{
									ldFinImp=oPedCab.getdFinImp();
									ldFinCiva=oPedCab.getFinCiva();
									ldFinCreq=oPedCab.getFinCreq();
									liFin=1;
								}
								lcSubTot=fFormataImp(cur.getFloat(9),6,2);
								lcDescuento=fFormataImp(cur.getFloat(11),4,oGeneral.getDeciDto());
								lcBase=fFormataImp(cur.getFloat(12)+ldFinImp,5,2);
								lcPorcIva=fFormataAImp(cur.getFloat(7),2,2);
								lcCuotIva=fFormataImp(cur.getFloat(15)+ldFinCiva,5,2);
								if(cur.getFloat(18) == 0  ) //SI NO EXISTE RE
								{
									lcPorcRE=MdShared.Repite(" ",5);
									lcCuotRE=MdShared.Repite(" ",8);
								}
								else
								{
									lcPorcRE=fFormataAImp(cur.getFloat(8),2,2);
									lcCuotRE=fFormataImp(cur.getFloat(18)+ldFinCreq,5,2);
								}
								// Each field is cut to its width, then padded to it, so the
								// columns stay aligned. Subtotal and discount go as separate
								// fields and are not part of the 48-column text.
								if(lcSubTot.length()>9) lcSubTot = lcSubTot.substring(0,9);
								if(lcDescuento.length() > 8 ) lcDescuento = lcDescuento.substring(0,8);
								if(lcBase.length() > 10 ) lcBase = lcBase.substring(0,10);
								if(lcPorcIva.length() > 8 ) lcPorcIva = lcPorcIva.substring(0,8);
								if(lcCuotIva.length() > 11 ) lcCuotIva = lcCuotIva.substring(0,11);
								if(lcPorcRE.length() > 7 ) lcPorcRE = lcPorcRE.substring(0,7);
								if(lcCuotRE.length() > 12 ) lcCuotRE = lcCuotRE.substring(0,12);

								lcSubTot=MdShared.RPAD(lcSubTot,9);
								lcDescuento=MdShared.RPAD(lcDescuento,8);
								lcBase=MdShared.RPAD(lcBase,10);
								lcPorcIva=MdShared.RPAD(lcPorcIva,8);
								lcCuotIva=MdShared.RPAD(lcCuotIva,11);
								lcPorcRE=MdShared.RPAD(lcPorcRE,7);
								lcCuotRE=MdShared.RPAD(lcCuotRE,12);

								lcCadena=lcBase+lcPorcIva+lcCuotIva+lcPorcRE+lcCuotRE;
								if(lcCadena.length()>48)  lcCadena=lcCadena.substring(0,48);


								liRegTMP=liRegTMP+1;
								// With no exempt line up to 4 taxed rows are written, with one
								// only 3, so the exempt S line fits in the same four detail slots.
								// Further rows are dropped.
								if(liEx == 0)
								{
									if(liRegTMP<5)
									{
										gestorIMP.GrabaTmp("Q",liRegTMP,"",lcCadena, lcSubTot, lcDescuento, lcBase, lcPorcIva,lcCuotIva, lcPorcRE, lcCuotRE, "", "",0);
									}
								}
								else
								{
									if(liRegTMP < 4)
									{
										gestorIMP.GrabaTmp("Q",liRegTMP,"",lcCadena, lcSubTot, lcDescuento, lcBase, lcPorcIva,lcCuotIva, lcPorcRE, lcCuotRE, "", "",0);
									}
								}
							}
						} while (cur.moveToNext());
					}
					else //clase 2 sin bases
					{
						liEx=0;
					}
					cur.close();
					//descuento financiero sin linea de IVA propia
					if(liSi==1 && liFin==0)
					{
						lcBase=MdShared.Repite(" ",9);
						lcPorcIva=MdShared.Repite(" ",8);
						lcBase=fFormataImp(oPedCab.getdFinImp(),5,2);
						lcPorcIva=fFormataAImp(oPedCab.getFinPorIva(),2,2);
						lcCuotIva=fFormataImp(oPedCab.getFinCiva(),5,2);
						if(oPedCab.getFinCreq() == 0  )
						{
							lcPorcRE=MdShared.Repite(" ",5);
							lcCuotRE=MdShared.Repite(" ",8);
						}
						else
						{
							lcPorcRE=fFormataAImp(oPedCab.getFinPorReq(),2,2);
							lcCuotRE=fFormataImp(oPedCab.getFinCreq(),5,2);
						}
						try
						{
							if(lcBase.length() > 10 ) lcBase = lcBase.substring(0,10);
							if(lcPorcIva.length() > 8 ) lcPorcIva = lcPorcIva.substring(0,8);
							if(lcCuotIva.length() > 11 ) lcCuotIva = lcCuotIva.substring(0,11);
							if(lcPorcRE.length() > 7 ) lcPorcRE = lcPorcRE.substring(0,7);
							if(lcCuotRE.length() > 12 ) lcCuotRE = lcCuotRE.substring(0,12);
						}
						catch (Exception e)
						{
							return false;
						}
						lcCadena=MdShared.RPAD(lcBase,10)+MdShared.RPAD(lcPorcIva,8)+MdShared.RPAD(lcCuotIva,11)+MdShared.RPAD(lcPorcRE,7)+MdShared.RPAD(lcCuotRE,12);
						if(lcCadena.length() >48 ) lcCadena=lcCadena.substring(0,48);
						liRegTMP=liRegTMP+1;
						if(liEx ==0)
						{
							if(liRegTMP < 5 ) gestorIMP.GrabaTmp("R",liRegTMP,"",lcCadena,"","","","","","","","","",0);
						}
						else
						{
							if(liRegTMP < 4 ) gestorIMP.GrabaTmp("R",liRegTMP,"",lcCadena,"","","","","","","","","",0);
						}
					}
					//LINEA xtra DE BASE EXENTA
					if(liEx ==1)
					{
						// plGasoleos only changes the label of the exempt line.
						if(plGasoleos==false)
						{
							lcCadena=fFormataImp(ldFBaseEx,6,2)+" "+fFormataImp(ldFDtoEx,4,oGeneral.getDeciDto())+" "+fFormataImp(ldFCuotEx,5,2)+"  Exto.";
						}
						else
						{
							lcCadena=fFormataImp(ldFBaseEx,6,2)+" "+fFormataImp(ldFDtoEx,4,oGeneral.getDeciDto())+" "+fFormataImp(ldFCuotEx,5,2)+"  Bonif.RDL 6/2022.";
						}
						if(lcCadena.length() > 48) lcCadena=lcCadena.substring(0,48);
						lcCadena=MdShared.RPAD(lcCadena,48);
						gestorIMP.GrabaTmp("S",0,"",lcCadena,"","","","","","","","","",0);

					}
				}
				// An order has no paid amount, so its column is 11 blanks.
				if(oPedCab.getDocDoc().trim().equals("Pedido"))
				{
					lcTmp="TOTAL "+pcDocuCAB+"   ";
					if (lcTmp.length()>48) lcTmp = lcTmp.substring(0,48);
					lcTmp=MdShared.RPAD(lcTmp,48);
					lcTmp1 = MdShared.Repite(" ",11);
				}
				else
				{
					if(pcDos.trim().equals("1"))
					{
						lcTmp="TOTAL           ENTREGADO";
					}
					else
					{
						if(oPedCab.getTipoDoc().trim().equals("D"))
						{
							lcTmp="   TOTAL DEVOL.      ENTREGADO                  ";
						}
						else
						{
							lcTmp="   TOTAL          PAGADO                        ";
						}
					}
					lcTmp1 = fFormataImp( MdShared.Redondea(oPedCab.getPagado(),2),7,2);
				}
				// Grouped documents get a blank row before the totals and no signature line.
				if(pcDos.trim().equals("1"))
				{
					gestorIMP.GrabaTmp("T",0,"",MdShared.Repite(" ",48), "", "", "", "","", "", "", "", "",0);
				}
				gestorIMP.GrabaTmp("T",0,"d",lcTmp, "", "", "", "","", "", "", "", "",0);
				lcCadena=" "+fFormataImp(pdTOTAL,7,2)+MdShared.Repite(" ",5)+lcTmp1+MdShared.Repite(" ",20);
				if(lcCadena.length() > 48) lcCadena=lcCadena.substring(0,48);
				gestorIMP.GrabaTmp("T",1,"d",lcCadena,fFormataImp(pdTOTAL,7,2),lcTmp1,"","","","","","","",0);
				if(pcDos.trim().equals("1")==false)
				{
					lcCadena=MdShared.Repite(" ",5)+"Conforme Cliente"+MdShared.Repite(" ",5)+"Conforme Vendedor"+MdShared.Repite(" ",5);
					gestorIMP.GrabaTmp("U",0,"s",lcCadena, "", "", "", "","", "", "", "", "",0);
				}
				lcCadena=MdShared.Repite(" ",48);
				gestorIMP.GrabaTmp("V",0,"",lcCadena, "", "", "", "","", "", "", "", "",0);
				lcCadena=MdShared.Repite(" ",48);
				gestorIMP.GrabaTmp("V",0,"",lcCadena, "", "", "", "","", "", "", "", "",0);
				///PIE DE PAGINA CON DATOS DE PEDIDO
				//*********************************
				lcCadena="";
				if(!oPedCab.getProveedor().trim().equals("")) //SI ES ALBARAN PRO
				{
					// "Alb.Entrada : " is 14 columns, so 14 + 34 fills the 48-column line.
					if(!oPedCab.getAlbaranNE().trim().equals("")) lcCadena="Alb.Entrada : "+oPedCab.getAlbaranNE().trim()+	MdShared.Repite(" ",34-oPedCab.getAlbaranNE().trim().length());
					if(!oPedCab.getPedidoNE().trim().equals("")) lcCadena=lcCadena+"  Num.Pedido  : "+oPedCab.getPedidoNE().trim()+MdShared.Repite(" ",32-oPedCab.getPedidoNE().trim().length());
				}
				else if(oPedCab.getDocDoc().trim().equals("Factura"))
				{
					if(pcDos.trim().equals("1"))lcCadena ="";
					else
					{
						// Keeps the name from the last matching payment method row. No row gives
						// an empty line.
						lcCadena="SELECT fcFopNombre FROM ForPago WHERE ForPago.fiFopCodigo = " +String.format(Locale.getDefault(),"%d",oPedCab.getForPago());
						Cursor c = db.rawQuery(lcCadena, null);
						if (c.moveToFirst()) { do
						{
							lcCadena=c.getString(0);
						} while (c.moveToNext()); }
						else lcCadena="";
						c.close();
					}
				}
				else lcCadena="";
				if(lcCadena.length() > 48)
				{
					lcCadena=lcCadena.substring(0,48);
				}
				else
				{
					lcCadena=MdShared.RPAD(lcCadena,48);
				}
				gestorIMP.GrabaTmp("X",0,"",lcCadena,"","","","","","","","","",0);
				// Footer texts are written only when not blank, and are neither padded nor cut
				// here.
				if(!pcTXTPIE1.trim().equals("")) gestorIMP.GrabaTmp("X",0,"",pcTXTPIE1,"","","","","","","","","",0);
				if(!pcTXTPIE2.trim().equals("")) gestorIMP.GrabaTmp("X",0,"",pcTXTPIE2,"","","","","","","","","",0);
				if(!pcTXTPIE3.trim().equals("")) gestorIMP.GrabaTmp("X",0,"",pcTXTPIE3,"","","","","","","","","",0);
				if(!pcTXTPIE4.trim().equals("")) gestorIMP.GrabaTmp("X",0,"",pcTXTPIE4,"","","","","","","","","",0);
				if(!pcTXTPIE5.trim().equals("")) gestorIMP.GrabaTmp("X",0,"",pcTXTPIE5,"","","","","","","","","",0);
			}
			return true;
		}
		catch(Exception e)
		{
            // Any exception, such as a null header field or a short IMP string, ends here with
            // false.
            return false;
		}
	} //fin Carga pie de pagina clase 2
}//fin class
