/*
 * Turns a list of date strings into short labels, showing a relative word for today or tomorrow
 * and otherwise a day, or a day and month. Each label is computed again on every getView call from
 * the current clock, so labels change when the day rolls over. getItem and getItemId return fixed
 * values, so callers must resolve a tapped position against their own list.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class MatrizFechasClases extends BaseAdapter
{
	private final Activity activity;
	private final List<String> opciones;

	/**
	 * Keeps the label view so recycled rows skip the lookup.
	 */
	private class ViewHolder
	{
		TextView nombre;
	}

	public MatrizFechasClases(Activity activity, List<String> listado)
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

		// A null view means a new row must be inflated; otherwise the holder saved in its tag is
		// reused.
		if(view == null)
		{
			LayoutInflater inflater = activity.getLayoutInflater();

			view = inflater.inflate(R.layout.slider_listado_item_opciones_fechas, null);

			mViewHolder = new ViewHolder();

			mViewHolder.nombre = view.findViewById(R.id.fechasClases_textviewOpcion);

			view.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) view.getTag();
		}

		String item = opciones.get(position);

		Date fechaHoy = new Date();
		Date fechaMañana = new Date();
		// Tomorrow is now plus 1000*60*60*24 = 86,400,000 ms, which still fits in an int product.
		fechaMañana.setTime(fechaMañana.getTime() + 1000 * 60 * 60 * 24);

		// The day-only label is the default; the checks run in order and the first match wins:
		// today, then tomorrow, then dates accepted by FechaPosteriorA7Dias or FechaAnteriorAHoy,
		// which both show day and month.
		String resultado = Utils.StringFechaSoloDia(item);
		if(Utils.compararFechas(fechaHoy, item))
		{
			resultado = activity.getString(R.string.partidasTextoHoy);
		}
		else
		if(Utils.compararFechas(fechaMañana, item))
		{
			resultado = activity.getString(R.string.partidasTextoMañana);
		}
		else
		if(Utils.FechaPosteriorA7Dias(item))
		{
			resultado = Utils.StringFechaDiaYMes(item);
		}
		else
		if(Utils.FechaAnteriorAHoy(item))
		{
			resultado = Utils.StringFechaDiaYMes(item);
		}

		mViewHolder.nombre.setText(resultado);

		return view;
	}
}
