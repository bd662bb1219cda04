package es.caldevo.matchpoint.library.AlertaSolicitudesDeIngreso;

import es.caldevo.matchpoint.library.partidas.SolicitudIngresoPartida;

/** The organiser accepted the join request. */
public interface AlertaSolicitudesDeIngresoDelegate {
    /**
     * Receives the request whose row button was tapped.
     */
    void onBotonAceptar_Click(SolicitudIngresoPartida solicitud);
}
