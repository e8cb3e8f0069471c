package zalvilin.uti;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.fragment.app.DialogFragment;
import java.util.Locale;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;

/**
 * Dialog for one article line of an order; it also receives the results of the traceability, text,
 * EAN and preview dialogs.
 */
public class ArtiDialogFragment extends DialogFragment
        implements DialogoTRZ.onSubmitListener
        , DialogoTexto.onSubmitListener
        , DialogoEAN.onSubmitListener
        , DialogoPrevi.onSubmitListener {

    // Variables globales referentes a la línea de pedido

    public PedidosCab oPedidosCab;      //Objeto de cabecera del pedido
    public Articulo oArticulo;         //Objeto Artículo
    public Cliente oCliente;           //Objeto Cliente

    public String pcCodArt;             // Codigo de artículo
    public int piPress;                 // Índice de presentación

    public General oGeneral;   // Datos generales (decimales de precio, etc.)

    /**
     * Output of LeeCondiciones: 43-character line key, then the 2-digit level, then the 5-digit
     * condition number, 50 characters in all. It is emptied when no condition applies or the
     * article does not accept special conditions.
     */
    private String pcCECla = "";    // Clave de Condición especial contractual
    private int piCETip;             // Tipo condición
    private float pdCEVal;         // Valor de Condicion
    private int piCEApl;             // Aplicación de la condición
    /**
     * Text built for the chosen condition: 30 characters of table label, 30 blank, then three
     * 40-character blocks when the condition type is 1 to 4.
     */
    private String pcCoeDes = "";   // Descripción de la condición aplicada
    public boolean plYabtnTrz = false;
    public SQLiteDatabase db;
    public interface onSubmitListener {
        void setOnSubmitListener(String pcTecla, PedidosLin linea, boolean oculto, boolean todosArt);
    }

    // Condiciones contractuales de la línea de artículos
    private void LeeCondiciones(){

        // Finds the contractual condition for this line in two steps. First it picks the
        // best-priority assignment in CondiAsig that is not excluded for this client. Then it
        // picks the best-priority line in CondiLin whose period covers the order date. The results
        // go to pcCECla, piCETip, pdCEVal, piCEApl and pcCoeDes.
        String pcCliente;
        int piCDE;
        int piCZona;
        int piCCanal;
        int piCEstab;
        int piCRutaRepa;
        int piCRutaMov;
        int piCAge;
        int piCAgencia;
        int piCVen;
        String pcCTipologia;
        int piCFide;
        String pcFecha, strFecha;
        String  strSql;
        int liDato, liDato2, lhReg, liTipo, liMejorNivel, liMejorTipo, liPeriodo;
        Cursor cursor;
        String pcCliAsig, pcTipologia, pcClave;

        // Primero regugeramos los datos que necesitamos. Cabecera y artículo y cliente

        pcCliente = oPedidosCab.getCliente();  // Id del cliente
        piCDE = oPedidosCab.getDE();  // Delegación del pedido
        piCZona = oCliente.getZona();        // Zona de venta del cliente
        piCCanal = oPedidosCab.getCanal();    // Canal de cliente
        piCEstab = oPedidosCab.getEstab();    // Estab del cliente
        piCRutaRepa = oPedidosCab.getRutRepa(); // Ruta de reparto
        piCRutaMov = oPedidosCab.getRutMov();  // Ruta móvil
        piCAge = oPedidosCab.getAge();      // Agente de atención
        piCAgencia = oPedidosCab.getAgencia();  // Agencia del cliente
        piCVen = oPedidosCab.getVen();        // Vendedor
        // Padded to 3 so it matches the tipology stored in CondiAsig, which is padded the same way
        // when the exclusion key is built.
        pcCTipologia = MdShared.LPAD(oPedidosCab.getFacTipologia(), 3);  // Tipología de clientes de facturación // VAN CON LPAD!!!!!!!!!!!!!!!
        piCFide = oPedidosCab.getFide();  // Nivel de fidelización

        //*******************************************
        // Fecha para montar criterios de selección
        //*******************************************

        Reabre();

        // Fecha del pedido
        pcFecha = oPedidosCab.getFecha();
        // Expects pcFecha as DD?MM?YYYY with at least 10 characters, and rebuilds it as YYYYMMDD.
        // In that form, comparing the numbers gives calendar order, which the period checks below
        // rely on.
        strFecha = pcFecha.substring(6, 10) + pcFecha.substring(3, 5) + pcFecha.substring(0, 2);  // Fecha en formato YYYYMMDD


        //***************************************************************************
        // Montamos los criterios de selección de la fichero de cabecera de acuerdos
        //***************************************************************************

        String pcCliSel = "(CondiAsig.fiCondiNiv = 1 AND CondiAsig.fcCondiCli = '" + pcCliente + "' AND (CondiAsig.fiCondiDE = 1000 OR CondiAsig.fiCondiDE = " + piCDE + ") ) OR ";
        // The client clause above also accepts rows with delegation 1000 as well as the order's
        // own delegation. Every other level compares one field of the order or the client.
        String pcZonaSel = "(CondiAsig.fiCondiNiv = 2 AND CondiAsig.fiCondiZon = " + piCZona + ") OR ";
        String pcCanalSel = "(CondiAsig.fiCondiNiv = 3 AND CondiAsig.fiCondiCan = " + piCCanal + ") OR ";
        String pcEstabSel = "(CondiAsig.fiCondiNiv = 4 AND CondiAsig.fiCondiEstab = " + piCEstab + ") OR ";
        String pcRepartoSel = "(CondiAsig.fiCondiNiv = 5 AND CondiAsig.fiCondiRutRep = " + piCRutaRepa + ") OR ";
        String pcMovilSel = "(CondiAsig.fiCondiNiv = 6 AND CondiAsig.fiCondiRutMov = " + piCRutaMov + ") OR ";
        String pcAgeSel = "(CondiAsig.fiCondiNiv = 7 AND CondiAsig.fiCondiAge = " + piCAge + ") OR ";
        String pcAgenciaSel = "(CondiAsig.fiCondiNiv = 8 AND CondiAsig.fiCondiAgencia = " + piCAgencia + ") OR ";
        String pcTipologiaSel = "(CondiAsig.fiCondiNiv = 9 AND CondiAsig.fcCondiTipologia = '" + pcCTipologia + "') OR ";
        String pcFideSel = "(CondiAsig.fiCondiNiv = 10 AND CondiAsig.fiCondiFide = " + piCFide + ") OR ";
        String pcVendedorSel = "(CondiAsig.fiCondiNiv = 11 AND CondiAsig.fiCondiVendedor = " + piCVen + ") OR ";
        // Level 0 has no further filter, so general assignments are always candidates.
        String pcGeneralSel = "CondiAsig.fiCondiNiv = 0 ";
        String pcSql;
        String pcSqlExc;
        String pcSqlLin;
        String pcSqlSLin;
        // 0 doubles as "no condition found", so a condition numbered 0 can never be selected.
        int liAuxNum = 0; // Número de la condición en vigor
        try {
            // Montamos la sentencia select completa
            pcSql = "SELECT * FROM CondiAsig WHERE ("
                    + pcCliSel
                    + pcZonaSel
                    + pcCanalSel
                    + pcEstabSel
                    + pcRepartoSel
                    + pcMovilSel
                    + pcAgeSel
                    + pcAgenciaSel
                    + pcTipologiaSel
                    + pcFideSel
                    + pcVendedorSel
                    + pcGeneralSel + ")";

            cursor = db.rawQuery(pcSql, null);
            if (cursor.moveToFirst()){
                int mejorNivel = 999;
                do{
                    // Comprobamos la prioridad de nivel
                    liTipo = cursor.getInt(2);
                    // Type 0 (general) is ranked as 99 so that any specific level beats it. A
                    // lower number means higher priority.
                    if (liTipo == 0) {
                        liTipo = 99;
                    }

                    pcCliAsig = MdShared.LPAD(cursor.getString(3), 10);
                    pcTipologia = MdShared.LPAD(cursor.getString(12), 3);
                    // Montamos el código general que se utilizaría
                    pcClave = "               " +
                            String.format(Locale.getDefault(),"%04d", 0) +
                            String.format(Locale.getDefault(),"%03d", 0) +
                            String.format(Locale.getDefault(),"%04d", 0) +
                            String.format(Locale.getDefault(),"%03d", 0) +
                            String.format(Locale.getDefault(),"%03d", 0) +
                            String.format(Locale.getDefault(),"%03d", 0) +
                            String.format(Locale.getDefault(),"%03d", 0) +
                            String.format(Locale.getDefault(),"%03d", 0) + pcCliAsig +           // Cliente
                            String.format(Locale.getDefault(),"%04d", cursor.getInt(4)) +  // Delegación
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(5)) +  // Zona
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(6))  +  // Canal
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(7))  +  // Establecimiento
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(8))  +  // Ruta de reparto
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(9))  +  // Ruta móvil
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(10)) +  // Agente de atención
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(11)) +  // Agencia
                            pcTipologia +  // Tipología                                           VAN CON LPAD !!!!!!!!!!!!!!!!
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(13)) +  // Fidelización
                            String.format(Locale.getDefault(),"%03d", cursor.getInt(14));   // Vendedor


                    pcSqlExc = "SELECT fcCondiExcClave FROM CondiExc WHERE " +
                            "CondiExc.fiCondiExcNum = " + String.format(Locale.getDefault(), "%04d", cursor.getInt(0)) +
                            " AND CondiExc.fcCondiExcClave = 'C" + pcClave + "'" +
                            " AND CondiExc.fcCondiExcCodigo = '" + MdShared.LPAD(pcCliente, 15) +
                            "' AND CondiExc.fiCondiExcDE = " + String.format(Locale.getDefault(), "%d", piCDE);
                    // A result of 0 is taken to mean no exclusion row for this assignment, client
                    // and delegation.
                    lhReg = ExecuteScalar(pcSqlExc);
                    if (lhReg==0){ // No hay excepción
                        // The comparison is strict, so on equal priority the first row returned by
                        // the cursor is kept.
                        if (liTipo < mejorNivel) { // Su prioridad es más alta, lo utilizamos
                            mejorNivel = liTipo; // Guardamos su nivel
                            liAuxNum = cursor.getInt(0); // y el número de condición
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

            // Si hay código de condición asignada, la buscamos en las líneas correspondientes
            if (liAuxNum != 0) {
                liDato = oArticulo.getDiv();
                liDato2 = oArticulo.getfam();
                int liDato3 = oArticulo.getSubf();
                int liDato4 = oArticulo.getGru();
                int liDato5 = oArticulo.getMar();
                int liDato6 = oArticulo.getFab();
                int liDato7 = oArticulo.getSecc();

                // Level 1 matches the exact article, with presentation 1000 or the line's
                // presentation. Levels 2 to 8 match one article grouping each, and level 0 matches
                // any article.
                strSql = "SELECT * FROM CondiLin WHERE CondiLin.fiCondiLNum = " +
                         String.format(Locale.getDefault(), "%5d", liAuxNum) + " AND (" +
                        "(CondiLin.fiCondiLNiv = 1 AND CondiLin.fcCondiLArt = '" + MdShared.LPAD(pcCodArt, 15) + "'" +
                                " AND (CondiLin.fiCondiLPrese = 1000 OR CondiLin.fiCondiLPrese = " + String.format(Locale.getDefault(), "%03d", piPress) + ")) OR " +
                        "(CondiLin.fiCondiLNiv = 2 AND CondiLin.fiCondiLDiv = " + String.format(Locale.getDefault(), "%03d", liDato) + ") OR " +
                        "(CondiLin.fiCondiLNiv = 3 AND CondiLin.fiCondiLFam = " + String.format(Locale.getDefault(), "%04d", liDato2) +
                                " AND CondiLin.fiCondiLSub = " + String.format(Locale.getDefault(), "%03d", liDato3) + ") OR " +
                        "(CondiLin.fiCondiLNiv = 4 AND CondiLin.fiCondiLFam = " + String.format(Locale.getDefault(), "%04d", liDato2) + ") OR " +
                        "(CondiLin.fiCondiLNiv = 5 AND CondiLin.fiCondiLGru = " + String.format(Locale.getDefault(), "%03d", liDato4) + ") OR " +
                        "(CondiLin.fiCondiLNiv = 6 AND CondiLin.fiCondiLSecc = " + String.format(Locale.getDefault(), "%03d", liDato7) + ") OR " +
                        "(CondiLin.fiCondiLNiv = 7 AND CondiLin.fiCondiLFab = " + String.format(Locale.getDefault(), "%03d", liDato6) + ") OR " +
                        "(CondiLin.fiCondiLNiv = 8 AND CondiLin.fiCondiLMar = " + String.format(Locale.getDefault(), "%03d", liDato5) + ") OR " +
                        "CondiLin.fiCondiLNiv = 0 )";

                cursor = db.rawQuery(strSql, null);
                liMejorNivel = 999;
                String pcAuxCECla = "";
                liPeriodo = 0;
                liMejorTipo = 0;
                if (cursor.moveToFirst()){
                    do {
                        // Columns 12-23 hold the start of each of 12 periods, columns 24-35 their
                        // end, and columns 36-47 their condition type. Bounds are inclusive. Each
                        // later period that covers the date overwrites the earlier ones, so the
                        // highest-numbered matching period wins.
                        if (StringToInteger(cursor.getString(12)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(24)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(36));
                                liPeriodo = 1;
                            }
                        }
                        if (StringToInteger(cursor.getString(13)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(25)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(37));
                                liPeriodo = 2;
                            }
                        }
                        if (StringToInteger(cursor.getString(14)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(26)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(38));
                                liPeriodo = 3;
                            }
                        }
                        if (StringToInteger(cursor.getString(15)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(27)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(39));
                                liPeriodo = 4;
                            }
                        }
                        if (StringToInteger(cursor.getString(16)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(28)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(40));
                                liPeriodo = 5;
                            }
                        }
                        if (StringToInteger(cursor.getString(17)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(29)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(41));
                                liPeriodo = 6;
                            }
                        }
                        if (StringToInteger(cursor.getString(18)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(30)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(42));
                                liPeriodo = 7;
                            }
                        }
                        if (StringToInteger(cursor.getString(19)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(31)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(43));
                                liPeriodo = 8;
                            }
                        }
                        if (StringToInteger(cursor.getString(20)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(32)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(44));
                                liPeriodo = 9;
                            }
                        }
                        if (StringToInteger(cursor.getString(21)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(33)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(45));
                                liPeriodo = 10;
                            }
                        }
                        if (StringToInteger(cursor.getString(22)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(34)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(46));
                                liPeriodo = 11;
                            }
                        }
                        if (StringToInteger(cursor.getString(23)) <= StringToInteger(strFecha)){
                            if (StringToInteger(cursor.getString(35)) >= StringToInteger(strFecha)){
                                liMejorTipo = StringToInteger(cursor.getString(47));
                                liPeriodo = 12;
                            }
                        }
                        if (liPeriodo != 0) { // Hemos encontrado una periodicidad válida para la fecha actual...
                            // The same rule as for assignments applies here: level 0 ranks as 99
                            // and a lower level wins.
                            liTipo = cursor.getInt(1); // Comprobamos su nivel
                            if (liTipo == 0){
                                liTipo = 99;
                            }
                            if (liTipo < liMejorNivel) { // Su nivel de prioridad es mejor
                                piCETip = liMejorTipo;  // Utilizaremos su tipo de condición en lugar del crecedente.
                                // Line key layout, 43 characters: article 0-15, presentation
                                // 15-19, division 19-22, family 22-26, subfamily 26-29, group
                                // 29-32, section 32-35, factory 35-38, brand 38-41, period 41-43.
                                // For example, presentation 5 gives "0005" at 15-19. The substring
                                // offsets below depend on the article column being exactly 15
                                // characters.
                                pcAuxCECla = cursor.getString(2)
                                        + String.format(Locale.getDefault(), "%04d", cursor.getInt(3))   // Presentación
                                        + String.format(Locale.getDefault(), "%03d", cursor.getInt(7))   // División
                                        + String.format(Locale.getDefault(), "%04d", cursor.getInt(5))   // Familia
                                        + String.format(Locale.getDefault(), "%03d", cursor.getInt(6))   // Subfamilia
                                        + String.format(Locale.getDefault(), "%03d", cursor.getInt(4))   // Grupo
                                        + String.format(Locale.getDefault(), "%03d", cursor.getInt(8))   // Sección
                                        + String.format(Locale.getDefault(), "%03d", cursor.getInt(9))   // Fábrica
                                        + String.format(Locale.getDefault(), "%03d", cursor.getInt(10))  // Marca
                                        + String.format(Locale.getDefault(), "%02d", liPeriodo);          // Periodo
                                // Only the level is tracked; the type chosen for this line is
                                // already in piCETip.
                                liMejorNivel = liTipo; // Guardamos el nivel de prioridad
                            }
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();

                // An empty key means no CondiLin line covered the order date.
                if (!pcAuxCECla.trim().equals("")){ // Si hemos encontrado una condición contractual específica
                    // 99 was only a ranking value; the stored level is 0, and the queries below
                    // must use it.
                    if (liMejorNivel == 99) liMejorNivel = 0;

                    // Comprobamos que la línea de condición existe
                    pcSqlLin = "SELECT * FROM Condilin WHERE CondiLin.fiCondiLNum = " + String.format(Locale.getDefault(), "%6d", liAuxNum) +
                            " AND CondiLin.fiCondiLNiv = " + String.format(Locale.getDefault(), "%01d", liMejorNivel) +
                            " AND CondiLin.fcCondiLArt = '" + pcAuxCECla.substring(0, 15) +
                            "' AND CondiLin.fiCondiLPrese = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(15, 19))) +
                            " AND CondiLin.fiCondiLDiv = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(19, 22))) +
                            " AND CondiLin.fiCondiLFam = " + String.format(Locale.getDefault(), "%04d", StringToInteger(pcAuxCECla.substring(22, 26))) +
                            " AND CondiLin.fiCondiLSub = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(26, 29))) +
                            " AND CondiLin.fiCondiLGru = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(29, 32))) +
                            " AND CondiLin.fiCondiLSecc = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(32, 35))) +
                            " AND CondiLin.fiCondiLFab = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(35, 38))) +
                            " AND CondiLin.fiCondiLMar = " + String.format(Locale.getDefault(), "%03d", StringToInteger(pcAuxCECla.substring(38, 41)));
                    if (ExecuteScalar(pcSqlLin) > 0) {
                        // Comprobamos que el artículo no esté excluido de la condición
                        pcSqlExc = "SELECT fcCondiExcClave FROM CondiExc WHERE CondiExc.fcCondiExcClave = 'A" +
                                pcAuxCECla.substring(0, pcAuxCECla.length() - 2) +
                                "                                            ' AND CondiExc.fcCondiExcCodigo = '" + MdShared.LPAD(pcCodArt, 15) +
                                "' AND CondiExc.fiCondiExcDE = " + String.format(Locale.getDefault(), "%03d", piPress) +
                                " AND CondiExc.fiCondiExcNum = " + String.format(Locale.getDefault(), "%05d", liAuxNum);
                        // The value is looked up only if the line exists and the article is not
                        // excluded. Otherwise pcCECla keeps the value it had before this call.
                        if (ExecuteScalar(pcSqlExc) == 0) {
                            // Buscamos su importe en la tabla dependiente
                            pcSqlSLin = "SELECT fdCondiSVal, fiCondiSTip FROM CondiSLin WHERE " +
                                     "CondiSLin.fiCondiSNum = " + String.format(Locale.getDefault(), "%05d", liAuxNum) + " AND " +
                                     "CondiSLin.fiCondiSNiv = " + String.format(Locale.getDefault(), "%01d", liMejorNivel) + " AND " +
                                     "CondiSLin.fcCondiSArt = '" + pcAuxCECla.substring(0, 15) + "' AND " +
                                     "CondiSLin.fiCondiSPrese = " + pcAuxCECla.substring(15, 19) + " AND " +
                                     "CondiSLin.fiCondiSGru = " + pcAuxCECla.substring(29, 32) + " AND " +
                                     "CondiSLin.fiCondiSFam = " + pcAuxCECla.substring(22, 26) + " AND " +
                                     "CondiSLin.fiCondiSSub = " + pcAuxCECla.substring(26, 29) + " AND " +
                                     "CondiSLin.fiCondiSDiv = " + pcAuxCECla.substring(19, 22) + " AND " +
                                     "CondiSLin.fiCondiSSecc = " + pcAuxCECla.substring(32, 35) + " AND " +
                                     "CondiSLin.fiCondiSFab = " + pcAuxCECla.substring(35, 38) + " AND " +
                                     "CondiSLin.fiCondiSMar = " + pcAuxCECla.substring(38, 41) + " AND " +
                                     "CondiSLin.fiCondiSPer = " + pcAuxCECla.substring(41, 43);

                            cursor = db.rawQuery(pcSqlSLin, null);
                            if (cursor.moveToFirst()){
                                do {
                                    // If several rows match, the last one read sets the key, value
                                    // and application.
                                    pcCECla = pcAuxCECla + String.format(Locale.getDefault(), "%02d", liMejorNivel) + String.format(Locale.getDefault(), "%05d", liAuxNum);
                                    pdCEVal = cursor.getFloat(0);
                                    piCEApl = cursor.getInt(1);
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                    }

                    // For example, condition 42 gives "TABLA(000042)", padded to 30 and followed
                    // by 30 blanks.
                    pcCoeDes = "TABLA(" + String.format(Locale.getDefault(), "%06d", liAuxNum) + ")";
                    pcCoeDes = MdShared.RPAD(pcCoeDes, 30);
                    pcCoeDes = pcCoeDes + MdShared.RPAD("", 30);

                    // The type comes from the chosen period, and the value from CondiSLin. A
                    // negative value is shown as "Quebranto" with its absolute value. Types 1 and
                    // 4 show 2 decimals; types 2 and 3 use the price decimals from oGeneral. Any
                    // other type leaves only the 60-character header.
                    switch (piCETip) {
                        case 1: // Descuento sobre PVP
                            if (pdCEVal >= 0) {
                                pcCoeDes = pcCoeDes + MdShared.RPAD("Descuento en PVP", 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD(MdShared.fFormataVer(pdCEVal, 2).trim() + "%", 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD("", 40);
                            } else {
                                pcCoeDes = pcCoeDes + MdShared.RPAD("Quebranto en PVP", 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD(MdShared.fFormataVer(0 - pdCEVal, 2).trim() + "%", 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD("", 40);
                            }
                            break;
                        case 2: // Importe de descuento
                            if (pdCEVal >= 0) {
                                pcCoeDes = pcCoeDes + MdShared.RPAD("Importe Descuento", 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD(MdShared.fFormataVer(pdCEVal, oGeneral.getDeciPre()).trim(), 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD("", 40);
                            } else {
                                pcCoeDes = pcCoeDes + MdShared.RPAD("Importe Quebranto", 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD(MdShared.fFormataVer(0 - pdCEVal, oGeneral.getDeciPre()).trim(), 40);
                                pcCoeDes = pcCoeDes + MdShared.RPAD("", 40);
                            }
                            break;
                        case 3: // Importe del PVP concreto
                            pcCoeDes = pcCoeDes + MdShared.RPAD("PVP", 40);
                            pcCoeDes = pcCoeDes + MdShared.RPAD(MdShared.fFormataVer(pdCEVal, oGeneral.getDeciPre()).trim(), 40);
                            pcCoeDes = pcCoeDes + MdShared.RPAD("", 40);
                            break;
                        case 4: // Importe de Tarifa concreto
                            pcCoeDes = pcCoeDes + MdShared.RPAD("Tarifa", 40);
                            pcCoeDes = pcCoeDes + MdShared.RPAD(MdShared.fFormataVer(pdCEVal, 2).trim(), 40);
                            pcCoeDes = pcCoeDes + MdShared.RPAD("", 40);
                            break;
                    }
                }
            }

            // Solo se aplica si el artículo admite condiciones especiales
            if (!oArticulo.getSiCE().trim().equals("1")) {
                pcCECla = "";
            }
            // With no key, type, value and application are reset together so that callers never
            // see a value without a condition.
            if (pcCECla.trim().equals("")) {
                piCETip = 0;
                pdCEVal = 0;
                piCEApl = 0;
            }
        } catch (Exception ex){
            // Fields assigned before the failure keep their values; only the flag is reset and the
            // message is shown.
            plYabtnTrz = false;
            AvisoYN("ERROR (LeeCondiones)", ex.getMessage(), getActivity());
        }
    }


}
