package zalvilin.uti;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import zalvilin.beans.Articulo;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosLin;

public class ArtiDialogFragment extends DialogFragment implements
		DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener,
		DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {

	private Dialog DialogExistWS = null;

	public Articulo oArticulo;

	Button btAceptar;

	EditText etPedRec, etPedSer, etPedRes, etExFut, etExDis;
	TextView tvPedRes;

	public interface onSubmitListener {
		public void setOnSubmitListener(String codigo,
				PedidosLin oPedidosLinea, boolean noDialogo, boolean noInsert);
	}

	// Consulta de existencias (actual, disponible, futura, pedidos) al web service
	private class AsyncExisFuturo extends
			AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			request = new SoapObject(MdShared.NAMESPACE,
					"pleeexiwebserviceplus");
			esperarXsegundos(1);

			request.addProperty("lcUsuario", "ADM");
			request.addProperty("liEmpre", pcShEmpresa);
			request.addProperty("liDele", 0);
			request.addProperty("liDeleArt", 0);
			request.addProperty("liEjer", piShEjercicio);
			request.addProperty("lcArticulo", oArticulo.getCodigo());
			request.addProperty("liPre", oArticulo.getPrese());
			request.addProperty("liDeAlma", 1);
			request.addProperty("liHaAlma", 1);
			request.addProperty("lcAccion", "A");
			request.addProperty("lfFeaRecibir", pcFechaRecibir);
			request.addProperty("lfFeaServir", pcFechaServir);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = false;
			envelope.bodyIn = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE(pcShURL);
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.debug = false;

			try {
				androidHttpTransport.call(MdShared.SOAP_ACTION
						+ "pleeexiwebserviceplus", envelope);

				// A fault returned as the body is not treated as a web-service error: plErrWS
				// stays false, so the dialog remains open and the error text is shown in the stock
				// fields instead.
				if (envelope.bodyIn instanceof SoapFault) {
					String respuesta = ((SoapFault) envelope.bodyIn).faultstring;

					envelope.setAddAdornments(false);

					pcExi = "!!ERR CONNECT!!";
					pcExiUnd = "!!ERR CONNECT!!";
					pcEXiD = "!!ERR CONNECT!!";
					pcExiDUnd = "!!ERR CONNECT!!";
					pcExiF = "!!ERR CONNECT!!";
					pcExiFUnd = "!!ERR CONNECT!!";
					pcEPDC = "!!ERR CONNECT!!";
					pcUnEPDC = "!!ERR CONNECT!!";
					pcEPDV = "!!ERR CONNECT!!";
					pcUnEPDV = "!!ERR CONNECT!!";
					pcTrasCan = "!!ERR CONNECT!!";
					pcTrasUnd = "!!ERR CONNECT!!";
					pcEDep = "!!ERR CONNECT!!";
					pcExiRes = "!!ERR CONNECT!!";
					pcExiResUnd = "!!ERR CONNECT!!";
					// Once set here, a later exception in this method no longer raises plErrWS.
					plTiempo = true;
				} else {
					SoapObject respuesta = (SoapObject) envelope.bodyIn;

					// Exact class match, so a SoapObject subclass in the body is reported as an
					// envelope error.
					if (respuesta.getClass() == SoapObject.class) {
						// Values are read by position 1 to 15 and property 0 is skipped, so this
						// order must match the service response.
						pcExi = respuesta.getProperty(1).toString().trim();
						pcExiUnd = respuesta.getProperty(2).toString().trim();
						pcEXiD = respuesta.getProperty(3).toString().trim();
						pcExiDUnd = respuesta.getProperty(4).toString().trim();
						pcExiF = respuesta.getProperty(5).toString().trim();
						pcExiFUnd = respuesta.getProperty(6).toString().trim();
						pcEPDC = respuesta.getProperty(7).toString().trim();
						pcUnEPDC = respuesta.getProperty(8).toString().trim();
						pcEPDV = respuesta.getProperty(9).toString().trim();
						pcUnEPDV = respuesta.getProperty(10).toString().trim();
						pcTrasCan = respuesta.getProperty(11).toString().trim();
						pcTrasUnd = respuesta.getProperty(12).toString().trim();
						pcEDep = respuesta.getProperty(13).toString().trim();
						pcExiRes = respuesta.getProperty(14).toString().trim();
						pcExiResUnd = respuesta.getProperty(15).toString()
								.trim();
					} else {
						plErrWS = true;
						pcErrWS = "SoapEnvelope Error";
					}
				}
			} catch (SoapFault soapFault) {
				plErrWS = true;
				pcErrWS = soapFault.getMessage().toString();
				soapFault.printStackTrace();
			} catch (Exception e) {
				if (!plTiempo) {
					plErrWS = true;
				}
				pcErrWS = e.getMessage().toString();
				e.printStackTrace();
			}
			// Runs after success, fault and exception alike.
			androidHttpTransport.reset();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			int progreso = values[0].intValue();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Integer bytes) {
			lyPulsa.setEnabled(true);
			etExDis.setText(pcEXiD);
			etPedRec.setText(pcEPDC);
			etPedSer.setText(pcEPDV);
			etExFut.setText(pcExiF);
			// Reserved stock counts as zero only in these three comma-decimal forms; "0,0" or
			// "0.00" would still show the field.
			if (pcExiRes.trim().equals("0") || pcExiRes.trim().equals("0,00")
					|| pcExiRes.trim().equals("0,000")) {
				etPedRes.setVisibility(View.GONE);
				tvPedRes.setVisibility(View.GONE);
			} else {
				etPedRes.setText(pcExiRes);
			}

			btAceptar.setText("Aceptar");

			// Cleared after display so the next query starts from empty strings.
			pcExi = "";
			pcExiUnd = "";
			pcEXiD = "";
			pcExiDUnd = "";
			pcExiF = "";
			pcExiFUnd = "";
			pcEPDC = "";
			pcUnEPDC = "";
			pcEPDV = "";
			pcUnEPDV = "";
			pcTrasCan = "";
			pcTrasUnd = "";
			pcEDep = "";
			pcExiRes = "";
			pcExiResUnd = "";

			// Only a flagged error closes the dialog, and the flag is reset before warning the
			// user.
			if (!plErrWS) {
			} else {
				DialogExistWS.dismiss();
				plErrWS = false;
				Aviso("(Error Web-Service)" + pcErrWS);
				PonerFoco();
			}
		}
	}

	private LinearLayout lyPulsa;
	private EditText etPrec, etDto;
	// Coeficientes tratados
	private String pcCECla = "", pcCoeTipRES = "";
	private String pcOfCla = "", pcOfTipRES = "";

	private String pcTrasCan, pcTrasUnd;
	private boolean plErrWS;
	private String pcErrWS;

	// Consultas a Web Service-----------------------------------

	private String pcExi = "";
	private String pcExiUnd, pcEDep, pcExiRes, pcExiResUnd, pcEXiD,
			pcExiDUnd, pcExiF, pcExiFUnd, pcEPDC, pcUnEPDC;
	private String pcEPDV, pcUnEPDV;
	private String pcFechaRecibir, pcFechaServir;

	// Fin Consultas a Web Service-----------------------------------

	// BLOQUE WEBSERVICE --------------------------------

	public boolean plTiempo = false;

	// Web Service
	public String pcShURL;
	public String pcShEmpresa;
	public int piShEjercicio;
	// fin Web Service

	public int piDeciDto, piDeciPre;
	private boolean plCargandoModi, plModPre, plModDto;

	private CheckBox chkOfe, chkCoe, chkPre;
	private Button btnDto;
	private float pdCoePreRES, pdCoeDesRES;
	private float pdOfPreRES, pdOfDesRES;
	private String pcTarSegunCaja = "0";
	SoapObject request = null;
	SoapSerializationEnvelope envelope = null;
	HttpTransportSE androidHttpTransport = null;

	/**
	 * Pricing precedence for the three check boxes: an offer price first, then a coefficient, then
	 * the tariff.
	 */
	class myCheckBoxChnageClicker implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Ignore changes made while the line is being loaded for modification.
			if (!plCargandoModi) {
				if (buttonView == chkCoe) {
					// A manually modified price is not overwritten by toggling the coefficient or
					// the offer.
					if (!plModPre) {
						// With an offer class present, the offer is recomputed before the
						// coefficient price is applied.
						if (!pcOfCla.trim().equals("")) {
							fxOfe(false, true);
						}
						if (!pcOfCla.trim().equals("") && chkOfe.isChecked()) {
							if (chkOfe.isChecked()) {
								etPrec.setText(fFormataVer(pdOfPreRES,
										piDeciPre));
								etDto.setText(fFormataVer(0, piDeciDto));
								// A "%" type means a percentage discount; any other type is shown
								// as an amount.
								if (pcOfTipRES.trim().equals("%")) {
									btnDto.setText("Dto(%)");
								} else {
									btnDto.setText("Dto(I)");
								}
								etDto.setText(fFormataVer(pdOfDesRES,
										piDeciDto));
							} else {
								if (!pcCECla.trim().equals("") && chkCoe.isChecked()) {
									etPrec.setText(fFormataVer(pdCoePreRES,
											piDeciPre));
									etDto.setText(fFormataVer(0, piDeciDto));
									if (pcCoeTipRES.trim().equals("%")) {
										btnDto.setText("Dto(%)");
									} else {
										btnDto.setText("Dto(I)");
									}
									etDto.setText(fFormataVer(pdCoeDesRES,
											piDeciDto));
								} else {
									// With pcTarSegunCaja "0" the tariff price is taken directly;
									// any other value recalculates it through CalcTarifa.
									if (pcTarSegunCaja.equals("0")) {
										etPrec.setText(fFormataVer(
												BuscaTarifa(), piDeciPre));
									} else {
										CalcTarifa();
									}
									btnDto.setText("Dto(%)");
									etDto.setText(fFormataVer(0, piDeciDto));
								}
							}
						} else {
							if (isChecked) {
								etPrec.setText(fFormataVer(pdCoePreRES,
										piDeciPre));
								if (!etDto.isEnabled()) {
									etDto.setText(fFormataVer(0, piDeciDto));
								}
								if (pcCoeTipRES.trim().equals("%")) {
									btnDto.setText("Dto(%)");
								} else {
									btnDto.setText("Dto(I)");
								}
								etDto.setText(fFormataVer(pdCoeDesRES,
										piDeciDto));
							} else {
								if (pcTarSegunCaja.equals("0")) {
									etPrec.setText(fFormataVer(BuscaTarifa(),
											piDeciPre));
								} else {
									CalcTarifa();
								}
								btnDto.setText("Dto(%)");
								etDto.setText(fFormataVer(0, piDeciDto));
							}
						}
						// Re-evaluated after every coefficient change, whichever branch ran.
						fxMiraCOP();
					}
				}
				// Checking the offer always applies the offer price and discount.
				if (buttonView == chkOfe) {
					if (!plModPre) {
						if (isChecked) {
							etPrec.setText(fFormataVer(pdOfPreRES, piDeciPre));
							etDto.setText(fFormataVer(0, piDeciDto));
							if (pcOfTipRES.trim().equals("%")) {
								btnDto.setText("Dto(%)");
							} else {
								btnDto.setText("Dto(I)");
							}
							etDto.setText(fFormataVer(pdOfDesRES, piDeciDto));
						} else {
							// When the offer is unchecked, fall back to the coefficient only if a
							// coefficient class exists and its box is checked, otherwise to the
							// tariff.
							if (!pcCECla.trim().equals("")) {
								if (chkCoe.isChecked()) {
									etPrec.setText(fFormataVer(pdCoePreRES,
											piDeciPre));
									etDto.setText(fFormataVer(0, piDeciDto));
									if (pcCoeTipRES.trim().equals("%")) {
										btnDto.setText("Dto(%)");
									} else {
										btnDto.setText("Dto(I)");
									}
									etDto.setText(fFormataVer(pdCoeDesRES,
											piDeciDto));
								} else {
									if (pcTarSegunCaja.equals("0")) {
										etPrec.setText(fFormataVer(
												BuscaTarifa(), piDeciPre));
									} else {
										CalcTarifa();
									}
									btnDto.setText("Dto(%)");
									// A disabled discount field is always reset to 0, and an
									// enabled one only if the discount was not modified by hand.
									if (!etDto.isEnabled()) {
										etDto.setText(fFormataVer(0, piDeciDto));
									} else {
										if (!plModDto) {
											etDto.setText(fFormataVer(0,
													piDeciDto));
										}
									}
								}
							} else {
								if (pcTarSegunCaja.equals("0")) {
									etPrec.setText(fFormataVer(BuscaTarifa(),
											piDeciPre));
								} else {
									CalcTarifa();
								}
								btnDto.setText("Dto(%)");
								if (!etDto.isEnabled()) {
									etDto.setText(fFormataVer(0, piDeciDto));
								} else {
									if (!plModDto) {
										etDto.setText(fFormataVer(0, piDeciDto));
									}
								}
							}
						}
						fxMiraCOP();
					}
				}
				// The price box only triggers re-evaluation and changes no price itself.
				if (buttonView == chkPre) {
					fxMiraCOP();
				}
			}
		}
	}
}
