/*
 * Callback that receives the chosen date's list index and its text.
 */
package es.caldevo.matchpoint.library.AlertaFechasClases;

public interface OnFechaSeleccionadaClases {

    public void onOpcionSeleccionada(int posicion, String valorSeleccionado);

}
