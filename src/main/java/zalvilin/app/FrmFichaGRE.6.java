package zalvilin.app;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import java.util.Locale;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

public class FrmFichaGRE extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {

    /**
     * Must be one of "0" to "5", and each value selects the table joined as the grouping. It is
     * static, so every instance shares it.
     */
    private static String pcFichaCriterio;
    private String pcCli;
    private boolean plDesFicha;
    private boolean plOrdenArtiFam;
    private boolean plOrdenArtiDes;

    private SQLiteDatabase db;
    private int piDE;
    private int piDeciCan;
    String pcPrimeraFamilia;
    private String pcProvNota;

    // matriz para guardar los días de caducidad
    private String[][] pcMatrizCaducidad;
    // matriz para guardar las cantidades de la acotación
    private String[][] pcMatrizCaducidadCant;

    //array para guardar los días de la acotación
    private final String[] pcDDMM = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

    //cantidades de la acotación
    private final String[] pcAC = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

    private final String[] pcACcad = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

    /**
     * An empty value adds no ORDER BY. Only null is replaced by ordering on the grouping code.
     */
    private String pcOrden = "";

    /**
     * Row counter starting at 1. It indexes the caducidad matrices and tags both rows of a line.
     */
    int piNumFila = 1;
    boolean plOcultarArticulos = true;
    /**
     * First dimension of both matrices, so every piNumFila used must stay below it.
     */
    private int piMaxCeldas = 350;
    private boolean plNotaE = false;

    TableLayout tabLinFija;
    TableLayout tabLinScroll;
    private TableRow.LayoutParams wrapWrapTableRowParams;
    /**
     * Index 0 is the width of the description column, and index 1 the width of every other column.
     */
    private int[] scrollableColumnWidths = {30, 7};
    private int fixedRowHeight = 80;

    private int fixedHeaderHeight = 80;

    // Carga el cuerpo de la ficha: agrupaciones y artículos con sus acotaciones
    private boolean CargaCUERPO() {
        //Declarar variables que se usaran durante el proceso de contado
        String lcFamilia, lcCadena, lcArticulo, lcDescripcion, lcSql, lcOrderby, lcCadSql, lcDia, lcTipoCa, lcCanAC, lcCantidadF;
        int liPresion;
        float lfcantidad;
        boolean rta = true;

        try {
            piNumFila = 1;

            // Allocated once with 26 columns per row. The column is the day slot, and column 0 is
            // kept apart from the days.
            if (pcMatrizCaducidad == null) {
                pcMatrizCaducidad = new String[piMaxCeldas][26];
            }
            if (pcMatrizCaducidadCant == null) {
                pcMatrizCaducidadCant = new String[piMaxCeldas][26];
            }
            // Every slot is reset to "0" rather than left null, because grouping cells parse
            // column 0 with Integer.valueOf.
            for (int x = 0; x < piMaxCeldas; x++) {
                for (int y = 0; y < 26; y++) {
                    pcMatrizCaducidad[x][y] = "0";
                    pcMatrizCaducidadCant[x][y] = "0";
                }
            }
            // TmpFichArti is emptied on every load.
            db.execSQL("DELETE FROM TmpFichArti");
            // In the grouping, acotación and article queries the placeholders are the client
            // first, then the provider for the FichaGREN variant. The per-article acotación query
            // builds its own array because the article code sits between those two.
            String[] lcArgs = plNotaE ? new String[] {pcCli, pcProvNota} : new String[] {pcCli};

            TableRow fila = new TableRow(getActivity());
            // Column 2 must be the grouping code and column 4 its name. Each criterio block below
            // appends column 4.
            if (plNotaE) {
                lcCadena = "SELECT distinct FichaGREN.fcChagNCli, FichaGREN.fiChagNDE, FichaGREN.fiChagNFam, FichaGREN.fcChagNTip";
            } else {
                lcCadena = "SELECT distinct FichaGRE.fcChagCli, FichaGRE.fiChagDE, FichaGRE.fiChagFam, FichaGRE.fcChagTip";
            }

            // criterio  por división
            if (pcFichaCriterio.trim().equals("0")) {
                // piDE is formatted as three zero-padded digits, so 5 becomes 005, which SQLite
                // reads as the number 5. Rows with fcChagNTip 1 are left out of the grouping list.
                if (plNotaE) {
                    lcCadena = lcCadena + ", Divisiones.fcInlNom  FROM FichaGREN, Divisiones  WHERE FichaGREN.fcChagNCli = ? "
                            + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = Divisiones.fiDivCod "
                            + " AND FichaGREN.fcChagNProv  = ? " + " AND FichaGREN.fcChagNTip <> 1";
                } else {
                    lcCadena = lcCadena + ", Divisiones.fcInlNom FROM FichaGRE, Divisiones WHERE FichaGRE.fcChagCli = ? "
                            + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = Divisiones.fiDivCod "
                            + " AND FichaGRE.fcChagTip <> 1";
                }
            }
            // criterio  por familia
            if (pcFichaCriterio.trim().equals("1")) {
                if (plNotaE) {
                    lcCadena = lcCadena + ", Familias.fcFamNom  FROM FichaGREN, Familias  WHERE FichaGREN.fcChagNCli = ? "
                            + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = Familias.fiFamCod "
                            + " AND FichaGREN.fcChagNProv  = ? " + " AND FichaGREN.fcChagNTip <> 1";
                } else {
                    lcCadena = lcCadena + ", Familias.fcFamNom FROM FichaGRE, Familias WHERE FichaGRE.fcChagCli = ? "
                            + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = Familias.fiFamCod "
                            + " AND FichaGRE.fcChagTip <> 1";
                }
            }

            // criterio  por grupo
            if (pcFichaCriterio.trim().equals("2")) {
                if (plNotaE) {
                    lcCadena = lcCadena + ", Grupos.fcGruNombre  FROM FichaGREN, Grupos  WHERE FichaGREN.fcChagNCli = ? "
                            + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = Grupos.fiGruCodigo "
                            + " AND FichaGREN.fcChagNProv  = ? " + " AND FichaGREN.fcChagNTip <> 1";
                } else {
                    lcCadena = lcCadena + ", Grupos.fcGruNombre FROM FichaGRE, Grupos WHERE FichaGRE.fcChagCli = ? "
                            + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = Grupos.fiGruCodigo "
                            + " AND FichaGRE.fcChagTip <> 1";
                }
            }
            // criterio  por sección
            if (pcFichaCriterio.trim().equals("3")) {
                if (plNotaE) {
                    lcCadena = lcCadena + ", Secciones.fcSecDescripcion  FROM FichaGREN, Secciones  WHERE FichaGREN.fcChagNCli = ? "
                            + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = Secciones.fiSecCodigo "
                            + " AND FichaGREN.fcChagNProv  = ? " + " AND FichaGREN.fcChagNTip <> 1";
                } else {
                    lcCadena = lcCadena + ", Secciones.fcSecDescripcion FROM FichaGRE, Secciones WHERE FichaGRE.fcChagCli = ? "
                            + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = Secciones.fiSecCodigo "
                            + " AND FichaGRE.fcChagTip <> 1";
                }
            }
            // criterio  por fabricante
            if (pcFichaCriterio.trim().equals("4")) {
                if (plNotaE) {
                    lcCadena = lcCadena + ", Fabricantes.fcFabNombre  FROM FichaGREN, Fabricantes  WHERE FichaGREN.fcChagNCli = ? "
                            + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = Fabricantes.fiFabCodigo "
                            + " AND FichaGREN.fcChagNProv  = ? " + " AND FichaGREN.fcChagNTip <> 1";
                } else {
                    lcCadena = lcCadena + ", Fabricantes.fcFabNombre FROM FichaGRE, Fabricantes WHERE FichaGRE.fcChagCli = ? "
                            + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = Fabricantes.fiFabCodigo "
                            + " AND FichaGRE.fcChagTip <> 1";
                }
            }
            // criterio  por marca
            if (pcFichaCriterio.trim().equals("5")) {
                if (plNotaE) {
                    lcCadena = lcCadena + ", Marcas.fcMarDescripcion FROM FichaGREN, Marcas  WHERE FichaGREN.fcChagNCli = ? "
                            + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = Marcas.fiMarCodigo "
                            + " AND FichaGREN.fcChagNProv  = ? " + " AND FichaGREN.fcChagNTip <> 1";
                } else {
                    lcCadena = lcCadena + ", Marcas.fcMarDescripcion FROM FichaGRE, Marcas WHERE FichaGRE.fcChagCli = ? "
                            + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = Marcas.fiMarCodigo "
                            + " AND FichaGRE.fcChagTip <> 1";
                }
            }

            if (pcOrden == null) {
                if (plNotaE) {
                    pcOrden = " ORDER BY FichaGREN.fiChagNFam";
                } else {
                    pcOrden = " ORDER BY FichaGRE.fiChagFam";
                }

            }
            lcCadena = lcCadena + pcOrden;

            // crer el cursor que recorre las familas
            Cursor lcFam = db.rawQuery(lcCadena, lcArgs);
            if (lcFam.moveToFirst()) {
                // Only the first grouping in query order is kept in pcPrimeraFamilia.
                int piPrimera = 1;
                do {
                    // obtenermos las familias sinificativas
                    if (piPrimera == 1) {
                        pcPrimeraFamilia = lcFam.getString(2);
                        piPrimera = 2;
                    }
                    lcFamilia = lcFam.getString(2);
                    lcDescripcion = lcFam.getString(4);
                    TableRow filaf = new TableRow(getActivity());
                    filaf.setClickable(true);
                    filaf.setOnClickListener(this);
                    // Ids tell the click handler the row kind: 1 is the grouping fixed row, 2 the
                    // grouping scroll row, 3 the article fixed row and 4 the article scroll row.
                    // The tag is the shared piNumFila, so a fixed row and its scroll row can be
                    // paired.
                    filaf.setId(1);
                    filaf.setTag(piNumFila);
                    filaf.setLayoutParams(wrapWrapTableRowParams);
                    filaf.setGravity(Gravity.CENTER);

                    // Fixed columns for a grouping are the code, then the literal 2 where articles
                    // show the presentation, then the description and the total quantity.
                    filaf.addView(makeTableRowWithText("CF", 0, lcFamilia, scrollableColumnWidths[1], fixedRowHeight));
                    filaf.addView(makeTableRowWithText("CF", 0, String.format(Locale.getDefault(), "%d", 2), scrollableColumnWidths[1], fixedRowHeight));
                    filaf.addView(makeTableRowWithText("CF", 0, lcDescripcion, scrollableColumnWidths[0], fixedRowHeight));

                    //calcular cantidades de familia
                    CantidadYA(lcFamilia, "", 0);
                    // sacar la cantidad acumulada de la familia

                    lcSql = "SELECT fdTmpFCan FROM TmpFicha WHERE tmpFicha.fiTmpFFam = " + lcFamilia;
                    Cursor lcCsan = db.rawQuery(lcSql, null);
                    if (lcCsan.moveToFirst()) {
                        lfcantidad = lcCsan.getFloat(0);
                        // A zero total shows an empty cell rather than 0.
                        if (lfcantidad != 0) {
                            lcCantidadF = fFormataCan(lfcantidad, 4, piDeciCan);
                        } else {
                            lcCantidadF = "";
                        }
                        lcCsan.close();
                    } else {
                        lcCantidadF = "";
                    }
                    filaf.addView(makeTableRowWithText("CS", 4, lcCantidadF, scrollableColumnWidths[1], fixedRowHeight));

                    tabLinFija.addView(filaf);

                    TableRow filac = new TableRow(getActivity());
                    filac.setClickable(true);
                    filac.setOnClickListener(this);
                    filac.setId(2);
                    filac.setTag(piNumFila);
                    filac.setLayoutParams(wrapWrapTableRowParams);
                    filac.setGravity(Gravity.CENTER);

                    //sacar los días de la acotación inicializar matrices
                    for (int i = 0; i < 26; i++) {
                        pcAC[i] = "";
                        pcACcad[i] = "0";
                    }
                    if (plNotaE) {
                        // The grouping acotación is read from rows with a blank article code.
                        lcCadSql = "SELECT FichaGREN.fcChagNDia, FichaGREN.fdChagNAC, FichaGREN.fcChagNTipCad,  FichaGREN.fdChagNACD  FROM FichaGREN  WHERE FichaGREN.fcChagNCli = ? "
                                + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = " + lcFamilia + "  AND FichaGREN.fcChagNProv  = ? "
                                + " AND TRIM(FichaGREN.fcChagNArt) = ''"  + " ORDER BY FichaGREN.fcChagNDia  DESC";
                    } else {
                        lcCadSql = "SELECT FichaGRE.fcChagDia, FichaGRE.fdChagAC, FichaGRE.fcChagTipCad, FichaGRE.fdChagACD FROM FichaGRE WHERE FichaGRE.fcChagCli = ? "
                                + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = " + lcFamilia + " AND TRIM(FichaGRE.fcChagArt) = ''"
                                + " ORDER BY FichaGRE.fcChagDia  DESC";
                    }
                    Cursor lcAcf = db.rawQuery(lcCadSql, lcArgs);
                    if (lcAcf.moveToFirst()) {
                        // If the same day appears in more than one row, each one overwrites the
                        // last, so the final row in query order wins.
                        do {
                            lcDia = lcAcf.getString(0);
                            lcTipoCa = lcAcf.getString(2);
                            // Grouping cells show the two quantities summed. For example, fdChagAC
                            // 2.5 and fdChagACD 1 give 3.5 before formatting.
                            lcCanAC = fFormataCan(lcAcf.getFloat(1) + lcAcf.getFloat(3), 4, piDeciCan);
                            // Index 0 is skipped. A day not found in pcDDMM[1..25] is dropped, and
                            // break keeps only the first matching slot.
                            for (int d = 1; d < 26; d++) {
                                if (pcDDMM[d].trim().equals(lcDia)) {
                                    pcAC[d] = lcCanAC;
                                    pcACcad[d] = lcTipoCa;
                                    // guardar la cantidad del día
                                    pcMatrizCaducidadCant[piNumFila][d] = lcCanAC;
                                    // Only type "1" marks the day in pcMatrizCaducidad. Other
                                    // types leave "0" there but still store the quantity.
                                    if (lcTipoCa.equals("1")) {
                                        // guarda el día de caducidad si es 1
                                        pcMatrizCaducidad[piNumFila][d] = lcTipoCa;
                                    }
                                    break;
                                }
                            }
                        } while (lcAcf.moveToNext());
                    }
                    // revisar la caducidad de la agrupación
                    RevisarCaducidadAgrupacion(lcFamilia);
                    lcAcf.close();
                    // añadir las celdas de la acotación
                    for (int c = 1; c < 25; c++) {
                        if (pcAC[c].trim().equals("")) {
                            // Every cell of a grouping row takes its style from column 0 of this
                            // row in pcMatrizCaducidad. The day loop above never writes column 0
                            // because it starts at 1, so it keeps the reset value "0" unless
                            // something between the reset and here changes it.
                            filac.addView(makeTableRowWithText("CS", Integer.valueOf(pcMatrizCaducidad[piNumFila][0]), "", scrollableColumnWidths[1], fixedHeaderHeight));
                        } else {
                            filac.addView(makeTableRowWithText("CS", Integer.valueOf(pcMatrizCaducidad[piNumFila][0]), pcAC[c], scrollableColumnWidths[1], fixedHeaderHeight));
                        }
                    }
                    tabLinScroll.addView(filac);
                    // Incremented after the grouping pair, so its articles take the following
                    // indices.
                    piNumFila++;

                    // a partir de aquí empezamos a sacar los articulos

                    if (plOrdenArtiDes) {
                        lcOrderby = "Articulos.fcArtDes";
                    } else if (plOrdenArtiFam) {
                        lcOrderby = "Articulos.fiArtFam, Articulos.fiArtSubf";
                    } else {
                        lcOrderby = "Articulos.fcArtCodigo, Articulos.fiArtPrese";
                    }
                    if (plNotaE) {
                        lcSql = "SELECT DISTINCT FichaGREN.fcChagNCli, FichaGREN.fiChagNDE, FichaGREN.fcChagNTip,  FichaGREN.fiChagNFam, FichaGREN.fcChagNArt, FichaGREN.fiChagNPress, Articulos.fcArtDes, Articulos.fcArtRes  FROM FichaGREN, Articulos  "
                                + "WHERE FichaGREN.fcChagNCli = ?  AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGREN.fiChagNFam = " + lcFamilia + " AND FichaGREN.fcChagNArt = Articulos.fcArtCodigo "
                                + " AND FichaGREN.fiChagNPress = Articulos.fiArtPrese  AND FichaGREN.fcChagNProv  = ? " + " ORDER BY " + lcOrderby;
                    } else {
                        lcSql = "SELECT DISTINCT FichaGRE.fcChagCli, FichaGRE.fiChagDE, FichaGRE.fcChagTip, FichaGRE.fiChagFam, FichaGRE.fcChagArt, FichaGRE.fiChagPress,Articulos.fcArtDes, Articulos.fcArtRes FROM FichaGRE, Articulos "
                                + "WHERE FichaGRE.fcChagCli = ? " + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fiChagFam = " + lcFamilia + " AND FichaGRE.fcChagArt = Articulos.fcArtCodigo "
                                + " AND FichaGRE.fiChagPress = Articulos.fiArtPrese " + " ORDER BY " + lcOrderby;
                    }

                    // crer el cursor que recorre los articulos
                    Cursor lcArt = db.rawQuery(lcSql, lcArgs);
                    if (lcArt.moveToFirst()) {
                        do {
                            // obtenermos el articulo.
                            lcArticulo = lcArt.getString(4);
                            liPresion = lcArt.getInt(5);
                            //o la descripcion alternativa si la hay.
                            if (lcArt.getString(7).trim().equals("") || plDesFicha) {
                                lcDescripcion = lcArt.getString(6);
                            } else {
                                lcDescripcion = lcArt.getString(7);
                            }
                            fila = new TableRow(getActivity());
                            fila.setClickable(true);
                            fila.setOnClickListener(this);
                            fila.setId(3);
                            fila.setTag(piNumFila);
                            fila.setLayoutParams(wrapWrapTableRowParams);
                            fila.setGravity(Gravity.CENTER);

                            fila.addView(makeTableRowWithText("CF2", 0, lcArticulo, scrollableColumnWidths[1], fixedRowHeight));
                            fila.addView(makeTableRowWithText("CF2", 0, String.format(Locale.getDefault(), "%d", liPresion), scrollableColumnWidths[1], fixedRowHeight));
                            fila.addView(makeTableRowWithText("CF2", 0, lcDescripcion, scrollableColumnWidths[0], fixedRowHeight));
                            CantidadYA(lcFamilia, lcArticulo, liPresion);
                            // sacar la cantidad acumulada del artículo
                            lcSql = "SELECT fdTmpFCan FROM TmpFicha WHERE tmpFicha.fcTmpFArt = ? AND tmpFicha.fiTmpFPress = " + String.format(Locale.getDefault(), "%03d", liPresion);
                            lcCsan = db.rawQuery(lcSql, new String[] {lcArticulo});
                            if (lcCsan.moveToFirst()) {
                                lfcantidad = lcCsan.getFloat(0);
                                if (lfcantidad != 0) {
                                    lcCantidadF = fFormataCan(lfcantidad, 4, piDeciCan);
                                } else {
                                    lcCantidadF = "";
                                }
                                lcCsan.close();
                            } else {
                                lcCantidadF = "";
                            }
                            fila.addView(makeTableRowWithText("CS2", 4, lcCantidadF, scrollableColumnWidths[1], fixedRowHeight));

                            // Fixed and scroll rows are hidden together so the two tables stay
                            // aligned.
                            if (plOcultarArticulos) {
                                fila.setVisibility(View.GONE);
                            }
                            tabLinFija.addView(fila);

                            filac = new TableRow(getActivity());
                            filac.setClickable(true);
                            filac.setOnClickListener(this);
                            filac.setId(4);
                            filac.setTag(piNumFila);
                            filac.setLayoutParams(wrapWrapTableRowParams);
                            filac.setGravity(Gravity.CENTER);


                            //sacar los días de la acotación de cada artículo inicializar array.
                            for (int i = 0; i < 26; i++) {
                                pcAC[i] = "";
                                pcACcad[i] = "0";
                            }
                            if (plNotaE) {
                                lcCadSql = "SELECT FichaGREN.fcChagNDia, FichaGREN.fdChagNAC, FichaGREN.fcChagNTipCad,  FichaGREN.fdChagNACD  FROM FichaGREN  WHERE FichaGREN.fcChagNCli = ? "
                                        + " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(), "%03d", piDE) + "  AND FichaGREN.fcChagNArt = ? "
                                        + " AND FichaGREN.fiChagNPress = " + String.format(Locale.getDefault(), "%03d", liPresion) + " AND FichaGREN.fcChagNProv  = ? " + " ORDER BY FichaGREN.fcChagNDia  DESC";
                            } else {
                                lcCadSql = "SELECT FichaGRE.fcChagDia, FichaGRE.fdChagAC, FichaGRE.fcChagTipCad, FichaGRE.fdChagACD  FROM FichaGRE  WHERE FichaGRE.fcChagCli = ? "
                                        + " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(), "%03d", piDE) + " AND FichaGRE.fcChagArt = ? "
                                        + " AND FichaGRE.fiChagPress = " + String.format(Locale.getDefault(), "%03d", liPresion) + " ORDER BY FichaGRE.fcChagDia  DESC";
                            }
                            // The placeholders here are the client, the article, then the
                            // provider.
                            Cursor lcAc = db.rawQuery(lcCadSql, plNotaE ? new String[] {pcCli, lcArticulo, pcProvNota} : new String[] {pcCli, lcArticulo});
                            if (lcAc.moveToFirst()) {
                                do {
                                    lcDia = lcAc.getString(0);
                                    lcTipoCa = lcAc.getString(2);
                                    // Article cells pass both quantities separately to
                                    // fFormataCanArt instead of summing them.
                                    lcCanAC = fFormataCanArt(lcAc.getFloat(1), lcAc.getFloat(3), 4, piDeciCan);

                                    for (int d = 1; d < 26; d++) {
                                        if (pcDDMM[d].trim().equals(lcDia)) {
                                            pcAC[d] = lcCanAC;
                                            pcACcad[d] = lcTipoCa;
                                            // guardar la cantidad del día
                                            pcMatrizCaducidadCant[piNumFila][d] = lcCanAC;
                                            if (lcTipoCa.equals("1")) {
                                                // guarda el día de caducidad si es 1
                                                pcMatrizCaducidad[piNumFila][d] = lcTipoCa;
                                            }
                                            break;
                                        }
                                    }
                                } while (lcAc.moveToNext());
                            }
                            lcAc.close();

                            // añadir las celdas de la acotación
                            for (int c = 1; c < 25; c++) {
                                if (pcAC[c].trim().equals("")) {
                                    // Article cells take their style from each day's own type,
                                    // unlike grouping cells.
                                    filac.addView(makeTableRowWithText("CS2", Integer.valueOf(pcACcad[c]), "", scrollableColumnWidths[1], fixedHeaderHeight));
                                } else {
                                    filac.addView(makeTableRowWithText("CS2", Integer.valueOf(pcACcad[c]), pcAC[c], scrollableColumnWidths[1], fixedHeaderHeight));
                                }
                            }
                            if (plOcultarArticulos) {
                                filac.setVisibility(View.GONE);
                            }
                            tabLinScroll.addView(filac);

                            piNumFila++;
                            // Reaching 350 rows moves both cursors to their last row, so both
                            // do-while loops end after this article. piNumFila indexes the
                            // caducidad matrices, so this limit has to stay in step with
                            // piMaxCeldas.
                            if (piNumFila == 350) {
                                lcArt.moveToLast();
                                lcFam.moveToLast();
                                Toast.makeText(getActivity(), "Ficha Completa", Toast.LENGTH_LONG).show();
                            }
                        } while (lcArt.moveToNext());
                    }
                } while (lcFam.moveToNext());
            }
            lcFam.close();
        } catch (Exception e) {
            // Any failure, including a bad index or a null column, ends the load with the message
            // shown and false returned.
            lcCadena = e.getMessage();
            Toast.makeText(getActivity(), lcCadena, Toast.LENGTH_LONG).show();
            rta = false;
        }

        return rta;

    }

}
