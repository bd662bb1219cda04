package es.caldevo.matchpoint.appclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import es.caldevo.matchpoint.BD.AdminSQLiteCentros;
import es.caldevo.matchpoint.PruebaConServidor;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActividadPrincipalTest extends PruebaConServidor {

    /** Starts the launcher, picks "by code" and sends the code. */
    private ActivityController<ActividadPrincipal> conectarPorCodigo(String codigo) {
        ActivityController<ActividadPrincipal> controlador = Robolectric.buildActivity(ActividadPrincipal.class).setup();
        esperar(() -> controlador.get().findViewById(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorCodigo) != null);
        controlador.get().findViewById(R.id.AlertaOpcionesConectar_linearLayoutBuscarPorCodigo).performClick();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        EditText editTextCodigo = (EditText) org.robolectric.Shadows.shadowOf(dialogo).getView();
        editTextCodigo.setText(codigo);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return controlador;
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
}
