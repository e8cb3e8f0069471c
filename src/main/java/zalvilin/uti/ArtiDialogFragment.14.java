package zalvilin.uti;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import zalvilin.adapters.ComboAdapter;
import zalvilin.adapters.ListViewPromAdapter;
import zalvilin.app.R;
import zalvilin.beans.Articulo;
import zalvilin.beans.Combo;
import zalvilin.beans.General;
import zalvilin.beans.PedidosLin;
import zalvilin.beans.PromoDirRefes;

/**
 * Dialog fragment that asks which kind of promotion to apply to oArticulo: internal, external,
 * external by amount or external by percentage. Every path that closes the dialog leaves the
 * choice in pcOpci ("0" for none, "1" to "4" for the options) and then calls PromocionII.
 */
public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener, DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {

    private Dialog dialogoOpcionProm;
    private String pcOpci;

    private ListView lvPromociones;
    private Button btnAceptar;
    Button btAceptar;
    private View vAnterior;
    public Articulo oArticulo;
    private PromoDirRefes oPromRefe;

    public String pcUsuFUN,pcProvNota;
    private RadioGroup rdgGrupo;
    private RadioButton rb1,rb2,rb3,rb4;
    public General oGeneral;

    public String pcPromExt,pcF10PromExt,pcF10PromInt;

    private ScrollView svPromo;

    private boolean plPepsico = false;
    private float pdPreEPorc = 0;
    private String pcPreERefe = "";
    private Combo oComboRefe;
    Spinner spReferen;
    public String pcShLicencia;

    ComboAdapter adap;

    private boolean plConsciente = false;
    /**
     * Selection state of lvPromociones: -1 means the list is shown but no row has been picked, -2
     * means cargaLvRefe returned false so Accept may proceed without a row, and 0 or more is the
     * picked row.
     */
    private int piSeleccionado = -1;
    ListViewPromAdapter adapterprom;
    public interface onSubmitListener {
        void setOnSubmitListener(String valor,PedidosLin pedido, boolean graba, boolean volver);
    }

    /**
     * Builds and shows the option dialog. The radio buttons are only looked up when titulo trims
     * to "PROMOCION", but the steps after that branch use rb1 to rb4 regardless, so other titles
     * depend on those fields already being set.
     */
    public void DialogoOpcion(String titulo, String dialog) {

        dialogoOpcionProm = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);

        dialogoOpcionProm.dismiss();
        dialogoOpcionProm = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);

        dialogoOpcionProm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot close the dialog, so it only closes through Accept or Salir, and both of
        // those run PromocionII.
        dialogoOpcionProm.setCancelable(false);

        if (plConsciente) {
            dialogoOpcionProm.setContentView(R.layout.dialogo_opcion_prom);
            lvPromociones = (ListView) dialogoOpcionProm.findViewById(R.id.lvPromociones);
            lvPromociones.setVisibility(View.GONE);
            svPromo = (ScrollView) dialogoOpcionProm.findViewById(R.id.svPromo);
            svPromo.setVisibility(View.GONE);
            btnAceptar = (Button) dialogoOpcionProm.findViewById(R.id.btnaceptar);
            btnAceptar.setVisibility(View.GONE);

            // Only one row stays highlighted. Restoring vAnterior's colour assumes a row was
            // clicked earlier whenever piSeleccionado is not -1.
            lvPromociones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (piSeleccionado == -1) {
                        view.setBackgroundColor(getResources().getColor(R.color.azulmenosclaro));
                        vAnterior = view;
                    } else {
                        vAnterior.setBackgroundColor(getResources().getColor(R.color.verdeclaro));
                        vAnterior = view;
                        view.setBackgroundColor(getResources().getColor(R.color.azulmenosclaro));
                    }
                    piSeleccionado = position;

                    btnAceptar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            dialogoOpcionProm.setContentView(R.layout.dialogo_opcion);
            spReferen = (Spinner) dialogoOpcionProm.findViewById(R.id.spRefe);
            spReferen.setVisibility(View.GONE);
        }
        TextView tvTitulo = (TextView) dialogoOpcionProm.findViewById(R.id.tvTitulo);

        tvTitulo.setText(titulo);


        rdgGrupo = (RadioGroup) dialogoOpcionProm.findViewById(R.id.radioGroup1);
        rdgGrupo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        if (titulo.trim().equals("PROMOCION")) {
            rb1 = (RadioButton) dialogoOpcionProm.findViewById(R.id.rb1);
            rb2 = (RadioButton) dialogoOpcionProm.findViewById(R.id.rb2);
            rb3 = (RadioButton) dialogoOpcionProm.findViewById(R.id.rb3);
            rb4 = (RadioButton) dialogoOpcionProm.findViewById(R.id.rb4);

            rb1.setText("Promocion interna");
            rb2.setText("Promocion externa");
            rb3.setText("Promocion externa importe");
            rb4.setText("Promocion externa porcentaje");
            // Internal promotion needs the F10 flag and the character at index 3 of pcUsuFUN to be
            // "1". pcUsuFUN must have at least 4 characters or substring throws.
            if (pcF10PromInt.trim().equals("1") && pcUsuFUN.substring(3, 4).trim().equals("1")) {
                rb1.setChecked(true);
                if (btnAceptar != null) {
                    btnAceptar.setVisibility(View.VISIBLE);
                }
            } else {
                rb1.setEnabled(false);

            }

            // Any one of these three flags not being "1" disables all three external options.
            // Index 4 needs pcUsuFUN to have at least 5 characters.
            if (!pcPromExt.trim().equals("1") || !pcF10PromExt.trim().equals("1") || !pcUsuFUN.substring(4, 5).trim().equals("1")) {
                rb2.setEnabled(false);
                rb3.setEnabled(false);
                rb4.setEnabled(false);


            }
            // The change listeners are only attached further down, so setChecked here does not
            // fire them. That is why the reference list or spinner is loaded explicitly in these
            // branches. With a list: if references load, Accept stays hidden until a row is picked
            // (-1). If none load, Accept is shown at once (-2).
            if (oGeneral.getPrDef().trim().equals("1") && rb2.isEnabled() == true) {
                rb1.setChecked(false);
                rb2.setChecked(true);
                if (plConsciente) {
                    if (!cargaLvRefe(lvPromociones)) {
                        piSeleccionado = -2;
                        if (btnAceptar != null) {
                            btnAceptar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        piSeleccionado = -1;
                        if (btnAceptar != null) {
                            btnAceptar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    cargaSpRefe(spReferen);
                }
            } else if (rb1.isEnabled() == true) {
                rb1.setChecked(true);
            } else {
                if (rb2.isEnabled() == true) {
                    rb2.setChecked(true);
                }
                if (plConsciente) {
                    if (!cargaLvRefe(lvPromociones)) {
                        piSeleccionado = -2;
                        if (btnAceptar != null) {
                            btnAceptar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        piSeleccionado = -1;
                        if (btnAceptar != null) {
                            btnAceptar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    cargaSpRefe(spReferen);
                }
            }

            // When a provider note is present, internal promotion is turned off and external is
            // forced. This runs after the defaults above, so it overrides them.
            if ( plPepsico && !pcProvNota.trim().equals("") ) {
                rb1.setEnabled(false);
                rb2.setChecked(true);
            }

            // For licence "DSM", only the amount and percentage options are disabled. Plain
            // external stays as it was.
            if (pcShLicencia.trim().equals("DSM")) {
                rb3.setEnabled(false);
                rb4.setEnabled(false);
                rb3.setEnabled(false);
                rb4.setEnabled(false);
            }

            // Disabled options are only greyed here. They stay visible unless the cVarios check
            // below hides them.
            if (rb1.isEnabled() == false) {
                rb1.setTextColor(getResources().getColor(R.color.gray));
            }
            if (rb2.isEnabled() == false) {
                rb2.setTextColor(getResources().getColor(R.color.gray));
            }

            if (rb3.isEnabled() == false) {
                rb3.setTextColor(getResources().getColor(R.color.gray));
            }
            if (rb4.isEnabled() == false) {
                rb4.setTextColor(getResources().getColor(R.color.gray));
            }
        }
        // Character index 1 of the trimmed cVarios controls the external options and index 2 the
        // internal one. The trimmed value needs at least 3 characters. Hiding does not disable a
        // button, and Accept and the focus step test isEnabled, not visibility.
        if (oArticulo.getcVarios().trim().substring(1, 2).equals("0")) {
            rb2.setVisibility(View.GONE); //Promociones externas
            rb3.setVisibility(View.GONE); //Promociones externas importes
            rb4.setVisibility(View.GONE); //Promociones externas porcentaje
        }
        if (oArticulo.getcVarios().trim().substring(2, 3).equals("0")) { // Promociones Internas
            rb1.setVisibility(View.GONE);
            rb2.setChecked(true);
        }

        // Registered after the initial state has been set, so these only react to changes the user
        // makes. Choosing internal drops any list selection and lets Accept through directly.
        rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (plConsciente) {
                        piSeleccionado = -1;
                        svPromo.setVisibility(View.GONE);
                        lvPromociones.setVisibility(View.GONE);
                        btnAceptar.setVisibility(View.VISIBLE);
                    } else {
                        spReferen.setVisibility(View.GONE);
                    }

                }
            }
        });
        // Each external option reloads the references. A non-empty load forces a new row choice
        // (-1). An empty load allows Accept straight away (-2).
        rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (plConsciente) {
                        if (cargaLvRefe(lvPromociones)) {
                            piSeleccionado = -1;
                            btnAceptar.setVisibility(View.GONE);

                        } else {
                            piSeleccionado = -2;
                            btnAceptar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        cargaSpRefe(spReferen);
                    }


                }
            }
        });
        rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (plConsciente) {
                        if (cargaLvRefe(lvPromociones)) {
                            piSeleccionado = -1;
                            btnAceptar.setVisibility(View.GONE);
                        } else {
                            piSeleccionado = -2;
                            btnAceptar.setVisibility(View.VISIBLE);
                        }
                    } else {

                        cargaSpRefe(spReferen);
                    }
                }
            }
        });
        rb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (plConsciente) {
                        if (cargaLvRefe(lvPromociones)) {
                            piSeleccionado = -1;
                            btnAceptar.setVisibility(View.GONE);

                        } else {
                            piSeleccionado = -2;
                            btnAceptar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        cargaSpRefe(spReferen);
                    }
                }
            }
        });


        LinearLayout ly = (LinearLayout) dialogoOpcionProm.findViewById(R.id.lyBtAcep);
        ly.setVisibility(View.VISIBLE);

        if (plConsciente) {
            btnAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pcOpci stays "0" if no checked option is also enabled. pcPreERefe and
                    // pdPreEPorc are then left with their previous values.
                    pcOpci = "0";
                    if (rb1.isChecked() == true && rb1.isEnabled() == true) {
                        pcOpci = "1";
                        pcPreERefe = "";
                        pdPreEPorc = 0;
                        dialogoOpcionProm.dismiss();
                        PromocionII();
                    } else {
                        // With -1, no row has been chosen from a loaded list, so the dialog stays
                        // open and shows a warning instead.
                        if (piSeleccionado != -1) {

                            if (rb2.isChecked() == true && rb2.isEnabled() == true) {
                                pcOpci = "2";
                                if ( oComboRefe != null ) {
                                    // The adapter code is parsed as an int, so a non-numeric code
                                    // throws NumberFormatException. If no reference comes back, or
                                    // oComboRefe is null, the reference and percentage are
                                    // cleared.
                                    oPromRefe = ObtenerRefe( Integer.parseInt( adapterprom.getCodigo(piSeleccionado) ) );
                                    if ( oPromRefe != null ) {

                                        pcPreERefe = oPromRefe.getcReferencia();
                                        pdPreEPorc = oPromRefe.getdExterna();

                                    } else {
                                        pcPreERefe = "";
                                        pdPreEPorc = 0;
                                    }
                                } else {
                                    pcPreERefe = "";
                                    pdPreEPorc = 0;
                                }
                            }
                            if (rb3.isChecked() == true && rb3.isEnabled() == true) {
                                pcOpci = "3";
                                if ( oComboRefe != null ) {
                                    oPromRefe = ObtenerRefe( Integer.parseInt( adapterprom.getCodigo(piSeleccionado) ) );
                                    if ( oPromRefe != null ) {

                                        pcPreERefe = oPromRefe.getcReferencia();
                                        pdPreEPorc = oPromRefe.getdExterna();

                                    } else {
                                        pcPreERefe = "";
                                        pdPreEPorc = 0;
                                    }
                                } else {
                                    pcPreERefe = "";
                                    pdPreEPorc = 0;
                                }
                            }
                            if (rb4.isChecked() == true && rb4.isEnabled() == true) {
                                pcOpci = "4";
                                if ( oComboRefe != null ) {
                                    oPromRefe = ObtenerRefe( Integer.parseInt( adapterprom.getCodigo(piSeleccionado) ) );
                                    if ( oPromRefe != null ) {
                                        pcPreERefe = oPromRefe.getcReferencia();
                                        pdPreEPorc = oPromRefe.getdExterna();
                                    } else {
                                        pcPreERefe = "";
                                        pdPreEPorc = 0;

                                    }
                                } else {
                                    pcPreERefe = "";
                                    pdPreEPorc = 0;
                                }
                            }
                            dialogoOpcionProm.dismiss();
                            PromocionII();
                        } else {
                            DialogoAviso("AVISO", "Debe de seleccionar primero que promoción externa se va a aplicar", "", false);
                        }
                    }
                }
            });

        } else {
            // This local variable hides the field btAceptar, so the field is not assigned here.
            Button btAceptar = dialogoOpcionProm.findViewById(R.id.btAceptar);

            // Unlike the list version, this Accept always closes the dialog, even when the spinner
            // has no selection.
            btAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //INTERNA
                    pcOpci = "0";
                    if ( rb1.isChecked() == true && rb1.isEnabled() == true ) {
                        pcOpci = "1";
                        pcPreERefe = "";
                        pdPreEPorc = 0;
                    }
                    //EXTERNA
                    if ( rb2.isChecked() == true && rb2.isEnabled() == true ) {
                        pcOpci = "2";
                        if ( oComboRefe != null ) {
                            // The reference is taken from the spinner's current selection, not
                            // from a recorded pick.
                            oPromRefe = ObtenerRefe( Integer.parseInt( adap.getCodigo( spReferen.getSelectedItemPosition() ) ) );
                            if ( oPromRefe != null ) {

                                pcPreERefe = oPromRefe.getcReferencia();
                                pdPreEPorc = oPromRefe.getdExterna();
                            } else {
                                pcPreERefe = "";
                                pdPreEPorc = 0;
                            }
                        } else {
                            pcPreERefe = "";
                            pdPreEPorc = 0;
                        }
                    }
                    //IMPORTE
                    if ( rb3.isChecked() == true && rb3.isEnabled() == true ) {
                        pcOpci = "3";
                        if (oComboRefe != null) {
                            oPromRefe = ObtenerRefe(Integer.parseInt(adap.getCodigo(spReferen.getSelectedItemPosition())));
                            if (oPromRefe != null) {

                                pcPreERefe = oPromRefe.getcReferencia();
                                pdPreEPorc = oPromRefe.getdExterna();
                            } else {
                                pcPreERefe = "";
                                pdPreEPorc = 0;
                            }
                        } else {
                            pcPreERefe = "";
                            pdPreEPorc = 0;
                        }
                    }
                    //PORCENTAJE
                    if ( rb4.isChecked() == true && rb4.isEnabled() == true ) {
                        pcOpci = "4";
                        if ( oComboRefe != null ) {
                            oPromRefe = ObtenerRefe( Integer.parseInt( adap.getCodigo( spReferen.getSelectedItemPosition() ) ) );
                            if ( oPromRefe != null ) {
                                pcPreERefe = oPromRefe.getcReferencia();
                                pdPreEPorc = oPromRefe.getdExterna();
                            } else {
                                pcPreERefe = "";
                                pdPreEPorc = 0;

                            }
                        } else {
                            pcPreERefe = "";
                            pdPreEPorc = 0;

                        }
                    }
                    dialogoOpcionProm.dismiss();
                    PromocionII();
                }
            });
        }

        Button btSalir = dialogoOpcionProm.findViewById(R.id.btSalir);
        btSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving still calls PromocionII, with pcOpci "0". pcPreERefe and pdPreEPorc keep
                // whatever values they last had.
                pcOpci = "0";
                dialogoOpcionProm.dismiss();
                PromocionII();
            }
        });

        dialogoOpcionProm.show();

        // Focus goes to the first enabled option in order. An option hidden by the cVarios check
        // can still receive focus here, because it is only hidden and not disabled.
        if (rb1.isEnabled()) {
            rb1.requestFocus();
        } else if (rb2.isEnabled()) {
            rb2.requestFocus();
        } else if (rb3.isEnabled()) {
            rb3.requestFocus();
        } else if (rb4.isEnabled()) {
            rb4.requestFocus();
        }

    }
}
