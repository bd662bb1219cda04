/*
 * Holds a coach's booking-system settings: seven independent flags, plus the centres the coach can
 * work with and their names. The constructor stores every value once, and each getter returns its
 * value unchanged. No method combines the flags, so a reader has to weigh a blocked system,
 * missing access or being outside booking hours itself. The two lists are kept as the references
 * passed in, not copies.
 */
package es.caldevo.matchpoint.library.Clases;

import java.util.List;

public class FichaConfiguracionSistemaReservasCoach {

    private boolean sistemaDeReservasBloqueado;
    private boolean tieneAccesoAlSistemaDeReservas;
    private boolean mostrarSelectorCargosExtra;
    private boolean fuera_Horario_Reservas;
    /**
     * The flag that makes choosing class members obligatory and the flag that allows it are stored
     * separately. Nothing here stops the obligatory flag from being true while the allowing flag
     * is false, so a reader that needs both must check them itself.
     */
    private boolean obligatorioSeleccionarComponentesClase;
    private boolean permitirSeleccionarComponentesClase;
    private boolean permitirSeleccionarComponentesClaseFueraDeCirculo;

    /**
     * Both lists are package-private. They are stored side by side, with no check that they match
     * in length or order.
     */
    List<CentroClases> centros;
    List<String>      centrosNombres;


    public FichaConfiguracionSistemaReservasCoach(boolean sistemaDeReservasBloqueado, boolean tieneAccesoAlSistemaDeReservas,
                                                  boolean mostrarSelectorCargosExtra, boolean fuera_Horario_Reservas,
                                                  boolean obligatorioSeleccionarComponentesClase, boolean permitirSeleccionarComponentesClase,
                                                  boolean permitirSeleccionarComponentesClaseFueraDeCirculo, List<CentroClases> centros,
                                                  List<String> centrosNombres) {
        this.sistemaDeReservasBloqueado = sistemaDeReservasBloqueado;
        this.tieneAccesoAlSistemaDeReservas = tieneAccesoAlSistemaDeReservas;
        this.mostrarSelectorCargosExtra = mostrarSelectorCargosExtra;
        this.fuera_Horario_Reservas = fuera_Horario_Reservas;
        this.obligatorioSeleccionarComponentesClase = obligatorioSeleccionarComponentesClase;
        this.permitirSeleccionarComponentesClase = permitirSeleccionarComponentesClase;
        this.permitirSeleccionarComponentesClaseFueraDeCirculo = permitirSeleccionarComponentesClaseFueraDeCirculo;
        this.centros = centros;
        this.centrosNombres = centrosNombres;
    }

    public boolean isSistemaDeReservasBloqueado() {
        return sistemaDeReservasBloqueado;
    }

    public boolean isTieneAccesoAlSistemaDeReservas() {
        return tieneAccesoAlSistemaDeReservas;
    }

    public boolean isMostrarSelectorCargosExtra() {
        return mostrarSelectorCargosExtra;
    }

    public boolean isFuera_Horario_Reservas() {
        return fuera_Horario_Reservas;
    }

    public boolean isObligatorioSeleccionarComponentesClase() {
        return obligatorioSeleccionarComponentesClase;
    }

    public boolean isPermitirSeleccionarComponentesClase() {
        return permitirSeleccionarComponentesClase;
    }

    public boolean isPermitirSeleccionarComponentesClaseFueraDeCirculo() {
        return permitirSeleccionarComponentesClaseFueraDeCirculo;
    }

    public List<CentroClases> getCentros() {
        return centros;
    }

    public List<String> getCentrosNombres() {
        return centrosNombres;
    }
}
