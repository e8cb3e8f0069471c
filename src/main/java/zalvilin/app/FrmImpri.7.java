package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;
import com.epson.epos2.printer.ReceiveListener;
import java.util.Locale;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.beans.Agente;
import zalvilin.beans.AlbCirCab;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;

/**
 * Screen that lays out a document into the temporary print table and takes printer results through
 * ReceiveListener.
 */
public class FrmImpri extends Activity implements ReceiveListener {
    /**
     * The document key lives in static fields, shared by every instance of this screen; all the
     * queries below select on it.
     */
    private static String pcEmisor;
    private static String pcPedido;
    private static String pcSerie;
    private static float pdNumero;
    private static int piCentro;
    private static int piEjer;
    private SQLiteDatabase db;
    private GestorPedLIN gesPedLIN;
    private GestorArt gestorART;
    private GestorTmpImp gestorIMP;
    private Agente oAgente;
    private AlbCirCab oAlbCab;
    private Cliente oCliente;
    private General oGeneral;
    private PedidosCab oPedCab;
    private PedidosLin oPedLin;
    private String pcCli;
    private String pcShLicencia;
    private String pcTipoTRZ;
    private int piDE;
    private int piDeciLin;
    private int piTOTBultos;
    private int piUSUAgru;
    private int piUSUCan;
    private int piUSUCod;
    private int piUSUDes;
    private int piUSUDto;
    private int piUSUImp;
    private int piUSULot;
    private int piUSUPre;
    private int piUSUTipAgru;
    private boolean plPropios;
    private boolean plUSUDto;
    private boolean plUSUImpPress;
    private boolean plUSULotSub;
    private boolean plUSUResum;
    private boolean plUSUSepCod;
    private boolean plUSUSepDes;
    private boolean plUSUSepDto;
    private boolean plUSUSepLog;
    private boolean plUSUSepLot;
    private boolean plUSUSepPre;
    private boolean plUSUSepTip;
    /**
     * "0" makes the document unvalued: the discount and amount columns are left out and container
     * amounts print as zero.
     */
    private String pcFValorada = "1";
    private boolean plGasoleos = false;
    /**
     * Work slots for one printed line; this method uses indexes 0 to 16, each holding one column
     * or separator.
     */
    private final String[] pcWL = new String[50];
    private boolean plOrdenImp = false;

    /**
     * Fills the temporary print table with the body of the document named by the static key
     * fields. That body is article lines, lot, kit and extra text lines, containers, the tax
     * summary and, for fuel documents under ETT, a fixed footer. Returns false after showing ERROR
     * 23 when any step throws.
     */
    private boolean CargaCUERPO1() {
        Exception e = null;
        // Every break out of l1, l2, l3 or l4, and the outer catch, lands after the final return
        // true. Any failure while building the lines therefore ends at the ERROR 23 toast with a
        // false result. e is set before each break so getMessage has an exception to read.
        l1: {
            try {
                String cSql;
                if (plOrdenImp) {
                    // CargaOrdenImp runs before the query because the rows are then sorted by
                    // fiOrdenImp.
                    this.CargaOrdenImp();
                    // String.format with the default locale can write the number with a decimal
                    // comma, which SQLite would not read as one number. The replace turns
                    // 125,000000 into 125.000000. With the order flag set, the lines are sorted by
                    // fcRecu before fiOrdenImp, so lines sharing an fcRecu value print together.
                    cSql = "SELECT fiLinea, fiSubLinea FROM PedidosLin WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + " AND PedidosLin.fcSer = ? AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piCentro) + " AND PedidosLin.fiTer = " + this.StringToInteger(pcEmisor) + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + " ORDER BY fcRecu,fiOrdenImp, fiLinea, fiSubLinea ";
                } else {
                    cSql = "SELECT fiLinea, fiSubLinea FROM PedidosLin WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + " AND PedidosLin.fcSer = ? AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", piCentro) + " AND PedidosLin.fiTer = " + this.StringToInteger(pcEmisor) + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + " ORDER BY fiLinea, fiSubLinea ";
                }
                // Only the order code and the series are bound as parameters; year, centre,
                // terminal and number are written into the SQL text. Each line/subline pair is
                // then read in full through leePedidoLin.
                Cursor cursor = db.rawQuery(cSql, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                boolean moveToFirst = cursor.moveToFirst();
                l2: {
                    l3: {
                        l4: {
                            int iOrden;
                            float fUnidades;
                            if (moveToFirst) {
                                // iOrden numbers every row written to the temporary table in print
                                // order. Each GrabaTmp call here follows an increment, so the
                                // first row gets 1 and the numbering has no gaps across article,
                                // lot, kit, text, container and summary rows.
                                iOrden = 0;
                                // The description is kept from line to line
                                String cDesc = "";
                                fUnidades = 0.0f;
                                float fImporte = 0.0f;
                                boolean moveToNext;
                                do {
                                    int iLinea = cursor.getInt(0);
                                    int iSubLinea = cursor.getInt(1);
                                    this.oPedLin = this.gesPedLIN.leePedidoLin(pcPedido, piEjer, pcSerie, piCentro, this.StringToInteger(pcEmisor), pdNumero, iLinea, iSubLinea);
                                    // A line that leePedidoLin cannot find is skipped and adds
                                    // nothing to the totals.
                                    if (this.oPedLin != null) {
                                        // AceraWL runs before each line is built. Separator slots
                                        // 1, 11, 12, 6, 14, 15 and 16 are only set when their flag
                                        // is on, so otherwise they keep what AceraWL left. Slot 13
                                        // is never set in this method.
                                        this.AceraWL();
                                        // A line with a ClaveLP and subline 0 prints as a heading:
                                        // characters 2 to 7 of the key as the code, and the
                                        // description cut to piUSUDes. The substring needs a key
                                        // of at least 8 characters; a shorter one throws and ends
                                        // in ERROR 23.
                                        if (!this.oPedLin.getClaveLP().trim().equals("") && iSubLinea == 0) {
                                            String cClave = this.oPedLin.getClaveLP().substring(2, 8);
                                            this.pcWL[0] = MdShared.RPAD(cClave, piUSUCod);
                                            String desc = this.oPedLin.getDesc();
                                            int length = desc.length();
                                            int iAnchoDes = this.piUSUDes;
                                            if (length > iAnchoDes) {
                                                desc = desc.substring(0, iAnchoDes);
                                            }
                                            this.pcWL[1] = desc;
                                            iOrden++;
                                            this.gestorIMP.GrabaTmp("L", iOrden, "", this.pcWL[0] + this.pcWL[1], "", "", "", "", "", "", "", "", "", 0.0f);
                                        } else if (!this.oPedLin.getFcClaveAP().trim().equals("") && this.oPedLin.getArticulo().trim().equals("***")) {
                                            this.pcWL[0] = MdShared.RPAD("", piUSUCod);
                                            String desc = this.oPedLin.getDesc();
                                            int length = desc.length();
                                            int iAnchoDes = this.piUSUDes;
                                            if (length > iAnchoDes) {
                                                desc = desc.substring(0, iAnchoDes);
                                            }
                                            this.pcWL[1] = desc;
                                            iOrden++;
                                            this.gestorIMP.GrabaTmp("L", iOrden, "", this.pcWL[0] + this.pcWL[1], "", "", "", "", "", "", "", "", "", 0.0f);
                                        } else {
                                            String cPropCod;
                                            String cPropNom;
                                            // When several Propios rows match, the loop leaves the
                                            // last one's code and name in place.
                                            if (plPropios) {
                                                String cSqlProp = "SELECT fcPropCod, fcPropNom FROM Propios WHERE Propios.fcPropCli = ? AND Propios.fiPropDE = " + String.format(Locale.getDefault(), "%d", piDE) + " AND Propios.fcPropArt = ? AND Propios.fiPropPres = " + String.format(Locale.getDefault(), "%d", this.oPedLin.getPress());
                                                Cursor cursorProp = db.rawQuery(cSqlProp, new String[]{String.valueOf(pcCli), String.valueOf(this.oPedLin.getArticulo())});
                                                if (cursorProp.moveToFirst()) {
                                                    do {
                                                        cPropCod = cursorProp.getString(0);
                                                        cPropNom = cursorProp.getString(1);
                                                    } while (cursorProp.moveToNext());
                                                } else {
                                                    cPropCod = "";
                                                    cPropNom = "";
                                                }
                                                cursorProp.close();
                                            } else {
                                                cPropCod = "";
                                                cPropNom = "";
                                            }
                                            // A line with a blank article writes nothing and
                                            // leaves iOrden, the units and the package count
                                            // unchanged.
                                            if (!this.oPedLin.getArticulo().trim().equals("")) {
                                                String cCabecera;
                                                // With a customer code, the code, separator,
                                                // description and separator columns are replaced by
                                                // one text of their combined width. For example,
                                                // code width 6, both separators on and description
                                                // width 20 give 6+1+20+1 = 28 characters, cut or
                                                // padded to exactly that.
                                                if (!cPropCod.trim().equals("")) {
                                                    // The customer's own code and name take the place of code and description
                                                    if (!plUSUImpPress) {
                                                        this.pcWL[0] = MdShared.Repite(" ", piUSUCod);
                                                    } else {
                                                        // With presentations printed, the code column is
                                                        // four characters wider, room for the "/" and three
                                                        // presentation digits.
                                                        this.pcWL[0] = MdShared.Repite(" ", piUSUCod + 4);
                                                    }
                                                    if (plUSUSepCod) {
                                                        this.pcWL[1] = " ";
                                                    }
                                                    this.pcWL[2] = MdShared.Repite(" ", piUSUDes);
                                                    if (plUSUSepDes) {
                                                        this.pcWL[11] = " ";
                                                    }
                                                    int iAncho = this.pcWL[0].length() + this.pcWL[1].length() + this.pcWL[2].length() + this.pcWL[11].length();
                                                    MdShared.Repite(" ", iAncho);
                                                    String cPropio = cPropCod.trim() + " " + cPropNom.trim();
                                                    if (cPropio.length() > iAncho) {
                                                        cCabecera = cPropio.substring(0, iAncho);
                                                    } else {
                                                        cCabecera = MdShared.RPAD(cPropio, iAncho);
                                                    }
                                                } else {
                                                    if (!plUSUImpPress) {
                                                        this.pcWL[0] = MdShared.RPAD(this.oPedLin.getArticulo().trim(), piUSUCod);
                                                        // The cut after the padding keeps the column exactly
                                                        // piUSUCod wide even when the article code is
                                                        // longer.
                                                        this.pcWL[0] = this.pcWL[0].substring(0, piUSUCod);
                                                    } else {
                                                        // The code becomes article, slash and presentation
                                                        // as three digits, so article 1234 with presentation
                                                        // 2 reads "1234/002", padded to piUSUCod + 4.
                                                        String cCodigo = MdShared.RPAD(this.oPedLin.getArticulo().trim() + "/" + String.format(Locale.getDefault(), "%03d", this.oPedLin.getPress()), piUSUCod + 4);
                                                        try {
                                                            this.pcWL[0] = cCodigo;
                                                            this.pcWL[0] = this.pcWL[0].substring(0, piUSUCod + 4);
                                                        } catch (Exception e1) {
                                                            e = e1;
                                                            break l1;
                                                        }
                                                    }
                                                    if (plUSUSepCod) {
                                                        this.pcWL[1] = " ";
                                                    }
                                                    // Sublines take their text from the line itself,
                                                    // except under licences BRR and GDT. There, an offer
                                                    // or special-price subline shows the article's
                                                    // description prefixed with "(O)" or "(P)"; the
                                                    // offer prefix wins when both flags are "1".
                                                    if (iSubLinea != 0) {
                                                        if (!this.pcShLicencia.trim().equals("BRR") && !this.pcShLicencia.trim().equals("GDT")) {
                                                            // Padding to 50 before cutting to piUSUDes gives a
                                                            // fixed-width column. A width beyond the padded text
                                                            // makes the cut throw, and the method ends in ERROR
                                                            // 23.
                                                            cDesc = MdShared.RPAD(Filtro(this.oPedLin.getDesc()), 50);
                                                            String cTrozo;
                                                            try {
                                                                cTrozo = cDesc.substring(0, this.piUSUDes);
                                                            } catch (Exception e1) {
                                                                e = e1;
                                                                break l2;
                                                            }
                                                            this.pcWL[2] = cTrozo;
                                                        } else if (this.oPedLin.getOfe().equals("1") || this.oPedLin.getPrE().equals("1")) {
                                                            String cDescArt = this.gestorART.leeDescripcion(this.oPedLin.getArticulo(), this.oPedLin.getPress());
                                                            if (this.oPedLin.getOfe().equals("1")) {
                                                                cDesc = MdShared.RPAD(Filtro("(O)" + cDescArt), 50);
                                                                String cTrozo;
                                                                try {
                                                                    cTrozo = cDesc.substring(0, this.piUSUDes);
                                                                } catch (Exception e1) {
                                                                    e = e1;
                                                                    break l2;
                                                                }
                                                                this.pcWL[2] = cTrozo;
                                                            } else {
                                                                cDesc = MdShared.RPAD(Filtro("(P)" + cDescArt), 50);
                                                                String cTrozo;
                                                                try {
                                                                    cTrozo = cDesc.substring(0, this.piUSUDes);
                                                                } catch (Exception e1) {
                                                                    e = e1;
                                                                    break l2;
                                                                }
                                                                this.pcWL[2] = cTrozo;
                                                            }
                                                        } else {
                                                            cDesc = MdShared.RPAD(Filtro(this.oPedLin.getDesc()), 50);
                                                            String cTrozo;
                                                            try {
                                                                cTrozo = cDesc.substring(0, this.piUSUDes);
                                                            } catch (Exception e1) {
                                                                e = e1;
                                                                break l2;
                                                            }
                                                            this.pcWL[2] = cTrozo;
                                                        }
                                                    } else if (plUSUResum) {
                                                        if (!this.oAgente.getNomArt().trim().equals("2")) {
                                                            cDesc = MdShared.RPAD(Filtro(this.oPedLin.getDesc()), 50);
                                                            String cTrozo;
                                                            try {
                                                                cTrozo = cDesc.substring(0, this.piUSUDes);
                                                            } catch (Exception e1) {
                                                                e = e1;
                                                                break l2;
                                                            }
                                                            this.pcWL[2] = cTrozo;
                                                        } else {
                                                            String cSqlArt = "SELECT fcArtRes FROM Articulos WHERE Articulos.fcArtCodigo = ? AND Articulos.fiArtPrese = " + String.format(Locale.getDefault(), "%d", this.oPedLin.getPress());
                                                            Cursor cursorArt = db.rawQuery(cSqlArt, new String[]{this.oPedLin.getArticulo()});
                                                            if (cursorArt.moveToFirst()) {
                                                                do {
                                                                    cDesc = Filtro(cursorArt.getString(0));
                                                                } while (cursorArt.moveToNext());
                                                            }
                                                            cursorArt.close();
                                                            cDesc = MdShared.RPAD(cDesc, 50);
                                                            String cTrozo;
                                                            try {
                                                                cTrozo = cDesc.substring(0, this.piUSUDes);
                                                            } catch (Exception e1) {
                                                                e = e1;
                                                                break l2;
                                                            }
                                                            this.pcWL[2] = cTrozo;
                                                        }
                                                    } else if (this.oAgente.getNomArt().trim().equals("2")) {
                                                        cDesc = MdShared.RPAD(Filtro(this.oPedLin.getDesc()), 50);
                                                        String cTrozo;
                                                        try {
                                                            cTrozo = cDesc.substring(0, this.piUSUDes);
                                                        } catch (Exception e1) {
                                                            e = e1;
                                                            break l2;
                                                        }
                                                        this.pcWL[2] = cTrozo;
                                                    } else {
                                                        String cSqlArt = "SELECT fcArtDes FROM Articulos WHERE Articulos.fcArtCodigo = ? AND Articulos.fiArtPrese = " + String.format(Locale.getDefault(), "%d", this.oPedLin.getPress());
                                                        Cursor cursorArt = db.rawQuery(cSqlArt, new String[]{this.oPedLin.getArticulo()});
                                                        if (cursorArt.moveToFirst()) {
                                                            do {
                                                                cDesc = Filtro(cursorArt.getString(0));
                                                            } while (cursorArt.moveToNext());
                                                        }
                                                        cursorArt.close();
                                                        cDesc = MdShared.RPAD(cDesc, 50);
                                                        String cTrozo;
                                                        try {
                                                            cTrozo = cDesc.substring(0, this.piUSUDes);
                                                        } catch (Exception e1) {
                                                            e = e1;
                                                            break l2;
                                                        }
                                                        this.pcWL[2] = cTrozo;
                                                    }
                                                    if (plUSUSepDes) {
                                                        this.pcWL[11] = " ";
                                                    }
                                                    // An empty heading here makes the code and
                                                    // description columns be joined further down, once
                                                    // the other columns are built.
                                                    cCabecera = "";
                                                }
                                                this.pcWL[3] = String.format(Locale.getDefault(), "%3.0f", this.oPedLin.getCANCsm());
                                                Float fCanCsm = this.oPedLin.getCANCsm();
                                                // The quantity column shows the consumption quantity
                                                // by default, the logistic one when piUSUTipAgru is
                                                // 2 and the commercial one when it is 3. A zero
                                                // quantity prints as five blanks.
                                                int iAgru = this.piUSUAgru;
                                                String cAgru;
                                                try {
                                                    cAgru = fFormataImp(fCanCsm, iAgru, 0);
                                                } catch (Exception e1) {
                                                    e = e1;
                                                    break l4;
                                                }
                                                this.pcWL[3] = cAgru;
                                                if (this.oPedLin.getCANCsm() == 0.0f) {
                                                    this.pcWL[3] = "     ";
                                                }
                                                if (piUSUTipAgru == 2) {
                                                    this.pcWL[3] = String.format(Locale.getDefault(), "%3.0f", this.oPedLin.getCANLog());
                                                    Float fCanLog = this.oPedLin.getCANLog();
                                                    int iAgruLog = this.piUSUAgru;
                                                    String cAgruLog;
                                                    try {
                                                        cAgruLog = fFormataImp(fCanLog, iAgruLog, 0);
                                                    } catch (Exception e1) {
                                                        e = e1;
                                                        break l4;
                                                    }
                                                    this.pcWL[3] = cAgruLog;
                                                    if (this.oPedLin.getCANLog() == 0.0f) {
                                                        this.pcWL[3] = "     ";
                                                    }
                                                }
                                                if (this.piUSUTipAgru == 3) {
                                                    this.pcWL[3] = String.format(Locale.getDefault(), "%3.0f", this.oPedLin.getCANCom());
                                                    Float fCanCom = this.oPedLin.getCANCom();
                                                    int iAgruCom = this.piUSUAgru;
                                                    String cAgruCom;
                                                    try {
                                                        cAgruCom = fFormataImp(fCanCom, iAgruCom, 0);
                                                    } catch (Exception e1) {
                                                        e = e1;
                                                        break l4;
                                                    }
                                                    this.pcWL[3] = cAgruCom;
                                                    if (this.oPedLin.getCANCom() == 0.0f) {
                                                        this.pcWL[3] = "     ";
                                                    }
                                                }
                                                // The column is padded to 5 and then cut to
                                                // piUSUAgru + 1, so a width of 3 gives 4 characters.
                                                this.pcWL[3] = MdShared.RPAD(this.pcWL[3], 5);
                                                String cAgruPad = this.pcWL[3];
                                                int iAnchoAgru = this.piUSUAgru + 1;
                                                String cAgruCorto;
                                                try {
                                                    cAgruCorto = cAgruPad.substring(0, iAnchoAgru);
                                                } catch (Exception e1) {
                                                    e = e1;
                                                    break l4;
                                                }
                                                this.pcWL[3] = cAgruCorto;
                                                if (this.plUSUSepLog) {
                                                    this.pcWL[12] = " ";
                                                }
                                                // Character 7 of the agent's IMP string set to "1"
                                                // turns on package counting, so IMP needs at least 8
                                                // characters. Only positive quantities add to
                                                // piTOTBultos, which grows over every line of the
                                                // document.
                                                if (this.oAgente.getIMP().substring(7, 8).equals("1")) {
                                                    float can = this.oPedLin.getCan();
                                                    if (this.oPedLin.getCan() > 0.0f) {
                                                        this.piTOTBultos += Agrupacion(can, this.oPedLin.getMulti(), this.oPedLin.getUCom(), this.oPedLin.getULog());
                                                    }
                                                }
                                                this.pcWL[4] = fFormataImp(this.oPedLin.getCan(), this.piUSUCan, this.oGeneral.getDeciCan());
                                                float can2;
                                                // Units counted for the summary: main lines with a
                                                // positive quantity always count. Sublines count
                                                // only for offer or special-price types 3 and 7,
                                                // special-price type 12, or a ClaveLP. Returns and
                                                // zero quantities never count.
                                                if (this.oPedLin.getSubLinea() != 0) {
                                                    if ((this.oPedLin.getOfeTip() == 3 || this.oPedLin.getOfeTip() == 7 || this.oPedLin.getPrETipo() == 3 || this.oPedLin.getPrETipo() == 7 || this.oPedLin.getPrETipo() == 12 || !this.oPedLin.getClaveLP().trim().equals("")) && this.oPedLin.getCan() > 0.0f) {
                                                        can2 = this.oPedLin.getCan();
                                                        fUnidades += can2;
                                                    }
                                                } else if (this.oPedLin.getCan() > 0.0f) {
                                                    can2 = this.oPedLin.getCan();
                                                    fUnidades += can2;
                                                }
                                                this.pcWL[5] = " ";
                                                // Recovery codes C, D and O all mark the line with
                                                // "N" in the type column; any other code leaves a
                                                // blank.
                                                if (this.oPedLin.getRecu().trim().equals("C")) {
                                                    this.pcWL[5] = "N";
                                                }
                                                if (this.oPedLin.getRecu().trim().equals("D")) {
                                                    this.pcWL[5] = "N";
                                                }
                                                if (this.oPedLin.getRecu().trim().equals("O")) {
                                                    this.pcWL[5] = "N";
                                                }
                                                if (this.plUSUSepTip) {
                                                    this.pcWL[6] = " ";
                                                }
                                                // A zero price prints the promotion label for Prom 1
                                                // to 4 instead. The label is cut to the width a
                                                // formatted zero price takes and padded back to it,
                                                // so the column keeps its width. If the zero price
                                                // formats to 8 characters, "P.EXTERN" fills it
                                                // exactly.
                                                if (this.oPedLin.getPrecio() == 0.0f) {
                                                    this.pcWL[7] = fFormataPre(this.oPedLin.getPrecio(), this.piUSUPre, this.oGeneral.getDeciPre());
                                                    int length2 = this.pcWL[7].length();
                                                    if (this.oPedLin.getProm() == 1) {
                                                        this.pcWL[7] = "P.INTERN           ";
                                                    }
                                                    if (this.oPedLin.getProm() == 2) {
                                                        this.pcWL[7] = "P.EXTERN           ";
                                                    }
                                                    if (this.oPedLin.getProm() == 3) {
                                                        this.pcWL[7] = "P.EXTERN           ";
                                                    }
                                                    if (this.oPedLin.getProm() == 4) {
                                                        this.pcWL[7] = "P.EXTERN           ";
                                                    }
                                                    if (this.pcWL[7].length() > length2) {
                                                        String cPrecio = this.pcWL[7];
                                                        String cPrecioCorto;
                                                        try {
                                                            cPrecioCorto = cPrecio.substring(0, length2);
                                                        } catch (Exception e1) {
                                                            e = e1;
                                                            break l3;
                                                        }
                                                        this.pcWL[7] = cPrecioCorto;
                                                    }
                                                    this.pcWL[7] = MdShared.LPAD(this.pcWL[7], length2);
                                                } else if (this.pcFValorada.trim().equals("0")) {
                                                    this.pcWL[7] = MdShared.LPAD(this.pcWL[7], fFormataPre(0.0f, this.piUSUPre, this.oGeneral.getDeciPre()).length());
                                                    this.pcWL[7] = this.pcWL[7] + " " + MdShared.LPAD(this.pcWL[7], fFormataImp(Float.parseFloat("0"), this.piUSUImp, this.piDeciLin).length());
                                                } else {
                                                    this.pcWL[7] = fFormataPre(this.oPedLin.getPrecio(), this.piUSUPre, this.oGeneral.getDeciPre());
                                                }
                                                // With pcFValorada "0", the separators, discount and
                                                // amount columns are not rebuilt for this line.
                                                if (!this.pcFValorada.trim().equals("0")) {
                                                    if (this.plUSUSepPre) {
                                                        this.pcWL[14] = " ";
                                                    }
                                                    if (this.plUSUDto) {
                                                        if (this.oPedLin.getTDto().trim().equals("%")) {
                                                            // A percent discount uses the discount decimals. Any
                                                            // other type is an amount per unit and uses the
                                                            // price decimals. The type symbol follows the
                                                            // number, and a zero discount becomes blanks of the
                                                            // same width.
                                                            this.pcWL[8] = fFormataImp(this.oPedLin.getDto(), this.piUSUDto, this.oGeneral.getDeciDto()) + this.oPedLin.getTDto();
                                                        } else {
                                                            this.pcWL[8] = fFormataImp(this.oPedLin.getDto(), this.piUSUDto, this.oGeneral.getDeciPre()) + this.oPedLin.getTDto();
                                                        }
                                                        if (this.oPedLin.getDto() == 0.0f) {
                                                            this.pcWL[8] = MdShared.Repite(" ", this.pcWL[8].length());
                                                        }
                                                    }
                                                    if (this.plUSUSepDto) {
                                                        this.pcWL[15] = " ";
                                                    }
                                                    // The gross is rounded before the discount is taken
                                                    // off, and the net is rounded again to the line
                                                    // decimals. With 3 units at 2.50 and a 10 %
                                                    // discount: gross 7.50, minus 7.50 × 10 / 100 =
                                                    // 0.75, gives 6.75. With a per-unit discount of
                                                    // 0.20: 7.50 − 3 × 0.20 = 6.90.
                                                    float fBruto = MdShared.Redondea(this.oPedLin.getCan() * this.oPedLin.getPrecio(), this.piDeciLin);
                                                    fImporte = MdShared.Redondea(this.oPedLin.getTDto().trim().equals("%") ? MdShared.bResta(fBruto, MdShared.bDivision(MdShared.bMultiplica(fBruto, this.oPedLin.getDto()), 100.0f)) : MdShared.bResta(fBruto, MdShared.bMultiplica(this.oPedLin.getCan(), this.oPedLin.getDto())), this.piDeciLin);
                                                    this.pcWL[9] = fFormataImp(fImporte, this.piUSUImp, this.piDeciLin);
                                                    if (this.plUSUSepLot) {
                                                        this.pcWL[16] = " ";
                                                    }
                                                }
                                                String cLote;
                                                int iNumLotes;
                                                // The lot column is filled only with traceability on
                                                // and a lot width other than 0. The first lot read
                                                // is right-aligned and cut to piUSULot.
                                                if (!this.pcTipoTRZ.trim().equals("0") && this.piUSULot != 0) {
                                                    String cSqlTrz = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab   FROM PedLinTRZ   WHERE PedLinTRZ.fcTRZPedido = ? AND PedLinTRZ.fiTRZEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + "  AND PedLinTRZ.fcTRZSerie = ? AND PedLinTRZ.fiTRZCentro = " + String.format(Locale.getDefault(), "%d", piCentro) + "  AND PedLinTRZ.fiTRZTermi = " + this.StringToInteger(pcEmisor) + "  AND PedLinTRZ.fdTRZNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + "  AND PedLinTRZ.fiTRZLin  = " + String.format(Locale.getDefault(), "%d", iLinea) + "  AND PedLinTRZ.fiTRZSub = " + String.format(Locale.getDefault(), "%d", iSubLinea);
                                                    Cursor cursorTrz = db.rawQuery(cSqlTrz, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                                                    cLote = "";
                                                    if (cursorTrz.moveToFirst()) {
                                                        iNumLotes = 0;
                                                        do {
                                                            if (iNumLotes == 0) {
                                                                cLote = MdShared.LPAD(cursorTrz.getString(0), this.piUSULot).substring(0, this.piUSULot);
                                                            }
                                                            iNumLotes++;
                                                        } while (cursorTrz.moveToNext());
                                                    } else {
                                                        iNumLotes = 0;
                                                    }
                                                    cursorTrz.close();
                                                    // With several lots none is shown on the line
                                                    if (iNumLotes > 1) {
                                                        cLote = "";
                                                    }
                                                } else {
                                                    cLote = "";
                                                    iNumLotes = 0;
                                                }
                                                this.pcWL[10] = MdShared.LPAD(cLote.trim(), this.piUSULot);
                                                String cLotePad = this.pcWL[10];
                                                int iAnchoLot = this.piUSULot;
                                                String cLoteCorto;
                                                try {
                                                    cLoteCorto = cLotePad.substring(0, iAnchoLot);
                                                } catch (Exception e1) {
                                                    e = e1;
                                                    break l3;
                                                }
                                                this.pcWL[10] = cLoteCorto;
                                                // The lot stays on the article line only when there
                                                // is a single lot and plUSULotSub is off. GEV
                                                // customers of type FT also get a blank column,
                                                // because their lots go on separate lines.
                                                if (!this.plUSULotSub && iNumLotes <= 1) {
                                                    if (FrmStart.cshLicencia.equals("GEV") && this.oCliente != null && this.oCliente.getTipologia().trim().equals("FT")) {
                                                        this.pcWL[10] = MdShared.Repite(" ", this.piUSULot);
                                                    }
                                                } else {
                                                    this.pcWL[10] = MdShared.Repite(" ", this.piUSULot);
                                                }
                                                if (cCabecera.trim().equals("")) {
                                                    cCabecera = this.pcWL[0] + this.pcWL[1] + this.pcWL[2] + this.pcWL[11];
                                                }
                                                iOrden++;
                                                String cLinea;
                                                // Licences GRE and SDM move the lot column right
                                                // after the description; every other licence prints
                                                // it last. Both layouts use the same slots, so a new
                                                // column has to be added to both.
                                                if (!this.pcShLicencia.trim().equals("GRE") && !this.pcShLicencia.trim().equals("SDM")) {
                                                    cLinea = cCabecera + this.pcWL[3] + this.pcWL[12] + this.pcWL[4] + this.pcWL[13]
                                                            + this.pcWL[5] + this.pcWL[6] + this.pcWL[7] + this.pcWL[14]
                                                            + this.pcWL[8] + this.pcWL[15] + this.pcWL[9] + this.pcWL[16]
                                                            + this.pcWL[10];
                                                } else {
                                                    cLinea = cCabecera + this.pcWL[10] + this.pcWL[16] + this.pcWL[3] + this.pcWL[12]
                                                            + this.pcWL[4] + this.pcWL[13] + this.pcWL[5] + this.pcWL[6]
                                                            + this.pcWL[7] + this.pcWL[14] + this.pcWL[8] + this.pcWL[15]
                                                            + this.pcWL[9];
                                                }
                                                // A fuel subline puts 8 spaces in place of its
                                                // quantity and price columns while keeping the rest
                                                // of the layout.
                                                if (this.oPedLin.getSubLinea() != 0 && this.plGasoleos) {
                                                    String cLineaGas = this.pcWL[0] + this.pcWL[1] + this.pcWL[2] + this.pcWL[11]
                                                            + this.pcWL[3] + this.pcWL[12] + "        " + this.pcWL[13];
                                                    cLineaGas = cLineaGas + this.pcWL[5] + this.pcWL[6] + "        " + this.pcWL[14] + this.pcWL[8];
                                                    cLineaGas = cLineaGas + this.pcWL[15] + this.pcWL[9] + this.pcWL[16] + this.pcWL[10];
                                                    this.gestorIMP.GrabaTmp("L", iOrden, "", cLineaGas, this.pcWL[0], this.pcWL[2], this.pcWL[3], this.pcWL[4], this.pcWL[7], this.pcWL[8], this.pcWL[9], this.pcWL[10], "", fImporte);
                                                } else {
                                                    this.gestorIMP.GrabaTmp("L", iOrden, "", cLinea, this.pcWL[0], this.pcWL[2], this.pcWL[3], this.pcWL[4], this.pcWL[7], this.pcWL[8], this.pcWL[9], this.pcWL[10], "", fImporte);
                                                }
                                                // Fuel main lines add a price-per-litre line with
                                                // VAT included and a CRE line. Fuel sublines add a
                                                // bonus-per-litre line from PrEVal at 2 decimals.
                                                // Each is padded to 60.
                                                if (this.plGasoleos) {
                                                    if (iSubLinea == 0) {
                                                        String cPvp = MdShared.RPAD("(P.V.P Iva Incluido " + fFormataVer(CalculaPreGas(String.valueOf(this.oPedLin.getPrecio()), "", this.oPedLin.getTIVA()), this.oGeneral.getDeciPre()) + "/litro)", 60);
                                                        iOrden++;
                                                        this.gestorIMP.GrabaTmp("L", iOrden, "", cPvp, "", cPvp, "", "", "", "", "", "", "", 0.0f);
                                                        String cCre = MdShared.RPAD("(CRE) " + BuscarCRE(this.oAlbCab.getcCodigo(), this.oPedLin.getArticulo(), this.oPedLin.getPress()), 60);
                                                        iOrden++;
                                                        this.gestorIMP.GrabaTmp("L", iOrden, "", cCre, "", cCre, "", "", "", "", "", "", "", 0.0f);
                                                    } else {
                                                        String cBonif = MdShared.RPAD("(Bonificacion R.D.L 6/2022 Iva.Incl. " + fFormataVer(CalculaPreGas(String.valueOf(this.oPedLin.getPrEVal()), "", this.oPedLin.getTIVA()), 2) + "/litro)", 60);
                                                        iOrden++;
                                                        this.gestorIMP.GrabaTmp("L", iOrden, "", cBonif, "", cBonif, "", "", "", "", "", "", "", 0.0f);
                                                    }
                                                }
                                                // One extra line per lot when the lot is not shown on the article line
                                                if (!this.pcTipoTRZ.trim().equals("0") && (this.plUSULotSub || iNumLotes > 1 || (FrmStart.cshLicencia.equals("GEV") && this.oCliente != null && this.oCliente.getTipologia().trim().equals("FT")))) {
                                                    // Lot lines are written whenever traceability is on
                                                    // and lots go apart from the article line, whatever
                                                    // the lot column width piUSULot is.
                                                    String cSqlLotes = "SELECT fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab, fdTRZCan   FROM PedLinTRZ   WHERE PedLinTRZ.fcTRZPedido = ? AND PedLinTRZ.fiTRZEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + "  AND PedLinTRZ.fcTRZSerie = ? AND PedLinTRZ.fiTRZCentro = " + String.format(Locale.getDefault(), "%d", piCentro) + "  AND PedLinTRZ.fiTRZTermi = " + this.StringToInteger(pcEmisor) + "  AND PedLinTRZ.fdTRZNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".") + "  AND PedLinTRZ.fiTRZLin  = " + String.format(Locale.getDefault(), "%d", iLinea) + "  AND PedLinTRZ.fiTRZSub = " + String.format(Locale.getDefault(), "%d", iSubLinea) + " ORDER BY fiTRZLin, fiTRZSub";
                                                    Cursor cursorLotes = db.rawQuery(cSqlLotes, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                                                    if (cursorLotes.moveToFirst()) {
                                                        do {
                                                            String cLoteTrz;
                                                            try {
                                                                cLoteTrz = cursorLotes.getString(0);
                                                            } catch (Exception e1) {
                                                                e = e1;
                                                                break l2;
                                                            }
                                                            this.pcWL[10] = cLoteTrz.trim();
                                                            String cLineaLote = "     Lote: " + this.pcWL[10].trim() + "  Cantidad : " + fFormataImp(cursorLotes.getFloat(5), this.piUSUCan, this.oGeneral.getDeciCan());
                                                            // When any of the four dates is present, the shorter
                                                            // "Cant.:" layout leaves room for them. The result
                                                            // is cut to 60 characters.
                                                            if (!cursorLotes.getString(1).trim().equals("") || !cursorLotes.getString(2).trim().equals("") || !cursorLotes.getString(3).trim().equals("") || !cursorLotes.getString(4).trim().equals("")) {
                                                                cLineaLote = "Lote: " + this.pcWL[10].trim() + " Cant.:" + fFormataImp(cursorLotes.getFloat(5), this.piUSUCan, this.oGeneral.getDeciCan());
                                                                if (!cursorLotes.getString(1).trim().equals("")) {
                                                                    cLineaLote = cLineaLote + " F.Cad: " + cursorLotes.getString(1);
                                                                }
                                                                if (!cursorLotes.getString(2).trim().equals("")) {
                                                                    cLineaLote = cLineaLote + " F.Con: " + cursorLotes.getString(2);
                                                                }
                                                                if (!cursorLotes.getString(3).trim().equals("")) {
                                                                    cLineaLote = cLineaLote + " F.Env: " + cursorLotes.getString(3);
                                                                }
                                                                if (!cursorLotes.getString(4).trim().equals("")) {
                                                                    cLineaLote = cLineaLote + " F.Fab: " + cursorLotes.getString(4);
                                                                }
                                                            }
                                                            iOrden++;
                                                            if (cLineaLote.length() > 60) {
                                                                try {
                                                                    cLineaLote = cLineaLote.substring(0, 60);
                                                                } catch (Exception e1) {
                                                                    e = e1;
                                                                    break l2;
                                                                }
                                                            }
                                                            this.gestorIMP.GrabaTmp("L", iOrden, "", cLineaLote, "", this.pcWL[10].trim(), "", fFormataImp(cursorLotes.getFloat(5), this.piUSUCan, this.oGeneral.getDeciCan()), "", "", "", this.pcWL[10].trim(), "", 0.0f);
                                                        } while (cursorLotes.moveToNext());
                                                    }
                                                    cursorLotes.close();
                                                }
                                                // Character 41 of the trimmed VAR string set to "1"
                                                // prints the second description as its own line of
                                                // at most 60 characters. VAR must be at least 42
                                                // characters long after trimming, otherwise the
                                                // substring throws and the method ends in ERROR 23.
                                                if (this.oAgente.getVAR().trim().substring(41, 42).equals("1") && !this.oPedLin.getDesc1().trim().equals("")) {
                                                    String desc1 = this.oPedLin.getDesc1();
                                                    iOrden++;
                                                    if (desc1.length() > 60) {
                                                        try {
                                                            desc1 = desc1.substring(0, 60);
                                                        } catch (Exception e1) {
                                                            e = e1;
                                                            break l2;
                                                        }
                                                    }
                                                    this.gestorIMP.GrabaTmp("L", iOrden, "", desc1, "", "", "", "", "", "", "", "", "", 0.0f);
                                                }
                                                // Kit components are listed under the kit article
                                                if (this.oPedLin.getTipArt().trim().equals("6") && this.oGeneral.getVarios().substring(31, 32).trim().equals("1")) {
                                                    float fCanKit = this.oPedLin.getCan();
                                                    String cSqlKit = "SELECT * FROM KITS  WHERE fcKtsArticulo = ?  AND fiKtsPresentacion = " + this.oPedLin.getPress();
                                                    Cursor cursorKit = db.rawQuery(cSqlKit, new String[]{this.oPedLin.getArticulo()});
                                                    if (cursorKit.moveToFirst()) {
                                                        do {
                                                            // The component rows are read for every kit line but
                                                            // only written under a main line, so a kit subline
                                                            // lists nothing.
                                                            if (this.oPedLin.getSubLinea() == 0) {
                                                                String cCodPad = MdShared.RPAD(cursorKit.getString(3).trim(), piUSUCod);
                                                                // Each component line is "K " plus the code, cut to
                                                                // 8, then a space, the description in 22, the
                                                                // observation in brackets in 22, a space and the
                                                                // quantity right-aligned in 6. That makes
                                                                // 8+1+22+22+1+6 = 60 characters.
                                                                String cCodKit = "K " + cCodPad.substring(0, piUSUCod);
                                                                if (cCodKit.length() > 8) {
                                                                    cCodKit = cCodKit.substring(0, 8);
                                                                }
                                                                cCodKit = MdShared.RPAD(cCodKit, 8);
                                                                String cDesKit = this.gestorART.leeDescripcion(cursorKit.getString(3), cursorKit.getInt(4)).trim();
                                                                if (cDesKit.length() > 22) {
                                                                    try {
                                                                        cDesKit = cDesKit.substring(0, 22);
                                                                    } catch (Exception e1) {
                                                                        e = e1;
                                                                        break l4;
                                                                    }
                                                                }
                                                                cDesKit = MdShared.RPAD(cDesKit, 22);
                                                                String cObsKit = (cursorKit.getString(9) == null || cursorKit.getString(9).trim().equals("")) ? "" : "(" + cursorKit.getString(9) + ")";
                                                                if (cObsKit.length() > 22) {
                                                                    try {
                                                                        cObsKit = cObsKit.substring(0, 22);
                                                                    } catch (Exception e1) {
                                                                        e = e1;
                                                                        break l3;
                                                                    }
                                                                }
                                                                cObsKit = MdShared.RPAD(cObsKit, 22);
                                                                // The component quantity is column 8 of the kit row
                                                                // times the quantity on the order line; 2 on a line
                                                                // of 5 kits prints 10.
                                                                String cCantKit = fFormataImp(cursorKit.getFloat(8) * fCanKit, piUSUCan, oGeneral.getDeciCan());
                                                                if (cCantKit.length() > 6) {
                                                                    try {
                                                                        cCantKit = cCantKit.substring(0, 6);
                                                                    } catch (Exception e1) {
                                                                        e = e1;
                                                                        break l4;
                                                                    }
                                                                }
                                                                cCantKit = MdShared.LPAD(cCantKit, 6);
                                                                String cLineaKit = cCodKit + " " + cDesKit + cObsKit + " " + cCantKit;
                                                                iOrden++;
                                                                if (cLineaKit.length() > 60) {
                                                                    try {
                                                                        cLineaKit = cLineaKit.substring(0, 60);
                                                                    } catch (Exception e1) {
                                                                        e = e1;
                                                                        break l3;
                                                                    }
                                                                }
                                                                this.gestorIMP.GrabaTmp("L", iOrden, "", cLineaKit, cCodKit, cDesKit + cObsKit, "", cCantKit, "", "", "", "", "", 0.0f);
                                                            }
                                                        } while (cursorKit.moveToNext());
                                                    }
                                                    cursorKit.close();
                                                }
                                            }
                                        }
                                    }
                                    moveToNext = cursor.moveToNext();
                                } while (moveToNext);
                            } else {
                                fUnidades = 0.0f;
                                iOrden = 0;
                            }
                            cursor.close();
                            float fImporteEnv = 0.0f;
                            String cSqlEnv = "SELECT * FROM EnvaseLin WHERE EnvaseLin.fcLevPedido = ? AND EnvaseLin.fiLevEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + "  AND EnvaseLin.fcLevSerie = ? AND EnvaseLin.fiLevCentro = " + String.format(Locale.getDefault(), "%d", piCentro) + "  AND EnvaseLin.fiLevTermi = " + this.StringToInteger(pcEmisor) + "  AND EnvaseLin.fdLevNumero = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");
                            Cursor cursorEnv = db.rawQuery(cSqlEnv, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                            // The container block is written only when the document has container
                            // rows: a title row first, then one row per container. Rows with a
                            // blank code in column 9 are skipped.
                            if (cursorEnv.moveToFirst()) {
                                iOrden++;
                                if (!plUSUImpPress) {
                                    this.pcWL[0] = MdShared.RPAD("Envase", piUSUCod);
                                    this.pcWL[0] = this.pcWL[0].substring(0, piUSUCod);
                                } else {
                                    this.pcWL[0] = MdShared.RPAD("Envase", piUSUCod + 4);
                                    this.pcWL[0] = this.pcWL[0].substring(0, piUSUCod + 4);
                                }
                                this.pcWL[1] = MdShared.RPAD("Descripcion", 50).substring(0, piUSUDes);
                                // Orders show delivered and collected quantities from columns 16
                                // and 17; other documents show deposit and sale from columns 18
                                // and 19. Each title is cut to piUSUCan + 1 + DeciCan, so width 5
                                // with 2 decimals gives 8 characters.
                                if (this.oPedCab.getDocDoc().trim().equals("Pedido")) {
                                    String cEntregado = MdShared.RPAD("Entregado", 50);
                                    int iAnchoEnt = piUSUCan + 1 + this.oGeneral.getDeciCan();
                                    String cEntregadoCorto;
                                    try {
                                        cEntregadoCorto = cEntregado.substring(0, iAnchoEnt);
                                    } catch (Exception e1) {
                                        e = e1;
                                        break l4;
                                    }
                                    this.pcWL[2] = cEntregadoCorto;
                                    String cRecogido = MdShared.RPAD("Recogido", 50);
                                    int iAnchoRec = this.piUSUCan + 1 + this.oGeneral.getDeciCan();
                                    String cRecogidoCorto;
                                    try {
                                        cRecogidoCorto = cRecogido.substring(0, iAnchoRec);
                                    } catch (Exception e1) {
                                        e = e1;
                                        break l4;
                                    }
                                    this.pcWL[3] = cRecogidoCorto;
                                } else {
                                    String cDeposito = MdShared.RPAD("Deposito", 50);
                                    int iAnchoDep = this.piUSUCan + 1 + this.oGeneral.getDeciCan();
                                    String cDepositoCorto;
                                    try {
                                        cDepositoCorto = cDeposito.substring(0, iAnchoDep);
                                    } catch (Exception e1) {
                                        e = e1;
                                        break l4;
                                    }
                                    this.pcWL[2] = cDepositoCorto;
                                    String cVenta = MdShared.RPAD("Venta", 50);
                                    int iAnchoVen = this.piUSUCan + 1 + this.oGeneral.getDeciCan();
                                    String cVentaCorto;
                                    try {
                                        cVentaCorto = cVenta.substring(0, iAnchoVen);
                                    } catch (Exception e1) {
                                        e = e1;
                                        break l4;
                                    }
                                    this.pcWL[3] = cVentaCorto;
                                }
                                // The amount title is three characters wider than piUSUImp.
                                this.pcWL[4] = MdShared.RPAD("Importe", 50).substring(0, this.piUSUImp + 3);
                                String cTitulo = this.pcWL[0] + " " + this.pcWL[1] + " " + this.pcWL[2] + " " + this.pcWL[3] + " " + this.pcWL[4];
                                this.gestorIMP.GrabaTmp("L", iOrden, "", cTitulo, this.pcWL[0], this.pcWL[1], this.pcWL[2], this.pcWL[3], "", this.pcWL[4], "", "", "", 0.0f);
                                do {
                                    if (!cursorEnv.getString(9).trim().equals("")) {
                                        if (!plUSUImpPress) {
                                            String cCodEnv = MdShared.RPAD(cursorEnv.getString(9).trim(), piUSUCod);
                                            try {
                                                this.pcWL[0] = cCodEnv;
                                                this.pcWL[0] = this.pcWL[0].substring(0, piUSUCod);
                                            } catch (Exception e1) {
                                                e = e1;
                                                break l4;
                                            }
                                        } else {
                                            String cCodEnv = MdShared.RPAD(cursorEnv.getString(9).trim() + "/" + String.format(Locale.getDefault(), "%03d", Integer.valueOf(cursorEnv.getInt(10))), piUSUCod + 4);
                                            try {
                                                this.pcWL[0] = cCodEnv;
                                                this.pcWL[0] = this.pcWL[0].substring(0, piUSUCod + 4);
                                            } catch (Exception e1) {
                                                e = e1;
                                                break l1;
                                            }
                                        }
                                        String cDesEnv = MdShared.RPAD(cursorEnv.getString(12), 50);
                                        String cDesEnvCorta;
                                        try {
                                            cDesEnvCorta = cDesEnv.substring(0, this.piUSUDes);
                                        } catch (Exception e1) {
                                            e = e1;
                                            break l1;
                                        }
                                        this.pcWL[1] = cDesEnvCorta;
                                        if (this.oPedCab.getDocDoc().trim().equals("Pedido")) {
                                            this.pcWL[2] = fFormataImp(cursorEnv.getFloat(16), this.piUSUCan, this.oGeneral.getDeciCan());
                                            this.pcWL[3] = fFormataImp(cursorEnv.getFloat(17), this.piUSUCan, this.oGeneral.getDeciCan());
                                        } else {
                                            this.pcWL[2] = fFormataImp(cursorEnv.getFloat(18), this.piUSUCan, this.oGeneral.getDeciCan());
                                            this.pcWL[3] = fFormataImp(cursorEnv.getFloat(19), this.piUSUCan, this.oGeneral.getDeciCan());
                                        }
                                        // An unvalued document prints a zero amount with 2
                                        // decimals instead of the stored amount in column 24.
                                        if (!this.pcFValorada.trim().equals("0")) {
                                            fImporteEnv = MdShared.Redondea(cursorEnv.getFloat(24), this.piDeciLin);
                                            this.pcWL[4] = fFormataImp(fImporteEnv, this.piUSUImp, this.piDeciLin);
                                        } else {
                                            this.pcWL[4] = fFormataImp(0.0f, this.piUSUImp, 2);
                                        }
                                        iOrden++;
                                        String cLineaEnv = this.pcWL[0] + " " + this.pcWL[1] + " " + this.pcWL[2] + " " + this.pcWL[3] + " " + this.pcWL[4];
                                        this.gestorIMP.GrabaTmp("L", iOrden, "", cLineaEnv, this.pcWL[0], this.pcWL[1], this.pcWL[2], this.pcWL[3], "", this.pcWL[4], "", "", "", fImporteEnv);
                                    }
                                } while (cursorEnv.moveToNext());
                            }
                            cursorEnv.close();
                            // The terminal here goes through Integer.parseInt, so a non-numeric
                            // pcEmisor throws and ends in ERROR 23. The bases of every VAT rate
                            // are summed, giving one total for each kind of base.
                            String cSqlIva = "SELECT fdIvBasPV, fdIvBasTR FROM PedidosIVA WHERE PedidosIVA.fcIvPed = ? AND PedidosIVA.fiIvEje = " + String.format(Locale.getDefault(), "%04d", piEjer) + " AND PedidosIVA.fcIvSer = ? AND PedidosIVA.fiIvCen = " + String.format(Locale.getDefault(), "%d", piCentro) + " AND PedidosIVA.fiIvTer = " + String.format(Locale.getDefault(), "%02d", Integer.parseInt(pcEmisor)) + " AND PedidosIVA.fdIvNum = " + String.format(Locale.getDefault(), "%f", pdNumero).replace(",", ".");
                            Cursor cursorIva = db.rawQuery(cSqlIva, new String[]{String.valueOf(pcPedido), String.valueOf(pcSerie)});
                            float fBasPV = 0.0f;
                            float fBasTR = 0.0f;
                            if (cursorIva.moveToFirst()) {
                                do {
                                    fBasPV += cursorIva.getFloat(0);
                                    fBasTR += cursorIva.getFloat(1);
                                } while (cursorIva.moveToNext());
                            }
                            cursorIva.close();
                            // The summary row is written when either base is non-zero or, with
                            // package counting on, some packages were counted. && binds tighter
                            // than ||, so the package test applies only to its own part.
                            if (fBasTR != 0.0f || fBasPV != 0.0f || this.oAgente.getIMP().substring(7, 8).trim().equals("1") && this.piTOTBultos != 0) {
                                String cResumen = "";
                                if (fBasTR != 0.0f) {
                                    cResumen = "T.R " + String.format(Locale.getDefault(), "%.2f", fBasTR);
                                }
                                if (fBasPV != 0.0f) {
                                    // Licences SAB, SNS and DIR label the base IBAE; every other
                                    // licence uses P.V.
                                    if (this.pcShLicencia.trim().equals("SAB") || this.pcShLicencia.trim().equals("SNS") || this.pcShLicencia.trim().equals("DIR")) {
                                        cResumen = cResumen + "IBAE " + String.format(Locale.getDefault(), "%.2f", fBasPV);
                                    } else {
                                        cResumen = cResumen + "P.V " + String.format(Locale.getDefault(), "%.2f", fBasPV);
                                    }
                                }
                                if (this.oAgente.getIMP().substring(7, 8).trim().equals("1") && this.piTOTBultos != 0) {
                                    // Units print with width 6 and the quantity decimals.
                                    cResumen = cResumen + "(Bultos " + String.format(Locale.getDefault(), "%d", this.piTOTBultos) + "  Unidades " + fFormataImp(fUnidades, 6, this.oGeneral.getDeciCan()) + ")";
                                }
                                iOrden++;
                                this.gestorIMP.GrabaTmp("M", iOrden, "", cResumen, "", "", "", "", "", "", "", "", "", 0.0f);
                            }
                            // Fixed customs footer for fuel documents
                            if (this.plGasoleos && this.pcShLicencia.trim().equals("ETT")) {
                                // The footer rows continue the numbering after the last written
                                // row; their texts are written as they stand.
                                int iPie1 = iOrden + 1;
                                this.gestorIMP.GrabaTmp("M", iPie1, "", "", "", "", "", "", "", "", "", "", "", 0.0f);
                                int iPie2 = iPie1 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie2, "s", "", "13", "", "", "", "", "", "", "", "", 0.0f);
                                int iPie3 = iPie2 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie3, "", "ES  Dependencia provincial de", "13", "ES  Dependencia provincial de", "", "", "", "", "", "", "", 0.0f);
                                int iPie4 = iPie3 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie4, "", "    aduanas E II.EE 160G0000 ", "13", "    aduanas E II.EE 160G0000 ", "", "", "", "", "", "", "", 0.0f);
                                int iPie5 = iPie4 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie5, "", "       DISPENSA DE FIRMA     ", "13", "       DISPENSA DE FIRMA     ", "", "", "", "", "", "", "", 0.0f);
                                int iPie6 = iPie5 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie6, "", "EJEMPLO,S.L                  ", "13", "EJEMPLO,S.L                  ", "", "", "", "", "", "", "", 0.0f);
                                int iPie7 = iPie6 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie7, "", "N.I.F: B00000000     0000000 ", "13", "N.I.F: B00000000     0000000 ", "", "", "", "", "", "", "", 0.0f);
                                int iPie8 = iPie7 + 1;
                                this.gestorIMP.GrabaTmp("M", iPie8, "", "C.A.E: ES00000XX000X 01/01/00", "13", "C.A.E: ES00000XX000X 01/01/00", "", "", "", "", "", "", "", 0.0f);
                                this.gestorIMP.GrabaTmp("M", iPie8 + 1, "s", "0000000000                   ", "13", "0000000000                   ", "", "", "", "", "", "", "", 0.0f);
                            }
                            // True is returned only after every row, including the containers and
                            // the summary, has been written.
                            return true;
                        }
                    }
                }
            } catch (Exception e1) {
                e = e1;
            }
        }
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(this, "ERROR 23: " + e.getMessage(), 1).show();
        return false;
    }
}
