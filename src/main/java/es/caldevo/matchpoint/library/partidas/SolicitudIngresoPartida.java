package es.caldevo.matchpoint.library.partidas;

import es.caldevo.matchpoint.library.VistaConImagen;

/** A pending request of a player to join a match, which its organiser accepts. */
public class SolicitudIngresoPartida extends VistaConImagen {
    private String nombre;

    /**
     * id and idImagen fill the fields inherited from VistaConImagen.
     */
    public SolicitudIngresoPartida(int id, String nombre, int idImagen) {
        this.id = id;
        this.nombre = nombre;
        this.idImagen = idImagen;
    }

    public int GetId() {
        return id;
    }

    public String GetNombre() {
        return nombre;
    }
}
