package zalvilin.uti;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import java.util.Locale;
import zalvilin.bbdd.GestorTmpONE;
import zalvilin.beans.Articulo;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.TmpONE;

public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener,
        DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {

   	public interface onSubmitListener {
		public void setOnSubmitListener(String pcRetorno, PedidosLin _oPedidosLin, boolean _plUltimoEAN, boolean _plAltaLEAVEBT);
	}
	
	
	private EditText etBas;
	private EditText etAlm;
	private EditText etLog;
	private EditText etCom;
	private EditText etUnd;
	private EditText etLote;

	//Variables para saber si al abandonar el campo el valor anterior es diferente
	private int piFoco;
	private String pcYaBas;
	private String pcYaAlm;
	private String pcYaLog;
	private String pcYaCom;
	private String pcYaUnd;
	private boolean plModCan; //Indica si la cantidad ha cambiado
	private boolean plModDto; //Si se ha modificado manualmente el dto.
	private boolean plYaLEAVEUnd; //ver si ha abandonado el campo exigiendo calcular la cantidad

	public Articulo oArticulo;
	public PedidosCab oPedidosCab;
		
	public SQLiteDatabase db;
	public	String pcModi;

	private boolean plEntryCan;
	private String pcTarSegunCaja = "0";
    public boolean plYabtnTrz = false;
	
	public GestorTmpONE gestorONE;
	public TmpONE oTmpONE;
	
	/**
	 * Returns "0" when the traceability rows are valid, "21" when their quantities do not add up
	 * to pfCan, or the code of the last check that failed. On an exception before the end it still
	 * returns "21".
	 */
	private String TesteaTRZ(float pfCan, int piUnd, String pcStrFal) {
		String lcRetorno = "21";
		String lcEstado = "0";
		Cursor cursor;
		boolean lbPrimero;
		float lfCanAcu = 0;
		int liReg = 0;
		int liSigId, liInd;
		String lcSql;

		Reabre();

        try {
            //Si no hay registros en TmpONE creamos uno con los datos de la linea
            if (gestorONE.Vacio() && !etLote.getText().toString().trim().equals("") && !pcModi.trim().equals("1")) {
                liSigId = gestorONE.siguienteID();
                liInd = liSigId;
                lcSql = "INSERT INTO TmpONE(fiONE_ind, fcONECod, fiONEPress, fcONEFea, fcONELote, " +
                        "fcONEFecCad, fcONEFecCon, fcONEFecEnv, fcONEFecFab, fcONEOtros, " +
                        "fcONEInt, fdONECan, fiONEUnd, fiONESin, fcONEAgru) VALUES (" +
                        String.format(Locale.getDefault(), "%d", liInd) + ",?," +
                        String.format(Locale.getDefault(), "%03d", oArticulo.getPrese()) + ",'','" +
                        MdShared.LoteBD(etLote.getText().toString(), 20) + "','','','','','','',"+
                        String.format(Locale.getDefault(), "%f", pfCan).replace(",",".") + "," +
                        String.format(Locale.getDefault(), "%d", piUnd) + "," +
                        String.format(Locale.getDefault(), "%d", 0) + ",'U')";
                //Inserta nuevo registro
                db.execSQL(lcSql, new Object[]{oArticulo.getCodigo()});
                oTmpONE = gestorONE.leeInd(liInd);
            }
            cursor = db.rawQuery("SELECT * FROM TmpONE", null);
            lbPrimero = cursor.moveToFirst();
            if (lbPrimero) {
                do {
                    liReg = liReg + 1;
                    //Leemos cantidad de TmpONE
                    lfCanAcu = lfCanAcu + cursor.getFloat(11);
                    cursor.getInt(12);
                    //Testeamos lotes
                    if (pcStrFal.substring(0, 1).trim().equals("1") && cursor.getString(4).trim().equals("")) {
                        lcEstado = "25";
                    }
                    //Testeamos fecha caducidad
                    if (pcStrFal.substring(1, 2).trim().equals("1") && cursor.getString(5).trim().equals("")) {
                        lcEstado = "26";
                    }
                    //Testeamos fecha consumo
                    if (pcStrFal.substring(2, 3).trim().equals("1") && cursor.getString(6).trim().equals("")) {
                        lcEstado = "27";
                    }
                    //Testeamos fecha envasado
                    if (pcStrFal.substring(3, 4).trim().equals("1") && cursor.getString(7).trim().equals("")) {
                        lcEstado = "28";
                    }
                    //Testeamos fecha fabricacion
                    if (pcStrFal.substring(4, 5).trim().equals("1") && cursor.getString(8).trim().equals("")) {
                        lcEstado = "29";
                    }
                    //Testeamos lotes bloqueados
                    if (oPedidosCab.getTipoDoc().trim().equals("V") && pfCan > 0 && Bloqueado(cursor.getString(1), cursor.getInt(2), cursor.getString(4))) {
                        lcEstado = "22";
                    }
                } while (cursor.moveToNext());
            } else {
                // With no rows the total stays 0, so any non-zero pfCan still ends as "21" below.
                lcEstado = "0"; //Esto no debería ocurrir
            }

            cursor.close();

            //Si la trazabilidad es correcta pero tenemos un solo lote y cambió la cantidad
            //lo corregimos con esa cantidad
            if (lcEstado.trim().equals("0")) {
                // With a single row, a changed quantity is written onto row index 1 instead of
                // being reported as a mismatch.
                if (liReg == 1 && pfCan != lfCanAcu) {
                    oTmpONE = gestorONE.leeInd(1);
                    if (oTmpONE != null) {
                        gestorONE.RegrabaCAN(1, pfCan);
                        gestorONE.RegrabaUND(1, piUnd);
                        oTmpONE = gestorONE.leeInd(1); //Recarga
                        lfCanAcu = pfCan;
                    }
                }
                //Testeamos si suma igual
                if (pfCan != lfCanAcu) {
                    return lcRetorno;
                }
            }
            lcRetorno = lcEstado;
        } catch (Exception exc) {
            // Resets the flag so the traceability button can be used again after the failure.
            plYabtnTrz = false;
            Toast.makeText(getActivity(), exc.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lcRetorno;
	}

	/******** Emula la pulsación del ENTER según el campo con el foco		******/
	
	private void EmulaENTER() {
		if (piFoco == 3) {
			plModCan =true;
			if (etAlm.getText().toString().equals(pcYaAlm)) {
				plModCan=false;
			}
			if (plModCan) {
				fxCan(true);
				// The tariff is recalculated before fxImpLin so the line amount uses the new
				// price.
				if (!pcTarSegunCaja.equals("0"))
				 	CalcTarifa();
				fxImpLin();
			}
		}
		if (piFoco == 4) {
			plModCan =true;
			if (etBas.getText().toString().equals(pcYaBas)) {
				plModCan=false;
			}
			if (plModCan) {
				fxCan(true);
				if (!pcTarSegunCaja.equals("0"))
					CalcTarifa();
				fxImpLin();
			}
		}
		if (piFoco == 5) {
			plModCan =true;
			if (etLog.getText().toString().equals(pcYaLog)) {
				plModCan=false;
			}
			if (plModCan) {
				fxCan(true);
				if (!pcTarSegunCaja.equals("0"))
					CalcTarifa();
				fxImpLin();
			}
		}
		if (piFoco == 6) {
			plModCan=true;
			if (etCom.getText().toString().equals(pcYaCom)) {
				plModCan=false;
			}
			if (plModCan) {
				fxCan(true);
				if (!pcTarSegunCaja.equals("0"))
					CalcTarifa();
				fxImpLin();
			}
		}


		if (piFoco == 7) {
			plModCan=true;
			plEntryCan = false;
			// This is set even when the units did not change.
			plYaLEAVEUnd=true;
			if (etUnd.getText().toString().equals(pcYaUnd)) {
				plModCan=false;
			}
			if (plModCan) {
				PulsaENTERUnd();
			}
		}

		
		if (piFoco == 10) {
			PulsaENTERPre();
		}
		
		if (piFoco == 11) {
			// The discount is marked as manual on every ENTER, with no check that it changed.
			plModDto=true;
			TestDto();
		}
	}

}
