package es.caldevo.matchpoint.library.MenuPrincipal;

/**
 * A banner of the home's slider: its text, its type (the screen it opens) and its image.
 */
public class RegistroSliderHome {
    /**
     * Fields are final, so a banner stays as built; tipo is kept as text and not checked here.
     */
    private final String texto;
    private final String tipo;
    private final int idImagen;

    public RegistroSliderHome(String texto, String tipo, int idImagen) {
        this.texto = texto;
        this.tipo = tipo;
        this.idImagen = idImagen;
    }

    public String GetTexto() { return texto; }
    public String GetTipo() { return tipo; }
    public int GetIdImagen() { return idImagen; }
}
