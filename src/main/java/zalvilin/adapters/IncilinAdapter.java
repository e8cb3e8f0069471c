package zalvilin.adapters;

import android.content.Context;

import java.util.ArrayList;

import zalvilin.beans.Combo;

/**
 * Adaptador del desplegable de incidencias de la linea (INCILIN): codigo de tres cifras y nombre,
 * con "000 Sin incidencia" en la primera fila.
 */
public class IncilinAdapter extends ComboAdapter {

    public IncilinAdapter(Context context, ArrayList<Combo> incidencias) {
        super(context, incidencias);
    }
}
