package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Stand-in for the ksoap2 library (not served by any registry): the envelope that carries a
 * SoapObject. The request's children are written as elements with their values as text; the
 * answer's Body element comes back in bodyIn as a SoapObject tree (leaves as their text).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** true: the request's children are qualified with the operation's namespace; false: unqualified. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Nothing to turn off: this stand-in writes no adornments (types, ids) at all. */
    public void setAddAdornments(boolean addAdornments) {
    }

    @Override
    protected void escribeCuerpo(XmlSerializer s) throws IOException {
        SoapObject o = (SoapObject) bodyOut;
        escribe(s, o.espacio(), o.nombre(), o);
    }

    private void escribe(XmlSerializer s, String ns, String nombre, Object valor) throws IOException {
        s.startTag(ns, nombre);
        if (valor instanceof SoapObject) {
            SoapObject o = (SoapObject) valor;
            for (int i = 0; i < o.getPropertyCount(); i++) {
                escribe(s, dotNet ? o.espacio() : "", o.nombre(i), o.getProperty(i));
            }
        } else if (valor != null) {
            s.text(valor.toString());
        }
        s.endTag(ns, nombre);
    }

    @Override
    protected Object leeCuerpo(XmlPullParser p) throws IOException, XmlPullParserException {
        return lee(p, true);
    }

    /** Reads the element the parser stands on: a SoapObject if it holds elements (or must), else its text. */
    private static Object lee(XmlPullParser p, boolean objeto) throws IOException, XmlPullParserException {
        String ns = p.getNamespace(), nombre = p.getName();
        SoapObject o = objeto ? new SoapObject(ns, nombre) : null;
        StringBuilder texto = new StringBuilder();
        for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
            if (e == XmlPullParser.START_TAG) {
                if (o == null) o = new SoapObject(ns, nombre);
                o.addProperty(p.getName(), lee(p, false));
            } else if (e == XmlPullParser.TEXT) {
                texto.append(p.getText());
            } else if (e == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Fin inesperado del XML");
            }
        }
        return o != null ? o : texto.toString();
    }
}
