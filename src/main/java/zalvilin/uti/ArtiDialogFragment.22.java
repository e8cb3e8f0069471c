package zalvilin.uti;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.Combo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;

/**
 * Dialog for one article line of a document. It implements the submit listeners of the
 * traceability, text, EAN and preview dialogs so their results come back here.
 */
public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener,
        DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {

    public Articulo oArticulo;
    public Cliente oCliente;
    public PedidosLin oPedidosLin;
    public PedidosCab oPedidosCab;
    public General oGeneral;

    public int piDeciCan;
    public int piDeciPre;
    public int piDeciDto;
    public String pcUsuVAR;
    public String pcGesCAM;
    public String pcShLicencia;
    public String pcTipoDocu;
    public String pcGenFun;
    public String pcProvNota;
    public String pcDocDoc;

    public boolean plSRCDLin;
    public float pdDtoAntes;
    public float pdPreAntes;
    public boolean plSWFR;
    Spinner spInci, spmotivo;
    private TextView lblNomLote;
    private ArrayAdapter<String> MotivoAdapter;
    private ArrayList<Combo> arrInci=new ArrayList<Combo>();

    private float pdCoeDesRES;
    private float pdCoePreRES;
    private float pdCoePreAJU;

    private float pdOfPreRES;
    private float pdOfDesRES;

    private boolean plPepsico=false;

    private float pdPrePor;
    private float pdPreVal;
    private int piPreTip;

    private float pdOfPor;
    private float pdOfVal;
    private int piOfTip;
    private int piOfApl;

    private float pdCEVal;
    private int piCETip;
    private int piCEApl;

    private float pdFianza;
    private boolean plCargandoModi;

    private float pdPreEPorc = 0;
    private String pcPreERefe = "";

    private String pcCECla = "";
    private String pcCoeTipRES = "";
    private String pcCoeMensa = "";

    private String pcOfCla = "";
    private String pcOfTipRES = "";
    private String pcOfeMensa = "";
    private String pcPreCla = "";

    private EditText etPrec,etDto, etCom, etLog,etBas, etAlm, etNeto, etUnd, etCan,etLote,etCanTot;

    private Button btnPrecio, btnDto, btnPrE, btnOfe, btnCoe, btnProm, btnTRZ;

    private CheckBox chkPre, chkOfe, chkCoe;

    public boolean plSiProvision=false;

    /**
     * Callback for the finished line: a result string, the line, and two flags whose meaning is
     * set by the caller.
     */
    public interface onSubmitListener {
        void setOnSubmitListener(String lcResultado, PedidosLin oLinea, boolean lbOpcion, boolean lbCambio);
    }

    /**
     * Fills the dialog from an existing line (oPedidosLin). plCargandoModi stays true from here
     * until the last step, so handlers can tell this load apart from user edits. fxAgru,
     * PantaArticulo and fxCan run first, before any line values are written into the fields.
     */
    private void PintaModi() {

        plCargandoModi = true;
        fxAgru();

        PantaArticulo();
        fxCan(false);

        // When plSRCDLin is false, the CoE, offer and special-price state is restored from the
        // line. Otherwise, only CoE and offer results already held in the fields are reapplied,
        // and only if their checkbox is ticked.
        if (!plSRCDLin) {
            //Precio
            if (oPedidosLin.getCan() != 0) {
                // The price is only shown when the line quantity is non-zero. The plSRCDLin branch
                // shows it always.
                etPrec.setText(fFormataVer(oPedidosLin.getPrecio(), piDeciPre));
            }
            //Cantidades
            if (oArticulo.getTipArt().trim().equals("2")) {
                if (etLog.getVisibility() == View.VISIBLE) {
                    etLog.setText(fFormataVer(oPedidosLin.getCANLog(), 0));
                }
                if (etCom.getVisibility() == View.VISIBLE) {
                    etCom.setText(fFormataVer(oPedidosLin.getCANCom(), 0));
                }
                if (oPedidosLin.getSiUnd().trim().equals("1")) {
                    etUnd.setText(fFormataVer(oPedidosLin.getUnd(), 0));
                }
                etNeto.setText(fFormataVer(oPedidosLin.getCan(), piDeciCan));
                // For any document other than "Pedido", the line quantity goes to the total field
                // and the entry field starts at 0.
                if (!pcDocDoc.trim().equals("Pedido")) {
                    etCanTot.setText(fFormataVer(oPedidosLin.getCan(),piDeciCan).trim());
                    etCan.setText(fFormataVer(0,piDeciCan));
                }
                else{
                    etCan.setText(fFormataVer(oPedidosLin.getCan(),piDeciCan));
                }
            } else {
                etAlm.setText(fFormataVer(oPedidosLin.getCANAlm(), 0));
                etBas.setText(fFormataVer(oPedidosLin.getCANBas(), 0));
                etLog.setText(fFormataVer(oPedidosLin.getCANLog(), 0));
                etCom.setText(fFormataVer(oPedidosLin.getCANCom(), 0));
                etUnd.setText(fFormataVer(oPedidosLin.getCANCsm(), piDeciCan));
                etCan.setText(fFormataVer(oPedidosLin.getCan(), piDeciCan));
            }

            //Descuento
            if (oPedidosLin.getTDto().trim().equals("%")) {
                btnDto.setText("Dto(%)");
                etDto.setText(MdShared.fFormataVer(oPedidosLin.getDto(),piDeciDto));
            }
            else {
                btnDto.setText("Dto(I)");
                etDto.setText(MdShared.fFormataVer(pdCoeDesRES,piDeciPre));
            }

            //Fianza
            if (oPedidosLin.getFia().trim().equals("1")) {
                btnPrecio.setText("Fianza");
            }
            //CoE
            if (oPedidosLin.getCoE().trim().equals("1")) {
                chkCoe.setVisibility(View.VISIBLE);
                chkCoe.setChecked(true);
                btnCoe.setVisibility(View.VISIBLE);
                piCETip = oPedidosLin.getCoETip();
                piCEApl = oPedidosLin.getCoEApli();
                pcCECla = oPedidosLin.getCoECla();
                pdCEVal = oPedidosLin.getCoEVal();
                pdCoeDesRES = oPedidosLin.getCoEDtoRES();
                pdCoePreRES = oPedidosLin.getCoEPreRES();
                pcCoeTipRES = oPedidosLin.getCoETipRES();
                pdCoePreAJU = oPedidosLin.getCoEPreAJU();
                pcCoeMensa = oPedidosLin.getCoELab();
            } else {
                if (!plSRCDLin) {
                    chkCoe.setVisibility(View.GONE);
                    chkCoe.setChecked(false);
                    btnCoe.setVisibility(View.GONE);
                    AceraCE();

                    // CoE is recomputed only without plSWFR, with flag 8 of getFun and flag 18 of
                    // getCliSW set, and with no provision note. getFun needs at least 8 characters
                    // and getCliSW at least 18, or substring throws.
                    if (!plSWFR && oGeneral.getFun().substring(7, 8).equals("1")) {
                        if (pcProvNota.trim().equals("") && oCliente.getCliSW().substring(17, 18).equals("1")) {
                            fxCOE(true);
                            // A condition was found, so the box is offered but left unticked.
                            if (!pcCECla.trim().equals("")) {
                                chkCoe.setVisibility(View.VISIBLE);
                                chkCoe.setChecked(false);
                            }
                        }
                    }
                }
            }

            //Ofertas
            if (oPedidosLin.getOfe().trim().equals("1")){
                chkOfe.setVisibility(View.VISIBLE);
                chkOfe.setChecked(true);
                // Without flag 4 of pcGesCAM, a restored offer cannot be unticked.
                if (!pcGesCAM.substring(3,4).trim().equals("1")){
                    chkOfe.setEnabled(false);
                }
                btnOfe.setVisibility(View.VISIBLE);
                piOfTip = oPedidosLin.getOfeTip();
                piOfApl = oPedidosLin.getOfeApli();
                pcOfCla = oPedidosLin.getOfeCla();
                pdOfPor = oPedidosLin.getOfeAdi();
                pdOfVal = oPedidosLin.getOfeValor();
                pdOfDesRES = oPedidosLin.getOfeDtoRES();
                pdOfPreRES = oPedidosLin.getOfePreRES();
                pcOfTipRES = oPedidosLin.getOfeTipRES();
                pcOfeMensa = oPedidosLin.getOfeLabel();
                // A non-zero offer discount replaces the discount shown above.
                if (pdOfDesRES != 0) {
                    etDto.setText(fFormataVer(pdOfDesRES,piDeciDto));
                }
            }
            else {
                if (!plSRCDLin) {
                    chkOfe.setVisibility(View.GONE);
                    chkOfe.setChecked(false);
                    btnOfe.setVisibility(View.GONE);
                    AceraOfertas();
                    // Same gating as CoE, but on flag 7 of getFun and flag 17 of getCliSW.
                    if (!plSWFR && oGeneral.getFun().substring(6, 7).equals("1")) {
                        if (pcProvNota.trim().equals("") && oCliente.getCliSW().substring(16, 17).equals("1")) {
                            fxOfe(false, true);
                            if (!pcOfCla.trim().equals("")) {
                                chkOfe.setVisibility(View.VISIBLE);
                                chkOfe.setChecked(false);
                            }
                        }
                    }
                }
            }
            //Precios Especiales
            if (oPedidosLin.getPrE().trim().equals("1")){
                chkPre.setVisibility(View.VISIBLE);
                chkPre.setChecked(true);
                if (!pcGesCAM.substring(4,5).trim().equals("1")){
                    chkPre.setEnabled(false);
                }
                btnPrE.setVisibility(View.VISIBLE);
                // Under licence "MOR" the special-price controls stay hidden, but the values below
                // are still loaded.
                if (pcShLicencia.trim().equals("MOR")) {
                    chkPre.setVisibility(View.GONE);
                    btnPrE.setVisibility(View.GONE);
                }

                piPreTip = oPedidosLin.getPrETipo();
                pcPreCla = oPedidosLin.getPrECla();
                pdPrePor = oPedidosLin.getPrEAdi();
                pdPreVal = oPedidosLin.getPrEVal();
            }
            else {
                if (!plSRCDLin) {
                    chkPre.setVisibility(View.GONE);
                    chkPre.setChecked(false);
                    btnPrE.setVisibility(View.GONE);
                    AceraPrE();
                }
            }
            //Motivos
            if (((pcTipoDocu.trim().equals("D") && oPedidosLin.getCan()>0) || ((pcTipoDocu.trim().equals("V") && oPedidosLin.getCan()<0)))) {
                spmotivo.setVisibility(View.VISIBLE);
                // Flag 33 of pcUsuVAR lets the price be edited on such lines. pcUsuVAR needs at
                // least 33 characters.
                if (pcUsuVAR.substring(32,33).trim().equals("1")){
                    etPrec.setFocusableInTouchMode(true);
                    etPrec.setFocusable(true);
                    etPrec.setEnabled(true);
                }
                // Only "Recuperable" shows the lot and traceability controls, and only on a
                // "Pedido". The other reasons hide them.
                if (oPedidosLin.getRecu().trim().equals("R")){
                    spmotivo.setSelection(MotivoAdapter.getPosition("Recuperable"));
                    if (pcDocDoc.trim().equals("Pedido")) {
                        lblNomLote.setVisibility(View.VISIBLE);
                        etLote.setVisibility(View.VISIBLE);
                        btnTRZ.setVisibility(View.VISIBLE);
                    }
                }
                if (oPedidosLin.getRecu().trim().equals("C")){
                    spmotivo.setSelection(MotivoAdapter.getPosition("Caducado"));
                    if (pcDocDoc.trim().equals("Pedido")) {
                        lblNomLote.setVisibility(View.GONE);
                        etLote.setVisibility(View.GONE);
                        btnTRZ.setVisibility(View.GONE);
                    }
                }
                if (oPedidosLin.getRecu().trim().equals("D")){
                    spmotivo.setSelection(MotivoAdapter.getPosition("Deteriorado"));
                    if (pcDocDoc.trim().equals("Pedido")) {
                        lblNomLote.setVisibility(View.GONE);
                        etLote.setVisibility(View.GONE);
                        btnTRZ.setVisibility(View.GONE);
                    }
                }
                if (oPedidosLin.getRecu().trim().equals("O")){
                    spmotivo.setSelection(MotivoAdapter.getPosition("Otros Motivos"));
                    if (pcDocDoc.trim().equals("Pedido")) {
                        lblNomLote.setVisibility(View.GONE);
                        etLote.setVisibility(View.GONE);
                        btnTRZ.setVisibility(View.GONE);
                    }
                }

            }
            else{
                spmotivo.setVisibility(View.GONE);
                if (pcDocDoc.trim().equals("Pedido")) {
                    lblNomLote.setVisibility(View.GONE);
                    etLote.setVisibility(View.GONE);
                    btnTRZ.setVisibility(View.GONE);
                }
            }

            //Incidencias
            spInci.setSelection(0);
            for (int i = 0; i < arrInci.size(); i++) {
                if (arrInci.get(i).getCod().trim().equals(oPedidosLin.getInci())) {
                    spInci.setSelection(i);
                    break;
                }
            }

            //Promociones
            btnProm.setVisibility(View.VISIBLE);
            // The promotions button is hidden when characters 2 and 3 of the trimmed cVarios are
            // both "0". This needs at least 3 characters after trimming.
            if (oArticulo.getcVarios().trim().substring(1,2).equals("0") && oArticulo.getcVarios().trim().substring(2,3).equals("0")){
                btnProm.setVisibility(View.GONE);
            }
            // A promoted line locks price and discount. Type 3 shows the pre-promotion discount as
            // an amount. Other types restore the pre-promotion price and percent discount.
            if (oPedidosLin.getProm()!=0) {
                etPrec.setEnabled(false);
                etDto.setEnabled(false);
                if (oPedidosLin.getProm()==3){
                    btnDto.setText("Prom(I)");
                    etDto.setText(fFormataVer(pdDtoAntes,piDeciPre));
                }
                else{
                    etPrec.setText(fFormataVer(pdPreAntes,piDeciPre));
                    btnDto.setText("Dto(%)");
                    etDto.setText(fFormataVer(pdDtoAntes,piDeciDto));
                }
                btnProm.setText("(X) Promociones");
            }
            else{
                btnProm.setText("Promociones");
            }
        }
        else{
            etPrec.setText(fFormataVer(oPedidosLin.getPrecio(), piDeciPre));

            if (oArticulo.getTipArt().trim().equals("2")) {
                if (etLog.getVisibility() == View.VISIBLE) {
                    etLog.setText(fFormataVer(oPedidosLin.getCANLog(), 0));
                }
                if (etCom.getVisibility() == View.VISIBLE) {
                    etCom.setText(fFormataVer(oPedidosLin.getCANCom(), 0));
                }
                if (oPedidosLin.getSiUnd().trim().equals("1")) {
                    etUnd.setText(fFormataVer(oPedidosLin.getUnd(), 0));
                }
                etNeto.setText(fFormataVer(oPedidosLin.getCan(), piDeciCan));

                etCanTot.setText(fFormataVer(oPedidosLin.getCan(),piDeciCan).trim());
                etCan.setText(fFormataVer(0,piDeciCan));
            } else {
                etAlm.setText(fFormataVer(oPedidosLin.getCANAlm(), 0));
                etBas.setText(fFormataVer(oPedidosLin.getCANBas(), 0));
                etLog.setText(fFormataVer(oPedidosLin.getCANLog(), 0));
                etCom.setText(fFormataVer(oPedidosLin.getCANCom(), 0));
                etUnd.setText(fFormataVer(oPedidosLin.getCANCsm(), piDeciCan));
                etCan.setText(fFormataVer(oPedidosLin.getCan(), piDeciCan));
                // With the quantity field locked, an article with Mult 1 and no consumption
                // quantity shows its full quantity as units.
                if (!etCan.isEnabled()) {
                    if (oArticulo.getMult()==1 && oPedidosLin.getCANCsm()==0){
                        etUnd.setText(fFormataVer(oPedidosLin.getCan(), piDeciCan));
                    }
                }
            }

            //Descuento
            if (oPedidosLin.getTDto().trim().equals("%")) {
                btnDto.setText("Dto(%)");
                etDto.setText(MdShared.fFormataVer(oPedidosLin.getDto(), piDeciDto));
            } else {
                btnDto.setText("Dto(I)");
                etDto.setText(MdShared.fFormataVer(pdCoeDesRES, piDeciPre));
            }
            //Fianza
            if (oPedidosLin.getFia().trim().equals("1")) {
                btnPrecio.setText("Fianza");
            }
            //CoE
            if (pcGenFun.substring(7, 8).trim().equals("1")) {
                if (pcProvNota.trim().equals("") && oCliente.getCliSW().substring(17, 18).equals("1")) {
                    if (!pcCECla.trim().equals("")) {

                        if (chkCoe.isChecked()) {
                            if (pcCoeTipRES.trim().equals("%")) {
                                btnDto.setText("Dto(%)");
                                etDto.setText(MdShared.fFormataVer(pdCoeDesRES, piDeciDto));
                            } else {
                                btnDto.setText("Dto(I)");
                                etDto.setText(MdShared.fFormataVer(pdCoeDesRES, piDeciPre));
                            }
                            etPrec.setText(MdShared.fFormataVer(pdCoePreRES, piDeciPre));
                        }
                    }
                }
            }
            //Ofertas
            if (pcGenFun.substring(6, 7).trim().equals("1")) {
                if (pcProvNota.trim().equals("") && oCliente.getCliSW().substring(16, 17).equals("1")) {
                    if (!pcOfCla.trim().equals("") && chkOfe.isChecked()) {

                        if (pcOfTipRES.trim().equals("%")) {
                            btnDto.setText("Dto(%)");
                            etDto.setText(MdShared.fFormataVer(pdOfDesRES, piDeciDto));
                        } else {
                            btnDto.setText("Dto(I)");
                            etDto.setText(MdShared.fFormataVer(pdOfDesRES, piDeciDto));
                        }
                        etPrec.setText(MdShared.fFormataVer(pdOfPreRES, piDeciPre));
                    }
                }
            }
        }

        if (oPedidosLin != null) {
            pcPreERefe = oPedidosLin.getcPrERefeEsta();
            pdPreEPorc = oPedidosLin.getdPrEExterna();
        }

        // A provision line is forced to price 0 with price, discount and promotions locked, and
        // the deposit cleared. It runs after both branches, so it overrides any price set above.
        if (!oPedidosLin.getcProvision().trim().equals("")) {
            etPrec.setText(fFormataVer(0, piDeciPre));
            etPrec.setEnabled(false);
            btnPrecio.setText("(Provision)");//Provisión
            etDto.setEnabled(false);
            btnDto.setEnabled(false);
            btnProm.setEnabled(false);

            plSiProvision = true;
            pdFianza = 0;
        }

        //Pepsico
        if (plPepsico && !pcProvNota.trim().equals("")){
            if (chkPre.isChecked()){
                chkPre.setEnabled(false);
            }

            if (chkOfe.isChecked()){
                chkOfe.setEnabled(false);
            }
            if (chkCoe.isChecked()){
                chkCoe.setEnabled(false);
            }
            etDto.setEnabled(false);
        }

        plCargandoModi = false;
    }


    /**
     * Computes the CoE result price (pdCoePreRES), discount (pdCoeDesRES), discount type and
     * adjusted net price (pdCoePreAJU) for the current article. plCargar first clears the state
     * and reloads the conditions.
     */
    private void fxCOE(boolean plCargar) {
        float loImp = 0;
        // Base price is the header tariff 1..6. Any other tariff leaves it at 0.
        switch (oPedidosCab.getTari()) {
            case 1:
                loImp = oArticulo.getTar1();
                break;
            case 2:
                loImp = oArticulo.getTar2();
                break;
            case 3:
                loImp = oArticulo.getTar3();
                break;
            case 4:
                loImp = oArticulo.getTar4();
                break;
            case 5:
                loImp = oArticulo.getTar5();
                break;
            case 6:
                loImp = oArticulo.getTar6();
                break;
        }

        if (plCargar) {
            AceraCE();
            LeeCondiciones();
        }

        if (!pcCECla.trim().equals("")) {
            switch (piCETip) {
                // pdCEVal names the tariff to use. A value outside 1..6 leaves pdCoePreRES as it
                // was.
                case 4: //Tarifas
                    pcCoeMensa = "TARIFA " + MdShared.fFormataVer(pdCEVal, oGeneral.getDeciPre()).trim();
                    if (pdCEVal == 1) {
                        pdCoePreRES = oArticulo.getTar1();
                    }
                    if (pdCEVal == 2) {
                        pdCoePreRES = oArticulo.getTar2();
                    }
                    if (pdCEVal == 3) {
                        pdCoePreRES = oArticulo.getTar3();
                    }
                    if (pdCEVal == 4) {
                        pdCoePreRES = oArticulo.getTar4();
                    }
                    if (pdCEVal == 5) {
                        pdCoePreRES = oArticulo.getTar5();
                    }
                    if (pdCEVal == 6) {
                        pdCoePreRES = oArticulo.getTar6();
                    }
                    pdCoeDesRES = 0;
                    pcCoeTipRES = "%";
                    break;
                case 3: //PVP
                    pcCoeMensa = "PVP " + MdShared.fFormataVer(pdCEVal, oGeneral.getDeciPre()).trim();
                    pdCoeDesRES = 0;
                    pdCoePreRES = MdShared.Redondea(pdCEVal,piDeciPre);
                    pcCoeTipRES = "%";
                    break;
                // Amount discount. A negative value is labelled as a surcharge ("QTO").
                case 2: //Descuento en importe
                    if (pdCEVal >= 0) {
                        pcCoeMensa = "IMP.DTO -" + MdShared.fFormataVer(pdCEVal, oGeneral.getDeciPre()).trim() + "%";
                    } else {
                        pcCoeMensa = "IMP.QTO -" + MdShared.fFormataVer((0 - pdCEVal), oGeneral.getDeciPre()).trim() + "%";
                    }
                    // Apl 1 folds the amount into the price, e.g. 10.00 - 1.50 = 8.50 with
                    // discount 0. Otherwise the price stays 10.00 with a 1.50 amount discount of
                    // type "I".
                    if (piCEApl == 1) {
                        pdCoeDesRES = 0;
                        pdCoePreRES = MdShared.Redondea(loImp - pdCEVal,oGeneral.getDeciPre());
                        pcCoeTipRES = "%";
                    } else {
                        pdCoeDesRES = pdCEVal;
                        pdCoePreRES = MdShared.Redondea(loImp,piDeciPre);
                        pcCoeTipRES = "I";
                    }
                    break;
                case 1: //Descuento al PVP
                    if (pdCEVal >= 0) {
                        pcCoeMensa = "DTO.PVP -" + MdShared.fFormataVer(pdCEVal, 2).trim() + "%";
                    } else {
                        pcCoeMensa = "QTO.PVP -" + MdShared.fFormataVer((0 - pdCEVal), 2).trim() + "%";
                    }
                    // Apl 1 folds the percent into the price, e.g. 10.00 at 15 gives 8.50.
                    // Otherwise the price stays 10.00 with a 15 % discount.
                    if (piCEApl == 1) {
                        pdCoeDesRES = 0;
                        pdCoePreRES = MdShared.Redondea(loImp - ((pdCEVal * loImp) / 100),oGeneral.getDeciPre());
                        pcCoeTipRES = "%";
                    } else {
                        pdCoeDesRES = pdCEVal;
                        pdCoePreRES = MdShared.Redondea(loImp,piDeciPre);
                        pcCoeTipRES = "%";
                    }
                    break;
            }
            // Net price after the discount: 10.00 at 15 % gives 8.50, and 10.00 less 1.50 of type
            // "I" gives 8.50. A zero price stays zero. For a condition type outside 1..4, this is
            // recomputed from the previous results.
            pdCoePreAJU = pdCoePreRES;
            if (pdCoePreAJU != 0) {

                if (pcCoeTipRES.trim().equals("%")) {
                    pdCoePreAJU = MdShared.Redondea(pdCoePreRES  -  (  (pdCoeDesRES * pdCoePreRES) / 100),oGeneral.getDeciPre());
                } else {
                    pdCoePreAJU = MdShared.Redondea(pdCoePreRES - pdCoeDesRES,oGeneral.getDeciPre());
                }
            }
            // The label is prefixed with characters 46 to 50 of the condition key. pcCECla must be
            // at least 50 characters long or substring throws.
            pcCoeMensa  = pcCECla.substring(45, 50) + " " + pcCoeMensa;
        }
    }
}
