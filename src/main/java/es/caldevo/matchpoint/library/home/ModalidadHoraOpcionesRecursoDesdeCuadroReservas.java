package es.caldevo.matchpoint.library.home;

/** A modality a grid slot can be booked with. */
public class ModalidadHoraOpcionesRecursoDesdeCuadroReservas {
    private int id;
    private String nombre;

    /**
     * The id and display name of a modality, as received.
     */
    public ModalidadHoraOpcionesRecursoDesdeCuadroReservas(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
