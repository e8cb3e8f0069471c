package com.epson.epos2;

/**
 * Stand-in for the Epson ePOS2 SDK (a printer device, not served): the error a printer call
 * throws, with its status: ERR_PROCESSING (the printer is still busy), which the app asks for,
 * and ERR_CONNECT (no printer at that target, or none connected).
 */
public class Epos2Exception extends Exception {

    /** La impresora sigue ocupada con el trabajo anterior. */
    public static final int ERR_PROCESSING = 1;

    /** No hay impresora en ese destino, o no se ha conectado. */
    public static final int ERR_CONNECT = 2;

    private final int estado;

    public Epos2Exception(int estado) {
        super("Epos2 error " + estado);
        this.estado = estado;
    }

    public int getErrorStatus() {
        return estado;
    }
}
