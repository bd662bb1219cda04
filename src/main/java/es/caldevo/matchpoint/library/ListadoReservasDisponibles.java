/*
 * An adapter for the free courts of a search. Each row shows court, court type and date with start
 * and end time, then either one price or a nested list of modalities. When that data is missing,
 * the row asks the activity to load it. Through pedidas, each position asks at most once.
 */
package es.caldevo.matchpoint.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.ActividadReservas;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.reservas.FichaReserva;
import es.caldevo.matchpoint.utils.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The free courts of a search. The search gives neither prices nor modalities: a row asks the
 * screen for its price (CargarPrecioDisponible) or, if the court has modalities, for them
 * (CargarOpcionesDisponibles) the first time it shows; the modalities are listed in the row.
 */
public class ListadoReservasDisponibles extends ArrayAdapter<FichaReserva> {
    /**
     * Typed as ActividadReservas so rows can call its loading methods. It also serves as the
     * Activity of each nested ListadoOpciones.
     */
    private final ActividadReservas actividad;
    /**
     * The same list handed to the superclass. The position given to CargarPrecioDisponible or
     * CargarOpcionesDisponibles indexes into it.
     */
    private final List<FichaReserva> reservas;
    // Rows whose price or modalities have been asked for.
    private final Set<Integer> pedidas = new HashSet<>();

    public ListadoReservasDisponibles(ActividadReservas actividad, List<FichaReserva> reservas) {
        super(actividad, R.layout.reservas_registro_listado_reservas_disponibles, reservas);
        this.actividad = actividad;
        this.reservas = reservas;
    }

    @Override
    public View getView(int posicion, View convertView, ViewGroup parent) {
        View fila = actividad.getLayoutInflater().inflate(R.layout.reservas_registro_listado_reservas_disponibles, parent, false);
        FichaReserva reserva = reservas.get(posicion);

        ((TextView) fila.findViewById(R.id.reservas_textViewRecurso)).setText(reserva.GetNombreRecurso());
        ((TextView) fila.findViewById(R.id.reservas_textViewTipoPista)).setText(reserva.GetTipoPista());
        ((TextView) fila.findViewById(R.id.reservas_textViewHorario)).setText(String.format("%s  %s - %s", Utils.StringFechaNormalARegional(reserva.StrGetFecha()),
                Utils.StringHoraNormalARegional(reserva.StrGetHoraInicio()), Utils.StringHoraNormalARegional(reserva.StrGetHoraFin())));

        TextView precio = fila.findViewById(R.id.reservas_textViewPrecio);
        ListView opciones = fila.findViewById(R.id.reservas_listViewOpcionesReserva);
        // A new nested adapter on each call, built from the current GetOpciones, so modalities
        // loaded later appear the next time this row is drawn.
        opciones.setAdapter(new ListadoOpciones(actividad, reserva, reserva.GetOpciones()));
        if (reserva.GetHayOpciones()) {
            // With modalities, the single price is removed from the layout, not just hidden.
            precio.setVisibility(View.GONE);
            // Set.add returns false for a position already present, and pedidas is never cleared
            // here. For example, position 2 with no modalities calls CargarOpcionesDisponibles(2)
            // on its first draw only, even if the list stays empty afterwards.
            if (reserva.GetOpciones().isEmpty() && pedidas.add(posicion)) {
                actividad.CargarOpcionesDisponibles(posicion);
            }
        } else {
            precio.setText(Utils.FormatearPrecioInternalizacion(reserva.GetPrecio()));
            // While GetPrecio is -5000, the price stays invisible whatever GetMostrarPrecio says.
            precio.setVisibility(reserva.GetMostrarPrecio() && reserva.GetPrecio() != -5000 ? View.VISIBLE : View.INVISIBLE);
            // For example, price -5000 at position 3 calls CargarPrecioDisponible(3) the first
            // time row 3 is drawn. Later draws skip the call because 3 is already in pedidas.
            if (reserva.GetPrecio() == -5000 && pedidas.add(posicion)) {
                actividad.CargarPrecioDisponible(posicion);
            }
        }
        return fila;
    }
}
