package es.caldevo.matchpoint.conector;

import android.content.Context;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.library.RespuestaObtenerListadoBusquedaAmigo;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.utils.Excepcion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers over the club's circulo.svc endpoints: the club's players.
 */
public class ServicioCirculo {

    /**
     * A page (from inicio, cantidad at most) of the club's players whose name contains texto
     * (all when empty), filtered by filtro when not empty.
     */
    static public RespuestaObtenerListadoBusquedaAmigo ObtenerListadoBusquedaAmigos(String texto, int inicio, int cantidad, String filtro, Context contexto) throws Excepcion {
        try {
            JSONObject peticion = new JSONObject();
            peticion.put("texto", texto);
            peticion.put("inicio", inicio);
            peticion.put("cantidad", cantidad);
            peticion.put("filtro", filtro);
            // Respuesta must be an array. A missing or non-array value throws JSONException, which
            // is reported as Excepcion(1).
            JSONArray jugadores = ServicioCuenta.Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/circulo.svc", "ObtenerListadoBusquedaAmigos", peticion, contexto)).getJSONArray("Respuesta");
            return new RespuestaObtenerListadoBusquedaAmigo(LeerAmigos(jugadores));
        } catch (JSONException e) {
            // A bad field in any player fails the whole page; no partial list is returned.
            throw new Excepcion(1);
        }
    }

    /** Players as the club's services list them: {Id, CodCliente, Nombre, Id_Imagen}. */
    static List<RegistroListadoAmigo> LeerAmigos(JSONArray jugadores) throws JSONException {
        // Players keep the reply's order. An empty array gives an empty list.
        List<RegistroListadoAmigo> resultado = new ArrayList<>();
        for (int i = 0; i < jugadores.length(); i++) {
            JSONObject jugador = jugadores.getJSONObject(i);
            // The fifth value is always empty here.
            resultado.add(new RegistroListadoAmigo(jugador.getInt("Id"), jugador.getString("CodCliente"), jugador.getString("Nombre"), jugador.getInt("Id_Imagen"), ""));
        }
        return resultado;
    }
}
