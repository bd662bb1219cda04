package es.caldevo.matchpoint.Push;

import android.app.NotificationChannel;
import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import es.caldevo.matchpoint.library.LinearLayoutStickyHeader;

/**
 * Wrappers for platform calls that reference newer APIs directly
 */
public final class ApiCompat {

    /**
     * Creates a NotificationChannel
     *
     * @param id   channel id
     * @param name channel name
     * @param imp  importance (IMPORTANCE_HIGH, IMPORTANCE_DEFAULT, etc)
     * @return New Notification channel
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(
            String id, CharSequence name, int imp) {
        // Calling this on a version before O would fail, as the annotation says.
        return new NotificationChannel(id, name, imp);
    }

    /**
     * Sets an OnScrollChangeListener on the given view
     *
     * @param view view to add listener to
     * @param l    OnScrollChangeListener object
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void setScrollChangeListener(LinearLayoutStickyHeader view,
                                               View.OnScrollChangeListener l) {
        // Needs Android M or later, because View.setOnScrollChangeListener was added in that
        // version.
        view.setOnScrollChangeListener(l);

    }

    /**
     * Does nothing, but callers still call it before createChannel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void initialize() {
    }
}
