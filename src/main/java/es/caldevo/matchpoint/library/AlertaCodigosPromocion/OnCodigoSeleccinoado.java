package es.caldevo.matchpoint.library.AlertaCodigosPromocion;

/** The promotion code typed in AlertaCodigosPromocion. */
public interface OnCodigoSeleccinoado {
    /**
     * From AlertaCodigosPromocion the code always arrives trimmed and never empty.
     */
    void onCodigoSeleccionado_Click(String codigo);
}
