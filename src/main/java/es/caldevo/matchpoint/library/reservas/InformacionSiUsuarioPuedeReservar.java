package es.caldevo.matchpoint.library.reservas;

/** Whether a player may join a booking as a companion, and the server's reason when not. */
public class InformacionSiUsuarioPuedeReservar {
    private boolean puedeReservar;
    private String error;

    public InformacionSiUsuarioPuedeReservar(boolean puedeReservar, String error) {
        this.puedeReservar = puedeReservar;
        this.error = error;
    }

    public boolean isPuedeReservar() {
        return puedeReservar;
    }

    /**
     * The server's text, to show as it stands when isPuedeReservar is false.
     */
    public String getError() {
        return error;
    }
}
