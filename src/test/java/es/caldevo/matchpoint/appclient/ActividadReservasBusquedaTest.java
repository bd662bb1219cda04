/*
 * Robolectric tests of ActividadReservas, the court booking screen opened from the home. Before
 * opening the screen, the tests change the booking configuration of the PruebaConServidor fixture.
 * abrirReservas clicks the home's button and builds the activity from the intent it started.
 * pulsar taps a date, duration, hour or grid slot by its text and waits for the progress dialog to
 * close. ultimoDialogo finds the latest alert that is not a progress dialog. The cases cover the
 * search list with prices and modalities, the manual time picker, the waiting list when nothing is
 * free, blocked access that closes the screen, choosing a centre in a multi-centre club, and the
 * booking grid with its one-time legend.
 */
package es.caldevo.matchpoint.appclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import es.caldevo.matchpoint.PruebaConServidor;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.reservas.FichaReserva;
import es.caldevo.matchpoint.utils.Utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Court booking, search and grid: from the home's entry "Reservar pista". */
public class ActividadReservasBusquedaTest extends PruebaConServidor {
    /**
     * Tomorrow in dd/MM/yyyy, the form used in the server data; the screen shows dates through
     * Utils.StringFechaNormalARegional. It is computed once when the class loads.
     */
    private static final String MANYANA = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

    private JSONObject reservas() throws JSONException {
        // The first club's booking section; changes to it alter what the fixture answers to later
        // requests.
        return servidor.datos.getJSONArray("Clubes").getJSONObject(0).getJSONObject("Reservas");
    }

    private JSONObject configuracion() throws JSONException {
        // Holds the settings, such as MostrarSelectorHorariosPosibles or MostrarCuadroReserva,
        // that the screen reads when it loads, so tests change them before abrirReservas.
        return reservas().getJSONObject("Configuracion");
    }

    /** The home's entry "Reservar pista" opens the booking screen. */
    private ActividadReservas abrirReservas(ActividadPrincipal home) {
        home.findViewById(R.id.principal_buttonReservarPista).performClick();
        // Passing the started intent to buildActivity gives the booking screen the extras the home
        // put into it.
        ActividadReservas reservas = Robolectric.buildActivity(ActividadReservas.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The progress dialog is read straight from the activity; once it closes, the initial load
        // is done.
        esperar(() -> !reservas.progressDialog.isShowing());
        return reservas;
    }

    private static int vista(ActividadReservas reservas) {
        // The tests treat child 0 as the search form, 1 as the results, 2 as what follows choosing
        // a grid option, and 7 as the grid.
        return ((ViewFlipper) reservas.findViewById(R.id.reservas_viewFlipperContenido)).getDisplayedChild();
    }


    /** Taps the item with that text (a strip's date, duration or hour; a grid's slot) and waits for what it loads. */
    private static void pulsar(ActividadReservas reservas, int idContenedor, String texto) {
        // Strips and grid rows fill asynchronously, so the item is waited for before it is looked
        // up.
        esperar(() -> conTexto(reservas.findViewById(idContenedor), texto) != null);
        // When the matched view is not clickable itself, the click goes to its parent.
        View elemento = conTexto(reservas.findViewById(idContenedor), texto);
        (elemento.isClickable() ? elemento : (View) elemento.getParent()).performClick();
        // Each tap may trigger a reload, so this waits for the progress dialog to close before the
        // caller continues.
        esperar(() -> !reservas.progressDialog.isShowing());
    }

    /** The last dialog shown but for the progress dialogs. */
    private static AlertDialog ultimoDialogo() {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back. ProgressDialog extends AlertDialog, so it has to
        // be excluded explicitly.
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (dialogos.get(i) instanceof AlertDialog && !(dialogos.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) dialogos.get(i);
            }
        }
        // Null when no alert has been shown, for example just after ShadowDialog.reset.
        return null;
    }

    private static String mensaje(AlertDialog dialogo) {
        // String.valueOf turns a null message into "null", so the equals checks in the tests never
        // throw.
        return String.valueOf(shadowOf(dialogo).getMessage());
    }

    @Test
    public void buscarListaLasPistasLibresYCargaSusPreciosYModalidades() {
        ActividadReservas reservas = abrirReservas(abrirHome());
        Spinner tipos = reservas.findViewById(R.id.reservas_spinnerTipoPista);
        // The fixture offers two court types, and Pádel is selected first.
        assertEquals(2, tipos.getCount());
        assertEquals("Pádel", tipos.getSelectedItem().toString());

        pulsar(reservas, R.id.reservas_linearLayoutHorizontalFecha, Utils.StringFechaNormalARegional(MANYANA));
        pulsar(reservas, R.id.reservas_linearLayoutHorizontalDuracion, "90 min");
        pulsar(reservas, R.id.reservas_linearLayoutHorizontalHora, "12:00");
        // The search uses tomorrow, 90 minutes and 12:00, as tapped above.
        reservas.findViewById(R.id.reservas_buttonLocalizarPistas).performClick();

        ListView resultados = reservas.findViewById(R.id.reservas_listViewResultados);
        // Waits for the results view with 3 courts, at least two rows laid out, the first row's
        // two modality options and the second row's price, since all of these load asynchronously.
        esperar(() -> vista(reservas) == 1 && resultados.getCount() == 3 && resultados.getChildCount() > 1
                && ((ListView) resultados.getChildAt(0).findViewById(R.id.reservas_listViewOpcionesReserva)).getChildCount() == 2
                && resultados.getChildAt(1).findViewById(R.id.reservas_textViewPrecio).getVisibility() == View.VISIBLE);
        // Pádel 1 has two modalities, listed with their price; Pádel 2 and Pádel Norte one, priced.
        View padel1 = resultados.getChildAt(0);
        assertEquals("Pádel 1", ((TextView) padel1.findViewById(R.id.reservas_textViewRecurso)).getText().toString());
        // The date in regional form, two spaces, then 12:00 plus 90 minutes, which gives 12:00 -
        // 13:30.
        assertEquals(Utils.StringFechaNormalARegional(MANYANA) + "  12:00 - 13:30", ((TextView) padel1.findViewById(R.id.reservas_textViewHorario)).getText().toString());
        assertTrue(conTexto(padel1, "Dobles (90 min)") != null && conTexto(padel1, "Individual (90 min)") != null);
        // Prices are compared through Utils.FormatearPrecioInternalizacion, so the expected text
        // follows the same locale formatting as the screen.
        assertTrue(conTexto(padel1, Utils.FormatearPrecioInternalizacion(16)) != null);
        assertEquals("Pádel 2", ((TextView) resultados.getChildAt(1).findViewById(R.id.reservas_textViewRecurso)).getText().toString());
        assertEquals(Utils.FormatearPrecioInternalizacion(14), ((TextView) resultados.getChildAt(1).findViewById(R.id.reservas_textViewPrecio)).getText().toString());
        // The third row may not be laid out, so its court is read from the adapter item instead.
        assertEquals("Pádel Norte", ((FichaReserva) resultados.getItemAtPosition(2)).GetNombreRecurso());
    }

    @Test
    public void sinSelectorDeHorasSeEligenFechaDuracionYHoraLibre() throws JSONException {
        // The setting is changed before the screen opens, because the screen reads it while
        // loading.
        configuracion().put("MostrarSelectorHorariosPosibles", false);
        ActividadReservas reservas = abrirReservas(abrirHome());
        assertEquals(View.GONE, reservas.findViewById(R.id.reservas_linearLayoutHora).getVisibility());
        assertEquals(View.VISIBLE, reservas.findViewById(R.id.reservas_checkBoxTodoElDia).getVisibility());

        pulsar(reservas, R.id.reservas_linearLayoutHorizontalFecha, Utils.StringFechaNormalARegional(MANYANA));
        pulsar(reservas, R.id.reservas_linearLayoutHorizontalDuracion, "60 min");
        reservas.findViewById(R.id.reservas_buttonElegirHora).performClick();
        TimePickerDialog reloj = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 11:40 becomes 11:30, rounded down rather than to the nearest quarter (which would be
        // 11:45).
        reloj.updateTime(11, 40);
        reloj.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Minutes go in steps of a quarter of an hour.
        assertEquals("11:30", ((Button) reservas.findViewById(R.id.reservas_buttonElegirHora)).getText().toString());

        reservas.findViewById(R.id.reservas_buttonLocalizarPistas).performClick();
        ListView resultados = reservas.findViewById(R.id.reservas_listViewResultados);
        esperar(() -> vista(reservas) == 1 && resultados.getCount() == 3 && resultados.getChildCount() > 1);
        // 60 minutes from 11:30 gives 11:30 - 12:30, checked on the second row.
        assertEquals(Utils.StringFechaNormalARegional(MANYANA) + "  11:30 - 12:30",
                ((TextView) resultados.getChildAt(1).findViewById(R.id.reservas_textViewHorario)).getText().toString());
    }

    @Test
    public void sinPistasLibresSeOfreceLaListaDeEspera() throws JSONException {
        configuracion().put("MostrarSelectorHorariosPosibles", false);
        ActividadReservas reservas = abrirReservas(abrirHome());
        pulsar(reservas, R.id.reservas_linearLayoutHorizontalFecha, Utils.StringFechaNormalARegional(MANYANA));
        reservas.findViewById(R.id.reservas_buttonElegirHora).performClick();
        TimePickerDialog reloj = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // At 23:00 no court is free, so the search stays on view 0 and a dialog offers the waiting
        // list.
        reloj.updateTime(23, 0);
        reloj.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        reservas.findViewById(R.id.reservas_buttonLocalizarPistas).performClick();
        esperar(() -> ultimoDialogo() != null && ultimoDialogo().isShowing());
        assertEquals(0, vista(reservas));

        // Accepting the offer signs the client up on the waiting list.
        ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> mensaje(ultimoDialogo()).equals(reservas.getString(R.string.partidasTextoApuntadoListaEsperaCorrectamente)));
        JSONArray espera = reservas().getJSONArray("ListaEspera");
        JSONObject apuntado = espera.getJSONObject(espera.length() - 1);
        // The entry stores the fixture client's id 1, the date in server form, the hour as HH:mm
        // and the selected court type's id.
        assertEquals(1, apuntado.getInt("IdCliente"));
        assertEquals(MANYANA, apuntado.getString("Fecha"));
        assertEquals("23:00", apuntado.getString("Hora"));
        assertEquals(1, apuntado.getInt("IdTipoPista"));
    }

    @Test
    public void unDiaSinNingunaHoraLibreBuscaYOfreceLaListaDeEspera() throws JSONException {
        JSONArray pistas = reservas().getJSONArray("Pistas");
        for (int i = 0; i < pistas.length(); i++) {
            // Adds one booking per court from 00:00 to 23:59 to the fixture, so that day has no
            // free hour at all.
            reservas().getJSONArray("Reservas").put(new JSONObject().put("IdPista", pistas.getJSONObject(i).getInt("Id")).put("Dia", 1).put("HoraInicio", "00:00").put("HoraFin", "23:59"));
        }
        ActividadReservas reservas = abrirReservas(abrirHome());
        pulsar(reservas, R.id.reservas_linearLayoutHorizontalFecha, Utils.StringFechaNormalARegional(MANYANA));
        // horasDevueltas must have reloaded for tomorrow before searching; otherwise the search
        // could use the previous day's hours.
        esperar(() -> reservas.horasDevueltas != null && reservas.horasDevueltas.get(0).getFecha().equals(MANYANA));
        reservas.findViewById(R.id.reservas_buttonLocalizarPistas).performClick();
        esperar(() -> ultimoDialogo() != null && ultimoDialogo().isShowing() && !reservas.progressDialog.isShowing());
        assertEquals(0, vista(reservas));
        // The dialog's positive button carries the sign-up label, which shows that the waiting
        // list is offered.
        assertEquals(reservas.getString(R.string.EventosBotonApuntarse), ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void unSistemaBloqueadoSinAccesoOFueraDeHorarioAvisaYCierra() throws JSONException {
        ActividadPrincipal home = abrirHome();
        // Each case holds a configuration key, the value that blocks access, and the message the
        // closing alert must show.
        Object[][] casos = {
                {"SistemaDeReservasBloqueado", true, home.getString(R.string.textoErrorSistemaReservasBloqueado)},
                {"TieneAccesoAlSistemaDeReservas", false, home.getString(R.string.textoErrorSinAccesoSistemaDeReservas)},
                {"HoraInicioReservas", "23:59", home.getString(R.string.perfilTextDisponibilidadHorarioDsiponible) + " : 23:59 - 00:00"}};
        // With the end at 00:00, the third case's window reads 23:59 - 00:00 in the expected
        // message.
        configuracion().put("HoraFinReservas", "00:00");
        for (Object[] caso : casos) {
            // The old value is kept and restored after the case, so each case changes only its own
            // setting.
            Object antes = configuracion().get((String) caso[0]);
            configuracion().put((String) caso[0], caso[1]);
            ActividadReservas reservas = abrirReservas(home);
            // The screen is already finishing right after setup, having shown the alert.
            assertTrue(reservas.isFinishing());
            assertEquals(caso[2], mensaje(ultimoDialogo()));
            configuracion().put((String) caso[0], antes);
        }
    }

    @Test
    public void enUnClubMultiCentroSeEligeElCentro() throws JSONException {
        // With MultiCentro set in the session, the screen asks for a centre and hides the booking
        // settings until one is chosen.
        servidor.datos.getJSONArray("Clubes").getJSONObject(0).getJSONObject("Sesion").put("MultiCentro", true);
        ActividadReservas reservas = abrirReservas(abrirHome());
        assertEquals(View.GONE, reservas.findViewById(R.id.reservas_linearLayoutConfiguracionSistemaReservas).getVisibility());
        assertEquals(View.VISIBLE, reservas.findViewById(R.id.reservas_linearLayoutExplicacionCentro).getVisibility());

        reservas.findViewById(R.id.reservas_buttonCentros).performClick();
        ListView centros = ultimoDialogo().getListView();
        esperar(() -> centros.getChildCount() == 2);
        assertEquals("Hebrón Norte", ((TextView) centros.getChildAt(1)).getText().toString());
        // Hebrón Norte is at position 1 of the centre list.
        centros.performItemClick(centros.getChildAt(1), 1, 1);
        esperar(() -> !reservas.progressDialog.isShowing());

        assertEquals("Hebrón Norte", ((Button) reservas.findViewById(R.id.reservas_buttonCentros)).getText().toString());
        assertEquals(View.VISIBLE, reservas.findViewById(R.id.reservas_linearLayoutConfiguracionSistemaReservas).getVisibility());
        Spinner tipos = reservas.findViewById(R.id.reservas_spinnerTipoPista);
        assertEquals(1, tipos.getCount());
        // That centre has a single court type, so the spinner holds one item and is disabled.
        assertFalse(tipos.isEnabled());
        pulsar(reservas, R.id.reservas_linearLayoutHorizontalFecha, Utils.StringFechaNormalARegional(MANYANA));
        pulsar(reservas, R.id.reservas_linearLayoutHorizontalHora, "12:00");
        reservas.findViewById(R.id.reservas_buttonLocalizarPistas).performClick();
        ListView resultados = reservas.findViewById(R.id.reservas_listViewResultados);
        // A single result, because only Pádel Norte belongs to that centre.
        esperar(() -> vista(reservas) == 1 && resultados.getChildCount() == 1);
        assertEquals("Pádel Norte", ((TextView) resultados.getChildAt(0).findViewById(R.id.reservas_textViewRecurso)).getText().toString());
        assertEquals("Hebrón Norte", ((TextView) reservas.findViewById(R.id.reservas_textViewTituloNombreCentro)).getText().toString());
    }

    @Test
    public void elCuadroMuestraLaLeyendaUnaVezYUnaHoraLibreLlevaASusOpciones() throws JSONException {
        // With the grid setting on, the screen opens on view 7.
        configuracion().put("MostrarCuadroReserva", true);
        ActividadPrincipal home = abrirHome();
        ActividadReservas reservas = abrirReservas(home);
        assertEquals(7, vista(reservas));
        AlertDialog leyenda = ultimoDialogo();
        assertEquals(reservas.getString(R.string.textoLeyendaCuadro), shadowOf(leyenda).getTitle().toString());
        // The "leyendaCuadro" flag in "data" is set once the legend is shown; the reopen at the
        // end depends on it.
        assertTrue(reservas.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("leyendaCuadro", false));
        leyenda.dismiss();

        // Tomorrow Pádel 1 is booked from 18:00 to 19:30: from 17:30 one hour does not fit (red dot, no options).
        pulsar(reservas, R.id.reservas_linearLayoutHorizontalFechaTipoHome, Utils.StringFechaNormalARegional(MANYANA));
        ListView pistas = reservas.findViewById(R.id.reservas_listViewEntradas);
        // Waits until the first court's row holds the 17:30 slot, since the grid for the new date
        // loads asynchronously.
        esperar(() -> pistas.getChildCount() > 0 && conTexto(pistas.getChildAt(0), "17:30 - 18:00") != null);
        pulsar(reservas, R.id.reservas_listViewEntradas, "17:30 - 18:00");
        // ultimoDialogo still returns the dismissed legend; it must not be showing, which proves
        // no options dialog opened.
        assertFalse(ultimoDialogo().isShowing());

        // 17:00 plus 60 minutes ends at 18:00, exactly when the booking starts, so the hour fits.
        pulsar(reservas, R.id.reservas_listViewEntradas, "17:00 - 17:30");
        esperar(() -> ultimoDialogo().isShowing());
        AlertDialog opciones = ultimoDialogo();
        assertEquals("Pádel 1 · Hebrón Centro", shadowOf(opciones).getTitle().toString());
        // Two options are listed; the first one is Dobles for 60 minutes.
        assertEquals(2, opciones.getListView().getCount());
        assertEquals("17:00 - 18:00 (60 min)  Dobles", opciones.getListView().getItemAtPosition(0).toString());
        opciones.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dobles is for four: the court's details take the booking on to choosing companions.
        esperar(() -> vista(reservas) == 2);

        // reset empties the list of shown dialogs, so a legend shown on the second open would be
        // the one found.
        ShadowDialog.reset();
        abrirReservas(home);
        // The legend is not shown again because the flag is already stored.
        assertNull(ultimoDialogo());
    }
}
