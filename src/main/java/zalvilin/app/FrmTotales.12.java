package zalvilin.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.File;
import java.util.Locale;
import zalvilin.bbdd.GestorEntrega;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.beans.Cliente;
import zalvilin.beans.Entrega;
import zalvilin.beans.MdShared;
import zalvilin.beans.NEClientes;
import zalvilin.beans.PedidosCab;

/**
 * Activity that builds the totals footer tables for the PDF with iText and loads the document
 * header rows into the temporary print table.
 */
public class FrmTotales extends Activity {

    // Variables de campo
    private PedidosCab oPedidosCab;
    private GestorTmpImp gestorIMP;
    private Cliente oCliente;
    private NEClientes oNECli;
    private GestorEntrega gestorENT;
    private Entrega oEntrega;

    // Variables temporales
    private String pcNomFac = "";
    private String pcNomLogo = "";
    /**
     * Header texts 1 to 5; blank ones are skipped by CargaCABE1.
     */
    private String pcTXTCAB1 = "";
    private String pcTXTCAB2 = "";
    private String pcTXTCAB3 = "";
    private String pcTXTCAB4 = "";
    private String pcTXTCAB5 = "";
    private String pcCli;
    private int piDE;
    private boolean plSWFR;
    private String pcDos;
    private String pcShLicencia;
    private boolean plSD;

    // Fuentes PDF
    private Font arial;
    private Font arial15;
    private Font arialSmall;

    // Temporales
    private String pcNomSerie;
    private String pcWTITU = "";

    // Funciones -------------------------------------------------------------------------------
    // PDF
    // Titulos para los datos de Pie
    private Element TituPie() {
        PdfPCell cell;

        // Eight relative column widths. They must stay identical to the widths in PIEPDF so each
        // title sits over its value. Every path adds exactly eight cells, giving one complete row.
        PdfPTable infoDocu = new PdfPTable(new float[]{9, 7, 9, 6, 9, 6, 9, 14});

        infoDocu.setWidthPercentage(100);

        cell = new PdfPCell(new Paragraph(" Subtotales", arialSmall));
        cell.setPadding(2);
        // Thin grey title cells, bottom-aligned so wrapped titles line up on the last line.
        cell.setBorderWidth(0.3f);
        cell.setGrayFill(0.85f);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(" Dto./Qto.", arialSmall));
        cell.setPadding(2);
        cell.setBorderWidth(0.3f);
        cell.setGrayFill(0.85f);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(" Bases", arialSmall));
        cell.setPadding(2);
        cell.setBorderWidth(0.3f);
        cell.setGrayFill(0.85f);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        // Both branches add exactly two cells. Only the tax labels change, so the column count
        // stays at eight.
        if (pcShLicencia.trim().equals("GDT")) {
            cell = new PdfPCell(new Paragraph(" % IGIC", arialSmall));
            cell.setPadding(2);
            cell.setBorderWidth(0.3f);
            cell.setGrayFill(0.85f);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            infoDocu.addCell(cell);

            cell = new PdfPCell(new Paragraph(" Imp.IGIC", arialSmall));
            cell.setPadding(2);
            cell.setBorderWidth(0.3f);
            cell.setGrayFill(0.85f);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            infoDocu.addCell(cell);

        } else {
            cell = new PdfPCell(new Paragraph(" % IVA", arialSmall));
            cell.setPadding(2);
            cell.setBorderWidth(0.3f);
            cell.setGrayFill(0.85f);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            infoDocu.addCell(cell);

            cell = new PdfPCell(new Paragraph(" Imp.IVA", arialSmall));
            cell.setPadding(2);
            cell.setBorderWidth(0.3f);
            cell.setGrayFill(0.85f);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            infoDocu.addCell(cell);
        }

        cell = new PdfPCell(new Paragraph(" % RE", arialSmall));
        cell.setPadding(2);
        cell.setBorderWidth(0.3f);
        cell.setGrayFill(0.85f);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(" Impte.RE", arialSmall));
        cell.setPadding(2);
        cell.setBorderWidth(0.3f);
        cell.setGrayFill(0.85f);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        // The total title carries the document type from getDocDoc.
        cell = new PdfPCell(new Paragraph(" TOTAL " + oPedidosCab.getDocDoc(), arialSmall));
        cell.setPadding(2);
        cell.setBorderWidth(0.3f);
        cell.setGrayFill(0.85f);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        return infoDocu;
    }

    // Datos de Pie
    private Element PIEPDF(String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8) {

        PdfPCell cell;

        // Same widths as TituPie. Values p1 to p8 fill the columns left to right, in the order of
        // the titles.
        PdfPTable infoDocu = new PdfPTable(new float[]{9, 7, 9, 6, 9, 6, 9, 14});

        infoDocu.setWidthPercentage(100);

        cell = new PdfPCell(new Paragraph(p1, arial));
        // Value cells have no border, unlike the title cells.
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(p2, arial));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(p3, arial));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(p4, arial));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(p5, arial));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(p6, arial));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        cell = new PdfPCell(new Paragraph(p7, arial));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        // Only the last column, the total, uses the larger arial15 font.
        cell = new PdfPCell(new Paragraph(p8, arial15));
        cell.setBorderWidth(0f);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthBottom(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        infoDocu.addCell(cell);

        return infoDocu;

    }

    /**
     * A cell with no padding and a thin 0.3 border, spanning the given columns and rows.
     */
    private PdfPCell createCell(int pColspan, int pRowspan) {

        PdfPCell cell = new PdfPCell();

        cell.setPadding(0);
        cell.setBorderWidth(.3f);
        cell.setColspan(pColspan);
        cell.setRowspan(pRowspan);

        return cell;
    }

    /**
     * Returns true whenever no exception is thrown. Both output paths then point into the same
     * MiBaseDeDatos folder under the app's external files directory.
     */
    private boolean CargaPath() {

        boolean plResult = false;

        try {

            File file = new File(getExternalFilesDir(null)+"/MiBaseDeDatos/");

            if (!file.exists()) {
                System.out.println("creando directorio: " + "MiBaseDeDatos");
                file.mkdirs();
            }

            pcNomFac = file.getAbsolutePath() + "/infoDocu.pdf";
            pcNomLogo = file.getAbsolutePath() + "/logo.jpg";
            plResult = true;
        } catch (Exception e) {
        }

        return plResult;
    }

    /**
     * This must run before TituPie or CargaCABE1, because both call pcShLicencia.trim() and the
     * field is null until set. Missing keys fall back to "" and false.
     */
    public void leeParametros() {

        // Cojemos los parametros que nos han pasado
        SharedPreferences settings = getSharedPreferences("parametros", Context.MODE_PRIVATE);
        pcShLicencia = settings.getString("licencia", "");
        plSD = settings.getBoolean("sdBD", false);
    }

    /**
     * Writes the header rows ("C"), the client and delivery rows ("D") and the title row ("F")
     * through GrabaTmp. Any exception makes it return false. Rows already written are not undone
     * here.
     */
    private boolean CargaCABE1() {

        boolean plCargaCAB = true;

        try {

            // Blank header texts are skipped, so header rows 1 to 5 appear only for non-blank
            // text.
            if (!pcTXTCAB1.trim().equals("")) {
                gestorIMP.GrabaTmp("C", 1, "", pcTXTCAB1, "", "", "", "", "", "", "", "", "", 0);
            }

            if (!pcTXTCAB2.trim().equals("")) {
                gestorIMP.GrabaTmp("C", 2, "", pcTXTCAB2, "", "", "", "", "", "", "", "", "", 0);
            }
            if (!pcTXTCAB3.trim().equals("")) {
                gestorIMP.GrabaTmp("C", 3, "", pcTXTCAB3, "", "", "", "", "", "", "", "", "", 0);
            }
            if (!pcTXTCAB4.trim().equals("")) {
                gestorIMP.GrabaTmp("C", 4, "", pcTXTCAB4, "", "", "", "", "", "", "", "", "", 0);
            }
            if (!pcTXTCAB5.trim().equals("")) {
                gestorIMP.GrabaTmp("C", 5, "", pcTXTCAB5, "", "", "", "", "", "", "", "", "", 0);
            }

            // Blank 60-space rows act as vertical padding. These licences get one extra row; CDM
            // and ETT below get three. Every padding row reuses index 5.
            if (pcShLicencia.trim().equals("CML")
                    || pcShLicencia.trim().equals("CGM")
                    || pcShLicencia.trim().equals("BRR")) {
                gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
            }

            if (pcShLicencia.trim().equals("CDM")
                    || pcShLicencia.trim().equals("ETT")) {
                gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
                gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
            }

            String pcStr = "Fecha :" + oPedidosCab.getFecha() + " " + oPedidosCab.getHoraMov();
            pcStr = MdShared.LPAD(pcStr, 60);
            // The "s" flag marks these header rows. Both are sized to 60 characters.
            gestorIMP.GrabaTmp("C", 6, "s", pcStr, "", "", "", "", "", "", "", "", "", 0);

            String pcTxt = MdShared.RPAD(pcNomSerie + " " + oPedidosCab.getPedido().trim(), 60);
            gestorIMP.GrabaTmp("C", 7, "s", Filtro(pcTxt), "", "", "", "", "", "", "", "", "", 0);

            // 23 spaces plus the 13-character label plus 17 spaces gives a 53-character row.
            pcTxt = MdShared.Repite(" ", 23) + "C L I E N T E" + MdShared.Repite(" ", 17);
            gestorIMP.GrabaTmp("C", 8, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);

            // For GRE, a client with TipoCli 9 forces plSWFR on, so the client block is printed
            // from the order header instead of the client record. The field is never reset here,
            // so later calls take the same branch.
            if (!plSWFR && oCliente.getTipoCli() == 9 && pcShLicencia.trim().equals("GRE")) {
                plSWFR = true;
            }

            String pcNomLin = "";
            if (!plSWFR) {

                pcNomLin = Filtro(oCliente.getNomFis());
                // A pcDos of "1" appends the client code to the name. Only "0" prints address rows
                // 2 to 4. Any other value prints the bare name and no address rows.
                if (pcDos.trim().equals("1")) {
                    pcNomLin = Filtro(oCliente.getNomFis()) + "(" + oCliente.getCodigo() + ")";
                }
                gestorIMP.GrabaTmp("D", 1, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);

                if (pcDos.trim().equals("0")) {
                    pcNomLin = oCliente.getSigla().trim() + " " + Filtro(oCliente.getDomicilio()).trim() + "," + oCliente.getNumero();
                    gestorIMP.GrabaTmp("D", 2, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);

                    pcNomLin = oCliente.getCodPos() + " " + Filtro(oCliente.getPoblacion()) + "   Tlf:" + oCliente.getTelefono1();
                    gestorIMP.GrabaTmp("D", 3, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);

                    String pcLin = "     " + oCliente.getCodigo();

                    // A non-zero DE is appended as three digits, so 7 gives "/007".
                    if (piDE != 0) {
                        pcLin = pcLin + "/" + String.format(Locale.getDefault(), "%03d", piDE);
                    }

                    // A non-blank proveedor replaces the whole code, including any /DE suffix,
                    // with the NE client's origin code.
                    if (!oPedidosCab.getProveedor().trim().equals("")) {
                        pcLin = oNECli.getCodOrigen();
                    }

                    pcNomLin = Filtro(oCliente.getProvincia()) + " Cod:" + pcLin.trim() + "  CIF:" + oCliente.getCif();
                    gestorIMP.GrabaTmp("D", 4, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);
                }

                // The trade name is padded to 40 characters before any delivery prefix is added.
                String pcNomLN = Filtro(oCliente.getNomCom());

                pcTxt = MdShared.RPAD(pcNomLN, 40);

                // Leemos si ha habido una entrega
                oEntrega = gestorENT.lee(pcCli, String.format(Locale.getDefault(), "%03d", piDE));

                if (oEntrega != null) {
                    // Comprobamos si son iguales a los datos de cliente.
                    boolean plCOMPARA = true;

                    if (!oCliente.getSigla().trim().equals(oEntrega.getSigla().trim())) {
                        plCOMPARA = false;
                    }
                    if (!oCliente.getDomicilio().trim().equals(oEntrega.getDomicilio().trim())) {
                        plCOMPARA = false;
                    }

                    if (!oCliente.getNumero().trim().equals(oEntrega.getNumero().trim())) {
                        plCOMPARA = false;
                    }

                    if (!oCliente.getCodPos().trim().equals(oEntrega.getCodPos().trim())) {
                        plCOMPARA = false;
                    }

                    if (!Filtro(oCliente.getDomicilio().trim()).equals(Filtro(oEntrega.getDomicilio().trim()))) {
                        plCOMPARA = false;
                    }

                    if (!Filtro(oCliente.getPoblacion().trim()).equals(Filtro(oEntrega.getPobla().trim()))) {
                        plCOMPARA = false;
                    }

                    // If any compared field differs, even only by trailing spaces after Filtro,
                    // the delivery address is printed as its own block.
                    if (!plCOMPARA) {

                        // La direccion de entrega difiere de la del cliente: se imprime aparte
                        String pcTexto = Filtro("Entrega" + MdShared.Repite(" ", 13) + pcTxt);
                        if (pcTexto.length() > 60) {
                            pcTexto = pcTexto.substring(0, 60);
                        }
                        pcTxt = pcTexto;

                        gestorIMP.GrabaTmp("D", 5, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);
                        pcTexto = oEntrega.getSigla().trim() + " " + Filtro(oEntrega.getDomicilio().trim());
                        // The comma is only added after a non-blank street. Rows 6 and 7 are
                        // written only when their text is not blank.
                        if (!pcTexto.trim().equals("")) {
                            pcTexto = pcTexto + ",";
                        }
                        pcTexto = pcTexto + Filtro(oEntrega.getNumero());
                        if (!pcTexto.trim().equals("")) {
                            pcNomLin = pcTexto;
                            gestorIMP.GrabaTmp("D", 6, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);
                        }
                        pcTexto = oEntrega.getCodPos().trim() + " " + Filtro(oEntrega.getPobla().trim());
                        if (!oEntrega.getTlf1().trim().equals("")) {
                            pcTexto = pcTexto + " Tlf:" + Filtro(oEntrega.getTlf1().trim());
                        }
                        if (!pcTexto.trim().equals("")) {
                            pcTxt = MdShared.RPAD(pcTexto, 60);
                            gestorIMP.GrabaTmp("D", 7, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);
                        }
                    } else {
                        // 20 spaces plus the 40-character padded name gives a 60-character row.
                        pcTxt = MdShared.Repite(" ", 20) + pcTxt;
                        gestorIMP.GrabaTmp("D", 5, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);
                    }

                } else {
                    pcTxt = MdShared.Repite(" ", 20) + pcTxt;
                    gestorIMP.GrabaTmp("D", 5, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);
                }
            } else {

                // In this branch the client lines come from the order header fields.
                pcNomLin = Filtro(oPedidosCab.getNomFis());
                if (pcDos.trim().equals("1")) {
                    pcNomLin = oPedidosCab.getNomFis() + "(Nueva Alta)";
                }

                // En GRE Siempre sera Ventas Contado.

                if (pcShLicencia.trim().equals("GRE")) {
                    // For GRE this overrides the name regardless of pcDos, including the "(Nueva
                    // Alta)" form.
                    pcNomLin = "VENTAS CONTADO";
                }
                gestorIMP.GrabaTmp("D", 1, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);
                if (pcDos.trim().equals("0")) {

                    // A blank street still writes an empty row 2. The comma is added only when
                    // both the street and the number are present.
                    if (oPedidosCab.getFDom().trim().equals("")) {
                        pcNomLin = "";
                    } else {
                        pcNomLin = oPedidosCab.getFSigla().trim() + " " + oPedidosCab.getFDom().trim();
                        if (!pcNomLin.trim().equals("")) {
                            if (!oPedidosCab.getFNum().trim().equals("")) {
                                pcNomLin = pcNomLin + ",";
                            }
                        }
                        pcNomLin = pcNomLin + oPedidosCab.getFNum();
                        // Address rows are cut to 60 characters, the print line width used
                        // throughout.
                        if (pcNomLin.length() > 60) {
                            pcNomLin = pcNomLin.substring(0, 60);
                        }
                    }
                    gestorIMP.GrabaTmp("D", 2, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);

                    pcNomLin = oPedidosCab.getFCodPo() + " " + oPedidosCab.getFPob();
                    // The Tlf value here is taken from getPedidoNE.
                    if (!oPedidosCab.getPedidoNE().trim().equals("")) {
                        pcNomLin = pcNomLin + "   Tlf:" + oPedidosCab.getPedidoNE();
                    }
                    if (pcNomLin.length() > 60) {
                        pcNomLin = pcNomLin.substring(0, 60);
                    }
                    gestorIMP.GrabaTmp("D", 3, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);

                    pcNomLin = Filtro(oPedidosCab.getFProv());
                    // GRE omits the CIF from row 4.
                    if (!pcShLicencia.trim().equals("GRE")) {
                        pcNomLin = pcNomLin + "  CIF:" + oPedidosCab.getNIF();
                    }

                    gestorIMP.GrabaTmp("D", 4, "", pcNomLin, "", "", "", "", "", "", "", "", "", 0);
                }

                pcNomLin = MdShared.RPAD(Filtro(oPedidosCab.getNomCom()), 40);
                pcNomLin = MdShared.Repite(" ", 20) + pcNomLin;
                gestorIMP.GrabaTmp("D", 5, "s", pcNomLin, "", "", "", "", "", "", "", "", "", 0);

            }

            // Forces the title to exactly 60 characters: 75 characters are cut to 60, and 10 are
            // padded up to 60.
            if (pcWTITU.length() > 60) {
                pcWTITU = pcWTITU.substring(0, 60);
            } else {
                pcWTITU = MdShared.RPAD(pcWTITU, 60);
            }

            gestorIMP.GrabaTmp("F", 8, "s", pcWTITU, "", "", "", "", "", "", "", "", "", 0);

        } catch (Exception e) {
            plCargaCAB = false;
        }
        return plCargaCAB;
    }

}
