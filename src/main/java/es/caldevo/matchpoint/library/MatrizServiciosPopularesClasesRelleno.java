/*
 * Supplies a fixed count of four placeholder cards from a separate layout. They are sized to 70%
 * of the screen width like the class cards, so the row keeps the same shape. No data is bound, so
 * each card shows only what its layout defines.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import es.caldevo.matchpoint.appclient.hebron.R;

public class MatrizServiciosPopularesClasesRelleno extends RecyclerView.Adapter<MatrizServiciosPopularesClasesRelleno.ViewHolder>
{
    private final Activity activity;

    public static class ViewHolder extends RecyclerView.ViewHolder
    {

        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public MatrizServiciosPopularesClasesRelleno(Activity activity)
    {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup padre, int tipoVista)
    {
        View vista = LayoutInflater.from(activity).inflate(R.layout.listado_item_servicios_relleno, padre, false);

        int ancho = padre.getContext().getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = vista.getLayoutParams();
        params.width = (int)(ancho * 0.7);
        vista.setLayoutParams(params);

        return new ViewHolder(vista);
    }

    /**
     * Left empty because the placeholder layout has no fields to fill.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int indice)
    {
    }

    @Override
    public int getItemCount()
    {
        return 4;
    }

}
