package zalvilin.oficina;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the head office's FTP server and web service, on this machine (the loopback
 * address). The FTP server (Apache FtpServer) serves carpeta/ftp to one user, who may read and
 * write, on each FTP port given (the app's internal and external ones); the web service
 * (ServicioWeb) answers at http://127.0.0.1:puertoWs + rutaWs from the CSV files of carpeta/datos,
 * and keeps the copies of the send file it receives in carpeta/copias.
 * A port of 0 or less is left out.
 */
public class OficinaCentral {

    private final FtpServer ftp;
    private final ServicioWeb ws;
    private final String descripcion;

    private OficinaCentral(FtpServer ftp, ServicioWeb ws, String descripcion) {
        this.ftp = ftp;
        this.ws = ws;
        this.descripcion = descripcion;
    }

    public static OficinaCentral arranca(Path carpeta, String usuario, String clave, int puertoWs, String rutaWs,
                                         int... puertosFtp) throws IOException, FtpException {
        String equipo = InetAddress.getLoopbackAddress().getHostAddress();
        Path raiz = Files.createDirectories(carpeta.resolve("ftp")), datos = Files.createDirectories(carpeta.resolve("datos"));
        StringBuilder d = new StringBuilder("oficina central en " + carpeta + ":");
        Set<Integer> puertos = new LinkedHashSet<>();
        for (int p : puertosFtp) if (p > 0) puertos.add(p);
        FtpServer ftp = null;
        if (!puertos.isEmpty()) {
            Map<String, Listener> escuchas = new LinkedHashMap<>();
            for (int p : puertos) {
                ListenerFactory l = new ListenerFactory();
                l.setServerAddress(equipo);
                l.setPort(p);
                escuchas.put("ftp" + p, l.createListener());
                d.append(" ftp://").append(equipo).append(':').append(p);
            }
            FtpServerFactory f = new FtpServerFactory();
            f.setListeners(escuchas);
            BaseUser u = new BaseUser();
            u.setName(usuario);
            u.setPassword(clave);
            u.setHomeDirectory(raiz.toAbsolutePath().toString());
            u.setAuthorities(Collections.singletonList(new WritePermission()));
            UserManager um = new PropertiesUserManagerFactory().createUserManager();
            um.save(u);
            f.setUserManager(um);
            ftp = f.createServer();
            ftp.start();
        }
        ServicioWeb ws = null;
        if (puertoWs > 0) {
            try {
                ws = new ServicioWeb(datos, puertoWs, rutaWs);
            } catch (IOException e) {
                if (ftp != null) ftp.stop();
                throw e;
            }
            d.append(" http://").append(equipo).append(':').append(puertoWs).append(rutaWs);
        }
        return new OficinaCentral(ftp, ws, d.toString());
    }

    public void para() {
        if (ftp != null) ftp.stop();
        if (ws != null) ws.para();
    }

    @Override
    public String toString() {
        return descripcion;
    }

    /** Alone: carpeta usuario clave puertoWs rutaWs puertoFtp [puertoFtp...]; runs until stopped (Ctrl-C). */
    public static void main(String[] args) throws Exception {
        if (args.length < 6) {
            System.err.println("uso: carpeta usuario clave puertoWs rutaWs puertoFtp [puertoFtp...]");
            System.exit(2);
        }
        int[] puertos = new int[args.length - 5];
        for (int i = 5; i < args.length; i++) puertos[i - 5] = Integer.parseInt(args[i]);
        System.out.println(arranca(Paths.get(args[0]), args[1], args[2], Integer.parseInt(args[3]), args[4], puertos));
    }
}
