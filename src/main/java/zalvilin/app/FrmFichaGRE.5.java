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
import zalvilin.ficha.ObservableScrollView;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

public class FrmFichaGRE extends Fragment implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener  {
	private String pcPress;
    private String pcFam;
    private String pcArt;
    private String pcFilaPulsada;
    boolean plAmarillo;
    private int piDeciCan;
	boolean plFichaModifica;
	private SQLiteDatabase db;
    private int piDE;
    private String pcCli;
    private String pcProvNota;


    private static String pcFichaCriterioTxt;
    TableLayout tabCabFija;
    TableLayout tabCabScroll;
    TableLayout tabLinFija;
    TableLayout tabLinScroll;

    private TableRow.LayoutParams wrapWrapTableRowParams;
    /**
     * Indexed by row tag, then day column. "0" means no mark, "1" expired, and "2" the second
     * expiry, which is only painted when plAmarillo is set.
     */
    private String[][] pcMatrizCaducidad;
    private String[][] pcMatrizCaducidadCant;

    private ObservableScrollView sc1=null;
    private ObservableScrollView sc2=null;
    /**
     * Index 0 is the width of the criterio column; index 1 is the width of every other column.
     */
    private int[] tabLinFijaWidths = new int[]{30,  7};
    private int fixedHeaderHeight = 80;
    private final String[] pcDDMM = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

    String pcPrimeraFamilia ;
    int piNumFila = 1;
    private boolean plNotaE = false;

	@Override
	public void onScrollChanged(ObservableScrollView obsScrollView, int x, int y, int oldX, int oldY) {
		// Scrolls the other view to the same position. The echoed callback asks for the position
		// already held, which the platform does not report again, so the pair does not loop.
		if(obsScrollView == sc1){
			sc2.scrollTo(x, y);
		}else if(obsScrollView == sc2){
			sc1.scrollTo(x, y);
		}
	}

    private void GrabaCantidad(float fdCan) {
        float fdCanTmp = 0;
        boolean existeRegistro = false;

        // OBTENGO LA CANTIDAD DE LA TABLA TEMPORAL, PUEDE QUE TENGA HECHO UN PEDIDO PREVIO Y TENGA CANTIDAD
        Cursor cursor = db.rawQuery("SELECT fdTmpFCan FROM TmpFicha WHERE tmpFicha.fcTmpFArt = ? AND tmpFicha.fiTmpFPress = " + pcPress,
                new String[]{String.valueOf(pcArt)});
        if (cursor.moveToFirst()) {
            // When plFichaModifica is set, the stored quantity is replaced; otherwise the new
            // quantity is added to it. For example, stored 2.5 plus 1.5 saves 4.0, or 1.5 when
            // modifying.
            fdCanTmp = (plFichaModifica)? 0F: cursor.getFloat(0);
            existeRegistro = true;
            cursor.close();
        }

        // ACTUALIZO LA TABLA TEMPORAL CON LA CANTIDAD
        if (existeRegistro) {
            fdCan = (plFichaModifica) ? fdCan : fdCan + fdCanTmp;

            String sqlString = "UPDATE TmpFicha SET fdTmpFCan = " + FloatToString(fdCan, piDeciCan) +
                    " WHERE  fcTmpFArt = ?" +
                    " AND fiTmpFPress = " + pcPress;

            db.execSQL(sqlString, new Object[]{String.valueOf(pcArt)});
        }else  {

            int idOrden = 0 ;
            cursor = db.rawQuery("SELECT MAX(fiTmpF_Ind) FROM TmpFicha", null);
            if (cursor.moveToFirst()) {
                idOrden = cursor.getInt(0);
                // MAX over an empty table yields 0, so the first row gets index 1.
                idOrden = (idOrden == 0) ? 1 : idOrden;

                cursor.close();

            }

            String sqlString = "INSERT INTO TmpFicha(fiTmpF_Ind, fcTmpFArt, fiTmpFPress, fdTmpFCANAlm, fdTmpFCANBas, fdTmpFCANLog," +
                    " fdTmpFCANCom, fdTmpFCANCsm, fdTmpFCan) VALUES (" +
                    String.format(Locale.getDefault(), "%d", idOrden) + ",?," + String.format(Locale.getDefault(), "%03d", StringToInteger(pcPress)) + "," +
                    FloatToString(0, 2) + "," + FloatToString(0, 2) + "," + FloatToString(0, 2) + "," +
                    FloatToString(0, 2) + "," + FloatToString(0, 2) + "," + FloatToString(fdCan, piDeciCan) + ")";
            db.execSQL(sqlString, new Object[]{String.valueOf(pcArt)});
        }

        //ACTUALIZO LA VISTA PARA QUE SE VEA LA CANTIDAD EN LA FILA CORRESPONDIENTE
        for (int i = 0; i < tabLinFija.getChildCount(); i++) {
            // pcFilaPulsada is 1-based, so row "5" is child 4. Column 3 is the HOY column, where
            // the quantity is shown.
            if (i == StringToInteger(pcFilaPulsada) - 1) {
                TableRow row = (TableRow) tabLinFija.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (j == 3) {
                        TextView txtView = (TextView) row.getChildAt(j);
                        txtView.setText(fFormataCan(fdCan, 4, piDeciCan));
                        break;
                    }
                }
            }
        }
    }
	
	
    private void PintarVista(String pcCodFam, int piAction, int piIni) {
        int fila;
        String pcCadCaducidad;
        Integer pnCanAux;

        // Throws NumberFormatException when pcFilaPulsada is not a number.
        pnCanAux = Integer.valueOf(pcFilaPulsada);

        // HAGO UN COUNT PARA VER LOS ARTICULOS QUE TIENE LA FAMILIA
        String Query ;
        if (plNotaE)
        {
            // Only distinct, non-blank article codes of the family count. DE is compared
            // zero-padded to three digits, so 7 becomes "007".
            Query =  "SELECT COUNT(*) " +
                    "FROM   (SELECT DISTINCT FichaGREN.fcChagNArt " +
                    "FROM FichaGREN " +
                    " WHERE FichaGREN.fcChagNCli = ?" +
                    " AND FichaGREN.fiChagNDE = " + String.format(Locale.getDefault(),"%03d",piDE) +
                    " AND FichaGREN.fiChagNFam = " + pcCodFam +
                    " AND TRIM(FichaGREN.fcChagNArt) <> '' " +
                    ")";
        }
        else
        {
            Query =  "SELECT COUNT(*) " +
                    "FROM   (SELECT DISTINCT FichaGRE.fcChagArt" +
                    " from FichaGRE" +
                    " WHERE FichaGRE.fcChagCli = ?" +
                    " AND FichaGRE.fiChagDE = " + String.format(Locale.getDefault(),"%03d",piDE) +
                    " AND FichaGRE.fiChagFam = " + pcCodFam +
                    " AND TRIM(FichaGRE.fcChagArt) <> '' " +
                    ")";
        }
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(pcCli)});
        if (cursor.moveToFirst()) {
            fila = cursor.getInt(0);
            cursor.close();
        }else
            fila = 0;


        // LA TABLA FIJA ESTA FORMADA POR FILAS, LA TABLA SCROLL ESTA A SU LADO
        for (int i = 0; i < tabLinFija.getChildCount(); i++) {
            View tr = tabLinFija.getChildAt(i);
            // Fixed rows need a tag whose text is an integer. Scroll rows below are cast straight
            // to int, so their tag must be an Integer.
            int tabLinFijaFila = Integer.valueOf(tr.getTag().toString());
            // Rows tagged pnCanAux+1 to pnCanAux+fila are the articles under the pressed family
            // row. For example, pressed row 5 with 3 articles gives rows 6 to 8. Every other row
            // is painted in family style and keeps its visibility.
            if ((tabLinFijaFila <= pnCanAux) || (tabLinFijaFila > pnCanAux + fila))
            {
                for (int j = 0; j < ((ViewGroup)tr).getChildCount(); j++) {// POR CADA CELDA
                    TextView td = (TextView)((ViewGroup)tr).getChildAt(j);

                    // Cell 3 is the HOY column and always keeps its own background.
                    if (j == 3) {
                        td.setBackgroundResource(R.drawable.celda_hoy);
                    }
                    else {
                        td.setBackgroundResource(R.drawable.celda_familia);
                        // The first non-"0" marker of the row, scanning columns 0 to 25, decides
                        // the colour. A "2" changes nothing unless plAmarillo is set.
                        for (int k = 0; k < 26; k++) {
                            pcCadCaducidad = pcMatrizCaducidad[tabLinFijaFila][k];
                            if (!pcCadCaducidad.equals("0")){
                                if (pcCadCaducidad.equals("1"))
                                    td.setBackgroundResource(R.drawable.celda_familiacad);
                                if (pcCadCaducidad.equals("2") && plAmarillo)
                                    td.setBackgroundResource(R.drawable.celda_articulocasicad);
                                break;
                            }
                        }
                    }
                }
            }
            else {
                // Action 2 shows the range in article style; any other action hides it.
                if (piAction == 2) {
                    tr.setVisibility(View.VISIBLE);
                    for (int j = 0; j < ((ViewGroup)tr).getChildCount(); j++) {// POR CADA CELDA
                        TextView td = (TextView)((ViewGroup)tr).getChildAt(j);

                        if (j == 3) {
                            td.setBackgroundResource(R.drawable.celda_hoy);
                        } else {
                            td.setBackgroundResource(R.drawable.celda_articulo);
                            for (int k = 0; k < 26; k++) {
                                pcCadCaducidad = pcMatrizCaducidad[tabLinFijaFila][k];
                                if (!pcCadCaducidad.equals("0")){
                                    if (pcCadCaducidad.equals("1"))
                                        td.setBackgroundResource(R.drawable.celda_articulocad);
                                    if (pcCadCaducidad.equals("2") && plAmarillo)
                                        td.setBackgroundResource(R.drawable.celda_articulocasicad);
                                    break;
                                }
                            }
                        }
                    }
                    continue;
                }
                tr.setVisibility(View.GONE);
            }
        }

        // LAS FILAS DE LA TABLA SCROLL, CON LA CADUCIDAD DESDE EL PRIMER DIA
        for (int i = 0; i < tabLinScroll.getChildCount(); i++) {
            View tr = tabLinScroll.getChildAt(i);
            int tabLinScrollFila = (int) tr.getTag();
            if ((tabLinScrollFila <= pnCanAux) || (tabLinScrollFila > pnCanAux + fila))
            {
                for (int j = 0; j < ((ViewGroup)tr).getChildCount(); j++) {// POR CADA CELDA
                    TextView td = (TextView)((ViewGroup)tr).getChildAt(j);
                    td.setBackgroundResource(R.drawable.celda_familia);
                    // Scroll cell j shows matrix day column j + 1, because day columns start at 1,
                    // as in pcDDMM.
                    pcCadCaducidad = pcMatrizCaducidad[tabLinScrollFila][j + 1];
                    if (pcCadCaducidad.equals("1"))
                        td.setBackgroundResource(R.drawable.celda_familiacad);
                    if (pcCadCaducidad.equals("2") && plAmarillo)
                        td.setBackgroundResource(R.drawable.celda_articulocasicad);
                }
            }
            else {
                if (piAction == 2) {
                    tr.setVisibility(View.VISIBLE);
                    for (int j = 0; j < ((ViewGroup)tr).getChildCount(); j++) {// POR CADA CELDA
                        TextView td = (TextView)((ViewGroup)tr).getChildAt(j);
                        td.setBackgroundResource(R.drawable.celda_articulo);
                        pcCadCaducidad = pcMatrizCaducidad[tabLinScrollFila][j + 1];
                        if (pcCadCaducidad.equals("1"))
                            td.setBackgroundResource(R.drawable.celda_articulocad);
                        if (pcCadCaducidad.equals("2") && plAmarillo)
                            td.setBackgroundResource(R.drawable.celda_articulocasicad);
                    }
                    continue;
                }
                tr.setVisibility(View.GONE);
            }
        }

    }

    private boolean CargaFicha() {
        boolean plCargaOK;

        // LLAMADAS A LAS RUTINAS QUE COMPONEN LA FICHA DE INICIALIZACION
        // CABECERA FILA LATERAL IZQ
        // CABECERA FILA LATERAL DER
        // FILAS DEL CUERPO DE LA FICHA CON LOS ARTICULOS A MOSTRAR
        plCargaOK = CargaCABFIJA();
        // Each part is built only if the previous one succeeded. A failure leaves the rows already
        // added in place and returns false.
        if (plCargaOK) {
            plCargaOK = CargaCABSCROLL();
            if (plCargaOK) {
                plCargaOK = CargaCUERPO();
                if (plCargaOK) {
                    // PintarVista parses pcFilaPulsada as an integer, so it must hold a number
                    // before the first paint. Row "1" with action 0 hides the article rows of
                    // pcPrimeraFamilia that follow row 1.
                    pcFilaPulsada = "1";

                    // TestCaducados must run before PintarVista, which paints from the adjusted
                    // markers.
                    TestCaducados();
                    PintarVista(pcPrimeraFamilia, 0, 1);
                }
            }
        }
        return plCargaOK;
    }
    
    
    /**
     * Rewrites the expiry markers so each row shows at most one expiry event. Only columns 1 to 25
     * that hold a non-empty, non-zero quantity are counted, in column order; markers on uncounted
     * columns stay as they are. If the first counted column is marked "1", the whole row becomes
     * "1". If the second counted column is marked "1", it becomes "2" and every later column is
     * cleared. Marked counted columns from the third on are cleared.
     */
    private void TestCaducados() {
        String pcKilos;
        int nDia = 0;
        int pnCanAux;
        boolean plSalirBucle1;
        boolean plSalirBucle2;

        // REVISO EL PRECALCULO DE CADUCADOS EN LA MATRIZ DE CADUCIDAD SEGUN LAS CANTIDADES
        for (int i = 1; i < piNumFila; i++) {
            pnCanAux = 0;
            plSalirBucle1 = false;
            plSalirBucle2 = false;
            for (int j = 1; j < 26; j++) {
                pcKilos = pcMatrizCaducidadCant[i][j];
                // Anything from the first "*" on is not part of the quantity, so "2*x" counts as
                // "2".
                if (pcKilos.contains("*"))
                    pcKilos = pcKilos.substring(0, pcKilos.indexOf("*"));
                if (!pcKilos.trim().equals("") && !pcKilos.trim().equals("0")) {
                    pnCanAux++;
                    if (pcMatrizCaducidad[i][j].equals("1")) {
                        // SI ES LA PRIMERA CADUCADA SALGO
                        if (pnCanAux == 1)
                            plSalirBucle1 = true;
                        // LA SEGUNDA CADUCADA LA OBSERVO
                        if (pnCanAux == 2) {
                            pcMatrizCaducidad[i][j] = "2";
                            // Example: quantities "", "3", "2" in columns 1 to 3, with column 3
                            // marked "1", give column 3 = "2", nDia = 4, and columns 4 to 25
                            // cleared.
                            nDia = j + 1;
                            plSalirBucle2 = true;
                        }
                        // EL RESTO NO SE CONTEMPLAN
                        if (pnCanAux > 2)
                            pcMatrizCaducidad[i][j] = "0";
                    }
                    if (plSalirBucle1 || plSalirBucle2)
                        break;        // DEJO DE CONTAR
                }
            }

            // LA PRIMERA CADUCADA LA COLOREO EN COMPLETO
            if (plSalirBucle1)
                for (int j = 1; j < 26; j++)
                    pcMatrizCaducidad[i][j] = "1";

            // DESDE EL DIA SIGUIENTE A LA SEGUNDA CADUCADA QUITO LA MARCA
            if (plSalirBucle2)
                for (int j = nDia; j < 26; j++)
                    pcMatrizCaducidad[i][j] = "0";

        }
    }
    
    
	/**
	 * Empties the header and body tables of both halves and clears pcFam.
	 */
	private void LimpiarFicha()
	{
		tabCabFija.removeAllViews();
		tabCabScroll.removeAllViews();
		tabLinFija.removeAllViews();
		tabLinScroll.removeAllViews();

		AceraFamilias();
		pcFam = "";

	}
    
    
    private boolean CargaCABFIJA() {
        boolean plCargaOK = false;
        try {
            // CARGO LA CABECERA FILAS
            TableRow row = new TableRow(getActivity());
            row.setLayoutParams(wrapWrapTableRowParams);
            row.setGravity(Gravity.CENTER);

            // Column order Cod, Press, criterio, HOY must match the body rows, because cell 3 is
            // written and painted as HOY.
            row.addView(makeTableRowWithText("HF",0,"Cod", tabLinFijaWidths[1], fixedHeaderHeight)); // COLUMNA COD
            row.addView(makeTableRowWithText("HF",0,"Press", tabLinFijaWidths[1], fixedHeaderHeight)); // COLUMNA PRESENTACION
            row.addView(makeTableRowWithText("HF",0,pcFichaCriterioTxt, tabLinFijaWidths[0], fixedHeaderHeight)); // COLUMNA CRITERIO DE LA FICHA
            row.addView(makeTableRowWithText("HS",4,"HOY", tabLinFijaWidths[1], fixedHeaderHeight)); // COLUMNA HOY
            row.setBackgroundResource(R.drawable.celda_cabecera);
            tabCabFija.addView(row);
            plCargaOK = true;
        } catch (Exception ex) {Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();}
        return plCargaOK;
    }

    private boolean CargaCABSCROLL() {
        boolean plCargaOK  = false;
        int i = 1;
        String Query;
        String[] args;
        try {
            // CARGO LA CABECERA PARA LA FICHA SCROLL
            TableRow row = new TableRow(getActivity());
            row.setLayoutParams(wrapWrapTableRowParams);
            row.setGravity(Gravity.CENTER);


            if (plNotaE)
            {
                // The note variant also filters by provider, so it binds a second argument.
                Query = "SELECT fcChacNDia " +
                        "FROM FichaCabN " +
                        " WHERE FichaCabN.fcChacNCli = ?" +
                        " AND FichaCabN.fiChacNDE = " + String.format(Locale.getDefault(),"%03d",piDE) +
                        " AND FichaCabN.fcChacNProv  = ?" +
                        " ORDER BY FichaCabN.fcChacNDia DESC";
                args = new String[]{String.valueOf(pcCli), String.valueOf(pcProvNota)};
            }else
            {
                Query = "SELECT fcChacDia " +
                        "FROM FichaCab " +
                        "WHERE FichaCab.fcChacCli = ? " +
                        "AND FichaCab.fiChacDE = " + String.format(Locale.getDefault(),"%03d",piDE) +
                        " ORDER BY FichaCab.fcChacDia DESC";
                args = new String[]{String.valueOf(pcCli)};
            }
            Cursor cursor = db.rawQuery(Query, args);
            if (cursor.moveToFirst()) {
                // CARGO COLUMNAS FECHAS
                do {
                    String pcDia=cursor.getString(0);
                    // fcChacDia is read as yyyyMMdd and shown as dd/MM, newest first. A value
                    // shorter than 8 characters throws, which the catch turns into a Toast and a
                    // false result.
                    row.addView(makeTableRowWithText("HS",0,pcDia.substring(6, 8) + "/" + pcDia.substring(4, 6), tabLinFijaWidths[1], fixedHeaderHeight));
                    // pcDDMM slots start at 1, matching the matrix day columns. More than 35 dates
                    // would overflow the array and end in the catch.
                    pcDDMM[i]=cursor.getString(0);
                    i++;
                } while (cursor.moveToNext());
            }
            cursor.close();


            // Empty header columns pad the header row after the dates.
            for (int j = i + 1; j < 26; j++) {// TAMBIEN SE CUELGAN COLUMNAS VACIAS HASTA 25
                row.addView(makeTableRowWithText("HS",0,"", tabLinFijaWidths[1], fixedHeaderHeight));
                pcDDMM[i] = "";
            }

            row.setBackgroundResource(R.drawable.celda_cabecera);
            row.setPadding(2, 0, 0, 0);

            tabCabScroll.addView(row);
            plCargaOK = true;
        } catch (Exception ex) {Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();}
        return plCargaOK;
    }


}
