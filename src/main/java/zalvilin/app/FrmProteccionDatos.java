package zalvilin.app;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import zalvilin.bbdd.GestorBD;

/**
 * Consentimiento de proteccion de datos de un cliente. FrmImpri la abre al salir, para un cliente
 * nuevo que aun no lo ha dado: muestra su nombre fiscal y CIF, los dos consentimientos (PTC:
 * tratamiento de sus datos, PTT: cesion a terceros) y su e-mail, y al grabar los deja en la ficha
 * del cliente nuevo (NUEVOCLI: fcNCliPDC, fcNCliPDT y fcNCliEmail, "1" si consiente y "0" si no),
 * que se envia a la central.
 */
public class FrmProteccionDatos extends Activity {

	private String pcCodigo, pcCif;
	private int piDE;
	private boolean plCliNuevo;
	private CheckBox chkPDC, chkPDT;
	private EditText etEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantalla_protecciondatos);
		Bundle extras = getIntent().getExtras();
		pcCodigo = extras.getString("CODIGO", "");
		piDE = extras.getInt("DE");
		pcCif = extras.getString("Cif", "");
		plCliNuevo = extras.getBoolean("CLINUEVO");

		String lcCliente = plCliNuevo ? "Cliente nuevo" : "Cliente " + pcCodigo.trim() + "/" + piDE;
		((TextView) findViewById(R.id.tvCliente)).setText(lcCliente + "  Ruta "
				+ String.format(Locale.getDefault(), "%d", extras.getInt("Ruta")));
		((TextView) findViewById(R.id.tvNomFis)).setText(extras.getString("NomFis", ""));
		((TextView) findViewById(R.id.tvCif)).setText(pcCif);
		chkPDC = findViewById(R.id.chkPDC);
		chkPDT = findViewById(R.id.chkPDT);
		etEmail = findViewById(R.id.etEmail);
		chkPDC.setChecked("1".equals(extras.getString("PTC")));
		chkPDT.setChecked("1".equals(extras.getString("PTT")));
		etEmail.setText(extras.getString("email", "").trim());

		findViewById(R.id.btnGrabar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Grabar()) finish();
			}
		});
		findViewById(R.id.btnSalir).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Graba los consentimientos y el e-mail en la ficha del cliente nuevo, buscada por su CIF. */
	private boolean Grabar() {
		GestorBD myBDAdapter = new GestorBD(this);
		try {
			SQLiteDatabase db = myBDAdapter.getWritableDatabase();
			ContentValues valores = new ContentValues();
			valores.put("fcNCliPDC", chkPDC.isChecked() ? "1" : "0");
			valores.put("fcNCliPDT", chkPDT.isChecked() ? "1" : "0");
			valores.put("fcNCliEmail", etEmail.getText().toString().trim());
			int liFilas = 0;
			if (plCliNuevo) liFilas = db.update("NUEVOCLI", valores, "fcNCliCif = ?", new String[]{pcCif});
			if (liFilas == 0) {
				Toast.makeText(this, "No existe el cliente " + pcCif, Toast.LENGTH_LONG).show();
				return false;
			}
			Toast.makeText(this, "Proteccion de datos grabada", Toast.LENGTH_SHORT).show();
			return true;
		} catch (Exception e) {
			Toast.makeText(this, "ERROR grabando proteccion de datos: " + e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		} finally {
			myBDAdapter.close();
		}
	}
}
