package zalvilin.app;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;
import java.util.Locale;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.bbdd.GestorResiduos;
import zalvilin.beans.Agente;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.Residuos;

/**
 * Activity holding the order header, agent and database state used to add promotion lines to the
 * current order.
 */
public class FrmTotales extends Activity {

    private General oGeneral;
    private Agente oAgente;
    private PedidosCab oPedidosCab;
    private Articulo oArticulo;
    private Articulo oArtEnv;
    private Residuos oResiduos;
    private GestorArt gestorART;
    private GestorPedLIN gestorPEDLIN;
    private GestorResiduos gestorTR;
    private SQLiteDatabase db;
    /**
     * Decimal counts used when formatting prices, quantities and discounts into the INSERT text.
     */
    private int piDeciPre;
    private int piDeciCan;
    private int piDeciDto;
    private int piPolTip;
    private String pcPolCla;

    /**
     * These fields identify the current order and form part of the key checked in YaExisteLi and
     * written to every inserted line.
     */
    private String pcShEmisor;
    private float pdShNumero;
    private String pcShPedido;
    private String pcShSerie;
    private int piShEjer;
    private int piShCentro;

    /**
     * Per-line size values, reset before fxTamC and then written to fdTamC and fdTamU.
     */
    private float  pdTamC;
    private float  pdTamU;

	/**
	 * Adds one PedidosLin row for the article and presentation as line Linea and subline SubLinea
	 * of the order identified by the pcSh and piSh fields. The quantity is stored as both the line
	 * quantity and the promotion value, while price, discount and offer columns are written as
	 * zero or empty.
	 */
	private void LineaPREX(int Linea, int SubLinea, String pcArticulo, int pArtPres, float pdCantidad) {

		try {
			// The presentation is passed as three digits, so 7 becomes "007". If no article is
			// found, nothing is inserted and no message is shown.
			oArticulo= gestorART.leeArt(pcArticulo,  String.format(Locale.getDefault(),"%03d",pArtPres), true);

			if (oArticulo != null) {
				String cArtDescri= oArticulo.getDes();
				String cArtBaja  = oArticulo.getTipArt();
				int pArtTIVA= oArticulo.getTiva();
				String cTIVA= oArticulo.getcTipoIva();
				int pArtSecc= oArticulo.getSecc();
				int pArtDiv = oArticulo.getDiv();
				int pArtFam = oArticulo.getfam();
				int pArtSubF= oArticulo.getSubf();
				int pArtGru = oArticulo.getGru();
				int pArtFab = oArticulo.getFab();
				int pArtMar = oArticulo.getMar();
				float pArtMul= oArticulo.getMult();
				float pArtTamC= oArticulo.getSumTam();
				float pArtTamU= oArticulo.getUndCsm();
				String pcTrzTip=oArticulo.getTrz();
				String pcArtEnvAlm= oArticulo.getEAlm();
				int  piArtEnvAlmInd = oArticulo.getPreEAlm();
				float piArtEnvAlmCan= oArticulo.getCanEAlm();
				String pcArtEnvBas= oArticulo.getEBas();
				int  piArtEnvBasInd = oArticulo.getPreEBas();
				float piArtEnvBasCan= oArticulo.getCanEBas();
				String pcArtEnvLog= oArticulo.getELog();
				int  piArtEnvLogInd = oArticulo.getPreELog();
				float piArtEnvLogCan= oArticulo.getCanELog();
				String pcArtEnvCom= oArticulo.getECom();
				int  piArtEnvComInd = oArticulo.getPreECom();
				float piArtEnvComCan= oArticulo.getCanECom();
				String pcArtEnvCSM= oArticulo.getECsm();
				int  piArtEnvCsmInd = oArticulo.getPreECsm();
				float piArtEnvCsmCan= oArticulo.getCanECSm();
				String pcArtEnvPes= oArticulo.getEPes();
				int  piArtEnvPesInd = oArticulo.getPreEPes();
				float piArtEnvPesCan= oArticulo.getCanEPes();
                float pdCantidadU=0;
				String pcShDescri="(P-PPRM)" + cArtDescri.trim();
				if (pcShDescri.length() <= 50 )
					pcShDescri= MdShared.RPAD(pcShDescri.trim(),50);
				// The description always ends up exactly 50 characters: shorter text is padded to
				// 50 first, longer text is cut. The 8-character "(P-PPRM)" prefix leaves room for
				// 42 characters of the article description.
				pcShDescri=pcShDescri.substring(0,50);
                // Units equal the quantity when the article type is "2" or the multiplier is 1.
                // Otherwise the quantity is divided by the multiplier and rounded to the general
                // quantity decimals, so 12 with a multiplier of 6 gives 2 units.
                if ( cArtBaja.trim().equals("2") || pArtMul == 1 ) {
                    pdCantidadU = pdCantidad;
                } else
                    pdCantidadU = MdShared.Redondea(pdCantidad / pArtMul,oGeneral.getDeciCan());

				float tara_alm, tara_bas, tara_log,
						tara_com, tara_pes, tara_csm;
				String taripva_alm, taripva_bas, taripva_log, taripva_com,
						taripva_csm, taripva_pes;
				// Both branches set the same defaults. Containers are looked up only when
				// getEnvases() is not "0". The weight container value defaults to "" while the
				// others default to "0".
				if (oGeneral.getEnvases().trim().equals("0")) {
					tara_alm = 0;
					tara_bas = 0;
					tara_log = 0;
					tara_com = 0;
					tara_csm = 0;
					tara_pes = 0;
					taripva_alm = "0";
					taripva_bas = "0";
					taripva_log = "0";
					taripva_com = "0";
					taripva_csm = "0";
					taripva_pes = "";
				} else {
					tara_alm = 0;
					tara_bas = 0;
					tara_log = 0;
					tara_com = 0;
					tara_csm = 0;
					tara_pes = 0;
					taripva_alm = "0";
					taripva_bas = "0";
					taripva_log = "0";
					taripva_com = "0";
					taripva_csm = "0";
					taripva_pes = "";

					// A container code that is empty or "-1" means there is no container. If
					// leeArtEnv finds nothing, the tare stays 0 and its value stays at its
					// default. oArtEnv is overwritten by every call, so it is read right after
					// each one.
					if (!pcArtEnvAlm.trim().equals("") && !pcArtEnvAlm.trim().equals("-1")) {
						if(leeArtEnv(pcArtEnvAlm,String.format(Locale.getDefault(), "%03d", piArtEnvAlmInd))){
							tara_alm = oArtEnv.getTara();
							taripva_alm = oArtEnv.getVArTara();
						}
					}

					if (!pcArtEnvBas.trim().equals("") && !pcArtEnvBas.trim().equals("-1")) {
						if(leeArtEnv(pcArtEnvBas,String.format(Locale.getDefault(), "%03d", piArtEnvBasInd))){
							tara_bas = oArtEnv.getTara();
							taripva_bas = oArtEnv.getVArTara();
						}
					}

					if (!pcArtEnvLog.trim().equals("") && !pcArtEnvLog.trim().equals("-1")) {
						if(leeArtEnv(pcArtEnvLog,String.format(Locale.getDefault(), "%03d", piArtEnvLogInd))){
							tara_log = oArtEnv.getTara();
							taripva_log = oArtEnv.getVArTara();
						}
					}

					if (!pcArtEnvCom.trim().equals("") && !pcArtEnvCom.trim().equals("-1")) {
						if(leeArtEnv(pcArtEnvCom,String.format(Locale.getDefault(), "%03d", piArtEnvComInd))){
							tara_com = oArtEnv.getTara();
							taripva_com = oArtEnv.getVArTara();
						}
					}

					if (!pcArtEnvCSM.trim().equals("") && !pcArtEnvCSM.trim().equals("-1")) {
						if(leeArtEnv(pcArtEnvCSM,String.format(Locale.getDefault(), "%03d", piArtEnvCsmInd))){
							tara_csm = oArtEnv.getTara();
							taripva_csm = oArtEnv.getVArTara();
						}
					}

					if (!pcArtEnvPes.trim().equals("") &&    !pcArtEnvPes.trim().equals("-1")) {
						if(leeArtEnv(pcArtEnvPes,String.format(Locale.getDefault(), "%03d", piArtEnvPesInd))){
							tara_pes = oArtEnv.getTara();
							taripva_pes = oArtEnv.getVArTara();
						}
					}

				}

				// Container quantities of zero or less are stored as 1, so every fdEnv*Can column
				// is at least 1. This runs after the tare lookups and does not affect them.
				if (piArtEnvAlmCan <=0) piArtEnvAlmCan=1;
				if (piArtEnvBasCan <=0) piArtEnvBasCan=1;
				if (piArtEnvLogCan <=0) piArtEnvLogCan=1;
				if (piArtEnvComCan <=0) piArtEnvComCan=1;
				if (piArtEnvCsmCan <=0) piArtEnvCsmCan=1;
				if (piArtEnvPesCan <=0) piArtEnvPesCan=1;

				// The row is marked as a special promotion: fcPrE is '1', fcPrECla gets pcPolCla,
				// fiPrETipo gets piPolTip, and fdPrEVal gets the quantity formatted with the price
				// decimals.
				String pcRetTip = pcPolCla;  // Siempre asignar la clase a pedidosLin
				int piRetMed = piPolTip;

				// Comprueba la existencia del pedido lin
				if (!gestorPEDLIN.YaExisteLi(pcShPedido,piShEjer,pcShSerie,piShCentro,StringToInteger(pcShEmisor),pdShNumero,Linea,SubLinea)) {

					if (MdShared.isNumerico(oArticulo.getMed(),0)) StringToInteger(oArticulo.getMed());

					String tPresnt = (TienePrese(pcArticulo)? "1" : "0");

					// PV is 0 when position 9 of the agent's CAM string is "0". CAM needs at least
					// 10 characters, or substring throws and the catch below skips the insert.
					float PV = (oAgente.getCAM().substring(9,10).trim().equals("0")? 0 : oArticulo.getPV());
					int		viGTR=0;
					int  	viRTR=0;
					float	vdITR=0;

					// Tratamiento de residuos segun agente y cabecera del pedido
					if ( (oAgente.getCAM().substring(8,9).trim().equals("0"))
							|| ( !oPedidosCab.getTipoTR().trim().equals("0")
							&& !oPedidosCab.getTR().trim().equals("0") ) ) {
						viGTR = oArticulo.getTR();
						oResiduos = gestorTR.leeGrupoTR(viGTR);
						if  (oResiduos !=null) {
							viRTR 	=StringToInteger(oResiduos.getTipo());
							vdITR 	=oResiduos.getImporte();
						}
					}

					// A unit of measure that is not numeric is stored as 6.
					int viMed = (MdShared.isNumerico(oArticulo.getMed().trim(),0)
							? Integer.parseInt(oArticulo.getMed().trim()) : 6);

					// The size fields are zeroed before fxTamC so each line starts from 0. They
					// are later written to fdTamU and fdTamC.
					pdTamC = 0;
					pdTamU = 0;
					fxTamC(cArtBaja, pArtTamC, pArtMul, pArtTamU);

					String fcClasesART=gestorART.ClasesArtString(gestorART.ClasesART(pcArticulo,pArtPres));

					// Numeric values are written into the SQL text, and text values go through the
					// '?' placeholders. The id comes from gestorPEDLIN.siguienteID() at build
					// time. Zero-padded formats stay numeric literals, so a line of 7 goes in as
					// 007 and is stored as 7.
					String insertaSQL = "INSERT INTO PedidosLin(" +
							"fiPedLin_Ind, " +
							"fcPed ,  " +
							"fiEje , " +          // Ejercicio
							"fcSer , " +          // Serie del documento
							"fiCen , " +
							"fiTer , " +
							"fdNum , " +          // Numero del documento
							"fiLinea , " +        // Numero de linea
							"fiSubLinea , " +
							"fcArticulo , " +                       // Codigo del articulo
							"fiPress , " +
							"fcSiPress , " +
							"fcSiDOS , " +             // S/DOS
							"fcDesc , " +                       //pcShDescri
							"fiTIVA , " +             // TIVA
							"fcTipArt , " +             // Tipo de articulo
							"fiSecc , " +             // Numero de Seccion
							"fiDiv , " +             // Numero de Division
							"fiFam , " +             // Numero de Familia
							"fiSf , " +             // Numero de SubFamilia
							"fiGru , " +             // Numero de Grupo
							"fiFab , " +             // Numero de Fabricante
							"fiMar , " +             // Numero de la marca
							"fcSiUnd , " +
							"fiMedi , " +             // Unidad de medida
							"fdMulti , " +
							"fdUCom , " +
							"fdULog , " +
							"fdULoB , " +             // Unidades Logisticas de Base
							"fdCalB , " +
							"fdUAlm , " +
							"fiUnd , " +
							"fdCANAlm , " +    // Cantidad de envase en Almacen
							"fdCANBas , " +    // Cantidad de envase en Bases
							"fdCANLog , " +    // Cantidad de envase en Logistica
							"fdCANCom , " +    // Cantidad de envase en Comercial
							"fdCANCsm , " +    // Cantidad de envase en Consumo
							"fdCan , " +
							"fcEnvAlmCod , " +     // Codigo de envase Almacen
							"fiEnvAlmPrs , " +     // Presentacion de envase almacen
							"fdEnvAlmTar , " +   // Tara del envase de almacen
							"fcEnvAlmTaV , " +   // Tara del envase de almacen
							"fdEnvAlmCan , " +  // Unidades Fisicas del envase actual
							"fcEnvBasCod , " +     // Codigo de envase Bases
							"fiEnvBasPrs , " +     // Presentacion de envase bases
							"fdEnvBasTar , " +   // Tara del envase de Base
							"fcEnvBasTaV , " +   // Tara del envase de Base
							"fdEnvBasCan , " +  // Unidades Fisicas del presentacion actual
							"fcEnvLogCod , " +     // Codigo de envase Logistica
							"fiEnvLogPrs , " +     // Presentacion de envase logistica
							"fdEnvLogTar , " +   // Tara del envase de Logistica
							"fcEnvLogTaV , " +   // Tara del envase de logistica
							"fdEnvLogCan , " +  // Unidades Fisicas del envase actual
							"fcEnvComCod , " +     // Codigo de envase comercial
							"fiEnvComPrs , " +     // Presentacion de envase comercial
							"fdEnvComTar , " +   // Tara del envase de comercial
							"fcEnvComTaV , " +   // Tara del envase de comecial
							"fdEnvComCan , " +  // Unidades Fisicas del presentacion comercial
							"fcEnvCsmCod , " +     // Codigo de envase Consumo
							"fiEnvCsmPrs , " +     // Presentacion de envase de consumo
							"fdEnvCsmTar , " +   // Tara del envase de Consumo
							"fcEnvCsmTaV , " +   // Tara del envase de Consumo
							"fdEnvCsmCan , " +    // Unidades Fisicas del presentacion de consumo
							"fcEnvPesCod , " +     // Codigo de envase Peso
							"fiEnvPesPrs , " +     // Presentacion de envase Peso
							"fdEnvPesTar , " +   // Tara del envase de Peso
							"fcEnvPesTaV , " +   // Tara del envase de Peso
							"fdEnvPesCan , " +    // Unidades Fisicas del presentacion de Peso
							"fdTara , " +     // Peso de la tara de unidades fisicas de un envase
							"fdPrecio , " +             // Precio de lo pedido
							"fcTDto , " +         // Tipo de DTO (% o imp)
							"fdDto , " +         // Descuento aplicado al artículo
							"fcDtoPP , " +         // Descuento por pronto pago
							"fdIPV , " +       // PorcentajePV
							"fiGTR , " +       // Grupo tratamiento de residuos
							"fiTR , " +       // Tipo tratamiento de residuos
							"fdITR , " +       // Importe tratamiento de residuos
							"fcEsEnv , " +
							"fcDep , " +
							"fcFia , " +
							"fdFia , " +         // Importe de fianza
							"fdPesAlm , " +               // Peso ALm
							"fdPesLog , " +               // Peso Log
							"fdPesCom , " +               // Peso Com
							"fdPesCsm , " +               // Peso CSm
							"fdVolAlm , " +               // Volumen Alm
							"fdVolLog , " +               // Volumen Log
							"fdVolCom , " +               // Volumen Com
							"fdVolCsm , " +               // Volumen CSm
							"fiProm , " +
							"fcRet , " +        // Retencion
							"fcCoE , " +                       // Oferta por compra de envases
							"fcCoECla , " +
							"fiCoETip , " +
							"fdCoEVal , " +
							"fiCoEApli , " +
							"fdCoEPreRES , " +
							"fcCoETipRES , " +
							"fdCoEDtoRES , " +
							"fdCoEPreAJU , " +
							"fcCoELab , " +
							"fcOfe , " +        // Oferta normal
							"fcOfeCla , " +
							"fiOfeTip , " +
							"fdOfeValor , " +
							"fdOfeAdi , " +
							"fiOfeApli , " +
							"fdOfePreRES , " +
							"fcOfeTipRES , " +
							"fdOfeDtoRES , " +
							"fcOfeLabel , " +
							"fcPrE , " +
							"fcPrECla , " +     // Clase de la promoción especial
							"fiPrETipo , " +     // Tipo mecanica de la promoción especial
							"fdPrEVal , " +      // Valor que otorga la promoción especial
							"fdPrEAdi , " +      // Dato adicional promocioón especial
							"fcTrz , " +             // Trz
							"fcRecu , " +
							"fcForNum , " +
							"fdPrTarifa , " +
							"fcInci , " +
							"fcUltVta , " +
							"fdUndCan , " +
							"fdUndTol , " +
							"fdTamU , " +
							"fdTamC , " +
							"fdPrAju , " +
							"fcTeleventa , " +
							"fcClaveLP , " +
							"fcQuinL, " +
							"fcHRL, " +
							"fcSubv , " +
							"fcGesAC , " +
							"fdImpu1 , " +
							"fdImpu2 , " +
							"fdImpu3 , " +
							"fdImpu4 , " +
							"fdImpu5 , " +
							"fdImpu6, " +
							"fcDesc1, " +
							"fcPrEApliFra, " +
							"fcPelTipoIva , " +
							"fcClasesART, " +
							"fcClaveAP," +
							"fdPrEExterna," +
							"fcPrERefeEsta," +
							"fiReserva, " +
							"fcProvision) VALUES (" +
							(String.format(Locale.getDefault(),"%d", gestorPEDLIN.siguienteID()) + "," ) +
							"?," +
							(String.format(Locale.getDefault(),"%04d", piShEjer)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piShCentro)) + "," +
							pcShEmisor + "," +
							(String.format(Locale.getDefault(),"%f", pdShNumero).replace(",",".")) + "," +
							String.format(Locale.getDefault(), "%03d", Linea) + "," +
							(String.format(Locale.getDefault(),"%d", SubLinea)) + "," +
							"?," +
							String.format(Locale.getDefault(), "%03d", pArtPres) + "," +
							"'" + tPresnt + "'" + "," +
							"?," +
							"?," +
							(String.format(Locale.getDefault(),"%d", pArtTIVA)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", pArtSecc)) + "," +
							(String.format(Locale.getDefault(),"%d", pArtDiv)) + "," +
							(String.format(Locale.getDefault(),"%d", pArtFam)) + "," +
							(String.format(Locale.getDefault(),"%d", pArtSubF)) + "," +
							(String.format(Locale.getDefault(),"%d", pArtGru)) + "," +
							(String.format(Locale.getDefault(),"%d", pArtFab)) + "," +
							(String.format(Locale.getDefault(),"%d", pArtMar)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", viMed)) + "," +
							(MdShared.FloatToString(pArtMul, 2)) + "," +
							(MdShared.FloatToString(0, 0)) + "," +
							(MdShared.FloatToString(0, 0)) + "," +
							(MdShared.FloatToString(oArticulo.getLogBase(), 0)) + "," +
							(MdShared.FloatToString(oArticulo.getAlmBase(), 0)) + "," +
							(MdShared.FloatToString(oArticulo.getUndAlm(), 2)) + "," +
							(String.format(Locale.getDefault(),"%d", 0)) + "," +
							(MdShared.FloatToString(0, 2)) + "," +
							(MdShared.FloatToString(0, 2)) + "," +
							(MdShared.FloatToString(0, 2)) + "," +
							(MdShared.FloatToString(0, 2)) + "," +
							(MdShared.FloatToString(pdCantidadU, 2)) + "," +
							(MdShared.FloatToString(pdCantidad, piDeciCan)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piArtEnvAlmInd)) + "," +
							(MdShared.FloatToString(tara_alm, 2)) + "," +
							"?," +
							(MdShared.FloatToString(piArtEnvAlmCan, piDeciCan)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piArtEnvBasInd)) + "," +
							(MdShared.FloatToString(tara_bas, 2)) + "," +
							"?," +
							(MdShared.FloatToString(piArtEnvBasCan, piDeciCan)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piArtEnvLogInd)) + "," +
							(MdShared.FloatToString(tara_log, 2)) + "," +
							"?," +
							(MdShared.FloatToString(piArtEnvLogCan, piDeciCan)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piArtEnvComInd)) + "," +
							(MdShared.FloatToString(tara_com, 2)) + "," +
							"?," +
							(MdShared.FloatToString(piArtEnvComCan, piDeciCan)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piArtEnvCsmInd)) + "," +
							(MdShared.FloatToString(tara_csm, 2)) + "," +
							"?," +
							(MdShared.FloatToString(piArtEnvCsmCan, piDeciCan)) + "," +
							"?," +
							(String.format(Locale.getDefault(),"%d", piArtEnvPesInd)) + "," +
							(MdShared.FloatToString(tara_pes, 2)) + "," +
							"?," +
							(MdShared.FloatToString(piArtEnvPesCan, piDeciCan)) + "," +
							(MdShared.FloatToString(0, piDeciCan)) + "," +
							(MdShared.FloatToString(0, piDeciPre)) + "," +
							"'%'" + "," +
							(MdShared.FloatToString(0, piDeciDto)) + "," +
							"?," +
							(MdShared.FloatToString(PV, 6)) + "," +
							(String.format(Locale.getDefault(),"%d", viGTR)) + "," +
							(String.format(Locale.getDefault(),"%d", viRTR)) + "," +
							(MdShared.FloatToString(vdITR, 6)) + "," +
							"'0'" + "," +
							"'0'" + "," +
							"'0'" + "," +
							(MdShared.FloatToString(0, 2)) + "," +
							(MdShared.FloatToString(oArticulo.getAlmPes(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getLogPes(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getComPes(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getSumPes(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getAlmVol(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getLogVol(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getComVol(), 3)) + "," +
							(MdShared.FloatToString(oArticulo.getSumVol(), 3)) + "," +
							(String.format(Locale.getDefault(),"%d", 0)) +
							",'0','0','', 0, 0, 0, 0, '', 0, 0, '','0','', 0, 0, 0, 0, 0, '', 0, '','1'," +
							"?," +            // Clase de la promoción especial
							(String.format(Locale.getDefault(),"%d", piRetMed)) + "," +
							(MdShared.FloatToString(pdCantidad, piDeciPre)) + "," +
							(MdShared.FloatToString(0, piDeciPre)) + "," +
							"?," +                 // Trz
							"'R'" + "," +
							"''" + "," +
							(MdShared.FloatToString(BuscaTarifa(), piDeciPre)) + "," +
							"''" + "," +
							"''" + "," +
							(MdShared.FloatToString( oArticulo.getPesAprox(), 4)) + "," +
							(MdShared.FloatToString( oArticulo.getTol(), 4)) + "," +
							(MdShared.FloatToString( pdTamU, 6)) + "," +
							(MdShared.FloatToString( pdTamC, 6)) + "," +
							(MdShared.FloatToString( BuscaTarifa(), piDeciPre)) +
							",'0','','', '', '', '', 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,'','1'," +
							"?," +
							"?," +
							"'', " +
							(MdShared.FloatToString(0, 5)) +
							", '',0,'0')";

					// Valores de texto enlazados en el orden de los '?'
					Object[] argsSQL = new Object[] {
							String.valueOf(pcShPedido),
							String.valueOf(pcShSerie),
							String.valueOf(pcArticulo),
							String.valueOf(oArticulo.getDOS()),
							String.valueOf(pcShDescri),
							String.valueOf(cArtBaja),
							String.valueOf(oArticulo.getGEsUnd()),
							String.valueOf(pcArtEnvAlm),
							String.valueOf(taripva_alm),
							String.valueOf(pcArtEnvBas),
							String.valueOf(taripva_bas),
							String.valueOf(pcArtEnvLog),
							String.valueOf(taripva_log),
							String.valueOf(pcArtEnvCom),
							String.valueOf(taripva_com),
							String.valueOf(pcArtEnvCSM),
							String.valueOf(taripva_csm),
							String.valueOf(pcArtEnvPes),
							String.valueOf(taripva_pes),
							String.valueOf(oArticulo.getDtopp()),
							String.valueOf(pcRetTip),
							String.valueOf(pcTrzTip),
							String.valueOf(cTIVA),
							String.valueOf(fcClasesART)
					};

					// Every bound value passes through String.valueOf, so a null field is stored
					// as the text "null", not as SQL NULL. The 24 arguments must match the '?'
					// placeholders one for one, so a new text column needs an entry at the same
					// position in both lists.
					db.execSQL(insertaSQL, argsSQL);

				}

			}
		} catch (Exception e) {
			// Any failure while building or inserting shows the exception message and leaves the
			// line uninserted.
			Toast.makeText(this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

}
