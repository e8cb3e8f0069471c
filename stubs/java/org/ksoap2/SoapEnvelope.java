package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Stand-in for the ksoap2 library (not served by any registry): the SOAP 1.1 envelope. It writes
 * the Envelope and Body around the request, and from the answer keeps in bodyIn what the Body holds:
 * a SoapFault when it is a Fault, else what the subclass reads from the Body's first element.
 */
public abstract class SoapEnvelope {

    /** Espacio de nombres de SOAP 1.1. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** SOAP 1.1, the only version spoken here; the callers name it both ways. */
    public static final int VER11 = 110;
    public static final int VER110 = VER11;

    public final int version;

    /** What the answer's Body held (after HttpTransportSE.call). */
    public Object bodyIn;

    /** What goes in the request's Body. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** Writes Envelope and Body, with the request inside (used by the transport). */
    public void escribe(XmlSerializer s) throws IOException {
        s.setPrefix("soapenv", ENV);
        s.startTag(ENV, "Envelope");
        s.startTag(ENV, "Body");
        escribeCuerpo(s);
        s.endTag(ENV, "Body");
        s.endTag(ENV, "Envelope");
        s.flush();
    }

    /** Reads an answer's envelope into bodyIn (used by the transport); elements match by local name. */
    public void lee(XmlPullParser p) throws IOException, XmlPullParserException {
        bodyIn = null;
        p.nextTag();
        if (!"Envelope".equals(p.getName())) throw new XmlPullParserException("No es un sobre SOAP: " + p.getName());
        while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
            salta(p); // Header
        }
        if (p.getEventType() != XmlPullParser.START_TAG) throw new XmlPullParserException("Sobre SOAP sin Body");
        if (p.nextTag() != XmlPullParser.START_TAG) return; // Body vacio
        if ("Fault".equals(p.getName())) {
            String texto = "";
            while (p.nextTag() == XmlPullParser.START_TAG) {
                if ("faultstring".equals(p.getName())) texto = p.nextText();
                else salta(p);
            }
            bodyIn = new SoapFault(texto);
        } else {
            bodyIn = leeCuerpo(p);
        }
    }

    /** Writes bodyOut as the Body's content. */
    protected abstract void escribeCuerpo(XmlSerializer s) throws IOException;

    /** Reads the Body's first element, the parser standing on its start tag. */
    protected abstract Object leeCuerpo(XmlPullParser p) throws IOException, XmlPullParserException;

    /** Skips the element whose start tag the parser stands on, with all it holds. */
    protected static void salta(XmlPullParser p) throws IOException, XmlPullParserException {
        for (int nivel = 1; nivel > 0; ) {
            int e = p.next();
            if (e == XmlPullParser.START_TAG) nivel++;
            else if (e == XmlPullParser.END_TAG) nivel--;
            else if (e == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("Fin inesperado del XML");
        }
    }
}
