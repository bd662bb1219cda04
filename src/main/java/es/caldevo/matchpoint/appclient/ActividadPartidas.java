package es.caldevo.matchpoint.appclient;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.AlertaConceptos.AlertaConceptos;
import es.caldevo.matchpoint.library.AlertaPerfilPlay.AlertaPerfilPlay;
import es.caldevo.matchpoint.library.AlertaSolicitudesDeIngreso.AlertaSolicitudesDeIngreso;
import es.caldevo.matchpoint.library.AlertaSolicitudesDeIngreso.AlertaSolicitudesDeIngresoDelegate;
import es.caldevo.matchpoint.library.ListadoConceptosPartida;
import es.caldevo.matchpoint.library.ListadoFechasPartidasPaginado;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.partidas.RegistroJugadorPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartidaPorFecha;
import es.caldevo.matchpoint.library.partidas.RespuestaObtenerPartidasAbiertas;
import es.caldevo.matchpoint.library.partidas.SolicitudIngresoPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Open matches: the list by day, page after page ("more"), then the match tapped (view 1 of the
 * flipper) with its court, time, players (a tap opens the player's profile) and what joining
 * costs, with the extra products the client adds; the client joins it, paying at the centre, and
 * its organiser accepts join requests.
 */
public class ActividadPartidas extends Actividad implements AlertaSolicitudesDeIngresoDelegate {
    private final List<RegistroListadoPartidaPorFecha> partidas = new ArrayList<>();
    private ListadoFechasPartidasPaginado adaptador;
    // The next page to load; 0 loads the list again from its start.
    private int pagina = 0;
    private FichaInformacionPistaPartida partida;
    // What joining the open match costs: its place, then the extra products picked.
    private List<ConceptoPago> conceptos;
    private ListadoConceptosPartida adaptadorConceptos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Config.GetTema());
        setContentView(R.layout.ventana_partidas);
        viewFlipper = findViewById(R.id.partidas_viewFlipper);
        super.onCreate(savedInstanceState);

        progressDialog = Utils.ObtenerProgressDialogConTheme(this);
        progressDialog.setMessage(getString(R.string.textoCargando));
        progressDialog.setCancelable(false);
        CargarPartidasAbiertas();
    }

    /** Loads the next page of open matches into the list. */
    public void CargarPartidasAbiertas() {
        progressDialog.show();
        new CargarPagina().execute();
    }

    /** A tap on a match of the list opens it. */
    public void linearLayoutPartida_Click(View v) {
        progressDialog.show();
        new CargarPartida(((RegistroListadoPartida) v.getTag()).GetId()).execute();
    }

    public void buttonApuntarse_Click(View v) {
        new Operacion() {
            @Override
            void Llamar() throws Excepcion {
                ServicioPartidas.ApuntarseAPartida(partida.GetId(), conceptos, ActividadPartidas.this);
            }
        }.execute();
    }

    /** The extra products offered with the match; the one picked joins what the client pays, its units added to those already there. */
    public void buttonOtrosProductos_Click(View v) {
        new AlertaConceptos(null, partida, partida.GetJugadores().length, this, producto -> {
            for (ConceptoPago concepto : conceptos) {
                if (Objects.equals(concepto.getId(), producto.getIdProducto())) {
                    concepto.setUsosUtilizados(concepto.getUsosUtilizados() + producto.getUsosUtilizados());
                    adaptadorConceptos.notifyDataSetChanged();
                    return;
                }
            }
            ConceptoPago concepto = new ConceptoPago(producto.getTipo(), producto.getIdProducto(), producto.getDescripcionAmpliada(), producto.getDescripcion(),
                    producto.getImporte(), true, false, producto.getUsosUtilizados(), false);
            concepto.setPrecioIndependienteCantidad(producto.isPrecioIndependienteCantidad());
            concepto.SetIdImagen(producto.getId_Fotografia());
            conceptos.add(concepto);
            adaptadorConceptos.notifyDataSetChanged();
        }, conceptos);
    }

    public void buttonSolicitudes_Click(View v) {
        new AlertaSolicitudesDeIngreso(this, partida.GetSolicitudes(), this).show();
    }

    @Override
    public void onBotonAceptar_Click(final SolicitudIngresoPartida solicitud) {
        new Operacion() {
            @Override
            void Llamar() throws Excepcion {
                ServicioPartidas.AceptarSolicitudIngresoPartida(solicitud.GetId(), ActividadPartidas.this);
            }
        }.execute();
    }

    private void MostrarPartida(FichaInformacionPistaPartida ficha) {
        partida = ficha;
        ((TextView) findViewById(R.id.partidas_textViewDetalleRecurso)).setText(ficha.GetRecurso());
        ((TextView) findViewById(R.id.partidas_textViewDetalleHorario)).setText(String.format("%s | %s - %s", Utils.StringFechaDiaMes(ficha.StrGetFecha()),
                Utils.StringHoraNormalARegional(ficha.StrGetHoraInicio()), Utils.StringHoraNormalARegional(ficha.StrGetHoraFin())));

        LinearLayout jugadores = findViewById(R.id.partidas_linearLayoutDetalleJugadores);
        jugadores.removeAllViews();
        for (final RegistroJugadorPartida jugador : ficha.GetJugadores()) {
            TextView fila = (TextView) getLayoutInflater().inflate(R.layout.textview_left_centrado_vertical, jugadores, false);
            if (jugador.GetId() == 0) {
                fila.setText(R.string.partidasTextoPlazaLibre);
            } else {
                fila.setText(jugador.GetNombre());
                fila.setOnClickListener(v -> new AlertaPerfilPlay(this, jugador.GetId(), ficha.GetIdDeporte()));
            }
            jugadores.addView(fila);
        }

        conceptos = new ArrayList<>(ficha.GetConceptos());
        adaptadorConceptos = new ListadoConceptosPartida(this, conceptos);
        ((ListView) findViewById(R.id.partidas_listViewDetalleConceptos)).setAdapter(adaptadorConceptos);

        findViewById(R.id.partidas_buttonOtrosProductos).setVisibility(ficha.GetPuedeApuntarse() ? View.VISIBLE : View.GONE);
        findViewById(R.id.partidas_buttonApuntarse).setVisibility(ficha.GetPuedeApuntarse() ? View.VISIBLE : View.GONE);
        TextView solicitudes = findViewById(R.id.partidas_buttonSolicitudes);
        solicitudes.setText(getString(R.string.partidasTextoSolicitudesIngreso, ficha.GetSolicitudes().size()));
        solicitudes.setVisibility(ficha.GetSolicitudes().isEmpty() ? View.GONE : View.VISIBLE);
        viewFlipper.setDisplayedChild(1);
    }

    private class CargarPagina extends AsyncTask<Void, Void, RespuestaObtenerPartidasAbiertas> {
        private int error;

        @Override
        protected RespuestaObtenerPartidasAbiertas doInBackground(Void... arg0) {
            try {
                return ServicioPartidas.ObtenerPartidasAbiertas(pagina, ActividadPartidas.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(RespuestaObtenerPartidasAbiertas respuesta) {
            progressDialog.dismiss();
            if (respuesta == null) {
                Utils.MostrarAlertaError(ActividadPartidas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                return;
            }
            if (pagina == 0) {
                partidas.clear();
            }
            partidas.addAll(respuesta.getFechas());
            pagina++;
            if (adaptador == null) {
                adaptador = new ListadoFechasPartidasPaginado(ActividadPartidas.this, partidas, respuesta.isHayMasPaginas());
                ((ListView) findViewById(R.id.partidas_listViewPartidas)).setAdapter(adaptador);
            } else {
                adaptador.updateData(partidas, respuesta.isHayMasPaginas());
                adaptador.notifyDataSetChanged();
            }
        }
    }

    private class CargarPartida extends AsyncTask<Void, Void, FichaInformacionPistaPartida> {
        private final int idPartida;
        private int error;

        CargarPartida(int idPartida) {
            this.idPartida = idPartida;
        }

        @Override
        protected FichaInformacionPistaPartida doInBackground(Void... arg0) {
            try {
                return ServicioPartidas.ObtenerPartida(idPartida, ActividadPartidas.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(FichaInformacionPistaPartida ficha) {
            progressDialog.dismiss();
            if (ficha == null) {
                Utils.MostrarAlertaError(ActividadPartidas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                return;
            }
            MostrarPartida(ficha);
        }
    }

    /** A change to the open match (join, accept a request); then the match and the list load again. */
    private abstract class Operacion extends AsyncTask<Void, Void, Boolean> {
        private int error;

        abstract void Llamar() throws Excepcion;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                Llamar();
                return true;
            } catch (Excepcion e) {
                error = e.getError();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean correcto) {
            progressDialog.dismiss();
            if (!correcto) {
                Utils.MostrarAlertaError(ActividadPartidas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                return;
            }
            new CargarPartida(partida.GetId()).execute();
            pagina = 0;
            CargarPartidasAbiertas();
        }
    }
}
