package es.caldevo.matchpoint.library;

/**
 * Base of the models that show an image downloaded by its id.
 */
public class VistaConImagen {
    /**
     * Set by subclass constructors; there is no constructor here, so both default to 0.
     */
    protected int id;
    protected int idImagen;

    public int GetIdImagen() {
        return idImagen;
    }
}
