package es.caldevo.matchpoint.conector;

import android.content.Context;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.library.club.FichaDatosCentro;
import es.caldevo.matchpoint.utils.Excepcion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers over the club's club.svc endpoints: the club's centres.
 */
public class ServicioClub {

    /** The centres where the client can book courts online. */
    static public List<FichaDatosCentro> ObtenerListadoCentrosPermitenReservar(Context contexto) throws Excepcion {
        try {
            JSONArray centros = ServicioCuenta.Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/club.svc", "ObtenerListadoCentrosPermitenReservar", contexto)).getJSONArray("Respuesta");
            List<FichaDatosCentro> resultado = new ArrayList<>();
            for (int i = 0; i < centros.length(); i++) {
                JSONObject centro = centros.getJSONObject(i);
                resultado.add(new FichaDatosCentro(centro.getInt("Id"), centro.getString("Nombre")));
            }
            return resultado;
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }
}
