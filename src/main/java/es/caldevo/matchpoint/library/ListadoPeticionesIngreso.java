/*
 * An ArrayAdapter for a match's join requests. Each row shows the player's name and picture. Its
 * accept button passes that row's request to the AlertaSolicitudesDeIngreso that owns the list.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.AlertaSolicitudesDeIngreso.AlertaSolicitudesDeIngreso;
import es.caldevo.matchpoint.library.partidas.SolicitudIngresoPartida;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

/** Rows of the join requests of a match: the player and the button that accepts the request. */
public class ListadoPeticionesIngreso extends ArrayAdapter<SolicitudIngresoPartida> {
    private final Activity actividad;
    /**
     * Receives every accept tap through botonAcpetarClick, once per tap.
     */
    private final AlertaSolicitudesDeIngreso alerta;

    public ListadoPeticionesIngreso(Activity actividad, List<SolicitudIngresoPartida> solicitudes, AlertaSolicitudesDeIngreso alerta) {
        super(actividad, R.layout.registro_listado_peticiones_ingreso, solicitudes);
        this.actividad = actividad;
        this.alerta = alerta;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated per call, so each accept button gets a listener bound to the
        // request at this position.
        View vista = actividad.getLayoutInflater().inflate(R.layout.registro_listado_peticiones_ingreso, parent, false);
        final SolicitudIngresoPartida solicitud = getItem(position);
        ((TextView) vista.findViewById(R.id.peticionesIngreso_textViewNombre)).setText(solicitud.GetNombre());
        // Besides the image id and target view, the player's name is also passed to
        // DescargarImagenUsuario.
        Utils.DescargarImagenUsuario(solicitud.GetNombre(), (ImageView) vista.findViewById(R.id.peticionesIngreso_imageViewJugador), solicitud.GetIdImagen(), actividad);
        vista.findViewById(R.id.peticionesIngreso_buttonAceptar).setOnClickListener(v -> alerta.botonAcpetarClick(solicitud));
        return vista;
    }
}
