package zalvilin.uti;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import zalvilin.beans.Articulo;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosLin;

/**
 * Dialog fragment for an article line. It listens for results from the traceability, text, EAN and
 * preview sub-dialogs.
 */
public class ArtiDialogFragment extends DialogFragment
        implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {

    private Button btnDto;
    private EditText etDto;
    public int piDeciDto;
    public int piDeciPre;
    public int piDeciCan;
    public boolean plYabtnTrz = false;
    public int piProm = 0;
    public Articulo oArticulo;

    private void TipoDto() {
        // Cruza el literal delante de descuento y el reset del Descuento
        // Dto(%) <--> Dto(I)
        try {
            // The mode only switches while the field is editable and there is no promotion (piProm
            // == 0). The recalculation below still runs when the switch is skipped.
            if (etDto.isEnabled() && piProm == 0) {
                // The button label holds the discount mode, so the compared text must match the
                // labels set below exactly.
                if (btnDto.getText().toString().trim().equals("Dto(%)")) {
                    btnDto.setText("Dto(I)");
                    // Switching mode clears the discount to 0. An amount uses the price decimals,
                    // a percentage uses the discount decimals.
                    etDto.setText(MdShared.fFormataVer(0.0F, piDeciPre));
                } else {
                    btnDto.setText("Dto(%)");
                    etDto.setText(MdShared.fFormataVer(0.0F, piDeciDto));
                }
            }
            fxImpLin();
            fxMiraCOP();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "TipoDto() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Example with Mult 1, UndCom 6 and UndLog 10, using the default labels: 135 gives "Ex:
     * Log(2)Com(2)Csm(3)". A quantity of -135 gives Log(-2), Com(-2) and Csm(-3).
     */
    private String AgruExi(float pfCanUni) {
        // Descompone una unidades estándar en contenido de empaquetados Log, Com y Csm
        float nfLog = 0;
        float nfCom = 0;
        float nfCsm = 0;
        float nfQQQ1 = 0;
        float nfQQQ2 = 0;
        int Signo = 0;
        String cCadCal = "";
        String cUniLog = "";
        String cUniCom = "";
        String cUniCsm = "";
        String Resultado = "";
        try {
            // Type "2" articles are shown as a plain quantity, with no package breakdown.
            if (oArticulo.getTipArt().trim().equals("2")) {
                // Tipo de artículo 2: solo se muestra la cantidad
                Resultado = "Ex: Can(" + MdShared.fFormataVer(pfCanUni, piDeciCan).trim() + ")";
                return Resultado;
            }
            // The Log level is used only when both UndLog and UndCom are nonzero. Otherwise only
            // the Com level is tried.
            if (oArticulo.getUndLog() != 0 && oArticulo.getUndCom() != 0) {
                // El modulo de un número entero por el empaquetado de rango superior no debe ser 0
                nfQQQ1 = oArticulo.getMult() * oArticulo.getUndCom() * oArticulo.getUndLog();
                if (nfQQQ1 != 0) {
                    Signo = 0;
                    // The division works on the absolute value and restores the sign afterwards.
                    // Both the count and the remainder keep the sign of the original quantity.
                    if (pfCanUni < 0) {
                        pfCanUni = 0 - pfCanUni;
                        Signo = 1;
                    }
                    // The cast truncates to whole packages. The remainder carries down to the next
                    // level.
                    nfQQQ2 = (int) (pfCanUni / nfQQQ1);
                    pfCanUni = pfCanUni % nfQQQ1;
                    if (Signo == 1) {
                        nfQQQ2 = 0 - nfQQQ2;
                        pfCanUni = 0 - pfCanUni;
                    }
                    nfLog = nfQQQ2;
                    if (nfLog == 0) nfLog = 0;
                    // Si estas dos unidades < 2 no continuamos
                    if (oArticulo.getUndCom() == 0 || oArticulo.getUndCom() == 1) {
                        nfCom = 0;
                    } else {
                        nfQQQ1 = oArticulo.getMult() * oArticulo.getUndCom();
                        if (nfQQQ1 != 0) {
                            Signo = 0;
                            if (pfCanUni < 0) {
                                pfCanUni = 0 - pfCanUni;
                                Signo = 1;
                            }
                            nfQQQ2 = (int) (pfCanUni / nfQQQ1);
                            pfCanUni = pfCanUni % nfQQQ1;
                            if (Signo == 1) {
                                nfQQQ2 = 0 - nfQQQ2;
                                pfCanUni = 0 - pfCanUni;
                            }
                            nfCom = nfQQQ2;
                            if (nfCom == 0) nfCom = 0;
                        }
                    }
                } else {
                    // A zero product (Mult of 0) clears the quantity, so only an empty breakdown
                    // is shown.
                    pfCanUni = 0;
                }
            } else {
                // Si no corresponde a jerarquia de empaquetados verifica si existen jerarquia anteior
                if (oArticulo.getUndCom() == 0 || oArticulo.getUndCom() == 1) {
                    nfCom = 0;
                } else {
                    nfQQQ1 = oArticulo.getMult() * oArticulo.getUndCom();
                    if (nfQQQ1 != 0) {
                        Signo = 0;
                        if (pfCanUni < 0) {
                            pfCanUni = 0 - pfCanUni;
                            Signo = 1;
                        }
                        nfQQQ2 = (int) (pfCanUni / nfQQQ1);
                        pfCanUni = pfCanUni % nfQQQ1;
                        if (Signo == 1) {
                            nfQQQ2 = 0 - nfQQQ2;
                            pfCanUni = 0 - pfCanUni;
                        }
                        nfCom = nfQQQ2;
                        if (nfCom == 0) nfCom = 0;
                    }
                }
            }
            // When Mult is 1 the remainder itself is the Csm figure, and any decimals are kept.
            if (oArticulo.getMult() != 1) {
                // El modulo no se puede partir entre 0
                nfQQQ1 = oArticulo.getMult();
                if (nfQQQ1 != 0) {
                    Signo = 0;
                    if (pfCanUni < 0) {
                        pfCanUni = 0 - pfCanUni;
                        Signo = 1;
                    }
                    nfQQQ2 = (int) (pfCanUni / nfQQQ1);
                    pfCanUni = pfCanUni % nfQQQ1;
                    if (Signo == 1) {
                        nfQQQ2 = 0 - nfQQQ2;
                        pfCanUni = 0 - pfCanUni;
                    }
                    nfCsm = nfQQQ2;
                    if (nfCsm == 0) nfCsm = 0;
                }
            } else {
                nfCsm = pfCanUni;
            }
            if (nfLog != 0) {
                // An empty custom name falls back to the default "Log(" label.
                if (NombreAgru(5).trim().equals("")) {
                    cUniLog = "Log(";
                } else {
                    try {
                        cUniLog = NombreAgru(5);
                        // The default name is mapped to "Log" so that the three-letter cut does
                        // not give "Und".
                        if (cUniLog.trim().equals("Und.Log")) cUniLog = "Log";
                        // A name shorter than three characters makes substring throw. The catch
                        // then uses the default label.
                        cUniLog = cUniLog.substring(0, 3) + "(";
                    } catch (Exception e) {
                        // No puede hacer"substring" porque hay menos caracteres
                        try {
                            plYabtnTrz = false;
                            cUniLog = "Log(" ;
                        } catch (Exception f) {
                            Toast.makeText(getActivity(), " AgruExi() " + f.getMessage(), Toast.LENGTH_LONG).show();
                            return Resultado;
                        }
                    }
                }
                cUniLog = cUniLog + MdShared.fFormataVer(nfLog, 0).trim() + ")";
            } else {
                cUniLog = "";
            }
            if (nfCom != 0) {
                if (NombreAgru(6).trim().equals("")) {
                    cUniCom = "Com(";
                } else {
                    try {
                        cUniCom = NombreAgru(6);
                        if (cUniCom.trim().equals("Und.Com")) cUniCom = "Com";
                        cUniCom = cUniCom.substring(0, 3) + "(";
                    } catch (Exception e) {
                        // No puede hacer"substring" porque hay menos caracteres
                        try {
                            plYabtnTrz = false;
                            cUniCom = "Com(" ;
                        } catch (Exception f) {
                            Toast.makeText(getActivity(), " AgruExi() " + f.getMessage(), Toast.LENGTH_LONG).show();
                            return Resultado;
                        }
                    }
                }
                cUniCom = cUniCom + MdShared.fFormataVer(nfCom, 0).trim() + ")";
            } else {
                cUniCom = "";
            }
            if (pfCanUni != 0) {
                if (NombreAgru(7).trim().equals("")) {
                    cUniCsm = "Csm(";
                } else {
                    try {
                        cUniCsm = NombreAgru(7);
                        if (cUniCsm.trim().equals("Und.Csm")) cUniCsm = "Csm";
                        cUniCsm = cUniCsm.substring(0, 3) + "(";
                    } catch (Exception e) {
                        // No puede hacer"substring" porque hay menos caracteres
                        try {
                            plYabtnTrz = false;
                            cUniCsm = "Csm(" ;
                        } catch (Exception f) {
                            Toast.makeText(getActivity(), " AgruExi() " + f.getMessage(), Toast.LENGTH_LONG).show();
                            return Resultado;
                        }
                    }
                }
                // Csm is the only level printed with quantity decimals. Log and Com are whole
                // numbers.
                cUniCsm = cUniCsm + MdShared.fFormataVer(nfCsm, piDeciCan).trim() + ")";
            } else {
                cUniCsm = "";
            }
            cCadCal = "Ex: ";
            Resultado = cCadCal + cUniLog + cUniCom + cUniCsm;
        } catch (Exception e) {
            // On any failure the message is shown and the partly built Resultado, possibly empty,
            // is returned.
            Toast.makeText(getActivity(), " AgruExi() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return Resultado;
    }

    /**
     * Callback through which the dialog hands back its result and the order line.
     */
    public interface onSubmitListener {
        void setOnSubmitListener(String perArVa, PedidosLin oPedidosLin, boolean FormarLin, boolean plProm);
    }

}
