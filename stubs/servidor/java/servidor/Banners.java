package servidor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the home's banners of the club's club.svc (part of ServidorClub): each club's
 * "Banners" of the seed data that are active, in their order.
 */
class Banners {

    static void Registrar(ServidorClub servidor) {
        servidor.metodos.put("club.svc/ObtenerSliderHome", (peticion, club, cliente) -> Activos(club));
    }

    static JSONArray Activos(JSONObject club) throws JSONException {
        JSONArray banners = club.optJSONArray("Banners");
        JSONArray activos = new JSONArray();
        for (int i = 0; banners != null && i < banners.length(); i++) {
            JSONObject banner = banners.getJSONObject(i);
            if (banner.getBoolean("Activo")) {
                activos.put(new JSONObject().put("Texto", banner.getString("Texto")).put("Tipo", banner.getString("Tipo"))
                        .put("IdImagen", banner.getInt("IdImagen")));
            }
        }
        return activos;
    }
}
