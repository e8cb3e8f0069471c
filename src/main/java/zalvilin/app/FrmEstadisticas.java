/*
 * Shows a client's purchase statistics as one text row per article and presentation and, on
 * request, the client's monthly sales and gifts fetched from the central web service. onCreate
 * reads the extras, picks the initial order from the saved parameters and loads the list through
 * CargaEstadisticas; the spinner calls it again whenever the order changes. The Plus button runs
 * VentasRegalos, which starts a WSVentasRegalos task with this activity as its listener. The task
 * answers through FinalCorrectoVR or FinalErrorVR, and both write into tvVentas.
 */
package zalvilin.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import zalvilin.WeService.WSVentasRegalos;
import zalvilin.bbdd.GestorBD;
import zalvilin.beans.InfoCli;
import zalvilin.beans.MdShared;

/**
 * Las estadisticas de un cliente (extras Cliente, DE, NomF, Prov): cada articulo que ha comprado
 * con su ultima compra y lo comprado, en el orden elegido; y con Ventas/Regalos, sus ventas mes a
 * mes de este ano y el anterior y sus regalos, que da el servicio web (WSVentasRegalos).
 */
public class FrmEstadisticas extends Activity implements WSVentasRegalos.AsyncResponseVR {

    private static final String[] ORDEN = {"Codigo", "Descripcion", "Familia/Subfamilia", "Ultima compra"};
    /**
     * Each entry matches the ORDEN label and spinner position at the same index. The numbers are
     * SELECT column positions: 3, 1, 2 sorts by description, then article and presentation, and 6,
     * 7 are family and subfamily.
     */
    private static final String[] ORDER_BY = {"1, 2", "3, 1, 2", "6, 7, 1, 2", "4 DESC, 1, 2"};
    private static final String[] MESES = {"Ene", "Feb", "Mar", "Abr", "May", "Jun", "Jul", "Ago", "Sep", "Oct", "Nov", "Dic"};

    private String pcCli, pcProv;
    private int piDE;
    private TextView tvVentas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_estadisticas);
        setTitle("Estadisticas");
        Bundle extras = getIntent().getExtras();
        pcCli = extras.getString("Cliente");
        piDE = extras.getInt("DE");
        // A missing Prov becomes empty, which selects the EstCli query; any other value selects
        // NEstCli filtered by that supplier.
        pcProv = extras.getString("Prov") == null ? "" : extras.getString("Prov").trim();
        ((TextView) findViewById(R.id.textView26)).setText(pcCli.trim() + "/" + piDE + " " + extras.getString("NomF"));
        tvVentas = findViewById(R.id.tvVentas);

        // La ordenacion inicial es la de los parametros, como en FrmPEP: gana la ultima marcada
        SharedPreferences prefs = getSharedPreferences("parametros", Context.MODE_PRIVATE);
        // The checks run in order and each overwrites the last, so with both desest and ultest set
        // the list opens sorted by last purchase.
        int piOrden = 0;
        if (prefs.getBoolean("desest", false)) piOrden = 1;
        if (prefs.getBoolean("famest", false)) piOrden = 2;
        if (prefs.getBoolean("ultest", false)) piOrden = 3;
        Spinner sp = findViewById(R.id.spinner1);
        sp.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ORDEN));
        sp.setSelection(piOrden);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CargaEstadisticas(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        CargaEstadisticas(piOrden);

        findViewById(R.id.btnPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VentasRegalos();
            }
        });
        findViewById(R.id.btnSalir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Lee de EstCli (o de NEstCli si el documento es de un proveedor) los articulos del cliente. */
    private void CargaEstadisticas(int piOrden) {
        String sql = pcProv.equals("")
                ? "SELECT E.fcEstArt, E.fiEstPre, A.fcArtDes, MAX(E.fcEstFecha), SUM(E.fdEstCan), A.fiArtFam, A.fiArtSubf"
                + " FROM EstCli E LEFT JOIN Articulos A ON A.fcArtCodigo = E.fcEstArt AND A.fiArtPrese = E.fiEstPre"
                + " WHERE E.fcEstCli = ? AND E.fiEstDE = ? GROUP BY E.fcEstArt, E.fiEstPre"
                : "SELECT E.fcNEstArt, E.fiNEstPre, A.fcArtDes, MAX(E.fcNEstFecha), SUM(E.fdNEstCan), A.fiArtFam, A.fiArtSubf"
                + " FROM NEstCli E LEFT JOIN Articulos A ON A.fcArtCodigo = E.fcNEstArt AND A.fiArtPrese = E.fiNEstPre"
                + " WHERE E.fcNEstCli = ? AND E.fiNEstDE = ? AND E.fcNEstProv = ? GROUP BY E.fcNEstArt, E.fiNEstPre";
        // The argument count follows the chosen query: two placeholders for EstCli, three for
        // NEstCli.
        String[] args = pcProv.equals("") ? new String[]{pcCli, String.valueOf(piDE)} : new String[]{pcCli, String.valueOf(piDE), pcProv};
        ArrayList<String> filas = new ArrayList<>();
        GestorBD gestorBD = new GestorBD(this);
        SQLiteDatabase db = gestorBD.getWritableDatabase();
        // ORDER BY is appended after GROUP BY, and piOrden must be 0 to 3 to index ORDER_BY.
        Cursor c = db.rawQuery(sql + " ORDER BY " + ORDER_BY[piOrden], args);
        while (c.moveToNext()) {
            String f = c.isNull(3) ? "" : c.getString(3).trim();
            // Las fechas de las estadisticas van como AAAAMMDD
            if (f.length() == 8) f = f.substring(6, 8) + "/" + f.substring(4, 6) + "/" + f.substring(0, 4);
            // The quantity is the sum over all of the article's rows, formatted with two decimals
            // by MdShared.fFormataVer and then trimmed.
            filas.add(c.getString(0).trim() + "/" + String.format(Locale.getDefault(), "%03d", c.getInt(1)) + " "
                    + (c.isNull(2) ? "" : c.getString(2).trim()) + "\n  Ult: " + f + "  Cant: " + MdShared.fFormataVer(c.getFloat(4), 2).trim());
        }
        c.close();
        gestorBD.close();
        ((ListView) findViewById(R.id.listView1)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, filas));
    }

    /** Pide al servicio web de la central las ventas y regalos del cliente. */
    private void VentasRegalos() {
        SharedPreferences p = getSharedPreferences("parametros", Context.MODE_PRIVATE);
        // nombreWS falls back to /wsa/wsa1 when unset; host and port fall back to empty text.
        String url = "http://" + p.getString("externa", "") + ":" + p.getString("puertoWS", "") + p.getString("nombreWS", "/wsa/wsa1");
        int piEmp, piDel;
        try {
            // An empty or non-numeric empresa throws here, so the toast is shown and no request is
            // made; delegacion defaults to 0.
            piEmp = Integer.parseInt(p.getString("empresa", "").trim());
            piDel = Integer.parseInt(p.getString("delegacion", "0").trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Empresa y delegacion han de ser numeros", Toast.LENGTH_LONG).show();
            return;
        }
        tvVentas.setVisibility(View.VISIBLE);
        tvVentas.setText("Consultando ventas y regalos...");
        WSVentasRegalos ws = new WSVentasRegalos(this, url, piEmp, piDel, p.getString("licencia", ""), pcCli, piDE);
        // The listener is set before execute so the task has somewhere to deliver its answer.
        ws.respuestaWS = this;
        ws.execute();
    }

    @Override
    public void FinalCorrectoVR(ArrayList<InfoCli> output_Ventas, ArrayList<InfoCli> output_Regalos) {
        // Fixed widths line the columns up: a four-wide, left-aligned month, then two
        // right-aligned, twelve-wide amounts with two decimals. So 1234.5 prints as 1234.50 padded
        // on the left, using the device locale's decimal separator.
        StringBuilder t = new StringBuilder(String.format(Locale.getDefault(), "%-4s %12s %12s", "Mes", "Anterior", "Actual"));
        for (InfoCli v : output_Ventas) {
            for (int m = 0; m < 12; m++) {
                // For month m, the Anterior column takes importe m and the Actual column takes
                // importe 13 + m, so January pairs 0 with 13. Importe 12 is printed after the
                // twelve months as A mes.
                t.append(String.format(Locale.getDefault(), "\n%-4s %12.2f %12.2f", MESES[m], v.getImporte(m), v.getImporte(13 + m)));
            }
            t.append(String.format(Locale.getDefault(), "\n%-4s %12.2f", "A mes", v.getImporte(12)));
        }
        if (output_Ventas.isEmpty()) t.append("\nSin ventas");
        t.append("\nRegalos (PI / PE, este ano y el anterior)");
        for (InfoCli r : output_Regalos) {
            // Each of the four totals adds twelve consecutive importes, starting at 0, 12, 25 and
            // 37, and they are printed in that order.
            float pi = 0, piAnt = 0, pe = 0, peAnt = 0;
            for (int m = 0; m < 12; m++) {
                pi += r.getImporte(m);
                piAnt += r.getImporte(12 + m);
                pe += r.getImporte(25 + m);
                peAnt += r.getImporte(37 + m);
            }
            t.append(String.format(Locale.getDefault(), "\n%s %s: PI %.2f / %.2f  PE %.2f / %.2f",
                    r.getcKey().trim(), r.getcNom().trim(), pi, piAnt, pe, peAnt));
        }
        if (output_Regalos.isEmpty()) t.append("\nSin regalos");
        // Replaces the progress text set in VentasRegalos.
        tvVentas.setText(t.toString());
    }

    @Override
    public void FinalErrorVR(String output) {
        // The error text also replaces the progress message, and tvVentas stays visible.
        tvVentas.setText("Sin conexion con la central: " + output);
    }
}
