/*
 * One voucher row, set entirely by the constructor; no setters are shown. Most fields are private
 * with getters. soloEsDeLuz is public and read directly, and informacionAdicional has no getter.
 */
package es.caldevo.matchpoint.library.Bonos;

/**
 * A voucher of the client that can pay a booking: its name, purchase date, what is left (e.g.
 * "3" "usos") and whether it covers light, or only light (soloEsDeLuz).
 */
public class RegistroListadoBono {
    /**
     * Exposed as getIdBono, not getId.
     */
    private int id;
    private String strFechaCompra;
    private String bono;
    /**
     * The remaining amount is kept as text and is never parsed here. tipoCantidad gives its unit.
     */
    private String strCantidadRestante;
    private String tipoCantidad;
    /**
     * A stored flag, not derived from strCantidadRestante, so the two can disagree.
     */
    private boolean tieneUsosPendientes;
    private boolean incluyeLuz;
    /**
     * Public and not final, so any holder of the record can change it after construction.
     */
    public boolean soloEsDeLuz;
    /**
     * Stored, but no method of this class returns it.
     */
    private String informacionAdicional;

    public RegistroListadoBono(int id, String strFechaCompra, String bono, String strCantidadRestante, String tipoCantidad, boolean tieneUsosPendientes,
                               boolean incluyeLuz, boolean soloEsDeLuz, String informacionAdicional) {
        this.id = id;
        this.strFechaCompra = strFechaCompra;
        this.bono = bono;
        this.strCantidadRestante = strCantidadRestante;
        this.tipoCantidad = tipoCantidad;
        this.tieneUsosPendientes = tieneUsosPendientes;
        this.incluyeLuz = incluyeLuz;
        this.soloEsDeLuz = soloEsDeLuz;
        this.informacionAdicional = informacionAdicional;
    }

    public int getIdBono() {
        return id;
    }

    public String getStrFechaCompra() {
        return strFechaCompra;
    }

    public String getBono() {
        return bono;
    }

    public String getStrCantidadRestante() {
        return strCantidadRestante;
    }

    public String getTipoCantidad() {
        return tipoCantidad;
    }

    public boolean isTieneUsosPendientes() {
        return tieneUsosPendientes;
    }

    public boolean isIncluyeLuz() {
        return incluyeLuz;
    }
}
