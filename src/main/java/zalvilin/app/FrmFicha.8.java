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

public class FrmFicha extends Fragment implements View.OnClickListener, ScrollViewListener,
        ArtiDialogFragment.onSubmitListener {
    /**
     * These static fields form the key of the order lines written here. Being static, they are
     * shared by every instance of this fragment.
     */
    private static String pcShEmisor;
    private static String pcShPedido;
    private static String pcShSerie;
    private static float pdShNumero;
    /**
     * These are written to fdTamC and fdTamU as they stand after fxTamC runs for the current row.
     */
    private static float pdTamC;
    private static float pdTamU;
    private static int piShCentro;
    private static int piShEjer;
    private SQLiteDatabase db;
    private GestorArt gestorART;
    private GestorNECli gestorNECli;
    private GestorPedLIN gestorPEDLIN;
    private GestorResiduos gestorTR;
    private Agente oAgente;
    private Articulo oArtEnv;
    private Cliente oCliente;
    private General oGeneral;
    private PedidosCab oPedidosCab;
    private Residuos oResiduos;
    private String pcProvNota;
    /**
     * These are the decimal counts used when formatting quantities, prices and discounts into the
     * inserted line.
     */
    private int piDeciCan;
    private int piDeciDto;
    private int piDeciPre;
    private int piTabNego;
    private int piTivCli;

    // Carga en las líneas del pedido el artículo/presentación desde la estadística del cliente
    // (EstCli, o NEstCli si hay proveedor de nota)
    private void CargaTeleventa(String s, String s1) {
        try {
            int iPrese = StringToInteger(s1);
            // piTabNego comes from the client when there is no provider. With a provider, it is
            // replaced only when the client is linked (VinculadoCli returns nonzero); otherwise it
            // keeps its previous value.
            if (pcProvNota.equals("")) {
                piTabNego = oCliente.getTabNego();
            } else if (gestorNECli.VinculadoCli(oCliente.getCodigo(),
                    String.format(Locale.getDefault(), "%03d", Integer.valueOf(oCliente.getDE()))) != 0) {
                piTabNego = gestorNECli.TabNego(pcProvNota, oCliente.getCodigo(),
                        String.format(Locale.getDefault(), "%03d", Integer.valueOf(oCliente.getDE())));
            }
            // Character 24 of the agent's cVarWS decides whether the statistics price takes
            // priority over the tariff. The string must be at least 25 characters long.
            String cPrecioEst = oAgente.getcVarWS().substring(24, 25);
            String cSql;
            String[] aArgs;
            if (!pcProvNota.trim().equals("")) {
                // When character 3 of VAR is "1", only statistics rows for this agent are read.
                String cFiltroAge = oAgente.getVAR().substring(3, 4).trim().equals("1")
                        ? " AND NEstCli.fiNEstAge = "
                        + String.format(Locale.getDefault(), "%d", Integer.valueOf(oGeneral.getAge())) : "";
                // A Dos value of "1" selects rows marked '1'. Any other value selects rows marked
                // '0'.
                String cFiltroDos = oPedidosCab.getDos().trim().equals("1") ? " AND NEstCli.fcNEstDos = '1' "
                        : " AND NEstCli.fcNEstDos = '0' ";
                // The cursor indexes used below depend on this column order: 0 to 10 come from the
                // statistics table, and 11 to 72 from Articulos. Both SELECTs must list the same
                // columns in the same order. For example, 12 to 17 are the six tariffs and 21 to
                // 38 are six packaging triples of code, presentation and quantity.
                cSql = "SELECT NEstCli.fcNEstArt, NEstCli.fiNEstPre, NEstCli.fdNEstPrec, NEstCli.fcNEstFecha, NEstCli.fiNEstUni, NEstCli.fdNEstAlm, NEstCli.fdNEstBas, NEstCli.fdNEstLog, NEstCli.fdNEstCom, NEstCli.fdNEstCsm, NEstCli.fdNEstCan, Articulos.fcArtTipArt, Articulos.fdArtTar1, Articulos.fdArtTar2, Articulos.fdArtTar3,Articulos.fdArtTar4, Articulos.fdArtTar5, Articulos.fdArtTar6,Articulos.fcArtDes, Articulos.fcArtRes, Articulos.fcArtMed, Articulos.fcArtEAlm, Articulos.fiArtPreEAlm, Articulos.fdArtCanEAlm, Articulos.fcArtEBas, Articulos.fiArtPreEBas, Articulos.fdArtCanEBas, Articulos.fcArtELog, Articulos.fiArtPreELog, Articulos.fdArtCanELog, Articulos.fcArtECom, Articulos.fiArtPreECom, Articulos.fdArtCanECom, Articulos.fcArtECsm, Articulos.fiArtPreECsm, Articulos.fdArtCanECsm, Articulos.fcArtEPes, Articulos.fiArtPreEPes, Articulos.fdArtCanEPes, Articulos.fdArtPV, Articulos.fiArtGruTR, Articulos.fdArtSumTam, Articulos.fdArtMult, Articulos.fdArtUndCsm, Articulos.fcArtDOS, Articulos.fiArtTiva, Articulos.fiArtSecc, Articulos.fiArtDiv, Articulos.fiArtFam, Articulos.fiArtSubf, Articulos.fiArtGru, Articulos.fiArtFab, Articulos.fiArtMar, Articulos.fcArtGesUnd, Articulos.fdArtUndCom, Articulos.fdArtUndLog, Articulos.fdArtLogBase, Articulos.fdArtAlmBase, Articulos.fdArtUndAlm, Articulos.fcArtDtopp, Articulos.fcArtSwD, Articulos.fdArtFi, Articulos.fdArtAlmPes, Articulos.fdArtLogPes, Articulos.fdArtComPes, Articulos.fdArtSumPes, Articulos.fdArtAlmVol, Articulos.fdArtLogVol, Articulos.fdArtComVol, Articulos.fdArtSumVol, Articulos.fdArtPesAp, Articulos.fdArtTol, Articulos.fcArtTipoIva FROM NEstcli, Articulos WHERE NEstCli.fcNEstCli = ? AND NEstCli.fiNEstDE = "
                        + String.format(Locale.getDefault(), "%03d", Integer.valueOf(oPedidosCab.getDE()))
                        + " AND NEstCli.fcNEstProv = ?  AND NEstCli.fcNEstArt = Articulos.fcArtCodigo AND NEstCli.fiNEstPre = Articulos.fiArtPrese  AND Articulos.fcArtCodigo = ? AND Articulos.fiArtPrese = "
                        + iPrese + " " + cFiltroAge + cFiltroDos;
                // The bind arguments follow the ? placeholders in order: client, provider,
                // article. DE and the presentation are concatenated into the SQL instead.
                aArgs = new String[]{String.valueOf(oPedidosCab.getCliente()), pcProvNota, String.valueOf(s)};
            } else {
                String cFiltroAge = oAgente.getVAR().substring(3, 4).trim().equals("1")
                        ? " AND EstCli.fiEstAge = "
                        + String.format(Locale.getDefault(), "%d", Integer.valueOf(oGeneral.getAge())) : "";
                String cFiltroDos = oPedidosCab.getDos().trim().equals("1") ? " AND EstCli.fcEstDos = '1' "
                        : " AND EstCli.fcEstDos = '0' ";
                cSql = "SELECT EstCli.fcEstArt, EstCli.fiEstPre, EstCli.fdEstPrec, EstCli.fcEstFecha, EstCli.fiEstUni, EstCli.fdEstAlm, EstCli.fdEstBas, EstCli.fdEstLog, EstCli.fdEstCom, EstCli.fdEstCsm, EstCli.fdEstCan, Articulos.fcArtTipArt, Articulos.fdArtTar1, Articulos.fdArtTar2, Articulos.fdArtTar3,Articulos.fdArtTar4, Articulos.fdArtTar5, Articulos.fdArtTar6,Articulos.fcArtDes, Articulos.fcArtRes, Articulos.fcArtMed, Articulos.fcArtEAlm, Articulos.fiArtPreEAlm, Articulos.fdArtCanEAlm, Articulos.fcArtEBas, Articulos.fiArtPreEBas, Articulos.fdArtCanEBas, Articulos.fcArtELog, Articulos.fiArtPreELog, Articulos.fdArtCanELog, Articulos.fcArtECom, Articulos.fiArtPreECom, Articulos.fdArtCanECom, Articulos.fcArtECsm, Articulos.fiArtPreECsm, Articulos.fdArtCanECsm, Articulos.fcArtEPes, Articulos.fiArtPreEPes, Articulos.fdArtCanEPes, Articulos.fdArtPV, Articulos.fiArtGruTR, Articulos.fdArtSumTam, Articulos.fdArtMult, Articulos.fdArtUndCsm, Articulos.fcArtDOS, Articulos.fiArtTiva, Articulos.fiArtSecc, Articulos.fiArtDiv, Articulos.fiArtFam, Articulos.fiArtSubf, Articulos.fiArtGru, Articulos.fiArtFab, Articulos.fiArtMar, Articulos.fcArtGesUnd, Articulos.fdArtUndCom, Articulos.fdArtUndLog, Articulos.fdArtLogBase, Articulos.fdArtAlmBase, Articulos.fdArtUndAlm, Articulos.fcArtDtopp, Articulos.fcArtSwD, Articulos.fdArtFi, Articulos.fdArtAlmPes, Articulos.fdArtLogPes, Articulos.fdArtComPes, Articulos.fdArtSumPes, Articulos.fdArtAlmVol, Articulos.fdArtLogVol, Articulos.fdArtComVol, Articulos.fdArtSumVol, Articulos.fdArtPesAp, Articulos.fdArtTol, Articulos.fcArtTipoIva FROM Estcli, Articulos WHERE fcEstCli = ? AND EstCli.fiEstDE = "
                        + String.format(Locale.getDefault(), "%03d", Integer.valueOf(oPedidosCab.getDE()))
                        + " AND EstCli.fcEstArt = Articulos.fcArtCodigo AND Estcli.fiEstPre = Articulos.fiArtPrese  AND Articulos.fcArtCodigo = ? AND Articulos.fiArtPrese = "
                        + iPrese + " " + cFiltroAge + cFiltroDos;
                // This query has no provider placeholder, so there are only two arguments: client
                // and article.
                aArgs = new String[]{String.valueOf(oPedidosCab.getCliente()), String.valueOf(s)};
            }
            Cursor cursor = db.rawQuery(cSql, aArgs);
            if (cursor.moveToFirst()) {
                // These start at zero and "0" and are written as they are whenever a branch below
                // does not assign them.
                String cArtAnt = "";
                String cTaVAlm = "0";
                String cTaVBas = "0";
                String cTaVLog = "0";
                String cTaVCom = "0";
                String cTaVCsm = "0";
                String cTaVPes = "0";
                int iPreAnt = 0;
                int iLinea = 0;
                float dPrTarifa = 0.0F;
                float dTarAlm = 0.0F;
                float dCanAlm = 0.0F;
                float dTarBas = 0.0F;
                float dCanBas = 0.0F;
                float dTarLog = 0.0F;
                float dCanLog = 0.0F;
                float dTarCom = 0.0F;
                float dCanCom = 0.0F;
                float dTarCsm = 0.0F;
                float dCanCsm = 0.0F;
                float dTarPes = 0.0F;
                float dCanPes = 0.0F;
                float dPrecio = 0.0F;
                do {
                    cursor.getInt(45);
                    cursor.getString(72);
                    // Una sola línea por artículo y presentación
                    if (!(cArtAnt.trim().equals(cursor.getString(0).trim()) && iPreAnt == cursor.getInt(1))) {
                        cArtAnt = cursor.getString(0);
                        iPreAnt = cursor.getInt(1);
                        // A nonzero negotiation table allows a price only when SiNegociado accepts
                        // the article and presentation. Without a price, dPrecio and dPrTarifa
                        // stay at their last values, which is zero on the first row.
                        boolean lConPrecio = piTabNego == 0
                                || SiNegociado(s, String.format(Locale.getDefault(), "%03d", Integer.valueOf(iPrese)));
                        // Type "4" articles are flagged as packaging (cEsEnv "1" below). They get
                        // a price only when character 3 of SRCD is "1".
                        if (lConPrecio && cursor.getString(11).trim().equals("4")
                                && !oAgente.getSRCD().substring(3, 4).trim().equals("1")) {
                            lConPrecio = false;
                        }
                        if (lConPrecio) {
                            // Tari 1 to 6 selects tariff column 12 to 17. Any other value leaves
                            // dPrTarifa unchanged.
                            if (oPedidosCab.getTari() == 1) {
                                dPrTarifa = cursor.getFloat(12);
                            }
                            if (oPedidosCab.getTari() == 2) {
                                dPrTarifa = cursor.getFloat(13);
                            }
                            if (oPedidosCab.getTari() == 3) {
                                dPrTarifa = cursor.getFloat(14);
                            }
                            if (oPedidosCab.getTari() == 4) {
                                dPrTarifa = cursor.getFloat(15);
                            }
                            if (oPedidosCab.getTari() == 5) {
                                dPrTarifa = cursor.getFloat(16);
                            }
                            if (oPedidosCab.getTari() == 6) {
                                dPrTarifa = cursor.getFloat(17);
                            }
                            // Precio de la estadística o, si no hay, el de tarifa
                            if (cPrecioEst.trim().equals("1")) {
                                dPrecio = cursor.getFloat(2);
                                if (dPrecio == 0.0F) {
                                    dPrecio = dPrTarifa;
                                }
                            } else {
                                dPrecio = dPrTarifa;
                            }
                        }
                        String cSiPress;
                        if (TienePrese(s)) {
                            cSiPress = "1";
                        } else {
                            cSiPress = "0";
                        }
                        String cDescripcion;
                        // With NomArt "1", column 19 is used. Column 18 is still used whenever 19
                        // is blank.
                        if (oAgente.getNomArt().trim().equals("1")) {
                            cDescripcion = cursor.getString(19);
                        } else {
                            cDescripcion = cursor.getString(18);
                        }
                        if (cDescripcion.trim().equals("")) {
                            cDescripcion = cursor.getString(18);
                        }
                        int iMedida;
                        // A non-numeric measure code is stored as 6.
                        if (MdShared.isNumerico(cursor.getString(20), 0)) {
                            iMedida = Integer.parseInt(cursor.getString(20).trim());
                        } else {
                            iMedida = 6;
                        }
                        fxTamC(cursor.getString(11), cursor.getFloat(41), cursor.getFloat(42),
                                cursor.getFloat(43));
                        // Character 3 of SRCD enables packaging data. Tares are looked up only for
                        // documents other than "Pedido" and only when Envases is not "0".
                        // Packaging quantities are read whenever the flag is on.
                        if (oAgente.getSRCD().substring(3, 4).trim().equals("1")) {
                            if (!oPedidosCab.getDocDoc().trim().equals("Pedido")
                                    && !oGeneral.getEnvases().trim().equals("0")) {
                                // A blank code or "-1" means that level has no packaging. The tare
                                // is taken from oArtEnv only when leeArtEnv returns true, with the
                                // presentation padded to three digits.
                                if (!cursor.getString(21).trim().equals("")
                                        && !cursor.getString(21).trim().equals("-1")
                                        && leeArtEnv(cursor.getString(21),
                                        String.format(Locale.getDefault(), "%03d",
                                        Integer.valueOf(cursor.getInt(22))))) {
                                    dTarAlm = oArtEnv.getTara();
                                    cTaVAlm = oArtEnv.getVArTara();
                                }
                                if (!cursor.getString(24).trim().equals("")
                                        && !cursor.getString(24).trim().equals("-1")
                                        && leeArtEnv(cursor.getString(24),
                                        String.format(Locale.getDefault(), "%03d",
                                        Integer.valueOf(cursor.getInt(25))))) {
                                    dTarBas = oArtEnv.getTara();
                                    cTaVBas = oArtEnv.getVArTara();
                                }
                                if (!cursor.getString(27).trim().equals("")
                                        && !cursor.getString(27).trim().equals("-1")
                                        && leeArtEnv(cursor.getString(27),
                                        String.format(Locale.getDefault(), "%03d",
                                        Integer.valueOf(cursor.getInt(28))))) {
                                    dTarLog = oArtEnv.getTara();
                                    cTaVLog = oArtEnv.getVArTara();
                                }
                                if (!cursor.getString(30).trim().equals("")
                                        && !cursor.getString(30).trim().equals("-1")
                                        && leeArtEnv(cursor.getString(30),
                                        String.format(Locale.getDefault(), "%03d",
                                        Integer.valueOf(cursor.getInt(31))))) {
                                    dTarCom = oArtEnv.getTara();
                                    cTaVCom = oArtEnv.getVArTara();
                                }
                                if (!cursor.getString(33).trim().equals("")
                                        && !cursor.getString(33).trim().equals("-1")
                                        && leeArtEnv(cursor.getString(33),
                                        String.format(Locale.getDefault(), "%03d",
                                        Integer.valueOf(cursor.getInt(34))))) {
                                    dTarCsm = oArtEnv.getTara();
                                    cTaVCsm = oArtEnv.getVArTara();
                                }
                                if (!cursor.getString(36).trim().equals("")
                                        && !cursor.getString(36).trim().equals("-1")
                                        && leeArtEnv(cursor.getString(36),
                                        String.format(Locale.getDefault(), "%03d",
                                        Integer.valueOf(cursor.getInt(37))))) {
                                    dTarPes = oArtEnv.getTara();
                                    cTaVPes = oArtEnv.getVArTara();
                                }
                            }
                            dCanAlm = cursor.getFloat(23);
                            dCanBas = cursor.getFloat(26);
                            dCanLog = cursor.getFloat(29);
                            dCanCom = cursor.getFloat(32);
                            dCanCsm = cursor.getFloat(35);
                            dCanPes = cursor.getFloat(38);
                            // A quantity of zero or below becomes 1, so each packaging level
                            // counts at least one unit. With the SRCD flag off, these stay at 0.
                            if (dCanAlm <= 0.0F) {
                                dCanAlm = 1.0F;
                            }
                            if (dCanBas <= 0.0F) {
                                dCanBas = 1.0F;
                            }
                            if (dCanLog <= 0.0F) {
                                dCanLog = 1.0F;
                            }
                            if (dCanCom <= 0.0F) {
                                dCanCom = 1.0F;
                            }
                            if (dCanCsm <= 0.0F) {
                                dCanCsm = 1.0F;
                            }
                            if (dCanPes <= 0.0F) {
                                dCanPes = 1.0F;
                            }
                        }
                        // When character 9 of CAM is "0", the PV amount is written as 0.
                        float dIPV = oAgente.getCAM().substring(9, 10).trim().equals("0") ? 0.0F : cursor.getFloat(39);
                        String cam = oAgente.getCAM();
                        int iGrupoTR;
                        int iTipoTR;
                        float dImporteTR;
                        // When character 8 of CAM is not "0" and the header's TipoTR or TR is "0",
                        // no waste fee is applied. Otherwise the article's group is used. An
                        // unknown group gives type 0 and amount 0.
                        if (!cam.substring(8, 9).trim().equals("0") && (oPedidosCab.getTipoTR().trim()
                                .equals("0") || oPedidosCab.getTR().trim().equals("0"))) {
                            iGrupoTR = 0;
                            iTipoTR = 0;
                            dImporteTR = 0.0F;
                        } else {
                            iGrupoTR = cursor.getInt(40);
                            Residuos residuos = gestorTR.leeGrupoTR(iGrupoTR);
                            oResiduos = residuos;
                            if (residuos != null) {
                                iTipoTR = StringToInteger(residuos.getTipo());
                                dImporteTR = oResiduos.getImporte();
                            } else {
                                iTipoTR = 0;
                                dImporteTR = 0.0F;
                            }
                        }
                        String cEsEnv = cursor.getString(11).trim().equals("4") ? "1" : "0";
                        // Fecha de última venta de AAAAMMDD a DD/MM/AAAA
                        String cFecha = cursor.getString(3);
                        String cUltVta = cFecha.substring(6, 8) + "/" + cFecha.substring(4, 6) + "/"
                                + cFecha.substring(0, 4);
                        int iUnidades;
                        float dEstAlm;
                        float dEstBas;
                        float dEstLog;
                        float dEstCom;
                        float dEstCsm;
                        float dEstCan;
                        // Statistics quantities are copied only when character 2 of SRCD is "1".
                        // Otherwise they are written as zero.
                        if (oAgente.getSRCD().substring(2, 3).trim().equals("1")) {
                            iUnidades = cursor.getInt(4);
                            dEstAlm = cursor.getFloat(5);
                            dEstBas = cursor.getFloat(6);
                            dEstLog = cursor.getFloat(7);
                            dEstCom = cursor.getFloat(8);
                            dEstCsm = cursor.getFloat(9);
                            dEstCan = cursor.getFloat(10);
                        } else {
                            dEstCsm = 0.0F;
                            dEstCan = 0.0F;
                            dEstAlm = 0.0F;
                            iUnidades = 0;
                            dEstLog = 0.0F;
                            dEstCom = 0.0F;
                            dEstBas = 0.0F;
                        }
                        // Line numbers run up to 998. At 999 nothing is inserted, and the loop
                        // also stops at that value.
                        iLinea = gestorPEDLIN.LineaNEXT(pcShPedido, piShEjer, pcShSerie, piShCentro,
                                StringToInteger(pcShEmisor), pdShNumero);
                        if (iLinea < 999) {
                            int iTivaArt = cursor.getInt(45);
                            String cTipoIva = cursor.getString(72);
                            // A client VAT type of -1 means the article's type is used. Otherwise
                            // the client type overrides it, and cTipoIva is rebuilt as two digits
                            // followed by "100000", padded to 40 characters. For example, 3 gives
                            // "03100000" padded to 40.
                            int iTiva = this.piTivCli;
                            if (iTiva != -1) {
                                cTipoIva = MdShared.RPAD(String.format(Locale.getDefault(), "%02d",
                                        Integer.valueOf(iTiva)) + "100000", 40);
                            } else {
                                iTiva = iTivaArt;
                            }
                            String cClasesArt = gestorART.ClasesArtString(gestorART.ClasesART(s, iPrese));
                            // siguienteID supplies fiPedLin_Ind. It is read just before the INSERT
                            // that uses it.
                            int siguienteID = gestorPEDLIN.siguienteID();
                            // The three value strings are joined into one VALUES list. Their
                            // values must follow the column list of the INSERT one for one, so
                            // adding or moving a column means editing both places.
                            String cValores1 = new StringBuilder()
                                    .append(String.format(Locale.getDefault(), "%d", Integer.valueOf(siguienteID)))
                                    .append(",'").append(textoSql(pcShPedido)).append("',")
                                    .append(String.format(Locale.getDefault(), "%04d", Integer.valueOf(piShEjer)))
                                    .append(",'").append(textoSql(pcShSerie)).append("',")
                                    .append(String.format(Locale.getDefault(), "%d", Integer.valueOf(piShCentro)))
                                    .append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(StringToInteger(pcShEmisor)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%f", Float.valueOf(pdShNumero))
                                    .replace(",", ".")).append(",")
                                    .append(String.format(Locale.getDefault(), "%03d", Integer.valueOf(iLinea)))
                                    .append(",")
                                    .append(String.format(Locale.getDefault(), "%d", Integer.valueOf(0)))
                                    .append(",'").append(textoSql(s)).append("',").append(iPrese).append(",'").append(cSiPress)
                                    .append("','").append(textoSql(cursor.getString(44))).append("','")
                                    .append(cDescripcion.replace("'", "''"))
                                    .append("',")
                                    .append(String.format(Locale.getDefault(), "%d", Integer.valueOf(iTiva)))
                                    .append(",'").append(textoSql(cursor.getString(11))).append("',")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(46)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(47)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(48)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(49)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(50)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(51)))).append(",")
                                    .append(String.format(Locale.getDefault(), "%d",
                                    Integer.valueOf(cursor.getInt(52)))).append(",'").append(textoSql(cursor.getString(53)))
                                    .append("',")
                                    .append(String.format(Locale.getDefault(), "%d", Integer.valueOf(iMedida)))
                                    .append(",")
                                    .append(FloatToString(cursor.getFloat(42), 2)).append(",")
                                    .append(FloatToString(cursor.getFloat(54), 0)).append(",")
                                    .append(FloatToString(cursor.getFloat(55), 0)).append(",")
                                    .append(FloatToString(cursor.getFloat(56), 0)).append(",")
                                    .append(FloatToString(cursor.getFloat(57), 0)).append(",")
                                    .append(FloatToString(cursor.getFloat(58), 2)).append(",")
                                    .append(String.format(Locale.getDefault(), "%d", Integer.valueOf(iUnidades)))
                                    .append(",").toString();
                            // The packaging quantities and fdCan use piDeciCan decimals, while
                            // statistics quantities and tares use 2.
                            String cValores2 = FloatToString(dEstAlm, 2) + "," + FloatToString(dEstBas, 2) + ","
                                    + FloatToString(dEstLog, 2) + "," + FloatToString(dEstCom, 2) + ","
                                    + FloatToString(dEstCsm, 2) + "," + FloatToString(dEstCan, piDeciCan) + ",'"
                                    + textoSql(cursor.getString(21)) + "',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(cursor.getInt(22)))
                                    + "," + FloatToString(dTarAlm, 2) + ",'" + textoSql(cTaVAlm) + "'," + FloatToString(dCanAlm, piDeciCan)
                                    + ",'" + textoSql(cursor.getString(24)) + "',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(cursor.getInt(25)))
                                    + "," + FloatToString(dTarBas, 2) + ",'" + textoSql(cTaVBas) + "'," + FloatToString(dCanBas, piDeciCan)
                                    + ",'";
                            // The line is stored with a zero tare, a "%" discount of 0,
                            // fcTeleventa "1", fdPrAju equal to the tariff price, and the
                            // last-sale date built above.
                            String cValores3 = textoSql(cursor.getString(27)) + "',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(cursor.getInt(28)))
                                    + "," + FloatToString(dTarLog, 2) + ",'" + textoSql(cTaVLog) + "'," + FloatToString(dCanLog, piDeciCan)
                                    + ",'" + textoSql(cursor.getString(30)) + "',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(cursor.getInt(31)))
                                    + "," + FloatToString(dTarCom, 2) + ",'" + textoSql(cTaVCom) + "'," + FloatToString(dCanCom, piDeciCan)
                                    + ",'" + textoSql(cursor.getString(33)) + "',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(cursor.getInt(34)))
                                    + "," + FloatToString(dTarCsm, 2) + ",'" + textoSql(cTaVCsm) + "'," + FloatToString(dCanCsm, piDeciCan)
                                    + ",'" + textoSql(cursor.getString(36)) + "',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(cursor.getInt(37)))
                                    + "," + FloatToString(dTarPes, 2) + ",'" + textoSql(cTaVPes) + "'," + FloatToString(dCanPes, piDeciCan)
                                    + "," + FloatToString(0.0F, piDeciCan) + "," + FloatToString(dPrecio, piDeciPre)
                                    + ",'%'," + FloatToString(0.0F, piDeciDto) + ",'" + textoSql(cursor.getString(59)) + "',"
                                    + FloatToString(dIPV, 6) + ","
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(iGrupoTR)) + ","
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(iTipoTR)) + ","
                                    + FloatToString(dImporteTR, 6) + ",'" + cEsEnv + "','" + textoSql(cursor.getString(60)) + "','0',"
                                    + FloatToString(cursor.getFloat(61), 2) + ","
                                    + FloatToString(cursor.getFloat(62), 3) + ","
                                    + FloatToString(cursor.getFloat(63), 3) + ","
                                    + FloatToString(cursor.getFloat(64), 3) + ","
                                    + FloatToString(cursor.getFloat(65), 3) + ","
                                    + FloatToString(cursor.getFloat(66), 3) + ","
                                    + FloatToString(cursor.getFloat(67), 3) + ","
                                    + FloatToString(cursor.getFloat(68), 3) + ","
                                    + FloatToString(cursor.getFloat(69), 3) + ","
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(0)) + ",'0','0','',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(0)) + ","
                                    + FloatToString(0.0F, 3) + ","
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(0)) + ","
                                    + FloatToString(0.0F, 3) + ",''," + FloatToString(0.0F, 3) + ","
                                    + FloatToString(0.0F, 3) + ",'','0','',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(0)) + ","
                                    + FloatToString(0.0F, 3) + "," + FloatToString(0.0F, 3) + ","
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(0)) + ","
                                    + FloatToString(0.0F, 3) + ",'0'," + FloatToString(0.0F, 3) + ",'','0','',"
                                    + String.format(Locale.getDefault(), "%d", Integer.valueOf(0)) + ","
                                    + FloatToString(0.0F, 3) + "," + FloatToString(0.0F, 3) + ",'0','R','',"
                                    + FloatToString(dPrTarifa, piDeciPre) + ",'','" + textoSql(cUltVta) + "',"
                                    + FloatToString(cursor.getFloat(70), 4) + ","
                                    + FloatToString(cursor.getFloat(71), 4) + "," + FloatToString(pdTamU, 6) + ","
                                    + FloatToString(pdTamC, 6) + "," + FloatToString(dPrTarifa, 2)
                                    + ",'1','','', '', '', '', 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,'','1','" + textoSql(cTipoIva)
                                    + "', '" + textoSql(cClasesArt) + "', '', " + 0.0F + " , '',0,'','0')";
                            String cInsert = "INSERT INTO PedidosLin(fiPedLin_Ind, fcPed , fiEje , fcSer , fiCen , fiTer , fdNum , fiLinea , fiSubLinea , fcArticulo , fiPress , fcSiPress , fcSiDOS , fcDesc , fiTIVA , fcTipArt , fiSecc , fiDiv , fiFam , fiSf , fiGru , fiFab ,fiMar , fcSiUnd , fiMedi , fdMulti , fdUCom , fdULog , fdULoB , fdCalB ,fdUAlm , fiUnd , fdCANAlm , fdCANBas , fdCANLog ,  fdCANCom , fdCANCsm , fdCan ,fcEnvAlmCod , fiEnvAlmPrs , fdEnvAlmTar , fcEnvAlmTaV , fdEnvAlmCan ,fcEnvBasCod , fiEnvBasPrs , fdEnvBasTar , fcEnvBasTaV , fdEnvBasCan ,fcEnvLogCod , fiEnvLogPrs , fdEnvLogTar , fcEnvLogTaV , fdEnvLogCan ,fcEnvComCod , fiEnvComPrs , fdEnvComTar , fcEnvComTaV , fdEnvComCan ,fcEnvCsmCod , fiEnvCsmPrs , fdEnvCsmTar , fcEnvCsmTaV , fdEnvCsmCan ,fcEnvPesCod , fiEnvPesPrs , fdEnvPesTar , fcEnvPesTaV , fdEnvPesCan ,fdTara , fdPrecio , fcTDto , fdDto , fcDtoPP , fdIPV , fiGTR ,fiTR , fdITR , fcEsEnv , fcDep , fcFia , fdFia , fdPesAlm ,fdPesLog , fdPesCom , fdPesCsm , fdVolAlm , fdVolLog , fdVolCom , fdVolCsm ,fiProm , fcRet , fcCoE , fcCoECla , fiCoETip , fdCoEVal , fiCoEApli ,fdCoEPreRES , fcCoETipRES , fdCoEDtoRES , fdCoEPreAJU , fcCoELab , fcOfe ,fcOfeCla , fiOfeTip , fdOfeValor , fdOfeAdi , fiOfeApli , fdOfePreRES ,fcOfeTipRES , fdOfeDtoRES , fcOfeLabel , fcPrE , fcPrECla , fiPrETipo , fdPrEVal , fdPrEAdi , fcTrz , fcRecu , fcForNum , fdPrTarifa , fcInci , fcUltVta , fdUndCan , fdUndTol , fdTamU , fdTamC ,fdPrAju , fcTeleventa , fcClaveLP , fcQuinL, fcHRL, fcSubv , fcGesAC , fdImpu1 , fdImpu2 , fdImpu3 , fdImpu4 , fdImpu5 ,fdImpu6, fcDesc1, fcPrEApliFra, fcPelTipoIva , fcClasesART, fcClaveAP,fdPrEExterna,fcPrERefeEsta,fiReserva, fcProvision, fcDepoExc) VALUES ("
                                    + cValores1 + cValores2 + cValores3;
                            db.execSQL(cInsert);
                            // Incrementing here lets the loop condition see the new line number.
                            iLinea++;
                        }
                    }
                } while (cursor.moveToNext() && iLinea < 999);
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // Texto para un literal SQL entre comillas simples
    private static String textoSql(String cValor) {
        // Single quotes are doubled so the value stays inside the literal, so it's becomes it''s.
        // A null value becomes the text "null".
        return String.valueOf(cValor).replace("'", "''");
    }
}
