package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import es.caldevo.matchpoint.appclient.hebron.R;

/**
 * Base of the app's screens: the shared header with the club's logo and the card button, the screen's flipper and
 * progress dialog, and Back through Volver().
 */
public class Actividad extends Activity {
    // Set by the subclass before super.onCreate.
    protected ViewFlipper viewFlipper;
    protected ProgressDialog progressDialog;
    // A screen shown as the home: Back on its first view does not close it.
    protected boolean esHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView logo = findViewById(R.id.cabecera_imageViewLogo);
        if (logo != null && Config.GetLogo() != null) {
            logo.setImageBitmap(Config.GetLogo());
        }
        MostrarBotonCarnet();
    }

    /** The header's card button, for a signed-in client of a club with the card. */
    protected void MostrarBotonCarnet() {
        View botonCarnet = findViewById(R.id.cabecera_imageButtonCarnet);
        if (botonCarnet != null && DatosSesion.GetDisponibleCarnet() && DatosSesion.GetTipoAutentificacion() == 0) {
            botonCarnet.setVisibility(View.VISIBLE);
        }
    }

    public void imageButtonCarnet_Click(View v) {
        startActivity(new Intent(this, ActividadCarnet.class));
    }

    @Override
    public void onBackPressed() {
        Volver();
    }

    /** Back: the flipper's previous view, else close unless this is the home. */
    public void Volver() {
        if (viewFlipper != null && viewFlipper.getDisplayedChild() > 0) {
            viewFlipper.setDisplayedChild(viewFlipper.getDisplayedChild() - 1);
        } else if (!esHome) {
            customFinishMenuInferior();
        }
    }

    public void customFinishMenuInferior() {
        finish();
    }

    /** Tap on an item of a horizontal strip built by Utils: tipo 0 date, 1 duration, 2 hour. */
    public void itemLinearLayoutHorizontalSelected(int tipo, int position) {
    }
}
