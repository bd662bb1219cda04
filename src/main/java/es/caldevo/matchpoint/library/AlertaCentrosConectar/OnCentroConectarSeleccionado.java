package es.caldevo.matchpoint.library.AlertaCentrosConectar;

/**
 * The string it gets is of the kind ServicioControl.ObtenerConfiguracionAplicacion takes as cif.
 */
public interface OnCentroConectarSeleccionado {
    // The club picked: its guid from the list, or the text of its scanned QR.
    void onCentroSeleccionada(String centro);
}
