package es.caldevo.matchpoint.library.partidas;

/**
 * A sport of a centre: its id, name and type (the kind of sport, which picks its icon).
 */
public class Deporte {
    private final int idDeporte;
    private final String nombre;
    private final String tipoDeporte;

    public Deporte(int idDeporte, String nombre, String tipoDeporte) {
        this.idDeporte = idDeporte;
        this.nombre = nombre;
        this.tipoDeporte = tipoDeporte;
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
}
