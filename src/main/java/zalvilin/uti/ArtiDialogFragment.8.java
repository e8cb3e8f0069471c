package zalvilin.uti;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosLin;

/**
 * Dialog for editing the quantities of one article line. The quantities cascade down a chain of
 * unit fields (Alm, Bas, Log, Com, Und, Can), and fxCan keeps them consistent. The class also
 * receives results from the TRZ, text, EAN and preview dialogs through their submit listeners.
 */
public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener{

    /**
     * Callback for whoever opens this dialog; it passes the chosen motive, the edited line and the
     * two flags.
     */
    public interface onSubmitListener{
        void setOnSubmitListener(String pMotivo, PedidosLin poPedidosLin, boolean plHayEqui, boolean plHayFami);
    }

    public Articulo oArticulo;
    private EditText etAlm;
    private EditText etBas;
    private EditText etLog;
    private EditText etCom;
    private EditText etUnd;
    private EditText etCan;
    private EditText etLote;
    private EditText etPrec;
    private Button btnTRZ;
    Spinner spmotivo;

    public String pcTipoDocu;
    public String pcUsuVAR;
    public General oGeneral;
    public String pcDocDoc;
    public String pcGenFun;
    public int piDeciCan;
    public String pcTipoTRZ;
    /**
     * Text of each unit field as it stood at the end of the last fxCan pass that finished without
     * an exception.
     */
    private  String pcYaAlm;
    private String pcYaBas;
    private String pcYaLog;
    private String pcYaCom;
    private String pcYaUnd;
    private String pcYaCan;
    /**
     * Size factor, read right after fxTamC runs; 1 means no size label is shown.
     */
    private float pdTamC;
    private boolean plUComFija;
    private boolean plPeso;
    public String pcModi;
    private ArrayAdapter<String> MotivoAdapter;

    private TextView lblCan;
    private TextView lblNomLote;

    /**
     * Recomputes the quantity chain from the highest visible field that holds a non-zero number.
     * It then updates the size label, the motive spinner and the lot widgets, and snapshots the
     * field texts. With pVivo false no quantity field is written, but the A/I calls and the
     * visibility logic still run, and ldCanTam is still worked out for the label. Any exception,
     * including a short pcGenFun, pcUsuVAR or getVarios string, ends the pass with a toast and
     * leaves the fields already written as they are.
     */
    private void fxCan(boolean pVivo) {
        float ldCanTam = 0;
        try {
            // Type "2" articles get the A call on Can before anything else.
            if (oArticulo.getTipArt().trim().equals("2")) {
                fxCanA("Can");
            }
            fxCanA("Bas");
            fxCanA("Log");
            if (plUComFija == false) {
                fxCanA("Com");
                fxCanA("Und");
            } else {
                fxCanA("Und");
                fxCanI("Com");
                if (pVivo) {
                    etCom.setText("0");
                }
            }
            // The source priority is Alm, then Bas, Log, Com and Und; the first visible field with
            // a non-zero number drives every field below it. Non-numeric text counts as 0, so it
            // falls through to the next level.
            if (etAlm.getVisibility() == View.VISIBLE) {
                float ldAlm;
                if (MdShared.isNumerico(etAlm.getText().toString().trim(), 0)) {
                    ldAlm = StringTofloat(etAlm.getText().toString());
                } else {
                    ldAlm = 0;
                }
                if (ldAlm != 0) {
                    // Worked chain with Bas visible: Alm 2, AlmBase 3, LogBase 4, UndLog 5, UndCom
                    // 6 and Mult 1 give Bas 6, Log 24, Com 120, Und 720 and Can 720. With Bas
                    // hidden, Log comes straight from Alm × UndAlm.
                    float ldLog = ldAlm * oArticulo.getUndAlm();
                    if (etBas.getVisibility() == View.VISIBLE) {
                        float ldBas = ldAlm * oArticulo.getAlmBase();
                        fxCanI("Bas");
                        if (pVivo) {
                            etBas.setText(fFormataVer(ldBas, 0));
                        }
                        // Replaces the direct Alm × UndAlm value whenever Bas is visible.
                        ldLog = ldBas * oArticulo.getLogBase();
                    }
                    if (pVivo) {
                        // Bas, Log and Com are written with 0 decimals; Und and Can use piDeciCan.
                        etLog.setText(fFormataVer(ldLog, 0));
                    }
                    fxCanI("Log");
                    float ldComEnt = ldLog * oArticulo.getUndLog();
                    if (pVivo) {
                        etCom.setText(fFormataVer(ldComEnt, 0));
                    }
                    fxCanI("Com");
                    float ldUnd = ldComEnt * oArticulo.getUndCom();
                    // For weight articles Mult is not applied. Only when GEsUnd is "1" is Und set
                    // to a whole piece count. If PesAprox is also non-zero, Can = pieces ×
                    // PesAprox rounded to piDeciCan, e.g. 7 pieces × 1.25 = 8.75 with two
                    // decimals. Otherwise Can is left untouched and ldCanTam stays 0.
                    if (plPeso == true) {
                        if (oArticulo.getGEsUnd().trim().equals("1")) {
                            int ldPeso = (int) Redondear(ldUnd, 0);
                            if (pVivo) {
                                etUnd.setText(fFormataVer(ldPeso, 0));
                            }
                            if (oArticulo.getPesAprox() != 0) {
                                ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                if (pVivo) {
                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                }
                            }
                        }
                    } else {
                        if (pVivo) {
                            etUnd.setText(fFormataVer(ldUnd, piDeciCan));
                        }
                        fxCanI("Und");
                        ldCanTam = ldUnd * oArticulo.getMult();
                        if (pVivo) {
                            etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                            if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                fxCanI("Can");
                            }
                        }
                    }

                } else {
                    // Alm is zero, so the chain falls through to Bas and, if that is zero too, to
                    // Log and Com.
                    if (etBas.getVisibility() == View.VISIBLE) {
                        fxCanA("Bas");
                        float ldBas;
                        if (MdShared.isNumerico(etBas.getText().toString().trim(), 0)) {
                            ldBas = StringTofloat(etBas.getText().toString());
                        } else {
                            ldBas = 0;
                        }
                        if (ldBas == 0) {
                            fxCanA("Log");
                            float ldLog;
                            if (MdShared.isNumerico(etLog.getText().toString().trim(), 0)) {
                                ldLog = StringTofloat(etLog.getText().toString().trim());
                            } else {
                                ldLog = 0;
                            }
                            if (ldLog == 0) {
                                if (plUComFija == false) {
                                    fxCanA("Com");
                                } else {
                                    fxCanA("Und");
                                    fxCanI("Com");
                                }
                                float ldComEnt;
                                if (MdShared.isNumerico(etCom.getText().toString().trim(), 0)) {
                                    ldComEnt = StringTofloat(etCom.getText().toString().trim());
                                } else {
                                    ldComEnt = 0;
                                }
                                // With plUComFija the Com value is ignored even when non-zero, and
                                // the chain starts at Und.
                                if (ldComEnt == 0 || plUComFija == true) {
                                    if (plPeso == true) {
                                        if (oArticulo.getGEsUnd().trim().equals("1")) {
                                            if (oArticulo.getPesAprox() != 0) {
                                                // The piece count is taken as typed in Und;
                                                // non-numeric text gives 0 pieces and so Can 0.
                                                int ldPeso = MdShared.isNumerico(etUnd.getText().toString().trim(), 0) ? Integer.parseInt(etUnd.getText().toString().trim()) : 0;
                                                ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                                if (pVivo) {
                                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                                }
                                            }
                                        }
                                    } else {
                                        fxCanA("Und");
                                        float ldUnd;
                                        if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan)) {
                                            ldUnd = StringTofloat(etUnd.getText().toString().trim());
                                        } else {
                                            ldUnd = 0;
                                        }
                                        ldCanTam = ldUnd * oArticulo.getMult();
                                        if (pVivo) {
                                            etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                                if (ldUnd == 0) {
                                                    fxCanA("Can");
                                                } else {
                                                    fxCanI("Can");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Com was typed directly: Und = Com × UndCom, e.g. 3 × 12 =
                                    // 36, then Can = 36 × Mult.
                                    ldComEnt = ldComEnt * oArticulo.getUndCom();
                                    if (plPeso == true) {
                                        if (oArticulo.getGEsUnd().trim().equals("1")) {
                                            int ldPeso = (int) Redondear(ldComEnt, 0);
                                            if (pVivo) {
                                                etUnd.setText(fFormataVer(ldPeso, 0));
                                            }
                                            if (oArticulo.getPesAprox() != 0) {
                                                ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                                if (pVivo) {
                                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                                }
                                            }
                                        }
                                    } else {
                                        if (pVivo) {
                                            etUnd.setText(fFormataVer(ldComEnt, piDeciCan));
                                        }
                                        fxCanI("Und");
                                        ldCanTam = ldComEnt * oArticulo.getMult();
                                        if (pVivo) {
                                            etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                                if (ldComEnt == 0) {
                                                    fxCanA("Can");
                                                } else {
                                                    fxCanI("Can");
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                float ldComEnt = ldLog * oArticulo.getUndLog();
                                if (pVivo) {
                                    etCom.setText(fFormataVer(ldComEnt, 0));
                                }
                                fxCanI("Com");
                                float ldUnd = ldComEnt * oArticulo.getUndCom();
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        int ldPeso = (int) Redondear(ldUnd, 0);
                                        if (pVivo) {
                                            etUnd.setText(fFormataVer(ldPeso, 0));
                                        }
                                        if (oArticulo.getPesAprox() != 0) {
                                            ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                            if (pVivo) {
                                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            }
                                        }
                                    }
                                } else {
                                    if (pVivo) {
                                        etUnd.setText(fFormataVer(ldUnd, piDeciCan));
                                    }
                                    fxCanI("Und");
                                    ldCanTam = ldUnd * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            if (ldUnd == 0) {
                                                fxCanA("Can");
                                            } else {
                                                fxCanI("Can");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            float ldLog = ldBas * oArticulo.getLogBase();
                            if (pVivo) {
                                etLog.setText(fFormataVer(ldLog, 0));
                            }
                            fxCanI("Log");
                            float ldComEnt = ldLog * oArticulo.getUndLog();
                            if (pVivo) {
                                etCom.setText(fFormataVer(ldComEnt, 0));
                            }
                            fxCanI("Com");
                            float ldUnd = ldComEnt * oArticulo.getUndCom();
                            if (plPeso == true) {
                                if (oArticulo.getGEsUnd().trim().equals("1")) {
                                    int ldPeso = (int) Redondear(ldUnd, 0);
                                    if (pVivo) {
                                        etUnd.setText(fFormataVer(ldPeso, 0));
                                    }
                                    if (oArticulo.getPesAprox() != 0) {
                                        ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                        if (pVivo) {
                                            etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        }
                                    }
                                }
                            } else {
                                if (pVivo) {
                                    etUnd.setText(fFormataVer(ldUnd, piDeciCan));
                                }
                                fxCanI("Und");
                                ldCanTam = ldUnd * oArticulo.getMult();
                                if (pVivo) {
                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                    if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                        if (ldUnd == 0) {
                                            fxCanA("Can");
                                        } else {
                                            fxCanI("Can");
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        fxCanA("Log");
                        float ldLog;
                        if (MdShared.isNumerico(etLog.getText().toString().trim(), 0)) {
                            ldLog = StringTofloat(etLog.getText().toString().trim());
                        } else {
                            ldLog = 0;
                        }
                        if (ldLog == 0) {
                            if (plUComFija == false) {
                                fxCanA("Com");
                            } else {
                                fxCanA("Und");
                                fxCanI("Com");
                            }
                            float ldComEnt;
                            if (MdShared.isNumerico(etCom.getText().toString().trim(), 0)) {
                                ldComEnt = StringTofloat(etCom.getText().toString().trim());
                            } else {
                                ldComEnt = 0;
                            }
                            if (ldComEnt == 0 || plUComFija == true) {
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        if (oArticulo.getPesAprox() != 0) {
                                            int ldPeso = MdShared.isNumerico(etUnd.getText().toString().trim(), 0) ? Integer.parseInt(etUnd.getText().toString().trim()) : 0;
                                            ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                            if (pVivo) {
                                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            }
                                        }
                                    }
                                } else {
                                    fxCanA("Und");
                                    float ldUnd;
                                    if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan)) {
                                        // In this branch a comma decimal separator is turned into
                                        // a point before parsing.
                                        ldUnd = StringTofloat(etUnd.getText().toString().trim().replace(",", "."));
                                    } else {
                                        ldUnd = 0;
                                    }
                                    ldCanTam = ldUnd * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            if (ldUnd == 0) {
                                                fxCanA("Can");
                                            } else {
                                                fxCanI("Can");
                                            }
                                        }
                                    }
                                }
                            } else {
                                ldComEnt = ldComEnt * oArticulo.getUndCom();
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        int ldPeso = (int) Redondear(ldComEnt, 0);
                                        if (pVivo) {
                                            etUnd.setText(fFormataVer(ldPeso, 0));
                                        }
                                        if (oArticulo.getPesAprox() != 0) {
                                            ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                            if (pVivo) {
                                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            }
                                        }
                                    }
                                } else {
                                    if (pVivo) {
                                        etUnd.setText(fFormataVer(ldComEnt, piDeciCan));
                                    }
                                    fxCanI("Und");
                                    ldCanTam = ldComEnt * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            if (ldComEnt == 0) {
                                                fxCanA("Can");
                                            } else {
                                                fxCanI("Can");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            float ldComEnt = ldLog * oArticulo.getUndLog();
                            if (pVivo) {
                                etCom.setText(fFormataVer(ldComEnt, 0));
                            }
                            fxCanI("Com");
                            float ldUnd = ldComEnt * oArticulo.getUndCom();
                            if (plPeso == true) {
                                if (oArticulo.getGEsUnd().trim().equals("1")) {
                                    int ldPeso = (int) Redondear(ldUnd, 0);
                                    if (pVivo) {
                                        etUnd.setText(fFormataVer(ldPeso, 0));
                                    }
                                    if (oArticulo.getPesAprox() != 0) {
                                        ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                        if (pVivo) {
                                            etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        }
                                    }
                                }
                            } else {
                                if (pVivo) {
                                    etUnd.setText(fFormataVer(ldUnd, piDeciCan));
                                }
                                fxCanI("Und");
                                ldCanTam = ldUnd * oArticulo.getMult();
                                if (pVivo) {
                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                    if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                        if (ldUnd == 0) {
                                            fxCanA("Can");
                                        } else {
                                            fxCanI("Can");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // With no Alm field, the chain starts at Log, then Com, then Und.
                if (etLog.getVisibility() == View.VISIBLE) {
                    float ldLog;
                    if (MdShared.isNumerico(etLog.getText().toString().trim(), 0)) {
                        ldLog = StringTofloat(etLog.getText().toString().trim());
                    } else {
                        ldLog = 0;
                    }
                    if (ldLog != 0) {
                        float ldComEnt = ldLog * oArticulo.getUndLog();
                        if (pVivo) {
                            etCom.setText(fFormataVer(ldComEnt, 0));
                        }
                        fxCanI("Com");
                        float ldUnd = ldComEnt * oArticulo.getUndCom();
                        if (plPeso == true) {
                            if (oArticulo.getGEsUnd().trim().equals("1")) {
                                int ldPeso = (int) Redondear(ldUnd, 0);
                                if (pVivo) {
                                    etUnd.setText(fFormataVer(ldPeso, 0));
                                }
                                if (oArticulo.getPesAprox() != 0) {
                                    ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                    }
                                }
                            }
                        } else {
                            if (pVivo) {
                                etUnd.setText(fFormataVer(ldUnd, piDeciCan));
                            }
                            fxCanI("Und");
                            ldCanTam = ldUnd * oArticulo.getMult();
                            if (pVivo) {
                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                    fxCanI("Can");
                                }
                            }
                        }
                    } else {
                        if (plUComFija == false) {
                                fxCanA("Com");
                            } else {
                                fxCanA("Und");
                                fxCanI("Com");
                            }
                            float ldComEnt;
                            if (MdShared.isNumerico(etCom.getText().toString().trim(), 0)) {
                                ldComEnt = StringTofloat(etCom.getText().toString().trim());
                            } else {
                                ldComEnt = 0;
                            }
                            if (ldComEnt == 0 || plUComFija == true) {
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        if (oArticulo.getPesAprox() != 0) {
                                            int ldPeso = MdShared.isNumerico(etUnd.getText().toString().trim(), 0) ? Integer.parseInt(etUnd.getText().toString().trim()) : 0;
                                            if (oArticulo.getPesAprox() != 0) {
                                                ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                                if (pVivo) {
                                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    fxCanA("Und");
                                    float ldUnd;
                                    if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan)) {
                                        ldUnd = StringTofloat(etUnd.getText().toString().trim());
                                    } else {
                                        ldUnd = 0;
                                    }
                                    ldCanTam = ldUnd * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            if (ldUnd == 0) {
                                                fxCanA("Can");
                                            } else {
                                                fxCanI("Can");
                                            }
                                        }
                                    }
                                }
                            } else {
                                ldComEnt = ldComEnt * oArticulo.getUndCom();
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        int ldPeso = (int) Redondear(ldComEnt, 0);
                                        if (pVivo) {
                                            etUnd.setText(fFormataVer(ldPeso, 0));
                                        }
                                        if (oArticulo.getPesAprox() != 0) {
                                            ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                            if (pVivo) {
                                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            }
                                        }
                                    }
                                } else {
                                    if (pVivo) {
                                        etUnd.setText(fFormataVer(ldComEnt, piDeciCan));
                                    }
                                    fxCanI("Und");
                                    ldCanTam = ldComEnt * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            if (ldComEnt == 0) {
                                                fxCanA("Can");
                                            } else {
                                                fxCanI("Can");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                }else{
                        // Neither Alm nor Log is visible, so Com is the top source.
                        if (etCom.getVisibility() == View.VISIBLE) {
                            float ldComEnt;
                            if (MdShared.isNumerico(etCom.getText().toString().trim(), 0)) {
                                ldComEnt = StringTofloat(etCom.getText().toString().trim());
                            } else {
                                ldComEnt = 0;
                            }
                            if (ldComEnt != 0) {
                                float ldUnd = ldComEnt * oArticulo.getUndCom();
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        int ldPeso = (int) Redondear(ldUnd, 0);
                                        if (pVivo) {
                                            etUnd.setText(fFormataVer(ldPeso, 0));
                                        }
                                        if (oArticulo.getPesAprox() != 0) {
                                            ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                            if (pVivo) {
                                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                            }
                                        }
                                    }
                                } else {
                                    if (pVivo) {
                                        etUnd.setText(fFormataVer(ldUnd, piDeciCan));
                                    }
                                    fxCanI("Und");
                                    ldCanTam = ldUnd * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            fxCanI("Can");
                                        }
                                    }
                                }
                            } else {
                                if (plPeso == true) {
                                    if (oArticulo.getGEsUnd().trim().equals("1")) {
                                        if (oArticulo.getPesAprox() != 0) {
                                            int ldPeso = MdShared.isNumerico(etUnd.getText().toString().trim(), 0) ? Integer.parseInt(etUnd.getText().toString().trim()) : 0;
                                            if (oArticulo.getPesAprox() != 0) {
                                                ldCanTam = MdShared.Redondea(ldPeso * oArticulo.getPesAprox(), piDeciCan);
                                                if (pVivo) {
                                                    etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    fxCanA("Und");
                                    float ldUnd;
                                    if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan)) {
                                        ldUnd = StringTofloat(etUnd.getText().toString().trim());
                                    } else {
                                        ldUnd = 0;
                                    }
                                    ldCanTam = ldUnd * oArticulo.getMult();
                                    if (pVivo) {
                                        etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                                        if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                                            if (ldUnd == 0) {
                                                fxCanA("Can");
                                            } else {
                                                fxCanI("Can");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Only Und is left: Can = Und × Mult. On a non-live pass the Und text
                            // is not read, so ldCanTam is 0 and the size label is blanked.
                            fxCanA("Und");
                            if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan) && pVivo == true) {
                                ldCanTam = StringTofloat(etUnd.getText().toString().trim());
                            } else {
                                ldCanTam = 0;
                            }
                            ldCanTam = ldCanTam * oArticulo.getMult();
                            // Weight articles leave Can as it is in this branch.
                            if (pVivo == true && plPeso == false) {
                                etCan.setText(fFormataVer(ldCanTam, piDeciCan));
                            }
                        }
                    }
                }

            // pdTamC is used right after this call. For example, Can 12 with pdTamC 0.5 shows "6"
            // followed by the unit label built from Med.
            fxTamC(oArticulo.getTipArt(), oArticulo.getSumTam(), oArticulo.getMult(), oArticulo.getUndCsm());
            String lcDesTam = "";
            // The label is blanked when the factor is 1 or the quantity is 0.
            if (pdTamC != 1 && ldCanTam != 0) {
                String lpcMed = oArticulo.getMed().trim();
                lcDesTam = fFormataVer(ldCanTam * pdTamC, piDeciCan).trim() + " " + fxLabCan(lpcMed, true);
            }
            lblCan.setText(lcDesTam);
            float ldDiCan = fxDiCan();
            // The motive spinner is needed for type "D" with a non-negative difference, or for
            // type "V" with a negative one.
            if ((this.pcTipoDocu.trim().equals("D") && ldDiCan >= 0) || (this.pcTipoDocu.trim().equals("V") && ldDiCan < 0)){
                    // Defaults are applied only when the spinner goes from hidden to shown, so a
                    // motive already picked survives later recalculations.
                    if (spmotivo.getVisibility() == View.GONE) {
                        spmotivo.setVisibility(View.VISIBLE);
                        // Character 32 of pcUsuVAR = "1" makes the price editable while a motive
                        // is required; the string must be at least 33 characters long.
                        if (pcUsuVAR.substring(32, 33).trim().equals("1")) {
                            etPrec.setFocusableInTouchMode(true);
                            etPrec.setFocusable(true);
                            etPrec.setEnabled(true);
                        }
                        // Character 2 of getVarios picks the default motive (R, C, D, O, S). Any
                        // other character keeps the current selection, and a null value selects
                        // "Recuperable".
                        if(oGeneral.getVarios() != null){
                            if (oGeneral.getVarios().substring(2, 3).trim().equals("R")) {
                                spmotivo.setSelection(MotivoAdapter.getPosition("Recuperable"));
                            }
                            if (oGeneral.getVarios().substring(2, 3).trim().equals("C")) {
                                spmotivo.setSelection(MotivoAdapter.getPosition("Caducado"));
                            }
                            if (oGeneral.getVarios().substring(2, 3).trim().equals("D")) {
                                spmotivo.setSelection(MotivoAdapter.getPosition("Deteriorado"));
                            }
                            if (oGeneral.getVarios().substring(2, 3).trim().equals("O")) {
                                spmotivo.setSelection(MotivoAdapter.getPosition("Otros Motivos"));
                            }
                            if (oGeneral.getVarios().substring(2, 3).trim().equals("S")) {
                                spmotivo.setSelection(MotivoAdapter.getPosition("Seleccionar"));
                            }
                        }else{
                            spmotivo.setSelection(MotivoAdapter.getPosition("Recuperable"));
                        }
                    }
            }else{
                // Resetting to "Recuperable" keeps the hidden spinner from holding an earlier
                // motive.
                spmotivo.setVisibility(View.GONE);
                spmotivo.setSelection(MotivoAdapter.getPosition("Recuperable"));
                // In an order the lot widgets are hidden along with the spinner; the trace block
                // below may show them again.
                if (pcDocDoc.trim().equals("Pedido")) {
                    lblNomLote.setVisibility(View.GONE);
                    etLote.setVisibility(View.GONE);
                    btnTRZ.setVisibility(View.GONE);
                }
            }
            // Lot entry applies only with trace type "1", a traced article and an order. The "D"
            // test here is strict (> 0), unlike the >= 0 used for the spinner, so a zero
            // difference shows the motive but hides the lot.
            if (pcTipoTRZ.trim().equals("1") && oArticulo.getTrz().trim().equals("1") == true && pcDocDoc.trim().equals("Pedido") == true) {
                if ((this.pcTipoDocu.trim().equals("D") && ldDiCan > 0) || (this.pcTipoDocu.trim().equals("V") && ldDiCan < 0)) {
                    lblNomLote.setVisibility(View.VISIBLE);
                    etLote.setVisibility(View.VISIBLE);
                    btnTRZ.setVisibility(View.VISIBLE);
                    // Unless pcModi is "1", the TRZ button is disabled and hidden while the lot
                    // field stays visible.
                    if (!pcModi.trim().equals("1")) {
                        btnTRZ.setEnabled(false);
                        btnTRZ.setVisibility(View.GONE);
                    }
                }else{
                    if (pcDocDoc.trim().equals("Pedido")) {
                        lblNomLote.setVisibility(View.GONE);
                        etLote.setVisibility(View.GONE);
                        btnTRZ.setVisibility(View.GONE);
                    }
                }
            }
            // Snapshot of the field texts after this pass; it is skipped if an exception was
            // raised above.
            pcYaAlm = etAlm.getText().toString();
            pcYaBas = etBas.getText().toString();
            pcYaLog = etLog.getText().toString();
            pcYaCom = etCom.getText().toString();
            pcYaUnd = etUnd.getText().toString();
            pcYaCan = etCan.getText().toString();
        }catch (Exception e){
            // Every failure in the pass ends here, with the message prefixed by the method name.
            Toast.makeText(getActivity(),"fxCan() " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

}
