package zalvilin.app;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.Locale;
import zalvilin.bbdd.GestorAlmaWW;
import zalvilin.bbdd.GestorAlmaWWTRZ;
import zalvilin.bbdd.GestorAlmacen;
import zalvilin.bbdd.GestorAlmacenTRZ;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.TmpONE;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

/**
 * Fragment that handles clicks, scroll events and article dialog submissions. The pcSh*,
 * pcFichaCriterio and pdTam* fields are static, so every instance shares them and they outlive a
 * single fragment.
 */
public class FrmFichaGRE extends Fragment implements View.OnClickListener,
        ScrollViewListener, ArtiDialogFragment.onSubmitListener {

    private SQLiteDatabase db;
    private GestorPedLIN gestorPEDLIN;
    private GestorAlmacen gestorALMA;
    private GestorAlmaWW gestorALMAWW;
    private GestorAlmacenTRZ gestorALMATRZ;
    private GestorAlmaWWTRZ gestorALMAWWTRZ;
    private GestorArt gestorART;
    private GestorTmpONE gestorONE;
    boolean plAmarillo;
    private PedidosCab oPedidosCab;
    private TmpONE oTmpONE;
    private General oGeneral;
    private Articulo oArticulo;
    private Articulo oArtEnv;
    private String pcDos;
    /**
     * Together these keys select the order whose lines CantidadYA sums. An empty pcShPedido also
     * routes stock updates to the WW managers instead of the regular ones.
     */
    private static String pcShPedido;
    private static int piShEjer;
    private static String pcShSerie;
    private static int piShCentro;
    private static String pcShEmisor;
    private static float pdShNumero;

    private static String pcFichaCriterio;
    private static float pdTamC;
    private static float pdTamU;
    private int piDeciCan;

    private int piTabNego;

    private boolean plOrdenArtiCod;
    private boolean plOrdenArtiDes;
    private boolean plOrdenArtiFam;


    /**
     * True only if the article row exists, one NegoLin level of table piTabNego matches, and no
     * NegoExc row excludes that match. Read or query errors show a toast and return false.
     */
    private boolean SiNegociado(String pcCodigo, String pcPrese) {
        int pnPrese = 0;
        int pnNegado = 0;
        int pnDivi = 0;
        int pnFam = 0;
        int pnSub = 0;
        int pnGru = 0;
        int pnMar = 0;
        int pnFab = 0;
        int pnSec = 0;

        try {
            pnPrese = StringToInteger(pcPrese);


            String lSql = "SELECT fiArtFam, fiArtSubf, fiArtDiv, fiArtGru, fiArtFab, fiArtMar, fiArtSecc ";
            lSql = lSql + "FROM Articulos WHERE Articulos.fcArtCodigo = ? ";
            lSql = lSql + "AND Articulos.fiArtPrese = ?";
            // The code is left-padded to 15 characters, the same as in every NegoLin and NegoExc
            // lookup below. If no row matches, pnNegado stays 0 and the method returns false.
            Cursor c1 = db.rawQuery(lSql, new String[]{MdShared.LPAD(pcCodigo, 15), pcPrese});

            if (c1.moveToFirst()) {
                do {
                    // Column indexes follow the SELECT order, not the variable order. If several
                    // rows match, the last one's values are kept.
                    pnDivi = c1.getInt(2);
                    pnFam = c1.getInt(0);
                    pnSub = c1.getInt(1);
                    pnGru = c1.getInt(3);
                    pnMar = c1.getInt(5);
                    pnFab = c1.getInt(4);
                    pnSec = c1.getInt(6);
                    pnNegado = 1;
                } while (c1.moveToNext());
            }
            c1.close();
        } catch (Exception ex) {
            // Any failure while reading the article means it is not negotiated
            pnNegado = 0;
            Toast.makeText(getActivity(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

        if (pnNegado == 1) {
            try {
                // The exception key is 80 characters wide. Each level writes its own value at a
                // fixed offset and pads the rest with spaces, so every branch must still add up to
                // 80.
                String pcCodi = MdShared.Repite(" ", 80 - 0);

                boolean plNego = false;

                // Levels are tried from 1 to 8 and the first match wins. Changing the order
                // changes which key the exception check uses.
                int Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                        String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                        + "NegoLin.fiNegNiv = 1 AND NegoLin.fcNegArt = " +
                        DatabaseUtils.sqlEscapeString(MdShared.LPAD(pcCodigo, 15)) + " AND " +
                        "NegoLin.fiNegPres = " + DatabaseUtils.sqlEscapeString(pcPrese));
                if (Total > 0) {
                    // Example: code "AB" with presentation 5 gives 13 spaces + "AB", then "0005",
                    // then 61 spaces, which is 15 + 4 + 61 = 80.
                    pcCodi = MdShared.LPAD(pcCodigo, 15) +
                            String.format(Locale.getDefault(), "%04d", pnPrese) +
                            MdShared.Repite(" ", 61);
                    plNego = true;
                }

                if (!plNego) {
                    // Fallback at level 1: the same article is tried with the literal presentation
                    // 1000 when no row exists for its own presentation.
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                                String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                                + "NegoLin.fiNegNiv = 1 AND NegoLin.fcNegArt = " +
                                        DatabaseUtils.sqlEscapeString(MdShared.LPAD(pcCodigo, 15)) + " AND " +
                                        "NegoLin.fiNegPres = 1000");

                    if (Total > 0) {
                        pcCodi = MdShared.LPAD(pcCodigo, 15) +
                                "1000" + MdShared.Repite(" ", 61);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 2 AND NegoLin.fiNegDiv = " +
                            String.format(Locale.getDefault(), "%d", pnDivi));

                    if (Total > 0) {
                        // Level 2 key: 19 spaces, a 3-digit division, 58 spaces (19 + 3 + 58 =
                        // 80).
                        pcCodi = MdShared.Repite(" ", 19) +
                                String.format(Locale.getDefault(), "%03d", pnDivi) +
                                MdShared.Repite(" ", 58);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 3 AND NegoLin.fiNegFam = " +
                            String.format(Locale.getDefault(), "%d", pnFam) + " AND NegoLin.fiNegSub = " +
                            String.format(Locale.getDefault(), "%d", pnSub));

                    if (Total > 0) {
                        // Level 3 key: 22 spaces, 4-digit family, 3-digit subfamily, 51 spaces (22
                        // + 4 + 3 + 51 = 80).
                        pcCodi = MdShared.Repite(" ", 22) +
                                String.format(Locale.getDefault(), "%04d", pnFam) +
                                String.format(Locale.getDefault(), "%03d", pnSub) +
                                MdShared.Repite(" ", 51);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 4 AND NegoLin.fiNegFam = " +
                            String.format(Locale.getDefault(), "%d", pnFam));

                    if (Total > 0) {
                        // Level 4 reuses the family offset of level 3 without the subfamily (22 +
                        // 4 + 54 = 80).
                        pcCodi = MdShared.Repite(" ", 22) +
                                String.format(Locale.getDefault(), "%04d", pnFam) +
                                MdShared.Repite(" ", 54);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 5 AND NegoLin.fiNegGru = " +
                            String.format(Locale.getDefault(), "%d", pnGru));

                    if (Total > 0) {
                        // The offset is 29 (29 + 3 + 48 = 80).
                        pcCodi = MdShared.Repite(" ", 29) +
                                String.format(Locale.getDefault(), "%03d", pnGru) +
                                MdShared.Repite(" ", 48);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 6 AND NegoLin.fiNegSecc = " +
                            String.format(Locale.getDefault(), "%d", pnSec));

                    if (Total > 0) {
                        // The offset is 32 (32 + 3 + 45 = 80).
                        pcCodi = MdShared.Repite(" ", 32) +
                                String.format(Locale.getDefault(), "%03d", pnSec) +
                                MdShared.Repite(" ", 45);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 7 AND NegoLin.fiNegFab = " +
                            String.format(Locale.getDefault(), "%d", pnFab));

                    if (Total > 0) {
                        // The offset is 35 (35 + 4 + 42 = 80).
                        pcCodi = MdShared.Repite(" ", 35) +
                                String.format(Locale.getDefault(), "%04d", pnFab) +
                                MdShared.Repite(" ", 42);
                        plNego = true;
                    }
                }

                if (!plNego) {
                    Total = ExecuteScalar("SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " +
                            String.format(Locale.getDefault(), "%d", piTabNego) + " AND "
                            + "NegoLin.fiNegNiv = 8 AND NegoLin.fiNegMar = " +
                            String.format(Locale.getDefault(), "%d", pnMar));

                    if (Total > 0) {
                        // The offset is 38 (38 + 3 + 39 = 80).
                        pcCodi = MdShared.Repite(" ", 38) +
                                String.format(Locale.getDefault(), "%03d", pnMar) +
                                MdShared.Repite(" ", 39);
                        plNego = true;
                    }
                }

                if (plNego) {
                    // The stored key is "A" followed by the first 79 characters of pcCodi, which
                    // is again 80 characters. A matching row for this code and presentation
                    // cancels the negotiation found above.
                    Total = ExecuteScalar("SELECT * FROM NegoExc WHERE " +
                            "NegoExc.fcNegExcClave = " +
                            DatabaseUtils.sqlEscapeString("A" + pcCodi.substring(0, 79)) +
                            " AND NegoExc.fcNegExcCodigo = " +
                            DatabaseUtils.sqlEscapeString(MdShared.LPAD(pcCodigo, 15)) +
                            " AND NegoExc.fiNegExcDE = " +
                            String.format(Locale.getDefault(), "%04d", pnPrese));
                    if (Total > 0) {
                        plNego = false;
                    }
                }

                return plNego;
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return false;
    }

    /**
     * Sets the static sizes pdTamU and pdTamC. pdTamU is never below 1, and a zero presentation
     * counts as 1 so the division cannot divide by zero. Example: unit 12 and presentation 6 give
     * pdTamC 2. Type "2" forces both to 1.
     */
    private void fxTamC(String pcTipoF, float pdTUni, float pdPrese, float pdBas) {
        pdTamU = pdTUni;
        if (pdTamU <= 0) pdTamU = 1;
        float pdPresentacion = pdPrese;
        if (pdPrese == 0 || pcTipoF.trim().equals("2")) {
            pdPresentacion = 1;
        }
        pdTamC = pdTamU / pdPresentacion;
        if (pdTamC <= 0) pdTamC = 1;

        if (pcTipoF.trim().equals("2")) {
            pdTamU = 1;
            pdTamC = 1;
        }
    }

    private boolean leeArtEnv(String pcCodigo, String pcPrese) {
        try {
            // oArtEnv keeps whatever the lookup returned, including null. Any exception shows a
            // toast and reports false.
            oArtEnv = gestorART.leeArtEnva(pcCodigo, pcPrese);
            return (oArtEnv != null);
        } catch (Exception ex) {
            Toast.makeText(getActivity(),
                    ex.getMessage(), Toast.LENGTH_LONG).show();

            return false;
        }
    }

    /**
     * oTmpONE is dropped after calling gestorONE.Acerado, so later code must not rely on it.
     */
    private void Cancelar() {
        gestorONE.Acerado();
        oTmpONE = null;
    }

    /**
     * Returns the quantity already on the order and keeps TmpFicha in step with it. A blank pcArt
     * works per family through pcFichaCriterio; otherwise it works per article and 3-digit
     * presentation, for example 5 becomes "005".
     */
    private float CantidadYA(String pcFam, String pcArt, int pnPress) {
        float plExiste;
        int m_regFicha;
        float pdcan=0;
        float pdAux=0;

        String pcPress = String.format(Locale.getDefault(), "%03d", pnPress);

        if (pcArt.trim().equals("")) {
            pdcan = gestorPEDLIN.SumCanCriterio(pcFichaCriterio.trim(),
                    pcShPedido, piShEjer,
                    pcShSerie, piShCentro,
                    StringToInteger(pcShEmisor),
                    pdShNumero, pcFam);

            // plExiste is used only as a flag, where 0 means no TmpFicha row was found.
            plExiste = 0;
            String sQuery = "SELECT fdTmpFCan "
                    + "FROM TmpFicha "
                    + "WHERE tmpFicha.fiTmpFFam = ?";

            Cursor c1 = db.rawQuery(sQuery, new String[]{pcFam});

            if (c1.moveToFirst()) {
                pdAux = c1.getFloat(0);

                plExiste = 1;
                c1.close();
            }

            // The row is rewritten only when the stored quantity differs, which avoids a write on
            // every call.
            if (plExiste == 1) {
                if (pdAux != pdcan) {
                    String sql = "UPDATE TmpFicha SET "
                            + "fdTmpFCan = " + FloatToString(pdcan, piDeciCan)
                            + " WHERE fiTmpFFam = ?"
                            + " and fcTmpFArt = '' ";
                    db.execSQL(sql, new Object[]{pcFam});
                }
            } else {
                // On an empty table MAX returns NULL, which getInt reads as 0, so the first row
                // gets index 0.
                sQuery = "SELECT MAX(FiTmpF_Ind) "
                        + "FROM TmpFicha ";
                Cursor c2 = db.rawQuery(sQuery, null);
                m_regFicha=0;
                if (c2.moveToFirst()) {
                    m_regFicha = c2.getInt(0);
                    c2.close();
                }

                // The stock columns start at 0 with two decimals. Only the quantity uses piDeciCan
                // decimals.
                String sql = "INSERT INTO  TmpFicha(fiTmpF_Ind, fcTmpFArt, "
                        + "fiTmpFPress, "
                        + "fdTmpFCANAlm, fdTmpFCANBas, fdTmpFCANLog,"
                        + " fdTmpFCANCom, fdTmpFCANCsm, "
                        + "fdTmpFCan, fiTmpFFam) "
                        + "VALUES ("
                        + String.format(Locale.getDefault(), "%d", m_regFicha) + ","
                        + "?," +
                        String.format(Locale.getDefault(), "%03d", StringToInteger(pcPress)) + ","
                        + FloatToString(0, 2) + "," + FloatToString(0, 2) + ","
                        + FloatToString(0, 2) + "," + FloatToString(0, 2) + ","
                        + FloatToString(0, 2) + ","
                        + FloatToString(pdcan, piDeciCan) + "," +
                        StringToInteger(pcFam) + ")"
                        ;
                db.execSQL(sql, new Object[]{pcArt});
            }
        } else {
            // The presentation is passed in its zero-padded 3-digit form.
            pdcan=gestorPEDLIN.SumCan(pcShPedido, piShEjer, pcShSerie, piShCentro,
                    StringToInteger(pcShEmisor), pdShNumero,
                    pcArt, pcPress);

            plExiste = 0;

            // pcPress is built by %03d from an int, so only digits are concatenated into the SQL.
            // The article is bound as a parameter.
            String sQuery = "SELECT fdTmpFCan FROM TmpFicha"
                    + "  WHERE "
                    + " fcTmpFArt = ?"
                    + " AND fiTmpFPress = " + pcPress
                    + "";
            Cursor c1 = db.rawQuery(sQuery, new String[]{pcArt});
            if (c1.moveToFirst()) {
                pdAux = c1.getFloat(0);

                plExiste = 1;
                c1.close();
            }

            if (plExiste == 1) {
                if (pdAux != pdcan) {
                    String sql = "UPDATE TmpFicha SET "
                            + "fdTmpFCan = " + FloatToString(pdcan, piDeciCan)
                            + " WHERE "
                            + " fcTmpFArt = ?"
                            + " AND fiTmpFPress = " + pcPress
                    ;
                    db.execSQL(sql, new Object[]{pcArt});
                }
            } else {
                sQuery = "SELECT MAX(FiTmpF_Ind)"
                        + " FROM TmpFicha ";
                Cursor c2 = db.rawQuery(sQuery, null);
                m_regFicha=0;
                if (c2.moveToFirst()) {
                    m_regFicha = c2.getInt(0);
                    c2.close();
                }
                String sql = "INSERT INTO  TmpFicha(fiTmpF_Ind, fcTmpFArt, "
                        + "fiTmpFPress, "
                        + "fdTmpFCANAlm, fdTmpFCANBas, fdTmpFCANLog,"
                        + " fdTmpFCANCom, fdTmpFCANCsm, "
                        + "fdTmpFCan, fiTmpFFam) "
                        + "VALUES ("
                        + String.format(Locale.getDefault(), "%d", m_regFicha) + ","
                        + "?," +
                        String.format(Locale.getDefault(), "%03d",StringToInteger(pcPress)) + ","
                        + FloatToString(0, 2) + "," + FloatToString(0, 2) + ","
                        + FloatToString(0, 2) + "," + FloatToString(0, 2) + ","
                        + FloatToString(0, 2) + ","
                        + FloatToString(pdcan, piDeciCan) + "," +
                        StringToInteger(pcFam) + ")"
                        ;
                db.execSQL(sql, new Object[]{pcArt});
            }
        }

        return pdcan;
    }

    /**
     * Type "***" never touches stock. pnLineas is accepted but not passed on.
     */
    private void ActuExistencias(String pcTipo, int pnLineas, float
            pdCant, int pnAlma, String pcLote,
                                 float pdCantBas, float pdCantLog
            , String pcObservPedi) {
        if (!pcTipo.trim().equals("***")) {
            // With no order key, the change goes to the WW stock; otherwise it goes to the regular
            // warehouse.
            if (pcShPedido.trim().equals("")) {
                gestorALMAWW.ActuAlmaWW(oArticulo.getCodigo(),
                        oArticulo.getPrese(), pcDos, pdCant,
                        pnAlma, pcLote, pdCantBas,
                        pdCantLog,
                        oPedidosCab.getTipoDoc(),
                        pcObservPedi,
                        oGeneral.getDeciCan());
            } else
            {
                gestorALMA.ActuAlmacen(oArticulo.getCodigo(), oArticulo.getPrese(),
                        pcDos, pdCant,
                        pnAlma, pcLote, pdCantBas,
                        pdCantLog,oPedidosCab.getTipoDoc(),
                        pcObservPedi,oGeneral.getDeciCan());
            }
        }
    }

    /**
     * Same routing as ActuExistencias but at lot and traceability level. The literal 0 and "0"
     * arguments are fixed for every call from here.
     */
    private void ActuExiUnLoteTRZ(String pcTipo, int pnLineas,
                                  float pdCant, int pnAlma, String pcLote,
                                  float pdCantBas, float pdCantLog,
                                  String pcObservPedi, String pcNumSerie,
                                String pcNumPart, String pcAnoFabrica,
                                  String pcLoteCli, String pcFechaCad) {
        if (!pcTipo.trim().equals("***")) {
            if (pcShPedido.trim().equals("")) {
                gestorALMAWWTRZ.ActuAlmaTRZ(pcTipo, pnLineas,
                        pcNumSerie, pcNumPart, pcAnoFabrica, pcLoteCli,
                        pcFechaCad, pdCant, pnAlma, 0, pcLote,
                        pdCantBas, pdCantLog, 0,
                        oPedidosCab.getTipoDoc(),
                        pcObservPedi, oGeneral.getDeciCan(),
                        "0");
            } else {
                gestorALMATRZ.ActuAlmaTRZ(pcTipo, pnLineas,
                        pcNumSerie, pcNumPart, pcAnoFabrica, pcLoteCli,
                        pcFechaCad, pdCant, pnAlma, 0, pcLote,
                        pdCantBas, pdCantLog, 0,
                        oPedidosCab.getTipoDoc(),
                        pcObservPedi, oGeneral.getDeciCan(),
                        "0");
            }
        }
    }

    int piSSpOrden;

    /**
     * Returns false if reading preferences throws, which includes the NullPointerException from
     * getActivity() when the fragment is not attached.
     */
    private boolean LeeParamShared() {
        try{
            SharedPreferences pref =
                    getActivity().getSharedPreferences(
                            "ficha", Context.MODE_PRIVATE);
            piSSpOrden = pref.getInt("spOrden",0);
            // Only 0 and 1 are kept. Larger stored values fall back to 0, while negative values
            // are not clamped.
            if(piSSpOrden > 1) piSSpOrden = 0;

            pref = getActivity().getSharedPreferences("parametros",
                    Context.MODE_PRIVATE);
            plOrdenArtiDes = pref.getBoolean("desFich", false);
            plOrdenArtiCod = pref.getBoolean("codFich", true);
            plOrdenArtiFam = pref.getBoolean("famFich", false);
            plAmarillo = pref.getBoolean("fichaColor", true);

            // At least one ordering must be active, so when all three flags are false, ordering by
            // code is switched on.
            if(! plOrdenArtiDes) {
                if(! plOrdenArtiCod) {
                    if(! plOrdenArtiFam) {
                        plOrdenArtiCod = true;
                    }
                }
            }

            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
