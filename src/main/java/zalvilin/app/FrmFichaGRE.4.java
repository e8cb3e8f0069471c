package zalvilin.app;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.Locale;
import zalvilin.beans.Agente;
import zalvilin.beans.General;
import zalvilin.beans.PedidosCab;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

/**
 * Shows a two-table grid: tabLinFija is the fixed left side and tabLinScroll the scrolling right
 * side. A left row and a right row belong together when their tags are equal. The id of a clicked
 * row says which side it is on and what kind of row it is: 1 and 3 are on the left, 2 and 4 on the
 * right.
 */
public class FrmFichaGRE extends Fragment implements View.OnClickListener, ScrollViewListener,ArtiDialogFragment.onSubmitListener {

    /**
     * These are static, so every instance of this fragment shares them and a later instance
     * overwrites them.
     */
    private static String pcFichaCriterio;
    private static String pcShEmpresa;
    private static String pcShURL;
    private static String pcshDelegacion;
    private static int piShEjer;

    private Menu myMenu;
    TableLayout tabLinFija;
    TableLayout tabLinScroll;

    //SE PUEDEN AJUSTAR EL ANCHO DE LOS CAMPOS SI ES NECESARIO PARA UNA PANTALLA, EJEMPLOS EN FUNCION DEL DENSITY
    private int[] tabLinFijaWidths = new int[]{30, 7};
    /**
     * These are defaults, kept only until AjustarCeldas replaces both arrays.
     */
    private int[] scrollableColumnWidths = new int[]{30, 7};
    private int fixedRowHeight = 80;
    private int fixedHeaderHeight = 80;

    private SQLiteDatabase db;

    private int piDE;

    private int piPantawidth=0;
    private int piPantaheight=0;
    private float pfPantaDensity=0;

    private String pcFam;

    boolean plYapulsado = false;
    boolean plArtRepe=false;
    boolean plNoNego=false;
    private boolean plNotaE=false;


    public TextView tvOrdena;

    private String pcCli;
    private String pcCliEnvio;
    private String pcArt;
    private String pcPress;
    private String pcFilaPulsada;

    private LinearLayout lyPie;

    private Agente oAgente;
    private PedidosCab oPedidosCab;
    private General oGeneral;
    /**
     * Picks column widths from screen width (over 1000 or not), density and orientation. The
     * second width is the configured count of quantity decimals plus a margin.
     */
    private void AjustarCeldas(){

        //SE PUEDEN AJUSTAR EL ANCHO DE LOS CAMPOS SI ES NECESARIO PARA UNA PANTALLA, EJEMPLOS EN FUNCION DEL DENSITY
        if (piPantawidth > 1000) {
            if (pfPantaDensity>2) {
                if (piPantawidth > piPantaheight) {
                    // With DeciCan 2 on a wide landscape screen of density 3, both arrays become
                    // {40, 11} and rows are 100 high.
                    tabLinFijaWidths = new int[]{40, oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[]{40, oGeneral.getDeciCan() + 9};
                } else {
                    tabLinFijaWidths = new int[]{44, oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[]{44, oGeneral.getDeciCan() + 9};
                }
                fixedRowHeight=100;
                fixedHeaderHeight=100;
            } else if (pfPantaDensity ==2) {
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[]{40, oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[]{40, oGeneral.getDeciCan() + 9};
                } else {
                    tabLinFijaWidths = new int[]{35, oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[]{35, oGeneral.getDeciCan() + 9};
                }
            } else if (pfPantaDensity <=1) {
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[]{40, oGeneral.getDeciCan() + 5};
                    scrollableColumnWidths = new int[]{40, oGeneral.getDeciCan() + 5};
                } else {
                    tabLinFijaWidths = new int[]{40, oGeneral.getDeciCan() + 5};
                    scrollableColumnWidths = new int[]{40, oGeneral.getDeciCan() + 4};
                }
            } else {
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[]{30, oGeneral.getDeciCan() + 7};
                    scrollableColumnWidths = new int[]{30, oGeneral.getDeciCan() + 7};
                } else {
                    tabLinFijaWidths = new int[]{30, oGeneral.getDeciCan() + 8};
                    scrollableColumnWidths = new int[]{30, oGeneral.getDeciCan() + 8};
                }
            }
        }else{
            // Screens 1000 wide or less keep the default row heights of 80.
            if (pfPantaDensity>1) {
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[]{46, oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[]{46, oGeneral.getDeciCan() + 9};
                } else {
                    tabLinFijaWidths = new int[]{34, oGeneral.getDeciCan() + 11};
                    scrollableColumnWidths = new int[]{34, oGeneral.getDeciCan() + 11};
                }
            }else{
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[]{46, oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[]{46, oGeneral.getDeciCan() + 9};
                } else {
                    tabLinFijaWidths = new int[]{35, oGeneral.getDeciCan() + 11};
                    scrollableColumnWidths = new int[]{35, oGeneral.getDeciCan() + 11};
                }
            }
        }

    }

    /**
     * True gives the orange background with "Ordenando"; false gives the green one with "Ordena".
     */
    private void pintacolorTV(boolean plDesplegado){
        try{
            if (plDesplegado){
                lyPie.setBackground(getResources().getDrawable(R.drawable.degradado_naranja));
                tvOrdena.setText("Ordenando");
            } else {
                lyPie.setBackground(getResources().getDrawable(R.drawable.degradado_verde));
                tvOrdena.setText("Ordena");
            }
        }catch (Exception ex){
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // leeParametros runs first because pcFichaCriterio is read right after it. A criterion
        // outside 0 to 5 leaves the activity title unchanged.
        leeParametros();
        if (pcFichaCriterio.trim().equals("0")){
            getActivity().setTitle("Ficha  (DIVISIONES)");
        }
        if (pcFichaCriterio.trim().equals("1")){
            getActivity().setTitle("Ficha  (FAMILIAS)");
        }
        if (pcFichaCriterio.trim().equals("2")){
            getActivity().setTitle("Ficha  (GRUPOS)");
        }
        if (pcFichaCriterio.trim().equals("3")){
            getActivity().setTitle("Ficha  (SECCIONES)");
        }
        if (pcFichaCriterio.trim().equals("4")){
            getActivity().setTitle("Ficha  (FABRICANTES)");
        }
        if (pcFichaCriterio.trim().equals("5")){
            getActivity().setTitle("Ficha  (MARCAS)");
        }

        getActivity().getMenuInflater().inflate(R.menu.ficha, menu);
        // Agrega elementos dinamicamente
        menu.add(Menu.NONE, 1, Menu.NONE, "Estadisticas");
        // Index 0 is the first item inflated from R.menu.ficha, not the Estadisticas item added
        // just above, unless that resource defines no items.
        menu.getItem(0).setVisible(false);

        if (TieneNotifica()) {
            menu.getItem(0).setVisible(true);
        }
        menu.add(Menu.NONE, 2, Menu.NONE,"Condiciones");

        myMenu=menu;
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_notificaciones:
                Intent i = new Intent(this.getActivity(), FrmNotificaciones.class);
                i.putExtra("pcShURL", pcShURL);
                i.putExtra("pcPantalla", "FrmFicha");
                i.putExtra("pcCliente", pcCli);
                // pcShEmpresa and pcshDelegacion must hold integer text, or parseInt throws
                // NumberFormatException here.
                i.putExtra("piEmpresa", Integer.parseInt(pcShEmpresa));
                i.putExtra("piDelegacion", Integer.parseInt(pcshDelegacion));
                i.putExtra("piEjercicio", piShEjer);
                i.putExtra("piDE", piDE);
                i.putExtra("piAge",oAgente.getCodigo());

                i.putExtra("plAutomati",false);

                ReturnNoti.launch(i);
                // vuelve cuando se cierra la pantalla de Notificaciones
                return true;
            // Ids 1 and 2 are the ones given to the items added in onCreateOptionsMenu. These
            // cases break instead of returning, so super still runs.
            case 1:
                consultaEstadisticas();
                break;
            case 2:
                consultaCondiciones();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    private void consultaCondiciones() {
        try {
            Intent i = new Intent(this.getActivity(), FrmAcotaCondiCli.class);
            Bundle b = new Bundle();
            b.putString("Cliente", pcCli);
            b.putInt("DE", piDE);
            // A client with envio "2" sends the delivery route (RutRepa); any other value sends
            // RutMov.
            if (pcCliEnvio.trim().equals("2")) {
                b.putInt("Ruta", oPedidosCab.getRutRepa());
            }else{
                b.putInt("Ruta", oPedidosCab.getRutMov());
            }

            i.putExtras(b);
            startActivity(i);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void consultaSinConsumir(){
        try {
            Intent i = new Intent(this.getActivity(), FrmArtSinConsumir.class);
            Bundle b = new Bundle();
            b.putString("Cliente", pcCli);
            b.putInt("DE", piDE);
            b.putString("NomF", oPedidosCab.getNomFis());
            b.putString("NomC", oPedidosCab.getNomCom());
            // DOS is true only when getDos, after trimming, is exactly "1".
            b.putBoolean("DOS", oPedidosCab.getDos().trim().equals("1"));
            b.putString("Pegar", "0");
            b.putString("Prov", oPedidosCab.getProveedor());

            i.putExtras(b);
            startActivity(i);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void consultaEstadisticas(){
        try {
            Intent i = new Intent(this.getActivity(), FrmEstadisticas.class);
            Bundle b = new Bundle();
            b.putString("Cliente", pcCli);
            b.putInt("DE", piDE);
            b.putString("NomF", oPedidosCab.getNomFis());
            b.putString("NomC", oPedidosCab.getNomCom());
            b.putBoolean("DOS", oPedidosCab.getDos().trim().equals("1"));
            b.putString("Pegar", "0");
            b.putString("Prov", oPedidosCab.getProveedor());

            i.putExtras(b);
            startActivity(i);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Paints the selection on both tables, then either toggles the clicked family or loads the
     * clicked article.
     */
    @Override
    public void onClick(View v) {
        String tagId = "";
        String tagIdAnt = "";
        // fila pulsada antes de este click
        String lcFilaAnt = pcFilaPulsada;
        int fila = v.getId();

        // Right-side click: repaint the right table and remember the row's tag, then find the left
        // row with the same tag.
        if (fila == 2 || fila == 4) {
            //hay que limpiar la izquierda si o si
            for (int i = 0; i < tabLinScroll.getChildCount(); i++) {
                View nextChild = tabLinScroll.getChildAt(i);
                ViewGroup viewGroup = (ViewGroup) nextChild;
                if (nextChild == v) {
                    //guarda la fila derecha pulsada para localizarlo en la izquierda
                    tagIdAnt = nextChild.getTag().toString();
                    pcFilaPulsada = tagIdAnt;
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        // Only article rows (4) get the selected background here. Family rows (2)
                        // are painted later by PintarVista.
                        if (fila == 4) {
                            columnTextView.setBackgroundResource(R.drawable.celda_seleccionada);
                        }
                    }
                } else {
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        if (fila == 4) {
                            columnTextView.setBackgroundResource(R.drawable.celda_familia);
                        } else {
                            columnTextView.setBackgroundResource(R.drawable.celda_articulo);
                        }
                    }
                }
            }
            for (int i = 0; i < tabLinFija.getChildCount(); i++) {
                View nextChild = tabLinFija.getChildAt(i);
                if (nextChild.getTag().toString().equals(tagIdAnt)) {
                    ViewGroup viewGroup = (ViewGroup) nextChild;
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        // Column 0 of a left row holds the code that becomes pcArt, and column 1
                        // holds pcPress.
                        if (a == 0) {
                            pcArt = columnTextView.getText().toString();
                        }
                        if (a == 1) {
                            pcPress = columnTextView.getText().toString();
                        }
                        if (fila == 4) {
                            columnTextView.setBackgroundResource(R.drawable.celda_seleccionada);
                        }
                    }
                } else {
                    ViewGroup viewGroup = (ViewGroup) nextChild;
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        // Column 3 of every unselected left row is always reset to celda_hoy,
                        // whatever kind of row was clicked.
                        if (a == 3) {
                            columnTextView.setBackgroundResource(R.drawable.celda_hoy);
                        } else {
                            if (fila == 4) {
                                columnTextView.setBackgroundResource(R.drawable.celda_familia);
                            } else {
                                columnTextView.setBackgroundResource(R.drawable.celda_articulo);
                            }
                        }
                    }
                }
            }

        }else{
            //hay que limpiar la DERECHA si o si
            for (int i = 0; i < tabLinFija.getChildCount(); i++) {
                View nextChild = tabLinFija.getChildAt(i);
                ViewGroup viewGroup = (ViewGroup) nextChild;
                if (nextChild == v) {
                    //guarda la fila izquierda pulsada para localizarla en la derecha
                    tagId = nextChild.getTag().toString();
                    pcFilaPulsada = tagId;
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        if (a == 0) {
                            pcArt = columnTextView.getText().toString();
                        }
                        if (a == 1) {
                            pcPress = columnTextView.getText().toString();
                        }
                        if (fila == 3) {
                            columnTextView.setBackgroundResource(R.drawable.celda_seleccionada);
                        }
                    }
                } else {
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        if (a == 3) {
                            columnTextView.setBackgroundResource(R.drawable.celda_hoy);
                        } else {
                            if (fila == 3) {
                                columnTextView.setBackgroundResource(R.drawable.celda_articulo);
                            } else {
                                columnTextView.setBackgroundResource(R.drawable.celda_familia);
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < tabLinScroll.getChildCount(); i++) {
                View nextChild = tabLinScroll.getChildAt(i);
                if (nextChild.getTag().toString().equals(tagId)) {
                    ViewGroup viewGroup = (ViewGroup) nextChild;
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        if (fila == 3) {
                            columnTextView.setBackgroundResource(R.drawable.celda_seleccionada);
                        }
                    }
                } else {
                    ViewGroup viewGroup = (ViewGroup) nextChild;
                    for (int a = 0; a < viewGroup.getChildCount(); a++) {
                        TextView columnTextView = (TextView) viewGroup.getChildAt(a);
                        if (fila == 3) {
                            columnTextView.setBackgroundResource(R.drawable.celda_articulo);
                        } else {
                            columnTextView.setBackgroundResource(R.drawable.celda_familia);
                        }
                    }
                }
            }

        }



        // Filas de familia: repinta la familia anterior y guarda la pulsada
        if (fila==1 || fila==2) {
            // PintarVista for the previous family must see the row that was selected before this
            // click. pcFilaPulsada is swapped back for that one call and then restored.
            if (pcFam!= null) {
                if (!pcFam.trim().equals("")) {
                    String lcPFD = pcFilaPulsada;
                    pcFilaPulsada = lcFilaAnt;
                    PintarVista(pcFam, 0, 1);
                    pcFilaPulsada = lcPFD;
                }
            }
            // For a family row, the code in column 0 becomes the family code.
            pcFam=pcArt;
        }else{
            // Article clicks clear pcFam, so the branch below loads the article instead of
            // toggling a family.
            pcFam="";
        }

        if (!pcFam.trim().equals("")) {
            int famTipo=0;

            Cursor c;
            if (plNotaE){
                // piDE is padded to three digits, so 7 becomes "007". pcFam is appended without
                // quotes and is compared as a number.
                c = db.rawQuery("SELECT fcChagNTip FROM FichaGREN WHERE fcChagNCli = ? AND fiChagNDE = " + String.format(Locale.getDefault(),"%03d", piDE) +" AND fiChagNFam = " + pcFam, new String[]{String.valueOf(pcCli)});
            }else {
                c = db.rawQuery("SELECT fcChagTip FROM FichaGRE WHERE fcChagCli = ? AND fiChagDE = " + String.format(Locale.getDefault(),"%03d", piDE) + " AND fiChagFam = " + pcFam, new String[]{String.valueOf(pcCli)});
            }
            if (c.moveToFirst()) {
                famTipo = c.getInt(0);
            }
            c.close();

            // Toggle: a family at 0, or with no row found, becomes 2; any other value goes back to
            // 0.
            if (famTipo == 0) {
                famTipo = 2;
            } else {
                famTipo = 0;
            }
            String SQL;
            // Resetear familias a Excluidas
            if (plNotaE){
                // Every family at 2 for this client and DE is reset first, so at most one family
                // stays at 2 afterwards.
                SQL = "UPDATE FichaGREN SET fcChagNTip = 0  WHERE fcChagNTip = 2  AND fcChagNCli = ?  AND fiChagNDE = " + String.format(Locale.getDefault(),"%03d", piDE);
            }else {
                SQL = "UPDATE FichaGRE SET fcChagTip = 0 WHERE fcChagTip = 2 and fcChagCli = ? AND fiChagDE = " + String.format(Locale.getDefault(),"%03d", piDE);
            }
            // A failed reset only shows a toast; the family update below still runs.
            try {
                db.execSQL(SQL, new Object[]{String.valueOf(pcCli)});
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            if (famTipo == 2) {
                if (plNotaE){
                    SQL = "UPDATE FichaGREN SET fcChagNTip = 2  WHERE fcChagNCli = ?  AND fiChagNDE = " + String.format(Locale.getDefault(),"%03d", piDE) +" AND fiChagNFam = " + pcFam;
                }else {
                    SQL = "UPDATE FichaGRE SET fcChagTip = 2 WHERE fcChagCli = ? AND fiChagDE = " + String.format(Locale.getDefault(),"%03d", piDE) + " AND fiChagFam = " + pcFam;
                }
                try {
                    db.execSQL(SQL, new Object[]{String.valueOf(pcCli)});
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
            // Repaints the family with its new type, using the kind of row that was clicked.
            PintarVista(pcFam, famTipo, fila);
        }else {
            // plYapulsado stops repeated clicks from loading the article again until one of the
            // flags below clears it.
            if (!plYapulsado) {
                if (!pcArt.trim().equals("")) {
                    //Carga el articulo pulsado
                    CargaDatosArticulo(pcArt, pcPress);
                    // The code is cleared after loading, so a click that reads no new code does
                    // not load the same article twice.
                    pcArt="";
                    pcPress="";
                }
            }
            plYapulsado = true;
            // If plNoNego or plArtRepe is set at this point, the guard is cleared and the flag
            // consumed, so the next click loads an article again.
            if (plNoNego) {
                plYapulsado = false;
                plNoNego = false;
            }
            if (plArtRepe) {
                plYapulsado = false;
                plArtRepe=false;
            }
        }

    }

}
