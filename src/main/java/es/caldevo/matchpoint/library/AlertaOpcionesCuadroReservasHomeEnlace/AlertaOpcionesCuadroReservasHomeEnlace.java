/*
 * Flattens the hours of the options, and the modalities of each hour, into parallel lists whose
 * index matches the single-choice list. It then creates the dialog without showing it, so show
 * must be called. Continuar casts the activity to ActividadReservas, so the activity must be one.
 */
package es.caldevo.matchpoint.library.AlertaOpcionesCuadroReservasHomeEnlace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import es.caldevo.matchpoint.appclient.ActividadReservas;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.home.HoraOpcionesRecursoDesdeCuadroReservas;
import es.caldevo.matchpoint.library.home.ModalidadHoraOpcionesRecursoDesdeCuadroReservas;
import es.caldevo.matchpoint.library.home.OpcionesRecursoDesdeCuadroReservas;
import es.caldevo.matchpoint.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways to book a court from a slot of the booking grid: one choice per hour and modality,
 * the first one chosen. "Continuar" goes on with the booking of that court, modality and time
 * (ActividadReservas.buttonContinuarAlertaOpcionesCuadroReservas_Click).
 */
public class AlertaOpcionesCuadroReservasHomeEnlace {
    private final AlertDialog dialogo;

    public AlertaOpcionesCuadroReservasHomeEnlace(final Activity actividad, final OpcionesRecursoDesdeCuadroReservas opciones, final String fecha, DialogInterface.OnCancelListener alCancelar) {
        // horas, modalidades and textos are parallel lists. An hour with two modalities adds two
        // entries, each pairing the same hour with one modality.
        final List<HoraOpcionesRecursoDesdeCuadroReservas> horas = new ArrayList<>();
        final List<ModalidadHoraOpcionesRecursoDesdeCuadroReservas> modalidades = new ArrayList<>();
        List<String> textos = new ArrayList<>();
        for (HoraOpcionesRecursoDesdeCuadroReservas hora : opciones.getHoras()) {
            for (ModalidadHoraOpcionesRecursoDesdeCuadroReservas modalidad : hora.getModalidades()) {
                horas.add(hora);
                modalidades.add(modalidad);
                // Each entry reads as start - end (duration min) followed by the modality name,
                // with both times passed through Utils.StringHoraNormalARegional.
                textos.add(String.format("%s - %s (%s min)  %s", Utils.StringHoraNormalARegional(hora.getHoraInicio()),
                        Utils.StringHoraNormalARegional(hora.getHoraFin()), hora.getDuracion(), modalidad.getNombre()));
            }
        }
        // A one-element array lets the listener update the choice. It starts at 0 to match the
        // item checked at creation, so Continuar without a tap takes the first entry.
        final int[] elegida = {0};
        dialogo = Utils.ObtenerAlertDialogConTheme(actividad)
                .setTitle(opciones.getCentro().isEmpty() ? opciones.getRecurso() : opciones.getRecurso() + " · " + opciones.getCentro())
                .setSingleChoiceItems(textos.toArray(new String[0]), 0, (d, posicion) -> elegida[0] = posicion)
                .setPositiveButton(R.string.ReservasBotonContinuar, (d, w) -> ((ActividadReservas) actividad).buttonContinuarAlertaOpcionesCuadroReservas_Click(
                        opciones.getIdRecurso(), modalidades.get(elegida[0]).getId(), fecha, horas.get(elegida[0]).getHoraInicio(), horas.get(elegida[0]).getHoraFin()))
                .setNegativeButton(R.string.circuloBotonCancelar, null)
                .setOnCancelListener(alCancelar)
                .create();
    }

    /**
     * Needed because the constructor only creates the dialog.
     */
    public void show() {
        dialogo.show();
    }
}
