package zalvilin.app;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Spinner;

/**
 * Avisa de cuando se abre y se cierra la lista desplegable de un Spinner: se abre al pulsarlo y
 * se cierra cuando la ventana de la pantalla recupera el foco que le quito la lista.
 */
public abstract class OnOpenListener {
    private boolean plAbierto = false;

    @SuppressLint("ClickableViewAccessibility")
    public OnOpenListener(Spinner spinner) {
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !plAbierto) {
                    plAbierto = true;
                    onOpen();
                }
                return false;
            }
        });
        spinner.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (hasFocus && plAbierto) {
                    plAbierto = false;
                    onClose();
                }
            }
        });
    }

    public abstract void onOpen();

    public abstract void onClose();
}
