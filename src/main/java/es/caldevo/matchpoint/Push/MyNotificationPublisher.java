/*
 * Posts a fixed inactivity notification whenever this receiver gets a broadcast, using the shared
 * channel-01 channel, and opens ActividadPrincipal when tapped.
 */
package es.caldevo.matchpoint.Push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import es.caldevo.matchpoint.appclient.ActividadPrincipal;
import es.caldevo.matchpoint.appclient.hebron.R;

public class MyNotificationPublisher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses "channel-01", created here as in FcmBroadcastReceiver, since on O and later a
        // notification is not shown until its channel exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mgr.createNotificationChannel(ApiCompat.createChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH));
        }
        // Unlike the push notifications, sound is set on the builder and auto-cancel is set
        // through setAutoCancel.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, "channel-01")
            .setContentTitle(context.getString(R.string.textoAlertaInactividad))
            .setContentText(context.getString(R.string.textoAlertaInactividadMensaje))
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        b = b.setSmallIcon(R.drawable.logo_notificacion);

        //Clic en la notificacion
        Intent intentPrincipal = new Intent(context, ActividadPrincipal.class);

        // From M on, the PendingIntent is marked immutable, since newer Android versions require
        // an explicit mutability flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            b.setContentIntent(
                    PendingIntent.getActivity(context, 1011111, intentPrincipal, PendingIntent.FLAG_IMMUTABLE));
        }else{
            b.setContentIntent(
                    PendingIntent.getActivity(context, 1011111 , intentPrincipal, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        Notification n = b.build();
        // The same constant serves as both request code and notification id, so a later broadcast
        // replaces the earlier notification instead of stacking a new one.
        mgr.notify(1011111, n);
    }
}
