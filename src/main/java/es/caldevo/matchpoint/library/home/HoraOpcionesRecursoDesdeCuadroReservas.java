/*
 * Holds one bookable time of a court as text (start, end and duration in minutes) with the
 * modalities that time can be booked with; all values come from the constructor and are only read.
 */
package es.caldevo.matchpoint.library.home;

import java.util.List;

/** One booking time of a grid slot's court (start, end, duration in minutes) and its modalities. */
public class HoraOpcionesRecursoDesdeCuadroReservas {
    private String duracion;
    private String horaFin;
    private String horaInicio;
    private List<ModalidadHoraOpcionesRecursoDesdeCuadroReservas> modalidades;

    /**
     * Arguments come as duration, end, start, so the end hour comes before the start hour;
     * swapping them still compiles and gives reversed times.
     */
    public HoraOpcionesRecursoDesdeCuadroReservas(String duracion, String horaFin, String horaInicio, List<ModalidadHoraOpcionesRecursoDesdeCuadroReservas> modalidades) {
        this.duracion = duracion;
        this.horaFin = horaFin;
        this.horaInicio = horaInicio;
        this.modalidades = modalidades;
    }

    public String getDuracion() {
        return duracion;
    }

    public String getHoraFin() {
        return horaFin;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public List<ModalidadHoraOpcionesRecursoDesdeCuadroReservas> getModalidades() {
        return modalidades;
    }
}
