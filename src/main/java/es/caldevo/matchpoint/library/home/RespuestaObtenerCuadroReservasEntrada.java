/*
 * Describes one slot in a reservation grid: start and end times, whether it is disponible, notes,
 * date, duration, and the flags pasado and fueraMinimoAntelacion. Each of the three constructors
 * fills a different subset of these fields. clicable is set only through setClicable after
 * construction.
 */
package es.caldevo.matchpoint.library.home;

public class RespuestaObtenerCuadroReservasEntrada {

    private boolean disponible = false;
    private String hora_Fin;
    private String hora_Inicio;
    private String observaciones;
    private String fecha;
	private int duracion;
	/**
	 * No constructor sets this, so it stays false until setClicable is called.
	 */
	private boolean clicable;
	private boolean pasado;
    private boolean fueraMinimoAntelacion;
    
    /**
     * In every constructor hora_Fin comes before hora_Inicio, so callers must pass the end time
     * first.
     */
    public RespuestaObtenerCuadroReservasEntrada(boolean disponible, String hora_Fin, String hora_Inicio, String observaciones, String fecha, int duracion, boolean pasado, boolean fueraMinimoAntelacion) {
        this.disponible = disponible;
        this.hora_Fin = hora_Fin;
        this.hora_Inicio = hora_Inicio;
        this.observaciones = observaciones;
        this.fecha = fecha;
        this.duracion = duracion;
        this.pasado = pasado;
        this.fueraMinimoAntelacion = fueraMinimoAntelacion;
    }
    
    /**
     * Leaves observaciones and fecha null, duracion 0, and pasado and fueraMinimoAntelacion false.
     */
    public RespuestaObtenerCuadroReservasEntrada(boolean disponible, String hora_Fin, String hora_Inicio) {
        this.disponible = disponible;
        this.hora_Fin = hora_Fin;
        this.hora_Inicio = hora_Inicio;
    }

    /**
     * Same as the three-argument form plus observaciones and fecha; duracion, pasado and
     * fueraMinimoAntelacion keep their defaults.
     */
    public RespuestaObtenerCuadroReservasEntrada(boolean disponible, String hora_Fin, String hora_Inicio, String observaciones, String fecha) {
        this.disponible = disponible;
        this.hora_Fin = hora_Fin;
        this.hora_Inicio = hora_Inicio;
        this.observaciones = observaciones;
        this.fecha = fecha;
    }

    public boolean isDisponible() {
        return disponible;
    }

    public String getHora_Fin() {
        return hora_Fin;
    }

    public String getHora_Inicio() {
        return hora_Inicio;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public String getFecha() {
        return fecha;
    }

	public int getDuracion() {
		return duracion;
	}
	
	public boolean isClicable() {
		return clicable;
	}
	
	public boolean isPasado() {
		return pasado;
	}
	
	public boolean isFueraMinimoAntelacion() {
		return fueraMinimoAntelacion;
	}

	public void setClicable(boolean clicable) {
		this.clicable = clicable;
	}
}
