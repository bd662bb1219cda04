package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;

/**
 * Shows a push alert (the "intent" extra: its club's name and its text); continuing opens the
 * open matches for a match alert (through the home when no club is configured) and the home for
 * the others.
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
        boolean partida = "notificacionchatpartida".equals(alerta.getStringExtra("messagetype"));
        Intent destino = new Intent(this, partida ? ActividadPartidas.class : ActividadPrincipal.class);
        if (partida && Config.GetGuid().isEmpty()) {
            // With the app's process ended no club is configured: the home configures the stored
            // one, then opens the matches.
            destino = new Intent(this, ActividadPrincipal.class).putExtra("abrirPartidas", true);
        }
        destino.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(destino);
        finish();
    }
}
