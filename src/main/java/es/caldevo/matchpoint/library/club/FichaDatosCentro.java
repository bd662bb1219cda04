/*
 * Pairs a centre's numeric id with its display name; both are set by the constructor and only read
 * afterwards.
 */
package es.caldevo.matchpoint.library.club;

/** A centre of the club. */
public class FichaDatosCentro {
    private int idCentro;
    private String nombre;

    public FichaDatosCentro(int idCentro, String nombre) {
        this.idCentro = idCentro;
        this.nombre = nombre;
    }

    public int GetIdCentro() {
        return idCentro;
    }

    public String GetNombre() {
        return nombre;
    }
}
