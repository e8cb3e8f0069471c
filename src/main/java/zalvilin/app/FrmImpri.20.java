package zalvilin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import com.epson.epos2.printer.ReceiveListener;
import com.itextpdf.text.Font;
import com.sewoo.jpos.printer.CPCLPrinter;
import com.sewoo.jpos.printer.ESCPOSPrinter;
import java.io.OutputStream;
import zalvilin.bbdd.GestorBD;
import zalvilin.beans.MdShared;

/**
 * Prints the rows of table TmpImp to a Bluetooth printer, either through the Sewoo ESC/POS driver
 * or as raw bytes on mmOutputStream.
 */
@SuppressWarnings("deprecation")
public class FrmImpri extends Activity implements ReceiveListener{

	private ESCPOSPrinter escposPrinter;
	private CPCLPrinter cpclPrinter;
	private ProgressDialog progress;
	OutputStream mmOutputStream;
	private Integer piRetardoBT, piRetardoBTli;
	/**
	 * Count of L/M rows already sent in the current job; each print task resets it to 0.
	 */
	private int piLinYaImp;

    /**
     * Stage code of the last failure: 3-4 search, 5-6 open, 7-8 print, 9 close. pcERROR_MENS holds
     * its text, and an empty text means no error.
     */
    private Integer piERROR_CODE = 0;
	private String pcERROR_MENS = "";
	private boolean plEmpieza = false;
	private boolean plImprimiendo = false;

	/**
	 * Prints through the Sewoo drivers: a CPCL logo first, then header, body and footer rows as
	 * ESC/POS text, then feed and cut.
	 */
	private class ImprimiendoBT3 extends AsyncTask<String, Integer, Integer> {

		private SQLiteDatabase dbT;
		private GestorBD myBBTAdapter;

		@Override
		protected void onPreExecute(){

			progress.setTitle("Imprimiendo documento....");
			progress.setMessage("Por favor espere.......");
			progress.setCancelable(false);
			progress.setIndeterminate(true);
			progress.show();
		}

		@Override
		protected Integer doInBackground(String... params) {

			escposPrinter = new ESCPOSPrinter();
			cpclPrinter = new CPCLPrinter();

			myBBTAdapter = new GestorBD(getApplicationContext());
			dbT = myBBTAdapter.getWritableDatabase();

			try {
				// A message left by an earlier stage stops the job before anything is sent, and
				// onPostExecute then reports that message.
				if (!pcERROR_MENS.trim().equals("")) return null;
				Retardo(piRetardoBT);

				piLinYaImp=0;
				// The CPCL form is only emitted by printForm, so the logo goes out before any
				// ESC/POS text.
				cpclPrinter.setForm(0, 200, 100, 350, 1);
				cpclPrinter.setMedia(2);
				cpclPrinter.printBitmap("//sdcard//Download//MiBaseDeDatos//logo.bmp", 1, 1);
				cpclPrinter.printForm();

				String pcImpTx;

				// Header block. Rows sort by type letter, then line number, so all C rows print
				// before D rows and D rows before F rows.
				String lcTmpSQL = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'C' OR TmpImp.fcImpTip = 'D' OR TmpImp.fcImpTip = 'F' ORDER BY fcImpTip, fiImpLin";
				Cursor myCursorT = dbT.rawQuery(lcTmpSQL, null);
				if (myCursorT.moveToFirst()){
					do{
						Integer liPos = myCursorT.getInt(1);
						pcImpTx = myCursorT.getString(3);

						if (myCursorT.getString(0).trim().equals("C")){
						}
						pcImpTx+="\n";
						String lcCond = myCursorT.getString(2);
						// 'd' rows go out as stored; other rows pass through ISOESP first.
						if (lcCond.trim().equals("d")) {
							liPos = pcImpTx.length();
							escposPrinter.printNormal(pcImpTx);
						} else {
							if (lcCond.trim().equals("s")){
								pcImpTx = ISOESP(pcImpTx);
								escposPrinter.printNormal(pcImpTx);

								// Separator after an 's' row: one space, 46 dashes and one space
								// make 48 columns, the same width as the blank lines below.
								pcImpTx = " " + MdShared.Repite("-",46) + " ";
								escposPrinter.printNormal(pcImpTx);
							}else{
								pcImpTx = ISOESP(pcImpTx);
								liPos = pcImpTx.length();
								escposPrinter.printNormal(pcImpTx);
							}
						}
						
						// A zero per-line delay skips the call. A null delay throws and is
						// reported as code 7.
						if (piRetardoBTli!=0) Retardo(piRetardoBTli);
					}while(myCursorT.moveToNext());
				}
				myCursorT.close();

				lcTmpSQL = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' ORDER BY fcImpTip, fiImpLin";
				myCursorT = dbT.rawQuery(lcTmpSQL, null);
				if (myCursorT.moveToFirst()){
					do{
						int liPos = 0;
						// A row prints only if its line number exceeds the count printed so far.
						// With L rows 1, 2 and 3, all three print; an M row numbered 2 after them
						// is skipped because the count is then 3.
						if (myCursorT.getInt(1)>piLinYaImp){
							pcImpTx = myCursorT.getString(3);
							pcImpTx+="\n";
							String lcCond = myCursorT.getString(2);
							if (lcCond.trim().equals("d")) {
								liPos = pcImpTx.length();
								escposPrinter.printNormal(pcImpTx);
							} else {
								if (lcCond.trim().equals("s")){
									liPos = pcImpTx.length();
									escposPrinter.printNormal(pcImpTx);

									pcImpTx = " " + MdShared.Repite("-",46) + " ";
									escposPrinter.printNormal(pcImpTx);
								}else{
									liPos = pcImpTx.length();
									escposPrinter.printNormal(pcImpTx);
								}
							}
							piLinYaImp++;
							if (piRetardoBTli!=0) Retardo(piRetardoBTli);
							float i = myCursorT.getFloat(4);
						}
					}while(myCursorT.moveToNext());
				}
				myCursorT.close();
				Retardo(piRetardoBT);

				// Footer block. 'N' sorts before 'P', so N rows print first here even though N is
				// listed last.
				lcTmpSQL = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'P' OR "+
					"TmpImp.fcImpTip = 'Q' OR TmpImp.fcImpTip = 'R' OR TmpImp.fcImpTip = 'S' OR TmpImp.fcImpTip = 'T' OR TmpImp.fcImpTip = 'U' OR TmpImp.fcImpTip = 'V' OR TmpImp.fcImpTip = 'X' OR TmpImp.fcImpTip = 'N'"+
					"ORDER BY fcImpTip, fiImpLin";
				myCursorT = dbT.rawQuery(lcTmpSQL, null);
				if (myCursorT.moveToFirst()){
					do{
						pcImpTx = myCursorT.getString(3);
						pcImpTx+="\n";
						String lcCond = myCursorT.getString(2);
						if (lcCond.trim().equals("d")) {
							if (myCursorT.getInt(1)==0){
								// Blank line before the first line of the block
								String lcBlancos = MdShared.Repite(" ",48)+"\n";
								escposPrinter.printNormal(lcBlancos);
							}
							
							escposPrinter.printNormal(pcImpTx);
						} else {
							if (lcCond.trim().equals("s")){
								int liPos = pcImpTx.length();
								escposPrinter.printNormal(pcImpTx);
								
								pcImpTx = " " + MdShared.Repite("-",46) + " ";
								escposPrinter.printNormal(pcImpTx);
								// An 's' row of type X also gets a blank 48-column line after its
								// separator.
								if (myCursorT.getString(0).equals("X")){
									pcImpTx = MdShared.Repite(" ",48)+"\n";
									escposPrinter.printNormal(pcImpTx);
								}
							}else{
								int liPos = pcImpTx.length();
								escposPrinter.printNormal(pcImpTx);
							}
						}
					}while(myCursorT.moveToNext());
				}
				myCursorT.close();
				pcImpTx = MdShared.Repite(" ",48);
				escposPrinter.printNormal(pcImpTx);
				
				escposPrinter.printNormal(pcImpTx);

				escposPrinter.lineFeed(4);
				escposPrinter.cutPaper();

				// Set only when every row was sent without an exception.
				plImprimiendo = true;
			} catch (NullPointerException e) {
				piERROR_CODE = 7;
				pcERROR_MENS = "Imprimiendo " + e.getMessage();
			} catch (Exception e) {
				piERROR_CODE = 8;
				pcERROR_MENS = "Imprimiendo " + e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			String lcSTipo = "";
			Retardo(piRetardoBT);

			// The dialog is dismissed before any error alert is shown.
			progress.dismiss();
        	String lcMensaje = pcERROR_MENS;
            // Maps the stage code to the label shown with the error; any other code gets an empty
            // label.
            switch(piERROR_CODE) {
            case 3:
            case 4:
            	lcSTipo = "(Buscando dispositivo)";
            	break;
            case 5:
            case 6:
            	lcSTipo = "(Abriendo dispositivo)";
            	break;
            case 7:
            case 8:
            	lcSTipo = "(Imprimiendo en dispositivo)";
            	break;
            case 9:
           		lcSTipo = "(Cerrando dispositivo)";
    	    }
            // The alert appears only when a message exists, so a clean run ends without one.
            if (!lcMensaje.trim().equals("")){
                AvisoSale("ERROR IMPRESION",lcSTipo,lcMensaje);
            }
		}
	}

	/**
	 * Same three blocks as ImprimiendoBT3, but written as raw bytes to mmOutputStream in the
	 * platform default charset. No "\n" is appended per row, and there is no logo, feed or cut.
	 */
	private class ImprimiendoBT2 extends AsyncTask<String, Integer, Integer> {

		private SQLiteDatabase dbT;
		private GestorBD myBBTAdapter;

		@Override
		protected void onPreExecute(){

			progress.setTitle("Imprimiendo documento....");
			progress.setMessage("Por favor espere.......");
			progress.setCancelable(false);
			progress.setIndeterminate(true);
			progress.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			myBBTAdapter = new GestorBD(getApplicationContext());
			dbT = myBBTAdapter.getWritableDatabase();

			try {
				if (!pcERROR_MENS.trim().equals("")) return null;
				Retardo(piRetardoBT);

				piLinYaImp=0;
				String pcImpTx;

				String lcTmpSQL = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'C' OR TmpImp.fcImpTip = 'D' OR TmpImp.fcImpTip = 'F' ORDER BY fcImpTip, fiImpLin";
				Cursor myCursorT = dbT.rawQuery(lcTmpSQL, null);
				if (myCursorT.moveToFirst()){
					do{
						Integer liPos = myCursorT.getInt(1);
						pcImpTx = myCursorT.getString(3);
						boolean lbLinea8 = liPos == 8;
						if (myCursorT.getString(0).trim().equals("C") & lbLinea8){
							liPos = pcImpTx.length();
						}
						String lcCond = myCursorT.getString(2);
						if (lcCond.trim().equals("d")) {
							liPos = pcImpTx.length();
							mmOutputStream.write(pcImpTx.getBytes());
						} else {
							if (lcCond.trim().equals("s")){
								Font font1 = new Font();
								font1.setStyle(5);
								pcImpTx = ISOESP(pcImpTx);
								mmOutputStream.write(pcImpTx.getBytes());

								pcImpTx = " " + MdShared.Repite("-",46) + " ";
								mmOutputStream.write(pcImpTx.getBytes());
							}else{
								pcImpTx = ISOESP(pcImpTx);
								liPos = pcImpTx.length();
								mmOutputStream.write(pcImpTx.getBytes());
							}
						}
						if (piRetardoBTli!=0) Retardo(piRetardoBTli);
					}while(myCursorT.moveToNext());
				}
				myCursorT.close();

				lcTmpSQL = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'L' OR TmpImp.fcImpTip = 'M' ORDER BY fcImpTip, fiImpLin";
				myCursorT = dbT.rawQuery(lcTmpSQL, null);
				if (myCursorT.moveToFirst()){
					do{
						int liPos = 0;
						if (myCursorT.getInt(1)>piLinYaImp){
							pcImpTx = myCursorT.getString(3);
							String lcCond = myCursorT.getString(2);
							if (lcCond.trim().equals("d")) {
								liPos = pcImpTx.length();
								mmOutputStream.write(pcImpTx.getBytes());
							} else {
								if (lcCond.trim().equals("s")){
									liPos = pcImpTx.length();
									mmOutputStream.write(pcImpTx.getBytes());

									pcImpTx = " " + MdShared.Repite("-",46) + " ";
									mmOutputStream.write(pcImpTx.getBytes());
								}else{
									liPos = pcImpTx.length();
									mmOutputStream.write(pcImpTx.getBytes());
								}
							}
							piLinYaImp++;
							if (piRetardoBTli!=0) Retardo(piRetardoBTli);
							float i = myCursorT.getFloat(4);
						}
					}while(myCursorT.moveToNext());
				}
				myCursorT.close();
				Retardo(piRetardoBT);

				lcTmpSQL = "SELECT fcImpTip, fiImpLin, fcImpCond, fcImpTx, fdImpo FROM TmpImp WHERE TmpImp.fcImpTip = 'P' OR "+
					"TmpImp.fcImpTip = 'Q' OR TmpImp.fcImpTip = 'R' OR TmpImp.fcImpTip = 'S' OR TmpImp.fcImpTip = 'T' OR TmpImp.fcImpTip = 'U' OR TmpImp.fcImpTip = 'V' OR TmpImp.fcImpTip = 'X' OR TmpImp.fcImpTip = 'N'"+
					"ORDER BY fcImpTip, fiImpLin";
				myCursorT = dbT.rawQuery(lcTmpSQL, null);
				if (myCursorT.moveToFirst()){
					do{
						pcImpTx = myCursorT.getString(3);
						String lcCond = myCursorT.getString(2);
						if (lcCond.trim().equals("d")) {
							int liPos = pcImpTx.length();
							mmOutputStream.write(pcImpTx.getBytes());
						} else {
							if (lcCond.trim().equals("s")){
								int liPos = pcImpTx.length();
								mmOutputStream.write(pcImpTx.getBytes());
								
								pcImpTx = " " + MdShared.Repite("-",46) + " ";
								mmOutputStream.write(pcImpTx.getBytes());
							}else{
								int liPos = pcImpTx.length();
								mmOutputStream.write(pcImpTx.getBytes());
							}
						}
					}while(myCursorT.moveToNext());
				}
				myCursorT.close();
				pcImpTx = MdShared.Repite(" ",48);
				mmOutputStream.write(pcImpTx.getBytes());
				pcImpTx = MdShared.Repite(" ",48);
				mmOutputStream.write(pcImpTx.getBytes());
				// Both flags are set only after every block was written without an exception.
				plEmpieza = true;
				plImprimiendo = true;
			} catch (NullPointerException e) {
				piERROR_CODE = 7;
				pcERROR_MENS = "Imprimiendo " + e.getMessage();
			} catch (Exception e) {
				piERROR_CODE = 8;
				pcERROR_MENS = "Imprimiendo " + e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			String lcSTipo = "";
			Retardo(piRetardoBT);

        	String lcMensaje = pcERROR_MENS;
            switch(piERROR_CODE) {
            case 3:
            case 4:
            	lcSTipo = "(Buscando dispositivo)";
            	break;
            case 5:
            case 6:
            	lcSTipo = "(Abriendo dispositivo)";
            	break;
            case 7:
            case 8:
            	lcSTipo = "(Imprimiendo en dispositivo)";
            	break;
            case 9:
           		lcSTipo = "(Cerrando dispositivo)";
    	    }
            if (!lcMensaje.trim().equals("")){
                AvisoSale("ERROR IMPRESION",lcSTipo,lcMensaje);
            }
		}
	}
}
