package zalvilin.app;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.Locale;
import zalvilin.bbdd.GestorAlmaWW;
import zalvilin.bbdd.GestorAlmaWWTRZ;
import zalvilin.bbdd.GestorAlmacen;
import zalvilin.bbdd.GestorAlmacenTRZ;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.TmpONE;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

public class FrmFicha extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {

    private static String pcShEmisor;
    private static String pcShPedido;
    private static String pcShSerie;
    private static float pdShNumero;
    private static float pdTamC;
    private static float pdTamU;
    private static int piShCentro;
    private static int piShEjer;
    private SQLiteDatabase db;
    private GestorAlmacen gestorALMA;
    private GestorAlmacenTRZ gestorALMATRZ;
    private GestorAlmaWW gestorALMAWW;
    private GestorAlmaWWTRZ gestorALMAWWTRZ;
    private GestorArt gestorART;
    private GestorTmpONE gestorONE;
    private GestorPedLIN gestorPEDLIN;
    private Articulo oArtEnv;
    private Articulo oArticulo;
    private General oGeneral;
    private PedidosCab oPedidosCab;
    private PedidosLin oPedidosLin;
    private TmpONE oTmpONE;
    private String pcDos;
    private int piDeciCan;
    int piSSpOrden;
    private int piTabNego;
    private boolean plAltaLinea;
    Spinner spOrdena;
    private Dialog customDialog2 = null;
    private Handler handler = null;
    private boolean plArtRepe = false;
    private boolean plYaAvisoArt = false;

    /**
     * Decides whether the article falls under negotiation table piTabNego. Levels are tried from
     * most specific to least: article and presentation, article with presentation 1000, division,
     * family plus subfamily, family, group, section, maker, brand. The first level that matches
     * wins.
     */
    private boolean SiNegociado(String pcArt, String pcPressArt){
        StringBuilder lcWhere;
        String lcClave;
        boolean lbNego = false;
        int fiNegPres = 0;
        int llEncuentra = 0;
        int liFamilia = 0;
        int liSubFam = 0;
        int liDivi = 0;
        int liGrupo = 0;
        int liMarca = 0;
        int liFabrica = 0;
        int liSeccion = 0;

        try {
            fiNegPres = StringToInteger(pcPressArt);
            lcWhere = new StringBuilder("SELECT fiArtFam, fiArtSubf, fiArtDiv, fiArtGru, fiArtFab, fiArtMar, fiArtSecc " +
                    "FROM Articulos WHERE Articulos.fcArtCodigo = " + "'" + MdShared.LPAD(pcArt, 15) + "' AND Articulos.fiArtPrese = " +
                    pcPressArt);
            Cursor c = db.rawQuery(lcWhere.toString(), null);
            // With several matching rows, the last one's classification is kept. With no row,
            // llEncuentra stays 0 and the method returns false without looking at NegoLin.
            if(c.moveToFirst()){

                do {
                    liDivi = c.getInt(2);
                    liFamilia = c.getInt(0);
                    liSubFam = c.getInt(1);
                    liGrupo = c.getInt(3);
                    liMarca = c.getInt(5);
                    liFabrica = c.getInt(4);
                    liSeccion = c.getInt(6);

                }while (c.moveToNext());
                llEncuentra = 1;
            }
            c.close();

        }catch (Exception ex){
            llEncuentra = 0;
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        if(llEncuentra == 1){

            try {
                // Each level builds lcClave as fixed-width fields padded with spaces. Its first 79
                // characters identify the matched level in NegoExc.
                lcClave = MdShared.Repite(" ", 80);

                if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                        String.format(Locale.getDefault(), "%d",piTabNego) + " AND NegoLin.fiNegNiv = 1" + " AND NegoLin.fcNegArt = " + "'" +
                        MdShared.LPAD(pcArt,15) + "'" + " AND NegoLin.fiNegPres = " + pcPressArt) > 0){

                    lbNego = true;
                    // Example: presentation "5" gives "0005" after the 15-wide article code.
                    lcClave = MdShared.LPAD(pcArt,15) + String.format(Locale.getDefault(), "%04d"  , fiNegPres) + MdShared.Repite(" " ,61);
                }else{
                    lbNego = false;
                }

                // Each later level runs only while no earlier level matched, so a broader rule
                // never overrides a narrower one.
                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d",piTabNego) + " AND NegoLin.fiNegNiv = 1" + " AND NegoLin.fcNegArt = " + "'" +
                            MdShared.LPAD(pcArt,15) + "'" + " AND NegoLin.fiNegPres = 1000") > 0){

                        lbNego = true;
                        lcClave = MdShared.LPAD(pcArt,15) + "1000" + MdShared.Repite(" " ,61);
                    }else{
                        lbNego = false;
                    }

                }
                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 2 AND NegoLin.fiNegDiv = " + String.format(Locale.getDefault(), "%d",liDivi)) > 0){

                        lbNego = true;

                        // The division starts at column 19, just after the article (15) and
                        // presentation (4) fields used by level 1.
                        lcClave = MdShared.Repite(" ", 19) + String.format(Locale.getDefault(), "%03d",liDivi) +
                                MdShared.Repite(" ", 58);
                    }else{
                        lbNego = false;
                    }

                }
                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 3 AND NegoLin.fiNegFam = "
                            + String.format(Locale.getDefault(), "%d",liFamilia) + " AND NegoLin.fiNegSub = " + String.format(Locale.getDefault(), "%d",liSubFam)) > 0){
                        lbNego = true;

                        lcClave = MdShared.Repite(" ", 22) + String.format(Locale.getDefault(), "%04d",liFamilia) +
                                String.format(Locale.getDefault(), "%03d",liSubFam) + MdShared.Repite(" ", 51);
                    }else{
                        lbNego = false;
                    }

                }
                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 4 AND NegoLin.fiNegFam = "
                            + String.format(Locale.getDefault(), "%d",liFamilia)) > 0){

                        lbNego = true;
                        lcClave = MdShared.Repite(" ", 22) + String.format(Locale.getDefault(), "%04d",liFamilia) +
                                MdShared.Repite(" ", 54);

                    }else{

                        lbNego = false;
                    }
                }

                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 5 AND NegoLin.fiNegGru = "
                            + String.format(Locale.getDefault(), "%d",liGrupo)) > 0){

                        lbNego = true;
                        lcClave = MdShared.Repite(" ", 29) + String.format(Locale.getDefault(), "%03d",liGrupo) +
                                MdShared.Repite(" ", 48);
                    }else{

                        lbNego = false;
                    }

                }
                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 6 AND NegoLin.fiNegSecc = "
                            + String.format(Locale.getDefault(), "%d",liSeccion)) > 0){

                        lbNego = true;
                        lcClave = MdShared.Repite(" ", 32) + String.format(Locale.getDefault(), "%03d",liSeccion) +
                                MdShared.Repite(" ", 45);
                    }else{
                        lbNego = false;
                    }

                }
                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 7 AND NegoLin.fiNegFab = "
                            + String.format(Locale.getDefault(), "%d",liFabrica)) > 0){

                        lbNego = true;

                        lcClave = MdShared.Repite(" ", 35) + String.format(Locale.getDefault(), "%04d",liFabrica) +
                                MdShared.Repite(" ", 42);
                    }else{
                        lbNego = false;
                    }
                }

                if(!lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d",piTabNego) +
                            " AND NegoLin.fiNegNiv = 8 AND NegoLin.fiNegMar = "
                            + String.format(Locale.getDefault(), "%d",liMarca)) > 0){

                        lbNego = true;
                        lcClave = MdShared.Repite(" ", 38) + String.format(Locale.getDefault(), "%03d",liMarca) +
                                MdShared.Repite(" ", 39);
                    }else{
                        lbNego = false;
                    }

                }

                // A match can still be cancelled by a NegoExc row. Its key is "A" plus the first
                // 79 characters of lcClave, checked for this article and the presentation as four
                // digits.
                if(lbNego){
                    if(ExecuteScalar("SELECT * FROM NegoExc WHERE NegoExc.fcNegExcClave = " + "'A" +
                            lcClave.substring(0,79) +
                            "'" + " AND NegoExc.fcNegExcCodigo = " +
                            "'" +
                            MdShared.LPAD(pcArt,15)  + "'" +  " AND NegoExc.fiNegExcDE = " +
                            String.format(Locale.getDefault(), "%04d"  ,fiNegPres)) > 0 ){
                        lbNego = false;
                    }
                }

            }catch (Exception ex){
                // Any query failure reports the message and counts as not negotiated.
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                return false;
            }

            return lbNego;
        }else{

            return false;

        }
    }

    /**
     * Sets the static unit size pdTamU and box ratio pdTamC. Example: pnTamU 12 and pnTamC 3 give
     * pdTamC 4.
     */
    private void fxTamC(String pcTipo, float pnTamU, float pnTamC, float pnPreTar){
        pdTamU = pnTamU;
        // Sizes of zero or less become 1, so the division never divides by zero and never yields a
        // zero or negative size.
        if (pnTamU <= 0) pdTamU = 1;
        if (pnTamC == 0 || pcTipo.trim().equals("2")) pnTamC = 1;
        pnTamC = pdTamU / pnTamC;
        pdTamC = pnTamC;

        if (pnTamC <= 0) pdTamC = 1;
        // Type "2" always ends with both sizes at 1, whatever was passed.
        if (pcTipo.trim().equals("2")){
            pdTamU = 1;
            pdTamC = 1;
        }
    }

    /**
     * Loads the packaging article into oArtEnv. Returns false when none is found or the lookup
     * throws.
     */
    private boolean leeArtEnv(String pcArtCodigo, String pcArtPres){

        boolean llret;

        try {

            oArtEnv = gestorART.leeArtEnva(pcArtCodigo, pcArtPres);

            if(oArtEnv == null){
                llret = false;

            }else{
                llret = true;
            }

        }catch (Exception ex){
            Toast.makeText(this.getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
            llret = false ;
        }

        return llret;
    }

    /**
     * Clears the temporary single-record work area and drops the in-memory copy with it.
     */
    private void Cancelar(){

        gestorONE.Acerado();

        oTmpONE = null;

    }

    /**
     * Totals this article/presentation quantity in the current document's lines and stores it in
     * TmpFicha. Returns the total.
     */
    private float CantidadYA(String pcArtCodigo, int piArtPress){

        boolean llSi;
        float lnCantidad;
        int liInd;
        Cursor cursor;
        String lcArtPres, lcArtCodigo;

        lcArtPres = String.format(Locale.getDefault(), "%03d"  , piArtPress);
        lnCantidad = gestorPEDLIN.SumCan(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, pcArtCodigo, lcArtPres);

        cursor = db.rawQuery("SELECT fdTmpFCan FROM TmpFicha WHERE tmpFicha.fcTmpFArt = '" + pcArtCodigo +
                "' AND tmpFicha.fiTmpFPress = " + lcArtPres,null);
        llSi = cursor.moveToFirst();
        // Only the quantity column is refreshed on an existing row. The stock columns set at
        // insert are left as they are.
        if(llSi){
            cursor.close();
            lcArtCodigo = "UPDATE TmpFicha SET fdTmpFCan = " +
                    FloatToString(lnCantidad, piDeciCan) + " WHERE  fcTmpFArt = '" +
                    pcArtCodigo + "' AND fiTmpFPress = " + lcArtPres;
            db.execSQL(lcArtCodigo);
        }else {
            // MAX over an empty table still returns one row, holding NULL, which getInt reads as
            // 0.
            cursor = db.rawQuery("SELECT MAX(fiTmpF_Ind) FROM TmpFicha", null);
            if (cursor.moveToFirst()) {
                liInd = cursor.getInt(0);
                cursor.close();
            } else {
                liInd = 0;
            }
            // A new row starts with all five stock quantities at zero. Only fdTmpFCan carries the
            // computed total.
            lcArtCodigo = "INSERT INTO TmpFicha(fiTmpF_Ind, fcTmpFArt, fiTmpFPress, fdTmpFCANAlm, fdTmpFCANBas, fdTmpFCANLog, fdTmpFCANCom, fdTmpFCANCsm," +
                    " fdTmpFCan) VALUES (" +
                    String.format(Locale.getDefault(), "%d", liInd) + "," + "'" + pcArtCodigo + "'" + "," + String.format(Locale.getDefault(), "%03d"  , StringToInteger(lcArtPres)) + "," +
                    FloatToString(0, 2) + "," + FloatToString(0, 2) + "," +
                    FloatToString(0, 2) + "," + FloatToString(0, 2) + "," +
                    FloatToString(0, 2) + "," + FloatToString(lnCantidad, piDeciCan) + ")";
            db.execSQL(lcArtCodigo);
        }
        return lnCantidad;
    }

    private void ActuExistencias(String pcCCoste, int piAlIndice, float pnCantidad, int piSube,
                                 String pcLote, float pnCanBul, float pnUniCaj, String pcDocCodigo){

        // Cost centre "***" means stock is never touched for this document.
        if(pcCCoste.trim().equals("***")){/*No actu de ninguna manera*/}else{

            // An empty order code sends the movement to the WW store tables. Any other code
            // updates the regular store.
            if(pcShPedido.trim().equals("")){

                gestorALMAWW.ActuAlmaWW(oArticulo.getCodigo(), oArticulo.getPrese(), pcDos,
                        pnCantidad, piSube, pcLote,
                        pnCanBul, pnUniCaj, oPedidosCab.getTipoDoc(),
                        pcDocCodigo, oGeneral.getDeciCan());

            }else{

                gestorALMA.ActuAlmacen(oArticulo.getCodigo(), oArticulo.getPrese(), pcDos,
                        pnCantidad, piSube, pcLote,
                        pnCanBul, pnUniCaj, oPedidosCab.getTipoDoc(),
                        pcDocCodigo, oGeneral.getDeciCan());

            }

        }

    }

    /**
     * Same routing as ActuExistencias, but for a single traced lot with up to five trace values.
     */
    private void ActuExiUnLoteTRZ(String pcCCoste, int piAlIndice, float pnCantidad, int piSube,
                                  String pcLote, float pnCanBul, float pnUniCaj, String pcDocCodigo,
                                  String pcTraza1, String pcTraza2, String pcTraza3, String pcTraza4, String pcTraza5){

        if(pcCCoste.trim().equals("***")){/*No actu de ninguna manera*/}else{

            if(pcShPedido.trim().equals("")){

                gestorALMAWWTRZ.ActuAlmaTRZ(pcCCoste, piAlIndice, pcTraza1, pcTraza2, pcTraza3, pcTraza4, pcTraza5,
                        pnCantidad, piSube, 0, pcLote,
                        pnCanBul, pnUniCaj, 0, oPedidosCab.getTipoDoc(),
                        pcDocCodigo, oGeneral.getDeciCan(), "0");

            }else{

                gestorALMATRZ.ActuAlmaTRZ(pcCCoste, piAlIndice, pcTraza1, pcTraza2, pcTraza3, pcTraza4, pcTraza5,
                        pnCantidad, piSube, 0, pcLote,
                        pnCanBul, pnUniCaj, 0, oPedidosCab.getTipoDoc(),
                        pcDocCodigo, oGeneral.getDeciCan(), "0");

            }

        }

    }

    /**
     * Restores the saved sort position, default 0. Returns false only if reading preferences
     * throws, and then piSSpOrden keeps its previous value.
     */
    private boolean LeeParamShared(){
        int liOrden;
        boolean llSi = false;

        try {
            SharedPreferences sp1 =  getActivity().getSharedPreferences("ficha", Context.MODE_PRIVATE);
            liOrden = sp1.getInt("spOrden", 0);
            piSSpOrden = liOrden;
            llSi = true;
        }catch (Exception ex){/*Error al leer, no hay datos*/}

        return llSi;

    }

    private void GrabaParamShared(){

        try {
            SharedPreferences sp1 =  getActivity().getSharedPreferences("ficha", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the position is stored before the method returns.
            sp1.edit().putInt("spOrden", spOrdena.getSelectedItemPosition()).commit();

        }catch (Exception ex){/*Error al grabar*/}

    }

    /**
     * Flags plArtRepe when the current article and presentation already has a non-televenta line
     * in document pcPed, then asks the user whether to go on.
     */
    private void ComprobarArt(String pcPed){
        String lcSQL;
        boolean llSi;
        Cursor c;

        if (!pcPed.equals(""))
            lcSQL = "SELECT  fcPed, fcArticulo, fiPress FROM PEDIDOSLIN WHERE fcPed = '" +
                    pcPed + "' AND fcArticulo = '" + oArticulo.getCodigo() +
                    "' AND fiPress = " + oArticulo.getPrese() + " AND fcTeleventa = '0'";
        else
            lcSQL = "SELECT  fcPed, fcArticulo, fiPress FROM PEDIDOSLIN WHERE fcPed = '' AND " +
                    "fcArticulo = '" + oArticulo.getCodigo() + "' AND fiPress = " +
                    oArticulo.getPrese() + " AND fcTeleventa = '0'";
        c = db.rawQuery(lcSQL,null);
        llSi = c.moveToFirst();
        if (llSi){
            plArtRepe = true;
            // Set before the dialog opens, so the first Sí press accepts at once rather than only
            // arming the confirmation.
            plYaAvisoArt = true;
            DialogoAvisoArt("Articulo ", "Articulo ya en documento ",
                    "¿Desea continuar?", true);
        }else{
            plArtRepe = false;
        }

    }

    public void DialogoAvisoArt(String pcTitulo, String pcMsj1, String pcMsj2, boolean plBtONomas){

        try {
            LinearLayout lyBtAcep, lyBtYN;
            Button btAcep, btSi, btNo;

            // Only one warning dialog is kept open. A previous one is closed before it is
            // replaced.
            if (customDialog2 != null) customDialog2.dismiss();

            customDialog2 = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
            customDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog cannot be dismissed with Back. Only its buttons close it.
            customDialog2.setCancelable(false);
            customDialog2.setContentView(R.layout.dialogo_comun);
            ((TextView) customDialog2.findViewById(R.id.tvTitulo)).setText(pcTitulo);
            TextView textMsj1 = ((TextView) customDialog2.findViewById(R.id.tvMsj1));
            textMsj1.setText(pcMsj1);
            ((TextView) customDialog2.findViewById(R.id.tvMsj2)).setText(pcMsj2);
            lyBtYN = customDialog2.findViewById(R.id.lyBtYN);
            lyBtAcep = customDialog2.findViewById(R.id.lyBtAcep);
            textMsj1.setText(pcMsj1);

            // plBtONomas true shows Sí/No and makes the call wait. False shows a single Aceptar
            // that just closes the dialog.
            if (!plBtONomas){

                lyBtYN.setVisibility(View.GONE);
                lyBtAcep.setVisibility(View.VISIBLE);

            }else{

                lyBtYN.setVisibility(View.VISIBLE);
                lyBtAcep.setVisibility(View.GONE);

            }

            btNo = customDialog2.findViewById(R.id.btNo);
            btNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No keeps the article marked as repeated.
                    plArtRepe = true;
                    handler.sendMessage(handler.obtainMessage());
                    customDialog2.dismiss();
                }
            });

            btSi = customDialog2.findViewById(R.id.btSi);
            btSi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With plYaAvisoArt clear, the first press only sets it, and a second press is
                    // needed to confirm.
                    if (plYaAvisoArt){

                        plYaAvisoArt = false;
                        plArtRepe = false;
                        // Each answer posts a message on handler before closing. The caller is
                        // still waiting in the nested loop below.
                        handler.sendMessage(handler.obtainMessage());
                        customDialog2.dismiss();

                    }else{

                        plYaAvisoArt = true;

                    }

                }
            });

            btAcep = customDialog2.findViewById(R.id.btAceptar);
            btAcep.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    customDialog2.dismiss();
                }
            });

            customDialog2.show();

            // The nested Looper.loop keeps the main thread processing events, so the caller waits
            // here until a RuntimeException leaves the loop. That exception is caught and closes
            // the dialog.
            if (plBtONomas) {
                try {
                    Looper.loop();
                } catch (RuntimeException re) {
                    customDialog2.dismiss();
                }
            }
        }catch (Exception ex){
            customDialog2.dismiss();
        }

    }

    /**
     * Called when a repeated article is declined. It unlocks orientation, hides the keyboard,
     * removes the line only if one was being added, and redraws.
     */
    public void NoRepeArt(){

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        OcultaTeclado();
        if(plAltaLinea){
            AnulaLineaTeleventa(oPedidosLin.getLinea(), oPedidosLin.getSubLinea());
        }
        PintarVista();

    }

}
