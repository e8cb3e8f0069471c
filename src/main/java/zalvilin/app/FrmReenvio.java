/*
 * Builds the name of the pending-send file from the stored preferences and lists the file names
 * found in the Copias folder. Tapping a name copies that file byte for byte onto the pending-send
 * file. The copy is refused while a pending file already exists, and a failed copy deletes what
 * was written, so only a complete copy is ever left to send.
 */
package zalvilin.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zalvilin.beans.MdShared;

/**
 * Reenvio de un fichero ya enviado: lista las copias que guarda MiBaseDeDatos/Copias (la mas nueva
 * primero). La elegida vuelve a ser el fichero de envio pendiente (TLXREC...), que Comunicaciones
 * envia la proxima vez. Devuelve RESULT_OK cuando lo deja preparado.
 */
public class FrmReenvio extends Activity {

	/**
	 * Backs both the adapter and the tap handler, so a tapped position indexes the same name that
	 * is shown.
	 */
	private List<String> pListCopias = new ArrayList<>();
	private File fEnvio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantalla_reenvio);
		setTitle("Reenvio fichero");

		SharedPreferences prefe = getSharedPreferences("parametros", Context.MODE_PRIVATE);
		// TLXREC followed by the name FormaNomFICH builds from the licence, sender, company and
		// branch preferences; a missing preference counts as empty.
		fEnvio = new File(MdShared.RutaBD(this), "TLXREC" + MdShared.FormaNomFICH(prefe.getString("licencia", ""),
				prefe.getString("emisor", ""), prefe.getString("empresa", ""), prefe.getString("delegacion", "")));

		// list() returns null when the folder is missing, which leaves the list empty.
		String[] lista = new File(MdShared.RutaBD(this), "Copias").list();
		if (lista != null) pListCopias.addAll(Arrays.asList(lista));
		// Descending text order, so names that sort by date come out newest first.
		Collections.sort(pListCopias, Collections.reverseOrder());
		if (pListCopias.isEmpty()) {
			((TextView) findViewById(R.id.tvReenvio)).setText("No hay ficheros enviados");
		}

		ListView lvCopias = (ListView) findViewById(R.id.lvCopias);
		lvCopias.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, pListCopias));
		lvCopias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Reenvia(pListCopias.get(position));
			}
		});
	}

	/** Deja la copia como fichero de envio, si no hay ya uno pendiente de enviar. */
	private void Reenvia(String cCopia) {
		// A file still waiting to go is never overwritten.
		if (fEnvio.exists()) {
			Toast.makeText(this, "Hay un fichero pendiente de envio", Toast.LENGTH_LONG).show();
			return;
		}
		try (InputStream in = new FileInputStream(new File(MdShared.RutaBD(this) + "Copias", cCopia));
				OutputStream out = new FileOutputStream(fEnvio)) {
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of file, which ends the loop.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			// Removes the partial copy so it is not sent later as if it were complete.
			fEnvio.delete();
			Toast.makeText(this, "No se puede reenviar " + cCopia + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(this, "Fichero " + cCopia + " preparado para enviar", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}
}
