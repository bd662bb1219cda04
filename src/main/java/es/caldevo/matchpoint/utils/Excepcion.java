package es.caldevo.matchpoint.utils;

/**
 * Checked exception of the connectors: carries the error code that the screens turn into a
 * message with Utils.ObtenerMensajeErrorPorCodigo.
 */
public class Excepcion extends Exception {
    private final int error;

    public Excepcion(int error) {
        this(error, "Error " + error);
    }

    public Excepcion(int error, String mensaje) {
        // A null message falls back to the code, e.g. Excepcion(1001, null) has the message "Error
        // 1001", so getMessage is never null.
        super(mensaje != null ? mensaje : "Error " + error);
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
