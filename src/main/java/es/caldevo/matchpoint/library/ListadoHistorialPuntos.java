/*
 * Adapts a list of loyalty-point history records into list rows, one row per record, each showing
 * a description, a date in regional format and a point amount on a coloured badge. getView
 * inflates a new row on every call and fills it directly from the record at that position.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Loyalty.RegistroListadoHitorialPuntos;
import es.caldevo.matchpoint.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class ListadoHistorialPuntos  extends ArrayAdapter<RegistroListadoHitorialPuntos> {
    private final Activity activity;
    private List<RegistroListadoHitorialPuntos> historial;


    public ListadoHistorialPuntos(Activity activity, List<RegistroListadoHitorialPuntos> historial) {
        super(activity, R.layout.registro_listado_historial_puntos, historial);
        this.activity = activity;
        this.historial = historial;
    }

    @Override
    public int getCount() {
        // The count comes from the same list handed to the superclass, so adding or removing
        // records in that list changes the number of rows directly.
        return this.historial.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // convertView is replaced by a fresh inflation each time, so no row is reused and the
        // holder is never stored as a tag.
        convertView = activity.getLayoutInflater().inflate(R.layout.registro_listado_historial_puntos, null);
        viewHolder = new ViewHolder();

        viewHolder.tVDescripcion = convertView.findViewById(R.id.AlertaHistorialPuntos_textViewConcepto);
        viewHolder.tVFecha = convertView.findViewById(R.id.registroListadoHistorialPuntos_textViewFecha);
        viewHolder.tVPuntos = convertView.findViewById(R.id.registroListadoHistorialPuntos_textViewPuntos);

        // Actualizacion componentes
        RegistroListadoHitorialPuntos registroListadoHitorialPuntos  = this.historial.get(position);
        viewHolder.tVDescripcion.setText(registroListadoHitorialPuntos.getDescripcion());
        viewHolder.tVFecha.setText(Utils.StringFechaCompletaNormalARegional(registroListadoHitorialPuntos.getFecha()));

        // The pattern drops trailing zeros and keeps at most two decimals: 10.0 shows as 10, 12.5
        // as 12.5 and 3.456 as 3.46.
        DecimalFormat format = new DecimalFormat("#.##");
        viewHolder.tVPuntos.setText(String.format("%s %s", format.format(registroListadoHitorialPuntos.getPuntos()) , Utils.CapitalizarString( activity.getString(R.string.campeonatosTextoPuntos))));

        // Only strictly positive amounts get the green background; zero and negative amounts get
        // the red one.
        if (registroListadoHitorialPuntos.getPuntos() > 0)
            viewHolder.tVPuntos.setBackgroundResource(R.drawable.fondo_rectangulo_redondeado_verde);
        else
            viewHolder.tVPuntos.setBackgroundResource(R.drawable.fondo_rectangulo_redondeado_rojo);


        return convertView;
    }

    private class ViewHolder {
        TextView tVDescripcion, tVFecha, tVPuntos;
    }
}
