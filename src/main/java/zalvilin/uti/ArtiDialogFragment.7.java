package zalvilin.uti;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import zalvilin.beans.Articulo;
import zalvilin.beans.PedidosLin;

public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener
        , DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener  {
    public interface onSubmitListener {
        void setOnSubmitListener(String pcCampo, PedidosLin oPedidoLin, boolean plPrev, boolean plDialTRZ);
    }

    private boolean plPeso;
    public String pcShLicencia, pcModi, pcTipoTRZ, pcDocDoc, pcGenFun;
    public int piDeciCan;

    private float pdTamU;
    private float pdTamC;

    private TextView lblCanTot, lblUnd, lblNomCan, lblNomUnd
            , lblAlm, lblNomAlm
            , lblBas, lblNomBas
            , lblLog, lblNomLog
            , lblCom, lblNomCom
            , lblNeto, lblTara, lblCan
            ,lblNomLote;

    private EditText etAlm, etBas, etLog, etCom, etCan, etCanTot, etLote, etUnd, etTara, etNeto;
    private LinearLayout lyBorde,  lyBorde1,   lyPeso;
    private boolean plUComFija;

    private Button  btnTRZ,btnResPes;
    public Articulo oArticulo;


    /**
     * Resets and rebuilds the quantity entry screen from oArticulo. Any exception, for example a
     * null getter result, is caught and shown as a Toast naming this method, so the screen can be
     * left half configured.
     */
    private void fxAgru() {
        // These reset to known values on every call, so nothing from a previous article carries
        // over.
        pdTamU = 0;
        pdTamC = 0;
        plPeso = false;
        try {
            if (oArticulo.getTipArt().trim().equals("2")) plPeso = true;
            etCan.setText(fFormataVer(0, piDeciCan));
            etUnd.setText(fFormataVer(0, piDeciCan));
            etAlm.setText(fFormataVer(0, 0));
            etBas.setText(fFormataVer(0, 0));
            etLog.setText(fFormataVer(0, 0));
            etCom.setText(fFormataVer(0, 0));
            if (oArticulo.getUndComF().trim().equals("1")) { //unidad de compra fija
                plUComFija = true;
            } else {
                plUComFija = false;
            }

            if (plPeso) {
                etUnd.setText(fFormataVer(0, 0));
                // 0x00000002 is InputType.TYPE_CLASS_NUMBER with no decimal flag, so weighed
                // articles take a whole number of units, matching the 0-decimal text set just
                // above.
                etUnd.setInputType(0x00000002);
            }
            etCanTot.setText(fFormataVer(0, piDeciCan));

            etTara.setText(fFormataVer(0, piDeciCan));
            etNeto.setText(fFormataVer(0, piDeciCan));

            etCan.setVisibility(View.VISIBLE);
            etUnd.setVisibility(View.VISIBLE);

            //1. TAG LOTE
            lblNomLote.setVisibility(View.GONE);
            etLote.setVisibility(View.GONE);
            btnTRZ.setVisibility(View.GONE);
            // The lot input appears only when both trazabilidad flags are "1" and the document is
            // not "Pedido".
            if (pcTipoTRZ.trim().equals("1") && oArticulo.getTrz().trim().equals("1")  //Si pide Tag y trazabilidad
                    && !pcDocDoc.trim().equals("Pedido")
            ) {
                    lblNomLote.setVisibility(View.VISIBLE);
                    etLote.setVisibility(View.VISIBLE);
                    btnTRZ.setVisibility(View.VISIBLE);
                    // Only the button is hidden here. The lot label and field stay visible unless
                    // pcModi is "1" or the licence is "CHM".
                    if (!pcModi.trim().equals("1") && !pcShLicencia.trim().equals("CHM")) { //Si no puede modificar TRZ lo desactiva
                        btnTRZ.setEnabled(false);
                        btnTRZ.setVisibility(View.GONE);
                    }
            }

            //3. Configuración del control jerárquico (Alm/bas/log/com/und/piezas)
            if (plPeso) {
                lyPeso.setVisibility(View.VISIBLE); lyBorde.setVisibility(View.VISIBLE); lyBorde1.setVisibility(View.VISIBLE); lblCanTot.setVisibility(View.VISIBLE);
                btnResPes.setVisibility(View.VISIBLE);
                etCanTot.setVisibility(View.VISIBLE);
                etCanTot.setFocusable(false);
                etCanTot.setEnabled(false);
                etCan.setFocusable(false);
                etCan.setEnabled(false);

                if (oArticulo.getGEsUnd().trim().equals("1")) { //El artículo se gestiona por unidades
                    etUnd.setVisibility(View.VISIBLE);
                    etUnd.setEnabled(true);
                    etUnd.setFocusableInTouchMode(true);
                    etUnd.setFocusable(true);
                } else {
                    etUnd.setVisibility(View.GONE);
                }

                // For "Pedido" the weight panel, tara and neto are hidden even though they were
                // shown above, while the total stays visible and read-only.
                if (pcDocDoc.trim().equals("Pedido")) {

                    lyPeso.setVisibility(View.GONE); lyBorde.setVisibility(View.VISIBLE); lyBorde1.setVisibility(View.VISIBLE); lblCanTot.setVisibility(View.VISIBLE);
                    btnResPes.setVisibility(View.VISIBLE);
                    etCanTot.setVisibility(View.VISIBLE);
                    etTara.setVisibility(View.GONE);
                    lblTara.setVisibility(View.GONE);
                    etNeto.setVisibility(View.GONE);
                    lblNeto.setVisibility(View.GONE);
                    etCanTot.setEnabled(false);
                } else {
                    // && binds tighter than ||, so this is true when all six envase codes are
                    // blank, or when any one of them is "-1"; either case counts as nothing
                    // packaged.
                    if (oArticulo.getEAlm().trim().equals("") && oArticulo.getEBas().trim().equals("")
                            && oArticulo.getELog().trim().equals("") && oArticulo.getECom().trim().equals("")
                            && oArticulo.getECsm().trim().equals("") && oArticulo.getEPes().trim().equals("")
                            || oArticulo.getEAlm().trim().equals("-1") || oArticulo.getEBas().trim().equals("-1")
                            || oArticulo.getELog().trim().equals("-1") || oArticulo.getECom().trim().equals("-1")
                            || oArticulo.getECsm().trim().equals("-1") || oArticulo.getEPes().trim().equals("-1")
                    ) {//No tiene nada envasado
                        lblCanTot.setText(fxLabCan(oArticulo.getMed(), true));
                        etTara.setVisibility(View.GONE);
                        lblTara.setVisibility(View.GONE);
                        etNeto.setVisibility(View.GONE);
                        lblNeto.setVisibility(View.GONE);

                        etTara.setFocusableInTouchMode(false);
                        etTara.setFocusable(false);
                        etTara.setEnabled(false);
                    } else {
                        lblCanTot.setText("BRUTO");
                        etTara.setVisibility(View.VISIBLE);
                        lblTara.setVisibility(View.VISIBLE);
                        etNeto.setVisibility(View.VISIBLE);
                        lblNeto.setVisibility(View.VISIBLE);
                        //Verificar si hay algo tarable envasado.
                        if (oArticulo.getEnvAlmTav().trim().equals("1")
                                || oArticulo.getEnvBasTav().trim().equals("1")
                                || oArticulo.getEnvLogTav().trim().equals("1")
                                || oArticulo.getEnvComTav().trim().equals("1")
                                || oArticulo.getEnvCsmTav().trim().equals("1")
                                || oArticulo.getEnvPesTav().trim().equals("1")
                        ) {
                            etTara.setFocusableInTouchMode(true);
                            etTara.setFocusable(true);
                            etTara.setEnabled(true);
                        } else {
                            etTara.setFocusableInTouchMode(false);
                            etTara.setFocusable(false);
                            etTara.setEnabled(false);
                        }
                    }
                }
            }

            //verificar si las cantidades llevan multiplicador
            if (oArticulo.getMult() != 1 && pcGenFun.substring(3, 4).equals("1")) {
                etCan.setFocusableInTouchMode(true);
                etCan.setFocusable(true);
                etCan.setEnabled(true);
            } else {
                etCan.setFocusable(false);
                etCan.setEnabled(false);
            }

            if (oArticulo.getMult() != 1) {
                lblUnd.setText("x " + fFormataVer(oArticulo.getMult(), piDeciCan));
            } else {
                lblUnd.setText("");
            }

            // Non-weighed articles always get an editable unit field, whatever the earlier steps
            // did to it.
            if (!plPeso) {
                etUnd.setVisibility(View.VISIBLE);
                etUnd.setEnabled(true);
                etUnd.setFocusableInTouchMode(true);
                etUnd.setFocusable(true);
                lblUnd.setVisibility(View.VISIBLE);
                lblNomUnd.setVisibility(View.VISIBLE);
                lblNomUnd.setText(NombreAgru(7));
            }

            ///// Actualización de textos de la pantalla

            //a a partir de Unidad de compra
            if (oArticulo.getUndCom() != 0) {
                etCom.setVisibility(View.VISIBLE);
                etCom.setText("0");
                lblNomCom.setVisibility(View.VISIBLE);
                lblNomCom.setText(NombreAgru(6));
                if (plPeso && oArticulo.getGEsUnd().equals("0")) { //El artículo se trata por  kg y no por unidades
                    lblCom.setVisibility(View.GONE);
                } else {
                    lblCom.setVisibility(View.VISIBLE);
                    lblCom.setText("x " + fFormataVer(oArticulo.getUndCom(), 0).trim());
                }

                //b
                if (oArticulo.getUndLog() != 0) {
                    etLog.setVisibility(View.VISIBLE);
                    etLog.setText("0");
                    lblLog.setVisibility(View.VISIBLE);
                    lblLog.setText("x " + fFormataVer(oArticulo.getUndLog(), 0).trim());
                    lblNomLog.setVisibility(View.VISIBLE);
                    lblNomLog.setText(NombreAgru(5));

                    //c
                    if (oArticulo.getUndAlm() != 0) {
                        etAlm.setVisibility(View.VISIBLE);
                        etAlm.setText("0");
                        lblAlm.setVisibility(View.VISIBLE);
                        lblAlm.setText("x " + fFormataVer(oArticulo.getUndAlm(), 0).trim());
                        lblNomAlm.setVisibility(View.VISIBLE);
                        lblNomAlm.setText(NombreAgru(3));


                        //d
                        if (oArticulo.getLogBase() != 0) {
                            etBas.setVisibility(View.VISIBLE);
                            etBas.setText("0");
                            // When a base level exists, lblAlm is rewritten with getAlmBase(),
                            // replacing the getUndAlm() multiplier set a few lines above.
                            lblAlm.setVisibility(View.VISIBLE);
                            lblAlm.setText("x " + fFormataVer(oArticulo.getAlmBase(), 0).trim());
                            lblBas.setVisibility(View.VISIBLE);
                            lblBas.setText("x " + fFormataVer(oArticulo.getLogBase(), 0).trim());
                            lblNomBas.setVisibility(View.VISIBLE);
                            lblNomBas.setText(NombreAgru(4));
                        }//Base
                    }//unidades de Almacen
                }//Unidades Log
            }//Unidades Compra

            //CANTIDADES Y TAMAÑOS
            fxTamC(oArticulo.getTipArt(), oArticulo.getSumTam(), oArticulo.getMult(), oArticulo.getUndCsm());

            if (pdTamC == 1) {
                lblCan.setVisibility(View.VISIBLE);
                lblCan.setText(fxLabCan(oArticulo.getMed(), true));
            } else {
                lblCan.setText("");
            }
            lblNomCan.setVisibility(View.VISIBLE);
            lblNomCan.setText(NombreAgru(8));
            // Names are chosen only after all visibility is settled. A hidden level gets a fixed
            // default text, so it never shows a stale name.
            if (lblNomAlm.getVisibility() == View.VISIBLE) lblNomAlm.setText(NombreAgru(3));
            else lblNomAlm.setText("Und.Alm");
            if (lblNomBas.getVisibility() == View.VISIBLE) lblNomBas.setText(NombreAgru(4));
            else lblNomBas.setText("Und.Bas");
            if (lblNomLog.getVisibility() == View.VISIBLE) lblNomLog.setText(NombreAgru(5));
            else lblNomLog.setText("Und.Log");
            if (lblNomCom.getVisibility() == View.VISIBLE) lblNomCom.setText(NombreAgru(6));
            else lblNomCom.setText("Und.Com");
            // A visible etUnd forces its name label visible first, so the check on the next line
            // picks the group name.
            if (etUnd.getVisibility() == View.VISIBLE) lblNomUnd.setVisibility(View.VISIBLE);
            if (lblNomUnd.getVisibility() == View.VISIBLE) lblNomUnd.setText(NombreAgru(7));
            else lblNomUnd.setText("Und.Csm");
            // For weighed articles a hidden unit label reads "Unidades" instead of "Und.Csm".
            if (plPeso) {
                if (lblNomUnd.getVisibility() == View.VISIBLE) lblNomUnd.setText(NombreAgru(7));
                else lblNomUnd.setText("Unidades");
            }
            // This keeps two labels from both reading "Unidades"; the unit label is renamed
            // "Cantidad".
            if (lblNomUnd.getText().toString().equals("Unidades") && lblNomCan.getText().toString().equals("Unidades"))
                lblNomUnd.setText("Cantidad");
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "fxAgru() " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


}
