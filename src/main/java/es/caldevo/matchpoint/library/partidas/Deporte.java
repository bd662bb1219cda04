package es.caldevo.matchpoint.library.partidas;

/** A sport of a player's profile: the player's level and position in it, and whether it has a ranking. */
public class Deporte {
    private int idDeporte;
    private String nombre;
    private String nivel;
    private String posicion;
    private boolean disponeClienteRegistroNivelEnDeporte;
    private boolean disponeRanking;

    public Deporte(int idDeporte, String nombre, String nivel, String posicion, boolean disponeClienteRegistroNivelEnDeporte, boolean disponeRanking) {
        this.idDeporte = idDeporte;
        this.nombre = nombre;
        this.nivel = nivel;
        this.posicion = posicion;
        this.disponeClienteRegistroNivelEnDeporte = disponeClienteRegistroNivelEnDeporte;
        this.disponeRanking = disponeRanking;
    }

    public int getIdDeporte() { return idDeporte; }
    public String getNombre() { return nombre; }
    public String getNivel() { return nivel; }
    public String getPosicion() { return posicion; }
    public boolean isDisponeClienteRegistroNivelEnDeporte() { return disponeClienteRegistroNivelEnDeporte; }
    public boolean isDisponeRanking() { return disponeRanking; }
}
