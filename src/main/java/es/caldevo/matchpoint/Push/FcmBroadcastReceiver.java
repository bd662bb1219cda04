/*
 * Receives Firebase data messages and stores each one as an alert row in a local SQLite table. It
 * then either hands the message straight to ActividadManejadorAlertas or posts a system
 * notification that opens that activity when tapped. onMessageReceived copies the data map into an
 * Intent's extras and reads the fields it needs. It skips the insert when a row with the same guid
 * and messageid already exists, and replaces the default title with the name of the centre whose
 * guid matches. The activity is started directly only when the message type fits the screen
 * currently on top and the message's guid equals the active centre's guid; every other case goes
 * through showNotification. onNewToken forwards each refreshed token to
 * Utils.ActualizarIdDispositivo.
 */
package es.caldevo.matchpoint.Push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import es.caldevo.matchpoint.BD.AdminSQLiteAlertas;
import es.caldevo.matchpoint.BD.AdminSQLiteCentros;
import es.caldevo.matchpoint.appclient.ActividadManejadorAlertas;
import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmBroadcastReceiver extends FirebaseMessagingService {

    /**
     * Copies each top-level key of the JSON object into a Bundle as a string; since the object is
     * built from a Map of strings, every value arrives unchanged.
     */
    private static Bundle jsonToBundle(JSONObject json) throws JSONException {
        Log.d("++++++++", "+++++++++++++++++++FcmBroadcastReceiver");

        Bundle bundle = new Bundle();
        Iterator<String> iter = json.keys();
        while(iter.hasNext()){
            String key = iter.next();
            String value = json.getString(key);
            bundle.putString(key, value);
        }
        return bundle;
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("++++++++", "+++++++++++++++++++" + "payload: " + remoteMessage.getData());
        Log.d("++++++++", "+++++++++++++++++++" + "payload: " + remoteMessage);

        try{
            Map<String, String> data = remoteMessage.getData();
            // The map is wrapped in a JSONObject so fields can be read with getString; the intent
            // extras built from it serve the hasExtra presence checks below and carry the whole
            // message on to the handler activity.
            JSONObject json = new JSONObject(data);

            final Intent intent = new Intent();
            intent.replaceExtras(jsonToBundle(json));

            //Por defecto lo machacamos con el nombre del centro activo
            String tituloPush = Config.GetNombreCentro();

            // Each optional field falls back to a default when absent: empty text, or "0" for
            // idPartida. appguid is lowercased before it is used in the SQLite queries, where =
            // compares case-sensitively.
            String mensajePush = intent.hasExtra("title") ? json.getString("title") : "";
            String messagetype = intent.hasExtra("messagetype") ? json.getString("messagetype") : "";
            int messagecontent = 0;
            // A non-numeric messagecontent falls back to 0: "12" gives 12, "abc" gives 0.
            if(intent.hasExtra("messagecontent")) {
                try {
                    messagecontent = Integer.parseInt(json.getString("messagecontent"));
                } catch (NumberFormatException nfe) {
                    messagecontent = 0;
                }
            }
            String messageid = intent.hasExtra("messageid") ? json.getString("messageid") : "";
            String idpartida = intent.hasExtra("idPartida") ? json.getString("idPartida") : "0";
            String guid = intent.hasExtra("appguid") ? json.getString("appguid").toLowerCase() : "";

            try {
                // A non-empty numeric senderid overrides messagecontent: with messagecontent "12"
                // and senderid "7", 7 is stored. A non-numeric senderid is only logged, and the
                // earlier value is kept.
                if(intent.hasExtra("senderid") && !json.getString("senderid").isEmpty()) {
                    messagecontent = Integer.parseInt(json.getString("senderid"));
                }
            } catch (NumberFormatException nfe) {
                Log.i("++++", "++++++++11:" +nfe.toString());
            }

            // Failures while saving or while reading the centre name are logged and swallowed, so
            // the message is still delivered with whatever title was set by then.
            try{
                //Guardamos el mensaje en sqlite
                AdminSQLiteAlertas admin = new AdminSQLiteAlertas(this, "alertas_", null, 1);
                SQLiteDatabase bd = admin.getWritableDatabase();

                // Looking up by guid and messageid stops a redelivered message from being inserted
                // twice; a second arrival of the same pair inserts nothing but is still shown
                // below.
                Cursor cursorSQLite = bd.rawQuery("select * from alert where guid = ? and messageid = ?", new String[]{guid, messageid});
                ContentValues registro = new ContentValues();
                registro.put("messageid", messageid);
                // The alert column gets the active centre's name, because the per-guid name is
                // only read afterwards; the titulo column gets the push's title field.
                registro.put("alert", tituloPush);
                registro.put("titulo", mensajePush);
                registro.put("messagecontent", messagecontent);
                registro.put("messagetype", messagetype);
                registro.put("idpartida", idpartida);
                registro.put("fecha", Utils.ObtenerFechaActual());
                registro.put("guid", guid);

                if(cursorSQLite.getCount() == 0){
                    bd.insert("alert", null, registro);
                }

                cursorSQLite.close();
                bd.close();

                //Obtenemos el nombre del centro
                AdminSQLiteCentros adminCentro = new AdminSQLiteCentros(this, "centros", null, 1);
                SQLiteDatabase bdCentro = adminCentro.getWritableDatabase();
                // Looks up the centre by the message's guid, so a push for a centre other than the
                // active one is titled with that centre's name; with no match, the active centre's
                // name remains.
                Cursor cursorCentro = bdCentro.rawQuery("select nombre from centro where guid = ?", new String[]{guid});
                if (cursorCentro.getCount() > 0) {
                    if (cursorCentro.moveToFirst()) {
                        tituloPush = cursorCentro.getString(0);
                    }
                }
                cursorCentro.close();
                bdCentro.close();

            } catch (Exception ex) {
                Log.i("++++", "++++Error guardando la alerta en la base de datos:" + ex.toString());
            }

            // The resolved title is added only after the database steps, so the handler activity
            // receives the per-guid centre name.
            intent.putExtra("titulo", tituloPush);

            // The handler intent carries the whole message intent as a nested extra. NO_ANIMATION
            // is overwritten by setFlags in the direct-start branches and kept only on the
            // notification path.
            Intent intentManejador = new Intent(this, ActividadManejadorAlertas.class);
            intentManejador.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intentManejador.putExtra("intent", intent);
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Looks only at the top activity of the first running task to decide whether the user
            // is already on the matching screen; with no task, no screen matches.
            List<ActivityManager.RunningTaskInfo> tareas = am.getRunningTasks(1);
            ComponentName cn = tareas.isEmpty() ? new ComponentName("", "") : tareas.get(0).topActivity;

            // Each branch needs three matches: the message type, the class of the top activity,
            // and the message guid equal to the active centre's guid, ignoring case. A
            // friend-request hit is passed on with messagetype nuevasolicitudamistadDentro in
            // place of the original.
            if(messagetype.equals("nuevasolicitudamistad") &&
               cn.getClassName().equalsIgnoreCase("es.caldevo.matchpoint.appclient.ActividadCirculo") &&
               guid.equalsIgnoreCase(Config.GetGuid())){

                // NEW_TASK is required to start an activity from a service context; SINGLE_TOP
                // lets an instance already on top receive the intent instead of a new one being
                // created.
                intentManejador.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intentManejador.putExtra("messagetype", "nuevasolicitudamistadDentro");
                this.startActivity(intentManejador);

            } else if (messagetype.equals("notificacionchatgrupo") &&
                       cn.getClassName().equalsIgnoreCase("es.caldevo.matchpoint.appclient.ActividadColaborativa") &&
                       guid.equalsIgnoreCase(Config.GetGuid())){

                // The chat branches also pass the push's title text as mensaje.
                intentManejador.putExtra("mensaje", mensajePush);
                intentManejador.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.startActivity(intentManejador);

            } else if (messagetype.equals("nuevomensaje") &&
                       cn.getClassName().equalsIgnoreCase("es.caldevo.matchpoint.appclient.ActividadMensajes") &&
                       guid.equalsIgnoreCase(Config.GetGuid())){

                intentManejador.putExtra("mensaje", mensajePush);
                intentManejador.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.startActivity(intentManejador);

            }else if (messagetype.equals("notificacionchatpartida") &&
                      cn.getClassName().equalsIgnoreCase("es.caldevo.matchpoint.appclient.ActividadPartidasInfoCentro") &&
                      guid.equalsIgnoreCase(Config.GetGuid())){

                intentManejador.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.startActivity(intentManejador);

            }  else {
                // Any mismatch of type, screen or centre, including unknown types, falls back to a
                // system notification.
                showNotification(this, tituloPush, mensajePush, intentManejador);
            }

        }catch(Exception e) {
            // A JSON error or other failure here drops the message after logging; steps after the
            // failing one are not run.
            Log.i("++++", "++++ERROR " + e.toString());
        }

    }

    /**
     * Builds and posts one notification on channel-01 whose tap launches intentManejador.
     */
    private void showNotification(Context context, String tituloPush, String mensajePush, Intent intentManejador) {

        final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ApiCompat.initialize();
                // Creating a channel with an existing id does not duplicate it, so this runs on
                // every message.
                NotificationChannel canal = ApiCompat.createChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
                if (mgr != null) {
                    mgr.createNotificationChannel(canal);
                }
            }

            NotificationCompat.Builder b = new NotificationCompat.Builder(context, "channel-01")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(tituloPush)
                    .setContentText(mensajePush);

            // This second setSmallIcon replaces the launcher icon set just above.
            b = b.setSmallIcon(R.drawable.logo_notificacion);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request code is the current time in milliseconds truncated to int.
                // Successive notifications therefore usually get distinct PendingIntents, each
                // keeping its own extras, rather than sharing one.
                b.setContentIntent(
                        PendingIntent.getActivity(this, (int)Calendar.getInstance().getTimeInMillis(), intentManejador, PendingIntent.FLAG_IMMUTABLE));
            }else{
                b.setContentIntent(
                        PendingIntent.getActivity(this, (int)Calendar.getInstance().getTimeInMillis(), intentManejador, 0));
            }

            Notification n = b.build();
            // Sound, vibration and lights use the system defaults, and FLAG_AUTO_CANCEL removes
            // the notification once it is tapped.
            n.defaults |= Notification.DEFAULT_SOUND;
            n.defaults |= Notification.DEFAULT_VIBRATE;
            n.defaults |= Notification.DEFAULT_LIGHTS;
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            if (mgr != null) {
                // The id also comes from the clock, so each message usually posts a separate
                // notification rather than replacing the previous one.
                mgr.notify((int) System.currentTimeMillis(), n);
            }
        } catch (Exception e) {

            Log.i("++++", "++++ERROR " + e.toString());
        }
    }

    public FcmBroadcastReceiver() {
    }

    @Override
    public void onNewToken(String token) {
        // Each refreshed FCM registration token is handed to Utils.ActualizarIdDispositivo with
        // the application context.
        Utils.ActualizarIdDispositivo(token, getApplicationContext());
    }
}
