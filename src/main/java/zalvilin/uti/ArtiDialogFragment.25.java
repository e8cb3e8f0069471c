package zalvilin.uti;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import androidx.fragment.app.DialogFragment;
import java.util.Locale;
import zalvilin.bbdd.GestorOfertas;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.Ofertas;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;

/**
 * Holds the article, client and order used to look up the applicable offer, and receives
 * submissions from DialogoTRZ, DialogoTexto, DialogoEAN and DialogoPrevi.
 */
public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {


    public Cliente oCliente;
    public PedidosCab oPedidosCab;
    public Articulo oArticulo;
    public General oGeneral;
    public SQLiteDatabase db;
    public String pcCodArt;
    /**
     * The meaning of pdOfVal and pdOfPor depends on piOfTip: a price, a quantity, a percentage or
     * a tariff number.
     */
    private float pdOfVal,pdOfPor; 
    private  int piOfTip, 
            piOfApl   ;
    /**
     * Presentation code; 0 also admits article offers stored with presentation 0.
     */
    public int piPress;
    private String pcCECla  = "", 
                   pcOfCla = "", 
                   pcOfDes = "",
                   pcKeyOTab = ""; 
    private CheckBox chkCoe;
    private Ofertas oOferta ;
    public GestorOfertas gestorOFERTA;
    public  boolean plYabtnTrz=false; 
    /**
     * Base price used instead of the tariff when pcCECla is set and chkCoe is checked.
     */
    private float pdCoePreAJU; 

    public interface onSubmitListener {
        void setOnSubmitListener(String valor, PedidosLin linea, boolean estado, boolean otroEstado);
    }

    // Busca la oferta de mayor prioridad para el articulo y el cliente actuales
    // y compone su clave, sus valores y su descripcion
    private void LeeCondicionesOFE(){

        // divisiones, familias, etc viene con ceros por delante

        String lcCliente = oPedidosCab.getCliente(),
               lcTipolo  = MdShared.LPAD( oPedidosCab.getFacTipologia(), 3), 
               lcFec     = oPedidosCab.getFecha().substring(6,10)+ 
                           oPedidosCab.getFecha().substring(3,5)+ 
                           oPedidosCab.getFecha().substring(0,2);
        // This is the base tariff price for the client's tariff 1 to 6; any other tariff leaves 0,
        // which then feeds the percentage calculation.
        float     pdTar=0;

        switch (oCliente.getTarifa()) {
            case 1: pdTar = oArticulo.getTar1(); 
                break;
            case 2: pdTar = oArticulo.getTar2();
                break;
            case 3: pdTar = oArticulo.getTar3();
                break;
            case 4: pdTar = oArticulo.getTar4();
                break;
            case 5: pdTar = oArticulo.getTar5();
                break;
            case 6: pdTar = oArticulo.getTar6();
                break;
        }
        // When pcCECla is not blank and chkCoe is checked, pdCoePreAJU replaces the tariff price
        // as the base.
        if (!pcCECla.trim().equals("") && chkCoe.isChecked() ) {
             pdTar=pdCoePreAJU ;
        }

        try {

            String lcSQL, lcFld, lcSQLE ;
            Cursor DBCursor5;
            Reabre();
            // TmpDto is emptied first so that the percentage calculation sees only the lines
            // inserted during this call.
            db.execSQL("DELETE FROM TmpDto");
            AceraOfertas();

            // Each dimension in an offer is 0 or blank, which admits any value, or else must equal
            // the article, client or order value. A blank article code (15 spaces) fits any
            // article. A specific code with presentation 0 fits only when piPress is 0; otherwise
            // the presentation must equal piPress or be 1000. The client part works the same way
            // with 10 spaces, and its DE must equal the order DE or be 1000. Dates are checked
            // only when fcOfeFecha is '1'. lcFec reorders a dd?mm?yyyy order date into yyyymmdd,
            // so the plain string comparison follows calendar order.
            lcSQL =   "(Ofertas.fcOfeFecha = '0' OR (Ofertas.fcOfeFecha = '1' AND " +
                               "Ofertas.fOfeDeFec <= '" + lcFec  + "'" +
                               "                        AND Ofertas.fOfeHaFec >= '" + lcFec  + "'" +
                               ")" + 
                       ") AND " +   
                       "(Ofertas.fcOfeArt = '               ' OR " + 
                       "(Ofertas.fcOfeArt = '" + MdShared.LPAD(pcCodArt, 15) + "' AND " +
                       "Ofertas.fiOfePres = 0 AND " + 
                       piPress + " = 0" +
                       ") OR " +
                       "(Ofertas.fcOfeArt  = '" + MdShared.LPAD(pcCodArt, 15) + "' AND " +
                       "(Ofertas.fiOfePres = " + String.format(Locale.getDefault(), "%03d", piPress ) + " OR " +
                       "Ofertas.fiOfePres = " + 1000 + " ) )" +
                       "   ) AND " + 
                       "( Ofertas.fiOfeDiv = 0 OR Ofertas.fiOfeDiv = " + String.format(Locale.getDefault(), "%3d", oArticulo.getDiv() ) +
                       ") AND " +
                       "( Ofertas.fiOfeFam = 0 OR ( Ofertas.fiOfeFam = " + String.format(Locale.getDefault(), "%4d", oArticulo.getfam() ) +
                       " AND Ofertas.fiOfeSub = 0 ) OR ( Ofertas.fiOfeFam = " + String.format(Locale.getDefault(), "%4d", oArticulo.getfam() ) +
                       " AND Ofertas.fiOfeSub = " + String.format(Locale.getDefault(), "%3d", oArticulo.getSubf() ) +
                       ") ) AND " +
                       "( Ofertas.fiOfeGru = 0 OR Ofertas.fiOfeGru = " + String.format(Locale.getDefault(), "%3d", oArticulo.getGru() ) +
                       ")  AND " +
                       "( Ofertas.fiOfeMar = 0 OR Ofertas.fiOfeMar = " + String.format(Locale.getDefault(), "%3d", oArticulo.getMar() ) +
                       ") AND " +
                       "( Ofertas.fcOfeCli = '          '  OR ( Ofertas.fcOfeCli = '" + lcCliente + "'" +
                       " AND  ( Ofertas.fiOfeDE = " + String.format(Locale.getDefault(), "%04d", oPedidosCab.getDE() ) +   
                       " OR Ofertas.fiOfeDE = 1000 ) ) ) AND " +
                       "( Ofertas.fiOfeZon = 0 OR Ofertas.fiOfeZon = " + String.format(Locale.getDefault(), "%3d", oCliente.getZona() ) +   
                       ") AND " +
                       "( Ofertas.fiOfeCanal = 0 OR Ofertas.fiOfeCanal = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getCanal() ) +  
                      ") AND " +
                       "( Ofertas.fiOfeEstab = 0 OR Ofertas.fiOfeEstab = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getEstab() ) +  
                       ") AND " +
                       "( Ofertas.fiOfeRutRep = 0 OR Ofertas.fiOfeRutRep = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getRutRepa() )  +  
                       ") AND " +
                       "( Ofertas.fiOfeAge = 0 OR Ofertas.fiOfeAge = " + String.format(Locale.getDefault(), "%3d", oGeneral.getAge() ) + 
                       ") AND " +
                       "( Ofertas.fiOfeRutMov = 0 OR Ofertas.fiOfeRutMov = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getRutMov())  + 
                       ") AND " +
                       "( Ofertas.fiOfeAgencia = 0 OR Ofertas.fiOfeAgencia = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getAgencia() ) + 
                       ") AND " +
                       "( trim(Ofertas.fcOfeTipolo) = '' OR trim(Ofertas.fcOfeTipolo) = '" + lcTipolo.trim() + "') AND " +
                       "( Ofertas.fiOfeFide = 0 OR Ofertas.fiOfeFide = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getFide() ) + 
                       ") AND " +
                       "( Ofertas.fiOfeVendedor = 0 OR Ofertas.fiOfeVendedor = " + String.format(Locale.getDefault(), "%3d", oPedidosCab.getVen() ) + 
                       ") AND " +
                       "( Ofertas.fiOfeSecc = 0 OR Ofertas.fiOfeSecc = " + String.format(Locale.getDefault(), "%3d", oArticulo.getSecc() ) + 
                       ") AND " +
                       "( Ofertas.fiOfeFab = 0 OR Ofertas.fiOfeFab = " + String.format(Locale.getDefault(), "%3d", oArticulo.getFab() ) + 
                       ")";
                lcSQLE = "SELECT * FROM Ofertas WHERE " + lcSQL;

                DBCursor5= db.rawQuery(lcSQLE,null);
                // lnCan keeps the last percentage inserted and is shown in the type 4 description.
                float lnCan = 0;
                int lnPrio=999999 ;
                String lcOfeId = "";
                int lnOfApl= 0;  
                Cursor DBCursorOfTC;
                if (DBCursor5.moveToFirst()) {
                    do {
                        // Fixed-width key of the offer row, 85 characters: article 15, DE 4,
                        // division 3, family 4, subfamily 3, then group, brand, manufacturer and
                        // section at 3 each, client 10, column 11 at 4, seven 3-character fields,
                        // tipology 3, fide 3 and seller 3. The substring offsets used after the
                        // loop depend on these widths and on this order.
                        lcFld =
                           MdShared.LPAD(DBCursor5.getString(1),15)     + // cod articulo        
                                  String.format(Locale.getDefault(), "%04d",  DBCursor5.getInt(2) ) + // DE           
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(3) ) + // Division     
                                  String.format(Locale.getDefault(), "%04d",  DBCursor5.getInt(4) ) + // Familia      
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(5) ) + // subfamilia   
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(6) ) + // Grupo        
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(7) ) + // marca        
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(8) ) + // fabricantes  
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(9) ) + // seccion      
                        MdShared.LPAD(DBCursor5.getString(10),10) + // cliente      
                                  String.format(Locale.getDefault(), "%04d",  DBCursor5.getInt(11) ) + // prioridad    
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(12) ) + // zona         
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(13) ) + // canal        
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(14) ) + // estab        
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(15) ) + // rutrepa      
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(16) ) + // rutmov       
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(17) ) + // age          
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(18) ) + // agencia      
                        MdShared.RPAD(DBCursor5.getString(47),3)    + // tipologia  
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(48) ) + // fide         
                                  String.format(Locale.getDefault(), "%03d",  DBCursor5.getInt(49) ) ;  // vendedor     


                        // A row is skipped when OfertasExc holds its key prefixed with "C" for
                        // this client and DE. It is also skipped when the key is prefixed with "A"
                        // for this article and presentation. Only rows that pass both checks
                        // compete on priority.
                        lcSQL = "SELECT fcOfeExcClave FROM OfertasExc WHERE OfertasExc.fcOfeExcClave = 'C" + lcFld + "' AND " +
                                "OfertasExc.fcOfeExcCodigo = '" + MdShared.LPAD(lcCliente, 15) + "' AND " +
                                "OfertasExc.fiOfeExcDE = " + String.format(Locale.getDefault(), "%3d",  oPedidosCab.getDE() ) ;
                        // A result of 0 from ExecuteScalar lets the row through to the article
                        // check.
                        if (ExecuteScalar(lcSQL) == 0) {
                            lcSQL = "SELECT fcOfeExcClave FROM OfertasExc WHERE OfertasExc.fcOfeExcClave = 'A" + lcFld + "' AND " +
                                    "OfertasExc.fcOfeExcCodigo = '" + MdShared.LPAD(pcCodArt, 15) + "' AND " +
                                    "OfertasExc.fiOfeExcDE = " + String.format(Locale.getDefault(), "%3d", piPress ) ;

                            if (ExecuteScalar(lcSQL)== 0) {
                                // The row with the lowest value in column 20 wins. The comparison
                                // is strict, so on a tie the first row in cursor order stays. A
                                // row whose value is 999999 or more never wins.
                                if  (DBCursor5.getInt(20) < lnPrio)  {
                                    lnPrio=DBCursor5.getInt(20);
                                    // The same 85 characters as lcFld plus the OFID as 6 digits,
                                    // 91 in all. For example, the client sits at offsets 41 to 51
                                    // and the OFID at 85 to 91. Any change of width here must be
                                    // matched in the parsing after the loop.
                                    lcOfeId =
                                    MdShared.LPAD(DBCursor5.getString(1), 15)   + // cod articulo        
                                    String.format(Locale.getDefault(), "%04d", DBCursor5.getInt(2) ) + // DE           
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(3) ) + // Division     
                                    String.format(Locale.getDefault(), "%04d", DBCursor5.getInt(4) ) + // Familia      
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(5) ) + // subfamilia   
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(6) ) + // Grupo        
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(7) ) + // marca        
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(8) ) + // fabricantes  
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(9) ) + // seccion      
                                    MdShared.LPAD(DBCursor5.getString(10), 10) + // cliente      
                                    String.format(Locale.getDefault(), "%04d", DBCursor5.getInt(11) ) + // prioridad    
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(12) ) + // zona         
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(13) ) + // canal        
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(14) ) + // estab        
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(15) ) + // rutrepa      
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(16) ) + // rutmov       
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(17) ) + // age          
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(18) ) + // agencia      
                                    MdShared.RPAD(DBCursor5.getString(47), 3) + // tipologia  
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(48) ) + // fide         
                                    String.format(Locale.getDefault(), "%03d", DBCursor5.getInt(49) ) + // vendedor     
                                    String.format(Locale.getDefault(), "%06d", DBCursor5.getInt(0) ) ;  // OFID       
                                    lnOfApl=DBCursor5.getInt(19);

                                    // When the fifth character of getPlus() is "1", TmpDto is
                                    // emptied before each insert. It then holds only the line of
                                    // the last winning row.
                                    if   (lnOfApl == 4 && oGeneral.getPlus().substring(4,5).equals("1")){
                                        
                                        db.execSQL ("DELETE FROM TmpDto");

                                        // lnCan is the offer's percentage for the client's tariff,
                                        // taken from columns 29 to 34. Tariffs outside 1 to 6 give
                                        // 0.
                                        switch (oCliente.getTarifa()){
                                            case 1: lnCan = DBCursor5.getFloat(29);
                                                break;
                                            case 2: lnCan = DBCursor5.getFloat(30);
                                                break;
                                            case 3: lnCan = DBCursor5.getFloat(31);
                                                break;
                                            case 4: lnCan = DBCursor5.getFloat(32);
                                                break;
                                            case 5: lnCan = DBCursor5.getFloat(33);
                                                break;
                                            case 6: lnCan = DBCursor5.getFloat(34);
                                                break;
                                            default: lnCan = 0;
                                                break;
                                            }
                                         // Each TmpDto line holds the OFID as order, lnCan as
                                         // percentage, and the single-digit values of columns 46,
                                         // 35 and 45, which the percentage calculation reads back.
                                         db.execSQL("INSERT INTO TmpDto(tmpiOrd, tmpdDto, tmpiCas, tmpiRed, tmpiApl) VALUES " +
                                                    "(" + String.format(Locale.getDefault(), "%06d", DBCursor5.getInt(0) ) + "," +
                                                    String.valueOf(lnCan) + "," +
                                                    String.format(Locale.getDefault(), "%01d", DBCursor5.getInt(46) ) + "," +
                                                    String.format(Locale.getDefault(), "%01d", DBCursor5.getInt(35) ) + "," +
                                                    String.format(Locale.getDefault(), "%01d", DBCursor5.getInt(45) ) + ")");

                                    }
                                }
                                // lnOfApl changes only when a row wins, so this test uses the
                                // application code of the best row found so far, not that of the
                                // current row. While that code is 4 and the fifth character of
                                // getPlus() is not "1", every row that passes the exclusions adds
                                // its own TmpDto line, the winning row included.
                                if   (lnOfApl == 4 && ! oGeneral.getPlus().substring(4,5).equals("1")) {
                                    switch (oCliente.getTarifa()){
                                        case 1: lnCan = DBCursor5.getFloat(29);
                                            break;
                                        case 2: lnCan = DBCursor5.getFloat(30);
                                            break;
                                        case 3: lnCan = DBCursor5.getFloat(31);
                                            break;
                                        case 4: lnCan = DBCursor5.getFloat(32);
                                            break;
                                        case 5: lnCan = DBCursor5.getFloat(33);
                                            break;
                                        case 6: lnCan = DBCursor5.getFloat(34);
                                            break;
                                        default: lnCan = 0;
                                            break;
                                        }
                                     db.execSQL("INSERT INTO TmpDto(tmpiOrd, tmpdDto, tmpiCas, tmpiRed, tmpiApl) VALUES " +
                                                "(" + String.format(Locale.getDefault(), "%06d", DBCursor5.getInt(0) ) + "," +
                                                String.valueOf(lnCan) + "," +
                                                String.format(Locale.getDefault(), "%01d", DBCursor5.getInt(46) ) + "," +
                                                String.format(Locale.getDefault(), "%01d", DBCursor5.getInt(35) ) + "," +
                                                String.format(Locale.getDefault(), "%01d", DBCursor5.getInt(45) ) + ")");
                                }
                            }
                        }
                    } while(DBCursor5.moveToNext());
                }
                DBCursor5.close();

                // When no row passed, lcOfeId stays blank and none of the offer fields are
                // changed.
                if (!lcOfeId.trim().equals("")) {
                    String lcCodArt =lcOfeId.substring(0, 15);
                    // A blank article code becomes 15 spaces, and a code starting with a non-blank
                    // is trimmed. A code starting with spaces, as LPAD produces, is kept padded.
                    // The client and tipology below follow the same rule with 10 and 3 characters.
                    if (lcCodArt.trim().equals(""))    { lcCodArt =                               "               " ;                                                      } else { if (!(lcCodArt.substring(0,1).trim().equals("")))  {lcCodArt =                                lcCodArt.trim()   ;  } }
                    String lcDE   =lcOfeId.substring(15,19);
                    String lcDiv  =lcOfeId.substring(19,22);
                    String lcFam  =lcOfeId.substring(22,26);
                    String lcSubF =lcOfeId.substring(26,29);
                    String lcGru  =lcOfeId.substring(29,32);
                    String lcMar  =lcOfeId.substring(32,35);
                    String lcFab  =lcOfeId.substring(35,38);
                    String lcSecc =lcOfeId.substring(38,41);
                    String pcCLI  = lcOfeId.substring(41,51);
                    if (pcCLI.trim().equals(""))      { pcCLI = "          ";                    } else { if (!(pcCLI.substring(0,1).trim().equals("")))   {pcCLI =        pcCLI.trim();  } }
                    String lcPrio =lcOfeId.substring(51,55) ;
                    String lcZona =lcOfeId.substring(55,58);
                    String lcCC   =lcOfeId.substring(58,61);
                    String lcEST  =lcOfeId.substring(61,64);
                    String lcRP   =lcOfeId.substring(64,67);
                    String lcRM   =lcOfeId.substring(67,70);
                    String lcAG   =lcOfeId.substring(70,73);
                    String lcAGEN =lcOfeId.substring(73,76);
                    String pcTlg  =lcOfeId.substring(76,79);
                    if (pcTlg.trim().equals(""))      { pcTlg =       "   ";                    } else { if (!(pcTlg.substring(0,1).trim().equals("")))   {pcTlg =        pcTlg.trim() ;  } }
                    String lcFide  =lcOfeId.substring(79,82);
                    String lcVen   =lcOfeId.substring(82,85);
                    // Every numeric field is parsed back from its fixed-width slice, and the OFID
                    // from the 6 digits at 85 to 91.
                    oOferta =  gestorOFERTA.LeeOferta(
                            StringToInteger(lcOfeId.substring(85,91)) , lcCodArt ,  StringToInteger (lcDE), StringToInteger (lcDiv),StringToInteger (lcFam), 
                            StringToInteger (lcSubF), StringToInteger (lcGru),  StringToInteger (lcMar),  StringToInteger (lcFab),
                            StringToInteger (lcSecc), pcCLI, StringToInteger (lcPrio), StringToInteger (lcZona), StringToInteger (lcCC), StringToInteger (lcEST), StringToInteger (lcRP),
                            StringToInteger (lcRM), StringToInteger (lcAG), StringToInteger (lcAGEN), pcTlg, StringToInteger (lcFide), StringToInteger (lcVen));

                    if (oOferta!= null) {
                        // hay oferta


                        pdOfVal = 0;
                        pdOfPor = 0;
                        piOfTip = oOferta.getTipo();
                        piOfApl = oOferta.getApli();
                        // pcOfCla starts as the 91-character offer key.
                        pcOfCla = lcOfeId; // clave de la oferta
                        // Articulo unico
                        if  (oOferta.getUnico().trim().equals("1")) {
                            // Unique-article offers append the article code and others append 15
                            // spaces, so a set key is always 106 characters.
                            pcOfCla = pcOfCla + MdShared.LPAD(pcCodArt,15) ;
                        } else {
                            pcOfCla = pcOfCla +  "               ";
                        }


                        // For types 1 and 8, the offer price is chosen by the client's tariff;
                        // tariffs outside 1 to 6 leave 0.
                        switch (piOfTip) {
                            case 1 :
                                    switch (oCliente.getTarifa()) {

                                        case 1 : pdOfVal = oOferta.getPre1();
                                            break;
                                        case 2 : pdOfVal = oOferta.getPre2();
                                            break;
                                        case 3 : pdOfVal = oOferta.getPre3();
                                            break;
                                        case 4 : pdOfVal = oOferta.getPre4();
                                            break;
                                        case 5 : pdOfVal = oOferta.getPre5();
                                            break;
                                        case 6 : pdOfVal = oOferta.getPre6();
                                            break;
                                    }                             

                                break;
                            case 6 :
                                    switch (oOferta.getTari() ) {

                                        case 1 : pdOfVal = oArticulo.getTar1();
                                            break;
                                        case 2 : pdOfVal = oArticulo.getTar2();
                                            break;
                                        case 3 : pdOfVal = oArticulo.getTar3();
                                            break;
                                        case 4 : pdOfVal = oArticulo.getTar4();
                                            break;
                                        case 5 : pdOfVal = oArticulo.getTar5();
                                            break;
                                        case 6 : pdOfVal = oArticulo.getTar6();
                                            break;
                                    }
                                // For type 6, pdOfPor holds the tariff number 1 to 6, not a
                                // percentage, so the description prints it with no decimals. A
                                // tariff outside 1 to 6 leaves pdOfVal at 0.
                                this.pdOfPor = oOferta.getTari(); 

                            break;
                            case 8 : 
                                    switch (oCliente.getTarifa()) {

                                        case 1 : pdOfVal = oOferta.getPre1();
                                            break;
                                        case 2 : pdOfVal = oOferta.getPre2();
                                            break;
                                        case 3 : pdOfVal = oOferta.getPre3();
                                            break;
                                        case 4 : pdOfVal = oOferta.getPre4();
                                            break;
                                        case 5 : pdOfVal = oOferta.getPre5();
                                            break;
                                        case 6 : pdOfVal = oOferta.getPre6();
                                            break;
                                    }
                                
                            break;
                            // Types 2, 3 and 5 put the quantity in pdOfVal and the additional
                            // figure in pdOfPor.
                            case 3 : pdOfVal = oOferta.getCan();  
                                     pdOfPor = oOferta.getAdi();
                            break;
                            case 5 : pdOfVal = oOferta.getCan();  
                                     pdOfPor = oOferta.getAdi();
                            break;
                            case 2 : pdOfVal = oOferta.getCan();  
                                     pdOfPor = oOferta.getAdi();
                            break;
                            case 11 : pdOfVal = oOferta.getDto1();  
                            break;
                            case 9 : 
                                
                                this.pdOfPor = oOferta.getTari();
                                    // Type 9 needs a table number in getTari(). A value of 0
                                    // clears the key, and the offer is then reset to none further
                                    // down.
                                    if ( this.pdOfPor  == 0) {
                                    pcOfCla = "";
                                    }
                                
                            break;
                            case 4 :

                                    float ldPCor, lnGanP, lnGanA, lnDto;
                                    Cursor DBCur11;
                                    // ldPCor is the running price. It starts from the tariff
                                    // rounded to getDeciPre() decimals, and each TmpDto line
                                    // lowers it in tmpiOrd order.
                                    ldPCor = MdShared.Redondea( pdTar,  oGeneral.getDeciPre());
                                    lnGanP = 0;
                                    lnGanA = 0;

                                    lcSQL = "SELECT * FROM TmpDto ORDER BY tmpiOrd" ;
                                    DBCur11= db.rawQuery(lcSQL,null);
                                    if (DBCur11.moveToFirst())
                                    do {
                                            // When column 2 is 1, the percentage applies to the
                                            // unrounded base tariff; otherwise it applies to the
                                            // running price, so discounts compound. Example with a
                                            // tariff of 10.00 and two 10% lines: compounded, the
                                            // price goes 10.00, 9.00, 8.10. With both lines on the
                                            // base it goes straight to 8.00.
                                            if   (DBCur11.getInt(2) ==1) {
                                                lnDto = pdTar *  DBCur11.getFloat(1) /100;
                                            } else {
                                                lnDto = ldPCor * DBCur11.getFloat(1) /100;
                                            }
                                            // When column 4 is 2, the discount is recomputed so
                                            // that the new running price is rounded to
                                            // getDeciPre() minus column 3 decimals. Such lines
                                            // then count towards lnGanA.
                                            if ( DBCur11.getInt(4) == 2  ){
                                                lnDto =ldPCor - MdShared.Redondea( ldPCor - lnDto,  oGeneral.getDeciPre() - DBCur11.getInt(3));


                                            }
                                            ldPCor   = ldPCor - lnDto;
                                            // Lines with column 4 equal to 1 add to lnGanP; all
                                            // other lines add to lnGanA.
                                            if ( DBCur11.getInt(4) ==   1 ){
                                                lnGanP = lnGanP + lnDto;
                                            } else {
                                                lnGanA = lnGanA + lnDto;
                                            }
                                    } while(DBCur11.moveToNext());
                                    DBCur11.close();
                                    // lnGanA lowers the offer price, and lnGanP becomes a
                                    // percentage of that price. Example: a tariff of 10.00 with
                                    // 1.00 in lnGanA and 0.90 in lnGanP gives pdOfVal 9.00 and
                                    // pdOfPor 10. With no TmpDto lines, pdOfVal equals pdTar and
                                    // pdOfPor stays 0. A price of 0 also leaves pdOfPor at 0.
                                    pdOfVal = pdTar - lnGanA;
                                    if (pdOfVal != 0 ) {
                                        pdOfPor = lnGanP* 100 / pdOfVal ;
                                    }
                                    
                            break;
                            case 7 :
                                    // The table key is the first 85 characters of the offer key,
                                    // without the OFID, padded with 35 spaces to 120 characters.
                                    String lcKeyTab = lcOfeId.substring(0,85) ;
                                    lcKeyTab = lcKeyTab + MdShared.Repite(" ",35); 
                                    // This depends on the seventh character of getPlus(). Only the
                                    // first 15 characters, the article code, pass through RPAD.
                                    if (oGeneral.getPlus().substring(6,7).equals("1")) {
                                        lcKeyTab = MdShared.RPAD(lcKeyTab.substring(0,15),15) +  lcKeyTab.substring(15,lcKeyTab.length() );    
                                    }
                                    lcSQL =     "SELECT * FROM OfeTabProCan WHERE " +
                                            "OfeTabProCan.fcOfeTClave = ' " + lcKeyTab + "'";

                                    DBCur11 = db.rawQuery(lcSQL,null);
                                   // lnSal is declared outside the loop, so it counts across all
                                   // table rows. It adds one for each of the ten column pairs (2
                                   // to 11 with 12 to 21) where both values are non-zero.
                                   int lnSal=0; 
                                    if  (DBCur11.moveToFirst()) {
                                        do {

                                            // pcKeyOTab is set only when at least one table row
                                            // exists.
                                            pcKeyOTab = lcKeyTab ;
                                            if (DBCur11.getString(22).trim().equals("1"))   {
                                                lcOfeId  = lcOfeId.substring(0,91) +
                                                        MdShared.LPAD(pcCodArt,15)   ;
                                            }
                                            if ( DBCur11.getFloat(2)  != 0  ) {
                                                if (DBCur11.getFloat(12) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(3) != 0 ) {
                                                if (DBCur11.getFloat(13) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(4) != 0 ) {
                                                if (DBCur11.getFloat(14) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(5) != 0 ) {
                                                if (DBCur11.getFloat(15) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(6) != 0 ) {
                                                if (DBCur11.getFloat(16) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(7) != 0 ) {
                                                if (DBCur11.getFloat(17) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(8) != 0 ) {
                                                if (DBCur11.getFloat(18) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(9) != 0 ) {
                                                if (DBCur11.getFloat(19) != 0 ) {
                                                    lnSal++;
                                                }
                                            }
                                            if  (DBCur11.getFloat(10) != 0) {
                                                if (DBCur11.getFloat(20) != 0 ) {
                                                    lnSal++;
                                                }

                                            }  
                                            if  (DBCur11.getFloat(11) != 0) {
                                                if (DBCur11.getFloat(21) != 0) {
                                                    lnSal++;
                                                }
                                            } 
                                            // Only when exactly one pair is counted in total are
                                            // the value and percentage taken, and they always come
                                            // from columns 2 and 12. When no pair is counted,
                                            // lcOfeId is cleared.
                                            if (lnSal==1){
                                                pdOfVal = DBCur11.getFloat(2);
                                                pdOfPor  = DBCur11.getFloat(12);
                                            }
                                            if ( lnSal ==0 ){
                                                lcOfeId = "";
                                            }
                                        } while (DBCur11.moveToNext());
                                    }
                                    DBCur11.close();
                            break;                                   
                        }


                        // -------------------------------------------------------------------------------------
                        // CARACTERIZACION OFERTA
                        // -------------------------------------------------------------------------------------

                        if (!pcOfCla.trim().equals("")) {
                            // For type 9, the OfertasTab rows numbered by the offer's tariff are
                            // scanned. Any row whose column 22 is "1" turns the type into 10, or
                            // into 12 when that row's column 1 is 3. Later rows overwrite earlier
                            // ones, so the last such row decides piOfApl.
                            if (piOfTip ==      9 ) {
                                lcSQLE = "SELECT * FROM OfertasTab WHERE OfertasTab.fiOfeBNum = " + String.format(Locale.getDefault(), "%03d", oOferta.getTari());
                                DBCursorOfTC = db.rawQuery(lcSQLE,null);
                                if (DBCursorOfTC.moveToFirst()) {
                                    do {
                                        if (DBCursorOfTC.getString(22).trim().equals("1")) {
                                            piOfTip     = 10;
                                            piOfApl  = DBCursorOfTC.getInt(1);
                                            if  (piOfApl == 3 ) {
                                                piOfTip = 12;
                                            }
                                        }
                                    } while(DBCursorOfTC.moveToNext());
                                } 
                                DBCursorOfTC.close();
                            }
                        }
                        // Rellenamos la descripcion para la composicion previa


                        pcOfDes = pcOfDes   + MdShared.RPAD(oOferta.getDesc(),30);
                        if ( oOferta.getSiFec().trim().equals("1"))     {
                            String pcFIO = oOferta.getDeFec(), lcPFI ;
                            // Offer dates are stored as yyyymmdd and shown as dd/mm/yyyy. The
                            // range uses 21 of its 30 characters.
                            lcPFI =  pcFIO.substring(6,8) + "/" + pcFIO.substring(4,6) +  "/" + pcFIO.substring(0,4) ;
                            pcFIO = oOferta.getHaFec();
                            lcPFI = lcPFI +  "-" + pcFIO.substring(6,8)  + "/" + pcFIO.substring(4,6) +  "/" + pcFIO.substring(0,4) ;
                            pcOfDes = pcOfDes + MdShared.RPAD(lcPFI,30) ;
                        } else {
                            pcOfDes = pcOfDes + MdShared.RPAD("",30) ;
                        }




                        switch (piOfTip ) {
                           case 1: pcOfDes = pcOfDes + MdShared.RPAD("Precio fijo ",40)   ;
                                   pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(pdOfVal  , oGeneral.getDeciPre()   ).trim()  , 40)   ;   
                                   pcOfDes = pcOfDes + MdShared.RPAD("",40)   ;
                               break;
                           case 2:  pcOfDes = pcOfDes + MdShared.RPAD("Promocion A x B ",40)            ;
                                    pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(pdOfVal , oGeneral.getDeciCan()   ).trim()  + " x " + 
                                                                      MdShared.fFormataVer(pdOfPor ,oGeneral.getDeciCan()   ).trim()  , 40)   ;
                                    pcOfDes = pcOfDes + MdShared.RPAD("",40)   ;
                               break;
                           case 3 :  pcOfDes = pcOfDes + MdShared.RPAD("Obsequio de articulo " + "(" + oOferta.getObs().trim() + "/" + String.format(Locale.getDefault(), "%03d",  oOferta.getObsPres() ) + ")"  ,40) ;
                                     lcSQLE = "SELECT fcArtDes FROM Articulos WHERE Articulos.fcArtCodigo = '" + oOferta.getObs() + "' AND Articulos.fiArtPrese = " + String.format(Locale.getDefault(), "%03d",  oOferta.getObsPres() )    ;
                                     DBCursorOfTC = db.rawQuery(lcSQLE,null);
                                     lcSQLE = "" ; 
                                      if (DBCursorOfTC.moveToFirst()) {
                                          do {
                                              lcSQLE = DBCursorOfTC.getString(0);
                                          } while (DBCursorOfTC.moveToNext());
                                     } else {
                                         lcSQLE = "" ; 
                                         // An offer whose gift article is missing from Articulos
                                         // loses its key and ends up reset to no offer. With
                                         // several matches, the last description is kept.
                                         pcOfCla = "";
                                      }
                                    DBCursorOfTC.close();
                                   pcOfDes = pcOfDes + MdShared.RPAD(lcSQLE,40)             ;   
                                   pcOfDes = pcOfDes + MdShared.RPAD( MdShared.fFormataVer(pdOfVal , oGeneral.getDeciCan() ) + " x " + MdShared.fFormataVer(pdOfPor , oGeneral.getDeciCan() )          ,40)  ;  
                               break;
                           case 4:pcOfDes = pcOfDes + MdShared.RPAD("Descuento en %"  ,40)            ;
                                       if (!oGeneral.getPlus().substring(4,5).equals("1")) {
                                           // When the fifth character of getPlus() is not "1", the
                                           // figure shown is lnCan, the percentage of the last
                                           // line inserted into TmpDto, not the computed pdOfPor.
                                           pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(lnCan   , 2).trim() ,40)  ;
                                       } else {
                                           pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(pdOfPor   , 2).trim() ,40)  ;
                                       }
                                    pcOfDes = pcOfDes + MdShared.RPAD("",40)             ;

                               break;
                           case 5:pcOfDes = pcOfDes + MdShared.RPAD("Cantidad x Importe" ,40)          ;
                                    pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(pdOfVal , oGeneral.getDeciCan() ).trim() + " a " + MdShared.fFormataVer(pdOfPor , oGeneral.getDeciPre() ).trim()         ,40)  ;  
                                    pcOfDes = pcOfDes + MdShared.RPAD("",40)             ;
                               break;
                           case 6:pcOfDes = pcOfDes + MdShared.RPAD("Cambio de Tarifa",40)                       ;
                                    pcOfDes = pcOfDes + MdShared.RPAD("Tarifa (" + MdShared.fFormataVer(pdOfPor , 0).trim() + ")  " +  MdShared.fFormataVer(pdOfVal , oGeneral.getDeciPre()).trim(),40)  ;
                                    pcOfDes = pcOfDes + MdShared.RPAD("",40)                      ;
                               break;
                           case 7:pcOfDes = pcOfDes + MdShared.RPAD("Promocion en cantidad segun Tabla" ,40)          ;
                               pcOfDes = pcOfDes + MdShared.RPAD("",40)                      ;
                               pcOfDes = pcOfDes + MdShared.RPAD("",40)                      ;
                               break;
                           case 8:pcOfDes = pcOfDes + MdShared.RPAD("Descuento en Importe" ,40)               ;
                                    pcOfDes = pcOfDes + MdShared.RPAD( MdShared.fFormataVer(pdOfVal , oGeneral.getDeciPre()  ).trim()         ,40)   ;
                                    pcOfDes = pcOfDes + MdShared.RPAD("",40)                  ;
                               break;
                           case 9:pcOfDes = pcOfDes + MdShared.RPAD("Condicion x Cantidad" ,40)               ;
                                    pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer( pdOfPor ,0 ).trim()         ,40)               ;
                                    pcOfDes = pcOfDes + MdShared.RPAD("",40)   ;
                               break;
                           case 11:pcOfDes = pcOfDes + MdShared.RPAD("Descuento en 2 Unidad" ,40)             ;
                                      // piOfApl 1 shows a percentage, 2 a price and 3 a discount
                                      // amount.
                                      if ( piOfApl ==1) {
                                          pcOfDes = pcOfDes + "2a.Und." + MdShared.RPAD(MdShared.fFormataVer(pdOfVal , 2).trim() + " % Dto."   ,40)  ;                 
                                      } 
                                      if ( piOfApl ==2) {
                                      pcOfDes = pcOfDes + "2a.Und. a" + MdShared.RPAD( MdShared.fFormataVer(pdOfVal  , oGeneral.getDeciPre() ).trim()   , 40)   ;           }
                                      if ( piOfApl ==3) {
                                       pcOfDes = pcOfDes + "2a.Und." + MdShared.RPAD(MdShared.fFormataVer(pdOfVal , 2).trim() + " Imp.Dto."   ,40)  ;              }
                                       pcOfDes = pcOfDes + MdShared.RPAD("",40)             ;
                               break;
                           case 10:pcOfDes = pcOfDes + MdShared.RPAD("Condicion x Cantidad" ,40)           ;
                                       pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(pdOfPor ,0 ).trim()       ,40)     ;
                                       pcOfDes = pcOfDes + MdShared.RPAD("",40)             ;
                              break;
                           case 12: pcOfDes = pcOfDes + MdShared.RPAD("Condicion x Cantidad" ,40)           ;
                                       pcOfDes = pcOfDes + MdShared.RPAD(MdShared.fFormataVer(pdOfPor ,0  ).trim()       ,40)     ;
                                       pcOfDes = pcOfDes + MdShared.RPAD("",40)             ;
                              break;
                           default : pcOfDes = pcOfDes + MdShared.RPAD("",40)  ;
                                     pcOfDes = pcOfDes + MdShared.RPAD("",40)  ;
                                     pcOfDes = pcOfDes + MdShared.RPAD("",40)  ;
                        } 

                    }

                    // Sin oferta si el articulo no admite ofertas
                    if ( !oArticulo.getSiOfe().trim().equals("1") ) {
                        pcOfCla = "";
                    }



                    // A blank key resets type, value and application to 0.
                    if (pcOfCla.trim().equals("")) {
                        piOfTip  = 0;
                        pdOfVal = 0;
                        piOfApl = 0;
                    } 
                }

        } catch (Exception e) {
            // Any exception, including one from a short date or getPlus() string, ends the search,
            // resets plYabtnTrz and shows the message.
            plYabtnTrz=false;
            AvisoYN("ERROR (LeeCondionesOFE)", e.getMessage() , this.getActivity() );
        }
    }
    
  }
