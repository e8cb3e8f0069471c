package zalvilin.uti;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import zalvilin.beans.Articulo;
import zalvilin.beans.PedidosLin;

/**
 * Dialog for entering an order line for an article. It tracks which field has focus and
 * recalculates quantities, amount and tariff as fields are left.
 */
public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener,
											DialogoTexto.onSubmitListener,
											DialogoEAN.onSubmitListener,
											DialogoPrevi.onSubmitListener{

	private TextView lblFoco;
	private EditText etAlm;
	private EditText etBas;
	private EditText etLog;
	private EditText etCom;
	private EditText etUnd;
	private EditText etPrec;
	private EditText etLote;
	private EditText etDto;
	private EditText etCan;

	//Guardo si cada campo ya se ha cancelado o no
	private boolean plYaLEAVEAlm; //variable que diferencia si sales del campo por estar ya introducido o porque lo dejas para editar
	private boolean plYaLEAVEBas;
	private boolean plYaLEAVELog;
	private boolean plYaLEAVECom;
	private boolean plYaLEAVEUnd;
	private boolean plYaLEAVECan;

	private boolean plPeso;
	private boolean plModCan; // variable que indica cuando modificas los campos de trabajo
	private boolean plEntryCan;
	/**
	 * Text of each field captured when it gains focus. Leaving with the same text skips
	 * recalculation.
	 */
	private String pcYaAlm;
	private String pcYaBas;
	private String pcYaLog;
	private String pcYaCom;
	private String pcYaUnd;
	private String pcYaPre;
	private boolean plModPre;
	private boolean plModDto;
	private boolean plDedo;
	/**
	 * Position of the focused field: 3 alm, 4 bas, 5 log, 6 com, 7 und, 8 can, 9 lote, 10 prec, 11
	 * dto.
	 */
	private int piFoco;
	public String pcShEmpresa;
	public String pcShLicencia;
	private boolean plDispoGrande;
	private boolean plTumbado;
	private boolean plSwPri;
	/**
	 * When true, the amount is recomputed on every key and focus event of most fields.
	 */
	public boolean plDtoMercancia = false;
	/**
	 * "0" means tariffs by quantity are off. Any other value runs CalcTarifa on key and focus
	 * events.
	 */
	private String pcTarSegunCaja = "0"; //Si usa realmente tarifas por cantidad

	public Articulo oArticulo;

	/**
	 * Receives the finished line together with the unit and correction limit flags.
	 */
	public interface onSubmitListener {
		public void setOnSubmitListener(String lcItem, PedidosLin oPedlin, boolean plMaxUnid, boolean plMaxCorr);
	}

	/**
	 * Wires the key and focus handlers for every entry field. For each field, ENTER and focus loss
	 * do the same work. The plYaLEAVE flag of each field makes sure that work runs once per visit,
	 * not twice when ENTER already moved focus away.
	 */
	public void eventosEDIT() {

		//Apanao para diferenciar cuando sales del edittext por pulsar ENTER o intro é Push
		etAlm.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of ENTER is handled. Every other key event, including the ENTER
				// key-down, skips to the recalculations below, so they run on each key press and
				// release.
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					// A blank field does not consume ENTER. It returns false after the
					// recalculations, and focus stays in the field.
					if (!etAlm.getText().toString().trim().equals("")) {
						plModCan = true;
						// Exact string comparison against the text captured on focus gain. "5" and
						// "05" count as a change and trigger recalculation.
						if (etAlm.getText().toString().equals(pcYaAlm)) {
							plModCan = false;
						}
						if (plModCan) {
							fxCan(true);
							fxImpLin();
						}
						piFoco = 3;
						// Marks the field as already left so the focus loss caused by
						// EnviaFocoNext does not repeat the recalculation.
						plYaLEAVEAlm = true;
						EnviaFocoNext();

						if (SiFinLinea()) {
							ValidaLinea();
						}
						return true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
		etAlm.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (etAlm.isEnabled()) {
					if (!hasFocus) {
						// Focus loss does the ENTER work only when ENTER has not already done it
						// during this visit.
						if (!plYaLEAVEAlm) {
							plModCan = true;
							if (etAlm.getText().toString().equals(pcYaAlm)) {
								plModCan = false;
							}
							if (plModCan) {
								fxCan(true);
								fxImpLin();
							}
							piFoco = 3;
							plYaLEAVEAlm = true;
							// Focus is advanced on leave only once plDedo is set. plDedo is set
							// when a disabled field loses focus.
							if (plDedo) {
								EnviaFocoNext();
							}
							if (SiFinLinea()) {
								ValidaLinea();
							}
						}
					} else {
						//on focus
						if (plDispoGrande || !plTumbado){
							// Raw input type 3 is InputType.TYPE_CLASS_PHONE, which gives a
							// numeric keypad. On a small device in landscape, TYPE_NULL keeps the
							// soft keyboard from showing.
							etAlm.setRawInputType(3);
						} else {
							etAlm.setInputType(InputType.TYPE_NULL);
						}
						//si sale de alguno de los otros
						piFoco = 3;
						plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
						plYaLEAVEAlm = false;
						lblFoco.setText("(*)Unds. almacenaje");
						//Si no modificas el campo no das a cancelar
						plModCan = false;
						// Snapshot compared on leave to decide whether the quantities must be
						// recalculated.
						pcYaAlm = etAlm.getText().toString();
					}
				} else {
					// A disabled field losing focus sets plDedo.
					if (!hasFocus) {
						plDedo = true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
			}
		});
		etBas.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!etBas.getText().toString().trim().equals("")) {
						plModCan = true;
						if (etBas.getText().toString().equals(pcYaBas)) {
							plModCan = false;
						}
						if (plModCan) {
							fxCan(true);
							fxImpLin();
						}
						piFoco = 4;
						plYaLEAVEBas = true;
						EnviaFocoNext();

						if (SiFinLinea()) {
							ValidaLinea();
						}
						return true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
		etBas.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (etBas.isEnabled()) {
					if (!hasFocus) {
						if (!plYaLEAVEBas) {
							plModCan = true;
							if (etBas.getText().toString().equals(pcYaBas)) {
								plModCan = false;
							}
							if (plModCan) {
								fxCan(true);
								fxImpLin();
							}
							piFoco = 4;
							plYaLEAVEBas = true;
							if (plDedo) {
								EnviaFocoNext();
							}
							if (SiFinLinea()) {
								ValidaLinea();
							}
						}
					} else {
						if (plDispoGrande || !plTumbado){
							etBas.setRawInputType(3);
						} else {
							etBas.setInputType(InputType.TYPE_NULL);
						}
						piFoco = 4;
						plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
						plYaLEAVEBas = false;
						lblFoco.setText("(*)Bases/Capas");
						plModCan = false;
						pcYaBas = etBas.getText().toString();
					}
				} else {
					if (!hasFocus) {
						plDedo = true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
			}
		});
		etLog.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!etLog.getText().toString().trim().equals("")) {
						plModCan = true;
						if (etLog.getText().toString().equals(pcYaLog)) {
							plModCan = false;
						}
						if (plModCan) {
							fxCan(true);
							fxImpLin();
						}
						piFoco = 5;
						plYaLEAVELog = true;
						EnviaFocoNext();
						// For this field and the ones after it, the tariff is recalculated on
						// ENTER only when the line is not complete yet.
						if (SiFinLinea()) {
							ValidaLinea();
						}else{
							//Tarifas por cantidad
							if (!pcTarSegunCaja.equals("0")){
								CalcTarifa();
							}
						}
						return true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
		etLog.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (etLog.isEnabled()) {
					if (!hasFocus) {
						if (!plYaLEAVELog) {
							plModCan = true;
							if (etLog.getText().toString().equals(pcYaLog)) {
								plModCan = false;
							}
							if (plModCan) {
								fxCan(true);
								fxImpLin();
							}
							piFoco = 5;
							plYaLEAVELog = true;
							if (plDedo) {
								EnviaFocoNext();
							}
							if (SiFinLinea()) {
								ValidaLinea();
							}
						}
					} else {
						if (plDispoGrande || !plTumbado){
							etLog.setRawInputType(3);
						} else {
							etLog.setInputType(InputType.TYPE_NULL);
						}
						piFoco = 5;
						plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
						plYaLEAVELog = false;
						lblFoco.setText("(*)Unidades logisticas");
						plModCan = false;
						pcYaLog = etLog.getText().toString();
					}
				} else {
					if (!hasFocus) {
						plDedo = true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
			}
		});
		etCom.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!etCom.getText().toString().trim().equals("")) {
						plModCan = true;
						if (etCom.getText().toString().equals(pcYaCom)) {
							plModCan = false;
						}
						if (plModCan) {
							fxCan(true);
							fxImpLin();
						}
						piFoco = 6;
						plYaLEAVECom = true;
						EnviaFocoNext();
						if (SiFinLinea()) {
							ValidaLinea();
						}else{
							//Tarifas por cantidad
							if (!pcTarSegunCaja.equals("0")){
								CalcTarifa();
							}
						}
						return true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
		etCom.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (etCom.isEnabled()) {
					if (!hasFocus) {
						if (!plYaLEAVECom) {
							plModCan = true;
							if (etCom.getText().toString().equals(pcYaCom)) {
								plModCan = false;
							}
							if (plModCan) {
								fxCan(true);
								fxImpLin();
							}
							piFoco = 6;
							plYaLEAVECom = true;
							if (plDedo) {
								EnviaFocoNext();
							}
							if (SiFinLinea()) {
								ValidaLinea();
							}
						}
					} else {
						if (plDispoGrande || !plTumbado){
							etCom.setRawInputType(3);
						} else {
							etCom.setInputType(InputType.TYPE_NULL);
						}
						piFoco = 6;
						plYaLEAVECom = false;
						plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
						lblFoco.setText("(*)Unidades comerciales");
						plModCan = false;
						pcYaCom = etCom.getText().toString();
					}
				} else {
					if (!hasFocus) {
						plDedo = true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
			}
		});
		etUnd.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!etUnd.getText().toString().trim().equals("")) {
						plModCan = true;
						plEntryCan = false;
						// Unlike the fields before it, the leave flag is set before the comparison
						// and before PulsaENTERCan runs.
						plYaLEAVEUnd = true;
						if (etUnd.getText().toString().equals(pcYaUnd)) {
							plModCan = false;
						}
						if (plModCan) {
							PulsaENTERUnd();
						}
						piFoco = 7;
						EnviaFocoNext();
						if (SiFinLinea()) {
							ValidaLinea();
						}else{
							//Tarifas por cantidad
							if (!pcTarSegunCaja.equals("0")){
								CalcTarifa();
							}
						}
						return true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
		etUnd.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (etUnd.isEnabled()) {
					if (!hasFocus) {
						if (!plYaLEAVEUnd) {
							plModCan = true;
							plEntryCan = false;
							plYaLEAVEUnd = true;
							if (etUnd.getText().toString().equals(pcYaUnd)) {
								plModCan = false;
							}
							if (plModCan) {
								PulsaENTERUnd();
							}
							// Leaving this field by focus does not advance focus; only ENTER does.
							piFoco = 7;
							if (SiFinLinea()) {
								ValidaLinea();
							}
						}
					} else {
						plModCan = false;
						plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
						pcYaUnd = etUnd.getText().toString();
						if (plPeso) {
							lblFoco.setText("(*)Unidades");
						} else {
							lblFoco.setText("(*)Unidades de consumo");
						}
						// The focus-gain handler here does not clear plYaLEAVEUnd. After the field
						// has been left once, a later focus gain skips the keyboard setup and
						// piFoco.
						if (!plYaLEAVEUnd) {
							if (plDispoGrande || !plTumbado){
								etUnd.setRawInputType(3);
							} else {
								etUnd.setInputType(InputType.TYPE_NULL);
							}
							piFoco = 7;
						}
				    }
				} else {
					if (!hasFocus) {
						plDedo = true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
			}
		});
		etCan.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!etCan.getText().toString().trim().equals("")) {
						plEntryCan = false;
						// For a weighed article whose getTrz() is "1", an entry longer than 15
						// characters, when a lot is already filled, is taken as a scanned label.
						// Example: 16 characters with a lot goes to LeidoScan. That path neither
						// advances focus nor validates the line.
						if (plPeso && oArticulo.getTrz().trim().equals("1")){
							if (etCan.getText().toString().trim().length() > 15 && !etLote.getText().toString().trim().equals("")){
								//Es lectura de etiqueta
								LeidoScan(etCan.getText().toString().trim());
								plYaLEAVECan = true;
							} else {
								PulsaENTERCan();
								piFoco = 8;
								plYaLEAVECan = true; //Si no cancelo el campo no doy a cancelar
								// PulsaENTERCan may set plEntryCan, which was cleared just before
								// the call. When it is set, focus stays on the quantity instead of
								// moving on.
								if (plEntryCan){
									etCan.requestFocus();
								} else {
									EnviaFocoNext();
									if (SiFinLinea()){
										ValidaLinea();
									} else {
										if (!pcTarSegunCaja.equals("0")){
											CalcTarifa();
										}
									}
								}
							}
						} else {
							PulsaENTERCan();
							piFoco = 8;
							plYaLEAVECan = true; //Si no cancelo el campo no doy a cancelar
							if (plEntryCan){
								etCan.requestFocus();
							} else {
								EnviaFocoNext();
								if (SiFinLinea()){
									ValidaLinea();
								} else {
									if (!pcTarSegunCaja.equals("0")){
										CalcTarifa();
									}
								}
							}
						}
						return true;
					}
				}
				// Any key event in the quantity field that is not a handled ENTER marks the
				// working fields as modified.
				plModCan = true;
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
		etCan.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (etCan.isEnabled()) {
					if (!hasFocus) {
						// With licence CHM, the quantity is recomputed on leave only when ENTER
						// did not already handle it and plEntryCan is not set. pcShLicencia must
						// be non-null before this field loses focus.
						if (pcShLicencia.trim().equals("CHM")) {
                           if (!plYaLEAVECan) {
                              if (!plEntryCan) {
                                 //No viene siguiendo. Caso de viene luego de la cantidad
                                   fxCan(true);
                               }
                            }
                      } else {
                             if (!plYaLEAVECan) {
                                fxCan(true);
                             }
                      }
					} else {
						if (plDispoGrande || !plTumbado){
							etCan.setRawInputType(3);
						} else {
							etCan.setInputType(InputType.TYPE_NULL);
						}
						piFoco = 8;
						plModCan = false;
						plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
						pcYaUnd = etUnd.getText().toString();
						plYaLEAVECan = false;
						// Articles of type "2" label the quantity with the text from fxLabCan for
						// their measure.
						if (oArticulo.getTipArt().trim().equals("2")) {
							lblFoco.setText("(*)" + fxLabCan(oArticulo.getMed(), false));
						}else{
							lblFoco.setText("(*)Cantidad");
						}
					}
				} else {
					if (!hasFocus) {
						plDedo = true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
			}
		});
		etLote.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					// ENTER in the lot field confirms the quantity typed in etCan. A blank
					// quantity lets the key through unhandled.
					if (!etCan.getText().toString().trim().equals("")) {
						plEntryCan = false;
						PulsaENTERCan();
						piFoco = 9;
						if (plEntryCan) {
							etCan.requestFocus();
						} else {
							EnviaFocoNext();
							if (SiFinLinea()) {
								ValidaLinea();
							}else{
								if (!pcTarSegunCaja.equals("0")){
									CalcTarifa();
								}
							}
						}
						return true;
					}
				}
				plModCan = true;
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				//Tarifas por cantidad
				if (!pcTarSegunCaja.equals("0")){
					CalcTarifa();
				}
				return false;
			}
		});
	    etLote.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
	    	 public void onFocusChange(View v, boolean hasFocus) {
	       	  if (etLote.isEnabled()) {
		          if (hasFocus) {
		        	  if (plDispoGrande || !plTumbado){
							etCan.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		        	  } else {
		        		    etCan.setInputType(InputType.TYPE_NULL);
		        	  }
		        	  piFoco = 9;
		              plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
		              lblFoco.setText("");
		              plModCan = false;
		          }
	          }  else {
	            if (!hasFocus) {
	               plDedo = true;
	            }
	          }
	    	  //DtoMercancia
	    	  	if (plDtoMercancia){
	    	  		CalcImporte();
	    	  	}
	      }
	    });
	    // PRECIO
	    etPrec.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!etPrec.getText().toString().trim().equals("")) {
						PulsaENTERPre();
						piFoco = 10;
						EnviaFocoNext();
						if (SiFinLinea()) {
							ValidaLinea();
						}
						return true;
					}
				}
				//DtoMercancia
				if (plDtoMercancia){
					CalcImporte();
				}
				return false;
			}
		});
	    etPrec.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
	    	 public void onFocusChange(View v, boolean hasFocus) {
	       	  if (etPrec.isEnabled()) {
		          if (hasFocus) {
		              if (plDispoGrande || !plTumbado){
						  etPrec.setRawInputType(3);
		              } else {
		            	  etPrec.setInputType(InputType.TYPE_NULL);
		              }
		              
		              piFoco = 10;
		              lblFoco.setText("");
		              pcYaPre = etPrec.getText().toString();
		              plModPre = false;
		              plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
		              
		              if(pcShLicencia.trim().equals("ETT")) {
		            	  // Integer.parseInt throws if pcShEmpresa is null or not numeric. That is
		            	  // checked only under licence ETT, where prices are loaded only for
		            	  // company 1.
		            	  if(Integer.parseInt(pcShEmpresa) == 1) {
		            		  Precios();
		            	  }
		              }
		          }
	          }  else {
	            if (!hasFocus) {
	               plDedo = true;
	            }
	          }
	    	  //DtoMercancia
	    	  	if (plDtoMercancia){
	    	  		CalcImporte();
	    	  	}
	      }
	    });
	    
	    //DESCUENTOS EN CADENA
	    etDto.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// ENTER is handled whether or not the field is blank, unlike the other fields. Any
				// other key, and the ENTER key-down event, falls through and marks the discount as
				// modified.
				if ( event.getAction() == KeyEvent.ACTION_UP) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						// Moving focus to etAlm runs etAlm's focus-gain handler, which sets piFoco
						// to 3. It also fires this field's focus loss, which calls TestDto before
						// the explicit call below.
						etAlm.requestFocus();
						TestDto();
						// Assigned after the focus change so EnviaFocoNext starts from this field
						// (11) and not from the 3 left by etAlm's handler.
						piFoco = 11;
						EnviaFocoNext();
						if (SiFinLinea()) {
							ValidaLinea();
						}
					    return true;
					}
				}
				plModDto = true;
				return false;
			}
		});
	    etDto.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
	    	 public void onFocusChange(View v, boolean hasFocus) {
	       	  if (etDto.isEnabled()) {
		          if (!hasFocus) {
		              TestDto();
		          } else {
		        	  if (plDispoGrande || !plTumbado){
						  etDto.setRawInputType(3);
		        	  } else {
		        		  etDto.setInputType(InputType.TYPE_NULL);
		        	  }
					  //Descuentos encadenados
					  piFoco = 11;
					  lblFoco.setText("");
					  plModDto = false;
					  plSwPri = true; // Para el eventProc cuando viene de salir de alguno de los otros
		          }  
	          }  else {
	            if (!hasFocus) {
	               plDedo = true;
	            }
	          }
	      }
	    });
	}

}
