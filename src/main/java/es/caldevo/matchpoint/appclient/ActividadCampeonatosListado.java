/*
 * Shows the championships fetched from the club service and opens the detail screen for the one
 * the user taps. onCreate shows a non-cancellable progress dialog and starts CargarListado, which
 * fetches the list in the background. Back on the UI thread, it either fills the list or warns and
 * closes the screen when the result is empty or the fetch failed. The dialog is dismissed on every
 * path.
 */
package es.caldevo.matchpoint.appclient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioClub;
import es.caldevo.matchpoint.library.ListadoCampeonatos;
import es.caldevo.matchpoint.library.club.RegistroListadoCampeonato;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class ActividadCampeonatosListado extends Actividad {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // The theme, the layout and the viewFlipper field inherited from Actividad are all set
        // before super.onCreate runs.
        setTheme(Config.GetTema());
        setContentView(R.layout.ventana_campeonatos_listado);
        viewFlipper = findViewById(R.id.campeonatos_viewFlipperContenido);
        super.onCreate(savedInstanceState);

        progressDialog = Utils.ObtenerProgressDialogConTheme(this);
        progressDialog.setMessage(getString(R.string.textoCargando));
        progressDialog.setCancelable(false);
        getIntent();
        progressDialog.show();

        new CargarListado().execute();
    }

    private class CargarListado extends AsyncTask<Void, Void, List<RegistroListadoCampeonato>>
    {
        @Override
        protected List<RegistroListadoCampeonato> doInBackground(Void... arg0) {
            List<RegistroListadoCampeonato> campeonatos;

            try {
                // Requests championships with arguments 0 and 100. A service Excepcion becomes a
                // null result, so onPostExecute can tell a failure from an empty list.
                campeonatos = ServicioClub.ObtenerListadoCampeonatos(0, 100, ActividadCampeonatosListado.this);

            } catch (Excepcion e) {

                campeonatos = null;

            }
            return campeonatos;
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoCampeonato> campeonatos)
        {
            // Null means the fetch failed and shows an error, while an empty list shows a notice;
            // both close the screen with customFinishMenuInferior.
            if (campeonatos != null) {

                if (campeonatos.size() > 0) {
                    ListView listViewCampeonatos = findViewById(R.id.campeonatos_listViewResultados);
                    if (listViewCampeonatos != null) {

                        ListadoCampeonatos adapter = new ListadoCampeonatos(ActividadCampeonatosListado.this, campeonatos);
                        listViewCampeonatos.setAdapter(adapter);
                        listViewCampeonatos.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // The adapter's item at the tapped position is a
                                // RegistroListadoCampeonato, whose id is passed to
                                // ActividadCampeonatos as idCampeonato.
                                RegistroListadoCampeonato data = (RegistroListadoCampeonato) parent.getItemAtPosition(position);
                                Intent intent = new Intent(ActividadCampeonatosListado.this, ActividadCampeonatos.class);
                                intent.putExtra("idCampeonato", data.GetId());
                                startActivityForResult(intent, 0);
                            }
                        });
                    }
                } else
                {
                    Utils.MostrarAlertaAviso(ActividadCampeonatosListado.this, getString(R.string.noHayCampeonatos), "");
                    customFinishMenuInferior();
                }

            } else {
                Utils.MostrarAlertaError(ActividadCampeonatosListado.this, getString(R.string.textoErrorCargarCampeonatos), "");
                customFinishMenuInferior();
            }

            // Runs after any alert is raised and the close is requested, so the dialog goes away
            // on every path.
            progressDialog.dismiss();

        }
    }

    @Override
    public void Volver() {

        // Back navigation closes the screen only when it is not the home screen; as home it stays
        // open.
        if (!esHome) {
            customFinishMenuInferior();
        }
    }
}
