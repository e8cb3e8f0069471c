/*
 * Shows a full-window translucent dialog for editing a line's free text. The caller sets pcYaDesc1
 * and mListener before showing it. Each button reports through the listener once and then
 * dismisses the dialog.
 */
package zalvilin.uti;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import zalvilin.app.R;

/**
 * Texto libre de la linea (descripcion 1). Empieza con pcYaDesc1; Aceptar lo devuelve con "Y" y
 * Cancelar devuelve el que habia con "N". Se cierra solo.
 */
public class DialogoTexto extends DialogFragment {

    public interface onSubmitListener {
        void setOnTXTSubmitListener(String pcOper, String pcYaDesc1);
    }

    /**
     * Must be set before either button is pressed, because both click handlers call it directly.
     */
    public onSubmitListener mListener;
    public String pcYaDesc1 = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_texto);

        final EditText etTexto = (EditText) dialog.findViewById(R.id.etTexto);
        // A null starting text is shown as empty, but Cancel still hands back the original value,
        // including null.
        etTexto.setText(pcYaDesc1 == null ? "" : pcYaDesc1);

        ((Button) dialog.findViewById(R.id.btSi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.setOnTXTSubmitListener("Y", etTexto.getText().toString());
                dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.btNo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel passes back the starting text, not what was typed, so the caller's value
                // comes back unchanged.
                mListener.setOnTXTSubmitListener("N", pcYaDesc1);
                dismiss();
            }
        });
        return dialog;
    }
}
