package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.club.FichaDatosCentro;

import java.util.List;

//Recibe un array de centros para mostrarlos en un listview
public class ListadoCentrosCuadro extends ArrayAdapter<FichaDatosCentro> {
	private final Activity activity;
	private final List<FichaDatosCentro>centros;


	public ListadoCentrosCuadro(Activity activity, List<FichaDatosCentro> centros) {
		super(activity, R.layout.textview, centros);
		this.activity = activity;
		this.centros = centros;
	}

	/*En el getView cargaremos las filas*/
	@Override
	public View getView(final int indice, View convertView, ViewGroup parent) {
		
		ViewHolder holder = new ViewHolder();
		
		// convertView is ignored; each call inflates a new single TextView row.
		View rowView = activity.getLayoutInflater().inflate(R.layout.textview, null);
		
		//Instanciamos las vistas
		holder.tVNombre = rowView.findViewById(R.id.textView_textView);

		//Recogemos el centro de la lista
		FichaDatosCentro centro = centros.get(indice);
		
		//Seteamos los datos de la vista
		holder.tVNombre.setText(centro.GetNombre());

		return rowView;
	}

	private class ViewHolder {
		TextView tVNombre;
	}
}
