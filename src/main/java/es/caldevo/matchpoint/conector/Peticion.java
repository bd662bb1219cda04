/*
 * Sends one POST to a club service and turns the reply body into a JSON object. The body is the
 * request's JSON text in UTF-8, and the stored Usuario and Clave go as headers once a user is
 * stored. Timeouts come from Config in seconds. Error statuses are read too, so a server's JSON
 * error body reaches the caller like a normal reply.
 */
package es.caldevo.matchpoint.conector;

import android.content.Context;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.utils.Excepcion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a JSON request to "url/metodo", with the signed-in client's credentials, and returns the server's reply (Correcto, Respuesta,
 * CodError). A failed connection or an unreadable reply gives null; the server's "not signed in"
 * answer gives Excepcion(1002).
 */
public class Peticion {

    public static JSONObject EnviarPeticion(String url, String metodo, Context contexto) throws Excepcion {
        // Sends an empty JSON object, "{}", as the body.
        return EnviarPeticion(url, metodo, new JSONObject(), contexto);
    }

    public static JSONObject EnviarPeticion(String url, String metodo, JSONObject peticion, Context contexto) throws Excepcion {
        JSONObject respuesta;
        try {
            HttpURLConnection conexion = (HttpURLConnection) new URL(url + "/" + metodo).openConnection();
            // The setting is in seconds: 30 gives 30000 ms to connect and again for each read.
            conexion.setConnectTimeout(Config.GetTiempoEspera() * 1000);
            conexion.setReadTimeout(Config.GetTiempoEspera() * 1000);
            conexion.setRequestMethod("POST");
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The signed-in client's credentials go with every call.
            if (!DatosSesion.GetUsuario().isEmpty()) {
                conexion.setRequestProperty("Usuario", DatosSesion.GetUsuario());
                conexion.setRequestProperty("Clave", DatosSesion.GetClave());
            }
            OutputStream salida = conexion.getOutputStream();
            salida.write(peticion.toString().getBytes("UTF-8"));
            salida.close();
            // Status 400 or above is read from the error stream, so a 500 with a JSON body still
            // yields that body.
            InputStream entrada = conexion.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? conexion.getInputStream() : conexion.getErrorStream();
            ByteArrayOutputStream texto = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The whole body is collected before parsing; text that is not a single JSON object
            // makes the constructor throw, and the call returns null.
            for (int leidos; (leidos = entrada.read(buffer)) > 0; ) {
                texto.write(buffer, 0, leidos);
            }
            entrada.close();
            respuesta = new JSONObject(texto.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return null;
        }
        // A reply without Correcto counts as correct; only Correcto false with CodError 1002
        // throws, and any other error reply is returned for the caller to check.
        if (!respuesta.optBoolean("Correcto", true) && respuesta.optInt("CodError") == 1002) {
            throw new Excepcion(1002);
        }
        return respuesta;
    }
}
