package es.caldevo.matchpoint.utils;

import android.graphics.Bitmap;

/** An image of Utils.DescargarImagenConDelegado has been downloaded and shown. */
public interface OnImagenDescargadaListener {
    /**
     * Runs on the main thread, after the view already shows the bitmap.
     */
    void onImagenDescargada(Bitmap bitmap);
}
