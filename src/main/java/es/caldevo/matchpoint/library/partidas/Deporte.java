package es.caldevo.matchpoint.library.partidas;

/**
 * A sport of a centre: its id, name and type (the kind of sport, which picks its icon). In a
 * player's profile, also the player's level and position in it, and whether it has a ranking.
 */
public class Deporte {
    private final int idDeporte;
    private final String nombre;
    private final String tipoDeporte;
    private String nivel;
    private String posicion;
    private boolean disponeClienteRegistroNivelEnDeporte;
    private boolean disponeRanking;

    /**
     * Leaves nivel and posicion null and both flags false; only the profile constructor sets them.
     */
    public Deporte(int idDeporte, String nombre, String tipoDeporte) {
        this.idDeporte = idDeporte;
        this.nombre = nombre;
        this.tipoDeporte = tipoDeporte;
    }

    /** A sport of a player's profile, whose type is not given. */
    public Deporte(int idDeporte, String nombre, String nivel, String posicion, boolean disponeClienteRegistroNivelEnDeporte, boolean disponeRanking) {
        // Passes "" for the type, so getTipoDeporte never returns null for a profile sport.
        this(idDeporte, nombre, "");
        this.nivel = nivel;
        this.posicion = posicion;
        this.disponeClienteRegistroNivelEnDeporte = disponeClienteRegistroNivelEnDeporte;
        this.disponeRanking = disponeRanking;
    }

    public int getIdDeporte() {
        return idDeporte;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTipoDeporte() {
        return tipoDeporte;
    }

    public String getNivel() { return nivel; }
    public String getPosicion() { return posicion; }
    public boolean isDisponeClienteRegistroNivelEnDeporte() { return disponeClienteRegistroNivelEnDeporte; }
    public boolean isDisponeRanking() { return disponeRanking; }
}
