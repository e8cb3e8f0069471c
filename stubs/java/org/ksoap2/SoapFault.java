package org.ksoap2;

import java.io.IOException;

/**
 * Stand-in for the ksoap2 library (not served by any registry): a SOAP Fault the service answered,
 * with its faultstring (also the exception's message).
 */
public class SoapFault extends IOException {

    public String faultstring;

    public SoapFault(String faultstring) {
        super(faultstring);
        this.faultstring = faultstring;
    }
}
