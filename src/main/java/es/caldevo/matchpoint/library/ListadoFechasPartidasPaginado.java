/*
 * Shows games grouped by date: each row holds a heading and a nested list that a ListadoPartidas
 * adapter fills with that date's games. A heading reads today, tomorrow or the day after when its
 * date matches, and otherwise shows a day and month string. Only the last row can show a load-more
 * button, which calls CargarPartidasAbiertas on the hosting activity. updateData swaps the list
 * and the button flag, and getCount reads the swapped list.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.ActividadPartidas;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.ControlesPropios.ExpandedListView;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartidaPorFecha;
import es.caldevo.matchpoint.utils.Utils;

import java.util.Date;
import java.util.List;

public class ListadoFechasPartidasPaginado extends ArrayAdapter<RegistroListadoPartidaPorFecha> {

    private final Activity actividad;
    private List<RegistroListadoPartidaPorFecha> partidas;

    /**
     * Decides whether the last row offers the load-more button; updateData can replace it.
     */
    private boolean mostrarBotonMas;

    private static class ViewHolder {
        TextView tVTitulo;
        RelativeLayout rLFecha;
        ExpandedListView listaEventosMes;
        Button botonCargarMas;
    }

    public ListadoFechasPartidasPaginado(Activity actividad, List<RegistroListadoPartidaPorFecha> partidas, boolean mostrarBotonMas)
    {
        super(actividad, R.layout.eventos_registro_listado_eventos_mes, partidas);
        this.actividad = actividad;
        this.partidas = partidas;
        this.mostrarBotonMas = mostrarBotonMas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = actividad.getLayoutInflater();
        View vista = convertView;

        ViewHolder viewHolder;
        if (vista == null)
        {
            vista = inflater.inflate(R.layout.eventos_registro_listado_eventos_mes, null);
            viewHolder = new ViewHolder();
            viewHolder.tVTitulo = vista.findViewById(R.id.eventos_textViewMes);
            viewHolder.listaEventosMes = vista.findViewById(R.id.eventos_listViewEventosMes);
            viewHolder.botonCargarMas = vista.findViewById(R.id.eventos_buttonCargarMas);
            viewHolder.rLFecha = vista.findViewById(R.id.eventos_linearLayoutFondo);
            vista.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) vista.getTag();
        }

        RegistroListadoPartidaPorFecha registro = partidas.get(position);
        List<RegistroListadoPartida> eventos = registro.getPartidasPorDia();
        Date fechaActual = new Date();

        // One day is 86,400,000 milliseconds, which fits in an int, so the product does not
        // overflow before it is added to the long time.
        Date tomorrow = new Date(fechaActual.getTime() + (1000 * 60 * 60 * 24));
        Date afterTomorrow = new Date(tomorrow.getTime() + (1000 * 60 * 60 * 24));

        // The adapter is only set when the row layout actually contains the nested list.
        if (viewHolder.listaEventosMes != null)
        {
            // A new nested adapter is built on every bind, so a recycled row always shows the
            // games of the date it now holds.
            ListadoPartidas eventosAdapter = new ListadoPartidas(actividad, eventos);
            viewHolder.listaEventosMes.setAdapter(eventosAdapter);
        }

        // The checks run against now, now plus one day and now plus two days, in that order. A
        // date that matches none of them falls through to the formatted day and month.
        if (Utils.compararFechas(fechaActual, registro.getFecha()))
        {
            viewHolder.tVTitulo.setText(actividad.getString(R.string.partidasTextoHoy));
        }
        else if (Utils.compararFechas(tomorrow, registro.getFecha()))
        {
            viewHolder.tVTitulo.setText(actividad.getString(R.string.partidasTextoMañana));
        }
        else if (Utils.compararFechas(afterTomorrow, registro.getFecha()))
        {
            viewHolder.tVTitulo.setText(actividad.getString(R.string.partidasTextoPasadoMañana));
        }
        else
        {
            viewHolder.tVTitulo.setText(Utils.StringFechaDiaMes(registro.getFecha()));
        }

        // Every row except the last, and the last row when the flag is false, hides the button, so
        // a recycled row never keeps it.
        if (position == partidas.size() - 1)
        {
            if (mostrarBotonMas)
            {
                viewHolder.botonCargarMas.setVisibility(View.VISIBLE);
                viewHolder.botonCargarMas.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The host activity must be an ActividadPartidas for the load to run. Any
                        // exception thrown here is caught and ignored, so the tap then has no
                        // effect.
                        try
                        {
                            ((ActividadPartidas) actividad).CargarPartidasAbiertas();
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                });
            }
            else
                viewHolder.botonCargarMas.setVisibility(View.GONE);
        }
        else
            viewHolder.botonCargarMas.setVisibility(View.GONE);

        return vista;
    }

    @Override
    public int getCount()
    {
        // Counts the field rather than the list held by the superclass, so after updateData the
        // row count follows the new list.
        return partidas.size();
    }

    /**
     * Reassigns the list and the flag that getCount and getView read.
     */
    public void updateData(List<RegistroListadoPartidaPorFecha> eventos, boolean mostrarBotonMas) {
        this.partidas = eventos;
        this.mostrarBotonMas = mostrarBotonMas;
    }
}
