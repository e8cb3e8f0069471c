package com.epson.epos2.printer;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Epson ePOS2 SDK (a printer device, not served): keeps what would be printed.
 * connect takes "BT:" and a Bluetooth address and refuses any other target. The add* calls build
 * the receipt as readable text (an image as one "[imagen WxH]" line, the cut as "[corte]";
 * alignment, font and size are not kept). sendData "prints" it on the connected printer: the
 * receipt goes to impresos(), the buffer is emptied, and the listener is told later on the main
 * looper, as the printer answers. Only the members the app calls.
 */
public class Printer {

    public static final int PARAM_DEFAULT = -1;
    public static final int MODEL_ANK = 0;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int FONT_B = 1;
    public static final int COLOR_1 = 1;
    public static final int MODE_MONO = 0;
    public static final int HALFTONE_DITHER = 0;
    public static final int COMPRESS_AUTO = 2;
    public static final int CUT_FEED = 1;

    private static final List<String> impresos = Collections.synchronizedList(new ArrayList<String>());

    private final StringBuilder buffer = new StringBuilder();
    private ReceiveListener listener;
    private String destino;

    public Printer(int serie, int idioma, Context contexto) {
    }

    /** Los tickets impresos, en orden; la lista misma, para leerla o vaciarla. */
    public static List<String> impresos() {
        return impresos;
    }

    public void setReceiveEventListener(ReceiveListener listener) {
        this.listener = listener;
    }

    /** target: "BT:" y la direccion de la impresora emparejada. */
    public void connect(String target, int timeout) throws Epos2Exception {
        if (target == null || !target.startsWith("BT:")
                || !BluetoothAdapter.checkBluetoothAddress(target.substring(3))) {
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        }
        destino = target;
    }

    public void disconnect() {
        destino = null;
    }

    public void addTextAlign(int alineacion) {
    }

    public void addTextFont(int fuente) {
    }

    public void addTextSize(int ancho, int alto) {
    }

    public void addText(String texto) {
        buffer.append(texto);
    }

    public void addFeedLine(int lineas) {
        for (int i = 0; i < lineas; i++) buffer.append('\n');
    }

    public void addImage(Bitmap imagen, int x, int y, int ancho, int alto, int color, int modo,
                         int semitono, double brillo, int compresion) {
        buffer.append("[imagen ").append(ancho).append('x').append(alto).append("]\n");
    }

    public void addCut(int tipo) {
        buffer.append("[corte]\n");
    }

    public void clearCommandBuffer() {
        buffer.setLength(0);
    }

    public void sendData(int timeout) throws Epos2Exception {
        if (destino == null) throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        impresos.add(buffer.toString());
        buffer.setLength(0);
        final ReceiveListener aviso = listener;
        if (aviso != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    aviso.onPtrReceive(Printer.this, 0, new PrinterStatusInfo(), "");
                }
            });
        }
    }
}
