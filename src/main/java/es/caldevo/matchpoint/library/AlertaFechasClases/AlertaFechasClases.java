/*
 * Shows a bottom sheet with a grid of dates over the activity's content view and reports the
 * picked date through OnFechaSeleccionadaClases. The constructor inflates the overlay once and
 * wires every listener without attaching it. show() adds it to android.R.id.content and slides the
 * panel up. A grid tap, seleccionarPrimero(), the close button or a tap on the dimmed overlay all
 * end in hide(), which slides the panel down and detaches the overlay once the animation ends.
 */
package es.caldevo.matchpoint.library.AlertaFechasClases;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.MatrizFechasClases;

import java.util.List;

public class AlertaFechasClases {

    private LinearLayout bottomView;
    private View overlayView;
    private ViewGroup parent;
    private GridView gridViewFechas;
    private List<String> fechasDisponibles;
    private OnFechaSeleccionadaClases callBack;
    private Activity actividad;

    public AlertaFechasClases(Activity actividad, final List<String> fechas, OnFechaSeleccionadaClases callBack) {
        this.fechasDisponibles = fechas;
        this.actividad = actividad;
        this.parent = actividad.findViewById(android.R.id.content);
        // The content view is passed as the parent only for layout params; attachToRoot false
        // keeps the overlay detached until show() adds it.
        this.overlayView = LayoutInflater.from(actividad).inflate(R.layout.layout_alerta_fechas_clases, parent, false);
        this.bottomView = this.overlayView.findViewById(R.id.AlertaFechasClases_view);
        this.gridViewFechas = this.overlayView.findViewById(R.id.AlertaFechasClases_gridView);
        this.callBack = callBack;

        TextView textViewTitulo = this.overlayView.findViewById(R.id.AlertaFechasClases_textViewTitulo);
        textViewTitulo.setText(actividad.getString(R.string.clasesTextoFechas));

        this.overlayView.findViewById(R.id.AlertaFechasClases_boton_cerrar).setOnClickListener(new View.OnClickListener() {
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
        // listener that closes the sheet.
        this.bottomView.setClickable(true);

        this.bottomView.setClipToOutline(true);
        this.bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline runs 40 px past the bottom edge with a 40 px radius. For a 600 px
                // panel the rect spans 0 to 640, so the lower curves fall outside the view and
                // only the top corners look rounded.
                outline.setRoundRect(0,0,view.getWidth(), view.getHeight()+40,40);
            }
        });

        gridViewFechas.setNumColumns(4);

        gridViewFechas.setAdapter(new MatrizFechasClases(actividad, fechasDisponibles));
        gridViewFechas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from. The callback runs
                // before the slide-out starts.
                AlertaFechasClases.this.callBack.onOpcionSeleccionada(position, fechas.get(position));
                hide();
            }
        });

    }

    public void show() {
        this.overlayView.setVisibility(View.INVISIBLE);
        // ViewGroup.addView rejects a view that already has a parent, so this must not run again
        // while the overlay is still attached.
        this.parent.addView(this.overlayView);
        this.bottomView.post(new Runnable() {
            @Override
            public void run() {
                // This runs in a post, after layout, so getHeight() is measured. A 600 px panel
                // starts 650 px down, fully hidden, and then slides to 0 over 400 ms.
                AlertaFechasClases.this.bottomView.setTranslationY(AlertaFechasClases.this.bottomView.getHeight() + 50);
                AlertaFechasClases.this.overlayView.setVisibility(View.VISIBLE);
                AlertaFechasClases.this.bottomView.animate().translationY(0).setDuration(400).setListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                }).start();
            }
        });
    }

    /**
     * Reports index 0 and the first date without any tap. The list must be non-empty, or get(0)
     * throws IndexOutOfBoundsException.
     */
    public void seleccionarPrimero() {
        AlertaFechasClases.this.callBack.onOpcionSeleccionada(0, fechasDisponibles.get(0));
        hide();
    }

    public void hide() {
        this.bottomView.animate().translationY(this.bottomView.getHeight()).setDuration(400).setListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The overlay stays in the content view, still catching touches, until the
                // slide-out ends.
                AlertaFechasClases.this.parent.removeView(AlertaFechasClases.this.overlayView);
            }
        }).start();
    }

}
