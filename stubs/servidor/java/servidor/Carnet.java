package servidor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the club's cuenta.svc (part of ServidorClub): the client's membership card and
 * loyalty (levels, points and their history), over each club's "NivelesLoyalty" and each client's
 * "Carnet", "HistorialPuntos" (oldest first) and "AlertaPuntos" of the seed data. The points are
 * the sum of the history; the level, the highest one whose minimum they reach.
 */
class Carnet {
    private static final String SVC = "cuenta.svc/";

    static void Registrar(ServidorClub servidor) {
        servidor.metodos.put(SVC + "ObtenerCarnet", (peticion, club, cliente) -> ObtenerCarnet(club, cliente));
        servidor.metodos.put(SVC + "LoyaltyObtenerNiveles", (peticion, club, cliente) -> Niveles(club));
        servidor.metodos.put(SVC + "LoyaltyObtenerInformacionCliente", (peticion, club, cliente) -> InformacionCliente(club, cliente));
        servidor.metodos.put(SVC + "LoyaltyObtenerHistorialCliente", (peticion, club, cliente) -> Historial(cliente));
    }

    static JSONArray Niveles(JSONObject club) {
        JSONArray niveles = club.optJSONArray("NivelesLoyalty");
        return niveles == null ? new JSONArray() : niveles;
    }

    /** The client's movements, newest first. */
    static JSONArray Historial(JSONObject cliente) throws JSONException {
        JSONArray historial = cliente.optJSONArray("HistorialPuntos");
        JSONArray resultado = new JSONArray();
        for (int i = historial == null ? -1 : historial.length() - 1; i >= 0; i--) {
            resultado.put(historial.get(i));
        }
        return resultado;
    }

    /** Points, level and colour of the client ("" without a level), and its notice. */
    static JSONObject InformacionCliente(JSONObject club, JSONObject cliente) throws JSONException {
        double puntos = 0;
        JSONArray historial = Historial(cliente);
        for (int i = 0; i < historial.length(); i++) {
            puntos += historial.getJSONObject(i).getDouble("Puntos");
        }
        JSONObject informacion = new JSONObject().put("Puntos", puntos).put("Nivel", "").put("Color", "")
                .put("Alerta", cliente.optString("AlertaPuntos"));
        JSONArray niveles = Niveles(club);
        for (int i = 0; i < niveles.length(); i++) {
            if (puntos >= niveles.getJSONObject(i).getInt("PuntosMinimo")) {
                informacion.put("Nivel", niveles.getJSONObject(i).getString("Nivel")).put("Color", niveles.getJSONObject(i).getString("Color"));
            }
        }
        return informacion;
    }

    /** The card: the client's name, code and photo, the card's lines, QR text and background, and the loyalty level. */
    static JSONObject ObtenerCarnet(JSONObject club, JSONObject cliente) throws JSONException {
        JSONObject datos = cliente.optJSONObject("Carnet");
        if (datos == null) {
            datos = new JSONObject();
        }
        JSONObject loyalty = InformacionCliente(club, cliente);
        JSONObject carnet = new JSONObject();
        for (String clave : new String[]{"DescripcionLinea1", "DescripcionLinea2", "DescripcionLinea3", "CodigoQR"}) {
            carnet.put(clave, datos.has(clave) ? datos.get(clave) : JSONObject.NULL);
        }
        return carnet.put("Nombre", cliente.getString("Nombre")).put("Codigo", cliente.getString("CodCliente"))
                .put("IdImagen", cliente.getInt("IdImagen")).put("IdImagenFondo", datos.optInt("IdImagenFondo"))
                .put("LoyaltyColor", loyalty.getString("Color")).put("LoyaltyNivel", loyalty.getString("Nivel"))
                .put("LoyaltyNivelUrlImagen", "");
    }
}
