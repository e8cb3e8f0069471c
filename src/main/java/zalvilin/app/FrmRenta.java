/*
 * Reads every line of one document, left-joined to ARTIDAT by article and presentation to get its
 * cost price. In a single pass it computes each line's net sale and cost, adds them to running
 * totals and formats one text row per line. A final row carries the document totals, and Margen
 * turns any sale and cost pair into the margin text.
 */
package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import zalvilin.bbdd.GestorBD;
import zalvilin.beans.MdShared;

/**
 * La rentabilidad del documento (extras pedido, ejercicio, serie, centro, emisor, numero, tipo):
 * por linea, el importe de venta (cantidad por precio menos su descuento), el coste (cantidad por
 * el precio de coste de ARTIDAT) y el margen sobre la venta; al final, el del documento.
 */
public class FrmRenta extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_lista);
        Bundle b = getIntent().getExtras();
        String pcPed = b.getString("pedido");
        String pcSer = b.getString("serie");
        float pdNum = b.getFloat("numero");
        ((TextView) findViewById(R.id.tvTitulo)).setText("Rentabilidad " + b.getString("tipo") + " " + pcSer + "/" + MdShared.fFormataVer(pdNum, 0));

        ArrayList<String> filas = new ArrayList<>();
        float ldVenta = 0, ldCoste = 0;
        GestorBD gestorBD = new GestorBD(this);
        SQLiteDatabase db = gestorBD.getWritableDatabase();
        // The LEFT JOIN with IFNULL makes an article with no ARTIDAT row cost 0, so its line still
        // shows, with a 100% margin if it sells. The sender is trimmed and parsed as an integer,
        // so " 007" binds as "7".
        Cursor c = db.rawQuery("SELECT L.fcArticulo, L.fiPress, L.fdCan, L.fdPrecio, L.fcTDto, L.fdDto, IFNULL(D.fdDATPreC, 0)"
                + " FROM PedidosLin AS L LEFT JOIN ARTIDAT AS D ON D.fcDATCod = L.fcArticulo AND D.fiDATPres = L.fiPress"
                + " WHERE L.fcPed = ? AND L.fiEje = ? AND L.fcSer = ? AND L.fiCen = ? AND L.fiTer = ? AND L.fdNum = ? ORDER BY L.fiLinea",
                new String[]{pcPed, String.valueOf(b.getInt("ejercicio")), pcSer, String.valueOf(b.getInt("centro")),
                        String.valueOf(Integer.parseInt(b.getString("emisor").trim())), String.valueOf(pdNum)});
        while (c.moveToNext()) {
            float ldLinea = c.getFloat(2) * c.getFloat(3);
            // Discount type "I" subtracts quantity times the discount; any other type takes the
            // discount as a percentage. Quantity 10 at 2.5 gives 25: with "I" and a discount of
            // 0.5 that becomes 25 - 5 = 20, and with any other type and 10 it becomes 25 - 2.5 =
            // 22.5.
            ldLinea = "I".equals(c.getString(4)) ? ldLinea - c.getFloat(2) * c.getFloat(5) : ldLinea - ldLinea * c.getFloat(5) / 100;
            float ldCosteLin = c.getFloat(2) * c.getFloat(6);
            ldVenta += ldLinea;
            ldCoste += ldCosteLin;
            filas.add(c.getString(0).trim() + "/" + String.format(Locale.getDefault(), "%03d", c.getInt(1)) + "  Venta "
                    + MdShared.fFormataVer(ldLinea, 2) + "  Coste " + MdShared.fFormataVer(ldCosteLin, 2) + "  " + Margen(ldLinea, ldCosteLin));
        }
        // The database is closed before the totals row is added, because every row is already held
        // in memory.
        c.close();
        gestorBD.close();
        filas.add("Documento: Venta " + MdShared.fFormataVer(ldVenta, 2) + "  Coste " + MdShared.fFormataVer(ldCoste, 2) + "  " + Margen(ldVenta, ldCoste));
        ((ListView) findViewById(R.id.listView1)).setAdapter(new ArrayAdapter<>(this, R.layout.item_spventa, filas));
        findViewById(R.id.btnSalir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Margen sobre la venta en %: (venta - coste) * 100 / venta; sin venta, 0. */
    private static String Margen(float venta, float coste) {
        // Checking for zero sales avoids a division by zero. A sale of 20 with a cost of 15 gives
        // (20 - 15) * 100 / 20 = 25, rounded and formatted to two decimals.
        return "Margen " + MdShared.fFormataVer(venta == 0 ? 0 : MdShared.Redondea((venta - coste) * 100 / venta, 2), 2) + "%";
    }
}
