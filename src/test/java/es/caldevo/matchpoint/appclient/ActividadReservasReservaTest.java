/*
 * Drives the booking screen, ActividadReservas, under Robolectric against the club data in
 * servidor.datos. It goes from a court search through companions, products, details and payment to
 * the confirmation dialog, then checks both the screen and the JSON stored under the club. The
 * static helpers move the screen forward one step at a time, and most steps wait until the
 * progress dialog is gone or the view flipper has changed child, so later lookups read settled
 * views. Dialog helpers read the newest alert dialog, and most tests read the booking appended
 * last to the club's Reservas array. Tests that change the club data do so before the screen asks
 * for it.
 */
package es.caldevo.matchpoint.appclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import es.caldevo.matchpoint.PruebaConServidor;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.reservas.FichaReserva;
import es.caldevo.matchpoint.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Court booking, from a court picked in the search to the booking: companions, extra products,
 * details and partial payment, the payment methods, the confirmation and what follows it.
 */
public class ActividadReservasReservaTest extends PruebaConServidor {
    /**
     * Tomorrow in dd/MM/yyyy, the form compared against the returned hours' getFecha and the
     * stored bookings' Fecha. It is computed once when the class loads, so every test in a run
     * shares the same date. The date strips are pressed by its regional form from
     * Utils.StringFechaNormalARegional.
     */
    private static final String MANYANA = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    /**
     * Home activity kept for the current test so that abrirReservas can reuse it.
     * unEnlaceAUnaPistaAbreSusProductosYAtrasCierra sets it directly before building the screen
     * from its own intent.
     */
    private ActividadPrincipal home;

    /**
     * First club of the data. Every lookup below goes through it, and the tests change it in place
     * with put before opening the screen.
     */
    private JSONObject club() throws JSONException {
        return servidor.datos.getJSONArray("Clubes").getJSONObject(0);
    }

    private JSONArray reservas() throws JSONException {
        return club().getJSONObject("Reservas").getJSONArray("Reservas");
    }

    /**
     * The tests take the end of the array as the booking just made. reservas() is read twice, each
     * time from the live data.
     */
    private JSONObject ultimaReserva() throws JSONException {
        return reservas().getJSONObject(reservas().length() - 1);
    }

    /**
     * First client of the club. The tests read its Saldo and Bonos after paying, and the bookings
     * made are asserted with IdCliente 1.
     */
    private JSONObject ana() throws JSONException {
        return club().getJSONArray("Clientes").getJSONObject(0);
    }

    /**
     * Index of the flipper's shown child. As the asserts use them: 1 is results, 2 companions, 3
     * details, 5 the card WebView, 7 the booking grid and 8 products.
     */
    private static int vista(ActividadReservas reservas) {
        return ((ViewFlipper) reservas.findViewById(R.id.reservas_viewFlipperContenido)).getDisplayedChild();
    }


    private static void pulsar(ActividadReservas reservas, View dentro, String texto) {
        // Waits for the text to appear under dentro, because the strips and rows fill in
        // asynchronously. The view is then looked up again, since the lambda cannot hand it out.
        esperar(() -> conTexto(dentro, texto) != null);
        View elemento = conTexto(dentro, texto);
        (elemento.isClickable() ? elemento : (View) elemento.getParent()).performClick();
        // A click may start a load behind the progress dialog, so the helper only returns once
        // that dialog is no longer showing.
        esperar(() -> !reservas.progressDialog.isShowing());
    }

    /** The last dialog shown but for the progress dialogs. */
    static AlertDialog ultimoDialogo() {
        // ProgressDialog is a subclass of AlertDialog, so instanceof alone would return the
        // loading spinner. Walking from the end gives the newest match, and null comes back when
        // no alert has been shown.
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (dialogos.get(i) instanceof AlertDialog && !(dialogos.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) dialogos.get(i);
            }
        }
        return null;
    }

    static String mensaje(AlertDialog dialogo) {
        // A null dialog gives an empty string instead of an exception. That lets conditions passed
        // to esperar be checked before the expected dialog exists.
        return dialogo == null ? "" : String.valueOf(shadowOf(dialogo).getMessage());
    }

    static String titulo(AlertDialog dialogo) {
        return dialogo == null ? "" : String.valueOf(shadowOf(dialogo).getTitle());
    }

    private static String texto(ActividadReservas reservas, int id) {
        return ((TextView) reservas.findViewById(id)).getText().toString();
    }

    /** The home's entry "Reservar pista" opens the booking screen. */
    private ActividadReservas abrirReservas() {
        // Created once per test and then reused, so a second booking in the same test starts from
        // the same home activity.
        if (home == null) {
            home = abrirHome();
        }
        home.findViewById(R.id.principal_buttonReservarPista).performClick();
        // The intent the button started is read from the home's shadow and built into a fresh
        // activity. setup takes it through creation to a resumed, visible state.
        ActividadReservas reservas = Robolectric.buildActivity(ActividadReservas.class, shadowOf(home).getNextStartedActivity()).setup().get();
        esperar(() -> !reservas.progressDialog.isShowing());
        return reservas;
    }

    /**
     * Searches tomorrow's courts of the type (spinner position) at that hour (and duration) and
     * picks the court's result, or its modality when one is named.
     */
    static void elegirPista(ActividadReservas reservas, int tipo, String duracion, String hora, String pista, String modalidad) {
        Spinner tipos = reservas.findViewById(R.id.reservas_spinnerTipoPista);
        // Selecting the position already selected would change nothing. So the type is only set
        // when it differs.
        if (tipos.getSelectedItemPosition() != tipo) {
            tipos.setSelection(tipo);
            // Idling the main looper delivers the selection callback. Any load it starts is
            // covered by the wait that follows.
            shadowOf(Looper.getMainLooper()).idle();
            esperar(() -> !reservas.progressDialog.isShowing());
        }
        pulsar(reservas, reservas.findViewById(R.id.reservas_linearLayoutHorizontalFecha), Utils.StringFechaNormalARegional(MANYANA));
        // The wait holds until the first returned hour is tomorrow's. This keeps the hour strip
        // below from being read while it still shows another date.
        esperar(() -> reservas.horasDevueltas != null && reservas.horasDevueltas.get(0).getFecha().equals(MANYANA));
        // A null duration leaves the screen's own choice in place; the tennis tests pass null.
        if (duracion != null) {
            pulsar(reservas, reservas.findViewById(R.id.reservas_linearLayoutHorizontalDuracion), duracion);
        }
        pulsar(reservas, reservas.findViewById(R.id.reservas_linearLayoutHorizontalHora), hora);
        // Searching moves the flipper to child 1. The wait also needs at least one result row
        // drawn before the adapter is scanned.
        reservas.findViewById(R.id.reservas_buttonLocalizarPistas).performClick();
        ListView resultados = reservas.findViewById(R.id.reservas_listViewResultados);
        esperar(() -> vista(reservas) == 1 && resultados.getChildCount() > 0);
        // Rows are matched by court name through the FichaReserva items. The loop has no bound, so
        // the named court must be among the results.
        int posicion = 0;
        while (!((FichaReserva) resultados.getItemAtPosition(posicion)).GetNombreRecurso().equals(pista)) {
            posicion++;
        }
        // A final copy of the position, so the lambdas below can capture it.
        final int fila = posicion;
        // Without a modality the whole row is clicked. With one, the wait holds until the row is
        // drawn with a view carrying that text, and then pulsar presses it.
        if (modalidad == null) {
            resultados.performItemClick(null, fila, fila);
        } else {
            esperar(() -> resultados.getChildAt(fila) != null && conTexto(resultados.getChildAt(fila), modalidad) != null);
            pulsar(reservas, resultados.getChildAt(fila), modalidad);
        }
        // Returns once loading is over and the flipper has left the results. It may land on
        // companions, products or details, depending on the court.
        esperar(() -> !reservas.progressDialog.isShowing() && vista(reservas) != 1);
    }

    private ActividadReservas elegirPista(int tipo, String duracion, String hora, String pista, String modalidad) {
        ActividadReservas reservas = abrirReservas();
        elegirPista(reservas, tipo, duracion, hora, pista, modalidad);
        return reservas;
    }

    /** On the companions' screen: goes on with those chosen. */
    private static void seguir(ActividadReservas reservas) {
        // The next view depends on the court, so the wait only needs the flipper to have left
        // child 2.
        reservas.findViewById(R.id.reservas_buttonAnyadirComponentes).performClick();
        esperar(() -> !reservas.progressDialog.isShowing() && vista(reservas) != 2);
    }

    /** On the details: the pay button, the contracting conditions ticked, and that payment method. */
    private static void pagar(ActividadReservas reservas, int idMetodo) {
        // The pay button opens the payment options as the newest alert. Its conditions checkbox is
        // ticked on every call before the method button, so every payment here is made with the
        // conditions accepted.
        reservas.findViewById(R.id.reservas_buttonPagarEnCentro).performClick();
        AlertDialog opciones = ultimoDialogo();
        ((CheckBox) opciones.findViewById(R.id.AlertaOpcionesPago_checkBoxPolitica)).setChecked(true);
        opciones.findViewById(idMetodo).performClick();
        esperar(() -> !reservas.progressDialog.isShowing());
    }

    /** Types a promotion code in its dialog. */
    private static void codigo(ActividadReservas reservas, String codigo) {
        // A promotion code is entered from the payment options. Its button there opens a dialog
        // whose view is the EditText.
        pagar(reservas, R.id.AlertaOpcionesPago_buttonCodigoPromocion);
        AlertDialog dialogo = ultimoDialogo();
        ((EditText) shadowOf(dialogo).getView()).setText(codigo);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posts, before the progress dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        esperar(() -> !reservas.progressDialog.isShowing());
    }

    /** Picks the voucher at that position of the list of the client's vouchers. */
    static void bono(ActividadReservas reservas, int posicion) {
        pagar(reservas, R.id.AlertaOpcionesPago_buttonBono);
        // The voucher list is a dialog titled textoSeleccionaBono. Waiting on that title keeps the
        // click off any earlier dialog still counted as shown.
        esperar(() -> titulo(ultimoDialogo()).equals(reservas.getString(R.string.textoSeleccionaBono)));
        ultimoDialogo().getListView().performItemClick(null, posicion, posicion);
        esperar(() -> !reservas.progressDialog.isShowing());
    }

    /** Waits for the booking's confirmation and answers it with that button. */
    static void confirmada(ActividadReservas reservas, int boton) {
        // The tests pass NEGATIVE to finish without the calendar and POSITIVE to add the event, as
        // laReservaSeAnyadeAlCalendarioConUnAviso does.
        esperar(() -> titulo(ultimoDialogo()).equals(reservas.getString(R.string.resrvasTextoReservaConfirmada)));
        ultimoDialogo().getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pagarTodo() {
        // Ticks full payment in the partial-payment dialog, which must be the newest alert at that
        // moment. Nothing is awaited afterwards.
        ultimoDialogo().findViewById(R.id.AlertaPagoParcial_checkBoxPagoTotal).performClick();
    }

    /** What the card payment page does in the screen's WebView: the stand-in's page, then its return page. */
    private static void pasarPorLaPaginaDePago(ActividadReservas reservas) throws Exception {
        WebView web = reservas.findViewById(R.id.reservas_webView);
        // openConnection alone does not connect; getHeaderField below sends the request.
        HttpURLConnection pagina = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // With redirects off, the Location header of the answer is the return page instead of
        // being followed.
        pagina.setInstanceFollowRedirects(false);
        String retorno = pagina.getHeaderField("Location");
        // The return page is reported to the WebViewClient as started and then finished, which is
        // how the screen learns a payment attempt has ended.
        shadowOf(web).getWebViewClient().onPageStarted(web, retorno, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, retorno);
    }

    @Test
    public void losAcompanyantesSeEligenDelCirculoODeTodosYVanConLaReserva() throws JSONException {
        // Pádel 2 at 12:00 for 90 minutes leads straight to the companions' view.
        ActividadReservas reservas = elegirPista(0, "90 min", "12:00", "Pádel 2", null);
        assertEquals(2, vista(reservas));
        ListView jugadores = reservas.findViewById(R.id.reservas_listViewResultadosAmigos);
        LinearLayout elegidos = reservas.findViewById(R.id.reservas_listViewComponentes);
        // The circle lists two players. The chosen list already holds one entry before any pick,
        // so one pick makes two.
        esperar(() -> jugadores.getCount() == 2);
        jugadores.performItemClick(null, 1, 1);
        esperar(() -> elegidos.getChildCount() == 2);
        assertEquals("Marta Sanz", ((TextView) elegidos.getChildAt(1).findViewById(R.id.slider_textViewAlumno)).getText().toString());

        // Among all the club's players: one with pending payments cannot join; the search finds by name.
        reservas.findViewById(R.id.reservas_radioButton_todos).performClick();
        // Switching to all players lists four.
        esperar(() -> jugadores.getCount() == 4);
        jugadores.performItemClick(null, 0, 0);
        // The first of them has payments pending. Picking them brings a dialog with that title and
        // adds no one, as the later count of three shows.
        esperar(() -> titulo(ultimoDialogo()).equals("Lucía Romero tiene pagos pendientes con el club"));
        reservas.findViewById(R.id.reservas_imageButtonBuscar).performClick();
        AlertDialog busqueda = ultimoDialogo();
        ((EditText) shadowOf(busqueda).getView()).setText("pedro");
        busqueda.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> jugadores.getCount() == 1);
        jugadores.performItemClick(null, 0, 0);
        esperar(() -> elegidos.getChildCount() == 3);
        // Three: the entry that was already there plus the two picks.
        assertEquals("3", texto(reservas, R.id.reservas_textViewtotalComponentes));

        seguir(reservas);
        assertEquals(3, vista(reservas));
        // On this court the details open with the partial-payment dialog, where full payment is
        // chosen.
        pagarTodo();
        pagar(reservas, R.id.AlertaOpcionesPago_buttonCentro);
        confirmada(reservas, DialogInterface.BUTTON_NEGATIVE);
        // Invitados holds the ids of the two picked players. The booking is under client 1, not
        // among its guests.
        assertEquals("[3,4]", ultimaReserva().getJSONArray("Invitados").toString());
        assertEquals(1, ultimaReserva().getInt("IdCliente"));
    }

    @Test
    public void conAcompanyantesObligatoriosSoloSeSigueConLosQuePide() {
        // Individual (90 min) on Pádel 1 requires companions. The continue button stays hidden and
        // the explanation starts with textoDebes in upper case.
        ActividadReservas reservas = elegirPista(0, "90 min", "12:00", "Pádel 1", "Individual (90 min)");
        ListView jugadores = reservas.findViewById(R.id.reservas_listViewResultadosAmigos);
        View seguir = reservas.findViewById(R.id.reservas_linearLayout_fondo_botonSeguir);
        esperar(() -> vista(reservas) == 2 && jugadores.getCount() == 2);
        assertEquals(View.GONE, seguir.getVisibility());
        assertTrue(texto(reservas, R.id.reservas_TextViewMensajeExplicativo).startsWith(reservas.getString(R.string.textoDebes).toUpperCase()));

        jugadores.performItemClick(null, 1, 1);
        // One companion is enough to show the continue button.
        esperar(() -> seguir.getVisibility() == View.VISIBLE);
        // Individual is for two: a second companion is over the limit.
        jugadores.performItemClick(null, 0, 0);
        // The refusal names the exact limit: one player at most.
        assertEquals(reservas.getString(R.string.ReservasTextoDebesEscoger) + " 1 " + reservas.getString(R.string.ReservasTextoJugadores) + " "
                + reservas.getString(R.string.textoMax), mensaje(ultimoDialogo()));
        seguir(reservas);
        // Continuing from Pádel 1 goes to products, child 8, not to details.
        assertEquals(8, vista(reservas));
    }

    @Test
    public void losProductosObligatoriosSeAnyadenSolosYLosElegidosVanConLaReserva() throws JSONException {
        // Dobles on Pádel 1 has products. After continuing, child 8 shows with a dialog listing
        // the products added automatically.
        ActividadReservas reservas = elegirPista(0, "90 min", "12:00", "Pádel 1", "Dobles (90 min)");
        seguir(reservas);
        assertEquals(8, vista(reservas));
        AlertDialog automaticos = ultimoDialogo();
        assertEquals(reservas.getString(R.string.textoProductosAnyadidosAutimaticamente), titulo(automaticos));
        assertTrue(mensaje(automaticos).contains("Seguro de pista"));
        automaticos.dismiss();

        // The featured product, two units; then from the catalogue of the others, one.
        ListView productos = reservas.findViewById(R.id.reservas_listViewOpciones);
        // Two rows: the featured product and an entry that opens the rest of the catalogue.
        esperar(() -> productos.getCount() == 2);
        productos.performItemClick(null, 0, 0);
        AlertDialog pelotas = ultimoDialogo();
        // One press up gives two units, matching the line with 2 uses in the stored concepts.
        pelotas.findViewById(R.id.productos_botonSubirUnidades).performClick();
        pelotas.findViewById(R.id.productos_buttonUsarProducto).performClick();
        productos.performItemClick(null, 1, 1);
        AlertDialog catalogo = ultimoDialogo();
        ((ListView) catalogo.findViewById(R.id.productos_listViewProductos)).performItemClick(null, 0, 0);
        catalogo.findViewById(R.id.productos_buttonUsarProducto).performClick();
        // Three added: two units of the featured product and one from the catalogue. The continue
        // button carries their price of 10.
        assertEquals("3", texto(reservas, R.id.reservas_textViewNumeroProductosAnyadidos));
        assertEquals(reservas.getString(R.string.ReservasBotonContinuar) + " (" + Utils.FormatearPrecioInternalizacion(10) + ")",
                texto(reservas, R.id.reservas_ButtonContinuarListadoProductos));

        reservas.findViewById(R.id.reservas_ButtonContinuarListadoProductos).performClick();
        assertEquals(3, vista(reservas));
        // 26 is the court's 16 (the figure used in
        // pagarSoloMiParteCuentaLasUnidadesDeLosProductos) plus the 10 shown on the products
        // button.
        assertEquals(Utils.FormatearPrecioInternalizacion(26), texto(reservas, R.id.reservas_textViewConceptosTotal));
        pagar(reservas, R.id.AlertaOpcionesPago_buttonCentro);
        confirmada(reservas, DialogInterface.BUTTON_NEGATIVE);
        JSONArray conceptos = ultimaReserva().getJSONArray("Conceptos");
        // Each concept as Id x UsosUtilizados, in the order the server stored them.
        List<String> lineas = new ArrayList<>();
        for (int i = 0; i < conceptos.length(); i++) {
            lineas.add(conceptos.getJSONObject(i).getString("Id") + "x" + conceptos.getJSONObject(i).getInt("UsosUtilizados"));
        }
        assertEquals("[1x0, 503x1, 501x2, 502x1]", lineas.toString());
        assertEquals(26, ultimaReserva().getDouble("Total"), 0.001);
    }

    @Test
    public void pagarSoloMiParteCuentaLasUnidadesDeLosProductos() throws JSONException {
        // Turned on for the first court before the screen opens, so the partial-payment dialog
        // offers the client's part.
        club().getJSONObject("Reservas").getJSONArray("Pistas").getJSONObject(0).put("SePermitePagarSoloImporteCliente", true);
        ActividadReservas reservas = elegirPista(0, "90 min", "12:00", "Pádel 1", "Dobles (90 min)");
        seguir(reservas);
        ultimoDialogo().dismiss();
        ((ListView) reservas.findViewById(R.id.reservas_listViewOpciones)).performItemClick(null, 0, 0);
        AlertDialog pelotas = ultimoDialogo();
        // Two presses up: three cans in all.
        pelotas.findViewById(R.id.productos_botonSubirUnidades).performClick();
        pelotas.findViewById(R.id.productos_botonSubirUnidades).performClick();
        pelotas.findViewById(R.id.productos_buttonUsarProducto).performClick();
        reservas.findViewById(R.id.reservas_ButtonContinuarListadoProductos).performClick();

        // Court 16 (4 each), insurance 1 (0.25 each) and three ball cans of 3.50 paid whole.
        AlertDialog parcial = ultimoDialogo();
        // 27.5 = 16 + 1 + 3 × 3.50 = 16 + 1 + 10.50.
        assertEquals(Utils.FormatearPrecioInternalizacion(27.5), ((TextView) parcial.findViewById(R.id.AlertaPagoParcial_textViewImporteTotal)).getText().toString());
        // The client's part is 14.75 = 4 + 0.25 + 10.50, because the cans count whole and are not
        // split.
        assertEquals(Utils.FormatearPrecioInternalizacion(14.75), ((TextView) parcial.findViewById(R.id.AlertaPagoParcial_textViewImporteParcial)).getText().toString());
        // Choosing the part carries 14.75 into the details total and into the stored Total.
        parcial.findViewById(R.id.AlertaPagoParcial_checkBoxPagoParcial).performClick();
        assertEquals(Utils.FormatearPrecioInternalizacion(14.75), texto(reservas, R.id.reservas_textViewConceptosTotal));
        pagar(reservas, R.id.AlertaOpcionesPago_buttonCentro);
        confirmada(reservas, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ultimaReserva().getBoolean("PagoSoloParteUsuario"));
        assertEquals(14.75, ultimaReserva().getDouble("Total"), 0.001);
    }

    @Test
    public void miParteConUnCodigoDePromocionSeReservaComoMiParte() throws JSONException {
        club().getJSONObject("Reservas").getJSONArray("Pistas").getJSONObject(0).put("SePermitePagarSoloImporteCliente", true);
        ActividadReservas reservas = elegirPista(0, "90 min", "12:00", "Pádel 1", "Dobles (90 min)");
        seguir(reservas);
        ultimoDialogo().dismiss();
        reservas.findViewById(R.id.reservas_ButtonContinuarListadoProductos).performClick();
        // Part payment is chosen first, then the code is applied on top of it.
        ultimoDialogo().findViewById(R.id.AlertaPagoParcial_checkBoxPagoParcial).performClick();
        // PADEL20 is refused on a tennis court in
        // unCodigoDePromocionDescuentaSiSePuedeUsarEnLaPistaYUnaSolaVez. On this pádel court it is
        // accepted.
        codigo(reservas, "PADEL20");
        pagar(reservas, R.id.AlertaOpcionesPago_buttonCentro);
        confirmada(reservas, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ultimaReserva().getBoolean("PagoSoloParteUsuario"));
        // The third concept is the code's line, and the booking keeps PagoSoloParteUsuario.
        assertEquals("codigopromocional", ultimaReserva().getJSONArray("Conceptos").getJSONObject(2).getString("Tipo"));
    }

    @Test
    public void reservarEnElCentroConfirmaConElLocalizadorYLaPistaDejaDeEstarLibre() throws JSONException {
        // Type 1 is tennis. Tenis 1 has neither companions nor products, so it goes straight to
        // details.
        ActividadReservas reservas = elegirPista(1, null, "12:00", "Tenis 1", null);
        assertEquals(3, vista(reservas));
        assertEquals(Utils.FormatearPrecioInternalizacion(9), texto(reservas, R.id.reservas_textViewPrecioDetalles));
        pagar(reservas, R.id.AlertaOpcionesPago_buttonCentro);
        // The message carries the locator the server assigned, after the agendaTextoLocalizador
        // label.
        esperar(() -> mensaje(ultimoDialogo()).contains(reservas.getString(R.string.agendaTextoLocalizador) + "HB0004"));
        JSONObject reserva = ultimaReserva();
        // Tomorrow from 12:00 to 13:00, paid at the centre and already confirmed.
        assertEquals(MANYANA + " 12:00-13:00 centro confirmada", reserva.getString("Fecha") + " " + reserva.getString("HoraInicio") + "-"
                + reserva.getString("HoraFin") + " " + reserva.getString("FormaPago") + " " + reserva.getString("Estado"));
        confirmada(reservas, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(reservas.isFinishing());

        // A second screen in the same test. For tomorrow's tennis the 12:00 hour is no longer
        // clickable, while 13:00 still is.
        ActividadReservas otra = abrirReservas();
        ((Spinner) otra.findViewById(R.id.reservas_spinnerTipoPista)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        esperar(() -> !otra.progressDialog.isShowing());
        pulsar(otra, otra.findViewById(R.id.reservas_linearLayoutHorizontalFecha), Utils.StringFechaNormalARegional(MANYANA));
        esperar(() -> otra.horasDevueltas.get(0).getFecha().equals(MANYANA));
        View horas = otra.findViewById(R.id.reservas_linearLayoutHorizontalHora);
        esperar(() -> conTexto(horas, "13:00") != null);
        assertFalse(conTexto(horas, "12:00").isClickable());
        assertTrue(conTexto(horas, "13:00").isClickable());
    }

    @Test
    public void unaPistaReservadaEntretantoNoSeReservaYSeDiceElMotivo() throws JSONException {
        ActividadReservas reservas = elegirPista(1, null, "12:00", "Tenis 1", null);
        // Added straight to the data after the court was picked: a booking from 12:30 to 13:30
        // that overlaps the 12:00 to 13:00 slot.
        reservas().put(new JSONObject().put("Id", 9).put("IdPista", 3).put("IdModalidad", 3).put("Fecha", MANYANA).put("HoraInicio", "12:30")
                .put("HoraFin", "13:30").put("IdCliente", 2).put("Invitados", new JSONArray()).put("Conceptos", new JSONArray()).put("FormaPago", "centro")
                .put("Estado", "confirmada").put("Pagado", false).put("Localizador", "HB0009").put("UUID", ""));
        pagar(reservas, R.id.AlertaOpcionesPago_buttonCentro);
        // The server's reason is shown as the message, under the unknown-error title.
        esperar(() -> mensaje(ultimoDialogo()).equals("La pista ya no está libre a esa hora"));
        assertEquals(reservas.getString(R.string.textoErrorDesconocido), titulo(ultimoDialogo()));
        // Four: the three bookings already there plus the one added above, so nothing new was
        // stored.
        assertEquals(4, reservas().length());
    }

    @Test
    public void conSaldoSePagaYSiNoLlegaQuedaComoDescuentoQueSePuedeQuitar() throws JSONException {
        ActividadReservas reservas = elegirPista(1, null, "12:00", "Tenis 1", null);
        // The first booking, paid from balance, leaves 1.0 of Saldo.
        pagar(reservas, R.id.AlertaOpcionesPago_buttonSaldo);
        confirmada(reservas, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("saldo", ultimaReserva().getString("FormaPago"));
        assertEquals(1.0, ana().getDouble("Saldo"), 0.001);

        // The 1.00 left does not cover 9.00: it becomes a discount line and the balance is spent.
        ActividadReservas otra = elegirPista(1, null, "13:00", "Tenis 1", null);
        pagar(otra, R.id.AlertaOpcionesPago_buttonSaldo);
        // 9 − 1 = 8.
        assertEquals(Utils.FormatearPrecioInternalizacion(8), texto(otra, R.id.reservas_textViewConceptosTotal));
        // Still four bookings: balance that does not cover the price stores no booking.
        assertEquals(4, reservas().length());
        // Removing the line gives the balance back, to be used again.
        ListView conceptos = otra.findViewById(R.id.reservas_listViewConceptos);
        // Two concept rows: the court, and in row 1 the balance line, whose remove control drops
        // it.
        esperar(() -> conceptos.getChildCount() == 2);
        conceptos.getChildAt(1).findViewById(R.id.reservas_relativeLayoutEliminarConcepto).performClick();
        assertEquals(1, conceptos.getCount());
        // Applying balance again gives the same 8, so the 1.00 was returned when the line was
        // removed.
        pagar(otra, R.id.AlertaOpcionesPago_buttonSaldo);
        assertEquals(Utils.FormatearPrecioInternalizacion(8), texto(otra, R.id.reservas_textViewConceptosTotal));
        pagar(otra, R.id.AlertaOpcionesPago_buttonCentro);
        confirmada(otra, DialogInterface.BUTTON_NEGATIVE);
        JSONObject saldo = ultimaReserva().getJSONArray("Conceptos").getJSONObject(1);
        // The second concept is the balance line: Tipo saldo, Id 0, Importe 1.0.
        assertEquals("saldo 0 1.0", saldo.getString("Tipo") + " " + saldo.getString("Id") + " " + saldo.getDouble("Importe"));
        assertEquals(0, ana().getDouble("Saldo"), 0.001);
    }

    @Test
    public void conTarjetaLaPaginaDePagoSinPagarLiberaLaPistaYPagadaLaConfirma() throws Exception {
        ActividadReservas reservas = elegirPista(1, null, "12:00", "Tenis 1", null);
        // Card payment stores a prerreserva at once and shows the WebView, child 5.
        pagar(reservas, R.id.AlertaOpcionesPago_buttonTarjeta);
        assertEquals(5, vista(reservas));
        assertEquals("prerreserva", ultimaReserva().getString("Estado"));
        pasarPorLaPaginaDePago(reservas);
        // With an unsuccessful payment, the return page brings textoErrorReservaNoRealizada and
        // the prerreserva is removed, leaving three bookings.
        assertEquals(reservas.getString(R.string.textoErrorReservaNoRealizada), mensaje(ultimoDialogo()));
        assertEquals(3, reservas().length());

        // From here on the server reports card payments as paid.
        servidor.PagarConTarjeta(true);
        // The same screen is reused through the static elegirPista, without opening the home
        // again.
        elegirPista(reservas, 1, null, "12:00", "Tenis 1", null);
        pagar(reservas, R.id.AlertaOpcionesPago_buttonTarjeta);
        pasarPorLaPaginaDePago(reservas);
        assertEquals(reservas.getString(R.string.resrvasTextoReservaConfirmada) + "\n\n" + reservas.getString(R.string.reservasTextoRecordatorioRevisarReserva),
                mensaje(ultimoDialogo()));
        assertEquals("tarjeta confirmada true", ultimaReserva().getString("FormaPago") + " " + ultimaReserva().getString("Estado") + " " + ultimaReserva().getBoolean("Pagado"));
    }

    @Test
    public void losBonosDescuentanHastaCubrirLaReservaPeroNoUnoGastadoNiUnoYaAplicado() throws JSONException {
        // Pádel 2 from 20:00: 20.00 the court and 4.00 the light.
        ActividadReservas reservas = elegirPista(0, "90 min", "20:00", "Pádel 2", null);
        seguir(reservas);
        pagarTodo();
        // 24 = 20 + 4.
        assertEquals(Utils.FormatearPrecioInternalizacion(24), texto(reservas, R.id.reservas_textViewConceptosTotal));
        // Voucher 2 takes the 4 off, leaving 20.
        bono(reservas, 2);
        assertEquals(Utils.FormatearPrecioInternalizacion(20), texto(reservas, R.id.reservas_textViewConceptosTotal));
        // The same voucher a second time is refused as already used.
        bono(reservas, 2);
        assertEquals(reservas.getString(R.string.textoBonoUsado), mensaje(ultimoDialogo()));
        // Voucher 1 is refused as not usable on this booking.
        bono(reservas, 1);
        assertEquals(reservas.getString(R.string.textoBonoNoUtilizable), mensaje(ultimoDialogo()));

        // The match voucher covers the rest: nothing is left to pay, and the booking can be made.
        bono(reservas, 0);
        AlertDialog terminar = ultimoDialogo();
        assertEquals(reservas.getString(R.string.textoContinuarConLaReserva), titulo(terminar));
        // The positive button goes on with nothing left to pay.
        terminar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirmada(reservas, DialogInterface.BUTTON_NEGATIVE);
        // Fully covered by vouchers, the booking is stored as paid at the centre.
        assertEquals("centro true", ultimaReserva().getString("FormaPago") + " " + ultimaReserva().getBoolean("Pagado"));
        JSONArray bonos = ana().getJSONArray("Bonos");
        // The test expects 2, 0 and 1 uses left, in list order.
        assertEquals("2 0 1", bonos.getJSONObject(0).getInt("UsosRestantes") + " " + bonos.getJSONObject(1).getInt("UsosRestantes") + " "
                + bonos.getJSONObject(2).getInt("UsosRestantes"));
    }

    @Test
    public void unCodigoDePromocionDescuentaSiSePuedeUsarEnLaPistaYUnaSolaVez() throws JSONException {
        ActividadReservas reservas = elegirPista(1, null, "12:00", "Tenis 1", null);
        // INVIERNO is refused under the textoNoSePuedeUsarCodigo title.
        codigo(reservas, "INVIERNO");
        assertEquals(reservas.getString(R.string.textoNoSePuedeUsarCodigo), titulo(ultimoDialogo()));
        // PADEL20 is refused for this tennis court with textoCodigoNoUsable.
        codigo(reservas, "PADEL20");
        assertEquals(reservas.getString(R.string.textoCodigoNoUsable), mensaje(ultimoDialogo()));
        // A lowercase code is accepted and takes the total from 9 to 4.5.
        codigo(reservas, "verano50");
        assertEquals(Utils.FormatearPrecioInternalizacion(4.5), texto(reservas, R.id.reservas_textViewConceptosTotal));
        // The same code in upper case counts as the one already applied.
        codigo(reservas, "VERANO50");
        assertEquals(reservas.getString(R.string.textoCodigoUsado), mensaje(ultimoDialogo()));

        pagar(reservas, R.id.AlertaOpcionesPago_buttonCentro);
        confirmada(reservas, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("codigopromocional", ultimaReserva().getJSONArray("Conceptos").getJSONObject(1).getString("Tipo"));
        assertEquals(4.5, ultimaReserva().getDouble("Total"), 0.001);
    }

    /** In the booking grid: tomorrow's slot with that text, and the first of its options. */
    private static void horaDelCuadro(ActividadReservas reservas, String hora) {
        // The grid has its own date strip, separate from the search's.
        pulsar(reservas, reservas.findViewById(R.id.reservas_linearLayoutHorizontalFechaTipoHome), Utils.StringFechaNormalARegional(MANYANA));
        pulsar(reservas, reservas.findViewById(R.id.reservas_listViewEntradas), hora);
        ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done once the flipper has left the grid, child 7.
        esperar(() -> !reservas.progressDialog.isShowing() && vista(reservas) != 7);
    }

    @Test
    public void enElCuadroLosAcompanyantesDeUnaHoraNoPasanALaSiguiente() throws JSONException {
        // Turns the booking grid on before the screen opens, so the screen starts on it.
        club().getJSONObject("Reservas").getJSONObject("Configuracion").put("MostrarCuadroReserva", true);
        ActividadReservas reservas = abrirReservas();
        // Dismisses the dialog the screen shows on opening, so the next newest alert is the slot's
        // own.
        ultimoDialogo().dismiss();
        horaDelCuadro(reservas, "12:00 - 12:30");
        ListView jugadores = reservas.findViewById(R.id.reservas_listViewResultadosAmigos);
        esperar(() -> vista(reservas) == 2 && jugadores.getCount() == 2);
        jugadores.performItemClick(null, 1, 1);
        esperar(() -> ((LinearLayout) reservas.findViewById(R.id.reservas_listViewComponentes)).getChildCount() == 2);
        // Back from companions returns to the grid, child 7.
        reservas.onBackPressed();
        assertEquals(7, vista(reservas));

        // A tennis slot takes no companions: the one chosen for pádel is not sent with it.
        pulsar(reservas, reservas.findViewById(R.id.reservas_linearLayoutHorizontalDeportesTipoHome), "Tenis");
        horaDelCuadro(reservas, "12:00 - 12:30");
        // Tennis goes straight to details.
        assertEquals(3, vista(reservas));
        pagar(reservas, R.id.AlertaOpcionesPago_buttonCentro);
        confirmada(reservas, DialogInterface.BUTTON_NEGATIVE);
        // The tennis court's IdPista and an empty Invitados: the pádel companion was not carried
        // over.
        assertEquals("3 []", ultimaReserva().getInt("IdPista") + " " + ultimaReserva().getJSONArray("Invitados"));
    }

    /** A calendar provider: keeps what is inserted. */
    public static class Calendario extends ContentProvider {
        /**
         * Rows inserted under a path ending in events.
         */
        final List<ContentValues> eventos = new ArrayList<>();
        /**
         * Every other insert, which here means the reminders.
         */
        final List<ContentValues> avisos = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            List<ContentValues> lista = uri.getPath().endsWith("events") ? eventos : avisos;
            // Copied, so a caller that reuses its ContentValues cannot change what was kept.
            lista.add(new ContentValues(valores));
            // The id is the list's new size, so the first event gets 1. The reminder's EVENT_ID is
            // checked against that value.
            return ContentUris.withAppendedId(uri, lista.size());
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columnas, String seleccion, String[] argumentos, String orden) {
            // Nothing is read back: query returns no cursor, and delete and update change nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String seleccion, String[] argumentos) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues valores, String seleccion, String[] argumentos) {
            return 0;
        }
    }

    @Test
    public void laReservaSeAnyadeAlCalendarioConUnAviso() {
        // The permission is granted first, so the screen can write to the calendar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // Registered under CalendarContract.AUTHORITY, so the screen's calendar inserts reach this
        // provider.
        Calendario calendario = Robolectric.buildContentProvider(Calendario.class).create(CalendarContract.AUTHORITY).get();
        ActividadReservas reservas = elegirPista(1, null, "12:00", "Tenis 1", null);
        pagar(reservas, R.id.AlertaOpcionesPago_buttonCentro);
        confirmada(reservas, DialogInterface.BUTTON_POSITIVE);
        // Waits for the dialog saying the booking was synced with the calendar.
        esperar(() -> titulo(ultimoDialogo()).equals(reservas.getString(R.string.textoSincronizadoConELCalendario)));

        ContentValues evento = calendario.eventos.get(0);
        // The title starts with the court's name, and the description is the booking's locator.
        assertEquals("Tenis 1 Hebrón Centro", evento.getAsString(CalendarContract.Events.TITLE));
        assertEquals("HB0004", evento.getAsString(CalendarContract.Events.DESCRIPTION));
        LocalDateTime inicio = LocalDate.now().plusDays(1).atTime(12, 0);
        // Start and end in epoch milliseconds in the device's zone: tomorrow at 12:00 and one hour
        // later.
        assertEquals(inicio.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), (long) evento.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(inicio.plusHours(1).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), (long) evento.getAsLong(CalendarContract.Events.DTEND));
        // One reminder, linked to event id 1, set 30 minutes ahead.
        assertEquals("1 30", calendario.avisos.get(0).getAsLong(CalendarContract.Reminders.EVENT_ID) + " " + calendario.avisos.get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
        // Accepting the synced dialog closes the screen.
        ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reservas.isFinishing());
    }

    @Test
    public void lasCondicionesDeContratacionSeAbrenEnElNavegador() {
        ActividadReservas reservas = elegirPista(1, null, "12:00", "Tenis 1", null);
        reservas.findViewById(R.id.reservas_textViewCondicionesContratacion).performClick();
        // The conditions link starts an ACTION_VIEW intent with the club's contracting page as its
        // data.
        Intent abierta = shadowOf(reservas).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abierta.getAction());
        assertEquals("https://hebron.club.example/politica-de-contratacion", abierta.getDataString());
    }

    @Test
    public void unEnlaceAUnaPistaAbreSusProductosYAtrasCierra() {
        home = abrirHome();
        // Extras naming court, modality, date and hours open the screen on that booking with no
        // search.
        Intent enlace = new Intent(home, ActividadReservas.class).putExtra("IdRecurso", 1).putExtra("IdModalidad", 1)
                .putExtra("Strfecha", MANYANA).putExtra("StrhoraInicio", "12:00").putExtra("StrhoraFin", "13:30");
        ActividadReservas reservas = Robolectric.buildActivity(ActividadReservas.class, enlace).setup().get();
        ListView productos = reservas.findViewById(R.id.reservas_listViewOpciones);
        // It lands on products, child 8, together with the automatic-products dialog.
        esperar(() -> vista(reservas) == 8 && productos.getCount() == 2);
        assertTrue(mensaje(ultimoDialogo()).contains("Seguro de pista"));
        ultimoDialogo().dismiss();
        reservas.findViewById(R.id.reservas_ButtonContinuarListadoProductos).performClick();
        assertEquals("Pádel 1", texto(reservas, R.id.reservas_textViewRecursoDetalles));

        reservas.onBackPressed();
        // Back from the details closes the screen, because there are no results to return to.
        assertTrue(reservas.isFinishing());
    }

    @Test
    public void atrasEnLosDetallesTrasUnaPistaConProductosVuelveALosJugadores() {
        // Pádel 1 shows its products; back to the results, Pádel 2 has none.
        ActividadReservas reservas = elegirPista(0, "90 min", "12:00", "Pádel 1", "Dobles (90 min)");
        seguir(reservas);
        ultimoDialogo().dismiss();
        // Two backs lead to the results, where the loop below finds Pádel 2.
        reservas.onBackPressed();
        reservas.onBackPressed();
        ListView resultados = reservas.findViewById(R.id.reservas_listViewResultados);
        int posicion = 0;
        while (!((FichaReserva) resultados.getItemAtPosition(posicion)).GetNombreRecurso().equals("Pádel 2")) {
            posicion++;
        }
        resultados.performItemClick(null, posicion, posicion);
        // Pádel 2 at this hour goes to companions, child 2.
        esperar(() -> !reservas.progressDialog.isShowing() && vista(reservas) == 2);
        seguir(reservas);
        // Pádel 2 has no products, so continuing lands on details.
        assertEquals(3, vista(reservas));
        reservas.onBackPressed();
        // Back from details goes to companions, not to the products view left over from Pádel 1.
        assertEquals(2, vista(reservas));
    }
}
