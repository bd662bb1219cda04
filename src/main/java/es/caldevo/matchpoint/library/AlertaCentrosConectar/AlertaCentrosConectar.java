/*
 * Shows connectable centres as a one-column grid in a bottom sheet over the activity's content
 * view and passes the tapped centre's GUID to OnCentroConectarSeleccionado. The constructor
 * inflates and wires the overlay without attaching it. show() adds it to the content root and
 * slides the sheet up, and hide() slides it down and detaches it once the animation ends. The
 * close button, the close area and any tap outside the sheet also call hide().
 */
package es.caldevo.matchpoint.library.AlertaCentrosConectar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.RespuestaObtenerInformacionApp;
import es.caldevo.matchpoint.library.MatrizCentros;

import java.util.List;

public class AlertaCentrosConectar {
    private Activity actividad;
    private ViewGroup parent;
    private View overlayView;
    private RelativeLayout bottomView;
    private OnCentroConectarSeleccionado callBack;

    public AlertaCentrosConectar(final Activity activity, final List<RespuestaObtenerInformacionApp> centros, final OnCentroConectarSeleccionado onCentroConectarSeleccionado) {
        actividad = activity;

        this.parent = activity.findViewById(android.R.id.content);

        // attachToRoot is false, so the overlay is only attached by show(); parent just supplies
        // the layout params.
        overlayView = LayoutInflater.from(actividad).inflate(R.layout.layout_alerta_centros_conectar, parent, false);

        bottomView = overlayView.findViewById(R.id.AlertaCentrosConectar_view);
        GridView gridViewMatrizCentros = overlayView.findViewById(R.id.AlertaCentrosConectar_gridViewCebtros);

        gridViewMatrizCentros.setNumColumns(1);
        callBack = onCentroConectarSeleccionado;

        MatrizCentros matrizCentros = new MatrizCentros(actividad, centros, false);
        gridViewMatrizCentros.setAdapter(matrizCentros);
        gridViewMatrizCentros.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap is reported, with no check against a current selection: the keyboard
                // is hidden, the sheet closes and the GUID is passed on.
                RespuestaObtenerInformacionApp centro = centros.get(position);
                // A failure while hiding the soft keyboard is swallowed, so the sheet still closes
                // and the choice is still reported.
                try {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } catch (Exception e) {
                }
                // hide() only starts the exit animation, so the callback runs while the sheet is
                // still sliding out.
                hide();
                onCentroConectarSeleccionado.onCentroSeleccionada(centro.GetGuid());

            }
        });

        float radio = activity.getResources().getDimension(R.dimen.radio_button_conner_radius); // Asegúrate de definirlo
        float[] radios = new float[]{
                radio, radio,
                radio, radio,
                radio, radio,
                radio, radio
        };

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(radios);

        overlayView.findViewById(R.id.AlertaCentrosConectar_linearLayoutCerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        overlayView.findViewById(R.id.AlertaCentrosConectar_boton_cerrar).setOnClickListener(new View.OnClickListener() {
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

        // Taps around the sheet close it; the sheet is clickable as well, so taps on it are
        // consumed rather than reaching the overlay.
        overlayView.setClickable(true);

        // Selector y fondo redondeado
        bottomView.setClickable(true);
        bottomView.setClipToOutline(true);
        bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline reaches 40 px past the bottom edge, clipping the lower corners so
                // only the top ones show the 40 px radius.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + 40, 40); // Ajusta el radio
            }
        });
    }

    public void show() {
        // Calling this while the overlay is still attached makes addView throw, because the view
        // already has a parent.
        overlayView.setVisibility(View.INVISIBLE); // Asegúrate de que empiece invisible
        parent.addView(overlayView);
        // Posted so the height is measured: a 500 px sheet is moved to translationY 550, hidden
        // below, before it is shown and animated to 0 in 400 ms.
        bottomView.post(new Runnable() {
            @Override
            public void run() {
                bottomView.setTranslationY(bottomView.getHeight() + 50);
                overlayView.setVisibility(View.VISIBLE); // Ahora sí, hazlo visible
                // ViewPropertyAnimator keeps its listener across animations; this no-op one
                // replaces the removing listener left by hide(), which would otherwise detach the
                // overlay right after it slides in.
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
        // Detaching only on animation end lets the slide-down be seen; until then the overlay
        // stays in the hierarchy.
        bottomView.animate()
                .translationY(bottomView.getHeight()) // Desliza hacia abajo
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        parent.removeView(overlayView); // Elimina el cuadro después de la animación
                    }
                })
                .start();
    }

}
