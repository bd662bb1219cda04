package es.caldevo.matchpoint.conector;

import android.content.Context;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.library.club.FichaCampeonato;
import es.caldevo.matchpoint.library.club.FichaDatosCentro;
import es.caldevo.matchpoint.library.club.RegistroListadoCampeonato;
import es.caldevo.matchpoint.utils.Excepcion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers over the club's club.svc endpoints: the club's centres and championships.
 */
public class ServicioClub {

    /**
     * The club's championships, at most cantidad of them from the offset inicio; a null reply
     * gives Excepcion(201), Correcto false the server's CodError.
     */
    static public List<RegistroListadoCampeonato> ObtenerListadoCampeonatos(int inicio, int cantidad, Context contexto) throws Excepcion {
        try {
            JSONObject peticion = new JSONObject();
            peticion.put("Inicio", inicio);
            peticion.put("Cantidad", cantidad);
            JSONArray campeonatos = ServicioCuenta.Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/club.svc", "ObtenerListadoCampeonatos", peticion, contexto)).getJSONArray("Respuesta");
            List<RegistroListadoCampeonato> lista = new ArrayList<>();
            for (int i = 0; i < campeonatos.length(); i++) {
                JSONObject campeonato = campeonatos.getJSONObject(i);
                lista.add(new RegistroListadoCampeonato(campeonato.getInt("IdCampeonato"), campeonato.getString("Nombre"),
                        campeonato.getString("FechaInicio"), campeonato.getInt("IdImagen")));
            }
            return lista;
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The championship with that id; errors as in ObtenerListadoCampeonatos. */
    static public FichaCampeonato ObtenerCampeonato(int idCampeonato, Context contexto) throws Excepcion {
        try {
            JSONObject peticion = new JSONObject();
            peticion.put("IdCampeonato", idCampeonato);
            JSONObject campeonato = ServicioCuenta.Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/club.svc", "ObtenerCampeonato", peticion, contexto)).getJSONObject("Respuesta");
            return new FichaCampeonato(campeonato.getInt("IdCampeonato"), campeonato.getString("Nombre"), campeonato.getString("FechaInicio"),
                    campeonato.getString("FechaFin"), campeonato.getString("Descripcion"), campeonato.getInt("IdImagen"));
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The centres where the client can book courts online. */
    static public List<FichaDatosCentro> ObtenerListadoCentrosPermitenReservar(Context contexto) throws Excepcion {
        try {
            JSONArray centros = ServicioCuenta.Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/club.svc", "ObtenerListadoCentrosPermitenReservar", contexto)).getJSONArray("Respuesta");
            List<FichaDatosCentro> resultado = new ArrayList<>();
            for (int i = 0; i < centros.length(); i++) {
                JSONObject centro = centros.getJSONObject(i);
                resultado.add(new FichaDatosCentro(centro.getInt("Id"), centro.getString("Nombre")));
            }
            return resultado;
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }
}
