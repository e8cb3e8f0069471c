package zalvilin.app;

import android.app.Activity;
import com.epson.epos2.printer.ReceiveListener;
import java.util.Locale;
import zalvilin.bbdd.GestorEntrega;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.beans.Cliente;
import zalvilin.beans.Entrega;
import zalvilin.beans.MdShared;
import zalvilin.beans.NEClientes;
import zalvilin.beans.PedidosCab;

/**
 * Activity that lays out the header and customer rows of a printout in a temporary table through
 * gestorIMP.GrabaTmp. CargaCABE2 builds them 48 characters wide and CargaCABEEpson builds them 40
 * wide.
 */
public class FrmImpri extends Activity implements ReceiveListener {
    private String pcNomSerie, pcShLicencia;

    private GestorTmpImp gestorIMP;
    private GestorEntrega gestorENT;

    private String pcCli;
    private int piDE;
    private String pcDos = "0";
    private boolean plSWFR = false;

    private String pcTXTCAB1 = "", pcTXTCAB2 = "", pcTXTCAB3 = "", pcTXTCAB4 = "", pcTXTCAB5 = "";

    private NEClientes oNECli;
    private Entrega oEntrega;
    private PedidosCab oPedCab;
    private Cliente oCliente;

    /**
     * Writes the header, customer and column-title rows at 48 characters. Returns false if any
     * step throws, and rows written before the exception are not removed here.
     */
    private boolean CargaCABE2() {
        boolean llRet = true;

        try {

            // A blank header text writes no row, so the C row numbers can have gaps. With only
            // texts 1 and 3 set, only rows C1 and C3 are written.
            if (!pcTXTCAB1.trim().equals("")) {
                // e. grabamos linea 1
                gestorIMP.GrabaTmp("C", 1, "", pcTXTCAB1, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 1

            if (!pcTXTCAB2.trim().equals("")) {
                // e. grabamos linea 2
                gestorIMP.GrabaTmp("C", 2, "", pcTXTCAB2, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 2

            if (!pcTXTCAB3.trim().equals("")) {
                // e. grabamos linea 3
                gestorIMP.GrabaTmp("C", 3, "", pcTXTCAB3, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 3

            if (!pcTXTCAB4.trim().equals("")) {
                // e. grabamos linea 4
                gestorIMP.GrabaTmp("C", 4, "", pcTXTCAB4, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 4

            if (!pcTXTCAB5.trim().equals("")) {
                // e. grabamos linea 5
                gestorIMP.GrabaTmp("C", 5, "", pcTXTCAB5, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 5

            String lcLinea = "Fecha :" + oPedCab.getFecha() + " " + oPedCab.getHoraMov() + " ";
            lcLinea = MdShared.LPAD(lcLinea, 48);
            gestorIMP.GrabaTmp("C", 6, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

            lcLinea = " " + pcNomSerie + " " + oPedCab.getPedido().trim();
            if (lcLinea.length() > 48)
                lcLinea = lcLinea.substring(0, 48);
            lcLinea = MdShared.RPAD(lcLinea, 48);
            gestorIMP.GrabaTmp("C", 7, "s", Filtro(lcLinea), "", "", "", "", "", "", "", "", "", 0.00f);

            // 12 spaces, 13 characters of title and 23 spaces make a 48-character row.
            lcLinea = MdShared.Repite(" ", 12) + "C L I E N T E" + MdShared.Repite(" ", 23);
            gestorIMP.GrabaTmp("C", 8, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

            // With plSWFR set, the customer rows come from the order header fields instead of
            // oCliente, and no delivery lookup is made.
            if (!plSWFR) {

                lcLinea = " " + Filtro(oCliente.getNomFis());

                if (pcDos.trim().equals("1")) {
                    lcLinea = " " + Filtro(oCliente.getNomFis()) + "(" + oCliente.getCodigo() + ")";
                }

                if (lcLinea.length() > 48)
                    lcLinea = lcLinea.substring(0, 48);
                lcLinea = MdShared.RPAD(lcLinea, 48);
                gestorIMP.GrabaTmp("D", 1, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

                // Address rows D2 to D4 are written only when pcDos is "0". With "1" the name row
                // carries the code instead, and any other value prints the name row alone.
                if (pcDos.trim().equals("0")) {
                    lcLinea = " " + oCliente.getSigla().trim() + " " + Filtro(oCliente.getDomicilio()).trim() + ","
                            + oCliente.getNumero();
                    if (lcLinea.length() > 48)
                        lcLinea = lcLinea.substring(0, 48);
                    lcLinea = MdShared.RPAD(lcLinea, 48);
                    gestorIMP.GrabaTmp("D", 2, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

                    lcLinea = " " + oCliente.getCodPos() + " " + Filtro(oCliente.getPoblacion()) + "   " + "Tlf:"
                            + oCliente.getTelefono1();
                    if (lcLinea.length() > 48)
                        lcLinea = lcLinea.substring(0, 48);
                    lcLinea = MdShared.RPAD(lcLinea, 48);
                    gestorIMP.GrabaTmp("D", 3, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

                    lcLinea = "     " + oCliente.getCodigo();
                    if (lcLinea.length() > 48)
                        lcLinea = lcLinea.substring(0, 48);
                    lcLinea = MdShared.RPAD(lcLinea, 48);
                    if (piDE != 0) {
                        // The RPAD padding is trimmed off before the suffix is added, so code
                        // "4321" with piDE 7 gives "4321/007".
                        lcLinea = lcLinea.trim() + "/" + String.format(Locale.getDefault(), "%03d", piDE);
                    }

                    if (!oPedCab.getProveedor().trim().equals("")) {
                        // A non-blank Proveedor on the order header puts the origin code from
                        // oNECli after "Cod:". This replaces the client code and any delivery
                        // suffix built above.
                        lcLinea = oNECli.getCodOrigen();
                    }

                    lcLinea = " " + Filtro(oCliente.getProvincia()) + " " + "Cod:" + lcLinea.trim() + "  CIF:"
                            + oCliente.getCif();
                    if (lcLinea.length() > 48)
                        lcLinea = lcLinea.substring(0, 48);
                    lcLinea = MdShared.RPAD(lcLinea, 48);
                    gestorIMP.GrabaTmp("D", 4, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);
                }

                String Tit = MdShared.RPAD(Filtro(oCliente.getNomCom()), 48);

                // The delivery point is read by client and by piDE as three digits, so piDE 7
                // becomes "007". A null result prints the same single name row as a matching
                // address.
                oEntrega = gestorENT.lee(pcCli, String.format(Locale.getDefault(), "%03d", piDE));

                if (oEntrega != null) {

                    boolean llOk = true;

                    if (!oCliente.getSigla().trim().equals(oEntrega.getSigla().trim())) {
                        llOk = false;
                    }

                    if (!oCliente.getDomicilio().trim().equals(oEntrega.getDomicilio().trim())) {
                        llOk = false;
                    }

                    if (!oCliente.getNumero().trim().equals(oEntrega.getNumero().trim())) {
                        llOk = false;
                    }

                    if (!oCliente.getCodPos().trim().equals(oEntrega.getCodPos().trim())) {
                        llOk = false;
                    }

                    if (!Filtro(oCliente.getDomicilio().trim()).equals(Filtro(oEntrega.getDomicilio().trim()))) {
                        llOk = false;
                    }

                    // The town is compared only after Filtro, so two values that Filtro turns into
                    // the same text count as equal.
                    if (!Filtro(oCliente.getPoblacion().trim()).equals(Filtro(oEntrega.getPobla().trim()))) {
                        llOk = false;
                    }

                    // A difference in sigla, street, number, postal code or town prints a separate
                    // delivery block in rows D5 to D7. Otherwise D5 holds only the commercial
                    // name.
                    if (!llOk) {
                        // " Entrega" plus 13 spaces is a 21-character prefix, so at most 27
                        // characters of the commercial name fit in the 48 width.
                        Tit = " Entrega" + MdShared.Repite(" ", 13) + Tit;
                        Tit = Filtro(Tit);
                        if (Tit.length() > 48)
                            Tit = Tit.substring(0, 48);
                        Tit = MdShared.RPAD(Tit, 48);
                        gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);

                        Tit = oEntrega.getSigla().trim() + " " + Filtro(oEntrega.getDomicilio().trim());
                        // Sigla, a space and the street are only a single space when both are
                        // empty. So the comma is added only when there is some street text.
                        if (!Tit.trim().equals(""))
                            Tit = Tit + ",";

                        Tit = " " + Tit + Filtro(oEntrega.getNumero());

                        // Row D6 is skipped when sigla, street and number are all blank.
                        if (!Tit.trim().equals("")) {
                            if (Tit.length() > 48)
                                Tit = Tit.substring(0, 48);
                            Tit = MdShared.RPAD(Tit, 48);

                            gestorIMP.GrabaTmp("D", 6, "", Tit, "", "", "", "", "", "", "", "", "", 0.00f);
                        }

                        Tit = " " + oEntrega.getCodPos().trim() + " " + Filtro(oEntrega.getPobla().trim());
                        if (!oEntrega.getTlf1().trim().equals("")) {
                            Tit = Tit + " " + "Tlf:" + Filtro(oEntrega.getTlf1().trim());
                        }
                        // Row D7 is skipped when postal code, town and phone are all blank. The
                        // "Tlf:" label appears only when there is a phone.
                        if (!Tit.trim().equals("")) {
                            if (Tit.length() > 48)
                                Tit = Tit.substring(0, 48);
                            Tit = MdShared.RPAD(Tit, 48);

                            gestorIMP.GrabaTmp("D", 7, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);
                        }

                    } else {
                        // Tit was already padded to 48. Adding 20 spaces makes 68 characters, and
                        // the cut to 48 keeps the first 28 characters of the name.
                        Tit = MdShared.Repite(" ", 20) + Tit;
                        if (Tit.length() > 48)
                            Tit = Tit.substring(0, 48);
                        Tit = MdShared.RPAD(Tit, 48);
                        gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);

                    }
                } else {

                    // This gives the same row as a matching address: 20 spaces and then 28
                    // characters of the name.
                    Tit = MdShared.Repite(" ", 20) + Tit;
                    if (Tit.length() > 48)
                        Tit = Tit.substring(0, 48);
                    Tit = MdShared.RPAD(Tit, 48);
                    gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);
                }

            } else {

                String lcNomFis = Filtro(oPedCab.getNomFis());
                if (pcDos.trim().equals("1")) {
                    lcNomFis = oPedCab.getNomFis() + "(Nueva Alta)";

                }

                // For the "GRE" licence the name row reads "VENTAS CONTADO", replacing whatever
                // pcDos added above.
                if (pcShLicencia.trim().equals("GRE")) {
                    lcNomFis = "VENTAS CONTADO";

                }

                if (lcNomFis.length() > 48)
                    lcNomFis = lcNomFis.substring(0, 48);
                lcNomFis = MdShared.RPAD(" " + lcNomFis, 48);

                gestorIMP.GrabaTmp("D", 1, "", lcNomFis, "", "", "", "", "", "", "", "", "", 0.00f);

                if (pcDos.trim().equals("0")) {

                    String lcLinea1, lcLinea2, lcNuevaDir;
                    lcLinea1 = oPedCab.getFSigla().trim() + " " + oPedCab.getFDom().trim();
                    lcLinea2 = oPedCab.getFNum();

                    // A comma is appended only when there is street text and the number is blank.
                    // When a number exists, it follows the street text directly.
                    if ((!lcLinea1.trim().equals("")) && (oPedCab.getFNum().trim().equals(""))) {
                        lcLinea1 = lcLinea1 + ",";
                    }

                    lcNuevaDir = lcLinea1 + lcLinea2;

                    if (lcNuevaDir.length() > 48)
                        lcNuevaDir = lcNuevaDir.substring(0, 48);
                    lcNuevaDir = MdShared.RPAD(" " + lcNuevaDir, 48);

                    gestorIMP.GrabaTmp("D", 2, "", lcNuevaDir, "", "", "", "", "", "", "", "", "", 0.00f);

                    String lcLinea3, lcLinea4;

                    lcLinea3 = oPedCab.getFCodPo() + " " + oPedCab.getFPob();
                    lcLinea4 = oPedCab.getPedidoNE();

                    // The getPedidoNE value is printed after "Tlf:", and the label is left out
                    // when that value is blank.
                    if (!lcLinea4.trim().equals("")) {
                        lcLinea3 = lcLinea3 + "   " + "Tlf:" + lcLinea4;
                    }

                    if (lcLinea3.length() > 48)
                        lcLinea3 = lcLinea3.substring(0, 48);
                    lcLinea3 = MdShared.RPAD(" " + lcLinea3, 48);

                    gestorIMP.GrabaTmp("D", 3, "", lcLinea3, "", "", "", "", "", "", "", "", "", 0.00f);

                    lcLinea4 = " " + Filtro(oPedCab.getFProv());

                    // The "GRE" licence also leaves the CIF off this row.
                    if (!pcShLicencia.trim().equals("GRE")) {
                        lcLinea4 += "  CIF:" + oPedCab.getNIF();
                    }

                    gestorIMP.GrabaTmp("D", 4, "", lcLinea4, "", "", "", "", "", "", "", "", "", 0.00f);

                }

                // The name is padded to 40 and then prefixed with 20 spaces, giving 60 characters.
                // The cut to 48 keeps 28 characters of the name.
                String Tit = MdShared.RPAD(Filtro(oPedCab.getNomCom()), 40);
                Tit = MdShared.Repite(" ", 20) + Tit;
                if (Tit.length() > 48)
                    Tit = Tit.substring(0, 48);
                Tit = MdShared.RPAD(Tit, 48);
                gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);

            }

            // The heading is 29 + 12 + 2 + 5 = 48 characters, the full width of this layout.
            lcLinea = MdShared.RPAD(" " + "ARTICULO", 29) + "  CANT PRECI" + "  " + "IMP. ";

            if (lcLinea.length() > 48) {
                lcLinea = lcLinea.substring(0, 48);
            } else {
                lcLinea = MdShared.RPAD(lcLinea, 48);
            }

            gestorIMP.GrabaTmp("F", 8, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

        } catch (Exception e1) {
            llRet = false;
        }

        return llRet;

    }

    /**
     * Builds the same rows at 40 characters, and the name row starts with the client code. It also
     * overwrites pcTXTCAB1 to pcTXTCAB5 with their cut and padded text. Returns false if any step
     * throws.
     */
    private boolean CargaCABEEpson() {
        boolean llRet = true;

        try {

            String lcLinea;
            int lnTFich = 0;

            if (!pcTXTCAB1.trim().equals("")) {
                lcLinea = pcTXTCAB1;
                lnTFich = lcLinea.length();

                // A header longer than 40 keeps its first 39 characters and is then padded to 40.
                // A header of exactly 40 is kept whole.
                if (lnTFich > 40)
                { lcLinea = lcLinea.substring(0, 39); }
                // The padded text is stored back into the field, so pcTXTCAB1 holds the 40-wide
                // version after this method runs.
                pcTXTCAB1 = MdShared.RPAD(lcLinea, 40);

                // e. grabamos linea 1
                gestorIMP.GrabaTmp("C", 1, "", pcTXTCAB1, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 1

            if (!pcTXTCAB2.trim().equals("")) {
                lcLinea = pcTXTCAB2;
                lnTFich = lcLinea.length();

                if (lnTFich > 40)
                { lcLinea = lcLinea.substring(0, 39); }
                pcTXTCAB2 = MdShared.RPAD(lcLinea, 40);

                // e. grabamos linea 2
                gestorIMP.GrabaTmp("C", 2, "", pcTXTCAB2, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 2

            if (!pcTXTCAB3.trim().equals("")) {
                lcLinea = pcTXTCAB3;
                lnTFich = lcLinea.length();

                if (lnTFich > 40)
                { lcLinea = lcLinea.substring(0, 39); }
                pcTXTCAB3 = MdShared.RPAD(lcLinea, 40);

                // e. grabamos linea 3
                gestorIMP.GrabaTmp("C", 3, "", pcTXTCAB3, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 3

            if (!pcTXTCAB4.trim().equals("")) {
                lcLinea = pcTXTCAB4;
                lnTFich = lcLinea.length();

                if (lnTFich > 40)
                { lcLinea = lcLinea.substring(0, 39); }
                pcTXTCAB4 = MdShared.RPAD(lcLinea, 40);

                // e. grabamos linea 4
                gestorIMP.GrabaTmp("C", 4, "", pcTXTCAB4, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 4

            if (!pcTXTCAB5.trim().equals("")) {
                lcLinea = pcTXTCAB5;
                lnTFich = lcLinea.length();

                if (lnTFich > 40)
                { lcLinea = lcLinea.substring(0, 39); }
                pcTXTCAB5 = MdShared.RPAD(lcLinea, 40);

                // e. grabamos linea 5
                gestorIMP.GrabaTmp("C", 5, "", pcTXTCAB5, "", "", "", "", "", "", "", "", "", 0.00f);
            } // e. Carga Cabecera 5

            lcLinea = "Fecha :" + oPedCab.getFecha() + " " + oPedCab.getHoraMov() + " ";
            lcLinea = MdShared.LPAD(lcLinea, 40);
            gestorIMP.GrabaTmp("C", 6, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

            lcLinea = " " + pcNomSerie.trim() + " " + oPedCab.getPedido().trim();
            if (lcLinea.length() > 40)
                lcLinea = lcLinea.substring(0, 40);
            lcLinea = MdShared.RPAD(lcLinea, 40);
            gestorIMP.GrabaTmp("C", 7, "s", Filtro(lcLinea), "", "", "", "", "", "", "", "", "", 0.00f);

            lcLinea = MdShared.Repite(" ", 13) + "C L I E N T E" + MdShared.Repite(" ", 13);
            gestorIMP.GrabaTmp("C", 8, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

            if (!plSWFR) {

                lcLinea = "Cod:" + oCliente.getCodigo().trim() + " " + Filtro(oCliente.getNomFis());

                if (pcDos.trim().equals("1")) {
                    lcLinea = " " + Filtro(oCliente.getNomFis()) + "(" + oCliente.getCodigo() + ")";
                }

                if (lcLinea.length() > 40)
                    lcLinea = lcLinea.substring(0, 40);
                lcLinea = MdShared.RPAD(lcLinea, 40);
                gestorIMP.GrabaTmp("D", 1, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

                if (pcDos.trim().equals("0")) {
                    lcLinea = " " + oCliente.getSigla().trim() + " " + Filtro(oCliente.getDomicilio()).trim() + ","
                            + oCliente.getNumero();
                    if (lcLinea.length() > 40)
                        lcLinea = lcLinea.substring(0, 40);
                    lcLinea = MdShared.RPAD(lcLinea, 40);
                    gestorIMP.GrabaTmp("D", 2, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

                    lcLinea = " " + oCliente.getCodPos() + " " + Filtro(oCliente.getPoblacion()) + "   " + "Tlf:"
                            + oCliente.getTelefono1();
                    if (lcLinea.length() > 40)
                        lcLinea = lcLinea.substring(0, 40);
                    lcLinea = MdShared.RPAD(lcLinea, 40);
                    gestorIMP.GrabaTmp("D", 3, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

                    lcLinea = "     " + oCliente.getCodigo();
                    if (lcLinea.length() > 40)
                        lcLinea = lcLinea.substring(0, 40);
                    lcLinea = MdShared.RPAD(lcLinea, 40);
                    if (piDE != 0) {
                        lcLinea = lcLinea.trim() + "/" + String.format(Locale.getDefault(), "%03d", piDE);
                    }

                    if (!oPedCab.getProveedor().trim().equals("")) {
                        lcLinea = oNECli.getCodOrigen();

                    }

                    // el codigo calculado arriba no se imprime en esta linea
                    lcLinea = " " + Filtro(oCliente.getProvincia()) + "  " + "CIF:" + oCliente.getCif();
                    if (lcLinea.length() > 40)
                        lcLinea = lcLinea.substring(0, 40);
                    lcLinea = MdShared.RPAD(lcLinea, 40);
                    gestorIMP.GrabaTmp("D", 4, "", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);
                }

                String Tit = MdShared.RPAD(Filtro(oCliente.getNomCom()), 40);

                oEntrega = gestorENT.lee(pcCli, String.format(Locale.getDefault(), "%03d", piDE));

                if (oEntrega != null) {

                    boolean llOk = true;

                    if (!oCliente.getSigla().trim().equals(oEntrega.getSigla().trim())) {
                        llOk = false;
                    }

                    if (!oCliente.getDomicilio().trim().equals(oEntrega.getDomicilio().trim())) {
                        llOk = false;
                    }

                    if (!oCliente.getNumero().trim().equals(oEntrega.getNumero().trim())) {
                        llOk = false;
                    }

                    if (!oCliente.getCodPos().trim().equals(oEntrega.getCodPos().trim())) {
                        llOk = false;
                    }

                    if (!Filtro(oCliente.getDomicilio().trim()).equals(Filtro(oEntrega.getDomicilio().trim()))) {
                        llOk = false;
                    }

                    if (!Filtro(oCliente.getPoblacion().trim()).equals(Filtro(oEntrega.getPobla().trim()))) {
                        llOk = false;
                    }

                    if (!llOk) {
                        // The same 21-character prefix leaves at most 19 characters of the
                        // commercial name in the 40 width.
                        Tit = " Entrega" + MdShared.Repite(" ", 13) + Tit;
                        Tit = Filtro(Tit);
                        if (Tit.length() > 40)
                            Tit = Tit.substring(0, 40);
                        Tit = MdShared.RPAD(Tit, 40);
                        gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);

                        Tit = oEntrega.getSigla().trim() + " " + Filtro(oEntrega.getDomicilio().trim());
                        if (!Tit.trim().equals(""))
                            Tit = Tit + ",";

                        Tit = " " + Tit + Filtro(oEntrega.getNumero());

                        if (!Tit.trim().equals("")) {
                            if (Tit.length() > 40)
                            { Tit = Tit.substring(0, 40); }
                            Tit = MdShared.RPAD(Tit, 40);
                            gestorIMP.GrabaTmp("D", 6, "", Tit, "", "", "", "", "", "", "", "", "", 0.00f);
                        }

                        Tit = " " + oEntrega.getCodPos().trim() + " " + Filtro(oEntrega.getPobla().trim());
                        if (!oEntrega.getTlf1().trim().equals("")) {
                            Tit = Tit + " " + "Tlf:" + Filtro(oEntrega.getTlf1().trim());
                        }
                        if (!Tit.trim().equals("")) {
                            if (Tit.length() > 40)
                            { Tit = Tit.substring(0, 40); }
                            Tit = MdShared.RPAD(Tit, 40);
                            gestorIMP.GrabaTmp("D", 7, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);
                        }

                    } else {
                        // 20 spaces plus the 40-wide name makes 60 characters, and the cut to 40
                        // keeps the first 20 characters of the name.
                        Tit = MdShared.Repite(" ", 20) + Tit;
                        if (Tit.length() > 40)
                            Tit = Tit.substring(0, 40);
                        Tit = MdShared.RPAD(Tit, 40);
                        gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);

                    }
                } else {

                    Tit = MdShared.Repite(" ", 20) + Tit;
                    if (Tit.length() > 40)
                        Tit = Tit.substring(0, 40);
                    Tit = MdShared.RPAD(Tit, 40);
                    gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);
                }

            } else {

                String lcNomFis = Filtro(oPedCab.getNomFis());
                if (pcDos.trim().equals("1")) {
                    lcNomFis = oPedCab.getNomFis() + "(Nueva Alta)";

                }

                if (pcShLicencia.trim().equals("GRE")) {
                    lcNomFis = "VENTAS CONTADO";

                }

                if (lcNomFis.length() > 40)
                    lcNomFis = lcNomFis.substring(0, 40);
                lcNomFis = MdShared.RPAD(" " + lcNomFis, 40);

                gestorIMP.GrabaTmp("D", 1, "", lcNomFis, "", "", "", "", "", "", "", "", "", 0.00f);

                if (pcDos.trim().equals("0")) {

                    String lcLinea1, lcLinea2, lcNuevaDir;
                    lcLinea1 = oPedCab.getFSigla().trim() + " " + oPedCab.getFDom().trim();
                    lcLinea2 = oPedCab.getFNum();

                    if ((!lcLinea1.trim().equals("")) && (oPedCab.getFNum().trim().equals(""))) {
                        lcLinea1 = lcLinea1 + ",";
                    }

                    lcNuevaDir = lcLinea1 + lcLinea2;

                    if (lcNuevaDir.length() > 40)
                        lcNuevaDir = lcNuevaDir.substring(0, 40);
                    lcNuevaDir = MdShared.RPAD(" " + lcNuevaDir, 40);

                    gestorIMP.GrabaTmp("D", 2, "", lcNuevaDir, "", "", "", "", "", "", "", "", "", 0.00f);

                    String lcLinea3, lcLinea4;

                    lcLinea3 = oPedCab.getFCodPo() + " " + oPedCab.getFPob();
                    lcLinea4 = oPedCab.getPedidoNE();

                    if (!lcLinea4.trim().equals("")) {
                        lcLinea3 = lcLinea3 + "   " + "Tlf:" + lcLinea4;
                    }

                    if (lcLinea3.length() > 40)
                        lcLinea3 = lcLinea3.substring(0, 40);
                    lcLinea3 = MdShared.RPAD(" " + lcLinea3, 40);

                    gestorIMP.GrabaTmp("D", 3, "", lcLinea3, "", "", "", "", "", "", "", "", "", 0.00f);

                    lcLinea4 = " " + Filtro(oPedCab.getFProv());

                    if (!pcShLicencia.trim().equals("GRE")) {
                        lcLinea4 += "  CIF:" + oPedCab.getNIF();
                    }

                    gestorIMP.GrabaTmp("D", 4, "", lcLinea4, "", "", "", "", "", "", "", "", "", 0.00f);

                }

                // Here the cut to 40 keeps only the first 20 characters of the name.
                String Tit = MdShared.RPAD(Filtro(oPedCab.getNomCom()), 40);
                Tit = MdShared.Repite(" ", 20) + Tit;
                if (Tit.length() > 40)
                    Tit = Tit.substring(0, 40);
                Tit = MdShared.RPAD(Tit, 40);
                gestorIMP.GrabaTmp("D", 5, "s", Tit, "", "", "", "", "", "", "", "", "", 0.00f);

            }

            // The heading is 20 + 6 + 7 + 7 = 40 characters, the full width of the Epson layout.
            lcLinea = MdShared.RPAD(" " + "ARTICULO", 20) + "  CANT" + "  PRECI" + "  IMP. ";

            if (lcLinea.length() > 40) {
                lcLinea = lcLinea.substring(0, 40);
            } else {
                lcLinea = MdShared.RPAD(lcLinea, 40);
            }

            gestorIMP.GrabaTmp("F", 8, "s", lcLinea, "", "", "", "", "", "", "", "", "", 0.00f);

        } catch (Exception e1) {
            llRet = false;
        }

        return llRet;

    }

}
