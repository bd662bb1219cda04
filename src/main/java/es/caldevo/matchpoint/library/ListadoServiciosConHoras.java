/*
 * Renders each class type as a list row with an icon, its name, a row of descriptive tags and a
 * sideways grid of bookable hours. getView reuses rows through a holder kept in the view's tag. It
 * builds the tag texts from the item's capacity, duration and sport, then attaches a new hours
 * adapter for that item. A tap on an hour travels from the hours adapter's position callback back
 * to the delegate, together with the class that owns the hour.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.caldevo.matchpoint.Libreria.TagsView;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Clases.TiposDeClase;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasEntrada;
import es.caldevo.matchpoint.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ListadoServiciosConHoras extends ArrayAdapter<TiposDeClase>
{

	private final Activity activity;
	private final List<TiposDeClase> servicios;
	/**
	 * Receives every hour chosen in any row, so one delegate serves the whole list.
	 */
	private final AlertaServiciosHorasDelegate delegate;

	/**
	 * Keeps the row's child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder
	{
		TextView nombre;
		ImageView icono;
		TagsView tagsView;
		RecyclerView recyclerViewHoras;
	}

	public interface AlertaServiciosHorasDelegate
	{
		public void onHoraSeleccionada(RespuestaObtenerCuadroReservasEntrada hora, TiposDeClase clase);
	}

	/**
	 * getView reads items by position from this same list object, so it must stay in step with the
	 * count the ArrayAdapter reports.
	 */
	public ListadoServiciosConHoras(Activity activity, List<TiposDeClase> listado, AlertaServiciosHorasDelegate delegado)
	{
		super(activity, R.layout.listado_item_servicios_horas, listado);
		this.activity = activity;
		this.servicios = listado;
		this.delegate = delegado;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder mViewHolder;

		// A null view means there is no recycled row, so one is inflated and its holder stored in
		// the tag; otherwise the stored holder is reused.
		if(view == null)
		{
			LayoutInflater inflater = activity.getLayoutInflater();

			view = inflater.inflate(R.layout.listado_item_servicios_horas, null);

			mViewHolder = new ViewHolder();

			mViewHolder.nombre = view.findViewById(R.id.serviciosHoras_textviewNombre);
			mViewHolder.icono = view.findViewById(R.id.serviciosHoras_imageViewIcono);
			mViewHolder.tagsView = view.findViewById(R.id.serviciosHoras_tagView);
			mViewHolder.recyclerViewHoras = view.findViewById(R.id.serviciosHoras_gridViewHoras);

			view.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) view.getTag();
		}

		// Declared final so the click callback below can capture it and pass the owning class to
		// the delegate.
		final TiposDeClase item = servicios.get(position);
		Utils.asignarImagenSegunElTipo(activity, item.getTipoDeporte(), item.getNombre(), mViewHolder.icono);
		mViewHolder.nombre.setText(item.getNombre());

		List<String> listadoTagsConver = new ArrayList<>();

        //Añadiendo máximo de personas.
		if (item.getMax_Personas() > 0) {
			//Añadiendo mínimo y máximo de personas.
			if (item.getMax_Personas() > item.getMin_Personas() && item.getMin_Personas() > 0) {
				// The range tag appears only when the minimum is positive and below the maximum;
				// for min 2 and max 4 the text is 2, the connector string, 4 and the capitalised
				// people word. Equal values such as 4 and 4, or a minimum of 0, fall to the
				// maximum-only tag.
				listadoTagsConver.add(String.format("%d %s %d %s", item.getMin_Personas(), activity.getString(R.string.clasesTextoA), item.getMax_Personas(), Utils.CapitalizarString(activity.getString(R.string.clasesTextoPersonas))));
			} else {
				//Añadiendo solo máximo de personas.
				listadoTagsConver.add(String.format("%d %s", item.getMax_Personas(), Utils.CapitalizarString(activity.getString(R.string.clasesTextoPersonas))));
			}
		}

		//Añadiendo duración.
		if (item.getDuracion() > 0) {
			// The duration tag appears only for positive minutes; 60 gives 60 followed by the
			// capitalised minutes word.
			listadoTagsConver.add(String.format("%d %s", item.getDuracion(), Utils.CapitalizarString(activity.getString(R.string.textoMinutos))));
		}

        //Añadiendo deporte.
        if (!item.getDeporte().isEmpty()) {
            // Tags are added in a fixed order (people, duration, sport), and any part that is
            // absent is skipped, so the list can be empty.
            listadoTagsConver.add(item.getDeporte());
        }

        mViewHolder.tagsView.setTags(listadoTagsConver, false, 35.0F, 12, false, true, 26.0F);

        // With HORIZONTAL orientation the span count of 2 means two rows, filled column by column
        // and scrolling sideways.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false);
		mViewHolder.recyclerViewHoras.setLayoutManager(mLayoutManager);

		// A new layout manager and adapter are set on every bind, so a recycled row never shows
		// the previous item's hours.
		MatrizHorasServicio mAdapter = new MatrizHorasServicio(activity, item.getHoras(), new MatrizHorasServicio.OnItemClickListener() {
			@Override
			public void onItemClick(int posicion) {
				// The position indexes item.getHoras(), which is the same list the hours adapter
				// displays.
				delegate.onHoraSeleccionada(item.getHoras().get(posicion), item);
			}
		});

		mViewHolder.recyclerViewHoras.setAdapter(mAdapter);

		return view;
	}
}
