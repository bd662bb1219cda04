/*
 * Gathers what is needed to contract a class. It holds which payment methods are allowed (in the
 * centre, by card, by balance or by voucher), whether to show the price, descriptions of the
 * service and sport, the list of chargeable concepts and the client's balance. Everything is fixed
 * at construction except the balance. setSaldoCliente can overwrite it, so it is the only value
 * that can differ from what the constructor received.
 */
package es.caldevo.matchpoint.library.Clases;

import java.util.List;

public class InformacionClaseAContratar {

    /**
     * The four payment flags are independent booleans. Any number of them, including none, can be
     * true, and nothing here chooses a default method.
     */
    private boolean puedePagarEnCentro;
    private boolean puedePagarConTarjeta;
    private boolean puedePagarConSaldo;
    private boolean puedePagarConBono;
    private boolean mostrarPrecio;
    private String tipoServicio;
    private String descripcion;
    private String tipoDeporte;
    private String deporte;
    /**
     * The caller's list reference is kept as is. No total is computed here, so summing importe or
     * importePersona over the concepts is up to the reader.
     */
    private List<ConceptoParaClase> conceptos;
    private double saldoCliente;
    /**
     * There are two separate flags about paying only the client's share: one says the
     * configuration forces it, the other says it is permitted. The class does not derive either
     * flag from the other.
     */
    private boolean pagoSoloImporteClienteForzadoEnConfig;
    private boolean sePermitePagarSoloImporteCliente;


    public InformacionClaseAContratar(boolean puedePagarEnCentro, boolean puedePagarConTarjeta, boolean puedePagarConSaldo, boolean puedePagarConBono, boolean mostrarPrecio, String tipoServicio, String descripcion, String tipoDeporte, String deporte, List<ConceptoParaClase> conceptos, double saldoCliente, boolean pagoSoloImporteClienteForzadoEnConfig, boolean sePermitePagarSoloImporteCliente) {
        this.puedePagarEnCentro = puedePagarEnCentro;
        this.puedePagarConTarjeta = puedePagarConTarjeta;
        this.puedePagarConSaldo = puedePagarConSaldo;
        this.puedePagarConBono = puedePagarConBono;
        this.mostrarPrecio = mostrarPrecio;
        this.tipoServicio = tipoServicio;
        this.descripcion = descripcion;
        this.tipoDeporte = tipoDeporte;
        this.deporte = deporte;
        this.conceptos = conceptos;
        this.saldoCliente = saldoCliente;
        this.pagoSoloImporteClienteForzadoEnConfig = pagoSoloImporteClienteForzadoEnConfig;
        this.sePermitePagarSoloImporteCliente = sePermitePagarSoloImporteCliente;

    }

    public List<ConceptoParaClase> getConceptos() {
        return conceptos;
    }

    public String getDeporte() {
        return deporte;
    }

    public String getTipoDeporte() {
        return tipoDeporte;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getTipoServicio() {
        return tipoServicio;
    }

    public boolean isMostrarPrecio() {
        return mostrarPrecio;
    }

    public boolean isPuedePagarConBono() {
        return puedePagarConBono;
    }

    public boolean isPuedePagarConSaldo() {
        return puedePagarConSaldo;
    }

    public boolean isPuedePagarConTarjeta() {
        return puedePagarConTarjeta;
    }

    public boolean isPuedePagarEnCentro() {
        return puedePagarEnCentro;
    }

    public double getSaldoCliente() {
        return saldoCliente;
    }

    /**
     * This is the only setter in the class. It replaces the balance without any check, so a
     * negative value is stored as given.
     */
    public void setSaldoCliente(double saldoCliente) {
        this.saldoCliente = saldoCliente;
    }

    public boolean isPagoSoloImporteClienteForzadoEnConfig() {
        return pagoSoloImporteClienteForzadoEnConfig;
    }

    public boolean isSePermitePagarSoloImporteCliente() {
        return sePermitePagarSoloImporteCliente;
    }
}
