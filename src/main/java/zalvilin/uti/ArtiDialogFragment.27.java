package zalvilin.uti;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import androidx.fragment.app.DialogFragment;
import java.util.Locale;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorCliente;
import zalvilin.bbdd.GestorPromExt;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.PromExt;

/**
 * Dialog for an order line that also receives results from the TRZ, text, EAN and preview dialogs.
 * It holds the state used to look up special promotions for the current article.
 */
public class ArtiDialogFragment extends DialogFragment
        implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener,
        DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener{

    public SQLiteDatabase db;
    public GestorPromExt gestorPROMEXT;
    private GestorArt gestorArt;
    private GestorCliente gestorCli;
    public Articulo oArticulo;
    public Cliente oCliente;
    public General oGeneral;
    public PedidosCab oPedidosCab;
    private PromExt oPromExt;
    public String pcCodArt;
    public int piPress;

    private String pcPreCla="", pcPreDes="", pcKeyTab="";
    private String pcPreApliFra="";
    private int piFactura=0;
    private int piPreTip;
    private float pdPrePor, pdPreVal;

    public boolean plYabtnTrz=false;

    public interface onSubmitListener {
        void setOnSubmitListener(String Todo, PedidosLin oPedidosLin, boolean DenM, boolean DenA);
    }

    /**
     * Finds the one special promotion that applies to the current article, presentation, client
     * and order. On success it fills piPreTip, pdPreVal, pdPrePor, pcPreCla, pcPreDes and, for
     * type 7, pcKeyTab. It leaves them untouched when nothing applies. It needs db, the managers
     * and the order, client, article and general beans set beforehand.
     */
    private void LeeCondicionesPRE() {

        String cCliente = oPedidosCab.getCliente();
        int nDE = oPedidosCab.getDE();
        int iZona = oCliente.getZona();
        int iCanal = oPedidosCab.getCanal();
        int iEstab = oPedidosCab.getEstab();
        int iRuta = oPedidosCab.getRutRepa();
        int iRuMov = oPedidosCab.getRutMov();
        int iAgenc = oPedidosCab.getAgencia();
        int iVende = oPedidosCab.getVen();
        // Padded to 3 characters to match fcPromTipologia, where three spaces means any tipology.
        String cTipol = MdShared.LPAD(oPedidosCab.getFacTipologia(),3);
        int iFide = oPedidosCab.getFide();
        int iDivis = oArticulo.getDiv();
        int iFami = oArticulo.getfam();
        int iSubFa = oArticulo.getSubf();
        int iGrupo = oArticulo.getGru();
        int iMarca = oArticulo.getMar();
        int iFabri = oArticulo.getFab();
        int iSecci = oArticulo.getSecc();
        String cFecha = oPedidosCab.getFecha();
        // Turns dd/mm/yyyy into yyyymmdd so the text comparison against the promotion start and
        // end dates orders correctly. A date shorter than 10 characters throws, and the catch
        // below handles it.
        cFecha = cFecha.substring(6,10)+cFecha.substring(3,5)+cFecha.substring(0,2);
        String cSql = "";
        Cursor cursor;

        try {
            String lcFiltro1 = "(PromExt.fcPromFecha = '0' OR (PromExt.fcPromFecha = '1' AND PromExt.ffPromFechaIni <= ?" +
                    "                        AND PromExt.ffPromFechaFin >= ?)) AND ";

            // A blank 15-character article matches any article. Presentation 1000 matches the
            // article in any presentation; otherwise the presentation must equal piPress.
            String lcFiltro2 = " (PromExt.fcPromArticulo = '               ' OR " +
                    "(PromExt.fcPromArticulo = ? AND PromExt.fiPromPrese = 1000 ) OR " +
                    "(PromExt.fcPromArticulo  = ? AND PromExt.fiPromPrese = " + String.format(Locale.getDefault(),"%03d",piPress) + " ) )  AND ";

            // In each of these filters, 0 means "any value". The %3d padding only adds leading
            // spaces inside a numeric literal, so " 5" still compares as 5.
            String lcFiltro3 = "( PromExt.fiPromDiv = 0 OR PromExt.fiPromDiv = " + String.format(Locale.getDefault(),"%3d",iDivis) + ") AND ";
            String lcFiltro5 = "( PromExt.fiPromFam = 0 OR ( PromExt.fiPromFam = " + String.format(Locale.getDefault(),"%4d",iFami) + " AND PromExt.fiPromSubfa = 0 ) OR ( PromExt.fiPromFam = " + String.format(Locale.getDefault(),"%4d",iFami) + " AND PromExt.fiPromSubfa = " + String.format(Locale.getDefault(),"%3d",iSubFa) + ") ) AND ";
            String lcFiltro6 = "( PromExt.fiPromGru = 0 OR PromExt.fiPromGru = " + String.format(Locale.getDefault(),"%3d",iGrupo) + ")  AND ";
            String lcFiltro10 = "( PromExt.fiPromMarca = 0 OR PromExt.fiPromMarca = " + String.format(Locale.getDefault(),"%3d", iMarca) + ") AND ";
            // A blank client matches every client. Delivery address 1000 covers all addresses of
            // the client; otherwise it must equal nDE.
            String lcFiltro11 = "( PromExt.fcPromCliente = '          ' OR ( PromExt.fcPromCliente = ? AND PromExt.fiPromDirEnvio = 1000 ) OR ( PromExt.fcPromCliente = ? AND  PromExt.fiPromDirEnvio = " + String.format(Locale.getDefault(),"%04d",nDE) + " ) )  AND ";
            String lcFiltro14 = "( PromExt.fiPromZona = 0 OR PromExt.fiPromZona = " + String.format(Locale.getDefault(),"%3d",iZona) + ") AND ";
            String lcFiltro15 = "( PromExt.fiPromCanal = 0 OR PromExt.fiPromCanal = " + String.format(Locale.getDefault(),"%3d", iCanal) + ") AND ";
            String lcFiltro16 = "( PromExt.fiPromEstab = 0 OR PromExt.fiPromEstab = " + String.format(Locale.getDefault(),"%3d",iEstab) + ") AND ";
            String lcFiltro17 = "( PromExt.fiPromRutRep = 0 OR PromExt.fiPromRutRep = " + String.format(Locale.getDefault(),"%3d",iRuta) + ") AND ";
            String lcFiltro18 = "( PromExt.fiPromAge = 0 OR PromExt.fiPromAge = " + String.format(Locale.getDefault(),"%3d", oGeneral.getAge()) + ") AND ";
            String lcFiltro19 = "( PromExt.fiPromRutMov = 0 OR PromExt.fiPromRutMov = " + String.format(Locale.getDefault(),"%3d", iRuMov) + ") AND ";
            String lcFiltro20 = "( PromExt.fiPromAgencia = 0 OR PromExt.fiPromAgencia = " + String.format(Locale.getDefault(),"%3d",iAgenc) + ") AND ";
            String lcFiltro21 = "( PromExt.fcPromTipologia = '   ' OR PromExt.fcPromTipologia = ?) AND ";
            String lcFiltro23 = "( PromExt.fiPromFide = 0 OR PromExt.fiPromFide = " + String.format(Locale.getDefault(),"%3d", iFide) + ") AND ";
            String lcFiltro24 = "( PromExt.fiPromVendedor = 0 OR PromExt.fiPromVendedor = " + String.format(Locale.getDefault(),"%3d",iVende) + ") AND ";
            String lcFiltro25 = "( PromExt.fiPromSecc = 0 OR PromExt.fiPromSecc = " + String.format(Locale.getDefault(),"%03d", iSecci) + ") AND ";
            String lcFiltro26 = "( PromExt.fiPromFab = 0 OR PromExt.fiPromFab = " + String.format(Locale.getDefault(),"%03d", iFabri) + ") AND ";
            // Only promotions with order 0 are considered here.
            String lcOrden = "( PromExt.fiPromOrden = 0)";

            cSql = "SELECT * FROM PromExt WHERE " + lcFiltro1 + lcFiltro2 + lcFiltro3 + lcFiltro5 + lcFiltro6 + lcFiltro10 + lcFiltro11 + lcFiltro14 + lcFiltro15 +
                    lcFiltro16 + lcFiltro17 + lcFiltro18 + lcFiltro19 + lcFiltro20 + lcFiltro21 + lcFiltro23 + lcFiltro24 + lcFiltro25 + lcFiltro26 + lcOrden;

            // The bound values must follow the order of the ? marks in the WHERE text: two dates
            // (lcFiltro1), two article codes (lcFiltro2), two client codes (lcFiltro11), then the
            // tipology (lcFiltro21). A new placeholder filter must insert its value at the
            // matching position.
            cursor = db.rawQuery(cSql, new String[] {
                    cFecha, cFecha,
                    MdShared.LPAD(pcCodArt, 15), MdShared.LPAD(pcCodArt, 15),
                    cCliente, cCliente,
                    cTipol });

            //A partir de aqui cSql guarda la clave de la promocion elegida
            cSql = "";

            if (cursor.moveToFirst()) {

                String lcClave = "";
                boolean AplicaClase;
                int lnPosicion = 999999;

                do {
                    AplicaClase = true;
                    // Column 35 is a class the article must have and column 36 a class the client
                    // must have. A blank value means no such restriction.
                    String lcValor = cursor.getString(35);
                    String lcEspera = cursor.getString(36);

                    if ( ( !lcValor.trim().equals("")) && (!gestorArt.TieneClase(pcCodArt,piPress,lcValor.trim())) )
                        AplicaClase = false;

                    if ((AplicaClase) && (!lcEspera.trim().equals("")) && (!gestorCli.TieneClase(cCliente,nDE,lcEspera.trim())))
                        AplicaClase = false;

                    if (AplicaClase) {

                        // The exclusion key has the same layout as the chosen key, minus the
                        // trailing zeros. It is prefixed "C" for the client lookup and "A" for the
                        // article lookup.
                        lcClave = MdShared.LPAD(cursor.getString(1), 15);
                        lcClave = lcClave + String.format(Locale.getDefault(),"%04d", cursor.getInt(2));  //// Linea
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(3));  //// Division
                        lcClave = lcClave + String.format(Locale.getDefault(),"%04d", cursor.getInt(4));  //// Familia
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(5));  //// SubFamilia
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(6));  //// Grupo
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(7));  //// Marca
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(8));  //// Fabrica
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(9));  //// Proveedor
                        lcClave = lcClave + MdShared.LPAD(cursor.getString(10), 10); //// Articulo
                        lcClave = lcClave + String.format(Locale.getDefault(),"%04d", cursor.getInt(11)); //// Escala
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(12)); //// Zona
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(14)); //// Ruta
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(13)); //// Age
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(30)); //// Age Mov
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(31)); //// Agencia
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(27)); //// Establ
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(28)); //// Canal
                        lcClave = lcClave + MdShared.LPAD(cursor.getString(32), 3); //// Clase
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(33)); //// Fide
                        lcClave = lcClave + String.format(Locale.getDefault(),"%03d", cursor.getInt(34)); //// Vend
                        lcClave = lcClave + MdShared.RPAD(lcValor.trim(), 5); //// Clase
                        lcClave = lcClave + MdShared.RPAD(lcEspera.trim(), 5); //// Clase_Cliente

                        //Promocion excluida para el cliente
                        if (ExecuteScalar("SELECT * FROM PromocionesExc WHERE PromocionesExc.fcPromExcClave = " + DatabaseUtils.sqlEscapeString("C" + lcClave) + " AND PromocionesExc.fcPromExcCodigo = " + DatabaseUtils.sqlEscapeString(MdShared.LPAD(cCliente, 15)) + " AND PromocionesExc.fiPromExcDirEnvio = " + String.format(Locale.getDefault(),"%3d",nDE)) == 0) {

                            //Promocion excluida para el articulo
                            if (ExecuteScalar("SELECT fcPromExcClave FROM PromocionesExc WHERE PromocionesExc.fcPromExcClave = " + DatabaseUtils.sqlEscapeString("A" + lcClave) + " AND PromocionesExc.fcPromExcCodigo = " + DatabaseUtils.sqlEscapeString(MdShared.LPAD(pcCodArt, 15)) + " AND PromocionesExc.fiPromExcDirEnvio = " + String.format(Locale.getDefault(),"%03d", piPress)) == 0) {
                                // The lowest column 23 wins. Because the test is strict, the first
                                // row read keeps a tie. A row whose column 23 is 999999 or more is
                                // never chosen.
                                if (cursor.getInt(23) < lnPosicion) {
                                    lnPosicion = cursor.getInt(23);
                                    // The chosen key is fixed-width and later sliced by offset:
                                    // 0-15 code, 15-19 line, 19-22 division, 22-26 family, 26-29
                                    // subfamily, 29-32 group, 32-35 brand, 35-38 maker, 38-41
                                    // supplier, 41-51 article, 51-55 scale, 55-58 zone, 58-61
                                    // route, 61-64 age, 64-67 age mov, 67-70 agency, 70-73
                                    // establishment, 73-76 channel, 76-79 class, 79-82 fide, 82-85
                                    // seller, 85-90 article class, 90-95 client class, 95-101
                                    // zeros. A number wider than its format, such as 12345 under
                                    // %04d, would shift every later offset.
                                    cSql = MdShared.LPAD(cursor.getString(1), 15); //Codigo de la promocion
                                    cSql = cSql + String.format(Locale.getDefault(),"%04d", cursor.getInt(2)); //Lineas
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(3)); //Division
                                    cSql = cSql + String.format(Locale.getDefault(),"%04d", cursor.getInt(4)); //Familia
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(5)); //SubFamilia
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(6)); //Grupo
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(7)); //Marca
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(8)); //Fabricante
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(9)); //Proveedor
                                    cSql = cSql + MdShared.LPAD(cursor.getString(10), 10); //Codigo del Articulo
                                    cSql = cSql + String.format(Locale.getDefault(),"%04d", cursor.getInt(11)); //Escala
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(12)); //Zona Cliente
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(14)); //Ruta
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(13)); //Age
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(30)); //Age Mov
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(31)); //Agencia
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(27)); //Establecimiento
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(28)); //Canal
                                    cSql = cSql + MdShared.LPAD(cursor.getString(32), 3); //Clase
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(33)); //Fide
                                    cSql = cSql + String.format(Locale.getDefault(),"%03d", cursor.getInt(34)); //Vend
                                    cSql = cSql + MdShared.RPAD(lcValor.trim(), 5); //Clase_Articulo
                                    cSql = cSql + MdShared.RPAD(lcEspera.trim(), 5); //Clase_Cliente
                                    // These six zeros are removed again by the length()-6 in the
                                    // type 7 branch, so that key is the first 95 characters.
                                    cSql = cSql + String.format(Locale.getDefault(),"%06d", 0); //Indice para para no crear mas condiciones
                                    String lcTipPrio = cursor.getString(24);
                                    cursor.getInt(18);
                                    pcPreApliFra = lcTipPrio;
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();

            // piFactura 1 drops a promotion whose column 24 is "0", and piFactura 2 drops one
            // marked "1". Zero keeps any promotion.
            if (!cSql.trim().equals("")) {
                if (piFactura != 0) {
                    if (piFactura == 1) {
                        if (pcPreApliFra.trim().equals("0")) {  cSql = "";  }
                    }
                    if (piFactura == 2) {
                        if (pcPreApliFra.trim().equals("1")) {  cSql = "";  }
                    }
                }
            }

            //AQUI LLEGO CON VALOR EN cSql SI HAY CONDICION ESPECIAL APLICABLE PARA EL ARTICULO
            if (cSql.trim().equals("")) {  return;    }

            //AQUI LLEGO CON VALOR: Leo las condiciones que aplican de la promocion
            String lcInd = cSql.substring(0,15);

            // A blank code is passed as exactly 15 spaces. A code whose first character is not a
            // space is trimmed, and a code that starts with a space keeps its padding. The same
            // rule applies to the article and the class below.
            if (lcInd.trim().equals("")) {  lcInd = "               ";  }
            else {
                if (!lcInd.substring(0,1).trim().equals("")) { lcInd = lcInd.trim();  }
            }

            String lcArt = cSql.substring(41,51);

            if (lcArt.trim().equals("")) {  lcArt = "          ";   }
            else {
                if (!lcArt.substring(0,1).trim().equals("")) {lcArt = lcArt.trim(); }
            }

            String lcInd2 = MdShared.LPAD(cSql.substring(76,79),3);
            if (lcInd2.trim().equals("")) {  lcInd2 = "   ";    }
            else {
                if (!lcInd2.substring(0,1).trim().equals("")) { lcInd2 = lcInd2.trim(); }
            }

            // These slices are the article class and client class slots (85-95) of the key.
            String cMaxUni = cSql.substring(85,90);
            String cMinUni = cSql.substring(90,95);

            oPromExt = gestorPROMEXT.LeePromExt (
                    lcInd, StringToInteger (cSql.substring(15,19)), StringToInteger (cSql.substring(19,22)),
                    StringToInteger (cSql.substring(22,26)), StringToInteger (cSql.substring(26,29)),
                    StringToInteger (cSql.substring(29,32)), StringToInteger (cSql.substring(32,35)),
                    StringToInteger (cSql.substring(35,38)), StringToInteger (cSql.substring(38,41)),
                    lcArt, StringToInteger (cSql.substring(51,55)),
                    StringToInteger (cSql.substring(55,58)), StringToInteger (cSql.substring(58,61)),
                    StringToInteger (cSql.substring(61,64)), StringToInteger (cSql.substring(64,67)),
                    StringToInteger (cSql.substring(67,70)), StringToInteger (cSql.substring(70,73)),
                    StringToInteger (cSql.substring(73,76)), lcInd2, StringToInteger (cSql.substring(79,82)),
                    StringToInteger (cSql.substring(82,85)), cMaxUni, cMinUni, 0);

            if (oPromExt != null) {
                piPreTip = oPromExt.getTipo();
                pcPreCla = cSql;
                // With the single flag "1", the key gains the padded article code. Otherwise it
                // gains 15 spaces. Either way the key is 116 characters, which the type 7 branch
                // relies on when it cuts at 91.
                if (oPromExt.getUnico().trim().equals("1")) {  pcPreCla = pcPreCla + MdShared.LPAD(pcCodArt, 15);    }
                else {  pcPreCla = pcPreCla + "               "; }

                // The value fields mean different things per type. Types 2 and 3 store two
                // quantities, types 4, 8 and 9 store a single value, and type 7 fills them from
                // the table.
                switch(piPreTip) {
                    case 2: //Promocion a x b
                        pdPreVal = oPromExt.getCan1();
                        pdPrePor = oPromExt.getCan2();
                        break;

                    case 3: //Promocion 3, obsequio de articulo
                        pdPreVal = oPromExt.getCan1();
                        pdPrePor = oPromExt.getCan2();
                        break;

                    case 4: //Promocion 4, descuento en %
                        pdPreVal = oPromExt.getVal();
                        break;

                    case 7: //Promocion 7, cantidad ver tabla de conversion
                        // The table key is the first 95 characters of the promotion key,
                        // space-padded to 120. For example, 95 characters plus 25 spaces gives
                        // 120.
                        String lcKey = cSql.substring(0,cSql.length()-6) + MdShared.Repite(" ", 120-cSql.substring(0,cSql.length()-6).length());

                        if (oGeneral.getPlus().substring(6,7).equals("1")) {
                            lcKey = MdShared.RPAD(cSql.substring(0,15),15)+lcKey.substring(15,lcKey.length());
                        }

                        String lcSqlTab = "SELECT * FROM PrxTabProCan WHERE PrxTabProCan.fcPrxTClave = ?";
                        cursor = db.rawQuery(lcSqlTab, new String[] { lcKey });

                        if (cursor.moveToFirst()) {
                            int lnTramos = 0;
                            do {
                                pcKeyTab = lcKey;
                                if (cursor.getString(22).trim().equals("1")) {
                                    // cSql is cut to 84 characters plus the article code. This
                                    // branch no longer reads it by the offsets above.
                                    cSql = cSql.substring(0,84)+MdShared.LPAD(pcCodArt,15);
                                }

                                if (cursor.getString(22).trim().equals("1")) {
                                    // A table row flagged "1" in column 22 makes the stored key
                                    // article-specific. It keeps the first 91 characters, then
                                    // adds the 15-character article code and the 3-digit
                                    // presentation.
                                    pcPreCla = pcPreCla.substring(0,91)+MdShared.LPAD(pcCodArt,15)+
                                            String.format(Locale.getDefault(),"%03d",piPress);
                                }

                                // Columns 2-11 pair with columns 12-21, and a tier counts only
                                // when both values of the pair are nonzero. lnTramos is declared
                                // outside the loop, so it counts across every matching table row.
                                if ( (cursor.getFloat(2) != 0.0f) && (cursor.getFloat(12) != 0.0f) ) { lnTramos++;   }

                                if ( (cursor.getFloat(3) != 0.0f) && (cursor.getFloat(13) != 0.0f) ) { lnTramos++;   }

                                if ( (cursor.getFloat(4) != 0.0f) && (cursor.getFloat(14) != 0.0f) ) { lnTramos++;   }

                                if ( (cursor.getFloat( 5) != 0.0f) && (cursor.getFloat(15) != 0.0f) ) { lnTramos++;   }

                                if ( (cursor.getFloat(6) != 0.0f) && (cursor.getFloat(16) != 0.0f) ) { lnTramos++;  }

                                if ( (cursor.getFloat(7) != 0.0f) && (cursor.getFloat(17) != 0.0f) ) { lnTramos++; }

                                if ( (cursor.getFloat(8) != 0.0f) && (cursor.getFloat(18) != 0.0f) ) { lnTramos++; }

                                if ( (cursor.getFloat(9) != 0.0f) && (cursor.getFloat(19) != 0.0f) ) { lnTramos++; }

                                if ( (cursor.getFloat(10) != 0.0f) && (cursor.getFloat(20) != 0.0f) ) { lnTramos++; }

                                if ( (cursor.getFloat(11) != 0.0f) && (cursor.getFloat(21) != 0.0f) ) { lnTramos++; }

                                //Si solo hay un tramo me lo guardo para mostrarlo
                                if (lnTramos == 1) {
                                    pdPreVal = cursor.getFloat(2);
                                    pdPrePor = cursor.getFloat(12);
                                }
                                //Si no se ha entrado en ninguno de los tramos
                                if (lnTramos == 0)  {  cSql = "";    }
                            } while (cursor.moveToNext());
                        }

                        cursor.close();
                        break;

                    case 8: //Promocion 8, descuento en importe
                        pdPreVal = oPromExt.getVal();
                        break;

                    case 9: //Promocion 9, condicion por cantidad ver tabla de descuento
                        pdPreVal = oPromExt.getVal();
                        break;
                }

                // Table type 9 becomes type 10 when any OfertasTab row for the table number has
                // "1" in column 22. The table number is the promotion value cast to int, so 12.0
                // becomes "012".
                if (piPreTip == 9) {

                    cSql =  "SELECT * FROM OfertasTab WHERE OfertasTab.fiOfeBNum = "+
                            String.format(Locale.getDefault(),"%03d", (int) oPromExt.getVal());
                    cursor= db.rawQuery(cSql, null);

                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getString(22).trim().equals("1")) {  piPreTip = 10;  }
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }

                // Appended to whatever pcPreDes already holds. Each call adds a 30-character title
                // and a 30-character date range, then three 40-character lines from the switch
                // below.
                pcPreDes = pcPreDes + MdShared.RPAD(oPromExt.getDesc(),30);

                if (oPromExt.getSiFec().trim().equals("1")) {
                    String lcFecha1 = oPromExt.getDeFec();
                    // Promotion dates are stored as yyyymmdd and shown as dd/mm/yyyy. cFecha is
                    // free to reuse here because the query no longer needs it.
                    cFecha  = lcFecha1.substring(6,8)+"/"+lcFecha1.substring(4,6)+"/"+lcFecha1.substring(0,4);
                    String lcFecha2 = oPromExt.getHaFec();
                    lcFecha2 = lcFecha2.substring(6,8)+"/"+lcFecha2.substring(4,6)+"/"+lcFecha2.substring(0,4);

                    pcPreDes = pcPreDes + MdShared.RPAD(cFecha+"-"+lcFecha2,30);
                }
                else {  pcPreDes = pcPreDes + MdShared.RPAD("",30); }

                // Every branch appends exactly three 40-character fields, so readers of pcPreDes
                // can slice it at fixed positions.
                switch(piPreTip) {
                    case 2:
                        pcPreDes = pcPreDes + MdShared.RPAD("Promocion A x B ",40);
                        pcPreDes = pcPreDes + MdShared.RPAD( MdShared.fFormataVer(pdPreVal,oGeneral.getDeciCan()).trim()
                                +" x "+
                                MdShared.fFormataVer(pdPrePor,oGeneral.getDeciCan()).trim(), 40);
                        pcPreDes = pcPreDes + MdShared.RPAD("",40);
                        break;

                    case 3:
                        pcPreDes = pcPreDes + MdShared.RPAD("Obsequio de articulo ("+
                                                                oPromExt.getObs().trim()+"/"+
                                                                String.format(Locale.getDefault(),"%03d",oPromExt.getPres())+")",40);

                        cSql = "SELECT fcArtDes FROM Articulos WHERE Articulos.fcArtCodigo = ?"+
                                " AND Articulos.fiArtPrese = "+String.format(Locale.getDefault(),"%03d",oPromExt.getObsPres());

                        String cDesArt = "";
                        cursor = db.rawQuery(cSql, new String[] { oPromExt.getObs() });

                        if (cursor.moveToFirst()) {
                            // If several articles match, the last row's description is used.
                            do { cDesArt = cursor.getString(0); } while (cursor.moveToNext());
                        }

                        cursor.close();

                        pcPreDes = pcPreDes + MdShared.RPAD( cDesArt,40);
                        pcPreDes = pcPreDes + MdShared.RPAD( MdShared.fFormataVer(pdPreVal,oGeneral.getDeciCan())+
                                " x "+MdShared.fFormataVer(pdPrePor,oGeneral.getDeciCan()),40);
                        break;

                    case 4:
                        pcPreDes = pcPreDes + MdShared.RPAD("Descuento en %",40);
                        // Percentages and table numbers use 2 decimals. Quantities use getDeciCan
                        // and amounts use getDeciPre.
                        pcPreDes = pcPreDes + MdShared.RPAD(MdShared.fFormataVer(pdPreVal,2).trim(),40);
                        pcPreDes = pcPreDes + MdShared.RPAD("",40);
                        break;

                    case 7:
                        pcPreDes = pcPreDes + MdShared.RPAD("Promocion en cantidad segun Tabla",40);
                        if (pdPreVal != 0 && pdPrePor != 0) {
                            pcPreDes = pcPreDes + MdShared.RPAD(MdShared.fFormataVer(pdPreVal,oGeneral.getDeciCan()).trim()+"+"+
                                    MdShared.fFormataVer(pdPrePor,oGeneral.getDeciCan()).trim(),40);
                        } else { pcPreDes = pcPreDes + MdShared.RPAD("PROM. A + B",40); }

                        pcPreDes = pcPreDes + MdShared.RPAD("",40);
                        break;

                    case 8:
                        pcPreDes = pcPreDes + MdShared.RPAD("Descuento en Importe",40);
                        pcPreDes = pcPreDes + MdShared.RPAD(MdShared.fFormataVer(pdPreVal,oGeneral.getDeciPre()).trim(),40);
                        pcPreDes = pcPreDes + MdShared.RPAD("",40);
                        break;

                    case 9:
                        pcPreDes = pcPreDes + MdShared.RPAD("Condicion x Cantidad",40);
                        pcPreDes = pcPreDes + MdShared.RPAD("Tabla a aplicar ("+
                                MdShared.fFormataVer(pdPreVal,2).trim()+")",40);
                        pcPreDes = pcPreDes + MdShared.RPAD("",40);
                        break;

                    case 10:
                        pcPreDes = pcPreDes + MdShared.RPAD("Condicion x Cantidad",40);
                        pcPreDes = pcPreDes + MdShared.RPAD("Tabla a aplicar ("+
                                MdShared.fFormataVer(pdPreVal,2).trim()+")",40);
                        pcPreDes = pcPreDes + MdShared.RPAD("",40);
                        break;
                }
            }

        }catch (Exception e) {
            // Any failure, including a null bean or a short date, ends up here. Fields already
            // assigned before the failure keep their values.
            plYabtnTrz = false;
            AvisoYN("ERROR (LeeCondionesPRE)",e.getMessage(),getActivity());
        }
    }
}
