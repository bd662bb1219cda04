/*
 * Holds the booking system's settings from a response, all set by one twenty-argument constructor
 * and read through getters. Most getters return a stored flag or array as is. The one derived
 * value is GetFueraHorarioReservas, which compares the current time of day with the start and end
 * hours through MinutosDelDia. The booking hours are kept twice, as Date for that comparison and
 * as text for display.
 */
package es.caldevo.matchpoint.library.reservas;

import java.util.Calendar;
import java.util.Date;

/**
 * The booking system's configuration for the club or one centre: whether it can be used, its
 * hours, which categories (court types, grids, sports) the search offers, the companion rules and
 * how the screen starts (search form or grid).
 */
public class FichaConfiguracionSistemaReservas {
    private boolean buscarTodoElDiaMarcadoPorDefecto;
    private boolean sistemaDeReservasBloqueado;
    private boolean tieneAccesoAlSistemaDeReservas;
    /**
     * The three category arrays are kept as passed, and each getter returns that same array, so
     * writing into a returned array changes this configuration.
     */
    private FichaTipoPista[] tiposDePista;
    private FichaTipoPista[] cuadros;
    private FichaTipoPista[] deportes;
    /**
     * Only the hour and minute of these Dates matter, through MinutosDelDia; their day, seconds
     * and milliseconds are ignored. Neither may be null when GetFueraHorarioReservas runs.
     */
    private Date horaInicioReservas;
    private Date horaFinReservas;
    private boolean borrado;
    private boolean habilitarCentros;
    private boolean habilitarCuadros;
    private boolean habilitarDeportes;
    private boolean habilitarTiposDePista;
    private boolean permitirSeleccionarComponentesReserva;
    private boolean obligatorioSeleccionarComponentesReserva;
    private boolean permitirSeleccionarComponentesReservaFueraDeCirculo;
    /**
     * Display text of the booking hours; it is returned as given and never parsed, so the range
     * check does not read it.
     */
    private String strHoraInicioReservas;
    private String strHoraFinReservas;
    private boolean mostrarSelectorHorariosPosibles;
    private boolean mostrarCuadroReserva;

    /**
     * Twenty positional arguments with long runs of adjacent booleans; swapping two of them still
     * compiles and silently changes the configuration, so callers must keep this exact order.
     */
    public FichaConfiguracionSistemaReservas(boolean buscarTodoElDiaMarcadoPorDefecto, boolean sistemaDeReservasBloqueado, boolean tieneAccesoAlSistemaDeReservas,
                                             FichaTipoPista[] tiposDePista, FichaTipoPista[] cuadros, FichaTipoPista[] deportes, Date horaInicioReservas, Date horaFinReservas,
                                             boolean borrado, boolean habilitarCentros, boolean habilitarCuadros, boolean habilitarDeportes, boolean habilitarTiposDePista,
                                             boolean permitirSeleccionarComponentesReserva, boolean obligatorioSeleccionarComponentesReserva,
                                             boolean permitirSeleccionarComponentesReservaFueraDeCirculo, String strHoraInicioReservas, String strHoraFinReservas,
                                             boolean mostrarSelectorHorariosPosibles, boolean mostrarCuadroReserva) {
        this.buscarTodoElDiaMarcadoPorDefecto = buscarTodoElDiaMarcadoPorDefecto;
        this.sistemaDeReservasBloqueado = sistemaDeReservasBloqueado;
        this.tieneAccesoAlSistemaDeReservas = tieneAccesoAlSistemaDeReservas;
        this.tiposDePista = tiposDePista;
        this.cuadros = cuadros;
        this.deportes = deportes;
        this.horaInicioReservas = horaInicioReservas;
        this.horaFinReservas = horaFinReservas;
        this.borrado = borrado;
        this.habilitarCentros = habilitarCentros;
        this.habilitarCuadros = habilitarCuadros;
        this.habilitarDeportes = habilitarDeportes;
        this.habilitarTiposDePista = habilitarTiposDePista;
        this.permitirSeleccionarComponentesReserva = permitirSeleccionarComponentesReserva;
        this.obligatorioSeleccionarComponentesReserva = obligatorioSeleccionarComponentesReserva;
        this.permitirSeleccionarComponentesReservaFueraDeCirculo = permitirSeleccionarComponentesReservaFueraDeCirculo;
        this.strHoraInicioReservas = strHoraInicioReservas;
        this.strHoraFinReservas = strHoraFinReservas;
        this.mostrarSelectorHorariosPosibles = mostrarSelectorHorariosPosibles;
        this.mostrarCuadroReserva = mostrarCuadroReserva;
    }

    public boolean GetSistemaDeReservasBloqueado() {
        return sistemaDeReservasBloqueado;
    }

    public boolean GetTieneAccesoAlSistemaDeReservas() {
        return tieneAccesoAlSistemaDeReservas;
    }

    /**
     * Whether the time of day now lies outside the booking hours [inicio, fin]. The response has
     * no such flag: it follows from Hora_Inicio_Reservas and Hora_Fin_Reservas.
     */
    public boolean GetFueraHorarioReservas() {
        // The clock is read on every call, so the answer changes over time. Both ends are
        // inclusive: with hours 09:00 to 22:00 (540 and 1320), ahora is 1320 at 22:00 and counts
        // as inside, while at 22:01 it is 1321 and counts as outside.
        int ahora = MinutosDelDia(new Date());
        // With an end earlier in the day than the start, say 20:00 (1200) to 02:00 (120), every
        // minute is below 1200 or above 120, so every time reads as outside.
        return ahora < MinutosDelDia(horaInicioReservas) || ahora > MinutosDelDia(horaFinReservas);
    }

    private static int MinutosDelDia(Date fecha) {
        // Calendar.getInstance uses the device's default time zone, so all three Dates are read as
        // local clock times.
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(fecha);
        // Seconds are dropped, so 13:45:59 gives 13*60+45 = 825; results run from 0 to 1439.
        return calendario.get(Calendar.HOUR_OF_DAY) * 60 + calendario.get(Calendar.MINUTE);
    }

    public String StrGetHoraInicioReservas() {
        return strHoraInicioReservas;
    }

    public String StrGetHoraFinReservas() {
        return strHoraFinReservas;
    }

    public boolean getMostrarSelectorHorariosPosibles() {
        return mostrarSelectorHorariosPosibles;
    }

    public boolean getMostrarCuadroReserva() {
        return mostrarCuadroReserva;
    }

    public boolean getBuscarTodoElDiaMarcadoPorDefecto() {
        return buscarTodoElDiaMarcadoPorDefecto;
    }

    public boolean GetHabilitarCuadros() {
        return habilitarCuadros;
    }

    public boolean GethabilitarDeportes() {
        return habilitarDeportes;
    }

    public boolean GetHabilitarTiposDePista() {
        return habilitarTiposDePista;
    }

    public FichaTipoPista[] GetCuadros() {
        return cuadros;
    }

    public FichaTipoPista[] GetDeportes() {
        return deportes;
    }

    public FichaTipoPista[] GetTiposDePista() {
        return tiposDePista;
    }

    public boolean GetPermitirSeleccionarComponentesReservaFueraDeCirculo() {
        return permitirSeleccionarComponentesReservaFueraDeCirculo;
    }
}
