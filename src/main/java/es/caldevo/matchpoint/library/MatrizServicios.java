/*
 * Fills the rows of an adapter-backed list of class types. getView inflates a row once, keeps its
 * three child views in a ViewHolder stored as the row's tag, and on every call writes the name, an
 * image and a row of tag labels for the item at that position. The image is downloaded when the
 * item has a positive image id; otherwise a background is chosen by sport type and name. The
 * constructor keeps the caller's list by reference, so later changes to it show once the adapter
 * is refreshed.
 */
package es.caldevo.matchpoint.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.caldevo.matchpoint.Libreria.TagsView;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Clases.TiposDeClase;
import es.caldevo.matchpoint.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MatrizServicios extends BaseAdapter
{
    private final List<TiposDeClase> servicios;
    private final Activity activity;

    public MatrizServicios(Activity instancia_actividad, List<TiposDeClase> lista)
    {
        activity = instancia_actividad;
        servicios = lista;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups; it travels
     * with the row through setTag and getTag.
     */
    private class ViewHolder
    {
        TextView nombre;
        TagsView tagsView;
        ImageView imagen;
    }

    @Override
    public int getCount()
    {
        return servicios.size();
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int posicion, View view, ViewGroup padre)
    {
        ViewHolder holder;
        TiposDeClase clase;

        // A null view means there is no row to recycle. Inflating with a null parent means the
        // layout parameters on the XML root are not applied.
        if (view == null)
        {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.listado_item_servicios, null);

            holder = new ViewHolder();
            holder.nombre = view.findViewById(R.id.servicios_textviewNombre);
            holder.imagen = view.findViewById(R.id.servicios_imageView);
            holder.tagsView = view.findViewById(R.id.servicios_tagView);

            view.setTag(holder);
        }
        else
            holder = (ViewHolder) view.getTag();

        clase = servicios.get(posicion);

        holder.nombre.setText(clase.getNombre());

        if (clase.getId_Imagen() > 0)
            Utils.DescargarImagen(holder.imagen, clase.getId_Imagen(), activity);
        else
            Utils.asignarImagenFondoSegunElTipo(activity, clase.getTipoDeporte(),clase.getNombre(), holder.imagen);

        // Labels are added in the order people, duration, sport. A people range needs a positive
        // min below max: min 2 and max 6 give "2 <clasesTextoA> 6 <Personas>". Min 0, or min 6
        // with max 6, gives only the max count. Max 0 adds no people label.
        List<String> elementos = new ArrayList<>();
        if (clase.getMax_Personas() > 0)
        {
            if (clase.getMax_Personas() > clase.getMin_Personas() && clase.getMin_Personas() > 0)
                elementos.add(String.format("%d %s %d %s", clase.getMin_Personas(), activity.getString(R.string.clasesTextoA), clase.getMax_Personas(), Utils.CapitalizarString(activity.getString(R.string.clasesTextoPersonas))));

            else
                elementos.add(String.format("%d %s", clase.getMax_Personas(), Utils.CapitalizarString(activity.getString(R.string.clasesTextoPersonas))));
        }
        if (clase.getDuracion() > 0)
            elementos.add(String.format("%d %s", clase.getDuracion(), Utils.CapitalizarString(activity.getString(R.string.textoMinutos))));

        // getDeporte must return a non-null string here; an empty sport adds no label.
        if (!clase.getDeporte().isEmpty())
            elementos.add(clase.getDeporte());

        holder.tagsView.setTags(elementos, false, 30, 14, false, true, 30);

        return view;
    }
}
