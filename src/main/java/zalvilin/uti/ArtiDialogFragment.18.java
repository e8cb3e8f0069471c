package zalvilin.uti;

import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import java.util.Locale;
import zalvilin.beans.Articulo;
import zalvilin.beans.PedidosLin;

/*
 * Validation routine for an article line in the order dialog: it checks which fields
 * changed, reacts to the error code returned by the line check, and decides whether
 * the line can be validated.
 *
 * Members used here but declared elsewhere in the class:
 *   private void PulsaENTERCan()
 *   private void PulsaENTERUnd()
 *   private void fxCan(boolean z)
 *   private float fxDiCan()
 *   private void EnviaOjo()
 *   private void PonerFoco()
 *   private float StringTofloat(String s)
 *   public void Aviso(String s)
 *   public void DialogoAviso(String s, String s1, String s2, boolean z)
 *   private String CampoMal()
 *   private boolean VariasTarifas()
 *   private boolean TipoDevolucionAntes(float f)
 *   private boolean TipoDevolucion(float f)
 *   private void ValidalineaI()
 *   private boolean ExcesoDto()
 *   private boolean AbrirBD()
 */
public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {
    /**
     * Together with VariasTarifas(), this selects the first branch of ValidaLinea, the only one
     * that may send the user to the price button before validating.
     */
    private boolean plForzarTarifa;
    /**
     * Holds the field that had focus when validation was requested. The values 7 and 8 choose
     * which ENTER handler re-runs before the line check.
     */
    private int piFoco;

    private boolean plNuevaCan ;
    private boolean plResul;
    /**
     * Starts true. ValidaLinea clears it the first time it redirects to the price button, so the
     * redirect cannot repeat while it stays false.
     */
    private boolean plYaPulsado = true;
    private Button btnPrecio;

    public SQLiteDatabase db;

    public Articulo oArticulo;

    /**
     * Shown in the "9B" message as the quantity limit for an imported order.
     */
    public float pdCanMAX;

    public String pcTipoDocu;
    /**
     * Only the first character is read: "3" adds the stock-control message for code "12". An empty
     * string makes substring(0, 1) throw.
     */
    public String pcUsuExiControl ;
    /**
     * Positional flag string. Index 32 gates the price-button redirect and index 27 gates the lot
     * stock message. A shorter string makes those substring calls throw
     * StringIndexOutOfBoundsException.
     */
    public String pcUsuVAR ;

    private EditText etAlm;
    private EditText etBas;
    private EditText etLog;
    private EditText etUnd;

    private TextView lblCan;

    private EditText etCan;
    private EditText etPrec;
    private EditText etDto;
    private EditText etCom;

    private boolean plPeso ;

    /**
     * Lot shown in the "22" message. It is cleared right after, so the name does not carry over
     * into a later message.
     */
    private String pcBloqueado;

    /**
     * Snapshots of the unit and quantity fields. Any difference from the current text makes
     * ValidaLinea re-run an ENTER handler and fxCan before checking the line.
     */
    private String pcYaAlm;
    private String pcYaBas;
    private String pcYaLog;
    private String pcYaUnd;
    private String pcYaCan;

    /**
     * Runs the line check in three near-identical branches: tariff forcing with several tariffs
     * (which may first redirect to the price button), tariff forcing without them, and no forcing.
     * Each branch reopens the database if needed, recomputes quantities when fields changed, and
     * maps the CampoMal code to a message and a focus target. ValidalineaI runs only when the code
     * ends as "0", ExcesoDto is false and the return-type check passes.
     */
    private void ValidaLinea() {
        if (plForzarTarifa) {
            if (VariasTarifas()) {
                // Redirect when the quantity sign contradicts the document type (negative on "V",
                // positive on "D") and flag 32 of pcUsuVAR is "1". The && chain short-circuits, so
                // pcUsuVAR is indexed only when the earlier parts hold. pcTipoDocu must be
                // non-null.
                if (plYaPulsado && ((StringTofloat(etCan.getText().toString()) < 0 && pcTipoDocu.trim().equals("V")) ||
                        (StringTofloat(etCan.getText().toString()) > 0 && pcTipoDocu.trim().equals("D"))) &&
                        pcUsuVAR.substring(32, 33).trim().equals("1")) {
                    // Cleared before the click, so the next call goes through validation instead
                    // of redirecting again, unless the flag is set back.
                    plYaPulsado = false;
                    btnPrecio.performClick();

                } else {
                    // A null db is left as is. Only an existing, closed connection is reopened
                    // before the ENTER handlers and CampoMal run.
                    if (db != null) {
                        if (!db.isOpen()) {
                            AbrirBD();
                        }
                    }

                    // If any of these five fields differs from its snapshot, quantities are
                    // recomputed before CampoMal reads them.
                    if (!etAlm.getText().toString().equals(pcYaAlm) || !etBas.getText().toString().equals(pcYaBas)
                            || !etLog.getText().toString().equals(pcYaLog) || !etUnd.getText().toString().equals(pcYaUnd)
                            || !etCan.getText().toString().equals(pcYaCan)) {
                        // Focus 7 re-runs the units handler, and focus 8 or plNuevaCan re-runs the
                        // quantity handler. Both then call fxCan(false); any other focus only
                        // calls fxCan(true).
                        if (piFoco == 7) {
                            PulsaENTERUnd();
                            fxCan(false);
                        } else {
                            if (piFoco == 8 || plNuevaCan) {
                                PulsaENTERCan();
                                fxCan(false);
                            } else {
                                fxCan(true);
                            }
                        }
                    }

                    // Each test below compares the trimmed code for exact equality, so at most one
                    // block acts on it. Only "0" lets ValidalineaI run at the end.
                    String lcMal = CampoMal();

                    if (lcMal.trim().equals("3")) {
                        // plPeso only changes the wording; focus goes to etUnd either way.
                        if (plPeso) {
                            Aviso("Error unidades");
                        } else {
                            Aviso("Error unidades consumo");
                        }
                        etUnd.requestFocus();
                    }
                    if (lcMal.trim().equals("4")) {
                        Aviso("Error unidades almacenaje");
                        etAlm.requestFocus();
                    }
                    if (lcMal.trim().equals("5")) {
                        Aviso("Error unidades bases/capas");
                        etBas.requestFocus();
                    }
                    if (lcMal.trim().equals("6")) {
                        Aviso("Error unidades logisticas");
                        etLog.requestFocus();
                    }
                    if (lcMal.trim().equals("7")) {
                        Aviso("Error unidades comerciales");
                        etCom.requestFocus();
                    }
                    // Quantity-side errors call EnviaOjo instead of focusing a single field.
                    if (lcMal.trim().equals("9")) {
                        Aviso("Error cantidad");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("17P")) {
                        Aviso("Cantidad superior a provision");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("17PQ")) {
                        Aviso("No pueden mezclarse lineas normales/provision ");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("9A")) {
                        Aviso("Cantidad no puede ser cero");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("13U")) {
                        Aviso("Unidades no pueden ser cero");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("9B")) {
                        Aviso("(Pedido importado) No puede vender mas cantidad a " + pdCanMAX);
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("9C")) {
                        Aviso("(Pedido importado) No puede añadir lineas");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("10")) {
                        Aviso("Error precio");
                        etPrec.requestFocus();
                    }
                    if (lcMal.trim().equals("10A")) {
                        Aviso("Error precio 0");
                        etPrec.requestFocus();
                    }
                    if (lcMal.trim().equals("10B")) {
                        Aviso("Precio superior a tarifa");
                        etPrec.requestFocus();
                    }
                    if (lcMal.trim().equals("10C")) {
                        Aviso("Precio no autorizado");
                        etPrec.requestFocus();
                    }
                    if (lcMal.trim().equals("10D")) {
                        // plResul is read right after DialogoAviso returns. If true, the code
                        // becomes "0", the remaining tests no longer match and the line can still
                        // be validated. Otherwise focus goes to the price field.
                        DialogoAviso("Control Precio", "Precio no autorizado", "¿Desea continuar?", true);
                        if (plResul) {
                            lcMal = "0";
                        } else {
                            etPrec.requestFocus();
                        }
                    }
                    if (lcMal.trim().equals("11")) {
                        Aviso("Error descuento");
                        etDto.requestFocus();
                    }
                    if (lcMal.trim().equals("11A")) {
                        // Same message as "11", but focus goes to the price field rather than the
                        // discount field.
                        Aviso("Error descuento");
                        etPrec.requestFocus();
                    }
                    if (lcMal.trim().equals("11B")) {
                        // Same override as "10D": accepting turns the code into "0".
                        DialogoAviso("Control Precio", "Descuento excedido", "¿Desea continuar?", true);
                        if (plResul) {
                            lcMal = "0";
                        } else {
                            etPrec.requestFocus();
                        }
                    }
                    if (lcMal.trim().equals("12")) {
                        // EnviaOjo runs for "12" whatever the flag says. The message appears only
                        // when the first character of pcUsuExiControl is "3".
                        if (pcUsuExiControl.substring(0, 1).trim().equals("3")) {
                            Aviso("Control de existencias");
                        }
                        EnviaOjo();
                    }
                    // "13" and "24" show no message, only EnviaOjo.
                    if (lcMal.trim().equals("13")) {
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("14")) {
                        Aviso("Linea negativa en devolucion");
                        etCan.requestFocus();
                    }
                    if (lcMal.trim().equals("15")) {
                        Aviso("Linea negativa no permitida");
                        etCan.requestFocus();
                    }
                    if (lcMal.trim().equals("16")) {
                        Aviso("Devolucion sin compra");
                        etCan.requestFocus();
                    }
                    if (lcMal.trim().equals("17")) {
                        // The label text names the unit in the message. %d needs getMinVta to
                        // return an integral value, or String.format throws.
                        Aviso("Minima " + lblCan.getText().toString().trim() + " de venta (" + String.format(Locale.getDefault(), "%d", oArticulo.getMinVta()).trim() + ")");
                        etCan.requestFocus();
                    }
                    if (lcMal.trim().equals("21")) {
                        Aviso("Cantidad Trazabilidad no coincide");
                        etCan.requestFocus();
                    }
                    if (lcMal.trim().equals("22")) {
                        Aviso("Lote " + pcBloqueado.trim() + " esta bloqueado");
                        // Cleared after use so the lot name does not leak into a later message.
                        pcBloqueado = "";
                        etCan.requestFocus();
                    }
                    if (lcMal.trim().equals("23")) {
                        // Index 27 of pcUsuVAR decides only whether the message is shown; EnviaOjo
                        // always runs.
                        if (pcUsuVAR.substring(27, 28).trim().equals("3")) {
                            Aviso("Control de existencias lote");
                        }
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("24")) {
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("25")) {
                        Aviso("Falta lote trazabilidad");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("26")) {
                        Aviso("Falta Fec.Caducidad trazabilidad");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("27")) {
                        Aviso("Falta Fec.Consumo trazabilidad");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("28")) {
                        Aviso("Falta Fec.Envasado trazabilidad");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("29")) {
                        Aviso("Falta Fec.Fabric. trazabilidad");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("30")) {
                        Aviso("Prom.Externa cantidad a cero");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("31")) {
                        Aviso("Prom.Externa importe dto a cero");
                        EnviaOjo();
                    }
                    if (lcMal.trim().equals("32")) {
                        Aviso("Prom.Externa % dto a cero");
                        EnviaOjo();
                    }

                    // Runs whatever code CampoMal returned. An excess discount only moves focus,
                    // and nothing is validated.
                    if (ExcesoDto()) {
                        PonerFoco();
                    } else {
                        boolean rbTipoDev;
                        // Computed and passed to the return-type check even when lcMal holds an
                        // error code, so that check always runs on this path.
                        float ldDtotal = fxDiCan();
                        // The character at index 4 of the trimmed cVarios picks the check: "S" or
                        // "N" use TipoDevolucion, anything else uses TipoDevolucionAntes. Leading
                        // spaces are removed before indexing, and fewer than five characters after
                        // trim throws.
                        if (oArticulo.getcVarios().trim().substring(4, 5).equals("S") || oArticulo.getcVarios().trim().substring(4, 5).equals("N")) {
                            rbTipoDev = TipoDevolucion(ldDtotal);
                        } else {
                            rbTipoDev = TipoDevolucionAntes(ldDtotal);
                        }
                        if (rbTipoDev) {
                            // Both conditions must hold: the return-type check passes and the code
                            // is "0", possibly after a "10D" or "11B" override.
                            if (lcMal.trim().equals("0")) {
                                ValidalineaI();
                            }
                        }
                    }

                }
            } else {
                // Second branch: tariff forcing is on but VariasTarifas is false, so there is no
                // price-button redirect. The steps match the first branch.
                if (db != null) {
                    if (!db.isOpen()) {
                        AbrirBD();
                    }
                }

                if (!etAlm.getText().toString().equals(pcYaAlm) || !etBas.getText().toString().equals(pcYaBas)
                        || !etLog.getText().toString().equals(pcYaLog) || !etUnd.getText().toString().equals(pcYaUnd)
                        || !etCan.getText().toString().equals(pcYaCan)) {
                    // Focus 7 and 8 are handled as in the first branch.
                    if (piFoco == 7) {
                        PulsaENTERUnd();
                        fxCan(false);
                    } else {
                        if (piFoco == 8 || plNuevaCan) {
                            PulsaENTERCan();
                            fxCan(false);
                        } else {
                            fxCan(true);
                        }
                    }
                }

                // Exact, trimmed comparisons again, so at most one block fires.
                String lcMal = CampoMal();

                if (lcMal.trim().equals("3")) {
                    if (plPeso) {
                        Aviso("Error unidades");
                    } else {
                        Aviso("Error unidades consumo");
                    }
                    etUnd.requestFocus();
                }
                if (lcMal.trim().equals("4")) {
                    Aviso("Error unidades almacenaje");
                    etAlm.requestFocus();
                }
                if (lcMal.trim().equals("5")) {
                    Aviso("Error unidades bases/capas");
                    etBas.requestFocus();
                }
                if (lcMal.trim().equals("6")) {
                    Aviso("Error unidades logisticas");
                    etLog.requestFocus();
                }
                if (lcMal.trim().equals("7")) {
                    Aviso("Error unidades comerciales");
                    etCom.requestFocus();
                }
                if (lcMal.trim().equals("17P")) {
                    Aviso("Cantidad superior a prevision");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("17PQ")) {
                    Aviso("No pueden mezclarse lineas normales/provision ");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("9")) {
                    Aviso("Error cantidad");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("9A")) {
                    Aviso("Cantidad no puede ser cero");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("13U")) {
                    Aviso("Unidades no pueden ser cero");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("9B")) {
                    Aviso("(Pedido importado) No puede vender mas cantidad a " + pdCanMAX);
                    EnviaOjo();
                }
                if (lcMal.trim().equals("9C")) {
                    Aviso("(Pedido importado) No puede añadir lineas");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("10")) {
                    Aviso("Error precio");
                    etPrec.requestFocus();
                }
                if (lcMal.trim().equals("10A")) {
                    Aviso("Error precio 0");
                    etPrec.requestFocus();
                }
                if (lcMal.trim().equals("10B")) {
                    Aviso("Precio superior a tarifa");
                    etPrec.requestFocus();
                }
                if (lcMal.trim().equals("10C")) {
                    Aviso("Precio no autorizado");
                    etPrec.requestFocus();
                }
                if (lcMal.trim().equals("10D")) {
                    DialogoAviso("Control Precio", "Precio no autorizado", "¿Desea continuar?", true);
                    // Accepting the dialog turns the code into "0", so ValidalineaI can still run
                    // below.
                    if (plResul) {
                        lcMal = "0";
                    } else {
                        etPrec.requestFocus();
                    }
                }
                if (lcMal.trim().equals("11")) {
                    Aviso("Error descuento");
                    etDto.requestFocus();
                }
                if (lcMal.trim().equals("11A")) {
                    Aviso("Error descuento");
                    etPrec.requestFocus();
                }
                if (lcMal.trim().equals("11B")) {
                    DialogoAviso("Control Precio", "Descuento excedido", "¿Desea continuar?", true);
                    if (plResul) {
                        lcMal = "0";
                    } else {
                        etPrec.requestFocus();
                    }
                }
                if (lcMal.trim().equals("12")) {
                    if (pcUsuExiControl.substring(0, 1).trim().equals("3")) {
                        Aviso("Control de existencias");
                    }
                    EnviaOjo();
                }
                if (lcMal.trim().equals("13")) {
                    EnviaOjo();
                }
                if (lcMal.trim().equals("14")) {
                    Aviso("Linea negativa en devolucion");
                    etCan.requestFocus();
                }
                if (lcMal.trim().equals("15")) {
                    Aviso("Linea negativa no permitida");
                    etCan.requestFocus();
                }
                if (lcMal.trim().equals("16")) {
                    Aviso("Devolucion sin compra");
                    etCan.requestFocus();
                }
                if (lcMal.trim().equals("17")) {
                    Aviso("Minima " + lblCan.getText().toString().trim() + " de venta (" + String.format(Locale.getDefault(), "%d", oArticulo.getMinVta()).trim() + ")");
                    etCan.requestFocus();
                }
                if (lcMal.trim().equals("21")) {
                    Aviso("Cantidad Trazabilidad no coincide");
                    etCan.requestFocus();
                }
                if (lcMal.trim().equals("22")) {
                    Aviso("Lote " + pcBloqueado.trim() + " esta bloqueado");
                    pcBloqueado = "";
                    etCan.requestFocus();
                }
                if (lcMal.trim().equals("23")) {
                    if (pcUsuVAR.substring(27, 28).trim().equals("3")) {
                        Aviso("Control de existencias lote");
                    }
                    EnviaOjo();
                }
                if (lcMal.trim().equals("24")) {
                    EnviaOjo();
                }
                if (lcMal.trim().equals("25")) {
                    Aviso("Falta lote trazabilidad");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("26")) {
                    Aviso("Falta Fec.Caducidad trazabilidad");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("27")) {
                    Aviso("Falta Fec.Consumo trazabilidad");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("28")) {
                    Aviso("Falta Fec.Envasado trazabilidad");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("29")) {
                    Aviso("Falta Fec.Fabric. trazabilidad");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("30")) {
                    Aviso("Prom.Externa cantidad a cero");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("31")) {
                    Aviso("Prom.Externa importe dto a cero");
                    EnviaOjo();
                }
                if (lcMal.trim().equals("32")) {
                    Aviso("Prom.Externa % dto a cero");
                    EnviaOjo();
                }

                // An excess discount stops here regardless of the code.
                if (ExcesoDto()) {
                    PonerFoco();
                } else {
                    boolean rbTipoDev;
                    float ldDtotal = fxDiCan();
                    // Same index-4 rule on the trimmed cVarios as in the first branch.
                    if (oArticulo.getcVarios().trim().substring(4, 5).equals("S") || oArticulo.getcVarios().trim().substring(4, 5).equals("N")) {
                        rbTipoDev = TipoDevolucion(ldDtotal);
                    } else {
                        rbTipoDev = TipoDevolucionAntes(ldDtotal);
                    }
                    if (rbTipoDev) {
                        if (lcMal.trim().equals("0")) {
                            ValidalineaI();
                        }
                    }
                }
            }
        } else {
            // Third branch: tariff forcing is off, so VariasTarifas is not called and there is no
            // redirect. The steps are the same as in the other branches.
            if (db != null) {
                if (!db.isOpen()) {
                    AbrirBD();
                }
            }

            if (!etAlm.getText().toString().equals(pcYaAlm) || !etBas.getText().toString().equals(pcYaBas)
                    || !etLog.getText().toString().equals(pcYaLog) || !etUnd.getText().toString().equals(pcYaUnd)
                    || !etCan.getText().toString().equals(pcYaCan)) {
                if (piFoco == 7) {
                    PulsaENTERUnd();
                    fxCan(false);
                } else {
                    if (piFoco == 8 || plNuevaCan) {
                        PulsaENTERCan();
                        fxCan(false);
                    } else {
                        fxCan(true);
                    }
                }
            }

            // Same exact, trimmed code matching as the other branches.
            String lcMal = CampoMal();

            if (lcMal.trim().equals("3")) {
                if (plPeso) {
                    Aviso("Error unidades");
                } else {
                    Aviso("Error unidades consumo");
                }
                etUnd.requestFocus();
            }
            if (lcMal.trim().equals("4")) {
                Aviso("Error unidades almacenaje");
                etAlm.requestFocus();
            }
            if (lcMal.trim().equals("5")) {
                Aviso("Error unidades bases/capas");
                etBas.requestFocus();
            }
            if (lcMal.trim().equals("6")) {
                Aviso("Error unidades logisticas");
                etLog.requestFocus();
            }
            if (lcMal.trim().equals("7")) {
                Aviso("Error unidades comerciales");
                etCom.requestFocus();
            }
            if (lcMal.trim().equals("17P")) {
                Aviso("Cantidad superior a prevision");
                EnviaOjo();
            }
            if (lcMal.trim().equals("17PQ")) {
                Aviso("No pueden mezclarse lineas normales/provision ");
                EnviaOjo();
            }
            if (lcMal.trim().equals("9")) {
                Aviso("Error cantidad");
                EnviaOjo();
            }
            if (lcMal.trim().equals("9A")) {
                Aviso("Cantidad no puede ser cero");
                EnviaOjo();
            }
            if (lcMal.trim().equals("13U")) {
                Aviso("Unidades no pueden ser cero");
                EnviaOjo();
            }
            if (lcMal.trim().equals("9B")) {
                Aviso("(Pedido importado) No puede vender mas cantidad a " + pdCanMAX);
                EnviaOjo();
            }
            if (lcMal.trim().equals("9C")) {
                Aviso("(Pedido importado) No puede añadir lineas");
                EnviaOjo();
            }
            if (lcMal.trim().equals("10")) {
                Aviso("Error precio");
                etPrec.requestFocus();
            }
            if (lcMal.trim().equals("10A")) {
                Aviso("Error precio 0");
                etPrec.requestFocus();
            }
            if (lcMal.trim().equals("10B")) {
                Aviso("Precio superior a tarifa");
                etPrec.requestFocus();
            }
            if (lcMal.trim().equals("10C")) {
                Aviso("Precio no autorizado");
                etPrec.requestFocus();
            }
            if (lcMal.trim().equals("10D")) {
                DialogoAviso("Control Precio", "Precio no autorizado", "¿Desea continuar?", true);
                // Accepting turns the code into "0" for the final check.
                if (plResul) {
                    lcMal = "0";
                } else {
                    etPrec.requestFocus();
                }
            }
            if (lcMal.trim().equals("11")) {
                Aviso("Error descuento");
                etDto.requestFocus();
            }
            if (lcMal.trim().equals("11A")) {
                Aviso("Error descuento");
                etPrec.requestFocus();
            }
            if (lcMal.trim().equals("11B")) {
                DialogoAviso("Control Precio", "Descuento excedido", "¿Desea continuar?", true);
                if (plResul) {
                    lcMal = "0";
                } else {
                    etPrec.requestFocus();
                }
            }
            if (lcMal.trim().equals("12")) {
                if (pcUsuExiControl.substring(0, 1).trim().equals("3")) {
                    Aviso("Control de existencias");
                }
                EnviaOjo();
            }
            if (lcMal.trim().equals("13")) {
                EnviaOjo();
            }
            if (lcMal.trim().equals("14")) {
                Aviso("Linea negativa en devolucion");
                etCan.requestFocus();
            }
            if (lcMal.trim().equals("15")) {
                Aviso("Linea negativa no permitida");
                etCan.requestFocus();
            }
            if (lcMal.trim().equals("16")) {
                Aviso("Devolucion sin compra");
                etCan.requestFocus();
            }
            if (lcMal.trim().equals("17")) {
                Aviso("Minima " + lblCan.getText().toString().trim() + " de venta (" + String.format(Locale.getDefault(), "%d", oArticulo.getMinVta()).trim() + ")");
                etCan.requestFocus();
            }
            if (lcMal.trim().equals("21")) {
                Aviso("Cantidad Trazabilidad no coincide");
                etCan.requestFocus();
            }
            if (lcMal.trim().equals("22")) {
                Aviso("Lote " + pcBloqueado.trim() + " esta bloqueado");
                pcBloqueado = "";
                etCan.requestFocus();
            }
            if (lcMal.trim().equals("23")) {
                if (pcUsuVAR.substring(27, 28).trim().equals("3")) {
                    Aviso("Control de existencias lote");
                }
                EnviaOjo();
            }
            if (lcMal.trim().equals("24")) {
                EnviaOjo();
            }
            if (lcMal.trim().equals("25")) {
                Aviso("Falta lote trazabilidad");
                EnviaOjo();
            }
            if (lcMal.trim().equals("26")) {
                Aviso("Falta Fec.Caducidad trazabilidad");
                EnviaOjo();
            }
            if (lcMal.trim().equals("27")) {
                Aviso("Falta Fec.Consumo trazabilidad");
                EnviaOjo();
            }
            if (lcMal.trim().equals("28")) {
                Aviso("Falta Fec.Envasado trazabilidad");
                EnviaOjo();
            }
            if (lcMal.trim().equals("29")) {
                Aviso("Falta Fec.Fabric. trazabilidad");
                EnviaOjo();
            }
            if (lcMal.trim().equals("30")) {
                Aviso("Prom.Externa cantidad a cero");
                EnviaOjo();
            }
            if (lcMal.trim().equals("31")) {
                Aviso("Prom.Externa importe dto a cero");
                EnviaOjo();
            }
            if (lcMal.trim().equals("32")) {
                Aviso("Prom.Externa % dto a cero");
                EnviaOjo();
            }

            // ExcesoDto blocks validation even when the code is "0".
            if (ExcesoDto()) {
                PonerFoco();
            } else {
                boolean rbTipoDev;
                float ldDtotal = fxDiCan();
                if (oArticulo.getcVarios().trim().substring(4, 5).equals("S") || oArticulo.getcVarios().trim().substring(4, 5).equals("N")) {
                    rbTipoDev = TipoDevolucion(ldDtotal);
                } else {
                    rbTipoDev = TipoDevolucionAntes(ldDtotal);
                }
                if (rbTipoDev) {
                    // ValidalineaI runs only with a passing return-type check and a "0" code.
                    if (lcMal.trim().equals("0")) {
                        ValidalineaI();
                    }
                }
            }
        }
    }

    /**
     * Callback contract for the receiver of this dialog's result: an option string, the PedidosLin
     * line and two flags.
     */
    public interface onSubmitListener {
        void setOnSubmitListener(String msGopcion, PedidosLin orefArtiLin, boolean mlHacerti, boolean mlNuevoIncentivo);
    }
}
