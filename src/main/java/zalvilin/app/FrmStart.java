/*
 * Keeps the app parameters in the "parametros" preferences and mirrors part of them into public
 * static fields that other classes can read without a Context. On create it loads those statics,
 * then fills the form by looking up one view for each key in TEXTOS, NUMEROS and MARCAS. Guardar
 * writes every one of those views back under the same keys and reloads the statics. The other
 * buttons open FrmComm, with or without a flag extra, or FrmPedido.
 */
package zalvilin.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Pantalla de inicio: carga los parametros de "parametros" en los campos estaticos que leen las
 * demas pantallas, los deja editar y guardar, y lleva a cada area de trabajo.
 */
public class FrmStart extends Activity {

	/**
	 * A mirror of the preferences, rewritten here by LeeParametros; the fields keep their initial
	 * values until this screen has been created.
	 */
	public static String cshLicencia = "", cshEmisor = "", cshEmpresa = "", cshDelegacion = "";
	public static String cshUsuario = "", cshPassword = "", cshHttp = "", cshExterna = "";
	public static String cshPuerto = "", cshPuertoExt = "";
	public static boolean lshSdBD, lshSiPDF, lshEan, lshResumida;

	// Claves de "parametros" que se editan aqui, con el valor por defecto con que las leen
	private static final String[] TEXTOS = {"licencia", "emisor", "empresa", "delegacion",
			"usuario", "password", "http", "puerto", "externa", "puertoExt", "puertoWS", "nombreWS", "servidorMDI",
			"serie", "centro"};
	/**
	 * These are stored as ints, not as strings.
	 */
	private static final String[] NUMEROS = {"retardobt", "retardobtli"};
	private static final String[] MARCAS = {"sdBD", "siPDF", "ean", "resumida", "tieneWS", "sdGPS",
			"ModFicha", "fichaDes", "codFich", "desFich", "famFich", "fichaColor", "codest", "desest",
			"famest", "ultest", "tarifaDEV", "ImpOrden"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantalla_start);
		LeeParametros(this);

		SharedPreferences prefe = getSharedPreferences("parametros", Context.MODE_PRIVATE);
		// Only nombreWS and servidorMDI have non-empty defaults; every other text key shows empty
		// until it is saved.
		for (String k : TEXTOS) {
			((EditText) campo(k)).setText(prefe.getString(k, k.equals("nombreWS") ? "/wsa/wsa1"
					: k.equals("servidorMDI") ? "203.0.113.10:8081" : ""));
		}
		for (String k : NUMEROS) {
			((EditText) campo(k)).setText(String.valueOf(prefe.getInt(k, 0)));
		}
		// Check boxes that were never saved start unchecked, except codFich and fichaColor, which
		// start checked.
		for (String k : MARCAS) {
			((CheckBox) campo(k)).setChecked(prefe.getBoolean(k, k.equals("codFich") || k.equals("fichaColor")));
		}
		findViewById(R.id.btnGuardar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Guardar();
			}
		});
		findViewById(R.id.btnComm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FrmStart.this, FrmComm.class));
			}
		});
		findViewById(R.id.btnCopiaGD).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra is all that sets this apart from the plain FrmComm button; FrmComm
				// decides what copiaGD and envObli do.
				startActivity(new Intent(FrmStart.this, FrmComm.class).putExtra("copiaGD", true));
			}
		});
		findViewById(R.id.btnEnvObli).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FrmStart.this, FrmComm.class).putExtra("envObli", true));
			}
		});
		findViewById(R.id.btnPedido).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FrmStart.this, FrmPedido.class));
			}
		});
	}

	/**
	 * Finds the view whose id has the same name as the key, so each key in the three arrays needs
	 * a matching id in the layout and a view of the type it is cast to.
	 */
	private View campo(String clave) {
		return findViewById(getResources().getIdentifier(clave, "id", getPackageName()));
	}

	/** Guarda lo que tiene el formulario en "parametros" y recarga los campos estaticos. */
	private void Guardar() {
		SharedPreferences.Editor ed = getSharedPreferences("parametros", Context.MODE_PRIVATE).edit();
		for (String k : TEXTOS) {
			ed.putString(k, ((EditText) campo(k)).getText().toString().trim());
		}
		for (String k : NUMEROS) {
			String n = ((EditText) campo(k)).getText().toString().trim();
			// An empty field is stored as 0.
			ed.putInt(k, n.isEmpty() ? 0 : Integer.parseInt(n));
		}
		for (String k : MARCAS) {
			ed.putBoolean(k, ((CheckBox) campo(k)).isChecked());
		}
		// commit writes synchronously, so LeeParametros below reads the values just saved.
		ed.commit();
		LeeParametros(this);
		Toast.makeText(this, "Parametros guardados", Toast.LENGTH_SHORT).show();
	}

	/** Carga en los campos estaticos lo que guardan las preferencias "parametros". */
	private static void LeeParametros(Context ctx) {
		// Only these ten strings and four flags are mirrored; the other keys live only in the
		// preferences.
		SharedPreferences prefe = ctx.getSharedPreferences("parametros", Context.MODE_PRIVATE);
		cshLicencia = prefe.getString("licencia", "");
		cshEmisor = prefe.getString("emisor", "");
		cshEmpresa = prefe.getString("empresa", "");
		cshDelegacion = prefe.getString("delegacion", "");
		cshUsuario = prefe.getString("usuario", "");
		cshPassword = prefe.getString("password", "");
		cshHttp = prefe.getString("http", "");
		cshPuerto = prefe.getString("puerto", "");
		cshExterna = prefe.getString("externa", "");
		cshPuertoExt = prefe.getString("puertoExt", "");
		lshSdBD = prefe.getBoolean("sdBD", false);
		lshSiPDF = prefe.getBoolean("siPDF", false);
		lshEan = prefe.getBoolean("ean", false);
		lshResumida = prefe.getBoolean("resumida", false);
	}
}
