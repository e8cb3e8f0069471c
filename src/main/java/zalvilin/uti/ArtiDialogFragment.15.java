package zalvilin.uti;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import zalvilin.app.R;
import zalvilin.beans.PedidosLin;

/**
 * Dialog fragment that shows blocking yes/no prompts; callers read the answers back from the
 * public pl flags.
 */
public class ArtiDialogFragment extends DialogFragment implements DialogoTRZ.onSubmitListener,
        DialogoTexto.onSubmitListener, DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {

    Button btAceptar;

    private Dialog dialogReserva = null;
    private Handler handler = null;
    public boolean plYabtnTrz = false, plSiReserva = false, plSiProvision = false;

    public interface onSubmitListener {
        public void setOnSubmitListener(String cConsu, PedidosLin pedidLin, boolean llEan, boolean llMuybarato);
    }

    /**
     * With SiNo true this shows Si/No and blocks until one is clicked, leaving the answer in
     * plSiProvision or plSiReserva. With SiNo false it shows only Aceptar and returns at once.
     */
    public void AvisoReserva(String cTitu, String cMsj1, String cMsj2, boolean SiNo) {
        LinearLayout lyBtSiN0, lyBtAceptar;
        try {
            if (SiNo) {
                // The handler ends the nested Looper.loop() below by throwing
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        throw new RuntimeException();
                    }
                };
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            dialogReserva = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
            dialogReserva.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back or an outside touch cannot close it without a button.
            dialogReserva.setCancelable(false);
            dialogReserva.setContentView(R.layout.dialogo_comun);
            TextView tvTitulo = (TextView) dialogReserva.findViewById(R.id.tvTitulo);
            tvTitulo.setText(cTitu);
            TextView tvMsj1 = (TextView) dialogReserva.findViewById(R.id.tvMsj1);
            tvMsj1.setText(cMsj1);
            TextView tvMsj2 = (TextView) dialogReserva.findViewById(R.id.tvMsj2);
            tvMsj2.setText(cMsj2);
            lyBtSiN0 = (LinearLayout) dialogReserva.findViewById(R.id.lyBtYN);
            lyBtAceptar = (LinearLayout) dialogReserva.findViewById(R.id.lyBtAcep);
            tvMsj1.setText(cMsj1);
            if (!SiNo) {
                lyBtSiN0.setVisibility(View.GONE);
                lyBtAceptar.setVisibility(View.VISIBLE);
            } else {
                lyBtSiN0.setVisibility(View.VISIBLE);
                lyBtAceptar.setVisibility(View.GONE);
            }

            // Boton Reservas: No
            Button btNo = (Button) dialogReserva.findViewById(R.id.btNo);
            btNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View boton) {
                    // The title picks the flag. "Provisiones", ignoring surrounding spaces, sets
                    // plSiProvision; any other title sets plSiReserva.
                    if (cTitu.trim().equals("Provisiones"))
                        plSiProvision = false;
                    else
                        plSiReserva = false;
                    // The flag is set before posting, so the nested loop ends with the choice
                    // already recorded.
                    handler.sendMessage(handler.obtainMessage());
                    dialogReserva.dismiss();
                }
            });

            // Boton Reservas: Si
            Button btSi = (Button) dialogReserva.findViewById(R.id.btSi);
            btSi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View boton) {
                    if (cTitu.trim().equals("Provisiones"))
                        plSiProvision = true;
                    else
                        plSiReserva = true;
                    handler.sendMessage(handler.obtainMessage());
                    dialogReserva.dismiss();
                }
            });

            // Boton Aceptar
            Button btAceptar = (Button) dialogReserva.findViewById(R.id.btAceptar);
            btAceptar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View boton) {
                    dialogReserva.dismiss();
                    PonerFoco();
                }
            });

            // Consuming every key on Si/No means only a click can answer the question.
            btNo.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View vista, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            btSi.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View vista, int keyCode, KeyEvent event) {
                    return true;
                }
            });

            dialogReserva.show();
            if (SiNo) {
                try {
                    // Runs a nested message loop so this call does not return until a Si/No click
                    // posts to the handler. Its exception is the way out, so the flag is already
                    // set when this returns.
                    Looper.loop();
                } catch (RuntimeException e) {
                    // Reaching here is the normal exit after an answer. Dismissing again is
                    // harmless if the click already closed the dialog.
                    plYabtnTrz = false;
                    dialogReserva.dismiss();
                }
            }
        } catch (Exception e) {
            plYabtnTrz = false;
            dialogReserva.dismiss();
        }
    }

    /**
     * Asks SI/NO in a standard AlertDialog and returns plSiProvision once answered, blocking in a
     * nested loop until then.
     */
    public boolean AvisoProvision(String cTitulo, String cMens1, String cMens2, boolean SiEscaner) {
        try {
            if (SiEscaner) {
                // The handler ends the nested Looper.loop() below by throwing
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        throw new RuntimeException();
                    }
                };
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(cTitulo)
                    .setMessage(cMens1 + "\n" + cMens2)
                    .setCancelable(false)
                    .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            plSiProvision = true;
                            handler.sendMessage(handler.obtainMessage());
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            plSiProvision = false;
                            handler.sendMessage(handler.obtainMessage());
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            try {
                // Returns when a SI/NO click posts to the handler; its exception is caught and
                // ignored below.
                Looper.loop();
            } catch (RuntimeException e) {
            }
        } catch (Exception e) {
            plYabtnTrz = false;
        }
        // If showing the dialog failed, this is whatever value plSiProvision already held.
        return plSiProvision;
    }
}
