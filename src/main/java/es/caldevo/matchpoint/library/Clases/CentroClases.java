/*
 * Describes one centre: its location, theme, logo id, name and address, plus three groups of
 * popular data (monitors, class types and sports). Each group is held twice, once as a list of
 * display names and once as a list of objects. The constructor takes the two lists separately and
 * does not check that they match in length or order. Every value is set once and read through
 * getters, and there are no setters. The getters return the same list references the constructor
 * received, so any change to a list is seen by everyone holding it.
 */
package es.caldevo.matchpoint.library.Clases;

import es.caldevo.matchpoint.library.partidas.Deporte;

import java.util.List;

public class CentroClases {
    private List<String> monitoresPopularesNombres;
    private List<RegistroListadoMonitor> monitoresPopulares;
    private List<String> tiposDeClasePopularesNombres;
    /**
     * This field is package-private, unlike its neighbours, so classes in this package can read or
     * replace it without going through the getter.
     */
    List<TiposDeClase> tiposDeClasePopulares;
    private List<String> deportesNombres;
    private List<Deporte> deportes;
    /**
     * Coordinates are kept as strings, and nothing here parses or validates them, so any reader
     * that needs numbers must convert them itself.
     */
    private String longitud;
    private String latitud;
    private String tema;
    private int id_Logotipo;
    private String poblacion;
    private String direccion;
    private String nombre;
    private int idCentro;

    public CentroClases(List<String> monitoresPopularesNombres, List<RegistroListadoMonitor> monitoresPopulares,
                        List<String> tiposDeClasePopularesNombres, List<TiposDeClase> tiposDeClasePopulares, List<String> deportesNombres, List<Deporte> deportes,
                        String longitud, String latitud, String tema, int id_Logotipo, String poblacion, String direccion, String nombre, int idCentro) {
        this.monitoresPopularesNombres = monitoresPopularesNombres;
        this.monitoresPopulares = monitoresPopulares;
        this.tiposDeClasePopularesNombres = tiposDeClasePopularesNombres;
        this.tiposDeClasePopulares = tiposDeClasePopulares;
        this.deportesNombres = deportesNombres;
        this.deportes = deportes;
        this.longitud = longitud;
        this.latitud = latitud;
        this.tema = tema;
        this.id_Logotipo = id_Logotipo;
        this.poblacion = poblacion;
        this.direccion = direccion;
        this.nombre = nombre;
        this.idCentro = idCentro;
    }

    public int getIdCentro() {
        return idCentro;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getPoblacion() {
        return poblacion;
    }

    public int getId_Logotipo() {
        return id_Logotipo;
    }

    public String getTema() {
        return tema;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public List<Deporte> getDeportes() {
        return deportes;
    }

    public List<String> getDeportesNombres() {
        return deportesNombres;
    }

    public List<TiposDeClase> getTiposDeClasePopulares() {
        return tiposDeClasePopulares;
    }

    public List<String> getTiposDeClasePopularesNombres() {
        return tiposDeClasePopularesNombres;
    }

    public List<RegistroListadoMonitor> getMonitoresPopulares() {
        return monitoresPopulares;
    }

    public List<String> getMonitoresPopularesNombres() {
        return monitoresPopularesNombres;
    }



}
