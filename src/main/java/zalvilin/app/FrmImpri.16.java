package zalvilin.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.epson.epos2.printer.ReceiveListener;
import java.text.DecimalFormat;
import java.util.Locale;
import zalvilin.bbdd.GestorAlbCirCab;
import zalvilin.bbdd.GestorAlbCirLin;
import zalvilin.beans.Agente;
import zalvilin.beans.AlbCirCab;
import zalvilin.beans.AlbCirLin;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;

/**
 * Reprint screen for delivery notes. It talks to the printer and receives Epson print results
 * through ReceiveListener.
 */
@SuppressWarnings("ALL")
public class FrmImpri extends Activity implements ReceiveListener  {
    private  int iImpresora = 0;

    private boolean plAlbaranCIR = false;
    private Handler handler = null;
    private Dialog customDialogCopias = null;
    /**
     * These are static, so the document key persists across instances of this activity. It is
     * shared by the reprint and check queries.
     */
    private static String pcPedido;
    private static String pcSerie;
    private static int piEjer;
    private static int piCentro;
    private static String pcEmisor;
    private static float pdNumero;
    private String pcShLicencia;
    private boolean plK419 = false;
    private float pdTOTSUB;
    private boolean plFind = false;
    private boolean plOpen = false;
    private boolean plSewooGrande = false;
    private boolean plResul = false;
    private GestorAlbCirCab gestorAlbCab;
    private GestorAlbCirLin gestorAlbLin;
    private SQLiteDatabase db;
    private Agente oAgente;
    private AlbCirCab oAlbCab;
    private AlbCirLin oAlbLin;
    private General oGeneral;
    private PedidosCab oPedCab;
    private float pdDtoG;


    /**
     * Printer type 3 does not start the data listener. The listener is started before the print
     * task is queued. Types other than 1 to 4 print nothing.
     */
    private void Reimpresion() {
        try {
            if (this.plFind) {
                if (this.plOpen) {
                    if (this.oAgente.getImpresora() != 3)
                        this.beginListenForData();

                    if (this.oAgente.getImpresora() == 1) {
                        // The "HIE" licence prints through the same receipt sequence as printer
                        // type 4.
                        if (this.pcShLicencia.trim().equals("HIE"))//HIE
                            runPrintReceiptSequence();
                        else if (this.plAlbaranCIR)
                            new ImpriALBBT().execute();
                        else if (this.plK419) {
                            new ImprimiendoBT_1().execute();
                            // Only K419, type 2 and type 3 go on to ask for copies.
                            copias();
                        } else
                            new ImprimiendoBT().execute();
                    } else if (this.oAgente.getImpresora() == 2) {
                        new ImprimiendoBT2().execute();
                        // iImpresora records the printer type before copias() runs.
                        iImpresora = 2;
                        copias();
                    } else if (oAgente.getImpresora() == 3) {
                        if (plSewooGrande) {
                            new ImprimiendoBT3_1().execute();
                            iImpresora = 3;
                            copias();
                        } else {
                            new ImprimiendoBT3().execute();
                            iImpresora = 3;
                            copias();
                        }
                    } else if (this.oAgente.getImpresora() == 4) {
                        runPrintReceiptSequence();
                    }
                } else {
                    AvisoSale("ERROR IMPRESION", "No puede establecer conexion", "");
                }
            } else {
                AvisoSale("ERROR REIMPRESION", "No se encuentra dispositivo", "");
            }

        } catch (Exception e) {
            Toast.makeText(this, "Reimpresion() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only one dialog is shown at a time; any previous one is dismissed first.
     */
    public void DialogoReimpre(String msj1, String msj2, String msj3, boolean plbt, boolean plPC, boolean  plHIE){

        if (customDialogCopias != null)
            customDialogCopias.dismiss();

        customDialogCopias = new Dialog(FrmImpri.this,R.style.Theme_Dialog_Translucent);
        customDialogCopias.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the user must press one of the visible buttons.
        customDialogCopias.setCancelable(false);
        customDialogCopias.setContentView(R.layout.dialogo_comun);
        ((TextView) customDialogCopias.findViewById(R.id.tvTitulo)).setText(msj1);
        ((TextView) customDialogCopias.findViewById(R.id.tvMsj1)).setText(msj2);
        ((TextView) customDialogCopias.findViewById(R.id.tvMsj2)).setText(msj3);
        LinearLayout myLayout = customDialogCopias.findViewById(R.id.lyBtAcep);
        ((TextView) customDialogCopias.findViewById(R.id.tvMsj1)).setText(msj2);
        myLayout.setVisibility(View.VISIBLE);

        final Button btAceptar = customDialogCopias.findViewById(R.id.btAceptar);
        final Button btNo = customDialogCopias.findViewById(R.id.btNo);
        final Button btSi = customDialogCopias.findViewById(R.id.btSi);

        if(!plbt){
            btAceptar.setVisibility(View.VISIBLE);
            btNo.setVisibility(View.GONE);
            btSi.setVisibility(View.GONE);
        } else{
            btAceptar.setVisibility(View.GONE);
            btNo.setVisibility(View.VISIBLE);
            btSi.setVisibility(View.VISIBLE);
        }
        btNo.setBackgroundResource(R.drawable.degradado_verde);
        btSi.setBackgroundResource(R.drawable.degradado_verde);
        btAceptar.setBackgroundResource(R.drawable.degradado_verde);
        ((LinearLayout)customDialogCopias.findViewById(R.id.linearLayout2)).setBackgroundResource(R.drawable.degradado_verde);


        btNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialogCopias.dismiss();
                Salida();
            }
        });
        btSi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialogCopias.dismiss();
                // Si always reprints through ImprimiendoBT, whatever the printer type.
                if (plFind) {
                    if (plOpen) {
                        beginListenForData();
                        new ImprimiendoBT().execute();
                    }else {
                        AvisoSale("ERROR IMPRESION", "No puede establecer conexion", "");
                    }
                }else {
                    AvisoSale("ERROR IMPRESION", "No se encuentra dispositivo", "");
                }

            }
        });
        btAceptar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialogCopias.dismiss();
            }
        });
        customDialogCopias.show();
    }

    /**
     * Asks for confirmation of copy number iCopia. The title shows msj1 followed by that number,
     * for example "Copia 2".
     */
    public void DialogoCopias(String msj1, String msj2, String msj3, boolean plbt, boolean plPC, boolean  plHIE, int iCopia){

        if (customDialogCopias != null)
            customDialogCopias.dismiss();

        // The handler exists only when the Si/No buttons are shown. With plbt false only Aceptar
        // is visible, and Aceptar never touches the handler.
        if(plbt)
            // Al recibir el mensaje se lanza la excepcion que termina el Looper.loop() de espera
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    throw new RuntimeException();
                }
            });

        customDialogCopias = new Dialog(FrmImpri.this,R.style.Theme_Dialog_Translucent);
        customDialogCopias.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialogCopias.setCancelable(false);
        customDialogCopias.setContentView(R.layout.dialogo_comun);
        ((TextView) customDialogCopias.findViewById(R.id.tvTitulo)).setText(msj1+" "+iCopia);
        ((TextView) customDialogCopias.findViewById(R.id.tvMsj1)).setText(msj2);
        ((TextView) customDialogCopias.findViewById(R.id.tvMsj2)).setText(msj3);
        LinearLayout myLayout = customDialogCopias.findViewById(R.id.lyBtAcep);
        ((TextView) customDialogCopias.findViewById(R.id.tvMsj1)).setText(msj2);
        myLayout.setVisibility(View.VISIBLE);

        final Button btAceptar = customDialogCopias.findViewById(R.id.btAceptar);
        final Button btNo = customDialogCopias.findViewById(R.id.btNo);
        final Button btSi = customDialogCopias.findViewById(R.id.btSi);

        if(!plbt){
            btAceptar.setVisibility(View.VISIBLE);
            btNo.setVisibility(View.GONE);
            btSi.setVisibility(View.GONE);
        } else{
            btAceptar.setVisibility(View.GONE);
            btNo.setVisibility(View.VISIBLE);
            btSi.setVisibility(View.VISIBLE);
        }
        btNo.setBackgroundResource(R.drawable.degradado_verde);
        btSi.setBackgroundResource(R.drawable.degradado_verde);
        btAceptar.setBackgroundResource(R.drawable.degradado_verde);
        ((LinearLayout)customDialogCopias.findViewById(R.id.linearLayout2)).setBackgroundResource(R.drawable.degradado_verde);


        btNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // sendMessage only queues the message, so dismiss and plResul run before the
                    // loop throws. The result is therefore already set when DialogoCopias returns.
                    handler.sendMessage(handler.obtainMessage());
                    customDialogCopias.dismiss();
                    plResul = false;
                } catch (Exception e) {
                    Toast.makeText(v.getContext(), "btNo()  "+e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        btSi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 try {
                     handler.sendMessage(handler.obtainMessage());
                     customDialogCopias.dismiss();
                     plResul = true;

                 } catch (Exception e) {
                     Toast.makeText(v.getContext(), "btnSi()  "+e.getMessage(), Toast.LENGTH_LONG).show();
                 }
            }
        });
        btAceptar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialogCopias.dismiss();
            }
        });
        customDialogCopias.show();
        // When plPC is true this call blocks in a nested message loop until Si or No posts to the
        // handler. The handler's exception is what ends Looper.loop(), and it is caught here.
        // plResul is read by the caller after this returns.
        if(plPC)
            try { Looper.loop(); } catch(RuntimeException e2){ }
    }


    /**
     * Checks the printed lines plus the container amounts against pdTOTSUB. Both sides are rounded
     * to 2 decimals. Returns true and starts a database copy when they disagree. On any exception
     * it returns false.
     */
    private boolean TestPlof() {
        boolean plMal = false;
        try {
            String sSQL = "SELECT fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' ORDER BY fcImpTip, fiImpLin";
            Cursor oCursor = db.rawQuery(sSQL, null);
            float pdTotal = 0;
            if (oCursor.moveToFirst()) {
                do {
                    pdTotal = MdShared.bSuma(pdTotal, oCursor.getFloat(0));
                } while (oCursor.moveToNext());
            }
            oCursor.close();

            // The year is padded to 4 digits. pdNumero is formatted in the default locale, so a
            // comma decimal such as "15,000000" is changed to "15.000000" for SQL.
            sSQL = "SELECT fdLevImpo FROM EnvaseLin "
                    + " WHERE EnvaseLin.fcLevPedido = ? "
                    + " AND EnvaseLin.fiLevEje = " + String.format(Locale.getDefault(), "%04d", piEjer)
                    + " AND EnvaseLin.fcLevSerie = ? "
                    + " AND EnvaseLin.fiLevCentro = " + String.format(Locale.getDefault(), "%d", piCentro)
                    + " AND EnvaseLin.fiLevTermi = " + StringToInteger(pcEmisor)
                    + " AND EnvaseLin.fdLevNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");
            oCursor = db.rawQuery(sSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
            if (oCursor.moveToFirst()) {
                do {
                    pdTotal = pdTotal + oCursor.getFloat(0);
                } while (oCursor.moveToNext());
            }
            oCursor.close();

            pdTotal = MdShared.Redondea(pdTotal, 2);
            pdTOTSUB = MdShared.Redondea(pdTOTSUB, 2);

            // Differences up to 0.10 either way are tolerated. For example, 12.50 against 12.45
            // passes, but 12.50 against 12.35 marks an error.
            if (pdTotal != pdTOTSUB) {
                if (pdTOTSUB - pdTotal > 0.10 || pdTOTSUB - pdTotal < -0.1)
                    plMal = true;
            }
            if (plMal)
                CopiaError();

        } catch (Exception e) {
            Toast.makeText(this, "ERROR 27:  " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return plMal;
    }

    //Copia Base Datos ERROR ***************

    private void CopiaError(){

        // Opens the backup screen in automatic mode ("auto2"). The result comes back with request
        // code 89.
        Intent oI = new Intent(this,FrmCopiaSeguridad.class);
        Bundle bb = new Bundle();
        bb.putBoolean("auto2",true);
        oI.putExtras(bb);
        startActivityForResult(oI, 89);
    }

    /**
     * Returns the third column of the first matching vehicle row. It returns "" when no row
     * matches or on an error. This relies on the column order of VEHICU.
     */
    private String LeerDatosVehiculo(int piVehCod) {
        // Lee los datos del vehiculo
        String sLinea = "";
        try {
            String sSQL = "SELECT * FROM VEHICU WHERE fiVehCod = " + piVehCod;
            Cursor oCursor = db.rawQuery(sSQL, null);

            if (oCursor.moveToFirst()) {
                sLinea = oCursor.getString(2);
            }
            oCursor.close();
        } catch (Exception e) {
            Toast.makeText(this, "LeerDatosVehiculo() " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return sLinea;
    }

    private void BusAlbCir(String fcPed, int fiEje, String fcSer, int fiCen, int fiTer, float fdNum) {
        String sSQL = "SELECT * FROM ALBCIRHIS WHERE fcHRPed = ? "
                + " AND fiHREje = " + fiEje
                + " AND fcHRSer  = ?"
                + " AND fiHRCen = " + fiCen
                + " AND fiHRTer = " + fiTer
                + " AND fdHRNum = " + fdNum;
        Cursor oCursor = db.rawQuery(sSQL, new String[]{String.valueOf(fcPed), String.valueOf(fcSer)});

        if (oCursor.moveToFirst()) {
            // Column 1 of the history row is the key for the header. When no row matches, oAlbCab
            // keeps its previous value.
            oAlbCab = gestorAlbCab.leer(oCursor.getString(1));
        }
        oCursor.close();
    }



    /**
     * Returns "" when the line is not found.
     */
    private String BuscarCRE(String pcProd, String pcTipo, int piLinea) {
        String lcRet = "";
        oAlbLin = gestorAlbLin.Leer(pcProd, pcTipo, String.valueOf(piLinea));
        if (oAlbLin != null)
             lcRet = oAlbLin.getcCRE();
        return lcRet;
    }


    /**
     * Returns a price with VAT added when S_Pre is not blank; S_Pre takes precedence. Otherwise it
     * returns the net of S_ImpTotal with VAT removed. Text that is not numeric, or a zero value,
     * gives 0.
     */
    public float CalculaPreGas(String S_Pre, String S_ImpTotal, int iC){

        float dRet = 0;
        float dIva = 0;
        try {
            String S_cSQL = "SELECT * FROM Ivas WHERE fiIvaCod = "+iC+" ORDER BY Ivas.fcIvaFec DESC";
            Cursor oCursor = db.rawQuery(S_cSQL, null);
            if (oCursor.moveToFirst()) {
                // dIva ends as column 1 of the last row read. With no rows, or on an error, it
                // stays 0 and the value passes through unchanged.
                do {
                    dIva =oCursor.getFloat(1);
                } while (oCursor.moveToNext());

            }
            oCursor.close();
        } catch (Exception e) {
            dIva = 0;
        }
        try {
            if (!S_Pre.trim().equals("")) {
                if ( MdShared.isNumerico(S_Pre.trim(), oGeneral.getDeciPre())) {
                    dRet = StringTofloat(S_Pre);
                    if (dRet != 0) {
                        // At 21% VAT, 10.00 becomes 10.00 + 2.10 = 12.10.
                        dRet = dRet + MdShared.Redondea(MdShared.bDivisionD(MdShared.bMultiplica(dRet, dIva), 100, oGeneral.getDeciPre()), oGeneral.getDeciPre());
                    }
                }
            } else if (!S_ImpTotal.trim().equals("")){
                if (MdShared.isNumerico(S_ImpTotal.trim(), oGeneral.getDeciPre())) {
                    dRet = StringTofloat(S_ImpTotal);
                    if (dRet != 0) {
                        // This reduces to the net amount. The divisor is (100 + 21) / 100 = 1.21,
                        // rounded to 2 decimals, so 12.10 gives 10.00.
                        dRet = MdShared.Redondea(dRet - (dRet - MdShared.Redondea(MdShared.bDivisionD(dRet,MdShared.bDivisionD(100 + dIva, 100, 2), oGeneral.getDeciPre()), oGeneral.getDeciPre())), oGeneral.getDeciPre());
                    }
                }
            }
        } catch (Exception e) {
        }
        return dRet;

    }

    /**
     * Accepts a comma as the decimal mark, so "3,5" gives 3.5. Text that does not parse gives 0.
     */
    private float StringTofloat(String s){

        float dValor = 0;
        try {
            s =s.trim().replace(",",".");
            dValor = Float.parseFloat(s);
        } catch (NumberFormatException nfe) {
            dValor = (float) 0;
        }
        return dValor;

    }

    /**
     * Supports 0 to 6 decimals; any other count formats with none. DecimalFormat uses the default
     * locale's separator and rounds half-even, so 3.456 with 2 decimals gives "3.46" or "3,46".
     */
    private static String fFormataVer(float fImporte, int iNumDec) {
        String sRet = "";
        switch (iNumDec) {
            case 0:
                sRet = new DecimalFormat("#####0").format(fImporte);
                break;
            case 1:
                sRet = new DecimalFormat("#####0.0").format(fImporte);
                break;
            case 2:
                sRet = new DecimalFormat("#####0.00").format(fImporte);
                break;
            case 3:
                sRet = new DecimalFormat("#####0.000").format(fImporte);
                break;
            case 4:
                sRet = new DecimalFormat("#####0.0000").format(fImporte);
                break;
            case 5:
                sRet = new DecimalFormat("#####0.00000").format(fImporte);
                break;
            case 6:
                sRet = new DecimalFormat("#####0.000000").format(fImporte);
                break;
            default:
                sRet = new DecimalFormat("#####0").format(fImporte);
                break;
        }
        return sRet;
    }

    /**
     * Adds up, line by line, the discount amount of the current order in PedidosLin. The total is
     * kept in pdDtoG and also returned. oPedCab must already be loaded. Any exception stops the
     * loop and returns the sum reached so far.
     */
    private float DtoGlobal(){

        pdDtoG = 0;
        try {
            String sSQL = "SELECT fiLinea, fiSubLinea, fdCan, fdPrecio, fdPrTarifa, fcTDto, fdDto, fcClaveAP, fcOfeCla, fcOfe, fcPrECla, fcPre, fiProm, fiPrETipo, fiOfeTip, fdPrEExterna, fcClaveLP FROM PedidosLin"
                    + " WHERE PedidosLin.fcPed = ? "
                    + "AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piEjer)
                    + " AND PedidosLin.fcSer = ?"
                    + " AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piCentro)
                    + " AND PedidosLin.fiTer = " + StringToInteger(pcEmisor)
                    + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");
            Cursor oCursor = db.rawQuery(sSQL, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
            if (oCursor.moveToFirst()) {
                do {
                    oCursor.getInt(0);
                    int piSubLinea = oCursor.getInt(1);
                    float pdCan = oCursor.getFloat(2);
                    float pdPrecio = oCursor.getFloat(3);
                    float pdPrTarifa = oCursor.getFloat(4);
                    String pcTDto = oCursor.getString(5);
                    float pdDto = oCursor.getFloat(6);

                    // Importe bruto y neto (con el descuento de linea) de la linea
                    float pdImporte = pdCan * pdPrecio;
                    // With 10 units at 2.00 the gross is 20.00. A 5 "%" discount gives a net of
                    // 19.00. Any other fcTDto counts as an amount per unit, so a discount of 0.10
                    // also gives 19.00.
                    float pdImpNeto = pdImporte;
                    if (pdDto != 0) {
                        if (pcTDto.trim().equals("%"))
                            pdImpNeto = pdImporte - (pdImporte * pdDto) / 100;
                        else
                            pdImpNeto = pdImporte - (pdCan * pdDto);
                    }
                    pdImpNeto = MdShared.Redondea(pdImpNeto, 2);

                    //==>Descuento QTO del pedido
                    float pdImpLinSinDto = 0;
                    // pdImpLinSinDto holds the negative of the order percentage. With dtoQto 3 and
                    // a net of 19.00 it is -0.57, and the net becomes 19.57. This value is added
                    // into the line discount later on.
                    float pdDtoQto = oPedCab.getDtoQto();
                    if (pdDtoQto != 0) {
                        pdImpLinSinDto = (0 - (pdDtoQto * pdImpNeto) / 100);
                        pdImpNeto = MdShared.Redondea(pdImpNeto - pdImpLinSinDto, 2);
                    }
                    //<==

                    float pdPrEExterna = 0;
                    if (!oCursor.getString(7).trim().equals("")) {
                        // The key is split on tabs, and the second field must exist. A nonblank
                        // key with no tab throws, and that ends the whole calculation.
                        String[] aClaveAp = oCursor.getString(7).trim().split("\\\t");
                        String pcClaveAp = aClaveAp[0];
                        if (piSubLinea == 0 && !pcClaveAp.trim().equals("") && aClaveAp[1].trim().equals("O"))
                            pdPrEExterna = oCursor.getFloat(15);
                    }

                    String pcOfeCla = oCursor.getString(8);
                    if (!oCursor.getString(9).trim().equals("1"))
                        pcOfeCla = "";
                    String pcPreCla = oCursor.getString(10);
                    if (!oCursor.getString(11).trim().equals("1"))
                        pcPreCla = "";

                    int piProm = oCursor.getInt(12);
                    int piPreTipo = oCursor.getInt(13);
                    int piOfeTip = oCursor.getInt(14);

                    String pcClaveLP = oCursor.getString(16);
                    String pcPreLinPro = "";
                    // The 11th character of the key selects the price type. A nonblank key shorter
                    // than 11 characters throws.
                    if (!pcClaveLP.trim().equals(""))
                        pcPreLinPro = pcClaveLP.substring(10, 11);

                    // These quantities are valued at tariff price at the end of the loop. In the
                    // conditions below, && binds tighter than ||.
                    float pdOferta = 0;
                    float pdPromo = 0;
                    float pdDescMag = 0;

                    //==>Cantidades que se valoran a precio de tarifa
                    if (piSubLinea == 0 && piProm == 1 || piSubLinea != 0 && pcPreLinPro.trim().equals("1") && pdPrecio == 0) {
                        pdPromo = pdCan;
                    }
                    if (piSubLinea == 0 && piProm == 2
                            || piSubLinea != 0 && (piPreTipo == 3 || piPreTipo == 7 || piPreTipo == 12) && !pcPreCla.trim().equals("") && oCursor.getString(11).trim().equals("1")
                            || piSubLinea != 0 && pcPreLinPro.trim().equals("2") && pdPrecio == 0)
                    {
                        pdDescMag = pdCan;
                    }
                    if (piSubLinea != 0 && (piOfeTip == 3 || piOfeTip == 7) && !pcOfeCla.trim().equals(""))
                        pdOferta = pdCan;

                    // Promotion types 3 and 4 on a main line are copied into pcPreCla, so they
                    // take the "3"/"4" branch further down.
                    if (piSubLinea == 0 && (piProm == 3 || piProm == 4)) {
                        pcPreCla = String.format(Locale.getDefault(), "%01d", piProm);
                    }

                    // Descuento de linea, solo si no está anulado por otro tipo de descuento
                    float pdImpLin = 0;
                    // The plain line discount counts only when no offer key, no price key and no
                    // external price applies.
                    if ((piSubLinea == 0 || pcPreLinPro.trim().equals("1")) && pdDto != 0 && pcOfeCla.trim().equals("") && pcPreCla.trim().equals("") && pdPrEExterna == 0) {
                        if (pcTDto.trim().equals("%"))
                            pdImpLin = pdImpLin + (pdImporte * pdDto) / 100;
                        else
                            pdImpLin = pdImpLin + (pdCan * pdDto);
                    }
                    //<==
                    pdImpLin = pdImpLin + pdImpLinSinDto;

                    if (piSubLinea != 0 && !pcOfeCla.trim().equals(""))
                        pdImpLin = pdImpLin - pdImporte;
                    else if (!pcOfeCla.trim().equals("")) {
                        if (pdDto != 0 && pdPrTarifa == pdPrecio) {
                            if (pcTDto.trim().equals("%"))
                                pdImpLin = pdImpLin + (pdImporte * pdDto) / 100;
                            else
                                pdImpLin = pdImpLin + (pdCan * pdDto);
                        } else {
                            pdImpLin = pdImpLin + (pdCan * pdPrTarifa - pdImpNeto);
                        }
                    }

                    if (piSubLinea != 0 && !pcPreCla.trim().equals(""))
                        pdImpLin = pdImpLin - pdImporte;
                    else if (piSubLinea == 0 && (pcPreCla.trim().equals("3") || pcPreCla.trim().equals("4") || pdPrEExterna != 0) && pdDto != 0) {
                        if (pcTDto.trim().equals("%"))
                            pdImpLin = pdImpLin + ((pdImporte * pdDto) / 100);
                        else
                            pdImpLin = pdImpLin + (pdCan * pdDto);
                    } else if (piSubLinea != 0 && pcPreLinPro.trim().equals("2") && pdPrecio != 0) {
                        if (pdDto != 0) {
                            if (pcTDto.trim().equals("%"))
                                pdImpLin = pdImpLin + ((pdImporte * pdDto) / 100);
                            else
                                pdImpLin = pdImpLin + (pdDto * pdCan);
                        } else
                            pdImpLin = pdImpLin + ((pdPrTarifa - pdPrecio) * pdCan);
                    }

                    // Each free or promotional unit adds its tariff value. For example, 2 promo
                    // units at a tariff of 1.50 add 3.00 on top of pdImpLin.
                    pdImporte = pdImpLin + (pdPromo * pdPrTarifa) + (pdDescMag * pdPrTarifa) + (pdOferta * pdPrTarifa);

                    pdDtoG += pdImporte;
                } while (oCursor.moveToNext());
            }
            oCursor.close();

        }catch (Exception e){
            Toast.makeText(this, "Error/n"+e.toString(), Toast.LENGTH_SHORT).show();
        }
        return pdDtoG;

    }


}
