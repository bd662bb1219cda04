/*
 * Shows a list of class centres as a bottom sheet sliding over the activity's content view and
 * reports the chosen one through OnCentroSeleccionadoClases. The constructor inflates the overlay
 * and wires it without attaching it. show() adds it to the content root and slides the sheet up,
 * and hide() slides it down and detaches it when the animation ends. The close button, a tap
 * outside the sheet and a new selection all end in hide().
 */
package es.caldevo.matchpoint.library.AlertaCentrosClases;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Clases.CentroClases;
import es.caldevo.matchpoint.library.ListadoCentrosClases;

import java.util.List;

public class AlertaCentrosClases {
    private Activity actividad;
    private List<CentroClases> centrosDisponibles;
    private LinearLayout bottomView;
    private ViewGroup parent;
    private View overlayView;
    private OnCentroSeleccionadoClases callBack;
    private ListView listViewCentros;


    public AlertaCentrosClases(final Activity activity, List<CentroClases> centros, List<String> centrosAplicados, final OnCentroSeleccionadoClases onCentroSeleccionadoClases, final int idCentroSeleccionado) {
        centrosDisponibles = centros;
        actividad = activity;

        // Obtener el parent desde la actividad
        this.parent = activity.findViewById(android.R.id.content);

        // With attachToRoot false the overlay stays detached until show() adds it; parent only
        // supplies the layout params.
        overlayView = LayoutInflater.from(actividad).inflate(R.layout.centros_listado, parent, false);

        bottomView = overlayView.findViewById(R.id.AlertaCentrosClases_view);
        listViewCentros = overlayView.findViewById(R.id.AlertaCentrosClases_listView);
        callBack = onCentroSeleccionadoClases;


        overlayView.findViewById(R.id.AlertaCentrosClases_boton_cerrar).setOnClickListener(new View.OnClickListener() {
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

        // The overlay closes on taps around the sheet; the sheet is clickable too, so taps on it
        // are consumed instead of reaching the overlay.
        overlayView.setClickable(true);

        // Selector y fondo redondeado
        bottomView.setClickable(true);
        bottomView.setClipToOutline(true);
        bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Extending the outline 40 px below the view clips away the bottom corners, so
                // only the top ones look rounded.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + 40, 40); // Ajusta el radio
            }
        });

        ListadoCentrosClases listadoCentros = new ListadoCentrosClases(actividad, centrosDisponibles, centrosAplicados, idCentroSeleccionado);
        listViewCentros.setAdapter(listadoCentros);
        listViewCentros.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CentroClases centro = centrosDisponibles.get(position);
                // Picking the centre that is already selected does nothing and keeps the sheet
                // open.
                if (idCentroSeleccionado != centro.getIdCentro()) {
                    callBack.onCentroSeleccionada(position, centrosDisponibles.get(position));
                    hide();
                }
            }
        });


    }

    public void show() {
        // Must not run while the overlay is still attached, since addView throws for a child that
        // already has a parent.
        overlayView.setVisibility(View.INVISIBLE); // Asegúrate de que empiece invisible
        parent.addView(overlayView);
        // Posting waits for layout so getHeight() is real: a 600 px sheet starts at translationY
        // 650, out of sight, and then slides to 0.
        bottomView.post(new Runnable() {
            @Override
            public void run() {
                bottomView.setTranslationY(bottomView.getHeight() + 50);
                overlayView.setVisibility(View.VISIBLE); // Ahora sí, hazlo visible
                // The animator keeps its listener between runs, so this no-op listener replaces
                // the removing one set by hide(); otherwise reopening would detach the overlay at
                // the end of the slide-in.
                bottomView.animate()
                        .translationY(0)
                        .setDuration(400)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        })
                        .start();
            }
        });
    }

    public void hide() {
        bottomView.animate()
                .translationY(bottomView.getHeight())
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        parent.removeView(overlayView);
                    }
                })
                .start();
    }

}
