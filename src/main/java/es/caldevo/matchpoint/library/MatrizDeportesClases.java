/*
 * Shows a grid or strip of sports in a RecyclerView; each cell gets an icon chosen from the
 * sport's type and name, plus the name as text. A click is reported to the caller only as an
 * adapter position, so the caller maps it back to its own list of sports.
 */
package es.caldevo.matchpoint.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.partidas.Deporte;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class MatrizDeportesClases extends RecyclerView.Adapter<MatrizDeportesClases.ViewHolder>
{
	private final Activity activity;
	private final List<Deporte> deportes;
	private final OnItemClickListener listener;

	/**
	 * Finds its views once and installs the click handler when it is created, so binding only has
	 * to set the content.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		TextView nombre;
		ImageView icono;

		public ViewHolder(View v, final OnItemClickListener listener)
		{
			super(v);

			nombre = v.findViewById(R.id.deporte_textviewNombre);
			icono = v.findViewById(R.id.deporte_imageViewIcono);

			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// With no listener, taps are ignored.
					if(listener != null)
					{
						int position = getAdapterPosition();

						// getAdapterPosition returns NO_POSITION while the item is being removed
						// or laid out, so such a tap is dropped instead of reporting -1.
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

	public MatrizDeportesClases(Activity activity, List<Deporte> listado, OnItemClickListener callback)
	{
		this.activity = activity;
		this.deportes = listado;
		this.listener = callback;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int tipo)
	{
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflating against parent with attachToRoot false lets the XML root's layout params
		// apply; the RecyclerView then attaches the view itself.
		@SuppressLint("InflateParams") View vista = inflater.inflate(R.layout.slider_listado_item_deportes, parent, false);
		return new ViewHolder(vista, listener);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position)
	{
		Deporte item = deportes.get(position);

		Utils.asignarImagenSegunElTipo(activity, item.getTipoDeporte(), item.getNombre(), holder.icono);

		holder.nombre.setText(item.getNombre());
	}

	@Override
	public int getItemCount()
	{
		// The count follows the list, so the caller must notify the adapter after it changes the
		// list.
		return deportes.size();
	}
}
