/*
 * Holds one chargeable item of a class: its amount, per-person amount, two tax breakdowns, type
 * and whether partial payment is allowed. The two constructors fill different fields. The short
 * one sets only the amount, the type and idConceptoInterno, and gives zero or empty defaults to
 * the rest. The long one sets everything except idConceptoInterno, which then keeps Java's default
 * of 0. No value changes after construction.
 */
package es.caldevo.matchpoint.library.Clases;

public class ConceptoParaClase {

    private String descripcion;
    /**
     * The initializer gives a zeroed breakdown. The short constructor relies on it, while the long
     * constructor replaces it with its argument as given, null included.
     */
    private DesgloseImporte desgloseImporte = new DesgloseImporte();

    private DesgloseImporte desgloseImportePersona;
    private int idConcepto;
    private double importe;
    private double importePersona;
    private boolean sePuedePagarParcial;
    private String tipo;
    private String informacionAdicional;
    private int idConceptoInterno;

    /**
     * Example: new ConceptoParaClase(12.5, "X", 3) gives importe 12.5, importePersona 0,
     * idConcepto 0, an empty description and additional information, partial payment off, and
     * zeroed breakdowns for both the total and the person.
     */
    public ConceptoParaClase(double importe, String tipo,int idConceptoInterno) {
        this.descripcion = "";
        this.desgloseImportePersona = new DesgloseImporte();
        this.idConcepto = 0;
        this.importe = importe;
        this.importePersona = 0;
        this.sePuedePagarParcial = false;
        this.tipo = tipo;
        this.informacionAdicional = "";
        this.idConceptoInterno = idConceptoInterno;
    }

    public ConceptoParaClase(String descripcion, DesgloseImporte desgloseImporte, DesgloseImporte desgloseImportePersona, int idConcepto, double importe, double importePersona, boolean sePuedePagarParcial, String tipo, String informacionAdicional) {
        this.descripcion = descripcion;
        this.desgloseImporte = desgloseImporte;
        this.desgloseImportePersona = desgloseImportePersona;
        this.idConcepto = idConcepto;
        this.importe = importe;
        this.importePersona = importePersona;
        this.sePuedePagarParcial = sePuedePagarParcial;
        this.tipo = tipo;
        this.informacionAdicional = informacionAdicional;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public DesgloseImporte getDesgloseImporte() {
        return desgloseImporte;
    }

    public DesgloseImporte getDesgloseImportePersona() {
        return desgloseImportePersona;
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public int getIdConceptoInterno() {
        return idConceptoInterno;
    }

    public double getImporte() {
        return importe;
    }

    public double getImportePersona() {
        return importePersona;
    }

    public boolean isSePuedePagarParcial() {
        return sePuedePagarParcial;
    }

    public String getTipo() {
        return tipo;
    }

    public String getInformacionAdicional() {
        return informacionAdicional;
    }
}
