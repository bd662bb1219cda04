/*
 * Drives the home screen's voucher flow against the test server and checks both the screens and
 * the server's stored data: the vouchers on sale, one voucher's details, paying for it, and
 * spending it on a court booking. The helpers open the list from the home button and pick an
 * entry. Each helper waits for the dialog or view that the server's answer brings up. The
 * assertions then read the server's data directly through club() and bonosDeAna(), which reach the
 * first club and that club's first client.
 */
package es.caldevo.matchpoint.appclient;

import static es.caldevo.matchpoint.appclient.ActividadReservasReservaTest.bono;
import static es.caldevo.matchpoint.appclient.ActividadReservasReservaTest.confirmada;
import static es.caldevo.matchpoint.appclient.ActividadReservasReservaTest.elegirPista;
import static es.caldevo.matchpoint.appclient.ActividadReservasReservaTest.mensaje;
import static es.caldevo.matchpoint.appclient.ActividadReservasReservaTest.titulo;
import static es.caldevo.matchpoint.appclient.ActividadReservasReservaTest.ultimoDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import es.caldevo.matchpoint.PruebaConServidor;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Voucher sign-up from the home entry "Bonos": the vouchers on sale, their details and Pay; the voucher then pays a court. */
public class BonosTest extends PruebaConServidor {

    private JSONObject club() throws JSONException {
        return servidor.datos.getJSONArray("Clubes").getJSONObject(0);
    }

    private JSONArray bonosDeAna() throws JSONException {
        return club().getJSONArray("Clientes").getJSONObject(0).getJSONArray("Bonos");
    }

    private static String texto(ActividadPrincipal home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The home's entry: the dialog with the vouchers on sale. */
    private static ListView abrirBonos(ActividadPrincipal home) {
        home.findViewById(R.id.principal_buttonBonos).performClick();
        // The list arrives from the server after the click, so the wait is on the dialog's title;
        // once it matches, the latest dialog is the selection one.
        esperar(() -> titulo(ultimoDialogo()).equals(home.getString(R.string.textoSeleccionaBono)));
        return ultimoDialogo().getListView();
    }

    private static void elegir(ActividadPrincipal home, ListView lista, int posicion) {
        // No row view is passed; the position and the id are both the row index.
        lista.performItemClick(null, posicion, posicion);
        // The details dialog is built only after the server answers, so the presence of its view
        // marks that the details are shown.
        esperar(() -> home.findViewById(R.id.AlertaDetalleAltaBono_view) != null);
    }

    @Test
    public void unBonoALaVentaSeDaDeAltaPagandoEnElCentroYLuegoPagaUnaReserva() throws JSONException {
        ActividadPrincipal home = abrirHome();
        ListView lista = abrirBonos(home);
        // The one no longer on sale is not offered.
        assertEquals(2, lista.getCount());
        // Each row shows the voucher's name, then its number of uses with the word the server
        // sends for them.
        assertEquals("Bono 5 partidos de tenis (5 usos)", lista.getItemAtPosition(0).toString());
        assertEquals("Bono 10 partidos de pádel (10 usos)", lista.getItemAtPosition(1).toString());

        elegir(home, lista, 0);
        assertEquals("Cinco partidos de una hora en cualquier pista de tenis, con luz.", texto(home, R.id.AlertaDetalleAltaBono_textViewDescripcion));
        assertEquals("Bono de partidos 180 días", texto(home, R.id.AlertaDetalleAltaBono_textViewTipo) + " " + texto(home, R.id.AlertaDetalleAltaBono_textViewValidez));
        // The expected issue date is today in dd/MM/yyyy, passed through the same regional
        // conversion.
        assertEquals(Utils.StringFechaNormalARegional(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))),
                texto(home, R.id.AlertaDetalleAltaBono_textViewFechaEmision));
        assertEquals("PAGAR " + Utils.FormatearPrecioInternalizacion(40), texto(home, R.id.AlertaDetalleAltaBono_buttonPagar));
        home.findViewById(R.id.AlertaDetalleAltaBono_buttonPagar).performClick();
        esperar(() -> mensaje(ultimoDialogo()).equals(String.format(home.getString(R.string.textoAltaBonoRealizada), "Bono 5 partidos de tenis")));
        // The first client already had three vouchers (the second test checks that count), so the
        // new one is at index 3. Its id, 704, is one above the highest voucher id among the club's
        // clients. It holds the full 5 uses and is stored unpaid. This object is the one held in
        // the server data, so it is read again after the booking below.
        JSONObject nuevo = bonosDeAna().getJSONObject(3);
        assertEquals("704 Bono 5 partidos de tenis 5 40.0 false", nuevo.getInt("Id") + " " + nuevo.getString("Bono") + " " + nuevo.getInt("UsosRestantes")
                + " " + nuevo.getDouble("Importe") + " " + nuevo.getBoolean("Pagado"));

        // Tenis 1 tomorrow at 12:00 (9.00, no light): the new voucher is the one offered, and it pays it all.
        home.findViewById(R.id.principal_buttonReservarPista).performClick();
        ActividadReservas reservas = Robolectric.buildActivity(ActividadReservas.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The bookings screen loads its data on start, and its progress dialog closing marks the
        // end of that load.
        esperar(() -> !reservas.progressDialog.isShowing());
        elegirPista(reservas, 1, null, "12:00", "Tenis 1", null);
        bono(reservas, 0);
        assertEquals(reservas.getString(R.string.textoContinuarConLaReserva), titulo(ultimoDialogo()));
        ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirmada(reservas, DialogInterface.BUTTON_NEGATIVE);
        // The court booking spent one use, so 5 became 4.
        assertEquals(4, nuevo.getInt("UsosRestantes"));
    }

    @Test
    public void unBonoRetiradoDeLaVentaNoMuestraSusDatosNiSeDaDeAlta() throws JSONException {
        ActividadPrincipal home = abrirHome();
        // Withdrawn while the list is open: its details are refused.
        ListView lista = abrirBonos(home);
        // The catalog entry is withdrawn after the list was fetched. The list therefore still
        // shows the voucher, and only the details request meets the refusal.
        club().getJSONArray("BonosALaVenta").getJSONObject(1).put("ALaVenta", false);
        lista.performItemClick(null, 1, 1);
        esperar(() -> mensaje(ultimoDialogo()).equals(home.getString(R.string.textoErrorDesconocido)));
        assertNull(home.findViewById(R.id.AlertaDetalleAltaBono_view));

        // Withdrawn while its details are shown: Pay is refused with the error, and no voucher is given.
        elegir(home, abrirBonos(home), 0);
        club().getJSONArray("BonosALaVenta").getJSONObject(0).put("ALaVenta", false);
        // The wait below needs a dialog other than this one, so a dialog that is already showing
        // cannot end the wait early.
        AlertDialog antes = ultimoDialogo();
        home.findViewById(R.id.AlertaDetalleAltaBono_buttonPagar).performClick();
        esperar(() -> ultimoDialogo() != antes && mensaje(ultimoDialogo()).equals(home.getString(R.string.textoErrorDesconocido)));
        assertEquals(home.getString(R.string.textoError), titulo(ultimoDialogo()));
        // The client still has three vouchers, because the refused Pay added none.
        assertEquals(3, bonosDeAna().length());
    }
}
