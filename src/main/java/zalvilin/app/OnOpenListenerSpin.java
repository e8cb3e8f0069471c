package zalvilin.app;

import android.widget.Spinner;

/**
 * El mismo aviso de apertura y cierre de un Spinner que OnOpenListener, con el nombre que usa
 * FrmFichaGRE.
 */
public abstract class OnOpenListenerSpin extends OnOpenListener {
    public OnOpenListenerSpin(Spinner spinner) {
        super(spinner);
    }
}
