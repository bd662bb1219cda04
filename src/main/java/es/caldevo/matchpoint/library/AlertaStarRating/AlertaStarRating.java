/*
 * Shows a bottom panel with a star rating bar over the activity's content view, and slides it in
 * and out in the same way as the join request panel. The rating bar's listener keeps the latest
 * value in puntuacion. The send button passes that value to the callback and then hides the panel;
 * the close button and the backdrop hide it without calling the callback. show attaches the
 * overlay and animates it up; hide animates it down and detaches it.
 */
package es.caldevo.matchpoint.library.AlertaStarRating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import es.caldevo.matchpoint.appclient.hebron.R;

import java.util.List;

public class AlertaStarRating {
    private Activity actividad;
    private ViewGroup parent;
    private View overlayView;
    private GridView gridViewFechas;
    private List<String> fechasDisponibles;
    private LinearLayout bottomView;
    /**
     * Holds the latest rating from the bar; if the user sends without touching the stars it stays
     * 0, since the bar starts at 0 and the field defaults to 0.
     */
    private double puntuacion;
    public AlertaStarRating(Activity actividad, OnPuntuacionCambiada onPuntuacionCambiada){
        this.actividad = actividad;
        this.parent = actividad.findViewById(android.R.id.content);

        this.overlayView = LayoutInflater.from(actividad).inflate(R.layout.layout_alerta_puntuacion_clases, parent, false);
        this.bottomView = overlayView.findViewById(R.id.AlertaPuntuacionClases_view);

        // Configurar RatingBar
        RatingBar ratingBar = overlayView.findViewById(R.id.AlertaPuntuacionClases_ratingBar);
        ratingBar.setRating(0f);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Keeps every change, from the user or from code alike, because fromUser is not
                // checked.
                puntuacion = rating;
            }
        });
        overlayView.findViewById(R.id.AlertaPuntuacionClases_boton_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the slide-out starts.
                onPuntuacionCambiada.OnPuntuacionSeleccionada(puntuacion);
                hide();
            }
        });
        // Configurar eventos de clic
        overlayView.findViewById(R.id.AlertaPuntuacionClases_boton_cerrar).setOnClickListener(new View.OnClickListener() {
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
        overlayView.setClickable(true);
        // Clickable so that taps on the panel itself do not fall through to the backdrop listener
        // that hides it.
        bottomView.setClickable(true);
        bottomView.setClipToOutline(true);
        bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int cornerRadius = 40; // en px
                int left = 0;
                int top = 0;
                int right = view.getWidth();
                // The outline runs cornerRadius past the bottom edge, so only the top corners show
                // rounded.
                int bottom = view.getHeight() + cornerRadius;
                outline.setRoundRect(left, top, right, bottom, cornerRadius);
            }
        });
    }

    public void show() {
        // Inicialmente se oculta hasta conocer la altura de la vista
        overlayView.setVisibility(View.INVISIBLE);
        parent.addView(overlayView);

        // Posted until after layout so that getHeight is real; the panel starts its height plus 50
        // px down and rises to 0 in 400 ms.
        bottomView.post(() -> {
            bottomView.setTranslationY(bottomView.getHeight() + 50);
            overlayView.setVisibility(View.VISIBLE);
            // Setting a new listener replaces the one hide left on this animator, so finishing the
            // slide-in does not remove the overlay.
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
        });
    }
    public void hide() {
        // Slides down by just the panel height, without the extra 50 px used when showing, then
        // detaches the overlay when the animation ends.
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
