package zalvilin.app;

import android.app.Activity;
import android.os.Environment;
import com.epson.epos2.printer.ReceiveListener;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.File;
import java.util.Locale;
import zalvilin.beans.Agente;
import zalvilin.beans.AlbCirCab;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;

/**
 * Activity that builds the iText tables for the printed document and also takes Epson printer
 * receive callbacks. The builders read oAgente, oPedCab, oAlbCab, pcShLicencia and the fonts, so
 * those must be set before any builder runs.
 */
public class FrmImpri extends Activity implements ReceiveListener {

    //==============================================================================================
    private static String pcPedido;
    private boolean plGasoleos = false;

    //==============================================================================================
    // Objetos
    private Agente oAgente;

    private Font arial;
    private Font arialSmall;
    private Font arial15;

    private PedidosCab oPedCab;
    private AlbCirCab oAlbCab;

    //==============================================================================================
    private int piUSUCod;
    private int piUSUCan;
    private int piUSUDto;
    private int piUSUDes;
    private int piUSUPre;
    private int piUSUImp;
    private int piUSULot;
    private int piUSUAgru;

    // Variables de tipo String
    private String pcNomFac;
    private String pcNomLogo;
    private String pcNomLogoPie;
    private String pcShLicencia;

    //==============================================================================================
    // Element que dibuja la linea del Agente que lo registra y la pagina
    private Element Agente(int INumeroPagina) {

        PdfPTable oTable = new PdfPTable(1);
        oTable.setWidthPercentage(100);

        PdfPCell oCell = new PdfPCell();
        oCell.setPadding(2);
        oCell.setBorderWidth(0.0f);
        // The fixed height of 16 keeps the band to one row. Text that wraps past that height is
        // cut off instead of growing the cell.
        oCell.setFixedHeight(16);

        // "%3d" right-aligns the agent code in three places, so 7 prints as "  7". Codes over 999
        // widen the text.
        String LcText1 = String.format(Locale.getDefault(), "%3d", oAgente.getCodigo()) + " - " + oAgente.getNom();
        // The agent text is brought to 195 characters before the page label is appended, so the
        // label lands at the same place on every page.
        LcText1 = MdShared.RPAD(LcText1, 195);
        String LcText2 = "Página: " + String.format(Locale.getDefault(), "%3d", INumeroPagina);
        Paragraph linea = new Paragraph(LcText1 + LcText2, arial);
        linea.setLeading(9);

        oCell.addElement(linea);
        oTable.addCell(oCell);

        return oTable;
    }

    /**
     * Prints any centred text in the same 16-point band. The parameter is plain text, not a
     * number.
     */
    private Element Cuerpogasoleos(String INumeroPagina) {

        PdfPTable oTable = new PdfPTable(1);
        oTable.setWidthPercentage(100);

        PdfPCell oCell = new PdfPCell();
        oCell.setPadding(2);
        oCell.setBorderWidth(0.0f);
        oCell.setFixedHeight(16);
        oCell.setHorizontalAlignment(Element.ALIGN_CENTER);


        Paragraph linea = new Paragraph( INumeroPagina, arial);
        linea.setLeading(9);
        // The paragraph is added with addElement, so its own alignment decides centring. In that
        // mode iText ignores the cell's horizontal alignment.
        linea.setAlignment(Element.ALIGN_CENTER);

        oCell.addElement(linea);
        oTable.addCell(oCell);

        return oTable;
    }

    //==============================================================================================
    // Element que dibuja el albaran
    private  Element DatosGasoleo() {

        PdfPTable oTable = new PdfPTable(1);
        oTable.setWidthPercentage(100);

        PdfPCell oCell = new PdfPCell();
        oCell.setPadding(2);
        oCell.setBorderWidth(0.0f);
        oCell.setFixedHeight(16);


        String LcText1="";

       // Without plGasoleos the paragraph stays empty, but the 16-point band is still returned, so
       // the page keeps the same vertical layout.
       if (plGasoleos) {

            // The reference prefix is added only when getQuin is not blank after trimming. When
            // plGasoleos is set, oPedCab and oAlbCab must both be loaded.
            if( !oPedCab.getQuin().trim().equals("") ) {
                LcText1 = "      N.Referencia " + oPedCab.getQuin();
            }

            LcText1 += "             ALBARAN DE CIRCULACION " + oAlbCab.getcCodigo();
            LcText1 +=  "          Matricula ("+LeerDatosVehiculo(oAlbCab.getiVeh())+")";
        }

        Paragraph linea = new Paragraph(LcText1 , arial);
        linea.setLeading(9);

        oCell.addElement(linea);
        oTable.addCell(oCell);

        return oTable;
    }

    private  Element TituLin() {

        // Las columnas visibles se ensanchan 4 puntos de margen
        int LnAnchoArt=piUSUCod;
        // A zero width hides the column, so the 4-point margin is added only to visible columns
        // and hidden ones stay at zero. For example, piUSUCod 10 becomes 14, while piUSUCod 0
        // stays 0.
        if (piUSUCod!=0) {
            LnAnchoArt+=4;
        }
        int LnAnchoDes=piUSUDes;
        if (piUSUDes!=0) {
            LnAnchoDes+=4;
        }
        int LnAnchoCan=piUSUCan;
        if (piUSUCan!=0) {
            LnAnchoCan+=4;
        }
        int LnAnchoPre=piUSUPre;
        if (piUSUPre!=0) {
            LnAnchoPre+=4;
        }
        int LnAnchoDto=piUSUDto;
        if (piUSUDto!=0) {
            LnAnchoDto+=4;
        }
        int LnAnchoImp=piUSUImp;
        if (piUSUImp!=0) {
            LnAnchoImp+=4;
        }
        int LnAnchoLot=piUSULot;
        if (piUSULot!=0) {
            LnAnchoLot+=4;
        }
        int LnAnchoAgru=piUSUAgru;
        if (piUSUAgru!=0) {
            LnAnchoAgru+=4;
        }

        // The eight widths are relative and must stay in the same order as the eight header cells
        // added below (Art, Des, Lot, Agru, Can, Pre, Dto, Imp). Adding or moving a header without
        // changing this array in step shifts every label into the wrong column.
        float columnWidths[] = new float[]{LnAnchoArt, LnAnchoDes, LnAnchoLot, LnAnchoAgru, LnAnchoCan, LnAnchoPre, LnAnchoDto, LnAnchoImp};
        PdfPTable pdfPTable = new PdfPTable(columnWidths);
        pdfPTable.setWidthPercentage(100);

        PdfPCell oCell;

        // This header is built with the paragraph in the constructor, so here the cell's
        // horizontal alignment does apply.
        oCell= new PdfPCell(new Paragraph( " Articulo" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Descripción" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Lote" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Agrupacion" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Cantidad" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Precio" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Dto." ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Importe" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        return pdfPTable;
    }

    private  Element TITUPIEPDF() {

        // Wraps the TituPie header in a single cell spanning both columns to give it an outer
        // border. The cast holds only while TituPie returns a PdfPTable.
        PdfPTable oTable = new PdfPTable(2);
        oTable.setWidthPercentage(100);
        oTable.getDefaultCell().setBorderWidth(0.5f);

        PdfPTable EmbedTabla = (PdfPTable) TituPie();
        PdfPCell oCell = new PdfPCell(EmbedTabla);
        oCell.setColspan(2);
        oCell.setBorderWidth(0.3f);
        oTable.addCell(oCell);

        return oTable;
    }

    private  Element TituPie( ) {

        // In LnWidth1 the sixth and seventh columns are zero, so under GDT they take no space.
        // Both arrays still have eight entries, so both layouts expect exactly eight cells.
        float LnWidth1[] = new float[]{11, 9, 11, 8, 11, 0, 0, 16};
        float LnWidth2[] = new float[]{9, 7, 9, 6, 9, 6, 9, 14};

        float LnWidth[] = LnWidth2;

        // Con licencia GDT no hay columnas de RE
        if ( pcShLicencia.trim().equals("GDT") ) {
            LnWidth=LnWidth1;
        }

        PdfPTable pdfPTable = new PdfPTable( LnWidth );
        pdfPTable.setWidthPercentage(100);

        PdfPCell oCell;

        oCell= new PdfPCell(new Paragraph( " Subtotales" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Dto./Qto." ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell= new PdfPCell(new Paragraph( " Bases" ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);


        // Under GDT two blank header cells are still added to fill the zero-width columns, which
        // keeps the cell count at eight and puts TOTAL in the last column.
        if ( pcShLicencia.trim().equals("GDT") ) {

            oCell = new PdfPCell(new Paragraph(" % IGIC", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

            oCell = new PdfPCell(new Paragraph(" Imp.IGIC", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

            oCell = new PdfPCell(new Paragraph(" ", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

            oCell = new PdfPCell(new Paragraph(" ", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

        } else {

            oCell = new PdfPCell(new Paragraph(" % IVA", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

            oCell = new PdfPCell(new Paragraph(" Imp.IVA", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

            oCell = new PdfPCell(new Paragraph(" % RE", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);

            oCell = new PdfPCell(new Paragraph(" Impte.RE", arialSmall));
            oCell.setPadding(2);
            oCell.setBorderWidth(0.3f);
            oCell.setGrayFill((float) 0.85);
            oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPTable.addCell(oCell);
        }


        // The last header joins "TOTAL" with the document type from the order header.
        oCell= new PdfPCell(new Paragraph( " TOTAL " + oPedCab.getDocDoc() ,arialSmall ));
        oCell.setPadding(2);
        oCell.setBorderWidth(0.3f);
        oCell.setGrayFill((float) 0.85);
        oCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        return pdfPTable;
    }

    /**
     * Value row laid out cell for cell under TituPie. The width choice here must match TituPie's
     * exactly, or values drift under the wrong labels. Under GDT, LcPorRe and LcImportRe land in
     * the zero-width columns and take no visible space.
     */
    private  Element PIEPDF(String LcSubTotales, String LcDtoQTo,   String LcBases, String LcPorc, String LcImportImp, String LcPorRe, String LcImportRe,String LcTotaldoc) {

        float LnWidth1[] = new float[]{11, 9, 11, 8, 11, 0, 0, 16};
        float LnWidth2[] = new float[]{9, 7, 9, 6, 9, 6, 9, 14};

        float LnWidth[] = LnWidth2;

        if ( pcShLicencia.trim().equals("GDT") ) {
            LnWidth=LnWidth1;
        }


        PdfPTable pdfPTable = new PdfPTable( LnWidth );
        pdfPTable.setWidthPercentage(100);

        PdfPCell oCell = new PdfPCell(new Paragraph( LcSubTotales ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell = new PdfPCell(new Paragraph( LcDtoQTo ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell = new PdfPCell(new Paragraph( LcBases ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell = new PdfPCell(new Paragraph( LcPorc ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell = new PdfPCell(new Paragraph( LcImportImp ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell = new PdfPCell(new Paragraph( LcPorRe ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        oCell = new PdfPCell(new Paragraph( LcImportRe ,arial));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        // Only the document total uses the larger arial15 font.
        oCell = new PdfPCell(new Paragraph( LcTotaldoc ,arial15));
        oCell.setBorderWidth(0.0f);
        oCell.setBorderWidthLeft(0.0f);
        oCell.setBorderWidthRight(0.0f);
        oCell.setBorderWidthTop(0.0f);
        oCell.setBorderWidthBottom(0.0f);
        oCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPTable.addCell(oCell);

        return pdfPTable;
    }

    //==============================================================================================
    // Celda vacia con borde, colspan y rowspan dados
    private PdfPCell createCell(int INColspan, int InRowspan) {

        PdfPCell oCell = new PdfPCell();
        oCell.setPadding(0);
        oCell.setBorderWidth( 0.3f );
        oCell.setColspan( INColspan );
        oCell.setRowspan( InRowspan );

        return oCell;
    }

    /**
     * Sets the PDF and logo paths. It returns true once the names are built, not once the folder
     * is known to exist, because the result of mkdirs is not checked. On any exception it returns
     * false and leaves the earlier paths unchanged.
     */
    private boolean CargaPath() {
        boolean LlRet = false;

        try {

            File myDir = new File(getExternalFilesDir(null) + "/MiBaseDeDatos/");

            if( !myDir.exists() ) {

                System.out.println("creando directorio: MiBaseDeDatos");
                myDir.mkdirs();
            }

            // Nombre del PDF, basado en el pedido
            pcNomFac  = myDir.getAbsolutePath() + "/" + pcPedido.trim() + ".pdf";
            pcNomLogo = myDir.getAbsolutePath() + "/logo.bmp";
            // Only this method sets the footer logo path. The other two path setters leave
            // whatever value was there before.
            pcNomLogoPie = myDir.getAbsolutePath() + "/logo-pie.jpg";

            LlRet = true;

        } catch (Exception e) {
        }

        return LlRet;
    }

    /**
     * Every document built after this call uses the single name infoDocu.pdf, and it expects the
     * logo as a .jpg instead of the .bmp used by CargaPath.
     */
    private boolean CargaPathbtPDF() {
        boolean LlRet = false;

        try {

            File myDir = new File(getExternalFilesDir(null) + "/MiBaseDeDatos/");

            if( !myDir.exists() ) {

                System.out.println("creando directorio: MiBaseDeDatos");
                myDir.mkdirs();
            }

            pcNomFac  = myDir.getAbsolutePath() + "/infoDocu.pdf";
            pcNomLogo = myDir.getAbsolutePath() + "/logo.jpg";

            LlRet = true;

        } catch (Exception e) {
        }

        return LlRet;
    }

    /**
     * Same naming as CargaPath, but placed under the app's own Downloads folder, with a .jpg logo.
     */
    private boolean CargaPath2() {
        boolean LlRet = false;

        try {

            File myDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/MiBaseDeDatos/");

            if( !myDir.exists() ) {

                System.out.println("creando directorio: MiBaseDeDatos");
                myDir.mkdirs();
            }

            // Nombre del PDF, basado en el pedido
            pcNomFac  = myDir.getAbsolutePath() + "/" + pcPedido.trim() + ".pdf";
            pcNomLogo = myDir.getAbsolutePath() + "/logo.jpg";

            LlRet = true;

        } catch (Exception e) {
        }

        return LlRet;
    }

}
