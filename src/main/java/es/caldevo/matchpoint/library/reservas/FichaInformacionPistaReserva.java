/*
 * Extends FichaReserva with everything needed to confirm a booking: whether the court is free,
 * which payment methods are enabled, the balance, the companions, the payment lines and the
 * partial-payment flags. The constructor hands the court, time, price and companion fields to
 * FichaReserva, then stores the rest as given, without checks. After construction only
 * saldoDisponible, conceptos and the two public fields can change. GetHorario joins the inherited
 * date and hour strings through the Utils formatters into one display line.
 */
package es.caldevo.matchpoint.library.reservas;

import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.utils.Utils;

import java.util.Date;
import java.util.List;

/**
 * The details of one court booking before it is made: whether the court is still free, its
 * payment lines (concepts), the client's balance, the payment methods enabled and the rules for
 * companions, extras and partial payment. localizador and nombreCentro are filled in once booked.
 */
public class FichaInformacionPistaReserva extends FichaReserva {
    private boolean libre;
    private boolean habilitadoPagoCentro;
    private boolean habilitadoPagoSaldo;
    /**
     * The only payment figure with a setter, so a changed balance can be shown without rebuilding
     * the whole object.
     */
    private double saldoDisponible;
    private boolean habilitadoPagoBono;
    private boolean habilitadoPagoTarjeta;
    private List<RegistroListadoAmigo> invitados;
    private boolean borrado;
    /**
     * Held by reference: the list passed in, the one GetConceptos returns and any set later
     * through setConceptos are the same object, never a copy.
     */
    private List<ConceptoPago> conceptos;
    private String observacionesRecurso;
    private boolean mostrarSelectorCargosExtra;
    private boolean habilitadoPagoCodigoPromocion;
    private boolean pagoSoloImporteClienteForzadoEnConfig;
    private boolean sePermitePagarSoloImporteCliente;
    private String infoMotivoDeshabilitadoPagoCentro;
    private boolean mostrarDeshabilitadoPagoCentro;

    /**
     * Not constructor parameters: both start as "" and stay so until a caller assigns them.
     * nombreCentro is separate from the inherited centro that GetNombreCentro returns.
     */
    public String localizador = "";
    public String nombreCentro = "";

    public FichaInformacionPistaReserva(int id, int idImagen, String nombreRecurso, String centro, String tipoPista, boolean cubierta, Date fecha, Date horaInicio, Date horaFin,
                                        String strFecha, String strHoraInicio, String strHoraFin, double precio, boolean mostrarPrecio, boolean libre,
                                        boolean habilitadoPagoCentro, boolean habilitadoPagoSaldo, double saldoDisponible, boolean habilitadoPagoBono,
                                        boolean habilitadoPagoTarjeta, int idModalidad, int numeroJugadores, boolean obligatorioSeleccionarComponentesReserva,
                                        boolean permitirSeleccionarComponentesReserva, List<RegistroListadoAmigo> invitados, boolean borrado,
                                        List<ConceptoPago> conceptos, String observacionesRecurso, boolean mostrarSelectorCargosExtra,
                                        boolean habilitadoPagoCodigoPromocion, boolean pagoSoloImporteClienteForzadoEnConfig,
                                        boolean sePermitePagarSoloImporteCliente, String infoMotivoDeshabilitadoPagoCentro, boolean mostrarDeshabilitadoPagoCentro) {
        // Passes null for opciones and false for hayOpciones, so GetOpciones on this object
        // returns null, not an empty list. This constructor takes obligatorio before permitir, but
        // FichaReserva takes permitir first; the arguments here are reordered to match, and
        // swapping them would silently exchange the two companion rules.
        super(id, idImagen, nombreRecurso, centro, tipoPista, cubierta, fecha, horaInicio, horaFin, strFecha, strHoraInicio, strHoraFin, precio, mostrarPrecio,
                idModalidad, null, false, numeroJugadores, permitirSeleccionarComponentesReserva, obligatorioSeleccionarComponentesReserva);
        this.libre = libre;
        this.habilitadoPagoCentro = habilitadoPagoCentro;
        this.habilitadoPagoSaldo = habilitadoPagoSaldo;
        this.saldoDisponible = saldoDisponible;
        this.habilitadoPagoBono = habilitadoPagoBono;
        this.habilitadoPagoTarjeta = habilitadoPagoTarjeta;
        this.invitados = invitados;
        this.borrado = borrado;
        this.conceptos = conceptos;
        this.observacionesRecurso = observacionesRecurso;
        this.mostrarSelectorCargosExtra = mostrarSelectorCargosExtra;
        this.habilitadoPagoCodigoPromocion = habilitadoPagoCodigoPromocion;
        // Two independent flags, both stored as given; nothing here makes one depend on the other
        // or on the enabled payment methods.
        this.pagoSoloImporteClienteForzadoEnConfig = pagoSoloImporteClienteForzadoEnConfig;
        this.sePermitePagarSoloImporteCliente = sePermitePagarSoloImporteCliente;
        this.infoMotivoDeshabilitadoPagoCentro = infoMotivoDeshabilitadoPagoCentro;
        this.mostrarDeshabilitadoPagoCentro = mostrarDeshabilitadoPagoCentro;
    }

    public boolean GetLibre() {
        return libre;
    }

    public boolean GetHabilitadoPagoCentro() {
        return habilitadoPagoCentro;
    }

    public boolean GetHabilitadoPagoSaldo() {
        return habilitadoPagoSaldo;
    }

    public double GetSaldoDisponible() {
        return saldoDisponible;
    }

    public void setSaldoDisponible(double saldoDisponible) {
        this.saldoDisponible = saldoDisponible;
    }

    public boolean GetHabilitadoPagoBono() {
        return habilitadoPagoBono;
    }

    public boolean GetHabilitadoPagoTarjeta() {
        return habilitadoPagoTarjeta;
    }

    /** The live list of payment lines: callers add and remove lines on it. */
    public List<ConceptoPago> GetConceptos() {
        return conceptos;
    }

    public void setConceptos(List<ConceptoPago> conceptos) {
        this.conceptos = conceptos;
    }

    public String getObservacionesRecurso() {
        return observacionesRecurso;
    }

    public boolean getMostrarSelectorCargosExtra() {
        return mostrarSelectorCargosExtra;
    }

    public boolean getHabilitadoPagoCodigoPromocion() {
        return habilitadoPagoCodigoPromocion;
    }

    public boolean isPagoSoloImporteClienteForzadoEnConfig() {
        return pagoSoloImporteClienteForzadoEnConfig;
    }

    public boolean isSePermitePagarSoloImporteCliente() {
        return sePermitePagarSoloImporteCliente;
    }

    public String getInfoMotivoDeshabilitadoPagoCentro() {
        return infoMotivoDeshabilitadoPagoCentro;
    }

    public boolean isMostrarDeshabilitadoPagoCentro() {
        return mostrarDeshabilitadoPagoCentro;
    }

    /**
     * Capitalised alias of the inherited getNumeroJugadores; it returns the numeroJugadores passed
     * to super.
     */
    public int GetNumeroJugadores() {
        return getNumeroJugadores();
    }

    /** The date and hours as the details show them, e.g. "12/05/2025 18:00 - 19:30". */
    public String GetHorario() {
        // Each part goes through Utils. The date is reformatted from dd/MM/yyyy to the client's
        // date format, and each hour stays "HH:mm" unless the client uses 12 hours, when "18:00"
        // becomes "6:00 PM" in an English locale. A part that fails to parse is shown unchanged,
        // because CambiarFormatoFecha returns its input on a ParseException.
        return Utils.StringFechaNormalARegional(StrGetFecha()) + " " + Utils.StringHoraNormalARegional(StrGetHoraInicio()) + " - " + Utils.StringHoraNormalARegional(StrGetHoraFin());
    }
}
