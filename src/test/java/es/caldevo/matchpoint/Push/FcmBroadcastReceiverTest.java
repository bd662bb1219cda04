/*
 * Exercises the push-message service through its two entry points: message arrival and token
 * renewal. Each test first reaches the home, then builds the service with Robolectric and calls
 * onMessageReceived or onNewToken directly instead of going through Firebase. Pushes come from
 * push, which fixes the title, match id and appguid, so tests differ only in message type and
 * message id. Results are read back from the alerts database, the shadow NotificationManager, the
 * next started activity and the test server's JSON data.
 */
package es.caldevo.matchpoint.Push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import es.caldevo.matchpoint.BD.AdminSQLiteAlertas;
import es.caldevo.matchpoint.PruebaConServidor;
import es.caldevo.matchpoint.appclient.ActividadManejadorAlertas;
import es.caldevo.matchpoint.appclient.ActividadPartidas;
import es.caldevo.matchpoint.appclient.ActividadPrincipal;
import es.caldevo.matchpoint.appclient.hebron.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class FcmBroadcastReceiverTest extends PruebaConServidor {
    /**
     * Robolectric's application context, used to open the same alerts database and look up the
     * notification and activity services.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * A data-only RemoteMessage. Only messagetype and messageid vary, so two calls with the same
     * id model one push delivered twice.
     */
    private static RemoteMessage push(String tipo, String id) {
        Map<String, String> datos = new HashMap<>();
        datos.put("title", "Nuevo mensaje en tu partida");
        datos.put("messagetype", tipo);
        datos.put("messageid", id);
        datos.put("idPartida", "7");
        datos.put("appguid", "9B7E54A2-HEBRON");
        return new RemoteMessage(datos);
    }

    /**
     * Counts stored alerts with that message id. The guid is queried in lower case while push
     * sends it in upper case, so a count of 1 holds only if the appguid is stored lower-cased.
     */
    private int alertasGuardadas(String id) {
        SQLiteDatabase bd = new AdminSQLiteAlertas(ctx, "alertas_", null, 1).getReadableDatabase();
        Cursor cursor = bd.rawQuery("select titulo from alert where guid = ? and messageid = ?", new String[]{"9b7e54a2-hebron", id});
        int filas = cursor.getCount();
        cursor.close();
        return filas;
    }

    private NotificationManager notificaciones() {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The alert screen as the notification opens it, its button pressed: the screen it leads to. */
    private static String abrirNotificacionYContinuar(Notification aviso) {
        // getSavedIntent gives the Intent wrapped in the notification's PendingIntent, so building
        // the activity from it stands for a tap on the notification.
        ActividadManejadorAlertas pantalla = Robolectric.buildActivity(ActividadManejadorAlertas.class, shadowOf(aviso.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Club Deportivo Hebrón", ((TextView) pantalla.findViewById(R.id.alertas_textViewTitulo)).getText().toString());
        assertEquals("Nuevo mensaje en tu partida", ((TextView) pantalla.findViewById(R.id.alertas_textViewMensaje)).getText().toString());
        pantalla.findViewById(R.id.alertas_buttonContinuar).performClick();
        // The button's target is only recorded as the next started activity, not launched, so its
        // class name is what callers compare.
        return shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The same push with id m1 arrives twice. The notification is counted after the first
     * delivery, and the database after the second must still hold one row. A match-chat type makes
     * the alert's button lead to the matches screen.
     */
    @Test
    public void pushSinLaAppDelanteSeGuardaUnaVezNotificaYLlevaALaPartida() {
        abrirHome();
        FcmBroadcastReceiver servicio = Robolectric.buildService(FcmBroadcastReceiver.class).create().get();
        servicio.onMessageReceived(push("notificacionchatpartida", "m1"));
        assertEquals(1, shadowOf(notificaciones()).getAllNotifications().size());
        // Captured before the second delivery, so its title and text belong to the first push.
        Notification aviso = shadowOf(notificaciones()).getAllNotifications().get(0);
        servicio.onMessageReceived(push("notificacionchatpartida", "m1"));
        assertEquals(1, alertasGuardadas("m1"));

        assertEquals("Club Deportivo Hebrón", aviso.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nuevo mensaje en tu partida", aviso.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ActividadPartidas.class.getName(), abrirNotificacionYContinuar(aviso));
    }

    /**
     * Installing a running task whose top activity is a match info screen puts that screen in
     * front. The alert is still stored, but instead of a notification the alert screen is started
     * at once.
     */
    @Test
    public void pushConSuPantallaDelanteAbreLaAlertaSinNotificar() {
        abrirHome();
        ActivityManager.RunningTaskInfo tarea = new ActivityManager.RunningTaskInfo();
        tarea.topActivity = new ComponentName(ctx, "es.caldevo.matchpoint.appclient.ActividadPartidasInfoCentro");
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(tarea));

        Robolectric.buildService(FcmBroadcastReceiver.class).create().get().onMessageReceived(push("notificacionchatpartida", "m2"));
        assertEquals(1, alertasGuardadas("m2"));
        assertEquals(0, shadowOf(notificaciones()).getAllNotifications().size());
        assertEquals(ActividadManejadorAlertas.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A message type other than the match chat sends the alert's Continue button to the main
     * screen.
     */
    @Test
    public void unaAlertaQueNoEsDeUnaPartidaVuelveAlInicio() {
        abrirHome();
        Robolectric.buildService(FcmBroadcastReceiver.class).create().get().onMessageReceived(push("nuevomensaje", "m3"));
        assertEquals(ActividadPrincipal.class.getName(), abrirNotificacionYContinuar(shadowOf(notificaciones()).getAllNotifications().get(0)));
    }

    @Test
    public void elTokenNuevoLlegaAlClub() throws Exception {
        abrirHome();
        Robolectric.buildService(FcmBroadcastReceiver.class).create().get().onNewToken("token-dispositivo-1");
        assertEquals("token-dispositivo-1", servidor.datos.getJSONArray("Clubes").getJSONObject(0).getJSONArray("Clientes").getJSONObject(0).getString("IdDispositivo"));
    }

    /**
     * The token is given while connected to the club but signed out, with the main flipper at 1.
     * It is expected to reach the second client once that client signs in.
     */
    @Test
    public void elTokenDadoAntesDeIniciarSesionLlegaAlClubAlIniciarla() throws Exception {
        ActivityController<ActividadPrincipal> controlador = conectarPorCodigo("HEBRON");
        esperar(() -> vistaPrincipal(controlador) == 1);
        Robolectric.buildService(FcmBroadcastReceiver.class).create().get().onNewToken("token-dispositivo-2");
        iniciarSesion(controlador, "luis@correo.example", "luis123");
        esperar(() -> vistaPrincipal(controlador) == 0);
        assertEquals("token-dispositivo-2", servidor.datos.getJSONArray("Clubes").getJSONObject(0).getJSONArray("Clientes").getJSONObject(1).getString("IdDispositivo"));
    }
}
