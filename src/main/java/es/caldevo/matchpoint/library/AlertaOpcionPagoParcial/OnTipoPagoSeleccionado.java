/*
 * Callback for the chosen payment type: true is partial, false is full.
 */
package es.caldevo.matchpoint.library.AlertaOpcionPagoParcial;

public interface OnTipoPagoSeleccionado
{
    void onTipoPagoSeleccionado_Click(boolean pagoParcial);
}
