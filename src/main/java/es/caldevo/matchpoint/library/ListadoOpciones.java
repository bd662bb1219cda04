/*
 * A BaseAdapter over one court's modalities. Each row shows modality and duration and, when
 * allowed, the price. A tap hands the court and that modality to ActividadReservas. updateDatos
 * can swap the list.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.ActividadReservas;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.reservas.FichaReserva;
import es.caldevo.matchpoint.library.reservas.OpcionesReserva;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

/** The modalities of a free court in a search result; a tap books the court with that modality. */
public class ListadoOpciones extends BaseAdapter {
    /**
     * Must be an ActividadReservas: the row click casts it, and with any other activity the tap
     * throws ClassCastException.
     */
    private final Activity actividad;
    /**
     * The same court for every row; only the modality changes between rows.
     */
    private final FichaReserva reserva;
    private List<OpcionesReserva> opciones;

    public ListadoOpciones(Activity actividad, FichaReserva reserva, List<OpcionesReserva> opciones) {
        this.actividad = actividad;
        this.reserva = reserva;
        this.opciones = opciones;
    }

    /**
     * Only replaces the reference. The list view updates after notifyDataSetChanged is called on
     * this adapter.
     */
    public void updateDatos(List<OpcionesReserva> opciones) {
        this.opciones = opciones;
    }

    @Override
    public int getCount() {
        return opciones.size();
    }

    @Override
    public OpcionesReserva getItem(int posicion) {
        return opciones.get(posicion);
    }

    @Override
    public long getItemId(int posicion) {
        // The id is the position itself, so ids change meaning after updateDatos.
        return posicion;
    }

    @Override
    public View getView(int posicion, View convertView, ViewGroup parent) {
        View fila = actividad.getLayoutInflater().inflate(R.layout.reservas_registro_listado_opciones, parent, false);
        final OpcionesReserva opcion = opciones.get(posicion);
        ((TextView) fila.findViewById(R.id.reservas_textViewModalidad)).setText(String.format("%s (%d min)", opcion.getModalidad(), opcion.getDuracion()));
        TextView precio = fila.findViewById(R.id.reservas_textViewPrecioOpcion);
        precio.setText(Utils.FormatearPrecioInternalizacion(opcion.getPrecio()));
        // The price text is set even when hidden. INVISIBLE keeps its width, so modality texts
        // stay aligned across rows.
        precio.setVisibility(opcion.isMostrarPrecio() ? View.VISIBLE : View.INVISIBLE);
        // Each listener captures its own row's opcion, paired with the single reserva of this
        // adapter.
        fila.setOnClickListener(v -> ((ActividadReservas) actividad).buttonReservarConOpcion_Click(reserva, opcion));
        return fila;
    }
}
