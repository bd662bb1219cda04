package es.caldevo.matchpoint.library.partidas;

/** One point of a player's level history in a sport. */
public class EvolucionNivel {
    /**
     * The level is a double, so it can hold fractional values such as 4.5.
     */
    private double valorNumerico;

    public EvolucionNivel(double valorNumerico) {
        this.valorNumerico = valorNumerico;
    }

    public double getValorNumerico() {
        return valorNumerico;
    }
}
