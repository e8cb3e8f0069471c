package zalvilin.uti;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import java.util.Locale;
import zalvilin.app.R;
import zalvilin.beans.MdShared;
import zalvilin.beans.Ofertas;
import zalvilin.beans.PedidosLin;

/**
 * Dialog fragment for an article line that also receives the results of the TRZ, text, EAN and
 * preview dialogs.
 */
public class ArtiDialogFragment extends DialogFragment
		implements DialogoTRZ.onSubmitListener,
		DialogoTexto.onSubmitListener,
		DialogoEAN.onSubmitListener,
		DialogoPrevi.onSubmitListener {
	private Dialog customDialog = null;
	private String pcKeyTab="";
	private String pcKeyOTab="";
	private int    piPreTip;
	private int    piOfTip;
	/**
	 * Number of quantity decimals. It drives both the quantity format and the tier step below.
	 */
	public int    piDeciCan;
	/**
	 * Number of price decimals, used only when formatting tier prices.
	 */
	public int    piDeciPre;
	private Ofertas  oOferta;
	Button btAceptar;
	private Button btnCoe,btnOfe,btnPrE;
	public SQLiteDatabase db;

	public interface onSubmitListener {
		void setOnSubmitListener(String pcResultado, PedidosLin oLinea, boolean pbPrimero, boolean pbSegundo);
	}

	/**
	 * Shows a modal explanation titled pcCondicion. For "(PROMOCION)" and "(ATIPICO)" it lists
	 * quantity or price tiers read from db, and otherwise the message text split across lines. db
	 * must be open before the call.
	 */
	public void AvisoCondicion(String pcCondicion, String pcMsj) {
		customDialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog cannot be cancelled, so Accept is the only way out. It is also the only place
		// the three buttons are re-enabled.
		customDialog.setCancelable(false);
		customDialog.setContentView(R.layout.dialogo_explica);
		TextView myTextView = customDialog.findViewById(R.id.tvTitulo);
		myTextView.setText(pcCondicion);
		LinearLayout layMsj1 =  customDialog.findViewById(R.id.Ly1);
		LinearLayout layMsj2 =  customDialog.findViewById(R.id.Ly2);
		LinearLayout layMsj3 =  customDialog.findViewById(R.id.Ly3);
		LinearLayout layMsj4 =  customDialog.findViewById(R.id.Ly4);
		LinearLayout layMsj5 =  customDialog.findViewById(R.id.Ly5);
		LinearLayout layMsj6 =  customDialog.findViewById(R.id.Ly6);
		LinearLayout layMsj7 =  customDialog.findViewById(R.id.Ly7);
		LinearLayout layMsj8 =  customDialog.findViewById(R.id.Ly8);
		LinearLayout layMsj9 =  customDialog.findViewById(R.id.Ly9);
		LinearLayout layMsj10 = customDialog.findViewById(R.id.Ly10);
		LinearLayout layMsj11 = customDialog.findViewById(R.id.Ly11);
		LinearLayout layMsj12 = customDialog.findViewById(R.id.Ly12);
		TextView tvMsj1 = customDialog.findViewById(R.id.tvMsj1);
		TextView tvMsj2 = customDialog.findViewById(R.id.tvMsj2);
		TextView tvMsj3 = customDialog.findViewById(R.id.tvMsj3);
		TextView tvMsj4 = customDialog.findViewById(R.id.tvMsj4);
		TextView tvMsj5 = customDialog.findViewById(R.id.tvMsj5);
		TextView tvMsj6 = customDialog.findViewById(R.id.tvMsj6);
		TextView tvMsj7 = customDialog.findViewById(R.id.tvMsj7);
		TextView tvMsj8 = customDialog.findViewById(R.id.tvMsj8);
		TextView tvMsj9 = customDialog.findViewById(R.id.tvMsj9);
		TextView tvMsj10 = customDialog.findViewById(R.id.tvMsj10);
		TextView tvMsj11 = customDialog.findViewById(R.id.tvMsj11);
		// Mensaje rellenado a 180 caracteres y repartido en varias líneas
		String lcMsjF= MdShared.RPAD(pcMsj,180);
		boolean haPregunta=false;
		layMsj1.setVisibility(View.VISIBLE);
		tvMsj1.setText(lcMsjF.substring(0,30).trim());
		// The promotion breakdown is read only for price type 7. Any other type falls through to
		// the plain message text.
		if (pcCondicion.trim().equals("(PROMOCION)") && piPreTip==7) {
			String lcSql = "SELECT * FROM PrxTabProCan WHERE PrxTabProCan.fcPrxTClave = ?";
			Cursor lrsPrx = db.rawQuery(lcSql, new String[]{pcKeyTab});
			if(lrsPrx.moveToFirst()) {
				// When the key matches several rows, each later row overwrites only the lines it
				// fills. A line a later row leaves empty keeps an earlier row's text.
				do{
					if  (lrsPrx.getFloat(2)!= 0 && lrsPrx.getFloat(12)!= 0) {
						layMsj2.setVisibility(View.VISIBLE);
						tvMsj2.setText("Vta." + fFormataVer(lrsPrx.getFloat(2), piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(12), piDeciCan));
					}
					if ( lrsPrx.getFloat(3)!= 0 && lrsPrx.getFloat(13)!= 0) {
						layMsj3.setVisibility(View.VISIBLE);
						tvMsj3.setText("Vta." + fFormataVer(lrsPrx.getFloat(3),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(13),piDeciCan));
					}
					if ( lrsPrx.getFloat(4)!= 0 && lrsPrx.getFloat(14)!= 0) {
						layMsj4.setVisibility(View.VISIBLE);
						tvMsj4.setText("Vta." + fFormataVer(lrsPrx.getFloat(4),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(14),piDeciCan));
					}
					if ( lrsPrx.getFloat(5)!= 0 && lrsPrx.getFloat(15)!= 0) {
						layMsj5.setVisibility(View.VISIBLE);
						tvMsj5.setText("Vta." + fFormataVer(lrsPrx.getFloat(5),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(15),piDeciCan));
					}
					if ( lrsPrx.getFloat(6)!= 0 && lrsPrx.getFloat(16)!= 0) {
						layMsj6.setVisibility(View.VISIBLE);
						tvMsj6.setText("Vta." + fFormataVer(lrsPrx.getFloat(6),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(16),piDeciCan));
					}
					if ( lrsPrx.getFloat(7)!= 0 && lrsPrx.getFloat(17)!= 0) {
						layMsj7.setVisibility(View.VISIBLE);
						tvMsj7.setText("Vta." + fFormataVer(lrsPrx.getFloat(7),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(17),piDeciCan));
					}
					if ( lrsPrx.getFloat(8)!= 0 && lrsPrx.getFloat(18)!= 0) {
						layMsj8.setVisibility(View.VISIBLE);
						tvMsj8.setText("Vta." + fFormataVer(lrsPrx.getFloat(8),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(18),piDeciCan));
					}
					if ( lrsPrx.getFloat(9)!= 0 && lrsPrx.getFloat(19)!= 0) {
						layMsj9.setVisibility(View.VISIBLE);
						tvMsj9.setText("Vta." + fFormataVer(lrsPrx.getFloat(9),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(19),piDeciCan));
					}
					if ( lrsPrx.getFloat(10)!= 0 && lrsPrx.getFloat(20)!= 0) {
						layMsj10.setVisibility(View.VISIBLE);
						tvMsj10.setText("Vta." + fFormataVer(lrsPrx.getFloat(10),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(20),piDeciCan));
					}
					if ( lrsPrx.getFloat(11)!= 0 && lrsPrx.getFloat(21)!= 0) {
						layMsj11.setVisibility(View.VISIBLE);
						tvMsj11.setText("Vta." + fFormataVer(lrsPrx.getFloat(11),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(21),piDeciCan));
					}
				} while(lrsPrx.moveToNext());
			}
			lrsPrx.close();
			// The flag is set even when the query returns no rows. In that case only the first 30
			// characters of the message are shown and the rest is dropped.
			haPregunta=true;
		}
		if (pcCondicion.trim().equals("(ATIPICO)")) {
			// Type 7 uses the same column pairing as the promotion table, keyed by pcKeyOTab
			// instead of pcKeyTab.
			if (piOfTip == 7) {
				String lcSql = "SELECT * FROM OfeTabProCan WHERE OfeTabProCan.fcOfeTClave = ?";
				Cursor lrsPrx = db.rawQuery(lcSql, new String[]{pcKeyOTab});
				if(lrsPrx.moveToFirst()) {
					do{
						if  (lrsPrx.getFloat(2)!= 0 && lrsPrx.getFloat(12)!= 0) {
							layMsj2.setVisibility(View.VISIBLE);
							tvMsj2.setText("Vta." + fFormataVer(lrsPrx.getFloat(2),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(12),piDeciCan));
						}
						if ( lrsPrx.getFloat(3)!= 0 && lrsPrx.getFloat(13)!= 0) {
							layMsj3.setVisibility(View.VISIBLE);
							tvMsj3.setText("Vta." + fFormataVer(lrsPrx.getFloat(3),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(13),piDeciCan));
						}
						if ( lrsPrx.getFloat(4)!= 0 && lrsPrx.getFloat(14)!= 0) {
							layMsj4.setVisibility(View.VISIBLE);
							tvMsj4.setText("Vta." + fFormataVer(lrsPrx.getFloat(4),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(14),piDeciCan));
						}
						if ( lrsPrx.getFloat(5)!= 0 && lrsPrx.getFloat(15)!= 0) {
							layMsj5.setVisibility(View.VISIBLE);
							tvMsj5.setText("Vta." + fFormataVer(lrsPrx.getFloat(5),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(15),piDeciCan));
						}
						if ( lrsPrx.getFloat(6)!= 0 && lrsPrx.getFloat(16)!= 0) {
							layMsj6.setVisibility(View.VISIBLE);
							tvMsj6.setText("Vta." + fFormataVer(lrsPrx.getFloat(6),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(16),piDeciCan));
						}
						if ( lrsPrx.getFloat(7)!= 0 && lrsPrx.getFloat(17)!= 0) {
							layMsj7.setVisibility(View.VISIBLE);
							tvMsj7.setText("Vta." + fFormataVer(lrsPrx.getFloat(7),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(17),piDeciCan));
						}
						if ( lrsPrx.getFloat(8)!= 0 && lrsPrx.getFloat(18)!= 0) {
							layMsj8.setVisibility(View.VISIBLE);
							tvMsj8.setText("Vta." + fFormataVer(lrsPrx.getFloat(8),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(18),piDeciCan));
						}
						if ( lrsPrx.getFloat(9)!= 0 && lrsPrx.getFloat(19)!= 0) {
							layMsj9.setVisibility(View.VISIBLE);
							tvMsj9.setText("Vta." + fFormataVer(lrsPrx.getFloat(9),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(19),piDeciCan));
						}
						if ( lrsPrx.getFloat(10)!= 0 && lrsPrx.getFloat(20)!= 0) {
							layMsj10.setVisibility(View.VISIBLE);
							tvMsj10.setText("Vta." + fFormataVer(lrsPrx.getFloat(10),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(20),piDeciCan));
						}
						if ( lrsPrx.getFloat(11)!= 0 && lrsPrx.getFloat(21)!= 0) {
							layMsj11.setVisibility(View.VISIBLE);
							tvMsj11.setText("Vta." + fFormataVer(lrsPrx.getFloat(11),piDeciCan) + " Prom." + fFormataVer(lrsPrx.getFloat(21),piDeciCan));
						}
					} while(lrsPrx.moveToNext());
				}
				lrsPrx.close();
				haPregunta=true;
			} else if (piOfTip == 12 || piOfTip == 10) {
				// The tariff is zero-padded to three digits, so 7 becomes "007". It is
				// concatenated into the SQL rather than bound, and oOferta must be set for tariff
				// types 10 and 12.
				String lcSql = "SELECT * FROM OfertasTab WHERE OfertasTab.fiOfeBNum = "+ String.format(Locale.getDefault(),"%03d",oOferta.getTari());
				Cursor lrsOfe = db.rawQuery(lcSql, null);
				if (lrsOfe.moveToFirst()) {
					do {
						// Only rows whose column 22 is "1" are listed. The others are skipped
						// without touching any line.
						if(lrsOfe.getString(22).trim().equals("1")) {
							String lcPrecio;
							// Incremento mínimo según los decimales de cantidad
							float lfI;
							lrsOfe.getInt(1);
							lrsOfe.getInt(1);
							lcPrecio="";
							// Columns 12 to 21 hold the prices of tiers 1 to 10 and columns 2 to
							// 10 their upper quantity limits. A tier with a zero price is not
							// shown.
							if (lrsOfe.getFloat(12)!=0) {
								layMsj2.setVisibility(View.VISIBLE);
								if (lrsOfe.getFloat(13)==0)
									lcPrecio=("Desde  1 Hasta") +" final";
								else
									lcPrecio=("Desde  1 Hasta")+fFormataVer((lrsOfe.getFloat(2)),piDeciCan);
								tvMsj2.setText(lcPrecio + " ("+fFormataVer((lrsOfe.getFloat(12)), piDeciPre)+")");
							}
							if (lrsOfe.getFloat(13)!=0) {
								layMsj3.setVisibility(View.VISIBLE);
								// With 0 to 5 quantity decimals the step is one unit of the last
								// decimal, so 2 decimals gives 0.01. Any other value leaves 0, and
								// the tier then starts exactly at the previous limit.
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								// A tier ends at "final" when the next tier's price is zero.
								// Otherwise it ends at its own limit. With 2 decimals and a
								// previous limit of 10, this line reads "Desde10.01 Hasta..."
								// before the price.
								if (lrsOfe.getFloat(14)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(2)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(2)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(3)),piDeciCan);
								tvMsj3.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(13)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(14)!=0) {
								layMsj4.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								if (lrsOfe.getFloat(15)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(3)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(3)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(4)),piDeciCan);
								tvMsj4.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(14)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(15)!=0) {
								layMsj5.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								if (lrsOfe.getFloat(16)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(4)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(4)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(5)),piDeciCan);
								tvMsj5.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(15)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(16)!=0) {
								layMsj6.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								if (lrsOfe.getFloat(17)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(5)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(5)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(6)),piDeciCan);
								tvMsj6.setText((lcPrecio) + " "+fFormataVer((lrsOfe.getFloat(16)),piDeciPre));
							}
							if (lrsOfe.getFloat(17)!=0) {
								layMsj7.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								if (lrsOfe.getFloat(18)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(6)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(6)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(7)),piDeciCan);
								tvMsj7.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(17)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(18)!=0) {
								layMsj8.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								if (lrsOfe.getFloat(19)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(7)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(7)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(8)),piDeciCan);
								tvMsj8.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(18)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(19)!=0) {
								layMsj9.setVisibility(View.VISIBLE);
								if (lrsOfe.getFloat(20)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(8)+1),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(8)+1),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(9)),piDeciCan);
								tvMsj9.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(19)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(20)!=0) {
								layMsj10.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								if (lrsOfe.getFloat(21)==0)
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(9)+lfI),piDeciCan) +" Hasta final";
								else
									lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(9)+lfI),piDeciCan) +" Hasta"+fFormataVer((lrsOfe.getFloat(10)),piDeciCan);
								tvMsj10.setText((lcPrecio) + " ("+fFormataVer((lrsOfe.getFloat(20)),piDeciPre)+")");
							}
							if (lrsOfe.getFloat(21)!=0) {
								layMsj11.setVisibility(View.VISIBLE);
								lfI= piDeciCan==0? 1f:0f;
								if (piDeciCan==1)
									lfI=0.1f;
								if (piDeciCan==2)
									lfI=0.01f;
								if (piDeciCan==3)
									lfI=0.001f;
								if (piDeciCan==4)
									lfI=0.0001f;
								if (piDeciCan==5)
									lfI=0.00001f;
								// The last tier never has an upper limit, so it is always
								// open-ended.
								lcPrecio=("Desde")+fFormataVer((lrsOfe.getFloat(10)+lfI),piDeciCan) +" Hasta final";
								tvMsj11.setText(((lcPrecio)) + " ("+fFormataVer((lrsOfe.getFloat(21)),piDeciPre)+")");
							}
						}
					} while(lrsOfe.moveToNext());
				}
				lrsOfe.close();
				haPregunta=true;
			}
		}
		if (!(haPregunta)) {
			layMsj2.setVisibility(View.VISIBLE);
			layMsj3.setVisibility(View.VISIBLE);
			layMsj4.setVisibility(View.VISIBLE);
			layMsj5.setVisibility(View.VISIBLE);
			tvMsj2.setText(lcMsjF.substring(30,60).trim());
			tvMsj3.setText(lcMsjF.substring(60,100).trim());
			tvMsj4.setText(lcMsjF.substring(100,140).trim());
			tvMsj5.setText(lcMsjF.substring(140,180).trim());
			tvMsj6.setText("");
			tvMsj7.setText("");
			tvMsj8.setText("");
			tvMsj9.setText("");
			tvMsj10.setText("");
			tvMsj11.setText("");
		}
		LinearLayout btnLayout =  customDialog.findViewById(R.id.lyBtAcep);
		btnLayout.setVisibility(View.VISIBLE);
		Button btnAceptar =  customDialog.findViewById(R.id.btAceptar);
		btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// btnCoe, btnOfe and btnPrE must already be assigned when Accept is pressed, or
				// this throws.
				btnCoe.setEnabled(true);
				btnOfe.setEnabled(true);
				btnPrE.setEnabled(true);
				customDialog.dismiss();
				// Focus is restored only after dismiss, once the popup no longer holds it.
				PonerFoco();
			}
		});
		customDialog.show();
	}
}
