package zalvilin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.epson.epos2.printer.ReceiveListener;
import com.sewoo.port.android.BluetoothPort;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import zalvilin.bbdd.GestorAgente;
import zalvilin.bbdd.GestorAlbCirCab;
import zalvilin.bbdd.GestorAlbCirLin;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorCliModf;
import zalvilin.bbdd.GestorCliente;
import zalvilin.bbdd.GestorEntrega;
import zalvilin.bbdd.GestorGeneral;
import zalvilin.bbdd.GestorNECli;
import zalvilin.bbdd.GestorPedCAB;
import zalvilin.bbdd.GestorPedIVA;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorSerie;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.beans.Agente;
import zalvilin.beans.Cliente;
import zalvilin.beans.ClienteModif;
import zalvilin.beans.Entrega;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.NEClientes;
import zalvilin.beans.PedidosCab;

/**
 * Print screen for orders and delivery notes. It holds the printer streams and the database
 * handle, and closes both in Salida() before it finishes.
 */
public class FrmImpri extends Activity implements ReceiveListener {

		// VARIABLES GENERALES
		private int		piDE;

		private boolean			plSWFR = false;
		private boolean			plModFiscal = false;
		private boolean		    plOrdenImp = false;		// Orden de calle

	    private boolean 	plAlbaranCIR = false;

		private Handler 		handler = null;

	    private int 			piXXPapel; 					// columnas impresora
	    private String 			pcShLicencia;				// Licencia shared preferences	
	    private String 			pcCli;
	    private String 			pcPDC;
		private String 			pcPDT;
	    private int				piNCliDE;
	    private PedidosCab		oPedCab;
	    private GestorPedCAB	gesPedCAB;
	    private GestorPedLIN	gesPedLIN;
	    private GestorPedIVA	gesPedIVA;
	    private Cliente			oCliente;
	    private GestorCliente	gestorCLI;
		private	ClienteModif	oCliMod;
		private	GestorCliModf	gestorCliMod;
	    private GestorAlbCirCab	gestorAlbCab;
	    private GestorAlbCirLin	gestorAlbLin;
		private NEClientes		oNECli;
	    private GestorNECli		gestorNECLI;
		private Entrega			oEntrega;
		private GestorEntrega	gestorENT;

		private ProgressDialog progress;
		private Dialog customDialog = null;		// dialogo personalizado 
		private General			oGeneral;
		private GestorGeneral	gestorGEN;
		private Agente			oAgente;
		private	GestorAgente	gestorAGE;
		private GestorSerie		gestorSERIE;
		private GestorTmpImp	gestorIMP;
		private GestorArt		gestorART;
	    
		InputStream mmInputStream;
		OutputStream mmOutputStream;
		BluetoothSocket mmSocket;
		private BluetoothPort bluetoothPort;
			
	    private GestorBD myBDAdapter;
	    private SQLiteDatabase db;
		private boolean plSD;	


		/**
		 * Requires db to be open (AbrirBD() first). Every manager shares this one handle, which
		 * Salida() closes.
		 */
		private void CargaGestores() {
		    try {
			    gestorGEN 		= new GestorGeneral(db);
			    gesPedCAB 		= new GestorPedCAB(db); 
			    gesPedLIN 		= new GestorPedLIN(db); 
			    gesPedIVA 		= new GestorPedIVA(db);
			    gestorAGE 		= new GestorAgente(db);
			    gestorSERIE 	= new GestorSerie(db);
			    gestorIMP 		= new GestorTmpImp(db);
			    gestorCLI 		= new GestorCliente(db);
	 		    gestorNECLI 	= new GestorNECli(db);
				gestorENT 		= new GestorEntrega(db);
				gestorART 		= new GestorArt(db);
				gestorCliMod 	= new GestorCliModf(db);
				gestorAlbCab 	= new GestorAlbCirCab(db);
				gestorAlbLin 	= new GestorAlbCirLin(db);
		    } catch (Exception e) {	  		
		        Toast.makeText(getApplicationContext(),"ERROR 6:  CargaGestores()" + e, Toast.LENGTH_SHORT).show(); 
		    }	
		}


	    public boolean AbrirBD()
	    {
	    	try{	
	        	myBDAdapter = new GestorBD(this);
				db = myBDAdapter.getWritableDatabase();
				return true;
	    	}catch(Exception e){	  		
	            Toast.makeText( this, "ERROR 4:  AbrirBD() " + e.getMessage(), Toast.LENGTH_LONG ).show();
				return false; 
	    	}
	    }

		private boolean CargaGenerales() 
		{
			try{
			    oGeneral = gestorGEN.leeGeneral(); 
				if (oGeneral == null) return false;
				else return true;
			} 
				catch (Exception e){	  		
					Toast.makeText(this,"ERROR 7:  " + e.getMessage(), Toast.LENGTH_LONG).show();
				return false;
			}
		}

		/**
		 * Requires oGeneral from CargaGenerales(). It also sets the printer column width piXXPapel
		 * from the agent.
		 */
		private boolean CargaAgente()
		{
			try{	
		        oAgente = gestorAGE.leeAgente(oGeneral.getAge()); 
				if (oAgente != null) {
			    	piXXPapel = oAgente.getLinImp();
				    return true;
				}
				else    return false;
			} catch (Exception e){	  		
				Toast.makeText( this, "ERROR 8:  CargaAgente() " + e.getMessage(), Toast.LENGTH_LONG ).show(); 
				return false;
			}
		}


		/**
		 * When plSWFR is set, no client is read and oCliente keeps its previous value.
		 */
		private boolean CargaCliente() {

			if (plSWFR) return true;

			try{	    
			    oCliente = gestorCLI.leeCliente(pcCli,String.format(Locale.getDefault(),"%d",piDE));
			    if (oCliente != null)
			    {	
					// With plModFiscal, the saved fiscal name and CIF replace those read from the
					// client record, when a modification exists.
					if(plModFiscal) {
			    		oCliMod = gestorCliMod.DatosModificados(pcCli,piDE);
				    	if (oCliMod != null )
				    	{
					    	oCliente.setNomFis(oCliMod.getcMCliNomFis());
					    	oCliente.setCif(oCliMod.getcMCliCif());
				    	}
					}		    			
					oEntrega = gestorENT.lee (pcCli,String.format(Locale.getDefault(),"%d",piDE)); 
				    return true;
			    }
			    else
			        return false;
			} catch (Exception e){	  		
				Toast.makeText( this, "ERROR 12:  CargaCliente() " + e.getMessage(), Toast.LENGTH_LONG ).show(); 
				return false;
			}
		}


		/**
		 * Requires oPedCab to be loaded. A blank supplier counts as success without reading
		 * oNECli.
		 */
		private boolean CargaCliNE() {
			// Si no hay proveedor NE no cargo nada de ese nivel.
			if (oPedCab.getProveedor().trim().equals("")) return true;	

			try
			{
		        oNECli = gestorNECLI.LeeNECli(oPedCab.getProveedor(),pcCli,String.format(Locale.getDefault(),"%d",piDE)); 
		        if (oNECli != null)
		        {
		            return true;
		        }
		        else
		            return false;
			} catch (Exception e){	  		
				Toast.makeText( this, "ERROR 13:  CargaCliNE() " + e.getMessage(), Toast.LENGTH_LONG ).show(); 
				return false;
			}
		}

			// leer parametros de Shared Prefence
		public void leeParametros( )
		{
			try
			{
			  	SharedPreferences consultPreferences = getSharedPreferences("parametros", 0);
			  	pcShLicencia 	= consultPreferences.getString("licencia","");
 			  	// Missing keys fall back to an empty licence and false flags.
 			  	plOrdenImp  	= consultPreferences.getBoolean("ImpOrden", false);
				plSD 			= consultPreferences.getBoolean("sdBD", false);

			} catch (Exception e){	  		
				Toast.makeText( this, "ERROR 3:  " + e.getMessage(), Toast.LENGTH_LONG ).show();
			}
		}

		/**
		 * Returns true when the Propios query returns at least one row for the current client
		 * pcCli and that DE. A query error returns false.
		 */
		private boolean TienePropios(String CodArticulo,int DE)
		{
			boolean seEncuentra = true;	  
			Cursor c;
			boolean hayFilas;
		    try
		    {
				// The client goes in as a bound parameter, while DE is formatted into the SQL as
				// an integer.
				String query= "SELECT fcPropArt FROM Propios WHERE Propios.fcPropCli = ? AND Propios.fiPropDE = "+String.format(Locale.getDefault(),"%d",DE);
				c = db.rawQuery(query, new String[]{ String.valueOf(pcCli) });
				hayFilas = c.moveToFirst();
			} catch (Exception e){	  		
				Toast.makeText(this,"Error en Tiene propios", Toast.LENGTH_SHORT).show(); 
				return false;
			}

		    try
		    {
				if (hayFilas) {
		             do {
		   
		            } while(c.moveToNext());
		            
		        } else seEncuentra=false;
				c.close(); 
			} catch (Exception e){	  		
				Toast.makeText(this,"Error en Tiene propios", Toast.LENGTH_SHORT).show(); 
			}
	 		return seEncuentra;	
		}

			
		/**
		 * Printer resources are released first, then the consent record, then the database. An
		 * error while closing the streams is shown but does not stop the rest of the exit.
		 */
		private void Salida() {
	  	
		    try
		    {
				if(bluetoothPort != null) bluetoothPort.disconnect() ;
				if(mmOutputStream != null){
				    mmOutputStream.flush();
				    mmOutputStream.close();
				}
				if(mmInputStream != null)  mmInputStream.close();
				if(mmSocket != null)  mmSocket.close();
		    } catch (Exception e){	  		
				Toast.makeText( this, "Salida() " + e.getMessage(), Toast.LENGTH_LONG ).show(); 
		    }					

			// This runs while db is still open, and only for orders when either consent value is
			// missing.
			if (!plAlbaranCIR && (pcPDC ==null || pcPDT == null)) nuevoCliPD();

			if (db != null) db.close();
		    myBDAdapter.close();
	        // Segun la posicion 35 de Varios y los valores de PDC/PDT se abre el formulario de proteccion de datos
	        if (plSWFR && (oGeneral.getVarios().substring(34,35).trim().equals("1") && pcPDC.trim().equals("0")
	   	    		|| oGeneral.getVarios().substring(34,35).trim().equals("2") && (pcPDC.trim().equals("0") || pcPDT.trim().equals("0"))))
	        {
				// Position 35 of Varios selects the mode. Mode "1" opens this form when PDC is
				// "0"; mode "2" opens it when PDC or PDT is "0". This needs Varios to be at least
				// 35 characters and pcPDC and pcPDT to be non-null when plSWFR is set.
				Intent actividad2 = new Intent(FrmImpri.this, FrmProteccionDatos.class);
				Bundle b = new Bundle();
				b.putString("CODIGO", "");
				b.putInt("DE", piNCliDE);
				b.putString("NomFis", oPedCab.getNomFis());
				b.putString("Cif", oPedCab.getNIF());
				b.putString("PTC", "0");
				b.putString("PTT", "0");
				b.putInt("Ruta", oPedCab.getRutMov());
				b.putBoolean("CLINUEVO",true);
				b.putString("email", oPedCab.getFPed());
	    				
				actividad2.putExtras(b);
				startActivity(actividad2);
	        }

			// The consent form is started before finish(), so it stays on top once this screen
			// closes.
			finish();
		}  


		public void AvisoSale(String etitulo,String emsj1,String emsj2)
		{
			if(customDialog!=null) customDialog.dismiss();
			
			customDialog = new Dialog(this,R.style.Theme_Dialog_Translucent);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.setCancelable(false); 
			customDialog.setContentView(R.layout.dialogo_comun);

			final TextView Titulo 		= (TextView) customDialog.findViewById(R.id.tvTitulo);
 			final TextView Msj1 		= (TextView) customDialog.findViewById(R.id.tvMsj1);
			final TextView Msj2 		= (TextView) customDialog.findViewById(R.id.tvMsj2);
   			final LinearLayout lyBtYN	= (LinearLayout)customDialog.findViewById(R.id.lyBtYN);
			final LinearLayout lyBtAcep	= (LinearLayout)customDialog.findViewById(R.id.lyBtAcep);
			final Button btAceptar 		= (Button) customDialog.findViewById(R.id.btAceptar);
			
			Titulo.setText(etitulo);
			Msj1.setText(emsj1);
			Msj2.setText(emsj2);
			Msj1.setText(emsj1);
			lyBtYN.setVisibility(View.GONE);
			lyBtAcep.setVisibility(View.VISIBLE);
			
			btAceptar.setOnClickListener(new View.OnClickListener() {              
				@Override
				public void onClick(View v) {
						customDialog.dismiss();
						Salida();
					} 
			});
				
			customDialog.show();
			
			// Metodo para simular un boquedo.
			try{
				// This blocks the caller as in DialogoAviso. The loop only ends when some handler
				// throws a RuntimeException out of the queue, and that exception is swallowed
				// here.
				Looper.loop(); //loop the message queue
			}catch(java.lang.RuntimeException ex){ //catch the exception
				
			}
		}		 	


		/**
		 * Only NumberFormatException is caught. Any text that is not a plain integer, including
		 * "3,5" (turned into "3.5"), returns 0.
		 */
		private int StringToInteger(String numero) 
		{
			int xx; 	
			try 
				{   	
					xx = Integer.parseInt(numero.trim().replace(",","."));	
				} 
				catch (NumberFormatException e) 
				{ 
					xx = 0;
				} 			 
			return xx;
		}


		/**
		 * Truncated amount with a trailing sign after the decimals. With decentera 7, decdecima 2
		 * and -12.345 the result is "     12,34-". decentera must be at most 7 for the substring.
		 */
		private String fFormataAImp(Float numero,int decentera,int decdecima)
		{
		  int entera=0;
		  String pcRetorno, pcDecimal;		
		    		
		  // trabajamos en positivo, insertando el signo al final si es negativo
		  Boolean signo=false;
		  if ( numero < 0 )
		  {
		  	  numero=0-numero;
		  	  signo = true;
		  }	
		  entera = numero.intValue(); // Separo la parte entera
		  pcRetorno = String.format(Locale.getDefault(),"%7d",entera); // (7) Muestro la parte entera  
		  pcRetorno = MdShared.RPAD(pcRetorno,7); //// Rellena el relleno a la derecha
		  pcRetorno = pcRetorno.substring(0,decentera).trim();  
		  pcRetorno = MdShared.LPAD(pcRetorno,decentera); //relleno la parte entera por la izquierda

		  // quito parte entera del valor
		  numero = numero - entera;  
		  // %.5f follows the default locale, so the separator may be "," or "."; substring(2)
		  // drops "0" and that separator alike.
		  pcDecimal = String.format(Locale.getDefault(),"%.5f",numero);  //Redondeamos y presentamos
		  // cojo solo la parte decimal que me interesa
		  pcDecimal = MdShared.RPAD(pcDecimal.substring(2,pcDecimal.length()),5);		
		  pcDecimal = pcDecimal.substring(0,decdecima); 
		
		  if (signo) pcDecimal = pcDecimal.trim()+"-";
		 
		  // insertar el separador de enteros y decimales  
		  if (decdecima !=0) pcRetorno = pcRetorno+","+pcDecimal;
      	
		  return pcRetorno;
		}


		/**
		 * Like fFormataAImp, but the fraction is rounded to decdecima decimals first. A sign or a
		 * space is always appended, so positive and negative values have the same width:
		 * decentera+1+decdecima+1 when decdecima > 0.
		 */
		private String fFormataImp(Float numero,int decentera,int decdecima)
		{
		  int entera=0;
		  String pcRetorno, pcDecimal;		
		  // trabajamos en positivo, insertando el signo al final si es negativo
		  Boolean signo=false;
		  if ( numero < 0 )
		  {
		  	  numero=0-numero;
		  	  signo = true;
		  }	
		  entera = numero.intValue(); // Separo la parte entera
		  pcRetorno = String.format(Locale.getDefault(),"%7d",entera); // (7) Muestro la parte entera  
		  pcRetorno = MdShared.RPAD(pcRetorno,7); //// Rellena el relleno a la derecha
		  pcRetorno = pcRetorno.substring(0,decentera).trim();  
		  pcRetorno = MdShared.LPAD(pcRetorno,decentera); //relleno la parte entera por la izquierda
		  // quito parte entera del valor		
		  numero = numero - entera;
		  // Rounding must come before formatting; otherwise the cut at decdecima would truncate.
		  numero = MdShared.Redondea(numero,decdecima);
		  pcDecimal = String.format(Locale.getDefault(),"%.5f",numero); //Redondeamos y presentamos
		  
		  // cojo solo la parte decimal que me interesa
		  pcDecimal = MdShared.RPAD(pcDecimal.substring(2,pcDecimal.length()),5);		
		  pcDecimal = pcDecimal.substring(0,decdecima); 
		      	
		  // insertar el separador de enteros y decimales  
		  if (decdecima !=0) pcRetorno = pcRetorno+","+pcDecimal;
		  
		  if (signo) pcRetorno = pcRetorno +"-";
		  else pcRetorno = pcRetorno + " ";
		
		  return pcRetorno;
		}

		/**
		 * The minus sign goes in front of the integer digits and counts inside the decentera
		 * width. For example, -3.5 with (4,1) gives "  -3,5 ".
		 */
		private String fFormataDev(Float numero,int decentera,int decdecima)
		{
		  int entera=0;
		  String pcRetorno, pcDecimal;		
		  
		  // trabajamos en positivo, insertando el signo delante de la parte entera si es negativo
		  Boolean signo=false;
		  if ( numero < 0 )
		  {
		  	  numero=0-numero;
		  	  signo = true;
		  }	
		  entera = numero.intValue(); // Separo la parte entera
		  pcRetorno = String.format(Locale.getDefault(),"%7d",entera); // (7) Muestro la parte entera  
		  pcRetorno = MdShared.RPAD(pcRetorno,7); //// Rellena el relleno a la derecha
		  pcRetorno = pcRetorno.substring(0,decentera).trim(); 
		
		  if (signo) pcRetorno ="-"+pcRetorno;
		  pcRetorno = MdShared.LPAD(pcRetorno,decentera); //relleno la parte entera por la izquierda

		  // quito parte entera del valor		
		  numero = numero - entera;
		  numero = MdShared.Redondea(numero,decdecima);
		  pcDecimal = String.format(Locale.getDefault(),"%.5f",numero); //Redondeamos y presentamos
		  
		  // cojo solo la parte decimal que me interesa y concatenamos. 
		  pcDecimal = MdShared.RPAD(pcDecimal.substring(2,pcDecimal.length()),5);		
		  pcDecimal = pcDecimal.substring(0,decdecima); 
		  

		  // insertar el separador de enteros y decimales  
		  if (decdecima !=0) pcRetorno = pcRetorno+","+pcDecimal;
		
		  // The trailing space keeps the width equal to fFormataImp's output.
		  pcRetorno = pcRetorno + " ";
		
		  return pcRetorno;
		}

		
		/**
		 * No sign handling and no rounding to decdecima; the fraction is cut at decdecima digits.
		 */
		private String fFormataPre(Float numero,int decentera,int decdecima)
		{
		  int entera=0;
		  String pcRetorno, pcDecimal;		
		
		    
		  entera = numero.intValue(); // Separo la parte entera
		  pcRetorno = String.format(Locale.getDefault(),"%7d",entera); // (7) Muestro la parte entera  
		  pcRetorno = MdShared.RPAD(pcRetorno,7); //// Rellena el relleno a la derecha
		  pcRetorno = pcRetorno.substring(0,decentera).trim();  
		  pcRetorno = MdShared.LPAD(pcRetorno,decentera); //relleno la parte entera por la izquierda

		  // quito parte entera del valor
		  numero = numero - entera;  
		  pcDecimal = String.format(Locale.getDefault(),"%.5f",numero);  //Redondeamos y presentamos
		  // cojo solo la parte decimal que me interesa
		  pcDecimal = MdShared.RPAD(pcDecimal.substring(2,pcDecimal.length()),5);		
		  pcDecimal = pcDecimal.substring(0,decdecima); 
		 
		  // insertar el separador de enteros y decimales  
		  if (decdecima !=0) 
		  {
		      pcRetorno = pcRetorno+","+pcDecimal;
		      // Keeps the rightmost decentera+1+decdecima characters, so the result always has
		      // that exact width.
		      pcRetorno=pcRetorno.substring(pcRetorno.length()-(decentera+1+decdecima),pcRetorno.length());
		  }	
		  else 
		  {
			  pcRetorno=pcRetorno.substring(pcRetorno.length()-decentera,pcRetorno.length());
		  }

		  return pcRetorno;
		}


		 /**
		  * Right-aligns text in a fixed width: it pads with spaces on the left, then keeps the
		  * rightmost Longitud characters. ("abc",5) gives "  abc", and ("abcdef",4) gives "cdef".
		  * A null Texto returns "". If the cut fails, Texto is returned as padded.
		  */
		 public static String Hacha (String Texto,int Longitud)
		 {
		     String Espacios = "";
		 	 String Resultado="";
		    try
		    {
				int j=Longitud - Texto.length();

				if (j >= 1)	{
				    for (int i=0; i< j; i++)
				    		Espacios = Espacios + " ";

				    Texto= Espacios + Texto; }
			} catch (Exception e){	  		
				return(Resultado);
			} 

			try
			{		
				int MiLong=Texto.length();
				Resultado	= Texto.substring(MiLong-Longitud,MiLong);
			} catch (Exception e){	  	
				Resultado = Texto;
			}

		 return(Resultado);
		 }


		/**
		 * Counts how many whole packs of dF2*dF3*dF4 units fit in Dato, truncating toward zero and
		 * keeping Dato's sign. For example, -25 with 2,3,4 gives -1. A zero product or an amount
		 * below one pack gives 0.
		 */
		private	int Agrupacion(float Dato, float dF2,float dF3,float dF4)
		{

			// Dato: numero a analizar
			// formato 2 
			// formato 3
			// formato 4
			int iCanti = 0;
			
			try
			{
			    Float dFormato = dF2*dF3*dF4;
			
			   	boolean neg=false;

		       	if (Dato <0) {
		    			neg=true;
			     		Dato=0-Dato;	}
		        
			    if ((Dato < dFormato) || dFormato == 0 ) 
			    		iCanti = 0;
			   	else
			    {
			        Float dCanti = Dato / dFormato;
			        iCanti = dCanti.intValue();
			   	}
			   		
			   	if (neg) iCanti = 0 - iCanti;
			
			}catch (Exception e){
		    	Toast.makeText( this, "Error en Agrupacion", Toast.LENGTH_SHORT ).show(); 
		    }
			
			return(iCanti);
		 }


		public void Aviso(String pcMensaje)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("ERROR");
			builder.setMessage(pcMensaje);
			builder.setCancelable(false);
			builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					dialog.dismiss();
				}
			});
			builder.create().show();
		}


		// Cambia la Ñ y la ñ (en ISO-8859-1) por N y n
		private String ISOESP(String Texto) throws UnsupportedEncodingException
		{
			try
			{
				byte[] bytes = Texto.getBytes("ISO-8859-1");
				for (int i=0; i < bytes.length; i++) {
					if (bytes[i] == -47) bytes[i] = 78;
					if (bytes[i] == -15) bytes[i] = 110;
				}
				return new String(bytes);
			} catch (Exception e){
				Toast.makeText(this,"Error en ISOESP", Toast.LENGTH_LONG).show();
				return "";
			}
		}


/*
 * Metodo que cambia la Ñ por N, quita los acentos y cambia la comilla por punto
 */
	private String Filtro(String Palabra)
	{

		String retorno = "";

		for (int i=0; i < Palabra.length(); i++) {
			char Letra=Palabra.charAt(i);
			if (Letra==165 || (int) Letra == 209) // Si es la Ñ o el ¥
				retorno =retorno + "N";
			else
				retorno =retorno + Palabra.substring(i,i+1);
		}

		Palabra=retorno;
		retorno="";

		for (int i=0; i < Palabra.length(); i++) {
		    String i_Letra = Palabra.substring(i,i+1);

		    String i_Letr = "";
		 
		        
		    if (i_Letra.trim().equals("á") ||  i_Letra.trim().equals("à") ) i_Letr = "a";
			else 		 
		    if (i_Letra.trim().equals("é") ||  i_Letra.trim().equals("è") ) i_Letr = "e";
			else 		 
		    if (i_Letra.trim().equals("í") ||  i_Letra.trim().equals("ì") ) i_Letr = "i";
			else 		 
		    if (i_Letra.trim().equals("ó") ||  i_Letra.trim().equals("ò") ) i_Letr = "o";
			else 		 
		    if (i_Letra.trim().equals("ú") ||  i_Letra.trim().equals("ù") ) i_Letr = "u";
			else 		 
		    if (i_Letra.trim().equals("Á") ||  i_Letra.trim().equals("À") ) i_Letr = "A";
			else 		 
		    if (i_Letra.trim().equals("É") ||  i_Letra.trim().equals("È") ) i_Letr = "E";
			else 		 
		    if (i_Letra.trim().equals("Í") ||  i_Letra.trim().equals("Ì") ) i_Letr = "I";
			else 		 
		    if (i_Letra.trim().equals("Ó") ||  i_Letra.trim().equals("Ò") ) i_Letr = "O";
			else 		 
		    if (i_Letra.trim().equals("Ú") ||  i_Letra.trim().equals("Ù") ) i_Letr = "U";
			else
		    if (i_Letra.trim().equals("'")  ) i_Letr = ".";

		    
		    if (!i_Letr.trim().equals("") ) retorno =retorno + i_Letr;
			else 		  
		        retorno =retorno +Palabra.substring(i,i+1);
		}

		return (retorno);
	}

		// ---------------------------------------------------------------------------------
		// DialogoAviso
		// ---------------------------------------------------------------------------------	
		public void DialogoAviso(String etitulo,String emsj1,String emsj2, final boolean  False_Si,boolean Espera,final boolean Salida)
		{
			// With Espera true, this call does not return until the nested Looper.loop() below is
			// ended by a RuntimeException. With False_Si true, only btSi or btNo is shown;
			// otherwise only btAceptar is shown.
			try{

			if(customDialog!=null)customDialog.dismiss();
			// This handler exists only in Yes/No mode, which is also the only mode where btNo is
			// visible, so btNo always finds it set. Its purpose is to throw out of the nested
			// loop.
			if(False_Si)handler = new Handler(new Handler.Callback() {
				      @Override
				      public boolean handleMessage(Message msg) {
				              throw new RuntimeException();
				      }
				  });				
			customDialog = new Dialog(this,R.style.Theme_Dialog_Translucent); 
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.setCancelable(false); 
			customDialog.setContentView(R.layout.dialogo_comun);

			final TextView Titulo 		= (TextView) customDialog.findViewById(R.id.tvTitulo);
	 		final TextView Msj1 		= (TextView) customDialog.findViewById(R.id.tvMsj1);
			final TextView Msj2 		= (TextView) customDialog.findViewById(R.id.tvMsj2);
			final LinearLayout lyBtAcep	= (LinearLayout)customDialog.findViewById(R.id.lyBtAcep);
				

			final Button btAceptar 		= (Button) customDialog.findViewById(R.id.btAceptar);			
			final Button btNo 		    = (Button) customDialog.findViewById(R.id.btNo);
			final Button btSi 		    = (Button) customDialog.findViewById(R.id.btSi);
					
			Titulo.setText(etitulo);
			Msj1.setText(emsj1);
			Msj2.setText(emsj2);
			Msj1.setText(emsj1);
			lyBtAcep.setVisibility(View.VISIBLE);
			
			if (!False_Si) {
			    btAceptar.setVisibility(View.VISIBLE);			
			    btNo.setVisibility(View.GONE);
			    btSi.setVisibility(View.GONE); } 
			else {
			    btAceptar.setVisibility(View.GONE);			
			    btNo.setVisibility(View.VISIBLE);
			    btSi.setVisibility(View.VISIBLE); }			
			
			btNo.setBackgroundResource(R.drawable.degradado_verde);
			btSi.setBackgroundResource(R.drawable.degradado_verde);
			btAceptar.setBackgroundResource(R.drawable.degradado_verde);

			LinearLayout Cuadro = (LinearLayout)customDialog.findViewById(R.id.linearLayout2);
			Cuadro.setBackgroundResource(R.drawable.degradado_verde);				

			
			btNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
					 // sendMessage only queues the message. The dismisses and Reimpresion() below
					 // run first, and only then does the loop dispatch the message, whose throw
					 // ends the wait.
					 handler.sendMessage(handler.obtainMessage());
					 customDialog.dismiss();
					 progress.dismiss();
					 Reimpresion();

					}catch (Exception e){	  		
						   Toast.makeText(v.getContext(),"ERROR 35:  btnNO()  " + e.getMessage(), Toast.LENGTH_LONG).show();
					}

				}
			});
						
			btSi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
							customDialog.dismiss();
							// Salida() finishes the activity without posting to the handler, so
							// the nested loop is not ended from here.
							Salida();
					}catch (Exception e){	  		
						   Toast.makeText(v.getContext(),"btSi  " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});

			btAceptar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
					if (Salida)	Salida();
				}
			});
	   
			 
			customDialog.show();
			
			if (Espera){ 
				try{
					// This runs a nested message loop so that the caller blocks like a modal
					// dialog. The RuntimeException from the handler is swallowed on purpose, so
					// execution resumes after the dialog.
					Looper.loop(); //loop the message queue
				}catch(java.lang.RuntimeException ex){ //catch the exception
					
				}
			}
	   } catch (Exception e){	  		
			 Toast.makeText(this,"DialogoAviso() " + e.getMessage(), Toast.LENGTH_SHORT).show();
	   }
		}


		
}
