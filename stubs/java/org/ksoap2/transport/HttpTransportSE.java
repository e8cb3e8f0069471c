package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ksoap2 library (not served by any registry): SOAP 1.1 over HTTP. call() POSTs
 * the envelope to the URL with the SOAPAction header and reads the answer back into the envelope.
 */
public class HttpTransportSE {

    /** Milisegundos de espera al conectar y al leer. */
    private static final int ESPERA = 20000;

    private final String url;
    private String xmlVersionTag = "";
    private HttpURLConnection conexion;

    /** Kept for the callers; this stand-in keeps no dumps of the messages. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** Text written before the envelope, such as the XML declaration. */
    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    /** Closes the connection of the last call, if one is open. */
    public void reset() {
        if (conexion != null) conexion.disconnect();
        conexion = null;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        StringWriter texto = new StringWriter();
        texto.write(xmlVersionTag);
        XmlSerializer s = Xml.newSerializer();
        s.setOutput(texto);
        envelope.escribe(s);
        byte[] peticion = texto.toString().getBytes(StandardCharsets.UTF_8);

        reset();
        conexion = (HttpURLConnection) new URL(url).openConnection();
        conexion.setConnectTimeout(ESPERA);
        conexion.setReadTimeout(ESPERA);
        conexion.setDoOutput(true);
        conexion.setRequestMethod("POST");
        conexion.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        conexion.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        conexion.setFixedLengthStreamingMode(peticion.length);
        try (OutputStream out = conexion.getOutputStream()) {
            out.write(peticion);
        }
        // SOAP 1.1 sends a Fault with status 500; any other error without XML is a failed call.
        int estado = conexion.getResponseCode();
        String tipo = conexion.getContentType();
        InputStream in = estado < 400 ? conexion.getInputStream() : conexion.getErrorStream();
        if (in == null || estado >= 400 && (tipo == null || !tipo.contains("xml"))) {
            throw new IOException("HTTP request failed, HTTP status: " + estado);
        }
        try (InputStream cuerpo = in) {
            XmlPullParser p = Xml.newPullParser();
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            p.setInput(cuerpo, null);
            envelope.lee(p);
        }
    }
}
