/*
 * Shows a panel of join requests that slides up from the bottom over the activity's content view,
 * and slides back down when closed. The constructor inflates the layout and wires the close button
 * and the dimmed backdrop to hide. It also gives the list an adapter that holds this instance, so
 * a row can call botonAcpetarClick. show attaches the overlay and animates the panel in; hide
 * animates it out and detaches the overlay when that animation ends. Accepting a request hides the
 * panel and then passes the request to the delegate.
 */
package es.caldevo.matchpoint.library.AlertaSolicitudesDeIngreso;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.ListView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.ListadoPeticionesIngreso;
import es.caldevo.matchpoint.library.Loyalty.CustomBadgeView;
import es.caldevo.matchpoint.library.partidas.SolicitudIngresoPartida;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class AlertaSolicitudesDeIngreso {
    Activity actividad;
    private ViewGroup parent;
    private View overlayView;
    private LinearLayout bottomView;
    private ListView listViewSolicitudes;
    private List<SolicitudIngresoPartida> listadoSolicitudes;
    private ProgressDialog progressDialog;
    private AlertaSolicitudesDeIngresoDelegate delegado;
    private CustomBadgeView customBadgeView;

    public AlertaSolicitudesDeIngreso(Activity activity,List<SolicitudIngresoPartida> listadoSolicitudes,AlertaSolicitudesDeIngresoDelegate delegado) {
        this.actividad = activity;
        this.parent = activity.findViewById(android.R.id.content);

        // Inflated with attachToRoot false, so the overlay joins the content view only when show
        // adds it.
        this.overlayView = LayoutInflater.from(activity).inflate(R.layout.overlay_view_alerta_solicitudes_ingreso, parent, false);
        this.bottomView = overlayView.findViewById(R.id.AlertaSolicitudesIngreso_view);
        this.listViewSolicitudes = overlayView.findViewById(R.id.AlertaSolicitudesIngreso_listView);
        this.listadoSolicitudes = listadoSolicitudes;
        this.delegado = delegado;
        // Configurar eventos de clic
        overlayView.findViewById(R.id.AlertaSolicitudesIngreso_botonCerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // The panel is clickable too, so taps inside it are consumed there and never reach the
        // backdrop listener that hides the overlay.
        overlayView.setClickable(true);
        bottomView.setClickable(true);

        // findViewById returns null when the layout has no list with that id; then no adapter is
        // set and no rows appear.
        if (listViewSolicitudes != null){
            ListadoPeticionesIngreso adaptador = new ListadoPeticionesIngreso(activity,this.listadoSolicitudes,this);
            listViewSolicitudes.setAdapter(adaptador);
        }

        this.progressDialog = Utils.ObtenerProgressDialogConTheme(activity);
        this.progressDialog.setMessage(activity.getString(R.string.textoCargando));
        this.progressDialog.setCancelable(false);

        // Esquinas redondas
        bottomView.setClipToOutline(true);
        bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int cornerRadius = 40; // en px
                int left = 0;
                int top = 0;
                int right = view.getWidth();
                // The outline runs cornerRadius past the bottom edge, so the lower rounded corners
                // fall outside the drawn area and only the top corners look rounded; a 600 px
                // panel gets a 640 px outline.
                int bottom = view.getHeight() + cornerRadius;
                outline.setRoundRect(left, top, right, bottom, cornerRadius);
            }
        });
    }

    public void show() {
        // Inicialmente se oculta hasta conocer la altura de la vista
        overlayView.setVisibility(View.INVISIBLE);
        parent.addView(overlayView);

        // Posted so it runs after layout, when getHeight is no longer 0; the overlay stays
        // invisible until the panel has been moved out of view.
        bottomView.post(() -> {
            bottomView.setTranslationY(bottomView.getHeight() + 50);
            overlayView.setVisibility(View.VISIBLE);
            // A 600 px panel starts 650 px down and rises to 0 over 500 ms; clearing the listener
            // stops one left on this animator by hide from removing the overlay when the slide-in
            // ends.
            bottomView.animate()
                    .translationY(0)
                    .setDuration(500)
                    .setListener(null)
                    .start();
        });
    }

    public void hide() {
        // Moves the panel its height plus 50 px down, and detaches the overlay only once the
        // slide-out finishes, so the exit animation stays visible.
        bottomView.animate()
                .translationY(bottomView.getHeight()+50)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        parent.removeView(overlayView);

                    }
                })
                .start();
    }

    public void botonAcpetarClick(SolicitudIngresoPartida solicitud) {
        // The delegate is called at once, while the slide-out is still running, not after the
        // overlay is removed.
        hide();
        delegado.onBotonAceptar_Click(solicitud);
    }
}
