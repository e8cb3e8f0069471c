package zalvilin.uti;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import zalvilin.adapters.IncilinAdapter;
import zalvilin.app.R;
import zalvilin.bbdd.GestorAlbCirLin;
import zalvilin.bbdd.GestorAlmaWW;
import zalvilin.bbdd.GestorAlmacen;
import zalvilin.beans.AlmaWW;
import zalvilin.beans.Almacen;
import zalvilin.beans.ArtiDat;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.Combo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;

/**
 * Dialog that shows one article for an order line: rate or last price, discount, stock, deposit
 * handling and the special-rate, offer and external-promotion checkboxes.
 */
public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener,
											                      DialogoTexto.onSubmitListener,
											                      DialogoEAN.onSubmitListener,
											                      DialogoPrevi.onSubmitListener {

    public interface onSubmitListener {
		void setOnSubmitListener(String cDes, PedidosLin oLin, boolean lYa, boolean lSWFR);
	}

    public int piDeciDto;
	public int piDeciPre;
	public int piTarifa;
	public ArtiDat oArtiDat;
	public boolean plYaGrabada;
	public boolean plSRCDLin;
	public boolean plHayImg;
	public Cliente oCliente;
	public Articulo oArticulo;
	public General oGeneral;
	public boolean plSWFR;
	public String pcDocDoc;
	public PedidosCab oPedidosCab;
	public String pcHoja;
	public String pcShPedido;
	public String pcProvNota;
	public String pcF10PromInt;
	public String pcF10PromExt;
	public String pcGenFun;
	public String pcUsuVAR;
	public String pcDos;
	public String pcUsuExiControl;
	public String pcUsuVARSW;
	public String pcGesCAM;
	public String pcGenEnvases;
	public String pcShLicencia;
	public String pcShEmpresa;

    public GestorAlbCirLin gestorALBCIRLIN;
    public SQLiteDatabase db;
    public boolean plYabtnTrz = false;
    public GestorAlmacen gestorALMA;
    public GestorAlmaWW gestorALMAWW;

    private LinearLayout lyIni;
	private boolean plAgeExi;

	private TextView lblDes;
	private TextView lblRes;
	private EditText etDto;
	private EditText etPrec;
	private TextView lblExi;
	private boolean plEnvase;
	private boolean plDeposito;
	private float pdFianza;
	private Button btnDto;
	private Button btnPrecio;
	private Button btnImg;
	private Button btnProm;
	private Button btnCoe;
	private Button btnOfe;
	private Button btnPrE;
	private CheckBox chkCoe;
	private CheckBox chkOfe;
	private CheckBox chkPre;

    private boolean plPepsico = false;

	private ArrayList<String> Arrmotivo = new ArrayList<>();
	private String[] Motivo = {"Seleccionar","Recuperable","Caducado","Deteriorado","Otros Motivos"};
	private String[] MotivoGEVE = {"Recuperable","Caducado"};
	private ArrayAdapter<String> MotivoAdapter;
	Spinner spmotivo;
	Spinner spInci;
	private Combo oCombo;
	private ArrayList<Combo> arrInci = new ArrayList<>();
	private IncilinAdapter adapInc;

	public String pcResum = "";
	public String pcDes = "";

	private AlmaWW oAlmaWW;
    private Almacen oAlmacen;

	/**
	 * Each reason is kept only when its flag in the trimmed article cVarios is not '0': positions
	 * 5 to 8 map to Recuperable, Caducado, Deteriorado and Otros Motivos. A cVarios shorter than 9
	 * characters after trim throws.
	 */
	private void CargaSpMotivo() {
		// Licence GEV with company 001 starts from the two-item list, which has no "Seleccionar"
		// entry.
		if (pcShLicencia.trim().equals("GEV") && pcShEmpresa.trim().equals("001")) {
			Arrmotivo.addAll(Arrays.asList(MotivoGEVE));
		} else {
			Arrmotivo.addAll(Arrays.asList(Motivo));
		}

		if (oArticulo.getcVarios().trim().substring(5, 6).equals("0")) {
			Arrmotivo = removeElement(Arrmotivo, "Recuperable");
		}
		if (oArticulo.getcVarios().trim().substring(6, 7).equals("0")) {
			Arrmotivo = removeElement(Arrmotivo, "Caducado");
		}
		if (oArticulo.getcVarios().trim().substring(7, 8).equals("0")) {
			Arrmotivo = removeElement(Arrmotivo, "Deteriorado");
		}
		if (oArticulo.getcVarios().trim().substring(8, 9).equals("0")) {
			Arrmotivo = removeElement(Arrmotivo, "Otros Motivos");
		}

		MotivoAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spventa,Arrmotivo);
		MotivoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spmotivo.setAdapter(MotivoAdapter);
		// The adapter is filled, but the spinner starts hidden.
		spmotivo.setVisibility(View.GONE);
	}
	
	/**
	 * Removes only the first match and stops there by pushing i to the end. It changes and returns
	 * the same list. An empty list or a missing value leaves it unchanged.
	 */
	public static ArrayList<String> removeElement(ArrayList<String> input, String deleteMe) {
        int tamano = input.size();
        for (int i = 0;i<tamano;i++) {
            if (input.get(i).equals(deleteMe)) {
            	input.remove(i);
                i = tamano;
            }
        }
        return input;
    }
	
	/**
	 * Entry 0 is always "000" "Sin incidencia", so selection 0 means no incidence. Database codes
	 * are padded to three digits, for example 7 becomes "007".
	 */
	private void CargaSpInci() {
		try {
			String fcInlCod = "000";
			oCombo = new Combo(fcInlCod,"Sin incidencia"); 
			arrInci.add(oCombo);
			String fcSQL = "SELECT "+
						   "INCILIN.fiInlCod, "+
						   "INCILIN.fcInlNom "+
						   "FROM INCILIN "+
						   "ORDER BY "+
						   "INCILIN.fiInlCod";
			Cursor cur = db.rawQuery(fcSQL, null);
			if (cur.moveToFirst()) {
				do {
					fcInlCod = String.format(Locale.getDefault(), "%03d",cur.getInt(0));
					String fcInlNom = cur.getString(1);
					oCombo =  new Combo(fcInlCod,fcInlNom); 
					arrInci.add(oCombo);
				} while (cur.moveToNext());
			}
			cur.close();

            adapInc = new IncilinAdapter(getActivity(), arrInci);
            spInci.setAdapter(adapInc);
            spInci.setSelection(0);
 
        } catch (Exception ex) {
	        // On any failure plYabtnTrz is cleared and the user is warned. The spinner keeps
	        // whatever adapter it had.
	        plYabtnTrz = false;
	        Aviso("Error cargando incidencias");
        }
	}

	private LinearLayout lyPrecio;

    /**
     * Both sets the window mode and hides the keyboard from the focused view's token. With no
     * focused view, only the mode changes.
     */
    public void OcultaTeclado() {
    	// Oculta el teclado
    	getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
        	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Call before raw queries so a null or closed database is opened first.
     */
    private void Reabre() {
    	if (db == null || !db.isOpen()) {
    		AbrirBD();
    	}
    }

    private void PintaDOS(){
        if (pcDos.trim().equals("1")) {
            lyIni.setBackground(getResources().getDrawable(R.drawable.degradado));
        }
    }

    private String pcCECla = "";
    private String pcCoeTipRES = "";
    private float pdCoePreRES;
    private float pdCoeDesRES;

    private String pcOfCla = "";
    private String pcOfTipRES = "";
    private float pdOfPreRES;
    private float pdOfDesRES;

    private String pcPreCla = "";

    /**
     * piTarifa 1 to 6 selects Tar1 to Tar6. Any other value gives 0.
     */
    private float BuscaTarifa() {
        float value = 0;
        switch (piTarifa) {
            case 1: {
				value = oArticulo.getTar1();
                break;
            }
            case 2: {
				value = oArticulo.getTar2();
                break;
            }
            case 3: {
				value = oArticulo.getTar3();
                break;
            }
            case 4: {
				value = oArticulo.getTar4();
                break;
            }
            case 5: {
				value = oArticulo.getTar5();
                break;
            }
            case 6:{
				value = oArticulo.getTar6();
                break;
            }
        }

        // Flag position 24 of pcUsuVARSW set to '1' lets a non-zero last price, rounded to
        // piDeciPre, replace the rate. The string must be at least 25 characters long.
        String fcSW =  pcUsuVARSW.substring(24, 25);
        if (fcSW.trim().equals("1")) {
            // El último precio, si lo hay, sustituye a la tarifa
        	float pdPTA = MdShared.Redondea(PreUltimo(),piDeciPre);
            if (pdPTA != 0) {
                value = pdPTA;
            }
        }
		return value;
    }

	/**
	 * Unchecks and hides all three condition checkboxes and their buttons before the Acera
	 * routines run.
	 */
	private void AceraPorProvision() {
		chkPre.setChecked(false);
		chkPre.setVisibility(View.GONE);
		btnPrE.setVisibility(View.GONE);

		chkOfe.setChecked(false);
		chkOfe.setVisibility(View.GONE);
		btnOfe.setVisibility(View.GONE);

		chkCoe.setChecked(false);
		chkCoe.setVisibility(View.GONE);
		btnCoe.setVisibility(View.GONE);

		AceraCE();
        AceraOfertas();
        AceraPrE();
	}

    private void TestAtipicos() {
        // Nothing here runs when plSWFR is set. Special rate and offers apply only when there is
        // no provider on the note and both the general flag and the client flag are '1'.
        if (!plSWFR) {
            if (oGeneral.getFun().substring(7, 8).equals("1")) {
    			if (pcProvNota.trim().equals("")) {
    				// Está marcada la opción (Tarifa especial en conflicto)
    				if (oCliente.getCliSW().substring(17, 18).equals("1")) {
    					fxCOE(true);
    				}
    			}
        	}

            if (oGeneral.getFun().substring(6, 7).equals("1")) {
				if (pcProvNota.trim().equals("")) {
					// Está marcada la opción (Ofertas en conflicto)
					if (oCliente.getCliSW().substring(16, 17).equals("1")) {
						fxOfe(true,false);
					}
				}
			}

            // External promotion needs general Plus position 7 and article cVarios position 1 both
            // set to '1'.
            if (oGeneral.getPlus().substring(7, 8).trim().equals("1")) {
			   /* Promoción externa (Articulo)
				* oArticulo.cVarios = Prc(1)=1 (Promoción Externa)
				* oGeneral.Plus = Suj(7)=1 (Promoción Externa)
				*                             */
   				if ((oArticulo.getcVarios().trim().substring(1,2).equals("1"))) {
                    // Sin proveedor en la nota, o proveedor con promoción externa
					if (pcProvNota.trim().equals("")) {
						fxPrE(true);
					} else {
						String pcProv1 = "SELECT "+
								"fcNEProPromExt "+
								"FROM NEProveedores "+
								"WHERE NEProveedores.fcNEProProv = ?";
                        Reabre();
						// If several rows match, the last row's value wins. No row counts as "".
						// pcProv1 is reused, first holding the query and then the result.
						Cursor cur = db.rawQuery(pcProv1,new String[]{pcProvNota});
						if(cur.moveToFirst()) {
							do {
								pcProv1 = cur.getString(0);
							} while(cur.moveToNext());
						} else {
							pcProv1 = "";
						}
						cur.close();
						if (pcProv1.trim().equals("1")) {
							fxPrE(true);
						}
					}
    			}
        	}
        }
    }

	private void PantaArticulo() {
		try {
			// Code and presentation prefix, for example code "A12" with presentation 5 gives
			// "(A12/005) ".
			String lcPCrGC3V = "("+oArticulo.getCodigo().trim()+"/"+String.format(Locale.getDefault(), "%03d", oArticulo.getPrese())+") ";
			// Pongo el articulo
			lblDes.setText(pcDes);
			lblRes.setText(lcPCrGC3V+pcResum);

			etDto.setText(fFormataVer(0, piDeciDto));
			float pdTar = MdShared.Redondea(BuscaTarifa(),piDeciPre);
            float pdPTA = MdShared.Redondea(PreUltimo(),piDeciPre);
			etPrec.setText(fFormataVer(BuscaTarifa(),piDeciPre));

			lyPrecio.setVisibility(View.GONE);
			// The price strip appears only when a last price exists and differs from the rate. It
			// turns red when the rate is above the last price and green otherwise.
			if (pdPTA != 0 && pdPTA != pdTar){
				lyPrecio.setVisibility(View.VISIBLE);
				if (pdTar > pdPTA) {
					lyPrecio.setBackgroundResource(R.drawable.efecto_btnrojo);
				} else {
					lyPrecio.setBackgroundResource(R.drawable.efecto_btnverde);
				}
			}

			// Veo si hay conflictos desde aqui
			chkOfe.setChecked(false);
			// Reset conflict checks, discount label and deposit state so nothing carries over from
			// a previous article.
			chkCoe.setChecked(false);
			chkOfe.setVisibility(View.GONE);
			chkCoe.setVisibility(View.GONE);
			btnOfe.setVisibility(View.GONE);
			btnCoe.setVisibility(View.GONE);
            String fcTar = "Dto(%)";
			btnDto.setText(fcTar);
			plEnvase = false;
			plDeposito = false;
			pdFianza = 0;

			// pcGesCAM positions 1 and 2 set to '0' lock price and discount editing.
			if (pcGesCAM.substring(1,2).trim().equals("0")) {
				etPrec.setFocusable(false);
				etPrec.setEnabled(false);
			}
			if (pcGesCAM.substring(2,3).trim().equals("0")) {
				etDto.setFocusable(false);
				etDto.setEnabled(false);
			}
			
			if (plHayImg) {
				btnImg.setVisibility(View.VISIBLE);
			} else {
				btnImg.setVisibility(View.GONE);		
			}
			
			// Documents other than "Pedido" show route-sheet stock first, then own stock,
			// otherwise none. They never show the incidence spinner.
			if (!(pcDocDoc.trim().equals("Pedido"))) {
				// GESTIONAR STOCK POR HOJA DE RUTA
				if (oGeneral.getFun().substring(17, 18).trim().equals("1")) {
					float pdEx  = gestorALBCIRLIN.ExiHojaRuta(plYaGrabada, oPedidosCab.getDocDoc(),oPedidosCab.getTipoDoc(),pcShPedido,pcHoja,oArticulo.getCodigo(),oArticulo.getPrese());
					lblExi.setVisibility(View.VISIBLE);
					lblExi.setText(AgruExi(pdEx));
				} else if (pcUsuExiControl.substring(1, 2).trim().equals("1")) {
					lblExi.setVisibility(View.VISIBLE);
					float pdEx  = ExiArticulo(oArticulo.getCodigo(),oArticulo.getPrese());
					lblExi.setText(AgruExi(pdEx));
				} else {
					lblExi.setVisibility(View.GONE);
				}
				spInci.setVisibility(View.GONE);
			} else {
				if (plAgeExi) {
					if (oArtiDat != null) {
						lblExi.setVisibility(View.VISIBLE);
						// UsuVAR position 31 set to '1' shows only whether stock is positive, not
						// the quantity.
						if (pcUsuVAR.substring(31,32).trim().equals("1")) {
							if (oArtiDat.getdCan() > 0) {
								lblExi.setText("(OK)");
							} else {
								lblExi.setText("(NO)");
							}
						} else {
							lblExi.setText(AgruExi(oArtiDat.getdCan()));
						}
					} else {
						lblExi.setText("");
						lblExi.setVisibility(View.GONE);	
					}
				} else {
					lblExi.setText("");
					lblExi.setVisibility(View.GONE);
				}
				spInci.setVisibility(View.VISIBLE);
			}
			

			// Defaults and conflicts are applied only to new lines, or to saved lines when
			// plSRCDLin is set.
			if (!plYaGrabada || plSRCDLin) {
				
				
				// A container article is type "4" and needs pcGenEnvases other than "0". It
				// carries a deposit only when SwD is '1', and then the deposit amount comes from
				// Fi.
				if (oArticulo.getTipArt().trim().equals("4") && !(pcGenEnvases.trim().equals("0")) ) { 
					// Articulo envase
					plEnvase = true;
					if (oArticulo.getSwD().trim().equals("1")) {
						plDeposito = true; 
						pdFianza = oArticulo.getFi();
					}
				}

				if (plEnvase && plDeposito) {
					// General Varios position 3 chooses DialogDepo over the yes/no prompt. Either
					// way, an accepted deposit replaces the price with the deposit amount and
					// relabels the button "Fianza".
					if (oGeneral.getVarios().substring(3,4).trim().equals("1")) {
						
						plResul = false;
						plResul = DialogDepo(getActivity());
						if (plResul) {
							etPrec.setText(fFormataVer(pdFianza,piDeciPre));
							btnPrecio.setText("Fianza");
						}
					} else {
						AvisoYN("Articulo envase","\u00bfDeposito?",getActivity());
						if (plResul) {
							etPrec.setText(fFormataVer(pdFianza,piDeciPre));
							btnPrecio.setText("Fianza");
						}						
					}
				}

				if (btnPrecio.getText().toString().trim().equals("Precio") || 
					btnPrecio.getText().toString().trim().equals("Precio *")) {
					if (pcF10PromInt.trim().equals("1") || pcF10PromExt.trim().equals("1")) {
						btnProm.setVisibility(View.VISIBLE);
					}						
				}

				// Runs after the show rule, so an article with both promotion flags '0' always
				// hides the promotion button.
				if ((oArticulo.getcVarios().trim().substring(1, 2).equals("0")) && 
					(oArticulo.getcVarios().trim().substring(2, 3).equals("0"))) {
					btnProm.setVisibility(View.GONE);
				}

				if (!plSWFR) {
					if (pcGenFun.substring(7, 8).trim().equals("1")) {
						if (pcProvNota.trim().equals("")) {
							// Está marcada la opción (Tarifa especial en conflicto)
							if (oCliente.getCliSW().substring(17, 18).equals("1")) {
								// Pongo el check de CE aunque no haya conflicto en el cliente para mostrar la CE
								if (!pcCECla.trim().equals("")) {
									chkCoe.setVisibility(View.VISIBLE);
									chkCoe.setChecked(true);
									btnCoe.setVisibility(View.VISIBLE);
									String fcDto = MdShared.fFormataVer(0,piDeciDto);
									etDto.setText(fcDto);
									// "%" means a percentage formatted with piDeciDto decimals.
									// Any other type is an amount shown as "Dto(I)" with piDeciPre
									// decimals.
									if(pcCoeTipRES.trim().equals("%")) {
										fcDto =  "Dto(%)";
										btnDto.setText(fcDto);
										fcDto = MdShared.fFormataVer(pdCoeDesRES,piDeciDto);
										etDto.setText(fcDto);
									} else {
										fcDto =  "Dto(I)";
										btnDto.setText(fcDto);
										fcDto = MdShared.fFormataVer(pdCoeDesRES,piDeciPre);
										etDto.setText(fcDto);
									}
									String lcPre = MdShared.fFormataVer(pdCoePreRES,piDeciPre);
									etPrec.setText(lcPre);
								}
							}
						}
					}
					// The offer block runs after the special-rate block, so when both apply the
					// offer's discount and price overwrite the special rate's.
					if (pcGenFun.substring(6, 7).trim().equals("1")) {
						if (pcProvNota.trim().equals("")) {
							// Está marcada la opción (Ofertas en conflicto)
							if (oCliente.getCliSW().substring(16, 17).equals("1")) {
								// Pongo el check de ofertas aunque no haya conflicto en el cliente
								if (!pcOfCla .trim().equals("")) {
									chkOfe.setVisibility(View.VISIBLE);
									chkOfe.setChecked(true);
									btnOfe.setVisibility(View.VISIBLE);
									String fcDto = MdShared.fFormataVer(0,piDeciDto);
									etDto.setText(fcDto);
									if(pcOfTipRES.trim().equals("%")) {
										fcDto =  "Dto(%)";
										btnDto.setText(fcDto);
										fcDto = MdShared.fFormataVer(pdOfDesRES,piDeciDto);
										etDto.setText(fcDto);
									} else {
										fcDto =  "Dto(I)";
										btnDto.setText(fcDto);
										fcDto = MdShared.fFormataVer(pdOfDesRES,piDeciDto);
										etDto.setText(fcDto);
									}
									String lcPre = MdShared.fFormataVer(pdOfPreRES,piDeciPre);
									etPrec.setText(lcPre);
									// Without permission at pcGesCAM position 3, the user cannot
									// uncheck the offer.
									if (!pcGesCAM.substring(3,4).trim().equals("1")) {
										chkOfe.setEnabled(false);
									}
																				
									// Si es GEV chkCoe.checked=false
									if (pcShLicencia.trim().equals("GEV")) {
										if (!pcCECla.trim().equals("")) {
											if (chkCoe.isChecked()) {
												chkCoe.setChecked(false);
											}
										}
									}
									
								}	
							}
						}
					}

					if (!pcPreCla.trim().equals("")) {
						chkPre.setVisibility(View.VISIBLE);
						chkPre.setChecked(true);
						btnPrE.setVisibility(View.VISIBLE);
						if (!pcGesCAM.substring(4,5).trim().equals("1")) {
							chkPre.setEnabled(false);
						}
						// Licence MOR hides the external-promotion checkbox and button, but the
						// checkbox stays checked.
						if (pcShLicencia.trim().equals("MOR")) {
							chkPre.setVisibility(View.GONE);
							btnPrE.setVisibility(View.GONE);
						}
					}
					
					// With a provider on the note, any applied condition and the discount field
					// are locked.
					if (plPepsico) {
						if (!(pcProvNota.trim().equals(""))) {
							if (chkPre.isChecked()) {
								chkPre.setEnabled(false);
							}
							if (chkOfe.isChecked()) {
								chkOfe.setEnabled(false);
							}
							if (chkCoe.isChecked()) {
								chkCoe.setEnabled(false);
							}
							etDto.setEnabled(false);
						}
					}
				}	
				
			}
		} catch (Exception ex) {
			Toast.makeText(getActivity(), "PantaArticulo()" + ex.getMessage(), Toast.LENGTH_LONG).show();
		}		
	}
	
	private boolean plResul;
	
	/**
	 * The code and presentation count as having statistics when the scalar result is above zero.
	 */
	private boolean TieneEstad(String fcEst,int fiPre) {
		boolean plTiene = false; 
		String pcSql = "";
		long lnEst;

		if (db == null || !db.isOpen()) {
			AbrirBD();
		}
		
		pcSql = "SELECT fcEstDocum FROM EstCli WHERE EstCli.fcEstCli = '"+fcEst+"' AND EstCli.fiEstDE = "+String.format(Locale.getDefault(), "%d", fiPre);
        lnEst = ExecuteScalar(pcSql);
		if (lnEst > 0) {
			plTiene = true;
		} 
		return plTiene;
	}
	
	/**
	 * Adds stock from both own warehouses ("0" and "1") and both WW stores. A missing record adds
	 * nothing. Only the dCan total is returned, and on error the result is 0 after a toast.
	 */
	private float ExiArticulo(String fcArt,int fiPre) {
		float pdExi = 0;
        float pdExiNave = 0;
        float pdExiCaja = 0;

		try {
			// Stock propio
            oAlmacen = null;
			oAlmacen = gestorALMA.leeAlmacen(fcArt, fiPre, "0");
            if (oAlmacen != null) {
				pdExiNave = oAlmacen.getdCan();
                pdExiCaja = oAlmacen.getdUnd();
            }
            oAlmacen = null;
			oAlmacen = gestorALMA.leeAlmacen(fcArt, fiPre, "1");
            if (oAlmacen != null) {
                pdExiNave = pdExiNave + oAlmacen.getdCan();
                pdExiCaja = pdExiCaja + oAlmacen.getdUnd();
            }
            
            // Stock WW
            oAlmaWW = null;
			oAlmaWW = gestorALMAWW.leeAlmaWW(fcArt, fiPre, "0");
            if (oAlmaWW != null) {
                pdExiNave = pdExiNave + oAlmaWW.getdCan();
                pdExiCaja = pdExiCaja + oAlmaWW.getdUnd();
            }
            oAlmaWW = null;
			oAlmaWW = gestorALMAWW.leeAlmaWW(fcArt, fiPre, "1");
            if (oAlmaWW != null) {
                pdExiNave = pdExiNave + oAlmaWW.getdCan();
                pdExiCaja = pdExiCaja + oAlmaWW.getdUnd();
            }

            pdExi = pdExiNave;
		} catch (Exception ex) {
			Toast.makeText(getActivity(), "ExiArticulo() " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		return pdExi;
	}

}
