package zalvilin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import java.util.Locale;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorEntrega;
import zalvilin.beans.Agente;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.Entrega;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;

/**
 * Activity that builds the iText PDF pieces for an order document: header, client and delivery
 * boxes, agent line, column titles and item lines.
 */
public class FrmTotales extends Activity {

    private Font arialSmall;
    private Font arial20,arial;

    private String pcShLicencia;

    private Entrega oEntrega;
    private Articulo oArtEnv;
    private int piDE;
    private String pcNomSerie;

    private Agente oAgente;
    private Cliente oCliente;
    private PedidosCab oPedidosCab;
    private String pcCli;
    private Articulo oArticulo;

    private boolean plSWFR;

    /**
     * Column widths for the item table. A value of 0 hides that column.
     */
    private int piUSUCan;
    private int piUSUPre;
    private int piUSUDto;
    private int piUSUAgru;
    private int piUSUImp;
    private int piUSUCod;
    private int piUSUDes;
    private int piUSULot;


    private GestorArt gestorART;
    private GestorEntrega gestorENT;

    /**
     * Maps the order's rate number 1 to 6 to the matching article rate. Any other value returns 0.
     */
    private float BuscaTarifa(){

        float lfTari=0;

        switch (oPedidosCab.getTari()) {
            case 1:
                lfTari=oArticulo.getTar1();
                break;
            case 2:
                lfTari=oArticulo.getTar2();
                break;
            case 3:
                lfTari=oArticulo.getTar3();
                break;
            case 4:
                lfTari=oArticulo.getTar4();
                break;
            case 5:
                lfTari=oArticulo.getTar5();
                break;
            case 6:
                lfTari=oArticulo.getTar6();
                break;
        }

        return lfTari;

    }

    private boolean TienePrese(String cliart) {

        // The lookup key is padded to 10 characters with LPAD before it is queried.
        String ccli=MdShared.LPAD(cliart, 10);

        return gestorART.TienePrese(ccli);

    }

    /**
     * Returns true only when an article/container record was found. If the read throws, the
     * message is shown as a toast, false is returned and oArtEnv keeps its previous value.
     */
    private boolean leeArtEnv(String mArticulo,String pcEnvase) {

        boolean mError = false;

        try {

            oArtEnv = gestorART.leeArtEnva(mArticulo,pcEnvase);

            mError = oArtEnv != null;

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        return mError;
    }

    private int StringToInteger(String vcnumero){
        int liNumero=0;
        try {
            // A decimal comma becomes a dot, so "12,5" becomes "12.5", which parseInt rejects,
            // giving 0. Any unparseable text gives 0. A null argument throws NullPointerException,
            // which is not caught.
            liNumero = Integer.parseInt(vcnumero.trim().replace(",", "."));
        } catch (NumberFormatException e) {
        }
        return liNumero;
    }

    private float StringTofloat(String pcNumero){
        float lfNumero=0;
        try {
            // "3,5" is read as 3.5. Unparseable text gives 0, and null throws.
            lfNumero = Float.parseFloat(pcNumero.trim().replace(",", "."));
        } catch (NumberFormatException e) {
        }
        return lfNumero;
    }

    private String FloatToString(float pnNumero,int piNumDec){

        // %f always gives six decimals, e.g. 3.5 gives "3.500000". The default locale may use a
        // decimal comma, which the next line turns into a dot.
        String lcNumero = String.format(Locale.getDefault(), "%f", pnNumero);

        lcNumero=lcNumero.replace(",",".");

        return  lcNumero;

    }

    public void Aviso(String pcTexto){

        AlertDialog.Builder dlg = new AlertDialog.Builder(FrmTotales.this);

        dlg.setTitle("Teradroid (Norsoft)");
        dlg.setMessage(pcTexto);
        // Not cancelable, so only the button closes the dialog.
        dlg.setCancelable(false);
        dlg.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }

        });

        dlg.create().show();

    }

    /**
     * Builds the page header as a two-column grid: document type and client data side by side,
     * then the agent row and the column titles each spanning both columns. The page number comes
     * in through piPag.
     */
    private Element CABPDF(int piPag){

        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);

        table.getDefaultCell().setBorderWidth(0.5f);

        // Columna 0 0
        Element eTipoDocu = TipoDocu();

        PdfPCell cellTipoDocu = createCell(1, 1);
        cellTipoDocu.addElement(eTipoDocu);

        table.addCell(cellTipoDocu);

        // Columna 0 1
        Element eDatosCli = DatosCli();

        PdfPCell cellDatosCli = createCell(1, 1);
        cellDatosCli.addElement(eDatosCli);

        table.addCell(cellDatosCli);

        // Columna 2
        Element eAgen = Agente(piPag);

        PdfPCell cellAgen = createCell(2, 1);
        cellAgen.addElement(eAgen);

        table.addCell(cellAgen);

        // Columna 3
        Element eTitu = TituLin();

        // The cast holds because TituLin always returns a PdfPTable. Spanning both columns keeps
        // the titles as wide as the line rows.
        PdfPCell cellTitu = new PdfPCell((PdfPTable)eTitu);
        cellTitu.setColspan(2);
        cellTitu.setBorderWidth(0.3f);

        table.addCell(cellTitu);

        return table;

    }

    private Element LINEAPDF(String cArticulo, String cDescr,
                             String cCant,String cAgru, String cPre, String cDto,String cImp,String cLot) {

        // Las columnas visibles llevan 4 de margen
        float lfCod = piUSUCod;
        if (piUSUCod!=0) {
            lfCod +=4;
        }

        float lfDes = piUSUDes;
        if (piUSUDes!=0){
            lfDes+=4;

        }

        float lfCan = piUSUCan;
        if (piUSUCan!=0){
            lfCan+=4;
        }

        float lfPre = piUSUPre;
        if (piUSUPre!=0){
            lfPre+=4;

        }

        float lfDto = piUSUDto;
        if (piUSUDto!=0){
            lfDto+=4;
        }


        float lfImp = piUSUImp;
        if (piUSUImp!=0){
            lfImp+=4;
        }

        float lfLot = piUSULot;
        if (piUSULot!=0){
            lfLot+=4;

        }

        float lfAgru = piUSUAgru;
        if (piUSUAgru!=0){
            lfAgru+=4;
        }


        // Declaro el tamaño de las columnas de la fila
        float[] fWidthsColumn = { lfCod, lfDes, lfLot, lfAgru, lfCan, lfPre, lfDto, lfImp};

        // Creo la Tabla
        PdfPTable table = new PdfPTable(fWidthsColumn);

        // Le indico el ancho de la tabla (el 100% de toda la página)
        table.setWidthPercentage(100);

        // Celda Cod Articulo
        PdfPCell cellArticulo = new PdfPCell(new Paragraph(cArticulo, arial));
        cellArticulo.setBorderWidth(0);
        cellArticulo.setBorderWidthLeft(0);
        cellArticulo.setBorderWidthRight(0);
        cellArticulo.setBorderWidthTop(0);
        cellArticulo.setBorderWidthBottom(0);
        cellArticulo.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellArticulo);

        // Celda Descripcion
        PdfPCell cellDescr = new PdfPCell(new Paragraph(cDescr, arial));
        cellDescr.setBorderWidth(0);
        cellDescr.setBorderWidthLeft(0);
        cellDescr.setBorderWidthRight(0);
        cellDescr.setBorderWidthTop(0);
        cellDescr.setBorderWidthBottom(0);
        cellDescr.setHorizontalAlignment(Element.ALIGN_LEFT);

        table.addCell(cellDescr);

        // Celda Lote
        PdfPCell cellLot = new PdfPCell(new Paragraph(cLot, arial));
        cellLot.setBorderWidth(0);
        cellLot.setBorderWidthLeft(0);
        cellLot.setBorderWidthRight(0);
        cellLot.setBorderWidthTop(0);
        cellLot.setBorderWidthBottom(0);
        cellLot.setHorizontalAlignment(Element.ALIGN_LEFT);

        table.addCell(cellLot);

        // Celda Agrupacion
        PdfPCell cellAgru = new PdfPCell(new Paragraph(cAgru, arial));
        cellAgru.setBorderWidth(0);
        cellAgru.setBorderWidthLeft(0);
        cellAgru.setBorderWidthRight(0);
        cellAgru.setBorderWidthTop(0);
        cellAgru.setBorderWidthBottom(0);
        cellAgru.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellAgru);
        // Celda Cantidad
        PdfPCell cellCant = new PdfPCell(new Paragraph(cCant, arial));
        cellCant.setBorderWidth(0);
        cellCant.setBorderWidthLeft(0);
        cellCant.setBorderWidthRight(0);
        cellCant.setBorderWidthTop(0);
        cellCant.setBorderWidthBottom(0);
        cellCant.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellCant);

        // Celda Precio
        PdfPCell cellPre = new PdfPCell(new Paragraph(cPre, arial));
        cellPre.setBorderWidth(0);
        cellPre.setBorderWidthLeft(0);
        cellPre.setBorderWidthRight(0);
        cellPre.setBorderWidthTop(0);
        cellPre.setBorderWidthBottom(0);
        cellPre.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellPre);

        // Celda Descuento
        PdfPCell cellDto = new PdfPCell(new Paragraph(cDto, arial));
        cellDto.setBorderWidth(0);
        cellDto.setBorderWidthLeft(0);
        cellDto.setBorderWidthRight(0);
        cellDto.setBorderWidthTop(0);
        cellDto.setBorderWidthBottom(0);
        cellDto.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellDto);

        // Celda Importe
        PdfPCell cellImp = new PdfPCell(new Paragraph(cImp, arial));
        cellImp.setBorderWidth(0);
        cellImp.setBorderWidthLeft(0);
        cellImp.setBorderWidthRight(0);
        cellImp.setBorderWidthTop(0);
        cellImp.setBorderWidthBottom(0);
        cellImp.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellImp);

        return table;

    }


    private Element TipoDocu() {

        // 1 Columna
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);

        // 0 0
        Paragraph paraTipoDocu = new Paragraph("Tipo documento", arialSmall);

        PdfPCell cellTipoDocu = new PdfPCell(paraTipoDocu);
        cellTipoDocu.setPadding(2.0f);
        cellTipoDocu.setGrayFill(0.85f);
        cellTipoDocu.setBorderWidth(0.3f);

        table.addCell(cellTipoDocu);

        // 1 0
        cellTipoDocu = new PdfPCell();
        cellTipoDocu.setBorderWidth(0.3f);
        // The fixed heights (72 here, 55 for the delivery cell and 137 for the client cell) keep
        // the header boxes the same size whatever the content. Text that does not fit is cut off.
        cellTipoDocu.setFixedHeight(72f);

        String cDoc = oPedidosCab.getDocDoc();
        String cnum = "Serie:    " + pcNomSerie;
        String cNumero = "Numero:   " + oPedidosCab.getPedido();
        String cFecha = "Fecha:    " + oPedidosCab.getFecha();

        // The supply date is added only for documents whose type, trimmed, is exactly "Pedido".
        if (oPedidosCab.getDocDoc().trim().equals("Pedido")) {
            cFecha += "     Fecha suministro: "+oPedidosCab.getFechaSum();
        }

        Paragraph paraTipoDocuANC = new Paragraph();
        paraTipoDocuANC.add(new Phrase(cDoc + "\n", arial20));
        paraTipoDocuANC.add(new Phrase(cnum + "\n", arial));
        paraTipoDocuANC.add(new Phrase(cNumero + "\n", arial));

        paraTipoDocuANC.add(new Phrase(cFecha + "\n", arial));

        cellTipoDocu.addElement(paraTipoDocuANC);

        table.addCell(cellTipoDocu);

        // 0 1
        Paragraph paraDeliTite = new Paragraph("Direcci\u00c3\u00b3n de envio", arialSmall);

        PdfPCell cellDeliTite = new PdfPCell(paraDeliTite);
        cellDeliTite.setPadding(2.0f);
        cellDeliTite.setGrayFill(0.85f);
        cellDeliTite.setBorderWidth(0.3f);

        table.addCell(cellDeliTite);

        // 1 1
        String Direc = " ";
        String pcPobla=" ";
        String pcProvi=" ";

        PdfPCell cellInfoDeli = new PdfPCell();
        cellInfoDeli.setBorderWidth(0.3f);
        cellInfoDeli.setFixedHeight(55f);

        // The delivery point key is piDE zero-padded to three digits, e.g. 7 gives "007". oEntrega
        // is overwritten with the result, null included.
        Entrega rEnt=gestorENT.lee(pcCli,String.format(Locale.getDefault(), "%03d",piDE));
        oEntrega = rEnt;

        if (rEnt!=null) {
            Direc = "";
            // The sigla and its "/" are added only when the sigla is not blank, and the "," and
            // number only when the number is not blank, so empty parts leave no stray separators.
            if (!rEnt.getSigla().trim().equals("")) {
                Direc = rEnt.getSigla().trim() + "/";
            }
            Direc += oEntrega.getDomicilio().trim();
            String NumC = oEntrega.getNumero();
            if (!NumC.trim().equals("")) {
                Direc += "," + NumC;
            }

            pcPobla = oEntrega.getCodPos().trim() + " " + oEntrega.getPobla().trim();

            pcProvi = oEntrega.getProvincia().trim();

        }

        Paragraph paraInfoDeli = new Paragraph();
        paraInfoDeli.add(new Phrase(Direc + "\n", arial));
        paraInfoDeli.add(new Phrase(pcPobla + "\n", arial));
        paraInfoDeli.add(new Phrase(pcProvi + "\n", arial));

        cellInfoDeli.addElement(paraInfoDeli);

        table.addCell(cellInfoDeli);

        return table;

    }

    private Element DatosCli() {

        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);

        // 0 0
        Paragraph paraDatosCli = new Paragraph("Datos cliente", arialSmall);

        PdfPCell cellDatosCli = new PdfPCell(paraDatosCli);
        cellDatosCli.setPadding(2.0f);
        cellDatosCli.setGrayFill(0.85f);
        cellDatosCli.setBorderWidth(0.3f);

        table.addCell(cellDatosCli);

        // 1 0
        cellDatosCli = new PdfPCell();
        cellDatosCli.setBorderWidth(0.3f);
        cellDatosCli.setFixedHeight(137f);


        String NomFis="";
        String NomCom="";
        String Direc="";
        String Pobla="";
        String cpro="";
        String pcNIF="";


        // Once plSWFR is true it is never set back to false here, so it stays set for later calls.
        // It is switched on for client type 9 under licence "GRE".
        if (!plSWFR){
            if (oCliente.getTipoCli()==9 && pcShLicencia.trim().equals("GRE")){
                plSWFR=true;
            }
        }

        if (!plSWFR){
            NomFis = oPedidosCab.getNomFis();

            NomCom = oPedidosCab.getNomCom();

            Direc=oCliente.getSigla().trim()+" "+oCliente.getDomicilio().trim()+","+oCliente.getNumero();
            Pobla = oCliente.getCodPos() + " " + oCliente.getPoblacion() + "   Tlf:" + oCliente.getTelefono1();

            cpro=oCliente.getProvincia();

            // The client's DE is padded to three characters, e.g. 7 gives "  7".
            pcNIF=oCliente.getCif()+
                    "          "+oCliente.getCodigo().trim() +"/"+String.format(Locale.getDefault(), "%3d",oCliente.getDE());

        }else{

            // Under licence "GRE" only the fixed name is printed and every other client line stays
            // empty.
            if ((pcShLicencia.trim().equals("GRE"))) {
                NomFis = "VENTAS CONTADO";
            }else {
                NomFis = oPedidosCab.getNomFis();

                NomCom = oPedidosCab.getNomCom();

                Direc=oPedidosCab.getFSigla().trim() + " " +  oPedidosCab.getFDom().trim()+","+oPedidosCab.getFNum();

                // The line labelled Tlf shows getPedidoNE from the order header, not a client
                // phone.
                Pobla = oPedidosCab.getFCodPo().trim() + " " + oPedidosCab.getFPob() + "   Tlf:" +oPedidosCab.getPedidoNE();

                cpro=oPedidosCab.getFProv();

                if (!pcShLicencia.trim().equals("GRE")) {
                    pcNIF =oPedidosCab.getNIF() + "          ";
                }
            }

        }


        Paragraph paraDatosCliANC = new Paragraph();
        paraDatosCliANC.add(new Phrase(NomFis + "\n", arial20));
        paraDatosCliANC.add(new Phrase(NomCom + "\n", arial));
        paraDatosCliANC.add(new Phrase(Direc + "\n", arial));
        paraDatosCliANC.add(new Phrase(Pobla + "\n", arial));
        paraDatosCliANC.add(new Phrase(cpro + "\n", arial));
        paraDatosCliANC.add(new Phrase(pcNIF + "\n", arial));

        cellDatosCli.addElement(paraDatosCliANC);

        table.addCell(cellDatosCli);

        return table;

    }

    private Element Agente(int piPag) {

        // 1 Columna
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);

        // 0 0
        PdfPCell cellAgente = new PdfPCell();
        cellAgente.setPadding(2.0f);
        cellAgente.setBorderWidth(0f);
        cellAgente.setFixedHeight(16f);

        String cCodNom = String.format(Locale.getDefault(), "%3d", oAgente.getCodigo()) + " - "+ oAgente.getNom();
        String pcpag="P\u00c3\u00a1gina: "+String.format(Locale.getDefault(), "%3d",piPag);

        // Padding the agent text to 195 characters pushes the page label to the far right of the
        // same line. A longer agent name moves the label further.
        cCodNom=MdShared.RPAD(cCodNom,195);

        cCodNom=cCodNom+pcpag;

        Paragraph paraAgente = new Paragraph(cCodNom, arial);
        // Leading 9 keeps the line inside the fixed 16-point cell height.
        paraAgente.setLeading(9);

        cellAgente.addElement(paraAgente);

        table.addCell(cellAgente);
        return table;

    }

    private Element TituLin() {

        // Las columnas visibles llevan 4 de margen
        float lfCod = piUSUCod;
        if (piUSUCod!=0) {
            lfCod +=4;
        }

        float lfDes = piUSUDes;
        if (piUSUDes!=0){
            lfDes+=4;

        }

        float lfCan = piUSUCan;
        if (piUSUCan!=0){
            lfCan+=4;
        }

        float lfPre = piUSUPre;
        if (piUSUPre!=0){
            lfPre+=4;

        }

        float lfDto = piUSUDto;
        if (piUSUDto!=0){
            lfDto+=4;
        }


        float lfImp = piUSUImp;
        if (piUSUImp!=0){
            lfImp+=4;
        }

        float lfLot = piUSULot;
        if (piUSULot!=0){
            lfLot+=4;

        }

        float lfAgru = piUSUAgru;
        if (piUSUAgru!=0){
            lfAgru+=4;
        }
        // Declaro el tamaño de las columnas de la fila
        float[] fWidthsColumn = { lfCod, lfDes, lfLot, lfAgru, lfCan, lfPre, lfDto, lfImp};

        // Creo la tabla
        PdfPTable table = new PdfPTable(fWidthsColumn);

        // Le indico el ancho de la tabla (el 100% de toda la página)
        table.setWidthPercentage(100);

        // Columna 0
        Paragraph paraTitu0 = new Paragraph(" Articulo", arialSmall);

        PdfPCell cellTitu0 = new PdfPCell(paraTitu0);
        cellTitu0.setPadding(2.0f);
        cellTitu0.setBorderWidth(0.3f);
        cellTitu0.setGrayFill(0.85f);
        cellTitu0.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu0.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellTitu0);

        // Columna 1
        Paragraph paraTitu1 = new Paragraph(" Descripci\u00c3\u00b3n", arialSmall);

        PdfPCell cellTitu1 = new PdfPCell(paraTitu1);
        cellTitu1.setPadding(2.0f);
        cellTitu1.setBorderWidth(0.3f);
        cellTitu1.setGrayFill(0.85f);
        cellTitu1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu1.setHorizontalAlignment(Element.ALIGN_LEFT);

        table.addCell(cellTitu1);

        // Columna 2
        Paragraph paraTitu2 = new Paragraph(" Lote", arialSmall);

        PdfPCell cellTitu2 = new PdfPCell(paraTitu2);
        cellTitu2.setPadding(2.0f);
        cellTitu2.setBorderWidth(0.3f);
        cellTitu2.setGrayFill(0.85f);
        cellTitu2.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu2.setHorizontalAlignment(Element.ALIGN_LEFT);

        table.addCell(cellTitu2);

        // Columna 3
        Paragraph paraTitu3 = new Paragraph(" Agrupacion", arialSmall);

        PdfPCell cellTitu3 = new PdfPCell(paraTitu3);
        cellTitu3.setPadding(2.0f);
        cellTitu3.setBorderWidth(0.3f);
        cellTitu3.setGrayFill(0.85f);
        cellTitu3.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu3.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellTitu3);
        // Columna 4
        Paragraph paraTitu4 = new Paragraph(" Cantidad", arialSmall);

        PdfPCell cellTitu4 = new PdfPCell(paraTitu4);
        cellTitu4.setPadding(2.0f);
        cellTitu4.setBorderWidth(0.3f);
        cellTitu4.setGrayFill(0.85f);
        cellTitu4.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu4.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellTitu4);

        // Columna 5
        Paragraph paraTitu5 = new Paragraph(" Precio", arialSmall);

        PdfPCell cellTitu5 = new PdfPCell(paraTitu5);
        cellTitu5.setPadding(2.0f);
        cellTitu5.setBorderWidth(0.3f);
        cellTitu5.setGrayFill(0.85f);
        cellTitu5.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu5.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellTitu5);

        // Columna 6
        Paragraph paraTitu6 = new Paragraph(" Dto.", arialSmall);

        PdfPCell cellTitu6 = new PdfPCell(paraTitu6);
        cellTitu6.setPadding(2.0f);
        cellTitu6.setBorderWidth(0.3f);
        cellTitu6.setGrayFill(0.85f);
        cellTitu6.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu6.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellTitu6);

        // Columna 7
        Paragraph paraTitu7 = new Paragraph(" Importe", arialSmall);

        PdfPCell cellTitu7 = new PdfPCell(paraTitu7);
        cellTitu7.setPadding(2.0f);
        cellTitu7.setBorderWidth(0.3f);
        cellTitu7.setGrayFill(0.85f);
        cellTitu7.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTitu7.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cellTitu7);

        return table;

    }

    private Element TITUPIEPDF() {

        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);

        table.getDefaultCell().setBorderWidth(0.5f);

        // Columna 3
        Element ePie = TituPie();

        // The cast throws ClassCastException unless TituPie returns a PdfPTable.
        PdfPCell cellPie = new PdfPCell((PdfPTable)ePie);
        cellPie.setColspan(2);
        cellPie.setBorderWidth(0.3f);

        table.addCell(cellPie);

        return table;

    }

}
