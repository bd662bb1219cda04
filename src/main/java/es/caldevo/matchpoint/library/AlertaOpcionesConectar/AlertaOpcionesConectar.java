/*
 * Shows a bottom sheet offering three ways to search for a connection: by code, by QR or by name.
 * The constructor inflates the overlay and wires each control. show() adds the overlay to the
 * activity's content view and slides the panel up. hide() slides the panel down and removes the
 * overlay once the animation ends. Picking an option hides the sheet and then reports a fixed code
 * to the callback, while the close row, the X button and a tap outside the panel only hide it.
 */
package es.caldevo.matchpoint.library.AlertaOpcionesConectar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import es.caldevo.matchpoint.appclient.hebron.R;

public class AlertaOpcionesConectar {

    private ViewGroup parent;
    private View overlayView;
    private RelativeLayout bottomView;
    private Activity actividad;

    // Para indicar que opcion ha sido seleccionada por el usuario ..
    private OnOpcionsConectarSeleccionada callBack;

    /**
     * Nothing is attached to the screen here; the overlay appears only when show() is called.
     */
    public AlertaOpcionesConectar(Activity actividad, OnOpcionsConectarSeleccionada onOpcionSeleccionadaConectar){

        this.actividad = actividad;
        parent = actividad.findViewById(android.R.id.content);
        overlayView = LayoutInflater.from(actividad).inflate(R.layout.layout_alerta_opciones_conectar,parent,false);
        bottomView = overlayView.findViewById(R.id.AlertaOpcionesConectar_view);
        callBack = onOpcionSeleccionadaConectar;

        LinearLayout linearLayoutBuscarPorCodigo = overlayView.findViewById(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorCodigo);
        LinearLayout linearLayoutBuscarPorQR = overlayView.findViewById(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorQR);
        LinearLayout linearLayoutBuscarPorNombre = overlayView.findViewById(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorNombre);

        float radio = actividad.getResources().getDimension(R.dimen.radio_button_conner_radius);
        GradientDrawable myFinalGradient = new GradientDrawable();
        float[] rbCornerRadii = new float[]{radio,radio,radio,radio,radio,radio,radio,radio};
        myFinalGradient.setCornerRadii(rbCornerRadii);

        // BuscarPorCodigo ...
        linearLayoutBuscarPorCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide-out starts before the callback runs, so the caller can react while the
                // panel leaves. The codes are 0 for code, 1 for QR and 2 for name.
                hide();
                onOpcionSeleccionadaConectar.onOpcionSeleccionada(0);
            }
        });

        // BuscarPorQR ...
        linearLayoutBuscarPorQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // Code 1 tells the caller to search by QR.
                onOpcionSeleccionadaConectar.onOpcionSeleccionada(1);
            }
        });

        // BuscarPorNombre ...
        linearLayoutBuscarPorNombre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // Code 2 tells the caller to search by name.
                onOpcionSeleccionadaConectar.onOpcionSeleccionada(2);
            }
        });

        // Si se pulsa en  'cerrar' ..
        overlayView.findViewById(R.id.AlertaOpcionesConectar_linearLayoutCerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Si se pulsa en la 'X' superior debe desaparecer la vista.
        overlayView.findViewById(R.id.AlertaOpcionesConectar_boton_cerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Si se pulsa fura del layout ..
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay covers the screen around the panel, so this fires for taps outside
                // it.
                hide();
            }
        });

        overlayView.setClickable(true);

        // A clickable panel consumes its own taps, so touching empty space inside it never reaches
        // the overlay listener that would hide the sheet.
        bottomView.setClickable(true);
        bottomView.setClipToOutline(true);
        bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle extends 40 px past the bottom edge, so only the top corners are
                // rounded, with a 40 px radius.
                outline.setRoundRect(0,
                        0,
                        view.getWidth(),
                        view.getHeight() + 40,
                        40); }});
    }

    /**
     * show() must not be called while the overlay is still attached, because adding a view that
     * already has a parent throws IllegalStateException.
     */
    public void show() {

        // Se pone invisible antes de añadir la View ya que se podra ver brevemente a posición 0 (arriba)
        overlayView.setVisibility(View.INVISIBLE);
        parent.addView(overlayView);
        // The post waits for layout so getHeight() is real; a 500 px panel is first pushed 550 px
        // down, then made visible and slid to 0 over 400 ms.
        bottomView.post(new Runnable() {
            @Override
            public void run() {
                // Ahora la posicion se coloca fuera del layout
                bottomView.setTranslationY(bottomView.getHeight() + 50);
                // Se pone ahora visible desplazada.
                overlayView.setVisibility(View.VISIBLE);
                bottomView.animate()
                        .translationY(0)
                        .setDuration(400)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        }).start();
            }
        });
    }

    // Ocultar vista de opciones de conectar.
    public void hide() {
        // The panel slides down by its own height over 400 ms, and the overlay is removed only
        // when the slide ends, so it keeps catching taps until then.
        bottomView.animate()
                .translationY(bottomView.getHeight())
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        parent.removeView(overlayView);
                    }
                }).start();
    }


}
