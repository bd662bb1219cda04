/*
 * Binds class types into RecyclerView cards, each sized to 70% of the screen width, showing the
 * name, people and duration labels and an image. A tap reaches the OnItemClickListener as the
 * card's adapter position. With a null listener, taps do nothing. Unlike the list adapter, no
 * sport label is added, and the tags are set before the image is loaded.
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
import es.caldevo.matchpoint.library.Clases.TiposDeClase;
import es.caldevo.matchpoint.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MatrizServiciosPopularesClases extends RecyclerView.Adapter<MatrizServiciosPopularesClases.ViewHolder>
{
    private final List<TiposDeClase> servicios;
    private final Activity activity;
    private final OnItemClickListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView nombre;
        ImageView imagen;
        TagsView tagsView;

        public ViewHolder(View itemView, final OnItemClickListener listener)
        {
            super(itemView);
            nombre = itemView.findViewById(R.id.servicios_textviewNombre);
            imagen = itemView.findViewById(R.id.servicios_imageView);
            tagsView = itemView.findViewById(R.id.servicios_tagView);

            // The listener is captured once per holder, but the position is read at tap time
            // because one holder is rebound to different rows. NO_POSITION is skipped; it occurs
            // when the item has been removed or a layout is pending.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                    {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION)
                        {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MatrizServiciosPopularesClases(Activity activity, List<TiposDeClase> servicios, OnItemClickListener listener)
    {
        this.activity = activity;
        this.servicios = servicios;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup padre, int tipoVista)
    {
        // Inflating with the parent but without attaching keeps the XML layout params, so they
        // exist to be changed. The width is then overwritten: a 1080 px wide screen gives a 756 px
        // card, since the cast truncates 1080 × 0.7.
        View vista = LayoutInflater.from(activity).inflate(R.layout.listado_item_servicios, padre, false);

        int ancho = padre.getContext().getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = vista.getLayoutParams();
        params.width = (int)(ancho * 0.7);
        vista.setLayoutParams(params);

        return new ViewHolder(vista, listener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int indice)
    {
        TiposDeClase clase = servicios.get(indice);

        holder.nombre.setText(clase.getNombre());

        // This follows the same people rule as the list adapter: min 3 with max 8 gives a range, a
        // min that is not positive or not below max shows only max, and max 0 skips the label.
        // Duration is built by string concatenation instead of String.format.
        List<String> elementos = new ArrayList<>();
        if (clase.getMax_Personas() > 0)
        {
            if (clase.getMax_Personas() > clase.getMin_Personas() && clase.getMin_Personas() > 0)
                elementos.add(String.format("%d %s %d %s", clase.getMin_Personas(), activity.getString(R.string.clasesTextoA), clase.getMax_Personas(), Utils.CapitalizarString(activity.getString(R.string.clasesTextoPersonas))));
            else
                elementos.add(String.format("%d %s", clase.getMax_Personas(), Utils.CapitalizarString(activity.getString(R.string.clasesTextoPersonas))));
        }

        if (clase.getDuracion() > 0)
            elementos.add(clase.getDuracion() + " " + Utils.CapitalizarString(activity.getString(R.string.textoMinutos)));

        holder.tagsView.setTags(elementos, false, 30, 14, false, true, 28);

        // The image is set on every bind, because a recycled holder's ImageView may still show the
        // previous item's picture.
        if (clase.getId_Imagen() > 0)
            Utils.DescargarImagen(holder.imagen, clase.getId_Imagen(), activity);
        else
            Utils.asignarImagenFondoSegunElTipo(activity, clase.getTipoDeporte(),clase.getNombre(), holder.imagen);
    }

    @Override
    public int getItemCount()
    {
        return servicios.size();
    }

}
