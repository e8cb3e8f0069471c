/*
 * Checks under Robolectric where GestorBD puts its database and what it does with the file it
 * finds there. fichero() sets the FrmStart key fields that the expected path is built from, and it
 * runs before GestorBD is constructed. One test lets GestorBD create the schema in a new file. The
 * other prepares a file first and checks that its contents survive being opened.
 */
package zalvilin.bbdd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import zalvilin.app.FrmStart;
import zalvilin.beans.MdShared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GestorBDTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds the expected path from the same four values it sets on FrmStart, so the expected file
     * and the real one both come from MdShared.FormaNombreBD.
     */
    private File fichero() {
        FrmStart.cshLicencia = "GRE"; FrmStart.cshEmisor = "1"; FrmStart.cshEmpresa = "2"; FrmStart.cshDelegacion = "3";
        return new File(ctx.getExternalFilesDir(null), "MiBaseDeDatos/" + MdShared.FormaNombreBD("GRE", "1", "2", "3"));
    }

    @Test
    public void creaElEsquemaEnElFicheroQueRecibeFrmComm() {
        File f = fichero();
        GestorBD g = new GestorBD(ctx);
        SQLiteDatabase db = g.getWritableDatabase();
        assertTrue(f.exists());
        try (Cursor c = db.rawQuery("SELECT * FROM PedidosLin", null)) {
            // The expected column count and the name at index 143 fix both the width and the order
            // of PedidosLin, so adding or moving a column fails here.
            assertEquals(150, c.getColumnCount());
            assertEquals("fcClaveAP", c.getColumnName(143));
        }
        try (Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = 'TmpIvas'", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
        g.close();
    }

    @Test
    public void abreLaBaseRecibidaSinTocarla() {
        File f = fichero();
        f.getParentFile().mkdirs();
        SQLiteDatabase recibida = SQLiteDatabase.openOrCreateDatabase(f, null);
        recibida.execSQL("CREATE TABLE Clientes (fcCliCodigo TEXT)");
        recibida.execSQL("INSERT INTO Clientes VALUES ('C1')");
        recibida.close();

        GestorBD g = new GestorBD(ctx);
        // The row written before GestorBD opened the file must still be there, so an existing file
        // is opened as it is and not rebuilt.
        try (Cursor c = g.getWritableDatabase().rawQuery("SELECT fcCliCodigo FROM Clientes", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("C1", c.getString(0));
        }
        g.close();
    }
}
