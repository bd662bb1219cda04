package es.caldevo.matchpoint.library.Loyalty;

/**
 * A movement of the client's points: concept, date (dd/MM/yyyy) and points, negative when spent.
 */
public class RegistroListadoHitorialPuntos {
    private final String descripcion;
    private final String fecha;
    private final double puntos;

    /**
     * fecha is dd/MM/yyyy text, so sorting by string does not sort by date: "02/01/…" comes after
     * "01/02/…".
     */
    public RegistroListadoHitorialPuntos(String descripcion, String fecha, double puntos) {
        this.descripcion = descripcion;
        this.fecha = fecha;
        this.puntos = puntos;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getFecha() {
        return fecha;
    }

    public double getPuntos() {
        return puntos;
    }
}
