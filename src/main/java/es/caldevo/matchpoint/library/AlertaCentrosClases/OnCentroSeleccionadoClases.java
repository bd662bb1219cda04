/*
 * Callback that receives a tapped class centre and its position in the list.
 */
package es.caldevo.matchpoint.library.AlertaCentrosClases;

import es.caldevo.matchpoint.library.Clases.CentroClases;

public interface OnCentroSeleccionadoClases {
    void onCentroSeleccionada(int objetoClicadoPosicion, CentroClases centroSelecionado);
}
