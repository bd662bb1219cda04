/*
 * Binds a list of payment concepts into rows that show a description, a signed amount and an
 * optional strip of buttons. Rows are recycled: the child views are looked up once, kept in a
 * ViewHolder stored as the row's tag, and reused when the list passes a row back as convertView.
 * With buttons enabled, a row shows at most one of its two buttons, chosen by the concept's
 * internal id.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

/**
 * The list given here is the same one passed to the ArrayAdapter, and getView reads each concept
 * from it by position.
 */
public class ListadoConceptosClases extends ArrayAdapter<ConceptoPago> {

    private final Activity activity;
    private final List<ConceptoPago> conceptos;
    /**
     * Fixed for the adapter's life; when false, the whole button strip is hidden on every row.
     */
    private final boolean mostrarBotones;


    private class ViewHolder {
        TextView tVNombre;
        TextView tVImporte;
        ImageButton imageButtonInfo;
        ImageButton imageButtonCerrar;
        RelativeLayout relativeLayoutBotones;
    }

    public ListadoConceptosClases(Activity activity, List<ConceptoPago> conceptos, boolean mostrarBotones) {
        super(activity, R.layout.listado_item_concepto_clase, conceptos);
        this.activity = activity;
        this.conceptos = conceptos;
        this.mostrarBotones = mostrarBotones;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View vista = convertView;

        ViewHolder viewHolder;
        if (vista == null) {
            vista = inflater.inflate(R.layout.listado_item_concepto_clase, null);
            viewHolder = new ViewHolder();
            viewHolder.tVNombre = vista.findViewById(R.id.infoPago_textviewNombreConcepto);
            viewHolder.tVImporte = vista.findViewById(R.id.infoPago_textviewImporteConcepto);
            viewHolder.imageButtonInfo = vista.findViewById(R.id.infoPago_ImageButtonInfo);
            viewHolder.imageButtonCerrar = vista.findViewById(R.id.infoPago_ImageButtonCerrar);
            viewHolder.relativeLayoutBotones = vista.findViewById(R.id.infoPago_relaiveLayoutBotones);
            // Storing the holder on the row lets a recycled row skip the findViewById lookups.
            vista.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vista.getTag();
        }

        ConceptoPago concepto = conceptos.get(position);
        viewHolder.tVNombre.setText(concepto.getDescripcion());
        // The sign comes from isPositivo, not from the amount, which is shown without its own
        // sign so a negative amount does not print two minus signs.
        viewHolder.tVImporte.setText(String.format("%s%s", concepto.isPositivo() ? "+" : "-", Utils.FormatearPrecioInternalizacion(Math.abs(concepto.getImporte()))));

        // Both buttons are hidden first, so a recycled row cannot keep a button that was shown for
        // the concept it displayed before.
        viewHolder.imageButtonInfo.setVisibility(View.GONE);
        viewHolder.imageButtonCerrar.setVisibility(View.GONE);
        if (mostrarBotones) {
            viewHolder.relativeLayoutBotones.setVisibility(View.VISIBLE);

            // Requires a non-null internal id. Any id other than these two leaves both buttons
            // hidden while the strip itself stays visible.
            if (concepto.getIdInterno().equalsIgnoreCase("-2000")) {
                /**
                 * El boton info 'ImageButton' solo sera visible en el concepto con '-2000' como idInterno
                 */
                viewHolder.imageButtonInfo.setVisibility(View.VISIBLE);

            } else if (concepto.getIdInterno().equalsIgnoreCase("-1000")) {
                /**
                 * El boton cerrar 'ImageButton' solo sera visible en el concepto con '-1000' como idInterno
                 */
                viewHolder.imageButtonCerrar.setVisibility(View.VISIBLE);

                /**
                 * El tag del boton cerrar es la posicion en la que se encuentra el concepto
                 */
                viewHolder.imageButtonCerrar.setTag(position);
            }
        } else {
            viewHolder.relativeLayoutBotones.setVisibility(View.GONE);
        }

        return vista;
    }
}
