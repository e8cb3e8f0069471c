package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ksoap2 library (not served by any registry): an XML element of a SOAP message,
 * with its namespace, its name and its children in order. A child is a SoapObject when its element
 * holds elements, else the text of the element (a String, so toString() gives it).
 */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> nombres = new ArrayList<>();
    private final List<Object> valores = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds a child element; the value is written with toString(), or nested when a SoapObject. */
    public void addProperty(String name, Object value) {
        nombres.add(name);
        valores.add(value);
    }

    /** The child at that position; IndexOutOfBoundsException when there is none. */
    public Object getProperty(int index) {
        return valores.get(index);
    }

    public int getPropertyCount() {
        return valores.size();
    }

    String espacio() {
        return namespace;
    }

    String nombre() {
        return name;
    }

    String nombre(int index) {
        return nombres.get(index);
    }
}
