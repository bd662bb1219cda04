/*
 * Describes one type of class: image and service ids, name, sport and sport type, duration,
 * minimum and maximum number of people, and the hours available. The full constructor sets all of
 * these. The one-argument constructor sets only idServicio, so the other numbers stay 0 and the
 * strings and the hours list stay null.
 */
package es.caldevo.matchpoint.library.Clases;

import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasEntrada;

import java.util.List;

public class TiposDeClase {

    private int id_Imagen;
    private int idServicio;
    private String nombre;
    private String deporte;
    /**
     * Duration and the people limits are stored as given. Nothing checks that min_Personas is at
     * most max_Personas or that any value is positive.
     */
    private int duracion;
    private int max_Personas;
    private int min_Personas;

    private String tipoDeporte;
    /**
     * This field is package-private, so classes in this package can reach it directly as well as
     * through getHoras.
     */
    List<RespuestaObtenerCuadroReservasEntrada> horas;

    public TiposDeClase(
            int id_Imagen,
            int idServicio,
            String nombre,
            String deporte,
            int duracion,
            int max_Personas,
            int min_Personas,
            String tipoDeporte,
            List<RespuestaObtenerCuadroReservasEntrada> horas
    ){
        this.id_Imagen = id_Imagen;
        this.idServicio = idServicio;
        this.nombre = nombre;
        this.deporte = deporte;
        this.duracion = duracion;
        this.max_Personas = max_Personas;
        this.min_Personas = min_Personas;;
        this.tipoDeporte = tipoDeporte;
        this.horas = horas;
    }

    public TiposDeClase(int idServicio){
        this.idServicio = idServicio;
    }

    public int getId_Imagen() {
        return id_Imagen;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDeporte() {
        return deporte;
    }

    public int getDuracion() {
        return duracion;
    }

    public int getMax_Personas() {
        return max_Personas;
    }

    public int getMin_Personas() {
        return min_Personas;
    }

    public String getTipoDeporte() {
        return tipoDeporte;
    }

    public List<RespuestaObtenerCuadroReservasEntrada> getHoras() {
        return horas;
    }
}
