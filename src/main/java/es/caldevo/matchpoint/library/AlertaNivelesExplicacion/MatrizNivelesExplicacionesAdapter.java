/*
 * Binds each loyalty level to a card that shows a tinted badge, the level name, the minimum and
 * maximum points, and an HTML description in a WebView. The row for nivelActual also shows the
 * "your level" image. The list is kept by reference, so quitarElementoAtIndex changes the caller's
 * list too.
 */
package es.caldevo.matchpoint.library.AlertaNivelesExplicacion;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Loyalty.CustomBadgeView;
import es.caldevo.matchpoint.library.Loyalty.NivelLoyalty;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class MatrizNivelesExplicacionesAdapter extends RecyclerView.Adapter<MatrizNivelesExplicacionesAdapter.ViewHolder>
{

    private final Activity activity;
    private final List<NivelLoyalty> niveles;
    private final String nivelActual;

    public MatrizNivelesExplicacionesAdapter(Activity activity, List<NivelLoyalty> niveles, String nivelActual)
    {
        this.activity = activity;
        this.niveles = niveles;
        this.nivelActual = nivelActual;
    }

    @Override
    public MatrizNivelesExplicacionesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = activity.getLayoutInflater().inflate(R.layout.listado_item_niveles_explicaciones, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        // position comes from the RecyclerView and stays below getItemCount(), which is the list
        // size.
        final NivelLoyalty nivel = niveles.get(position);

        // Only applied when the color passes the hex check, since Color.parseColor throws on
        // strings it cannot parse; otherwise the badge goes back to its default grey.
        if (Utils.isHexadecimal(nivel.getColor()))
            holder.customBadgeView.setTintColor(Color.parseColor(nivel.getColor()));
        else
            holder.customBadgeView.setTintColor(Color.GRAY);

        // Compared ignoring case, so a current level of "oro" still marks a level named "Oro";
        // every other row hides the marker with GONE, so a recycled card never keeps a stale mark.
        if (nivelActual.equalsIgnoreCase(nivel.getNivel()))
            holder.imageViewTuNivel.setVisibility(View.VISIBLE);
        else
            holder.imageViewTuNivel.setVisibility(View.GONE);

        holder.nombre.setText(nivel.getNivel());

        // With a minimum of 100 the text reads "100" followed by the capitalized points label; the
        // maximum below uses the same pattern.
        holder.min.setText(String.format(
                "%d %s",
                nivel.getNivelActualPuntosMinimo(),
                Utils.capitalize(activity.getString(R.string.campeonatosTextoPuntos))));

        holder.max.setText(String.format(
                "%d %s",
                nivel.getNivelActualPuntosMaximo(),
                Utils.capitalize(activity.getString(R.string.campeonatosTextoPuntos))));

        //Ajustamos tamaño y margin de contenido web
        //Letra 16px Helvetica (fuente del sistema), color #333333
        final String head = "<meta name=\"viewport\" content=\"initial-scale=1.0\" />";

        // The margin sets top 17px, sides 22px and bottom 10px around the description.
        final String css = "<style> body { font-family: -apple-system, BlinkMacSystemFont, 'Helvetica Neue', Helvetica, Arial, sans-serif; font-size: 16px; color: #333333; margin: 17px 22px 10px 22px; } </style>";

        // The description goes into the div as raw HTML, so any tags it holds are rendered rather
        // than shown as text.
        String htmlContent = String.format(
                "%s%s<div>%s</div>",
                head,
                css,
                nivel.getDescripcion());

        holder.webView.setVerticalScrollBarEnabled(true);
        // A null base URL means the content has no origin to resolve relative links against.
        holder.webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
    }

    @Override
    public int getItemCount()
    {
        return this.niveles.size();
    }

    /**
     * Removes from the same list the caller passed in, then notifies the RecyclerView so
     * getItemCount() already matches when it animates the removal.
     */
    public void quitarElementoAtIndex(int index)
    {
        this.niveles.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Looks up the child views once per inflated card so onBindViewHolder can reuse them on every
     * rebind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView nombre, min, max;
        WebView webView;
        ImageView imageViewTuNivel;

        CustomBadgeView customBadgeView;

        public ViewHolder(View view)
        {
            super(view);

            nombre = view.findViewById(R.id.nivelesExplicaciones_textViewNombre);
            customBadgeView = view.findViewById(R.id.nivelesExplicaciones_customBadgeView);
            webView = view.findViewById(R.id.AlertaNivelesExplicaciones_webViewNivelDescripcion);
            min = view.findViewById(R.id.AlertaNivelesExplicaciones_textViewNivelMin);
            max = view.findViewById(R.id.AlertaNivelesExplicaciones_textViewNivelMax);
            imageViewTuNivel = view.findViewById(R.id.AlertaNivelesExplicaciones_imageviewTuNivel);
        }
    }
}
