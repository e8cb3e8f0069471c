package zalvilin.bbdd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import zalvilin.app.FrmStart;
import zalvilin.app.R;
import zalvilin.beans.MdShared;

/**
 * La base de datos del terminal: el fichero que FrmComm recibe de la central en MiBaseDeDatos,
 * con el nombre de la licencia, emisor, empresa y delegacion. Si aun no existe, lo crea con el
 * esquema (res/raw/esquema.sql).
 */
public class GestorBD extends SQLiteOpenHelper {
	private final Context contexto;
	private final boolean nueva;

	public GestorBD(Context context) {
		this(context, new File(MdShared.RutaBD(context), MdShared.FormaNombreBD(FrmStart.cshLicencia,
				FrmStart.cshEmisor, FrmStart.cshEmpresa, FrmStart.cshDelegacion)));
	}

	private GestorBD(Context context, File fichero) {
		super(context, fichero.getAbsolutePath(), null, 1);
		this.contexto = context;
		this.nueva = !fichero.exists();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// La base recibida de la central ya trae sus tablas
		if (!nueva) return;
		try (InputStream in = contexto.getResources().openRawResource(R.raw.esquema);
			 Scanner sc = new Scanner(in, "UTF-8").useDelimiter(";[ \\t]*\\r?\\n")) {
			while (sc.hasNext()) {
				String sql = sc.next().trim();
				if (!sql.isEmpty()) db.execSQL(sql);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
