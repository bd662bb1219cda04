/*
 * Robolectric tests of connecting the app to a club and of signing in and registering on
 * ActividadPrincipal. They run against the PruebaConServidor fixture, whose data they read and
 * change. A club can be reached by code, by a scanned QR result or by a name search. Success is
 * judged by Config's guid, by the sign-in view and by a row in the local "centros" table, counted
 * by centrosGuardados. Failures must leave the guid, the "configuracion" preference and that table
 * empty. The sign-in and registration tests then work the form views, wait for replies with
 * esperar, and check DatosSesion, the stored login and the server's client list.
 */
package es.caldevo.matchpoint.appclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import es.caldevo.matchpoint.BD.AdminSQLiteCentros;
import es.caldevo.matchpoint.PruebaConServidor;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ActividadPrincipalTest extends PruebaConServidor {

    private int centrosGuardados() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Opens the database with the same name and version 1 that the code under test is checked
        // against, so the count shows what connecting saved.
        SQLiteDatabase bd = new AdminSQLiteCentros(ctx, "centros", null, 1).getReadableDatabase();
        // Counts only rows for the test club's guid: 1 after a successful connect, 0 when nothing
        // was stored.
        Cursor cursor = bd.rawQuery("select nombre from centro where guid = ?", new String[]{"9b7e54a2-hebron"});
        int filas = cursor.getCount();
        // The cursor is closed once the count has been read, so no cursor stays open between
        // tests.
        cursor.close();
        return filas;
    }


    @Test
    public void conectarConCodigoGuardaElClubYAplicaTemaYLogo() {
        ActivityController<ActividadPrincipal> controlador = conectarPorCodigo("hebron");
        esperar(() -> conectadoAHebron(controlador));

        ActividadPrincipal home = controlador.get();
        assertEquals(1, centrosGuardados());
        // The primary colour read back equals the green resource, which shows that the club's
        // theme was applied.
        assertEquals(home.getColor(R.color.verde), Utils.obtenerColorPrincipal(home));
        ImageView logo = home.findViewById(R.id.cabecera_imageViewLogo);
        // The header logo bitmap holds rgb(255,193,7) at pixel (5,5), which shows that the club's
        // logo was loaded into the view.
        assertEquals(Color.rgb(255, 193, 7), ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(5, 5));

        // The next start configures the stored club without asking.
        Config.SetGuid("");
        // With the guid cleared just before, this start can only configure the club from what the
        // first connect stored.
        Robolectric.buildActivity(ActividadPrincipal.class).setup();
        esperar(() -> Config.GetGuid().equals("9b7e54a2-hebron"));
        // The logo is also restored from storage, not only the guid.
        assertNotNull(Config.GetLogo());
    }

    @Test
    public void codigoDesconocidoMuestraErrorYNoGuardaNada() {
        ActivityController<ActividadPrincipal> controlador = conectarPorCodigo("NOEXISTE");
        // An unknown code must show the empty-fields-or-wrong-club message.
        esperar(() -> mensajeUltimaAlerta().equals(controlador.get().getString(R.string.textoCamposVaciosOCentroIncorrecto)));
        assertEquals(0, centrosGuardados());
        assertTrue(Config.GetGuid().isEmpty());
        // The "configuracion" preferences hold no guid key, so nothing was persisted.
        assertFalse(controlador.get().getSharedPreferences("configuracion", 0).contains("guid"));
    }

    /** Connected: the club configured and its sign-in form shown. */
    private static boolean conectadoAHebron(ActivityController<ActividadPrincipal> controlador) {
        // The sign-in form is view 1 of vistaPrincipal, and the guid must also be set before the
        // club counts as connected.
        return vistaPrincipal(controlador) == 1 && Config.GetGuid().equals("9b7e54a2-hebron");
    }

    @Test
    public void conectarConQRConfiguraElClubEscaneado() {
        // The camera permission is granted up front so the QR sheet opens straight into the
        // scanner with no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ActividadPrincipal> controlador = elegirOpcion(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorQR);
        esperar(() -> controlador.get().findViewById(R.id.AlertaQRConectar_zXingScannerViewQR) != null);

        // What the scanner does after decoding a frame: hand the result to its result handler.
        ZXingScannerView escaner = controlador.get().findViewById(R.id.AlertaQRConectar_zXingScannerViewQR);
        // Reflection gets the scanner's private result handler, because real decoding would need
        // camera frames.
        ZXingScannerView.ResultHandler manejador = ReflectionHelpers.getField(escaner, "mResultHandler");
        // The scanned text is a connect link; the test expects it to lead to the same club as the
        // code "hebron".
        manejador.handleResult(new Result("matchpoint://conectar/hebron-7341", null, null, BarcodeFormat.QR_CODE));

        esperar(() -> conectadoAHebron(controlador));
        assertEquals(1, centrosGuardados());
    }

    @Test
    public void cerrarElQRMientrasSubeNoDejaLaCamaraAbierta() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ActividadPrincipal> controlador = elegirOpcion(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorQR);
        ZXingScannerView escaner = controlador.get().findViewById(R.id.AlertaQRConectar_zXingScannerViewQR);
        // Closed while the sheet is still sliding in, one frame at a time.
        View hoja = controlador.get().findViewById(R.id.AlertaQRConectar_view);
        // Steps the main looper one task at a time and stops once the sheet is part-way in:
        // translation above 0 (not yet fully in) and below its height (no longer fully
        // off-screen).
        while (hoja.getTranslationY() == 0 || hoja.getTranslationY() >= hoja.getHeight()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The close happens mid-animation, which is the case under test.
        controlador.get().findViewById(R.id.AlertaQRConectar_boton_cerrar).performClick();
        esperar(() -> controlador.get().findViewById(R.id.AlertaQRConectar_zXingScannerViewQR) == null);
        // A null mCameraHandlerThread shows that the scanner's camera thread was stopped even
        // though the slide-in was interrupted.
        assertNull(ReflectionHelpers.getField(escaner, "mCameraHandlerThread"));
    }

    @Test
    public void buscarPorNombreYElegirElClubLoConfigura() {
        // The search text "de" must match exactly two clubs of the fixture, as the wait below
        // expects.
        ActivityController<ActividadPrincipal> controlador = conectarCon(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorNombre, "de");
        esperar(() -> controlador.get().findViewById(R.id.AlertaCentrosConectar_gridViewCebtros) != null
                && ((GridView) controlador.get().findViewById(R.id.AlertaCentrosConectar_gridViewCebtros)).getChildCount() == 2);
        GridView grid = controlador.get().findViewById(R.id.AlertaCentrosConectar_gridViewCebtros);
        // The logo loads after the name, so waiting for it ensures the first cell is fully bound
        // before it is read.
        esperar(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.centros_imageViewLogo)).getDrawable() != null);
        assertEquals("Club Deportivo Hebrón", ((TextView) grid.getChildAt(0).findViewById(R.id.centros_textviewNombre)).getText().toString());

        // Choosing the first result runs the same connect path as a code.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        esperar(() -> conectadoAHebron(controlador));
        assertEquals(1, centrosGuardados());
    }

    @Test
    public void buscarPorNombreSinResultadosLoAvisa() {
        // "zzz" matches no club, so the no-clubs alert appears and no guid is set.
        ActivityController<ActividadPrincipal> controlador = conectarCon(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorNombre, "zzz");
        esperar(() -> mensajeUltimaAlerta().equals(controlador.get().getString(R.string.conectarTextoSinCentros)));
        assertTrue(Config.GetGuid().isEmpty());
    }

    @Test
    public void iniciarSesionConClaveErroneaYCorrecta() {
        // The upper-case code reaches the same club as "hebron" in the first test.
        ActivityController<ActividadPrincipal> controlador = conectarPorCodigo("HEBRON");
        esperar(() -> vistaPrincipal(controlador) == 1);

        iniciarSesion(controlador, "ana@correo.example", "mal");
        esperar(() -> mensajeUltimaAlerta().equals(controlador.get().getString(R.string.textoErrorCredenciales)));
        // A wrong password leaves no selected client.
        assertEquals("", DatosSesion.GetCodClienteSeleccionado());
        // A wrong password stores no login for the club's guid.
        assertEquals("", Utils.obtenerUsuarioLoginConGuid("9b7e54a2-hebron", controlador.get()));

        iniciarSesion(controlador, "ana@correo.example", "ana123");
        // After a successful sign-in the home returns to view 0.
        esperar(() -> vistaPrincipal(controlador) == 0);
        assertEquals("C0001", DatosSesion.GetCodClienteSeleccionado());
        assertEquals("Ana García", DatosSesion.GetNombreUsuarioSeleccionado());
        // The login is stored under the club's guid, so it can be read back for that club.
        assertEquals("ana@correo.example", Utils.obtenerUsuarioLoginConGuid("9b7e54a2-hebron", controlador.get()));
    }

    /** The row of the registration form whose label is that text. */
    private static View fila(ListView lista, String etiqueta) {
        // Only rows currently laid out are children of the list, which is why the registration
        // test uses a tall screen.
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            if (etiqueta.contentEquals(((TextView) fila.findViewById(R.id.registro_textViewExplicativo)).getText())) {
                return fila;
            }
        }
        // Throws when no row has that label, so a renamed label fails the test at once.
        throw new AssertionError("no row " + etiqueta);
    }

    private void elegirPais(ActividadPrincipal actividad, ListView lista, String nombre) {
        // Tapping the prefix area of the "Móvil" row opens the country picker.
        fila(lista, "Móvil").findViewById(R.id.registro_LinearLayoutTelefonoPrefijo).performClick();
        esperar(() -> actividad.findViewById(R.id.AlertaPrefijosPaises_editTextBusqueda) != null);
        ((EditText) actividad.findViewById(R.id.AlertaPrefijosPaises_editTextBusqueda)).setText(nombre);
        ListView paises = actividad.findViewById(R.id.AlertaPrefijosPaises_listView);
        // The filtered list fills after the text is set; its first row is the one clicked.
        esperar(() -> paises.getChildCount() > 0);
        // The sheet stays open once its slide-in has ended.
        assertNotNull(actividad.findViewById(R.id.AlertaPrefijosPaises_listView));
        // Choosing a country closes the sheet, which the wait below checks by the list leaving the
        // hierarchy.
        paises.performItemClick(paises.getChildAt(0), 0, 0);
        esperar(() -> actividad.findViewById(R.id.AlertaPrefijosPaises_listView) == null);
    }

    /**
     * The 1400dp height lets all seven form rows be laid out together, so fila can find each of
     * them.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1400dp")
    public void registrarClienteConPrefijoElegidoEIniciarSesion() throws Exception {
        ActivityController<ActividadPrincipal> controlador = conectarPorCodigo("HEBRON");
        esperar(() -> vistaPrincipal(controlador) == 1);
        ActividadPrincipal actividad = controlador.get();
        actividad.findViewById(R.id.principal_buttonRegistro).performClick();
        ListView lista = actividad.findViewById(R.id.principal_listViewRegistro);
        // View 2 of vistaPrincipal is the registration form, which has 7 rows.
        esperar(() -> vistaPrincipal(controlador) == 2 && lista.getChildCount() == 7);

        // Each pair is a row label and the text typed into that row's field.
        String[][] valores = {{"Nombre", "Eva"}, {"Primer apellido", "Sanz"}, {"Correo electrónico", "eva@correo.example"},
                {"Móvil", "600111222"}, {"Contraseña", "eva123"}};
        for (String[] valor : valores) {
            ((EditText) fila(lista, valor[0]).findViewById(R.id.registro_textViewCampo)).setText(valor[1]);
        }
        fila(lista, "Fecha de nacimiento").findViewById(R.id.registro_button_fecha_registro).performClick();
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May, and the button then shows 12/05/1990.
        fecha.updateDate(1990, 4, 12);
        fecha.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> "12/05/1990".contentEquals(((TextView) fila(lista, "Fecha de nacimiento").findViewById(R.id.registro_button_fecha_registro)).getText()));

        // The picker opened twice: the second pick is the one that stays.
        elegirPais(actividad, lista, "Portugal");
        // The second pick replaces the first one's prefix, so the row must end up showing +34.
        elegirPais(actividad, lista, "Spain");
        assertEquals("+34", ((TextView) fila(lista, "Móvil").findViewById(R.id.registro_textViewTelefonoPrefijo)).getText().toString());

        actividad.findViewById(R.id.principal_buttonEnviarRegistro).performClick();
        esperar(() -> vistaPrincipal(controlador) == 0);
        assertEquals("Eva Sanz", DatosSesion.GetNombreUsuarioSeleccionado());
        // The fixture's first club gets the new client appended, so the last entry is the one just
        // registered.
        JSONArray clientes = servidor.datos.getJSONArray("Clubes").getJSONObject(0).getJSONArray("Clientes");
        JSONObject datos = clientes.getJSONObject(clientes.length() - 1).getJSONObject("Datos");
        // The mobile number is sent with its prefix, joined by a single space.
        assertEquals("+34 600111222", datos.getString("movil"));
        assertEquals("12/05/1990", datos.getString("fechanacimiento"));
    }
}
