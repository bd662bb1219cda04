package es.caldevo.matchpoint.conector;

import android.content.Context;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.library.Registro.FichaDatoPersonal;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.utils.Excepcion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers over the club's cuenta.svc endpoints: the client's account.
 */
public class ServicioCuenta {

    /**
     * Checks and throws the reply of a call: null gives Excepcion(201), Correcto false the
     * server's CodError.
     */
    static JSONObject Comprobar(JSONObject respuesta) throws Excepcion, JSONException {
        if (respuesta == null) {
            throw new Excepcion(201);
        }
        if (!respuesta.getBoolean("Correcto")) {
            throw new Excepcion(respuesta.getInt("CodError"));
        }
        return respuesta;
    }

    /**
     * Signs the user in; returns the session values (client, formats, permissions) for
     * DatosSesion. Wrong credentials give the server's CodError.
     */
    static public JSONObject IniciarSesion(String usuario, String clave, Context contexto) throws Excepcion {
        try {
            JSONObject peticion = new JSONObject();
            peticion.put("Usuario", usuario);
            peticion.put("Clave", clave);
            return Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "IniciarSesion", peticion, contexto)).getJSONObject("Respuesta");
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The fields of the club's registration form. */
    static public List<FichaDatoPersonal> ObtenerCamposRegistro(Context contexto) throws Excepcion {
        try {
            JSONArray campos = Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "ObtenerCamposRegistro", contexto)).getJSONArray("Respuesta");
            List<FichaDatoPersonal> resultado = new ArrayList<>();
            for (int i = 0; i < campos.length(); i++) {
                JSONObject campo = campos.getJSONObject(i);
                resultado.add(new FichaDatoPersonal(campo.getString("Alias"), campo.getString("NombreCampo"), campo.getBoolean("Obligatorio"),
                        campo.getBoolean("EsPassword"), campo.getString("TipoDeCampo"), campo.optString("InformacionAdicional", null)));
            }
            return resultado;
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** Registers a new client with the values of the form's fields. */
    static public void RegistrarCliente(List<FichaDatoPersonal> campos, Context contexto) throws Excepcion {
        try {
            JSONArray valores = new JSONArray();
            for (FichaDatoPersonal campo : campos) {
                valores.put(new JSONObject().put("Alias", campo.alias).put("Valor", campo.datoCampo));
            }
            Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "RegistrarCliente", new JSONObject().put("Campos", valores), contexto));
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The client's circle of friends. */
    static public List<RegistroListadoAmigo> ObtenerCirculo(Context contexto) throws Excepcion {
        try {
            return ServicioCirculo.LeerAmigos(Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "ObtenerCirculo", contexto)).getJSONArray("Respuesta"));
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }
}
