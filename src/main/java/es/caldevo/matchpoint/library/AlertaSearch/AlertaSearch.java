package es.caldevo.matchpoint.library.AlertaSearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;
import android.widget.EditText;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Asks for a text to search: "Buscar" hands it to the delegate, "Cancelar" tells the delegate.
 * The hint names where the search looks (e.g. friends or all players).
 */
public class AlertaSearch {
    private final AlertDialog dialogo;

    /**
     * Builds the dialog but does not show it; call show(). mostrarTeclado opens the keyboard when
     * the dialog window appears.
     */
    public AlertaSearch(Activity actividad, String textoPorDefecto, final AlertaSearchDelegate delegado, boolean mostrarTeclado) {
        final EditText texto = new EditText(actividad);
        texto.setSingleLine(true);
        texto.setHint(textoPorDefecto);
        // The text is trimmed before it reaches the delegate, so input of only spaces arrives
        // empty.
        dialogo = Utils.ObtenerAlertDialogConTheme(actividad)
                .setTitle(R.string.textoBuscar)
                .setView(texto)
                .setPositiveButton(R.string.textoBuscar, (d, w) -> delegado.onBuscar_AlertaSearchDelegate_Click(texto.getText().toString().trim()))
                .setNegativeButton(R.string.circuloBotonCancelar, (d, w) -> delegado.onCancelar_AlertaSearchDelegate_Click())
                .create();
        if (mostrarTeclado) {
            dialogo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void show() {
        dialogo.show();
    }

    /**
     * The dialog is dismissed, not just hidden.
     */
    public void hide() {
        dialogo.dismiss();
    }
}
