/*
 * Shows monitors as cards in a RecyclerView, each forced to 45% of the screen width whatever width
 * the layout declares. Binding fills the name, the downloaded photo, sport tags and a one-decimal
 * score, the same fields as the list version. Clicks are reported only as an adapter position, so
 * the caller maps it to its own monitor list.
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

import es.caldevo.matchpoint.Libreria.TagsView;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Clases.RegistroListadoMonitor;
import es.caldevo.matchpoint.utils.Utils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class MatrizMonitoresPopularesClases  extends RecyclerView.Adapter<MatrizMonitoresPopularesClases.ViewHolder>
{
	private final Activity activity;
	private final List<RegistroListadoMonitor> monitores;
	private final OnItemClickListener listener;

	/**
	 * Finds its views and installs the click handler once, when it is created; binding only sets
	 * the content.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		TextView nombre;
		ImageView imagen;
		TagsView tagsView;
		TextView puntacion;

		public ViewHolder(View vista, final OnItemClickListener listener)
		{
			super(vista);

			nombre = vista.findViewById(R.id.monitores_textviewNombre);
			imagen = vista.findViewById(R.id.monitores_imageViewImagen);
			tagsView = vista.findViewById(R.id.monitores_tagView);
			puntacion = vista.findViewById(R.id.monitores_textviewPuntuacion);

			vista.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// With no listener, taps are ignored; a NO_POSITION result during removal or
					// layout is also dropped.
					if(listener != null)
					{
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

	public MatrizMonitoresPopularesClases(Activity activity, List<RegistroListadoMonitor> listado, OnItemClickListener callback)
	{
		this.activity = activity;
		this.monitores = listado;
		this.listener = callback;

	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int tipo)
	{
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflating against parent is what gives the view non-null layout params, which the width
		// override below modifies.
		@SuppressLint("InflateParams") View vista = inflater.inflate(R.layout.listado_item_monitores, parent, false);

		// Obtener el ancho de la pantalla
		int anchoPantalla = parent.getContext().getResources().getDisplayMetrics().widthPixels;

		// Calcular el 45% del ancho de la pantalla.
		int anchoItem = (int) (anchoPantalla * 0.45);

		// Asignar el ancho calculado al ViewHolder.
		ViewGroup.LayoutParams layoutParams = vista.getLayoutParams();
		// The width is cut to an int: a 1080 px wide screen gives 486 px, and 1081 px gives
		// 486.45, which also becomes 486.
		layoutParams.width = anchoItem;
		vista.setLayoutParams(layoutParams);

		return new ViewHolder(vista, listener);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position)
	{
		RegistroListadoMonitor item = monitores.get(position);

		holder.nombre.setText(item.getNombre());

		Utils.DescargarImagenUsuario(item.getNombre(), holder.imagen, item.getId_fotografia(), activity);

		// The tags are replaced from the monitor's sport list on each bind.
		holder.tagsView.setTags(item.getDeportes(), false, 30, 12, false, true, 20);

		// A formatter using the default locale with exactly one decimal: 4 shows as "4.0" and 3.87
		// as "3.9".
		NumberFormat formateador = NumberFormat.getNumberInstance(Locale.getDefault());
		formateador.setMinimumFractionDigits(1);
		formateador.setMaximumFractionDigits(1);
		holder.puntacion.setText(formateador.format(item.getPuntuacion()));
	}

	@Override
	public int getItemCount()
	{
		// The count follows the shared list, so the caller must notify the adapter after changing
		// it.
		return monitores.size();
	}
}
