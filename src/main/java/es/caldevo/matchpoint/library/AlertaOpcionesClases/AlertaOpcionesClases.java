/*
 * Shows a bottom sheet in which the user picks how many people a class is for, from the class
 * type's minimum up to its maximum. The constructor fills the list of counts, inflates the overlay
 * and wires the grid. show() adds the overlay to the activity's content view, slides the panel up
 * and installs a back-key handler. hide() slides the panel down, removes the overlay and replaces
 * that handler with one that consumes nothing. A grid tap passes the chosen count to the callback
 * and then hides the sheet.
 */
package es.caldevo.matchpoint.library.AlertaOpcionesClases;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Outline;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Clases.TiposDeClase;
import es.caldevo.matchpoint.library.MatrizOpcionesIntegers;

import java.util.ArrayList;
import java.util.List;

public class AlertaOpcionesClases {


    /**
     * Action run when the back key goes down while the sheet is shown; the constructor sets it to
     * call hide().
     */
    private interface OnBackPressedListener {
        void onBackPressed();
    }

    private ViewGroup parent;
    private View overlayView;
    private LinearLayout bottomView;
    private Activity actividad;

    // Numeros de personas posibles para la clase.
    private List<Integer> personasDisponibles = new ArrayList<Integer>();

    // Para indicar que numero de personas ha sido seleccionado por el usuario ..
    private OnOpcionSeleccionadaClases callBack;

    // Para mostrar las opciones disponibles.
    private GridView gridViewPersonas;

    // Para saber si se ha pulsado el back button fisico.
    private OnBackPressedListener onBackPressedListener;


    public AlertaOpcionesClases(Activity actividad, TiposDeClase tipoDeClase, OnOpcionSeleccionadaClases onOpcionSeleccionadaClases){


        // Both bounds are inclusive, so a minimum of 2 and a maximum of 5 gives the options 2, 3,
        // 4 and 5; if the minimum exceeds the maximum the list stays empty and the grid shows
        // nothing.
        for (int i=tipoDeClase.getMin_Personas();i<=tipoDeClase.getMax_Personas();i++) {
            personasDisponibles.add(i);
        }

        this.actividad = actividad;
        parent = actividad.findViewById(android.R.id.content);
        // The overlay is inflated with the content view as layout parent but not attached, so its
        // layout params resolve now and show() attaches it later.
        overlayView = LayoutInflater.from(actividad).inflate(R.layout.layout_alerta_fechas_clases,parent,false);
        bottomView = overlayView.findViewById(R.id.AlertaFechasClases_view);
        gridViewPersonas = overlayView.findViewById(R.id.AlertaFechasClases_gridView);
        callBack = onOpcionSeleccionadaClases;
        ((TextView) overlayView.findViewById(R.id.AlertaFechasClases_textViewTitulo)).setText(actividad.getString(R.string.clasesTextoNumeroDePersonas));

        // Ocultamos la X ..
        overlayView.findViewById(R.id.AlertaFechasClases_boton_cerrar).setVisibility(View.GONE);

        // A clickable full-screen overlay keeps taps from reaching the views beneath it; no click
        // listener is set on it, so tapping outside the panel does not close this sheet.
        overlayView.setClickable(true);

        // Cuando se pulsa el back button fisico.
        this.onBackPressedListener = ()-> this.hide();

        bottomView.setClipToOutline(true);
        bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle reaches 40 px below the panel's bottom edge, so only the two top
                // corners show the 40 px rounding and the bottom stays square.
                outline.setRoundRect(0,
                        0,
                        view.getWidth(),
                        view.getHeight() + 40,
                        40); }});

        gridViewPersonas.setNumColumns(4);
        gridViewPersonas.setAdapter(new MatrizOpcionesIntegers(actividad, personasDisponibles));

        gridViewPersonas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into personasDisponibles, so the grid adapter must
                // keep the same order; for a minimum of 2, position 0 gives 2 people.
                callBack.onOpcionSeleccionada(personasDisponibles.get(position));
                hide();
            }
        });

    }

    /**
     * show() must not be called again before hide() has removed the overlay, because adding a view
     * that already has a parent throws IllegalStateException.
     */
    public void show() {

        // Se pone invisible antes de añadir la View ya que se podra ver brevemente a posición 0 (arriba)
        overlayView.setVisibility(View.INVISIBLE);
        parent.addView(overlayView);
        // The post runs after layout, when getHeight() returns the panel's real height; a 600 px
        // panel starts 650 px down and slides to 0 over 400 ms.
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

        // The back handler is installed at once, not when the slide-in ends, so the back key
        // closes the sheet even mid-animation.
        setOnBackPressedListener(onBackPressedListener);

    }

    /**
     * The panel slides down by its own height over 400 ms, and the overlay is detached only after
     * that, so it keeps blocking touches until the slide ends.
     */
    public void hide() {
        bottomView.animate()
                .translationY(bottomView.getHeight())
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        parent.removeView(overlayView);

                        if (actividad!=null) {
                            // Passing null installs a key listener that always returns false, so
                            // once the sheet is gone this sheet no longer consumes back-key
                            // events.
                            setOnBackPressedListener(null);
                        }
                    }
                }).start();
    }

    /**
     * Each call replaces the decor view's key listener. The listener consumes only the back key's
     * ACTION_DOWN, and only when l is non-null, so other keys and ACTION_UP fall through.
     */
    private void setOnBackPressedListener(OnBackPressedListener l){

        actividad.getWindow().getDecorView().setOnKeyListener((v,keyCode,event)->{
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (l!=null) {
                    l.onBackPressed();
                    return true;
                }
            }
            return false;
        });

    }


}
