package zalvilin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import zalvilin.WeService.WSEnviaFichero;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorGeneral;
import zalvilin.bbdd.GestorNuevoCli;
import zalvilin.bbdd.GestorOrdRutas;
import zalvilin.bbdd.GestorPenCobro;
import zalvilin.beans.General;

public class FrmComm extends Activity implements WSEnviaFichero.AsyncResponse{

	//clases genericas para todas las FRMS y BDs
    private SQLiteDatabase db;
	private GestorBD			myBDAdapter;
    private GestorGeneral gestorGEN;
    private GestorPenCobro		gestorPENCOB;
    private GestorOrdRutas gestorORDRUTAS;
    private GestorNuevoCli gestorNuevoCli;
    private General oGeneral;

	//ALGUNOS PARAMETROS QUE HEMOS DE CONOCER,,,,
    private String 			pcNombreBD;
	SharedPreferences	prefe; 			//los atributos de la conexion
	private String			pcShLicencia, pcShURL,pcShURLMDI, pcShEmisor, pcShEmpresa, pcShDelegacion;
	private boolean 			plExterna;
	private Boolean 			plSOLORECA;
	CheckBox			chkIP;
	private int				piUltimaCopia;
	private boolean 			plResul;
	private boolean 			plCopiasGD;
	private boolean 			plERROR;

	private File 				fEnvio;
	private String 				pcFichEnvioPDA;

	private Dialog customDialog = null;
	private Dialog customDialog2 = null;
	private Handler handler = null;

	/**
	 * Indexed by traslado number; 1 marks a traslado whose lines are all prepared.
	 */
	private int [] iOKRecargas;
	private Boolean 	plHayInventario;
	private boolean plEnvAuto;

	/**
	 * Returns 0 when there is no file, 1 when it exists, and 2 when the check fails. With
	 * plCopiasGD an existing file is deleted and 0 is returned. Always sets fEnvio first, which
	 * COPIAEnviadoI and BorraFichPDA use afterwards.
	 */
	private int ExisteFicheroPDA() {
    	int liRet = 0;
        try { 		// VERIFICO SI EXISTE
     	  	File lcTemp = new File (getExternalFilesDir(null) + "/MiBaseDeDatos/" );
    	     if(!lcTemp.exists()) {
    	       	System.out.println("creando directorio: MiBaseDeDatos");
    	       	lcTemp.mkdirs();
    	     }

    	     fEnvio = new File (lcTemp, pcFichEnvioPDA);
    	     if(fEnvio.exists()) {
    	    	 liRet = 1;
    	     }
    	     if (liRet==1) {
    		     if (plCopiasGD) {
   				     	fEnvio.delete();
    		     		liRet = 0;
    		     }
    	    }
        } catch (Exception e){
    	   	liRet = 2;
        	AvisoVOLVER("Test fichero.","ERROR: No puedo crear fichero.","","EXIT");
        }
        return liRet;
    }

	private boolean BorrarTablas() {
		boolean lRet = true;
		try {
			db.execSQL("DELETE FROM PedidosCab");
			db.execSQL("DELETE FROM PedidosLin");
			db.execSQL("DELETE FROM PedidosIva");
			db.execSQL("DELETE FROM PedLinTRZ");
			db.execSQL("DELETE FROM EnvaseLin");
			db.execSQL("DELETE FROM Cobros");
			db.execSQL("DELETE FROM Pagares");
			db.execSQL("DELETE FROM Auditoria");

			if (plSOLORECA) {
				Cursor leeTrasladosCab = db.rawQuery("SELECT * FROM TrasCab ORDER BY fiTrasNum",null);
				if (leeTrasladosCab.moveToFirst()) {
					do {
						// iOKRecargas must already be filled by RecargasPreparadas. Only traslados
						// marked 1, meaning every line was prepared, are deleted; the others stay
						// for a later send. An index past the array's end throws and ends in the
						// catch below.
						if(iOKRecargas[leeTrasladosCab.getInt(0)] == 1){
							db.execSQL("DELETE FROM TrasCab WHERE TrasCab.fiTrasNum = " + leeTrasladosCab.getInt(0));
							db.execSQL("DELETE FROM TrasLin WHERE TrasLin.fiTralNum = " + leeTrasladosCab.getInt(0));
							db.execSQL("DELETE FROM TrasLinTRZ WHERE TrasLinTRZ.fiTrzlCod = " + leeTrasladosCab.getInt(0));
							db.execSQL("DELETE FROM TrasEnv WHERE TrasEnv.fiTravNum = " + leeTrasladosCab.getInt(0));

						}
					} while (leeTrasladosCab.moveToNext());
				}
				leeTrasladosCab.close();
			} else {
				db.execSQL("DELETE FROM TrasCab");
				db.execSQL("DELETE FROM TrasLin");
				db.execSQL("DELETE FROM TrasLinTRZ");
				db.execSQL("DELETE FROM TrasEnv");
			}

			db.execSQL("DELETE FROM ReguLin");
			db.execSQL("DELETE FROM ReguLinTRZ");
			db.execSQL("DELETE FROM Inventa");
			db.execSQL("DELETE FROM InvTRZ");
			db.execSQL("DELETE FROM IncDay");
			db.execSQL("DELETE FROM WebNotas");
			db.execSQL("DELETE FROM CliMODF");
			// These filtered deletes use the same conditions DatosEnviar uses for cases 12, 17 and
			// 14. Only rows that qualified for sending are removed.
			db.execSQL("DELETE FROM  EncuestasResp WHERE fiEncRActualizada = 1 ");
			db.execSQL("DELETE FROM  EEOportunidades WHERE fcEEOpMatado = '1'  ");
			db.execSQL("DELETE FROM NUEVOCLI");
			db.execSQL("DELETE FROM OBJEPS WHERE fcObjPSOk = '1'");
			db.execSQL("DELETE FROM TmpImTrz");

			// Depends on the character at index 17 of getFun(). A shorter string throws and falls
			// into the catch, which sets plERROR.
			if (oGeneral.getFun().substring(17, 18).trim().equals("1")){
				db.execSQL("DELETE FROM AlbCirCab");
				db.execSQL("DELETE FROM AlbCirLin");
				db.execSQL("DELETE FROM AlbCirHis");
			}
		} catch (Exception e) {
			plERROR = true;
			AvisoVOLVER("ERROR al borrar tablas", e.getMessage(), "", "EXIT");
			lRet = false;
		}
		return lRet;
	}

	public void Copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		// Copies in 1024-byte chunks and overwrites dst if it already exists.
		byte[] buf = new byte[1024]; // Transfer bytes from in to out
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	private void COPIAEnviadoI() {
        try { 
    	     File oDir = new File (getExternalFilesDir(null) + "/MiBaseDeDatos/Copias" );	 
    	     if(!oDir.exists()){
    	    	oDir.mkdirs(); 
    	     }
    	     COPIAEnviadoII(oDir);  
        } catch (Exception e){
        	AvisoVOLVER("","ERROR: No puedo crear Copia.","","");
        } 
    }
      
    public void COPIAEnviadoII(File oDir) throws IOException {  
    	int liNum = 0;
    	String lcFile = "";
		List<String> lcLista = Arrays.asList(oDir.list());
		Collections.sort( lcLista,Collections.reverseOrder());
		// con 10 copias se borra la mas antigua (la ultima en orden inverso)
		for (Iterator<String> it = lcLista.iterator(); it.hasNext(); lcFile = (String) it.next()) liNum++;
		// The oldest copy is removed only when there are exactly 10, which keeps the folder at 10
		// after the new copy is written.
		if (liNum == 10) {
			new File (oDir, lcFile).delete();
		}  

        SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmm", new Locale("es_ES"));  
        Date now = new Date();  
        // File name is empresa + delegacion + a yyyyMMddHHmm stamp + ".TXT". Two sends within the
        // same minute write to the same name.
        lcFile = pcShEmpresa + pcShDelegacion + formatter.format(now) + ".TXT"; 
		Copy(fEnvio, new File (oDir, lcFile));  
    }


    /**
     * Opens the database only once; later calls reuse db. Must succeed before CargaGestores, whose
     * managers all share this db.
     */
    private boolean AbrirBD() {
    	boolean lRet = true;
    	try {    	
    		if (myBDAdapter==null) {
    			myBDAdapter = new GestorBD(this);
    			db = myBDAdapter.getWritableDatabase();
    		}
    	} catch (Exception e){
    		Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show(); 
    	    lRet = false;
    	}
     	return lRet;
    }
    

	private void Salida() {
		// db is only non-null after AbrirBD has succeeded, so the adapter is closed only when it
		// was opened.
		if (db!=null) {
			db.close();
			myBDAdapter.close();
		}
      	setResult(RESULT_OK);
      	finish();
	}
   
    public void leeParametros() {
 	   prefe = this.getSharedPreferences("parametros", Context.MODE_PRIVATE);   
 	   pcShLicencia = prefe.getString("licencia", ""); 
	   pcShEmisor = prefe.getString("emisor",  "");  
 	   pcShEmpresa = prefe.getString("empresa",  ""); 
 	   pcShDelegacion = prefe.getString("delegacion",  "");

 	   // piUltimaCopia is kept in the range 0 to 9; a stored 10 or more restarts at 0.
 	   piUltimaCopia = prefe.getInt("copiaSrv", 0);  
 	   if (piUltimaCopia >= 10) piUltimaCopia = 0; 	   

 	   // chkIP must already be bound before this runs. plExterna is only ever set to true here,
 	   // never back to false.
 	   if (prefe.getBoolean("ipEXTER", false)) {
		   chkIP.setChecked(true); 
    	   plExterna = true;
 	   }
 	   pcShURL = "http://" + prefe.getString("externa",  "") + ":" + prefe.getString("puertoWS",  "") + prefe.getString("nombreWS", "/wsa/wsa1") ;
 	   pcShURLMDI = "http://" + "203.0.113.10" + ":" + 8081 + prefe.getString("nombreWS", "/wsa/wsa1") ;
   }

    
    private void CargaGestores() {
        this.gestorGEN = new GestorGeneral(db);
   	  	this.gestorPENCOB = new GestorPenCobro(db);
   	  	this.gestorORDRUTAS = new GestorOrdRutas(db);
   	 	gestorNuevoCli = new GestorNuevoCli(db,this);
    }  

    /**
     * Needs gestorGEN from CargaGestores. oGeneral is required by BorrarTablas.
     */
    private boolean CargaGenerales() {
    	boolean lRet = true;
   	  	try {
     		oGeneral = gestorGEN.leeGeneral();
    	} catch (Exception e){
    		lRet = false;	
    	} 
    	return lRet;
    } 

    private String Filtro(String XString) {
    	String XStringTmp = "",XStringOk = "";
    	for (int i=0; i< XString.length(); i++) {
     		char XLetra = XString.charAt(i);
    		if (XLetra == '¥' ||  XLetra == 'Ñ')
    			XStringTmp = XStringTmp + "N";
    		else
    			XStringTmp = XStringTmp + XString.substring(i, i+1);
    	}
        String XLetra = "";
        for (int i = 0; i < XStringTmp.length(); i++) {
                String pcTemp = XStringTmp.substring(i, i + 1);

                XLetra = "";
                if (pcTemp.trim().equals("ç") || pcTemp.trim().equals("Ç"))
                        XLetra = "c";
                // The apostrophe test is repeated lower down with "."; the later assignment wins,
                // so "'" becomes "." and only "´" becomes "-".
                if (pcTemp.trim().equals("'") || pcTemp.trim().equals("´"))
                        XLetra = "-";
                if (pcTemp.trim().equals("Ñ") || pcTemp.trim().equals("ñ"))
                        XLetra = "N";
                if (pcTemp.trim().equals("á") || pcTemp.trim().equals("à"))
                        XLetra = "a";
                if (pcTemp.trim().equals("é") || pcTemp.trim().equals("è"))
                        XLetra = "e";
                if (pcTemp.trim().equals("í") || pcTemp.trim().equals("ì"))
                        XLetra = "i";
                if (pcTemp.trim().equals("ó") || pcTemp.trim().equals("ò"))
                        XLetra = "o";
                if (pcTemp.trim().equals("ú") || pcTemp.trim().equals("ù"))
                        XLetra = "u";
                if (pcTemp.trim().equals("Á") || pcTemp.trim().equals("À"))
                        XLetra = "A";
                if (pcTemp.trim().equals("É") || pcTemp.trim().equals("È"))
                        XLetra = "E";
                if (pcTemp.trim().equals("Í") || pcTemp.trim().equals("Ì"))
                        XLetra = "I";
                if (pcTemp.trim().equals("Ó") || pcTemp.trim().equals("Ò"))
                        XLetra = "O";
                if (pcTemp.trim().equals("Ú") || pcTemp.trim().equals("Ù"))
                        XLetra = "U";
                if (pcTemp.trim().equals("¦"))
                        XLetra = "a";
                if (pcTemp.trim().equals("'"))
         				XLetra = ".";
                
                // Characters with no mapping are copied unchanged, including whitespace, which
                // trims to "".
                if (XLetra.trim().equals(""))
                        XStringOk += XStringTmp.substring(i, i + 1);
                else
                        XStringOk += XLetra;
        }
        return XStringOk;	
	}
 
	private void BorraUSBworkTXT() {
		// PROCEDIMIENTO QUE BORRA LOS FICHEROS UDSBYAWORK.TXT QUE HAYAN QUEDADO DE ANTERIORES RUTAS  
		try {
	        String dirpath;
	        File file;
			dirpath = new File (getExternalFilesDir(null) + "/MiBaseDeDatos/" ).getAbsolutePath();
		    file = new File(dirpath+"/usbyawork.txt");
		    if(file.exists()) file.delete();
	   	} catch (Exception e) {
	   		Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show(); 
		}
	}

	private void BorraFichPDA() {
		// The backup copy is taken before fEnvio is deleted, since the copy reads from it.
		// CopiarAlmacenes runs only if the delete worked and no earlier step set plERROR.
		COPIAEnviadoI();
	    if(fEnvio.delete()) {
	    	if (!plERROR) {
		    	try {
		    		CopiarAlmacenes();
		    	} catch (Exception e){
		    		AvisoVOLVER("Error copiando almacen",e.getMessage(),pcNombreBD,"EXIT");
		    	}
	    	}
	    	
	    	if (!plEnvAuto) {
	    		AvisoVOLVER("","El fichero ha sido enviado satisfactoriamente","","BORRADO");
	    	} else {
	    		
	    		if (customDialog2!=null) customDialog2.dismiss();
	    		AccionEnvAuto("BORRADO");
	    		// Result code 11 tells the caller the automatic send ended with the file deleted,
	    		// unlike RESULT_OK from Salida.
	    		setResult(11);
	    		finish();
	    	}

	    } else {
	    	AvisoVOLVER("","El fichero no puede ser borrado","","");
	    }
	}

	private void BorraFichPDF() {
		String ENV_DIRECTORY = getExternalFilesDir(null) + "/MiBaseDeDatos/";

		File mFolder = new File(ENV_DIRECTORY);
		File[] listFile=mFolder.listFiles();
		if(listFile!=null){
			int loop;
			for(loop=0; loop<listFile.length; loop++){
				String name=listFile[loop].getAbsolutePath();
				// Matches any name ending in "pdf", case-sensitive and with no dot required, only
				// in the top level of MiBaseDeDatos.
				if(name.endsWith("pdf")) new File(name).delete();
			}
		}
	}

	private boolean RecargasPreparadas() {
		boolean lSi = false;
		Cursor leeTrasladosCab = db.rawQuery("SELECT * FROM TrasCab ORDER BY fiTrasNum",null);
		if (leeTrasladosCab.moveToFirst()) {
			int liNumTraslado;
			do {
				liNumTraslado = 0;
				liNumTraslado = leeTrasladosCab.getInt(0);
				// ExecuteScalar counts rows, so 0 means no line with fcTralPreparada = '0'. A
				// traslado with no lines at all also counts as prepared.
				final int liNotPreparada = ExecuteScalar("SELECT fiTralLin "
				+ "FROM TRASLIN "
				+ "WHERE TrasLin.fiTralNum = " + liNumTraslado
				+ " AND TrasLin.fcTralPreparada = '0'");
				if (liNotPreparada == 0) {
					// Only numbers 1 to 98 are marked. A prepared traslado outside that range
					// still makes the result true but is never marked for deletion.
					if (liNumTraslado >= 1 && liNumTraslado < 99) iOKRecargas[liNumTraslado] = 1;
					lSi = true;
				}
				liNumTraslado = 0;
			} while (leeTrasladosCab.moveToNext());
		}
		leeTrasladosCab.close();
		return lSi;
	}


	private boolean RecargasNOPreparadas() {
		boolean lSi = false;
		Cursor leeTrasladosCab = db.rawQuery("SELECT * FROM TrasCab ORDER BY fiTrasNum",null);
		if (leeTrasladosCab.moveToFirst()) {
			int liNumTraslado;
			do {
				liNumTraslado = 0;
				liNumTraslado = leeTrasladosCab.getInt(0);
				final int liNotPreparada = ExecuteScalar("SELECT fiTralLin "
						+ "FROM TRASLIN "
						+ "WHERE TrasLin.fiTralNum = " + liNumTraslado
						+ " AND TrasLin.fcTralPreparada = '0'");
				// A failing query returns -1, which is not 0, so it counts here as a traslado that
				// is not prepared.
				if (liNotPreparada != 0) {
					lSi = true;
				} 
				liNumTraslado = 0;
			} while (leeTrasladosCab.moveToNext());
		}
		leeTrasladosCab.close();
		return lSi;
	}

    /**
     * True if Precarga holds at least one row; false when the database is not open.
     */
    private boolean PrecargaPendiente() {
		boolean lSi = false;
		if (this.db != null) {
			Cursor leePrecarga = this.db.rawQuery("SELECT * FROM Precarga", null);
			if (leePrecarga.moveToFirst()) {
				do {
					lSi = true;
				} while (leePrecarga.moveToNext());
			}
			leePrecarga.close();
		}
		return lSi;
	}

    private boolean DatosEnviar(int liTipoEnvio) {
    	boolean lSi = false;
    	switch (liTipoEnvio) {
		case 1:
			if (ExecuteScalar("SELECT fcPedido FROM PedidosCab WHERE fcPedido <> ''") > 0) lSi = true;
			break;
    	case 2:
			if (ExecuteScalar("SELECT fiCob_Ind FROM Cobros") > 0) lSi = true;
			break;
    	case 3:
			// Rows with codes 992, 993 and 994 alone do not count as audit data to send.
			if (ExecuteScalar("SELECT * FROM Auditoria "
				+ "WHERE Auditoria.fiAudCodigo <> 993 AND Auditoria.fiAudCodigo <> 994 "
				+ "AND Auditoria.fiAudCodigo <> 992") > 0) lSi = true;
			break;
    	case 4:
			if (plSOLORECA) {
				lSi = RecargasPreparadas();
			} else {
				if (ExecuteScalar("SELECT * FROM TrasCab") > 0) lSi = true;
			}
			break;
		case 6:
			// Side effect: plHayInventario is set here and nowhere else in this class. Types with
			// no case, such as 5, return false.
			if (ExecuteScalar("SELECT * FROM Inventa") > 0) {
				plHayInventario = true;
				lSi = true;
			}
			break;
    	case 7:
			if (ExecuteScalar("SELECT * FROM ReguLin") > 0) lSi = true;
			break;
    	case 8:
			if (ExecuteScalar("SELECT * FROM WebNotas") > 0) lSi = true;
			break;
    	case 9:
			if (ExecuteScalar("SELECT * FROM CliMODF") > 0) lSi = true;
			break;    		
    	case 10:
			if (ExecuteScalar("SELECT * FROM DepoCli "
			+ "WHERE fiDepRegularizado = 1 AND (fiDepEnviado <> 1 OR fiDepEnviado IS NULL)") > 0)  lSi = true;
			break; 
    	case 11:
			if (ExecuteScalar("SELECT * FROM OrdenDia WHERE fcOrdDiaModificado = '1'") > 0)  lSi = true;
			break; 
      	case 12:
     			if (ExecuteScalar(" SELECT fiEncRCodigo, fcEncRNombre, fiEncRRuta, fcEncRCliente, fiEncRDE, " +
     					"fcEncRPreg1Resp1, fcEncRPreg1Resp2, fcEncRPreg1Resp3, fcEncRPreg1Resp4, fcEncRPreg1Resp5, " +
     					"fcEncRPreg2Resp1, fcEncRPreg2Resp2, fcEncRPreg2Resp3, fcEncRPreg2Resp4, fcEncRPreg2Resp5, " +
     					"fcEncRPreg3Resp1, fcEncRPreg3Resp2, fcEncRPreg3Resp3, fcEncRPreg3Resp4, fcEncRPreg3Resp5  " +
     					"FROM EncuestasResp \t" +
     					"WHERE fiEncRActualizada = 1 ") > 0)  lSi = true;
     			break;
      	case 13:
     			if (ExecuteScalar(" SELECT *  " +
     					"FROM NUEVOCLI ") > 0)  lSi = true;
     			break;  
      	case 14:
    			if (ExecuteScalar("SELECT * FROM OBJEPS WHERE fcObjPSOk = '1'") > 0)  lSi = true;
    			break;  
      	case 15:
    			if (ExecuteScalar("SELECT * FROM PEDIMPCAB") > 0)  lSi = true;
    			break;
      	case 16:
    			if (ExecuteScalar("SELECT * FROM AlbCirCab") > 0)  lSi = true;
    			break; 
      	case 17:
   	           	if (ExecuteScalar("SELECT * FROM EEOportunidades WHERE fcEEOpMatado = '1' ") > 0)  lSi = true;
    			break; 
    	}
    	return lSi;
    }

    /**
     * Returns the number of rows the query yields, not a column value, and -1 if reading the
     * cursor fails. Callers test > 0, so -1 counts as nothing to send.
     */
    public int ExecuteScalar(String QUERY) {
		int iResp = 0;

		Cursor cursor = db.rawQuery(QUERY, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					iResp = iResp + 1;
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			iResp = -1;
			cursor.close();
		}

		return iResp;
    }

    public void Aviso (String XString) {    			
    	AlertDialog.Builder dialogo1 = new AlertDialog.Builder (this); 
    	dialogo1.setTitle("Teradroid (Madinsa-" + pcShLicencia + ")"); 
    	dialogo1.setMessage(XString);
    	dialogo1.setCancelable(false); 
	   	dialogo1.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() { 
		   public void onClick(DialogInterface dialogo1, int id) { 
			   dialogo1.cancel();
			   dialogo1.dismiss();
		   } 
	   	}); 
	   	dialogo1.create().show(); 
    }  
    
    public boolean AvisoYN(String pcTit, String pcText, Context context) {

		final Handler handler = new Handler (new Handler.Callback() {
		    @Override
		    public boolean handleMessage(Message msg) {
		        throw new RuntimeException();
		    }
		});
		
		AlertDialog.Builder dialogo = new AlertDialog.Builder(context); 
		dialogo.setTitle(pcTit); 
		dialogo.setMessage(pcText);
		
		dialogo.setPositiveButton("Yes", new DialogInterface.OnClickListener() { 

			public void onClick(DialogInterface dialog, int which) {  
		    // plResul is set before the message is posted, so it already holds the answer when the
		    // handler throws and Looper.loop() returns.
		    plResul = true;
		    handler.sendMessage(handler.obtainMessage());
			} 
		}); 
				
		dialogo.setNegativeButton("No", new DialogInterface.OnClickListener() { 

			public void onClick(DialogInterface dialog, int which) {  
		    plResul = false;
		    handler.sendMessage(handler.obtainMessage());
			} 
		}); 
		dialogo.show();
		
		// espera bloqueante hasta que el handler lance la excepcion
		try {
		    Looper.loop();
		} catch (RuntimeException e) {
		}
		
		return plResul;
	} 	

	public void DialogoAviso(String pcTitulo, String pcMsj1, String pcMsj2, boolean  plBtnYN, boolean plEspera, final boolean plSalir) {	
		  		
		if (plBtnYN) {
			handler = new Handler (new Handler.Callback() {
			    @Override
			    public boolean handleMessage(Message msg) {
			        throw new RuntimeException();
			    } 
			});
		}
		
		customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setCancelable(false);
		customDialog.setContentView(R.layout.dialogo_comun);		
		//SETEA NUESTRAS VISTAS...  
	    final TextView tvTitulo = (TextView) customDialog.findViewById(R.id.tvTitulo);
		tvTitulo.setText(pcTitulo);  
		TextView tvMsj1 = (TextView) customDialog.findViewById(R.id.tvMsj1);
		tvMsj1.setText(pcMsj1);  
		TextView tvMsj2  = (TextView) customDialog.findViewById(R.id.tvMsj2);
		tvMsj2.setText(pcMsj2);
		
		final LinearLayout lyBtYN = (LinearLayout) customDialog.findViewById(R.id.lyBtYN);
		final LinearLayout lyBtAcep = (LinearLayout) customDialog.findViewById(R.id.lyBtAcep);

		tvMsj1.setText(pcMsj1);  
		
		final Button btNo   = (Button) customDialog.findViewById(R.id.btNo);
		Button btSi   = (Button) customDialog.findViewById(R.id.btSi);
		Button   btAceptar= (Button) customDialog.findViewById(R.id.btAceptar);
		btNo.setBackgroundResource(R.drawable.degradado_azulboton);
		btSi.setBackgroundResource(R.drawable.degradado_azulboton);
		btAceptar.setBackgroundResource(R.drawable.degradado_azulboton);
		LinearLayout mll    = (LinearLayout) customDialog.findViewById(R.id.linearLayout2);
		mll.setBackgroundResource(R.drawable.degradado_azul); 
			
		if (!plBtnYN) {	
			lyBtYN.setVisibility(View.GONE);
			lyBtAcep.setVisibility(View.VISIBLE);
		} else {
			lyBtYN.setVisibility(View.VISIBLE);
			lyBtAcep.setVisibility(View.GONE);
		}
		
		btNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				plResul = false;
				handler.sendMessage(handler.obtainMessage());
				customDialog.dismiss(); 
			}
		});
		btSi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				plResul = true;
				handler.sendMessage(handler.obtainMessage());
				customDialog.dismiss();
			}
		});
		btAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				if (plSalir) {
					Salida();
				}
			}
		});
		customDialog.show();
		
		// Waiting only ends when the handler built for plBtnYN receives a message, which only the
		// Si and No buttons post; Aceptar just dismisses and, with plSalir, leaves the activity.
		if (plEspera) {
			try {
			    Looper.loop();
			} catch (RuntimeException e) {
			}
		} 
	}
	
}
