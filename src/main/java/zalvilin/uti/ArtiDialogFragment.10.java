package zalvilin.uti;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import zalvilin.adapters.ListViewPromAdapter;
import zalvilin.app.R;
import zalvilin.beans.ArtiDat;
import zalvilin.beans.Articulo;
import zalvilin.beans.Combo;
import zalvilin.beans.General;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.TmpONE;

public class ArtiDialogFragment extends DialogFragment implements
        DialogoPrevi.onSubmitListener,DialogoTexto.onSubmitListener,DialogoEAN.onSubmitListener,
        DialogoTRZ.onSubmitListener{

    private Button btnAceptar;
    private Button btnPrecio;
    private EditText etAlm;
    private EditText etBas;
    private EditText etCan;
    private EditText etCom;
    private EditText etDto;
    private EditText etLog;
    private EditText etLote;
    private EditText etPrec;
    private EditText etUnd;
    public ArtiDat oArtiDat;
    public Articulo oArticulo;
    public General oGeneral;
    public TmpONE oTmpONE;
    public String pcAgeVar;
    public String pcAgruBarras;
    public String pcShLicencia;
    public int piDeciCan;
    public int piDeciPre;
    /**
     * Code of the field last given focus, using the 3 to 11 mapping of PonerFoco().
     */
    private int piFoco;
    private boolean plAgePreC;
    private boolean plAgePreU;
    private boolean plAgeTar1;
    private boolean plAgeTar2;
    private boolean plAgeTar3;
    private boolean plAgeTar4;
    private boolean plAgeTar5;
    private boolean plAgeTar6;
    public boolean plBarras;
    private boolean plDedo;
    private boolean plYaPrecio = false;
    private String pcOpci;

    // Define an interface containing a method that passes the result back
    // to the parent fragment/activity
    public interface onSubmitListener {
        void setOnSubmitListener(String pcCodigo,
                                 PedidosLin oPedidosLin,
                                 boolean plAlmacen,
                                 boolean plBasculas);
    }

    /**
     * Chooses the field that gets focus when the article is shown. piLlevar here uses codes 1 to
     * 4, not the 3 to 11 codes of piFoco.
     */
    private void EnviaOjo(){
        try{
            boolean plPonerFoco = false;
            //******** Visualizar en que columna poner foco (1U, 2C, 3B, 4A) **************
            int piLlevar = 0;
            // For article type "2" scanned by barcode, only the plain quantity field is used,
            // pre-filled from oTmpONE when its quantity is non-zero.
            if (oArticulo.getTipArt().trim().equals("2")) {
                if (plBarras) { //************** ESTAMOS SOBRE UNA BARRAS **************//
                    if (oTmpONE != null && oTmpONE.getCan() != 0){
                        etCan.setText(fFormataVer(oTmpONE.getCan(),piDeciCan));
                    }
                    plPonerFoco = true;
                    etCan.requestFocus();
                }
            } else if (plBarras) { //************** ESTAMOS SOBRE UNA BARRAS **************//
                // Each letter maps to one field: U units, C combo, B bulk, A almacén. A hidden
                // field leaves piLlevar at 0, and focus then falls back to the default order
                // below.
                if (pcAgruBarras.trim().equals("U") && etUnd.getVisibility()==View.VISIBLE){piLlevar = 1;}
                if (pcAgruBarras.trim().equals("C") && etCom.getVisibility()==View.VISIBLE){piLlevar = 2;}
                if (pcAgruBarras.trim().equals("B") && etLog.getVisibility()==View.VISIBLE){piLlevar = 3;}
                if (pcAgruBarras.trim().equals("A") && etAlm.getVisibility()==View.VISIBLE){piLlevar = 4;}

                // Sets a quantity of one in the matched field. Units use piDeciCan decimals and
                // the other fields none.
                if (piLlevar==1){etUnd.setText(fFormataVer(1, piDeciCan));}
                if (piLlevar==2){etCom.setText(fFormataVer(1,0));}
                if (piLlevar==3){etLog.setText(fFormataVer(1,0));}
                if (piLlevar==4){etAlm.setText(fFormataVer(1,0));}
                fxCan(true);
                plPonerFoco = false;
            }

            if (piLlevar!=0){
                if (piLlevar==1){etUnd.requestFocus();}
                if (piLlevar==2){etCom.requestFocus();}
                if (piLlevar==3){etLog.requestFocus();}
                if (piLlevar==4){etAlm.requestFocus();}
                plPonerFoco = true;
            }

            // Default order when nothing was chosen: almacén, bascula, bulk, combo, units, then
            // quantity. Only visible and enabled fields count.
            if (!plPonerFoco){
                if (etAlm.getVisibility()==View.VISIBLE && etAlm.isEnabled()) {
                    etAlm.requestFocus();
                }else if (etBas.getVisibility()==View.VISIBLE && etBas.isEnabled()){
                    etBas.requestFocus();
                }else if (etLog.getVisibility()==View.VISIBLE && etLog.isEnabled()){
                    etLog.requestFocus();
                }else if (etCom.getVisibility()==View.VISIBLE && etCom.isEnabled()){
                    etCom.requestFocus();
                }else if (etUnd.getVisibility()==View.VISIBLE && etUnd.isEnabled()){
                    etUnd.requestFocus();
                }else if (etCan.getVisibility()==View.VISIBLE && etCan.isEnabled()){
                    etCan.requestFocus();
                }
            }
        }catch (Exception e) {
            Toast.makeText(getActivity(), "EnviaOjo() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Moves focus to the next visible, enabled field after the one in piFoco and records its code
     * in piFoco.
     */
    private void EnviaFocoNext(){
        try{
            boolean plPonerFoco = false;
            int piLlevar = piFoco;
            // plDedo is read once and cleared, so the barcode ordering applies to this move only.
            boolean plTmpBarras =plDedo;
            plDedo = false;
            // The loop only runs when piFoco is above 2, so a piFoco of 0 to 2 leaves focus to the
            // checks below. Field codes run from 3 to 11 and wrap, so a full cycle tries every
            // field once.
            while (piLlevar > 2 && !plPonerFoco) {
                piLlevar = piLlevar + 1;
                // Wraps the code after discount back to the first field: from 11 (discount) the
                // next code tried is 3 (almacén).
                if (piLlevar > 11) {piLlevar = 3;}

                if (etAlm.getVisibility()==View.VISIBLE && etAlm.isEnabled() && piLlevar==3) {
                    piFoco=3;
                    etAlm.requestFocus();
                    plPonerFoco = true;
                }else if (etBas.getVisibility()==View.VISIBLE && etBas.isEnabled() && piLlevar==4){
                    piFoco=4;
                    etBas.requestFocus();
                    plPonerFoco = true;
                }else if (etLog.getVisibility()==View.VISIBLE && etLog.isEnabled() && piLlevar==5){
                    piFoco=5;
                    etLog.requestFocus();
                    plPonerFoco = true;
                }else if (etCom.getVisibility()==View.VISIBLE && etCom.isEnabled() && piLlevar==6){
                    piFoco=6;
                    etCom.requestFocus();
                    plPonerFoco = true;
                }else if (etUnd.getVisibility()==View.VISIBLE && etUnd.isEnabled() && piLlevar==7){
                    piFoco=7;
                    etUnd.requestFocus();
                    plPonerFoco = true;
                }else if (etCan.getVisibility()==View.VISIBLE && etCan.isEnabled() && piLlevar==8){
                    piFoco=8;
                    etCan.requestFocus();
                    plPonerFoco = true;

                // **** ESTAMOS SOBRE BARRAS **** //
                } else if (plTmpBarras){
                    if (etPrec.getVisibility()==View.VISIBLE && etPrec.isEnabled()){
                        piFoco=10;
                        etPrec.requestFocus();
                        plPonerFoco = true;
                    }else if (etDto.getVisibility()==View.VISIBLE && etDto.isEnabled()){
                        piFoco=11;
                        etDto.requestFocus();
                        plPonerFoco = true;
                    }else if (etLote.getVisibility()==View.VISIBLE && etLote.isEnabled()){
                        piFoco=9;
                        etLote.requestFocus();
                        plPonerFoco = true;
                    }
                // **** No estamos sobre BARRAS **** //
                } else {
                    if (etLote.getVisibility()==View.VISIBLE && etLote.isEnabled() && piLlevar==9){
                        piFoco=9;
                        etLote.requestFocus();
                        plPonerFoco = true;
                    }else if (etPrec.getVisibility()==View.VISIBLE && etPrec.isEnabled() && piLlevar==10){
                        piFoco=10;
                        etPrec.requestFocus();
                        plPonerFoco = true;
                    }else if (etDto.getVisibility()==View.VISIBLE && etDto.isEnabled() && piLlevar==11){
                        piFoco=11;
                        etDto.requestFocus();
                        plPonerFoco = true;
                    }
                }
            }

            if (piLlevar!=0){
                if (piLlevar==6){etUnd.requestFocus();}
                if (piLlevar==7){etCom.requestFocus();}
                if (piLlevar==5){etLog.requestFocus();}
                if (piLlevar==3){etAlm.requestFocus();}
                plPonerFoco = true;
            }
            // Reached only when piFoco was 0 on entry, because any other value leaves piLlevar
            // non-zero above.
            if (!plPonerFoco){
                etCan.requestFocus();
            }
        }catch (Exception e) {
            Toast.makeText(getActivity(), "EnviaFocoNext() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores focus from piFoco: 3 almacén, 4 bascula, 5 bulk, 6 combo, 7 units, 8 quantity, 9
     * lot, 10 price, 11 discount. Any other value goes to quantity.
     */
    private void PonerFoco(){
        try{
            switch (piFoco) {
                case 3:
                    etAlm.requestFocus();
                    break;
                case 4:
                    etBas.requestFocus();
                    break;
                case 5:
                    etLog.requestFocus();
                    break;
                case 6:
                    etCom.requestFocus();
                    break;
                case 7:
                    etUnd.requestFocus();
                    break;
                case 8:
                    etCan.requestFocus();
                    break;
                case 9:
                    etLote.requestFocus();
                    break;
                case 10:
                    etPrec.requestFocus();
                    break;
                case 11:
                    etDto.requestFocus();
                    break;
                default:
                    etCan.requestFocus();
                    break;
            }
        }catch (Exception e) {
            Toast.makeText(getActivity(), "PonerFoco() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the price dialogs only when the price button reads "Precio". Any error is reported as
     * a toast.
     */
    private void Precios() {
        try {
            // getFun() must be at least 18 characters long. The character at index 17 chooses
            // DialogoII over the price list.
            if (oGeneral.getFun().substring(17, 18).trim().equals("1")) {
                DialogoII();
            } else if (btnPrecio.getText().toString().trim().equals("Precio")){

                // Both branches open the same dialog. plConsciente starts false, so DialogoPrecios
                // is used unless something else sets it.
                if (customDialog == null){
                    if (plConsciente){
                        DialogoPreciosListView("PRECIOS", "");
                    } else {
                        DialogoPrecios("PRECIOS", "");
                    }
                }else{
                    customDialog = null;
                    if (plConsciente){
                        DialogoPreciosListView("PRECIOS", "");
                    } else {
                        DialogoPrecios("PRECIOS", "");
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Precios() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private ListView lvPrecios;
    private Button btnOkDialogo;
    private Dialog customDialog = null;

    private boolean plConsciente = false;
    private ListViewPromAdapter adapterLV;
    private int piSeleccionado = -1;
    private View vAnterior;
    /**
     * Builds the price list in fixed order: enabled tariffs 1 to 6, last sale (always), last
     * purchase, cost, then supplier. piTipo becomes the title.
     */
    public void DialogoPreciosListView(String piTipo, String cArgumento) {

        final ArrayList<Combo> oPromo = new ArrayList<>();

        if (customDialog != null){
            customDialog.dismiss();
        }

        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable: the dialog closes only through OK or Cancel, and both clear customDialog
        // and call PreciosII.
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialogo_precios_listview);

        btnOkDialogo = customDialog.findViewById(R.id.btnAceptar);
        // OK stays hidden until a selectable row has been picked.
        btnOkDialogo.setVisibility(View.GONE);

        TextView tvTitulo = customDialog.findViewById(R.id.tvTitulo);
        tvTitulo.setText(piTipo);
        Combo cbNew;

        if (plAgeTar1){
            cbNew = new  Combo("","");
            cbNew.setCod("(Tarifa-1)");
            cbNew.setNom(fFormataVer(oArticulo.getTar1(),piDeciPre));
            oPromo.add(cbNew);
        }
        if (plAgeTar2){
            cbNew = new  Combo("","");
            cbNew.setCod("(Tarifa-2)");
            cbNew.setNom(fFormataVer(oArticulo.getTar2(),piDeciPre));
            oPromo.add(cbNew);
        }
        if (plAgeTar3){
            cbNew = new  Combo("","");
            cbNew.setCod("(Tarifa-3)");
            cbNew.setNom(fFormataVer(oArticulo.getTar3(),piDeciPre));
            oPromo.add(cbNew);
        }
        if (plAgeTar4) {
            cbNew = new  Combo("","");
            cbNew.setCod("(Tarifa-4)");
            cbNew.setNom(fFormataVer(oArticulo.getTar4(),piDeciPre));
            oPromo.add(cbNew);
        }
        if (plAgeTar5){
            cbNew = new  Combo("","");
            cbNew.setCod("(Tarifa-5)");
            cbNew.setNom(fFormataVer(oArticulo.getTar5(),piDeciPre));
            oPromo.add(cbNew);
        }
        if (plAgeTar6){
            cbNew = new  Combo("","");
            cbNew.setCod("(Tarifa-6)");
            cbNew.setNom(fFormataVer(oArticulo.getTar6(),piDeciPre));
            oPromo.add(cbNew);
        }

        //Ultima venta
        cbNew = new  Combo("","");
        cbNew.setCod("(Ultima Venta)");
        cbNew.setNom(fFormataVer(PreUltimo(),piDeciPre));
        oPromo.add(cbNew);
        if (plAgePreU && oArtiDat != null){
            cbNew = new  Combo("","");
            cbNew.setCod("(Ultima Compra)");
            cbNew.setNom(fFormataVer(oArtiDat.getdPreU(),piDeciPre));
            oPromo.add(cbNew);
        }

        if (plAgePreC && oArtiDat != null){
            // When the trimmed pcShLicencia is "CHC", the cost row is left out even if plAgePreC
            // is set.
            if (!pcShLicencia.trim().equals("CHC")) {
                cbNew = new Combo("", "");
                cbNew.setCod("(Coste)");
                cbNew.setNom(fFormataVer(oArtiDat.getdPreC(),piDeciPre));
                oPromo.add(cbNew);
            }
        }

        // pcAgeVar must hold at least 43 characters, or substring throws. The exception is caught
        // and shown as a toast by Precios().
        if (pcAgeVar.substring(42,43).equals("1")){
            cbNew = new  Combo("","");
            cbNew.setCod("(Proveedor)");
            cbNew.setNom(fFormataVer(oArtiDat.getdPreP(),piDeciPre));
            oPromo.add(cbNew);
        }

        btnOkDialogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plYaPrecio = false;
                customDialog.dismiss();
                customDialog = null;
                // piSeleccionado is a position in oPromo, which is the same list the adapter was
                // built from.
                Combo cbNew = (Combo) adapterLV.getItem(piSeleccionado);
                // Since only tariff and last-sale rows can be selected, pcOpci ends up as 1 to 6
                // for a tariff or 7 for last sale. Cancel uses 0.
                if (cbNew.getCod().contains("(Tarifa-1)")){pcOpci = "1";}
                if (cbNew.getCod().contains("(Tarifa-2)")){pcOpci = "2";}
                if (cbNew.getCod().contains("(Tarifa-3)")){pcOpci = "3";}
                if (cbNew.getCod().contains("(Tarifa-4)")){pcOpci = "4";}
                if (cbNew.getCod().contains("(Tarifa-5)")){pcOpci = "5";}
                if (cbNew.getCod().contains("(Tarifa-6)")){pcOpci = "6";}
                if (cbNew.getCod().contains("(Ultima Venta)")){pcOpci = "7";}
                PreciosII();
            }
        });

        adapterLV = new ListViewPromAdapter(getActivity(), oPromo,true);
        lvPrecios = customDialog.findViewById(R.id.lvPrecios);
        lvPrecios.setAdapter(adapterLV);

        // When the price field is disabled, no row can be picked, so Cancel is the only way out.
        if (!etPrec.isEnabled()){
            lvPrecios.setEnabled(false);
        }

        Button btnCan = customDialog.findViewById(R.id.btncancelar);
        btnCan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pcOpci = "0";
                customDialog.dismiss();
                customDialog = null;
                PreciosII();
                plYaPrecio = false;
            }
        });

        lvPrecios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Combo cbNew = oPromo.get(position);
                // Only tariff and last-sale rows with a non-zero price can be picked. Cost,
                // last-purchase and supplier rows are shown for information only.
                if (!cbNew.getCod().equalsIgnoreCase("(Proveedor)") &&
                        !cbNew.getCod().equalsIgnoreCase("(Coste)") &&
                        !cbNew.getCod().equalsIgnoreCase("(Proveedor)") &&
                        !cbNew.getCod().equalsIgnoreCase("(Ultima Compra)") &&
                        StringTofloat(cbNew.getNom())!= 0){

                    // On the first pick there is no earlier row to reset. Later picks restore the
                    // previous row to the normal colour before highlighting the new one.
                    if (piSeleccionado == -1){
                        v.setBackgroundColor(getResources().getColor(R.color.azulmenosclaro));
                        vAnterior = v;
                    } else {
                        vAnterior.setBackgroundColor(getResources().getColor(R.color.verdeclaro));
                        vAnterior = v;
                        v.setBackgroundColor(getResources().getColor(R.color.azulmenosclaro));
                    }
                    piSeleccionado = position;
                    btnOkDialogo.setVisibility(View.VISIBLE);
                }
            }
        });
        customDialog.show();
    }
}
