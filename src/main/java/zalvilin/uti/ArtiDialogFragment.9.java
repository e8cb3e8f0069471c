package zalvilin.uti;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosLin;

/**
 * Dialog for entering an article line. It receives results from the traceability, text, EAN and
 * preview dialogs through their listeners.
 */
public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener,DialogoTexto.onSubmitListener,DialogoEAN.onSubmitListener,DialogoPrevi.onSubmitListener{
     /**
      * Callback shape for handing back the text and the PedidosLin, together with the
      * negative-quantity and EAN-read flags.
      */
     public interface onSubmitListener {
        void setOnSubmitListener(String pcTexto, PedidosLin aliPedidosLin,boolean plNegativo, boolean plLeeEAN);
    }
    public String pcUsuFUN;
    public String pcTipoTRZ;
    public String pcDocDoc;
    public SQLiteDatabase db;
    public Articulo oArticulo;
    public General oGeneral;
    public int piDeciPre=0;
    public int piDeciCan=0;
    public int piDeciDto=0;
    public String pcGesCAM;
    public String pcShLicencia;
    public String pcGenFun;
    private String pcCECla="";
    private float pdCoePreRES=0;
    private float pdCoeDesRES=0;
    private String pcCoeTipRES="";
    private float pdCoePreAJU=0;
    private String pcOfCla="";
    private int piOfTip=0;
    private float pdOfPor=0;
    private float pdOfPreRES=0;
    private float pdOfDesRES=0;
    private String pcOfTipRES="";
    private int piApl10=0;
    private String pcPreCla="";
    private float pdPre10=0;
    private boolean plModPre=false;
    private boolean plModDto=false;
    private Button btnCoe,btnOfe,btnPrE,btnDto;
    private CheckBox chkPre,chkOfe,chkCoe;
    public boolean plYabtnTrz=false;
    public boolean plDtoMercancia=false;
    private boolean plPeso=false;
    private EditText etBas,etLog,etCom,etUnd,etCan,etCanTot,etTara,etNeto,etLote,etPrec,etDto;
    public int piProm=0; //Permite o no usar ofertas, condiciones, etc ... $IFDEF $PROM$
    /**
     * Enables the field named by the short key "Bas", "Log", "Com", "Und" or "Can". Any other key
     * changes nothing.
     */
    private void fxCanA(String pcCampo){
        try {
            if (pcCampo.trim().equals("Bas")) {
                etBas.setFocusableInTouchMode(true);
                etBas.setFocusable(true);
                etBas.setEnabled(true);
            }
            if (pcCampo.trim().equals("Log")) {
                etLog.setEnabled(true);
                etLog.setFocusableInTouchMode(true);
                etLog.setFocusable(true);
            }
            if (pcCampo.trim().equals("Com")) {
                etCom.setFocusableInTouchMode(true);
                etCom.setFocusable(true);
                etCom.setEnabled(true);
            }
            if (pcCampo.trim().equals("Und")) {
                etUnd.setFocusableInTouchMode(true);
                etUnd.setFocusable(true);
                etUnd.setEnabled(true);
            }
            if (pcCampo.trim().equals("Can")) {
                etCan.setFocusableInTouchMode(true);
                etCan.setFocusable(true);
                etCan.setEnabled(true);
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "fxCanA() "+ex.getMessage(), Toast.LENGTH_LONG).show();
            plYabtnTrz=false;
        }
    }
    /**
     * Disables the field for the given key only if it is currently enabled. An unknown key changes
     * nothing.
     */
    private void fxCanI(String pcCampo){
        try {
            if (pcCampo.trim().equals("Bas") && etBas.isEnabled()) {
                etBas.setEnabled(false);
                etBas.setFocusableInTouchMode(false);
                etBas.setFocusable(false);
            }
            if (pcCampo.trim().equals("Log") && etLog.isEnabled()) {
                etLog.setEnabled(false);
                etLog.setFocusableInTouchMode(false);
                etLog.setFocusable(false);
            }
            if (pcCampo.trim().equals("Com") && etCom.isEnabled()) {
                etCom.setEnabled(false);
                etCom.setFocusableInTouchMode(false);
                etCom.setFocusable(false);
            }
            if (pcCampo.trim().equals("Und") && etUnd.isEnabled()) {
                etUnd.setEnabled(false);
                etUnd.setFocusableInTouchMode(false);
                etUnd.setFocusable(false);
            }
            if (pcCampo.trim().equals("Can") && etCan.isEnabled()) {
                etCan.setEnabled(false);
                etCan.setFocusableInTouchMode(false);
                etCan.setFocusable(false);
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "fxCanI() "+ex.getMessage(), Toast.LENGTH_LONG).show();
            plYabtnTrz=false;
        }
    }
    private String NombreAgru(int piAgru){
        String pcSql,pcNombre="",pcNombreAgr;
        int agAlm,agBas,agLog,agCom,agCsm;
        try{
            Reabre();
            pcNombreAgr="";
            // Codes 3 to 7 each name one grouping. The article's grouping code wins over the
            // general one, and 0 means unset. The default label such as "Und.Alm" stays if no row
            // matches. If several rows match, the last one wins.
            if(piAgru==3){
                pcNombreAgr="Und.Alm";
                if (oArticulo.getAgAlm()!=0 || oGeneral.getAgAlm()!=0){
                    agAlm=oArticulo.getAgAlm();
                    pcSql="SELECT fcAgrNombre FROM Agrupaciones where fiAgrCodigo = "+
                            (agAlm==0 ? oGeneral.getAgAlm() : agAlm);
                    Cursor cTem=db.rawQuery(pcSql,null);
                    if(cTem.moveToFirst()) {
                        do {
                            pcNombreAgr=cTem.getString(0);
                        } while (cTem.moveToNext());
                    }
                    cTem.close();
                }
            }
            if(piAgru==4){
                pcNombreAgr="Und.Bas";
                if (oArticulo.getAgBas()!=0 || oGeneral.getAgBas()!=0) {
                    agBas=oArticulo.getAgBas();
                    pcSql="SELECT fcAgrNombre FROM Agrupaciones where fiAgrCodigo = "+
                            (agBas==0 ? oGeneral.getAgBas() : agBas);
                    Cursor cTem=db.rawQuery(pcSql,null);
                    if(cTem.moveToFirst()) {
                        do {
                            pcNombreAgr=cTem.getString(0);
                        } while (cTem.moveToNext());
                    }
                    cTem.close();
                }
            }
            if(piAgru==5){
                pcNombreAgr="Und.Log";
                if (oArticulo.getAgLog()!=0 || oGeneral.getAgLog()!=0) {
                    agLog=oArticulo.getAgLog();
                    pcSql="SELECT fcAgrNombre FROM Agrupaciones where fiAgrCodigo = "+
                            (agLog==0 ? oGeneral.getAgLog() : agLog);
                    Cursor cTem=db.rawQuery(pcSql,null);
                    if(cTem.moveToFirst()) {
                        do {
                            pcNombreAgr=cTem.getString(0);
                        } while (cTem.moveToNext());
                    }
                    cTem.close();
                }
            }
            if(piAgru==6){
                pcNombreAgr="Und.Com";
                if (oArticulo.getAgCom()!=0 || oGeneral.getAgCom()!=0) {
                    agCom=oArticulo.getAgCom();
                    pcSql="SELECT fcAgrNombre FROM Agrupaciones where fiAgrCodigo = "+
                            (agCom==0 ? oGeneral.getAgCom() : agCom);
                    Cursor cTem=db.rawQuery(pcSql,null);
                    if(cTem.moveToFirst()) {
                        do {
                            pcNombreAgr=cTem.getString(0);
                        } while (cTem.moveToNext());
                    }
                    cTem.close();
                }
            }
            if(piAgru==7){
                pcNombreAgr="Und.Csm";
                if (oArticulo.getAgCsm()!=0 || oGeneral.getAgCsm()!=0) {
                    agCsm=oArticulo.getAgCsm();
                    pcSql="SELECT fcAgrNombre FROM Agrupaciones where fiAgrCodigo = "+
                            (agCsm==0 ? oGeneral.getAgCsm() : agCsm);
                    Cursor cTem2=db.rawQuery(pcSql,null);
                    if(cTem2.moveToFirst()) {
                        do {
                            pcNombreAgr=cTem2.getString(0);
                        } while (cTem2.moveToNext());
                    }
                    cTem2.close();
                }
            }
            // Code 8 gives the quantity label. It is the unit-of-measure label when the article
            // type is "2" or pdTamC is 1, otherwise "Cantidad". Codes outside 3 to 8 return an
            // empty string.
            if(piAgru==8){
                if (oArticulo.getTipArt().trim().equals("2")||pdTamC==1) {
                    pcNombre=fxLabCan(oArticulo.getMed(), false);
                }else{
                    pcNombre="Cantidad";
                }
            }else{
                pcNombre=pcNombreAgr;
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "NombreAgru() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return pcNombre;
    }
    private float fxDiCan(){
        float pdCan=0;
        try{
            // Weighed articles outside an order take their quantity from the net field when tare
            // is shown, otherwise from the total. All other cases read etCan. A non-numeric field
            // gives 0.
            if((plPeso && !pcDocDoc.trim().equals("Pedido"))){
                if(etTara.getVisibility()==View.VISIBLE){
                    if(MdShared.isNumerico(etNeto.getText().toString().trim(), piDeciCan)){
                        pdCan=StringTofloat(etNeto.getText().toString().trim());
                    }
                }else{
                    if(MdShared.isNumerico(etCanTot.getText().toString().trim(), piDeciCan)){
                        pdCan=StringTofloat(etCanTot.getText().toString().trim());
                    }
                }
            }else{
                if(MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)){
                    pdCan=StringTofloat(etCan.getText().toString().trim());
                }
            }
            return(pdCan);
        }catch(Exception ex){
            Toast.makeText(getActivity(), "fxDiCan() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
            return(pdCan);
        }
    }
    /**
     * Set only by fxTamC. pdTamC equal to 1 also switches NombreAgru code 8 to the measure label.
     */
    private float pdTamU=0;
    private float pdTamC=0;
    /**
     * The parameter pdTamU shadows the field, which is why the assignment uses this. A size of 0
     * or less becomes 1, and a divisor of 0 becomes 1. Example: size 12, divisor 4 gives pdTamC 3.
     * Type "2" forces both sizes to 1.
     */
    private void fxTamC(String pcTexto, float pdTamU,float pdDiv, float pdAux){
        try{
            this.pdTamU=pdTamU;
            if(this.pdTamU<=0 || this.pdTamU==0){this.pdTamU=1;}
            if(pdDiv==0 || pcTexto.trim().equals("2")){pdDiv=1;}
            pdTamC=this.pdTamU/pdDiv;
            if(pdTamC<=0 || pdTamC==0){pdTamC=1;}
            if(pcTexto.trim().equals("2")){
                this.pdTamU=1;
                pdTamC=1;
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "fxTamC() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    private String fxLabCan(String pcMed, boolean plLargo){
        String pcEtiqueta="";
        int piMed=0;
        try{
            // A non-numeric measure leaves piMed at 0, which falls to the default label. Code 6
            // also falls to the default.
            if(MdShared.isNumerico(pcMed, 0)){
                piMed=Integer.parseInt(pcMed.trim());
            }
            pcEtiqueta="Unds";
            // plLargo true returns the abbreviated set ("Kgms", "Ltrs"). false returns the longer
            // words ("Litrs", "Docenas").
            if (plLargo) {
                switch (piMed) {
                    case 1://Kilos
                        pcEtiqueta = "Kgms";
                        break;
                    case 2://Litros
                        pcEtiqueta = "Ltrs";
                        break;
                    case 3://Metros
                        pcEtiqueta = "Mtrs";
                        break;
                    case 4://M2
                        pcEtiqueta = "Mtrs2";
                        break;
                    case 5://M3
                        pcEtiqueta = "Mtrs3";
                        break;
                    case 7://Docenas
                        pcEtiqueta = "Docs";
                        break;
                    case 8://Unidades(100g)
                        pcEtiqueta = "U100g";
                        break;
                    case 9://Unidades(100ml)
                        pcEtiqueta = "U100ml";
                        break;
                    case 10://Lavados
                        pcEtiqueta = "Lvds";
                        break;
                    case 11://Toneladas
                        pcEtiqueta = "Tnms";
                        break;
                    default:
                        pcEtiqueta = "Unds";
                        break;
                }
            }else{
                switch (piMed) {
                    case 1://Kilos
                        pcEtiqueta = "Kgms";
                        break;
                    case 2://Litros
                        pcEtiqueta = "Litrs";
                        break;
                    case 3://Metros
                        pcEtiqueta = "Metrs";
                        break;
                    case 4://M2
                        pcEtiqueta = "Metrs2";
                        break;
                    case 5://M3
                        pcEtiqueta = "Metrs3";
                        break;
                    case 7://Docenas
                        pcEtiqueta = "Docenas";
                        break;
                    case 8://Unidades(100g)
                        pcEtiqueta = "Und.100g";
                        break;
                    case 9://Unidades(100ml)
                        pcEtiqueta = "Und.100ml";
                        break;
                    case 10://Lavados
                        pcEtiqueta = "Lavados";
                        break;
                    case 11://Toneladas
                        pcEtiqueta = "Toneladas";
                        break;
                    default:
                        pcEtiqueta = "Unidades";
                        break;
                }
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "fxLabCan() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
            pcEtiqueta="";
        }
        return pcEtiqueta;
    }
    private boolean SiFinLinea(){
        boolean plFinLinea=false;
        try{
            // True only when pcUsuFUN character 8 is not "1", pcTipoTRZ is "1", and a lot has been
            // entered if the article requires one. Any exception gives false.
            plFinLinea=true;
            if(pcUsuFUN.substring(8,9).trim().equals("1")){plFinLinea=false;}
            if(pcTipoTRZ.trim().equals("1")==false){plFinLinea=false;}
            if(oArticulo.getTrz().trim().equals("1") && etLote.getText().toString().trim().equals("")){plFinLinea=false;}
        }catch(Exception ex){
            Toast.makeText(getActivity(), "SiFinLinea() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
            plFinLinea=false;
        }
        return(plFinLinea);
    }
    private void TestPrecio(){
        float pdPrecio=0;
        try{
            if(MdShared.isNumerico(etPrec.getText().toString().trim(),piDeciPre)){
                pdPrecio=StringTofloat(etPrec.getText().toString());
                // Accepted range is 0 to 999999.99. An out-of-range or non-numeric price is
                // replaced by the tariff price. A valid one is reformatted to piDeciPre decimals.
                if(pdPrecio<0 || pdPrecio>999999.99){
                    Aviso("Precio erroneo");
                    etPrec.setText(fFormataVer(BuscaTarifa(), piDeciPre));
                }else{
                    etPrec.setText(fFormataVer(pdPrecio, piDeciPre));
                }
            }else{
                Aviso("Precio erroneo");
                etPrec.setText(fFormataVer(BuscaTarifa(), piDeciPre));
            }
            // Recalculation runs only after the price was edited. The flag is cleared afterwards
            // so a later check does not recompute.
            if(plModPre){
                fxImpLin();
                fxMiraCOP();
                plModPre=false;
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "TestPrecio() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    private void TestDto(){
        float pdDto=0,pdDtoLeido=0;
        try{
            pdDto=0;
            if(MdShared.isNumerico(etDto.getText().toString().trim(),piDeciDto)){
                pdDtoLeido=StringTofloat(etDto.getText().toString());
                // In percentage mode a value above 100 becomes 0 rather than 100. Negative
                // percentages pass. In amount mode anything outside ±9999.99 becomes 0, and a
                // non-numeric entry also becomes 0.
                if((btnDto.getText().equals("Dto(%)")||btnDto.getText().equals("Prom.%"))){
                    if(pdDtoLeido<=100){
                        pdDto=pdDtoLeido;
                    }
                }else if(pdDtoLeido>=-9999.99 && pdDtoLeido<=9999.99){
                    pdDto=pdDtoLeido;
                }
                etDto.setText(fFormataVer(pdDto, piDeciDto));
            }else{
                etDto.setText(fFormataVer(pdDto, piDeciDto));
            }
            // Recalculation runs only after the discount was edited, and the flag is cleared
            // afterwards.
            if(plModDto){
                fxImpLin();
                fxMiraCOP();
                plModDto=false;
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "TestDto() "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    private void fxImpLin(){
        float pdCan=0,pdBase=0;
        try{
            pdCan=fxDiCan();
            if((piOfTip==10 || piOfTip==12) && pdOfPor!=0){//Promocion
                // The checkboxes are re-evaluated against the current price and discount before
                // piApl10 and pdPre10 are reset. pLeeCanPreOfe10 then refills both from the
                // promotion percentage and the current quantity. pdPre10 left at 0 means no
                // promotion value applies.
                fxMiraCOP();
                piApl10=0;
                pdPre10=0;
                pLeeCanPreOfe10(pdOfPor,pdCan);//Promocion-> piApl10,pdPre10
                if(pdPre10==0){
                    pdOfPreRES=BuscaTarifa();
                    pdOfDesRES=0;
                    pcOfTipRES="%";
                    if(!pcCECla.trim().equals("") && chkCoe.isChecked()){//Si hay COE
                        // With no promotion price for this quantity, the offer price is the tariff
                        // price. It is replaced by the adjusted COE price only when piApl10 is not
                        // 3 and pcGenFun character 8 is "0". The COE discount and its type are
                        // carried over.
                        pdOfPreRES=(piApl10!=3)?(pcGenFun.substring(8,9).equals("0")?pdCoePreAJU:pdOfPreRES):pdOfPreRES;
                        pdOfPreRES=MdShared.Redondea(pdOfPreRES, piDeciPre);
                        pcOfTipRES=pcCoeTipRES;
                        pdOfDesRES=pdCoeDesRES;
                    }
                }else{
                    pdBase=BuscaTarifa();
                    if(!pcCECla.trim().equals("") && chkCoe.isChecked()){//Si hay COE
                        // The base price for a quantity promotion is the adjusted COE price only
                        // when piApl10 is not 3 and pcGenFun character 8 is "0". Otherwise it is
                        // the COE result price. Without an active COE it stays at the tariff
                        // price.
                        pdBase=(piApl10!=3)?(pcGenFun.substring(8,9).equals("0")?pdCoePreAJU:pdCoePreRES):pdCoePreRES;
                    }
                    // piApl10 1 treats pdPre10 as a percentage discount on the base price. 2
                    // treats it as an amount discount ("I"). 3 treats pdPre10 as the final price,
                    // with no discount.
                    if(piApl10==1){
                        pdOfPreRES=MdShared.Redondea(pdBase, piDeciPre);
                        pcOfTipRES="%";
                        pdOfDesRES=pdPre10;
                    }
                    if(piApl10==2){
                        pdOfPreRES=MdShared.Redondea(pdBase, piDeciPre);
                        pcOfTipRES="I";
                        pdOfDesRES=pdPre10;
                    }
                    if(piApl10==3){
                        pdOfPreRES=MdShared.Redondea(pdPre10, piDeciPre);
                        pcOfTipRES="%";
                        pdOfDesRES=0;
                    }
                }
                // Price and discount fields are overwritten only while the offer box is ticked.
                // When it is not ticked, the computed offer values are kept only for the
                // comparisons in fxMiraCOP.
                if(chkOfe.isChecked()) {
                    etPrec.setText(fFormataVer(pdOfPreRES, piDeciPre));
                    if(pcOfTipRES.trim().equals("%")){
                        btnDto.setText("Dto(%)");
                    }else{
                        btnDto.setText("Dto(I)");
                    }
                    etDto.setText(fFormataVer(pdOfDesRES, piDeciDto));
                }
            }
            // The line amount is recalculated for goods discounts whether or not a promotion
            // applied.
            if(plDtoMercancia){
                CalcImporte();
            }
        }catch(Exception ex){
            Toast.makeText(getActivity(), "fxImpLin() " + ex.getMessage(), Toast.LENGTH_LONG).show();
            plYabtnTrz=false;
        }
    }
    private void fxMiraCOP(){
        try{
            if(piProm==0){//$IFDEF$PROM$, 0:permite promociones, 1:no las permite
                if(!pcPreCla.trim().equals("")){//Previsulizador precio cliente
                    chkPre.setVisibility(View.VISIBLE);
                    btnPrE.setVisibility(View.VISIBLE);
                    // Character 4 of pcGesCAM must be "1" for the price-preview box to be
                    // editable. Otherwise it is shown but disabled.
                    if(pcGesCAM.substring(4, 5).trim().equals("1")==false){chkPre.setEnabled(false);}
                    if(pcShLicencia.trim().equals("MOR")){
                        chkPre.setVisibility(View.GONE);
                        btnPrE.setVisibility(View.GONE);
                    }
                }else{
                    chkPre.setChecked(false);
                    chkPre.setVisibility(View.GONE);
                    btnPrE.setVisibility(View.GONE);
                }
                if(!pcOfCla.trim().equals("")){//Ofertas
                    if(MdShared.isNumerico(etPrec.getText().toString().trim(), piDeciPre)){
                        pdOfPreRES=MdShared.Redondea(pdOfPreRES, piDeciPre);
                        // If the typed price no longer equals the rounded offer price, the offer
                        // is unticked. Editing the price or discount by hand therefore detaches
                        // the line from the offer.
                        if(StringTofloat(etPrec.getText().toString())!=pdOfPreRES){chkOfe.setChecked(false);}
                    }
                    if(MdShared.isNumerico(etDto.getText().toString().trim(), piDeciDto)){
                        pdOfDesRES=MdShared.Redondea(pdOfDesRES, piDeciPre);
                        if(StringTofloat(etDto.getText().toString())!=pdOfDesRES){chkOfe.setChecked(false);}
                    }
                    // A type mismatch unticks the offer only when the button shows "Dto(%)". With
                    // "Dto(I)" no type check is made.
                    if(btnDto.getText().equals("Dto(%)")){
                        if(!pcOfTipRES.trim().equals("%")){chkOfe.setChecked(false);}
                    }
                }else{
                    chkOfe.setChecked(false);
                    chkOfe.setVisibility(View.GONE);
                    btnOfe.setVisibility(View.GONE);
                }
                if(!pcCECla.trim().equals("")){//Condicion especial
                    if(!pcOfCla.trim().equals("") && chkOfe.isChecked()){
                        // When an offer is applied and its type is 1, 6 or 12, or 4, 8 or 10 with
                        // pcGenFun character 8 equal to "1", the special condition is unchecked
                        // and hidden. The method then returns early, so the COE visibility and
                        // price comparisons below are skipped.
                        if(
                                piOfTip==1 || piOfTip==6 || piOfTip==12
                                        || ((piOfTip==4 || piOfTip==8 || piOfTip==10) && pcGenFun.substring(8,9).trim().equals("1"))
                        ){
                            chkCoe.setChecked(false);
                            chkCoe.setVisibility(View.GONE);
                            btnCoe.setVisibility(View.GONE);
                            return;
                        }
                    }
                    chkCoe.setVisibility(View.VISIBLE);
                    btnCoe.setVisibility(View.VISIBLE);
                    // The price and discount are compared with the COE result only when no offer
                    // is in force. Otherwise the offer values are the ones shown.
                    if(pcOfCla.trim().equals("") || !chkOfe.isChecked() || chkOfe.getVisibility()==View.GONE){
                        if(MdShared.isNumerico(etPrec.getText().toString().trim(), piDeciPre)){
                            if(StringTofloat(etPrec.getText().toString())!=pdCoePreRES){chkCoe.setChecked(false);}
                        }
                        if(MdShared.isNumerico(etDto.getText().toString().trim(), piDeciDto)){
                            if(StringTofloat(etDto.getText().toString())!=pdCoeDesRES){chkCoe.setChecked(false);}
                        }
                    }
                }else{
                    chkCoe.setChecked(false);
                    chkCoe.setVisibility(View.GONE);
                    btnCoe.setVisibility(View.GONE);
                }
            }else{//No se usan COP
                // With promotions disallowed, all three checkboxes and their buttons are unticked
                // and hidden.
                chkPre.setChecked(false);
                chkPre.setVisibility(View.GONE);
                btnPrE.setVisibility(View.GONE);
                chkOfe.setChecked(false);
                chkOfe.setVisibility(View.GONE);
                btnOfe.setVisibility(View.GONE);
                chkCoe.setChecked(false);
                chkCoe.setVisibility(View.GONE);
                btnCoe.setVisibility(View.GONE);
            }
        }catch(Exception ex) {
            Toast.makeText(getActivity() , "fxMiraCOP() " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
