package servidor;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the club's ReservasCoach.svc (part of ServidorClub): classes with a coach over each
 * club's "Clases" of the seed data (configuration and payment methods, sports, centres, class types
 * with their centre, sport, duration, people limits and price concepts with their tax, coaches with
 * their centre, class types, weekly hours and clients' scores, class bookings) and its clients'
 * balance ("Saldo"). Seed bookings give their day as "Dia" (days from today), new ones as "Fecha".
 *
 * Classes are offered from tomorrow for "DiasVista" days: a coach's free hours on a day are the
 * weekly hours of that weekday minus the coach's bookings; a booking is stored and its hour is then
 * no longer offered; balance is spent. A coach's score is the average of the clients' scores (one
 * per client). Paying by card answers a pre-booking with the address of this stand-in's payment
 * page (UriCentro/pago?clase=N), unpaid (the hour free again) unless a test sets it to pay. Wrong
 * input (unknown centre, coach, class type; a bad date, hour, number of people or score) gets
 * CodError 10000; a booking refused for a reason of the club comes back not made, with the reason.
 */
class Clases {
    private static final String SVC = "ReservasCoach.svc/";
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm");

    static void Registrar(ServidorClub servidor) {
        servidor.metodos.put(SVC + "ObtenerConfiguracionSistemaReservas", (p, club, cliente) -> Configuracion(club));
        servidor.metodos.put(SVC + "ObtenerFechasParaClase", (p, club, cliente) -> new ServidorClub.Listado(Fechas(club, p.getJSONObject("peticion"))));
        servidor.metodos.put(SVC + "ObtenerTiposDeClases", (p, club, cliente) -> new ServidorClub.Listado(Tipos(club, p.getJSONObject("peticion"), false)));
        servidor.metodos.put(SVC + "ObtenerTiposDeClasesConHorasDisponibles", (p, club, cliente) -> new ServidorClub.Listado(Tipos(club, p.getJSONObject("peticion"), true)));
        servidor.metodos.put(SVC + "ObtenerMonitores", (p, club, cliente) -> new ServidorClub.Listado(Monitores(club, p.getJSONObject("peticion"), false)));
        servidor.metodos.put(SVC + "ObtenerMonitoresConHorasDisponibles", (p, club, cliente) -> new ServidorClub.Listado(Monitores(club, p.getJSONObject("peticion"), true)));
        servidor.metodos.put(SVC + "ObtenerInformacionClaseAContratar", (p, club, cliente) -> Informacion(club, cliente, p.getJSONObject("peticion")));
        servidor.metodos.put(SVC + "Reservar", (p, club, cliente) -> Reservar(servidor, club, cliente, p.getJSONObject("peticion")));
        servidor.metodos.put(SVC + "VotarMonitor", (p, club, cliente) -> Votar(club, cliente, p.getJSONObject("peticion")));
    }

    private static JSONObject Datos(JSONObject club) throws JSONException {
        return club.getJSONObject("Clases");
    }

    private static JSONObject Buscar(JSONArray lista, int id) throws JSONException, ServidorClub.Fallo {
        return ServidorClub.Obligatorio(ServidorClub.Buscar(lista, "Id", id));
    }

    private static boolean Contiene(JSONArray lista, int valor) throws JSONException {
        for (int i = 0; i < lista.length(); i++) {
            if (lista.getInt(i) == valor) {
                return true;
            }
        }
        return false;
    }

    private static LocalDate Fecha(String texto) throws ServidorClub.Fallo {
        try {
            return LocalDate.parse(texto, FECHA);
        } catch (DateTimeParseException e) {
            throw new ServidorClub.Fallo(10000);
        }
    }

    private static LocalDate DiaDe(JSONObject reserva) throws JSONException, ServidorClub.Fallo {
        return reserva.has("Dia") ? LocalDate.now().plusDays(reserva.getInt("Dia")) : Fecha(reserva.getString("Fecha"));
    }

    private static double Redondear(double importe) {
        return Math.round(importe * 100) / 100.0;
    }

    /** A coach's score: the average of the clients' scores (0 without any). */
    private static double Puntuacion(JSONObject monitor) throws JSONException {
        JSONArray votos = monitor.getJSONArray("Votos");
        double suma = 0;
        for (int i = 0; i < votos.length(); i++) {
            suma += votos.getJSONObject(i).getDouble("Puntuacion");
        }
        return votos.length() == 0 ? 0 : Redondear(suma / votos.length());
    }

    private static JSONObject Tipo(JSONObject club, JSONObject tipo) throws JSONException, ServidorClub.Fallo {
        JSONObject deporte = Buscar(Datos(club).getJSONArray("Deportes"), tipo.getInt("IdDeporte"));
        return new JSONObject().put("Id", tipo.getInt("Id")).put("Nombre", tipo.getString("Nombre")).put("Deporte", deporte.getString("Nombre"))
                .put("TipoDeporte", deporte.getString("TipoDeporte")).put("Duracion", tipo.getInt("Duracion")).put("Id_Imagen", tipo.getInt("Id_Imagen"))
                .put("Max_Personas", tipo.getInt("Max_Personas")).put("Min_Personas", tipo.getInt("Min_Personas"));
    }

    private static JSONObject Monitor(JSONObject club, JSONObject monitor) throws JSONException, ServidorClub.Fallo {
        JSONArray deportes = new JSONArray();
        for (int i = 0; i < monitor.getJSONArray("Deportes").length(); i++) {
            deportes.put(Buscar(Datos(club).getJSONArray("Deportes"), monitor.getJSONArray("Deportes").getInt(i)).getString("Nombre"));
        }
        return new JSONObject().put("Id", monitor.getInt("Id")).put("Nombre", monitor.getString("Nombre")).put("Id_Fotografia", monitor.getInt("Id_Fotografia"))
                .put("Puntuacion", Puntuacion(monitor)).put("Bio", monitor.getString("Bio")).put("Deportes", deportes);
    }

    /** The setup: the flags and each centre with its sports, popular coaches and popular class types. */
    static JSONObject Configuracion(JSONObject club) throws JSONException, ServidorClub.Fallo {
        JSONObject configuracion = Datos(club).getJSONObject("Configuracion");
        JSONObject respuesta = new JSONObject();
        for (String clave : new String[]{"SistemaDeReservasBloqueado", "TieneAccesoAlSistemaDeReservas", "MostrarSelectorCargosExtra", "Fuera_Horario_Reservas",
                "ObligatorioSeleccionarComponentesClase", "PermitirSeleccionarComponentesClase", "PermitirSeleccionarComponentesClaseFueraDeCirculo"}) {
            respuesta.put(clave, configuracion.getBoolean(clave));
        }
        JSONArray centros = new JSONArray();
        JSONArray seed = Datos(club).getJSONArray("Centros");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject centro = seed.getJSONObject(i);
            JSONArray deportes = new JSONArray();
            for (int d = 0; d < centro.getJSONArray("Deportes").length(); d++) {
                JSONObject deporte = Buscar(Datos(club).getJSONArray("Deportes"), centro.getJSONArray("Deportes").getInt(d));
                deportes.put(new JSONObject().put("Id", deporte.getInt("Id")).put("Nombre", deporte.getString("Nombre")).put("TipoDeporte", deporte.getString("TipoDeporte")));
            }
            JSONArray monitores = new JSONArray();
            JSONArray todos = Datos(club).getJSONArray("Monitores");
            for (int m = 0; m < todos.length(); m++) {
                JSONObject monitor = todos.getJSONObject(m);
                if (monitor.getInt("IdCentro") == centro.getInt("Id") && monitor.getBoolean("Popular")) {
                    monitores.put(Monitor(club, monitor));
                }
            }
            JSONArray tipos = new JSONArray();
            todos = Datos(club).getJSONArray("TiposDeClase");
            for (int t = 0; t < todos.length(); t++) {
                JSONObject tipo = todos.getJSONObject(t);
                if (tipo.getInt("IdCentro") == centro.getInt("Id") && tipo.getBoolean("Popular")) {
                    tipos.put(Tipo(club, tipo));
                }
            }
            centros.put(new JSONObject().put("Id", centro.getInt("Id")).put("Nombre", centro.getString("Nombre")).put("Direccion", centro.getString("Direccion"))
                    .put("Poblacion", centro.getString("Poblacion")).put("Id_Logotipo", centro.getInt("Id_Logotipo")).put("Tema", centro.getString("Tema"))
                    .put("Latitud", centro.getString("Latitud")).put("Longitud", centro.getString("Longitud")).put("Deportes", deportes)
                    .put("MonitoresPopulares", monitores).put("TiposDeClasePopulares", tipos));
        }
        return respuesta.put("Centros", centros);
    }

    /**
     * The pairs (coach, class type the coach teaches) of the request's centre that pass its filters
     * IdMonitor, IdTipoServicio and IdDeporte (0 or absent: any).
     */
    private static List<JSONObject[]> Pares(JSONObject club, JSONObject p) throws JSONException, ServidorClub.Fallo {
        int idCentro = Buscar(Datos(club).getJSONArray("Centros"), p.getInt("IdCentro")).getInt("Id");
        List<JSONObject[]> pares = new ArrayList<>();
        JSONArray monitores = Datos(club).getJSONArray("Monitores");
        JSONArray tipos = Datos(club).getJSONArray("TiposDeClase");
        for (int m = 0; m < monitores.length(); m++) {
            JSONObject monitor = monitores.getJSONObject(m);
            for (int t = 0; t < tipos.length(); t++) {
                JSONObject tipo = tipos.getJSONObject(t);
                if (monitor.getInt("IdCentro") == idCentro && tipo.getInt("IdCentro") == idCentro && Contiene(monitor.getJSONArray("TiposDeClase"), tipo.getInt("Id"))
                        && (p.optInt("IdMonitor") == 0 || p.optInt("IdMonitor") == monitor.getInt("Id"))
                        && (p.optInt("IdTipoServicio") == 0 || p.optInt("IdTipoServicio") == tipo.getInt("Id"))
                        && (p.optInt("IdDeporte") == 0 || p.optInt("IdDeporte") == tipo.getInt("IdDeporte"))) {
                    pares.add(new JSONObject[]{monitor, tipo});
                }
            }
        }
        return pares;
    }

    /**
     * The free hours (start to end) of the coach for the class type on the day: the weekly hours of
     * its weekday that do not overlap a booking of the coach; none outside tomorrow..DiasVista.
     */
    private static Map<String, String> Horas(JSONObject club, JSONObject monitor, JSONObject tipo, LocalDate dia) throws JSONException, ServidorClub.Fallo {
        Map<String, String> horas = new TreeMap<>();
        LocalDate hoy = LocalDate.now();
        if (!dia.isAfter(hoy) || dia.isAfter(hoy.plusDays(Datos(club).getJSONObject("Configuracion").getInt("DiasVista")))) {
            return horas;
        }
        JSONArray horario = monitor.getJSONArray("Horario");
        for (int i = 0; i < horario.length(); i++) {
            if (!Contiene(horario.getJSONObject(i).getJSONArray("Dias"), dia.getDayOfWeek().getValue())) {
                continue;
            }
            JSONArray inicios = horario.getJSONObject(i).getJSONArray("Horas");
            for (int h = 0; h < inicios.length(); h++) {
                LocalTime inicio = LocalTime.parse(inicios.getString(h), HORA);
                LocalTime fin = inicio.plusMinutes(tipo.getInt("Duracion"));
                if (!Ocupado(club, monitor.getInt("Id"), dia, inicio, fin)) {
                    horas.put(inicio.format(HORA), fin.format(HORA));
                }
            }
        }
        return horas;
    }

    private static boolean Ocupado(JSONObject club, int idMonitor, LocalDate dia, LocalTime inicio, LocalTime fin) throws JSONException, ServidorClub.Fallo {
        JSONArray reservas = Datos(club).getJSONArray("Reservas");
        for (int i = 0; i < reservas.length(); i++) {
            JSONObject reserva = reservas.getJSONObject(i);
            if (reserva.getInt("IdMonitor") == idMonitor && DiaDe(reserva).equals(dia)
                    && LocalTime.parse(reserva.getString("HoraInicio"), HORA).isBefore(fin) && LocalTime.parse(reserva.getString("HoraFin"), HORA).isAfter(inicio)) {
                return true;
            }
        }
        return false;
    }

    /** The days, from tomorrow for DiasVista days, with a free hour for the request's coach, centre and class type. */
    static JSONArray Fechas(JSONObject club, JSONObject p) throws JSONException, ServidorClub.Fallo {
        List<JSONObject[]> pares = Pares(club, p);
        JSONArray fechas = new JSONArray();
        for (int d = 1; d <= Datos(club).getJSONObject("Configuracion").getInt("DiasVista"); d++) {
            LocalDate dia = LocalDate.now().plusDays(d);
            for (JSONObject[] par : pares) {
                if (!Horas(club, par[0], par[1], dia).isEmpty()) {
                    fechas.put(dia.format(FECHA));
                    break;
                }
            }
        }
        return fechas;
    }

    /** The class types with a free hour on the request's day (and those hours, over its coaches). */
    static JSONArray Tipos(JSONObject club, JSONObject p, boolean conHoras) throws JSONException, ServidorClub.Fallo {
        LocalDate dia = Fecha(p.getString("Fecha"));
        Map<Integer, Map<String, String>> horasPorTipo = new TreeMap<>();
        Map<Integer, JSONObject> tipos = new TreeMap<>();
        for (JSONObject[] par : Pares(club, p)) {
            Map<String, String> horas = Horas(club, par[0], par[1], dia);
            if (!horas.isEmpty()) {
                horasPorTipo.computeIfAbsent(par[1].getInt("Id"), id -> new TreeMap<>()).putAll(horas);
                tipos.put(par[1].getInt("Id"), par[1]);
            }
        }
        JSONArray lista = new JSONArray();
        for (int id : tipos.keySet()) {
            JSONObject tipo = Tipo(club, tipos.get(id));
            lista.put(conHoras ? tipo.put("Horas", Horas(horasPorTipo.get(id))) : tipo);
        }
        return lista;
    }

    /** The coaches with a free hour on the request's day (and those hours, over its class types). */
    static JSONArray Monitores(JSONObject club, JSONObject p, boolean conHoras) throws JSONException, ServidorClub.Fallo {
        LocalDate dia = Fecha(p.getString("Fecha"));
        Map<Integer, Map<String, String>> horasPorMonitor = new TreeMap<>();
        Map<Integer, JSONObject> monitores = new TreeMap<>();
        for (JSONObject[] par : Pares(club, p)) {
            Map<String, String> horas = Horas(club, par[0], par[1], dia);
            if (!horas.isEmpty()) {
                horasPorMonitor.computeIfAbsent(par[0].getInt("Id"), id -> new TreeMap<>()).putAll(horas);
                monitores.put(par[0].getInt("Id"), par[0]);
            }
        }
        JSONArray lista = new JSONArray();
        for (int id : monitores.keySet()) {
            JSONObject monitor = Monitor(club, monitores.get(id));
            lista.put(conHoras ? monitor.put("Horas", Horas(horasPorMonitor.get(id))) : monitor);
        }
        return lista;
    }

    private static JSONArray Horas(Map<String, String> horas) throws JSONException {
        JSONArray lista = new JSONArray();
        for (Map.Entry<String, String> hora : horas.entrySet()) {
            lista.put(new JSONObject().put("Hora_Inicio", hora.getKey()).put("Hora_Fin", hora.getValue()));
        }
        return lista;
    }

    /** The coach and the class type of the request, the coach teaching it in the request's centre. */
    private static JSONObject[] Par(JSONObject club, JSONObject p) throws JSONException, ServidorClub.Fallo {
        for (JSONObject[] par : Pares(club, p)) {
            if (par[0].getInt("Id") == p.getInt("IdMonitor") && par[1].getInt("Id") == p.getInt("IdTipoServicio")) {
                return par;
            }
        }
        throw new ServidorClub.Fallo(10000);
    }

    /** The number of people of the request within the class type's limits (a class of no maximum: any). */
    private static int Personas(JSONObject tipo, int personas) throws JSONException, ServidorClub.Fallo {
        if (tipo.getInt("Max_Personas") > 0 && (personas < Math.max(1, tipo.getInt("Min_Personas")) || personas > tipo.getInt("Max_Personas"))) {
            throw new ServidorClub.Fallo(10000);
        }
        return Math.max(1, personas);
    }

    private static JSONObject Desglose(double total, double impuesto) throws JSONException {
        double sinImpuestos = Redondear(total / (1 + impuesto / 100));
        return new JSONObject().put("ImporteTotal", Redondear(total)).put("ImporteSinImpuestos", sinImpuestos).put("ImporteImpuestos", Redondear(total - sinImpuestos));
    }

    /** The price concepts of the class type for that many people, each with its tax breakdown, whole and per person. */
    private static JSONArray Conceptos(JSONObject tipo, int personas) throws JSONException {
        JSONArray conceptos = new JSONArray();
        JSONArray precios = tipo.getJSONArray("Conceptos");
        for (int i = 0; i < precios.length(); i++) {
            JSONObject precio = precios.getJSONObject(i);
            double persona = precio.getDouble("PrecioPersona");
            conceptos.put(new JSONObject().put("Id", precio.getInt("Id")).put("Descripcion", precio.getString("Descripcion")).put("Tipo", "clase")
                    .put("Importe", Redondear(persona * personas)).put("ImportePersona", persona).put("SePuedePagarParcial", tipo.getBoolean("PagoParcial"))
                    .put("InformacionAdicional", "").put("DesgloseImporte", Desglose(persona * personas, precio.getDouble("Impuesto")))
                    .put("DesgloseImportePersona", Desglose(persona, precio.getDouble("Impuesto"))));
        }
        return conceptos;
    }

    /** The class at that hour for that many people: its price concepts, the payment methods and the client's balance. */
    static JSONObject Informacion(JSONObject club, JSONObject cliente, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject[] par = Par(club, p);
        if (!Horas(club, par[0], par[1], Fecha(p.getString("Fecha"))).containsKey(p.getString("Hora"))) {
            throw new ServidorClub.Fallo(10000);
        }
        JSONObject tipo = Tipo(club, par[1]);
        JSONObject configuracion = Datos(club).getJSONObject("Configuracion");
        JSONObject formas = configuracion.getJSONObject("FormasPago");
        return new JSONObject().put("Deporte", tipo.getString("Deporte")).put("TipoDeporte", tipo.getString("TipoDeporte"))
                .put("Descripcion", par[1].getString("Descripcion")).put("TipoServicio", par[1].getString("Nombre")).put("MostrarPrecio", true)
                .put("PuedePagarConBono", formas.getBoolean("Bono")).put("PuedePagarConSaldo", formas.getBoolean("Saldo"))
                .put("PuedePagarConTarjeta", formas.getBoolean("Tarjeta")).put("PuedePagarEnCentro", formas.getBoolean("Centro"))
                .put("Saldo_Cliente", cliente.optDouble("Saldo", 0)).put("PagoSoloImporteClienteForzadoEnConfig", configuracion.getBoolean("PagoSoloImporteClienteForzado"))
                .put("SePermitePagarSoloImporteCliente", par[1].getBoolean("PagoParcial"))
                .put("Conceptos", Conceptos(par[1], Personas(par[1], p.getInt("CantidadAsistentes"))));
    }

    /**
     * Books the class for the client: checks the payment method, that the hour is still free and
     * the balance, then stores the booking (its total from the club's prices: the client's share
     * when paying only that, less the balance lines) and spends the balance; by card it is a
     * pre-booking until the payment page is paid.
     */
    static JSONObject Reservar(ServidorClub servidor, JSONObject club, JSONObject cliente, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject[] par = Par(club, p);
        LocalDate dia = Fecha(p.getString("Fecha"));
        String formaPago = p.getString("FormaPago");
        if (!formaPago.equals("centro") && !formaPago.equals("saldo") && !formaPago.equals("tarjeta")) {
            throw new ServidorClub.Fallo(10000);
        }
        JSONArray reservas = Datos(club).getJSONArray("Reservas");
        for (int i = 0; i < reservas.length(); i++) {
            if (!p.getString("UUID").isEmpty() && p.getString("UUID").equals(reservas.getJSONObject(i).getString("UUID"))) {
                return Respuesta(servidor, club, reservas.getJSONObject(i), "");
            }
        }
        int personas = Personas(par[1], p.getInt("CantidadAsistentes"));
        double total = 0;
        double saldoUsado = 0;
        JSONArray conceptos = Conceptos(par[1], personas);
        for (int i = 0; i < conceptos.length(); i++) {
            JSONObject concepto = conceptos.getJSONObject(i);
            total += p.getBoolean("PagoSoloParteUsuario") && concepto.getBoolean("SePuedePagarParcial") ? concepto.getDouble("ImportePersona") : concepto.getDouble("Importe");
        }
        JSONArray enviados = p.getJSONArray("Conceptos");
        for (int i = 0; i < enviados.length(); i++) {
            if (enviados.getJSONObject(i).getString("Tipo").equals("saldo")) {
                saldoUsado += enviados.getJSONObject(i).getDouble("Importe");
            }
        }
        total = Redondear(total - saldoUsado);
        String error = "";
        String horaFin = Horas(club, par[0], par[1], dia).get(p.getString("Hora"));
        if (!Datos(club).getJSONObject("Configuracion").getJSONObject("FormasPago").getBoolean(formaPago.substring(0, 1).toUpperCase() + formaPago.substring(1))) {
            error = "Esa forma de pago no está habilitada";
        } else if (horaFin == null) {
            error = "La clase ya no está libre a esa hora";
        } else if (saldoUsado + (formaPago.equals("saldo") ? Math.max(0, total) : 0) > cliente.optDouble("Saldo", 0) + 0.001) {
            error = "Saldo insuficiente";
        }
        if (!error.isEmpty()) {
            return Respuesta(servidor, club, null, error);
        }
        int id = 0;
        for (int i = 0; i < reservas.length(); i++) {
            id = Math.max(id, reservas.getJSONObject(i).getInt("Id"));
        }
        JSONObject reserva = new JSONObject().put("Id", id + 1).put("IdMonitor", par[0].getInt("Id")).put("IdTipo", par[1].getInt("Id")).put("IdCentro", p.getInt("IdCentro"))
                .put("Fecha", dia.format(FECHA)).put("HoraInicio", p.getString("Hora")).put("HoraFin", horaFin).put("IdCliente", cliente.getInt("IdCliente"))
                .put("CantidadAsistentes", personas).put("PagoSoloParteUsuario", p.getBoolean("PagoSoloParteUsuario")).put("FormaPago", formaPago)
                .put("Total", total).put("SaldoUsado", saldoUsado).put("Localizador", String.format("CL%04d", id + 1)).put("UUID", p.getString("UUID"))
                .put("Estado", formaPago.equals("tarjeta") ? "prerreserva" : "confirmada").put("Pagado", false);
        reservas.put(reserva);
        if (!formaPago.equals("tarjeta")) {
            Cobrar(club, reserva);
        }
        return Respuesta(servidor, club, reserva, "");
    }

    /** Spends the balance a confirmed booking uses: its balance lines, or the whole when paid with balance. */
    static void Cobrar(JSONObject club, JSONObject reserva) throws JSONException {
        JSONArray clientes = club.getJSONArray("Clientes");
        for (int i = 0; i < clientes.length(); i++) {
            JSONObject cliente = clientes.getJSONObject(i);
            if (cliente.getInt("IdCliente") == reserva.getInt("IdCliente")) {
                double gasto = reserva.getDouble("SaldoUsado") + (reserva.getString("FormaPago").equals("saldo") ? Math.max(0, reserva.getDouble("Total")) : 0);
                cliente.put("Saldo", Redondear(cliente.optDouble("Saldo", 0) - gasto));
            }
        }
        reserva.put("Pagado", !reserva.getString("FormaPago").equals("centro") || reserva.getDouble("Total") <= 0);
    }

    private static JSONObject Respuesta(ServidorClub servidor, JSONObject club, JSONObject reserva, String error) throws JSONException, ServidorClub.Fallo {
        JSONObject respuesta = new JSONObject().put("ReservaRealizada", false).put("PrerreservaRealizada", false).put("Id_Reserva", 0).put("Id_Imagen", 0)
                .put("Nombre_Recurso", "").put("Centro", "").put("Localizador", "").put("Tipo_Pista", "").put("Cubierta", false).put("StrFecha", "")
                .put("StrHora_Inicio", "").put("StrHora_Fin", "").put("Precio", 0).put("Mostrar_Precio", false).put("Pagado", false)
                .put("ErrorAlRealizarReserva", error).put("UrlPagoTarjeta", "").put("LinkCompartir", "").put("Descripcion", "");
        if (reserva != null) {
            JSONObject tipo = Buscar(Datos(club).getJSONArray("TiposDeClase"), reserva.getInt("IdTipo"));
            boolean prerreserva = reserva.getString("Estado").equals("prerreserva");
            String uriCentro = servidor.GetUri() + "/clubes/" + club.getString("Guid");
            respuesta.put("ReservaRealizada", !prerreserva).put("PrerreservaRealizada", prerreserva).put("Id_Reserva", reserva.getInt("Id"))
                    .put("Id_Imagen", tipo.getInt("Id_Imagen")).put("Nombre_Recurso", tipo.getString("Recurso"))
                    .put("Centro", Buscar(Datos(club).getJSONArray("Centros"), reserva.getInt("IdCentro")).getString("Nombre"))
                    .put("Localizador", reserva.getString("Localizador")).put("Tipo_Pista", Buscar(Datos(club).getJSONArray("Deportes"), tipo.getInt("IdDeporte")).getString("Nombre"))
                    .put("StrFecha", reserva.getString("Fecha")).put("StrHora_Inicio", reserva.getString("HoraInicio")).put("StrHora_Fin", reserva.getString("HoraFin"))
                    .put("Precio", reserva.getDouble("Total")).put("Mostrar_Precio", true).put("Pagado", reserva.getBoolean("Pagado"))
                    .put("UrlPagoTarjeta", prerreserva ? uriCentro + "/pago?clase=" + reserva.getInt("Id") : "")
                    .put("LinkCompartir", uriCentro + "/clase/" + reserva.getString("Localizador")).put("Descripcion", tipo.getString("Descripcion"));
        }
        return respuesta;
    }

    /** The client's score (1 to 5) for the coach, replacing an earlier one; answers the coach's new score. */
    static JSONObject Votar(JSONObject club, JSONObject cliente, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject monitor = Buscar(Datos(club).getJSONArray("Monitores"), p.getInt("idMonitor"));
        double puntuacion = p.getDouble("puntuacion");
        if (puntuacion < 1 || puntuacion > 5) {
            throw new ServidorClub.Fallo(10000);
        }
        JSONArray votos = monitor.getJSONArray("Votos");
        for (int i = votos.length() - 1; i >= 0; i--) {
            if (votos.getJSONObject(i).getInt("IdCliente") == cliente.getInt("IdCliente")) {
                votos.remove(i);
            }
        }
        votos.put(new JSONObject().put("IdCliente", cliente.getInt("IdCliente")).put("Puntuacion", puntuacion));
        return new JSONObject().put("Puntuacion", Puntuacion(monitor));
    }
}
