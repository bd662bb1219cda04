/*
 * Runs the in-app booking of coached classes: it loads the booking configuration and centres, lets
 * the user reach a coach or class type from a sport, a popular item or a full list, then picks a
 * date and an hour slot, prices the slot and books it paid at the centre, from balance or by card.
 * All screens are children of one CustomViewFlipper: 0 home, 1 coach grid, 2 class type grid, 3
 * coach page, 4 class type page, 5 payment detail, 6 card payment page, 7 confirmation. The
 * current selection lives in shared fields (centre, sport id, coach, class type, date, hour,
 * people), and every AsyncTask reads them in doInBackground, so a field must be set before its
 * task is executed. Tasks chain from their onPostExecute on the UI thread: dates, then lists or
 * hours, then price, then the booking. Every network task here is started after
 * progressDialog.show() and dismisses it in its onPostExecute.
 */
package es.caldevo.matchpoint.appclient;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.caldevo.matchpoint.Libreria.CustomViewFlipper;
import es.caldevo.matchpoint.Libreria.TagsView;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ReservasCoach;
import es.caldevo.matchpoint.library.AlertaCentrosClases.AlertaCentrosClases;
import es.caldevo.matchpoint.library.AlertaCentrosClases.OnCentroSeleccionadoClases;
import es.caldevo.matchpoint.library.AlertaFechasClases.AlertaFechasClases;
import es.caldevo.matchpoint.library.AlertaFechasClases.OnFechaSeleccionadaClases;
import es.caldevo.matchpoint.library.AlertaOpcionPagoParcial.AlertaOpcionPagoParcial;
import es.caldevo.matchpoint.library.AlertaOpcionPagoParcial.OnTipoPagoSeleccionado;
import es.caldevo.matchpoint.library.AlertaOpcionesClases.AlertaOpcionesClases;
import es.caldevo.matchpoint.library.AlertaOpcionesClases.OnOpcionSeleccionadaClases;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPago;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPagoDelegate;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.OpcionesDePago;
import es.caldevo.matchpoint.library.AlertaStarRating.AlertaStarRating;
import es.caldevo.matchpoint.library.AlertaStarRating.OnPuntuacionCambiada;
import es.caldevo.matchpoint.library.Clases.CentroClases;
import es.caldevo.matchpoint.library.Clases.ConceptoParaClase;
import es.caldevo.matchpoint.library.Clases.DesgloseImporte;
import es.caldevo.matchpoint.library.Clases.FichaConfiguracionSistemaReservasCoach;
import es.caldevo.matchpoint.library.Clases.InformacionClaseAContratar;
import es.caldevo.matchpoint.library.Clases.RegistroListadoMonitor;
import es.caldevo.matchpoint.library.Clases.TiposDeClase;
import es.caldevo.matchpoint.library.ControlesPropios.ExpandedListView;
import es.caldevo.matchpoint.library.ListadoConceptosClases;
import es.caldevo.matchpoint.library.ListadoMonitoresConHoras;
import es.caldevo.matchpoint.library.ListadoServiciosConHoras;
import es.caldevo.matchpoint.library.MatrizDeportesClases;
import es.caldevo.matchpoint.library.MatrizDeportesClasesRelleno;
import es.caldevo.matchpoint.library.MatrizMonitores;
import es.caldevo.matchpoint.library.MatrizMonitoresPopularesClases;
import es.caldevo.matchpoint.library.MatrizMonitoresPopularesClasesRelleno;
import es.caldevo.matchpoint.library.MatrizServicios;
import es.caldevo.matchpoint.library.MatrizServiciosPopularesClases;
import es.caldevo.matchpoint.library.MatrizServiciosPopularesClasesRelleno;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasEntrada;
import es.caldevo.matchpoint.library.partidas.Deporte;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.library.reservas.FichaPistaReservada;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.OnFechaSeleccionadaDeLinearLayoutDeFechasDisponibles;
import es.caldevo.matchpoint.utils.Utils;

import java.net.URISyntaxException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Extends Actividad, whose inherited progressDialog and customFinishMenuInferior give the loading
 * feedback and the way out of the screen.
 */
public class ActividadClases extends  Actividad {

    /**
     * Tells ObtenerFechasParaClase which entry point asked for dates and so what to load next: 0 a
     * sport, 1 a popular class type, 2 a popular coach, 3 the all class types button, 4 the all
     * coaches button; it stays -1 until the first choice.
     */
    private int tipoParaObtenerFechas = -1;

    /**
     * Dates from the last date query, in the order the server returned them; the date strips and
     * the AlertaFechasClases sheet are built from this list, and its first entry becomes the
     * default date.
     */
    private List<String> fechasDisponibles;
    /**
     * Working date read by every hour, list, price and booking query; set to the first date after
     * a fresh query, kept across a re-query while still offered, and emptied when no dates come
     * back.
     */
    private String fechaSeleccionada;
    /**
     * Coach and class type in play; where the user has not chosen one, the code stores an object
     * built with id 0 so the queries still have an id to send.
     */
    private RegistroListadoMonitor monitorSeleccionado;
    private TiposDeClase servicioSeleccionado;
    /**
     * Sport id sent with the list and date queries; only the sport row sets it to anything but 0.
     */
    private int idDeporteSeleccionado;
    private CentroClases centroClasesSeleccionado;
    /**
     * Hour slot tapped in a list; its start is sent for pricing and booking, and its start and end
     * are shown on the confirmation.
     */
    private RespuestaObtenerCuadroReservasEntrada horaSeleccionada;
    /**
     * Price data for the current slot. It is nulled on entering the payment screen and set when
     * ObtenerInformacionClaseAContratar succeeds, so the payment options button ignores taps in
     * between. Its concept list is what RealizarReserva sends, and it is edited together with
     * conceptosPago.
     */
    private InformacionClaseAContratar informacionClaseAContratarActual;
    /**
     * Lines of the payment table, summed by CalcularTotal: one per concept, then a tax summary
     * line with internal id -2000 when any concept carries tax, plus a balance line with internal
     * id -1000 when balance has been applied.
     */
    private List<ConceptoPago> conceptosPago = new ArrayList<>();
    /**
     * People booked: 0 when the class type has no size, its maximum when the size is fixed, or the
     * count picked in the range dialog.
     */
    private int numeroPersonasClase;
    /**
     * Centre list and matching names for the centre sheet; filled only when the configuration
     * returns more than one centre.
     */
    private List<CentroClases> centrosDisponibles = new ArrayList<>();
    private List<String> centrosDisponiblesNombres = new ArrayList<>();
    /**
     * Centre id copied from centroClasesSeleccionado at each entry point and sent with the list
     * and date queries.
     */
    private int idCentroSeleccionado;
    /**
     * Tax amounts of the taxed concepts, one entry per taxed concept; its sum is the -2000 summary
     * line and its entries feed the tax breakdown dialog.
     */
    private List<ConceptoPago> conceptosPagoImpuestos = new ArrayList<>();
    private CustomViewFlipper customViewFlipper;
    /**
     * Payment method sent with the booking: "centro", "saldo" or "tarjeta". RealizarReserva's
     * result handling treats "centro" and "saldo" as finished bookings and anything else as a card
     * pre-booking.
     */
    private String formaPago = "";
    /**
     * Keeps the policy checkbox state between openings of the payment options dialog.
     */
    private boolean estadoCheckBoxPoliticaContratacion = false;
    /**
     * Whether the concepts were priced with per-person amounts; set when the concepts load and
     * sent with the booking.
     */
    private boolean pagoParcial = false;
    /**
     * Booking attempt id: a new one is made each time the payment screen is entered, the same one
     * goes with every booking try from that screen, and it is cleared after a centre or balance
     * booking succeeds.
     */
    private String uuid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before setContentView inflates the layout, or the views are
        // built with the default theme.
        setTheme(Config.GetTema());
        setContentView(R.layout.ventana_clases);
        customViewFlipper = findViewById(R.id.clases_viewFlipperContenido);
        super.onCreate(savedInstanceState);
        // Without a selected client code nothing is fetched and the screen stays as inflated.
        if (!DatosSesion.GetCodClienteSeleccionado().isEmpty()) {
            progressDialog = Utils.ObtenerProgressDialogConTheme(this);
            progressDialog.setMessage(getString(R.string.textoCargando));
            progressDialog.setCancelable(false);
            // The preview rows sit behind the non-cancelable dialog while the configuration is
            // fetched.
            CargarVistaPrevia();
            progressDialog.show();
            // Starts the chain: configuration, then centre choice, then the home menu.
            new ActividadClases.ObtenerConfiguracionSistemaReservas().execute();
        }
    }

    @Override
    public void Volver() {
        // Back on the home child leaves the screen; on any other child the flipper steps back
        // through its own history instead of finishing the activity.
        if (customViewFlipper.getDisplayedChild() == 0) {
            customFinishMenuInferior();
        } else {
            customViewFlipper.goBack();
        }
    }

    /**
     * The star dialog hands over the rating as a double; CargarVotarMonitor then votes for
     * whichever coach monitorSeleccionado holds when the task runs.
     */
    public void buttonPuntuarMonitor_Click(View v) {
        new AlertaStarRating(this, new OnPuntuacionCambiada() {
            @Override
            public void OnPuntuacionSeleccionada(double value) {
                progressDialog.show();
                new ActividadClases.CargarVotarMonitor().execute(value);
            }

        }).show();
    }

    public void buttonVerMonitoresTodos_Click(View v) {
        if (centroClasesSeleccionado == null) { // the centres' sheet was closed with no choice
            MostrarListadoCentros();
            return;
        }
        // Resets coach and class type to id 0 objects and the sport to 0, so the date query
        // carries only the centre; with tipo 4, ObtenerFechasParaClase then loads the coach grid
        // for the first date returned.
        monitorSeleccionado = new RegistroListadoMonitor(0);
        idCentroSeleccionado = centroClasesSeleccionado.getIdCentro();
        servicioSeleccionado = new TiposDeClase(0);
        idDeporteSeleccionado = 0;
        tipoParaObtenerFechas = 4;
        progressDialog.show();
        new ActividadClases.ObtenerFechasParaClase().execute();
    }

    public void buttonVerServiciosTodos_Click(View v) {
        if (centroClasesSeleccionado == null) { // the centres' sheet was closed with no choice
            MostrarListadoCentros();
            return;
        }
        // Same reset as the coach button, but tipo 3 makes ObtenerFechasParaClase load the class
        // type grid for the first date.
        monitorSeleccionado = new RegistroListadoMonitor(0);
        idCentroSeleccionado = centroClasesSeleccionado.getIdCentro();
        servicioSeleccionado = new TiposDeClase(0);
        idDeporteSeleccionado = 0;
        tipoParaObtenerFechas = 3;
        progressDialog.show();
        new ActividadClases.ObtenerFechasParaClase().execute();
    }

    public void buttonVerCentros_Click(View v) {
        MostrarListadoCentros();
    }

    /** The title of the date strip (coach or class type screen): the same dates as a sheet; a pick taps the strip. */
    public void textViewFechas_Click(View v) {
        // Child 3 is the coach page and any other child uses the class type strip. performClick
        // reuses the strip's own date handler, so the position from the sheet must index the
        // strip's children in the same order as fechasDisponibles.
        final LinearLayout dias = findViewById(customViewFlipper.getDisplayedChild() == 3 ? R.id.infoMonitor_linearLayoutDias : R.id.infoServicio_linearLayoutDias);
        new AlertaFechasClases(this, fechasDisponibles, new OnFechaSeleccionadaClases() {
            @Override
            public void onOpcionSeleccionada(int posicion, String fecha) {
                dias.getChildAt(posicion).performClick();
            }
        }).show();
    }

    public void buttonVerOpcionesPago_Click(View v) {
        if (informacionClaseAContratarActual == null) { // this class's price has not loaded
            return;
        }
        // The total passed is the live sum of conceptosPago, so a balance line already applied or
        // a removed concept is reflected in the options offered.
        OpcionesDePago datosOpcionesPago = new OpcionesDePago(informacionClaseAContratarActual.isPuedePagarEnCentro(), informacionClaseAContratarActual.isPuedePagarConSaldo(),
                informacionClaseAContratarActual.getSaldoCliente(), CalcularTotal(conceptosPago), false, informacionClaseAContratarActual.isPuedePagarConTarjeta(),
                false, false, true, conceptosPago, "", false);
        new AlertaOpcionesPago(this, datosOpcionesPago, estadoCheckBoxPoliticaContratacion, new AlertaOpcionesPagoDelegate() {
            @Override
            public void onBotonSeleccion_AlertaOpcionesPago_Click(int seleccion) {
                // Choice 0 pays at the centre and sends the booking at once.
                if (seleccion == 0) {
                    formaPago = "centro";
                    progressDialog.show();
                    new ActividadClases.RealizarReserva().execute();
                } else if (seleccion == 1) {
                    // Balance smaller than the total is applied as a negative line instead of
                    // booking: with a total of 30.00 and balance 10.00, a 10.00 balance line is
                    // added, the total drops to 20.00 and balance becomes 0, so the user picks
                    // another method for the rest.
                    if (informacionClaseAContratarActual.getSaldoCliente() < CalcularTotal(conceptosPago)) {
                        ConceptoPago conceptoSaldo = new ConceptoPago("0", "-1000", getString(R.string.perfilMEnuSaldo), informacionClaseAContratarActual.getSaldoCliente(), false);
                        if (conceptosPagoImpuestos.isEmpty()) {
                            conceptosPago.add(conceptoSaldo);
                        } else {
                            // With taxes the -2000 summary line is last, so the balance line goes
                            // just before it: [A, B, Impuestos] becomes [A, B, Saldo, Impuestos].
                            conceptosPago.add(conceptosPago.size() - 1, conceptoSaldo);
                        }
                        // The same amount is appended to the concepts the booking sends, tagged
                        // -1000 like the displayed line.
                        informacionClaseAContratarActual.getConceptos().add(new ConceptoParaClase(informacionClaseAContratarActual.getSaldoCliente(), "saldo", -1000));
                        informacionClaseAContratarActual.setSaldoCliente(0);
                        CargarTablaConceptosEnDetallePagoClase();
                        // If the lines now sum to zero or less, the user is offered to book
                        // without further payment.
                        verificarSiTerminarReservaDespuesAnyadirQuitarProducto();
                    } else {
                        // Balance covers the whole total, so the class is booked as paid from
                        // balance.
                        formaPago = "saldo";
                        progressDialog.show();
                        new ActividadClases.RealizarReserva().execute();
                    }
                } else if (seleccion == 2) {
                    // Card payment books first and then shows the payment page or browser from
                    // RealizarReserva's result.
                    formaPago = "tarjeta";
                    progressDialog.show();
                    new ActividadClases.RealizarReserva().execute();
                }
            }

            @Override
            public void onCheckBox_AlertaOpcionesPago_Click(boolean checkboxPoliticaEstaEnTrue) {
                estadoCheckBoxPoliticaContratacion = checkboxPoliticaEstaEnTrue;
            }

            @Override
            public void onBotonCancelar_AlertaOpcionesPago_Click() {
            }
        }).show();
    }

    public void buttonVerVerDetalleConceptos(View v) {
        // The breakdown opens only with two or more tax entries; with a single one, the table's
        // tax line already shows all of it.
        if (conceptosPagoImpuestos.size() > 1) {
            String texto = "";
            for (int i = 0; i < conceptosPagoImpuestos.size(); i++) {
                ConceptoPago concepto = conceptosPagoImpuestos.get(i);
                // Each pass appends the concept description and its formatted tax amount in
                // brackets on a new line after the text built so far.
                texto = String.format("%s\n%s (%s)\n", texto, concepto.getDescripcion(), Utils.FormatearPrecioInternalizacion(concepto.getImporte()));
            }
            AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
            builder.setTitle(getString(R.string.clasesTextoImpuestos));
            builder.setMessage(texto);
            builder.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    public void buttonEliminarConcepto_Click(View v) {
        // The button's tag holds the row position as an Integer, and that position indexes
        // conceptosPago.
        int pos = (int) v.getTag();
        ConceptoPago conceptoEliminado = conceptosPago.get(pos);
        // Removing the balance line hands the balance back: deleting a 10.00 balance line while
        // balance is 0 restores it to 10.00, so it can be applied again from the payment options.
        if (conceptoEliminado.getIdInterno().equalsIgnoreCase("-1000") && informacionClaseAContratarActual.getSaldoCliente() == 0) {
            informacionClaseAContratarActual.setSaldoCliente(conceptoEliminado.getImporte());
        }
        // The same position is removed from the displayed lines and from the concepts that the
        // booking sends.
        conceptosPago.remove(pos);
        informacionClaseAContratarActual.getConceptos().remove(pos);
        CargarTablaConceptosEnDetallePagoClase();
        // Removing a concept can bring the total to 0, for example deleting the only 15.00 line,
        // which raises the offer to book without payment.
        verificarSiTerminarReservaDespuesAnyadirQuitarProducto();
    }

    //opciones de reservas

    public void anyadirACalendario(FichaPistaReservada fichaPistaReservada) {//boton calendario
        // This button is hidden once the event is written, so the same booking is not added again
        // from this view.
        Button botonCalendario = findViewById(R.id.confirmacionclases_buttonCalendario);
        // WRITE_CALENDAR must be granted at run time before events are inserted; without it the
        // event is not written in this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
            builder.setPositiveButton(getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            progressDialog.show();
            try {
                long startMillis;
                long endMillis;
                // Start and end instants come from the booking's date joined by a space with its
                // start and end hour, parsed by Utils.
                Date fechaInicio = Utils.StringToFechaCompletaDate(fichaPistaReservada.StrGetFecha() + " " + fichaPistaReservada.StrGetHoraInicio());
                startMillis = fechaInicio.getTime();
                Date fechaFin = Utils.StringToFechaCompletaDate(fichaPistaReservada.StrGetFecha() + " " + fichaPistaReservada.StrGetHoraFin());
                endMillis = fechaFin.getTime();

                // Title joins class type, coach, selected date and centre, the same phrase the
                // payment screen shows when the coach has no bio.
                String titulo = String.format("%s %s %s %s %s %s %s", servicioSeleccionado.getNombre(), getString(R.string.clasesTextoCon), monitorSeleccionado.getNombre(),
                        getString(R.string.colaborativaTextoEl), Utils.StringFechaNormalARegional(fechaSeleccionada), getString(R.string.clasesTextoEn), centroClasesSeleccionado.getNombre());
                ContentResolver cr = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.DTSTART, startMillis);
                values.put(CalendarContract.Events.DTEND, endMillis);
                values.put(CalendarContract.Events.TITLE, titulo);
                values.put(CalendarContract.Events.DESCRIPTION, fichaPistaReservada.GetLocalizador());
                // The event goes straight into calendar id 1; no calendar is looked up first.
                values.put(CalendarContract.Events.CALENDAR_ID, 1);
                values.put(CalendarContract.Events.ALL_DAY, false);
                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                values.put(CalendarContract.Events.HAS_ALARM, 1);
                // The insert returns the new event's Uri, which is needed to attach a reminder.
                Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                if (uri != null) {
                    if (!uri.toString().equals("")) {
                        // get the event ID that is the last element in the Uri
                        builder.setTitle(R.string.textoSincronizadoConELCalendario);
                        // RealizarReserva makes the button visible again for the next booking.
                        botonCalendario.setVisibility(View.INVISIBLE);
                        // The new event id is the last path segment of the returned Uri.
                        long eventID = Long.parseLong(uri.getLastPathSegment());
                        values.clear();
                        values.put(CalendarContract.Reminders.EVENT_ID, eventID);
                        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                        // The reminder fires as an alert 30 minutes before the class starts.
                        values.put(CalendarContract.Reminders.MINUTES, 30);
                        cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
                    } else {
                        builder.setTitle(R.string.textNoSeHaSincronizadoConELCalendario);
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a failed date parse or a non-numeric event id, ends in
                // the not-synced message instead of closing the screen.
                Log.i("+++++","++++"+e.toString());
                builder.setMessage(R.string.textNoSeHaSincronizadoConELCalendario);
            }
            catch (Error e) {
                // Errors are caught as well, so they too only produce the not-synced message.
                Log.i("+++++","++++"+e.toString());
                builder.setMessage(R.string.textNoSeHaSincronizadoConELCalendario);
            }
            progressDialog.dismiss();
            AlertDialog ad = builder.create();
            ad.show();
        } else {
            Utils.MostrarAlertaAviso(this, getString(R.string.textoDebesDarAccesoCalendario), getString(R.string.textoNoHayAccesoCalendario));
            // Request code 1000 tags this permission request; the event is written only when the
            // button is pressed again once access is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, 1000);
        }
    }

    //carga de datos

    private void CargarVistaPrevia(){
        //CategoriasVistaPrevia
        findViewById(R.id.clases_ViewHomePreCarga).setVisibility(View.VISIBLE);
        // Each of the three horizontal rows gets an adapter built from the context alone, shown
        // with the pre-load view until CargarMenuClases hides that view and puts the centre's data
        // on the same lists.
        LinearLayoutManager layoutManagerServicios = new LinearLayoutManager(ActividadClases.this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerViewServicios = findViewById(R.id.clases_recyclerViewHomeServiciosDisponibles);
        recyclerViewServicios.setLayoutManager(layoutManagerServicios);
        MatrizServiciosPopularesClasesRelleno matrizServiciosPopularesClases = new MatrizServiciosPopularesClasesRelleno(ActividadClases.this);
        recyclerViewServicios.setAdapter(matrizServiciosPopularesClases);
        //CategoriasVistaPrevia
        LinearLayoutManager layoutManagerMonitores = new LinearLayoutManager(ActividadClases.this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerViewMonitores = findViewById(R.id.clases_recyclerViewHomeMonitoresDisponibles);
        recyclerViewMonitores.setLayoutManager(layoutManagerMonitores);
        MatrizMonitoresPopularesClasesRelleno matrizMonitoresPopularesClases = new MatrizMonitoresPopularesClasesRelleno(ActividadClases.this);
        recyclerViewMonitores.setAdapter(matrizMonitoresPopularesClases);
        //CategoriasVistaPrevia
        LinearLayoutManager layoutManagerDeportes = new LinearLayoutManager(ActividadClases.this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerViewDeportes = findViewById(R.id.clases_recyclerViewHomeDeportes);
        recyclerViewDeportes.setLayoutManager(layoutManagerDeportes);
        MatrizDeportesClasesRelleno matrizDeportesClases = new MatrizDeportesClasesRelleno(ActividadClases.this);
        recyclerViewDeportes.setAdapter(matrizDeportesClases);
    }

    private void MostrarListadoCentros() {
        // The sheet receives idCentroSeleccionado as the current centre; picking one replaces it
        // and rebuilds the home menu for that centre.
        new AlertaCentrosClases(this, centrosDisponibles, centrosDisponiblesNombres, new OnCentroSeleccionadoClases() {
            @Override
            public void onCentroSeleccionada(int posicion, CentroClases centroSeleccionado) {
                // The centre is read from centrosDisponibles by position, so the sheet's rows must
                // follow that list's order.
                centroClasesSeleccionado = centrosDisponibles.get(posicion);
                idCentroSeleccionado = centroClasesSeleccionado.getIdCentro();
                CargarMenuClases();
            }
        }, idCentroSeleccionado).show();
    }

    private void CargarMenuClases() {
        // The preview is hidden once real centre data is available.
        findViewById(R.id.clases_ViewHomePreCarga).setVisibility(View.GONE);
        LinearLayout linearLayoutDeportes = findViewById(R.id.clases_LinearLayoutHomeDeportes);
        LinearLayout linearLayoutServicios = findViewById(R.id.clases_LinearLayoutHomeServicios);
        LinearLayout linearLayoutMonitores = findViewById(R.id.clases_LinearLayoutHomeMonitores);
        // The sport row appears only when the centre has more than one sport; with one or none
        // there is nothing to filter by.
        if (centroClasesSeleccionado.getDeportes().size() > 1) {
            linearLayoutDeportes.setVisibility(View.VISIBLE);
            CargarDeportesMenuClases();
        } else {
            linearLayoutDeportes.setVisibility(View.GONE);
        }
        // Popular class types and popular coaches each show their row only when the centre returns
        // at least one item.
        if (!centroClasesSeleccionado.getTiposDeClasePopulares().isEmpty()) {
            linearLayoutServicios.setVisibility(View.VISIBLE);
            CargarServiciosPopularesMenuClases();
        } else {
            linearLayoutServicios.setVisibility(View.GONE);
        }
        if (!centroClasesSeleccionado.getMonitoresPopulares().isEmpty()) {
            linearLayoutMonitores.setVisibility(View.VISIBLE);
            CargarMonitoresPopularesMenuClases();
        } else {
            linearLayoutMonitores.setVisibility(View.GONE);
        }
    }

    private void CargarDeportesMenuClases() {
        RecyclerView recyclerView = findViewById(R.id.clases_recyclerViewHomeDeportes);
        MatrizDeportesClases mAdapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Tapping a sport filters by it alone, with coach and class type reset to id 0, and asks
        // for dates with tipo 0, which then loads the class type grid.
        mAdapter = new MatrizDeportesClases(this, centroClasesSeleccionado.getDeportes(), new MatrizDeportesClases.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Deporte deporte = centroClasesSeleccionado.getDeportes().get(position);
                monitorSeleccionado = new RegistroListadoMonitor(0);
                idCentroSeleccionado = centroClasesSeleccionado.getIdCentro();
                servicioSeleccionado = new TiposDeClase(0);
                idDeporteSeleccionado = deporte.getIdDeporte();
                tipoParaObtenerFechas = 0;
                progressDialog.show();
                new ActividadClases.ObtenerFechasParaClase().execute();
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    private void CargarServiciosPopularesMenuClases() {
        RecyclerView recyclerView = findViewById(R.id.clases_recyclerViewHomeServiciosDisponibles);
        MatrizServiciosPopularesClases mAdapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new MatrizServiciosPopularesClases(this, centroClasesSeleccionado.getTiposDeClasePopulares(), new MatrizServiciosPopularesClases.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A popular class type is queried for its own dates with tipo 1, which opens its
                // page with the dates already fetched.
                TiposDeClase tiposDeClase = centroClasesSeleccionado.getTiposDeClasePopulares().get(position);
                monitorSeleccionado = new RegistroListadoMonitor(0);
                idCentroSeleccionado = centroClasesSeleccionado.getIdCentro();
                servicioSeleccionado = tiposDeClase;
                idDeporteSeleccionado = 0;
                tipoParaObtenerFechas = 1;
                progressDialog.show();
                new ActividadClases.ObtenerFechasParaClase().execute();
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    private void CargarMonitoresPopularesMenuClases() {
        RecyclerView recyclerView = findViewById(R.id.clases_recyclerViewHomeMonitoresDisponibles);
        MatrizMonitoresPopularesClases mAdapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new MatrizMonitoresPopularesClases(this, centroClasesSeleccionado.getMonitoresPopulares(), new MatrizMonitoresPopularesClases.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A popular coach is queried for their own dates with tipo 2, which opens the
                // coach page with the dates already fetched.
                monitorSeleccionado = centroClasesSeleccionado.getMonitoresPopulares().get(position);
                idCentroSeleccionado = centroClasesSeleccionado.getIdCentro();
                servicioSeleccionado = new TiposDeClase(0);
                idDeporteSeleccionado = 0;
                tipoParaObtenerFechas = 2;
                progressDialog.show();
                new ActividadClases.ObtenerFechasParaClase().execute();
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * A true flag means the dates were not fetched for this coach yet, so they are re-queried;
     * false reuses fechasDisponibles and fechaSeleccionada from the query just done.
     */
    private void CargarDetalleMonitor(RegistroListadoMonitor monitorMostrado, boolean mostrarAnimacionCuandoCargaLasFechas) {
        ImageView imageViewImagen = findViewById(R.id.infoMonitor_imageViewImagen);
        TextView textViewNombre = findViewById(R.id.infoMonitor_textviewNombre);
        TextView textViewDetalle = findViewById(R.id.infoMonitor_textviewDetalle);
        TagsView tagsViewDeportes = findViewById(R.id.infoMonitor_tagView);
        TextView textViewPuntuacion = findViewById(R.id.infoMonitor_textviewPuntuacion);
        ListView listView = findViewById(R.id.infoMonitor_linearLayoutServiciosConHorasDisponibles);
        // Clears the previous coach's hours so old rows are not shown while a new date loads.
        if (listView != null) {
            listView.setAdapter(null);
        }
        textViewNombre.setText(monitorMostrado.getNombre());
        // A bio that is null, empty or the text "null" is replaced by a generated line: name, the
        // coach label, the sports joined by " | ", then the centre, so sports [Padel, Tenis] give
        // "<name>, <coach> <of> Padel | Tenis <in> <centre>".
        if (monitorMostrado.getBio() == null || monitorMostrado.getBio().equalsIgnoreCase("null") || monitorMostrado.getBio().isEmpty()) {
            String bioYDeportes = String.format("%s, %s %s ", monitorMostrado.getNombre(), getString(R.string.clasesTextoEntrenador), getString(R.string.clasesTextoDe));
            for (int i = 0; i < monitorMostrado.getDeportes().size(); i++) {
                if (i == 0) {
                    bioYDeportes = bioYDeportes + monitorMostrado.getDeportes().get(i);
                } else {
                    bioYDeportes = String.format("%s | %s", bioYDeportes, monitorMostrado.getDeportes().get(i));
                }
            }
            bioYDeportes = String.format("%s %s %s", bioYDeportes, getString(R.string.clasesTextoEn), centroClasesSeleccionado.getNombre());
            textViewDetalle.setText(bioYDeportes);
        } else {
            textViewDetalle.setText(monitorMostrado.getBio());
        }
        Utils.DescargarImagenUsuario(monitorMostrado.getNombre(), imageViewImagen, monitorMostrado.getId_fotografia(), this);
        tagsViewDeportes.setTags(monitorMostrado.getDeportes(), false, 36, 13, false, true, 26);
        // The score shows exactly one decimal in the device locale, so 4 is shown as 4.0, or 4,0
        // in a Spanish locale.
        NumberFormat formatoPuntuacion = NumberFormat.getNumberInstance(Locale.getDefault());
        formatoPuntuacion.setMinimumFractionDigits(1);
        formatoPuntuacion.setMaximumFractionDigits(1);
        textViewPuntuacion.setText(formatoPuntuacion.format(monitorMostrado.getPuntuacion()));
        if (mostrarAnimacionCuandoCargaLasFechas) {
            progressDialog.show();
            // Argument 0 picks the coach strip and, on a date tap, the class types with hours for
            // this coach.
            new ActividadClases.VolverObtenerFechasParaClase(0).execute();
        } else {
            // Tapping a date stores it and loads this coach's class types with free hours on that
            // date.
            Utils.CargarFechasDisponiblesEnLinearLayout(
                    fechasDisponibles,
                    (LinearLayout) findViewById(R.id.infoMonitor_linearLayoutDias),
                    fechaSeleccionada,
                    this,
                    new OnFechaSeleccionadaDeLinearLayoutDeFechasDisponibles() {
                        @Override
                        public void onFechaSeleccionada(int posicion, String fecha) {
                            fechaSeleccionada = fecha;
                            progressDialog.show();
                            new ActividadClases.ObtenerTiposDeClasesConHorasDisponibles().execute();
                        }
                    });
        }
    }

    private void CargarDetalleServicio(TiposDeClase tiposDeClasesMostrado, boolean mostrarAnimacionCuandoCargaLasFechas) {
        ImageView imageView = findViewById(R.id.infoServicio_imageViewImagen);
        ImageView imageViewIcon = findViewById(R.id.infoServicio_imageViewIcono);
        TextView textViewNombre = findViewById(R.id.infoServicio_textviewNombre);
        TagsView tagsViewDeportes = findViewById(R.id.infoServicio_tagView);
        ListView listView = findViewById(R.id.infoServicio_linearLayoutMonitoresConHorasDisponibles);
        if (listView != null) {
            listView.setAdapter(null);
        }
        textViewNombre.setText(tiposDeClasesMostrado.getNombre());
        // A positive image id downloads the class type's image; otherwise a background is chosen
        // from its sport type and name.
        if (tiposDeClasesMostrado.getId_Imagen() > 0) {
            Utils.DescargarImagen(imageView, tiposDeClasesMostrado.getId_Imagen(), this);
        } else {
            Utils.asignarImagenFondoSegunElTipo(this, tiposDeClasesMostrado.getTipoDeporte(), tiposDeClasesMostrado.getNombre(), imageView);
        }
        Utils.asignarImagenSegunElTipo(this, tiposDeClasesMostrado.getTipoDeporte(), tiposDeClasesMostrado.getNombre(), imageViewIcon);
        List<String> tags = new ArrayList<>();
        // People tag: a range when the maximum exceeds a positive minimum, so min 2 and max 4 give
        // "2 <to> 4 <people>"; otherwise the maximum alone, so min 0 and max 4 give "4 <people>";
        // no tag when the maximum is 0.
        if (tiposDeClasesMostrado.getMax_Personas() > 0) {
            if (tiposDeClasesMostrado.getMax_Personas() > tiposDeClasesMostrado.getMin_Personas() && tiposDeClasesMostrado.getMin_Personas() > 0) {
                tags.add(String.format("%d %s %d %s", tiposDeClasesMostrado.getMin_Personas(), getString(R.string.clasesTextoA), tiposDeClasesMostrado.getMax_Personas(), Utils.CapitalizarString(getString(R.string.clasesTextoPersonas))));
            } else {
                tags.add(String.format("%d %s", tiposDeClasesMostrado.getMax_Personas(), Utils.CapitalizarString(getString(R.string.clasesTextoPersonas))));
            }
        }
        // Duration and sport tags are added only when the duration is positive and the sport text
        // is not empty.
        if (tiposDeClasesMostrado.getDuracion() > 0) {
            tags.add(String.format("%d %s", tiposDeClasesMostrado.getDuracion(), Utils.CapitalizarString(getString(R.string.textoMinutos))));
        }
        if (!tiposDeClasesMostrado.getDeporte().isEmpty()) {
            tags.add(tiposDeClasesMostrado.getDeporte());
        }
        tagsViewDeportes.setTags(tags, false, 35, 12, false, true, 26);
        if (mostrarAnimacionCuandoCargaLasFechas) {
            progressDialog.show();
            // Argument 1 picks the class type strip and, on a date tap, the coaches with hours for
            // this class type.
            new ActividadClases.VolverObtenerFechasParaClase(1).execute();
        } else {
            // Tapping a date stores it and loads the coaches with free hours for this class type
            // on that date.
            Utils.CargarFechasDisponiblesEnLinearLayout(
                    fechasDisponibles,
                    (LinearLayout) findViewById(R.id.infoServicio_linearLayoutDias),
                    fechaSeleccionada,
                    this,
                    new OnFechaSeleccionadaDeLinearLayoutDeFechasDisponibles() {
                        @Override
                        public void onFechaSeleccionada(int posicion, String fecha) {
                            fechaSeleccionada = fecha;
                            progressDialog.show();
                            new ActividadClases.ObtenerMonitoresConHorasDisponibles().execute();
                        }
                    });
        }
    }

    private void AjustarFechaSeleccionadoEnLasFechasDisponibles() {// despues de obtener as fechas para un servicio o monitor
        // Keeps the user's date when the new list still has it, otherwise falls back to the first
        // entry; the list must not be empty, and the only caller checks that first.
        if (!fechasDisponibles.contains(fechaSeleccionada)) fechaSeleccionada = fechasDisponibles.get(0);
    }

    /**
     * Callers set the matching fields before calling, because the price and booking tasks read the
     * fields rather than these arguments.
     */
    private void MostrarDetalleAntesDeIrPantallaFinal(final RespuestaObtenerCuadroReservasEntrada hora, final TiposDeClase servicioSeleccionado, final RegistroListadoMonitor monitor) {
        AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
        builder.setTitle(monitor.getNombre());
        // The message shows the full regional date, the start and end hours and the class type
        // name, with the coach as title.
        builder.setMessage(String.format("\n%s\n\n%s - %s\n\n%s\n", Utils.StringFechaCompletaNormalARegional(fechaSeleccionada), Utils.StringHoraNormalARegional(hora.getHora_Inicio()), Utils.StringHoraNormalARegional(hora.getHora_Fin()), servicioSeleccionado.getNombre()));
        builder.setPositiveButton(getString(R.string.ReservasBotonContinuar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the start hour is passed on; the end hour stays in horaSeleccionada for the
                // confirmation screen.
                CargarDetallePagoClase(hora.getHora_Inicio(), servicioSeleccionado, monitor);
            }
        });
        builder.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void CargarDetallePagoClase(final String horaInicio, final TiposDeClase servicioSeleccionado, final RegistroListadoMonitor monitor) {
        // Switches to the payment child before its views are filled.
        customViewFlipper.setDisplayedChild(5);
        // A fresh attempt id for each entry to this screen; retries from the same screen reuse it.
        uuid = UUID.randomUUID().toString();
        // Nulled so the payment options button ignores taps until this slot's price arrives.
        informacionClaseAContratarActual = null;
        ImageView imageViewImagen = findViewById(R.id.infoPago_imageViewImagen);
        TextView textViewNombre = findViewById(R.id.infoPago_textviewNombre);
        TextView textViewDetalle = findViewById(R.id.infoPago_textviewDetalle);
        TagsView tagsViewDeportes = findViewById(R.id.infoPago_tagView);
        TextView textViewPuntuacion = findViewById(R.id.infoPago_textviewPuntuacion);
        TextView textViewHora = findViewById(R.id.infoPago_textviewHora);
        TextView textViewFecha = findViewById(R.id.infoPago_textviewFecha);
        TextView textViewPrecioTotal = findViewById(R.id.infoPago_textviewPrecioTotal);
        ExpandedListView listViewConceptos = findViewById(R.id.infoPago_expandedListViewConceptos);
        // The previous slot's lines and total are hidden until the new price is loaded.
        listViewConceptos.setVisibility(View.GONE);
        textViewPrecioTotal.setText("");
        numeroPersonasClase = 0;
        Date hoy = new Date();
        // Tomorrow is taken as now plus one day (24 h), compared by date through
        // Utils.compararFechas.
        Date mañana = new Date(hoy.getTime() + DateUtils.DAY_IN_MILLIS);
        // The day-only form is the default label, replaced by the checks below.
        String fecha = Utils.StringFechaSoloDia(fechaSeleccionada);
        // Label rules, checked in order: today, tomorrow, then a date more than 7 days ahead or
        // already past shows day and month; any other date keeps the day-only form.
        if (Utils.compararFechas(hoy, fechaSeleccionada)) {
            fecha = getString(R.string.partidasTextoHoy);
        } else if (Utils.compararFechas(mañana, fechaSeleccionada)) {
            fecha = getString(R.string.partidasTextoMañana);
        } else if (Utils.FechaPosteriorA7Dias(fechaSeleccionada)) {
            fecha = Utils.StringFechaDiaYMes(fechaSeleccionada);
        } else if (Utils.FechaAnteriorAHoy(fechaSeleccionada)) {
            fecha = Utils.StringFechaDiaYMes(fechaSeleccionada);
        }
        textViewFecha.setText(fecha);
        textViewNombre.setText(monitor.getNombre());
        textViewHora.setText(Utils.StringHoraNormalARegional(horaInicio));
        if (monitor.getBio() == null || monitor.getBio().equalsIgnoreCase("null") || monitor.getBio().isEmpty()) {
            textViewDetalle.setText(String.format("%s %s %s %s %s %s %s", servicioSeleccionado.getNombre(), getString(R.string.clasesTextoCon), monitor.getNombre(),
                    getString(R.string.colaborativaTextoEl), Utils.StringFechaNormalARegional(fechaSeleccionada), getString(R.string.clasesTextoEn), centroClasesSeleccionado.getNombre()));
        } else {
            textViewDetalle.setText(monitor.getBio());
        }
        Utils.DescargarImagenUsuario(monitor.getNombre(), imageViewImagen, monitor.getId_fotografia(), this);
        // A fixed size is booked at its maximum: max 4 with min 0 or min 4 gives 4; max 4 with min
        // 2 is a range and stays 0 until the user picks; max 0 stays 0.
        if (servicioSeleccionado.getMax_Personas() > 0 && (servicioSeleccionado.getMin_Personas() == 0 || servicioSeleccionado.getMax_Personas() <= servicioSeleccionado.getMin_Personas()))
            numeroPersonasClase = servicioSeleccionado.getMax_Personas();
        // Tags start as not clickable; they become clickable once a count is picked from the range
        // dialog.
        CargarTagsEnDetallePagoClase(servicioSeleccionado, tagsViewDeportes, false);
        NumberFormat formatoPuntuacion = NumberFormat.getNumberInstance(Locale.getDefault());
        formatoPuntuacion.setMinimumFractionDigits(1);
        formatoPuntuacion.setMaximumFractionDigits(1);
        textViewPuntuacion.setText(formatoPuntuacion.format(monitor.getPuntuacion()));
        // A range (maximum above a positive minimum) asks for the number of people before pricing;
        // otherwise the price is requested now with the count set above.
        if (servicioSeleccionado.getMax_Personas() > servicioSeleccionado.getMin_Personas() && servicioSeleccionado.getMin_Personas() > 0)
            CargarAlertaOpcionesClases(servicioSeleccionado, tagsViewDeportes);
        else {
            progressDialog.show();
            new ActividadClases.ObtenerInformacionClaseAContratar().execute();
        }
    }

    private void CargarConceptosEnDetallePagoClase(List<ConceptoParaClase> conceptos, boolean pagoParcialMostrar) {
        // Both lists are rebuilt from scratch on each load, dropping any balance line or removed
        // concept from before.
        pagoParcial = pagoParcialMostrar;
        conceptosPago = new ArrayList<>();
        conceptosPagoImpuestos = new ArrayList<>();
        for (int i = 0; i < conceptos.size(); i++) {
            ConceptoParaClase concepto = conceptos.get(i);
            DesgloseImporte desglose;
            // Per-person amounts are used only when partial payment was chosen and the concept
            // allows it; otherwise the full breakdown applies.
            if (pagoParcialMostrar && concepto.isSePuedePagarParcial()) {
                desglose = concepto.getDesgloseImportePersona();
            } else {
                desglose = concepto.getDesgloseImporte();
            }
            // Taxed concepts are split: the base goes to the table and the tax to
            // conceptosPagoImpuestos, so a 24.20 concept with a 20.00 base and 4.20 tax shows
            // 20.00 and adds 4.20 to the taxes.
            if (desglose.getImporteImpuestos() > 0) {
                conceptosPago.add(new ConceptoPago(String.valueOf(concepto.getIdConcepto()), "", concepto.getDescripcion(), desglose.getImporteSinImpuestos(), true));
                conceptosPagoImpuestos.add(new ConceptoPago(String.valueOf(concepto.getIdConcepto()), "", concepto.getDescripcion(), desglose.getImporteImpuestos(), true));
            } else {
                conceptosPago.add(new ConceptoPago(String.valueOf(concepto.getIdConcepto()), "", concepto.getDescripcion(), desglose.getImporteTotal(), true));
            }
        }
        if (!conceptosPagoImpuestos.isEmpty()) {
            // All taxes collapse into one summary line at the end with id -2000: taxes of 4.20 and
            // 1.05 show as 5.25, so the table total equals base plus tax.
            conceptosPago.add(new ConceptoPago("0", "-2000", getString(R.string.clasesTextoImpuestos), CalcularTotal(conceptosPagoImpuestos), true));
        }
        CargarTablaConceptosEnDetallePagoClase();
    }

    private void CargarTablaConceptosEnDetallePagoClase() {
        ExpandedListView listViewConceptos = findViewById(R.id.infoPago_expandedListViewConceptos);
        TextView textViewPrecioTotal = findViewById(R.id.infoPago_textviewPrecioTotal);
        // The total label is recalculated from the current lines each time the table is reloaded.
        textViewPrecioTotal.setText(Utils.FormatearPrecioInternalizacion(CalcularTotal(conceptosPago)));
        listViewConceptos.setVisibility(View.VISIBLE);
        listViewConceptos.setAdapter(new ListadoConceptosClases(this, conceptosPago, true));
    }

    private void CargarTagsEnDetallePagoClase(final TiposDeClase tiposDeClases, final TagsView tagsViewDeportes, final boolean clickable) {
        List<String> tags = new ArrayList<>();
        // The people tag goes to index 0, which the tap handler checks for.
        if (numeroPersonasClase > 0) {
            tags.add(0, String.format("%d %s", numeroPersonasClase, Utils.CapitalizarString(getString(R.string.clasesTextoPersonas))));
        }
        if (tiposDeClases.getDuracion() > 0) {
            tags.add(String.format("%d %s", tiposDeClases.getDuracion(), Utils.CapitalizarString(getString(R.string.textoMinutos))));
        }
        if (!tiposDeClases.getDeporte().isEmpty()) {
            tags.add(tiposDeClases.getDeporte());
        }
        tagsViewDeportes.setTags(tags, false, 40, 15, false, true, 36, new TagsView.TagsViewDelegate() {
            @Override
            public void onUnTagSeleccionado(int posicion, String texto) {
                // Only a tap on the first tag whose text holds the people word reopens the range
                // dialog; without a people tag, position 0 is the duration or sport tag and is
                // ignored.
                if (clickable && posicion == 0 && texto.contains(getString(R.string.clasesTextoPersonas))) {
                    CargarAlertaOpcionesClases(tiposDeClases, tagsViewDeportes);
                }
            }
        });
    }

    /**
     * Adds lines marked positive and subtracts the others: lines of 20.00 and 5.00 marked positive
     * and a 10.00 line that is not give 15.00. An empty list gives 0.
     */
    private double CalcularTotal(List<ConceptoPago> listadoConceptos) {
        double total = 0;
        for (int i = 0; i < listadoConceptos.size(); i++) {
            ConceptoPago concepto = listadoConceptos.get(i);
            if (concepto.isPositivo()) {
                total = total + concepto.getImporte();
            } else {
                total = total - concepto.getImporte();
            }
        }
        return total;
    }

    /**
     * Asks for the number of people within the class type's range; each pick stores it, makes the
     * people tag reopen this dialog and reprices the slot.
     */
    private void CargarAlertaOpcionesClases(final TiposDeClase tiposDeClases, final TagsView tagsViewDeportes) {
        new AlertaOpcionesClases(this, tiposDeClases, new OnOpcionSeleccionadaClases() {
            @Override
            public void onOpcionSeleccionada(int personas) {
                numeroPersonasClase = personas;
                CargarTagsEnDetallePagoClase(tiposDeClases, tagsViewDeportes, true);
                progressDialog.show();
                new ActividadClases.ObtenerInformacionClaseAContratar().execute();
            }
        }).show();
    }

    /**
     * Loads the coaches with free hours for the shown class type and date into the class type
     * page's list; tapping an hour leads to the summary, tapping a coach opens their page.
     */
    private class ObtenerMonitoresConHorasDisponibles extends AsyncTask<Void, Void, List<RegistroListadoMonitor>> {
        /**
         * Starts at 1 and is replaced by the exception's code; it is turned into a message only
         * when the result is null.
         */
        private int error = 1;
        // The class type and date these hours are for; a coach's page opened from them changes both.
        private final TiposDeClase servicio = servicioSeleccionado;
        private final String fecha = fechaSeleccionada;

        @Override
        public List<RegistroListadoMonitor> doInBackground(Void... params) {
            try {
                // Filters by sport, centre, class type and date from the shared fields.
                return ReservasCoach.ObtenerMonitoresConHorasDisponibles(idDeporteSeleccionado, idCentroSeleccionado, servicioSeleccionado.getIdServicio(), fechaSeleccionada, ActividadClases.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoMonitor> monitoresDisponibles) {
            progressDialog.dismiss();
            // The list is cleared before the result is checked, so a failure or empty result
            // leaves no old rows.
            ListView listView = findViewById(R.id.infoServicio_linearLayoutMonitoresConHorasDisponibles);
            listView.setAdapter(null);
            if (monitoresDisponibles != null) {
                if (!monitoresDisponibles.isEmpty()) {
                    if (listView != null) {
                        ListadoMonitoresConHoras.AlertaMonitoresHorasDelegate delegate = new ListadoMonitoresConHoras.AlertaMonitoresHorasDelegate() {
                            @Override
                            public void onHoraSeleccionada(RespuestaObtenerCuadroReservasEntrada hora, RegistroListadoMonitor registroListadoMonitor) {
                                // Before the summary, the fields are set back to the values this
                                // list was built for, so pricing and booking match the tapped row.
                                servicioSeleccionado = servicio;
                                fechaSeleccionada = fecha;
                                monitorSeleccionado = registroListadoMonitor;
                                horaSeleccionada = hora;
                                MostrarDetalleAntesDeIrPantallaFinal(hora, servicioSeleccionado, registroListadoMonitor);
                            }

                            @Override
                            public void onMonitorSeleccionado(RegistroListadoMonitor registroListadoMonitor) {
                                // Opening the coach page re-queries that coach's dates, keeping
                                // the current date if the coach offers it.
                                monitorSeleccionado = registroListadoMonitor;
                                customViewFlipper.setDisplayedChild(3);
                                CargarDetalleMonitor(monitorSeleccionado, true);
                            }
                        };
                        listView.setAdapter(new ListadoMonitoresConHoras(ActividadClases.this, monitoresDisponibles, delegate));
                    }
                } else {
                    // An empty result suggests trying another date rather than showing an error.
                    Utils.MostrarAlertaAviso(ActividadClases.this, getString(R.string.clasesTextoIntentarCambiadoLaFecha), getString(R.string.clasesTextoNoHayMonitores));
                }
            } else {
                // A null result means the query failed, and its error code is mapped to a message.
                Utils.MostrarAlertaError(ActividadClases.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Loads the class types with free hours for the shown coach and date into the coach page's
     * list.
     */
    private class ObtenerTiposDeClasesConHorasDisponibles extends AsyncTask<Void, Void, List<TiposDeClase>> {
        private int error = 1;

        @Override
        public List<TiposDeClase> doInBackground(Void... params) {
            try {
                return ReservasCoach.ObtenerTiposDeClasesConHorasDisponibles(idDeporteSeleccionado, idCentroSeleccionado, monitorSeleccionado.getId_monitor(), fechaSeleccionada, ActividadClases.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<TiposDeClase> serviciosDisponibles) {
            progressDialog.dismiss();
            ListView listView = findViewById(R.id.infoMonitor_linearLayoutServiciosConHorasDisponibles);
            listView.setAdapter(null);
            if (serviciosDisponibles != null) {
                if (!serviciosDisponibles.isEmpty()) {
                    if (listView != null) {
                        ListadoServiciosConHoras.AlertaServiciosHorasDelegate delegate = new ListadoServiciosConHoras.AlertaServiciosHorasDelegate() {
                            @Override
                            public void onHoraSeleccionada(RespuestaObtenerCuadroReservasEntrada hora, TiposDeClase tiposDeClase) {
                                // The coach stays as monitorSeleccionado; only the class type and
                                // hour come from the tapped row.
                                servicioSeleccionado = tiposDeClase;
                                horaSeleccionada = hora;
                                MostrarDetalleAntesDeIrPantallaFinal(hora, tiposDeClase, monitorSeleccionado);
                            }
                        };
                        listView.setAdapter(new ListadoServiciosConHoras(ActividadClases.this, serviciosDisponibles, delegate));
                    }
                } else {
                    Utils.MostrarAlertaAviso(ActividadClases.this, getString(R.string.clasesTextoIntentarCambiadoLaFecha), getString(R.string.clasesTextoNoHayServicios));
                }
            } else {
                Utils.MostrarAlertaError(ActividadClases.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * First query after an entry point: dates for the current coach, centre and class type.
     */
    private class ObtenerFechasParaClase extends AsyncTask<Void, Void, List<String>> {
        private int error = 1;

        @Override
        public List<String> doInBackground(Void... params) {
            try {
                return ReservasCoach.ObtenerFechasParaClase(
                        monitorSeleccionado.getId_monitor(), idCentroSeleccionado, servicioSeleccionado.getIdServicio(), ActividadClases.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<String> fechas) {
            progressDialog.dismiss();
            // A non-null result replaces fechasDisponibles even when it is empty.
            if (fechas != null) {
                fechasDisponibles = fechas;
                if (!fechas.isEmpty()) {
                    // The first date becomes the working date for the query that follows.
                    fechaSeleccionada = fechas.get(0);
                    if (tipoParaObtenerFechas == 0) { //desdeDeporte
                        progressDialog.show();
                        new ActividadClases.ObtenerTiposDeClases().execute();
                    } else if (tipoParaObtenerFechas == 1) { //desdeServicio
                        customViewFlipper.setDisplayedChild(4);
                        CargarDetalleServicio(servicioSeleccionado, false);
                    } else if (tipoParaObtenerFechas == 2) { //desdeMonitor
                        customViewFlipper.setDisplayedChild(3);
                        CargarDetalleMonitor(monitorSeleccionado, false);
                    } else if (tipoParaObtenerFechas == 3) { //desdeMenu
                        // The list steps need a chosen centre; without one nothing further is
                        // loaded.
                        if (centroClasesSeleccionado != null) {
                            progressDialog.show();
                            new ActividadClases.ObtenerTiposDeClases().execute();
                        }
                    } else if (tipoParaObtenerFechas == 4) { //desdeMenu2
                        if (centroClasesSeleccionado != null) {
                            progressDialog.show();
                            new ActividadClases.ObtenerMonitores().execute();
                        }
                    }
                } else {
                    Utils.MostrarAlertaAviso(ActividadClases.this, getString(R.string.clasesTextoNoHayFechas), "");
                }
            } else {
                Utils.MostrarAlertaError(ActividadClases.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Re-queries dates when a coach or class type page is opened from a list or grid, then
     * rebuilds that page's date strip.
     */
    private class VolverObtenerFechasParaClase extends AsyncTask<Void, Void, List<String>> {
        private int error = 1;
        private int tipoSeleccion = 0; // 0 monitor, 1 servicio

        public VolverObtenerFechasParaClase(int tipoFecha) {
            tipoSeleccion = tipoFecha;
        }

        @Override
        public List<String> doInBackground(Void... params) {
            try {
                return ReservasCoach.ObtenerFechasParaClase(
                        monitorSeleccionado.getId_monitor(), idCentroSeleccionado, servicioSeleccionado.getIdServicio(), ActividadClases.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<String> fechas) {
            progressDialog.dismiss();
            // Starts from an empty list so a failed or empty query builds an empty strip rather
            // than keeping the previous dates.
            fechasDisponibles = new ArrayList<>();
            if (fechas != null && !fechas.isEmpty()) {
                fechasDisponibles = fechas;
                AjustarFechaSeleccionadoEnLasFechasDisponibles();
            } else {
                // With no dates, the working date is emptied and the strip is still rebuilt,
                // empty, after the warning.
                fechaSeleccionada = "";
                Utils.MostrarAlertaAviso(ActividadClases.this, getString(R.string.clasesTextoNoHayFechas), "");
            }
            // The flag picks both the strip to fill and the hours query a date tap starts.
            Utils.CargarFechasDisponiblesEnLinearLayout(
                    fechasDisponibles,
                    (LinearLayout) findViewById(tipoSeleccion == 0 ? R.id.infoMonitor_linearLayoutDias : R.id.infoServicio_linearLayoutDias),
                    fechaSeleccionada,
                    ActividadClases.this,
                    new OnFechaSeleccionadaDeLinearLayoutDeFechasDisponibles() {
                        @Override
                        public void onFechaSeleccionada(int posicion, String fecha) {
                            fechaSeleccionada = fecha;
                            progressDialog.show();
                            if (tipoSeleccion == 0) new ActividadClases.ObtenerTiposDeClasesConHorasDisponibles().execute();
                            else new ActividadClases.ObtenerMonitoresConHorasDisponibles().execute();
                        }
                    });
        }
    }

    /**
     * Loads the class type grid (child 2) for the current sport, centre, coach and date.
     */
    private class ObtenerTiposDeClases extends AsyncTask<Void, Void, List<TiposDeClase>> {
        private int error = 1;

        @Override
        public List<TiposDeClase> doInBackground(Void... params) {
            try {
                return ReservasCoach.ObtenerTiposDeClases(idDeporteSeleccionado, idCentroSeleccionado, monitorSeleccionado.getId_monitor(), fechaSeleccionada, ActividadClases.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<TiposDeClase> servicios) {
            progressDialog.dismiss();
            if (servicios != null) {
                if (!servicios.isEmpty()) {
                    customViewFlipper.setDisplayedChild(2);
                    GridView gridView = findViewById(R.id.clases_gridViewServicios);
                    if (gridView != null) {
                        // Class types show one per row.
                        gridView.setNumColumns(1);
                        gridView.setAdapter(new MatrizServicios(ActividadClases.this,servicios));
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A tapped class type opens its page with the coach reset to id 0,
                                // and its dates are re-queried for that class type.
                                servicioSeleccionado = servicios.get(position);
                                monitorSeleccionado = new RegistroListadoMonitor(0);
                                customViewFlipper.setDisplayedChild(4);
                                CargarDetalleServicio(servicioSeleccionado, true);
                            }
                        });
                    }
                } else {
                    Utils.MostrarAlertaAviso(ActividadClases.this, getString(R.string.clasesTextoIntentarCambiadoLaFecha), getString(R.string.clasesTextoNoHayServicios));
                }
            } else {
                Utils.MostrarAlertaError(ActividadClases.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Loads the coach grid (child 1) for the current sport, centre, class type and date.
     */
    private class ObtenerMonitores extends AsyncTask<Void, Void, List<RegistroListadoMonitor>> {
        private int error = 1;

        @Override
        public List<RegistroListadoMonitor> doInBackground(Void... params) {
            try {
                return ReservasCoach.ObtenerMonitores(idDeporteSeleccionado, idCentroSeleccionado, servicioSeleccionado.getIdServicio(), fechaSeleccionada, ActividadClases.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoMonitor> monitores) {
            progressDialog.dismiss();
            if (monitores != null) {
                if (!monitores.isEmpty()) {
                    customViewFlipper.setDisplayedChild(1);
                    GridView gridView = findViewById(R.id.clases_gridViewMonitores);
                    if (gridView != null) {
                        // Coaches show two per row.
                        gridView.setNumColumns(2);
                        gridView.setAdapter(new MatrizMonitores(ActividadClases.this,monitores));
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A tapped coach opens their page with the class type reset to id
                                // 0, and their dates are re-queried.
                                monitorSeleccionado = monitores.get(position);
                                servicioSeleccionado = new TiposDeClase(0);
                                customViewFlipper.setDisplayedChild(3);
                                CargarDetalleMonitor(monitorSeleccionado, true);
                            }
                        });
                    }
                } else {
                    Utils.MostrarAlertaAviso(ActividadClases.this, getString(R.string.clasesTextoIntentarCambiadoLaFecha), getString(R.string.clasesTextoNoHayMonitores));
                }
            } else {
                Utils.MostrarAlertaError(ActividadClases.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Fetches the centres at start-up and either asks which one to use or selects the only one.
     */
    private class ObtenerConfiguracionSistemaReservas extends AsyncTask<Void, Void, FichaConfiguracionSistemaReservasCoach> {
        private int error = 1;

        @Override
        public FichaConfiguracionSistemaReservasCoach doInBackground(Void... params) {
            try {
                return ReservasCoach.ObtenerConfiguracionSistemaReservas(ActividadClases.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final FichaConfiguracionSistemaReservasCoach fichaConfiguracionSistemaReservasCoach) {
            progressDialog.dismiss();
            if (fichaConfiguracionSistemaReservasCoach != null) {
                if (!fichaConfiguracionSistemaReservasCoach.getCentros().isEmpty()) {
                    // With more than one centre the user must choose, and the centres button is
                    // shown for changing later; with exactly one it is selected without asking and
                    // the menu is built.
                    if (fichaConfiguracionSistemaReservasCoach.getCentros().size() > 1) {
                        centrosDisponibles = fichaConfiguracionSistemaReservasCoach.getCentros();
                        centrosDisponiblesNombres = fichaConfiguracionSistemaReservasCoach.getCentrosNombres();
                        MostrarListadoCentros();
                        findViewById(R.id.clases_linearLayout_botonCentros).setVisibility(View.VISIBLE);
                    } else {
                        centroClasesSeleccionado = fichaConfiguracionSistemaReservasCoach.getCentros().get(0);
                        CargarMenuClases();
                    }
                } else {
                    // No centres, or a failed query, leave the screen after the message.
                    Utils.MostrarAlertaAviso(ActividadClases.this, getString(R.string.textoNoHayCentros), "");
                    customFinishMenuInferior();
                }
            } else {
                Utils.MostrarAlertaError(ActividadClases.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                customFinishMenuInferior();
            }
        }
    }

    /**
     * Prices the chosen slot for the chosen number of people.
     */
    private class ObtenerInformacionClaseAContratar extends AsyncTask<Void, Void, InformacionClaseAContratar> {
        private int error = 1;

        @Override
        public InformacionClaseAContratar doInBackground(Void... params) {
            try {
                // Uses the shared coach, centre, class type, date, hour and numeroPersonasClase;
                // horaSeleccionada and centroClasesSeleccionado must already be set.
                return ReservasCoach.ObtenerInformacionClaseAContratar(
                        monitorSeleccionado.getId_monitor(), centroClasesSeleccionado.getIdCentro(), servicioSeleccionado.getIdServicio(), fechaSeleccionada, horaSeleccionada.getHora_Inicio(), numeroPersonasClase, ActividadClases.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final InformacionClaseAContratar informacionClaseAContratar) {
            progressDialog.dismiss();
            if (informacionClaseAContratar != null) {
                informacionClaseAContratarActual = informacionClaseAContratar;
                // Partial payment is offered only for more than one person, when paying just the
                // client's share is allowed and config does not force it; 4 people with that
                // permission open the choice, while 1 person skips it.
                if (numeroPersonasClase > 1 && informacionClaseAContratar.isSePermitePagarSoloImporteCliente() && !informacionClaseAContratar.isPagoSoloImporteClienteForzadoEnConfig()) {
                    OnTipoPagoSeleccionado delegate = new OnTipoPagoSeleccionado() {
                        @Override
                        public void onTipoPagoSeleccionado_Click(boolean tipoPagoSeleccionado_mostrarSoloLaParteQuePagaElUsuario) {
                            CargarConceptosEnDetallePagoClase(informacionClaseAContratar.getConceptos(), tipoPagoSeleccionado_mostrarSoloLaParteQuePagaElUsuario);
                        }
                    };
                    // The dialog gets the people count and the concept totals built from the price
                    // data stored just above.
                    new AlertaOpcionPagoParcial(ActividadClases.this, delegate, numeroPersonasClase, obtenerListadoProductosDeConceptos()).show();
                } else {
                    // Without the choice, per-person amounts are used only when config forces
                    // them.
                    CargarConceptosEnDetallePagoClase(informacionClaseAContratar.getConceptos(), informacionClaseAContratar.isPagoSoloImporteClienteForzadoEnConfig());
                }
            } else {
                Utils.MostrarAlertaError(ActividadClases.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Sends a rating for the selected coach and shows the score returned.
     */
    private class CargarVotarMonitor extends AsyncTask<Double, Void, Double> {
        private int error = 1;

        @Override
        protected Double doInBackground(Double... params) {
            try {
                // params[0] is the rating from the star dialog; the result is the coach's new
                // score.
                return ReservasCoach.VotarMonitor(monitorSeleccionado.getId_monitor(), params[0], ActividadClases.this);
            } catch (Excepcion e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Double puntuacion) {
            progressDialog.dismiss();
            if (puntuacion != null) {
                Utils.MostrarAlertaSuccess(ActividadClases.this, getString(R.string.clasesTextoPuntuadoCorrectamente),"");
                TextView textViewPuntuacionPago = findViewById(R.id.infoPago_textviewPuntuacion);
                TextView textViewPuntuacionMonitor = findViewById(R.id.infoMonitor_textviewPuntuacion);
                NumberFormat formatPuntuacion = NumberFormat.getNumberInstance(Locale.getDefault());
                formatPuntuacion.setMinimumFractionDigits(1);
                formatPuntuacion.setMaximumFractionDigits(1);
                textViewPuntuacionPago.setText(formatPuntuacion.format(puntuacion));
                textViewPuntuacionMonitor.setText(formatPuntuacion.format(puntuacion));
                // The selected coach keeps the new score so pages built later show it.
                monitorSeleccionado.setPuntuacion(puntuacion);
            } else {
                // Any failure, including a null result, shows the same not-rated message.
                Utils.MostrarAlertaError(ActividadClases.this, getString(R.string.clasesTextoPuntuadoNoCorrectamente), "");
            }
        }
    }

    /**
     * Sends the booking with the current selection and payment lines, then shows the confirmation,
     * the card payment page or the error.
     */
    private class RealizarReserva extends AsyncTask<Void, Void, FichaPistaReservada> {
        /**
         * Holds the exception's message for the dialog shown when no result comes back.
         */
        String mensajeError = "";

        @Override
        protected FichaPistaReservada doInBackground(Void... params) {
            try {
                // Books with the current selection, the stored concepts, the CalcularTotal sum and
                // an empty RegistroListadoAmigo list.
                return ReservasCoach.Reservar(
                        servicioSeleccionado.getIdServicio(),
                        monitorSeleccionado.getId_monitor(),
                        centroClasesSeleccionado.getIdCentro(),
                        fechaSeleccionada,
                        horaSeleccionada.getHora_Inicio(),
                        numeroPersonasClase,
                        "",
                        "",
                        formaPago, //"saldo", tarjeta,centro
                        uuid,
                        pagoParcial,
                        informacionClaseAContratarActual.getConceptos(),
                        new ArrayList<RegistroListadoAmigo>(),
                        CalcularTotal(conceptosPago),
                        ActividadClases.this);
            } catch (Excepcion e) {
                mensajeError = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final FichaPistaReservada fichaPistaReservada) {
            if (fichaPistaReservada != null) {
                // Centre and balance payments finish here; any other method goes through a
                // pre-booking and a payment page.
                if (formaPago.equals("centro") || formaPago.equals("saldo")) {
                    if (fichaPistaReservada.GetReservaRealizada()) {
                        // A completed booking clears the attempt id.
                        uuid="";
                        Utils.MostrarAlertaSuccess(ActividadClases.this, "", getString(R.string.clasestextoReservaRealizadaCorrectamente));
                        // Shows the confirmation child with the flipper's history reset.
                        customViewFlipper.setDisplayedChildAndResetHistory(7);
                        TextView textViewEtiquetaMonitor = findViewById(R.id.confirmacionclases_textViewEtiquetaMonitor);
                        TextView textViewMonitor = findViewById(R.id.confirmacionclases_textViewMonitor);
                        TextView textViewFecha = findViewById(R.id.confirmacionclases_textViewFecha);
                        TextView textViewHora = findViewById(R.id.confirmacionclases_textViewHora);
                        TextView textViewLocalizador = findViewById(R.id.confirmacionclases_textViewLocalizador);
                        TextView textViewEtiquetaPista = findViewById(R.id.confirmacionclases_textViewEtiquetaPista);
                        TextView textViewPista = findViewById(R.id.confirmacionclases_textViewPista);
                        TextView textViewDetalle = findViewById(R.id.confirmacionclases_textViewDetalle);
                        ExpandedListView listViewCalendario = findViewById(R.id.confirmacionclases_ListviewCalendario);
                        Button botonCalendario = findViewById(R.id.confirmacionclases_buttonCalendario);
                        Button botonCompartir = findViewById(R.id.confirmacionclases_buttonCompartir);


                        textViewEtiquetaMonitor.setText(String.format("%s:", getString(R.string.clasesTextoEntrenador)));
                        textViewEtiquetaPista.setText(String.format("%s:", getString(R.string.partidasTextoPista)));

                        botonCalendario.setText(Utils.capitalize(botonCalendario.getText().toString()));
                        // Made visible again because a previous calendar add hides it.
                        botonCalendario.setVisibility(View.VISIBLE);
                        botonCalendario.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                anyadirACalendario(fichaPistaReservada);
                            }
                        });

                        botonCompartir.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                // The share link is sent as plain text through the system chooser.
                                sendIntent.putExtra(Intent.EXTRA_TEXT, fichaPistaReservada.getLinkCompartir());
                                sendIntent.setType("text/plain");
                                startActivity(Intent.createChooser(sendIntent, ""));
                            }
                        });

                        //VistasPista
                        textViewMonitor.setText(monitorSeleccionado.getNombre());
                        textViewFecha.setText(Utils.StringFechaNormalARegional(fechaSeleccionada));
                        textViewHora.setText(String.format("%s - %s", Utils.StringHoraNormalARegional(horaSeleccionada.getHora_Inicio()), Utils.StringHoraNormalARegional(horaSeleccionada.getHora_Fin())));
                        textViewLocalizador.setText(fichaPistaReservada.GetLocalizador());
                        textViewPista.setText(fichaPistaReservada.GetNombreRecurso());
                        textViewDetalle.setText(fichaPistaReservada.getDescripcion());
                        // The share button shows only for a link longer than 3 characters; shorter
                        // or empty links hide it.
                        if(fichaPistaReservada.getLinkCompartir().length()>3){
                            botonCompartir.setVisibility(View.VISIBLE);
                        } else {
                            botonCompartir.setVisibility(View.GONE);
                        }
                        //calendario
                        listViewCalendario.setAdapter(new ListadoConceptosClases(ActividadClases.this, conceptosPago, false));
                    } else {
                        // The server's own message is shown when the booking was not made.
                        Utils.MostrarAlertaError(ActividadClases.this, fichaPistaReservada.GetMensajeError(), getString(R.string.clasestextoReservaNoRealizada));
                    }
                } else {
                    // A pre-booking was made; payment still has to happen on the card page.
                    if (fichaPistaReservada.GetPreReservaRealizada()) {
                        WebView webView = findViewById(R.id.reservas_webView);
                        // Clears what the page showed before loading the new payment page.
                        webView.clearView();
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setSupportZoom(true);
                        webSettings.setBuiltInZoomControls(true);
                        // JavaScript, storage and new windows are enabled for the payment page to
                        // run.
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDomStorageEnabled(true);
                        webSettings.setDatabaseEnabled(true);
                        webSettings.setAllowContentAccess(true);
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                        webSettings.setDomStorageEnabled(true);
                        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                if (url.startsWith("intent://")) {
                                    try {
                                        Context context = view.getContext();
                                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                        // A link from the page may only open what a browser could.
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        // Clearing component and selector stops the link from
                                        // naming a specific component, so it resolves only by
                                        // action, data and categories.
                                        intent.setComponent(null);
                                        intent.setSelector(null);

                                        if (intent != null) {
                                            view.stopLoading();

                                            PackageManager packageManager = context.getPackageManager();
                                            // If no app handles it, the page's
                                            // browser_fallback_url extra is opened instead; any
                                            // failure there is ignored.
                                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                            if (info != null) {
                                                context.startActivity(intent);
                                            } else {
                                                try {
                                                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
                                                } catch (Exception e) {
                                                }
                                            }
                                            // Returning true keeps the WebView from loading the
                                            // intent URL itself.
                                            return true;
                                        }
                                    } catch (URISyntaxException e) {
                                        Log.i("+++++++++", "+++++++++" + e.toString());
                                    }
                                }
                                // Every other URL, and an intent URL that fails to parse, loads in
                                // the WebView as usual.
                                return false;
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                // The payment result is read from the last path segment of each
                                // page that starts: ReturnOK.aspx shows success with a reminder to
                                // check the booking, ReturnKO.aspx shows failure, and both return
                                // home through MostrarAlerta.
                                progressDialog.show();
                                String pathPuro = "";
                                try {
                                    URL path = new URL(url);
                                    String[] splitPatch = path.getPath().split("/");
                                    // A path of /pago/ReturnOK.aspx splits into "", "pago" and
                                    // "ReturnOK.aspx", and the last part is kept; a malformed URL
                                    // leaves it empty, matching neither.
                                    pathPuro = splitPatch[splitPatch.length - 1];
                                } catch (Exception e) {
                                }
                                if (pathPuro.equals("ReturnOK.aspx")) {
                                    MostrarAlerta(getString(R.string.clasestextoReservaRealizadaCorrectamente) + "\n\n" + getString(R.string.reservasTextoRecordatorioRevisarReserva));
                                } else if (pathPuro.equals("ReturnKO.aspx")) {
                                    MostrarAlerta(getString(R.string.clasestextoReservaNoRealizada));
                                }
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                Log.i("++++", "+++++++" + description + "+++++++" + failingUrl);
                                // A load error shows the not-made message and returns home.
                                MostrarAlerta(getString(R.string.textoErrorReservaNoRealizada));
                            }
                        });
                        // Payment URLs that Utils marks as needing the outside browser are
                        // confirmed in a dialog and opened there; all others load in the in-app
                        // page (child 6) with the history reset.
                        if (!Utils.ParsearUrlPagoDetectarSiAbrirFuera(fichaPistaReservada.GetUrlPagoTarjeta())) {
                            customViewFlipper.setDisplayedChildAndResetHistory(6);
                            webView.loadUrl(fichaPistaReservada.GetUrlPagoTarjeta());
                        } else {
                            AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadClases.this);
                            builder.setCancelable(false);
                            builder.setTitle(getString(R.string.textoContinuarEnElNavegador));
                            builder.setMessage(String.format("%s\n\n%s", getString(R.string.textoContinuarEnElNavegador),
                                    getString(R.string.reservasTextoRecordatorioRevisarReserva)));
                            builder.setPositiveButton(getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent navegador = new Intent(Intent.ACTION_VIEW);
                                    navegador.setData(Uri.parse(fichaPistaReservada.GetUrlPagoTarjeta()));
                                    startActivity(navegador);
                                    // After handing the URL to the browser the flipper goes back
                                    // to the home child.
                                    customViewFlipper.setDisplayedChild(0);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            AlertDialog ad = builder.create();
                            ad.show();
                        }
                    } else {
                        Utils.MostrarAlertaError(ActividadClases.this, fichaPistaReservada.GetMensajeError(), getString(R.string.clasestextoReservaNoRealizada));
                    }
                }
            } else {
                // No result at all shows the exception's message under the not-made title.
                AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadClases.this);
                builder.setTitle(getString(R.string.clasestextoReservaNoRealizada));
                builder.setMessage(mensajeError);
                builder.setPositiveButton(R.string.textoBotonOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog ad = builder.create();
                ad.show();
            }
            // Dismissed here on every path; the payment page's own callbacks show and dismiss it
            // again while it loads.
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a message and returns the flipper to its first child, ending the booking flow on
     * screen.
     */
    protected void MostrarAlerta(String mensajeAMostrar) {
        AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
        builder.setMessage(mensajeAMostrar);
        builder.setPositiveButton(R.string.textoBotonOk, null);
        AlertDialog alert = builder.create();
        alert.show();
        customViewFlipper.goToFirstChild();
    }

    private void verificarSiTerminarReservaDespuesAnyadirQuitarProducto() {
        // A total of zero or less, after a balance line is added or a concept removed, offers to
        // book with nothing left to pay.
        if (CalcularTotal(conceptosPago) <= 0) {
            AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
            builder.setTitle(getString(R.string.textoContinuarConLaReserva));
            builder.setPositiveButton(R.string.reservasBotonReservas, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A booking with nothing left to pay is sent as paid at the centre.
                    formaPago = "centro";
                    progressDialog.show();
                    new ActividadClases.RealizarReserva().execute();
                }
            });
            builder.setNegativeButton(R.string.circuloBotonCancelar, null);
            builder.create().show();
        }
    }

    /**
     * Builds one entry per concept of the stored price data for AlertaOpcionPagoParcial;
     * informacionClaseAContratarActual must already be set.
     */
    private List<ConceptoPago> obtenerListadoProductosDeConceptos() {
        List<ConceptoPago> listadoConceptoPagos = new ArrayList<>();
        for (int i = 0; i < informacionClaseAContratarActual.getConceptos().size(); i++) {
            ConceptoParaClase concepto = informacionClaseAContratarActual.getConceptos().get(i);
            // Passes each concept's full total, its per-person total, its split flag and whether
            // its internal id differs from -1000.
            listadoConceptoPagos.add(new ConceptoPago(concepto.getDesgloseImporte().getImporteTotal(), concepto.getDesgloseImportePersona().getImporteTotal(), concepto.isSePuedePagarParcial(), concepto.getIdConceptoInterno() != -1000));
        }
        return listadoConceptoPagos;
    }
}
