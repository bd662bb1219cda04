package es.caldevo.matchpoint.library.AlertaOpcionesConectar;

public interface OnOpcionsConectarSeleccionada {
    // 0 search by code, 1 by QR, 2 by name.
    void onOpcionSeleccionada(int opcion);
}
