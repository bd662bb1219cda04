package es.caldevo.matchpoint.library.ControlesPropios;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * A time picker whose minutes go in steps of INTERVALO: the time set is reported with its minutes
 * rounded down to the step, e.g. 10:38 as 10:30.
 */
public class CustomTimePickerDialog extends TimePickerDialog {
    public static final int INTERVALO = 15;

    public CustomTimePickerDialog(Context context, final OnTimeSetListener listener, int hora, int minuto, boolean formato24) {
        // Only the minutes reported to listener are rounded; the picker itself still offers every
        // minute.
        super(context, (picker, h, m) -> listener.onTimeSet(picker, h, getRoundedMinute(m)), hora, minuto, formato24);
    }

    /** The hour of the day, 0 to 23. */
    public static int getRoundedHour(int hora) {
        // e.g. 25 gives 1.
        return hora % 24;
    }

    /** The minutes rounded down to the step, 0 to 59: 38 gives 30, 65 gives 0. */
    public static int getRoundedMinute(int minuto) {
        // Integer division drops the remainder: 38 / 15 = 2, and 2 * 15 = 30.
        return minuto / INTERVALO * INTERVALO % 60;
    }
}
