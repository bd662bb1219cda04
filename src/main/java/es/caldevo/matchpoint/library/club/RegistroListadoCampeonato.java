package es.caldevo.matchpoint.library.club;

/**
 * A championship of the club's list: its id, name, start date (dd/MM/yyyy) and image id.
 */
public class RegistroListadoCampeonato {
    private final int id;
    private final String nombre;
    private final String fechaInicio;
    private final int idImagen;

    /**
     * Values are final and kept as received; the start date stays unparsed text.
     */
    public RegistroListadoCampeonato(int id, String nombre, String fechaInicio, int idImagen) {
        this.id = id;
        this.nombre = nombre;
        this.fechaInicio = fechaInicio;
        this.idImagen = idImagen;
    }

    public int GetId() { return id; }
    public String GetNombre() { return nombre; }
    public String StrGetFechaInicio() { return fechaInicio; }
    public int GetIdImagen() { return idImagen; }
}
