/*
 * Starts the club server, sets the app's config property to its address, launches the manifest's
 * launcher activity under Robolectric, and runs the main looper for two seconds. It then draws the
 * window at 1080x1920 and writes it as a PNG.
 */
package es.caldevo.matchpoint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import servidor.ServidorClub;

/**
 * The app's start (the README's start command): the club server stand-in, the manifest's
 * launcher activity under Robolectric pointed at it, and a screenshot in target/arranque.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        ServidorClub servidor = ServidorClub.Iniciar();
        // The property is set before the activity is built so that the launched app can use the
        // server's address.
        System.setProperty("matchpoint.configUri", servidor.GetUri());
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(lanzador.getComponent().getClassName());
        Activity actividad = Robolectric.buildActivity(clase, lanzador).setup().get();
        // This advances the looper clock so that work posted to the main thread runs before the
        // capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View decor = actividad.getWindow().getDecorView();
        // Measuring and laying out explicitly gives the decor view the bitmap's exact size,
        // because no real screen sizes it.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap captura = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(captura));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream salida = new FileOutputStream("target/arranque.png")) {
            captura.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        servidor.Detener();
    }
}
