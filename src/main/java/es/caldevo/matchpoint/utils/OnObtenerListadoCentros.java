package es.caldevo.matchpoint.utils;

/** The centre picked in the list of Utils.MostrarCentros, by its position. */
public interface OnObtenerListadoCentros {
    /**
     * index is the row tapped, in the order of the list given.
     */
    void onItemSeleccionado(int index);
}
