package es.caldevo.matchpoint.library.Bonos;

/**
 * The details of a voucher the club sells, before signing up for it: description, validity,
 * issue date (dd/MM/yyyy), type and price (dot-decimal text).
 */
public class InformacionAltaBono {
    private final String descripcion;
    private final String validez;
    private final String strhoraAlta;
    private final String tipoBono;
    private final String importe;

    /**
     * All values are kept as text, so importe must be parsed as dot-decimal before any arithmetic.
     */
    public InformacionAltaBono(String descripcion, String validez, String strhoraAlta, String tipoBono, String importe) {
        this.descripcion = descripcion;
        this.validez = validez;
        this.strhoraAlta = strhoraAlta;
        this.tipoBono = tipoBono;
        this.importe = importe;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getValidez() {
        return validez;
    }

    public String getStrhoraAlta() {
        return strhoraAlta;
    }

    public String getTipoBono() {
        return tipoBono;
    }

    public String getImporte() {
        return importe;
    }
}
