package zalvilin.app;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import zalvilin.WeService.WSEnviaFichero;
import zalvilin.bbdd.GestorNuevoCli;
import zalvilin.bbdd.GestorOrdRutas;
import zalvilin.bbdd.GestorPenCobro;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PenCobro;

/**
 * This activity builds the send file from the SQLite tables and gets the result of the
 * WSEnviaFichero upload through AsyncResponse.
 */
public class FrmComm extends Activity implements WSEnviaFichero.AsyncResponse  {

    // *****************************************************************************************************************
    private SQLiteDatabase db;
    /**
     * The target file. It is created new on each run and is never overwritten if it already
     * exists.
     */
    private File fEnvio;
    private String pcFichEnvioPDA;
    private String pcShURLMDI;     //Guardaremos la url del MDI
    private String pcShLicencia;
    private boolean plCopiasGD;
    /**
     * The number of the last working copy. The next send uses this value plus one.
     */
    private int piUltimaCopia;
    private String pcNomFicCop;
    private int piAlmaCentral;
    private String pcTipoTRZ;      //0->NO enviar trazabilidad
    //TABLASBBDD********************************************************************************************************
    private General oGeneral;
    private PenCobro oPCobro;
    /**
     * Clicked from code in automatic mode to start the send.
     */
    Button btAccion;
    //Parámetros
    private boolean plEnvAuto;
    /**
     * The recharge count that has traceability differences. It is set to 0 at the start of each
     * run.
     */
    private Integer piRecaERR;
    /**
     * Cleared on every path through ConvertirBDTXT.
     */
    private boolean plYaAccion;
    /**
     * Set only when writing the file throws.
     */
    private boolean plERROR;
    private Dialog customDialog2 = null;
    /**
     * ConvertirBDTXT only ever sets this to true, when central-warehouse control is on.
     */
    private Boolean plINVCEN;
    /**
     * When true, only inventory sections are written.
     */
    private Boolean plHayInventario;
    /**
     * When true, transfer sections are filtered through iOKRecargas.
     */
    private Boolean plSOLORECA;
    //******GESTORES******************************************************************************************************
    private GestorOrdRutas gestorORDRUTAS;
    private GestorNuevoCli gestorNuevoCli;
    private GestorPenCobro gestorPENCOB;
    /**
     * Indexed by recharge number. A zero entry keeps that recharge's transfer rows out of the
     * file.
     */
    private int[] iOKRecargas;
    private boolean plDifFeDoc;

    /**
     * Genera el fichero de envio al MDI volcando las tablas de SQLite
     **/
    private void ConvertirBDTXT() {
        // Builds the send file in three stages. First come the checks on recharges,
        // regularisations and open documents. Then the file is created only if every check passed.
        // Last, each table is written as a section headed by a line starting with asterisks. Every
        // record ends with an explicit "\r\n", so line endings do not depend on the platform.
        // Local tables are changed or deleted only when plCopiasGD is false. With copies on, the
        // file is sent as a working copy and the data stays on the device.
        boolean plCorrecto;
        boolean plNewFich;
        // The count is reset before AcumDifeTRZ("1") and shown in the message as three digits, so
        // 7 appears as "RECARGA(007)".
        piRecaERR = 0;
        plCorrecto = true;
        //Primero verifico que las recargas están completas
        try {
            // DatosEnviar(4) decides whether there are recharges to check. Traceability is
            // compared only when pcTipoTRZ is not "0". A failing check does not stop the checks
            // that follow, so several notices can appear in one run.
            if (DatosEnviar(4)) {
                //Si hay que mirar la trazabilidad
                if (!pcTipoTRZ.trim().equals("0")) {
                    //Miro si hay diferencias de trazabilidad en recargas
                    if (AcumDifeTRZ("1")) {
                        plCorrecto = false;
                        plYaAccion = false;
                        AvisoVOLVER("Generar fichero a enviar", "Diferencias trazabilidad RECARGA(" + String.format(Locale.getDefault(), "%03d", piRecaERR) + ")", "", "EXIT");
                    }
                }
            }
        } catch (Exception er) {
            plCorrecto = false;
            plYaAccion = false;
            AvisoVOLVER("Generar fichero a enviar", "Diferencias en trazabilidad RECARGAS", "", "EXIT");
        }

        //Miro si hay descuadres en trazabilidad cargas-regularizaciones
        try {
            // Same pattern for regularisations, with DatosEnviar(7) and AcumDifeTRZ("2"). It still
            // runs after a failed recharge check.
            if (DatosEnviar(7)) {
                //Si hay que mirar la trazabilidad
                if (!pcTipoTRZ.trim().equals("0")) {
                    //Miro si hay diferencias de trazabilidad en regularizaciones
                    if (AcumDifeTRZ("2")) {
                        plCorrecto = false;
                        plYaAccion = false;
                        AvisoVOLVER("Generar fichero a enviar", "Diferencias en trazabilidad REGULARIZACIONES", "", "EXIT");
                    }
                }
            }
        } catch (Exception erp) {
            plCorrecto = false;
            plYaAccion = false;
            AvisoVOLVER("Generar fichero a enviar", "Diferencias en trazabilidad REGULARIZACIONES", "", "EXIT");
        }

        //Luego miro los documentos Abiertos
        try {
            // Open documents block the file only when traceability is on. With pcTipoTRZ "0",
            // TestAbiertos() is still called, but its result has no effect.
            if (TestAbiertos()) {
                //Si hay que mirar la trazabilidad
                if (!pcTipoTRZ.trim().equals("0")) {
                    plCorrecto = false;
                    plYaAccion = false;
                    AvisoVOLVER("Generar fichero a enviar", "Existen documentos ABIERTOS", "", "EXIT");
                }
            }
        } catch (Exception erp) {
            // This handler covers the open-document check and, like the two above it, stops the
            // file from being created.
            plCorrecto = false;
            plYaAccion = false;
            AvisoVOLVER("Generar fichero a enviar", "Diferencias en trazabilidad REGULARIZACIONES", "", "EXIT");
        }


        //Creo fichero a enviar
        plNewFich = true;
        // plNewFich starts as true so that it only matters when the checks passed. If a check
        // failed, plCorrecto is false, the file is never created, and neither branch below runs.
        if (plCorrecto) {
            try {
                // createNewFile returns false when fEnvio already exists. The file is then neither
                // overwritten nor appended to, and the else branch at the end reports its path
                // instead. An IOException skips writing altogether.
                plNewFich = fEnvio.createNewFile();
                plYaAccion = false;
            } catch (IOException e1) {
                // If the file cannot be created, the error message is shown and the method ends
                // without writing or deleting anything.
                plCorrecto = false;
                plYaAccion = false;
                AvisoVOLVER("Generar fichero a enviar", e1.getMessage(), "", "EXIT");
            }
        }
        if (plCorrecto) {
            //Podemos crear fichero
            if (plNewFich) {
                //Vuelco a fichero Todas las tablas
                try {
                    //Guardo nombre del fichero en curso
                    pcNomFicCop = pcFichEnvioPDA;
                    // The writer chain is closed only on the success path near "***Final".
                    // pcNomFicCop is set just before it so that the send below uses this file's
                    // name.
                    FileWriter oFichero = new FileWriter(fEnvio);
                    BufferedWriter oBuffer = new BufferedWriter(oFichero);
                    PrintWriter oPrintWriter = new PrintWriter(oBuffer);
                    // The central warehouse defaults to 1. It takes oGeneral.getAlm() only when
                    // getPlus() has "1" at index 9, which also sets plINVCEN. A "2" there leaves
                    // both unchanged. getPlus() needs at least 10 characters, or substring throws
                    // into the catch below.
                    piAlmaCentral = 1;
                    //Si controlo almacenes leo del parámetro qué almacén es ceentral
                    if (oGeneral.getPlus().substring(9,10).trim().equals("1")){
                        plINVCEN = true;
                        piAlmaCentral = oGeneral.getAlm();

                    }else if (oGeneral.getPlus().substring(9,10).trim().equals("2")){
                    }


                    // Every section header starts with asterisks and sits on its own line. These
                    // texts and the section order are what separate the sections in the file.
                    oPrintWriter.write("***Generales" + "\r\n");
                    // The general record is the getSelCli() value, then getAge() and getEje() each
                    // as three digits. For example 7 and 24 give "007024" after that value.
                    String pcLinea = MdShared.LPAD(oGeneral.getSelCli(), 1) + String.format(Locale.getDefault(), "%03d", oGeneral.getAge()) + String.format(Locale.getDefault(), "%03d", oGeneral.getEje());
                    oPrintWriter.write(pcLinea + "\r\n");

                    //Si hay Inventario entonces no se hacen documentos
                    if (!plHayInventario){
                        //Genero la cabecera de Pedidos y tambien la linea
                        //PEDIDOS*************************************************
                        oPrintWriter.write("***PedidosCab" + "\r\n");
                        Cursor oCursor = db.rawQuery("SELECT * FROM PedidosCab", null);
                        if (oCursor.moveToFirst()){
                            do {
                                //Abrevio el tipo Nota Entrega
                                String pcTipoDoc = oCursor.getString(8);
                                // "Nota Entrega" has 12 characters, more than the 10-character
                                // document-type field, so it is shortened to "N.Entrega", which
                                // has 9. Every other type is passed on unchanged.
                                if (pcTipoDoc.trim().equals("Nota Entrega")) pcTipoDoc = "N.Entrega";
                                // Rows with a blank column 1 are left out of the file. They are
                                // not removed from the table, so whether they survive depends on
                                // BorrarTablas().
                                if (!oCursor.getString(1).trim().equals("")) {
                                    // The header record is a run of fields in column order with no
                                    // separator, so the receiver reads them by position only. %0Nd
                                    // sets a minimum width: 7 with "%03d" gives "007", but 1234
                                    // gives "1234", one character too many, which moves every
                                    // later field. Each integer must therefore fit its width.
                                    // Fields 51 and 103 take their DASENV argument from
                                    // getDeciDto(), so that setting affects this record too.
                                    pcLinea = MdShared.RPAD(oCursor.getString(1), 40)
                                            + String.format(Locale.getDefault(), "%04d", oCursor.getInt(2))
                                            + MdShared.RPAD(oCursor.getString(3), 2) //Serie
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(4))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(5))//Forma pago
                                            + MdShared.DASENV(oCursor.getFloat(6), 0)        //Número pedidos
                                            + MdShared.RPAD(oCursor.getString(7), 1) //LLegada
                                            + MdShared.RPAD(pcTipoDoc, 10) //tipo documento
                                            + MdShared.RPAD(oCursor.getString(9), 1) //Tipo Venta
                                            + MdShared.LPAD(oCursor.getString(10), 10) //Matrícula
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(11))//Tipo
                                            + MdShared.LPAD(oCursor.getString(12), 10) //Matrícula
                                            + MdShared.LPAD(oCursor.getString(13), 10) //Matrícula Matrícula
                                            + MdShared.RPAD(Filtro(oCursor.getString(14)), 50)  //Cliente
                                            + MdShared.RPAD(Filtro(oCursor.getString(15)), 40)  //Fiscal
                                            + MdShared.RPAD(Filtro(oCursor.getString(16)), 40)  //Fiscal
                                            + MdShared.RPAD(oCursor.getString(17), 20)       //Nif
                                            + MdShared.DASENV(oCursor.getFloat(18), 2)        //Recargo
                                            + MdShared.DASENV(oCursor.getFloat(19), 2)        //Importe
                                            + MdShared.DASENV(oCursor.getFloat(20), 2)        //ImpDto Pie
                                            + MdShared.RPAD(oCursor.getString(21), 1) //Com Línea
                                            + MdShared.DASENV(oCursor.getFloat(22), 2)        //Imponible 1
                                            + MdShared.DASENV(oCursor.getFloat(23), 2)        //Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(24), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(25), 2)        //%Impuestos 1
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(26))//Tipo
                                            + MdShared.DASENV(oCursor.getFloat(27), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(28), 2)        //%Impuestos 1
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(29))//Tipo
                                            + MdShared.DASENV(oCursor.getFloat(30), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(31), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(32), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(33), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(34), 2)        //%Impuestos 1
                                            + MdShared.DASENV(oCursor.getFloat(35), 2)        //%Impuestos 1
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(36))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(37))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(38))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(39))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(40))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(41))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(42))//Tipo
                                            + MdShared.LPAD(oCursor.getString(43), 3)//Token
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(44))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(45))//Tipo
                                            + MdShared.RPAD(oCursor.getString(46), 1) //Uso CEE
                                            + MdShared.DASENV(oCursor.getFloat(47), 2)        //Recargo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(48))//Tipo
                                            + String.format(Locale.getDefault(), "%01d", oCursor.getInt(49))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(50))//Tipo
                                            + MdShared.DASENV(oCursor.getFloat(51), oGeneral.getDeciDto())        //Recargo
                                            + MdShared.RPAD(oCursor.getString(52), 1) //Recargo Eqv o Censo
                                            + MdShared.RPAD(oCursor.getString(53), 1) //Recargo Eqv o Censo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(54))//Tipo
                                            + String.format(Locale.getDefault(), "%01d", oCursor.getInt(55))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(56))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(57))//Tipo
                                            + MdShared.RPAD(oCursor.getString(58), 2) //tipo Moneda
                                            + MdShared.RPAD(Filtro(oCursor.getString(59)), 50)  //Digan
                                            + MdShared.RPAD(oCursor.getString(60), 8) //SerieProvee
                                            + MdShared.RPAD(oCursor.getString(61), 6) //No
                                            + MdShared.RPAD(Filtro(oCursor.getString(62)), 30)  //Digan
                                            + MdShared.RPAD(Filtro(oCursor.getString(63)), 30)  //Digan
                                            + MdShared.RPAD(Filtro(oCursor.getString(64)), 25)  //Digan
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(65))//Tipo
                                            + String.format(Locale.getDefault(), "%01d", oCursor.getInt(66))//Tipo
                                            + MdShared.DASENV(oCursor.getFloat(67), 2)        //Recargo
                                            + MdShared.DASENV(oCursor.getFloat(68), 2)        //Recargo
                                            + MdShared.LPAD(oCursor.getString(69), 1) //Recargo Eqv o Censo
                                            + MdShared.DASENV(oCursor.getFloat(70), 2)        //Recargo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(71))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(72))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(73))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(74))//Tipo
                                            + MdShared.DASENV(oCursor.getFloat(75), 2)        //Recargo
                                            + MdShared.DASENV(oCursor.getFloat(76), 2)        //Recargo
                                            + MdShared.LPAD(oCursor.getString(77), 10) //Albarán
                                            + MdShared.RPAD(oCursor.getString(78), 15)       //Código Digan
                                            + MdShared.RPAD(oCursor.getString(79), 15)       //Código Digan
                                            + MdShared.RPAD(oCursor.getString(80), 15)       //Código Digan
                                            + MdShared.RPAD(oCursor.getString(81), 8)        //Código Digan
                                            + MdShared.LPAD(oCursor.getString(82), 10) //Albarán
                                            + MdShared.DASENV(oCursor.getFloat(83), 2)        //Recargo
                                            + MdShared.DASENV(oCursor.getFloat(84), 2)        //Recargo
                                            + MdShared.LPAD(oCursor.getString(85), 1) //Tipo Retención
                                            + MdShared.RPAD(oCursor.getString(86), 1) //Pendiente Envío
                                            + MdShared.RPAD(oCursor.getString(87), 20) //Pendiente Envío
                                            + MdShared.RPAD(oCursor.getString(88), 20) //Pendiente Envío
                                            + MdShared.RPAD(oCursor.getString(89), 1) //Pendiente Envío
                                            + MdShared.RPAD(oCursor.getString(90), 1) //Pendiente Envío
                                            + MdShared.RPAD(Filtro(oCursor.getString(91)), 160) //Pendiente Envío
                                            + MdShared.DASENV(oCursor.getFloat(92), 8) //Importe TRZ FInal
                                            + MdShared.DASENV(oCursor.getFloat(93), 8) //Importe con recargo
                                            + MdShared.RPAD(oCursor.getString(94), 1) //Pendiente Envío
                                            + String.format(Locale.getDefault(), "%04d", oCursor.getInt(96))//Tipo
                                            + MdShared.RPAD(oCursor.getString(97), 2) //Uso CEE
                                            + String.format(Locale.getDefault(), "%03d", oCursor.getInt(98))//Tipo
                                            + MdShared.DASENV(oCursor.getFloat(99), 0)        //Pieza-Correspondencia
                                            + MdShared.RPAD(oCursor.getString(100), 40) //Pieza-Correspondencia
                                            + String.format(Locale.getDefault(), "%02d", oCursor.getInt(101))//Tipo
                                            + MdShared.RPAD(oCursor.getString(102), 10) //Pendiente Envío
                                            + MdShared.DASENV(oCursor.getFloat(103), oGeneral.getDeciDto())      //Importe con recargo
                                            + MdShared.RPAD(oCursor.getString(104), 120) //Pendiente Envío
                                            + MdShared.DASENV(oCursor.getFloat(105), 2)                //Peso Brut o Cubicaje
                                            + MdShared.DASENV(oCursor.getFloat(106), 2)                //Bultos o temp a Servir
                                            + MdShared.DASENV(oCursor.getFloat(107), 2)                //Importe %Res o Desho
                                            + MdShared.DASENV(oCursor.getFloat(108), 2)                //Imp Residuo o Desho
                                            + MdShared.DASENV(oCursor.getFloat(109), 2)                //Base Residuo o Desho
                                            + MdShared.DASENV(oCursor.getFloat(110), 2)                //IVA Residuo o Desho
                                            + MdShared.DASENV(oCursor.getFloat(111), 2)                //%IVA Residuo o Desho
                                            + MdShared.RPAD(oCursor.getString(112), 15) //Ruta expedición
                                            + MdShared.RPAD(oCursor.getString(113), 10) //Operario expedición
                                            + String.format(Locale.getDefault(), "%01d", oCursor.getInt(114))//Tipo
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursor.moveToNext());
                        }
                        //Cierro cursor
                        oCursor.close();
                        //LINEAS *****************************************************************************
                        oPrintWriter.write("***PedidosLin" + "\r\n");
                        // Lines are ordered by order, line and subline, so each order's lines come
                        // out together and in line order.
                        Cursor oCursorl = db.rawQuery("SELECT * FROM PedidosLin ORDER BY fcPed, fiLinea, fiSubLinea", null);
                        if (oCursorl.moveToFirst()) {
                            do {
                                //Ponemos los campos largos (120) a la misma longitud
                                String pcLargoR0= oCursorl.getString(92);
                                if (pcLargoR0.length() > 120) {
                                    pcLargoR0 = pcLargoR0.substring(0,120);
                                }else {
                                    int iLongitud = 120 - pcLargoR0.length();
                                    for (int n = 0; n < iLongitud; n++) {
                                        pcLargoR0 = pcLargoR0 + " ";
                                    }
                                }
                                String pcLargoR1 = oCursorl.getString(102);
                                if (pcLargoR1.length() > 120) {
                                    pcLargoR1 = pcLargoR1.substring(0,120);
                                }else {
                                    int iLongitud = 120 - pcLargoR1.length();
                                    for (int n = 0; n < iLongitud; n++) {
                                        pcLargoR1 = pcLargoR1 + " ";
                                    }
                                }
                                String pcLargoLO = oCursorl.getString(112);
                                if (pcLargoLO.length() > 120) {
                                    pcLargoLO = pcLargoLO.substring(0,120);
                                }else {
                                    int iLongitud = 120 - pcLargoLO.length();
                                    for (int n = 0; n < iLongitud; n++) {
                                        pcLargoLO = pcLargoLO + " ";
                                    }
                                }

                                // Lines with a blank column 1 are left out, after their long texts
                                // have already been padded.
                                if (!oCursorl.getString(1).trim().equals("")) {
                                    // The line record is a run of fields with no separator, so the
                                    // receiver can only find a field by its position. Adding,
                                    // removing or resizing one field shifts every field after it.
                                    // The three long texts prepared above each appear twice: their
                                    // first 100 characters in place, and their last 20 characters
                                    // as three blocks after column 138, in the order 92, 102, 112.
                                    // Column 71 gets getDeciPre() as its DASENV argument when
                                    // column 70 is "I", and getDeciDto() otherwise, so its
                                    // formatting can differ from row to row. Other fields take
                                    // getDeciCan(), getDeciPre() or getDeciPV(), so the record
                                    // depends on those general settings.
                                    pcLinea =
                                        MdShared.RPAD(oCursorl.getString(1), 40)// Número
                                        + String.format(Locale.getDefault(), "%04d", oCursorl.getInt(2))//Serie
                                        + MdShared.RPAD(oCursorl.getString(3), 2)//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(4))//Línea
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(5))//Rollos--Subl
                                        + MdShared.DASENV(oCursorl.getFloat(6), 0)        //Impuestos 1--Codigo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(7))//Tipo--Tip Lin
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(8))//Tipo--Tip Stock
                                        + MdShared.LPAD(oCursorl.getString(9), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(10))//Tipo--Familia
                                        + MdShared.LPAD(oCursorl.getString(11), 1) //Código Socio
                                        + MdShared.LPAD(oCursorl.getString(12), 1) //Código Artículo Socio
                                        + MdShared.RPAD(oCursorl.getString(13), 50)  //Cliente Artículo
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(14))//Tipo--Num Tracti
                                        + MdShared.RPAD(oCursorl.getString(15), 1) //N.Serie
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(16))//Tipo--Cod Forfai
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(17))//Tipo--Línea Pad
                                        + String.format(Locale.getDefault(), "%04d", oCursorl.getInt(18))//Aplicar Num Serie
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(19))//Tipo--Num Campan
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(20))//Tipo--Cod Tarifa
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(21))//Tipo--Num Des F
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(22))//Tipo--NumDesFin2
                                        + MdShared.RPAD(oCursorl.getString(23), 1) //Art seleccionado
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(24))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(25), 3)        //Precio Colocación
                                        + MdShared.DASENV(oCursorl.getFloat(26), 3)        //Precio Colocación
                                        + MdShared.DASENV(oCursorl.getFloat(27), 3)        //Precio Colocación
                                        + MdShared.DASENV(oCursorl.getFloat(28), 3)        //Precio Colocación
                                        + MdShared.DASENV(oCursorl.getFloat(29), 3)        //Precio Colocación
                                        + MdShared.DASENV(oCursorl.getFloat(30), 3)        //Precio Colocación
                                        + String.format(Locale.getDefault(), "%09d", oCursorl.getInt(31), "000000000")// Subcuenta
                                        + MdShared.DASENV(oCursorl.getFloat(32), 0)        //Subcuenta
                                        + MdShared.DASENV(oCursorl.getFloat(33), 0)        //Subcuenta
                                        + MdShared.DASENV(oCursorl.getFloat(34), 0)        //Subcuenta
                                        + MdShared.DASENV(oCursorl.getFloat(35), 0)        //Subcuenta
                                        + MdShared.DASENV(oCursorl.getFloat(36), oGeneral.getDeciCan())       //Promoción
                                        + MdShared.DASENV(oCursorl.getFloat(37), oGeneral.getDeciCan())             //Cantidad servida
                                        + MdShared.LPAD(oCursorl.getString(38), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(39))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(40), 3)                //Stock_Reservado
                                        + MdShared.RPAD(oCursorl.getString(41), 1) //Opcional
                                        + MdShared.DASENV(oCursorl.getFloat(42), 3)                //Stock_Reservado
                                        + MdShared.LPAD(oCursorl.getString(43), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(44))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(45), 3)                //Stock_Reservado
                                        + MdShared.RPAD(oCursorl.getString(46), 1) //Opcional
                                        + MdShared.DASENV(oCursorl.getFloat(47), 3)                //Stock_Reservado
                                        + MdShared.LPAD(oCursorl.getString(48), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(49))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(50), 3)                //Stock_Reservado
                                        + MdShared.RPAD(oCursorl.getString(51), 1) //Opcional
                                        + MdShared.DASENV(oCursorl.getFloat(52), 3)                //Stock_Reservado
                                        + MdShared.LPAD(oCursorl.getString(53), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(54), "000")//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(55), 3)                //Stock_Reservado
                                        + MdShared.RPAD(oCursorl.getString(56), 1) //Opcional
                                        + MdShared.DASENV(oCursorl.getFloat(57), 3)                //Stock_Reservado
                                        + MdShared.LPAD(oCursorl.getString(58), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(59))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(60), 3)                //Stock_Reservado
                                        + MdShared.RPAD(oCursorl.getString(61), 1) //Opcional
                                        + MdShared.DASENV(oCursorl.getFloat(62), 3)                //Stock_Reservado
                                        + MdShared.LPAD(oCursorl.getString(63), 15) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(64))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(65), 3)                //Stock_Reservado
                                        + MdShared.RPAD(oCursorl.getString(66), 1) //Opcional
                                        + MdShared.DASENV(oCursorl.getFloat(67), 3)                //Stock_Reservado
                                        + MdShared.DASENV(oCursorl.getFloat(68), 3)                //Stock_Reservado
                                        + MdShared.DASENV(oCursorl.getFloat(69), oGeneral.getDeciPre())       //IVA--Promoción
                                        + MdShared.RPAD(oCursorl.getString(70), 1) //Promoción
                                        + ((MdShared.RPAD(oCursorl.getString(70), 1).trim().equals("I")) ? MdShared.DASENV(oCursorl.getFloat(71), oGeneral.getDeciPre()) : MdShared.DASENV(oCursorl.getFloat(71), oGeneral.getDeciDto()))       //IVA
                                        + MdShared.RPAD(oCursorl.getString(72), 1) //Promoción
                                        + MdShared.DASENV(oCursorl.getFloat(73), oGeneral.getDeciPV())        //IVA--Tanto por cien
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(74))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(75))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(76), 2)                //Tanto
                                        + MdShared.RPAD(oCursorl.getString(77), 1) //Análisis estad
                                        + MdShared.RPAD(oCursorl.getString(78), 1) //Pieza-Correspondencia
                                        + MdShared.RPAD(oCursorl.getString(79), 1) //Caja-Correspondencia
                                        + MdShared.DASENV(oCursorl.getFloat(80), 5)        //Promoción
                                        + MdShared.DASENV(oCursorl.getFloat(81), 5)        //Precio Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(82), 5)        //IVA--TAntoxciento
                                        + MdShared.DASENV(oCursorl.getFloat(83), 5)        //Tanto por ciento Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(84), 5)        //Precio Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(85), 5)        //IVA--TAntoxciento
                                        + MdShared.DASENV(oCursorl.getFloat(86), 5)        //Tanto por ciento Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(87), 5)        //Precio Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(88), 5)        //IVA--TAntoxciento
                                        + String.format(Locale.getDefault(), "%01d", oCursorl.getInt(89))//Tipo
                                        + MdShared.LPAD(oCursorl.getString(90), 1) //Realiza Reserva
                                        + MdShared.LPAD(oCursorl.getString(91), 1) //Realiza Reserva
                                        + pcLargoR0.substring(0, 100) //Caja-Correspondencia
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(93))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(94), 5)        //Tipo Im---Precio Compra
                                        + String.format(Locale.getDefault(), "%01d", oCursorl.getInt(95))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(96), 5)        //Tipo Im---Precio Compra
                                        + MdShared.LPAD(oCursorl.getString(97), 1) //Obsequio
                                        + MdShared.DASENV(oCursorl.getFloat(98), 5)        //Tipo Im---Precio Compra
                                        + MdShared.DASENV(oCursorl.getFloat(99), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.RPAD(oCursorl.getString(100), 35) //Descripción Dto 3
                                        + MdShared.LPAD(oCursorl.getString(101), 1) //Obsequio
                                        + pcLargoR1.substring(0, 100) //Caja-Correspondencia
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(103))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(104), 5)        //Tipo Im---Precio Compra
                                        + MdShared.DASENV(oCursorl.getFloat(105), 5)        //Tipo Im---Cálculo PVP
                                        + String.format(Locale.getDefault(), "%01d", oCursorl.getInt(106))//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(107), 5)        //Tipo Im---Precio Compra
                                        + MdShared.LPAD(oCursorl.getString(108), 1) //Obsequio
                                        + MdShared.DASENV(oCursorl.getFloat(109), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.RPAD(oCursorl.getString(110), 35) //Descripción Dto 3
                                        + MdShared.LPAD(oCursorl.getString(111), 1) //Obsequio
                                        + pcLargoLO.substring(0, 100) //Caja-Correspondencia
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(113), "00")//Tipo
                                        + MdShared.DASENV(oCursorl.getFloat(114), 5)        //Tipo Im---Precio Compra
                                        + MdShared.DASENV(oCursorl.getFloat(115), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.LPAD(oCursorl.getString(116), 1) //Obsequio
                                        + MdShared.LPAD(oCursorl.getString(117), 1) //Obsequio
                                        + MdShared.RPAD(oCursorl.getString(118), 15) //Precio Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(119), 5)        // FGaitie---Precio Compra
                                        + MdShared.RPAD(oCursorl.getString(120), 3) //Precio Garantía
                                        + MdShared.LPAD(oCursorl.getString(121), 10) //Obsequio
                                        + MdShared.DASENV(oCursorl.getFloat(122), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.DASENV(oCursorl.getFloat(123), 5)        //Tipo Im---Precio Compra
                                        + MdShared.DASENV(oCursorl.getFloat(124), 5)        //Obsequio
                                        + MdShared.DASENV(oCursorl.getFloat(125), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.DASENV(oCursorl.getFloat(126), 5)        //Tipo Im---Precio Compra
                                        + MdShared.RPAD(oCursorl.getString(128), 25) //Precio Garantía
                                        + MdShared.RPAD(oCursorl.getString(131), 1) //Obsequio
                                        + MdShared.RPAD(oCursorl.getString(132), 1) //Precio Garantía
                                        + MdShared.DASENV(oCursorl.getFloat(133), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.DASENV(oCursorl.getFloat(134), 5)        //Tipo Im---Precio Compra
                                        + MdShared.DASENV(oCursorl.getFloat(135), 5)        //Obsequio
                                        + MdShared.DASENV(oCursorl.getFloat(136), 5)        //Tipo Im---Cálculo PVP
                                        + MdShared.DASENV(oCursorl.getFloat(137), 5)        //Tipo Im---Precio Compra
                                        + MdShared.DASENV(oCursorl.getFloat(138), 5)        //Precio Garantía
                                        + pcLargoR0.substring(100, 120)
                                        + pcLargoR1.substring(100, 120)
                                        + pcLargoLO.substring(100, 120)
                                        + MdShared.RPAD(oCursorl.getString(139), 100) //Precio Garantía
                                        + MdShared.RPAD(oCursorl.getString(142), 40) //Precio Garantía
                                        + MdShared.RPAD(oCursorl.getString(143), 120) //Precio Garantía  -Sol Modi
                                        + MdShared.RPAD(oCursorl.getString(144), 25) //Feg stkServ
                                        + MdShared.DASENV(oCursorl.getFloat(145), 5)        //Precio Garantía  -Sol Modi
                                        + MdShared.RPAD(oCursorl.getString(146), 8) //Feg stkServ
                                        + String.format(Locale.getDefault(), "%01d", oCursorl.getInt(147))//Tipo
                                        + MdShared.RPAD(oCursorl.getString(148), 30) //Fecha
                                        + MdShared.RPAD(oCursorl.getString(149), 1) //Home-Delivery
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorl.moveToNext());
                        }
                        //Cierro cursor
                        oCursorl.close();
                        // IVAs *****************************************************************************
                        oPrintWriter.write("***PedidosIva" + "\r\n");
                        // VAT rows are ordered by fcIvPed, so each order's VAT rows come out
                        // together.
                        oCursorl = db.rawQuery("SELECT * FROM PedidosIVA ORDER BY fcIvPed", null);
                        if (oCursorl.moveToFirst()) {
                            do {
                                if (!oCursorl.getString(1).trim().equals("")) {
                                    pcLinea =
                                        MdShared.RPAD(oCursorl.getString(1), 40) //Código Artículo-Serie
                                        + String.format(Locale.getDefault(), "%04d", oCursorl.getInt(2))//Tipo
                                        + MdShared.RPAD(oCursorl.getString(3), 2) //Tipo documento
                                        + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(4))//NO Pedido
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(5))//
                                        + MdShared.DASENV(oCursorl.getFloat(6), 0)        //Código Artículo
                                        + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(7))//
                                        + MdShared.DASENV(oCursorl.getFloat(8), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(9), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(10), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(11), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(12), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(13), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(14), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(15), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(16), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(17), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(18), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(19), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(20), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(21), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(22), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(23), 2)        //%Impuestos
                                        + MdShared.DASENV(oCursorl.getFloat(24), 2)        //%Impuestos
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorl.moveToNext());
                        }
                        //Cierro cursor
                        oCursorl.close();

                        // PedLinTRZ *****************************************************************************
                        oPrintWriter.write("***PedLinTRZ" + "\r\n");
                        // Traceability rows use the same order as PedidosLin: order, line,
                        // subline.
                        oCursorl = db.rawQuery("SELECT * FROM PedLinTRZ ORDER BY fcTRZPedido, fiTRZLin, fiTRZSub", null);
                        if (oCursorl.moveToFirst()) {
                            do {
                                if (!oCursorl.getString(1).trim().equals("")) {
                                    pcLinea =
                                        MdShared.RPAD(oCursorl.getString(1), 40)// Número
                                            + String.format(Locale.getDefault(), "%04d", oCursorl.getInt(2))//Tipo
                                            + MdShared.RPAD(oCursorl.getString(3), 2)//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(4))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(5))//Tipo --Rollos
                                            + MdShared.DASENV(oCursorl.getFloat(6), 0)       //decimales Imp Dcto
                                            + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(7))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(8))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(9))//Tipo
                                            + MdShared.DASENV(oCursorl.getFloat(10), 0)       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursorl.getFloat(11), oGeneral.getDeciCan())       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursorl.getFloat(12), oGeneral.getDeciCan())       //decimales Imp Dcto
                                            + MdShared.LPAD(oCursorl.getString(13), 20) //Código Artículo
                                            + MdShared.LPAD(oCursorl.getString(14), 10) //Código Artículo
                                            + MdShared.LPAD(oCursorl.getString(15), 10) //Código Artículo
                                            + MdShared.LPAD(oCursorl.getString(16), 10) //Código Artículo
                                            + MdShared.LPAD(oCursorl.getString(17), 10) //Código Artículo
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorl.moveToNext());
                        }
                        //Cierro cursor
                        oCursorl.close();


                        //SI hay envases genero sus lineas-------------------------------------------
                        if (!oGeneral.getEnvases().trim().equals("0")) {
                            // EnvaseLin *****************************************************************************
                            oPrintWriter.write("***LinEnvase" + "\r\n");
                            // The whole ***LinEnvase section, header included, is written only
                            // when getEnvases() is not "0". Unlike the order sections, no row is
                            // skipped for a blank column 1.
                            oCursorl = db.rawQuery("SELECT * FROM EnvaseLin ORDER BY fcLevPedido", null);
                            if (oCursorl.moveToFirst()) {
                                do {
                                    String pcTipoDoc = oCursorl.getString(7);
                                    // The same abbreviation keeps the 10-character document type
                                    // in container lines consistent with the order headers. Here
                                    // the type is read from column 7.
                                    if (pcTipoDoc.trim().equals("Nota Entrega")) pcTipoDoc = "N.Entrega";
                                    pcLinea =
                                        MdShared.RPAD(oCursorl.getString(1), 40)// Número
                                            + String.format(Locale.getDefault(), "%04d", oCursorl.getInt(2))//Tipo
                                            + MdShared.RPAD(oCursorl.getString(3), 2)//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(4))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursorl.getInt(5))//Tipo --Rollos
                                            + MdShared.DASENV(oCursorl.getFloat(6), 0)       //decimales Imp Dcto
                                            + MdShared.RPAD(pcTipoDoc, 10) //tipo documento
                                            + MdShared.RPAD(oCursorl.getString(8), 1) //tipo Serie
                                            + MdShared.LPAD(oCursorl.getString(9), 15) //Código Artículo
                                            + String.format(Locale.getDefault(), "%03d", oCursorl.getInt(10))//Tipo --Rollos
                                            + MdShared.RPAD(oCursorl.getString(11), 1) //tipo Serie
                                            + MdShared.RPAD(oCursorl.getString(12), 50) //Precio Garantía
                                            + MdShared.RPAD(oCursorl.getString(13), 1) //tipo Serie
                                            + MdShared.RPAD(oCursorl.getString(14), 1) //tipo Serie
                                            + MdShared.RPAD(oCursorl.getString(15), 1) //tipo Serie
                                            + MdShared.DASENV(oCursorl.getFloat(16), oGeneral.getDeciCan()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(17), oGeneral.getDeciCan()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(18), oGeneral.getDeciCan()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(19), oGeneral.getDeciCan()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(20), oGeneral.getDeciPre()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(21), oGeneral.getDeciPre()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(22), oGeneral.getDeciPre()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(23), oGeneral.getDeciPre()) //Código Artículo
                                            + MdShared.DASENV(oCursorl.getFloat(24), oGeneral.getDeciPre()) //Código Artículo
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                } while (oCursorl.moveToNext());
                            }
                            //Cierro cursor
                            oCursorl.close();
                        }
                        //----------------------------------------------------------------------------
                        //COBROS
                        oPrintWriter.write("***Cobros" + "\r\n");
                        // Every collection row is written, with no check for a blank key.
                        Cursor oCursorco = db.rawQuery("SELECT * FROM Cobros", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                // Convierte la fecha de aaaammdd a dd/mm/aaaa
                                String pcLinkFecha = oCursorco.getString(14).trim();
                                // The date goes from yyyymmdd to dd/mm/yyyy by position:
                                // characters 6–7, then 4–5, then 0–3. A non-blank value must have
                                // at least 8 characters or substring throws. A blank date stays
                                // blank and is padded to the 10-character field, the same width as
                                // a converted date.
                                if(!pcLinkFecha.trim().equals("")) pcLinkFecha = pcLinkFecha.substring(6, 8) + "/" + pcLinkFecha.substring(4, 6) + "/" + pcLinkFecha.substring(0, 4);
                                pcLinea =
                                        MdShared.LPAD(oCursorco.getString(1), 10)//Código Artículo
                                        + String.format(Locale.getDefault(), "%04d", oCursorco.getInt(2))//Tipo
                                        + MdShared.RPAD(oCursorco.getString(3), 2)//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(4))//Tipo
                                        + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(5))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(6), 0)       //decimales Imp Dcto
                                        + MdShared.RPAD(oCursorco.getString(7), 40) //Precio Garantía
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(8))//Tipo
                                        + MdShared.RPAD(oCursorco.getString(9), 1) //tipo Serie
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(10))//Tipo
                                        + MdShared.LPAD(oCursorco.getString(11), 10) //Código Artículo
                                        + MdShared.DASENV(oCursorco.getFloat(12), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(13), 2)       //decimales Imp Dcto
                                        + MdShared.LPAD(pcLinkFecha, 10) //Código Artículo
                                        + MdShared.LPAD(oCursorco.getString(15), 8) //Código Artículo
                                        + MdShared.DASENV(oCursorco.getFloat(16), 2)       //decimales Imp Dcto
                                        + MdShared.RPAD(oCursorco.getString(17), 15) //Precio Garantía
                                        + MdShared.RPAD(oCursorco.getString(18), 10) //tipo Serie
                                        + MdShared.DASENV(oCursorco.getFloat(19), 2)       //decimales Imp Dcto
                                        + MdShared.LPAD(oCursorco.getString(20), 1) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(21))//Tipo
                                        + String.format(Locale.getDefault(), "%06d", oCursorco.getInt(22))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(23), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(24), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(25), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(26), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(27), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(28), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(29), 2)       //decimales Imp Dcto
                                        + MdShared.LPAD(oCursorco.getString(30), 15) //Código Artículo
                                        + MdShared.LPAD(oCursorco.getString(31), 10) //Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(32))//Tipo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        // The pending-collection update runs only when copies are off, because a
                        // working copy must leave the data as it was. It reads Cobros a second
                        // time, after the Cobros section has been written, so the update has no
                        // effect on what went into the file.
                        if (!plCopiasGD) {
                            //Recorro los cobros y actualizo el pendiente de cobro de cada uno
                            oCursorco = db.rawQuery("SELECT * FROM Cobros", null);
                            if (oCursorco.moveToFirst()) {
                                do {
                                    //CÁLCULO DEL TOTAL QUE LLEVA EL COBRO RECIBO----------------------------------------------
                                    float pfTotalRecibo = MdShared.Redondea(oCursorco.getFloat(12), 2);
                                    // The lookup key comes from Cobros columns 1, 2, 3, 4, 5, 6,
                                    // then 8 before 7, then 21. The order matters to
                                    // gestorPENCOB.Lee. A null result means the receipt has no
                                    // pending collection, and nothing is updated.
                                    oPCobro = gestorPENCOB.Lee(oCursorco.getString(1), oCursorco.getInt(2), oCursorco.getString(3), oCursorco.getInt(4), oCursorco.getInt(5), oCursorco.getFloat(6), oCursorco.getInt(8), oCursorco.getString(7), oCursorco.getInt(21));
                                    //Si devuelve null no hay pendiente de cobro
                                    if (oPCobro != null) {
                                        float pfTotalPendiente = oPCobro.getDeb();
                                        pfTotalPendiente = MdShared.Redondea(pfTotalPendiente, 2);
                                        float pfTotalPagado = oPCobro.getHab();
                                        pfTotalPagado = MdShared.Redondea(pfTotalPagado, 2);
                                        // The remaining amount is getDeb() minus getHab(), less
                                        // this receipt, with all three rounded to 2 decimals
                                        // first. With 100.00, 30.00 and a receipt of 50.00 the
                                        // result is 20.00. The difference itself is not rounded
                                        // again before ActuCobroEnv.
                                        float pfDevolver = (pfTotalPendiente - pfTotalPagado) - pfTotalRecibo;
                                        gestorPENCOB.ActuCobroEnv(oCursorco.getString(1), oCursorco.getInt(2), oCursorco.getString(3), oCursorco.getInt(4), oCursorco.getInt(5), oCursorco.getFloat(6), oCursorco.getInt(8), oCursorco.getString(7), pfDevolver, oCursorco.getInt(21));
                                    }
                                } while (oCursorco.moveToNext());
                            }
                            //Cierro cursor
                            oCursorco.close();
                        }

                        //PAGARES
                        oCursorco = db.rawQuery("SELECT * FROM Pagares", null);
                        // plYaPag marks whether the section header has been written. It is reset
                        // before each optional section, so an empty table writes no header at all.
                        // Cobros, by contrast, always writes its header. The header texts differ
                        // in their number of asterisks and must stay exactly as written.
                        boolean plYaPag = false;
                        if (oCursorco.moveToFirst()) {
                            do {
                                if (!plYaPag) {
                                    oPrintWriter.write("*****Pagares" + "\r\n");
                                    plYaPag = true;
                                }
                                pcLinea =
                                    String.format(Locale.getDefault(), "%06d", oCursorco.getInt(1))//Código Artículo
                                            + MdShared.RPAD(oCursorco.getString(2), 15) //Tipo
                                            + MdShared.RPAD(oCursorco.getString(3), 10) //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(4), 2)       //decimales Imp Dcto
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        //Ficheros clientes
                        plYaPag = false;
                        //Modificaciones Clientes
                        oCursorco = db.rawQuery("SELECT * FROM CliMODF", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                if (!plYaPag) {
                                    oPrintWriter.write("******ModCli" + "\r\n");
                                    plYaPag = true;
                                }
                                pcLinea =
                                    MdShared.LPAD(oCursorco.getString(1), 10)//Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(20))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(21))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(22))//Tipo
                                        + MdShared.RPAD(oCursorco.getString(23), 7) //Tipo
                                        + MdShared.RPAD(oCursorco.getString(24), 6) //Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(25))//Tipo
                                        + MdShared.RPAD(oCursorco.getString(6), 9) //Tipo
                                        + MdShared.RPAD(oCursorco.getString(7), 2) //Tipo
                                        + MdShared.RPAD(oCursorco.getString(8), 8) //Tipo
                                        + MdShared.RPAD(oCursorco.getString(10), 6) //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(16), 8)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(17), 8)       //decimales Imp Dcto
                                        + MdShared.RPAD(oCursorco.getString(15), 1) //Tipo
                                        + MdShared.RPAD(oCursorco.getString(18), 3) //CCC
                                        + MdShared.RPAD(oCursorco.getString(19), 10) //CCC

                                        + MdShared.RPAD(oCursorco.getString(14), 13) //CCC

                                        + MdShared.RPAD(Filtro(oCursorco.getString(3)), 40)  //Desede
                                        + MdShared.RPAD(Filtro(oCursorco.getString(4)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(oCursorco.getString(5)), 25)  //Desede
                                        + MdShared.RPAD(Filtro(oCursorco.getString(9)), 50)  //Desede
                                        + MdShared.RPAD(Filtro(oCursorco.getString(11)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(oCursorco.getString(12)), 25)  //Desede
                                        + MdShared.RPAD(Filtro(oCursorco.getString(26)), 100)  //Desede
                                        + MdShared.RPAD(oCursorco.getString(27), 4) //Cuenta
                                        + MdShared.RPAD(oCursorco.getString(28), 4) //Cuenta
                                        + MdShared.RPAD(oCursorco.getString(29), 4) //Cuenta
                                        + MdShared.RPAD(oCursorco.getString(30), 4) //Cuenta
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        //Antes de generar el nuevo cliente borro si hay blancos en el código o el cliente
                        gestorNuevoCli.DeleteBlancos();
                        //Nuevos Clientes
                        plYaPag = false;
                        oCursorco = db.rawQuery("SELECT * FROM NUEVOCLI", null);
                        int piCodigo;
                        if (oCursorco.moveToFirst()) {
                            do {
                                if (!plYaPag) {
                                    oPrintWriter.write("******NuevoCli" + "\r\n");
                                    plYaPag = true;
                                }
                                //Sin cliente se envía la columna 0, en otro caso la 4
                                if (oCursorco.getString(1).trim().equals("")) {
                                    // The code column switches between column 0 and column 4
                                    // depending on column 1, but the result always fills the same
                                    // 3-digit field.
                                    piCodigo = oCursorco.getInt(0);
                                }else{
                                    piCodigo = oCursorco.getInt(4);
                                }
                                // The new-client record is written after
                                // gestorNuevoCli.DeleteBlancos(), so rows that call removes never
                                // reach the file. That call must stay before the query.
                                pcLinea =
                                    MdShared.RPAD(oCursorco.getString(1), 40)// Código
                                            + String.format(Locale.getDefault(), "%04d", oCursorco.getInt(2))//Tipo
                                            + MdShared.RPAD(oCursorco.getString(3), 2) //Serie - Codigo Proveedor
                                            + String.format(Locale.getDefault(), "%03d", piCodigo)//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(5))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(6), 0)        //Dto por Ronta
                                            + MdShared.LPAD(oCursorco.getString(7), 10) //No-Obsequio
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(8))//Tipo
                                            + MdShared.RPAD(Filtro(oCursorco.getString(9)), 40)  //Desede
                                            + MdShared.RPAD(Filtro(oCursorco.getString(10)), 30)  //Desede
                                            + MdShared.RPAD(Filtro(oCursorco.getString(11)), 25)  //Desede
                                            + MdShared.RPAD(oCursorco.getString(12), 9) //Tipo
                                            + MdShared.RPAD(oCursorco.getString(13), 2) //Tipo
                                            + MdShared.RPAD(oCursorco.getString(14), 8) //Tipo
                                            + MdShared.RPAD(Filtro(oCursorco.getString(15)), 50)  //Desede
                                            + MdShared.RPAD(oCursorco.getString(16), 6) //Tipo
                                            + MdShared.RPAD(Filtro(oCursorco.getString(17)), 30)  //Desede
                                            + MdShared.RPAD(Filtro(oCursorco.getString(18)), 25)  //Desede
                                            + MdShared.RPAD(oCursorco.getString(19), 13) //CCC
                                            + MdShared.RPAD(Filtro(oCursorco.getString(20)), 100)  //Desede
                                            + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(21))//Tipo
                                            + String.format(Locale.getDefault(), "%01d", oCursorco.getInt(22))//Tipo
                                            + String.format(Locale.getDefault(), "%01d", oCursorco.getInt(23))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(24))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(25))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(26))//Tipo--Serie
                                            + MdShared.RPAD(oCursorco.getString(27), 7) //Tipo
                                            + MdShared.RPAD(oCursorco.getString(28), 6) //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(29), 8)       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursorco.getFloat(30), 8)       //decimales Imp Dcto
                                            + MdShared.RPAD(oCursorco.getString(31), 4) //Cuenta
                                            + MdShared.RPAD(oCursorco.getString(32), 4) //Cuenta
                                            + MdShared.RPAD(oCursorco.getString(33), 4) //Cuenta
                                            + MdShared.RPAD(oCursorco.getString(34), 4) //Cuenta
                                            + MdShared.RPAD(oCursorco.getString(35), 3) //Cuenta
                                            + MdShared.LPAD(oCursorco.getString(36), 10)//cta. Anticipos
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(37))//Tipo--SerieAlbVta
                                            + MdShared.RPAD(oCursorco.getString(38), 10) //Cuenta
                                            + MdShared.LPAD(oCursorco.getString(39), 1)//cta. Anticipos
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(40))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(41))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(42), 1)//cta. Anticipos
                                            + MdShared.LPAD(oCursorco.getString(43), 1)//cta. Anticipos
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        //Envio Depósitos
                        plYaPag = false;
                        // Only regularised deposits not yet sent are selected. NULL is listed on
                        // its own because in SQL "fiDepEnviado <> 1" is not true for a NULL value,
                        // so such rows would otherwise be skipped.
                        oCursorco = db.rawQuery("SELECT * FROM DepoCli WHERE fiDepRegularizado = 1 AND (fiDepEnviado <> 1 OR fiDepEnviado IS NULL)", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                if (!plYaPag) {
                                    oPrintWriter.write("*****DepoCli" + "\r\n");
                                    plYaPag = true;

                                }
                                pcLinea =
                                    MdShared.LPAD(oCursorco.getString(1), 10)// Agente
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Cliente
                                            + MdShared.LPAD(oCursorco.getString(3), 15)// Articulo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(4))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(6), oGeneral.getDeciCan())            //Lote
                                            + MdShared.DASENV(oCursorco.getFloat(8), oGeneral.getDeciCan())              //Tipo
                                            + MdShared.LPAD(oCursorco.getString(10), 10) //Código
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(12))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(14), 1) //Código
                                            + MdShared.LPAD(oCursorco.getString(15), 1) //Código
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        // After this cursor closes, the UPDATE below sets fiDepEnviado to 1 on
                        // every regularised deposit, so the query above will not select them
                        // again. The UPDATE runs only without plCopiasGD, so a working copy leaves
                        // the deposits to be sent again.
                        oCursorco.close();

                        //Marco los depósitos como enviados para que no salgan mas
                        if (!plCopiasGD) db.execSQL("UPDATE DepoCli SET fiDepEnviado =  1  WHERE fiDepRegularizado = 1 ");


                        //Envio de día visita
                        plYaPag = false;
                        oCursorco = db.rawQuery("SELECT * FROM OrdenDia WHERE fcOrdDiaModificado = '1'", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                if (!plYaPag) {
                                    oPrintWriter.write("******DiaVis" + "\r\n");
                                    plYaPag = true;
                                }
                                pcLinea =
                                        String.format(Locale.getDefault(), "%03d", oCursorco.getInt(0))// Código
                                                + MdShared.LPAD(oCursorco.getString(1), 1)
                                                +String.format(Locale.getDefault(), "%04d", oCursorco.getInt(2))//Tipo
                                                + MdShared.LPAD(oCursorco.getString(3), 10) //Código
                                                + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(4))//Tipo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        //Desmarco díavis modificado
                        if (!plCopiasGD) {
                            // This reset must come after the OrdenDia query. Run earlier, it would
                            // clear the '1' flags before the rows were read, and no visit day
                            // would be written. With plCopiasGD the flags stay set, so the next
                            // real send includes the same rows.
                            db.execSQL("UPDATE OrdenDia SET fcOrdDiaModificado =  '0' WHERE fcOrdDiaModificado = '1'");
                        }

                        // Auditoria-----------------------------------------------------
                        oPrintWriter.write("***Auditoria" + "\r\n");
                        // The columns are listed by name, so getInt and getString indices 0 to 16
                        // follow this list, not the table layout. Rows are ordered by date and
                        // then time, so the audit trail is written in chronological order.
                        oCursorco = db.rawQuery("SELECT fiAudCodigo,fcAudCliente,fiAudDirecc,fiAudRuta,fiAudOrden,fcAudDocu,fcAudSer,fiAudCen,fiAudTer,fdAudNum,fiAudAge,fcAudFecha,fcAudHora,fdAudImp,fcAudCom,fdAudGPSLat,fdAudGPSLong FROM Auditoria ORDER BY fcAudFecha, fcAudHora", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                pcLinea =
                                    String.format(Locale.getDefault(), "%03d", oCursorco.getInt(0))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(1), 10)
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(3))//Tipo
                                            + String.format(Locale.getDefault(), "%04d", oCursorco.getInt(4))//Tipo
                                            + MdShared.RPAD(oCursorco.getString(5), 40)  //Desede
                                            + MdShared.RPAD(oCursorco.getString(6), 2)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(7))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(8))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(9), 0)       //Docuemnto
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(10))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(11), 10)  //Desede
                                            + MdShared.LPAD(oCursorco.getString(12), 8)  //Desede
                                            + MdShared.DASENV(oCursorco.getFloat(13), 2)       //Docuemnto
                                            + MdShared.RPAD(oCursorco.getString(14), 40)  //Desede
                                            + MdShared.DASENV(oCursorco.getFloat(15), 8)       //Docuemnto
                                            + MdShared.DASENV(oCursorco.getFloat(16), 8)       //Docuemnto
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        // ••••••••••LIQUIDACIÓN------------------
                        oPrintWriter.write("***InciLiqui" + "\r\n");
                        oCursorco = db.rawQuery("SELECT * FROM IncDay ORDER BY fiDayOrd", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                pcLinea =
                                    String.format(Locale.getDefault(), "%04d", oCursorco.getInt(0))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(1))//Tipo
                                        + MdShared.LPAD(oCursorco.getString(2), 30)       //Datos Incidencia
                                        + MdShared.LPAD(oCursorco.getString(3), 1)   //AMPM
                                        + MdShared.DASENV(oCursorco.getFloat(4), 2)        //Km
                                        + MdShared.DASENV(oCursorco.getFloat(5), 2)        //importe liquidado
                                        + MdShared.LPAD(oCursorco.getString(6), 10)    //gps
                                        + MdShared.LPAD(oCursorco.getString(7), 8)     //fecha
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(8))//Tipo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        //Objeto Personalizado ENVIO____________________________________________________________
                        //ObjetosPersonalizados OK
                        oCursorco = db.rawQuery("SELECT * FROM OBJEPS WHERE fcObjPSOk = '1'", null);
                        // The ObjPerso header is written only when at least one row has fcObjPSOk
                        // = '1'. Columns 3 and 4 are not part of the record.
                        if (oCursorco.moveToFirst()) {
                            oPrintWriter.write("***ObjPerso" + "\r\n");
                            do {
                                pcLinea =
                                    String.format(Locale.getDefault(), "%03d", oCursorco.getInt(0))//Tipo
                                        + MdShared.LPAD(oCursorco.getString(1), 10)    //fecha
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                        + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(5))//Tipo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        oPrintWriter.write("*****TrasCab" + "\r\n");
                        oCursorco = db.rawQuery("SELECT * FROM TrasCab ORDER BY fiTrasNum", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                //Si hay que enviar es porque todas las recargas estan ok
                                boolean OK = true;
                                //Si son recargas-> MIro si estan ok
                                if (plSOLORECA) {
                                    // With plSOLORECA set, a transfer header is written only if
                                    // its number (column 0) has a nonzero entry in iOKRecargas.
                                    // That number is used directly as an array index, so it must
                                    // be less than iOKRecargas.length. An index outside the array
                                    // throws, ending in the catch at the bottom, and no table is
                                    // deleted.
                                    if (iOKRecargas[oCursorco.getInt(0)] == 0) OK = false;
                                }
                                if (OK) {
                                    // The transfer number is written with two digits, so transfer
                                    // 3 starts the row as "03". Its lines and traceability rows
                                    // use the same two-digit form.
                                    pcLinea =
                                        String.format(Locale.getDefault(), "%02d", oCursorco.getInt(0))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(1), 10)
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(3))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(4), 8)  //Desede
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        oPrintWriter.write("*****TrasLin" + "\r\n");
                        oCursorco = db.rawQuery("SELECT * FROM TrasLin ORDER BY fiTralNum, fiTralLin", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                //Si hay que enviar es porque todas las recargas estan ok
                                boolean OK = true;
                                //Si son recargas-> MIro si estan ok
                                if (plSOLORECA.booleanValue()) {
                                    // TrasLin checks its recharge number in column 1, not column 0
                                    // as the other transfer tables do, because that is the column
                                    // it writes first. Its lines are filtered the same way as
                                    // their header, so a recharge left out of TrasCab is also left
                                    // out here.
                                    if (iOKRecargas[oCursorco.getInt(1)] == 0) OK = false;
                                }
                                if (OK) {
                                    pcLinea =
                                        String.format(Locale.getDefault(), "%02d", oCursorco.getInt(1))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(3), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(4))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(5), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(6), 5)         //Teórico
                                            + MdShared.DASENV(oCursorco.getFloat(7), 5)       //Reales
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(8))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(9), 5)       //Teórico
                                            + MdShared.DASENV(oCursorco.getFloat(10), 5)       //Reales
                                            + MdShared.DASENV(oCursorco.getFloat(11), 3)           //Dead
                                            + MdShared.DASENV(oCursorco.getFloat(12), 3)        //Dead Ini
                                            + MdShared.DASENV(oCursorco.getFloat(13), 3)       //Dead Ini
                                            + MdShared.DASENV(oCursorco.getFloat(14), 3)       //Importe
                                            + MdShared.DASENV(oCursorco.getFloat(15), 3)       //Importe
                                            + MdShared.DASENV(oCursorco.getFloat(16), 3)       //Importe
                                            + MdShared.DASENV(oCursorco.getFloat(17), 0)          //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(18), 0)          //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(19), 0)          //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(20), 0)          //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(21), 0)          //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(22), 0)          //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(23), oGeneral.getDeciCan())       //Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(24), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(25), 1)        //Código--Tipo
                                            + MdShared.LPAD(oCursorco.getString(26), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(27))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(28), 3)                  //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(29), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(30), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(31), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(32))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(33), 3)                  //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(34), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(35), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(36), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(37))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(38), 3)                  //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(39), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(40), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(41), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(42))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(43), 3)                  //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(44), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(45), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(46), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(47))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(48), 3)                  //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(49), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(50), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(51), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(52))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(53), 3)                  //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(54), 1)        //Código--Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(55), 3)                  //Tipo
                                            + MdShared.LPAD(oCursorco.getString(56), 1)        //Código--Tipo
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        oPrintWriter.write("*****TrasTrz" + "\r\n");
                        oCursorco = db.rawQuery("SELECT * FROM TrasLinTRZ", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                //Si hay que enviar es porque todas las recargas estan ok
                                boolean OK = true;
                                //Si son recargas-> MIro si estan ok
                                if (plSOLORECA) {
                                    // Same recharge filter as the header and lines, here on column
                                    // 0 of TrasLinTRZ. This keeps the traceability rows consistent
                                    // with the transfers actually written.
                                    if (iOKRecargas[oCursorco.getInt(0)] == 0) OK = false;
                                }
                                if (OK) {
                                    pcLinea =
                                        String.format(Locale.getDefault(), "%02d", oCursorco.getInt(0))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(1))//Tipo
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(3), 0)       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursorco.getFloat(4), 2)       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursorco.getFloat(5), oGeneral.getDeciCan())       //decimales Imp Dcto
                                            + MdShared.LPAD(oCursorco.getString(6), 20) //Código Artículo
                                            + MdShared.LPAD(oCursorco.getString(7), 10) //Código Artículo
                                            + MdShared.LPAD(oCursorco.getString(8), 10) //Código Artículo
                                            + MdShared.LPAD(oCursorco.getString(9), 10) //Código Artículo
                                            + MdShared.LPAD(oCursorco.getString(10), 10) //Código Artículo
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        // •••••••••••TRASPASOS ENVASES---------------------------
                        oPrintWriter.write("*****TrasEnv" + "\r\n");
                        oCursorco = db.rawQuery("SELECT * FROM TrasEnv", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                //Si hay que enviar es porque todas las recargas estan ok
                                boolean OK = true;
                                //Si son recargas-> MIro si estan ok
                                if (plSOLORECA) {
                                    // Same recharge filter for container transfers, also on column
                                    // 0, with the same array-bounds rule as the other transfer
                                    // sections.
                                    if (iOKRecargas[oCursorco.getInt(0)] == 0) OK = false;
                                }
                                if (OK) {
                                    pcLinea =
                                        String.format(Locale.getDefault(), "%02d", oCursorco.getInt(0))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(1), 15)  //Desede
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(3), 1)        //Código--Tipo
                                            + MdShared.RPAD(oCursorco.getString(4), 50) //Código Artículo
                                            + MdShared.RPAD(oCursorco.getString(5), 1)  //Desede
                                            + MdShared.DASENV(oCursorco.getFloat(6), 0)         //Teórico
                                            + MdShared.DASENV(oCursorco.getFloat(7), 0)       //Reales
                                            + MdShared.DASENV(oCursorco.getFloat(8), 0)       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursorco.getFloat(9), 0)       //Dead Ini
                                            + MdShared.DASENV(oCursorco.getFloat(10), 0)       //decimales Imp Dcto
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                }
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        // •••••••••••TRASPASOS ALBARANES CIRCULARES---------------------------
                        //Albaranes circulares solo si está activada la función
                        if (oGeneral.getFun().substring(17, 18).trim().equals("1")) {
                            // Circular delivery notes are written only when getFun() has "1" at
                            // index 17, so getFun() needs at least 18 characters. Their headers,
                            // like those of several sections below, appear only when the table has
                            // at least one row.
                            oCursorco = db.rawQuery("SELECT * FROM AlbCirCab ORDER BY fdAbcNumero", null);
                            if (oCursorco.moveToFirst()) {
                                oPrintWriter.write("***AlbCirCab" + "\r\n");
                                do {
                                    pcLinea =
                                        MdShared.RPAD(oCursorco.getString(1), 20) //Pendiente Envío
                                            + String.format(Locale.getDefault(), "%04d", oCursorco.getInt(2))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(3))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(4), 0)       //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(5), 1) //Pendiente Envío
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(6))//Tipo
                                            + MdShared.LPAD(oCursorco.getString(7), 10) //Pendiente Envío
                                            + MdShared.DASENV(oCursorco.getFloat(8), 0)       //Dead Ini
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                } while (oCursorco.moveToNext());
                            }
                            //Cierro cursor
                            oCursorco.close();
                            oCursorco = db.rawQuery("SELECT * FROM AlbCirLin", null);
                            if (oCursorco.moveToFirst()) {
                                oPrintWriter.write("***AlbCirLin" + "\r\n");
                                do {
                                    pcLinea =
                                        MdShared.RPAD(oCursorco.getString(1), 20) //Pendiente Envío
                                            + String.format(Locale.getDefault(), "%04d", oCursorco.getInt(2))//Tipo
                                            + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(3))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(4), 0)       //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(5), 15) //Pendiente Envío
                                            + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(6))//Tipo
                                            + MdShared.DASENV(oCursorco.getFloat(8), 0)       //Dead Ini
                                            + MdShared.LPAD(oCursorco.getString(9), 21) //Pendiente Envío
                                            + MdShared.LPAD(oCursorco.getString(10), 1) //Pendiente Envío
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                } while (oCursorco.moveToNext());
                            }
                            //Cierro cursor
                            oCursorco.close();
                        }

                        // •••••••••••REGULARIZACIONES-----------------------------
                        oPrintWriter.write("*****ReguLin" + "\r\n");
                        // Regularisation lines are ordered by fiReguLin. Column 0 is not written,
                        // so each row starts with column 1.
                        oCursorco = db.rawQuery("SELECT * FROM ReguLin ORDER BY fiReguLin", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                pcLinea =
                                    String.format(Locale.getDefault(), "%02d", oCursorco.getInt(1))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                        + MdShared.LPAD(oCursorco.getString(3), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(4))//Tipo
                                        + MdShared.LPAD(oCursorco.getString(5), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(6), 5)         //Teórico
                                        + MdShared.DASENV(oCursorco.getFloat(7), 5)       //Reales
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(8))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(9), 5)       //Teórico
                                        + MdShared.DASENV(oCursorco.getFloat(10), 5)       //Reales
                                        + MdShared.DASENV(oCursorco.getFloat(11), 3)           //Dead
                                        + MdShared.DASENV(oCursorco.getFloat(12), 3)        //Dead Ini
                                        + MdShared.DASENV(oCursorco.getFloat(13), 3)       //Dead Ini
                                        + MdShared.DASENV(oCursorco.getFloat(14), 3)       //Importe
                                        + MdShared.DASENV(oCursorco.getFloat(15), 3)       //Importe
                                        + MdShared.DASENV(oCursorco.getFloat(16), 3)       //Importe
                                        + MdShared.DASENV(oCursorco.getFloat(17), 0)          //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(18), 0)          //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(19), 0)          //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(20), 0)          //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(21), 0)          //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(22), 0)          //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(23), oGeneral.getDeciCan())       //Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(24), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(25), 1)        //Código--Tipo
                                        + MdShared.LPAD(oCursorco.getString(26), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(27))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(28), 3)                  //Dead Ini
                                        + MdShared.LPAD(oCursorco.getString(29), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(30), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(31), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(32))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(33), 3)                  //Dead Ini
                                        + MdShared.LPAD(oCursorco.getString(34), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(35), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(36), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(37))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(38), 3)                  //Dead Ini
                                        + MdShared.LPAD(oCursorco.getString(39), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(40), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(41), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(42))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(43), 3)                  //Dead Ini
                                        + MdShared.LPAD(oCursorco.getString(44), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(45), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(46), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(47))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(48), 3)                  //Dead Ini
                                        + MdShared.LPAD(oCursorco.getString(49), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(50), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(51), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(52))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(53), 3)                  //Dead Ini
                                        + MdShared.LPAD(oCursorco.getString(54), 1)        //Código--Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(55), 3)                  //Tipo
                                        + MdShared.LPAD(oCursorco.getString(56), 1)        //Código--Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(57))//Tipo
                                        + MdShared.LPAD(oCursorco.getString(58), 1)        //Código--Tipo
                                        + MdShared.LPAD(oCursorco.getString(59), 10)        //Código--Tipo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        oCursorco.close();

                        // •••••••••••REGULARIZACIONES TRAZABILIDAD--------------------------------
                        oPrintWriter.write("*****ReguTrz" + "\r\n");
                        oCursorco = db.rawQuery("SELECT * FROM ReguLinTRZ", null);
                        if (oCursorco.moveToFirst()) {
                            do {
                                pcLinea =
                                    String.format(Locale.getDefault(), "%02d", oCursorco.getInt(0))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(1))//Tipo
                                        + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(2))//Tipo
                                        + MdShared.DASENV(oCursorco.getFloat(3), 0)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(4), 2)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursorco.getFloat(5), oGeneral.getDeciCan())       //decimales Imp Dcto
                                        + MdShared.LPAD(oCursorco.getString(6), 20) //Código Artículo
                                        + MdShared.LPAD(oCursorco.getString(7), 10) //Código Artículo
                                        + MdShared.LPAD(oCursorco.getString(8), 10) //Código Artículo
                                        + MdShared.LPAD(oCursorco.getString(9), 10) //Código Artículo
                                        + MdShared.LPAD(oCursorco.getString(10), 10) //Código Artículo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        // •••••••••••AVISOS WEB------------------------------------
                        oCursorco = db.rawQuery("SELECT * FROM WebNotas", null);
                        // The Avisos header appears only when WebNotas has rows. The free text in
                        // column 5 is filtered and padded to 512 characters, the widest field in
                        // the file.
                        if (oCursorco.moveToFirst()) {
                            boolean plAvis = false;
                            do {
                                if (!plAvis) {
                                    oPrintWriter.write("******Avisos" + "\r\n");
                                    plAvis = true;
                                }
                                pcLinea =
                                    String.format(Locale.getDefault(), "%03d", oCursorco.getInt(0))//Tipo
                                    + String.format(Locale.getDefault(), "%02d", oCursorco.getInt(1))//Tipo
                                    + MdShared.RPAD(oCursorco.getString(2), 20)       //Docuemnto
                                    + MdShared.LPAD(oCursorco.getString(3), 8)  //Desede
                                    + MdShared.LPAD(oCursorco.getString(4), 6)  //Desede
                                    + MdShared.RPAD(Filtro(oCursorco.getString(5)), 512)  //Desede
                                    + MdShared.LPAD(oCursorco.getString(6), 10) //Tipo
                                    + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(7))//Tipo
                                    + MdShared.LPAD(oCursorco.getString(8), 30)  //Desede
                                    + MdShared.RPAD(oCursorco.getString(9), 20)       //Docuemnto
                                    + MdShared.LPAD(oCursorco.getString(10), 8)  //Desede
                                    + MdShared.LPAD(oCursorco.getString(11), 6)  //Desede
                                    + MdShared.LPAD(oCursorco.getString(12), 1)
                                    + MdShared.RPAD(oCursorco.getString(13), 100)  //Desede
                                    + String.format(Locale.getDefault(), "%05d", oCursorco.getInt(14))//Tipo
                                    + MdShared.LPAD(oCursorco.getString(15), 1) //Tipo
                                    + MdShared.LPAD(oCursorco.getString(16), 1) //Tipo
                                    + String.format(Locale.getDefault(), "%05d", oCursorco.getInt(17))//Tipo
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (oCursorco.moveToNext());
                        }
                        //Cierro cursor
                        oCursorco.close();

                        // •••••••••••Encuetas Respuestas------------------------------------
                        //Encuestas enviamos sus respuestas
                        String Columnas = "fiEncRCodigo, fcEncRNombre, fiEncRRuta, fcEncRCliente, fiEncRDE, fcEncRPreg1Resp1, fcEncRPreg1Resp2, fcEncRPreg1Resp3, fcEncRPreg1Resp4, fcEncRPreg1Resp5, fcEncRPreg2Resp1, fcEncRPreg2Resp2, fcEncRPreg2Resp3, fcEncRPreg2Resp4, fcEncRPreg2Resp5, fcEncRPreg3Resp1, fcEncRPreg3Resp2, fcEncRPreg3Resp3, fcEncRPreg3Resp4, fcEncRPreg3Resp5 ";
                        Cursor moTablaAux = db.rawQuery(" SELECT " + Columnas + " FROM EncuestasResp " +
                                "\tWHERE fiEncRActualizada = 1 ", null);
                        if (moTablaAux.moveToFirst()) {
                            boolean plAvis = false;
                            do {
                                if (!plAvis) {
                                    oPrintWriter.write("******Encuestas" + "\r\n");
                                    plAvis = true;
                                }
                                pcLinea =
                                    String.format(Locale.getDefault(), "%06d", moTablaAux.getInt(0))//Tipo
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(1)), 50)       //Cliente
                                        + String.format(Locale.getDefault(), "%03d", moTablaAux.getInt(2))//Tipo
                                        + MdShared.LPAD(moTablaAux.getString(3), 10)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", moTablaAux.getInt(4))//Tipo
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(5)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(6)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(7)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(8)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(9)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(10)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(11)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(12)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(13)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(14)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(15)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(16)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(17)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(18)), 30)  //Desede
                                        + MdShared.RPAD(Filtro(moTablaAux.getString(19)), 30)  //Desede
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (moTablaAux.moveToNext());
                        }
                        //Cierro cursor
                        moTablaAux.close();

                        //----------------------------------------------------------------------------------------
                        //Objetivos Enviamos los objetivos sobre el artículo marcados como matados al MDI
                        Columnas = "fcEEOpTipo ,fiEEOpID,fcEEOpCliente , fiEEOpDE ,fcEEOpArticulo ,fiEEOpPress , fiEEOpLotProm ,fcEEOpAgru";
                        // Columnas is reused for a second query, so indices 0 to 7 here follow
                        // this new list. Only opportunities marked '1' in fcEEOpMatado are sent.
                        // The nominal widths add up to 53 characters: 2 + 6 + 10 + 3 + 15 + 3 + 6
                        // + 8.
                        moTablaAux = db.rawQuery(" SELECT " + Columnas + " FROM EEOportunidades " +
                                "\tWHERE fcEEOpMatado = '1' ", null);
                        if (moTablaAux.moveToFirst()) {
                            boolean plAvis = false;
                            do {
                                if (!plAvis) {
                                    oPrintWriter.write("*****Oportun" + "\r\n");
                                    plAvis = true;
                                }
                                pcLinea = MdShared.RPAD(Filtro(moTablaAux.getString(0)), 2)
                                        + String.format(Locale.getDefault(), "%06d", moTablaAux.getInt(1))
                                        + MdShared.LPAD(moTablaAux.getString(2), 10)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", moTablaAux.getInt(3))//Tipo
                                        + MdShared.LPAD(moTablaAux.getString(4), 15)  //Desede
                                        + String.format(Locale.getDefault(), "%03d", moTablaAux.getInt(5))//Tipo
                                        + String.format(Locale.getDefault(), "%06d", moTablaAux.getInt(6))//Tipo
                                        + MdShared.RPAD(moTablaAux.getString(7), 8)  //Desede
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");
                            } while (moTablaAux.moveToNext());
                        }
                        //Cierro cursor
                        moTablaAux.close();


                        // Visit order is written only when getSelCli() is "3", getFun() has "1" at
                        // index 2, and a working date is set. getFun() therefore needs at least 3
                        // characters. In any other case the else branch marks the flagged visits
                        // as sent without writing any ORDRUT rows.
                        if (oGeneral.getSelCli().trim().equals("3")
                                && oGeneral.getFun().substring(2, 3).trim().equals("1")
                                && !oGeneral.getFecWork().trim().equals("")) {
                            oPrintWriter.write("***OrdenVisi" + "\r\n");

                            //Envío todos los días
                            for (int n = 1; n < 8; n++) {
                                //Si hoy estoy gestionando el dia de la semana si hay rutas en el orden de ruta entonces lo envio, en otro caso lo salto
                                if (gestorORDRUTAS.DiaGestionado(n)) {
                                    // Only the loop counter n, always 1 to 7, is put into the SQL,
                                    // so the text holds just one digit. It runs once for each day
                                    // that gestorORDRUTAS.DiaGestionado accepts, and orders rows
                                    // by day, turn and fiOrd_Ind.
                                    String pcSQL = "SELECT * FROM ORDRUT "
                                            + "WHERE ORDRUT.fcOrdDiaSem = '" + String.format(Locale.getDefault(), "%d", n) + "' "
                                            + "ORDER BY ORDRUT.fcOrdDiaSem, ORDRUT.fcOrdTurno, ORDRUT.fiOrd_Ind ";
                                    oCursorco = db.rawQuery(pcSQL, null);
                                    if (oCursorco.moveToFirst()) {
                                        do {
                                            boolean OK = true;
                                            //Miro si estamos en tiempo virtual de envio de si estamos en tiempo real de envio
                                            if (oGeneral.getVarios().substring(8,9).trim().equals("1")) {
                                                // Filtering applies only when getVarios() has "1" at
                                                // index 8. Indices 9 and 10 then control whether
                                                // "QP" and "QI" rows are left out, so getVarios()
                                                // needs at least 11 characters whenever index 8 is
                                                // "1".
                                                if (oGeneral.getVarios().substring(9, 10).trim().equals("0")) {
                                                    //No se envian pendientes
                                                    if (oCursorco.getString(6).trim().equals("QP")) OK = false;
                                                }
                                                if (oGeneral.getVarios().substring(10, 11).trim().equals("0")) {
                                                    //No se envian realizados hoy
                                                    if (oCursorco.getString(6).trim().equals("QI")) OK = false;
                                                }
                                            }
                                            if (OK) {
                                                // The visit record rearranges the flag string in
                                                // column 9, which must hold at least 5 characters.
                                                // It writes character 4, then a literal "0", then
                                                // characters 1, 2 and 0. With letters standing for
                                                // positions, "ABCDE" becomes "E0BCA". Column 8 is
                                                // written as a 6-digit number only when
                                                // MdShared.isNumerico accepts it; anything else is
                                                // sent as "000000". The last field is getAge() from
                                                // the general settings, not a value from the row.
                                                pcLinea =
                                                        MdShared.LPAD(oCursorco.getString(7), 1)//CualVisita
                                                                + String.format(Locale.getDefault(), "%06d", MdShared.isNumerico(oCursorco.getString(8), 0) ? StringToInteger(oCursorco.getString(8)) : 0)//Planning
                                                                + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(1))//age
                                                                + String.format(Locale.getDefault(), "%04d", oCursorco.getInt(2))
                                                                + MdShared.LPAD(oCursorco.getString(3), 10) //Código Artículo
                                                                + String.format(Locale.getDefault(), "%03d", oCursorco.getInt(4))//Tipo
                                                                + MdShared.LPAD(oCursorco.getString(10), 10) //Planning Día Sem
                                                                + oCursorco.getString(9).substring(4, 5) //Año
                                                                + "0" //Año
                                                                + oCursorco.getString(9).substring(1, 2) //Mes
                                                                + oCursorco.getString(9).substring(2, 3) //Tipo
                                                                + oCursorco.getString(9).substring(0, 1) //Código Cliente
                                                                + String.format(Locale.getDefault(), "%03d", oGeneral.getAge()) //Tipo
                                                ;
                                                //ENviar VISITAS-----------------------------------------------------------------------------------------------------------------
                                                oPrintWriter.write(pcLinea + "\r\n");
                                                //-----------------------------------------------------------------------------------------------------------------------------------
                                                //Hay que marcar como enviado este registro
                                                if (oCursorco.getString(9).substring(0, 1).trim().equals("1") || oCursorco.getString(9).substring(1, 2).trim().equals("1") || oCursorco.getString(9).substring(2, 3).trim().equals("1")) {
                                                    // A row is marked as sent for day n only if it was
                                                    // written and at least one of the first three flag
                                                    // characters in column 9 is "1". Rows left out by
                                                    // the QP/QI filter stay unmarked.
                                                    gestorORDRUTAS.MarcaEnviado(oCursorco.getString(3), oCursorco.getInt(4), n);
                                                }
                                            }
                                        } while (oCursorco.moveToNext());
                                    }
                                    //Cierro cursor
                                    oCursorco.close();
                                }
                            }

                        } else {

                            //Marco como enviadas las visitas con alguna parte del día marcada
                            oCursorco = db.rawQuery("SELECT * FROM ORDRUT", null);
                            if (oCursorco.moveToFirst()) {
                                do {
                                    //Recorro  para ver si hay marcado alguno de los campos
                                    if (oCursorco.getString(9).substring(0, 1).trim().equals("1") || oCursorco.getString(9).substring(1, 2).trim().equals("1") || oCursorco.getString(9).substring(2, 3).trim().equals("1")) {
                                        // In this branch nothing goes to the file, but visits with
                                        // a flag set are still marked, through MarcaEnviado2 and
                                        // without a day number. This marking does not depend on
                                        // plCopiasGD.
                                        gestorORDRUTAS.MarcaEnviado2(oCursorco.getString(3), oCursorco.getInt(4));
                                    }
                                } while (oCursorco.moveToNext());
                            }
                            //Cierro cursor
                            oCursorco.close();
                        }


                    }else {
                        //Si son inventarios---------------------------------------------------------------------------------------------
                        if (plINVCEN){
                            // The inventory header carries the central warehouse as three digits,
                            // so warehouse 5 gives "***Invcent005". Without central-warehouse
                            // control, the plain "***Inventario" header is written instead.
                            oPrintWriter.write("***Invcent"+ String.format(Locale.getDefault(), "%03d", piAlmaCentral) + "\r\n");
                        }else {
                            oPrintWriter.write("***Inventario" + "\r\n");
                        }
                        //INVENTARIO
                        Cursor oCursori = db.rawQuery("SELECT * FROM Inventa where fiSiInven = 1", null);
                        if (oCursori.moveToFirst()) {
                            do {
                                pcLinea =
                                    MdShared.LPAD(oCursori.getString(1), 15)//Código Artículo
                                        + String.format(Locale.getDefault(), "%03d", oCursori.getInt(2))//Tipo
                                        + MdShared.DASENV(oCursori.getFloat(3), 0)       //decimales Imp Dcto
                                        + MdShared.DASENV(oCursori.getFloat(4), oGeneral.getDeciCan())       //decimales Imp Dcto
                                        + MdShared.LPAD(oCursori.getString(5), 10) //CCC
                                ;
                                oPrintWriter.write(pcLinea + "\r\n");

                            } while (oCursori.moveToNext());
                        }
                        //Cierro cursor
                        oCursori.close();


                        // Inventory traceability is written only when getFun() is not "0" at index
                        // 12, so getFun() needs at least 13 characters. Its header follows the
                        // same central or plain choice as the inventory header.
                        if (!oGeneral.getFun().substring(12, 13).trim().equals("0")) {

                            if (plINVCEN){
                                oPrintWriter.write("***InvcTRZ"+ String.format(Locale.getDefault(), "%03d", piAlmaCentral) + "\r\n");
                            }else {
                                oPrintWriter.write("***InventaTRZ" + "\r\n");
                            }

                            //INVENTARIO TRAZABILIDAD
                            oCursori = db.rawQuery("SELECT * FROM InvTrz", null);
                            if (oCursori.moveToFirst()) {
                                do {
                                    pcLinea =
                                        MdShared.LPAD(oCursori.getString(1), 15)//Código Artículo
                                            + String.format(Locale.getDefault(), "%03d", oCursori.getInt(2))//Tipo
                                            + String.format(Locale.getDefault(), "%05d", oCursori.getInt(3))//Tipo
                                            + MdShared.DASENV(oCursori.getFloat(4), 0)       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursori.getFloat(5), oGeneral.getDeciCan())       //decimales Imp Dcto
                                            + MdShared.DASENV(oCursori.getFloat(6), oGeneral.getDeciCan())       //decimales Imp Dcto
                                            + MdShared.LPAD(oCursori.getString(7), 20) //Código Artículo
                                            + MdShared.LPAD(oCursori.getString(8), 10) //Código Artículo
                                            + MdShared.LPAD(oCursori.getString(9), 10) //Código Artículo
                                            + MdShared.LPAD(oCursori.getString(10), 10) //Código Artículo
                                            + MdShared.LPAD(oCursori.getString(11), 10) //Código Artículo
                                    ;
                                    oPrintWriter.write(pcLinea + "\r\n");
                                } while (oCursori.moveToNext());
                            }
                            //Cierro cursor
                            oCursori.close();
                        }
                    }
                    //FIN SI HAY INVENTARIO-------------------------------

                    //Final
                    oPrintWriter.write("***Final" + "\r\n");
                    // Closing the PrintWriter flushes the buffered text and closes the
                    // BufferedWriter and FileWriter under it. The later oBuffer.close() then does
                    // nothing. The close must stay before crearcopiasWork() and the send, so that
                    // later work on fEnvio sees the whole file.
                    oPrintWriter.close();
                    oBuffer.close();
                    //Creo las copias de trabajo
                    crearcopiasWork();

                    //Si están las copias encendidas envio el fichero.
                    //-------------------------------------------------------------------------
                    //Creo envio Fichero

                    if (plCopiasGD) {
                        //Enviamos fichero de trabajo
                        int iVueltaEnv = piUltimaCopia + 1;
                        // With copies on, the file is sent under the name saved in pcNomFicCop,
                        // with iVueltaEnv one past the last copy: if piUltimaCopia is 4, this send
                        // carries 5. The reply arrives later through the AsyncResponse callback on
                        // this activity. Nothing below deletes tables on this path.
                        WSEnviaFichero WSEnviaFichero = new WSEnviaFichero(pcShURLMDI, this, pcNomFicCop, iVueltaEnv, pcShLicencia);
                        //Delegamos
                        WSEnviaFichero.delegate = this;
                        //Lo mandamos
                        WSEnviaFichero.execute();

                    }

                    //---------------------------------------------------------------------------
                    //Si no estan encendidas las copias ya puedo borrar las tablas generando el TXT
                    if (!plCopiasGD){
                        //6-.Borro las tablas que han sido volcadas a TXT
                        if (BorrarTablas()) {

                            // Borro el fichero de proceso de generar el TXT
                            BorraUSBworkTXT();

                            //Advertencia si hay documentos con fecha diferente
                            if (plDifFeDoc){
                                // This notice is shown before the final message or the automatic
                                // send, and only when plDifFeDoc is set.
                                String pcInfo = "Existen documentos con fechas diferentes a la fecha del sistema";
                                AvisoChulo("Documentos", pcInfo, "");
                            }

                            //Finalizo
                            if (!plEnvAuto) {
                                // When manual, the user gets a confirmation that the file was
                                // generated.
                                AvisoVOLVER("", "Fichero generado CORRECTAMENTE", "", "GENERADO");
                            } else {

                                //Cerramos el dialogo abierto
                                if (customDialog2 != null) customDialog2.dismiss();

                                // In automatic mode, the open dialog is closed first, the screen
                                // is switched with AccionEnvAuto("GENERADO"), and then
                                // btAccion.performClick() starts the send with no tap. This order
                                // keeps the dialog from covering the send.
                                AccionEnvAuto("GENERADO");

                                //Disparamos el envío
                                btAccion.performClick();

                            }
                        }
                    }
                } catch (Exception er) {
                    // Any exception while writing, including a too-short settings string, an array
                    // index out of range or a failed substring, ends here. plERROR is set and no
                    // table is deleted. The file keeps whatever had already been written.
                    plYaAccion = false;
                    plERROR = true;
                    AvisoVOLVER("ERROR al generar fichero", er.getMessage(), "", "1**");
                    er.printStackTrace();
                }
            } else {
                // This branch runs when fEnvio already existed. No new file is written and nothing
                // is deleted.
                plYaAccion = false;
                AvisoVOLVER("Generar fichero a enviar", "No ha creado fichero " + fEnvio.getPath(), "", "EXIT");
            }
        }
        // Every return that ends normally leaves plYaAccion false.
        plYaAccion = false;
    }

}
