package zalvilin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import zalvilin.WeService.WSEnviaFichero;
import zalvilin.beans.MdShared;

public class FrmComm extends Activity implements WSEnviaFichero.AsyncResponse {
    Drive googleDriveService;
    TextView lblAccion, lblMensa;
    CheckBox chkIP;
    private String pcMenERR;
    private Boolean plOkEnviado, plErrloggin;
    private String pcUser, pcPass, pcHttp, pcPuerto, pcHttpEX, pcPuertoExt;
    private String pcFichActuPC, pcFichEnvioPDA;
    private String pcShEmpresa, pcShDelegacion, pcShEmisor, pcShLicencia;
    private String pcNomFicCop;
    private boolean plSD;
    ProgressDialog dialog, dialog2;
    SharedPreferences prefe;
    private Integer piERROR_CODE;
    private int piUltimaCopia;
    private File pListFirmas[], pListFotosCli[];
    private Integer piAccion;
    private File fEnvio;
    private boolean plYaAccion;
    private GoogleSignInClient mGoogleSignInClient;

    private void AccionEnvAuto(String cAccion) {
        try {
            if (cAccion.trim().equals("EXIT")) {
                try {
                    if (ExisteBD()) {
                        CopiarAlmacenes();
                    }
                }
                catch (Exception er)
                {Salida();}
                Salida();
            }
            else if (cAccion.trim().equals("1**")) {
                BorraFichPDA();
                BorraFichPDF();
            }
            else if (cAccion.trim().equals("2**")) {
               TestAccion();
            }
            else if (cAccion.trim().equals("GENERADO")) {
                lblAccion.setText("ENVIAR FICHERO A PC");
                lblMensa.setText("(Fichero generado pendiente de envio)");
                chkIP.setVisibility(View.VISIBLE);
                piAccion = 4;
            }else if(cAccion.trim().equals("BORRADO")){
                BorraFichPDF();
            }else if(cAccion.trim().equals("BORRCLI")) {
                Salida();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(this,"btOK " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 9001);
    }

    private class EnviaFichero2 extends AsyncTask<String, Float, Integer> {
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Enviando....");
            dialog.setTitle("Progreso");

            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            // reset progress bar status
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.show();
            piERROR_CODE = 0;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                FTPClient ftpClient = new FTPClient();
                FTPFile[] file;

                // desactivamos envio exterior
                chkIP.setChecked(false);
                if (chkIP.isChecked()) {
                    Integer iPuerto = StringToInteger(pcPuertoExt.trim());
                    ftpClient.connect(InetAddress.getByName(pcHttpEX.trim()), iPuerto);
                } else {
                    Integer iPuerto = StringToInteger(pcPuerto.trim());
                    ftpClient.connect(InetAddress.getByName(pcHttp.trim()), iPuerto);
                }

                ftpClient.login(pcUser, pcPass);
                if ((ftpClient.getReplyCode()) == 530) {
                    plErrloggin = true;
                }
                boolean hayCarpeta = false;

                file = ftpClient.listFiles();

                for (FTPFile fichero : file) {
                    if (fichero.getName().trim().equals("CopiasAndroid")) {
                        hayCarpeta = true;
                    }
                }
                if (hayCarpeta == false) {
                    ftpClient.makeDirectory("/CopiasAndroid");
                }
                ftpClient.changeWorkingDirectory("/" + "CopiasAndroid" + "/");
                ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);


                int intReply = ftpClient.getReplyCode();
                if (FTPReply.isPositiveCompletion(intReply)) {
                    String strReply = ftpClient.getReplyString();
                    if (strReply.contains("200")) {
                        boolean isSDPresent = false;
                        boolean isSDSupportedReadOnly = false;

                        if (plSD == true) {
                            String state = Environment.getExternalStorageState();
                            if (Environment.MEDIA_MOUNTED.equals(state)) {
                                isSDPresent = true;
                                isSDSupportedReadOnly = true;
                            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                                isSDPresent = true;
                                isSDSupportedReadOnly = false;
                            }
                        } else {
                            isSDPresent = true;
                            isSDSupportedReadOnly = true;
                        }
                        if (isSDPresent & isSDSupportedReadOnly) {
                            ftpClient.enterLocalPassiveMode();
                            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
                            boolean ficheroEn=false;
                            int indice=0;
                            File nListFile[] = new File(getExternalFilesDir(null) + "/MiBaseDeDatos/").listFiles();
                            for (int i=0;i<nListFile.length;i++){
                                if (nListFile[i].getAbsolutePath().trim().equals(fEnvio.getAbsolutePath().trim())) {
                                    ficheroEn=true;
                                    indice=i;
                                }
                            }
                            if(ficheroEn == true && nListFile[indice].isFile()) {
                                try {

                                    FTPFile[] etLista = ftpClient.listFiles();
                                    int piUltimaCopiaMas1 = piUltimaCopia + 1;

                                    for (FTPFile f : etLista) {
                                        if (f.getName().trim().equals(piUltimaCopiaMas1 + pcFichActuPC.trim())) {
                                            ftpClient.deleteFile(piUltimaCopiaMas1 + pcFichActuPC.trim());
                                        }
                                    }

                                    String nombre = pcFichEnvioPDA;
                                    File localFile = nListFile[indice];

                                    InputStream inputStream = new FileInputStream(localFile);
                                    OutputStream outputStream = ftpClient.storeFileStream(nombre);
                                    byte[] bytesIn = new byte[4096];
                                    long acum = 0;
                                    int read = 0;

                                    while ((read = inputStream.read(bytesIn)) != -1) {
                                        acum += read;
                                        float m = (float) (acum * 100) / 10;
                                        publishProgress((int) m);
                                        outputStream.write(bytesIn, 0, read);
                                    }
                                    inputStream.close();
                                    outputStream.close();

                                    boolean done = ftpClient.completePendingCommand();
                                    if (done) {
                                        int zReplyCode = ftpClient.getReplyCode();
                                        if (zReplyCode == 550) {
                                            // 550 Unable to perform the requested action
                                            plOkEnviado = false;
                                        }
                                        String zNomYaExp = "CopiaTLXREC" + MdShared.FormaNomFICH(pcShLicencia, pcShEmisor, pcShEmpresa, pcShDelegacion);

                                        String zNomYaAExp = piUltimaCopiaMas1 + "CopiaACXREC" + MdShared.FormaNomFICH(pcShLicencia, pcShEmisor, pcShEmpresa, pcShDelegacion);

                                        plOkEnviado = ftpClient.rename(zNomYaExp, zNomYaAExp);

                                        int piNueUltimaCopia = piUltimaCopiaMas1;
                                        if (piNueUltimaCopia == 10) {
                                            piNueUltimaCopia = 0;
                                        }
                                        prefe.edit().putInt("copiaSrv", piNueUltimaCopia).commit();
                                    }

                                } catch (FileNotFoundException e) {
                                    piERROR_CODE = 8;
                                    throw new FileNotFoundException();
                                }

                            } else {
                                piERROR_CODE = 2;
                            }
                        } else {
                            piERROR_CODE = 3;
                        }
                        ftpClient.logout();
                        ftpClient.disconnect();
                    } else {
                        // FTP no contesta
                        piERROR_CODE = 1;
                    }
                } else {
                    // FTP no contesta
                    piERROR_CODE = 1;
                }
            } catch (SocketException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 4;
            } catch (UnknownHostException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 5;
            } catch (IOException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 6;
            } catch (Exception e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                e.printStackTrace();
                piERROR_CODE = 7;
            }
            return null;
        }

        private void publishProgress(int v) {
            dialog.setProgress(v);
        }

        @Override
        protected void onPostExecute(Integer result) {
            plYaAccion = false;
            dialog.dismiss();
            piERROR_CODE.intValue();
        }

    }

    private void Segundo(){}
    private class EnviaFirma extends AsyncTask<String, Float, Integer> {

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Enviando....");
            dialog.setTitle("Progreso");

            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            // reset progress bar status
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.show();
            piERROR_CODE = 0;
        }

        @Override
        protected Integer doInBackground(String... values) {

            try {
                FTPClient ftpClient = new FTPClient();
                // cambiamos la ip si es necesario
                 if (chkIP.isChecked()) {
                    Integer iPuerto = StringToInteger(pcPuertoExt.trim());
                    ftpClient.connect(InetAddress.getByName(pcHttpEX.trim()), iPuerto);
                } else {
                    Integer iPuerto = StringToInteger(pcPuerto.trim());
                    ftpClient.connect(InetAddress.getByName(pcHttp.trim()), iPuerto);
                }

                ftpClient.login(pcUser, pcPass);
                if ((ftpClient.getReplyCode()) == 530) {
                    plErrloggin = true;
                }

                ftpClient.changeWorkingDirectory("");
                ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);

                int intReply = ftpClient.getReplyCode();
                if (FTPReply.isPositiveCompletion(intReply)) {
                    String strReply = ftpClient.getReplyString();
                    if (strReply.contains("200")) {

                        ftpClient.enterLocalPassiveMode();
                        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);

                        for (int s = 0; s < pListFirmas.length; s++) {
                            if (pListFirmas[s].isFile()) {

                                String nombre = pListFirmas[s].getName();
                                InputStream inputStream = new FileInputStream(pListFirmas[s]);
                                OutputStream outputStream = ftpClient.storeFileStream(nombre);

                                byte[] bytesIn = new byte[4096];
                                long acum = 0;
                                int read = 0;
                                while ((read = inputStream.read(bytesIn)) != -1) {
                                    acum += read;
                                    float m = (float) (acum * 100) / 10;
                                    publishCLProgress((int) m);
                                    outputStream.write(bytesIn, 0, read);
                                }
                                inputStream.close();
                                outputStream.close();
                                boolean done = ftpClient.completePendingCommand();

                                if (done) {
                                    publishCLProgress(0);
                                    plOkEnviado = true;
                                } else {
                                    plOkEnviado = false;
                                    piERROR_CODE = 999;
                                }
                            }
                        }
                        ftpClient.logout();
                        ftpClient.disconnect();

                    } else {
                        // FTP no contesta
                        piERROR_CODE = 1;
                    }
                } else {
                    // FTP no contesta
                    piERROR_CODE = 1;
                }
            }
            catch (java.net.SocketException e) {
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 4;
            }
            catch (java.net.UnknownHostException e){
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 5;
            }
            catch (IOException e) {
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 6;
            }
            catch (Exception e) {
                pcMenERR = e.getMessage();
                e.printStackTrace();
                piERROR_CODE = 7;
            }
            return null;
        }


        private void publishCLProgress(int v) {
            dialog.setProgress(v);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            dialog.dismiss();

            String cMsj = "";
            // Codigo de error devuelto
            switch(piERROR_CODE){
                case 1:
                    cMsj = "FTP no contesta!";
                    break;
                case 2:
                    cMsj = "Fichero no existe en dispositivo!";
                    break;
                case 3:
                    cMsj = "SD no disponible!";
                    break;
                case 4:
                    cMsj = "Socket Exception!";
                    break;
                case 5:
                    cMsj = "UnknownHostException!";
                    break;
                case 6:
                    cMsj = "IO Exception!";
                    break;
                case 7:
                    cMsj = "Trace Exception!";
                    break;
                case 999:
                    // el servidor no ha confirmado la transferencia
                    cMsj = "Actualizacion pendiente en servidor";
                    break;
            }
            if (cMsj.trim()=="") {
                if (plOkEnviado == false) {
                    cMsj = "ERROR en envio de fotos";
                } else {
                    BorraFirma();
                    cMsj = "Fotos enviados CORRECTAMENTE";
                }
            }

            AvisoVOLVER("Envio de fichero.", cMsj, "","BORRCLI");

        }
    }

    private class EnviaFotosCli extends AsyncTask<String, Float, Integer> {

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Enviando....");
            dialog.setTitle("Progreso");

            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            // reset progress bar status
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.show();
            piERROR_CODE = 0;
        }

        @Override
        protected Integer doInBackground(String... values) {

            try {
                FTPClient ftpClient = new FTPClient();
                // cambiamos la ip si es necesario
                if (chkIP.isChecked()) {
                    Integer iPuerto = StringToInteger(pcPuertoExt.trim());
                    ftpClient.connect(InetAddress.getByName(pcHttpEX.trim()), iPuerto);
                } else {
                    Integer iPuerto = StringToInteger(pcPuerto.trim());
                    ftpClient.connect(InetAddress.getByName(pcHttp.trim()), iPuerto);
                }

                ftpClient.login(pcUser, pcPass);
                if ((ftpClient.getReplyCode()) == 530) {
                    plErrloggin = true;
                }

                ftpClient.changeWorkingDirectory("");
                ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);

                int intReply = ftpClient.getReplyCode();
                if (FTPReply.isPositiveCompletion(intReply)) {
                    String strReply = ftpClient.getReplyString();
                    if (strReply.contains("200")) {

                        ftpClient.enterLocalPassiveMode();
                        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);

                        for (int s = 0; s < pListFotosCli.length; s++) {
                            if (pListFotosCli[s].isFile()) {

                                String nombre = pListFotosCli[s].getName();
                                InputStream inputStream = new FileInputStream(pListFotosCli[s]);
                                OutputStream outputStream = ftpClient.storeFileStream(nombre);

                                byte[] bytesIn = new byte[4096];
                                long acum = 0;
                                int read = 0;
                                while ((read = inputStream.read(bytesIn)) != -1) {
                                    acum += read;
                                    float m = (float) (acum * 100) / 10;
                                    publishCLProgress((int) m);
                                    outputStream.write(bytesIn, 0, read);
                                }
                                inputStream.close();
                                outputStream.close();
                                boolean done = ftpClient.completePendingCommand();

                                if (done) {
                                    publishCLProgress(0);
                                    plOkEnviado = true;
                                } else {
                                    plOkEnviado = false;
                                    piERROR_CODE = 999;
                                }
                            }
                        }
                        ftpClient.logout();
                        ftpClient.disconnect();

                    } else {
                        // FTP no contesta
                        piERROR_CODE = 1;
                    }
                } else {
                    // FTP no contesta
                    piERROR_CODE = 1;
                }
            }
            catch (java.net.SocketException e) {
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 4;
            }
            catch (java.net.UnknownHostException e){
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 5;
            }
            catch (IOException e) {
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 6;
            }
            catch (Exception e) {
                pcMenERR = e.getMessage();
                e.printStackTrace();
                piERROR_CODE = 7;
            }
            return null;
        }


        private void publishCLProgress(int v) {
            dialog.setProgress(v);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            dialog.dismiss();

            String cMsj = "";
            // Codigo de error devuelto
            switch(piERROR_CODE){
                case 1:
                    cMsj = "FTP no contesta!";
                    break;
                case 2:
                    cMsj = "Fichero no existe en dispositivo!";
                    break;
                case 3:
                    cMsj = "SD no disponible!";
                    break;
                case 4:
                    cMsj = "Socket Exception!";
                    break;
                case 5:
                    cMsj = "UnknownHostException!";
                    break;
                case 6:
                    cMsj = "IO Exception!";
                    break;
                case 7:
                    cMsj = "Trace Exception!";
                    break;
                case 999:
                    // el servidor no ha confirmado la transferencia
                    cMsj = "Actualizacion pendiente en servidor";
                    break;
            }
            if (cMsj.trim()=="") {
                if (plOkEnviado == false) {
                    cMsj = "ERROR en envio de fotos";
                } else {
                    BorraFichCLI();
                    cMsj = "Fotos enviados CORRECTAMENTE";
                }
            }

            AvisoVOLVER("Envio de fichero.", cMsj, "","BORRCLI");

        }
    }

    // Subida de la copia a Google Drive
    private void subirarchivo(){
        try{
            // nombre del archivo con bbdd a subir
            String direccion=pcNomFicCop;
            String nbfichero = (piUltimaCopia+1) + direccion;
            retrieveAllFiles(googleDriveService,nbfichero);
            com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
            fileMetadata.setName((piUltimaCopia+1)+direccion);
            java.io.File filePath = new java.io.File(MdShared.RutaBD(this)+direccion);
            FileContent mediaContent = new FileContent("text/plain", filePath);
            com.google.api.services.drive.model.File file = googleDriveService.files().create(fileMetadata, mediaContent)
                    .setFields("id")
                    .execute();
            dialog2.dismiss();
            int piNueUltimaCopia = piUltimaCopia+1;
            prefe.edit().putInt("copiaSrv", piNueUltimaCopia).commit();
            fEnvio.delete();
            finish();

        }catch(IOException e){
            fEnvio.delete();
            finish();
            e.printStackTrace();
        }
    }

    private class Hilo3 extends AsyncTask<String,Integer,Integer> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(String... strings) {
            subirarchivo();
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
        }
    }
    // Borra de Drive los ficheros con el nombre indicado
    private void retrieveAllFiles(Drive service,String nb_fichero) throws IOException {
        try{
            List<com.google.api.services.drive.model.File> result = new ArrayList<>();
            Drive.Files.List request = service.files().list();

            do {
                try {
                    FileList fileList = request.execute();

                    result.addAll(fileList.getFiles());
                    request.setPageToken(fileList.getNextPageToken());
                    for (com.google.api.services.drive.model.File file : result) {
                        System.out.printf("%s (%s)\n", file.getName(), file.getId());
                        if(nb_fichero.trim().equals(file.getName().trim())){
                            String archid=file.getId();
                            service.files().delete(archid).execute();
                        }
                    }
                } catch (IOException e) {
                    System.out.println("An error occurred: " + e);
                    request.setPageToken(null);
                }
            } while (request.getPageToken() != null && request.getPageToken().length() > 0);

        }catch(Exception e){
            finish();
        }
    }

    @Override
    public void processFinish() {
        int piNueUltimaCopia = piUltimaCopia+1;
        prefe.edit().putInt("copiaSrv", piNueUltimaCopia).commit();
        fEnvio.delete();
        finish();
    }
}
