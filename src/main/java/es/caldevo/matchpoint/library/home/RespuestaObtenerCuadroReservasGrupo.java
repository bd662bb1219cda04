/*
 * Describes one group row of a reservation grid: its id, image id, name, type, two data strings,
 * date, an inhabil flag, a minutosMinimoReserva value and the list of slot entries belonging to
 * it. Values are set through one of two constructors. entradas is the only field that can be
 * replaced afterwards, either through setEntradas or by direct access within the package.
 */
package es.caldevo.matchpoint.library.home;

import java.util.List;

public class RespuestaObtenerCuadroReservasGrupo {

    private boolean inhabil;
    private int idGrupo;
    private int id_Imagen;
    private String data1;
    private String data2;
    private String fecha;
    private String nombre;
    private String tipo;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or assign it
     * directly as well as through getEntradas and setEntradas.
     */
    List<RespuestaObtenerCuadroReservasEntrada> entradas;
    private int minutosMinimoReserva;

    /**
     * The parameter id is stored as idGrupo, and datos1 and datos2 are stored as data1 and data2.
     */
    public RespuestaObtenerCuadroReservasGrupo(boolean inhabil, int id, int id_imagen,
            String datos1, String datos2, String fecha,
            String nombre, String tipo, List<RespuestaObtenerCuadroReservasEntrada> entradas, int minutosMinimoReserva) {
    	this.inhabil = inhabil;
        this.idGrupo = id;
        this.id_Imagen = id_imagen;
        this.data1 = datos1;
        this.data2 = datos2;
        this.fecha = fecha;
        this.nombre = nombre;
        this.tipo = tipo;
        this.entradas = entradas;
        this.minutosMinimoReserva = minutosMinimoReserva;
    }
    
    /**
     * Leaves minutosMinimoReserva at 0.
     */
    public RespuestaObtenerCuadroReservasGrupo(boolean inhabil, int id, int id_imagen,
            String datos1, String datos2, String fecha,
            String nombre, String tipo, List<RespuestaObtenerCuadroReservasEntrada> entradas) {
    	this.inhabil = inhabil;
        this.idGrupo = id;
        this.id_Imagen = id_imagen;
        this.data1 = datos1;
        this.data2 = datos2;
        this.fecha = fecha;
        this.nombre = nombre;
        this.tipo = tipo;
        this.entradas = entradas;
    }

	public boolean isInhabil() {
		return inhabil;
	}

	public int getIdGrupo() {
        return idGrupo;
    }

    public int getId_Imagen() {
        return id_Imagen;
    }

    public String getData1() {
        return data1;
    }
    
    public String getData2() {
        return data2;
    }

    public String getFecha() {
        return fecha;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTipo() {
        return tipo;
    }

    public List<RespuestaObtenerCuadroReservasEntrada> getEntradas() {
        return entradas;
    }

	public int getMinutosMinimoReserva() {
		return minutosMinimoReserva;
	}
	
	/**
	 * Swaps the whole list reference; the previous list itself is not modified.
	 */
	public void setEntradas(List<RespuestaObtenerCuadroReservasEntrada> entradas) {
		this.entradas = entradas;
	}
}
