package zalvilin.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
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
import zalvilin.beans.TabRenta;
import zalvilin.beans.TmpONE;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

/**
 * Fragment for the customer sheet. It checks an article before sale and opens the line dialog
 * (ArtiDialogFragment), passing it the order header, customer, agent and database managers it
 * needs.
 */
public class FrmFicha extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {


    private Handler handler = null;
    private boolean plResul = false;

    private boolean plshServicioGPS = false;

    private Agente oAgente;
    private Cliente oCliente;
    private General oGeneral;
    private PedidosCab oPedidosCab;
    private TabRenta oTabRenta;
    private ArtiDat oArtiDat;

    private String pcClasesCLI;
    String pcRecuAntes;
    private Articulo oReserva;
    private GestorArt gestorART;
    private GestorRenta gestorRENTA;
    private GestorAuditoria gestorAUDI;
    private GestorAuditoriaGPS gestorAUDIGPS;
    private GestorOfertas gestorOFERTA;
    private GestorPromExt gestorPROMEXT;
    private GestorAlmacen gestorALMA;
    private GestorAlmaWWTRZ gestorALMAWWTRZ;
    private GestorAlmaWW gestorALMAWW;
    private GestorAlmacenTRZ gestorALMATRZ;
    private GestorTmpONE gestorONE;

    float pdCanAntes;
    float pdPreAntes;
    float pdDtoAntes;

    int piUndAntes;
    private Articulo oArticulo;
    private TmpONE oTmpONE;

    private String pcTipoTRZ;

    private int piDE;
    private String pcCli;

    private String pcProvNota;
    private boolean plHayImg;
    ArtiDialogFragment ArtiDialogo;
    private SQLiteDatabase db;

    /**
     * Static, so these document keys are shared by every instance of this fragment. They are
     * copied into each new line dialog.
     */
    private static String pcShPedido;
    private static int piShEjer;
    private static String pcShSerie;
    private static int piShCentro;
    private static String pcShEmisor;
    private static float pdShNumero;
    private static String pcShLicencia;
    private static String pcShURL;
    private static String pcShEmpresa;
    private static String pcshDelegacion;


    /**
     * Validates the article and customer, then builds and shows the line dialog. All checks run
     * even after one has failed, so the user may see several warnings. The dialog opens only if
     * every check passes; otherwise Cancelar() is called.
     */
    private void DialogoLin2(String pcDocumento, String pcModificando, int piLinea, int piSubLinea, String pcCodArt, int piPres) {

        int plOk;
        // **************************
        // Obtengo datos del articulo
        // **************************
        oArticulo = gestorART.leeArt(pcCodArt, String.valueOf(piPres), true);
        plOk = 1;

        // ********************************************************************
        // Hay articulos inactivos, son los antiguos, no se deben poder vender
        // hay que avisar si el articulo esta inactivo
        // ********************************************************************
        if (oArticulo.getSituacion() == 0) {
            // AvisoYN blocks until the user answers. Answering NO to an inactive article
            // (situacion 0) stops the line.
            AvisoYN(oArticulo.getDes(),
                    "Articulo INACTIVO ¿Desea continuar?", getActivity());
            if (plResul == false) {
                plOk = 0;
            }
        }

        // ********************************************
        // Evitar que se haga un pedido a un cliente sin cif
        // ********************************************
        if (oCliente.getCif().equals("") || oCliente.getTipoCli() == 9) {
            AvisoChulo("",
                    "Cliente sin cif", "");
            plOk = 0;
        }

        // ********************************************
        // Comprobar que las recargas del pedido estan preparadas
        // ********************************************
        if (RecargasNOPreparadas()) {
            AvisoChulo("",
                    "Recarga sin finalizar", "");
            plOk = 0;
        }

        // ******************************************
        // Muestro dialogo solo si la condicion es 1
        // ******************************************
        if (plOk == 1) {

            String pcNoVendido = "";
            String psSql;
            Cursor cursor;
            int piCuenta;

            // *****************************************
            // Compruebo si no se le ha vendido nunca
            // *****************************************
            if (oAgente.getVAR().substring(0, 1).trim().equals("1")) {
                // With no provisional note, history is read from EstCli. With one, it is read from
                // NESTCLI. In both cases a count of 0 rows gives "1" (never sold).
                if (pcProvNota.trim().equals("")) {
                    psSql = "SELECT COUNT (fiEstCli_Ind) FROM EstCli WHERE EstCli.fcEstCli = ? AND EstCli.fiEstDE = " + String.format(Locale.getDefault(), "%d", oCliente.getDE()) + " AND EstCli.fcEstArt = ? AND EstCli.fiEstPre = " + String.format(Locale.getDefault(), "%d", oArticulo.getPrese());
                    cursor = db.rawQuery(psSql, new String[]{oCliente.getCodigo(), oArticulo.getCodigo()});
                    cursor.moveToFirst();
                    piCuenta = cursor.getInt(0);
                    cursor.close();
                    if (piCuenta != 0) {
                        pcNoVendido = "0";
                    } else {
                        pcNoVendido = "1";
                    }

                } else {
                    psSql = "SELECT COUNT (fiNEstCli_Ind) FROM NESTCLI WHERE NESTCLI.fcNEstCli = ? AND NESTCLI.fiNEstDE = " + String.format(Locale.getDefault(), "%d", oCliente.getDE()) + " AND NESTCLI.fcNEstArt = ? AND NESTCLI.fiNEstPre = " + String.format(Locale.getDefault(), "%d", oArticulo.getPrese());
                    cursor = db.rawQuery(psSql, new String[]{oCliente.getCodigo(), oArticulo.getCodigo()});
                    cursor.moveToFirst();
                    piCuenta = cursor.getInt(0);
                    cursor.close();
                    if (piCuenta != 0) {
                        pcNoVendido = "0";
                    } else {
                        pcNoVendido = "1";
                    }
                }
            } else {
                pcNoVendido = "0";
            }

            // ***************************
            // Datos de la reserva
            // ***************************
            oReserva = gestorART.DatosReserva(pcCli, piDE, oArticulo.getCodigo(), oArticulo.getPrese());

            // **************************
            // Muestro dialogo de linea
            // **************************
            if (ArtiDialogo != null) {
                ArtiDialogo.dismiss();
                ArtiDialogo = null;
            }

            ArtiDialogo = new ArtiDialogFragment();
            ArtiDialogo.mListener = this;
            // The dialog cannot be closed with Back, so it can only be left through its own
            // buttons and listener.
            ArtiDialogo.setCancelable(false);
            ArtiDialogo.plshServicioGPS = plshServicioGPS;

            // **********************************
            // Decirle si hay dto mercancia
            // **********************************
            ArtiDialogo.plDtoMercancia = false;


            String pcTienePrese;

            // **********************************
            // Decirle si hay que mostrar el TAB
            // **********************************
            if (TienePrese(oArticulo.getCodigo())) {
                pcTienePrese = "1";
            } else {
                pcTienePrese = "0";
            }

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
            String promInt = oCliente.getPromInt();

            ArtiDialogo.oArticulo = oArticulo;

            ArtiDialogo.oReserva = oReserva;
            // **************************************
            // Asigno a la clase si tiene provision
            // **************************************
            ArtiDialogo.pcProvision = gestorART.Provision(pcCli, piDE, oArticulo.getCodigo(), oArticulo.getPrese());

            ArtiDialogo.oGeneral = oGeneral;
            ArtiDialogo.oPedidosCab = oPedidosCab;

            ArtiDialogo.oTabRenta = oTabRenta;

            // ******************************
            // Datos de piezas
            // ******************************
            ArtiDialogo.plPedImp = false;

            // ******************************
            // Datos de articulos por partes
            // ******************************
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

            ArtiDialogo.pcCliPromInt = promInt;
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

            // ****************************************************
            // Pongo dto Qto viene del pedido
            // ****************************************************
            ArtiDialogo.pdDtoQto = oPedidosCab.getDtoQto();

            ArtiDialogo.pcNoVendido = pcNoVendido;
            ArtiDialogo.plFicha = true;
            ArtiDialogo.pcShEmpresa = pcShEmpresa;
            ArtiDialogo.pcshDelegacion = pcshDelegacion;
            ArtiDialogo.pcAgeVar = oAgente.getVAR();
            ArtiDialogo.pcExclusivo = "0";

            // *********************************************
            // Valores precedentes de linea en modificacion
            // *********************************************
            if (!pcModificando.trim().equals("1")) {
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

            // *********************************
            // Mostrar
            // *********************************
            ArtiDialogo.show(getFragmentManager(), "");

        } else {
            Cancelar();
        }
    }

    /**
     * Blocks the calling thread until the user answers SI or NO, then returns that answer. It also
     * leaves the answer in plResul, which DialogoLin2 reads directly. It must be called on a
     * thread that has a Looper, normally the UI thread, because it runs a nested Looper.loop().
     */
    public boolean AvisoYN(String pcTitulo, String pcMensaje, Context context) {

        try {
            // Paramos hasta que se de a un boton del aviso
            final Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message mesg) {
                    throw new RuntimeException();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(pcTitulo);
            builder.setMessage(pcMensaje);
            builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Set the result before posting the message, because the loop exits as soon as
                    // the message is handled and plResul is returned right after.
                    plResul =true;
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
                // Runs a nested message loop so the dialog's clicks are still handled while this
                // method waits.
                Looper.loop();
            } catch (RuntimeException e2) {
                //hace falta coger esta parte de exception, si no no funciona.
            }

            return plResul;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Returns true if any kit that contains this article as a component was sold to the current
     * customer and DE. A sale counts if it is in EstCli within the date range with quantity > 0.
     * When pdPorcentaje < 100, a sale also counts if the kit is on any type 'V' order line with
     * quantity > 0, with no date limit. All kits are visited; once found, the result stays true.
     */
    private boolean EstaEnUnKit(String pcArtCom, int piPres, String pcFecIni, String pcFecFin, float pdPorcentaje) {
        String psSql, pcArticulo, psSqlPed, psSqlEst;
        Cursor cursor, cursorEst, cursorPed;
        int piPresent;
        boolean plEncontrado, plPrimero;

        plEncontrado = false;

        psSql = "SELECT  fcKtsArticulo , fiKtsPresentacion  " +
                " FROM KITS WHERE fcKtsComArticulo = ? AND fiKtsComPresentacion =" + piPres;
        cursor = this.db.rawQuery(psSql, new String[]{pcArtCom});
        plPrimero = cursor.moveToFirst();
        if (plPrimero) {
            do {
                pcArticulo = cursor.getString(0);
                piPresent = cursor.getInt(1);
                psSqlEst = "SELECT * FROM ESTCLI WHERE fcEstArt = ? AND  fiEstPre = " + piPresent + " AND fcEstFecha BETWEEN ? AND ? AND fcEstCli = ? AND fiEstDE = " + piDE + " And fdEstCan > 0 ";
                cursorEst = this.db.rawQuery(psSqlEst, new String[]{pcArticulo, pcFecIni, pcFecFin, pcCli});
                if (cursorEst.moveToFirst()) {
                    plEncontrado = true;
                }
                // The pending-order check runs only while nothing has been found yet.
                if (!plEncontrado) {
                    if (!cursorEst.moveToFirst()) {
                        if (pdPorcentaje < 100) {
                            psSqlPed = "SELECT L.fcArticulo FROM PEDIDOSLIN L, PEDIDOSCAB C WHERE L.fcArticulo = ? AND L.fiPress = " + piPresent + " AND L.fcPed = C.fcPedido  AND C.fcCliente = ? AND C.fiDE = " + piDE + " AND L.fdCan > 0 AND C.fcTipoDoc = 'V' ";
                            cursorPed = this.db.rawQuery(psSqlPed, new String[]{pcArticulo, pcCli});
                            plEncontrado = (cursorPed.moveToFirst());
                            cursorPed.close();
                        }
                    }
                }
                cursorEst.close();
            } while (cursor.moveToNext());
        }
        cursor.close();
        return plEncontrado;
    }

    /**
     * Returns true if the current customer bought this article, or any article sharing one of its
     * barcodes. The same rules as EstaEnUnKit apply: EstCli within the dates, then kits, then type
     * 'V' orders when pdPorcentaje < 100. The search stops at the first match.
     */
    private boolean MismoEAN(String pcArticulo, int piPres, String pcFecIni, String pcFecFin, float pdPorcentaje) {
        String psSqlCod, psSqlEst, pcArt, psSqlBarr;
        Cursor cursorCod, cursorEst, cursorPed, cursorBarr;
        int piPresArt;
        boolean plEncontrado, plPrimero;
        String psSqlPed;

        // ********************************
        // Miro los EAN de este producto
        // ********************************
        plEncontrado = false;
        psSqlBarr = "SELECT fcBarrCod FROM CODBARR\tWHERE fcBarrArt = ? AND fiBarrPrese = " + piPres;
        cursorBarr = this.db.rawQuery(psSqlBarr, new String[]{pcArticulo});
        plPrimero = cursorBarr.moveToFirst();

        if (plPrimero) {
            plEncontrado = false;
            do {
                // Barcodes are compared trimmed, so codes stored with different padding still
                // match each other. The article itself is among the results.
                psSqlCod = "SELECT fcBarrArt, fiBarrPrese FROM CODBARR\tWHERE TRIM(fcBarrCod) = ?";
                cursorCod = this.db.rawQuery(psSqlCod, new String[]{cursorBarr.getString(0).trim()});
                if (cursorCod.moveToFirst()) {
                    do {
                        pcArt = cursorCod.getString(0);
                        piPresArt = cursorCod.getInt(1);
                        psSqlEst = "SELECT * FROM ESTCLI WHERE fcEstArt = ? AND  fiEstPre = " + piPresArt + " AND fcEstFecha BETWEEN ? AND ? AND fcEstCli = ? AND fiEstDE = " + piDE + " And fdEstCan > 0 ";
                        cursorEst = this.db.rawQuery(psSqlEst, new String[]{pcArt, pcFecIni, pcFecFin, pcCli});
                        if (cursorEst.moveToFirst()) {
                            plEncontrado = true;
                        }
                        if (!plEncontrado) {
                            // Kit membership is checked for each article that shares the barcode,
                            // not only for the original article.
                            plEncontrado = EstaEnUnKit(pcArt, piPresArt, pcFecIni, pcFecFin, pdPorcentaje);
                        }
                        if (!plEncontrado) {
                            if (!cursorEst.moveToFirst()) {
                                if (pdPorcentaje < 100) {
                                    psSqlPed = "SELECT L.fcArticulo FROM PEDIDOSLIN L, PEDIDOSCAB C WHERE L.fcArticulo = ? AND L.fiPress = " + piPresArt + " AND L.fcPed = C.fcPedido  " +
                                            "AND C.fcCliente = ? AND C.fiDE = " + piDE + " AND L.fdCan > 0 AND C.fcTipoDoc = 'V' ";
                                    cursorPed = this.db.rawQuery(psSqlPed, new String[]{pcArt, pcCli});
                                    plEncontrado = (cursorPed.moveToFirst());
                                    cursorPed.close();
                                }
                            }
                        }
                        cursorEst.close();
                    } while ((cursorCod.moveToNext()) && (!plEncontrado));
                }
                cursorCod.close();
            } while ((cursorBarr.moveToNext()) && (!plEncontrado));
        }
        cursorBarr.close();
        return plEncontrado;
    }

    /**
     * Records the print order of an article within one order in TmpImTrz. If the code and
     * presentation are already there, nothing is written. Otherwise the row gets the next order
     * number for that order and the next free global index. Errors are only shown as a toast.
     */
    private void GrabaOrdenImp(String pcPedido, int piEje, String pcSerie, int piCentro, int piTermi, float pdNumero, String pcCodigo, int piPres) {
        String psSql, psSqlInsert;
        Cursor cursor;
        int plExiste, piMaxOrden, piNuevoOrden, piNuevoInd;

        try {
            // %f gives six decimals. Under a locale that uses a comma, that would break the SQL
            // number, so it is turned into a dot. Example: 125 gives "125,000000", which becomes
            // "125.000000". The zero padding on year and terminal still leaves valid integer
            // literals, e.g. 05 is read as 5.
            psSql = "SELECT fiImtOrden, fcImTCodigo, fiImtPres FROM TmpImTrz WHERE TmpImTrz.fcImTPedido = ? AND TmpImTrz.fiImTEje = " + String.format(Locale.getDefault(), "%04d", piEje) + " AND TmpImTrz.fcImTSerie = ? AND TmpImTrz.fiImTCentro = " + String.format(Locale.getDefault(), "%d", piCentro) + " AND TmpImTrz.fiImTTermi = " + String.format(Locale.getDefault(), "%02d", piTermi) + " AND TmpImTrz.fdImTNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");
            cursor = this.db.rawQuery(psSql, new String[]{pcPedido, pcSerie});
            plExiste = 0;
            piMaxOrden = 0;
            if (cursor.moveToFirst()) {
                do {
                    if ((cursor.getString(1).trim().equals(pcCodigo.trim())) && (cursor.getInt(2) == piPres)) {
                        plExiste = 1;
                    }
                    // The maximum order is only tracked until a matching row appears. After that
                    // it is unused, because no insert happens.
                    if  (plExiste==0) {
                        if (cursor.getInt(0) > piMaxOrden) {
                            piMaxOrden = cursor.getInt(0);
                        }
                        }
                } while (cursor.moveToNext());
            }
            cursor.close();

            if (plExiste==0) {
                // New order is the highest existing order plus one. Example: orders 1, 2 and 3
                // give 4, and an order with no rows gives 1.
                piNuevoOrden =piMaxOrden+1;
                psSql = "SELECT MAX(fiImT_Ind) FROM TmpImTrz";
                cursor = this.db.rawQuery(psSql, null);
                if (cursor.moveToFirst()) {
                    piNuevoInd = cursor.getInt(0);
                } else {
                    piNuevoInd = 0;
                }
                cursor.close();

                // The index is global to the table, not per order. Example: highest index 41 gives
                // 42.
                piNuevoInd = piNuevoInd + 1;

                psSqlInsert = "INSERT INTO TmpImTrz(fiImT_Ind, fcImTPedido, fiImTEje, fcImTSerie, fiImTCentro, fiImTTermi, fdImTNumero, fcImTCodigo, fiImtPres, fiImtOrden) VALUES (";
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%d", piNuevoInd);
                psSqlInsert = psSqlInsert + ",?,";
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%04d", piEje) + ",?,";
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%d", piCentro) + ",";
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%d", piTermi) + ",";
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + ",";
                psSqlInsert = psSqlInsert + "?,";
                // The presentation is written zero-padded, e.g. 7 becomes 007, which SQL still
                // reads as the integer 7.
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%03d", piPres) + ",";
                psSqlInsert = psSqlInsert + String.format(Locale.getDefault(), "%d", piNuevoOrden) + ")";
                this.db.execSQL(psSqlInsert, new Object[]{pcPedido, pcSerie, pcCodigo});
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "ImpTRZ " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



}
