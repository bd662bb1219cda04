/*
 * Tests the membership card screen and the points dialogs with native graphics, so views can be
 * drawn and their pixels read back. The card's QR is checked by decoding its bitmap with ZXing,
 * not by comparing pixels, and the loyalty badge by drawing it into a bitmap and sampling its
 * centre. Every screen is built from the intent the previous one recorded as started. Failure
 * cases alter the server's data or stop the server, then open the card again from the same home.
 */
package es.caldevo.matchpoint.appclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import es.caldevo.matchpoint.PruebaConServidor;
import es.caldevo.matchpoint.appclient.hebron.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The membership card (header button), its QR viewer, the loyalty levels and the points' history (home entry). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadCarnetTest extends PruebaConServidor {

    private static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }


    /** The header's card button of the activity, and the card screen it starts. */
    private static ActividadCarnet abrirCarnet(Activity actividad) {
        // Checked as visible first, because performClick works on a hidden button too. Only the
        // visibility proves the header offers the card.
        View boton = actividad.findViewById(R.id.cabecera_imageButtonCarnet);
        assertEquals(View.VISIBLE, boton.getVisibility());
        boton.performClick();
        Intent intent = shadowOf(actividad).getNextStartedActivity();
        assertEquals(ActividadCarnet.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActividadCarnet.class, intent).setup().get();
    }

    private static ActividadCarnet abrirCarnetCargado(Activity actividad) {
        ActividadCarnet carnet = abrirCarnet(actividad);
        // The name is filled only once the client's data has loaded, so a non-empty name means the
        // other fields can be asserted.
        esperar(() -> texto(carnet, R.id.carnet_textViewNombre).length() > 0);
        return carnet;
    }

    /** The text of the QR code drawn in the bitmap. */
    private static String leerQR(ImageView vista) throws Exception {
        // Copies the ARGB pixels row by row, with the stride equal to the width, into one array
        // for ZXing. HybridBinarizer turns luminance into black and white. decode throws when no
        // QR is found, which fails the test. The cast assumes the view holds a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) vista.getDrawable()).getBitmap();
        int[] pixeles = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixeles, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixeles)))).getText();
    }

    @Test
    public void elCarnetMuestraLosDatosDelClienteYSuQR() throws Exception {
        ActividadCarnet carnet = abrirCarnetCargado(abrirHome());

        assertEquals("Ana García", texto(carnet, R.id.carnet_textViewNombre));
        assertEquals("Socia de pádel", texto(carnet, R.id.carnet_textViewEnlace1));
        assertEquals("Cuota familiar", texto(carnet, R.id.carnet_textViewEnlace2));
        // Only two of the three links have text for this client; the third shows an empty string.
        assertEquals("", texto(carnet, R.id.carnet_textViewEnlace3));
        assertEquals("C0001", texto(carnet, R.id.carnet_textViewCodigo));
        assertEquals(View.VISIBLE, carnet.findViewById(R.id.carnet_cardViewParteAbajo).getVisibility());
        assertEquals("HEBRON-SOCIO-C0001-7F3A", leerQR(carnet.findViewById(R.id.carnet_imageViewMiniQR)));

        // 120 points: the badge in the colour of the level "Plata".
        View insignia = carnet.findViewById(R.id.carnet_customBadgeView);
        // The badge is drawn off screen at its laid-out size. Real pixels come only from the
        // native graphics mode set on the class.
        Bitmap dibujo = Bitmap.createBitmap(insignia.getWidth(), insignia.getHeight(), Bitmap.Config.ARGB_8888);
        insignia.draw(new Canvas(dibujo));
        assertEquals(Color.parseColor("#8E8E93"), dibujo.getPixel(insignia.getWidth() / 2, insignia.getHeight() / 2));

        // The club's background image in place of the waves.
        ImageView fondo = carnet.findViewById(R.id.carnet_imageViewfondo);
        esperar(() -> fondo.getDrawable() != null);
        // With the club's image present, the waves layer is INVISIBLE rather than GONE, so it
        // still takes its space.
        assertEquals(View.INVISIBLE, carnet.findViewById(R.id.carnet_relativeLayoutFondoOndas).getVisibility());
    }

    @Test
    public void tocarElQRLoMuestraEnElVisor() throws Exception {
        ActividadCarnet carnet = abrirCarnetCargado(abrirHome());
        // The mini QR starts the image viewer. The viewer's content's first child is expected to
        // be an ImageView with the same code.
        carnet.findViewById(R.id.carnet_imageViewMiniQR).performClick();

        Intent intent = shadowOf(carnet).getNextStartedActivity();
        assertEquals(ActividadVisorImagen.class.getName(), intent.getComponent().getClassName());
        ActividadVisorImagen visor = Robolectric.buildActivity(ActividadVisorImagen.class, intent).setup().get();
        ImageView imagen = (ImageView) ((ViewGroup) visor.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("HEBRON-SOCIO-C0001-7F3A", leerQR(imagen));
    }

    @Test
    public void tocarLaInsigniaMuestraLosNivelesConElDelClienteMarcado() {
        ActividadCarnet carnet = abrirCarnetCargado(abrirHome());
        carnet.findViewById(R.id.carnet_customBadgeView).performClick();

        // The levels' dialog, not the loading one before it.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.AlertaNivelesExplicaciones_gridViewNiveles) != null);
        // The RecyclerView may bind fewer holders than it has items. The count comes from the
        // adapter, and only the first two holders are read.
        RecyclerView niveles = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.AlertaNivelesExplicaciones_gridViewNiveles);
        esperar(() -> niveles.getChildCount() >= 2);
        assertEquals(3, niveles.getAdapter().getItemCount());
        View bronce = niveles.findViewHolderForAdapterPosition(0).itemView;
        View plata = niveles.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bronce", ((TextView) bronce.findViewById(R.id.nivelesExplicaciones_textViewNombre)).getText().toString());
        // The client's 120 points fall in Plata, whose minimum is 100. So Plata's row shows the
        // your-level mark and Bronce's does not.
        assertEquals(View.GONE, bronce.findViewById(R.id.AlertaNivelesExplicaciones_imageviewTuNivel).getVisibility());
        assertEquals("Plata", ((TextView) plata.findViewById(R.id.nivelesExplicaciones_textViewNombre)).getText().toString());
        assertEquals("100 Puntos", ((TextView) plata.findViewById(R.id.AlertaNivelesExplicaciones_textViewNivelMin)).getText().toString());
        assertEquals(View.VISIBLE, plata.findViewById(R.id.AlertaNivelesExplicaciones_imageviewTuNivel).getVisibility());
    }

    @Test
    public void puntosMuestraElSaldoYElHistorialDelCliente() {
        ActividadPrincipal home = abrirHome();
        // The points' history is inflated into the home's own window, so finding its view there
        // means the sheet is showing.
        home.findViewById(R.id.principal_buttonPuntos).performClick();

        esperar(() -> home.findViewById(R.id.AlertaHistorialPuntos_view) != null);
        assertEquals("120 puntos (Plata)", texto(home, R.id.AlertaHistorialPuntos_textViewPuntos));
        assertEquals("60 puntos caducan el 31/12/2025", texto(home, R.id.AlertaHistorialPuntos_textViewCaducidad));
        ListView lista = home.findViewById(R.id.AlertaHistorialPuntos_listViewHistorial);
        // Three history rows are waited for because the list fills after the sheet appears.
        esperar(() -> lista.getChildCount() == 3);
        // Newest first.
        assertEquals("Canje: bebida isotónica", ((TextView) lista.getChildAt(0).findViewById(R.id.AlertaHistorialPuntos_textViewConcepto)).getText().toString());
        assertEquals("-40 Puntos", ((TextView) lista.getChildAt(0).findViewById(R.id.registroListadoHistorialPuntos_textViewPuntos)).getText().toString());
        assertEquals("100 Puntos", ((TextView) lista.getChildAt(2).findViewById(R.id.registroListadoHistorialPuntos_textViewPuntos)).getText().toString());
    }

    @Test
    public void puntosSinHistorialLoAvisa() {
        // The second client, luis, has no points history.
        ActivityController<ActividadPrincipal> controlador = conectarPorCodigo("HEBRON");
        esperar(() -> vistaPrincipal(controlador) == 1);
        iniciarSesion(controlador, "luis@correo.example", "luis123");
        esperar(() -> vistaPrincipal(controlador) == 0);
        ActividadPrincipal home = controlador.get();
        home.findViewById(R.id.principal_buttonPuntos).performClick();

        esperar(() -> mensajeUltimaAlerta().equals(home.getString(R.string.noHayResultados)));
        // The empty result is only an alert: no history sheet is inflated.
        assertNull(home.findViewById(R.id.AlertaHistorialPuntos_view));
    }

    @Test
    public void elCarnetSinSesionValidaOSinServidorAvisaYSeCierra() throws Exception {
        ActividadPrincipal home = abrirHome();

        // The password changed on the server: not signed in (1002).
        servidor.datos.getJSONArray("Clubes").getJSONObject(0).getJSONArray("Clientes").getJSONObject(0).put("Clave", "otra");
        ActividadCarnet carnet = abrirCarnet(home);
        esperar(() -> mensajeUltimaAlerta().equals(home.getString(R.string.textoErrorAutentificacion)));
        // The authentication alert carries the login's title, and the card screen finishes rather
        // than showing stale data.
        assertEquals(home.getString(R.string.loginTextoAutentificacion), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertTrue(carnet.isFinishing());

        // With the server stopped, the failure is the personal information loading error rather
        // than an authentication one. The screen finishes in that case as well.
        servidor.Detener();
        ActividadCarnet sinServidor = abrirCarnet(home);
        esperar(() -> mensajeUltimaAlerta().equals(home.getString(R.string.textoErrorCargarInformacionPersonal)));
        assertTrue(sinServidor.isFinishing());
    }
}
