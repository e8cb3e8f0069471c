package zalvilin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import com.epson.epos2.printer.ReceiveListener;
import com.itextpdf.text.Font;
import java.io.OutputStream;
import java.util.Locale;
import zalvilin.bbdd.GestorBD;
import zalvilin.beans.MdShared;

/**
 * Prints a document staged in the TmpImp table as plain text lines and bitmaps on mmOutputStream;
 * the document key fields (piEjer, pcSerie, piCentro, pcEmisor, pdNumero) also name the signature
 * image.
 */
public class FrmImpri extends Activity implements ReceiveListener {

    private static int      piEjer;
    private static String   pcSerie;
    private static int      piCentro;
    private static float    pdNumero;
    private static String   pcEmisor;
    private              String                              pcNomLogo;
    private              String                              pcNomLogoPie;
    private              int                                 piLinYaImp;

    private ProgressDialog progress;
    private Integer piERROR_CODE = 0;

    private String pcERROR_MENS = "";

    private Integer      piRetardoBTli,
            piRetardoBT;

    OutputStream mmOutputStream;

    private boolean plEmpieza      = false,
            plImprimiendo    = false;

    private                           int              iNumCopia  = 0;

    /**
     * Runs one print job; doInBackground always returns null, so the outcome travels only through
     * piERROR_CODE and pcERROR_MENS.
     */
    private class ImprimiendoBT_1 extends AsyncTask<String, Integer, Integer> {

        private SQLiteDatabase dbT;
        private GestorBD       myBBTAdapter;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so progress must already be created
            // when the task is executed.
            progress.setTitle("Imprimiendo documento....");
            progress.setMessage("Por favor espere.......");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progress.setIndeterminate(true);
            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {

            myBBTAdapter = new GestorBD(getApplicationContext());
            dbT = myBBTAdapter.getWritableDatabase();

            try {
                // An error left by an earlier step skips all printing; onPostExecute then reports
                // that earlier error.
                if (pcERROR_MENS.trim().equals("") == false) return null;

                Retardo(piRetardoBT);

                // Detail lines are numbered against this counter, so it must restart at zero for
                // each job.
                piLinYaImp = 0;
                CargaPath();
                // Logo
                Bitmap mBitmap = getBitmap(pcNomLogo);
                if (mBitmap != null) {
                    printPhoto(mBitmap);
                    mmOutputStream.write("\n".getBytes());
                }

                if (piRetardoBTli != 0) Retardo(piRetardoBTli);

                if (iNumCopia != 0 ) mmOutputStream.write(("      Copia " + iNumCopia + "\n").getBytes());

                // Header rows come out grouped as all C, then D, then F, each in line order. A
                // null condition or text column throws and ends the job with code 7.
                Cursor c = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
                                "WHERE TmpImp.fcImpTip = 'C' OR TmpImp.fcImpTip = 'D' OR TmpImp.fcImpTip = 'F' " +
                                "ORDER BY fcImpTip, fiImpLin", null);
                if (c.moveToFirst()) {
                    //Recorremos el cursor hasta que no haya más registros
                    do {

                        int liItem = c.getInt(1);

                        String lcCot = c.getString(3);
                        if ((liItem==8) & (c.getString(0).trim().equals("C")))
                            lcCot.length();

                        String lcTemp = c.getString(2);

                        // Condition "d" and any unknown value print the text indented; "s" also
                        // adds a 60-dash rule below it.
                        if (lcTemp.trim().equals("d")) {
                            lcCot.length();
                            lcCot = lcCot + "\n";
                            lcCot = "     " + lcCot;
                            mmOutputStream.write(lcCot.getBytes());
                        } else if (lcTemp.trim().equals("s")) {
                            Font RESALTA=new Font();
                            RESALTA.setStyle(0X0005);
                            lcCot = "     " + lcCot + "\n";
                            mmOutputStream.write(lcCot.getBytes());
                            lcCot = MdShared.Repite("-", 60) + "\n";
                            lcCot = "     " + lcCot;
                            mmOutputStream.write(lcCot.getBytes());
                        } else{
                            lcCot.length();
                            lcCot = lcCot + "\n";
                            lcCot = "     " + lcCot;
                            mmOutputStream.write(lcCot.getBytes());
                        }

                        if (piRetardoBTli != 0) Retardo(piRetardoBTli);

                    } while (c.moveToNext());

                }
                c.close();

                // Detalle
                Cursor c2 = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
                                "WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' " +
                                "ORDER BY fcImpTip, fiImpLin", null);
                if (c2.moveToFirst()) {
                    //Recorremos el cursor hasta que no haya más registros
                    do {
                        // A row prints only when its line number exceeds the count already
                        // printed. With L rows 1,2,3 and M rows 1,2, the L rows raise the count to
                        // 3, so both M rows are skipped.
                        if (c2.getInt(1) > piLinYaImp) {
                            String lcDetalle = c2.getString(3) + "\n";
                            String lcTemp = c2.getString(2);
                            if (lcTemp.trim().equals("d")) {
                                lcDetalle.length();
                                lcDetalle = "     " + lcDetalle;
                                mmOutputStream.write(lcDetalle.getBytes());
                            } else if (lcTemp.trim().equals("s")) {
                                lcDetalle.length();
                                lcDetalle = "     " + lcDetalle;
                                mmOutputStream.write(lcDetalle.getBytes());
                                lcDetalle = MdShared.Repite("-", 60) + "\n";
                                lcDetalle = "     " + lcDetalle;
                                mmOutputStream.write(lcDetalle.getBytes());
                            } else{
                                lcDetalle.length();
                                lcDetalle = "     " + lcDetalle;
                                mmOutputStream.write(lcDetalle.getBytes());
                            }

                            piLinYaImp++;

                            if (piRetardoBTli != 0) Retardo(piRetardoBTli);

                            c2.getFloat(4);
                        }

                    } while (c2.moveToNext());
                }
                c2.close();

                // Nombre del fichero de firma
                String  lsNomFile = FrmStart.cshEmpresa;
                // Signature name is company (3 digits), year (4), series, centre (2), emitter (2),
                // then the number. For example "5", 7, "A", 1, "3" and 12 give "0050007A0103" plus
                // "12.000000". A non-numeric company or emitter throws NumberFormatException,
                // which ends the job with code 8.
                String  lcEmpre = String.format(Locale.getDefault(), "%03d",Integer.parseInt(lsNomFile) );

                lsNomFile = String.format(Locale.getDefault(), "%04d",piEjer);
                lcEmpre = lcEmpre + lsNomFile;

                lcEmpre = lcEmpre + pcSerie;

                lsNomFile = String.format(Locale.getDefault(), "%02d",piCentro);
                lcEmpre = lcEmpre + lsNomFile;

                lsNomFile = String.format(Locale.getDefault(), "%02d",(Integer.parseInt(pcEmisor)));
                lcEmpre = lcEmpre + lsNomFile;

                String lcNumFac = String.format(Locale.getDefault(), "%f",pdNumero);
                // %f uses the default locale, which may write a comma decimal separator; forcing a
                // dot keeps the file name the same on every device.
                lcNumFac = lcNumFac.replace(",", ".");
                lcEmpre = lcEmpre + lcNumFac;

                String lcNomFirma = MdShared.RutaFirmas(getApplicationContext()) + lcEmpre;
                // If no signature file exists, the bitmap is null and the conformity line prints
                // without an image.
                Bitmap mBitmapAux = getBitmap(lcNomFirma + ".jpg");

                Retardo(piRetardoBT);

                Cursor c3 = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
                "WHERE TmpImp.fcImpTip = 'P' OR TmpImp.fcImpTip = 'Q' OR " +
                "TmpImp.fcImpTip = 'R' OR TmpImp.fcImpTip = 'S' OR " +
                "TmpImp.fcImpTip = 'T' OR TmpImp.fcImpTip = 'U' OR " +
                "TmpImp.fcImpTip = 'V' OR TmpImp.fcImpTip = 'X' OR TmpImp.fcImpTip = 'N'" +
                "ORDER BY fcImpTip, fiImpLin", null);
                if (c3.moveToFirst()) {
                    //Recorremos el cursor hasta que no haya más registros
                    do {
                        String lcTotales = c3.getString(3) + "\n";
                        String lcTemp = c3.getString(2);
                        if (lcTemp.trim().equals("d")) {
                            // A "TOTAL" line gets a blank line before it; other "d" lines get one
                            // after.
                            if (lcTotales.contains("TOTAL")) {
                                mmOutputStream.write("\n".getBytes());
                                lcTotales.length();
                                lcTotales = "     " + lcTotales;
                                mmOutputStream.write(lcTotales.getBytes());
                            } else {
                                lcTotales.length();
                                lcTotales = "     " + lcTotales;
                                mmOutputStream.write(lcTotales.getBytes());
                                mmOutputStream.write("\n".getBytes());
                            }
                        } else if (lcTemp.trim().equals("s")) {
                            lcTotales.length();
                            lcTotales = "     " + lcTotales;
                            mmOutputStream.write(lcTotales.getBytes());

                            // Firma del cliente tras la linea de conformidad
                            if (lcTotales.contains("Conforme Cliente")) {
                                if (mBitmapAux != null) { // Si existe imprimo la firma
                                    mmOutputStream.write("            ".getBytes());
                                    Bitmap scaledBmp = Bitmap.createScaledBitmap(mBitmapAux, 300, 200, false);
                                    printPhoto(scaledBmp);
                                    lcTotales = MdShared.Repite(" ", 60) + "\n";
                                    mmOutputStream.write(lcTotales.getBytes());
                                }
                            }
                            lcTotales = MdShared.Repite("-", 60) + "\n";
                            lcTotales = "     " + lcTotales;
                            mmOutputStream.write(lcTotales.getBytes());
                        } else{
                            lcTotales.length();
                            lcTotales = "     " + lcTotales;
                            mmOutputStream.write(lcTotales.getBytes());
                        }

                        if (piRetardoBTli != 0) Retardo(piRetardoBTli);

                    } while (c3.moveToNext());
                }
                c3.close();

                // Blank lines of 60 spaces around the footer logo.
                String lcPagina = MdShared.Repite(" ", 60) + "\n";
                mmOutputStream.write(lcPagina.getBytes());

                Bitmap lBitmapPie = getBitmap(pcNomLogoPie);
                if (lBitmapPie != null) {
                    printPhoto(lBitmapPie);
                    mmOutputStream.write("\n".getBytes());
                }

                if (piRetardoBTli != 0) Retardo(piRetardoBTli);

                lcPagina = MdShared.Repite(" ", 60) + "\n";
                mmOutputStream.write(lcPagina.getBytes());

                // Reached only when every write succeeded; any exception leaves these flags
                // unchanged.
                plEmpieza = true;
                plImprimiendo = true;

            } catch (NullPointerException e) {
                piERROR_CODE = 7;
                pcERROR_MENS = "Imprimiendo " + e.getMessage();
            } catch (Exception e) {
                piERROR_CODE = 8;
                pcERROR_MENS = "Imprimiendo " + e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Codes 3 to 6 and 9 are never set in this task. The text for them is used only when
            // an earlier step set them.
            Retardo(piRetardoBT);

            String lsERRMENS = pcERROR_MENS;
            String lcTexToast = "";

            switch (piERROR_CODE) {

                case 3:
                case 4:
                    lcTexToast = "(Buscando dispositivo)";
                    break;

                case 5:
                case 6:
                    lcTexToast = "(Abriendo dispositivo)";
                    break;

                case 7:
                case 8:
                    lcTexToast = "(Imprimiendo en dispositivo)";
                    break;

                case 9:
                    lcTexToast = "(Cerrando dispositivo)";
                    break;

                default:
                    lcTexToast = "";
                    break;
            }

            // An error dialog appears only when there is a message, whatever the code.
            if (lsERRMENS.trim().equals("") == false) {
                AvisoSale("ERROR IMPRESION", lcTexToast, lsERRMENS);
            }
        }

    }

}
