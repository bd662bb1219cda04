/*
 * An adapter that builds each row from scratch. It shows the player's name capitalised, and shows
 * the tick only when the player's id is in idsSeleccionados.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

/** Players to pick as companions; those whose id is among the chosen ones are marked. */
public class ListadoAmigosRetar extends ArrayAdapter<RegistroListadoAmigo> {
    private final Activity actividad;
    /**
     * Kept by reference, not copied. Ids the caller adds or removes later show on the next redraw,
     * for example after notifyDataSetChanged.
     */
    private final List<Integer> idsSeleccionados;

    public ListadoAmigosRetar(Activity actividad, List<RegistroListadoAmigo> amigos, List<Integer> idsSeleccionados) {
        super(actividad, R.layout.reservas_registro_listado_amigos, amigos);
        this.actividad = actividad;
        this.idsSeleccionados = idsSeleccionados;
    }

    @Override
    public View getView(int posicion, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row.
        View fila = actividad.getLayoutInflater().inflate(R.layout.reservas_registro_listado_amigos, parent, false);
        RegistroListadoAmigo amigo = getItem(posicion);
        ((TextView) fila.findViewById(R.id.reservas_textViewNombreAmigo)).setText(Utils.CapitalizarString(amigo.GetNombre()));
        // INVISIBLE rather than GONE keeps the tick's space, so names stay aligned whether marked
        // or not.
        fila.findViewById(R.id.reservas_imageViewAmigoSeleccionado).setVisibility(idsSeleccionados.contains(amigo.GetId()) ? View.VISIBLE : View.INVISIBLE);
        return fila;
    }
}
