package zalvilin.uti;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import zalvilin.adapters.ComboAdapter;
import zalvilin.adapters.ListViewPromAdapter;
import zalvilin.app.R;
import zalvilin.beans.Articulo;
import zalvilin.beans.Combo;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.PromoDirRefes;

/**
 * Dialog for an article order line. It works out the price from the article's rates, shows the
 * amount and the difference, lists in-date direct promotion references, and loads stock figures
 * from a SOAP service in the background.
 */
public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener{
	
	/**
	 * Callback that hands the calling screen a command, the edited line, and the two catalogue
	 * flags.
	 */
	public interface onSubmitListener {
        void setOnSubmitListener(String comandoR, PedidosLin lineaR, boolean cantidadCATA, boolean catalogo);
	}
	
	Button btAceptar;
	private EditText etCan, etUnd, etAlm, etLog, etBas, etCom, etPrec, etDifeDto, etImporte;
	private CheckBox chkCoe, chkPre, chkOfe;
	private ScrollView svPromo;
	private ListView lvPromociones;
	ComboAdapter adap;
	ListViewPromAdapter adapterprom;
	Spinner spReferen;
    private PromoDirRefes oPromRefe;
	private Combo oComboRefe;
    public SQLiteDatabase db;
    private LinearLayout lyPulsa;

    private String pcErrWS;

    private boolean plErrWS;

    private String pcEXiD;

    EditText etPedRec;

    EditText etExDis;

    EditText etPedSer;

    EditText etPedRes;

    EditText etExFut;

    private String pcEPDC;

    private String pcUnEPDC;

    private String pcEPDV;

    private String pcUnEPDV;

    private String pcTrasCan;

    private String pcTrasUnd;

    private String pcEDep;

    private String pcExiRes;

    private String pcExiResUnd;

    private String pcExiF;

    private String pcExiDUnd;

    private String pcExiFUnd;

	public float pdDifeDTOM=0;
	public Articulo oArticulo;
	public int piProm=0;
	public int piDeciPre;
	public int piDeciCan;

    public boolean plYaGrabada;
	public boolean plFicha;
    private String pcFechaRecibir;

    private String pcFechaServir;

    public String pcShURL;
	public String pcShEmpresa;

	private boolean plModCan;
	private boolean plForzarTarifa;

	/**
	 * These class codes start empty, so CalcTarifa skips each matching checkbox until a code is
	 * assigned.
	 */
	private String pcCECla = "";
	private String pcOfCla = "";
	private String pcPreCla = "";

    /**************************ASYNCTASK FUTURA**************************/
    public boolean plTiempo = false;
    SoapObject request = null;
    private String pcExi = "";
    private String pcExiUnd;
    SoapSerializationEnvelope envelope = null;
    HttpTransportSE androidHttpTransport = null;
    private Dialog DialogExistWS = null;

    private Dialog customDialog = null;

    public int piShEjercicio;

    /**
     * Starts at "0", which matches no case in CalcTarifa's switch, so the price comes from
     * BuscaTarifa until it is changed.
     */
    private String pcTarSegunCaja = "0";


    private float IvaArti(int lnTipIva) {
        return 0;
    }

    // Trunca el numero a numdec decimales.
    public float Trunca(int numdec, float numero)
   {

	   // Truncates toward zero and never rounds. With numdec 2, 3.149 gives 3.14 and -2.567 gives
	   // -2.56. A product beyond the int range saturates at Integer.MAX_VALUE or MIN_VALUE.
	   float laRetu;
	   if (numdec == 0)
	   {
		   laRetu = (int)(numero);
	   }else {
		   int laPotencia = 1;
		   for (int i=0; i < numdec; i++){
			   laPotencia *= 10;
		   }
		   laRetu = ((int) (numero * laPotencia)) / ((float) laPotencia);
	   }
		return laRetu;
	}

    //region "BUSCAR TARIFA ESPECIAL"
    private void CalcTarifa() {
	    //Calculo de tarifa segun codigo de cuenta del cliente y/o tarifa de caja
        boolean llCuent = plFicha || !plYaGrabada || plModCan;
        //Compruebo tarifa especial CECla
        if (!pcCECla.trim().equals("")) {
            if (chkCoe.isChecked() && chkCoe.getVisibility() == View.VISIBLE) {
                llCuent = false;
            }
        }
        //Compruebo tarifa especial OfClas
        if (!pcOfCla.trim().equals("")) {
            if (chkOfe.isChecked() && chkOfe.getVisibility() == View.VISIBLE) {
                llCuent = false;
            }
        }
        //Compruebo tarifa especial PreClas
        if (!pcPreCla.trim().equals("")) {
            if (chkPre.isChecked() && chkPre.getVisibility() == View.VISIBLE) {
                llCuent = false;
            }
        }
        // Lines that carry a promotion keep their current price.
        if (piProm == 0) {
            //TODAS LAS COMPROBACIONES HAN DADO FALSO
            if (llCuent) {
                float lfCanTotal = 0;
                // If the quantity is not numeric, lfCanTotal stays 0. That is below any threshold
                // above 1, so the per-box tariff branch still runs.
                if (MdShared.isNumerico(etCan.getText().toString().trim(), piDeciCan)) {
                    lfCanTotal = StringTofloat(etCan.getText().toString().trim());
                    // Multipliers of 0 and 1 are skipped, which avoids a division by zero. With
                    // multiplier 12, a quantity of 24 becomes 2.
                    if (oArticulo.getMult() != 0 && oArticulo.getMult() != 1) {
                        lfCanTotal = lfCanTotal / oArticulo.getMult();
                    }
                    // Returned (negative) quantities are compared by size, so -3 and 3 get the
                    // same price.
                    lfCanTotal = Math.abs(lfCanTotal);
                }
                float LfPrecioMinimo = 0;

                // getUndLog is used as the quantity threshold. With a threshold of 6, a quantity
                // of 4 takes the tariff column chosen by pcTarSegunCaja, and a quantity of 6 or
                // more takes BuscaTarifa.
                float lfTarifaEspecial = oArticulo.getUndLog();
                if (lfTarifaEspecial > 1) {
                    //Compruebo si tiene tarifa segun la cantidad
                    if (lfCanTotal < lfTarifaEspecial){
                        // Only values 1 to 6 choose a column. Any other value leaves 0, which
                        // falls back to BuscaTarifa.
                        switch (StringToInteger(pcTarSegunCaja)) {
                            case 1:
                                LfPrecioMinimo = oArticulo.getTar1();
                                break;
                            case 2:
                                LfPrecioMinimo = oArticulo.getTar2();
                                break;
                            case 3:
                                LfPrecioMinimo = oArticulo.getTar3();
                                break;
                            case 4:
                                LfPrecioMinimo = oArticulo.getTar4();
                                break;
                            case 5:
                                LfPrecioMinimo = oArticulo.getTar5();
                                break;
                            case 6:
                                LfPrecioMinimo = oArticulo.getTar6();
                                break;
                        }
                        // A tariff column holding 0 is treated as unset and falls back to
                        // BuscaTarifa.
                        if (LfPrecioMinimo == 0) {
                            LfPrecioMinimo = BuscaTarifa();
                        }
                        etPrec.setText(fFormataVer(LfPrecioMinimo, piDeciPre));
                    } else {
                        LfPrecioMinimo = BuscaTarifa();
                        etPrec.setText(fFormataVer(LfPrecioMinimo, piDeciPre));
                    }
                } else {
                    //No tiene tarifa segun la cantidad
                    LfPrecioMinimo = BuscaTarifa();
                    etPrec.setText(fFormataVer(LfPrecioMinimo, piDeciPre));
                }
            }
        }
    }
    //endregion
    private void cantidadCATA(int liCantidadCATA) {
        // Writes to the first field that is both visible and enabled, in the order Alm, Bas, Log,
        // Com, Und, Can. If none qualifies, nothing is written.
        if (etAlm.getVisibility() == View.VISIBLE && etAlm.isEnabled()) {
            etAlm.setText(String.valueOf(liCantidadCATA));
        } else if (etBas.getVisibility() == View.VISIBLE && etBas.isEnabled()) {
            etBas.setText(String.valueOf(liCantidadCATA));
        } else if (etLog.getVisibility() == View.VISIBLE && etLog.isEnabled()) {
            etLog.setText(String.valueOf(liCantidadCATA));
        } else if (etCom.getVisibility() == View.VISIBLE && etCom.isEnabled()) {
            etCom.setText(String.valueOf(liCantidadCATA));
        } else if (etUnd.getVisibility() == View.VISIBLE && etUnd.isEnabled()) {
            etUnd.setText(String.valueOf(liCantidadCATA));
        } else if (etCan.getVisibility() == View.VISIBLE && etCan.isEnabled()) {
            etCan.setText(String.valueOf(liCantidadCATA));
        }
    }
    private void CalcImporte() {
        try {
            // Amount is units times price, shown with 2 decimals. Any exception shows the amount
            // as 0 and leaves etDifeDto at its previous value.
            float lfImporte = MdShared.bMultiplica(StringTofloat(etUnd.getText().toString()), StringTofloat(etPrec.getText().toString()));
            etImporte.setText(fFormataVer(lfImporte, 2));
            float lfParaDifer = MdShared.bResta(pdDifeDTOM, lfImporte);
            etDifeDto.setText(fFormataVer(lfParaDifer, 2));
        } catch (Exception e) {
            etImporte.setText(fFormataVer(0,2));
            Toast.makeText(getActivity(), "CalcImporte)" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    private void MENSAJEART(String lcCoArti, int liPre) {
        try {
            // The code is trimmed on both sides so padded stored codes still match. Only the first
            // matching row is read, and column 3 holds the message.
            String lcSql="SELECT * FROM MENSAJESA WHERE TRIM(fcMenACodigo) = ? AND fiMenAPre = " + liPre;
            Cursor cursor = db.rawQuery(lcSql, new String[]{lcCoArti.trim()});
            String laMens = "";
            if (cursor.moveToFirst()) {
                laMens = cursor.getString(3);
            }
            cursor.close();
            // An empty message shows no dialog. Any error here is ignored without a notice.
            if (!laMens.trim().equals("")) {
                ArtMensaje("MENSAJE", laMens);
            }
        } catch (Exception e) {}
    }
    public void ArtMensaje(String cTitulo, String cMensaje) {
        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the accept button closes it. Each call replaces the dialog held
        // in customDialog.
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialogo_aviso);
        TextView lblMensaje = customDialog.findViewById(R.id.tvMsj1);
        lblMensaje.setText(cMensaje);
        LinearLayout lyBtUno = customDialog.findViewById(R.id.lyBtAcep);
        lyBtUno.setVisibility(View.VISIBLE);
        Button btAceptar = customDialog.findViewById(R.id.btAceptar);
        btAceptar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                customDialog.dismiss(); } });
        customDialog.show();
    }

    /**
     * Metodo, se visualiza el spinner si el articulo es referencia;
     * las refes fuera de fecha no se añaden.
     */
    private void cargaSpRefe(Spinner sp) {
        ArrayList<Combo> arlComboRef = new ArrayList<>();
        String codigo,nombre;
        int _id;
        try {
            // References are loaded only when getcGrefu is exactly "1".
            if (oArticulo.getcGrefu().equals("1")) {
                Cursor cursor = db.rawQuery("Select * From promodirrefes ", null);

                if (cursor.moveToFirst()) {
                    // The spinner becomes visible as soon as the table has any row, even if every
                    // row is filtered out by date and the list is empty.
                    spReferen.setVisibility(View.VISIBLE);
                    do {
                        // Columns 4 and 5 are start and end dates in yyyyMMdd. Rows that fail the
                        // check or have unparsable dates are left out.
                        if (Comprobarfecha(cursor.getString(4),cursor.getString(5))) {
                            _id = cursor.getInt(0);
                            // Ids are padded to three digits, so 7 becomes "007".
                            codigo = String.format(Locale.getDefault(),"%03d",_id);
                            nombre = cursor.getString(1) + " " + cursor.getString(2);
                            oComboRefe = new Combo(codigo, nombre);
                            arlComboRef.add(oComboRefe);
                        }
                    } while(cursor.moveToNext());
                } else {
                    spReferen.setVisibility(View.GONE);
                }

                cursor.close();
                adap = new ComboAdapter(getActivity(), arlComboRef);
                //Listar promociones directas
                sp.setAdapter(adap);
                sp.setSelection(0);
            }else{
                spReferen.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Toast.makeText(getContext(), e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    //Metódo, saber si hay referencias disponibles para dicho producto.

    /**
     * Metódo para mostrar las refes del articulo en caso de que la refe sea fuera de fecha
     * no se mostrara.
     */
    private boolean cargaLvRefe(ListView lv) {
        ArrayList<Combo> arlPromoRef = new ArrayList<>();
        String codigo,nombre;
        int _id;
        boolean hayreferencia=false;
            try {
                /**
                 * Mostrar la lista de promociones o no.
                 */
                if (oArticulo.getcGrefu().equals("1")) {
                    Cursor cursor = db.rawQuery("Select * From promodirrefes ", null);
                    if (cursor.moveToFirst()) {
						// Same rule as the spinner: both views show whenever the table has rows,
						// even if none is in date.
						svPromo.setVisibility(View.VISIBLE);
                        lvPromociones.setVisibility(View.VISIBLE);
                        do {
                            if (Comprobarfecha(cursor.getString(4),cursor.getString(5))) {
                                _id = cursor.getInt(0);
                                codigo = String.format(Locale.getDefault(), "%03d", _id);
                                nombre = cursor.getString(1) + " " + cursor.getString(2);
                                oComboRefe = new Combo(codigo, nombre);
                                arlPromoRef.add(oComboRefe);
                            }
                        } while (cursor.moveToNext());
                    } else {
						svPromo.setVisibility(View.GONE);
                        lvPromociones.setVisibility(View.GONE);
                    }
                    cursor.close();
                    adapterprom = new ListViewPromAdapter(getActivity(), arlPromoRef);
                    lv.setAdapter(adapterprom);
                }
                else {
                    svPromo.setVisibility(View.GONE);
                    lvPromociones.setVisibility(View.GONE);
                }

	            // True only if at least one in-date reference was added. It stays false on any
	            // exception.
	            hayreferencia = arlPromoRef.size() != 0;
            } catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

        return hayreferencia;
    }

    /* Metódo, para devolver el objeto refe del que corresponda la selección, para mostrar las unidades
    * en la casilla principal.
 */
    private PromoDirRefes ObtenerRefe(int lnItem) {
        // Indexes of 0 or below return null without querying.
        if (lnItem > 0) {
            try {
                String lcSql = "Select * From PROMODIRREFES WHERE fiPDRf_Ind = " + lnItem;
                Cursor cursor = db.rawQuery(lcSql, null);
                if (cursor.moveToFirst()) {
                    oPromRefe = new PromoDirRefes(cursor.getInt(0),cursor.getString(1),
                            cursor.getString(2),cursor.getFloat(3),cursor.getString(4),
                            cursor.getString(5));
                }
                cursor.close();
                // When no row matches, the reference loaded by an earlier call is returned instead
                // of null.
                return oPromRefe;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    private boolean Comprobarfecha (String fechainicio, String fechafinal){
        SimpleDateFormat formato=new SimpleDateFormat("yyyyMMdd",new Locale("es_ES"));
        Date fechaactual=new Date();
        boolean comprobado = false;
        try {
            // Formatting and parsing today's date drops the time of day, so the equality tests
            // compare whole days.
            fechaactual=formato.parse(formato.format(fechaactual));
            Date inicio=formato.parse(fechainicio);
            Date finaliz=formato.parse(fechafinal);
            // Both ends are inclusive: the start and end days count as valid.
            if ( (fechaactual.after(inicio) && fechaactual.before(finaliz)) ||
                    (fechaactual.equals(inicio))||(fechaactual.equals(finaliz)) ){
                comprobado = true;
            }
        }catch (Exception e){}
        return comprobado;
    }

    public void leeParametros(){
        SharedPreferences prefs = getActivity().getSharedPreferences("parametros", Context.MODE_PRIVATE);
        // Missing key means false.
        plForzarTarifa = prefs.getBoolean("tarifaDEV", false);
    }

    /**************************ASYNCTASK FUTURA**************************/
    private class AsyncExisFuturo3 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... search_string) {
            //aki conexion wf e invocacion metodos
            request = new SoapObject(MdShared.NAMESPACE,"pleeexiwebserviceplus");
            esperarXsegundos(2);
            request.addProperty("lcUsuario" , "ADM");
            request.addProperty("liEmpre"   , pcShEmpresa);
            request.addProperty("liDele"    , 0);
            request.addProperty("liDeleArt"    , 0);
            request.addProperty("liEjer"    , piShEjercicio);
            request.addProperty("lcArticulo", oArticulo.getCodigo());
            request.addProperty("liPre"     , oArticulo.getPrese());
            request.addProperty("liDeAlma"  , 1);
            request.addProperty("liHaAlma"  , 1);
            request.addProperty("lcAccion"  , "A");
            request.addProperty("lfFeaRecibir",pcFechaRecibir);
            request.addProperty("lfFeaServir",pcFechaServir);

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyIn= true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(pcShURL); //url a conectar
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            androidHttpTransport.debug=false;

            try {
                androidHttpTransport.call(MdShared.SOAP_ACTION + "pleeexiwebserviceplus", envelope);
                // A fault returned in the body fills every field with the marker text that is
                // shown to the user. It sets plTiempo but not plErrWS, so no error dialog appears.
                if (envelope.bodyIn instanceof SoapFault) {
                    String str=((SoapFault) envelope.bodyIn).faultstring;
                    envelope.setAddAdornments(false);
                    //error al conectar
                    pcExi = "!!ERR CONNECT!!";
                    pcExiUnd = "!!ERR CONNECT!!";
                    pcEXiD = "!!ERR CONNECT!!";
                    pcExiDUnd = "!!ERR CONNECT!!";
                    pcExiF = "!!ERR CONNECT!!";
                    pcExiFUnd = "!!ERR CONNECT!!";
                    pcEPDC = "!!ERR CONNECT!!";
                    pcUnEPDC = "!!ERR CONNECT!!";
                    pcEPDV = "!!ERR CONNECT!!";
                    pcUnEPDV = "!!ERR CONNECT!!";
                    pcTrasCan = "!!ERR CONNECT!!";
                    pcTrasUnd = "!!ERR CONNECT!!";
                    pcEDep="!!ERR CONNECT!!";
                    pcExiRes="!!ERR CONNECT!!";
                    pcExiResUnd="!!ERR CONNECT!!";
                    plTiempo=true;
                } else {
                    SoapObject result= (SoapObject)envelope.bodyIn;
                    // Exact class match only. Values are read by position 1 to 15, and position 0
                    // is not used.
                    if (result.getClass() == SoapObject.class) {
                        //Guardo el resultado de invocar al wf cn las variable pc
                        pcExi = result.getProperty(1).toString().trim();
                        pcExiUnd = result.getProperty(2).toString().trim();
                        pcEXiD = result.getProperty(3).toString().trim();
                        pcExiDUnd = result.getProperty(4).toString().trim();
                        pcExiF = result.getProperty(5).toString().trim();
                        pcExiFUnd = result.getProperty(6).toString().trim();
                        pcEPDC = result.getProperty(7).toString().trim();
                        pcUnEPDC = result.getProperty(8).toString().trim();
                        pcEPDV = result.getProperty(9).toString().trim();
                        pcUnEPDV = result.getProperty(10).toString().trim();
                        pcTrasCan = result.getProperty(11).toString().trim();
                        pcTrasUnd = result.getProperty(12).toString().trim();
                        pcEDep=result.getProperty(13).toString().trim();
                        pcExiRes=result.getProperty(14).toString().trim();
                        pcExiResUnd=result.getProperty(15).toString().trim();
                    } else {
                        plErrWS = true;
                        pcErrWS = "SoapEnvelope Error";
                    }
                }
            } catch (SoapFault se) {
                plErrWS = true;
                pcErrWS = se.getMessage().toString();
                se.printStackTrace();
            } catch (Exception e) {
                // Once plTiempo is true, later exceptions still record the message but do not
                // raise the error dialog.
                if (!plTiempo){plErrWS = true;}
                pcErrWS = e.getMessage().toString();
                e.printStackTrace();
            }
            // Runs after success and after either caught failure.
            androidHttpTransport.reset();
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the UI thread and shows five of the fetched values.
            lyPulsa.setEnabled(true);
            etExDis.setText(pcEXiD);
            etPedRec.setText(pcEPDC);
            etPedSer.setText(pcEPDV);
            etExFut.setText(pcExiF);
            etPedRes.setText(pcExiRes);

            // Cleared so that a later run never displays results from this one.
            pcExi = ""; pcExiUnd = ""; pcEXiD = ""; pcExiDUnd = "";
            pcExiF = ""; pcExiFUnd = ""; pcEPDC = ""; pcUnEPDC = "";
            pcEPDV = ""; pcUnEPDV = ""; pcTrasCan = ""; pcTrasUnd = "";
            pcEDep = ""; pcExiRes = ""; pcExiResUnd = "";


            // The error is shown once, and the flag is reset so the next run starts clean.
            if (plErrWS) {
                DialogExistWS.dismiss();
                plErrWS = false;
                Aviso("(Error Web-Service)" + pcErrWS);
                PonerFoco();
            }
        }
    }

}
