package es.caldevo.matchpoint.library.AlertaOpcioonesPago;

/**
 * What the user did in AlertaOpcionesPago. Payment methods by index: 0 at the centre, 1 balance,
 * 2 card, 3 voucher, 5 promotion code.
 */
public interface AlertaOpcionesPagoDelegate {
    /**
     * index is one of the payment method numbers above; no method uses 4.
     */
    void onBotonSeleccion_AlertaOpcionesPago_Click(int index);

    void onCheckBox_AlertaOpcionesPago_Click(boolean marcado);

    void onBotonCancelar_AlertaOpcionesPago_Click();
}
