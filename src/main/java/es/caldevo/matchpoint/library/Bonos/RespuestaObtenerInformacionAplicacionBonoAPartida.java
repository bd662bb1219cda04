/*
 * Holds the values describing how a voucher applies to a match. They are set once in the
 * constructor, with no setters, and are turned into a ConceptoPago payment concept on request.
 */
package es.caldevo.matchpoint.library.Bonos;

import es.caldevo.matchpoint.library.reservas.ConceptoPago;

public class RespuestaObtenerInformacionAplicacionBonoAPartida {
    private boolean utilizable;
    private int usosUtilizados;
    /**
     * This amount is handed, unchanged, into the ConceptoPago built by getConceptoEquivalente.
     */
    private double importeEquivalenteAplicado;
    private String producto_Id;
    private String producto_Tipo;
    private String producto_Descripcion;
    private String producto_InformacionAdicional;
    private boolean cancelaLuz;
    private boolean soloEsLuz;
    /**
     * Stores each of the nine arguments unchanged, so null strings stay null.
     */
    public RespuestaObtenerInformacionAplicacionBonoAPartida(boolean utilizable, int usosUtilizados,
                                                             double importeEquivalenteAplicado, String producto_Id, String producto_Tipo,
                                                             String producto_Descripcion, String producto_InformacionAdicional,
                                                             boolean cancelaLuz, boolean soloEsLuz) {
        this.usosUtilizados = usosUtilizados;
        this.utilizable = utilizable;
        this.importeEquivalenteAplicado = importeEquivalenteAplicado;
        this.producto_Id = producto_Id;
        this.producto_Tipo = producto_Tipo;
        this.producto_InformacionAdicional = producto_InformacionAdicional;
        this.producto_Descripcion = producto_Descripcion;
        this.cancelaLuz = cancelaLuz;
        this.soloEsLuz = soloEsLuz;
    }

    public boolean isUtilizable() {
        return utilizable;
    }



    public double getImporteEquivalenteAplicado() {
        return importeEquivalenteAplicado;
    }

    public String getProducto_Id() {
        return producto_Id;
    }

    /**
     * Builds a new ConceptoPago on every call from type, id, additional information, description
     * and equivalent amount, in that order, followed by false, cancelaLuz, 1 and soloEsLuz.
     */
    public ConceptoPago getConceptoEquivalente() {
        return new ConceptoPago(this.producto_Tipo, this.producto_Id, this.producto_InformacionAdicional
                , this.producto_Descripcion, this.importeEquivalenteAplicado, false, this.cancelaLuz, 1,this.soloEsLuz);
    }
}
