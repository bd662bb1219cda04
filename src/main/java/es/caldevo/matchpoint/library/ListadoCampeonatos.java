/*
 * An ArrayAdapter for championships. Each row gets the name, the start date converted by Utils to
 * regional form, and an image requested from Utils by its id.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.club.RegistroListadoCampeonato;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

/**
 * Rows of the championships list: image, name and start date.
 */
public class ListadoCampeonatos extends ArrayAdapter<RegistroListadoCampeonato> {
    /**
     * Serves as the inflater's context and is handed to the image download.
     */
    private final Activity activity;

    public ListadoCampeonatos(Activity activity, List<RegistroListadoCampeonato> campeonatos) {
        super(activity, R.layout.listado_item_campeonatos, campeonatos);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call because convertView is not reused.
        View fila = LayoutInflater.from(activity).inflate(R.layout.listado_item_campeonatos, parent, false);
        RegistroListadoCampeonato campeonato = getItem(position);
        ((TextView) fila.findViewById(R.id.campeonatos_textViewNombreItem)).setText(campeonato.GetNombre());
        ((TextView) fila.findViewById(R.id.campeonatos_textViewFechaItem)).setText(Utils.StringFechaCompletaNormalARegional(campeonato.StrGetFechaInicio()));
        // Called on every getView, so redrawing or scrolling back to a row asks for its image
        // again.
        Utils.DescargarImagen((ImageView) fila.findViewById(R.id.campeonatos_imageViewItem), campeonato.GetIdImagen(), activity);
        return fila;
    }
}
