/*
 * Decodes the base64 part of an image text passed in the intent and shows the picture, scaled to
 * fit on white, as the activity's whole screen.
 */
package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

/**
 * Shows full screen the image of the extra "Imagen", a data URL ("data:image/png;base64,...").
 */
public class ActividadVisorImagen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imagen = getIntent().getStringExtra("Imagen");
        // Only the text after the first comma is decoded, so "data:image/png;base64,AAAA" decodes
        // "AAAA"; with no comma indexOf gives -1 and the whole string is decoded.
        byte[] bytes = Base64.decode(imagen.substring(imagen.indexOf(',') + 1), Base64.DEFAULT);
        ImageView vista = new ImageView(this);
        vista.setBackgroundColor(Color.WHITE);
        vista.setScaleType(ImageView.ScaleType.FIT_CENTER);
        vista.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        setContentView(vista);
    }
}
