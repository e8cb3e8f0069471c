package zalvilin.oficina;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stands in for the head office's web service: SOAP 1.1 over HTTP (the JDK's HttpServer) at the
 * port and path of the app's settings, answering from the CSV files of its data folder (formats in
 * README.md). The operation is the local name of the Body's first element and its parameters are
 * that element's children, by local name, whatever their namespace. The answer is the element
 * <operacion>Response, in the request's namespace, whose children the app reads by position.
 * An unknown operation or a failed one gets a SOAP Fault (status 500).
 */
class ServicioWeb {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** An operation: from the request's parameters, the children of its answer as XML. */
    private interface Operacion {
        String responde(Map<String, String> p) throws IOException;
    }

    private final Map<String, Operacion> operaciones = new HashMap<>();
    private final Path datos;
    private final String ruta;
    private final HttpServer servidor;

    ServicioWeb(Path datos, int puerto, String ruta) throws IOException {
        // Each operation is one method, registered here under the element name the app sends.
        operaciones.put("pWSVentasRegalos", this::ventasRegalos);
        operaciones.put("pleeexiwebserviceplus", this::existencias);
        operaciones.put("pWSEnviaFichero", this::copiaFichero);
        this.datos = datos;
        this.ruta = ruta;
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.createContext(ruta, this::atiende);
        servidor.start();
    }

    void para() {
        servidor.stop(0);
    }

    private void atiende(HttpExchange t) throws IOException {
        if (!t.getRequestURI().getPath().equals(ruta) || !t.getRequestMethod().equals("POST")) {
            envia(t, 404, "text/plain", "No hay servicio en " + t.getRequestMethod() + " " + t.getRequestURI());
            return;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document d = f.newDocumentBuilder().parse(t.getRequestBody());
            Element op = primero(primero(d.getDocumentElement(), "Body"), null);
            Map<String, String> p = new HashMap<>();
            for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) p.put(n.getLocalName(), n.getTextContent().trim());
            }
            Operacion o = operaciones.get(op.getLocalName());
            if (o == null) {
                falla(t, "Client", "Operacion desconocida: " + op.getLocalName());
                return;
            }
            String ns = op.getNamespaceURI(), nombre = op.getLocalName() + "Response";
            String abre = ns == null ? "<" + nombre + ">" : "<ns:" + nombre + " xmlns:ns=\"" + esc(ns) + "\">";
            String cierra = ns == null ? "</" + nombre + ">" : "</ns:" + nombre + ">";
            envia(t, 200, "text/xml; charset=utf-8", sobre(abre + o.responde(p) + cierra));
        } catch (Exception e) {
            falla(t, "Server", e.toString());
        }
    }

    /**
     * Sales and gifts of a client (piEmp, piDel, pcCli, piDE) this year and last, from ventas.csv
     * and regalos.csv. Children: result, pcCli, then the sales table (one row of 25 values: last
     * year's 12 months, last year's total up to this month, this year's 12 months) and the gifts
     * table (one row per gift: key, name, 12 PI months this year, 12 last year, last year's PI up to
     * this month, the same 25 for PE). Values with a decimal point.
     */
    private String ventasRegalos(Map<String, String> p) throws IOException {
        int anio = LocalDate.now().getYear(), mes = LocalDate.now().getMonthValue();
        String cli = p.get("pcCli");
        BigDecimal[] ventas = null;
        for (String[] c : filas("ventas.csv")) {
            if (!delCliente(c, p)) continue;
            if (ventas == null) ventas = ceros(24);
            suma(ventas, 0, Integer.parseInt(c[4]) - anio, Integer.parseInt(c[5]), new BigDecimal(c[6]));
        }
        Map<String, String> nombres = new TreeMap<>();
        Map<String, BigDecimal[]> regalos = new TreeMap<>();
        for (String[] c : filas("regalos.csv")) {
            if (!delCliente(c, p)) continue;
            nombres.putIfAbsent(c[4], c[5]);
            BigDecimal[] r = regalos.computeIfAbsent(c[4], k -> ceros(48));
            suma(r, 0, Integer.parseInt(c[6]) - anio, Integer.parseInt(c[7]), new BigDecimal(c[8]));
            suma(r, 24, Integer.parseInt(c[6]) - anio, Integer.parseInt(c[7]), new BigDecimal(c[9]));
        }
        StringBuilder x = new StringBuilder(hoja("result", "") + hoja("pcCli", cli) + "<ttVentas>");
        if (ventas != null) {
            x.append("<ttVentasRow>");
            for (int m = 0; m < 12; m++) x.append(hoja("ant" + (m + 1), ventas[m]));
            x.append(hoja("antMM", hastaMes(ventas, 0, mes)));
            for (int m = 0; m < 12; m++) x.append(hoja("act" + (m + 1), ventas[12 + m]));
            x.append("</ttVentasRow>");
        }
        x.append("</ttVentas><ttRegalos>");
        for (Map.Entry<String, BigDecimal[]> e : regalos.entrySet()) {
            BigDecimal[] r = e.getValue();
            x.append("<ttRegalosRow>").append(hoja("clave", e.getKey())).append(hoja("nombre", nombres.get(e.getKey())));
            for (int b = 0; b < 48; b += 24) {
                String q = b == 0 ? "PI" : "PE";
                for (int m = 0; m < 12; m++) x.append(hoja(q + (m + 1), r[b + 12 + m]));
                for (int m = 0; m < 12; m++) x.append(hoja("ant" + q + (m + 1), r[b + m]));
                x.append(hoja("ant" + q + "MM", hastaMes(r, b, mes)));
            }
            x.append("</ttRegalosRow>");
        }
        return x.append("</ttRegalos>").toString();
    }

    /**
     * A working copy of the app's send file (WSEnviaFichero): pcFichero, its copy number piCopia and
     * pcDatos, the file in Base64, kept as <folder>/copias/<piCopia><pcFichero> (the same number
     * overwrites the older copy). Children: result.
     */
    private String copiaFichero(Map<String, String> p) throws IOException {
        String nombre = Paths.get(p.get("pcFichero")).getFileName().toString();
        Path copias = Files.createDirectories(datos.resolveSibling("copias"));
        Files.write(copias.resolve(Integer.parseInt(p.get("piCopia")) + nombre), Base64.getDecoder().decode(p.get("pcDatos")));
        return hoja("result", "");
    }

    /** Columns 0-3 of a ventas/regalos row: empresa;delegacion;cliente;de. */
    private static boolean delCliente(String[] c, Map<String, String> p) {
        return Integer.parseInt(c[0]) == Integer.parseInt(p.get("piEmp")) && Integer.parseInt(c[1]) == Integer.parseInt(p.get("piDel"))
                && c[2].equals(p.get("pcCli")) && Integer.parseInt(c[3]) == Integer.parseInt(p.get("piDE"));
    }

    /** Adds a month's value: last year at desde+0..11, this year at desde+12..23; other years are left out. */
    private static void suma(BigDecimal[] v, int desde, int desfase, int mes, BigDecimal valor) {
        if (desfase != 0 && desfase != -1) return;
        int i = desde + (desfase + 1) * 12 + mes - 1;
        v[i] = v[i].add(valor);
    }

    private static BigDecimal hastaMes(BigDecimal[] v, int desde, int mes) {
        BigDecimal t = BigDecimal.ZERO;
        for (int m = 0; m < mes; m++) t = t.add(v[desde + m]);
        return t;
    }

    /**
     * Stock of an article (lcArticulo, liPre) in the stores liDeAlma to liHaAlma, from
     * existencias.csv, with the purchase orders due by lfFeaRecibir and the sales orders due by
     * lfFeaServir (pedidos.csv; dates yyyy-MM-dd). Children: result, then stock, available
     * (stock less reserved), future (stock plus purchases less sales), purchases, sales, in
     * transfer, on deposit and reserved, each as quantity and units except the deposit. Values with
     * a decimal comma.
     */
    private String existencias(Map<String, String> p) throws IOException {
        BigDecimal[] e = ceros(7), pc = ceros(2), pv = ceros(2);
        for (String[] c : filas("existencias.csv")) {
            if (!delArticulo(c[0], c[1], c[2], p)) continue;
            for (int i = 0; i < 7; i++) e[i] = e[i].add(new BigDecimal(c[3 + i]));
        }
        for (String[] c : filas("pedidos.csv")) {
            if (!delArticulo(c[1], c[2], c[3], p)) continue;
            BigDecimal[] destino = c[0].equals("C") ? pc : c[0].equals("V") ? pv : null;
            String hasta = c[0].equals("C") ? p.get("lfFeaRecibir") : p.get("lfFeaServir");
            if (destino == null || c[4].compareTo(hasta) > 0) continue;
            destino[0] = destino[0].add(new BigDecimal(c[5]));
            destino[1] = destino[1].add(new BigDecimal(c[6]));
        }
        return hoja("result", "") + hoja("pdExi", coma(e[0])) + hoja("pdExiUnd", coma(e[1]))
                + hoja("pdExiD", coma(e[0].subtract(e[2]))) + hoja("pdExiDUnd", coma(e[1].subtract(e[3])))
                + hoja("pdExiF", coma(e[0].add(pc[0]).subtract(pv[0]))) + hoja("pdExiFUnd", coma(e[1].add(pc[1]).subtract(pv[1])))
                + hoja("pdEPDC", coma(pc[0])) + hoja("pdUnEPDC", coma(pc[1])) + hoja("pdEPDV", coma(pv[0])) + hoja("pdUnEPDV", coma(pv[1]))
                + hoja("pdTrasCan", coma(e[4])) + hoja("pdTrasUnd", coma(e[5])) + hoja("pdEDep", coma(e[6]))
                + hoja("pdExiRes", coma(e[2])) + hoja("pdExiResUnd", coma(e[3]));
    }

    private static boolean delArticulo(String almacen, String articulo, String presentacion, Map<String, String> p) {
        int a = Integer.parseInt(almacen);
        return a >= Integer.parseInt(p.get("liDeAlma")) && a <= Integer.parseInt(p.get("liHaAlma"))
                && articulo.equals(p.get("lcArticulo")) && Integer.parseInt(presentacion) == Integer.parseInt(p.get("liPre"));
    }

    private static String coma(BigDecimal v) {
        return v.toPlainString().replace('.', ',');
    }

    private static BigDecimal[] ceros(int n) {
        BigDecimal[] v = new BigDecimal[n];
        Arrays.fill(v, BigDecimal.ZERO);
        return v;
    }

    /** The rows of a data file: ';'-separated fields, trimmed; the first line (the header) and blank lines left out. */
    private List<String[]> filas(String fichero) throws IOException {
        List<String[]> filas = new ArrayList<>();
        Path f = datos.resolve(fichero);
        if (!Files.exists(f)) return filas;
        List<String> lineas = Files.readAllLines(f, StandardCharsets.UTF_8);
        for (String l : lineas.subList(Math.min(1, lineas.size()), lineas.size())) {
            if (l.trim().isEmpty()) continue;
            String[] c = l.split(";", -1);
            for (int i = 0; i < c.length; i++) c[i] = c[i].trim();
            filas.add(c);
        }
        return filas;
    }

    /** The first child element of e (of that local name, when one is given). */
    private static Element primero(Element e, String nombre) throws IOException {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (nombre == null || nombre.equals(n.getLocalName()))) return (Element) n;
        }
        throw new IOException("Falta " + (nombre == null ? "la operacion" : nombre) + " en " + e.getLocalName());
    }

    private static String hoja(String nombre, Object valor) {
        return "<" + nombre + ">" + esc(String.valueOf(valor)) + "</" + nombre + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String sobre(String cuerpo) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + cuerpo + "</soap:Body></soap:Envelope>";
    }

    private void falla(HttpExchange t, String codigo, String texto) throws IOException {
        envia(t, 500, "text/xml; charset=utf-8",
                sobre("<soap:Fault><faultcode>soap:" + codigo + "</faultcode><faultstring>" + esc(texto) + "</faultstring></soap:Fault>"));
    }

    private static void envia(HttpExchange t, int estado, String tipo, String texto) throws IOException {
        byte[] b = texto.getBytes(StandardCharsets.UTF_8);
        t.getResponseHeaders().set("Content-Type", tipo);
        t.sendResponseHeaders(estado, b.length);
        try (OutputStream out = t.getResponseBody()) {
            out.write(b);
        }
    }
}
