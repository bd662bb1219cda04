/*
 * Adapts clubs offering classes into list rows showing a name, a location, sport tags and a
 * checkbox. The checkbox is ticked only for the club whose id equals the one given at
 * construction. Each getView call inflates a fresh row and fills it from the item at that
 * position.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import es.caldevo.matchpoint.Libreria.TagsView;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Clases.CentroClases;

import java.util.List;

//Recibe un array de centros de clases para mostrarlos en un listview
public class ListadoCentrosClases extends ArrayAdapter<CentroClases> {

	private final Activity activity;
	private final List<CentroClases>centros;
	/**
	 * Fixed at construction, so ticking a different club needs a new adapter.
	 */
	private final int idCentroSeleccionado;
	private List<String> centrosNombres;

	public ListadoCentrosClases(Activity activity, List<CentroClases> centros, List<String> centrosNombres, int idCentroSeleccionado) {
		super(activity, R.layout.centros_registro_listado_centros_clase, centros);
		this.activity = activity;
		this.centros = centros;
		this.idCentroSeleccionado = idCentroSeleccionado;
		this.centrosNombres = centrosNombres;
	}

	@Override
	public View getView(final int indice, View convertView, ViewGroup parent) {
		
		ViewHolder holder = new ViewHolder();
		
		View rowView = activity.getLayoutInflater().inflate(R.layout.centros_registro_listado_centros_clase, null);
		
		//Instanciamos las vistas
		holder.tVNombre = rowView.findViewById(R.id.centros_textViewNombre);
		holder.tVDireccion = rowView.findViewById(R.id.centros_textViewDireccion);
		holder.checkBox = rowView.findViewById(R.id.centros_checkBox);
		holder.tagsView = rowView.findViewById(R.id.centros_tagView);

		//Recogemos el centro del listado
		CentroClases centro = centros.get(indice);
		
		//Seteamos los datos de la vista
		holder.checkBox.setBackgroundResource(R.drawable.fondo_checkbox_tipo_10);
		holder.tVNombre.setText(centro.getNombre());
		// Falls back to the town when the address is empty, so a club with no street address still
		// shows a location.
		holder.tVDireccion.setText(!centro.getDireccion().isEmpty() ? centro.getDireccion() : centro.getPoblacion());
		// Only the matching club is checked; with no match every checkbox stays unchecked.
		holder.checkBox.setChecked(idCentroSeleccionado == centro.getIdCentro());
		//Rellenamos el tagview
		//Cargamos los tags de las diferentes opciones.
		holder.tagsView.setTags( centro.getDeportesNombres(), false, 36, 13, false, true, 26);

		return rowView;
	}

	private class ViewHolder {
		TextView tVNombre;
		TextView tVDireccion;
		CheckBox checkBox;
		TagsView tagsView;
	}
}
