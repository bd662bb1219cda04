/*
 * Wraps a booking service for coached classes. Each static method posts to the same
 * ReservasCoach.svc path under Config.GetUriCentro() through Peticion.EnviarPeticion, naming the
 * remote operation, and turns the reply into library model objects. All but the configuration call
 * first build a JSON body whose fields sit in an inner object under the "peticion" key. Every
 * reply is handled the same way: a null reply or "Correcto" false becomes an Excepcion, otherwise
 * the payload is read from "Respuesta" (one object) or "Listado" (an array). The class keeps no
 * state between calls, and a JSONException from a missing or mistyped field is caught in each
 * method and rethrown as an Excepcion.
 */
package es.caldevo.matchpoint.conector;

import android.content.Context;
import android.util.Log;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.library.Clases.CentroClases;
import es.caldevo.matchpoint.library.Clases.ConceptoParaClase;
import es.caldevo.matchpoint.library.Clases.DesgloseImporte;
import es.caldevo.matchpoint.library.Clases.FichaConfiguracionSistemaReservasCoach;
import es.caldevo.matchpoint.library.Clases.InformacionClaseAContratar;
import es.caldevo.matchpoint.library.Clases.RegistroListadoMonitor;
import es.caldevo.matchpoint.library.Clases.TiposDeClase;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasEntrada;
import es.caldevo.matchpoint.library.partidas.Deporte;
import es.caldevo.matchpoint.library.reservas.FichaPistaReservada;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so the calls share nothing but the endpoint path, which each method builds
 * again.
 */
public class ReservasCoach {


    /**
     * Fetches the booking-system flags and the catalogue of centres, using the EnviarPeticion
     * overload that sends no request body. The result holds seven flags, the centre list and a
     * name list that runs in parallel with it. Every failure ends as Excepcion(1), including a
     * JSONException from any missing field.
     */
    public static FichaConfiguracionSistemaReservasCoach ObtenerConfiguracionSistemaReservas(Context context) throws Excepcion {

        JSONObject r;

        try{

            // Config.GetUriCentro() is called on every request rather than stored in a field.
            String uri = Config.GetUriCentro() + "/services/mobi/appservices/v1/ReservasCoach.svc";
            r = Peticion.EnviarPeticion(uri,"ObtenerConfiguracionSistemaReservas",context);

            // A null reply from EnviarPeticion is treated as a failed call and is not parsed.
            if (r == null){

                throw new Excepcion(1);
            }else {

                // getBoolean throws a JSONException if Correcto is absent; the catch below turns
                // that into the same Excepcion(1).
                Boolean correcto = r.getBoolean("Correcto");

                if (correcto){

                    JSONObject output = r.getJSONObject("Respuesta");

                    // The seven flags are read with strict getBoolean calls, so each must be
                    // present in Respuesta; a missing one aborts the whole configuration instead
                    // of defaulting to false.
                    boolean pBloqueado = output.getBoolean("SistemaDeReservasBloqueado");
                    boolean pTieneAcceso = output.getBoolean("TieneAccesoAlSistemaDeReservas");
                    boolean pMostrarSelectorCargosExtra = output.getBoolean("MostrarSelectorCargosExtra");
                    boolean pFueraHorario = output.getBoolean("Fuera_Horario_Reservas");

                    boolean pObligatorioSeleccionarComponentesClase = output.getBoolean("ObligatorioSeleccionarComponentesClase");
                    boolean pPermitirSeleccionarComponentesClase = output.getBoolean("PermitirSeleccionarComponentesClase");
                    boolean pPermitirSeleccionarComponentesClaseFueraDeCirculo = output.getBoolean("PermitirSeleccionarComponentesClaseFueraDeCirculo");

                    JSONArray centros = output.getJSONArray("Centros");

                    //centros
                    List<CentroClases> listaCentros = new ArrayList<CentroClases>();
                    // Names are collected in parallel with listaCentros and appended in the same
                    // iteration, so index i of one matches index i of the other. With centres A
                    // and B, listaNombresCentros is [A, B] and listaCentros holds their
                    // CentroClases in the same order.
                    List<String> listaNombresCentros = new ArrayList<String>();

                    for (int i = 0; i < centros.length(); i++) {

                        JSONObject centrosTemp = centros.getJSONObject(i);

                        int idCentro = centrosTemp.getInt("Id");
                        String nombreCentro = centrosTemp.getString("Nombre");
                        String direccion = centrosTemp.getString("Direccion");
                        String poblacion = centrosTemp.getString("Poblacion");
                        int idLogotipo = centrosTemp.getInt("Id_Logotipo");
                        // Tema is read through Utils.JSONObjectGetString rather than getString,
                        // unlike the fields around it.
                        String tema = Utils.JSONObjectGetString(centrosTemp,"Tema");
                        // Coordinates are kept as the strings the server sends; nothing here turns
                        // them into numbers.
                        String latitud = centrosTemp.getString("Latitud");
                        String longitud = centrosTemp.getString("Longitud");

                        //deportes

                        JSONArray deportes = centrosTemp.getJSONArray("Deportes");

                        // A new sport list and name list are made for each centre, so entries
                        // never carry over from one centre to the next.
                        List<Deporte> listaDeportes = new ArrayList<Deporte>();
                        List<String> listaNombresDeportes = new ArrayList<String>();

                        for (int a = 0; a < deportes.length(); a++) {

                            JSONObject deportesTemp = deportes.getJSONObject(a);

                            int idDep = deportesTemp.getInt("Id");
                            String nombreDep = deportesTemp.getString("Nombre");
                            String tipoDep = deportesTemp.getString("TipoDeporte");

                            // The name is added just before the Deporte is built and added, which
                            // keeps the two lists aligned index by index.
                            listaNombresDeportes.add(nombreDep);

                            Deporte deporteTemp = new Deporte(idDep,nombreDep,tipoDep);

                            listaDeportes.add(deporteTemp);
                        }

                        //monitores populares

                        JSONArray monitores = centrosTemp.getJSONArray("MonitoresPopulares");

                        // Popular monitors, again with a parallel name list. Each monitor's own
                        // sports are kept only as name strings, not as Deporte objects.
                        List<RegistroListadoMonitor> listaMonitores = new ArrayList<RegistroListadoMonitor>();
                        List<String> listaNombresMonitores = new ArrayList<String>();

                        for (int b = 0; b < monitores.length(); b++) {

                            JSONObject monitoresTemp = monitores.getJSONObject(b);

                            int idMon = monitoresTemp.getInt("Id");
                            String nombreMon = monitoresTemp.getString("Nombre");
                            int idFotoMon = monitoresTemp.getInt("Id_Fotografia");
                            // Boxed into a Double, but getDouble never yields null; a missing or
                            // non-numeric value throws instead.
                            Double punt = monitoresTemp.getDouble("Puntuacion");

                            //deportes de los monitores

                            JSONArray depMonitores = monitoresTemp.getJSONArray("Deportes");

                            List<String> listaNombresDepMonitores = new ArrayList<String>();

                            for (int c = 0; c < depMonitores.length(); c++) {

                                String nombreDepMon = depMonitores.getString(c);

                                listaNombresDepMonitores.add(nombreDepMon);
                            }

                            listaNombresMonitores.add(nombreMon);

                            // The bio argument is an empty string, because Bio is not read from
                            // this response; ObtenerMonitores passes the Bio it reads.
                            RegistroListadoMonitor monitorTemp = new RegistroListadoMonitor(idMon,idFotoMon,nombreMon,"",punt,listaNombresDepMonitores);

                            listaMonitores.add(monitorTemp);
                        }

                        //tipos de clases populares

                        JSONArray tiposDeClase = centrosTemp.getJSONArray("TiposDeClasePopulares");

                        // Popular class types. Each TiposDeClase gets an empty hours list; only
                        // ObtenerTiposDeClasesConHorasDisponibles fills in hours.
                        List<TiposDeClase> listaTiposDeClases = new ArrayList<TiposDeClase>();
                        List<String> listaNombresTiposDeClases = new ArrayList<String>();

                        for (int d = 0; d < tiposDeClase.length(); d++) {

                            JSONObject tiposTemp = tiposDeClase.getJSONObject(d);

                            String deporte = tiposTemp.getString("Deporte");
                            int duracion = tiposTemp.getInt("Duracion");
                            int idImagen = tiposTemp.getInt("Id_Imagen");
                            int maxPersonas = tiposTemp.getInt("Max_Personas");
                            int minPersonas = tiposTemp.getInt("Min_Personas");
                            int idTipoClase = tiposTemp.getInt("Id");
                            String nombreTipo = tiposTemp.getString("Nombre");
                            String tipoDeporte = tiposTemp.getString("TipoDeporte");

                            listaNombresTiposDeClases.add(nombreTipo);

                            TiposDeClase tipoTemp = new TiposDeClase(idImagen,idTipoClase,nombreTipo,deporte,duracion,maxPersonas,minPersonas,tipoDeporte,new ArrayList<RespuestaObtenerCuadroReservasEntrada>());

                            listaTiposDeClases.add(tipoTemp);
                        }

                        listaNombresCentros.add(nombreCentro);

                        // Arguments are positional and include runs of adjacent Strings (longitud,
                        // latitud, tema, and poblacion, direccion, nombreCentro). Reordering any
                        // of them would still compile but would put the value in the wrong slot.
                        CentroClases centro = new CentroClases(listaNombresMonitores,listaMonitores,listaNombresTiposDeClases,listaTiposDeClases,listaNombresDeportes,listaDeportes,longitud,latitud,tema,idLogotipo,poblacion,direccion,nombreCentro,idCentro);

                        listaCentros.add(centro);
                    }

                    // The flags are passed in the order they were read, followed by the centre
                    // list and its name list.
                    return new FichaConfiguracionSistemaReservasCoach(pBloqueado,pTieneAcceso,pMostrarSelectorCargosExtra,pFueraHorario,pObligatorioSeleccionarComponentesClase,pPermitirSeleccionarComponentesClase, pPermitirSeleccionarComponentesClaseFueraDeCirculo, listaCentros, listaNombresCentros);
                }else{

                    throw new Excepcion(1);

                }
            }

        }catch (JSONException e){

            // The parse error is logged under an empty tag before it is replaced, so its original
            // text shows up only in the log.
            Log.i("","+++++++++++++++++++++++++++++++++++++"+e.toString());

            throw new Excepcion(1);
        }

    }

    /**
     * Lists the dates on which a class can be booked for one monitor, centre and service type.
     * Dates are returned as the raw strings the server sends, in the server's order. An empty
     * Listado gives an empty list, not an error. Unlike the other calls, every failure here is
     * reported as Excepcion(100).
     */
    public static List<String> ObtenerFechasParaClase(int idMonitor, int idCentro, int idTipoServicio, Context context) throws Excepcion {

        List<String> fechas = new ArrayList<String>();

        JSONObject json = null;
        JSONObject jsonFinal = null;

        try{

            // The request fields go into an inner object that is then put under "peticion"; every
            // call with a body uses this same two-level shape.
            json = new JSONObject();

            json.put("IdMonitor",idMonitor);
            json.put("IdCentro",idCentro);
            json.put("IdTipoServicio",idTipoServicio);

            jsonFinal = new JSONObject();
            jsonFinal.put("peticion",json);

            String uri = Config.GetUriCentro() + "/services/mobi/appservices/v1/ReservasCoach.svc";

            JSONObject r = Peticion.EnviarPeticion(uri,"ObtenerFechasParaClase",jsonFinal,context);

            if (r == null){

                throw new Excepcion(100);
            }else {

                Boolean correcto = r.getBoolean("Correcto");

                if (correcto){

                    JSONArray listado = r.getJSONArray("Listado");

                    for (int i = 0; i < listado.length(); i++){

                        String temp = listado.getString(i);

                        fechas.add(temp);
                    }

                    return fechas;

                }else{

                    // A Correcto false reply and a JSON parse error end as the same code, so
                    // callers cannot tell them apart.
                    throw new Excepcion(100);
                }
            }

        }catch (JSONException e){

            throw new Excepcion(100);

        }

    }

    /**
     * Lists the class types for a sport, centre, monitor and date, without their hours. Each entry
     * gets an empty hours list, like the popular types in the configuration. Fecha is sent exactly
     * as the caller passes it; nothing here formats it.
     */
    public static List<TiposDeClase> ObtenerTiposDeClases(int idDeporte, int idCentro, int idMonitor, String fecha, Context context) throws Excepcion {

        List<TiposDeClase> listado = new ArrayList<TiposDeClase>();

        JSONObject json = null;
        JSONObject jsonFinal = null;

        try{

            json = new JSONObject();

            json.put("IdMonitor",idMonitor);
            json.put("IdCentro",idCentro);
            json.put("IdDeporte",idDeporte);
            json.put("Fecha",fecha);

            jsonFinal = new JSONObject();
            jsonFinal.put("peticion",json);

            String uri = Config.GetUriCentro() + "/services/mobi/appservices/v1/ReservasCoach.svc";
            JSONObject r = Peticion.EnviarPeticion(uri,"ObtenerTiposDeClases",jsonFinal,context);

            if (r == null){

                throw new Excepcion(1);
            }else {

                Boolean correcto = r.getBoolean("Correcto");

                if (correcto){

                    JSONArray listadoRespuesta = r.getJSONArray("Listado");

                    for (int i = 0; i < listadoRespuesta.length(); i++) {

                        JSONObject listadoTemp = listadoRespuesta.getJSONObject(i);

                        String deporte = listadoTemp.getString("Deporte");
                        int duracion = listadoTemp.getInt("Duracion");
                        int idImagen = listadoTemp.getInt("Id_Imagen");
                        int maxPersonas = listadoTemp.getInt("Max_Personas");
                        int minPersonas = listadoTemp.getInt("Min_Personas");
                        int idTipoClase = listadoTemp.getInt("Id");
                        String nombreTipo = listadoTemp.getString("Nombre");
                        String tipoDeporte = listadoTemp.getString("TipoDeporte");
                        // Same field set and constructor order as the popular types parsed in
                        // ObtenerConfiguracionSistemaReservas.
                        TiposDeClase tipoTemp = new TiposDeClase(idImagen,idTipoClase,nombreTipo,deporte,duracion,maxPersonas,minPersonas,tipoDeporte,new ArrayList<RespuestaObtenerCuadroReservasEntrada>());

                        listado.add(tipoTemp);
                    }

                    return listado;

                }else{

                    throw new Excepcion(1);
                }
            }

        }catch (JSONException e){

            throw new Excepcion(1);

        }

    }

    /**
     * Counterpart of ObtenerTiposDeClases: it filters by service type instead of monitor and
     * returns monitors, this time with their Bio. Entries keep the server's order.
     */
    public static List<RegistroListadoMonitor> ObtenerMonitores(int idDeporte, int idCentro,int idTipoServicio, String fecha, Context context) throws Excepcion {

        List<RegistroListadoMonitor> listado = new ArrayList<RegistroListadoMonitor>();

        JSONObject json = null;
        JSONObject jsonFinal = null;

        try{

            json = new JSONObject();

            json.put("IdTipoServicio",idTipoServicio);
            json.put("IdCentro",idCentro);
            json.put("IdDeporte",idDeporte);
            json.put("Fecha",fecha);

            jsonFinal = new JSONObject();
            jsonFinal.put("peticion",json);

            String uri = Config.GetUriCentro() + "/services/mobi/appservices/v1/ReservasCoach.svc";
            JSONObject r = Peticion.EnviarPeticion(uri,"ObtenerMonitores",jsonFinal,context);

            if (r == null){

                throw new Excepcion(1);
            }else {

                Boolean correcto = r.getBoolean("Correcto");

                if (correcto){

                    JSONArray listadoJson = r.getJSONArray("Listado");

                    for (int i = 0; i < listadoJson.length(); i++) {

                        JSONObject listadoTemp = listadoJson.getJSONObject(i);

                        int id = listadoTemp.getInt("Id");
                        String nombre = listadoTemp.getString("Nombre");
                        int idFoto = listadoTemp.getInt("Id_Fotografia");
                        Double puntuacion = listadoTemp.getDouble("Puntuacion");
                        String bio = listadoTemp.getString("Bio");

                        //deportes del monitor

                        JSONArray deportes = listadoTemp.getJSONArray("Deportes");

                        List<String> listaNombresDeportes = new ArrayList<String>();

                        for (int a = 0; a < deportes.length(); a++) {

                            String deportesTemp = deportes.getString(a);

                            listaNombresDeportes.add(deportesTemp);
                        }

                        // Uses the six-argument constructor, which takes no hours, unlike the
                        // seven-argument one in ObtenerMonitoresConHorasDisponibles.
                        RegistroListadoMonitor monitorTemp = new RegistroListadoMonitor(id,idFoto,nombre,bio,puntuacion,listaNombresDeportes);

                        listado.add(monitorTemp);
                    }

                    return listado;

                }else{

                    throw new Excepcion(1);
                }
            }

        }catch (JSONException e){

            throw new Excepcion(1);

        }

    }

    /**
     * Like ObtenerTiposDeClases, but it also reads each type's Horas and returns only types left
     * with at least one usable hour. For example, a type with hours
     * [{"Hora_Inicio":"","Hora_Fin":"10:00"}, {"Hora_Inicio":"10:00","Hora_Fin":"11:00"}] keeps
     * one slot. A type whose only hour has an empty start is not returned at all.
     */
    public static List<TiposDeClase> ObtenerTiposDeClasesConHorasDisponibles(int idDeporte, int idCentro, int idMonitor, String fecha, Context context) throws Excepcion {

        List<TiposDeClase> listado = new ArrayList<TiposDeClase>();

        JSONObject json = null;
        JSONObject jsonFinal = null;

        try{

            json = new JSONObject();

            json.put("IdMonitor",idMonitor);
            json.put("IdCentro",idCentro);
            json.put("IdDeporte",idDeporte);
            json.put("Fecha",fecha);

            jsonFinal = new JSONObject();
            jsonFinal.put("peticion",json);

            String uri = Config.GetUriCentro() + "/services/mobi/appservices/v1/ReservasCoach.svc";
            JSONObject r = Peticion.EnviarPeticion(uri,"ObtenerTiposDeClasesConHorasDisponibles",jsonFinal,context);

            if (r == null){

                throw new Excepcion(1);
            }else {

                Boolean correcto = r.getBoolean("Correcto");

                if (correcto){

                    JSONArray listadoRespuesta = r.getJSONArray("Listado");

                    for (int i = 0; i < listadoRespuesta.length(); i++) {

                        JSONObject listadoTemp = listadoRespuesta.getJSONObject(i);

                        String deporte = listadoTemp.getString("Deporte");
                        int duracion = listadoTemp.getInt("Duracion");
                        int idImagen = listadoTemp.getInt("Id_Imagen");
                        int maxPersonas = listadoTemp.getInt("Max_Personas");
                        int minPersonas = listadoTemp.getInt("Min_Personas");
                        int idTipoClase = listadoTemp.getInt("Id");
                        String nombreTipo = listadoTemp.getString("Nombre");
                        String tipoDeporte = listadoTemp.getString("TipoDeporte");

                        JSONArray horas = listadoTemp.getJSONArray("Horas");

                        List<RespuestaObtenerCuadroReservasEntrada> listaHoras = new ArrayList<RespuestaObtenerCuadroReservasEntrada>();

                        for (int a = 0; a < horas.length();a++){

                            JSONObject temp = horas.getJSONObject(a);

                            String s_horaFin = temp.getString("Hora_Fin");

                            String s_horaInicio = temp.getString("Hora_Inicio");

                            // Only the start is checked, so an hour with a start but an empty end
                            // is still kept. getString throws if either key is missing, so both
                            // keys must be present even when empty.
                            if (!s_horaInicio.isEmpty()){

                                // The constructor takes the end before the start, the reverse of
                                // the order in which they were read. The leading true is passed
                                // for every kept slot.
                                RespuestaObtenerCuadroReservasEntrada rt = new RespuestaObtenerCuadroReservasEntrada(true,s_horaFin,s_horaInicio);

                                listaHoras.add(rt);
                            }
                        }

                        // The filter runs after all hours are read, so a type is dropped only when
                        // it had no hours or every one of them was skipped.
                        if (!listaHoras.isEmpty()) {

                            TiposDeClase tipoTemp = new TiposDeClase(idImagen, idTipoClase, nombreTipo, deporte, duracion, maxPersonas, minPersonas, tipoDeporte, listaHoras);

                            listado.add(tipoTemp);
                        }
                    }

                    return listado;

                }else{

                    throw new Excepcion(1);
                }
            }

        }catch (JSONException e){

            throw new Excepcion(1);

        }

    }

    /**
     * Monitor counterpart of ObtenerTiposDeClasesConHorasDisponibles, with the same hour
     * filtering: hours with an empty start are skipped, and monitors left with no hours are not
     * returned.
     */
    public static List<RegistroListadoMonitor> ObtenerMonitoresConHorasDisponibles(int idDeporte, int idCentro,int idTipoServicio, String fecha, Context context) throws Excepcion {

        List<RegistroListadoMonitor> listado = new ArrayList<RegistroListadoMonitor>();

        JSONObject json = null;
        JSONObject jsonFinal = null;

        try{

            json = new JSONObject();

            json.put("IdTipoServicio",idTipoServicio);
            json.put("IdCentro",idCentro);
            json.put("IdDeporte",idDeporte);
            json.put("Fecha",fecha);

            jsonFinal = new JSONObject();
            jsonFinal.put("peticion",json);

            String uri = Config.GetUriCentro() + "/services/mobi/appservices/v1/ReservasCoach.svc";
            JSONObject r = Peticion.EnviarPeticion(uri,"ObtenerMonitoresConHorasDisponibles",jsonFinal,context);

            if (r == null){

                throw new Excepcion(1);
            }else {

                Boolean correcto = r.getBoolean("Correcto");

                if (correcto){

                    JSONArray listadoJson = r.getJSONArray("Listado");

                    for (int i = 0; i < listadoJson.length(); i++) {

                        JSONObject listadoTemp = listadoJson.getJSONObject(i);

                        int id = listadoTemp.getInt("Id");
                        String nombre = listadoTemp.getString("Nombre");
                        int idFoto = listadoTemp.getInt("Id_Fotografia");
                        Double puntuacion = listadoTemp.getDouble("Puntuacion");
                        String bio = listadoTemp.getString("Bio");

                        //deportes del monitor

                        JSONArray deportes = listadoTemp.getJSONArray("Deportes");

                        List<String> listaNombresDeportes = new ArrayList<String>();

                        for (int a = 0; a < deportes.length(); a++) {

                            String deportesTemp = deportes.getString(a);

                            listaNombresDeportes.add(deportesTemp);
                        }

                        // Sports are parsed before hours, so even a monitor later dropped for
                        // having no hours must carry a valid Deportes array; a bad one fails the
                        // whole call.
                        JSONArray horas = listadoTemp.getJSONArray("Horas");

                        List<RespuestaObtenerCuadroReservasEntrada> listaHoras = new ArrayList<RespuestaObtenerCuadroReservasEntrada>();

                        for (int a = 0; a < horas.length();a++){

                            JSONObject temp = horas.getJSONObject(a);

                            String s_horaFin = temp.getString("Hora_Fin");

                            String s_horaInicio = temp.getString("Hora_Inicio");

                            if (!s_horaInicio.isEmpty()){

                                RespuestaObtenerCuadroReservasEntrada rt = new RespuestaObtenerCuadroReservasEntrada(true,s_horaFin,s_horaInicio);

                                listaHoras.add(rt);
                            }
                        }

                        if (!listaHoras.isEmpty()){

                            // The seven-argument constructor attaches the kept hours; the check
                            // above guarantees listaHoras is non-empty here.
                            RegistroListadoMonitor monitorTemp = new RegistroListadoMonitor(id,idFoto,nombre,bio,puntuacion,listaNombresDeportes,listaHoras);

                            listado.add(monitorTemp);
                        }
                    }

                    return listado;

                }else{

                    throw new Excepcion(1);
                }
            }

        }catch (JSONException e){

            throw new Excepcion(1);

        }

    }

    /**
     * Asks the server for the price and payment options of one class slot, given monitor, centre,
     * service type, date, hour and number of attendees. Returns five payment and display flags,
     * the client's balance, two partial-payment settings and the list of charge concepts. These
     * concepts have the shape that Reservar later serialises.
     */
    public static InformacionClaseAContratar ObtenerInformacionClaseAContratar(int idMonitor,int idCentro, int idTipoServicio,  String fecha, String hora, int cantidadAsistentes, Context context) throws Excepcion {


        JSONObject json = null;
        JSONObject jsonFinal = null;

        try{

            json = new JSONObject();

            json.put("IdMonitor",idMonitor);
            json.put("IdCentro",idCentro);
            json.put("IdTipoServicio",idTipoServicio);
            json.put("Fecha",fecha);
            json.put("Hora",hora);
            json.put("CantidadAsistentes",cantidadAsistentes);

            jsonFinal = new JSONObject();
            jsonFinal.put("peticion",json);

            String uri = Config.GetUriCentro() + "/services/mobi/appservices/v1/ReservasCoach.svc";
            JSONObject r = Peticion.EnviarPeticion(uri,"ObtenerInformacionClaseAContratar",jsonFinal,context);

            if (r == null){

                throw new Excepcion(1);
            }else {

                Boolean correcto = r.getBoolean("Correcto");

                if (correcto){

                    JSONObject informacion = r.getJSONObject("Respuesta");

                    String deporte = informacion.getString("Deporte");
                    String tipoDeporte = informacion.getString("TipoDeporte");
                    String descripcion = informacion.getString("Descripcion");
                    String tipoServicio = informacion.getString("TipoServicio");

                    boolean mostrarPrecio = informacion.getBoolean("MostrarPrecio");
                    boolean puedePagarConBono = informacion.getBoolean("PuedePagarConBono");
                    boolean puedePagarConSaldo = informacion.getBoolean("PuedePagarConSaldo");
                    boolean puedePagarConTarjeta = informacion.getBoolean("PuedePagarConTarjeta");
                    boolean puedePagarEnCentro = informacion.getBoolean("PuedePagarEnCentro");

                    // Read with strict getDouble, so a missing balance fails the whole call rather
                    // than defaulting to zero.
                    double saldo = informacion.getDouble("Saldo_Cliente");

                    //Atributos del cliente

                    boolean pagoSoloImporteClienteForzadoEnConfig = informacion.getBoolean("PagoSoloImporteClienteForzadoEnConfig");
                    boolean sePermitePagarSoloImporteCliente = informacion.getBoolean("SePermitePagarSoloImporteCliente");

                    List<ConceptoParaClase> conceptos = new ArrayList<ConceptoParaClase>();

                    JSONArray conceptosJson = informacion.getJSONArray("Conceptos");

                    for(int i = 0; i < conceptosJson.length();i++){

                        JSONObject conceptoTemp = conceptosJson.getJSONObject(i);

                        String descripcionConcepto = conceptoTemp.getString("Descripcion");
                        int idConcepto = conceptoTemp.getInt("Id");
                        // The totals Importe and ImportePersona are kept beside the two breakdowns
                        // read below; nothing here checks that they match ImporteTotal.
                        Double importeConcepto = conceptoTemp.getDouble("Importe");
                        Double importePersonaConcepto = conceptoTemp.getDouble("ImportePersona");
                        boolean sePuedePagarParcial = conceptoTemp.getBoolean("SePuedePagarParcial");

                        String tipoConcepto = conceptoTemp.getString("Tipo");
                        String conceptoInformacion = conceptoTemp.getString("InformacionAdicional");

                        JSONObject desgloseImporteJson = conceptoTemp.getJSONObject("DesgloseImporte");

                        double impTotal = desgloseImporteJson.getDouble("ImporteTotal");
                        double impImpuesto = desgloseImporteJson.getDouble("ImporteImpuestos");
                        double impSinImpuesto = desgloseImporteJson.getDouble("ImporteSinImpuestos");

                        // DesgloseImporte takes taxes, pre-tax amount and total, which differs
                        // from the order they were read. For a total of 12.10 with 2.10 tax and
                        // 10.00 base, the call is DesgloseImporte(2.10, 10.00, 12.10).
                        DesgloseImporte desgloseTemp = new DesgloseImporte(impImpuesto,impSinImpuesto,impTotal);

                        //Persona

                        JSONObject desgloseImporteJsonPersona = conceptoTemp.getJSONObject("DesgloseImportePersona");

                        double impTotalPersona = desgloseImporteJsonPersona.getDouble("ImporteTotal");
                        double impImpuestoPersona = desgloseImporteJsonPersona.getDouble("ImporteImpuestos");
                        double impSinImpuestoPersona = desgloseImporteJsonPersona.getDouble("ImporteSinImpuestos");

                        DesgloseImporte desgloseTempPersona = new DesgloseImporte(impImpuestoPersona,impSinImpuestoPersona,impTotalPersona);

                        // Each concept keeps both breakdowns, for the whole class and per person,
                        // and Reservar reads both again when it serialises concepts.
                        conceptos.add(new ConceptoParaClase(descripcionConcepto,desgloseTemp,desgloseTempPersona,idConcepto,importeConcepto,importePersonaConcepto,sePuedePagarParcial,tipoConcepto,conceptoInformacion));
                    }

                    // Positional booleans start with the payment flags in the reverse of their
                    // reading order, then mostrarPrecio. All of them are boolean, so putting them
                    // in the wrong order would compile without warning.
                    return new InformacionClaseAContratar(puedePagarEnCentro,puedePagarConTarjeta,puedePagarConSaldo,puedePagarConBono,mostrarPrecio,tipoServicio,descripcion,tipoDeporte,deporte,conceptos,saldo,pagoSoloImporteClienteForzadoEnConfig,sePermitePagarSoloImporteCliente);

                }else{

                    throw new Excepcion(1);
                }
            }

        }catch (JSONException e){

            throw new Excepcion(1);

        }

    }

    /**
     * Books the class and returns the outcome as a FichaPistaReservada. The request carries the
     * slot, attendee count, payment form, amount, free text, UUID, chosen concepts and invited
     * users. conceptos and usuarios are iterated directly, so both must be non-null; an empty list
     * sends an empty array. A Correcto false reply is reported with the server's own CodError and
     * Error text rather than a fixed code.
     */
    public static FichaPistaReservada Reservar(int idTipoServicio, int idMonitor, int idCentro, String fecha, String hora, int cantidadAsistentes, String observaciones,String informacionAdicional, String formaPago, String uuid, Boolean pagoSoloParteUsuario, List<ConceptoParaClase> conceptos, List<RegistroListadoAmigo> usuarios,double importe, Context context) throws Excepcion {


        JSONObject json = null;
        JSONObject jsonFinal = null;

        try{

            //DATOS

            //Conceptos

            JSONArray conceptosJArray = new JSONArray();

            // Concepts are serialised in list order into conceptosJArray, which is attached to the
            // request further down.
            for (int i = 0; i < conceptos.size();i++){

                ConceptoParaClase temp = conceptos.get(i);

                JSONObject t = new JSONObject();

                //DesgloseImporte
                JSONObject desgloseImporte = new JSONObject();
                // Both breakdowns are dereferenced for every concept before the branch below, so
                // each concept needs both DesgloseImporte objects set, internal ones included.
                DesgloseImporte desgloseImporteAux = temp.getDesgloseImporte();
                desgloseImporte.put("ImporteImpuestos",desgloseImporteAux.getImporteImpuestos());
                desgloseImporte.put("ImporteSinImpuestos",desgloseImporteAux.getImporteSinImpuestos());
                desgloseImporte.put("ImporteTotal",desgloseImporteAux.getImporteTotal());

                //Importe persona
                JSONObject desgloseImportePersona = new JSONObject();
                DesgloseImporte desgloseImporteAuxPersona = temp.getDesgloseImportePersona();
                desgloseImportePersona.put("ImporteImpuestos",desgloseImporteAuxPersona.getImporteImpuestos());
                desgloseImportePersona.put("ImporteSinImpuestos",desgloseImporteAuxPersona.getImporteSinImpuestos());
                desgloseImportePersona.put("ImporteTotal",desgloseImporteAuxPersona.getImporteTotal());

                // Concepto interno: solo se envían importe y tipo
                if (temp.getIdConceptoInterno() == -1000){

                    t.put("Importe", temp.getImporte());
                    t.put("Tipo",(temp.getTipo() == null) ? "" : temp.getTipo());
                }else{

                    // Any id other than -1000 takes this full branch. Here the text fields fall
                    // back to "" when null so their keys are always sent, because org.json's put
                    // with a null value removes the key instead of storing it.
                    t.put("Descripcion",(temp.getDescripcion() == null) ? "" : temp.getDescripcion());
                    t.put("Id",temp.getIdConcepto());
                    t.put("Importe",temp.getImporte());
                    t.put("ImportePersona",temp.getImportePersona());
                    t.put("SePuedePagarParcial",temp.isSePuedePagarParcial());
                    t.put("Tipo",(temp.getTipo() == null) ? "" : temp.getTipo());
                    t.put("InformacionAdicional",(temp.getInformacionAdicional() == null) ? "" : temp.getInformacionAdicional());

                    t.put("DesgloseImporte", desgloseImporte);
                    t.put("DesgloseImportePersona", desgloseImportePersona);
                }
                conceptosJArray.put(t);
            }

            //PETICION:

            json = new JSONObject();

            // The booking fields sit at the top level of the inner object, next to the Conceptos
            // and Usuarios arrays added below.
            json.put("IdTipoServicio",idTipoServicio);
            json.put("IdMonitor",idMonitor);
            json.put("IdCentro",idCentro);
            json.put("CantidadAsistentes",cantidadAsistentes);
            // pagoSoloParteUsuario is a boxed Boolean; if it is null, put leaves the key out of
            // the request.
            json.put("PagoSoloParteUsuario",pagoSoloParteUsuario);

            // Importe is sent as the caller passes it; it is not recomputed from the concepts.
            json.put("Importe",importe);

            json.put("Fecha",fecha);
            json.put("Hora",hora);
            // FormaPago, Observaciones, InformacionAdicional and UUID have no "" fallback, so a
            // null argument drops that key from the request.
            json.put("FormaPago",formaPago);
            json.put("Observaciones",observaciones);
            json.put("InformacionAdicional",informacionAdicional);
            json.put("UUID",uuid);
            json.put("PagoSoloParteUsuario",pagoSoloParteUsuario);
            json.put("Conceptos",conceptosJArray);
            // Each user goes out with its Id and Nombre, as the court booking sends its guests.
            JSONArray usuariosJArray = new JSONArray();
            // Users are sent in list order; an empty list still sends an empty Usuarios array.
            for (int i = 0; i < usuarios.size();i++){
                JSONObject u = new JSONObject();
                u.put("Id",usuarios.get(i).GetId());
                u.put("Nombre",usuarios.get(i).GetNombre());
                usuariosJArray.put(u);
            }
            json.put("Usuarios",usuariosJArray);

            jsonFinal = new JSONObject();
            jsonFinal.put("peticion",json);

            String uri = Config.GetUriCentro() + "/services/mobi/appservices/v1/ReservasCoach.svc";
            JSONObject r = Peticion.EnviarPeticion(uri,"Reservar",jsonFinal,context);

            if (r == null) {

                throw new Excepcion(1);
            }else {

                Boolean correcto = r.getBoolean("Correcto");

                if (correcto){

                    JSONObject respuesta = r.getJSONObject("Respuesta");

                    // Every field here is read with a strict getter, so the reply must contain all
                    // of them, UrlPagoTarjeta and LinkCompartir included. A Correcto reply with
                    // ReservaRealizada false still returns normally, with no exception.
                    Boolean reservaRealizada = respuesta.getBoolean("ReservaRealizada");
                    int idReserva = respuesta.getInt("Id_Reserva");
                    int idImagen = respuesta.getInt("Id_Imagen");
                    String nombreRecurso = respuesta.getString("Nombre_Recurso");
                    String centro = respuesta.getString("Centro");
                    String localizador = respuesta.getString("Localizador");
                    String tipoPista = respuesta.getString("Tipo_Pista");
                    Boolean cubierta = respuesta.getBoolean("Cubierta");
                    String strFecha = respuesta.getString("StrFecha");
                    String strHoraInicio = respuesta.getString("StrHora_Inicio");
                    String strHoraFin = respuesta.getString("StrHora_Fin");
                    double precio = respuesta.getDouble("Precio");
                    Boolean mostrarPrecio = respuesta.getBoolean("Mostrar_Precio");
                    Boolean pagado = respuesta.getBoolean("Pagado");
                    String errorAlRealizarReserva = respuesta.getString("ErrorAlRealizarReserva");
                    Boolean prerreservaRealizada = respuesta.getBoolean("PrerreservaRealizada");
                    String pagoTarjeta = respuesta.getString("UrlPagoTarjeta");
                    String LinkCompartir = respuesta.getString("LinkCompartir");
                    String Descripcion = respuesta.getString("Descripcion");

                    // Slots the reply gives no values for are passed as null, 0 or false, and
                    // those fields of the returned FichaPistaReservada are left unset.
                    return new FichaPistaReservada(reservaRealizada, idReserva,idImagen,nombreRecurso,centro,localizador,tipoPista,cubierta,null,null, null, strFecha,strHoraInicio,strHoraFin,precio,mostrarPrecio,pagado,errorAlRealizarReserva,pagoTarjeta,prerreservaRealizada,0,null,false,LinkCompartir,Descripcion);

                }else{

                    // On a refused booking the server's code and message are passed on. getInt
                    // throws if CodError is missing, and the catch below turns that into
                    // Excepcion(1).
                    int codError = r.getInt("CodError");

                    String msg = Utils.JSONObjectGetString(r,"Error");

                    throw new Excepcion(codError,msg);

                }
            }

        }catch (JSONException e){

            Log.i("","+++++++++++++++++++++++++++++++++++++"+e.toString());

            throw new Excepcion(1);

        }

    }

    /**
     * Sends a rating for one monitor and returns the Puntuacion found in the server's Respuesta,
     * which may differ from the value sent. The request keys idMonitor and puntuacion are sent
     * exactly as written. Failures become Excepcion(1).
     */
    public static double VotarMonitor(int idMonitor, double puntuacion,  Context context) throws Excepcion {


        JSONObject json = null;
        JSONObject jsonFinal = null;

        try{

            json = new JSONObject();

            json.put("idMonitor",idMonitor);
            json.put("puntuacion",puntuacion);

            jsonFinal = new JSONObject();
            jsonFinal.put("peticion",json);

            String uri = Config.GetUriCentro() + "/services/mobi/appservices/v1/ReservasCoach.svc";
            JSONObject r = Peticion.EnviarPeticion(uri,"VotarMonitor",jsonFinal,context);

            if (r == null){

                throw new Excepcion(1);
            }else {

                Boolean correcto = r.getBoolean("Correcto");

                if (correcto){

                    JSONObject respuesta = r.getJSONObject("Respuesta");

                    return respuesta.getDouble("Puntuacion");

                }else{

                    throw new Excepcion(1);
                }
            }

        }catch (JSONException e){

            // The parse error is logged before it is replaced by the generic Excepcion(1).
            Log.i("","+++++++++++" + e.toString());

            throw new Excepcion(1);

        }

    }

}
