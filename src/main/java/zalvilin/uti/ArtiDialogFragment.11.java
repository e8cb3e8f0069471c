package zalvilin.uti;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import zalvilin.app.R;
import zalvilin.beans.ArtiDat;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;

/**
 * Dialog for choosing a line price from the article tariffs, the last sale, cost data, or a
 * net/IVA-included calculator.
 */
public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener , DialogoPrevi.onSubmitListener  {

    private EditText        etWWPrecio, etWWII, etPrec;
    private TextView        lblPre1, lblPre2 ;
    private RadioButton     rb1,rb2,rb3,rb4,rb5,rb6,rb7,rb8,rb9,rb10 ;
    private RadioGroup      rdgGrupo;
    private LinearLayout    lyCoste ;
    private Button          btnOkDialogo ;
    public String           pcAgeVar, pcShLicencia, pcUsuVAR;
    public String           pcGesCAM;
    private String          pcOpci, pcFecUlt;

    private boolean         plYaPrecio = false;
    private float           pdCanUlt;
    public  ArtiDat         oArtiDat ;

    private boolean         plSwPri;
    private boolean         plDispoGrande, plTumbado;
    private boolean         plAgePreC, plAgePreU ;
    private boolean         plAgeTar1, plAgeTar2, plAgeTar3, plAgeTar4, plAgeTar5, plAgeTar6;

    public Articulo         oArticulo ;
    public General          oGeneral ;
    public int              piDeciCan, piDeciPre ;
    public PedidosCab       oPedidosCab ;
    public SQLiteDatabase   db;

    public interface onSubmitListener {
        void setOnSubmitListener(String psValor, PedidosLin oLinea, boolean plPrimero, boolean plSegundo);
    }

    //  Cálculo de precio I.I (IVA incluido) a partir del neto, o del neto a partir del I.I
    public float CalculaPreGas(String psPrecio, String psPrecioII ) {

        // Base of 100 used to turn the IVA percentage into a divisor.
        final float pcMargen = 100 ;                                                                //  Fijo

        float       plRetValue  = 0 ;
        float       pdIva       = 0 ;
        float       ldPreNeto   = 0 ;

        try {
            //  Traer el iva
            String lcSQL = "SELECT * FROM Ivas WHERE fiIvaCod = "+oArticulo.getTiva() + " ORDER " +
                      "BY Ivas.fcIvaFec DESC";
            Cursor c = db.rawQuery(lcSQL, null);
            if (c.moveToFirst()) {
                //recorremos el cursor hasta que no haya más registros
                do {
                    // Every row overwrites pdIva, so the value kept is column 1 of the last row in
                    // the ORDER BY order. With no matching row it stays 0.
                    pdIva = c.getFloat(1);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            // Any failure reading the table leaves IVA at 0, so gross and net come out equal.
            pdIva = 0 ;
        }


        try {

            // A non-empty net argument takes precedence over the gross one. Callers pass "" in the
            // argument they do not want computed.
            if (!psPrecio.trim().equals("")) {
                if ( MdShared.isNumerico(psPrecio.trim(),oGeneral.getDeciPre())) {
                    ldPreNeto = StringTofloat(psPrecio) ;
                    if (ldPreNeto != 0) {
                        // Gross from net: the IVA amount net * IVA / 100 is rounded to piDeciPre
                        // and added. For example 10.00 at 21 % gives 2.10 of tax and a gross of
                        // 12.10.
                        plRetValue = ldPreNeto + MdShared.Redondea(MdShared.bDivisionD(MdShared.bMultiplica(ldPreNeto, pdIva), 100, piDeciPre), piDeciPre);
                    }
                }
            }
            else if (!psPrecioII.trim().equals("")) {
                if ( MdShared.isNumerico(psPrecioII.trim(),oGeneral.getDeciPre())) {
                    ldPreNeto = StringTofloat(psPrecioII) ;
                    if (ldPreNeto != 0) {
                        // Net from gross: the divisor (100 + IVA) / 100 is rounded to 2 decimals,
                        // and since x - (x - net) equals net the result is just the rounded
                        // division. For example 12.10 at 21 % gives divisor 1.21 and a net of
                        // 10.00.
                        plRetValue = ldPreNeto - (ldPreNeto - MdShared.Redondea(MdShared.bDivisionD(ldPreNeto, MdShared.bDivisionD(pcMargen + pdIva,
                                100, 2), oGeneral.getDeciPre()), oGeneral.getDeciPre()));
                        plRetValue = MdShared.Redondea(plRetValue, oGeneral.getDeciPre()) ;
                    }
                }
            }

        } catch (Exception e) {

        }
        // Returns 0 when the input is empty, not numeric, zero, or when the calculation throws.
        return plRetValue;
    };

    private Dialog customDialog = null;

    public void DialogoII() {
        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //deshabilitamos el botón de retroceso
        customDialog.setCancelable(false);

        // This layout is shared with the quantity dialog, so the quantity rows are hidden and only
        // the price I.I row is shown.
        customDialog.setContentView(R.layout.dialogo_cantidad);

        TextView titulo= customDialog.findViewById(R.id.tvTitu);
        TextView titulo2= customDialog.findViewById(R.id.tvTitu2);

        LinearLayout lyCan1 = customDialog.findViewById(R.id.lyCan1);
        LinearLayout lyCan2 = customDialog.findViewById(R.id.lyCan2);
        LinearLayout lyPrecioII = customDialog.findViewById(R.id.lyPrecioII);

        lyCan1.setVisibility( View.GONE); ;
        lyCan2.setVisibility( View.GONE);
        lyPrecioII.setVisibility( View.VISIBLE); ;


        etWWPrecio = customDialog.findViewById(R.id.editPrecio);
        etWWII = customDialog.findViewById(R.id.editPrecioII);

        titulo.setText("Calculo de precios I.I");
        titulo2.setText("Cantidad");


        // Both fields start at zero, formatted with piDeciPre decimals.
        etWWPrecio.setText(fFormataVer(0,piDeciPre));
        etWWII.setText(fFormataVer(0,piDeciPre));

        etWWPrecio.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // If the event is a key-up event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_UP) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Enter in the net field fills the gross field. The key event is consumed only
                    // when the net field has text.
                    if (!etWWPrecio.getText().toString().trim().equals("")) {
                        etWWII.setText(fFormataVer(CalculaPreGas(etWWPrecio.getText().toString(),""),piDeciPre));
                      return true ;
                    }

                }
                return false;
            }
        });

        etWWPrecio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Aquí manejas el enfoque del EditText
                    if (plDispoGrande || !plTumbado) {
                        etWWPrecio.setRawInputType(InputType.TYPE_CLASS_PHONE);
                    } else {
                        etWWPrecio.setInputType(InputType.TYPE_NULL);
                    }
                    plSwPri = true ;
                }
            }
        });

        etWWPrecio.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Este método se llama cada vez que el texto dentro del EditText cambia
            }

            public void afterTextChanged(Editable s) {
                // The fields use a phone-style keypad, so a trailing '#' is turned into the
                // decimal point. The setText call fires this watcher again, but the last character
                // is then '.', so it does not repeat.
                if ((etWWPrecio.getText().toString().trim().length() > 0) && etWWPrecio.getText().toString().charAt(s.length() - 1) == '#') {
                    String sinemoji = s.toString().substring(0, s.length() - 1) + ".";
                    etWWPrecio.setText(sinemoji);
                    // setText moves the cursor, so it is put back at the end for further typing.
                    etWWPrecio.setSelection(etWWPrecio.length());

                }
            }
        });



        etWWII.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // If the event is a key-up event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_UP) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Enter in the gross field fills the net field from it.
                    if (!etWWII.getText().toString().trim().equals("")) {
                        etWWPrecio.setText(fFormataVer(CalculaPreGas("",etWWII.getText().toString()),piDeciPre));
                        return true ;
                    }

                }
                return false;
            }
        });

        etWWII.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Aquí manejas el enfoque del EditText
                    if (plDispoGrande || !plTumbado) {
                        etWWII.setRawInputType(InputType.TYPE_CLASS_PHONE);
                    } else {
                        etWWII.setInputType(InputType.TYPE_NULL);
                    }
                    plSwPri = true ;
                }
            }
        });

        etWWII.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Este método se llama cada vez que el texto dentro del EditText cambia
            }

            public void afterTextChanged(Editable s) {
                // Same '#' to '.' replacement as in the net field.
                if ((etWWII.getText().toString().trim().length() > 0) && etWWII.getText().toString().charAt(s.length() - 1) == '#') {
                    String sinemoji = s.toString().substring(0, s.length() - 1) + ".";
                    etWWII.setText(sinemoji);
                    etWWII.setSelection(etWWII.length());

                }
            }
        });




        Button bt_No = customDialog.findViewById(R.id.btNo);
        bt_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plYaPrecio = false ;
                customDialog.dismiss();


            }
        });

        Button bt_Si = customDialog.findViewById(R.id.btSi);
        bt_Si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If the net is zero but a non-zero gross was typed, the net is derived from the
                // gross before it is copied. A non-numeric net skips this step.
                if (MdShared.isNumerico(etWWPrecio.getText().toString().trim(),oGeneral.getDeciPre())) {
                    if (StringTofloat(etWWPrecio.getText().toString().trim()) == 0) {
                        if (MdShared.isNumerico(etWWII.getText().toString().trim(),oGeneral.getDeciPre()) &&
                            StringTofloat(etWWII.getText().toString().trim()) != 0)
                                etWWPrecio.setText(fFormataVer(CalculaPreGas("",etWWII.getText().toString()),piDeciPre));
                    }
                }
                plYaPrecio = false ;
                ValidaPreII();
                customDialog.dismiss();
            }
        });

        etWWII.requestFocus();

        customDialog.show();


    }


    /**
     * Copies the net field into etPrec only when it is numeric and non-zero. Otherwise etPrec
     * keeps its current text.
     */
    private void ValidaPreII() {
        String lcPrecioII = etWWPrecio.getText().toString().trim();
        float leImpoNeto = 0;
        if (!lcPrecioII.trim().equals("")) {
            if (MdShared.isNumerico(lcPrecioII.trim(),oGeneral.getDeciPre())) {
                leImpoNeto = StringTofloat(lcPrecioII);
                if (leImpoNeto != 0) {
                    etPrec.setText(fFormataVer(leImpoNeto,piDeciPre));
                }
            }
        }
    }


    public void DialogoPrecios(String psDialogo, String psCodi){

        // Only one dialog is kept in customDialog, so any previous one is closed before it is
        // replaced.
        if (customDialog != null) {
            customDialog.dismiss();
        }

        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //deshabilitamos el botón de retroceso
        customDialog.setCancelable(false);

        customDialog.setContentView(R.layout.dialogo_precios);

        LinearLayout lyult = customDialog.findViewById(R.id.lyult);

        TextView titulo= customDialog.findViewById(R.id.tvTitulo);
        titulo.setText(psDialogo);

        rdgGrupo = customDialog.findViewById(R.id.radioGroup1);
        rdgGrupo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // This is an event handler for RadioGroup
            @Override
            public void onCheckedChanged(RadioGroup rdgGrupo, int id) {

            }
        });

        lyCoste = customDialog.findViewById(R.id.lyCoste) ;
        lyCoste.setVisibility(View.GONE);

        rb1 = customDialog.findViewById(R.id.rb1); rb2 = customDialog.findViewById(R.id.rb2); rb3 = customDialog.findViewById(R.id.rb3); rb4 = customDialog.findViewById(R.id.rb4);
        rb5 = customDialog.findViewById(R.id.rb5); rb6 = customDialog.findViewById(R.id.rb6); rb7 = customDialog.findViewById(R.id.rb7); rb8 = customDialog.findViewById(R.id.rb8);
        rb9 = customDialog.findViewById(R.id.rb9); rb10 = customDialog.findViewById(R.id.rb10);

        lblPre1 = customDialog.findViewById(R.id.tvUltFec); lblPre2 = customDialog.findViewById(R.id.tvUltCant);

        rb1.setText("(Tarifa-1)   "+fFormataVer(oArticulo.getTar1(),piDeciPre)); rb2.setText("(Tarifa-2)   "+fFormataVer(oArticulo.getTar2(),piDeciPre)); rb3.setText("(Tarifa-3)   "+fFormataVer(oArticulo.getTar3(),piDeciPre));
        rb4.setText("(Tarifa-4)   "+fFormataVer(oArticulo.getTar4(),piDeciPre)); rb5.setText("(Tarifa-5)   "+fFormataVer(oArticulo.getTar5(),piDeciPre)); rb6.setText("(Tarifa-6)   "+fFormataVer(oArticulo.getTar6(),piDeciPre));
        rb7.setText("(Ultima Venta) "+fFormataVer(PreUltimo(),piDeciPre));

        if (pcFecUlt != null) {
            lyult.setVisibility(View.VISIBLE);

            // pcFecUlt is read as yyyyMMdd and shown as dd/MM/yyyy, so it needs at least 8
            // characters.
            lblPre1.setText(pcFecUlt.substring(6,8)+"/"+pcFecUlt.substring(4,6)+"/"+pcFecUlt.substring(0,4));
            lblPre2.setText("Cantidad "+fFormataVer(pdCanUlt,piDeciCan));
        } else {
            lyult.setVisibility(View.GONE);

        }

        if (plAgePreU) {

            if (oArtiDat != null) {
                // Last purchase price is shown for information only and cannot be selected. It is
                // hidden unless the flag is set and oArtiDat is present.
                rb8.setText("(Ultima Compra) "+ fFormataVer(oArtiDat.getdPreU(),piDeciPre));
                rb8.setEnabled(false);
            }
            else rb8.setVisibility(View.GONE);

        }

        else rb8.setVisibility(View.GONE);

        if (plAgePreC ) {

            // Cost is shown under the same conditions, and it is also hidden for licence "CHC".
            if (oArtiDat != null && !pcShLicencia.trim().equals("CHC")) {
                rb9.setText("(Coste) "+fFormataVer(oArtiDat.getdPreC(),piDeciPre));
                rb9.setEnabled(false);
            }
            else rb9.setVisibility(View.GONE);

        }

        else rb9.setVisibility(View.GONE);

        // Se agrega el coste de proveedor oArtiDat.getdPreP()
        if (pcAgeVar.substring(42,43).equals("1")) {
            // Shown only when character 42 of pcAgeVar is "1", so pcAgeVar needs at least 43
            // characters.
            rb10.setVisibility(View.VISIBLE);
            rb10.setText("(Proveedor) "+fFormataVer(oArtiDat.getdPreP(),piDeciPre));
        }
        else rb10.setVisibility(View.GONE);


        // Every option is cleared first, so only the header tariff ends up checked. A tariff
        // outside 1–6 leaves none checked.
        rb1.setChecked(false);
        rb2.setChecked(false);
        rb3.setChecked(false);
        rb4.setChecked(false);
        rb5.setChecked(false);
        rb6.setChecked(false);
        rb7.setChecked(false);
        rb8.setChecked(false);
        rb9.setChecked(false);
        rb10.setChecked(false);


        if (oPedidosCab.getTari() == 1) rb1.setChecked(true);
        if (oPedidosCab.getTari() == 2) rb2.setChecked(true);
        if (oPedidosCab.getTari() == 3) rb3.setChecked(true);
        if (oPedidosCab.getTari() == 4) rb4.setChecked(true);
        if (oPedidosCab.getTari() == 5) rb5.setChecked(true);
        if (oPedidosCab.getTari() == 6) rb6.setChecked(true);

        // Se verifica si hay cada tarifa y se deshabilita en el caso que corresponda
        if (oArticulo.getTar1() == 0) rb1.setEnabled(false);
        if (oArticulo.getTar2() == 0) rb2.setEnabled(false);
        if (oArticulo.getTar3() == 0) rb3.setEnabled(false);
        if (oArticulo.getTar4() == 0) rb4.setEnabled(false);
        if (oArticulo.getTar5() == 0) rb5.setEnabled(false);
        if (oArticulo.getTar6() == 0) rb6.setEnabled(false);
        if (PreUltimo() == 0) rb7.setEnabled(false);

        if (!plAgeTar1) rb1.setVisibility(View.GONE);
        if (!plAgeTar2) rb2.setVisibility(View.GONE);
        if (!plAgeTar3) rb3.setVisibility(View.GONE);
        if (!plAgeTar4) rb4.setVisibility(View.GONE);
        if (!plAgeTar5) rb5.setVisibility(View.GONE);
        if (!plAgeTar6) rb6.setVisibility(View.GONE);

        btnOkDialogo = customDialog.findViewById(R.id.btnaceptar);
        btnOkDialogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                plYaPrecio = false ;

                // Only options 1–7 set pcOpci. If none of them is checked, pcOpci keeps its
                // previous value.
                if (rb1.isChecked()) pcOpci = "1";
                if (rb2.isChecked()) pcOpci = "2";
                if (rb3.isChecked()) pcOpci = "3";
                if (rb4.isChecked()) pcOpci = "4";
                if (rb5.isChecked()) pcOpci = "5";
                if (rb6.isChecked()) pcOpci = "6";
                if (rb7.isChecked()) pcOpci = "7";

                customDialog.dismiss();

                // The reference is cleared before PreciosII runs.
                customDialog = null;
                PreciosII();
            }
        });


        // With the price field disabled, the dialog becomes read-only. Every option is disabled
        // and the accept button is hidden.
        if (!etPrec.isEnabled()) {
            rb1.setEnabled(false); rb2.setEnabled(false); rb3.setEnabled(false); rb4.setEnabled(false);
            rb5.setEnabled(false); rb6.setEnabled(false); rb7.setEnabled(false); rb8.setEnabled(false);
            rb9.setEnabled(false); rb10.setEnabled(false);
            btnOkDialogo.setVisibility(View.GONE);
        }


        Button btnCancelar = customDialog.findViewById(R.id.btncancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // "0" makes PreciosII leave the price untouched.
                pcOpci = "0";
                customDialog.dismiss();
                customDialog = null;
                PreciosII();
                plYaPrecio = false ;
            }
        });

        Button btnCoste = customDialog.findViewById(R.id.btncoste) ;
        btnCoste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the reference and plYaPrecio without dismissing the dialog.
                customDialog = null ;

                plYaPrecio = false ;
            }
        });

        customDialog.show();

    }

    private void PreciosII() {
        float ldPrecio = 0 ;

        try {
            // The chosen price is applied only when character 1 of pcGesCAM is not "0" or
            // character 32 of pcUsuVAR is "1". Otherwise the choice is ignored.
            if (!pcGesCAM.substring(1,2).trim().equals("0") || pcUsuVAR.substring(32,33).trim().equals("1")) {
                if (pcOpci.trim().equals("1")) ldPrecio = oArticulo.getTar1();
                else if (pcOpci.trim().equals("2")) ldPrecio = oArticulo.getTar2();
                else if (pcOpci.trim().equals("3")) ldPrecio = oArticulo.getTar3();
                else if (pcOpci.trim().equals("4")) ldPrecio = oArticulo.getTar4();
                else if (pcOpci.trim().equals("5")) ldPrecio = oArticulo.getTar5();
                else if (pcOpci.trim().equals("6")) ldPrecio = oArticulo.getTar6();
                else if (pcOpci.trim().equals("7")) ldPrecio = PreUltimo();
                // Option "0" (cancel) writes nothing. Any exception is reported in a toast instead
                // of being thrown.
                if (!pcOpci.trim().equals("0")) {
                    etPrec.setText(fFormataVer(ldPrecio, piDeciPre));
                    ValidaLinea();
                }
            }
        } catch (Exception ex) { Toast.makeText(getActivity(), "PreciosII() "+ex.getMessage(), Toast.LENGTH_LONG).show(); }
    }


}
