/*
 * Walks the classes booking flow as a user would: choose a centre, browse sports, class types and
 * coaches, pick a date and an hour, set the people, pay, and act on the confirmation.
 * ActividadClases keeps its screens in one ViewFlipper, and tests wait on the shown index: 0 home,
 * 1 all coaches, 2 class types, 3 a coach, 4 a class type, 5 payment, 6 card web page, 7
 * confirmation. Most taps go through tocar, which sends touch events through the window so
 * whatever listener the view has gets them. The server's JSON is edited between steps to model
 * bookings made meanwhile, missing centres or dates, and a stopped server.
 */
package es.caldevo.matchpoint.appclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import es.caldevo.matchpoint.PruebaConServidor;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Classes with a coach, from the home entry "Clases". */
public class ActividadClasesTest extends PruebaConServidor {

    private static String fecha(int dias) {
        // The date that many days from today, in the dd/MM/yyyy form the server's data and the
        // Utils formatters take. fecha(1) is tomorrow, the first date the strips offer.
        return LocalDate.now().plusDays(dias).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    private static String texto(View vista, int id) {
        // Trimmed, so padding spaces in the layouts do not affect comparisons.
        return ((TextView) vista.findViewById(id)).getText().toString().trim();
    }

    private static String texto(Activity actividad, int id) {
        return texto(actividad.getWindow().getDecorView(), id);
    }

    private static AlertDialog alerta() {
        // The latest dialog stays recorded after it is dismissed. Returning null unless it is
        // still showing keeps waits on alerta() from passing on an old dialog.
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        return alerta != null && alerta.isShowing() ? alerta : null;
    }

    private static String tituloAlerta() {
        // Empty when no dialog shows, so waits that compare titles keep waiting instead of
        // throwing.
        return alerta() == null ? "" : String.valueOf(shadowOf(alerta()).getTitle());
    }

    /** A finger's tap in the middle of the view, through its window. */
    private static void tocar(View vista) {
        // Scrolls the view into sight so its window position lies on screen before the coordinates
        // are taken.
        vista.requestRectangleOnScreen(new Rect(0, 0, vista.getWidth(), vista.getHeight()), true);
        esperar(() -> true);
        int[] xy = new int[2];
        vista.getLocationInWindow(xy);
        // The view's centre in window space. For example, a 100 by 40 view at (20, 300) is tapped
        // at (70, 320).
        float x = xy[0] + vista.getWidth() / 2f;
        float y = xy[1] + vista.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at one point, 50 ms apart, well inside the platform's long-press timeout, so
        // it counts as a tap.
        vista.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        vista.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        esperar(() -> true);
    }

    private static int vista(ActividadClases clases) {
        // The index of the flipper's shown child, which the tests use to know the current screen.
        return ((ViewFlipper) clases.findViewById(R.id.clases_viewFlipperContenido)).getDisplayedChild();
    }

    /** The row of the list (or grid) whose TextView with that id shows the text, scrolled into view. */
    private static View fila(AbsListView lista, int id, String texto) {
        // Starts from the top each time, so a row above the current scroll is not missed.
        esperar(() -> lista.getChildCount() > 0);
        lista.setSelection(0);
        // Up to 20 passes, each scrolling a third of the list's height. Passes overlap, so no row
        // is skipped. A 600-pixel list moves 200 pixels a pass, 4000 at most.
        for (int vuelta = 0; vuelta < 20; vuelta++) {
            for (int i = 0; i < lista.getChildCount(); i++) {
                View fila = lista.getChildAt(i);
                // The TextView's top within the list is the row's top plus the TextView's top
                // inside the row.
                int arriba = fila.getTop() + fila.findViewById(id).getTop();
                // A row counts only when its TextView is fully inside the list's height, so a tap
                // at its centre lands on it.
                if (texto(fila, id).equals(texto) && arriba >= 0 && arriba + fila.findViewById(id).getHeight() <= lista.getHeight()) {
                    return fila;
                }
            }
            lista.scrollListBy(lista.getHeight() / 3);
            esperar(() -> true);
        }
        throw new AssertionError("no row " + texto);
    }

    private static View elemento(RecyclerView lista, int id, String texto) {
        // Unlike fila, this searches only the items already bound and never scrolls, so the wanted
        // item must be among them.
        esperar(() -> lista.getChildCount() > 0);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (texto(lista.getChildAt(i), id).equals(texto)) {
                return lista.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + texto);
    }

    private static String textos(ViewGroup grupo) {
        StringBuilder textos = new StringBuilder();
        for (int i = 0; i < grupo.getChildCount(); i++) {
            // Each child must be a TextView. The trimmed texts are joined with '|', e.g. '2
            // Personas|60 Minutos|Tenis'.
            textos.append(i > 0 ? "|" : "").append(((TextView) grupo.getChildAt(i)).getText().toString().trim());
        }
        return textos.toString();
    }

    /** The texts of the hour chips of a row with hours. */
    private static String horas(View fila, int idHoras) {
        RecyclerView horas = fila.findViewById(idHoras);
        // Waits until every chip in the adapter has a view, so the joined text covers all the
        // hours.
        esperar(() -> horas.getChildCount() == horas.getAdapter().getItemCount());
        return textos(horas);
    }

    private static String franja(String inicio, String fin) {
        // Start and end in the app's regional hour format, joined with ' - ', the text an hour
        // chip shows.
        return Utils.StringHoraNormalARegional(inicio) + " - " + Utils.StringHoraNormalARegional(fin);
    }

    /** The home entry "Clases" started from the app's home, its centres' sheet shown. */
    private ActividadClases abrirClases() {
        return abrirClases(abrirHome());
    }

    private static ActividadClases abrirClases(ActividadPrincipal home) {
        home.findViewById(R.id.principal_buttonClases).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActividadClases.class.getName(), intent.getComponent().getClassName());
        ActividadClases clases = Robolectric.buildActivity(ActividadClases.class, intent).setup().get();
        // Three outcomes end the wait: the centres' sheet is shown, the preload view is hidden
        // because one centre opened straight away, or the screen is finishing after an error.
        esperar(() -> clases.findViewById(R.id.AlertaCentrosClases_listView) != null || clases.findViewById(R.id.clases_ViewHomePreCarga).getVisibility() == View.GONE
                || clases.isFinishing());
        return clases;
    }

    /** The classes' home of "Hebrón Centro". */
    private ActividadClases abrirClasesDelCentro() {
        ActividadClases clases = abrirClases();
        // The tap goes on the name's TextView, found fully visible by fila, so it lands on the
        // row.
        tocar(fila(clases.findViewById(R.id.AlertaCentrosClases_listView), R.id.centros_textViewNombre, "Hebrón Centro").findViewById(R.id.centros_textViewNombre));
        // The sheet is removed once a centre is chosen; its absence means the centre's home is
        // loading.
        esperar(() -> clases.findViewById(R.id.AlertaCentrosClases_listView) == null);
        return clases;
    }

    /** The class type from "Ver todas las clases", its dates and its coaches with hours for the first. */
    private ActividadClases abrirTipo(String nombre) {
        ActividadClases clases = abrirClasesDelCentro();
        clases.findViewById(R.id.clases_buttonVerServiciosTodos).performClick();
        esperar(() -> vista(clases) == 2);
        tocar(fila(clases.findViewById(R.id.clases_gridViewServicios), R.id.servicios_textviewNombre, nombre).findViewById(R.id.servicios_textviewNombre));
        // At least one coach row means the first date's hours have arrived, not just that the
        // flipper switched.
        esperar(() -> vista(clases) == 4 && ((ListView) clases.findViewById(R.id.infoServicio_linearLayoutMonitoresConHorasDisponibles)).getChildCount() > 0);
        return clases;
    }

    /** The coach from "Ver todos los entrenadores", its dates and its class types with hours for the first. */
    private ActividadClases abrirMonitor(String nombre) {
        ActividadClases clases = abrirClasesDelCentro();
        clases.findViewById(R.id.clases_buttonVerMonitoresTodos).performClick();
        esperar(() -> vista(clases) == 1);
        tocar(fila(clases.findViewById(R.id.clases_gridViewMonitores), R.id.monitores_textviewNombre, nombre).findViewById(R.id.monitores_textviewNombre));
        esperar(() -> vista(clases) == 3 && ((ListView) clases.findViewById(R.id.infoMonitor_linearLayoutServiciosConHorasDisponibles)).getChildCount() > 0);
        return clases;
    }

    /** The popular class type of the home: its screen, with the coaches' hours of its first date. */
    private static void abrirTipoPopular(ActividadClases clases, String nombre) {
        // Found among the home's popular class types, which are already bound, so no scrolling is
        // needed.
        tocar(elemento(clases.findViewById(R.id.clases_recyclerViewHomeServiciosDisponibles), R.id.servicios_textviewNombre, nombre).findViewById(R.id.servicios_textviewNombre));
        esperar(() -> vista(clases) == 4 && ((ListView) clases.findViewById(R.id.infoServicio_linearLayoutMonitoresConHorasDisponibles)).getChildCount() > 0);
    }

    /** Taps the coach's hour on the class type's screen and goes on to the payment screen. */
    private static void elegirHora(ActividadClases clases, String monitor, String inicio, String fin) {
        View fila = fila(clases.findViewById(R.id.infoServicio_linearLayoutMonitoresConHorasDisponibles), R.id.monitoresHoras_textviewNombre, monitor);
        // All of the coach's chips are waited for before the tap, so the wanted hour is bound.
        horas(fila, R.id.monitoresHoras_gridViewHoras);
        tocar(elemento(fila.findViewById(R.id.monitoresHoras_gridViewHoras), R.id.serviciosHoras_textviewOpcion, franja(inicio, fin)));
        // The chosen hour opens a dialog titled with the coach's name. Its positive button goes on
        // to the payment screen.
        esperar(() -> tituloAlerta().equals(monitor));
        alerta().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> vista(clases) == 5);
    }

    /** On the coach's screen: taps the class type's hour, then leaves it at the coach's dialog. */
    private static void dejarHoraDelEntrenador(ActividadClases clases, String monitor, String tipo, String inicio, String fin) {
        View fila = fila(clases.findViewById(R.id.infoMonitor_linearLayoutServiciosConHorasDisponibles), R.id.serviciosHoras_textviewNombre, tipo);
        tocar(elemento(fila.findViewById(R.id.serviciosHoras_gridViewHoras), R.id.serviciosHoras_textviewOpcion, franja(inicio, fin)));
        esperar(() -> tituloAlerta().equals(monitor));
        // The negative button leaves the dialog without going on, keeping the coach's screen.
        alerta().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /** Picks the number of people on the open sheet. */
    private static void elegirPersonas(ActividadClases clases, String personas) {
        esperar(() -> clases.findViewById(R.id.AlertaFechasClases_gridView) != null);
        // The sheet's grid is shared with the dates' sheet, so its title is checked to be the
        // people one before picking.
        assertEquals(clases.getString(R.string.clasesTextoNumeroDePersonas), texto(clases, R.id.AlertaFechasClases_textViewTitulo));
        tocar(fila(clases.findViewById(R.id.AlertaFechasClases_gridView), R.id.fechasClases_textviewOpcion, personas));
        // Done when the sheet is gone, the progress dialog hidden and a dialog showing. Callers
        // use that dialog's partial or total payment checkboxes.
        esperar(() -> clases.findViewById(R.id.AlertaFechasClases_gridView) == null && !clases.progressDialog.isShowing() && alerta() != null);
    }

    /** The price lines of the payment screen, "text amount" each. */
    private static String conceptos(ActividadClases clases) {
        ListView lista = clases.findViewById(R.id.infoPago_expandedListViewConceptos);
        // Every line must have a view, and there must be at least one, or the joined text could
        // miss lines still being laid out.
        esperar(() -> lista.getChildCount() == lista.getCount() && lista.getCount() > 0);
        StringBuilder lineas = new StringBuilder();
        for (int i = 0; i < lista.getChildCount(); i++) {
            lineas.append(i > 0 ? "|" : "").append(texto(lista.getChildAt(i), R.id.infoPago_textviewNombreConcepto)).append(" ")
                    .append(texto(lista.getChildAt(i), R.id.infoPago_textviewImporteConcepto));
        }
        return lineas.toString();
    }

    private JSONObject datosClases() throws Exception {
        // The club's classes data on the server. Its Reservas, Centros and Configuracion are
        // edited in place, and later requests read them.
        return servidor.datos.getJSONArray("Clubes").getJSONObject(0).getJSONObject("Clases");
    }

    /** Pays on the payment screen with that method of the payment sheet, the conditions accepted. */
    private static void pagarCon(ActividadClases clases, int idBoton) {
        clases.findViewById(R.id.infoPago_buttonPagar).performClick();
        esperar(() -> alerta() != null && alerta().findViewById(idBoton) != null);
        AlertDialog opciones = alerta();
        CheckBox politica = opciones.findViewById(R.id.AlertaOpcionesPago_checkBoxPolitica);
        // performClick toggles the checkbox, so it is ticked only when unticked. A second payment
        // on the same screen would otherwise untick it.
        if (!politica.isChecked()) {
            politica.performClick();
        }
        opciones.findViewById(idBoton).performClick();
        // The options dialog closing means the chosen method's request has been sent.
        esperar(() -> !opciones.isShowing());
    }

    /** The particular class with Carlos tomorrow at 17:00 on the payment screen, its price shown. */
    private ActividadClases clasePorPagar() {
        ActividadClases clases = abrirClasesDelCentro();
        abrirTipoPopular(clases, "Clase particular de pádel");
        elegirHora(clases, "Carlos Ruiz", "17:00", "18:00");
        // 30.25 € is 25.00 € for the class plus 21% tax, 5.25 €.
        esperar(() -> texto(clases, R.id.infoPago_textviewPrecioTotal).equals("30.25 €"));
        return clases;
    }

    /** The card payment page of the web view, as its browser would open it. */
    private static void abrirPaginaDePago(ActividadClases clases) throws Exception {
        esperar(() -> vista(clases) == 6);
        WebView web = clases.findViewById(R.id.reservas_webView);
        // The URL the WebView was last told to load is fetched with a real request, and the test
        // server must answer 200.
        HttpURLConnection conexion = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertEquals(200, conexion.getResponseCode());
        // getURL after the response gives the final URL once redirects are followed. The client's
        // start and finish callbacks are replayed with it, as a browser would call them.
        shadowOf(web).getWebViewClient().onPageStarted(web, conexion.getURL().toString(), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, conexion.getURL().toString());
    }

    /**
     * Covers the centres' sheet, a centre's home with sports, popular class types and coaches, and
     * switching to the other centre.
     */
    @Test
    public void abrirClasesPideElCentroYMuestraSusDeportesClasesYEntrenadores() {
        ActividadClases clases = abrirClases();
        ListView centros = clases.findViewById(R.id.AlertaCentrosClases_listView);
        View norte = fila(centros, R.id.centros_textViewNombre, "Hebrón Norte");
        assertEquals("Alcobendas", texto(norte, R.id.centros_textViewDireccion));
        assertEquals("Calle Mayor 12", texto(fila(centros, R.id.centros_textViewNombre, "Hebrón Centro"), R.id.centros_textViewDireccion));

        tocar(fila(centros, R.id.centros_textViewNombre, "Hebrón Centro").findViewById(R.id.centros_textViewNombre));
        esperar(() -> clases.findViewById(R.id.AlertaCentrosClases_listView) == null);
        assertEquals(View.GONE, clases.findViewById(R.id.clases_ViewHomePreCarga).getVisibility());
        assertEquals(View.VISIBLE, clases.findViewById(R.id.clases_linearLayout_botonCentros).getVisibility());
        RecyclerView deportes = clases.findViewById(R.id.clases_recyclerViewHomeDeportes);
        esperar(() -> deportes.getChildCount() == 2);
        assertEquals("Tenis", texto(deportes.getChildAt(1), R.id.deporte_textviewNombre));
        RecyclerView tipos = clases.findViewById(R.id.clases_recyclerViewHomeServiciosDisponibles);
        esperar(() -> tipos.getAdapter().getItemCount() == 2);
        assertEquals("Clase en grupo de pádel", texto(tipos.getChildAt(1), R.id.servicios_textviewNombre));
        RecyclerView monitores = clases.findViewById(R.id.clases_recyclerViewHomeMonitoresDisponibles);
        // Carlos: 5 and 4; Elena: 4.
        assertEquals("4.5", texto(elemento(monitores, R.id.monitores_textviewNombre, "Carlos Ruiz"), R.id.monitores_textviewPuntuacion));
        // The centre's home lists two coaches, and Carlos's score is the mean of his votes: (5 +
        // 4) / 2 = 4.5.
        assertEquals(2, monitores.getAdapter().getItemCount());

        // The other centre: its own home.
        clases.findViewById(R.id.clases_buttonCentros).performClick();
        esperar(() -> clases.findViewById(R.id.AlertaCentrosClases_listView) != null);
        ListView otraVez = clases.findViewById(R.id.AlertaCentrosClases_listView);
        // Reopening the sheet marks the current centre's checkbox.
        assertTrue(((android.widget.CheckBox) fila(otraVez, R.id.centros_textViewNombre, "Hebrón Centro").findViewById(R.id.centros_checkBox)).isChecked());
        tocar(fila(otraVez, R.id.centros_textViewNombre, "Hebrón Norte").findViewById(R.id.centros_textViewNombre));
        esperar(() -> clases.findViewById(R.id.AlertaCentrosClases_listView) == null);
        // Hebrón Norte has no sports, so that block is hidden, and its coach list shrinks to its
        // single coach.
        assertEquals(View.GONE, clases.findViewById(R.id.clases_LinearLayoutHomeDeportes).getVisibility());
        esperar(() -> monitores.getAdapter().getItemCount() == 1);
        assertEquals("Sara López", texto(monitores.getChildAt(0), R.id.monitores_textviewNombre));
    }

    @Test
    public void verTodasLasClasesSinHaberElegidoCentroLoVuelveAPedir() {
        // Closing the centres' sheet leaves no centre chosen. Asking for all class types then
        // reopens the sheet, and the flipper stays on the home.
        ActividadClases clases = abrirClases();
        clases.findViewById(R.id.AlertaCentrosClases_boton_cerrar).performClick();
        esperar(() -> clases.findViewById(R.id.AlertaCentrosClases_listView) == null);
        clases.findViewById(R.id.clases_buttonVerServiciosTodos).performClick();
        esperar(() -> clases.findViewById(R.id.AlertaCentrosClases_listView) != null);
        assertEquals(0, vista(clases));
    }

    @Test
    public void unDeporteMuestraSusClases() {
        ActividadClases clases = abrirClasesDelCentro();
        tocar(elemento(clases.findViewById(R.id.clases_recyclerViewHomeDeportes), R.id.deporte_textviewNombre, "Tenis"));

        esperar(() -> vista(clases) == 2);
        AbsListView tipos = clases.findViewById(R.id.clases_gridViewServicios);
        esperar(() -> tipos.getChildCount() == 1);
        assertEquals("Iniciación al tenis", texto(tipos.getChildAt(0), R.id.servicios_textviewNombre));
        // The tag view's first child is the group holding one TextView per tag: people, minutes
        // and sport.
        assertEquals("2 Personas|60 Minutos|Tenis", textos((ViewGroup) ((ViewGroup) tipos.getChildAt(0).findViewById(R.id.servicios_tagView)).getChildAt(0)));
    }

    @Test
    public void unaClaseDeTodasMuestraSusFechasYSusEntrenadoresConHorasLibres() {
        ActividadClases clases = abrirTipo("Clase particular de pádel");

        assertEquals("Clase particular de pádel", texto(clases, R.id.infoServicio_textviewNombre));
        LinearLayout dias = clases.findViewById(R.id.infoServicio_linearLayoutDias);
        // Seven date buttons from tomorrow, the first selected. Each shows the weekday, a newline,
        // then the day and month.
        assertEquals(7, dias.getChildCount());
        assertTrue(dias.getChildAt(0).isSelected());
        assertEquals(Utils.StringFechaSoloDia(fecha(1)) + "\n" + Utils.StringFechaDiaYMes(fecha(1)), ((TextView) dias.getChildAt(0)).getText().toString());
        // Tomorrow Carlos is booked at 10:00.
        View carlos = fila(clases.findViewById(R.id.infoServicio_linearLayoutMonitoresConHorasDisponibles), R.id.monitoresHoras_textviewNombre, "Carlos Ruiz");
        // With 10:00 taken, the one-hour particular class leaves two of Carlos's slots that day.
        assertEquals(franja("17:00", "18:00") + "|" + franja("18:30", "19:30"), horas(carlos, R.id.monitoresHoras_gridViewHoras));

        // The coach's photo opens the coach.
        tocar(carlos.findViewById(R.id.monitoresHoras_imageView));
        esperar(() -> vista(clases) == 3 && ((ListView) clases.findViewById(R.id.infoMonitor_linearLayoutServiciosConHorasDisponibles)).getChildCount() > 0);
        assertEquals("Carlos Ruiz", texto(clases, R.id.infoMonitor_textviewNombre));
        // The coach's screen lists the class type that led to him first.
        assertEquals("Clase particular de pádel", texto(((ListView) clases.findViewById(R.id.infoMonitor_linearLayoutServiciosConHorasDisponibles)).getChildAt(0), R.id.serviciosHoras_textviewNombre));
    }

    @Test
    public void unEntrenadorDeTodosMuestraSusFechasYSusClasesConHorasLibres() {
        ActividadClases clases = abrirMonitor("Carlos Ruiz");

        assertEquals("Entrenador nacional de pádel con diez años de experiencia.", texto(clases, R.id.infoMonitor_textviewDetalle));
        // The same mean, (5 + 4) / 2, shows on the coach's own screen.
        assertEquals("4.5", texto(clases, R.id.infoMonitor_textviewPuntuacion));
        assertEquals(7, ((LinearLayout) clases.findViewById(R.id.infoMonitor_linearLayoutDias)).getChildCount());
        ListView tipos = clases.findViewById(R.id.infoMonitor_linearLayoutServiciosConHorasDisponibles);
        // The group class lasts 90 minutes.
        assertEquals(franja("17:00", "18:30") + "|" + franja("18:30", "20:00"), horas(fila(tipos, R.id.serviciosHoras_textviewNombre, "Clase en grupo de pádel"), R.id.serviciosHoras_gridViewHoras));
        // The particular class keeps one hour, 17:00 to 18:00 and then 18:30. The 90-minute group
        // slots run back to back from 17:00 to 20:00.
        assertEquals(franja("17:00", "18:00") + "|" + franja("18:30", "19:30"), horas(fila(tipos, R.id.serviciosHoras_textviewNombre, "Clase particular de pádel"), R.id.serviciosHoras_gridViewHoras));

        // A coach without a bio: who and where.
        clases.onBackPressed();
        esperar(() -> vista(clases) == 1);
        tocar(fila(clases.findViewById(R.id.clases_gridViewMonitores), R.id.monitores_textviewNombre, "Jorge Martín").findViewById(R.id.monitores_textviewNombre));
        esperar(() -> vista(clases) == 3 && texto(clases, R.id.infoMonitor_textviewNombre).equals("Jorge Martín"));
        // Without a bio, the detail is built from the coach's name, sport and centre.
        assertEquals("Jorge Martín, Entrenador de Tenis en Hebrón Centro", texto(clases, R.id.infoMonitor_textviewDetalle));
    }

    @Test
    public void fechaHoraYPersonasMuestranElPrecioConSusImpuestosYSePuedePagarSoloLaParte() {
        ActividadClases clases = abrirClasesDelCentro();
        abrirTipoPopular(clases, "Clase en grupo de pádel");
        // Another date on the strip: its hours (tomorrow Carlos has a class at 10:00).
        tocar(((LinearLayout) clases.findViewById(R.id.infoServicio_linearLayoutDias)).getChildAt(1));
        // Changing the date reloads the hours behind the progress dialog; its closing means the
        // new day's hours are shown.
        esperar(() -> !clases.progressDialog.isShowing());
        elegirHora(clases, "Carlos Ruiz", "10:00", "11:30");

        // From 2 to 4 people: the sheet asks; 3, paying only the own share.
        elegirPersonas(clases, "3");
        // The payment screen shows the chosen start hour in the regional format.
        assertEquals(Utils.StringHoraNormalARegional("10:00"), texto(clases, R.id.infoPago_textviewHora));
        alerta().findViewById(R.id.AlertaPagoParcial_checkBoxPagoParcial).performClick();
        // The share for one of three people: class 10.00 € and court 2.00 €, taxes 2.10 € (21% of
        // 10) plus 0.20 € (10% of 2), 2.30 € in all, so 14.30 €.
        assertEquals("Clase en grupo +10.00 €|Alquiler de pista +2.00 €|Impuestos +2.30 €", conceptos(clases));
        assertEquals("14.30 €", texto(clases, R.id.infoPago_textviewPrecioTotal));

        // The taxes line's information: each concept's tax.
        tocar(((ListView) clases.findViewById(R.id.infoPago_expandedListViewConceptos)).getChildAt(2).findViewById(R.id.infoPago_ImageButtonInfo));
        esperar(() -> tituloAlerta().equals("Impuestos"));
        // Each concept's tax in brackets; 2.10 + 0.20 gives the taxes line's 2.30 €.
        assertEquals("\nClase en grupo (2.10 €)\n\nAlquiler de pista (0.20 €)\n", mensajeUltimaAlerta());
        alerta().dismiss();

        // The people tag asks again: 2, the whole class.
        ViewGroup etiquetas = (ViewGroup) ((ViewGroup) clases.findViewById(R.id.infoPago_tagView)).getChildAt(0);
        assertEquals("3 Personas", ((TextView) etiquetas.getChildAt(0)).getText().toString());
        // Tapping the people tag opens the people sheet again.
        tocar(etiquetas.getChildAt(0));
        elegirPersonas(clases, "2");
        alerta().findViewById(R.id.AlertaPagoParcial_checkBoxPagoTotal).performClick();
        // Paying the whole class for two gives 28.60 €, twice the 14.30 € share.
        assertEquals("28.60 €", texto(clases, R.id.infoPago_textviewPrecioTotal));
    }

    @Test
    public void puntuarAUnEntrenadorMuestraSuNuevaPuntuacion() throws Exception {
        ActividadClases clases = abrirClasesDelCentro();
        // Carlos is opened from the home's coach list, not from a class type.
        tocar(elemento(clases.findViewById(R.id.clases_recyclerViewHomeMonitoresDisponibles), R.id.monitores_textviewNombre, "Carlos Ruiz"));
        esperar(() -> vista(clases) == 3);
        clases.findViewById(R.id.infoMonitor_buttonPuntuar).performClick();

        esperar(() -> clases.findViewById(R.id.AlertaPuntuacionClases_ratingBar) != null);
        ((RatingBar) clases.findViewById(R.id.AlertaPuntuacionClases_ratingBar)).setRating(3);
        // Three stars are sent.
        clases.findViewById(R.id.AlertaPuntuacionClases_boton_enviar).performClick();
        esperar(() -> mensajeUltimaAlerta().equals(clases.getString(R.string.clasesTextoPuntuadoCorrectamente)));
        // 5, 4 and Ana's 3.
        assertEquals("4.0", texto(clases, R.id.infoMonitor_textviewPuntuacion));
        JSONArray votos = servidor.datos.getJSONArray("Clubes").getJSONObject(0).getJSONObject("Clases").getJSONArray("Monitores").getJSONObject(0).getJSONArray("Votos");
        // The vote is stored third in the coach's Votos on the server; (5 + 4 + 3) / 3 = 4.0.
        assertEquals(3, votos.getJSONObject(2).getInt("Puntuacion"));

        // No star: not taken.
        clases.findViewById(R.id.infoMonitor_buttonPuntuar).performClick();
        esperar(() -> clases.findViewById(R.id.AlertaPuntuacionClases_boton_enviar) != null);
        clases.findViewById(R.id.AlertaPuntuacionClases_boton_enviar).performClick();
        // With no stars, sending is refused, the not-rated message shows, and the score stays 4.0.
        esperar(() -> mensajeUltimaAlerta().equals(clases.getString(R.string.clasesTextoPuntuadoNoCorrectamente)));
        assertEquals("4.0", texto(clases, R.id.infoMonitor_textviewPuntuacion));
    }

    @Test
    public void pagarEnElCentroReservaLaClaseQueSeAnyadeAlCalendarioYSeComparte() throws Exception {
        ActividadClases clases = clasePorPagar();
        // Without balance, the lines are the class and its 21% tax.
        assertEquals("Clase particular +25.00 €|Impuestos +5.25 €", conceptos(clases));
        pagarCon(clases, R.id.AlertaOpcionesPago_buttonCentro);

        esperar(() -> vista(clases) == 7);
        assertEquals(clases.getString(R.string.clasestextoReservaRealizadaCorrectamente), tituloAlerta());
        assertEquals("Carlos Ruiz", texto(clases, R.id.confirmacionclases_textViewMonitor));
        assertEquals(Utils.StringFechaNormalARegional(fecha(1)), texto(clases, R.id.confirmacionclases_textViewFecha));
        assertEquals(franja("17:00", "18:00"), texto(clases, R.id.confirmacionclases_textViewHora));
        // The data starts with one booking, so the new one is read at index 1 of Reservas.
        assertEquals("CL0002", texto(clases, R.id.confirmacionclases_textViewLocalizador));
        assertEquals("Pista 1", texto(clases, R.id.confirmacionclases_textViewPista));
        JSONObject reserva = datosClases().getJSONArray("Reservas").getJSONObject(1);
        // Date, start hour, payment method, client id and total are joined into one string so a
        // single assertion checks them all.
        assertEquals(fecha(1) + " 17:00 centro 1 30.25", reserva.getString("Fecha") + " " + reserva.getString("HoraInicio") + " "
                + reserva.getString("FormaPago") + " " + reserva.getInt("IdCliente") + " " + reserva.getDouble("Total"));

        clases.findViewById(R.id.confirmacionclases_buttonCompartir).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent, and its text ends
        // with the locator's path.
        Intent envio = shadowOf(clases).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).endsWith("/clase/CL0002"));

        // The calendar permission is granted beforehand, so the button inserts the event without
        // asking. The insert is then read from the shadow content resolver.
        shadowOf(clases.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        clases.findViewById(R.id.confirmacionclases_buttonCalendario).performClick();
        esperar(() -> tituloAlerta().equals(clases.getString(R.string.textoSincronizadoConELCalendario)));
        ContentValues evento = shadowOf(clases.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Clase particular de pádel con Carlos Ruiz el " + Utils.StringFechaNormalARegional(fecha(1)) + " en Hebrón Centro",
                evento.getAsString(CalendarContract.Events.TITLE));
        assertEquals("CL0002", evento.getAsString(CalendarContract.Events.DESCRIPTION));

        // The hour booked is no longer offered.
        alerta().dismiss();
        clases.onBackPressed();
        esperar(() -> vista(clases) == 0);
        abrirTipoPopular(clases, "Clase particular de pádel");
        // Only 18:30 remains for Carlos, since the booked 17:00 is no longer offered.
        assertEquals(franja("18:30", "19:30"), horas(fila(clases.findViewById(R.id.infoServicio_linearLayoutMonitoresConHorasDisponibles),
                R.id.monitoresHoras_textviewNombre, "Carlos Ruiz"), R.id.monitoresHoras_gridViewHoras));
    }

    @Test
    public void elSaldoPagaLaClaseYSiNoLlegaSeDescuentaDelTotal() throws Exception {
        ActividadClases clases = clasePorPagar();
        pagarCon(clases, R.id.AlertaOpcionesPago_buttonSaldo);
        // The 10.00 € balance is taken off after tax: 25.00 − 10.00 + 5.25 = 20.25 €, with the tax
        // still 21% of the full class price.
        assertEquals("Clase particular +25.00 €|Saldo -10.00 €|Impuestos +5.25 €", conceptos(clases));
        assertEquals("20.25 €", texto(clases, R.id.infoPago_textviewPrecioTotal));
        // The balance line can be taken off, and put back.
        tocar(((ListView) clases.findViewById(R.id.infoPago_expandedListViewConceptos)).getChildAt(1).findViewById(R.id.infoPago_ImageButtonCerrar));
        assertEquals("Clase particular +25.00 €|Impuestos +5.25 €", conceptos(clases));
        assertEquals("30.25 €", texto(clases, R.id.infoPago_textviewPrecioTotal));
        // Choosing the balance again puts the line back. The centre payment then stores 20.25 €
        // and leaves the client's balance at 0.
        pagarCon(clases, R.id.AlertaOpcionesPago_buttonSaldo);

        pagarCon(clases, R.id.AlertaOpcionesPago_buttonCentro);
        esperar(() -> vista(clases) == 7);
        JSONObject reserva = datosClases().getJSONArray("Reservas").getJSONObject(1);
        assertEquals(20.25, reserva.getDouble("Total"), 0.001);
        JSONObject ana = servidor.datos.getJSONArray("Clubes").getJSONObject(0).getJSONArray("Clientes").getJSONObject(0);
        // The client's record is the first of Clientes; its Saldo is edited below to fund the next
        // class.
        assertEquals(0, ana.getDouble("Saldo"), 0.001);

        // With balance enough, the class is paid with it.
        ana.put("Saldo", 40);
        alerta().dismiss();
        clases.onBackPressed();
        esperar(() -> vista(clases) == 0);
        abrirTipoPopular(clases, "Clase particular de pádel");
        elegirHora(clases, "Carlos Ruiz", "18:30", "19:30");
        esperar(() -> texto(clases, R.id.infoPago_textviewPrecioTotal).equals("30.25 €"));
        pagarCon(clases, R.id.AlertaOpcionesPago_buttonSaldo);
        esperar(() -> vista(clases) == 7);
        assertEquals("saldo", datosClases().getJSONArray("Reservas").getJSONObject(2).getString("FormaPago"));
        // The class is paid in full with the balance: 40 − 30.25 = 9.75.
        assertEquals(9.75, ana.getDouble("Saldo"), 0.001);
    }

    @Test
    public void conTarjetaSinPagarLaHoraQuedaLibreYPagadaLaClaseQuedaReservada() throws Exception {
        ActividadClases clases = clasePorPagar();
        // Choosing the card goes to the web page and holds the hour as a prerreserva until the
        // page is paid.
        pagarCon(clases, R.id.AlertaOpcionesPago_buttonTarjeta);
        esperar(() -> vista(clases) == 6);
        assertEquals("prerreserva", datosClases().getJSONArray("Reservas").getJSONObject(1).getString("Estado"));
        abrirPaginaDePago(clases);
        // Before PagarConTarjeta(true) the page does not pay, so the held booking is dropped,
        // Reservas is back to one entry and the flipper returns to the home.
        esperar(() -> mensajeUltimaAlerta().equals(clases.getString(R.string.clasestextoReservaNoRealizada)));
        assertEquals(0, vista(clases));
        assertEquals(1, datosClases().getJSONArray("Reservas").length());

        alerta().dismiss();
        // From here the card page pays, and the same hour can be booked and confirmed as paid.
        servidor.PagarConTarjeta(true);
        abrirTipoPopular(clases, "Clase particular de pádel");
        elegirHora(clases, "Carlos Ruiz", "17:00", "18:00");
        esperar(() -> texto(clases, R.id.infoPago_textviewPrecioTotal).equals("30.25 €"));
        pagarCon(clases, R.id.AlertaOpcionesPago_buttonTarjeta);
        abrirPaginaDePago(clases);
        esperar(() -> mensajeUltimaAlerta().startsWith(clases.getString(R.string.clasestextoReservaRealizadaCorrectamente)));
        JSONObject reserva = datosClases().getJSONArray("Reservas").getJSONObject(1);
        assertEquals("confirmada", reserva.getString("Estado"));
        assertTrue(reserva.getBoolean("Pagado"));
    }

    @Test
    public void siElPrecioDeLaHoraNoLlegaPagarNoSigue() throws Exception {
        ActividadClases clases = abrirClasesDelCentro();
        abrirTipoPopular(clases, "Clase particular de pádel");
        // Meanwhile Carlos's 17:00 tomorrow gets booked.
        datosClases().getJSONArray("Reservas").put(new JSONObject().put("Id", 2).put("IdMonitor", 1).put("Dia", 1).put("HoraInicio", "17:00").put("HoraFin", "18:00"));
        elegirHora(clases, "Carlos Ruiz", "17:00", "18:00");
        // Asking for the taken hour's price fails with the unknown error rather than opening the
        // payment screen.
        esperar(() -> mensajeUltimaAlerta().equals(clases.getString(R.string.textoErrorDesconocido)));
        AlertDialog error = alerta();
        clases.findViewById(R.id.infoPago_buttonPagar).performClick();
        // The same error dialog stays the latest: pressing pay opens no payment options, since no
        // price was obtained.
        assertSame(error, alerta());
    }

    @Test
    public void elTituloDeLasFechasLasMuestraEnUnaHojaDondeElegirUnaEsComoTocarlaEnLaTira() {
        ActividadClases clases = abrirMonitor("Carlos Ruiz");
        clases.findViewById(R.id.infoMonitor_textViewFechas).performClick();

        esperar(() -> clases.findViewById(R.id.AlertaFechasClases_gridView) != null);
        assertEquals(clases.getString(R.string.clasesTextoFechas), texto(clases, R.id.AlertaFechasClases_textViewTitulo));
        AbsListView fechas = clases.findViewById(R.id.AlertaFechasClases_gridView);
        esperar(() -> fechas.getChildCount() == 7);
        // The first date is labelled as tomorrow, and the third shows the weekday of fecha(3).
        assertEquals(clases.getString(R.string.partidasTextoMañana), texto(fechas.getChildAt(0), R.id.fechasClases_textviewOpcion));
        assertEquals(Utils.StringFechaSoloDia(fecha(3)), texto(fechas.getChildAt(2), R.id.fechasClases_textviewOpcion));
        tocar(fechas.getChildAt(2));

        esperar(() -> clases.findViewById(R.id.AlertaFechasClases_gridView) == null && !clases.progressDialog.isShowing());
        // Choosing a date in the sheet selects the button at the same index on the strip.
        assertTrue(((LinearLayout) clases.findViewById(R.id.infoMonitor_linearLayoutDias)).getChildAt(2).isSelected());
        // That day Carlos is free at 10:00 too.
        assertEquals(franja("10:00", "11:00") + "|" + franja("17:00", "18:00") + "|" + franja("18:30", "19:30"),
                horas(fila(clases.findViewById(R.id.infoMonitor_linearLayoutServiciosConHorasDisponibles), R.id.serviciosHoras_textviewNombre, "Clase particular de pádel"),
                        R.id.serviciosHoras_gridViewHoras));
    }

    @Test
    public void unaFechaSinHorasOQueFallaNoDejaLasHorasDeLaFechaAnterior() throws Exception {
        ActividadClases clases = abrirMonitor("Jorge Martín");
        ListView tipos = clases.findViewById(R.id.infoMonitor_linearLayoutServiciosConHorasDisponibles);
        LinearLayout dias = clases.findViewById(R.id.infoMonitor_linearLayoutDias);
        // The day after tomorrow Jorge's only hour gets booked.
        datosClases().getJSONArray("Reservas").put(new JSONObject().put("Id", 2).put("IdMonitor", 3).put("Dia", 2).put("HoraInicio", "19:00").put("HoraFin", "20:00"));
        tocar(dias.getChildAt(1));
        // With no free hour, the dialog says there are no class types, and the list is emptied
        // rather than keeping the previous day's rows.
        esperar(() -> tituloAlerta().equals(clases.getString(R.string.clasesTextoNoHayServicios)));
        assertEquals(0, tipos.getCount());

        alerta().dismiss();
        // Going back to the first date reloads Jorge's single class type before the server is
        // stopped.
        tocar(dias.getChildAt(0));
        esperar(() -> tipos.getCount() == 1);
        servidor.Detener();
        tocar(dias.getChildAt(2));
        // A stopped server shows the message for error code 1, and again no rows are left.
        esperar(() -> mensajeUltimaAlerta().equals(clases.getString(Utils.ObtenerMensajeErrorPorCodigo(1))));
        assertEquals(0, tipos.getCount());
    }

    @Test
    public void abrirOtraClaseUOtroEntrenadorDeLasListasNoArrastraElFiltroDeLaHoraElegidaAntes() {
        // A class type's hour of Carlos, left; then a class that Carlos does not teach.
        ActividadClases clases = abrirTipo("Clase particular de pádel");
        View carlos = fila(clases.findViewById(R.id.infoServicio_linearLayoutMonitoresConHorasDisponibles), R.id.monitoresHoras_textviewNombre, "Carlos Ruiz");
        tocar(elemento(carlos.findViewById(R.id.monitoresHoras_gridViewHoras), R.id.serviciosHoras_textviewOpcion, franja("17:00", "18:00")));
        esperar(() -> tituloAlerta().equals("Carlos Ruiz"));
        // Leaving the hour dialog keeps the chosen hour's state; the next screen must not be
        // filtered by it.
        alerta().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        clases.onBackPressed();
        esperar(() -> vista(clases) == 2);
        tocar(fila(clases.findViewById(R.id.clases_gridViewServicios), R.id.servicios_textviewNombre, "Iniciación al tenis").findViewById(R.id.servicios_textviewNombre));
        esperar(() -> vista(clases) == 4 && ((ListView) clases.findViewById(R.id.infoServicio_linearLayoutMonitoresConHorasDisponibles)).getCount() > 0);
        // All seven dates are offered for a class Carlos does not teach, so the earlier hour did
        // not narrow them.
        assertEquals(7, ((LinearLayout) clases.findViewById(R.id.infoServicio_linearLayoutDias)).getChildCount());

        // A coach's hour of a class type, left; then a coach who does not teach it.
        clases.onBackPressed();
        clases.onBackPressed();
        esperar(() -> vista(clases) == 0);
        clases.findViewById(R.id.clases_buttonVerMonitoresTodos).performClick();
        esperar(() -> vista(clases) == 1);
        tocar(fila(clases.findViewById(R.id.clases_gridViewMonitores), R.id.monitores_textviewNombre, "Carlos Ruiz").findViewById(R.id.monitores_textviewNombre));
        esperar(() -> vista(clases) == 3 && ((ListView) clases.findViewById(R.id.infoMonitor_linearLayoutServiciosConHorasDisponibles)).getCount() > 0);
        dejarHoraDelEntrenador(clases, "Carlos Ruiz", "Clase particular de pádel", "17:00", "18:00");
        clases.onBackPressed();
        esperar(() -> vista(clases) == 1);
        tocar(fila(clases.findViewById(R.id.clases_gridViewMonitores), R.id.monitores_textviewNombre, "Jorge Martín").findViewById(R.id.monitores_textviewNombre));
        esperar(() -> vista(clases) == 3 && ((ListView) clases.findViewById(R.id.infoMonitor_linearLayoutServiciosConHorasDisponibles)).getCount() > 0);
        // Jorge, who does not teach the particular class, still gets seven dates.
        assertEquals(7, ((LinearLayout) clases.findViewById(R.id.infoMonitor_linearLayoutDias)).getChildCount());
    }

    @Test
    public void unaHoraDeLaClaseTrasVerOtraDelEntrenadorEsDeEsaClaseYEsaFecha() {
        ActividadClases clases = abrirClasesDelCentro();
        abrirTipoPopular(clases, "Clase en grupo de pádel");
        // Carlos's page: a particular class the day after, left.
        tocar(fila(clases.findViewById(R.id.infoServicio_linearLayoutMonitoresConHorasDisponibles), R.id.monitoresHoras_textviewNombre, "Carlos Ruiz")
                .findViewById(R.id.monitoresHoras_imageView));
        esperar(() -> vista(clases) == 3 && ((ListView) clases.findViewById(R.id.infoMonitor_linearLayoutServiciosConHorasDisponibles)).getChildCount() > 0);
        // The second date on Carlos's strip is the day after tomorrow.
        tocar(((LinearLayout) clases.findViewById(R.id.infoMonitor_linearLayoutDias)).getChildAt(1));
        esperar(() -> !clases.progressDialog.isShowing());
        dejarHoraDelEntrenador(clases, "Carlos Ruiz", "Clase particular de pádel", "17:00", "18:00");

        clases.onBackPressed();
        esperar(() -> vista(clases) == 4);
        // 17:00 to 18:30 is the 90-minute group slot. The payment shows tomorrow and the group's
        // tags, not the particular class or the day chosen on Carlos's screen.
        elegirHora(clases, "Carlos Ruiz", "17:00", "18:30");
        assertEquals(clases.getString(R.string.partidasTextoMañana), texto(clases, R.id.infoPago_textviewFecha));
        assertEquals("90 Minutos|Pádel", textos((ViewGroup) ((ViewGroup) clases.findViewById(R.id.infoPago_tagView)).getChildAt(0)));
    }

    @Test
    public void conUnCentroSeAbreSuInicioYSinCentrosOSinServidorSeAvisaYSeCierra() throws Exception {
        ActividadPrincipal home = abrirHome();
        // Removing the second centre leaves one: the classes' home opens directly, without the
        // sheet or the centres' button.
        datosClases().getJSONArray("Centros").remove(1);
        ActividadClases unCentro = abrirClases(home);
        assertNull(unCentro.findViewById(R.id.AlertaCentrosClases_listView));
        assertEquals(View.GONE, unCentro.findViewById(R.id.clases_linearLayout_botonCentros).getVisibility());
        esperar(() -> ((RecyclerView) unCentro.findViewById(R.id.clases_recyclerViewHomeDeportes)).getChildCount() == 2);

        // An empty Centros list shows textoNoHayCentros, and the screen finishes.
        datosClases().put("Centros", new JSONArray());
        ActividadClases sinCentros = abrirClases(home);
        esperar(() -> mensajeUltimaAlerta().equals(home.getString(R.string.textoNoHayCentros)));
        assertTrue(sinCentros.isFinishing());

        servidor.Detener();
        ActividadClases sinServidor = abrirClases(home);
        // With the server stopped, the code 1 message shows, and the screen finishes as well.
        esperar(() -> mensajeUltimaAlerta().equals(home.getString(Utils.ObtenerMensajeErrorPorCodigo(1))));
        assertTrue(sinServidor.isFinishing());
    }

    @Test
    public void sinFechasOSiFallanSeAvisa() throws Exception {
        ActividadClases clases = abrirClasesDelCentro();
        // DiasVista set to 0 leaves no dates: asking for all coaches shows clasesTextoNoHayFechas
        // and stays on the home.
        datosClases().getJSONObject("Configuracion").put("DiasVista", 0);
        clases.findViewById(R.id.clases_buttonVerMonitoresTodos).performClick();
        esperar(() -> mensajeUltimaAlerta().equals(clases.getString(R.string.clasesTextoNoHayFechas)));
        assertEquals(0, vista(clases));

        alerta().dismiss();
        datosClases().put("Centros", new JSONArray());
        clases.findViewById(R.id.clases_buttonVerServiciosTodos).performClick();
        // With Centros emptied after the home loaded, asking for all class types gets the message
        // for code 100, and the flipper stays on the home.
        esperar(() -> mensajeUltimaAlerta().equals(clases.getString(Utils.ObtenerMensajeErrorPorCodigo(100))));
        assertEquals(0, vista(clases));
    }
}
