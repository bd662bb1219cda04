package es.caldevo.matchpoint.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioControl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by every screen: dialogs, error messages, theme colour and image downloads.
 */
public class Utils {

    /**
     * Downloads an image of the control service by its id and scales it to fit w x h. Null when
     * it cannot be had.
     */
    public static Bitmap ObtenerImagenFromConfig(Context ctx, int id, int w, int h) {
        Bitmap imagen = DescargarBitmap(ServicioControl.GetUriControl() + "/imagen/" + id);
        if (imagen == null || imagen.getWidth() == 0 || imagen.getHeight() == 0) {
            return imagen;
        }
        float escala = Math.min((float) w / imagen.getWidth(), (float) h / imagen.getHeight());
        return Bitmap.createScaledBitmap(imagen, Math.max(1, Math.round(imagen.getWidth() * escala)),
                Math.max(1, Math.round(imagen.getHeight() * escala)), true);
    }

    static Bitmap DescargarBitmap(String url) {
        try {
            HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
            if (conexion.getResponseCode() != 200) {
                return null;
            }
            InputStream entrada = conexion.getInputStream();
            Bitmap imagen = BitmapFactory.decodeStream(entrada);
            entrada.close();
            return imagen;
        } catch (Exception e) {
            return null;
        }
    }

    /** The main colour of the current theme (android:colorPrimary). */
    public static int obtenerColorPrincipal(Context ctx) {
        TypedValue valor = new TypedValue();
        ctx.getTheme().resolveAttribute(android.R.attr.colorPrimary, valor, true);
        return valor.data;
    }

    public static ProgressDialog ObtenerProgressDialogConTheme(Activity actividad) {
        return new ProgressDialog(actividad);
    }

    public static void MostrarAlertaError(Activity actividad, String mensaje, String titulo) {
        MostrarAlerta(actividad, mensaje, titulo.isEmpty() ? actividad.getString(R.string.textoError) : titulo);
    }

    public static void MostrarAlertaAviso(Activity actividad, String mensaje, String titulo) {
        MostrarAlerta(actividad, mensaje, titulo.isEmpty() ? actividad.getString(R.string.textoAviso) : titulo);
    }

    private static void MostrarAlerta(Activity actividad, String mensaje, String titulo) {
        new AlertDialog.Builder(actividad).setTitle(titulo).setMessage(mensaje)
                .setPositiveButton(R.string.textoAceptar, null).show();
    }

    /** The user name stored with the session of the club with that guid, or "". */
    public static String obtenerUsuarioLoginConGuid(String guid, Context ctx) {
        try {
            return new JSONObject(ctx.getSharedPreferences("sesiones", Context.MODE_PRIVATE).getString(guid, "{}")).optString("Usuario");
        } catch (JSONException e) {
            return "";
        }
    }

    /** A dd/MM/yyyy date in the client's date format. */
    public static String StringFechaNormalARegional(String fecha) {
        return CambiarFormatoFecha(fecha, "dd/MM/yyyy", DatosSesion.GetInternalizacion_FormatoFecha());
    }

    /** A Facebook date (MM/dd/yyyy) as dd/MM/yyyy. */
    public static String StringFechaFacebookANormal(String fecha) {
        return CambiarFormatoFecha(fecha, "MM/dd/yyyy", "dd/MM/yyyy");
    }

    /** A Facebook date (MM/dd/yyyy) in the client's date format. */
    public static String StringFechaFacebookARegional(String fecha) {
        return CambiarFormatoFecha(fecha, "MM/dd/yyyy", DatosSesion.GetInternalizacion_FormatoFecha());
    }

    private static String CambiarFormatoFecha(String fecha, String origen, String destino) {
        try {
            return new SimpleDateFormat(destino, Locale.getDefault()).format(new SimpleDateFormat(origen, Locale.getDefault()).parse(fecha));
        } catch (ParseException e) {
            return fecha;
        }
    }

    /** A date of the booking system without its weekday: "Lun 12/05/2025" gives "12/05/2025"; one without stays. */
    public static String StringFechaSinDia(String fecha) {
        String limpia = fecha.trim();
        return limpia.substring(limpia.lastIndexOf(' ') + 1);
    }

    /** A date and time "dd/MM/yyyy HH:mm" as a Date; null when it is not one. */
    public static Date StringToFechaCompletaDate(String fechaHora) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).parse(fechaHora);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The time of a Date as "HH:mm". */
    public static String FormateaHora(Date hora) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(hora);
    }

    /** An "HH:mm" time in the client's format (24 hours or "h:mm a"). */
    public static String StringHoraNormalARegional(String hora) {
        return DatosSesion.GetInternalizacion_FormatoHora24() ? hora : CambiarFormatoFecha(hora, "HH:mm", "h:mm a");
    }

    /** An amount with two decimals and the currency, e.g. "12,50 €". */
    public static String FormatearPrecioInternalizacion(double importe) {
        return String.format(Locale.getDefault(), "%.2f €", importe);
    }

    /** A WCF JSON date ("/Date(1715500800000+0200)/") as a Date; the epoch when it holds none. */
    public static Date JsonDateToDate(String fecha) {
        java.util.regex.Matcher milisegundos = java.util.regex.Pattern.compile("-?\\d+").matcher(fecha);
        return new Date(milisegundos.find() ? Long.parseLong(milisegundos.group()) : 0);
    }

    /**
     * Whether a card payment page must open in the browser rather than in the screen's WebView:
     * any address that is not http(s), such as a bank app's intent:// link.
     */
    public static boolean ParsearUrlPagoDetectarSiAbrirFuera(String url) {
        String minusculas = url.trim().toLowerCase(Locale.ROOT);
        return !(minusculas.startsWith("http://") || minusculas.startsWith("https://"));
    }

    /** Readers of optional JSON values: the key's value, or false / "" / 0 / an empty array when absent or null. */
    public static boolean JSONObjectGetBool(JSONObject objeto, String clave) {
        return objeto.optBoolean(clave, false);
    }

    public static String JSONObjectGetString(JSONObject objeto, String clave) {
        return objeto.isNull(clave) ? "" : objeto.optString(clave, "");
    }

    public static double JSONObjectGetDouble(JSONObject objeto, String clave) {
        return objeto.optDouble(clave, 0);
    }

    public static int JSONObjectGetInt(JSONObject objeto, String clave) {
        return objeto.optInt(clave, 0);
    }

    public static JSONArray JSONObjectGetJsonArray(JSONObject objeto, String clave) {
        JSONArray lista = objeto.optJSONArray(clave);
        return lista != null ? lista : new JSONArray();
    }

    /** The message (a string resource) for an Excepcion code. */
    public static int ObtenerMensajeErrorPorCodigo(int codigo) {
        switch (codigo) {
            case 201:
            case 204:
                return R.string.textoErrorConexion;
            case 1001:
                return R.string.textoErrorCredenciales;
            case 1003:
                return R.string.textoErrorUsuarioExistente;
            case 1002:
                return R.string.textoErrorAutentificacion;
            case 10000:
                return R.string.textoErrorCodigoCentro;
            default:
                return R.string.textoErrorDesconocido;
        }
    }
}
