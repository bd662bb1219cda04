package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.RespuestaObtenerInformacionApp;
import es.caldevo.matchpoint.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of clubs: the name and logo of each. The logos are downloaded once each, off the UI
 * thread, and shown when they arrive.
 */
@SuppressWarnings("deprecation")
public class MatrizCentros extends BaseAdapter {
    private final Activity actividad;
    private final List<RespuestaObtenerInformacionApp> centros;
    // Logo by its id; a null value while it downloads or when it could not be had.
    private final Map<Integer, Bitmap> logos = new HashMap<>();

    private class ViewHolder {
        TextView nombre;
        ImageView logo;
    }

    /** The connect sheet passes false as the third argument; the rows do not depend on it. */
    public MatrizCentros(Activity actividad, List<RespuestaObtenerInformacionApp> centros, boolean opcion) {
        this.actividad = actividad;
        this.centros = centros;
    }

    @Override
    public int getCount() {
        return centros.size();
    }

    @Override
    public Object getItem(int position) {
        return centros.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View vista, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. The holder saves the findViewById calls, and every field is set again
        // below because a reused row still shows another club.
        if (vista == null) {
            vista = actividad.getLayoutInflater().inflate(R.layout.listado_item_centros, parent, false);
            holder = new ViewHolder();
            holder.nombre = vista.findViewById(R.id.centros_textviewNombre);
            holder.logo = vista.findViewById(R.id.centros_imageViewLogo);
            vista.setTag(holder);
        } else {
            holder = (ViewHolder) vista.getTag();
        }
        RespuestaObtenerInformacionApp centro = centros.get(position);
        holder.nombre.setText(centro.GetNombreCentro());
        // Set even when null, which clears a recycled row's old logo while this one loads.
        holder.logo.setImageBitmap(logos.get(centro.GetIdLogo()));
        // containsKey, not get: the null stored below marks a download as started, so each logo is
        // fetched once. A logo that comes back null is not fetched again.
        if (!logos.containsKey(centro.GetIdLogo())) {
            logos.put(centro.GetIdLogo(), null);
            new DescargarLogo().execute(centro.GetIdLogo());
        }
        return vista;
    }

    private class DescargarLogo extends AsyncTask<Integer, Void, Bitmap> {
        private int idLogo;

        @Override
        protected Bitmap doInBackground(Integer... id) {
            // Kept for onPostExecute, which only receives the bitmap.
            idLogo = id[0];
            // Runs on a background thread, so it must not touch views.
            return Utils.ObtenerImagenFromConfig(actividad, idLogo, 150, 65);
        }

        @Override
        protected void onPostExecute(Bitmap logo) {
            // Runs on the UI thread. Stores the logo and redraws the grid so visible rows pick it
            // up.
            logos.put(idLogo, logo);
            notifyDataSetChanged();
        }
    }
}
