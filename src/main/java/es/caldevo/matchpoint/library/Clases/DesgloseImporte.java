/*
 * Splits an amount into tax, net and total parts. The no-argument constructor sets all three to 0.
 * The three-argument constructor stores the values as given and does not check that net plus tax
 * equals the total.
 */
package es.caldevo.matchpoint.library.Clases;

public class DesgloseImporte {

    private double importeImpuestos;
    private double importeSinImpuestos;
    private double importeTotal;


    public DesgloseImporte(){
        this.importeImpuestos = 0;
        this.importeSinImpuestos = 0;
        this.importeTotal = 0;
    }
    public DesgloseImporte(double importeImpuestos, double importeSinImpuestos, double importeTotal) {
        this.importeImpuestos = importeImpuestos;
        this.importeSinImpuestos = importeSinImpuestos;
        this.importeTotal = importeTotal;
    }

    public double getImporteImpuestos() {
        return importeImpuestos;
    }

    public double getImporteSinImpuestos() {
        return importeSinImpuestos;
    }

    public double getImporteTotal() {
        return importeTotal;
    }
}
