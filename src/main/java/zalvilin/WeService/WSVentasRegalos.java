/*
 * Calls the pWSVentasRegalos SOAP operation on a worker thread for one client and hands the parsed
 * sales and gift figures back through a listener. The constructor only stores the endpoint and
 * request values. doInBackground sends them, reads result property 2 as rows of 25 numbers and
 * property 3 as rows of key, name and 50 numbers, and builds one InfoCli per row in two lists. The
 * outcome is kept in plErrWS and pcErrWS, which onPostExecute reads on the UI thread to call
 * FinalCorrectoVR or FinalErrorVR and to append a timestamped line to an audit file. respuestaWS
 * must be set before the task finishes, or no callback is made.
 */
package zalvilin.WeService;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import zalvilin.beans.InfoCli;
import zalvilin.beans.MdShared;

/**
 * The String varargs and Integer progress are not used, and the Integer result is always null. The
 * outcome travels through plErrWS, pcErrWS and the two lists instead.
 */
public class WSVentasRegalos extends AsyncTask <String,Integer,Integer> {

    /**
     * Scratch fields reused for every parsed row: each loop iteration overwrites them before
     * building a new InfoCli, so after parsing they hold only the last row's values.
     */
    private String      cKey;
    private String      cNom;
    private int         iID;
    /**
     * The float fields that follow are parse buffers in the same way. The sales loop fills the
     * dAntV and dV group, and the gift loop fills the PI and PE groups. All of them go by value
     * into the InfoCli constructors.
     */
    private float       dAntVEnero;
    private float       dVEnero;
    private float       dAntVFebrero;
    private float       dVFebrero;
    private float       dAntVMarzo;
    private float       dAntVAbril;
    private float       dVMarzo;
    private float       dVAbril;
    private float       dAntVMayo;
    private float       dAntVJunio;
    private float       dVMayo;
    private float       dVJunio;
    private float       dAntVJulio;
    private float       dAntVAgosto;
    private float       dVJulio;
    private float       dVAgosto;
    private float       dAntVSeptiembre;
    private float       dAntVOctubre;
    private float       dVSeptiembre;
    private float       dVOctubre;
    private float       dAntVNoviembre;
    private float       dAntVDiciembre;
    private float       dVNoviembre;
    private float       dVDiciembre;
    private float       dAntVMM;
    private float       dAntPIEnero;
    private float       dPIEnero;
    private float       dAntPIFebrero;
    private float       dPIFebrero;
    private float       dAntPIMarzo;
    private float       dAntPIAbril;
    private float       dPIMarzo;
    private float       dPIAbril;
    private float       dAntPIMayo;
    private float       dAntPIJunio;
    private float       dPIMayo;
    private float       dPIJunio;
    private float       dAntPIJulio;
    private float       dAntPIAgosto;
    private float       dPIJulio;
    private float       dPIAgosto;
    private float       dAntPISeptiembre;
    private float       dAntPIOctubre;
    private float       dPISeptiembre;
    private float       dPIOctubre;
    private float       dAntPINoviembre;
    private float       dAntPIDiciembre;
    private float       dPINoviembre;
    private float       dPIDiciembre;
    private float       dAntPIMM;
    private float       dAntPEEnero;
    private float       dPEEnero;
    private float       dAntPEFebrero;
    private float       dPEFebrero;
    private float       dAntPEMarzo;
    private float       dAntPEAbril;
    private float       dPEMarzo;
    private float       dPEAbril;
    private float       dAntPEMayo;
    private float       dAntPEJunio;
    private float       dPEMayo;
    private float       dPEJunio;
    private float       dAntPEJulio;
    private float       dAntPEAgosto;
    private float       dPEJulio;
    private float       dPEAgosto;
    private float       dAntPESeptiembre;
    private float       dAntPEOctubre;
    private float       dPESeptiembre;
    private float       dPEOctubre;
    private float       dAntPENoviembre;
    private float       dAntPEDiciembre;
    private float       dPENoviembre;
    private float       dPEDiciembre;
    private float       dAntPEMM;
    /**
     * Holds the row just built; the lists keep every row, so this reference matters only until the
     * add call that follows it.
     */
    private InfoCli     oInfoCli;

    /**
     * Created anew inside doInBackground and used only on the worker thread.
     */
    SoapObject request = null;
    SoapSerializationEnvelope envelope = null;
    HttpTransportSE androidHttpTransport = null;

    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask runs these in order, so the
     * UI thread sees the final values.
     */
    boolean    plErrWS = false;
    String     pcErrWS = "";
    boolean    plPuede = true;

    /**
     * At most one of these is called per run, and only when respuestaWS is set. FinalCorrectoVR
     * receives both lists, either of which may be empty.
     */
    public interface AsyncResponseVR {
        void FinalCorrectoVR (ArrayList<InfoCli> output_Ventas,ArrayList<InfoCli> output_Regalos);
        void FinalErrorVR (String output);
    }
    /**
     * Assigned by the caller after construction. If it is left null, the result is still written
     * to the audit file but nobody is notified.
     */
    public AsyncResponseVR respuestaWS = null;

    /**
     * Filled in response order on the worker thread and handed over only on the success path; rows
     * added before a failure stay here undelivered.
     */
    private ArrayList<InfoCli> list_Ventas  = new ArrayList<>();
    private ArrayList<InfoCli> list_Regalos = new ArrayList<>();

    /**
     * Used only to locate the audit file through MdShared.ExisteFicheroPDA.
     */
    Activity activity;
    String pcShURL;
    int   piEmpresa;
    int   piDel;
    String  pcLicencia;
    String  pcCodCLi;
    int   piCliDE;


    /**
     * No network work happens here. The values map to SOAP properties as iEmpresa to piEmp, iDel
     * to piDel, pcLicenciaPar to pcLicencia, pcCodCLiPar to pcCli and piCliDEPar to piDE, and
     * ShURLParam is the endpoint URL.
     */
    public WSVentasRegalos (Activity mActivity,String  ShURLParam, int iEmpresa, int iDel, String  pcLicenciaPar,String  pcCodCLiPar,int  piCliDEPar){

        activity = mActivity;
        pcShURL  = ShURLParam;
        piEmpresa= iEmpresa;
        piDel    = iDel;
        pcLicencia = pcLicenciaPar;
        pcCodCLi   = pcCodCLiPar;
        piCliDE    = piCliDEPar;
    }



    @Override
    protected Integer doInBackground(String... strings) {
        // The same operation name is appended to MdShared.SOAP_ACTION for the call below, so the
        // two strings must change together.
        request = new SoapObject(MdShared.NAMESPACE, "pWSVentasRegalos");

        // Delays every request by one second on the worker thread before anything is sent.
        esperarXsegundos(1);

        // Envio parametros al WS
        //
        request.addProperty("piEmp", Integer.valueOf(piEmpresa));
        // The properties are added in this order, and that is the order of their child elements in
        // the request body.
        request.addProperty("piDel", Integer.valueOf(piDel));
        request.addProperty("pcLicencia", pcLicencia);
        request.addProperty("pcCli", pcCodCLi);
        request.addProperty("piDE", Integer.valueOf(piCliDE));



        // Fijar el n/version del envelope
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER110);
        // SOAP 1.1 envelope without ksoap2's .NET-style parameter handling.
        envelope.dotNet = false;
        // The call below replaces bodyIn with the parsed response body, which is what the checks
        // after it inspect.
        envelope.bodyIn = true;

        //le pasamos la petición al envoltorio
        envelope.setOutputSoapObject(request);

        //instanciamos al transporte con la direccion del servicio

        androidHttpTransport = new HttpTransportSE(pcShURL);
        // XML declaration written at the start of every request.
        androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        // With debug off, the transport does not keep request and response dumps.
        androidHttpTransport.debug=false;

        // One try covers the network call and all parsing. Any failure, including a cast or a
        // number parse, ends in the catch blocks with plErrWS set.
        try {
            //invocamos el servicio
            androidHttpTransport.call(MdShared.SOAP_ACTION + "pWSVentasRegalos", envelope);
            //recibe la respuesta
            if (envelope.bodyIn instanceof SoapFault){
                // The fault text is stored in pcErrWS, so FinalErrorVR receives it.
                plErrWS = true;
                pcErrWS = String.valueOf(((SoapFault) envelope.bodyIn).faultstring);
                envelope.setAddAdornments(false);
            } else {
                // A body that is not a SoapObject fails this cast and goes to the generic catch.
                SoapObject        result = (SoapObject) envelope.bodyIn;
                // The exact class comparison rejects subclasses of SoapObject, which take the
                // "SoapEnvelope Error" branch.
                if (result.getClass()  ==  SoapObject.class){

                    SoapObject  DatosVentas  = null;
                    SoapObject  DatosRegalos = null;

                    InfoCli[]   arrayDatosVentas = new InfoCli[0];
                    InfoCli[]   arrayDatosRegalos = new InfoCli[0];


                    result.getProperty(1).toString();

                    // Property 2 holds the sales rows. If reading or casting it throws, the empty
                    // catch leaves DatosVentas null, the array keeps length 0 and list_Ventas ends
                    // empty rather than failing the call.
                    try { DatosVentas = (SoapObject) result.getProperty(2);
                    } catch (Exception ex) { }
                    if (DatosVentas != null){
                       // The array is used only for its length, so the loop visits each child. Its
                       // slots are never filled.
                       arrayDatosVentas = new InfoCli[DatosVentas.getPropertyCount()];
                    }

                    // Same handling for property 3, the gift rows: if it is absent or of the wrong
                    // type, list_Regalos stays empty.
                    try { DatosRegalos = (SoapObject) result.getProperty(3);
                    } catch (Exception ex) { }
                    if (DatosRegalos != null){
                        arrayDatosRegalos = new InfoCli[DatosRegalos.getPropertyCount()];
                    }


                    // Each sales row has 25 positional values. Indexes 0 to 11 are the dAntV
                    // months Enero to Diciembre, 12 is dAntVMM, and 13 to 24 are the dV months. A
                    // value that is not numeric text, such as the anyType{} that ksoap2 shows for
                    // an empty element, makes parseFloat throw, and the whole call is reported as
                    // an error.
                    for (int i = 0; i < arrayDatosVentas.length; i++) {

                        // Each child must itself be a SoapObject, or a ClassCastException ends the
                        // parse.
                        SoapObject pii = (SoapObject) DatosVentas.getProperty(i);
                        pii.getProperty(0).toString();

                        dAntVEnero       = Float.parseFloat(pii.getProperty(0).toString());
                        dAntVFebrero     = Float.parseFloat(pii.getProperty(1).toString());
                        dAntVMarzo       = Float.parseFloat(pii.getProperty(2).toString());
                        dAntVAbril       = Float.parseFloat(pii.getProperty(3).toString());
                        dAntVMayo        = Float.parseFloat(pii.getProperty(4).toString());
                        dAntVJunio       = Float.parseFloat(pii.getProperty(5).toString());
                        dAntVJulio       = Float.parseFloat(pii.getProperty(6).toString());
                        dAntVAgosto      = Float.parseFloat(pii.getProperty(7).toString());
                        dAntVSeptiembre  = Float.parseFloat(pii.getProperty(8).toString());
                        dAntVOctubre     = Float.parseFloat(pii.getProperty(9).toString());
                        dAntVNoviembre   = Float.parseFloat(pii.getProperty(10).toString());
                        dAntVDiciembre   = Float.parseFloat(pii.getProperty(11).toString());
                        dAntVMM          = Float.parseFloat(pii.getProperty(12).toString());
                        dVEnero          = Float.parseFloat(pii.getProperty(13).toString());
                        dVFebrero        = Float.parseFloat(pii.getProperty(14).toString());
                        dVMarzo          = Float.parseFloat(pii.getProperty(15).toString());
                        dVAbril          = Float.parseFloat(pii.getProperty(16).toString());
                        dVMayo           = Float.parseFloat(pii.getProperty(17).toString());
                        dVJunio          = Float.parseFloat(pii.getProperty(18).toString());
                        dVJulio          = Float.parseFloat(pii.getProperty(19).toString());
                        dVAgosto         = Float.parseFloat(pii.getProperty(20).toString());
                        dVSeptiembre     = Float.parseFloat(pii.getProperty(21).toString());
                        dVOctubre        = Float.parseFloat(pii.getProperty(22).toString());
                        dVNoviembre      = Float.parseFloat(pii.getProperty(23).toString());
                        dVDiciembre      = Float.parseFloat(pii.getProperty(24).toString());

                        // After iID, the arguments follow property index order 0 to 24, so any
                        // change in the response layout must be mirrored both above and here.
                        oInfoCli = new InfoCli(iID,dAntVEnero,dAntVFebrero,dAntVMarzo,dAntVAbril,dAntVMayo,
                                dAntVJunio,dAntVJulio,dAntVAgosto,dAntVSeptiembre,dAntVOctubre,dAntVNoviembre,dAntVDiciembre,dAntVMM,dVEnero,dVFebrero,dVMarzo, dVAbril,dVMayo,
                                dVJunio, dVJulio,dVAgosto,dVSeptiembre,dVOctubre,dVNoviembre, dVDiciembre);

                        list_Ventas.add(oInfoCli);
                    }

                    // Each gift row has 52 positional values. Index 0 is the key and 1 the name.
                    // Then come 2 to 13 for dPI, 14 to 25 for dAntPI, 26 for dAntPIMM, 27 to 38
                    // for dPE, 39 to 50 for dAntPE and 51 for dAntPEMM.
                    for (int i = 0; i < arrayDatosRegalos.length; i++) {

                        SoapObject pii = (SoapObject) DatosRegalos.getProperty(i);
                        pii.getProperty(0).toString();

                        cKey   = pii.getProperty(0).toString();
                        cNom  = pii.getProperty(1).toString();
                        // ksoap2 renders an empty or nil element as text containing anyType, so
                        // key and name become empty strings. The numeric fields get no such
                        // mapping and would fail in parseFloat.
                        if (cKey.contains("anyType"))    { cKey = ""; }
                        if (cNom.contains("anyType"))   { cNom = ""; }
                        dPIEnero       = Float.parseFloat(pii.getProperty(2).toString());
                        dPIFebrero     = Float.parseFloat(pii.getProperty(3).toString());
                        dPIMarzo       = Float.parseFloat(pii.getProperty(4).toString());
                        dPIAbril       = Float.parseFloat(pii.getProperty(5).toString());
                        dPIMayo        = Float.parseFloat(pii.getProperty(6).toString());
                        dPIJunio       = Float.parseFloat(pii.getProperty(7).toString());
                        dPIJulio       = Float.parseFloat(pii.getProperty(8).toString());
                        dPIAgosto      = Float.parseFloat(pii.getProperty(9).toString());
                        dPISeptiembre  = Float.parseFloat(pii.getProperty(10).toString());
                        dPIOctubre     = Float.parseFloat(pii.getProperty(11).toString());
                        dPINoviembre   = Float.parseFloat(pii.getProperty(12).toString());
                        dPIDiciembre   = Float.parseFloat(pii.getProperty(13).toString());

                        dAntPIEnero      = Float.parseFloat(pii.getProperty(14).toString());
                        dAntPIFebrero    = Float.parseFloat(pii.getProperty(15).toString());
                        dAntPIMarzo      = Float.parseFloat(pii.getProperty(16).toString());
                        dAntPIAbril      = Float.parseFloat(pii.getProperty(17).toString());
                        dAntPIMayo       = Float.parseFloat(pii.getProperty(18).toString());
                        dAntPIJunio      = Float.parseFloat(pii.getProperty(19).toString());
                        dAntPIJulio      = Float.parseFloat(pii.getProperty(20).toString());
                        dAntPIAgosto     = Float.parseFloat(pii.getProperty(21).toString());
                        dAntPISeptiembre = Float.parseFloat(pii.getProperty(22).toString());
                        dAntPIOctubre    = Float.parseFloat(pii.getProperty(23).toString());
                        dAntPINoviembre  = Float.parseFloat(pii.getProperty(24).toString());
                        dAntPIDiciembre  = Float.parseFloat(pii.getProperty(25).toString());
                        dAntPIMM         = Float.parseFloat(pii.getProperty(26).toString());

                        dPEEnero       = Float.parseFloat(pii.getProperty(27).toString());
                        dPEFebrero     = Float.parseFloat(pii.getProperty(28).toString());
                        dPEMarzo       = Float.parseFloat(pii.getProperty(29).toString());
                        dPEAbril       = Float.parseFloat(pii.getProperty(30).toString());
                        dPEMayo        = Float.parseFloat(pii.getProperty(31).toString());
                        dPEJunio       = Float.parseFloat(pii.getProperty(32).toString());
                        dPEJulio       = Float.parseFloat(pii.getProperty(33).toString());
                        dPEAgosto      = Float.parseFloat(pii.getProperty(34).toString());
                        dPESeptiembre  = Float.parseFloat(pii.getProperty(35).toString());
                        dPEOctubre     = Float.parseFloat(pii.getProperty(36).toString());
                        dPENoviembre   = Float.parseFloat(pii.getProperty(37).toString());
                        dPEDiciembre   = Float.parseFloat(pii.getProperty(38).toString());

                        dAntPEEnero      = Float.parseFloat(pii.getProperty(39).toString());
                        dAntPEFebrero    = Float.parseFloat(pii.getProperty(40).toString());
                        dAntPEMarzo      = Float.parseFloat(pii.getProperty(41).toString());
                        dAntPEAbril      = Float.parseFloat(pii.getProperty(42).toString());
                        dAntPEMayo       = Float.parseFloat(pii.getProperty(43).toString());
                        dAntPEJunio      = Float.parseFloat(pii.getProperty(44).toString());
                        dAntPEJulio      = Float.parseFloat(pii.getProperty(45).toString());
                        dAntPEAgosto     = Float.parseFloat(pii.getProperty(46).toString());
                        dAntPESeptiembre = Float.parseFloat(pii.getProperty(47).toString());
                        dAntPEOctubre    = Float.parseFloat(pii.getProperty(48).toString());
                        dAntPENoviembre  = Float.parseFloat(pii.getProperty(49).toString());
                        dAntPEDiciembre  = Float.parseFloat(pii.getProperty(50).toString());
                        dAntPEMM         = Float.parseFloat(pii.getProperty(51).toString());

                        // After iID, the arguments follow the parse order above: key, name, dPI,
                        // dAntPI with dAntPIMM, dPE, then dAntPE with dAntPEMM.
                        oInfoCli = new InfoCli(iID,cKey,cNom,
                                dPIEnero,dPIFebrero,dPIMarzo,dPIAbril,dPIMayo,dPIJunio,dPIJulio,dPIAgosto,dPISeptiembre,dPIOctubre,dPINoviembre,dPIDiciembre,
                                dAntPIEnero,dAntPIFebrero,dAntPIMarzo,dAntPIAbril,dAntPIMayo,dAntPIJunio,dAntPIJulio,dAntPIAgosto,dAntPISeptiembre,dAntPIOctubre,dAntPINoviembre,dAntPIDiciembre,dAntPIMM,
                                dPEEnero,dPEFebrero,dPEMarzo,dPEAbril,dPEMayo,dPEJunio,dPEJulio,dPEAgosto,dPESeptiembre,dPEOctubre,dPENoviembre,dPEDiciembre,
                                dAntPEEnero,dAntPEFebrero,dAntPEMarzo,dAntPEAbril,dAntPEMayo,dAntPEJunio,dAntPEJulio,dAntPEAgosto,dAntPESeptiembre,dAntPEOctubre,dAntPENoviembre,dAntPEDiciembre,dAntPEMM);


                        list_Regalos.add(oInfoCli);

                    }
                    // Reached only after both loops finish without an exception.
                    plErrWS  = false;

                } else {
                    // A body that is a SoapObject subclass rather than exactly SoapObject lands
                    // here.
                    plErrWS = true;
                    pcErrWS = "SoapEnvelope Error";
                } // nos aseguramos de parsear un Soapobject
            }  // nos aseguramos de parsear un SopapEnvelope
            androidHttpTransport.reset();
        }
        catch (SoapFault soapFault) {
            // A SoapFault thrown by the call itself; its getMessage text becomes the error.
            plErrWS = true;
            pcErrWS = String.valueOf(soapFault.getMessage());
            soapFault.printStackTrace();
        }
        catch (Exception e) {
            plErrWS = true;
            // getMessage can be null; for a NullPointerException, for example, String.valueOf
            // yields the text "null", and that is what FinalErrorVR receives.
            pcErrWS = String.valueOf(e.getMessage());
            e.printStackTrace();
        }
        androidHttpTransport.reset();

        // The return value carries nothing, since the outcome is already in the fields.
        return null;
    }



    /**
     * Runs on the UI thread after doInBackground; the Integer argument is always null.
     */
    @Override
    protected void onPostExecute(Integer doInBackground){
        super.onPostExecute(doInBackground);

        // On the error path the audit line is written first. If GrabarAuditoriaWS throws an
        // IOException, the catch skips FinalErrorVR, so no callback is made.
        if (plErrWS)  {
            try {
                GrabarAuditoriaWS("Ventas/Regalos  - " + pcErrWS);
                if (respuestaWS != null) {
                    respuestaWS.FinalErrorVR(pcErrWS);
                }
            } catch (IOException e){
                e.printStackTrace();
            }

        }
        else  {
            // On the success path the callback runs first and the "CONECTADO" audit line is
            // written after it.
            try {
                if (respuestaWS != null) {
                    if (plPuede){
                      respuestaWS.FinalCorrectoVR(list_Ventas,list_Regalos);
                    } else {
                      respuestaWS.FinalErrorVR(pcErrWS);
                    }
                }
                GrabarAuditoriaWS("Ventas/Regalos CONECTADO  - " );

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Blocks the calling thread. If interrupted, it restores the interrupt flag so code further up
     * can still see it.
     */
    private void esperarXsegundos(int segundos){

        // Esperamos los segundos indicados
        //
        try{
            // Seconds times 1000 gives milliseconds, so the call with 1 above sleeps 1000 ms.
            Thread.sleep(segundos*1000);
        } catch (InterruptedException iex){
            Thread.currentThread().interrupt();
        }

    }


    //  Generar Fichero de Auditoria
    //
    private void GrabarAuditoriaWS(String cTexto) throws IOException {

        if (MdShared.ExisteFicheroPDA(activity) == null){
            File file2 = MdShared.ExisteFicheroPDA(activity);
            file2.createNewFile();
        }

        // Each line has the form dd/MM/yyyy - HH:mm:ss - text, using the device's default locale.
        try {

            String strDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
            String strHour = new SimpleDateFormat("HH:mm:ss",Locale.getDefault()).format(new Date());

            File file = MdShared.ExisteFicheroPDA(activity);
            // FileWriter in append mode adds one line per call instead of overwriting the file.
            PrintWriter pw = new PrintWriter (new BufferedWriter(new FileWriter(file, true)));
            pw.println(strDate + " - " + strHour + " - " + cTexto);
            pw.close();

        } catch(IOException ioe) {
            // Write errors are printed and swallowed, so only the file creation above can raise an
            // IOException back to onPostExecute.
            System.out.println(ioe);
        }
    }


}
