package zalvilin.uti;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import zalvilin.bbdd.GestorAlmaWWTRZ;
import zalvilin.bbdd.GestorAlmacenTRZ;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.AlmaWWTRZ;
import zalvilin.beans.AlmacenTRZ;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;

public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {

    DialogoPrevi PREVIDialogo;

    private GestorBD myBDAdapter;

    public GestorTmpONE gestorONE;

    public GestorAlmacenTRZ gestorALMATRZ;
    private AlmacenTRZ oAlmacenTRZ;

    public GestorAlmaWWTRZ gestorALMAWWTRZ;
    private AlmaWWTRZ oAlmaWWTRZ;



    public PedidosCab oPedidosCab;
    public Cliente oCliente;
    public Articulo oArticulo;
    public General oGeneral;
    private Button btnDto, btnPrecio, btnProm;
    private EditText etUnd, etCan, etDto, etPrec, etCom, etLog, etAlm, etBas, etLote;

    public String pcUsuVAR;

    public int piDeciCan;
    public int piDeciDto;
    public int piDeciPre;

    public String pcDocDoc;

    /**
     * Quantity the line had when it was saved. It is added back to stock while plYaGrabada is
     * true.
     */
    public float pdCanAntes;
    public boolean plYaGrabada;
    private boolean plModCan;
    private boolean plModPre;

    private boolean plEntryCan;

    /**
     * Reference values. SIG compares field text against these to decide whether to recalculate.
     */
    private String pcYaPre;
    private String pcYaUnd;
    private String pcYaCom;
    private String pcYaLog;
    private String pcYaAlm;
    private String pcYaBas;

    public String pcYaDesc1;

    private boolean plTumbado;
    private boolean plDispoGrande;
    private LinearLayout lyTeclado;

    public boolean plYabtnTrz = false;

    private float pdPreVal;
    private String pcPreKey = "";
    private int piPreKTip;

    private String pcPreCla = "";
    private int piPreTip;
    private String pcPreDes = "";
    private String pcPreMensa = "";
    private String pcPreApliFra = "";
    private float pdPrePor;

    private boolean plResul;

    public String pcProvision;
    public boolean plSiProvision = false;

    /**
     * Keypad target: the field codes listed in Pulsa.
     */
    private int piFoco;

    private boolean plSwPri;

    private float pdFianza;

    private boolean plPeso;

    private boolean plYaLEAVECan;
    private boolean plYaLEAVEBas;
    private boolean plYaLEAVEAlm;
    private boolean plYaLEAVELog;
    private boolean plYaLEAVECom;
    private boolean plYaLEAVEUnd;

    Spinner spmotivo;

    private ArrayAdapter<String> MotivoAdapter;

    public SQLiteDatabase db;

    /**
     * Callback with the operation, the edited line and two flags.
     */
    public interface onSubmitListener {
        void setOnSubmitListener(String pcOper, PedidosLin oLinea, boolean plPrimero, boolean plSegundo);
    }



    /**
     * The description is replaced only on "Y" with non-blank text; blank text keeps the old one. A
     * null argument throws inside the try and ends in a toast.
     */
    @Override
    public void setOnTXTSubmitListener(String pcOper, String pcYaDesc1) {

        try {

            if (pcOper.trim().equals("Y") && !pcYaDesc1.trim().equals("")) {
                this.pcYaDesc1 = pcYaDesc1;
            }

        } catch (Exception e) {
            plYabtnTrz = false;
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Only "Y" changes anything. A blank code turns provision mode off. A non-blank code forces
     * price 0, locks price, discount and promotion, and zeroes the deposit.
     */
    @Override
    public void setOnPRVSubmitListener(String pcOper, String cCalidad, String cCodProvision) {

        try {
            if (pcOper.trim().equals("Y")) {
                pcProvision = cCodProvision;

                if (pcProvision.trim().equals("")) {
                    plSiProvision = false;
                } else {
                    pcProvision = cCodProvision;

                    // This runs while plSiProvision still holds its previous value.
                    AceraPorProvision();

                    plSiProvision = true;


                    etPrec.setText((fFormataVer(0.0f, piDeciPre)));
                    etPrec.setEnabled(false);
                    btnPrecio.setText("(Provision)");

                    etDto.setEnabled(false);
                    btnDto.setEnabled(false);
                    btnProm.setEnabled(false);

                    pdFianza = 0;

                }
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Sits outside the try, so the dialog closes even when setup threw. PREVIDialogo is only
        // assigned in DialogoProvisiones, which must have run first.
        PREVIDialogo.dismiss();
    }

    /**
     * The listener is set before show, and the remaining inputs are passed through public fields.
     */
    private void DialogoProvisiones() {

        PREVIDialogo = new DialogoPrevi();
        PREVIDialogo.mListener = this;               //Con esto se llama al listener de abajo
        // The dialog cannot be cancelled, so the submit callback above is the only thing that
        // closes it.
        PREVIDialogo.setCancelable(false);
        PREVIDialogo.db = db;
        PREVIDialogo.pcCli = oCliente.getCodigo();
        PREVIDialogo.piDE = oCliente.getDE();
        PREVIDialogo.pcArt = oArticulo.getCodigo();
        PREVIDialogo.piPress = oArticulo.getPrese();
        PREVIDialogo.piDeciCan = piDeciCan;
        PREVIDialogo.show(getFragmentManager(), "");

    }


    /**
     * Stock check for a traced lot. It runs only when lcEstado is "0", the document is not
     * "Pedido", the header type is "V" and the quantity is positive. Otherwise lcEstado comes back
     * unchanged. When stock falls short and the line is blocked, it returns "23".
     */
    private String ExistenciasTRZ(String lcEstado, String cArtCodigo, int nArtDecimPeso, String cArtPctCodHijo, float pdCan) {

        if (lcEstado.equals("0") && (!this.pcDocDoc.trim().equals("Pedido")) && (this.oPedidosCab.getTipoDoc().trim().equals("V"))
                && pdCan > 0) {

            float cuantos = ExiArticuloTRZ(cArtCodigo, nArtDecimPeso, cArtPctCodHijo);
            if (plYaGrabada) {
                // Example: 5 left in stock, line already saved with 3, new quantity 7. Then 5 + 3
                // - 7 = 1, so the check passes. Without adding back, it would block.
                cuantos = cuantos + pdCanAntes;             //Hay que sumar las existencias originales antes de grabar la linea
            }

            if ((cuantos - pdCan) < 0) {      //Existencias insuficientes

                // Character 28 of pcUsuVAR sets the policy: "3" always blocks, "2" asks the user,
                // anything else lets the line through. pcUsuVAR must be at least 28 characters
                // long.
                if (pcUsuVAR.substring(27, 28).trim().equals("3")) {
                    gestorONE.Acerado();
                } else if (pcUsuVAR.substring(27, 28).trim().equals("2")) {

                    DialogoAviso("Control Existencias", "Lote " + cArtPctCodHijo + " con Existencias insuficientes", "\u00bfDesea continuar?", true);

                    // plResul is read straight after DialogoAviso, so the answer must already be
                    // stored in it when that call returns.
                    if (plResul) {
                        return lcEstado;
                    }
                    gestorONE.Acerado();
                } else {
                    return lcEstado;
                }
                lcEstado = "23";
            }
        }

        return lcEstado;

    }


    /**
     * Adds the lot's quantity from both stock tables. A missing row counts as 0, so the result is
     * 0 when neither table has the lot.
     */
    private float ExiArticuloTRZ(String cArtCodigo, int nArtDecimPeso, String cArtPctCodHijo) {

        float pnExistencias;
        pnExistencias = 0.0f;

        oAlmacenTRZ = null;
        oAlmacenTRZ = gestorALMATRZ.leeAlmacenTRZ(cArtCodigo,nArtDecimPeso,cArtPctCodHijo);
        if (oAlmacenTRZ != null ){
            pnExistencias = oAlmacenTRZ.getdCan();
            oAlmacenTRZ.getdUnd();
        }

        oAlmaWWTRZ = null;
        oAlmaWWTRZ = gestorALMAWWTRZ.leeAlmaWWTRZ(cArtCodigo,nArtDecimPeso,cArtPctCodHijo);
        if (oAlmaWWTRZ != null ){
            pnExistencias = pnExistencias + oAlmaWWTRZ.getdCan();
            oAlmaWWTRZ.getdUnd();
        }

        return pnExistencias;

    }

    private void AceraPrE() {


        // The current promotion key and type are copied out before being cleared. Reversing these
        // steps would lose them.
        pcPreKey = pcPreCla;
        piPreKTip = piPreTip;
        piPreTip = 0;
        pcPreCla = "";
        pdPrePor = 0.0f;
        pdPreVal = 0.0f;
        pcPreMensa = "";
        pcPreDes = "";
        pcPreApliFra = "";

    }


    /**
     * Handles the on-screen keypad for the field in piFoco: 3 Alm, 4 Bas, 5 Log, 6 Com, 7 Und, 8
     * Can, 9 Lote, 10 Prec, 11 Dto. Any other value ignores the key. "SIG" commits the field and
     * moves on, "RETRO" deletes a character, any other key is appended.
     */
    private void Pulsa(String lcKey) {

        boolean plSiOp;
        plSiOp = false;

        if ((lcKey.trim().equals("RETRO")) || (lcKey.trim().equals("SIG"))) {
            plSiOp = true;
        } else {
            plSiOp = false;
        }

        switch (piFoco) {


            case 7:             //Und

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!etUnd.getText().toString().trim().equals("")) {


                            plModCan = true;
                            plEntryCan = false;
                            plYaLEAVEUnd = true;

                            // The untrimmed text is compared with the stored value. If they match,
                            // the quantity recalculation is skipped.
                            if (etUnd.getText().toString().equals(pcYaUnd))  {
                                plModCan = false;
                            }
                            if (plModCan) {

                                PulsaENTERUnd();

                            }

                            this.piFoco = 7;
                            EnviaFocoNext();

                            if (SiFinLinea()) {
                                ValidaLinea();

                            }

                        }
                    }
                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etUnd.getText().toString().trim().equals(""))) {
                            // Drops the last character of the trimmed text: "12.5" becomes "12.".
                            // Trailing spaces are lost as well.
                            etUnd.setText(etUnd.getText().toString().trim().substring(0, etUnd.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    // While plSwPri is set, the first key replaces the field's content instead of
                    // appending to it. The flag is cleared after one use.
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etUnd.setText("");
                    }
                    etUnd.setText(etUnd.getText() + lcKey);
                }

                break;



            case 8:             //Can

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {

                        if (!(etCan.getText().toString().trim().equals(""))) {

                            // Cleared before PulsaENTERCan, so a true value afterwards can only
                            // come from that call. In that case focus stays on quantity.
                            plEntryCan = false;

                            // A weighted article with trace "1", a filled lot and more than 15
                            // characters is taken as a scanned code, not a typed quantity.
                            if ((plPeso) && (oArticulo.getTrz().trim().equals("1")) &&
                                    (etCan.getText().toString().trim().length() > 15) &&
                                    (!(etLote.getText().toString().trim().equals(""))))
                            {
                                LeidoScan(etCan.getText().toString().trim());
                                plYaLEAVECan = true;
                            } else {

                                PulsaENTERCan();

                                this.piFoco = 8;
                                plYaLEAVECan = true;

                                if (plEntryCan) {
                                    etCan.requestFocus();
                                } else {

                                    EnviaFocoNext();

                                    if (SiFinLinea()) {
                                        ValidaLinea();

                                    }

                                }


                            }
                        }
                    }
                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etCan.getText().toString().trim().equals(""))) {
                            etCan.setText(etCan.getText().toString().trim().substring(0, etCan.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etCan.setText("");
                    }
                    etCan.setText(etCan.getText() + lcKey);
                }

                break;

            case 9:             //Lote

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!(etLote.getText().toString().trim().equals(""))) {

                            this.piFoco = 9;

                            // While quantity entry is still pending, Lote sends focus back to the
                            // quantity field instead of moving on.
                            if (plEntryCan) {
                                etCan.requestFocus();
                            } else {

                                EnviaFocoNext();

                                if (SiFinLinea()) {
                                    ValidaLinea();

                                }
                            }

                        }
                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etLote.getText().toString().trim().equals(""))) {
                            etLote.setText(etLote.getText().toString().trim().substring(0, etLote.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etLote.setText("");
                    }
                    etLote.setText(etLote.getText() + lcKey);
                }

                break;

            case 10:            //Prec

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!(etPrec.getText().toString().trim().equals(""))) {

                            plModPre = true;
                            // plModPre only records whether the price changed. TestPrecio runs
                            // either way.
                            if (etPrec.getText().toString().equals(pcYaPre))  {
                                plModPre = false;
                            }

                            TestPrecio();

                            this.piFoco = 10;

                            EnviaFocoNext();

                            if (SiFinLinea()) {
                                ValidaLinea();

                            }

                        }
                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etPrec.getText().toString().trim().equals(""))) {
                            etPrec.setText(etPrec.getText().toString().trim().substring(0, etPrec.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etPrec.setText("");
                    }
                    etPrec.setText(etPrec.getText() + lcKey);
                }

                break;

            case 11:            //Dto
                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        // Focus leaves the discount field before TestDto. Unlike the other fields,
                        // SIG here also runs on blank text.
                        etAlm.requestFocus();               //salgo del dto
                        TestDto();
                        this.piFoco = 11;

                        EnviaFocoNext();

                        if (SiFinLinea()) {
                            ValidaLinea();
                        }

                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etDto.getText().toString().trim().equals(""))) {
                            etDto.setText(etDto.getText().toString().trim().substring(0, etDto.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etDto.setText("");
                    }
                    etDto.setText(etDto.getText() + lcKey);
                }

                break;

            case 3:         //Alm

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!(etAlm.getText().toString().trim().equals(""))) {
                            plModCan = true;
                            if (etAlm.getText().toString().equals(pcYaAlm))  {
                                plModCan = false;
                            }

                            // Any change to a packing field recomputes the quantity and then the
                            // line amount, in that order.
                            if (plModCan) {
                                fxCan(true);
                                fxImpLin();
                            }

                            this.piFoco = 3;
                            plYaLEAVEAlm = true;


                            EnviaFocoNext();

                            if (SiFinLinea()) {
                                ValidaLinea();

                            }

                        }
                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etAlm.getText().toString().trim().equals(""))) {
                            etAlm.setText(etAlm.getText().toString().trim().substring(0, etAlm.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etAlm.setText("");
                    }
                    etAlm.setText(etAlm.getText() + lcKey);
                }

                break;

            case 4:         //Bas

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!(etBas.getText().toString().trim().equals(""))) {
                            plModCan = true;
                            if (etBas.getText().toString().equals(pcYaBas))  {
                                plModCan = false;
                            }
                            if (plModCan) {
                                fxCan(true);
                                fxImpLin();
                            }
                            this.piFoco = 4;
                            plYaLEAVEBas = true;


                            EnviaFocoNext();

                            if (SiFinLinea()) {
                                ValidaLinea();

                            }

                        }
                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etBas.getText().toString().trim().equals(""))) {
                            etBas.setText(etBas.getText().toString().trim().substring(0, etBas.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etBas.setText("");
                    }
                    etBas.setText(etBas.getText() + lcKey);
                }

                break;

            case 5:         //Log

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!(etLog.getText().toString().trim().equals(""))) {
                            plModCan = true;
                            if (etLog.getText().toString().equals(pcYaLog))  {
                                plModCan = false;
                            }
                            if (plModCan) {
                                fxCan(true);
                                fxImpLin();
                            }
                            this.piFoco = 5;
                            plYaLEAVELog = true;


                            EnviaFocoNext();

                            if (SiFinLinea()) {
                                ValidaLinea();

                            }

                        }
                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etLog.getText().toString().trim().equals(""))) {
                            etLog.setText(etLog.getText().toString().trim().substring(0, etLog.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etLog.setText("");
                    }
                    etLog.setText(etLog.getText() + lcKey);
                }

                break;

            case 6:         //Com

                if (plSiOp) {
                    if (lcKey.trim().equals("SIG")) {
                        if (!(etCom.getText().toString().trim().equals(""))) {
                            plModCan = true;
                            if (etCom.getText().toString().equals(pcYaCom))  {
                                plModCan = false;
                            }
                            if (plModCan) {
                                fxCan(true);
                                fxImpLin();
                            }
                            this.piFoco = 6;
                            plYaLEAVECom = true;


                            EnviaFocoNext();

                            if (SiFinLinea()) {
                                ValidaLinea();

                            }

                        }
                    }

                    if (lcKey.trim().equals("RETRO")) {
                        if (!(etCom.getText().toString().trim().equals(""))) {
                            etCom.setText(etCom.getText().toString().trim().substring(0, etCom.getText().toString().trim().length() - 1));
                        }
                    }

                } else {
                    if (this.plSwPri) {
                        this.plSwPri = false;
                        etCom.setText("");
                    }
                    etCom.setText(etCom.getText() + lcKey);
                }

                break;


        }

    }

    /**
     * Each call toggles the reason spinner. If character 33 of pcUsuVAR is "1", price editing is
     * opened while the spinner shows and locked when it hides.
     */
    private void MuestraCadu() {
        if (spmotivo.getVisibility() == View.GONE) {
            spmotivo.setVisibility(View.VISIBLE);

            if (pcUsuVAR.substring(32, 33).trim().equals("1")) {
                etPrec.setFocusableInTouchMode(true);
                etPrec.setFocusable(true);
                etPrec.setEnabled(true);
            }

            // The default reason comes from character 3 of Varios, which must be at least 3
            // characters long. A letter not listed keeps the current selection, and a null Varios
            // selects "Recuperable".
            if(oGeneral.getVarios() != null) {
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
            } else {
                spmotivo.setSelection(MotivoAdapter.getPosition("Recuperable"));
            }
        } else {

            spmotivo.setVisibility(View.GONE);

            if (pcUsuVAR.substring(32, 33).trim().equals("1")) {
                etPrec.setFocusableInTouchMode(false);
                etPrec.setFocusable(false);
                etPrec.setEnabled(false);
            }


        }
    }

    /**
     * Flips the sign of the focused field: "3" becomes "-3" and "-3" becomes "3". Lote and Prec
     * are ignored.
     */
    private void PulsaMenos() {


        // A focused Und field takes precedence over the stored piFoco.
        if (this.etUnd.isFocused()) {
            this.piFoco = 7;
        }

        switch (piFoco) {

            case 11:
                if (MdShared.isNumerico(etDto.getText().toString().trim(), piDeciDto)) {
                    float pnCanAux = 0;
                    pnCanAux = StringTofloat(etDto.getText().toString().trim());

                    pnCanAux = 0 - pnCanAux;

                    etDto.setText(fFormataVer(pnCanAux, piDeciDto));
                }

                break;


            case 7:
                // The quantity fields also toggle the reason spinner, so a second press hides it
                // again.
                MuestraCadu();

                // Weighted articles keep Und as a whole number. Otherwise Und uses the quantity
                // decimals.
                if (plPeso) {
                    if (MdShared.isNumerico(etUnd.getText().toString().trim(), 0)) {

                        int pnCanAux = 0;
                        pnCanAux = Integer.parseInt(etUnd.getText().toString().trim());

                        pnCanAux = 0 - pnCanAux;

                        etUnd.setText(fFormataVer(pnCanAux, 0));

                    }

                } else {
                    if (MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan)) {

                        float pnCanAux = 0;
                        pnCanAux = StringTofloat(etUnd.getText().toString().trim());

                        pnCanAux = 0 - pnCanAux;

                        etUnd.setText(fFormataVer(pnCanAux, piDeciCan));
                    }
                }

                break;

            case 8:
                MuestraCadu();

                if (MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) {
                    float pnCanAux = 0;
                    pnCanAux = StringTofloat(etCan.getText().toString().trim());

                    pnCanAux = 0 - pnCanAux;

                    etCan.setText(fFormataVer(pnCanAux, piDeciCan));
                }

                break;

            case 3:
                MuestraCadu();

                if (MdShared.isNumerico(etAlm.getText().toString().trim(), 0)) {

                    int pnCanAux = 0;
                    pnCanAux = Integer.parseInt(etAlm.getText().toString().trim());

                    pnCanAux = 0 - pnCanAux;

                    etAlm.setText(fFormataVer(pnCanAux, 0));

                }

                break;

            case 4:
                MuestraCadu();

                if (MdShared.isNumerico(etBas.getText().toString().trim(), 0)) {

                    int pnCanAux = 0;
                    pnCanAux = Integer.parseInt(etBas.getText().toString().trim());

                    pnCanAux = 0 - pnCanAux;

                    etBas.setText(fFormataVer(pnCanAux, 0));

                }

                break;

            case 5:
                MuestraCadu();

                if (MdShared.isNumerico(etLog.getText().toString().trim(), 0)) {

                    int pnCanAux = 0;
                    pnCanAux = Integer.parseInt(etLog.getText().toString().trim());

                    pnCanAux = 0 - pnCanAux;

                    etLog.setText(fFormataVer(pnCanAux, 0));

                }

                break;

            case 6:
                MuestraCadu();

                if (MdShared.isNumerico(etCom.getText().toString().trim(), 0)) {

                    int pnCanAux = 0;
                    pnCanAux = Integer.parseInt(etCom.getText().toString().trim());

                    pnCanAux = 0 - pnCanAux;

                    etCom.setText(fFormataVer(pnCanAux, 0));

                }

                break;


        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Any other orientation value keeps the previous plTumbado.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            plTumbado = true;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            plTumbado = false;

        }

        ParametrosTumbado();

    }

    /**
     * Only a small device in landscape hides the system keyboard and shows the built-in keypad.
     * Every other case does the reverse.
     */
    private void ParametrosTumbado() {

        if (plTumbado == true && plDispoGrande == false) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            lyTeclado.setVisibility(View.VISIBLE);

        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            lyTeclado.setVisibility(View.GONE);

        }

    }

    /**
     * Returns false if the database cannot be opened, leaving db as it was, and clears plYabtnTrz.
     */
    private boolean AbrirBD() {

        try {
            myBDAdapter = new GestorBD(getActivity());
            db = myBDAdapter.getWritableDatabase();
        } catch (Exception ex) {
            plYabtnTrz = false;
            return false;
        }

        return true;

    }

    /**
     * show() only schedules the fragment transaction, so the field set after it is still in place
     * when the dialog builds its views.
     */
    private void DialogoTexto() {

        DialogoTexto openDialog = new DialogoTexto();
        openDialog.mListener = this;               //Con esto se llama al listener de abajo
        openDialog.setCancelable(false);

        openDialog.show(getFragmentManager(), "");

        // Null becomes "" so the dialog never gets a null description.
        if (pcYaDesc1 == null) {
            pcYaDesc1 = "";
        }
        openDialog.pcYaDesc1 = pcYaDesc1;

    }



}
