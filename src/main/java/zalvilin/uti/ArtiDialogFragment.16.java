package zalvilin.uti;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import java.util.Locale;
import zalvilin.bbdd.GestorAlbCirLin;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.ArtiDat;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;

public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener,DialogoTexto.onSubmitListener,DialogoEAN.onSubmitListener,DialogoPrevi.onSubmitListener {
    //region Variables
    private Button btnProm,btnDto;
    private EditText etCan,etPrec,etDto,etAlm,etBas,etLog,etUnd,etCom,etLote;
    private CheckBox chkPre,chkCoe,chkOfe;
    private boolean plEnvase,plPeso,plDeposito,plResul;
    private float pdCoePreRES,pdCEVal;
    private int piCETip,piCEApl,piOfApl,piOfTip;
    private String pcCECla= "",pcOfCla= "";
    public boolean plYabtnTrz = false;
    public boolean plYaGrabada;
    public ArtiDat oArtiDat;
    public Articulo oArticulo;
    public PedidosCab oPedidosCab;
    public PedidosLin oPedidosLin;
    public float pdCanAntes;
    public int piDeciPre,piDeciCan,piDeciDto,piPress,piProm = 0,piShEjercicio,piShCentro;
    public String pcGesCAM,pcProvision,pcHoja,pcDocDoc,pcTipoTRZ,pcTipoDocu,pcShLicencia,pcShSerie,pcShEmisor,pcShPedido,pcNoVendido,pcUsuVAR,pcUsuExiControl,pcUsuFUN;
    public GestorTmpONE gestorONE;
    public boolean plSiReserva = false,plPedImp = false,plSiProvision = false;
    public float pdCanMAX,pdShNumero;
    public SQLiteDatabase db;
    private String pcTarSegunCaja = "0";
    public GestorAlbCirLin gestorALBCIRLIN;
    public General oGeneral;
    public String pcModi,pcLoteAnt;
    //endregion

    public interface onSubmitListener {
        void setOnSubmitListener(String cValor, PedidosLin oLinea, boolean lEstado, boolean lModo);
    }

        /**
         * Returns "0" when every field passes, otherwise a code for the failed rule. Later checks
         * run even after a failure and can overwrite the code, so the code returned is not always
         * the first rule broken.
         */
        private String CampoMal() {
            String cReturn="0";float fValor=0,fPrecio=0,fDto=0;int p=0;int iDevolucion=0;
            try {
                // These format checks are not chained with else, so when several fields are
                // malformed the last failing one decides the code (for example "11" wins over
                // "4").
                if (!MdShared.isNumerico(etAlm.getText().toString().trim(),0)) cReturn = "4";
                if (!MdShared.isNumerico(etBas.getText().toString().trim(),0)) cReturn = "5";
                if (!MdShared.isNumerico(etLog.getText().toString().trim(),0)) cReturn = "6";
                if (!MdShared.isNumerico(etCom.getText().toString().trim(),0)) cReturn = "7";
                if (plPeso) {
                    if (!MdShared.isNumerico(etUnd.getText().toString().trim(), 0)) cReturn = "3";
                } else {
                    if (!MdShared.isNumerico(etUnd.getText().toString().trim(), piDeciCan))
                        cReturn = "3";
                }
                if (!MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) cReturn = "9";
                if (!MdShared.isNumerico(etPrec.getText().toString().trim(), piDeciPre)) cReturn = "10";
                if (!MdShared.isNumerico(etDto.getText().toString().trim(), piDeciDto)) cReturn = "11";
                if (cReturn.equals("0") && plPeso) {
                    // For weighed articles sold by units, p is the unit count. It stays 0 when the
                    // field is not numeric with piDeciCan decimals.
                    if (oArticulo.getGEsUnd().trim().equals("1")) { if (MdShared.isNumerico(etUnd.getText().toString().trim(),piDeciCan)) { p = StringToInteger(etUnd.getText().toString().trim());} else p = 0;
                        if (p == 0 && oGeneral.getcVar2().substring(41,42).equals("1")){
                            if (pcDocDoc.trim().equals("Pedido"))cReturn="13U";
                            else{
                                if (oArticulo.getPesAprox()!=0) cReturn="13U";
                            }
                        }
                    }
                    if (oArticulo.getGEsUnd().trim().equals("1") &&  oArticulo.getTol()!=0){
                            float vTolerancia,vMax,vMini,vValor;
                            vTolerancia= fxDiCan();
                            if (oArticulo.getPesAprox()!=0 && p!=0 && vTolerancia != 0) {
                                // Worked example: 3 units with PesAprox 2.5 expect 7.5. With Tol
                                // 10 the margin is 0.75, so the weighed quantity must lie between
                                // 6.75 and 8.25.
                                vValor=p*oArticulo.getPesAprox();
                                vMax=vValor+MdShared.Redondea((vValor * oArticulo.getTol())/100,2);
                                vMini=vValor-MdShared.Redondea((vValor * oArticulo.getTol())/100,2);
                                if (vTolerancia > vMax || vTolerancia  < vMini){
                                    AvisoYN("Cantidad fuera de tolerancia.Max."+fFormataVer(vMax,2),
                                            "(Min."+fFormataVer(vMini,2)+")         ¿Desea continuar?",getActivity());
                                    // The answer from the dialog is read from plResul straight
                                    // after AvisoYN, so this depends on plResul holding it by
                                    // then.
                                    if (plResul) cReturn="0"; else  cReturn="13";
                                }
                            }
                    }
                }
                if (cReturn.equals("0")) {
                    if (plPeso) {
                        fValor = fxDiCan();
                        if (fValor < -999999.99 || fValor > 999999.99) cReturn = "9";
                        // A zero weight is only allowed on orders ("Pedido").
                        if (fValor==0) {
                            if (pcDocDoc.trim().equals("Pedido")!=true){
                                cReturn="9A";
                            }
                        }
                    }
                    else {
                        if (MdShared.isNumerico(etCan.getText().toString().trim(),piDeciCan)) {
                            fValor= StringTofloat(etCan.getText().toString().trim());
                            if (fValor < -999999.99 || fValor > 999999.99) cReturn = "9";
                            if (fValor==0) cReturn="9A";
                            // On imported orders the quantity is capped by pdCanMAX. "9C" is
                            // returned for a line with no previous quantity, "9B" for one that had
                            // a previous quantity.
                            if (plPedImp){
                                if (fValor>pdCanMAX){
                                    if (pdCanAntes==0) cReturn="9C";
                                    else cReturn="9B";
                                }
                            }
                        }
                        else fValor=0;
                    }
                }
                // This runs whatever cReturn already holds, so a bad or out-of-range price
                // replaces an earlier quantity code with "10".
                if (MdShared.isNumerico(etPrec.getText().toString().trim(),piDeciPre)) { fPrecio= StringTofloat(etPrec.getText().toString());
                    if (fPrecio < 0 || fPrecio > 999999.99) cReturn = "10";
                }
                else { fPrecio=0; cReturn = "10"; }
                // A zero price with no coefficient, offer, fixed price, provision or promotion is
                // rejected only when the article has a tariff.
                if(cReturn.equals("0") && !(chkCoe.isChecked() && chkCoe.getVisibility()!= View.GONE) && !(chkOfe.isChecked() && chkOfe.getVisibility()!= View.GONE) && !(chkPre.isChecked() && chkPre.getVisibility()!= View.GONE) && !plSiProvision && piProm==0 && fPrecio==0)  {
                    if ( BuscaTarifa() != 0 ) cReturn="10A";
                }
                // For lines whose sign runs against the document (D with quantity >= 0, V with
                // quantity < 0), the user flag at index 32 forbids a price above the rounded
                // tariff. This does not apply when the tariff depends on the box.
                if (cReturn.equals("0") && (((pcTipoDocu.trim().equals("D")) && (fValor>=0))  || ((pcTipoDocu.trim().equals("V")) && (fValor  < 0))) &&
                        pcUsuVAR.substring(32,33).trim().equals("1") && pcTarSegunCaja.equals("0")){
                    if (fPrecio> MdShared.Redondea(BuscaTarifa(),piDeciPre) ) cReturn="10B";
                }
                if (cReturn.equals("0") &&  (MdShared.isNumerico(etDto.getText().toString().trim(),piDeciDto))){
                    fDto= StringTofloat(etDto.getText().toString());
                    // Percentage discounts are limited to -100..100 and amount discounts to
                    // ±9999.99.
                    if (btnDto.getText().equals("Dto(%)") || btnDto.getText().equals("Prom.%")){
                        if (fDto < -100 || fDto > 100) cReturn="11";
                    }
                    else {
                        if (fDto < -9999.99 || fDto > 9999.99) cReturn="11";
                    }
                }
                else fDto=0;
                if (cReturn.equals("0") && (btnDto.getText().equals("Dto(I)") )){
                    if (fDto>fPrecio){
                        Aviso("Descuento mayor que precio");
                        cReturn="11";
                    }
                }
                if (cReturn.equals("0") && oArtiDat != null) {
                    if (oArtiDat.getdPreC()!=0) {
                            if (btnDto.getText().equals("Dto(%)") || btnDto.getText().equals("Prom.%")){
                                // Net price example: price 10 with 15% gives 10 - 10 * 0.15 = 8.5.
                                // With Dto(I) 2 it gives 10 - 2 = 8.
                                fPrecio = MdShared.bResta(fPrecio,MdShared.bMultiplica(fPrecio,MdShared.bDivision(fDto, 100)));
                            }
                            else if (btnDto.getText().equals("Dto(I)")) fPrecio = MdShared.bResta(fPrecio,fDto);
                                // The header discount DtoQto is added back on top, for example 8
                                // with 5% gives 8.4, before rounding to piDeciPre.
                                if (oGeneral.getDtoMenVta().trim().equals("1") && oPedidosCab.getDtoQto()!=0) fPrecio= MdShared.bSuma(fPrecio,MdShared.bMultiplica(fPrecio,MdShared.bDivision(oPedidosCab.getDtoQto(),100)));
                                fPrecio=MdShared.Redondea(fPrecio,piDeciPre);
                                // Net price below the cost dPreC: cVar2 index 28 "3" gives 10C,
                                // "2" gives 10D, and any other value lets it pass.
                                if ((fPrecio < oArtiDat.getdPreC()) &&  ((chkCoe.isChecked() && chkCoe.getVisibility()!= View.GONE)==false &&  (chkOfe.isChecked() && chkOfe.getVisibility()!= View.GONE)==false &&  (chkPre.isChecked() && chkPre.getVisibility()!= View.GONE)==false &&  piProm==0 && plSiProvision==false && plSiReserva==false)){
                                    if (oGeneral.getcVar2().substring(28,29).equals("3")) cReturn = "10C";
                                    if (oGeneral.getcVar2().substring(28, 29).equals("2")) cReturn = "10D";
                                }
                        // The price lock is skipped for lines against the document sign when flag
                        // 32 is set, while promotions are active, or when pcGesCAM index 1 is "1".
                        if (!(((StringTofloat(etCan.getText().toString())<0 && pcTipoDocu.trim().equals("V")) || (StringTofloat(etCan.getText().toString())>0 && pcTipoDocu.trim().equals("D"))) &&  pcUsuVAR.substring(32,33).trim().equals("1"))){
                            if ((btnProm.getText().toString().equalsIgnoreCase("(X) Promociones")==false) && pcGesCAM.substring(1,2).trim().equals("1")==false){
                                // These are text comparisons against fFormataVer output, so the
                                // price field must match that formatting exactly, not just the
                                // same numeric value.
                                if (pcOfCla.equalsIgnoreCase("")==false) if (piOfTip!=1 && piOfTip!=6) if (piOfApl==1)  if (etPrec.getText().toString().equalsIgnoreCase(fFormataVer(BuscaTarifa(), piDeciPre))==false)  cReturn="10C";
                                if (pcCECla.equalsIgnoreCase("")==false) if (piCETip==3 || piCETip == 4) { if (piCEApl==1) { if (piCETip==3) { if (etPrec.getText().toString().equalsIgnoreCase(fFormataVer(pdCEVal, piDeciPre))==false)   cReturn="10C";}
                                    else{
                                        if (etPrec.getText().toString().equalsIgnoreCase(fFormataVer(pdCoePreRES, piDeciPre))==false)  cReturn="10C";
                                    }
                                }
                                }
                                else if (etPrec.getText().toString().equalsIgnoreCase(fFormataVer(pdCoePreRES, piDeciPre))==false)  cReturn="10C";
                                if (pcCECla.equalsIgnoreCase("")==true && pcOfCla.equalsIgnoreCase("")==true && plSiProvision==false) {
                                    if (etPrec.getText().toString().equalsIgnoreCase(fFormataVer(BuscaTarifa(), piDeciPre))==false && pcTarSegunCaja.equals("0") ){
                                        cReturn = "10C";
                                    }
                                }
                            }
                        }
                    }
                }
                // Promotion type 2 needs a quantity, and types 3 and 4 need a discount.
                if (cReturn.trim().equals("0")) {
                        if (piProm!=0){
                            if (piProm==2){
                                if (fValor==0) cReturn="30";
                            }
                            if (piProm==3){
                                if (fDto==0) cReturn="31";
                            }
                            if (piProm==4){
                                if (fDto==0) cReturn="32";
                            }
                        }
                }
                String lcVarios="";
                lcVarios=oArticulo.getcVarios();
                // Empty cVarios falls back to a string whose first character is "1", so stock
                // control applies by default.
                if (lcVarios.trim().equals("")) lcVarios="10000000000000000000";
                // With existence control mode "3" the stock check also runs after an earlier
                // failure and may replace that code with "12".
                if (cReturn.equals("0") || pcUsuExiControl.substring(0,1).trim().equals("3")){
                    if ((lcVarios.substring(0,1).trim()).equals("1") && !pcDocDoc.trim().equals("Pedido") ) {
                        if ((oPedidosCab.getTipoDoc().trim().equals("V") &&  fValor> 0)){
                            float pdDifeExi =  0;
                            if (oGeneral.getFun().substring(17,18).trim().equals("1") ){
                                pdDifeExi = gestorALBCIRLIN.ExiHojaRuta( plYaGrabada, oPedidosCab.getDocDoc(), oPedidosCab.getTipoDoc(), pcShPedido,  pcHoja,  oArticulo.getCodigo(), oArticulo.getPrese());
                            }else pdDifeExi =  ExiArticulo( oArticulo.getCodigo(), oArticulo.getPrese());
                            // An already saved line gets its previous quantity added back before
                            // comparing. Example: stock 5, previous 3, new 7 gives 5 + 3 - 7 = 1,
                            // which is accepted.
                            if (plYaGrabada) pdDifeExi = pdDifeExi + pdCanAntes;
                            // Containers on deposit under the HIE licence skip the shortage rule.
                            if  ((pdDifeExi - fValor)<0 &&  !(plEnvase && plDeposito && pcShLicencia.trim().equals("HIE"))){
                                if (pcUsuExiControl.substring(0,1).trim().equals("3")){
                                    cReturn = "12";
                                }
                                if (pcUsuExiControl.substring(0,1).trim().equals("2")){
                                    DialogoAviso("Control Existencias","Existencias insuficientes","¿Desea continuar?", true);
                                    if (plResul==false) cReturn = "12";
                                }
                            }
                        }
                    }
                }
                // A D document cannot carry negative quantities. On other documents a negative
                // quantity needs pcUsuFUN index 1 set to "1".
                if (cReturn.equals("0")) if (pcTipoDocu.trim().equals("D") && fValor < 0) cReturn = "14" ;
                if (cReturn.equals("0")) if (fValor<0 && (pcTipoDocu.trim().equals("D")==false &&  pcUsuFUN.substring(1,2).equals("1")==false)) cReturn = "15" ;
                // iDevolucion marks a quantity whose sign runs against the document type. It later
                // keeps such lines out of automatic lot assignment.
                if (cReturn.equals("0")) {
                    // cantidad de signo contrario al tipo de documento
                    if (fValor < 0 &&  !pcTipoDocu.trim().equals("D")){
                        if  (pcUsuVAR.substring(0,1).trim().equals("1") ) {
                            if (pcNoVendido.trim().equals("1")) cReturn = "16";
                        }
                        iDevolucion = 1;
                    }
                    else if (fValor > 0){
                        if (pcTipoDocu.trim().equals("D")){
                            if (pcUsuVAR.substring(0,1).trim().equals("1") ) {
                                if (pcNoVendido.trim().equals("1")) cReturn = "16";
                            }
                            iDevolucion = 1;
                        }
                    }
                }
                if (cReturn.equals("0")) if (oArticulo.getMinVta()!=0 && pcTipoDocu.trim().equals("V") && fValor>0) if (fValor< oArticulo.getMinVta()) cReturn = "17";
                // The provision limit is checked regardless of cReturn. pcProvision is
                // tab-separated, and field index 6 holds the available quantity.
                if (plSiProvision && !pcProvision.trim().equals("")) {
                    float pdCanProv = 0;
                    String[] aValCam;
                    aValCam = pcProvision.split("\t");
                    pdCanProv = StringTofloat(aValCam[6].trim());
                    // When modifying, the line's stored quantity is added back to the limit, and
                    // fValor takes that stored quantity for every check after this one.
                    if (pcModi.trim().equals("1")) {
                        fValor = oPedidosLin.getCan();
                        pdCanProv = pdCanProv + fValor;
                    }
                    if (fxDiCan() > pdCanProv) cReturn = "17P";
                }
                // An order cannot mix lines with and without provision. When adding a line (pcModi
                // "0"), the new line is counted on its own side before testing.
                if (cReturn.trim().equals("0") && oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                    int p1Libre = 0, p2P = 0;
                    // The year is padded to four digits, and the decimal comma of the locale is
                    // turned into a dot so the SQL number parses.
                    p1Libre = ExecuteScalar("SELECT fcProvision FROM PedidosLin WHERE PedidosLin.fcPed = '" + pcShPedido + "' " + "AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piShEjercicio) + "  AND PedidosLin.fcSer = '" + pcShSerie + "' AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro) + "  AND PedidosLin.fiTer = " + StringToInteger(pcShEmisor) + "  AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".") + "  AND PedidosLin.fcProvision = '' ORDER BY PedidosLin.fiLinea ");
                    p2P = ExecuteScalar("SELECT fcProvision FROM PedidosLin WHERE PedidosLin.fcPed = '" + pcShPedido + "' " + "AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piShEjercicio) + "  AND PedidosLin.fcSer = '" + pcShSerie + "' AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piShCentro) + "  AND PedidosLin.fiTer = " + StringToInteger(pcShEmisor) + "  AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdShNumero).replace(",", ".") + "  AND PedidosLin.fcProvision != '' ORDER BY PedidosLin.fiLinea ");
                    if (pcModi.trim().equals("0")){
                        if  (pcProvision.trim().equals("")) p1Libre = p1Libre + 1 ; else p2P = p2P + 1;
                    }
                    if (p1Libre!=0 && p2P!=0) cReturn = "17PQ";//no puede grabar registros de otros tipos
                }
                if (cReturn.equals("0")){
                    if (!pcTipoTRZ.trim().equals("0")) {
                        if (oArticulo.getTrz().trim().equals("1")){ //Articulo con Trz//
                            // Automatic lot handling applies only with user flag index 1 set, TRZ
                            // type "1" and a line that is not a return.
                            if (  pcUsuVAR.substring(1,2).trim().equals("1") && pcTipoTRZ.trim().equals("1") && iDevolucion == 0) {
                                gestorONE.Acerado();
                            }
                            else {
                                if (etLote.getText().toString().trim().equals("")) {
                                    if (pcModi.trim().equals("1")) {
                                        oPedidosLin.getCan();
                                    } else {
                                        if (!pcShLicencia.trim().equals("CHM")) gestorONE.Acerado();
                                    }
                                } else {
                                    String cCampo = "";
                                    cCampo = oGeneral.getTrzObli();
                                    Reabre();
                                    String where = null;
                                    where = "SELECT * FROM ArtiTRZ WHERE fcArtTRZCod = ? " + "AND fiArtTRZPres = " + oArticulo.getPrese();
                                    Cursor c = db.rawQuery(where, new String[]{oArticulo.getCodigo()});
                                    // cCampo ends with column 3 of the last matching ArtiTRZ row.
                                    // It keeps the TrzObli value when there are no rows.
                                    if (c.moveToFirst()) {
                                        do {
                                            cCampo = c.getString(3);
                                        } while (c.moveToNext());
                                    }
                                    c.close();
                                    cReturn = TesteaTRZ(fValor, p, cCampo);
                                    if (cReturn.equals("0")) if (pcLoteAnt.trim().equals("1")) if (lcVarios.substring(0, 1).trim().equals("1")) if (lcVarios.substring(0, 1).trim().equals("1")) {
                                            String v = "";
                                            v = ComprobarLoteAnterior(oArticulo.getCodigo(), piPress, etLote.getText().toString(), fValor);
                                            if (v.trim().equals("") == false) {
                                                DialogoAviso("Control Existencias", v, "¿Desea continuar?", true);
                                                if (plResul == false) {
                                                    gestorONE.Acerado();
                                                    cReturn = "24";
                                                }
                                            }
                                        }
                                    // The per-lot stock check runs only when flag index 27,
                                    // trimmed, is neither "1" nor "0", so a blank flag also skips
                                    // it.
                                    if (cReturn.equals("0") && (pcUsuVAR.substring(27, 28).trim().equals("1") == false) && ( pcUsuVAR.substring(27, 28).trim().equals("0") == false ) && (oPedidosCab.getTipoDoc().trim().equals("V") && lcVarios.substring(0, 1).trim().equals("1"))) {
                                        cReturn = ExistenciasTRZ(cReturn, oArticulo.getCodigo(), oArticulo.getPrese(), etLote.getText().toString(), fValor);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                plYabtnTrz = false;
                Toast.makeText(getActivity(),e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return cReturn;
        }
}
