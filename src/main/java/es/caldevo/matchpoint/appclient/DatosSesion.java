/*
 * Keeps one client session in static fields that every screen reads through the getters.
 * GuardarDatosSesion adds the credentials to the sign-in reply, writes it as JSON text under the
 * current club's guid, then calls ObtenerDatosSesion, which parses that text back into the fields.
 * The fields keep whatever was loaded last, so after the current club changes ObtenerDatosSesion
 * has to run again before the getters match the new club.
 */
package es.caldevo.matchpoint.appclient;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in client's session for the current club, as the screens read it. It is stored per
 * club guid in the preferences "sesiones"; without a stored session every value is empty.
 */
public class DatosSesion {
    /**
     * These initial values are the same ones a load with no stored session gives, so the getters
     * answer alike before any load and after loading a club without a session.
     */
    private static String usuario = "";
    private static String clave = "";
    private static int idClienteSeleccionado = 0;
    private static String codClienteSeleccionado = "";
    private static String nombreUsuarioSeleccionado = "";
    private static int imagenIdClienteSeleccionado = 0;
    private static int tipoAutentificacion = 0;
    private static boolean multiCentro = false;
    private static boolean disponibleCarnet = false;
    private static String internalizacion_FormatoFecha = "dd/MM/yyyy";
    private static boolean internalizacion_FormatoHora24 = true;
    private static String legalidad_URLPoliticaDeContratacion = "";
    private static boolean play_PermitirApuntarseAPartida = false;
    private static boolean RESERVAS_MostrarMensajeAlertaAccesoSeccion = false;
    private static String RESERVAS_MensajeAlertaAccesoSeccion = "";

    /**
     * Loads the stored session of the club Config.GetGuid(); with none, the session is empty.
     */
    public static void ObtenerDatosSesion(Context ctx) {
        SharedPreferences preferencias = ctx.getSharedPreferences("sesiones", Context.MODE_PRIVATE);
        JSONObject sesion;
        try {
            // A club with no entry reads as "{}", so every field falls back to its opt default.
            sesion = new JSONObject(preferencias.getString(Config.GetGuid(), "{}"));
        } catch (JSONException e) {
            // Stored text that is not a JSON object is treated as no session instead of failing
            // the load.
            sesion = new JSONObject();
        }
        usuario = sesion.optString("Usuario");
        clave = sesion.optString("Clave");
        idClienteSeleccionado = sesion.optInt("IdCliente");
        codClienteSeleccionado = sesion.optString("CodCliente");
        nombreUsuarioSeleccionado = sesion.optString("Nombre");
        imagenIdClienteSeleccionado = sesion.optInt("IdImagen");
        tipoAutentificacion = sesion.optInt("TipoAutentificacion");
        multiCentro = sesion.optBoolean("MultiCentro");
        disponibleCarnet = sesion.optBoolean("DisponibleCarnet");
        // Only the date format and the 24-hour flag have non-empty defaults; every other missing
        // key gives "", 0 or false.
        internalizacion_FormatoFecha = sesion.optString("FormatoFecha", "dd/MM/yyyy");
        internalizacion_FormatoHora24 = sesion.optBoolean("FormatoHora24", true);
        legalidad_URLPoliticaDeContratacion = sesion.optString("URLPoliticaDeContratacion");
        play_PermitirApuntarseAPartida = sesion.optBoolean("PermitirApuntarseAPartida");
        RESERVAS_MostrarMensajeAlertaAccesoSeccion = sesion.optBoolean("MostrarMensajeAlertaAccesoSeccion");
        RESERVAS_MensajeAlertaAccesoSeccion = sesion.optString("MensajeAlertaAccesoSeccion");
    }

    /**
     * Stores the session that the sign-in returned, with its credentials, for the current club,
     * and loads it.
     */
    public static void GuardarDatosSesion(Context ctx, String usuario, String clave, JSONObject sesion) throws JSONException {
        // The caller's object is changed in place and stored whole, so every key of the sign-in
        // reply is kept, not only the ones read back.
        sesion.put("Usuario", usuario);
        sesion.put("Clave", clave);
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so the following reload already sees the new value.
        ctx.getSharedPreferences("sesiones", Context.MODE_PRIVATE).edit().putString(Config.GetGuid(), sesion.toString()).apply();
        ObtenerDatosSesion(ctx);
    }

    /**
     * Each getter returns the value from the last load, or the initial value above if nothing has
     * been loaded.
     */
    public static String GetUsuario() { return usuario; }
    public static String GetClave() { return clave; }
    public static int GetIdClienteSeleccionado() { return idClienteSeleccionado; }
    public static String GetCodClienteSeleccionado() { return codClienteSeleccionado; }
    public static String GetNombreUsuarioSeleccionado() { return nombreUsuarioSeleccionado; }
    public static int GetImagenIdClienteSeleccionado() { return imagenIdClienteSeleccionado; }
    public static int GetTipoAutentificacion() { return tipoAutentificacion; }
    public static boolean GetMultiCentro() { return multiCentro; }
    public static boolean GetDisponibleCarnet() { return disponibleCarnet; }
    public static String GetInternalizacion_FormatoFecha() { return internalizacion_FormatoFecha; }
    public static boolean GetInternalizacion_FormatoHora24() { return internalizacion_FormatoHora24; }
    public static String GetLegalidad_URLPoliticaDeContratacion() { return legalidad_URLPoliticaDeContratacion; }
    public static boolean GetPlay_PermitirApuntarseAPartida() { return play_PermitirApuntarseAPartida; }
    public static boolean isRESERVAS_MostrarMensajeAlertaAccesoSeccion() { return RESERVAS_MostrarMensajeAlertaAccesoSeccion; }
    public static String getRESERVAS_MensajeAlertaAccesoSeccion() { return RESERVAS_MensajeAlertaAccesoSeccion; }
}
