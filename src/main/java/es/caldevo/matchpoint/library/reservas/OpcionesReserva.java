/*
 * A value object for one booking modality. All eight fields are set once in the constructor and
 * read through getters, with no setters, so an instance never changes after it is built. The
 * price, player count and companion rules mirror FichaReserva fields of the same names.
 */
package es.caldevo.matchpoint.library.reservas;

/**
 * A modality a free court can be booked with (e.g. doubles, 90 minutes), its price and how many
 * players it takes.
 */
public class OpcionesReserva {
    private int idModalidad;
    private int duracion;
    private String modalidad;
    private double precio;
    private boolean mostrarPrecio;
    private int numeroJugadores;
    private boolean obligatorioSeleccionarComponentesReserva;
    private boolean permitirSeleccionarComponentesReserva;

    /**
     * Takes obligatorio before permitir, the reverse of FichaReserva's constructor. Copying these
     * values into a FichaReserva needs the two flags swapped back.
     */
    public OpcionesReserva(int idModalidad, int duracion, String modalidad, double precio, boolean mostrarPrecio, int numeroJugadores,
                           boolean obligatorioSeleccionarComponentesReserva, boolean permitirSeleccionarComponentesReserva) {
        this.idModalidad = idModalidad;
        this.duracion = duracion;
        this.modalidad = modalidad;
        this.precio = precio;
        this.mostrarPrecio = mostrarPrecio;
        this.numeroJugadores = numeroJugadores;
        this.obligatorioSeleccionarComponentesReserva = obligatorioSeleccionarComponentesReserva;
        this.permitirSeleccionarComponentesReserva = permitirSeleccionarComponentesReserva;
    }

    /**
     * Capitalised unlike the other getters here, matching FichaReserva.GetIdModalidad.
     */
    public int GetIdModalidad() {
        return idModalidad;
    }

    public int getDuracion() {
        return duracion;
    }

    public String getModalidad() {
        return modalidad;
    }

    public double getPrecio() {
        return precio;
    }

    public boolean isMostrarPrecio() {
        return mostrarPrecio;
    }

    public int getNumeroJugadores() {
        return numeroJugadores;
    }

    public boolean isObligatorioSeleccionarComponentesReserva() {
        return obligatorioSeleccionarComponentesReserva;
    }

    public boolean isPermitirSeleccionarComponentesReserva() {
        return permitirSeleccionarComponentesReserva;
    }
}
