/*
 * Fills a RecyclerView with six copies of a fixed placeholder sports cell that carries no data and
 * has no click handling.
 */
package es.caldevo.matchpoint.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import es.caldevo.matchpoint.appclient.hebron.R;

public class MatrizDeportesClasesRelleno extends RecyclerView.Adapter<MatrizDeportesClasesRelleno.ViewHolder>
{
	private final Activity activity;

	/**
	 * Holds no child views because nothing is bound into the placeholder.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public ViewHolder(View v)
		{
			super(v);
		}
	}

	public interface OnItemClickListener
	{
		void onItemClick(int position);
	}

	public MatrizDeportesClasesRelleno(Activity activity)
	{
		this.activity = activity;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int tipo)
	{
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflating against parent with attachToRoot false keeps the layout's own params without
		// attaching the view twice.
		@SuppressLint("InflateParams") View vista = inflater.inflate(R.layout.slider_listado_item_deportes_relleno, parent, false);
		return new ViewHolder(vista);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position)
	{
		// Nada necesario que asignar en este elemento.
	}

	@Override
	public int getItemCount()
	{
		// Always reports six cells, whatever data exists elsewhere.
		return 6;
	}
}
