/*
 * Sends one file from the app's database folder to a SOAP web service on a background thread and
 * reports the outcome on the UI thread. doInBackground reads the whole file, Base64-encodes it and
 * calls pWSEnviaFichero with the license, file name and copy number. Any fault or exception only
 * sets plErrWS and pcErrWS, which onPostExecute then reads to show a toast or to call delegate.
 */
package zalvilin.WeService;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import zalvilin.beans.MdShared;

/**
 * Envia al servicio web de la central (operacion pWSEnviaFichero) la copia de trabajo del fichero
 * de envio, MiBaseDeDatos/<nombre>, con su numero de copia (1 a 10) y la licencia; la central la
 * guarda. Si la central la recibe, avisa a delegate (processFinish); si no, muestra el error.
 */
public class WSEnviaFichero extends AsyncTask<String, Integer, Integer> {

    public interface AsyncResponse {
        void processFinish();
    }
    /**
     * Called only after a call without error; if it is null, a success passes silently.
     */
    public AsyncResponse delegate = null;

    Activity activity;
    String   pcShURL;
    String   pcFichero;
    int      piCopia;
    String   pcLicencia;

    /**
     * Written on the worker thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    boolean  plErrWS = false;
    String   pcErrWS = "";

    public WSEnviaFichero(String ShURLParam, Activity mActivity, String pcFicheroPar, int piCopiaPar, String pcLicenciaPar) {
        pcShURL    = ShURLParam;
        activity   = mActivity;
        pcFichero  = pcFicheroPar;
        piCopia    = piCopiaPar;
        pcLicencia = pcLicenciaPar;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        HttpTransportSE androidHttpTransport = new HttpTransportSE(pcShURL);
        try {
            // Leo el fichero entero
            File fichero = new File(MdShared.RutaBD(activity) + pcFichero);
            // The array is sized from the file's length before reading; readFully throws if the
            // file yields fewer bytes, and that lands in the catch.
            byte[] datos = new byte[(int) fichero.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(fichero))) {
                in.readFully(datos);
            }

            // Envio parametros al WS
            SoapObject request = new SoapObject(MdShared.NAMESPACE, "pWSEnviaFichero");
            request.addProperty("pcLicencia", pcLicencia);
            request.addProperty("pcFichero", pcFichero);
            request.addProperty("piCopia", Integer.valueOf(piCopia));
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the SOAP
            // value.
            request.addProperty("pcDatos", Base64.encodeToString(datos, Base64.NO_WRAP));

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER110);
            envelope.dotNet = false;
            envelope.setOutputSoapObject(request);
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            androidHttpTransport.call(MdShared.SOAP_ACTION + "pWSEnviaFichero", envelope);
            // A server-side fault comes back as the envelope body rather than as an exception, so
            // it is checked here.
            if (envelope.bodyIn instanceof SoapFault) {
                plErrWS = true;
                pcErrWS = ((SoapFault) envelope.bodyIn).faultstring;
            }
        } catch (Exception e) {
            plErrWS = true;
            // String.valueOf turns a null message into the text null.
            pcErrWS = String.valueOf(e.getMessage());
        }
        // Runs on success and failure alike, since every exception is caught above.
        androidHttpTransport.reset();
        return null;
    }

    @Override
    protected void onPostExecute(Integer resultado) {
        if (plErrWS) {
            Toast.makeText(activity, "Copia no enviada: " + pcErrWS, Toast.LENGTH_LONG).show();
        } else if (delegate != null) {
            delegate.processFinish();
        }
    }
}
