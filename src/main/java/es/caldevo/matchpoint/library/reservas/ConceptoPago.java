package es.caldevo.matchpoint.library.reservas;

/**
 * One line of a booking's payment: the court ("reserva"), light ("luz"), an extra product, or a
 * discount (voucher "bono", promotion code, balance "saldo") when not positivo. importe is what
 * the line charges now: importeTotal, or importePersona when only the client's share is paid;
 * usosUtilizados the units (the price counts once when precioIndependienteCantidad).
 */
public class ConceptoPago {
    private String tipo;
    private String id;
    private String informacionAdicional;
    private String descripcion;
    private double importe;
    private boolean positivo;
    private boolean cancelaLuz;
    private int usosUtilizados;
    private boolean soloEsLuz;
    private double importePersona;
    private double importeTotal;
    private boolean sePuedePagarParcial;
    /**
     * pagoParcial, precioIndependienteCantidad, obligatorio and idImagen are set only through
     * setters and start as false or 0.
     */
    private boolean pagoParcial;
    private boolean precioIndependienteCantidad;
    private boolean obligatorio;
    private int idImagen;
    // "-1000" the balance credit, "-2000" the summed taxes of a class; "" any other line.
    private String idInterno = "";

    /** A product, voucher, promotion code or balance line; its whole and per-person amounts are importe. */
    public ConceptoPago(String tipo, String id, String informacionAdicional, String descripcion, double importe, boolean positivo, boolean cancelaLuz, int usosUtilizados, boolean soloEsLuz) {
        this.tipo = tipo;
        this.id = id;
        this.informacionAdicional = informacionAdicional;
        this.descripcion = descripcion;
        this.importe = importe;
        this.positivo = positivo;
        this.cancelaLuz = cancelaLuz;
        this.usosUtilizados = usosUtilizados;
        this.soloEsLuz = soloEsLuz;
        this.importePersona = importe;
        this.importeTotal = importe;
    }

    /** A line of the court's details, with its whole and per-person amounts. */
    public ConceptoPago(String tipo, String id, String informacionAdicional, String descripcion, double importe, boolean positivo, double importePersona, double importeTotal, boolean sePuedePagarParcial) {
        // Leaves cancelaLuz and soloEsLuz false, usosUtilizados 0 and idInterno "".
        this.tipo = tipo;
        this.id = id;
        this.informacionAdicional = informacionAdicional;
        this.descripcion = descripcion;
        this.importe = importe;
        this.positivo = positivo;
        this.importePersona = importePersona;
        this.importeTotal = importeTotal;
        this.sePuedePagarParcial = sePuedePagarParcial;
    }

    /** A line of a class's payment: its id, internal id, text and amount. */
    public ConceptoPago(String id, String idInterno, String descripcion, double importe, boolean positivo) {
        // The only constructor that sets idInterno. tipo and informacionAdicional stay null, and
        // the whole and per-person amounts stay 0.
        this.id = id;
        this.idInterno = idInterno;
        this.descripcion = descripcion;
        this.importe = importe;
        this.positivo = positivo;
    }

    /** A concept of a class for the choice of paying only the client's share: its whole and per-person amounts. */
    public ConceptoPago(double importeTotal, double importePersona, boolean sePuedePagarParcial, boolean positivo) {
        // tipo, id and descripcion stay null, and importe stays 0 until setImporte.
        this.importeTotal = importeTotal;
        this.importePersona = importePersona;
        this.sePuedePagarParcial = sePuedePagarParcial;
        this.positivo = positivo;
    }

    public String getIdInterno() {
        return idInterno;
    }

    public String getTipo() {
        return tipo;
    }

    public String getId() {
        return id;
    }

    public String getInformacionAdicional() {
        return informacionAdicional;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public double getImporte() {
        return importe;
    }

    /**
     * importe is independent of importeTotal and importePersona: setting one never updates the
     * others.
     */
    public void setImporte(double importe) {
        this.importe = importe;
    }

    public boolean isPositivo() {
        return positivo;
    }

    public boolean getCancelaLuz() {
        return cancelaLuz;
    }

    public int getUsosUtilizados() {
        return usosUtilizados;
    }

    public void setUsosUtilizados(int usosUtilizados) {
        this.usosUtilizados = usosUtilizados;
    }

    public boolean isSoloEsLuz() {
        return soloEsLuz;
    }

    public double getImportePersona() {
        return importePersona;
    }

    public void setImportePersona(double importePersona) {
        this.importePersona = importePersona;
    }

    public double getImporteTotal() {
        return importeTotal;
    }

    public void setImporteTotal(double importeTotal) {
        this.importeTotal = importeTotal;
    }

    public boolean isSePuedePagarParcial() {
        return sePuedePagarParcial;
    }

    public void setSePuedePagarParcial(boolean sePuedePagarParcial) {
        this.sePuedePagarParcial = sePuedePagarParcial;
    }

    public boolean isPagoParcial() {
        return pagoParcial;
    }

    public void setPagoParcial(boolean pagoParcial) {
        // Changes no amount; the caller sets importe to match. For example, with importeTotal 20.0
        // and importePersona 5.0, importe becomes 5.0 when only the share is paid.
        this.pagoParcial = pagoParcial;
    }

    public boolean isPrecioIndependienteCantidad() {
        return precioIndependienteCantidad;
    }

    public void setPrecioIndependienteCantidad(boolean precioIndependienteCantidad) {
        this.precioIndependienteCantidad = precioIndependienteCantidad;
    }

    public boolean isObligatorio() {
        return obligatorio;
    }

    public void setObligatorio(boolean obligatorio) {
        this.obligatorio = obligatorio;
    }

    public int GetIdImagen() {
        return idImagen;
    }

    public void SetIdImagen(int idImagen) {
        this.idImagen = idImagen;
    }
}
