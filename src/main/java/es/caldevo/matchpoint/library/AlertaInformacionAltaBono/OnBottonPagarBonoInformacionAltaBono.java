package es.caldevo.matchpoint.library.AlertaInformacionAltaBono;

/** The Pay button of AlertaInformacionAltaBono, with the voucher shown. */
public interface OnBottonPagarBonoInformacionAltaBono {
    /**
     * idBono is of the kind ServicioCuenta.RealizarAltaBono takes.
     */
    void onBoton_Click(int idBono);
}
