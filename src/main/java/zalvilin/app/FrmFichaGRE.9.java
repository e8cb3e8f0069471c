package zalvilin.app;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import zalvilin.bbdd.GestorAlmaWWTRZ;
import zalvilin.bbdd.GestorAlmacenTRZ;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorPedLinTRZ;
import zalvilin.bbdd.GestorResiduos;
import zalvilin.beans.Agente;
import zalvilin.beans.Articulo;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.Residuos;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

public class FrmFichaGRE
        extends Fragment
        implements View.OnClickListener, ScrollViewListener, ArtiDialogFragment.onSubmitListener {

    private SQLiteDatabase db;

    private PedidosCab oPedidosCab;
    private Articulo oArticulo;
    private General oGeneral;
    private Residuos oResiduos;

    private int piDeciCan;
    private int piDeciPre;
    private int piDeciDto;
    private static String pcShPedido;
    private String pcTipoTRZ;

    private Articulo oArtEnv;
    private Agente oAgente;

    /**
     * These hold the quantity, units and recu of the line before the edit, for the stock
     * adjustment at the end.
     */
    float pdCanAntes;
    int piUndAntes;
    String pcRecuAntes;

    //Objetos para la Trazabilidad
    private GestorPedLinTRZ gestorPEDLINTRZ;
    private GestorAlmacenTRZ gestorALMATRZ;
    private GestorAlmaWWTRZ gestorALMAWWTRZ;

    private GestorArt gestorART;
    private GestorResiduos gestorTR;

    /**
     * Re-saves an edited order line: fills residue and container tare data, may apply the header
     * discount, updates the PedidosLin row, rebuilds its lot lines from TmpONE and adjusts stock
     * for documents other than "Pedido". Returns true on success, false after showing an error.
     */
    private boolean RegrabaLinea(PedidosLin oPedidosLin){
        try {
            Cursor curONE;
            String VARTaraAlm = "0";
            String VARTaraBas = "0";
            String VARTaraLog = "0";
            String VARTaraCom = "0";
            String VARTaraCsm = "0";
            String VARTaraPes = "0";

            // OBTENER DATOS DE ENVASES
            float TaraAlm = 0;
            float TaraBas = 0;
            float TaraLog = 0;
            float TaraCom = 0;
            float TaraCsm = 0;
            float TaraPes = 0;

            // OBTENER DATOS DE RESIDUO
            int GrupoTR = 0;
            int TipoTR = 0;
            float ImporteTR = 0;

            // Residue data is read when CAM has "0" at index 8, or when both TipoTR and TR of the
            // header are not "0". Otherwise GrupoTR, TipoTR and ImporteTR are written as 0.
            if ((oAgente.getCAM().substring(8,9).trim().equals("0")) || (!oPedidosCab.getTipoTR().trim().equals("0") && !oPedidosCab.getTR().trim().equals("0"))) {
                //obtengo los datos de Residuos.
                GrupoTR = oPedidosLin.getGTR();
                oResiduos = gestorTR.leeGrupoTR(GrupoTR);
                // If no residue group is found, TipoTR and ImporteTR stay 0 while GrupoTR keeps
                // the line's group.
                if (oResiduos != null) {
                    TipoTR = StringToInteger(oResiduos.getTipo());
                    ImporteTR = oResiduos.getImporte();
                }
            }

            //Si es un albarán o factura y se manejan la tabla de Envases, obtengo el valor de la tara de los envases
            if ((!oPedidosCab.getDocDoc().trim().equals("Pedido") && !oGeneral.getEnvases().trim().equals("0"))) {
                // An empty container code or "-1" means no container of that kind. The
                // presentation is zero-padded to three digits, so 7 becomes "007". leeArt checks
                // that the article exists before gestorART reads it.
                if (!oArticulo.getEAlm().trim().equals("") && !oArticulo.getEAlm().trim().equals("-1")) {
                    if (leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEAlm()))) {
                        oArtEnv = gestorART.leeArt(oArticulo.getEAlm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEAlm()), true);
                        TaraAlm = oArtEnv.getTara();
                        VARTaraAlm = oArtEnv.getVArTara();
                    }
                }
                if (!oArticulo.getEBas().trim().equals("") && !oArticulo.getEBas().trim().equals("-1")) {
                    if (leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEBas()))) {
                        oArtEnv = gestorART.leeArt(oArticulo.getEBas(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEBas()), true);
                        TaraBas = oArtEnv.getTara();
                        VARTaraBas = oArtEnv.getVArTara();
                    }
                }
                if (!oArticulo.getELog().trim().equals("") && !oArticulo.getELog().trim().equals("-1")) {
                    if (leeArt(oArticulo.getELog(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreELog()))) {
                        oArtEnv = gestorART.leeArt(oArticulo.getELog(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreELog()), true);
                        TaraLog = oArtEnv.getTara();
                        VARTaraLog = oArtEnv.getVArTara();
                    }
                }
                if (!oArticulo.getECom().trim().equals("") && !oArticulo.getECom().trim().equals("-1")) {
                    if (leeArt(oArticulo.getECom(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECom()))) {
                        oArtEnv = gestorART.leeArt(oArticulo.getECom(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECom()), true);
                        TaraCom = oArtEnv.getTara();
                        VARTaraCom = oArtEnv.getVArTara();
                    }
                }
                if (!oArticulo.getECsm().trim().equals("") && !oArticulo.getECsm().trim().equals("-1")) {
                    if (leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECsm()))) {
                        oArtEnv = gestorART.leeArt(oArticulo.getECsm(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreECsm()), true);
                        TaraCsm = oArtEnv.getTara();
                        VARTaraCsm = oArtEnv.getVArTara();
                    }
                }
                if (!oArticulo.getEPes().trim().equals("") && !oArticulo.getEPes().trim().equals("-1")) {
                    if (leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEPes()))) {
                        oArtEnv = gestorART.leeArt(oArticulo.getEPes(), String.format(Locale.getDefault(), "%03d", oArticulo.getPreEPes()), true);
                        TaraPes = oArtEnv.getTara();
                        VARTaraPes = oArtEnv.getVArTara();
                    }
                }
            }

            // All six tares and their variable flags are always written. When no container was
            // read they stay 0 and "0".
            oPedidosLin.setEnvAlmTar(TaraAlm);
            oPedidosLin.setEnvBasTar(TaraBas);
            oPedidosLin.setEnvLogTar(TaraLog);
            oPedidosLin.setEnvComTar(TaraCom);
            oPedidosLin.setEnvCsmTar(TaraCsm);
            oPedidosLin.setEnvPesTar(TaraPes);
            oPedidosLin.setEnvAlmTaV(VARTaraAlm);
            oPedidosLin.setEnvBasTaV(VARTaraBas);
            oPedidosLin.setEnvLogTaV(VARTaraLog);
            oPedidosLin.setEnvComTaV(VARTaraCom);
            oPedidosLin.setEnvCsmTaV(VARTaraCsm);
            oPedidosLin.setEnvPesTaV(VARTaraPes);

            // The header merchandise discount is copied onto the line as a percentage only when
            // all of these hold: the cVar2 flag at index 6 is not "0", dDtoMer is nonzero, Dos is
            // "0", and no offer, special price or CoE is active. The line must also have no
            // discount and no promotion, the header must have no supplier, and the quantity sign
            // must fit the document type: negative for "V", positive for any other type.
            if(!oGeneral.getcVar2().substring(6,7).trim().equals("0") && oPedidosCab.getdDtoMer() != 0 && oPedidosCab.getDos().trim().equals("0") && (oPedidosLin.getOfeCla().trim().equals("") || oPedidosLin.getOfe().trim().equals("0")) && (oPedidosLin.getPrECla().trim().equals("") || oPedidosLin.getPrE().trim().equals("0")) && (oPedidosLin.getCoECla().trim().equals("") || oPedidosLin.getCoE().trim().equals("0")) && ((oPedidosCab.getTipoDoc().trim().equals("V") && oPedidosLin.getCan() < 0) || (!oPedidosCab.getTipoDoc().trim().equals("V") && oPedidosLin.getCan() > 0)) && oPedidosLin.getDto() == 0 && oPedidosLin.getProm() == 0 && oPedidosCab.getProveedor().trim().equals("") ){

                oPedidosLin.setTDto("%");
                oPedidosLin.setDto(oPedidosCab.getdDtoMer());
                oPedidosLin.setProm(0);

                // Prom becomes 4 only when that cVar2 flag is "2". For other values it stays 0.
                if(oGeneral.getcVar2().substring(6,7).trim().equals("2")) {
                    oPedidosLin.setProm(4);
                }
            }

            String SQLUpdate;
            String SQLPedidosLin = "";

            // This key must match the WHERE clause of the UPDATE. "%f" gives six decimals and can
            // use a comma in some locales, so 12.5 becomes "12,500000" and the replace turns it
            // into "12.500000" for SQL.
            SQLPedidosLin = "SELECT fcArticulo FROM PedidosLin WHERE" +
                    " PedidosLin.fcPed = '" + oPedidosLin.getPed() + "' AND PedidosLin.fiEje = " + String.format(Locale.getDefault(),"%04d", oPedidosLin.getEje()) +" AND PedidosLin.fcSer = '" + oPedidosLin.getSer() +"' AND PedidosLin.fiCen = " + String.format(Locale.getDefault(),"%d", oPedidosLin.getCen())+" AND"+
                    " PedidosLin.fiTer = " + String.format(Locale.getDefault(),"%02d", oPedidosLin.getTer())+ " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(),"%f", oPedidosLin.getNum()).replace(",", ".")+ " AND"+
                    " PedidosLin.fiLinea  = " + String.format(Locale.getDefault(),"%d", oPedidosLin.getLinea())+ " AND fiSubLinea = " + String.format(Locale.getDefault(),"%d", oPedidosLin.getSubLinea());
            // The UPDATE runs only when ExecuteScalar on this lookup returns more than zero. The
            // lot and stock steps below run either way.
            if(ExecuteScalar(SQLPedidosLin)>0) {
                List<Object> updateArgs = new ArrayList<>();
                SQLUpdate = "UPDATE PedidosLin SET fiUnd = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getUnd()) + "," +
                        " fdCANAlm = " + FloatToString(oPedidosLin.getCANAlm(), 2) + ", fdCANBas = " + FloatToString(oPedidosLin.getCANBas(), 2) + "," +
                        " fdCANLog = " + FloatToString(oPedidosLin.getCANLog(), 2) + ", fdCANCom = " + FloatToString(oPedidosLin.getCANCom(), 2) + "," +
                        " fdCANCsm = " + FloatToString(oPedidosLin.getCANCsm(), 2) + ", fdCan = " + FloatToString(oPedidosLin.getCan(), piDeciCan);
                String DTOLin;
                // A discount of type "I" is formatted with price decimals. Any other type uses
                // discount decimals.
                if (oPedidosLin.getTDto().trim().equals("I")) {
                    DTOLin = FloatToString(oPedidosLin.getDto(), piDeciPre);
                } else {
                    DTOLin = FloatToString(oPedidosLin.getDto(), piDeciDto);
                }
                SQLUpdate += ", fdTara = " + FloatToString(oPedidosLin.getTara(), piDeciCan) + ", fdPrecio = " + FloatToString(oPedidosLin.getPrecio(), piDeciCan) + ", fcTDto = ?, fdDto = " + DTOLin +
                        ", fcDtoPP = ?, fdIPV = " + FloatToString(oPedidosLin.getIPV(), 6) + "," +
                        " fiGTR = " + String.format(Locale.getDefault(), "%d", GrupoTR) + ", fiTR = " + String.format(Locale.getDefault(), "%d", TipoTR) + ", fdITR = " + FloatToString(ImporteTR, 6) + "," +  //Campos de TR
                        " fcEsEnv = ?, fcDep = ?, fcFia = ?, fdFia = " + FloatToString(oPedidosLin.getFianza(), 2);
                updateArgs.add(oPedidosLin.getTDto());
                updateArgs.add(oPedidosLin.getDtoPP());
                updateArgs.add(oPedidosLin.getEsEnv());
                updateArgs.add(oPedidosLin.getDep());
                updateArgs.add(oPedidosLin.getFia());

                SQLUpdate += ", fdPesAlm = " + FloatToString(oPedidosLin.getPesAlm(), 3) +
                        ", fdPesLog = " + FloatToString(oPedidosLin.getPesLog(), 3) +
                        ", fdPesCom = " + FloatToString(oPedidosLin.getPesCom(), 3) +
                        ", fdPesCsm = " + FloatToString(oPedidosLin.getPesCsm(), 3) +
                        ", fdVolAlm = " + FloatToString(oPedidosLin.getVolAlm(), 3) +
                        ", fdVolLog = " + FloatToString(oPedidosLin.getVolLog(), 3) +
                        ", fdVolCom = " + FloatToString(oPedidosLin.getVolCom(), 3) +
                        ", fdVolCsm = " + FloatToString(oPedidosLin.getVolCsm(), 3) +
                        ", fiProm = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getProm()) +
                        ", fcRet = ?, fcCoE = ?" +
                        ", fcCoECla = ?, fiCoETip = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getCoETip()) +
                        ", fdCoEVal = " + FloatToString(oPedidosLin.getCoEVal(), 3) +
                        ", fiCoEApli = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getCoEApli()) +
                        ", fdCoEPreRES = " + FloatToString(oPedidosLin.getCoEPreRES(), 3) +
                        ", fcCoETipRES = ?, fdCoEDtoRES = " + FloatToString(oPedidosLin.getCoEDtoRES(), 3) +
                        ", fdCoEPreAJU = " + FloatToString(oPedidosLin.getCoEPreAJU(), piDeciPre) +
                        ", fcCoELab = ? " +
                        ", fcOfe = ?, fcOfeCla = ?, fiOfeTip = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getOfeTip()) +
                        ", fdOfeValor = " + FloatToString(oPedidosLin.getOfeValor(), 3) +
                        ", fdOfeAdi = " + FloatToString(oPedidosLin.getOfeAdi(), 3) +
                        ", fiOfeApli = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getOfeApli()) +
                        ", fdOfePreRES = " + FloatToString(oPedidosLin.getOfePreRES(), 3) +
                        ", fcOfeTipRES = ?, fdOfeDtoRES = " + FloatToString(oPedidosLin.getOfeDtoRES(), 3) +
                        ", fcOfeLabel = ?" +
                        ", fcPrE = ?," +
                        " fcPrECla = ?, fiPrETipo = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getPrETipo()) +
                        ", fdPrEVal = " + FloatToString(oPedidosLin.getPrEVal(), 3) +
                        ", fdPrEAdi = " + FloatToString(oPedidosLin.getPrEAdi(), 3) +
                        ", fcTrz = ?, fcRecu = ?" +
                        ", fcForNum = ?" +
                        ", fcInci = ?" +
                        ", fdUndCan = " + FloatToString(oPedidosLin.getUndCan(),4)  +
                        ", fdUndTol = " + FloatToString(oPedidosLin.getUndTol(),4)  +
                        ", fdTamU = " + FloatToString(oPedidosLin.getTamU(),6)  +
                        ", fdTamC = " + FloatToString(oPedidosLin.getTamC(),6)  +
                        ",fdPrAju = " + FloatToString(oPedidosLin.getPrAju(), piDeciPre) +
                        ", fcTeleventa = '0' " +
                        ", fcPrEApliFra = ?," +
                        " fcDesc1 = ? " +
                        ", fcClasesART = ?," +
                        " fcClaveAP = ?" +
                        ", fdPrEExterna = " + MdShared.FloatToString(oPedidosLin.getdPrEExterna(),5) +
                        ", fcPrERefeEsta = ?" +
                        ", fdPrEExterna = " + MdShared.FloatToString(oPedidosLin.getdPrEExterna(),5) +
                        ", fcPrERefeEsta = ?" +
                        ", fiReserva = " + oPedidosLin.getiReserva() +
                        ", fcProvision = ? " +
                        ", fcDepoExc = ? ";
                updateArgs.add(oPedidosLin.getRet());
                updateArgs.add(oPedidosLin.getCoE());
                updateArgs.add(oPedidosLin.getCoECla());
                updateArgs.add(oPedidosLin.getCoETipRES());
                updateArgs.add(oPedidosLin.getCoELab());
                updateArgs.add(oPedidosLin.getOfe());
                updateArgs.add(oPedidosLin.getOfeCla());
                updateArgs.add(oPedidosLin.getOfeTipRES());
                updateArgs.add(oPedidosLin.getOfeLabel());
                updateArgs.add(oPedidosLin.getPrE());
                updateArgs.add(oPedidosLin.getPrECla());
                updateArgs.add(oPedidosLin.getTrz());
                updateArgs.add(oPedidosLin.getRecu());
                updateArgs.add(oPedidosLin.getForNum());
                updateArgs.add(oPedidosLin.getInci());
                updateArgs.add(oPedidosLin.getcPrEApliFra());
                updateArgs.add(oPedidosLin.getDesc1());
                updateArgs.add(oPedidosLin.getFcClasesART());
                updateArgs.add(oPedidosLin.getFcClaveAP());
                updateArgs.add(oPedidosLin.getcPrERefeEsta());
                updateArgs.add(oPedidosLin.getcPrERefeEsta());
                updateArgs.add(oPedidosLin.getcProvision());
                updateArgs.add(oPedidosLin.getcExclusivo());


                SQLUpdate += " WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " + String.format(Locale.getDefault(), "%04d", oPedidosLin.getEje()) + " AND PedidosLin.fcSer = ? AND PedidosLin.fiCen = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getCen()) + " AND " +
                        "PedidosLin.fiTer = " + String.format(Locale.getDefault(), "%02d", oPedidosLin.getTer()) + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(), "%f", oPedidosLin.getNum()).replace(",", ".") + " AND" +
                        " PedidosLin.fiLinea  = " + String.format(Locale.getDefault(), "%d",oPedidosLin.getLinea()) + " AND fiSubLinea = " + String.format(Locale.getDefault(), "%d", oPedidosLin.getSubLinea());
                updateArgs.add(oPedidosLin.getPed());
                updateArgs.add(oPedidosLin.getSer());

                // The order of updateArgs must match the order of the ? placeholders in SQLUpdate.
                // getcPrERefeEsta is added twice because fcPrERefeEsta has two placeholders, and
                // fcPed and fcSer come last because the WHERE clause is appended last.
                db.execSQL(SQLUpdate, updateArgs.toArray());
            }


            //Comprobar que el artículo que se da de alta es de Trazabilidad y el parametro de Trazabilidad en este negocio está en True es decir <> "0"
            if (oArticulo.getTrz().trim().equals("1") && !pcTipoTRZ.trim().equals("0") && oPedidosLin.getTrz().trim().equals("1")) {
                // Lot stock is cancelled only for documents other than "Pedido" and only for
                // article codes other than "***".
                if (!oPedidosCab.getDocDoc().trim().equals("Pedido") && !oArticulo.getCodigo().trim().equals("***")) {
                    // An empty pcShPedido sends the lot cancellation through gestorALMAWWTRZ. Any
                    // other value uses gestorALMATRZ.
                    if(pcShPedido.trim().equals("")){
                        gestorALMAWWTRZ.AnulaLineaLotes(oPedidosLin.getPed(), oPedidosLin.getEje(), oPedidosLin.getSer(), oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum(),oPedidosCab.getTipoDoc(),  oPedidosLin.getLinea(), oPedidosLin.getSubLinea(),oGeneral.getDeciCan());
                    }
                    else {
                        gestorALMATRZ.AnulaLineaLotes(oPedidosLin.getPed(), oPedidosLin.getEje(), oPedidosLin.getSer(), oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum(),oPedidosCab.getTipoDoc(),  oPedidosLin.getLinea(), oPedidosLin.getSubLinea(),oGeneral.getDeciCan());
                    }
                }
                // Existing lot lines for this order line are removed before the TmpONE rows are
                // inserted, so saving the same line again does not stack lots.
                gestorPEDLINTRZ.AnulaLinea(oPedidosLin.getPed(), oPedidosLin.getEje(), oPedidosLin.getSer(), oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum(), oPedidosLin.getLinea(), oPedidosLin.getSubLinea());
                //Inserto en PedLinTRZ
                String SQLINSERT;
                // TmpONE rows are read in fiONE_ind order. Each row gets a fresh Id and the next
                // lot number before it is inserted.
                curONE = db.rawQuery("SELECT * FROM TmpONE ORDER BY fiONE_ind", null);
                if (curONE.moveToFirst()) {
                    do {
                        int Id = gestorPEDLINTRZ.siguienteID();
                        int LineaNext = gestorPEDLINTRZ.LineaNEXT(oPedidosLin.getPed(),oPedidosLin.getEje(),oPedidosLin.getSer(),oPedidosLin.getCen(),oPedidosLin.getTer(),oPedidosLin.getNum());
                        StringBuilder INSERT = new StringBuilder();
                        INSERT.append("INSERT INTO PedLinTRZ(fiTRZ_Ind, fcTRZPedido, fiTRZEje, fcTRZSerie, fiTRZCentro, fiTRZTermi, fdTRZNumero, fiTRZLin, fiTRZSub, fiTRZNum, fdTRZUnd, fdTRZSin, fdTRZCan, fcTRZLote, fcTRZFCad, fcTRZFCon, fcTRZFEnv, fcTRZFFab) VALUES (");
                        INSERT.append(String.format(Locale.getDefault(), "%d", Id) + ",");
                        INSERT.append("?,");
                        INSERT.append(String.format(Locale.getDefault(), "%04d", oPedidosLin.getEje()) + ",");
                        INSERT.append("?,");
                        INSERT.append(String.format(Locale.getDefault(), "%d", oPedidosLin.getCen()) + ",");
                        INSERT.append(String.format(Locale.getDefault(), "%d", oPedidosLin.getTer()) + ",");
                        INSERT.append(String.format(Locale.getDefault(), "%f", oPedidosLin.getNum()).replace(",", ".") + ",");
                        INSERT.append(String.format(Locale.getDefault(), "%03d", oPedidosLin.getLinea()) + ",");
                        INSERT.append(String.format(Locale.getDefault(), "%d", oPedidosLin.getSubLinea()) + ",");
                        INSERT.append(String.format(Locale.getDefault(), "%d", LineaNext) + ",");
                        // Column 12 is written as the unit count with no decimals, and column 11
                        // as the quantity with piDeciCan decimals. fdTRZSin is always 0.
                        INSERT.append(FloatToString(curONE.getInt(12), 0) + ",");
                        INSERT.append(FloatToString(0, 4) + ",");
                        INSERT.append(FloatToString(curONE.getFloat(11), piDeciCan) + ",");
                        INSERT.append("?,");
                        INSERT.append("?,");
                        INSERT.append("?,");
                        INSERT.append("?,");
                        INSERT.append("?");
                        INSERT.append(")");
                        SQLINSERT = INSERT.toString();
                        // The lot in column 4 is left-padded to 20 characters. The same lot is
                        // passed unpadded to ActuExiUnLoteTRZ.
                        db.execSQL(SQLINSERT, new Object[]{
                                oPedidosLin.getPed(),
                                oPedidosLin.getSer(),
                                MdShared.LPAD(curONE.getString(4).trim(), 20),
                                curONE.getString(5),
                                curONE.getString(6),
                                curONE.getString(7),
                                curONE.getString(8)});
                        //Si no es Pedido RESTO la existencia de Trazabilidad
                        if(!oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                            // For non-"Pedido" documents every lot row also records the print
                            // order and subtracts its stock, with zero previous values and "R".
                            GrabaOrdenImp(oPedidosLin.getPed(), oPedidosLin.getEje(), oPedidosLin.getSer(), oPedidosLin.getCen(), oPedidosLin.getTer(), oPedidosLin.getNum(), oArticulo.getCodigo(), oArticulo.getPrese());
                            ActuExiUnLoteTRZ (oArticulo.getCodigo(), oArticulo.getPrese(), curONE.getFloat(11), curONE.getInt(12), oPedidosLin.getRecu(), 0 , 0, "R", curONE.getString(4), curONE.getString(5), curONE.getString(6), curONE.getString(7), curONE.getString(8));
                        }

                    } while (curONE.moveToNext());
                }
                curONE.close();
                // TmpONE is emptied only after all its rows have been inserted, and only in this
                // trazability branch.
                db.delete("TmpONE", null, null);
            }
            //Si no es pedido, actualiza las existencias
            if(!oPedidosCab.getDocDoc().trim().equals("Pedido")) {
                // Televenta lines pass zero previous quantity and units with "R". Other lines pass
                // the values held before the edit in pdCanAntes, piUndAntes and pcRecuAntes.
                if(oPedidosLin.getTeleventa().trim().equals("1")){
                    ActuExistencias(oArticulo.getCodigo(), oArticulo.getPrese(), oPedidosLin.getCan(), oPedidosLin.getUnd(), oPedidosLin.getRecu(), 0, 0, "R");
                }
                else {
                    ActuExistencias(oArticulo.getCodigo(), oArticulo.getPrese(), oPedidosLin.getCan(), oPedidosLin.getUnd(), oPedidosLin.getRecu(), pdCanAntes, piUndAntes, pcRecuAntes);
                }
            }

            return true;

        } catch (Exception e) {
            AvisoChulo("ERROR (RegrabaLinea)", e.getMessage(), "");
            return false;
        }
    }
}
