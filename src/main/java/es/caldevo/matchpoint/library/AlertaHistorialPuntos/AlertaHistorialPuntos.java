/*
 * Loads the customer's loyalty points history through ServicioCuenta and shows it in a bottom
 * sheet. The header shows the points, the level, an optional expiry alert and a badge tinted from
 * LoyaltyInformacionCliente. The constructor fills the header and prepares the overlay and a
 * non-cancelable progress dialog, but it attaches nothing. start() shows the dialog and runs
 * CargarLoyaltyObtenerHistorialCliente. Its onPostExecute calls show() only when the history has
 * entries; otherwise it raises a warning or an error alert. hide() slides the panel out and
 * detaches it.
 */
package es.caldevo.matchpoint.library.AlertaHistorialPuntos;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.ListadoHistorialPuntos;
import es.caldevo.matchpoint.library.Loyalty.CustomBadgeView;
import es.caldevo.matchpoint.library.Loyalty.LoyaltyInformacionCliente;
import es.caldevo.matchpoint.library.Loyalty.RegistroListadoHitorialPuntos;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class AlertaHistorialPuntos {

    private LinearLayout bottomView;
    private View overlayView;
    private ViewGroup parent;
    private CustomBadgeView customBadgeView;
    private TextView textViewPuntos;
    private ListView listViewHistorial;
    private LoyaltyInformacionCliente loyaltyInformacionClienteActual;
    private ProgressDialog progressDialog;

    Activity actividad;

    public AlertaHistorialPuntos(Activity actividad, LoyaltyInformacionCliente loyaltyInformacionClienteActual) {

        this.loyaltyInformacionClienteActual = loyaltyInformacionClienteActual;
        this.actividad = actividad;

        parent = actividad.findViewById(android.R.id.content);
        this.overlayView = LayoutInflater.from(actividad).inflate(R.layout.overlay_view_alerta_historial_puntos, parent, false);
        this.bottomView = this.overlayView.findViewById(R.id.AlertaHistorialPuntos_view);
        this.customBadgeView = this.overlayView.findViewById(R.id.AlertaHistorialPuntos_customBadgeView);
        this.textViewPuntos = this.overlayView.findViewById(R.id.AlertaHistorialPuntos_textViewPuntos);
        this.listViewHistorial = this.overlayView.findViewById(R.id.AlertaHistorialPuntos_listViewHistorial);
        TextView textViewCaducidad = this.overlayView.findViewById(R.id.AlertaHistorialPuntos_textViewCaducidad);

        // An empty alert text hides the expiry line with GONE, so it leaves no blank gap in the
        // header.
        if (!this.loyaltyInformacionClienteActual.getAlerta().isEmpty()) {
            textViewCaducidad.setVisibility(View.VISIBLE);
            textViewCaducidad.setText(loyaltyInformacionClienteActual.getAlerta());
        }
        else {
            textViewCaducidad.setVisibility(View.GONE);
        }

        // The format keeps at most two decimals and drops trailing zeros: 12.0 prints "12", 12.5
        // prints "12.5" and 3.456 rounds to "3.46". The line then reads the points, the points
        // label and the level in parentheses.
        DecimalFormat df = new DecimalFormat("#.##");
        String puntosFormateados = df.format(loyaltyInformacionClienteActual.getPuntos());
        this.textViewPuntos.setText(String.format("%s %s (%s)", puntosFormateados, actividad.getString(R.string.rankingTextoPuntos),loyaltyInformacionClienteActual.getNivel()));

        // Color.parseColor throws IllegalArgumentException on text it cannot parse. The tint is
        // therefore set only when the string passes Utils.isHexadecimal; otherwise no tint is
        // applied here.
        if (Utils.isHexadecimal(this.loyaltyInformacionClienteActual.getColor()))
            this.customBadgeView.setTintColor(Color.parseColor(this.loyaltyInformacionClienteActual.getColor()));

        this.overlayView.findViewById(R.id.AlertaHistorialPuntos_botonCerrar).setOnClickListener(new View.OnClickListener() {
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
        // A clickable panel consumes taps inside it, so they never reach the overlay listener that
        // calls hide().
        this.bottomView.setClickable(true);

        progressDialog = Utils.ObtenerProgressDialogConTheme(actividad);
        progressDialog.setMessage(actividad.getString(R.string.textoCargando));
        // The dialog is non-cancelable so the user cannot dismiss it while the request runs;
        // onPostExecute is what dismisses it.
        progressDialog.setCancelable(false);

        this.bottomView.setClipToOutline(true);
        this.bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline reaches 40 px below the view with a 40 px radius, so once clipped
                // only the top corners appear rounded.
                outline.setRoundRect(0,0,view.getWidth(), view.getHeight()+40,40);
            }
        });


    }

    public void show() {
        this.overlayView.setVisibility(View.INVISIBLE);
        this.parent.addView(this.overlayView);
        this.bottomView.post(new Runnable() {
            @Override
            public void run() {
                // This runs after layout, so getHeight() is real. The panel starts its height plus
                // 50 px below its place and slides to 0 over 500 ms.
                AlertaHistorialPuntos.this.bottomView.setTranslationY(AlertaHistorialPuntos.this.bottomView.getHeight() + 50);
                AlertaHistorialPuntos.this.overlayView.setVisibility(View.VISIBLE);
                AlertaHistorialPuntos.this.bottomView.animate().translationY(0).setDuration(500).setListener(null).start();
            }
        });
    }

    public void hide() {
        // The panel returns to the same off-screen offset used by show(). The overlay is removed
        // only when the animation ends.
        this.bottomView.animate().translationY(this.bottomView.getHeight()+50).setDuration(500).setListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AlertaHistorialPuntos.this.parent.removeView(AlertaHistorialPuntos.this.overlayView);
            }
        }).start();
    }

    /**
     * This is the entry point: nothing becomes visible unless the request returns at least one
     * entry.
     */
    public void start() {
        progressDialog.show();
        new CargarLoyaltyObtenerHistorialCliente().execute();
    }

    private class CargarLoyaltyObtenerHistorialCliente extends AsyncTask<Void, Void, List<RegistroListadoHitorialPuntos>> {
        /**
         * The code stays 1 unless the service throws Excepcion. If the service returns null
         * without throwing, the error alert is built from this default.
         */
        private int error = 1;
        @Override
        protected List<RegistroListadoHitorialPuntos> doInBackground(Void... params) {

            try {
                // This runs off the UI thread. An Excepcion becomes a null result, with its code
                // kept in error for onPostExecute.
                return ServicioCuenta.LoyaltyObtenerHistorialCliente(actividad);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<RegistroListadoHitorialPuntos> resultado) {

            // onPostExecute runs on the UI thread and dismisses the dialog before any branch, so
            // it never stays over the sheet or an alert.
            progressDialog.dismiss();

            if (resultado != null) {

                if (resultado.size() > 0) {

                    if (listViewHistorial != null)
                        listViewHistorial.setAdapter(new ListadoHistorialPuntos(actividad, resultado));

                    // show() is reached only here, after the adapter holds the loaded entries.
                    show();

                } else {
                    // Aviso por no tener resultados
                    Utils.MostrarAlertaAviso(actividad, actividad.getString(R.string.noHayResultados), "");

                }

            } else {

                Utils.MostrarAlertaError(actividad, actividad.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");

            }

        }
    }

}
