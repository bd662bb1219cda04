package es.caldevo.matchpoint.library.AlertaOpcioonesPago;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

/**
 * The payment methods of a booking with its total: a button for each method allowed (balance
 * only while there is some; paying at the centre shown disabled with its reason when so asked).
 * With the contracting conditions to accept, the methods take taps only while their box is
 * ticked. A tap closes the dialog and reports the method's index to the delegate.
 */
public class AlertaOpcionesPago {
    private final Activity actividad;
    private final OpcionesDePago opciones;
    private final boolean politicaAceptada;
    private final AlertaOpcionesPagoDelegate delegado;
    private AlertDialog dialogo;

    public AlertaOpcionesPago(Activity actividad, OpcionesDePago opciones, boolean estadoCheckBoxPoliticaContratacion, AlertaOpcionesPagoDelegate delegado) {
        this.actividad = actividad;
        this.opciones = opciones;
        this.politicaAceptada = estadoCheckBoxPoliticaContratacion;
        this.delegado = delegado;
    }

    /**
     * The view is rebuilt on every call, and dialogo then refers to the latest dialog.
     */
    public void show() {
        View vista = actividad.getLayoutInflater().inflate(R.layout.ventana_alerta_opciones_pago, null);
        ((TextView) vista.findViewById(R.id.AlertaOpcionesPago_textViewTotal)).setText(String.format("%s: %s", actividad.getString(R.string.textoTotal), Utils.FormatearPrecioInternalizacion(opciones.total)));
        // botones[0] must be the centre and botones[1] the balance, because the balance label and
        // Habilitar rely on that order. The indices reported are 0, 1, 2, 3 and 5, with no 4.
        final Button[] botones = {
                Opcion(vista, R.id.AlertaOpcionesPago_buttonCentro, 0, opciones.habilitadoPagoCentro || opciones.mostrarDeshabilitadoPagoCentro),
                Opcion(vista, R.id.AlertaOpcionesPago_buttonSaldo, 1, opciones.habilitadoPagoSaldo && opciones.saldoDisponible > 0),
                Opcion(vista, R.id.AlertaOpcionesPago_buttonTarjeta, 2, opciones.habilitadoPagoTarjeta),
                Opcion(vista, R.id.AlertaOpcionesPago_buttonBono, 3, opciones.habilitadoPagoBono),
                Opcion(vista, R.id.AlertaOpcionesPago_buttonCodigoPromocion, 5, opciones.habilitadoPagoCodigoPromocion)};
        botones[1].setText(String.format("%s (%s)", actividad.getString(R.string.textoPagarConSaldo), Utils.FormatearPrecioInternalizacion(opciones.saldoDisponible)));
        TextView motivo = vista.findViewById(R.id.AlertaOpcionesPago_textViewMotivoCentro);
        motivo.setText(opciones.infoMotivoDeshabilitadoPagoCentro);
        // The reason shows only when the centre button is visible but not allowed.
        motivo.setVisibility(!opciones.habilitadoPagoCentro && opciones.mostrarDeshabilitadoPagoCentro ? View.VISIBLE : View.GONE);

        final CheckBox politica = vista.findViewById(R.id.AlertaOpcionesPago_checkBoxPolitica);
        politica.setVisibility(opciones.mostrarPoliticaContratacion ? View.VISIBLE : View.GONE);
        // The box is ticked before its listener is set, so the initial state never reaches the
        // delegate.
        politica.setChecked(politicaAceptada);
        politica.setOnCheckedChangeListener((boton, marcado) -> {
            delegado.onCheckBox_AlertaOpcionesPago_Click(marcado);
            Habilitar(botones, marcado);
        });
        Habilitar(botones, politicaAceptada);

        // dialogo is assigned only here. The option buttons read it on tap, which can only come
        // after show.
        dialogo = Utils.ObtenerAlertDialogConTheme(actividad).setView(vista)
                .setNegativeButton(R.string.circuloBotonCancelar, (d, w) -> delegado.onBotonCancelar_AlertaOpcionesPago_Click())
                .show();
    }

    public void hide() {
        // Calling hide before show does nothing.
        if (dialogo != null) {
            dialogo.dismiss();
        }
    }

    private Button Opcion(View vista, int id, final int index, boolean visible) {
        Button boton = vista.findViewById(id);
        boton.setVisibility(visible ? View.VISIBLE : View.GONE);
        boton.setOnClickListener(v -> {
            // The dialog closes before the delegate hears of the choice.
            dialogo.dismiss();
            delegado.onBotonSeleccion_AlertaOpcionesPago_Click(index);
        });
        return boton;
    }

    /** The methods take taps when the conditions need no acceptance or are accepted; the centre only when allowed. */
    private void Habilitar(Button[] botones, boolean aceptada) {
        for (Button boton : botones) {
            boton.setEnabled(aceptada || !opciones.mostrarPoliticaContratacion);
        }
        // This must run after the loop. The centre stays disabled when not allowed, even with the
        // conditions accepted.
        botones[0].setEnabled(botones[0].isEnabled() && opciones.habilitadoPagoCentro);
    }
}
