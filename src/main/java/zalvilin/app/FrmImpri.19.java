package zalvilin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;
import com.epson.epos2.printer.ReceiveListener;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfWriter;
import com.sewoo.jpos.printer.CPCLPrinter;
import com.sewoo.jpos.printer.ESCPOSPrinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import zalvilin.bbdd.GestorBD;
import zalvilin.beans.MdShared;

public class FrmImpri extends Activity implements ReceiveListener {

    private int piLinYaImp;
    private int piXXLin;
    private Font arial, arial15, arial20, arialSmall;
    private String pcNomLogo, pcNomFac, pcCarpetaDest;
    /**
     * Any value other than "0" adds the footer title before the footer rows.
     */
    private String pcFValorada = "1";
    private ESCPOSPrinter escposPrinter;
    private CPCLPrinter cpclPrinter;
    private ProgressDialog progress;
    private Integer piERROR_CODE =0;
    private String pcERROR_MENS="";
    private Integer piRetardoBT, piRetardoBTli;
    private boolean plImprimiendo = false, plWhatsapp = false, plBtPDF = false;

    // creamos pdf
    private class CreandoPDF extends AsyncTask<String, Integer, Integer> {
        private GestorBD myBBDAdapter;
        private SQLiteDatabase dbb;
        @Override
        protected void onPreExecute() {
            progress.setTitle("Generando pdf....");
            progress.setMessage("Por favor espere.......");
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.show();
        }
        @Override
        protected Integer doInBackground(String... params) {
            myBBDAdapter = new GestorBD(getApplicationContext());
            dbb = myBBDAdapter.getWritableDatabase();
            try {
                com.itextpdf.text.Document documento;
                arial = FontFactory.getFont("Arial", 8f);
                arial.setStyle(Font.BOLD);
                arialSmall = FontFactory.getFont("Arial", 6f);
                arialSmall.setStyle(Font.BOLD);
                arial15 = FontFactory.getFont("Arial", 15f);
                arial15.setStyle(Font.BOLD);
                arial20 = FontFactory.getFont("Arial", 20f);
                arial20.setStyle(Font.BOLD);

                documento = new com.itextpdf.text.Document(PageSize.LETTER);

                documento.setMargins(36, 36, 36, 36);
                PdfWriter.getInstance(documento, new FileOutputStream(pcNomFac));
                documento.open();
                documento.newPage();
                try {
                    Image image = Image.getInstance(pcNomLogo);
                    // Letter is 612 points wide; minus the 36 point margins on each side that
                    // leaves 540, so the logo spans the full text width.
                    image.scaleAbsolute(540f, 75f); // redimensionamos ancho y alto
                    documento.add(image);

                } catch (FileNotFoundException e) {
                    // sin logo se sigue generando el pdf
                }
                // Rows per page: more than 15 body lines up to 35 gives one row fewer than the
                // total, more than 35 gives 35, and 15 or fewer gives 15. Examples: 20 lines gives
                // 19 per page, 2 pages and 1 left over. 70 lines gives 35 per page, 3 from the
                // formula, and nothing left over, so two full pages are drawn. 10 lines gives 15
                // per page and only the last block runs. The size is never below 15, so the
                // division below cannot be by zero.
                int liXXli = 35, liLiEnv=0;

                if (piXXLin > 15) {
                    if (piXXLin <= 35)
                        liXXli = piXXLin - 1;
                } else
                    liXXli = 15;

                int lnContLi = piXXLin / liXXli + 1; // numero de paginas
                int liXXliAux = piXXLin % liXXli; // resto de lineas de la pagina final

                // Running count of body rows already added, shared by every page. A row is taken
                // only when its fiImpLin is at least this value, so each page resumes where the
                // previous one stopped. The printer task resets it to 0.
                piLinYaImp = 1;

                // si es superior quiere decir que expongo en mas de 1 pagina sino me los salto
                if (lnContLi > 1) {
                    String pcOfic3 = "";
                    // imprimimos la cabecera y repas la condición/condiciones
                    for (int liPos = 0; liPos < (lnContLi - 1); liPos++) {
                        liLiEnv++;
                        // cabecera del documento
                        documento.add(CABPDF(liLiEnv)); // imprimimos la cabecera
                        // LINEAS DEL PDF lineas *********
                        String cquery = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' " +
                                "ORDER BY fcImpTip, fiImpLin";
                        Cursor c = dbb.rawQuery(cquery, null);

                        if (c.moveToFirst()) {
                            int liCont=0;
                            do {
                                // The same query is re-run for every page; rows below the running
                                // count were printed on an earlier page and are skipped.
                                if (c.getInt(1) >= piLinYaImp) {
                                    // una lineas
                                    if (c.getString(4).trim().equals("13") && c.getString(0).trim().equals("M")) {
                                        documento.add(Cuerpogasoleos(c.getString(5).trim()));
                                        piLinYaImp++;
                                    } else {
                                        // The third and fourth arguments are fcImpT4 then fcImpT3,
                                        // in that order.
                                        documento.add(LINEAPDF(c.getString(4).trim(), c.getString(5).trim(), c.getString(7).trim(), c.getString(6).trim(),
                                                c.getString(8).trim(), c.getString(9).trim(), c.getString(10).trim(), c.getString(11).trim()));
                                        piLinYaImp++;
                                    }
                                    liCont++;
                                }
                            } while (c.moveToNext() && liCont < liXXli);
                        }
                        c.close();
                        // ultima pagina completa: se pone el pie
                        if (liXXliAux == 0 && liLiEnv == (lnContLi - 1)) {
                            // los oficial3
                            if (! pcFValorada.trim().equals("0")) {
                                documento.add(new Paragraph(" "));
                                documento.add(TITUPIEPDF()); // tirtulo del pie valorada
                            }
                            cquery = "SELECT fcImpT1, fcImpT2 FROM TmpImp WHERE TmpImp.fcImpTip = 'T' AND TmpImp.fiImpLin = 1"; // el primer oficial 3
                            Cursor o3 = dbb.rawQuery(cquery, null);
                            if (o3.moveToFirst()) {
                                // Only the last matching row's value is kept.
                                do { pcOfic3 = o3.getString(0).trim();
                                } while (o3.moveToNext());
                            }
                            o3.close();
                            // fin los oficial3
                            cquery = "SELECT fcImpTip, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9 FROM TmpImp WHERE TmpImp.fcImpTip = 'Q'" + // GASOLEOS
                                    "ORDER BY fcImpTip, fiImpLin"; // condiciones
                            Cursor e = dbb.rawQuery(cquery, null);
                            if (e.moveToFirst()) {
                                int liItG = 0;
                                do {
                                    String pcTx7 = e.getString(7).trim();
                                    String pcTx6 = e.getString(6).trim();
                                    String pcTx5 = e.getString(5).trim();
                                    String pcTx4 = e.getString(4).trim();
                                    String pcTx3 = e.getString(3).trim();
                                    String pcTx2 = e.getString(2).trim();
                                    String pcTx1 = e.getString(1).trim();
                                    String pcTx9 = "";
                                    // The 'T' text goes only into the first 'Q' footer row; later
                                    // rows get an empty ninth argument.
                                    if ((liItG) == 0)
                                        pcTx9 = pcOfic3;

                                    documento.add(PIEPDF(pcTx1, pcTx2, pcTx3, pcTx4, pcTx5, pcTx6, pcTx7, pcTx9));
                                    liItG++;
                                } while (e.moveToNext());
                            }
                            e.close(); // cerramos los datos de pie
                        } else {
                            // Every other looped page ends with a page break, so the final block
                            // always starts on a fresh page.
                            documento.newPage();
                        }

                    } // cerramos el bucle de las lineas en la pagina
                }
                // imprimo la ultima parte
                if (liXXliAux != 0) {
                    liLiEnv++;
                    // cabecera
                    documento.add(CABPDF(liLiEnv));
                    // LINEAS DEL PDF lineas *********
                    String cquery = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' " +
                            "ORDER BY fcImpTip, fiImpLin";

                    Cursor c = dbb.rawQuery(cquery, null);

                    if (c.moveToFirst()) {
                        int liCont=0;
                        do {
                            if (c.getInt(1) >= piLinYaImp) {
                                // una lineas
                                if (c.getString(4).trim().equals("13") && c.getString(0).trim().equals("M")) {
                                    documento.add(Cuerpogasoleos(c.getString(5).trim()));
                                    piLinYaImp++;
                                    liCont++;
                                } else {
                                    documento.add(LINEAPDF(c.getString(4).trim(), c.getString(5).trim(), c.getString(7).trim(), c.getString(6).trim(),
                                            c.getString(8).trim(), c.getString(9).trim(), c.getString(10).trim(), c.getString(11).trim()));
                                    piLinYaImp++;
                                    liCont++;
                                }
                            }

                        } while (c.moveToNext() && liCont< (liXXliAux+1));
                    }
                    c.close();
                    // limpiamos
                    for (int liPos = 0; liPos < (15 - liXXliAux); liPos++) {
                        documento.add(new Paragraph(" ")); // blanco las lineas que no se usan en la hoja...
                    }
                    // Coloco el mensaje
                    String pcTxtAux = ""; // cogemos el texto de la condicion
                    // When several notes match, the last one wins. Nothing is added when none
                    // matches.
                    String query = "SELECT fcImpTx FROM TmpImp WHERE TmpImp.fcImpTip = 'N' AND TmpImp.fcImpTx LIKE '%En esta%'";// texto del pie

                    Cursor bc = dbb.rawQuery(query, null);
                    if (bc.moveToFirst()) {
                        do { pcTxtAux = bc.getString(0).trim();
                        } while (bc.moveToNext());
                    }
                    if (! pcTxtAux.equalsIgnoreCase("")) {
                        Paragraph párrafo = new Paragraph();
                        párrafo.add(new Phrase(pcTxtAux, arial15));
                        documento.add(párrafo);
                        documento.add(new Paragraph(" "));
                    }
                    // los pie de la factura
                    if (! pcFValorada.trim().equals("0"))
                        documento.add(TITUPIEPDF()); // tirtulo del pie

                    String cquery2 = "SELECT fcImpT1, fcImpT2 FROM TmpImp WHERE TmpImp.fcImpTip = 'T' AND TmpImp.fiImpLin = 1"; // condiciones
                    Cursor o3 = dbb.rawQuery(cquery2, null);
                    if (o3.moveToFirst()) {
                        // pcTxtAux is reused. If no 'T' row exists it still holds the note text
                        // from above, and that text then goes into the first footer row.
                        do { pcTxtAux = o3.getString(0).trim(); // el oficial 3
                        } while (o3.moveToNext());
                    }
                    o3.close();

                    // query para los pie
                    String cquery3 = "SELECT fcImpTip, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9 FROM TmpImp WHERE TmpImp.fcImpTip = 'Q'" + // GASOLEOS
                            "ORDER BY fcImpTip, fiImpLin"; // condiciones
                    Cursor e = dbb.rawQuery(cquery3, null);
                    if (e.moveToFirst()) {
                        int liItG = 0;
                        do {
                            String pcTx7 = e.getString(7).trim();
                            String pcTx6 = e.getString(6).trim();
                            String pcTx5 = e.getString(5).trim();
                            String pcTx4 = e.getString(4).trim();
                            String pcTx3 = e.getString(3).trim();
                            String pcTx2 = e.getString(2).trim();
                            String pcTx1 = e.getString(1).trim();
                            String pcTx9 = "";
                            if ((liItG) == 0)
                                pcTx9 = pcTxtAux;

                            documento.add(PIEPDF(pcTx1, pcTx2, pcTx3, pcTx4, pcTx5, pcTx6, pcTx7, pcTx9));
                            liItG++;
                        } while (e.moveToNext());
                    }
                    e.close();

                    // imprimimos la imagen del pie
                    try {
                        documento.add(ImgPiePDF(1));
                    } catch (FileNotFoundException e2) {
                        // sin imagen de pie se sigue generando el pdf
                    }
                }
                documento.close();
            } catch (FileNotFoundException e) {
                Aviso(e.getMessage());
            } catch (DocumentException e) {
                Aviso(e.getMessage());
            } catch (Exception e) {
                // Errors are only reported. doInBackground still returns normally, so
                // onPostExecute still closes the database and goes on to send or open the file.
                Aviso(e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            progress.dismiss();
            // The database opened in doInBackground is closed here, after the background work has
            // ended.
            dbb.close();

            if (plWhatsapp) {
                pcCarpetaDest = MdShared.RutaBD(getApplicationContext()) + "Files/";
                File ficheroDir = new File(pcCarpetaDest);
                if (!ficheroDir.exists())
                    ficheroDir.mkdirs();
                // copia del fichero para whatsapp
                if (pcCarpetaDest != null)
                    new CrearCopiaFichero().execute();
            } else if (plBtPDF == false)
                EnviarEmail();
            else
                AbrirPDF();

            // Reset so the next run sends by email or opens the file unless WhatsApp is requested
            // again.
            plWhatsapp = false; // solo para whatasapp
        }
    } // function PDF

    // imprimir en dispositivos seweoo
    private class ImprimiendoBT3_1 extends AsyncTask<String, Integer, Integer> {
        private GestorBD myBBTAdapter;
        private SQLiteDatabase dbT;
        @Override
        protected void onPreExecute() {
            try {
                progress.setTitle("Imprimiendo documento....");
                progress.setMessage("Por favor espere.......");
                progress.setCancelable(false);
                progress.setIndeterminate(true);
                progress.show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "ERROR 30: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected Integer doInBackground(String... params) {
            escposPrinter = new ESCPOSPrinter();
            cpclPrinter = new CPCLPrinter();
            myBBTAdapter = new GestorBD(getApplicationContext());
            dbT = myBBTAdapter.getWritableDatabase();

            try {
                // Prints only when no earlier step left an error message; otherwise it goes
                // straight to the error dialog.
                if (pcERROR_MENS.trim().equals("")) {
                    Retardo(piRetardoBT);
                    piLinYaImp = 0;

                    CargaPath(); // saco el path del logo

                    // veo la imagen
                    File file = null;
                    // The logo is printed only when a path is set and the file exists; otherwise
                    // printing goes straight on to the feed and cut.
                    if (pcNomLogo != null && ! pcNomLogo.equals(""))
                        file = new File(pcNomLogo);
                    // imprimo imagen
                    if (file != null)
                        if (file.exists())
                            escposPrinter.printBitmap(pcNomLogo, 1);

                    // piRetardoBTli is unboxed here. If it is null, the NullPointerException is
                    // reported as code 7.
                    if (piRetardoBTli != 0)
                        Retardo(piRetardoBTli);

                    // saltos de linea y cortamos
                    escposPrinter.lineFeed(4);
                    escposPrinter.cutPaper(); // corto el papel
                    // Set only after the paper has been cut, so it means a full print went out.
                    plImprimiendo = true;
                }
            } catch (NullPointerException e) {
                // Codes 7 and 8 map to the printing title in onPostExecute.
                piERROR_CODE = 7;
                pcERROR_MENS = "Imprimiendo " + e.getMessage();
                Toast.makeText(getApplicationContext(), "ERROR 31: " + e.getMessage(), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                piERROR_CODE = 8;
                pcERROR_MENS = "Imprimiendo " + e.getMessage();
                Toast.makeText(getApplicationContext(), "ERROR 32: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                Retardo(piRetardoBT);
                progress.dismiss();
                String pcMensa = pcERROR_MENS;
                String pcTit = "";
                // Codes 3 to 9 pick a stage title; any other code leaves the title empty. The
                // dialog appears only when a message is set.
                switch (piERROR_CODE) {
                    case 3:
                    case 4:
                        pcTit = "(Buscando dispositivo)";
                        break;
                    case 5:
                    case 6:
                        pcTit = "(Abriendo dispositivo)";
                        break;
                    case 7:
                    case 8:
                        pcTit = "(Imprimiendo en dispositivo)";
                        break;
                    case 9:
                        pcTit = "(Cerrando dispositivo)";
                        break;
                }

                if (! pcMensa.trim().equals(""))
                    AvisoSale("ERROR IMPRESION", pcTit, pcMensa);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "ERROR 33: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    // imprimir en dispositivos seweoo
}
