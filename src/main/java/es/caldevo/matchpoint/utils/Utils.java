package es.caldevo.matchpoint.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import es.caldevo.matchpoint.appclient.Config;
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

    /** A dd/MM/yyyy date in full: its weekday, then the date in the client's date format. */
    public static String StringFechaCompletaNormalARegional(String fecha) {
        return CambiarFormatoFecha(fecha, "dd/MM/yyyy", "EEEE " + DatosSesion.GetInternalizacion_FormatoFecha());
    }

    /** Colours the status bar; over a light colour its icons turn dark. */
    public static void cambiarColorStatusBar(Activity actividad, int color) {
        actividad.getWindow().setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= 23 && Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 186000) {
            View decor = actividad.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** The colour mixed with white by factor (0 the colour, 1 white), at that opacity (0 to 1). */
    public static int lightenColor(int color, float factor, float opacidad) {
        return Color.argb(Math.round(opacidad * 255), Math.round(Color.red(color) + (255 - Color.red(color)) * factor),
                Math.round(Color.green(color) + (255 - Color.green(color)) * factor), Math.round(Color.blue(color) + (255 - Color.blue(color)) * factor));
    }

    /** Whether the text is a colour "#RRGGBB" or "#AARRGGBB" that Color.parseColor reads. */
    public static boolean isHexadecimal(String texto) {
        return texto != null && texto.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
    }

    /** Downloads an image of the club by its id into the view, which keeps what it had if that fails. */
    public static void DescargarImagen(final ImageView vista, final int id, Context ctx) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... arg0) {
                return DescargarBitmap(Config.GetUriCentro() + "/imagen/" + id);
            }

            @Override
            protected void onPostExecute(Bitmap imagen) {
                if (imagen != null) {
                    vista.setImageBitmap(imagen);
                }
            }
        }.execute();
    }

    /** A generated avatar: the initials of the name in white over the theme's main colour. */
    public static Bitmap ObtenerAvatar(Context ctx, String nombre) {
        StringBuilder iniciales = new StringBuilder();
        for (String palabra : nombre.trim().split("\\s+")) {
            if (!palabra.isEmpty() && iniciales.length() < 2) {
                iniciales.append(Character.toUpperCase(palabra.charAt(0)));
            }
        }
        Bitmap avatar = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas lienzo = new Canvas(avatar);
        lienzo.drawColor(obtenerColorPrincipal(ctx));
        Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
        texto.setColor(Color.WHITE);
        texto.setTextSize(80);
        texto.setTextAlign(Paint.Align.CENTER);
        lienzo.drawText(iniciales.toString(), 100, 100 - (texto.descent() + texto.ascent()) / 2, texto);
        return avatar;
    }

    public static AlertDialog.Builder ObtenerAlertDialogConTheme(Activity actividad) {
        return new AlertDialog.Builder(actividad);
    }

    /** The text with its first letter in upper case. */
    public static String CapitalizarString(String texto) {
        return texto.isEmpty() ? texto : texto.substring(0, 1).toUpperCase() + texto.substring(1);
    }

    public static String capitalize(String texto) {
        return CapitalizarString(texto);
    }


    /** Whether the date is on the day of the "dd/MM/yyyy" text. */
    public static boolean compararFechas(Date fecha, String strFecha) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(fecha).equals(strFecha);
    }

    /** A dd/MM/yyyy date as its weekday, day and month, e.g. "Saturday 14 March". */
    public static String StringFechaDiaMes(String fecha) {
        return CambiarFormatoFecha(fecha, "dd/MM/yyyy", "EEEE d MMMM");
    }

    /** A dd/MM/yyyy date as its day and month, e.g. "14 March". */
    public static String StringFechaDiaYMes(String fecha) {
        return CambiarFormatoFecha(fecha, "dd/MM/yyyy", "d MMMM");
    }

    /** A player's picture into the view: the avatar of the name's initials, then the club's image by its id if there is one. */
    public static void DescargarImagenUsuario(String nombre, ImageView vista, int idImagen, Context ctx) {
        vista.setImageBitmap(ObtenerAvatar(ctx, nombre));
        if (idImagen > 0) {
            DescargarImagen(vista, idImagen, ctx);
        }
    }

    /** Sets the view's width in px. */
    public static void setWidth(View vista, int ancho) {
        ViewGroup.LayoutParams parametros = vista.getLayoutParams();
        parametros.width = ancho;
        vista.setLayoutParams(parametros);
    }

    /** Sets the view's left margin in px, its position from its parent's left edge. */
    public static void setPosition(View vista, int x) {
        ViewGroup.MarginLayoutParams parametros = (ViewGroup.MarginLayoutParams) vista.getLayoutParams();
        parametros.leftMargin = x;
        vista.setLayoutParams(parametros);
    }
}
