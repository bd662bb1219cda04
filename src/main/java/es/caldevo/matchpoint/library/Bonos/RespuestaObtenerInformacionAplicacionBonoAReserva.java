/*
 * Holds the values describing how a voucher applies to a booking, exposes each one through a
 * getter, and turns them into a ConceptoPago payment concept on request. Unlike the match variant,
 * the equivalent amount can be changed after construction, and every concept built afterwards
 * carries the change.
 */
package es.caldevo.matchpoint.library.Bonos;

import es.caldevo.matchpoint.library.reservas.ConceptoPago;

public class RespuestaObtenerInformacionAplicacionBonoAReserva {
    private boolean utilizable;
    private int usosUtilizados;
    private double importeEquivalenteAplicado;
    private String producto_Id;
    private String producto_Tipo;
    private String producto_Descripcion;
    private String producto_InformacionAdicional;
    private boolean cancelaLuz;
    private boolean soloEsLuz;
    /**
     * Stores each argument unchanged.
     */
    public RespuestaObtenerInformacionAplicacionBonoAReserva(boolean utilizable, int usosUtilizados, double importeEquivalenteAplicado
            , String producto_Id , String producto_Tipo,String producto_Descripcion, String producto_InformacionAdicional
    , boolean cancelaLuz, boolean soloEsLuz) {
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
    /**
     * Overwrites the amount; after setImporteEquivalenteAplicado(12.5), both
     * getImporteEquivalenteAplicado and the next getConceptoEquivalente use 12.5.
     */
    public void setImporteEquivalenteAplicado(double importe) {
        importeEquivalenteAplicado = importe;
    }
    public String getProducto_Id() {
        return producto_Id;
    }

    public int getUsosUtilizados() {
        return usosUtilizados;
    }

    public String getProducto_Descripcion(){

        return this.producto_Descripcion;
    }
    public String getProducto_InformacionAdicional(){

        return this.producto_InformacionAdicional;
    }
    public String getProducto_Tipo(){

        return this.producto_Tipo;
    }

    /**
     * Builds a new ConceptoPago on each call from the current field values, passing the additional
     * information before the description, then false, cancelaLuz, 1 and soloEsLuz.
     */
    public ConceptoPago getConceptoEquivalente(){

        return new ConceptoPago(this.producto_Tipo,this.producto_Id,this.producto_InformacionAdicional
        ,this.producto_Descripcion,this.importeEquivalenteAplicado,false,this.cancelaLuz,1,this.soloEsLuz);
    }

    public boolean getSoloEsLuz(){
        return this.soloEsLuz;
    }
    public boolean getCancelaLuz(){
        return this.cancelaLuz;
    }

}
