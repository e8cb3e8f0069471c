/*
 * Shows a product sheet from the PepFicha table as a pickable list and returns the chosen article
 * to the Activity that launched it. onCreate reads the client, DE, provider, negotiation table and
 * start position from the Intent extras, opens the shared database and loads the general settings.
 * It then wires the events and builds the list in CargaFicha. CargaFicha joins PepFicha with
 * Articulos and ARTIMG, inserts a family header row before each family, and filters rows through
 * lValido when a provider is given. It also replaces each row's stock with a sales count from
 * YaVendido. Every query goes through the db field, so AbrirBD must succeed before anything else
 * runs.
 */
package zalvilin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import zalvilin.adapters.ArtListAdapter;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorGeneral;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;

public class FrmPEP extends Activity {
    /**
     * Opened in AbrirBD and closed by Salida or onDestroy; every query method in this class reads
     * through db.
     */
    private GestorBD myBDAdapter;
    private SQLiteDatabase db;

    private GestorGeneral gestorGEN;
    private General oGeneral;


    private Articulo oArticulo;
    private ArtListAdapter adapter;
    /**
     * Holds header rows and article rows in display order; CargaFicha clears it before each
     * rebuild.
     */
    private ArrayList<Articulo> Lista_articulo = new ArrayList();

    /**
     * When not blank, CargaFicha keeps only articles that lValido accepts for this provider.
     */
    private String pcProvNota;
    private String pcDeciCan, pcDeciPre;
    /**
     * pcCodCli scopes the sales counts in YaVendido. pcPEPArt is parsed as a list position to
     * scroll to after loading.
     */
    private String pcCodCli, pcNomF, pcPEPArt;
    private int piOrden;
    private int piDE;
    /**
     * Zero means lValido skips the NegoLin check.
     */
    private int piTabNego;
    private boolean plCreando = true;
    /**
     * Item clicks return a result only while this is true; onCreate sets it before any listener
     * exists.
     */
    private boolean plPegar = false;
    private boolean plDos;

    /**
     * Four labels, matching the piOrden values 0 to 3 set in CargaParametros2.
     */
    private final String[] pcOrden = {"Codigo", "Descripcion", "Familia/Subfamilia", "Ultima compra"};

    private LinearLayout lyCab;
    private Spinner spOrden;
    private TextView tvNom;
    private Button btCancelar, btPlus;
    private ListView lv1;

    private String pcArt, pcDes;
    private int piPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_estadisticas);
        setTitle("Ficha PEPSICO");
        lyCab = findViewById(R.id.lyCabecera);
        spOrden = findViewById(R.id.spinner1);
        tvNom = findViewById(R.id.textView26);
        btCancelar = findViewById(R.id.btnSalir);
        btPlus = findViewById(R.id.btnPlus);
        lv1 = findViewById(R.id.listView1);

        Bundle extras = getIntent().getExtras();
        pcCodCli = extras.getString("Cliente");
        piDE = extras.getInt("DE");
        pcNomF = extras.getString("NomF");
        pcPEPArt = extras.getString("NomC");
        tvNom.setText(pcNomF);
        plDos = extras.getBoolean("DOS");
        pcProvNota = extras.getString("Prov");
        piTabNego = extras.getInt("Nego");

        // Picker mode: the ordering spinner, header layout and plus button are hidden, so the list
        // is the only way to leave with a result.
        plPegar = true;
        btPlus.setVisibility(View.GONE);
        spOrden.setVisibility(View.GONE);
        lyCab.setVisibility(View.GONE);

        // The order matters: GestorGeneral needs db, CargaGenerales needs gestorGEN, and
        // CargaFicha needs db plus the extras. If the database fails to open, the screen stays
        // empty.
        if (AbrirBD()) {
            CargaGestores();
            CargaParametros2();

            if (CargaGenerales()) {
                // "%01d" writes the decimal count with at least one digit, so 2 becomes "2".
                pcDeciCan = String.format(Locale.getDefault(), "%01d", oGeneral.getDeciCan());
                pcDeciPre = String.format(Locale.getDefault(), "%01d", oGeneral.getDeciPre());
                eventos();
                CargaFicha();
                lv1.requestFocus();
            }

        }
    }
    /**
     * Crea los eventos para los componentes que tienen una acción/functionalidad para el usuario
     */
    public void eventos() {
        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Salida();
            }
        });
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                if (plPegar) {
                    ArtListAdapter adapter = (ArtListAdapter) av.getAdapter();
                    pcArt = adapter.getCodigo(pos);
                    piPress = adapter.getPress(pos);
                    pcDes = adapter.getDescripcion(pos);
                    // Header rows are built with code "FAMILIA : ", which trims to "FAMILIA :".
                    // Tapping a header is therefore ignored, and only article rows close the
                    // screen.
                    if (!pcArt.trim().equals("FAMILIA :")) {
                        Intent result = new Intent();
                        result.putExtra("codigo", pcArt);
                        result.putExtra("prese", piPress);
                        // The "descripcion" extra carries the tapped list position as text, not
                        // the description; tapping the fourth row sends "3".
                        result.putExtra("descripcion", String.format(Locale.getDefault(), "%d", pos));
                        setResult(RESULT_OK, result);
                        finish();
                    }
                }
            }
        });
    }
    /**
     * Carga una ficha PEPSICO, estructurados por familias y subfamiliasPEPSICO
     */
    public void CargaFicha() {
        Integer Ind;
        Integer Fami, FAux;
        String Familia;
        String Codigo;
        Integer Prese;
        String Desc;
        String Resu;
        String Ima;
        String TipArt;
        Integer Stock;
        Boolean Pega;

        // The first row opens a header only if its family differs from 0. If the first family is
        // 0, it gets no header.
        FAux = 0;

        try {
            Lista_articulo.clear();

            // Rows come ordered by fiPepOrden first, so one family can appear in separate runs.
            // Each change of family starts a new header. The LEFT OUTER JOIN keeps articles that
            // have no image, with a null Img.
            String sql = "SELECT A.fcArtDes, A.fcArtRes, A.fcArtTipArt, A.fiArtSituacion, B.fcPepArt, B.fiPepPrs, B.fiPepOrden, B.fiPepFam, B.fcPepNom, C.fcArtImgFich as Img FROM (Articulos as A INNER JOIN PepFicha as B On A.fcArtCodigo = B.fcPepArt AND A.fiArtPrese = B.fiPepPrs) LEFT OUTER JOIN ARTIMG AS C ON B.fcPepArt = C.fcArtImgCod AND B.fiPepPrs = C.fiArtImgPrese  ORDER BY B.fiPepOrden , B.fiPepFam , B.fcPepArt , B.fiPepPrs";
            Cursor cFicha = db.rawQuery(sql, null);

            if (cFicha.moveToFirst()) {
                // La cabecera de familia queda pendiente hasta que se añada un artículo válido
                Pega = false;
                do {
                    TipArt = cFicha.getString(2);
                    Stock = cFicha.getInt(3);
                    Codigo = cFicha.getString(4);
                    Prese = cFicha.getInt(5);
                    Desc = cFicha.getString(0);
                    Resu = cFicha.getString(1);
                    Familia = cFicha.getString(8);
                    Fami = cFicha.getInt(7);
                    Ima = cFicha.getString(9);
                    // Only the first row of each run keeps the family name. Later rows pass an
                    // empty Familia to both the header and article constructors.
                    if (Fami.equals(FAux)) {
                        Familia = "";
                    } else {
                        Pega = true;
                        // FAux advances even when the row is filtered out below. A header stays
                        // pending until the first accepted article of that family.
                        FAux = Fami;
                    }

                    // A blank provider accepts every row without querying NEARTICULOS.
                    if (!(pcProvNota.trim().equals("")))
                        Ind = lValido(Codigo, Prese) ? 1 : 0;
                    else
                        Ind = 1;

                    if (Ind != 0) {
                        if (Pega) {
                            oArticulo = new Articulo("FAMILIA : ", Fami, Familia, Familia, "", "", "PEPSICO", false, "", 0);

                            Lista_articulo.add(oArticulo);

                            Pega = false;
                        }

                        // The fiArtSituacion value read earlier is replaced here. The Articulo's
                        // last argument is the sales count from YaVendido.
                        Stock = YaVendido(Codigo, Prese);

                        oArticulo = new Articulo(Codigo, Prese, Desc, Resu, Ima, TipArt, "PEPSICO", false, Familia, Stock);

                        Lista_articulo.add(oArticulo);

                    }
                } while (cFicha.moveToNext());
            }

            cFicha.close();

            adapter = new ArtListAdapter(this, Lista_articulo, false);
            lv1.setAdapter(adapter);

            if (!(pcPEPArt.trim().equals(""))) {
                // A non-numeric pcPEPArt parses to 0, which leaves the list at the top.
                lv1.setSelection(StringToInteger(pcPEPArt));
            }

        } catch (Exception e) {
            Aviso("Leyendo ficha PEPSICO", e.getMessage());
        }
    }

    /**
     * Cuenta las ventas del artículo al cliente: primero en las estadísticas y, si no hay, en los pedidos.
     */
    private int YaVendido(String Cod, int Pres) {
        // The statistics query passes the article code as given, while the order query below
        // passes it through MdShared.LPAD with width 15.
        String sql = "SELECT COUNT (fiEstCli_Ind) FROM EstCli WHERE EstCli.fcEstCli = ?";
        sql += " AND EstCli.fiEstDE = " + String.format(Locale.getDefault(), "%d", piDE) + " AND EstCli.fcEstArt = ?";
        sql += " AND EstCli.fiEstPre = " + String.format(Locale.getDefault(), "%d", Pres);

        Cursor cVec = db.rawQuery(sql, new String[]{String.valueOf(pcCodCli), String.valueOf(Cod)});
        cVec.moveToFirst();
        int Resu = cVec.getInt(0);
        cVec.close();


        // The order lines are only consulted when EstCli has no rows, so the result is a count
        // from one source, never a sum of both.
        if (Resu == 0) {

            sql = "SELECT COUNT (fiPedLin_Ind)  FROM PEDIDOSCAB ,PEDIDOSLIN WHERE PEDIDOSCAB.fcPedido = PEDIDOSLIN.fcPed ";
            sql +=  " AND  PEDIDOSLIN.fcArticulo = ?" ;
            // "%03d" turns presentation 5 into 005, which SQLite reads as the number 5 in this
            // comparison.
            sql +=  " AND PEDIDOSLIN.fiPress =" + String.format(Locale.getDefault(), "%03d", Pres) ;
            sql += " AND PedidosCab.fcCliente = ? ";
            sql += " AND PEDIDOSCAB.fiDE =" + String.format(Locale.getDefault(), "%03d", piDE);

            cVec = db.rawQuery(sql, new String[]{String.valueOf(MdShared.LPAD(Cod, 15)), String.valueOf(pcCodCli)});
            cVec.moveToFirst();
            Resu = cVec.getInt(0);
            cVec.close();
        }
        return Resu;
    }

    /**
     * Comprueba que el artículo es del proveedor de la nota y, si hay tabla de negociación, que figura en ella.
     */
    private boolean lValido(String Art, int Prese) {
        Boolean Resu = true;
        int Resu1;

        String Per;
        String sql;
        Per = pcProvNota;

        // sqlEscapeString quotes the provider and the padded code. A count of 0 rejects the
        // article, while -1 from a failed read still counts as valid.
        sql = "SELECT fiNEArt_Ind  FROM NEARTICULOS WHERE NEARTICULOS.fcNEArtProv =" + DatabaseUtils.sqlEscapeString(Per) + " AND NEARTICULOS.fcNEArtCod = " + DatabaseUtils.sqlEscapeString(MdShared.LPAD(Art, 15)) + " AND NEARTICULOS.fiNEArtPres =" + String.format(Locale.getDefault(), "%03d", Prese);

        Resu1 = ExecuteScalar(sql);

        Resu = !(Resu1 == 0);

        // The negotiation check runs only when the provider check passed and a table number was
        // given. It looks only at level 1 lines for this article and presentation.
        if ((Resu) && (piTabNego != 0)) {
            sql = "SELECT * FROM NegoLin WHERE Negolin.fiNegNum = " + String.format(Locale.getDefault(), "%d", piTabNego);
            sql += " AND NegoLin.fiNegNiv = 1 AND NegoLin.fcNegArt = " + DatabaseUtils.sqlEscapeString(MdShared.LPAD(Art, 15)) + " AND NegoLin.fiNegPres = ";
            sql += String.format(Locale.getDefault(), "%03d", Prese);

            Resu1 = ExecuteScalar(sql);
            Resu = !(Resu1 == 0);
        }
        return Resu;
    }

    /**
     * Ejecuta una consulta y devuelve el número de registros obtenidos.
     * @param sql Texto que lleva el SELECT para SQLite (Android)
     * @return int Devuelve el número de filas, o -1 si falla la lectura
     */
    public int ExecuteScalar(String sql) {
        Integer Resu;
        // rawQuery runs outside the try, so a failing query throws to the caller; only errors
        // while stepping the cursor return -1.
        Cursor cVec = db.rawQuery(sql, null);

        try {
            // Rows are counted by walking the cursor, not by reading a scalar column; three
            // matching rows give 3.
            Resu = 0;
            if (cVec.moveToFirst()) {
                do {
                    Resu++;
                } while (cVec.moveToNext());
            }
            cVec.close();
        } catch (Exception e) {
            cVec.close();
            Resu = -1;
        }
        return Resu;
    }

    /**
     * Abre una conexión a  la Base de datos.
     * Devuelve True si todo fue OK.
     */
    public boolean AbrirBD() {
        try {
            myBDAdapter = new GestorBD(this);
            // A failure here shows the exception text and returns false, which skips all loading
            // in onCreate.
            db = myBDAdapter.getWritableDatabase();
            return true;
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Instancia los gestores necesarios para leer las tablas que vamos a utilizar.
     */
    private void CargaGestores() {
        try {
            gestorGEN = new GestorGeneral(db);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @return Return true si el maestro de Generales no esta vacio y lo cargamos en un Beans.
     */
    private boolean CargaGenerales() {
        try {
            // Success only means leeGeneral did not throw; the returned bean is not checked.
            oGeneral = gestorGEN.leeGeneral();
            return true;
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // isOpen is checked because Salida may already have closed db before finish triggers
        // onDestroy.
        if (db != null && db.isOpen()) {
            db.close();
        }
        if (myBDAdapter != null) {
            myBDAdapter.close();
        }
        super.onDestroy();
    }

    /**
     * Permite salir al menu cerrando todos los objetos abiertos.
     */
    private void Salida() {
        if (db != null) {
            db.close();
        }
        // myBDAdapter is closed here and again in onDestroy after finish.
        this.myBDAdapter.close();
        this.finish();
    }

    /**
     * Carga los parametros de la app, que vienen guardados en SharedPreferences.
     */
    public void CargaParametros2() {
        // Obtenemos las preferencias de la aplicación, para permitir que la configuración se realice
        // para su uso en esta Activity
        SharedPreferences prefs = getSharedPreferences("parametros", MODE_PRIVATE);
        // Later flags override earlier ones; if both codest and famest are true, piOrden ends as
        // 2.
        piOrden = 0;

        if (prefs.getBoolean("codest", false)) {
            piOrden = 0;
        }
        if (prefs.getBoolean("desest", false)) {
            piOrden = 1;
        }
        if (prefs.getBoolean("famest", false)) {
            piOrden = 2;
        }
        if (prefs.getBoolean("ultest", false))
            piOrden = 3;
    }

    /**
     * Sidrve una función para mostrar mensajes personalizados.
     *
     * @param Titu Titulo del mensaje con el que quieres podrsonalizar.
     * @param Mens Mensaje a mostrar.
     */
    public void Aviso(String Titu, String Mens) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // A blank title falls back to a fixed default title.
        if (Titu.trim().equals("")) {
            builder.setTitle("Teradroid (Softejemplo)");
        } else {
            builder.setTitle(Titu);
        }

        // Agregamos el mensaje
        builder.setMessage(Mens);

        // Hacemos que el diálogo no se pueda cancelar
        builder.setCancelable(false);

        // Agregamos el botón Aceptar
        builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                dialog.dismiss();

            }
        });


        // Creamos el AlertDialog
        AlertDialog dialog = builder.create();
        // Mostramos el mensaje en Pantalla
        dialog.show();


    }

    private int StringToInteger(String txt) {
        int ret;
        try {
            // Commas become dots before parsing, so "3,5" becomes "3.5". parseInt rejects that and
            // the method returns 0, while " 12 " gives 12.
            ret = Integer.parseInt(txt.trim().replace(",", "."));
        } catch (NumberFormatException e) {
            ret = 0;
        }
        return ret;
    }

}
