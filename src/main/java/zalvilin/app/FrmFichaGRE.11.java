package zalvilin.app;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.Locale;

import zalvilin.adapters.ArtListAdapter;
import zalvilin.bbdd.GestorAgente;
import zalvilin.bbdd.GestorAlmaWW;
import zalvilin.bbdd.GestorAlmaWWTRZ;
import zalvilin.bbdd.GestorAlmacen;
import zalvilin.bbdd.GestorAlmacenTRZ;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorArtiDat;
import zalvilin.bbdd.GestorAuditoria;
import zalvilin.bbdd.GestorAuditoriaGPS;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorCliente;
import zalvilin.bbdd.GestorGeneral;
import zalvilin.bbdd.GestorNECli;
import zalvilin.bbdd.GestorOfertas;
import zalvilin.bbdd.GestorOrdRutas;
import zalvilin.bbdd.GestorPedCAB;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorPedLinTRZ;
import zalvilin.bbdd.GestorPromExt;
import zalvilin.bbdd.GestorRenta;
import zalvilin.bbdd.GestorResiduos;
import zalvilin.bbdd.GestorTmpIvas;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.Agente;
import zalvilin.beans.ArtiDat;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.TabRenta;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

public class FrmFichaGRE extends Fragment implements
        View.OnClickListener, ScrollViewListener,
        ArtiDialogFragment.onSubmitListener {

    //region Variables
    private SQLiteDatabase db;

    private GestorBD myBDAdapter;

    private GestorGeneral gestorGEN;
    private GestorAgente gestorAGE;
    private GestorCliente gestorCLI;
    private GestorNECli gestorNECli;
    private GestorArt gestorART;
    private GestorArtiDat gestorARTDAT;
    private GestorPedCAB gestorPEDCAB;
    private GestorPedLIN gestorPEDLIN;
    private GestorPedLinTRZ gestorPEDLINTRZ;
    private GestorTmpIvas gestorTMPIVAS;
    private GestorOfertas gestorOFERTA;
    private GestorPromExt gestorPROMEXT;
    private GestorResiduos gestorTR;
    private GestorAuditoria gestorAUDI;
    private GestorAuditoriaGPS gestorAUDIGPS;
    private GestorOrdRutas gestorORDRUT;
    private GestorAlmacen gestorALMA;
    private GestorAlmacenTRZ gestorALMATRZ;
    private GestorAlmaWW gestorALMAWW;
    private GestorAlmaWWTRZ gestorALMAWWTRZ;
    private GestorTmpONE gestorONE;
    private GestorRenta gestorRENTA;

    private General oGeneral;
    private Agente oAgente;
    private Cliente oCliente;
    private PedidosCab oPedidosCab;
    private PedidosLin oPedidosLin;
    private Articulo oArticulo;
    private ArtiDat oArtiDat;
    private TabRenta oTabRenta;

    /**
     * These values are static, so every instance of this fragment shares them and the last call to
     * leeParametros wins.
     */
    private static String pcShURL;
    private static String pcShEmpresa;
    private static String pcshDelegacion;
    private static String pcShLicencia;
    private static String pcShPedido;
    private String pcCli;
    private String pcClasesCLI;
    
    private int piDeciCan;
    private int piDeciPre;
    private int piDeciDto;

    private boolean plshServicioGPS = false;
    boolean plFichaModifica;
    private boolean plTieneWS;
    private boolean plDesFicha;

    private int piDE;

    private Dialog customDialog = null;
    private Dialog customDialog3 = null;

    int piSize = 0;
    boolean plYapulsado = false;
    boolean plYaAviso = false;
    boolean plArtRepe = false;
    //endregion

    // Oculta teclado
    public void OcultaTeclado() {
        // Keeps the keyboard hidden for this window from now on, not just for the current focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();

        /*
         * If no view is focused, an NPE will be thrown
         */
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    public boolean AbrirBD() {
        try {
            // myBDAdapter is assigned before getWritableDatabase, so it is set even when opening
            // the database fails.
            myBDAdapter = new GestorBD(getActivity());
            db =  myBDAdapter.getWritableDatabase();
            return true;
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Each gestor wraps the db handle from AbrirBD, so that method must run first. A failure
     * partway through is only toasted, which leaves the later gestores null.
     */
    private void CargaGestores() {
        try {
            gestorGEN = new GestorGeneral(db);
            gestorAGE = new GestorAgente(db);
            gestorCLI = new GestorCliente(db);
            gestorNECli = new GestorNECli(db);
            gestorART = new GestorArt(db);
            gestorPEDCAB = new GestorPedCAB(db);
            gestorPEDLIN = new GestorPedLIN(db);
            gestorPEDLINTRZ = new GestorPedLinTRZ(db);
            gestorTMPIVAS = new GestorTmpIvas(db);
            gestorOFERTA = new GestorOfertas(db);
            gestorPROMEXT = new GestorPromExt(db);
            gestorTR = new GestorResiduos(db);
            gestorAUDI = new GestorAuditoria(db);
            gestorAUDIGPS = new GestorAuditoriaGPS(db);
            gestorORDRUT = new GestorOrdRutas(db);
            gestorALMA = new GestorAlmacen(db);
            gestorALMATRZ = new GestorAlmacenTRZ(db);
            gestorALMAWW = new GestorAlmaWW(db);
            gestorALMAWWTRZ = new GestorAlmaWWTRZ(db);
            gestorONE = new GestorTmpONE(db);
            gestorARTDAT = new GestorArtiDat(db);
            gestorRENTA = new  GestorRenta(db);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "" + e, Toast.LENGTH_SHORT).show();
        }
    }

    public void leeParametros() {
        SharedPreferences preferences = getActivity().getSharedPreferences("parametros", Context.MODE_PRIVATE);

        pcShEmpresa = preferences.getString("empresa", "");
        pcshDelegacion = preferences.getString("delegacion", "");
        plshServicioGPS = preferences.getBoolean("sdGPS", false);
        pcShLicencia = preferences.getString("licencia", "");
        plYaAviso = preferences.getBoolean("avisoficha", false);
        plFichaModifica = preferences.getBoolean("ModFicha", false);
        pcShURL = "http://" + preferences.getString("externa", "") + ":" +
                preferences.getString("puertoWS", "") +
                preferences.getString("nombreWS", "/wsa/wsa1");
        plTieneWS = preferences.getBoolean("tieneWS", false);
        plDesFicha = preferences.getBoolean("fichaDes", false);
    }

    /**
     * Must run after CargaGestores and before CargaAgente, which reads the agent code from
     * oGeneral.
     */
    private boolean CargaGenerales() {
        try {
            oGeneral = gestorGEN.leeGeneral();
            piDeciCan = oGeneral.getDeciCan();
            piDeciDto = oGeneral.getDeciDto();
            piDeciPre = oGeneral.getDeciPre();
            return true;
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private boolean CargaAgente() {
        try {
            // Returns false both when the read fails and when no agent is found.
            oAgente = gestorAGE.leeAgente(oGeneral.getAge());
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return oAgente != null;
    }

    private void  CargaTabRenta() {
        try {
            // oTabRenta stays null when the rent table does not exist.
            if (gestorRENTA.HayTabla()) {
                oTabRenta = gestorRENTA.leeTabRenta();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "CargaRenta() " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private boolean CargaCliente() {
        try {
            // piDE is passed as its decimal text.
            oCliente = gestorCLI.leeCliente(pcCli, String.format(Locale.getDefault(), "%d", piDE));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return oCliente != null;
    }

    /**
     * No exception handling here, so errors from gestorCLI reach the caller.
     */
    private void CargaClasesCLI() {
        GestorCliente gestorCLI = this.gestorCLI;
        pcClasesCLI = gestorCLI.ClasesCliStringBuscar(gestorCLI.ClasesCliente(pcCli,piDE));
    }

    /**
     * Returns false both on an error and when no order matches.
     */
    private boolean leePedido(String ceje, int cser, String cced, int cage, int cnum, float cpcc) {
        try {
            oPedidosCab = gestorPEDCAB.leePedido(ceje, cser, cced, cage, cnum, cpcc);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return oPedidosCab != null;
    }

    private boolean leeArt(String cArt, String cPre) {
        try {
            oArticulo = gestorART.leeArt(cArt, cPre, true);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return oArticulo != null;
    }

    /**
     * Returns the number of rows, not the value in the first column. An empty result gives 0. An
     * error while moving the cursor gives -1, but an invalid query throws from rawQuery before the
     * try and is not caught.
     */
    public int ExecuteScalar(String squery) {
        Cursor mycursor = db.rawQuery(squery, null);

        try {
            int n = 0;
            if (mycursor.moveToFirst()) {
                do{
                    n++;
                }while(mycursor.moveToNext());
            }
            mycursor.close();
            return n;
        } catch (Exception e) {
            mycursor.close();
            return -1;
        }
    }

    /**
     * Requires AbrirBD to have run, because myBDAdapter is dereferenced without a null check. The
     * database is closed before the activity finishes with RESULT_OK.
     */
    private void Salida() {
        if (db != null) db.close();
        myBDAdapter.close();

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private boolean TienePrese(String Articulo) {
        boolean lTienePrese = false;
        // Codes are looked up in their 10-character padded form, so the caller may pass the code
        // unpadded.
        Articulo = MdShared.LPAD(Articulo,10);
        lTienePrese = gestorART.TienePrese(Articulo);
        return lTienePrese;
    }

    /**
     * Sums both quantities and formats the total; the result ends in '*' when both are nonzero.
     * With tamano 7 and decimales 2, 3 and 2.5 give "5,50*", and -4 and 0 give "-4,00" with no
     * star. tamano must not exceed 7 and decimales must not exceed 5, or substring throws.
     */
    private String fFormataCanArt(Float buscacan, float piTCan, int tamano, int decimales) {
        String nume, deci, cant;
        float entera, numero;
        int n;
        boolean plEnvShSET = false;
        boolean plNegativo = false;

        if (buscacan != 0 && piTCan != 0) plEnvShSET = true;
        numero = (buscacan + piTCan);
        if (numero < 0) {
            numero = (0 - numero);
            plNegativo = true;
        }
        entera = (int) numero;
        n = 7;
        nume = MdShared.RPAD(String.format(Locale.getDefault(),"%7d", (int) entera),n); // Ajustamos a 7 caracteres
        nume = nume.substring(0, tamano).trim();
        n = tamano;
        cant = MdShared.LPAD(nume, n); // Ajustamos a tamano caracteres con desplazamiento a la dere
        // The fraction is printed with five digits and the "0." or "0," prefix is cut off by
        // substring(2), so the output always uses ',' whatever the locale. For example, 0.5
        // becomes "50000", and with decimales 2 that gives "50".
        deci = String.format(Locale.getDefault(), "%.5f", (numero - entera));
        deci =  (MdShared.RPAD(deci.substring(2,deci.length()), 5)).substring(0, decimales);
        if (decimales != 0) cant = cant + ',' + deci;
        // The sign is dropped at the start and put back here in front of the trimmed text. This
        // way the padding never sits between the '-' and the digits.
        if (plNegativo) cant = "-" + cant.trim();
        if (plEnvShSET) cant = cant.trim() + '*';
        return cant;
    }

    /**
     * Same layout as fFormataCanArt but for a single value and without the '*' mark. cligno is
     * always empty, so the return value is just cant.
     */
    private String fFormataCan(Float cNume, int tamano,  int decimales) {
        String nume, deci, cant;
        float entera, numero;
        String cligno = "";
        int n;
        boolean plEnvShSET = false;

        numero = cNume;
        if (numero < 0) {
            numero= (0 - numero);
            plEnvShSET = true;
        }

        entera = (int) numero;
        n = 7;
        nume = MdShared.RPAD(String.format(Locale.getDefault(),"%7d", (int) entera),n); // Ajustamos a 7 caracteres
        nume = nume.substring(0, tamano).trim();
        n = tamano;
        cant = MdShared.LPAD(nume, n); // Ajustamos a tamano caracteres con desplazamiento a la dere
        deci = String.format(Locale.getDefault(), "%.5f", (numero - entera));
        deci = (MdShared.RPAD(deci.substring(2,deci.length()),5)).substring(0, decimales);
        if (decimales != 0) cant = cant + ',' + deci;
        if (plEnvShSET) cant = "-" + cant.trim();
        return cligno + cant;
    }

    private int StringToInteger(String str) {
        int numero = 0;
        try {
            str = str.trim();
            // Commas become dots, so "3,5" turns into "3.5". parseInt rejects that and the result
            // is 0, so only whole numbers survive. str must not be null, because only
            // NumberFormatException is caught.
            str = str.replace(",", ".");
            numero = Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            // Valor no numérico: se devuelve 0
        }
        return numero;
    }

    private float StringToFloat(String str) {
        float numero = 0;
        try {
            str = str.trim();
            // Accepts either decimal mark, so "3,5" and "3.5" both give 3.5. Unparseable text
            // gives 0. A null str is not caught here.
            str = str.replace(",", ".");
            numero = Float.parseFloat(str);

        } catch (NumberFormatException NF) {
            // Valor no numérico: se devuelve 0
        }
        return numero;
    }

    private String FloatToString (float numero, int deciCan) {
        String pcCantidad = "";
        // "%f" always prints six decimals, whatever the value of deciCan. In a comma locale, 2.5
        // comes out as "2,500000" and the replace turns it into "2.500000".
        pcCantidad = String.format(Locale.getDefault(),"%f", numero);
        pcCantidad = pcCantidad.replace(",", ".");
        return pcCantidad;
    }

    public void  AvisoChulo(String titulo, String msj1, String msj2) {
        customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the Aceptar button is the only way to dismiss it. The yes/no buttons
        // are hidden.
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialogo_comun);
        ((TextView) customDialog.findViewById(R.id.tvTitulo)).setText(titulo);
        ((TextView) customDialog.findViewById(R.id.tvMsj1)).setText(msj1);
        ((TextView) customDialog.findViewById(R.id.tvMsj2)).setText(msj2);

        LinearLayout lyBtYN = customDialog.findViewById(R.id.lyBtYN);
        LinearLayout lyBtAcep = customDialog.findViewById(R.id.lyBtAcep);

        ((TextView) customDialog.findViewById(R.id.tvMsj1 )).setText(msj1);

        lyBtYN.setVisibility(View.GONE);
        lyBtAcep.setVisibility(View.VISIBLE);

        Button btAceptar = customDialog.findViewById(R.id.btAceptar);
        btAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    public void dialogoAviso(String pcCaption, String pcMsj1, String pcMsj2, ArtListAdapter adaptador) {
        customDialog3 = null;

        customDialog3 = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        customDialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable. Aceptar is the only way to close it, and that also records the notice in
        // the preferences.
        customDialog3.setCancelable(false);
        customDialog3.setContentView(R.layout.dialgo_avisofi);

        ((TextView) customDialog3.findViewById(R.id.tvTitulo)).setText(pcCaption);
        ((TextView) customDialog3.findViewById(R.id.tvMsj1)).setText(pcMsj1);
        ((TextView) customDialog3.findViewById(R.id.tvMsj2)).setText(pcMsj2);

        // Rellenamos Listview
        ListView listView =  customDialog3.findViewById(R.id.listView1);
        // Le pasamos el adaptador creado con los datos
        listView.setAdapter(adaptador);
        ((TextView)customDialog3.findViewById(R.id.textView2)).setText("(" + piSize + ")");
        LinearLayout lyReferencias = customDialog3.findViewById(R.id.lyreferencias);
        // piSize must be set before this method is called. A value of 0 hides the references
        // block, and the count is also shown in textView2.
        if (piSize ==0)
            lyReferencias.setVisibility(View.GONE);

        LinearLayout lyBtAcep = customDialog3.findViewById(R.id.lyBtAcep);

        ((TextView) customDialog3.findViewById(R.id.tvMsj1 )).setText(pcMsj1);

        lyBtAcep.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ArtListAdapter adapter = (ArtListAdapter)adapterView.getAdapter();
                String pcCod = adapter.getCodigo(i);
                String pcPrese = String.valueOf(adapter.getPress(i));

                // Rows with a blank code or presentation, and "NOINFO" rows, do nothing when
                // tapped.
                if (pcCod.trim().equals("") || pcPrese.trim().equals("") || pcCod.trim().equals("NOINFO")) return;

                // Taps only act when ModFicha was false when the parameters were read.
                if (!plFichaModifica) {

                    if (gestorART.Existe(pcCod,pcPrese)) {
                        ComprobarArt(pcShPedido);

                        // plArtRepe is read only after ComprobarArt(pcShPedido) has run. pcPrese
                        // must be numeric for the parseInt below.
                        if (!plArtRepe) {
                            DialogoLin2("","",0,0,pcCod,Integer.parseInt(pcPrese));
                        }else {
                            NoRepeArt();
                            plYapulsado = false;
                        }
                    } else {
                        AvisoChulo("","Articulo no existe","");
                    }
                }
            }
        });
        Button btAceptar = customDialog3.findViewById(R.id.btAceptar);
        btAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes "avisoficha" to the preferences and sets the field as well, so both stay
                // in step. leeParametros loads the same key into plYaAviso.
                siAvisoShared(true);
                plYaAviso = true;
                customDialog3.dismiss();
            }
        });
        customDialog3.show();
    }

    private void siAvisoShared(boolean siAviso) {
        final SharedPreferences settings = getActivity().getSharedPreferences("parametros", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is on disk before the dialog closes.
        settings.edit().putBoolean("avisoficha", siAviso).commit();
    }

    private boolean leeArtDat(String cArt, String cPre) {
        try {
            oArtiDat = gestorARTDAT.leer(cArt, cPre);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return oArtiDat != null;
    }

    private void AnulaLineaTeleventa(int age, int eje) {
        try {
            // Only televenta lines marked "1" are removed. If QuitaLin throws, Renumera is skipped
            // and the error is only shown as a toast.
            if (oPedidosLin.getTeleventa().trim().equals("1")) {
                gestorPEDLIN.QuitaLin(pcShPedido,age, eje, oPedidosLin.getEje(), oPedidosLin.getSer(),
                        oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum());
                gestorPEDLIN.Renumera(pcShPedido ,oPedidosLin.getEje(), oPedidosLin.getSer(),
                        oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum());
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
