package zalvilin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.epson.epos2.printer.ReceiveListener;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import zalvilin.bbdd.GestorEntrega;
import zalvilin.bbdd.GestorPedCAB;
import zalvilin.beans.Agente;
import zalvilin.beans.Cliente;
import zalvilin.beans.Entrega;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;

public class FrmImpri extends Activity implements ReceiveListener {

    private LinearLayout lyEmail;

    private EditText etReceptor;
    private EditText etAsunto;
    private EditText etMensaje;

    /**
     * These are static, so their values are shared by every instance of this activity and remain
     * after it is closed.
     */
    private static String pcPedido;
    private static String pcSerie;
    private static String pcEmisor;
    private static float pdNumero;
    private static int piEjer;
    private static int piCentro;

    private String pcNomSerie;
    private String pcCli;
    private String pcNomFac;

    private boolean plSWFR = false;
    private boolean plEmpieza = false;

    private Font arial20;
    private Font arialSmall;
    private Font arial;

    private int piDE;

    private PedidosCab oPedCab;
    private Cliente oCliente;
    private Entrega oEntrega;

    // Datos configuracion de usuario
    private int piUSUCod;
    private int piUSUDes;
    private int piUSUDto;
    private int piUSUPre;
    private int piUSUImp;
    private int piUSULot;
    private int piUSUAgru;
    private int piUSUCan;

    private GestorEntrega gestorENT;
    private GestorPedCAB gesPedCAB;

    private SQLiteDatabase db;

    private String pcDatosFirma;
    private String pcDatosPobFirma;
    private String pcShLicencia;

    private ProgressDialog progress;

    private Handler handler = null;

    // Comunicacion con la impresora
    InputStream mmInputStream;
    OutputStream mmOutputStream;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    Thread workerThread;

    /**
     * Starts a background reader on mmInputStream and must run on a thread with a Looper, since
     * new Handler() binds to the calling thread. Only failures while starting the thread reach the
     * ERROR 28/29 toasts; exceptions inside run() are not caught here.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler();
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // Fin de linea recibido
                                    if (b == 10) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                                continue;
                            }
                            // Sin datos pendientes: se da por terminada la impresion
                            if (plEmpieza) {
                                stopWorker = true;
                                mmOutputStream.flush();
                                progress.dismiss();
                            }
                        } catch (IOException ex) {
                            // Any read or flush error ends the worker for good. Nothing restarts
                            // it except another call to beginListenForData.
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        } catch (NullPointerException e) {
            Toast.makeText(this, "ERROR 28: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(this, "ERROR 29: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * This blocks the calling thread and ignores interruption, so calling it on the UI thread
     * freezes the screen for piMilis.
     */
    public void Retardo(int piMilis) {
        try {
            Thread.sleep(piMilis);
        } catch (Exception e) {
        }
    }

    private void EnviarEmail() {
        String lcEmail = "";
        String lcNomFiscal = "";
        lyEmail.setVisibility(View.VISIBLE);
        Cursor c;
        // Under plSWFR the address comes from the order header. Otherwise every CLIMAIL row for
        // the client and DE is read and the last one wins. With no rows the receiver stays empty.
        if (plSWFR) {
            lcEmail = oPedCab.getFPed();
        } else {
            String selectQuery = "SELECT * From CLIMAIL where fcEMCod = ? AND fiEMDE = " + piDE;
            c = db.rawQuery(selectQuery, new String[]{String.valueOf(pcCli)});
            if (c.moveToFirst()) {
                do {
                    lcEmail = c.getString(3);
                } while (c.moveToNext());
            }
            c.close();
        }
        // Only GENERAL code 1 is read. If there are several rows the last one wins, and with none
        // the subject carries just the document name.
        c = db.rawQuery("SELECT fcGenNomFiscal From GENERAL WHERE fiGenCod = 1", null);
        if (c.moveToFirst()) {
            do {
                lcNomFiscal = c.getString(0);
            } while (c.moveToNext());

        }
        c.close();
        etReceptor.setText(lcEmail.trim());
        etAsunto.setText(oPedCab.getDocDoc()+" "+lcNomFiscal.trim());
        etMensaje.setText("Documento contenido en fichero adjunto.");
    }

    private void AbrirPDF() {
        Uri path;
        Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
        pdfOpenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File file = new File(pcNomFac);
        // The authority must match the FileProvider declared for the app, or getUriForFile throws.
        // The read grant lets the viewer open the private file.
        path = FileProvider.getUriForFile(this, "zalvilin.app.provider", file);
        pdfOpenIntent.setDataAndType(path, "application/pdf");
        startActivity(pdfOpenIntent);
        // Salida runs right after the viewer is launched, without waiting for it to return.
        Salida();
    }

    protected void SendEmail() {
        String[] TO = {etReceptor.getText().toString()};
        Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setType clears the mailto data given in the constructor, so apps are matched by the
        // rfc822 type. The attachment goes through the same FileProvider authority as AbrirPDF.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, etAsunto.getText().toString());
        emailIntent.putExtra(Intent.EXTRA_TEXT, etMensaje.getText().toString());
        Uri uriFile = FileProvider.getUriForFile(this, "zalvilin.app.provider", new File(pcNomFac));
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uriFile);
        try {
            // The chooser lets the user pick a mail app. If none can handle the intent, a toast is
            // shown instead of crashing.
            startActivity(Intent.createChooser(emailIntent, "Seleccione gestor email ..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No hay ningun gestor email instalado.", Toast.LENGTH_LONG).show();
        }
    }

    private boolean GestionQR() {
        String lcTBAI = "";
        boolean plImprimirQR = false;
        lcTBAI = gesPedCAB.ExisteQR(oPedCab.getEje(), oPedCab.getSerie(), oPedCab.getCentro(), oPedCab.getTermi(),
                oPedCab.getNumero(), this);
        // This returns true only for a non-empty ExisteQR result, and only then is QRCodeButton
        // called.
        if (!lcTBAI.equals("")) {
            plImprimirQR = true;
            MdShared.QRCodeButton(lcTBAI, this);
        }
        return plImprimirQR;
    }

    /**
     * This is a two-column header. Cells fill left to right, so TipoDocu and DatosCli share the
     * first row and the following rows are laid out by createCell. The line titles cell spans both
     * columns.
     */
    private Element CABPDF(int piLicencia) {
        PdfPCell cell;
        PdfPTable tabla = new PdfPTable(2);
        tabla.setWidthPercentage(100);
        tabla.getDefaultCell().setBorderWidth(0.5f);

        // CELDA TIPO DOCUMENTO ++++++++++++++++++++
        Element table1 = TipoDocu();
        cell = createCell(1, 1);
        cell.addElement(table1);
        tabla.addCell(cell);

        // CELDA DATOS CLIENTE ++++++++++++++++++++++
        Element table2 = DatosCli();
        cell = createCell(1, 1);
        cell.addElement(table2);
        tabla.addCell(cell);

        // DATOS GASOLEO PROFESIONAL --------------
        Element table3 = DatosGasoleo();
        cell = createCell(2, 1);
        cell.addElement(table3);
        tabla.addCell(cell);

        // DATOS AGENTE ....................
        Element table4 = Agente(piLicencia);
        cell = createCell(2, 1);
        cell.addElement(table4);
        tabla.addCell(cell);

        // CELDA TITULO LINEAS ........................
        PdfPTable table5 = (PdfPTable) TituLin();
        cell = new PdfPCell(table5);
        cell.setColspan(2);
        cell.setBorderWidth(0.3f);
        tabla.addCell(cell);

        return tabla;
    }

    private Element ImgPiePDF(int pnCampo) throws IOException, BadElementException {
        PdfPCell cell;
        PdfPTable tabla = new PdfPTable(2);
        tabla.setWidthPercentage(100);
        tabla.getDefaultCell().setBorderWidth(0.5f);

        // CELDA FIRMA ++++++++++++++++++++
        cell = createCell(1, 1);
        cell.setBorderWidth(0.0f);
        cell.setBorderWidthLeft(0.0f);
        cell.setBorderWidthRight(0.0f);
        cell.setBorderWidthTop(0.0f);
        cell.setBorderWidthBottom(0.0f);
        String cQR;
        // The key names the signature file and is passed to leerFirma. For example, empresa "7",
        // ejer 123, serie "A", centro 3, emisor "5" and numero 42 give "0070123A030542.000000". %f
        // always adds six decimals. A locale comma is turned into a dot so the name doesn't depend
        // on the device language. Integer.parseInt throws if cshEmpresa or pcEmisor is not
        // numeric.
        cQR = String.format(Locale.getDefault(), "%03d",
                Integer.parseInt(FrmStart.cshEmpresa)) +
            String.format(Locale.getDefault(), "%04d", piEjer) +
            pcSerie + String.format(Locale.getDefault(), "%02d", piCentro) +
            String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcEmisor)) +
            String.format(Locale.getDefault(), "%f", pdNumero).replace(",", "."); // Numero pedido
        String lcImagen = MdShared.RutaFirmas(getApplicationContext()) + cQR + ".jpg";
        File imgFile = new File(lcImagen);
        leerFirma(cQR);
        Paragraph p = new Paragraph();
        // The signer text is added only when pcDatosFirma is non-null after leerFirma. The
        // signature image is added only if its jpg exists, so a cell with neither is left empty.
        if (pcDatosFirma != null) {
            p.add(new Phrase("FIRMA:  " + pcDatosFirma + "\n", arial));
            p.add(new Phrase(pcDatosPobFirma + "\n", arial));
            cell.addElement(p);
        }
        File imgFile2 = new File(MdShared.RutaBD(getApplicationContext()));
        File imgFile3 = new File(imgFile2, piEjer + pcPedido + ".jpg");
        if (imgFile.exists()) {
            Image img = Image.getInstance(lcImagen);
            // Fixed 100x100 scaling does not keep the image's aspect ratio.
            img.scaleAbsolute(100f, 100f);
            img.setAlignment(Image.ALIGN_LEFT);
            cell.addElement(img);
        }
        tabla.addCell(cell);
        //======================================================================
        cell = createCell(1, 1);
        cell.setBorderWidth(0.0f);
        cell.setBorderWidthLeft(0.0f);
        cell.setBorderWidthRight(0.0f);
        cell.setBorderWidthTop(0.0f);
        cell.setBorderWidthBottom(0.0f);
        if (oPedCab.getcTBAI() != null) {
            Paragraph pf = new Paragraph();
            pf.add(new Phrase(oPedCab.getcTBAI().trim() + "\n", arial));
            pf.setAlignment(Element.ALIGN_RIGHT);
            cell.addElement(pf);
        } else {
            Paragraph pf = new Paragraph();
            pf.add(new Phrase("\n", arial));
            pf.setAlignment(Element.ALIGN_RIGHT);
            cell.addElement(pf);
        }
        // Insertamos imagen QR Tbai
        if (GestionQR()) {
            String lcImgQR = MdShared.RutaBD(getApplicationContext()) + "QRTBAI.bmp";
            File imgFileQR = new File(lcImgQR);
            if (imgFileQR.exists()) {
                Image imgQR = Image.getInstance(lcImgQR);
                imgQR.scaleAbsolute(75f, 75f);
                imgQR.setAlignment(Image.ALIGN_RIGHT);
                cell.addElement(imgQR);
            }
        }
        tabla.addCell(cell);
        return tabla;
    }

    private Element LINEAPDF(String pcCodi, String pcDesc, String pcCant, String pcPrec, String pcDesc2, String pcImpo, String pcPrecop, String pcLote) {

        float[] medidaCeldadLin = new float[8];
        // Each configured width gets 4 extra units of room, for example 10 becomes 14. A zero
        // setting stays zero, so that column gets no width.
        if (piUSUCod != 0) {
            medidaCeldadLin[0] = piUSUCod + 4;
        } else {
            medidaCeldadLin[0] = piUSUCod;
        }
        if (piUSUDes != 0) {
            medidaCeldadLin[1] = piUSUDes + 4;
        } else {
            medidaCeldadLin[1] = piUSUDes;
        }
        if (piUSUCan != 0) {
            medidaCeldadLin[4] = piUSUCan + 4;
        } else {
            medidaCeldadLin[4] = piUSUCan;
        }
        if (piUSUPre != 0) {
            medidaCeldadLin[5] = piUSUPre + 4;
        } else {
            medidaCeldadLin[5] = piUSUPre;
        }
        if (piUSUDto != 0) {
            medidaCeldadLin[6] = piUSUDto + 4;
        } else {
            medidaCeldadLin[6] = piUSUDto;
        }
        if (piUSUImp != 0) {
            medidaCeldadLin[7] = piUSUImp + 4;
        } else {
            medidaCeldadLin[7] = piUSUImp;
        }
        if (piUSULot != 0) {
            medidaCeldadLin[2] = piUSULot + 4;
        } else {
            medidaCeldadLin[2] = piUSULot;
        }
        if (piUSUAgru != 0) {
            medidaCeldadLin[3] = piUSUAgru + 4;
        } else {
            medidaCeldadLin[3] = piUSUAgru;
        }

        // PdfPTable assigns widths by position. The first cell gets index 0, the second index 1,
        // and so on, so the addCell order below decides which user width each value gets.
        // Reordering either side moves columns.
        PdfPTable tabla = new PdfPTable(medidaCeldadLin);
        tabla.setWidthPercentage(100);

        PdfPCell celda1 = new PdfPCell(new Paragraph(pcCodi, arial));
        celda1.setBorderWidth(0.0f);
        celda1.setBorderWidthLeft(0.0f);
        celda1.setBorderWidthRight(0.0f);
        celda1.setBorderWidthTop(0.0f);
        celda1.setBorderWidthBottom(0.0f);
        celda1.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tabla.addCell(celda1);

        PdfPCell celda2 = new PdfPCell(new Paragraph(pcDesc, arial));
        celda2.setBorderWidth(0.0f);
        celda2.setBorderWidthLeft(0.0f);
        celda2.setBorderWidthRight(0.0f);
        celda2.setBorderWidthTop(0.0f);
        celda2.setBorderWidthBottom(0.0f);
        celda2.setHorizontalAlignment(Element.ALIGN_LEFT);
        tabla.addCell(celda2);

        PdfPCell celda3 = new PdfPCell(new Paragraph(pcLote, arial));
        celda3.setBorderWidth(0.0f);
        celda3.setBorderWidthLeft(0.0f);
        celda3.setBorderWidthRight(0.0f);
        celda3.setBorderWidthTop(0.0f);
        celda3.setBorderWidthBottom(0.0f);
        celda3.setHorizontalAlignment(Element.ALIGN_LEFT);
        tabla.addCell(celda3);

        PdfPCell celda4 = new PdfPCell(new Paragraph(pcPrec, arial));
        celda4.setBorderWidth(0.0f);
        celda4.setBorderWidthLeft(0.0f);
        celda4.setBorderWidthRight(0.0f);
        celda4.setBorderWidthTop(0.0f);
        celda4.setBorderWidthBottom(0.0f);
        celda4.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tabla.addCell(celda4);

        PdfPCell celda5 = new PdfPCell(new Paragraph(pcCant, arial));
        celda5.setBorderWidth(0.0f);
        celda5.setBorderWidthLeft(0.0f);
        celda5.setBorderWidthRight(0.0f);
        celda5.setBorderWidthTop(0.0f);
        celda5.setBorderWidthBottom(0.0f);
        celda5.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tabla.addCell(celda5);

        PdfPCell celda6 = new PdfPCell(new Paragraph(pcDesc2, arial));
        celda6.setBorderWidth(0.0f);
        celda6.setBorderWidthLeft(0.0f);
        celda6.setBorderWidthRight(0.0f);
        celda6.setBorderWidthTop(0.0f);
        celda6.setBorderWidthBottom(0.0f);
        celda6.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tabla.addCell(celda6);

        PdfPCell celda7 = new PdfPCell(new Paragraph(pcImpo, arial));
        celda7.setBorderWidth(0.0f);
        celda7.setBorderWidthLeft(0.0f);
        celda7.setBorderWidthRight(0.0f);
        celda7.setBorderWidthTop(0.0f);
        celda7.setBorderWidthBottom(0.0f);
        celda7.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tabla.addCell(celda7);

        PdfPCell celda8 = new PdfPCell(new Paragraph(pcPrecop, arial));
        celda8.setBorderWidth(0.0f);
        celda8.setBorderWidthLeft(0.0f);
        celda8.setBorderWidthRight(0.0f);
        celda8.setBorderWidthTop(0.0f);
        celda8.setBorderWidthBottom(0.0f);
        celda8.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tabla.addCell(celda8);

        return tabla;
    }

    private Element TipoDocu() {

        PdfPCell celda;

        PdfPTable tabla = new PdfPTable(1);
        tabla.setWidthPercentage(100);

        // --------------------- TIPO DOCUMENTO ----------------------
        celda = new PdfPCell(new Paragraph("Tipo documento", arialSmall));
        celda.setPadding(2f);
        celda.setGrayFill(0.85f);
        celda.setBorderWidth(0.3f);
        tabla.addCell(celda);

        celda = new PdfPCell();
        celda.setBorderWidth(0.3f);
        // Fixed heights (72, 55 and 137 in DatosCli) keep both header columns the same size
        // whatever the content. Text beyond the height does not grow the cell.
        celda.setFixedHeight(72);
        String lcDatos1 = oPedCab.getDocDoc();
        String lcDatos2 ="Serie:    "+pcNomSerie;
        String lcDatos3 ="Numero:   "+pcPedido;
        String lcDatos4 ="Fecha:    "+oPedCab.getFecha();
        // Only a "Pedido" document also shows the supply date.
        if (oPedCab.getDocDoc().trim().equals("Pedido")) {
            lcDatos4 += "     Fecha suministro: "+oPedCab.getFechaSum();
        }
        Paragraph p = new Paragraph();
        p.add(new Phrase(lcDatos1 + "\n", arial20));
        p.add(new Phrase(lcDatos2 + "\n", arial));
        p.add(new Phrase(lcDatos3 + "\n", arial));
        p.add(new Phrase(lcDatos4 + "\n", arial));
        celda.addElement(p);
        tabla.addCell(celda);

        // --------------------- DIRECCION DE ENVIO ----------------------
        celda = new PdfPCell(new Paragraph("Dirección de envio", arialSmall));
        celda.setPadding(2f);
        celda.setGrayFill(0.85f);
        celda.setBorderWidth(0.3f);
        tabla.addCell(celda);

        celda = new PdfPCell();
        celda.setBorderWidth(0.3f);
        celda.setFixedHeight(55);
        // Single spaces keep three lines in the cell when there is no delivery address or plSWFR
        // is set.
        String lcDato1 = " ";
        String lcDato2 = " ";
        String lcDato3 = " ";
        // A type-9 client under licence GRE or GEV switches plSWFR on. It is never switched back
        // here, so it also affects DatosCli and EnviarEmail later. DatosCli repeats the same
        // check, so either method can run first.
        if (!plSWFR && oCliente.getTipoCli() == 9) {
            if (pcShLicencia.trim().equals("GRE") || pcShLicencia.trim().equals("GEV")) {
                plSWFR = true;
            }
        }
        if (!plSWFR) {
            // The delivery point is read with DE zero-padded to three digits, for example 7
            // becomes "007".
            oEntrega = gestorENT.lee(pcCli, String.format(Locale.getDefault(), "%03d", piDE));
            if (oEntrega != null) {
                lcDato1 = oEntrega.getSigla().trim();
                // Sigla is joined to the street with "/" only when present, and the number is
                // appended with ",". For example, "C", "Mayor" and "12" give "C/Mayor,12".
                if (!lcDato1.trim().equals("")) {
                    lcDato1 += "/";
                }
                lcDato1 += oEntrega.getDomicilio().trim();
                String pcNumero = oEntrega.getNumero();
                if (!pcNumero.trim().equals("")) {
                    lcDato1 += "," + pcNumero;
                }
                lcDato2 = oEntrega.getCodPos().trim() + " " + oEntrega.getPobla().trim();
                lcDato3 = oEntrega.getProvincia().trim();
            }
        }
        p = new Paragraph();
        p.add(new Phrase(lcDato1 + "\n", arial));
        p.add(new Phrase(lcDato2 + "\n", arial));
        p.add(new Phrase(lcDato3 + "\n", arial));
        celda.addElement(p);
        tabla.addCell(celda);
        return tabla;
    }

    private Element DatosCli() {

        PdfPCell celda;

        PdfPTable tabla = new PdfPTable(1);
        tabla.setWidthPercentage(100);

        // --------------------- DATOS CLIENTE ----------------------
        celda = new PdfPCell(new Paragraph("Datos cliente", arialSmall));
        celda.setPadding(2f);
        celda.setGrayFill(0.85f);
        celda.setBorderWidth(0.3f);
        tabla.addCell(celda);

        celda = new PdfPCell();
        celda.setBorderWidth(0.3f);
        celda.setFixedHeight(137);
        String lcDato1;
        String lcDato2 = "";
        String lcDato3;
        String lcDato4;
        String lcDato5;
        String lcDato6;

        if (!plSWFR && oCliente.getTipoCli() == 9) {
            if (pcShLicencia.trim().equals("GRE") || pcShLicencia.trim().equals("GEV")) {
                plSWFR = true;
            }
        }
        if (!plSWFR) {
            lcDato1 = oPedCab.getNomFis();
            lcDato2 = oPedCab.getNomCom();
            lcDato3 = oCliente.getSigla().trim() + " " + oCliente.getDomicilio().trim() + "," + oCliente.getNumero();
            lcDato4 = oCliente.getCodPos() + " " + oCliente.getPoblacion() + "   Tlf:" + oCliente.getTelefono1();
            lcDato5 = oCliente.getProvincia();
            // DE here is space-padded to width 3, for example 7 becomes "  7". This differs from
            // the zero-padded form used to look up the delivery address.
            lcDato6 = oCliente.getCif() + "          " + oCliente.getCodigo().trim() + "/" +
                String.format(Locale.getDefault(), "%3d", oCliente.getDE());
        } else {
            // Under plSWFR, a GRE licence or a type-9 order header prints the fixed "VENTAS
            // CONTADO" heading with the other lines empty. Otherwise the data comes from the order
            // header instead of the client record.
            if (pcShLicencia.trim().equals("GRE") || oPedCab.getTipoCli() == 9 ) {
                lcDato1 = "VENTAS CONTADO";
                lcDato2 = "";
                lcDato3 = "";
                lcDato4 = "";
                lcDato5 = "";
                lcDato6 = "";
            } else {
                lcDato1 = oPedCab.getNomFis();
                lcDato2 = oPedCab.getNomCom();
                lcDato3 = oPedCab.getFSigla().trim() + " " + oPedCab.getFDom().trim() + "," + oPedCab.getFNum();
                lcDato4 = oPedCab.getFCodPo().trim() + " " + oPedCab.getFPob() + "   Tlf:" + oPedCab.getPedidoNE();
                lcDato5 = oPedCab.getFProv();
                if (!pcShLicencia.trim().equals("GRE")) {
                    lcDato6 = oPedCab.getNIF() + "          ";
                } else {
                    lcDato6 = "";
                }
            }
        }

        Paragraph p = new Paragraph();
        p.add(new Phrase(lcDato1 + "\n", arial20));
        p.add(new Phrase(lcDato2 + "\n", arial));
        p.add(new Phrase(lcDato3 + "\n", arial));
        p.add(new Phrase(lcDato4 + "\n", arial));
        p.add(new Phrase(lcDato5 + "\n", arial));
        p.add(new Phrase(lcDato6 + "\n", arial));
        celda.addElement(p);
        tabla.addCell(celda);

        return tabla;
    }
}
