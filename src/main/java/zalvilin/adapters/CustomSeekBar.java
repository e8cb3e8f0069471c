package zalvilin.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;

import zalvilin.beans.ProgressItem;

/**
 * Barra de rentabilidad: pinta bajo el indicador los tramos (rojo, amarillo, verde) que le dan,
 * cada uno con su porcentaje del ancho y el color (recurso) de su ProgressItem.
 */
public class CustomSeekBar extends SeekBar {
    private ArrayList<ProgressItem> mProgressItemsList = new ArrayList<ProgressItem>();
    private final Paint pintura = new Paint();

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initData(ArrayList<ProgressItem> progressItemsList) {
        this.mProgressItemsList = progressItemsList;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int ancho = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft();
        for (ProgressItem item : mProgressItemsList) {
            float tramo = ancho * item.progressItemPercentage / 100;
            pintura.setColor(getResources().getColor(item.color));
            canvas.drawRect(x, getPaddingTop(), x + tramo, getHeight() - getPaddingBottom(), pintura);
            x += tramo;
        }
        super.onDraw(canvas);
    }
}
