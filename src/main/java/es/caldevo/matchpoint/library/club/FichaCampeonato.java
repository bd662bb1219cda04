package es.caldevo.matchpoint.library.club;

/**
 * One championship in full: the list's values plus its end date (dd/MM/yyyy) and description.
 */
public class FichaCampeonato extends RegistroListadoCampeonato {
    private final String fechaFin;
    private final String descripcion;

    public FichaCampeonato(int id, String nombre, String fechaInicio, String fechaFin, String descripcion, int idImagen) {
        super(id, nombre, fechaInicio, idImagen);
        // The end date is kept as text. It is neither parsed nor checked against the start date.
        this.fechaFin = fechaFin;
        this.descripcion = descripcion;
    }

    public String StrGetFechaFin() { return fechaFin; }
    public String GetDescripcion() { return descripcion; }
}
