/*
 * Adapts payment concepts into summary rows. Each row shows a description, a signed amount, an
 * icon chosen by type, and optionally a usage count, a partial-payment marker and a delete
 * control. getView inflates a fresh row per position and derives every visible state from one
 * ConceptoPago's type, sign and quantity. The delete control carries the row index as its tag, and
 * the last row hides its separator.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

//Nos permite crear una lista de conceptos de pago
public class ListadoConceptos extends ArrayAdapter<ConceptoPago> {

	private final Activity activity;
	private final List<ConceptoPago> conceptos;

	public ListadoConceptos(Activity activity, List<ConceptoPago> conceptos) {
		super(activity, R.layout.reservas_registro_listado_conceptos, conceptos);
		this.activity = activity;
		this.conceptos = conceptos;
	}

	/*En el getView cargaremos las filas*/
	@Override
	public View getView(final int indice, View convertView, ViewGroup parent) {

		View rowView = activity.getLayoutInflater().inflate(R.layout.reservas_registro_listado_conceptos, null);
		final ViewHolder holder = new ViewHolder();

		//Instanciamos las vistas
		holder.tVSeparador = rowView.findViewById(R.id.reservas_textViewConceptoSeparador);
		holder.tVDescripcion = rowView.findViewById(R.id.reservas_textViewConcepto);
		holder.tVImporte = rowView.findViewById(R.id.reservas_textViewImporte);
		holder.rLEliminar = rowView.findViewById(R.id.reservas_relativeLayoutEliminarConcepto);
		holder.iVicono = rowView.findViewById(R.id.reservas_imageViewIconoConcepto);
		holder.tVUsos = rowView.findViewById(R.id.reservas_textViewUsos);
		holder.relativeLayoutUsos = rowView.findViewById(R.id.reservas_relativeViewUsos);
		holder.rLParcial = rowView.findViewById(R.id.reservas_relativeLayoutParcial);
		holder.viewRellenoParcial = rowView.findViewById(R.id.reservas_relativeLayoutParcialRelleno);
		//Recogemos el concepto del listado
		ConceptoPago concepto = conceptos.get(indice);

		holder.tVDescripcion.setText(concepto.getDescripcion());
		holder.rLParcial.setVisibility(View.GONE);
		holder.viewRellenoParcial.setVisibility(View.GONE);

		// The partial marker needs both the flag and an amount above zero; a flagged concept with
		// amount 0 shows nothing.
		if(concepto.isPagoParcial() && concepto.getImporte() > 0){

			holder.rLParcial.setVisibility(View.VISIBLE);
			holder.viewRellenoParcial.setVisibility(View.VISIBLE);
		}
		// The badge appears only from two uses up: 3 uses shows "x3", and a single use shows no
		// badge.
		if(concepto.getUsosUtilizados() > 1) {

			holder.tVUsos.setText(String.format("x%d",concepto.getUsosUtilizados()));
			holder.relativeLayoutUsos.setVisibility(View.VISIBLE);

		}else {
			holder.relativeLayoutUsos.setVisibility(View.GONE);
		}

		// Only non-positive concepts show the delete control.
		if(!concepto.isPositivo()){

			holder.rLEliminar.setVisibility(View.VISIBLE);

		}else{

			holder.rLEliminar.setVisibility(View.GONE);
		}
		// The default text is "+" and the formatted amount. For articles it is multiplied by the
		// uses unless the price is independent of quantity: 2.50 with 3 uses shows the formatted
		// 7.50, but stays at 2.50 when independent.
		holder.tVImporte.setText(String.format("+%s",Utils.FormatearPrecioInternalizacion(concepto.getImporte())));

		if(!concepto.isPositivo()){

			// Negatives show "-" with the absolute value, so -5 becomes "-" and the formatted 5
			// rather than a double minus.
			holder.tVImporte.setText(String.format("-%s",Utils.FormatearPrecioInternalizacion(Math.abs(concepto.getImporte()))));
		}else if(concepto.getTipo().equalsIgnoreCase("articulo")){
			//En caso de en el pago diferencial del artículo el precio es independiente a la cantidad no aplicamos las cantidades multiples.
			holder.tVImporte.setText(String.format("+%s",Utils.FormatearPrecioInternalizacion(Math.abs(concepto.getImporte() * (concepto.isPrecioIndependienteCantidad() ? 1 : concepto.getUsosUtilizados())))));

		}

		//Marcamos la imagen dependiendo del tipo de concepto
		holder.iVicono.setColorFilter(Utils.obtenerColorPrincipal(activity));
		// Every row starts with the purchase icon tinted in the main colour; types not listed
		// below keep it.
		holder.iVicono.setImageResource(R.drawable.compra);

		if(concepto.getTipo().equalsIgnoreCase("reserva")) {

			holder.iVicono.setImageResource(R.drawable.icono_pin);
		}else if(concepto.getTipo().equalsIgnoreCase("saldo")) {

			holder.iVicono.setImageResource(R.drawable.icon_moneda);
		}
		else if(concepto.getTipo().equalsIgnoreCase("luz")) {

			holder.iVicono.setImageResource(R.drawable.icono_bombilla_encendida);

		}
		else if(concepto.getTipo().equalsIgnoreCase("bono")) {

			// A voucher that only covers lighting gets the cancelled-bulb icon instead of the
			// voucher icon.
			if(concepto.isSoloEsLuz())
			{
				holder.iVicono.setImageResource(R.drawable.icono_bombilla_cancelada);
			}
			else
			{
				holder.iVicono.setImageResource(R.drawable.icono_voucher);
			}
		}
		else if(concepto.getTipo().equalsIgnoreCase("codigopromocional")) {

			holder.iVicono.setImageResource(R.drawable.icono_cupon);

		}else if(concepto.getTipo().equalsIgnoreCase("recargo")) {

			holder.iVicono.setImageResource(R.drawable.icon_add);

		}
		else if(concepto.getTipo().equalsIgnoreCase("articulo")) {

			holder.iVicono.setImageResource(R.drawable.compra);
			// An article with an image id above zero drops the tint so its own downloaded picture
			// shows in its real colours.
			if(concepto.GetIdImagen() > 0){
				holder.iVicono.setColorFilter(null);
				Utils.DescargarImagen(holder.iVicono ,concepto.GetIdImagen(), activity);
			}
		}else if(concepto.getTipo().equalsIgnoreCase("videograbacion")) {

			holder.iVicono.setImageResource(R.drawable.icono_circulo_play);

		}

		//Guardamos la posición en el boton eliminar
		holder.rLEliminar.setTag(indice);
		
		//Si es el último ocultamos el separador
		if (indice==conceptos.size()-1) {			
			// Only the row at conceptos.size()-1 loses its separator; with a single concept that
			// is index 0.
			holder.tVSeparador.setVisibility(View.GONE);
		}
		else{
			holder.tVSeparador.setVisibility(View.VISIBLE);
		}

		return rowView;
	}

	/**
	 * Plain local grouping of one row's views for a single getView call.
	 */
	private class ViewHolder {
		TextView tVSeparador;
		TextView tVDescripcion;
		TextView tVImporte;
		TextView tVUsos;
		RelativeLayout rLEliminar;
		ImageView iVicono;
		RelativeLayout relativeLayoutUsos;
		RelativeLayout rLParcial;
		View viewRellenoParcial;
	}
}
