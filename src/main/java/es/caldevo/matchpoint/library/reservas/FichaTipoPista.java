package es.caldevo.matchpoint.library.reservas;

/**
 * A court type, grid or sport of the booking system: what the search spinner and the grid tabs
 * offer, with its durations (minutes, ";"- or ","-separated) and the days that can be booked.
 */
public class FichaTipoPista {
    private int id;
    private String nombre;
    private String minutosSelectorReserva;
    private String[] diasVistaReservaPorInternet;

    public FichaTipoPista(int id, String nombre, String minutosSelectorReserva, String[] diasVistaReservaPorInternet) {
        this.id = id;
        this.nombre = nombre;
        this.minutosSelectorReserva = minutosSelectorReserva;
        this.diasVistaReservaPorInternet = diasVistaReservaPorInternet;
    }

    public int GetId() {
        return id;
    }

    public String GetNombre() {
        return nombre;
    }

    /**
     * Returned unsplit; the duration strip trims each piece and adds " min".
     */
    public String GetMinutosSelector() {
        return minutosSelectorReserva;
    }

    /**
     * The array itself, not a copy: changes made by a caller show here.
     */
    public String[] StrGetDiasVistaReservar() {
        return diasVistaReservaPorInternet;
    }

    /** The name, as the spinner shows it. */
    @Override
    public String toString() {
        return nombre;
    }
}
