package es.caldevo.matchpoint.library;

import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;

import java.util.List;

/** A page of the club's players that match a search. */
public class RespuestaObtenerListadoBusquedaAmigo {
    private List<RegistroListadoAmigo> listado;

    /**
     * The list is stored and returned as given, not copied.
     */
    public RespuestaObtenerListadoBusquedaAmigo(List<RegistroListadoAmigo> listado) {
        this.listado = listado;
    }

    public List<RegistroListadoAmigo> GetListRegistroListadoAmigo() {
        return listado;
    }
}
