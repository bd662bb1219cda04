package es.caldevo.matchpoint.library.cuenta;

/** A player of the club: one of the client's circle of friends or a search result. */
public class RegistroListadoAmigo {
    private int id;
    private String codCliente;
    private String nombre;
    private int idImagen;
    private String informacionAdicional;

    /**
     * Two identifiers are kept, the numeric id and the client code as text; neither is checked.
     */
    public RegistroListadoAmigo(int id, String codCliente, String nombre, int idImagen, String informacionAdicional) {
        this.id = id;
        this.codCliente = codCliente;
        this.nombre = nombre;
        this.idImagen = idImagen;
        this.informacionAdicional = informacionAdicional;
    }

    public int GetId() {
        return id;
    }

    public String GetCodCliente() {
        return codCliente;
    }

    public String GetNombre() {
        return nombre;
    }

    public int GetIdImagen() {
        return idImagen;
    }
}
