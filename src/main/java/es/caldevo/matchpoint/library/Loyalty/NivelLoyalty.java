/*
 * An immutable loyalty level, set once by the constructor and read through getters. Nothing checks
 * that the minimum is below the maximum or that the colour parses.
 */
package es.caldevo.matchpoint.library.Loyalty;

/**
 * A loyalty level of the club: its name, colour ("#RRGGBB"), points range and HTML description.
 */
public class NivelLoyalty {
    private final String nivel;
    private final String color;
    /**
     * The point bounds are ints, while LoyaltyInformacionCliente holds the client's points as a
     * double, so comparisons mix the two types.
     */
    private final int nivelActualPuntosMinimo;
    private final int nivelActualPuntosMaximo;
    private final String descripcion;

    public NivelLoyalty(String nivel, String color, int nivelActualPuntosMinimo, int nivelActualPuntosMaximo, String descripcion) {
        this.nivel = nivel;
        this.color = color;
        this.nivelActualPuntosMinimo = nivelActualPuntosMinimo;
        this.nivelActualPuntosMaximo = nivelActualPuntosMaximo;
        this.descripcion = descripcion;
    }

    public String getNivel() {
        return nivel;
    }

    public String getColor() {
        return color;
    }

    public int getNivelActualPuntosMinimo() {
        return nivelActualPuntosMinimo;
    }

    public int getNivelActualPuntosMaximo() {
        return nivelActualPuntosMaximo;
    }

    /**
     * Returned as stored; any HTML rendering is left to the caller.
     */
    public String getDescripcion() {
        return descripcion;
    }
}
