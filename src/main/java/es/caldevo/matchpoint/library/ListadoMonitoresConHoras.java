/*
 * Shows a list of monitors, each row with a name, a photo, a star rating and a sideways-scrolling
 * grid of available hours, and reports taps back through a delegate. Rows are recycled through the
 * view's tag, but the hours adapter and every click listener are rebuilt on each getView call.
 * They therefore always refer to the monitor currently bound to the row. Tapping the photo reports
 * the monitor; tapping an hour reports that hour together with its monitor.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.caldevo.matchpoint.Libreria.StarRatingView;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Clases.RegistroListadoMonitor;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasEntrada;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class ListadoMonitoresConHoras extends ArrayAdapter<RegistroListadoMonitor> {
    /**
     * These are callbacks the hosting screen supplies. The adapter calls them from click listeners
     * and never checks the delegate for null.
     */
    public interface AlertaMonitoresHorasDelegate {
        void onHoraSeleccionada(RespuestaObtenerCuadroReservasEntrada hora, RegistroListadoMonitor monitor);

        void onMonitorSeleccionado(RegistroListadoMonitor monitor);
    }

    private final Activity activity;
    private final List<RegistroListadoMonitor> monitores;
    private final AlertaMonitoresHorasDelegate delegate;

    public ListadoMonitoresConHoras(Activity activity, List<RegistroListadoMonitor> monitores, AlertaMonitoresHorasDelegate delegate) {
        super(activity, R.layout.listado_item_monitores_horas, monitores);
        this.activity = activity;
        this.monitores = monitores;
        this.delegate = delegate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means a brand new row: it is inflated, its children are looked up
        // once and the holder is stored as the tag. A recycled row reads that holder back instead.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.listado_item_monitores_horas, null);
            viewHolder = new ViewHolder();

            viewHolder.nombre = convertView.findViewById(R.id.monitoresHoras_textviewNombre);
            viewHolder.imagen = convertView.findViewById(R.id.monitoresHoras_imageView);
            viewHolder.starRating = convertView.findViewById(R.id.monitoresHoras_starRating);
            viewHolder.recyclerViewHoras = convertView.findViewById(R.id.monitoresHoras_gridViewHoras);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final RegistroListadoMonitor monitor = this.monitores.get(position);
        viewHolder.nombre.setText(monitor.getNombre());

        Utils.DescargarImagenUsuario(monitor.getNombre(), viewHolder.imagen, monitor.getId_fotografia(), activity);

        // The listener is replaced on every bind, so a recycled row never reports the monitor it
        // showed before.
        viewHolder.imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onMonitorSeleccionado(monitor);
            }
        });
        viewHolder.starRating.setRating(monitor.getPuntuacion());
        // Rating changes are only logged; the new value is neither written back to the monitor nor
        // passed to the delegate.
        viewHolder.starRating.setOnRatingChangeListener((simpleRatingBar, ratingAnterior, rating) -> Log.i("", "+++++++++++puntuacion:" + rating));

        ///////////////////////////// HORAS ////////////////////////////////

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false);
        // Two spans in horizontal orientation lay the hours out in two rows that scroll sideways.
        viewHolder.recyclerViewHoras.setLayoutManager(gridLayoutManager);
        viewHolder.recyclerViewHoras.setAdapter(new MatrizHorasServicio(activity, monitor.getHoras(), new MatrizHorasServicio.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is an index into the hours list given to the grid adapter, so it
                // maps back into the same monitor.getHoras() list.
                delegate.onHoraSeleccionada(monitor.getHoras().get(position), monitor);
            }
        }));

        return convertView;
    }

    private class ViewHolder {
        ImageView imagen;
        TextView nombre;
        StarRatingView starRating;
        RecyclerView recyclerViewHoras;
    }
}
