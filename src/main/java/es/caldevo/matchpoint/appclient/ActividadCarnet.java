/*
 * Shows the signed-in client's digital membership card: name, code, up to three description lines,
 * an optional loyalty badge, a background image, a photo and a QR code. onCreate blocks
 * screenshots, tints three wave images from the principal colour and shows a non-cancellable
 * progress dialog. It then starts CargarInformacionPersonal, which fetches the card through
 * ServicioCuenta in the background and fills the views on the UI thread. A failed fetch, or an
 * empty selected client code seen in onResume, ends with the activity closed after an alert.
 * Tapping the QR opens it full size in ActividadVisorImagen as a base64 PNG data URL.
 */
package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.zxing.BarcodeFormat;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.AlertaNivelesExplicacion.AlertaNivelesExplicaciones;
import es.caldevo.matchpoint.library.Carnet.FichaCarnet;
import es.caldevo.matchpoint.library.Loyalty.CustomBadgeView;
import es.caldevo.matchpoint.library.QR.QRCodeEncoder;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

import java.io.ByteArrayOutputStream;

public class ActividadCarnet extends Activity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setTheme(Config.GetTema());

        //No permitir capturar pantalla por razones de seguridad
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.ventana_carnet);

        //Cambiar color barra de estado
        Utils.cambiarColorStatusBar(this, Color.WHITE);

        super.onCreate(savedInstanceState);

        progressDialog = Utils.ObtenerProgressDialogConTheme(this);
        progressDialog.setMessage(getString(R.string.textoCargando));
        progressDialog.setCancelable(false);
        progressDialog.show();

        //CarnetDigital
        ImageView imageViewOnda1 = findViewById(R.id.carnet_ImageViewPerfilWave1);
        ImageView imageViewOnda2 = findViewById(R.id.carnet_ImageViewPerfilWave2);
        ImageView imageViewOnda3 = findViewById(R.id.carnet_ImageViewPerfilWave3);

        // The three waves share the principal colour, lightened with the argument pairs 0.1/0.8,
        // 0.3/0.8 and 0.1/1.0, so each layer gets its own shade.
        imageViewOnda1.setColorFilter(Utils.lightenColor(Utils.obtenerColorPrincipal(this), 0.1f, 0.8f));
        imageViewOnda2.setColorFilter(Utils.lightenColor(Utils.obtenerColorPrincipal(this), 0.3f, 0.8f));
        imageViewOnda3.setColorFilter(Utils.lightenColor(Utils.obtenerColorPrincipal(this), 0.1f, 1.0f));

        // The loading dialog shown above stays up until CargarInformacionPersonal's onPostExecute
        // dismisses it.
        new CargarInformacionPersonal().execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        //Comprobar que la personalidad seleccionada es correcta
        if(DatosSesion.GetCodClienteSeleccionado().isEmpty()){

            Utils.MostrarAlertaAviso(this,
                    getString(Utils.ObtenerMensajeErrorPorCodigo(1002)),
                    getString(R.string.loginTextoAutentificacion));

            finish();
        }
    }

    //Recibimos el evento
    public void Volver()
    {
        finish();
    }

    //Se llama cuando se pulsa el boton "atras" del movil
    @Override
    public void onBackPressed(){
        Volver();
    }

    public void buttonVolver_Click(View v) {
        Volver();
    }


    //Generar el Qr y mostrarlo
    public void cargarQR(String text) {

        try {
            // If any step throws, the remaining steps are skipped silently; a failure before the
            // click listener is set leaves the QR without its full-size view.
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(text, null,
                    "TEXT_TYPE",
                    BarcodeFormat.QR_CODE.toString(), 300);
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();

            // Post it to the view
            ImageView imgView = findViewById(R.id.carnet_imageViewMiniQR);
            imgView.setImageBitmap(bitmap);


            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // A second bitmap is encoded for export. It is compressed to PNG and base64-encoded
            // into the data URL that the click handler passes as the Imagen extra.
            Bitmap myBitmap = qrCodeEncoder.encodeAsBitmap();
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            final String dataURL = "data:image/png;base64," + Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);

            findViewById(R.id.carnet_imageViewMiniQR).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ActividadCarnet.this, ActividadVisorImagen.class);
                    intent.putExtra("Imagen", dataURL);
                    ActividadCarnet.this.startActivity(intent);
                }
            });

        } catch (Exception ex) {

        }
    }

    private class CargarInformacionPersonal extends AsyncTask<Void, Void, FichaCarnet>
    {
        /**
         * Starts at 1 and is replaced by the Excepcion's code when the fetch throws, so
         * onPostExecute can choose between the authentication warning and the generic error.
         */
        private int error;
        CargarInformacionPersonal(){
            error = 1;
        }

        @Override
        protected FichaCarnet doInBackground(Void... arg0)
        {
            FichaCarnet  carnet;
            try {
                carnet = ServicioCuenta.ObtenerCarnet(ActividadCarnet.this);
            } catch (Excepcion e) {
                  error = e.getError();
                  carnet = null;
            }
            return carnet;
        }

        @Override
        protected void onPostExecute(final FichaCarnet carnet)
        {
            if (carnet != null)
            {
                TextView TextViewNombre = findViewById(R.id.carnet_textViewNombre);
                TextView TextViewCodigo = findViewById(R.id.carnet_textViewCodigo);
                TextView TextViewEnlace1 = findViewById(R.id.carnet_textViewEnlace1);
                TextView TextViewEnlace2 = findViewById(R.id.carnet_textViewEnlace2);
                TextView TextViewEnlace3 = findViewById(R.id.carnet_textViewEnlace3);
                ImageView fondo = findViewById(R.id.carnet_imageViewfondo);
                CardView cardViewParteAbajo = findViewById(R.id.carnet_cardViewParteAbajo);
                RelativeLayout relativeLayoutFondoOndas = findViewById(R.id.carnet_relativeLayoutFondoOndas);
                ImageView ImageViewEsquinaBajoIzq = findViewById(R.id.carnet_ImageViewEsquinaBajoIzq);
                CustomBadgeView customBadgeView = findViewById(R.id.carnet_customBadgeView);

                // The loyalty colour is checked with Utils.isHexadecimal before it reaches
                // Color.parseColor, which throws on a colour string it cannot parse; when the
                // check fails, the badge is hidden.
                if(Utils.isHexadecimal(carnet.getLoyaltyColor())){
                    customBadgeView.setVisibility(View.VISIBLE);
                    customBadgeView.setTintColor(Color.parseColor(carnet.getLoyaltyColor()));
                    // A tap explains the loyalty levels, the client's one marked.
                    customBadgeView.setOnClickListener(v -> new AlertaNivelesExplicaciones(ActividadCarnet.this, carnet.getLoyaltyNivel()).start());
                }
                else {
                    customBadgeView.setVisibility(View.GONE);
                }


                // An empty code hides the whole lower card; a null code would throw here, since
                // isEmpty is called on it.
                if(!carnet.getCodigo().isEmpty()) {
                    TextViewCodigo.setText(carnet.getCodigo());
                    cardViewParteAbajo.setVisibility(View.VISIBLE);
                }else{
                    cardViewParteAbajo.setVisibility(View.GONE);
                }

                // A positive background image id downloads that image and hides the wave
                // background and the lower-left corner image; with 0 or less, the waves are shown
                // instead.
                if(carnet.getIdImagenFondo()> 0){
                    fondo.setVisibility(View.VISIBLE);
                    relativeLayoutFondoOndas.setVisibility(View.INVISIBLE);
                    ImageViewEsquinaBajoIzq.setVisibility(View.GONE);
                    Utils.DescargarImagen(fondo, carnet.getIdImagenFondo(), ActividadCarnet.this);
                }else{
                    fondo.setVisibility(View.GONE);
                    relativeLayoutFondoOndas.setVisibility(View.VISIBLE);
                    ImageViewEsquinaBajoIzq.setVisibility(View.VISIBLE);
                }

                TextViewNombre.setText(carnet.getNombre());
                // Each description line is set only when it is neither null nor the literal text
                // "null"; a skipped line keeps whatever text the layout gives it.
                if(carnet.getDescripcionLinea3() != null && !carnet.getDescripcionLinea3().equalsIgnoreCase("null")){
                    TextViewEnlace3.setText(carnet.getDescripcionLinea3());
                }

                if(carnet.getDescripcionLinea2() != null && !carnet.getDescripcionLinea2().equalsIgnoreCase("null")){
                    TextViewEnlace2.setText(carnet.getDescripcionLinea2());
                }

                if(carnet.getDescripcionLinea1() != null && !carnet.getDescripcionLinea1().equalsIgnoreCase("null")){
                    TextViewEnlace1.setText(carnet.getDescripcionLinea1());
                }

                //Qr
                if(carnet.getCodigoQR() != null && !carnet.getCodigoQR().equalsIgnoreCase("null")){
                    cargarQR(carnet.getCodigoQR());
                }

                //Obtener foto
                ImageView ImageViewFotoCliente = findViewById(R.id.carnet_imageViewFotoCliente);
                // A generated avatar from the name is shown first, so a picture appears even
                // without a photo id or while the download runs. A positive getIdFotoPersonal then
                // starts the download of the image given by GetIdImagen.
                ImageViewFotoCliente.setImageBitmap(Utils.ObtenerAvatar(ActividadCarnet.this,
                        carnet.getNombre()));

                if(carnet.getIdFotoPersonal() > 0)
                {
                    Utils.DescargarImagen(ImageViewFotoCliente,
                            carnet.GetIdImagen(),
                            getApplicationContext());
                }

            } else {

                // Error 1002 gets an authentication warning built from its own message. Any other
                // failure shows the generic error, including the initial value 1 kept when the
                // service returned null without throwing. Both paths close the screen.
                if( 1002 == error ) {

                    Utils.MostrarAlertaAviso(ActividadCarnet.this,
                            getString(Utils.ObtenerMensajeErrorPorCodigo(error)),
                            getString(R.string.loginTextoAutentificacion));
                }else{
                    Utils.MostrarAlertaError(ActividadCarnet.this,
                            getString(R.string.textoErrorCargarInformacionPersonal),
                            "");
                }
                finish();
            }
            // Dismissed on both paths, after finish has been called in the failure case.
            progressDialog.dismiss();
        }
    }

    public void imageButtonCarnet_Click(View v) {

    }
}
