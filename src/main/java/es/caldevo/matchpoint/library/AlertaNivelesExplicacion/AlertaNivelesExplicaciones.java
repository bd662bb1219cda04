/*
 * Loads the loyalty levels in the background through ServicioCuenta while a non-cancelable
 * progress dialog is up, then shows them in a dialog as a single sideways-scrolling row of cards
 * built by MatrizNivelesExplicacionesAdapter, with nivelActual marked. A null result gives an
 * error alert picked by the failure code, and an empty list gives a "no results" warning. Call
 * start() rather than show(), because show() reads the list that only the background task fills
 * in.
 */
package es.caldevo.matchpoint.library.AlertaNivelesExplicacion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.Loyalty.NivelLoyalty;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class AlertaNivelesExplicaciones
{
    Activity actividad;
    /**
     * Null until the background load returns a non-empty list; show() hands this same list
     * reference to the adapter.
     */
    private List<NivelLoyalty> nivelesExplicaciones;
    private String nivelActual;
    private final ProgressDialog progressDialog;
    private View view;
    private RecyclerView gridView;
    private ImageButton botonAtras;

    public AlertaNivelesExplicaciones(Activity actividad, String nivelActual)
    {
        this.actividad = actividad;
        this.nivelActual = nivelActual;
        progressDialog = Utils.ObtenerProgressDialogConTheme(actividad);
        progressDialog.setMessage(actividad.getString(R.string.textoCargando));
        progressDialog.setCancelable(false);
    }

    /**
     * The progress dialog is shown first so the user is blocked until onPostExecute dismisses it;
     * as with any AsyncTask, execute() runs from the UI thread.
     */
    public void start()
    {
        progressDialog.show();
        new CargarLoyaltyObtenerNiveles().execute();
    }

    public void show()
    {
        AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(actividad);
        view = LayoutInflater.from(actividad).inflate(R.layout.overlay_view_alerta_niveles_explicaciones, null);

        final Button botonCerrar = view.findViewById(R.id.AlertaNivelesExplicaciones_botonCerrar);

        gridView = view.findViewById(R.id.AlertaNivelesExplicaciones_gridViewNiveles);
        if (gridView != null)
        {
            // A span count of 1 with horizontal orientation lays the levels out as one row that
            // scrolls sideways, one card per level.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(actividad, 1, RecyclerView.HORIZONTAL, false);
            gridView.setLayoutManager(gridLayoutManager);

            MatrizNivelesExplicacionesAdapter adapter = new MatrizNivelesExplicacionesAdapter(actividad, nivelesExplicaciones, nivelActual);
            gridView.setAdapter(adapter);
        }

        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The listener is set after the dialog exists so the click can cancel that very instance.
        botonCerrar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.cancel();
            }
        });
    }

    private class CargarLoyaltyObtenerNiveles extends AsyncTask<Void, Void, List<NivelLoyalty>>
    {
        /**
         * Stays 1 unless the service throws an Excepcion; it is only turned into a message when
         * the result is null.
         */
        private int error = 1;

        @Override
        protected List<NivelLoyalty> doInBackground(Void... voids) {
            try
            {
                return ServicioCuenta.LoyaltyObtenerNiveles(actividad);
            }
            catch (Excepcion excepcion)
            {
                this.error = excepcion.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<NivelLoyalty> resultadoConsulta)
        {
            // Dismissed before either outcome so the progress dialog never sits behind the levels
            // dialog or an alert.
            progressDialog.dismiss();

            if (resultadoConsulta != null)
            {
                if (!resultadoConsulta.isEmpty()){
                    nivelesExplicaciones = resultadoConsulta;
                    show();
                }
                else
                    Utils.MostrarAlertaAviso(actividad, actividad.getString(R.string.noHayResultados), "");

            }
            else
                Utils.MostrarAlertaError(actividad, actividad.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
        }
    }
}
