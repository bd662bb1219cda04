/*
 * Builds a bottom-sheet overlay with one client's profile, level history and ranking stats for one
 * sport, filled by three background loads run one after another. The constructor inflates the
 * layout, shows a blocking progress dialog and starts the first task. Each task's onPostExecute
 * fills its own part of overlayView and then starts the next, so profile, level evolution and
 * ranking always load in that order. The profile task stores the matching Deporte in
 * deporteSeleccionado, and the ranking task reads it to decide whether the ranking block appears.
 * Only the last task dismisses the dialog and calls show(), which adds the overlay to the activity
 * and slides the sheet up; hide() slides it down and removes it.
 */
package es.caldevo.matchpoint.library.AlertaPerfilPlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.ControlesPropios.charts.LineChartView;
import es.caldevo.matchpoint.library.partidas.Deporte;
import es.caldevo.matchpoint.library.partidas.EvolucionNivel;
import es.caldevo.matchpoint.library.partidas.FichaEstadisticasJugador;
import es.caldevo.matchpoint.library.partidas.FichaPerfilJugador;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class AlertaPerfilPlay {

    /**
     * The activity's content frame. The overlay is added to it in show() and removed from it when
     * hide() finishes.
     */
    private ViewGroup parent;
    /**
     * Full-screen layer that dims the activity and holds bottomView. It stays detached until all
     * three loads have finished.
     */
    private View overlayView;
    private LinearLayout bottomView;
    private ProgressDialog progressDialog;
    Activity actividad;

    private int idCliente;
    private int idDeporte;
    /**
     * Set by the profile task only when one of the returned sports has idDeporte. It stays null if
     * the profile fails or has no match, and null hides the ranking block.
     */
    private Deporte deporteSeleccionado;

    public AlertaPerfilPlay(Activity actividad, int idCliente, int idDeporte) {
        this.actividad = actividad;
        // android.R.id.content is the root of the activity's own layout, so the overlay covers the
        // whole screen except system bars.
        parent = actividad.findViewById(android.R.id.content);

        // Inflamos la vista que tendrá la distribución de la alerta de forma tablet
        LayoutInflater inflater = LayoutInflater.from(actividad);
        // attachToRoot is false, so the view gets the parent's layout params but is not added
        // until show() runs after the data has loaded.
        overlayView = inflater.inflate(R.layout.alerta_perfil_play, parent, false);

        bottomView = overlayView.findViewById(R.id.AlertaPerfilPlay_view);

        // Evento para poder cerrar la vista (si toca cualquier parte de la vista, la cerrará)
        overlayView.findViewById(R.id.AlertaPerfilPlay_boton_cerrar).setOnClickListener(v -> hide());
        // A tap on the dimmed area outside the sheet closes the overlay. Because bottomView is
        // also clickable, taps inside the sheet are consumed there and do not reach this listener.
        overlayView.setOnClickListener(v -> hide());

        // Hacemos que las capas que tiene a su alrededor la vista no propaguen el evento hacia la vista del background
        overlayView.setClickable(true);
        bottomView.setClickable(true);
        bottomView.setClipToOutline(true);
        bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline rectangle runs 40 px past the bottom with a 40 px corner radius, so
                // the lower rounded corners fall outside the view and only the top corners look
                // rounded. For example, a 600 px sheet gets a rect from 0 to 640.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight()+40, 40);
            }
        });

        this.idCliente = idCliente;
        this.idDeporte = idDeporte;

        // The dialog cannot be cancelled, so the user waits until the ranking task dismisses it
        // after all three requests.
        progressDialog = Utils.ObtenerProgressDialogConTheme(this.actividad);
        progressDialog.setMessage(this.actividad.getString(R.string.textoCargando));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Starts the chain profile → evolution → ranking. Each step launches the next from its
        // onPostExecute.
        new CargarObtenerPerfilJugador().execute();
    }

    private void show() {
        // Added while INVISIBLE so the sheet is laid out before it is seen. The post below then
        // runs after layout, when getHeight() returns the real height.
        overlayView.setVisibility(View.INVISIBLE);
        parent.addView(overlayView);

        bottomView.post(() -> {
            // Moves the sheet below the screen edge by its height plus a 50 px margin before it
            // becomes visible, then animates it back to 0 over 400 ms.
            bottomView.setTranslationY(bottomView.getHeight() + 50);
            overlayView.setVisibility(View.VISIBLE);

            bottomView.animate()
               .translationY(0)
               .setDuration(400)
               .setListener(new AnimatorListenerAdapter() {
                 @Override
                 public void onAnimationEnd(Animator animation) {
                     super.onAnimationEnd(animation);
                }
             })
            .start();
        });
    }

    /**
     * Slides the sheet down by its own height over 400 ms and only then removes the whole overlay
     * from parent, so the dim layer stays until the animation ends.
     */
    public void hide() {
        bottomView.animate()
            .translationY(bottomView.getHeight())
            .setDuration(400)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    parent.removeView(overlayView);
                }
            }).start();
    }


    /**
     * Loads the client's profile off the UI thread. Any Excepcion becomes null, which
     * onPostExecute treats as "no profile" and hides the top card.
     */
    private class CargarObtenerPerfilJugador extends AsyncTask<Void, Void, FichaPerfilJugador> {
        @Override
        protected FichaPerfilJugador doInBackground(Void... params) {
            try {
                return ServicioPartidas.ObtenerPerfilJugadorCliente(idCliente, actividad);
            } catch (Excepcion error) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(FichaPerfilJugador fichaPerfilJugador) {

            RelativeLayout cardViewParteArriba = overlayView.findViewById(R.id.alertaPerfilPlay_cardViewParteArriba);

            // The top card is hidden first. Only a matching sport with a registered level turns it
            // back on.
            cardViewParteArriba.setVisibility(View.GONE);
            if(fichaPerfilJugador != null) {

                if(!fichaPerfilJugador.getDeportes().isEmpty()) {

                    TextView textViewNivel = overlayView.findViewById(R.id.AlertaPerfilPlay_textViewNivel);
                    TextView textViewPosicion = overlayView.findViewById(R.id.AlertaPerfilPlay_textViewPsicion);
                    TextView textViewDeporte = overlayView.findViewById(R.id.AlertaPerfilPlay_textViewDeporte);

                    // Linear search for the first sport whose id equals idDeporte, stopping at the
                    // first match. If none matches, the text views keep their layout text, the
                    // card stays hidden and deporteSeleccionado stays null.
                    for (int i = 0; i < fichaPerfilJugador.getDeportes().size(); i++)
                    {
                        Deporte deporte = fichaPerfilJugador.getDeportes().get(i);
                        if (idDeporte == deporte.getIdDeporte())
                        {
                            deporteSeleccionado = deporte;

                            textViewDeporte.setText(deporte.getNombre());
                            // An empty level or position leaves the text already in the layout
                            // instead of clearing it.
                            if (!deporte.getNivel().isEmpty())
                                textViewNivel.setText(deporte.getNivel());
                            if (!deporte.getPosicion().isEmpty())
                                textViewPosicion.setText(deporte.getPosicion());

                            if (deporte.isDisponeClienteRegistroNivelEnDeporte())
                                cardViewParteArriba.setVisibility(View.VISIBLE);
                            else
                                cardViewParteArriba.setVisibility(View.GONE);

                            break;
                        }
                    }
                }
                else
                    cardViewParteArriba.setVisibility(View.GONE);
            }
            else
                cardViewParteArriba.setVisibility(View.GONE);

            // Runs whatever the outcome above, so a failed profile load does not stop the
            // evolution and ranking requests.
            new CargarObtenerEvolucionNivel().execute();
        }
    }

    /**
     * Loads the client's level history for idDeporte and draws it as a single-series line chart.
     */
    private class CargarObtenerEvolucionNivel extends AsyncTask<Void, Void, List<EvolucionNivel>> {
        @Override
        protected List<EvolucionNivel> doInBackground(Void... params) {
            try {
                return ServicioPartidas.ObtenerEvolucionNivelCliente(idCliente, idDeporte, actividad);
            } catch (Excepcion error) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<EvolucionNivel> evolucionNiveles) {

            LinearLayout linearLayoutGrafica = overlayView.findViewById(R.id.AlertaPerfilPlay_linearLayoutGraficaEvolucion);
            if (evolucionNiveles != null) {
                // At least two points are needed to draw a line. With one point, none, or a failed
                // request, the chart block is hidden.
                if (evolucionNiveles.size() > 1) {
                    linearLayoutGrafica.setVisibility(View.VISIBLE);
                    ArrayList<String> bottomTextList = new ArrayList<>();
                    ArrayList<Float> dataList = new ArrayList<>();
                    ArrayList<ArrayList<Float>> graficaDataList = new ArrayList<>();
                    for (int i = 0; i < evolucionNiveles.size(); i++) {
                        EvolucionNivel evo = evolucionNiveles.get(i);
                        // Each entry's numeric value becomes one point, and an empty label is
                        // added for each point so the x axis has one slot per value but shows no
                        // text. For example, values 3, 4, 5 give dataList [3.0, 4.0, 5.0] and
                        // bottomTextList ["", "", ""].
                        dataList.add((float) evo.getValorNumerico());
                        bottomTextList.add("");
                    }
                    graficaDataList.add(dataList);
                    LineChartView lineChart = overlayView.findViewById(R.id.AlertaPerfilPlay_lineViewGrafica);
                    lineChart.setShowPopup(LineChartView.SHOW_POPUPS_All);
                    lineChart.setBottomTextList(bottomTextList);
                    // One color, matching the one series placed in graficaDataList.
                    int colores[] = {Color.rgb(13, 141, 47)};
                    lineChart.setColorArray(colores);
                    lineChart.setFloatDataList(graficaDataList);
                } else
                    linearLayoutGrafica.setVisibility(View.GONE);
            }
            else
                linearLayoutGrafica.setVisibility(View.GONE);

            // Started regardless of the chart result, keeping the fixed order of the three loads.
            new CargarObtenerEstadisticasRanking().execute();
        }
    }

    /**
     * Loads the client's ranking position, points and won/lost/drawn counts for idDeporte. This is
     * the last task, so it closes the dialog and shows the overlay.
     */
    private class CargarObtenerEstadisticasRanking extends AsyncTask<Void, Void, FichaEstadisticasJugador> {
        @Override
        protected FichaEstadisticasJugador doInBackground(Void... params) {
            try {
                return ServicioPartidas.ObtenerEstadisticasRankingCliente(idCliente, idDeporte, actividad);
            } catch (Excepcion error) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final FichaEstadisticasJugador estadistica) {
            progressDialog.dismiss();

            final LinearLayout linearLayoutRanking = overlayView.findViewById(R.id.AlertaPerfilPlay_linearLayoutRankingInterno);

            if (estadistica != null) {
                TextView textViewRankingDeporte = overlayView.findViewById(R.id.AlertaPerfilPlay_textViewRankingDeporte);
                TextView textViewPuntuacionDeporte = overlayView.findViewById(R.id.AlertaPerfilPlay_textViewPuntuacionDeporte);
                TextView textViewPartidasGanas = overlayView.findViewById(R.id.AlertaPerfilPlay_textViewPartidasGanas);
                TextView textViewPartidasPerdidas = overlayView.findViewById(R.id.AlertaPerfilPlay_textViewPartidasPerdidas);
                TextView textViewPartidasEmpatadas = overlayView.findViewById(R.id.AlertaPerfilPlay_textViewPartidasEmpatadas);

                // The ranking block needs both a non-null result and a profile sport that has a
                // ranking. It depends on the profile task having finished first.
                if (deporteSeleccionado == null || !deporteSeleccionado.isDisponeRanking())
                    linearLayoutRanking.setVisibility(View.GONE);
                else {
                    linearLayoutRanking.setVisibility(View.VISIBLE);

                    textViewRankingDeporte.setText(String.format("%d", estadistica.getPosicionRankingGlobal()));
                    // Points are formatted with %s rather than %d, so their type is not limited to
                    // an integer.
                    textViewPuntuacionDeporte.setText(String.format("%s", estadistica.getPuntosRankingGlobal()));

                    textViewPartidasGanas.setText(String.format("%d", estadistica.getNumeroPartidosGanados()));

                    textViewPartidasPerdidas.setText(String.format("%d", estadistica.getNumeroPartidosPerdidos()));

                    textViewPartidasEmpatadas.setText(String.format("%d", estadistica.getNumeroPartidosEmpatados()));

                    int ganados = estadistica.getNumeroPartidosGanados();
                    int perdidos = estadistica.getNumeroPartidosPerdidos();
                    int empatados = estadistica.getNumeroPartidosEmpatados();
                    final int total = ganados + perdidos + empatados;
                    final RelativeLayout relativeLayoutEstadisticas = overlayView.findViewById(R.id.AlertaPerfilPlay_relativeLayoutEstadisticas);
                    final RelativeLayout relativeLayoutEstadisticasGanados = overlayView.findViewById(R.id.AlertaPerfilPlay_relativeLayoutPartidasGanas);
                    final RelativeLayout relativeLayoutEstadisticasPerdidas = overlayView.findViewById(R.id.AlertaPerfilPlay_relativeLayoutPartidasPerdidas);
                    final RelativeLayout relativeLayoutEstadisticasEmpatadas = overlayView.findViewById(R.id.AlertaPerfilPlay_relativeLayoutPartidasEmpatadas);

                    relativeLayoutEstadisticasGanados.setVisibility(View.VISIBLE);
                    relativeLayoutEstadisticasPerdidas.setVisibility(View.VISIBLE);
                    relativeLayoutEstadisticasEmpatadas.setVisibility(View.VISIBLE);
                    // The bar widths need the container's measured width. The code is posted so
                    // the width is read after layout, not now, while the overlay has not yet been
                    // added by show().
                    relativeLayoutEstadisticas.post(new Runnable() {
                        @Override
                        public void run() {
                            int anchoTotalEstadisticas = relativeLayoutEstadisticas.getWidth();
                            if (total > 0) {
                                int widthRelativeLayoutGanados;
                                int widthRelativeLayoutPerdidas;
                                // Each bar takes its share of the width and the bars are placed
                                // end to end. For example, 6 won, 3 lost and 1 drawn with a 500 px
                                // width give widths 300, 150 and 50 and positions 0, 300 and 450.
                                // Truncating to int can leave a few pixels empty at the right.
                                float proporcionGanados = (float) ganados / (float) total;
                                float proporcionPerdidos = (float) perdidos / (float) total;
                                float proporcionEmpatadas = (float) empatados / (float) total;
                                widthRelativeLayoutGanados = (int)(proporcionGanados * anchoTotalEstadisticas);
                                widthRelativeLayoutPerdidas = (int)(proporcionPerdidos * anchoTotalEstadisticas);
                                Utils.setWidth(relativeLayoutEstadisticasGanados, widthRelativeLayoutGanados);
                                Utils.setWidth(relativeLayoutEstadisticasPerdidas, widthRelativeLayoutPerdidas);
                                Utils.setWidth(relativeLayoutEstadisticasEmpatadas, (int)(proporcionEmpatadas * anchoTotalEstadisticas));
                                Utils.setPosition(relativeLayoutEstadisticasGanados, 0);
                                Utils.setPosition(relativeLayoutEstadisticasPerdidas, widthRelativeLayoutGanados);
                                Utils.setPosition(relativeLayoutEstadisticasEmpatadas, widthRelativeLayoutGanados + widthRelativeLayoutPerdidas);
                            } else {
                                relativeLayoutEstadisticasGanados.setVisibility(View.GONE);
                                relativeLayoutEstadisticasPerdidas.setVisibility(View.GONE);
                                relativeLayoutEstadisticasEmpatadas.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            } else
                linearLayoutRanking.setVisibility(View.GONE);

            // Always reached, even if every request failed, so the overlay appears with whatever
            // sections could be filled.
            show();
        }
    }
}
