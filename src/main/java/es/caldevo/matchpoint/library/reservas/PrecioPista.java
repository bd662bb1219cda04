package es.caldevo.matchpoint.library.reservas;

/** The price of a free court: the whole amount and the client's share, and whether it is shown. */
public class PrecioPista {
    private boolean precioVisible;
    private double importeCliente;
    private double importeTotal;

    /**
     * The client's share comes before the total. Both are double, so a swap compiles and the wrong
     * amount is shown.
     */
    public PrecioPista(boolean precioVisible, double importeCliente, double importeTotal) {
        this.precioVisible = precioVisible;
        this.importeCliente = importeCliente;
        this.importeTotal = importeTotal;
    }

    public boolean isPrecioVisible() {
        return precioVisible;
    }

    public double getImporteTotal() {
        return importeTotal;
    }
}
