/*
 * Base record of a bookable court slot, also used as the parent of FichaInformacionPistaReserva.
 * The short constructor fills what a grid slot or deep link does not know with 0, "", false, null
 * Dates and an empty options list, then delegates to the full one. After construction only precio,
 * mostrarPrecio and opciones can be replaced. All other fields are fixed.
 */
package es.caldevo.matchpoint.library.reservas;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A free court at a date and time, as the search lists it (or as a grid slot or a deep link
 * names it), with its price (-5000 while not loaded), its modalities and its companion rules.
 */
public class FichaReserva {
    private int id;
    private int idImagen;
    private String nombreRecurso;
    private String centro;
    private String tipoPista;
    private boolean cubierta;
    private Date fecha;
    private Date horaInicio;
    private Date horaFin;
    private String strFecha;
    private String strHoraInicio;
    private String strHoraFin;
    /**
     * The short constructor starts this at 0 with mostrarPrecio false; setPrecio and
     * setMostrarPrecio replace both once the price is known.
     */
    private double precio;
    private boolean mostrarPrecio;
    private int idModalidad;
    private List<OpcionesReserva> opciones;
    /**
     * Stored on its own, not derived from opciones. setOpciones does not update it, so a list set
     * later can hold items while this stays false.
     */
    private boolean hayOpciones;
    private int numeroJugadores;
    private boolean permitirSeleccionarComponentesReserva;
    private boolean obligatorioSeleccionarComponentesReserva;

    /** A court, modality and time only: a grid slot or a deep link. */
    public FichaReserva(int idRecurso, int idModalidad, String strFecha, String strHoraInicio, String strHoraFin) {
        // idRecurso becomes id. The Dates are null, so only the string date and hours carry the
        // time. A fresh ArrayList is passed, so GetOpciones is non-null here, unlike in
        // FichaInformacionPistaReserva.
        this(idRecurso, 0, "", "", "", false, null, null, null, strFecha, strHoraInicio, strHoraFin, 0, false, idModalidad, new ArrayList<OpcionesReserva>(), false, 0, false, false);
    }

    /**
     * Stores every argument as given. The opciones list is held by reference, so changes made by
     * the caller show through GetOpciones.
     */
    public FichaReserva(int id, int idImagen, String nombreRecurso, String centro, String tipoPista, boolean cubierta, Date fecha, Date horaInicio, Date horaFin,
                        String strFecha, String strHoraInicio, String strHoraFin, double precio, boolean mostrarPrecio, int idModalidad,
                        List<OpcionesReserva> opciones, boolean hayOpciones, int numeroJugadores, boolean permitirSeleccionarComponentesReserva,
                        boolean obligatorioSeleccionarComponentesReserva) {
        this.id = id;
        this.idImagen = idImagen;
        this.nombreRecurso = nombreRecurso;
        this.centro = centro;
        this.tipoPista = tipoPista;
        this.cubierta = cubierta;
        this.fecha = fecha;
        this.horaInicio = horaInicio;
        this.horaFin = horaFin;
        this.strFecha = strFecha;
        this.strHoraInicio = strHoraInicio;
        this.strHoraFin = strHoraFin;
        this.precio = precio;
        this.mostrarPrecio = mostrarPrecio;
        this.idModalidad = idModalidad;
        this.opciones = opciones;
        this.hayOpciones = hayOpciones;
        this.numeroJugadores = numeroJugadores;
        this.permitirSeleccionarComponentesReserva = permitirSeleccionarComponentesReserva;
        this.obligatorioSeleccionarComponentesReserva = obligatorioSeleccionarComponentesReserva;
    }

    public int GetId() {
        return id;
    }

    public int GetIdImagen() {
        return idImagen;
    }

    public String GetNombreRecurso() {
        return nombreRecurso;
    }

    public String GetNombreCentro() {
        return centro;
    }

    public String GetTipoPista() {
        return tipoPista;
    }

    public boolean GetCubierta() {
        return cubierta;
    }

    public String StrGetFecha() {
        return strFecha;
    }

    public String StrGetHoraInicio() {
        return strHoraInicio;
    }

    public String StrGetHoraFin() {
        return strHoraFin;
    }

    public double GetPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public boolean GetMostrarPrecio() {
        return mostrarPrecio;
    }

    public void setMostrarPrecio(boolean mostrarPrecio) {
        this.mostrarPrecio = mostrarPrecio;
    }

    public int GetIdModalidad() {
        return idModalidad;
    }

    /**
     * Returns the live list, or null for a FichaInformacionPistaReserva.
     */
    public List<OpcionesReserva> GetOpciones() {
        return opciones;
    }

    public void setOpciones(List<OpcionesReserva> opciones) {
        this.opciones = opciones;
    }

    public boolean GetHayOpciones() {
        return hayOpciones;
    }

    /**
     * Lower-case get, unlike most getters here; FichaInformacionPistaReserva adds the capitalised
     * alias GetNumeroJugadores.
     */
    public int getNumeroJugadores() {
        return numeroJugadores;
    }

    /**
     * Independent of GetObligatorioSeleccionarComponentesReserva; no rule here ties the two
     * together.
     */
    public boolean GetPermitirSeleccionarComponentesReserva() {
        return permitirSeleccionarComponentesReserva;
    }

    public boolean GetObligatorioSeleccionarComponentesReserva() {
        return obligatorioSeleccionarComponentesReserva;
    }
}
