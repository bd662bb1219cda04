/*
 * A single callback that hands back the chosen RegistroListadoPais record.
 */
package es.caldevo.matchpoint.library.AlertaPrefijosPaises;

import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;

public interface OnPaisSeleccionado {
    void onPaisSeleccionado_Click(RegistroListadoPais pais);
}
