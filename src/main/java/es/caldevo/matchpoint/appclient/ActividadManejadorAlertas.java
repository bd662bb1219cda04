package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;

/**
 * Shows a push alert (the "intent" extra: its club's name and its text); continuing opens the
 * open matches for a match alert and the home for the others.
 */
public class ActividadManejadorAlertas extends Activity {
    private Intent alerta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Config.GetTema());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ventana_manejador_alertas);
        alerta = getIntent().getParcelableExtra("intent");
        ((TextView) findViewById(R.id.alertas_textViewTitulo)).setText(alerta.getStringExtra("titulo"));
        ((TextView) findViewById(R.id.alertas_textViewMensaje)).setText(alerta.getStringExtra("title"));
    }

    public void buttonContinuar_Click(View v) {
        Intent destino = new Intent(this, "notificacionchatpartida".equals(alerta.getStringExtra("messagetype")) ? ActividadPartidas.class : ActividadPrincipal.class);
        destino.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(destino);
        finish();
    }
}
