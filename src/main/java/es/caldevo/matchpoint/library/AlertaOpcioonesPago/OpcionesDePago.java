/*
 * An immutable snapshot of one booking's payment choices, filled once by the constructor. The
 * values sit in final package-private fields with no getters, so classes in this package read the
 * fields directly. Nothing here checks the values against each other, for example whether the
 * balance covers the total.
 */
package es.caldevo.matchpoint.library.AlertaOpcioonesPago;

import es.caldevo.matchpoint.library.reservas.ConceptoPago;

import java.util.List;

/**
 * The payment methods a booking allows and what AlertaOpcionesPago shows of them. The seventh
 * flag (false in every screen) and the concepts are not used by the dialog.
 */
public class OpcionesDePago {
    final boolean habilitadoPagoCentro;
    final boolean habilitadoPagoSaldo;
    /**
     * The balance and the amount due are kept as doubles exactly as passed. No rounding or
     * comparison happens here.
     */
    final double saldoDisponible;
    final double total;
    final boolean habilitadoPagoBono;
    final boolean habilitadoPagoTarjeta;
    final boolean habilitadoPagoCodigoPromocion;
    final boolean mostrarPoliticaContratacion;
    /**
     * The reason text is stored as given and may be null. Its companion flag decides whether the
     * at-centre option is shown in a disabled state.
     */
    final String infoMotivoDeshabilitadoPagoCentro;
    final boolean mostrarDeshabilitadoPagoCentro;

    /**
     * Takes twelve arguments but stores only ten: otroPago and conceptos are not kept. Several
     * booleans sit side by side, so a caller that swaps two of them compiles cleanly and silently
     * enables the wrong method.
     */
    public OpcionesDePago(boolean habilitadoPagoCentro, boolean habilitadoPagoSaldo, double saldoDisponible, double total, boolean habilitadoPagoBono,
                          boolean habilitadoPagoTarjeta, boolean otroPago, boolean habilitadoPagoCodigoPromocion, boolean mostrarPoliticaContratacion,
                          List<ConceptoPago> conceptos, String infoMotivoDeshabilitadoPagoCentro, boolean mostrarDeshabilitadoPagoCentro) {
        this.habilitadoPagoCentro = habilitadoPagoCentro;
        this.habilitadoPagoSaldo = habilitadoPagoSaldo;
        this.saldoDisponible = saldoDisponible;
        this.total = total;
        this.habilitadoPagoBono = habilitadoPagoBono;
        this.habilitadoPagoTarjeta = habilitadoPagoTarjeta;
        this.habilitadoPagoCodigoPromocion = habilitadoPagoCodigoPromocion;
        this.mostrarPoliticaContratacion = mostrarPoliticaContratacion;
        this.infoMotivoDeshabilitadoPagoCentro = infoMotivoDeshabilitadoPagoCentro;
        this.mostrarDeshabilitadoPagoCentro = mostrarDeshabilitadoPagoCentro;
    }
}
