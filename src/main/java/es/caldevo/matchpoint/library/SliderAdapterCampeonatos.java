/*
 * Builds championship slider pages for a ViewPager from RegistroListadoCampeonato records. Each
 * page shows the name, the start date converted by Utils, and a downloaded background. As in the
 * home slider, each page view is added to the container and returned as its own key, and
 * destroyItem removes it. A tap opens ActividadCampeonatos for that championship.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import es.caldevo.matchpoint.appclient.ActividadCampeonatos;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.club.RegistroListadoCampeonato;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class SliderAdapterCampeonatos extends PagerAdapter
{
    private final List<RegistroListadoCampeonato> itemsSlider;
    private final Context ctx;

    public SliderAdapterCampeonatos(List<RegistroListadoCampeonato> itemsSlider, Context ctx)
    {
        this.itemsSlider = itemsSlider;
        this.ctx = ctx;
    }

    @Override
    public int getCount()
    {
        return itemsSlider.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.slider_listado_item_campeonatos, container, false);

        ImageView imagenFondo = view.findViewById(R.id.slider_imageViewItemCampeonatosFondo);
        TextView nombre = view.findViewById(R.id.slider_textViewNombreItemCampeonatos);
        TextView fecha = view.findViewById(R.id.slider_textViewFechaInicio);

        // Declared final so the click listener can read it; each page keeps the record it was
        // created for, even after the list changes position.
        final RegistroListadoCampeonato campeonatoActual = itemsSlider.get(position);

        nombre.setText(campeonatoActual.GetNombre());
        fecha.setText(Utils.StringFechaCompletaNormalARegional(campeonatoActual.StrGetFechaInicio()));

        // Unlike the home slider, there is no placeholder and no positive-id check; the image id
        // is passed to the download as it is.
        Utils.DescargarImagen(imagenFondo, campeonatoActual.GetIdImagen(), ctx);

        view.setTag(position);
        container.addView(view);

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent informacionCampeonato = new Intent(ctx, ActividadCampeonatos.class);
                // The id travels under the "idCampeonato" key, which the opened activity must read
                // with the same name and type.
                informacionCampeonato.putExtra("idCampeonato", campeonatoActual.GetId());
                ctx.startActivity(informacionCampeonato);
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The page layout's root must be a LinearLayout, or this cast throws.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
