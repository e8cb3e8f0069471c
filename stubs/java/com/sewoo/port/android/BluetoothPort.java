package com.sewoo.port.android;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Sewoo Android port library (a printer device, not served): the one Bluetooth
 * port to the connected Sewoo printer. It keeps what the printer classes send while connected as
 * readable text; each paper cut ends a ticket, which goes to impresos(). Only the members the app
 * calls, plus escribe/corta for ESCPOSPrinter and CPCLPrinter.
 */
public class BluetoothPort {

    private static final BluetoothPort puerto = new BluetoothPort();
    private static final List<String> impresos = Collections.synchronizedList(new ArrayList<String>());

    private final StringBuilder hoja = new StringBuilder();
    private BluetoothDevice dispositivo;

    private BluetoothPort() {
    }

    public static BluetoothPort getInstance() {
        return puerto;
    }

    /** Los tickets impresos, en orden; la lista misma, para leerla o vaciarla. */
    public static List<String> impresos() {
        return impresos;
    }

    public synchronized void connect(BluetoothDevice dispositivo) throws IOException {
        if (dispositivo == null) throw new IOException("Sin dispositivo");
        this.dispositivo = dispositivo;
    }

    public synchronized void disconnect() {
        dispositivo = null;
    }

    /** Lo que llega a la impresora; sin conexion no llega nada. */
    public synchronized void escribe(String texto) throws IOException {
        if (dispositivo == null) throw new IOException("Puerto no conectado");
        hoja.append(texto);
    }

    /** Corte de papel: el ticket queda impreso. */
    public synchronized void corta() throws IOException {
        escribe("[corte]\n");
        impresos.add(hoja.toString());
        hoja.setLength(0);
    }
}
