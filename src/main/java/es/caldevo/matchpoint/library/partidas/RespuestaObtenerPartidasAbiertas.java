package es.caldevo.matchpoint.library.partidas;

import java.util.List;

/** A page of open matches, by day, and whether a later page has more. */
public class RespuestaObtenerPartidasAbiertas {
    private List<RegistroListadoPartidaPorFecha> fechas;
    /**
     * When false, this page is the last one.
     */
    private boolean hayMasPaginas;

    public RespuestaObtenerPartidasAbiertas(List<RegistroListadoPartidaPorFecha> fechas, boolean hayMasPaginas) {
        this.fechas = fechas;
        this.hayMasPaginas = hayMasPaginas;
    }

    public List<RegistroListadoPartidaPorFecha> getFechas() {
        return fechas;
    }

    public boolean isHayMasPaginas() {
        return hayMasPaginas;
    }
}
