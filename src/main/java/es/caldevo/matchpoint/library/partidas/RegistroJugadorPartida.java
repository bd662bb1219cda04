package es.caldevo.matchpoint.library.partidas;

import es.caldevo.matchpoint.library.VistaConImagen;

/** A place of a match: its player, or a free place (id 0). */
public class RegistroJugadorPartida extends VistaConImagen {
    private String nombre;

    public RegistroJugadorPartida(int id, String nombre, int idImagen) {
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
