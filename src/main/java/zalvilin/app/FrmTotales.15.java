package zalvilin.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;
import zalvilin.bbdd.GestorSerie;
import zalvilin.bbdd.GestorTmpImp;
import zalvilin.beans.Agente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.Series;

public class FrmTotales extends Activity {

    private PedidosCab oPedidosCab;
    private Series             oSerie;
    private Agente             oAgente;
    private General            oGeneral;

    private boolean plUSUDto, plUSUResum;
    private boolean plUSUSepCod, plUSUSepDes;
    private boolean plUSUSepTip, plUSUSepLot;
    private boolean plUSUSepCan, plUSUSepPre;
    private boolean plUSUSepDto;
    private boolean plUSUSepLog, plUSUImpPress;
    private boolean plUSULotSub;

    private int piUSUCod, piUSUDes, piUSUCan, piUSUTip;
    private int piUSUPre, piUSUDto, piUSUImp, piUSULot;
    private int piUSUTipAgru, piUSUAgru;
		
    private String pcDos;
    private String pcShLicencia;
    private String pcNomSerie;

    private final int[] piLinporPag = new int[50];
    private int piHuecoP=0, piHuecoG=0;

    private Dialog customDialog = null;

    private GestorSerie    gestorSERIE;
    private GestorTmpImp   gestorIMP;

    private final String[] pcWL = new String[50];
    private final int[] piWLIN = new int[50];
    private String pcWTITU = "";

    private int   piComaCan, piComaDto, piComaPre;
    private void CargaParamCAB() {
        String sSql;
        Cursor cur;
        try {
            pcTipoDoc = oPedidosCab.getDocDoc();
            // SACO TEXTOS //
            if (oPedidosCab.getProveedor().trim().equals("")==false) {
                sSql  = "SELECT * FROM Neproveedores WHERE fcNEProProv = ?";
                cur = db.rawQuery( sSql, new String[]{oPedidosCab.getProveedor()} );
                // When several rows match, the texts from the last row win.
                if (cur.moveToFirst()) {
                    do {
                        pcTXTCAB1= cur.getString(5);
                        pcTXTCAB2= cur.getString(6);
                        pcTXTCAB3= cur.getString(7);
                        pcTXTCAB4= cur.getString(8);
                        pcTXTCAB5= cur.getString(9);
                        pcTXTPIE1= cur.getString(7);
                    } while(cur.moveToNext());
                }
                cur.close();
            }else{
                sSql  = "SELECT * FROM TextosImp ";
                // The agent number is written into the SQL as three digits; for example, agent 7
                // becomes "007".
                sSql += "WHERE TextosImp.fiTxtUsu = "+String.format(Locale.getDefault(),"%03d", oGeneral.getAge())+" ";
                sSql += "AND TextosImp.fcTxtDos = ?";
                cur = db.rawQuery( sSql, new String[]{String.valueOf(pcDos)} );
                if (cur.moveToFirst()) {
                    do {
                        pcTXTCAB1= cur.getString(2);
                        pcTXTCAB2= cur.getString(3);
                        pcTXTCAB3= cur.getString(4);
                        pcTXTCAB4= cur.getString(5);
                        pcTXTCAB5= cur.getString(6);
                        pcTXTPIE1= cur.getString(7);
                    } while(cur.moveToNext());
                }
                cur.close();
            }
            // SACO TEXTOS //
        }catch ( Exception e ) {
            Toast.makeText(this, "Error en cargar datos cabecera", Toast.LENGTH_LONG).show();
        }

    }

        private void CargaParamUSU() {
            try {
                // LIN must be at least 24 characters long. A shorter string throws at the first
                // missing position, and the fields already read keep their new values.
                piUSUCod= StringToInteger(oAgente.getLIN().substring(0, 2));
                // Flags here are only ever set to true and never cleared, so a second call cannot
                // switch a column off.
                if (oAgente.getLIN().substring(2,3).equals("1"))  plUSUSepCod  = true;
                piUSUDes= StringToInteger(oAgente.getLIN().substring(3, 5));
                if (oAgente.getLIN().substring(5, 6).equals("1")) plUSUResum  = true;
                piUSUCan= StringToInteger(oAgente.getLIN().substring(6, 7));
                piUSUTip= StringToInteger(oAgente.getLIN().substring(7, 8));
                if (oAgente.getLIN().substring(8,9).equals("1"))  plUSUSepTip = true;
                piUSUPre= StringToInteger(oAgente.getLIN().substring(9, 10));
                piUSUDto= StringToInteger(oAgente.getLIN().substring(10, 11));
                // Unlike the other flags, the discount column is switched on by a "0" at position
                // 11.
                if (oAgente.getLIN().substring(11, 12).equals("0")) plUSUDto = true;
                piUSUImp= StringToInteger(oAgente.getLIN().substring(12, 13));
                piUSULot= StringToInteger(oAgente.getLIN().substring(13, 14));
                piUSUAgru=StringToInteger(oAgente.getLIN().substring(14, 15));
                if (oAgente.getLIN().substring(15, 16).equals("1")) plUSUSepDes  = true;
                if (oAgente.getLIN().substring(16, 17).equals("1")) plUSUSepLog = true;
                if (oAgente.getLIN().substring(17, 18).equals("1")) plUSUSepCan = true;
                if (oAgente.getLIN().substring(18, 19).equals("1")) plUSUSepPre = true;
                if (oAgente.getLIN().substring(19, 20).equals("1")) plUSUSepDto = true;
                if (oAgente.getLIN().substring(20, 21).equals("1")) plUSUSepLot = true;
                if (oAgente.getLIN().substring(21, 22).equals("1")) plUSUImpPress=true;
                piUSUTipAgru=StringToInteger(oAgente.getLIN().substring(22, 23));
                if (oAgente.getLIN().substring(23, 24).equals("1")) plUSULotSub = true;
             }catch ( Exception e ) {
                Toast.makeText(this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        private void CargaParamLIN() {
            try {
                /*    DEFINICION DE TODAS LAS POSIBLES COLUMNAS
                 *
                 * "Codigo-Descripcion-Agr-Canti-Tipo-Preci-Dto-Impor-Lote"
                 */
                pcWL[0] = "ARTICULO" + MdShared.Repite(" ",50);
                pcWL[1] = " ";
                pcWL[2] = MdShared.Repite(" ",50);
                // Slots 11 to 16 are column separators. They stay empty unless the matching
                // separator flag sets them to a single space.
                pcWL[11]= "" ;
                pcWL[3] = "Ag.  ";
                // Heading 3 is 5 characters long, so an agrupation width above 4 makes the title
                // substring throw.
                if (piUSUTipAgru==3) pcWL[3] = "U.C  ";
                if (piUSUTipAgru==1) pcWL[3] = "U.S  ";
                pcWL[12]= "" ;
                pcWL[4] = " CANTIDAD"+MdShared.Repite(" ",50);
                pcWL[13]= "" ;
                // Heading 5 is 2 characters long, so a type width above 2 makes the title
                // substring throw.
                pcWL[5] = "  ";
                pcWL[6] = " ";
                if (pcFValorada.trim().equals("1")) {
                    pcWL[7] = "PRECIO"+MdShared.Repite(" ",50);
                    pcWL[14]= "" ;
                    pcWL[8] = "  DTO"+MdShared.Repite(" ",50);
                    pcWL[15]= "" ;
                    pcWL[9] = "  IMP. "+MdShared.Repite(" ",50);
                }else{
                    pcWL[7] = "      "+MdShared.Repite(" ",50);
                    pcWL[14]= "" ;
                    pcWL[8] = "     "+MdShared.Repite(" ",50);
                    pcWL[15]= "" ;
                    pcWL[9] = "       "+MdShared.Repite(" ",50);
                }
                pcWL[16]= "" ;
                if (pcShLicencia.trim().equals("GRE") || pcShLicencia.trim().equals("SDM")) {
                    pcWL[10]= "LT. "+MdShared.Repite(" ",50);
                }else{
                    pcWL[10]= "LOTE"+MdShared.Repite(" ",50);
                }
                if (pcShLicencia.trim().equals("PJL")) {
                    pcWL[3] = "Und  ";
                    pcWL[4] = " Cant.   "+MdShared.Repite(" ",50);
                }
                if (pcShLicencia.trim().equals("GRE")) {
                    pcWL[4] = " CANTID. "+MdShared.Repite(" ",50);
                }

                // This method reads the piUSU and plUSU fields, so CargaParamUSU must run first.
                piWLIN[0] = piUSUCod;   if (plUSUImpPress) piWLIN[0]+=4;
                if (plUSUSepCod  ==true) piWLIN[1] = 1;
                piWLIN[2] = piUSUDes;
                piWLIN[3] = piUSUAgru;
                piWLIN[4] = piUSUCan;
                piWLIN[5] = piUSUTip;
                if (plUSUSepTip==true) piWLIN[6] = 1;
                piWLIN[7] = piUSUPre;
                piWLIN[8] = piUSUDto  ;
                piWLIN[9] = piUSUImp  ;
                piWLIN[10]= piUSULot  ;
                if (plUSUSepDes  ==true) pcWL[11]= " " ;
                if (plUSUSepLog  ==true) pcWL[12]= " " ;
                if (plUSUSepCan  ==true) pcWL[13]= " " ;
                if (plUSUSepPre  ==true) pcWL[14]= " " ;
                if (plUSUSepDto  ==true) pcWL[15]= " " ;
                if (plUSUSepLot  ==true) pcWL[16]= " ";
                piComaCan=0;
                piComaDto=0;
                piComaPre=0;
                if (oGeneral.getDeciCan()!=0) piComaCan=1;
                if (oGeneral.getDeciDto()!=0) piComaDto=1;
                if (oGeneral.getDeciPre()!=0) piComaPre=1;

                // Creo el Titulo de la tabla de articulos
                if ((pcShLicencia.trim().equals("GRE")==false) && (pcShLicencia.trim().equals("SDM")==false)) {
                    pcWTITU = pcWL[0].substring(0, piWLIN[0] + piWLIN[1] + piWLIN[2]);
                    pcWTITU +=pcWL[11]+pcWL[3].substring(0, piWLIN[3]+1);
                    // Worked example: quantity width 5 with 2 decimals gives 5+1+2+1 = 9
                    // characters, which is exactly " CANTIDAD".
                    pcWTITU +=pcWL[12]+pcWL[4].substring(0, piWLIN[4]+piComaCan+oGeneral.getDeciCan()+1);
                    pcWTITU +=pcWL[13]+pcWL[5].substring(0, piWLIN[5]);
                    pcWTITU +=pcWL[6];
                    pcWTITU +=pcWL[7].substring(0, piWLIN[7] + piComaPre+oGeneral.getDeciPre())+pcWL[14];
                    if (plUSUDto) {
                        pcWTITU += pcWL[8].substring(0, piWLIN[8] + piComaDto+ oGeneral.getDeciDto()+1)+pcWL[15];
                    }
                    // The amount column always gets 4 extra characters, whatever the configured
                    // price decimals.
                    pcWTITU += pcWL[9].substring(0, piWLIN[9] + 1 + 2 + 1);
                    pcWTITU +=pcWL[16]+pcWL[10].substring(0,piWLIN[10]);
                }else{
                    pcWTITU = pcWL[0].substring(0, piWLIN[0] + piWLIN[1] + piWLIN[2]);
                    pcWTITU +=pcWL[11]+pcWL[10].substring(0,piWLIN[10]);
                    pcWTITU +=pcWL[16]+pcWL[3].substring(0, piWLIN[3]+1);
                    pcWTITU +=pcWL[12]+pcWL[4].substring(0, piWLIN[4]+1+oGeneral.getDeciCan()+1);
                    pcWTITU +=pcWL[13]+pcWL[5].substring(0, piWLIN[5]);
                    pcWTITU +=pcWL[6];
                    pcWTITU +=pcWL[7].substring(0, piWLIN[7] + 1 +oGeneral.getDeciPre())+pcWL[14];
                    if (plUSUDto) {
                        pcWTITU += pcWL[8].substring(0, piWLIN[8] + 1+ oGeneral.getDeciDto()+1)+pcWL[15];
                    }
                    pcWTITU += pcWL[9].substring(0, piWLIN[9] + 1 + 2 + 1);

                }
                // Nombre de la serie del documento
                if ((oSerie = gestorSERIE.LeeSerie(oPedidosCab.getCentro(), oPedidosCab.getSerie()))!=null){
                    // A pcDos of "1" selects the second series name.
                    if (pcDos.trim().equals("1")) {
                        pcNomSerie = oSerie.getNom2();
                    }else{
                        pcNomSerie = oSerie.getNom();
                    }
                }else{
                    // If no series is found and the type is neither V nor D, pcNomSerie keeps its
                    // previous value.
                    if (oPedidosCab.getTipoDoc().trim().equals("V")) pcNomSerie = oPedidosCab.getDocDoc().trim()+" VENTA";
                    if (oPedidosCab.getTipoDoc().trim().equals("D")) pcNomSerie = oPedidosCab.getDocDoc().trim()+" DEVOLUCION";
                }
            }catch ( Exception e ) {
                Toast.makeText(this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        private void CargaParametros() {
            try {
                // The order matters, because the line layout uses values loaded by the user step.
                CargaParamCAB();    // 1  Cabecero
                CargaParamUSU();    // 2  Parametros de usuario
                CargaParamLIN();    // 3  artículo

                gestorIMP.Acera();
            }catch ( Exception e ) {
                AvisoSale("Error cargando ParamCABUSULIN", "", "");
            }
        }
        private String   pcNomFac = "";
        private void AceraWL() {
            // This clears headings and separators alike, so CargaParamLIN must run again before a
            // title is built.
            for (int liNum = 0; liNum < 50; liNum++) {
                pcWL[liNum] = "";
            }
        }

        private String pcFValorada = "1";
        private void AbrirPDF() {
            File archivo = new File(pcNomFac);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match the provider declared for the app. The read grant lets the
            // external viewer open the file.
            Uri uri = FileProvider.getUriForFile(FrmTotales.this, "zalvilin.app.provider", archivo);
            intent.setDataAndType(uri, "application/pdf");
            startActivity(intent);
        }
        private String pcTipoDoc = "";
        private String pcTXTCAB1="", pcTXTCAB2="", pcTXTCAB3="", pcTXTCAB4="", pcTXTCAB5="", pcTXTPIE1="";
        private String Filtro(String pcCadena) {
            String pcCad2 = "";
            String pcCad3 = "";
            String pcLetra= "";
            int liIncr = 0;
            for(int liCont=0;liCont<pcCadena.length(); liCont++) {
                // Each of the two listed characters is turned into "N". The output keeps one
                // character per input character.
                if (pcCadena.charAt(liCont)=='\u00a5' || pcCadena.charAt(liCont)=='\u00d1') {
                    pcCad2=pcCad2+"N";
                }else{
                    pcCad2=pcCad2+pcCadena.substring(liCont,liCont+1);
                }
            }
            while (liIncr<pcCad2.length()) {
                liIncr++;
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00a1") || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00a0")) pcLetra="a";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00a9") || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00a8")) pcLetra="e";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00ad") || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00ac")) pcLetra="i";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00b3") || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00b2")) pcLetra="o";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00ba") || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u00b9")) pcLetra="u";

                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0081")  || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0080")) pcLetra="A";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0089")  || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0088")) pcLetra="E";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u008d")  || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u008c")) pcLetra="I";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0093")  || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0092")) pcLetra="O";
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u009a")  || pcCad2.substring(liIncr - 1, liIncr).trim().equals("\u00c3\u0099")) pcLetra="U";

                // A single quote becomes a period.
                if (pcCad2.substring(liIncr - 1, liIncr).trim().equals("\'" )) pcLetra=".";

                if (pcLetra.trim().equals("")==false) {
                    pcCad3=pcCad3+pcLetra;
                }else{
                    pcCad3 += pcCad2.substring(liIncr - 1, liIncr);
                }
                pcLetra="";
            }
            return pcCad3;
        }
        public void AvisoSale(String pcTitulo, String pcMsj1,String pcMsj2) {
            // Only one dialog is kept, so any earlier one is closed first.
            if (customDialog != null) customDialog.dismiss();

            customDialog = new Dialog(FrmTotales.this, R.style.Theme_Dialog_Translucent);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            //deshabilitamos el botón de retroceso
            customDialog.setCancelable(false);

            customDialog.setContentView(R.layout.dialogo_comun);

            //Iniciamos la instancias de los componetes
            TextView tvTitulo = (TextView) customDialog.findViewById(R.id.tvTitulo);
            tvTitulo.setText(pcTitulo);

            TextView tvMsj1 = (TextView) customDialog.findViewById(R.id.tvMsj1);
            tvMsj1.setText(pcMsj1);
            TextView tvMsj2 = (TextView) customDialog.findViewById(R.id.tvMsj2);
            tvMsj2.setText(pcMsj2);

            //Iniciamos los linearlayout botonera
            final LinearLayout lyBtYesNo = (LinearLayout) customDialog.findViewById(R.id.lyBtYN);
            final LinearLayout lyBtAcep = (LinearLayout) customDialog.findViewById(R.id.lyBtAcep);

            tvMsj1.setText(pcMsj1);

            lyBtYesNo.setVisibility(View.GONE);
            lyBtAcep.setVisibility(View.VISIBLE);

            Button buttonAceptar = (Button) customDialog.findViewById(R.id.btAceptar);
            buttonAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    Salida();
                }
            });
            customDialog.show();
            // Bloquea hasta que el bucle de mensajes se interrumpe
            try {
                Looper.loop();
            }catch(RuntimeException e2) { ;}
        }

        private String fFormataAImp(Float pfNumero, int piLong, int piDeci) {
            Float pfImporte;
            int piNegativo=0;
            String pcDecimales="", pcEnteros="";

            // Worked example: -12.5 with long 7 and 2 decimals gives "     12,50-". The minus sign
            // goes after the decimals.
            if (pfNumero<0) {
                pfNumero=0-pfNumero;
                piNegativo=1;
            }
            Integer piInt = pfNumero.intValue();
            pfImporte = pfNumero-piInt;

            // Dropping the first two characters removes "0" and the separator whatever the locale.
            // This leaves five fraction digits, of which piDeci are kept (at most 5).
            pcDecimales = String.format(Locale.getDefault(), "%.5f", pfImporte);
            pcEnteros=String.format(Locale.getDefault(), "%7d", piInt);
            pcEnteros=MdShared.RPAD(pcEnteros,7);
            // The integer is printed 7 wide and then cut to piLong from the left, so piLong must
            // be 7 or less.
            pcEnteros=pcEnteros.substring(0,piLong).trim();
            pcEnteros=MdShared.LPAD(pcEnteros,piLong);
            pcDecimales=MdShared.RPAD(pcDecimales.substring(2,pcDecimales.length()),5);
            pcDecimales=pcDecimales.substring(0,piDeci);
            if (piNegativo==1) pcDecimales=pcDecimales.trim()+"-";
            if (piDeci!=0) return pcEnteros+","+pcDecimales;
            return pcEnteros;
        }
    private SQLiteDatabase db;
        private int piXXCab, piXXLin, piXXPie, piXXLibre, piXXCorte, piXXPapel;
        private void TestOcupa() {
            String sSql;
            Cursor cur;
            try {
                // Calculamos la ocupación
                sSql      = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo ";
                sSql     += "FROM TmpImp ORDER BY fcImpTip";
                cur = db.rawQuery( sSql, null );
                if (cur.moveToFirst()) {
                    do {
                        // Row types C, D and F count as header, L and M as item lines, and N to X
                        // (without O and W) as footer. Any other type is not counted.
                        if (cur.getString(0).trim().equals("C") || cur.getString(0).trim().equals("D") || cur.getString(0).trim().equals("F")) piXXCab++;
                        if (cur.getString(0).trim().equals("L") || cur.getString(0).trim().equals("M")) piXXLin++;
                        if (cur.getString(0).trim().equals("N") || cur.getString(0).trim().equals("P") ||
                                cur.getString(0).trim().equals("Q") || cur.getString(0).trim().equals("R") ||
                                cur.getString(0).trim().equals("S") || cur.getString(0).trim().equals("T") ||
                                cur.getString(0).trim().equals("U") || cur.getString(0).trim().equals("V") ||
                                cur.getString(0).trim().equals("X") ) piXXPie++;
                    } while(cur.moveToNext());
                }
                cur.close();
                // The counters above are only ever incremented, so they must be zero before each
                // call or the totals add up across calls.
                piXXCorte=6;
                if (pcFValorada.trim().equals("0")) {
                    piXXLibre=0;
                }else{
                    piXXLibre=1;
                }
                // Calculamos la ocupación
                // Comprobamos si necesita varias páginas o no
                piHuecoP=piXXPapel-piXXCab-piXXPie-piXXCorte;
                // Worked example: paper 60, header 10, footer 8 and cut 6 leave 36 lines on a
                // single page. With 30 item lines plus 1 free line the total is 31, and 31 fits on
                // one page.
                if ((piXXPapel-piXXCab-piXXPie-piXXCorte)>(piXXLin+piXXLibre)) {
                    piLinporPag[0]=(piXXLin+piXXLibre);
                }else{
                    //Necesita varias páginas//
                    piHuecoG = piXXPapel-piXXCab-piXXCorte-3;
                    int liP=0;
                    // If the full-page gap is zero, this division throws. The catch then returns
                    // with piLinporPag only partly filled.
                    int liH = (piXXLin + piXXLibre) / piHuecoG;
                    // A total of exactly gap or gap+1 is sent to the two-page split below.
                    // Example: with a gap of 41, totals of 41 and 42 go there.
                    if ((liH >= 1) && ((piXXLin + piXXLibre) != piHuecoG) && (piXXLin + piXXLibre) != piHuecoG + 1) {
                        for (int liW = 0; liW < liH; liW++) {
                            piLinporPag[liP] = piHuecoG;
                            liP++;
                        }
                        // Worked example: a total of 101 with a gap of 41 gives pages of 41 and
                        // 41, leaving 19. Since 19 fits in the 36 footer lines, it becomes a third
                        // page.
                        int piAux = (piXXLin + piXXLibre) % piHuecoG;
                        // If the remainder does not fit beside the footer, it is split in two.
                        // Example: a remainder of 40 against 36 gives pages of 36 and 4.
                        if (piAux > piHuecoP) {
                            piLinporPag[liP] = piHuecoP;
                            piLinporPag[liP + 1] = piAux - piHuecoP;
                        } else {
                            piLinporPag[liP] = piAux;
                        }
                    } else {
                        piLinporPag[0] = piXXPapel - piXXCab - piXXPie - piXXCorte;
                        piLinporPag[1] = (piXXLin + piXXLibre) - piLinporPag[0];
                    }
                }
                // Comprobamos si necesita varias páginas o no
            }catch ( Exception e ) {
                return;
            }
        }
}
