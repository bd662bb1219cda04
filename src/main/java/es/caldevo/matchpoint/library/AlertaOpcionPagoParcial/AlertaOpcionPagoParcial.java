/*
 * Shows a dialog that lets the user pay a booking in full or only their own share, and reports the
 * choice to an OnTipoPagoSeleccionado delegate. Both amounts come from CalcularTotal over the
 * payment concepts: concepts that allow a partial payment use their per-person price in the
 * partial figure. The dialog cannot be cancelled, so it only closes through one of the two
 * choices. With the short constructor the list is empty and numeroPersonas keeps its default of 0,
 * so both amounts are 0 and the count reads "x0".
 */
package es.caldevo.matchpoint.library.AlertaOpcionPagoParcial;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AlertaOpcionPagoParcial
{
    Activity actividad;
    private View view;
    private OnTipoPagoSeleccionado delegado;
    private List<ConceptoPago> conceptosPago;
    private int numeroPersonas;


    public AlertaOpcionPagoParcial(Activity actividad, OnTipoPagoSeleccionado delegado, int numeroPersonas, List<ConceptoPago> conceptosPago)
    {
        this.actividad = actividad;
        this.delegado = delegado;
        this.numeroPersonas = numeroPersonas;
        this.conceptosPago = conceptosPago;
    }

    // constructor sobrecargado, sin número de personas ni conceptos de pago
    public AlertaOpcionPagoParcial(Activity actividad, OnTipoPagoSeleccionado delegado)
    {
        this.actividad = actividad;
        this.delegado = delegado;
        this.conceptosPago = new ArrayList<>();
    }

    public void show()
    {

        AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(actividad);
        view = LayoutInflater.from(actividad).inflate(R.layout.overlay_view_alerta_pago_parcial_total, null);

        LinearLayout llPagarTodo = view.findViewById(R.id.AlertaPagoParcial_linearLayoutPagarTodo);
        LinearLayout llPagarParcial = view.findViewById(R.id.AlertaPagoParcial_linearLayoutPagarParcial);

        TextView tvNumeroPersonasPagoParcial = view.findViewById(R.id.AlertaPagoParcial_textViewNumeroPersonasParcial);
        TextView tvNumeroPersonasPagoTotal = view.findViewById(R.id.AlertaPagoParcial_textViewNumeroPersonasTotal);
        TextView tvImporteTotal = view.findViewById(R.id.AlertaPagoParcial_textViewImporteTotal);
        TextView tvImportePersona = view.findViewById(R.id.AlertaPagoParcial_textViewImporteParcial);

        CheckBox checkBoxPagoTotal = view.findViewById(R.id.AlertaPagoParcial_checkBoxPagoTotal);
        CheckBox checkBoxPagoParcial = view.findViewById(R.id.AlertaPagoParcial_checkBoxPagoParcial);

        tvImporteTotal.setText(Utils.FormatearPrecioInternalizacion(CalcularTotal(false)));

        tvImportePersona.setText(Utils.FormatearPrecioInternalizacion(CalcularTotal(true)));

        // For 4 people this reads "x4", shown next to the full amount; the partial side is always
        // "x1".
        tvNumeroPersonasPagoTotal.setText(String.format("x%d", this.numeroPersonas));
        tvNumeroPersonasPagoParcial.setText(String.format("x1"));

        // Back press and outside taps do not close the dialog, so the delegate is always told
        // which option was picked.
        builder.setCancelable(false);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        checkBoxPagoTotal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Any change to this box, checked or not, reports a full payment (false) and
                // closes the dialog.
                delegado.onTipoPagoSeleccionado_Click(false);
                alertDialog.dismiss();
            }
        });

        checkBoxPagoParcial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Any change to this box reports a partial payment (true) and closes the dialog.
                delegado.onTipoPagoSeleccionado_Click(true);
                alertDialog.dismiss();
            }
        });



    }
    /**
     * Example: A has a total of 20, a per-person price of 5, allows partial and is positive; B
     * costs 2 with 3 units used and is positive; C is a negative 4. Full payment: 20+6−4=22.
     * Partial payment: 5+6−4=7.
     */
    private double CalcularTotal(boolean esPagoParcial)
    {
        double importe = 0;

        for (int i = 0; i < this.conceptosPago.size(); i++)
        {
            ConceptoPago conceptoPago = this.conceptosPago.get(i);

            double importeConcepto;
            if (conceptoPago.isSePuedePagarParcial() && esPagoParcial)
                importeConcepto = conceptoPago.getImportePersona();
            else
                importeConcepto = conceptoPago.getImporteTotal();

            // Units count as in the booking's total: a product of 2.00 with 3 units adds 6.00.
            importeConcepto *= conceptoPago.getUsosUtilizados() > 0 && !conceptoPago.isPrecioIndependienteCantidad() ? conceptoPago.getUsosUtilizados() : 1;

            // Negative concepts, such as discounts, lower the sum, so the result can drop below
            // zero.
            if (conceptoPago.isPositivo())
                importe += importeConcepto; //positivo
            else
                importe -= importeConcepto; //negativo
        }
        return importe;
    }

}
