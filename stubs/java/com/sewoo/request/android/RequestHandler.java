package com.sewoo.request.android;

/**
 * Stand-in for the Sewoo Android request library (a printer device, not served): the thread that
 * serves the port's requests. The stand-in port delivers each write at once, so there is nothing
 * to serve and the thread ends.
 */
public class RequestHandler implements Runnable {

    @Override
    public void run() {
    }
}
