/*
 * The callback through which the voucher dialog returns the record at the tapped row.
 */
package es.caldevo.matchpoint.library.AlertaSeleccionBonos;

import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;

/** The voucher picked in AlertaSeleccionBonos. */
public interface OnBonoSeleccionado {
    void onBonoSeleccionado_Click(RegistroListadoBono bono);
}
