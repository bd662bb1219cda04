/*
 * Holds the server's answer to a booking request: the two outcome flags, the error text, the card
 * payment address and a copy of the court, time, price and payment-line data. It does not extend
 * FichaReserva and repeats its fields on its own. Both constructors only store values, with no
 * checks. The longer one chains to the shorter one and then adds the share link and description.
 * Getters exist for only part of the fields.
 */
package es.caldevo.matchpoint.library.reservas;

import java.util.Date;
import java.util.List;

/**
 * The answer to a booking: booked (with its locator) or pre-booked for card payment (with the
 * payment page's address), or the server's reason why not.
 */
public class FichaPistaReservada {
    private boolean reservaRealizada;
    private int idReserva;
    private int idImagen;
    private String nombreRecurso;
    private String centro;
    private String localizador;
    private String tipoPista;
    private boolean cubierta;
    /**
     * Both the Date and the string forms of the date and hours are kept, but only the string forms
     * have getters.
     */
    private Date fecha;
    private Date horaInicio;
    private Date horaFin;
    private String strFecha;
    private String strHoraInicio;
    private String strHoraFin;
    private double precio;
    private boolean mostrarPrecio;
    private boolean pagado;
    private String errorAlRealizarReserva;
    private String urlPagoTarjeta;
    private boolean prerreservaRealizada;
    private int idModalidad;
    private List<ConceptoPago> conceptos;
    private boolean borrado;
    // A class booking's link to share and its description.
    private String linkCompartir;
    private String descripcion;

    /**
     * Stores every argument as given. Nothing forces reservaRealizada and prerreservaRealizada to
     * exclude each other, or the error text to be empty on success.
     */
    public FichaPistaReservada(boolean reservaRealizada, int idReserva, int idImagen, String nombreRecurso, String centro, String localizador, String tipoPista,
                               boolean cubierta, Date fecha, Date horaInicio, Date horaFin, String strFecha, String strHoraInicio, String strHoraFin,
                               double precio, boolean mostrarPrecio, boolean pagado, String errorAlRealizarReserva, String urlPagoTarjeta,
                               boolean prerreservaRealizada, int idModalidad, List<ConceptoPago> conceptos, boolean borrado) {
        this.reservaRealizada = reservaRealizada;
        this.idReserva = idReserva;
        this.idImagen = idImagen;
        this.nombreRecurso = nombreRecurso;
        this.centro = centro;
        this.localizador = localizador;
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
        this.pagado = pagado;
        this.errorAlRealizarReserva = errorAlRealizarReserva;
        this.urlPagoTarjeta = urlPagoTarjeta;
        this.prerreservaRealizada = prerreservaRealizada;
        this.idModalidad = idModalidad;
        this.conceptos = conceptos;
        this.borrado = borrado;
    }

    /** A class booking: as a court's, with its link to share and its description. */
    public FichaPistaReservada(boolean reservaRealizada, int idReserva, int idImagen, String nombreRecurso, String centro, String localizador, String tipoPista,
                               boolean cubierta, Date fecha, Date horaInicio, Date horaFin, String strFecha, String strHoraInicio, String strHoraFin,
                               double precio, boolean mostrarPrecio, boolean pagado, String errorAlRealizarReserva, String urlPagoTarjeta,
                               boolean prerreservaRealizada, int idModalidad, List<ConceptoPago> conceptos, boolean borrado, String linkCompartir, String descripcion) {
        // Chaining keeps the common fields assigned in one place. A new common field must be added
        // to the shorter constructor and passed through here as well.
        this(reservaRealizada, idReserva, idImagen, nombreRecurso, centro, localizador, tipoPista, cubierta, fecha, horaInicio, horaFin, strFecha, strHoraInicio,
                strHoraFin, precio, mostrarPrecio, pagado, errorAlRealizarReserva, urlPagoTarjeta, prerreservaRealizada, idModalidad, conceptos, borrado);
        // When the shorter constructor is used, these two fields are never assigned, so
        // getLinkCompartir and getDescripcion return null rather than "".
        this.linkCompartir = linkCompartir;
        this.descripcion = descripcion;
    }

    public boolean GetReservaRealizada() {
        return reservaRealizada;
    }

    public String GetLocalizador() {
        return localizador;
    }

    /**
     * Returns the centro field, under the same name FichaReserva uses for its own centro.
     */
    public String GetNombreCentro() {
        return centro;
    }

    /**
     * Returns errorAlRealizarReserva exactly as the server sent it, which may be null or empty.
     */
    public String GetMensajeError() {
        return errorAlRealizarReserva;
    }

    public boolean GetPreReservaRealizada() {
        return prerreservaRealizada;
    }

    /**
     * The card payment address. Utils.ParsearUrlPagoDetectarSiAbrirFuera is the helper that
     * decides from such an address whether it opens outside the app.
     */
    public String GetUrlPagoTarjeta() {
        return urlPagoTarjeta;
    }

    public String GetNombreRecurso() {
        return nombreRecurso;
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

    public String getLinkCompartir() {
        return linkCompartir;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
