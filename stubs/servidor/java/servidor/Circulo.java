package servidor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the club's circulo.svc (part of ServidorClub): the search of the club's players,
 * over each club's "Clientes" of the seed data.
 */
class Circulo {
    private static final String SVC = "circulo.svc/";

    static void Registrar(ServidorClub servidor) {
        servidor.metodos.put(SVC + "ObtenerListadoBusquedaAmigos", (peticion, club, cliente) -> Buscar(club, cliente, peticion));
    }

    /** A player as the club's services list them. */
    static JSONObject Jugador(JSONObject cliente) throws JSONException {
        return new JSONObject().put("Id", cliente.getInt("IdCliente")).put("CodCliente", cliente.getString("CodCliente"))
                .put("Nombre", cliente.getString("Nombre")).put("Id_Imagen", cliente.getInt("IdImagen"));
    }

    /** The other players whose name contains the text (case aside), by name, from inicio, cantidad at most. */
    static JSONArray Buscar(JSONObject club, JSONObject cliente, JSONObject peticion) throws JSONException, ServidorClub.Fallo {
        int inicio = peticion.getInt("inicio");
        int cantidad = peticion.getInt("cantidad");
        if (inicio < 0 || cantidad <= 0) {
            throw new ServidorClub.Fallo(10000);
        }
        String texto = peticion.getString("texto").trim().toLowerCase(Locale.ROOT);
        JSONArray clientes = club.getJSONArray("Clientes");
        List<JSONObject> encontrados = new ArrayList<>();
        for (int i = 0; i < clientes.length(); i++) {
            JSONObject otro = clientes.getJSONObject(i);
            if (otro.getInt("IdCliente") != cliente.getInt("IdCliente") && otro.getString("Nombre").toLowerCase(Locale.ROOT).contains(texto)) {
                encontrados.add(otro);
            }
        }
        encontrados.sort((a, b) -> a.optString("Nombre").compareTo(b.optString("Nombre")));
        JSONArray pagina = new JSONArray();
        for (int i = inicio; i < Math.min(encontrados.size(), inicio + cantidad); i++) {
            pagina.put(Jugador(encontrados.get(i)));
        }
        return pagina;
    }
}
