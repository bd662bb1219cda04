/*
 * Draws a booking grid with one row per group: the group's name and a horizontal strip of time
 * slots laid out in two staggered lines. All rows scroll together. The last horizontal offset is
 * kept in a static field, applied to each row when it is bound, and pushed to every visible row
 * whenever one of them scrolls. Tapping a slot that is available, within the minimum notice and
 * clickable shows the progress dialog and starts an AsyncTask that asks ServicioReservas for the
 * resource's options. onPostExecute then dismisses the dialog and shows the options, a no-results
 * notice or an error.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioReservas;
import es.caldevo.matchpoint.library.AlertaOpcionesCuadroReservasHomeEnlace.AlertaOpcionesCuadroReservasHomeEnlace;
import es.caldevo.matchpoint.library.home.OpcionesRecursoDesdeCuadroReservas;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasEntrada;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasGrupo;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class ListadoGruposCuadroReservas extends ArrayAdapter<RespuestaObtenerCuadroReservasGrupo> {

    private final Activity activity;
    private final List<RespuestaObtenerCuadroReservasGrupo> grupos;
    private final ProgressDialog progressDialog;
    private final int idCuadro;

    /**
     * Being static, this value is shared by every instance of the adapter and survives rebinding,
     * so a newly bound row starts at the offset last scrolled to.
     */
    private static int ultimoScrollX = 0;

    private class ViewHolder {
        TextView tVNombre;
        RelativeLayout rLHoras;
        HorizontalScrollView horizontalScrollView;
    }

    /**
     * The progress dialog and the grid id are kept for the slot click handlers and the background
     * task they start.
     */
    public ListadoGruposCuadroReservas(Activity activity, List<RespuestaObtenerCuadroReservasGrupo> grupos, ProgressDialog progressDialog, int idCuadro) {
        super(activity, R.layout.item_grupo_cuadro_reservas_nuevo, grupos);
        this.activity = activity;
        this.grupos = grupos;
        this.progressDialog = progressDialog;
        this.idCuadro = idCuadro;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View vista = convertView;

        ViewHolder viewHolder;
        if (vista == null) {
            vista = inflater.inflate(R.layout.item_grupo_cuadro_reservas_nuevo, null);
            viewHolder = new ViewHolder();
            viewHolder.tVNombre = vista.findViewById(R.id.reservas_textViewCuadroHomeNombreReservas);
            viewHolder.rLHoras = vista.findViewById(R.id.reservas_linearLayoutHorizontalHoraReservas);
            viewHolder.horizontalScrollView = vista.findViewById(R.id.reservas_horizontalScrollViewHoraReservas);
            vista.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vista.getTag();
        }

        RespuestaObtenerCuadroReservasGrupo grupo = grupos.get(position);
        viewHolder.tVNombre.setText(grupo.getNombre());

        CargarHorasEnLinearLayoutHorizontalmente(grupo, activity, viewHolder);

        // Sincroniza el desplazamiento horizontal de todas las filas visibles
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setOnScrollChangeListener on a View exists only from API 23, so on older versions
            // the rows scroll independently. Posting waits until the row is laid out, so scrollTo
            // has the strip's real width to work within.
            viewHolder.horizontalScrollView.post(() -> {
                viewHolder.horizontalScrollView.scrollTo(ultimoScrollX, viewHolder.horizontalScrollView.getScrollY());
                viewHolder.horizontalScrollView.setOnScrollChangeListener((scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    ultimoScrollX = scrollX;
                    // The parent's children are the rows now on screen, and each is searched by
                    // the scroll view id. Rows off screen pick up the offset from ultimoScrollX
                    // when they are next bound.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        HorizontalScrollView otroHorizontal = parent.getChildAt(i).findViewById(R.id.reservas_horizontalScrollViewHoraReservas);
                        // The row that was scrolled is skipped, because it is already at scrollX.
                        if (otroHorizontal != viewHolder.horizontalScrollView) {
                            otroHorizontal.scrollTo(ultimoScrollX, otroHorizontal.getScrollY());
                        }
                    }
                });
            });
        }

        return vista;
    }

    private void CargarHorasEnLinearLayoutHorizontalmente(final RespuestaObtenerCuadroReservasGrupo grupo, Activity activity, ViewHolder viewHolder) {
        List<RespuestaObtenerCuadroReservasEntrada> horas = grupo.getEntradas();
        // A recycled row still holds the previous group's slots, so they are cleared before the
        // new ones are added.
        viewHolder.rLHoras.removeAllViews();

        LayoutInflater inflater = activity.getLayoutInflater();

        // Las horas se reparten alternando entre dos filas
        int margenIzquierdoPar = 10;
        // Each line keeps its own left cursor, and both start at 10 pixels.
        int margenIzquierdoImpar = 10;

        for (int i = 0; i < horas.size(); i++) {
            /**
             * Cargamos el item de cada hora
             */
            RespuestaObtenerCuadroReservasEntrada hora = horas.get(i);
            View itemHora = inflater.inflate(R.layout.item_hora_cuadro_home, null);
            TextView horaTextView = itemHora.findViewById(R.id.enlaces_textViewCuadroHomeFecha);

            ImageView imagenV = itemHora.findViewById(R.id.enlaces_textViewCirculoVerde);

            // Two lines of text are allowed when the hour format is not 24-hour.
            if (DatosSesion.GetInternalizacion_FormatoHora24())
                horaTextView.setLines(1);
            else
                horaTextView.setLines(2);

            // A slot with an end time shows start - end, and an empty end shows the start time
            // alone.
            horaTextView.setText(String.format("%s%s", Utils.StringHoraNormalARegional(hora.getHora_Inicio()), !hora.getHora_Fin().isEmpty() ? String.format(" - %s", Utils.StringHoraNormalARegional(hora.getHora_Fin())) : ""));

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // A time range takes a third of the screen width and a single time a fifth, and the
            // height is a tenth of the screen width. On a 1080-pixel screen, a range is 360 by 108
            // pixels.
            int numeroColumnas = !hora.getHora_Fin().isEmpty() ? 3 : 5;
            int width = metrics.widthPixels / numeroColumnas;
            int height = metrics.widthPixels / 10;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

            int leftMargin = (i % 2 == 0) ? margenIzquierdoPar : margenIzquierdoImpar;
            // Even indexes go on the top line and odd ones on a second line that is one height
            // plus 20 pixels lower. With 360 by 108 slots, slot 0 sits at left 10 top 0, slot 1 at
            // left 10 top 128 and slot 2 at left 390 top 0.
            int topMargin = (i % 2 == 0) ? 0 : height + 20;
            layoutParams.setMargins(leftMargin, topMargin, 20, 0);
            itemHora.setLayoutParams(layoutParams);

            // Unavailable or too-late slots are dimmed and lose their marker. The click handler
            // checks the same condition, and the red (not clickable) ones, so they do nothing when tapped.
            if (!hora.isDisponible() || hora.isFueraMinimoAntelacion()) {
                imagenV.setVisibility(View.GONE);
                horaTextView.setAlpha(0.2f);
            } else {
                imagenV.setVisibility(View.VISIBLE);
                horaTextView.setAlpha(1.0f);
                // An open slot gets a green marker when it is clickable and a red one when it is
                // not.
                if (hora.isClicable())
                    imagenV.setImageDrawable(activity.getDrawable(R.drawable.elemento_circulo_verde));
                else
                    imagenV.setImageDrawable(activity.getDrawable(R.drawable.elemento_circulo_roja));
            }

            viewHolder.rLHoras.addView(itemHora);

            // Only the cursor of the line just used advances, by the slot width plus a 20-pixel
            // gap.
            if (i % 2 == 0) {
                margenIzquierdoPar += width + 20;
            } else {
                margenIzquierdoImpar += width + 20;
            }

            itemHora.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hora.isDisponible() && !hora.isFueraMinimoAntelacion() && hora.isClicable()) {
                        int idHorario = 0;

                        try {
                            // Data1 and Data2 are parsed into idHorario and idModalidad, and a
                            // value that does not parse leaves 0.
                            idHorario = Integer.parseInt(grupo.getData1());
                        } catch (Exception ex) {

                        }
                        int idModalidad = 0;

                        try {
                            idModalidad = Integer.parseInt(grupo.getData2());
                        } catch (Exception ex) {

                        }

                        // The dialog is shown here and dismissed in onPostExecute, whatever the
                        // task returns.
                        progressDialog.show();

                        // The group's id is passed as the resource id. The slot's own date is used
                        // unless it is empty, in which case the group's date is used.
                        new CargarObtenerOpcionesRecursoDesdeCuadroReservas(idCuadro,
                                grupo.getIdGrupo(),
                                idHorario,
                                idModalidad,
                                !hora.getFecha().isEmpty() ? hora.getFecha() : grupo.getFecha(),
                                hora.getHora_Inicio(),
                                hora.getHora_Fin()).execute();
                    }
                }
            });
        }
    }

    /**
     * Runs the options request off the main thread and shows its outcome on it, using the
     * adapter's activity and progress dialog.
     */
    private class CargarObtenerOpcionesRecursoDesdeCuadroReservas extends AsyncTask<Void, Void, OpcionesRecursoDesdeCuadroReservas> {

        int idCuadro;
        int idRecurso;
        int idHorario;
        int idModalidad;
        String fecha;
        String horaInicio;
        String horaFin;

        public CargarObtenerOpcionesRecursoDesdeCuadroReservas(int idCuadro, int idRecurso, int idHorario, int idModalidad, String fecha, String horaInicio, String horaFin) {
            this.idCuadro = idCuadro;
            this.idRecurso = idRecurso;
            this.idHorario = idHorario;
            this.idModalidad = idModalidad;
            this.fecha = fecha;
            this.horaInicio = horaInicio;
            this.horaFin = horaFin;
        }

        @Override
        protected OpcionesRecursoDesdeCuadroReservas doInBackground(Void... voids) {
            try {
                return ServicioReservas.ObtenerOpcionesRecursoDesdeCuadroReservas(idCuadro,
                        idRecurso,
                        idHorario,
                        idModalidad,
                        fecha,
                        horaInicio,
                        horaFin,
                        activity);
            } catch (Excepcion excepcion) {
                // A service Excepcion becomes null, which onPostExecute reports as an error.
                return null;
            }
        }

        @Override
        protected void onPostExecute(OpcionesRecursoDesdeCuadroReservas opcionesRecursoDesdeCuadroReservas) {
            progressDialog.dismiss();
            if (opcionesRecursoDesdeCuadroReservas != null) {
                // A reply with no hours gives a no-results notice instead of an empty options
                // dialog. A null reply shows the message that Utils looks up for code 1.
                if (opcionesRecursoDesdeCuadroReservas.getHoras().size() > 0) {
                    new AlertaOpcionesCuadroReservasHomeEnlace(activity, opcionesRecursoDesdeCuadroReservas, fecha, null).show();
                } else
                    Utils.MostrarAlertaAviso(activity, activity.getString(R.string.noHayResultados), "");
            } else
                Utils.MostrarAlertaError(activity, activity.getString(Utils.ObtenerMensajeErrorPorCodigo(1)), "");
        }
    }



}
