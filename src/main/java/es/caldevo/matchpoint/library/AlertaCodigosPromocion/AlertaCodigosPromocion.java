/*
 * Builds and shows the dialog in the constructor and keeps it, so that hide can dismiss it later.
 */
package es.caldevo.matchpoint.library.AlertaCodigosPromocion;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

/** Asks at once for a promotion code; "Aceptar" hands a non-empty code to the callback. */
public class AlertaCodigosPromocion {
    private final AlertDialog dialogo;

    public AlertaCodigosPromocion(Activity actividad, final OnCodigoSeleccinoado onCodigoSeleccionado) {
        final EditText codigo = new EditText(actividad);
        codigo.setSingleLine(true);
        codigo.setHint(R.string.textoCodigoPromocion);
        dialogo = Utils.ObtenerAlertDialogConTheme(actividad)
                .setTitle(R.string.textoCodigoPromocion)
                .setView(codigo)
                .setPositiveButton(R.string.textoBotonOk, (d, w) -> {
                    // The trimmed text is checked, so a blank or whitespace-only code reaches no
                    // callback, yet the button still closes the dialog.
                    if (!codigo.getText().toString().trim().isEmpty()) {
                        // The trimmed code is passed, so "  ABC " arrives as "ABC".
                        onCodigoSeleccionado.onCodigoSeleccionado_Click(codigo.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.circuloBotonCancelar, null)
                .show();
    }

    public void hide() {
        dialogo.dismiss();
    }
}
