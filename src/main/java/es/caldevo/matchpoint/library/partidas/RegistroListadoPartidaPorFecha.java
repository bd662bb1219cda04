/*
 * Groups the open matches of a single day under that day's date text; the list is stored as
 * passed, so the day's rows are the caller's own list.
 */
package es.caldevo.matchpoint.library.partidas;

import java.util.List;

/** The open matches of one day ("dd/MM/yyyy"). */
public class RegistroListadoPartidaPorFecha {
    private String fecha;
    private List<RegistroListadoPartida> partidasPorDia;

    public RegistroListadoPartidaPorFecha(String fecha, List<RegistroListadoPartida> partidasPorDia) {
        this.fecha = fecha;
        this.partidasPorDia = partidasPorDia;
    }

    public String getFecha() {
        return fecha;
    }

    public List<RegistroListadoPartida> getPartidasPorDia() {
        return partidasPorDia;
    }
}
