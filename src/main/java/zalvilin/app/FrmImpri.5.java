package zalvilin.app;

import android.app.Activity;
import com.epson.epos2.printer.ReceiveListener;
import java.util.Locale;
import zalvilin.bbdd.GestorEntrega;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.beans.AlbCirCab;
import zalvilin.beans.Cliente;
import zalvilin.beans.Entrega;
import zalvilin.beans.MdShared;
import zalvilin.beans.NEClientes;
import zalvilin.beans.PedidosCab;

public class FrmImpri extends Activity implements ReceiveListener {

	private NEClientes oNECli;
	private Entrega oEntrega;
	private Cliente oCliente;

	private PedidosCab oPedCab;

	private AlbCirCab oAlbCab;

	private String pcCli;
	private int piDE;
	private String pcDos = "0";
	private String pcWTITU = "";
	private boolean plSWFR = false;
	private boolean plGasoleos = false;

	private String pcShLicencia;

	private String pcNomSerie;

	private String pcTXTCAB1 = "";
	private String pcTXTCAB2 = "";
	private String pcTXTCAB3 = "";
	private String pcTXTCAB4 = "";
	private String pcTXTCAB5 = "";

	private GestorEntrega gestorENT;
	private GestorTmpImp gestorIMP;

	// Writes the header (C) and customer/delivery (D) lines of the document to the print buffer
	private boolean CargaCABE1() {

		try {

			if (!pcTXTCAB1.trim().equals("")) {
				gestorIMP.GrabaTmp("C", 1, "", pcTXTCAB1, "", "", "", "", "", "", "", "", "", 0);
			}

			if (!pcTXTCAB2.trim().equals("")) {
				gestorIMP.GrabaTmp("C", 2, "", pcTXTCAB2, "", "", "", "", "", "", "", "", "", 0);
			}

			if (!pcTXTCAB3.trim().equals("")) {
				gestorIMP.GrabaTmp("C", 3, "", pcTXTCAB3, "", "", "", "", "", "", "", "", "", 0);
			}

			if (!pcTXTCAB4.trim().equals("")) {
				gestorIMP.GrabaTmp("C", 4, "", pcTXTCAB4, "", "", "", "", "", "", "", "", "", 0);
			}

			if (!pcTXTCAB5.trim().equals("")) {
				gestorIMP.GrabaTmp("C", 5, "", pcTXTCAB5, "", "", "", "", "", "", "", "", "", 0);
			}

			if (pcShLicencia.trim().equals("CML") || pcShLicencia.trim().equals("CGM") || pcShLicencia.trim().equals("BRR")) {

				gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);

			}

			// Java binds && tighter than ||, so CDM always gets three extra blank lines and ETT
			// gets them only when plGasoleos is false.
			if (pcShLicencia.trim().equals("CDM") || pcShLicencia.trim().equals("ETT") && !plGasoleos) {

				gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
				gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);
				gestorIMP.GrabaTmp("C", 5, "", MdShared.Repite(" ", 60), "", "", "", "", "", "", "", "", "", 0);

			}

			String pcTxt = "Fecha :" + oPedCab.getFecha();

			// For GDT, GEV, ACU and COR only the date is printed; all other licences also get the
			// time.
			String pcCad = (pcShLicencia.trim().equals("GDT") || pcShLicencia.trim().equals("GEV") || pcShLicencia.trim().equals("ACU") || pcShLicencia.trim().equals("COR")) ? pcTxt
					: pcTxt + " " + oPedCab.getHoraMov();

			pcTxt = MdShared.LPAD(pcCad, 60);

			gestorIMP.GrabaTmp("C", 6, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);

			// Every label is nine characters wide, which is why "PED.NOTA " and "PEDIDO   " carry
			// trailing spaces. If DocDoc matches none of the four, pcNomSerie keeps its earlier
			// value.
			if (plGasoleos) {
				if (oPedCab.getDocDoc().trim().equals("Factura")) {
					pcNomSerie = "FAC.VENTA";
					if (oPedCab.getTipoDoc().trim().equals("D")) {
						pcNomSerie = "FAC.DEVOL";
					}
				}
				if (oPedCab.getDocDoc().trim().equals("Albaran")) {
					pcNomSerie = "ALB.VENTA";
					if (oPedCab.getTipoDoc().trim().equals("D")) {
						pcNomSerie = "ALB.DEVOL";
					}
				}
				if (oPedCab.getDocDoc().trim().equals("N.Entrega")) {
					pcNomSerie = "N.ENTREGA";
					if (oPedCab.getTipoDoc().trim().equals("D")) {
						pcNomSerie = "N.DEVOLUC";
					}
				}
				if (oPedCab.getDocDoc().trim().equals("Pedido")) {
					if (!oPedCab.getProveedor().trim().equals("")) {
						pcNomSerie = "PED.NOTA ";
					} else {
						pcNomSerie = "PEDIDO   ";
					}
					if (oPedCab.getTipoDoc().trim().equals("D")) {
						pcNomSerie = "PED.DEVOL";
					}
				}

			}

			if (plGasoleos) {
				// Runs before the line that reads oAlbCab, so this order must be kept.
				BusAlbCir(oPedCab.getPedido(), oPedCab.getEje(), oPedCab.getSerie(), oPedCab.getCentro(), oPedCab.getTermi(), oPedCab.getNumero());
				pcTxt = MdShared.RPAD((oPedCab.getQuin().trim().equals("")) ? pcNomSerie + " " + oPedCab.getPedido().trim()
						: pcNomSerie + " " + oPedCab.getPedido().trim() + "     N.Referencia " + oPedCab.getQuin(), 60);
				gestorIMP.GrabaTmp("C", 7, "", Filtro(pcTxt), "", "", "", "", "", "", "", "", "", 0);

				pcTxt = MdShared.RPAD("ALBARAN DE CIRCULACION " + oAlbCab.getcCodigo() + "   Matricula (" + LeerDatosVehiculo(oAlbCab.getiVeh()) + ")", 60);
				gestorIMP.GrabaTmp("C", 8, "s", Filtro(pcTxt), "", "", "", "", "", "", "", "", "", 0);

				pcTxt = MdShared.Repite(" ", 23) + "C L I E N T E" + MdShared.Repite(" ", 17);
				gestorIMP.GrabaTmp("C", 9, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);
			} else {
				pcTxt = MdShared.RPAD(pcNomSerie + " " + oPedCab.getPedido().trim(), 60);
				gestorIMP.GrabaTmp("C", 7, "s", Filtro(pcTxt), "", "", "", "", "", "", "", "", "", 0);

				pcTxt = MdShared.Repite(" ", 23) + "C L I E N T E" + MdShared.Repite(" ", 17);
				gestorIMP.GrabaTmp("C", 8, "s", pcTxt, "", "", "", "", "", "", "", "", "", 0);
			}

			String pcCODCLI = "";

			// plSWFR is a field, so once a type 9 customer under GRE or GEV sets it, it stays true
			// for later calls on this activity.
			if (!plSWFR) {
				if ((oCliente.getTipoCli() == 9) && (pcShLicencia.trim().equals("GRE") || pcShLicencia.trim().equals("GEV"))) {
					plSWFR = true;
				}
			}

			if (!plSWFR) {
				pcCODCLI = oCliente.getCodigo().trim();

				if (piDE != 0) {
					// The delivery index is zero-padded to three digits; for example, customer
					// "4512" with piDE 7 becomes "4512/007".
					pcCODCLI = pcCODCLI + "/" + String.format(Locale.getDefault(), "%03d", piDE);
				}

				// A non-blank supplier replaces the whole code with oNECli.getCodOrigen(), which
				// drops the delivery suffix built above.
				pcCODCLI = (oPedCab.getProveedor().trim().equals("")) ? pcCODCLI : oNECli.getCodOrigen();

				pcTxt = pcCODCLI + " " + Filtro(oCliente.getNomFis());
				if (pcTxt.length() > 60) {
					pcTxt = pcTxt.substring(0, 60);
				}

				// With pcDos "1" the 60-column cut above is discarded and the name plus code is
				// written uncut.
				pcTxt = (pcDos.trim().equals("1")) ? Filtro(oCliente.getNomFis()) + "(" + oCliente.getCodigo() + ")" : pcTxt;
				gestorIMP.GrabaTmp("D", 1, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);

				// Address, town and CIF lines are printed only in mode "0".
				if (pcDos.trim().equals("0")) {
					pcTxt = oCliente.getSigla().trim() + " " + Filtro(oCliente.getDomicilio()).trim() + "," + oCliente.getNumero();
					gestorIMP.GrabaTmp("D", 2, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);

					pcTxt = oCliente.getCodPos() + " " + Filtro(oCliente.getPoblacion()) + "  " + Filtro(oCliente.getProvincia());
					gestorIMP.GrabaTmp("D", 3, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);

					pcTxt = "CIF: " + oCliente.getCif() + "   Tlf:" + oCliente.getTelefono1();
					gestorIMP.GrabaTmp("D", 4, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);

				}

				pcTxt = MdShared.RPAD(Filtro(oCliente.getNomCom()), 40);
				// The delivery record is looked up with the same three-digit form; for example,
				// piDE 0 is looked up as "000".
				oEntrega = gestorENT.lee(pcCli, String.format(Locale.getDefault(), "%03d", piDE));
				if (oEntrega != null) {
					// Delivery address is printed only when it differs from the customer's own address
					boolean plIgual = oCliente.getSigla().trim().equals(oEntrega.getSigla().trim());
					plIgual = (!oCliente.getDomicilio().trim().equals(oEntrega.getDomicilio().trim())) ? false : plIgual;
					plIgual = (!oCliente.getNumero().trim().equals(oEntrega.getNumero().trim())) ? false : plIgual;
					plIgual = (!oCliente.getCodPos().trim().equals(oEntrega.getCodPos().trim())) ? false : plIgual;
					plIgual = (!Filtro(oCliente.getDomicilio().trim()).equals(Filtro(oEntrega.getDomicilio().trim()))) ? false : plIgual;
					plIgual = (!Filtro(oCliente.getPoblacion().trim()).equals(Filtro(oEntrega.getPobla().trim()))) ? false : plIgual;
					if (!plIgual) {
						// "Entrega" (7) plus 13 spaces gives the same 20-column indent as the
						// other branches, and the name padded to 40 brings the line to 60 before
						// the cut.
						pcCad = Filtro("Entrega" + MdShared.Repite(" ", 13) + pcTxt);
						if (pcCad.length() > 60) {
							pcCad = pcCad.substring(0, 60);
						}

						gestorIMP.GrabaTmp("D", 5, "s", pcCad, "", "", "", "", "", "", "", "", "", 0);
						pcTxt = oEntrega.getSigla().trim() + " " + Filtro(oEntrega.getDomicilio().trim());
						// The comma is added only when sigla or street text exists, so an empty
						// address yields just the number.
						pcTxt = (pcTxt.trim().equals("")) ? pcTxt : pcTxt + ",";
						pcTxt = pcTxt + Filtro(oEntrega.getNumero());
						if (!pcTxt.trim().equals("")) {
							gestorIMP.GrabaTmp("D", 6, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
						}

						pcTxt = oEntrega.getCodPos().trim() + " " + Filtro(oEntrega.getPobla().trim());
						if (!oEntrega.getTlf1().trim().equals("")) {
							pcTxt = pcTxt + " Tlf:" + Filtro(oEntrega.getTlf1().trim());
						}
						if (!pcTxt.trim().equals("")) {
							pcCad = MdShared.RPAD(pcTxt, 60);
							gestorIMP.GrabaTmp("D", 7, "s", pcCad, "", "", "", "", "", "", "", "", "", 0);
						}
					} else {
						pcCad = MdShared.Repite(" ", 20) + pcTxt;
						gestorIMP.GrabaTmp("D", 5, "s", pcCad, "", "", "", "", "", "", "", "", "", 0);

					}

				} else {
					pcCad = MdShared.Repite(" ", 20) + pcTxt;
					gestorIMP.GrabaTmp("D", 5, "s", pcCad, "", "", "", "", "", "", "", "", "", 0);
				}
			} else {
				pcTxt = Filtro(oPedCab.getNomFis());
				pcTxt = (pcDos.trim().equals("1")) ? oPedCab.getNomFis() + "(Nueva Alta)" : pcTxt;
				if (pcShLicencia.trim().equals("GRE") || (oPedCab.getTipoCli() == 9)) {
					pcTxt = "VENTAS CONTADO";
					gestorIMP.GrabaTmp("D", 1, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
					pcTxt = MdShared.Repite(" ", 60);
					if (pcTxt.length() > 60) {
						pcTxt = pcTxt.substring(0, 60);
					}
					gestorIMP.GrabaTmp("D", 2, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
					pcTxt = MdShared.Repite(" ", 60);
					if (pcTxt.length() > 60) {
						pcTxt = pcTxt.substring(0, 60);
					}
					gestorIMP.GrabaTmp("D", 3, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
					pcTxt = MdShared.Repite(" ", 60);
					if (pcTxt.length() > 60) {
						pcTxt = pcTxt.substring(0, 60);
					}
					gestorIMP.GrabaTmp("D", 4, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
				} else {
					if (pcTxt.length() > 60) {
						pcTxt = pcTxt.substring(0, 60);
					}
					gestorIMP.GrabaTmp("D", 1, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
					if (pcDos.trim().equals("0")) {
						if (oPedCab.getFDom().trim().equals("")) {
							pcTxt = "";
						} else {
							pcTxt = oPedCab.getFSigla().trim() + " " + oPedCab.getFDom().trim();
							// The comma is added only when both the street text and the number are
							// present.
							pcTxt = (pcTxt.trim().equals("") || oPedCab.getFNum().trim().equals("")) ? pcTxt : pcTxt + ",";
							pcTxt = pcTxt + oPedCab.getFNum();
							if (pcTxt.length() > 60) {
								pcTxt = pcTxt.substring(0, 60);
							}
						}

						gestorIMP.GrabaTmp("D", 2, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
						pcTxt = oPedCab.getFCodPo() + " " + oPedCab.getFPob();
						if (!oPedCab.getPedidoNE().trim().equals("")) {
							pcTxt = pcTxt + "   Tlf:" + oPedCab.getPedidoNE();
						}
						if (pcTxt.length() > 60) {
							pcTxt = pcTxt.substring(0, 60);
						}

						gestorIMP.GrabaTmp("D", 3, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);
						pcTxt = Filtro(oPedCab.getFProv());
						// GRE prints the province without the CIF.
						pcTxt = (pcShLicencia.trim().equals("GRE")) ? pcTxt : pcTxt + "  CIF:" + oPedCab.getNIF();
						gestorIMP.GrabaTmp("D", 4, "", pcTxt, "", "", "", "", "", "", "", "", "", 0);

					}

					pcTxt = MdShared.RPAD(Filtro(oPedCab.getNomCom()), 40);
					pcCad = MdShared.Repite(" ", 20) + pcTxt;
					gestorIMP.GrabaTmp("D", 5, "s", pcCad, "", "", "", "", "", "", "", "", "", 0);
				}

			}

			// The title is forced to exactly 60 columns and stored back in the field, so later
			// calls see the adjusted value.
			if (pcWTITU.length() > 60) {
				pcWTITU = pcWTITU.substring(0, 60);
			} else {
				pcWTITU = MdShared.RPAD(pcWTITU, 60);
			}

			gestorIMP.GrabaTmp("F", 8, "s", pcWTITU, "", "", "", "", "", "", "", "", "", 0);

			return true;

		} catch (Exception e) {
			return false;
		}

	}

}
