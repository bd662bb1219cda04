/*
 * Holds one extra product that can be added to a booking: stock, unit count, price, description
 * and flags read by the product dialog. Only the unit count, stock and price can be changed after
 * construction. The dialog edits a clone, so changes made while choosing units stay off the
 * original list entry.
 */
package es.caldevo.matchpoint.library.AlertaConceptos;

public class CargoExtraReserva implements Cloneable {



    /**
     * Units still available. The dialog raises or lowers it together with usosUtilizados, one unit
     * at a time, so their sum stays constant while units are chosen.
     */
    private int cantidadMaxima;
    private String descripcion;
    private String idProducto;
    private int id_Fotografia;
    /**
     * Units chosen for use; the price total multiplies the price by this count unless
     * precioIndependienteCantidad is set.
     */
    private int usosUtilizados;
    private double importe;
    /**
     * When true, the price is charged once for any positive number of units instead of per unit.
     */
    private boolean precioIndependienteCantidad;

    private boolean destacado;
    private String tipo;
    private boolean cargoObligatorio;
    private String descripcionAmpliada;

    private double importePersona;
    private double importeTotal;
    private boolean sePuedePagarParcial;
    private boolean obligatorio;

    public CargoExtraReserva(int cantidadMaxima, String descripcion, String idProducto, int id_Fotografia, int usosUtilizados, double importe, boolean precioIndependienteCantidad, boolean destacado, String tipo, boolean cargoObligatorio, String descripcionAmpliada, double importePersona, double importeTotal, boolean sePuedePagarParcial, boolean obligatorio) {
        this.cantidadMaxima = cantidadMaxima;
        this.descripcion = descripcion;
        this.idProducto = idProducto;
        this.id_Fotografia=id_Fotografia;
        this.usosUtilizados=usosUtilizados;
        this.importe=importe;
        this.precioIndependienteCantidad=precioIndependienteCantidad;

        this.destacado=destacado;
        this.tipo=tipo;
        this.cargoObligatorio=cargoObligatorio;
        this.descripcionAmpliada=descripcionAmpliada;

        this.importePersona=importePersona;
        this.importeTotal=importeTotal;
        this.sePuedePagarParcial=sePuedePagarParcial;
        this.obligatorio=obligatorio;
    }

    public int getCantidadMaxima() {
        return cantidadMaxima;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public int getId_Fotografia() {
        return id_Fotografia;
    }

    public int getUsosUtilizados() {
        return usosUtilizados;
    }

    public double getImporte() {
        return importe;
    }

    public boolean isPrecioIndependienteCantidad() {
        return precioIndependienteCantidad;
    }

    public void setUsosUtilizados(int usosUtilizados) {
        this.usosUtilizados = usosUtilizados;
    }

    public void setCantidadMaxima(int cantidadMaxima) {
        this.cantidadMaxima = cantidadMaxima;
    }

    public void setImporte(double importe) {
        this.importe = importe;
    }

    public boolean isDestacado() {
        return destacado;
    }

    public String getTipo() {
        return tipo;
    }

    public boolean isCargoObligatorio() {
        return cargoObligatorio;
    }

    public String getDescripcionAmpliada() {
        return descripcionAmpliada;
    }

    public double getImportePersona() {
        return importePersona;
    }

    public double getImporteTotal() {
        return importeTotal;
    }

    public boolean isSePuedePagarParcial() {
        return sePuedePagarParcial;
    }

    public boolean isObligatorio() {
        return obligatorio;
    }

    @Override
    public CargoExtraReserva clone() {
        try {
            return (CargoExtraReserva) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
