package com.epson.epos2.printer;

/**
 * Stand-in for the Epson ePOS2 SDK (a printer device, not served): the printer's state handed
 * to ReceiveListener with each finished job. The app only passes it on, so it holds nothing.
 */
public class PrinterStatusInfo {
}
