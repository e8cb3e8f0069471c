package zalvilin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.Locale;
import zalvilin.bbdd.GestorGeneral;
import zalvilin.beans.General;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

public class FrmFichaGRE extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {


    private String  pcWSAgente;
    private boolean plTieneWS;
    private SQLiteDatabase db;
    private General oGeneral;
    private GestorGeneral gestorGEN;

    private Dialog ReservasDialgo = null;
    boolean plResul = false;
    private Handler handler = null;


    /**
     * Shows a SI/NO dialog and blocks until it is answered. Looper.loop() runs a nested message
     * loop, so the UI keeps working while this call waits. The answer is stored in the shared
     * field plResul.
     */
    public boolean AvisoYN(String pcTitulo, String pcMensaje, Context poActivity) {

        try {
            // Handler local: al recibir el mensaje rompe el Looper.loop() de espera
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message mesg) {

                    throw new RuntimeException();
                }
            });


            AlertDialog.Builder builder = new AlertDialog.Builder(poActivity);
            builder.setTitle(pcTitulo);
            builder.setMessage(pcMensaje);

                  builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    plResul = true;


                    handler.sendMessage(handler.obtainMessage());
                }
            });

            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    plResul = false;
                    handler.sendMessage(handler.obtainMessage());
                }
            });


            builder.show();

            try {
                // This must run on the thread that owns the Looper. Each button sends one message,
                // which ends the loop.
                Looper.loop();
            } catch(RuntimeException e2){}
            return plResul;
        } catch (NumberFormatException e) {
            // A NumberFormatException escaping from here is treated as a SI answer.
            return true;
        }
    }

    /**
     * Adds the article and presentation to TmpImTrz for this order key, unless it is already
     * there. The new row gets the highest earlier fiImtOrden plus 1. For example, with existing
     * orders 1, 2 and 3 and no match, the new row gets 4.
     */
    private void GrabaOrdenImp(String pcCodigoPedido, int piEjercicio, String pcSerie, int piCentro, int piTermino, float pnNumero, String pcArticulo, int piPresentacion ){
       int liOrden;
       int liContador;
       int liOrdenMaximo;
       boolean llBorraSeguir;

        // Si el articulo/presentacion no esta ya en la tabla, se inserta con el orden maximo previo + 1

        try {
            String lcQuery;
            Cursor oCursor;
            liOrden = 0;
            liOrdenMaximo = 0;


            lcQuery = "SELECT fiImtOrden, fcImTCodigo, fiImtPres"+
                      " FROM TmpImTrz "+
                      " WHERE TmpImTrz.fcImTPedido = ?"+
                      " AND TmpImTrz.fiImTEje = "+String.format(Locale.getDefault(), "%04d", piEjercicio)+
                      " AND TmpImTrz.fcImTSerie = ?"+
                      " AND TmpImTrz.fiImTCentro = "+String.format(Locale.getDefault(), "%d", piCentro)+
                      " AND TmpImTrz.fiImTTermi = "+String.format(Locale.getDefault(), "%02d", piTermino)+
                      " AND TmpImTrz.fdImTNumero = "+String.format(Locale.getDefault(), "%f",pnNumero).replace(",",".");
            oCursor= db.rawQuery( lcQuery, new String[]{String.valueOf(pcCodigoPedido), String.valueOf(pcSerie)});

            llBorraSeguir = false;
            if(oCursor.moveToFirst()) {
                do {

                    // Once a match is seen, the flag stays true. Later rows no longer update the
                    // maximum, and nothing is inserted.
                    if( oCursor.getString(1).trim().equals(pcArticulo.trim()) && oCursor.getInt(2)== piPresentacion ){
                        llBorraSeguir = true;
                    }

                    if( llBorraSeguir == false ){
                        if( oCursor.getInt(0) > liOrdenMaximo ){
                            liOrdenMaximo = oCursor.getInt(0);
                        }
                    }
                } while (oCursor.moveToNext());
            }
            oCursor.close();
            if( llBorraSeguir == false ){
                liOrden = liOrdenMaximo+1;
            }

            if( llBorraSeguir == false ) {
                liContador = 0;
                // On an empty table MAX returns NULL, which getInt reads as 0, so the first index
                // is 1.
                lcQuery = "SELECT MAX(fiImT_Ind)  FROM TmpImTrz";
                oCursor = db.rawQuery(lcQuery, null);
                if (oCursor.moveToFirst()) {
                    liContador = oCursor.getInt(0);
                }

                // Indexes come from a read followed by a separate insert, so this relies on one
                // writer at a time.
                liContador++;
                oCursor.close();

                lcQuery = "INSERT INTO TmpImTrz(fiImT_Ind, fcImTPedido, fiImTEje, fcImTSerie, fiImTCentro, fiImTTermi, fdImTNumero, fcImTCodigo, fiImtPres, fiImtOrden) VALUES (" +
                        String.format(Locale.getDefault(), "%d", liContador) + ",?," +
                        String.format(Locale.getDefault(), "%04d", piEjercicio) + ",?," +
                        String.format(Locale.getDefault(), "%d", piCentro) + "," +
                        String.format(Locale.getDefault(), "%d", piTermino) + "," +
                        String.format(Locale.getDefault(), "%f", pnNumero).replace(",", ".") + ",?," +
                        String.format(Locale.getDefault(), "%03d", piPresentacion) + "," +
                        String.format(Locale.getDefault(), "%d", liOrden) + ")";

                db.execSQL(lcQuery, new Object[]{String.valueOf(pcCodigoPedido), String.valueOf(pcSerie), String.valueOf(pcArticulo)});
            }

        } catch (Exception e) {
            Toast.makeText(getActivity(), "ImpTRZ " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true if any traceable transfer line has a quantity that differs from the sum of its
     * lot entries. It also returns true when an exception occurs, after the error dialog.
     */
    private boolean RecargasNOPreparadas(){
        boolean llHayError = true;
        try{
            String lcQuery = "",lcArticulo="";
            boolean llHayDiferencias = false;
            int liCllave;
            float lnCanCmsRest,lnCantidad;


            int liLinea;

            Cursor oCursor,oCursorArtTRZ;
            Cursor oCursorLineas;

            // The inner join leaves out lines whose article and presentation are missing from
            // Articulos.
            lcQuery = "SELECT fcTralArti, fiTralPress, fdTralCan, fdTralUnd, fiTralLin, fdTralCANCsm, fiTralNum,fcArtTrz  FROM TrasLin A, Articulos B "+
                    "WHERE A.fcTralArti = B.fcArtCodigo AND A.fiTralPress = B.fiArtPrese";

            oCursor = db.rawQuery(lcQuery, null);

            if(oCursor.moveToFirst()) {
                do {
                    liCllave		= oCursor.getInt(6);
                    // Only articles whose fcArtTrz is "1" are checked. All other lines are
                    // skipped.
                    if(oCursor.getString(7).trim().equals("1")){
                        //Comprobar si el articulo es obligatorio
                        lcQuery = "SELECT fcArtTRZObli FROM ArtiTRZ WHERE fcArtTRZCod = ?"+
                                " AND fiArtTRZPres = "+String.format(Locale.getDefault(), "%03d", oCursor.getInt(1));
                        oCursorArtTRZ = db.rawQuery(lcQuery, new String[]{String.valueOf(oCursor.getString(0))});
                        lcArticulo="";

                        if(oCursorArtTRZ.moveToFirst()) {
                            do {
                                lcArticulo = oCursorArtTRZ.getString(0);
                            } while(oCursorArtTRZ.moveToNext());
                        }
                        oCursorArtTRZ.close();

                        if(lcArticulo.trim().equals("") ){
                            oGeneral.getTrzObli();
                        }
                        lnCantidad 	= oCursor.getFloat(2);
                        liLinea 		= oCursor.getInt(4);

                        //Sumar cantidades de cada linia
                        lcQuery = "SELECT fiTrzlLin, fiTrzlNum, fdTrzlUnd, fdTrzlSinMulti, fdTrzlCan, fcTrzlLote, fcTrzlFecCad, fcTrzlFecCon, fcTrzlFecEnv, fcTrzlFecFab "+
                                " FROM TrasLinTRZ "+
                                " WHERE TrasLinTRZ.fiTrzlCod = "+String.format(Locale.getDefault(), "%d", liCllave)+
                                " AND TrasLinTRZ.fiTrzlLin = "+String.format(Locale.getDefault(), "%03d", liLinea);

                        oCursorLineas = db.rawQuery(lcQuery, null);

                        lnCanCmsRest = 0;

                        if(oCursorLineas.moveToFirst()) {
                            do {

                                // Entries with a blank lot are not counted. For example, a line of
                                // 10 with lots of 4 and 6 matches. A line with lot 4 plus a
                                // blank-lot entry of 6 sums to 4, which counts as a difference.
                                if(!oCursorLineas.getString(5).trim().equals("")){
                                    lnCanCmsRest+=oCursorLineas.getFloat(4);
                                }

                            } while(oCursorLineas.moveToNext());
                        }

                        oCursorLineas.close();
                        // This is an exact float comparison, with no tolerance.
                        if( lnCanCmsRest!=lnCantidad ){
                            llHayDiferencias = true;
                        }

                    }
                } while(oCursor.moveToNext());
            }

            oCursor.close();
            llHayError=llHayDiferencias;

        } catch (Exception e) {
            AvisoYN("ERROR (Testeando TRZ)", e.getMessage(), getActivity());
        }

        return llHayError;
    }



    private void Finaliza(Intent oEnvio){
        getActivity().setResult(Activity.RESULT_OK, oEnvio);
        getActivity().finish();
    }

    /**
     * True only with WS enabled, a GRE distributor, and a trimmed agent string longer than 5
     * characters. In that case any "1" at positions 1, 2 or 3 counts, while position 0 is ignored.
     * For example, "01000X" gives true.
     */
    private boolean TieneNotifica(){
        boolean llResul;

        llResul = false;

        if(plTieneWS == true) {
            if (gestorGEN.DistribuidorGRE() == true) {

                if (pcWSAgente == null) {
                    pcWSAgente = "";
                }
                if (pcWSAgente.trim().length() > 5) {
                    llResul = pcWSAgente.trim().substring(1, 2).equals("1");
                    if (pcWSAgente.trim().substring(2, 3).equals("1")) {
                        llResul = true;
                    }
                    if (pcWSAgente.trim().substring(3, 4).equals("1")) {
                        llResul = true;
                    }

                }
            }
        }
        return llResul;
    }

    /**
     * Only one dialog is kept open at a time; any previous one is dismissed first. With plEsperar
     * it shows SI/NO and blocks in a nested loop until a button is pressed. Without it, it shows
     * only Aceptar and returns at once.
     */
    public void DialogoReservas(String pcTitulo, String pcMsj1, String pcMsj2, boolean plEsperar) {


        if(ReservasDialgo!=null) ReservasDialgo.dismiss();

        try {
            // The handler field is only replaced when waiting. SI/NO, which use it, are visible
            // only in that mode.
            if(plEsperar==true) {
                handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message mesg) {

                        throw new RuntimeException();
                    }
                });
            }


            ReservasDialgo= new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);


            ReservasDialgo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so Back cannot close the dialog without an answer. Closing it that
            // way would leave the nested loop running.
            ReservasDialgo.setCancelable(false);
            ReservasDialgo.setContentView(R.layout.dialogo_comun);

            TextView lbTitulo = ReservasDialgo.findViewById(R.id.tvTitulo);

            lbTitulo.setText(pcTitulo);

            TextView lbMsj1 = ReservasDialgo.findViewById(R.id.tvMsj1);
            TextView lbMsj2 = ReservasDialgo.findViewById(R.id.tvMsj2);


            LinearLayout pyBtYN = ReservasDialgo.findViewById(R.id.lyBtYN);
            LinearLayout pyBtAcep = ReservasDialgo.findViewById(R.id.lyBtAcep);


            lbMsj1.setText(pcMsj1);
            lbMsj2.setText(pcMsj2);


            if( plEsperar== false ){
                pyBtYN.setVisibility(View.GONE);
                pyBtAcep.setVisibility(View.VISIBLE);
            }else {
                pyBtYN.setVisibility(View.VISIBLE);
                pyBtAcep.setVisibility(View.GONE);
            }

            Button btNo = ReservasDialgo.findViewById(R.id.btNo);
            // Consuming every key means only a touch click can answer. A key press cannot trigger
            // the button.
            btNo.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Se consumen todas las teclas
                    return true;
                }
            });

            Button btSi = ReservasDialgo.findViewById(R.id.btSi);
            btSi.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Se consumen todas las teclas

                    return true;
                }
            });


            btNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        plResul = false;
                        // The message has to be sent before the dismiss, so the throwing callback
                        // ends Looper.loop().
                        handler.sendMessage(handler.obtainMessage());
                        ReservasDialgo.dismiss();

                    } catch (Exception e3) {

                        Toast.makeText(v.getContext(), "btNo  " + e3.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

            btSi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        plResul = true;
                        handler.sendMessage(handler.obtainMessage());
                        ReservasDialgo.dismiss();

                    } catch (Exception e3) {

                        Toast.makeText(v.getContext(), "btSi  " + e3.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });


            Button btAcep = ReservasDialgo.findViewById(R.id.btAceptar);
            btAcep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReservasDialgo.dismiss();
                }
            });

            ReservasDialgo.show();

            if(plEsperar==true) {
                try {
                    Looper.loop();
                } catch (RuntimeException e2) {
                    ReservasDialgo.dismiss();
                }
            }

        }catch(Exception e){
            ReservasDialgo.dismiss();
        }
    }




}
