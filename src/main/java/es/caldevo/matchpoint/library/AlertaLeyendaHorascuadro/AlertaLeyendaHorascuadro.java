package es.caldevo.matchpoint.library.AlertaLeyendaHorascuadro;

import android.app.Activity;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

/** Shows at once what the dots of the smart booking grid mean. */
public class AlertaLeyendaHorascuadro {
    public AlertaLeyendaHorascuadro(Activity actividad) {
        // Nothing keeps a reference to the dialog, so code cannot close it. Only Ok or a cancel
        // closes it.
        Utils.ObtenerAlertDialogConTheme(actividad)
                .setTitle(R.string.textoLeyendaCuadro)
                .setView(actividad.getLayoutInflater().inflate(R.layout.alerta_leyenda_horas_cuadro, null))
                .setPositiveButton(R.string.textoBotonOk, null)
                .show();
    }
}
