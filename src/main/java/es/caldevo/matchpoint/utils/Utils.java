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
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.Actividad;
import es.caldevo.matchpoint.appclient.ActividadReservas;
import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioControl;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.ListadoCentrosCuadro;
import es.caldevo.matchpoint.library.club.FichaDatosCentro;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasEntrada;
import es.caldevo.matchpoint.library.reservas.FichaTipoPista;
import es.caldevo.matchpoint.library.reservas.RegistroListadoHorarioDisponible;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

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
        // Blocking network call: run it off the main thread, since Android refuses network access
        // on it.
        Bitmap imagen = DescargarBitmap(ServicioControl.GetUriControl() + "/imagen/" + id);
        // A failed download (null) or an empty image is returned as it is, without scaling.
        if (imagen == null || imagen.getWidth() == 0 || imagen.getHeight() == 0) {
            return imagen;
        }
        // One factor for both sides keeps the proportions and fits the image inside w x h,
        // enlarging it too. For example, 400 x 200 into 100 x 100 gives 0.25, so 100 x 50.
        float escala = Math.min((float) w / imagen.getWidth(), (float) h / imagen.getHeight());
        // At least 1 px per side, since createScaledBitmap rejects a size of 0.
        return Bitmap.createScaledBitmap(imagen, Math.max(1, Math.round(imagen.getWidth() * escala)),
                Math.max(1, Math.round(imagen.getHeight() * escala)), true);
    }

    static Bitmap DescargarBitmap(String url) {
        try {
            HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, redirects included, gives null rather than a partial
            // image.
            if (conexion.getResponseCode() != 200) {
                return null;
            }
            InputStream entrada = conexion.getInputStream();
            // Null when the body is not an image.
            Bitmap imagen = BitmapFactory.decodeStream(entrada);
            entrada.close();
            return imagen;
        } catch (Exception e) {
            // Any failure, from a bad URL to a dropped connection, also gives null.
            return null;
        }
    }

    /** The main colour of the current theme (android:colorPrimary). */
    public static int obtenerColorPrincipal(Context ctx) {
        TypedValue valor = new TypedValue();
        // true resolves references, so valor.data is the colour itself when the theme points
        // colorPrimary at a colour resource.
        ctx.getTheme().resolveAttribute(android.R.attr.colorPrimary, valor, true);
        return valor.data;
    }

    public static ProgressDialog ObtenerProgressDialogConTheme(Activity actividad) {
        return new ProgressDialog(actividad);
    }

    public static void MostrarAlertaError(Activity actividad, String mensaje, String titulo) {
        // titulo must not be null; an empty one picks the default title. The same holds for the
        // warning and success alerts.
        MostrarAlerta(actividad, mensaje, titulo.isEmpty() ? actividad.getString(R.string.textoError) : titulo);
    }

    public static void MostrarAlertaAviso(Activity actividad, String mensaje, String titulo) {
        MostrarAlerta(actividad, mensaje, titulo.isEmpty() ? actividad.getString(R.string.textoAviso) : titulo);
    }

    private static void MostrarAlerta(Activity actividad, String mensaje, String titulo) {
        new AlertDialog.Builder(actividad).setTitle(titulo).setMessage(mensaje)
                .setPositiveButton(R.string.textoBotonOk, null).show();
    }

    public static void MostrarAlertaSuccess(Activity actividad, String mensaje, String titulo) {
        MostrarAlerta(actividad, mensaje, titulo.isEmpty() ? actividad.getString(R.string.textoHecho) : titulo);
    }

    /** A dialog builder in the screen's theme. */
    public static AlertDialog.Builder ObtenerAlertDialogConTheme(Activity actividad) {
        return new AlertDialog.Builder(actividad);
    }

    /** The list of centres to pick one from; the pick is reported by its position. */
    public static void MostrarCentros(Activity actividad, final OnObtenerListadoCentros listener, List<FichaDatosCentro> centros) {
        ObtenerAlertDialogConTheme(actividad).setTitle(R.string.textoSeleccionaCentro)
                .setAdapter(new ListadoCentrosCuadro(actividad, centros), (dialogo, posicion) -> listener.onItemSeleccionado(posicion))
                .setNegativeButton(R.string.circuloBotonCancelar, null).show();
    }

    /** The centre picked before in the app (preferences "data", "selectedvenueid"), 0 when none. */
    public static int obtenerSelectedvenueid(Context ctx) {
        return ctx.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("selectedvenueid", 0);
    }

    /** Each word with its first letter in capitals and the rest in small letters. */
    public static String CapitalizarString(String texto) {
        // The -1 keeps empty pieces, so repeated, leading and trailing spaces survive the join: "
        // ANA  pérez" gives "  Ana  Pérez". Null text throws.
        String[] palabras = texto.toLowerCase(Locale.getDefault()).split(" ", -1);
        for (int i = 0; i < palabras.length; i++) {
            if (!palabras[i].isEmpty()) {
                palabras[i] = palabras[i].substring(0, 1).toUpperCase(Locale.getDefault()) + palabras[i].substring(1);
            }
        }
        return String.join(" ", palabras);
    }

    /** A text without markup, non-breaking spaces, control characters or surrounding blanks. */
    public static String QuitarTodosLosCaracteresRaros(String texto) {
        // &nbsp; is dropped, not turned into a space, so "a&nbsp;b" gives "ab". \p{C} removes
        // control and format characters such as a zero-width space.
        return texto.replaceAll("<[^>]*>|&nbsp;|\\p{C}", "").trim();
    }

    /**
     * The dates of a booking strip (tipo 0): a tap calls back Actividad.itemLinearLayoutHorizontalSelected,
     * or, with tipoHome, the grid's itemLinearLayoutHorizontalSelectedFechaTipoHome.
     */
    public static void CargarFechasEnLinearLayoutHorizontalmente(List<String> fechas, int idLinearLayout, Actividad actividad, int tipo, int index, boolean tipoHome) {
        CargarFechasEnLinearLayoutHorizontalmenteConWidth(null, fechas, idLinearLayout, actividad, tipo, index, tipoHome, 0);
    }

    /** As CargarFechasEnLinearLayoutHorizontalmente, each date ancho pixels wide (0: as wide as its text). */
    public static void CargarFechasEnLinearLayoutHorizontalmenteConWidth(final FichaTipoPista pista, List<String> fechas, int idLinearLayout, final Activity actividad, final int tipo, int index, final boolean tipoHome, int ancho) {
        List<String> textos = new ArrayList<>();
        for (String fecha : fechas) {
            textos.add(StringFechaNormalARegional(fecha));
        }
        // The activity must be an ActividadReservas when tipoHome is set, and an Actividad
        // otherwise. A wrong type fails with ClassCastException at the tap, not here. pista is
        // passed on only with tipoHome.
        CargarElementosEnLinearLayoutHorizontalmente(actividad, idLinearLayout, textos, null, index, ancho, posicion -> {
            if (tipoHome) {
                ((ActividadReservas) actividad).itemLinearLayoutHorizontalSelectedFechaTipoHome(posicion, pista);
            } else {
                ((Actividad) actividad).itemLinearLayoutHorizontalSelected(tipo, posicion);
            }
        });
    }

    /** The durations (minutes) of a booking strip; a tap calls back itemLinearLayoutHorizontalSelected. */
    public static void CargarDuracionesEnLinearLayoutHorizontalmente(List<String> duraciones, int idLinearLayout, final Actividad actividad, final int tipo, int index) {
        List<String> textos = new ArrayList<>();
        for (String duracion : duraciones) {
            // For example, " 90" gives "90 min".
            textos.add(duracion.trim() + " min");
        }
        CargarElementosEnLinearLayoutHorizontalmente(actividad, idLinearLayout, textos, null, index, 0, posicion -> actividad.itemLinearLayoutHorizontalSelected(tipo, posicion));
    }

    /** The hours of a booking strip, taken ones dimmed and not selectable; a tap calls back itemLinearLayoutHorizontalSelected. */
    public static void CargarHorasEnLinearLayoutHorizontalmente(List<RegistroListadoHorarioDisponible> horas, int idLinearLayout, final Actividad actividad, final int tipo, int index) {
        List<String> textos = new ArrayList<>();
        // Runs parallel to textos: entry i says whether hour i can be picked.
        List<Boolean> habilitados = new ArrayList<>();
        for (RegistroListadoHorarioDisponible hora : horas) {
            textos.add(StringHoraNormalARegional(hora.getHora()));
            habilitados.add(hora.isDisponible());
        }
        CargarElementosEnLinearLayoutHorizontalmente(actividad, idLinearLayout, textos, habilitados, index, 0, posicion -> actividad.itemLinearLayoutHorizontalSelected(tipo, posicion));
    }

    /** The tabs of the booking grid (grids, sports or court types); a tap calls back OnPistaSelectedEnCuadro. */
    public static void CargarTiposPistaEnLinearLayoutHorizontalmente(final FichaTipoPista[] tipos, int idLinearLayout, final Activity actividad, int tipo, int index) {
        List<String> textos = new ArrayList<>();
        for (FichaTipoPista pista : tipos) {
            textos.add(pista.GetNombre());
        }
        // The activity must be an ActividadReservas; the whole array goes back with the position.
        CargarElementosEnLinearLayoutHorizontalmente(actividad, idLinearLayout, textos, null, index, 0, posicion -> ((ActividadReservas) actividad).OnPistaSelectedEnCuadro(tipos, posicion));
    }

    /**
     * Fills the strip (the LinearLayout with that id) with an item per text, the one at index marked.
     * A tap on an enabled item marks it and reports its position; disabled items are dimmed.
     */
    private static void CargarElementosEnLinearLayoutHorizontalmente(Activity actividad, int idLinearLayout, List<String> textos, List<Boolean> habilitados, int index, int ancho, final IntConsumer alSeleccionar) {
        final LinearLayout tira = actividad.findViewById(idLinearLayout);
        // Cleared first, so loading the strip again replaces its items instead of adding to them.
        tira.removeAllViews();
        // This is 4 dp in pixels; the padding is four times and twice that. At density 2, for
        // example, the margin is 8 px and the padding 32 px at the sides and 16 px top and bottom.
        int margen = Math.round(4 * actividad.getResources().getDisplayMetrics().density);
        for (int i = 0; i < textos.size(); i++) {
            final int posicion = i;
            TextView elemento = new TextView(actividad);
            elemento.setText(textos.get(i));
            elemento.setGravity(Gravity.CENTER);
            elemento.setPadding(margen * 4, margen * 2, margen * 4, margen * 2);
            LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(ancho > 0 ? ancho : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parametros.setMargins(margen, margen, margen, margen);
            elemento.setLayoutParams(parametros);
            // A null habilitados enables every item; otherwise it needs an entry for each text.
            if (habilitados != null && !habilitados.get(i)) {
                elemento.setAlpha(0.3f);
            } else {
                // Only enabled items get a listener, so a dimmed hour can never be picked. The
                // mark moves before the callback runs, so the callback already sees it.
                elemento.setOnClickListener(v -> {
                    MarcarElemento(tira, posicion);
                    alSeleccionar.accept(posicion);
                });
            }
            tira.addView(elemento);
        }
        // An index outside the list, such as -1, marks no item.
        MarcarElemento(tira, index);
    }

    private static void MarcarElemento(LinearLayout tira, int index) {
        for (int i = 0; i < tira.getChildCount(); i++) {
            // Every child must be a TextView; after removeAllViews the strip only gets children
            // from the method above.
            TextView elemento = (TextView) tira.getChildAt(i);
            elemento.setSelected(i == index);
            // Disabled items are recoloured too, but they keep their 0.3 alpha.
            elemento.setBackgroundColor(i == index ? obtenerColorPrincipal(tira.getContext()) : Color.WHITE);
            elemento.setTextColor(i == index ? Color.WHITE : Color.DKGRAY);
        }
    }

    /** Scrolls the strip so that its item at index shows. */
    public static void scrollToSelectedItem(final HorizontalScrollView scroll, final LinearLayout tira, final int index) {
        // Posted so it runs after layout; before layout getLeft is still 0. An index with no item
        // does nothing.
        scroll.post(() -> {
            View elemento = tira.getChildAt(index);
            if (elemento != null) {
                scroll.smoothScrollTo(elemento.getLeft(), 0);
            }
        });
    }

    /**
     * Smart booking grid: whether the free entry at index may be booked. A booking of the group's
     * minimum length (minutosMinimoReserva) from its start must fit before the next booking and
     * must not leave, before or after it, a free gap shorter than huecoMinimo up to the neighbouring
     * bookings or to the first or last hour of the grid. Entries between two bookings are checked
     * when aplicarEntreReservas, those before the first booking or after the last when
     * aplicarAlPrincipioYAlFinal. first/lastIndexNoDisponible are the first and last booked
     * positions counted among the entries that are neither past nor too soon (-1: none booked).
     */
    public static boolean calcularDisponibilidadEnfuncionDeLosHecosAdyacentes(int index, List<RespuestaObtenerCuadroReservasEntrada> entradas, int huecoMinimo, boolean aplicarAlPrincipioYAlFinal, boolean aplicarEntreReservas, int minutosMinimoReserva, int firstIndexNoDisponible, int lastIndexNoDisponible) {
        // Past and too-soon entries are left out: first/lastIndexNoDisponible count positions in
        // this list, not in entradas.
        List<RespuestaObtenerCuadroReservasEntrada> vigentes = new ArrayList<>();
        for (RespuestaObtenerCuadroReservasEntrada entrada : entradas) {
            if (!entrada.isPasado() && !entrada.isFueraMinimoAntelacion()) {
                vigentes.add(entrada);
            }
        }
        RespuestaObtenerCuadroReservasEntrada entrada = entradas.get(index);
        // This is -1 when the entry is not among vigentes, and the entry then counts as outside
        // the bookings.
        int posicion = vigentes.indexOf(entrada);
        // The comparison is strict: a booked position itself is not between bookings.
        boolean entreReservas = posicion > firstIndexNoDisponible && posicion < lastIndexNoDisponible;
        // true means no restriction applies: the entry is booked, nothing is booked, or the rule
        // for its zone is off.
        if (!entrada.isDisponible() || firstIndexNoDisponible == -1 || (entreReservas ? !aplicarEntreReservas : !aplicarAlPrincipioYAlFinal)) {
            return true;
        }
        int inicio = Minutos(entrada.getHora_Inicio());
        // Without a minimum length, the entry's own end is used.
        int fin = minutosMinimoReserva > 0 ? inicio + minutosMinimoReserva : Minutos(entrada.getHora_Fin());
        // These default to the grid's first start and last end among vigentes. The list is not
        // empty here as long as firstIndexNoDisponible was counted in it.
        int limiteAntes = Minutos(vigentes.get(0).getHora_Inicio());
        int limiteDespues = Minutos(vigentes.get(vigentes.size() - 1).getHora_Fin());
        for (RespuestaObtenerCuadroReservasEntrada otra : vigentes) {
            // The latest booking ending at or before the start and the earliest booking starting
            // after it bound the free gap.
            if (!otra.isDisponible() && Minutos(otra.getHora_Fin()) <= inicio) {
                limiteAntes = Math.max(limiteAntes, Minutos(otra.getHora_Fin()));
            }
            if (!otra.isDisponible() && Minutos(otra.getHora_Inicio()) > inicio) {
                limiteDespues = Math.min(limiteDespues, Minutos(otra.getHora_Inicio()));
            }
        }
        int antes = inicio - limiteAntes, despues = limiteDespues - fin;
        // A gap of 0 is allowed; only a gap of 1 to huecoMinimo-1 minutes is refused. Take
        // huecoMinimo 30, minutosMinimoReserva 60, one booking ending at 10:00 and the next
        // starting at 12:00. Then 10:30 is true (30 before, 30 after), 10:15 is false (15 before),
        // and 11:15 is false (it would end at 12:15, so despues is -15).
        return despues >= 0 && !(antes > 0 && antes < huecoMinimo) && !(despues > 0 && despues < huecoMinimo);
    }

    private static int Minutos(String hora) {
        String[] partes = hora.split(":");
        // "18:30" gives 1110; anything after the minutes, such as ":00" seconds, is ignored. Text
        // without a colon or with non-digits throws.
        return Integer.parseInt(partes[0].trim()) * 60 + Integer.parseInt(partes[1].trim());
    }

    /** Downloads the club's image with that id into the view, off the main thread. */
    public static void DescargarImagen(ImageView imageView, int idImagen, Context ctx) {
        DescargarImagenConDelegado(imageView, idImagen, ctx, null);
    }

    /** As DescargarImagen, then tells the listener (if any) once the image shows. */
    public static void DescargarImagenConDelegado(final ImageView imageView, final int idImagen, Context ctx, final OnImagenDescargadaListener listener) {
        // One thread per image, because the download blocks; the view is touched only back on the
        // main thread.
        new Thread(() -> {
            final Bitmap imagen = DescargarBitmap(Config.GetUriCentro() + "/imagen/" + idImagen);
            // A failed download leaves the view as it was, and the listener is not called.
            if (imagen != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    imageView.setImageBitmap(imagen);
                    if (listener != null) {
                        listener.onImagenDescargada(imagen);
                    }
                });
            }
        }).start();
    }

    /** As DescargarImagen; a tap on the image then shows it enlarged. */
    public static void DescargarImagenConVisualizacionAmpliada(final ImageView imageView, int idImagen, Context ctx) {
        // The click is set only once the image has downloaded; until then, or if the download
        // fails, a tap does nothing here.
        DescargarImagenConDelegado(imageView, idImagen, ctx, imagen -> imageView.setOnClickListener(v -> {
            ImageView ampliada = new ImageView(v.getContext());
            ampliada.setAdjustViewBounds(true);
            ampliada.setImageBitmap(imagen);
            new AlertDialog.Builder(v.getContext()).setView(ampliada).setPositiveButton(R.string.textoCerrar, null).show();
        }));
    }

    /** The user name stored with the session of the club with that guid, or "". */
    public static String obtenerUsuarioLoginConGuid(String guid, Context ctx) {
        try {
            // "{}" stands in when there is no session, and optString then gives "" for the missing
            // "Usuario". Stored text that is not JSON also gives "".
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
            // New formatters on each call, since SimpleDateFormat is not thread-safe. Parsing is
            // lenient and ignores trailing text: "32/01/2025" is read as 01/02/2025, and
            // "12/05/2025 18:00" as the 12th.
            return new SimpleDateFormat(destino, Locale.getDefault()).format(new SimpleDateFormat(origen, Locale.getDefault()).parse(fecha));
        } catch (ParseException e) {
            // Text that does not parse comes back unchanged, so callers show it rather than fail.
            return fecha;
        }
    }

    /** A date of the booking system without its weekday: "Lun 12/05/2025" gives "12/05/2025"; one without stays. */
    public static String StringFechaSinDia(String fecha) {
        String limpia = fecha.trim();
        // Without a space, lastIndexOf gives -1 and the whole trimmed text is kept.
        return limpia.substring(limpia.lastIndexOf(' ') + 1);
    }

    /** A date and time "dd/MM/yyyy HH:mm" as a Date; null when it is not one. */
    public static Date StringToFechaCompletaDate(String fechaHora) {
        try {
            // Parsing is lenient here too: "31/02/2025 10:00" rolls over to 03/03/2025.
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
        // With 24 hours the text is returned untouched; otherwise "18:05" gives "6:05 PM", with
        // the AM/PM words in the device's language.
        return DatosSesion.GetInternalizacion_FormatoHora24() ? hora : CambiarFormatoFecha(hora, "HH:mm", "h:mm a");
    }

    /** An amount with two decimals and the currency, e.g. "12,50 €". */
    public static String FormatearPrecioInternalizacion(double importe) {
        // Always euros; the decimal mark follows the device, so 12.5 gives "12,50 €" in Spanish
        // and "12.50 €" in English.
        return String.format(Locale.getDefault(), "%.2f €", importe);
    }

    /** A WCF JSON date ("/Date(1715500800000+0200)/") as a Date; the epoch when it holds none. */
    public static Date JsonDateToDate(String fecha) {
        // Only the first number is read. The "+0200" offset is ignored, since the milliseconds
        // already count from the UTC epoch. A leading "-" allows dates before 1970.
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
        // Checked first because org.json's optString turns a JSON null into the text "null".
        return objeto.isNull(clave) ? "" : objeto.optString(clave, "");
    }

    public static double JSONObjectGetDouble(JSONObject objeto, String clave) {
        return objeto.optDouble(clave, 0);
    }

    public static int JSONObjectGetInt(JSONObject objeto, String clave) {
        // A decimal is truncated (2.9 gives 2), and numeric text is parsed.
        return objeto.optInt(clave, 0);
    }

    public static JSONArray JSONObjectGetJsonArray(JSONObject objeto, String clave) {
        JSONArray lista = objeto.optJSONArray(clave);
        return lista != null ? lista : new JSONArray();
    }

    /** The message (a string resource) for an Excepcion code. */
    public static int ObtenerMensajeErrorPorCodigo(int codigo) {
        // Any other code, 0 included, gives the generic message.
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
                return R.string.textoCamposVaciosOCentroIncorrecto;
            default:
                return R.string.textoErrorDesconocido;
        }
    }

    /** A dd/MM/yyyy date in full: its weekday, then the date in the client's date format. */
    public static String StringFechaCompletaNormalARegional(String fecha) {
        // Not capitalised, unlike StringFechaSoloDia: "lunes 12/05/2025", for example, on a
        // Spanish device with a dd/MM/yyyy format.
        return CambiarFormatoFecha(fecha, "dd/MM/yyyy", "EEEE " + DatosSesion.GetInternalizacion_FormatoFecha());
    }

    /** Colours the status bar; over a light colour its icons turn dark. */
    public static void cambiarColorStatusBar(Activity actividad, int color) {
        actividad.getWindow().setStatusBarColor(color);
        // Brightness uses the weights 0.299, 0.587 and 0.114, times 1000, so 186000 is 186 on a
        // 0-255 scale. White (255000) gets dark icons; pure blue (29070) keeps light ones. The
        // flag exists from API 23.
        if (Build.VERSION.SDK_INT >= 23 && Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 186000) {
            View decor = actividad.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** The colour mixed with white by factor (0 the colour, 1 white), at that opacity (0 to 1). */
    public static int lightenColor(int color, float factor, float opacidad) {
        // A factor of 0.5 on (0, 0, 255) gives (128, 128, 255); an opacidad of 0.2 gives alpha 51.
        return Color.argb(Math.round(opacidad * 255), Math.round(Color.red(color) + (255 - Color.red(color)) * factor),
                Math.round(Color.green(color) + (255 - Color.green(color)) * factor), Math.round(Color.blue(color) + (255 - Color.blue(color)) * factor));
    }

    /** Whether the text is a colour "#RRGGBB" or "#AARRGGBB" that Color.parseColor reads. */
    public static boolean isHexadecimal(String texto) {
        // Short "#RGB" forms and colour names are refused here, though parseColor also takes
        // names.
        return texto != null && texto.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
    }

    /** A generated avatar: the initials of the name in white over the theme's main colour. */
    public static Bitmap ObtenerAvatar(Context ctx, String nombre) {
        StringBuilder iniciales = new StringBuilder();
        // At most two initials, from the first two words: "ana maría lópez" gives "AM". An empty
        // name draws none.
        for (String palabra : nombre.trim().split("\\s+")) {
            if (!palabra.isEmpty() && iniciales.length() < 2) {
                iniciales.append(Character.toUpperCase(palabra.charAt(0)));
            }
        }
        // Always 200 x 200 px, whatever the view's size.
        Bitmap avatar = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas lienzo = new Canvas(avatar);
        lienzo.drawColor(obtenerColorPrincipal(ctx));
        Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
        texto.setColor(Color.WHITE);
        texto.setTextSize(80);
        texto.setTextAlign(Paint.Align.CENTER);
        // The baseline is shifted by half of ascent plus descent so that the letters sit centred
        // vertically.
        lienzo.drawText(iniciales.toString(), 100, 100 - (texto.descent() + texto.ascent()) / 2, texto);
        return avatar;
    }

    public static String capitalize(String texto) {
        return CapitalizarString(texto);
    }

    /** The user's photo by its id (none: 0) over the avatar of the name's initials. */
    public static void DescargarImagenUsuario(String nombre, ImageView vista, int idFotografia, Context ctx) {
        // The avatar shows at once and stays if the photo fails to download.
        vista.setImageBitmap(ObtenerAvatar(ctx, nombre));
        if (idFotografia > 0) {
            DescargarImagen(vista, idFotografia, ctx);
        }
    }

    /** The icon of a sport (one placeholder for every type). */
    public static void asignarImagenSegunElTipo(Context ctx, String tipoDeporte, String nombre, ImageView vista) {
        vista.setImageResource(R.drawable.icono_deporte);
    }

    /** The background picture of a sport (one placeholder for every type). */
    public static void asignarImagenFondoSegunElTipo(Context ctx, String tipoDeporte, String nombre, ImageView vista) {
        vista.setImageResource(R.drawable.fondo_deporte);
    }

    /** Whether the dd/MM/yyyy date is the day of the Date. */
    public static boolean compararFechas(Date dia, String fecha) {
        // Compared as text, so fecha must be zero-padded: "1/5/2025" never matches.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(dia).equals(fecha);
    }

    public static boolean FechaPosteriorA7Dias(String fecha) {
        // An unparsable date gives 0, so it counts as neither later than 7 days nor before today.
        return DiasDesdeHoy(fecha) > 7;
    }

    public static boolean FechaAnteriorAHoy(String fecha) {
        return DiasDesdeHoy(fecha) < 0;
    }

    /** Days from today to the dd/MM/yyyy date (0 when it does not parse). */
    private static long DiasDesdeHoy(String fecha) {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            // Today is reparsed to strip the time, so both sides fall at midnight. Rounding
            // absorbs the 23- and 25-hour days around daylight-saving changes. Tomorrow gives 1,
            // yesterday -1.
            return Math.round((formato.parse(fecha).getTime() - formato.parse(formato.format(new Date())).getTime()) / 86400000.0);
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The weekday of a dd/MM/yyyy date. */
    public static String StringFechaSoloDia(String fecha) {
        return CapitalizarString(CambiarFormatoFecha(fecha, "dd/MM/yyyy", "EEEE"));
    }

    /** Day and month of a dd/MM/yyyy date. */
    public static String StringFechaDiaYMes(String fecha) {
        return CambiarFormatoFecha(fecha, "dd/MM/yyyy", "d MMM");
    }

    /**
     * A strip of the dates (weekday, day and month) in the layout, the selected one marked; a tap
     * marks it and calls back. The selected date, when offered, is called back at once so that
     * its content loads.
     */
    public static void CargarFechasDisponiblesEnLinearLayout(final List<String> fechas, LinearLayout contenedor, String fechaSeleccionada, Activity actividad,
                                                             final OnFechaSeleccionadaDeLinearLayoutDeFechasDisponibles callback) {
        List<String> textos = new ArrayList<>();
        for (String fecha : fechas) {
            textos.add(StringFechaSoloDia(fecha) + "\n" + StringFechaDiaYMes(fecha));
        }
        // indexOf gives -1 when the selected date is not offered, and then no date is marked.
        CargarElementosEnLinearLayoutHorizontalmente(actividad, contenedor.getId(), textos, null, fechas.indexOf(fechaSeleccionada), 0,
                posicion -> callback.onFechaSeleccionada(posicion, fechas.get(posicion)));
        // Runs after the strip is built, so the callback can rely on it.
        if (fechas.contains(fechaSeleccionada)) {
            callback.onFechaSeleccionada(fechas.indexOf(fechaSeleccionada), fechaSeleccionada);
        }
    }

    /** A dd/MM/yyyy date as its weekday, day and month, e.g. "Saturday 14 March". */
    public static String StringFechaDiaMes(String fecha) {
        return CambiarFormatoFecha(fecha, "dd/MM/yyyy", "EEEE d MMMM");
    }

    /** Sets the view's width in px. */
    public static void setWidth(View vista, int ancho) {
        ViewGroup.LayoutParams parametros = vista.getLayoutParams();
        // The view must already have layout params, set on it or given by its parent; otherwise
        // this throws NullPointerException.
        parametros.width = ancho;
        vista.setLayoutParams(parametros);
    }

    /** Sets the view's left margin in px, its position from its parent's left edge. */
    public static void setPosition(View vista, int x) {
        // The parent's params must be MarginLayoutParams, as with a LinearLayout or a FrameLayout;
        // others throw ClassCastException.
        ViewGroup.MarginLayoutParams parametros = (ViewGroup.MarginLayoutParams) vista.getLayoutParams();
        parametros.leftMargin = x;
        vista.setLayoutParams(parametros);
    }

    /** The bitmap scaled by escala and blurred with a box of that radius, one pass each way. */
    public static Bitmap fastblur(Bitmap original, float escala, int radio) {
        // copy gives a mutable bitmap, which setPixels needs; each side is at least 1 px. An
        // escala of 0.25 on 400 x 200 gives 100 x 50.
        Bitmap imagen = Bitmap.createScaledBitmap(original, Math.max(1, Math.round(original.getWidth() * escala)),
                Math.max(1, Math.round(original.getHeight() * escala)), true).copy(Bitmap.Config.ARGB_8888, true);
        int ancho = imagen.getWidth();
        int alto = imagen.getHeight();
        int[] pixeles = new int[ancho * alto];
        imagen.getPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
        // Pass 0 blurs across and pass 1 down; together the two box passes act as one square box.
        // Each pass reads from a copy, so it never reads its own output.
        for (int pasada = 0; pasada < 2; pasada++) {
            int[] origen = pixeles.clone();
            for (int y = 0; y < alto; y++) {
                for (int x = 0; x < ancho; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    // Neighbours out of range clamp to the edge pixel, so every pixel averages
                    // 2·radio+1 samples, and a radio of 0 leaves the image as it is. A negative
                    // radio leaves n at 0, and the division throws.
                    for (int d = -radio; d <= radio; d++) {
                        int px = pasada == 0 ? Math.min(ancho - 1, Math.max(0, x + d)) : x;
                        int py = pasada == 1 ? Math.min(alto - 1, Math.max(0, y + d)) : y;
                        int c = origen[py * ancho + px];
                        a += Color.alpha(c); r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++;
                    }
                    // Integer division truncates each channel.
                    pixeles[y * ancho + x] = Color.argb(a / n, r / n, g / n, b / n);
                }
            }
        }
        imagen.setPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
        return imagen;
    }

    /** The current date and time, as the alerts store it. */
    public static String ObtenerFechaActual() {
        // With seconds, unlike the "dd/MM/yyyy HH:mm" that StringToFechaCompletaDate reads.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Keeps this device's push token, the stored device id, and sends it to the club for the
     * signed-in client; without one the club refuses it, and a sign-in sends the stored one.
     */
    public static void ActualizarIdDispositivo(String token, Context ctx) {
        // Stored before the send, so the token stays even when the send throws; the Excepcion is
        // dropped and nothing is retried here.
        ctx.getSharedPreferences("configuracion", Context.MODE_PRIVATE).edit().putString("idDispositivo", token).apply();
        try {
            ServicioCuenta.ActualizarIdDispositivo(token, ctx);
        } catch (Excepcion e) {
        }
    }
}
