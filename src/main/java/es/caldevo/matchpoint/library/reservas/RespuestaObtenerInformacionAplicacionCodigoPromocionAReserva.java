package es.caldevo.matchpoint.library.reservas;

/**
 * Result of asking whether a promotion code can be applied to a booking, with the discount line
 * it stands for.
 */
public class RespuestaObtenerInformacionAplicacionCodigoPromocionAReserva {
    private boolean utilizable;
    private double importe;
    private String producto_Id;
    private String producto_Tipo;
    private String producto_Descripcion;
    private String producto_InformacionAdicional;

    public RespuestaObtenerInformacionAplicacionCodigoPromocionAReserva(boolean utilizable, double importe, String producto_Id, String producto_Tipo,
                                                                         String producto_Descripcion, String producto_InformacionAdicional) {
        this.utilizable = utilizable;
        this.importe = importe;
        this.producto_Id = producto_Id;
        this.producto_Tipo = producto_Tipo;
        this.producto_Descripcion = producto_Descripcion;
        this.producto_InformacionAdicional = producto_InformacionAdicional;
    }

    public boolean isUtilizable() {
        return utilizable;
    }

    public String getProducto_Id() {
        return producto_Id;
    }

    /** The discount as a (non-positive) payment line. */
    public ConceptoPago getConceptoEquivalente() {
        // A new line is built on each call. The arguments follow ConceptoPago's order, with
        // producto_InformacionAdicional before producto_Descripcion, unlike the fields here. The
        // trailing false, false, 1, false are the same for every discount.
        return new ConceptoPago(producto_Tipo, producto_Id, producto_InformacionAdicional, producto_Descripcion, importe, false, false, 1, false);
    }
}
