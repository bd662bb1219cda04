/*
 * Carries one reservation grid: its groups, each with its own list of slots, the list of dates,
 * the grid's id and name, a current date and a maximum date, plus four settings prefixed
 * cuadroInteligente. Values come in through one of two constructors and are read back through
 * getters. fechas is the only field that can be replaced afterwards.
 */
package es.caldevo.matchpoint.library.home;

import java.util.List;

public class RespuestaObtenerCuadroReservas {

    /**
     * Both lists are kept as the references passed in; neither constructor copies them.
     */
    private List<RespuestaObtenerCuadroReservasGrupo> grupos;
    private List<String>                  fechas;
    private int                           idCuadro;
    private String                        maxFecha;
    private String                        fecha;
    private String                        nombre;
    
	/**
	 * Only the longer constructor sets these four fields; the shorter one leaves them at false and
	 * 0.
	 */
	private boolean                       cuadroInteligenteActivo;
    private boolean                       cuadroInteligenteAplicarAlPrincipioYAlFinal;
    private boolean                       cuadroInteligenteAplicarEntreReservas;
    private int                           cuadroInteligenteHuecoMinimo;
    
    public RespuestaObtenerCuadroReservas(List<RespuestaObtenerCuadroReservasGrupo> grupos, List<String> fechas, int idCuadro,
    		String maxFecha, String fecha, String nombre, boolean cuadroInteligenteActivo, boolean cuadroInteligenteAplicarAlPrincipioYAlFinal, boolean cuadroInteligenteAplicarEntreReservas, int cuadroInteligenteHuecoMinimo) {
        this.grupos = grupos;
        this.fechas = fechas;
        this.idCuadro = idCuadro;
        this.maxFecha = maxFecha;
        this.fecha = fecha;
        this.nombre = nombre;
        this.cuadroInteligenteActivo = cuadroInteligenteActivo;
        this.cuadroInteligenteAplicarAlPrincipioYAlFinal = cuadroInteligenteAplicarAlPrincipioYAlFinal;
        this.cuadroInteligenteAplicarEntreReservas = cuadroInteligenteAplicarEntreReservas;
        this.cuadroInteligenteHuecoMinimo = cuadroInteligenteHuecoMinimo;
    }
    
    /**
     * When this form is used, isCuadroInteligenteActivo returns false and
     * getCuadroInteligenteHuecoMinimo returns 0.
     */
    public RespuestaObtenerCuadroReservas(List<RespuestaObtenerCuadroReservasGrupo> grupos, List<String> fechas, int idCuadro, String maxFecha, String fecha, String nombre) {
        this.grupos = grupos;
        this.fechas = fechas;
        this.idCuadro = idCuadro;
        this.maxFecha = maxFecha;
        this.fecha = fecha;
        this.nombre = nombre;
    }

    public List<RespuestaObtenerCuadroReservasGrupo> getGrupos() {
        return grupos;
    }

    public List<String> getFechas() {
        return fechas;
    }

    public int getIdCuadro() {
        return idCuadro;
    }

    public String getMaxFecha() {
        return maxFecha;
    }

    public String getFecha() {
        return fecha;
    }

    public String getNombre() {
        return nombre;
    }
    
    /**
     * Replaces the whole list reference rather than adding to the existing list.
     */
    public void setFechas(List<String> fechas) {
    	this.fechas = fechas;
    }

	public boolean isCuadroInteligenteActivo() {
		return cuadroInteligenteActivo;
	}

	public boolean isCuadroInteligenteAplicarAlPrincipioYAlFinal() {
		return cuadroInteligenteAplicarAlPrincipioYAlFinal;
	}

	public boolean isCuadroInteligenteAplicarEntreReservas() {
		return cuadroInteligenteAplicarEntreReservas;
	}

	public int getCuadroInteligenteHuecoMinimo() {
		return cuadroInteligenteHuecoMinimo;
	}
}
