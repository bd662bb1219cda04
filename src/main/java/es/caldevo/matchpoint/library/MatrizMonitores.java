/*
 * Lists monitors in a ListView-style adapter, each row with the monitor's name, a downloaded user
 * photo, sport tags and a score shown with exactly one decimal. Row views are recycled through a
 * holder kept in the view's tag. getItem and getItemId return fixed values, so callers look up a
 * tapped monitor by position in their own list.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.caldevo.matchpoint.Libreria.TagsView;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Clases.RegistroListadoMonitor;
import es.caldevo.matchpoint.utils.Utils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class MatrizMonitores extends BaseAdapter
{
	private final Activity activity;
	private final List<RegistroListadoMonitor> monitores;

	/**
	 * Keeps the four row views so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder
	{
		TextView nombre;
		ImageView icono;
		TagsView tagsView;
		TextView puntuacion;
	}

	public MatrizMonitores(Activity activity, List<RegistroListadoMonitor> listado)
	{
		this.activity = activity;
		this.monitores = listado;
	}

	@Override
	public int getCount()
	{
		return monitores.size();
	}

	@Override
	public Object getItem(int posicion)
	{
		return null;
	}

	@Override
	public long getItemId(int posicion)
	{
		return 0;
	}

	@SuppressWarnings("SpellCheckingInspection")
	@Override
	public View getView(int posicion, View vista, ViewGroup padre)
	{
		ViewHolder mViewHolder;

		// A null view means a new row is inflated and its holder stored; otherwise the stored
		// holder is reused.
		if(vista == null)
		{
			LayoutInflater inflater = activity.getLayoutInflater();

			vista = inflater.inflate(R.layout.listado_item_monitores, null);

			mViewHolder = new ViewHolder();

			mViewHolder.nombre = vista.findViewById(R.id.monitores_textviewNombre);
			mViewHolder.icono = vista.findViewById(R.id.monitores_imageViewImagen);
			mViewHolder.tagsView = vista.findViewById(R.id.monitores_tagView);
			mViewHolder.puntuacion = vista.findViewById(R.id.monitores_textviewPuntuacion);

			vista.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) vista.getTag();
		}

		RegistroListadoMonitor item = monitores.get(posicion);

		mViewHolder.nombre.setText(item.getNombre());

		// The photo is requested on every bind by name and photo id, so a recycled row gets the
		// current monitor's image.
		Utils.DescargarImagenUsuario(item.getNombre(), mViewHolder.icono, item.getId_fotografia(), activity);

		mViewHolder.tagsView.setTags(item.getDeportes(), false, 30, 13, false, true, 20);

		// Uses the device's default locale, with one decimal as both minimum and maximum: 4
		// becomes "4.0" and 3.87 becomes "3.9", with a comma in locales that use one.
		NumberFormat formateador = NumberFormat.getNumberInstance(Locale.getDefault());
		formateador.setMinimumFractionDigits(1);
		formateador.setMaximumFractionDigits(1);
		mViewHolder.puntuacion.setText(formateador.format(item.getPuntuacion()));

		return vista;
	}
}
