/*
 * Lists extra products offered for a booking, one row each with a name, a price or note, an
 * optional detail line and an icon. The product with id "-100" is handled as a special entry: its
 * extended description replaces the price, the detail line is hidden and a generic menu icon is
 * shown. Every other product shows a tinted purchase icon. When the product has a photo, that
 * photo is downloaded, and its padding is removed once the download finishes.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.AlertaConceptos.CargoExtraReserva;
import es.caldevo.matchpoint.utils.OnImagenDescargadaListener;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class ListadoProductosNuevo extends ArrayAdapter<CargoExtraReserva> {
    private final Activity activity;
    private final List<CargoExtraReserva> productos;

    public ListadoProductosNuevo(Activity activity, List<CargoExtraReserva> productos) {
        super(activity, R.layout.productos_registro_listado_producto_nuevo, productos);
        this.activity = activity;
        this.productos = productos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder and row are created on every call and convertView is not reused. The
        // download callback below therefore always targets this row's own image view.
        ViewHolder holder = new ViewHolder();
        convertView = activity.getLayoutInflater().inflate(R.layout.productos_registro_listado_producto_nuevo, null);

        // Obtencion de componentes
        holder.tVNombre = convertView.findViewById(R.id.productos_textViewNombreNuevo);
        holder.tVPrecio = convertView.findViewById(R.id.productos_textViewPrecioNuevo);
        holder.tVDetalle = convertView.findViewById(R.id.productos_textViewDetalleNuevo);
        holder.imageView = convertView.findViewById(R.id.productos_imageViewImagenNuevo);

        // Actualizacion componentes
        CargoExtraReserva cargoExtraReserva = productos.get(position);
        holder.tVNombre.setText(cargoExtraReserva.getDescripcion());

        // El producto "-100" muestra su descripcion ampliada en lugar del precio
        if (cargoExtraReserva.getIdProducto().equalsIgnoreCase("-100")) {
            holder.tVPrecio.setText(cargoExtraReserva.getDescripcionAmpliada());
        } else {
            holder.tVPrecio.setText(String.format("%s", Utils.FormatearPrecioInternalizacion(cargoExtraReserva.getImporte())));
        }

        // isBlank also treats whitespace-only text as empty, so such descriptions hide the detail
        // line.
        if (!cargoExtraReserva.getDescripcionAmpliada().isBlank() && !cargoExtraReserva.getIdProducto().equalsIgnoreCase("-100")) {
            holder.tVDetalle.setVisibility(View.VISIBLE);
            holder.tVDetalle.setText(cargoExtraReserva.getDescripcionAmpliada());
        } else {
            holder.tVDetalle.setVisibility(View.GONE);
        }

        if (cargoExtraReserva.getIdProducto().equalsIgnoreCase("-100")) {
            Resources resources = activity.getResources();
            // The drawable is looked up by name at runtime. mutate gives this row its own drawable
            // state, so tinting one copy does not change others that share the resource.
            Drawable drawable = resources.getDrawable(resources.getIdentifier("icono_menu_others", "drawable", activity.getPackageName())).mutate();
            holder.imageView.setImageDrawable(drawable);
            // The menu icon gets more padding (35) than the 20 used for the purchase icon.
            holder.imageView.setPadding(35, 35, 35, 35);
        } else {
            Resources resources = activity.getResources();
            Drawable drawable = resources.getDrawable(resources.getIdentifier("compra", "drawable", activity.getPackageName())).mutate();
            drawable.setColorFilter(Utils.obtenerColorPrincipal(activity), PorterDuff.Mode.SRC_IN);
            holder.imageView.setImageDrawable(drawable);
            holder.imageView.setPadding(20, 20, 20, 20);
            // Only a positive photo id starts a download; until the photo arrives, the tinted
            // placeholder and its padding stay in place.
            if (cargoExtraReserva.getId_Fotografia() > 0) {
                Utils.DescargarImagenConDelegado(holder.imageView, cargoExtraReserva.getId_Fotografia(), activity, new OnImagenDescargadaListener() {
                    @Override
                    public void onImagenDescargada(Bitmap bitmap) {
                        // Clearing the padding lets the image fill the whole view once the
                        // download reports back.
                        holder.imageView.setPadding(0, 0, 0, 0);
                    }
                });
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tVNombre, tVPrecio, tVDetalle;
        ImageView imageView;
    }
}
