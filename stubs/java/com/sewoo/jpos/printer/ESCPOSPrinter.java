package com.sewoo.jpos.printer;

import com.sewoo.port.android.BluetoothPort;

import java.io.IOException;

/**
 * Stand-in for the Sewoo ESC/POS printer driver (a printer device, not served): sends what would
 * be printed, as readable text, to the connected BluetoothPort (an image as one "[imagen PATH]"
 * line). Only the members the app calls.
 */
public class ESCPOSPrinter {

    private final BluetoothPort puerto = BluetoothPort.getInstance();

    public void printNormal(String texto) throws IOException {
        puerto.escribe(texto);
    }

    /** Devuelve 0: imagen enviada. */
    public int printBitmap(String fichero, int alineacion) throws IOException {
        puerto.escribe("[imagen " + fichero + "]\n");
        return 0;
    }

    public void lineFeed(int lineas) throws IOException {
        for (int i = 0; i < lineas; i++) puerto.escribe("\n");
    }

    public void cutPaper() throws IOException {
        puerto.corta();
    }
}
