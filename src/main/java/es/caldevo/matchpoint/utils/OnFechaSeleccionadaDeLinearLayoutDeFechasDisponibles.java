package es.caldevo.matchpoint.utils;

/**
 * A tap on a date of the strip drawn by Utils.CargarFechasDisponiblesEnLinearLayout: its position
 * and the date as the server sent it.
 */
public interface OnFechaSeleccionadaDeLinearLayoutDeFechasDisponibles {
    /**
     * posicion indexes the list of dates given, and fecha is its entry there.
     */
    void onFechaSeleccionada(int posicion, String fecha);
}
