package zalvilin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import com.epson.epos2.printer.ReceiveListener;
import java.io.OutputStream;
import java.util.Locale;
import zalvilin.bbdd.GestorBD;
import zalvilin.beans.Agente;
import zalvilin.beans.MdShared;

public class FrmImpri extends Activity implements ReceiveListener {

    OutputStream                 mmOutputStream;

    private int                  iImpresora=0;
    private Agente               oAgente;

    private int                  piLinYaImp;
    private Integer              piRetardoBT;
    private Integer              piRetardoBTli;
    private int                  piXXPapel;
    private Integer              piERROR_CODE=0;
    private String               pcERROR_MENS="";
    private final int[]          piLinporPag=new int[50];
    private int                  piHuecoP=0;
    private int                  piHuecoG=0;
    private boolean              plGasoleos=false;

    private boolean              plEmpieza=false;
    private boolean              plImprimiendo=false;
    private ProgressDialog       progress;
    private ProgressDialog       progress2;

    private boolean              plPrimeracopia=false;

    /**
     * Writes every page of the TmpImp contents to mmOutputStream, which must already be open.
     * Header, detail and footer rows are taken by fcImpTip letter and fiImpLin order.
     */
    private class ImprimiendoBT extends AsyncTask<String, Integer, Integer> {
        private SQLiteDatabase       dbT;
        private GestorBD             myBBTAdapter;

        @Override
        protected void onPreExecute() {
            progress.setTitle("Imprimiendo documento....");
            progress.setMessage("Por favor espere.......");
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            int               i;
            int               liPag;
            int               liNumPag;
            int               j;
            String            lcTxt;
            String            lcCond;
            Cursor            c3;
            Float             ldTotal;
            String            lcTemp;

            myBBTAdapter=new GestorBD(getApplicationContext());
            dbT = myBBTAdapter.getWritableDatabase();
            try {
                // A message left by an earlier step cancels printing entirely, so onPostExecute
                // reports that earlier error.
                if (!pcERROR_MENS.trim().equals("")) {
                } else {
                    Retardo(piRetardoBT);
                    piLinYaImp = 0;
                    ldTotal = (float) 0.0;
                    liNumPag = 0;

                    // One printed page for every slot with lines
                    for (liPag=0; liPag<=49; liPag++) {
                        if ( piLinporPag[liPag] ==0 ) {
                        } else {
                            liNumPag++;
                            j = 0;
                            // The C, D and F header rows are re-queried and reprinted at the top
                            // of every page.
                            c3 = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'C' OR TmpImp.fcImpTip = 'D' OR TmpImp.fcImpTip = 'F' ORDER BY fcImpTip, fiImpLin",null);
                            if (c3.moveToFirst()) {
                                do {
                                    Integer nLinImp = Integer.valueOf(c3.getInt(1));
                                    lcTxt = c3.getString(3);

                                    if(!plGasoleos) {
                                        if (nLinImp == 8 & c3.getString(0).trim().equals("C")) {
                                            lcTxt = lcTxt + "Pag:" + String.format(Locale.getDefault(), "%02d", liNumPag);
                                        }

                                    }
                                    lcTxt+="\n";

                                    lcCond = c3.getString(2);
                                    if (lcCond.trim().equals("d")) {
                                        pDOBLESI();
                                        mmOutputStream.write(lcTxt.getBytes());
                                        pDOBLENO();
                                    } else {
                                        if (lcCond.trim().equals("s")) {
                                            pSUBRASI();
                                            // ISOESP is applied only to header lines not printed
                                            // double. Detail and footer text is written with the
                                            // platform default charset as it stands.
                                            lcTxt=ISOESP(lcTxt);
                                            mmOutputStream.write(lcTxt.getBytes());
                                            pSUBRANO();
                                        } else {
                                            lcTxt=ISOESP(lcTxt);
                                            mmOutputStream.write(lcTxt.getBytes());
                                        }
                                    }

                                    j++;
                                    // Unboxing piRetardoBTli throws if it is null, and that lands
                                    // in the code 7 handler.
                                    if (piRetardoBTli!=0) {
                                        Retardo(piRetardoBTli);
                                    }
                                } while (c3.moveToNext());
                            }
                            c3.close();

                            Cursor cD = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo,fcImpT1, fcImpT2 FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' ORDER BY fcImpTip, fiImpLin",null);
                            if (cD.moveToFirst()) {
                                i=0;
                                do {
                                    // Every page re-reads all L/M rows, so rows whose fiImpLin is
                                    // at or below piLinYaImp were printed on an earlier page and
                                    // are skipped. This relies on fiImpLin running 1, 2, 3… in
                                    // order, because piLinYaImp grows by one per printed row.
                                    if (cD.getInt(1) > piLinYaImp) {
                                        lcTxt = cD.getString(3);
                                        lcTemp=cD.getString(5);
                                        // A value of "13" in fcImpT1 means the row is not closed
                                        // here. In the plain branch it is instead framed with 13
                                        // spaces before and 10 after, then ended. In the "d"
                                        // branch it is sent with no line end.
                                        if (!lcTemp.trim().equals("13")) {
                                            lcTxt += "\n";
                                        }
                                        lcCond = cD.getString(2);
                                        if (lcCond.trim().equals("d")) {
                                            pDOBLESI();
                                            mmOutputStream.write(lcTxt.getBytes());
                                            pDOBLENO();
                                        } else {
                                            if (lcCond.trim().equals("s")) {
                                                // Underlined M rows with fcImpT1 "13" underline only
                                                // the 29-character text field. The 13-space margin
                                                // and 10-space tail are sent outside the underline,
                                                // giving 52 columns in all.
                                                if (cD.getString(5).trim().equals("13") && cD.getString(0).trim().equals("M")) {
                                                    lcTxt=MdShared.RPAD(" ",13);
                                                    mmOutputStream.write(lcTxt.getBytes());
                                                    pSUBRASI();
                                                    lcTxt=MdShared.RPAD(cD.getString(3),29);
                                                    mmOutputStream.write(lcTxt.getBytes());
                                                    pSUBRANO();
                                                    lcTxt=MdShared.RPAD(" ",10)+"\n";
                                                    mmOutputStream.write(lcTxt.getBytes());
                                                } else {
                                                    pSUBRASI();
                                                    mmOutputStream.write(lcTxt.getBytes());
                                                    pSUBRANO();
                                                }
                                            } else {
                                                if(cD.getString(5).trim().equals("13")) {
                                                    lcTxt =MdShared.RPAD("", 13) + lcTxt + MdShared.RPAD("", 10);
                                                    lcTemp=lcTxt + "\n";
                                                    lcTxt = lcTemp;
                                                }
                                                mmOutputStream.write(lcTxt.getBytes());
                                            }
                                        }
                                        piLinYaImp++;
                                        i++;
                                        j++;
                                        if (piRetardoBTli!=0) {
                                            Retardo(piRetardoBTli);
                                        }
                                        // ldTotal is never reset between pages, so each "Suma y
                                        // Sigue" line shows the running total of every detail row
                                        // printed so far, not just this page's rows.
                                        ldTotal += cD.getFloat(4);
                                    }
                                } while (cD.moveToNext() && i < piLinporPag[liPag]);
                            }
                            cD.close();
                            // A page filled to piHuecoG always ends with the carried total. A page
                            // filled to piHuecoP gets it only if another page follows. A shorter
                            // page is padded with piHuecoP minus its line count feeds, so the
                            // footer lands at the same height.
                            if (piLinporPag[liPag] == piHuecoG) {
                                lcTxt = " Suma y Sigue " + fFormataImp(ldTotal,5,2);
                                // The padding is computed on the untrimmed text, which has a
                                // leading space that trim then drops. So the line ends one column
                                // before 59. For example, a 20-character lcTxt gets 39 spaces and
                                // 19 characters.
                                lcTemp=MdShared.Repite(" ", 59-lcTxt.length());
                                lcTxt=lcTemp+lcTxt.trim();
                                mmOutputStream.write(lcTxt.getBytes());
                                pSALTA(1);
                                j++;
                            } else {
                                if ( piLinporPag[liPag] == piHuecoP && piLinporPag[liPag+1]!=0) {
                                    lcTxt = " Suma y Sigue " + fFormataImp(ldTotal,5,2);
                                    lcTemp=MdShared.Repite(" ", 59-lcTxt.length());
                                    lcTxt=lcTemp+lcTxt.trim();
                                    mmOutputStream.write(lcTxt.getBytes());
                                    pSALTA(1);
                                    j++;
                                } else {
                                    if (piHuecoP-piLinporPag[liPag]!=0) {
                                        pSALTA(piHuecoP-piLinporPag[liPag]);
                                        j+=piHuecoP-piLinporPag[liPag];
                                    }
                                }
                            }
                            // The next slot being zero marks this as the last page. Only then are
                            // the P to X and N footer rows printed.
                            if ( piLinporPag[liPag+1] == 0) {
                                Retardo(piRetardoBT);
                                Cursor cB = dbT.rawQuery("SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo " +
                                        "FROM TmpImp WHERE TmpImp.fcImpTip = 'P' OR TmpImp.fcImpTip = 'Q' OR " +
                                        "TmpImp.fcImpTip = 'R' OR TmpImp.fcImpTip = 'S' OR TmpImp.fcImpTip = 'T' OR " +
                                        "TmpImp.fcImpTip = 'U' OR TmpImp.fcImpTip = 'V' OR " +
                                        "TmpImp.fcImpTip = 'X' OR TmpImp.fcImpTip = 'N'" +
                                        "ORDER BY fcImpTip, fiImpLin",null);
                                if(cB.moveToFirst()) {
                                    do    {
                                        lcTxt = cB.getString(3) + "\n";
                                        lcCond = cB.getString(2);
                                        if (lcCond.trim().equals("d")) {
                                            pDOBLESI();
                                            mmOutputStream.write(lcTxt.getBytes());
                                            pDOBLENO();
                                        } else {
                                            if (lcCond.trim().equals("s")) {
                                                pSUBRASI();
                                                mmOutputStream.write(lcTxt.getBytes());
                                                pSUBRANO();
                                            } else {
                                                mmOutputStream.write(lcTxt.getBytes());
                                            }
                                        }
                                        j++;
                                    } while (cB.moveToNext());
                                }
                                cB.close();
                                // j counts every line sent for this page: header, detail,
                                // carry-over, padding and footer. The final feed then advances by
                                // whatever remains of piXXPapel.
                                if (piXXPapel - j != 0) {
                                    Retardo(piRetardoBT);
                                    pSALTAFINAL(piXXPapel - j);
                                }
                            } else {
                                if (piXXPapel - j != 0) {
                                    Retardo(piRetardoBT);
                                    pSALTAFINAL(piXXPapel - j);
                                }
                            }
                        }
                    }


                    // These flags are set only when every page was written without an exception.
                    plEmpieza = true;
                    plImprimiendo = true;
                }
            } catch(NullPointerException e) {
                piERROR_CODE=7;
                pcERROR_MENS = "Imprimiendo "+e.getMessage();
            } catch(Exception e2) {
                piERROR_CODE=8;
                pcERROR_MENS = "Imprimiendo "+e2.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            String lcErrorMens="";
            Retardo(piRetardoBT);
            lcErrorMens=pcERROR_MENS;

            String lcNumError="";

            switch(piERROR_CODE) {
                // Here code 3 is reported as a device search. Hilo reports the same code as a
                // bluetooth connection error.
                case 3:
                case 4:
                    lcNumError="(Buscando dispositivo)";
                    break;
                case 5:
                case 6:
                    lcNumError="(Abriendo dispositivo)";
                    break;
                case 7:
                case 8:
                    lcNumError="(Imprimiendo en dispositivo)";
                    break;
                case 9:
                    lcNumError="(Cerrando dispositivo)";
                    break;
            }

            if (!lcErrorMens.trim().equals("")) {
                AvisoSale("ERROR IMPRESION",lcNumError,lcErrorMens);
            } else {
                try {
                    // After a clean print, the first copy is started once with iImpresora set to
                    // 1. Any exception from it is discarded.
                    if(!plPrimeracopia) {
                        iImpresora=1;
                        copias1();
                    }
                } catch(Exception e) {}
            }

        }
    }

    private boolean              plFind=false;
    private boolean              plOpen=false;
    private boolean              plBT=false;
    private boolean              plPDF=false;
    private boolean              plWhatsapp=false;

    /**
     * Finds and opens the bluetooth printer, or prepares PDF/WhatsApp output, then loads the data.
     * Printing or PDF creation starts from onPostExecute on the UI thread.
     */
    private class Hilo extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            progress2.setTitle("leyendo información....");
            progress2.setMessage("Por favor espere.......");
            progress2.setCancelable(false);
            progress2.setIndeterminate(true);
            progress2.show();

        }


        @Override
        protected Integer doInBackground(String... params) {
            try {

                // Without bluetooth, data is loaded only for PDF or WhatsApp output. Otherwise
                // nothing runs, and onPostExecute sees no error.
                if (plBT) {
                    plFind=findBT();
                    if(plFind) {

                        // Printer type 3 skips openBT and is treated as already open.
                        if (oAgente.getImpresora() != 3) {
                            plOpen=openBT();
                            } else {
                                plOpen=true;
                            }
                        if (plOpen) {
                                CargaDatos();
                            } else {
                                piERROR_CODE=3;
                                pcERROR_MENS="No se ha podido establecer conexion";
                            }
                    } else {
                        piERROR_CODE=4;
                        pcERROR_MENS="No encuentra dispositivo";
                    }
                } else {
                    if (plPDF || plWhatsapp) {
                        CargaDatos();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            String lcErrorMens="";
            try {
                progress2.dismiss();
                Retardo(piRetardoBT);
                lcErrorMens=pcERROR_MENS;

                String lcNumError="";

                switch(piERROR_CODE) {
                    case 3:
                        lcNumError="(Error en la conexion bluetooth)";
                        break;
                    case 4:
                        lcNumError="(Buscando dispositivo)";
                        break;
                    case 5:
                    case 6:
                        lcNumError="(Abriendo dispositivo)";
                        break;
                    case 7:
                    case 8:
                        lcNumError="(Imprimiendo en dispositivo)";
                        break;
                    case 9:
                        lcNumError="(Cerrando dispositivo)";
                        break;
                }

                if (!lcErrorMens.trim().equals("")) {
                    AvisoSale("ERROR IMPRESION",lcNumError,lcErrorMens);
                } else {
                    if (plBT) {
                        ImpresionBT();
                    } else {
                        if (plPDF || plWhatsapp) {
                            CreandoPDF creapdf=new CreandoPDF();
                            creapdf.execute();
                        }
                    }
                    // The output flags are cleared only on the success path, so after an error
                    // they keep their previous values.
                    plPDF=false;
                    plBT=false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
