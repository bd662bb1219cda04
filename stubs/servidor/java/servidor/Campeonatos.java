package servidor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the championships of the club's club.svc (part of ServidorClub): the list, by
 * offset and count, and one championship by its id, over each club's "Campeonatos" of the seed
 * data.
 */
class Campeonatos {
    private static final String SVC = "club.svc/";
    // The championship asked for is not one of the club's.
    private static final int CAMPEONATO_DESCONOCIDO = 3001;

    static void Registrar(ServidorClub servidor) {
        servidor.metodos.put(SVC + "ObtenerListadoCampeonatos", (peticion, club, cliente) -> Listado(club, peticion.getInt("Inicio"), peticion.getInt("Cantidad")));
        servidor.metodos.put(SVC + "ObtenerCampeonato", (peticion, club, cliente) -> Campeonato(club, peticion.getInt("IdCampeonato")));
    }

    /** The list's values of the club's championships from the offset, at most cantidad; a negative offset or a count below 1 gives 10000. */
    static JSONArray Listado(JSONObject club, int inicio, int cantidad) throws JSONException, ServidorClub.Fallo {
        if (inicio < 0 || cantidad < 1) {
            throw new ServidorClub.Fallo(10000);
        }
        JSONArray campeonatos = club.getJSONArray("Campeonatos");
        JSONArray listado = new JSONArray();
        for (int i = inicio; i < campeonatos.length() && i < inicio + cantidad; i++) {
            JSONObject campeonato = campeonatos.getJSONObject(i);
            JSONObject fila = new JSONObject();
            for (String clave : new String[]{"IdCampeonato", "Nombre", "FechaInicio", "IdImagen"}) {
                fila.put(clave, campeonato.get(clave));
            }
            listado.put(fila);
        }
        return listado;
    }

    /** The club's championship with that id; unknown gives CAMPEONATO_DESCONOCIDO. */
    static JSONObject Campeonato(JSONObject club, int idCampeonato) throws JSONException, ServidorClub.Fallo {
        JSONArray campeonatos = club.getJSONArray("Campeonatos");
        for (int i = 0; i < campeonatos.length(); i++) {
            if (campeonatos.getJSONObject(i).getInt("IdCampeonato") == idCampeonato) {
                return campeonatos.getJSONObject(i);
            }
        }
        throw new ServidorClub.Fallo(CAMPEONATO_DESCONOCIDO);
    }
}
