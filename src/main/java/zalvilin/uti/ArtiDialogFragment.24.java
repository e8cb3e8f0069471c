package zalvilin.uti;

import android.widget.CheckBox;
import androidx.fragment.app.DialogFragment;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;

public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {


    public int piDeciPre;
    public Articulo oArticulo;
    public PedidosCab oPedidosCab;
    public General oGeneral;

    private CheckBox chkCoe;

    private int piCETip, piCEApl;
    private String pcCECla = "";

    private float pdCEVal, pdCoeDesRES, pdCoePreRES, pdCoePreAJU;
    private String pcCoeTipRES = "", pcCoeMensa = "", pcCoeDes = "";

    private int piOfTip, piOfApl;
    private String pcOfCla = "";
    private float pdOfVal, pdOfPor, pdOfDesRES, pdOfPreRES;
    private String pcOfTipRES = "", pcOfeMensa = "";


    /**
     * Clears every condition result; with pcCECla empty, fxOfe ignores the condition and never
     * reads chkCoe or the settings flag.
     */
    private void AceraCE() {
        piCETip = 0;
        piCEApl = 0;
        pcCECla = "";
        pdCEVal = 0;
        pdCoeDesRES = 0;
        pdCoePreRES = 0;
        pcCoeTipRES = "";
        pdCoePreAJU = 0;
        pcCoeMensa = "";
        pcCoeDes = "";
    }

    private void fxOfe(boolean Acera, boolean Lee) {
        float Tarifa = 0;
        // Only tariffs 1 to 6 are mapped; any other value leaves Tarifa at 0, so the offer's base
        // price becomes 0.
        switch (oPedidosCab.getTari()) {
            case 1:
                Tarifa = oArticulo.getTar1();
                break;
            case 2:
                Tarifa = oArticulo.getTar2();
                break;
            case 3:
                Tarifa = oArticulo.getTar3();
                break;
            case 4:
                Tarifa = oArticulo.getTar4();
                break;
            case 5:
                Tarifa = oArticulo.getTar5();
                break;
            case 6:
                Tarifa = oArticulo.getTar6();
                break;
        }
        // With both flags false, the offer fields already loaded are reused as they stand,
        // including values that case 4 rounded on an earlier call.
        if (Acera || Lee) {
            AceraOfertas();
            LeeCondicionesOFE();
        }
        // With no offer key, nothing below runs and the previous offer results stay in place.
        if (!pcOfCla.trim().equals("")) {
            pdOfDesRES = 0;
            pdOfPreRES = MdShared.Redondea(Tarifa, piDeciPre);
            pcOfTipRES = "%";
            // When a condition applies and its checkbox is ticked, the condition's discount, price
            // and type replace the plain tariff price. chkCoe must be set whenever pcCECla is not
            // blank.
            if (!pcCECla.trim().equals("")) {
                if (chkCoe.isChecked()) {
                    if (!pcOfCla.trim().equals("")) {
                        pdOfDesRES = pdCoeDesRES;
                        pdOfPreRES = MdShared.Redondea(pdCoePreRES, piDeciPre);
                        pcOfTipRES = pcCoeTipRES;
                    }
                }
            }
            // Base price for offers; uses the adjusted condition price when the setting's 9th flag is "0"
            float pdPreNCM = pdOfPreRES;
            if (!pcCECla.trim().equals("")) {
                // getFun() must hold at least 9 characters here, or substring throws.
                if (oGeneral.getFun().substring(8, 9).equals("0")) {
                    pdPreNCM = pdCoePreAJU;
                }
            }
//OFERTA
            switch (piOfTip) {
                case 1:
                    pcOfeMensa = "PVP " + MdShared.fFormataVer(pdOfVal, oGeneral.getDeciPre()).trim();
                    pdOfDesRES = 0;
                    pdOfPreRES = MdShared.Redondea(pdOfVal, piDeciPre);
                    pcOfTipRES = "%";
                    break;
                // Cases 2, 3, 5, 7, 9 and 11 only build the message; price and discount keep the
                // tariff or condition values set above.
                case 2:
                    pcOfeMensa = MdShared.fFormataVer(pdOfVal, oGeneral.getDeciCan()).trim() + " x " + MdShared.fFormataVer(pdOfPor, oGeneral.getDeciCan()).trim();
                    break;
                case 3:
                    pcOfeMensa = "OBSQ." + MdShared.fFormataVer(pdOfVal, oGeneral.getDeciCan()).trim() + " x " + MdShared.fFormataVer(pdOfPor, oGeneral.getDeciCan()).trim();
                    break;
                case 4:
                    // Overwrites the loaded offer value and percentage with their rounded forms.
                    pdOfVal = MdShared.Redondea(pdOfVal, oGeneral.getDeciPre());
                    pdOfPor = MdShared.Redondea(pdOfPor, 2);
                    pcOfeMensa = "% DTO.";
                    pdOfDesRES = pdOfPor;
                    pdOfPreRES = pdOfVal;
                    pcOfTipRES = "%";
                    break;
                case 5:
                    pcOfeMensa = MdShared.fFormataVer(pdOfVal, oGeneral.getDeciCan()).trim() + " a " + MdShared.fFormataVer(pdOfPor, oGeneral.getDeciPre()).trim();
                    break;
                case 6:
                    pcOfeMensa = "TARIFA " + MdShared.fFormataVer((float) pdOfPor, 0);
                    pdOfDesRES = 0;
                    pdOfPreRES = MdShared.Redondea(pdOfVal, piDeciPre);
                    pcOfTipRES = "%";
                    break;
                case 7:
                    if (pdOfVal == 0 || pdOfPor == 0) {
                        pcOfeMensa = "PROM. " + "A + B";
                    } else {
                        pcOfeMensa = "PROM. " + MdShared.fFormataVer((float) pdOfVal, oGeneral.getDeciCan()).trim() + " + " + MdShared.fFormataVer((float) pdOfPor, oGeneral.getDeciCan());
                    }
                    break;
                case 8:
                    pcOfeMensa = "IMP.DTO. " + MdShared.fFormataVer(pdOfVal, oGeneral.getDeciPre()).trim();
                    // Apl 1 keeps the price and carries the amount as an amount discount, type
                    // "I". Otherwise the amount comes off the price: 10.00 base less 1.50 gives
                    // 8.50 with discount 0.
                    if (piOfApl == 1) {
                        pdOfDesRES = pdOfVal;
                        pdOfPreRES = MdShared.Redondea(pdPreNCM, piDeciPre);
                        pcOfTipRES = "I";
                    } else {
                        pdOfDesRES = 0;
                        pdOfPreRES = MdShared.Redondea(pdPreNCM - pdOfVal, piDeciPre);
                        pcOfTipRES = "%";
                    }
                    break;
                case 9:
                    pcOfeMensa = "DTO.TABLA " + MdShared.fFormataVer((float) pdOfPor, 0);
                    break;
                case 10:
                    pcOfeMensa = "DTO.TABLA " + MdShared.fFormataVer((float) pdOfPor, 0);
                    pdOfDesRES = 0;
                    pdOfPreRES = MdShared.Redondea(pdPreNCM, piDeciPre);
                    pcOfTipRES = "%";
                    break;
                case 11:
                    // An apply mode outside 1 to 3 leaves the previous message unchanged.
                    if (piOfApl == 1) {
                        pcOfeMensa = "2a.Und." + MdShared.fFormataVer(pdOfVal, 2) + " % Dto.";
                    }
                    if (piOfApl == 2) {
                        pcOfeMensa = "2a.Und. a " + MdShared.fFormataVer(pdOfVal, oGeneral.getDeciPre());
                    }
                    if (piOfApl == 3) {
                        pcOfeMensa = "2a.Und." + MdShared.fFormataVer(pdOfVal, 2) + " Imp.Dto.";
                    }
                    break;
                case 12:
                    pcOfeMensa = "DTO.TABLA " + MdShared.fFormataVer((float) pdOfPor, 0);
                    pdOfDesRES = 0;
                    pdOfPreRES = MdShared.Redondea(pdPreNCM, piDeciPre);
                    pcOfTipRES = "%";
                    break;

            }
        }
    }

    public interface onSubmitListener {
        void setOnSubmitListener(String pcMens, PedidosLin oPedidosLin, boolean pbAcu, boolean pbBoni);
    }
}
