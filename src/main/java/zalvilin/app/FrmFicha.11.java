package zalvilin.app;

import android.app.Activity;
import android.app.Dialog;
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

public class FrmFicha extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {
    private General oGeneral;
    private GestorGeneral gestorGEN;
    private SQLiteDatabase db;

    private Dialog ReservasDialgo = null;
    private Handler handler = null;

    private boolean plTieneWS;
    private String pcWSAgente;

    private boolean plResul = false;

    // True when a line whose article needs traceability has lot quantities that do not add up
    // to the line quantity; also true when the check itself fails.
    private boolean RecargasNOPreparadas() {
        // Starts as true so a failed check reports the lines as not prepared.
        boolean plRetorno = true;
        try {
            String lcSQL00 = "SELECT fcTralArti, fiTralPress, fdTralCan, fdTralUnd, fiTralLin, fdTralCANCsm, fiTralNum,fcArtTrz "+
                "FROM TrasLin A, Articulos B "+
                "WHERE A.fcTralArti = B.fcArtCodigo " +
                "AND A.fiTralPress = B.fiArtPrese";
            Cursor rs00 = db.rawQuery(lcSQL00, null);
            boolean lbFalta = false;
            if (rs00.moveToFirst()) {
                do {
                    String lcComp = rs00.getString(7).trim();
                    // Only articles whose fcArtTrz is "1" are checked.
                    if (lcComp.equals("1")) {
                        String lcSQL01 = "SELECT fcArtTRZObli FROM ArtiTRZ "+
                            "WHERE fcArtTRZCod = ? "+
                            "AND fiArtTRZPres = "+String.format(Locale.getDefault(), "%03d",rs00.getInt(1));
                        Cursor rs01 = db.rawQuery(lcSQL01, new String[]{rs00.getString(0)});
                        String lcMetodo = "";
                        // If several rows match, the last one's value is kept.
                        if (rs01.moveToFirst()) {
                            do {
                                lcMetodo =rs01.getString(0);
                            } while (rs01.moveToNext());
                        }
                        rs01.close();
                        if (lcMetodo.trim().equals("")) {
                            oGeneral.getTrzObli();
                        }
                        float lfCant = rs00.getFloat(2);
                        float lfVarios = 0;
                        int nNum= rs00.getInt(4);
                        String lcSQL02 = "SELECT fiTrzlLin, fiTrzlNum, fdTrzlUnd, fdTrzlSinMulti, fdTrzlCan," +
                                " fcTrzlLote, fcTrzlFecCad, fcTrzlFecCon, fcTrzlFecEnv, fcTrzlFecFab "+
                                " FROM TrasLinTRZ "+
                                " WHERE TrasLinTRZ.fiTrzlCod = "+String.format(Locale.getDefault(), "%d",rs00.getInt(6))+
                                " AND TrasLinTRZ.fiTrzlLin = "+String.format(Locale.getDefault(), "%03d",nNum);
                        Cursor rs02 = db.rawQuery(lcSQL02, null);
                        if (rs02.moveToFirst()) {
                            do {
                                String lcLote = rs02.getString(5).trim();
                                // Only rows with a lot code count toward the total.
                                if (!lcLote.equals("")) {
                                    lfVarios += rs02.getFloat(4);
                                }
                            } while (rs02.moveToNext());
                        }
                        rs02.close();
                        // Exact float comparison: the lot quantities must add up to exactly the
                        // line quantity. A traced line with no lot rows fails unless its quantity
                        // is 0.
                        if (lfVarios != lfCant) {
                            lbFalta = true;
                        }
                    }
                } while (rs00.moveToNext());
            }
            rs00.close();
            plRetorno = lbFalta;
        } catch (Exception e) {
            AvisoYN("ERROR (Testeando TRZ)",
                    e.getMessage(),
                    getActivity());
        }
        return plRetorno;
    }

    /**
     * Returns the intent with RESULT_OK to the caller and closes the host activity.
     */
    private void Finaliza(Intent pIn) {
        getActivity().setResult(Activity.RESULT_OK, pIn);
        getActivity().finish();
    }


    private boolean TieneNotifica() {
        boolean plRetorno = false;
        if (plTieneWS) {
            if(gestorGEN.DistribuidorGRE()) {
                if (pcWSAgente == null) {
                    pcWSAgente = "";
                }
                // Needs more than 5 characters after trimming. A '1' at index 1, 2 or 3 enables
                // notification, e.g. "x01xxx" gives true. Null counts as empty, so the result is
                // false.
                if (pcWSAgente.trim().length() > 5) {
                    plRetorno = pcWSAgente.trim().substring(1, 2).equals("1");
                    if (pcWSAgente.trim().substring(2, 3).equals("1")) {
                        plRetorno = true;
                    }
                    if (pcWSAgente.trim().substring(3, 4).equals("1")) {
                        plRetorno = true;
                    }
                }
            }
        }
        return plRetorno;
    }


    public void DialogoReservas(String pcTitulo, String pcMensj1, String pcMensj2, boolean pbConYN){
        // Closes any dialog still showing so only one is open and the field holds the current one.
        if(ReservasDialgo!=null){
            ReservasDialgo.dismiss();
        }
        try {
            if(pbConYN) {
                // The handler binds to the calling thread's looper, so a Yes/No dialog must be
                // opened from a thread that has one, normally the main thread. Without Yes/No the
                // buttons that use it stay hidden and the previous handler is left as is.
                handler = new Handler(new Handler.Callback() {
                    public boolean handleMessage(Message msg) {
                        // Throwing here is what ends the nested Looper.loop() below: the exception
                        // unwinds out of loop() and is caught there, so the call returns only
                        // after Sí or No is pressed.
                        throw new RuntimeException();
                    }
                });
            }
            ReservasDialgo = new Dialog(getActivity(),R.style.Theme_Dialog_Translucent);
            ReservasDialgo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back cannot close the dialog, so in Yes/No mode the nested loop only ends through a
            // button.
            ReservasDialgo.setCancelable(false);
            ReservasDialgo.setContentView(R.layout.dialogo_comun);
            TextView  tvTitulo = (TextView) ReservasDialgo.findViewById(R.id.tvTitulo);
            tvTitulo.setText(pcTitulo);
            TextView tvMensaj1 = (TextView) ReservasDialgo.findViewById(R.id.tvMsj1);
            tvMensaj1.setText(pcMensj1);
            TextView tvMensaj2 = (TextView) ReservasDialgo.findViewById(R.id.tvMsj2);
            tvMensaj2.setText(pcMensj2);
            LinearLayout lyBtYN = (LinearLayout) ReservasDialgo.findViewById(R.id.lyBtYN);
            LinearLayout btBtOK = (LinearLayout) ReservasDialgo.findViewById(R.id.lyBtAcep);

            tvMensaj1.setText(pcMensj1);
            if(!pbConYN){
                lyBtYN.setVisibility(View.GONE);
                btBtOK.setVisibility(View.VISIBLE);
            }else{
                lyBtYN.setVisibility(View.VISIBLE);
                btBtOK.setVisibility(View.GONE);
            }
            ((Button) ReservasDialgo.findViewById(R.id.btNo)).setOnKeyListener(new View.OnKeyListener() {
               public boolean onKey(View v, int keyCode, KeyEvent event) {
                   return true;
               }
           });
            ((Button)ReservasDialgo.findViewById(R.id.btSi)).setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            ((Button) ReservasDialgo.findViewById(R.id.btNo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        plResul = false;
                        handler.sendMessage(handler.obtainMessage());
                        ReservasDialgo.dismiss();
                    }catch (Exception ex){
                        Toast.makeText(arg0.getContext(),"btNo  "+ ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });
            ((Button) ReservasDialgo.findViewById(R.id.btSi)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        // plResul must be set before the message is sent, because the message ends
                        // the nested loop and the caller reads plResul right after.
                        plResul = true;
                        handler.sendMessage(handler.obtainMessage());
                        ReservasDialgo.dismiss();
                    }catch (Exception ex){
                        Toast.makeText(arg0.getContext(),"btSi  "+ ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });
            (( Button ) ReservasDialgo.findViewById(R.id.btAceptar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReservasDialgo.dismiss();
                }
            });
            ReservasDialgo.show();
            if(pbConYN) {
                try {
                    // Blocks the caller while still dispatching UI events, so the caller can read
                    // plResul as soon as this method returns.
                    Looper.loop(); //Loop in here until handler receives msg (a button is pressed)
                } catch (RuntimeException e) {
                    ReservasDialgo.dismiss();
                }
            }
        } catch(Exception ex){
            ReservasDialgo.dismiss();
        }
    }

}
