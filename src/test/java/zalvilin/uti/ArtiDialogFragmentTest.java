package zalvilin.uti;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;

import zalvilin.app.BucleModal;
import zalvilin.app.FrmStart;
import zalvilin.app.R;
import zalvilin.bbdd.*;
import zalvilin.beans.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArtiDialogFragmentTest {

    private static final String CEROS = "000000000000000000000000000000000000000000000000000000000000";
    private FragmentActivity act;
    private SQLiteDatabase db;
    private final ArrayList<Object[]> respuestas = new ArrayList<>();

    @Before
    public void prepara() {
        Locale.setDefault(new Locale("es", "ES"));
        BucleModal.prepara();
        FrmStart.cshLicencia = "L01"; FrmStart.cshEmisor = "3"; FrmStart.cshEmpresa = "1"; FrmStart.cshDelegacion = "2";
        act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        db = new GestorBD(act).getWritableDatabase();
        fila("GENERAL", "fiGenCod", 1, "fiGenAge", 5, "fiGenEje", 2024, "fiGenDeciCan", 2, "fiGenDeciDto", 2, "fiGenDeciPre", 3,
                "fiGenDeciPV", 2, "fcGenFun", CEROS, "fcGenPlus", CEROS, "fcGenVarios", CEROS, "fcGenVar2", CEROS, "fcGenEnvases", "0",
                "fcGenF10E", "0", "fcGenF10I", "0", "fcGenPrDef", "0", "fcGenPrEx", "0", "fcGenTrzObli", "00000", "fcGenTrzPedi", "00000",
                "fcGenDtoMenVta", "0", "fcGenFecWork", "20240615");
        fila("Agentes", "fiAgeCodigo", 5, "fcAgeCAM", "1111111111111111", "fcAgeVAR", CEROS, "fcAgeVarWS", CEROS, "fcAgeExiControl", "00",
                "fcAgeFUN", CEROS, "fcAgePreMinimo", "0", "fcAgeTarifaMin", "0", "fcAgeNomArt", "0");
        fila("Clientes", "fcCliCodigo", "C1", "fiCliDE", 0, "fcCliNomFis", "Bar Pepe", "fcCliCif", "B1", "fcCliSW", CEROS,
                "fiCliTarifa", 1, "fcCliPromInt", "0");
        fila("Articulos", "fcArtCodigo", "A1", "fiArtPrese", 1, "fcArtDes", "Aceite 1L", "fcArtRes", "Aceite", "fcArtTipArt", "1",
                "fiArtSituacion", 1, "fcArtTrz", "0", "fcArtGesUnd", "0", "fcArtVarios", "0111111111", "fcArtSwD", "0", "fcArtMed", "UN",
                "fdArtTar1", 2.5, "fdArtMult", 1, "fcArtDtopp", "1", "fcArtGrefu", "0", "fcArtSiCE", "0", "fcArtSiOfe", "0");
        fila("PedidosCab", "fcPedido", "P1", "fiEje", 2024, "fcSerie", "A", "fiCentro", 1, "fiTermi", 3, "fdNumero", 7,
                "fcDocDoc", "Pedido", "fcTipoDoc", "V", "fcCliente", "C1", "fiDE", 0, "fcFecha", "15/06/2024", "fiTari", 1, "fiAge", 5,
                "fcDos", "0", "fcTipoPV", "0", "fcPV", "0", "fcTipoTR", "0", "fcTR", "0");
    }

    @After
    public void cierra() {
        db.close();
    }

    /** Inserta una fila con "" o 0 en las columnas que no se dan. */
    private void fila(String tabla, Object... pares) {
        ContentValues v = new ContentValues();
        Cursor c = db.rawQuery("PRAGMA table_info(" + tabla + ")", null);
        while (c.moveToNext()) {
            if (c.getString(2).equals("TEXT")) v.put(c.getString(1), ""); else v.put(c.getString(1), 0);
        }
        c.close();
        for (int i = 0; i < pares.length; i += 2) v.put((String) pares[i], String.valueOf(pares[i + 1]));
        db.insertOrThrow(tabla, null, v);
    }

    /** La linea como la abre la ficha (FrmFicha.DialogoLin2). */
    private ArtiDialogFragment abre(String art, int pres, PedidosLin linea) {
        GestorArt gestorART = new GestorArt(db);
        General oGeneral = new GestorGeneral(db).leeGeneral();
        Agente oAgente = new GestorAgente(db).leeAgente(oGeneral.getAge());
        Cliente oCliente = new GestorCliente(db).leeCliente("C1", "0");
        PedidosCab oPedidosCab = new GestorPedCAB(db).leePedido("P1", 2024, "A", 1, 3, 7);
        Articulo oArticulo = gestorART.leeArt(art, String.valueOf(pres), true);
        ArtiDialogFragment d = new ArtiDialogFragment();
        d.mListener = (accion, lin, b3, b4) -> respuestas.add(new Object[]{accion, lin, b3, b4});
        d.setCancelable(false);
        d.plshServicioGPS = false;
        d.plDtoMercancia = false;
        d.db = db;
        d.gestorOFERTA = new GestorOfertas(db);
        d.gestorPROMEXT = new GestorPromExt(db);
        d.gestorAUDI = new GestorAuditoria(db);
        d.gestorALMA = new GestorAlmacen(db);
        d.gestorALMAWW = new GestorAlmaWW(db);
        d.gestorONE = new GestorTmpONE(db);
        d.gestorAUDIGPS = new GestorAuditoriaGPS(db);
        d.gestorALMATRZ = new GestorAlmacenTRZ(db);
        d.gestorALMAWWTRZ = new GestorAlmaWWTRZ(db);
        d.gestorRENTA = new GestorRenta(db);
        d.oCliente = oCliente;
        d.oArticulo = oArticulo;
        d.oReserva = gestorART.DatosReserva("C1", 0, art, pres);
        d.pcProvision = gestorART.Provision("C1", 0, art, pres);
        d.oGeneral = oGeneral;
        d.oPedidosCab = oPedidosCab;
        d.oTabRenta = new GestorRenta(db).leeTabRenta();
        d.plPedImp = false;
        d.oArtiDat = null;
        d.pcClasesART = "";
        d.pcClasesCLI = "";
        d.oTmpONE = d.gestorONE.leeInd(1);
        d.pcShPedido = "P1"; d.piShEjercicio = 2024; d.pcShSerie = "A"; d.piShCentro = 1; d.pcShEmisor = "3"; d.pdShNumero = 7;
        d.pcShTipoDoc = oPedidosCab.getTipoDoc(); d.pcShLicencia = "L01"; d.pcShURL = "http://127.0.0.1:1/wsa/wsa1";
        d.pcCodArt = oArticulo.getCodigo(); d.piPress = oArticulo.getPrese(); d.pcDes = oArticulo.getDes(); d.pcResum = oArticulo.getRes();
        d.piDeciCan = oGeneral.getDeciCan(); d.piDeciDto = oGeneral.getDeciDto(); d.piDeciPre = oGeneral.getDeciPre(); d.piDeciPV = oGeneral.getDeciPV();
        d.pcCliPromInt = oCliente.getPromInt(); d.pcPromExt = oGeneral.getPrEx(); d.pcF10PromInt = oGeneral.getF10I(); d.pcF10PromExt = oGeneral.getF10E();
        d.pcTipoTRZ = "1"; d.pcDocDoc = oPedidosCab.getDocDoc(); d.pcGenFun = oGeneral.getFun(); d.pcUsuFUN = oAgente.getFUN();
        d.pcUsuVAR = oAgente.getVAR(); d.pcUsuVARSW = oAgente.getcVarWS(); d.pcUsuExiControl = oAgente.getExiControl(); d.pcUsuNomArt = oAgente.getNomArt();
        d.pcTipoDocu = oPedidosCab.getTipoDoc(); d.piTarifa = oPedidosCab.getTari(); d.pcDos = oPedidosCab.getDos(); d.pcGenEnvases = oGeneral.getEnvases();
        d.plHayImg = false; d.pcTipoPV = oPedidosCab.getTipoPV(); d.pcPV = oPedidosCab.getPV(); d.pcTipoTR = oPedidosCab.getTipoTR(); d.pcTR = oPedidosCab.getTR();
        d.pcTienePrese = "0"; d.pcGesCAM = oAgente.getCAM(); d.pcProvNota = ""; d.plSWFR = false; d.pcTarifaMin = oAgente.getTarifaMin();
        d.pcPreMinimo = oAgente.getPreMinimo(); d.pdDtoQto = oPedidosCab.getDtoQto(); d.pcNoVendido = "0"; d.plFicha = true;
        d.pcShEmpresa = "1"; d.pcshDelegacion = "2"; d.pcAgeVar = oAgente.getVAR(); d.pcExclusivo = "0";
        if (linea == null) {
            d.pcModi = "0"; d.piLinea = 0; d.piSubLinea = 0; d.plYaGrabada = false; d.plSRCDLin = false;
            d.piUndAntes = 0; d.pdCanAntes = 0; d.pdPreAntes = 0; d.pdDtoAntes = 0; d.pcRecuAntes = "";
        } else {
            d.pcModi = "1"; d.piLinea = linea.getLinea(); d.piSubLinea = 0; d.plYaGrabada = true; d.plSRCDLin = false; d.oPedidosLin = linea;
            d.pdCanAntes = linea.getCan(); d.pdPreAntes = linea.getPrecio(); d.pdDtoAntes = linea.getDto(); d.pcRecuAntes = linea.getRecu();
        }
        d.show(act.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private Dialog dialogo(ArtiDialogFragment d) {
        return d.getDialog();
    }

    @Test
    public void nuevaLineaSeDevuelveRellena() {
        ArtiDialogFragment d = abre("A1", 1, null);
        Dialog dl = dialogo(d);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("DES " + ((TextView) dl.findViewById(R.id.tvDescripcion)).getText() + " PREC " + ((EditText) dl.findViewById(R.id.editText7)).getText());
        int[] ids={R.id.editText1,R.id.editText2,R.id.editText3,R.id.editText4,R.id.editText5,R.id.editText6,R.id.editText7,R.id.editText8};
        for (int id: ids) { View v=dl.findViewById(id); System.out.println(act.getResources().getResourceEntryName(id)+" vis="+(v.getVisibility()==View.VISIBLE)+" en="+v.isEnabled()+" foc="+v.isFocused()+" txt="+((EditText)v).getText()); }
        System.out.println("FOCUS " + dl.getCurrentFocus());
        ((EditText) dl.findViewById(R.id.editText5)).setText("4");
        dl.findViewById(R.id.btnaceptar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Dialog ult = ShadowDialog.getLatestDialog();
        System.out.println("LAST " + ult + " " + (ult != null && ult.findViewById(R.id.tvMsj1) != null ? ((TextView) ult.findViewById(R.id.tvMsj1)).getText() : ""));
        if (ult instanceof android.app.AlertDialog) System.out.println("ALERT " + shadowOf((android.app.AlertDialog) ult).getTitle() + " / " + shadowOf((android.app.AlertDialog) ult).getMessage());
        System.out.println("RESP " + respuestas.size());
        for (Object[] r : respuestas) {
            PedidosLin l = (PedidosLin) r[1];
            System.out.println(r[0] + " can " + l.getCan() + " pre " + l.getPrecio() + " dto " + l.getDto() + " " + r[2] + r[3]);
        }
    }
}
