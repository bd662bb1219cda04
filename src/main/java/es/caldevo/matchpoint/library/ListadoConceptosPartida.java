/*
 * Builds the rows of a list of payment concepts: a description, a use count, a signed amount, a
 * type icon, a remove control on concepts not marked positive, and a separator between rows.
 * getView inflates a fresh row on every call and never reads convertView, so the ViewHolder is
 * only a local grouping of the looked-up views. The remove control carries the row position as its
 * tag, so whatever reads that tag gets the row index.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class ListadoConceptosPartida extends ArrayAdapter<ConceptoPago> {

    private final Activity activity;
    private final List<ConceptoPago> conceptos;

    private class ViewHolder
    {
        TextView tVDescripcion;
        TextView tVImporte;
        TextView tVSeparador;
        TextView tVUsos;
        RelativeLayout rLEliminar;
        RelativeLayout relativeLayoutUsos;
        ImageView iVicono;
    }

    public ListadoConceptosPartida(Activity activity, List<ConceptoPago> conceptos)
    {
        super(activity, R.layout.reservas_registro_listado_conceptos, conceptos);
        this.activity = activity;
        this.conceptos = conceptos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        View vista;
        // A new row is inflated for every position, so no state from an earlier concept can carry
        // over into it.
        vista = inflater.inflate(R.layout.reservas_registro_listado_conceptos, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tVSeparador = vista.findViewById(R.id.reservas_textViewConceptoSeparador);
        viewHolder.tVDescripcion = vista.findViewById(R.id.reservas_textViewConcepto);
        viewHolder.tVImporte = vista.findViewById(R.id.reservas_textViewImporte);
        viewHolder.rLEliminar = vista.findViewById(R.id.reservas_relativeLayoutEliminarConcepto);
        viewHolder.iVicono = vista.findViewById(R.id.reservas_imageViewIconoConcepto);
        viewHolder.tVUsos = vista.findViewById(R.id.reservas_textViewUsos);
        viewHolder.relativeLayoutUsos = vista.findViewById(R.id.reservas_relativeViewUsos);

        ConceptoPago concepto = conceptos.get(position);

        viewHolder.tVDescripcion.setText(concepto.getDescripcion());

        // solo mostramos el numero de usos si el concepto supone mas de un uso.
        if (concepto.getUsosUtilizados() > 1)
        {
            // For example, three uses shows x3, while one use or none hides the whole block.
            viewHolder.tVUsos.setText(String.format("x%d", concepto.getUsosUtilizados()));
            viewHolder.relativeLayoutUsos.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.relativeLayoutUsos.setVisibility(View.GONE);
        }

        // The remove control appears only on concepts not marked positive.
        if (!concepto.isPositivo())
        {
            viewHolder.rLEliminar.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.rLEliminar.setVisibility(View.GONE);
        }

        // The plus form with the raw amount is the default, and it is kept only for positive
        // concepts whose type is not articulo.
        viewHolder.tVImporte.setText(String.format("+%s", Utils.FormatearPrecioInternalizacion(concepto.getImporte())));
        if (!concepto.isPositivo())
        {
            // A concept not marked positive prints a minus sign and the absolute amount, so a
            // stored negative value does not produce two signs.
            viewHolder.tVImporte.setText(String.format("-%s", Utils.FormatearPrecioInternalizacion(Math.abs(concepto.getImporte()))));
        } else if (concepto.getTipo().equalsIgnoreCase("articulo"))
        {
            // A positive article shows its unit amount times its uses, unless its price does not
            // depend on quantity. An amount of 2.5 with 3 uses is formatted from 7.5, or from 2.5
            // if isPrecioIndependienteCantidad is true.
            viewHolder.tVImporte.setText(String.format("+%s", Utils.FormatearPrecioInternalizacion(Math.abs((concepto.getImporte()) * (concepto.isPrecioIndependienteCantidad() ? 1 : concepto.getUsosUtilizados())))));
        }

        // cargamos el icono
        viewHolder.iVicono.setColorFilter(Utils.obtenerColorPrincipal(activity));
        // The tint set just above stays on every icon except a downloaded article image. A type
        // that matches none of these branches keeps the layout's own image, still tinted.
        if (concepto.getTipo().equalsIgnoreCase("reserva"))
            viewHolder.iVicono.setImageResource(R.drawable.icono_pin);
        else if (concepto.getTipo().equalsIgnoreCase("saldo"))
            viewHolder.iVicono.setImageResource(R.drawable.icon_moneda);
        else if (concepto.getTipo().equalsIgnoreCase("luz"))
            viewHolder.iVicono.setImageResource(R.drawable.icono_bombilla_encendida);
        else if (concepto.getTipo().equalsIgnoreCase("bono"))
        {
            if (concepto.isSoloEsLuz())
                viewHolder.iVicono.setImageResource(R.drawable.icono_bombilla_cancelada);
            else
                viewHolder.iVicono.setImageResource(R.drawable.icono_voucher);
        } else if (concepto.getTipo().equalsIgnoreCase("codigopromocional"))
            viewHolder.iVicono.setImageResource(R.drawable.icono_cupon);
        else if (concepto.getTipo().equalsIgnoreCase("recargo"))
            viewHolder.iVicono.setImageResource(R.drawable.icon_add);
        else if (concepto.getTipo().equalsIgnoreCase("articulo"))
        {
            // Si el artículo tiene imagen, la cargamos, sino el icono por defecto
            viewHolder.iVicono.setImageResource(R.drawable.compra);

            // Only an image id above zero triggers a download into the icon, and the tint is
            // cleared first so it is not laid over the picture.
            if (concepto.GetIdImagen() > 0)
            {
                viewHolder.iVicono.setColorFilter(null);
                Utils.DescargarImagen(viewHolder.iVicono, concepto.GetIdImagen(), activity);
            }
        }

        viewHolder.rLEliminar.setTag(position);

        // Hiding the separator only on the last row puts it between rows but not after the final
        // one.
        if (position == (conceptos.size() - 1))
            viewHolder.tVSeparador.setVisibility(View.GONE);
        else
            viewHolder.tVSeparador.setVisibility(View.VISIBLE);

        return vista;
    }
}
