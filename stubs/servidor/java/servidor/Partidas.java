package servidor;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the club's partidas.svc (part of ServidorClub): open matches over each club's
 * "Partidas" of the seed data (sports, matches with their day as "Dia", days from today, places,
 * players, organiser and join requests; the players' profiles with level history and ranking).
 * The open matches are those from today on with a free place, by day, DiasPorPagina days a page;
 * joining takes a free place (paid at the centre, with the extra products of the club's
 * "Reservas" asked for); the organiser's accepting a request gives its player a free place. Wrong
 * input (unknown match, request, client or product, a bad page or way to pay) gets CodError 10000.
 */
class Partidas {
    private static final String SVC = "partidas.svc/";
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    // The match has no free place.
    private static final int PARTIDA_COMPLETA = 4001;
    // The client already plays the match.
    private static final int YA_APUNTADO = 4002;
    // Only the match's organiser accepts its requests.
    private static final int NO_ORGANIZADOR = 4003;

    static void Registrar(ServidorClub servidor) {
        servidor.metodos.put(SVC + "ObtenerPartidasAbiertas", (p, club, cliente) -> Abiertas(club, p.getInt("Pagina")));
        servidor.metodos.put(SVC + "ObtenerPartida", (p, club, cliente) -> Ficha(club, cliente, Partida(club, p.getInt("IdPartida"))));
        servidor.metodos.put(SVC + "ApuntarseAPartida", (p, club, cliente) -> Apuntarse(club, cliente, p));
        servidor.metodos.put(SVC + "AceptarSolicitudIngresoPartida", (p, club, cliente) -> Aceptar(club, cliente, p.getInt("IdSolicitud")));
        // reservas.svc's first version of the extra charges, which the app asks for a match's extra products: all of the court's.
        servidor.metodos.put("reservas.svc/ObtenerCargosExtraReservas", (p, club, cliente) -> Reservas.Listado(Reservas.CargosExtra(club, p.put("mostrar", "").put("tipo", ""))));
        servidor.metodos.put(SVC + "ObtenerPerfilJugadorCliente", (p, club, cliente) -> Perfil(club, Cliente(club, p.getInt("IdCliente"))));
        servidor.metodos.put(SVC + "ObtenerEvolucionNivelCliente", (p, club, cliente) -> Evolucion(club, Cliente(club, p.getInt("IdCliente")), p.getInt("IdDeporte")));
        servidor.metodos.put(SVC + "ObtenerEstadisticasRankingCliente", (p, club, cliente) -> Estadisticas(club, Cliente(club, p.getInt("IdCliente")), p.getInt("IdDeporte")));
    }

    private static JSONObject Datos(JSONObject club) throws JSONException {
        return club.getJSONObject("Partidas");
    }

    private static JSONObject Partida(JSONObject club, int idPartida) throws JSONException, ServidorClub.Fallo {
        return ServidorClub.Obligatorio(ServidorClub.Buscar(Datos(club).getJSONArray("Partidas"), "IdPartida", idPartida));
    }

    private static JSONObject Cliente(JSONObject club, int idCliente) throws JSONException, ServidorClub.Fallo {
        return ServidorClub.Obligatorio(ServidorClub.Buscar(club.getJSONArray("Clientes"), "IdCliente", idCliente));
    }

    private static LocalDate Dia(JSONObject partida) throws JSONException {
        return LocalDate.now().plusDays(partida.getInt("Dia"));
    }

    private static int Libres(JSONObject partida) throws JSONException {
        return partida.getInt("Plazas") - partida.getJSONArray("Jugadores").length();
    }

    private static boolean Juega(JSONObject partida, int idCliente) throws JSONException {
        JSONArray jugadores = partida.getJSONArray("Jugadores");
        for (int i = 0; i < jugadores.length(); i++) {
            if (jugadores.getInt(i) == idCliente) {
                return true;
            }
        }
        return false;
    }

    /** The match's places: its players (name and picture from the club's clients), then the free ones (id 0). */
    private static JSONArray Jugadores(JSONObject club, JSONObject partida) throws JSONException, ServidorClub.Fallo {
        JSONArray jugadores = new JSONArray();
        for (int i = 0; i < partida.getInt("Plazas"); i++) {
            JSONObject jugador = i < partida.getJSONArray("Jugadores").length() ? Cliente(club, partida.getJSONArray("Jugadores").getInt(i)) : null;
            jugadores.put(new JSONObject().put("IdCliente", jugador == null ? 0 : jugador.getInt("IdCliente"))
                    .put("Nombre", jugador == null ? "" : jugador.getString("Nombre")).put("IdImagen", jugador == null ? 0 : jugador.getInt("IdImagen")));
        }
        return jugadores;
    }

    /** The page of open matches (from today, with a free place), by day and hour. */
    static JSONObject Abiertas(JSONObject club, int pagina) throws JSONException, ServidorClub.Fallo {
        if (pagina < 0) {
            throw new ServidorClub.Fallo(10000);
        }
        TreeMap<LocalDate, List<JSONObject>> dias = new TreeMap<>();
        JSONArray partidas = Datos(club).getJSONArray("Partidas");
        for (int i = 0; i < partidas.length(); i++) {
            JSONObject partida = partidas.getJSONObject(i);
            if (!Dia(partida).isBefore(LocalDate.now()) && Libres(partida) > 0) {
                dias.computeIfAbsent(Dia(partida), d -> new ArrayList<>()).add(partida);
            }
        }
        int porPagina = Datos(club).getInt("DiasPorPagina");
        List<LocalDate> fechas = new ArrayList<>(dias.keySet());
        JSONArray listado = new JSONArray();
        for (int i = pagina * porPagina; i < fechas.size() && i < (pagina + 1) * porPagina; i++) {
            dias.get(fechas.get(i)).sort((a, b) -> a.optString("HoraInicio").compareTo(b.optString("HoraInicio")));
            JSONArray delDia = new JSONArray();
            for (JSONObject partida : dias.get(fechas.get(i))) {
                delDia.put(new JSONObject().put("IdPartida", partida.getInt("IdPartida")).put("Recurso", partida.getString("Recurso"))
                        .put("NombreCentro", club.getString("NombreCentro")).put("Fecha", FECHA.format(fechas.get(i)))
                        .put("HoraInicio", partida.getString("HoraInicio")).put("TodosNiveles", partida.getBoolean("TodosNiveles"))
                        .put("NivelDesde", partida.getString("NivelDesde")).put("NivelHasta", partida.getString("NivelHasta"))
                        .put("PuntuaRanking", partida.getBoolean("PuntuaRanking")).put("Sexo", partida.getString("Sexo"))
                        .put("PlazasDisponibles", Libres(partida)).put("Resultado", "").put("Jugadores", Jugadores(club, partida)));
            }
            listado.put(new JSONObject().put("Fecha", FECHA.format(fechas.get(i))).put("Partidas", delDia));
        }
        return new JSONObject().put("Fechas", listado).put("HayMasPaginas", fechas.size() > (pagina + 1) * porPagina);
    }

    /**
     * The match for the client: court, time, places, the price of a place, whether the client may
     * join it, and, when the client organises it, its join requests.
     */
    static JSONObject Ficha(JSONObject club, JSONObject cliente, JSONObject partida) throws JSONException, ServidorClub.Fallo {
        JSONArray conceptos = new JSONArray().put(new JSONObject().put("Tipo", "reserva").put("Id", String.valueOf(partida.getInt("IdPartida")))
                .put("Descripcion", "Plaza en " + partida.getString("Recurso")).put("Importe", partida.getDouble("PrecioPlaza")));
        JSONArray solicitudes = new JSONArray();
        if (partida.getInt("IdOrganizador") == cliente.getInt("IdCliente")) {
            JSONArray pendientes = partida.getJSONArray("Solicitudes");
            for (int i = 0; i < pendientes.length(); i++) {
                JSONObject jugador = Cliente(club, pendientes.getJSONObject(i).getInt("IdCliente"));
                solicitudes.put(new JSONObject().put("IdSolicitud", pendientes.getJSONObject(i).getInt("IdSolicitud"))
                        .put("Nombre", jugador.getString("Nombre")).put("IdImagen", jugador.getInt("IdImagen")));
            }
        }
        return new JSONObject().put("IdPartida", partida.getInt("IdPartida")).put("IdRecurso", partida.getInt("IdRecurso"))
                .put("Recurso", partida.getString("Recurso")).put("Fecha", FECHA.format(Dia(partida))).put("HoraInicio", partida.getString("HoraInicio"))
                .put("HoraFin", partida.getString("HoraFin")).put("IdDeporte", partida.getInt("IdDeporte")).put("Jugadores", Jugadores(club, partida))
                .put("Conceptos", conceptos).put("PuedeApuntarse", !Juega(partida, cliente.getInt("IdCliente")) && Libres(partida) > 0)
                .put("Solicitudes", solicitudes);
    }

    /** The client takes a free place of the match, paying at the centre the place and the extra products asked for. */
    static boolean Apuntarse(JSONObject club, JSONObject cliente, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject partida = Partida(club, p.getInt("IdPartida"));
        if (!p.getString("FormaPago").equals("centro")) {
            throw new ServidorClub.Fallo(10000);
        }
        if (Juega(partida, cliente.getInt("IdCliente"))) {
            throw new ServidorClub.Fallo(YA_APUNTADO);
        }
        if (Libres(partida) == 0) {
            throw new ServidorClub.Fallo(PARTIDA_COMPLETA);
        }
        JSONArray conceptos = p.getJSONArray("Conceptos");
        for (int i = 0; i < conceptos.length(); i++) {
            JSONObject concepto = conceptos.getJSONObject(i);
            if (concepto.getInt("Usos") < 1 || (!concepto.getString("Tipo").equals("reserva")
                    && ServidorClub.Buscar(club.getJSONObject("Reservas").getJSONArray("CargosExtra"), "Id", concepto.getString("Id")) == null)) {
                throw new ServidorClub.Fallo(10000);
            }
        }
        partida.getJSONArray("Jugadores").put(cliente.getInt("IdCliente"));
        partida.getJSONArray("Pagos").put(new JSONObject().put("IdCliente", cliente.getInt("IdCliente")).put("FormaPago", "centro")
                .put("Conceptos", conceptos));
        return true;
    }

    /** The organiser accepts a join request of one of the matches: its player takes a free place. */
    static boolean Aceptar(JSONObject club, JSONObject cliente, int idSolicitud) throws JSONException, ServidorClub.Fallo {
        JSONArray partidas = Datos(club).getJSONArray("Partidas");
        for (int i = 0; i < partidas.length(); i++) {
            JSONObject partida = partidas.getJSONObject(i);
            JSONArray solicitudes = partida.getJSONArray("Solicitudes");
            for (int j = 0; j < solicitudes.length(); j++) {
                if (solicitudes.getJSONObject(j).getInt("IdSolicitud") != idSolicitud) {
                    continue;
                }
                if (partida.getInt("IdOrganizador") != cliente.getInt("IdCliente")) {
                    throw new ServidorClub.Fallo(NO_ORGANIZADOR);
                }
                if (Libres(partida) == 0) {
                    throw new ServidorClub.Fallo(PARTIDA_COMPLETA);
                }
                int idJugador = solicitudes.getJSONObject(j).getInt("IdCliente");
                if (!Juega(partida, idJugador)) {
                    partida.getJSONArray("Jugadores").put(idJugador);
                }
                solicitudes.remove(j);
                return true;
            }
        }
        throw new ServidorClub.Fallo(10000);
    }

    /** The player's data in the sport, or null when the player has none. */
    private static JSONObject PerfilDeporte(JSONObject club, JSONObject jugador, int idDeporte) throws JSONException {
        JSONObject perfil = ServidorClub.Buscar(Datos(club).getJSONArray("Perfiles"), "IdCliente", jugador.getInt("IdCliente"));
        return perfil == null ? null : ServidorClub.Buscar(perfil.getJSONArray("Deportes"), "IdDeporte", idDeporte);
    }

    /** Each sport of the club with the player's level and position in it (empty when none). */
    static JSONObject Perfil(JSONObject club, JSONObject jugador) throws JSONException {
        JSONArray deportes = new JSONArray();
        JSONArray delClub = Datos(club).getJSONArray("Deportes");
        for (int i = 0; i < delClub.length(); i++) {
            JSONObject deporte = delClub.getJSONObject(i);
            JSONObject delJugador = PerfilDeporte(club, jugador, deporte.getInt("IdDeporte"));
            deportes.put(new JSONObject().put("IdDeporte", deporte.getInt("IdDeporte")).put("Nombre", deporte.getString("Nombre"))
                    .put("Nivel", delJugador == null ? "" : delJugador.getString("Nivel"))
                    .put("Posicion", delJugador == null ? "" : delJugador.getString("Posicion"))
                    .put("DisponeClienteRegistroNivelEnDeporte", delJugador != null).put("DisponeRanking", deporte.getBoolean("DisponeRanking")));
        }
        return new JSONObject().put("Deportes", deportes);
    }

    /** The player's level history in the sport, oldest first. */
    static JSONArray Evolucion(JSONObject club, JSONObject jugador, int idDeporte) throws JSONException {
        JSONObject delJugador = PerfilDeporte(club, jugador, idDeporte);
        return delJugador == null ? new JSONArray() : delJugador.getJSONArray("Evolucion");
    }

    /** The player's ranking in the sport: position among the club's players by points, points, and matches won, lost and drawn. */
    static JSONObject Estadisticas(JSONObject club, JSONObject jugador, int idDeporte) throws JSONException {
        JSONObject delJugador = PerfilDeporte(club, jugador, idDeporte);
        int puntos = delJugador == null ? 0 : delJugador.getInt("PuntosRanking");
        int posicion = 0;
        if (delJugador != null) {
            posicion = 1;
            JSONArray perfiles = Datos(club).getJSONArray("Perfiles");
            for (int i = 0; i < perfiles.length(); i++) {
                JSONObject otro = ServidorClub.Buscar(perfiles.getJSONObject(i).getJSONArray("Deportes"), "IdDeporte", idDeporte);
                if (otro != null && otro.getInt("PuntosRanking") > puntos) {
                    posicion++;
                }
            }
        }
        return new JSONObject().put("PosicionRankingGlobal", posicion).put("PuntosRankingGlobal", String.valueOf(puntos))
                .put("PartidosGanados", delJugador == null ? 0 : delJugador.getInt("Ganados"))
                .put("PartidosPerdidos", delJugador == null ? 0 : delJugador.getInt("Perdidos"))
                .put("PartidosEmpatados", delJugador == null ? 0 : delJugador.getInt("Empatados"));
    }
}
