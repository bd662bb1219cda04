package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the club's club.svc (part of ServidorClub): the club's centres, from each club's
 * "Centros" of the seed data.
 */
class Club {
    private static final String SVC = "club.svc/";

    static void Registrar(ServidorClub servidor) {
        servidor.metodos.put(SVC + "ObtenerListadoCentrosPermitenReservar", (peticion, club, cliente) -> {
            JSONArray centros = club.getJSONArray("Centros");
            JSONArray permiten = new JSONArray();
            for (int i = 0; i < centros.length(); i++) {
                JSONObject centro = centros.getJSONObject(i);
                if (centro.getBoolean("PermiteReservar")) {
                    permiten.put(new JSONObject().put("Id", centro.getInt("Id")).put("Nombre", centro.getString("Nombre")));
                }
            }
            return permiten;
        });
    }
}
