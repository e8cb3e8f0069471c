package zalvilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import zalvilin.app.R;
import zalvilin.beans.Combo;

/**
 * Adaptador de las listas de eleccion de la linea: las referencias de promocion externa (solo el
 * nombre) y los precios del articulo (con plConCodigo, la etiqueta y el precio).
 */
public class ListViewPromAdapter extends ComboAdapter {
    private final boolean plConCodigo;

    public ListViewPromAdapter(Context context, ArrayList<Combo> combos) {
        this(context, combos, false);
    }

    public ListViewPromAdapter(Context context, ArrayList<Combo> combos, boolean plConCodigo) {
        super(context, combos);
        this.plConCodigo = plConCodigo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View fila = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_lvprom, parent, false);
        TextView tvCodigo = (TextView) fila.findViewById(R.id.tvCodigo);
        tvCodigo.setText(combos.get(position).getCod());
        tvCodigo.setVisibility(plConCodigo ? View.VISIBLE : View.GONE);
        ((TextView) fila.findViewById(R.id.tvNombre)).setText(combos.get(position).getNom());
        return fila;
    }
}
