package zalvilin.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;
import com.epson.epos2.printer.ReceiveListener;
import com.sewoo.port.android.BluetoothPort;
import com.sewoo.request.android.RequestHandler;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;
import zalvilin.bbdd.GestorPedIVA;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.beans.Agente;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.NEClientes;
import zalvilin.beans.PedidosCab;

/**
 * Loads the selected document into the temporary print tables and sends it to a paired Bluetooth
 * printer. oAgente.getImpresora() picks the path: 1 and 2 generic, 3 Sewoo through BluetoothPort,
 * 4 Epson through the ReceiveListener.
 */
public class FrmImpri extends Activity implements ReceiveListener {
	
	private Integer piERROR_CODE = 0;
	private String pcERROR_MENS = "";		
	private PedidosCab oPedCab;
	private String pcCli;
	private float pdDtoG;
	private NEClientes oNECli;
	private Cliente oCliente;
	private Agente oAgente;
	private General oGeneral;
	private String pcShLicencia;

	private TextView tvPedido;			//Numero documento
	private TextView tvTitu;			//Cabecera Documento
	private GestorPedIVA gesPedIVA;
	private GestorTmpImp gestorIMP;
	private String pcFValorada="1";	
	private float pdTOTAL;
	private static float pdNumero;
	private static String pcEmisor;
	private static String pcSerie;
	private static String pcPedido;
	private static int piEjer;
	private static int piCentro;
	private String pcDos="0";
	private String pcDocuCAB="";
	private String pcTipoDoc="";
	private int piDE;
	private boolean plPropios;
	private String pcTipoTRZ;
	private boolean plSWFR=false;
    private boolean plSewooGrande=false;
    private boolean plK419=false;

	private boolean plResul=false;
	private int iImpresora = 0;
	private Integer piRetardoBT;
	private Integer piRetardoBTli;

	private boolean plFind=false;
	private boolean plOpen=false;
	private boolean plPDF = false;
	private boolean plWhatsapp = false;
	private boolean plPrimeracopia = false;

	private static String[] pcTiposBT = new String[] {"BT-PTR","BT-200","BT-100","BT230","BT220","XXXXJ","Mobile Printer","MOVILGES RV003141","PANBT260-V2","PANBT260","PANBT","TM-P20","SW_","K419_6688"};

	private Handler handler = null; 
	private boolean plAlbaranCIR=false;
	private String pcDirEpson="";

	BluetoothAdapter mBluetoothAdapter;
	BluetoothDevice mmDevice;
	BluetoothSocket mmSocket;
	OutputStream mmOutputStream;									// Printer device output stream 
	InputStream mmInputStream;										// Printer device input stream 
	private BluetoothPort bluetoothPort;							// Impresora SEWOO
	private Thread hThread;											// Hilo del RequestHandler de Sewoo
	volatile boolean stopWorker;									// flag to keep loop running 

	private void Pantalla()  {
		try{
			//**********************************************************************************
			//************  CARGA CABECERA
			//**********************************************************************************
			String lcDocDoc=oPedCab.getDocDoc();		//Forma Documento
			String lcTit;
			if(oPedCab.getTipoDoc().trim().equals("V")) {
				lcTit=lcDocDoc+" Venta";
			}else{
				lcTit=lcDocDoc+" Devolucion";
			}
			
			tvTitu.setText(lcTit);	
			tvPedido.setText(oPedCab.getPedido());	
			// Takes the single character at index 12, so getFun() must be at least 13 characters
			// long.
			pcTipoTRZ=oGeneral.getFun().substring(12,13);
			
			if(oPedCab.getDos().trim().equals("1")) pcDos="1";
		
			// A new client has no client files: TienePropios is skipped and oCliente is never
			// read, so Albaran and Pedido keep pcFValorada "1".
			if(oPedCab.getCliente().trim().equals("NUEVO CLIE")) plSWFR=true;	//Cliente Nuevo sin ficheros
			if(plSWFR==false) plPropios=TienePropios(pcCli,piDE);

			if((oPedCab.getDocDoc().trim().equals("Factura"))){
				pcFValorada="1";
				pcDocuCAB="FAC.VENTA";
				if(oPedCab.getTipoDoc().trim().equals("D")) pcDocuCAB="FAC.DEVOL";
			}
			if((oPedCab.getDocDoc().trim().equals("Albaran"))){
				pcFValorada="1";
				if(plSWFR==false){
					// One character of CliSW decides if the albaran is printed with prices: index
					// 10 normally, 11 when pcDos is "1". CliSW needs at least 12 characters, or
					// the exception ends in ERROR 14.
					pcFValorada=oCliente.getCliSW().substring(10,11);
					if(pcDos.trim().equals("1")) pcFValorada=oCliente.getCliSW().substring(11,12);
				}
				pcDocuCAB="ALB.VENTA";
				if(oPedCab.getTipoDoc().trim().equals("D")) pcDocuCAB="ALB.DEVOL";
			}
			if((oPedCab.getDocDoc().trim().equals("Nota Entrega"))){
				pcFValorada="0";
				pcFValorada=oNECli.getImpValorada();
				pcDocuCAB="N.ENTREGA";
				if(oPedCab.getTipoDoc().trim().equals("D")) pcDocuCAB="N.DEVOLUC";
			}
			if((oPedCab.getDocDoc().trim().equals("Pedido"))){
				if(!oPedCab.getProveedor().trim().equals("")){
					pcFValorada="0";
					pcFValorada=oNECli.getImpValorada();
					// All pcDocuCAB values are nine characters wide; the trailing spaces keep
					// "PED.NOTA " and "PEDIDO   " at that width.
					pcDocuCAB="PED.NOTA ";
				}else{
					pcFValorada="1";
					if(plSWFR==false){
						pcFValorada=oCliente.getCliSW().substring(12,13);
						// This override comes before the pcDos check, so on a second copy (pcDos
						// "1") position 13 of CliSW still decides.
						if (pcShLicencia.trim().equals("MOR") && (pcEmisor.trim().equals("99"))) {
							pcFValorada = "1";
						}
						if(pcDos.trim().equals("1")) pcFValorada=oCliente.getCliSW().substring(13,14);
					}
					pcDocuCAB="PEDIDO   ";
					if(oPedCab.getTipoDoc().trim().equals("D")) pcDocuCAB="PED.DEVOL";
				}
			}
			//**********************************************************************************
			
			
				//***************************************************************************************************
				//------------------------------ TOTALIZA DOCUMENTO Y CALCULA VECTOR TIPOSIVA (TEMPORAL)
				//***************************************************************************************************
				pdTOTAL =0;
				// Totals the document from its keys and final amounts, then rounds the result to
				// two decimals.
				pdTOTAL =gesPedIVA.TOTALIZA(pcPedido, piEjer, pcSerie, piCentro, StringToInteger(pcEmisor), pdNumero, oPedCab.getdFinImp(), oPedCab.getFinCiva(), oPedCab.getFinCreq(), oPedCab.getFianza());
				pdTOTAL=MdShared.Redondea(pdTOTAL,2);
			}catch (Exception er) {
				AvisoSale("ERROR 14:  Error cargando documento","","");
			}
		}
		
	public void CargaRetardoBT()  {
			//Recupera parametros
			try{
				SharedPreferences parametros = getSharedPreferences("parametros", Context.MODE_PRIVATE);
				// Both delays default to 0 when the preference has never been saved.
				piRetardoBT=parametros.getInt("retardobt",0);
				piRetardoBTli=parametros.getInt("retardobtli",0);
			}catch (Exception er) {
				Toast.makeText(this, "ERROR 5:  " + er.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	
	private void CargaParametros()  {
		//**********************************************************************************
		//************  CARGA FICHEROS DE PARAMETROS DE IMPRESION
		//**********************************************************************************
		try{
			if(oAgente.getImpresora()==1) {
				// For HIE, CargaParamCAB2 also runs when plAlbaranCIR is set; the other paths skip
				// header parameters in that case.
				if (pcShLicencia.trim().equals("HIE")) {
					CargaParamCAB2();
					CargaParamUSU();
					CargaParamLIN();
					if(!plAlbaranCIR) gestorIMP.Acera();
				}else{
					if(!plAlbaranCIR) CargaParamCAB();
					CargaParamUSU();
					CargaParamLIN();
					if(!plAlbaranCIR) gestorIMP.Acera();
				}
			}else if((oAgente.getImpresora()==2) || (oAgente.getImpresora()==3)
				|| (oAgente.getImpresora()==4)){
				// With both PDF and WhatsApp set, only types 2 and 3 load parameters; type 4 loads
				// none here.
				if (((plPDF) && (plWhatsapp))){												//Config Para grabar PDF o enviar WhatsApp
					if ((oAgente.getImpresora()==2) || (oAgente.getImpresora()==3)){
						if(!plAlbaranCIR) CargaParamCAB();
						CargaParamUSU();
						CargaParamLIN();
						if(!plAlbaranCIR) gestorIMP.Acera();
					}
				} else {
					if(!plAlbaranCIR) CargaParamCAB2();
					CargaParamUSU();
					CargaParamLIN();
					if(!plAlbaranCIR) gestorIMP.Acera();
				}
			}
		}catch (Exception er) {
				AvisoSale("Error cargando ParamCABUSULIN","","");
				Toast.makeText(this, "ERROR 16:  " + er.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void CargaDatos()  {
		//**********************************************************************************
		//************  CARGA FICHEROS TEMPORALES DE IMPRESION
		//**********************************************************************************
		try{
			//========================================================================
			// Carga datos en Temporales
			//========================================================================
			if ((oGeneral.getcVar2().substring(42,43)).equals("1")) {
				// Reset before DtoGlobal so the global discount starts from zero. This only
				// happens when character 42 of cVar2 is "1".
				pdDtoG=0;
				DtoGlobal();
			}
				
			// Printer type 1, PDF or WhatsApp take this path before any printer type is checked,
			// so an Epson (type 4) exporting to PDF uses this layout.
			if (oAgente.getImpresora() == 1 || plPDF || plWhatsapp) {
				if(plAlbaranCIR) TestOcupa();	
				else if (pcShLicencia.trim().equals("HIE")) {
					// The header, body and footer load in that order, each only if the one before
					// returned true. TestOcupa runs only when all three succeed.
					if (CargaCABEEpson()) {
						if (CargaCUERPOEpson()) {
							if (CargaPIEEpson()) {
								TestOcupa();   						//Test de Ocupacion tabla Temporal
							} else {
								AvisoSale("Error cargando Pie","","");
							}
						} else{
							AvisoSale("Error cargando Cuerpo","","");	
						}
					} else{
						AvisoSale("Error cargando Cabecera","","");		
					}
				} else{
					if(!plAlbaranCIR){
						if (CargaCABE1()) {
							if (CargaCUERPO1()) {
								if (CargaPIE1()) {
									TestOcupa();   						//Test de Ocupacion tabla Temporal
								} else {
									AvisoSale("Error cargando Pie","","");
								}
							} else{
								AvisoSale("Error cargando Cuerpo","","");	
							}
					} else{
						AvisoSale("Error cargando Cabecera","","");		
					}
				}
			}} else if (oAgente.getImpresora() == 2 || oAgente.getImpresora() == 3) {
				if (plSewooGrande) {
					// Large Sewoo printers reload the CAB parameters and use layout 1, not layout
					// 2. plSewooGrande is only set in findBT for printer type 3.
					CargaParamCAB();	
					if(!plAlbaranCIR){
						if (CargaCABE1()) {
							if (CargaCUERPO1()) {
								if (CargaPIE1()) {
									TestOcupa();   						//Test de Ocupacion tabla Temporal
								} else {
									AvisoSale("Error cargando Pie","","");
								}
							} else{
								AvisoSale("Error cargando Cuerpo","","");	
						}
					} else{
						AvisoSale("Error cargando Cabecera","","");		
					}
				}}else{
					if (CargaCABE2()) {
						if (CargaCUERPO2()) {
							if (CargaPIE2()) {
								TestOcupa();   						//Test de Ocupacion tabla Temporal
							} else {
								AvisoSale("Error cargando Pie","","");
							}
						} else{
								AvisoSale("Error cargando Cuerpo","","");
						}
					} else{
								AvisoSale("Error cargando Cabecera","","");
					}
				}

			} else if (oAgente.getImpresora() == 4) {																		//Epson
				if (CargaCABEEpson()) {
					if (CargaCUERPOEpson()) {
						if (CargaPIEEpson()) {
							TestOcupa();   						//Test de Ocupacion tabla Temporal
						} else{
							AvisoSale("Error cargando Pie","","");
						}
					} else{
						AvisoSale("Error cargando Cuerpo","","");
					}
				} else {
					AvisoSale("Error cargando Cabecera","","");
				}
			}
		}catch (Exception er) {
			AvisoSale("Error cargando Datos","","");
			er.printStackTrace();
			Toast.makeText(this, "ERROR 21:  " + er.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void ImpresionBT()  {
		try{
			piERROR_CODE = 0;
			piERROR_CODE = 0;
			pcERROR_MENS = "";
			plAlbaranCIR=true;
			
			// Nothing is printed unless findBT found a device and openBT connected.
			if(plFind && plOpen){
				// Type 3 (Sewoo) does not use the input stream listener; it talks through
				// BluetoothPort.
				if(oAgente.getImpresora()!=3) beginListenForData();
				if (oAgente.getImpresora() == 1) {
					if (pcShLicencia.trim().equals("HIE")) {
						runPrintReceiptSequence();
					}else if(plAlbaranCIR){
						new ImpriALBBT().execute();
					} else if(plK419) {
						new ImprimiendoBT_1().execute();
						copias();
					} else {
						new ImprimiendoBT().execute();
					}
				} else if (oAgente.getImpresora() == 2) {
					new ImprimiendoBT2().execute();
					// iImpresora is set before copias() because copias() uses it to choose which
					// print task to run for each copy.
					iImpresora = 2;
					copias();
				} else if (oAgente.getImpresora() == 3) {
					if (plSewooGrande) {
						new ImprimiendoBT3_1().execute();
						iImpresora = 3;
						copias();
					} else {
						new ImprimiendoBT3().execute();
						iImpresora = 3;
						copias();
					}
				} else if (oAgente.getImpresora() == 4) {							//Impresora Epson
					runPrintReceiptSequence();
				}
			}
		}catch (Exception er) {
			Toast.makeText(this, "ERROR 26:  Error al conectar con la impresora" + er.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	// Busca la impresora bluetooth emparejada
	private boolean findBT() {
		//===========================================================================
		//  RETURN TRUE =  Impresora encontrada
		//===========================================================================
		        boolean plResp=false;
		        try {
		        	Retardo(piRetardoBT);
		        	if(oAgente.getImpresora()==3) {
		        		bluetoothPort = BluetoothPort.getInstance();				// Solo impresoras SEWOO
		        	}	       	 
		        	mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		        	if(mBluetoothAdapter == null) {
		        		piERROR_CODE=1;
		        		pcERROR_MENS = "No bluetooth adapter available";
		        	}else{
		        		if(!mBluetoothAdapter.isEnabled()) {
		        			Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		        			// The enable request is asynchronous, so the bonded devices below are
		        			// read before the user has answered.
		        			startActivityForResult(enableBluetooth, 0);
		        		}

		        		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		        		Retardo(piRetardoBT);
		        		if(pairedDevices.size() > 0){
		        			//Buscar impresora de la lista de bluetooth
		        			for(BluetoothDevice pairedDevice : pairedDevices){
		        				String lcNombre=pairedDevice.getName();

		        				if(!plResp) {
		        					    for (String pcTipo : pcTiposBT) {
											Retardo(piRetardoBT);
		        					    	// Substring match, so "PANBT" also matches names like
		        					    	// "PANBT260". The first paired device matching any
		        					    	// pattern wins, and the bonded-device set has no fixed
		        					    	// order. Retardo runs for every pattern tried, so the
		        					    	// delay is paid up to 14 times per device.
		        					    	if(pairedDevice.getName().indexOf(pcTipo) != -1) {
		        	        		                mmDevice=pairedDevice;
		        	        		                // BluetoothDevice.toString() gives the device
		        	        		                // address, so this builds the "BT:<address>" target
		        	        		                // the Epson printer code uses.
		        	        		                pcDirEpson="BT:"+pairedDevice;
		        	        		                if(pairedDevice.getName().indexOf("K419_6688") != -1) {
		        	        		                    plK419=true;
		        	        		                } else{
		        	        		                    plK419=false;
		        	        		                }
		        	        		                if(oAgente.getImpresora()==3) {
		        	        		                	if(pairedDevice.getName().indexOf("SW_") != -1) {
		        	        		                		plSewooGrande = true;
		        	        		                	} else {
		        	        		                		plSewooGrande = false;
		        	        		                	}
		        	        		                	// Sewoo printers connect through BluetoothPort here,
		        	        		                	// not through the RFCOMM socket that openBT opens.
		        	        		                	CargaParametros();
		        	        		                	bluetoothPort.connect(mmDevice); 
		        	        		                }
		        	        		                plResp=true; 
		        	        		                break;
		        					    	 }
		        					     }
		        					}
		        			}
	        	 	 	
		        			if(plResp==false) {
		        				piERROR_CODE=2;
		        				pcERROR_MENS = "Modelos (BT-PTR/BT-200/BT230) no encontrados";
		        			} 

		        			// The Sewoo RequestHandler thread is started whenever there is at
		        			// least one paired device, whatever plResp is.
		        			if (oAgente.getImpresora() == 3) {
		        				RequestHandler rh = new RequestHandler();
		        				hThread = new Thread(rh);
		        				hThread.start();
		        			}
		        		}
		        	}
	    }catch (NullPointerException er) {
	    	piERROR_CODE=3;
	    	pcERROR_MENS = "Buscando Dispositivo " + er.getMessage();
	    	Toast.makeText(this, "ERROR 17:  " + er.getMessage(), Toast.LENGTH_LONG).show();
	    }catch (Exception er) {
			piERROR_CODE=4;
	    	pcERROR_MENS = "Buscando Dispositivo " + er.getMessage();
	    	Toast.makeText(this, "ERROR 18:  " + er.getMessage(), Toast.LENGTH_LONG).show();
		}	
        return plResp;
	 }
	
	 // Abre puerto conexion bluetooth
	 private boolean openBT() {
	        boolean plResp=false;
	        try {	
	        	Retardo(piRetardoBT);
	        	// Standard Bluetooth Serial Port Profile UUID, used for the RFCOMM socket to the
	        	// printer.
	        	UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	        	// If creating the socket throws, the error is ignored and mmSocket keeps its
	        	// previous value. If that value is null, the NullPointerException below is caught
	        	// and sets error code 5.
	        	try {
	        		mmSocket= mmDevice.createRfcommSocketToServiceRecord(uuid) ;
	        	}catch (Exception er) {}
	           	Retardo(piRetardoBT);
	        	if (mmSocket.isConnected()) {
	        		mmSocket.close();		
	        	}
	        	try {
	        		mmSocket.connect();
	        		mmOutputStream=mmSocket.getOutputStream();
	        		mmInputStream=mmSocket.getInputStream();
	        		plResp=true;
	        	}catch(IOException ex) {
	        		try {
	        			mmSocket= mmDevice.createRfcommSocketToServiceRecord(uuid) ;
	        			mmSocket.connect();
	        			mmOutputStream=mmSocket.getOutputStream();
	        			mmInputStream=mmSocket.getInputStream();
	        			plResp=true;
	        		}catch(Exception e) {
	        			pcERROR_MENS = "Abriendo Dispositivo " + ex.getMessage();
	        		}
	        	}
	        }catch (NullPointerException er) {
	        	piERROR_CODE=5;
	        	pcERROR_MENS = "Abriendo Dispositivo " + er.getMessage();
	        	Toast.makeText(this, "ERROR 19: " + er.getMessage(), Toast.LENGTH_LONG).show();
	        }catch (Exception er) {
	        	piERROR_CODE=6;
	        	pcERROR_MENS = "Abriendo Dispositivo " + er.getMessage();
	        	Toast.makeText(this, "ERROR 20: " + er.getMessage(), Toast.LENGTH_LONG).show();
	        } 
	        return plResp;
	 }
	
//***********************************************************************************************
//---------  CONTROL DE COPIAS
//***********************************************************************************************
	private void copias()  {
		try{
			int iDatoFinal = 0;
			plPrimeracopia = true;

            // COP holds one digit per document type: position 0 Pedido, 1 Factura and Albaran, 2
            // Nota Entrega. For example, "203" offers 2 copies of a Pedido, none of a Factura and
            // 3 of a Nota Entrega. A non-digit throws and shows ERROR 34.
            if (!pcTipoDoc.equals("")) {
                if (pcTipoDoc.equals("Pedido")) {
                    iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(0, 1));
                }
                if (pcTipoDoc.equals("Factura")) {
                    iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(1, 2));
                }
                if (pcTipoDoc.equals("Albaran")) {
                    iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(1, 2));
                }
                if (pcTipoDoc.equals("Nota Entrega")) {
                    iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(2, 3));
                }
            }

			if(iDatoFinal>0){
				int iProc=0;
				int iDato = iDatoFinal;
				for (int i = 0; i < iDato; i++) {
					// The loop reads plResul right after this call, so DialogoCopias must have set
					// plResul before it returns. iDatoFinal counts down the copies still on offer
					// while iDato keeps the starting count.
					DialogoCopias("Copias", "\u00bfDesea imprimir copia?", "",true,true,true,iDatoFinal);

					if(plResul==true) {
						if(iImpresora==1) {
							if(plK419) {
								new ImprimiendoBT_1().execute();
							} else {
								new ImprimiendoBT().execute();
							}
						}
						if(iImpresora==2) new ImprimiendoBT2().execute();
						if(iImpresora==3) {
							if(plSewooGrande) {
								new ImprimiendoBT3_1().execute();
							}else {
								new ImprimiendoBT3().execute();
							}
						}
					}else{
						DialogoAviso("Fin Impresion", "\u00bfImpresion correcta?", "",true,true,true);
						iProc=1;
						// Declining ends the loop and shows the closing question here; iProc=1
						// stops it being asked a second time after the loop.
						i=iDato;
					}
					iDatoFinal=iDatoFinal-1;
				}
				if(iProc==0) DialogoAviso("Fin Impresion", "\u00bfImpresion correcta?", "",true,true,true);
				}else{
				    DialogoAviso("Fin Impresion", "\u00bfImpresion correcta?", "",true,true,true);
				}
			}catch (Exception er) {
				Toast.makeText(this, "ERROR 34:  Error en Copias", Toast.LENGTH_LONG).show();
			}
		}
	
	
	/**
	 * Same as copias(), but it reconnects before every copy, always prints with ImprimiendoBT, and
	 * calls Salida when a copy is declined.
	 */
	private void copias1()  {
		try{
			int iDatoFinal = 0;
			plPrimeracopia=true;
				if (!pcTipoDoc.equals("")) {
					if (pcTipoDoc.equals("Pedido")) {
						iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(0, 1));
					}
				     if (pcTipoDoc.equals("Factura")) {
                   		iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(1, 2));
                 	 }
					 if (pcTipoDoc.equals("Albaran")) {
                   		iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(1, 2));
                  	 }
                   	 if (pcTipoDoc.equals("Nota Entrega")) {
                   		iDatoFinal = Integer.parseInt(oAgente.getCOP().substring(2, 3));
                   	 }
				}
				
				if(iDatoFinal>0){
					int iProc=0;
					int iDato = iDatoFinal;
					for (int i = 0; i < iDato; i++) {
						// The loop reads plResul right after this call, so DialogoCopias must have
						// set plResul before it returns. iDatoFinal, the copies still on offer, is
						// passed in and drops by one each pass.
						DialogoCopias("Copias", "\u00bfDesea imprimir copia?", "",true,true,true,iDatoFinal);
						if(plResul==true) {
				            if(mmOutputStream!=null) {
				            	mmOutputStream.flush();
				            	mmOutputStream.close();
				            }
				            if(mmInputStream!=null) {
				            	mmInputStream.close();
				            }
				            if(mmSocket!=null) {
				            	mmSocket.close();
				            }
				            piRetardoBT=0;
				            // Each accepted copy closes the current streams and socket and runs
				            // findBT and openBT again with no delay. The assignments inside the
				            // conditions keep plFind and plOpen matching the new connection.
				            if(plFind = findBT()) {	        		  			        	    	
				            	if(plOpen = openBT()) {
									beginListenForData();
									new ImprimiendoBT().execute();
				            	}else{
				            		AvisoSale("ERROR IMPRESION","No puede establecer conexion","");		  		
				            	}	
				            }else{
				            	AvisoSale("ERROR IMPRESION","No se encuentra dispositivo","");		  		
				            }
						}else{
							Salida();
							iProc=1;
							i=iDato;
						}
						iDatoFinal=iDatoFinal-1;
					}
					if(iProc==0) DialogoAviso("Fin Impresion", "\u00bfImpresion correcta?", "",true,true,true);
				}else{
					DialogoAviso("Fin Impresion", "\u00bf Impresion correcta?", "",true,true,true);
				}
			}catch (Exception er) {
				Toast.makeText(this, "Error en Copias", Toast.LENGTH_LONG).show();
			}
	}
	 
	 void closeBT() throws IOException {
	        try {
	        	// Set first so a worker polling stopWorker can stop; volatile makes the write
	        	// visible to that thread. Every exception is caught here, so closeBT never
	        	// actually throws.
	        	stopWorker = true;
	        	mmOutputStream.close();
	        	mmInputStream.close();
	        	mmSocket.close();
	        }catch (NullPointerException er) {
	            er.printStackTrace();
	        }catch (Exception er) {
	            er.printStackTrace();
	        }
	 }

	 public void pSUBRASI() throws IOException {
		    // Bytes 27, 45, 1; pSUBRANO sends the same sequence with 0, so the two are used as a
		    // pair.
		    mmOutputStream.write(27);
			mmOutputStream.write(45);
			mmOutputStream.write(1);
	}

	public void pSUBRANO() throws IOException {
	    mmOutputStream.write(27);
		mmOutputStream.write(45);
		mmOutputStream.write(0);
	}
	
	public void pDOBLESI() throws IOException {
		mmOutputStream.write(14);
	}

	public void pDOBLENO() throws IOException {
	   	mmOutputStream.write(20);
	}
	
	public void pSALTA(int lcPos) throws IOException {
	    mmOutputStream.write(27);
		mmOutputStream.write(97);
		// The char cast keeps 16 bits, and write(int) then sends only the low 8, so 300 goes out
		// as 44.
		mmOutputStream.write((char)lcPos);
	}

	 public void pSALTAFINAL(int liNumero) throws IOException {
			// Nothing is sent for zero or negative counts. Otherwise the argument sent is one
			// less: 5 sends 4, then 60 spaces and a newline.
			if (liNumero>0) {
				mmOutputStream.write(27);
		  		mmOutputStream.write(97);
		  		mmOutputStream.write((char) (liNumero-1));
		  		String pcTotal = "";
		  		pcTotal=MdShared.Repite(" ",60);
		  		pcTotal=pcTotal+"\n";
		  		mmOutputStream.write(pcTotal.getBytes());
			}
	 }

}
