package zalvilin.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.Locale;
import zalvilin.bbdd.GestorAlmaWW;
import zalvilin.bbdd.GestorAlmacen;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorAuditoria;
import zalvilin.bbdd.GestorAuditoriaGPS;
import zalvilin.bbdd.GestorOfertas;
import zalvilin.bbdd.GestorPedLIN;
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
import zalvilin.beans.TmpONE;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

/**
 * Article sheet of an order. Lines are opened and edited through ArtiDialogFragment, and its
 * result comes back through setOnSubmitListener.
 */
public class FrmFicha extends Fragment implements View.OnClickListener, ScrollViewListener,
        ArtiDialogFragment.onSubmitListener {

    private static String pcShURL;
    private static String pcShLicencia;
    private static String pcShSerie;
    private static int piShCentro;
    private static String pcShPedido;
    private static int piShEjer;
    private static String pcShEmisor;
    private static float pdShNumero;
    private static String pcModi;
    private String pcProvNota;


    private boolean plAltaLinea;
    private boolean plFichaModifica;
    private boolean plHayImg;
    private int piTabNego;

    private ArtiDat oArtiDat;
    private Articulo oArticulo;
    private Cliente oCliente;
    private Articulo oReserva;

    private Agente oAgente;
    private General oGeneral;
    private PedidosCab oPedidosCab;
    private PedidosLin oPedidosLin;
    private String pcCli;
    private String pcArt;
    private String pcPress;
    private int piDE;
    private String pcTipoTRZ;
    private String pcClasesCLI;

    private static String pcShEmpresa;
    private static String pcshDelegacion;

    ArtiDialogFragment ArtiDialogo;
    private TextView recyclableTextView;
    private Dialog customDialog3 = null;
    private boolean plshServicioGPS = false;
    private boolean plYaAviso = false;
    private boolean plResul = false;
    private boolean plArtRepe = false;
    private boolean plNoNego = false;
    private boolean plContinuaWS = false;
    private TmpONE oTmpONE;
    float pdCanAntes;
    int piUndAntes;
    float pdPreAntes;
    float pdDtoAntes;
    String pcRecuAntes;
    ArrayList<EEOportunidades> Lista_OP;
    ArrayList<EEOportunidades> Lista_NT;
    ArrayList<EEOportunidades> Lista_DN;

    /**
     * Builds one table cell. text selects the cell kind: HF and HS are header cells, CF and CS are
     * content cells. conta is the value shown, wei is the width as a percentage of screen width,
     * and Hei is the height in pixels.
     */
    public TextView makeTableRowWithText(String text, int weightSum, String conta, int wei, int Hei) {

        recyclableTextView = new TextView(getActivity());
        recyclableTextView.setText(conta);
        if (text.trim().equals("HF") || text.trim().equals("HS")) {
            recyclableTextView.setTextColor(getResources().getColor(R.color.white));
        } else {
            recyclableTextView.setTextColor(getResources().getColor(R.color.gris_oscuro));
        }
        // Text size depends on screen width (the threshold is 1000 px), density and cell kind.
        // Sizes are in sp because setTextSize(float) uses that unit.
        if (piPantawidth < 1000) {
            if (text.trim().equals("HF") || text.trim().equals("CF")) {
                if (pfPantaDensity < 2) {
                    if (pfPantaDensity <= 1.4) {
                        recyclableTextView.setTextSize(13);
                    } else {
                        recyclableTextView.setTextSize(10);
                    }
                } else if (pfPantaDensity > 3) {
                    recyclableTextView.setTextSize(9);
                } else {
                    // At medium density, the CES licence gets larger header text.
                    if (FrmStart.cshLicencia.trim().equals("CES")) {
                        recyclableTextView.setTextSize(15);
                    } else {
                        recyclableTextView.setTextSize(12);
                    }
                }
            } else {
                if (pfPantaDensity < 2) {
                    if (pfPantaDensity <= 1.4) {
                        recyclableTextView.setTextSize(13);
                    } else {
                        recyclableTextView.setTextSize(10);
                    }
                } else if (pfPantaDensity > 3) {
                    recyclableTextView.setTextSize(10);
                } else {
                    recyclableTextView.setTextSize(12);
                }
            }
        } else {
            if (pfPantaDensity > 2) {
                if (text.trim().equals("CF")) {
                    recyclableTextView.setTextSize(14);
                } else {
                    recyclableTextView.setTextSize(14);
                }
            } else {
                if (text.trim().equals("CF")) {
                    if (pfPantaDensity < 2) {
                        if (pfPantaDensity <= 1.5) {
                            recyclableTextView.setTextSize(14);
                        } else {
                            recyclableTextView.setTextSize(10);
                        }
                    } else if (piPantawidth >= 1000 && piPantaheight >= 1000) {
                        recyclableTextView.setTextSize(20);
                    } else {
                        recyclableTextView.setTextSize(12);
                    }
                } else {
                    if (pfPantaDensity < 2) {
                        if (pfPantaDensity <= 1.5) {
                            recyclableTextView.setTextSize(14);
                        } else {
                            recyclableTextView.setTextSize(10);
                        }
                    } else if (piPantawidth >= 1000 && piPantaheight >= 1000) {
                        recyclableTextView.setTextSize(20);
                    } else {
                        recyclableTextView.setTextSize(12);
                    }
                }
            }
        }
        // Width is a percentage of screen width with an offset per case. For example, in portrait
        // at density above 2 with width 1080 and wei 20, HF gives 1080*20/100 = 216 px, and CS
        // gives 1080*22/100 = 237 after integer division.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
           if (pfPantaDensity > 2) {
                if (text.trim().equals("HF") || text.trim().equals("CF")) {
                    recyclableTextView.setWidth((piPantawidth * wei) / 100);
                } else {
                    recyclableTextView.setWidth(((piPantawidth * (wei+2)) / 100));
                }
            } else {
                if (text.trim().equals("HF") || text.trim().equals("CF")) {
                    recyclableTextView.setWidth((piPantawidth * (wei + 10)) / 100);
                } else {
                    recyclableTextView.setWidth((piPantawidth * wei) / 100);
                }
            }
        } else {
            if (pfPantaDensity > 2) {
                if (text.trim().equals("HF") || text.trim().equals("CF")) {
                    recyclableTextView.setWidth((piPantawidth * (wei - 5)) / 100);
                } else {
                    recyclableTextView.setWidth(((piPantawidth * (wei-1)) / 100));
                }
            } else {
                // A 1024x600 screen at density 1 in landscape gets its own offsets.
                if (piPantawidth == 1024 && piPantaheight == 600 && pfPantaDensity == 1) {
                    if (text.trim().equals("HF") || text.trim().equals("CF")) {
                        recyclableTextView.setWidth((piPantawidth * wei) / 100);
                    } else {
                        if (text.trim().equals("HS")) {
                            recyclableTextView.setWidth(((piPantawidth * (wei + 1)) / 100));
                        } else {
                            recyclableTextView.setWidth(((piPantawidth * (wei + 2)) / 100));
                        }
                    }
                } else {
                    if (text.trim().equals("HF") || text.trim().equals("CF")) {
                        // Offsets such as wei - 10 leave a zero or negative width when wei is
                        // small. For example, wei 5 gives (1024*-5)/100 = -51.
                        recyclableTextView.setWidth((piPantawidth * (wei - 10)) / 100);
                    } else {
                        recyclableTextView.setWidth(((piPantawidth * (wei - 2)) / 100));
                    }
                }
            }
        }
        recyclableTextView.setHeight(Hei);
        // Only the S columns are right-aligned.
        if (text.trim().equals("HS") || text.trim().equals("CS")) {
            recyclableTextView.setGravity(Gravity.RIGHT);
        }
        if (text.trim().equals("HS") || text.trim().equals("HF")) {
            recyclableTextView.setBackgroundResource(R.drawable.celda_cabecera);
        }

        if (text.trim().equals("CF") || text.trim().equals("CS")) {
            recyclableTextView.setBackgroundResource(R.drawable.celda_articulo);
        }
        // Negative values get a red background.
        if (StringToFloat(conta) < 0) {
            recyclableTextView.setBackgroundColor(Color.RED);
        }
        // These run after the red background and replace it, so weightSum 1, 2 or 4 decides the
        // final background.
        if (weightSum == 1) {
            recyclableTextView.setBackgroundColor(R.drawable.celda_articulocad);
        }
        if (weightSum == 2) {
            recyclableTextView.setBackgroundColor(R.drawable.celda_articulocad);
        }
        if (weightSum == 4) {
            recyclableTextView.setBackgroundColor(R.drawable.celda_hoy);
        }
        return recyclableTextView;

    }

    private void CargaDatosArticulo(String pcCodArt, String pcPress) {
        if (!plFichaModifica) {
            try {
                // Looks for an existing order line for this article and presentation. A result of
                // 0 means no line exists yet.
                int piLineaef = gestorPEDLIN.QueLinea(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, pcCodArt, pcPress);
                if (piLineaef != 0) {
                    plAltaLinea = false;
                    LineaArticulo(piLineaef);
                } else {
                    // No line yet, so the line counts as new. Cancelling the dialog later removes
                    // it through AnulaLineaTeleventa. After CargaTeleventa the line is looked up
                    // again, and if it is still 0 no dialog opens.
                    plAltaLinea = true;
                    CargaTeleventa(pcCodArt, pcPress);
                    piLineaef = gestorPEDLIN.QueLinea(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, pcCodArt, pcPress);
                    if (piLineaef != 0) {
                        LineaArticulo(piLineaef);
                    }
                }
            } catch (Exception ex) {
                AvisoChulo("Error leyendo linea pedidos", ex.getMessage(), "");
            }
        } else {
            try {
                // Modify mode runs the same steps but looks lines up with QueLineaModi instead of
                // QueLinea.
                int piLineaef = gestorPEDLIN.QueLineaModi(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, pcCodArt, pcPress);
                if (piLineaef != 0) {
                    plAltaLinea = false;
                    LineaArticulo(piLineaef);
                } else {
                    plAltaLinea = true;
                    CargaTeleventa(pcCodArt, pcPress);
                    piLineaef = gestorPEDLIN.QueLineaModi(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, pcCodArt, pcPress);
                    if (piLineaef != 0) {
                        LineaArticulo(piLineaef);
                    }
                }
            } catch (Exception ex) {
                AvisoChulo("Error leyendo linea pedidos", ex.getMessage(), "");
            }
        }
    }

    private void LineaArticulo(int piLineaef) {
        PedidosLin oLinea = gestorPEDLIN.leePedidoLin(pcShPedido, piShEjer, pcShSerie, piShCentro, StringToInteger(pcShEmisor), pdShNumero, piLineaef, 0);
        oPedidosLin = oLinea;
        if (oPedidosLin != null) {
            // The presentation is passed as three zero-padded digits, so 5 becomes "005".
            Articulo oArt = gestorART.leeArt(oPedidosLin.getArticulo(), String.format(Locale.getDefault(), "%03d", oPedidosLin.getPress()), true);
            oArticulo = oArt;
            if (oArticulo != null) {
                pcArt = oArticulo.getCodigo();
                pcPress = String.format(Locale.getDefault(), "%03d", oArticulo.getPrese());
                if (gestorART.TieneIMG(pcArt, pcPress)) {
                    plHayImg = true;
                }
                boolean plPasa = true;
                // When piTabNego is non-zero, only negotiated articles may open the dialog. Any
                // other article sets plNoNego.
                if (piTabNego != 0) {
                    plPasa = SiNegociado(pcArt, pcPress);
                }
                if (plPasa) {
                    // The repeated-article check runs only when not modifying. When it sets
                    // plArtRepe, NoRepeArt runs instead of the dialog.
                    if (!plFichaModifica) {
                        ComprobarArt(oPedidosLin.getPed());
                    }
                    if (!plArtRepe) {
                        DialogoLin(oPedidosLin.getTeleventa(), "1", piLineaef, 0);
                    } else {
                        NoRepeArt();
                    }
                }else{
                    AvisoChulo("Comprobando articulo","Articulo no negociado","");
                    plNoNego=true;
                }
            } else {
                AvisoChulo("Leyendo articulo pedido", "Objeto Artículo erróneo", "");
            }
        } else {
            AvisoChulo("Leyendo linea pedido", "Objeto Linea erróneo", "");
        }
    }

    private SQLiteDatabase db;
    private GestorOfertas gestorOFERTA;
    private GestorPedLIN gestorPEDLIN;
    private GestorAlmacen gestorALMA;
    private GestorAlmaWW gestorALMAWW;
    private GestorTmpONE gestorONE;
    private GestorAuditoria gestorAUDI;
    private GestorAuditoriaGPS gestorAUDIGPS;
    private GestorPromExt gestorPROMEXT;
    private GestorArt gestorART;
    private GestorRenta gestorRENTA;
    private float pfPantaDensity;
    private int piPantawidth;
    private int piPantaheight;

    @Override
    public void setOnSubmitListener(String piOpcion, final PedidosLin oPedidosLin, boolean plAbredto, boolean plnoGraba) {
        // Releases the orientation lock. The fragment follows whatever orientation the activity
        // below it uses.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        OcultaTeclado();
        // "Grabar" stores the new line, clears and reloads the sheet, then saves the shared
        // parameters, in that order.
        if (piOpcion.trim().equals("Grabar")) {
            NuevaLinea(oPedidosLin, plAbredto, plnoGraba);
            LimpiarFicha();
            CargaFicha();
            GrabaParamShared();
        } else if (piOpcion.trim().equals("ReGrabar")) {
            // Article, presentation and quantity are refreshed only when the rewrite succeeds.
            if (RegrabaLinea(oPedidosLin)) {
                pcArt = oPedidosLin.getArticulo();
                pcPress = String.format(Locale.getDefault(), "%03d", oPedidosLin.getPress());
                GrabaCantidad(oPedidosLin.getCan());
                PintarVista();
            }
        } else if (piOpcion.trim().equals("Cancelar")) {

            // Only a line created by CargaTeleventa for this dialog is removed. An existing line
            // stays as it was.
            if (plAltaLinea) {
                AnulaLineaTeleventa(oPedidosLin.getLinea(), oPedidosLin.getSubLinea());
            }
            PintarVista();
        }
        // Runs for every option, including any text that matches none of the three.
        Cancelar();

        if (customDialog3 != null) {
            customDialog3.dismiss();
            if (!plYaAviso) {
                // The list is refilled only when no notice has been shown and the sheet is not in
                // modify mode. pcModi must not be null here.
                if (!pcModi.equals("1")) {
                    llenalist();
                }
            }

        }
        ArtiDialogo.dismiss();
        // Opens notifications automatically. Empresa and delegación must be numeric strings, or
        // Integer.parseInt throws NumberFormatException.
        if(plContinuaWS){
            Intent inDrwNotis = new Intent(getActivity(), FrmNotificaciones.class);
            inDrwNotis.putExtra("pcShURL", pcShURL);
            inDrwNotis.putExtra("pcPantalla", "FrmFicha2");
            inDrwNotis.putExtra("pcCliente", pcCli);
            inDrwNotis.putExtra("piEmpresa", Integer.parseInt(pcShEmpresa));
            inDrwNotis.putExtra("piDelegacion", Integer.parseInt(pcshDelegacion));
            inDrwNotis.putExtra("piEjercicio", piShEjer);
            inDrwNotis.putExtra("piDE", piDE);
            inDrwNotis.putExtra("piAge", oAgente.getCodigo());
            inDrwNotis.putExtra("Lista_noti", Lista_OP);
            inDrwNotis.putExtra("Lista_NT", Lista_NT);
            inDrwNotis.putExtra("Lista_DN", Lista_DN);
            inDrwNotis.putExtra("plAutomati", true);
            ReturnNoti.launch(inDrwNotis);
        }
    }

    private void DialogoLin(String cProducto, String cNLiV, int piLineaef, int piSublineaef) {
        boolean plPasa = true;
        if (oArticulo.getSituacion() == 0) {
            // plPasa takes whatever AvisoYN leaves in plResul. The checks below can still turn it
            // false.
            AvisoYN(oArticulo.getDes(), "Articulo INACTIVO ¿Desea continuar?", getActivity());
            plPasa = plResul;
        }

        // An empty CIF blocks the line unless the client type is 9.
        if (oCliente.getCif().equals("") && oCliente.getTipoCli() != 9) {
            AvisoChulo("", "Cliente sin cif", "");
            plPasa = false;
        }
        if (RecargasNOPreparadas()) {
            AvisoChulo("", "Recarga sin finalizar", "");
            plPasa = false;
        }
        // The reservation is read before plPasa is tested, so it is looked up even when the dialog
        // does not open.
        oReserva = gestorART.DatosReserva(pcCli, piDE, oArticulo.getCodigo(), oArticulo.getPrese());
        if (plPasa) {
            ArtiDialogo = new ArtiDialogFragment();
            ArtiDialogo.mListener = this;
            ArtiDialogo.plshServicioGPS = plshServicioGPS;
            ArtiDialogo.setCancelable(false);
            ArtiDialogo.plDtoMercancia = false;
            String pcTienePrese = "0";
            if (TienePrese(oArticulo.getCodigo())) {
                pcTienePrese = "1";
            }
            ArtiDialogo.db = db;
            ArtiDialogo.gestorOFERTA = gestorOFERTA;
            ArtiDialogo.gestorPROMEXT = gestorPROMEXT;
            ArtiDialogo.gestorAUDI = gestorAUDI;
            ArtiDialogo.gestorAUDIGPS = gestorAUDIGPS;
            ArtiDialogo.gestorALMA = gestorALMA;
            ArtiDialogo.gestorALMAWW = gestorALMAWW;
            ArtiDialogo.gestorONE = gestorONE;
            ArtiDialogo.gestorRENTA = gestorRENTA;
            ArtiDialogo.oCliente = oCliente;
            ArtiDialogo.oArticulo = oArticulo;
            ArtiDialogo.oReserva = oReserva;
            ArtiDialogo.pcProvision = gestorART.Provision(pcCli, piDE, oArticulo.getCodigo(), oArticulo.getPrese());
            ArtiDialogo.oGeneral = oGeneral;
            ArtiDialogo.oPedidosCab = oPedidosCab;
            ArtiDialogo.plPedImp = false;
            // Without ArtiDat the dialog gets no article data and an empty class string.
            if (leeArtDat(oArticulo.getCodigo(), String.format(Locale.getDefault(), "%03d", oArticulo.getPrese()))) {
                ArtiDialogo.oArtiDat = oArtiDat;
                ArtiDialogo.pcClasesART = gestorART.ClasesArtStringBuscar(
                        gestorART.ClasesART(oArticulo.getCodigo(),
                                oArticulo.getPrese()));
            } else {
                ArtiDialogo.oArtiDat = null;
                ArtiDialogo.pcClasesART = "";
            }
            ArtiDialogo.pcClasesCLI = pcClasesCLI;
            // The dialog always starts with no TmpONE.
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
            ArtiDialogo.plFicha = true;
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
            // Takes the 31st character of the agent VAR string. A VAR shorter than 31 characters
            // throws StringIndexOutOfBoundsException.
            ArtiDialogo.pcLoteAnt=oAgente.getVAR().substring(30,31);
            ArtiDialogo.pcShEmpresa = pcShEmpresa;
            ArtiDialogo.pcshDelegacion = pcshDelegacion;
            ArtiDialogo.pcGenEnvases = oGeneral.getEnvases();
            ArtiDialogo.plHayImg = plHayImg;
            ArtiDialogo.pcTipoPV = oPedidosCab.getTipoPV();
            ArtiDialogo.pcPV = oPedidosCab.getPV();
            ArtiDialogo.pcTipoTR = oPedidosCab.getTipoTR();
            ArtiDialogo.pcTR = oPedidosCab.getTR();
            ArtiDialogo.pcTienePrese = pcTienePrese;
            ArtiDialogo.pcGesCAM = oAgente.getCAM();
            ArtiDialogo.pcProvNota = pcProvNota;
            ArtiDialogo.plSWFR=false;
            ArtiDialogo.pcTarifaMin=oAgente.getTarifaMin();
            ArtiDialogo.pcPreMinimo = oAgente.getPreMinimo();
            ArtiDialogo.pdDtoQto = oPedidosCab.getDtoQto();
            ArtiDialogo.pcNoVendido="0";
            ArtiDialogo.pcAgeVar =oAgente.getVAR();
            ArtiDialogo.pcExclusivo="0";
            // "1" edits a stored line. Its line, sub-line and previous units, quantity, price,
            // discount and recu values go to the dialog and are also kept here. Any other value
            // opens a blank new line with all previous values zeroed.
            if (cNLiV.trim().equals("1")) {
                ArtiDialogo.pcModi = "1";
                ArtiDialogo.piLinea = piLineaef;
                ArtiDialogo.piSubLinea = piSublineaef;
                ArtiDialogo.plYaGrabada = true;
                if (cProducto.trim().equals("1")) {
                    ArtiDialogo.plSRCDLin = true;
                } else {
                    ArtiDialogo.plSRCDLin = false;
                }
                if (oPedidosLin != null) {
                    ArtiDialogo.oPedidosLin = oPedidosLin;
                    piUndAntes = this.oPedidosLin.getUnd();
                    pdCanAntes = this.oPedidosLin.getCan();
                    pdPreAntes = this.oPedidosLin.getPrecio();
                    pdDtoAntes = this.oPedidosLin.getDto();
                    pcRecuAntes = this.oPedidosLin.getRecu();
                    ArtiDialogo.piUndAntes = this.oPedidosLin.getUnd();
                    ArtiDialogo.pdCanAntes = this.oPedidosLin.getCan();
                    ArtiDialogo.pdPreAntes = this.oPedidosLin.getPrecio();
                    ArtiDialogo.pdDtoAntes = this.oPedidosLin.getDto();
                    ArtiDialogo.pcRecuAntes = this.oPedidosLin.getRecu();
                    ArtiDialogo.pcExclusivo=this.oPedidosLin.getcExclusivo();
                }

            } else {
                ArtiDialogo.pcModi = "0";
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
            // Every blocked case ends here and sets plArtRepe, whatever the reason was.
            NoRepeArt();
            plArtRepe = true;
        }
    }
}
