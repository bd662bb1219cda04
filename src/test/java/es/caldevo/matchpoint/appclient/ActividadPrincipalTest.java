package es.caldevo.matchpoint.appclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.robolectric.RuntimeEnvironment;

import es.caldevo.matchpoint.BD.AdminSQLiteCentros;
import es.caldevo.matchpoint.PruebaConServidor;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ActividadPrincipalTest extends PruebaConServidor {

    /** Starts the launcher and picks that way to connect. */
    private ActivityController<ActividadPrincipal> elegirOpcion(int idOpcion) {
        ActivityController<ActividadPrincipal> controlador = Robolectric.buildActivity(ActividadPrincipal.class).setup();
        esperar(() -> controlador.get().findViewById(idOpcion) != null);
        controlador.get().findViewById(idOpcion).performClick();
        return controlador;
    }

    /** Picks the way to connect that asks for a text ("by code" or "by name") and sends the text. */
    private ActivityController<ActividadPrincipal> conectarCon(int idOpcion, String texto) {
        ActivityController<ActividadPrincipal> controlador = elegirOpcion(idOpcion);
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        EditText editTextCodigo = (EditText) org.robolectric.Shadows.shadowOf(dialogo).getView();
        editTextCodigo.setText(texto);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return controlador;
    }

    private ActivityController<ActividadPrincipal> conectarPorCodigo(String codigo) {
        return conectarCon(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorCodigo, codigo);
    }

    private static String nombreMostrado(ActividadPrincipal actividad) {
        return ((TextView) actividad.findViewById(R.id.principal_textViewNombreCentro)).getText().toString();
    }

    private int centrosGuardados() {
        Context ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase bd = new AdminSQLiteCentros(ctx, "centros", null, 1).getReadableDatabase();
        Cursor cursor = bd.rawQuery("select nombre from centro where guid = ?", new String[]{"9b7e54a2-hebron"});
        int filas = cursor.getCount();
        cursor.close();
        return filas;
    }

    @Test
    public void conectarConCodigoGuardaElClubYAplicaTemaYLogo() {
        ActivityController<ActividadPrincipal> controlador = conectarPorCodigo("hebron");
        esperar(() -> "Club Deportivo Hebrón".contentEquals(((TextView) controlador.get().findViewById(R.id.principal_textViewNombreCentro)).getText()));

        ActividadPrincipal home = controlador.get();
        assertEquals(1, centrosGuardados());
        assertEquals(home.getColor(R.color.verde), Utils.obtenerColorPrincipal(home));
        ImageView logo = home.findViewById(R.id.cabecera_imageViewLogo);
        assertEquals(Color.rgb(46, 125, 50), ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(5, 5));

        // The next start configures the stored club without asking.
        Config.SetGuid("");
        ActividadPrincipal otra = Robolectric.buildActivity(ActividadPrincipal.class).setup().get();
        esperar(() -> Config.GetGuid().equals("9b7e54a2-hebron"));
        assertNotNull(Config.GetLogo());
    }

    @Test
    public void codigoDesconocidoMuestraErrorYNoGuardaNada() {
        ActivityController<ActividadPrincipal> controlador = conectarPorCodigo("NOEXISTE");
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && controlador.get().getString(R.string.textoErrorCodigoCentro).equals(
                        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(0, centrosGuardados());
        assertTrue(Config.GetGuid().isEmpty());
        assertFalse(controlador.get().getSharedPreferences("configuracion", 0).contains("guid"));
    }

    @Test
    public void conectarConQRConfiguraElClubEscaneado() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ActividadPrincipal> controlador = elegirOpcion(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorQR);
        esperar(() -> controlador.get().findViewById(R.id.AlertaQRConectar_zXingScannerViewQR) != null);

        // What the scanner does after decoding a frame: hand the result to its result handler.
        ZXingScannerView escaner = controlador.get().findViewById(R.id.AlertaQRConectar_zXingScannerViewQR);
        ZXingScannerView.ResultHandler manejador = ReflectionHelpers.getField(escaner, "mResultHandler");
        manejador.handleResult(new Result("matchpoint://conectar/hebron-7341", null, null, BarcodeFormat.QR_CODE));

        esperar(() -> nombreMostrado(controlador.get()).equals("Club Deportivo Hebrón"));
        assertEquals(1, centrosGuardados());
    }

    @Test
    public void buscarPorNombreYElegirElClubLoConfigura() {
        ActivityController<ActividadPrincipal> controlador = conectarCon(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorNombre, "de");
        esperar(() -> controlador.get().findViewById(R.id.AlertaCentrosConectar_gridViewCebtros) != null
                && ((GridView) controlador.get().findViewById(R.id.AlertaCentrosConectar_gridViewCebtros)).getChildCount() == 2);
        GridView grid = controlador.get().findViewById(R.id.AlertaCentrosConectar_gridViewCebtros);
        esperar(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.centros_imageViewLogo)).getDrawable() != null);
        assertEquals("Club Deportivo Hebrón", ((TextView) grid.getChildAt(0).findViewById(R.id.centros_textviewNombre)).getText().toString());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        esperar(() -> nombreMostrado(controlador.get()).equals("Club Deportivo Hebrón"));
        assertEquals(1, centrosGuardados());
    }

    @Test
    public void buscarPorNombreSinResultadosLoAvisa() {
        ActivityController<ActividadPrincipal> controlador = conectarCon(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorNombre, "zzz");
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && controlador.get().getString(R.string.conectarTextoSinCentros)
                .equals(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertTrue(Config.GetGuid().isEmpty());
    }
}
