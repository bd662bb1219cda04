package es.caldevo.matchpoint.library.home;

import es.caldevo.matchpoint.utils.Excepcion;

/** Receives the booking grid loaded in the background, or the failure. */
public interface ObtenerCuadroReservasCallback {
    void onCuadroReservasObtenido(RespuestaObtenerCuadroReservas respuesta);

    /**
     * Receives the failure instead of a grid.
     */
    void onError(Excepcion error);
}
