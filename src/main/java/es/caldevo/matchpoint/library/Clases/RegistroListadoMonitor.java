/*
 * Holds one monitor's entry in a listing: id, photo id, name, bio, score, sports and, optionally,
 * the bookable hours. The three constructors set different amounts of detail. Any field a
 * constructor leaves unset keeps Java's default, and only the score can change afterwards.
 */
package es.caldevo.matchpoint.library.Clases;

import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasEntrada;

import java.util.List;

public class RegistroListadoMonitor {

    private int id_monitor;

    private int id_fotografia;

    private String nombre;

    private String bio;

    private double puntuacion;

    private List<String> deportes;

    private List<RespuestaObtenerCuadroReservasEntrada> horas;


    /**
     * This constructor leaves horas unset, so getHoras returns null and code reading the hours
     * must handle that.
     */
    public RegistroListadoMonitor(int id_monitor, int id_fotografia, String nombre, String bio, double puntuacion, List<String> deportes){
        this.id_monitor = id_monitor;
        this.id_fotografia = id_fotografia;
        this.nombre = nombre;
        this.bio = bio;
        this.puntuacion = puntuacion;
        this.deportes = deportes;
    }

    public RegistroListadoMonitor(int id_monitor, int id_fotografia, String nombre, String bio, double puntuacion, List<String> deportes, List<RespuestaObtenerCuadroReservasEntrada> horas){
        this.id_monitor = id_monitor;
        this.id_fotografia = id_fotografia;
        this.nombre = nombre;
        this.bio = bio;
        this.puntuacion = puntuacion;
        this.deportes = deportes;
        this.horas = horas;
    }

    /**
     * Only the id is set here. The photo id stays 0, the name, bio and both lists stay null, and
     * puntuacion stays 0.0.
     */
    public RegistroListadoMonitor(int id_monitor){
        this.id_monitor = id_monitor;
    }


    public int getId_monitor() {
        return id_monitor;
    }

    public int getId_fotografia() {
        return id_fotografia;
    }

    public String getNombre() {
        return nombre;
    }

    public String getBio() {
        return bio;
    }

    public double getPuntuacion() {
        return puntuacion;
    }

    public List<String> getDeportes() {
        return deportes;
    }

    public List<RespuestaObtenerCuadroReservasEntrada> getHoras() {
        return horas;
    }

    /**
     * The score is the only field that can change after construction. It is overwritten with no
     * range check.
     */
    public void setPuntuacion(double puntuacion) {
        this.puntuacion = puntuacion;
    }
}
