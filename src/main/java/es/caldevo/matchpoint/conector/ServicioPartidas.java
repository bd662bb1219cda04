/*
 * Each public method builds its request and sends it through Enviar to partidas.svc at the club
 * address from Config.GetUriCentro. It then reads the "Respuesta" member of the reply, checked by
 * ServicioCuenta.Comprobar, into library types. Jugadores turns a player array into
 * RegistroJugadorPartida objects, both for the open-match list and for a single match. The
 * open-match reply nests three levels (days holding matches holding players) and is rebuilt with
 * the same nesting. Any JSONException, from the request, a missing key or a wrong type, becomes
 * Excepcion(1), so one bad entry fails the whole call.
 */
package es.caldevo.matchpoint.conector;

import android.content.Context;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.library.partidas.Deporte;
import es.caldevo.matchpoint.library.partidas.EvolucionNivel;
import es.caldevo.matchpoint.library.partidas.FichaEstadisticasJugador;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.partidas.FichaPerfilJugador;
import es.caldevo.matchpoint.library.partidas.RegistroJugadorPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartidaPorFecha;
import es.caldevo.matchpoint.library.partidas.RespuestaObtenerPartidasAbiertas;
import es.caldevo.matchpoint.library.partidas.SolicitudIngresoPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Excepcion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers over the club's partidas.svc endpoints: open matches, joining them, their join
 * requests, and the players' profiles. A null reply gives Excepcion(201), Correcto false the
 * server's CodError.
 */
public class ServicioPartidas {

    /**
     * Returns the whole checked reply and lets JSONException through, so each public method reads
     * Respuesta and converts JSON errors itself. metodo names the server operation.
     */
    private static JSONObject Enviar(String metodo, JSONObject peticion, Context contexto) throws Excepcion, JSONException {
        return ServicioCuenta.Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/partidas.svc", metodo, peticion, contexto));
    }

    /**
     * The array is sized to the JSON length and filled in the same order. An empty JSON array
     * therefore gives a zero-length array, never null. Each player needs IdCliente, Nombre and
     * IdImagen.
     */
    private static RegistroJugadorPartida[] Jugadores(JSONArray jugadores) throws JSONException {
        RegistroJugadorPartida[] resultado = new RegistroJugadorPartida[jugadores.length()];
        for (int i = 0; i < jugadores.length(); i++) {
            JSONObject jugador = jugadores.getJSONObject(i);
            resultado[i] = new RegistroJugadorPartida(jugador.getInt("IdCliente"), jugador.getString("Nombre"), jugador.getInt("IdImagen"));
        }
        return resultado;
    }

    /** The page (from 0) of the open matches, grouped by day. */
    static public RespuestaObtenerPartidasAbiertas ObtenerPartidasAbiertas(int pagina, Context contexto) throws Excepcion {
        try {
            // The page number is sent as given, with no range check here.
            JSONObject respuesta = Enviar("ObtenerPartidasAbiertas", new JSONObject().put("Pagina", pagina), contexto).getJSONObject("Respuesta");
            JSONArray fechas = respuesta.getJSONArray("Fechas");
            List<RegistroListadoPartidaPorFecha> lista = new ArrayList<>();
            for (int i = 0; i < fechas.length(); i++) {
                // The same day object is fetched again by index further down to read its Fecha.
                JSONArray partidas = fechas.getJSONObject(i).getJSONArray("Partidas");
                List<RegistroListadoPartida> partidasPorDia = new ArrayList<>();
                for (int j = 0; j < partidas.length(); j++) {
                    JSONObject p = partidas.getJSONObject(j);
                    // Sexo is the only optional field and gives null when absent; every other
                    // field must be present.
                    partidasPorDia.add(new RegistroListadoPartida(p.getInt("IdPartida"), p.getString("Recurso"), p.getString("NombreCentro"),
                            p.getString("Fecha"), p.getString("HoraInicio"), p.getBoolean("TodosNiveles"), p.getString("NivelDesde"),
                            p.getString("NivelHasta"), p.getBoolean("PuntuaRanking"), p.optString("Sexo", null), p.getInt("PlazasDisponibles"),
                            p.getString("Resultado"), Jugadores(p.getJSONArray("Jugadores"))));
                }
                // Days, and the matches within each day, keep the server's order.
                lista.add(new RegistroListadoPartidaPorFecha(fechas.getJSONObject(i).getString("Fecha"), partidasPorDia));
            }
            // HayMasPaginas is passed on unchanged. This class keeps no paging state, so the
            // caller must track which page to ask for next.
            return new RespuestaObtenerPartidasAbiertas(lista, respuesta.getBoolean("HayMasPaginas"));
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The match with that id: court, time, places, what joining it costs and, for its organiser, the join requests. */
    static public FichaInformacionPistaPartida ObtenerPartida(int idPartida, Context contexto) throws Excepcion {
        try {
            JSONObject p = Enviar("ObtenerPartida", new JSONObject().put("IdPartida", idPartida), contexto).getJSONObject("Respuesta");
            List<ConceptoPago> conceptos = new ArrayList<>();
            JSONArray listaConceptos = p.getJSONArray("Conceptos");
            for (int i = 0; i < listaConceptos.length(); i++) {
                JSONObject c = listaConceptos.getJSONObject(i);
                // Only Tipo, Id, Descripcion and Importe come from the reply. The empty string,
                // the three booleans and the 1 are the same for each concept, and Id is read as
                // text.
                conceptos.add(new ConceptoPago(c.getString("Tipo"), c.getString("Id"), "", c.getString("Descripcion"), c.getDouble("Importe"), true, false, 1, false));
            }
            List<SolicitudIngresoPartida> solicitudes = new ArrayList<>();
            // Solicitudes must be in the reply even when there are none, because getJSONArray
            // throws on a missing key. An empty array gives an empty list.
            JSONArray listaSolicitudes = p.getJSONArray("Solicitudes");
            for (int i = 0; i < listaSolicitudes.length(); i++) {
                JSONObject s = listaSolicitudes.getJSONObject(i);
                solicitudes.add(new SolicitudIngresoPartida(s.getInt("IdSolicitud"), s.getString("Nombre"), s.getInt("IdImagen")));
            }
            // PuedeApuntarse is passed through from the server; nothing here checks it before
            // joining.
            return new FichaInformacionPistaPartida(p.getInt("IdPartida"), p.getInt("IdRecurso"), p.getString("Recurso"), p.getString("Fecha"),
                    p.getString("HoraInicio"), p.getString("HoraFin"), p.getInt("IdDeporte"), Jugadores(p.getJSONArray("Jugadores")), conceptos,
                    p.getBoolean("PuedeApuntarse"), solicitudes);
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** Joins the signed-in client to the match, paying at the centre what the concepts (with their units) say. */
    static public void ApuntarseAPartida(int idPartida, List<ConceptoPago> conceptos, Context contexto) throws Excepcion {
        try {
            JSONArray lista = new JSONArray();
            for (ConceptoPago concepto : conceptos) {
                // Each concept sends only Tipo, Id and its getUsosUtilizados as Usos; Descripcion
                // and Importe are not sent. An empty list sends an empty Conceptos array.
                lista.put(new JSONObject().put("Tipo", concepto.getTipo()).put("Id", concepto.getId()).put("Usos", concepto.getUsosUtilizados()));
            }
            // FormaPago is fixed to "centro", so this method offers no other way to pay. The reply
            // is checked but not read.
            Enviar("ApuntarseAPartida", new JSONObject().put("IdPartida", idPartida).put("FormaPago", "centro").put("Conceptos", lista), contexto);
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The organiser accepts the join request: its player takes a free place of the match. */
    static public void AceptarSolicitudIngresoPartida(int idSolicitud, Context contexto) throws Excepcion {
        try {
            // Only IdSolicitud is sent, and the reply is checked but not read.
            Enviar("AceptarSolicitudIngresoPartida", new JSONObject().put("IdSolicitud", idSolicitud), contexto);
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The player's profile: each sport with the player's level and position. */
    static public FichaPerfilJugador ObtenerPerfilJugadorCliente(int idCliente, Context contexto) throws Excepcion {
        try {
            // Here Deportes sits inside the Respuesta object, unlike the evolution call below,
            // where Respuesta is the array itself.
            JSONArray deportes = Enviar("ObtenerPerfilJugadorCliente", new JSONObject().put("IdCliente", idCliente), contexto)
                    .getJSONObject("Respuesta").getJSONArray("Deportes");
            List<Deporte> lista = new ArrayList<>();
            for (int i = 0; i < deportes.length(); i++) {
                JSONObject d = deportes.getJSONObject(i);
                // The two booleans are passed through from the server unchanged.
                lista.add(new Deporte(d.getInt("IdDeporte"), d.getString("Nombre"), d.getString("Nivel"), d.getString("Posicion"),
                        d.getBoolean("DisponeClienteRegistroNivelEnDeporte"), d.getBoolean("DisponeRanking")));
            }
            return new FichaPerfilJugador(lista);
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The player's levels in the sport, oldest first. */
    static public List<EvolucionNivel> ObtenerEvolucionNivelCliente(int idCliente, int idDeporte, Context contexto) throws Excepcion {
        try {
            // Respuesta is the array itself here, and only ValorNumerico of each entry is read.
            // Entries keep the server's order, with no sorting.
            JSONArray niveles = Enviar("ObtenerEvolucionNivelCliente", new JSONObject().put("IdCliente", idCliente).put("IdDeporte", idDeporte), contexto)
                    .getJSONArray("Respuesta");
            List<EvolucionNivel> lista = new ArrayList<>();
            for (int i = 0; i < niveles.length(); i++) {
                lista.add(new EvolucionNivel(niveles.getJSONObject(i).getDouble("ValorNumerico")));
            }
            return lista;
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The player's ranking in the sport: position, points and matches won, lost and drawn. */
    static public FichaEstadisticasJugador ObtenerEstadisticasRankingCliente(int idCliente, int idDeporte, Context contexto) throws Excepcion {
        try {
            JSONObject estadisticas = Enviar("ObtenerEstadisticasRankingCliente", new JSONObject().put("IdCliente", idCliente).put("IdDeporte", idDeporte), contexto)
                    .getJSONObject("Respuesta");
            // PuntosRankingGlobal is read as text, while the position and the three match counts
            // must be integers.
            return new FichaEstadisticasJugador(estadisticas.getInt("PosicionRankingGlobal"), estadisticas.getString("PuntosRankingGlobal"), estadisticas.getInt("PartidosGanados"),
                    estadisticas.getInt("PartidosPerdidos"), estadisticas.getInt("PartidosEmpatados"));
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }
}
