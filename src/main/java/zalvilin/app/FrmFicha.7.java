package zalvilin.app;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.Locale;

import zalvilin.adapters.ArtListAdapter;
import zalvilin.bbdd.GestorAgente;
import zalvilin.bbdd.GestorAlmaWW;
import zalvilin.bbdd.GestorAlmaWWTRZ;
import zalvilin.bbdd.GestorAlmacen;
import zalvilin.bbdd.GestorAlmacenTRZ;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorArtiDat;
import zalvilin.bbdd.GestorAuditoria;
import zalvilin.bbdd.GestorAuditoriaGPS;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorCliente;
import zalvilin.bbdd.GestorGeneral;
import zalvilin.bbdd.GestorNECli;
import zalvilin.bbdd.GestorOfertas;
import zalvilin.bbdd.GestorOrdRutas;
import zalvilin.bbdd.GestorPedCAB;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorPedLinTRZ;
import zalvilin.bbdd.GestorPromExt;
import zalvilin.bbdd.GestorRenta;
import zalvilin.bbdd.GestorResiduos;
import zalvilin.bbdd.GestorTmpIvas;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.Agente;
import zalvilin.beans.ArtiDat;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.TabRenta;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

public class FrmFicha extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {

	private int piDE;
	private static String pcShEmpresa; 
	private static String pcShLicencia;
	private static String pcShPedido;
	private static String pcshDelegacion; 
	private int piDeciDto;
	private int piDeciPre;
	private int piDeciCan;
	private static int piSize;
	private Dialog customDialog = null;
	private Dialog customDialog3 = null;
	private String pcCli;
	private boolean plshServicioGPS = false;

	private boolean plYaAviso = false;
	private boolean plArtRepe = false;
	private boolean plFichaModifica;
	private static String pcShURL;
	private boolean plTieneWS = false;

	private TabRenta oTabRenta;


	private SQLiteDatabase db;
	private Cliente oCliente;
	private Agente oAgente;
	private General oGeneral;
	private Articulo oArticulo;
	private ArtiDat oArtiDat;
	private PedidosCab oPedidosCab;
	private PedidosLin oPedidosLin;
	private String pcClasesCLI;

	private GestorBD myBDAdapter;
	private GestorCliente gestorCLI;
	private GestorNECli gestorNECli;
	private GestorGeneral gestorGEN;
	private GestorArt gestorART;
	private GestorArtiDat gestorARTDAT;
	private GestorPedCAB gestorPEDCAB;
	private GestorPedLIN gestorPEDLIN;
	private GestorPedLinTRZ gestorPEDLINTRZ;
	private GestorOfertas gestorOFERTA;
	private GestorPromExt gestorPROMEXT;
	private GestorResiduos gestorTR;
	private GestorAlmacen gestorALMA;
	private GestorAlmacenTRZ gestorALMATRZ;
	private GestorAlmaWW gestorALMAWW;
	private GestorAlmaWWTRZ gestorALMAWWTRZ;
	private GestorTmpONE gestorONE;
	private GestorAgente gestorAGE;
	private GestorTmpIvas gestorTMPIVAS;
	private GestorAuditoria gestorAUDI;
	private GestorRenta gestorRENTA;
	private GestorAuditoriaGPS gestorAUDIGPS;
	private GestorOrdRutas gestorORDRUT;

	public void OcultaTeclado(){
		// Keeps the keyboard from reopening. The call below closes it if it is already showing,
		// which needs the window token of the focused view.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Cierra el teclado.
		View view = getActivity().getCurrentFocus();
		if (view != null) {  
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);   
		}       

	}
	public boolean AbrirBD(){		  		
		try {

			myBDAdapter = new GestorBD(getActivity());			
			//Si no exste la crea
			db = myBDAdapter.getWritableDatabase();	 	

			return true;
		}catch (Exception ex){
			Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();		

			return false;
		}	

	}

	/**
	 * Every manager shares this.db, so AbrirBD must succeed first. If one constructor throws,
	 * every manager after it stays null.
	 */
	private void CargaGestores(){
		try {
			this.gestorGEN = new GestorGeneral(this.db);
			this.gestorAGE = new GestorAgente(this.db);
			this.gestorCLI = new GestorCliente(this.db);
			this.gestorNECli = new GestorNECli(this.db);
			this.gestorART = new GestorArt(this.db);
			this.gestorPEDCAB = new GestorPedCAB(this.db);
			this.gestorPEDLIN = new GestorPedLIN(this.db);
			this.gestorPEDLINTRZ = new GestorPedLinTRZ(this.db);
			this.gestorTMPIVAS = new GestorTmpIvas(this.db);
			this.gestorOFERTA = new GestorOfertas(this.db);
			this.gestorPROMEXT = new GestorPromExt(this.db);
			this.gestorTR =  new GestorResiduos(this.db);
			this.gestorAUDI = new GestorAuditoria(this.db);
			this.gestorAUDIGPS = new GestorAuditoriaGPS(this.db);
			this.gestorORDRUT = new GestorOrdRutas(this.db);
			this.gestorALMA = new GestorAlmacen(this.db);
			this.gestorALMATRZ =  new GestorAlmacenTRZ(this.db);
			this.gestorALMAWW = new GestorAlmaWW(this.db);
			this.gestorALMAWWTRZ =  new GestorAlmaWWTRZ(this.db);
			this.gestorONE = new GestorTmpONE(this.db);
			this.gestorARTDAT = new GestorArtiDat(this.db);
			this.gestorRENTA  =new GestorRenta(this.db);

		} catch (Exception e) {
			Toast.makeText(getActivity(), ""+e, Toast.LENGTH_SHORT).show();
		}

	}


	public void leeParametros(){

		SharedPreferences parametros = getActivity().getSharedPreferences("parametros", Context.MODE_PRIVATE);		
		pcShEmpresa = parametros.getString("empresa", "");
		pcshDelegacion =  parametros.getString("delegacion", "0");
		plshServicioGPS = parametros.getBoolean("sdGPS", false);
		pcShLicencia =  parametros.getString("licencia", "");
		plYaAviso = parametros.getBoolean("avisoficha", false);
		plFichaModifica = parametros.getBoolean("ModFicha", false);
		pcShURL = "http://"+parametros.getString("externa", "")+":"+parametros.getString("puertoWS", "")
				+parametros.getString("nombreWS", "/wsa/wsa1");
		plTieneWS = parametros.getBoolean("tieneWS", false);



	}
	
	
	private boolean CargaGenerales(){
		try {		
			oGeneral = gestorGEN.leeGeneral();
			this.piDeciCan=  this.oGeneral.getDeciCan();
			this.piDeciDto = this.oGeneral.getDeciDto();
			this.piDeciPre = this.oGeneral.getDeciPre();
			return true;
		} catch(Exception ex) {
			Toast.makeText(getActivity() , ex.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}		
	}
	
	private boolean CargaAgente() {

		try {
			// Reads the agent code from oGeneral, so CargaGenerales must run before this.
			this.oAgente = this.gestorAGE.leeAgente(oGeneral.getAge());
		}catch(Exception ex){
			Toast.makeText(getActivity() , ex.getMessage(), Toast.LENGTH_LONG).show();		
			return false;		
		}

		return this.oAgente != null;


	}

	private void CargaTabRenta(){
		try {
			// oTabRenta is only read when the table exists. Otherwise it keeps its previous value.
			if (gestorRENTA.HayTabla())
				oTabRenta = gestorRENTA.leeTabRenta();

		}catch(Exception ex){
			Toast.makeText(getActivity() , "CargaRenta() "+ex.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	
	private boolean CargaCliente() {

		try {
			// The delegation number is passed as a decimal string.
			this.oCliente = this.gestorCLI.leeCliente(pcCli, String.format(Locale.getDefault() , "%d", piDE));
		}catch(Exception ex){
			Toast.makeText(getActivity() , ex.getMessage(), Toast.LENGTH_LONG).show();		
			return false;		
		}

		return this.oCliente != null;


	}
	
	private void CargaClasesCLI() {
		this.pcClasesCLI = this.gestorCLI.ClasesCliStringBuscar(this.gestorCLI.ClasesCliente(pcCli,this.piDE));
	}

	private boolean leePedido(String pcEje, int piSer, String pcCen, int piTer, int piNum, float pfDE) {
		try {
			// Returns false both on an error and when no order matches the key.
			this.oPedidosCab = this.gestorPEDCAB.leePedido(pcEje, piSer, pcCen, piTer, piNum, pfDE);
		} catch (Exception ex) {
			Toast.makeText(getActivity(), ""+ex.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}

		return this.oPedidosCab != null;
	}

	private boolean leeArt(String cArti, String cPres){
		try {

			this.oArticulo = this.gestorART.leeArt(cArti, cPres , true);


		}catch(Exception ex){
			Toast.makeText(getActivity() , ex.getMessage(), Toast.LENGTH_LONG).show();		
			return false;		
		}

		return this.oArticulo != null;
	}
	
	/**
	 * Returns how many rows the query yields, or 0 when it yields none. An error raised while
	 * iterating returns -1. An error from rawQuery itself is thrown before the try block, so it
	 * reaches the caller.
	 */
	public int ExecuteScalar(String cSQL){
		
		Cursor c = db.rawQuery(cSQL , null);
		try {     
			int FilaCount=0;
			if (c.moveToFirst()) {
				//nos aseguramos de que existe al menos un registro
				do {
					FilaCount=FilaCount+1;					
				} while(c.moveToNext());
			}
			c.close();

			return FilaCount;
		} catch ( java.lang.Exception ex ) {
			c.close();
			return -1;
		}

	}




	/**
	 * Closes the database and its helper before finishing the activity with RESULT_OK.
	 */
	private void Salida(){

		if(db!=null)
			db.close();		
		myBDAdapter.close();	

		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	private boolean TienePrese(String cArticulo){
		// Codes are left-padded to 10 characters before the lookup.
		cArticulo = MdShared.LPAD(cArticulo, 10);
		return this.gestorART.TienePrese(cArticulo);
	}



	/**
	 * Formats a quantity as an integer part of iEntEnt characters, then a comma and IDecDec
	 * decimals. iEntEnt must be 0..7, because it cuts a 7-character string. IDecDec must be 0..5,
	 * since the fraction is printed with 5 decimals. A negative value is formatted as positive,
	 * and the sign is added after trimming.
	 */
	private String fFormataCan(Float fPrecio,    
			int iEntEnt , int IDecDec) {

		String cPrecio, cPost, cPre;


		int bNeg = 0;
		if (fPrecio < 0) {
			fPrecio = 0 - fPrecio;
			bNeg = 1;
		}

		int iValPre  = 0;
		iValPre = fPrecio.intValue();

		cPrecio = String.format(Locale.getDefault() ,"%7d" , iValPre);
		cPrecio = MdShared.RPAD(cPrecio, 7).substring(0, iEntEnt);
		cPrecio = cPrecio.trim();
		cPrecio = MdShared.LPAD(cPrecio, iEntEnt);		   
		// The fraction is worked out from the value with its sign removed. For example, 12.5 gives
		// 0.5, which prints as "0,50000" or "0.50000" depending on the locale.
		cPost = "" + (fPrecio - iValPre);    
		cPost = String.format(Locale.getDefault() ,"%.5f" , (Float.parseFloat(cPost)));
		// substring(2) drops the leading "0" and the separator, whatever the locale. For example,
		// "0,50000" with IDecDec 2 gives "50".
		cPost = MdShared.RPAD(cPost.substring(2, cPost.length()) , 5).substring(0 , IDecDec);
		// With IDecDec 0 no comma is added, so only the integer part is returned.
		cPre = cPrecio + "" + (IDecDec != 0 ?","+cPost : "");

		if (bNeg == 1)
			cPre = "-" + cPre.trim();

		return cPre;
	} 
	
	private int StringToInteger(String pcStr){
		int piReturn =0;
		try {
			
			// Any text that is not a plain integer gives 0, and that includes text with a decimal
			// separator such as "1,5".
			piReturn = Integer.parseInt(pcStr.trim().replace(",", "."));
			
		} catch (NumberFormatException ex) {
		}
		
		return piReturn;
	}
	
	private float StringToFloat(String pcStr){
		float piReturn =0;
		try {
			
			// Either a comma or a dot is accepted as the decimal separator, so "1,5" gives 1.5.
			// Text that cannot be parsed gives 0.
			piReturn = Float.parseFloat(pcStr.trim().replace(",", "."));
			
		} catch (NumberFormatException ex) {
		}
		
		return piReturn;
	}

	private String FloatToString(float pfImporte , int piDecimal){
		// "%f" always prints six decimals, so 3.5 becomes "3.500000". Replacing the comma keeps a
		// dot as the separator whatever the device locale is.
		String cTotal = String.format(Locale.getDefault() , "%f", pfImporte); 
		return cTotal.replace(",", ".");
	}

	public void AvisoChulo (String titulo , String msj1 , String msj2){

		customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog cannot be cancelled. Only the accept row is shown, and its button closes the
		// dialog.
		customDialog.setCancelable(false);
		customDialog.setContentView(R.layout.dialogo_comun);

		TextView titulo1 = (TextView) customDialog.findViewById(R.id.tvTitulo);
		titulo1.setText(titulo);

		TextView tvmsj01 = (TextView) customDialog.findViewById(R.id.tvMsj1);
		tvmsj01.setText(msj1);
		TextView tvmsj2 = (TextView) customDialog.findViewById(R.id.tvMsj2);
		tvmsj2.setText(msj2);

		LinearLayout lyBtYN = (LinearLayout) customDialog.findViewById(R.id.lyBtYN);
		LinearLayout lyBtAcep = (LinearLayout) customDialog.findViewById(R.id.lyBtAcep);



		tvmsj01.setText(msj1);
		lyBtYN.setVisibility(View.GONE);
		lyBtAcep.setVisibility(View.VISIBLE);													

		Button btAceptar = (Button) customDialog.findViewById(R.id.btAceptar);
		btAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});


		customDialog.show();          
	}
	
	
	
	
	public void dialogoAviso(String titulo , String msj1 , String msj2, ArtListAdapter adapter) {

		customDialog3 = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
		customDialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog cannot be cancelled with Back, so the accept button is the only control here
		// that dismisses it.
		customDialog3.setCancelable(false);
		customDialog3.setContentView(R.layout.dialgo_avisofi);

		TextView titulo1 = (TextView) customDialog3.findViewById(R.id.tvTitulo);
		titulo1.setText(titulo);

		TextView tvmsj01 = (TextView) customDialog3.findViewById(R.id.tvMsj1);
		tvmsj01.setText(msj1);

		TextView tvmsj2 = (TextView) customDialog3.findViewById(R.id.tvMsj2);
		tvmsj2.setText(msj2);


		ListView listView = (ListView) customDialog3.findViewById(R.id.listView1);
		listView.setAdapter(adapter);


		TextView textView = (TextView) customDialog3.findViewById(R.id.textView2);
		// piSize is static and is set outside this method. It drives both the count label and
		// whether the reference list is shown.
		textView.setText("(" + FrmFicha.piSize + ")");
		// Oculta el layout de la lista.
		LinearLayout ly = (LinearLayout) customDialog3.findViewById(R.id.lyreferencias);
		if (FrmFicha.piSize == 0) {
			ly.setVisibility(View.GONE);
		}
		LinearLayout lyBtAcep = (LinearLayout) customDialog3.findViewById(R.id.lyBtAcep);



		tvmsj01.setText(msj1);
		lyBtAcep.setVisibility(View.VISIBLE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
									long id) {
				ArtListAdapter adapter = (ArtListAdapter) arg0.getAdapter();
				String cArti = adapter.getCodigo(position);
				String cPres = String.valueOf(adapter.getPress(position));
				if (!cArti.trim().equals("") && !cPres.trim().equals("")) {
					// Tapping an item only does something when the record is not being modified.
					if (!plFichaModifica) {
						// Si existe, comprueba el artículo.
						if (gestorART.Existe(cArti, cPres)) {
							ComprobarArt(pcShPedido);
							// plArtRepe is read right after ComprobarArt runs. When it is true,
							// NoRepeArt runs instead of the line dialog.
							if (!plArtRepe) {
								// cPres has already been checked as non-blank, but parseInt still
								// throws if it is not numeric.
								DialogoLin2("", "", 0, 0, cArti, Integer.parseInt(cPres));
							} else {
								NoRepeArt();
							}
						} else {
							AvisoChulo("", "Articulo no existe", "");
						}
					}
				}
			}

		});




		Button btAceptar = (Button) customDialog3.findViewById(R.id.btAceptar);
		btAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Saving the flag means the next leeParametros call starts with plYaAviso set to
				// true.
				siAvisoShared(true);
				plYaAviso = true;
				customDialog3.dismiss();
			}
		});


		customDialog3.show();

	}
	
	private void siAvisoShared(boolean llAviso){


		SharedPreferences parametros =getActivity().getSharedPreferences("parametros", Context.MODE_PRIVATE);
		SharedPreferences.Editor edi = parametros.edit();
		edi.putBoolean("avisoficha", llAviso);

		// commit() writes the flag synchronously before the dialog closes.
		edi.commit();


	}
	
	
	private boolean leeArtDat(String piArticulo, String piPresentacion ){
		

		try {
			this.oArtiDat = this.gestorARTDAT.leer(piArticulo, piPresentacion);
		} catch (Exception ex) {
			Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}
		
		return this.oArtiDat != null;
		
	}
	
	private void AnulaLineaTeleventa(int piLinea , int piIndex ){
		try {

			// Only lines marked as televenta ("1") are removed. oPedidosLin must already be
			// loaded.
			if (oPedidosLin.getTeleventa().trim().equals("1")){
				this.gestorPEDLIN.QuitaLin(pcShPedido, piLinea, piIndex, oPedidosLin.getEje(), oPedidosLin.getSer(), oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum());
				// The remaining lines are renumbered after the removal.
				this.gestorPEDLIN.Renumera(pcShPedido, oPedidosLin.getEje(), oPedidosLin.getSer(), oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum());
			}

		} catch(Exception ex) {
			Toast.makeText(getActivity() , ex.getMessage(), Toast.LENGTH_LONG).show();
		}		

	}




}
