package zalvilin.app;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.Locale;

import zalvilin.adapters.ArtListAdapter;
import zalvilin.bbdd.GestorArt;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.Objetivos;
import zalvilin.beans.PedidosCab;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

/**
 * Fragment that lists the type '3' objectives the client pcCli (with DE piDE) has not yet met,
 * together with the notices for the order date.
 */
public class FrmFichaGRE extends Fragment implements View.OnClickListener, ScrollViewListener
        , ArtiDialogFragment.onSubmitListener {

    // ---------- Variables de la clase, globales



    private SQLiteDatabase db;

    // Variables Str
    private String pcCli;
    // Variables int
    private int piDE;

    // Variables boolean
    private boolean plNotaE = false;

    private PedidosCab oPedidosCab;

    private General oGeneral;

    private Articulo oArticulo;
    private GestorArt gestorART;

    int piSize = 0;

    private final ArrayList<Objetivos> lista_objetivos = new ArrayList<>();
    private final ArrayList<Articulo> lista_art = new ArrayList<>();
    private ArtListAdapter adapter;

    /**
     * Rebuilds lista_art and piSize from scratch on every call. Any exception is caught and shown
     * as a toast, leaving whatever was filled up to that point.
     */
    private void llenalist() {

        try {
            piSize = 0;
            lista_objetivos.clear();
            lista_art.clear();
            String lcQry="";
            String[] laArgs;
            String lcFecha = oGeneral.getFecWork();

            if(lcFecha.equals("") && lcFecha != null) {
                lcFecha = "";
            } else {
                // The work date is taken as dd/mm/yyyy and rebuilt as yyyymmdd so it can be
                // compared as text with fcObjFeFin. A string shorter than 10 characters throws
                // here and ends in the toast.
                String lcDia = lcFecha.substring(0, 2);
                String lcMes = lcFecha.substring(3, 5);
                String lcAño = lcFecha.substring(6, 10);
                lcFecha = lcAño + lcMes + lcDia;
            }
             // The columns are read by position below: 1 article, 2 presentation, 3 description, 6
             // achieved percentage, 7 and 8 start and end dates, 9 level, 10 fiObjMar, 11
             // fiObjFam, 12 EAN flag, 13 promotion lot, 14 grouping, 15 class. Reordering this
             // list breaks those reads.
             lcQry = "SELECT FCOBJTIP, FCOBJART, FIOBJPRE, FCOBJDES , FDOBJOBJETIVO, FDOBJACTUAL, FDOBJPOR" +
                    ", fcObjFeIni, fcObjFeFin, fiObjNivel, fiObjMar, fiObjFam, fcObjEAN, fiObjLP, fcObjAgr, fcObjClaA " +
                    " FROM OBJETIVOS " +
                    " WHERE  fcObjTip = '3' AND (fcObjAviso <> '0' or fcObjAviso is null) " +
                    " AND fcObjFeFin >= ?";
            laArgs = new String[]{lcFecha};

            Cursor cu = db.rawQuery(lcQry,laArgs);

            String lcArticulo = "";
            int  liMas, liPress = 0, liNivel;
            boolean llSalir, llFin;
            if(cu.moveToFirst()) {
                do {
                    liNivel = cu.getInt(9);

                    // Para un nivel sin consulta propia se repite la consulta anterior
                    if(liNivel == 3) {
                        lcQry=" Select fcArtCodigo , fiArtPrese" +
                                " From ARTICULOS WHERE fiArtMar = "+cu.getInt(10);
                        laArgs = null;
                    }
                    if(liNivel == 2) {
                        lcQry=" Select  fcArtCodigo , fiArtPrese " +
                              " From ARTICULOS WHERE fiArtFam = "+cu.getInt(11);
                        laArgs = null;
                    }
                    int liLoteProm = 0;
                    if(liNivel == 4) {
                        //Lote promoción
                        liLoteProm = cu.getInt(13);  //fiObjLP
                        lcQry=" Select  fcLPNom " +
                                " From LOTESPROM WHERE fiLPNum = "+ liLoteProm;
                        laArgs = null;
                    }
                    String lcAgrupacion="";
                    if(liNivel == 5) { //Agrupación
                        lcAgrupacion = cu.getString(14);  //fcObjAgr
                        lcQry=" Select  fcAgPAgrupacion " +
                                " From AGPROMOS WHERE TRIM(fcAgPAgrupacion) = ?";
                        laArgs = new String[]{lcAgrupacion.trim()};
                    }
                    if(liNivel == 6) { //Clasificacion
                        lcQry=" SELECT fcVClaCodigo , fiVClaMas" +
                                " FROM VINCLASES" +
                                " WHERE fcVClaTipo = 'ART'" +
                                " AND fcVClaClase = ?";
                        // The class code goes through MdShared.RPAD with width 8 before the exact
                        // match on fcVClaClase.
                        laArgs = new String[]{String.valueOf(MdShared.RPAD(cu.getString(15),8))};

                    }

                    Cursor cuX = db.rawQuery(lcQry,laArgs);

                    // moveToNext on a fresh cursor lands on the first row. Level 1 enters even
                    // when cuX is empty, because it reads its article from cu and ends after one
                    // pass through llFin.
                    if(cuX.moveToNext() || liNivel==1) {
                        // llSalir is reset only once per objective, not for each row of cuX. Once
                        // any article of the group is found in statistics, in orders, in a kit or
                        // by shared barcode, the remaining rows skip every check and the objective
                        // is not listed.
                        llSalir = false;
                        liMas = cuX.getCount(); //Cantidad de artículos del nivel de promoción
                        int liCont=0;
                        do {
                            liCont = liCont + 1;
                            llFin = false;
                            if (liNivel == 1) { // Articulo
                                lcArticulo = cu.getString(1);
                                liPress = cu.getInt(2);
                                liMas = 1;
                                llFin = true;
                            } else {
                                // Levels 4 and 5 read no article from cuX; their checks use the
                                // lot number or the grouping instead. lcArticulo and liPress keep
                                // earlier values that those levels do not use.
                                if (liNivel!=4 && liNivel!=5) {
                                    lcArticulo = cuX.getString(0);
                                    liPress = cuX.getInt(1);
                                }
                            }

                            String lcQryEst;
                            String[] laArgsEst;
                            if(liNivel==4) {
                                lcQryEst = "SELECT * FROM  LOTESCLIAP " +
                                        " WHERE fiLPPNum = " + liLoteProm + " AND fcLPPCli = ?" +
                                        " AND fiLPPDE = " + piDE + " AND fdLPPAplicado > 0 ";
                                laArgsEst = new String[]{String.valueOf(pcCli)};
                            } else {
                                if(liNivel==5) {
                                    lcQryEst = "SELECT * FROM  AGPROMOSAPLI " +
                                            " WHERE TRIM(fcAgApAgrupacion) = ?" +
                                            " AND fcAgAPCli = ?" +
                                            " AND fiAgAPDE = " + piDE + " AND fdAgAPAplicado > 0 ";
                                    laArgsEst = new String[]{lcAgrupacion.trim(), String.valueOf(pcCli)};
                                } else {
                                    lcQryEst = "SELECT * FROM ESTCLI WHERE " +
                                            "fcEstArt = ? AND  fiEstPre = " + liPress + " AND " +
                                            "fcEstFecha BETWEEN ? AND ?" +
                                            " AND fcEstCli = ? AND fiEstDE = " + piDE + " And fdEstCan > 0 ";
                                    laArgsEst = new String[]{String.valueOf(lcArticulo), String.valueOf(cu.getString(7)),
                                            String.valueOf(cu.getString(8)), String.valueOf(pcCli)};
                                }
                            }

                            Cursor cuK = db.rawQuery(lcQryEst, laArgsEst);
                            if (cuK.moveToFirst()) llSalir = true;

                            // Objectives whose achieved percentage (column 6) is 100 or more never
                            // enter this block, so they are never listed.
                            if (!llSalir && !cuK.moveToFirst() && cu.getFloat(6) < 100) {

                                String lcQryPed;
                                String[] laArgsPed;
                                if(liNivel == 4) {
                                    // The lot number is zero-padded to six digits to match
                                    // characters 3 to 8 of fcClaveLP; for example, lot 42 gives
                                    // "000042". Only lines with article '***' and a value above
                                    // '000' at characters 12 to 14 count.
                                    lcQryPed = "SELECT L.fcArticulo FROM PEDIDOSLIN L, PEDIDOSCAB C  " +
                                            "WHERE substr(L.fcClaveLP,3,6) = '" + String.format(Locale.getDefault(), "%06d", liLoteProm) + "'" +
                                            " AND L.fcPed = C.fcPedido  AND C.fcCliente = ?" +
                                            " AND C.fiDE = " + piDE +
                                            " AND TRIM(L.fcTeleventa) = '" + "0" + "' " +
                                            " AND fcArticulo = '***' AND " +
                                            " substr(L.fcClaveLP,12,3) >'000' " +
                                            " AND C.fcTipoDoc = 'V' ";
                                    laArgsPed = new String[]{String.valueOf(pcCli)};
                                } else {
                                    if(liNivel == 5) {
                                        lcQryPed = "SELECT L.fcClaveAP FROM PEDIDOSLIN L, PEDIDOSCAB C  " +
                                                "WHERE " +
                                                " L.fcPed = C.fcPedido " +
                                                " AND C.fcCliente = ?" +
                                                " AND C.fiDE = " + piDE +
                                                " AND TRIM(L.fcTeleventa) = '" + "0" + "' " +
                                                " AND " +
                                                " L.fcClaveAP <> '' " +
                                                " AND C.fcTipoDoc = 'V' ";
                                        laArgsPed = new String[]{String.valueOf(pcCli)};

                                    } else {
                                        lcQryPed = "SELECT L.fcArticulo FROM PEDIDOSLIN L, PEDIDOSCAB C  " +
                                                "WHERE L.fcArticulo = ? AND L.fiPress = " + liPress + "" +
                                                " AND L.fcPed = C.fcPedido  AND C.fcCliente = ?" +
                                                " AND C.fiDE = " + piDE +
                                                " AND TRIM(L.fcTeleventa) = '" + "0" + "' " +
                                                " AND L.fdCan > 0" +
                                                " AND C.fcTipoDoc = 'V' ";
                                        laArgsPed = new String[]{String.valueOf(lcArticulo), String.valueOf(pcCli)};
                                    }
                                }

                                Cursor cuPed = db.rawQuery(lcQryPed, laArgsPed);
                                if (cuPed.moveToFirst()) {

                                     if(liNivel == 5) {
                                         do {
                                             // fcClaveAP holds tab-separated fields. Only the
                                             // first field, trimmed, is compared with the
                                             // objective's grouping, so at level 5 an order line
                                             // counts only when that field matches.
                                             String lcG = cuPed.getString(0).split("\\\t")[0].trim();
                                             if (lcG.equals(lcAgrupacion.trim())) {
                                                 llSalir = true;
                                             }
                                         } while (cuPed.moveToNext());
                                     } else {
                                          llSalir = true;
                                      }
                                }

                                if (llSalir == false) {
                                    if(liNivel!=4 && liNivel!=5) {
                                        llSalir = EstaEnUnKit(lcArticulo, liPress, cu.getString(7), cu.getString(8), cu.getFloat(6));
                                    }
                                }

                                if (cu.getString(12) != null) { //fcObjEAN
                                    // The kit and barcode checks apply only to article-based
                                    // levels, since a lot or grouping has no single article to
                                    // look up.
                                    if(liNivel!=4 && liNivel!=5) {
                                        // A trimmed fcObjEAN of "1" extends the check to other
                                        // articles that share a barcode with this one.
                                        if (cu.getString(12).trim().equals("1") && !llSalir) {
                                            llSalir = MismoEAN(lcArticulo, liPress, cu.getString(7), cu.getString(8), cu.getFloat(6));
                                        }
                                    }
                                }

                                // An objective is listed only at the last row of its group (liCont
                                // reaching liMas), and only if no row has set llSalir. Level 1 has
                                // a single row, which is why liMas is forced to 1 for it.
                                if (!llSalir && liMas == liCont ) {
                                    if( !cuPed.moveToFirst()) {
                                        piSize = piSize + 1;
                                       // The record added is always the objective's own article
                                       // and presentation (columns 1 and 2), not the group row
                                       // that was checked.
                                       oArticulo = gestorART.leeArti(cu.getString(1),cu.getInt(2));
                                        if (oArticulo != null) {
                                            oArticulo.setlSimple(true);
                                            lista_art.add(oArticulo);
                                        }  else {
                                            if(liNivel!=1) {
                                                // For every level but 1, an objective whose article
                                                // has no record still appears as a placeholder with
                                                // code "NOINFO" and the objective description. At
                                                // level 1 nothing is added, yet piSize has already
                                                // been counted.
                                                oArticulo = new Articulo(
                                                        0, "NOINFO", 0, cu.getString(3), "", 0,
                                                        0, 0, 0, 0, 0, 0, null, 0, 0.0f,
                                                        0.0f, 0.0f, 0.0f, 0.0f, 0.0f, null, null, null, null,
                                                        null, null, null, null, null, null, 0.0f, 0.0f, 0, 0.0f,
                                                        0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                                                        0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                                                        0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                                                        0.0f, 0.0f, null, null, null, null, 0.0f, null, null,
                                                        0, 0.0f, null, null, 0, 0.0f, null, null, 0, 0.0f, null,
                                                        null, 0, 0.0f, null, null, 0, 0.0f, null, null, 0,
                                                        0.0f, 0.0f, null, null, null, null, null, 0.0f, null,
                                                        0.0f, null, 0.0f, null, 0.0f, null, 0.0f, null, 0.0f, null,
                                                        0, 0, 0, 0, 0, 0, 0);
                                                oArticulo.setlSimple(true);
                                                lista_art.add(oArticulo);
                                            }
                                        }
                                    }

                                }

                                cuPed.close();

                            }
                            cuK.close();
                        } while(cuX.moveToNext() && !llFin);
                    }
                    cuX.close();
                } while  (cu.moveToNext());
            }

            cu.close();

            adapter = new ArtListAdapter(getActivity(), lista_art);

            //AVISOS
            String lcAviso="";
            lcFecha = oPedidosCab.getFecha();
            // The order date is also turned from dd/mm/yyyy into yyyymmdd for the comparison with
            // fcAviFecha.
            lcFecha = lcFecha.substring(6,10) + lcFecha.substring(3,5) + lcFecha.substring(0,2);
            // A notice applies when its client is blank, or when it equals this client and DE. It
            // must also be active ('1') and dated exactly on the order date.
            lcQry = "SELECT fcAviTexto FROM AVISOS " +
                    " WHERE (TRIM(FCAVICLI) = '' " +
                    " OR (FCAVICLI = ? and fiAviDE = " + piDE + "))" +
                    " AND fcSiAviso = '1'" +
                    " AND fcAviFecha = ?" ;

            cu = db.rawQuery(lcQry, new String[]{String.valueOf(pcCli), lcFecha});
             if(cu.moveToFirst()) {
                 do {
                     // Each text is prefixed with a line break, so a non-empty lcAviso always
                     // starts with "\n".
                     lcAviso = lcAviso + "\n"  + cu.getString(0).trim();
                 } while (cu.moveToNext());
             }
            cu.close();
            // The dialog opens when there are notices or at least one pending objective. The list
            // passed may still be empty when piSize counted only level-1 objectives with no
            // article record.
            if (!lcAviso.equals("") || piSize > 0 ) {
                dialogoAviso("Avisos", lcAviso, "",adapter);
            }

        }  catch (Exception e) {
          Toast.makeText(getActivity(),"LLenalist() "+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
     }

    /**
     * Returns true when the client has, in the objective's date range, statistics for any kit that
     * contains this article and presentation as a component, or has an order for such a kit.
     * Statistics come from NESTCLI when plNotaE is set, and from ESTCLI otherwise. The loop stops
     * at the first kit found.
     */
    private boolean EstaEnUnKit(String pcArticulo, int piPresentacion, String lcFecIni, String lcFecFin, float lfObjPor) {

        String lo = "SELECT  fcKtsArticulo , fiKtsPresentacion " +
                " FROM KITS " +
                "WHERE fcKtsComArticulo = ? " +
                "AND fiKtsComPresentacion =" + piPresentacion;

        Cursor cuKits = db.rawQuery(lo, new String[]{String.valueOf(pcArticulo)});
        boolean llSalir = false;
        if  (cuKits.moveToFirst()) {
            do {
                pcArticulo = cuKits.getString(0);
                piPresentacion = cuKits.getInt(1);

                String lcQry;
                if(plNotaE) {
                    lcQry = "SELECT * FROM NESTCLI WHERE fcNEstArt = ? AND  fiNEstPre = " + piPresentacion + " AND " +
                            "fcNEstFecha BETWEEN ? AND ?" +
                            " AND fcNEstCli = ? AND fiNEstDE = " + piDE + " And fdNEstCan > 0 ";
                } else {
                    //Estadistica normal
                    lcQry = "SELECT * FROM ESTCLI WHERE fcEstArt = ? AND  fiEstPre = " + piPresentacion + " AND " +
                            "fcEstFecha BETWEEN ? AND ? " +
                            "AND fcEstCli = ? AND fiEstDE = " + piDE + " And fdEstCan > 0 ";

                }


                Cursor cuE = db.rawQuery(lcQry, new String[]{String.valueOf(pcArticulo), String.valueOf(lcFecIni),
                        String.valueOf(lcFecFin), String.valueOf(pcCli)});
                if (cuE.moveToFirst()) llSalir = true;


                // Every caller reaches this method only with a percentage below 100, so the order
                // lookup always runs when the statistics find nothing.
                if (!llSalir && !cuE.moveToFirst() && lfObjPor < 100) {
                    lcQry = "SELECT L.fcArticulo FROM PEDIDOSLIN L, PEDIDOSCAB C " +
                            "WHERE L.fcArticulo = ? " +
                            "AND L.fiPress = " + piPresentacion +
                            " AND L.fcPed = C.fcPedido  AND C.fcCliente = ? AND C.fiDE = " + piDE +
                            " AND L.fdCan > 0 " +
                            "AND C.fcTipoDoc = 'V' ";

                    Cursor cuPed = db.rawQuery(lcQry, new String[]{String.valueOf(pcArticulo), String.valueOf(pcCli)});
                    llSalir = cuPed.moveToFirst();
                    cuPed.close();
                }
                cuE.close();
            } while(cuKits.moveToNext() && !llSalir);
        }
        cuKits.close();
        return llSalir;
    }

    /**
     * For each barcode of the article, looks at every article sharing it, the article itself
     * included. Returns true on the first one found in statistics, in a kit or in an order; the
     * two breaks stop both loops at that point.
     */
    private boolean MismoEAN(String pcArticulo, int piPresentacion, String lcFecIni, String lcFecFin, float lfObjPor) {
        String lcQry = "SELECT fcBarrCod " +
                "FROM CODBARR\t" +
                "WHERE fcBarrArt = ? " +
                "AND fiBarrPrese = " + piPresentacion;
        Cursor cuEan = db.rawQuery(lcQry, new String[]{String.valueOf(pcArticulo)});
        boolean llSalir=false;
        if  (cuEan.moveToFirst()) {
            do {
                String lcEANObjetivo = cuEan.getString(0);
                //Nos miramos en la tabla de códigos de barras todos los artículos que tienen este EAN
                lcQry = "SELECT fcBarrArt, fiBarrPrese FROM CODBARR\tWHERE TRIM(fcBarrCod) = ?";
                Cursor cu2 = db.rawQuery(lcQry, new String[]{lcEANObjetivo.trim()});
                if (cu2.moveToFirst()) {
                    do {

                        pcArticulo = cu2.getString(0);
                        piPresentacion = cu2.getInt(1);

                        //Comprobamos si el resto de artículos está en estadística
                        if(plNotaE) {
                            lcQry = "SELECT * FROM NESTCLI WHERE fcNEstArt = ? AND  fiNEstPre = " + piPresentacion + " AND " +
                                    "fcNEstFecha BETWEEN ? AND ?" +
                                    " AND fcNEstCli = ? AND fiNEstDE = " + piDE + " And fdNEstCan > 0 ";
                        } else {
                            //Estadistica normal
                            lcQry = "SELECT * FROM ESTCLI WHERE fcEstArt = ? AND  fiEstPre = " + piPresentacion + " AND " +
                                    "fcEstFecha BETWEEN ? AND ? " +
                                    "AND fcEstCli = ? AND fiEstDE = " + piDE + " And fdEstCan > 0 ";

                        }
                        Cursor cuE = db.rawQuery(lcQry, new String[]{String.valueOf(pcArticulo), String.valueOf(lcFecIni),
                                String.valueOf(lcFecFin), String.valueOf(pcCli)});
                        if (cuE.moveToFirst()) llSalir = true;

                        //Si el articulo es un kit....(clave compuesta)
                        if (!llSalir) {
                            llSalir = EstaEnUnKit(pcArticulo, piPresentacion, lcFecIni, lcFecFin, lfObjPor);
                        }

                        //Ahora miramos en los pedidos
                        if (!llSalir && !cuE.moveToFirst() && lfObjPor < 100) {
                            lcQry = "SELECT L.fcArticulo FROM PEDIDOSLIN L, PEDIDOSCAB C " +
                                    "WHERE L.fcArticulo = ? " +
                                    "AND L.fiPress = " + piPresentacion + " AND L.fcPed = C.fcPedido  " +
                                    "AND C.fcCliente = ? " +
                                    "AND C.fiDE = " + piDE + " AND L.fdCan > 0 AND C.fcTipoDoc = 'V' ";
                            Cursor cuPed = db.rawQuery(lcQry, new String[]{String.valueOf(pcArticulo), String.valueOf(pcCli)});
                            llSalir = cuPed.moveToFirst();
                            cuPed.close();
                        }
                        cuE.close();

                        if (llSalir) break;
                    } while(cu2.moveToNext());
                }
                cu2.close();
                if (llSalir) break;

            } while(cuEan.moveToNext());
        }
        cuEan.close();
        return llSalir;
    }


}
