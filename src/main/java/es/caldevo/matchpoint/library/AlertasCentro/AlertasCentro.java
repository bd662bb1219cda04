package es.caldevo.matchpoint.library.AlertasCentro;

import android.app.Activity;
import android.content.DialogInterface;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

/** Shows a notice of the centre (a section's notice, a court's description) at once. */
public class AlertasCentro {
    /**
     * alCerrar runs however the dialog closes (OK, back or a tap outside); it may be null.
     */
    public AlertasCentro(String mensaje, Activity actividad, DialogInterface.OnDismissListener alCerrar) {
        Utils.ObtenerAlertDialogConTheme(actividad)
                .setMessage(mensaje)
                .setPositiveButton(R.string.textoBotonOk, null)
                .setOnDismissListener(alCerrar)
                .show();
    }
}
