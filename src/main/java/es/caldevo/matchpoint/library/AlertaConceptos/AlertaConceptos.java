/*
 * Shows a dialog where the user picks an extra product for a court booking or match, sets how many
 * units to use and hands the result to a callback. The second constructor fetches the product list
 * from the booking service in the background. The third receives the list ready-made. The first
 * opens straight on one given product's detail pane. The list and detail panes share one inflated
 * view and slide horizontally against each other. Units already in the cart, from the concepts
 * passed in, are subtracted from the product's stock before the detail is shown.
 */
package es.caldevo.matchpoint.library.AlertaConceptos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioReservas;
import es.caldevo.matchpoint.library.ListadoProductos;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.library.reservas.FichaInformacionPistaReserva;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.OnImagenDescargadaListener;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class AlertaConceptos {

    /**
     * Working copy of the product being edited; the unit buttons change its usosUtilizados and
     * cantidadMaxima in place, and it is what the "use" button passes to the callback.
     */
    private CargoExtraReserva productoSeleccionado;
    /**
     * Stock as it was before cart units were subtracted; only used to decide whether the
     * remaining-units label is shown.
     */
    private int cantidadMaximaInicial;
    private ProgressDialog progressDialog;
    /**
     * Units of the selected product already in the cart, as found by
     * actualizarNumeroDeUsosAnteriores; zero hides the in-cart label.
     */
    private int cantidadEnCarro=0;

    private ListView listViewProductos;
    private ScrollView scrollViewDetalleProducto;

    private Button buttonUsar;
    private TextView titulo;
    private ImageButton buttonVolver;
    private View view;

    private OnConceptoSeleccionado onConceptoSeleccionado;
    private Activity actividad;
    private FichaInformacionPistaReserva fichaInformacionPistaReserva;
    private FichaInformacionPistaPartida fichaInformacionPistaPartida;
    private int numeroJugadores;
    /**
     * Concepts already added to the booking; searched by product id to discount cart units from
     * stock.
     */
    private List<ConceptoPago> conceptosSeleccionadosEnReservaYa;

    public AlertaConceptos(FichaInformacionPistaReserva fichaInformacionPistaReserva, FichaInformacionPistaPartida fichaInformacionPistaPartida, int numeroJugadores, Activity actividad, CargoExtraReserva productoSeleccionado, OnConceptoSeleccionado onConceptoSeleccionado,List<ConceptoPago> conceptosSeleccionadosEnReservaYa){
        this.fichaInformacionPistaReserva=fichaInformacionPistaReserva;
        this.fichaInformacionPistaPartida=fichaInformacionPistaPartida;
        this.conceptosSeleccionadosEnReservaYa=conceptosSeleccionadosEnReservaYa;
        this.actividad=actividad;
        this.numeroJugadores=numeroJugadores;
        this.onConceptoSeleccionado=onConceptoSeleccionado;

        progressDialog= Utils.ObtenerProgressDialogConTheme(actividad);
        progressDialog.setMessage(this.actividad.getString(R.string.textoCargando));
        progressDialog.setCancelable(false);

        // Must run before mostrarDetalle, because it inflates the view and assigns buttonVolver,
        // scrollViewDetalleProducto and the other widgets used below. With a null list no adapter
        // or item listener is set.
        cargarAlerta(null);

        this.productoSeleccionado=productoSeleccionado;
        // Read before mostrarDetalle subtracts cart units, so it holds the stock as received.
        cantidadMaximaInicial=productoSeleccionado.getCantidadMaxima();

        // No list exists to return to in this mode, so the back button stays hidden.
        buttonVolver.setVisibility(View.INVISIBLE);
        scrollViewDetalleProducto.setVisibility(View.VISIBLE);
        mostrarDetalle();
    }

    public AlertaConceptos(FichaInformacionPistaReserva fichaInformacionPistaReserva, FichaInformacionPistaPartida fichaInformacionPistaPartida, int numeroJugadores, Activity actividad, OnConceptoSeleccionado onConceptoSeleccionado,List<ConceptoPago> conceptosSeleccionadosEnReservaYa){
        this.fichaInformacionPistaReserva=fichaInformacionPistaReserva;
        this.fichaInformacionPistaPartida=fichaInformacionPistaPartida;
        this.conceptosSeleccionadosEnReservaYa=conceptosSeleccionadosEnReservaYa;
        this.actividad=actividad;
        this.numeroJugadores=numeroJugadores;
        this.onConceptoSeleccionado=onConceptoSeleccionado;

        progressDialog= Utils.ObtenerProgressDialogConTheme(actividad);
        progressDialog.setMessage(this.actividad.getString(R.string.textoCargando));
        progressDialog.setCancelable(false);
        // Shown here only; CargarListadoProductos dismisses it when the request finishes, whatever
        // the outcome.
        progressDialog.show();

        new CargarListadoProductos().execute();
    }

    public AlertaConceptos(FichaInformacionPistaReserva fichaInformacionPistaReserva, FichaInformacionPistaPartida fichaInformacionPistaPartida, int numeroJugadores, Activity actividad, List<CargoExtraReserva> productos, OnConceptoSeleccionado onConceptoSeleccionado,List<ConceptoPago> conceptosSeleccionadosEnReservaYa){
        this.fichaInformacionPistaReserva=fichaInformacionPistaReserva;
        this.fichaInformacionPistaPartida=fichaInformacionPistaPartida;
        this.conceptosSeleccionadosEnReservaYa=conceptosSeleccionadosEnReservaYa;
        this.actividad=actividad;
        this.numeroJugadores=numeroJugadores;
        this.onConceptoSeleccionado=onConceptoSeleccionado;

        progressDialog= Utils.ObtenerProgressDialogConTheme(actividad);
        progressDialog.setMessage(this.actividad.getString(R.string.textoCargando));
        progressDialog.setCancelable(false);

        cargarAlerta(productos);
    }

    /**
     * Slides the detail pane in and fills it from productoSeleccionado, wiring the unit buttons.
     * Each call first discounts cart units from the product's stock.
     */
    public void mostrarDetalle() {

        final ImageView imageViewDetalle = view.findViewById(R.id.productos_imageViewImagenDetalle);
        final Button botonSubirUnidades = view.findViewById(R.id.productos_botonSubirUnidades);
        final Button botonBajarUnidades = view.findViewById(R.id.productos_botonBajarUnidades);
        final TextView textoExplicacionUnidades = view.findViewById(R.id.productos_textViewExplicacionUnidades);
        final TextView textoInfoAmpliada = view.findViewById(R.id.productos_textViewInfoAmpliada);

        actualizarNumeroDeUsosAnteriores();

        // The list slides left by the full view width while the detail pane slides to x=0, both
        // over 400 ms.
        listViewProductos.animate().translationX(-view.getWidth()).setDuration(400).start();
        scrollViewDetalleProducto.animate().translationX(0).setDuration(400).start();

        String importeFormateado= Utils.FormatearPrecioInternalizacion(productoSeleccionado.getImporte());
        // The unit price label says "total" or "unit" depending on whether the price depends on
        // quantity.
        textoExplicacionUnidades.setText(String.format("(%s/%s)",importeFormateado, productoSeleccionado.isPrecioIndependienteCantidad() ? this.actividad.getString(R.string.textoTotal) : this.actividad.getString(R.string.textoUnidad)));
        titulo.setText(productoSeleccionado.getDescripcion());

        textoInfoAmpliada.setText(productoSeleccionado.getDescripcionAmpliada());

        actualizarPantallaDetalle(true);

        Resources res = this.actividad.getResources();

        // A placeholder "compra" drawable tinted with the main color is shown with 40 px padding;
        // mutate keeps the tint from affecting other users of the same drawable.
        Drawable drawable = res.getDrawable(res.getIdentifier("compra", "drawable", this.actividad.getPackageName())).mutate();
        drawable.setColorFilter(Utils.obtenerColorPrincipal(this.actividad), PorterDuff.Mode.SRC_IN);
        imageViewDetalle.setImageDrawable(drawable);
        imageViewDetalle.setPadding(40, 40, 40, 40);

        // A photo is only downloaded for a positive id; once it arrives the padding is removed so
        // the image fills the view.
        if (productoSeleccionado.getId_Fotografia() > 0) {

            Utils.DescargarImagenConDelegado(imageViewDetalle, productoSeleccionado.getId_Fotografia(), this.actividad, new OnImagenDescargadaListener() {
                @Override
                public void onImagenDescargada(Bitmap bitmap) {
                    imageViewDetalle.setPadding(0, 0, 0, 0);
                }
            });
        }

        botonBajarUnidades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lowering returns one unit to stock and never goes below zero units.
                if(productoSeleccionado.getUsosUtilizados()>0){
                    productoSeleccionado.setUsosUtilizados(productoSeleccionado.getUsosUtilizados()-1);
                    productoSeleccionado.setCantidadMaxima(productoSeleccionado.getCantidadMaxima()+1);
                }

                actualizarPantallaDetalle(false);
            }
        });
        botonSubirUnidades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising takes one unit from stock and is refused when no stock is left, for
                // example stock 0 keeps usos unchanged.
                if(productoSeleccionado.getCantidadMaxima()>0){
                    productoSeleccionado.setUsosUtilizados(productoSeleccionado.getUsosUtilizados()+1);
                    productoSeleccionado.setCantidadMaxima(productoSeleccionado.getCantidadMaxima()-1);
                }
                actualizarPantallaDetalle(false);
            }
        });

        // A fresh product starts at one unit when stock allows. For example, stock 5 with 2
        // already in the cart becomes 3 after discounting, and this click leaves usos 1 and stock
        // 2.
        if(productoSeleccionado.getUsosUtilizados()==0)
            botonSubirUnidades.performClick();
    }

    /**
     * Returns from the detail pane to the list: the list slides back to x=0 and the detail pane
     * moves off to the right by the view width.
     */
    public void volver(){
        
        titulo.setText(actividad.getString(R.string.textoProductos).toUpperCase());
        buttonVolver.setVisibility(View.INVISIBLE);

        listViewProductos.animate().translationX(0).setDuration(400).start();
        scrollViewDetalleProducto.animate().translationX(this.view.getWidth()).setDuration(400).start();
    }

    /**
     * Builds and shows a new dialog on a freshly inflated view and rebinds all widget fields to
     * it. With a non-null list it fills the product list and opens the detail for a tapped item.
     */
    public void cargarAlerta(final List<CargoExtraReserva> productos){

        AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(actividad);

        final LayoutInflater inflater = LayoutInflater.from(actividad);
        view = inflater.inflate(R.layout.ventana_alerta_conceptos, null);

        final Button botonCancelar = view.findViewById(R.id.productos_botonCancelar);
        buttonVolver = view.findViewById(R.id.productos_buttonVolver);
        buttonUsar = view.findViewById(R.id.productos_buttonUsarProducto);
        titulo = view.findViewById(R.id.productos_textViewTitulo);
        scrollViewDetalleProducto = view.findViewById(R.id.productos_ScrollViewDetalle);
        listViewProductos=view.findViewById(R.id.productos_listViewProductos);

        buttonVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volver();
            }
        });

        titulo.setText(actividad.getString(R.string.textoProductos));

        if(productos!=null){

            // Posted so it runs after layout, when view.getWidth() is known; before that the width
            // would be 0 and the detail pane would not start off-screen to the right.
            scrollViewDetalleProducto.post(new Runnable() {
                @Override
                public void run() {
                    scrollViewDetalleProducto.setVisibility(View.VISIBLE);
                    scrollViewDetalleProducto.setTranslationX(view.getWidth());
                }
            });

            listViewProductos.setAdapter(new ListadoProductos(actividad, productos));
            listViewProductos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A clone is edited so that changing units does not alter the item held in the
                    // list; picking another item starts from its untouched values.
                    productoSeleccionado = productos.get(i).clone();
                    cantidadMaximaInicial = productoSeleccionado.getCantidadMaxima();
                    buttonVolver.setVisibility(View.VISIBLE);

                    mostrarDetalle();
                }
            });
        }

        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        botonCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });

        buttonUsar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the callback runs, and the callback receives the
                // edited copy with its chosen units.
                alertDialog.cancel();
                onConceptoSeleccionado.onConceptoSeleccionado_Click(productoSeleccionado);
            }
        });

    }

    /**
     * Refreshes the counts, price and "use" button from productoSeleccionado. The label visibility
     * is only recalculated when asked, on first display rather than on each button press.
     */
    private void actualizarPantallaDetalle(boolean actualizarVisibilidad){

        TextView textViewUnidades = this.view.findViewById(R.id.productos_textViewUnidades);
        TextView textViewPrecioTotal = this.view.findViewById(R.id.productos_textViewPrecioTotal);
        TextView textViewUnidadesRestantes = this.view.findViewById(R.id.productos_textViewUnidadesRestantes);
        TextView textViewUnidadesEnCarro = this.view.findViewById(R.id.productos_textViewUnidadesEnCarro);

        if(actualizarVisibilidad){
            // An initial stock of Integer.MAX_VALUE hides the remaining-units label.
            if (cantidadMaximaInicial==Integer.MAX_VALUE) {
                textViewUnidadesRestantes.setVisibility(View.INVISIBLE);
            }
            else{
                textViewUnidadesRestantes.setVisibility(View.VISIBLE);
            }
        }

        if(cantidadEnCarro>0){
            textViewUnidadesEnCarro.setText(String.format("%s : %d", actividad.getString(R.string.partidasTextoEnCarro), cantidadEnCarro));
            textViewUnidadesEnCarro.setVisibility(View.VISIBLE);
        }
        else {
            textViewUnidadesEnCarro.setVisibility(View.INVISIBLE);
        }

        textViewUnidadesRestantes.setText(String.format("%d %s",productoSeleccionado.getCantidadMaxima(), actividad.getString(R.string.partidasTextoDisponibles)));
        textViewUnidadesRestantes.setBackgroundResource(R.drawable.fondo_rectangulo_redondeado_verde);

        // Zero or negative stock replaces the count with the out-of-stock text on a red
        // background.
        if(productoSeleccionado.getCantidadMaxima()<=0){
            textViewUnidadesRestantes.setText(actividad.getString(R.string.textoSinStock));
            textViewUnidadesRestantes.setBackgroundResource(R.drawable.fondo_rectangulo_redondeado_rojo);
        }

        textViewUnidades.setText(String.format("%d", productoSeleccionado.getUsosUtilizados()));

        // The total is the price times units, or the price once when the price is
        // quantity-independent. For example, price 3.5 with 4 units gives 14.0 per unit or 3.5
        // independent, and 0 units gives 0 in both cases.
        textViewPrecioTotal.setText(String.format("%s", Utils.FormatearPrecioInternalizacion(productoSeleccionado.getImporte() * (productoSeleccionado.isPrecioIndependienteCantidad() ? (productoSeleccionado.getUsosUtilizados()>0 ? 1 : 0) : productoSeleccionado.getUsosUtilizados()))));

        // The button stays visible but is dimmed and disabled while no units are chosen.
        if(productoSeleccionado.getUsosUtilizados()>0){
            buttonUsar.setVisibility(View.VISIBLE);
            buttonUsar.setAlpha(1f);
            buttonUsar.setEnabled(true);
        }
        else{
            buttonUsar.setVisibility(View.VISIBLE);
            buttonUsar.setAlpha(0.2f);
            buttonUsar.setEnabled(false);
        }
    }

    /**
     * Resets cantidadEnCarro, then for every cart concept whose id equals the product id subtracts
     * its units from stock. Ids are compared null-safely, so two null ids match. The subtraction
     * accumulates over matches, while cantidadEnCarro keeps the units of the last match.
     */
    private void actualizarNumeroDeUsosAnteriores() {

        cantidadEnCarro=0;
        for (int i = 0; i < obtenerConceptos().size(); i++) {

            ConceptoPago conceptoPago = obtenerConceptos().get(i);

            //Descuenta del stock disponible las unidades de este producto que ya están en el carro
            if (productoSeleccionado.getIdProducto() == null ? conceptoPago.getId() == null : productoSeleccionado.getIdProducto().equals(conceptoPago.getId())) {
                productoSeleccionado.setCantidadMaxima(productoSeleccionado.getCantidadMaxima() - conceptoPago.getUsosUtilizados());
                cantidadEnCarro = conceptoPago.getUsosUtilizados();
            }
        }

    }

    private class CargarListadoProductos extends AsyncTask<Void, Void, List<CargoExtraReserva>> {

        /**
         * Defaults to 1 and is replaced by the exception's code when the request fails; it picks
         * the error message shown.
         */
        private int error = 1;

        @Override
        protected List<CargoExtraReserva> doInBackground(Void... voids) {
            try {

                // Runs off the UI thread; the resource, date and hours come from whichever ficha
                // is in use.
                return ServicioReservas.ObtenerCargosExtraReservas(obtenerIdRecurso(), obtenerFecha(), obtenerHoraIni(), obtenerHoraFin(), numeroJugadores, actividad);

            } catch (Excepcion excepcion) {

                error = excepcion.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<CargoExtraReserva> productos) {
            progressDialog.dismiss();

            // A null result means failure and shows an error. An empty list shows a no-results
            // notice and no dialog. Otherwise the product dialog is built.
            if (productos != null) {
                if (!productos.isEmpty()) {
                    cargarAlerta(productos);

                } else {
                    Utils.MostrarAlertaAviso(actividad, actividad.getString(R.string.noHayResultados), "");
                }
            } else {
                Utils.MostrarAlertaError(actividad, actividad.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    private List<ConceptoPago> obtenerConceptos() {
        return conceptosSeleccionadosEnReservaYa;
    }

    /**
     * The match ficha takes precedence whenever it is non-null; otherwise the booking ficha is
     * used, so at least one must be set. The same rule holds for the date and hours below.
     */
    private int obtenerIdRecurso() {

        if(fichaInformacionPistaPartida!=null){
            return fichaInformacionPistaPartida.GetIdRecurso();
        }
        else{
            return fichaInformacionPistaReserva.GetId();
        }

    }
    private String obtenerFecha() {

        if(fichaInformacionPistaPartida!=null){
            return fichaInformacionPistaPartida.StrGetFecha();
        }
        else{
            return fichaInformacionPistaReserva.StrGetFecha();
        }

    }
    private String obtenerHoraIni() {

        if(fichaInformacionPistaPartida!=null){
            return fichaInformacionPistaPartida.StrGetHoraInicio();
        }
        else{
            return fichaInformacionPistaReserva.StrGetHoraInicio();
        }

    }
    private String obtenerHoraFin() {

        if(fichaInformacionPistaPartida!=null){
            return fichaInformacionPistaPartida.StrGetHoraFin();
        }
        else{
            return fichaInformacionPistaReserva.StrGetHoraFin();
        }

    }
}
