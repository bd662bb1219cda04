/*
 * Callback run after the selected-products dialog removes a payment concept from its list.
 */
package es.caldevo.matchpoint.library.AlertaProductosSeleccionados;

import es.caldevo.matchpoint.library.reservas.ConceptoPago;

public interface OnConceptoEliminado {
    void onConceptoEliminado_Click(ConceptoPago conceptoPago);
}
