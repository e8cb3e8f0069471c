package zalvilin.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import zalvilin.bbdd.GestorBD;
import zalvilin.beans.EEOportunidades;

/**
 * Las notificaciones y oportunidades del cliente (extras pcCliente, piDE, plAutomati): las filas
 * de EEOportunidades sin atender, o las listas Lista_noti (oportunidades, "OP"), Lista_NT
 * (notificaciones, "NT") y Lista_DN ("DN") que devolvio una llamada anterior. Pulsar una la da
 * por atendida (fcEEOpMatado = '1', que FrmComm envia); una notificacion solo se quita de la
 * lista, las demas vuelven a la ficha con cCodigo, iPres, iLoteProm, cAgruProm y las tres listas
 * que quedan. Abierta sola (plAutomati) y sin nada que mostrar, se cierra.
 */
public class FrmNotificaciones extends Activity {

    private ArrayList<EEOportunidades> Lista_OP, Lista_NT, Lista_DN;
    private final ArrayList<EEOportunidades> filas = new ArrayList<>();
    private String pcCli;
    private int piDE;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_lista);
        setTitle("Notificaciones");
        Intent in = getIntent();
        pcCli = in.getStringExtra("pcCliente");
        piDE = in.getIntExtra("piDE", 0);
        ((TextView) findViewById(R.id.tvTitulo)).setText("Cliente " + pcCli.trim() + "/" + piDE);
        Lista_OP = (ArrayList<EEOportunidades>) in.getSerializableExtra("Lista_noti");
        Lista_NT = (ArrayList<EEOportunidades>) in.getSerializableExtra("Lista_NT");
        Lista_DN = (ArrayList<EEOportunidades>) in.getSerializableExtra("Lista_DN");
        if (Lista_OP == null || Lista_NT == null || Lista_DN == null) Carga();
        if (in.getBooleanExtra("plAutomati", false) && Lista_OP.size() + Lista_NT.size() + Lista_DN.size() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Pinta();
        ((ListView) findViewById(R.id.listView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Atiende(filas.get(position));
            }
        });
        findViewById(R.id.btnSalir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /** Las filas del cliente sin atender, repartidas por tipo. */
    private void Carga() {
        Lista_OP = new ArrayList<>();
        Lista_NT = new ArrayList<>();
        Lista_DN = new ArrayList<>();
        GestorBD gestorBD = new GestorBD(this);
        Cursor c = gestorBD.getWritableDatabase().rawQuery("SELECT fcEEOpTipo, fiEEOpID, fcEEOpCliente, fiEEOpDE, fcEEOpArticulo,"
                        + " fiEEOpPress, fiEEOpLotProm, fcEEOpAgru FROM EEOportunidades WHERE fcEEOpCliente = ? AND fiEEOpDE = ?"
                        + " AND (fcEEOpMatado IS NULL OR fcEEOpMatado <> '1') ORDER BY fiEEOpID",
                new String[]{pcCli, String.valueOf(piDE)});
        while (c.moveToNext()) {
            EEOportunidades o = new EEOportunidades(c.getString(0).trim(), c.getInt(1), c.getString(2), c.getInt(3),
                    c.isNull(4) ? "" : c.getString(4), c.getInt(5), c.getInt(6), c.isNull(7) ? "" : c.getString(7));
            Lista(o.getTipo()).add(o);
        }
        c.close();
        gestorBD.close();
    }

    private ArrayList<EEOportunidades> Lista(String pcTipo) {
        return pcTipo.equals("OP") ? Lista_OP : pcTipo.equals("NT") ? Lista_NT : Lista_DN;
    }

    private void Pinta() {
        filas.clear();
        filas.addAll(Lista_OP);
        filas.addAll(Lista_DN);
        filas.addAll(Lista_NT);
        ArrayList<String> textos = new ArrayList<>();
        for (EEOportunidades o : filas) {
            String que = o.getLotProm() != 0 ? "Lote de promocion " + o.getLotProm()
                    : !o.getAgru().trim().equals("") ? "Agrupacion " + o.getAgru().trim()
                    : "Articulo " + o.getArticulo().trim() + "/" + String.format(Locale.getDefault(), "%03d", o.getPress());
            textos.add((o.getTipo().equals("OP") ? "Oportunidad" : o.getTipo().equals("NT") ? "Notificacion" : o.getTipo()) + ": " + que);
        }
        ((ListView) findViewById(R.id.listView1)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, textos));
    }

    /** Da por atendida la fila; si no es una notificacion, vuelve con ella a la ficha. */
    private void Atiende(EEOportunidades o) {
        GestorBD gestorBD = new GestorBD(this);
        SQLiteDatabase db = gestorBD.getWritableDatabase();
        db.execSQL("UPDATE EEOportunidades SET fcEEOpMatado = '1' WHERE fcEEOpTipo = ? AND fiEEOpID = ? AND fcEEOpCliente = ? AND fiEEOpDE = ?",
                new Object[]{o.getTipo(), o.getID(), o.getCliente(), o.getDE()});
        gestorBD.close();
        Lista(o.getTipo()).remove(o);
        if (o.getTipo().equals("NT")) {
            Pinta();
            return;
        }
        Intent data = new Intent();
        data.putExtra("cCodigo", o.getArticulo());
        data.putExtra("iPres", o.getPress());
        data.putExtra("iLoteProm", o.getLotProm());
        data.putExtra("cAgruProm", o.getAgru());
        data.putExtra("Lista_noti", Lista_OP);
        data.putExtra("Lista_NT", Lista_NT);
        data.putExtra("Lista_DN", Lista_DN);
        setResult(RESULT_OK, data);
        finish();
    }
}
