/*
 * Gathers what one court offers when picked from a free slot of the booking grid: its centre,
 * description, image and id. It also holds the list of start times, each of which carries its own
 * modalities through HoraOpcionesRecursoDesdeCuadroReservas.
 */
package es.caldevo.matchpoint.library.home;

import java.util.List;

/** What a court offers from a free slot of the booking grid: its start hours, each with its modalities. */
public class OpcionesRecursoDesdeCuadroReservas {
    private String centro;
    private String descripcion;
    private List<HoraOpcionesRecursoDesdeCuadroReservas> horas;
    private int idImagen;
    private int idRecurso;
    private String recurso;

    /**
     * idImagen and idRecurso are adjacent int parameters; swapping them compiles and silently
     * mixes the image with the court.
     */
    public OpcionesRecursoDesdeCuadroReservas(String centro, String descripcion, List<HoraOpcionesRecursoDesdeCuadroReservas> horas, int idImagen, int idRecurso, String recurso) {
        this.centro = centro;
        this.descripcion = descripcion;
        this.horas = horas;
        this.idImagen = idImagen;
        this.idRecurso = idRecurso;
        this.recurso = recurso;
    }

    public String getCentro() {
        return centro;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public List<HoraOpcionesRecursoDesdeCuadroReservas> getHoras() {
        return horas;
    }

    public int getIdImagen() {
        return idImagen;
    }

    public int getIdRecurso() {
        return idRecurso;
    }

    public String getRecurso() {
        return recurso;
    }
}
