package com.sewoo.jpos.printer;

import com.sewoo.port.android.BluetoothPort;

import java.io.IOException;

/**
 * Stand-in for the Sewoo CPCL printer driver (a printer device, not served): a form is begun by
 * setForm, gathers what printBitmap adds (one "[imagen PATH]" line each) and goes to the connected
 * BluetoothPort on printForm. Only the members the app calls.
 */
public class CPCLPrinter {

    private final BluetoothPort puerto = BluetoothPort.getInstance();
    private final StringBuilder formulario = new StringBuilder();

    public void setForm(int desplazamiento, int resolucionX, int resolucionY, int alto, int copias) {
        formulario.setLength(0);
    }

    public void setMedia(int tipo) {
    }

    /** Devuelve 0: imagen anadida al formulario. */
    public int printBitmap(String fichero, int x, int y) {
        formulario.append("[imagen ").append(fichero).append("]\n");
        return 0;
    }

    public void printForm() throws IOException {
        puerto.escribe(formulario.toString());
        formulario.setLength(0);
    }
}
