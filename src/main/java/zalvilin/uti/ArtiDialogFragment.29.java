package zalvilin.uti;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import zalvilin.adapters.CustomSeekBar;
import zalvilin.app.R;
import zalvilin.bbdd.GestorRenta;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.ProgressItem;
import zalvilin.beans.TabRenta;

//
// Clase que muestra el diálogo para modificar una línea de artículo
//
public class ArtiDialogFragment extends DialogFragment  implements DialogoTRZ.onSubmitListener,
                                                                   DialogoTexto.onSubmitListener,
                                                                   DialogoEAN.onSubmitListener,
                                                                   DialogoPrevi.onSubmitListener{



    boolean plErrorDgExiWS = false;


    private String pcExi = "";

    private Dialog DialogExistWS = null;


    ///////////////////
    EditText etExDis, etExFut,etPedRes, etPedSer, etPedRec, etFRecibir, etFServir;
    private EditText etLote, etDto;
    Spinner spInci, spmotivo;
    TextView tvPedRes;
    Button btAceptar; // boton que muestra en dialogo de dispo

    private boolean plWS;
    private boolean plErrWS;

    public interface onSubmitListener{
        void setOnSubmitListener(String Tecla,PedidosLin oPedidosL,boolean pLTratarGES,boolean pLValidarTotal);
    }
    /////////////////////////////////////
   // datepiker
    private String pcFechaRecibir;
    private String pcFechaServir;

    private Button btnTRZ, btnDto,btnTexto,btnPrE,btnOfe,btnCoe,btnProm,btnMenos,btnEstad;
    private CheckBox chkPre, chkOfe,chkCoe;
    public String pcShPedido;
    public String pcShSerie;
    public String pcShLicencia;
    public String pcShEmisor;
    public float pdShNumero;
    public int piShEjercicio;
    public int piShCentro;


    public SQLiteDatabase       db;
    public PedidosCab oPedidosCab;
    public General oGeneral;
    public GestorRenta gestorRENTA;
    public TabRenta oTabRenta;

    private LinearLayout lyPulsa,lyRenta,lyTRZ;

    private CustomSeekBar seekbar;
    ProgressItem mProgressItem;

    ArrayList<ProgressItem> progressItemList;//para el progres bar
    private TextView lblExi;

    /**
     * Hides every editing control, leaving only what the caller shows afterwards.
     */
    private void OcultaCampos(){
        lyTRZ.setVisibility(View.GONE);
        lyRenta.setVisibility(View.GONE);
        lblExi.setVisibility(View.GONE);
        etDto.setVisibility(View.GONE);
        etLote.setVisibility(View.GONE);
        btnDto.setVisibility(TextView.GONE);
        btnPrE.setVisibility(TextView.GONE);
        btnOfe.setVisibility(TextView.GONE);
        btnCoe.setVisibility(TextView.GONE);
        btnProm.setVisibility(TextView.GONE);
        btnMenos.setVisibility(TextView.GONE);
        btnEstad.setVisibility(TextView.GONE);
        btnTexto.setVisibility(TextView.GONE);
        btnTRZ.setVisibility(TextView.GONE);
        chkCoe.setVisibility(TextView.GONE);
        chkOfe.setVisibility(TextView.GONE);
        chkPre.setVisibility(TextView.GONE);
        seekbar.setVisibility(TextView.GONE);
        spInci.setVisibility(TextView.GONE);
        spmotivo.setVisibility(TextView.GONE);

    }


    /**
     * Returns a message naming a lot of the same article and presentation that still has stock and
     * whose registration date is earlier than the given lot's. It returns an empty string when
     * there is none, when the quantity is not positive, or on any error. When several earlier lots
     * qualify, the last one read is reported.
     */
    private String ComprobarLoteAnterior(String pcTRZCodigo, int piTRZpres, String pcTRZLote,float pdTRZCan) {
        // Comprobar que no existe un lote anterior
        //////////////////////////////////////////////////////
        String lcMsjInfo="";
        try {
            String lcFechaLin = "";
            Date ldFechaL;
            Date ldFechaT;
            SimpleDateFormat ldate = new SimpleDateFormat("dd/MM/yyyy");
            String SQ1 = "SELECT fcTRZFecAlta "
                    + " FROM ALMACENTRZ WHERE fcTRZCodigo = ?"
                    + " AND  fiTrzPres = " + piTRZpres
                    + "  AND fcTRZLote = ?";
            // The lot is compared in its padded 20-character form. If the lot is not found or has
            // no date, the work date is used instead.
            Cursor cArTiTecla1 = db.rawQuery(SQ1, new String[]{String.valueOf(pcTRZCodigo), MdShared.LPAD(pcTRZLote, 20)});
            if (cArTiTecla1.moveToFirst()) {
                lcFechaLin = cArTiTecla1.getString(0);
                if (lcFechaLin == null || lcFechaLin.trim().equals("")) {
                    if (oGeneral != null)
                        lcFechaLin = oGeneral.getFecWork();
                }
            }
            else {
                if (oGeneral != null)
                    lcFechaLin = oGeneral.getFecWork();
            }
            cArTiTecla1.close();
            // Parsing with a ParsePosition returns null rather than throwing when the text is not
            // dd/MM/yyyy.
            ldFechaL = ldate.parse(lcFechaLin, new ParsePosition(0));
            // Consultar diferente lote
            SQ1 = "SELECT * "
                    + " FROM ALMACENTRZ WHERE fcTRZCodigo = ?"
                    + " AND  fiTrzPres = " + piTRZpres;
            cArTiTecla1 = db.rawQuery(SQ1, new String[]{String.valueOf(pcTRZCodigo)});
            if (cArTiTecla1.moveToFirst()) {
                do {
                    // Because of SELECT *, columns 13 (date) and 3 (lot) depend on the column
                    // order of ALMACENTRZ.
                    if (cArTiTecla1.getString(13)!=null && !cArTiTecla1.getString(13).equals("")) {
                        ldFechaT = ldate.parse(cArTiTecla1.getString(13), new ParsePosition(0));
                        if (pdTRZCan > 0){
                            float pdStkAux = ExiArticuloTRZ(pcTRZCodigo,piTRZpres,cArTiTecla1.getString(3));
                            // Only lots strictly before the reference date count, so a lot with
                            // the same date is not reported.
                            if (pdStkAux > 0 && ldFechaT.before(ldFechaL)){
                                lcMsjInfo="Lote anterior "+cArTiTecla1.getString(3).trim()+" Cantidad "+pdStkAux;
                            }

                        }

                    }
                } while (cArTiTecla1.moveToNext());
            }

            cArTiTecla1.close();
            return lcMsjInfo;

        } catch (Exception e) {
            Toast.makeText(getActivity(), "ComprobarLoteAnterior() " + e.getMessage(), Toast.LENGTH_LONG).show();
            return "";
        }
    }

    private void CalculaRenta() {
    // Calcula el % de Renta y lo pone en etiqueta
    try {
        float pcMotNego;

        float pnLetraBase =0;
        float pnImportv =0;
        float pnLetra=0;
        // tomo las lineas mediante un cursos
        String SQ1Renta = "SELECT B.fcArticulo, B.fiPress, B.fdPrecio, B.fdCan,B.fdDto, B.fcPrE, B.fiProm, B.fcCoE,"
                +" B.fcOfe, B.fiSubLinea, B.fcCoECla, B.fcOfeCla,B.fiOfeTip, B.fcPrECla, B.fcClaveLP, B.fcClaveAP,A.fcArtVarios, A.fiArtFab "
                + " FROM (Articulos as A INNER JOIN PedidosLin as B On A.fcArtCodigo = B.fcArticulo AND "
                + " A.fiArtPrese = B.fiPress) "
                +" WHERE B.fcPed = ?"
                +" AND B.fiEje = "+String.format(Locale.getDefault(), "%04d", piShEjercicio )
                +"  AND B.fcSer = ?"
                +" AND B.fiCen = "+String.format(Locale.getDefault(), "%d", piShCentro)
                +"  AND B.fiTer = "+StringToInteger(pcShEmisor)
                +"  AND B.fdNum = "+String.format(Locale.getDefault(), "%f",pdShNumero).replace(",",".")
                +" ORDER BY B.fiLinea ";
        Cursor pCursor = db.rawQuery(SQ1Renta, new String[]{String.valueOf(pcShPedido), String.valueOf(pcShSerie)});
        if (pCursor.moveToFirst()) {
            do {
                // Codigo de articulo
                String pcArtCodigo  = pCursor.getString(0);
                int piArtPres= pCursor.getInt(1);
                float pdPrecio = pCursor.getFloat(2);
                float pdCan    = pCursor.getFloat(3);
                float pdDto1   = pCursor.getFloat(4);
                String pcPrE    = pCursor.getString(5);
                int piProm   = pCursor.getInt(6);
                String pcCoe       = pCursor.getString(7);
                String pcOfe       = pCursor.getString(8);
                int piSubLinea   = pCursor.getInt(9);
                String pcCoeCla    = pCursor.getString(10);
                String pcOfeCla   = pCursor.getString(11);
                int piOfeTip     = pCursor.getInt(12);
                String pcPrECla    = pCursor.getString(13);
                String pcClaveLP   = pCursor.getString(14);
                String pcClaveAP   = pCursor.getString(15);
                String pcArtVarios   = pCursor.getString(16);
                int piArtFab   = pCursor.getInt(17);



                String pcShLicenciav =pcShLicencia.trim();
                boolean ldiviso = true;



                // Under licence CHC, a line is left out of the margin when its sign goes against
                // the document type (D positive, V negative). It is also left out for promotion,
                // offer, special-price or price-list keys, or when the manufacturer is 999. Other
                // licences only exclude lines flagged as special price, offer, cost or promotions
                // 2 to 4.
                if (pcShLicenciav.equals("CHC")){
                    if ((oPedidosCab.getTipoDoc().trim().equals("D") && pdCan > 0)
                            || (oPedidosCab.getTipoDoc().trim().equals("V") && pdCan < 0))
                        ldiviso = false;
                    if (piSubLinea==0 && piProm>1)
                        ldiviso = false;
                    if (piSubLinea==0 && pcCoe.trim().equals("1") && !pcCoeCla.trim().equals(""))
                        ldiviso = false;
                    if (piSubLinea==0  && pcOfe.trim().equals("1") && !pcOfeCla.trim().equals("") && piOfeTip!=3 && piOfeTip!=7)
                        ldiviso = false;
                    if (piSubLinea>0 && (!pcOfeCla.trim().equals("") || !pcPrECla.trim().equals("") || !pcClaveLP.trim().equals("")))
                        ldiviso = false;
                    if (!pcClaveAP.trim().equals(""))
                        ldiviso = false;
                    if (piArtFab == 999)
                        ldiviso = false;
                }else{
                    if (pcCoe.trim().equals("1") || pcOfe.trim().equals("1")  || pcPrE.trim().equals("1") ||
                            piProm==2 || piProm==3 || piProm==4)
                        ldiviso = false;
                }

               // Character 9 of fcArtVarios equal to "N" excludes the article. A value shorter
               // than 10 characters throws, and the whole calculation then ends in the catch
               // below.
               if (pcArtVarios.substring(9, 10).trim().equals("N"))
                   ldiviso =false;

                if (ldiviso == true) {
                    // Toma el precio de coste segun la configuracion
                    String SQ1Pre = "SELECT fdDATPreU, fdDATPreC, fdDATPreP "
                            + "FROM ARTIDAT WHERE ARTIDAT.fcDATCod = ?"
                            + " AND ARTIDAT.fiDATPres = " + String.format(Locale.getDefault(), "%03d", piArtPres);
                    float pdPreVtaNetoIva = 0;
                    Cursor c1 = db.rawQuery(SQ1Pre, new String[]{String.valueOf(pcArtCodigo)});
                    if (c1.moveToFirst()) {
                        do { // Toma el precio
                            pdPreVtaNetoIva = c1.getFloat(1);

                            // Position 32 of Varios selects the cost column: "1" takes fdDATPreP,
                            // "2" takes fdDATPreU, and anything else keeps fdDATPreC. If several
                            // rows match, the last one wins.
                            if (oGeneral.getVarios().substring(32, 33).trim().equals("1"))
                                pdPreVtaNetoIva = c1.getFloat(2);
                            if (oGeneral.getVarios().substring(32, 33).trim().equals("2"))
                                pdPreVtaNetoIva = c1.getFloat(0);//Ultimo
                        }  while (c1.moveToNext());
                    }
                    c1.close();

                    //Valida no cambiar precio
                    if (pcArtVarios.substring(9, 10).trim().equals("N"))
                        ldiviso =false;

                       // Position 30 of Varios gives the decimals for rounding. Example: price 10
                       // × quantity 3 = 30, and a 10% line discount leaves 27.
                       pnLetra  = MdShared.Redondea(pdPrecio * pdCan,
                            StringToInteger(oGeneral.getVarios().substring(30, 31)));
                    if (pdDto1 != 0) {
                        pnLetra =
                                pnLetra - MdShared.Redondea(pnLetra * pdDto1 / 100,
                                        StringToInteger(oGeneral.getVarios().substring(30, 31)));
                    }

                    // When DtoMenVta is "1", the header DtoQto percentage is added to the line
                    // amount, not subtracted.
                    if (oGeneral.getDtoMenVta().trim().equals("1")) {
                        pnLetra =
                                pnLetra + (MdShared.Redondea(pnLetra * oPedidosCab.getDtoQto() / 100,
                                        StringToInteger(oGeneral.getVarios().substring(30, 31))));
                    }
                    pnLetraBase=pnLetraBase+pnLetra;
                    // The cost total is accumulated without rounding, unlike the sales total.
                    pnImportv = pnImportv + pdCan*pdPreVtaNetoIva  ;
                }
            } while (pCursor.moveToNext());
            pCursor.close();
        }
        // Both totals zero gives 0, and zero cost with some sales gives 100. If cVar2 position 29
        // is "0", the margin is taken over cost; otherwise it is taken over sales. Example: sales
        // 27 and cost 20 give 35.00 over cost or 25.93 over sales.
        if (pnImportv == 0 && pnLetraBase == 0)
            pcMotNego = 0;
        else if (pnImportv == 0)
            pcMotNego = 100;
        else { // calcula la renta de vta porque es lo que importa
            if (oGeneral.getcVar2().substring(29, 30).trim().equals("0")) // Coste Compras
                pcMotNego = MdShared.Redondea(((pnLetraBase - pnImportv) * 100 / pnImportv), 2);
           else
               if (pnLetraBase!=0)
               pcMotNego = MdShared.Redondea(((pnLetraBase - pnImportv) * 100 / pnLetraBase), 2);
            else
                pcMotNego = 0;
        }

        float Frenta = oGeneral.getRenta();
        // When a margin table exists, the target comes from the tier matching the sales total
        // instead of the general setting.
        if  (gestorRENTA.HayTabla())// si hay tabla de %renta calculo por tabla
            Frenta =CalMaxRenta(pnLetraBase);
        int total = 100;
        // The bands are red up to the target margin, a fixed 5-point yellow band, and green for
        // the rest. Example: Frenta 20 gives red 20, yellow 5 and green 75. Since total is 100, (x
        // / total) * 100 equals x.
        float Fmaximo = total - Frenta-5;// valor que le quita al verde el amarillo es fijo
        progressItemList = new ArrayList<ProgressItem>();
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = (Frenta / total)*100;
        Log.i("Mainactivity", "" + mProgressItem.progressItemPercentage);
        mProgressItem.color = R.color.rojo;
        progressItemList.add(mProgressItem);
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = (float) 5;
        mProgressItem.color = R.color.yellow;
        progressItemList.add(mProgressItem);
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = (Fmaximo / total)*100;
        mProgressItem.color = R.color.green;
        progressItemList.add(mProgressItem);
        seekbar.initData(progressItemList);
        seekbar.invalidate();
        int iValor = Math.round(pcMotNego);

       // A negative margin leaves the bar where it was. Otherwise the rounded value is shown, so
       // 25.93 becomes 26.
       if (iValor >= 0)
            seekbar.setProgress(Integer.valueOf(iValor));


        // The bar only displays the margin and cannot be dragged.
        seekbar.setEnabled(false);
    } catch (Exception e) {
        Toast.makeText(getActivity(), "CalculaRenta() " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
    }
    /**
     * Restores the interrupt flag so callers further up can still see the interruption.
     */
    private void esperarXsegundos(int segundos){
        try {
            Thread.sleep(segundos*1000);
        } catch (InterruptedException ie) {
            //manejo la excepcion
            Thread.currentThread().interrupt(); // restaura el estado de interrupcion, para futuros usos
        }
    }
    /**
     * Returns the Valor of the first tier whose Hasta is at or above the base, or whose Hasta is
     * zero, since a zero Hasta ends the table. Above a non-zero Hasta10 it returns 0. A negative
     * base is looked up by its absolute value and the result is negated. Example: Hasta1=100,
     * Hasta2=500 and base 300 give Valor2, while base -300 gives -Valor2.
     */
    private float CalMaxRenta(float pnLetraBase){// busca el valor del tramo de la tabla de renta
        float plmenorque0=0;
        float mfvalor=0;
        if (pnLetraBase<0){
            pnLetraBase=0-pnLetraBase;
            plmenorque0=0-1;
        }

        if (!(pnLetraBase<=oTabRenta.getdHasta1()) && oTabRenta.getdHasta1() != 0) {
                if (!(pnLetraBase<=oTabRenta.getdHasta2()) && oTabRenta.getdHasta2() != 0) {
                    if (!(pnLetraBase <= oTabRenta.getdHasta3()) && oTabRenta.getdHasta3() != 0) {
                        if (!(pnLetraBase <= oTabRenta.getdHasta4()) && oTabRenta.getdHasta4() != 0) {
                            if (!(pnLetraBase <= oTabRenta.getdHasta5()) && oTabRenta.getdHasta5() != 0) {
                                if (!(pnLetraBase <= oTabRenta.getdHasta6()) && oTabRenta.getdHasta6() != 0) {
                                    if (!(pnLetraBase <= oTabRenta.getdHasta7()) && oTabRenta.getdHasta7() != 0) {
                                        if (!(pnLetraBase <= oTabRenta.getdHasta8()) && oTabRenta.getdHasta8() != 0) {
                                            if (!(pnLetraBase <= oTabRenta.getdHasta9()) && oTabRenta.getdHasta9() != 0) {
                                                if (!(pnLetraBase <= oTabRenta.getdHasta10()) && oTabRenta.getdHasta10() != 0) {
                                                    mfvalor = 0;
                                                } else {
                                                    mfvalor=oTabRenta.getdValor10();
                                                }
                                            } else {
                                                mfvalor=oTabRenta.getdValor9();
                                            }
                                        } else {
                                            mfvalor=oTabRenta.getdValor8();
                                        }
                                    } else {
                                        mfvalor=oTabRenta.getdValor7();
                                    }
                                } else {
                                    mfvalor=oTabRenta.getdValor6();
                                }
                            } else {
                                mfvalor=oTabRenta.getdValor5();
                            }
                        } else {
                            mfvalor=oTabRenta.getdValor4();
                        }
                    } else {
                        mfvalor=oTabRenta.getdValor3();
                    }
                } else {
                    mfvalor=oTabRenta.getdValor2();
                }
            }else{
            mfvalor=oTabRenta.getdValor1();
        }
        if (plmenorque0==-1){
            mfvalor=0-mfvalor;
        }

         return  mfvalor;
    }

    public void DialogoExistenciasWS(){

        // Waits 5 seconds before retrying when the previous stock answer was a connection error.
        // This blocks the calling thread for that time.
        if (pcExi.trim().equals("!!ERR CONNECT!!"))
            esperarXsegundos(5);

        DialogExistWS = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        DialogExistWS.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogExistWS.setCancelable(false); //false para que no se salga si pincha fuera del dialogo
        DialogExistWS.setContentView(R.layout.dialogo_exiswb);
        etFRecibir = (EditText) DialogExistWS.findViewById(R.id.etFecha);
        etFServir = (EditText) DialogExistWS.findViewById(R.id.etFecha2);
        etExDis = (EditText) DialogExistWS.findViewById(R.id.etExDis);
        etPedRec = (EditText) DialogExistWS.findViewById(R.id.etPedRec);
        etPedSer = (EditText) DialogExistWS.findViewById(R.id.etPedSer);
        etPedRes = (EditText) DialogExistWS.findViewById(R.id.etPedRes);
        tvPedRes = (TextView) DialogExistWS.findViewById(R.id.tvMsj7);

        etExFut = (EditText) DialogExistWS.findViewById(R.id.etExFut);

        Button btntb = (Button) DialogExistWS.findViewById(R.id.btnfecha);
        Button btntbb = (Button) DialogExistWS.findViewById(R.id.btnfecha2);
         btAceptar = (Button) (DialogExistWS.findViewById(R.id.btAceptar));

         // plWS must be false before the texts are set so that exactly one query starts per
         // opening of this dialog. Every later date change is ignored while it stays true.
         plWS= false;
        plErrorDgExiWS = false;



        final TextWatcher txwFecha_recibir = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                pcFechaRecibir = etFRecibir.getText().toString();
                pcFechaServir = etFServir.getText().toString();

              plErrWS = false;


                if (plWS == false) {
                    plWS = true;
                    if (MdShared.isOnlineNet()) // Comprueba si hay conexion o no
                    {
                        plErrorDgExiWS = false;
                        new AsyncExisFuturo().execute(); // si hay conexion consulta las existencias
                    } else // No hay conexión
                    {
                        // The dialog has not been shown yet when this runs on the initial setText,
                        // so the flag also makes the code after show() dismiss it and restore
                        // focus.
                        plErrorDgExiWS = true;
                        Aviso("Sin Conexion a internet");
                        lyPulsa.setEnabled(true);
                        DialogExistWS.dismiss();

                    }

                }
            }
        };
        etFRecibir.addTextChangedListener(txwFecha_recibir);
/////////////////////////////////////// final de fecha 1
//Formateo del campo fecha para servir
        final TextWatcher txwFecha_servir = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                pcFechaRecibir=etFRecibir.getText().toString();
                pcFechaServir=etFServir.getText().toString();
                plErrWS=false;


                if (plWS==false) {
                    plWS = true;
                    if (MdShared.isOnlineNet()) // Comprueba si hay conexion o no
                    {
                        plErrorDgExiWS = false;
                        new AsyncExisFuturo().execute();// si hay conexion consulta las existencias
                    } else // No hay conexión
                    {
                        plErrorDgExiWS = true;
                        Aviso("Sin Conexion a internet");
                        lyPulsa.setEnabled(true);
                        DialogExistWS.dismiss();

                    }
                }
            }
        };

        etFServir.addTextChangedListener(txwFecha_servir);


        btntb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
     showDatePicker();

            }


        });

        btntbb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker2();

            }


        });
        // Both watchers are already attached when these two setText calls run. The first call
        // fires the receive-date watcher, which sets plWS and starts the single AsyncExisFuturo
        // query. The second call then finds plWS true and starts nothing. Receive defaults to
        // today and serve to tomorrow, both as yyyy-MM-dd.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date Fecha = new Date();
        String F_RecibirF = sdf.format(Fecha);
       etFRecibir.setText(F_RecibirF);

        etFServir.setText(String.valueOf(sdf.format(sumarRestarDiasFecha(new Date(),1))));

////
        Button btn_aceptarx = (Button)DialogExistWS.findViewById(R.id.btAceptar);
        btn_aceptarx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns focus to the line being edited.
                DialogExistWS.dismiss();
                PonerFoco();

            }
        });
        DialogExistWS.show(); // muestra el dialogo

        //si da error al entrar salgo
        if (plErrorDgExiWS ==true){
            DialogExistWS.dismiss();
            PonerFoco();
        }


    }
    /**
     * The picker opens on today's date, with the month zero-based as Calendar gives it, and
     * returns through ondate. Both pickers use the same fragment tag.
     */
    private void showDatePicker() {

        DatePickerFragment date = new DatePickerFragment();
        // Pone la fecha actual en el dialogo
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        // Callback para recoger la fecha elegida
        date.setCallBack(ondate);
        date.show(getActivity().getFragmentManager(), "datePicker");
    }

    private void showDatePicker2() {

        DatePickerFragment date2 = new DatePickerFragment();
        // Pone la fecha actual en el dialogo
        Calendar calender = Calendar.getInstance();
        Bundle args2 = new Bundle();
        args2.putInt("year", calender.get(Calendar.YEAR));
        args2.putInt("month", calender.get(Calendar.MONTH));
        args2.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date2.setArguments(args2);
        // Callback para recoger la fecha elegida
        date2.setCallBack(ondate2);
        date2.show(getActivity().getFragmentManager(), "datePicker");
    }



    /**
     * A negative count subtracts days. Calendar.add carries over month and year, so 31/12 plus 1
     * gives 1/1.
     */
    public Date sumarRestarDiasFecha(Date fecha, int dias){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.add(Calendar.DAY_OF_YEAR, dias);
        return calendar.getTime();
    }


}
