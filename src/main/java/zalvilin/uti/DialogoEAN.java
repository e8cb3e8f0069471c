/*
 * onCreateDialog first runs Analiza, which splits pcLeido into aDatos, pdPeso and piUnd and checks
 * the result against the line. It then shows either the lot, weight and dates with Yes and No, or
 * the reason the label was refused with only Accept. Yes writes those values to TmpONE through
 * gestorONE, while No and Accept both answer "Cancelar". db, gestorONE, mListener, pcLeido and
 * pcYaArticulo must be assigned before showing, as nothing here creates them.
 */
package zalvilin.uti;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import zalvilin.app.R;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.TmpONE;

/**
 * Etiqueta GS1-128 leida en la cantidad de un articulo pesado: saca de pcLeido el codigo (01/02),
 * el lote (10), las fechas de fabricacion (11), envasado (13), consumo preferente (15) y
 * caducidad (17), el peso neto (310n, kilos con n decimales) y las unidades (30/37). Los
 * elementos de largo variable acaban en el separador GS o en el siguiente "(", si la etiqueta
 * viene con los identificadores entre parentesis. Si la etiqueta es del articulo (o su codigo no
 * esta en CODBARR) y trae lo que pcGenTRZObli pide, Aceptar guarda el lote en TmpONE y contesta
 * "LeeBarras" con el; si no, solo deja salir con "Cancelar".
 */
public class DialogoEAN extends DialogFragment {

    public interface onSubmitListener {
        void setOnSubmitListener(String pcAccion, TmpONE oONE, int piOpcion);
    }

    /**
     * Receives "LeeBarras" with the stored TmpONE row and its index, or "Cancelar" with null and
     * 0; the dialog never dismisses itself.
     */
    public onSubmitListener mListener;
    public String pcLeido;
    public String pcYaArticulo;
    public int piYaPress;
    public SQLiteDatabase db;
    /**
     * Positions 0 to 4 mark the lot (10), expiry (17), best before (15), packing (13) and
     * manufacture (11) as required with "1"; positions beyond the string's length, or a null
     * string, require nothing.
     */
    public String pcGenTRZObli = "";
    public int piDeciCan;
    public GestorTmpONE gestorONE;
    public General oGeneral;
    public String pcLoteAnt;

    /**
     * ASCII group separator: it ends a variable-length element in raw GS1 data and is skipped
     * between elements.
     */
    private static final char GS = '\u001D';
    /**
     * Element values keyed by identifier; a repeated identifier keeps its last value. Any 310n
     * weight is stored under "3100" and its decimal digit under "310".
     */
    private final Map<String, String> aDatos = new LinkedHashMap<>();
    private float pdPeso;
    private int piUnd;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_comun);
        TextView tvTitulo = (TextView) dialog.findViewById(R.id.tvTitulo);
        TextView tvMsj1 = (TextView) dialog.findViewById(R.id.tvMsj1);
        TextView tvMsj2 = (TextView) dialog.findViewById(R.id.tvMsj2);

        String lcError = Analiza();
        tvTitulo.setText("Lectura de etiqueta");
        if (lcError.equals("")) {
            tvMsj1.setText("Lote " + Dato("10") + "  Peso " + MdShared.fFormataVer(pdPeso, piDeciCan)
                    + (piUnd != 0 ? "  Unidades " + piUnd : ""));
            tvMsj2.setText("Caducidad " + Dato("17") + "  Consumo " + Dato("15") + "  Envasado " + Dato("13") + "  Fabricacion " + Dato("11"));
            dialog.findViewById(R.id.lyBtAcep).setVisibility(View.GONE);
        } else {
            tvMsj1.setText(lcError);
            tvMsj2.setText(pcLeido);
            dialog.findViewById(R.id.lyBtYN).setVisibility(View.GONE);
        }
        ((Button) dialog.findViewById(R.id.btSi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the label's code, lot, four dates, serial (21), weight and units with
                // marker "E"; the returned index is read back to hand the caller the saved row.
                int liInd = gestorONE.Graba(pcYaArticulo, piYaPress, Dato("01"), Dato("10"), Dato("17"), Dato("15"), Dato("13"),
                        Dato("11"), Dato("21"), pdPeso, piUnd, "E");
                mListener.setOnSubmitListener("LeeBarras", gestorONE.leeInd(liInd), liInd);
            }
        });
        View.OnClickListener salir = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.setOnSubmitListener("Cancelar", null, 0);
            }
        };
        dialog.findViewById(R.id.btNo).setOnClickListener(salir);
        dialog.findViewById(R.id.btAceptar).setOnClickListener(salir);
        return dialog;
    }

    /** Descompone la etiqueta; devuelve "" si vale para la linea o el motivo por el que no. */
    private String Analiza() {
        // A null read becomes empty, skips the loop and ends as "La etiqueta no trae el peso".
        String lc = pcLeido == null ? "" : pcLeido.trim();
        // The first character alone decides the layout: then either every element is in
        // parentheses or none is.
        boolean parentesis = lc.startsWith("(");
        int i = 0;
        while (i < lc.length()) {
            if (lc.charAt(i) == GS) { i++; continue; }
            if (parentesis) {
                // Parenthesised form: the identifier sits between "(" and ")", and its value runs
                // up to the next "(" or the end. For "(3103)001250(10)L5" this stores "3100" =
                // "001250", "310" = "3" and "10" = "L5".
                if (lc.charAt(i) != '(' || lc.indexOf(')', i) < 0) return "Etiqueta no reconocida";
                String ai = lc.substring(i + 1, lc.indexOf(')', i));
                int desde = lc.indexOf(')', i) + 1, hasta = lc.indexOf('(', desde);
                if (hasta < 0) hasta = lc.length();
                aDatos.put(Clave(ai), lc.substring(desde, hasta).trim());
                if (ai.startsWith("310")) aDatos.put("310", ai.substring(3));
                i = hasta;
                continue;
            }
            // Raw form: a two-digit identifier, then a fixed length or, for -1, everything up to
            // the next GS or the end.
            String ai = lc.length() >= i + 2 ? lc.substring(i, i + 2) : "";
            int largo;
            switch (ai) {
                case "00": largo = 18; break;
                case "01": case "02": largo = 14; break;
                case "11": case "13": case "15": case "17": largo = 6; break;
                case "10": case "21": case "30": case "37": largo = -1; break;
                // Only 310n is accepted: the fourth digit is the number of weight decimals, i
                // moves past the two extra digits, and six digits follow. "3102000750" gives "310"
                // = "2" and "3100" = "000750".
                case "31":
                    if (lc.length() < i + 4 || lc.charAt(i + 2) != '0') return "Etiqueta no reconocida";
                    aDatos.put("310", lc.substring(i + 3, i + 4));
                    ai = "3100";
                    largo = 6;
                    i += 2;
                    break;
                default: return "Etiqueta no reconocida";
            }
            i += 2;
            int fin = largo > 0 ? i + largo : (lc.indexOf(GS, i) < 0 ? lc.length() : lc.indexOf(GS, i));
            if (fin > lc.length()) return "Etiqueta incompleta";
            aDatos.put(Clave(ai), lc.substring(i, fin));
            i = fin;
        }
        if (aDatos.containsKey("3100")) {
            // Weight is the digits divided by 10 to the power of the decimals, rounded to
            // piDeciCan: "001250" with 3 decimals gives 1.25.
            int liDec = Integer.parseInt(aDatos.get("310"));
            pdPeso = MdShared.Redondea(Long.parseLong(aDatos.get("3100")) / (float) Math.pow(10, liDec), piDeciCan);
        }
        // Units come from 30, or from 37 when 30 is missing, and are kept only if
        // MdShared.isNumerico accepts them with 0 decimals.
        String lcUnd = !Dato("30").equals("") ? Dato("30") : Dato("37");
        if (MdShared.isNumerico(lcUnd, 0)) piUnd = Integer.parseInt(lcUnd);

        String lcCodigo = !Dato("01").equals("") ? Dato("01") : Dato("02");
        if (!lcCodigo.equals("")) {
            // Looks the code up both as read and without leading zeros, so "08412345678905" also
            // matches a stored "8412345678905".
            String lcSinCeros = lcCodigo.replaceFirst("^0+", "");
            Cursor c = db.rawQuery("SELECT fcBarrArt, fiBarrPrese FROM CODBARR WHERE fcBarrCod = ? OR fcBarrCod = ?",
                    new String[]{lcCodigo, lcSinCeros});
            boolean lbOtro = false, lbSuyo = false;
            while (c.moveToNext()) {
                if (c.getString(0).trim().equals(pcYaArticulo.trim()) && c.getInt(1) == piYaPress) lbSuyo = true;
                else lbOtro = true;
            }
            c.close();
            // Refused only when the code is known and none of its rows is this article and
            // presentation; an unknown code passes.
            if (lbOtro && !lbSuyo) return "La etiqueta es de otro articulo";
        }
        if (pdPeso == 0) return "La etiqueta no trae el peso";
        String[] obligatorios = {"10", "17", "15", "13", "11"};
        String[] nombres = {"el lote", "la caducidad", "el consumo preferente", "el envasado", "la fabricacion"};
        for (int k = 0; k < obligatorios.length; k++) {
            if (pcGenTRZObli != null && pcGenTRZObli.length() > k && pcGenTRZObli.charAt(k) == '1' && Dato(obligatorios[k]).equals("")) {
                return "La etiqueta no trae " + nombres[k];
            }
        }
        return "";
    }

    /** Los pesos 3100-3109 se guardan bajo "3100"; el decimal, bajo "310". */
    private static String Clave(String ai) {
        return ai.startsWith("310") ? "3100" : ai;
    }

    private String Dato(String ai) {
        String lc = aDatos.get(ai);
        return lc == null ? "" : lc;
    }
}
