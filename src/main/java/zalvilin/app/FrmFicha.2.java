package zalvilin.app;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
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
import java.util.ArrayList;
import java.util.Locale;

import zalvilin.adapters.ArtListAdapter;
import zalvilin.bbdd.GestorArt;
import zalvilin.beans.Agente;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.Objetivos;
import zalvilin.beans.PedidosCab;
import zalvilin.ficha.ObservableScrollView;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;
import zalvilin.uti.DialogoAcotaFicha;

public class FrmFicha extends Fragment implements View.OnClickListener,
                                                  ScrollViewListener, ArtiDialogFragment.onSubmitListener {

    // region Variables
    private LinearLayout lyPie;
    TableLayout tabLinFija,tabLinScroll;

    private GestorArt gestorART;
    private SQLiteDatabase db;

    private Articulo oArticulo;
    private Agente oAgente;
    private General oGeneral;
    private PedidosCab oPedidosCab;

    private float pfPantaDensity;
    private int piPantawidth,piPantaheight;
    private ObservableScrollView sc1 = null;
    private ObservableScrollView sc2 = null;

    private final ArrayList<Objetivos> lista_objetivos = new ArrayList<>();
    private final ArrayList<Articulo> lista_art = new ArrayList<>();
    private Menu myMenu;

    private int[] tabLinFijaWidths = new int[] {30,7};
    private int[] scrollableColumnWidths = new int[] {30,7};
    private int fixedRowHeight = 80;
    private int fixedHeaderHeight = 80;

    private static String pcShURL;
    private static String pcshDelegacion;
    private static String pcShEmpresa;
    private static int piShEjer;
    private static int piSize;
    private int piDE;
    private boolean plSiDialog = true;
    private String pcFilaPulsada;
    private String pcPress;
    private String pcArt;
    private boolean plArtRepe = false, plNoNego = false;
    private String pcCli,pcCliEnvio;
    private ArtListAdapter adapter;
    public TextView tvOrdena;
    public DialogoAcotaFicha.Acotaciones myListener;
    // endregion
    // region Aviso
    private void llenalist() {
    // region Variables
        Cursor cursor,cursorEst,cursorPed,cursorArt;
        String pcSQL,pcSQLE;
        String pcFec,pcAvi;
    // endregion
        try {
    // region Inicio
            piSize = 0;
            // Both lists and the static counter are reset so that calling this again does not add
            // on to earlier results.
            lista_objetivos.clear();
            lista_art.clear();
    // endregion

    // region Objetivos
            pcSQL = "SELECT FCOBJTIP, FCOBJART, FIOBJPRE, FCOBJDES ," +
                    " FDOBJOBJETIVO, FDOBJACTUAL, FDOBJPOR, fcObjFeIni, fcObjFeFin, fiObjNivel," +
                    " fiObjMar, fiObjFam, fcObjEAN, fiObjLP, fcObjAgr, fcObjClaA " +
                    " FROM OBJETIVOS " +
                    " WHERE " +
                    " fcObjTip = '3' " +
                    " AND (fcObjAviso <> '0' or fcObjAviso is null) " +//SI ES 0 no saco aviso
                    " AND fcObjFeFin >= ";
            String fecha = "";
            String dia, mes, ano;
            String pcFecWork = oGeneral.getFecWork();
            // An empty work date leaves fecha empty, so the filter becomes fcObjFeFin >= '' and no
            // objective is dropped by end date. Otherwise the date must be DD/MM/YYYY (at least 10
            // characters) and is turned into YYYYMMDD, so that the text comparison in SQL sorts by
            // date. A shorter string throws, and the outer catch shows a toast.
            if (pcFecWork.equals("") && pcFecWork != null) {
                fecha = "";
            } else {
                dia = pcFecWork.substring(0, 2);
                mes = pcFecWork.substring(3, 5);
                ano = pcFecWork.substring(6, 10);
                fecha = ano + mes + dia;
            }
            pcSQL = pcSQL + "'" + fecha + "'";
            cursor = db.rawQuery(pcSQL, null);
            if (cursor.moveToFirst()) {
                String pcAgPAgrupacion = "";
                String pcArticulo = "";
                int piPresen = 0;
                do {
    // region Vemos los artículos del objetivo
                    int piNivel = cursor.getInt(9);//Nivel 1 ->artículo 2->familia 3->marca 4->LP 5->AP 6->Clase
                    // Levels 2 and 3 list the family's or brand's articles with their
                    // presentations. Level 4 only checks that the promotion lot exists, level 5
                    // that the grouping exists, and level 6 lists the class members from VINCLASES
                    // with the class code padded to 8.
                    if (piNivel == 3)
                        pcSQL = " Select fcArtCodigo , fiArtPrese " +
                                " From ARTICULOS" +
                                " WHERE fiArtMar = " + cursor.getInt(10);
                    if (piNivel == 2)
                        pcSQL = " Select  fcArtCodigo , fiArtPrese " +
                                " From ARTICULOS" +
                                " WHERE fiArtFam = " + cursor.getInt(11);
                    int piLP = 0;
                    if (piNivel == 4) {
                        piLP = cursor.getInt(13);
                        pcSQL = " Select  fcLPNom " +
                                " From LOTESPROM " +
                                " WHERE fiLPNum = " + (piLP);
                    }
                    if (piNivel == 5) {
                        pcAgPAgrupacion = cursor.getString(14);
                        pcSQL = " Select  fcAgPAgrupacion " +
                                " From AGPROMOS" +
                                " WHERE TRIM(fcAgPAgrupacion) = " +
                                " '" + pcAgPAgrupacion.trim() + "'";
                    }
                    //Artículos de la clase del objetivo
                    if (piNivel == 6) {
                        pcSQL = " SELECT fcVClaCodigo , fiVClaMas" +
                                " FROM VINCLASES" +
                                " WHERE fcVClaTipo = 'ART' " +
                                " AND fcVClaClase = '" + MdShared.RPAD(cursor.getString(15), 8) + "'";
                    }
                    // Con nivel 1 se reutiliza la consulta anterior; solo se usa el artículo del objetivo
                    cursorArt = db.rawQuery(pcSQL, null);
                    // On a fresh cursor moveToNext acts as moveToFirst. At level 1 the inner loop
                    // runs once whatever that query returned, because plBreak is set. At other
                    // levels an empty result skips the objective, so a lot or grouping with no row
                    // never raises a warning.
                    if (cursorArt.moveToNext() || piNivel == 1) {
                        // numTotal is the number of candidate articles. An objective is listed
                        // only on the last pass (numArtis == numTotal), and plAviso is never reset
                        // inside the loop. So a single consumed, ordered, kit or same-EAN article
                        // clears the warning for the whole objective.
                        int numTotal = cursorArt.getCount();
                        int numArtis = 0;
                        boolean plAviso = false;
                        boolean plBreak;
                        do {
                            numArtis = numArtis + 1;
                            if (piNivel == 1) {
                                pcArticulo = cursor.getString(1);
                                piPresen = cursor.getInt(2);
                                numTotal = 1;
                                plBreak = true;
                            } else {
                                // Levels 4 and 5 have no article per row. pcArticulo and piPresen
                                // keep whatever values they already hold, and the ESTCLI query
                                // below is replaced by the lot or grouping query.
                                if (piNivel != 4 && piNivel != 5) {
                                    pcArticulo = cursorArt.getString(0);
                                    piPresen = cursorArt.getInt(1);
                                }
                                plBreak = false;
                            }
                            // Consumption counts only inside the objective's own period (columns 7
                            // and 8) and only with a positive quantity. The BETWEEN is a text
                            // comparison, so both ends must share the stored date format.
                            pcSQLE = "SELECT * FROM ESTCLI WHERE fcEstArt = '" + pcArticulo + "' AND  fiEstPre = " + piPresen +
                                    " AND fcEstFecha BETWEEN '" + cursor.getString(7) + "' AND '" + cursor.getString(8) + "' " +
                                    " AND fcEstCli = '" + pcCli + "' AND fiEstDE = " + piDE + " And fdEstCan > 0 ";
                            if (piNivel == 4)
                                pcSQLE = "SELECT * FROM  LOTESCLIAP " +
                                        " WHERE fiLPPNum = " + piLP +
                                        " AND fcLPPCli = '" + pcCli + "' AND fiLPPDE = "+ piDE +
                                        " AND fdLPPAplicado > 0 ";
                            if (piNivel == 5)
                                pcSQLE = "SELECT * FROM  AGPROMOSAPLI " +
                                        " WHERE TRIM(fcAgApAgrupacion) = '" + pcAgPAgrupacion.trim() + "'" +
                                        " AND fcAgAPCli = '" + pcCli + "' AND fiAgAPDE = "+ piDE +
                                        " AND fdAgAPAplicado > 0 ";
                            cursorEst = db.rawQuery(pcSQLE, null);
                            if (cursorEst.moveToFirst()) {
                                plAviso = true;
                            }
        // region Pedidos
                            if (!plAviso && !cursorEst.moveToFirst() && cursor.getFloat(6) < 100) {
                                String pcSQLP;
                                // The lot number is zero-padded to six digits and matched against
                                // characters 3 to 8 of fcClaveLP (substr is 1-based). For example,
                                // 42 becomes "000042".
                                if (piNivel == 4)
                                    pcSQLP = "SELECT L.fcArticulo" +
                                                         " FROM PEDIDOSLIN L, PEDIDOSCAB C " +
                                                         " WHERE substr(L.fcClaveLP,3,6) = '" + String.format(Locale.getDefault(), "%06d", piLP) + "'" +
                                                         " AND L.fcPed = C.fcPedido " +
                                                         " AND C.fcCliente = '" + pcCli + "'" +
                                                         " AND C.fiDE = " + piDE +
                                                         " AND TRIM(L.fcTeleventa) = '0' " +
                                                         " AND fcArticulo = '***' " +
                                                         " AND  substr(L.fcClaveLP,12,3) >'000' " +
                                                         " AND C.fcTipoDoc = 'V' ";
                                else
                                    if (piNivel == 5)
                                        pcSQLP = "SELECT L.fcClaveAP" +
                                                " FROM PEDIDOSLIN L, PEDIDOSCAB C " +
                                                " WHERE " +
                                                " L.fcPed = C.fcPedido " +
                                                " AND C.fcCliente = '" + pcCli + "'" +
                                                " AND C.fiDE = " + piDE +
                                                " AND TRIM(L.fcTeleventa) = '0' " +
                                                " AND  L.fcClaveAP <> '' " +
                                                " AND C.fcTipoDoc = 'V' ";
                                    else {
                                        //Miramos si no se ha pedido el artículo - presentación
                                        pcSQLP = "SELECT L.fcArticulo" +
                                                " FROM PEDIDOSLIN L, PEDIDOSCAB C " +
                                                " WHERE L.fcArticulo = " + "'" + pcArticulo + "'" +
                                                " AND L.fiPress = " + piPresen +
                                                " AND L.fcPed = C.fcPedido " +
                                                " AND C.fcCliente = '" + pcCli + "'" +
                                                " AND C.fiDE = " + piDE +
                                                " AND TRIM(L.fcTeleventa) = '0' " +
                                                " AND L.fdCan > 0 " +
                                                " AND C.fcTipoDoc = 'V' ";
                                    }
                                cursorPed = db.rawQuery(pcSQLP, null);
                                if (cursorPed.moveToFirst()) {
                                    if (piNivel == 5) {
                                        do {
                                            // The Java literal is backslash plus tab, so the regex
                                            // splits on tab. Only the first field is compared with
                                            // the objective's grouping.
                                            String[] arrySQLP = cursorPed.getString(0).split("\\\t");
                                            String pcClave = arrySQLP[0];
                                            if (pcClave.trim().equals(pcAgPAgrupacion.trim()))
                                                plAviso = true;
                                        } while (cursorPed.moveToNext());
                                    } else
                                        plAviso = true;
                                }
                                if (!plAviso && piNivel != 4 && piNivel != 5) {
                                    plAviso = EstaEnUnKit(pcArticulo,
                                            piPresen,
                                            cursor.getString(7),
                                            cursor.getString(8),
                                            cursor.getFloat(6));
                                }
                                // Column 12 holds the EAN flag. A value of "1" lets an article
                                // with the same EAN count as meeting the objective. Levels 4 and 5
                                // skip this and the kit check.
                                if (cursor.getString(12) != null) {
                                    if (piNivel != 4 && piNivel != 5)
                                        if (cursor.getString(12).trim().equals("1") && !plAviso) {
                                            plAviso = MismoEAN(pcArticulo,
                                                    piPresen,
                                                    cursor.getString(7),
                                                    cursor.getString(8),
                                                    cursor.getFloat(6));
                                        }
                                }
                                // Any order row at all blocks the listing. At level 5 this
                                // includes rows whose grouping did not match, so such an objective
                                // is not listed even though plAviso is still false.
                                if (!plAviso && numArtis == numTotal && !cursorPed.moveToFirst()) {
                                    // piSize counts every unmet objective, including a level 1
                                    // objective whose article cannot be read and so is never
                                    // added. piSize can therefore exceed lista_art.size(). It also
                                    // drives whether the dialog opens.
                                    piSize++;
                                    // The lookup uses the objective's own article and presentation
                                    // (columns 1 and 2), not the candidate article from cursorArt.
                                    oArticulo = gestorART.leeArti(cursor.getString(1), cursor.getInt(2));
                                    if (oArticulo != null) {
                                        oArticulo.setlSimple(true);
                                        lista_art.add(oArticulo);
                                    } else {
                                        if (piNivel != 1) {
                                            // Placeholder row for a family, brand, lot, grouping
                                            // or class objective that has no readable article. It
                                            // carries "NOINFO" as its code and the objective
                                            // description (column 3) so the dialog can still show
                                            // it.
                                            oArticulo = new Articulo(0,
                                                    "NOINFO",
                                                    0, cursor.getString(3),
                                                    "",
                                                    0, 0, 0, 0, 0,
                                                    0, 0, null, 0,
                                                            0f, 0f, 0f, 0f,
                                                            0f, 0f, null, null, null,
                                                            null, null, null, null,
                                                            null, null, null,
                                                            0f, 0f, 0,
                                                            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                                                            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                                                            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                                                            null, null, null, null,
                                                            0f, null, null, 0,
                                                            0f, null, null, 0,
                                                            0f, null, null, 0,
                                                            0f, null, null, 0,
                                                            0f, null, null, 0,
                                                            0f, null, null, 0,
                                                            0f, 0f, null, null,
                                                            null, null, null, 0f,
                                                            null, 0f, null, 0f,
                                                            null, 0f, null, 0f,
                                                            null, 0f, null, 0, 0, 0, 0,
                                                         0, 0, 0);
                                            oArticulo.setlSimple(true);
                                            lista_art.add(oArticulo);
                                        }
                                    }
                                }
                                // cursorPed exists only inside this branch, so it is closed here.
                                // cursorEst is closed on every pass below.
                                cursorPed.close();
                            }
        // endregion
                            cursorEst.close();
                        } while (cursorArt.moveToNext() && !plBreak);
                    }
                    cursorArt.close();
    // endregion
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The adapter is built even when lista_art is empty and is handed to the notice
            // dialog.
            adapter = new ArtListAdapter(getActivity(), lista_art );
    // endregion

    // region Avisos
        // region Recuperamos los datos a comparar
            pcAvi = "";
            String pcClave = oPedidosCab.getFecha();
            // The order date must be DD/MM/YYYY. It is rebuilt as YYYYMMDD to match fcAviFecha
            // exactly.
            pcFec = pcClave.substring(6,10) + pcClave.substring(3,5) + pcClave.substring(0,2);
            // A notice applies when its client is blank (general) or matches this client and DE.
            // It must also be active ('1') and dated on the order date.
            pcSQL = "SELECT fcAviTexto FROM AVISOS " +
                    " WHERE (TRIM(FCAVICLI) = '' " +
                    " OR ( FCAVICLI = '" + pcCli + "' and fiAviDE = " + piDE + ") )" +
                    " AND fcSiAviso = '1' AND fcAviFecha = '" + pcFec + "'";
            cursor = db.rawQuery(pcSQL, null);
            if (cursor.moveToFirst()) {
                do {
                    // Every notice starts with a newline, so non-empty text always begins with
                    // "\n".
                    pcAvi = pcAvi + "\n" + cursor.getString(0).trim();
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The dialog opens when there is notice text, unmet objectives, or both.
            if (!pcAvi.equals("") || piSize > 0) {
                dialogoAviso("Avisos", pcAvi , "", adapter);
            }
        // endregion
    // endregion
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "LLenalist() " + ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    // endregion
    // region AjustarCeldas
    private void AjustarCeldas() {
        // Column widths depend on width over 1000, density (above 2, exactly 2, at most 1, or
        // between 1 and 2) and orientation. The second width is the quantity decimals plus a
        // margin; for example, with 2 decimals, {40, 2 + 9} gives {40, 11}.
        if (piPantawidth > 1000) {
            if (pfPantaDensity > 2f) {
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[] {40,oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[] {40,oGeneral.getDeciCan() + 9};
                } else {
                    tabLinFijaWidths = new int[] {44,oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[] {44,oGeneral.getDeciCan() + 9};
                }
                // Row heights change only in this branch. Every other branch keeps the previous
                // values, which start at 80.
                fixedRowHeight = 100;
                fixedHeaderHeight = 100;
            } else if (pfPantaDensity == 2f)
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[] {40,oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[] {40,oGeneral.getDeciCan() + 9};
                } else {
                    tabLinFijaWidths = new int[] {35,oGeneral.getDeciCan() + 9};
                    scrollableColumnWidths = new int[] {35,oGeneral.getDeciCan() + 9};
                }
            else if (pfPantaDensity <= 1f)
                if (piPantawidth > piPantaheight) {
                    tabLinFijaWidths = new int[] {40,oGeneral.getDeciCan() + 5};
                    scrollableColumnWidths = new int[] {40,oGeneral.getDeciCan() + 5};
                } else {
                    tabLinFijaWidths = new int[] {40,oGeneral.getDeciCan() + 5};
                    scrollableColumnWidths = new int[] {40,oGeneral.getDeciCan() + 4};
                }
            else if (piPantawidth > piPantaheight) {
                tabLinFijaWidths = new int[] {30, oGeneral.getDeciCan() + 7};
                scrollableColumnWidths = new int[] {30,oGeneral.getDeciCan() + 7};
            } else {
                tabLinFijaWidths = new int[] {30,oGeneral.getDeciCan() + 8};
                scrollableColumnWidths = new int[] {30,oGeneral.getDeciCan() + 8};
            }
        } else if (pfPantaDensity > 1f) {
            if (piPantawidth > piPantaheight) {
                tabLinFijaWidths = new int[] {46,oGeneral.getDeciCan() + 9};
                scrollableColumnWidths = new int[] {46,oGeneral.getDeciCan() + 9};
            } else {
                tabLinFijaWidths = new int[] {34,oGeneral.getDeciCan() + 11};
                scrollableColumnWidths = new int[] {34,oGeneral.getDeciCan() + 11};
            }
        } else if (piPantawidth > piPantaheight) {
            tabLinFijaWidths = new int[] {46,oGeneral.getDeciCan() + 9};
            scrollableColumnWidths = new int[] {46,oGeneral.getDeciCan() + 9};
        } else {
            tabLinFijaWidths = new int[] {35,oGeneral.getDeciCan() + 11};
            scrollableColumnWidths = new int[] {35,oGeneral.getDeciCan() + 11};
        }
    }
    // endregion

    private void pintacolorTV(boolean t) {
        try {
            if (t) {
                // True shows orange with "Ordenando"; false shows green with "Ordena".
                lyPie.setBackground(getResources().getDrawable(R.drawable.degradado_naranja));
                tvOrdena.setText("Ordenando");
            } else {
                lyPie.setBackground(getResources().getDrawable(R.drawable.degradado_verde));
                tvOrdena.setText("Ordena");
            }
        } catch(Exception e) {
            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    // region ON
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    // region onCreateOptionsMenu ...
    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        leeParametros();
        getActivity().setTitle("Ficha consumos");
        getActivity().getMenuInflater().inflate(R.menu.ficha, menu);

        // Item 0 of R.menu.ficha is notifications, shown only when TieneNotifica() is true. The
        // getItem(1..3) calls assume the inflated menu holds exactly that one item.
        menu.getItem(0).setVisible(false); //Notificaciones
        if (TieneNotifica())
            menu.getItem(0).setVisible(true);
        // Ids 1, 2 and 3 are the ones matched in onOptionsItemSelected.
        menu.add(0,1,0,"Estadisticas");
        menu.getItem(1).setEnabled(true);
        menu.add(0,2,0,"Filtrado");
        menu.getItem(2).setEnabled(true);
        menu.add(0,3,0,"Condiciones");
        menu.getItem(3).setEnabled(true);

        myMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }
    // endregion

    // region onOptionsItemSelected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_notificaciones) {
            Intent i = new Intent(getActivity(), FrmNotificaciones.class);
            i.putExtra("pcShURL", pcShURL);
            i.putExtra("pcPantalla", "FrmFicha");
            i.putExtra("pcCliente", pcCli);
            // Company and branch are kept as text and must parse as integers. A
            // NumberFormatException is not caught here.
            i.putExtra("piEmpresa", Integer.parseInt(pcShEmpresa));
            i.putExtra("piDelegacion", Integer.parseInt(pcshDelegacion));
            i.putExtra("piEjercicio", piShEjer);
            i.putExtra("piDE", piDE);
            i.putExtra("piAge", oAgente.getCodigo());
            i.putExtra("plAutomati", false);
            ReturnNoti.launch(i);
            return true;
        } else if (id == 1) {
            consultaEstadisticas();
        } else if (id == 2) {
            // Filtering opens the filter dialog and the conditions screen together.
            consultaFiltrado();
            consultaCondiciones();
        } else if (id == 3) {
            consultaCondiciones();
        }
        // Ids 1 to 3 still fall through to super instead of returning true.
        return super.onOptionsItemSelected(item);
    }
    // endregion

    // endregion

    // region consultas
    private void consultaFiltrado() {
        DialogoAcotaFicha dc = new DialogoAcotaFicha(getActivity(), myListener);
        // A transparent window background lets the dialog's own layout show its shape.
        dc.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The dialog queries through this fragment's database handle.
        dc.db = db;
        dc.show();
    }

    private void consultaEstadisticas() {
    // region Actividad
        try {
            Intent intent = new Intent(getActivity(), FrmEstadisticas.class);
            Bundle bundle = new Bundle();
            bundle.putString("Cliente", pcCli);
            bundle.putInt("DE",piDE);
            bundle.putString("NomF", oPedidosCab.getNomFis());
            bundle.putString("NomC", oPedidosCab.getNomCom());
            // "DOS" is true only when getDos() is "1" after trimming. A null there throws and ends
            // in the toast.
            bundle.putBoolean("DOS", oPedidosCab.getDos().trim().equals("1"));
            bundle.putString("Pegar", "0");
            bundle.putString("Prov", oPedidosCab.getProveedor());
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    // endregion
    }

    private void consultaSinConsumir() {
        // region Actividad
        try {
            Intent intent = new Intent(getActivity(), FrmArtSinConsumir.class);
            Bundle bundle = new Bundle();
            bundle.putString("Cliente", pcCli);
            bundle.putInt("DE",piDE);
            bundle.putString("NomF", oPedidosCab.getNomFis());
            bundle.putString("NomC", oPedidosCab.getNomCom());
            bundle.putBoolean("DOS", oPedidosCab.getDos().trim().equals("1"));
            bundle.putString("Pegar", "0");
            bundle.putString("Prov", oPedidosCab.getProveedor());
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(),Toast.LENGTH_LONG).show();
        }
        // endregion
    }

    private void consultaCondiciones() {
        // region Actividad
        try {
            Intent intent = new Intent(getActivity(), FrmAcotaCondiCli.class);
            Bundle bundle = new Bundle();
            bundle.putString("Cliente", pcCli);
            bundle.putInt("DE",piDE);
            // With shipping mode "2" the route passed is getRutRepa(); any other value passes
            // getRutMov().
            if (pcCliEnvio.trim().equals("2"))
                bundle.putInt("Ruta", oPedidosCab.getRutRepa());
            else
                bundle.putInt("Ruta", oPedidosCab.getRutMov());
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(),Toast.LENGTH_LONG).show();
        }
        // endregion
    }
    // endregion

    @Override
    public void onClick(View view) {
        // View id 2 marks a row of the scrollable table. Its tag is used to find the fixed-table
        // row with the same tag, and the article code (child 0) and presentation (child 1) are
        // read from there. Every fixed row must have a non-null tag.
        String tab1_text = "";
        if (plSiDialog) {
            // region SiDialog
            if (view.getId() == 2) {
                for (int rowCount = 0; rowCount < tabLinScroll.getChildCount(); rowCount++) {
                    View fixedRowView = tabLinScroll.getChildAt(rowCount);
                    if (fixedRowView == view) {
                        tab1_text = fixedRowView.getTag().toString();
                        pcFilaPulsada = tab1_text;
                        break;
                    }
                }
                View fixedRowView = null;
                for (int rowCount = 0; rowCount < tabLinFija.getChildCount(); rowCount++) {
                    fixedRowView = tabLinFija.getChildAt(rowCount);
                    if (fixedRowView.getTag().toString().equals(tab1_text)) {
                        for (int y = 0; y < ((ViewGroup) fixedRowView).getChildCount(); y++) {
                            View theTextView = ((ViewGroup) fixedRowView).getChildAt(y);
                            TextView fs;
                            fs = (TextView) theTextView;
                            if (y == 0) {
                                pcArt = fs.getText().toString();
                            }
                            if (y == 1) {
                                pcPress = fs.getText().toString();
                                break;
                            }
                        }
                        break;
                    }
                }
            } else {
                // Otherwise the tapped view must itself be a fixed-table row.
                for (int rowCount = 0; rowCount < tabLinFija.getChildCount(); rowCount++) {
                    View fixedRowView = tabLinFija.getChildAt(rowCount);
                    if (fixedRowView == view) {
                        tab1_text = fixedRowView.getTag().toString();
                        pcFilaPulsada = tab1_text;
                        for (int y = 0; y < ((ViewGroup) fixedRowView).getChildCount(); y++) {
                            View theTextView = ((ViewGroup) fixedRowView).getChildAt(y);
                            TextView fs;
                            fs = (TextView) theTextView;
                            if (y == 0) {
                                pcArt = fs.getText().toString();
                            }
                            if (y == 1) {
                                pcPress = fs.getText().toString();
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            if (plSiDialog)
                PintarVista();
            if (!pcArt.trim().equals("")){
                CargaDatosArticulo(pcArt,pcPress);
                // Cleared after loading so that a later tap matching no row does not reload the
                // last article.
                pcArt = "";
                pcPress = "";
            }
            // endregion
        }
        // Once an article has been handled, further taps are ignored. plNoNego or plArtRepe
        // re-enable taps at once, and each flag is used up when read.
        plSiDialog=false;
        if (plNoNego) { plSiDialog = true; plNoNego = false;}
        if (plArtRepe) { plSiDialog = true; plArtRepe = false;}
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Keeps the fixed and scrollable tables aligned. The echo stops because scrollTo on a view
        // already at that position raises no further scroll event.
        if (scrollView == sc1)
            sc2.scrollTo(x, y);
        else if (scrollView == sc2)
            sc1.scrollTo(x, y);
    }
    // endregion

}
