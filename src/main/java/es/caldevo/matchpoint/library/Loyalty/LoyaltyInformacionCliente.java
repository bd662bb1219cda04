package es.caldevo.matchpoint.library.Loyalty;

/**
 * The client's loyalty status: points, level, the level's colour ("#RRGGBB") and a notice such as
 * points about to expire ("" when none).
 */
public class LoyaltyInformacionCliente {
    private final double puntos;
    private final String nivel;
    private final String color;
    private final String alerta;

    /**
     * color is text, e.g. "#1E90FF", and must be parsed to an int before setTintColor. puntos may
     * have decimals.
     */
    public LoyaltyInformacionCliente(double puntos, String nivel, String color, String alerta) {
        this.puntos = puntos;
        this.nivel = nivel;
        this.color = color;
        this.alerta = alerta;
    }

    public double getPuntos() {
        return puntos;
    }

    public String getNivel() {
        return nivel;
    }

    public String getColor() {
        return color;
    }

    public String getAlerta() {
        return alerta;
    }
}
