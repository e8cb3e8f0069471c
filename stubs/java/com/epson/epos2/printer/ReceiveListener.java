package com.epson.epos2.printer;

/**
 * Stand-in for the Epson ePOS2 SDK (a printer device, not served): told when a job sent with
 * Printer.sendData has finished (code 0: printed).
 */
public interface ReceiveListener {
    void onPtrReceive(Printer printer, int code, PrinterStatusInfo status, String printJobId);
}
