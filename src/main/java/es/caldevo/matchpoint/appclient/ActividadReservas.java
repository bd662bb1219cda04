package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import es.caldevo.matchpoint.Libreria.CircularSeekBar;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCirculo;
import es.caldevo.matchpoint.conector.ServicioClub;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.conector.ServicioReservas;
import es.caldevo.matchpoint.library.AlertaCodigosPromocion.AlertaCodigosPromocion;
import es.caldevo.matchpoint.library.AlertaCodigosPromocion.OnCodigoSeleccinoado;
import es.caldevo.matchpoint.library.AlertaConceptos.AlertaConceptos;
import es.caldevo.matchpoint.library.AlertaConceptos.CargoExtraReserva;
import es.caldevo.matchpoint.library.AlertaConceptos.OnConceptoSeleccionado;
import es.caldevo.matchpoint.library.AlertaLeyendaHorascuadro.AlertaLeyendaHorascuadro;
import es.caldevo.matchpoint.library.AlertaOpcionPagoParcial.AlertaOpcionPagoParcial;
import es.caldevo.matchpoint.library.AlertaOpcionPagoParcial.OnTipoPagoSeleccionado;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPago;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPagoDelegate;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.OpcionesDePago;
import es.caldevo.matchpoint.library.AlertaProductosSeleccionados.AlertaProductosSeleccionados;
import es.caldevo.matchpoint.library.AlertaProductosSeleccionados.OnConceptoEliminado;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearch;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearchDelegate;
import es.caldevo.matchpoint.library.AlertaSeleccionBonos.AlertaSeleccionBonos;
import es.caldevo.matchpoint.library.AlertaSeleccionBonos.OnBonoSeleccionado;
import es.caldevo.matchpoint.library.AlertasCentro.AlertasCentro;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;
import es.caldevo.matchpoint.library.Bonos.RespuestaObtenerInformacionAplicacionBonoAReserva;
import es.caldevo.matchpoint.library.ControlesPropios.CustomTimePickerDialog;
import es.caldevo.matchpoint.library.ControlesPropios.ExpandedListView;
import es.caldevo.matchpoint.library.ListadoAmigosRetar;
import es.caldevo.matchpoint.library.ListadoConceptos;
import es.caldevo.matchpoint.library.ListadoGruposCuadroReservas;
import es.caldevo.matchpoint.library.ListadoOpciones;
import es.caldevo.matchpoint.library.ListadoProductosNuevo;
import es.caldevo.matchpoint.library.ListadoReservasDisponibles;
import es.caldevo.matchpoint.library.RespuestaObtenerListadoBusquedaAmigo;
import es.caldevo.matchpoint.library.club.FichaDatosCentro;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservas;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasEntrada;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasGrupo;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.library.reservas.FichaConfiguracionSistemaReservas;
import es.caldevo.matchpoint.library.reservas.FichaInformacionPistaReserva;
import es.caldevo.matchpoint.library.reservas.FichaPistaReservada;
import es.caldevo.matchpoint.library.reservas.FichaReserva;
import es.caldevo.matchpoint.library.reservas.FichaTipoPista;
import es.caldevo.matchpoint.library.reservas.InformacionSiUsuarioPuedeReservar;
import es.caldevo.matchpoint.library.reservas.OpcionesReserva;
import es.caldevo.matchpoint.library.reservas.PrecioPista;
import es.caldevo.matchpoint.library.reservas.RegistroListadoHorarioDisponible;
import es.caldevo.matchpoint.library.reservas.RespuestaObtenerInformacionAplicacionCodigoPromocionAReserva;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.OnObtenerListadoCentros;
import es.caldevo.matchpoint.utils.Utils;

import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Activity that holds every booking step; the tasks below store their results in its fields from
 * onPostExecute, and later steps read those fields instead of receiving them as arguments.
 */
public class ActividadReservas extends Actividad {

    /**
     * Court lines as a court-information task first returned them, copied into a new list.
     * botonCargarInfoPista_Click rebuilds the details from this copy plus
     * listaProductosSeleccionados, so passing through the products screen more than once does not
     * stack products on top of earlier ones.
     */
    private List<ConceptoPago> conceptosIniciales = new ArrayList<>();

    /**
     * Friends in the client's circle, filled by CargarListadoCirculo; listadoNoCirculo holds the
     * latest result of the server search over everyone.
     */
    private List<RegistroListadoAmigo> listadoCirculo = new ArrayList<>();
    private List<RegistroListadoAmigo> listadoNoCirculo = new ArrayList<>();
    /**
     * Kept so that Volver can hide the search dialog when the user goes back.
     */
    private AlertaSearch alertBuscarSeccionComponentesReserva;
    /**
     * Configuration last applied. OnTipoPistaSeleccionada, itemLinearLayoutHorizontalSelected and
     * the search, hour and waiting-list tasks read its flags, so it must be set before the type
     * spinner reports a selection.
     */
    private FichaConfiguracionSistemaReservas fichaConfiguracionActual;
    /**
     * Chosen players, kept in step with arrayIdsAmigosInvitados: each add and remove touches both
     * at the same index. That is what lets the tasks drop the current client from a copy of this
     * list using the index found in the id list. When the player step opens, CargarListadoCirculo
     * puts the client in first.
     */
    private List<RegistroListadoAmigo> arrayAmigosInvitados = new ArrayList<>();
    private List<Integer> arrayIdsAmigosInvitados = new ArrayList<>();

    /**
     * Points at whichever of listadoCirculo or listadoNoCirculo the radio group shows; local
     * searches filter this list without replacing it.
     */
    private List<RegistroListadoAmigo> listadoAmigos = new ArrayList<>();
    /**
     * Courts from the last search. The results adapter receives the same list object, so price and
     * option updates made on these FichaReserva objects appear when a row is redrawn.
     */
    private List<FichaReserva> reservasDisponiblesActual = new ArrayList<>();
    /**
     * Slot being booked. It is set from a result row, from the intent extras, from the grid or by
     * buttonReservarConOpcion_Click, and it is read by the player check and the products task.
     */
    private FichaReserva fichaReservaActual;
    /**
     * Option chosen in buttonReservarConOpcion_Click, reused by buttonAnyadirComponentes_Click
     * once the players are picked.
     */
    private OpcionesReserva opcionesActuales;
    /**
     * State of the contracting-policy check box, passed to each new AlertaOpcionesPago so that it
     * reopens as the user left it.
     */
    private boolean estadoCheckBoxPoliticaContratacion;
    /**
     * Set when the booking starts from the grid. Volver then returns to the grid (child 7) instead
     * of the search form or the results.
     */
    boolean volverAlCuadroNuevo;



    /**
     * Extra charges split by isDestacado; the featured list also gets a catalogue entry with id
     * "-100" appended at its end.
     */
    private List<CargoExtraReserva> listaProductosDestacados = new ArrayList<>();
    private List<CargoExtraReserva> listaProductosNoDestacados = new ArrayList<>();
    /**
     * Products the user added, one ConceptoPago per product id; addConceptoPago merges repeats by
     * summing their uses.
     */
    private List<ConceptoPago> listaProductosSeleccionados = new ArrayList<>();

    private boolean isSearchVisible = false; // Estado de visibilidad de la barra

    private Button button;
    private Runnable hideSearchRunnable = new Runnable() {
        @Override
        public void run() {
            isSearchVisible = false;
            button.setVisibility(View.GONE); // Ocultar la barra
        }
    };


    // Variables a guardar
    private int indexDuracionSeleccionado = 0;
    /**
     * Each selector keeps an index, the chosen text and its options. When new options arrive, the
     * old text is looked up again so the choice survives; if it is missing, index 0 is taken.
     */
    private String duracionSeleccionada = "";
    private List<String> arrayDuraciones = new ArrayList<>();

    private int indexFechaSeleccionado = 0;
    private String fechaSeleccionada = "";
    private List<String> arrayFechas = new ArrayList<>();

    /**
     * For hours the fallback is the first free hour, and -1 when none is free (see CargarHoras).
     */
    private int indexHoraSeleccionado = 0;
    private String horaSeleccionada = "";
    private List<String> arrayHoras = new ArrayList<>();


    private Button botonCentros;
    private ImageView imageViewBurguerCentro;
    /**
     * Random id created on every CargarInfoPista call and sent with RealizarReservaPista; it is
     * cleared once a centre or balance booking is confirmed.
     */
    private String uuid = "";
    /**
     * Payment type of the last booking call. RealizarReserva.onPostExecute uses it to tell
     * bookings that end confirmed ("centro", "saldo") from card pre-bookings.
     */
    private String tipoReserva = "";
    /**
     * 0 means that no centre is chosen; CargarConfiguracionSistemaReservas then uses the general
     * configuration call instead of the per-centre one.
     */
    private int idCentro = 0;
    private String nombreCentro = "";
    /**
     * Players for the chosen slot, client included; the invite limit, the continue button and the
     * progress ring all compare against it.
     */
    private int numeroJugadores = 0;
    private Boolean permitirSeleccionarComponentesReserva = false;
    /**
     * A Boolean object that CargarListadoCirculo, reloadAlumnosSeleccionados and
     * buttonAnyadirComponentes_Click unbox, so it must be set before the player step opens.
     */
    private Boolean obligatorioSeleccionarComponentesReserva;

    /**
     * True while the "everyone" tab is active: searches then go to the server instead of filtering
     * locally, and CargarListaBusquedaAmigos also displays its result.
     */
    private boolean hasBuscadoEnNoAmigos = false;


    /**
     * Kept so that Volver can hide an open payment dialog; alertaCodigosPromocion below serves the
     * same purpose.
     */
    private AlertaOpcionesPago alertaOpcionesPago;
    private boolean soloUnCentro = false;
    /**
     * True when the centre that arrived with the screen is in the list of centres. rellenarDatos
     * then only hides the options on a failure instead of closing the screen.
     */
    private boolean centroEnconrtado = false;

    /**
     * Court details for the slot being booked, including the payment lines that the details screen
     * lists. The payment, voucher and promo handlers change it in place.
     */
    private FichaInformacionPistaReserva informacionPistaReserva;
    /**
     * Centres that allow booking, as shown by the centre picker.
     */
    private List<FichaDatosCentro> centrosDisponibles;
    private AlertaCodigosPromocion alertaCodigosPromocion;
    /**
     * Balance reported with the court information. The balance step sets the live balance to 0,
     * and botonCargarInfoPista_Click restores it from this value.
     */
    private double saldoInicial;
    /**
     * Sent with the booking; true while per-person amounts are charged.
     */
    private boolean pagoParcial;
    /**
     * Last hour list received. CargarListado takes the date from the entry at
     * indexHoraSeleccionado.
     */
    List<RegistroListadoHorarioDisponible> horasDevueltas;

    /**
     * Set when the screen opens on a specific court: Volver then closes the activity instead of
     * walking back through the steps.
     */
    boolean finishAlVolverAtras;
    boolean ocultandoMostrandoBotonBusqueda = false;


    /**
     * Closes the screen whenever it returns without a selected client, showing the message for
     * code 1002 with the authentication title.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (DatosSesion.GetCodClienteSeleccionado().isEmpty()){
            Utils.MostrarAlertaAviso(this, getString(Utils.ObtenerMensajeErrorPorCodigo(1002)), getString(R.string.loginTextoAutentificacion));
            customFinishMenuInferior();
        }

    }

    /**
     * Builds the layout, then either opens a court straight from the intent extras or starts
     * loading the booking configuration. Exceptions and errors are caught and ignored, so a
     * failure here leaves the screen open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Pongo el tema que quiero

        try {
            // The theme must be set before setContentView inflates the layout for the views to use
            // it.
            setTheme(Config.GetTema());
            setContentView(R.layout.ventana_reservas);

            viewFlipper = findViewById(R.id.reservas_viewFlipperContenido);

            super.onCreate(savedInstanceState);
            // Without a selected client nothing is loaded; onResume closes the screen in that
            // case.
            if (!DatosSesion.GetCodClienteSeleccionado().isEmpty()){

                try {

                    //Logo del club
                    ImageView logo = findViewById(R.id.cabecera_imageViewLogo);
                    Bitmap logoMap = Config.GetLogo();
                    if (logoMap != null){
                        logo.setImageBitmap(logoMap);
                    }
                    // The card button shows only when the session offers a card and
                    // GetTipoAutentificacion returns 0.
                    if (DatosSesion.GetDisponibleCarnet() && DatosSesion.GetTipoAutentificacion() == 0){
                        findViewById(R.id.cabecera_imageButtonCarnet).setVisibility(View.VISIBLE);
                    }


                } catch (Exception | Error ignored){
                }

                botonCentros = findViewById(R.id.reservas_buttonCentros);
                imageViewBurguerCentro = findViewById(R.id.reservas_ImageViewBurguerCentro);

                progressDialog =  Utils.ObtenerProgressDialogConTheme(this);
                progressDialog.setMessage(getString(R.string.textoCargando));
                progressDialog.setCancelable(false);

                informacionPistaReserva = null;

                Intent intent = getIntent();

                if (intent.hasExtra("nombreCentro")){
                    nombreCentro =  intent.getStringExtra("nombreCentro");
                }
                if (intent.hasExtra("idCentro")){
                    idCentro =  intent.getIntExtra("idCentro",0);
                }
                //Si no llega ningun centro usamos el que se haya seleccionado previamente

                if (Utils.obtenerSelectedvenueid(this) > 0 && idCentro == 0){
                    // A previously saved centre is used only when the intent carried none.
                    idCentro = Utils.obtenerSelectedvenueid(this);
                }

               if (DatosSesion.GetMultiCentro() && idCentro > 0) {
                   soloUnCentro = true;
               }


                //Caso en el que llega una pista concreta en el intent
                if (getIntent().hasExtra("IdRecurso")) {
                    // A court passed in the intent skips both the search and the grid: the details
                    // child (3) is shown, the court information loads directly, and
                    // finishAlVolverAtras makes going back close the activity.
                    progressDialog.show();
                    int IdRecurso = getIntent().getExtras().getInt("IdRecurso");
                    int IdModalidad = getIntent().getExtras().getInt("IdModalidad");
                    String Strfecha = getIntent().getExtras().getString("Strfecha");
                    String StrhoraInicio = getIntent().getExtras().getString("StrhoraInicio");
                    String StrhoraFin = getIntent().getExtras().getString("StrhoraFin");
                    finishAlVolverAtras = true;


                    viewFlipper.setDisplayedChild(3);

                    progressDialog.show();
                    fichaReservaActual = new FichaReserva(IdRecurso, IdModalidad, Strfecha, StrhoraInicio, StrhoraFin);
                    new CargarInformacionPista().execute(fichaReservaActual);

                } else {
                    //Cargamos la configuracion del sistema de reservas
                    progressDialog.show();
                    // The configuration task decides between the grid, the search form and the
                    // centre picker.
                    new CargarConfiguracionSistemaReservas().execute();
                }

                //Esto se cargara despues cuando obtengamos el listado de los amigos

                RadioGroup radioGroup = findViewById(R.id.reservas_segmentedGroup_tipo_listado);




                // Switching tabs swaps listadoAmigos between the circle and the wider list. In the
                // circle tab the search button shows only when the circle has friends; in the
                // everyone tab it always shows, and searches go to the server.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        findViewById(R.id.reservas_textViewNoHayResultados).setVisibility(View.GONE);

                        if(checkedId == R.id.reservas_radioButton_amigos) {
                            ocultarMostrarBotonBuscar(listadoCirculo,false);
                            hasBuscadoEnNoAmigos = false;
                            listadoAmigos = listadoCirculo;
                            cargarDatosListadoAmigos(listadoAmigos);

                        } else {

                            ocultarMostrarBotonBuscar(null,true);
                            hasBuscadoEnNoAmigos = true;

                            listadoAmigos = listadoNoCirculo;
                            cargarDatosListadoAmigos(listadoAmigos);

                        }

                    }
                });




            }

        } catch (Exception | Error ignored){
        }

    }




    /**
     * Opens the centre picker. The chosen centre replaces idCentro and nombreCentro, and its
     * configuration is loaded into the search form. Nothing happens before the centre list has
     * loaded.
     */
    public void buttonSeleccionarCentro_Click(View v){
        if (centrosDisponibles != null && centrosDisponibles.size() > 0) {
            Utils.MostrarCentros(ActividadReservas.this, new OnObtenerListadoCentros() {
                @Override
                public void onItemSeleccionado(int index) {
                    FichaDatosCentro centro = centrosDisponibles.get(index);
                    idCentro = centro.GetIdCentro();
                    nombreCentro = centro.GetNombre();
                    botonCentros.setText(nombreCentro);
                    findViewById(R.id.reservas_linearLayoutExplicacionCentro).setVisibility(View.GONE);
                    progressDialog.show();
                    new CargarConfiguracionSistemaReservasCentro().execute(centro.GetIdCentro());
                }
            } ,centrosDisponibles);
        }
    }

    /**
     * Shows the court observations in a dialog; informacionPistaReserva must already be loaded.
     */
    public void botonVeropciones_Click(View v){
        if (!informacionPistaReserva.getObservacionesRecurso().isEmpty()) {
            new AlertasCentro(informacionPistaReserva.getObservacionesRecurso(), this, null);
        }
    }

    /**
     * Shows the products added so far. Removing one from the dialog only triggers a refresh of the
     * count and total on the continue button here.
     */
    public void buttonVerProductosAnyadidos_Click(View v){
        if (!listaProductosSeleccionados.isEmpty()) {
            new AlertaProductosSeleccionados(this, listaProductosSeleccionados, new OnConceptoEliminado() {
                @Override
                public void onConceptoEliminado_Click(ConceptoPago concepto) {
                    rellenarTextoBotonContinuarPantallaProductos();

                }
            });
        } else {
            Utils.MostrarAlertaAviso(this,getString(R.string.reservasTextoNoHayProductosAnyadidos),"");
        }


    }

    /**
     * Continue button of the products screen. The details start from conceptosIniciales plus the
     * selected products, with the balance reset to saldoInicial, so leaving and re-entering the
     * products step neither repeats lines nor keeps a balance that an earlier balance step set to
     * 0.
     */
    public void botonCargarInfoPista_Click(View v){
        //Conceptos iniciales de la pista mas los productos escogidos
        List<ConceptoPago> conceptos = new ArrayList<>(conceptosIniciales);
        conceptos.addAll(listaProductosSeleccionados);
        informacionPistaReserva.setConceptos(conceptos);
        informacionPistaReserva.setSaldoDisponible(saldoInicial);
        CargarInfoPista(true);
    }



    /**
     * Back navigation by child index. Children 0 and 7 are the starting screens (search form and
     * grid); 1 is results, 2 players, 3 court details, 5 the card payment page and 8 products.
     * Each step returns to the one that led to it, or to the grid when volverAlCuadroNuevo is set.
     * Open dialogs are hidden afterwards.
     */
    @Override
    public void Volver() {
        int intCurrentChild = viewFlipper.getDisplayedChild();

        if (finishAlVolverAtras){

            customFinishMenuInferior();

        } else if (intCurrentChild != 0 && intCurrentChild != 7) {

            // Children 4, 5 and 6 return to the start screen of the current flow.
            if (intCurrentChild == 4) {

                if (!volverAlCuadroNuevo){
                    this.viewFlipper.setDisplayedChild(0);
                } else {
                    this.viewFlipper.setDisplayedChild(7);
                }
            } else if (intCurrentChild == 5) {

                if (!volverAlCuadroNuevo){
                    this.viewFlipper.setDisplayedChild(0);
                } else {
                    this.viewFlipper.setDisplayedChild(7);
                }


            } else if (intCurrentChild == 6) {

                if (!volverAlCuadroNuevo){
                    this.viewFlipper.setDisplayedChild(0);
                } else {
                    this.viewFlipper.setDisplayedChild(7);
                }


            } else if (intCurrentChild == 3) { //Detalles de la pista
                // From the details with no extra products: back to the players when that step
                // applied, otherwise to the results or the grid. With products and the products
                // step active, back to products (8).
                if (listaProductosDestacados.isEmpty() && listaProductosNoDestacados.isEmpty()) {
                    if (numeroJugadores > 1 && permitirSeleccionarComponentesReserva) {
                        this.viewFlipper.setDisplayedChild(2);
                    } else if (!volverAlCuadroNuevo) {
                        this.viewFlipper.setDisplayedChild(1);
                    } else {
                        this.viewFlipper.setDisplayedChild(7);
                    }

                } else if (informacionPistaReserva.GetMostrarPrecio() && informacionPistaReserva.getMostrarSelectorCargosExtra() && !informacionPistaReserva.GetConceptos().isEmpty()) {
                    viewFlipper.setDisplayedChild(8);
                } else if (numeroJugadores <= 1 || !permitirSeleccionarComponentesReserva) {
                    if (!volverAlCuadroNuevo) {
                        this.viewFlipper.setDisplayedChild(1);
                    } else{
                        this.viewFlipper.setDisplayedChild(7);

                    }
                } else {
                    // Products of an earlier court, and this one has none: back to its players.
                    this.viewFlipper.setDisplayedChild(2);
                }

            }else if (intCurrentChild == 2 && volverAlCuadroNuevo){ //Seleccion de amigos
                // From players in the grid flow, back to the grid; in the search flow the final
                // else goes to the results (2 - 1).
                this.viewFlipper.setDisplayedChild(7);



            } else if (intCurrentChild == 8) { //Productos
                // From products: back to the players when that step applied, otherwise to the
                // results or the grid.
                if (numeroJugadores > 1 && permitirSeleccionarComponentesReserva) {
                    this.viewFlipper.setDisplayedChild(2);
                } else {
                    if (!volverAlCuadroNuevo) {
                        this.viewFlipper.setDisplayedChild(1);
                    } else{
                        this.viewFlipper.setDisplayedChild(7);

                    }
                }


            } else {
                // Any other child steps back by one; for example, the results (1) go to the search
                // form (0).
                this.viewFlipper.setDisplayedChild(intCurrentChild - 1);
            }

        } else if (!esHome) {
            // On a start screen, going back closes the activity unless esHome is set.
            customFinishMenuInferior();
        }



        // Dialogs that may still be open are hidden on every back press, whatever screen was
        // reached.
        if (alertBuscarSeccionComponentesReserva !=null  ) {
            alertBuscarSeccionComponentesReserva.hide();
        }

        if (alertaOpcionesPago !=null) {
            alertaOpcionesPago.hide();

        }

        if (alertaCodigosPromocion !=null) {
            alertaCodigosPromocion.hide();

        }



    }



    /**
     * Opens a time picker that starts near the current time, rounded by the dialog's helpers. The
     * chosen time goes into horaSeleccionada, onto the button text in regional format, and into
     * the button tag as a Date.
     */
    public void buttonElegirHora_Click(final View view){

        CustomTimePickerDialog mTimePicker;


        mTimePicker = new CustomTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Only the hour and minute of this Date are used; FormateaHora turns them into the
                // text sent to the search.
                final Date hora = new Date(1, 1, 1, selectedHour, selectedMinute,0);
                view.setTag(hora);
                horaSeleccionada = Utils.FormateaHora(hora);
                ((Button) view).setText(Utils.StringHoraNormalARegional(Utils.FormateaHora(hora)));

            }
        }, CustomTimePickerDialog.getRoundedHour(new Date().getHours()),
                CustomTimePickerDialog.getRoundedMinute(new Date().getMinutes() + CustomTimePickerDialog.INTERVALO), DatosSesion.GetInternalizacion_FormatoHora24());
        mTimePicker.show();


    }

    public void buttonLocalizarPistas_Click(View v){
        localizarPistas();
    }

    private void localizarPistas(){
        // Dismissing first lets the message be reset on a dialog that may already be showing; then
        // the search runs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.textoCargando));
            progressDialog.show();
        }
        new CargarListado().execute();
    }



    /**
     * Loads the booking configuration, general or for idCentro, and routes the screen to the grid,
     * the search form or the centre picker.
     */
    private class CargarConfiguracionSistemaReservas extends AsyncTask<Void, Void, FichaConfiguracionSistemaReservas> {
        private int error;

        public CargarConfiguracionSistemaReservas(){
            // 1 is the code reported when the service returns null without throwing; an Excepcion
            // replaces it with its own code.
            error = 1;
        }

        @Override
        protected FichaConfiguracionSistemaReservas doInBackground(Void... params) {
            try {

                if(idCentro ==0 ){
                    return ServicioReservas.ObtenerConfiguracionSistemaReservas2(ActividadReservas.this);
                } else {
                    return ServicioReservas.ObtenerConfiguracionSistemaReservas2Centro(idCentro,ActividadReservas.this);
                }


            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(FichaConfiguracionSistemaReservas resultado) {
            progressDialog.dismiss();
            fichaConfiguracionActual = resultado;
            if (resultado != null) {
                if (!resultado.GetSistemaDeReservasBloqueado()) {
                    if (resultado.GetTieneAccesoAlSistemaDeReservas()) {
                        // Grid mode. With a centre, that centre's configuration is fetched first;
                        // without one, the grid opens now if booking hours allow, and otherwise
                        // the screen closes showing the allowed hours.
                        if (resultado.getMostrarCuadroReserva()) {
                            //Cargamos el primer cuadro reservas
                            if(idCentro > 0 ){
                                progressDialog.show();
                                new CargarConfiguracionSistemaReservasCentroCuadroTipoHome().execute(idCentro);
                            } else{
                                if (!resultado.GetSistemaDeReservasBloqueado()) {
                                    if (resultado.GetTieneAccesoAlSistemaDeReservas()) {
                                        if (!resultado.GetFueraHorarioReservas()) {
                                            fichaConfiguracionActual = resultado;
                                            rellenarCuadroTipoHome();
                                        } else{
                                            customFinishMenuInferior();
                                            Utils.MostrarAlertaAviso(ActividadReservas.this,
                                                    String.format("%s : %s - %s",getString(R.string.perfilTextDisponibilidadHorarioDsiponible),
                                                            Utils.StringHoraNormalARegional(resultado.StrGetHoraInicioReservas()),
                                                            Utils.StringHoraNormalARegional(resultado.StrGetHoraFinReservas()))
                                                    ,"");
                                        }
                                    }else {

                                        customFinishMenuInferior();
                                        Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoErrorSinAccesoSistemaDeReservas),"");
                                    }
                                }  else {
                                    customFinishMenuInferior();
                                    Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoErrorSistemaReservasBloqueado),"");
                                }
                            }
                        } else {
                            // Search-form mode. Single-centre sessions fill the form at once;
                            // multi-centre ones either lock the centre they arrived with or load
                            // the list of centres to pick from.
                            RelativeLayout linearLayoutSeleccionCentro = findViewById(R.id.reservas_linearLayoutCentro);

                            //Si es multi centro y no es una llamada a una reserva desde un centro en concreto se llama al servicio de los centros
                            if(!DatosSesion.GetMultiCentro()){
                                linearLayoutSeleccionCentro.setVisibility(View.GONE);
                                rellenarDatos(resultado);
                            } else {
                                linearLayoutSeleccionCentro.setVisibility(View.VISIBLE);
                                //Verificamos si hemos llegado desde un centro en concreto
                                if (idCentro > 0 && !nombreCentro.isEmpty()){
                                    botonCentros.setText(nombreCentro);
                                    botonCentros.setEnabled(false);
                                    imageViewBurguerCentro.setVisibility(View.GONE);

                                    rellenarDatos(resultado);
                                } else {
                                    imageViewBurguerCentro.setVisibility(View.VISIBLE);
                                    findViewById(R.id.reservas_linearLayoutConfiguracionSistemaReservas).setVisibility(View.GONE);
                                    progressDialog.show();
                                    new CargarObtenerListadoCentrosPermitenReservar().execute();
                                }
                            }

                        }




                    }else {
                        Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoErrorSinAccesoSistemaDeReservas),"");
                        customFinishMenuInferior();
                    }
                } else {
                    Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoErrorSistemaReservasBloqueado),"");
                    customFinishMenuInferior();
                }
            } else {
                // Code 1002 gets the authentication title; any failure closes the screen.
                if (1002 == error){
                    Utils.MostrarAlertaAviso(ActividadReservas.this,getString(Utils.ObtenerMensajeErrorPorCodigo(error)),getString(R.string.loginTextoAutentificacion));
                } else {
                    Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                }
                customFinishMenuInferior();
            }
        }
    }



    /**
     * Fills the search form from a configuration: first the all-day check box, then the list of
     * court types, unless booking is blocked, denied or outside hours. Those failures close the
     * screen in single-centre sessions but only hide the options in multi-centre ones, so that
     * another centre can be chosen.
     */
    private void rellenarDatos(FichaConfiguracionSistemaReservas resultado){


        fichaConfiguracionActual = resultado;

        CheckBox checkBoxTodoElDia = findViewById(R.id.reservas_checkBoxTodoElDia);
        LinearLayout linearLayout_checkBoxTodoElDia = findViewById(R.id.reservas_linearLayout_checkBoxTodoElDia);


        // With the hour selector the search is for a given hour, so all-day is forced off and
        // hidden.
        if (resultado.getMostrarSelectorHorariosPosibles()){
            checkBoxTodoElDia.setChecked(false);
            linearLayout_checkBoxTodoElDia.setVisibility(View.GONE);
        } else{
            linearLayout_checkBoxTodoElDia.setVisibility(View.VISIBLE);
            checkBoxTodoElDia.setChecked(resultado.getBuscarTodoElDiaMarcadoPorDefecto());
        }

        if (!resultado.GetSistemaDeReservasBloqueado()) {
            if (resultado.GetTieneAccesoAlSistemaDeReservas()) {
                if (!resultado.GetFueraHorarioReservas()) {

                    //AQUI YA TENEMOS EL LISTADO DE TIPOS DE DEPORTES... DEBEMOS AJUSTARNOS A LO QUE NOS DIGA LA CONFIGURACIÓN PARA SABER QUÉ MOSTRAR
                    FichaTipoPista[] configuracion = null;
                    //Cuadros
                    if (resultado.GetHabilitarCuadros()){
                        // Only one list feeds the spinner, chosen by priority: grids, then sports,
                        // then court types.
                        configuracion = resultado.GetCuadros();
                    } else if (resultado.GethabilitarDeportes()){
                        configuracion = resultado.GetDeportes();
                    } else if (resultado.GetHabilitarTiposDePista()){
                        configuracion = resultado.GetTiposDePista();
                    }

                    if (configuracion != null && configuracion.length > 0){
                        LinearLayout  linearLayoutSubConfiguracionSistemaDeReservas = findViewById(R.id.reservas_linearLayoutConfiguracionSistemaReservas);
                        linearLayoutSubConfiguracionSistemaDeReservas.setVisibility(View.VISIBLE);

                        Spinner spinner = findViewById(R.id.reservas_spinnerTipoPista);
                        ArrayAdapter<FichaTipoPista> adapter = new ArrayAdapter<>(ActividadReservas.this,R.layout.textview_medium, configuracion);

                        //Ocultar el icono spinner si solo hay un elemento
                        if (configuracion.length == 1){
                            // With a single entry there is nothing to pick, so the arrow hides and
                            // the spinner is disabled.
                            findViewById(R.id.reservas_imageViewBurguerTipoPista).setVisibility(View.INVISIBLE);
                            spinner.setEnabled(false);
                        } else {
                            findViewById(R.id.reservas_imageViewBurguerTipoPista).setVisibility(View.VISIBLE);
                            spinner.setEnabled(true);
                        }

                        adapter.setDropDownViewResource(R.layout.textview);
                        spinner.setAdapter(adapter);
                        // Each selection rebuilds the date, duration and hour selectors for the
                        // chosen type.
                        spinner.setOnItemSelectedListener(new OnTipoPistaSeleccionada());
                    } else {
                        Utils.MostrarAlertaAviso(this, getString(R.string.textoErrorNoHayTiposPistaDisponibles), getString(R.string.textoIntenteloMasTarde));

                        // Si es un mutli centro tan solo ocultamos el linearLayoutSubConfiguracion
                        if (DatosSesion.GetMultiCentro() && centroEnconrtado){
                            findViewById(R.id.reservas_linearLayoutConfiguracionSistemaReservas).setVisibility(View.GONE);
                        } else{
                            customFinishMenuInferior();
                        }

                    }

                }else {
                    Utils.MostrarAlertaAviso(this,
                            String.format("%s : %s - %s",getString(R.string.perfilTextDisponibilidadHorarioDsiponible),
                                    Utils.StringHoraNormalARegional(resultado.StrGetHoraInicioReservas()),
                                    Utils.StringHoraNormalARegional(resultado.StrGetHoraFinReservas()))
                            ,"");

                    if (!DatosSesion.GetMultiCentro()){
                        customFinishMenuInferior();
                    } else {
                        findViewById(R.id.reservas_linearLayoutConfiguracionSistemaReservas).setVisibility(View.GONE);
                    }
                }
            } else {
                Utils.MostrarAlertaAviso(this, getString(R.string.textoErrorSinAccesoSistemaDeReservas), "");

                if (!DatosSesion.GetMultiCentro()){
                    customFinishMenuInferior();
                } else {
                    findViewById(R.id.reservas_linearLayoutConfiguracionSistemaReservas).setVisibility(View.GONE);
                }

            }
        } else {
            Utils.MostrarAlertaAviso(this, getString(R.string.textoErrorSistemaReservasBloqueado), "");

            if (!DatosSesion.GetMultiCentro()){
                customFinishMenuInferior();
            } else {
                findViewById(R.id.reservas_linearLayoutConfiguracionSistemaReservas).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Rebuilds the date, duration and hour selectors for the chosen entry; an entry with id 0
     * hides them.
     */
    public class OnTipoPistaSeleccionada implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            LinearLayout  linearLayoutSubConfiguracionSistemaDeReservas = findViewById(R.id.reservas_linearLayoutSubConfiguracionSistemaReservas);

            FichaTipoPista tipoPista = (FichaTipoPista) parent.getItemAtPosition(position);
            if (tipoPista.GetId() == 0) {
                linearLayoutSubConfiguracionSistemaDeReservas.setVisibility(View.GONE);
            } else {
                linearLayoutSubConfiguracionSistemaDeReservas.setVisibility(View.VISIBLE);



                // Dates come from the type; a previously chosen date is kept while it is still
                // offered, otherwise the first date is taken.
                arrayFechas = Arrays.asList(tipoPista.StrGetDiasVistaReservar());

                if (arrayFechas.size() > 0){
                    findViewById(R.id.reservas_linearLayoutFechas).setVisibility(View.VISIBLE);
                    if (arrayFechas.contains(fechaSeleccionada)){
                        indexFechaSeleccionado = arrayFechas.indexOf(fechaSeleccionada);
                    } else {
                        indexFechaSeleccionado=0;
                    }
                    fechaSeleccionada =  arrayFechas.get(indexFechaSeleccionado);

                } else {
                    findViewById(R.id.reservas_linearLayoutFechas).setVisibility(View.GONE);
                    indexFechaSeleccionado = 0;
                    fechaSeleccionada =  "";
                }
                Utils.CargarFechasEnLinearLayoutHorizontalmente(arrayFechas, R.id.reservas_linearLayoutHorizontalFecha, ActividadReservas.this,0, indexFechaSeleccionado,false);
                Utils.scrollToSelectedItem(findViewById(R.id.reservas_horizontalScrollViewFecha), findViewById(R.id.reservas_linearLayoutHorizontalFecha), indexFechaSeleccionado);


                RelativeLayout linearLayoutDuracion = findViewById(R.id.reservas_linearLayoutDuracion);
                // Durations may be separated by ';' or ','; for example, "60;90,120" becomes 60,
                // 90 and 120.
                String[] duraciones = tipoPista.GetMinutosSelector().replace(";",",").split(",");

                arrayDuraciones = Arrays.asList(duraciones);


                // An empty selector string splits into one empty item, not into none, so the
                // isEmpty check is what catches that case.
                if (arrayDuraciones.size() == 0 || tipoPista.GetMinutosSelector().isEmpty()){
                    linearLayoutDuracion.setVisibility(View.GONE);
                    indexDuracionSeleccionado = 0;
                    duracionSeleccionada = "";
                } else {
                    //No mostramos el selector si solo hay una duracion y esta es cero
                    if (arrayDuraciones.size() == 1 && arrayDuraciones.get(0).equalsIgnoreCase("0")) {
                        linearLayoutDuracion.setVisibility(View.GONE);
                        indexDuracionSeleccionado = 0;
                        duracionSeleccionada = "";
                    } else {
                        linearLayoutDuracion.setVisibility(View.VISIBLE);

                        if (arrayDuraciones.contains(duracionSeleccionada)){
                            indexDuracionSeleccionado = arrayDuraciones.indexOf(duracionSeleccionada);
                        } else {
                            indexDuracionSeleccionado= 0;
                        }
                        duracionSeleccionada =  arrayDuraciones.get(indexDuracionSeleccionado);
                        Utils.CargarDuracionesEnLinearLayoutHorizontalmente(arrayDuraciones, R.id.reservas_linearLayoutHorizontalDuracion, ActividadReservas.this,1, indexDuracionSeleccionado);
                        Utils.scrollToSelectedItem(findViewById(R.id.reservas_horizontalScrollViewDuracion), findViewById(R.id.reservas_linearLayoutHorizontalDuracion), indexDuracionSeleccionado);

                    }
                }


                LinearLayout linearLayoutHora = findViewById(R.id.reservas_linearLayoutHora2);
                // With the hour selector, the hours come from the server for the chosen date and
                // duration. Without it, the hour button starts at the next half hour.
                if (fichaConfiguracionActual.getMostrarSelectorHorariosPosibles()){
                    linearLayoutHora.setVisibility(View.GONE);
                    progressDialog.show();
                    new CargarHoras().execute();

                } else {
                    linearLayoutHora.setVisibility(View.VISIBLE);
                    Date ahora = new Date();
                    int hora =ahora.getHours();
                    int minuto = 0;
                    // Rounds up to the next half hour: 17:10 gives 17:30, 17:30 stays 17:30, and
                    // 17:40 gives 18:00.
                    if (ahora.getMinutes() <= 30){

                        minuto = 30;

                    } else {
                        hora+=1;
                    }


                    final Date hora2 = new Date(1, 1, 1, hora, minuto,0);
                    Button buttonElegirHora = findViewById(R.id.reservas_buttonElegirHora);
                    horaSeleccionada = Utils.FormateaHora(hora2);

                    buttonElegirHora.setText(Utils.StringHoraNormalARegional(Utils.FormateaHora(hora2)));
                    buttonElegirHora.setTag(hora2);
                }







            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {


        }


    }


    /**
     * Grid date tapped: the date is stored and the grid reloads for tipoActual; nothing loads when
     * tipoActual is null.
     */
    public void itemLinearLayoutHorizontalSelectedFechaTipoHome(int position, FichaTipoPista tipoActual) {
        indexFechaSeleccionado = position;
        //Cargamos la fecha seleccionada
        if (arrayFechas.size() > 0){
            fechaSeleccionada =  arrayFechas.get(indexFechaSeleccionado);
        }

        if (tipoActual != null) {
            int IdCuadro =  tipoActual.GetId();
            progressDialog.show();
            new CargarObtenerCuadroReservasTipoHome(IdCuadro, fechaSeleccionada).execute();
        }

    }

    /**
     * Shared callback of the horizontal strips. tipo matches the value passed to the Utils
     * loaders: 0 for dates, 1 for durations and 2 for hours.
     */
    @Override
    public void itemLinearLayoutHorizontalSelected(int tipo,int position) {

        if (tipo == 0){ //Fecha

            indexFechaSeleccionado = position;
            //Cargamos la fecha seleccionada
            if (arrayFechas.size() > 0){
                fechaSeleccionada =  arrayFechas.get(indexFechaSeleccionado);
            }
            // A new date or duration changes which hours are free, so the hours reload; picking an
            // hour only stores it.
            if (fichaConfiguracionActual.getMostrarSelectorHorariosPosibles()){
                progressDialog.show();
                new CargarHoras().execute();
            }

        } else if (tipo  == 1){ //Duracion
            indexDuracionSeleccionado =  position;
            //Cargamos la duracion seleccionada
            if (arrayDuraciones.size() > 0){
                duracionSeleccionada =  arrayDuraciones.get(indexDuracionSeleccionado);
            }


            if (fichaConfiguracionActual.getMostrarSelectorHorariosPosibles()){
                progressDialog.show();
                new CargarHoras().execute();
            }


        } else if (tipo  == 2){ //Hora
            indexHoraSeleccionado =  position;
            //Cargamos la hora seleccionada
            if (arrayHoras.size() > 0){
                horaSeleccionada =  arrayHoras.get(indexHoraSeleccionado);
            }

        }

    }

    /**
     * indice is a position in reservasDisponiblesActual; the task loads the price for that row.
     */
    public void CargarPrecioDisponible(int indice){
        new CargarObtenerPrecioPistaDisponible(indice).execute();
    }

    /**
     * indice is a position in reservasDisponiblesActual; the task loads that row's options.
     */
    public void CargarOpcionesDisponibles(int indice){
        new CargarObtenerModalidadesPistaDisponible(indice).execute();
    }



    /**
     * Fetches the hour list for the chosen type, date and duration and rebuilds the hour strip,
     * keeping the chosen hour if it is still free.
     */
    private class CargarHoras extends AsyncTask<Void, Void, List<RegistroListadoHorarioDisponible>> {
        private int error;

        public CargarHoras(){
            error = 1;
        }

        @Override
        protected List<RegistroListadoHorarioDisponible> doInBackground(Void... params) {
            Spinner spinner = findViewById(R.id.reservas_spinnerTipoPista);
            RelativeLayout linearLayoutDuracion = findViewById(R.id.reservas_linearLayoutDuracion);
            // Only the enabled kind of list passes the spinner's id; the others are sent as 0.
            int IdTipoPista = fichaConfiguracionActual.GetHabilitarTiposDePista() ? ((FichaTipoPista)spinner.getSelectedItem()).GetId() : 0;
            int IdCuadro = fichaConfiguracionActual.GetHabilitarCuadros() ? ((FichaTipoPista)spinner.getSelectedItem()).GetId() : 0;
            int IdDeporte = fichaConfiguracionActual.GethabilitarDeportes() ? ((FichaTipoPista)spinner.getSelectedItem()).GetId() : 0;
            int duracion = 0;
            // Duration is sent only while its selector is visible; a value that does not parse
            // leaves 0.
            if (linearLayoutDuracion.getVisibility() == View.VISIBLE) {
                try{
                    duracion = Integer.parseInt(duracionSeleccionada);
                } catch (Exception ignored){}
            }


            try {
                return ServicioReservas.ObtenerHorariosDisponibles(idCentro, IdDeporte, IdTipoPista,IdCuadro, fechaSeleccionada, duracion, ActividadReservas.this);
            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RegistroListadoHorarioDisponible> result) {
            horasDevueltas= result;

            // Example: 10:00 taken, 10:30 free, 11:00 free. A previous 11:00 is kept at index 2. A
            // previous 10:00, which is not free, falls back to 10:30 at index 1. With no free hour
            // the index is -1 and horaSeleccionada becomes empty.
            if (result != null && fichaConfiguracionActual.getMostrarSelectorHorariosPosibles()) {
                List<String> horasPosiblesDisponibles = new ArrayList<>();

                arrayHoras= new ArrayList<>();
                int indexDisponible = -1;
                for (int i = 0; i < result.size(); i++) {
                    RegistroListadoHorarioDisponible horario = result.get(i);
                    arrayHoras.add(horario.getHora());
                    if (horario.isDisponible()) {
                        if(indexDisponible == -1){
                            indexDisponible = i;
                        }
                        horasPosiblesDisponibles.add(horario.getHora());

                    }
                }

                if (arrayHoras.size() > 0){
                    findViewById(R.id.reservas_linearLayoutHora).setVisibility(View.VISIBLE);



                    if (horasPosiblesDisponibles.contains(horaSeleccionada)){
                        indexHoraSeleccionado = arrayHoras.indexOf(horaSeleccionada);
                    } else {
                        indexHoraSeleccionado = indexDisponible; //Si el elemento esta libre mostramos ese por defecto sino mostramos la primera libre
                    }

                    if (indexHoraSeleccionado != -1) {
                        horaSeleccionada =  arrayHoras.get(indexHoraSeleccionado);
                    } else {
                        horaSeleccionada =  "";
                    }

                    Utils.CargarHorasEnLinearLayoutHorizontalmente(result, R.id.reservas_linearLayoutHorizontalHora, ActividadReservas.this, 2, indexHoraSeleccionado);
                    Utils.scrollToSelectedItem(findViewById(R.id.reservas_horizontalScrollViewHora), findViewById(R.id.reservas_linearLayoutHorizontalHora), indexHoraSeleccionado);
                } else {
                    findViewById(R.id.reservas_linearLayoutHora).setVisibility(View.GONE);
                    indexHoraSeleccionado = 0;
                    horaSeleccionada = "";
                }



            } else {
                Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                findViewById(R.id.reservas_linearLayoutHora).setVisibility(View.GONE);
                indexHoraSeleccionado = 0;
                horaSeleccionada = "";
            }
            progressDialog.dismiss();

        }
    }

    /**
     * Loads the price for one result row and stores it on that FichaReserva.
     */
    private class CargarObtenerPrecioPistaDisponible extends AsyncTask<Void, Void, PrecioPista> {
        private int error;
        private int indice;

        public CargarObtenerPrecioPistaDisponible(int indice){
            error = 1;
            this.indice = indice;
        }

        @Override
        protected PrecioPista doInBackground(Void... params) {
            try {
                FichaReserva reserva = reservasDisponiblesActual.get(indice);
                return ServicioReservas.ObtenerPrecioPistaDisponible(reserva.GetId(), reserva.GetIdModalidad(), 0, reserva.StrGetFecha(), reserva.StrGetHoraInicio(), reserva.StrGetHoraFin(), ActividadReservas.this);
            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(PrecioPista resultado) {
            progressDialog.dismiss();
            FichaReserva reserva = reservasDisponiblesActual.get(indice);
            if (resultado != null) {
                reserva.setMostrarPrecio(resultado.isPrecioVisible());
                reserva.setPrecio(resultado.getImporteTotal());
            } else {
                reserva.setMostrarPrecio(false);
                reserva.setPrecio(0.0);
            }

            //Actualizamos solo la fila visible de esa reserva
            ListView listViewResultados = findViewById(R.id.reservas_listViewResultados);
            // getChildAt counts only rows on screen, so the list position is offset by the first
            // visible one. A row that has scrolled off gives null and picks up the new price from
            // its FichaReserva when it is redrawn.
            View fila = listViewResultados.getChildAt(indice - listViewResultados.getFirstVisiblePosition());
            if (fila != null) {
                TextView textViewPrecio = fila.findViewById(R.id.reservas_textViewPrecio);
                textViewPrecio.setText(Utils.FormatearPrecioInternalizacion(reserva.GetPrecio()));
                textViewPrecio.setVisibility(reserva.GetMostrarPrecio() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Loads the options of one result row into its FichaReserva and into that row's nested list.
     */
    private class CargarObtenerModalidadesPistaDisponible extends AsyncTask<Void, Void, List<OpcionesReserva>> {
        private int error;
        private int indice;

        public CargarObtenerModalidadesPistaDisponible(int indice){
            error = 1;
            this.indice = indice;
        }

        @Override
        protected List<OpcionesReserva> doInBackground(Void... params) {
            try {
                FichaReserva reserva = reservasDisponiblesActual.get(indice);
                return ServicioReservas.ObtenerModalidadesPistaDisponible(reserva.GetId(), 0, reserva.StrGetFecha(), reserva.StrGetHoraInicio(), reserva.StrGetHoraFin(), ActividadReservas.this);
            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<OpcionesReserva> resultado) {
            progressDialog.dismiss();
            if (resultado != null) {
                reservasDisponiblesActual.get(indice).setOpciones(resultado);

                //Actualizamos solo la fila visible de esa reserva
                ListView listViewResultados = findViewById(R.id.reservas_listViewResultados);
                View fila = listViewResultados.getChildAt(indice - listViewResultados.getFirstVisiblePosition());
                if (fila != null) {
                    ListView listViewOpciones = fila.findViewById(R.id.reservas_listViewOpcionesReserva);
                    TextView textViewPrecio = fila.findViewById(R.id.reservas_textViewPrecio);
                    // Once options are loaded, the row-level price is cleared and hidden.
                    textViewPrecio.setText("");
                    textViewPrecio.setVisibility(View.GONE);
                    ListadoOpciones adapter = (ListadoOpciones) listViewOpciones.getAdapter();
                    adapter.updateDatos(resultado);
                    adapter.notifyDataSetChanged();
                }
            } else {
                Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Opens the grid screen (7) with a strip of entries from the configuration, picked by the same
     * priority as rellenarDatos, and loads the first entry. With no entries the screen closes.
     */
    private void rellenarCuadroTipoHome() {
        FichaTipoPista[] configuracion = null;
        //Cuadros
        if (fichaConfiguracionActual.GetHabilitarCuadros()){
            configuracion = fichaConfiguracionActual.GetCuadros();
        } else if (fichaConfiguracionActual.GethabilitarDeportes()){
            configuracion= fichaConfiguracionActual.GetDeportes();
        } else if (fichaConfiguracionActual.GetHabilitarTiposDePista()){
            configuracion= fichaConfiguracionActual.GetTiposDePista();
        }

        if (configuracion != null && configuracion.length > 0) {

            viewFlipper.setDisplayedChild(7);

            Utils.CargarTiposPistaEnLinearLayoutHorizontalmente(configuracion, R.id.reservas_linearLayoutHorizontalDeportesTipoHome, ActividadReservas.this,0, 0);
            //Cargamos la información del primer cuadro


            OnPistaSelectedEnCuadro(configuracion,0);




        } else {
            customFinishMenuInferior();
            Utils.MostrarAlertaAviso(this, getString(R.string.textoErrorNoHayTiposPistaDisponibles), getString(R.string.textoIntenteloMasTarde));

        }
    }



    /**
     * Selects an entry of the grid strip: rebuilds its dates, keeping the chosen date if it is
     * offered, and loads the grid for that entry and date.
     */
    public void OnPistaSelectedEnCuadro(FichaTipoPista[] configuracion, int position) {

        FichaTipoPista pista =  configuracion[position];

        arrayFechas = Arrays.asList(pista.StrGetDiasVistaReservar());

        if (arrayFechas.size() > 0){
            findViewById(R.id.reservas_linearLayoutHorizontalFechaTipoHome).setVisibility(View.VISIBLE);
            if (arrayFechas.contains(fechaSeleccionada)){
                indexFechaSeleccionado = arrayFechas.indexOf(fechaSeleccionada);
            } else {
                indexFechaSeleccionado=0;
            }
            fechaSeleccionada =  arrayFechas.get(indexFechaSeleccionado);

        } else {
            findViewById(R.id.reservas_linearLayoutHorizontalFechaTipoHome).setVisibility(View.GONE);
            indexFechaSeleccionado = 0;
            fechaSeleccionada =  "";
        }
        Utils.CargarFechasEnLinearLayoutHorizontalmenteConWidth(pista,arrayFechas, R.id.reservas_linearLayoutHorizontalFechaTipoHome, ActividadReservas.this,0, indexFechaSeleccionado,true, 160);
        Utils.scrollToSelectedItem(findViewById(R.id.reservas_horizontalScrollViewFechaTipoHome), findViewById(R.id.reservas_linearLayoutHorizontalFechaTipoHome), indexFechaSeleccionado);



        progressDialog.show();
        new CargarObtenerCuadroReservasTipoHome(pista.GetId(),fechaSeleccionada).execute();

    }


    /**
     * Loads the booking grid for one entry and date and lists the bookable slots of each group.
     */
    public class CargarObtenerCuadroReservasTipoHome extends AsyncTask<Void, Void, RespuestaObtenerCuadroReservas> {
        private final int cuadro;
        private String fecha;

        public CargarObtenerCuadroReservasTipoHome(int cuadro, String fecha){
            this.cuadro = cuadro;
            this.fecha = fecha;
        }

        @Override
        protected RespuestaObtenerCuadroReservas doInBackground(Void... params) {
            try {
                return ServicioReservas.ObtenerCuadroReservas("cuadroreservas", String.valueOf(cuadro), fecha, ActividadReservas.this);

            } catch (Excepcion e) {

                // Any failure ends in the empty panel; no error code is kept.
                return null;
            }
        }

        @Override
        protected void onPostExecute(RespuestaObtenerCuadroReservas resultado) {
            progressDialog.dismiss();



            ListView listView = findViewById(R.id.reservas_listViewEntradas);
            RelativeLayout linearLayoutNoHuecos =  findViewById(R.id.partidas_noHayCuadroLinearLayout);

            // The empty panel is the default until groups are found.
            listView.setVisibility(View.GONE);
            linearLayoutNoHuecos.setVisibility(View.VISIBLE);

            if (resultado != null) {

                List<RespuestaObtenerCuadroReservasGrupo> gruposConHuecosLibres = new ArrayList<>();
                int numeroGrupo;

                for(int i = 0; i< resultado.getGrupos().size();i++ ){
                    RespuestaObtenerCuadroReservasGrupo grupo = resultado.getGrupos().get(i);

                    // Groups with no entries are skipped. A group whose entries are all past is
                    // still listed, with an empty list.
                    if (!grupo.getEntradas().isEmpty()) {
                        numeroGrupo = -1;
                        int firstIndexNoDesponible = -1;
                        int lastIndexNoDesponible = -1;

                        // First pass: numbers only the entries that are not past and not inside
                        // the minimum notice, and records the first and last taken ones in that
                        // numbering. Example: past, free, taken, free gives 0, 1 and 2 to the last
                        // three, with first = last = 1.
                        for (int j = 0; j < grupo.getEntradas().size(); j++) {
                            RespuestaObtenerCuadroReservasEntrada entrada = grupo.getEntradas().get(j);

                            if (!entrada.isPasado() && !entrada.isFueraMinimoAntelacion()) {
                                numeroGrupo++;
                                if (firstIndexNoDesponible == -1 && !entrada.isDisponible()) {
                                    firstIndexNoDesponible = numeroGrupo;
                                }

                                if (!entrada.isDisponible()){
                                    lastIndexNoDesponible = numeroGrupo;
                                }
                            }
                        }

                        List<RespuestaObtenerCuadroReservasEntrada> listadoHorasLibres = new ArrayList<>();
                        // Second pass: keeps the same entries. With the smart grid, Utils decides
                        // from the neighbouring entries, the minimum gap, the edge and
                        // between-bookings rules and the group minimum whether each slot may be
                        // tapped.
                        for (int j = 0; j < grupo.getEntradas().size(); j++) {
                            RespuestaObtenerCuadroReservasEntrada entrada = grupo.getEntradas().get(j);

                            if (!entrada.isPasado() && !entrada.isFueraMinimoAntelacion() ) {
                                boolean disponible =  true;

                                //Si esta habilitado el cuadro inteligente compruebo si se deben inhabilitar los horarios
                                if (resultado.isCuadroInteligenteActivo()) {
                                    if (!Utils.calcularDisponibilidadEnfuncionDeLosHecosAdyacentes(j, grupo.getEntradas(),resultado.getCuadroInteligenteHuecoMinimo(),
                                            resultado.isCuadroInteligenteAplicarAlPrincipioYAlFinal(),
                                            resultado.isCuadroInteligenteAplicarEntreReservas(),
                                            grupo.getMinutosMinimoReserva(),
                                            firstIndexNoDesponible,
                                            lastIndexNoDesponible)) {

                                        disponible = false;
                                    }
                                }
                                entrada.setClicable(disponible);

                                listadoHorasLibres.add(entrada);
                            }
                        }
                        // The group is changed in place to hold only the kept entries.
                        grupo.setEntradas(listadoHorasLibres);
                        gruposConHuecosLibres.add(grupo);
                    }
                }

                if (!gruposConHuecosLibres.isEmpty()){
                    listView.setVisibility(View.VISIBLE);
                    linearLayoutNoHuecos.setVisibility(View.GONE);
                    if (listView != null) {


                        listView.setAdapter(new ListadoGruposCuadroReservas(ActividadReservas.this, gruposConHuecosLibres, progressDialog, resultado.getIdCuadro()));


                        //Si esta activo el cuadro inteligente y es la primera vez que cargamos mostramos una alerta explicativa
                        SharedPreferences prefs = getSharedPreferences("data", MODE_PRIVATE);
                        if (resultado.isCuadroInteligenteActivo() && !prefs.getBoolean("leyendaCuadro", false)) {
                            new AlertaLeyendaHorascuadro(ActividadReservas.this);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("leyendaCuadro", true);
                            editor.apply();


                        }

                    }

                } else{
                    listView.setVisibility(View.GONE);
                    linearLayoutNoHuecos.setVisibility(View.VISIBLE);
                }



            } else {
                listView.setVisibility(View.GONE);
                linearLayoutNoHuecos.setVisibility(View.VISIBLE);
            }


        }
    }


    /**
     * In the everyone tab the text goes to the server. In the circle tab it filters listadoAmigos
     * locally by name, ignoring case, so "ana" matches "Ana".
     */
    public void buttonBuscar_Click(View v) {

        String todos = getString(R.string.perfilTextoMostrarPerfilTodos);
        String amigos = getString(R.string.menuTextoAmigos);

        String defaultValue = hasBuscadoEnNoAmigos ? todos : amigos;

        alertBuscarSeccionComponentesReserva = new AlertaSearch(ActividadReservas.this,defaultValue, new AlertaSearchDelegate() {
            @Override
            public void onBuscar_AlertaSearchDelegate_Click(String textoABuscar) {


                if (hasBuscadoEnNoAmigos) {

                    progressDialog.show();
                    new CargarListaBusquedaAmigos().execute(textoABuscar);

                } else {

                    List<RegistroListadoAmigo> listadoFiltrado  = new ArrayList<>();
                    for (int i = 0;i< listadoAmigos.size(); i++){
                        RegistroListadoAmigo amigo = listadoAmigos.get(i);

                        if (amigo.GetNombre().toLowerCase().contains(textoABuscar.toLowerCase())){
                            listadoFiltrado.add(amigo);
                        }
                    }

                    cargarDatosListadoAmigos(listadoFiltrado);
                }
            }
            @Override
            public void onCancelar_AlertaSearchDelegate_Click() {
            }
        }, true);

        alertBuscarSeccionComponentesReserva.show();

    }






    private void CargarInfoProductos(){
        progressDialog.show();
        new CargarListadoProductos().execute();
    }

    /**
     * Loads the extra charges for the slot and builds the products screen (8); with none, goes
     * straight to the details.
     */
    private class CargarListadoProductos extends AsyncTask<Void, Void, List<CargoExtraReserva>> {
        private int error;

        public CargarListadoProductos(){
            error = 1;
        }

        @Override
        protected List<CargoExtraReserva> doInBackground(Void... params) {
            try {
                return ServicioReservas.ObtenerCargosExtraReservas2(fichaReservaActual.GetId(),fichaReservaActual.StrGetFecha(),fichaReservaActual.StrGetHoraInicio(),fichaReservaActual.StrGetHoraFin(),numeroJugadores, "todos", "",ActividadReservas.this);

            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<CargoExtraReserva> resultado) {
            // The three lists are rebuilt each time, so products from an earlier court don't carry
            // over.
            listaProductosDestacados = new ArrayList<>();
            listaProductosNoDestacados = new ArrayList<>();
            listaProductosSeleccionados = new ArrayList<>();
            if (resultado != null && !resultado.isEmpty()) {
                viewFlipper.setDisplayedChild(8);
                rellenarTextoBotonContinuarPantallaProductos();
                String msjAutomaticos = "";
                boolean hayAutomaticos = false;
                for (int i = 0; i < resultado.size(); i++) {
                    CargoExtraReserva cargo = resultado.get(i);
                    if (cargo.isDestacado()) {
                        listaProductosDestacados.add(cargo);
                    } else {
                        listaProductosNoDestacados.add(cargo);
                    }
                    // Mandatory charges with a maximum above 0 are added once, at quantity 1, and
                    // named in the message shown afterwards.
                    if (cargo.isObligatorio() && cargo.getCantidadMaxima() > 0){
                        msjAutomaticos = String.format("%s\n%s (%s)\n",msjAutomaticos, cargo.getDescripcion() , Utils.FormatearPrecioInternalizacion(cargo.getImporte()));



                        ConceptoPago concepto = new ConceptoPago(cargo.getTipo(), cargo.getIdProducto(),cargo.getDescripcionAmpliada(),cargo.getDescripcion(),cargo.getImporte(),true,false, 1,false);
                        concepto.setPrecioIndependienteCantidad(cargo.isPrecioIndependienteCantidad());
                        concepto.SetIdImagen(cargo.getId_Fotografia());
                        concepto.setImportePersona(cargo.getImportePersona());
                        concepto.setImporteTotal(cargo.getImporteTotal());
                        concepto.setSePuedePagarParcial(cargo.isSePuedePagarParcial());

                        concepto.setObligatorio(true);
                        addConceptoPago(listaProductosSeleccionados,concepto);
                        //por cada producto obligatorio que se agrega se actualiza el boton continuar para controlar la visiblidad
                        rellenarTextoBotonContinuarPantallaProductos();
                        hayAutomaticos = true;
                    }
                }

                // A catalogue entry with id "-100" closes the featured list; its labels depend on
                // whether featured products exist.
                listaProductosDestacados.add(new CargoExtraReserva(0, !listaProductosDestacados.isEmpty() ? getString(R.string.reservasOtrosProductos): getString(R.string.textoProductos), "-100", 0, 0, 0, false, false, "", false, !listaProductosDestacados.isEmpty() ? getString(R.string.reservasTextoAnyadirOtrosProductos): getString(R.string.reservasTextoAnyadirProductos), 0, 0, false, false));

                ListView listView = findViewById(R.id.reservas_listViewOpciones);
                listView.setAdapter(new ListadoProductosNuevo(ActividadReservas.this, listaProductosDestacados));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping the "-100" entry opens the catalogue of non-featured products;
                        // tapping any other entry opens that product with a clone of its
                        // CargoExtraReserva.
                        CargoExtraReserva cargoPulsado = listaProductosDestacados.get(position);
                        //PARA ABRIR EL CATALOGO
                        if (cargoPulsado.getIdProducto().equalsIgnoreCase("-100") ){

                            if(!listaProductosNoDestacados.isEmpty()) {
                                new AlertaConceptos( informacionPistaReserva,null, numeroJugadores, ActividadReservas.this, listaProductosNoDestacados, new OnConceptoSeleccionado() {
                                    @Override
                                    public void onConceptoSeleccionado_Click(CargoExtraReserva selectedObject) {

                                        // The chosen product becomes a line with the quantity
                                        // picked in the dialog and is merged into
                                        // listaProductosSeleccionados.
                                        ConceptoPago concepto = new ConceptoPago(selectedObject.getTipo(), selectedObject.getIdProducto(),selectedObject.getDescripcionAmpliada(),selectedObject.getDescripcion(), selectedObject.getImporte(),true, false, selectedObject.getUsosUtilizados(), false);
                                        concepto.setPrecioIndependienteCantidad(selectedObject.isPrecioIndependienteCantidad());
                                        concepto.SetIdImagen(selectedObject.getId_Fotografia());
                                        concepto.setImportePersona(selectedObject.getImportePersona());
                                        concepto.setImporteTotal(selectedObject.getImporteTotal());
                                        concepto.setSePuedePagarParcial(selectedObject.isSePuedePagarParcial());
                                        addConceptoPago(listaProductosSeleccionados,concepto);


                                        rellenarTextoBotonContinuarPantallaProductos();

                                        Utils.MostrarAlertaSuccess(ActividadReservas.this,getString(R.string.reservasTextoProductoAnyadido),"");
                                    }
                                }, listaProductosSeleccionados);
                            } else{
                                Utils.MostrarAlertaAviso(ActividadReservas.this,getString(R.string.reservasTextoNoHayProductos),"");
                            }




                        } else {
                            new AlertaConceptos( informacionPistaReserva,null, numeroJugadores, ActividadReservas.this, cargoPulsado.clone(), new OnConceptoSeleccionado() {
                                @Override
                                public void onConceptoSeleccionado_Click(CargoExtraReserva selectedObject) {

                                    ConceptoPago concepto = new ConceptoPago(selectedObject.getTipo(), selectedObject.getIdProducto(),selectedObject.getDescripcionAmpliada(),selectedObject.getDescripcion(), selectedObject.getImporte(),true, false, selectedObject.getUsosUtilizados(), false);
                                    concepto.setPrecioIndependienteCantidad(selectedObject.isPrecioIndependienteCantidad());
                                    concepto.SetIdImagen(selectedObject.getId_Fotografia());
                                    concepto.setImportePersona(selectedObject.getImportePersona());
                                    concepto.setImporteTotal(selectedObject.getImporteTotal());
                                    concepto.setSePuedePagarParcial(selectedObject.isSePuedePagarParcial());
                                    addConceptoPago(listaProductosSeleccionados,concepto);


                                    rellenarTextoBotonContinuarPantallaProductos();

                                    Utils.MostrarAlertaSuccess(ActividadReservas.this,getString(R.string.reservasTextoProductoAnyadido),"");
                                }
                            }, listaProductosSeleccionados);






                        }


                    }
                });


                // The user is told which products went in automatically and can open the list of
                // added products.
                if (hayAutomaticos){


                    AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadReservas.this);
                    builder.setTitle(getString(R.string.textoProductosAnyadidosAutimaticamente));
                    builder.setMessage(msjAutomaticos);
                    builder.setNegativeButton(R.string.registroBotonAtras, null);
                    builder.setPositiveButton(R.string.partidaVer, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            buttonVerProductosAnyadidos_Click(null);
                        }
                    });

                    builder.create().show();
                }

            } else {
                // With no extra charges the products screen is skipped and the details open
                // directly.
                CargarInfoPista(true);
            }
            progressDialog.dismiss();


        }
    }

    //Si el producto ya esta en el listado se suman sus usos, si no se añade
    private void addConceptoPago(List<ConceptoPago> listado, ConceptoPago concepto){
        // Example: a line with 1 use, then a new line with the same id and 2 uses, leave a single
        // line with 3 uses. Objects.equals lets two null ids match each other.
        for (int i = 0; i < listado.size(); i++){
            ConceptoPago existente = listado.get(i);
            if (Objects.equals(existente.getId(), concepto.getId())){
                existente.setUsosUtilizados(existente.getUsosUtilizados() + concepto.getUsosUtilizados());
                return;
            }
        }
        listado.add(concepto);
    }

    /**
     * The badge counts lines, not units: two products at quantities 3 and 1 show 2. While any
     * product is chosen, the button also shows the products' total.
     */
    private void rellenarTextoBotonContinuarPantallaProductos(){
        Button buttonContinuar = findViewById(R.id.reservas_ButtonContinuarListadoProductos);
        TextView textViewNumeroProductos = findViewById(R.id.reservas_textViewNumeroProductosAnyadidos);
        RelativeLayout relativeLayoutNumeroProductos = findViewById(R.id.reservas_RelativeLayoutNumeroProductosAnyadidos);

        textViewNumeroProductos.setText(String.format("%d", listaProductosSeleccionados.size()));
        if (!listaProductosSeleccionados.isEmpty()){
            relativeLayoutNumeroProductos.setBackgroundResource(R.drawable.fondo_rectangulo_lados_redondeados_rojo);
            buttonContinuar.setText(String.format("%s (%s)", getString(R.string.ReservasBotonContinuar), Utils.FormatearPrecioInternalizacion(obtenerTotalSoloProductos())));
        } else {
            relativeLayoutNumeroProductos.setBackgroundResource(R.drawable.elemento_circulo_gris);
            buttonContinuar.setText(getString(R.string.ReservasBotonContinuar));
        }
    }



    /**
     * Shows the details screen (3) from informacionPistaReserva. abrir = true is a fresh entry: it
     * resets partial payment, loads the court image, may show the section notice and asks about
     * partial payment. false only redraws after a line changed. A new uuid is made on every call.
     */
    private void CargarInfoPista(boolean abrir){
        viewFlipper.setDisplayedChild(3);


        // Partial payment is reset when the details open, and re-enabled only through
        // cambiarImportesEnconceptos; a refresh keeps it with the lines' shares.
        if (abrir) {
            pagoParcial = false;
        }
        uuid = UUID.randomUUID().toString();
        ImageView imageViewPistaDetalles = findViewById(R.id.reservas_imageViewPistaDetalles);
        TextView textViewDetallesTipoPista = findViewById(R.id.reservas_textViewDetallesTipoPista);
        TextView textViewRecursoDetalles = findViewById(R.id.reservas_textViewRecursoDetalles);
        TextView textViewHorarioDetalles= findViewById(R.id.reservas_textViewHorarioDetalles);
        TextView textViewPrecioDetalles = findViewById(R.id.reservas_textViewPrecioDetalles);
        ExpandedListView listViewConceptos = findViewById(R.id.reservas_listViewConceptos);
        RelativeLayout linearLayoutConceptos = findViewById(R.id.reservas_relativeLayoutConceptos);


        LinearLayout linearLayoutConceptosTotal = findViewById(R.id.reservas_linearLayoutConceptosTotal);
        TextView textViewConceptosTotal = findViewById(R.id.reservas_textViewConceptosTotal);

        TextView textViewCentroDetalles = findViewById(R.id.reservas_textViewCentroDetalles);
        LinearLayout linearLayoutCentroDetalles = findViewById(R.id.reservas_linearLayoutCentroDetalles);
        LinearLayout linearLayoutPrecioDetalles = findViewById(R.id.reservas_linearLayoutPrecioDetalles);

        Button buttonPagarEnElCentro = findViewById(R.id.reservas_buttonPagarEnCentro);
        RelativeLayout relativeLayoutPagarEnElCentro = findViewById(R.id.reservas_relativeLayoutPagarEnCentro);

        // The total row appears only when there is more than one line.
        if (informacionPistaReserva.GetConceptos().size() > 1){
            linearLayoutConceptos.setBackgroundResource(R.drawable.elemento_bordeado_menos_parte_derecha_bajo);
            linearLayoutConceptosTotal.setVisibility(View.VISIBLE);
            textViewConceptosTotal.setText(Utils.FormatearPrecioInternalizacion(obtenerTotal()));
        } else{
            linearLayoutConceptos.setBackgroundResource(R.drawable.elemento_bordeado_fondo_gris_dropdown);
            linearLayoutConceptosTotal.setVisibility(View.GONE);
        }

        // The pay section shows when at least one payment type is enabled.
        if (informacionPistaReserva.GetHabilitadoPagoCentro() || informacionPistaReserva.GetHabilitadoPagoSaldo() || informacionPistaReserva.GetHabilitadoPagoTarjeta() || informacionPistaReserva.GetHabilitadoPagoBono()){
            relativeLayoutPagarEnElCentro.setVisibility(View.VISIBLE);
        }else {
            relativeLayoutPagarEnElCentro.setVisibility(View.GONE);
        }


        // Observations count only if something is left after Utils strips odd characters.
        if (!Utils.QuitarTodosLosCaracteresRaros(informacionPistaReserva.getObservacionesRecurso()).isEmpty()){
            findViewById(R.id.reservas_botonDescripcion).setVisibility(View.VISIBLE);
        } else{
            findViewById(R.id.reservas_botonDescripcion).setVisibility(View.GONE);
        }

        if (DatosSesion.GetMultiCentro() && !informacionPistaReserva.GetNombreCentro().trim().isEmpty()){
            linearLayoutCentroDetalles.setVisibility(View.VISIBLE);

            textViewCentroDetalles.setText(informacionPistaReserva.GetNombreCentro());
        } else{
            linearLayoutCentroDetalles.setVisibility(View.GONE);
        }





        if (listViewConceptos != null) {
            listViewConceptos.setAdapter(new ListadoConceptos(this, informacionPistaReserva.GetConceptos()));
        }


        textViewDetallesTipoPista.setText(informacionPistaReserva.GetTipoPista());

        if (informacionPistaReserva.GetCubierta()){
            textViewRecursoDetalles.setText(String.format("%s",informacionPistaReserva.GetNombreRecurso()));
        } else{
            textViewRecursoDetalles.setText(informacionPistaReserva.GetNombreRecurso());
        }


        textViewHorarioDetalles.setText(informacionPistaReserva.GetHorario());

        if (informacionPistaReserva.GetMostrarPrecio()) {
            textViewPrecioDetalles.setText(String.format("%s",Utils.FormatearPrecioInternalizacion(informacionPistaReserva.GetPrecio())));
            findViewById(R.id.reservas_linearLayoutConceptos).setVisibility(View.VISIBLE);
            linearLayoutPrecioDetalles.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.reservas_linearLayoutConceptos).setVisibility(View.GONE);
            linearLayoutPrecioDetalles.setVisibility(View.GONE);
        }

        if (abrir) {
            imageViewPistaDetalles.setImageResource(R.drawable.image_pista);
            if (informacionPistaReserva.GetIdImagen() > 0){
                Utils.DescargarImagenConVisualizacionAmpliada(imageViewPistaDetalles, informacionPistaReserva.GetIdImagen(), getApplicationContext());
            }

            if (DatosSesion.isRESERVAS_MostrarMensajeAlertaAccesoSeccion()) {

                // le decimos que muestre el msj
                new AlertasCentro(DatosSesion.getRESERVAS_MensajeAlertaAccesoSeccion(), this, null);
            }



            //Sirve para ver si es pago individual forzado por la config.. o si se permite que el usuario pueda ver el desglose
            if (informacionPistaReserva.isPagoSoloImporteClienteForzadoEnConfig()) {
                cambiarImportesEnconceptos(true);
            } else if (informacionPistaReserva.isSePermitePagarSoloImporteCliente()) {

                new AlertaOpcionPagoParcial(this, new OnTipoPagoSeleccionado() {
                    @Override
                    public void onTipoPagoSeleccionado_Click(boolean soloImporteCliente) {
                        if (soloImporteCliente) {
                            cambiarImportesEnconceptos(true);
                        } else {
                            cambiarImportesEnconceptos(false);
                        }
                    }
                }, informacionPistaReserva.getNumeroJugadores(),informacionPistaReserva.GetConceptos()
                ).show();


            }
        }

        progressDialog.dismiss();
    }

    /**
     * Loads court information for a slot and option; it ends like CargarInformacionPista but sends
     * the option's modality.
     */
    private class CargarInformacionPistaConOpcion extends AsyncTask<Void, Void, FichaInformacionPistaReserva> {
        private int error;
        private FichaReserva reserva;
        private OpcionesReserva opcion;
        private CargarInformacionPistaConOpcion(FichaReserva reserva,OpcionesReserva opcion){
            error = 1;
            //guardo los parametros para hacer la llamada sin guardar datos en variables fuera del metodo
            this.reserva=reserva;
            this.opcion=opcion;
        }

        @Override
        protected FichaInformacionPistaReserva doInBackground(Void... params) {
            try {

                // The client is removed by the index found in the parallel id list, so only the
                // companions are sent.
                List<RegistroListadoAmigo> invitadosSinCliente = new ArrayList<>(arrayAmigosInvitados);
                if (arrayIdsAmigosInvitados.contains(DatosSesion.GetIdClienteSeleccionado())){
                    invitadosSinCliente.remove(arrayIdsAmigosInvitados.indexOf(DatosSesion.GetIdClienteSeleccionado()));
                }

                return ServicioReservas.ObtenerFichaInformacionPista(reserva.GetId(),opcion.GetIdModalidad(),reserva.StrGetFecha(),reserva.StrGetHoraInicio(),reserva.StrGetHoraFin(),invitadosSinCliente, ActividadReservas.this);
            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(FichaInformacionPistaReserva resultado) {
            if (resultado != null){
                if (resultado.GetLibre()){

                    informacionPistaReserva = resultado;
                    saldoInicial = resultado.GetSaldoDisponible();
                    conceptosIniciales = new ArrayList<>(resultado.GetConceptos());

                    // The products step runs only when prices show, extra charges are enabled and
                    // the court has lines.
                    if (informacionPistaReserva.GetMostrarPrecio() && informacionPistaReserva.getMostrarSelectorCargosExtra() && !informacionPistaReserva.GetConceptos().isEmpty()){
                        CargarInfoProductos();
                    } else{
                        CargarInfoPista(true);
                    }

                } else {

                    Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoErrorPistaNoDisponible),"");
                }
            } else {

                Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"");
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Loads court information for a slot and opens the products or the details. When the court is
     * not free or the call fails, and the screen was opened on this court, Volver closes it.
     */
    private class CargarInformacionPista extends AsyncTask<FichaReserva, Void, FichaInformacionPistaReserva> {
        private int error;
        public CargarInformacionPista(){
            error = 1;
        }

        @Override
        protected FichaInformacionPistaReserva doInBackground(FichaReserva ...params) {
            try {
                List<RegistroListadoAmigo> invitadosSinCliente = new ArrayList<>(arrayAmigosInvitados);
                if (arrayIdsAmigosInvitados.contains(DatosSesion.GetIdClienteSeleccionado())){
                    invitadosSinCliente.remove(arrayIdsAmigosInvitados.indexOf(DatosSesion.GetIdClienteSeleccionado()));
                }

                return ServicioReservas.ObtenerFichaInformacionPista(params[0].GetId(),params[0].GetIdModalidad(),params[0].StrGetFecha(),params[0].StrGetHoraInicio(),params[0].StrGetHoraFin(),invitadosSinCliente,ActividadReservas.this);
            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(FichaInformacionPistaReserva resultado) {

            if (resultado != null){
                if (resultado.GetLibre()){
                    informacionPistaReserva = resultado;
                    saldoInicial = resultado.GetSaldoDisponible();
                    conceptosIniciales = new ArrayList<>(resultado.GetConceptos());

                    if (informacionPistaReserva.GetMostrarPrecio() && informacionPistaReserva.getMostrarSelectorCargosExtra() && !informacionPistaReserva.GetConceptos().isEmpty()){
                        CargarInfoProductos();
                    } else{
                        CargarInfoPista(true);
                    }
                } else {
                    if (finishAlVolverAtras){
                        Volver();
                    }
                    Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoErrorPistaNoDisponible),"");
                }
            } else {
                if (finishAlVolverAtras){
                    Volver();
                }
                Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"");
            }
            progressDialog.dismiss();

        }
    }

    /**
     * Sets each line's amount for the chosen mode and redraws the lines and the total. Example: a
     * line with total 40 and per-person 10. Partial gives 10 if the line allows partial payment,
     * otherwise 40. Not partial always gives 40, so switching back restores the full amount.
     */
    private void cambiarImportesEnconceptos(boolean parcial){
        pagoParcial = parcial;
        ExpandedListView listViewConceptos = findViewById(R.id.reservas_listViewConceptos);
        TextView textViewConceptosTotal = findViewById(R.id.reservas_textViewConceptosTotal);
        if (parcial) {
            for (int i = 0; i < informacionPistaReserva.GetConceptos().size(); i++) {
                ConceptoPago concepto = informacionPistaReserva.GetConceptos().get(i);
                if (concepto.isSePuedePagarParcial()) {

                    concepto.setImporte(concepto.getImportePersona());
                    concepto.setPagoParcial(true);
                } else {

                    concepto.setImporte(concepto.getImporteTotal());
                    concepto.setPagoParcial(false);

                }
            }


        } else {
            for (int i = 0; i < informacionPistaReserva.GetConceptos().size(); i++) {
                ConceptoPago concepto = informacionPistaReserva.GetConceptos().get(i);
                concepto.setImporte(concepto.getImporteTotal());
                concepto.setPagoParcial(false);

            }



        }
        textViewConceptosTotal.setText(Utils.FormatearPrecioInternalizacion(obtenerTotal()));
        listViewConceptos.setAdapter(new ListadoConceptos(this, informacionPistaReserva.GetConceptos()));
    }


    /**
     * Sums the lines: positive ones add, the others subtract their absolute amount. Each is
     * multiplied by its uses when these are above 0 and the price depends on quantity. Example: a
     * 20 line, a line of 2 with 3 uses, and a non-positive line of 5 give 20 + 6 - 5 = 21. With no
     * lines, the court price is used.
     */
    private double obtenerTotal(){
        double total = 0;

        if (informacionPistaReserva.GetConceptos().size() > 0) {
            for (int i = 0; i < informacionPistaReserva.GetConceptos().size(); i++) {
                ConceptoPago concepto = informacionPistaReserva.GetConceptos().get(i);
                if (concepto.isPositivo()) {


                    total += concepto.getImporte() * (concepto.getUsosUtilizados() > 0 && !concepto.isPrecioIndependienteCantidad() ? concepto.getUsosUtilizados() : 1);

                } else {
                    total -= Math.abs(concepto.getImporte()) * (concepto.getUsosUtilizados() > 0 && !concepto.isPrecioIndependienteCantidad() ? concepto.getUsosUtilizados() : 1);
                }

            }


        } else {
            total = informacionPistaReserva.GetPrecio();
        }
        return total;
    }

    /**
     * Same sum, limited to listaProductosSeleccionados; 0 when nothing is chosen.
     */
    private double obtenerTotalSoloProductos() {
        double total = 0;


        if (!listaProductosSeleccionados.isEmpty()) {
            for (int i = 0; i < listaProductosSeleccionados.size(); i++) {
                ConceptoPago concepto = listaProductosSeleccionados.get(i);
                if (concepto.isPositivo()) {



                    total += concepto.getImporte() * (concepto.getUsosUtilizados() > 0 && !concepto.isPrecioIndependienteCantidad() ? concepto.getUsosUtilizados() : 1);


                } else {
                    total -= Math.abs(concepto.getImporte()) * (concepto.getUsosUtilizados() > 0 && !concepto.isPrecioIndependienteCantidad() ? concepto.getUsosUtilizados() : 1);
                }

            }


        }
        return total;
    }




    /**
     * Shows a friend list with invited friends marked and handles the taps that invite or remove
     * them.
     */
    private void cargarDatosListadoAmigos(List<RegistroListadoAmigo> listado){
        TextView textViewVacio = findViewById(R.id.reservas_textViewNoHayResultados);
        ListView listViewResultados = findViewById(R.id.reservas_listViewResultadosAmigos);

        RadioGroup radioGroup = findViewById(R.id.reservas_segmentedGroup_tipo_listado);
        Button buttonComponentesBusqueda = findViewById(R.id.reservas_buttonComponentesBusqueda);

        listViewResultados.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        textViewVacio.setVisibility(View.GONE);

        if (listado.size() == 0) {
            textViewVacio.setVisibility(View.VISIBLE);
            textViewVacio.setText(String.format("\n%s", getString(R.string.noHayResultados)));
            // Only the circle tab (first radio) with an empty circle gets the instructions for
            // adding friends.
            if (radioGroup.indexOfChild(findViewById(radioGroup.getCheckedRadioButtonId())) == 0) {
                if (listadoCirculo.size() == 0) {
                    textViewVacio.setText(String.format("\n%s\n\n1. %s\n\n2. %s",getString(R.string.noHayAmigos),getString(R.string.ReservasTextoDebesAñadirAmigos),getString(R.string.ReservasTextoVolverAEstaPantalla)));
                }
            }
        }else {
            textViewVacio.setVisibility(View.GONE);
        }

        if (listViewResultados != null) {


            listViewResultados.setAdapter(new ListadoAmigosRetar(this, listado,arrayIdsAmigosInvitados));
            listViewResultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    RegistroListadoAmigo item = (RegistroListadoAmigo) parent.getItemAtPosition(position);

                    // The client's own row can't be toggled.
                    if (item.GetId() != DatosSesion.GetIdClienteSeleccionado()) {
                        if (!arrayIdsAmigosInvitados.contains(item.GetId())) {
                            // The client is in the list, so with 4 players, 3 companions fill it;
                            // that is why the message asks for numeroJugadores - 1.
                            if (arrayIdsAmigosInvitados.size() < numeroJugadores) {
                                // The friend is added only after the server confirms that they may
                                // book this slot; CargarObtenerSiUsuarioPuedeReservar does the
                                // adding.
                                progressDialog.show();
                                new CargarObtenerSiUsuarioPuedeReservar(item).execute(item.GetId());
                            } else {
                                MostrarAlertaSinSalir(getString(R.string.ReservasTextoDebesEscoger) + " " + (numeroJugadores - 1) + " " + getString(R.string.ReservasTextoJugadores) + " " + getString(R.string.textoMax));
                            }

                        } else {
                            int indexABorrar = arrayIdsAmigosInvitados.indexOf(item.GetId());
                            arrayAmigosInvitados.remove(indexABorrar);
                            // The (Integer) cast makes remove match the id by value; a plain int
                            // would be taken as a position.
                            arrayIdsAmigosInvitados.remove((Integer)item.GetId());
                        }
                        ((ListadoAmigosRetar) listViewResultados.getAdapter()).notifyDataSetChanged();
                        reloadAlumnosSeleccionados();
                    }

                }
            });
        }


    }


    /**
     * True when a line with this id, ignoring case, is already present; callers use it to keep a
     * voucher or code from being applied twice.
     */
    public boolean verificarQueElBonoYaSeHaUsado(String idBono){
        boolean yaSeUtilizo = false;

        for (int i = 0; i< informacionPistaReserva.GetConceptos().size(); i++){
            ConceptoPago conceptoExistente = informacionPistaReserva.GetConceptos().get(i);

            if (conceptoExistente.getId().equalsIgnoreCase(idBono)) {
                yaSeUtilizo = true;
                break;
            }
        }
        return yaSeUtilizo;
    }

    /**
     * Asks how a promo code applies to the booking and adds its equivalent line.
     */
    private class CargarObtenerInformacionAplicacionCodigoPromocion extends AsyncTask<String, Void, RespuestaObtenerInformacionAplicacionCodigoPromocionAReserva> {
        private int error;

        public CargarObtenerInformacionAplicacionCodigoPromocion() {
            error = 1;
        }

        @Override
        protected RespuestaObtenerInformacionAplicacionCodigoPromocionAReserva doInBackground(String... params) {
            try {


                // If several lines share a type, the amount of the last one is sent.
                double importeReserva = 0, importeLuz = 0;
                for (int i = 0; i < informacionPistaReserva.GetConceptos().size(); i++) {
                    ConceptoPago conceptoExistente = informacionPistaReserva.GetConceptos().get(i);

                    if (conceptoExistente.getTipo().equalsIgnoreCase("reserva")) {
                        importeReserva = conceptoExistente.getImporte();
                    } else if (conceptoExistente.getTipo().equalsIgnoreCase("luz")) {
                        importeLuz = conceptoExistente.getImporte();
                    }

                }

                return ServicioReservas.ObtenerInformacionAplicacionCodigoPromocion(params[0], informacionPistaReserva.GetId(), informacionPistaReserva.GetIdModalidad(), informacionPistaReserva.StrGetFecha(), informacionPistaReserva.StrGetHoraInicio(), informacionPistaReserva.StrGetHoraFin(), importeReserva, importeLuz, informacionPistaReserva.getNumeroJugadores(), ActividadReservas.this);
            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(RespuestaObtenerInformacionAplicacionCodigoPromocionAReserva resultado) {

            progressDialog.dismiss();
            if (resultado != null) {

                if (!verificarQueElBonoYaSeHaUsado(resultado.getProducto_Id())) {
                    if (resultado.isUtilizable()) {
                        informacionPistaReserva.GetConceptos().add(resultado.getConceptoEquivalente());
                        CargarInfoPista(false);
                        verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();
                    } else {
                        Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoCodigoNoUsable), getString(R.string.textoNoUtilizable));

                    }
                } else {
                    Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoCodigoUsado), getString(R.string.textoNoUtilizable));
                }


            } else {
                Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }




    /**
     * Searches free courts with the form's values and shows them (1); when nothing is found, it
     * offers the waiting list.
     */
    private class CargarListado extends AsyncTask<Void, Void, List<FichaReserva>> {
        private int error;

        public CargarListado(){
            error = 1;
        }

        @Override
        protected List<FichaReserva> doInBackground(Void... params) {
            Spinner spinner = findViewById(R.id.reservas_spinnerTipoPista);
            CheckBox checkBoxTodoElDia = findViewById(R.id.reservas_checkBoxTodoElDia);
            RelativeLayout linearLayoutDuracion = findViewById(R.id.reservas_linearLayoutDuracion);

            int IdTipoPista = fichaConfiguracionActual.GetHabilitarTiposDePista() ? ((FichaTipoPista)spinner.getSelectedItem()).GetId() : 0;
            int IdCuadro = fichaConfiguracionActual.GetHabilitarCuadros() ? ((FichaTipoPista)spinner.getSelectedItem()).GetId() : 0;
            int IdDeporte = fichaConfiguracionActual.GethabilitarDeportes() ? ((FichaTipoPista)spinner.getSelectedItem()).GetId() : 0;

            int duracion = 0;
            if (linearLayoutDuracion.getVisibility() == View.VISIBLE) {
                // Spaces are stripped before parsing the duration.
                duracion = Integer.parseInt(duracionSeleccionada.replace(" ",""));
            }

            String strFecha = fechaSeleccionada;

            // The date sent is the one stored on the chosen hour entry when hours were loaded,
            // otherwise the chosen date.
            if (horasDevueltas != null && horasDevueltas.size() > 0 && indexHoraSeleccionado >= 0) {
                strFecha  = horasDevueltas.get(indexHoraSeleccionado).getFecha();

            }


            try {
                return ServicioReservas.ObtenerPistasDisponibles5("","",0, idCentro, IdDeporte, IdCuadro, IdTipoPista, strFecha, horaSeleccionada, duracion, checkBoxTodoElDia.isChecked(),100, ActividadReservas.this);
            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<FichaReserva> resultado) {
            if (resultado != null) {
                reservasDisponiblesActual = resultado;




                if (!resultado.isEmpty()) {


                    TextView textViewNombreCentro = findViewById(R.id.reservas_textViewTituloNombreCentro);
                    LinearLayout linearLayoutTituloCentro = findViewById(R.id.reservas_linearLayoutNombreCentro);



                    if(DatosSesion.GetMultiCentro() && !nombreCentro.isEmpty()) {
                        linearLayoutTituloCentro.setVisibility(View.VISIBLE);
                        textViewNombreCentro.setText(nombreCentro);
                    } else{
                        linearLayoutTituloCentro.setVisibility(View.GONE);
                    }
                    ListView listViewResultados = findViewById(R.id.reservas_listViewResultados);

                    if (listViewResultados != null) {
                        listViewResultados.setAdapter(new ListadoReservasDisponibles(ActividadReservas.this, resultado));

                        if(DatosSesion.GetMultiCentro() && !nombreCentro.isEmpty()) {
                            // With the centre title shown, the top padding becomes 12 times the
                            // bottom padding to leave room for the title.
                            listViewResultados.setPadding(listViewResultados.getListPaddingLeft(), listViewResultados.getListPaddingBottom() * 12, listViewResultados.getListPaddingRight(), listViewResultados.getListPaddingBottom());
                        } else {
                            listViewResultados.setPadding(listViewResultados.getListPaddingLeft(), listViewResultados.getListPaddingLeft(), listViewResultados.getListPaddingRight(), listViewResultados.getListPaddingBottom());
                        }
                        viewFlipper.setDisplayedChild(1);
                        listViewResultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                                fichaReservaActual = resultado.get(position);
                                // Rows that have options do nothing on tap here.
                                if (!fichaReservaActual.GetHayOpciones()) {
                                    permitirSeleccionarComponentesReserva =  fichaReservaActual.GetPermitirSeleccionarComponentesReserva();
                                    obligatorioSeleccionarComponentesReserva = fichaReservaActual.GetObligatorioSeleccionarComponentesReserva();
                                    numeroJugadores = fichaReservaActual.getNumeroJugadores();

                                    arrayAmigosInvitados = new ArrayList<>();
                                    arrayIdsAmigosInvitados = new ArrayList<>();


                                    // Players are picked only when that is allowed and the slot
                                    // takes more than one player.
                                    if (permitirSeleccionarComponentesReserva && numeroJugadores > 1) {

                                        progressDialog.show();
                                        new CargarListadoCirculo().execute();

                                    } else {

                                        buttonReservar_Click(fichaReservaActual);
                                    }


                                }


                            }
                        });
                    }

                } else {
                    AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadReservas.this);
                    View vistaPersonalizada = LayoutInflater.from(ActividadReservas.this).inflate(R.layout.reservas_ventana_no_hay_huecos_disponibles, null);




                    builder.setView(vistaPersonalizada);

                    builder.setPositiveButton(R.string.EventosBotonApuntarse, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.show();
                            new CargarPonerseEnEspera().execute();
                        }
                    });


                    builder.setNegativeButton(R.string.circuloBotonCancelar, null);

                    builder.create().show();





                }
            } else {
                // Code 10000 gets the empty-fields or wrong-centre message.
                if (error == 10000){
                    Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoCamposVaciosOCentroIncorrecto),"");
                } else {
                    Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                }
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the circle and opens the player step (2) with the client already included.
     */
    private class CargarListadoCirculo extends AsyncTask<Void, Void, List<RegistroListadoAmigo>> {
        public CargarListadoCirculo(){
        }

        @Override
        protected List<RegistroListadoAmigo> doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerCirculo(ActividadReservas.this);
            } catch (Excepcion e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RegistroListadoAmigo> resultado) {
            progressDialog.dismiss();
            // Any previous selection is dropped; the client goes in first and can't be removed.
            listadoCirculo = new ArrayList<>();
            listadoNoCirculo = new ArrayList<>();
            arrayAmigosInvitados = new ArrayList<>();
            arrayIdsAmigosInvitados= new ArrayList<>();
            listadoAmigos = new ArrayList<>();

            int idCliente = DatosSesion.GetIdClienteSeleccionado();
            String codCliente = DatosSesion.GetCodClienteSeleccionado();
            String nombreCliente = DatosSesion.GetNombreUsuarioSeleccionado();
            int imagenCliente = DatosSesion.GetImagenIdClienteSeleccionado();



            RegistroListadoAmigo yo =  new RegistroListadoAmigo(idCliente, codCliente,nombreCliente,imagenCliente,"");
            arrayAmigosInvitados.add(yo);
            arrayIdsAmigosInvitados.add(yo.GetId());

            reloadAlumnosSeleccionados();


            TextView textViewMensajeExplicativo = findViewById(R.id.reservas_TextViewMensajeExplicativo);
            RelativeLayout relativeLayoutBotonSeguir = findViewById(R.id.reservas_linearLayout_fondo_botonSeguir);

            RadioButton radioButtonTodos = findViewById(R.id.reservas_radioButton_todos);
            RadioButton radioButtonAmigos = findViewById(R.id.reservas_radioButton_amigos);


            // When choosing players is mandatory, the heading gets the "must" prefix.
            String prefijoObligatorio = obligatorioSeleccionarComponentesReserva ? String.format("%s%s", getString(R.string.textoDebes).toUpperCase(),  " ") : "";
            String textoExplicativo = String.format("%s%s", prefijoObligatorio, getString(R.string.textoAnyadirJugadores).toUpperCase());



            radioButtonAmigos.setChecked(true);
            // decidimos si queremos que existan todos o solo amigos y con eso modificamos la visibilidad y forma del checkbox y textview
            if (!fichaConfiguracionActual.GetPermitirSeleccionarComponentesReservaFueraDeCirculo()){
                radioButtonTodos.setVisibility(View.GONE);
                radioButtonAmigos.setBackgroundResource(R.drawable.elemento_listado_menu_superior_bordes_arriba_redondeados_color_principal);
            } else {
                radioButtonTodos.setVisibility(View.VISIBLE);
                radioButtonAmigos.setBackgroundResource(R.drawable.fondo_checkbox_tipo_7);
                // tambien cargamos la listaNoCirculo por lo que podemos buscar entre todos directamente

                progressDialog.show();
                new CargarListaBusquedaAmigos().execute("");



            }



            textViewMensajeExplicativo.setText(textoExplicativo);

            // Mandatory selection hides continue until reloadAlumnosSeleccionados sees exactly
            // numeroJugadores.
            if (obligatorioSeleccionarComponentesReserva){
                relativeLayoutBotonSeguir.setVisibility(View.GONE);
            } else{
                relativeLayoutBotonSeguir.setVisibility(View.VISIBLE);
            }


            if (resultado != null ){

                ocultarMostrarBotonBuscar(resultado,false);

                listadoAmigos = resultado;
                listadoCirculo = resultado;
                cargarDatosListadoAmigos(resultado);

                viewFlipper.setDisplayedChild(2);


            }
            else {
                Utils.MostrarAlertaError(ActividadReservas.this,getString(R.string.textoErrorCargarAmigos),"");
            }
        }
    }

    /**
     * Server search over everyone. The result always replaces listadoNoCirculo but is shown only
     * in the everyone tab.
     */
    private class CargarListaBusquedaAmigos extends AsyncTask<String, Void, RespuestaObtenerListadoBusquedaAmigo> {
        public CargarListaBusquedaAmigos(){

        }

        @Override
        protected RespuestaObtenerListadoBusquedaAmigo doInBackground(String ...params) {
            try {
                return ServicioCirculo.ObtenerListadoBusquedaAmigos(params[0], 0,200,"", ActividadReservas.this);
            } catch (Excepcion e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(RespuestaObtenerListadoBusquedaAmigo resultado) {
            progressDialog.dismiss();
            if (resultado != null && resultado.GetListRegistroListadoAmigo() != null){
                listadoNoCirculo = resultado.GetListRegistroListadoAmigo();

                if (hasBuscadoEnNoAmigos) {
                    listadoAmigos = resultado.GetListRegistroListadoAmigo();

                    cargarDatosListadoAmigos(listadoAmigos);
                }


            } else {
                Utils.MostrarAlertaError(ActividadReservas.this,getString(R.string.textoErrorCargarAmigos),"");
            }
        }
    }




    /**
     * Continues from the player step when the count fits: optional with at most numeroJugadores
     * (client included), exactly numeroJugadores, or 0 players when optional. Example with 4
     * mandatory: 4 passes, 2 asks for 3, more than 4 asks for at most 3.
     */
    public void buttonAnyadirComponentes_Click(View v)  {

        //SI no es obligatorio y la lista es menor que el numero de jugadores reservamos directamente /// si hay elementos, son iguales y no hay ninguna cosa rara de poder reservar sin acompañantes tambien se le deja pasar
        if ((!obligatorioSeleccionarComponentesReserva && arrayAmigosInvitados.size() <= numeroJugadores) || (numeroJugadores == arrayAmigosInvitados.size())|| (numeroJugadores == 0 && !obligatorioSeleccionarComponentesReserva)){

            // Without options, court information loads for the slot; with options, it loads for
            // the stored option.
            if (!fichaReservaActual.GetHayOpciones()){
                buttonReservar_Click(fichaReservaActual);
            } else {
                progressDialog.show();
                new CargarInformacionPistaConOpcion(fichaReservaActual,opcionesActuales).execute();
            }


        } else if (arrayAmigosInvitados.size() > 0 && arrayAmigosInvitados.size() <  numeroJugadores){

            MostrarAlertaSinSalir(getString(R.string.ReservasTextoDebesEscoger) + " " + (numeroJugadores - 1) + " " +getString(R.string.ReservasTextoJugadores));

        } else {
            if (arrayAmigosInvitados.size() > numeroJugadores){
                MostrarAlertaSinSalir(getString(R.string.ReservasTextoDebesEscoger) + " " + (numeroJugadores - 1) + " " + getString(R.string.ReservasTextoJugadores) + " "+getString(R.string.textoMax));

            } else {
                MostrarAlertaSinSalir(getString(R.string.ReservasTextoDebesAñadirAmigos) + "\n\n" + getString(R.string.ReservasTextoObligatorioEscogerJugadores));

            }
        }

    }




    /**
     * Loads court information for the slot and continues to the products or the details.
     */
    public void buttonReservar_Click(FichaReserva ficha) {
        progressDialog.show();
        new CargarInformacionPista().execute(ficha);
    }


    /**
     * Removes the line at the index stored in the view's tag and redraws the details.
     */
    public void buttonEliminarConcepto_Click(View view){

        int indexTag = (Integer) view.getTag();
        ConceptoPago concepto =  informacionPistaReserva.GetConceptos().get(indexTag);

        // Removing the balance line "-1000" while the balance is 0 gives back the amount it held,
        // undoing the balance step in buttonOpcionesPago_Click.
        if(concepto.getId().equalsIgnoreCase("-1000") && informacionPistaReserva.GetSaldoDisponible() == 0) { //se esta borrando saldo y el saldo esta a 0
            informacionPistaReserva.setSaldoDisponible(concepto.getImporte()); //volvemos a permitir usar el saldo;
        }
        informacionPistaReserva.GetConceptos().remove(indexTag);
        CargarInfoPista(false);
        // Removing a line may leave nothing to pay, in which case the user is offered to book at
        // once.
        verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();

    }

    /**
     * Opens the contracting-policy link; any failure is ignored.
     */
    public void irALasCondicionesDeContratacion_Click(View v) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(DatosSesion.GetLegalidad_URLPoliticaDeContratacion()));
            startActivity(i);
        } catch (Exception ignored) {
        }

    }

    /**
     * Starts booking a result row with a chosen option. Its player rules replace the current ones,
     * then either the player step or the court information loads.
     */
    public void buttonReservarConOpcion_Click(FichaReserva ficha, OpcionesReserva opcion){
        fichaReservaActual = ficha;
        opcionesActuales = opcion;

        numeroJugadores = opcion.getNumeroJugadores();
        permitirSeleccionarComponentesReserva = opcion.isPermitirSeleccionarComponentesReserva();
        obligatorioSeleccionarComponentesReserva = opcion.isObligatorioSeleccionarComponentesReserva();
        arrayAmigosInvitados = new ArrayList<>();
        arrayIdsAmigosInvitados= new ArrayList<>();
        progressDialog.show();
        if (permitirSeleccionarComponentesReserva && numeroJugadores > 1) {
            new CargarListadoCirculo().execute();
        } else {
            new CargarInformacionPistaConOpcion(ficha,opcion).execute();
        }
    }



    /**
     * Crea el layout con todos los jugadores escogidos
     */
    private void reloadAlumnosSeleccionados() {

        // Rebuilds the chosen-player rows from scratch on each call.
        LinearLayout listViewComponentes = findViewById(R.id.reservas_listViewComponentes);
        LayoutInflater inflater = getLayoutInflater();
        listViewComponentes.removeAllViews();

        for (int i = 0; i < arrayAmigosInvitados.size(); i++) {
            final RegistroListadoAmigo amigoSeleccionado = arrayAmigosInvitados.get(i);
            View rowView = inflater.inflate(R.layout.slider_listado_alumnos, null);
            TextView textViewAlumno = rowView.findViewById(R.id.slider_textViewAlumno);

            ImageView imgCerrar = rowView.findViewById(R.id.slider_ImageViewCerrar);
            RelativeLayout relativeLayoutIcono = rowView.findViewById(R.id.slider_relativeLayoutIcono);


            imgCerrar.setVisibility(View.VISIBLE);
            relativeLayoutIcono.setVisibility(View.GONE);



            textViewAlumno.setText(Utils.CapitalizarString(amigoSeleccionado.GetNombre()));

            rowView.setEnabled(true);
            rowView.setClickable(true);
            listViewComponentes.addView(rowView);

            // The client's row shows an icon instead of the close mark and takes no taps; the
            // other rows remove their player when tapped.
            if (DatosSesion.GetIdClienteSeleccionado() == amigoSeleccionado.GetId()) {
                imgCerrar.setVisibility(View.GONE);
                relativeLayoutIcono.setVisibility(View.VISIBLE);
                rowView.setEnabled(false);
                rowView.setClickable(false);
            } else {
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Looks the player up by id because positions shift after earlier
                        // removals.
                        int indexABorrar = arrayIdsAmigosInvitados.indexOf(amigoSeleccionado.GetId());
                        arrayIdsAmigosInvitados.remove(indexABorrar);
                        arrayAmigosInvitados.remove(indexABorrar);


                        reloadAlumnosSeleccionados();

                        ListView listViewResultados = findViewById(R.id.reservas_listViewResultadosAmigos);
                        ((ListadoAmigosRetar) listViewResultados.getAdapter()).notifyDataSetChanged();
                    }
                });



            }


        }

        RelativeLayout relativeLayoutBotonSeguir = findViewById(R.id.reservas_linearLayout_fondo_botonSeguir);
        // Mandatory: continue only with exactly numeroJugadores. Optional: continue unless there
        // are more players than that.
        if(obligatorioSeleccionarComponentesReserva) {
            if (arrayAmigosInvitados.size() == numeroJugadores ) {
                relativeLayoutBotonSeguir.setVisibility(View.VISIBLE);
            } else {
                relativeLayoutBotonSeguir.setVisibility(View.GONE);
            }
        } else{

            if (arrayAmigosInvitados.size() > numeroJugadores) {
                relativeLayoutBotonSeguir.setVisibility(View.GONE);
            } else { //esto hace que siempre se vea el boton excepto cuando tenemos mas jugadores que la opcion elegida (se puede seguir sin jugadores)
                relativeLayoutBotonSeguir.setVisibility(View.VISIBLE);
            }

        }




        mostrarTotalComponentes();

    }

    /**
     * verTodos always shows the search button and ignores the list, which may then be null;
     * otherwise the button shows only for a non-empty list.
     */
    private void ocultarMostrarBotonBuscar(List<RegistroListadoAmigo> listadoConsiderar, boolean verTodos){

        if (verTodos) {

            View imageButtonBuscar = findViewById(R.id.reservas_imageButtonBuscar);
            imageButtonBuscar.setVisibility((View.VISIBLE));

        } else {
            if (listadoConsiderar.size() > 0) {
                View imageButtonBuscar = findViewById(R.id.reservas_imageButtonBuscar);
                imageButtonBuscar.setVisibility((View.VISIBLE));
            } else {
                View imageButtonBuscar = findViewById(R.id.reservas_imageButtonBuscar);
                imageButtonBuscar.setVisibility((View.GONE));
            }
        }
    }

    /**
     * The ring and the counter show the chosen players, client included, out of numeroJugadores.
     */
    private void mostrarTotalComponentes(){
        CircularSeekBar circularSeekBarComponentes = findViewById (R.id.reservas_circularSeekBarTotalComponentes);
        TextView textViewTotalComponentes = findViewById(R.id.reservas_textViewtotalComponentes);
        textViewTotalComponentes.setText(String.format("%d", arrayIdsAmigosInvitados.size()));

        circularSeekBarComponentes.setMax(numeroJugadores); // tambien lo ponemos por si cambia la opcion
        circularSeekBarComponentes.setIsTouchEnabled(false);
        circularSeekBarComponentes.setProgress(arrayAmigosInvitados.size());
        circularSeekBarComponentes.setPointerColor(Color.TRANSPARENT);
        circularSeekBarComponentes.setPointerHaloColor(Color.TRANSPARENT);
    }

    //METODOS PARA EL ALERT CON LAS OPCIONES DE CUADRO
    public void buttonContinuarAlertaOpcionesCuadroReservas_Click(int IdRecurso, int IdModalidad , String Strfecha, String StrhoraInicio, String StrhoraFin){
        // Called from the grid's option dialog. It marks the grid flow for Volver, creates the
        // slot and resets the players, then asks the server whether a player step is needed.
        progressDialog.show();
        volverAlCuadroNuevo = true;
        fichaReservaActual = new FichaReserva(IdRecurso, IdModalidad, Strfecha, StrhoraInicio, StrhoraFin);
        arrayAmigosInvitados = new ArrayList<>();
        arrayIdsAmigosInvitados = new ArrayList<>();

        new CargarInformacionPistaParaSaberSiCargarSelecioncomponenetes().execute(fichaReservaActual);
    }

    /**
     * Loads court information with no players, then chooses between the player step, the products
     * and the details from the court's own rules.
     */
    private class CargarInformacionPistaParaSaberSiCargarSelecioncomponenetes extends AsyncTask<FichaReserva, Void, FichaInformacionPistaReserva> {
        private int error;
        public CargarInformacionPistaParaSaberSiCargarSelecioncomponenetes(){
            error = 1;
        }

        @Override
        protected FichaInformacionPistaReserva doInBackground(FichaReserva ...params) {
            try {
                return ServicioReservas.ObtenerFichaInformacionPista(params[0].GetId(),params[0].GetIdModalidad(),params[0].StrGetFecha(),params[0].StrGetHoraInicio(),params[0].StrGetHoraFin(),new ArrayList<RegistroListadoAmigo>(),ActividadReservas.this);
            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(FichaInformacionPistaReserva resultado) {
            progressDialog.dismiss();

            if (resultado != null){
                if (resultado.GetLibre()){
                    informacionPistaReserva = resultado;
                    saldoInicial = resultado.GetSaldoDisponible();
                    conceptosIniciales = new ArrayList<>(resultado.GetConceptos());


                    // Player rules come from the court information here, not from a result row.
                    numeroJugadores = informacionPistaReserva.getNumeroJugadores();


                    if (resultado.GetPermitirSeleccionarComponentesReserva() && resultado.GetNumeroJugadores() > 1) {
                        permitirSeleccionarComponentesReserva = informacionPistaReserva.GetPermitirSeleccionarComponentesReserva();
                        obligatorioSeleccionarComponentesReserva = informacionPistaReserva.GetObligatorioSeleccionarComponentesReserva();
                        arrayAmigosInvitados = new ArrayList<>();
                        arrayIdsAmigosInvitados= new ArrayList<>();
                        progressDialog.show();
                        new CargarListadoCirculo().execute();

                    } else{

                        if (informacionPistaReserva.GetMostrarPrecio() && informacionPistaReserva.getMostrarSelectorCargosExtra()&& !informacionPistaReserva.GetConceptos().isEmpty()){
                            CargarInfoProductos();
                        } else{
                            CargarInfoPista(true);
                        }

                    }


                } else {
                    if (finishAlVolverAtras){
                        Volver();
                    }
                    Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoErrorPistaNoDisponible),"");
                }
            } else {
                if (finishAlVolverAtras){
                    Volver();
                }
                Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"");
            }
        }
    }

    /**
     * Offers the enabled payment types. With nothing to pay, or with centre payment as the only
     * type, it books at once with centre payment.
     */
    public void buttonOpcionesPago_Click(View view) {


        OpcionesDePago opcionesCompra=
                new OpcionesDePago(informacionPistaReserva.GetHabilitadoPagoCentro(),
                        informacionPistaReserva.GetHabilitadoPagoSaldo(),
                        informacionPistaReserva.GetSaldoDisponible(),
                        obtenerTotal(),
                        informacionPistaReserva.GetHabilitadoPagoBono(),
                        informacionPistaReserva.GetHabilitadoPagoTarjeta(),
                        false,
                        informacionPistaReserva.getHabilitadoPagoCodigoPromocion(),
                        true,
                        informacionPistaReserva.GetConceptos(),
                        informacionPistaReserva.getInfoMotivoDeshabilitadoPagoCentro(),
                        informacionPistaReserva.isMostrarDeshabilitadoPagoCentro()
                );



        if (obtenerTotal()!= 0 && !soloEstaLaOpcionDePagarEnElCentro()) {
            alertaOpcionesPago = new AlertaOpcionesPago(ActividadReservas.this, opcionesCompra,estadoCheckBoxPoliticaContratacion, new AlertaOpcionesPagoDelegate() {
                @Override
                public void onBotonSeleccion_AlertaOpcionesPago_Click(int index) {
                    // Indexes from AlertaOpcionesPago: 0 centre, 1 balance, 2 card, 3 voucher, 5
                    // promo code.
                    if (index == 0) { //pagar en el centro
                        tipoReserva= "centro";

                        RealizarReserva("centro");
                    } else if (index == 1) { //reservar con saldo
                        // Balance short of the total: for example, 8 against 20 adds a balance
                        // line of 8, sets the balance to 0 and redraws. Enough balance books with
                        // balance.
                        if (informacionPistaReserva.GetSaldoDisponible() < obtenerTotal()){

                            //El saldo no llega: se añade como concepto y se deja a cero
                            ConceptoPago concepto = new ConceptoPago("saldo","-1000","",getString(R.string.perfilMEnuSaldo),informacionPistaReserva.GetSaldoDisponible(),false,false, 1,false);
                            informacionPistaReserva.GetConceptos().add(concepto);
                            informacionPistaReserva.setSaldoDisponible(0);
                            CargarInfoPista(false);
                            verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();

                        }else{
                            tipoReserva = "saldo";
                            RealizarReserva("saldo");
                        }
                    } else if (index == 2) { // pagar con tarjeta
                        tipoReserva= "tarjeta";
                        RealizarReserva("tarjeta");
                    } else if (index == 3) { // pagar con bono
                        // Vouchers: load the usable ones, let the user pick one, then ask how it
                        // applies.
                        progressDialog.show();
                        new CargarListadoBonosDisponible().execute();
                    } else if(index ==5 ){
                        // Promo codes: check availability first, then apply.
                        alertaCodigosPromocion = new AlertaCodigosPromocion(ActividadReservas.this, new OnCodigoSeleccinoado() {
                            @Override
                            public void onCodigoSeleccionado_Click(String codigo) {
                                progressDialog.show();
                                new CargarConsultarCodigoPromocionDisponible().execute(codigo);

                            }
                        });
                    }
                }

                @Override
                public void onCheckBox_AlertaOpcionesPago_Click(boolean marcado) {
                    estadoCheckBoxPoliticaContratacion = marcado;
                }

                @Override
                public void onBotonCancelar_AlertaOpcionesPago_Click() {

                }
            });
            alertaOpcionesPago.show();
        }else {

            tipoReserva= "centro";
            RealizarReserva("centro");
        }
    }

    /**
     * True only when centre payment is the sole enabled type.
     */
    private boolean soloEstaLaOpcionDePagarEnElCentro() {
        return informacionPistaReserva.GetHabilitadoPagoCentro()
                && !informacionPistaReserva.GetHabilitadoPagoSaldo()
                && !informacionPistaReserva.GetHabilitadoPagoBono()
                && !informacionPistaReserva.GetHabilitadoPagoTarjeta()
                && !informacionPistaReserva.getHabilitadoPagoCodigoPromocion();
    }

    /**
     * When the lines bring the total to 0 or below, offers to finish the booking with centre
     * payment.
     */
    private void verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono() {

        if (obtenerTotal()<=0) { // el importe ha quedado a cero o en negativo
            AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadReservas.this);

            builder.setTitle(getString(R.string.textoContinuarConLaReserva));


            builder.setPositiveButton(R.string.reservasBotonReservas, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog.show();

                    tipoReserva= "centro";

                    new RealizarReserva().execute("centro");
                }
            });


            builder.setNegativeButton(R.string.circuloBotonCancelar, null);
            builder.create().show();

        }


    }


    /**
     * Asks the server whether a friend may join this slot. On yes, the friend goes into both
     * parallel lists and the rows redraw; otherwise the server's message is shown.
     */
    private class CargarObtenerSiUsuarioPuedeReservar extends AsyncTask<Integer, Void, InformacionSiUsuarioPuedeReservar> {
        private int error;
        private RegistroListadoAmigo amigo;

        public CargarObtenerSiUsuarioPuedeReservar(RegistroListadoAmigo amigo) {
            error = 1;
            this.amigo=amigo;
        }

        @Override
        protected InformacionSiUsuarioPuedeReservar doInBackground(Integer... params) {
            try {

                return ServicioReservas.ObtenerSiUsuarioPuedeReservar(params[0],fichaReservaActual.GetId(),fichaReservaActual.StrGetFecha(),fichaReservaActual.StrGetHoraInicio(),fichaReservaActual.StrGetHoraFin(),ActividadReservas.this);

            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(InformacionSiUsuarioPuedeReservar resultado) {

            if (resultado != null) {

                if (resultado.isPuedeReservar()) {
                    arrayAmigosInvitados.add(this.amigo);
                    arrayIdsAmigosInvitados.add(this.amigo.GetId());
                    reloadAlumnosSeleccionados();

                    ListView listViewResultados = findViewById(R.id.reservas_listViewResultadosAmigos);
                    ((ListadoAmigosRetar) listViewResultados.getAdapter()).notifyDataSetChanged();

                } else {

                    Utils.MostrarAlertaAviso(ActividadReservas.this, "", resultado.getError());
                }




            } else {

                Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }



    /**
     * Loads the vouchers for the slot and keeps the usable ones: a light-only voucher needs a
     * "luz" line. Example: with only a "reserva" line, light-only vouchers are dropped.
     */
    private class CargarListadoBonosDisponible extends AsyncTask<Void, Void, List<RegistroListadoBono>> {
        private int error;

        public CargarListadoBonosDisponible(){
            error = 1;
        }

        @Override
        protected List<RegistroListadoBono> doInBackground(Void... params) {

            try {
                return ServicioReservas.ObtenerBonosDisponiblesPagoReserva( informacionPistaReserva.GetId(), informacionPistaReserva.GetIdModalidad(), informacionPistaReserva.StrGetFecha(), informacionPistaReserva.StrGetHoraInicio(), informacionPistaReserva.StrGetHoraFin(),ActividadReservas.this);

            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }

        }


        @Override
        protected void onPostExecute(List<RegistroListadoBono> resultado) {
            progressDialog.dismiss();

            if (resultado != null ){

                List <RegistroListadoBono> bonosUtilizables = new ArrayList<>();
                RegistroListadoBono bono ;
                for (int i =0; i< resultado.size();i++){
                    bono = resultado.get(i);

                    if (!bono.soloEsDeLuz || enLosConceptosHayLuz()){
                        bonosUtilizables.add(bono);
                    }

                }
                if (bonosUtilizables.size() > 0) {

                    new AlertaSeleccionBonos(bonosUtilizables, ActividadReservas.this, new OnBonoSeleccionado() {

                        @Override
                        public void onBonoSeleccionado_Click(RegistroListadoBono bonoSeleccionado) {
                            progressDialog.show();
                            new CargarObtenerInformacionAplicacionBonoAReserva().execute(bonoSeleccionado.getIdBono());

                        }
                    });
                } else {
                    Utils.MostrarAlertaAviso(ActividadReservas.this,getString(R.string.noHayBonos),"");
                }



            } else {

                Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"");
            }
        }
    }

    /**
     * True if any line has type "luz", ignoring case.
     */
    private boolean enLosConceptosHayLuz(){
        boolean hayLuz = false;
        ConceptoPago item;

        for (int j =0;  j< informacionPistaReserva.GetConceptos().size(); j++){
            item = informacionPistaReserva.GetConceptos().get(j);
            if(item.getTipo().equalsIgnoreCase("luz")){
                hayLuz = true;
                break;
            }
        }
        return hayLuz;
    }

    /**
     * Asks how a voucher applies and adds its equivalent line unless that voucher is already among
     * the lines.
     */
    private class CargarObtenerInformacionAplicacionBonoAReserva extends AsyncTask<Integer, Void, RespuestaObtenerInformacionAplicacionBonoAReserva> {
        private int error;

        public CargarObtenerInformacionAplicacionBonoAReserva(){
            error = 1;
        }

        @Override
        protected RespuestaObtenerInformacionAplicacionBonoAReserva doInBackground(Integer... params) {
            try {


                double importeReserva = 0,  importeLuz = 0;
                for (int i=0;  i< informacionPistaReserva.GetConceptos().size(); i++){
                    ConceptoPago conceptoExistente = informacionPistaReserva.GetConceptos().get(i);

                    if (conceptoExistente.getTipo().equalsIgnoreCase("reserva")){
                        importeReserva = conceptoExistente.getImporte();
                    } else if(conceptoExistente.getTipo().equalsIgnoreCase("luz")){
                        importeLuz = conceptoExistente.getImporte();
                    }

                }


                // The current client is taken out of the copy, so invitadosSinCliente.size() below is the number
                // of companions only.
                List<RegistroListadoAmigo> invitadosSinCliente = new ArrayList<>(arrayAmigosInvitados);
                if (arrayIdsAmigosInvitados.contains(DatosSesion.GetIdClienteSeleccionado())){
                    invitadosSinCliente.remove(arrayIdsAmigosInvitados.indexOf(DatosSesion.GetIdClienteSeleccionado()));
                }

                return ServicioReservas.ObtenerInformacionAplicacionBonoAReserva(params[0], informacionPistaReserva.GetId(), informacionPistaReserva.GetIdModalidad(), informacionPistaReserva.StrGetFecha(), informacionPistaReserva.StrGetHoraInicio(), informacionPistaReserva.StrGetHoraFin(),importeReserva,importeLuz,invitadosSinCliente.size(),ActividadReservas.this);
            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(RespuestaObtenerInformacionAplicacionBonoAReserva resultado) {
            progressDialog.dismiss();
            if (resultado != null) {

                if (!verificarQueElBonoYaSeHaUsado(resultado.getProducto_Id())) {
                    if (resultado.isUtilizable()) {
                        informacionPistaReserva.GetConceptos().add(resultado.getConceptoEquivalente());
                        CargarInfoPista(false);
                        verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();
                    } else {
                        Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoBonoNoUtilizable), getString(R.string.textoNoUtilizable));
                    }
                } else {
                    Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoBonoUsado), getString(R.string.textoNoUtilizable));
                }



            } else {
                Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"");
            }
        }
    }


    /**
     * First step for promo codes: availability. The code is kept in the task so that onPostExecute
     * can pass it to the second step.
     */
    private class CargarConsultarCodigoPromocionDisponible extends AsyncTask<String, Void, Boolean> {
        private int error;
        private String codigo = "";

        public CargarConsultarCodigoPromocionDisponible() {
            error = 1;

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                codigo = params[0];
                return ServicioReservas.ConsultarCodigoPromocionDisponible(codigo, informacionPistaReserva.GetId(), informacionPistaReserva.GetIdModalidad(), informacionPistaReserva.StrGetFecha(), informacionPistaReserva.StrGetHoraInicio(), informacionPistaReserva.StrGetHoraFin(), ActividadReservas.this);
            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            progressDialog.dismiss();
            if (resultado != null) {
                if (resultado) {
                    progressDialog.show();
                    new CargarObtenerInformacionAplicacionCodigoPromocion().execute(codigo);
                } else {
                    Utils.MostrarAlertaAviso(ActividadReservas.this, "", getString(R.string.textoNoSePuedeUsarCodigo));

                }
            } else {
                Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }


    /**
     * Shows progress and books with the given payment type; tipoReserva must already be set to the
     * same type.
     */
    private void RealizarReserva(String tipo){
        progressDialog.show();
        new RealizarReserva().execute(tipo);
    }



    /**
     * Books the slot with its lines, companions, partial-payment flag and uuid. Centre and balance
     * bookings end confirmed; card bookings end as a pre-booking that continues on the payment
     * page.
     */
    private class RealizarReserva extends AsyncTask<String, Void, FichaPistaReservada> {
        private int error;

        public RealizarReserva(){
            error = 1;
        }

        @Override
        protected FichaPistaReservada doInBackground(String ...params) {
            try {

                List<RegistroListadoAmigo> invitadosSinCliente = new ArrayList<>(arrayAmigosInvitados);
                if (arrayIdsAmigosInvitados.contains(DatosSesion.GetIdClienteSeleccionado())){
                    invitadosSinCliente.remove(arrayIdsAmigosInvitados.indexOf(DatosSesion.GetIdClienteSeleccionado()));
                }




                return ServicioReservas.RealizarReservaPista(informacionPistaReserva.GetId(),informacionPistaReserva.GetIdModalidad(),informacionPistaReserva.StrGetFecha(),informacionPistaReserva.StrGetHoraInicio(),informacionPistaReserva.StrGetHoraFin(),params[0],"","",uuid,invitadosSinCliente,informacionPistaReserva.GetConceptos(),pagoParcial,ActividadReservas.this);
            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(FichaPistaReservada resultado) {
            if (resultado != null) {



                if(tipoReserva.equals("centro") || tipoReserva.equals("saldo")){//Si es una reserva con pago en el centro o con saldo directamente comprobamos si se ha realizado la reserva
                    if (resultado.GetReservaRealizada()) {
                        // The locator and centre name are stored on the court information for
                        // anyadirACalendario.
                        uuid = "";
                        informacionPistaReserva.localizador = resultado.GetLocalizador();
                        informacionPistaReserva.nombreCentro  = resultado.GetNombreCentro();
                        AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadReservas.this);
                        builder.setCancelable(false);

                        builder.setTitle(R.string.resrvasTextoReservaConfirmada);
                        builder.setMessage(String.format("\n%s%s\n\n%s", getString(R.string.agendaTextoLocalizador), resultado.GetLocalizador(),getString(R.string.reservasTextoRecordatorioRevisarReserva)));


                        builder.setNegativeButton(R.string.reservasBotonVolverInicio, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                customFinishMenuInferior();
                            }
                        });


                        // The add-to-calendar button is left out when the login user found for the
                        // saved GUID equals a fixed name.
                        if (!(Utils.obtenerUsuarioLoginConGuid(Config.GetGuid(), ActividadReservas.this)).equalsIgnoreCase("matchpoint")) {

                            builder.setPositiveButton(R.string.botonAnyadirAgenda, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    anyadirACalendario();

                                }
                            });

                        }


                        builder.create().show();

                    } else {
                        Utils.MostrarAlertaError(ActividadReservas.this, resultado.GetMensajeError(), getString(R.string.textoErrorDesconocido));
                    }
                } else{ //Si es una reserva con pago por tarjeta verificamos que esta en PreReserva para pasar a que el usuario introduzca los datos de pago

                    // Card payment: only a pre-booking continues to the payment page.
                    if (resultado.GetPreReservaRealizada()) {




                        final WebView webView = findViewById(R.id.reservas_webView);

                        webView.clearView();



                        final WebSettings webSettings = webView.getSettings() ;
                        webSettings.setSupportZoom(true);
                        webSettings.setBuiltInZoomControls(true);
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDomStorageEnabled(true);
                        webSettings.setDatabaseEnabled(true);
                        webSettings.setAllowContentAccess(true);
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);



                        webSettings.setDomStorageEnabled(true);
                        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

                        webView.setWebViewClient(new WebViewClient(){

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                if (url.startsWith("intent://"))
                                {
                                    try
                                    {
                                        Context context = view.getContext();
                                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                        // A link from the page may only open what a browser could.
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        intent.setComponent(null);
                                        intent.setSelector(null);

                                        if (intent != null)
                                        {
                                            view.stopLoading();

                                            PackageManager packageManager = context.getPackageManager();
                                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                            if (info != null)
                                            {
                                                context.startActivity(intent);
                                            }
                                            else
                                            {
                                                try {
                                                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
                                                }catch (Exception ignored){}

                                            }

                                            return true;
                                        }
                                    }
                                    catch (URISyntaxException e)
                                    {
                                        Log.i("+++++++++","+++++++++" + e.toString());
                                    }
                                }
                                return false;
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                // The payment result is read from the last path segment of each
                                // page. For example, "/pay/ReturnOK.aspx" splits into "", "pay"
                                // and "ReturnOK.aspx". The OK and KO pages show their message and
                                // return to child 0.
                                progressDialog.show();
                                String fileName = "";
                                try {
                                    URL url2 = new URL(url);

                                    String path = url2.getPath();
                                    String[] parts = path.split("/");

                                    fileName =   parts[parts.length - 1];
                                }catch (Exception ignored){}




                                if (fileName.equals("ReturnOK.aspx")){
                                    MostrarAlerta(getString(R.string.resrvasTextoReservaConfirmada)+ "\n\n" +getString(R.string.reservasTextoRecordatorioRevisarReserva));
                                } else if (fileName.equals("ReturnKO.aspx")){
                                    MostrarAlerta(getString(R.string.textoErrorReservaNoRealizada));

                                }
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                progressDialog.dismiss();
                            }



                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                Log.i("++++","+++++++"+ description +"+++++++" + failingUrl );
                                // Any load error is reported as a booking that was not made.
                                MostrarAlerta(getString(R.string.textoErrorReservaNoRealizada));
                            }
                        });

                        // Utils decides from the URL whether to pay inside the app (child 5) or in
                        // the external browser.
                        if (!Utils.ParsearUrlPagoDetectarSiAbrirFuera(resultado.GetUrlPagoTarjeta())) {

                            //Cambiar de vista para que se cargue el PuntoVentaTarjeta
                            viewFlipper.setDisplayedChild(5);

                            webView.loadUrl(resultado.GetUrlPagoTarjeta());
                        } else {


                            AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadReservas.this);
                            builder.setCancelable(false);
                            builder.setTitle(getString(R.string.textoContinuarEnElNavegador));

                            builder.setMessage(String.format("%s\n\n%s",getString(R.string.textoContinuarEnElNavegador),getString(R.string.reservasTextoRecordatorioRevisarReserva)));

                            builder.setPositiveButton(getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(resultado.GetUrlPagoTarjeta()));
                                    startActivity(i);
                                    viewFlipper.setDisplayedChild(0);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            builder.create().show();

                        }

                    } else {
                        Utils.MostrarAlertaError(ActividadReservas.this, resultado.GetMensajeError(), getString(R.string.textoErrorDesconocido));
                    }

                }
            } else {
                AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadReservas.this);
                // setMessage receives the resource id from ObtenerMensajeErrorPorCodigo directly.
                builder.setMessage(Utils.ObtenerMensajeErrorPorCodigo(error));
                builder.setPositiveButton(getString(R.string.textoBotonOk), null);
                builder.create().show();
            }

            progressDialog.dismiss();
        }
    }



    /**
     * Writes the confirmed booking as a calendar event with a reminder when calendar write
     * permission is granted. Otherwise it explains why and requests the permission, without adding
     * the event in this call.
     */
    public void anyadirACalendario() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED){
            AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
            builder.setPositiveButton(getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    customFinishMenuInferior();
                }
            });

            progressDialog.show();

            try {

                // Start and end join the booking date with its start and end times.
                long start = Utils.StringToFechaCompletaDate(informacionPistaReserva.StrGetFecha() + " " + informacionPistaReserva.StrGetHoraInicio()).getTime();
                long end  = Utils.StringToFechaCompletaDate(informacionPistaReserva.StrGetFecha() + " " + informacionPistaReserva.StrGetHoraFin()).getTime();

                ContentResolver cr = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.DTSTART, start);
                values.put(CalendarContract.Events.DTEND, end);
                values.put(CalendarContract.Events.TITLE, informacionPistaReserva.GetNombreRecurso() + " " + informacionPistaReserva.nombreCentro);
                values.put(CalendarContract.Events.DESCRIPTION, informacionPistaReserva.localizador);
                values.put(CalendarContract.Events.CALENDAR_ID, 1);
                values.put(CalendarContract.Events.ALL_DAY, false);

                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                values.put(CalendarContract.Events.HAS_ALARM, 1);

                Uri uri = cr.insert(Uri.parse("content://com.android.calendar/events"), values);

                if (uri != null) {
                    if (!uri.toString().equals("")) {
                        builder.setTitle(R.string.textoSincronizadoConELCalendario);
                        // The new event's id is the last segment of the returned URI; it ties the
                        // reminder to that event.
                        Long myEventsId= Long.parseLong(uri.getLastPathSegment());

                        values.clear();
                        values.put(CalendarContract.Reminders.EVENT_ID, myEventsId);
                        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);//se puede poner el metodo que se prefiera como default
                        values.put(CalendarContract.Reminders.MINUTES, 30); //minutos antes del evento que queremos que se muestre la alarma
                        cr.insert(Uri.parse("content://com.android.calendar/reminders"), values);

                    } else {
                        builder.setTitle(R.string.textNoSeHaSincronizadoConELCalendario);
                    }
                }

            } catch (Exception e) {
                Log.i("+++++","++++" + e.toString());
                builder.setMessage(R.string.textNoSeHaSincronizadoConELCalendario);
            } catch (Error e2){
                Log.i("+++++","++++" + e2.toString());
                builder.setMessage(R.string.textNoSeHaSincronizadoConELCalendario);
            }

            progressDialog.dismiss();
            // The OK button closes the screen whatever the outcome.
            builder.create().show();
        }else {
            Utils.MostrarAlertaAviso(this, getString(R.string.textoDebesDarAccesoCalendario), getString(R.string.textoNoHayAccesoCalendario));
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_CALENDAR}, 1000);
        }
    }

    /**
     * Shows a message and returns to child 0.
     */
    protected void MostrarAlerta(String msj){

        AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
        builder.setMessage(msj);
        builder.setPositiveButton(getString(R.string.textoBotonOk), null);
        builder.create().show();

        viewFlipper.setDisplayedChild(0);
    }

    /**
     * Shows a message without changing screens.
     */
    protected void MostrarAlertaSinSalir(String msj) {
        AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
        builder.setMessage(msj);
        builder.setPositiveButton(getString(R.string.textoBotonOk), null);
        builder.create().show();
    }

    /**
     * Puts the client on the waiting list for the form's type, date and hour.
     */
    private class CargarPonerseEnEspera extends AsyncTask<Void, Void,Boolean> {
        private int error;

        public CargarPonerseEnEspera(){
            error = 1;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Spinner spinner = findViewById(R.id.reservas_spinnerTipoPista);
            int IdTipoPista = fichaConfiguracionActual.GetHabilitarTiposDePista() ? ((FichaTipoPista)spinner.getSelectedItem()).GetId() : 0;
            int IdCuadro = fichaConfiguracionActual.GetHabilitarCuadros() ? ((FichaTipoPista)spinner.getSelectedItem()).GetId() : 0;
            int IdDeporte = fichaConfiguracionActual.GethabilitarDeportes() ? ((FichaTipoPista)spinner.getSelectedItem()).GetId() : 0;



            try {
                return  ServicioReservas.PonerseEnEspera(idCentro,IdDeporte,IdCuadro,IdTipoPista,fechaSeleccionada,horaSeleccionada, ActividadReservas.this);

            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            progressDialog.dismiss();
            if (resultado != null) {
                if (resultado){
                    Utils.MostrarAlertaSuccess(ActividadReservas.this, getString(R.string.partidasTextoApuntadoListaEsperaCorrectamente),"");
                } else{
                    Utils.MostrarAlertaAviso(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                }

            } else {
                Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Loads the centres that accept bookings. When a centre is already known, it is found, the
     * picker locks to it and the form fills from the configuration already loaded; otherwise the
     * picker waits for a choice. An empty list closes the screen.
     */
    private class CargarObtenerListadoCentrosPermitenReservar extends AsyncTask<Void, Void, List<FichaDatosCentro>> {
        private int error;

        public CargarObtenerListadoCentrosPermitenReservar(){
            error = 1;
        }

        @Override
        protected List<FichaDatosCentro> doInBackground(Void... params) {
            try {
                return ServicioClub.ObtenerListadoCentrosPermitenReservar(ActividadReservas.this);
            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<FichaDatosCentro> resultado) {
            if (resultado != null) {
                centroEnconrtado = false;
                if (!resultado.isEmpty()){
                    centrosDisponibles  = resultado;
                    botonCentros.setVisibility(View.VISIBLE);

                    botonCentros.setEnabled(true);
                    findViewById(R.id.reservas_linearLayoutExplicacionCentro).setVisibility(View.VISIBLE);
                    // Verificamos si hemos llegado desde un centro en concreto
                    if (idCentro > 0){
                        for (int i = 0;i< resultado.size();i++){
                            FichaDatosCentro centro = resultado.get(i);

                            if (centro.GetIdCentro() == idCentro){
                                centroEnconrtado = true;
                                nombreCentro = centro.GetNombre();
                                botonCentros.setText(nombreCentro);
                                findViewById(R.id.reservas_linearLayoutExplicacionCentro).setVisibility(View.GONE);
                                progressDialog.show();

                                botonCentros.setText(nombreCentro);
                                botonCentros.setEnabled(false);
                                imageViewBurguerCentro.setVisibility(View.GONE);
                                break;
                            }
                        }
                        // Runs even if the centre wasn't found. centroEnconrtado then stays false,
                        // so a failure in rellenarDatos closes the screen.
                        rellenarDatos(fichaConfiguracionActual);

                    }

                } else{
                    Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoNoHayCentros),"");
                    customFinishMenuInferior();
                }
            } else {
                Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the picked centre's configuration into the search form; a failure closes the screen.
     */
    private class CargarConfiguracionSistemaReservasCentro extends AsyncTask<Integer, Void, FichaConfiguracionSistemaReservas> {
        private int error;

        public CargarConfiguracionSistemaReservasCentro(){
            error = 1;
        }

        @Override
        protected FichaConfiguracionSistemaReservas doInBackground(Integer... params) {
            try {
                return ServicioReservas.ObtenerConfiguracionSistemaReservas2Centro(params[0],ActividadReservas.this);

            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(FichaConfiguracionSistemaReservas resultado) {
            if (resultado != null) {
                rellenarDatos(resultado);
            } else {
                if (1002 == error){
                    Utils.MostrarAlertaAviso(ActividadReservas.this,getString(Utils.ObtenerMensajeErrorPorCodigo(error)),getString(R.string.loginTextoAutentificacion));
                } else {
                    Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                }
                customFinishMenuInferior();
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Grid-mode counterpart: loads the centre's configuration and opens the grid when booking is
     * open, otherwise closes the screen with the reason.
     */
    private class CargarConfiguracionSistemaReservasCentroCuadroTipoHome extends AsyncTask<Integer, Void, FichaConfiguracionSistemaReservas> {
        private int error;

        public CargarConfiguracionSistemaReservasCentroCuadroTipoHome(){
            error = 1;
        }

        @Override
        protected FichaConfiguracionSistemaReservas doInBackground(Integer... params) {
            try {
                return ServicioReservas.ObtenerConfiguracionSistemaReservas2Centro(params[0],ActividadReservas.this);

            } catch (Excepcion e) {
                this.error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(FichaConfiguracionSistemaReservas resultado) {

            if (resultado != null) {
                if (!resultado.GetSistemaDeReservasBloqueado()) {
                    if (resultado.GetTieneAccesoAlSistemaDeReservas()) {
                        if (!resultado.GetFueraHorarioReservas()) {
                            fichaConfiguracionActual = resultado;
                            rellenarCuadroTipoHome();
                        }else {
                            customFinishMenuInferior();
                            Utils.MostrarAlertaAviso(ActividadReservas.this,
                                    String.format("%s : %s - %s",getString(R.string.perfilTextDisponibilidadHorarioDsiponible),
                                            Utils.StringHoraNormalARegional(resultado.StrGetHoraInicioReservas()),
                                            Utils.StringHoraNormalARegional(resultado.StrGetHoraFinReservas()))
                                    ,"");
                        }
                    } else {

                        customFinishMenuInferior();
                        Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoErrorSinAccesoSistemaDeReservas),"");
                    }
                }  else {
                    customFinishMenuInferior();
                    Utils.MostrarAlertaAviso(ActividadReservas.this, getString(R.string.textoErrorSistemaReservasBloqueado),"");

                }
            } else {
                if (1002 == error){
                    Utils.MostrarAlertaAviso(ActividadReservas.this,getString(Utils.ObtenerMensajeErrorPorCodigo(error)),getString(R.string.loginTextoAutentificacion));
                } else {
                    Utils.MostrarAlertaError(ActividadReservas.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                }
                customFinishMenuInferior();
            }


            progressDialog.dismiss();
        }
    }





}
