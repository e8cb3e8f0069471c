package zalvilin.uti;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Spinner;
import androidx.fragment.app.DialogFragment;
import zalvilin.beans.Articulo;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosLin;

public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener,
        DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {

    public interface onSubmitListener {
        void setOnSubmitListener(String pcRet, PedidosLin poLineaPedido, boolean plBor, boolean plEjecutaScaner);
    }

    Spinner spmotivo;
    public String pcTipoDocu;
    public String pcShLicencia;
    public Articulo oArticulo;
    public SQLiteDatabase db;
    private String pcBloqueado;
    private boolean plAgeTar1;
    private boolean plAgeTar2;
    private boolean plAgeTar3;
    private boolean plAgeTar4;
    private boolean plAgeTar5;
    private boolean plAgeTar6;

    /**
     * Counts the tariffs that are both enabled by plAgeTar1..6 and non-zero on the article, and is
     * true only when more than one qualifies. For example, tariffs 1 and 3 enabled and non-zero
     * give 2, so true.
     */
    private boolean VariasTarifas(){
       int contador = 0;
       if(plAgeTar1==true && oArticulo.getTar1()!= 0) {
           contador++;
       }
        if(plAgeTar2==true && oArticulo.getTar2() != 0){
            contador++;
        }
        if(plAgeTar3==true && oArticulo.getTar3() !=0){
            contador++;
        }
        if(plAgeTar4==true && oArticulo.getTar4() !=0){
            contador++;
        }
        if(plAgeTar5==true && oArticulo.getTar5() !=0){
            contador++;
        }
        if(plAgeTar6==true && oArticulo.getTar6() !=0){
            contador++;
        }
        if(contador > 1){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Returns false after warning and calling PonerFoco when a negative quantity is not allowed
     * for this article. The character at index 3 of the trimmed cVarios is "0" in that case, and a
     * trimmed value shorter than 4 characters throws.
     */
    private boolean TipoDevolucionAntes(float pfCantidad){
        String lcMotivo = "";
        boolean plRet=true;
        if ( spmotivo.getVisibility() == View.VISIBLE ){
            // A return reason is only read for a "D" document with a quantity of zero or more, or
            // for a "V" document with a negative quantity.
            if(    (pcTipoDocu.trim().equals("D")  && pfCantidad >=0 )
                    || (pcTipoDocu.trim().equals("V") && pfCantidad < 0 ) ) {
                String NombreMotivo = spmotivo.getSelectedItem().toString();
                lcMotivo="";
                if (NombreMotivo.trim().equals("Recuperable")) {
                    lcMotivo = "R";
                }
                if (NombreMotivo.trim().equals("Caducado")) {
                    lcMotivo = "C";
                }
                if (NombreMotivo.trim().equals("Deteriorado")) {
                    lcMotivo = "D";
                }
                if (NombreMotivo.trim().equals("Otros Motivos")) {
                    lcMotivo = "O";
                }
                if (NombreMotivo.trim().equals("Seleccionar")) {
                    lcMotivo = "S";
                }
            }
        } else {
            // When the reason spinner is hidden, lcMotivo stays empty, so the "CHC" check below
            // never blocks.
            lcMotivo="";
        }
        if ( oArticulo.getcVarios().trim().substring(3, 4).equals("0")==true && pfCantidad < 0 ) {
            if (this.pcShLicencia.trim().equals("CHC")==false) {
                AvisoChulo("Aviso", "Este artículo no admite devoluciones", "");
                plRet = false;
                PonerFoco();
            }
        }
        // Under licence "CHC", a negative quantity is refused only for the "C" and "O" reasons.
        if (oArticulo.getcVarios().trim().substring(3, 4).equals("0") && pfCantidad < 0 && this.pcShLicencia.trim().equals("CHC")==true ){
            if (lcMotivo.trim().equals("C") || lcMotivo.trim().equals("O")){
                AvisoChulo("Aviso", "Este artículo no admite devoluciones", "");
                plRet = false;
                PonerFoco();
            }
        }
        return plRet;
    }

    /**
     * Each reason checks its own flag in the trimmed cVarios: Recuperable at index 5, Caducado at
     * 6, Deteriorado at 7 and Otros Motivos at 8. "0" there refuses the return. A value shorter
     * than the checked index throws.
     */
    private boolean TipoDevolucion(float pfCantidad){
        String NombreMotivo="";
        boolean plRet=true;
        if (spmotivo.getVisibility() == View.VISIBLE ){
            if(    (pcTipoDocu.trim().equals("D")  && pfCantidad >=0 )
                    || (pcTipoDocu.trim().equals("V") && pfCantidad < 0 ) ) {
                NombreMotivo = spmotivo.getSelectedItem().toString();

                if (NombreMotivo.trim().equals("Recuperable")) {
                    if ( oArticulo.getcVarios().trim().substring(5, 6).equals("0")==true ) {
                        AvisoChulo("Aviso", "Este artículo no admite devoluciones Recuperables", "");
                        plRet = false;
                        PonerFoco();
                    }
                }
                if (NombreMotivo.trim().equals("Caducado")) {
                    if ( oArticulo.getcVarios().trim().substring(6, 7).equals("0")==true) {
                        AvisoChulo("Aviso", "Este artículo no admite devoluciones Caducados", "");
                        plRet = false;
                        PonerFoco();
                    }
                }
                if (NombreMotivo.trim().equals("Deteriorado")) {
                    if ( oArticulo.getcVarios().trim().substring(7, 8).equals("0")==true) {
                        AvisoChulo("Aviso", "Este artículo no admite devoluciones Deteriorado", "");
                        plRet = false;
                        PonerFoco();
                    }
                }
                if (NombreMotivo.trim().equals("Otros Motivos")) {
                    if ( oArticulo.getcVarios().trim().substring(8, 9).equals("0")==true) {
                        AvisoChulo("Aviso", "Este artículo no admite devoluciones Otros Motivos", "");
                        plRet = false;
                        PonerFoco();
                    }
                }
                if (NombreMotivo.trim().equals("Seleccionar")) {

                }
            }
        }else{
            // With the spinner hidden, "N" at index 4 marks the article as not for sale.
            if ( oArticulo.getcVarios().trim().substring(4, 5).equals("N")==true){
                AvisoChulo("Aviso", "Este artículo no se vende", "");
                plRet = false;
                PonerFoco();
            }
        }
        return plRet;
    }

    /**
     * True when any Bloqueo row matches. pcBloqueado keeps column 3 of the last matching row and
     * is left unchanged when none match.
     */
    private boolean Bloqueado(final String lcArticulo, int lcPresentacion, String lcLote) {
        String lcSql="";
        boolean plRet = false;
        lcSql = "SELECT * FROM Bloqueo WHERE fcBloArt" + " = ?"+
                " AND fiBloPres = " + lcPresentacion+ " AND fcBloLote = ?";
        // The lot is padded to 20 characters with MdShared.LPAD, so it only matches stored lots
        // padded the same way.
        Cursor cursorSection = db.rawQuery(lcSql, new String[]{lcArticulo, MdShared.LPAD(lcLote, 20)});
        if (cursorSection.moveToFirst()) {
            do {
                plRet=true;
                pcBloqueado = cursorSection.getString(3);
            } while (cursorSection.moveToNext());
        }else{
            plRet = false;
        }
        cursorSection.close();
        return plRet;
    }

}
