package zalvilin.app;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;

/**
 * Printing activity. Builds the receipt from TmpImp and sends it to the
 * Epson printer; also holds the bitmap-to-ESC/POS conversion helpers.
 */
public class FrmImpri extends Activity implements ReceiveListener{
	private static String pcPedido;
	OutputStream mmOutputStream;
	private Integer piERROR_CODE = 0;
	public Context mContext;
	private PedidosCab oPedCab;
	private String pcNomFac;
	private String pcPDC;
	private String pcPDT;
	private int piDE;
	private int piLinYaImp;
	private int piNCliDE;
	private Integer piRetardoBT;
	private Integer piRetardoBTli;
	private String pcDatosFirma;
	private String pcDatosPobFirma;
	private SQLiteDatabase db;

	private String pcDirEpson = "";
	public static Printer mPrinter = null;

	private void nuevoCliPD() {
		try{					
			
			String SelectNC= "Select fiNCliDE,fcNCliPDC, fcNCliPDT " +
             		" FROM NUEVOCLI " +
             		" WHERE  fiNCli_Ind = "+ piDE;
             Cursor oCursorNC = db.rawQuery(SelectNC, null);
			
             if (oCursorNC.moveToFirst()){
            	 piNCliDE = oCursorNC.getInt(0);
            	 // A nonzero fiNCliDE points to another NUEVOCLI row, whose PDC and PDT are used
            	 // instead. Only one level is followed.
            	 if (piNCliDE == 0){
            		 pcPDC = oCursorNC.getString(1);
            		 pcPDT = oCursorNC.getString(2);
            	 }else{
            		 String SelectNC1 = "Select fcNCliPDC, fcNCliPDT " +
                    				" FROM NUEVOCLI " +
                    				" WHERE  fiNCli_Ind = " + oCursorNC.getInt(0);            		
                    Cursor oCursorNC1 = db.rawQuery(SelectNC1, null);
                    if (oCursorNC1.moveToFirst()){
                    	 pcPDC = oCursorNC1.getString(0);
                		 pcPDT = oCursorNC1.getString(1);
                    }
            	 }
			 	
             }
             oCursorNC.close();
            // When no row or no value is found, both fields default to "0".
            if (pcPDC  == null) pcPDC =  "0";
			if (pcPDT  == null) pcPDT =  "0";
			
		}catch(Exception e){
			Toast toast1 = Toast.makeText( this, "ERROR 10:  " + e.getMessage(), Toast.LENGTH_LONG);
            toast1.show();
		}
	}
	
	private void leerFirma(String pcNOMTRANS) throws IOException {
		try{
					
			File fInAux = new File(MdShared.RutaFirmas(getApplicationContext()));				

				File fFIrma = new File(fInAux,pcNOMTRANS+".jpg");

				// When the signature file does not exist, pcDatosFirma and pcDatosPobFirma keep
				// their previous values.
				if (fFIrma.exists()){

					ExifInterface iConf = new ExifInterface(fFIrma.getAbsolutePath());

					pcDatosFirma = iConf.getAttribute(ExifInterface.TAG_USER_COMMENT);				

					// Format is "description (latitudeRef longitudeRef)".
					pcDatosPobFirma = iConf.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION) + " (" + iConf.getAttribute(ExifInterface.TAG_GPS_DEST_LATITUDE_REF) + " " + iConf.getAttribute(ExifInterface.TAG_GPS_DEST_LONGITUDE_REF) + ")";

					iConf.saveAttributes();
						
					String lat = iConf.getAttribute(ExifInterface.TAG_GPS_DEST_LATITUDE_REF);


				}
		}catch (Exception e) {
			Toast toast1 = Toast.makeText(this, "", Toast.LENGTH_LONG);
			toast1.show();	        		    
		}
	}
	
	private boolean initializeObject() {
		try {
			mPrinter = new Printer(6, 
					                   Printer.MODEL_ANK,
					                   this);
	    
	    } catch (Exception e) {
	    	Toast toast = Toast.makeText(this, "ERROR 15: " +  e.getMessage(), Toast.LENGTH_LONG);
	    	toast.show();
	        return(false);
	    }
	    
	    // The listener is set only after the printer was created. On failure the method returns
	    // false with mPrinter unchanged.
	    mPrinter.setReceiveEventListener(this);
	
	    return(true);
	}
	
	
private boolean runPrintReceiptSequence() {
	
	    // The receipt is built before connecting, so a build failure never opens a connection.
	    if (!createReceiptData()) {
	        return(false);
	    }
	    
	    if (!printData()) {
	        return(false);
	    }
	    
	    return(true);
	}
	
	private boolean createReceiptData() {
	
		    String sRutaLogo = MdShared.FormaPathLOGO(getApplicationContext());
		    File fIMGLogo = new File(sRutaLogo,"logo.jpg");
		    BitmapFactory.Options opts = new BitmapFactory.Options();
		    // decodeFile returns null when logo.jpg is missing or unreadable. getWidth then
		    // throws, the catch below runs, and no receipt is built.
		    Bitmap logoBmp = BitmapFactory.decodeFile(fIMGLogo.getAbsolutePath(),opts);
		    
		   StringBuilder textData = new StringBuilder();
		    
		    if (mPrinter == null) {
		        return(false);
		    }
			
		    try {
		            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
		
		            mPrinter.addImage(logoBmp, 
		            		                 0, 
		            		                 0, 
		            		                 logoBmp.getWidth(), 
		            		                 logoBmp.getHeight(),
		                					 Printer.COLOR_1,
		                					 Printer.MODE_MONO,
		                					 Printer.HALFTONE_DITHER,
		                					 Printer.PARAM_DEFAULT,
		                					 Printer.COMPRESS_AUTO);
		            
		            mPrinter.addTextAlign(Printer.ALIGN_LEFT);
		            mPrinter.addFeedLine(1);
		        	
		       	 final Cursor oCursor = db.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
		       	   	   	                      		"WHERE TmpImp.fcImpTip = 'C' OR TmpImp.fcImpTip = 'D' " +
		       	   	   	                      		"OR TmpImp.fcImpTip = 'F' " +
		       	   	   	                      		"ORDER BY fcImpTip, fiImpLin", null);
		       	 
		         if (oCursor.moveToFirst()){
		        	 
		        	 do{
		        		  int linea = oCursor.getInt(1);		        		 
		                  String valor = oCursor.getString(3);
		                  String sTipo;

		                  sTipo = oCursor.getString(0).trim();
		                  if (sTipo.equals("C")){
		                	 
		                  }		                	 
		                  String sCOND = oCursor.getString(2);
		                  
		                  // "d" rows are printed as stored. Every other condition first goes
		                  // through ISOESP. In this section "s" rows also get a 40-character
		                  // separator of 38 dashes between spaces.
		                  if (sCOND.trim().equals("d")) {
					    		int ll = valor.length();						    												    		                      
		                    		textData.append(valor+"\n");							    		
							  }else{							  	  	          
								  if (sCOND.trim().equals("s")) {
									  	valor =  ISOESP(valor);							    		
							    		valor = valor+ "\n";
							    		textData.append(valor);
							    		 valor = " " + MdShared.Repite("-",38) + " ";
							    		textData.append(valor+ "\n");
								   }else{
									   	valor =  ISOESP(valor);
									   	int ll = valor.length();
								    	valor = valor+ "\n";

				    		      		textData.append(valor);								    	      	
								   }
							  } 
		                    	  
	                  // Optional per-row pause. Zero disables it.
	                  if (piRetardoBTli != 0){
							  Retardo(piRetardoBTli);
	                  }
		        	 }while(oCursor.moveToNext());
		         }
		         oCursor.close();
		        /*  Envia al buffer de impresion */
		        mPrinter.addText(textData.toString());
		        textData.delete(0, textData.length());
		        
		       	 final Cursor oCursor1 = db.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
       	   	   	                      		"WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' " +       	   	   	                      		
       	   	   	                      		"ORDER BY fcImpTip, fiImpLin" , null);
		       	 
		         if (oCursor1.moveToFirst()){
		        	 
		        	 do{
		        		  int linea = oCursor1.getInt(1);
		        		  
		        		  // Only lines not printed yet
		        		  if (linea > piLinYaImp) {
		        		  
				              String sCOND = oCursor1.getString(2);
		            	    		
				              	  String valor = oCursor1.getString(3);		        		  
							      if (sCOND.trim().equals("d")) {
							    		int ll = valor.length();						    												    		                      
							    		textData.append(valor+"\n");							    		
				    		            
				    		            /*  Envia al buffer de impresion */
				    		            mPrinter.addText(textData.toString());
				    		            textData.delete(0, textData.length());
				    		            
							    	}else{
							    		
					    		    	if (sCOND.trim().equals("s")) {
					    		    		int ll = valor.length();
					    		    		
									    	valor = valor+ "\n";
									    	textData.append(valor);
									    	valor = " " + MdShared.Repite("-",38) + " ";
									    	textData.append(valor+ "\n");
									    	
									   	    /*  Envia al buffer de impresion */
								    		mPrinter.addText(textData.toString());
								    		textData.delete(0, textData.length());
								    		
					    		    	}else{					    		    		
					    		    		if (sCOND.trim().equals("l")) {	
					    		    			// The font set here stays in effect for all later
					    		    			// text until another addTextFont call.
					    		    			mPrinter.addTextFont(4);				    		    			
					    		    			int ll = valor.length();
					    		    			valor = valor+ "\n";
					    		    			textData.append(valor);	

					    		    			/*  Envia al buffer de impresion */
									    		mPrinter.addText(textData.toString());
									    		textData.delete(0, textData.length());
									    		
					    		    		}else {
						    		    		
					    		    			mPrinter.addTextFont(Printer.FONT_B);

												int ll = valor.length();
										    	valor = valor + "\n";

										    	textData.append(valor);
										    		
									    	    /*  Envia al buffer de impresion */
									    		mPrinter.addText(textData.toString());
									    		textData.delete(0, textData.length());	
															    		
					    		    		}
					    		    	}
							    		    
								   }
							      piLinYaImp = piLinYaImp +1;
							      
							      if (piRetardoBTli != 0){
									  Retardo(piRetardoBTli);
			                      }
							      float ancho = oCursor1.getFloat(4);
							                   
		        		  }
		        	 }while(oCursor1.moveToNext());
		         }
		         oCursor1.close();
		       		       		    
			        mPrinter.addFeedLine(1);
			        
			        mPrinter.addTextFont(Printer.FONT_B);
			        
      	         	Retardo(piRetardoBT);
	         
			       	 final Cursor oCursor2 = db.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
			       			"WHERE TmpImp.fcImpTip = 'P' " +
			       			"OR TmpImp.fcImpTip = 'Q' " +
			       			"OR TmpImp.fcImpTip = 'R' " +
			       			"OR TmpImp.fcImpTip = 'S' " +
			       			"OR TmpImp.fcImpTip = 'T' " +
			       			"OR TmpImp.fcImpTip = 'U' " +
			       			"OR TmpImp.fcImpTip = 'V' " +
							"OR TmpImp.fcImpTip = 'X' " +
							"OR TmpImp.fcImpTip = 'N'" +
			       			"ORDER BY fcImpTip, fiImpLin" , null);
			       	 
			         if (oCursor2.moveToFirst()){
			        	 
			        	 do{
		                 String valor = oCursor2.getString(3);
		                
		                 String sCOND = oCursor2.getString(2);
		                 
		                 // "d" rows go straight to the printer, ahead of any text still held in
		                 // textData, which is only sent after the loop.
		                 if (sCOND.trim().equals("d")) {
		                	 
		                	 // A "d" row with line number 0 switches to double width and height.
		                	 // The size stays until a non-"d" row resets it to 1x1.
		                	 if (oCursor2.getInt(1) == 0) {
		                		    
		                		 String espacios = MdShared.Repite(" ",40);
		                		    
		                		    mPrinter.addTextSize(2, 2);
		                		    
		                		    textData.append(espacios+ "\n");
			    		            
		                	 }
		                	 
		                	 mPrinter.addText(valor + "\n");
		                	 
		                 }else {
		                	
		                     mPrinter.addTextSize(1, 1);
		                     
					    	 if (sCOND.trim().equals("s")) {
					    		int ll = valor.length();
						    	valor = valor+ "\n";
						    	textData.append(valor);
						    	
						    	valor = " " + MdShared.Repite("-",38) + " ";
						    	
						    	textData.append(valor + "\n");
						    	
						    	String sTipo = oCursor2.getString(0);
						    	
						    	// X rows get an extra blank 40-space line after their separator.
						    	if (sTipo.equals("X")) {
						    		valor = MdShared.Repite(" ",40);
						    		
						    		 textData.append(valor + "\n");
						    	}
				    		
							   }else {
									   
										    int ll = valor.length();
										    valor = valor + "\n";
										    textData.append(valor);
								   
				    		}
		                	  
		                 }
			        	 }while(oCursor2.moveToNext());
			         }
			         oCursor2.close();
			       		       		    
			        /*  Envia al buffer de impresion */
			        mPrinter.addText(textData.toString());
			        textData.delete(0, textData.length());

			       if (oPedCab.getcTBAI() != null) {
			    	   mPrinter.addTextAlign(Printer.ALIGN_RIGHT);
			    	   mPrinter.addFeedLine(1);
			    	   
					    String valor = oPedCab.getcTBAI().trim() + "\n";
					    textData.append(valor);
					    
					    /*  Envia al buffer de impresion */
					    mPrinter.addText(textData.toString());
			    	    textData.delete(0, textData.length());
			       }

			        if (GestionQR()) {
			        	String sRutaBD = MdShared.RutaBD(getApplicationContext());
			       				        	
				        File fIMGLogoQR = new File(sRutaLogo,"QRTBAI.bmp");
				        BitmapFactory.Options optsQR = new BitmapFactory.Options();
				        Bitmap qrBmp = BitmapFactory.decodeFile(fIMGLogoQR.getAbsolutePath(),optsQR);	        
		
			            mPrinter.addImage(qrBmp, 
			            		                 0, 
			            		                 0, 
			            		                 qrBmp.getWidth(), 
			            		                 qrBmp.getHeight(),
			                					 Printer.COLOR_1,
			                					 Printer.MODE_MONO,
			                					 Printer.HALFTONE_DITHER,
			                					 Printer.PARAM_DEFAULT,
			                					 Printer.COMPRESS_AUTO);
			        }	        
			      
			        // The cut must come last, after the TicketBAI text and the QR image.
			        mPrinter.addCut(Printer.CUT_FEED);
			        
		    } catch (Exception e) {
		    	// Drops the commands already queued so that a half-built receipt is never sent.
		    	mPrinter.clearCommandBuffer();
		        return(false);
		    }
		    
		    return(true);
		}
		
	private boolean printData() {		
			
		    if (mPrinter == null) {
		        return(false);
		    }
		
		    if (!connectPrinter()) {
		    	 // Clears the built receipt so that a later attempt does not send it a second
		    	 // time.
		    	 mPrinter.clearCommandBuffer();		        
		         return(false);
		    }
		    
		    try {
		        // Returning true only means the data was handed to the printer. The outcome
		        // arrives through the receive listener.
		        mPrinter.sendData(Printer.PARAM_DEFAULT);
		    }
		    catch (Exception e) {
		    	mPrinter.clearCommandBuffer();
		    	
		        try {
		            mPrinter.disconnect();
		        }
		        catch (Exception ex) {
		            // Do nothing
		        }
		        
		        return(false);
		    }
		    
		    return(true);
		}
		
	private boolean connectPrinter() {
		    
		    if (mPrinter == null) {
		        return(false);
		    }
		    
		    try {
		    	/* Epson Printer for connecting... */
		        mPrinter.connect(pcDirEpson, Printer.PARAM_DEFAULT);
		    }
		    catch (Exception e) {
		        return(false);
		    }
		    
		    return(true);
		}
		    
	private void disconnectPrinter() {
		    if (mPrinter == null) {
		        return;
		    }
		    
		    // The loop repeats only for ERR_PROCESSING, retrying every 500 ms while the printer is
		    // busy. Any other result clears the buffer, calls Salida once and returns.
		    while (true) {
			    try {	    	
			    	mPrinter.disconnect();    
			    } catch (final Exception e) {
			    	
			    	if (e instanceof Epos2Exception) {
		        		
		        		//Note: If printer is processing such as printing and so on, the disconnect API returns ERR_PROCESSING.
		        		if (((Epos2Exception) e).getErrorStatus() == Epos2Exception.ERR_PROCESSING) {        				
		        			try {
									Thread.sleep(500);
									
		        			}
		        			catch (Exception ex) {
		        				// Do nothing
		        			}
		        			// Retry the disconnection
		        			continue;
		        		}else{
		        			runOnUiThread(new Runnable() {
				                public synchronized void run() {
				                }
				            });
		                    
		        		}
		        		
		        	}else {
		        		
		        		runOnUiThread(new Runnable() {
				                public synchronized void run() {
				                }
				            });
		        	}
			    }
		    
			    mPrinter.clearCommandBuffer();
			    Salida();
			    return;
		    }
	}
	
	private void dispPrinterWarnings(PrinterStatusInfo status) {
	    if (status == null) {
	        return;
	    }	    
	}
	 
	
	public class CrearCopiaFichero extends AsyncTask<String, Integer, Integer> {
	    
		private String cCarpetaDest = "";

		String cOrigen = "";
	    String cDestino = "";
		int i = 0;
		int j = 0;
		int progress = 0;
		boolean salir = false;
		boolean todosocupados = false;
		
	    public CrearCopiaFichero() {
	    	CargaPathbtPDF();
	    	
	    }
	
		protected void onPreExecute(){
			piERROR_CODE = 0;	   
		}
		
	    @Override
	    protected Integer doInBackground(String... arg0) {
	    	Context mContext =  getApplicationContext();
	    	
	    	cOrigen =  	pcNomFac;
	    	
			File inFile = new File(cOrigen);
			
			String cNombreFichero = inFile.getName().toString();
			
			long filesize = inFile.length();
			
			String RutaBD  = MdShared.RutaBD(FrmImpri.this.mContext);
			String RutaBDFiles = RutaBD+ "Files/";
			
			// The copy target is RutaBD plus "Files/" plus the trimmed order number.
			String pathPed = RutaBDFiles + pcPedido.trim();
			File ficheroPed = new File(pathPed);
			
			File dir = new File(RutaBDFiles);
		
			// Any existing copy is deleted first. The directory is only created when no copy
			// existed.
			if (ficheroPed.exists()) {
				ficheroPed.delete();
			}else {
				if (!dir.exists())
				{//si no existe, va a intentar crear el directorio
		    		boolean      suceso;      
		    		suceso    = dir.mkdirs();
				}
			}
			

			  InputStream out = null;
			  
			  boolean todoOK = true;
			  
			  try {
				out = new FileInputStream(cOrigen);
				todoOK = true;
			} catch (FileNotFoundException e1) {
				todoOK = false;
				// Error codes: 1 source not opened, 2 target not created, 3 read or write failure,
				// 4 and 5 close failures on source and target.
				piERROR_CODE = 1;
				e1.printStackTrace();
			}
			  
			OutputStream output = null;
			try {
					output = new FileOutputStream(pathPed);
			} catch (FileNotFoundException e) {
				piERROR_CODE = 2;
				todoOK = false;
				e.printStackTrace();
			}

			if (todoOK) {
				try{
					try {
						byte[] buffer = new byte[1024];
						int read = 0;
						
						// An empty source returns -1 on the first read, so the loop body never
						// runs. That also means filesize is never 0 when it divides.
						while ((read = out.read(buffer)) > 0) {
							j = j + read;
							
							// Percent copied. For example, 2048 of 4096 bytes gives 50.
							progress = (int)((float)(j*100)/filesize);
							
							publishProgress(progress);
							
							output.write(buffer, 0, read);
						}
					} catch (IOException e) {
						piERROR_CODE = 3;
						e.printStackTrace();
					}
				}
				finally
				{
					try
					{
						out.close();
					} catch (IOException e)
					{
						piERROR_CODE = 4;
						e.printStackTrace();
					}
					try
					{
						output.close();							 
					} catch (IOException e)
					{
						piERROR_CODE = 5;
						e.printStackTrace();
					}
					
					File todoOK1 = new File(pathPed);
					
					if (todoOK1.exists()) {
						
					}
				}
			}
	        // Always returns null. Errors are reported only through piERROR_CODE.
	        return null;    
	    }
	
	    protected void onProgressUpdate(Integer... valor) {        
	    	int progreso = valor[0].intValue();
	    	super.onProgressUpdate(valor);
	    	
	    }
	    
	    @Override
	    protected void onPostExecute(Integer bytes) {
	    	
	    	if (piERROR_CODE == 2) {
	    		String cMen = "No se puede grabar en " + cCarpetaDest; 
	    	}
	    	try{
	    		
	    		// Runs whatever piERROR_CODE holds, and its exceptions are ignored.
	    		EnvioArtchivo(pcPedido.trim());
	    		}catch(Exception e){
	    		
	    	}
	    }
	    
	}


private static String hexStr =  "0123456789ABCDEF";
private static String[] binaryArray =   {"0000","0001","0010","0011",
                                    "0100","0101","0110","0111",
                                    "1000","1001","1010","1011",
                                    "1100","1101","1110","1111"};

public void printPhoto(Bitmap bitmap){
    try {
      if (bitmap != null) {
        byte[] command = null;
        
        command = decodeBitmap(bitmap);
        
        // Raw image bytes go straight to the Bluetooth stream, followed by the configured delay.
        mmOutputStream.write(command);
        
        Retardo(piRetardoBT);
        
      } else {
        Log.e("Print Photo error", "the file isn't exists");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("PrintTools", "the file isn't exists");
      Toast.makeText(FrmImpri.this, "Ahora estoy aca en imagen"  + e, Toast.LENGTH_LONG).show();
      
    }
  }

public static byte[] decodeBitmap(Bitmap bmp){
	int bmpWidth = bmp.getWidth();
	int bmpHeight = bmp.getHeight();
	
	List<String> list = new ArrayList<String>(); //binaryString list
	StringBuffer sb;


		// Each row is padded with zero bits up to a whole byte. binaryListToHexStringList cuts
		// rows into 8-character groups, so a row that is not a multiple of 8 would break it.
		int bitLen = bmpWidth / 8;
		int zeroCount = bmpWidth % 8;
				
		String zeroStr = "";
		if (zeroCount > 0) {
			bitLen = bmpWidth / 8 + 1;
			for (int i = 0; i < (8 - zeroCount); i++) {
				zeroStr = zeroStr + "0";
			}
		}
		
		for (int i = 0; i < bmpHeight; i++) {
			sb = new StringBuffer();
			for (int j = 0; j < bmpWidth; j++) {
				int color = bmp.getPixel(j, i);
				
				int r = (color >> 16) & 0xff;
	            int g = (color >> 8) & 0xff;
	            int b = color & 0xff;
				
				// if color close to white, bit='0', else bit='1'
				if (r > 160 && g > 160 && b > 160)
					sb.append("0");
				else
					sb.append("1");							
			}
			
			if (zeroCount > 0) {
				sb.append(zeroStr);
			}
			
			list.add(sb.toString());
		}
								
	List<String> bmpHexList = binaryListToHexStringList(list);
	String commandHexString = "1D763000";		
		
	// Row width in bytes, rounded up: 100 pixels give 12 full bytes plus 4 bits, so 13, written as
	// "0d" and then "0d00". Any width up to 255 bytes becomes one low byte followed by a zero high
	// byte.
	String widthHexString = Integer.toHexString(bmpWidth % 8 == 0 ? bmpWidth / 8: (bmpWidth / 8 + 1));
    
	if (widthHexString.length() > 2) {
		
		} else if (widthHexString.length() == 2) {			
	} else if (widthHexString.length() == 1) {
			widthHexString = "0" + widthHexString;
		}		 		    
		widthHexString = widthHexString + "00";
		 
     
    // Height is in pixel rows and uses the same low-then-high layout: 50 rows become "32" and then
    // "3200".
    String heightHexString = Integer.toHexString(bmpHeight);
    
    if (heightHexString.length() > 2) {		
    } else if (heightHexString.length() == 2) {							
    } else if (heightHexString.length() == 1) {
        	heightHexString = "0" + heightHexString;
        }
    heightHexString = heightHexString + "00";
    
	List<String> commandList = new ArrayList<String>();
	// The header comes first and is followed by one hex string per pixel row, so the output is the
	// header bytes and then height times widthBytes image bytes.
	commandList.add(commandHexString+widthHexString+heightHexString);
	commandList.addAll(bmpHexList);

	
	return hexList2Byte(commandList);

}


public static List<String> binaryListToHexStringList(List<String> list) {
	List<String> hexList = new ArrayList<String>();
	for (String binaryStr : list) {
		StringBuffer sb = new StringBuffer();
		// Needs every row length to be a multiple of 8, which decodeBitmap guarantees by padding.
		// For example, "1010000100001111" becomes "A10F".
		for (int i = 0; i < binaryStr.length(); i += 8) {			
			String str = binaryStr.substring(i, i+8);						
			
			String hexString = myBinaryStrToHexString(str);
			sb.append(hexString);
		}
		
		hexList.add(sb.toString());
	}
	return hexList;
	
}

/**
 * Expects exactly 8 characters of '0' and '1'. Each half is matched against binaryArray, whose
 * index is the nibble value, so "10100001" gives "A1". A half that matches nothing adds no
 * character.
 */
public static String myBinaryStrToHexString(String binaryStr) {		 
	String hex = "";				
	String f4 = binaryStr.substring(0, 4);
	String b4 = binaryStr.substring(4, 8);			
	for (int i = 0; i < binaryArray.length; i++) {				
		if (f4.equals(binaryArray[i]))
			hex += hexStr.substring(i, i+1);
	}			
	for (int i = 0; i < binaryArray.length; i++) {				
		if (b4.equals(binaryArray[i]))
			hex += hexStr.substring(i, i+1);
	}	
			
	return hex;
}

/*
 * Converts a list of hex strings into a single byte array
 */
public static byte[] hexList2Byte(List<String> list) {
	List<byte[]> commandList = new ArrayList<byte[]>();			
	
	for (String hexStr : list) {
		commandList.add(hexStringToBytes(hexStr));
	}	
	byte[] bytes = sysCopy(commandList);
	return bytes;
}


public static byte[] hexStringToBytes(String hexString) {
	// Null or empty input gives null, not an empty array.
	if (hexString == null || hexString.equals("")) {
		return null;
	}
	// charToByte only knows uppercase digits, hence the conversion. An odd trailing character is
	// dropped, so "0D00" gives two bytes, 0x0D and 0x00.
	hexString = hexString.toUpperCase();
	int length = hexString.length() / 2;
	char[] hexChars = hexString.toCharArray();
	byte[] d = new byte[length];
	for (int i = 0; i < length; i++) {
		int pos = i * 2;
		d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
	}			
	
	return d;
}

/**
 * The first pass sums the lengths so that the result is allocated once. The second pass appends
 * the arrays in list order.
 */
public static byte[] sysCopy(List<byte[]> srcArrays) {
	int len = 0;
	for (byte[] srcArray : srcArrays) {
		len += srcArray.length;
	}
	byte[] destArray = new byte[len];
	int destLen = 0;
	for (byte[] srcArray : srcArrays) {
		System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
		destLen += srcArray.length;
	}		 		
	return destArray;
}

private static byte charToByte(char c) {			
	return (byte) "0123456789ABCDEF".indexOf(c);
}


/**
 * Returns null when the file cannot be decoded or decoding throws.
 */
public static Bitmap getBitmap(String path) {
	Bitmap bitmap = null;
	try {
	    bitmap = BitmapFactory.decodeFile(path);
	    Log.e("Bitmap", "returned");
	}catch(Exception e) {
	    return null;
	}
	
	return bitmap;
}


}
