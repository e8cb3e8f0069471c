package zalvilin.app;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import java.util.Locale;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

/**
 * Fragment showing a client's record as two linked tables: a fixed left part (code, presentation,
 * description, today's quantity) and a scrolling part with one column per recorded date. Row tags
 * start at 1 and are also the row index into both expiry matrices.
 */
public class FrmFicha extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {

    TableLayout tabCabFija, tabCabScroll, tabLinFija, tabLinScroll;
    /**
     * Index 0 is the width of the description column; index 1 is the width of every narrow column.
     */
    private int[] tabLinFijaWidths = {30, 7};
    private int[] scrollableColumnWidths = {30, 7};
    private int fixedHeaderHeight=80, fixedRowHeight=80;
    private int piDE, piDeciCan;

    /**
     * Slot 0 is never used. Slots 1 to 25 hold the raw date value behind each scroll column, in
     * header order.
     */
    private final String[] pcDDMM
            = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                                                "", "", "", "", "", "", "", "", "", "", ""};
    private final String[] pcAC
            = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                                                "", "", "", "", "", "", "", "", "", "", ""};
    private final String[] pcACcad
            = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                                                "", "", "", "", "", "", "", "", "", "", ""};

    private String pcArt, pcPress, pcOrden="", pcFiltro="", pcFilaPulsada;
    private String[][] pcMatrizCaducidad, pcMatrizCaducidadCant;
    private String pcCli, pcProvNota;

    int piNumFila=1;
    /**
     * Row capacity of both expiry matrices. Row 0 is unused, so at most 349 articles are loaded.
     */
    private int piMaxCeldas=350;

    private boolean plFichaModifica=false, plSiDialog=true, plNotaE = false;

    private SQLiteDatabase db;
    private TableRow.LayoutParams wrapWrapTableRowParams; // Nueva Fila Tabla

//_____________________________________________________________________________
/*
                                PINTAR VISTA:
*/
//_____________________________________________________________________________
    private void PintarVista() {
        plSiDialog = true;
        View v;
        int iFilaP=0, iTag, iCellsC, iCellsS;
        // Blank or null means no row is selected. A value of 0 matches no row because tags start
        // at 1.
        if (pcFilaPulsada!=null&&!pcFilaPulsada.trim().equals(""))iFilaP=Integer.valueOf(pcFilaPulsada);

        // Colorea Celdas Seleccionadas, Lineas Fija:
        for (int iRow=0;iRow<tabLinFija.getChildCount();iRow++){
            v = tabLinFija.getChildAt(iRow);
            TableRow row = (TableRow)v;
            // Fixed rows are tagged with an Integer in CargaCUERPO, and toString parses it back
            // here.
            iTag=Integer.valueOf(v.getTag().toString());
            if (iTag==iFilaP){
                for (iCellsC=0;iCellsC<row.getChildCount();iCellsC++) {
                    TextView cell = (TextView)row.getChildAt(iCellsC);
                    cell.setBackgroundResource(R.drawable.celda_seleccionada);
                }
            }
            else{
                for (iCellsC=0;iCellsC<row.getChildCount();iCellsC++) {
                    TextView cell = (TextView)row.getChildAt(iCellsC);
                    // Cell 3 is the HOY column, which keeps its own background when its row is not
                    // selected.
                    if (iCellsC==3){
                        cell.setBackgroundResource(R.drawable.celda_hoy);
                    }else{
                        cell.setBackgroundResource(R.drawable.celda_articulo);
                    }
                }
            }
        }

        // Colorea Celdas Seleccionadas. Lineas Scroll:
        for (int iRow=0;iRow<tabLinScroll.getChildCount();iRow++){
            v = tabLinScroll.getChildAt(iRow);
            ViewGroup row = (ViewGroup)v;
            iTag=(int)v.getTag();
            if (iTag==iFilaP){
                for (iCellsS=0;iCellsS<row.getChildCount();iCellsS++) {
                    TextView cell = (TextView)row.getChildAt(iCellsS);
                    cell.setBackgroundResource(R.drawable.celda_seleccionada);
                }
            }
            else{
                for (iCellsS=0;iCellsS<row.getChildCount();iCellsS++) {
                    TextView cell = (TextView)row.getChildAt(iCellsS);
                    cell.setBackgroundResource(R.drawable.celda_articulo);
                    // Cell 0 shows matrix column 1, hence the +1. Flag "1" uses celda_articulocad
                    // and "2" uses celda_articulocasicad; any other flag keeps celda_articulo.
                    if (pcMatrizCaducidad[iTag][iCellsS+1].equals("1")) cell.setBackgroundResource(R.drawable.celda_articulocad);
                    if (pcMatrizCaducidad[iTag][iCellsS+1].equals("2")) cell.setBackgroundResource(R.drawable.celda_articulocasicad);
                }
            }
        }
    }

    //_____________________________________________________________________________
    /*
                                CARGA FICHA:
    */
    //_____________________________________________________________________________
    private boolean CargaFicha(){
        boolean result = false;
        //Carga CAB FIJA y Valida:
        if (CargaCABFIJA()==true) {
            // Carga CAB SCROLL:
            if(CargaCABSCROLL()==true){
                // Carga CuerpoS
                if (CargaCUERPO()==true){
                    // TestCaducados must normalise the expiry flags before PintarVista reads them.
                    // Neither runs if any load step failed.
                    result = true;
                    TestCaducados();
                    PintarVista();
                }
            }
        }
        return result;
    }

    // ___________________________________________________________________________
    //                            TestCaducados.
    // ___________________________________________________________________________
    private void TestCaducados() {
        int iFila, iColumna, iIndex=0;
        boolean lf1=false, lf2=false;
        String cC, cCs;

        //Verifica Si 1 Y 2 Caducidades.
        for (iFila=1;iFila<piNumFila;iFila++){
            iIndex=0; lf1=false; lf2=false; iColumna=0;
            for (iColumna=1;iColumna<26;iColumna++) {
                cCs=pcMatrizCaducidadCant[iFila][iColumna];
                // Only quantities other than empty and the exact string "0" are counted.
                if (!cCs.trim().equals("")&&!cCs.trim().equals("0")){
                    iIndex++;
                    cC=pcMatrizCaducidad[iFila][iColumna];
                    if (cC.equals("1")){
                        if (iIndex==1) lf1=true;
                        if (iIndex==2) {
                            pcMatrizCaducidad[iFila][iColumna]="2";
                            lf2=true;
                            // Steps past the column just marked "2", so the clearing loop below
                            // starts at the next one.
                            iColumna++;
                        }
                        if (iIndex>2)  {
                            pcMatrizCaducidad[iFila][iColumna]="0";
                        }
                    }
                    if (lf1||lf2){
                        break;
                    }
                }
            }
            // Marca Todas Caducada
            if (lf1){
                for (iColumna=1;iColumna<26;iColumna++) {
                    pcMatrizCaducidad[iFila][iColumna]="1";
                }
            }
            // Desmarca Resto Columnas
            if (lf2){
                for (;iColumna<26;iColumna++) {
                    pcMatrizCaducidad[iFila][iColumna]="0";
                }
            }
        }
    }

 //___________________________________________________________________________
 //                           LIMPIAR FICHA.
 //___________________________________________________________________________
    private void LimpiarFicha() {
        tabCabFija.removeAllViews();
        tabCabScroll.removeAllViews();
        tabLinFija.removeAllViews();
        tabLinScroll.removeAllViews();
    }

 //___________________________________________________________________________
 //                           CARGA CABECERA FIJA.
 //___________________________________________________________________________
    private boolean CargaCABFIJA() {
        boolean boResult = false;
        try {
            // TABLE HEADER
            TableRow tableRow = new TableRow(getActivity());
            tableRow.setLayoutParams(wrapWrapTableRowParams);
            tableRow.setGravity(Gravity.CENTER);
            // Header cells mirror the body's fixed columns: code, presentation, description, then
            // today's quantity.
            tableRow.addView(makeTableRowWithText("HF", 0,"Cod", tabLinFijaWidths[1], fixedHeaderHeight));
            tableRow.addView(makeTableRowWithText("HF", 0,"Press", tabLinFijaWidths[1], fixedHeaderHeight));
            tableRow.addView(makeTableRowWithText("HF", 0,"Articulo", tabLinFijaWidths[0], fixedHeaderHeight));
            tableRow.addView(makeTableRowWithText("HS", 0,"HOY", tabLinFijaWidths[1], fixedHeaderHeight));
            tableRow.setBackgroundResource(R.drawable.celda_cabecera);
            tabCabFija.addView(tableRow);
            boResult = true;
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return boResult;
    }

    //___________________________________________________________________________
    //                            CARGA CABECERA SCROLL.
    //___________________________________________________________________________
    private boolean CargaCABSCROLL() {
        boolean boResult = false;
        String ccFD;

        try {
            TableRow tableRow = new TableRow(getActivity());
            tableRow.setLayoutParams(wrapWrapTableRowParams);
            tableRow.setGravity(Gravity.CENTER);
            int iCol=1;
            // The client code is bound as a parameter, and the DE number is written in as three
            // digits. Dates come newest first, so column 1 is the latest.
            String cQuery = "SELECT fcChacDia FROM FichaCab WHERE FichaCab.fcChacCli = ?"
                                            + " AND FichaCab.fiChacDE = " + String.format(Locale.getDefault(),"%03d",piDE)
                                            + " ORDER BY FichaCab.fcChacDia DESC";
            String[] aArgs = new String[]{String.valueOf(pcCli)};
            // The note variant reads its own tables and also filters by pcProvNota.
            if (plNotaE) {
                cQuery = "SELECT fcChacNDia FROM FICHACABN "
                        + " WHERE FICHACABN.fcChacNCli = ? "
                        + " AND FICHACABN.fiChacNDE = " + String.format(Locale.getDefault(),"%03d",piDE)
                        + " AND FICHACABN.fcChacNProv = ? "
                        + " ORDER BY FICHACABN.fcChacNDia DESC";
                aArgs = new String[]{String.valueOf(pcCli), String.valueOf(pcProvNota)};
            }
            Cursor cursorGet = db.rawQuery(cQuery, aArgs);
            if (cursorGet.moveToFirst()){
                iCol=1;
                do{ccFD=cursorGet.getString(0);
                    // Shows characters 6-7, a slash, then characters 4-5 of the stored value. A
                    // value shorter than 8 characters throws, and the catch makes the load return
                    // false.
                    tableRow.addView(makeTableRowWithText("HS", 0,ccFD.substring(6,8)+"/" +ccFD.substring(4,6), tabLinFijaWidths[1], fixedHeaderHeight));
                    // The full value is kept because body cells are matched against it.
                    pcDDMM[iCol]=cursorGet.getString(0);
                    iCol++;
                }while(cursorGet.moveToNext());
            }
            cursorGet.close();
            // Skipping one index makes the header end with 24 cells, matching the 24 scroll cells
            // each body row gets. Example: 5 dates leave iCol at 6, which becomes 7. Fillers then
            // cover 7 to 25, giving 19 cells, plus 5 dates makes 24.
            iCol++;
            // Completa Columnas Vacias
            for (int iC=iCol;iC<26;iC++){
                tableRow.addView(makeTableRowWithText("HS", 0, "", tabLinFijaWidths[1], fixedHeaderHeight));
                pcDDMM[iCol-1]="";
            }
            tableRow.setBackgroundResource(R.drawable.celda_cabecera);
            tableRow.setPadding(2, 0, 0, 0);
            tabCabScroll.addView(tableRow);
            boResult = true;

        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return boResult;
    }

    //___________________________________________________________________________
    //                            CARGA CUERPO.
    //___________________________________________________________________________
    private boolean CargaCUERPO()  {
        boolean boResult=false;
        String ccArt, ccDes, ccDesFC, ccDC;
        int ccPress, iC;
        float nFC;
        String cFC, cAC, cACCad, ccSql;

        try{
            // Tags restart at 1 on every load. Matrix rows are reused and fully reset to "0"
            // below.
            piNumFila=1;
            if (pcMatrizCaducidad==null)pcMatrizCaducidad = new String[piMaxCeldas][26];
            if (pcMatrizCaducidadCant==null)pcMatrizCaducidadCant = new String[piMaxCeldas][26];
            for (int ii=0;ii<piMaxCeldas;ii++){
                for (int jj=0;jj<26;jj++){
                    pcMatrizCaducidad[ii][jj] = "0";
                    pcMatrizCaducidadCant[ii][jj] = "0";
                }
            }
            // TmpFichArti only serves to list each article and presentation once per load, so it
            // is emptied first.
            ccSql = "DELETE FROM TmpFichArti";
            db.execSQL(ccSql);

            TableRow tableRow = new TableRow(getActivity());
            String cQuery = "SELECT FichaGre.fcChagCli, FichaGre.fiChagDE, FichaGre.fcChagDia, "
                    + " FichaGre.fcChagArt, FichaGre.fiChagPress,FichaGre.fdChagAC, "
                    + " Articulos.fcArtDes, Articulos.fcArtRes, FichaGRE.fdChagACD "
                    + " FROM FichaGre, Articulos "
                    + " WHERE FichaGre.fcChagCli = ? "
                    + " AND FichaGre.fiChagDE = " + String.format(Locale.getDefault(),"%03d",piDE)
                    + " AND FichaGre.fcChagArt = Articulos.fcArtCodigo "
                    + " AND FichaGre.fiChagPress = Articulos.fiArtPrese ";
            String[] aArgs = new String[]{String.valueOf(pcCli)};
            if (plNotaE) {
                cQuery = "SELECT FICHAGREN.fcChagNCli, FICHAGREN.fiChagNDE, FICHAGREN.fcChagNDia, "
                        + " FICHAGREN.fcChagNArt, FICHAGREN.fiChagNPress, FICHAGREN.fdChagNAC, "
                        + " Articulos.fcArtDes, Articulos.fcArtRes, FICHAGREN.fdChagNACD "
                        + " FROM FICHAGREN, Articulos "
                        + " WHERE FICHAGREN.fcChagNCli = ? "
                        + " AND FICHAGREN.fiChagNDE = " + String.format(Locale.getDefault(),"%03d",piDE)
                        + " AND FICHAGREN.fcChagNArt = Articulos.fcArtCodigo "
                        + " AND FICHAGREN.fiChagNPress = Articulos.fiArtPrese "
                        + " AND FICHAGREN.fcChagNProv = ?";
                aArgs = new String[]{String.valueOf(pcCli), String.valueOf(pcProvNota)};
            }

            // pcOrden defaults only when null. Its initial empty string adds no ORDER BY.
            if (pcFiltro!=null) cQuery=cQuery+pcFiltro;
            if (pcOrden==null){
                if (plNotaE){
                    pcOrden="ORDER BY FICHAGREN.fcChagNArt, FICHAGREN.fiChagNPress";
                }else {
                    pcOrden="ORDER BY FichaGre.fcChagArt, FichaGre.fiChagPress";
                }
            }
            cQuery=cQuery+pcOrden;
            Cursor cursorGet = db.rawQuery(cQuery, aArgs);

        // CUERPOS  :
            if (cursorGet.moveToFirst()){
                float nPC, nECA;
                do{
                    ccArt=cursorGet.getString(3);
                    ccPress=cursorGet.getInt(4);
                    ccDes=cursorGet.getString(6);
                    // Inserta Si No Articulo En Tabla TmpFichArti
                    ccSql = "SELECT tmpFichArti.fiTmpA_Ind FROM TmpFichArti"
                            + " WHERE tmpFichArti.fcTmpAArt = ? "
                            + " AND tmpFichArti.fiTmpAPress = " + String.format(Locale.getDefault(),"%03d",ccPress);
                    Cursor cursorGetIA = db.rawQuery(ccSql, new String[]{String.valueOf(ccArt)});
                    boolean plPrmVezA = true;
                    if (cursorGetIA.moveToFirst()) {
                        plPrmVezA = false;
                    }
                    cursorGetIA.close();

                    if (plPrmVezA) {
                        ccSql = "SELECT MAX(fiTmpA_Ind) FROM TmpFichArti";
                        cursorGetIA = db.rawQuery(ccSql, null);
                        // On an empty table MAX returns NULL, which getInt reads as 0. The stored
                        // index is not read anywhere here; only the row's presence is checked.
                        int iMaxIndA = 1;

                        if (cursorGetIA.moveToFirst()) {
                            iMaxIndA = cursorGetIA.getInt(0);
                            cursorGetIA.close();
                        }
                        ccSql = "INSERT INTO TmpFichArti(fiTmpA_Ind, fcTmpAArt, fiTmpAPress) VALUES ("
                                + String.format(Locale.getDefault(), "%d", iMaxIndA)
                                + ",?,"
                                + String.format(Locale.getDefault(), "%03d", ccPress) + ")";
                        db.execSQL(ccSql, new Object[]{String.valueOf(ccArt)});

                        //Tabla Fija
                        tableRow = new TableRow(getActivity());
                        tableRow.setClickable(true);
                        tableRow.setOnClickListener(this);
                        // Both halves of an article row carry the same tag. Id 1 marks the fixed
                        // half and id 2 the scroll half.
                        tableRow.setId(1);
                        tableRow.setTag(piNumFila);
                        tableRow.setLayoutParams(wrapWrapTableRowParams);
                        tableRow.setGravity(Gravity.CENTER);
                        tableRow.addView(makeTableRowWithText("CF", 0, ccArt, scrollableColumnWidths[1], fixedRowHeight));
                        tableRow.addView(makeTableRowWithText("CF", 0, String.format(Locale.getDefault(), "%d", ccPress), scrollableColumnWidths[1], fixedRowHeight));
                        tableRow.addView(makeTableRowWithText("CF", 0, ccDes, scrollableColumnWidths[0], fixedRowHeight));

                        //Buscar Hoy:
                        CantidadYA(ccArt, ccPress);

                        ccDesFC = "SELECT fdTmpFCan FROM TmpFicha"
                                + " WHERE tmpFicha.fcTmpFArt = ? "
                                + " AND tmpFicha.fiTmpFPress = " + String.format(Locale.getDefault(), "%03d", ccPress);
                        Cursor cursorReadC = db.rawQuery(ccDesFC, new String[]{String.valueOf(ccArt)});
                        cFC = "";
                        if (cursorReadC.moveToFirst()) {
                            nFC = cursorReadC.getFloat(0);
                            // A stored quantity of 0 is shown blank.
                            if (nFC != 0) cFC = fFormataCan(nFC, 4, piDeciCan);
                            cursorReadC.close();
                        }
                        tableRow.addView(makeTableRowWithText("CS", 4, cFC, scrollableColumnWidths[1], fixedRowHeight));
                        tableRow.setBackgroundResource(R.drawable.celda_articulo);
                        tabLinFija.addView(tableRow);

                        // Tabla Scroll
                        tableRow = new TableRow(getActivity());
                        tableRow.setClickable(true);
                        tableRow.setOnClickListener(this);
                        tableRow.setId(2);
                        tableRow.setTag(piNumFila);
                        tableRow.setLayoutParams(wrapWrapTableRowParams);
                        tableRow.setGravity(Gravity.CENTER);

                        // Celdas Scroll:
                        for (iC = 0; iC < 26; iC++) {
                            pcAC[iC] = "";
                            pcACcad[iC] = "0";
                        }
                        // cAC holds the query text here and is reused below for the formatted
                        // quantity.
                        cAC = "SELECT FichaGre.fcChagDia, FichaGre.fdChagAC, FichaGRE.fcChagTipCad, "
                                + " FichaGRE.fdChagACD "
                                + " FROM FichaGRE "
                                + " WHERE FichaGre.fcChagCli = ? "
                                + " AND FichaGre.fiChagDE = " + String.format(Locale.getDefault(),"%03d",piDE)
                                + " AND FichaGre.fcChagArt = ? "
                                + " AND FichaGre.fiChagPress = " + String.format(Locale.getDefault(), "%03d", ccPress)
                                + " ORDER BY FichaGre.fcChagDia  DESC";
                        if (plNotaE) {
                            cAC = "SELECT FICHAGREN.fcChagNDia, FICHAGREN.fdChagNAC, FICHAGREN.fcChagNTipCad, "
                                    + " FICHAGREN.fdChagNACD "
                                    + " FROM FICHAGREN "
                                    + " WHERE FICHAGREN.fcChagNCli = ? "
                                    + " AND FICHAGREN.fiChagNDE = " + String.format(Locale.getDefault(),"%03d",piDE)
                                    + " AND FICHAGREN.fcChagNArt = ? "
                                    + " AND FICHAGREN.fiChagNPress = " + String.format(Locale.getDefault(), "%03d", ccPress)
                                    + " ORDER BY FICHAGREN.fcChagNDia  DESC";
                        }
                        Cursor cursorGetC = db.rawQuery(cAC, new String[]{String.valueOf(pcCli), String.valueOf(ccArt)});
                        if (cursorGetC.moveToFirst()){
                            do{
                                ccDC=cursorGetC.getString(0);
                                cACCad=cursorGetC.getString(2);
                                nPC = cursorGetC.getFloat(1);
                                nECA= cursorGetC.getFloat(3);
                                // The cell value is the sum of fdChagAC and fdChagACD.
                                cAC= fFormataCan(nPC+nECA,4,piDeciCan);
                                for (int I=1;I<26;I++){
                                    // A date matches a column only if it equals the full header
                                    // value. Dates not among the header columns are dropped.
                                    if (pcDDMM[I].trim().equals(ccDC)){
                                        pcAC[I]=cAC;
                                        pcACcad[I]=cACCad;
                                        pcMatrizCaducidadCant[piNumFila][I] = cAC;
                                        // Flag "0" never overwrites, since the matrix already
                                        // holds "0" from the reset.
                                        if (!cACCad.equals("0")){
                                            pcMatrizCaducidad[piNumFila][I] = cACCad;
                                        }
                                        break;
                                    }
                                }
                            }while(cursorGetC.moveToNext());
                        }
                        cursorGetC.close();
                        // Only columns 1 to 24 are drawn, matching the header. Column 25 is kept
                        // in the matrices but not shown.
                        for (int i=1;i<25;i++){
                            if (pcAC[i].trim().equals("")){
                                // The flag is used as the cell style number, so a non-numeric flag
                                // throws and the load returns false.
                                tableRow.addView(makeTableRowWithText("CS", Integer.valueOf(pcACcad[i]), "", scrollableColumnWidths[1], fixedHeaderHeight));
                            }else{
                                tableRow.addView(makeTableRowWithText("CS", Integer.valueOf(pcACcad[i]), pcAC[i], scrollableColumnWidths[1], fixedHeaderHeight));
                            }
                        }

                        tableRow.setBackgroundResource(R.drawable.celda_articulo);
                        tabLinScroll.addView(tableRow);
                        piNumFila++;
                        // At capacity, moving to the last row makes the following moveToNext end
                        // the loop, so matrix row 350, which is beyond the array, is never
                        // written.
                        if (piNumFila==350) {
                            cursorGet.moveToLast();
                            Toast.makeText(getActivity(), "Ficha Completa", Toast.LENGTH_LONG).show();
                        }
                    }
                } while (cursorGet.moveToNext());
            }
            cursorGet.close();
            boResult = true;
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            boResult = false;
        }
        return boResult;
    }
    //_____________________________________________________________________________
    //                            Actualiza Tabla Fila Pulsada.
    //_____________________________________________________________________________
    private void GrabaCantidad(float nCanArti) {
        String ccSql;
        // Actualiza Tabla:
        ccSql="SELECT fdTmpFCan FROM TmpFicha"
                + " WHERE tmpFicha.fcTmpFArt = ? "
                + " AND tmpFicha.fiTmpFPress = " + pcPress;
        Cursor crTmpF = db.rawQuery(ccSql, new String[]{String.valueOf(pcArt)});
        boolean plArtActual=false;
        if (crTmpF.moveToFirst()) {
            plArtActual=true;
            crTmpF.close();
        }
        if (plArtActual){
            // The amount is added to what is stored, not written over it.
            ccSql = "UPDATE TmpFicha SET"
                    + " fdTmpFCan = fdTmpFCan + " + FloatToString(nCanArti, piDeciCan)
                    + " WHERE"
                    + " fcTmpFArt = ? "
                    + " AND fiTmpFPress = " + pcPress;
            db.execSQL(ccSql, new Object[]{String.valueOf(pcArt)});

        }else{
            ccSql = "SELECT MAX(fiTmpF_Ind) FROM TmpFicha";
            Cursor crMaxInd = db.rawQuery(ccSql, null);
            int iMaxIndF=0;
            if (crMaxInd.moveToFirst()) {
                iMaxIndF=crMaxInd.getInt(0);
                crMaxInd.close();
            }
            // The other quantity columns start at zero; only fdTmpFCan gets the amount.
            ccSql = "INSERT INTO TmpFicha"
                    + "(fiTmpF_Ind, "
                    + "fcTmpFArt, "
                    + "fiTmpFPress, "
                    + "fdTmpFCANAlm, "
                    + "fdTmpFCANBas, "
                    + "fdTmpFCANLog, "
                    + "fdTmpFCANCom, "
                    + "fdTmpFCANCsm, "
                    + "fdTmpFCan) "
                    + "VALUES "
                    + "(" + String.format(Locale.getDefault(), "%d", iMaxIndF)+","
                    + "?,"
                    + String.format(Locale.getDefault(), "%03d", StringToInteger(pcPress))+","
                    + FloatToString(0,2)+","
                    + FloatToString(0,2)+","
                    + FloatToString(0,2)+","
                    + FloatToString(0,2)+","
                    + FloatToString(0,2)+","
                    + FloatToString(nCanArti,piDeciCan)+")";
            db.execSQL(ccSql, new Object[]{String.valueOf(pcArt)});
        }
        // Lee Nueva Cantidad:
        if (!plFichaModifica){
            ccSql="SELECT fdTmpFCan FROM TmpFicha"
                    + " WHERE tmpFicha.fcTmpFArt = ? "
                    + " AND tmpFicha.fiTmpFPress = " + pcPress;
            crTmpF = db.rawQuery(ccSql, new String[]{String.valueOf(pcArt)});
            if (crTmpF.moveToFirst()) {
                nCanArti=crTmpF.getFloat(0);
                crTmpF.close();
            }
        }
        int iCol;

        // Informa Nueva Cantidad Lineas Fija:
        int iFilas=tabLinFija.getChildCount();
        for (int iFila=0;iFila<iFilas;iFila++){
            // Row tags start at 1 and rows are added in tag order, so the pressed row sits at
            // child index tag - 1.
            if (iFila == StringToInteger(pcFilaPulsada)-1) {
                TableRow row = (TableRow)tabLinFija.getChildAt(iFila);
                for (iCol=0;iCol<row.getChildCount();iCol++) {
                    // Column 3 is the HOY cell.
                    if (iCol==3) ((TextView)row.getChildAt(iCol)).setText(fFormataCan(nCanArti, 4, piDeciCan));
                }
            }
        }
    }
}
