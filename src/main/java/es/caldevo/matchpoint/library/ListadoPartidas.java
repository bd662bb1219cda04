/*
 * Builds list rows for matches, each showing the resource or result, start time, level range, free
 * places, centre or date, a gender icon, a ranking indicator and up to four player avatars.
 * getView inflates a new row on every call and fills it from the record at that position. It then
 * tags both the row and its player strip with that record. Session settings decide whether the
 * centre name is switched visible and whether the row is clickable. CargarJugadores fills the
 * player strip with one inflated avatar view per player and loads photos through Utils.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.partidas.RegistroJugadorPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class ListadoPartidas  extends ArrayAdapter<RegistroListadoPartida>  {
    private final Activity activity;
    private final List<RegistroListadoPartida> partidas;
    /**
     * When true, the centre-name field shows the match's day and month instead of the centre name.
     * The two-argument constructor sets it to false.
     */
    private final boolean reemplazarCentroPorFecha;

    public ListadoPartidas(Activity activity, List<RegistroListadoPartida> partidas, boolean reemplazarCentroPorFecha) {
        super(activity, R.layout.partidas_registro_listado_partidas, partidas);
        this.activity = activity;
        this.partidas = partidas;
        this.reemplazarCentroPorFecha = reemplazarCentroPorFecha;
    }

    public ListadoPartidas(Activity activity, List<RegistroListadoPartida> partidas) {
        super(activity, R.layout.partidas_registro_listado_partidas, partidas);
        this.activity = activity;
        this.partidas = partidas;
        this.reemplazarCentroPorFecha = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call rather than reusing convertView. Avatars added by
        // CargarJugadores therefore never pile onto a strip that already holds another match's
        // players.
        convertView = activity.getLayoutInflater().inflate(R.layout.partidas_registro_listado_partidas, null);
        ViewHolder viewHolder = new ViewHolder();

        // Obtencion de componentes
        viewHolder.iVPuntuaRanking = convertView.findViewById(R.id.partidas_imageViewPuntuaRanking);
        viewHolder.tVRecurso = convertView.findViewById(R.id.partidas_textViewNombreRecurso);
        viewHolder.tVHorario = convertView.findViewById(R.id.partidas_textViewHorario);
        viewHolder.tVNiveles = convertView.findViewById(R.id.partidas_textViewNiveles);
        viewHolder.tVPlazasDisponibles = convertView.findViewById(R.id.partidas_textViewPlazasDisponibles);
        viewHolder.tVNombreCentro = convertView.findViewById(R.id.partidas_textViewNombreCentro);
        viewHolder.iVSexo = convertView.findViewById(R.id.partidas_imageViewImagenSexo);
        viewHolder.lLJugadores = convertView.findViewById(R.id.partidas_relativeLayoutJugadoresPartidaMenuPrincipal);

        // Actualizacion componentes
        RegistroListadoPartida partida = this.partidas.get(position);

        RegistroJugadorPartida[] jugadores = partida.GetJugadores();

        // INVISIBLE rather than GONE keeps the empty strip's space in the layout.
        if(jugadores.length > 0) {
            viewHolder.lLJugadores.setVisibility(View.VISIBLE);
            CargarJugadores(jugadores, viewHolder);
        } else {
            viewHolder.lLJugadores.setVisibility(View.INVISIBLE);
        }

        // Visibility is only ever switched on here. With multi-centre off, the field keeps
        // whatever visibility the layout gives it.
        if (DatosSesion.GetMultiCentro())
            viewHolder.tVNombreCentro.setVisibility(View.VISIBLE);

        viewHolder.tVNombreCentro.setText(partida.GetNombreCentro());

        // This runs after the centre name is set, so the date overwrites the name when the flag is
        // on.
        if (reemplazarCentroPorFecha) {
            viewHolder.tVNombreCentro.setText(Utils.StringFechaDiaYMes(partida.StrGetFecha()));
        }

        viewHolder.tVHorario.setText(String.format("%s",Utils.StringHoraNormalARegional( partida.StrGetHoraInicio())));
        viewHolder.tVRecurso.setText(partida.GetRecurso());

        // The field shows either the fixed all-levels text or the levels label followed by the
        // range; for example, levels 2 and 4 give the label followed by 2-4.
        if (partida.GetTodosNiveles())
            viewHolder.tVNiveles.setText(String.format("%s",getContext().getString(R.string.partidasTextoTodosLosNiveles)));
        else
            viewHolder.tVNiveles.setText(String.format("%s %s-%s",activity.getString(R.string.clasesTextoNiveles),partida.GetNivelDesde(),partida.GetNivelHasta()));

        // The ranking icon is tinted with the app's main colour when the match counts for the
        // ranking, and light grey otherwise.
        if (partida.GetPuntuaRanking())
            viewHolder.iVPuntuaRanking.setColorFilter(Utils.obtenerColorPrincipal(activity));
        else
            viewHolder.iVPuntuaRanking.setColorFilter(Color.parseColor("#DFDFDF"));

        // Only the three known values, compared ignoring case, change the icon; any other value
        // leaves the layout's default image.
        if (partida.GetSexo() != "null" &&  partida.GetSexo() != null) {
            if (partida.GetSexo().equalsIgnoreCase("mixto"))
                viewHolder.iVSexo.setImageResource(R.drawable.icon_gender_mixt);
            else if (partida.GetSexo().equalsIgnoreCase("masculino"))
                viewHolder.iVSexo.setImageResource(R.drawable.icon_gender_male);
            else if (partida.GetSexo().equalsIgnoreCase("femenino"))
                viewHolder.iVSexo.setImageResource(R.drawable.icon_gender_female);
        }

        viewHolder.tVNiveles.setText(String.format("%s", viewHolder.tVNiveles.getText()));
        // Shows the count followed by the localised "available" text; for example, 3 free places
        // give 3 and that word.
        viewHolder.tVPlazasDisponibles.setText(String.format("%d %s",partida.GetNumeroPlazasDisponibles(),activity.getString(R.string.partidasTextoDisponibles)));

        convertView.setTag(partida);
        viewHolder.lLJugadores.setTag(partida);
        // Clickability follows the session permission to join matches.
        if(DatosSesion.GetPlay_PermitirApuntarseAPartida())
            convertView.setClickable(true);
        else
            convertView.setClickable(false);

        // GetResultado is dereferenced directly, so it is expected to be non-null. A non-empty
        // result replaces the resource name and hides the centre or date field.
        if(!partida.GetResultado().isEmpty()){
            viewHolder.tVNombreCentro.setVisibility(View.GONE);
            viewHolder.tVRecurso.setText(partida.GetResultado());
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return this.partidas.size();
    }

    private class ViewHolder {
        CircleImageView[] iVJugadores;
        ImageView iVPuntuaRanking,  iVSexo;
        TextView tVRecurso, tVHorario, tVNiveles, tVPlazasDisponibles, tVNombreCentro;
        LinearLayout lLJugadores;
    }

    private void CargarImagenJugador(CircleImageView imagen, RegistroJugadorPartida jugador) {
        Utils.DescargarImagenUsuario(jugador.GetNombre(), imagen, jugador.GetIdImagen(), activity);
    }

    /**
     * Inflates one avatar view per player into the holder's strip. Each slot is as tall as the
     * background image's layout height and 10 pixels wider.
     */
    private void CargarJugadores(RegistroJugadorPartida[] jugadores, ViewHolder viewHolder) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();

        for(int i = 0;i < jugadores.length;i++) {
            RegistroJugadorPartida jugador = jugadores[i];
            View view = layoutInflater.inflate(R.layout.slider_listado_item_jugador_listado_partidas, null);

            ImageView imagenMas = view.findViewById(R.id.partidas_imageViewMas);
            CircleImageView imagenJugador = view.findViewById(R.id.partidas_imageViewDetalleJugador);
            CircleImageView imagenJugadorFondo = view.findViewById(R.id.partidas_imageViewDetalleJugadorFondo);

            // The foreground avatar is always hidden, so every photo or placeholder goes into the
            // background image.
            imagenJugador.setVisibility(View.GONE);

            // Id 0 marks a free seat. It shows the plus icon and a placeholder circle drawable
            // instead of a photo.
            if(jugador.GetId() == 0) {
                imagenMas.setVisibility(View.VISIBLE);
                imagenJugadorFondo.setImageResource(R.drawable.icono_circulo_intermetente);
                imagenJugadorFondo.setBackground(null);
            } else {
                imagenMas.setVisibility(View.GONE);
                CargarImagenJugador(imagenJugadorFondo, jugador);
            }

            // For example, a background height of 40 gives a 50 by 40 slot.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(((imagenJugadorFondo.getLayoutParams().height  + 10)), imagenJugadorFondo.getLayoutParams().height);
            layoutParams.setMargins(0, 0, 0, 0);

            view.setLayoutParams(layoutParams);

            viewHolder.lLJugadores.addView(view);

            // The check runs after addView, so indexes 0 to 3 are added and at most four avatars
            // appear, however many players exist.
            if(i > 2)
                break;
        }
    }
}
