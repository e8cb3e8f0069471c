package zalvilin.ficha;

/**
 * Quien quiere saber cuando se desplaza un ObservableScrollView: la ficha mueve con el la otra
 * rejilla para que las dos vayan a la par.
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
