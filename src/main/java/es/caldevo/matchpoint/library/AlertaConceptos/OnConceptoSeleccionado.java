package es.caldevo.matchpoint.library.AlertaConceptos;

/** The product chosen in AlertaConceptos, with the units picked in its usos. */
public interface OnConceptoSeleccionado {
    void onConceptoSeleccionado_Click(CargoExtraReserva selectedObject);
}
