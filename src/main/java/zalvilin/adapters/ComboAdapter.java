package zalvilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zalvilin.app.R;
import zalvilin.beans.Combo;

/**
 * Adaptador de los desplegables de codigo/nombre (referencias de promocion externa): cada fila
 * muestra el nombre y getCodigo da el codigo de la posicion.
 */
public class ComboAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList<Combo> combos;

    public ComboAdapter(Context context, ArrayList<Combo> combos) {
        super();
        this.context = context;
        this.combos = combos;
    }

    public int getCount() {
        return combos.size();
    }

    public Object getItem(int position) {
        return combos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /** Codigo de la fila; "" si la posicion no existe (desplegable vacio). */
    public String getCodigo(int position) {
        if (position < 0 || position >= combos.size()) return "";
        return combos.get(position).getCod();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_spventa, parent, false));
        tv.setText(combos.get(position).getNom());
        return tv;
    }
}
