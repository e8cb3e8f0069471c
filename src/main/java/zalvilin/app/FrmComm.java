package zalvilin.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.services.drive.Drive;
import java.io.File;

import zalvilin.WeService.WSEnviaFichero;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorGeneral;
import zalvilin.bbdd.GestorNuevoCli;
import zalvilin.bbdd.GestorOrdRutas;
import zalvilin.bbdd.GestorPenCobro;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PenCobro;

public class FrmComm extends Activity implements WSEnviaFichero.AsyncResponse {
	
	private static final int RC_SIGN_IN = 9001;
	private static final int REQUEST_CODE_CREATOR = 2;
	private static final int REQUEST_CODE_SIGN_IN = 0;
	private static final String TAG = "ventasmovil";
	
	// ---- Clases ---- //
	private 	PenCobro oPCobro;
	private 	General oGeneral;
	// ---- Bases de datos ---- //
	private 	GestorBD myBDAdapter;
	private 	SQLiteDatabase db;
	
	private 	GestorOrdRutas gestorORDRUTAS;
	private 	GestorPenCobro gestorPENCOB;
	private 	GestorNuevoCli gestorNuevoCli;
	private 	GestorGeneral gestorGEN;
	
	// ---- Google Drive ---- //
	Drive googleDriveService;
	private 	DriveClient mDriveClient;
	private 	DriveResourceClient mDriveResourceClient;
	private 	GoogleSignInClient mGoogleSignInClient;
	
	// ---- Variables ---- //
	private 	String pcXXNombreBD,pcNombreBD,pcUser,pcPass,pcHttp,pcHttpEX,pcPuerto,pcPuertoExt,pcMenERR,pcFichEnvioPDA,pcFichActuPC,pcFichErrPC,pcFichErrPCmayu,pcNomFicCop;
	private 	String pcShEmpresa,pcShEmisor, pcShLicencia,pcShDelegacion,pcShURLMDI,pcShURL,pcDonde;
	private 	String pcTipoTRZ="0",pcObliTRZ="10000";
	private 	Integer piAccion;
	private 	int piUltimaCopia,piAlmaCentral;
	private 	int iOKRecargas[]=new int[99];
	private 	boolean plResul,plERROR,plDifFeDoc;
	private 	boolean plCopiasGD=false,plEnvAuto=false;
	private 	File fEnvio,pListFotosCli[],pListFirmas[]; 	
	// ---- Pantalla ---- //
	Button btAccion,btOK,btnFotoCli,btnFirmas,btnCancelar,btnOK;
	CheckBox chkIP;
	private Dialog customDialog=null,customDialog2=null;
	private Handler handler=null;
	TextView lblAccion,lblMensa;
	ProgressDialog dialog,dialog2;
	private boolean plSD=false,plYaAccion=false,plExterna=false;
	private Menu myMenu;
	private Integer piERROR_CODE=0,piRecaERR=0;
	public  Context mContext;
	private Boolean plOkRecibido=false,plOkEnviado=false,plHayInventario=false,plINVCEN=false,plSOLORECA=false;
	private final int piCodResp=1;
	private Boolean plErrloggin=false;	
	
	SharedPreferences prefe;
	
	
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantalla_comm);
		setTitle("Comunicaciones");
		dialog=new ProgressDialog(this);
		dialog2=new ProgressDialog(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//Inicializar pantalla
		chkIP=(CheckBox)findViewById(R.id.checkBox1);
		lblAccion=(TextView)findViewById(R.id.textView1);
		lblMensa=(TextView)findViewById(R.id.textView2);
		btAccion=(Button)findViewById(R.id.button1);
		btnFotoCli=(Button)findViewById(R.id.button2);
		btnFirmas=(Button)findViewById(R.id.button3);
		btnCancelar=(Button)findViewById(R.id.btnCancelar);
		btnOK=(Button)findViewById(R.id.btnOK);
		
		this.mContext = getApplicationContext();
		 
		pcNombreBD=MdShared.FormaNombreBD(FrmStart.cshLicencia,FrmStart.cshEmisor,FrmStart.cshEmpresa,FrmStart.cshDelegacion);
		pcXXNombreBD=MdShared.FormaNombreBDXX(FrmStart.cshLicencia,FrmStart.cshEmisor,FrmStart.cshEmpresa,FrmStart.cshDelegacion);
		pcUser=FrmStart.cshUsuario.trim();
		pcPass=FrmStart.cshPassword.trim();
		pcHttp=FrmStart.cshHttp.trim();
		pcHttpEX=FrmStart.cshExterna.trim();
		pcPuerto=FrmStart.cshPuerto.trim();
		pcPuertoExt=FrmStart.cshPuertoExt.trim();
		plSD=FrmStart.lshSdBD;
		
		Bundle extras=getIntent().getExtras();
		
		if(extras!=null) {
			
			plCopiasGD=extras.getBoolean("copiaGD");
			plEnvAuto=extras.getBoolean("envObli");
		}else {
			
			plCopiasGD=false;
		}
		 
		// finish() does not return from onCreate. The rest of this method, including Primero and
		// any automatic action, still runs this time.
		if (pcUser.trim().isEmpty()) {
			Toast.makeText(this,"Debe introducir Usuario",Toast.LENGTH_SHORT).show();
			finish();
		}
		if (pcPass.trim().isEmpty()) {
			Toast.makeText(this,"Debe introducir clave acceso",Toast.LENGTH_SHORT).show();
			finish();
		}
		if (pcHttp.trim().isEmpty()) {
			Toast.makeText(this,"Debe introducir Direccion IP",Toast.LENGTH_SHORT).show();
			finish();
		}
		
		if (pcHttpEX.trim().isEmpty()) {
			Toast.makeText(this,"Debe introducir Direccion IP Externa",Toast.LENGTH_SHORT).show();
			finish();
		}
		
		// --------------------- //
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				Acciona();
			}
		});
		
		//CANCELAR

		btnCancelar.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
					Salida();
			}
		});
		// ACCION ---- //	
		btAccion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	

				// Works as a toggle. The first click runs Acciona, the second only clears the
				// flag, and the third runs it again. This stops a double tap from starting the
				// same transfer twice.
				if (!plYaAccion) {
					plYaAccion=true;
					Acciona();					
				}else {
					plYaAccion=false;
				}
			}
		});
		
		btnFotoCli.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
				new EnviaFotosCli().execute();
			}
		});
		
		btnFotoCli.setVisibility(View.GONE);
		
		btnFirmas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new EnviaFirma().execute();
			}
		});
		// -------------- //
		Primero();
		
		if(plCopiasGD) {
			btAccion.setVisibility(View.GONE);
			btnFotoCli.setVisibility(View.GONE);
			btnFirmas.setVisibility(View.GONE);
			
			Acciona();
			
		}
		// TEST FECHA //
		plDifFeDoc=testeaFecha();
		
		// This listener is attached after Primero, so the setChecked(false) inside Primero does
		// not reach it. plExterna keeps its initial false until the box changes.
		chkIP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					plExterna=true;
				}else {
					plExterna=false;
				}
				
			}
		});
		
		if(plEnvAuto)
		{
			chkIP.setChecked(true);
			plExterna=true;
			// Goes through btAccion's click handler, so the plYaAccion guard also applies to the
			// automatic send. It uses the external IP.
			btAccion.performClick();
			
		}
		
	}
	
	
	
	
	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (keyCode) {
	        // A held back key (repeat count above 0) has no break here and falls through to
	        // default, so only the first press calls Salida.
	        case KeyEvent.KEYCODE_BACK:
	            if (event.getRepeatCount() == 0) {
	              Salida();
	                return true;
	            }
	            
	        default:
	            return super.onKeyDown(keyCode, event);
	        }
	    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.wifion, menu);
		getMenuInflater().inflate(R.menu.wifi, menu);
		menu.add(0, 2, 0, "Reenvio fichero");
		// Index 2 is the first added item only if each of the two inflated menus adds exactly one
		// item: wifion at index 0, wifi at index 1. estadoWifi and onWiffi rely on the same order.
		menu.getItem(2).setEnabled(true);
		menu.add(0, 3, 0, "IP EXTERNA");
		menu.getItem(3).setEnabled(true);
		
		myMenu=menu;
		
		estadoWifi();
		TestMENU();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Re-enables the "Reenvio fichero" item. Failure only shows a toast.
	 */
	private void TestMENU() {
		try {
			if (myMenu!=null) {
				myMenu.getItem(2).setEnabled(true);
			}
		} catch (Exception e) {
			Toast.makeText(this, "Error al cargar menu " + e.getMessage(), 1).show();
		}
			
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.wifion:
			onWiffi();
			return true;
		case R.id.wifioff:
			onWiffi();
			return true;
		case 2:
			LanzarReenvio();
			return true;	
		case 3:
			
			if(chkIP.isChecked()) {
				
				chkIP.setChecked(false);
				item.setTitle("IP EXTERNA");
				// Saves the IP choice under "ipEXTER". The title shows the option the next tap
				// will switch to. Changing chkIP also updates plExterna through its listener.
				prefe.edit().putBoolean("ipEXTER", false).commit();
				
			}else {
				
				chkIP.setChecked(true);
				item.setTitle("IP INTERNA");
				prefe.edit().putBoolean("ipEXTER", true).commit();
				
			}
			
			return true;	
			
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}	
	
	/**
	 * Shows only the menu item for the current state: item 0 when wifi is on, item 1 when off.
	 * myMenu must already be set. The return value is the wifi state.
	 */
	private boolean estadoWifi(){	
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		WifiConfiguration wifiConfig = new WifiConfiguration();
	    wifiConfig.SSID = "SSIDName";
	    wifiConfig.preSharedKey = "password";
	    wifiConfig.hiddenSSID = true;
	    wifiConfig.status = WifiConfiguration.Status.ENABLED;
	    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
	    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
	    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
	    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
	    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	    wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		if (wifiManager.isWifiEnabled() == true) {	
			// estado wifi encendido
			myMenu.getItem(1).setVisible(false);
			myMenu.getItem(0).setVisible(true);
			
			return true;
		} else {	// estado wifi apagado		
			myMenu.getItem(0).setVisible(false);
			myMenu.getItem(1).setVisible(true);
		
			return false;
		}
	}
	
	

	private void onWiffi() {
		
		try {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		
		
		WifiConfiguration wifiConfig = new WifiConfiguration();
	    wifiConfig.SSID = "SSIDName";
	    wifiConfig.preSharedKey = "password";
	    wifiConfig.hiddenSSID = true;
	    wifiConfig.status = WifiConfiguration.Status.ENABLED;
	    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
	    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
	    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
	    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
	    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	    wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		
		if(wifiManager.isWifiEnabled() == true) {
			
				// Before Android 10 the app switches wifi itself and updates the menu at once.
				// From Android 10 the panel result (request 2) refreshes the menu in
				// onActivityResult.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					wifiManager.setWifiEnabled(false);
					Toast.makeText(this, "Wifi Apagado", Toast.LENGTH_SHORT).show();
					myMenu.getItem(0).setVisible(false);
					myMenu.getItem(1).setVisible(true);
				}else {
					// Desde Android 10 la app no puede cambiar la wifi: se abre el panel del sistema
					Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
					startActivityForResult(panelIntent, 2);
				}
		}else {
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				wifiManager.setWifiEnabled(true);
				Toast.makeText(this, "Wifi Encendido", Toast.LENGTH_SHORT).show();
				myMenu.getItem(0).setVisible(true);
				myMenu.getItem(1).setVisible(false);
			}else {
				
				Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
				startActivityForResult(panelIntent, 2);
			}
		}
		} catch (Exception e) {
			Toast.makeText(this, "Error al comprobar wifi", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
	}



	private void LanzarReenvio() {
		Intent intentReenvio = new Intent(FrmComm.this, FrmReenvio.class);
		
		startActivityForResult(intentReenvio, 1);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Sign-in failure closes the screen. Success shows dialog2 as non-cancellable while the
        // copy is uploaded.
        case RC_SIGN_IN:      	
        	GoogleSignIn.getSignedInAccountFromIntent(data)
            .addOnSuccessListener(this, new OnSuccessListener<GoogleSignInAccount>() {
                @Override
                public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                	dialog2.setTitle("Guardando informacion....");
                	dialog2.setMessage("Subiendo copia al Drive.......");
                	dialog2.setCancelable(false);
                	dialog2.setIndeterminate(true);
                	dialog2.show();
                	
                }
            })
            .addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                	
                	finish();
                }
            });
        	
            
            break;
        }
        
        // A request 1 result comes from FrmReenvio. RESULT_OK closes this screen as well.
        if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Salida();
			}
		}
        
        // Request 2 returns from the system wifi panel. The wifi state may have changed there, so
        // the menu items are re-evaluated.
        if (requestCode == 2) {
        	
        	estadoWifi();
        }
	}

	/**
	 * piAccion codes: 1 means the database is missing or cannot be opened, 2 means GENERALES
	 * failed or the data needs renewing, 3 means generate the file, 4 means send the pending file.
	 * Segundo runs on every path.
	 */
	private void Primero() {
		piAccion=0;
		chkIP.setVisibility(View.VISIBLE);
		chkIP.setChecked(false);
		leeParametros();	
		if (ExisteBD()) {
			if (AbrirBD()) {
				CargaGestores();
				if (CargaGenerales()) {
					
					// getPlus() must hold at least 10 characters, or substring throws. A "2" at
					// index 9 puts the screen in recharge-only mode, which changes the checks made
					// in Acciona.
					if(oGeneral.getPlus().substring(9,10).trim().equals("2")) {
						
						plSOLORECA=true;
					}
					// fichero actualizacion
					pcFichEnvioPDA="TLXREC" + MdShared.FormaNomFICH(pcShLicencia,pcShEmisor,pcShEmpresa,pcShDelegacion);
					// For a Drive copy every file name gets the prefix "Copia". For example,
					// "TLXREC" + X becomes "CopiaTLXREC" + X. The same applies to the three names
					// below.
					if (plCopiasGD) {
						
						pcFichEnvioPDA="Copia" + pcFichEnvioPDA;
					}
					pcFichActuPC="ACXREC" + MdShared.FormaNomFICH(pcShLicencia,pcShEmisor,pcShEmpresa,pcShDelegacion);
					if (plCopiasGD) {
						
						pcFichActuPC="Copia" + pcFichActuPC;
					}	
					// fichero log Errores
					pcFichErrPC="ERROR" + MdShared.FormaNomFICH(pcShLicencia,pcShEmisor,pcShEmpresa,pcShDelegacion);
					if (plCopiasGD) {
						
						pcFichErrPC="Copia" + pcFichErrPC;
					}
					pcFichErrPCmayu="ERROR" + MdShared.FormaNomFICHmayu(pcShLicencia,pcShEmisor,pcShEmpresa,pcShDelegacion);
					if (plCopiasGD) {
						
						pcFichErrPCmayu="Copia" + pcFichErrPCmayu;
					}
					// getFun() must hold at least 13 characters. Its character at index 12 becomes
					// the traceability type.
					pcTipoTRZ=oGeneral.getFun().substring(12,13);
					pcObliTRZ=oGeneral.getTrzObli();
					TestAccion(); 
					
				}else {
					chkIP.setVisibility(View.VISIBLE);
					lblAccion.setText("RECIBIR BD");
					lblMensa.setText("(ERROR en tabla GENERALES)");
					piAccion=2;
				}
			}else {
				chkIP.setVisibility(View.VISIBLE);
				lblAccion.setText("RECIBIR BD");
				lblMensa.setText("(No existe BD)");
				piAccion=1;
			}
		}else {
			chkIP.setVisibility(View.VISIBLE);
			lblAccion.setText("RECIBIR BD");
			lblMensa.setText("(No existe BD)");
			piAccion=1;
		}
		Segundo();
	}

	
	/**
	 * Actions 1 and 2 follow the same rules. In recharge-only mode, unprepared recharges block
	 * receiving. For licence "DRT", a pending preload blocks it. Any other piAccion value, such as
	 * 0, does nothing.
	 */
	private void Acciona() {
    	if (piAccion==1) {//recibir
    	    if (plSOLORECA) {
				
    	    	if (RecargasNOPreparadas()) {
    				
    				AvisoVOLVER("Recibe Fichero", "Recargas pendientes de preparar", "", "EXIT");
    				
    			}else {
    				new RecibeFichero().execute();
    			}
    	    	
    		}else {
    			if (pcShLicencia.trim().equals("DRT")) {
    				
    				if (PrecargaPendiente()) {
    					
    					AvisoVOLVER("Precarga Existente", "Precarga pendiente de preparar", "", "EXIT");
    					
    				}else {
    					new RecibeFichero().execute();
    				}
    				
    			}else {
    				new RecibeFichero().execute();
    			}
    		}
    		
		}else if (piAccion==2) {//recibir
				if (plSOLORECA ) {
					
					if (RecargasNOPreparadas()) {
		    				
		    				AvisoVOLVER("Recibe Fichero", "Recargas pendientes de preparar", "", "EXIT");
		    				
		    			}else {
		    				new RecibeFichero().execute();
		    			}
				}else {
					if (pcShLicencia.trim().equals("DRT")) {
    					
    					if (PrecargaPendiente()) {
    						
    						AvisoVOLVER("Precarga Existente", "Precarga pendiente de preparar", "", "EXIT");
    						
    					}else {
    						new RecibeFichero().execute();
    					}
    					
    				}else {
    					new RecibeFichero().execute();
    				}
				}
	    		
		}else if (piAccion==3) {
			ConvertirBDTXT();
			
		}else if (piAccion==4) { 
			new EnviaFichero().execute();					
		}	
	}
	
	/**
	 * Priority: a generated file not yet sent (4), then nothing to send (2), then an open albarán
	 * (blocks), then generate the file (3). Types 5 and 15 do not count as data to send. Type 15
	 * only raises a warning, and not during a Drive copy.
	 */
	private void TestAccion() {
			 if (ExisteFicheroPDA()==1) {
				chkIP.setVisibility(View.VISIBLE);
				lblAccion.setText("ENVIAR FICHERO A PC");
				lblMensa.setText("(Fichero generado pendiente de envio)"); 
				piAccion=4;
			}else if ( 
				    !DatosEnviar(1) &&
					!DatosEnviar(2) &&
					!DatosEnviar(3) &&
					!DatosEnviar(4) &&
					!DatosEnviar(6) &&
					!DatosEnviar(7) &&
					!DatosEnviar(8) &&
					!DatosEnviar(9) &&
					!DatosEnviar(10) &&
					!DatosEnviar(11) &&
					!DatosEnviar(12)&&
					!DatosEnviar(13)&&
					!DatosEnviar(14)&&
					!DatosEnviar(16)&&
					!DatosEnviar(17))	 {
				
				chkIP.setVisibility(View.VISIBLE);
				lblAccion.setText("RECIBIR BD");
				lblMensa.setText("(Renovar datos BD)");
				piAccion=2;
			}else if (!(boolean) ((oGeneral.getFun().substring(17,18).trim().equals("1")) ? AlbCirAbierto().trim().equals("") :true ) ) {
				
				AvisoVOLVER("Albarán pendiente", "Albarán de circulación abierto", "", "EXIT");
				
			}else {
				chkIP.setVisibility(View.GONE);
				chkIP.setChecked(false);
				lblAccion.setText("GENERAR FICHERO A ENVIAR");
				if (plHayInventario) {
					lblMensa.setText("(Entrada de inventario recogida)");	
				}else {
					lblMensa.setText("(Documentos recogidos)");
				}
				if (DatosEnviar(15) && plCopiasGD==false) {
					Aviso("Existen pedidos importados pendientes");
				}
				piAccion=3;				
			}
		// FIN DE TEST		
		
		if (TestFotosCli()) {
			btnFotoCli.setVisibility(View.VISIBLE);
			chkIP.setVisibility(View.VISIBLE);
		}
		
		if (TestFotosFirma()) {
			btnFirmas.setVisibility(View.VISIBLE);
			chkIP.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	/**
	 * Returns the code of the first open albarán, or "" when there is none. A query error also
	 * returns "", so an error counts as no open albarán.
	 */
	private String AlbCirAbierto() {
		 
		 String Valor="";
		 
		 try {
			Cursor cursor;
			 String SQL="";
		     SQL="SELECT AlbCirCab.fcAbcCod, AlbCirCab.fcAbcFecha FROM AlbCirCab WHERE AlbCirCab.fcAbcAbierta = '1'";
		     cursor=db.rawQuery(SQL,null);
		     if(cursor.moveToFirst()){
		    	 Valor=cursor.getString(0); 					    	    
		     } 	    
			   
			 cursor.close();			
			 
		}catch (Exception e) { 
			Toast.makeText( this, "AlbCirAbierto()" + e.getMessage(), Toast.LENGTH_LONG).show();
		} 
		 
		 return Valor;
	}
	
	/**
	 * Only checks that the file exists under the app's external files folder in MiBaseDeDatos. It
	 * also reloads user, password, hosts, ports and SD flag from FrmStart.
	 */
	private boolean ExisteBD() {
		
		 boolean Resultado=false;
	        
	        pcNombreBD=MdShared.FormaNombreBD(FrmStart.cshLicencia,FrmStart.cshEmisor,FrmStart.cshEmpresa,FrmStart.cshDelegacion);
			pcUser=FrmStart.cshUsuario.trim();
			pcPass=FrmStart.cshPassword.trim();
			pcHttp=FrmStart.cshHttp.trim();
			pcHttpEX=FrmStart.cshExterna.trim();
			pcPuerto=FrmStart.cshPuerto.trim();
			pcPuertoExt=FrmStart.cshPuertoExt.trim();
			plSD=FrmStart.lshSdBD;
			
	        String nombreBD = pcNombreBD;	              
	        File folder = new File(getExternalFilesDir(null) + "/MiBaseDeDatos/");
	        File dbFile = new File(folder, nombreBD);
	        
	        if(dbFile.exists())
	            Resultado=true;
	        
	        return Resultado;
	}
	
	
	}
