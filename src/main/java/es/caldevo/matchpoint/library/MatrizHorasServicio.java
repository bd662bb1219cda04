/*
 * Shows bookable hour slots in a RecyclerView, each as a single start time or a start–end range
 * converted to the regional time format. Each holder hooks its click when it is created and
 * reports the adapter position. ListadoServiciosConHoras uses that position to index the same list
 * it passed in, which gives it the chosen hour.
 */
package es.caldevo.matchpoint.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasEntrada;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class MatrizHorasServicio extends RecyclerView.Adapter<MatrizHorasServicio.ViewHolder>
{
	private final Activity activity;
	private final List<RespuestaObtenerCuadroReservasEntrada> horas;
	private final OnItemClickListener listener;

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		TextView nombre;

		public ViewHolder(View v, final OnItemClickListener listener)
		{
			super(v);

			nombre = v.findViewById(R.id.serviciosHoras_textviewOpcion);

			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(listener != null)
					{
						// A NO_POSITION result (an item being removed or a pending layout) is
						// dropped, so the listener only gets valid indexes into horas.
						int position = getAdapterPosition();

						if(position != RecyclerView.NO_POSITION)
						{
							listener.onItemClick(position);
						}
					}
				}
			});
		}
	}

	public interface OnItemClickListener
	{
		void onItemClick(int position);
	}

	public MatrizHorasServicio(Activity activity, List<RespuestaObtenerCuadroReservasEntrada> listado, OnItemClickListener callback)
	{
		this.activity = activity;
		this.horas = listado;
		this.listener = callback;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int tipo)
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflating against parent with attachToRoot false gives the cell the layout params from
		// its XML root.
		@SuppressLint("InflateParams") View vista = inflater.inflate(R.layout.slider_listado_item_opciones_horas, parent, false);
		return new ViewHolder(vista, listener);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position)
	{
		RespuestaObtenerCuadroReservasEntrada item = horas.get(position);

		// An empty end time means the slot has only a start time. Otherwise the two converted
		// times are joined by " - ", with a space added at each end.
		if(!item.getHora_Fin().isEmpty())
		{
			holder.nombre.setText(String.format(" %s - %s ", Utils.StringHoraNormalARegional(item.getHora_Inicio()), Utils.StringHoraNormalARegional(item.getHora_Fin())));
		}
		else
		{
			holder.nombre.setText(String.format("%s", Utils.StringHoraNormalARegional(item.getHora_Inicio())));
		}
	}

	@Override
	public int getItemCount()
	{
		// The count follows the list shared with the caller, so both index the same entries.
		return horas.size();
	}
}
