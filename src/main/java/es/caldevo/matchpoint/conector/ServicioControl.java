package es.caldevo.matchpoint.conector;

import android.content.Context;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.utils.Excepcion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers over the control service, which knows every club's app configuration.
 */
public class ServicioControl {

    /**
     * The control service's address: the system property "matchpoint.configUri" when set (runs
     * and tests point it at this machine), else Config.GetConfigUri().
     */
    static public String GetUriControl() {
        // The default is evaluated on every call, so Config.GetConfigUri() runs even when the
        // property is set.
        return System.getProperty("matchpoint.configUri", Config.GetConfigUri());
    }

    /**
     * Reads the configuration of the club with that code, guid or QR text. A null response gives
     * Excepcion(201), Correcto false the server's CodError, and malformed JSON Excepcion(1).
     */
    static public RespuestaObtenerInformacionApp ObtenerConfiguracionAplicacion(String cif, Context contexto) throws Excepcion {
        try {
            JSONObject peticion = new JSONObject();
            peticion.put("Cif", cif);
            // This goes to the control service's address, unlike the cuenta.svc and partidas.svc
            // calls, which go to the club's Config.GetUriCentro().
            JSONObject respuesta = Peticion.EnviarPeticion(GetUriControl() + "/services/mobi/appservices/v1/control.svc", "ObtenerConfiguracionAplicacion", peticion, contexto);
            if (respuesta == null) {
                throw new Excepcion(201);
            }
            // A reply without Correcto or CodError throws JSONException, so it ends as
            // Excepcion(1) rather than as a server code.
            if (!respuesta.getBoolean("Correcto")) {
                throw new Excepcion(respuesta.getInt("CodError"));
            }
            return LeerInformacionApp(respuesta.getJSONObject("Respuesta"));
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /**
     * The clubs whose name contains the text, each with its app configuration; errors as in
     * ObtenerConfiguracionAplicacion.
     */
    static public List<RespuestaObtenerInformacionApp> BuscarCentros(String texto, Context contexto) throws Excepcion {
        try {
            JSONObject peticion = new JSONObject();
            peticion.put("Texto", texto);
            JSONObject respuesta = Peticion.EnviarPeticion(GetUriControl() + "/services/mobi/appservices/v1/control.svc", "BuscarCentros", peticion, contexto);
            if (respuesta == null) {
                throw new Excepcion(201);
            }
            if (!respuesta.getBoolean("Correcto")) {
                throw new Excepcion(respuesta.getInt("CodError"));
            }
            JSONArray centros = respuesta.getJSONArray("Respuesta");
            List<RespuestaObtenerInformacionApp> lista = new ArrayList<>();
            // An empty array gives an empty list, but one malformed club fails the whole search
            // with Excepcion(1).
            for (int i = 0; i < centros.length(); i++) {
                lista.add(LeerInformacionApp(centros.getJSONObject(i)));
            }
            return lista;
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /**
     * Every field is required. A missing one throws JSONException, which both callers turn into
     * Excepcion(1).
     */
    static RespuestaObtenerInformacionApp LeerInformacionApp(JSONObject resp) throws JSONException {
        return new RespuestaObtenerInformacionApp(resp.getString("Tema"), resp.getString("NombreCentro"),
                resp.getString("UriCentro"), resp.getString("WebCentro"), resp.getString("TelefonoCentro"),
                resp.getString("EmailCentro"), resp.getInt("IdLogo"), resp.getInt("AppVersion"),
                resp.getInt("TiempoEspera"), resp.getInt("Id_FicheroFondo_Entrada"), resp.getString("Guid"));
    }
}
