/*
 * Holds a player's ranking figures in one sport, set once by the constructor and only read
 * afterwards.
 */
package es.caldevo.matchpoint.library.partidas;

/** A player's ranking in a sport: position and points, and matches won, lost and drawn. */
public class FichaEstadisticasJugador {
    private int posicionRankingGlobal;
    /**
     * Points are kept as text, unlike the integer position and match counts, so they are returned
     * exactly as received and never summed or compared here.
     */
    private String puntosRankingGlobal;
    private int numeroPartidosGanados;
    private int numeroPartidosPerdidos;
    private int numeroPartidosEmpatados;

    /**
     * The three int parameters after the points are won, lost and drawn, in that order; swapping
     * them compiles and mislabels the counts.
     */
    public FichaEstadisticasJugador(int posicionRankingGlobal, String puntosRankingGlobal, int numeroPartidosGanados, int numeroPartidosPerdidos, int numeroPartidosEmpatados) {
        this.posicionRankingGlobal = posicionRankingGlobal;
        this.puntosRankingGlobal = puntosRankingGlobal;
        this.numeroPartidosGanados = numeroPartidosGanados;
        this.numeroPartidosPerdidos = numeroPartidosPerdidos;
        this.numeroPartidosEmpatados = numeroPartidosEmpatados;
    }

    public int getPosicionRankingGlobal() { return posicionRankingGlobal; }
    public String getPuntosRankingGlobal() { return puntosRankingGlobal; }
    public int getNumeroPartidosGanados() { return numeroPartidosGanados; }
    public int getNumeroPartidosPerdidos() { return numeroPartidosPerdidos; }
    public int getNumeroPartidosEmpatados() { return numeroPartidosEmpatados; }
}
