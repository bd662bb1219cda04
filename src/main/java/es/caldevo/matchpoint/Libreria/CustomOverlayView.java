/*
 * Builds a full-screen overlay from the custom_overlay_view layout with a top section, a middle
 * band and further sections below, and shows a message above or below the band. After
 * construction, a posted call sizes the top section so that the middle band lines up with a target
 * view's on-screen position and height. Show attaches the overlay to the host Activity's content
 * root and makes the parent view swallow touches. Hide detaches it and restores touch handling.
 * mostrado records which of the two ran last.
 */
package es.caldevo.matchpoint.Libreria;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;

public class CustomOverlayView extends FrameLayout {
    private RelativeLayout topOverlay;
    private RelativeLayout middleOverlay;
    private RelativeLayout bottomOverlay;
    private RelativeLayout infoOverlay;

    private TextView textViewTop;
    private TextView textViewBottom;
    private View targetView;
    private View padre;
    private String texto_a_mostrar;
    private boolean mostrarArriba;
    private Context contexto;

    /**
     * Set by Show and cleared by Hide only when they actually attach or detach the overlay;
     * isMostrado reports it.
     */
    private boolean mostrado=false;

    public CustomOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * The fields must be assigned before init runs, because init uses mostrarArriba to choose
     * between textViewTop and textViewBottom and puts texto_a_mostrar in the chosen one.
     */
    public CustomOverlayView(Context contexto,View targetView,String texto_a_mostrar,boolean mostrarArriba,View padre)
    {
        super(contexto);
        this.targetView=targetView;
        this.texto_a_mostrar=texto_a_mostrar;
        this.mostrarArriba=mostrarArriba;
        this.contexto=contexto;
        this.padre=padre;
        init(contexto);
    }

    private void init(Context context) {
        // Passing true attaches the inflated layout to this FrameLayout, so the returned view is
        // this view and the findViewById calls search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_overlay_view, this, true);

        topOverlay = view.findViewById(R.id.CustomOverlayView_topOverlay);
        middleOverlay = view.findViewById(R.id.CustomOverlayView_middleOverlay);
        bottomOverlay = view.findViewById(R.id.CustomOverlayView_bottomOverlay);
        infoOverlay = view.findViewById(R.id.CustomOverlayView_infoOverlay);
        textViewTop=view.findViewById(R.id.CustomOverlayView_topText);
        textViewBottom=view.findViewById(R.id.CustomOverlayView_bottomText);

        if(mostrarArriba)
        {
            textViewTop.setVisibility(View.VISIBLE);
            textViewBottom.setVisibility(View.GONE);
            textViewTop.setText(texto_a_mostrar);

        }else
        {
            textViewTop.setVisibility(View.GONE);
            textViewBottom.setVisibility(View.VISIBLE);
            textViewBottom.setText(texto_a_mostrar);
        }

        // Esperar hasta que la vista se haya dibujado para obtener las dimensiones
        post(new Runnable() {
            @Override
            public void run() {
                adjustOverlaySizes();
            }
        });
    }


    /**
     * Converts the target's on-screen top into the overlay's coordinates by subtracting the status
     * bar height. It then fixes the top section to that height and the middle section to the
     * target's height. Example: a target at screen y 400 with a 63 px status bar and a height of
     * 120 gives a 337 px top section and a 120 px middle band.
     */
    private void adjustOverlaySizes() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        int[] location = new int[2];
        targetView.getLocationOnScreen(location);

        int containerTop = location[1] - statusBarHeight;
        int alturaTargetView = targetView.getHeight();

        // Ajustar la altura del primer RelativeLayout
        LinearLayout.LayoutParams paramsFirst = (LinearLayout.LayoutParams) topOverlay.getLayoutParams();
        paramsFirst.weight = 0; // Eliminar peso para que la altura sea fija
        paramsFirst.height = containerTop;
        topOverlay.setLayoutParams(paramsFirst);

        LinearLayout.LayoutParams paramsMid = (LinearLayout.LayoutParams) middleOverlay.getLayoutParams();
        paramsMid.height = alturaTargetView;
        middleOverlay.setLayoutParams(paramsMid);

    }

    /**
     * Recomputes the sizes at once rather than through post, so the new target should already be
     * laid out for its location and height to mean anything.
     */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
        adjustOverlaySizes();
    }


    public void Show()
    {
        // With a context that is not an Activity, nothing is attached and mostrado stays false.
        if(contexto instanceof Activity) {
            this.mostrado=true;
            Activity host = ((Activity) contexto);
            ViewGroup rootView = host.findViewById(android.R.id.content);
            rootView.addView(this);

            // Returning true consumes every touch that reaches padre while the overlay is up.
            padre.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true; // bloquear el touch mientras se muestra
                }
            });


        }
    }

    public void Hide()
    {
        // Only acts when the overlay is attached, so calling Hide twice, or before Show, leaves
        // both mostrado and padre's listener unchanged.
        if(this.getParent()!=null) {
            this.mostrado=false;

            ViewGroup parent = (ViewGroup) this.getParent();
            parent.removeView(this);

            // Replaces the blocking listener rather than removing it; returning false lets padre
            // handle touches normally again.
            padre.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false; // permitir el touch al ocultarse
                }
            });

        }
    }


    public boolean isMostrado() {
        return mostrado;
    }
}
