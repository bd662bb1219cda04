/*
 * Shows a list of integers as plain decimal text, reusing the date-option row layout and its text
 * view id. Rows are recycled through a holder kept in the view's tag. getItem and getItemId return
 * fixed values, so callers resolve a tapped position against their own list.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;

import java.util.List;

@SuppressWarnings("deprecation")
public class MatrizOpcionesIntegers extends BaseAdapter
{
	private final Activity activity;
	private final List<Integer> opciones;

	private class ViewHolder
	{
		TextView opcion;
	}

	public MatrizOpcionesIntegers(Activity activity, List<Integer> listado)
	{
		this.activity = activity;
		this.opciones = listado;
	}

	@Override
	public int getCount()
	{
		return opciones.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder mViewHolder;

		if(view == null)
		{
			LayoutInflater inflater = activity.getLayoutInflater();

			// Borrows the date-option row layout, so the holder below looks up that layout's text
			// view id.
			view = inflater.inflate(R.layout.slider_listado_item_opciones_fechas, null);

			mViewHolder = new ViewHolder();

			mViewHolder.opcion = view.findViewById(R.id.fechasClases_textviewOpcion);

			view.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) view.getTag();
		}

		Integer numero = opciones.get(position);
		int numeroRecibido = numero.intValue();

		// String.format uses the default locale, and a null entry in the list is printed as "null"
		// rather than throwing.
		mViewHolder.opcion.setText(String.format("%d", numero));

		return view;
	}

	/**
	 * Looks up a resource id by name and type in the app's own package; getIdentifier returns 0
	 * when nothing matches.
	 */
	private static int getResourceId(Context context, String path, String defType)
	{
		return context.getResources().getIdentifier(path, defType, context.getPackageName());
	}
}
