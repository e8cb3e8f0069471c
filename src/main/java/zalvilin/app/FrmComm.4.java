package zalvilin.app;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.util.Locale;

import zalvilin.WeService.WSEnviaFichero;
import zalvilin.bbdd.GestorBD;
import zalvilin.beans.MdShared;
import zalvilin.zoom.BaseAlbumDirFactory;
import zalvilin.zoom.FroyoAlbumDirFactory;

/**
 * Activity that also receives WSEnviaFichero.AsyncResponse callbacks.
 */
public class FrmComm extends Activity
        implements WSEnviaFichero.AsyncResponse {

    private GestorBD myBDAdapter;
    private Dialog customDialog = null,customDialog2 = null;
    private SQLiteDatabase db;
    private Boolean plSOLORECA;

    private Integer piAccion, piRecaERR;
    TextView lblAccion, lblMensa;
    CheckBox chkIP;
    Button btOK;

    /**
     * One slot per transfer number; 1 marks a transfer chosen for the check when plSOLORECA is
     * set.
     */
    private int [] iOKRecargas;

    public void AvisoVOLVER(String TituloV, String Msj1, String Msj2, final String cAccion) {
        try {
            customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so only the OK button can close the dialog.
            customDialog.setCancelable(false);
            customDialog.setContentView(R.layout.dialogo_comun);
            btOK = (Button) customDialog.findViewById(R.id.btAceptar);

            TextView titulo = customDialog.findViewById(R.id.tvTitulo);
            TextView mensaje1 = customDialog.findViewById(R.id.tvMsj1);
            TextView mensaje2 = customDialog.findViewById(R.id.tvMsj2);
            LinearLayout caja = customDialog.findViewById(R.id.linearLayout2);
            LinearLayout cajabotones = customDialog.findViewById(R.id.lyBtYN);
            LinearLayout lyBtAcep = customDialog.findViewById(R.id.lyBtAcep);

            caja.setBackgroundResource(R.drawable.degradado_azul);
            btOK.setBackgroundResource(R.drawable.degradado_azulboton);

            titulo.setText(TituloV);
            mensaje1.setText(Msj1);
            mensaje2.setText(Msj2);
            mensaje1.setText(Msj1);

            // Hides the yes/no row so that only the Accept button is offered.
            cajabotones.setVisibility(View.GONE);
            lyBtAcep.setVisibility(View.VISIBLE);

            btOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        customDialog.dismiss();
                        // A null cAccion throws here and is shown as a toast. Actions that match
                        // no branch just close the dialog.
                        if (cAccion.trim().equals("EXIT")) {
                            try {
                                // On EXIT the stores are copied if a database exists, and the
                                // screen is left even when that copy fails.
                                if (ExisteBD())
                                    CopiarAlmacenes();
                            } catch (Exception ex2) {
                                Salida();
                            }
                                Salida();
                        } else if (cAccion.trim().equals("1**")) {
                            BorraFichPDA();
                            BorraFichPDF();
                        } else if (cAccion.trim().equals("2**")) {
                            TestAccion();
                        } else if (cAccion.trim().equals("GENERADO")) {  // Fichero Generado
                            lblAccion.setText("ENVIAR FICHERO A PC");
                            lblMensa.setText("(Fichero generado pendiente de envio)");
                            chkIP.setVisibility(View.VISIBLE);
                            // The labels and piAccion 4 are set together, so the screen shows the
                            // send-to-PC step for the generated file.
                            piAccion = 4;
                        } else if (cAccion.trim().equals("BORRADO")) {
                            BorraFichPDF();
                            Salida();
                        } else if (cAccion.trim().equals("BORRCLI")) {
                            Salida();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(v.getContext(), "btOK " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            customDialog.show();
            try {
                // Runs a nested message loop, so this call does not return while the dialog is up.
                // It returns only when a RuntimeException escapes the loop, and that exception is
                // caught and dropped here.
                Looper.loop();
            } catch (RuntimeException e2) {
            }
        } catch (Exception ex) {
            Toast.makeText(this, "AvisoVolver() " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private int StringToInteger(String c) {
        try {
            // Commas become dots, so any decimal value fails parseInt and returns 0. Example: "12"
            // gives 12, "1,5" gives 0. A null argument throws NullPointerException, which is not
            // caught here.
            return Integer.parseInt(c.trim().replace(",", "."));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    //Proceso para borrar las Fotos
    private void BorraFichCLI() {
        // Deletes every regular file in the listing, not only the NEWCLI ones. TestFotosCli must
        // have filled pListFotosCli first. Delete results are ignored.
        for (int i = 0; i < pListFotosCli.length; i++) {
            if (pListFotosCli[i].isFile()) {
                String pathname = pListFotosCli[i].getAbsolutePath();
                File temp = new File(pathname);
                temp.delete();
            }
        }
    }

    private File[] pListFotosCli;
    private boolean TestFotosCli() {
        boolean fichYaexiste = false;
        if (!Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())){
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
            return fichYaexiste;
        }
        int iAndroidVersion = Build.VERSION.SDK_INT;
        java.io.File storageDir = (iAndroidVersion >= 8 ? new FroyoAlbumDirFactory() : new BaseAlbumDirFactory())
                .getAlbumStorageDir(getString(R.string.album_cli));

        if (storageDir == null){
            return fichYaexiste;
        }
        //Ruta de ficheros de Fotos Clientes
        File fileRutaFotosCli = new File(storageDir.getAbsolutePath());
        // listFiles returns null when the path is not a readable directory. That case is handled
        // just below.
        pListFotosCli = fileRutaFotosCli.listFiles();

        if (pListFotosCli==null){
            return fichYaexiste ;
        }

        for (int i = 0; i < pListFotosCli.length; i++) {
            if (pListFotosCli[i].isFile()) {
                String a = pListFotosCli[i].getName();
                // Only names starting with NEWCLI count as pending client photos.
                if ((a != null) && (a.startsWith("NEWCLI"))) {
                    fichYaexiste = true;
                    // Moves the index past the end to stop at the first match.
                    i = pListFotosCli.length;
                }
            }
        }
        return fichYaexiste;
    }
    private File [] pListFirmas;
    private boolean TestFotosFirma() {
        boolean fichYaexiste = false;
       //Ruta de las Fotos de las firmas
        String rutaFotosFirma = MdShared.RutaFirmas(this);
        File fileRutaFirmas = new File(rutaFotosFirma);
        pListFirmas = fileRutaFirmas.listFiles();

        if (pListFirmas == null)
            return fichYaexiste;

        for (int i = 0; i < pListFirmas.length; i++) {
            if (pListFirmas[i].isFile()) {
                String a = pListFirmas[i].getName();
                // getName is never null, so any regular file in the signatures folder counts.
                if (a != null) {
                    fichYaexiste = true;
                    i = pListFirmas.length;
                }
            }
        }
        return fichYaexiste;
    }

    private void BorraFirma() {
        // pListFirmas must come from a TestFotosFirma call that found the folder, or this throws
        // on null.
        for (int i = 0; i < pListFirmas.length; i++) {
            if (pListFirmas[i].isFile()) {
                String pathname = pListFirmas[i].getAbsolutePath();
                File temp = new File(pathname);
                temp.delete();
            }
        }
    }

    //Compruebo si quedan pedidos con fcFacPenTRZ = 1 (si falla, se supone que si)
    private boolean TestAbiertos() {
        // Starts true so that an error leaves the answer as "still open".
        boolean fichYaexiste = true;
        try {
            Cursor c = db.rawQuery("SELECT fcFacPenTRZ FROM PedidosCab", null);

            boolean lAbierto = false;
            if (c.moveToFirst()) {
                do {
                    // A null fcFacPenTRZ throws here and, through the catch, also returns true.
                    if ((c.getString(0).trim().equals("1"))) {
                        lAbierto = true;
                    }
                } while (c.moveToNext());
            }
            c.close();
            fichYaexiste = lAbierto;
        } catch (Exception ex) {
            AvisoYN("ERROR (Testeando Abiertos)", ex.getMessage(), this);
        }
        return fichYaexiste;
    }

    //Acumulados Diferencia
    private boolean AcumDifeTRZ(String cTipo) {
        boolean lTest = false;

        // Reset so that a 0 after the call means no transfer line mismatched. Type "2" never sets
        // it.
        piRecaERR = 0;
        if (cTipo.trim().equals("1")) {
            // plSOLORECA is unboxed outside any try, so it must be set before AcumDifeTRZ("1")
            // runs.
            if (plSOLORECA) { // Sólo las lineas marcadas en iOKRecargas
                try {
                    Cursor cTralLin = db.rawQuery("SELECT fcTralArti, fiTralPress, fdTralCan, fdTralUnd, fiTralLin, " +
                            "fdTralCANCsm, fiTralNum,fcArtTrz " +
                            "FROM TrasLin A, Articulos B WHERE A.fcTralArti = B.fcArtCodigo AND A.fiTralPress = B.fiArtPrese"
                            , null);
                    if (cTralLin.moveToFirst()) {
                        do {
                            int iTralNum = cTralLin.getInt(6);
                            // iOKRecargas is indexed directly by the transfer number, so its
                            // length must exceed the largest fiTralNum. An out-of-range number
                            // lands in the catch below and makes the check fail.
                            if (iOKRecargas[iTralNum] == 1) {
                                if (cTralLin.getString(7).trim().equals("1")) { // Trazabilidad
                                    String cSelect = "SELECT fcArtTRZObli FROM ArtiTRZ WHERE fcArtTRZCod = ?" +
                                            " AND fiArtTRZPres = " + String.format(Locale.getDefault(), "%03d", cTralLin.getInt(1));
                                    Cursor cTrzOblic = db.rawQuery(cSelect, new String[]{cTralLin.getString(0)});
                                    String cFTrzOblc = "";
                                    if (cTrzOblic.moveToFirst()) {
                                        do {
                                            cFTrzOblc = cTrzOblic.getString(0);
                                        } while (cTrzOblic.moveToNext());
                                    }
                                    cTrzOblic.close();
                                    cFTrzOblc.trim().equals("");

                                    float fCant = cTralLin.getFloat(2);
                                    int iTralLin = cTralLin.getInt(4);
                                    float fCanLT = 0;
                                    String cSelectFin = "SELECT fiTrzlLin, fiTrzlNum, fdTrzlUnd, fdTrzlSinMulti, fdTrzlCan," +
                                            " fcTrzlLote, fcTrzlFecCad, fcTrzlFecCon, fcTrzlFecEnv, fcTrzlFecFab  FROM TrasLinTRZ" +
                                            " WHERE TrasLinTRZ.fiTrzlCod = " + String.format(Locale.getDefault(), "%d", iTralNum) +
                                            " AND TrasLinTRZ.fiTrzlLin = " + String.format(Locale.getDefault(), "%03d", iTralLin);

                                    Cursor cTralTrz = db.rawQuery(cSelectFin, null);
                                    if (cTralTrz.moveToFirst()) {
                                        do {
                                            // Lot rows with a blank lot are left out of the sum.
                                            // Example: line quantity 10 with lot rows A=4, B=6 and
                                            // blank=3 sums to 10 and passes.
                                            if (!cTralTrz.getString(5).trim().equals("")) {
                                                fCanLT += cTralTrz.getFloat(4);
                                            }
                                        } while (cTralTrz.moveToNext());
                                    }
                                    cTralTrz.close();

                                    // One mismatch is enough to return true, but the loop goes on.
                                    // piRecaERR therefore ends up with the last mismatching
                                    // transfer number.
                                    if (fCanLT != fCant) {
                                        piRecaERR = iTralNum;
                                        lTest = true;
                                    }
                                }
                            }
                        } while (cTralLin.moveToNext());
                    }
                    cTralLin.close();
                } catch (Exception ex) {
                    AvisoYN("ERROR (Testeando TRZ)", ex.getMessage(), this);
                    lTest = true;
                }
            } else {
                try {  // Todos los articulos del transbordo
                    Cursor cTralLin = db.rawQuery("SELECT fcTralArti, fiTralPress, fdTralCan, fdTralUnd, fiTralLin, " +
                            "fdTralCANCsm, fiTralNum,fcArtTrz " +
                            "FROM TrasLin A, Articulos B WHERE A.fcTralArti = B.fcArtCodigo AND A.fiTralPress = B.fiArtPrese"
                            , null);
                    if (cTralLin.moveToFirst()) {
                        do {
                            int iTralNum = cTralLin.getInt(6);

                            if (cTralLin.getString(7).trim().equals("1")) { // Trazabilidad
                                String cSelect = "SELECT fcArtTRZObli FROM ArtiTRZ WHERE fcArtTRZCod = ?" +
                                        " AND fiArtTRZPres = " + String.format(Locale.getDefault(), "%03d", cTralLin.getInt(1));
                                Cursor cTrzOblic = db.rawQuery(cSelect, new String[]{cTralLin.getString(0)});
                                String cFTrzOblc = "";
                                if (cTrzOblic.moveToFirst()) {
                                    do {
                                        cFTrzOblc = cTrzOblic.getString(0);
                                    } while (cTrzOblic.moveToNext());
                                }
                                cTrzOblic.close();
                                cFTrzOblc.trim().equals("");

                                float fCant = cTralLin.getFloat(2);
                                int iTralLin = cTralLin.getInt(4);
                                float fCanLT = 0;
                                String cSelectFin = "SELECT fiTrzlLin, fiTrzlNum, fdTrzlUnd, fdTrzlSinMulti, fdTrzlCan," +
                                        " fcTrzlLote, fcTrzlFecCad, fcTrzlFecCon, fcTrzlFecEnv, fcTrzlFecFab  FROM TrasLinTRZ" +
                                        " WHERE TrasLinTRZ.fiTrzlCod = " + String.format(Locale.getDefault(), "%d", iTralNum) +
                                        " AND TrasLinTRZ.fiTrzlLin = " + String.format(Locale.getDefault(), "%03d", iTralLin);

                                Cursor cTralTrz = db.rawQuery(cSelectFin, null);
                                if (cTralTrz.moveToFirst()) {
                                    do {
                                        if (!cTralTrz.getString(5).trim().equals("")) {
                                            fCanLT += cTralTrz.getFloat(4);
                                        }
                                    } while (cTralTrz.moveToNext());
                                }
                                cTralTrz.close();

                                if (fCanLT != fCant) {
                                    piRecaERR = iTralNum;
                                    lTest = true;
                                }
                            }
                        } while (cTralLin.moveToNext());
                    }
                    cTralLin.close();
                } catch (Exception ex) {
                    AvisoYN("ERROR (Testeando TRZ)", ex.getMessage(), this);
                    lTest = true;
                }
            }
        }

        if (cTipo.trim().equals("2")) {
            try {

                Cursor c = db.rawQuery("SELECT fcReguArti, fiReguPress, fdReguCan, fdReguUnd, fiReguLin, fdReguCANCsm, fiReguNum,fcArtTrz FROM ReguLin A, Articulos B " +
                        "WHERE A.fcReguArti = B.fcArtCodigo AND A.fiReguPress = B.fiArtPrese"
                        , null);
                if (c.moveToFirst()) {
                    do {
                        try {
                            if (c.getString(7).trim().equals("1")) {// Trazabilidad
                                String cSelect = "SELECT fcArtTRZObli FROM ArtiTRZ WHERE fcArtTRZCod = ?" +
                                        " AND fiArtTRZPres = " + String.format(Locale.getDefault(), "%03d", c.getInt(1));
                                Cursor cTrzOblic = db.rawQuery(cSelect, new String[]{c.getString(0)});
                                String cFTrzOblc = "";
                                if (cTrzOblic.moveToFirst()) {
                                    do {
                                        cFTrzOblc = cTrzOblic.getString(0);
                                    } while (cTrzOblic.moveToNext());
                                }

                                cTrzOblic.close();
                                cFTrzOblc.trim().equals("");

                                float fCant = c.getFloat(2);
                                int iTralLin = c.getInt(4);
                                float fCanLT = 0;
                                String cSelectFin = "SELECT fiTrzuLin, fiTrzuNum, fdTrzuUnd, fdTrzuSinMulti, fdTrzuCan," +
                                        " fcTrzuLote, fcTrzuFecCad, fcTrzuFecCon, fcTrzuFecEnv, fcTrzuFecFab  FROM ReguLinTRZ" +
                                        " WHERE ReguLinTRZ.fiTrzuLin = " + String.format(Locale.getDefault(), "%03d", iTralLin);

                                // Regularisation lot rows are matched on line number only, with no
                                // regularisation number in the filter.
                                Cursor cTralTrz = db.rawQuery(cSelectFin, null);
                                if (cTralTrz.moveToFirst()) {
                                    do {
                                        if (!cTralTrz.getString(5).trim().equals("")) {
                                            fCanLT += cTralTrz.getFloat(4);
                                        }
                                    } while (cTralTrz.moveToNext());
                                }

                                cTralTrz.close();
                                if (fCanLT != fCant) {
                                    lTest = true;
                                }
                            }
                        } catch (Exception ex2) {
                            AvisoYN("ERROR (Testeando TRZ)", ex2.getMessage(), this);
                            // The first failing line returns true at once and skips the remaining
                            // lines.
                            return true;
                        }
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {

                AvisoYN("ERROR (Testeando TRZ)", ex.getMessage(), this);
                lTest = true;
            }
        }
        return lTest;
    }

    //Copiar Bases
    private void CopiarAlmacenes() {
        // A non-numeric cshVersion throws here, before the database is touched. The EXIT handler
        // catches that and still leaves.
        float f = Float.valueOf(MdShared.cshVersion);
        if (f >= 2.8f) {
            // The open connection is closed and the adapter dropped, so that AbrirBD can reopen a
            // fresh one.
            if (db != null) {
                db.close();
                myBDAdapter.close();
                myBDAdapter = null;
            }
            if (AbrirBD()) {
                // IF NOT EXISTS leaves an existing table's layout as it is.
                db.execSQL("CREATE TABLE IF NOT EXISTS ALMACENII " +
                        "( fiAlmII_Ind INT, fcAlmIICod  NVARCHAR (15), fiAlmIIPres INT," +
                        "fcAlmIIDOS  NVARCHAR (1),fdAlmIICan  FLOAT,fdAlmIIUni  FLOAT);");
                db.execSQL("CREATE TABLE IF NOT EXISTS ALMACENIITRZ " +
                        "(fiTRZII_Ind INT,fcTRZIICodigo NVARCHAR (15),fiTRZIIPres  INT," +
                        "fcTRZIILote NVARCHAR (20),fcTRZIIFecCad NVARCHAR (10),fcTRZIIFecCon NVARCHAR (10)," +
                        "fcTRZIIFecEnv NVARCHAR (10),fcTRZIIFecFab NVARCHAR (10),fcTRZIIOtros  NVARCHAR (20)," +
                        "fdTRZIIUnd  FLOAT,fdTRZIISinMulti FLOAT, fdTRZIICanti FLOAT," +
                        "fcTRZIILoteInt  NVARCHAR (1),fcTRZIIFecAlta  NVARCHAR (10));");
                // Clearing first means the II tables hold exactly one copy of the current stores
                // after each run.
                db.execSQL("DELETE FROM AlmacenII");
                db.execSQL("DELETE FROM AlmacenIITRZ");
                // SELECT * needs ALMACEN to have the same six columns, in order, as ALMACENII.
                // ALMACENTRZ must likewise match the fourteen columns of ALMACENIITRZ.
                db.execSQL("INSERT INTO ALMACENII SELECT * FROM ALMACEN");
                db.execSQL("INSERT INTO ALMACENIITRZ SELECT * FROM ALMACENTRZ");
            }
        }
    }

    // true si las facturas/albaranes tienen mas de una fecha distinta
    private boolean testeaFecha() {
        boolean lTest = false;
        try {
            if (db == null) {
            } else {
                // GROUP BY yields one row per distinct date, so more than one row means mixed
                // dates. Example: dates X, X, Y give two groups and return true. No matching rows,
                // or no open db, return false.
                Cursor c = db.rawQuery("SELECT COUNT (fcFecha) FROM PEDIDOSCAB WHERE (TRIM(fcDocDoc) = 'Factura' OR TRIM(fcDocDoc) = 'Albaran')  GROUP BY fcFecha", null);

                lTest = false;
                if (c.moveToFirst()) {
                    int i = c.getCount();
                    if (c.getCount() > 1) {
                        lTest = true;
                    }
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, "testeaFecha() " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lTest;
    }

    //Metodo que muestra un dialogo de aviso
    public void AvisoChulo(String TituloV, String Msj1, String Msj2) {
        // Unlike AvisoVOLVER, this dialog does not block the caller, and the button only dismisses
        // it.
        customDialog2 = new Dialog(this, R.style.Theme_Dialog_Translucent);
        customDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog2.setCancelable(false);
        customDialog2.setContentView(R.layout.dialogo_aviso_rojo);

        TextView titulo =customDialog2.findViewById(R.id.tvTitulo);
        TextView msj1 = customDialog2.findViewById(R.id.tvMsj1);
        LinearLayout lyBtYN = customDialog2.findViewById(R.id.lyBtYN);
        LinearLayout lyBtAcep = customDialog2.findViewById(R.id.lyBtAcep);

        titulo.setText(TituloV);
        msj1.setText(Msj1);
        lyBtYN.setVisibility(View.GONE);
        lyBtAcep.setVisibility(View.VISIBLE);

        Button aceptar= customDialog2.findViewById(R.id.btAceptar);
        aceptar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                customDialog2.dismiss();
            }
        });

        customDialog2.show();
    }

    private void crearcopiasWork(){
        try {
            // The folder lives under the app's external files directory. A failed mkdirs is not
            // checked here.
            File fileExt = new File(getExternalFilesDir(null) + "/MiBaseDeDatos/CopiasWork/");
            if (!fileExt.exists()) {
                fileExt.mkdirs();//Creas la carpeta
            }
            COPIAEnviadoII(fileExt);
        } catch (Exception ex3) {
            // An empty action matches no branch in the OK handler, so this notice only closes
            // itself. It still blocks in the nested loop like any other AvisoVOLVER call.
            AvisoVOLVER("", "ERROR: No puedo crear Copia.", "", "");
        }
    }
}
