package zalvilin.app;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.Locale;
import zalvilin.bbdd.GestorAlmaWW;
import zalvilin.bbdd.GestorAlmacen;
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
import zalvilin.beans.EEOportunidades;
import zalvilin.beans.General;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.TabRenta;
import zalvilin.beans.TmpONE;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

/**
 * Fragment that lists order lines grouped in the tabLinFija table. It opens ArtiDialogFragment for
 * one article and handles its result through setOnSubmitListener.
 */
public class FrmFichaGRE extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {

    private SQLiteDatabase db;
    private GestorArt gestorART;
    private Articulo oArticulo;
    private PedidosLin oPedidosLin;
    private String pcClasesCLI;
    private GestorAuditoria gestorAUDI;
    private GestorAuditoriaGPS gestorAUDIGPS;
    private GestorAlmaWW gestorALMAWW;
    private GestorAlmacen gestorALMA;
    private GestorOfertas gestorOFERTA;
    private GestorPromExt gestorPROMEXT;
    private GestorRenta gestorRENTA;
    private GestorTmpONE gestorONE;
    private Articulo oReserva;
    private General oGeneral;
    private ArtiDat oArtiDat;
    private TmpONE oTmpONE;
    private TabRenta oTabRenta;
    private Cliente oCliente;
    private Agente oAgente;
    private PedidosCab oPedidosCab;

    /**
     * These fields are static, so every instance of this fragment shares them and they outlive any
     * single instance.
     */
    private static String pcFichaCriterio;
    private static float pdShNumero;
    private static int piShEjer;
    private static int piShCentro;
    private static String pcShPedido;
    private static String pcShEmisor;
    private static String pcShSerie;
    private static String pcShLicencia;
    private static String pcShURL;
    private static String pcModi;
    private static String pcShEmpresa;
    private static String pcshDelegacion;
    private int piDE;

    private String pcCli;
    private String pcArt;
    private String pcPress;
    private String pcFam;
    private String pcFilaPulsada;
    private String pcProvNota;

    private int piDeciCan;
    private String pcTipoTRZ;
    private boolean plAltaLinea;
    private boolean plHayImg;


    private Dialog customDialog3 = null;
    private boolean plshServicioGPS=false;
    ArtiDialogFragment ArtiDialogo;
    boolean plYapulsado = false;
    boolean plYaAviso = false;

    boolean plResul = false;
    boolean plArtRepe = false;

    private boolean plNotaE = false;
    ArrayList<EEOportunidades> Lista_OP;
    ArrayList<EEOportunidades> Lista_NT;
    ArrayList<EEOportunidades> Lista_DN;
    private boolean plContinuaWS = false;

    String pcRecuAntes;
    float pdCanAntes;
    float pdPreAntes;
    int piUndAntes;
    float pdDtoAntes;
    TableLayout tabLinFija;


    /**
     * Called by ArtiDialogFragment with "Grabar", "ReGrabar" or "Cancelar". Any other value skips
     * the branches but still runs Cancelar() and the dismiss steps below.
     */
    @Override
    public void setOnSubmitListener(String s, PedidosLin oPedidosLin1, boolean plTeleGestion,boolean plShowPreUni) {
        // Clearing this flag is what lets DialogoLin open the article dialog again.
        plYapulsado = false;//Permito de nuevo cargar ArtiDialogo
        // Hands orientation back to whatever the activity underneath uses.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);

        OcultaTeclado();
        //Llegamos aquí desde ArtiDialogFragment -grabar, cancelar, modificar-
        if (s.trim().equals("Grabar")) {
            NuevaLinea(oPedidosLin1,plTeleGestion,plShowPreUni);
            //Limpiar lineas del grid llamar a CargaFicha de Nuevo
            LimpiarFicha();
            CargaFicha();
            GrabaParamShared();
        } else if(s.trim().equals("ReGrabar")){
            if (RegrabaLinea(oPedidosLin1)) {
                pcArt = oPedidosLin1.getArticulo();
                // Zero-padded to three digits, so presentation 5 becomes "005".
                pcPress = String.format(Locale.getDefault(), "%03d", oPedidosLin1.getPress());

                // getFam is the default and stays when pcFichaCriterio is not "0" to "5". Each
                // criterion then picks the grouping that the first cell of a row shows.
                pcFam = String.valueOf(oPedidosLin1.getFam());
                if (pcFichaCriterio.trim().equals("0")) {
                    pcFam = String.valueOf(oPedidosLin1.getDiv());
                }

                if (pcFichaCriterio.trim().equals("1")) {
                    pcFam = String.valueOf(oPedidosLin1.getFam());
                }

                if (pcFichaCriterio.trim().equals("2")) {
                    pcFam = String.valueOf(oPedidosLin1.getGru());
                }

                if (pcFichaCriterio.trim().equals("3")) {
                    pcFam = String.valueOf(oPedidosLin1.getSecc());
                }

                if (pcFichaCriterio.trim().equals("4")) {
                    pcFam = String.valueOf(oPedidosLin1.getFab());
                }

                if (pcFichaCriterio.trim().equals("5")) {
                    pcFam = String.valueOf(oPedidosLin1.getMar());
                }

                GrabaCantidad(oPedidosLin1.getCan());

                String pcCadena = "";
                // The break below only leaves the cell loop, so every row whose first cell equals
                // pcFam is updated. pcFilaPulsada ends up as the tag of the last such row. Every
                // row must carry a tag, and every cell must be a TextView.
                for (int i = 0; i < tabLinFija.getChildCount(); i++) {
                    View fila = tabLinFija.getChildAt(i);
                    String cCadena = fila.getTag().toString();
                    for (int k = 0; k < ((ViewGroup) fila).getChildCount(); k++) {
                        TextView cell = (TextView) ((ViewGroup) fila).getChildAt(k);
                        if (k == 0) pcCadena = cell.getText().toString();
                        if (k == 3 && pcFam.equals(pcCadena)) {
                            // Column 3 holds the quantity. CantidadYA must return a numeric
                            // string, or Float.valueOf throws.
                            cell.setText(fFormataCan(Float.valueOf(CantidadYA(pcCadena, "", 0)), 4, piDeciCan));
                            pcFilaPulsada = cCadena;
                            break;
                        }
                    }
                }
                PintarVista(pcFam, 2, 1);
            }
        }else if (s.trim().equals("Cancelar")) {
            // A line being added already exists while the dialog is open, so cancelling deletes it
            // by line and subline.
            if (plAltaLinea) AnulaLineaTeleventa(oPedidosLin1.getLinea(), oPedidosLin1.getSubLinea());
            pcFam = String.valueOf(oPedidosLin1.getFam());
            if (pcFichaCriterio.trim().equals("0")) {
                pcFam = String.valueOf(oPedidosLin1.getDiv());
            }

            if (pcFichaCriterio.trim().equals("1")) {
                pcFam = String.valueOf(oPedidosLin1.getFam());
            }

            if (pcFichaCriterio.trim().equals("2")) {
                pcFam = String.valueOf(oPedidosLin1.getGru());
            }

            if (pcFichaCriterio.trim().equals("3")) {
                pcFam = String.valueOf(oPedidosLin1.getSecc());
            }

            if (pcFichaCriterio.trim().equals("4")) {
                pcFam = String.valueOf(oPedidosLin1.getFab());
            }

            if (pcFichaCriterio.trim().equals("5")) {
                pcFam = String.valueOf(oPedidosLin1.getMar());
            }
            // Here the break leaves the row loop, so the first row whose first cell matches wins.
            // A row with no cells keeps the previous row's text for the comparison.
            String pcCadena="";
            for (int i = 0; i < tabLinFija.getChildCount(); i++) {
                View fila = tabLinFija.getChildAt(i);
                String cCadena = fila.getTag().toString();
                if (((ViewGroup) fila).getChildCount() > 0) {
                    pcCadena = ((TextView) ((ViewGroup) fila).getChildAt(0)).getText().toString();
                }
                if (pcFam.equals(pcCadena)) {
                    pcFilaPulsada = cCadena;
                    break;
                }
            }
            PintarVista(pcFam, 2, 1);
        }

        // Runs for every result, after the grid has been updated.
        Cancelar();

        if (customDialog3 != null) {
            customDialog3.dismiss();
            // This is the static pcModi, which must not be null. The grid is reloaded only when no
            // warning was given and the fragment is not in modify mode.
            if (!plYaAviso && !pcModi.equals("1")) {
                llenalist(); //Si cancela cargo de nuevo los datos en el grid y repinto la vista, Otra cosa es que sea modificar
            }
        }

        // Assumes DialogoLin created ArtiDialogo before this callback.
        ArtiDialogo.dismiss();

        // pcShEmpresa and pcshDelegacion must hold integer text, or Integer.parseInt throws before
        // the launch.
        if (plContinuaWS) {
            Intent intentx = new Intent(getActivity(), FrmNotificaciones.class);
            intentx.putExtra("pcShURL", pcShURL);

            // Tells FrmNotificaciones which screen started it.
            intentx.putExtra("pcPantalla", "FrmFichaGRE2");

            intentx.putExtra("pcCliente", pcCli);
            intentx.putExtra("piEmpresa", Integer.parseInt(pcShEmpresa));
            intentx.putExtra("piDelegacion", Integer.parseInt(pcshDelegacion));
            intentx.putExtra("piEjercicio", piShEjer);
            intentx.putExtra("piDE", piDE);
            intentx.putExtra("piAge", oAgente.getCodigo());

            intentx.putExtra("Lista_noti", Lista_OP);
            intentx.putExtra("Lista_NT", Lista_NT);
            intentx.putExtra("Lista_DN", Lista_DN);

            intentx.putExtra("plAutomati", true);

            ReturnNoti.launch(intentx);
        }
    }



    /**
     * Sets the tip column to 0 for every row of this client and piDE. Delivery notes (plNotaE) use
     * the FichaGREN table and also filter by pcProvNota.
     */
    private void AceraFamilias() {
        String cadenaSQL;
        Object[] parametros;
        if (plNotaE) {
            // piDE is written into the SQL zero-padded to three digits, so 7 becomes "007". Client
            // and provider go in as bound parameters.
            cadenaSQL = "UPDATE FichaGREN SET fcChagNTip = 0 " +
                    " WHERE fcChagNCli = ?" +
                    "  AND fiChagNDE = " + String.format(Locale.getDefault(),"%03d",piDE) +
                    " AND fcChagNProv  = ?";
            parametros = new Object[]{pcCli, pcProvNota};

        } else {
            cadenaSQL = "UPDATE FichaGRE SET fcChagTip = 0" +
                    " WHERE fcChagCli = ?" +
                    " AND fiChagDE = " + String.format(Locale.getDefault(),"%03d",piDE);
            parametros = new Object[]{pcCli};
        }
        try {
            db.execSQL(cadenaSQL, parametros);
        } catch (Exception e) {
            // Errors are only shown as a toast and are not passed to the caller.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Opens the article dialog for oArticulo, either as a new line or, when pcModi is "1", for an
     * existing line. This pcModi parameter hides the static field of the same name.
     */
    private void DialogoLin(String pcSRCDLin, String pcModi, int piLinea, int piSubLinea) {
        //Vemos si tiene carga
        boolean arCarga = true;
        if (oArticulo.getSituacion() == 0) {
            AvisoYN(oArticulo.getDes(), "Articulo INACTIVO ¿Desea continuar?", getActivity());
            // For an inactive article, arCarga takes the value plResul holds once AvisoYN returns.
            // The later checks can only switch it off.
            arCarga = plResul ? true : false;
        }
        // A client without a CIF blocks the dialog unless its type is 9.
        if (oCliente.getCif().equals("") && oCliente.getTipoCli() != 9) {
            AvisoChulo("", "Cliente sin cif", "");
            arCarga = false;
        }
        if (RecargasNOPreparadas()) {
            AvisoChulo("", "Recarga sin finalizar", "");
            arCarga = false;
        }

        // The reservation is read even when the dialog will not open.
        oReserva=gestorART.DatosReserva(pcCli,piDE,oArticulo.getCodigo(),oArticulo.getPrese());

        if (arCarga) {
            ArtiDialogo = new ArtiDialogFragment();
            ArtiDialogo.mListener = this;
            ArtiDialogo.plshServicioGPS = plshServicioGPS;
            ArtiDialogo.setCancelable(false);

            ArtiDialogo.plDtoMercancia = false;

            // "1" tells the dialog the article has presentations.
            String pcPrese="0";
            if(TienePrese(oArticulo.getCodigo())){
                pcPrese="1";
            }
            // Without ArtiDat the dialog gets null and an empty article class string.
            if (leeArtDat(oArticulo.getCodigo(), String.format(Locale.getDefault(), "%03d", oArticulo.getPrese()))) {
                ArtiDialogo.oArtiDat = oArtiDat;
                ArtiDialogo.pcClasesART = gestorART.ClasesArtStringBuscar(gestorART.ClasesART(oArticulo.getCodigo(), oArticulo.getPrese()));
            } else {
                ArtiDialogo.oArtiDat = null;
                ArtiDialogo.pcClasesART = "";
            }

            ArtiDialogo.pcClasesCLI = pcClasesCLI;
            ArtiDialogo.db = db;

            ArtiDialogo.gestorOFERTA = gestorOFERTA;
            ArtiDialogo.gestorPROMEXT = gestorPROMEXT;
            ArtiDialogo.gestorAUDI = gestorAUDI;
            ArtiDialogo.gestorAUDIGPS=gestorAUDIGPS;
            ArtiDialogo.gestorALMA = gestorALMA;
            ArtiDialogo.gestorALMAWW = gestorALMAWW;
            ArtiDialogo.gestorONE = gestorONE;
            ArtiDialogo.gestorRENTA = gestorRENTA;

            ArtiDialogo.oCliente = oCliente;
            ArtiDialogo.oArticulo = oArticulo;
            ArtiDialogo.oReserva = oReserva;

            ArtiDialogo.pcProvision = gestorART.Provision(pcCli,piDE, oArticulo.getCodigo(), oArticulo.getPrese());
            ArtiDialogo.oGeneral = oGeneral;
            ArtiDialogo.oPedidosCab = oPedidosCab;
            ArtiDialogo.oTabRenta = oTabRenta;

            ArtiDialogo.plPedImp = false;
            // Cleared so the dialog never receives a TmpONE left over from an earlier call.
            oTmpONE = null;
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
            ArtiDialogo.pcCliPromInt = oCliente.getPromInt();
            ArtiDialogo.pcPromExt = oGeneral.getPrEx();
            ArtiDialogo.pcF10PromInt = oGeneral.getF10I();
            ArtiDialogo.pcF10PromExt = oGeneral.getF10E();
            ArtiDialogo.pcTipoTRZ = pcTipoTRZ;
            ArtiDialogo.plFicha=true;
            ArtiDialogo.pcDocDoc = oPedidosCab.getDocDoc();

            ArtiDialogo.pcGenFun = oGeneral.getFun();
            ArtiDialogo.pcUsuFUN = oAgente.getFUN();
            ArtiDialogo.pcUsuVAR = oAgente.getVAR();
            ArtiDialogo.pcUsuVARSW = oAgente.getcVarWS();
            ArtiDialogo.pcUsuExiControl = oAgente.getExiControl();
            ArtiDialogo.pcUsuNomArt = oAgente.getNomArt();

            ArtiDialogo.pcTipoDocu = oPedidosCab.getTipoDoc();
            ArtiDialogo.piTarifa = oPedidosCab.getTari();//TarifaCli
            ArtiDialogo.pcDos = oPedidosCab.getDos();
            ArtiDialogo.pcGenEnvases = oGeneral.getEnvases();//Para envases
            ArtiDialogo.plHayImg = plHayImg;
            ArtiDialogo.pcTipoPV = oPedidosCab.getTipoPV();
            ArtiDialogo.pcPV = oPedidosCab.getPV();
            ArtiDialogo.pcTipoTR = oPedidosCab.getTipoTR();
            ArtiDialogo.pcTR = oPedidosCab.getTR();
            ArtiDialogo.pcTienePrese = pcPrese;
            ArtiDialogo.pcGesCAM = oAgente.getCAM();//CAdena Atacante
            ArtiDialogo.pcProvNota = pcProvNota; //Notas Entrega
            ArtiDialogo.plSWFR = false; //SubWorker Franquicias y Recargas

            ArtiDialogo.pcTarifaMin = oAgente.getTarifaMin();
            ArtiDialogo.pcPreMinimo = oAgente.getPreMinimo();

            ArtiDialogo.pdDtoQto=oPedidosCab.getDtoQto();

            ArtiDialogo.pcNoVendido = "0";

            // Passes the 31st character of the agent's VAR string, which therefore needs at least
            // 31 characters or substring throws.
            ArtiDialogo.pcLoteAnt = oAgente.getVAR().substring(30,31);
            ArtiDialogo.pcShEmpresa=pcShEmpresa;
            ArtiDialogo.pcshDelegacion=pcshDelegacion;
            ArtiDialogo.pcAgeVar=oAgente.getVAR();
            ArtiDialogo.pcExclusivo="0";
            String pcSwModi = "0";

            // Modify mode: the dialog gets the line and subline and is told the line is already
            // saved.
            if (pcModi.trim().equals("1")) {
                pcSwModi = "1";
                ArtiDialogo.pcModi = pcSwModi;
                ArtiDialogo.piLinea = piLinea;
                ArtiDialogo.piSubLinea = piSubLinea;
                ArtiDialogo.plYaGrabada = true;
                if (pcSRCDLin.trim().equals("1")) {
                    ArtiDialogo.plSRCDLin = true;//SR y ChargeBack
                } else {
                    ArtiDialogo.plSRCDLin = false;//SR y ChargeBack
                }

                // The line's earlier unit, quantity, price, discount and recu are kept here and
                // handed to the dialog. If oPedidosLin is null, none of these are set, and the
                // local "Antes" fields keep whatever they held before.
                if (oPedidosLin != null) {
                    ArtiDialogo.oPedidosLin = oPedidosLin;
                    piUndAntes=oPedidosLin.getUnd();
                    pdCanAntes=oPedidosLin.getCan();
                    pdPreAntes=oPedidosLin.getPrecio();
                    pdDtoAntes=oPedidosLin.getDto();
                    pcRecuAntes=oPedidosLin.getRecu();
                    ArtiDialogo.piUndAntes = oPedidosLin.getUnd();
                    ArtiDialogo.pdCanAntes = oPedidosLin.getCan();
                    ArtiDialogo.pdPreAntes = oPedidosLin.getPrecio();
                    ArtiDialogo.pdDtoAntes = oPedidosLin.getDto();
                    ArtiDialogo.pcRecuAntes = oPedidosLin.getRecu();

                    ArtiDialogo.pcExclusivo = oPedidosLin.getcExclusivo();
                }
            } else {
                // New line: every earlier value is zeroed or emptied.
                ArtiDialogo.pcModi = "0";//Desmarco
                ArtiDialogo.piLinea = 0;
                ArtiDialogo.piSubLinea = 0;
                ArtiDialogo.plYaGrabada = false;
                ArtiDialogo.plSRCDLin = false; //Em una alta siempre pongo false
                ArtiDialogo.piUndAntes = 0;
                ArtiDialogo.pdCanAntes = 0;
                ArtiDialogo.pdPreAntes = 0;
                ArtiDialogo.pdDtoAntes = 0;
                ArtiDialogo.pcRecuAntes = "";
            }


            ArtiDialogo.show(getFragmentManager(), "");
        }else{
            // Reached whenever arCarga is false, whatever the reason. Clearing plYapulsado lets
            // the user try again, and plArtRepe is set.
            NoRepeArt();//Articulo repetido
            plYapulsado = false;
            plArtRepe = true;

        }

    }



}
