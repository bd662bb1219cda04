/*
 * Robolectric tests that drive the open-matches screen against the test server from
 * PruebaConServidor, then check both what the screen shows and what the server's data holds
 * afterwards. The static helpers open the screen from the home activity, find day blocks and the
 * match rows nested inside them, open a match's detail page and read its player places, and open a
 * player's profile sheet. Each step that depends on loaded content waits through esperar before
 * reading views, because the lists and dialogs fill in after the action that requests them.
 * partida reads the server's own JSON, so a test can both check a change the app made and plant
 * one before acting.
 */
package es.caldevo.matchpoint.appclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import es.caldevo.matchpoint.PruebaConServidor;
import es.caldevo.matchpoint.appclient.hebron.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Open matches from the home entry "Partidas": the list by day and "more", a match, joining it, its join requests, a player's profile. */
@Config(qualifiers = "w411dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadPartidasTest extends PruebaConServidor {

    /**
     * Robolectric only records the intent that the home button starts, so the test checks that it
     * targets ActividadPartidas and builds that activity itself from the same intent. It returns
     * only once the list has at least one row, so callers can index day blocks straight away.
     */
    private static ActividadPartidas abrirPartidas(ActividadPrincipal home) {
        home.findViewById(R.id.principal_buttonPartidas).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActividadPartidas.class.getName(), intent.getComponent().getClassName());
        ActividadPartidas partidas = Robolectric.buildActivity(ActividadPartidas.class, intent).setup().get();
        ListView lista = partidas.findViewById(R.id.partidas_listViewPartidas);
        // Without this wait, getChildAt on the list could return null, because the list can still
        // be empty right after setup.
        esperar(() -> lista.getChildCount() > 0);
        return partidas;
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the view has no such id.
     */
    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /** The day block of the list at that position. */
    private static View dia(ActividadPartidas partidas, int posicion) {
        // getChildAt counts from the first row on screen, not from the adapter's first item; the
        // tall screen qualifier on the class keeps every block on screen, so positions match the
        // days in order.
        return ((ListView) partidas.findViewById(R.id.partidas_listViewPartidas)).getChildAt(posicion);
    }

    /** The matches shown in a day block. */
    private static ListView partidasDelDia(View dia) {
        // Each day block holds its own nested list of matches, so a match is reached by two
        // positions: the day, then the row within it.
        return dia.findViewById(R.id.eventos_listViewEventosMes);
    }

    /** Taps the match of the day block and waits for it to show. */
    private static void abrirPartida(ActividadPartidas partidas, int posicionDia, int posicionPartida) {
        partidasDelDia(dia(partidas, posicionDia)).getChildAt(posicionPartida).performClick();
        // The flipper's second child is the detail page, which the later helpers and assertions
        // read.
        esperar(() -> ((ViewFlipper) partidas.findViewById(R.id.partidas_viewFlipper)).getDisplayedChild() == 1);
    }

    /** The places of the open match as shown: names, or "Plaza libre". */
    private static List<String> jugadores(ActividadPartidas partidas) {
        ViewGroup filas = partidas.findViewById(R.id.partidas_linearLayoutDetalleJugadores);
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < filas.getChildCount(); i++) {
            // Each row must be a TextView, and the order of the rows is the order of the places.
            nombres.add(((TextView) filas.getChildAt(i)).getText().toString());
        }
        return nombres;
    }

    /** Taps the player of the open match and waits for the profile sheet. */
    private static View abrirPerfil(ActividadPartidas partidas, int posicion) {
        ((ViewGroup) partidas.findViewById(R.id.partidas_linearLayoutDetalleJugadores)).getChildAt(posicion).performClick();
        // The lookup returns null until the sheet is shown; waiting first keeps the returned view
        // non-null.
        esperar(() -> partidas.findViewById(R.id.AlertaPerfilPlay_view) != null);
        return partidas.findViewById(R.id.AlertaPerfilPlay_view);
    }

    private JSONObject partida(int indice) throws Exception {
        // indice is the position in the server's array for the first club, not a position on
        // screen; here 0 is today's pádel match, 1 the tennis match and 2 tomorrow's match that
        // Ana organises.
        return servidor.datos.getJSONArray("Clubes").getJSONObject(0).getJSONObject("Partidas").getJSONArray("Partidas").getJSONObject(indice);
    }


    @Test
    public void listaPorDiasYCargarMas() {
        ActividadPartidas partidas = abrirPartidas(abrirHome());
        ListView lista = partidas.findViewById(R.id.partidas_listViewPartidas);
        // The first page holds two days, today and tomorrow; the "more" button shows only on the
        // last block of a page.
        esperar(() -> lista.getChildCount() == 2);
        assertEquals("Hoy", texto(dia(partidas, 0), R.id.eventos_textViewMes));
        assertEquals("Mañana", texto(dia(partidas, 1), R.id.eventos_textViewMes));
        View fila = partidasDelDia(dia(partidas, 0)).getChildAt(0);
        assertEquals("Pádel 1", texto(fila, R.id.partidas_textViewNombreRecurso));
        assertEquals("19:00", texto(fila, R.id.partidas_textViewHorario));
        assertEquals("Niveles 2.5-3.5", texto(fila, R.id.partidas_textViewNiveles));
        assertEquals("1 disponibles", texto(fila, R.id.partidas_textViewPlazasDisponibles));
        // The row draws one child per place, four in all, even though only one place is free.
        assertEquals(4, ((ViewGroup) fila.findViewById(R.id.partidas_relativeLayoutJugadoresPartidaMenuPrincipal)).getChildCount());
        assertEquals(2, partidasDelDia(dia(partidas, 1)).getChildCount());
        assertEquals(View.GONE, dia(partidas, 0).findViewById(R.id.eventos_buttonCargarMas).getVisibility());

        dia(partidas, 1).findViewById(R.id.eventos_buttonCargarMas).performClick();
        // One more page adds two blocks, which brings the list to four.
        esperar(() -> lista.getChildCount() == 4);
        assertEquals("Pasado mañana", texto(dia(partidas, 2), R.id.eventos_textViewMes));
        // A day with no matches gets no block, so the fourth block is four days ahead, 4 ×
        // 86,400,000 ms = 345,600,000 ms from now, labelled by weekday, day and month.
        String dentroDeCuatro = new SimpleDateFormat("EEEE d MMMM", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 4 * 86400000L));
        assertEquals(dentroDeCuatro, texto(dia(partidas, 3), R.id.eventos_textViewMes));
        assertEquals("Todos los niveles", texto(partidasDelDia(dia(partidas, 2)).getChildAt(0), R.id.partidas_textViewNiveles));
        // The last page: no more to load.
        assertEquals(View.GONE, dia(partidas, 1).findViewById(R.id.eventos_buttonCargarMas).getVisibility());
        assertEquals(View.GONE, dia(partidas, 3).findViewById(R.id.eventos_buttonCargarMas).getVisibility());
    }

    @Test
    public void apuntarseConOtrosProductosOcupaLaUltimaPlazaYLaPartidaSaleDeLaLista() throws Exception {
        ActividadPartidas partidas = abrirPartidas(abrirHome());
        // Today's pádel match of Luis, one place free.
        abrirPartida(partidas, 0, 0);
        // The detail page is part of the activity's window, so the decor view is searched for its
        // views.
        assertEquals("Pádel 1", texto(partidas.getWindow().getDecorView(), R.id.partidas_textViewDetalleRecurso));
        assertEquals(List.of("Luis Pérez", "Marta Sanz", "Pedro Gil", "Plaza libre"), jugadores(partidas));
        ListView conceptos = partidas.findViewById(R.id.partidas_listViewDetalleConceptos);
        assertEquals("Plaza en Pádel 1", texto(conceptos.getChildAt(0), R.id.reservas_textViewConcepto));
        // This match has no join requests, so the requests button stays hidden.
        assertEquals(View.GONE, partidas.findViewById(R.id.partidas_buttonSolicitudes).getVisibility());

        // A can of balls from the court's extra products.
        partidas.findViewById(R.id.partidas_buttonOtrosProductos).performClick();
        // Waits for the products dialog to appear with its list before taking it as the latest
        // dialog.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.productos_listViewProductos) != null);
        AlertDialog productos = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) productos.findViewById(R.id.productos_listViewProductos)).performItemClick(null, 0, 0);
        productos.findViewById(R.id.productos_buttonUsarProducto).performClick();
        // The product becomes a second concept line, after the place.
        esperar(() -> conceptos.getChildCount() == 2);
        assertEquals("Bote de pelotas", texto(conceptos.getChildAt(1), R.id.reservas_textViewConcepto));

        partidas.findViewById(R.id.partidas_buttonApuntarse).performClick();
        esperar(() -> jugadores(partidas).contains("Ana García"));
        assertEquals(List.of("Luis Pérez", "Marta Sanz", "Pedro Gil", "Ana García"), jugadores(partidas));
        assertEquals(View.GONE, partidas.findViewById(R.id.partidas_buttonApuntarse).getVisibility());
        // Ana, the logged-in user with id 1, is appended after the three players already in the
        // match.
        assertEquals("[2,3,4,1]", partida(0).getJSONArray("Jugadores").toString());
        JSONObject pago = partida(0).getJSONArray("Pagos").getJSONObject(0);
        assertEquals("centro", pago.getString("FormaPago"));
        // The product's concept, with id 501, follows the place in the payment, which is paid at
        // the centre.
        assertEquals("501", pago.getJSONArray("Conceptos").getJSONObject(1).getString("Id"));

        // Full, the match leaves the list: today has no other.
        partidas.onBackPressed();
        // Going back to the list reloads it, so the first block becomes tomorrow once the full
        // match has left.
        esperar(() -> texto(dia(partidas, 0), R.id.eventos_textViewMes).equals("Mañana"));
    }

    @Test
    public void elOrganizadorAceptaUnaSolicitudDeIngreso() throws Exception {
        ActividadPartidas partidas = abrirPartidas(abrirHome());
        // Tomorrow's pádel match that Ana organises, with Luis's request.
        abrirPartida(partidas, 1, 1);
        TextView botonSolicitudes = partidas.findViewById(R.id.partidas_buttonSolicitudes);
        // The button shows the count of pending requests in brackets.
        assertEquals("Solicitudes de ingreso (1)", botonSolicitudes.getText().toString());
        botonSolicitudes.performClick();
        ListView solicitudes = partidas.findViewById(R.id.AlertaSolicitudesIngreso_listView);
        esperar(() -> solicitudes.getChildCount() == 1);
        assertEquals("Luis Pérez", texto(solicitudes.getChildAt(0), R.id.peticionesIngreso_textViewNombre));

        solicitudes.getChildAt(0).findViewById(R.id.peticionesIngreso_buttonAceptar).performClick();
        esperar(() -> jugadores(partidas).contains("Luis Pérez"));
        // Luis takes the first free place; two of the four places remain free.
        assertEquals(List.of("Ana García", "Luis Pérez", "Plaza libre", "Plaza libre"), jugadores(partidas));
        assertEquals(View.GONE, botonSolicitudes.getVisibility());
        assertEquals(0, partida(2).getJSONArray("Solicitudes").length());
        // Accepting removes the request on the server and appends Luis, id 2, after Ana, id 1.
        assertEquals("[1,2]", partida(2).getJSONArray("Jugadores").toString());
    }

    @Test
    public void perfilConGraficaDeNivelYRanking() {
        ActividadPartidas partidas = abrirPartidas(abrirHome());
        abrirPartida(partidas, 0, 0);
        View perfil = abrirPerfil(partidas, 0);
        // Widths are zero until layout has run, so the test waits before measuring the bar.
        esperar(() -> perfil.findViewById(R.id.AlertaPerfilPlay_relativeLayoutPartidasGanas).getWidth() > 0);
        assertEquals("Pádel", texto(perfil, R.id.AlertaPerfilPlay_textViewDeporte));
        assertEquals("3.4", texto(perfil, R.id.AlertaPerfilPlay_textViewNivel));
        assertEquals("Drive", texto(perfil, R.id.AlertaPerfilPlay_textViewPsicion));
        assertEquals("1", texto(perfil, R.id.AlertaPerfilPlay_textViewRankingDeporte));
        assertEquals("340", texto(perfil, R.id.AlertaPerfilPlay_textViewPuntuacionDeporte));
        assertEquals("6", texto(perfil, R.id.AlertaPerfilPlay_textViewPartidasGanas));
        assertEquals("3", texto(perfil, R.id.AlertaPerfilPlay_textViewPartidasPerdidas));
        assertEquals("1", texto(perfil, R.id.AlertaPerfilPlay_textViewPartidasEmpatadas));
        // 6 won, 3 lost, 1 drawn: the bar's segments side by side.
        int ancho = perfil.findViewById(R.id.AlertaPerfilPlay_relativeLayoutEstadisticas).getWidth();
        View perdidas = perfil.findViewById(R.id.AlertaPerfilPlay_relativeLayoutPartidasPerdidas);
        // Won segment: 6 of 6 + 3 + 1 = 10 matches, that is 0.6 of the bar's width.
        assertEquals((int) (0.6f * ancho), perfil.findViewById(R.id.AlertaPerfilPlay_relativeLayoutPartidasGanas).getWidth());
        // The lost segment starts where the won one ends and is 3 / 10 = 0.3 of the width wide.
        assertEquals((int) (0.6f * ancho), perdidas.getLeft());
        assertEquals((int) (0.3f * ancho), perdidas.getWidth());

        // The level history (2.5, 2.9, 3.1, 3.4): a green point every 300 px, 50 px a level up from the bottom.
        assertEquals(View.VISIBLE, perfil.findViewById(R.id.AlertaPerfilPlay_linearLayoutGraficaEvolucion).getVisibility());
        View grafica = perfil.findViewById(R.id.AlertaPerfilPlay_lineViewGrafica);
        // A width of 1200 px gives four points 300 px apart.
        assertEquals(1200, grafica.getWidth());
        Bitmap dibujo = Bitmap.createBitmap(grafica.getWidth(), grafica.getHeight(), Bitmap.Config.ARGB_8888);
        grafica.draw(new Canvas(dibujo));
        assertEquals(Color.rgb(13, 141, 47), dibujo.getPixel(300, 255));
        // Levels 2.9 and 3.4 differ by 0.5, so at 50 px per level the later point is 0.5 × 50 = 25
        // px higher: 255 − 25 = 230.
        assertEquals(Color.rgb(13, 141, 47), dibujo.getPixel(900, 230));
    }

    @Test
    public void perfilConUnSoloNivelNoMuestraGrafica() {
        ActividadPartidas partidas = abrirPartidas(abrirHome());
        abrirPartida(partidas, 1, 1);
        View perfil = abrirPerfil(partidas, 0);
        assertEquals("2.8", texto(perfil, R.id.AlertaPerfilPlay_textViewNivel));
        // A single level in the history is not enough to draw the chart, so the chart block is
        // hidden.
        assertEquals(View.GONE, perfil.findViewById(R.id.AlertaPerfilPlay_linearLayoutGraficaEvolucion).getVisibility());
        assertEquals("2", texto(perfil, R.id.AlertaPerfilPlay_textViewRankingDeporte));
        // No match played: no bar.
        assertEquals(View.GONE, perfil.findViewById(R.id.AlertaPerfilPlay_relativeLayoutPartidasGanas).getVisibility());
    }

    @Test
    public void perfilDeUnDeporteSinRankingNiNivelesSoloMuestraElNivel() {
        ActividadPartidas partidas = abrirPartidas(abrirHome());
        // Luis in the tennis match: a level, no history, tennis has no ranking.
        abrirPartida(partidas, 1, 0);
        View perfil = abrirPerfil(partidas, 0);
        assertEquals("Tenis", texto(perfil, R.id.AlertaPerfilPlay_textViewDeporte));
        assertEquals("4.0", texto(perfil, R.id.AlertaPerfilPlay_textViewNivel));
        assertEquals(View.GONE, perfil.findViewById(R.id.AlertaPerfilPlay_linearLayoutGraficaEvolucion).getVisibility());
        // Tennis has no ranking, so the internal ranking block is hidden, and the chart is hidden
        // too since there is no history.
        assertEquals(View.GONE, perfil.findViewById(R.id.AlertaPerfilPlay_linearLayoutRankingInterno).getVisibility());
    }

    @Test
    public void apuntarseAUnaPartidaYaCompletaMuestraElError() throws Exception {
        ActividadPartidas partidas = abrirPartidas(abrirHome());
        abrirPartida(partidas, 1, 0);
        // Marta took the last place meanwhile.
        partida(1).getJSONArray("Jugadores").put(3);
        partidas.findViewById(R.id.partidas_buttonApuntarse).performClick();
        // The alert's message is empty until the server has answered.
        esperar(() -> !mensajeUltimaAlerta().isEmpty());
        assertEquals(partidas.getString(R.string.textoErrorDesconocido), mensajeUltimaAlerta());
        // The failed request leaves the places as they were shown before the tap.
        assertEquals(List.of("Luis Pérez", "Plaza libre"), jugadores(partidas));
    }
}
