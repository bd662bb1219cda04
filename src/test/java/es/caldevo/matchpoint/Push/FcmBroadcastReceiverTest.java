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

public class FcmBroadcastReceiverTest extends PruebaConServidor {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static RemoteMessage push(String tipo, String id) {
        Map<String, String> datos = new HashMap<>();
        datos.put("title", "Nuevo mensaje en tu partida");
        datos.put("messagetype", tipo);
        datos.put("messageid", id);
        datos.put("idPartida", "7");
        datos.put("appguid", "9B7E54A2-HEBRON");
        return new RemoteMessage(datos);
    }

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

    @Test
    public void pushSinLaAppDelanteSeGuardaUnaVezYNotifica() {
        abrirHome();
        FcmBroadcastReceiver servicio = Robolectric.buildService(FcmBroadcastReceiver.class).create().get();
        servicio.onMessageReceived(push("notificacionchatpartida", "m1"));
        servicio.onMessageReceived(push("notificacionchatpartida", "m1"));

        assertEquals(1, alertasGuardadas("m1"));
        assertEquals(2, shadowOf(notificaciones()).getAllNotifications().size());
        Notification aviso = shadowOf(notificaciones()).getAllNotifications().get(0);
        assertEquals("Club Deportivo Hebrón", aviso.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nuevo mensaje en tu partida", aviso.extras.getString(Notification.EXTRA_TEXT));
        Intent abre = shadowOf(aviso.contentIntent).getSavedIntent();
        assertEquals(ActividadManejadorAlertas.class.getName(), abre.getComponent().getClassName());
        assertEquals("Club Deportivo Hebrón", ((Intent) abre.getParcelableExtra("intent")).getStringExtra("titulo"));
    }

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

    @Test
    public void laPantallaDeAlertasMuestraLaAlertaYLlevaASuPantalla() {
        Intent alerta = new Intent().putExtra("titulo", "Club Deportivo Hebrón").putExtra("title", "Mañana hay torneo").putExtra("messagetype", "nuevomensaje");
        ActividadManejadorAlertas pantalla = Robolectric.buildActivity(ActividadManejadorAlertas.class,
                new Intent(ctx, ActividadManejadorAlertas.class).putExtra("intent", alerta)).setup().get();
        assertEquals("Club Deportivo Hebrón", ((TextView) pantalla.findViewById(R.id.alertas_textViewTitulo)).getText().toString());
        assertEquals("Mañana hay torneo", ((TextView) pantalla.findViewById(R.id.alertas_textViewMensaje)).getText().toString());
        pantalla.findViewById(R.id.alertas_buttonContinuar).performClick();
        assertEquals(ActividadPrincipal.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());

        alerta.putExtra("messagetype", "notificacionchatpartida");
        ActividadManejadorAlertas partida = Robolectric.buildActivity(ActividadManejadorAlertas.class,
                new Intent(ctx, ActividadManejadorAlertas.class).putExtra("intent", alerta)).setup().get();
        partida.findViewById(R.id.alertas_buttonContinuar).performClick();
        assertEquals(ActividadPartidas.class.getName(), shadowOf(partida).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void elTokenNuevoLlegaAlClub() throws Exception {
        abrirHome();
        Robolectric.buildService(FcmBroadcastReceiver.class).create().get().onNewToken("token-dispositivo-1");
        assertEquals("token-dispositivo-1", servidor.datos.getJSONArray("Clubes").getJSONObject(0).getJSONArray("Clientes").getJSONObject(0).getString("IdDispositivo"));
    }
}
