/*
 * Builds the home slider pages for a ViewPager from RegistroSliderHome records. instantiateItem
 * inflates each page, sets its title and image, and adds it to the container. The returned view is
 * the page's own key, which isViewFromObject compares by identity and destroyItem removes. The
 * type string, compared ignoring case, picks a fallback title when the record's text is empty and
 * a fallback background when it has no image id. A tap passes the record to ActividadPrincipal, so
 * ctx must be that activity.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import es.caldevo.matchpoint.appclient.ActividadPrincipal;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.MenuPrincipal.RegistroSliderHome;
import es.caldevo.matchpoint.utils.OnImagenDescargadaListener;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class SliderAdapter extends PagerAdapter
{
    private final List<RegistroSliderHome> itemsSlider;
    private final Context ctx;

    public SliderAdapter(List<RegistroSliderHome> itemsSlider, Context ctx)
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
        View view = inflater.inflate(R.layout.slider_listado_item, container, false);

        TextView nombre = view.findViewById(R.id.slider_textViewTituloItem);

        ImageView imagen = view.findViewById(R.id.slider_imageViewItem);

        RegistroSliderHome registro = itemsSlider.get(position);

        nombre.setText(registro.GetTexto());

        // A fallback title is used only when the record's text is empty. For example, type
        // "RESERVARPISTA" with empty text shows the reservas string in upper case. "play" and
        // "partidasabiertas" share one title, and any other type keeps the empty text.
        if (registro.GetTipo().equalsIgnoreCase("reservarpista") && registro.GetTexto().isEmpty())
            nombre.setText(ctx.getString(R.string.reservasTextoReservaPistas).toUpperCase());
        else if (registro.GetTipo().equalsIgnoreCase("reservaractividades") && registro.GetTexto().isEmpty())
            nombre.setText(ctx.getString(R.string.menuTextoActividades).toUpperCase());
        else if ((registro.GetTipo().equalsIgnoreCase("play") || registro.GetTipo().equalsIgnoreCase("partidasabiertas")) && registro.GetTexto().isEmpty())
            nombre.setText(ctx.getString(R.string.configuracionTextoNotificacionesPartidas).toUpperCase());
        else if (registro.GetTipo().equalsIgnoreCase("reservarcoach") && registro.GetTexto().isEmpty())
            nombre.setText(ctx.getString(R.string.clasesTextoClases).toUpperCase());

        // Sin imagen asignada se usa un fondo difuminado según el tipo
        container.addView(view);
        // A Bitmap already held in the image's tag is shown directly. Otherwise the fondo_noticia
        // placeholder appears first and is then replaced by the download or a blurred drawable.
        // The tag must be a Bitmap or null, or the cast throws.
        Bitmap tag = (Bitmap) imagen.getTag();
        if (tag == null)
        {
            imagen.setImageResource(R.drawable.fondo_noticia);
            if (registro.GetIdImagen() > 0)
            {
                // The callback stores the downloaded bitmap in the image's tag, so that ImageView
                // can show it again from the tag.
                Utils.DescargarImagenConDelegado(imagen, registro.GetIdImagen(), ctx, new OnImagenDescargadaListener() {
                    @Override
                    public void onImagenDescargada(Bitmap bitmap) {
                        imagen.setTag(bitmap);
                    }
                });
            }
            else if (registro.GetTipo().equalsIgnoreCase("reservarpista"))
            {
                Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.fondo_reservas);
                // If blurring throws, including an Error such as OutOfMemoryError, the unblurred
                // bitmap is shown instead.
                try
                {
                    imagen.setImageBitmap(Utils.fastblur(bm, 0.7f, 2));
                }
                catch (Error | Exception ex) { imagen.setImageBitmap(bm); }
            }
            else if ((registro.GetTipo().equalsIgnoreCase("play") || registro.GetTipo().equalsIgnoreCase("partidasabiertas")))
            {
                Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.fondo_play);
                try
                {
                    imagen.setImageBitmap(Utils.fastblur(bm, 0.7f, 2));
                }
                catch (Error | Exception ex) { imagen.setImageBitmap(bm); }
            }
            else if (registro.GetTipo().equalsIgnoreCase("reservaractividades"))
            {
                Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.fondo_actividad);
                try
                {
                    imagen.setImageBitmap(Utils.fastblur(bm, 0.7f, 2));
                }
                catch (Error | Exception ex) { imagen.setImageBitmap(bm); }
            }
            else if (registro.GetTipo().equalsIgnoreCase("reservarcoach"))
            {
                // reservarcoach uses the same background as reservaractividades. Any other type
                // without an image id keeps the placeholder.
                Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.fondo_actividad);
                try
                {
                    imagen.setImageBitmap(Utils.fastblur(bm, 0.7f, 2));
                }
                catch (Error | Exception ex) { imagen.setImageBitmap(bm); }
            }
        }
        else
        {
            imagen.setImageBitmap(tag);
        }

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((ActividadPrincipal)ctx).BannerSlider_Click(registro);
            }
        });


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The cast means the page layout's root must be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
