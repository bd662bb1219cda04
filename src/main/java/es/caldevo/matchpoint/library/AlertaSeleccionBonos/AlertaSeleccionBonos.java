/*
 * Turns each voucher into one text label and shows a themed list dialog straight away. A tap
 * returns the voucher at the same position as the tapped label.
 */
package es.caldevo.matchpoint.library.AlertaSeleccionBonos;

import android.app.Activity;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

/** Shows at once the vouchers to pay with, each with what it has left; a tap picks one. */
public class AlertaSeleccionBonos {
    /**
     * The tap handler indexes bonos when the tap happens, so the list must keep its order while
     * the dialog is open. An empty list gives a dialog with no rows.
     */
    public AlertaSeleccionBonos(final List<RegistroListadoBono> bonos, Activity actividad, final OnBonoSeleccionado onBonoSeleccionado) {
        String[] textos = new String[bonos.size()];
        for (int i = 0; i < bonos.size(); i++) {
            RegistroListadoBono bono = bonos.get(i);
            // For example, name "Bono 10", amount "3" and unit "usos" give "Bono 10 (3 usos)".
            textos[i] = String.format("%s (%s %s)", bono.getBono(), bono.getStrCantidadRestante(), bono.getTipoCantidad());
        }
        // Cancel has a null listener, so dismissing the dialog calls nothing on
        // onBonoSeleccionado.
        Utils.ObtenerAlertDialogConTheme(actividad)
                .setTitle(R.string.textoSeleccionaBono)
                .setItems(textos, (dialogo, posicion) -> onBonoSeleccionado.onBonoSeleccionado_Click(bonos.get(posicion)))
                .setNegativeButton(R.string.circuloBotonCancelar, null)
                .show();
    }
}
