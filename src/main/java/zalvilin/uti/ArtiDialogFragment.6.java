package zalvilin.uti;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import zalvilin.app.R;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorCliente;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.TmpONE;

/**
 * Line-entry dialog that keeps units, quantity, price, container counts, tare and net weight in
 * step. Results from the DialogoTRZ, DialogoTexto, DialogoEAN and DialogoPrevi dialogs arrive
 * through their listeners.
 */
public class ArtiDialogFragment extends DialogFragment implements	DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {

    public SQLiteDatabase db;
    public Articulo oArticulo;
    public General oGeneral;
    public String pcDocDoc;
    public String pcExclusivo;
    public String pcLoteAnt;
    public String pcShLicencia;
    public boolean plValidadoBoton;

    private EditText etCan, etPrec, etAlm, etBas, etLog, etCom, etUnd, etCanTot, etTara, etNeto;
    /**
     * Number of decimals used to read and format quantities and weights.
     */
    public int piDeciCan;

    /**
     * Running unit total across barcode scans.
     */
    private float pdUndTot;

    private GestorArt gestorArt;
    private GestorCliente gestorCli;
    public GestorTmpONE gestorONE;

     private boolean plPeso;

    /**
     * Earlier values, used to tell whether units, quantity or price changed.
     */
    private String pcYaUnd, pcYaCan, pcYaPre;
    private boolean plYaLEAVEUnd;
    private boolean plEntryCan;
    private boolean plModPre;

    private boolean plResul;
    private Dialog customDialog = null;
    public boolean plDtoMercancia = false;

    private String pcTarSegunCaja = "0";

    private RadioButton rb1, rb2;

    /**
     * Reports to the host the action, the resulting line, a success flag and whether to close.
     */
    public interface onSubmitListener {
        void setOnSubmitListener(String pcAccion, PedidosLin oPedidosLin, boolean plResultado, boolean plCerrar);
    }


    private void PulsaENTERPre() {
								plModPre=true;
								// plModPre is true only when the price text differs from pcYaPre.
								if (etPrec.getText().toString().equals(pcYaPre)) {plModPre=false;}
								TestPrecio();
    }

    private void PulsaENTERCan() {
        try {
            if (plPeso) {
                if (!pcDocDoc.trim().equals("Pedido")) {
                    float ldCanTot;
                    if (MdShared.isNumerico(etCanTot.getText().toString().trim(), piDeciCan)) {
                        ldCanTot = StringTofloat(etCanTot.getText().toString().trim());
                    } else {
                        ldCanTot = 0.0f;
                    }
                    float ldCante;
                    if (MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) {
                        ldCante = StringTofloat(etCan.getText().toString().trim());
                    } else {
                        ldCante = 0.0f;
                    }
                    // Outside orders, each weighing is added to the running total and etCan is
                    // cleared for the next one. Example: a total of 2,500 plus 1,200 gives 3,700.
                    ldCanTot = ldCanTot + ldCante;
                    etCanTot.setText(fFormataVer(ldCanTot, piDeciCan).trim());
                    etCan.setText(fFormataVer(0, piDeciCan));
                    fxTar(true);
                    plEntryCan = true;
                    fxCan(false);
                    // A zero entry leaves plEntryCan false. Otherwise focus ends back on etCan.
                    if (ldCante == 0) {
                        plEntryCan = false;
                    } else {
                        etPrec.requestFocus();
                        etCan.requestFocus();
                    }
                } else {
                    // For orders, etCanTot copies etCan instead of adding to it, and pcYaCan
                    // records only a numeric entry.
                    float ldCanTot;
                    if (MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) {
                        ldCanTot = StringTofloat(etCan.getText().toString().trim());
                        pcYaCan = etCan.getText().toString();
                    } else {
                        ldCanTot = 0.0f;
                    }
                    ldCanTot = ldCanTot + 0;
                    etCanTot.setText(fFormataVer(ldCanTot, piDeciCan).trim());
                    // Only the "CHM" licence clears the entry field after copying it.
                    if (pcShLicencia.trim().equals("CHM")) {
                        etCan.setText(fFormataVer(0, piDeciCan));
                    }
                    fxTar(true);
                }
            }
            fxImpLin();
        } catch (Exception e) {
            // A Toast duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(getActivity(), "PulsaENTERCan() " + e.getMessage(), 1).show();
        }
    }

    private void PulsaENTERUnd() {
        try {
            // Stores the units with a comma where a dot was typed.
            etUnd.setText(etUnd.getText().toString().trim().replace(".", ","));
            plYaLEAVEUnd=true;
            if (plPeso) {
                int liUnd = 0;
                if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan)) {
                    liUnd =Integer.parseInt(etUnd.getText().toString().trim());
                }

                // In weight mode, an approximate unit weight fills in an estimated quantity and
                // restarts the total. Example: 4 units at 0,25 give 1,00.
                if (oArticulo.getPesAprox() != 0.0f) {
                    etCan.setText(fFormataVer(liUnd * oArticulo.getPesAprox(), piDeciCan));
                    etCanTot.setText(fFormataVer(0,piDeciCan).trim());
                    fxTar(true);
                    plEntryCan=true;
                }
            } else {
							// The quantity is recomputed only when the units differ from pcYaUnd.
							if (!etUnd.getText().toString().equals(pcYaUnd)) {
								fxCan(true);
							}
            }
            fxImpLin();
						if (plDtoMercancia) {
										CalcImporte();
						}
						if (!pcTarSegunCaja.equals("0")) {
										CalcTarifa();
						}
        } catch (Exception e) {
            Toast.makeText(getActivity(), "PulsaENTERUnd() " + e.getMessage(), 1).show();
        }
    }

    /**
     * Forces the soft keyboard onto the focused view unless the line was validated by a button.
     * Does nothing when no view has focus.
     */
    public void VerTeclado() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!plValidadoBoton) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    private void LeidoScan(String pLeido) {
        DialogoEAN(pLeido);
    }

    @Override
    public void setOnSubmitListener(String pcAccion, TmpONE oONE, int piOpcion) {
        try {
            if (pcAccion.trim().equals("LeeBarras")) {
                float ldCan=oONE.getCan();
                etCan.setText(fFormataVer(ldCan, piDeciCan));
                if (oArticulo.getGEsUnd().trim().equals("1")) {
                    // Adds this scan's units to the total seeded when the barcode dialog opened.
                    pdUndTot=pdUndTot+(float) oONE.getUnd();
                    etUnd.setText(fFormataVer(pdUndTot,0));
                }
                // Handles the scanned quantity as if it were typed into etCan and confirmed, so in
                // weight mode it adds to the total.
                PulsaENTERCan();
            } else if (pcAccion.trim().equals("Maximo")) {

            } else if (pcAccion.trim().equals("Cancelar")) {

            }
            // The barcode dialog is closed for every action, including Maximo and Cancelar.
            EANDialogo.dismiss();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "setOnSubmitListener() " + e.getMessage(), 1).show();
        }
    }

    DialogoEAN EANDialogo;
    private void DialogoEAN(String pcLeido) {
				// For articles sold by units, the running total starts from the units already in
				// etUnd, so units from successive scans add up.
				pdUndTot=0.0f;
				if (oArticulo.getGEsUnd().trim().equals("1")) {
								if (MdShared.isNumerico(etUnd.getText().toString().trim(), 0)) {
												pdUndTot=StringTofloat(etUnd.getText().toString().trim());
								}
				} 

        EANDialogo = new DialogoEAN();
        EANDialogo.mListener = this;
        EANDialogo.setCancelable(false);
        EANDialogo.pcLeido=pcLeido;
        EANDialogo.pcYaArticulo=oArticulo.getCodigo();
        EANDialogo.piYaPress=oArticulo.getPrese();
        EANDialogo.db=db;
        EANDialogo.pcGenTRZObli=oGeneral.getTrzObli();
        EANDialogo.piDeciCan=piDeciCan;

        EANDialogo.gestorONE = gestorONE;
				EANDialogo.oGeneral = oGeneral;
				EANDialogo.pcLoteAnt=pcLoteAnt;

        EANDialogo.show(getFragmentManager(), "");
    }

    /**
     * Yes/no prompt that returns only after a button is pressed, by running a nested Looper.loop()
     * on the calling thread. The Handler is bound to that thread's Looper, so this must run on a
     * thread that has one, normally the UI thread. Returns true for Si and false for No.
     */
    public boolean DialogDepo(Context pContext) {
        // The handler throws to break out of the nested Looper.loop() below
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                throw new RuntimeException();
            }
        });

        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialogo_depocliregula);

        TextView txtMensa = (TextView) customDialog.findViewById(R.id.tvMensa);
        TextView txtTitu = (TextView) customDialog.findViewById(R.id.tvTitu);

        TextView txtTexto1 = (TextView) customDialog.findViewById(R.id.textView1);
        TextView txtTexto2 = (TextView) customDialog.findViewById(R.id.textView2);

        EditText etCanDlg = (EditText) customDialog.findViewById(R.id.etCan);
        EditText etCanAntDlg = (EditText) customDialog.findViewById(R.id.etCanAnt);

				txtTexto1.setVisibility(View.GONE);
				txtTexto2.setVisibility(View.GONE);
				etCanDlg.setVisibility(View.GONE);
				etCanAntDlg.setVisibility(View.GONE);

        RadioGroup rg1 = (RadioGroup) customDialog.findViewById(R.id.radioGroup1);
        RadioButton rb1 = (RadioButton) customDialog.findViewById(R.id.rb1);
        RadioButton rb2 = (RadioButton) customDialog.findViewById(R.id.rb2);

				txtTitu.setText("Articulo envase");
				txtMensa.setText("\u00bfDep\u00f3sito?");

            // The initial choice reflects pcExclusivo: "1" checks rb2, anything else checks rb1.
            if (pcExclusivo.trim().equals("1")) {
            rb2.setChecked(true);
            rb1.setChecked(false);
        } else {
            rb2.setChecked(false);
            rb1.setChecked(true);
        }

        Button btn_No = (Button) customDialog.findViewById(R.id.btNo);
        btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plResul = false;
                    // This message is handled inside the nested loop below. Its exception ends
                    // that loop, and the dialog is dismissed once the click handler returns.
                    handler.sendMessage(handler.obtainMessage());
                    customDialog.dismiss();
                }
        });

        Button btn_Si = (Button) customDialog.findViewById(R.id.btSi);
        btn_Si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plResul = true;
                // pcExclusivo changes only on Si, with rb2 giving "1" and rb1 giving "0". On No it
                // keeps the value that chose the initial button.
                if (rb2.isChecked()) {
                    pcExclusivo = "1";
                } else {
                    pcExclusivo = "0";
                }
                handler.sendMessage(handler.obtainMessage());
                customDialog.dismiss();
            }
        });

        customDialog.show();
        // Blocks here until one of the buttons answers
        try {
            Looper.loop();
        } catch (RuntimeException e2) {
        }
        return plResul;
    }

    /**
     * db must be set before this runs.
     */
    private void CargaGestores() {
        gestorArt = new GestorArt(db);
        gestorCli = new GestorCliente(db);
    }

    /**
     * Rebuilds the tare from the container counts typed for each packaging level, then shows the
     * tare and a net of etCanTot minus tare. When etTara is focusable and not GONE, computed tares
     * are only added if plCambioCan is true.
     */
    private void fxTar(boolean plCambioCan) {
        try {
            float ldTara = 0;
            float ldUtil = 0;
            float ldResu = 0;
            int liUtil = 0;

            int liCal=0;
            if (etTara.isFocusable() && etTara.getVisibility()!= View.GONE) {
                liCal = 1;
            }

            // Only levels with a non-empty code count. The number typed is turned into containers
            // by dividing by units per container and rounding up.
            if (!oArticulo.getEAlm().trim().equals("")) {
                liUtil = 0;
                EditText tmp;
                tmp=etAlm;
                if (MdShared.isNumerico(tmp.getText().toString().trim(), 0)) {
                    liUtil = Integer.parseInt(tmp.getText().toString().trim());
                }
                if (liUtil != 0) {
                    float ldCanEAlm = oArticulo.getCanEAlm();
                    if (ldCanEAlm == 0) {
                        ldCanEAlm = 1;
                    }
                    if (ldCanEAlm == 1) {
                    } else {
                        // Rounds up: 7 typed with 3 per container gives 2 + 1 = 3 containers,
                        // while 6 gives exactly 2. A units-per-container of 0 is treated as 1.
                        if (liUtil % ldCanEAlm == 0) {
                            liUtil = (int) (liUtil / ldCanEAlm);
                        } else {
                            liUtil = (int) (liUtil / ldCanEAlm) + 1;
                        }
                    }
                    if (liUtil != 0) {
                        ldUtil = (liUtil);
                        if (liCal == 0 || (liCal == 1 && plCambioCan)) {
                            ldTara = ldTara + MdShared.Redondea(ldUtil * oArticulo.getEnvAlmTar(), piDeciCan);
                        }
                    } else {
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), 0)) {
                            ldTara = StringTofloat(etTara.getText().toString().trim());
                        }
                    }
                }
            }

            if (!oArticulo.getEBas().trim().equals("")) {
                liUtil = 0;
                EditText tmp;
                tmp=etBas;
                if (MdShared.isNumerico(tmp.getText().toString().trim(), 0)) {
                    liUtil = Integer.parseInt(tmp.getText().toString().trim());
                }
                if (liUtil != 0) {
                    float ldCanEBas = oArticulo.getCanEBas();
                    if (ldCanEBas == 0) {
                        ldCanEBas = 1;
                    }
                    if (ldCanEBas == 1) {
                    } else {
                        if (liUtil % ldCanEBas == 0) {
                            liUtil = (int) (liUtil / ldCanEBas);
                        } else {
                            liUtil = (int) (liUtil / ldCanEBas) + 1;
                        }
                    }
                    if (liUtil != 0) {
                        ldUtil = liUtil;
                        if (liCal == 0 || (liCal == 1 && plCambioCan)) {
                            ldTara = ldTara + MdShared.Redondea(ldUtil * oArticulo.getEnvBasTar(), piDeciCan);
                        }
                    } else {
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), 0)) {
                            ldTara = StringTofloat(etTara.getText().toString().trim());
                        } else {
                            ldTara = 0;
                        }
                    }
                }
            }

            if (!oArticulo.getELog().trim().equals("")) {
                liUtil = 0;
                EditText tmp;
                tmp=etLog;
                if (MdShared.isNumerico(tmp.getText().toString().trim(), 0)) {
                    liUtil = Integer.parseInt(tmp.getText().toString().trim());
                }
                if (liUtil != 0) {
                    float ldCanELog = oArticulo.getCanELog();
                    if (ldCanELog == 0) {
                        ldCanELog = 1;
                    }
                    if (ldCanELog == 1) {
                    } else {
                        if (liUtil % ldCanELog == 0) {
                            liUtil = (int) (liUtil / ldCanELog);
                        } else {
                            liUtil = (int) (liUtil / ldCanELog) + 1;
                        }
                    }
                    if (liUtil != 0) {
                        ldUtil = liUtil;
                        if (liCal == 0 || (liCal == 1 && plCambioCan)) {
                            ldTara = ldTara + MdShared.Redondea(ldUtil * oArticulo.getEnvLogTar(), piDeciCan);
                        }
                    } else {
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), 0)) {
                            ldTara = StringTofloat(etTara.getText().toString().trim());
                        } else {
                            ldTara = 0;
                        }
                    }
                }
            }

            if (!oArticulo.getECom().trim().equals("")) {
                liUtil = 0;
                EditText tmp;
                tmp=etCom;
                if (MdShared.isNumerico(tmp.getText().toString().trim(), 0)) {
                    liUtil = Integer.parseInt(tmp.getText().toString().trim());
                }
                if (liUtil != 0) {
                    float ldCanECom = oArticulo.getCanECom();
                    if (ldCanECom == 0) {
                        ldCanECom = 1;
                    }
                    if (ldCanECom == 1) {
                    } else {
                        if (liUtil % ldCanECom == 0) {
                            liUtil = (int) (liUtil / ldCanECom);
                        } else {
                            liUtil = (int) (liUtil / ldCanECom) + 1;
                        }
                    }
                    if (liUtil != 0) {
                        ldUtil = liUtil ;
                        if (liCal == 0 || (liCal == 1 && plCambioCan)) {
                            ldTara = ldTara + MdShared.Redondea(ldUtil * oArticulo.getEnvComTar(), piDeciCan);
                        }
                    } else {
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), 0)) {
                            ldTara = StringTofloat(etTara.getText().toString().trim());
                        } else {
                            ldTara = 0;
                        }
                    }
                }
            }

            if (!oArticulo.getECsm().trim().equals("")) {
                liUtil = 0;
                // This level counts etUnd. In weight mode the text is read as a whole number.
                // Otherwise it is read with piDeciCan decimals and cut to an int.
                if (plPeso) {
                    EditText tmp;
                    tmp=etUnd;
                    if (MdShared.isNumerico(tmp.getText().toString().trim(), 0)) {
                        liUtil = Integer.parseInt(tmp.getText().toString().trim());
                    }
                } else {
                    EditText tmp;
                    tmp=etUnd;
                    if (MdShared.isNumerico(tmp.getText().toString().trim(), piDeciCan)) {
                        liUtil= (int) StringTofloat(tmp.getText().toString().trim());
                    }
                }

                if (liUtil != 0) {
                    float ldCanECSm = oArticulo.getCanECSm();
                    if (ldCanECSm == 0) {
                        ldCanECSm = 1;
                    }
                    if (ldCanECSm == 1) {
                    } else {
                        if (liUtil % ldCanECSm == 0) {
                            liUtil = (int) (liUtil / ldCanECSm);
                        } else {
                            liUtil = (int) (liUtil / ldCanECSm) + 1;
                        }
                    }
                    if (liUtil != 0) {
                        ldUtil = liUtil ;
                        if (liCal == 0 || (liCal == 1 && plCambioCan)) {
                            ldTara = ldTara + MdShared.Redondea(ldUtil * oArticulo.getEnvCsmTar(), piDeciCan);
                        }
                    } else {
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), 0)) {
                            ldTara = StringTofloat(etTara.getText().toString().trim());
                        } else {
                            ldTara = 0;
                        }
                    }
                }
            }

            EditText tmp;
            float ldPeso = 0;

            if (!oArticulo.getEPes().trim().equals("")) {
                tmp=etCanTot;
                if (MdShared.isNumerico(tmp.getText().toString().trim(), 0)) {
                    ldPeso = StringTofloat(tmp.getText().toString().trim());
                }
                // Reset first so a failed fxEnvaPeso call leaves no count from an earlier run.
                // Weight containers are sized on the weight left after the tares summed above, so
                // this step must stay after them. liUtil has no effect here, because type "B"
                // restarts the count at 0.
                piResultado = 0;
                ldResu = fxEnvaPeso("B", oArticulo.getEnvPesTar(), oArticulo.getCanEPes(), ldPeso - ldTara, liUtil);
                // piResultado holds the number of weight containers found
                if (piResultado != 0) {
                    if (liCal == 0 || (liCal == 1 && plCambioCan)) {
                        ldTara = ldTara + ldResu;
                    } else {
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), 0)) {
                            ldTara = StringTofloat(etTara.getText().toString().trim());
                        } else {
                            ldTara = 0;
                        }
                    }
                }
            }
            tmp=etCanTot;
            ldUtil = 0;
            if (MdShared.isNumerico(tmp.getText().toString().trim(), 0)) {
                ldUtil = StringTofloat(tmp.getText().toString().trim());
            }
            // Net may be negative when the tare exceeds the total weight.
            ldUtil = ldUtil - ldTara;
            etTara.setText(fFormataVer(ldTara, piDeciCan));
            etNeto.setText(fFormataVer(ldUtil, piDeciCan));
        } catch (Exception e) {
            Toast.makeText(getActivity(), "fxTar() " + e.getMessage(), 1).show();
        }
    }

    private int piResultado=0;
    /**
     * Works out how many weight-based containers a gross weight needs and returns their total
     * tare. The count goes into the field piResultado, not the return value. The parameter of the
     * same name only seeds the count for types other than "B". If an exception occurs, the field
     * keeps its previous value and the return is 0.
     */
    private float fxEnvaPeso(String pcTipo, float pdTara, float pdCanEPes, float pdPeso,  int piResultado) {
        float ldEnvasesPeso = 0.0f;
        int liNumEnv = piResultado;

        try {
            if (pcTipo.trim().equals("B")) {
                liNumEnv=0;
                // A weight of zero or less gives no containers and no tare.
                if (pdPeso > 0) {
                    if (pdPeso >= pdTara) {
                        // Each container holds its own tare plus pdCanEPes of product, so the
                        // count is the smallest n with n*(pdTara + pdCanEPes) >= pdPeso. Example:
                        // tare 0.5, capacity 10 and weight 25 give sums of 10.5, 21 and 31.5, so n
                        // = 3 and the tare is 1.5.
                        float ldSumar=(pdTara + pdCanEPes);
                        float ldSuma=ldSumar;
                        liNumEnv=1;
                        while (ldSuma < pdPeso) {
                            liNumEnv=liNumEnv + 1;
                            ldSuma=liNumEnv * ldSumar;
                        }
                        ldEnvasesPeso=liNumEnv * pdTara;
                    } else {
                        // A weight below one container's tare is treated as all tare, in one
                        // container.
                        ldEnvasesPeso=pdPeso;
                        liNumEnv=1;
                    }
                }
            }

            if (pcTipo.trim().equals("N")) {
                if (pdCanEPes > 0) {
                // Rounds the quotient away from zero, because the int cast truncates toward zero:
                // 2.5 gives 3 and -2.5 gives -3. If pdCanEPes is not positive, the count stays at
                // the passed value and the tare stays at 0.
                float ldInt=(pdPeso / pdCanEPes);
                liNumEnv= (int)ldInt;
                if (ldInt != liNumEnv) {
                    if (ldInt > liNumEnv) {
                        liNumEnv=liNumEnv + 1;
                    } else {
                        liNumEnv=liNumEnv - 1;
                    }
                }
                ldEnvasesPeso=liNumEnv * pdTara;
                }
            }
            this.piResultado=liNumEnv;

        } catch (Exception e) {
            Toast.makeText(getActivity(), "fxEnvaPeso() " + e.getMessage(), 1).show();
        }
        return ldEnvasesPeso;
    }
}
