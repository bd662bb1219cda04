/*
 * Callback that receives the number of people chosen in the class sheet.
 */
package es.caldevo.matchpoint.library.AlertaOpcionesClases;

public interface OnOpcionSeleccionadaClases {
    public void onOpcionSeleccionada(int numeroDePersonas);
}
