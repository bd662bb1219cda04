/*
 * Fetches the details of one bono by id and shows them in a bottom sheet. Its pay button hands the
 * id back through OnBottonPagarBonoInformacionAltaBono. Building the object starts the work: the
 * constructor shows a non-cancelable progress dialog and executes
 * CargarObtenerInformacionAltaBono. show() is private and is called only from onPostExecute after
 * a non-null result, so on failure an error alert appears instead of the sheet. The close button
 * and taps on the dimmed overlay call hide(), which slides the panel out and detaches it.
 */
package es.caldevo.matchpoint.library.AlertaInformacionAltaBono;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Outline;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.Bonos.InformacionAltaBono;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

public class AlertaInformacionAltaBono {

    private LinearLayout bottomView;
    private View overlayView;
    private ViewGroup parent;
    /**
     * This id is sent to the service and is also what the delegate receives on pay.
     */
    private int idBono;
    private ProgressDialog progressDialog;
    private OnBottonPagarBonoInformacionAltaBono delegado;

    Activity actividad;

    public AlertaInformacionAltaBono(Activity act, int idBono, OnBottonPagarBonoInformacionAltaBono delegado) {

        this.actividad = act;
        this.parent = actividad.findViewById(android.R.id.content);
        this.overlayView = LayoutInflater.from(actividad).inflate(R.layout.alerta_detalle_alta_bono_view, parent, false);
        this.bottomView = this.overlayView.findViewById(R.id.AlertaDetalleAltaBono_view);
        this.delegado = delegado;
        this.idBono = idBono;

        this.overlayView.findViewById(R.id.AlertaDetalleAltaBono_boton_cerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        this.overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        this.overlayView.setClickable(true);
        // A clickable panel consumes its own taps, so only touches outside it reach the overlay
        // listener and close the sheet.
        this.bottomView.setClickable(true);

        this.bottomView.setClipToOutline(true);
        this.bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is 40 px taller than the view with a 40 px radius, so only the top
                // corners appear rounded.
                outline.setRoundRect(0,0,view.getWidth(), view.getHeight()+40,40);
            }
        });

        progressDialog = Utils.ObtenerProgressDialogConTheme(this.actividad);
        progressDialog.setMessage(this.actividad.getString(R.string.textoCargando));
        progressDialog.setCancelable(false);
        // The dialog is shown before the task starts and dismissed in onPostExecute. The user
        // cannot cancel it while the request runs.
        progressDialog.show();

        new CargarObtenerInformacionAltaBono().execute();

    }

    private void show() {
        this.overlayView.setVisibility(View.INVISIBLE);
        this.parent.addView(this.overlayView);
        this.bottomView.post(new Runnable() {
            @Override
            public void run() {
                // This runs in a post, so the panel has been laid out and getHeight() is measured.
                // It starts its height plus 50 px down and slides to 0 over 400 ms.
                AlertaInformacionAltaBono.this.bottomView.setTranslationY(AlertaInformacionAltaBono.this.bottomView.getHeight() + 50);
                AlertaInformacionAltaBono.this.overlayView.setVisibility(View.VISIBLE);
                AlertaInformacionAltaBono.this.bottomView.animate().translationY(0).setDuration(400).setListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                }).start();
            }
        });
    }

    public void hide() {
        this.bottomView.animate().translationY(this.bottomView.getHeight()).setDuration(400).setListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The overlay leaves the content view only when the 400 ms slide-out ends.
                AlertaInformacionAltaBono.this.parent.removeView(AlertaInformacionAltaBono.this.overlayView);
            }
        }).start();
    }

    private class CargarObtenerInformacionAltaBono extends AsyncTask<Void, Void, InformacionAltaBono> {
        /**
         * If the service returns null without throwing Excepcion, the error alert is looked up
         * with this default code.
         */
        private int error = 1;

        @Override
        protected InformacionAltaBono doInBackground(Void... params) {

            try {
                // This runs on a background thread. An Excepcion becomes a null result, with its
                // code kept in error.
                return ServicioCuenta.ObtenerInformacionAltaBono(idBono, "", actividad);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }

        }

        @Override
        protected void onPostExecute(InformacionAltaBono resultado) {

            // The dialog is dismissed first, so it is gone whether the sheet or the error alert
            // follows.
            progressDialog.dismiss();

            if (resultado != null) {

                // These views are looked up only after a successful load, because they are filled
                // from the result.
                TextView textViewDescripcion = AlertaInformacionAltaBono.this.overlayView.findViewById(R.id.AlertaDetalleAltaBono_textViewDescripcion);
                TextView textViewValidez = AlertaInformacionAltaBono.this.overlayView.findViewById(R.id.AlertaDetalleAltaBono_textViewValidez);
                TextView textViewFechaEmision = AlertaInformacionAltaBono.this.overlayView.findViewById(R.id.AlertaDetalleAltaBono_textViewFechaEmision);
                TextView textViewTipo = AlertaInformacionAltaBono.this.overlayView.findViewById(R.id.AlertaDetalleAltaBono_textViewTipo);
                Button buttonPagar = AlertaInformacionAltaBono.this.overlayView.findViewById(R.id.AlertaDetalleAltaBono_buttonPagar);

                // An empty description hides its line with GONE instead of leaving a blank gap.
                if (resultado.getDescripcion().length() > 0) {
                    textViewDescripcion.setVisibility(View.VISIBLE);
                    textViewDescripcion.setText(resultado.getDescripcion());
                }
                else {
                    textViewDescripcion.setVisibility(View.GONE);
                }

                textViewValidez.setText(resultado.getValidez());
                textViewFechaEmision.setText(Utils.StringFechaNormalARegional(resultado.getStrhoraAlta()));
                textViewTipo.setText(resultado.getTipoBono());
                // The label is the upper-cased pay text followed by the importe, converted with
                // Double.valueOf and formatted by Utils.FormatearPrecioInternalizacion.
                buttonPagar.setText(String.format("%s %s", actividad.getString(R.string.textPagar).toUpperCase(), Utils.FormatearPrecioInternalizacion(Double.valueOf(resultado.getImporte()))));

                buttonPagar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // hide() only starts the slide-out, so the overlay is still attached when
                        // the delegate receives the id.
                        hide();
                        delegado.onBoton_Click(idBono);
                    }
                });

                // The sheet is attached only after every field and the pay listener have been set.
                show();

            }
            else {
                Utils.MostrarAlertaError(actividad, actividad.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

        }
    }

}
