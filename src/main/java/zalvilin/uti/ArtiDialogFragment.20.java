package zalvilin.uti;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import java.util.Locale;
import zalvilin.bbdd.GestorAuditoria;
import zalvilin.bbdd.GestorAuditoriaGPS;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.Combo;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;

/**
 * Dialog that validates an order line's entries and hands the resulting PedidosLin to mListener.
 */
public class ArtiDialogFragment extends DialogFragment implements
        DialogoTRZ.onSubmitListener,
        DialogoTexto.onSubmitListener,
        DialogoEAN.onSubmitListener,
        DialogoPrevi.onSubmitListener{

    private EditText etUnd,etAlm,etBas,etLog,etCom,etCan,etPrec,etTara,etNeto,etCanTot,etDto;
    private Button btnDto, btnPrecio;
    private CheckBox chkCoe,chkPre,chkOfe;
    private Combo oCombo;

    public boolean plYabtnTrz=false;
    public boolean plFicha,plYaGrabada,plSRCDLin;
    private boolean plModDes,plPeso;
    public boolean plSWFR;
    /**
     * Values before editing, compared against the new ones to decide which audit records to write.
     */
    public float pdDtoAntes,pdPreAntes,pdCanAntes;
    public String pcTienePrese,pcTipoDocu,pcTipoPV,pcPV,pcTipoTR,pcTR,pcDocDoc;
    public String pcTipoTRZ,pcGenEnvases;
    public String pcUsuNomArt;
    public int piProm=0;
    public boolean plshServicioGPS=false;
    public String pcYaDesc1,pcProvision,pcExclusivo;

    Spinner spmotivo,spInci;
    public ServicioGPS ServGPS;

    public Cliente oCliente;
    public String pcShSerie,pcShEmisor,pcShPedido,pcShLicencia;
    public int    	piShCentro,piShEjercicio;
    public float   	pdShNumero;

    public GestorAuditoria  gestorAUDI;
    public GestorAuditoriaGPS gestorAUDIGPS;

    public int piDeciPre,piDeciDto,piDeciCan;

    public Articulo oArticulo;
    public PedidosCab oPedidosCab;
    public PedidosLin oPedidosLin;
    public int piLinea;

    private float pdTamU,pdTamC;
    private boolean plExcePre=false,plExceDto=false;

    private String pcCECla="",pcCoeTipRES="",pcCoeMensa="";
    private int    piCETip,piCEApl;
    private float  pdCEVal,pdCoePreRES,pdCoeDesRES,pdCoePreAJU;
    private String pcOfCla="",pcOfTipRES="",pcOfeMensa="";
    private int    piOfTip,piOfApl;
    private float  pdOfVal,pdOfPor,pdOfPreRES,pdOfDesRES;
    private String pcPreCla="",pcPreMensa="";
    private String pcPreApliFra="";
    private int    piPreTip;
    private float  pdPreVal,pdPrePor;

    /**
     * Price-rule key and type stored instead of pcPreCla and piPreTip when piProm is not 0.
     */
    private String pcPreKey="";
    private int piPreKTip;

    private float pdPreEPorc=0;
    private String pcPreERefe="";
    public boolean plSiReserva=false,plSiProvision=false;
    public onSubmitListener mListener;


    /**
     * accion is "Grabar" for a new line and "ReGrabar" for a line already saved.
     */
    public interface onSubmitListener {
        void setOnSubmitListener(String accion,PedidosLin oPedidosLin, boolean plExcePre,boolean plExceDto);
    }


    /**
     * Hidden fields and non-numeric text leave their value at 0. The decimals allowed come from
     * piDeciCan, piDeciPre and piDeciDto.
     */
    private void ValidalineaI() {

        try
        {

            int piUnd=0,
                        piTRZ=0;
            float   pdCanAlm=0,pdCanBas=0,pdCanLog=0,
                    pdCanCom=0,pdCanCsm=0,pdCan=0,
                    pdTara=0,pdPrecio=0,pdDto=0;

            String pcTDto="",pcAlmC="0";

            // For weighed articles etUnd holds a whole count of units (0 decimals) and the
            // consumption quantity stays 0. Otherwise etUnd is the consumption quantity with
            // piDeciCan decimals.
            if(plPeso){
                if(etUnd.getVisibility()==View.VISIBLE){
                    if ( MdShared.isNumerico(etUnd.getText().toString().trim(),0)){
                        piUnd=Integer.parseInt(etUnd.getText().toString().trim());
                    }
                }
                pdCanCsm=0;
            }
            else
            {
                if((etUnd.getVisibility()==View.VISIBLE)){
                    if ( MdShared.isNumerico(etUnd.getText().toString().trim(),piDeciCan)) {
                        pdCanCsm=StringTofloat( etUnd.getText().toString().trim());
                    }
                }
            }

            // Articles of type "4" are marked with EsEnv "1". All others get "0".
            if((oArticulo.getTipArt().trim().equals("4"))){
               pcAlmC="1";
            }
            if((etAlm.getVisibility()==View.VISIBLE) ){
                if ( MdShared.isNumerico( etAlm.getText().toString().trim(),0)){
                    pdCanAlm=StringTofloat(etAlm.getText().toString().trim()) ;
                }
            }
            if((etBas.getVisibility()==View.VISIBLE) ){
                if ( MdShared.isNumerico(etBas.getText().toString().trim(),0)){
                    pdCanBas=StringTofloat(etBas.getText().toString().trim());
                }
            }
            if((etLog.getVisibility()==View.VISIBLE) ){
                if ( MdShared.isNumerico(etLog.getText().toString().trim(),0)){
                    pdCanLog=StringTofloat(etLog.getText().toString().trim());
                }
            }
            if((etCom.getVisibility()==View.VISIBLE) ){
                if ( MdShared.isNumerico(etCom.getText().toString().trim(),0)){
                    pdCanCom=StringTofloat(etCom.getText().toString().trim());
                }
            }
            // For weighed articles outside a "Pedido", etCan is overridden. If the tare field is
            // hidden, the quantity comes from etCanTot. Otherwise it comes from etNeto, and the
            // tare is read as well. In a "Pedido" the etCan value stands.
            if(plPeso) {
                if (MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) {
                    pdCan = StringTofloat(etCan.getText().toString().trim());
                }
                if((pcDocDoc.trim().equals("Pedido")) ){
                }
                else{
                    if((etTara.getVisibility()==View.GONE)){
                        if (MdShared.isNumerico(etCanTot.getText().toString().trim(), piDeciCan)) {
                            pdCan = StringTofloat(etCanTot.getText().toString().trim());
                        }
                    } else {
                        if (MdShared.isNumerico(etNeto.getText().toString().trim(), piDeciCan)) {
                            pdCan = StringTofloat(etNeto.getText().toString().trim());
                        }
                        if (MdShared.isNumerico(etTara.getText().toString().trim(), piDeciCan)) {
                            pdTara = StringTofloat(etTara.getText().toString().trim());
                        }
                    }
                }
            } else {
                if (MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) {
                    pdCan = StringTofloat(etCan.getText().toString().trim());
                }
            }
            if (MdShared.isNumerico(etPrec.getText().toString().trim(), piDeciPre)) {
                pdPrecio = StringTofloat( etPrec.getText().toString().trim());
            }
            // The button caption decides the discount type. "Dto(%)" and "Prom.%" mean a
            // percentage checked with piDeciDto decimals. Any other caption means an amount,
            // checked with price decimals, and stores type "I".
            if((btnDto.getText().equals("Dto(%)")) ||
                    (btnDto.getText().equals("Prom.%"))){
                if (MdShared.isNumerico(etDto.getText().toString().trim(), piDeciDto)) {
                    pdDto = StringTofloat( etDto.getText().toString().trim());
                }
                pcTDto="%";
            }else{
                if (MdShared.isNumerico(etDto.getText().toString().trim(), piDeciPre)) {
                    pdDto = StringTofloat( etDto.getText().toString().trim());
                }
                pcTDto="I";
            }
            String pcTipoAux=pcTipoPV;
            String pcLicenciaAux=pcPV;
            // A provision line forces type and licence to "0". This keeps IPV at 0 and also skips
            // GTR.
            if (plSiProvision){
                pcTipoAux="0";
                pcLicenciaAux="0";
            }
            float	pdIPV=0;
            int		piGTR=0;
            // IPV is taken from the article only when both the PV type and the licence are not
            // "0".
            if(!pcTipoAux.trim().equals("0")){
                if(!pcLicenciaAux.trim().equals("0")){
                    pdIPV=oArticulo.getPV();
                }
            }
            if((!pcTipoTR.trim().equals("0")) && !plSiProvision){
                if(!pcTR.trim().equals("0")){
                    piGTR=oArticulo.getTR();
                }
            }

            // Evaluated only; the result is not used further
            boolean plEoE;
            if((pcDocDoc.trim().equals("Pedido"))||
               (pcGenEnvases.trim().equals("0"))){
                plEoE=true;
            } else {
                plEoE = oArticulo.getEAlm().trim().equals("") || oArticulo.getEAlm().trim().equals("-1");
            }

            float pdCanEAlm=oArticulo.getCanEAlm();
            float pdCanEBas=oArticulo.getCanEBas();
            float pdCanELog=oArticulo.getCanELog();
            float pdCanECom=oArticulo.getCanECom();
            float pdCanECSm=oArticulo.getCanECSm();
            float pdCanEPes=oArticulo.getCanEPes();
            // Container factors of zero or less are stored as 1.00. A factor of 0 from the article
            // becomes 1.00 on the line.
            if (pdCanEAlm<=0){
                pdCanEAlm=1.00f;
            }
            if (pdCanEBas<=0){
                pdCanEBas=1.00f;
            }
            if (pdCanELog<=0){
                pdCanELog=1.00f;
            }
            if (pdCanECom<=0){
                pdCanECom=1.00f;
            }
            if (pdCanECSm<=0){
                pdCanECSm=1.00f;
            }
            if (pdCanEPes<=0){
                pdCanEPes=1.00f;
            }

            String pcFianza="0";
            if((btnPrecio.getText().equals("Fianza"))){
                pcFianza="1";
            }


            // A box that is checked but hidden is handled the same as an unchecked one. Only a
            // visible, checked box sets "1".
            String pcCoe="",pcCoeLabel="";
            if(chkCoe.isChecked()){
                if (chkCoe.getVisibility() != View.GONE) {
                    pcCoe="1";
                    // The message is padded in the field itself and then cut to exactly 35
                    // characters. "ABC" becomes "ABC" followed by 32 spaces, and a 50-character
                    // text keeps its first 35.
                    if (pcCoeMensa.length() < 35) {
                        pcCoeMensa = MdShared.RPAD(pcCoeMensa.trim(), 35);
                    }
                    pcCoeLabel = pcCoeMensa.substring(0, 35);
                } else {
                    pcCoeLabel="";
                    pcCoe="0";

                    AceraCE();
                }
            }else{
                pcCoeLabel="";
                pcCoe="0";
                AceraCE();
            }

            String pcOfertas="",pcOfertasLabel="";
            if(chkOfe.isChecked()){
                if (chkOfe.getVisibility() != View.GONE) {
                    pcOfertas="1";
                    if (pcOfeMensa.length() < 35) {
                        pcOfeMensa = MdShared.RPAD(pcOfeMensa.trim(), 35);
                    }
                    pcOfertasLabel = pcOfeMensa.substring(0, 35);
                } else {
                    pcOfertas="0";
                    pcOfertasLabel="";
                    AceraOfertas();
                }
            }else{
                pcOfertas="0";
                pcOfertasLabel="";
                AceraOfertas();
            }

            String pcPrecios="";
            // The price rule gets no label. With licence "MOR", AceraPrE runs whenever the box is
            // unchecked. Otherwise it runs only when the box is hidden, so a visible unchecked box
            // leaves the price data as it is.
            if(chkPre.isChecked()){
                pcPrecios="1";
                if (pcPreMensa.length()<35){
                    pcPreMensa=MdShared.RPAD(pcPreMensa.trim(),35);
                }
            }else{
                if(pcShLicencia.trim().equals("MOR")){
                    AceraPrE();
                }
                else{
                    if (chkPre.getVisibility() == View.GONE) {
                        AceraPrE();
                    }
                }
                pcPrecios="0";
            }


            // pcFirma defaults to "R". The motive spinner is read only for returns: document "D"
            // with quantity 0 or more, or "V" with a negative quantity. Choosing "Seleccionar"
            // gives "S", which blocks saving below.
            String pcFirma="R";
            if(spmotivo.getVisibility()== View.VISIBLE) {
                if ((pcTipoDocu.trim().equals("D") && pdCan >= 0) || (pcTipoDocu.trim().equals("V") && pdCan < 0)) {
                    String txtFir = spmotivo.getSelectedItem().toString();
                    if (txtFir.trim().equals("Recuperable")) {
                        pcFirma = "R";
                    }
                    if (txtFir.trim().equals("Caducado")) {
                        pcFirma = "C";
                    }
                    if (txtFir.trim().equals("Deteriorado")) {
                        pcFirma = "D";
                    }
                    if (txtFir.trim().equals("Otros Motivos")) {
                        pcFirma = "O";
                    }
                    if (txtFir.trim().equals("Seleccionar")) {
                        pcFirma = "S";
                    }
                }
            }
            String pcConcedenteTransaccion="";

            // With no motive chosen only a warning is shown. The line is not built and the
            // listener is not called.
            if(pcFirma.trim().equals("S")){
                AvisoChulo("Aviso","Debe Seleccionar un motivo", "");
            } else {

                // The incident spinner items are expected to be Combo instances.
                oCombo=(Combo) spInci.getSelectedItem();
                String pcInci=oCombo.getCod();


                // A line not yet saved is built in full and sent as "Grabar". An already saved
                // line only has its quantities, prices, discounts, flags and promotion data
                // rewritten, and is sent as "ReGrabar". Article identity, description and measure
                // keep their stored values there.
                if (plYaGrabada==false){
                    String pcDescripcion="";
                    if(!plModDes) {
                        if (pcUsuNomArt.trim().equals("1")) {
                            pcDescripcion = oArticulo.getRes();
                        } else {
                            pcDescripcion = oArticulo.getDes();
                        }
                        if (pcDescripcion.trim().equals("")){
                            pcDescripcion=oArticulo.getDes();
                        }
                    }

                    // The measure defaults to 6 when the article's value is not numeric.
                    int piMedida=6;
                    if (MdShared.isNumerico(oArticulo.getMed().trim(),0)){
                        piMedida=Integer.parseInt(oArticulo.getMed().trim());
                    }

                    // This runs before setTamU and setTamC read pdTamU and pdTamC below.
                    fxTamC(oArticulo.getTipArt(), oArticulo.getSumTam(), oArticulo.getMult(), oArticulo.getUndCsm());

                    // Traceability is flagged only when the article has Trz "1" and pcTipoTRZ is
                    // not "0". In a "Pedido" it also needs a return: "D" with quantity above 0, or
                    // "V" below 0. Unlike the motive check, a "D" quantity of exactly 0 gives
                    // piTRZ 0.
                    if(oArticulo.getTrz().trim().equals("1") && !pcTipoTRZ.trim().equals("0")){
                        if( (pcDocDoc.trim().equals("Pedido"))){
                            if( ((pcTipoDocu.trim().equals("D")) && (pdCan>0) ) || ( (pcTipoDocu.trim().equals("V")) && (pdCan<0) )){
                                piTRZ=1;
                            }
                        }
                        else{
                            piTRZ=1;
                        }
                    }

                    oPedidosLin.setPed(pcShPedido);
                    oPedidosLin.setEje(piShEjercicio);
                    oPedidosLin.setSer(pcShSerie);
                    oPedidosLin.setCen(piShCentro);
                    // A non-numeric pcShEmisor throws here and ends in the outer catch.
                    oPedidosLin.setTer(Integer.parseInt(pcShEmisor));
                    oPedidosLin.setNum(pdShNumero);
                    oPedidosLin.setArticulo(oArticulo.getCodigo());
                    oPedidosLin.setPress(oArticulo.getPrese());
                    oPedidosLin.setSiPress(pcTienePrese);
                    oPedidosLin.setSiDOS(oArticulo.getDOS());
                    oPedidosLin.setDesc(pcDescripcion);
                    oPedidosLin.setTipArt(oArticulo.getTipArt());
                    oPedidosLin.setSecc(oArticulo.getSecc());
                    oPedidosLin.setDiv(oArticulo.getDiv());
                    oPedidosLin.setFam(oArticulo.getfam());
                    oPedidosLin.setSf(oArticulo.getSubf());
                    oPedidosLin.setGru(oArticulo.getGru());
                    oPedidosLin.setFab(oArticulo.getFab());
                    oPedidosLin.setMar(oArticulo.getMar());
                    oPedidosLin.setSiUnd(oArticulo.getGEsUnd());
                    oPedidosLin.setMedi(piMedida);
                    oPedidosLin.setMulti(oArticulo.getMult());
                    oPedidosLin.setUCom(oArticulo.getUndCom());
                    oPedidosLin.setULog(oArticulo.getUndLog());
                    oPedidosLin.setULoB(oArticulo.getLogBase());
                    oPedidosLin.setCalB(oArticulo.getAlmBase());
                    oPedidosLin.setUAlm(oArticulo.getUndAlm());
                    oPedidosLin.setUnd(piUnd);
                    oPedidosLin.setCANAlm(pdCanAlm);
                    oPedidosLin.setCANBas(pdCanBas);
                    oPedidosLin.setCANLog(pdCanLog);
                    oPedidosLin.setCANCom(pdCanCom);
                    oPedidosLin.setCANCsm(pdCanCsm);
                    oPedidosLin.setCan(pdCan);
                    oPedidosLin.setEnvAlmCod(oArticulo.getEAlm());
                    oPedidosLin.setEnvAlmPrs(oArticulo.getPreEAlm());
                    oPedidosLin.setEnvAlmCan(pdCanEAlm);
                    oPedidosLin.setEnvBasCod(oArticulo.getEBas());
                    oPedidosLin.setEnvBasPrs(oArticulo.getPreEBas());
                    oPedidosLin.setEnvBasCan(pdCanEBas);
                    oPedidosLin.setEnvLogCod(oArticulo.getELog());
                    oPedidosLin.setEnvLogPrs(oArticulo.getPreELog());
                    oPedidosLin.setEnvLogCan(pdCanELog);
                    oPedidosLin.setEnvComCod(oArticulo.getECom());
                    oPedidosLin.setEnvComPrs(oArticulo.getPreECom());
                    oPedidosLin.setEnvComCan(pdCanECom);
                    oPedidosLin.setEnvCsmCod(oArticulo.getECsm());
                    oPedidosLin.setEnvCsmPrs(oArticulo.getPreECsm());
                    oPedidosLin.setEnvCsmCan(pdCanECSm);
                    oPedidosLin.setEnvPesCod(oArticulo.getEPes());
                    oPedidosLin.setEnvPesPrs(oArticulo.getPreEPes());
                    oPedidosLin.setEnvPesCan(pdCanEPes);
                    oPedidosLin.setTara(pdTara);
                    oPedidosLin.setPrecio(pdPrecio);
                    oPedidosLin.setTDto(pcTDto);
                    oPedidosLin.setDto(pdDto);
                    oPedidosLin.setDtoPP(oArticulo.getDtopp());
                    oPedidosLin.setIPV(pdIPV);
                    oPedidosLin.setGTR(piGTR);
                    oPedidosLin.setEsEnv(pcAlmC);
                    oPedidosLin.setDep(oArticulo.getSwD());
                    oPedidosLin.setFia(pcFianza);
                    oPedidosLin.setFia(oArticulo.getFi());
                    oPedidosLin.setPesAlm(oArticulo.getAlmPes());
                    oPedidosLin.setPesLog(oArticulo.getLogPes());
                    oPedidosLin.setPesCom(oArticulo.getComPes());
                    oPedidosLin.setPesCsm(oArticulo.getSumPes());
                    oPedidosLin.setVolAlm(oArticulo.getAlmVol());
                    oPedidosLin.setVolLog(oArticulo.getLogVol());
                    oPedidosLin.setVolCom(oArticulo.getComVol());
                    oPedidosLin.setVolCsm(oArticulo.getSumVol());
                    oPedidosLin.setProm(piProm);
                    oPedidosLin.setRet("0");

                    oPedidosLin.setCoE(pcCoe);
                    oPedidosLin.setCoECla(pcCECla);
                    oPedidosLin.setCoETip(piCETip);
                    oPedidosLin.setCoEVal(pdCEVal) ;
                    oPedidosLin.setCoEApli(piCEApl)  ;
                    oPedidosLin.setCoEPreRES(pdCoePreRES) ;
                    oPedidosLin.setCoETipRES(pcCoeTipRES) ;
                    oPedidosLin.setCoEDtoRES(pdCoeDesRES) ;
                    oPedidosLin.setCoEPreAJU(pdCoePreAJU) ;
                    oPedidosLin.setCoELab(pcCoeLabel) ;

                    oPedidosLin.setOfe(pcOfertas);
                    oPedidosLin.setOfeCla(pcOfCla);
                    oPedidosLin.setOfeTip(piOfTip);
                    oPedidosLin.setOfeValor(pdOfVal);
                    oPedidosLin.setOfeAdi(pdOfPor);
                    oPedidosLin.setOfeApli(piOfApl);
                    oPedidosLin.setOfePreRES(pdOfPreRES);
                    oPedidosLin.setOfeTipRES(pcOfTipRES);
                    oPedidosLin.setOfeDtoRES(pdOfDesRES);
                    oPedidosLin.setOfeLabel(pcOfertasLabel);

                    oPedidosLin.setPrE(pcPrecios);
                    // Without a promotion the price-rule key and type are stored. With piProm set,
                    // pcPreKey and piPreKTip are stored instead.
                    if(piProm==0) {
                        oPedidosLin.setPrECla(pcPreCla);
                        oPedidosLin.setPrETipo(piPreTip);
                    }
                    else
                    {
                        oPedidosLin.setPrECla(pcPreKey);
                        oPedidosLin.setPrETipo(piPreKTip);
                    }
                    oPedidosLin.setcPrEApliFra(pcPreApliFra);
                    oPedidosLin.setPrEVal(pdPreVal);
                    oPedidosLin.setPrEAdi(pdPrePor);

                    oPedidosLin.setTrz(String.valueOf(piTRZ));
                    oPedidosLin.setRecu(pcFirma);
                    oPedidosLin.setForNum(pcConcedenteTransaccion);
                    oPedidosLin.setPrTarifa(BuscaTarifa()) ;

                    oPedidosLin.setInci(pcInci);
                    oPedidosLin.setUltVta("");
                    oPedidosLin.setUndCan(oArticulo.getPesAprox());
                    oPedidosLin.setUndTol(oArticulo.getTol());

                    oPedidosLin.setTamU(pdTamU) ;
                    oPedidosLin.setTamC(pdTamC) ;

                    oPedidosLin.setPrAju(BuscaTarifa()) ;
                    oPedidosLin.setTeleventa("0");
                    oPedidosLin.setClaveLP("");
                    oPedidosLin.setQuinL("");
                    oPedidosLin.setHRL("");
                    oPedidosLin.setFcClaveAP("");
                    oPedidosLin.setdPrEExterna(pdPreEPorc);
                    oPedidosLin.setcPrERefeEsta(pcPreERefe);
                    int iReserva=0;
                    if(plSiReserva){
                        iReserva=1;
                    }
                    oPedidosLin.setiReserva(iReserva);
                    oPedidosLin.setcExclusivo(pcExclusivo);
                    String cad0="";
                    // pcProvision is tab-separated and needs at least six fields. Field 0 is
                    // dropped and fields 1 to 5 are kept, so "a\tb\tc\td\te\tf" becomes
                    // "b\tc\td\te\tf". With fewer fields the index error lands in the outer catch
                    // and no line is sent.
                    if(plSiProvision){
                        if(!pcProvision.trim().equals("")){
                            String[] parts = pcProvision.split("\t");
                            cad0=parts[1]+"\t"+parts[2]+"\t"+parts[3]+"\t"+parts[4]+"\t"+parts[5];

                        }
                    }
                    oPedidosLin.setcProvision(cad0);

                    // A null extra description is stored as an empty string.
                    if (pcYaDesc1==null){
                        pcYaDesc1="";
                    }
                    oPedidosLin.setDesc1(pcYaDesc1);

                    mListener.setOnSubmitListener("Grabar",oPedidosLin, plExceDto,plExcePre);
                }
                else {

                    // Audit changes of quantity, price and discount on an already saved line
                    if((pdCanAntes!=0) && (plSRCDLin==false)&&(plFicha==false) && !pcShPedido.trim().equals("")){
                        // The audit runs only when there was a previous quantity, neither
                        // plSRCDLin nor plFicha is set, and the line belongs to a numbered order.
                        int piRefe=0;
                        String pcClie="";
                        // With plSWFR the audit uses the fixed client text "NUEVO CLIE" and
                        // reference 0 instead of oCliente.
                        if (plSWFR){
                            pcClie="NUEVO CLIE";
                            piRefe=0;
                        }else{
                            pcClie=oCliente.getCodigo();
                            piRefe=oCliente.getDE();
                        }

                        // RutRepa is used as the series, falling back to RutMov when it is 0.
                        int piSerie=oPedidosCab.getRutRepa();
                        if (piSerie==0){

                            piSerie=oPedidosCab.getRutMov();
                        }

                        // The GPS service is created only when plshServicioGPS is set and none
                        // exists yet. It is stopped once the audit records are written.
                        if	(null==ServGPS && (plshServicioGPS)){
                            ServGPS=new ServicioGPS(getActivity());
                        }

                        if ((pdCanAntes!=pdCan)) {

                            String pcAudi="Lin:"+String.format(Locale.getDefault(),"%03d",piLinea)+" Art:"+oArticulo.getCodigo().trim()+"/"+String.format(Locale.getDefault(),"%03d",oArticulo.getPrese())+" Can:"+MdShared.fFormataVer(pdCanAntes,piDeciCan).trim()+"/"+MdShared.fFormataVer(pdCan,piDeciCan).trim();
                            pcAudi= MdShared.RPAD(pcAudi,40);
                            if (pcAudi.length() > 40)  pcAudi=pcAudi.substring(0, 40);

                            // The record carries coordinates only when the service exists and can
                            // give a location. Otherwise the plain audit writer is used.
                            if( (ServGPS !=null && ServGPS.canGetLocation())){
                                gestorAUDIGPS.Graba(988,pcClie,piRefe,piSerie,0,pcShPedido,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,oPedidosCab.getAge(),0,pcAudi,ServGPS.getLatitude(),ServGPS.getLongitude());
                            }else {
                                gestorAUDI.Graba(988,pcClie,piRefe,piSerie,0,pcShPedido,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,oPedidosCab.getAge(),0,pcAudi);
                            }
                        }
                        // Price is compared after rounding both values to piDeciPre decimals. With
                        // 2 decimals, 1.004 against 1.00 counts as unchanged and writes no record.
                        // Quantity and discount are compared exactly.
                        if (MdShared.Redondea(pdPreAntes,piDeciPre)!=MdShared.Redondea(pdPrecio,piDeciPre)) {
                            String pcAudi = "Lin:" +String.format(Locale.getDefault(), "%03d", piLinea) + " Art:"+oArticulo.getCodigo().trim()+"/"+String.format(Locale.getDefault(),"%03d",oArticulo.getPrese())+ " Pre:" +MdShared.fFormataVer(pdPreAntes,piDeciPre).trim()+"/"+MdShared.fFormataVer(pdPrecio,piDeciPre).trim();
                            pcAudi= MdShared.RPAD(pcAudi,40);
                            if (pcAudi.length() > 40)  pcAudi=pcAudi.substring(0, 40);

                            if( (ServGPS !=null && ServGPS.canGetLocation())){
                                gestorAUDIGPS.Graba(989,pcClie,piRefe,piSerie,0,pcShPedido,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,oPedidosCab.getAge(),0,pcAudi,ServGPS.getLatitude(),ServGPS.getLongitude());
                            }else {
                                gestorAUDI.Graba(989,pcClie,piRefe,piSerie,0,pcShPedido,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,oPedidosCab.getAge(),0,pcAudi);
                            }
                        }
                        if (pdDtoAntes!=pdDto) {

                            String pcAudi = "Lin:" +String.format(Locale.getDefault(), "%03d", piLinea) + " Art:"+oArticulo.getCodigo().trim()+"/"+String.format(Locale.getDefault(),"%03d",oArticulo.getPrese())+ " Pre:" +MdShared.fFormataVer(pdDtoAntes,piDeciDto).trim()+"/"+MdShared.fFormataVer(pdDto,piDeciDto).trim();
                            pcAudi= MdShared.RPAD(pcAudi,40);
                            if (pcAudi.length() > 40)  pcAudi=pcAudi.substring(0, 40);
                            if( (ServGPS !=null && ServGPS.canGetLocation())){
                                gestorAUDIGPS.Graba(986,pcClie,piRefe,piSerie,0,pcShPedido,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,oPedidosCab.getAge(),0,pcAudi,ServGPS.getLatitude(),ServGPS.getLongitude());
                            }else {
                                gestorAUDI.Graba(986,pcClie,piRefe,piSerie,0,pcShPedido,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,oPedidosCab.getAge(),0,pcAudi);
                            }
                        }
                        if( ServGPS !=null){
                            ServGPS.stopUsingGPS();
                        }

                    }

                    fxTamC(oArticulo.getTipArt(), oArticulo.getSumTam(), oArticulo.getMult(), oArticulo.getUndCsm());


                    if(oArticulo.getTrz().trim().equals("1") && !pcTipoTRZ.trim().equals("0")){
                        if( (pcDocDoc.trim().equals("Pedido"))){
                            if( ((pcTipoDocu.trim().equals("D")) && (pdCan>0) ) || ( (pcTipoDocu.trim().equals("V")) && (pdCan<0) )){
                                piTRZ=1;
                            }
                        }
                        else{
                            piTRZ=1;
                        }
                    }
                    oPedidosLin.setUnd(piUnd);
                    oPedidosLin.setCANAlm(pdCanAlm);
                    oPedidosLin.setCANBas(pdCanBas);
                    oPedidosLin.setCANLog(pdCanLog);
                    oPedidosLin.setCANCom(pdCanCom);
                    oPedidosLin.setCANCsm(pdCanCsm);
                    oPedidosLin.setCan(pdCan);
                    oPedidosLin.setEnvAlmCan(pdCanEAlm);
                    oPedidosLin.setEnvBasCan(pdCanEBas);
                    oPedidosLin.setEnvLogCan(pdCanELog);
                    oPedidosLin.setEnvComCan(pdCanECom);
                    oPedidosLin.setEnvCsmCan(pdCanECSm);
                    oPedidosLin.setEnvPesCan(pdCanEPes);
                    oPedidosLin.setTara(pdTara);
                    oPedidosLin.setPrecio(pdPrecio);
                    oPedidosLin.setTDto(pcTDto);
                    oPedidosLin.setDto(pdDto);
                    oPedidosLin.setIPV(pdIPV);
                    oPedidosLin.setGTR(piGTR);
                    oPedidosLin.setEsEnv(pcAlmC);

                    oPedidosLin.setFia(pcFianza);
                    oPedidosLin.setProm(piProm);
                    oPedidosLin.setRet("0");

                    oPedidosLin.setCoE(pcCoe);
                    oPedidosLin.setCoECla(pcCECla);
                    oPedidosLin.setCoETip(piCETip);
                    oPedidosLin.setCoEVal(pdCEVal) ;
                    oPedidosLin.setCoEApli(piCEApl)  ;
                    oPedidosLin.setCoEPreRES(pdCoePreRES) ;
                    oPedidosLin.setCoETipRES(pcCoeTipRES) ;
                    oPedidosLin.setCoEDtoRES(pdCoeDesRES) ;
                    oPedidosLin.setCoEPreAJU(pdCoePreAJU) ;
                    oPedidosLin.setCoELab(pcCoeLabel) ;

                    oPedidosLin.setOfe(pcOfertas);
                    oPedidosLin.setOfeCla(pcOfCla);
                    oPedidosLin.setOfeTip(piOfTip);
                    oPedidosLin.setOfeValor(pdOfVal);
                    oPedidosLin.setOfeAdi(pdOfPor);
                    oPedidosLin.setOfeApli(piOfApl);
                    oPedidosLin.setOfePreRES(pdOfPreRES);
                    oPedidosLin.setOfeTipRES(pcOfTipRES);
                    oPedidosLin.setOfeDtoRES(pdOfDesRES);
                    oPedidosLin.setOfeLabel(pcOfertasLabel);

                    oPedidosLin.setPrE(pcPrecios);
                    if(piProm==0) {
                        oPedidosLin.setPrECla(pcPreCla);
                        oPedidosLin.setPrETipo(piPreTip);
                    }
                    else
                    {
                        oPedidosLin.setPrECla(pcPreKey);
                        oPedidosLin.setPrETipo(piPreKTip);
                    }
                    oPedidosLin.setcPrEApliFra(pcPreApliFra);
                    oPedidosLin.setPrEVal(pdPreVal);
                    oPedidosLin.setPrEAdi(pdPrePor);

                    oPedidosLin.setTrz(String.valueOf(piTRZ));
                    oPedidosLin.setRecu(pcFirma);
                    oPedidosLin.setForNum(pcConcedenteTransaccion);
                    oPedidosLin.setPrTarifa(BuscaTarifa()) ;

                    oPedidosLin.setInci(pcInci);
                    oPedidosLin.setUltVta("");

                    oPedidosLin.setTamU(pdTamU) ;
                    oPedidosLin.setTamC(pdTamC) ;

                    oPedidosLin.setPrAju(BuscaTarifa()) ;

                    // Televenta stays "1" only outside a "Pedido" and only when it was already
                    // "1". In every other case it is reset to "0".
                    if(pcDocDoc.trim().equals("Pedido") || !oPedidosLin.getTeleventa().trim().equals("1")){
                        oPedidosLin.setTeleventa("0");
                    }
                    oPedidosLin.setClaveLP("");
                    oPedidosLin.setQuinL("");
                    oPedidosLin.setHRL("");
                    oPedidosLin.setFcClaveAP("");
                    oPedidosLin.setdPrEExterna(pdPreEPorc);
                    oPedidosLin.setcPrERefeEsta(pcPreERefe);
                    int iReserva=0;
                    if(plSiReserva){
                        iReserva=1;
                    }
                    oPedidosLin.setiReserva(iReserva);
                    oPedidosLin.setcExclusivo(pcExclusivo);
                    String cad0="";
                    if(plSiProvision){
                        if(!pcProvision.trim().equals("")){
                            String[] parts = pcProvision.split("\t");
                            cad0=parts[1]+"\t"+parts[2]+"\t"+parts[3]+"\t"+parts[4]+"\t"+parts[5];

                        }
                    }
                    oPedidosLin.setcProvision(cad0);

                    if (pcYaDesc1==null){
                        pcYaDesc1="";
                    }
                    oPedidosLin.setDesc1(pcYaDesc1);

                    // A resave always reports both exception flags as false.
                    mListener.setOnSubmitListener("ReGrabar",oPedidosLin, false,false);
                }
            }
        } catch (Exception e)
        {
            // Any failure re-enables the traceability button flag and shows the exception message.
            // No line is sent to the listener.
            plYabtnTrz=false;
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();

        }
    }
}
