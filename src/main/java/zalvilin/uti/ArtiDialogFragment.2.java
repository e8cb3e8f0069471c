package zalvilin.uti;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import zalvilin.adapters.CustomSeekBar;
import zalvilin.app.FrmEstadisticas2;
import zalvilin.app.FrmGaleria;
import zalvilin.app.FrmInfoArt;
import zalvilin.app.FrmRenta;
import zalvilin.app.FrmStart;
import zalvilin.app.R;
import zalvilin.bbdd.GestorRenta;
import zalvilin.beans.Articulo;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosCab;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.TmpONE;

/*
 * Dialog that edits an article line of an order: sizes the window, reads the user
 * permissions, binds the views and their listeners, and fills the initial state.
 */
public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {

    private int piPantawidth, piPantaheight;
    private LinearLayout lyRenta, lyImporte, lyPeso, lyPulsa, lyBorde, lyBorde1, lyPrecio, lyTeclado, lyTRZ, lyIni;
    private TextView lblExi, lblCanTot, lblTara, lblNeto, lblAlm, lblBas, lblLog, lblCom, lblUnd, lblCan, lblFoco, lblDes, lblRes;
    private TextView lblNomAlm, lblNomBas, lblNomLog, lblNomCom, lblNomUnd,  lblNomCan, lblNomLote;
    private EditText etAlm, etBas, etLog, etCom, etUnd, etCan, etCanTot, etTara, etNeto, etPrec, etDto, etDifeDto, etLote;
    private EditText etImporte  ;
    private CustomSeekBar seekbar;
    private Button btnOK, btnCancelar, btnPrecio, btnDto, btnImg, btnInfo, btnEstad, btnPrE, btnOfe, btnCoe, btnProm, btnMenos, btnTexto, btnTRZ, btnResPes ;
    private CheckBox chkCoe, chkOfe, chkPre ;
    private boolean plPeso, plEnvase, plTumbado, plDispoGrande    ;
    private int piFoco;
    public  boolean plFicha ;
    private Button btn0, btn1,btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btncoma, btnmenos, btnretro, btnsig;
    public  String pcCodArt  ;
    private boolean plYaPrecio = false , plPepsico = false   ;
    public String pcModi, pcProvision, pcProvNota;
    private String pcCoeDes ="", pcOfDes ="", pcPreDes ="" ;
    ProgressDialog dialogAs;
    public String pcShPedido, pcShSerie, pcShEmisor, pcPromExt, pcUsuVAR, pcUsuVARSW;
    public String pcShLicencia, pcTipoTRZ;
    public int   piShEjercicio, piShCentro, piPress;
    public int piDeciCan, piDeciPre;
    public float pdShNumero  ;
    private boolean plAgePreU, plAgeExi, plAgePreC, plAgeTar1, plAgeTar2, plAgeTar3, plAgeTar4, plAgeTar5, plAgeTar6, plDeposito;
    public boolean plYabtnTrz = false  ;
    public boolean plSWFR, plValidadoBoton;
    public onSubmitListener mListener;
    public General   oGeneral  ;
    public PedidosCab oPedidosCab   ;
    public PedidosLin oPedidosLin  ;
    public Cliente  oCliente  ;
    public Articulo oArticulo   ;
    public TmpONE  oTmpONE   ;
    public boolean plDtoMercancia = false ;
    private boolean plNuevaCan, plModCan;
    public boolean plCatalogo = false  ;
    /**
     * This is registered as a field initializer because AndroidX requires
     * registerForActivityResult before the fragment is created. Reabre runs whatever result code
     * the gallery returns.
     */
    ActivityResultLauncher<Intent> ReturnGaleria = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Reabre() ;
        }
    });
    private float pdFianza;
    Spinner spmotivo;
    private ArrayAdapter<String> MotivoAdapter;
    public GestorRenta gestorRENTA ;
    public boolean plLand = false   ;
    public Articulo  oReserva  ;
    public boolean plSiReserva = false  ;
    public int piCanCata = 1 ;
    public boolean plSiProvision = false;
    private boolean plConsciente = false;
    Spinner spInci;
    /**
     * This stays "0" until onCreateDialog reads position 43 of oGeneral.getcVar2().
     */
    private String pcTarSegunCaja = "0" ;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This local holds the pixel height of the display, not a density; it becomes
        // piPantaheight below.
        float density  = dm.heightPixels;
        piPantawidth = dm.widthPixels;
        piPantaheight = (int) density;
        // The device counts as large only when both sides are at least 1000 px. For example,
        // 1080x1920 is large and 720x1280 is not.
        if (piPantawidth >= 1000 && piPantaheight >= 1000 ){
            plDispoGrande = true  ;
        } else {
            plDispoGrande = false    ;
        }
        if (piPantawidth == 800  && piPantaheight == 1280   || piPantawidth == 1280 && piPantaheight == 800  ){
            plDispoGrande = false  ;
        }
        dialogAs = new ProgressDialog(getActivity());
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        leeParametros();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialogo_detallelineas);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Portrait leaves rotation free. Landscape locks the activity to landscape and records it
        // in plLand.
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            plLand = true  ;
        }
        // Only these three flags are set to false before the reads. The plAgeTar flags are only
        // ever set to true in this method.
        plAgePreU = false;
        plAgeExi = false  ;
        plAgePreC = false ;
        // pcUsuVAR is read as one flag per character position. Positions 11 to 19 set plAgePreU,
        // plAgeExi, plAgePreC and then plAgeTar1 to plAgeTar6 when that character is "1". The
        // string must be at least 20 characters long, or substring throws
        // StringIndexOutOfBoundsException.
        if (pcUsuVAR.substring(11, 12).trim().equals("1")){
            plAgePreU = true ;
        }
        if (pcUsuVAR.substring(12, 13).trim().equals("1")){
            plAgeExi = true ;
        }
        if (pcUsuVAR.substring(13, 14).trim().equals("1")){
            plAgePreC = true ;
        }
        if (pcUsuVAR.substring(14, 15).trim().equals("1")){
            plAgeTar1 = true ;
        }
        if (pcUsuVAR.substring(15, 16).trim().equals("1")){
            plAgeTar2 = true ;
        }
        if (pcUsuVAR.substring(16, 17).trim().equals("1")){
            plAgeTar3 = true ;
        }
        if (pcUsuVAR.substring(17, 18).trim().equals("1")){
            plAgeTar4 = true ;
        }
        if (pcUsuVAR.substring(18, 19).trim().equals("1")){
            plAgeTar5 = true ;
        }
        if (pcUsuVAR.substring(19, 20).trim().equals("1")){
            plAgeTar6 = true ;
        }
        dialog.show();
        lyIni = (LinearLayout) dialog.findViewById(R.id.lyIni) ;
        lyTRZ = (LinearLayout) dialog.findViewById(R.id.lyTRZ) ;
        lyRenta = (LinearLayout) dialog.findViewById(R.id.lyRenta) ;
        // Hidden from the start; it is shown again only by the renta check near the end.
        lyRenta.setVisibility(View.GONE);
        lyImporte = (LinearLayout) dialog.findViewById(R.id.lyImporte) ;
        lblExi = (TextView) dialog.findViewById(R.id.textView1);
        lblCanTot = (TextView) dialog.findViewById(R.id.textView3);
        lblTara = (TextView) dialog.findViewById(R.id.textView5);
        lblNeto = (TextView) dialog.findViewById(R.id.textView7);
        lblAlm = (TextView) dialog.findViewById(R.id.textView2);
        lblBas = (TextView) dialog.findViewById(R.id.textView4);
        lblLog = (TextView) dialog.findViewById(R.id.textView6);
        lblCom = (TextView) dialog.findViewById(R.id.textView10);
        lblUnd = (TextView) dialog.findViewById(R.id.textView11);
        lblCan = (TextView) dialog.findViewById(R.id.textView12);
        lyPeso = (LinearLayout) dialog.findViewById(R.id.lyPeso);
        lyPulsa = (LinearLayout) dialog.findViewById(R.id.lypulsa);
        lyBorde = (LinearLayout) dialog.findViewById(R.id.borde);
        lyBorde1 = (LinearLayout) dialog.findViewById(R.id.borde1);
        lyPrecio = (LinearLayout) dialog.findViewById(R.id.lyPrecio);
        lblDes = (TextView) dialog.findViewById(R.id.tvDescripcion);
        lblRes = (TextView) dialog.findViewById(R.id.tvRes);
        lblFoco = (TextView) dialog.findViewById(R.id.textView8) ;
        lblNomAlm = (TextView) dialog.findViewById(R.id.lblNomAlm);
        lblNomBas = (TextView) dialog.findViewById(R.id.lblNomBas);
        lblNomLog = (TextView) dialog.findViewById(R.id.lblNomLog);
        lblNomCom = (TextView) dialog.findViewById(R.id.lblNomCom);
        lblNomUnd = (TextView) dialog.findViewById(R.id.lblNomUnd);
        lblNomCan = (TextView) dialog.findViewById(R.id.lblNomCan);
        lblNomLote = (TextView) dialog.findViewById(R.id.lblNomLote);
        etAlm = (EditText) dialog.findViewById(R.id.editText1);
        etBas = (EditText) dialog.findViewById(R.id.editText2);
        etLog = (EditText) dialog.findViewById(R.id.editText3);
        etCom = (EditText) dialog.findViewById(R.id.editText4);
        etUnd = (EditText) dialog.findViewById(R.id.editText5);
        etCan = (EditText) dialog.findViewById(R.id.editText6);
        etCanTot = (EditText) dialog.findViewById(R.id.editText11);
        etTara = (EditText) dialog.findViewById(R.id.editText13);
        etNeto = (EditText) dialog.findViewById(R.id.editText12);
        etPrec = (EditText) dialog.findViewById(R.id.editText7);
        etDto = (EditText) dialog.findViewById(R.id.editText8);
        etLote = (EditText) dialog.findViewById(R.id.etLote);
        etImporte = (EditText) dialog.findViewById(R.id.etImporte);
        etDifeDto = (EditText) dialog.findViewById(R.id.etDife);
        btnOK = (Button) dialog.findViewById(R.id.btnaceptar);
        btnCancelar = (Button) dialog.findViewById(R.id.btncancelar);
        btnPrecio = (Button) dialog.findViewById(R.id.button5);
        btnDto = (Button) dialog.findViewById(R.id.button6);
        btnImg = (Button) dialog.findViewById(R.id.btnImage);
        btnResPes = (Button) dialog.findViewById(R.id.btResPes);
        btnInfo = (Button) dialog.findViewById(R.id.btnInfo);
        btnPrE = (Button) dialog.findViewById(R.id.btnPre);
        btnOfe = (Button) dialog.findViewById(R.id.btnOfe);
        btnCoe = (Button) dialog.findViewById(R.id.btnCoe);
        btnProm = (Button) dialog.findViewById(R.id.button7);
        btnMenos = (Button) dialog.findViewById(R.id.btnMenos);
        btnEstad = (Button) dialog.findViewById(R.id.btnEstad);
        btnTexto = (Button) dialog.findViewById(R.id.btnTexto);
        btnTRZ = (Button) dialog.findViewById(R.id.btnTRZ);
        chkCoe = (CheckBox) dialog.findViewById(R.id.chkCoe);
        chkOfe = (CheckBox) dialog.findViewById(R.id.chkOfe);
        chkPre = (CheckBox) dialog.findViewById(R.id.chkPre);
        // Each check box gets its own listener instance.
        chkCoe.setOnCheckedChangeListener(new myCheckBoxChnageClicker());
        chkOfe.setOnCheckedChangeListener(new myCheckBoxChnageClicker());
        chkPre.setOnCheckedChangeListener(new myCheckBoxChnageClicker());
        seekbar = (CustomSeekBar) dialog.findViewById(R.id.seekBar0) ;
        spInci = (Spinner) dialog.findViewById(R.id.spInci) ;
        spmotivo = (Spinner) dialog.findViewById(R.id.spmotivo) ;
        lyTeclado = (LinearLayout) dialog.findViewById(R.id.lyTeclado);
        btn0= (Button) dialog.findViewById(R.id.btn0);
        btn1= (Button) dialog.findViewById(R.id.btn1);
        btn2= (Button) dialog.findViewById(R.id.btn2);
        btn3= (Button) dialog.findViewById(R.id.btn3);
        btn4= (Button) dialog.findViewById(R.id.btn4);
        btn5= (Button) dialog.findViewById(R.id.btn5);
        btn6= (Button) dialog.findViewById(R.id.btn6);
        btn7= (Button) dialog.findViewById(R.id.btn7);
        btn8= (Button) dialog.findViewById(R.id.btn8);
        btn9= (Button) dialog.findViewById(R.id.btn9);
        btncoma= (Button) dialog.findViewById(R.id.btncoma);
        btnmenos= (Button) dialog.findViewById(R.id.btnmenos);
        btnretro= (Button) dialog.findViewById(R.id.btnretro);
        btnsig= (Button) dialog.findViewById(R.id.btnsig);

        // Digits and the comma go to Pulsa as text. "RETRO" and "SIG" are command tokens for the
        // same method. Minus goes to PulsaMenos instead.
        btn0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("0") ;
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("1") ;
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("2") ;
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("3") ;
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("4") ;
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("5") ;
            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("6") ;
            }
        });
        btn7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("7") ;
            }
        });
        btn8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("8") ;
            }
        });
        btn9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("9") ;
            }
        });
        btn0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("0") ;
            }
        });
        btncoma.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa(",") ;
            }
        });
        btnmenos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PulsaMenos() ;
            }
        });
        btnretro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("RETRO") ;
            }
        });
        btnsig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pulsa("SIG") ;
            }
        });

        // Same orientation test as above, but this one sets plTumbado in both branches.
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
            plTumbado = false ;
        } else {
            plTumbado = true ;
        }
        // This runs only after every view is bound and plTumbado is set.
        CargaGestores();
        ParametrosTumbado();
        PintaDOS();
        eventosEDIT();

        // Consulta de existencias por WS
        lyPulsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout is disabled at once so a second tap cannot start another stock query.
                // It is not re-enabled in this handler, even after a failure.
                lyPulsa.setEnabled(false);
                MdShared.DormirLinearLayout(lyPulsa) ;
                try {
                    DialogoExistenciasWS();
                } catch (Exception ex) {
                    Aviso("Error consultando existencias WS");
                }
            }
        });

        // Evento del arbol de trazabilidad
        btnTRZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // plYabtnTrz makes later taps do nothing, because it turns true after the first
                // tap. It is cleared when the gallery or statistics launch fails. A pending
                // quantity edit is committed with fxCan before the tree opens.
                if (!plYabtnTrz) {
                    if (plModCan) fxCan(true) ;
                    DialogoTRZ() ;
                }
                plYabtnTrz = true;
            }
        });


        // Evento del boton confirmar linea de pedido
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // EmulaENTER runs first so the field being typed into is committed before
                // ValidaLinea checks the line.
                EmulaENTER() ;
                ValidaLinea();
            }
        });
        btnTexto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogoTexto();
            }
        });
        btnMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PulsaMenos();
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel hands back the current line with action "Cancelar" and both flags false.
                mListener.setOnSubmitListener("Cancelar", oPedidosLin, false, false);
            }
        });

        // Emulo la resta del peso
        btnResPes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Total and quantity are set to zero with piDeciCan decimals. PulsaENTERCan then
                // runs as if Enter had been pressed in the quantity field.
                etCanTot.setText(fFormataVer(0, piDeciCan).trim());
                etCan.setText(fFormataVer(0, piDeciCan));
                PulsaENTERCan();
            }
        });

        btnImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent i = new Intent(v.getContext(), FrmGaleria.class);
                    Bundle b = new Bundle();
                    b.putString("ARTICULOS", oArticulo.getCodigo());
                    b.putInt("Presentacion", oArticulo.getPrese());
                    i.putExtras(b);
                    // Launched through ReturnGaleria so that Reabre runs on return. A failure is
                    // shown as a toast and clears plYabtnTrz.
                    ReturnGaleria.launch(i) ;
                } catch (Exception ex) {
                    plYabtnTrz = false;
                    Toast.makeText(v.getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        lyRenta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The renta screen opens only when position 39 of pcUsuVAR is "1". This needs at
                // least 40 characters.
                if (pcUsuVAR.substring(39, 40).trim().equals("1")) {
                    Intent i = new Intent(v.getContext(), FrmRenta.class);
                    Bundle b = new Bundle();
                    b.putString("pedido", pcShPedido);
                    b.putInt("ejercicio", piShEjercicio);
                    b.putString("serie", pcShSerie);
                    b.putInt("centro", piShCentro);
                    b.putString("emisor", pcShEmisor);
                    b.putFloat("numero", pdShNumero);
                    b.putString("tipo", oPedidosCab.getTipoDoc());
                    b.putString("SWDocReco", "0");
                    i.putExtras(b);
                    startActivity(i);
                }
            }
        });

        btnEstad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean lsDos = false;
                String lcDos = "1";
                try {
                    // DocDoc "1" sends DOS true and VerDOS "1"; anything else sends false and "0".
                    // With plSWFR set, no screen is opened. Any exception, including a null
                    // DocDoc, ends as a toast.
                    if (oPedidosCab.getDocDoc().trim().equals("1")) lsDos = true;
                    if (!lsDos) lcDos = "0";
                    if (!plSWFR) {
                        Intent i = new Intent(v.getContext(), FrmEstadisticas2.class);
                        i.putExtra("Cliente", oCliente.getCodigo());
                        i.putExtra("DE", oCliente.getDE());
                        i.putExtra("NomF", oCliente.getNomFis());
                        i.putExtra("Articulo", oArticulo.getCodigo());
                        i.putExtra("Press", oArticulo.getPrese());
                        i.putExtra("Descripcion", oArticulo.getDes());
                        i.putExtra("Resumida", oArticulo.getRes());
                        i.putExtra("DOS", lsDos);
                        i.putExtra("VerDOS", lcDos);
                        i.putExtra("Pegar", false);
                        i.putExtra("Prov", pcProvNota);
                        ReturnEstad2.launch(i) ;
                    }
                } catch (Exception ex) {
                    plYabtnTrz = false;
                    Toast.makeText(v.getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });


        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), FrmInfoArt.class);
                Bundle b = new Bundle();
                b.putString("ARTICULOS", pcCodArt);
                b.putInt("Presentacion", piPress);
                i.putExtras(b);
                ReturnInfoArt.launch(i);
            }
        });

        btnCoe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each condition button disables itself before showing its notice, so a double tap
                // opens only one.
                btnCoe.setEnabled(false);
                AvisoCondicion("(TABLA DE CONDICIONES)", pcCoeDes);
            }
        });

        btnOfe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnOfe.setEnabled(false);
                AvisoCondicion("(ATIPICO)", pcOfDes);
            }
        });

        btnPrE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnPrE.setEnabled(false);
                AvisoCondicion("(PROMOCION)", pcPreDes);
            }
        });


        btnDto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With licence "DSM" the tap does nothing: no quantity commit and no discount
                // dialog.
                if (!pcShLicencia.trim().equals("DSM")) {
                    fxCan(true) ;
                    TipoDto();
                }
            }
       });
        btnProm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // fxCan(true) commits the typed quantity before the promotion dialog reads it.
                fxCan(true) ;
                Promocion();
            }
        });
        btnPrecio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // plYaPrecio lets the price dialog open only once. The quantity is committed
                // first.
                if (!plYaPrecio) {
                    plYaPrecio = true ;
                    fxCan(true) ;
                    Precios();
                }
            }
        });

        etUnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A trailing '#' is replaced by '.', so "12#" becomes "12.". setText fires this
                // watcher again, but the text then ends in '.', so it does not loop. The cursor is
                // moved back to the end. Text made only of spaces is skipped.
                if(etUnd.getText().toString().trim().length() > 0){
                    if (etUnd.getText().toString().charAt(editable.length() - 1) == '#') {
                        String newText = editable.toString().substring(0,editable.length() - 1)+".";
                        etUnd.setText(newText);
                        etUnd.setSelection(etUnd.length());
                    }
                }

            }
        });


        etCan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This also runs on programmatic setText, including the '#' replacement below. So
                // with piFoco at 8 any change to the quantity marks plNuevaCan.
                if (piFoco == 8){
                    plNuevaCan = true ;
                }
                if(etCan.getText().toString().trim().length() > 0){
                    // Same '#' to '.' replacement as in the units field.
                    if (etCan.getText().toString().charAt(editable.length() - 1) == '#') {
                        String newText = editable.toString().substring(0,editable.length() - 1)+".";
                        etCan.setText(newText);
                        etCan.setSelection(etCan.length());
                    }
                }
             }
        });

        //For precio
        etPrec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(etPrec.getText().toString().trim().length() > 0){
                    // Same '#' to '.' replacement as in the units field.
                    if (etPrec.getText().toString().charAt(editable.length() - 1) == '#') {
                        String newText = editable.toString().substring(0,editable.length() - 1)+".";
                        etPrec.setText(newText);
                        etPrec.setSelection(etPrec.length());
                    }
                }

            }
        });

        //Para el descuento
        etDto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(etDto.getText().toString().trim().length() > 0){
                    // Same '#' to '.' replacement as in the units field.
                    if (etDto.getText().toString().charAt(editable.length() - 1) == '#') {
                        String newText = editable.toString().substring(0,editable.length() - 1)+".";
                        etDto.setText(newText);
                        etDto.setSelection(etDto.length());
                    }
                }


            }
        });






        // Atypical conditions are tested only outside plDtoMercancia. In plDtoMercancia mode the
        // amount layout is shown instead.
        if (! plDtoMercancia) {
            TestAtipicos();
        } else {
            lyImporte.setVisibility(View.VISIBLE);
        }
        pcTarSegunCaja = oGeneral.getcVar2().substring(43, 44) ;
        CargaSpInci();
        // With the static FrmStart.lshEan set, the quantity field takes free text rather than
        // numbers.
        if ( FrmStart.lshEan ){
            etCan.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if ( !TieneEstad( oPedidosCab.getCliente(), oPedidosCab.getDE())){
            btnEstad.setVisibility(Button.GONE);
        }
        // Lot entry is available only when the article's Trz is "1" and pcTipoTRZ is not "0".
        if ( oArticulo.getTrz().trim().equals("1") && ! pcTipoTRZ.trim().equals("0")) {
            lyTRZ.setVisibility(View.VISIBLE );
            etLote.setEnabled(true);
        } else {
            lyTRZ.setVisibility(View.GONE );
            etLote.setEnabled(false);
        }
        // plPepsico needs both fab 999 and licence "CHC".
        if ( oArticulo.getFab() == 999 && pcShLicencia.trim().equals("CHC")){
            plPepsico = true ;
        }
        oGeneral.getFun().substring(17, 18).trim().equals("1");
        if (! plSWFR) {
            // Without plSWFR, pcPromExt is forced to "0" unless client flag position 21 is "1", in
            // which case it keeps its incoming value. With plSWFR it is always "1". oCliente is
            // dereferenced here with no null check.
            if ( ! oCliente.getCliSW().substring(21, 22).trim().equals("1") ){
                pcPromExt = "0"  ;
            }
        }else{
            pcPromExt = "1" ;
         }
        // pcUsuVARSW may be null. When it is set, it needs at least 21 characters.
        if (pcUsuVARSW != null){
            if (pcUsuVARSW.substring(20 , 21).trim().equals("1")){
                plConsciente = true ;
            }
        }
        CargaSpMotivo() ;

        // Entrada por modificacion de linea
        if (pcModi.trim().equals("1")) {
            PintaModi();
            if (plFicha){
                if (pcUsuVARSW!= null){
                    // When pcUsuVARSW position 19 is "1" and the promotion box is visible, the
                    // offer box is unchecked. If the offer box is hidden, the conditions box is
                    // unchecked instead. Here this applies only with plFicha.
                    if (pcUsuVARSW.substring(19 , 20).trim().equals("1") && chkPre.getVisibility() == View.VISIBLE ){
                        if (chkOfe.getVisibility() == View.VISIBLE)  {
                            if (chkOfe.isChecked()){
                                chkOfe.setChecked(false);
                            }
                        }else{
                            if (chkCoe.getVisibility() == View.VISIBLE){
                                if (chkCoe.isChecked()){
                                    chkCoe.setChecked(false);
                                }
                            }
                        }

                    }
                }
            }
            etLote.setEnabled(false);
            piFoco = 3;
            EnviaFocoNext();

        }else {
            // Entrada por insercion de nueva linea
            oPedidosLin = new PedidosLin();

            PantaArticulo();

            fxAgru() ;
            fxCan(true) ;
            if (pcUsuVARSW!= null){
                // Same unchecking rule as on the modification path, but without the plFicha
                // condition.
                if (pcUsuVARSW.substring(19 , 20).trim().equals("1") && chkPre.getVisibility() == View.VISIBLE){
                    if (chkOfe.getVisibility() == View.VISIBLE)  {
                        if (chkOfe.isChecked()){
                            chkOfe.setChecked(false);
                        }
                    }else{
                        if (chkCoe.getVisibility() == View.VISIBLE){
                            if (chkCoe.isChecked()){
                                chkCoe.setChecked(false);
                            }
                        }
                    }

                }
            }

            // Articles of type "6" are validated at once when SiFinLinea holds, otherwise EnviaOjo
            // runs. oTmpONE, when present, preloads only the lot.
            if (oArticulo.getTipArt().trim().equals("6")){
                if (oTmpONE != null){
                    plValidadoBoton = true;
                    if (oArticulo.getTrz().trim().equals("1") && !pcTipoTRZ.trim().equals("0")){
			            etLote.setText(oTmpONE.getLote()) ;
                    }
                }
                if (SiFinLinea()){
                    ValidaLinea() ;
                }else {
                    EnviaOjo() ;
                }
            }else{
                if (oTmpONE != null){
                    plValidadoBoton = true;
                    // With oTmpONE and traceability on, lot and quantity are preloaded. Weighed
                    // articles go through PulsaENTERCan, and units are filled too when GEsUnd is
                    // "1". Other articles validate at once if SiFinLinea holds.
                    if (oArticulo.getTrz().trim().equals("1") && !pcTipoTRZ.trim().equals("0")){
                        etLote.setText(oTmpONE.getLote()) ;
                        etCan.setText(fFormataVer(oTmpONE.getCan(), piDeciCan));

                        if (plPeso){
                            if (oArticulo.getGEsUnd().trim().equals("1")){
                                etUnd.setText(fFormataVer(oTmpONE.getUnd(), 0));
                            }
                            PulsaENTERCan() ;
                        }else{
                            if (SiFinLinea()){
                                ValidaLinea() ;
                            }else {
                                EnviaOjo() ;
                            }
                        }
                    }else {
                        EnviaOjo() ;
                    }
                }else {
                    EnviaOjo() ;
                }
            }
        }
        if (! plDtoMercancia && oCliente != null){
            // && binds tighter than ||. So the client flag at position 22 not being "1" hides the
            // renta layout on its own, whatever the renta value or table. Renta 0 together with no
            // table also hides it.
            if ( oGeneral.getRenta() == 0f && ! gestorRENTA.HayTabla()  || ! oCliente.getCliSW().substring(22, 23).trim().equals("1")   ){
                lyRenta.setVisibility(View.GONE);
            }else{
                // When shown, the renta layout appears only for lines that are neither plEnvase
                // nor plDeposito, and the renta is then calculated.
                if (!plEnvase && !plDeposito){
                    lyRenta.setVisibility(View.VISIBLE);
                    CalculaRenta();
                }
            }
        }
        spmotivo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the "Recuperable" motive shows the lot field and the traceability button.
                // getPosition gives -1 when that entry is absent, and then every selection hides
                // them.
                if (position == MotivoAdapter.getPosition("Recuperable")){
                    lblNomLote.setVisibility(View.VISIBLE);
                    etLote.setVisibility(View.VISIBLE);
                    btnTRZ.setVisibility(View.VISIBLE);
                }else{
                    lblNomLote.setVisibility(View.GONE);
                    etLote.setVisibility(View.GONE);
                    btnTRZ.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if (plDtoMercancia){
            OcultaCampos() ;
        }
        // Catalog mode sets the quantity to piCanCata and presses OK by code. It must come after
        // the OK listener is attached. Reservation and provision prompts are then skipped.
        if (plCatalogo){
            cantidadCATA(piCanCata);
            btnOK.performClick() ;
        }
        // Cleared before AvisoReserva so that the check right after it sees only this prompt's
        // answer.
        plSiReserva = false  ;
        if (!plCatalogo){
            MENSAJEART(oArticulo.getCodigo(), oArticulo.getPrese());
            if (oReserva != null){
                AvisoReserva("Reserva de mercancia", "Tiene reservado para el dia " + oReserva.getcReservaFecha() + "   " + oReserva.getdReservaCantidad() + " unidades", "¿Desea incorporar esta mercancia?", true );
                if (plSiReserva){
                    // The reserved quantity fills both quantity and units. The reserved price is
                    // used only when it is above zero.
                    etCan.setText(fFormataVer(oReserva.getdReservaCantidad(), piDeciCan));
                    etUnd.setText(fFormataVer(oReserva.getdReservaCantidad(), piDeciCan));
                    if (oReserva.getdReservaPrecio() > 0){
                        etPrec.setText(fFormataVer(oReserva.getdReservaPrecio(), piDeciPre));
                    }
                }else{
                    oReserva = null ;
                }
            }else{
                // Si es linea de modificacion y deja provision NO pide ninguna
                if (pcModi.trim().equals("1") && plSiProvision) {
                    etPrec.setText(fFormataVer(0, piDeciPre));
                    etPrec.setEnabled(false);
                    btnPrecio.setText("(Provision)");
                    etDto.setEnabled(false);
                    btnDto.setEnabled(false);
                    btnProm.setEnabled(false);
                    pdFianza = 0;
                } else {
                    plSiProvision = false  ;
                    if (!pcProvision.trim().equals("")) {
                        // pcProvision is tab-separated. When field 0 is 1, a single prompt offers
                        // the amount in field 6, so at least 7 fields are needed. Any other value
                        // in field 0 opens DialogoProvisiones.
                        String[] lcTabla = pcProvision.split("\t");
                        String lc = lcTabla[ 0] ;
                        int lnProv = StringToInteger(lcTabla[ 0]) ;
                        if ( lnProv == 1 ) {
                            // This is set before the prompt, so it stays true only if
                            // AvisoProvision leaves it so.
                            plSiProvision = true  ;
                            AvisoProvision("Provisiones", "Tiene provision de " + fFormataVer(StringTofloat(lcTabla[ 6].trim()), piDeciCan), "¿Desea utilizar esta provision?",  true );
                            if (plSiProvision) {
                                AceraPorProvision();
                                etPrec.setText(fFormataVer(0, piDeciPre));
                                etPrec.setEnabled(false);
                                btnPrecio.setText("(Provision)");
                                etDto.setEnabled(false);
                                btnDto.setEnabled(false);
                                btnProm.setEnabled(false);
                                pdFianza = 0;
                            }
                        }else{
                            DialogoProvisiones() ;
                        }
                    }
                }
            }
        }
        OcultaTeclado() ;
        return dialog;
    }




    /**
     * Callback that receives the action, the line, and the salida and bd flags.
     */
    public interface onSubmitListener {
        void setOnSubmitListener(String accion, PedidosLin vector, boolean salida, boolean bd);
    }
}
