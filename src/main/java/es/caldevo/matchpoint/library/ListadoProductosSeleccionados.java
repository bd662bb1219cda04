/*
 * Lists the payment concepts chosen for a booking, each row showing a description, a use count,
 * the total amount and an icon, plus a remove button for optional items. Rows are inflated fresh
 * for every position. Removal is not done here: the button hands the concept to the
 * AlertaProductosSeleccionados passed in.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.AlertaProductosSeleccionados.AlertaProductosSeleccionados;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class ListadoProductosSeleccionados extends ArrayAdapter<ConceptoPago> {
    private final Activity activity;
    private final List<ConceptoPago> conceptos;
    private AlertaProductosSeleccionados alertaProductos;

    public ListadoProductosSeleccionados(Activity activity, List<ConceptoPago> conceptos, AlertaProductosSeleccionados alertaProductos) {
        super(activity, R.layout.reservas_registro_listado_productos_seleccionados, conceptos);
        this.activity = activity;
        this.conceptos = conceptos;
        this.alertaProductos =  alertaProductos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = activity.getLayoutInflater().inflate(R.layout.reservas_registro_listado_productos_seleccionados, null);

        ViewHolder viewHolder = new ViewHolder();

        // Obtencion de componentes
        viewHolder.tVDescripcion = convertView.findViewById(R.id.productos_textViewConcepto);
        viewHolder.tVImporte = convertView.findViewById(R.id.productos_textViewImporte);
        viewHolder.rLEliminar  = convertView.findViewById(R.id.productos_relativeLayoutEliminarConcepto);
        viewHolder.iVicono = convertView.findViewById(R.id.productos_imageViewIconoConcepto);
        viewHolder.tVUsos = convertView.findViewById(R.id.productos_textViewUsos);
        viewHolder.relativeLayoutUsos = convertView.findViewById(R.id.productos_relativeViewUsos);

        // Actualizacion componentes
        final ConceptoPago conceptoPago = this.conceptos.get(position);
        viewHolder.tVDescripcion.setText(conceptoPago.getDescripcion());
        // The use count is prefixed with x, so 3 uses show as x3.
        viewHolder.tVUsos.setText(String.format("x%d", conceptoPago.getUsosUtilizados()));
        // The amount is the unit price times the uses, unless the price does not depend on
        // quantity. Math.abs makes it non-negative and a plus sign is prefixed. For example, 2.5
        // with 3 uses gives +7.5 formatted, or +2.5 when the price is independent of quantity.
        viewHolder.tVImporte.setText(String.format("+%s", Utils.FormatearPrecioInternalizacion(Math.abs(conceptoPago.getImporte() * ( conceptoPago.isPrecioIndependienteCantidad() ? 1 :  conceptoPago.getUsosUtilizados())))));

        // A positive image id downloads the concept's own picture with the tint cleared. Otherwise
        // the purchase icon is shown, tinted in the app's main colour.
        if (conceptoPago.GetIdImagen() > 0) {
            viewHolder.iVicono.setColorFilter(null);
            Utils.DescargarImagen(viewHolder.iVicono, conceptoPago.GetIdImagen(),activity);
        }else {
            viewHolder.iVicono.setColorFilter(Utils.obtenerColorPrincipal(activity));
            viewHolder.iVicono.setImageResource(R.drawable.compra);
        }

        // Mandatory concepts cannot be removed, so their delete area is hidden. Optional ones get
        // a click listener bound to this row's concept.
        if (!conceptoPago.isObligatorio()) {
            viewHolder.rLEliminar.setVisibility(RelativeLayout.VISIBLE);
            viewHolder.rLEliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertaProductos.eliminarProducto(conceptoPago);
                }
            });
        }else {
            viewHolder.rLEliminar.setVisibility(RelativeLayout.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        RelativeLayout rLEliminar, relativeLayoutUsos;
        TextView tVDescripcion, tVImporte, tVUsos;
        ImageView iVicono;
    }
}
