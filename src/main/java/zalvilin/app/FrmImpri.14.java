package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;
import com.epson.epos2.printer.ReceiveListener;
import zalvilin.bbdd.GestorPedCAB;
import zalvilin.bbdd.GestorSerie;
import zalvilin.beans.Agente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.Series;

/**
 * Activity that lays out a fixed-width ticket for one order. It builds the column title, the
 * series name and the header and footer texts, and splits the ticket lines into pages.
 */
public class FrmImpri extends Activity implements ReceiveListener {

    private SQLiteDatabase db;
   
    private PedidosCab oPedCab;
    private Series oSerie;
    
    private GestorSerie gestorSERIE; 
    
    private GestorPedCAB gesPedCAB;
    
    private Agente oAgente;
    private General oGeneral;
    private String pcNomSerie;
    
    private String pcShLicencia;
    private int piUSUCod;               // Ancho del codigo
    private int piUSUDes;               // Ancho de la descripcion
    private int piUSUAgru;
    private int piUSUCan;               // Ancho de la cantidad
    private int piUSUTip;
    private int piUSUPre;               // Ancho del precio
    private int piUSUDto;               // Ancho del descuento
    private int piUSUImp;               // Ancho del importe
    private int piUSULot;               // Ancho del lote
    private boolean plUSUDto;
    private boolean plUSUImpPress;
    private boolean plUSUResum;
       
    private boolean plAlbaranCIR=false;
    
    /**
     * Index is the page number, value is how many item lines go on that page. Only the pages that
     * TestOcupa writes are set, and nothing resets the others between runs.
     */
    private final int[] piLinporPag= new int[50]; // Lineas por pagina
  
    // ------------------
    private int piXXCab;
    private int piXXCorte;
    private int piXXLin;
    private int piXXPie;
    private int piXXPapel;
    private int piXXLibre;
    private int piHuecoP=0; 
    private int piHuecoG=0; 
    /**
     * "1" prints the price, discount and amount titles and reserves one free line at the end. "0"
     * blanks those titles and reserves no free line.
     */
    private String pcFValorada="1";
    /**
     * "1" picks the series' second name, and the value also filters the Textostic rows.
     */
    private String pcDos="0";
 
    // ------------------
    // Variables WL...
    private final String[] pcWL= new String[50];  // Array para la creacion de las lineas
    /**
     * Slots 0-10 hold the column widths matching pcWL 0-10. pcWL 11-16 are the optional one-space
     * separators, which have no width entry.
     */
    private final int[] piWLIN= new int[50];      // Array para las longitudes de las lineas

    private String pcWTITU="";
    
    // ------------------
    private String pcTipoDoc="";
    
    // ------------------
    // Textos de cabecera y pie
    private String pcTXTCAB1="";
    private String pcTXTCAB2="";
    private String pcTXTCAB3="";
    private String pcTXTCAB4="";
    private String pcTXTCAB5="";
    private String pcTXTPIE1="";
    private String pcTXTPIE2="";
    private String pcTXTPIE3="";
    private String pcTXTPIE4="";
    private String pcTXTPIE5="";
    private int piUSUTipAgru;
    private boolean plUSULotSub;
    private boolean plUSUSepDto;
    private boolean plUSUSepLot;
    private boolean plUSUSepCod;
    private boolean plUSUSepDes;
    private boolean plUSUSepLog;
    private boolean plUSUSepCan;
    private boolean plUSUSepTip;
    private boolean plUSUSepPre;
    private int piComaCan;
    private int piComaDto;
    private int piComaPre;

    /**
     * Reads fixed positions of the agent's LIN string, which needs at least 24 characters. A
     * shorter string throws partway, so fields read before that point keep their new values and
     * the rest keep their old ones. The flags are only ever set to true, so a second call never
     * clears them.
     */
    private void CargaParamUSU() {
            
        // Parametros de Usuario
        try{
            
            // WLCOD      -- Codigo
            piUSUCod=StringToInteger(oAgente.getLIN().substring(0, 2));
            
            // WLSEPCOD   -- Separar codigo
            if(oAgente.getLIN().substring(2, 3).equals("1")) {plUSUSepCod=true;}
            
            // WLDES      -- Descripcion
            piUSUDes=StringToInteger(oAgente.getLIN().substring(3, 5));
            
            // WLRES      -- Resumen
            if(oAgente.getLIN().substring(5, 6).equals("1")) {plUSUResum=true;}
            
            // WLCAN      -- Cantidad
            piUSUCan=StringToInteger(oAgente.getLIN().substring(6, 7));
            
            // WLTIP
            piUSUTip=StringToInteger(oAgente.getLIN().substring(7, 8));
            
            // WLSEPTIP
            if(oAgente.getLIN().substring(8, 9).equals("1")) { plUSUSepTip=true;}
            
            // WLPRE      -- Precio
            piUSUPre=StringToInteger(oAgente.getLIN().substring(9, 10));
            
            // WLDTOTXT   -- DTO
            piUSUDto=StringToInteger(oAgente.getLIN().substring(10, 11));
            
            // WLDTONO    -- DTO
            if(oAgente.getLIN().substring(11, 12).equals("0")) {plUSUDto=true;}
            
            // WLIMP      -- Importe
            piUSUImp=StringToInteger(oAgente.getLIN().substring(12, 13));

            // WLLOT      -- Lote
            piUSULot=StringToInteger(oAgente.getLIN().substring(13, 14));
            
            // WLAGR      -- Agrupacion
            piUSUAgru=StringToInteger(oAgente.getLIN().substring(14, 15));
            
            // WLSEPDES   -- Separar Desc.
            if(oAgente.getLIN().substring(15, 16).equals("1")) { plUSUSepDes=true;}
 
            // WLSEPLOG
            if(oAgente.getLIN().substring(16, 17).equals("1")) { plUSUSepLog=true;}
            
            // WLSEPCAN   -- Separar Cantidad
            if(oAgente.getLIN().substring(17, 18).equals("1")) { plUSUSepCan=true;}
            
            // WLSEPPRE   -- Separar Precio
            if(oAgente.getLIN().substring(18, 19).equals("1")) { plUSUSepPre=true;}
            
            // WLSEPDTO   -- Separar Dto.
            if(oAgente.getLIN().substring(19, 20).equals("1")) { plUSUSepDto=true;}
            
            // WLSEPLOT   -- Separar Lote
            if(oAgente.getLIN().substring(20, 21).equals("1")) { plUSUSepLot=true;}
            
            // WLIMPPRESS
            if(oAgente.getLIN().substring(21, 22).equals("1")){ plUSUImpPress=true;}
            
            // WLTIPAGRU  -- Tipo de Agrupacion            
            piUSUTipAgru=StringToInteger(oAgente.getLIN().substring(22, 23));

            // WLLOTSUB
            if(oAgente.getLIN().substring(23, 24).equals("1")){ plUSULotSub=true;}
                        
        }catch (Exception ex){
            Toast.makeText(this,""+ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run after CargaParamUSU and after oGeneral, pcShLicencia and oPedCab are loaded,
     * because every width and the series lookup come from them.
     */
    private void CargaParamLIN() {
        // Parametros de Estructura de Tickets

        try{
            // Cabecera
            pcWL[0]="ARTICULO" + MdShared.Repite(" ",50);
            
            pcWL[1]=" ";
            
            pcWL[2]=MdShared.Repite(" ",50);
            pcWL[11]="";
       
            // Agrupaciones
            pcWL[3]="Ag.  ";   
            // This title is only 5 characters, so an agrupacion width above 4 makes the substring
            // below throw.
            if(piUSUTipAgru==3) {pcWL[3]="U.C  ";}
            if(piUSUTipAgru==1) {pcWL[3]="U.S  ";}
            pcWL[12]="";
        
            // Cantidad
            pcWL[4]=" CANTIDAD"+  MdShared.Repite(" ",50);
            pcWL[13]="";
            
            // Only 2 characters, so a tipo width above 2 makes the substring below throw.
            pcWL[5]="  ";
            
            pcWL[6]=" ";
            
            // Precio, descuento e importe
            if(pcFValorada.trim().equals("1")){
                pcWL[7]="PRECIO" + MdShared.Repite(" ",50);
                pcWL[14]="";
                pcWL[8]="  DTO" + MdShared.Repite(" ",50);
                pcWL[15]="";
                pcWL[9]="  IMP. " + MdShared.Repite(" ",50);
            }else{
                pcWL[7]="      " + MdShared.Repite(" ",50);
                pcWL[14]="";
                pcWL[8]="     " + MdShared.Repite(" ",50);
                pcWL[15]="";
                pcWL[9]="       " + MdShared.Repite(" ",50);      
            }
            
            pcWL[16]="";
            
            // Lote
            if(pcShLicencia.trim().equals("GRE") || pcShLicencia.trim().equals("SDM")){
                pcWL[10]="LT. " + MdShared.Repite(" ",50);         
            }else{
                pcWL[10]="LOTE" + MdShared.Repite(" ",50);
            }

            if(pcShLicencia.trim().equals("PJL")){
                    pcWL[3]="Und  ";   
                    pcWL[4]=" Cant.   "+  MdShared.Repite(" ",50);
            }

            if(pcShLicencia.trim().equals("GRE")){
                    pcWL[4]=" CANTID. "+  MdShared.Repite(" ",50);
            }

            // Longitudes
                piWLIN[0]=piUSUCod;
                if(plUSUImpPress){piWLIN[0]=piWLIN[0]+4;}  
                
                if(plUSUSepCod) {
                        piWLIN[1]=1;} 
                piWLIN[2]=piUSUDes;
                piWLIN[3]=piUSUAgru;
                piWLIN[4]=piUSUCan;
                piWLIN[5]=piUSUTip;
                
                if(plUSUSepTip) {
                        piWLIN[6]=1;} 
                piWLIN[7]=piUSUPre;
                piWLIN[8]=piUSUDto;
                piWLIN[9]=piUSUImp;
                piWLIN[10]=piUSULot;    
            
               // Separadores
                if(plUSUSepDes) {pcWL[11]=" ";}
                if(plUSUSepLog) {pcWL[12]=" ";}
                if(plUSUSepCan) {pcWL[13]=" ";}
                if(plUSUSepPre) {pcWL[14]=" ";}
                if(plUSUSepDto) {pcWL[15]=" ";}
                if(plUSUSepLot) {pcWL[16]=" ";}
                
                // Adds one column for the decimal separator only when that field has decimals.
                piComaCan=0;
                piComaDto=0;
                piComaPre=0;
  
                if(oGeneral.getDeciCan()!=0) { piComaCan=1;}
                if(oGeneral.getDeciDto()!=0) { piComaDto=1;}
                if(oGeneral.getDeciPre()!=0) { piComaPre=1;}

                // Formato
                if(!pcShLicencia.trim().equals("GRE") && !pcShLicencia.trim().equals("SDM")){
                    // For all licences other than GRE and SDM, the lot column goes last. The 50
                    // trailing spaces let each title be cut to its column width without running
                    // out of characters.
                    pcWTITU = pcWL[0].substring(0,piWLIN[0]+piWLIN[1]+piWLIN[2]);
                    pcWTITU += pcWL[11]+pcWL[3].substring(0,piWLIN[3]+1);
                    // The quantity width is digits + separator + decimals + 1. Example: width 5
                    // with 2 decimals gives 5+1+2+1 = 9 characters, exactly " CANTIDAD".
                    pcWTITU += pcWL[12]+pcWL[4].substring(0,piWLIN[4]+piComaCan+oGeneral.getDeciCan()+1);
                    pcWTITU += pcWL[13]+pcWL[5].substring(0,piWLIN[5]);
                    pcWTITU += pcWL[6];
                    pcWTITU += pcWL[7].substring(0,piWLIN[7]+piComaPre+oGeneral.getDeciPre())+ pcWL[14];
                    if(plUSUDto){
                        pcWTITU += pcWL[8].substring(0, piWLIN[8]+ piComaDto + oGeneral.getDeciDto() +1) + pcWL[15];
                    }
                    // The amount column always takes two decimals, a separator and one extra
                    // character. Example: width 6 gives 10 characters.
                    pcWTITU += pcWL[9].substring(0, piWLIN[9] + 1 + 2 + 1);       
                    pcWTITU += pcWL[16]+pcWL[10].substring(0,piWLIN[10]);
                }
                else{
                    // For GRE and SDM, the lot column follows the description. The separator is
                    // always counted here, even with zero decimals.
                    pcWTITU = pcWL[0].substring(0, piWLIN[0]+piWLIN[1]+piWLIN[2]);
                    pcWTITU += pcWL[11]+pcWL[10].substring(0,piWLIN[10]);
                    pcWTITU += pcWL[16]+pcWL[3].substring(0,piWLIN[3]+1);
                    pcWTITU += pcWL[12]+pcWL[4].substring(0,piWLIN[4]+ 1 + oGeneral.getDeciCan()+1);
                    pcWTITU += pcWL[13]+pcWL[5].substring(0,piWLIN[5]);
                    pcWTITU += pcWL[6];
                    pcWTITU += pcWL[7].substring(0,piWLIN[7]+ 1 + oGeneral.getDeciPre()) + pcWL[14];
                    if(plUSUDto){
                        pcWTITU += pcWL[8].substring(0, piWLIN[8]+ 1 + oGeneral.getDeciDto()+1) + pcWL[15];
                    }
                    pcWTITU += pcWL[9].substring(0, piWLIN[9]+1+2+1 );      
                }
            
                // CIR delivery notes get no series name.
                if(!plAlbaranCIR){
                    // Identificacion
                    oSerie=gestorSERIE.LeeSerie(oPedCab.getCentro(), oPedCab.getSerie());
                    if(oSerie!=null){
                        if(pcDos.trim().equals("1")) {
                            pcNomSerie= oSerie.getNom2();
                        }else{
                            pcNomSerie= oSerie.getNom();
                        }
                    }else{
                        // When the series is not found, only types V and D get a fallback name.
                        // Any other type leaves pcNomSerie as it was.
                        if(oPedCab.getTipoDoc().trim().equals("V")){pcNomSerie=oPedCab.getDocDoc().trim()+" VENTA";}
                        if(oPedCab.getTipoDoc().trim().equals("D")){pcNomSerie=oPedCab.getDocDoc().trim()+" DEVOLUCION";}
                    }
                }
           }catch(Exception ex) {
               Toast.makeText(this, ""+ex.getMessage(), Toast.LENGTH_LONG).show();    
           }
    }

    /**
     * Uses the supplier's header and footer when the order has a supplier and the licence is not
     * PAS. Otherwise it uses the agent's Textostic rows, with indicator 1 for the header and 2 for
     * the footer. If several rows match, the last one wins. If none match, the texts keep their
     * previous values.
     */
    private void CargaParamCAB2() {
        String SQL;
        
        try{
            if(!oPedCab.getProveedor().trim().equals("") && !FrmStart.cshLicencia.equals("PAS")){
                // Copia de la cabecera del proveedor...
                SQL="SELECT * FROM Neproveedores WHERE fcNEProProv = ?";
                final Cursor cursor = db.rawQuery(SQL, new String[]{oPedCab.getProveedor()});
                if (cursor.moveToFirst()) {
                 do {
                     pcTXTCAB1=cursor.getString(5);
                     pcTXTCAB2=cursor.getString(6);
                     pcTXTCAB3=cursor.getString(7);
                     pcTXTCAB4=cursor.getString(8);
                     pcTXTCAB5=cursor.getString(9);
                     pcTXTPIE1=cursor.getString(11);
                     
                     // Each text is cut and then padded to exactly 48 characters so it prints as
                     // one full line. Supplier texts are not trimmed first, so any leading spaces
                     // count toward the 48.
                     if(pcTXTCAB1.length()>48){
                         pcTXTCAB1=pcTXTCAB1.substring(0,48);
                     }
                     if(pcTXTCAB2.length()>48){
                         pcTXTCAB2=pcTXTCAB2.substring(0,48);
                     }
                     if(pcTXTCAB3.length()>48){
                         pcTXTCAB3=pcTXTCAB3.substring(0,48);
                     }
                     if(pcTXTCAB4.length()>48){
                         pcTXTCAB4=pcTXTCAB4.substring(0,48);
                     }
                     if(pcTXTCAB5.length()>48){
                         pcTXTCAB5=pcTXTCAB5.substring(0,48);
                     }
                     if(pcTXTPIE1.length()>48){
                         pcTXTPIE1=pcTXTPIE1.substring(0,48);
                     }
                     
                     // Relleno a 48 caracteres
                     pcTXTCAB1=MdShared.RPAD(pcTXTCAB1,48);
                     pcTXTCAB2=MdShared.RPAD(pcTXTCAB2,48);
                     pcTXTCAB3=MdShared.RPAD(pcTXTCAB3,48);
                     pcTXTCAB4=MdShared.RPAD(pcTXTCAB4,48);
                     pcTXTCAB5=MdShared.RPAD(pcTXTCAB5,48);
                     pcTXTPIE1=MdShared.RPAD(pcTXTPIE1,48);
                     
                 } while (cursor.moveToNext());
                }
                cursor.close();
           }else{
                pcTipoDoc=oPedCab.getDocDoc();
                 
                // Textos de cabecera
                SQL="SELECT * FROM Textostic "+
                    "WHERE Textostic.fiTicUsu"+ " = "+ oGeneral.getAge() +
                    " AND Textostic.fcTicDos = ? " +
                    " AND Textostic.fiTic_ind = 1 ";
                 final Cursor cursor1 = db.rawQuery(SQL, new String[]{pcDos});
                 if (cursor1.moveToFirst()) {
                  do {
                      // A null column makes trim() throw. Only the generic message is shown, and
                      // the texts read so far remain.
                      pcTXTCAB1=cursor1.getString(3).trim();
                      pcTXTCAB2=cursor1.getString(4).trim();
                      pcTXTCAB3=cursor1.getString(5).trim();
                      pcTXTCAB4=cursor1.getString(6).trim();
                      pcTXTCAB5=cursor1.getString(7).trim();
                      
                      if(pcTXTCAB1.length()>48){
                          pcTXTCAB1=pcTXTCAB1.substring(0,48);
                      }
                      if(pcTXTCAB2.length()>48){
                          pcTXTCAB2=pcTXTCAB2.substring(0,48);
                      }
                      if(pcTXTCAB3.length()>48){
                          pcTXTCAB3=pcTXTCAB3.substring(0,48);
                      }
                      if(pcTXTCAB4.length()>48){
                          pcTXTCAB4=pcTXTCAB4.substring(0,48);
                      }
                      if(pcTXTCAB5.length()>48){
                          pcTXTCAB5=pcTXTCAB5.substring(0,48);
                      }
                      
                      // Relleno a 48 caracteres
                      pcTXTCAB1=MdShared.RPAD(pcTXTCAB1,48);
                      pcTXTCAB2=MdShared.RPAD(pcTXTCAB2,48);
                      pcTXTCAB3=MdShared.RPAD(pcTXTCAB3,48);
                      pcTXTCAB4=MdShared.RPAD(pcTXTCAB4,48);
                      pcTXTCAB5=MdShared.RPAD(pcTXTCAB5,48);
                      
                  } while (cursor1.moveToNext());
                 }
                 cursor1.close();
                 
                 // Textos de pie
                 SQL="SELECT * FROM Textostic "+
                     "WHERE Textostic.fiTicUsu"+ " = "+ oGeneral.getAge() +
                          " AND Textostic.fcTicDos = ? " +
                          " AND Textostic.fiTic_ind = 2 ";
                 final Cursor cursor2 = db.rawQuery(SQL, new String[]{pcDos});
                 if (cursor2.moveToFirst()) {
                  do {
                      pcTXTPIE1=cursor2.getString(3).trim();
                      pcTXTPIE2=cursor2.getString(4).trim();
                      pcTXTPIE3=cursor2.getString(5).trim();
                      pcTXTPIE4=cursor2.getString(6).trim();
                      pcTXTPIE5=cursor2.getString(7).trim();
                      
                      if(pcTXTPIE1.length()>48){
                          pcTXTPIE1=pcTXTPIE1.substring(0,48);
                      }
                      if(pcTXTPIE2.length()>48){
                          pcTXTPIE2=pcTXTPIE2.substring(0,48);
                      }
                      if(pcTXTPIE3.length()>48){
                          pcTXTPIE3=pcTXTPIE3.substring(0,48);
                      }
                      if(pcTXTPIE4.length()>48){
                          pcTXTPIE4=pcTXTPIE4.substring(0,48);
                      }
                      if(pcTXTPIE5.length()>48){
                          pcTXTPIE5=pcTXTPIE5.substring(0,48);
                      }
                      
                      // Relleno a 48 caracteres
                      pcTXTPIE1=MdShared.RPAD(pcTXTPIE1,48);
                      pcTXTPIE2=MdShared.RPAD(pcTXTPIE2,48);
                      pcTXTPIE3=MdShared.RPAD(pcTXTPIE3,48);
                      pcTXTPIE4=MdShared.RPAD(pcTXTPIE4,48);
                      pcTXTPIE5=MdShared.RPAD(pcTXTPIE5,48);
                      
                  } while (cursor2.moveToNext());
                 }
                 cursor2.close();
             }
        }catch (Exception ex){
            Toast.makeText(this,"Error en cargar datos cabecera",Toast.LENGTH_LONG).show();  
        }
    }

    /**
     * Counts the TmpImp rows by type: C, D and F are header, L and M are item lines, and N through
     * X are footer. The counters are fields that are never reset, so calling this twice doubles
     * them. piXXPapel must already hold the page length.
     */
    private void TestOcupa() {
        
        try{

        // ----------------
        // Cuantifico el papel 
        Cursor cursor = db.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp ORDER BY fcImpTip" , null);
        if (cursor.moveToFirst()) {
            do {
                String cTipo=cursor.getString(0);
                if(cTipo.trim().equals("C") || cTipo.trim().equals("D") || cTipo.trim().equals("F") ){
                    piXXCab++;
                }
                
                if(cTipo.trim().equals("L") || cTipo.trim().equals("M")) {
                    piXXLin++;
                }
                
                if(cTipo.trim().equals("N") || cTipo.trim().equals("P") || cTipo.trim().equals("Q") ||
                        cTipo.trim().equals("R") || cTipo.trim().equals("S") || cTipo.trim().equals("T") ||
                        cTipo.trim().equals("U") || cTipo.trim().equals("V") || cTipo.trim().equals("X")){
                    piXXPie++;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        
        // ----------------
        // Pongo espacio en Corte y en Libre
        piXXCorte=6;
        
        if(pcFValorada.trim().equals("0")){
            piXXLibre=0;
        }else{
            piXXLibre=1;
        }
            
        // Mediante este algoritmo divido las paginas completas
        piHuecoP=piXXPapel-piXXCab-piXXPie-piXXCorte;
        // If all lines plus the free line fit, they go on page 0. Otherwise the remaining pages
        // drop the footer and keep 3 lines spare, or 5 for DSG.
        if(piHuecoP<= (piXXLin+piXXLibre) ) {
                piHuecoG=piXXPapel-piXXCab-piXXCorte-3;
                
                if(pcShLicencia.trim().equals("DSG")) {piHuecoG=piHuecoG-2;}
                
                // Algoritmo
                int iG= (piXXLin+piXXLibre)/piHuecoG;
                
                // When the lines fit in less than one full page, or exactly one full page, or one
                // line more, page 0 takes the single-page room and page 1 takes the rest.
                if(iG<1 || (piXXLin+piXXLibre)==piHuecoG || (piXXLin+piXXLibre)== piHuecoG+1 ){
                    piLinporPag[0]=piHuecoP;
                    piLinporPag[1]=piXXLin+ piXXLibre-piLinporPag[0];
                }else{
                    int I=0;
                    int I2=0;
                    for(I=0;I<iG;I++){
                        piLinporPag[I]=piHuecoG;
                        I2++;
                    }
                    // The remainder goes on the last page or pages. Example: paper 60, header 10,
                    // footer 8, 80 lines plus 1 free line. Single-page room is 36 and full-page
                    // capacity is 41, so the pages are 41, then 36, then 4, because the remainder
                    // of 40 exceeds 36 and spills over.
                    int iR=(piXXLin+piXXLibre)%piHuecoG;
                    // An exact multiple still leaves a final page of one line.
                    if(iR==0) {iR=1;}
                    
                    if(iR>piHuecoP){
                        piLinporPag[I2]=piHuecoP;
                        piLinporPag[I2+1]=iR-piHuecoP;
                    }else{
                        piLinporPag[I2]=iR;
                    }
                }   
        }else{
            piLinporPag[0]=piXXLin+piXXLibre;
        }
   
        }catch(Exception ex) {
          Toast.makeText(this, "ERROR 25:  "+ex.getMessage(), Toast.LENGTH_LONG).show();  
        }
}

    /**
     * Returns true only when the manager returns an order. A null result leaves oPedCab null. On
     * an exception the previous oPedCab remains, since the assignment never ran.
     */
    private boolean leePedido(String pcSerie, int piDoc, String pdFec, int pcCenCen, int piAgeCod, float pfFactor) {
        boolean b= false;
        
        try{
            oPedCab=gesPedCAB.leePedido(pcSerie, piDoc, pdFec, pcCenCen, piAgeCod, pfFactor);
            if(oPedCab!=null) {
                b= true;
            }
        }catch (Exception ex){
            Toast.makeText(this,"ERROR 9:  leePedido() "+ex.getMessage(),Toast.LENGTH_LONG).show(); 
            b=false;
        }
        return b;
    }
    
    
    /**
     * Clears all 50 text slots. The widths in piWLIN are not reset.
     */
    private void AceraWL() {
        int i;
        for(i=0;i<50;i++){
            pcWL[i]="";
        }
    }


}
