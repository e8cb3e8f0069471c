package zalvilin.app;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.Locale;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorNECli;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorResiduos;
import zalvilin.beans.Agente;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.Residuos;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

/**
 * Order-entry fragment. CargaTeleventa builds order lines for one article and presentation from
 * the client's sales statistics.
 */
public class FrmFichaGRE extends Fragment implements View.OnClickListener,
                            ScrollViewListener,
                            ArtiDialogFragment.onSubmitListener {

    private SQLiteDatabase db;
    private GestorPedLIN gestorPEDLIN;
    private GestorNECli gestorNECli;
    private GestorResiduos gestorTR;
    private GestorArt gestorART;
    private Agente oAgente;
    private Articulo oArtEnv;
    private Cliente oCliente;
    private General oGeneral;
    private PedidosCab oPedidosCab;
    private Residuos oResiduos;

    /**
     * Static key of the order the lines belong to: order, year, series, centre, issuer and number.
     * It is shared by every instance of this class.
     */
    private static String pcShPedido;
    private static int piShEjer;
    private static String pcShSerie;
    private static int piShCentro;
    private static float pdShNumero;
    private static String pcShEmisor;
    /**
     * An empty provision note selects EstCli; any other value selects NEstCli filtered by this
     * provision.
     */
    private String pcProvNota;
    /**
     * The decimal counts are passed when writing price, discount and quantity into the INSERT.
     */
    private int piTabNego, piDeciPre, piDeciDto, piDeciCan;
    /**
     * -1 means the article's own VAT type is kept.
     */
    private int piTivCli;

    // Tamaño de la unidad y del caso
    private static float pdTamU, pdTamC;

// ****************************************************************************************************
// *                                CargaTeleventa()                                                  *
// ****************************************************************************************************
// * Inserta las líneas de pedido del artículo y presentación indicados a partir de las              *
// * estadísticas del cliente (Televenta)                                                             *
// ****************************************************************************************************
    private void CargaTeleventa(String cCodArticulo, String cPresentacion) {

        Cursor rs = null;         // Contendrá todas las columnas de búsqueda
        // The envase quantities and tares are declared outside the row loop and are filled per
        // level 1 to 6: warehouse, base, logistics, commercial, consumption and weight.
        float pdCanVacal1 = 0,         // Varibles para la lectura de envases
                pdCanVacal2 = 0,
                pdCanVacal3 = 0,
                pdCanVacal4 = 0,
                pdCanVacal5 = 0,
                pdCanVacal6 = 0,
                pdTara1 = 0,
                pdTara2 = 0,
                pdTara3 = 0,
                pdTara4 = 0,
                pdTara5 = 0,
                pdTara6 = 0;
        // The indicators start at "0" and change only when an envase is found at that level.
        String pcVArTara1="0",  // Variable para lectura del indicador de tara '1' -> Peso Bruto , '2' -> Peso Neto
                pcVArTara2="0",
                pcVArTara3="0",
                pcVArTara4="0",
                pcVArTara5="0",
                pcVArTara6="0";

        try {

            float pdTarifa = 0.0f;
            float pdPrecio = 0;
            // The presentation is used as a number both in the WHERE clause and in fiPress.
            int proPrese = StringToInteger(cPresentacion);

            // Tabla de negociación según el cliente y la provisión
            if (pcProvNota.equals(""))
                piTabNego = oCliente.getTabNego();
            else {
                // The negotiation table changes only when the client is linked for that provision.
                // Otherwise piTabNego keeps the value it already had. The DE is sent as three
                // digits, for example 5 gives "005".
                if (gestorNECli.VinculadoCli(oCliente.getCodigo(), String.format(Locale.getDefault(),"%03d",oCliente.getDE())) != 0)
                    piTabNego = gestorNECli.TabNego(pcProvNota, oCliente.getCodigo(), String.format(Locale.getDefault(),"%03d",oCliente.getDE()));
            }

            // Indicador de uso del precio de las estadísticas
            String AuxWeb = oAgente.getcVarWS().substring(24, 25);

            // Cursor de estadísticas del cliente para el artículo y presentación
            String consulta="";
            String[] argumentos;
            String ConAgen, ConDOS;

            // A provision note reads the NEstCli statistics filtered by that provision; an empty
            // one reads EstCli. Both SELECTs must keep the same 73 columns in the same order,
            // because the loop reads them by index (0 to 72) whichever branch ran.
            if (!pcProvNota.trim().equals("")) {
                ConAgen = "";
                // Position 4 of VAR at "1" restricts the statistics to the current agent.
                if (oAgente.getVAR().substring(3, 4).trim().equals("1")) // Filtro por agente
                    ConAgen = " AND NEstCli.fiNEstAge = " + String.format(Locale.getDefault(),"%d",oGeneral.getAge());

                // Filtro por DOS
                ConDOS = "";
                // Only an order DOS of "1" selects DOS statistics. Any other value, including
                // empty, selects '0'.
                if (oPedidosCab.getDos().trim().equals("1"))
                    ConDOS = " AND NEstCli.fcNEstDos = '1' ";
                else
                    ConDOS = " AND NEstCli.fcNEstDos = '0' ";

                consulta = "SELECT NEstCli.fcNEstArt, NEstCli.fiNEstPre, NEstCli.fdNEstPrec, NEstCli.fcNEstFecha, NEstCli.fiNEstUni, NEstCli.fdNEstAlm, NEstCli.fdNEstBas, NEstCli.fdNEstLog, NEstCli.fdNEstCom, NEstCli.fdNEstCsm, NEstCli.fdNEstCan, Articulos.fcArtTipArt, Articulos.fdArtTar1, Articulos.fdArtTar2, Articulos.fdArtTar3," +          // 0->10 NEstCli 11->14 Articulos
                        "Articulos.fdArtTar4, Articulos.fdArtTar5, Articulos.fdArtTar6," +                                                                                                                                                            // 15->17 Articulos
                        "Articulos.fcArtDes, Articulos.fcArtRes, Articulos.fcArtMed, " +       // 18 -> 20 Articulos
                        "Articulos.fcArtEAlm, Articulos.fiArtPreEAlm, Articulos.fdArtCanEAlm, "+                                                                                                                                                      // 21 -> 23
                        "Articulos.fcArtEBas, Articulos.fiArtPreEBas, Articulos.fdArtCanEBas, "+                                                                                                                                                      // 24 -> 26
                        "Articulos.fcArtELog, Articulos.fiArtPreELog, Articulos.fdArtCanELog, " +                                                                                                                                                     // 27 -> 29
                        "Articulos.fcArtECom, Articulos.fiArtPreECom, Articulos.fdArtCanECom, " +                                                                                                                                                     // 30 -> 32
                        "Articulos.fcArtECsm, Articulos.fiArtPreECsm, Articulos.fdArtCanECsm, " +                                                                                                                                                     // 33 -> 35
                        "Articulos.fcArtEPes, Articulos.fiArtPreEPes, Articulos.fdArtCanEPes, " +                                                                                                                                                     // 36 -> 38
                        "Articulos.fdArtPV, Articulos.fiArtGruTR, Articulos.fdArtSumTam, Articulos.fdArtMult, " +                                                                                                                                      // 39 -> 42
                        "Articulos.fdArtUndCsm, Articulos.fcArtDOS, Articulos.fiArtTiva, Articulos.fiArtSecc, Articulos.fiArtDiv, Articulos.fiArtFam, "+                                                                                               // 43 -> 48
                        "Articulos.fiArtSubf, Articulos.fiArtGru, Articulos.fiArtFab, Articulos.fiArtMar, Articulos.fcArtGesUnd, "+ 	   													                                                   // 49 -> 53
                        "Articulos.fdArtUndCom, Articulos.fdArtUndLog, Articulos.fdArtLogBase, Articulos.fdArtAlmBase, Articulos.fdArtUndAlm, Articulos.fcArtDtopp, Articulos.fcArtSwD, Articulos.fdArtFi, " +  // 54 -> 61
                        "Articulos.fdArtAlmPes, Articulos.fdArtLogPes, Articulos.fdArtComPes, Articulos.fdArtSumPes, " +                                                                                                                              // 62 -> 65
                        "Articulos.fdArtAlmVol, Articulos.fdArtLogVol, Articulos.fdArtComVol, Articulos.fdArtSumVol, " +                                                                                                                              // 66 -> 69
                        "Articulos.fdArtPesAp, Articulos.fdArtTol, Articulos.fcArtTipoIva FROM NEstcli, Articulos WHERE NEstCli.fcNEstCli = ? AND NEstCli.fiNEstDE = " + String.format(Locale.getDefault(),"%03d",oPedidosCab.getDE()) + " AND NEstCli.fcNEstProv = ?  AND NEstCli.fcNEstArt = Articulos.fcArtCodigo AND NEstCli.fiNEstPre = Articulos.fiArtPrese  AND Articulos.fcArtCodigo = ? AND Articulos.fiArtPrese = " + proPrese + " " + ConAgen + ConDOS;   // 70 -> 72
                // Order of the '?' in the NEstCli query: client, provision, article. The DE, the
                // presentation and the agent and DOS filters are written into the SQL text
                // instead.
                argumentos = new String[]{String.valueOf(oPedidosCab.getCliente()), pcProvNota, String.valueOf(cCodArticulo)};
            }
            else
            {
                ConAgen = "";
                // Position 4 of VAR at "1" restricts the EstCli statistics to the current agent.
                if (oAgente.getVAR().substring(3, 4).trim().equals("1")) // Filtro por agente
                    ConAgen = " AND EstCli.fiEstAge = " + String.format(Locale.getDefault(),"%d",oGeneral.getAge());

                // Filtro por DOS
                ConDOS = "";
                // Same agent and DOS filters as the provision branch, applied to the EstCli
                // columns.
                if (oPedidosCab.getDos().trim().equals("1"))
                    ConDOS = " AND EstCli.fcEstDos = '1' ";
                else
                    ConDOS = " AND EstCli.fcEstDos = '0' ";

                consulta = "SELECT EstCli.fcEstArt, EstCli.fiEstPre, EstCli.fdEstPrec, EstCli.fcEstFecha, EstCli.fiEstUni, EstCli.fdEstAlm, EstCli.fdEstBas, EstCli.fdEstLog, EstCli.fdEstCom, EstCli.fdEstCsm, EstCli.fdEstCan, Articulos.fcArtTipArt, Articulos.fdArtTar1, Articulos.fdArtTar2, Articulos.fdArtTar3," +          // 0->10 EstCli 11->14 Articulos
                        "Articulos.fdArtTar4, Articulos.fdArtTar5, Articulos.fdArtTar6," +                                                                                                                                                            // 15->17 Articulos
                        "Articulos.fcArtDes, Articulos.fcArtRes, Articulos.fcArtMed, " +       // 18 -> 20 Articulos
                        "Articulos.fcArtEAlm, Articulos.fiArtPreEAlm, Articulos.fdArtCanEAlm, "+                                                                                                                                                      // 21 -> 23
                        "Articulos.fcArtEBas, Articulos.fiArtPreEBas, Articulos.fdArtCanEBas, "+                                                                                                                                                      // 24 -> 26
                        "Articulos.fcArtELog, Articulos.fiArtPreELog, Articulos.fdArtCanELog, " +                                                                                                                                                     // 27 -> 29
                        "Articulos.fcArtECom, Articulos.fiArtPreECom, Articulos.fdArtCanECom, " +                                                                                                                                                     // 30 -> 32
                        "Articulos.fcArtECsm, Articulos.fiArtPreECsm, Articulos.fdArtCanECsm, " +                                                                                                                                                     // 33 -> 35
                        "Articulos.fcArtEPes, Articulos.fiArtPreEPes, Articulos.fdArtCanEPes, " +                                                                                                                                                     // 36 -> 38
                        "Articulos.fdArtPV, Articulos.fiArtGruTR, Articulos.fdArtSumTam, Articulos.fdArtMult, " +                                                                                                                                      // 39 -> 42
                        "Articulos.fdArtUndCsm, Articulos.fcArtDOS, Articulos.fiArtTiva, Articulos.fiArtSecc, Articulos.fiArtDiv, Articulos.fiArtFam, "+                                                                                               // 43 -> 48
                        "Articulos.fiArtSubf, Articulos.fiArtGru, Articulos.fiArtFab, Articulos.fiArtMar, Articulos.fcArtGesUnd, "+ 	   													                                                   // 49 -> 53
                        "Articulos.fdArtUndCom, Articulos.fdArtUndLog, Articulos.fdArtLogBase, Articulos.fdArtAlmBase, Articulos.fdArtUndAlm, Articulos.fcArtDtopp, Articulos.fcArtSwD, Articulos.fdArtFi, " +  // 54 -> 61
                        "Articulos.fdArtAlmPes, Articulos.fdArtLogPes, Articulos.fdArtComPes, Articulos.fdArtSumPes, " +                                                                                                                              // 62 -> 65
                        "Articulos.fdArtAlmVol, Articulos.fdArtLogVol, Articulos.fdArtComVol, Articulos.fdArtSumVol, " +                                                                                                                              // 66 -> 69
                        "Articulos.fdArtPesAp, Articulos.fdArtTol, Articulos.fcArtTipoIva FROM Estcli, Articulos WHERE fcEstCli = ? AND EstCli.fiEstDE = " + String.format(Locale.getDefault(),"%03d",oPedidosCab.getDE()) + " AND EstCli.fcEstArt = Articulos.fcArtCodigo AND Estcli.fiEstPre = Articulos.fiArtPrese  AND Articulos.fcArtCodigo = ? AND Articulos.fiArtPrese = " + proPrese + " " + ConAgen + ConDOS;   // 70 -> 72
                // Order of the '?' in the EstCli query: client, article. There is no provision
                // argument here.
                argumentos = new String[]{String.valueOf(oPedidosCab.getCliente()), String.valueOf(cCodArticulo)};
            }

            rs = db.rawQuery(consulta, argumentos);
            // No rows means nothing is inserted and no message is shown.
            if (rs.moveToFirst()) {
                String cArtAux = "";
                int iPresAux = 0;
                int i = 0;

                do {
                    int piTipoArt = rs.getInt(45);
                    String cClaveAP = rs.getString(72);

                    // Only a row whose article or presentation differs from the previous row's
                    // becomes a line. Both queries fix the article and the presentation in their
                    // WHERE clause, so every row after the first repeats the pair and is skipped.
                    // At most one line is inserted per call.
                    if (!(cArtAux.trim().equals(rs.getString(0).trim()) && (iPresAux == rs.getInt(1)))) {
                        cArtAux = rs.getString(0);
                        iPresAux = rs.getInt(1);

                        boolean ValidaArticulo = true;

                        // Artículos por negociación
                        if (piTabNego != 0) {
                            // With a negotiation table in use, an article not negotiated for this
                            // presentation (three digits) fails validation.
                            if (!SiNegociado(cCodArticulo,String.format(Locale.getDefault(),"%03d",proPrese)))
                                ValidaArticulo = false;
                        }

                        // Type "4" articles (estibables) pass only if position 4 of the agent's
                        // SRCD is "1".
                        if ((ValidaArticulo == true) && rs.getString(11).trim().equals("4")) {
                            if (!oAgente.getSRCD().substring(3, 4).trim().equals("1"))
                                ValidaArticulo = false;  // Comprobamos si tenemos autorización para visualizar los artículos de tipo estibable
                        }

                        // The tariff and the price are only assigned when the article passes the
                        // negotiation and estibable checks. Until then they keep their starting
                        // value of 0.
                        if (ValidaArticulo == true)
                        {
                            // Comprobamos si hay tarifa
                            if (oPedidosCab.getTari() == 1)
                                pdTarifa = rs.getFloat(12);
                            // Tariffs 1 to 6 read fdArtTar1 to fdArtTar6 (columns 12 to 17). Any
                            // other getTari() value leaves pdTarifa as it was.
                            if (oPedidosCab.getTari() == 2)
                                pdTarifa = rs.getFloat(13);
                            if (oPedidosCab.getTari() == 3)
                                pdTarifa = rs.getFloat(14);
                            if (oPedidosCab.getTari() == 4)
                                pdTarifa = rs.getFloat(15);
                            if (oPedidosCab.getTari() == 5)
                                pdTarifa = rs.getFloat(16);
                            if (oPedidosCab.getTari() == 6)
                                pdTarifa = rs.getFloat(17);

                            // AuxWeb is the 25th character of cVarWS. A shorter string makes its
                            // substring throw, and the catch ends the whole load. "1" uses the
                            // price from the statistics.
                            if (AuxWeb.trim().equals("1"))   // Precio de las estadísticas, o la tarifa si no lo hay
                            {
                                pdPrecio = rs.getFloat(2);
                                // A statistics price of 0 falls back to the selected tariff.
                                if (pdPrecio == 0)
                                    pdPrecio = pdTarifa;
                            }
                            else
                            {
                                // Se asigna la tarifa seleccionada
                                pdPrecio = pdTarifa;
                            }
                        }

                        String pcSiPrE;
                        // fcSiPress is "1" when TienePrese finds presentations for the article,
                        // otherwise "0".
                        if (TienePrese(cCodArticulo))
                            pcSiPrE = "1";
                        else
                            pcSiPrE = "0";

                        String DescART;
                        if (oAgente.getNomArt().trim().equals("1")) // Si Nombre 2ª Descripción
                            DescART = rs.getString(19);
                        else
                            DescART = rs.getString(18); // Si es Nombre 
                        // If the chosen description is blank, the first description is used
                        // instead.
                        if (DescART.trim().equals(""))
                            DescART = rs.getString(18);

                        int piID, pitamU;
                        // A non-numeric fcArtMed gives a measure of 6.
                        if (MdShared.isNumerico(rs.getString(20),0))
                            pitamU = Integer.parseInt(rs.getString(20).trim());
                        else
                            pitamU = 6;

                        // fxTamC fills the static pdTamU and pdTamC, which the INSERT reads later.
                        // It must run before the SQL is built. Its inputs are the article type,
                        // fdArtSumTam, fdArtMult and fdArtUndCsm.
                        fxTamC(rs.getString(11),rs.getFloat(41),rs.getFloat(42),rs.getFloat(43));
                        // The same SRCD position 4 gates the envase data. Tares are only read for
                        // documents other than "Pedido" and when the envases setting is not "0".
                        // The quantities are read for every document type.
                        if (oAgente.getSRCD().substring(3, 4).trim().equals("1")) {
                            // Para la carga de los documentos de ventas (EXCEPTO EL PEDIDO) se insertarán los envases que dependan del artículo
                            if (!oPedidosCab.getDocDoc().trim().equals("Pedido")&&!oGeneral.getEnvases().trim().equals("0")) {
                                // An empty code or "-1" means there is no envase at that level.
                                // Tare and indicator are taken only when leeArtEnv finds the
                                // envase, whose presentation is sent as three digits.
                                if (!rs.getString(21).trim().equals("") && !rs.getString(21).trim().equals("-1")) {
                                    if (leeArtEnv(rs.getString(21),String.format(Locale.getDefault(),"%03d",rs.getInt(22)))) {
                                        pdTara1 = oArtEnv.getTara();
                                        pcVArTara1 = oArtEnv.getVArTara();
                                    }
                                }

                                if (!rs.getString(24).trim().equals("") && !rs.getString(24).trim().equals("-1")) {
                                    if (leeArtEnv(rs.getString(24),String.format(Locale.getDefault(),"%03d",rs.getInt(25)))) {
                                        pdTara2 = oArtEnv.getTara();
                                        pcVArTara2 = oArtEnv.getVArTara();
                                    }
                                }

                                if (!rs.getString(27).trim().equals("") && !rs.getString(27).trim().equals("-1")) {
                                    if (leeArtEnv(rs.getString(27),String.format(Locale.getDefault(),"%03d",rs.getInt(28)))) {
                                        pdTara3 = oArtEnv.getTara();
                                        pcVArTara3 = oArtEnv.getVArTara();
                                    }
                                }

                                if (!rs.getString(30).trim().equals("") && !rs.getString(30).trim().equals("-1")) {
                                    if (leeArtEnv(rs.getString(30),String.format(Locale.getDefault(),"%03d",rs.getInt(31)))) {
                                        pdTara4 = oArtEnv.getTara();
                                        pcVArTara4 = oArtEnv.getVArTara();
                                    }
                                }

                                if (!rs.getString(33).trim().equals("") && !rs.getString(33).trim().equals("-1") ) {
                                    if (leeArtEnv(rs.getString(33),String.format(Locale.getDefault(),"%03d",rs.getInt(34)))) {
                                        pdTara5 = oArtEnv.getTara();
                                        pcVArTara5 = oArtEnv.getVArTara();
                                    }
                                }

                                if (!rs.getString(36).trim().equals("") && !rs.getString(36).trim().equals("-1") ) {
                                    if (leeArtEnv(rs.getString(36),String.format(Locale.getDefault(),"%03d",rs.getInt(37)))) {
                                        pdTara6 = oArtEnv.getTara();
                                        pcVArTara6 = oArtEnv.getVArTara();
                                    }
                                }
                            }

                            // Cantidades de los envases; 1 si no están informadas
                            pdCanVacal1 = rs.getFloat(23);
                            pdCanVacal2 = rs.getFloat(26);
                            pdCanVacal3 = rs.getFloat(29);
                            pdCanVacal4 = rs.getFloat(32);
                            pdCanVacal5 = rs.getFloat(35);
                            pdCanVacal6 = rs.getFloat(38);

                            // A quantity of zero or below is stored as 1, so -2 and 0 both become
                            // 1.
                            if (pdCanVacal1 <= 0) pdCanVacal1 = (float) 1;
                            if (pdCanVacal2 <= 0) pdCanVacal2 = (float) 1;
                            if (pdCanVacal3 <= 0) pdCanVacal3 = (float) 1;
                            if (pdCanVacal4 <= 0) pdCanVacal4 = (float) 1;
                            if (pdCanVacal5 <= 0) pdCanVacal5 = (float) 1;
                            if (pdCanVacal6 <= 0) pdCanVacal6 = (float) 1;
                        }

                        // Importe TR
                        Float ImporteTR = rs.getFloat(39);
                        // Position 10 of CAM at "0" stores 0 instead of the article's fdArtPV.
                        if (oAgente.getCAM().substring(9,10).trim().equals("0"))
                            ImporteTR = 0f;

                        int piGTR = 0;
                        int piTR = 0;
                        float pdImporteTR = 0f;
                        String cCAM = oAgente.getCAM();
                        // The TR group is read when position 9 of CAM is "0", or when the order
                        // has both a TR type and a TR other than "0". Otherwise the group, its
                        // type and its amount stay 0. If leeGrupoTR returns null, piGTR keeps the
                        // group number, but type and amount stay 0.
                        if (cCAM.substring(8,9).trim().equals("0") || (!oPedidosCab.getTipoTR().trim().equals("0") && !oPedidosCab.getTR().trim().equals("0"))) {

                            piGTR = rs.getInt(40);

                            oResiduos = gestorTR.leeGrupoTR(piGTR);
                            if (oResiduos != null) {
                                piTR = StringToInteger(oResiduos.getTipo());
                                pdImporteTR = oResiduos.getImporte();
                            }
                        }

                        // Tipo (indicador) de la presentación (Presentación -> '0' o Estibable -> '1')
                        String cTipo4 = "0";
                        // This indicator is stored in fcEsEnv. It is "1" only for article type
                        // "4".
                        if (rs.getString(11).trim().equals("4"))
                            cTipo4 = "1";

                        // Fecha de la última venta al cliente (formato dd/mm/yyyy)
                        String cUltVta = rs.getString(3);
                        // fcEstFecha is expected as yyyymmdd. Characters 6-7 become the day, 4-5
                        // the month and 0-3 the year. A value shorter than 8 characters throws and
                        // ends the load.
                        cUltVta = cUltVta.substring(6,8) + "/" + cUltVta.substring(4,6) + "/" + cUltVta.substring(0,4);

                        // Carga las unidades, almacén, etc. sólo si tenemos autorización
                        int iUnidades = 0;
                        float fAlmacen = 0f,fBase = 0f,fLogistica = 0f,fComercial = 0f,fConsumo = 0f,fCanConsumo = 0f;
                        // Units and the per-level quantities from the statistics are copied only
                        // if position 3 of SRCD is "1". Otherwise they are stored as 0.
                        if (oAgente.getSRCD().substring(2,3).trim().equals("1")) {
                            iUnidades = rs.getInt(4);
                            fAlmacen = rs.getFloat(5);
                            fBase = rs.getFloat(6);
                            fLogistica = rs.getFloat(7);
                            fComercial = rs.getFloat(8);
                            fConsumo = rs.getFloat(9);
                            fCanConsumo = rs.getFloat(10);
                        }

                        // i is replaced by the next free line number of the order on every row, so
                        // the value left by the previous insert only matters for the loop
                        // condition.
                        i = gestorPEDLIN.LineaNEXT(pcShPedido,piShEjer,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero); // buscamos el siguiente nº de línea libre en la tabla

                        // Line numbers end at 998. If the order has no free number below 999,
                        // nothing is inserted and the loop ends.
                        if (i < 999) {

                            // Column 45 is fiArtTiva and column 72 is fcArtTipoIva. Both are used
                            // unless the client overrides them.
                            int iTipoIva = rs.getInt(45);
                            String cPelTipoIva = rs.getString(72);
                            // A client VAT type other than -1 overrides the article's fiArtTiva
                            // and fcArtTipoIva. The text is the two-digit type followed by
                            // "100000", passed to RPAD with length 40. For example, type 3 gives
                            // "03100000" before padding.
                            if (piTivCli != -1) {
                                iTipoIva = piTivCli;
                                cPelTipoIva = MdShared.RPAD(String.format(Locale.getDefault(),"%02d",iTipoIva) + "100000",40);
                            }
                            // The article classes are looked up for this article and presentation
                            // and stored as text in fcClasesART.
                            String cClasesART = gestorART.ClasesArtString(gestorART.ClasesART(cCodArticulo, proPrese));

                            // The INSERT below writes numbers into the SQL text and binds only the
                            // texts. pdShNumero goes through "%f" and then has commas replaced by
                            // dots, because the default locale may use a comma as decimal
                            // separator. For example, 12.5 under a Spanish locale prints as
                            // "12,500000", which SQL would read as two values. The line number is
                            // written with "%03d" (7 gives "007"), and fiSubLinea is always 0.
                            piID = gestorPEDLIN.siguienteID();
                            // PEDIDOSLIN
                            String SQL = "INSERT INTO PedidosLin(fiPedLin_Ind, fcPed , fiEje , fcSer , fiCen , fiTer , fdNum , fiLinea , fiSubLinea , fcArticulo , fiPress , fcSiPress , fcSiDOS , fcDesc , fiTIVA , fcTipArt , fiSecc , fiDiv , fiFam , fiSf , fiGru , fiFab ,fiMar , fcSiUnd , fiMedi , fdMulti , fdUCom , fdULog , fdULoB , fdCalB ,fdUAlm , fiUnd , fdCANAlm , fdCANBas , fdCANLog ,  fdCANCom , fdCANCsm , fdCan ,fcEnvAlmCod , fiEnvAlmPrs , fdEnvAlmTar , fcEnvAlmTaV , fdEnvAlmCan ,fcEnvBasCod , fiEnvBasPrs , fdEnvBasTar , fcEnvBasTaV , fdEnvBasCan ,fcEnvLogCod , fiEnvLogPrs , fdEnvLogTar , fcEnvLogTaV , fdEnvLogCan ,fcEnvComCod , fiEnvComPrs , fdEnvComTar , fcEnvComTaV , fdEnvComCan ,fcEnvCsmCod , fiEnvCsmPrs , fdEnvCsmTar , fcEnvCsmTaV , fdEnvCsmCan ,fcEnvPesCod , fiEnvPesPrs , fdEnvPesTar , fcEnvPesTaV , fdEnvPesCan ,fdTara , fdPrecio , fcTDto , fdDto , fcDtoPP , fdIPV , fiGTR ,fiTR , fdITR , fcEsEnv , fcDep , fcFia , fdFia , fdPesAlm ,fdPesLog , fdPesCom , fdPesCsm , fdVolAlm , fdVolLog , fdVolCom , fdVolCsm ,fiProm , fcRet , fcCoE , fcCoECla , fiCoETip , fdCoEVal , fiCoEApli ,fdCoEPreRES , fcCoETipRES , fdCoEDtoRES , fdCoEPreAJU , fcCoELab , fcOfe ,fcOfeCla , fiOfeTip , fdOfeValor , fdOfeAdi , fiOfeApli , fdOfePreRES ,fcOfeTipRES , fdOfeDtoRES , fcOfeLabel , fcPrE , fcPrECla , fiPrETipo , fdPrEVal , fdPrEAdi , fcTrz , fcRecu , fcForNum , fdPrTarifa , fcInci , fcUltVta , fdUndCan , fdUndTol , fdTamU , fdTamC ,fdPrAju , fcTeleventa , fcClaveLP , fcQuinL, fcHRL, fcSubv , fcGesAC , fdImpu1 , fdImpu2 , fdImpu3 , fdImpu4 , fdImpu5 ,fdImpu6, fcDesc1, fcPrEApliFra, fcPelTipoIva , fcClasesART, fcClaveAP, fdPrEExterna,fcPrERefeEsta,fiReserva, fcProvision, fcDepoExc) VALUES " +
                                    "("    + String.format(Locale.getDefault(),"%d", piID ) +
                                    ",?"   +
                                    ","   + String.format(Locale.getDefault(),"%04d",piShEjer) +
                                    ",?"   +
                                    ","   + String.format(Locale.getDefault(),"%d",piShCentro ) +
                                    "," + String.format(Locale.getDefault(),"%d",StringToInteger(pcShEmisor)) +
                                    ","    + String.format(Locale.getDefault(),"%f", pdShNumero).replace(",",".") +
                                    ","    + String.format(Locale.getDefault(),"%03d", i) +
                                    ","    + String.format(Locale.getDefault(),"%d", 0) +
                                    ",?" +
                                    ","   + proPrese +
                                    ",?" +
                                    ",?" +
                                    ",?" +
                                    ","   + String.format(Locale.getDefault(),"%d", iTipoIva) +    // fiTIVA: del cliente o del artículo
                                    ",?" +
                                    ","   + String.format(Locale.getDefault(),"%d", rs.getInt(46)) +
                                    ","    + String.format(Locale.getDefault(),"%d", rs.getInt(47)) +
                                    ","    + String.format(Locale.getDefault(),"%d", rs.getInt(48)) +
                                    ","    + String.format(Locale.getDefault(),"%d", rs.getInt(49)) +
                                    ","    + String.format(Locale.getDefault(),"%d", rs.getInt(50)) +
                                    ","    + String.format(Locale.getDefault(),"%d", rs.getInt(51)) +
                                    ","    + String.format(Locale.getDefault(),"%d", rs.getInt(52)) +
                                    ",?" +
                                    ","   + String.format(Locale.getDefault(),"%d", pitamU) +
                                    "," + FloatToString(rs.getFloat(42), 2) +
                                    "," + FloatToString(rs.getFloat(54), 0) +      // fdUCom
                                    "," + FloatToString(rs.getFloat(55), 0) +      // fdULog
                                    "," + FloatToString(rs.getFloat(56), 0) +      // fdULoB
                                    "," + FloatToString(rs.getFloat(57), 0) +      // fdCalB
                                    "," + FloatToString(rs.getFloat(58), 2) +      // fdUAlm
                                    "," + String.format(Locale.getDefault(),"%d", iUnidades) +    // fiUnd
                                    "," + FloatToString(fAlmacen, 2) +
                                    "," + FloatToString(fBase, 2) +
                                    "," + FloatToString(fLogistica, 2) +
                                    "," + FloatToString(fComercial, 2) +
                                    "," + FloatToString(fConsumo, 2) +
                                    "," + FloatToString(fCanConsumo, piDeciCan) + ",?,"    + String.format(Locale.getDefault(),"%d", rs.getInt(22)) + "," + FloatToString(pdTara1, 2) + ",?," + FloatToString(pdCanVacal1, piDeciCan) +
                                    ",?,"  + String.format(Locale.getDefault(),"%d", rs.getInt(25))  + "," + FloatToString(pdTara2, 2) + ",?," + FloatToString(pdCanVacal2, piDeciCan) +
                                    ",?,"  + String.format(Locale.getDefault(),"%d", rs.getInt(28))  + "," + FloatToString(pdTara3, 2) + ",?," + FloatToString(pdCanVacal3, piDeciCan) +
                                    ",?,"  + String.format(Locale.getDefault(),"%d", rs.getInt(31))  + "," + FloatToString(pdTara4, 2) + ",?," + FloatToString(pdCanVacal4, piDeciCan) +
                                    ",?,"  + String.format(Locale.getDefault(),"%d", rs.getInt(34))  + "," + FloatToString(pdTara5, 2) + ",?," + FloatToString(pdCanVacal5, piDeciCan) +
                                    ",?,"  + String.format(Locale.getDefault(),"%d", rs.getInt(37))  + "," + FloatToString(pdTara6, 2) + ",?," + FloatToString(pdCanVacal6, piDeciCan) +
                                    "," + FloatToString(0, piDeciCan) +   // fdTara
                                    "," + FloatToString(pdPrecio, piDeciPre) +
                                    ",'%'" +
                                    "," + FloatToString(0, piDeciDto) +
                                    ",?" +                                                     // DtoPP
                                    "," + FloatToString(ImporteTR, 6) +
                                    "," + String.format(Locale.getDefault(),"%d", piGTR) +      // Index GTR
                                    "," + String.format(Locale.getDefault(),"%d", piTR) +       // Tipo TR
                                    "," + FloatToString(pdImporteTR, 6)  + ",?" +
                                    ",?" +
                                    ",'0'," + FloatToString(rs.getFloat(61), 2) + "," + FloatToString(rs.getFloat(62), 3) + "," + FloatToString(rs.getFloat(63), 3)  + "," + FloatToString(rs.getFloat(64), 3) + "," + FloatToString(rs.getFloat(65), 3) + "," + FloatToString(rs.getFloat(66), 3)  + "," + FloatToString(rs.getFloat(67), 3)  + "," + FloatToString(rs.getFloat(68), 3) + "," +FloatToString(rs.getFloat(69), 3) +  // Varios
                                    "," + String.format(Locale.getDefault(),"%d",0) +        // Promoción
                                    ",'0','0',''" +                                            // fcRet, fcCoE, fcCoECla
                                    "," + String.format(Locale.getDefault(),"%d",0) +        // fiCoETip
                                    "," + FloatToString(0, 3) +                                // fdCoEVal
                                    "," + String.format(Locale.getDefault(),"%d",0) +        // fiCoEApli
                                    "," + FloatToString(0, 3) +                                // fdCoEPreRES
                                    ",''" +                                                    // fcCoETipRES
                                    "," + FloatToString(0, 3) +                                // fdCoEDtoRES
                                    "," + FloatToString(0, 3) +                                // fdCoEPreAJU
                                    ",'','0',''" +                                             // fcCoELab, fcOfe, fcOfeCla
                                    "," + String.format(Locale.getDefault(),"%d",0) +        // fiOfeTip
                                    "," + FloatToString(0, 3) +                                // fdOfeValor
                                    "," + FloatToString(0, 3) +                                // fdOfeAdi
                                    "," + String.format(Locale.getDefault(),"%d",0) +        // fiOfeApli
                                    "," + FloatToString(0, 3) +                                // fdOfePreRES
                                    ",'0'" +                                                   // fcOfeTipRES
                                    "," + FloatToString(0, 3) +                                // fdOfeDtoRES
                                    ",'','0',''" +                                             // fcOfeLabel, fcPrE, fcPrECla
                                    "," + String.format(Locale.getDefault(),"%d",0) +        // fiPrETipo
                                    "," + FloatToString(0, 3) +                                // fdPrEVal
                                    "," + FloatToString(0, 3) +                                // fdPrEAdi
                                    ",'0','R',''" +                                            // fcTrz, fcRecu, fcForNum
                                    "," + FloatToString(pdTarifa, piDeciPre) +                 // fdPrTarifa
                                    ",''," +                                                   // fcInci
                                    "?" +                                                      // fcUltVta
                                    "," + FloatToString(rs.getFloat(70),4) + "," + FloatToString(rs.getFloat(71),4) +               // fdUndCan & fdUndTol
                                    "," + FloatToString(pdTamU, 6) + "," + FloatToString(pdTamC, 6) +                            // Tamaño de la unidad y del caso
                                    "," + FloatToString(pdTarifa, 2) +                         // fdPrAju
                                    ",'1'" +                                                   // fcTeleventa
                                    ",'','', '', '', ''" +                                     // fcClaveLP, fcQuinL, fcHRL, fcSubv, fcGesAC
                                    ", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0" +                         // fdImpu1 a fdImpu6
                                    ",''" +                                                    // fcDesc1
                                    ",'1'" +                                                   // fcPrEApliFra
                                    ",?" +
                                    ",?" +
                                    ",'' , " + 0.0f +                                          // fcClaveAP, fdPrEExterna
                                    ", '',0,'','0'" +                                          // fcPrERefeEsta, fiReserva, fcProvision, fcDepoExc
                                    ")";

                            // The values must follow the order of the 26 '?' placeholders in the
                            // INSERT: order, series, article, fcSiPress, fcSiDOS, description,
                            // article type, fcSiUnd, the six envase code and tare-indicator pairs,
                            // fcDtoPP, fcEsEnv, fcDep, fcUltVta, fcPelTipoIva and fcClasesART. A
                            // new text column needs its value at the same position here, or every
                            // later value shifts one column.
                            db.execSQL(SQL, new Object[]{
                                    pcShPedido, pcShSerie, cCodArticulo, pcSiPrE,
                                    rs.getString(44), DescART, rs.getString(11), rs.getString(53),
                                    rs.getString(21), pcVArTara1,
                                    rs.getString(24), pcVArTara2,
                                    rs.getString(27), pcVArTara3,
                                    rs.getString(30), pcVArTara4,
                                    rs.getString(33), pcVArTara5,
                                    rs.getString(36), pcVArTara6,
                                    rs.getString(59), cTipo4, rs.getString(60),
                                    cUltVta, cPelTipoIva, cClasesART});
                            // After a successful insert the counter moves past the used number, so
                            // the loop condition sees the 999 limit.
                            i++;

                        }
                    }
                } while (rs.moveToNext() && (i<999));
            }

            if (rs != null)
                rs.close();
        } catch (Exception e) {
            // Any failure ends the load. Its message is shown as a long toast and nothing is
            // rethrown.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

}
