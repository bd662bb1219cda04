package es.caldevo.matchpoint.appclient;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioClub;
import es.caldevo.matchpoint.library.club.FichaCampeonato;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

/**
 * One championship, by the extra "idCampeonato": its image, name, dates and description. A failed
 * load shows the error and closes the screen.
 */
public class ActividadCampeonatos extends Actividad {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Config.GetTema());
        setContentView(R.layout.ventana_campeonatos);
        super.onCreate(savedInstanceState);

        progressDialog = Utils.ObtenerProgressDialogConTheme(this);
        progressDialog.setMessage(getString(R.string.textoCargando));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new CargarCampeonato().execute(getIntent().getIntExtra("idCampeonato", 0));
    }

    private class CargarCampeonato extends AsyncTask<Integer, Void, FichaCampeonato> {
        private int error;

        @Override
        protected FichaCampeonato doInBackground(Integer... idCampeonato) {
            try {
                return ServicioClub.ObtenerCampeonato(idCampeonato[0], ActividadCampeonatos.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(FichaCampeonato campeonato) {
            progressDialog.dismiss();
            if (campeonato == null) {
                Utils.MostrarAlertaError(ActividadCampeonatos.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                customFinishMenuInferior();
                return;
            }
            ((TextView) findViewById(R.id.campeonato_textViewNombre)).setText(campeonato.GetNombre());
            ((TextView) findViewById(R.id.campeonato_textViewFechas)).setText(getString(R.string.campeonatosTextoFechas,
                    Utils.StringFechaNormalARegional(campeonato.StrGetFechaInicio()), Utils.StringFechaNormalARegional(campeonato.StrGetFechaFin())));
            ((TextView) findViewById(R.id.campeonato_textViewDescripcion)).setText(campeonato.GetDescripcion());
            Utils.DescargarImagen((ImageView) findViewById(R.id.campeonato_imageView), campeonato.GetIdImagen(), ActividadCampeonatos.this);
        }
    }
}
