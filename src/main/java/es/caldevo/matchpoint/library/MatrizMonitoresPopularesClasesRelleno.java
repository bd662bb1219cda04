/*
 * Fills a RecyclerView with four placeholder monitor cards, each sized to 45% of the screen width
 * like the real cards, with nothing bound and no click handling.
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

public class MatrizMonitoresPopularesClasesRelleno extends RecyclerView.Adapter<MatrizMonitoresPopularesClasesRelleno.ViewHolder>
{
	private final Activity activity;

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public ViewHolder(View vista)
		{
			super(vista);
		}
	}

	public MatrizMonitoresPopularesClasesRelleno(Activity activity)
	{
		this.activity = activity;

	}

	@NonNull
	@Override
	public MatrizMonitoresPopularesClasesRelleno.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int tipo)
	{
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflating against parent gives the view layout params, so the width can be set below.
		@SuppressLint("InflateParams") View vista = inflater.inflate(R.layout.listado_item_monitores_relleno, parent, false);
		int anchoPantalla = parent.getContext().getResources().getDisplayMetrics().widthPixels;
		// The width is cut to an int: a 1440 px screen gives 648 px, the same width the real
		// monitor cards get.
		int anchoItem = (int) (anchoPantalla * 0.45);
		ViewGroup.LayoutParams layoutParams = vista.getLayoutParams();
		layoutParams.width = anchoItem;
		vista.setLayoutParams(layoutParams);
		return new MatrizMonitoresPopularesClasesRelleno.ViewHolder(vista);
	}

	/**
	 * Has nothing to bind, since the placeholder layout is fixed.
	 */
	@Override
	public void onBindViewHolder(@NonNull MatrizMonitoresPopularesClasesRelleno.ViewHolder holder, int position)
	{
		//Nada necesario que asignar en este elemento.
	}

	@Override
	public int getItemCount()
	{
		// Always reports four cards, whatever data exists elsewhere.
		return 4;
	}
}
