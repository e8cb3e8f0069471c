package zalvilin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.CheckBox;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import zalvilin.WeService.WSEnviaFichero;
import zalvilin.beans.MdShared;

public class FrmComm extends Activity implements WSEnviaFichero.AsyncResponse {

    private Integer piERROR_CODE;
    private boolean plYaAccion = false;
    private Boolean plOkEnviado; // indica que se ha enviado el fichero
    private Boolean plOkRecibido;
    private Boolean plErrloggin;
    private boolean plSD;
    private String pcHttpEX;
    private String pcPuertoExt;
    private File fEnvio; // Fichero a enviar
    private String pcFichErrPC; // fichero log de errores en PC
    private String pcFichErrPCmayu; // fichero log de errores en PC
    private String pcFichActuPC; // fichero log de actualizacion en PC
    private String pcFichEnvioPDA;
    private String pcHttp;
    private String pcUser;
    private String pcPuerto;
    private String pcPass;
    private String pcMenERR;
    private String pcXXNombreBD;
    private String pcDonde;
    private boolean plExterna;
    private boolean plEnvAuto = false; // Indicador de que el envio de ventas es automatico
    CheckBox chkIP;
    SharedPreferences prefe;
    private String pcShLicencia, pcShEmisor, pcShEmpresa, pcShDelegacion;
    private String pcNombreBD;
    ProgressDialog dialog;
    public Context mContext;

    private class EnviaFichero extends AsyncTask<String, Float, Integer> {

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Enviando....");
            dialog.setTitle("Progreso");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.show();
            piERROR_CODE=0;
        }

        @Override
        protected Integer doInBackground(String... params) {

            FTPClient mFtpClient = null;
            try {

                mFtpClient = new FTPClient();
                int lnPuerto;
                if (chkIP.isChecked()==true) {
                    lnPuerto = StringToInteger(pcPuertoExt.trim());
                    mFtpClient.connect(InetAddress.getByName(pcHttpEX.trim()), lnPuerto);
                } else {
                    lnPuerto = StringToInteger(pcPuerto.trim());
                    mFtpClient.connect(InetAddress.getByName(pcHttp.trim()), lnPuerto);
                }
                mFtpClient.login(pcUser, pcPass);
                if (mFtpClient.getReplyCode() == 530) {
                    plErrloggin = true;
                }; // verificar error  User/Password
                mFtpClient.changeWorkingDirectory("");
                mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);

                if (FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) {
                    if (mFtpClient.getReplyString().contains("200")) {
                        int leerEscribir = 0;
                        int soloLectura = 0;
                        boolean estadoSD = true;
                        String state;

                        // Comprobar estado de la SD
                        if (plSD) {
                            state = Environment.getExternalStorageState();

                            estadoSD = state.equals(Environment.MEDIA_MOUNTED);
                            if (!estadoSD) {
                                if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                                    soloLectura = 1;
                                }
                            }
                            else leerEscribir = 1;

                        } else {
                            leerEscribir = 1;
                        }
                        if ((leerEscribir == 1) & (soloLectura == 0)) {
                            mFtpClient.enterLocalPassiveMode();  // Entrar en modo pasivo
                            mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);

                            // Comprobar que el fichero exista
                            File[] files = (new File(getExternalFilesDir(null) + "/MiBaseDeDatos/")).listFiles();
                            String lcF1 = "";
                            String lcF2 = "";
                            int lnI = 0;
                            boolean llEncontrado = false;
                            for (int i = 0; i < files.length; i++) {
                                lcF1 = files[i].getAbsolutePath();
                                lcF2 = fEnvio.getAbsolutePath();
                                if (lcF1.trim().equals(lcF2.trim())) {
                                    llEncontrado = true;
                                    lnI = i;
                                }
                            }

                            if ((llEncontrado) && (files[lnI].isFile())) {
                                File localFile = files[lnI]; //Cargar al servidor:
                                try {
                                    String remoteFile;
                                    InputStream inputStream;
                                    OutputStream outputStream;

                                    // compruebo que no existan ficheros de actualizacion
                                    // si es asi simplemente no envio el fichero
                                    FTPFile[] ficFTP = mFtpClient.listFiles();
                                    int lnI2 = 0;
                                    for (FTPFile ficheroFTP : ficFTP) {
                                        if (ficheroFTP.getName().trim().equals(pcFichActuPC.trim())) lnI2 = lnI2 + 1;
                                        if (ficheroFTP.getName().trim().equals(pcFichErrPC.trim())) lnI2 = lnI2 + 1;
                                        if (ficheroFTP.getName().trim().equals(pcFichErrPCmayu.trim())) lnI2 = lnI2 + 1;
                                        if (ficheroFTP.getName().trim().equals(pcXXNombreBD.trim())) {
                                            lnI2 = lnI2 + 1;
                                            piERROR_CODE = 998;
                                        }
                                    }

                                    if (lnI2 == 0) {
                                        remoteFile = pcFichEnvioPDA;
                                        inputStream = new FileInputStream(localFile);
                                        outputStream = mFtpClient.storeFileStream(remoteFile);
                                        byte[] bytesIn = new byte[4096];
                                        float read;
                                        long total = 0;
                                        while ((read = inputStream.read(bytesIn)) != -1) {
                                            total += read;
                                            float ter = 100 * total;
                                            publishProgress((int) (ter / localFile.length()));
                                            outputStream.write(bytesIn, 0, (int) read);
                                        }

                                        inputStream.close();
                                        outputStream.close();

                                        if (mFtpClient.completePendingCommand()) {
                                            if (mFtpClient.getReplyCode() == 550) plOkEnviado = false;
                                            // Renombrar fichero en servidor como Recibido
                                            String lcFichNomServ = "TLXREC" + MdShared.FormaNomFICH(pcShLicencia, pcShEmisor, pcShEmpresa, pcShDelegacion);
                                            String lcFichOkServ = "ACXREC" + MdShared.FormaNomFICH(pcShLicencia, pcShEmisor, pcShEmpresa, pcShDelegacion);
                                            plOkEnviado = mFtpClient.rename(lcFichNomServ, lcFichOkServ);

                                            // BORRAR BASE de DATOS de servidor
                                            if(plOkEnviado) mFtpClient.deleteFile(pcNombreBD);

                                            mFtpClient.deleteFile("TLXENV" + MdShared.FormaNomFICH(pcShLicencia, pcShEmisor, pcShEmpresa, pcShDelegacion));
                                            mFtpClient.deleteFile(MdShared.FormaNombreBD(pcShLicencia, pcShEmisor, pcShEmpresa, pcShDelegacion));

                                        }
                                    } else {
                                        plOkEnviado = false;
                                        if (piERROR_CODE == 998 ) piERROR_CODE = 998;
                                        else piERROR_CODE = 999;
                                    }
                                } catch (FileNotFoundException e) {
                                    piERROR_CODE = 8;
                                    throw new FileNotFoundException();
                                }
                            } else {
                                // no encuentra el archivo
                                piERROR_CODE = 2;
                            }
                        } else {
                            // SD no disponible
                            piERROR_CODE = 3;
                        }
                        mFtpClient.logout();
                        mFtpClient.disconnect();
                    } else {
                        piERROR_CODE = 1;
                    }
                } else {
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

        private void publishProgress(int i) {
            dialog.setProgress(i);
        }

        @Override
        protected void onPostExecute(Integer result) {
            plYaAccion = false;
            dialog.dismiss();
            String lcMen = "";
            switch (piERROR_CODE) {
                case 0:
                    lcMen = "";
                    break;
                case 1:
                    lcMen = "FTP no contesta!";
                    break;
                case 2:
                    lcMen = "Fichero no existe en dispositivo!";
                    break;
                case 3:
                    lcMen = "SD no disponible!";
                    break;
                case 4:
                    lcMen = "Socket Exception!";
                    break;
                case 5:
                    lcMen = "UnknownHostException!";
                    break;
                case 6:
                    lcMen = "IO Exception!";
                    break;
                case 7:
                    lcMen = "Trace Exception!";
                    break;
                case 8:
                    // no mostrar mensaje
                    break;
                case 998:
                    lcMen = "Actualizando información.\n Prueba a enviar el fichero en unos minutos.";
                    break;
                case 999:
                    lcMen = "Actualizacion pendiente en servidor";
                    break;
            }
            if (lcMen.trim() == "") {
                if (!plOkEnviado) {
                    lcMen = "Archivo no enviado. ERROR comunicacion";
                } else {
                    lcMen = "Archivo enviado CORRECTAMENTE";
                    BorraFichPDA();
                    BorraFichPDF();
                    MdShared.BorrarFicheroSemaforoVentas(FrmStart.cshLicencia, FrmStart.cshEmisor, FrmStart.cshEmpresa, FrmStart.cshDelegacion, mContext); // borrar semaforo de ventas
                }
            }
            if (plEnvAuto) {
                AccionEnvAuto("2**");
                setResult(11);
                finish();
            } else {
                AvisoVOLVER("Envio de fichero.", lcMen, "", "2**");
            }
        }
    }

    //  **************  Enviar fichero terminar  **************

    // *************** Recibir fichero ***************
    private class RecibeFichero extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Recibiendo....");
            dialog.setTitle("Progreso");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.show();
            piERROR_CODE=0;
        }

        @Override
        protected Integer doInBackground(String... params) {
            FTPClient mFtpClient = null;

            try {
                mFtpClient = new FTPClient();
                int lnPuerto;
                if (plExterna) {
                    lnPuerto=StringToInteger(pcPuertoExt.trim());
                    mFtpClient.connect(InetAddress.getByName(pcHttpEX.trim()), lnPuerto);
                } else {
                    lnPuerto=StringToInteger(pcPuerto.trim());
                    mFtpClient.connect(InetAddress.getByName(pcHttp.trim()), lnPuerto);
                }
                mFtpClient.login(pcUser, pcPass);
                if (mFtpClient.getReplyCode() == 530) {
                    plErrloggin = true;
                }; // verificar error  User/Password
                mFtpClient.changeWorkingDirectory("");
                mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);

                if (FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) {
                    if (mFtpClient.getReplyString().contains("200")) {
                        int leerEscribir = 0;
                        int soloLectura = 0;
                        boolean estadoSD = true;
                        String state;

                        if (plSD) {
                            // Comprobar estado de la SD
                            state = Environment.getExternalStorageState();

                            estadoSD = state.equals(Environment.MEDIA_MOUNTED);
                            if (!estadoSD) {
                                if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                                    soloLectura = 1;
                                }
                            }
                            else leerEscribir = 1;
                        } else leerEscribir = 1;

                        if ((leerEscribir == 1) & (soloLectura == 0)) {
                            mFtpClient.enterLocalPassiveMode();
                            mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);

                            // Comprobar que el fichero exista en servidor
                            FTPFile[] ficFTP = mFtpClient.listFiles(pcNombreBD); // Con este disctinto a vacio ya comprueba que existe
                            if ((ficFTP.length == 1)) {
                                if (ficFTP[0].isFile()) {
                                    long lnSize = ficFTP[0].getSize();
                                    String loDir;
                                    long total = 0;

                                    if (lnSize != 0) {
                                        //************ Baja fichero *****************
                                        try {
                                            File fichBD;
                                            File myFile;
                                            InputStream is;
                                            OutputStream fos;

                                            // Crear la carpeta si no existe
                                            myFile = new File(getExternalFilesDir(null) + "/MiBaseDeDatos/");
                                            if (!myFile.exists()) {
                                                System.out.println("creando directorio: MiBaseDeDatos");    // Build directories
                                                myFile.mkdirs();
                                            }
                                            // Fichero de destino
                                            fichBD = new File(myFile, pcNombreBD);
                                            loDir = fichBD.getAbsolutePath();
                                            pcDonde = loDir;
                                            is = mFtpClient.retrieveFileStream(pcNombreBD);
                                            fos = new FileOutputStream(fichBD);
                                            byte[] data = new byte[1024]; // Buffer
                                            int count;
                                            while ((count = is.read(data)) != -1) {
                                                total += count;
                                                int contar = (int) ((float) (100 * total) / lnSize);
                                                publishProgress(contar); // Enviar progreso
                                                fos.write(data, 0, count);
                                            }

                                            is.close();
                                            fos.close();

                                            if (fichBD.exists()) {
                                                plOkRecibido = true;
                                                //************ Borra fichero servidor *****************
                                                mFtpClient.deleteFile(pcNombreBD);
                                            }
                                        } catch (FileNotFoundException e) {
                                            // File not found
                                            piERROR_CODE = 8;
                                            plYaAccion = false;
                                            throw new FileNotFoundException();
                                        }
                                        //************ Baja fichero *****************
                                    } else {
                                        piERROR_CODE = 2;
                                    }
                                } else {
                                    piERROR_CODE = 2;
                                }
                            } else {
                                piERROR_CODE = 2;
                            }
                        } else {
                            // Error SD no disponible
                            piERROR_CODE = 3;
                        }
                        mFtpClient.logout();
                        mFtpClient.disconnect();
                    } else {
                        piERROR_CODE = 1;
                    }
                } else {
                    piERROR_CODE = 1;
                }
            } catch (SocketException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Failed to connect to ftp server", e.getStackTrace().toString());
                piERROR_CODE = 4;
            } catch (UnknownHostException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Citizen Cam FTP", e.getStackTrace().toString());
                piERROR_CODE = 5;
            } catch (IOException e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                Log.e("Failed to log to ftp server", e.getStackTrace().toString());
                piERROR_CODE = 6;
            } catch (Exception e) {
                plYaAccion = false;
                pcMenERR = e.getMessage();
                e.printStackTrace();
                piERROR_CODE = 7;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            dialog.setProgress(progress[0]);
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Integer result) {
            plYaAccion = false;
            dialog.dismiss();
            String lcMen = "";
            switch (piERROR_CODE) {
                case 0:
                    lcMen = "";
                    break;
                case 1:
                    lcMen = "FTP no contesta!";
                    break;
                case 2:
                    lcMen = "Fichero no encontrado en servidor ftp!";
                    break;
                case 3:
                    lcMen = "SD no disponible!";
                    break;
                case 4:
                    lcMen = pcMenERR;
                    break;
                case 5:
                    lcMen = pcMenERR;
                    break;
                case 6:
                    lcMen = pcMenERR;
                    break;
                case 7:
                    lcMen = pcMenERR;
                    break;
                case 8:
                    lcMen = "Error comunicaciones!";
                    break;
            }
            if (plErrloggin) lcMen = "Error Usuario/Contraseña";
            if (lcMen.trim() == "") {
                lcMen = "Archivo " + pcDonde + "--" + pcNombreBD + " OK Recibido";
                if (!plOkRecibido) {
                    lcMen = "Archivo " + pcNombreBD + " ERROR comunicacion";
                }
            }

            if (plOkRecibido) {
                MdShared.BorrarFicheroSemaforoVentas(FrmStart.cshLicencia, FrmStart.cshEmisor, FrmStart.cshEmpresa, FrmStart.cshDelegacion, mContext); // borrar semaforo de ventas

                SimpleDateFormat sdfAltaHasta = new SimpleDateFormat("yyyyMMdd", new Locale("es_ES"));
                Date date = new Date();
                prefe.edit().putString("FECHABD", sdfAltaHasta.format(date)).commit();

                AvisoVOLVER("Recepcion de datos", "Fichero recibido correctamente.", "", "EXIT");
            } else {
                AvisoVOLVER("Error de transmisión", lcMen, pcNombreBD, "EXIT");
            }
        }

    }
    // *************** Recibir fichero ***************

    // ########### Modulos de Comunicación terminar ###########
}
