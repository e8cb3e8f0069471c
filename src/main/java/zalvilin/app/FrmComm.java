/*
 * Runs the data-exchange screen between the device's SQLite database and a server reached over
 * FTP, with an optional backup path. On creation it reads connection values from FrmStart's static
 * fields and the "parametros" preferences, opens the database, and stores in piAccion the one step
 * that applies now: download the database (1 or 2), dump the pending tables into a fixed-width
 * text file (3), or upload that file (4). The action button feeds Acciona, which dispatches on
 * piAccion and starts either the matching AsyncTask or the dump. Notices are blocking dialogs run
 * through a nested Looper.loop, and their action strings decide what happens next, such as
 * re-running TestAccion or closing the screen through Salida. In copy mode file names gain a
 * "Copia" prefix, tables are not emptied, and the work file goes out through WSEnviaFichero, whose
 * processFinish callback advances the rotating copy counter.
 */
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
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.LinearLayout;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import android.os.Environment;
import android.util.Log;
import zalvilin.zoom.BaseAlbumDirFactory;
import zalvilin.zoom.FroyoAlbumDirFactory;
import android.os.AsyncTask;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.FileList;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.io.Util;

public class FrmComm extends Activity implements WSEnviaFichero.AsyncResponse {
	
	/**
	 * Request code for the sign-in result. onActivityResult matches it in its switch, and signIn
	 * starts the intent with the same literal value 9001.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final int REQUEST_CODE_CREATOR = 2;
	private static final int REQUEST_CODE_SIGN_IN = 0;
	private static final String TAG = "ventasmovil";
	
	// ---- Clases ---- //
	private 	PenCobro oPCobro;
	/**
	 * Settings row loaded by CargaGenerales. Many decisions read single characters at fixed
	 * positions of its strings: getPlus position 9, getFun positions 2, 12 and 17, and getVarios
	 * positions 8 to 10. Each substring call needs the string to be long enough to hold that
	 * position; otherwise it throws StringIndexOutOfBoundsException.
	 */
	private 	General oGeneral;
	// ---- Bases de datos ---- //
	private 	GestorBD myBDAdapter;
	/**
	 * Writable database shared by every query in this screen. AbrirBD opens it once,
	 * CopiarAlmacenes closes and reopens it, and Salida closes it before the screen returns.
	 */
	private 	SQLiteDatabase db;
	
	/**
	 * Table helpers built by CargaGestores over the db that is open at that moment. They exist
	 * only after Primero has found and opened the database; the missing-database paths, which set
	 * piAccion to 1 or 2, do not use them.
	 */
	private 	GestorOrdRutas gestorORDRUTAS;
	private 	GestorPenCobro gestorPENCOB;
	private 	GestorNuevoCli gestorNuevoCli;
	private 	GestorGeneral gestorGEN;
	
	// ---- Google Drive ---- //
	Drive googleDriveService;
	private 	DriveClient mDriveClient;
	private 	DriveResourceClient mDriveResourceClient;
	/**
	 * Read by signIn to build the Google sign-in intent whose result comes back under request code
	 * 9001.
	 */
	private 	GoogleSignInClient mGoogleSignInClient;
	
	// ---- Variables ---- //
	private 	String pcXXNombreBD,pcNombreBD,pcUser,pcPass,pcHttp,pcHttpEX,pcPuerto,pcPuertoExt,pcMenERR,pcFichEnvioPDA,pcFichActuPC,pcFichErrPC,pcFichErrPCmayu,pcNomFicCop;
	/**
	 * Licence, sender, company and delegation come from the "parametros" preferences in
	 * leeParametros, and every file name built with MdShared.FormaNomFICH uses them. pcShURLMDI is
	 * the web-service address that the copy send hands to WSEnviaFichero. pcDonde receives the
	 * absolute path of the downloaded database for the success message.
	 */
	private 	String pcShEmpresa,pcShEmisor, pcShLicencia,pcShDelegacion,pcShURLMDI,pcShURL,pcDonde;
	/**
	 * Until Primero reads character 12 of getFun into pcTipoTRZ, the default "0" keeps the
	 * traceability comparisons in ConvertirBDTXT off; any other value turns them on.
	 */
	private 	String pcTipoTRZ="0",pcObliTRZ="10000";
	/**
	 * Step chosen for the action button: 0 while Primero runs, 1 when there is no database file, 2
	 * when the database must be received again (unreadable GENERAL row or nothing pending), 3 to
	 * generate the send file, and 4 to upload an existing one. Acciona dispatches on it, and the
	 * GENERADO action of a notice moves it from 3 to 4.
	 */
	private 	Integer piAccion;
	/**
	 * piUltimaCopia is the rotating copy counter from preference copiaSrv. leeParametros maps 10
	 * or more back to 0, and remote copy names use piUltimaCopia + 1, which gives 1 to 10.
	 * piAlmaCentral is the warehouse number written into the inventory section header when a
	 * central warehouse is configured.
	 */
	private 	int piUltimaCopia,piAlmaCentral;
	/**
	 * Flags indexed by transfer number, used in recharge-only mode. RecargasPreparadas sets an
	 * entry to 1 when every line of that transfer is prepared, and it can set only numbers 1 to
	 * 98. The dump writes, and BorrarTablas deletes, only transfers whose entry is 1. Nothing in
	 * this screen clears the array, so flags persist for the life of the screen.
	 */
	private 	int iOKRecargas[]=new int[99];
	/**
	 * plResul holds the last yes or no answer from AvisoYN or DialogoAviso. plERROR marks a failed
	 * dump or table deletion; BorraFichPDA then skips the warehouse copy. plDifFeDoc is the
	 * testeaFecha result taken in onCreate, used after a successful dump to warn that document
	 * dates differ.
	 */
	private 	boolean plResul,plERROR,plDifFeDoc;
	/**
	 * plCopiasGD comes from intent extra copiaGD and turns on copy mode: file names gain a Copia
	 * prefix, BorrarTablas is skipped, collection balances are not updated, and the file goes
	 * through WSEnviaFichero. plEnvAuto comes from extra envObli and chains generation and upload
	 * without waiting for the user.
	 */
	private 	boolean plCopiasGD=false,plEnvAuto=false;
	/**
	 * fEnvio is the local send file, set by ExisteFicheroPDA inside TestAccion. The dump, the
	 * uploads and the deletions all use it, so TestAccion must run first. The two arrays are the
	 * directory listings captured by TestFotosCli and TestFotosFirma; the photo and signature
	 * uploads and deletions walk them later.
	 */
	private 	File fEnvio,pListFotosCli[],pListFirmas[]; 	
	// ---- Pantalla ---- //
	Button btAccion,btOK,btnFotoCli,btnFirmas,btnCancelar,btnOK;
	/**
	 * Checked means the external host and port. The upload tasks read chkIP.isChecked() while
	 * RecibeFichero reads plExterna, and the checked-change listener in onCreate keeps the two in
	 * step.
	 */
	CheckBox chkIP;
	/**
	 * AvisoVOLVER and DialogoAviso both store their dialog here, so a newer notice replaces the
	 * reference to an older one. customDialog2 holds the AvisoChulo warning and is kept so the
	 * automatic send and BorraFichPDA can dismiss it.
	 */
	private Dialog customDialog=null,customDialog2=null;
	/**
	 * Answer handler for DialogoAviso's yes and no buttons. It is created only when that method is
	 * called with plBtnYN true, and its message ends the nested loop by throwing.
	 */
	private Handler handler=null;
	TextView lblAccion,lblMensa;
	/**
	 * dialog is the single progress dialog reused by every FTP task, so only one transfer can show
	 * progress at a time. dialog2 is shown after a successful Google sign-in and dismissed by
	 * subirarchivo.
	 */
	ProgressDialog dialog,dialog2;
	/**
	 * When plSD is true, transfers require external storage mounted read-write. plYaAccion stops
	 * btAccion from starting a second action while one runs; the dump and each task's finish set
	 * it back to false. plExterna mirrors chkIP for the download task.
	 */
	private boolean plSD=false,plYaAccion=false,plExterna=false;
	private Menu myMenu;
	/**
	 * Result of the last FTP task, written in doInBackground and read in onPostExecute. Values: 0
	 * success, 1 no positive reply containing 200, 2 file missing, 3 storage not writable, 4 to 7
	 * by exception kind, 8 local file not found, 998 and 999 server-side blockers. piRecaERR is
	 * the transfer number of the last traceability mismatch, shown with three digits.
	 */
	private Integer piERROR_CODE=0,piRecaERR=0;
	/**
	 * Application context handed to MdShared.BorrarFicheroSemaforoVentas after a successful send
	 * or receive.
	 */
	public  Context mContext;
	/**
	 * plOkRecibido and plOkEnviado record whether the last download or upload completed.
	 * plHayInventario is set as a side effect of DatosEnviar(6) and makes the dump write only
	 * inventory sections. plINVCEN is set during the dump when getPlus position 9 is 1. plSOLORECA
	 * is set in Primero when that position is 2 and limits transfers to prepared recharges.
	 */
	private Boolean plOkRecibido=false,plOkEnviado=false,plHayInventario=false,plINVCEN=false,plSOLORECA=false;
	private final int piCodResp=1;
	/**
	 * Set when the login reply is 530 (FTPReply.NOT_LOGGED_IN). Only RecibeFichero's result turns
	 * it into the user and password message, which then overrides any other text.
	 */
	private Boolean plErrloggin=false;	
	
	/**
	 * Assigned in leeParametros, which Primero calls during onCreate. The menu handler and the
	 * tasks use it afterwards and depend on that order.
	 */
	SharedPreferences prefe;
	
	
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	    }

	/**
	 * Builds the screen, checks the connection settings and chooses the first step. Primero must
	 * run before the copy and automatic paths because it sets piAccion, fEnvio and the file names
	 * they use. testeaFecha is called after Primero because only then is db open.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantalla_comm);
		setTitle("Comunicaciones");
		// Both progress dialogs exist before any task can start, since the tasks only show and
		// update them.
		dialog=new ProgressDialog(this);
		dialog2=new ProgressDialog(this);
		// The keyboard stays hidden; the screen takes no typed input.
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
		
		// Application context rather than the activity, kept for the semaphore deletion after
		// transfers.
		this.mContext = getApplicationContext();
		 
		// pcNombreBD is the database file name both locally and on the server. pcXXNombreBD is a
		// second server-side name; if it is present, an upload stops with code 998.
		pcNombreBD=MdShared.FormaNombreBD(FrmStart.cshLicencia,FrmStart.cshEmisor,FrmStart.cshEmpresa,FrmStart.cshDelegacion);
		pcXXNombreBD=MdShared.FormaNombreBDXX(FrmStart.cshLicencia,FrmStart.cshEmisor,FrmStart.cshEmpresa,FrmStart.cshDelegacion);
		// Connection values come from FrmStart's static fields; ExisteBD reloads them on each
		// call.
		pcUser=FrmStart.cshUsuario.trim();
		pcPass=FrmStart.cshPassword.trim();
		pcHttp=FrmStart.cshHttp.trim();
		pcHttpEX=FrmStart.cshExterna.trim();
		pcPuerto=FrmStart.cshPuerto.trim();
		pcPuertoExt=FrmStart.cshPuertoExt.trim();
		plSD=FrmStart.lshSdBD;
		
		// Without extras, copy mode is off and plEnvAuto keeps its default of false.
		Bundle extras=getIntent().getExtras();
		
		if(extras!=null) {
			
			plCopiasGD=extras.getBoolean("copiaGD");
			plEnvAuto=extras.getBoolean("envObli");
		}else {
			
			plCopiasGD=false;
		}
		 
		// finish() only schedules closing and the method keeps running. Primero and the listeners
		// still run, and several toasts can appear when several settings are empty.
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
				// OK runs the current step directly, without the plYaAccion check that btAccion
				// uses.
				Acciona();
			}
		});
		
		//CANCELAR

		btnCancelar.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
					// Cancel closes the database and returns RESULT_OK to the caller through
					// Salida.
					Salida();
			}
		});
		// ACCION ---- //	
		btAccion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	

				// The first click sets the flag and runs the step. A click while the flag is still
				// true only clears it, so the click after that runs the step again. Tasks and the
				// dump also clear the flag when they end.
				if (!plYaAccion) {
					plYaAccion=true;
					Acciona();					
				}else {
					plYaAccion=false;
				}
			}
		});
		
		// Sends every file in the client-photo album in the background.
		btnFotoCli.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
				new EnviaFotosCli().execute();
			}
		});
		
		// Hidden here, before Primero runs TestAccion, which shows the button again when a NEWCLI
		// photo exists.
		btnFotoCli.setVisibility(View.GONE);
		
		// Signature upload; TestAccion shows this button when the signature folder holds any file.
		btnFirmas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new EnviaFirma().execute();
			}
		});
		// -------------- //
		Primero();
		
		// Copy mode hides the manual buttons and runs the chosen step at once. With piAccion 3
		// that dumps the tables to the Copia-prefixed file and sends it through WSEnviaFichero
		// without emptying any table.
		if(plCopiasGD) {
			btAccion.setVisibility(View.GONE);
			btnFotoCli.setVisibility(View.GONE);
			btnFirmas.setVisibility(View.GONE);
			
			Acciona();
			
		}
		// TEST FECHA //
		plDifFeDoc=testeaFecha();
		
		// Keeps plExterna equal to the box state, because RecibeFichero reads the flag and not the
		// box.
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
		
		// Automatic send. The external address is forced, and the click runs Acciona because
		// plYaAccion is still false. With piAccion 3 the dump ends by clicking again, which starts
		// the upload.
		if(plEnvAuto)
		{
			chkIP.setChecked(true);
			plExterna=true;
			btAccion.performClick();
			
		}
		
	}
	
	
	
	
	  /**
	   * Back on the first press goes through Salida so the database closes. When the key repeats,
	   * control falls through to default and the superclass handles it.
	   */
	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            if (event.getRepeatCount() == 0) {
	              Salida();
	                return true;
	            }
	            
	        default:
	            return super.onKeyDown(keyCode, event);
	        }
	    }
	
	/**
	 * The index-based code here and in estadoWifi expects the two inflated resources to supply
	 * positions 0 and 1, the items that estadoWifi toggles, so the added items land at 2 and 3.
	 * Item 2 opens the resend screen and item 3 switches between the internal and external
	 * address.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.wifion, menu);
		getMenuInflater().inflate(R.menu.wifi, menu);
		menu.add(0, 2, 0, "Reenvio fichero");
		menu.getItem(2).setEnabled(true);
		menu.add(0, 3, 0, "IP EXTERNA");
		menu.getItem(3).setEnabled(true);
		
		// Kept for estadoWifi and onWiffi, which change item visibility by position.
		myMenu=menu;
		
		estadoWifi();
		TestMENU();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Re-enables the resend item; any failure, such as a missing position, becomes a toast.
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

	/**
	 * Both wifi items go to onWiffi, which reads the current state and flips it. Item 3 flips
	 * chkIP, retitles itself with the address that a further click would select, and stores the
	 * choice in ipEXTER, which leeParametros reads back on the next start.
	 */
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
		// Checked means external, so unchecking writes false and the title then offers the
		// external address again.
		case 3:
			
			if(chkIP.isChecked()) {
				
				chkIP.setChecked(false);
				item.setTitle("IP EXTERNA");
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
	 * Shows only the menu item that matches the current wifi state: with wifi on, position 1 is
	 * hidden and 0 shown; with wifi off, the reverse. Returns whether wifi is enabled. It needs
	 * myMenu to be set, so it runs only from menu creation and after the wifi panel returns.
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
	
	

	/**
	 * Below Android 10 the app switches wifi itself and swaps the visible items at once. From
	 * Android 10 on, the system panel opens under request code 2; when it closes, onActivityResult
	 * refreshes the items through estadoWifi, since only then is the final state known. Errors end
	 * in a toast.
	 */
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



	/**
	 * Opens the resend screen under request code 1. When that screen returns RESULT_OK,
	 * onActivityResult closes this one too.
	 */
	private void LanzarReenvio() {
		Intent intentReenvio = new Intent(FrmComm.this, FrmReenvio.class);
		
		startActivityForResult(intentReenvio, 1);
	}

	/**
	 * Handles the three request codes used here. On sign-in, success only shows dialog2 and
	 * failure closes the screen. Codes 1 and 2 are checked after the switch, and 9001 matches
	 * neither, so a sign-in result goes no further.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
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
        
        if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Salida();
			}
		}
        
        if (requestCode == 2) {
        	
        	estadoWifi();
        }
	}

	/**
	 * Chooses the step shown on screen. leeParametros runs first because the file names below are
	 * built from the licence, sender, company and delegation it reads. A missing or unopenable
	 * database sets piAccion 1 and an unreadable GENERAL row sets 2; otherwise the file names are
	 * prepared and TestAccion decides between 2, 3 and 4.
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
					
					// Position 9 of getPlus equal to 2 turns on recharge-only mode, which checks
					// and sends only transfers whose lines are all prepared.
					if(oGeneral.getPlus().substring(9,10).trim().equals("2")) {
						
						plSOLORECA=true;
					}
					// fichero actualizacion
					pcFichEnvioPDA="TLXREC" + MdShared.FormaNomFICH(pcShLicencia,pcShEmisor,pcShEmpresa,pcShDelegacion);
					if (plCopiasGD) {
						
						pcFichEnvioPDA="Copia" + pcFichEnvioPDA;
					}
					// Name the server gives an uploaded file once it is processed. EnviaFichero
					// refuses to upload while a file with this name is still on the server.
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
					// Position 12 of getFun: 0 disables the traceability checks in ConvertirBDTXT,
					// and any other character enables them.
					pcTipoTRZ=oGeneral.getFun().substring(12,13);
					pcObliTRZ=oGeneral.getTrzObli();
					TestAccion(); 
					
				}else {
					chkIP.setVisibility(View.VISIBLE);
					lblAccion.setText("RECIBIR BD");
					lblMensa.setText("(ERROR en tabla GENERALES)");
					// Code 2 still lets the user receive a fresh database, even though this one
					// has no usable settings.
					piAccion=2;
				}
			}else {
				chkIP.setVisibility(View.VISIBLE);
				lblAccion.setText("RECIBIR BD");
				lblMensa.setText("(No existe BD)");
				// Both a missing file and a failure in AbrirBD lead to code 1, a fresh download.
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
	 * Runs the step stored in piAccion. Both receive codes share the same gate. In recharge-only
	 * mode, any transfer with an unprepared line blocks the download; under licence DRT, any row
	 * in Precarga blocks it. A blocking notice uses EXIT, which closes the screen when accepted.
	 * Code 3 dumps on the main thread and code 4 uploads in the background.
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
    			// The licence is compared with the literal DRT, and only that licence checks the
    			// Precarga table.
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
				// Same gates as code 1, in the same order.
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
			// The dump runs synchronously on the main thread; its notices block through nested
			// loops until accepted.
			ConvertirBDTXT();
			
		}else if (piAccion==4) { 
			new EnviaFichero().execute();					
		}	
	}
	
	/**
	 * Picks the step once a database and settings exist. A pending send file wins and sets 4.
	 * Otherwise the && chain stops at the first table with data, so DatosEnviar(6), which sets
	 * plHayInventario, runs only when cases 1 to 4 find nothing. No data anywhere sets 2, an open
	 * circulation note shows a blocking EXIT notice, and anything else sets 3. Case 15 only adds a
	 * warning.
	 */
	private void TestAccion() {
			 // ExisteFicheroPDA also sets fEnvio, which every later step depends on. In copy mode
			 // it deletes an old file and reports 0, so copy mode never starts at step 4.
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
				// The text tells the user whether the dump will send inventory only or documents.
				if (plHayInventario) {
					lblMensa.setText("(Entrada de inventario recogida)");	
				}else {
					lblMensa.setText("(Documentos recogidos)");
				}
				// Imported orders are only counted for a warning; they are not part of the dump,
				// and copy runs skip the warning.
				if (DatosEnviar(15) && plCopiasGD==false) {
					Aviso("Existen pedidos importados pendientes");
				}
				piAccion=3;				
			}
		// FIN DE TEST		
		
		if (TestFotosCli()) {
			// The photo and signature buttons, and the address box they use, appear whatever step
			// was chosen above.
			btnFotoCli.setVisibility(View.VISIBLE);
			chkIP.setVisibility(View.VISIBLE);
		}
		
		if (TestFotosFirma()) {
			btnFirmas.setVisibility(View.VISIBLE);
			chkIP.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	/**
	 * Returns the code of the first circulation note marked open ('1'), or an empty string when
	 * none is open. A query error shows a toast and also returns empty, which TestAccion treats as
	 * no open note.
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
	 * Besides checking the file, this reloads the user, password, hosts, ports and storage flag
	 * from FrmStart, so each call refreshes those fields. The database is looked up as
	 * MiBaseDeDatos/pcNombreBD under the app's external files directory, the same place
	 * RecibeFichero writes it.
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
	
	

    /**
     * Genera el fichero de envio al MDI volcando las tablas de SQLite
     **/
    private void ConvertirBDTXT() {
        // plCorrecto becomes false at the first failed check and stops file creation. plNewFich
        // carries the createNewFile result, which is false when the file already existed.
        boolean plCorrecto;
        boolean plNewFich;
        // Cleared so the recharge notice shows the transfer found in this run.
        piRecaERR = 0;
        plCorrecto = true;
        //Primero verifico que las recargas están completas
        try {
            // DatosEnviar(4) decides whether there are recharges to check. Traceability is
            // compared only when pcTipoTRZ is not "0". A failing check does not stop the checks
            // that follow, but its notice (EXIT) closes the screen, which shows no more notices.
            if (DatosEnviar(4)) {
                //Si hay que mirar la trazabilidad
                if (!pcTipoTRZ.trim().equals("0")) {
                    //Miro si hay diferencias de trazabilidad en recargas
                    if (AcumDifeTRZ("1")) {
                        plCorrecto = false;
                        plYaAccion = false;
                        AvisoVOLVER("Generar fichero a enviar", "Diferencias trazabilidad RECARGA(" + String.format(Locale.getDefault(), "%03d", piRecaERR) + ")", "", "EXIT");
                    }
                }
            }
        } catch (Exception er) {
            plCorrecto = false;
            plYaAccion = false;
            AvisoVOLVER("Generar fichero a enviar", "Diferencias en trazabilidad RECARGAS", "", "EXIT");
        }

        //Miro si hay descuadres en trazabilidad cargas-regularizaciones
        try {
            // Regularization traceability is compared only when ReguLin has rows and pcTipoTRZ is
            // not 0. The type 2 check matches trace rows by line number alone.
            if (DatosEnviar(7)) {
                //Si hay que mirar la trazabilidad
                if (!pcTipoTRZ.trim().equals("0")) {
                    //Miro si hay diferencias de trazabilidad en regularizaciones
                    if (AcumDifeTRZ("2")) {
                        plCorrecto = false;
                        plYaAccion = false;
                        AvisoVOLVER("Generar fichero a enviar", "Diferencias en trazabilidad REGULARIZACIONES", "", "EXIT");
                    }
                }
            }
        } catch (Exception erp) {
            plCorrecto = false;
            plYaAccion = false;
            AvisoVOLVER("Generar fichero a enviar", "Diferencias en trazabilidad REGULARIZACIONES", "", "EXIT");
        }

        //Luego miro los documentos Abiertos
        try {
            // An order with fcFacPenTRZ 1 blocks the dump only when traceability is active.
            // TestAbiertos returns true on a query error, so such a failure also blocks it.
            if (TestAbiertos()) {
                //Si hay que mirar la trazabilidad
                if (!pcTipoTRZ.trim().equals("0")) {
                    plCorrecto = false;
                    plYaAccion = false;
                    AvisoVOLVER("Generar fichero a enviar", "Existen documentos ABIERTOS", "", "EXIT");
                }
            }
        } catch (Exception erp) {
            plCorrecto = false;
            plYaAccion = false;
            AvisoVOLVER("Generar fichero a enviar", "Diferencias en trazabilidad REGULARIZACIONES", "", "EXIT");
        }


        //Creo fichero a enviar
        plNewFich = true;
        // createNewFile returns false when fEnvio already exists. In that case nothing is dumped,
        // and the else branch below reports the path.
        if (plCorrecto) {
            try {
                // plYaAccion is cleared as soon as the file exists, so a later performClick in
                // automatic mode can start the upload.
                plNewFich = fEnvio.createNewFile();
                plYaAccion = false;
            } catch (IOException e1) {
                plCorrecto = false;
                plYaAccion = false;
                AvisoVOLVER("Generar fichero a enviar", e1.getMessage(), "", "EXIT");
            }
        }
        if (plCorrecto) {
            //Podemos crear fichero
            if (plNewFich) {
                //Vuelco a fichero Todas las tablas
                PrintWriter oPrintWriter = null;
                try {
                    //Guardo nombre del fichero en curso
                    pcNomFicCop = pcFichEnvioPDA;
                    // The writer chain is closed near "***Final", or in the catch below on failure.
                    // pcNomFicCop is set just before it so that the send below uses this file's
                    // name.
                    FileWriter oFichero = new FileWriter(fEnvio);
                    BufferedWriter oBuffer = new BufferedWriter(oFichero);
                    oPrintWriter = new PrintWriter(oBuffer);
                    // Default warehouse number, used only when no central warehouse is configured
                    // and never written in that case.
                    piAlmaCentral = 1;
                    //Si controlo almacenes leo del parámetro qué almacén es ceentral
                    if (oGeneral.getPlus().substring(9,10).trim().equals("1")){
                        plINVCEN = true;
                        piAlmaCentral = oGeneral.getAlm();

                    }else if (oGeneral.getPlus().substring(9,10).trim().equals("2")){
                    }


                    // Output format. Each section starts with a marker line beginning with
                    // asterisks, and each record is one line ending in CR LF. Fields have fixed
                    // widths set through RPAD, LPAD, DASENV and zero-padded %0Nd formats. Some
                    // sections always write their marker; others write it only when the query
                    // returns a row. String.format widths are minimums, so a number with more
                    // digits than its width lengthens the line and shifts every later field.
                    oPrintWriter.write("***Generales" + "\r\n");
                    // First record: getSelCli at width 1, then agent and exercise as three digits
                    // each. For example, agent 7 and exercise 24 give 007 and 024.
                    String pcLinea = MdShared.LPAD(oGeneral.getSelCli(), 1) + String.format(Locale.getDefault(), "%03d", oGeneral.getAge()) + String.format(Locale.getDefault(), "%03d", oGeneral.getEje());
                    oPrintWriter.write(pcLinea + "\r\n");

                    //Si hay Inventario entonces no se hacen documentos
                    if (!plHayInventario){
                        //Genero la cabecera de Pedidos y tambien la linea
                        //PEDIDOS*************************************************
                        oPrintWriter.write("***PedidosCab" + "\r\n");
                        // SELECT * makes every getString or getInt index depend on the PedidosCab
                        // column order. Rows whose column 1 is blank are skipped.
                        Cursor oCursor = db.rawQuery("SELECT * FROM PedidosCab", null);
                        if (oCursor.moveToFirst()){
                            do {
                                //Abrevio el tipo Nota Entrega
                                String pcTipoDoc = oCursor.getString(8);
                                // Nota Entrega has 12 characters against a 10-character document
                                // type field; the short form has 9.
                                if (pcTipoDoc.trim().equals("Nota Entrega")) pcTipoDoc = "N.Entrega";
                                if (!oCursor.getString(1).trim().equals("")) {
                                    // Header record built from columns 1 to 114 in order, except
                                    // column 95, which is not written. Numeric columns go through
                                    // DASENV with the decimal count given, some using the
                                    // settings' getDeciDto. Text that may hold accented or special
                                    // characters passes through Filtro first.
                                    pcLinea = MdShared.RPAD(oCursor.getString(1), 40)
                                            + String.format(Locale.getDefault(), "%04d", oCursor.getInt(2))
                                            + MdShared.RPAD(oCursor.getString(3), 2) //Serie
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(4))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(5))//Forma pago
                                            + MdShared.DASENV(oCursor.getFloat(6), 0)        //Número pedidos
                                            + MdShared.RPAD(oCursor.getString(7), 1) //LLegada
                                            + MdShared.RPAD(pcTipoDoc, 10) //tipo documento
                                            + MdShared.RPAD(oCursor.getString(9), 1) //Tipo Venta
                                            + MdShared.LPAD(oCursor.getString(10), 10) //Matrícula
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(11))//Tipo
                                            + MdShared.LPAD(oCursor.getString(12), 10) //Matrícula
                                            + MdShared.LPAD(oCursor.getString(13), 10) //Matrícula Matrícula
                                            + MdShared.RPAD(Filtro(oCursor.getString(14)), 50)  //Cliente
                                            + MdShared.RPAD(Filtro(oCursor.getString(15)), 40)  //Fiscal
                                            + MdShared.RPAD(Filtro(oCursor.getString(16)), 40)  //Fiscal
                                            + MdShared.RPAD(oCursor.getString(17), 20)       //Nif
                                            + MdShared.DASENV(oCursor.getFloat(18), 2)        //Recargo
                                            + MdShared.DASENV(oCursor.getFloat(19), 2)        //Importe
                                            + MdShared.DASENV(oCursor.getFloat(20), 2)        //ImpDto Pie
                                            + MdShared.RPAD(oCursor.getString(21), 1) //Com Línea
                                            + MdShared.DASENV(oCursor.getFloat(22), 2)        //Imponible 1
                                            + MdShared.DASENV(oCursor.getFloat(23), 2)        //Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(24), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(25), 2)        //%Impuestos 1
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(26))//Tipo
                                            + MdShared.DASENV(oCursor.getFloat(27), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(28), 2)        //%Impuestos 1
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(29))//Tipo
                                            + MdShared.DASENV(oCursor.getFloat(30), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(31), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(32), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(33), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(34), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(35), 2)        //%Impuestos 1
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(36))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(37))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(38))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(39))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(40))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(41))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(42))//Tipo
                                            + MdShared.LPAD(oCursor.getString(43), 3)//Token
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(44))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(45))//Tipo
                                            + MdShared.RPAD(oCursor.getString(46), 1) //Uso CEE
                                            + MdShared.DASENV(oCursor.getFloat(47), 2)        //Recargo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(48))//Tipo
                                            + String.format(Locale.getDefault(), "%01d", oCursor.getInt(49))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(50))//Tipo
                                            + MdShared.DASENV(oCursor.getFloat(51), oGeneral.getDeciDto())        //Recargo
                                            + MdShared.RPAD(oCursor.getString(52), 1) //Recargo Eqv o Censo
                                            + MdShared.RPAD(oCursor.getString(53), 1) //Recargo Eqv o Censo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(54))//Tipo
                                            + String.format(Locale.getDefault(), "%01d", oCursor.getInt(55))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(56))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(57))//Tipo
                                            + MdShared.RPAD(oCursor.getString(58), 2) //tipo Moneda
                                            + MdShared.RPAD(Filtro(oCursor.getString(59)), 50)  //Digan
                                            + MdShared.RPAD(oCursor.getString(60), 8) //SerieProvee
                                            + MdShared.RPAD(oCursor.getString(61), 6) //No
                                            + MdShared.RPAD(Filtro(oCursor.getString(62)), 30)  //Digan
                                            + MdShared.RPAD(Filtro(oCursor.getString(63)), 30)  //Digan
                                            + MdShared.RPAD(Filtro(oCursor.getString(64)), 25)  //Digan
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(65))//Tipo
                                            + String.format(Locale.getDefault(), "%01d", oCursor.getInt(66))//Tipo
                                            + MdShared.DASENV(oCursor.getFloat(67), 2)        //Recargo
                                            + MdShared.DASENV(oCursor.getFloat(68), 2)        //Recargo
                                            + MdShared.LPAD(oCursor.getString(69), 1) //Recargo Eqv o Censo
                                            + MdShared.DASENV(oCursor.getFloat(70), 2)        //Recargo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(71))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(72))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(73))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(74))//Tipo
                                            + MdShared.DASENV(oCursor.getFloat(75), 2)        //Recargo
                                            + MdShared.DASENV(oCursor.getFloat(76), 2)        //Recargo
                                            + MdShared.LPAD(oCursor.getString(77), 10) //Albarán
                                            + MdShared.RPAD(oCursor.getString(78), 15)       //Código Digan
                                            + MdShared.RPAD(oCursor.getString(79), 15)       //Código Digan
                                            + MdShared.RPAD(oCursor.getString(80), 15)       //Código Digan
                                            + MdShared.RPAD(oCursor.getString(81), 8)        //Código Digan
                                            + MdShared.LPAD(oCursor.getString(82), 10) //Albarán
                                            + MdShared.DASENV(oCursor.getFloat(83), 2)        //Recargo
                                            + MdShared.DASENV(oCursor.getFloat(84), 2)        //Recargo
                                            + MdShared.LPAD(oCursor.getString(85), 1) //Tipo Retención
                                            + MdShared.RPAD(oCursor.getString(86), 1) //Pendiente Envío
                                            + MdShared.RPAD(oCursor.getString(87), 20) //Pendiente Envío
                                            + MdShared.RPAD(oCursor.getString(88), 20) //Pendiente Envío
                                            + MdShared.RPAD(oCursor.getString(89), 1) //Pendiente Envío
                                            + MdShared.RPAD(oCursor.getString(90), 1) //Pendiente Envío
                                            + MdShared.RPAD(Filtro(oCursor.getString(91)), 160) //Pendiente Envío
                                            + MdShared.DASENV(oCursor.getFloat(92), 8) //Importe TRZ FInal
                                            + MdShared.DASENV(oCursor.getFloat(93), 8) //Importe con recargo
                                            + MdShared.RPAD(oCursor.getString(94), 1) //Pendiente Envío
                                            + String.format(Locale.getDefault(), "%04d", oCursor.getInt(96))//Tipo
                                            + MdShared.RPAD(oCursor.getString(97), 2) //Uso CEE
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(98))//Tipo
                                            + MdShared.DASENV(oCursor.getFloat(99), 0)        //Pieza-Correspondencia
                                            + MdShared.RPAD(oCursor.getString(100), 40) //Pieza-Correspondencia
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(101))//Tipo
                                            + MdShared.RPAD(oCursor.getString(102), 10) //Pendiente Envío
                                            + MdShared.DASENV(oCursor.getFloat(103), oGeneral.getDeciDto())      //Importe con recargo
                                            + MdShared.RPAD(oCursor.getString(104), 120) //Pendiente Envío
                                            + MdShared.DASENV(oCursor.getFloat(105), 2)                //Peso Brut o Cubicaje
                                            + MdShared.DASENV(oCursor.getFloat(106), 2)                //Bultos o temp a Servir
                                            + MdShared.DASENV(oCursor.getFloat(107), 2)                //Importe %Res o Desho
                                            + MdShared.DASENV(oCursor.getFloat(108), 2)                //Imp Residuo o Desho
                                            + MdShared.DASENV(oCursor.getFloat(109), 2)                //Base Residuo o Desho
                                            + MdShared.DASENV(oCursor.getFloat(110), 2)                //IVA Residuo o Desho
                                            + MdShared.DASENV(oCursor.getFloat(111), 2)                //%IVA Residuo o Desho
                                            + MdShared.RPAD(oCursor.getString(112), 15) //Ruta expedición
                                            + MdShared.RPAD(oCursor.getString(113), 10) //Operario expedición
                                            + String.format(Locale.getDefault(), "%01d", oCursor.getInt(114))//Tipo
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursor.moveToNext());
                        }
                        //Cierro cursor
                        oCursor.close();
                        //LINEAS *****************************************************************************
                        oPrintWriter.write("***PedidosLin" + "\r\n");
                        // Lines come ordered by order, line and sub-line, so the records of one
                        // order follow each other in the file.
                        Cursor oCursorl = db.rawQuery("SELECT * FROM PedidosLin ORDER BY fcPed, fiLinea, fiSubLinea", null);
                        if (oCursorl.moveToFirst()) {
                            do {
                                //Ponemos los campos largos (120) a la misma longitud
                                String pcLargoR0= oCursorl.getString(92);
                                if (pcLargoR0.length() > 120) {
                                    pcLargoR0 = pcLargoR0.substring(0,120);
                                }else {
                                    int iLongitud = 120 - pcLargoR0.length();
                                    for (int n = 0; n < iLongitud; n++) {
                                        pcLargoR0 = pcLargoR0 + " ";
                                    }
                                }
                                String pcLargoR1 = oCursorl.getString(102);
                                if (pcLargoR1.length() > 120) {
                                    pcLargoR1 = pcLargoR1.substring(0,120);
                                }else {
                                    int iLongitud = 120 - pcLargoR1.length();
                                    for (int n = 0; n < iLongitud; n++) {
                                        pcLargoR1 = pcLargoR1 + " ";
                                    }
                                }
                                String pcLargoLO = oCursorl.getString(112);
                                if (pcLargoLO.length() > 120) {
                                    pcLargoLO = pcLargoLO.substring(0,120);
                                }else {
                                    int iLongitud = 120 - pcLargoLO.length();
                                    for (int n = 0; n < iLongitud; n++) {
                                        pcLargoLO = pcLargoLO + " ";
                                    }
                                }

                                // Lines with a blank column 1 are skipped, as in the header
                                // section.
                                if (!oCursorl.getString(1).trim().equals("")) {
                                    pcLinea =
                                        MdShared.RPAD(oCursorl.getString(1), 40)// Número
                                        + String.format(Locale.getDefault(), "%04d", oCursorl.getInt(2))//Serie
                                        + MdShared.RPAD(oCursorl.getString(3), 2)//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(4))//Línea
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(5))//Rollos--Subl
                                        + MdShared.DASENV(oCursorl.getFloat(6), 0)        //Impuestos 1--Codigo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(7))//Tipo--Tip Lin
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(8))//Tipo--Tip Stock
                                        + MdShared.LPAD(oCursorl.getString(9), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(10))//Tipo--Familia
                                        + MdShared.LPAD(oCursorl.getString(11), 1) //Código Socio
                                        + MdShared.LPAD(oCursorl.getString(12), 1) //Código Artículo Socio
                                        + MdShared.RPAD(oCursorl.getString(13), 50)  //Cliente Artículo
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(14))//Tipo--Num Tracti
                                        + MdShared.RPAD(oCursorl.getString(15), 1) //N.Serie
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(16))//Tipo--Cod Forfai
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(17))//Tipo--Línea Pad
                                        + String.format(Locale.getDefault(), "%04d", oCursorl.getInt(18))//Aplicar Num Serie
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(19))//Tipo--Num Campan
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(20))//Tipo--Cod Tarifa
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(21))//Tipo--Num Des F
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(22))//Tipo--NumDesFin2
                                        + MdShared.RPAD(oCursorl.getString(23), 1) //Art seleccionado
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(24))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(25), 3)        //Precio Colocación
                                        + MdShared.DASENV(oCursorl.getFloat(26), 3)        //Precio Colocación
                                        + MdShared.DASENV(oCursorl.getFloat(27), 3)        //Precio Colocación
                                        + MdShared.DASENV(oCursorl.getFloat(28), 3)        //Precio Colocación
                                        + MdShared.DASENV(oCursorl.getFloat(29), 3)        //Precio Colocación
                                        + MdShared.DASENV(oCursorl.getFloat(30), 3)        //Precio Colocación
                                        + String.format(Locale.getDefault(), "%09d", oCursorl.getInt(31), "000000000")// Subcuenta
                                        + MdShared.DASENV(oCursorl.getFloat(32), 0)        //Subcuenta
                                        + MdShared.DASENV(oCursorl.getFloat(33), 0)        //Subcuenta
                                        + MdShared.DASENV(oCursorl.getFloat(34), 0)        //Subcuenta
                                        + MdShared.DASENV(oCursorl.getFloat(35), 0)        //Subcuenta
                                        + MdShared.DASENV(oCursorl.getFloat(36), oGeneral.getDeciCan())       //Promoción
                                        + MdShared.DASENV(oCursorl.getFloat(37), oGeneral.getDeciCan())             //Cantidad servida
                                        + MdShared.LPAD(oCursorl.getString(38), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(39))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(40), 3)                //Stock_Reservado
                                        + MdShared.RPAD(oCursorl.getString(41), 1) //Opcional
                                        + MdShared.DASENV(oCursorl.getFloat(42), 3)                //Stock_Reservado
                                        + MdShared.LPAD(oCursorl.getString(43), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(44))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(45), 3)                //Stock_Reservado
                                        + MdShared.RPAD(oCursorl.getString(46), 1) //Opcional
                                        + MdShared.DASENV(oCursorl.getFloat(47), 3)                //Stock_Reservado
                                        + MdShared.LPAD(oCursorl.getString(48), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(49))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(50), 3)                //Stock_Reservado
                                        + MdShared.RPAD(oCursorl.getString(51), 1) //Opcional
                                        + MdShared.DASENV(oCursorl.getFloat(52), 3)                //Stock_Reservado
                                        + MdShared.LPAD(oCursorl.getString(53), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(54), "000")//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(55), 3)                //Stock_Reservado
                                        + MdShared.RPAD(oCursorl.getString(56), 1) //Opcional
                                        + MdShared.DASENV(oCursorl.getFloat(57), 3)                //Stock_Reservado
                                        + MdShared.LPAD(oCursorl.getString(58), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(59))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(60), 3)                //Stock_Reservado
                                        + MdShared.RPAD(oCursorl.getString(61), 1) //Opcional
                                        + MdShared.DASENV(oCursorl.getFloat(62), 3)                //Stock_Reservado
                                        + MdShared.LPAD(oCursorl.getString(63), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(64))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(65), 3)                //Stock_Reservado
                                        + MdShared.RPAD(oCursorl.getString(66), 1) //Opcional
                                        + MdShared.DASENV(oCursorl.getFloat(67), 3)                //Stock_Reservado
                                        + MdShared.DASENV(oCursorl.getFloat(68), 3)                //Stock_Reservado
                                        + MdShared.DASENV(oCursorl.getFloat(69), oGeneral.getDeciPre())       //IVA--Promoción
                                        + MdShared.RPAD(oCursorl.getString(70), 1) //Promoción
                                        + ((MdShared.RPAD(oCursorl.getString(70), 1).trim().equals("I")) ? MdShared.DASENV(oCursorl.getFloat(71), oGeneral.getDeciPre()) : MdShared.DASENV(oCursorl.getFloat(71), oGeneral.getDeciDto()))       //IVA
                                        + MdShared.RPAD(oCursorl.getString(72), 1) //Promoción
                                        + MdShared.DASENV(oCursorl.getFloat(73), oGeneral.getDeciPV())        //IVA--Tanto por cien
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(74))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(75))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(76), 2)                //Tanto
                                        + MdShared.RPAD(oCursorl.getString(77), 1) //Análisis estad
                                        + MdShared.RPAD(oCursorl.getString(78), 1) //Pieza-Correspondencia
                                        + MdShared.RPAD(oCursorl.getString(79), 1) //Caja-Correspondencia
                                        + MdShared.DASENV(oCursorl.getFloat(80), 5)        //Promoción
                                        + MdShared.DASENV(oCursorl.getFloat(81), 5)        //Precio Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(82), 5)        //IVA--TAntoxciento
                                        + MdShared.DASENV(oCursorl.getFloat(83), 5)        //Tanto por ciento Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(84), 5)        //Precio Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(85), 5)        //IVA--TAntoxciento
                                        + MdShared.DASENV(oCursorl.getFloat(86), 5)        //Tanto por ciento Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(87), 5)        //Precio Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(88), 5)        //IVA--TAntoxciento
                                        + String.format(Locale.getDefault(), "%01d", oCursorl.getInt(89))//Tipo
                                        + MdShared.LPAD(oCursorl.getString(90), 1) //Realiza Reserva
                                        + MdShared.LPAD(oCursorl.getString(91), 1) //Realiza Reserva
                                        + pcLargoR0.substring(0, 100) //Caja-Correspondencia
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(93))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(94), 5)        //Tipo Im---Precio Compra
                                        + String.format(Locale.getDefault(), "%01d", oCursorl.getInt(95))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(96), 5)        //Tipo Im---Precio Compra
                                        + MdShared.LPAD(oCursorl.getString(97), 1) //Obsequio
                                        + MdShared.DASENV(oCursorl.getFloat(98), 5)        //Tipo Im---Precio Compra
                                        + MdShared.DASENV(oCursorl.getFloat(99), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.RPAD(oCursorl.getString(100), 35) //Descripción Dto 3
                                        + MdShared.LPAD(oCursorl.getString(101), 1) //Obsequio
                                        + pcLargoR1.substring(0, 100) //Caja-Correspondencia
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(103))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(104), 5)        //Tipo Im---Precio Compra
                                        + MdShared.DASENV(oCursorl.getFloat(105), 5)        //Tipo Im---Cálculo PVP
                                        + String.format(Locale.getDefault(), "%01d", oCursorl.getInt(106))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(107), 5)        //Tipo Im---Precio Compra
                                        + MdShared.LPAD(oCursorl.getString(108), 1) //Obsequio
                                        + MdShared.DASENV(oCursorl.getFloat(109), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.RPAD(oCursorl.getString(110), 35) //Descripción Dto 3
                                        + MdShared.LPAD(oCursorl.getString(111), 1) //Obsequio
                                        + pcLargoLO.substring(0, 100) //Caja-Correspondencia
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(113), "00")//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(114), 5)        //Tipo Im---Precio Compra
                                        + MdShared.DASENV(oCursorl.getFloat(115), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.LPAD(oCursorl.getString(116), 1) //Obsequio
                                        + MdShared.LPAD(oCursorl.getString(117), 1) //Obsequio
                                        + MdShared.RPAD(oCursorl.getString(118), 15) //Precio Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(119), 5)        // FGaitie---Precio Compra
                                        + MdShared.RPAD(oCursorl.getString(120), 3) //Precio Garantía
                                        + MdShared.LPAD(oCursorl.getString(121), 10) //Obsequio
                                        + MdShared.DASENV(oCursorl.getFloat(122), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.DASENV(oCursorl.getFloat(123), 5)        //Tipo Im---Precio Compra
                                        + MdShared.DASENV(oCursorl.getFloat(124), 5)        //Obsequio
                                        + MdShared.DASENV(oCursorl.getFloat(125), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.DASENV(oCursorl.getFloat(126), 5)        //Tipo Im---Precio Compra
                                        + MdShared.RPAD(oCursorl.getString(128), 25) //Precio Garantía
                                        + MdShared.RPAD(oCursorl.getString(131), 1) //Obsequio
                                        + MdShared.RPAD(oCursorl.getString(132), 1) //Precio Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(133), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.DASENV(oCursorl.getFloat(134), 5)        //Tipo Im---Precio Compra
                                        + MdShared.DASENV(oCursorl.getFloat(135), 5)        //Obsequio
                                        + MdShared.DASENV(oCursorl.getFloat(136), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.DASENV(oCursorl.getFloat(137), 5)        //Tipo Im---Precio Compra
                                        + MdShared.DASENV(oCursorl.getFloat(138), 5)        //Precio Garantía
                                        + pcLargoR0.substring(100, 120)
                                        + pcLargoR1.substring(100, 120)
                                        + pcLargoLO.substring(100, 120)
                                        + MdShared.RPAD(oCursorl.getString(139), 100) //Precio Garantía
                                        + MdShared.RPAD(oCursorl.getString(142), 40) //Precio Garantía
                                        + MdShared.RPAD(oCursorl.getString(143), 120) //Precio Garantía  -Sol Modi
                                        + MdShared.RPAD(oCursorl.getString(144), 25) //Feg stkServ
                                        + MdShared.DASENV(oCursorl.getFloat(145), 5)        //Precio Garantía  -Sol Modi
                                        + MdShared.RPAD(oCursorl.getString(146), 8) //Feg stkServ
                                        + String.format(Locale.getDefault(), "%01d", oCursorl.getInt(147))//Tipo
                                        + MdShared.RPAD(oCursorl.getString(148), 30) //Fecha
                                        + MdShared.RPAD(oCursorl.getString(149), 1) //Home-Delivery
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorl.moveToNext());
                        }
                        //Cierro cursor
                        oCursorl.close();
                        // IVAs *****************************************************************************
                        oPrintWriter.write("***PedidosIva" + "\r\n");
                        // oCursorl is reused for the tax breakdown, ordered by order so each
                        // order's tax rows stay together.
                        oCursorl = db.rawQuery("SELECT * FROM PedidosIVA ORDER BY fcIvPed", null);
                        if (oCursorl.moveToFirst()) {
                            do {
                                if (!oCursorl.getString(1).trim().equals("")) {
                                    pcLinea =
                                        MdShared.RPAD(oCursorl.getString(1), 40) //Código Artículo-Serie
                                        + String.format(Locale.getDefault(), "%04d", oCursorl.getInt(2))//Tipo
                                        + MdShared.RPAD(oCursorl.getString(3), 2) //Tipo documento
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(4))//NO Pedido
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(5))//
                                        + MdShared.DASENV(oCursorl.getFloat(6), 0)        //Código Artículo
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(7))//
                                        + MdShared.DASENV(oCursorl.getFloat(8), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(9), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(10), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(11), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(12), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(13), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(14), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(15), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(16), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(17), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(18), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(19), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(20), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(21), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(22), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(23), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(24), 2)        //%Impuestos
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorl.moveToNext());
                        }
                        //Cierro cursor
                        oCursorl.close();

                        // PedLinTRZ *****************************************************************************
                        oPrintWriter.write("***PedLinTRZ" + "\r\n");
                        // Traceability rows of order lines, in the same order, line and sub-line
                        // sequence as the lines above.
                        oCursorl = db.rawQuery("SELECT * FROM PedLinTRZ ORDER BY fcTRZPedido, fiTRZLin, fiTRZSub", null);
                        if (oCursorl.moveToFirst()) {
                            do {
                                if (!oCursorl.getString(1).trim().equals("")) {
                                    pcLinea =
                                        MdShared.RPAD(oCursorl.getString(1), 40)// Número
                                            + String.format(Locale.getDefault(), "%04d", oCursorl.getInt(2))//Tipo
                                            + MdShared.RPAD(oCursorl.getString(3), 2)//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(4))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(5))//Tipo --Rollos
                                            + MdShared.DASENV(oCursorl.getFloat(6), 0)       //decimales Imp Dcto
                                            + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(7))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(8))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(9))//Tipo
                                            + MdShared.DASENV(oCursorl.getFloat(10), 0)       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursorl.getFloat(11), oGeneral.getDeciCan())       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursorl.getFloat(12), oGeneral.getDeciCan())       //decimales Imp Dcto
                                            + MdShared.LPAD(oCursorl.getString(13), 20) //Código Artículo
                                            + MdShared.LPAD(oCursorl.getString(14), 10) //Código Artículo
                                            + MdShared.LPAD(oCursorl.getString(15), 10) //Código Artículo
                                            + MdShared.LPAD(oCursorl.getString(16), 10) //Código Artículo
                                            + MdShared.LPAD(oCursorl.getString(17), 10) //Código Artículo
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorl.moveToNext());
                        }
                        //Cierro cursor
                        oCursorl.close();


                        //SI hay envases genero sus lineas-------------------------------------------
                        if (!oGeneral.getEnvases().trim().equals("0")) {
                            // EnvaseLin *****************************************************************************
                            oPrintWriter.write("***LinEnvase" + "\r\n");
                            // Container lines are dumped only when getEnvases is not 0. Unlike the
                            // order sections, no row is skipped for a blank key.
                            oCursorl = db.rawQuery("SELECT * FROM EnvaseLin ORDER BY fcLevPedido", null);
                            if (oCursorl.moveToFirst()) {
                                do {
                                    // Same Nota Entrega abbreviation as the order header, for the
                                    // same 10-character field.
                                    String pcTipoDoc = oCursorl.getString(7);
                                    if (pcTipoDoc.trim().equals("Nota Entrega")) pcTipoDoc = "N.Entrega";
                                    pcLinea =
                                        MdShared.RPAD(oCursorl.getString(1), 40)// Número
                                            + String.format(Locale.getDefault(), "%04d", oCursorl.getInt(2))//Tipo
                                            + MdShared.RPAD(oCursorl.getString(3), 2)//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(4))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(5))//Tipo --Rollos
                                            + MdShared.DASENV(oCursorl.getFloat(6), 0)       //decimales Imp Dcto
                                            + MdShared.RPAD(pcTipoDoc, 10) //tipo documento
                                            + MdShared.RPAD(oCursorl.getString(8), 1) //tipo Serie
                                            + MdShared.LPAD(oCursorl.getString(9), 15) //Código Artículo
                                            + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(10))//Tipo --Rollos
                                            + MdShared.RPAD(oCursorl.getString(11), 1) //tipo Serie
                                            + MdShared.RPAD(oCursorl.getString(12), 50) //Precio Garantía
                                            + MdShared.RPAD(oCursorl.getString(13), 1) //tipo Serie
                                            + MdShared.RPAD(oCursorl.getString(14), 1) //tipo Serie
                                            + MdShared.RPAD(oCursorl.getString(15), 1) //tipo Serie
                                            + MdShared.DASENV(oCursorl.getFloat(16), oGeneral.getDeciCan()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(17), oGeneral.getDeciCan()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(18), oGeneral.getDeciCan()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(19), oGeneral.getDeciCan()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(20), oGeneral.getDeciPre()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(21), oGeneral.getDeciPre()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(22), oGeneral.getDeciPre()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(23), oGeneral.getDeciPre()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(24), oGeneral.getDeciPre()) //Código Artículo
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                } while (oCursorl.moveToNext());
                            }
                            //Cierro cursor
                            oCursorl.close();
                        }
                        //----------------------------------------------------------------------------
                        //COBROS
                        oPrintWriter.write("***Cobros" + "\r\n");
                        // Every Cobros row is written, and the marker line is written even when
                        // the table is empty.
                        Cursor oCursorco = db.rawQuery("SELECT * FROM Cobros", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                // Convierte la fecha de aaaammdd a dd/mm/aaaa
                                String pcLinkFecha = oCursorco.getString(14).trim();
                                // A non-empty column 14 must hold at least 8 characters in year,
                                // month, day order. Characters 6 to 8, 4 to 6 and 0 to 4 become
                                // day/month/year. A shorter value throws, and the outer catch
                                // turns that into the generation error notice.
                                if(!pcLinkFecha.trim().equals("")) pcLinkFecha = pcLinkFecha.substring(6, 8) + "/" + pcLinkFecha.substring(4, 6) + "/" + pcLinkFecha.substring(0, 4);
                                // Collection record: the document key fields as in the order
                                // header, amounts with two decimals, the converted date at width
                                // 10, and column 22 as six digits.
                                pcLinea =
                                        MdShared.LPAD(oCursorco.getString(1), 10)//Código Artículo
                                        + String.format(Locale.getDefault(), "%04d", oCursorco.getInt(2))//Tipo
                                        + MdShared.RPAD(oCursorco.getString(3), 2)//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(4))//Tipo
                                        + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(5))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(6), 0)       //decimales Imp Dcto
                                        + MdShared.RPAD(oCursorco.getString(7), 40) //Precio Garantía
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(8))//Tipo
                                        + MdShared.RPAD(oCursorco.getString(9), 1) //tipo Serie
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(10))//Tipo
                                        + MdShared.LPAD(oCursorco.getString(11), 10) //Código Artículo
                                        + MdShared.DASENV(oCursorco.getFloat(12), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(13), 2)       //decimales Imp Dcto
                                        + MdShared.LPAD(pcLinkFecha, 10) //Código Artículo
                                        + MdShared.LPAD(oCursorco.getString(15), 8) //Código Artículo
                                        + MdShared.DASENV(oCursorco.getFloat(16), 2)       //decimales Imp Dcto
                                        + MdShared.RPAD(oCursorco.getString(17), 15) //Precio Garantía
                                        + MdShared.RPAD(oCursorco.getString(18), 10) //tipo Serie
                                        + MdShared.DASENV(oCursorco.getFloat(19), 2)       //decimales Imp Dcto
                                        + MdShared.LPAD(oCursorco.getString(20), 1) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(21))//Tipo
                                        + String.format(Locale.getDefault(), "%06d", oCursorco.getInt(22))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(23), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(24), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(25), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(26), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(27), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(28), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(29), 2)       //decimales Imp Dcto
                                        + MdShared.LPAD(oCursorco.getString(30), 15) //Código Artículo
                                        + MdShared.LPAD(oCursorco.getString(31), 10) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(32))//Tipo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        // Outside copy mode, each collection updates its pending-collection
                        // record. A copy run skips this; copy mode also keeps the tables, so the
                        // next normal run writes and applies the same collections.
                        if (!plCopiasGD) {
                            //Recorro los cobros y actualizo el pendiente de cobro de cada uno
                            oCursorco = db.rawQuery("SELECT * FROM Cobros", null);
                            if (oCursorco.moveToFirst()) {
                                do {
                                    //CÁLCULO DEL TOTAL QUE LLEVA EL COBRO RECIBO----------------------------------------------
                                    float pfTotalRecibo = MdShared.Redondea(oCursorco.getFloat(12), 2);
                                    // Lee looks up the pending item by the collection's key
                                    // columns. Null means there is no pending record, and that
                                    // collection changes nothing.
                                    oPCobro = gestorPENCOB.Lee(oCursorco.getString(1), oCursorco.getInt(2), oCursorco.getString(3), oCursorco.getInt(4), oCursorco.getInt(5), oCursorco.getFloat(6), oCursorco.getInt(8), oCursorco.getString(7), oCursorco.getInt(21));
                                    //Si devuelve null no hay pendiente de cobro
                                    if (oPCobro != null) {
                                        float pfTotalPendiente = oPCobro.getDeb();
                                        pfTotalPendiente = MdShared.Redondea(pfTotalPendiente, 2);
                                        float pfTotalPagado = oPCobro.getHab();
                                        pfTotalPagado = MdShared.Redondea(pfTotalPagado, 2);
                                        // Amount left after this collection: debit minus amount
                                        // already paid minus this receipt, with debit and paid
                                        // rounded to two decimals first. For example, debit
                                        // 100.00, paid 20.00 and receipt 30.00 give 50.00, which
                                        // is passed to ActuCobroEnv.
                                        float pfDevolver = (pfTotalPendiente - pfTotalPagado) - pfTotalRecibo;
                                        gestorPENCOB.ActuCobroEnv(oCursorco.getString(1), oCursorco.getInt(2), oCursorco.getString(3), oCursorco.getInt(4), oCursorco.getInt(5), oCursorco.getFloat(6), oCursorco.getInt(8), oCursorco.getString(7), pfDevolver, oCursorco.getInt(21));
                                    }
                                } while (oCursorco.moveToNext());
                            }
                            //Cierro cursor
                            oCursorco.close();
                        }

                        //PAGARES
                        oCursorco = db.rawQuery("SELECT * FROM Pagares", null);
                        boolean plYaPag = false;
                        if (oCursorco.moveToFirst()) {
                            do {
                                if (!plYaPag) {
                                    oPrintWriter.write("*****Pagares" + "\r\n");
                                    plYaPag = true;
                                }
                                pcLinea =
                                    String.format(Locale.getDefault(), "%06d", oCursorco.getInt(1))//Código Artículo
                                            + MdShared.RPAD(oCursorco.getString(2), 15) //Tipo
                                            + MdShared.RPAD(oCursorco.getString(3), 10) //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(4), 2)       //decimales Imp Dcto
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        //Ficheros clientes
                        plYaPag = false;
                        //Modificaciones Clientes
                        oCursorco = db.rawQuery("SELECT * FROM CliMODF", null);
                        // Client changes. Columns are written out of table order (20 to 25 come
                        // before 6), so the file layout cannot be read off the table layout.
                        if (oCursorco.moveToFirst()) {
                            do {
                                if (!plYaPag) {
                                    oPrintWriter.write("******ModCli" + "\r\n");
                                    plYaPag = true;
                                }
                                pcLinea =
                                    MdShared.LPAD(oCursorco.getString(1), 10)//Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(20))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(21))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(22))//Tipo
                                        + MdShared.RPAD(oCursorco.getString(23), 7) //Tipo
                                        + MdShared.RPAD(oCursorco.getString(24), 6) //Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(25))//Tipo
                                        + MdShared.RPAD(oCursorco.getString(6), 9) //Tipo
                                        + MdShared.RPAD(oCursorco.getString(7), 2) //Tipo
                                        + MdShared.RPAD(oCursorco.getString(8), 8) //Tipo
                                        + MdShared.RPAD(oCursorco.getString(10), 6) //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(16), 8)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(17), 8)       //decimales Imp Dcto
                                        + MdShared.RPAD(oCursorco.getString(15), 1) //Tipo
                                        + MdShared.RPAD(oCursorco.getString(18), 3) //CCC
                                        + MdShared.RPAD(oCursorco.getString(19), 10) //CCC

                                        + MdShared.RPAD(oCursorco.getString(14), 13) //CCC

                                        + MdShared.RPAD(Filtro(oCursorco.getString(3)), 40)  //Desede
                                        + MdShared.RPAD(Filtro(oCursorco.getString(4)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(oCursorco.getString(5)), 25)  //Desede
                                        + MdShared.RPAD(Filtro(oCursorco.getString(9)), 50)  //Desede
                                        + MdShared.RPAD(Filtro(oCursorco.getString(11)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(oCursorco.getString(12)), 25)  //Desede
                                        + MdShared.RPAD(Filtro(oCursorco.getString(26)), 100)  //Desede
                                        + MdShared.RPAD(oCursorco.getString(27), 4) //Cuenta
                                        + MdShared.RPAD(oCursorco.getString(28), 4) //Cuenta
                                        + MdShared.RPAD(oCursorco.getString(29), 4) //Cuenta
                                        + MdShared.RPAD(oCursorco.getString(30), 4) //Cuenta
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        //Antes de generar el nuevo cliente borro si hay blancos en el código o el cliente
                        gestorNuevoCli.DeleteBlancos();
                        //Nuevos Clientes
                        plYaPag = false;
                        // New clients, read after DeleteBlancos removed blank rows. The marker is
                        // written only before the first row.
                        oCursorco = db.rawQuery("SELECT * FROM NUEVOCLI", null);
                        int piCodigo;
                        if (oCursorco.moveToFirst()) {
                            do {
                                if (!plYaPag) {
                                    oPrintWriter.write("******NuevoCli" + "\r\n");
                                    plYaPag = true;
                                }
                                //Sin cliente se envía la columna 0, en otro caso la 4
                                if (oCursorco.getString(1).trim().equals("")) {
                                    piCodigo = oCursorco.getInt(0);
                                }else{
                                    piCodigo = oCursorco.getInt(4);
                                }
                                pcLinea =
                                    MdShared.RPAD(oCursorco.getString(1), 40)// Código
                                            + String.format(Locale.getDefault(), "%04d", oCursorco.getInt(2))//Tipo
                                            + MdShared.RPAD(oCursorco.getString(3), 2) //Serie - Codigo Proveedor
                                            + String.format(Locale.getDefault(), "%03d", piCodigo)//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(5))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(6), 0)        //Dto por Ronta
                                            + MdShared.LPAD(oCursorco.getString(7), 10) //No-Obsequio
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(8))//Tipo
                                            + MdShared.RPAD(Filtro(oCursorco.getString(9)), 40)  //Desede
                                            + MdShared.RPAD(Filtro(oCursorco.getString(10)), 30)  //Desede
                                            + MdShared.RPAD(Filtro(oCursorco.getString(11)), 25)  //Desede
                                            + MdShared.RPAD(oCursorco.getString(12), 9) //Tipo
                                            + MdShared.RPAD(oCursorco.getString(13), 2) //Tipo
                                            + MdShared.RPAD(oCursorco.getString(14), 8) //Tipo
                                            + MdShared.RPAD(Filtro(oCursorco.getString(15)), 50)  //Desede
                                            + MdShared.RPAD(oCursorco.getString(16), 6) //Tipo
                                            + MdShared.RPAD(Filtro(oCursorco.getString(17)), 30)  //Desede
                                            + MdShared.RPAD(Filtro(oCursorco.getString(18)), 25)  //Desede
                                            + MdShared.RPAD(oCursorco.getString(19), 13) //CCC
                                            + MdShared.RPAD(Filtro(oCursorco.getString(20)), 100)  //Desede
                                            + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(21))//Tipo
                                            + String.format(Locale.getDefault(), "%01d", oCursorco.getInt(22))//Tipo
                                            + String.format(Locale.getDefault(), "%01d", oCursorco.getInt(23))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(24))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(25))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(26))//Tipo--Serie
                                            + MdShared.RPAD(oCursorco.getString(27), 7) //Tipo
                                            + MdShared.RPAD(oCursorco.getString(28), 6) //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(29), 8)       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursorco.getFloat(30), 8)       //decimales Imp Dcto
                                            + MdShared.RPAD(oCursorco.getString(31), 4) //Cuenta
                                            + MdShared.RPAD(oCursorco.getString(32), 4) //Cuenta
                                            + MdShared.RPAD(oCursorco.getString(33), 4) //Cuenta
                                            + MdShared.RPAD(oCursorco.getString(34), 4) //Cuenta
                                            + MdShared.RPAD(oCursorco.getString(35), 3) //Cuenta
                                            + MdShared.LPAD(oCursorco.getString(36), 10)//cta. Anticipos
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(37))//Tipo--SerieAlbVta
                                            + MdShared.RPAD(oCursorco.getString(38), 10) //Cuenta
                                            + MdShared.LPAD(oCursorco.getString(39), 1)//cta. Anticipos
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(40))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(41))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(42), 1)//cta. Anticipos
                                            + MdShared.LPAD(oCursorco.getString(43), 1)//cta. Anticipos
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        //Envio Depósitos
                        plYaPag = false;
                        // Only regularized deposits not yet flagged as sent are written; a NULL
                        // flag counts as not sent.
                        oCursorco = db.rawQuery("SELECT * FROM DepoCli WHERE fiDepRegularizado = 1 AND (fiDepEnviado <> 1 OR fiDepEnviado IS NULL)", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                if (!plYaPag) {
                                    oPrintWriter.write("*****DepoCli" + "\r\n");
                                    plYaPag = true;

                                }
                                pcLinea =
                                    MdShared.LPAD(oCursorco.getString(1), 10)// Agente
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Cliente
                                            + MdShared.LPAD(oCursorco.getString(3), 15)// Articulo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(4))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(6), oGeneral.getDeciCan())            //Lote
                                            + MdShared.DASENV(oCursorco.getFloat(8), oGeneral.getDeciCan())              //Tipo
                                            + MdShared.LPAD(oCursorco.getString(10), 10) //Código
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(12))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(14), 1) //Código
                                            + MdShared.LPAD(oCursorco.getString(15), 1) //Código
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        // Next, outside copy mode, every regularized deposit is flagged as sent so
                        // the filter above skips it next time. That update is not limited to the
                        // rows just written, and it runs before the file is complete, so a later
                        // failure in the dump still leaves the flags set.
                        oCursorco.close();

                        //Marco los depósitos como enviados para que no salgan mas
                        if (!plCopiasGD) db.execSQL("UPDATE DepoCli SET fiDepEnviado =  1  WHERE fiDepRegularizado = 1 ");


                        //Envio de día visita
                        plYaPag = false;
                        // Modified visit days, with the marker written only before the first row.
                        // Outside copy mode the modified flag is reset right after, so each change
                        // goes out once.
                        oCursorco = db.rawQuery("SELECT * FROM OrdenDia WHERE fcOrdDiaModificado = '1'", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                if (!plYaPag) {
                                    oPrintWriter.write("******DiaVis" + "\r\n");
                                    plYaPag = true;
                                }
                                pcLinea =
                                        String.format(Locale.getDefault(), "%03d", oCursorco.getInt(0))// Código
                                                + MdShared.LPAD(oCursorco.getString(1), 1)
                                                +String.format(Locale.getDefault(), "%04d", oCursorco.getInt(2))//Tipo
                                                + MdShared.LPAD(oCursorco.getString(3), 10) //Código
                                                + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(4))//Tipo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        //Desmarco díavis modificado
                        if (!plCopiasGD) {
                            db.execSQL("UPDATE OrdenDia SET fcOrdDiaModificado =  '0' WHERE fcOrdDiaModificado = '1'");
                        }

                        // Auditoria-----------------------------------------------------
                        oPrintWriter.write("***Auditoria" + "\r\n");
                        // An explicit column list fixes the cursor indexes whatever the table
                        // layout. Rows come sorted by date and time.
                        oCursorco = db.rawQuery("SELECT fiAudCodigo,fcAudCliente,fiAudDirecc,fiAudRuta,fiAudOrden,fcAudDocu,fcAudSer,fiAudCen,fiAudTer,fdAudNum,fiAudAge,fcAudFecha,fcAudHora,fdAudImp,fcAudCom,fdAudGPSLat,fdAudGPSLong FROM Auditoria ORDER BY fcAudFecha, fcAudHora", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                pcLinea =
                                    String.format(Locale.getDefault(), "%03d", oCursorco.getInt(0))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(1), 10)
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(3))//Tipo
                                            + String.format(Locale.getDefault(), "%04d", oCursorco.getInt(4))//Tipo
                                            + MdShared.RPAD(oCursorco.getString(5), 40)  //Desede
                                            + MdShared.RPAD(oCursorco.getString(6), 2)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(7))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(8))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(9), 0)       //Docuemnto
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(10))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(11), 10)  //Desede
                                            + MdShared.LPAD(oCursorco.getString(12), 8)  //Desede
                                            + MdShared.DASENV(oCursorco.getFloat(13), 2)       //Docuemnto
                                            + MdShared.RPAD(oCursorco.getString(14), 40)  //Desede
                                            + MdShared.DASENV(oCursorco.getFloat(15), 8)       //Docuemnto
                                            + MdShared.DASENV(oCursorco.getFloat(16), 8)       //Docuemnto
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        // ••••••••••LIQUIDACIÓN------------------
                        oPrintWriter.write("***InciLiqui" + "\r\n");
                        // Incident rows sorted by fiDayOrd; the marker is always written.
                        oCursorco = db.rawQuery("SELECT * FROM IncDay ORDER BY fiDayOrd", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                pcLinea =
                                    String.format(Locale.getDefault(), "%04d", oCursorco.getInt(0))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(1))//Tipo
                                        + MdShared.LPAD(oCursorco.getString(2), 30)       //Datos Incidencia
                                        + MdShared.LPAD(oCursorco.getString(3), 1)   //AMPM
                                        + MdShared.DASENV(oCursorco.getFloat(4), 2)        //Km
                                        + MdShared.DASENV(oCursorco.getFloat(5), 2)        //importe liquidado
                                        + MdShared.LPAD(oCursorco.getString(6), 10)    //gps
                                        + MdShared.LPAD(oCursorco.getString(7), 8)     //fecha
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(8))//Tipo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        //Objeto Personalizado ENVIO____________________________________________________________
                        //ObjetosPersonalizados OK
                        oCursorco = db.rawQuery("SELECT * FROM OBJEPS WHERE fcObjPSOk = '1'", null);
                        if (oCursorco.moveToFirst()) {
                            oPrintWriter.write("***ObjPerso" + "\r\n");
                            do {
                                pcLinea =
                                    String.format(Locale.getDefault(), "%03d", oCursorco.getInt(0))//Tipo
                                        + MdShared.LPAD(oCursorco.getString(1), 10)    //fecha
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                        + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(5))//Tipo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        // Transfer headers, sorted by transfer number.
                        oPrintWriter.write("*****TrasCab" + "\r\n");
                        oCursorco = db.rawQuery("SELECT * FROM TrasCab ORDER BY fiTrasNum", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                //Si hay que enviar es porque todas las recargas estan ok
                                boolean OK = true;
                                //Si son recargas-> MIro si estan ok
                                if (plSOLORECA) {
                                    // The transfer number in column 0 indexes iOKRecargas. An
                                    // entry of 0 means not prepared: that header is left out of
                                    // the file, and in this mode BorrarTablas keeps it in the
                                    // table.
                                    if (iOKRecargas[oCursorco.getInt(0)] == 0) OK = false;
                                }
                                if (OK) {
                                    pcLinea =
                                        String.format(Locale.getDefault(), "%02d", oCursorco.getInt(0))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(1), 10)
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(3))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(4), 8)  //Desede
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        oPrintWriter.write("*****TrasLin" + "\r\n");
                        oCursorco = db.rawQuery("SELECT * FROM TrasLin ORDER BY fiTralNum, fiTralLin", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                //Si hay que enviar es porque todas las recargas estan ok
                                boolean OK = true;
                                //Si son recargas-> MIro si estan ok
                                if (plSOLORECA.booleanValue()) {
                                    // Transfer lines carry the transfer number in column 1, unlike
                                    // the header, so the recharge test reads that column here.
                                    if (iOKRecargas[oCursorco.getInt(1)] == 0) OK = false;
                                }
                                if (OK) {
                                    pcLinea =
                                        String.format(Locale.getDefault(), "%02d", oCursorco.getInt(1))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(3), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(4))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(5), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(6), 5)         //Teórico
                                            + MdShared.DASENV(oCursorco.getFloat(7), 5)       //Reales
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(8))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(9), 5)       //Teórico
                                            + MdShared.DASENV(oCursorco.getFloat(10), 5)       //Reales
                                            + MdShared.DASENV(oCursorco.getFloat(11), 3)           //Dead
                                            + MdShared.DASENV(oCursorco.getFloat(12), 3)        //Dead Ini
                                            + MdShared.DASENV(oCursorco.getFloat(13), 3)       //Dead Ini
                                            + MdShared.DASENV(oCursorco.getFloat(14), 3)       //Importe
                                            + MdShared.DASENV(oCursorco.getFloat(15), 3)       //Importe
                                            + MdShared.DASENV(oCursorco.getFloat(16), 3)       //Importe
                                            + MdShared.DASENV(oCursorco.getFloat(17), 0)          //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(18), 0)          //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(19), 0)          //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(20), 0)          //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(21), 0)          //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(22), 0)          //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(23), oGeneral.getDeciCan())       //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(24), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(25), 1)        //Código--Tipo
                                            + MdShared.LPAD(oCursorco.getString(26), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(27))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(28), 3)                  //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(29), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(30), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(31), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(32))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(33), 3)                  //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(34), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(35), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(36), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(37))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(38), 3)                  //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(39), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(40), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(41), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(42))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(43), 3)                  //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(44), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(45), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(46), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(47))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(48), 3)                  //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(49), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(50), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(51), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(52))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(53), 3)                  //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(54), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(55), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(56), 1)        //Código--Tipo
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        oPrintWriter.write("*****TrasTrz" + "\r\n");
                        // Transfer trace rows, unsorted; the recharge filter uses column 0.
                        oCursorco = db.rawQuery("SELECT * FROM TrasLinTRZ", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                //Si hay que enviar es porque todas las recargas estan ok
                                boolean OK = true;
                                //Si son recargas-> MIro si estan ok
                                if (plSOLORECA) {
                                    if (iOKRecargas[oCursorco.getInt(0)] == 0) OK = false;
                                }
                                if (OK) {
                                    pcLinea =
                                        String.format(Locale.getDefault(), "%02d", oCursorco.getInt(0))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(1))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(3), 0)       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursorco.getFloat(4), 2)       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursorco.getFloat(5), oGeneral.getDeciCan())       //decimales Imp Dcto
                                            + MdShared.LPAD(oCursorco.getString(6), 20) //Código Artículo
                                            + MdShared.LPAD(oCursorco.getString(7), 10) //Código Artículo
                                            + MdShared.LPAD(oCursorco.getString(8), 10) //Código Artículo
                                            + MdShared.LPAD(oCursorco.getString(9), 10) //Código Artículo
                                            + MdShared.LPAD(oCursorco.getString(10), 10) //Código Artículo
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        // •••••••••••TRASPASOS ENVASES---------------------------
                        oPrintWriter.write("*****TrasEnv" + "\r\n");
                        // Container transfers, filtered like the other transfer sections by the
                        // number in column 0.
                        oCursorco = db.rawQuery("SELECT * FROM TrasEnv", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                //Si hay que enviar es porque todas las recargas estan ok
                                boolean OK = true;
                                //Si son recargas-> MIro si estan ok
                                if (plSOLORECA) {
                                    if (iOKRecargas[oCursorco.getInt(0)] == 0) OK = false;
                                }
                                if (OK) {
                                    pcLinea =
                                        String.format(Locale.getDefault(), "%02d", oCursorco.getInt(0))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(1), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(3), 1)        //Código--Tipo
                                            + MdShared.RPAD(oCursorco.getString(4), 50) //Código Artículo
                                            + MdShared.RPAD(oCursorco.getString(5), 1)  //Desede
                                            + MdShared.DASENV(oCursorco.getFloat(6), 0)         //Teórico
                                            + MdShared.DASENV(oCursorco.getFloat(7), 0)       //Reales
                                            + MdShared.DASENV(oCursorco.getFloat(8), 0)       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursorco.getFloat(9), 0)       //Dead Ini
                                            + MdShared.DASENV(oCursorco.getFloat(10), 0)       //decimales Imp Dcto
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        // •••••••••••TRASPASOS ALBARANES CIRCULARES---------------------------
                        //Albaranes circulares solo si está activada la función
                        if (oGeneral.getFun().substring(17, 18).trim().equals("1")) {
                            // Circulation notes are written only when getFun position 17 is 1. The
                            // same switch makes TestAccion block on an open note and makes
                            // BorrarTablas empty these tables.
                            oCursorco = db.rawQuery("SELECT * FROM AlbCirCab ORDER BY fdAbcNumero", null);
                            if (oCursorco.moveToFirst()) {
                                // The AlbCirCab marker appears only when the table has rows.
                                oPrintWriter.write("***AlbCirCab" + "\r\n");
                                do {
                                    pcLinea =
                                        MdShared.RPAD(oCursorco.getString(1), 20) //Pendiente Envío
                                            + String.format(Locale.getDefault(), "%04d", oCursorco.getInt(2))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(3))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(4), 0)       //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(5), 1) //Pendiente Envío
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(6))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(7), 10) //Pendiente Envío
                                            + MdShared.DASENV(oCursorco.getFloat(8), 0)       //Dead Ini
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                } while (oCursorco.moveToNext());
                            }
                            //Cierro cursor
                            oCursorco.close();
                            // Circulation note lines follow, unsorted; column 7 is not written.
                            oCursorco = db.rawQuery("SELECT * FROM AlbCirLin", null);
                            if (oCursorco.moveToFirst()) {
                                oPrintWriter.write("***AlbCirLin" + "\r\n");
                                do {
                                    pcLinea =
                                        MdShared.RPAD(oCursorco.getString(1), 20) //Pendiente Envío
                                            + String.format(Locale.getDefault(), "%04d", oCursorco.getInt(2))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(3))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(4), 0)       //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(5), 15) //Pendiente Envío
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(6))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(8), 0)       //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(9), 21) //Pendiente Envío
                                            + MdShared.LPAD(oCursorco.getString(10), 1) //Pendiente Envío
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                } while (oCursorco.moveToNext());
                            }
                            //Cierro cursor
                            oCursorco.close();
                        }

                        // •••••••••••REGULARIZACIONES-----------------------------
                        oPrintWriter.write("*****ReguLin" + "\r\n");
                        // Regularizations are written in full, sorted by line, with no recharge
                        // filter.
                        oCursorco = db.rawQuery("SELECT * FROM ReguLin ORDER BY fiReguLin", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                pcLinea =
                                    String.format(Locale.getDefault(), "%02d", oCursorco.getInt(1))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                        + MdShared.LPAD(oCursorco.getString(3), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(4))//Tipo
                                        + MdShared.LPAD(oCursorco.getString(5), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(6), 5)         //Teórico
                                        + MdShared.DASENV(oCursorco.getFloat(7), 5)       //Reales
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(8))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(9), 5)       //Teórico
                                        + MdShared.DASENV(oCursorco.getFloat(10), 5)       //Reales
                                        + MdShared.DASENV(oCursorco.getFloat(11), 3)           //Dead
                                        + MdShared.DASENV(oCursorco.getFloat(12), 3)        //Dead Ini
                                        + MdShared.DASENV(oCursorco.getFloat(13), 3)       //Dead Ini
                                        + MdShared.DASENV(oCursorco.getFloat(14), 3)       //Importe
                                        + MdShared.DASENV(oCursorco.getFloat(15), 3)       //Importe
                                        + MdShared.DASENV(oCursorco.getFloat(16), 3)       //Importe
                                        + MdShared.DASENV(oCursorco.getFloat(17), 0)          //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(18), 0)          //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(19), 0)          //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(20), 0)          //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(21), 0)          //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(22), 0)          //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(23), oGeneral.getDeciCan())       //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(24), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(25), 1)        //Código--Tipo
                                        + MdShared.LPAD(oCursorco.getString(26), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(27))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(28), 3)                  //Dead Ini
                                        + MdShared.LPAD(oCursorco.getString(29), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(30), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(31), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(32))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(33), 3)                  //Dead Ini
                                        + MdShared.LPAD(oCursorco.getString(34), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(35), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(36), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(37))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(38), 3)                  //Dead Ini
                                        + MdShared.LPAD(oCursorco.getString(39), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(40), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(41), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(42))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(43), 3)                  //Dead Ini
                                        + MdShared.LPAD(oCursorco.getString(44), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(45), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(46), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(47))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(48), 3)                  //Dead Ini
                                        + MdShared.LPAD(oCursorco.getString(49), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(50), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(51), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(52))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(53), 3)                  //Dead Ini
                                        + MdShared.LPAD(oCursorco.getString(54), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(55), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(56), 1)        //Código--Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(57))//Tipo
                                        + MdShared.LPAD(oCursorco.getString(58), 1)        //Código--Tipo
                                        + MdShared.LPAD(oCursorco.getString(59), 10)        //Código--Tipo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        // •••••••••••REGULARIZACIONES TRAZABILIDAD--------------------------------
                        oPrintWriter.write("*****ReguTrz" + "\r\n");
                        // Regularization trace rows, unsorted and unfiltered.
                        oCursorco = db.rawQuery("SELECT * FROM ReguLinTRZ", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                pcLinea =
                                    String.format(Locale.getDefault(), "%02d", oCursorco.getInt(0))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(1))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(3), 0)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(4), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(5), oGeneral.getDeciCan())       //decimales Imp Dcto
                                        + MdShared.LPAD(oCursorco.getString(6), 20) //Código Artículo
                                        + MdShared.LPAD(oCursorco.getString(7), 10) //Código Artículo
                                        + MdShared.LPAD(oCursorco.getString(8), 10) //Código Artículo
                                        + MdShared.LPAD(oCursorco.getString(9), 10) //Código Artículo
                                        + MdShared.LPAD(oCursorco.getString(10), 10) //Código Artículo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        // •••••••••••AVISOS WEB------------------------------------
                        oCursorco = db.rawQuery("SELECT * FROM WebNotas", null);
                        if (oCursorco.moveToFirst()) {
                            boolean plAvis = false;
                            do {
                                if (!plAvis) {
                                    oPrintWriter.write("******Avisos" + "\r\n");
                                    plAvis = true;
                                }
                                pcLinea =
                                    String.format(Locale.getDefault(), "%03d", oCursorco.getInt(0))//Tipo
                                    + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(1))//Tipo
                                    + MdShared.RPAD(oCursorco.getString(2), 20)       //Docuemnto
                                    + MdShared.LPAD(oCursorco.getString(3), 8)  //Desede
                                    + MdShared.LPAD(oCursorco.getString(4), 6)  //Desede
                                    + MdShared.RPAD(Filtro(oCursorco.getString(5)), 512)  //Desede
                                    + MdShared.LPAD(oCursorco.getString(6), 10) //Tipo
                                    + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(7))//Tipo
                                    + MdShared.LPAD(oCursorco.getString(8), 30)  //Desede
                                    + MdShared.RPAD(oCursorco.getString(9), 20)       //Docuemnto
                                    + MdShared.LPAD(oCursorco.getString(10), 8)  //Desede
                                    + MdShared.LPAD(oCursorco.getString(11), 6)  //Desede
                                    + MdShared.LPAD(oCursorco.getString(12), 1)
                                    + MdShared.RPAD(oCursorco.getString(13), 100)  //Desede
                                    + String.format(Locale.getDefault(), "%05d", oCursorco.getInt(14))//Tipo
                                    + MdShared.LPAD(oCursorco.getString(15), 1) //Tipo
                                    + MdShared.LPAD(oCursorco.getString(16), 1) //Tipo
                                    + String.format(Locale.getDefault(), "%05d", oCursorco.getInt(17))//Tipo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        // •••••••••••Encuetas Respuestas------------------------------------
                        //Encuestas enviamos sus respuestas
                        String Columnas = "fiEncRCodigo, fcEncRNombre, fiEncRRuta, fcEncRCliente, fiEncRDE, fcEncRPreg1Resp1, fcEncRPreg1Resp2, fcEncRPreg1Resp3, fcEncRPreg1Resp4, fcEncRPreg1Resp5, fcEncRPreg2Resp1, fcEncRPreg2Resp2, fcEncRPreg2Resp3, fcEncRPreg2Resp4, fcEncRPreg2Resp5, fcEncRPreg3Resp1, fcEncRPreg3Resp2, fcEncRPreg3Resp3, fcEncRPreg3Resp4, fcEncRPreg3Resp5 ";
                        // Only answers flagged fiEncRActualizada 1 go out, and BorrarTablas
                        // deletes exactly those. The fixed column list keeps indexes 0 to 19
                        // stable.
                        Cursor moTablaAux = db.rawQuery(" SELECT " + Columnas + " FROM EncuestasResp " +
                                "\tWHERE fiEncRActualizada = 1 ", null);
                        if (moTablaAux.moveToFirst()) {
                            boolean plAvis = false;
                            do {
                                if (!plAvis) {
                                    oPrintWriter.write("******Encuestas" + "\r\n");
                                    plAvis = true;
                                }
                                pcLinea =
                                    String.format(Locale.getDefault(), "%06d", moTablaAux.getInt(0))//Tipo
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(1)), 50)       //Cliente
                                        + String.format(Locale.getDefault(), "%03d", moTablaAux.getInt(2))//Tipo
                                        + MdShared.LPAD(moTablaAux.getString(3), 10)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", moTablaAux.getInt(4))//Tipo
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(5)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(6)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(7)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(8)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(9)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(10)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(11)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(12)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(13)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(14)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(15)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(16)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(17)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(18)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(19)), 30)  //Desede
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (moTablaAux.moveToNext());
                        }
                        //Cierro cursor
                        moTablaAux.close();

                        //----------------------------------------------------------------------------------------
                        //Objetivos Enviamos los objetivos sobre el artículo marcados como matados al MDI
                        Columnas = "fcEEOpTipo ,fiEEOpID,fcEEOpCliente , fiEEOpDE ,fcEEOpArticulo ,fiEEOpPress , fiEEOpLotProm ,fcEEOpAgru";
                        // Opportunities flagged as killed ('1') go out, and BorrarTablas deletes
                        // them afterwards by the same condition.
                        moTablaAux = db.rawQuery(" SELECT " + Columnas + " FROM EEOportunidades " +
                                "\tWHERE fcEEOpMatado = '1' ", null);
                        if (moTablaAux.moveToFirst()) {
                            boolean plAvis = false;
                            do {
                                if (!plAvis) {
                                    oPrintWriter.write("*****Oportun" + "\r\n");
                                    plAvis = true;
                                }
                                pcLinea = MdShared.RPAD(Filtro(moTablaAux.getString(0)), 2)
                                        + String.format(Locale.getDefault(), "%06d", moTablaAux.getInt(1))
                                        + MdShared.LPAD(moTablaAux.getString(2), 10)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", moTablaAux.getInt(3))//Tipo
                                        + MdShared.LPAD(moTablaAux.getString(4), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", moTablaAux.getInt(5))//Tipo
                                        + String.format(Locale.getDefault(), "%06d", moTablaAux.getInt(6))//Tipo
                                        + MdShared.RPAD(moTablaAux.getString(7), 8)  //Desede
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (moTablaAux.moveToNext());
                        }
                        //Cierro cursor
                        moTablaAux.close();


                        // The visit order goes out only when getSelCli is 3, getFun position 2 is
                        // 1 and a work date is set. Otherwise no visit record or marker is
                        // written, but every route entry with a visit flag set is still marked
                        // sent through MarcaEnviado2; that marking is not limited to normal runs.
                        if (oGeneral.getSelCli().trim().equals("3")
                                && oGeneral.getFun().substring(2, 3).trim().equals("1")
                                && !oGeneral.getFecWork().trim().equals("")) {
                            // The marker is written once, before the seven days.
                            oPrintWriter.write("***OrdenVisi" + "\r\n");

                            //Envío todos los días
                            for (int n = 1; n < 8; n++) {
                                //Si hoy estoy gestionando el dia de la semana si hay rutas en el orden de ruta entonces lo envio, en otro caso lo salto
                                if (gestorORDRUTAS.DiaGestionado(n)) {
                                    // Day n, from 1 to 7, goes into the SQL as a quoted digit, and
                                    // entries come sorted by day, shift and index.
                                    String pcSQL = "SELECT * FROM ORDRUT "
                                            + "WHERE ORDRUT.fcOrdDiaSem = '" + String.format(Locale.getDefault(), "%d", n) + "' "
                                            + "ORDER BY ORDRUT.fcOrdDiaSem, ORDRUT.fcOrdTurno, ORDRUT.fiOrd_Ind ";
                                    // Each day has its own cursor, closed before the next day is
                                    // read.
                                    oCursorco = db.rawQuery(pcSQL, null);
                                    if (oCursorco.moveToFirst()) {
                                        do {
                                            boolean OK = true;
                                            //Miro si estamos en tiempo virtual de envio de si estamos en tiempo real de envio
                                            if (oGeneral.getVarios().substring(8,9).trim().equals("1")) {
                                                if (oGeneral.getVarios().substring(9, 10).trim().equals("0")) {
                                                    //No se envian pendientes
                                                    if (oCursorco.getString(6).trim().equals("QP")) OK = false;
                                                }
                                                if (oGeneral.getVarios().substring(10, 11).trim().equals("0")) {
                                                    //No se envian realizados hoy
                                                    if (oCursorco.getString(6).trim().equals("QI")) OK = false;
                                                }
                                            }
                                            if (OK) {
                                                // Visit record. Column 8 becomes six digits when
                                                // numeric and 0 otherwise. Column 9's first five
                                                // characters are rearranged as character 4, a
                                                // literal 0, then characters 1, 2 and 0, so ABCDE
                                                // becomes E0BCA. Column 9 must have at least five
                                                // characters or substring throws. The record ends
                                                // with the agent as three digits.
                                                pcLinea =
                                                        MdShared.LPAD(oCursorco.getString(7), 1)//CualVisita
                                                                + String.format(Locale.getDefault(), "%06d", MdShared.isNumerico(oCursorco.getString(8), 0) ? StringToInteger(oCursorco.getString(8)) : 0)//Planning
                                                                + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(1))//age
                                                                + String.format(Locale.getDefault(), "%04d", oCursorco.getInt(2))
                                                                + MdShared.LPAD(oCursorco.getString(3), 10) //Código Artículo
                                                                + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(4))//Tipo
                                                                + MdShared.LPAD(oCursorco.getString(10), 10) //Planning Día Sem
                                                                + oCursorco.getString(9).substring(4, 5) //Año
                                                                + "0" //Año
                                                                + oCursorco.getString(9).substring(1, 2) //Mes
                                                                + oCursorco.getString(9).substring(2, 3) //Tipo
                                                                + oCursorco.getString(9).substring(0, 1) //Código Cliente
                                                                + String.format(Locale.getDefault(), "%03d", oGeneral.getAge()) //Tipo
                                                ;
                                                //ENviar VISITAS-----------------------------------------------------------------------------------------------------------------
                                                oPrintWriter.write(pcLinea + "\r\n");
                                                //-----------------------------------------------------------------------------------------------------------------------------------
                                                //Hay que marcar como enviado este registro
                                                if (oCursorco.getString(9).substring(0, 1).trim().equals("1") || oCursorco.getString(9).substring(1, 2).trim().equals("1") || oCursorco.getString(9).substring(2, 3).trim().equals("1")) {
                                                    // Only entries with a 1 in one of the first three
                                                    // characters of column 9 are marked sent for day n.
                                                    gestorORDRUTAS.MarcaEnviado(oCursorco.getString(3), oCursorco.getInt(4), n);
                                                }
                                            }
                                        } while (oCursorco.moveToNext());
                                    }
                                    //Cierro cursor
                                    oCursorco.close();
                                }
                            }

                        } else {

                            //Marco como enviadas las visitas con alguna parte del día marcada
                            oCursorco = db.rawQuery("SELECT * FROM ORDRUT", null);
                            // Every flagged entry is marked through MarcaEnviado2, which takes no
                            // day number.
                            if (oCursorco.moveToFirst()) {
                                do {
                                    //Recorro  para ver si hay marcado alguno de los campos
                                    if (oCursorco.getString(9).substring(0, 1).trim().equals("1") || oCursorco.getString(9).substring(1, 2).trim().equals("1") || oCursorco.getString(9).substring(2, 3).trim().equals("1")) {
                                        gestorORDRUTAS.MarcaEnviado2(oCursorco.getString(3), oCursorco.getInt(4));
                                    }
                                } while (oCursorco.moveToNext());
                            }
                            //Cierro cursor
                            oCursorco.close();
                        }


                    }else {
                        //Si son inventarios---------------------------------------------------------------------------------------------
                        if (plINVCEN){
                            // Central-warehouse inventory headers carry the warehouse number:
                            // warehouse 5 gives ***Invcent005.
                            oPrintWriter.write("***Invcent"+ String.format(Locale.getDefault(), "%03d", piAlmaCentral) + "\r\n");
                        }else {
                            oPrintWriter.write("***Inventario" + "\r\n");
                        }
                        //INVENTARIO
                        Cursor oCursori = db.rawQuery("SELECT * FROM Inventa where fiSiInven = 1", null);
                        // Only items flagged fiSiInven 1 go out, although BorrarTablas later
                        // empties the whole table.
                        if (oCursori.moveToFirst()) {
                            do {
                                pcLinea =
                                    MdShared.LPAD(oCursori.getString(1), 15)//Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursori.getInt(2))//Tipo
                                        + MdShared.DASENV(oCursori.getFloat(3), 0)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursori.getFloat(4), oGeneral.getDeciCan())       //decimales Imp Dcto
                                        + MdShared.LPAD(oCursori.getString(5), 10) //CCC
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");

                            } while (oCursori.moveToNext());
                        }
                        //Cierro cursor
                        oCursori.close();


                        // Inventory traceability follows only when getFun position 12 is not 0,
                        // the same switch as pcTipoTRZ; with warehouse 5 the central header reads
                        // ***InvcTRZ005.
                        if (!oGeneral.getFun().substring(12, 13).trim().equals("0")) {

                            if (plINVCEN){
                                oPrintWriter.write("***InvcTRZ"+ String.format(Locale.getDefault(), "%03d", piAlmaCentral) + "\r\n");
                            }else {
                                oPrintWriter.write("***InventaTRZ" + "\r\n");
                            }

                            //INVENTARIO TRAZABILIDAD
                            oCursori = db.rawQuery("SELECT * FROM InvTrz", null);
                            if (oCursori.moveToFirst()) {
                                do {
                                    pcLinea =
                                        MdShared.LPAD(oCursori.getString(1), 15)//Código Artículo
                                            + String.format(Locale.getDefault(), "%03d", oCursori.getInt(2))//Tipo
                                            + String.format(Locale.getDefault(), "%05d", oCursori.getInt(3))//Tipo
                                            + MdShared.DASENV(oCursori.getFloat(4), 0)       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursori.getFloat(5), oGeneral.getDeciCan())       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursori.getFloat(6), oGeneral.getDeciCan())       //decimales Imp Dcto
                                            + MdShared.LPAD(oCursori.getString(7), 20) //Código Artículo
                                            + MdShared.LPAD(oCursori.getString(8), 10) //Código Artículo
                                            + MdShared.LPAD(oCursori.getString(9), 10) //Código Artículo
                                            + MdShared.LPAD(oCursori.getString(10), 10) //Código Artículo
                                            + MdShared.LPAD(oCursori.getString(11), 10) //Código Artículo
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                } while (oCursori.moveToNext());
                            }
                            //Cierro cursor
                            oCursori.close();
                        }
                    }
                    //FIN SI HAY INVENTARIO-------------------------------

                    //Final
                    oPrintWriter.write("***Final" + "\r\n");
                    // Closing the PrintWriter also closes the buffered and file writers under it.
                    // The file must be complete at this point because crearcopiasWork copies it
                    // next.
                    oPrintWriter.close();
                    oBuffer.close();
                    //Creo las copias de trabajo
                    crearcopiasWork();

                    //Si están las copias encendidas envio el fichero.
                    //-------------------------------------------------------------------------
                    //Creo envio Fichero

                    if (plCopiasGD) {
                        //Enviamos fichero de trabajo
                        int iVueltaEnv = piUltimaCopia + 1;
                        // Copy mode sends the work file to the web service under copy number
                        // piUltimaCopia + 1, and BorrarTablas is not called. Its completion
                        // callback is processFinish, which advances the counter, deletes fEnvio
                        // and closes the screen.
                        WSEnviaFichero WSEnviaFichero = new WSEnviaFichero(pcShURLMDI, this, pcNomFicCop, iVueltaEnv, pcShLicencia);
                        //Delegamos
                        WSEnviaFichero.delegate = this;
                        //Lo mandamos
                        WSEnviaFichero.execute();

                    }

                    //---------------------------------------------------------------------------
                    //Si no estan encendidas las copias ya puedo borrar las tablas generando el TXT
                    if (!plCopiasGD){
                        //6-.Borro las tablas que han sido volcadas a TXT
                        if (BorrarTablas()) {

                            // Borro el fichero de proceso de generar el TXT
                            BorraUSBworkTXT();

                            //Advertencia si hay documentos con fecha diferente
                            if (plDifFeDoc){
                                String pcInfo = "Existen documentos con fechas diferentes a la fecha del sistema";
                                // The warning does not block, so in automatic mode it is dismissed
                                // right away before the upload starts.
                                AvisoChulo("Documentos", pcInfo, "");
                            }

                            //Finalizo
                            if (!plEnvAuto) {
                                // Accepting this notice runs the GENERADO action, which switches
                                // the screen to step 4 so the next click uploads the file.
                                AvisoVOLVER("", "Fichero generado CORRECTAMENTE", "", "GENERADO");
                            } else {

                                //Cerramos el dialogo abierto
                                if (customDialog2 != null) customDialog2.dismiss();

                                // The automatic path applies GENERADO without a notice and clicks
                                // the action button. plYaAccion was cleared after createNewFile,
                                // so the click starts the upload.
                                AccionEnvAuto("GENERADO");

                                //Disparamos el envío
                                btAccion.performClick();

                            }
                        }
                    }
                } catch (Exception er) {
                    // On any failure the writer is closed and the error notice uses action 1**.
                    // Accepting it calls BorraFichPDA and BorraFichPDF, which back up and delete
                    // the partial file, and plERROR keeps BorraFichPDA from copying the warehouse
                    // tables.
                    if (oPrintWriter != null) oPrintWriter.close();
                    plYaAccion = false;
                    plERROR = true;
                    AvisoVOLVER("ERROR al generar fichero", er.getMessage(), "", "1**");
                    er.printStackTrace();
                }
            } else {
                plYaAccion = false;
                // The file already existed, so nothing was dumped; accepting the notice closes the
                // screen.
                AvisoVOLVER("Generar fichero a enviar", "No ha creado fichero " + fEnvio.getPath(), "", "EXIT");
            }
        }
        // Cleared on every exit path so the action button works again.
        plYaAccion = false;
    }


	/**
	 * Returns 0 when no send file exists, 1 when one is pending, and 2 when the folder or file
	 * check failed. It creates MiBaseDeDatos if needed and sets fEnvio to the file named
	 * pcFichEnvioPDA there. In copy mode an existing file is deleted and 0 returned, so each copy
	 * is dumped afresh.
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

	/**
	 * Empties the tables the dump wrote. Deposits, visit days and route entries are not deleted
	 * here; the dump flags them instead. The statements run one by one with no transaction, so
	 * after a failure the earlier deletions remain; a failure sets plERROR and shows an EXIT
	 * notice.
	 */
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

			// In recharge-only mode each flagged transfer loses its header, lines, trace and
			// container rows, matched by transfer number, and unprepared recharges stay for a
			// later run.
			if (plSOLORECA) {
				Cursor leeTrasladosCab = db.rawQuery("SELECT * FROM TrasCab ORDER BY fiTrasNum",null);
				if (leeTrasladosCab.moveToFirst()) {
					do {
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
			db.execSQL("DELETE FROM  EncuestasResp WHERE fiEncRActualizada = 1 ");
			db.execSQL("DELETE FROM  EEOportunidades WHERE fcEEOpMatado = '1'  ");
			db.execSQL("DELETE FROM NUEVOCLI");
			db.execSQL("DELETE FROM OBJEPS WHERE fcObjPSOk = '1'");
			// TmpImTrz is emptied as well, although the dump writes nothing from it.
			db.execSQL("DELETE FROM TmpImTrz");

			// Circulation notes and their history are cleared only when that function is on,
			// matching the dump.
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

	/**
	 * Copies src to dst in 1024-byte chunks, overwriting dst. Try-with-resources closes both
	 * streams even when a read or write throws.
	 */
	public void Copy(File src, File dst) throws IOException {
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buf = new byte[1024]; // Transfer bytes from in to out
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}
	}

	/** Cierra la conexion FTP si sigue abierta; un error al cerrarla no cambia el resultado. */
	private static void Desconecta(FTPClient ftp) {
		// Called from each task's finally block. After a normal logout and disconnect, isConnected
		// is already false, so it acts only when a task stopped partway.
		if (ftp != null && ftp.isConnected()) {
			try { ftp.disconnect(); } catch (IOException ignored) { }
		}
	}

	/**
	 * Keeps a dated backup of the send file in MiBaseDeDatos/Copias before the file is deleted.
	 * Any error shows a notice with no follow-up action.
	 */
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
      
    /**
     * Keeps at most 10 backups in oDir. The for loop increments in its body and reads the next
     * name in its update step, so after n names liNum is n and lcFile holds the last name in
     * reverse order, the smallest. When every name shares the same company and delegation prefix,
     * that is the oldest. Only when exactly 10 files are present is that one deleted before the
     * new copy is added.
     */
    public void COPIAEnviadoII(File oDir) throws IOException {  
    	int liNum = 0;
    	String lcFile = "";
		List<String> lcLista = Arrays.asList(oDir.list());
		Collections.sort( lcLista,Collections.reverseOrder());
		// con 10 copias se borra la mas antigua (la ultima en orden inverso)
		for (Iterator<String> it = lcLista.iterator(); it.hasNext(); lcFile = (String) it.next()) liNum++;
		if (liNum == 10) {
			new File (oDir, lcFile).delete();
		}  

        SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmm", new Locale("es_ES"));  
        Date now = new Date();  
        // The name is company, delegation and the minute of creation plus .TXT. The yyyyMMddHHmm
        // form sorts by time as text; two copies made in the same minute share a name, and the
        // later one overwrites the earlier.
        lcFile = pcShEmpresa + pcShDelegacion + formatter.format(now) + ".TXT"; 
		Copy(fEnvio, new File (oDir, lcFile));  
    }


    /**
     * Opens the database only while no adapter exists; CopiarAlmacenes sets the adapter to null to
     * force a fresh open. An exception shows a toast and returns false.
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
    

	/**
	 * Common exit: closes the database when it was opened and returns RESULT_OK. Cancel, back and
	 * every EXIT notice go through it.
	 */
	private void Salida() {
		if (db!=null) {
			db.close();
			myBDAdapter.close();
		}
      	setResult(RESULT_OK);
      	finish();
	}
   
    /**
     * Reads the identity, copy counter, address choice and web-service addresses from the private
     * "parametros" preferences.
     */
    public void leeParametros() {
 	   prefe = this.getSharedPreferences("parametros", Context.MODE_PRIVATE);   
 	   pcShLicencia = prefe.getString("licencia", ""); 
	   pcShEmisor = prefe.getString("emisor",  "");  
 	   pcShEmpresa = prefe.getString("empresa",  ""); 
 	   pcShDelegacion = prefe.getString("delegacion",  "");

 	   // Counter values of 10 or more restart at 0, since copy names use 1 to 10.
 	   piUltimaCopia = prefe.getInt("copiaSrv", 0);  
 	   if (piUltimaCopia >= 10) piUltimaCopia = 0; 	   

 	   // Restores the stored external-address choice. Primero has just unchecked the box, so a
 	   // stored false leaves the internal address selected.
 	   if (prefe.getBoolean("ipEXTER", false)) {
		   chkIP.setChecked(true); 
    	   plExterna = true;
 	   }
 	   // Web-service URL from the external host, the web-service port and a service path that
 	   // defaults to /wsa/wsa1.
 	   pcShURL = "http://" + prefe.getString("externa",  "") + ":" + prefe.getString("puertoWS",  "") + prefe.getString("nombreWS", "/wsa/wsa1") ;
 	   // Web-service URL for copies, from servidorMDI (with a built-in default host) and the same
 	   // service path. WSEnviaFichero receives it in copy mode.
 	   pcShURLMDI = "http://" + prefe.getString("servidorMDI", "203.0.113.10:8081") + prefe.getString("nombreWS", "/wsa/wsa1") ;
   }

    
    /**
     * Builds the table helpers over the current db; it is called only after the database is open.
     */
    private void CargaGestores() {
        this.gestorGEN = new GestorGeneral(db);
   	  	this.gestorPENCOB = new GestorPenCobro(db);
   	  	this.gestorORDRUTAS = new GestorOrdRutas(db);
   	 	gestorNuevoCli = new GestorNuevoCli(db,this);
    }  

    /**
     * Returns false when the GENERAL row is missing or reading it throws; Primero then offers a
     * fresh download as step 2.
     */
    private boolean CargaGenerales() {
    	boolean lRet = true;
   	  	try {
     		oGeneral = gestorGEN.leeGeneral();
     		if (oGeneral == null) lRet = false; // la base no trae GENERAL
    	} catch (Exception e){
    		lRet = false;	
    	} 
    	return lRet;
    } 

    /**
     * Normalizes text for the send file in two passes. The first replaces ¥ and Ñ with N. The
     * second maps each character: vowels with acute or grave accents lose them, ç becomes c, ñ
     * becomes N, ¦ becomes a and ´ becomes -. An apostrophe is first set to - and then to . by the
     * later check, so it ends as a dot. For example, Peña's becomes PeNa.s.
     */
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
                
                // An empty mapping keeps the original character. Whitespace also lands here,
                // because trim turns a lone space into an empty string that matches no mapping.
                if (XLetra.trim().equals(""))
                        XStringOk += XStringTmp.substring(i, i + 1);
                else
                        XStringOk += XLetra;
        }
        return XStringOk;	
	}
 
	/**
	 * Removes usbyawork.txt from MiBaseDeDatos after a successful dump; errors only show a toast.
	 */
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

	/**
	 * Runs after a successful upload or a failed dump. It first backs the file up into Copias,
	 * then deletes it. Only when the deletion works does it copy the warehouse tables (skipped
	 * after an error) and report. In automatic mode it dismisses the red warning, applies BORRADO
	 * without a notice and closes with result 11.
	 */
	private void BorraFichPDA() {
		COPIAEnviadoI();
	    // The backup runs before the delete, so a copy survives in Copias even when the deletion
	    // fails. A failed deletion only shows a notice.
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
	    		setResult(11);
	    		finish();
	    	}

	    } else {
	    	AvisoVOLVER("","El fichero no puede ser borrado","","");
	    }
	}

	/**
	 * Deletes every file in MiBaseDeDatos whose path ends in pdf. The test is case-sensitive and
	 * does not require a dot; a missing folder does nothing.
	 */
	private void BorraFichPDF() {
		String ENV_DIRECTORY = getExternalFilesDir(null) + "/MiBaseDeDatos/";

		File mFolder = new File(ENV_DIRECTORY);
		File[] listFile=mFolder.listFiles();
		if(listFile!=null){
			int loop;
			for(loop=0; loop<listFile.length; loop++){
				String name=listFile[loop].getAbsolutePath();
				if(name.endsWith("pdf")) new File(name).delete();
			}
		}
	}

	/**
	 * Fills iOKRecargas and reports whether any transfer is fully prepared. For each header it
	 * counts lines still marked fcTralPreparada '0'; a count of 0 flags the transfer and makes the
	 * result true. A transfer with no lines at all counts as prepared. Example: transfer 3 with no
	 * open lines and transfer 5 with two leave flag 3 set and 5 unset, and the result is true.
	 */
	private boolean RecargasPreparadas() {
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
				// ExecuteScalar returns -1 on a read error, which also leaves the transfer
				// unflagged.
				if (liNotPreparada == 0) {
					// Only numbers 1 to 98 fit the flag array, so other numbers are never flagged
					// here.
					if (liNumTraslado >= 1 && liNumTraslado < 99) iOKRecargas[liNumTraslado] = 1;
					lSi = true;
				}
				liNumTraslado = 0;
			} while (leeTrasladosCab.moveToNext());
		}
		leeTrasladosCab.close();
		return lSi;
	}


	/**
	 * True when any transfer still has a line marked unprepared. A read error (-1) also counts, so
	 * the download stays blocked. Unlike RecargasPreparadas, it sets no flags.
	 */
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
     * True when Precarga holds any row. When db is null the result is false, so the licence gate
     * lets the download through.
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

    /**
     * Tells whether a given kind of pending data exists; each case counts the rows of one query
     * through ExecuteScalar. Case 3 ignores audit codes 992, 993 and 994. In recharge-only mode
     * case 4 also fills iOKRecargas through RecargasPreparadas, and case 6 sets plHayInventario,
     * which nothing resets. Numbers without a case, such as 5, return false.
     */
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
			if (ExecuteScalar("SELECT * FROM Auditoria "
				+ "WHERE Auditoria.fiAudCodigo <> 993 AND Auditoria.fiAudCodigo <> 994 "
				+ "AND Auditoria.fiAudCodigo <> 992") > 0) lSi = true;
			break;
    	// In recharge-only mode both the answer and the flags come from RecargasPreparadas;
    	// otherwise any transfer header counts.
    	case 4:
			if (plSOLORECA) {
				lSi = RecargasPreparadas();
			} else {
				if (ExecuteScalar("SELECT * FROM TrasCab") > 0) lSi = true;
			}
			break;
		// Any inventory row switches the dump to inventory mode for the rest of the screen's life.
		case 6:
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
      	// Imported orders are used only for TestAccion's warning.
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
     * Despite its name, this counts the rows a query returns by stepping the cursor and never
     * reads the value itself. An error while stepping gives -1, which callers testing > 0 read as
     * no data; an error in rawQuery itself propagates to the caller. Example: three matching rows
     * return 3.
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

    /**
     * Non-blocking notice with a single button, titled with the licence; code after the call runs
     * at once.
     */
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
    
    /**
     * Blocking yes/no question. The answer stores plResul and posts a message whose handler
     * throws; the exception ends the nested Looper.loop below, it is caught there, and the method
     * returns the answer.
     */
    public boolean AvisoYN(String pcTit, String pcText, Context context) {
		if (isFinishing()) return plResul; // la pantalla ya se cierra: nada que preguntar

		// Created on the calling thread, so the nested loop started below handles its message.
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

	/**
	 * Configurable notice. plBtnYN shows yes and no buttons instead of a single Accept. plEspera
	 * blocks the caller in a nested loop until a yes or no answer posts to handler. plSalir makes
	 * Accept close the screen through Salida.
	 */
	public void DialogoAviso(String pcTitulo, String pcMsj1, String pcMsj2, boolean  plBtnYN, boolean plEspera, final boolean plSalir) {	
		  		
		// The yes/no handler is created only here; a call without buttons leaves any earlier
		// handler in place.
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
			
		// Exactly one button row is visible.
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
		// Accept closes the dialog and, with plSalir, the screen; it posts no message.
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
		
		// The nested loop ends only through a message from the yes or no buttons, which throws
		// from the handler's callback.
		if (plEspera) {
			try {
			    Looper.loop();
			} catch (RuntimeException e) {
			}
		} 
	}
	

    /**
     * Blocking notice whose Accept runs the action named by cAccion. EXIT copies the warehouse
     * tables when a database exists and closes the screen. 1** deletes the send file and PDFs, 2**
     * re-runs TestAccion, GENERADO switches to step 4, BORRADO deletes PDFs and closes, and
     * BORRCLI closes. Any other string, including an empty one, only dismisses.
     */
    public void AvisoVOLVER(String TituloV, String Msj1, String Msj2, final String cAccion) {
        if (isFinishing()) return; // la pantalla ya se cierra: nada que avisar
        try {
            // Created on the main thread before the dialog shows, so its message reaches the
            // nested loop started after show().
            final Handler hFin = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    throw new RuntimeException();
                }
            });
            // Replaces customDialog, so the reference to an earlier notice is lost.
            customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setCancelable(false);
            customDialog.setContentView(R.layout.dialogo_comun);
            btOK = (Button) customDialog.findViewById(R.id.btAceptar);

            TextView titulo = customDialog.findViewById(R.id.tvTitulo);
            TextView mensaje1 = customDialog.findViewById(R.id.tvMsj1);
            TextView mensaje2 = customDialog.findViewById(R.id.tvMsj2);
            LinearLayout caja = customDialog.findViewById(R.id.linearLayout2);
            LinearLayout cajabotones = customDialog.findViewById(R.id.lyBtYN);
            LinearLayout lyBtAcep = customDialog.findViewById(R.id.lyBtAcep);

            caja.setBackgroundResource(R.drawable.degradado_azul);
            btOK.setBackgroundResource(R.drawable.degradado_azulboton);

            titulo.setText(TituloV);
            mensaje1.setText(Msj1);
            mensaje2.setText(Msj2);
            mensaje1.setText(Msj1);

            cajabotones.setVisibility(View.GONE);
            lyBtAcep.setVisibility(View.VISIBLE);

            btOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        customDialog.dismiss();
                        if (cAccion.trim().equals("EXIT")) {
                            try {
                                // Salida runs afterwards in every case, so the screen closes even
                                // when the warehouse copy fails.
                                if (ExisteBD())
                                    CopiarAlmacenes();
                            } catch (Exception ex2) {
                                Salida();
                            }
                                Salida();
                        } else if (cAccion.trim().equals("1**")) {
                            // Used after a failed dump: the partial send file is backed up and
                            // removed, and PDFs are deleted.
                            BorraFichPDA();
                            BorraFichPDF();
                        } else if (cAccion.trim().equals("2**")) {
                            // Choosing the next step again after an upload shows whether anything
                            // is still pending.
                            TestAccion();
                        } else if (cAccion.trim().equals("GENERADO")) {  // Fichero Generado
                            lblAccion.setText("ENVIAR FICHERO A PC");
                            lblMensa.setText("(Fichero generado pendiente de envio)");
                            chkIP.setVisibility(View.VISIBLE);
                            piAccion = 4;
                        } else if (cAccion.trim().equals("BORRADO")) {
                            BorraFichPDF();
                            Salida();
                        } else if (cAccion.trim().equals("BORRCLI")) {
                            Salida();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(v.getContext(), "btOK " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Posted only after the action has run, so the blocked caller resumes once the
                    // action is done.
                    hFin.sendMessage(hFin.obtainMessage());
                }
            });
            customDialog.show();
            try {
                // Runs a nested message loop, so this call does not return while the dialog is up.
                // It returns once the answer has run its action: hFin then throws out of the loop,
                // and that exception is caught and dropped here.
                Looper.loop();
            } catch (RuntimeException e2) {
            }
        } catch (Exception ex) {
            Toast.makeText(this, "AvisoVolver() " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Parses a trimmed string, with commas turned into dots, as an int; anything that is not a
     * whole number returns 0. For example, 21 gives 21, while 21,0 becomes 21.0 and gives 0. Ports
     * are parsed with it, so an empty or malformed port becomes 0.
     */
    private int StringToInteger(String c) {
        try {
            return Integer.parseInt(c.trim().replace(",", "."));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    //Proceso para borrar las Fotos
    private void BorraFichCLI() {
        // Deletes every regular file in the list captured by TestFotosCli, not only the NEWCLI
        // ones; TestFotosCli must have run and found a folder first.
        for (int i = 0; i < pListFotosCli.length; i++) {
            if (pListFotosCli[i].isFile()) {
                String pathname = pListFotosCli[i].getAbsolutePath();
                File temp = new File(pathname);
                temp.delete();
            }
        }
    }
    /**
     * True when external storage is mounted read-write and the client-photo album holds a file
     * whose name starts with NEWCLI. It also stores the full listing for the upload and delete
     * steps. Setting i to the length ends the loop at the first match.
     */
    private boolean TestFotosCli() {
        boolean fichYaexiste = false;
        if (!Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())){
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
            return fichYaexiste;
        }
        int iAndroidVersion = Build.VERSION.SDK_INT;
        java.io.File storageDir = (iAndroidVersion >= 8 ? new FroyoAlbumDirFactory() : new BaseAlbumDirFactory())
                .getAlbumStorageDir(getString(R.string.album_cli));

        if (storageDir == null){
            return fichYaexiste;
        }
        //Ruta de ficheros de Fotos Clientes
        File fileRutaFotosCli = new File(storageDir.getAbsolutePath());
        // listFiles returns null when the folder cannot be read, and the test then ends as false.
        pListFotosCli = fileRutaFotosCli.listFiles();

        if (pListFotosCli==null){
            return fichYaexiste ;
        }

        for (int i = 0; i < pListFotosCli.length; i++) {
            if (pListFotosCli[i].isFile()) {
                String a = pListFotosCli[i].getName();
                if ((a != null) && (a.startsWith("NEWCLI"))) {
                    fichYaexiste = true;
                    i = pListFotosCli.length;
                }
            }
        }
        return fichYaexiste;
    }
    /**
     * True when the signature folder from MdShared.RutaFirmas holds any regular file; the listing
     * is kept for EnviaFirma and BorraFirma. getName is never null for listed files, so the first
     * file ends the loop.
     */
    private boolean TestFotosFirma() {
        boolean fichYaexiste = false;
       //Ruta de las Fotos de las firmas
        String rutaFotosFirma = MdShared.RutaFirmas(this);
        File fileRutaFirmas = new File(rutaFotosFirma);
        pListFirmas = fileRutaFirmas.listFiles();

        if (pListFirmas == null)
            return fichYaexiste;

        for (int i = 0; i < pListFirmas.length; i++) {
            if (pListFirmas[i].isFile()) {
                String a = pListFirmas[i].getName();
                if (a != null) {
                    fichYaexiste = true;
                    i = pListFirmas.length;
                }
            }
        }
        return fichYaexiste;
    }

    /**
     * Deletes every regular file in the listing captured by TestFotosFirma.
     */
    private void BorraFirma() {
        for (int i = 0; i < pListFirmas.length; i++) {
            if (pListFirmas[i].isFile()) {
                String pathname = pListFirmas[i].getAbsolutePath();
                File temp = new File(pathname);
                temp.delete();
            }
        }
    }

    //Compruebo si quedan pedidos con fcFacPenTRZ = 1 (si falla, se supone que si)
    private boolean TestAbiertos() {
        boolean fichYaexiste = true;
        try {
            Cursor c = db.rawQuery("SELECT fcFacPenTRZ FROM PedidosCab", null);

            boolean lAbierto = false;
            // Any header whose trimmed flag is 1 marks the orders as open.
            if (c.moveToFirst()) {
                do {
                    if ((c.getString(0).trim().equals("1"))) {
                        lAbierto = true;
                    }
                } while (c.moveToNext());
            }
            c.close();
            fichYaexiste = lAbierto;
        } catch (Exception ex) {
            // The yes/no answer is not used. The method still returns true, so a query error
            // blocks the dump.
            AvisoYN("ERROR (Testeando Abiertos)", ex.getMessage(), this);
        }
        return fichYaexiste;
    }

    //Acumulados Diferencia
    private boolean AcumDifeTRZ(String cTipo) {
        boolean lTest = false;

        // Compares traced quantities with line quantities: type 1 checks transfer lines and type 2
        // regularization lines, and only articles with fcArtTrz 1 are compared. For each such
        // line, the quantities of trace rows with a non-empty lot are summed, and both values are
        // rounded to getDeciCan decimals. Example: line quantity 10, trace rows 4 and 5 with lots
        // and 1 without; 9 against 10 is a mismatch. Returns true on any mismatch or error.
        piRecaERR = 0;
        if (cTipo.trim().equals("1")) {
            // In recharge-only mode only lines of transfers flagged in iOKRecargas are compared,
            // so DatosEnviar(4) must have filled the flags first.
            if (plSOLORECA) { // Sólo las lineas marcadas en iOKRecargas
                try {
                    Cursor cTralLin = db.rawQuery("SELECT fcTralArti, fiTralPress, fdTralCan, fdTralUnd, fiTralLin, " +
                            "fdTralCANCsm, fiTralNum,fcArtTrz " +
                            "FROM TrasLin A, Articulos B WHERE A.fcTralArti = B.fcArtCodigo AND A.fiTralPress = B.fiArtPrese"
                            , null);
                    if (cTralLin.moveToFirst()) {
                        do {
                            int iTralNum = cTralLin.getInt(6);
                            // Column 6 is the transfer number and indexes the flag array.
                            if (iOKRecargas[iTralNum] == 1) {
                                if (cTralLin.getString(7).trim().equals("1")) { // Trazabilidad
                                    String cSelect = "SELECT fcArtTRZObli FROM ArtiTRZ WHERE fcArtTRZCod = ?" +
                                            " AND fiArtTRZPres = " + String.format(Locale.getDefault(), "%03d", cTralLin.getInt(1));
                                    Cursor cTrzOblic = db.rawQuery(cSelect, new String[]{cTralLin.getString(0)});
                                    String cFTrzOblc = "";
                                    if (cTrzOblic.moveToFirst()) {
                                        do {
                                            cFTrzOblc = cTrzOblic.getString(0);
                                        } while (cTrzOblic.moveToNext());
                                    }
                                    cTrzOblic.close();
                                    cFTrzOblc.trim().equals("");

                                    float fCant = cTralLin.getFloat(2);
                                    int iTralLin = cTralLin.getInt(4);
                                    float fCanLT = 0;
                                    // Trace rows are matched by transfer number and line number.
                                    // The three-digit line form is still read as a number by
                                    // SQLite.
                                    String cSelectFin = "SELECT fiTrzlLin, fiTrzlNum, fdTrzlUnd, fdTrzlSinMulti, fdTrzlCan," +
                                            " fcTrzlLote, fcTrzlFecCad, fcTrzlFecCon, fcTrzlFecEnv, fcTrzlFecFab  FROM TrasLinTRZ" +
                                            " WHERE TrasLinTRZ.fiTrzlCod = " + String.format(Locale.getDefault(), "%d", iTralNum) +
                                            " AND TrasLinTRZ.fiTrzlLin = " + String.format(Locale.getDefault(), "%03d", iTralLin);

                                    Cursor cTralTrz = db.rawQuery(cSelectFin, null);
                                    if (cTralTrz.moveToFirst()) {
                                        do {
                                            if (!cTralTrz.getString(5).trim().equals("")) {
                                                // Rows with a blank lot do not count toward the
                                                // traced total.
                                                fCanLT += cTralTrz.getFloat(4);
                                            }
                                        } while (cTralTrz.moveToNext());
                                    }
                                    cTralTrz.close();

                                    if (MdShared.Redondea(fCanLT, oGeneral.getDeciCan()) != MdShared.Redondea(fCant, oGeneral.getDeciCan())) {
                                        // The last mismatching transfer number is kept for the
                                        // notice.
                                        piRecaERR = iTralNum;
                                        lTest = true;
                                    }
                                }
                            }
                        } while (cTralLin.moveToNext());
                    }
                    cTralLin.close();
                } catch (Exception ex) {
                    // A read error shows a yes/no dialog and counts as a mismatch.
                    AvisoYN("ERROR (Testeando TRZ)", ex.getMessage(), this);
                    lTest = true;
                }
            } else {
                try {  // Todos los articulos del transbordo
                    Cursor cTralLin = db.rawQuery("SELECT fcTralArti, fiTralPress, fdTralCan, fdTralUnd, fiTralLin, " +
                            "fdTralCANCsm, fiTralNum,fcArtTrz " +
                            "FROM TrasLin A, Articulos B WHERE A.fcTralArti = B.fcArtCodigo AND A.fiTralPress = B.fiArtPrese"
                            , null);
                    if (cTralLin.moveToFirst()) {
                        do {
                            int iTralNum = cTralLin.getInt(6);

                            if (cTralLin.getString(7).trim().equals("1")) { // Trazabilidad
                                String cSelect = "SELECT fcArtTRZObli FROM ArtiTRZ WHERE fcArtTRZCod = ?" +
                                        " AND fiArtTRZPres = " + String.format(Locale.getDefault(), "%03d", cTralLin.getInt(1));
                                Cursor cTrzOblic = db.rawQuery(cSelect, new String[]{cTralLin.getString(0)});
                                String cFTrzOblc = "";
                                if (cTrzOblic.moveToFirst()) {
                                    do {
                                        cFTrzOblc = cTrzOblic.getString(0);
                                    } while (cTrzOblic.moveToNext());
                                }
                                cTrzOblic.close();
                                cFTrzOblc.trim().equals("");

                                float fCant = cTralLin.getFloat(2);
                                int iTralLin = cTralLin.getInt(4);
                                float fCanLT = 0;
                                String cSelectFin = "SELECT fiTrzlLin, fiTrzlNum, fdTrzlUnd, fdTrzlSinMulti, fdTrzlCan," +
                                        " fcTrzlLote, fcTrzlFecCad, fcTrzlFecCon, fcTrzlFecEnv, fcTrzlFecFab  FROM TrasLinTRZ" +
                                        " WHERE TrasLinTRZ.fiTrzlCod = " + String.format(Locale.getDefault(), "%d", iTralNum) +
                                        " AND TrasLinTRZ.fiTrzlLin = " + String.format(Locale.getDefault(), "%03d", iTralLin);

                                Cursor cTralTrz = db.rawQuery(cSelectFin, null);
                                if (cTralTrz.moveToFirst()) {
                                    do {
                                        if (!cTralTrz.getString(5).trim().equals("")) {
                                            fCanLT += cTralTrz.getFloat(4);
                                        }
                                    } while (cTralTrz.moveToNext());
                                }
                                cTralTrz.close();

                                if (MdShared.Redondea(fCanLT, oGeneral.getDeciCan()) != MdShared.Redondea(fCant, oGeneral.getDeciCan())) {
                                    piRecaERR = iTralNum;
                                    lTest = true;
                                }
                            }
                        } while (cTralLin.moveToNext());
                    }
                    cTralLin.close();
                } catch (Exception ex) {
                    AvisoYN("ERROR (Testeando TRZ)", ex.getMessage(), this);
                    lTest = true;
                }
            }
        }

        // Regularizations are checked the same way, but without recharge filtering and without a
        // transfer number in the notice.
        if (cTipo.trim().equals("2")) {
            try {

                Cursor c = db.rawQuery("SELECT fcReguArti, fiReguPress, fdReguCan, fdReguUnd, fiReguLin, fdReguCANCsm, fiReguNum,fcArtTrz FROM ReguLin A, Articulos B " +
                        "WHERE A.fcReguArti = B.fcArtCodigo AND A.fiReguPress = B.fiArtPrese"
                        , null);
                if (c.moveToFirst()) {
                    do {
                        try {
                            if (c.getString(7).trim().equals("1")) {// Trazabilidad
                                String cSelect = "SELECT fcArtTRZObli FROM ArtiTRZ WHERE fcArtTRZCod = ?" +
                                        " AND fiArtTRZPres = " + String.format(Locale.getDefault(), "%03d", c.getInt(1));
                                Cursor cTrzOblic = db.rawQuery(cSelect, new String[]{c.getString(0)});
                                String cFTrzOblc = "";
                                if (cTrzOblic.moveToFirst()) {
                                    do {
                                        cFTrzOblc = cTrzOblic.getString(0);
                                    } while (cTrzOblic.moveToNext());
                                }

                                cTrzOblic.close();
                                cFTrzOblc.trim().equals("");

                                float fCant = c.getFloat(2);
                                int iTralLin = c.getInt(4);
                                float fCanLT = 0;
                                // Regularization trace rows are matched by line number alone.
                                String cSelectFin = "SELECT fiTrzuLin, fiTrzuNum, fdTrzuUnd, fdTrzuSinMulti, fdTrzuCan," +
                                        " fcTrzuLote, fcTrzuFecCad, fcTrzuFecCon, fcTrzuFecEnv, fcTrzuFecFab  FROM ReguLinTRZ" +
                                        " WHERE ReguLinTRZ.fiTrzuLin = " + String.format(Locale.getDefault(), "%03d", iTralLin);

                                Cursor cTralTrz = db.rawQuery(cSelectFin, null);
                                if (cTralTrz.moveToFirst()) {
                                    do {
                                        if (!cTralTrz.getString(5).trim().equals("")) {
                                            fCanLT += cTralTrz.getFloat(4);
                                        }
                                    } while (cTralTrz.moveToNext());
                                }

                                cTralTrz.close();
                                if (MdShared.Redondea(fCanLT, oGeneral.getDeciCan()) != MdShared.Redondea(fCant, oGeneral.getDeciCan())) {
                                    lTest = true;
                                }
                            }
                        } catch (Exception ex2) {
                            AvisoYN("ERROR (Testeando TRZ)", ex2.getMessage(), this);
                            // An error on one line closes the outer cursor and returns true
                            // immediately.
                            c.close();
                            return true;
                        }
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {

                AvisoYN("ERROR (Testeando TRZ)", ex.getMessage(), this);
                lTest = true;
            }
        }
        return lTest;
    }

    //Copiar Bases
    private void CopiarAlmacenes() {
        // Runs only when the version string in MdShared.cshVersion parses as 2.8 or more. It
        // closes and reopens the database, then makes ALMACENII and ALMACENIITRZ copies of ALMACEN
        // and ALMACENTRZ: the tables are created if missing, emptied, then filled with SELECT *,
        // so the column counts must match. A string that does not parse throws
        // NumberFormatException to the caller.
        float f = Float.valueOf(MdShared.cshVersion);
        if (f >= 2.8f) {
            if (db != null) {
                db.close();
                myBDAdapter.close();
                myBDAdapter = null;
            }
            if (AbrirBD()) {
                db.execSQL("CREATE TABLE IF NOT EXISTS ALMACENII " +
                        "( fiAlmII_Ind INT, fcAlmIICod  NVARCHAR (15), fiAlmIIPres INT," +
                        "fcAlmIIDOS  NVARCHAR (1),fdAlmIICan  FLOAT,fdAlmIIUni  FLOAT);");
                db.execSQL("CREATE TABLE IF NOT EXISTS ALMACENIITRZ " +
                        "(fiTRZII_Ind INT,fcTRZIICodigo NVARCHAR (15),fiTRZIIPres  INT," +
                        "fcTRZIILote NVARCHAR (20),fcTRZIIFecCad NVARCHAR (10),fcTRZIIFecCon NVARCHAR (10)," +
                        "fcTRZIIFecEnv NVARCHAR (10),fcTRZIIFecFab NVARCHAR (10),fcTRZIIOtros  NVARCHAR (20)," +
                        "fdTRZIIUnd  FLOAT,fdTRZIISinMulti FLOAT, fdTRZIICanti FLOAT," +
                        "fcTRZIILoteInt  NVARCHAR (1),fcTRZIIFecAlta  NVARCHAR (10));");
                // Emptied before the copy, so the copies hold only the current source rows.
                db.execSQL("DELETE FROM AlmacenII");
                db.execSQL("DELETE FROM AlmacenIITRZ");
                db.execSQL("INSERT INTO ALMACENII SELECT * FROM ALMACEN");
                db.execSQL("INSERT INTO ALMACENIITRZ SELECT * FROM ALMACENTRZ");
            }
        }
    }

    // true si las facturas/albaranes tienen mas de una fecha distinta
    private boolean testeaFecha() {
        // True when invoice and delivery-note headers span more than one date. The query groups
        // them by date and returns one row per group, so getCount above 1 means several dates.
        // Example: two invoices on one day and one on the next give two groups. A closed database
        // returns false.
        boolean lTest = false;
        try {
            if (db == null || !db.isOpen()) {
            } else {
                Cursor c = db.rawQuery("SELECT COUNT (fcFecha) FROM PEDIDOSCAB WHERE (TRIM(fcDocDoc) = 'Factura' OR TRIM(fcDocDoc) = 'Albaran')  GROUP BY fcFecha", null);

                lTest = false;
                if (c.moveToFirst()) {
                    if (c.getCount() > 1) {
                        lTest = true;
                    }
                }
                c.close();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "testeaFecha() " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lTest;
    }

    //Metodo que muestra un dialogo de aviso
    public void AvisoChulo(String TituloV, String Msj1, String Msj2) {
        // Non-blocking red warning stored in customDialog2 so the automatic send can dismiss it.
        customDialog2 = new Dialog(this, R.style.Theme_Dialog_Translucent);
        customDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog2.setCancelable(false);
        customDialog2.setContentView(R.layout.dialogo_aviso_rojo);

        TextView titulo =customDialog2.findViewById(R.id.tvTitulo);
        TextView msj1 = customDialog2.findViewById(R.id.tvMsj1);
        LinearLayout lyBtYN = customDialog2.findViewById(R.id.lyBtYN);
        LinearLayout lyBtAcep = customDialog2.findViewById(R.id.lyBtAcep);

        titulo.setText(TituloV);
        msj1.setText(Msj1);
        lyBtYN.setVisibility(View.GONE);
        lyBtAcep.setVisibility(View.VISIBLE);

        Button aceptar= customDialog2.findViewById(R.id.btAceptar);
        aceptar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                customDialog2.dismiss();
            }
        });

        customDialog2.show();
    }

    /**
     * Applies the same rotation of 10 timestamped copies in CopiasWork, made right after each dump
     * and before any deletion; errors show a notice.
     */
    private void crearcopiasWork(){
        try {
            File fileExt = new File(getExternalFilesDir(null) + "/MiBaseDeDatos/CopiasWork/");
            if (!fileExt.exists()) {
                fileExt.mkdirs();//Creas la carpeta
            }
            COPIAEnviadoII(fileExt);
        } catch (Exception ex3) {
            AvisoVOLVER("", "ERROR: No puedo crear Copia.", "", "");
        }
    }

    /**
     * Applies a notice action without showing a dialog, for automatic mode. The actions match
     * AvisoVOLVER's, except that BORRADO only deletes PDFs here, because BorraFichPDA closes the
     * screen itself in this mode.
     */
    private void AccionEnvAuto(String cAccion) {
        try {
            if (cAccion.trim().equals("EXIT")) {
                try {
                    if (ExisteBD()) {
                        CopiarAlmacenes();
                    }
                }
                catch (Exception er)
                {Salida();}
                Salida();
            }
            else if (cAccion.trim().equals("1**")) {
                BorraFichPDA();
                BorraFichPDF();
            }
            else if (cAccion.trim().equals("2**")) {
               TestAccion();
            }
            else if (cAccion.trim().equals("GENERADO")) {
                lblAccion.setText("ENVIAR FICHERO A PC");
                lblMensa.setText("(Fichero generado pendiente de envio)");
                chkIP.setVisibility(View.VISIBLE);
                piAccion = 4;
            }else if(cAccion.trim().equals("BORRADO")){
                BorraFichPDF();
            }else if(cAccion.trim().equals("BORRCLI")) {
                Salida();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(this,"btOK " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Starts Google sign-in. The literal 9001 equals RC_SIGN_IN, which onActivityResult handles.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Uploads the send file to the /CopiasAndroid folder of the FTP server and renames it with the
     * rotating copy number. It clears chkIP first, so the internal host and port are used. Its
     * result only closes the progress dialog.
     */
    private class EnviaFichero2 extends AsyncTask<String, Float, Integer> {
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Enviando....");
            dialog.setTitle("Progreso");

            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            // reset progress bar status
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.show();
            piERROR_CODE = 0;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            FTPClient ftpClient = new FTPClient();
            try {
                FTPFile[] file;

                // desactivamos envio exterior
                chkIP.setChecked(false);
                if (chkIP.isChecked()) {
                    Integer iPuerto = StringToInteger(pcPuertoExt.trim());
                    ftpClient.connect(InetAddress.getByName(pcHttpEX.trim()), iPuerto);
                } else {
                    Integer iPuerto = StringToInteger(pcPuerto.trim());
                    ftpClient.connect(InetAddress.getByName(pcHttp.trim()), iPuerto);
                }

                ftpClient.login(pcUser, pcPass);
                if ((ftpClient.getReplyCode()) == FTPReply.NOT_LOGGED_IN) {
                    plErrloggin = true;
                }
                boolean hayCarpeta = false;

                // Looks for CopiasAndroid in the server's listing and creates it when absent.
                file = ftpClient.listFiles();

                for (FTPFile fichero : file) {
                    if (fichero.getName().trim().equals("CopiasAndroid")) {
                        hayCarpeta = true;
                    }
                }
                if (hayCarpeta == false) {
                    ftpClient.makeDirectory("/CopiasAndroid");
                }
                ftpClient.changeWorkingDirectory("/" + "CopiasAndroid" + "/");
                ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);


                int intReply = ftpClient.getReplyCode();
                if (FTPReply.isPositiveCompletion(intReply)) {
                    String strReply = ftpClient.getReplyString();
                    // A positive reply must also contain 200, the code returned for the binary
                    // type command.
                    if (strReply.contains("200")) {
                        boolean isSDPresent = false;
                        boolean isSDSupportedReadOnly = false;

                        // With plSD true the upload needs external storage mounted read-write, and
                        // a read-only mount gives code 3. Without plSD the check passes.
                        if (plSD == true) {
                            String state = Environment.getExternalStorageState();
                            if (Environment.MEDIA_MOUNTED.equals(state)) {
                                isSDPresent = true;
                                isSDSupportedReadOnly = true;
                            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                                isSDPresent = true;
                                isSDSupportedReadOnly = false;
                            }
                        } else {
                            isSDPresent = true;
                            isSDSupportedReadOnly = true;
                        }
                        if (isSDPresent & isSDSupportedReadOnly) {
                            ftpClient.enterLocalPassiveMode();
                            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
                            boolean ficheroEn=false;
                            int indice=0;
                            // The send file must be found by absolute path in MiBaseDeDatos and be
                            // a regular file; otherwise the code is 2.
                            File nListFile[] = new File(getExternalFilesDir(null) + "/MiBaseDeDatos/").listFiles();
                            for (int i=0;i<nListFile.length;i++){
                                if (nListFile[i].getAbsolutePath().trim().equals(fEnvio.getAbsolutePath().trim())) {
                                    ficheroEn=true;
                                    indice=i;
                                }
                            }
                            if(ficheroEn == true && nListFile[indice].isFile()) {
                                InputStream inputStream = null;
                                OutputStream outputStream = null;
                                try {

                                    FTPFile[] etLista = ftpClient.listFiles();
                                    // The target number is the counter plus one. A remote file
                                    // with that number in front of pcFichActuPC, the same name the
                                    // rename below produces, is deleted first. With counter 3 the
                                    // name starts with 4.
                                    int piUltimaCopiaMas1 = piUltimaCopia + 1;

                                    for (FTPFile f : etLista) {
                                        if (f.getName().trim().equals(piUltimaCopiaMas1 + pcFichActuPC.trim())) {
                                            ftpClient.deleteFile(piUltimaCopiaMas1 + pcFichActuPC.trim());
                                        }
                                    }

                                    String nombre = pcFichEnvioPDA;
                                    File localFile = nListFile[indice];

                                    inputStream = new FileInputStream(localFile);
                                    // storeFileStream starts the transfer under pcFichEnvioPDA;
                                    // completePendingCommand below reads its final reply.
                                    outputStream = ftpClient.storeFileStream(nombre);
                                    byte[] bytesIn = new byte[4096];
                                    long acum = 0;
                                    int read = 0;

                                    while ((read = inputStream.read(bytesIn)) != -1) {
                                        acum += read;
                                        float m = (float) (acum * 100) / 10;
                                        publishProgress((int) m);
                                        outputStream.write(bytesIn, 0, read);
                                    }
                                    inputStream.close();
                                    outputStream.close();

                                    boolean done = ftpClient.completePendingCommand();
                                    if (done) {
                                        int zReplyCode = ftpClient.getReplyCode();
                                        if (zReplyCode == FTPReply.FILE_UNAVAILABLE) {
                                            // 550 Unable to perform the requested action
                                            plOkEnviado = false;
                                        }
                                        // After the transfer, the plain CopiaTLXREC name is
                                        // renamed to the numbered CopiaACXREC name, and
                                        // plOkEnviado takes the rename result.
                                        String zNomYaExp = "CopiaTLXREC" + MdShared.FormaNomFICH(pcShLicencia, pcShEmisor, pcShEmpresa, pcShDelegacion);

                                        String zNomYaAExp = piUltimaCopiaMas1 + "CopiaACXREC" + MdShared.FormaNomFICH(pcShLicencia, pcShEmisor, pcShEmpresa, pcShDelegacion);

                                        plOkEnviado = ftpClient.rename(zNomYaExp, zNomYaAExp);

                                        // The new counter is stored, with 10 written as 0: counter
                                        // 9 gives copy 10 and stores 0.
                                        int piNueUltimaCopia = piUltimaCopiaMas1;
                                        if (piNueUltimaCopia == 10) {
                                            piNueUltimaCopia = 0;
                                        }
                                        prefe.edit().putInt("copiaSrv", piNueUltimaCopia).commit();
                                    }

                                } catch (FileNotFoundException e) {
                                    // The rethrown FileNotFoundException is an IOException, so the
                                    // outer handler replaces code 8 with 6.
                                    piERROR_CODE = 8;
                                    throw new FileNotFoundException();
                                } finally {
                                    Util.closeQuietly(inputStream);
                                    Util.closeQuietly(outputStream);
                                }

                            } else {
                                piERROR_CODE = 2;
                            }
                        } else {
                            piERROR_CODE = 3;
                        }
                        // Normal logout and disconnect; Desconecta in finally then finds the
                        // client already closed.
                        ftpClient.logout();
                        ftpClient.disconnect();
                    } else {
                        // FTP no contesta
                        piERROR_CODE = 1;
                    }
                } else {
                    // FTP no contesta
                    piERROR_CODE = 1;
                }
            } catch (SocketException e) {
                // Each exception type maps to its own code and clears plYaAccion; the message is
                // kept in pcMenERR.
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 4;
            } catch (UnknownHostException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 5;
            } catch (IOException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 6;
            } catch (Exception e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                e.printStackTrace();
                piERROR_CODE = 7;
            } finally {
                Desconecta(ftpClient);
            }
            return null;
        }

        private void publishProgress(int v) {
            dialog.setProgress(v);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only closes the progress dialog and clears plYaAccion; piERROR_CODE is read but
            // produces no message.
            plYaAccion = false;
            dialog.dismiss();
            piERROR_CODE.intValue();
        }

    }

    /**
     * Empty; Primero's final call to it does nothing.
     */
    private void Segundo(){}
    /**
     * Uploads every signature file to the FTP root with the same connection sequence as the file
     * upload. plOkEnviado ends up reflecting the last file sent, and a transfer the server does
     * not confirm sets 999. On success the signatures are deleted. The closing notice uses
     * BORRCLI, which closes the screen whatever the result.
     */
    private class EnviaFirma extends AsyncTask<String, Float, Integer> {

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Enviando....");
            dialog.setTitle("Progreso");

            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            // reset progress bar status
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.show();
            piERROR_CODE = 0;
        }

        @Override
        protected Integer doInBackground(String... values) {

            FTPClient ftpClient = new FTPClient();
            try {
                // cambiamos la ip si es necesario
                 if (chkIP.isChecked()) {
                    // chkIP chooses the external or internal host and port; a port that does not
                    // parse becomes 0.
                    Integer iPuerto = StringToInteger(pcPuertoExt.trim());
                    ftpClient.connect(InetAddress.getByName(pcHttpEX.trim()), iPuerto);
                } else {
                    Integer iPuerto = StringToInteger(pcPuerto.trim());
                    ftpClient.connect(InetAddress.getByName(pcHttp.trim()), iPuerto);
                }

                ftpClient.login(pcUser, pcPass);
                if ((ftpClient.getReplyCode()) == FTPReply.NOT_LOGGED_IN) {
                    plErrloggin = true;
                }

                ftpClient.changeWorkingDirectory("");
                ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);

                int intReply = ftpClient.getReplyCode();
                if (FTPReply.isPositiveCompletion(intReply)) {
                    String strReply = ftpClient.getReplyString();
                    // Both conditions are needed: a positive completion reply whose text includes
                    // 200.
                    if (strReply.contains("200")) {

                        ftpClient.enterLocalPassiveMode();
                        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);

                        // Every regular file in the captured listing is uploaded under its own
                        // name.
                        for (int s = 0; s < pListFirmas.length; s++) {
                            if (pListFirmas[s].isFile()) {

                                String nombre = pListFirmas[s].getName();
                                InputStream inputStream = new FileInputStream(pListFirmas[s]);
                                // storeFileStream opens the data connection. The stream must be
                                // closed and completePendingCommand called before the next file.
                                OutputStream outputStream = ftpClient.storeFileStream(nombre);
                                try {
                                    byte[] bytesIn = new byte[4096];
                                    long acum = 0;
                                    int read = 0;
                                    while ((read = inputStream.read(bytesIn)) != -1) {
                                        acum += read;
                                        // Progress is the share of this file sent, so 2048 of 8192
                                        // bytes gives 25; it restarts for each file.
                                        float m = (float) (acum * 100) / pListFirmas[s].length();
                                        publishCLProgress((int) m);
                                        outputStream.write(bytesIn, 0, read);
                                    }
                                } finally {
                                    inputStream.close();
                                    if (outputStream != null) outputStream.close();
                                }
                                boolean done = ftpClient.completePendingCommand();

                                if (done) {
                                    publishCLProgress(0);
                                    // Each file overwrites plOkEnviado, so the final value
                                    // reflects only the last file.
                                    plOkEnviado = true;
                                } else {
                                    plOkEnviado = false;
                                    piERROR_CODE = 999;
                                }
                            }
                        }
                        ftpClient.logout();
                        ftpClient.disconnect();

                    } else {
                        // FTP no contesta
                        piERROR_CODE = 1;
                    }
                } else {
                    // FTP no contesta
                    piERROR_CODE = 1;
                }
            }
            catch (java.net.SocketException e) {
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 4;
            }
            catch (java.net.UnknownHostException e){
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 5;
            }
            catch (IOException e) {
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 6;
            }
            catch (Exception e) {
                pcMenERR = e.getMessage();
                e.printStackTrace();
                piERROR_CODE = 7;
            }
            finally {
                Desconecta(ftpClient);
            }
            return null;
        }


        private void publishCLProgress(int v) {
            dialog.setProgress(v);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            dialog.dismiss();

            // Codes with no text leave the message empty; success then deletes the signatures, and
            // failure reports an error.
            String cMsj = "";
            // Codigo de error devuelto
            switch(piERROR_CODE){
                case 1:
                    cMsj = "FTP no contesta!";
                    break;
                case 2:
                    cMsj = "Fichero no existe en dispositivo!";
                    break;
                case 3:
                    cMsj = "SD no disponible!";
                    break;
                case 4:
                    cMsj = "Socket Exception!";
                    break;
                case 5:
                    cMsj = "UnknownHostException!";
                    break;
                case 6:
                    cMsj = "IO Exception!";
                    break;
                case 7:
                    cMsj = "Trace Exception!";
                    break;
                case 999:
                    // el servidor no ha confirmado la transferencia
                    cMsj = "Actualizacion pendiente en servidor";
                    break;
            }
            if (cMsj.trim()=="") {
                if (plOkEnviado == false) {
                    cMsj = "ERROR en envio de fotos";
                } else {
                    BorraFirma();
                    cMsj = "Fotos enviados CORRECTAMENTE";
                }
            }

            // BORRCLI closes the screen once accepted, whatever the result.
            AvisoVOLVER("Envio de fichero.", cMsj, "","BORRCLI");

        }
    }

    /**
     * Same upload as EnviaFirma, but for the client-photo listing. On success BorraFichCLI deletes
     * every file in that album, and the notice closes the screen.
     */
    private class EnviaFotosCli extends AsyncTask<String, Float, Integer> {

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Enviando....");
            dialog.setTitle("Progreso");

            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            // reset progress bar status
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.show();
            piERROR_CODE = 0;
        }

        @Override
        protected Integer doInBackground(String... values) {

            FTPClient ftpClient = new FTPClient();
            try {
                // cambiamos la ip si es necesario
                if (chkIP.isChecked()) {
                    Integer iPuerto = StringToInteger(pcPuertoExt.trim());
                    ftpClient.connect(InetAddress.getByName(pcHttpEX.trim()), iPuerto);
                } else {
                    Integer iPuerto = StringToInteger(pcPuerto.trim());
                    ftpClient.connect(InetAddress.getByName(pcHttp.trim()), iPuerto);
                }

                ftpClient.login(pcUser, pcPass);
                if ((ftpClient.getReplyCode()) == FTPReply.NOT_LOGGED_IN) {
                    plErrloggin = true;
                }

                ftpClient.changeWorkingDirectory("");
                ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);

                int intReply = ftpClient.getReplyCode();
                if (FTPReply.isPositiveCompletion(intReply)) {
                    String strReply = ftpClient.getReplyString();
                    if (strReply.contains("200")) {

                        ftpClient.enterLocalPassiveMode();
                        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);

                        for (int s = 0; s < pListFotosCli.length; s++) {
                            if (pListFotosCli[s].isFile()) {

                                String nombre = pListFotosCli[s].getName();
                                InputStream inputStream = new FileInputStream(pListFotosCli[s]);
                                OutputStream outputStream = ftpClient.storeFileStream(nombre);
                                try {
                                    byte[] bytesIn = new byte[4096];
                                    long acum = 0;
                                    int read = 0;
                                    while ((read = inputStream.read(bytesIn)) != -1) {
                                        acum += read;
                                        // Per-file progress: 1024 of 4096 bytes gives 25.
                                        float m = (float) (acum * 100) / pListFotosCli[s].length();
                                        publishCLProgress((int) m);
                                        outputStream.write(bytesIn, 0, read);
                                    }
                                } finally {
                                    inputStream.close();
                                    if (outputStream != null) outputStream.close();
                                }
                                boolean done = ftpClient.completePendingCommand();

                                if (done) {
                                    publishCLProgress(0);
                                    plOkEnviado = true;
                                } else {
                                    plOkEnviado = false;
                                    piERROR_CODE = 999;
                                }
                            }
                        }
                        ftpClient.logout();
                        ftpClient.disconnect();

                    } else {
                        // FTP no contesta
                        piERROR_CODE = 1;
                    }
                } else {
                    // FTP no contesta
                    piERROR_CODE = 1;
                }
            }
            catch (java.net.SocketException e) {
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 4;
            }
            catch (java.net.UnknownHostException e){
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 5;
            }
            catch (IOException e) {
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 6;
            }
            catch (Exception e) {
                pcMenERR = e.getMessage();
                e.printStackTrace();
                piERROR_CODE = 7;
            }
            finally {
                Desconecta(ftpClient);
            }
            return null;
        }


        private void publishCLProgress(int v) {
            dialog.setProgress(v);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            dialog.dismiss();

            String cMsj = "";
            // Codigo de error devuelto
            switch(piERROR_CODE){
                case 1:
                    cMsj = "FTP no contesta!";
                    break;
                case 2:
                    cMsj = "Fichero no existe en dispositivo!";
                    break;
                case 3:
                    cMsj = "SD no disponible!";
                    break;
                case 4:
                    cMsj = "Socket Exception!";
                    break;
                case 5:
                    cMsj = "UnknownHostException!";
                    break;
                case 6:
                    cMsj = "IO Exception!";
                    break;
                case 7:
                    cMsj = "Trace Exception!";
                    break;
                case 999:
                    // el servidor no ha confirmado la transferencia
                    cMsj = "Actualizacion pendiente en servidor";
                    break;
            }
            if (cMsj.trim()=="") {
                if (plOkEnviado == false) {
                    cMsj = "ERROR en envio de fotos";
                } else {
                    BorraFichCLI();
                    cMsj = "Fotos enviados CORRECTAMENTE";
                }
            }

            AvisoVOLVER("Envio de fichero.", cMsj, "","BORRCLI");

        }
    }

    // Subida de la copia a Google Drive
    private void subirarchivo(){
        try{
            // nombre del archivo con bbdd a subir
            String direccion=pcNomFicCop;
            // The Drive name is the counter plus one followed by pcNomFicCop. Any existing Drive
            // file with that exact name is deleted first, so each slot holds one copy.
            String nbfichero = (piUltimaCopia+1) + direccion;
            retrieveAllFiles(googleDriveService,nbfichero);
            com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
            fileMetadata.setName((piUltimaCopia+1)+direccion);
            // The local file is read from MdShared.RutaBD followed by the same name.
            java.io.File filePath = new java.io.File(MdShared.RutaBD(this)+direccion);
            FileContent mediaContent = new FileContent("text/plain", filePath);
            // Creates the Drive file with text/plain content and asks only for its id.
            com.google.api.services.drive.model.File file = googleDriveService.files().create(fileMetadata, mediaContent)
                    .setFields("id")
                    .execute();
            dialog2.dismiss();
            // The counter is stored without wrapping; leeParametros maps 10 or more back to 0 on
            // the next start.
            int piNueUltimaCopia = piUltimaCopia+1;
            prefe.edit().putInt("copiaSrv", piNueUltimaCopia).commit();
            fEnvio.delete();
            // Success deletes fEnvio and closes the screen, and an IOException does the same.
            finish();

        }catch(IOException e){
            fEnvio.delete();
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Runs subirarchivo off the main thread, since Drive calls block on the network and Android
     * forbids network calls on the main thread.
     */
    private class Hilo3 extends AsyncTask<String,Integer,Integer> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(String... strings) {
            subirarchivo();
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
        }
    }
    // Borra de Drive los ficheros con el nombre indicado
    private void retrieveAllFiles(Drive service,String nb_fichero) throws IOException {
        try{
            List<com.google.api.services.drive.model.File> result = new ArrayList<>();
            // Pages through all Drive files. After each page it walks the whole accumulated list
            // and deletes every file whose trimmed name equals nb_fichero. An error in a page
            // clears the page token and ends the loop.
            Drive.Files.List request = service.files().list();

            do {
                try {
                    FileList fileList = request.execute();

                    result.addAll(fileList.getFiles());
                    request.setPageToken(fileList.getNextPageToken());
                    for (com.google.api.services.drive.model.File file : result) {
                        System.out.printf("%s (%s)\n", file.getName(), file.getId());
                        if(nb_fichero.trim().equals(file.getName().trim())){
                            String archid=file.getId();
                            service.files().delete(archid).execute();
                        }
                    }
                } catch (IOException e) {
                    System.out.println("An error occurred: " + e);
                    request.setPageToken(null);
                }
            } while (request.getPageToken() != null && request.getPageToken().length() > 0);

        }catch(Exception e){
            finish();
        }
    }

    /**
     * Callback from WSEnviaFichero after the copy is sent. It advances the copy counter
     * (leeParametros wraps it later), deletes the local file and closes the screen.
     */
    @Override
    public void processFinish() {
        int piNueUltimaCopia = piUltimaCopia+1;
        prefe.edit().putInt("copiaSrv", piNueUltimaCopia).commit();
        fEnvio.delete();
        finish();
    }

    /**
     * Uploads the send file by FTP and marks it received on the server. Nothing is uploaded while
     * the server still holds the processed-file name, either error-log name or the XX database
     * name; the last gives 998, the others 999. After a confirmed transfer, TLXREC is renamed to
     * ACXREC, and on success the server copy of the database is deleted. The TLXENV file and the
     * database name built from the preference identity are deleted regardless of the rename.
     */
    private class EnviaFichero extends AsyncTask<String, Float, Integer> {

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Enviando....");
            dialog.setTitle("Progreso");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.show();
            piERROR_CODE=0;
        }

        @Override
        protected Integer doInBackground(String... params) {

            // Declared outside try so that Desconecta in finally can close it after any failure.
            FTPClient mFtpClient = null;
            try {

                mFtpClient = new FTPClient();
                int lnPuerto;
                // chkIP chooses the host: checked uses the external address and port.
                if (chkIP.isChecked()==true) {
                    lnPuerto = StringToInteger(pcPuertoExt.trim());
                    mFtpClient.connect(InetAddress.getByName(pcHttpEX.trim()), lnPuerto);
                } else {
                    lnPuerto = StringToInteger(pcPuerto.trim());
                    mFtpClient.connect(InetAddress.getByName(pcHttp.trim()), lnPuerto);
                }
                // A 530 reply after login sets plErrloggin; this task's message does not use the
                // flag, and the reply checks below then fail with code 1.
                mFtpClient.login(pcUser, pcPass);
                if (mFtpClient.getReplyCode() == FTPReply.NOT_LOGGED_IN) {
                    plErrloggin = true;
                }; // verificar error  User/Password
                mFtpClient.changeWorkingDirectory("");
                mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);

                // Both tests must pass: a positive reply whose text contains 200, the code for the
                // binary type command. Otherwise the code is 1.
                if (FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) {
                    if (mFtpClient.getReplyString().contains("200")) {
                        int leerEscribir = 0;
                        int soloLectura = 0;
                        boolean estadoSD = true;
                        String state;

                        // Comprobar estado de la SD
                        if (plSD) {
                            // With plSD the storage must be mounted read-write; any other state,
                            // read-only included, gives code 3.
                            state = Environment.getExternalStorageState();

                            estadoSD = state.equals(Environment.MEDIA_MOUNTED);
                            if (!estadoSD) {
                                if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                                    soloLectura = 1;
                                }
                            }
                            else leerEscribir = 1;

                        } else {
                            leerEscribir = 1;
                        }
                        if ((leerEscribir == 1) & (soloLectura == 0)) {
                            mFtpClient.enterLocalPassiveMode();  // Entrar en modo pasivo
                            mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);

                            // Comprobar que el fichero exista
                            File[] files = (new File(getExternalFilesDir(null) + "/MiBaseDeDatos/")).listFiles();
                            String lcF1 = "";
                            String lcF2 = "";
                            int lnI = 0;
                            boolean llEncontrado = false;
                            // The send file must be found among the MiBaseDeDatos entries by
                            // absolute path and be a regular file; otherwise the task reports code
                            // 2.
                            for (int i = 0; i < files.length; i++) {
                                lcF1 = files[i].getAbsolutePath();
                                lcF2 = fEnvio.getAbsolutePath();
                                if (lcF1.trim().equals(lcF2.trim())) {
                                    llEncontrado = true;
                                    lnI = i;
                                }
                            }

                            if ((llEncontrado) && (files[lnI].isFile())) {
                                File localFile = files[lnI]; //Cargar al servidor:
                                InputStream inputStream = null;
                                OutputStream outputStream = null;
                                try {
                                    String remoteFile;

                                    // compruebo que no existan ficheros de actualizacion
                                    // si es asi simplemente no envio el fichero
                                    FTPFile[] ficFTP = mFtpClient.listFiles();
                                    // Counts server files that block an upload. For example, if
                                    // only the processed-file name is present the count is 1 and
                                    // the code is 999.
                                    int lnI2 = 0;
                                    for (FTPFile ficheroFTP : ficFTP) {
                                        if (ficheroFTP.getName().trim().equals(pcFichActuPC.trim())) lnI2 = lnI2 + 1;
                                        if (ficheroFTP.getName().trim().equals(pcFichErrPC.trim())) lnI2 = lnI2 + 1;
                                        if (ficheroFTP.getName().trim().equals(pcFichErrPCmayu.trim())) lnI2 = lnI2 + 1;
                                        if (ficheroFTP.getName().trim().equals(pcXXNombreBD.trim())) {
                                            lnI2 = lnI2 + 1;
                                            piERROR_CODE = 998;
                                        }
                                    }

                                    // The upload goes ahead only when no blocking file was seen.
                                    if (lnI2 == 0) {
                                        remoteFile = pcFichEnvioPDA;
                                        inputStream = new FileInputStream(localFile);
                                        outputStream = mFtpClient.storeFileStream(remoteFile);
                                        byte[] bytesIn = new byte[4096];
                                        float read;
                                        long total = 0;
                                        while ((read = inputStream.read(bytesIn)) != -1) {
                                            total += read;
                                            float ter = 100 * total;
                                            // Progress as a percentage of the local file size:
                                            // 4096 of 16384 bytes gives 25.
                                            publishProgress((int) (ter / localFile.length()));
                                            outputStream.write(bytesIn, 0, (int) read);
                                        }

                                        inputStream.close();
                                        outputStream.close();

                                        // completePendingCommand confirms the transfer; only then
                                        // is the server file renamed and the other server files
                                        // deleted.
                                        if (mFtpClient.completePendingCommand()) {
                                            if (mFtpClient.getReplyCode() == FTPReply.FILE_UNAVAILABLE) plOkEnviado = false;
                                            // Renombrar fichero en servidor como Recibido
                                            String lcFichNomServ = "TLXREC" + MdShared.FormaNomFICH(pcShLicencia, pcShEmisor, pcShEmpresa, pcShDelegacion);
                                            String lcFichOkServ = "ACXREC" + MdShared.FormaNomFICH(pcShLicencia, pcShEmisor, pcShEmpresa, pcShDelegacion);
                                            // plOkEnviado takes the rename result, so a failed
                                            // rename reports the upload as failed even though the
                                            // data arrived.
                                            plOkEnviado = mFtpClient.rename(lcFichNomServ, lcFichOkServ);

                                            // BORRAR BASE de DATOS de servidor
                                            if(plOkEnviado) mFtpClient.deleteFile(pcNombreBD);

                                            // These two deletions run whether or not the rename
                                            // worked.
                                            mFtpClient.deleteFile("TLXENV" + MdShared.FormaNomFICH(pcShLicencia, pcShEmisor, pcShEmpresa, pcShDelegacion));
                                            mFtpClient.deleteFile(MdShared.FormaNombreBD(pcShLicencia, pcShEmisor, pcShEmpresa, pcShDelegacion));

                                        }
                                    } else {
                                        plOkEnviado = false;
                                        // Keeps 998 when the XX database name was seen, and sets
                                        // 999 otherwise.
                                        if (piERROR_CODE == 998 ) piERROR_CODE = 998;
                                        else piERROR_CODE = 999;
                                    }
                                } catch (FileNotFoundException e) {
                                    // As in the copy upload, the outer IOException handler
                                    // overwrites this 8 with 6.
                                    piERROR_CODE = 8;
                                    throw new FileNotFoundException();
                                } finally {
                                    Util.closeQuietly(inputStream);
                                    Util.closeQuietly(outputStream);
                                }
                            } else {
                                // no encuentra el archivo
                                piERROR_CODE = 2;
                            }
                        } else {
                            // SD no disponible
                            piERROR_CODE = 3;
                        }
                        mFtpClient.logout();
                        mFtpClient.disconnect();
                    } else {
                        piERROR_CODE = 1;
                    }
                } else {
                    piERROR_CODE = 1;
                }

            } catch (SocketException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 4;

            } catch (UnknownHostException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 5;
            } catch (IOException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 6;
            } catch (Exception e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                e.printStackTrace();
                piERROR_CODE = 7;
            } finally {
                Desconecta(mFtpClient);
            }
            return null;
        }

        private void publishProgress(int i) {
            dialog.setProgress(i);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Maps the code to a message. An empty message then means either success or a failure
            // with no message of its own. On success the send file is backed up and deleted, and
            // PDFs and the sales semaphore are removed. Automatic mode chooses the step again
            // without a notice and closes with result 11; otherwise the notice re-runs TestAccion
            // when accepted.
            plYaAccion = false;
            dialog.dismiss();
            String lcMen = "";
            switch (piERROR_CODE) {
                case 0:
                    lcMen = "";
                    break;
                case 1:
                    lcMen = "FTP no contesta!";
                    break;
                case 2:
                    lcMen = "Fichero no existe en dispositivo!";
                    break;
                case 3:
                    lcMen = "SD no disponible!";
                    break;
                case 4:
                    lcMen = "Socket Exception!";
                    break;
                case 5:
                    lcMen = "UnknownHostException!";
                    break;
                case 6:
                    lcMen = "IO Exception!";
                    break;
                case 7:
                    lcMen = "Trace Exception!";
                    break;
                case 8:
                    // no mostrar mensaje
                    break;
                case 998:
                    lcMen = "Actualizando información.\n Prueba a enviar el fichero en unos minutos.";
                    break;
                case 999:
                    lcMen = "Actualizacion pendiente en servidor";
                    break;
            }
            if (lcMen.trim() == "") {
                if (!plOkEnviado) {
                    lcMen = "Archivo no enviado. ERROR comunicacion";
                } else {
                    lcMen = "Archivo enviado CORRECTAMENTE";
                    BorraFichPDA();
                    BorraFichPDF();
                    MdShared.BorrarFicheroSemaforoVentas(FrmStart.cshLicencia, FrmStart.cshEmisor, FrmStart.cshEmpresa, FrmStart.cshDelegacion, mContext); // borrar semaforo de ventas
                }
            }
            // Automatic mode never shows the final notice; the caller receives result 11.
            if (plEnvAuto) {
                AccionEnvAuto("2**");
                setResult(11);
                finish();
            } else {
                AvisoVOLVER("Envio de fichero.", lcMen, "", "2**");
            }
        }
    }

    //  **************  Enviar fichero terminar  **************

    // *************** Recibir fichero ***************
    private class RecibeFichero extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Recibiendo....");
            dialog.setTitle("Progreso");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.show();
            piERROR_CODE=0;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Downloads the database. plExterna picks the host, and the server must list exactly
            // one regular file named pcNombreBD with a non-zero size, otherwise the code is 2. The
            // file is written over MiBaseDeDatos/pcNombreBD and then deleted on the server.
            FTPClient mFtpClient = null;

            try {
                mFtpClient = new FTPClient();
                int lnPuerto;
                // The download reads plExterna, not the box; the listener keeps the two in step.
                if (plExterna) {
                    lnPuerto=StringToInteger(pcPuertoExt.trim());
                    mFtpClient.connect(InetAddress.getByName(pcHttpEX.trim()), lnPuerto);
                } else {
                    lnPuerto=StringToInteger(pcPuerto.trim());
                    mFtpClient.connect(InetAddress.getByName(pcHttp.trim()), lnPuerto);
                }
                mFtpClient.login(pcUser, pcPass);
                if (mFtpClient.getReplyCode() == FTPReply.NOT_LOGGED_IN) {
                    plErrloggin = true;
                }; // verificar error  User/Password
                mFtpClient.changeWorkingDirectory("");
                mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);

                // The same two reply tests as the upload; either failing gives code 1.
                if (FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) {
                    if (mFtpClient.getReplyString().contains("200")) {
                        int leerEscribir = 0;
                        int soloLectura = 0;
                        boolean estadoSD = true;
                        String state;

                        if (plSD) {
                            // Comprobar estado de la SD
                            state = Environment.getExternalStorageState();

                            estadoSD = state.equals(Environment.MEDIA_MOUNTED);
                            if (!estadoSD) {
                                if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                                    soloLectura = 1;
                                }
                            }
                            else leerEscribir = 1;
                        } else leerEscribir = 1;

                        // Same storage rule as the upload: with plSD, only a read-write mount lets
                        // the download start.
                        if ((leerEscribir == 1) & (soloLectura == 0)) {
                            mFtpClient.enterLocalPassiveMode();
                            mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);

                            // Comprobar que el fichero exista en servidor
                            FTPFile[] ficFTP = mFtpClient.listFiles(pcNombreBD); // Con este disctinto a vacio ya comprueba que existe
                            // listFiles with the database name returns only that entry when it
                            // exists, so a length of 1 means the file is there.
                            if ((ficFTP.length == 1)) {
                                if (ficFTP[0].isFile()) {
                                    long lnSize = ficFTP[0].getSize();
                                    String loDir;
                                    long total = 0;

                                    if (lnSize != 0) {
                                        //************ Baja fichero *****************
                                        InputStream is = null;
                                        OutputStream fos = null;
                                        try {
                                            File fichBD;
                                            File myFile;

                                            // Crear la carpeta si no existe
                                            myFile = new File(getExternalFilesDir(null) + "/MiBaseDeDatos/");
                                            // The folder may not exist yet, before any database
                                            // has arrived.
                                            if (!myFile.exists()) {
                                                System.out.println("creando directorio: MiBaseDeDatos");    // Build directories
                                                myFile.mkdirs();
                                            }
                                            // Fichero de destino
                                            fichBD = new File(myFile, pcNombreBD);
                                            // The absolute path is kept in pcDonde for the success
                                            // message.
                                            loDir = fichBD.getAbsolutePath();
                                            pcDonde = loDir;
                                            is = mFtpClient.retrieveFileStream(pcNombreBD);
                                            // The local database file is overwritten in place.
                                            fos = new FileOutputStream(fichBD);
                                            byte[] data = new byte[1024]; // Buffer
                                            int count;
                                            while ((count = is.read(data)) != -1) {
                                                total += count;
                                                // Percent of the size the server reported: 1048576
                                                // of 4194304 bytes gives 25. This task goes through
                                                // AsyncTask's publishProgress, so the bar updates in
                                                // onProgressUpdate.
                                                int contar = (int) ((float) (100 * total) / lnSize);
                                                publishProgress(contar); // Enviar progreso
                                                fos.write(data, 0, count);
                                            }

                                            is.close();
                                            fos.close();
                                            mFtpClient.completePendingCommand(); // respuesta del RETR, antes del DELE

                                            // After a complete write the file exists, so reception
                                            // is marked good and the server copy is deleted; each
                                            // server copy can therefore be downloaded only once.
                                            if (fichBD.exists()) {
                                                plOkRecibido = true;
                                                //************ Borra fichero servidor *****************
                                                mFtpClient.deleteFile(pcNombreBD);
                                            }
                                        } catch (FileNotFoundException e) {
                                            // File not found
                                            piERROR_CODE = 8;
                                            // plYaAccion is cleared before the rethrow; the outer
                                            // IOException handler then sets code 6.
                                            plYaAccion = false;
                                            throw e;
                                        } finally {
                                            Util.closeQuietly(is);
                                            Util.closeQuietly(fos);
                                        }
                                        //************ Baja fichero *****************
                                    } else {
                                        piERROR_CODE = 2;
                                    }
                                } else {
                                    piERROR_CODE = 2;
                                }
                            } else {
                                piERROR_CODE = 2;
                            }
                        } else {
                            // Error SD no disponible
                            piERROR_CODE = 3;
                        }
                        mFtpClient.logout();
                        mFtpClient.disconnect();
                    } else {
                        piERROR_CODE = 1;
                    }
                } else {
                    piERROR_CODE = 1;
                }
            } catch (SocketException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Failed to connect to ftp server", e.getStackTrace().toString());
                piERROR_CODE = 4;
            } catch (UnknownHostException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 5;
            } catch (IOException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Failed to log to ftp server", e.getStackTrace().toString());
                piERROR_CODE = 6;
            } catch (Exception e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                e.printStackTrace();
                piERROR_CODE = 7;
            } finally {
                Desconecta(mFtpClient);
            }
            return null;
        }

        /**
         * Runs on the main thread for each publishProgress call from doInBackground.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            dialog.setProgress(progress[0]);
            super.onProgressUpdate(progress);
        }

        /**
         * Codes 4 to 7 show the exception text, and a login failure overrides any message. An
         * empty message becomes the OK text, or a communication error when nothing was received.
         * Both outcomes use the EXIT action, which copies the warehouse tables when a database now
         * exists and closes the screen.
         */
        @Override
        protected void onPostExecute(Integer result) {
            plYaAccion = false;
            dialog.dismiss();
            String lcMen = "";
            switch (piERROR_CODE) {
                case 0:
                    lcMen = "";
                    break;
                case 1:
                    lcMen = "FTP no contesta!";
                    break;
                case 2:
                    lcMen = "Fichero no encontrado en servidor ftp!";
                    break;
                case 3:
                    lcMen = "SD no disponible!";
                    break;
                case 4:
                    lcMen = pcMenERR;
                    break;
                case 5:
                    lcMen = pcMenERR;
                    break;
                case 6:
                    lcMen = pcMenERR;
                    break;
                case 7:
                    lcMen = pcMenERR;
                    break;
                case 8:
                    lcMen = "Error comunicaciones!";
                    break;
            }
            // A 530 login reply replaces any other message, the success text included.
            if (plErrloggin) lcMen = "Error Usuario/Contraseña";
            if (lcMen.trim() == "") {
                lcMen = "Archivo " + pcDonde + "--" + pcNombreBD + " OK Recibido";
                if (!plOkRecibido) {
                    lcMen = "Archivo " + pcNombreBD + " ERROR comunicacion";
                }
            }

            // Success deletes the sales semaphore and records the download date before the notice.
            if (plOkRecibido) {
                MdShared.BorrarFicheroSemaforoVentas(FrmStart.cshLicencia, FrmStart.cshEmisor, FrmStart.cshEmpresa, FrmStart.cshDelegacion, mContext); // borrar semaforo de ventas

                // FECHABD records the day of the download as yyyyMMdd in the preferences.
                SimpleDateFormat sdfAltaHasta = new SimpleDateFormat("yyyyMMdd", new Locale("es_ES"));
                Date date = new Date();
                prefe.edit().putString("FECHABD", sdfAltaHasta.format(date)).commit();

                AvisoVOLVER("Recepcion de datos", "Fichero recibido correctamente.", "", "EXIT");
            } else {
                AvisoVOLVER("Error de transmisión", lcMen, pcNombreBD, "EXIT");
            }
        }

    }
    // *************** Recibir fichero ***************

    // ########### Modulos de Comunicación terminar ###########
	}
