package zalvilin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import com.epson.epos2.printer.ReceiveListener;
import java.io.OutputStream;
import zalvilin.bbdd.GestorBD;
import zalvilin.beans.MdShared;

// *************************************************************************************************
//                           FrmImpri
//                           - Formulario para Impresoras de ticket basadas en SDK Epson
// *************************************************************************************************
public class FrmImpri extends Activity implements ReceiveListener {

    private Integer  piERROR_CODE=0;
    private String   pcERROR_MENS="";
    private int piXXPapel;
    private Integer piRetardoBT;
    private Integer piRetardoBTli;

    OutputStream mmOutputStream;
    private ProgressDialog progress;

    private final int[] piLinporPag = new int[50];
    private int     piHuecoP=0;           //Espacios a dejar en blanco
    private int     piHuecoG=0;           //Lineas mximas en una hoja
    private int     piLinYaImp;
    private boolean plEmpieza = false;    //Impresora imprimiendo
    private boolean plImprimiendo = false;

    /**
     * Background task that prints the TmpImp rows page by page through mmOutputStream while a
     * blocking progress dialog is shown.
     */
    private class ImpriALBBT extends AsyncTask<String, Integer, Integer> {

        private GestorBD myBBTAdapter;
        private SQLiteDatabase dbT;

        @Override
        protected void onPreExecute() {
            progress.setTitle("Imprimiendo documento....");
            progress.setMessage("Por favor espere.......");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progress.setIndeterminate(true);
            progress.show();
        }

        @Override
        protected Integer doInBackground(String... strings) {

            myBBTAdapter = new GestorBD(getApplicationContext());
            dbT = myBBTAdapter.getWritableDatabase();

            try {

                // An error from an earlier stage is left in pcERROR_MENS, so nothing is printed
                // and onPostExecute reports it.
                if (!pcERROR_MENS.trim().equals(""))return null;
                float fImpor = 0.00f;

                // The longer delay before each block and the optional per-line delay pace output
                // to the Bluetooth printer.
                Retardo(piRetardoBT);

                piLinYaImp = 0;

                // Each non-zero entry is one page. A zero in the next slot marks the current page
                // as the last one.
                for (int i = 0; i < 50; i++) {
                    if (piLinporPag[i] != 0) {
 	//***********************************************************************************************
 	//              C A B E C E R A
 	//***********************************************************************************************
                    Cursor c;

                    // The header rows (C, D, F) are queried and printed again on every page.
                    c = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo,fcImpT1 FROM TmpImp " +
                                "WHERE TmpImp.fcImpTip = 'C' " +
                                "OR TmpImp.fcImpTip = 'D' " +
                                "OR TmpImp.fcImpTip = 'F' "+
                                "ORDER BY fcImpTip, fiImpLin", null);

                    // cLinea counts every line written on this page, headers included. pSALTAFINAL
                    // uses it to feed the rest of the piXXPapel-line form.
                    int cLinea = 0;
                    if (c.moveToFirst()) {
                        do {
                            c.getInt(1);
                            String cTexto = c.getString(3) + "\n"; //LINEA
                            String cFormato = c.getString(2);
                            if (cFormato.trim().equals("d")){
                                pDOBLESI();
                                mmOutputStream.write(cTexto.getBytes());
                                pDOBLENO();
                            } else if (cFormato.trim().equals("s")) {
                               if (c.getInt(1)==8){ // LINEA 8
                                   if (c.getString(5).trim().equals("F")){
                                       int i3=c.getString(3).trim().length();
                                       cTexto=MdShared.RPAD("", 6);
                                       mmOutputStream.write(cTexto.getBytes());
                                       cTexto = MdShared.RPAD(c.getString(3), (i3+2));
                                       pSUBRASI();
                                       String cs=ISOESP(cTexto);
                                       mmOutputStream.write(cs.getBytes());
                                       pSUBRANO();
                                       mmOutputStream.write("\n".getBytes());
                                   }else{
                                       pSUBRASI();
                                       cTexto=ISOESP(cTexto);
                                       mmOutputStream.write(cTexto.getBytes());
                                       pSUBRANO();
                                   }
                               }else{
                                   pSUBRASI();
                                   cTexto=ISOESP(cTexto);
                                   mmOutputStream.write(cTexto.getBytes());
                                   pSUBRANO();
                               }
                            }
                            else {
                                // Only header text goes through ISOESP. The detail and closing
                                // lines are written with the platform default encoding as they
                                // come.
                                cTexto=ISOESP(cTexto);
                                mmOutputStream.write(cTexto.getBytes());
                            }
                            cLinea = cLinea + 1;
                            if (piRetardoBTli!=0) Retardo(piRetardoBTli);

                        } while (c.moveToNext());
                    }
                    c.close();

                    //********************************************************************************
                    //              SI H A Y   L I N E A S  E N   I M P R E S I O N
                    //********************************************************************************

                    Cursor l = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
                                "WHERE TmpImp.fcImpTip = 'L' " +
                                "OR TmpImp.fcImpTip = 'M' " +
                                "ORDER BY fcImpTip, fiImpLin", null);

                    if (l.moveToFirst()) {
                        int cLineLOC=0;
                        do {
                            // Only rows numbered above the running count piLinYaImp are printed,
                            // so each page resumes where the previous one stopped. This relies on
                            // the 'L' and 'M' rows being numbered consecutively across the whole
                            // document.
                            if (l.getInt(1) > piLinYaImp) {
                                String cTexto = l.getString(3) + "\n";
                                String cFormato = l.getString(2);
                                if (cFormato.trim().equals("d")) {
                                    pDOBLESI();
                                    mmOutputStream.write(cTexto.getBytes());
                                    pDOBLENO();
                                } else if (cFormato.trim().equals("s")) {
                                    pSUBRASI();
                                    mmOutputStream.write(cTexto.getBytes());
                                    pSUBRANO();
                                } else {
                                    mmOutputStream.write(cTexto.getBytes());
                                }
                                piLinYaImp = piLinYaImp + 1;
                                cLineLOC=cLineLOC+1;

                                cLinea = cLinea + 1;
                                if (piRetardoBTli!=0) Retardo(piRetardoBTli);
                                fImpor = fImpor + l.getFloat(4);
                            }
                        } while (l.moveToNext() && cLineLOC < piLinporPag[i]);
                    }
                    l.close();

                    //********************************************************************************
                    //                      S U M A    Y    S I G U E
                    //********************************************************************************

                    if (piLinporPag[i] == piHuecoG) {
                        String cLin = " Suma y Sigue " + fFormataImp(fImpor, 5, 2);
                        // The padding is computed from the untrimmed text, so the trimmed total
                        // ends before column 59. For example, a 24-character cLin gets 35 spaces.
                        String cLinT = (MdShared.Repite(" ", 59 - cLin.length()) + cLin.trim());
                        mmOutputStream.write(cLinT.getBytes());
                        pSALTA(1);
                        cLinea = cLinea + 1;

                    } else{
                        // A page that filled piHuecoP lines gets the carry-forward line only if
                        // another page follows.
                        if (piLinporPag[i] == piHuecoP && piLinporPag[(i + 1)] != 0) {
                            String cLin = " Suma y Sigue " + fFormataImp(fImpor, 5, 2);
                            String cLinT = (MdShared.Repite(" ", 59 - cLin.length()) + cLin.trim());
                            mmOutputStream.write(cLinT.getBytes());
                            pSALTA(1);
                            cLinea = cLinea + 1;
                        }
                        else {
                            // A shorter page is padded with blank lines up to piHuecoP, so the
                            // footer starts at the same height.
                            if ((piHuecoP - piLinporPag[i]) != 0) {
                                pSALTA(piHuecoP - piLinporPag[i]);
                                cLinea = cLinea + (piHuecoP - piLinporPag[i]);
                            }
                        }
                    }

                    // The closing data (P to V, X, N) is printed only after the last page.
                    if (piLinporPag[(i + 1)] == 0) {
                        // Estamos en la ultima pagina, toca Mostrar Datos Complemnetarios
                        Retardo(piRetardoBT);
                        Cursor p = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp " +
                                "WHERE TmpImp.fcImpTip = 'P' " +
                                "OR TmpImp.fcImpTip = 'Q' " +
                                "OR TmpImp.fcImpTip = 'R' " +
                                "OR TmpImp.fcImpTip = 'S' " +
                                "OR TmpImp.fcImpTip = 'T' " +
                                "OR TmpImp.fcImpTip = 'U' " +
                                "OR TmpImp.fcImpTip = 'V' " +
                                "OR TmpImp.fcImpTip = 'X' " +
                                "OR TmpImp.fcImpTip = 'N'" +
                                "ORDER BY fcImpTip, fiImpLin", null);
                        if (p.moveToFirst()) {
                            do {
                                String cLin = p.getString(3)+"\n";
                                String cFormato = p.getString(2);
                                if (cFormato.trim().equals("d")) {
                                    pDOBLESI();
                                    mmOutputStream.write(cLin.getBytes());
                                    pDOBLENO();
                                } else if (cFormato.trim().equals("s")) {
                                    pSUBRASI();
                                    mmOutputStream.write(cLin.getBytes());
                                    pSUBRANO();
                                } else {
                                    mmOutputStream.write(cLin.getBytes());
                                }

                                cLinea = cLinea + 1;
                            } while (p.moveToNext());
                        }
                        p.close();
                        // The form is fed to its full length piXXPapel, so the next document
                        // starts at the top of a sheet.
                        if ((piXXPapel - cLinea) != 0) {
                            Retardo(piRetardoBT);
                            pSALTAFINAL(piXXPapel - cLinea);
                        }
                    }else {
                        if ((piXXPapel - cLinea) != 0) {
                            Retardo(piRetardoBT);
                            pSALTAFINAL(piXXPapel - cLinea);
                        }
                        }
                    }
                }
                // These flags are set only when every page is written without an exception.
                plEmpieza = true;
                plImprimiendo = true;

            } catch (NullPointerException e) {
                // Code 7 is a null reference while writing and 8 is any other failure.
                // onPostExecute maps both to the printing stage.
                piERROR_CODE = 7;
                pcERROR_MENS = "Imprimiendo " + e.getMessage();

            } catch (Exception e) {
                piERROR_CODE = 8;
                pcERROR_MENS = "Imprimiendo " + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer dummy) {
            Retardo(piRetardoBT);
            String cMENS_LOCAL = "";
            String cError = pcERROR_MENS;

            // Codes 3 to 6 and 9 are never set in this task. They map earlier and later stages to
            // a readable label.
            switch (piERROR_CODE) {

                case 3:
                case 4:
                    cMENS_LOCAL = "(Buscando dispositivo)";
                    break;

                case 5:
                case 6:
                    cMENS_LOCAL = "(Abriendo dispositivo)";
                    break;

                case 7:
                case 8:
                    cMENS_LOCAL = "(Imprimiendo en dispositivo)";
                    break;

                case 9:
                    cMENS_LOCAL = "(Cerrando dispositivo)";
                    break;
            }

            // Any non-blank message is shown as an error. Otherwise the user is asked to confirm
            // the printout looked right.
            if (!cError.trim().equals("")) {
                AvisoSale("ERROR IMPRESION", cMENS_LOCAL, cError);
            }else {
                DialogoAviso("Fin Impresion", "¿ Impresion correcta?", "", true, true,true);
            }
        }
    }
}
