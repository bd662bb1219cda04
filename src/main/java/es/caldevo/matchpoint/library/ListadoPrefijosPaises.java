/*
 * Reuses the base ArrayAdapter row and only replaces its text, so convertView recycling is kept.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;

import java.util.List;

//Filas del selector de prefijos: bandera, pais y prefijo
public class ListadoPrefijosPaises extends ArrayAdapter<RegistroListadoPais> {

    public ListadoPrefijosPaises(Activity activity, List<RegistroListadoPais> paises) {
        // With no text view id given, ArrayAdapter needs this layout's root to be a TextView,
        // which the cast in getView also relies on.
        super(activity, R.layout.textview_left_centrado_vertical, paises);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView fila = (TextView) super.getView(position, convertView, parent);
        RegistroListadoPais pais = getItem(position);
        // The parts are joined with two spaces, for example flag, "Spain" and "+34" as "<flag>
        // Spain  +34".
        fila.setText(pais.getFlag() + "  " + pais.getCountry() + "  " + pais.getPrefix());
        return fila;
    }
}
