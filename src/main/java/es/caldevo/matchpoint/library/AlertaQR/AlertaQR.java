/*
 * Shows a bottom sheet with a camera scanner that reads only QR codes and passes the first decoded
 * text to an OnCentroConectarSeleccionado callback. The constructor builds the overlay, sets up
 * the scanner and registers this object as its result handler. show() attaches the overlay, slides
 * the sheet up and starts the camera only when the slide ends. hide() runs for either close
 * control, a tap outside the sheet or a scan result. It stops the camera at once, slides the sheet
 * down and detaches the overlay afterwards.
 */
package es.caldevo.matchpoint.library.AlertaQR;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.AlertaCentrosConectar.OnCentroConectarSeleccionado;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class AlertaQR implements ZXingScannerView.ResultHandler {
    private Activity actividad;

    /**
     * Gets the decoded QR text through onCentroSeleccionada.
     */
    private OnCentroConectarSeleccionado callBack;

    //region Views
    private ZXingScannerView mScannerView;
    private View overlayView;
    private RelativeLayout bottomView;
    private ViewGroup parent;
    //endregion


    public AlertaQR(Activity actividad, OnCentroConectarSeleccionado callBack) {
        this.actividad = actividad;
        parent = actividad.findViewById(android.R.id.content);
        overlayView = LayoutInflater.from(actividad).inflate(R.layout.layout_alerta_qr_conectar, parent, false);
        bottomView = overlayView.findViewById(R.id.AlertaQRConectar_view);

        this.callBack = callBack;

        mScannerView = overlayView.findViewById(R.id.AlertaQRConectar_zXingScannerViewQR);
        mScannerView.setAutoFocus(true);
        // Only QR_CODE is listed, so other barcode formats are not decoded.
        List<BarcodeFormat> listaFormatos = new ArrayList<>();
        listaFormatos.add(BarcodeFormat.QR_CODE);
        mScannerView.setFormats(listaFormatos);
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.

        float corner = actividad.getResources().getDimension(R.dimen.radio_button_conner_radius);
        float[] radios = {
                corner, corner,
                corner, corner,
                corner, corner,
                corner, corner};

        GradientDrawable shape = new GradientDrawable();

        shape.setCornerRadii(radios);
        overlayView.findViewById(R.id.AlertaQRConectar_LinearLayoutcerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        overlayView.findViewById(R.id.AlertaQRConectar_boton_cerrar).setOnClickListener(new View.OnClickListener() {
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
        // A clickable sheet consumes its own taps, so taps on the scanner area do not reach the
        // overlay listener that calls hide().
        bottomView.setClickable(true);


        bottomView.setClipToOutline(true);
        bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline reaches 40px below the view, so only the top corners appear rounded.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + 40, 40);
            }
        });
    }

    public void show() {
        overlayView.setVisibility(View.INVISIBLE);
        parent.addView(overlayView);

        bottomView.post(new Runnable() {
            @Override
            public void run() {
                // The sheet starts its height plus 50px lower, off screen, and is only made
                // visible once that offset is set.
                bottomView.setTranslationY(bottomView.getHeight() + 50);
                overlayView.setVisibility(View.VISIBLE);
                bottomView.animate()
                        .translationY(0)
                        .setDuration(400)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The camera opens only after the sheet has fully arrived. hide()
                                // clears this listener, so a slide cut short never opens it.
                                mScannerView.startCamera();
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * The sheet slides out by its own height, without the extra 50px used on show. The camera is
     * stopped at once, so a later scanner can open it.
     */
    public void hide() {
        // A slide-in cut short by this hide must not start the camera after it is stopped.
        bottomView.animate().setListener(null);
        mScannerView.stopCamera();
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

    @Override
    public void handleResult(Result result) {
        // hide() stops the camera before the text is handed on, so the callback runs with the
        // scanner already closed.
        hide();
        callBack.onCentroSeleccionada(result.getText());
    }
}
