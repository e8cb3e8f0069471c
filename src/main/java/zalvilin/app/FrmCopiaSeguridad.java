package zalvilin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zalvilin.bbdd.GestorBD;
import zalvilin.beans.MdShared;

/**
 * Copia de seguridad de la base de datos: la copia en MiBaseDeDatos/CopiaSeguridad/ con la fecha
 * y hora en el nombre. Con el extra "auto2" la hace sin preguntar (FrmImpri la pide asi cuando un
 * documento no cuadra) y se cierra con RESULT_OK si la copia se hizo; sin el, pregunta antes.
 */
public class FrmCopiaSeguridad extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getBoolean("auto2")) {
			Termina(CopiaBD());
			return;
		}
		new AlertDialog.Builder(this).setTitle("Copia de seguridad")
				.setMessage("¿Desea hacer copia de seguridad de la base de datos?").setCancelable(false)
				.setPositiveButton("Si", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Termina(CopiaBD());
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Termina(false);
					}
				}).show();
	}

	private void Termina(boolean lOk) {
		setResult(lOk ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	private boolean CopiaBD() {
		GestorBD myBDAdapter = new GestorBD(this);
		File fOrigen = new File(myBDAdapter.getDatabaseName());
		myBDAdapter.close();
		File fCarpeta = new File(MdShared.RutaBD(this), "CopiaSeguridad");
		String lcFecha = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		File fDestino = new File(fCarpeta, fOrigen.getName().replace(".db", "") + "_" + lcFecha + ".db");
		if (!fOrigen.exists() || !(fCarpeta.isDirectory() || fCarpeta.mkdirs())) {
			Toast.makeText(this, "No existe la base de datos", Toast.LENGTH_LONG).show();
			return false;
		}
		try (InputStream in = new FileInputStream(fOrigen); OutputStream out = new FileOutputStream(fDestino)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			Toast.makeText(this, "Copia de seguridad: " + fDestino.getName(), Toast.LENGTH_LONG).show();
			return true;
		} catch (IOException e) {
			Toast.makeText(this, "ERROR en la copia de seguridad: " + e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}
	}
}
