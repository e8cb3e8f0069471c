package zalvilin.uti;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;

import java.text.DecimalFormat;
import java.util.Locale;
import zalvilin.app.R;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosLin;

public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener ,
        DialogoTexto.onSubmitListener,
        DialogoEAN.onSubmitListener,
        DialogoPrevi.onSubmitListener {

    private Button btnProm, btnOfe, btnCoe, btnDto;
    private EditText etDto;
    private EditText etPrec;
    private CheckBox chkOfe, chkCoe;

    public Articulo oArticulo;
    public Cliente oCliente;
    public String pcUsuFUN;
    public String pcProvNota;
    public String pcPromExt;
    public String pcF10PromInt;
    public String pcGesCAM;
    public String pcCliPromInt;
    public String pcShLicencia;
    /**
     * 0 means no promotion; otherwise it holds the numeric promotion type from pcOpci.
     */
    public int piProm = 0;
    private String pcOpci;
    public boolean plSWFR;
    public boolean plYabtnTrz = false;
    public int piDeciDto;
    public int piDeciPre;
    private boolean plModPre;

    Button btAceptar;
    public SQLiteDatabase db;
    public General oGeneral;

    private float pdPreUlt;
    private float pdCanUlt;
    private String pcFecUlt;
    private String pcOfCla = "";
    private float pdOfPreRES;

    public interface onSubmitListener {
        void setOnSubmitListener(String texto, PedidosLin pedidosLin, boolean opcion1, boolean opcion2);
    }

    /**
     * The button text doubles as state. "Promociones" means no promotion is active and a click
     * picks one; any other text means one is applied and a click removes it.
     */
    private void Promocion() {


        pcOpci = "0";
        try {
            if ((btnProm.getText().toString().equals("Promociones"))) {

                if (pcPromExt.trim().equals("1")) {
                    this.DialogoOpcion("PROMOCION", "");
                } else if (pcF10PromInt.trim().equals("1") && pcUsuFUN.substring(3, 4).trim().equals("1")) {
                    pcOpci = "1";
                    this.PromocionII();
                } else {
                    Aviso("No se gestionan promociones");
                }

            } else {
                // Removing a promotion restores the tariff price and a zero discount. Price and
                // discount become editable again only when the matching pcGesCAM flags allow it.
                piProm = 0;

                btnDto.setText("Dto(%)");
                etDto.setText(MdShared.fFormataVer(0.0f, piDeciDto));
                etPrec.setText(MdShared.fFormataVer(BuscaTarifa(), piDeciPre));


                if ((pcGesCAM.substring(1, 2)).trim().equals("1")) {
                    etPrec.setEnabled(true);
                }

                if ((pcGesCAM.substring(2, 3)).trim().equals("1")) {
                    etDto.setEnabled(true);
                }

                btnProm.setText("Promociones");

                // Without plSWFR, the COE, offer and PrE options are reapplied from the general,
                // client and article flags. COE and offer also need an empty pcProvNota.
                if (!this.plSWFR) {

                    if ((this.oGeneral.getFun().substring(7, 8).equals("1")) && this.pcProvNota.trim().equals("") && this.oCliente.getCliSW().substring(17, 18).equals("1")) {
                        this.fxCOE(true);
                    }

                    if ((this.oGeneral.getFun().substring(6, 7).equals("1")) && this.pcProvNota.trim().equals("") && this.oCliente.getCliSW().substring(16, 17).equals("1")) {
                        this.fxOfe(true, false);
                    }

                    if ((this.oGeneral.getPlus().substring(7, 8).trim().equals("1")) && this.plSWFR == false) {

                        if (((this.oArticulo).getcVarios().trim()).substring(1, 2).equals("1")) {

                            if (this.pcProvNota.trim().equals("")) {
                                this.fxPrE(true);
                            } else {

                                String pcPromExt1 = "";
                                this.Reabre();
                                String lcSQL = "SELECT fcNEProPromExt FROM NEProveedores WHERE NEProveedores.fcNEProProv = ?";
                                Cursor Cur50 = db.rawQuery(lcSQL, new String[]{this.pcProvNota});

                                // Keeps the last row's value. When the supplier is not found it
                                // stays "", so PrE is not applied.
                                if (Cur50.moveToFirst()) {
                                    do {
                                        pcPromExt1 = Cur50.getString(0);
                                    } while (Cur50.moveToNext());
                                }
                                Cur50.close();

                                if (pcPromExt1.trim().equals("1")) {
                                    this.fxPrE(true);
                                }

                            }

                        }

                    }
                }

                this.fxImpLin();
                this.fxMiraCOP();
                this.PonerFoco();
            }



        }
        catch (Exception e) {
            Toast toast1 = Toast.makeText(getActivity(), "Promocion() " + e.getMessage(), Toast.LENGTH_LONG);
            toast1.show();
        }

    }

    /**
     * Applies promotion type pcOpci: "0" clears it, "3" and "4" are the Prom.I and Prom.% kinds,
     * and "1" and "2" zero the price and discount. A non-numeric code leaves piProm at 0.
     */
    private void PromocionII() {

        String pcTipProm = this.pcOpci;
        boolean plErrProm = false;


        try {

            // Index 29 of the general Varios string, the 30th character, is the discount mode. "A"
            // keeps the discount and, when an offer class is set, shows the offer price.
            String lcDtoVia = this.oGeneral.getVarios().substring(29, 30);

            if (pcTipProm.trim().equals("0")) {
                piProm=0;
            } else {

                piProm = StringToInteger(pcTipProm);
                btnProm.setText("(X) Promociones");
                chkOfe.setChecked(false);
                chkCoe.setChecked(false);
                chkOfe.setVisibility(View.GONE);
                chkCoe.setVisibility(View.GONE);
                btnOfe.setVisibility(View.GONE);
                btnCoe.setVisibility(View.GONE);


                if (pcTipProm.trim().equals("3") || pcTipProm.trim().equals("4")) {
                    if (!lcDtoVia.trim().equals("A")) {
                        etDto.setText(MdShared.fFormataVer(0.0f, piDeciDto));
                    } else {
                        if (!this.pcOfCla.trim().equals("")) {
                            etPrec.setText(fFormataVer(this.pdOfPreRES, piDeciPre));
                        }

                    }

                    if (pcTipProm.trim().equals("3")) {
                        btnDto.setText("Prom.I");
                        etPrec.setEnabled(false);
                        etDto.setEnabled(false);
                    } else {
                        btnDto.setText("Prom.%");
                        etPrec.setEnabled(false);
                        etDto.setEnabled(false);
                    }



                } else {


                    // Type 1 needs the client's internal-promotion flag unless plSWFR is set.
                    // Otherwise it is refused and piProm goes back to 0.
                    if (pcTipProm.trim().equals("1") && (!pcCliPromInt.trim().equals("1") && this.plSWFR == false)) {
                        this.Aviso("Cliente sin promociones internas");

                        piProm = 0;
                        plErrProm = true;
                    } else {
                        plErrProm = false;
                    }


                    if (plErrProm == false) {
                        this.plModPre = true;
                        etPrec.setText(MdShared.fFormataVer(0.0f, piDeciPre));
                        btnDto.setText("Dto(%)");
                        etDto.setText(MdShared.fFormataVer(0.0f, piDeciDto));
                        etPrec.setEnabled(false);
                        etDto.setEnabled(false);
                    }

                }
                // The text dialog opens only for types 1 and 2 that were accepted, under the "SHE"
                // licence.
                if ((pcTipProm.trim().equals("1") || pcTipProm.trim().equals("2")) && (plErrProm == false && this.pcShLicencia.trim().equals("SHE"))) {
                    DialogoTexto();
                }


                this.fxImpLin();
                this.fxMiraCOP();


                // Types 3 and 4 disabled the discount field above; it is enabled again here so it
                // ends up editable and focusable.
                if (pcTipProm.trim().equals("3") || pcTipProm.trim().equals("4")) {
                    etDto.setFocusableInTouchMode(true);
                    etDto.setFocusable(true);
                    etDto.setEnabled(true);
                } else {
                    PonerFoco();
                }

            }


        } catch (Exception e) {
            Toast toast1 = Toast.makeText(getActivity(), "PromocionII() " + e.getMessage(), Toast.LENGTH_LONG);
            toast1.show();
        }
    }

    /**
     * Returns the price of the latest EstCli row for this client, DE, article and presentation, or
     * 0 when there is no client or no row. It also stores that row's price, quantity and date in
     * pdPreUlt, pdCanUlt and pcFecUlt.
     */
    private float PreUltimo(){
        float lnPrecio = 0.0f;

        try {

            Reabre();

            if (oCliente != null){
            	// DE and presentation are zero padded to three digits in the SQL text, e.g. 7
            	// becomes "007". Client and article codes are bound as parameters.
            	String ccSQL="SELECT fdEstPrec, fdEstCan, fcEstFecha FROM EstCli "+
		        "WHERE fcEstCli = ? AND "+
		        "fiEstDE = "+String.format(Locale.getDefault(),"%03d",oCliente.getDE())+" AND "+
		        "fcEstArt = ? "+
		        " AND fiEstPre = "+String.format(Locale.getDefault(),"%03d",oArticulo.getPrese())+" "+
		        "ORDER BY fcEstFecha ASC";
		        Cursor Cur1 = db.rawQuery(ccSQL, new String[]{String.valueOf(oCliente.getCodigo()), String.valueOf(oArticulo.getCodigo())});
		        // Rows are sorted by ascending date, so the value kept after the loop comes from
		        // the most recent date.
		        if (Cur1.moveToFirst()) {
		            do {
		                pdPreUlt = Cur1.getFloat(0);
		                pdCanUlt = Cur1.getFloat(1);
		                pcFecUlt = Cur1.getString(2);
		                lnPrecio = pdPreUlt;
		            } while (Cur1.moveToNext());
		        }

		        Cur1.close();
        	}

        } catch (Exception e) {

            Toast Tost = Toast.makeText(getActivity(), "PreUltimo() " + e.getMessage(), Toast.LENGTH_LONG);
            Tost.show();
            plYabtnTrz = false;
        }


        return lnPrecio;
    }

    /**
     * Formats with 0 to 6 decimals and no grouping; any other count gives 0 decimals.
     * DecimalFormat rounds half-even with the default locale's separator, e.g. 3.14159 with 2
     * gives "3.14" and 0.5 with 0 gives "0".
     */
    private static String fFormataVer (float pdNumero, int piDeciDto){
        String NumModif="";

        switch (piDeciDto) {
            case 0:
                DecimalFormat DecFor0  = new DecimalFormat("#####0");
                NumModif = DecFor0.format(pdNumero);
                break;

            case 1:
                DecimalFormat DecFor1  = new DecimalFormat("#####0.0");
                NumModif = DecFor1.format(pdNumero);
                break;

            case 2:
                DecimalFormat DecFor2  = new DecimalFormat("#####0.00");
                NumModif = DecFor2.format(pdNumero);
                break;

            case 3:
                DecimalFormat DecFor3  = new DecimalFormat("#####0.000");
                NumModif = DecFor3.format(pdNumero);
                break;

            case 4:
                DecimalFormat DecFor4  = new DecimalFormat("#####0.0000");
                NumModif = DecFor4.format(pdNumero);
                break;

            case 5:
                DecimalFormat DecFor5  = new DecimalFormat("#####0.00000");
                NumModif= DecFor5.format(pdNumero);
                break;

            case 6:
                DecimalFormat DecFor6  = new DecimalFormat("#####0.000000");
                NumModif = DecFor6.format(pdNumero);
                break;

            default:
                DecimalFormat DecFor74 = new DecimalFormat("#####0");
                NumModif = DecFor74.format(pdNumero);
                break;
        }

        return NumModif;

    }

    /**
     * Rounds to Decimal places, e.g. 1.256 with 2 gives round(125.6) = 126, then 126 / 100 = 1.26.
     * From Decimal 10 on, the int cast saturates at Integer.MAX_VALUE and no longer gives a power
     * of ten.
     */
    private static float Redondear (float Numero, int Decimal) {
        float Valret=0.0f;
        int AuxFlo = (int)Math.pow(10,Decimal);
        Valret = (float) (Math.round(Numero * AuxFlo)) / AuxFlo;
        return Valret;
    }

    /**
     * A decimal comma is accepted, so "1,5" gives 1.5. Unparsable text gives 0. A null argument is
     * not caught by this handler.
     */
    private float StringTofloat(String pcChar) {
        float lnValret = 0.0f;
        try {

            pcChar = pcChar.trim();
            pcChar = pcChar.replace(",", ".");
            lnValret = Float.parseFloat(pcChar);
            return lnValret;

        } catch (NumberFormatException e) {

            plYabtnTrz = false;
            return 0;
        }
    }

    /**
     * The comma-to-dot swap means "1,5" becomes "1.5", which parseInt rejects, so any decimal
     * input returns 0 like other unparsable text.
     */
    private int StringToInteger(String pcChar) {
        int lnValret = 0;

        try {

            pcChar = pcChar.trim();
            pcChar = pcChar.replace(",", ".");
            lnValret = Integer.parseInt(pcChar);

            return lnValret;


        } catch (NumberFormatException e) {
            plYabtnTrz = false;
            return 0;
        }


    }

    /**
     * Counts the rows the query returns rather than reading a value: 0 for none, -1 if iterating
     * fails. An error raised by rawQuery itself propagates.
     */
    public int ExecuteScalar(String ccSQL) {

        int lnValret = 0;
        this.Reabre();

        Cursor Cur1 = db.rawQuery(ccSQL, null);

        try {

            if (Cur1.moveToFirst()) {
                do {
                    lnValret = lnValret + 1;
                } while (Cur1.moveToNext());
            }

            Cur1.close();
            return lnValret;

        } catch (Exception e) {

            plYabtnTrz = false;
            lnValret = -1;
            Cur1.close();

            return lnValret;
        }

    }

    /**
     * Non-cancelable notice; focus returns to the form via PonerFoco once it is accepted.
     */
    public void Aviso(String Titulo) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Teradroid (Ejemplo)");
        builder.setMessage(Titulo);
        builder.setCancelable(false);

        builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                dialog.dismiss();
                PonerFoco();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shared by DialogoAviso and AvisoChulo; each call replaces the previous dialog.
     */
    private Dialog customDialog = null;

    private boolean plResul;

    public void DialogoAviso(String ptTitulo, String ptPreg1, String ptPreg2, boolean plSiNo) {

        try {

            customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setCancelable(false);
            customDialog.setContentView(R.layout.dialogo_comun);


            TextView tvTitulo = (TextView) customDialog.findViewById(R.id.tvTitulo);
            tvTitulo.setText(ptTitulo);

            TextView tvMsj1 = (TextView) customDialog.findViewById(R.id.tvMsj1);
            tvMsj1.setText(ptPreg1);

            TextView tvMsj2 = (TextView) customDialog.findViewById(R.id.tvMsj2);
            tvMsj2.setText(ptPreg2);

            LinearLayout lyBtYN = (LinearLayout) customDialog.findViewById(R.id.lyBtYN);
            LinearLayout lyBtAcep = (LinearLayout) customDialog.findViewById(R.id.lyBtAcep);

            tvMsj1.setText(ptPreg1);

            if (plSiNo == false) {
                lyBtYN.setVisibility(View.GONE);
                lyBtAcep.setVisibility(View.VISIBLE);

            } else {
                lyBtYN.setVisibility(View.VISIBLE);
                lyBtAcep.setVisibility(View.GONE);
            }

            Button btNo = (Button) customDialog.findViewById(R.id.btNo);
            btNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plResul = false;
                    handler.sendMessage(handler.obtainMessage());
                    customDialog.dismiss();
                }
            });

            Button btSi = (Button) customDialog.findViewById(R.id.btSi);
            btSi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plResul = true;
                    handler.sendMessage(handler.obtainMessage());
                    customDialog.dismiss();
                }
            });

            Button btAceptar = (Button) customDialog.findViewById(R.id.btAceptar);
            btAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    PonerFoco();
                }
            });

            // Consuming all key events on the Yes and No buttons means only a touch click can
            // answer the question.
            btNo.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
            });

            btSi.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
            });

            customDialog.show();



            // Only the Yes/No form blocks. The nested loop ends when a RuntimeException escapes
            // it; that is caught here and the dialog is dismissed.
            if (plSiNo == true) {
                try {

                    Looper.loop();

                } catch (RuntimeException e2) {
                    plYabtnTrz = false;
                    customDialog.dismiss();
                }
            }

        } catch (Exception e) {
            plYabtnTrz = false;
            customDialog.dismiss();
        }

    }

    /**
     * Shows a Yes/No dialog and blocks the caller until it is answered. A nested Looper.loop()
     * keeps the UI alive, and the handler below ends that loop by throwing, so the answer in
     * plResul can be returned synchronously.
     */
    public boolean AvisoYN(String Cabecera, String Pregunta3, Context context) {

        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // The throw is the only way out of the nested Looper.loop() further down; the
                // catch there swallows it.
                throw new RuntimeException();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(Cabecera);
        builder.setMessage(Pregunta3);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                plResul = true;
                handler.sendMessage(handler.obtainMessage());
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                plResul = false;
                handler.sendMessage(handler.obtainMessage());
            }
        });

        // Consuming every key, Back included, leaves the Yes and No buttons as the only ways to
        // close the dialog and end the loop.
        builder.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                return true;
            }
        });

        builder.show();
        try {
            // Runs until the handler's RuntimeException unwinds it; plResul has been set by then.
            Looper.loop();
        } catch (RuntimeException e2) {
            plYabtnTrz = false;
        }  // Finaliza con handler.sendMessage(handler.obtainMessage());
        return plResul;
    }

    public void AvisoChulo(String ptTitulo, String ptLinea1, String ptLinea2) {

        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialogo_comun);


        // "LETRAGRANDE" as the second line is a marker, not text: line one is drawn at size 30 and
        // line two left blank.
        if (ptLinea2.trim().equals("LETRAGRANDE")) {

            TextView tvTitulo = (TextView) customDialog.findViewById(R.id.tvTitulo);
            tvTitulo.setText(ptTitulo);

            TextView tvMsj1 = (TextView) customDialog.findViewById(R.id.tvMsj1);
            tvMsj1.setText(ptLinea1);
            tvMsj1.setTextSize(30);

            TextView tvMsj2 = (TextView) customDialog.findViewById(R.id.tvMsj2);
            tvMsj2.setText("");

            LinearLayout lyBtYN = (LinearLayout) customDialog.findViewById(R.id.lyBtYN);
            LinearLayout lyBtAcep = (LinearLayout) customDialog.findViewById(R.id.lyBtAcep);


            tvMsj1.setText(ptLinea1);

            lyBtYN.setVisibility(View.GONE);
            lyBtAcep.setVisibility(View.VISIBLE);

        } else {
            TextView tvTitulo = (TextView) customDialog.findViewById(R.id.tvTitulo);
            tvTitulo.setText(ptTitulo);

            TextView tvMsj1 = (TextView) customDialog.findViewById(R.id.tvMsj1);
            tvMsj1.setText(ptLinea1);

            TextView tvMsj2 = (TextView) customDialog.findViewById(R.id.tvMsj2);
            tvMsj2.setText(ptLinea2);

            LinearLayout lyBtYN = (LinearLayout) customDialog.findViewById(R.id.lyBtYN);
            LinearLayout lyBtAcep = (LinearLayout) customDialog.findViewById(R.id.lyBtAcep);


            tvMsj1.setText(ptLinea1);

            lyBtYN.setVisibility(View.GONE);
            lyBtAcep.setVisibility(View.VISIBLE);

        }
        Button btAceptar = (Button) customDialog.findViewById(R.id.btAceptar);
        btAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                PonerFoco();
            }
        });

        customDialog.show();

    }

    private Handler handler = null;

} // public class ArtiDialogFragment extends DialogFragment
