/*
 * Opens a dialog that lists the products chosen for a payment, with their net total in the title.
 * The constructor keeps the caller's list and shows the dialog at once through cargarAlerta(). The
 * list adapter receives this instance. eliminarProducto() removes an entry, recomputes the title,
 * refreshes the list and tells the OnConceptoEliminado callback. When the list becomes empty, it
 * closes the dialog and shows a notice.
 */
package es.caldevo.matchpoint.library.AlertaProductosSeleccionados;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.ListadoProductosSeleccionados;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class AlertaProductosSeleccionados {
    private Activity actividad;
    private android.app.AlertDialog alertDialog;
    private List<ConceptoPago> listadoProductos;
    private ProgressDialog progressDialog;
    private OnConceptoEliminado onConceptoEliminado;

    //region Views
    private ListView listViewProductos;
    private TextView titulo;
    private ImageButton buttonCerrar;
    private View view;

    public AlertaProductosSeleccionados(Activity actividad, List<ConceptoPago> listadoProductos, OnConceptoEliminado onConceptoEliminado) {
        this.actividad = actividad;
        this.onConceptoEliminado = onConceptoEliminado;
        // The caller's list is kept by reference, not copied, so removals in eliminarProducto()
        // change it too.
        this.listadoProductos = listadoProductos;
        this.progressDialog = Utils.ObtenerProgressDialogConTheme(actividad);
        this.progressDialog.setMessage(this.actividad.getString(R.string.textoCargando));
        this.progressDialog.setCancelable(false);
        // Building this object already shows the dialog, so no separate show call exists.
        cargarAlerta();
    }

    public void cargarAlerta() {
        android.app.AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(actividad);
        LayoutInflater inflater = LayoutInflater.from(actividad);

        view = inflater.inflate(R.layout.ventana_alerta_productos_seleccionados, null);
        ImageView buttonCerrar = view.findViewById(R.id.productos_buttonCerrar);

        titulo = view.findViewById(R.id.productos_textViewTitulo);
        listViewProductos = view.findViewById(R.id.productos_listViewProductos);

        // The title has the form "<products label> (<formatted net total>)".
        titulo.setText(String.format("%s (%s)", actividad.getString(R.string.textoProductos), Utils.FormatearPrecioInternalizacion(obtenerTotalSoloProductos())));
        if (listadoProductos != null) {
            listViewProductos.setAdapter(new ListadoProductosSeleccionados(actividad, listadoProductos, this));
        }

        builder.setView(view);
        this.alertDialog = builder.create();
        this.alertDialog.show();

        // The close listener is set after show(); cancel() dismisses the dialog.
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertaProductosSeleccionados.this.alertDialog.cancel();
            }
        });
    }

    public void eliminarProducto(ConceptoPago conceptoPago) {
        // Only a concept the list holds, compared by equals, is removed and reported. For any
        // other concept the title, adapter and callback are left alone.
        if (listadoProductos.contains(conceptoPago)) {
            listadoProductos.remove(conceptoPago);
            titulo.setText(String.format("%s (%s)", actividad.getString(R.string.textoProductos), Utils.FormatearPrecioInternalizacion(obtenerTotalSoloProductos())));
            ((ListadoProductosSeleccionados) listViewProductos.getAdapter()).notifyDataSetChanged();
            onConceptoEliminado.onConceptoEliminado_Click(conceptoPago);
        }
        // This check runs even when nothing was removed, so a call on an empty list still closes
        // the dialog and shows the notice.
        if (listadoProductos.isEmpty()) {
            alertDialog.cancel();
            Utils.MostrarAlertaAviso(actividad, actividad.getString(R.string.reservasTextoNoHayProductosAnyadidos), "");
        }
    }

    /**
     * Positive concepts add their amount and others subtract its absolute value. The amount is
     * multiplied by usosUtilizados only when that is above 0 and the price depends on quantity;
     * otherwise it counts once. Example: importe 4.5 with 3 uses gives +13.5, and a negative -2
     * with 0 uses gives -2, so the total is 11.5.
     */
    private double obtenerTotalSoloProductos() {
        double result = 0;

        for (int i = 0; i < listadoProductos.size(); i++) {
            ConceptoPago conceptoLocal = listadoProductos.get(i);

            if (conceptoLocal.isPositivo()) {
                if (conceptoLocal.getUsosUtilizados() > 0 && conceptoLocal.isPrecioIndependienteCantidad() == false) {
                    result += (conceptoLocal.getImporte() * conceptoLocal.getUsosUtilizados());
                } else {
                    result += (conceptoLocal.getImporte() * 1);
                }
            } else {
                if (conceptoLocal.getUsosUtilizados() > 0 && conceptoLocal.isPrecioIndependienteCantidad() == false) {
                    result -= (Math.abs(conceptoLocal.getImporte()) * conceptoLocal.getUsosUtilizados());
                } else {
                    result -= (Math.abs(conceptoLocal.getImporte()) * 1);
                }
            }
        }

        return result;
    }
}
