package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;
import com.epson.epos2.printer.ReceiveListener;
import java.util.Locale;

public class FrmImpri extends Activity implements ReceiveListener {

    private SQLiteDatabase db;

    private static String pcPedido;
    private static String pcEmisor;
    private static String pcSerie;

    private static int piEjer;
    private static float pdNumero;
    private static int piCentro;

    private void CargaOrdenImp(){
        String lsSelect;
        String lsArticulo;
        int liPres;
        int liOrden;
        float ldCan;
        String lsUpdate;

        /*************************************************************************************************************************************************************
        Proposito: Actualizar el campo fiOrdenImp de PedidosLin con el valor leído en la tabla temporal de Impresión
        ***************************************************************************************************************************************************************/
        try{
            // The float number is formatted with %f in the device locale, so a comma locale turns
            // 12.5 into "12,500000"; the replace makes it "12.500000" so SQL reads it as one
            // number.
            lsSelect = "SELECT fiLinea, fiSubLinea, fcArticulo, fiPress, fdCan FROM PedidosLin" +
                    " WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " + String.format(Locale.getDefault(),"%04d",piEjer) +
                    " AND PedidosLin.fcSer = ? AND PedidosLin.fiCen = " + String.format(Locale.getDefault(),"%d",piCentro) +
                    " AND PedidosLin.fiTer = " + StringToInteger(pcEmisor) + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(),"%f",pdNumero).replace(",",".") +
                    " ORDER BY fiLinea, fiSubLinea ";

            Cursor mcAux = db.rawQuery(lsSelect, new String[]{pcPedido, pcSerie});

            // Lines are visited in fiLinea, fiSubLinea order, and each gets its own UPDATE while
            // this cursor stays open.
            if (mcAux.moveToFirst()){
                do{
                    lsArticulo = mcAux.getString(2);
                    liPres = mcAux.getInt(3);

                    // Rows of the temporary print table are matched on the same order key plus
                    // article code and fiPress.
                    lsSelect = "SELECT fiImtOrden FROM TmpImTrz"
                            + " WHERE TmpImTrz.fcImTPedido = ?"
                            + " AND TmpImTrz.fiImTEje = " + String.format(Locale.getDefault(),"%04d",piEjer)
                            + " AND TmpImTrz.fcImTSerie = ?"
                            + " AND TmpImTrz.fiImTCentro = " + String.format(Locale.getDefault(),"%d",piCentro)
                            + " AND TmpImTrz.fiImTTermi = " + String.format(Locale.getDefault(),"%02d",StringToInteger(pcEmisor))
                            + " AND TmpImTrz.fdImTNumero = " + String.format(Locale.getDefault(),"%f",pdNumero).replace(",",".")
                            + " AND TmpImTrz.fcImTCodigo = ?"
                            + " AND TmpImTrz.fiImtPres = " + String.format(Locale.getDefault(),"%02d",liPres);

                    Cursor mcAux2 = db.rawQuery(lsSelect, new String[]{pcPedido, pcSerie, lsArticulo});
                    // If several rows match, the last one read wins; with no match the order is 0.
                    if (mcAux2.moveToFirst()) {
                        do{
                            liOrden = mcAux2.getInt(0);
                        }while(mcAux2.moveToNext());
                    }
                    else
                        liOrden = 0;
                    mcAux2.close();

                    ldCan = mcAux.getFloat(4);
                    // Lines with a negative quantity always get print order 0, whatever the
                    // temporary table holds.
                    if (ldCan < 0)
                        liOrden = 0;

                    // Only the line at the current fiLinea and fiSubLinea is updated.
                    lsUpdate = "UPDATE PedidosLin SET fiOrdenImp = " + String.format(Locale.getDefault(), "%d", liOrden)
                            + " WHERE PedidosLin.fcPed = ? AND PedidosLin.fiEje = " + String.format(Locale.getDefault(),"%04d",piEjer)
                            + " AND PedidosLin.fcSer = ? AND PedidosLin.fiCen = " + String.format(Locale.getDefault(),"%d",piCentro)
                            + " AND PedidosLin.fiTer = " + StringToInteger(pcEmisor) + " AND PedidosLin.fdNum = " + String.format(Locale.getDefault(),"%f",pdNumero).replace(",",".")
                            + " AND PedidosLin.fiLinea  = " + String.format(Locale.getDefault(),"%d",mcAux.getInt(0))
                            + " AND PedidosLin.fiSubLinea = " + String.format(Locale.getDefault(),"%d",mcAux.getInt(1));
                    db.execSQL(lsUpdate, new Object[]{pcPedido, pcSerie});

                }while(mcAux.moveToNext());

            }
            mcAux.close();
        }
        catch (Exception e){
            // Any failure stops the loop and shows the message; lines updated before it keep their
            // new order.
            Toast.makeText(this,"ImpTRZ " + e.getMessage(),Toast.LENGTH_SHORT).show(); // Toast.LENGTH_SHORT = 0
        }

    }


}
