package es.caldevo.matchpoint;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import es.caldevo.matchpoint.appclient.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servidor.ServidorClub;

/**
 * Base of the tests: a fresh club server stand-in for each test, the app pointed at it, and
 * no club configured.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaConServidor {
    protected ServidorClub servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = ServidorClub.Iniciar();
        System.setProperty("matchpoint.configUri", servidor.GetUri());
        Config.SetGuid("");
        Config.setTema("azul", "");
    }

    @After
    public void detenerServidor() {
        servidor.Detener();
    }

    /** Runs the main looper (and its clock) until the condition holds, ten seconds at most. */
    public static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 10000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
