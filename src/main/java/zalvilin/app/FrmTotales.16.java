package zalvilin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Locale;
import zalvilin.bbdd.GestorBD;
import zalvilin.bbdd.GestorCliente;
import zalvilin.bbdd.GestorEntrega;
import zalvilin.bbdd.GestorNECli;
import zalvilin.beans.Cliente;
import zalvilin.beans.Entrega;
import zalvilin.beans.MdShared;
import zalvilin.beans.NEClientes;
import zalvilin.beans.PedidosCab;

public class FrmTotales extends Activity {
    // Campos globales frecuentemente usados
    private GestorCliente gestorCLI;
    private GestorEntrega gestorENT;
    private GestorNECli gestorNECLI;
    private NEClientes oNECli;
    private Cliente oCliente;
    private Entrega oEntrega;
    private String pcClasesCLI;
    private PedidosCab oPedidosCab;
    private int piDE;
    private String pcCli;
    private boolean plSWFR;
    private String pcNomFac = "";
    private String pcNomLogo = "";
    private int piLinYaImp;
    /**
     * Any value other than "0", after trimming, prints the totals title above the footer.
     */
    private String pcFValorada = "1";
    private int piXXLin;
    private Font arial;
    private Font arialSmall;
    private Font arial15;
    private Font arial20;
    private ProgressDialog progress;
    
    private String fFormataImp(Float fnNumero,int X, int I) {
        int NEGATIVO = 0;
        String cResult = "";
        if (fnNumero<0) {
            NEGATIVO = 1;
            fnNumero = 0 - fnNumero;
        };
        int iResult = fnNumero.intValue();
        cResult = String.format(Locale.getDefault(),"%7d",iResult);
        cResult = MdShared.RPAD(cResult,7).substring(0, X);
        cResult = cResult.trim();
        cResult = MdShared.LPAD(cResult,X);
        Float fResult = (fnNumero-iResult);
        String cDeci = "";
        cDeci = String.format(Locale.getDefault(),"%.5f",fResult);
        cDeci = MdShared.RPAD(cDeci.substring(2, cDeci.length()),5).substring(0, I);
        if (I!=0) {
            cResult = cResult+","+cDeci;
        };
        if (NEGATIVO==1) {
            cResult = cResult+"-";
        } else {
            cResult = cResult+" ";
        }
        return cResult; 
    }

    private String fFormataPre(Float fnNumero,int X, int I) {
        String cResult = "";
        int iResult = fnNumero.intValue();
        cResult = String.format(Locale.getDefault(),"%7d",iResult);
        cResult = MdShared.RPAD(cResult,7).substring(0, X);
        cResult = cResult.trim();
        cResult = MdShared.LPAD(cResult,X);
        Float fResult = (fnNumero-iResult);
        String cDeci = "";
        cDeci = String.format(Locale.getDefault(),"%.5f",fResult);
        cDeci = MdShared.RPAD(cDeci.substring(2, cDeci.length()),5).substring(0, I);
        if (I==0) {
            cResult = cResult.substring(cResult.length()-X,cResult.length());
        } else {
            cResult = cResult+","+cDeci;
            cResult = cResult.substring(cResult.length()-(X+1+I),cResult.length());
        }
        return cResult; 
    }
    
    /**
     * Right-aligns text in C columns. Shorter text is padded with spaces on the left, and longer
     * text loses its leftmost characters. For example, "abc" with C=5 gives "  abc", and "abcdef"
     * with C=4 gives "cdef". Null text gives an empty string.
     */
    public static String Hacha(String cTextoP, int C){
        String cDev = "";
        try {
            // Primero rellena por la izquierda  si es menor
            int iCuantos = C-cTextoP.length();
            if (iCuantos>=1) {
                String cRELL = "";
                for (int X=0;X<iCuantos;X++){
                    cRELL = cRELL + " ";    
                };
                cTextoP = cRELL + cTextoP;
            };
        } catch (Exception er) {
            return cDev;
        }
        // Ahora corta por la izquierda
        String cTexto = cTextoP;
        try {
            // A negative C makes this throw, and the text comes back unpadded.
            cDev = cTexto.substring(cTexto.length()-C,cTexto.length());
        } catch (Exception er) {
            cDev = cTextoP;
        }
        return cDev;
    }
    
    /**
     * Converts a quantity into whole packages of pfLoAc*pfFaEmAc*pfCAFAAc units, rounded to
     * nearest and keeping the sign. With 2*3*2=12 units, 25 gives 2 and -30 gives -3. Anything
     * below one package in absolute size, or a zero package size, gives 0.
     */
    private int Agrupacion(float pfVal,float pfLoAc,float pfFaEmAc,float pfCAFAAc){
        float pfUEmba = pfLoAc*pfFaEmAc*pfCAFAAc;
        boolean plNegativo = false;
        if (pfVal<0) {
            plNegativo = true;
            pfVal = 0-pfVal;
        };
        int iCTMR = 0;
        if (pfVal<pfUEmba){
            iCTMR = 0;
        } else {    
            if (pfUEmba==0) {
                iCTMR = 0;
            } else {
                try {
                    iCTMR = Math.round(pfVal/pfUEmba); 
                    if (plNegativo) {
                        iCTMR = 0-iCTMR;
                    }                } catch (Exception er) {
                    Toast.makeText(this, "Error en Agrupacion", Toast.LENGTH_SHORT).show();
                    iCTMR = 0;
                }
            }                
        }
            
        return iCTMR;
    }
   
    /*
     * Para carga el cliente
    */
    private boolean CargaCliente(){
        try {
            // With plSWFR set nothing is read, and oCliente and oEntrega keep their previous
            // values.
            if (plSWFR) {
                return true;
            }
            oCliente = gestorCLI.leeCliente(pcCli,String.format(Locale.getDefault(),"%d",piDE)); 
            if (oCliente!=null) {
                oEntrega = gestorENT.lee(pcCli,String.format(Locale.getDefault(),"%d",piDE));
            } else {
                return false;
            }
        } catch (Exception er) {
            Toast.makeText(this, er.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private boolean CargaCliNE(){
        // A blank provider needs no lookup; oNECli is left as it was and the load counts as
        // successful.
        if (oPedidosCab.getProveedor().trim().equals("")) {
            return true;
        }
        try {
            oNECli = gestorNECLI.LeeNECli(oPedidosCab.getProveedor(),pcCli,String.format(Locale.getDefault(),"%d",piDE));
        } catch (Exception er) {
            Toast.makeText(this, er.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        if (oNECli==null) {
            return false;
        } else {
            return true;
        }
    }

    private void CargaClasesCLI() {
        pcClasesCLI = gestorCLI.ClasesCliStringBuscar(gestorCLI.ClasesCliente(pcCli, piDE));
    }
    
    public float TruncaENT(float fnVal) {
        // The cast drops the fraction toward zero, so -2.7 gives -2. Values beyond the int range
        // saturate at Integer.MAX_VALUE or MIN_VALUE.
        return (float)(int)fnVal;
    }
    
    
    /*************************************************************/
    /*******************   COMIENZO GENERA PDF   ****************/
    private class CreandoPDF extends AsyncTask<String, Integer, Integer> {
        private GestorBD  myBBDAdapter;
        private SQLiteDatabase dbb;
        
        @Override
        protected void onPreExecute ()
        {
            // The spinner cannot be cancelled and stays until onPostExecute dismisses it.
            String cTexto = "Generando pdf....";
            progress.setTitle(cTexto);
            progress.setMessage("Por favor espere.......");
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.show();
        }

        @Override
        protected Integer doInBackground (String... param)
        {
            // The database opened here is closed in onPostExecute, so it stays open for the whole
            // generation.
            myBBDAdapter = new GestorBD(getApplicationContext());
            dbb = myBBDAdapter.getWritableDatabase();
            try{
                // Definición de Fuentes
                FrmTotales.this.arial = FontFactory.getFont("Arial", 8);
                FrmTotales.this.arial.setStyle(Font.BOLD);
                FrmTotales.this.arialSmall = FontFactory.getFont("Arial", 6);
                FrmTotales.this.arialSmall.setStyle(Font.BOLD);
                FrmTotales.this.arial15 = FontFactory.getFont("Arial", 15);
                FrmTotales.this.arial15.setStyle(Font.BOLD);
                FrmTotales.this.arial20 = FontFactory.getFont("Arial", 20);
                FrmTotales.this.arial20.setStyle(Font.BOLD);
 
                com.itextpdf.text.Image ima;
                com.itextpdf.text.Document doc = new com.itextpdf.text.Document(PageSize.LETTER);
                doc.setMargins(36, 36, 36, 36);
                PdfWriter.getInstance(doc,new FileOutputStream(FrmTotales.this.pcNomFac));
                doc.open();
                doc.newPage(); //Abrimos una nueva página
                try {
                    ima = com.itextpdf.text.Image.getInstance(FrmTotales.this.pcNomLogo);
                    // 540 points is the Letter width of 612 minus the two 36-point margins.
                    ima.scaleAbsolute(540,75);
                    doc.add(ima);
                } catch (FileNotFoundException e) {
                    // Sin logo se sigue generando el documento
                }
                doc.add(new Paragraph("     "));
                // Se generan paginas
                int iLPAG = FrmTotales.this.piXXLin/20; // Ya se le suma uno mas adelante
                int iXXU = FrmTotales.this.piXXLin%20;
                int iCONT = 0;
                // Must be reset on each run, because it is compared with fiImpLin to skip rows
                // already printed on earlier pages, so body lines are taken as numbered from 1.
                FrmTotales.this.piLinYaImp = 1;
                
                // Pintar
                if (iLPAG+1>1) {
                    for (int X=0;X<(iLPAG+1)-1;X++) {
                        iCONT = iCONT+1;
                        doc.add(CABPDF(iCONT));
                        
                        // Every page re-reads all L and M rows; the line counter, not the cursor
                        // position, decides where this page starts.
                        Cursor fila = dbb.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' ORDER BY fcImpTip, fiImpLin", null);
                        int iENCURSO = 0;
                        if (fila.moveToFirst()) {
                            do { 
                                if (fila.getInt(1)>=FrmTotales.this.piLinYaImp) {
                                    String cT1 = fila.getString(4).trim();
                                    String cT2 = fila.getString(5).trim();
                                    String cT3 = fila.getString(6).trim();
                                    String cT4 = fila.getString(7).trim();
                                    String cT5 = fila.getString(8).trim();
                                    String cT6 = fila.getString(9).trim();
                                    String cT7 = fila.getString(10).trim();
                                    String cT8 = fila.getString(11).trim();
                                    doc.add(LINEAPDF(cT1,cT2,cT4,cT3,cT5,cT6,cT7,cT8));
                                    FrmTotales.this.piLinYaImp = FrmTotales.this.piLinYaImp+1;
                                    iENCURSO = iENCURSO + 1;                        
                                }    
                            } while((fila.moveToNext())&&(iENCURSO<21)); 
                        }
                        fila.close();
                        // A full page only ends with the footer when there is no remainder and
                        // this is the last full page; otherwise the footer waits for a later page.
                        if (((iXXU!=0))||(iCONT!=iLPAG+1-1)) {
                            doc.newPage(); //Abrimos una nueva página
                            continue;
                        }
                        if (!FrmTotales.this.pcFValorada.trim().equals("0")) {
                            doc.add(new Paragraph(" "));
                            doc.add(TITUPIEPDF());
                        }
                        // If several rows match, the last one read gives the observation text.
                        Cursor fila2 = dbb.rawQuery("SELECT fcImpT1, fcImpT2 FROM TmpImp WHERE TmpImp.fcImpTip = 'T' AND TmpImp.fiImpLin = 1", null);
                        String cOBS = "";
                        if (fila2.moveToFirst()) {
                            do {
                                
                            cOBS = fila2.getString(0).trim();
                            } while (fila2.moveToNext());
                        }
                        fila2.close();
                        Cursor fila1 = dbb.rawQuery("SELECT fcImpTip, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9 FROM TmpImp WHERE TmpImp.fcImpTip = 'Q'ORDER BY fcImpTip, fiImpLin", null);
                        int NO = 0;
                        if (fila1.moveToFirst()) {
                            do {    
                                String cT1 = fila1.getString(1).trim();
                                String cT2 = fila1.getString(2).trim();
                                String cT3 = fila1.getString(3).trim();
                                String cT4 = fila1.getString(4).trim();
                                String cT5 = fila1.getString(5).trim();
                                String cT6 = fila1.getString(6).trim();
                                String cT7 = fila1.getString(7).trim();
                                // Only the first Q row carries the observation text; later footer
                                // rows get an empty one.
                                if (NO==0){
                                    doc.add(PIEPDF(cT1,cT2,cT3,cT4,cT5,cT6,cT7,cOBS));
                                } else {
                                    doc.add(PIEPDF(cT1,cT2,cT3,cT4,cT5,cT6,cT7,""));
                                }
                                NO = NO + 1;
                            } while (fila1.moveToNext());
                        }
                        fila1.close();
                        
                    }
                }    
                // No remainder means the footer was already written after the last full page. With
                // no lines at all, the document ends holding only the logo and a blank paragraph.
                if (iXXU==0) {
                    doc.close();
                    return null;
                }
                
                
                // The partial page is numbered after the full ones.
                doc.add(CABPDF(iLPAG+1));
                Cursor fila = dbb.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' ORDER BY fcImpTip, fiImpLin", null);
                int iENCURSO = 0;
                if (fila.moveToFirst()) {
                    do { 
                        if (fila.getInt(1)>=FrmTotales.this.piLinYaImp) {
                            String cT1 = fila.getString(4).trim(); 
                            String cT2 = fila.getString(5).trim();
                            String cT4 = fila.getString(7).trim();
                            String cT3 = fila.getString(6).trim();
                            String cT5 = fila.getString(8).trim();
                            String cT6 = fila.getString(9).trim();
                            String cT7 = fila.getString(10).trim();
                            String cT8 = fila.getString(11).trim();
                            doc.add(LINEAPDF(cT1,cT2,cT4,cT3,cT5,cT6,cT7,cT8));
                            FrmTotales.this.piLinYaImp = FrmTotales.this.piLinYaImp+1;
                            iENCURSO = iENCURSO + 1;                        
                        }    
                    } while((fila.moveToNext())&&(iENCURSO<iXXU+1)); 
                }
                fila.close();
                int XXQ;
                // Blank paragraphs fill the unused slots of the last page before the footer, e.g.
                // 15 of them when 5 lines remain.
                for(XXQ=0;XXQ<(20-iXXU);XXQ++){
                    doc.add(new Paragraph(" "));
                }
                if (!FrmTotales.this.pcFValorada.trim().equals("0")) {
                    doc.add(TITUPIEPDF());
                }
            
                Cursor fila2 = dbb.rawQuery("SELECT fcImpT1, fcImpT2 FROM TmpImp WHERE TmpImp.fcImpTip = 'T' AND TmpImp.fiImpLin = 1", null);
                String cOBS = "";
                if (fila2.moveToFirst()) {
                    do {
                        cOBS = fila2.getString(0).trim();
                    } while (fila2.moveToNext());
                }
                fila2.close();
                Cursor fila1 = dbb.rawQuery("SELECT fcImpTip, fcImpT1, fcImpT2, fcImpT3, fcImpT4, fcImpT5, fcImpT6, fcImpT7, fcImpT8, fcImpT9 FROM TmpImp WHERE TmpImp.fcImpTip = 'Q'ORDER BY fcImpTip, fiImpLin", null);
                int NO = 0;
                if (fila1.moveToFirst()) {
                   do {    
                        String cT1 = fila1.getString(1).trim();
                        String cT2 = fila1.getString(2).trim();
                        String cT3 = fila1.getString(3).trim();
                        String cT4 = fila1.getString(4).trim();
                        String cT5 = fila1.getString(5).trim();
                        String cT6 = fila1.getString(6).trim();
                        String cT7 = fila1.getString(7).trim();
                        if (NO==0){
                            doc.add(PIEPDF(cT1,cT2,cT3,cT4,cT5,cT6,cT7,cOBS));
                        } else {
                            doc.add(PIEPDF(cT1,cT2,cT3,cT4,cT5,cT6,cT7,""));
                        }
                        NO = NO + 1;
                    } while (fila1.moveToNext());
                }
                fila1.close();
                doc.close(); //Cerramos el documento
            } catch(FileNotFoundException e) {
                  Aviso(e.getMessage());
            }
            catch(DocumentException e) {
                Aviso(e.getMessage());
            }
            catch( Exception e) {
                Aviso(e.getMessage());
            }
            return null;
        }
 
        @Override
        protected void onPostExecute (Integer bytes) {
            // Errors are caught in doInBackground, so this runs after a failed run too and the
            // opening step still follows.
            progress.dismiss();
            dbb.close();
            
            //Se ira al proceso de apertura
            FrmTotales.this.AbrirPDF();
        }
    }
    
}
