package zalvilin.uti;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.TmpONE;

/**
 * Dialog for one order line of an article. It receives the results of the traceability, text, EAN
 * and preview dialogs.
 */
public class ArtiDialogFragment extends DialogFragment
        implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {

    public interface onSubmitListener {
        /**
         * Reports an action string, the edited line and two flags back to the host.
         */
        void setOnSubmitListener (String accion, PedidosLin olin, boolean Completado, boolean Apaisad);
    }

    public Articulo oArticulo;
    public PedidosCab oPedidosCab;
    public General oGeneral;
    public Cliente oCliente;

    private CheckBox chkOfe, chkCoe;
    private Button btnDto;
    public String pcTarifaMin, pcPreMinimo, pcUsuFUN, pcLoteAnt, pcUsuVAR;
    public String pcShLicencia;
    public float pdDtoQto;
    public String pcUsuExiControl;
    public boolean plSWFR;

    private EditText etPrec, etDto, etUnd, etLote;

    private int piFoco;

    public int piDeciCan, piDeciPre, piDeciDto;

    public TmpONE oTmpONE;
    DialogoTRZ

            TRZDialogo;

    public SQLiteDatabase db;

    private boolean plResul, plExcePre = false, plExceDto = false;

    public boolean plYabtnTrz = false, plSiProvision = false;

    public int piProm = 0;

    // Controles de precio minimo y exceso de descuento del usuario.
    // Devuelve true si la linea no se debe aceptar.
    private boolean ExcesoDto() {

        // plBloqueo starts false, so only a failed control can make this return true.
        boolean plSoloOferta, plBloqueo = false;

        String pcDtoPP = oArticulo.getDtopp();

        float pdCantidad = fxDiCan();
        // Controls run only when this is false: a "D" document with positive quantity or a "V"
        // document with negative quantity skips every check and returns false. Any other type,
        // including blank, is checked.
        plSoloOferta = !((oPedidosCab.getTipoDoc().trim().equals("D") && pdCantidad > 0) || (oPedidosCab.getTipoDoc().trim().equals("V") && pdCantidad < 0));

        //Seguro ke habria q ver si se puede con borracion habilitado........
        if (plSiProvision)
            plSoloOferta = false;

        if (plSoloOferta) {

            float pnPreVis = 0;
            if (MdShared.isNumerico(etPrec.getText().toString().trim(), piDeciPre)) {
                pnPreVis = StringTofloat(etPrec.getText().toString().trim());
            }

            float pdtovis, preneg;

            //Si el dto escrito pertenece a una reimputacion MANUAL?
            String ImpuViene = "";
            // Any label other than "Dto(%)" or "Prom.%" means the field holds an amount subtracted
            // straight from the price ("I"), parsed with price decimals. Otherwise it is a
            // percentage parsed with discount decimals.
            if (!btnDto.getText().equals("Dto(%)") && !btnDto.getText().equals("Prom.%")) {
                if (MdShared.isNumerico(etDto.getText().toString().trim(), piDeciPre)) {
                    pdtovis = StringTofloat(etDto.getText().toString().trim());
                } else
                    pdtovis = 0;

                ImpuViene = "I";
            } else {
                //Si no, SIEMPRE se tratara de porcentaje a ojos de los descuentos de linea o de linea/pie
                if (MdShared.isNumerico(etDto.getText().toString().trim(), piDeciDto)) {
                    pdtovis = StringTofloat(etDto.getText().toString().trim());
                } else
                    pdtovis = 0;

                ImpuViene = "%";
            }

            //EMPIEZO A LLENAR LAS VARIABLES NEED
            if (piProm == 0) {

                int YaConTarifa;
                if (plSWFR) {
                    YaConTarifa = oPedidosCab.getTari();
                } else {
                    YaConTarifa = oCliente.getTarifa();
                }

                //Para Control Dto. Usuario
                String pcCodDto = "";
                // A tariff outside 1..6 leaves the code empty, so no query runs and no maximum
                // discount applies.
                if (YaConTarifa == 1) {
                    pcCodDto = oArticulo.getDto1();
                }

                if (YaConTarifa == 2) {
                    pcCodDto = oArticulo.getDto2();
                }

                if (YaConTarifa == 3) {
                    pcCodDto = oArticulo.getDto3();
                }

                if (YaConTarifa == 4) {
                    pcCodDto = oArticulo.getDto4();
                }

                if (YaConTarifa == 5) {
                    pcCodDto = oArticulo.getDto5();
                }

                if (YaConTarifa == 6) {
                    pcCodDto = oArticulo.getDto6();
                }

                float pdDtoMax = 0;
                if (pcCodDto.trim().equals("") == false) {
                    String pcSql = "SELECT fdClaPorcentaje FROM Clavedto WHERE fcClaCodigo = ?";
                    Cursor cDatos = db.rawQuery(pcSql, new String[]{pcCodDto});
                    // When several rows match, the last one wins. No row leaves pdDtoMax at 0,
                    // which disables the discount check.
                    if (cDatos.moveToFirst()) {
                        do {
                            pdDtoMax = MdShared.Redondea(cDatos.getFloat(0), 2);
                        } while (cDatos.moveToNext());
                    }
                    cDatos.close();
                    cDatos = null;
                }

                //Para Control Min. Usuario
                float pnPreMin = 0;
                // "0", or any value other than "1".."6", leaves the minimum at 0 and turns the
                // minimum price check off.
                if (pcTarifaMin.trim().equals("0") == false) {
                    if (pcTarifaMin.trim().equals("1")) {
                        pnPreMin = MdShared.Redondea(oArticulo.getTar1(), oGeneral.getDeciPre());
                    }

                    if (pcTarifaMin.trim().equals("2")) {
                        pnPreMin = MdShared.Redondea(oArticulo.getTar2(), oGeneral.getDeciPre());
                    }

                    if (pcTarifaMin.trim().equals("3")) {
                        pnPreMin = MdShared.Redondea(oArticulo.getTar3(), oGeneral.getDeciPre());
                    }

                    if (pcTarifaMin.trim().equals("4")) {
                        pnPreMin = MdShared.Redondea(oArticulo.getTar4(), oGeneral.getDeciPre());
                    }

                    if (pcTarifaMin.trim().equals("5")) {
                        pnPreMin = MdShared.Redondea(oArticulo.getTar5(), oGeneral.getDeciPre());
                    }

                    if (pcTarifaMin.trim().equals("6")) {
                        pnPreMin = MdShared.Redondea(oArticulo.getTar6(), oGeneral.getDeciPre());
                    }
                }
                //FINALIZO CON LAS VARIABLES NEEDS

                //SE LANZAN LOS CONTROLES DE USUARIO: DESCUENTO Y PRECIO MINIMO
                if ((oArticulo.getTipArt().trim().equals("3") == false && pcUsuFUN.substring(0, 1).trim().equals("0") == false)
                        || pcPreMinimo.trim().equals("1")) {
                    //No tendremos en cuenta los articulos marcados como OFERTA/COMPRA/CONSE.PVP

                    if ((chkOfe.getVisibility() == View.GONE || chkOfe.isChecked() == false)
                            && (chkCoe.getVisibility() == View.GONE || chkCoe.isChecked() == false)) {

                        //Si viene de reimputacion (promocion) no cntrolar el dto(%)
                        if (piProm == 0 && (pdDtoMax != 0 || pnPreMin != 0)) {

                            // The tariff price is the base for the computed discount. It is looked
                            // up again for pdRegalo below.
                            float pnPrecioNoR = BuscaTarifa();
                            //Ahora queremos llevar el precio con este dto no aplicado ********************************
                            preneg = pnPreVis;
                            if (pdtovis != 0) {

                                if (!ImpuViene.trim().equals("I")) //Cuando Hago un % y resto eso al original
                                    preneg = preneg - ((preneg * pdtovis) / 100);
                                else//Ahora cuando hago reimputacion directa por lineas
                                    preneg = preneg - pdtovis;
                            }

                            //Le meto el porciento de dto de linea + pie
                            if (pcShLicencia.trim().equals("DYC")) {
                                // Under the DYC licence only a negative pdDtoQto is applied,
                                // rounded to 2 decimals. Otherwise it needs getDtoMenVta "1" and
                                // any nonzero value. In both cases pdDtoQto is added, so a
                                // negative value lowers the price.
                                if (pdDtoQto < 0 && pcDtoPP.trim().equals("1"))
                                    preneg = MdShared.Redondea(preneg + (preneg * pdDtoQto) / 100, 2);
                            } else {
                                if (oGeneral.getDtoMenVta().trim().equals("1") && pdDtoQto != 0 && pcDtoPP.trim().equals("1"))
                                    preneg = preneg + (preneg * pdDtoQto) / 100;
                            }
                            preneg = MdShared.Redondea(preneg, oGeneral.getDeciPre());

                            float pdRegalo = MdShared.Redondea(BuscaTarifa() - preneg, oGeneral.getDeciPre());
                            float pdDtoCalculado = 0;
                            // Worked example: list price 10.00, visible price 9.00 and a 10% line
                            // discount give preneg 8.10, pdRegalo 1.90 and pdDtoCalculado 19.00. A
                            // zero list price leaves the computed discount at 0, so the discount
                            // check cannot fire.
                            if (pnPrecioNoR != 0)//Prevenimos la division por 0
                                pdDtoCalculado = (pdRegalo * 100) / pnPrecioNoR;
                            pdDtoCalculado = MdShared.Redondea(pdDtoCalculado, 2);

                            //CONTROL DE PRECIO MINIMO
                            if ((pcPreMinimo.trim().equals("1") == false && pnPreMin != 0 && pnPreMin > preneg)) {
                                //ES FUNDAMENTAL EXTRAER EL VALOR q ME DEVUELVE EL DIALOGO.
                                if (pcPreMinimo.trim().equals("3")) {//NO SE PERMITE
                                    // Mode "3" blocks without asking. Mode "1" disables the
                                    // minimum price check, yet "1" still forces the controls block
                                    // to be entered.
                                    DialogoAviso("Control Precio", "Precio inferior al MINIMO", "", false);
                                    plBloqueo = true;
                                }

                                if (pcPreMinimo.trim().equals("2")) {
                                    // plResul is cleared first, so the line stays blocked unless
                                    // the dialog call sets it to true. A yes sets plExcePre
                                    // instead of blocking.
                                    plResul = false;
                                    DialogoAviso("Control Precio", "Precio inferior al MINIMO", "\u00bfDesea continuar?", true);
                                    if (plResul == false) {
                                        plBloqueo = true;
                                    } else {
                                        plExcePre = true;
                                    }

                                }

                            }

                            //Si puede continuar sin ser tan listo preguntando
                            if (pcUsuFUN.substring(0, 1).trim().equals("1") == false && plBloqueo == false && pdDtoMax != 0 && pdDtoCalculado > pdDtoMax) {
                                // Reached only when the price check did not block and a maximum
                                // discount exists. Mode "1" skips this check, "3" always blocks
                                // and "2" asks. pcUsuFUN must hold at least one character, or
                                // substring throws.
                                if (pcUsuFUN.substring(0, 1).trim().equals("3")) {//NO SE PERMITE
                                    DialogoAviso("Exceso Descuento", "Descuento superior al permitido", "", false);
                                    plBloqueo = true;
                                }

                                if (pcUsuFUN.substring(0, 1).trim().equals("2")) {
                                    // Same reset as for minimum price. A no returns true at once,
                                    // skipping the final plBloqueo return.
                                    plResul = false;
                                    DialogoAviso("Exceso Descuento", "Descuento superior al permitido", "\u00bfDesea continuar?", true);
                                    if (plResul == false) {
                                        return true;
                                    } else {
                                        //DEJO ACTIVO EL FLAG PARA CONTINUAR UNA VEZ CUANDO SE VUELVA A PASAR
                                        //POR AQUI
                                        plExceDto = true;
                                    }
                                }

                            }

                        }
                    }

                }

                // With piProm nonzero no control runs and plBloqueo is still false.
                return plBloqueo;

            } else {
                return plBloqueo;
            }

        } else
            return false;
    }

    //*************************************************************************************
    public float TruncaN(int numDecimales, float numero) {

        //Se lleva el valor a numDecimales, se redondea y se regresa a su numero de decimales originales
        float temp1 = (float) Math.round((float) (numero * Math.pow(10, numDecimales)));

        // This rounds rather than truncates, because Math.round rounds half up. TruncaN(2, 2.346f)
        // gives 2.35.
        float temp2 = (float) (temp1 / Math.pow(10, numDecimales));

        return temp2;
    }


    ///////////////////////////////////////////////////////////
    /////////////////// TAB TRAZABILIDAD ///////////////////////
    ///////////////////////////////////////////////////////////
    @Override
    public void setOnSubmitListener(String resultado, TmpONE oTmpONE) {
        plYabtnTrz = false;

        //Verifica que la base de datos se encuentra abierta
        if (db != null && db.isOpen() == false) {
            // The database is reopened only when it exists but is closed, since the cancel path
            // queries it.
            AbrirBD();
        }

        if (!resultado.trim().equals("Grabar")) {
            if (resultado.trim().equals("Cancelar")) {
                String codigo = "";
                // Only the last row's column 4 survives. An empty table clears the lot field.
                Cursor c = db.rawQuery("SELECT * FROM TmpONE", null);
                if (c.moveToFirst() == true) {
                    do {
                        codigo = c.getString(4);
                    } while (c.moveToNext());
                }
                c.close();

                etLote.setText(codigo);

                // Focus index 33 must be set before EnviaFocoNext moves focus on.
                piFoco = 33;
                EnviaFocoNext();

            } else {
                if (resultado.trim().equals("Completado")) {
                    ValidaLinea();
                }
            }
        }

        // Reached for every result, including "Grabar", which does nothing else here.
        TRZDialogo.dismiss();
    }

    private void DialogoTRZ() {

        // A new traceability dialog is built on each call, with this fragment receiving its
        // result.
        TRZDialogo = new DialogoTRZ();
        TRZDialogo.mListener = this;
        TRZDialogo.setCancelable(false);//Para que no se salga clicando fuera
        TRZDialogo.pcArticulo = oArticulo.getCodigo();
        TRZDialogo.piPress = oArticulo.getPrese();
        TRZDialogo.db = this.db;
        TRZDialogo.piDeciCan = piDeciCan;
        TRZDialogo.pcGenTRZObli = oGeneral.getTrzObli();
        TRZDialogo.pcGenTRZPide = oGeneral.getTrzPedi();
        TRZDialogo.pcGenFUN = oGeneral.getFun();
        TRZDialogo.oTmpONE = oTmpONE;

        TRZDialogo.pdCANTOT = (float) fxDiCan();

        TRZDialogo.oGeneral = oGeneral;

        TRZDialogo.pcLoteAnt = pcLoteAnt;
        TRZDialogo.pcUsuExiControl = pcUsuExiControl;

        // Units are passed only when the article counts units and the field parses as a whole
        // number. Otherwise pdUNDTOT keeps its default.
        if (oArticulo.getGEsUnd().trim().equals("1") && MdShared.isNumerico(etUnd.getText().toString().trim(), 0))
            TRZDialogo.pdUNDTOT = (float) StringTofloat(etUnd.getText().toString().trim());

        TRZDialogo.pcUsuVAR = pcUsuVAR;

        TRZDialogo.show(getFragmentManager(), "");
    }
}
