/*
 * Robolectric tests of the home screen, ActividadPrincipal, run against the server fixture from
 * PruebaConServidor. They cover the banner pager and the screen each banner starts, the club name
 * that stays in view while the home scrolls, a coach mark on the card button that appears once,
 * and the weekly inactivity reminder with the notification it posts. Each test opens the home with
 * abrirHome and uses esperar to wait for asynchronous results before it asserts. Some tests build
 * a second ActividadPrincipal on the same application state to check what the first start left
 * behind.
 */
package es.caldevo.matchpoint.appclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import es.caldevo.matchpoint.Libreria.CustomOverlayView;
import es.caldevo.matchpoint.PruebaConServidor;
import es.caldevo.matchpoint.Push.MyNotificationPublisher;
import es.caldevo.matchpoint.appclient.hebron.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class ActividadPrincipalHomeTest extends PruebaConServidor {

    /** The coach mark on the home's content, or null. */
    private static CustomOverlayView coachMark(ActividadPrincipal home) {
        // Only the direct children of the content root are scanned, so an overlay nested deeper
        // inside them would not be found.
        ViewGroup contenido = home.findViewById(android.R.id.content);
        for (int i = 0; i < contenido.getChildCount(); i++) {
            if (contenido.getChildAt(i) instanceof CustomOverlayView) {
                return (CustomOverlayView) contenido.getChildAt(i);
            }
        }
        // Null means no overlay is attached; the tests rely on this to prove the mark was
        // dismissed or never shown.
        return null;
    }

    @Test
    public void cadaBannerAbreLaPantallaDeSuTipo() {
        ActividadPrincipal home = abrirHome();
        ViewPager slider = home.findViewById(R.id.principal_viewPagerBanners);
        // The banners load asynchronously and the pager becomes visible only once they arrive, so
        // counting any earlier would see an empty adapter.
        esperar(() -> slider.getVisibility() == View.VISIBLE);
        // The inactive banner of the seed is not shown.
        assertEquals(3, slider.getAdapter().getCount());
        // Expected targets in page order: page 0 opens bookings, page 1 classes and page 2
        // matches. This order must follow the order of the seed banners.
        String[] pantallas = {ActividadReservas.class.getName(), ActividadClases.class.getName(), ActividadPartidas.class.getName()};
        for (int i = 0; i < pantallas.length; i++) {
            // instantiateItem builds the page view directly, so its click listener can fire
            // without swiping the pager.
            View pagina = (View) slider.getAdapter().instantiateItem(slider, i);
            pagina.performClick();
            // getNextStartedActivity consumes the intent, so each pass only sees the activity
            // started by its own click.
            assertEquals(pantallas[i], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The first page's title is the bookings label in upper case, which ties the banner text
        // to that string resource.
        View primera = (View) slider.getAdapter().instantiateItem(slider, 0);
        assertEquals(home.getString(R.string.reservasTextoReservaPistas).toUpperCase(),
                ((TextView) primera.findViewById(R.id.slider_textViewTituloItem)).getText().toString());
    }

    /**
     * The 320x320dp screen makes the content taller than the viewport, so the ScrollView can
     * really move by 80 px.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h320dp")
    public void elNombreDelClubSeQuedaALaVistaAlDesplazarElInicio() {
        ActividadPrincipal home = abrirHome();
        ScrollView inicio = home.findViewById(R.id.principal_stickyHeader);
        inicio.scrollTo(0, 80);
        esperar(() -> inicio.getScrollY() == 80);
        // The name view is translated down by the same 80 px that the content scrolled up, which
        // keeps it at the top, within a tolerance of 0.1.
        assertEquals(80f, home.findViewById(R.id.principal_textViewNombreCentro).getTranslationY(), 0.1f);
    }

    @Test
    public void laMarcaDelCarnetSeMuestraUnaSolaVez() {
        ActividadPrincipal home = abrirHome();
        CustomOverlayView marca = coachMark(home);
        assertNotNull(marca);
        assertEquals(home.getString(R.string.textoCoachMarkCarnet),
                ((TextView) marca.findViewById(R.id.CustomOverlayView_bottomText)).getText().toString());
        // Clicking the overlay removes it from the content root.
        marca.performClick();
        assertNull(coachMark(home));

        // A fresh activity sharing the same application state, so whatever the first dismissal
        // persisted must keep the mark hidden.
        ActividadPrincipal otra = Robolectric.buildActivity(ActividadPrincipal.class).setup().get();
        // Waiting for the card button makes the null check below run once the header is ready, not
        // right after setup.
        esperar(() -> otra.findViewById(R.id.cabecera_imageButtonCarnet).getVisibility() == View.VISIBLE);
        assertNull(coachMark(otra));
    }

    @Test
    public void elRecordatorioDeInactividadSeProgramaYPublicaLaNotificacion() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarmas = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        // Captured before the home starts, so the trigger time can be compared with now plus seven
        // days.
        long antes = System.currentTimeMillis();
        abrirHome();
        // A second start; the count of one below shows that the alarm is replaced rather than
        // added.
        Robolectric.buildActivity(ActividadPrincipal.class).setup();
        // Each start moves the one reminder, a week ahead.
        assertEquals(1, alarmas.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarma = alarmas.getNextScheduledAlarm();
        // Seven days are 7 × 86,400,000 = 604,800,000 ms; the trigger must land within 60,000 ms
        // (one minute) of antes plus that.
        assertTrue(Math.abs(alarma.getTriggerAtMs() - antes - 7 * AlarmManager.INTERVAL_DAY) < 60000);
        assertEquals(MyNotificationPublisher.class.getName(), shadowOf(alarma.operation).getSavedIntent().getComponent().getClassName());

        // Sending the PendingIntent delivers the broadcast to MyNotificationPublisher as the alarm
        // would.
        alarma.operation.send();
        NotificationManager notificaciones = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        esperar(() -> shadowOf(notificaciones).getAllNotifications().size() == 1);
        Notification aviso = shadowOf(notificaciones).getAllNotifications().get(0);
        assertEquals(ctx.getString(R.string.textoAlertaInactividad), aviso.extras.getString(Notification.EXTRA_TITLE));
        // A channel with this id must have been created along with the notification.
        assertNotNull(notificaciones.getNotificationChannel("channel-01"));
        // Tapping the notification reopens the home.
        assertEquals(ActividadPrincipal.class.getName(), shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
