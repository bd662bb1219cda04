package es.caldevo.matchpoint;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import es.caldevo.matchpoint.appclient.ActividadPrincipal;
import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.hebron.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import servidor.ServidorClub;

/**
 * Base of the tests: a fresh club server stand-in for each test, the app pointed at it, and
 * no club configured.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaConServidor {
    /**
     * JUnit makes a new instance for each test, so every test gets its own server.
     */
    protected ServidorClub servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = ServidorClub.Iniciar();
        // Set before any activity is built in the test, so each test uses this test's server.
        System.setProperty("matchpoint.configUri", servidor.GetUri());
        Config.SetGuid("");
        Config.setTema("azul", "");
    }

    @After
    public void detenerServidor() {
        // @After runs even when the test fails, so the server is always stopped.
        servidor.Detener();
    }

    /** Starts the launcher and picks that way to connect. */
    protected static ActivityController<ActividadPrincipal> elegirOpcion(int idOpcion) {
        ActivityController<ActividadPrincipal> controlador = Robolectric.buildActivity(ActividadPrincipal.class).setup();
        // The option is not there as soon as setup returns, so the test waits until it appears
        // before clicking.
        esperar(() -> controlador.get().findViewById(idOpcion) != null);
        controlador.get().findViewById(idOpcion).performClick();
        return controlador;
    }

    /** Picks the way to connect that asks for a text ("by code" or "by name") and sends the text. */
    protected static ActivityController<ActividadPrincipal> conectarCon(int idOpcion, String texto) {
        ActivityController<ActividadPrincipal> controlador = elegirOpcion(idOpcion);
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText(texto);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return controlador;
    }

    protected static ActivityController<ActividadPrincipal> conectarPorCodigo(String codigo) {
        return conectarCon(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorCodigo, codigo);
    }

    /** The flipper of the home: 0 home, 1 sign-in, 2 registration. */
    protected static int vistaPrincipal(ActivityController<ActividadPrincipal> controlador) {
        return ((ViewFlipper) controlador.get().findViewById(R.id.principal_viewFlipper)).getDisplayedChild();
    }

    /** Signs in on the sign-in form of the home. */
    protected static void iniciarSesion(ActivityController<ActividadPrincipal> controlador, String usuario, String clave) {
        ActividadPrincipal actividad = controlador.get();
        ((EditText) actividad.findViewById(R.id.principal_editTextUsuario)).setText(usuario);
        ((EditText) actividad.findViewById(R.id.principal_editTextClave)).setText(clave);
        actividad.findViewById(R.id.principal_buttonIniciarSesion).performClick();
    }

    /** The app started, connected to the seed's first club and signed in as its first client. */
    protected ActividadPrincipal abrirHome() {
        // The code, user and password must match the server's seed data.
        ActivityController<ActividadPrincipal> controlador = conectarPorCodigo("HEBRON");
        // 1 is the sign-in form, reached once the club is connected. 0 is the home, reached after
        // signing in.
        esperar(() -> vistaPrincipal(controlador) == 1);
        iniciarSesion(controlador, "ana@correo.example", "ana123");
        esperar(() -> vistaPrincipal(controlador) == 0);
        return controlador.get();
    }

    /** The message of the alert dialog showing, or "". */
    protected static String mensajeUltimaAlerta() {
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that was dismissed counts as no alert and gives "".
        return alerta != null && alerta.isShowing() ? String.valueOf(shadowOf(alerta).getMessage()) : "";
    }

    /** The view (vista or one inside it) that shows that text, or null. */
    protected static View conTexto(View vista, String texto) {
        // Depth-first search that returns the first exact, case-sensitive match in child order.
        if (vista instanceof TextView && ((TextView) vista).getText().toString().equals(texto)) {
            return vista;
        }
        // The loop condition also checks the type, so views that are not groups end the search
        // here.
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            View encontrada = conTexto(((ViewGroup) vista).getChildAt(i), texto);
            if (encontrada != null) {
                return encontrada;
            }
        }
        return null;
    }

    /** Runs the main looper (and its clock) until the condition holds, thirty seconds at most. */
    public static void esperar(BooleanSupplier condicion) {
        // The limit is wall-clock time, not looper time. Thirty real seconds pass while the
        // virtual clock moves much further.
        long limite = System.currentTimeMillis() + 30000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("condition not met in time");
            }
            // Each round moves the virtual clock 50 ms so delayed posts fire. The 10 ms sleep lets
            // other threads, such as the server, make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After the condition holds, another 500 ms of looper time lets follow-up work settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
