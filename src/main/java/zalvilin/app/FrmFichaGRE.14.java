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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.util.Locale;
import zalvilin.bbdd.GestorAlmaWW;
import zalvilin.bbdd.GestorAlmaWWTRZ;
import zalvilin.bbdd.GestorAlmacen;
import zalvilin.bbdd.GestorAlmacenTRZ;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorAuditoria;
import zalvilin.bbdd.GestorAuditoriaGPS;
import zalvilin.bbdd.GestorOfertas;
import zalvilin.bbdd.GestorPromExt;
import zalvilin.bbdd.GestorRenta;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.Agente;
import zalvilin.beans.ArtiDat;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.TmpONE;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

/**
 * Article sheet for a document. Picking an article opens ArtiDialogFragment, and this fragment
 * receives its result as the submit listener.
 */
public class FrmFichaGRE extends Fragment implements View.OnClickListener, ScrollViewListener
        , ArtiDialogFragment.onSubmitListener {

    private SQLiteDatabase db;

    private GestorAlmacen gestorALMA;
    private GestorOfertas gestorOFERTA;
    private GestorPromExt gestorPROMEXT;
    private GestorAuditoria gestorAUDI;
    private GestorAuditoriaGPS gestorAUDIGPS;
    private GestorArt gestorART;
    private GestorTmpONE gestorONE;
    private GestorRenta gestorRENTA;
    private GestorAlmaWW gestorALMAWW;
    private GestorAlmaWWTRZ gestorALMAWWTRZ;
    private GestorAlmacenTRZ gestorALMATRZ;

    /**
     * Static, so these document keys are shared by every instance of this fragment; the last value
     * set wins.
     */
    private static String pcShSerie;
    private static int piShCentro;
    private static float pdShNumero;
    private static int piShEjer;
    private static String pcShEmisor;
    private static String pcShPedido;
    private static String pcShLicencia;
    private static String pcShURL;
    private static String pcShEmpresa;
    private static String pcshDelegacion;

    private General oGeneral;
    private Cliente oCliente;
    private Articulo oArticulo;
    private ArtiDat oArtiDat;
    private Agente oAgente;
    private TmpONE oTmpONE;
    private Articulo oReserva;
    private PedidosCab oPedidosCab;
    private PedidosLin oPedidosLin;


    private boolean plshServicioGPS = false;
    private String pcClasesCLI;

    private boolean plAltaLinea;
    private String pcCli;
    /**
     * Values of the line before editing; they are zeroed when a new line is opened.
     */
    int piUndAntes;
    float pdCanAntes;
    float pdPreAntes;
    float pdDtoAntes;
    String pcRecuAntes;

    ArtiDialogFragment ArtiDialogo;
    boolean plYapulsado = false;
    boolean plResul = false;
    private Dialog customDialog2;
    private String pcProvNota;
    boolean plArtRepe = false;
    private int piDE;
    private boolean plHayImg;
    private String pcTipoTRZ;
    boolean plYaAvisoArt = false;

    Spinner spOrdena;
    private String pcFam;
    private static String pcFichaCriterio;
    private String pcFilaPulsada;
    TableLayout tabLinFija;

    private Handler handler = null;

    /**
     * Saves the sort spinner position under "spOrden". Errors, e.g. when the fragment has no
     * activity, are ignored and the position is just not saved.
     */
    private void GrabaParamShared() {
        try {
            SharedPreferences oPrefs = getActivity().getSharedPreferences("ficha", Context.MODE_PRIVATE);
            SharedPreferences.Editor oEditor = oPrefs.edit();
            oEditor.putInt("spOrden", spOrdena.getSelectedItemPosition()).commit();
        } catch (Exception ignore) {
        }
    }

    /**
     * Checks whether the current article and presentation are already on the document and, if so,
     * asks whether to continue.
     */
    private void ComprobarArt(String psPedido) {
        String selectQuery;
        String[] selectArgs;

        if (!psPedido.equals("")) {
            // Only lines with fcTeleventa '0' count as repeats. The presentation is inlined as a
            // number, while pedido and article go as bound arguments.
            selectQuery = "SELECT  fcPed, fcArticulo, fiPress FROM " + "PEDIDOSLIN" + " WHERE " + "fcPed" + " = ?"
                    + " AND " + "fcArticulo" + " = ?"
                    + " AND " + "fiPress" + " = " + oArticulo.getPrese() + " AND " + "fcTeleventa" + " = '0'";
            selectArgs = new String[]{psPedido, String.valueOf(oArticulo.getCodigo())};
        } else {
            // With an empty pedido this matches lines stored with an empty fcPed, not lines of
            // every pedido.
            selectQuery = "SELECT  fcPed, fcArticulo, fiPress FROM " + "PEDIDOSLIN" + " WHERE " + "fcPed" + " = '" + ""
                    + "' AND " + "fcArticulo" + " = ?"
                    + " AND " + "fiPress" + " = " + oArticulo.getPrese() + " AND " + "fcTeleventa" + " = '0'";
            selectArgs = new String[]{String.valueOf(oArticulo.getCodigo())};
        }

        Cursor cursor = db.rawQuery(selectQuery, selectArgs);
        if (cursor.moveToFirst()) {
            // No leaves plArtRepe true and Sí clears it, so after the wait plArtRepe holds the
            // answer.
            plArtRepe = true;
            //Aviso: artículo ya en el documento
            plYaAvisoArt = true;
            DialogoAvisoArt("Articulo ", "Articulo ya en documento "
                    , "¿Desea continuar?", true);
        } else {
            plArtRepe = false;
        }
    }

    /**
     * Shows the shared message dialog. With plConYN it offers Sí/No and blocks until answered;
     * without it, it shows Aceptar and returns at once.
     */
    public void DialogoAvisoArt(final String psTitulo, String psMsj1, String psMsj2, boolean plConYN) {
        try {
            // Any earlier dialog is dismissed first so only one of these is open at a time.
            if (customDialog2 != null) customDialog2.dismiss();
            customDialog2 = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
            customDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog2.setCancelable(false);
            customDialog2.setContentView(R.layout.dialogo_comun);
            TextView txtTit = (TextView) customDialog2.findViewById(R.id.tvTitulo);
            txtTit.setText(psTitulo);
            TextView txtMsj1 = (TextView) customDialog2.findViewById(R.id.tvMsj1);
            txtMsj1.setText(psMsj1);
            TextView txtMsj2 = (TextView) customDialog2.findViewById(R.id.tvMsj2);
            txtMsj2.setText(psMsj2);
            LinearLayout lyBtYN = (LinearLayout) customDialog2.findViewById(R.id.lyBtYN);
            LinearLayout lyBtAcep = (LinearLayout) customDialog2.findViewById(R.id.lyBtAcep);
            txtMsj1.setText(psMsj1);
            if (!plConYN) {
                lyBtYN.setVisibility(View.GONE);
                lyBtAcep.setVisibility(View.VISIBLE);
            } else {
                lyBtYN.setVisibility(View.VISIBLE);
                lyBtAcep.setVisibility(View.GONE);
            }
            Button btNo = (Button) customDialog2.findViewById(R.id.btNo);
            btNo.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    plArtRepe = true;
                    // handler starts as null and must be set before this dialog is answered, since
                    // both Sí and No post to it to end the wait.
                    handler.sendMessage(handler.obtainMessage());
                    customDialog2.dismiss();
                }
            });
            Button btSi = (Button) customDialog2.findViewById(R.id.btSi);
            btSi.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    // Sí closes the dialog only when plYaAvisoArt is already true. Otherwise the
                    // first tap just sets the flag and a second tap is needed; ComprobarArt sets
                    // the flag beforehand so one tap is enough there.
                    if (plYaAvisoArt) {
                        plYaAvisoArt = false;
                        plArtRepe = false;
                        handler.sendMessage(handler.obtainMessage());
                        customDialog2.dismiss();
                    } else {
                        plYaAvisoArt = true;
                    }
                }
            });
            Button btAceptar = (Button) customDialog2.findViewById(R.id.btAceptar);
            btAceptar.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    customDialog2.dismiss();
                }
            });
            customDialog2.show();

            // Looper.loop returns only when the looper quits, so this nested loop keeps the caller
            // waiting until a button posts to the handler. An exception thrown out of the loop is
            // caught below and treated as the end of the wait, and the dialog is closed.
            if (plConYN) {
                //Espera modal hasta que el manejador corte el bucle
                try {
                    Looper.loop();
                } catch (RuntimeException e2) {
                    customDialog2.dismiss();
                }
            }
        } catch (Exception ex) {
            customDialog2.dismiss();
        }
    }

    /**
     * Runs when the repeated article is not kept. It voids a just-added line, finds the table row
     * for the article's classification, redraws the view and cancels.
     */
    public void NoRepeArt() {
        plYapulsado = false;//para que se pueda usar en la ficha
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER); //vuelvo a dejar la orientación según el usuario
        OcultaTeclado();//ocultamos teclado virtual en la ficha por si se estaba usando
        // A line added for this article is voided when the user backs out.
        if (plAltaLinea) AnulaLineaTeleventa(oPedidosLin.getLinea(),
                oPedidosLin.getSubLinea());
        pcFam = String.valueOf(oPedidosLin.getFam());
        // pcFichaCriterio 0 to 5 selects getDiv, getFam, getGru, getSecc, getFab or getMar; any
        // other value keeps the family. It is static and must not be null.
        if (pcFichaCriterio.trim().equals("0")) pcFam = String.valueOf(oPedidosLin.getDiv());
        if (pcFichaCriterio.trim().equals("1")) pcFam = String.valueOf(oPedidosLin.getFam());
        if (pcFichaCriterio.trim().equals("2")) pcFam = String.valueOf(oPedidosLin.getGru());
        if (pcFichaCriterio.trim().equals("3")) pcFam = String.valueOf(oPedidosLin.getSecc());
        if (pcFichaCriterio.trim().equals("4")) pcFam = String.valueOf(oPedidosLin.getFab());
        if (pcFichaCriterio.trim().equals("5")) pcFam = String.valueOf(oPedidosLin.getMar());

        String lcoTag = "";
        String Texto = "";
        // Finds the row whose first cell shows the chosen value and keeps its tag. If none
        // matches, pcFilaPulsada keeps its old value. Every row needs a tag, and a row without
        // cells reuses the previous row's text.
        for (int li = 0; li < tabLinFija.getChildCount(); li++) {
            View tableRow = tabLinFija.getChildAt(li);
            lcoTag = tableRow.getTag().toString();
            ViewGroup vg = (ViewGroup) tableRow;
            if (vg.getChildCount() > 0)
                Texto = ((TextView) vg.getChildAt(0)).getText().toString();
            //Comprobamos si esta fila tiene como familia la clasificacion
            if (pcFam.equals(Texto)) {
                pcFilaPulsada = lcoTag;
                //Salimos del bucle
                break;
            }
        }
        PintarVista(pcFam, 2, 1);

        Cancelar();
    }

    /**
     * Validates the article and client, then opens ArtiDialogFragment with everything it needs for
     * the line. If any check fails it cancels instead.
     */
    private void DialogoLin2(String pcDes, String psModo, int piLinea, int piSubLinea, String pcCodArt, int piPrese) {
        boolean pcContinua = true;
        oArticulo = gestorART.leeArt(pcCodArt, String.valueOf(piPrese), true);
        //comprobamos que el articulo este activo
        if (oArticulo.getSituacion() == 0) {
            AvisoYN(oArticulo.getDes(), "Articulo INACTIVO ¿Desea continuar?", getActivity());
            boolean lcOpcion = (plResul == true) ? true : false;
            pcContinua = lcOpcion;
        }
        // A missing CIF or client type 9 always stops the line, even after a Sí for an inactive
        // article. An unfinished recharge does too.
        if ((oCliente.getCif().equals("")) || oCliente.getTipoCli() == 9) {
            AvisoChulo("", "Cliente sin cif", "");
            pcContinua = false;
        }

        if (RecargasNOPreparadas()) {
            AvisoChulo("", "Recarga sin finalizar", "");
            pcContinua = false;
        }

        if (pcContinua == true) {
            String pcNoVendido;
            // The first character of the agent VAR switches on the not-sold check. VAR must not be
            // empty or substring throws.
            if (oAgente.getVAR().substring(0, 1).trim().equals("1")) {
                int i = 0;
                // Without a provision note the count comes from EstCli, otherwise from NESTCLI. In
                // both cases zero rows marks the article as not sold ("1") and any matching row as
                // "0".
                if (pcProvNota.trim().equals("")) {
                    //Tabla existencia clientes
                    String selectQuery6 = "SELECT COUNT (" + "fiEstCli_Ind" + ") FROM " + "EstCli" + " WHERE " + "EstCli.fcEstCli"
                            + " = ? AND " + "EstCli.fiEstDE" + " = "
                            + String.format(Locale.getDefault(), "%d", oCliente.getDE()) + " AND "
                            + "EstCli.fcEstArt" + " = ? AND " + "EstCli.fiEstPre"
                            + " = " + String.format(Locale.getDefault(), "%d", oArticulo.getPrese());

                    Cursor c6 = db.rawQuery(selectQuery6, new String[]{String.valueOf(oCliente.getCodigo()),
                            String.valueOf(oArticulo.getCodigo())});
                    c6.moveToFirst();
                    i = c6.getInt(0);
                    c6.close();
                    if (i != 0) {
                        pcNoVendido = "0";
                    } else {
                        pcNoVendido = "1";
                    }
                } else {
                    //Tabla clientes no existencias
                    String selectQuery6nes = "SELECT COUNT (" + "fiNEstCli_Ind" + ") FROM " + "NESTCLI" + " WHERE " + "NESTCLI.fcNEstCli"
                            + " = ? AND " + "NESTCLI.fiNEstDE" + " = "
                            + String.format(Locale.getDefault(), "%d", oCliente.getDE()) + " AND "
                            + "NESTCLI.fcNEstArt" + " = ? AND " + "NESTCLI.fiNEstPre"
                            + " = " + String.format(Locale.getDefault(), "%d", oArticulo.getPrese());
                    Cursor c6 = db.rawQuery(selectQuery6nes, new String[]{String.valueOf(oCliente.getCodigo()),
                            String.valueOf(oArticulo.getCodigo())});
                    c6.moveToFirst();
                    i = c6.getInt(0);
                    c6.close();
                    if (i != 0) {
                        pcNoVendido = "0";
                    } else {
                        pcNoVendido = "1";
                    }
                }
            } else {
                // With the check off, the article is always passed as sold ("0").
                pcNoVendido = "0";
            }

            oReserva = gestorART.DatosReserva(pcCli, piDE, oArticulo.getCodigo(), oArticulo.getPrese());
            // The previous article dialog is closed before a new one replaces it.
            if (ArtiDialogo != null) {
                ArtiDialogo.dismiss();
                ArtiDialogo = null;
            }
            ArtiDialogo = new ArtiDialogFragment();
            ArtiDialogo.mListener = this;
            ArtiDialogo.setCancelable(false);


            ArtiDialogo.plshServicioGPS = this.plshServicioGPS;
            ArtiDialogo.plDtoMercancia = false;

            String pcTienePrese = TienePrese(oArticulo.getCodigo()) ? "1" : "0";
            //Set en ArtiDialogFragment de variables necesarias
            ArtiDialogo.db = db;
            ArtiDialogo.gestorOFERTA = gestorOFERTA;
            ArtiDialogo.gestorPROMEXT = gestorPROMEXT;
            ArtiDialogo.gestorAUDI = gestorAUDI;
            ArtiDialogo.gestorALMA = gestorALMA;
            ArtiDialogo.gestorALMAWW = gestorALMAWW;
            ArtiDialogo.gestorONE = gestorONE;
            ArtiDialogo.gestorAUDIGPS = gestorAUDIGPS;
            ArtiDialogo.gestorALMATRZ = gestorALMATRZ;
            ArtiDialogo.gestorALMAWWTRZ = gestorALMAWWTRZ;
            ArtiDialogo.gestorRENTA = gestorRENTA;
            ArtiDialogo.oCliente = oCliente;
            String pcPromInt = oCliente.getPromInt();

            ArtiDialogo.oArticulo = oArticulo;
            ArtiDialogo.oReserva = oReserva;
            ArtiDialogo.pcProvision = gestorART.Provision(pcCli, piDE, oArticulo.getCodigo(), oArticulo.getPrese());

            ArtiDialogo.oGeneral = oGeneral;
            ArtiDialogo.oPedidosCab = oPedidosCab;
            ArtiDialogo.plPedImp = false;

            // The presentation is padded to three digits, e.g. 7 becomes "007". Without ArtiDat
            // the dialog gets null data and no article classes.
            if (leeArtDat(oArticulo.getCodigo(), String.format(Locale.getDefault(), "%03d", oArticulo.getPrese()))) {
                ArtiDialogo.oArtiDat = oArtiDat;
                ArtiDialogo.pcClasesART = gestorART.ClasesArtStringBuscar(gestorART.ClasesART(oArticulo.getCodigo(), oArticulo.getPrese()));
            } else {
                ArtiDialogo.oArtiDat = null;
                ArtiDialogo.pcClasesART = "";
            }

            ArtiDialogo.pcClasesCLI = pcClasesCLI;

            oTmpONE = gestorONE.leeInd(1);

            ArtiDialogo.oTmpONE = oTmpONE;

            ArtiDialogo.pcShPedido = pcShPedido;
            ArtiDialogo.piShEjercicio = piShEjer;
            ArtiDialogo.pcShSerie = pcShSerie;
            ArtiDialogo.piShCentro = piShCentro;
            ArtiDialogo.pcShEmisor = pcShEmisor;
            ArtiDialogo.pdShNumero = pdShNumero;
            ArtiDialogo.pcShTipoDoc = oPedidosCab.getTipoDoc();
            ArtiDialogo.pcShLicencia = pcShLicencia;
            ArtiDialogo.pcShURL = pcShURL;


            ArtiDialogo.pcCodArt = oArticulo.getCodigo();
            ArtiDialogo.piPress = oArticulo.getPrese();
            ArtiDialogo.pcDes = oArticulo.getDes();
            ArtiDialogo.pcResum = oArticulo.getRes();

            ArtiDialogo.piDeciCan = oGeneral.getDeciCan();
            ArtiDialogo.piDeciDto = oGeneral.getDeciDto();
            ArtiDialogo.piDeciPre = oGeneral.getDeciPre();
            ArtiDialogo.piDeciPV = oGeneral.getDeciPV();

            ArtiDialogo.pcCliPromInt = pcPromInt;

            ArtiDialogo.pcPromExt = oGeneral.getPrEx();
            ArtiDialogo.pcF10PromInt = oGeneral.getF10I();
            ArtiDialogo.pcF10PromExt = oGeneral.getF10E();
            ArtiDialogo.pcTipoTRZ = pcTipoTRZ;
            ArtiDialogo.pcDocDoc = oPedidosCab.getDocDoc();
            ArtiDialogo.pcGenFun = oGeneral.getFun();

            ArtiDialogo.pcUsuFUN = oAgente.getFUN();
            ArtiDialogo.pcUsuVAR = oAgente.getVAR();
            ArtiDialogo.pcUsuVARSW = oAgente.getcVarWS();
            ArtiDialogo.pcUsuExiControl = oAgente.getExiControl();
            ArtiDialogo.pcUsuNomArt = oAgente.getNomArt();

            ArtiDialogo.pcTipoDocu = oPedidosCab.getTipoDoc();
            ArtiDialogo.piTarifa = oPedidosCab.getTari();
            ArtiDialogo.pcDos = oPedidosCab.getDos();
            ArtiDialogo.pcGenEnvases = oGeneral.getEnvases();

            ArtiDialogo.plHayImg = plHayImg;
            ArtiDialogo.pcTipoPV = oPedidosCab.getTipoPV();
            ArtiDialogo.pcPV = oPedidosCab.getPV();
            ArtiDialogo.pcTipoTR = oPedidosCab.getTipoTR();
            ArtiDialogo.pcTR = oPedidosCab.getTR();
            ArtiDialogo.pcTienePrese = pcTienePrese;
            ArtiDialogo.pcGesCAM = oAgente.getCAM();
            ArtiDialogo.pcProvNota = pcProvNota;
            ArtiDialogo.plSWFR = false;
            ArtiDialogo.pcTarifaMin = oAgente.getTarifaMin();
            ArtiDialogo.pcPreMinimo = oAgente.getPreMinimo();
            ArtiDialogo.pdDtoQto = oPedidosCab.getDtoQto();
            ArtiDialogo.pcNoVendido = pcNoVendido;
            ArtiDialogo.plFicha = true;
            ArtiDialogo.pcShEmpresa = pcShEmpresa;
            ArtiDialogo.pcshDelegacion = pcshDelegacion;
            ArtiDialogo.pcAgeVar = oAgente.getVAR();
            ArtiDialogo.pcExclusivo = "0";

            // Any mode other than "1" is treated as a new line. The line numbers, saved flags and
            // the values before editing are zeroed here and in the dialog.
            if (!psModo.trim().equals("1")) {
                ArtiDialogo.pcModi = "0";
                piUndAntes = 0;
                pdCanAntes = 0;
                pdPreAntes = 0;
                pdDtoAntes = 0;
                pcRecuAntes = "";
                ArtiDialogo.piLinea = 0;
                ArtiDialogo.piSubLinea = 0;
                ArtiDialogo.plYaGrabada = false;
                ArtiDialogo.plSRCDLin = false;
                ArtiDialogo.piUndAntes = 0;
                ArtiDialogo.pdCanAntes = 0;
                ArtiDialogo.pdPreAntes = 0;
                ArtiDialogo.pdDtoAntes = 0;
                ArtiDialogo.pcRecuAntes = "";
            }
            ArtiDialogo.show(getFragmentManager(), "");
        } else {
            Cancelar();
        }
    }

}
