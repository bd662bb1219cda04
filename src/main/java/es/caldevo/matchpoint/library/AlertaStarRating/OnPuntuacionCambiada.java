/*
 * Callback that receives the rating value sent from the star rating panel.
 */
package es.caldevo.matchpoint.library.AlertaStarRating;

// Interface del delegado
public interface OnPuntuacionCambiada {
    void OnPuntuacionSeleccionada(double puntuacion);
}
