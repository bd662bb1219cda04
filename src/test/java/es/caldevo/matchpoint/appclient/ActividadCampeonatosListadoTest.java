/*
 * Tests the championships' list and detail screens, reached from the home's list entry and from
 * its slider, against the test server's club data. Screens are chained by taking the intent each
 * one records as started and building the next activity from it. Each hop therefore also checks
 * the target class and the idCampeonato extra. Failure cases edit the server's JSON in place
 * between steps and expect the screen to finish after showing an alert.
 */
package es.caldevo.matchpoint.appclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import es.caldevo.matchpoint.PruebaConServidor;
import es.caldevo.matchpoint.appclient.hebron.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ActividadCampeonatosListadoTest extends PruebaConServidor {

    /** Taps the home's "Campeonatos" entry and starts the screen it asks for. */
    private static ActividadCampeonatosListado abrirListado(ActividadPrincipal home) {
        home.findViewById(R.id.principal_buttonCampeonatos).performClick();
        return Robolectric.buildActivity(ActividadCampeonatosListado.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static ActividadCampeonatos abrirCampeonato(Activity origen, int idEsperado) {
        // Reads the origin's last started intent without launching it. The default 0 makes a
        // missing extra fail for any expected id above 0.
        Intent intent = shadowOf(origen).getNextStartedActivity();
        assertEquals(ActividadCampeonatos.class.getName(), intent.getComponent().getClassName());
        assertEquals(idEsperado, intent.getIntExtra("idCampeonato", 0));
        return Robolectric.buildActivity(ActividadCampeonatos.class, intent).setup().get();
    }

    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }


    /**
     * The first club of the server's data. Its arrays are edited in place by the tests, and later
     * requests answer from them.
     */
    private JSONObject hebron() throws Exception {
        return servidor.datos.getJSONArray("Clubes").getJSONObject(0);
    }

    @Test
    public void listadoMuestraLosCampeonatosYAbreElElegido() {
        ActividadCampeonatosListado listado = abrirListado(abrirHome());
        ListView lista = listado.findViewById(R.id.campeonatos_listViewResultados);
        esperar(() -> lista.getChildCount() == 2);
        assertEquals("Liga de Otoño", texto(lista.getChildAt(1), R.id.campeonatos_textViewNombreItem));
        // The list's date carries the weekday name before dd/MM/yyyy, while the detail shows a
        // start-to-end range.
        assertEquals("Monday 05/10/2026", texto(lista.getChildAt(1), R.id.campeonatos_textViewFechaItem));
        ImageView imagenFila = lista.getChildAt(1).findViewById(R.id.campeonatos_imageViewItem);
        esperar(() -> imagenFila.getDrawable() instanceof BitmapDrawable);

        // performItemClick takes the row view, its position and the adapter's id, so the listener
        // gets what a real tap would give.
        lista.performItemClick(lista.getChildAt(1), 1, lista.getItemIdAtPosition(1));
        ActividadCampeonatos campeonato = abrirCampeonato(listado, 2);
        ImageView imagen = campeonato.findViewById(R.id.campeonato_imageView);
        esperar(() -> imagen.getDrawable() instanceof BitmapDrawable);
        // A pixel near the corner must match a solid colour, so the served image is expected to be
        // that colour at least there.
        assertEquals(Color.rgb(21, 101, 192), ((BitmapDrawable) imagen.getDrawable()).getBitmap().getPixel(5, 5));
        View pantalla = campeonato.getWindow().getDecorView();
        assertEquals("Liga de Otoño", texto(pantalla, R.id.campeonato_textViewNombre));
        assertEquals("Del 05/10/2026 al 30/11/2026", texto(pantalla, R.id.campeonato_textViewFechas));
        assertEquals("Liga por niveles con un partido a la semana.", texto(pantalla, R.id.campeonato_textViewDescripcion));
    }

    @Test
    public void sliderDeLaHomeAbreElCampeonato() {
        ActividadPrincipal home = abrirHome();
        ViewPager slider = home.findViewById(R.id.principal_viewPagerCampeonatos);
        // The slider's first page is found by its tag 0, and its championship is id 1.
        esperar(() -> slider.findViewWithTag(0) != null);
        View pagina = slider.findViewWithTag(0);
        assertEquals("Torneo de Primavera", texto(pagina, R.id.slider_textViewNombreItemCampeonatos));
        assertEquals("Saturday 07/03/2026", texto(pagina, R.id.slider_textViewFechaInicio));

        pagina.performClick();
        ActividadCampeonatos campeonato = abrirCampeonato(home, 1);
        // The name is waited on rather than asserted at once because it is filled after the screen
        // is set up.
        esperar(() -> texto(campeonato.getWindow().getDecorView(), R.id.campeonato_textViewNombre).equals("Torneo de Primavera"));
    }

    @Test
    public void clubSinCampeonatosAvisaYNoMuestraSlider() {
        // The club ROJO is joined by code and signed into: the flipper shows the sign-in view at 1
        // and the home at 0.
        ActivityController<ActividadPrincipal> controlador = conectarPorCodigo("ROJO");
        esperar(() -> vistaPrincipal(controlador) == 1);
        iniciarSesion(controlador, "marta@correo.example", "marta123");
        esperar(() -> vistaPrincipal(controlador) == 0);

        ActividadCampeonatosListado listado = abrirListado(controlador.get());
        // With no championships, the list screen finishes by itself after the noHayCampeonatos
        // alert, and the home's slider is GONE.
        esperar(listado::isFinishing);
        assertEquals(listado.getString(R.string.noHayCampeonatos), mensajeUltimaAlerta());
        assertEquals(View.GONE, controlador.get().findViewById(R.id.principal_viewPagerCampeonatos).getVisibility());
    }

    @Test
    public void fallosDeCargaMuestranElErrorYCierran() throws Exception {
        ActividadPrincipal home = abrirHome();
        ActividadCampeonatosListado listado = abrirListado(home);
        ListView lista = listado.findViewById(R.id.campeonatos_listViewResultados);
        esperar(() -> lista.getChildCount() == 2);

        // The championship is gone from the club when the user taps it.
        hebron().getJSONArray("Campeonatos").remove(1);
        lista.performItemClick(lista.getChildAt(1), 1, lista.getItemIdAtPosition(1));
        // The intent still carries id 2, but the server no longer has that championship. The
        // detail screen shows the generic unknown error and finishes.
        ActividadCampeonatos campeonato = abrirCampeonato(listado, 2);
        esperar(campeonato::isFinishing);
        assertEquals(campeonato.getString(R.string.textoErrorDesconocido), mensajeUltimaAlerta());

        // The client's password changed elsewhere: the list can't be had.
        hebron().getJSONArray("Clientes").getJSONObject(0).put("Clave", "otra");
        // A fresh list from the same home. With the stored password rejected, the championships'
        // loading error is shown and the screen finishes.
        ActividadCampeonatosListado otro = abrirListado(home);
        esperar(otro::isFinishing);
        assertEquals(otro.getString(R.string.textoErrorCargarCampeonatos), mensajeUltimaAlerta());
    }
}
