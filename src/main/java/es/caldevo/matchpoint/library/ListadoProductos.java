package es.caldevo.matchpoint.library;

import android.app.Activity;

import es.caldevo.matchpoint.library.AlertaConceptos.CargoExtraReserva;

import java.util.List;

/** The product catalogue of AlertaConceptos: the same rows as ListadoProductosNuevo. */
public class ListadoProductos extends ListadoProductosNuevo {
    /**
     * Behaves exactly as ListadoProductosNuevo with the same arguments.
     */
    public ListadoProductos(Activity activity, List<CargoExtraReserva> productos) {
        super(activity, productos);
    }
}
