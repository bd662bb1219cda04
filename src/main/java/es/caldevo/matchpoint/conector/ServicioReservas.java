/*
 * Static calls to the booking web service. Each method builds a JSON request from its arguments
 * and sends it with Peticion.EnviarPeticion to the reservas.svc path under Config.GetUriCentro(),
 * naming a fixed operation. It then maps the reply into the library's booking types. Most methods
 * use a reply only when it is non-null and its Correcto flag is true, and then read the payload
 * from Respuesta (one object) or Listado (an array). Failures surface as Excepcion carrying a
 * numeric code, and JSON parsing errors map to code 1 or to the method's own code. The class keeps
 * no state. Every method but one calls EnviarPeticion on the caller's thread; the callback
 * overload of ObtenerCuadroReservas runs its request on an AsyncTask and reports through
 * ObtenerCuadroReservasCallback.
 */
package es.caldevo.matchpoint.conector;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.library.AlertaConceptos.CargoExtraReserva;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;
import es.caldevo.matchpoint.library.Bonos.RespuestaObtenerInformacionAplicacionBonoAReserva;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.home.HoraOpcionesRecursoDesdeCuadroReservas;
import es.caldevo.matchpoint.library.home.ModalidadHoraOpcionesRecursoDesdeCuadroReservas;
import es.caldevo.matchpoint.library.home.ObtenerCuadroReservasCallback;
import es.caldevo.matchpoint.library.home.OpcionesRecursoDesdeCuadroReservas;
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
import es.caldevo.matchpoint.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and only static methods, so calls share nothing. Each call creates its own
 * request object and returns a newly built result or list. Every request goes to the same service
 * path, and only the operation name and body differ.
 */
public class ServicioReservas {


    /**
     * Reads the booking configuration with a bodiless request, using the EnviarPeticion overload
     * that takes no JSONObject. On success it copies flags and hour limits from Respuesta and
     * turns TiposDePista, Cuadros and Deportes into FichaTipoPista arrays of the same length and
     * order. A null reply or Correcto false throws Excepcion(201); a malformed reply or one
     * missing a required key throws Excepcion(1).
     */
    static public FichaConfiguracionSistemaReservas ObtenerConfiguracionSistemaReservas2(Context contexto) throws Excepcion {
        FichaConfiguracionSistemaReservas resultado = null;

        try {
            // GetUriCentro() is called afresh on every invocation and is not cached here. The
            // operation name is the second argument.
            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerConfiguracionSistemaReservas2", contexto);
            if (respuesta != null) {
                // The org.json getBoolean throws JSONException when Correcto is absent or not
                // convertible to a boolean. The catch at the end then reports code 1, not 201.
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONObject resp = respuesta.getJSONObject("Respuesta");

                    // Every key read with getBoolean or getString is mandatory. If any is absent,
                    // the whole configuration fails with Excepcion(1) and no partial result is
                    // returned.
                    Boolean sistemaBloqueado = resp.getBoolean("SistemaDeReservasBloqueado");
                    Boolean accesoAlSistema = resp.getBoolean("TieneAccesoAlSistemaDeReservas");
                    // Both limits arrive as strings and are converted to Date by
                    // Utils.JsonDateToDate. The same limits are also read as plain strings from
                    // the Str-prefixed keys a few lines below.
                    Date horaInicioReservas = Utils.JsonDateToDate(resp.getString("Hora_Inicio_Reservas"));
                    Date horaFinReservas = Utils.JsonDateToDate(resp.getString("Hora_Fin_Reservas"));
                    // Not taken from the response, so every configuration built here carries
                    // borrado false.
                    Boolean borrado = false;
                    Boolean habilitarCentros = resp.getBoolean("HabilitarCentros");
                    Boolean habilitarCuadros = resp.getBoolean("HabilitarCuadros");
                    Boolean habilitarDeportes = resp.getBoolean("HabilitarDeportes");
                    Boolean habilitarTipos = resp.getBoolean("HabilitarTiposDePista");
                    Boolean buscarTodoElDiaPorDefecto = resp.getBoolean("BuscarTodoElDiaMarcadoPorDefecto");
                    Boolean permitirComponentes = resp.getBoolean("PermitirSeleccionarComponentesReserva");
                    Boolean obligatorioComponentes = resp.getBoolean("ObligatorioSeleccionarComponentesReserva");
                    Boolean permitirComponentesFueraCirculo = resp.getBoolean("PermitirSeleccionarComponentesReservaFueraDeCirculo");
                    String horaInicioBuscadorPorTiempo = resp.getString("StrHora_Inicio_Reservas");
                    String horaFinBuscadorPorTiempo = resp.getString("StrHora_Fin_Reservas");
                    // These two flags go through Utils.JSONObjectGetBool instead of getBoolean.
                    // How an absent key is handled is therefore up to that helper, not the
                    // JSONException path used for the flags above.
                    Boolean mostrarSelectorHorariosPosibles = Utils.JSONObjectGetBool(resp, "MostrarSelectorHorariosPosibles");
                    Boolean mostrarCuadroReserva = Utils.JSONObjectGetBool(resp, "MostrarCuadroReserva");
                    // Logs the MostrarCuadroReserva value at info level on every successful call.
                    // It has no effect on the result.
                    Log.i("+++++++++++", "+++++++++MostrarCuadroReserva: " + mostrarCuadroReserva);

                    // TiposDePista, Cuadros and Deportes share one element shape (Id, Nombre,
                    // ReservaOnline_MinutosSelectorReserva, StrDiasVistaReservaPorInternet), so
                    // the three loops build FichaTipoPista the same way. Index i in the JSON array
                    // becomes index i in the Java array.
                    JSONArray jsTipos = resp.getJSONArray("TiposDePista");
                    FichaTipoPista[] tiposPista = new FichaTipoPista[jsTipos.length()];
                    for (int i = 0; i < jsTipos.length(); i++) {
                        JSONObject jsTipo = jsTipos.getJSONObject(i);

                        int id = jsTipo.getInt("Id");
                        String nombre = jsTipo.getString("Nombre");
                        // Kept as a string, not parsed to a number. A numeric 30 in the JSON comes
                        // back from getString as "30".
                        String ReservaOnline_MinutosSelectorReserva = jsTipo.getString("ReservaOnline_MinutosSelectorReserva");
                        JSONArray dias = jsTipo.getJSONArray("StrDiasVistaReservaPorInternet");
                        String[] StrDiasVistaReservaPorInternet = new String[dias.length()];
                        // Copies the day strings in order. The bound is the new array's length,
                        // which equals dias.length(), so an empty StrDiasVistaReservaPorInternet
                        // yields a zero-length array, not null.
                        for (int r = 0; r < StrDiasVistaReservaPorInternet.length; r++) {
                            StrDiasVistaReservaPorInternet[r] = dias.getString(r);
                        }


                        FichaTipoPista tipopista = new FichaTipoPista(id, nombre, ReservaOnline_MinutosSelectorReserva, StrDiasVistaReservaPorInternet);

                        tiposPista[i] = tipopista;
                    }

                    // Cuadros are also stored as FichaTipoPista, so this array has the same
                    // element type as the pitch types.
                    JSONArray jsCuadros = resp.getJSONArray("Cuadros");
                    FichaTipoPista[] cuadroPistas = new FichaTipoPista[jsCuadros.length()];
                    for (int i = 0; i < jsCuadros.length(); i++) {
                        JSONObject jsTipo = jsCuadros.getJSONObject(i);

                        int id = jsTipo.getInt("Id");
                        String nombre = jsTipo.getString("Nombre");
                        String ReservaOnline_MinutosSelectorReserva = jsTipo.getString("ReservaOnline_MinutosSelectorReserva");
                        JSONArray dias = jsTipo.getJSONArray("StrDiasVistaReservaPorInternet");
                        String[] StrDiasVistaReservaPorInternet = new String[dias.length()];
                        for (int r = 0; r < StrDiasVistaReservaPorInternet.length; r++) {
                            StrDiasVistaReservaPorInternet[r] = dias.getString(r);
                        }


                        FichaTipoPista tipopista = new FichaTipoPista(id, nombre, ReservaOnline_MinutosSelectorReserva, StrDiasVistaReservaPorInternet);

                        cuadroPistas[i] = tipopista;
                    }

                    // Deportes likewise become FichaTipoPista. An empty Deportes array gives a
                    // zero-length array, while an absent key throws and ends in Excepcion(1).
                    JSONArray jsDeportes = resp.getJSONArray("Deportes");
                    FichaTipoPista[] deportes = new FichaTipoPista[jsDeportes.length()];
                    for (int i = 0; i < jsDeportes.length(); i++) {
                        JSONObject jsTipo = jsDeportes.getJSONObject(i);

                        int id = jsTipo.getInt("Id");
                        String nombre = jsTipo.getString("Nombre");
                        String ReservaOnline_MinutosSelectorReserva = jsTipo.getString("ReservaOnline_MinutosSelectorReserva");
                        JSONArray dias = jsTipo.getJSONArray("StrDiasVistaReservaPorInternet");
                        String[] StrDiasVistaReservaPorInternet = new String[dias.length()];
                        for (int r = 0; r < StrDiasVistaReservaPorInternet.length; r++) {
                            StrDiasVistaReservaPorInternet[r] = dias.getString(r);
                        }


                        FichaTipoPista tipopista = new FichaTipoPista(id, nombre, ReservaOnline_MinutosSelectorReserva, StrDiasVistaReservaPorInternet);

                        deportes[i] = tipopista;
                    }

                    // The constructor's argument order differs from the reading order:
                    // buscarTodoElDiaPorDefecto comes first and sistemaBloqueado second. Any
                    // reordering here must follow FichaConfiguracionSistemaReservas's parameter
                    // list, not the lines above.
                    resultado = new FichaConfiguracionSistemaReservas(buscarTodoElDiaPorDefecto, sistemaBloqueado, accesoAlSistema, tiposPista, cuadroPistas, deportes, horaInicioReservas, horaFinReservas, borrado, habilitarCentros, habilitarCuadros, habilitarDeportes, habilitarTipos, permitirComponentes, obligatorioComponentes, permitirComponentesFueraCirculo, horaInicioBuscadorPorTiempo, horaFinBuscadorPorTiempo, mostrarSelectorHorariosPosibles, mostrarCuadroReserva);
                } else {
                    // Correcto false and a null reply (next branch) both give code 201, so callers
                    // cannot tell them apart by code.
                    throw new Excepcion(201);
                }
            } else {
                throw new Excepcion(201);
            }
        } catch (JSONException ex) {
            // Any JSONException from reading the reply, including a missing mandatory key, is
            // reported as code 1, not 201.
            throw new Excepcion(1);
        }

        return resultado;
    }

    /**
     * Same parsing and the same error codes as ObtenerConfiguracionSistemaReservas2. The
     * difference is that the request carries idCentro and names the
     * ObtenerConfiguracionSistemaReservas2Centro operation, so the configuration is asked for one
     * centre.
     */
    static public FichaConfiguracionSistemaReservas ObtenerConfiguracionSistemaReservas2Centro(int idCentro, Context contexto) throws Excepcion {
        FichaConfiguracionSistemaReservas resultado = null;

        try {
            JSONObject peticion = new JSONObject();
            // idCentro is the only body field and goes out as an int under the lower-case key
            // idCentro.
            peticion.put("idCentro", idCentro);

            // Uses the EnviarPeticion overload that takes a request object, unlike the bodiless
            // call in the method above.
            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerConfiguracionSistemaReservas2Centro", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONObject resp = respuesta.getJSONObject("Respuesta");

                    Boolean sistemaBloqueado = resp.getBoolean("SistemaDeReservasBloqueado");
                    Boolean accesoAlSistema = resp.getBoolean("TieneAccesoAlSistemaDeReservas");
                    Date horaInicioReservas = Utils.JsonDateToDate(resp.getString("Hora_Inicio_Reservas"));
                    Date horaFinReservas = Utils.JsonDateToDate(resp.getString("Hora_Fin_Reservas"));
                    Boolean borrado = false;
                    Boolean habilitarCentros = resp.getBoolean("HabilitarCentros");
                    Boolean habilitarCuadros = resp.getBoolean("HabilitarCuadros");
                    Boolean habilitarDeportes = resp.getBoolean("HabilitarDeportes");
                    Boolean habilitarTipos = resp.getBoolean("HabilitarTiposDePista");
                    Boolean buscarTodoElDiaPorDefecto = resp.getBoolean("BuscarTodoElDiaMarcadoPorDefecto");
                    Boolean permitirComponentes = resp.getBoolean("PermitirSeleccionarComponentesReserva");
                    Boolean obligatorioComponentes = resp.getBoolean("ObligatorioSeleccionarComponentesReserva");
                    Boolean permitirComponentesFueraCirculo = resp.getBoolean("PermitirSeleccionarComponentesReservaFueraDeCirculo");
                    String horaInicioBuscadorPorTiempo = resp.getString("StrHora_Inicio_Reservas");
                    String horaFinBuscadorPorTiempo = resp.getString("StrHora_Fin_Reservas");
                    Boolean mostrarSelectorHorariosPosibles = Utils.JSONObjectGetBool(resp, "MostrarSelectorHorariosPosibles");
                    Boolean mostrarCuadroReserva = Utils.JSONObjectGetBool(resp, "MostrarCuadroReserva");
                    Log.i("+++++++++++", "+++++++++MostrarCuadroReserva: " + mostrarCuadroReserva);

                    // From here on the parsing matches the method above line for line. A change to
                    // one usually has to be mirrored in the other to keep both results the same
                    // shape.
                    JSONArray jsTipos = resp.getJSONArray("TiposDePista");
                    FichaTipoPista[] tiposPista = new FichaTipoPista[jsTipos.length()];
                    for (int i = 0; i < jsTipos.length(); i++) {
                        JSONObject jsTipo = jsTipos.getJSONObject(i);

                        int id = jsTipo.getInt("Id");
                        String nombre = jsTipo.getString("Nombre");
                        String ReservaOnline_MinutosSelectorReserva = jsTipo.getString("ReservaOnline_MinutosSelectorReserva");
                        JSONArray dias = jsTipo.getJSONArray("StrDiasVistaReservaPorInternet");
                        String[] StrDiasVistaReservaPorInternet = new String[dias.length()];
                        for (int r = 0; r < StrDiasVistaReservaPorInternet.length; r++) {
                            StrDiasVistaReservaPorInternet[r] = dias.getString(r);
                        }


                        FichaTipoPista tipopista = new FichaTipoPista(id, nombre, ReservaOnline_MinutosSelectorReserva, StrDiasVistaReservaPorInternet);

                        tiposPista[i] = tipopista;
                    }

                    JSONArray jsCuadros = resp.getJSONArray("Cuadros");
                    FichaTipoPista[] cuadroPistas = new FichaTipoPista[jsCuadros.length()];
                    for (int i = 0; i < jsCuadros.length(); i++) {
                        JSONObject jsTipo = jsCuadros.getJSONObject(i);

                        int id = jsTipo.getInt("Id");
                        String nombre = jsTipo.getString("Nombre");
                        String ReservaOnline_MinutosSelectorReserva = jsTipo.getString("ReservaOnline_MinutosSelectorReserva");
                        JSONArray dias = jsTipo.getJSONArray("StrDiasVistaReservaPorInternet");
                        String[] StrDiasVistaReservaPorInternet = new String[dias.length()];
                        for (int r = 0; r < StrDiasVistaReservaPorInternet.length; r++) {
                            StrDiasVistaReservaPorInternet[r] = dias.getString(r);
                        }


                        FichaTipoPista tipopista = new FichaTipoPista(id, nombre, ReservaOnline_MinutosSelectorReserva, StrDiasVistaReservaPorInternet);

                        cuadroPistas[i] = tipopista;
                    }

                    JSONArray jsDeportes = resp.getJSONArray("Deportes");
                    FichaTipoPista[] deportes = new FichaTipoPista[jsDeportes.length()];
                    for (int i = 0; i < jsDeportes.length(); i++) {
                        JSONObject jsTipo = jsDeportes.getJSONObject(i);

                        int id = jsTipo.getInt("Id");
                        String nombre = jsTipo.getString("Nombre");
                        String ReservaOnline_MinutosSelectorReserva = jsTipo.getString("ReservaOnline_MinutosSelectorReserva");
                        JSONArray dias = jsTipo.getJSONArray("StrDiasVistaReservaPorInternet");
                        String[] StrDiasVistaReservaPorInternet = new String[dias.length()];
                        for (int r = 0; r < StrDiasVistaReservaPorInternet.length; r++) {
                            StrDiasVistaReservaPorInternet[r] = dias.getString(r);
                        }


                        FichaTipoPista tipopista = new FichaTipoPista(id, nombre, ReservaOnline_MinutosSelectorReserva, StrDiasVistaReservaPorInternet);

                        deportes[i] = tipopista;
                    }

                    resultado = new FichaConfiguracionSistemaReservas(buscarTodoElDiaPorDefecto, sistemaBloqueado, accesoAlSistema, tiposPista, cuadroPistas, deportes, horaInicioReservas, horaFinReservas, borrado, habilitarCentros, habilitarCuadros, habilitarDeportes, habilitarTipos, permitirComponentes, obligatorioComponentes, permitirComponentesFueraCirculo, horaInicioBuscadorPorTiempo, horaFinBuscadorPorTiempo, mostrarSelectorHorariosPosibles, mostrarCuadroReserva);
                } else {
                    throw new Excepcion(201);
                }
            } else {
                throw new Excepcion(201);
            }
        } catch (JSONException ex) {
            throw new Excepcion(1);
        }

        return resultado;
    }


    /**
     * Obtiene el listado de pistas disponibles según reciba los diferentes parámetros
     */
    static public List<FichaReserva> ObtenerPistasDisponibles3(String poblacion, String coordenadas, int distanciaMaxima, int idCentro, int idDeporte, int idCuadro, int idTipoPista, String fecha, String hora, int duracion, Boolean mostrarDiaEntero, int numeroResultadosPorPista, Context contexto) throws Excepcion {
        // Collects one FichaReserva per element of Listado, in server order. An empty Listado
        // returns an empty list, never null.
        List<FichaReserva> listado = new ArrayList<FichaReserva>();

        try {
            // The ids go out unchanged whatever value the caller picks. No range or sign check is
            // made on them here.
            JSONObject peticion = new JSONObject();
            peticion.put("idCentro", idCentro);
            peticion.put("idTipoPista", idTipoPista);
            peticion.put("idDeporte", idDeporte);
            peticion.put("idCuadro", idCuadro);
            // fecha passes through Utils.StringFechaSinDia before sending, while hora goes out as
            // given. ObtenerHorariosDisponibles, by contrast, sends its fecha unchanged.
            peticion.put("strfecha", Utils.StringFechaSinDia(fecha));
            peticion.put("strhora", hora);
            peticion.put("duracionPartido", duracion);
            // mostrarDiaEntero is a boxed Boolean. With org.json, putting null removes the key, so
            // a null here leaves the body without a mostrarDiaEntero field.
            peticion.put("mostrarDiaEntero", mostrarDiaEntero);
            peticion.put("numeroResultadosPorPista", numeroResultadosPorPista);

            // Location filters. coordenadas and poblacion are strings and distanciaMaxima is an
            // int, all passed through unchanged.
            peticion.put("coordenadasusuario", coordenadas);
            peticion.put("distmax", distanciaMaxima);
            peticion.put("poblacion", poblacion);

            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerPistasDisponibles3", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONArray jsListado = respuesta.getJSONArray("Listado");
                    for (int i = 0; i < jsListado.length(); i++) {
                        // Every field below is read with a getX call and is therefore required.
                        // One element missing a key throws JSONException, and the whole call fails
                        // with Excepcion(202), dropping the elements already parsed.
                        JSONObject jsPista = jsListado.getJSONObject(i);

                        int Id_Pista = jsPista.getInt("Id_Pista");
                        int Id_Imagen = jsPista.getInt("Id_Imagen");
                        String Nombre_Recurso = jsPista.getString("Nombre_Recurso");
                        String Centro = jsPista.getString("Centro");
                        String Tipo_Pista = jsPista.getString("Tipo_Pista");
                        Boolean Cubierta = jsPista.getBoolean("Cubierta");
                        String StrFecha = jsPista.getString("StrFecha");
                        String StrHora_Inicio = jsPista.getString("StrHora_Inicio");
                        String StrHora_Fin = jsPista.getString("StrHora_Fin");
                        double Precio = jsPista.getDouble("Precio");
                        Boolean Mostrar_Precio = jsPista.getBoolean("Mostrar_Precio");
                        int Id_Modalidad = jsPista.getInt("Id_Modalidad");
                        // HayOpciones and the Opciones array are read independently, and nothing
                        // here checks that they agree.
                        boolean HayOpciones = jsPista.getBoolean("HayOpciones");
                        int NumeroJugadoresModalidad = jsPista.getInt("NumeroJugadoresModalidad");
                        Boolean PermitirSeleccionarComponentesReserva = jsPista.getBoolean("PermitirSeleccionarComponentesReserva");
                        Boolean ObligatorioSeleccionarComponentesReserva = jsPista.getBoolean("ObligatorioSeleccionarComponentesReserva");

                        List<OpcionesReserva> listadoOpciones = new ArrayList<OpcionesReserva>();
                        // Each option becomes an OpcionesReserva. Only its two component flags go
                        // through Utils.JSONObjectGetBool; the other option fields are required
                        // getX reads.
                        JSONArray listaOpciones = jsPista.getJSONArray("Opciones");
                        for (int o = 0; o < listaOpciones.length(); o++) {
                            JSONObject jsOpcion = listaOpciones.getJSONObject(o);
                            listadoOpciones.add(new OpcionesReserva(jsOpcion.getInt("Id_Modalidad"), jsOpcion.getInt("Duracion"), jsOpcion.getString("Modalidad"), jsOpcion.getDouble("Precio"), jsOpcion.getBoolean("Mostrar_Precio"), jsOpcion.getInt("NumeroJugadoresModalidad"), Utils.JSONObjectGetBool(jsOpcion, "ObligatorioSeleccionarComponentesReserva"), Utils.JSONObjectGetBool(jsOpcion, "PermitirSeleccionarComponentesReserva")));
                        }

                        // The three arguments after Cubierta are null, and Precio holds the server
                        // value. ObtenerPistasDisponibles5, unlike this method, stores a fixed
                        // value there.
                        listado.add(new FichaReserva(Id_Pista, Id_Imagen, Nombre_Recurso, Centro, Tipo_Pista, Cubierta, null, null, null, StrFecha, StrHora_Inicio, StrHora_Fin, Precio, Mostrar_Precio, Id_Modalidad, listadoOpciones, HayOpciones, NumeroJugadoresModalidad, PermitirSeleccionarComponentesReserva, ObligatorioSeleccionarComponentesReserva));
                    }
                } else {
                    // This method uses 202 for a null reply, for Correcto false and for a JSON
                    // error alike.
                    throw new Excepcion(202);
                }
            } else {
                throw new Excepcion(202);
            }
        } catch (JSONException ex) {
            // Logs the JSONException text with an empty tag, then rethrows as Excepcion(202)
            // without attaching the original exception.
            Log.i("", "+++++++++++" + ex.toString());
            throw new Excepcion(202);
        }

        return listado;
    }

    /**
     * Pone al usuario en espera de una pista.
     *
     * @throws Excepcion
     */
    static public Boolean PonerseEnEspera(int idCentro, int idDeporte, int idCuadro, int idTipoPista, String fecha, String hora, Context contexto) throws Excepcion {
        // Returns the Correcto flag itself, unlike the other calls. A refusal comes back as false,
        // and only a null reply or a JSON error throws Excepcion(202).
        try {
            JSONObject peticion = new JSONObject();
            peticion.put("idCentro", idCentro);
            peticion.put("idTipoPista", idTipoPista);
            peticion.put("idDeporte", idDeporte);
            peticion.put("idCuadro", idCuadro);
            // The date goes through Utils.StringFechaSinDia as in ObtenerPistasDisponibles3, so
            // the fecha string a caller used there fits here too.
            peticion.put("strfecha", Utils.StringFechaSinDia(fecha));
            peticion.put("strhora", hora);


            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "PonerseEnEspera", peticion, contexto);
            if (respuesta != null) {
                return respuesta.getBoolean("Correcto");
            } else {
                throw new Excepcion(202);
            }
        } catch (JSONException ex) {
            Log.i("", "+++++++++++" + ex.toString());
            throw new Excepcion(202);
        }
    }

    /**
     * Obtiene la información de una reserva de pista
     */
    static public FichaInformacionPistaReserva ObtenerFichaInformacionPista(int idRecurso, int idModalidad, String fecha, String horaInicio, String horaFin, List<RegistroListadoAmigo> amigos, Context contexto) throws Excepcion {
        // Sends one slot (resource, modality, date, start and end) together with the invited
        // friends. It builds a FichaInformacionPistaReserva holding price, availability, enabled
        // payment methods, balance and payment concepts. A null reply or Correcto false throws
        // Excepcion(203); a JSON error throws Excepcion(1).
        FichaInformacionPistaReserva resultado = null;

        try {
            // amigos must not be null, because amigos.size() would throw NullPointerException,
            // which the JSONException catch does not cover. An empty list sends an empty Invitados
            // array. Each friend goes out only as Id and Nombre.
            JSONArray invitados = new JSONArray();
            for (int i = 0; i < amigos.size(); i++) {
                RegistroListadoAmigo a = amigos.get(i);

                JSONObject ja = new JSONObject();
                ja.put("Id", a.GetId());
                ja.put("Nombre", a.GetNombre());

                invitados.put(ja);
            }


            // This operation takes its fields wrapped: they go into an inner object placed under
            // the single key peticion. Flat calls such as ObtenerPistasDisponibles3 put their
            // fields at the top level instead.
            JSONObject pPeticionInterna = new JSONObject();
            pPeticionInterna.put("IdRecurso", idRecurso);
            pPeticionInterna.put("IdModalidad", idModalidad);
            pPeticionInterna.put("Strfecha", fecha);
            pPeticionInterna.put("StrhoraInicio", horaInicio);
            pPeticionInterna.put("StrhoraFin", horaFin);
            pPeticionInterna.put("Invitados", invitados);


            JSONObject peticion = new JSONObject();
            peticion.put("peticion", pPeticionInterna);


            // Operation ObtenerFichaInformacionPistaReserva4. The field names sent and read here
            // must match that operation exactly.
            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerFichaInformacionPistaReserva4", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONObject resp = respuesta.getJSONObject("Respuesta");

                    int Id_Pista = resp.getInt("Id_Pista");
                    String Tipo_Pista = resp.getString("Tipo_Pista");
                    Boolean Cubierta = resp.getBoolean("Cubierta");
                    int Id_Imagen = resp.getInt("Id_Imagen");
                    String Nombre_Recurso = resp.getString("Nombre_Recurso");
                    String Centro = resp.getString("Centro");
                    String StrFecha = resp.getString("StrFecha");
                    String StrHora_Inicio = resp.getString("StrHora_Inicio");
                    String StrHora_Fin = resp.getString("StrHora_Fin");
                    double Precio = resp.getDouble("Precio");
                    Boolean Mostrar_Precio = resp.getBoolean("Mostrar_Precio");
                    // Libre and most HabilitadoPago flags are required getBoolean reads.
                    // HabilitadoPagoCodigoPromocion, read a few lines earlier, goes through
                    // Utils.JSONObjectGetBool instead.
                    Boolean Libre = resp.getBoolean("Libre");
                    Boolean HabilitadoPagoCentro = resp.getBoolean("HabilitadoPagoCentro");
                    Boolean HabilitadoPagoCodigoPromocion = Utils.JSONObjectGetBool(resp, "HabilitadoPagoCodigoPromocion");
                    Boolean HabilitadoPagoSaldo = resp.getBoolean("HabilitadoPagoSaldo");
                    // SaldoDisponible is kept as the server's double with no rounding, so 12.5
                    // stays 12.5.
                    double SaldoDisponible = resp.getDouble("SaldoDisponible");
                    Boolean HabilitadoPagoBono = resp.getBoolean("HabilitadoPagoBono");
                    Boolean HabilitadoPagoTarjeta = resp.getBoolean("HabilitadoPagoTarjeta");
                    int NumeroJugadores = resp.getInt("NumeroJugadores");
                    Boolean ObligatorioSeleccionarComponentesReserva = resp.getBoolean("ObligatorioSeleccionarComponentesReserva");
                    Boolean PermitirSeleccionarComponentesReserva = resp.getBoolean("PermitirSeleccionarComponentesReserva");
                    Boolean MostrarSelectorCargosExtra = Utils.JSONObjectGetBool(resp, "MostrarSelectorCargosExtra");

                    // ObservacionesRecurso is optional. has() checks for the key first, so an
                    // absent key leaves the empty string instead of causing a JSONException.
                    String observacionesRecurso = "";
                    if (resp.has("ObservacionesRecurso")) observacionesRecurso = resp.getString("ObservacionesRecurso");

                    // These four payment-related fields are all read through Utils helpers rather
                    // than getX.
                    Boolean PagoSoloImporteClienteForzadoEnConfig = Utils.JSONObjectGetBool(resp, "PagoSoloImporteClienteForzadoEnConfig");
                    Boolean SePermitePagarSoloImporteCliente = Utils.JSONObjectGetBool(resp, "SePermitePagarSoloImporteCliente");
                    String InfoMotivoDeshabilitadoPagoCentro = Utils.JSONObjectGetString(resp, "InfoMotivoDeshabilitadoPagoCentro");
                    Boolean MostrarDeshabilitadoPagoCentro = Utils.JSONObjectGetBool(resp, "MostrarDeshabilitadoPagoCentro");

                    List<ConceptoPago> listadoConceptos = new ArrayList<>();
                    // Conceptos is required. Each element becomes a ConceptoPago in order, and an
                    // empty array gives an empty list.
                    JSONArray conceptos = resp.getJSONArray("Conceptos");
                    for (int i = 0; i < conceptos.length(); i++) {
                        JSONObject jsConcepto = conceptos.getJSONObject(i);

                        String tipo = jsConcepto.getString("Tipo");
                        // The numeric Id becomes a string, so 7 becomes "7". ConceptoPago keeps
                        // ids as strings, and RealizarReservaPista sends them back in that form.
                        String id = String.valueOf(jsConcepto.getInt("Id"));
                        String informacionAdicional = jsConcepto.getString("InformacionAdicional");
                        String descripcion = jsConcepto.getString("Descripcion");
                        double importe = jsConcepto.getDouble("Importe");
                        // importe reads Importe through getDouble, which throws if the key is
                        // absent. importe_concepto reads the same key through
                        // Utils.JSONObjectGetDouble, so both hold the same number when Importe is
                        // present.
                        double importe_persona = Utils.JSONObjectGetDouble(jsConcepto, "ImportePersona");
                        double importe_concepto = Utils.JSONObjectGetDouble(jsConcepto, "Importe");
                        boolean se_puede_pagar_parcial = Utils.JSONObjectGetBool(jsConcepto, "SePuedePagarParcial");

                        // The sixth argument is a fixed true for every concept built here.
                        listadoConceptos.add(new ConceptoPago(tipo, id, informacionAdicional, descripcion, importe, true, importe_persona, importe_concepto, se_puede_pagar_parcial));
                    }

                    // idModalidad is the caller's argument, not read from the reply. The three
                    // slots after Cubierta are null, and a fixed null and false follow
                    // PermitirSeleccionarComponentesReserva.
                    resultado = new FichaInformacionPistaReserva(Id_Pista, Id_Imagen, Nombre_Recurso, Centro, Tipo_Pista, Cubierta, null, null, null, StrFecha, StrHora_Inicio, StrHora_Fin, Precio, Mostrar_Precio, Libre, HabilitadoPagoCentro, HabilitadoPagoSaldo, SaldoDisponible, HabilitadoPagoBono, HabilitadoPagoTarjeta, idModalidad, NumeroJugadores, ObligatorioSeleccionarComponentesReserva, PermitirSeleccionarComponentesReserva, null, false, listadoConceptos, observacionesRecurso, MostrarSelectorCargosExtra, HabilitadoPagoCodigoPromocion, PagoSoloImporteClienteForzadoEnConfig, SePermitePagarSoloImporteCliente, InfoMotivoDeshabilitadoPagoCentro, MostrarDeshabilitadoPagoCentro);
                } else {
                    // Code 203 covers both Correcto false and a null reply for this call.
                    throw new Excepcion(203);
                }
            } else {
                throw new Excepcion(203);
            }
        } catch (JSONException ex) {
            throw new Excepcion(1);
        }

        return resultado;
    }


    /**
     * Realiza la reserva de una pista disponible
     */
    static public FichaPistaReservada RealizarReservaPista(int idRecurso, int idModalidad, String fecha, String horaInicio, String horaFin, String formaPago, String observaciones, String informacionAdicional, String uuid, List<RegistroListadoAmigo> amigos, List<ConceptoPago> conceptos, boolean PagoSoloParteUsuario, Context contexto) throws Excepcion {

        // Serialises the concepts and guests, wraps them under peticion with payment method, notes
        // and uuid, and sends them to RealizarReservaPista5. On Correcto true it returns a
        // FichaPistaReservada even when ReservaRealizada is false. On Correcto false it throws the
        // server's CodError. A null reply throws 204 and a JSON error throws 1.
        try {
            JSONArray jsconceptos = new JSONArray();
            // conceptos and amigos must both be non-null. Each ConceptoPago becomes one JSON
            // object, in list order.
            for (int c = 0; c < conceptos.size(); c++) {
                ConceptoPago concepto = conceptos.get(c);

                JSONObject jsconcepto = new JSONObject();
                jsconcepto.put("Tipo", concepto.getTipo());
                // An Id equal to "-1000" is sent as "0"; for this digit string the
                // case-insensitive comparison behaves like equals. Every other Id is sent
                // unchanged, for example "7" stays "7".
                jsconcepto.put("Id", concepto.getId().equalsIgnoreCase("-1000") ? "0" : concepto.getId());
                jsconcepto.put("InformacionAdicional", concepto.getInformacionAdicional());
                jsconcepto.put("Descripcion", concepto.getDescripcion());
                jsconcepto.put("CancelaLuz", concepto.getCancelaLuz());
                jsconcepto.put("UsosUtilizados", concepto.getUsosUtilizados());
                // EsNegativo is the negation of isPositivo. CancelaLuz, UsosUtilizados and
                // SoloEsLuz are copied from the concept as they are.
                jsconcepto.put("EsNegativo", !concepto.isPositivo());
                jsconcepto.put("SoloEsLuz", concepto.isSoloEsLuz());
                // Los importes se envían siempre en positivo; el signo va en EsNegativo
                jsconcepto.put("Importe", Math.abs(concepto.getImporte()));
                // Worked case: ImporteTotal -30 and ImportePersona -7.5 go out as 30 and 7.5.
                jsconcepto.put("ImporteTotal", Math.abs(concepto.getImporteTotal()));
                jsconcepto.put("ImportePersona", Math.abs(concepto.getImportePersona()));
                // PagoParcial is sent beside SePuedePagarParcial, and nothing here ties one to the
                // other.
                jsconcepto.put("SePuedePagarParcial", concepto.isSePuedePagarParcial());
                jsconcepto.put("PagoParcial", concepto.isPagoParcial());

                jsconceptos.put(jsconcepto);
            }

            // Guests are serialised as in ObtenerFichaInformacionPista, with Id and Nombre for
            // each friend.
            JSONArray invitados = new JSONArray();
            for (int i = 0; i < amigos.size(); i++) {
                RegistroListadoAmigo a = amigos.get(i);

                JSONObject ja = new JSONObject();
                ja.put("Id", a.GetId());
                ja.put("Nombre", a.GetNombre());

                invitados.put(ja);
            }

            JSONObject pPeticionInterna = new JSONObject();
            pPeticionInterna.put("IdRecurso", idRecurso);
            pPeticionInterna.put("IdModalidad", idModalidad);
            pPeticionInterna.put("Strfecha", fecha);
            pPeticionInterna.put("StrhoraInicio", horaInicio);
            pPeticionInterna.put("StrhoraFin", horaFin);
            pPeticionInterna.put("formaPago", formaPago);
            pPeticionInterna.put("Observaciones", observaciones);
            pPeticionInterna.put("InformacionAdicional", informacionAdicional);
            // uuid is sent under UUID as given; it is not generated in this method.
            pPeticionInterna.put("UUID", uuid);
            pPeticionInterna.put("Conceptos", jsconceptos);
            pPeticionInterna.put("Invitados", invitados);

            // The caller's PagoSoloParteUsuario flag travels in the same body as the per-concept
            // amounts.
            pPeticionInterna.put("PagoSoloParteUsuario", PagoSoloParteUsuario);


            JSONObject peticion = new JSONObject();
            peticion.put("peticion", pPeticionInterna);


            // Operation RealizarReservaPista5.
            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "RealizarReservaPista5", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONObject resp = respuesta.getJSONObject("Respuesta");

                    // All these keys are required. A reply missing any of them throws
                    // JSONException, which ends in Excepcion(1).
                    Boolean ReservaRealizada = resp.getBoolean("ReservaRealizada");
                    int Id_Reserva = resp.getInt("Id_Reserva");
                    int Id_Imagen = resp.getInt("Id_Imagen");
                    String Nombre_Recurso = resp.getString("Nombre_Recurso");
                    String Centro = resp.getString("Centro");
                    String Localizador = resp.getString("Localizador");
                    String Tipo_Pista = resp.getString("Tipo_Pista");
                    Boolean Cubierta = resp.getBoolean("Cubierta");
                    String StrFecha = resp.getString("StrFecha");
                    String StrHora_Inicio = resp.getString("StrHora_Inicio");
                    String StrHora_Fin = resp.getString("StrHora_Fin");
                    double Precio = resp.getDouble("Precio");
                    Boolean Mostrar_Precio = resp.getBoolean("Mostrar_Precio");
                    Boolean Pagado = resp.getBoolean("Pagado");
                    // ErrorAlRealizarReserva, PrerreservaRealizada and UrlPagoTarjeta are handed
                    // to the caller untouched. This method returns normally whatever
                    // ReservaRealizada holds, so interpreting them is left to the caller.
                    String ErrorAlRealizarReserva = resp.getString("ErrorAlRealizarReserva");
                    Boolean PrerreservaRealizada = resp.getBoolean("PrerreservaRealizada");
                    String UrlPagoTarjeta = resp.getString("UrlPagoTarjeta");


                    // idModalidad comes from the argument. The three slots after Cubierta are
                    // null, and the last two arguments are a fixed null and false.
                    return new FichaPistaReservada(ReservaRealizada, Id_Reserva, Id_Imagen, Nombre_Recurso, Centro, Localizador, Tipo_Pista, Cubierta, null, null, null, StrFecha, StrHora_Inicio, StrHora_Fin, Precio, Mostrar_Precio, Pagado, ErrorAlRealizarReserva, UrlPagoTarjeta, PrerreservaRealizada, idModalidad, null, false);
                } else {
                    // On Correcto false the server's CodError becomes the exception code, so
                    // CodError 310 throws Excepcion(310). If CodError is absent, getInt throws
                    // JSONException and the caller gets Excepcion(1) instead.
                    int codError = respuesta.getInt("CodError");
                    throw new Excepcion(codError);
                }
            } else {
                // Only a null reply yields 204.
                throw new Excepcion(204);
            }
        } catch (JSONException ex) {
            throw new Excepcion(1);
        }
    }

    /**
     * Lists vouchers that can pay the given slot, one RegistroListadoBono per Listado element in
     * order, or an empty list when Listado is empty. Every failure (null reply, Correcto false or
     * JSON error) throws Excepcion(1).
     */
    static public List<RegistroListadoBono> ObtenerBonosDisponiblesPagoReserva(int idRecurso, int idModalidad, String fecha, String horaInicio, String horaFin, Context contexto) throws Excepcion {
        List<RegistroListadoBono> resultado = new ArrayList<RegistroListadoBono>();

        try {
            JSONObject peticion = new JSONObject();
            peticion.put("idRecurso", idRecurso);
            peticion.put("idModalidad", idModalidad);
            peticion.put("strfecha", fecha);
            peticion.put("strHoraInicio", horaInicio);
            peticion.put("strHoraFin", horaFin);


            // Flat body with lower-case keys, unlike the wrapped peticion used by the
            // voucher-application call below.
            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerBonosDisponiblesPagoReserva", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONArray listado = respuesta.getJSONArray("Listado");

                    for (int i = 0; i < listado.length(); i++) {
                        JSONObject lst = listado.getJSONObject(i);

                        int Id = lst.getInt("Id");
                        String StrFechaCompra = lst.getString("StrFechaCompra");
                        String Bono = lst.getString("Bono");
                        // StrCantidadRestante and TipoCantidad are strings kept as received; the
                        // remaining amount is not parsed as a number here.
                        String StrCantidadRestante = lst.getString("StrCantidadRestante");
                        String TipoCantidad = lst.getString("TipoCantidad");
                        boolean TieneUsosPendientes = lst.getBoolean("TieneUsosPendientes");
                        boolean IncluyeLuz = lst.getBoolean("IncluyeLuz");
                        boolean SoloEsDeLuz = lst.getBoolean("SoloEsDeLuz");

                        // The last constructor argument is a fixed empty string for every voucher.
                        resultado.add(new RegistroListadoBono(Id, StrFechaCompra, Bono, StrCantidadRestante, TipoCantidad, TieneUsosPendientes, IncluyeLuz, SoloEsDeLuz, ""));
                    }

                } else {
                    throw new Excepcion(1);
                }
            } else {
                throw new Excepcion(1);
            }
        } catch (JSONException ex) {
            throw new Excepcion(1);
        }


        return resultado;
    }

    /**
     * Sends the chosen voucher, slot, booking and light amounts and player count. It returns
     * whether the voucher is usable, the uses consumed, the applied amount and product data. Every
     * failure throws Excepcion(1).
     */
    static public RespuestaObtenerInformacionAplicacionBonoAReserva ObtenerInformacionAplicacionBonoAReserva(int idBono, int idRecurso, int idModalidad, String fecha, String horaInicio, String horaFin, double ImporteReserva, double ImporteLuz, int NumeroJugadores, Context contexto) throws Excepcion {

        try {
            JSONObject pPeticionInterna = new JSONObject();
            pPeticionInterna.put("IdBono", idBono);
            pPeticionInterna.put("IdRecurso", idRecurso);
            pPeticionInterna.put("IdModalidad", idModalidad);
            pPeticionInterna.put("Strfecha", fecha);
            pPeticionInterna.put("StrhoraInicio", horaInicio);
            pPeticionInterna.put("StrhoraFin", horaFin);
            // Both amounts are sent as doubles. org.json rejects NaN and infinities with
            // JSONException, which becomes Excepcion(1) here.
            pPeticionInterna.put("ImporteReserva", ImporteReserva);
            pPeticionInterna.put("ImporteLuz", ImporteLuz);
            pPeticionInterna.put("NumeroJugadores", NumeroJugadores);

            JSONObject peticion = new JSONObject();
            peticion.put("peticion", pPeticionInterna);


            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerInformacionAplicacionBonoAReserva", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONObject resp = respuesta.getJSONObject("Respuesta");

                    boolean Utilizable = resp.getBoolean("Utilizable");
                    int UsosUtilizados = resp.getInt("UsosUtilizados");
                    // The applied amount is negated, so a server value of 12.5 becomes -12.5. If
                    // that value is later sent as a concept amount by RealizarReservaPista,
                    // Math.abs removes the sign again and only EsNegativo carries the direction.
                    double ImporteEquivalenteAplicado = resp.getDouble("ImporteEquivalenteAplicado") * -1;
                    // Producto_Id is read as an int and turned into a string, matching
                    // ConceptoPago's string ids; 42 becomes "42".
                    String Producto_Id = String.valueOf(resp.getInt("Producto_Id"));
                    String Producto_Tipo = resp.getString("Producto_Tipo");
                    String Producto_Descripcion = resp.getString("Producto_Descripcion");
                    String Producto_InformacionAdicional = resp.getString("Producto_InformacionAdicional");
                    boolean CancelaLuz = resp.getBoolean("CancelaLuz");
                    boolean SoloEsLuz = resp.getBoolean("SoloEsLuz");


                    return new RespuestaObtenerInformacionAplicacionBonoAReserva(Utilizable, UsosUtilizados, ImporteEquivalenteAplicado, Producto_Id, Producto_Tipo, Producto_Descripcion, Producto_InformacionAdicional, CancelaLuz, SoloEsLuz);
                } else {
                    throw new Excepcion(1);
                }
            } else {
                throw new Excepcion(1);
            }
        } catch (JSONException ex) {
            Log.i("", "+++++++++++");
            throw new Excepcion(1);
        }
    }


    /**
     * Asks whether a client may book a resource for a date and time range, returning PuedeReservar
     * and the server's Error text. Every failure throws Excepcion(1).
     */
    static public InformacionSiUsuarioPuedeReservar ObtenerSiUsuarioPuedeReservar(int IdCliente, int IdRecurso, String strfecha, String strhoraInicio, String strhorafin, Context contexto) throws Excepcion {

        try {
            JSONObject peticion = new JSONObject();
            peticion.put("idCliente", IdCliente);
            peticion.put("idRecurso", IdRecurso);
            peticion.put("strfecha", strfecha);
            peticion.put("strhoraInicio", strhoraInicio);
            // Key casing is mixed (strhoraInicio but StrhoraFin). org.json keys are
            // case-sensitive, so each key goes out exactly as spelled.
            peticion.put("StrhoraFin", strhorafin);


            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerSiUsuarioPuedeReservar", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONObject resp = respuesta.getJSONObject("Respuesta");

                    // A false PuedeReservar does not throw. It comes back as a normal result with
                    // the Error string, so callers must check the flag.
                    boolean PuedeReservar = resp.getBoolean("PuedeReservar");
                    String Error = resp.getString("Error");

                    return new InformacionSiUsuarioPuedeReservar(PuedeReservar, Error);
                } else {
                    throw new Excepcion(1);
                }
            } else {
                throw new Excepcion(1);
            }
        } catch (JSONException ex) {
            Log.i("", "+++++++++++");
            throw new Excepcion(1);
        }
    }


    /**
     * Lists the hours of a date with their availability, one RegistroListadoHorarioDisponible per
     * Listado element. Every failure throws Excepcion(1).
     */
    static public List<RegistroListadoHorarioDisponible> ObtenerHorariosDisponibles(int idCentro, int idDeporte, int idTipo, int idCuadro, String fecha, int duracionPartido, Context contexto) throws Excepcion {
        List<RegistroListadoHorarioDisponible> resultado = new ArrayList<RegistroListadoHorarioDisponible>();
        try {
            JSONObject peticion = new JSONObject();
            peticion.put("idCentro", idCentro);
            peticion.put("idDeporte", idDeporte);
            peticion.put("idTipoPista", idTipo);
            peticion.put("idCuadro", idCuadro);
            // fecha is sent unchanged here, unlike the availability searches, which pass it
            // through Utils.StringFechaSinDia.
            peticion.put("strfecha", fecha);
            peticion.put("duracionPartido", duracionPartido);


            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerHorariosDisponibles", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    // Listado and the per-hour fields are read through Utils helpers. Only
                    // Correcto and the element access use org.json getters directly.
                    JSONArray horarios = Utils.JSONObjectGetJsonArray(respuesta, "Listado");

                    for (int i = 0; i < horarios.length(); i++) {
                        JSONObject horario = horarios.getJSONObject(i);

                        Boolean disponible = Utils.JSONObjectGetBool(horario, "Disponible");
                        String fechaHorario = Utils.JSONObjectGetString(horario, "Fecha");
                        String hora = Utils.JSONObjectGetString(horario, "Hora");

                        resultado.add(new RegistroListadoHorarioDisponible(disponible, fechaHorario, hora));
                    }
                } else {
                    throw new Excepcion(1);
                }
            } else {
                throw new Excepcion(1);
            }
        } catch (JSONException ex) {
            throw new Excepcion(1);
        }
        return resultado;
    }

    /**
     * Obtiene el listado de pistas disponibles, sin precio ni opciones de modalidad
     */
    static public List<FichaReserva> ObtenerPistasDisponibles5(String poblacion, String coordenadas, int distanciaMaxima, int idCentro, int idDeporte, int idCuadro, int idTipoPista, String fecha, String hora, int duracion, Boolean mostrarDiaEntero, int numeroResultadosPorPista, Context contexto) throws Excepcion {
        // Same request as ObtenerPistasDisponibles3 but names ObtenerPistasDisponibles5, whose
        // reply is read here without Precio or Opciones. Every failure maps to 202.
        List<FichaReserva> listado = new ArrayList<FichaReserva>();

        try {
            JSONObject peticion = new JSONObject();
            peticion.put("idCentro", idCentro);
            peticion.put("idTipoPista", idTipoPista);
            peticion.put("idDeporte", idDeporte);
            peticion.put("idCuadro", idCuadro);
            peticion.put("strfecha", Utils.StringFechaSinDia(fecha));
            peticion.put("strhora", hora);
            peticion.put("duracionPartido", duracion);
            peticion.put("mostrarDiaEntero", mostrarDiaEntero);
            peticion.put("numeroResultadosPorPista", numeroResultadosPorPista);

            peticion.put("coordenadasusuario", coordenadas);
            peticion.put("distmax", distanciaMaxima);
            peticion.put("poblacion", poblacion);

            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerPistasDisponibles5", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONArray jsListado = respuesta.getJSONArray("Listado");
                    for (int i = 0; i < jsListado.length(); i++) {
                        JSONObject jsPista = jsListado.getJSONObject(i);

                        int Id_Pista = jsPista.getInt("Id_Pista");
                        int Id_Imagen = jsPista.getInt("Id_Imagen");
                        String Nombre_Recurso = jsPista.getString("Nombre_Recurso");
                        String Centro = jsPista.getString("Centro");
                        String Tipo_Pista = jsPista.getString("Tipo_Pista");
                        Boolean Cubierta = jsPista.getBoolean("Cubierta");
                        String StrFecha = jsPista.getString("StrFecha");
                        String StrHora_Inicio = jsPista.getString("StrHora_Inicio");
                        String StrHora_Fin = jsPista.getString("StrHora_Fin");
                        // El precio no viene en esta respuesta; se marca con un valor especial
                        double Precio = -5000;
                        Boolean Mostrar_Precio = jsPista.getBoolean("Mostrar_Precio");
                        int Id_Modalidad = jsPista.getInt("Id_Modalidad");
                        boolean HayOpciones = jsPista.getBoolean("HayOpciones");
                        int NumeroJugadoresModalidad = jsPista.getInt("NumeroJugadoresModalidad");
                        Boolean PermitirSeleccionarComponentesReserva = jsPista.getBoolean("PermitirSeleccionarComponentesReserva");
                        Boolean ObligatorioSeleccionarComponentesReserva = jsPista.getBoolean("ObligatorioSeleccionarComponentesReserva");
                        // Each FichaReserva gets its own new empty options list, so it holds zero
                        // options even when HayOpciones is true. ObtenerModalidadesPistaDisponible
                        // returns the same OpcionesReserva type for a single resource.
                        ArrayList<OpcionesReserva> listaOpciones = new ArrayList<>();

                        // Same constructor as in ObtenerPistasDisponibles3; only Precio and the
                        // options list differ.
                        listado.add(new FichaReserva(Id_Pista, Id_Imagen, Nombre_Recurso, Centro, Tipo_Pista, Cubierta, null, null, null, StrFecha, StrHora_Inicio, StrHora_Fin, Precio, Mostrar_Precio, Id_Modalidad, listaOpciones, HayOpciones, NumeroJugadoresModalidad, PermitirSeleccionarComponentesReserva, ObligatorioSeleccionarComponentesReserva));
                    }
                } else {
                    throw new Excepcion(202);
                }
            } else {
                throw new Excepcion(202);
            }
        } catch (JSONException ex) {
            Log.i("", "+++++++++++" + ex.toString());
            throw new Excepcion(202);
        }

        return listado;
    }


    /**
     * Fetches the price of one slot for a modality and duration. It returns PrecioVisible together
     * with the client's share and the total. Every failure throws Excepcion(1).
     */
    static public PrecioPista ObtenerPrecioPistaDisponible(int idRecurso, int idModalidad, int duracion, String fecha, String horaInicio, String horafin, Context contexto) throws Excepcion {


        try {
            JSONObject peticion = new JSONObject();
            peticion.put("idRecurso", idRecurso);
            peticion.put("idModalidad", idModalidad);
            peticion.put("duracion", duracion);
            // These keys are fecha, horaInicio and horaFin, without the str prefix other calls
            // use, and they must stay as spelled.
            peticion.put("fecha", fecha);
            peticion.put("horaInicio", horaInicio);
            peticion.put("horaFin", horafin);


            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerPrecioPistaDisponible", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONObject resp = respuesta.getJSONObject("Respuesta");

                    boolean PrecioVisible = resp.getBoolean("PrecioVisible");
                    double ImporteCliente = resp.getDouble("ImporteCliente");
                    double ImporteTotal = resp.getDouble("ImporteTotal");


                    // ImporteCliente and ImporteTotal pass through without any sign change, unlike
                    // the voucher and promotion amounts, which are negated.
                    return new PrecioPista(PrecioVisible, ImporteCliente, ImporteTotal);
                } else {
                    throw new Excepcion(1);
                }
            } else {
                throw new Excepcion(1);
            }
        } catch (JSONException ex) {
            Log.i("", "+++++++++++");
            throw new Excepcion(1);
        }

    }

    /**
     * Lists the modalities of one resource for a duration, date and time. Each Listado element
     * becomes an OpcionesReserva built with the same fields and constructor as the Opciones in
     * ObtenerPistasDisponibles3. Failures map to 202.
     */
    static public List<OpcionesReserva> ObtenerModalidadesPistaDisponible(int idRecurso, int duracion, String fecha, String horaInicio, String horafin, Context contexto) throws Excepcion {
        List<OpcionesReserva> resultado = new ArrayList<OpcionesReserva>();

        try {
            JSONObject peticion = new JSONObject();
            peticion.put("idRecurso", idRecurso);
            peticion.put("duracion", duracion);
            peticion.put("fecha", fecha);
            peticion.put("horaInicio", horaInicio);
            peticion.put("horaFin", horafin);

            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerModalidadesPistaDisponible", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONArray jsListado = respuesta.getJSONArray("Listado");
                    for (int i = 0; i < jsListado.length(); i++) {
                        JSONObject jsOpcion = jsListado.getJSONObject(i);

                        // As there, only the two component flags go through
                        // Utils.JSONObjectGetBool.
                        resultado.add(new OpcionesReserva(jsOpcion.getInt("Id_Modalidad"), jsOpcion.getInt("Duracion"), jsOpcion.getString("Modalidad"), jsOpcion.getDouble("Precio"), jsOpcion.getBoolean("Mostrar_Precio"), jsOpcion.getInt("NumeroJugadoresModalidad"), Utils.JSONObjectGetBool(jsOpcion, "ObligatorioSeleccionarComponentesReserva"), Utils.JSONObjectGetBool(jsOpcion, "PermitirSeleccionarComponentesReserva")));
                    }
                } else {
                    throw new Excepcion(202);
                }
            } else {
                throw new Excepcion(202);
            }
        } catch (JSONException ex) {
            Log.i("", "+++++++++++" + ex.toString());
            throw new Excepcion(202);
        }

        return resultado;
    }


    /**
     * Lists the extra charges offered for a slot and a number of users, one CargoExtraReserva per
     * Listado element. Every failure throws Excepcion(1).
     */
    static public List<CargoExtraReserva> ObtenerCargosExtraReservas(int idRecurso, String strFecha, String strHoraInicio, String strHoraFin, int cantidadUsuarios, Context contexto) throws Excepcion {
        List<CargoExtraReserva> resultado = new ArrayList<CargoExtraReserva>();

        try {
            JSONObject peticion = new JSONObject();
            peticion.put("idRecurso", idRecurso);
            peticion.put("strfecha", strFecha);
            peticion.put("strhoraInicio", strHoraInicio);
            peticion.put("strhoraFin", strHoraFin);
            peticion.put("cantidadUsuarios", cantidadUsuarios);

            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerCargosExtraReservas", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONArray listado = respuesta.getJSONArray("Listado");

                    for (int i = 0; i < listado.length(); i++) {
                        JSONObject lst = listado.getJSONObject(i);

                        int CantidadMaxima = lst.getInt("CantidadMaxima");
                        String Descripcion = lst.getString("Descripcion");
                        // Id is required here and read with getString, so a numeric 5 arrives as
                        // "5".
                        String Id = lst.getString("Id");
                        int Id_Fotografia = lst.getInt("Id_Fotografia");
                        boolean PrecioIndependienteCantidad = lst.getBoolean("PrecioIndependienteCantidad");
                        // Destacado, Tipo, CargoObligatorio and DescripcionAmpliada use Utils
                        // helpers. CantidadMaxima, Descripcion, Id, Id_Fotografia,
                        // PrecioIndependienteCantidad and Importe use getX and are therefore
                        // required.
                        boolean Destacado = Utils.JSONObjectGetBool(lst, "Destacado");
                        String Tipo = Utils.JSONObjectGetString(lst, "Tipo");
                        boolean CargoObligatorio = Utils.JSONObjectGetBool(lst, "CargoObligatorio");
                        String DescripcionAmpliada = Utils.JSONObjectGetString(lst, "DescripcionAmpliada");
                        // Importe is read twice: by getDouble into importe and by the helper into
                        // importe_concepto.
                        double importe = lst.getDouble("Importe");
                        double importe_persona = Utils.JSONObjectGetDouble(lst, "ImportePersona");
                        double importe_concepto = Utils.JSONObjectGetDouble(lst, "Importe");
                        boolean se_puede_pagar_parcial = Utils.JSONObjectGetBool(lst, "SePuedePagarParcial");
                        // CargoObligatorio and Obligatorio are two separate keys that feed two
                        // separate constructor arguments.
                        boolean obligatorio = Utils.JSONObjectGetBool(lst, "Obligatorio");


                        // The fifth argument is a fixed 0 for every charge.
                        resultado.add(new CargoExtraReserva(CantidadMaxima, Descripcion, Id, Id_Fotografia, 0, importe, PrecioIndependienteCantidad, Destacado, Tipo, CargoObligatorio, DescripcionAmpliada, importe_persona, importe_concepto, se_puede_pagar_parcial, obligatorio));
                    }

                } else {
                    throw new Excepcion(1);
                }
            } else {
                throw new Excepcion(1);
            }
        } catch (JSONException ex) {
            throw new Excepcion(1);
        }


        return resultado;
    }

    /**
     * Also sends mostrar and tipo and names ObtenerCargosExtraReservas2. Element parsing matches
     * ObtenerCargosExtraReservas except that Id goes through Utils.JSONObjectGetString.
     */
    static public List<CargoExtraReserva> ObtenerCargosExtraReservas2(int idRecurso, String strFecha, String strHoraInicio, String strHoraFin, int cantidadUsuarios, String Mostrar, String tipo, Context contexto) throws Excepcion {
        List<CargoExtraReserva> resultado = new ArrayList<CargoExtraReserva>();

        try {
            JSONObject peticion = new JSONObject();
            peticion.put("idRecurso", idRecurso);
            peticion.put("strfecha", strFecha);
            peticion.put("strhoraInicio", strHoraInicio);
            peticion.put("strhoraFin", strHoraFin);
            peticion.put("cantidadUsuarios", cantidadUsuarios);
            peticion.put("mostrar", Mostrar);
            peticion.put("tipo", tipo);

            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerCargosExtraReservas2", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONArray listado = respuesta.getJSONArray("Listado");

                    for (int i = 0; i < listado.length(); i++) {
                        JSONObject lst = listado.getJSONObject(i);

                        int CantidadMaxima = lst.getInt("CantidadMaxima");
                        String Descripcion = lst.getString("Descripcion");
                        String Id = Utils.JSONObjectGetString(lst, "Id");
                        int Id_Fotografia = lst.getInt("Id_Fotografia");
                        boolean PrecioIndependienteCantidad = lst.getBoolean("PrecioIndependienteCantidad");
                        boolean Destacado = Utils.JSONObjectGetBool(lst, "Destacado");
                        String Tipo = Utils.JSONObjectGetString(lst, "Tipo");
                        boolean CargoObligatorio = Utils.JSONObjectGetBool(lst, "CargoObligatorio");
                        String DescripcionAmpliada = Utils.JSONObjectGetString(lst, "DescripcionAmpliada");
                        double importe = lst.getDouble("Importe");
                        double importe_persona = Utils.JSONObjectGetDouble(lst, "ImportePersona");
                        double importe_concepto = Utils.JSONObjectGetDouble(lst, "Importe");
                        boolean se_puede_pagar_parcial = Utils.JSONObjectGetBool(lst, "SePuedePagarParcial");
                        boolean obligatorio = Utils.JSONObjectGetBool(lst, "Obligatorio");


                        resultado.add(new CargoExtraReserva(CantidadMaxima, Descripcion, Id, Id_Fotografia, 0, importe, PrecioIndependienteCantidad, Destacado, Tipo, CargoObligatorio, DescripcionAmpliada, importe_persona, importe_concepto, se_puede_pagar_parcial, obligatorio));
                    }

                } else {
                    throw new Excepcion(1);
                }
            } else {
                throw new Excepcion(1);
            }
        } catch (JSONException ex) {

            // Logs the JSONException text, then rethrows as Excepcion(1) without chaining it.
            Log.i("++++++", "++++++++++++++++++++++++Error : " + ex.toString());
            throw new Excepcion(1);
        }


        return resultado;
    }

    /**
     * Indica si un código de promoción es válido
     */
    static public Boolean ConsultarCodigoPromocionDisponible(String codigo, int idRecurso, int idModalidad, String fecha, String horaInicio, String horaFin, Context contexto) throws Excepcion {
        // With Correcto true, the boolean Respuesta is the answer, so a code that does not apply
        // returns false rather than throwing. A null reply, Correcto false and JSON errors throw
        // 202.
        try {
            JSONObject peticion = new JSONObject();
            peticion.put("codigo", codigo);
            peticion.put("idRecurso", idRecurso);
            peticion.put("idModalidad", idModalidad);
            peticion.put("strfecha", fecha);
            peticion.put("strHoraInicio", horaInicio);
            peticion.put("strHoraFin", horaFin);


            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ConsultarCodigoPromocionDisponible", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    // Respuesta is a boolean here, not an object. getBoolean throws if it is
                    // absent or not convertible.
                    return respuesta.getBoolean("Respuesta");
                } else {
                    throw new Excepcion(202);
                }
            } else {
                throw new Excepcion(202);
            }
        } catch (JSONException ex) {
            Log.i("", "+++++++++++" + ex.toString());
            throw new Excepcion(202);
        }
    }

    /**
     * Works like ObtenerInformacionAplicacionBonoAReserva but for a promotion code. The wrapped
     * body has Codigo in place of IdBono, and the result is shorter, with no uses or light flags.
     * Every failure throws Excepcion(1).
     */
    static public RespuestaObtenerInformacionAplicacionCodigoPromocionAReserva ObtenerInformacionAplicacionCodigoPromocion(String Codigo, int idRecurso, int idModalidad, String fecha, String horaInicio, String horaFin, double ImporteReserva, double ImporteLuz, int NumeroJugadores, Context contexto) throws Excepcion {

        try {
            JSONObject pPeticionInterna = new JSONObject();
            pPeticionInterna.put("Codigo", Codigo);
            pPeticionInterna.put("IdRecurso", idRecurso);
            pPeticionInterna.put("IdModalidad", idModalidad);
            pPeticionInterna.put("Strfecha", fecha);
            pPeticionInterna.put("StrhoraInicio", horaInicio);
            pPeticionInterna.put("StrhoraFin", horaFin);
            pPeticionInterna.put("ImporteReserva", ImporteReserva);
            pPeticionInterna.put("ImporteLuz", ImporteLuz);
            pPeticionInterna.put("NumeroJugadores", NumeroJugadores);

            JSONObject peticion = new JSONObject();
            peticion.put("peticion", pPeticionInterna);


            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerInformacionAplicacionCodigoPromocion", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONObject resp = respuesta.getJSONObject("Respuesta");

                    boolean Utilizable = resp.getBoolean("Utilizable");
                    // Importe is negated, so 5 becomes -5, the same sign handling as the voucher's
                    // applied amount.
                    double Importe = resp.getDouble("Importe") * -1;


                    String Producto_Id = String.valueOf(resp.getInt("Producto_Id"));
                    String Producto_Tipo = resp.getString("Producto_Tipo");
                    String Producto_Descripcion = resp.getString("Producto_Descripcion");
                    String Producto_InformacionAdicional = resp.getString("Producto_InformacionAdicional");

                    return new RespuestaObtenerInformacionAplicacionCodigoPromocionAReserva(Utilizable, Importe, Producto_Id, Producto_Tipo, Producto_Descripcion, Producto_InformacionAdicional);
                } else {
                    throw new Excepcion(1);
                }
            } else {
                throw new Excepcion(1);
            }
        } catch (JSONException ex) {
            Log.i("", "+++++++++++");
            throw new Excepcion(1);
        }
    }


    /**
     * Synchronous read of the reservation grid for a type, grid and date. It parses the dates
     * list, the groups and each group's entries, plus the CuadroInteligente settings and a minimum
     * booking length per group. Every failure ends in Excepcion(1).
     */
    static public RespuestaObtenerCuadroReservas ObtenerCuadroReservas(String tipo, String cuadro, String fecha, Context contexto) throws Excepcion {
        try {
            JSONObject peticion = new JSONObject();
            peticion.put("tipo", tipo);
            peticion.put("cuadro", cuadro);
            peticion.put("fecha", fecha);

            // Names ObtenerCuadroReservas2, whereas the callback overload below names
            // ObtenerCuadroReservas and reads a different entry shape.
            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerCuadroReservas2", peticion, contexto);
            // A null reply raises NullPointerException at this line, which the catch(Exception)
            // below turns into Excepcion(1).
            if (respuesta.getBoolean("Correcto")) {
                JSONObject pResp = respuesta.getJSONObject("Respuesta");

                int pId = Utils.JSONObjectGetInt(pResp, "Id");
                String pMaxFecha = Utils.JSONObjectGetString(pResp, "MaxFecha");
                String pNombre = Utils.JSONObjectGetString(pResp, "Nombre");
                String pFecha = Utils.JSONObjectGetString(pResp, "Fecha");

                // The four CuadroInteligente values come through Utils helpers and are passed to
                // the grid object unchanged.
                boolean CuadroInteligenteActivo = Utils.JSONObjectGetBool(pResp, "CuadroInteligenteActivo");
                boolean CuadroInteligenteAplicarAlPrincipioYAlFinal = Utils.JSONObjectGetBool(pResp, "CuadroInteligenteAplicarAlPrincipioYAlFinal");
                boolean CuadroInteligenteAplicarEntreReservas = Utils.JSONObjectGetBool(pResp, "CuadroInteligenteAplicarEntreReservas");
                int CuadroInteligenteHuecoMinimo = Utils.JSONObjectGetInt(pResp, "CuadroInteligenteHuecoMinimo");


                List<String> pFechas = new ArrayList<>();
                JSONArray listaFechas = pResp.getJSONArray("Fechas");
                for (int ff = 0; ff < listaFechas.length(); ff++) {
                    // Each Fechas element is cast to String. A non-string element raises
                    // ClassCastException, caught below as Excepcion(1).
                    pFechas.add((String) listaFechas.get(ff));
                }

                List<RespuestaObtenerCuadroReservasGrupo> pListado = new ArrayList<>();
                JSONArray listaGrupos = pResp.getJSONArray("Grupos");
                for (int gg = 0; gg < listaGrupos.length(); gg++) {
                    JSONObject lst = listaGrupos.getJSONObject(gg);

                    boolean glInhabil = lst.getBoolean("Inhabil");
                    int glId = lst.getInt("Id");
                    int glId_Imagen = lst.getInt("Id_Imagen");
                    String glData1 = lst.getString("Data1");
                    String glData2 = lst.getString("Data2");
                    String glPFecha = lst.getString("Fecha");
                    String glPNombre = lst.getString("Nombre");
                    String glTipo = lst.getString("Tipo");
                    // MinutosMinimoReserva is required for each group here; the callback overload
                    // does not read it.
                    int glMinutosMinimos = lst.getInt("MinutosMinimoReserva");

                    List<RespuestaObtenerCuadroReservasEntrada> entradas = new ArrayList<>();
                    JSONArray listaEntradas = lst.getJSONArray("Entradas");
                    for (int ne = 0; ne < listaEntradas.length(); ne++) {
                        JSONObject lne = listaEntradas.getJSONObject(ne);

                        // This operation reports Reservado, so availability is its negation:
                        // Reservado false gives neDisponible true.
                        boolean neDisponible = (lne.getBoolean("Reservado") == false);
                        String neHora_Fin = lne.getString("Hora_Fin");
                        String neHora_Inicio = lne.getString("Hora_Inicio");
                        String nePObservaciones = lne.getString("Observaciones");
                        String nePFecha = Utils.JSONObjectGetString(lne, "Fecha");
                        // Duracion goes through Utils.JSONObjectGetInt, while Pasado and
                        // FueraMinimoAntelacion are required getBoolean reads.
                        int nePDuracion = Utils.JSONObjectGetInt(lne, "Duracion");
                        boolean nePasado = lne.getBoolean("Pasado");
                        boolean FueraMinimoAntelacion = lne.getBoolean("FueraMinimoAntelacion");

                        entradas.add(new RespuestaObtenerCuadroReservasEntrada(neDisponible, neHora_Fin, neHora_Inicio, nePObservaciones, nePFecha, nePDuracion, nePasado, FueraMinimoAntelacion));
                    }

                    // Groups and entries keep server order. The last argument is the group's
                    // minimum minutes.
                    pListado.add(new RespuestaObtenerCuadroReservasGrupo(glInhabil, glId, glId_Imagen, glData1, glData2, glPFecha, glPNombre, glTipo, entradas, glMinutosMinimos));
                }


                return new RespuestaObtenerCuadroReservas(pListado, pFechas, pId, pMaxFecha, pFecha, pNombre, CuadroInteligenteActivo, CuadroInteligenteAplicarAlPrincipioYAlFinal, CuadroInteligenteAplicarEntreReservas, CuadroInteligenteHuecoMinimo);
            }
        } catch (Exception ex) {
            Log.i("++++++++++", "+++++++++++++++++++++++++++++++xxxxxxxxx Error ");
            throw new Excepcion(1);
        }
        // Reached only when Correcto is false, since the successful path returns above.
        throw new Excepcion(1);
    }

    /**
     * Returns at once and delivers the grid through callback. Request and parsing run in
     * doInBackground on the AsyncTask's background thread. onPostExecute then runs on the main
     * thread and calls one of onCuadroReservasObtenido or onError.
     */
    static public void ObtenerCuadroReservas(String tipo, String cuadro, String fecha, Context contexto, ObtenerCuadroReservasCallback callback) {
        // The anonymous AsyncTask captures tipo, cuadro, fecha, contexto and callback. Java
        // requires these to be effectively final, so the method cannot reassign them.
        new AsyncTask<Void, Void, RespuestaObtenerCuadroReservas>() {
            @Override
            protected RespuestaObtenerCuadroReservas doInBackground(Void... unused) {

                try {
                    JSONObject peticion = new JSONObject();
                    peticion.put("tipo", tipo);
                    peticion.put("cuadro", cuadro);
                    peticion.put("fecha", fecha);

                    // Names ObtenerCuadroReservas, not ObtenerCuadroReservas2, and the reply is
                    // parsed without the CuadroInteligente and minimum-minutes fields.
                    JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerCuadroReservas", peticion, contexto);
                    if (respuesta != null) {
                        Boolean correcto = respuesta.getBoolean("Correcto");
                        if (correcto) {
                            JSONObject pResp = respuesta.getJSONObject("Respuesta");

                            int pId = Utils.JSONObjectGetInt(pResp, "Id");
                            String pMaxFecha = Utils.JSONObjectGetString(pResp, "MaxFecha");
                            String pNombre = Utils.JSONObjectGetString(pResp, "Nombre");
                            String pFecha = Utils.JSONObjectGetString(pResp, "Fecha");


                            List<String> pFechas = new ArrayList<>();
                            JSONArray listaFechas = pResp.getJSONArray("Fechas");
                            for (int ff = 0; ff < listaFechas.length(); ff++) {
                                pFechas.add((String) listaFechas.get(ff));
                            }

                            List<RespuestaObtenerCuadroReservasGrupo> pListado = new ArrayList<>();
                            JSONArray listaGrupos = pResp.getJSONArray("Grupos");
                            for (int gg = 0; gg < listaGrupos.length(); gg++) {
                                JSONObject lst = listaGrupos.getJSONObject(gg);

                                boolean glInhabil = lst.getBoolean("Inhabil");
                                int glId = lst.getInt("Id");
                                int glId_Imagen = lst.getInt("Id_Imagen");
                                String glData1 = lst.getString("Data1");
                                String glData2 = lst.getString("Data2");
                                String glPFecha = lst.getString("Fecha");
                                String glPNombre = lst.getString("Nombre");
                                String glTipo = lst.getString("Tipo");

                                List<RespuestaObtenerCuadroReservasEntrada> entradas = new ArrayList<>();
                                JSONArray listaEntradas = lst.getJSONArray("Entradas");
                                for (int ne = 0; ne < listaEntradas.length(); ne++) {
                                    JSONObject lne = listaEntradas.getJSONObject(ne);

                                    // Entries carry Disponible directly here, the inverse of the
                                    // Reservado key read by the synchronous overload.
                                    boolean neDisponible = lne.getBoolean("Disponible");
                                    String neHora_Fin = lne.getString("Hora_Fin");
                                    String neHora_Inicio = lne.getString("Hora_Inicio");
                                    String nePObservaciones = lne.getString("Observaciones");
                                    String nePFecha = Utils.JSONObjectGetString(lne, "Fecha");

                                    // Uses the five-argument entry constructor, without duration,
                                    // past or advance flags.
                                    entradas.add(new RespuestaObtenerCuadroReservasEntrada(neDisponible, neHora_Fin, neHora_Inicio, nePObservaciones, nePFecha));
                                }

                                pListado.add(new RespuestaObtenerCuadroReservasGrupo(glInhabil, glId, glId_Imagen, glData1, glData2, glPFecha, glPNombre, glTipo, entradas));
                            }


                            // Built with the six-argument grid constructor, which leaves out the
                            // CuadroInteligente settings.
                            return new RespuestaObtenerCuadroReservas(pListado, pFechas, pId, pMaxFecha, pFecha, pNombre);
                        }
                    }
                } catch (Exception ex) {
                }


                // Null reaches onPostExecute, which reports the error on the main thread, when the
                // response is null, when Correcto is false and when the request or parsing fails.
                return null;
            }

            @Override
            protected void onPostExecute(RespuestaObtenerCuadroReservas respuestaObtenerCuadroReservas) {
                // A null result from any failure case becomes onError with Excepcion(1); a
                // non-null one goes to onCuadroReservasObtenido.
                if (respuestaObtenerCuadroReservas != null) {
                    callback.onCuadroReservasObtenido(respuestaObtenerCuadroReservas);
                } else {
                    callback.onError(new Excepcion(1));
                }

            }
        }.execute();
    }

    /**
     * Fetches the options for one grid cell: centre, description, image and resource, plus a list
     * of hours, each with its duration, times and selectable modalities. Every failure throws
     * Excepcion(1).
     */
    static public OpcionesRecursoDesdeCuadroReservas ObtenerOpcionesRecursoDesdeCuadroReservas(int idCuadro, int idRecurso, int idHorario, int idModalidad, String fecha, String horaInicio, String horaFin, Context contexto) throws Excepcion {
        try {
            JSONObject peticion = new JSONObject();
            peticion.put("idCuadro", idCuadro);
            peticion.put("idRecurso", idRecurso);
            peticion.put("idHorario", idHorario);
            peticion.put("idModalidad", idModalidad);
            peticion.put("fecha", fecha);
            peticion.put("horaInicio", horaInicio);
            peticion.put("horaFin", horaFin);


            JSONObject respuesta = Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/reservas.svc", "ObtenerOpcionesRecursoDesdeCuadroReservas", peticion, contexto);
            if (respuesta != null) {
                Boolean correcto = respuesta.getBoolean("Correcto");
                if (correcto) {
                    JSONObject resp = respuesta.getJSONObject("Respuesta");
                    String Centro = resp.getString("Centro");
                    String Descripcion = resp.getString("Descripcion");
                    int Id_Imagen = resp.getInt("Id_Imagen");
                    int Id_Recurso = resp.getInt("Id_Recurso");
                    String Recurso = resp.getString("Recurso");

                    List<HoraOpcionesRecursoDesdeCuadroReservas> Listado = new ArrayList<>();
                    JSONArray listaHoras = resp.getJSONArray("Horas");
                    for (int gg = 0; gg < listaHoras.length(); gg++) {
                        JSONObject lst = listaHoras.getJSONObject(gg);

                        // Duracion is kept as a string, so a numeric 90 in the JSON becomes "90".
                        String lstDuracion = lst.getString("Duracion");
                        String lstHora_Fin = lst.getString("Hora_Fin");
                        String lstHora_Inicio = lst.getString("Hora_Inicio");

                        List<ModalidadHoraOpcionesRecursoDesdeCuadroReservas> lstModalidades = new ArrayList<>();
                        JSONArray listaModalidades = lst.getJSONArray("Modalidades");
                        // Each modality holds only Id and Nombre. An empty Modalidades array
                        // leaves that hour with an empty list.
                        for (int ii = 0; ii < listaModalidades.length(); ii++) {
                            JSONObject ml = listaModalidades.getJSONObject(ii);

                            int mlId = ml.getInt("Id");
                            String mlNombre = ml.getString("Nombre");

                            lstModalidades.add(new ModalidadHoraOpcionesRecursoDesdeCuadroReservas(mlId, mlNombre));
                        }

                        Listado.add(new HoraOpcionesRecursoDesdeCuadroReservas(lstDuracion, lstHora_Fin, lstHora_Inicio, lstModalidades));
                    }


                    // Constructor order is Centro, Descripcion, Listado, then Id_Imagen,
                    // Id_Recurso and Recurso, not the order read above.
                    return new OpcionesRecursoDesdeCuadroReservas(Centro, Descripcion, Listado, Id_Imagen, Id_Recurso, Recurso);
                } else {
                    throw new Excepcion(1);
                }
            } else {
                throw new Excepcion(1);
            }
        } catch (JSONException ex) {
            throw new Excepcion(1);
        }
    }
}
