package servidor;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the club's reservas.svc (part of ServidorClub): court booking over each club's
 * "Reservas" of the seed data (configuration and payment methods, court types, sports and grids,
 * modalities, courts with opening hours, rates by start hour and duration and light, extra
 * charges, promotion codes, bookings, waiting list), its "Centros" and its clients' balance
 * ("Saldo") and vouchers ("Bonos"). Seed bookings and waiting-list entries give their day as
 * "Dia" (days from today), new ones as "Fecha".
 *
 * Free hours are a court's opening hours minus its bookings (and, today, the past); a booking is
 * stored and its slot is then no longer free; balance and voucher uses are spent. Paying by card
 * answers a pre-booking with the address of this stand-in's payment page (UriCentro/pago?reserva=N):
 * as a billing stand-in it ends unpaid (redirect to pago/ReturnKO.aspx, the court free again)
 * unless a test's own call ServidorClub.PagarConTarjeta(true) sets it to pay (pago/ReturnOK.aspx,
 * the booking confirmed). Wrong input (unknown court, centre, voucher, code; a bad date or hour)
 * gets CodError 10000; a booking refused for a reason of the club comes back not made, with the
 * reason.
 */
class Reservas {
    private static final String SVC = "reservas.svc/";
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm");
    // The grid's and the hour strip's step, in minutes.
    private static final int PASO = 30;

    /** A list answer: the connectors read it at the top level as "Listado". */
    static ServidorClub.Listado Listado(JSONArray lista) {
        return new ServidorClub.Listado(lista);
    }

    static void Registrar(ServidorClub servidor) {
        servidor.metodos.put(SVC + "ObtenerConfiguracionSistemaReservas2", (p, club, cliente) -> Configuracion(club, 0));
        servidor.metodos.put(SVC + "ObtenerConfiguracionSistemaReservas2Centro", (p, club, cliente) -> Configuracion(club, p.getInt("idCentro")));
        servidor.metodos.put(SVC + "ObtenerHorariosDisponibles", (p, club, cliente) -> Listado(Horarios(club, p)));
        servidor.metodos.put(SVC + "ObtenerPistasDisponibles5", (p, club, cliente) -> Listado(PistasDisponibles(club, p)));
        servidor.metodos.put(SVC + "ObtenerPrecioPistaDisponible", (p, club, cliente) -> PrecioPista(club, p));
        servidor.metodos.put(SVC + "ObtenerModalidadesPistaDisponible", (p, club, cliente) -> Listado(ModalidadesPista(club, p)));
        servidor.metodos.put(SVC + "PonerseEnEspera", (p, club, cliente) -> PonerseEnEspera(club, cliente, p));
        servidor.metodos.put(SVC + "ObtenerFichaInformacionPistaReserva4", (p, club, cliente) -> FichaPista(club, cliente, p.getJSONObject("peticion")));
        servidor.metodos.put(SVC + "ObtenerCargosExtraReservas2", (p, club, cliente) -> Listado(CargosExtra(club, p)));
        servidor.metodos.put(SVC + "ObtenerSiUsuarioPuedeReservar", (p, club, cliente) -> PuedeReservar(club, p));
        servidor.metodos.put(SVC + "ObtenerBonosDisponiblesPagoReserva", (p, club, cliente) -> Listado(Bonos(club, cliente, p)));
        servidor.metodos.put(SVC + "ObtenerInformacionAplicacionBonoAReserva", (p, club, cliente) -> AplicarBono(club, cliente, p.getJSONObject("peticion")));
        servidor.metodos.put(SVC + "ConsultarCodigoPromocionDisponible", (p, club, cliente) -> CodigoActivo(club, p.getString("codigo"), Pista(club, p.getInt("idRecurso"))) != null);
        servidor.metodos.put(SVC + "ObtenerInformacionAplicacionCodigoPromocion", (p, club, cliente) -> AplicarCodigo(club, p.getJSONObject("peticion")));
        servidor.metodos.put(SVC + "RealizarReservaPista5", (p, club, cliente) -> Reservar(servidor, club, cliente, p.getJSONObject("peticion")));
        servidor.metodos.put(SVC + "ObtenerCuadroReservas2", (p, club, cliente) -> Cuadro(club, p));
        servidor.metodos.put(SVC + "ObtenerOpcionesRecursoDesdeCuadroReservas", (p, club, cliente) -> OpcionesDesdeCuadro(club, p));
    }

    // ---- Seed data and time ----

    private static JSONObject Datos(JSONObject club) throws JSONException {
        return club.getJSONObject("Reservas");
    }

    static JSONObject Pista(JSONObject club, int id) throws JSONException, ServidorClub.Fallo {
        return ServidorClub.Obligatorio(ServidorClub.Buscar(Datos(club).getJSONArray("Pistas"), "Id", id));
    }

    /** The modality of the court with that id, or its first one for 0; another gives 10000. */
    private static JSONObject Modalidad(JSONObject club, JSONObject pista, int id) throws JSONException, ServidorClub.Fallo {
        JSONArray propias = pista.getJSONArray("Modalidades");
        if (id == 0) {
            id = propias.getInt(0);
        }
        for (int i = 0; i < propias.length(); i++) {
            if (propias.getInt(i) == id) {
                return ServidorClub.Buscar(Datos(club).getJSONArray("Modalidades"), "Id", id);
            }
        }
        throw new ServidorClub.Fallo(10000);
    }

    /** A day "dd/MM/yyyy", also with a weekday before it. */
    static LocalDate Fecha(String texto) throws ServidorClub.Fallo {
        try {
            String limpio = texto.trim();
            return LocalDate.parse(limpio.substring(limpio.lastIndexOf(' ') + 1), FECHA);
        } catch (DateTimeParseException e) {
            throw new ServidorClub.Fallo(10000);
        }
    }

    static LocalTime Hora(String texto) throws ServidorClub.Fallo {
        try {
            return LocalTime.parse(texto.trim(), HORA);
        } catch (DateTimeParseException e) {
            throw new ServidorClub.Fallo(10000);
        }
    }

    /** The day of a stored booking or waiting-list entry. */
    private static LocalDate DiaDe(JSONObject entrada) throws JSONException, ServidorClub.Fallo {
        return entrada.has("Fecha") ? Fecha(entrada.getString("Fecha")) : LocalDate.now().plusDays(entrada.getInt("Dia"));
    }

    private static double Redondear(double importe) {
        return Math.round(importe * 100) / 100.0;
    }

    private static String Nombre(JSONObject club, String lista, int id) throws JSONException {
        JSONObject elemento = ServidorClub.Buscar(Datos(club).getJSONArray(lista), "Id", id);
        return elemento == null ? "" : elemento.getString("Nombre");
    }

    private static String NombreCentro(JSONObject club, JSONObject pista) throws JSONException {
        return ServidorClub.Buscar(club.getJSONArray("Centros"), "Id", pista.getInt("IdCentro")).getString("Nombre");
    }

    /** The durations (minutes) the court's type offers. */
    private static List<Integer> Duraciones(JSONObject club, JSONObject pista) throws JSONException {
        List<Integer> minutos = new ArrayList<>();
        for (String valor : ServidorClub.Buscar(Datos(club).getJSONArray("TiposDePista"), "Id", pista.getInt("IdTipoPista")).getString("Minutos").split("[;,]")) {
            minutos.add(Integer.parseInt(valor.trim()));
        }
        return minutos;
    }

    // ---- Free courts and prices ----

    /** Whether a confirmed or pre-booked booking of the court overlaps [inicio, fin) that day. */
    private static boolean Ocupada(JSONObject club, int idPista, LocalDate dia, LocalTime inicio, LocalTime fin) throws JSONException, ServidorClub.Fallo {
        JSONArray reservas = Datos(club).getJSONArray("Reservas");
        for (int i = 0; i < reservas.length(); i++) {
            JSONObject reserva = reservas.getJSONObject(i);
            if (reserva.getInt("IdPista") == idPista && DiaDe(reserva).equals(dia)
                    && inicio.isBefore(Hora(reserva.getString("HoraFin"))) && Hora(reserva.getString("HoraInicio")).isBefore(fin)) {
                return true;
            }
        }
        return false;
    }

    /** Within the court's opening hours, not past, and not booked. */
    static boolean Libre(JSONObject club, JSONObject pista, LocalDate dia, LocalTime inicio, LocalTime fin) throws JSONException, ServidorClub.Fallo {
        return !inicio.isBefore(Hora(pista.getString("Apertura"))) && inicio.isBefore(fin) && !fin.isAfter(Hora(pista.getString("Cierre")))
                && LocalDateTime.of(dia, inicio).isAfter(LocalDateTime.now()) && !Ocupada(club, pista.getInt("Id"), dia, inicio, fin);
    }

    /** The court's rate for a start hour and duration: its price list of the last band begun by then. */
    private static double Precio(JSONObject pista, LocalTime inicio, int minutos) throws JSONException, ServidorClub.Fallo {
        JSONArray tarifas = pista.getJSONArray("Tarifas");
        JSONObject precios = tarifas.getJSONObject(0).getJSONObject("Precios");
        for (int i = 0; i < tarifas.length(); i++) {
            if (!inicio.isBefore(Hora(tarifas.getJSONObject(i).getString("Desde")))) {
                precios = tarifas.getJSONObject(i).getJSONObject("Precios");
            }
        }
        // A duration without a price of its own is charged by the hour's rate.
        return precios.has(String.valueOf(minutos)) ? precios.getDouble(String.valueOf(minutos)) : Redondear(precios.getDouble("60") * minutos / 60);
    }

    /** The light charge when the booking ends after the court's light hour. */
    private static double Luz(JSONObject pista, LocalTime fin) throws JSONException, ServidorClub.Fallo {
        JSONObject luz = pista.getJSONObject("Luz");
        return fin.isAfter(Hora(luz.getString("Desde"))) ? luz.getDouble("Importe") : 0;
    }

    private static int Minutos(LocalTime inicio, LocalTime fin) {
        return (int) java.time.Duration.between(inicio, fin).toMinutes();
    }

    private static boolean Coincide(JSONObject pista, JSONObject peticion) throws JSONException {
        return (peticion.getInt("idCentro") == 0 || pista.getInt("IdCentro") == peticion.getInt("idCentro"))
                && (peticion.getInt("idTipoPista") == 0 || pista.getInt("IdTipoPista") == peticion.getInt("idTipoPista"))
                && (peticion.getInt("idDeporte") == 0 || pista.getInt("IdDeporte") == peticion.getInt("idDeporte"))
                && (peticion.getInt("idCuadro") == 0 || pista.getInt("IdCuadro") == peticion.getInt("idCuadro"));
    }

    private static List<JSONObject> PistasQueCoinciden(JSONObject club, JSONObject peticion) throws JSONException {
        List<JSONObject> pistas = new ArrayList<>();
        JSONArray todas = Datos(club).getJSONArray("Pistas");
        for (int i = 0; i < todas.length(); i++) {
            if (Coincide(todas.getJSONObject(i), peticion)) {
                pistas.add(todas.getJSONObject(i));
            }
        }
        return pistas;
    }

    // ---- Configuration ----

    /** The booking system's configuration; for a centre (idCentro > 0), only what it has courts of. */
    static JSONObject Configuracion(JSONObject club, int idCentro) throws JSONException, ServidorClub.Fallo {
        if (idCentro != 0 && !ServidorClub.Obligatorio(ServidorClub.Buscar(club.getJSONArray("Centros"), "Id", idCentro)).getBoolean("PermiteReservar")) {
            throw new ServidorClub.Fallo(10000);
        }
        JSONObject configuracion = Datos(club).getJSONObject("Configuracion");
        JSONObject respuesta = new JSONObject();
        for (String clave : new String[]{"SistemaDeReservasBloqueado", "TieneAccesoAlSistemaDeReservas", "HabilitarCentros", "HabilitarCuadros",
                "HabilitarDeportes", "HabilitarTiposDePista", "BuscarTodoElDiaMarcadoPorDefecto", "PermitirSeleccionarComponentesReserva",
                "ObligatorioSeleccionarComponentesReserva", "PermitirSeleccionarComponentesReservaFueraDeCirculo",
                "MostrarSelectorHorariosPosibles", "MostrarCuadroReserva"}) {
            respuesta.put(clave, configuracion.getBoolean(clave));
        }
        for (String hora : new String[]{"Inicio", "Fin"}) {
            String texto = configuracion.getString("Hora" + hora + "Reservas");
            respuesta.put("StrHora_" + hora + "_Reservas", texto);
            respuesta.put("Hora_" + hora + "_Reservas", "/Date(" + LocalDateTime.of(LocalDate.now(), Hora(texto)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() + ")/");
        }
        JSONArray dias = new JSONArray();
        for (int i = 0; i < configuracion.getInt("DiasVista"); i++) {
            dias.put(LocalDate.now().plusDays(i).format(FECHA));
        }
        respuesta.put("TiposDePista", Categorias(club, "TiposDePista", "IdTipoPista", idCentro, dias));
        respuesta.put("Deportes", Categorias(club, "Deportes", "IdDeporte", idCentro, dias));
        respuesta.put("Cuadros", Categorias(club, "Cuadros", "IdCuadro", idCentro, dias));
        return respuesta;
    }

    private static JSONArray Categorias(JSONObject club, String lista, String claveEnPista, int idCentro, JSONArray dias) throws JSONException {
        JSONArray categorias = Datos(club).getJSONArray(lista);
        JSONArray pistas = Datos(club).getJSONArray("Pistas");
        JSONArray resultado = new JSONArray();
        for (int i = 0; i < categorias.length(); i++) {
            JSONObject categoria = categorias.getJSONObject(i);
            for (int j = 0; j < pistas.length(); j++) {
                JSONObject pista = pistas.getJSONObject(j);
                if (pista.getInt(claveEnPista) == categoria.getInt("Id") && (idCentro == 0 || pista.getInt("IdCentro") == idCentro)) {
                    resultado.put(new JSONObject().put("Id", categoria.getInt("Id")).put("Nombre", categoria.getString("Nombre"))
                            .put("ReservaOnline_MinutosSelectorReserva", categoria.getString("Minutos")).put("StrDiasVistaReservaPorInternet", dias));
                    break;
                }
            }
        }
        return resultado;
    }

    // ---- Search ----

    /** Each start hour of the day (every PASO minutes) and whether any matching court is free from then for the duration. */
    static JSONArray Horarios(JSONObject club, JSONObject p) throws JSONException, ServidorClub.Fallo {
        LocalDate dia = Fecha(p.getString("strfecha"));
        List<JSONObject> pistas = PistasQueCoinciden(club, p);
        JSONArray horas = new JSONArray();
        if (pistas.isEmpty()) {
            return horas;
        }
        int minutos = p.getInt("duracionPartido") > 0 ? p.getInt("duracionPartido") : Duraciones(club, pistas.get(0)).get(0);
        LocalTime desde = LocalTime.MAX;
        LocalTime hasta = LocalTime.MIN;
        for (JSONObject pista : pistas) {
            desde = Hora(pista.getString("Apertura")).isBefore(desde) ? Hora(pista.getString("Apertura")) : desde;
            hasta = Hora(pista.getString("Cierre")).isAfter(hasta) ? Hora(pista.getString("Cierre")) : hasta;
        }
        for (LocalTime hora = desde; Minutos(hora, hasta) >= minutos; hora = hora.plusMinutes(PASO)) {
            boolean disponible = false;
            for (JSONObject pista : pistas) {
                disponible |= Libre(club, pista, dia, hora, hora.plusMinutes(minutos));
            }
            horas.put(new JSONObject().put("Disponible", disponible).put("Fecha", dia.format(FECHA)).put("Hora", hora.format(HORA)));
        }
        return horas;
    }

    /** The matching courts free at that hour (or, for the whole day, at any hour) for the duration; none without an hour. */
    static JSONArray PistasDisponibles(JSONObject club, JSONObject p) throws JSONException, ServidorClub.Fallo {
        LocalDate dia = Fecha(p.getString("strfecha"));
        boolean diaEntero = p.getBoolean("mostrarDiaEntero");
        if (!diaEntero && p.getString("strhora").trim().isEmpty()) {
            return new JSONArray();
        }
        List<JSONObject> encontradas = new ArrayList<>();
        for (JSONObject pista : PistasQueCoinciden(club, p)) {
            int minutos = p.getInt("duracionPartido") > 0 ? p.getInt("duracionPartido") : Duraciones(club, pista).get(0);
            LocalTime hora = diaEntero ? Hora(pista.getString("Apertura")) : Hora(p.getString("strhora"));
            int resultados = 0;
            do {
                if (Libre(club, pista, dia, hora, hora.plusMinutes(minutos)) && resultados < p.getInt("numeroResultadosPorPista")) {
                    encontradas.add(PistaDisponible(club, pista, dia, hora, hora.plusMinutes(minutos)));
                    resultados++;
                }
                hora = hora.plusMinutes(PASO);
            } while (diaEntero && !hora.plusMinutes(minutos).isAfter(Hora(pista.getString("Cierre"))));
        }
        encontradas.sort((a, b) -> a.optString("StrHora_Inicio").compareTo(b.optString("StrHora_Inicio")));
        return new JSONArray(encontradas);
    }

    private static JSONObject PistaDisponible(JSONObject club, JSONObject pista, LocalDate dia, LocalTime inicio, LocalTime fin) throws JSONException, ServidorClub.Fallo {
        boolean unaModalidad = pista.getJSONArray("Modalidades").length() == 1;
        JSONObject modalidad = Modalidad(club, pista, 0);
        return new JSONObject().put("Id_Pista", pista.getInt("Id")).put("Id_Imagen", pista.getInt("IdImagen")).put("Nombre_Recurso", pista.getString("Nombre"))
                .put("Centro", NombreCentro(club, pista)).put("Tipo_Pista", Nombre(club, "TiposDePista", pista.getInt("IdTipoPista")))
                .put("Cubierta", pista.getBoolean("Cubierta")).put("StrFecha", dia.format(FECHA)).put("StrHora_Inicio", inicio.format(HORA))
                .put("StrHora_Fin", fin.format(HORA)).put("Mostrar_Precio", pista.getBoolean("MostrarPrecio"))
                .put("Id_Modalidad", unaModalidad ? modalidad.getInt("Id") : 0).put("HayOpciones", !unaModalidad)
                .put("NumeroJugadoresModalidad", unaModalidad ? modalidad.getInt("Jugadores") : 0)
                .put("PermitirSeleccionarComponentesReserva", unaModalidad && Permitir(club, modalidad))
                .put("ObligatorioSeleccionarComponentesReserva", unaModalidad && modalidad.getBoolean("ObligatorioSeleccionarComponentes"));
    }

    /** Companions can be chosen when the system and the modality allow it. */
    private static boolean Permitir(JSONObject club, JSONObject modalidad) throws JSONException {
        return Datos(club).getJSONObject("Configuracion").getBoolean("PermitirSeleccionarComponentesReserva") && modalidad.getBoolean("PermitirSeleccionarComponentes");
    }

    /** The whole price (court and light) and each player's share. */
    static JSONObject PrecioPista(JSONObject club, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject pista = Pista(club, p.getInt("idRecurso"));
        LocalTime inicio = Hora(p.getString("horaInicio"));
        LocalTime fin = Hora(p.getString("horaFin"));
        double total = Precio(pista, inicio, Minutos(inicio, fin)) + Luz(pista, fin);
        return new JSONObject().put("PrecioVisible", pista.getBoolean("MostrarPrecio")).put("ImporteTotal", total)
                .put("ImporteCliente", Redondear(total / Modalidad(club, pista, p.getInt("idModalidad")).getInt("Jugadores")));
    }

    static JSONArray ModalidadesPista(JSONObject club, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject pista = Pista(club, p.getInt("idRecurso"));
        LocalTime inicio = Hora(p.getString("horaInicio"));
        LocalTime fin = Hora(p.getString("horaFin"));
        JSONArray modalidades = new JSONArray();
        for (int i = 0; i < pista.getJSONArray("Modalidades").length(); i++) {
            JSONObject modalidad = Modalidad(club, pista, pista.getJSONArray("Modalidades").getInt(i));
            modalidades.put(new JSONObject().put("Id_Modalidad", modalidad.getInt("Id")).put("Duracion", Minutos(inicio, fin)).put("Modalidad", modalidad.getString("Nombre"))
                    .put("Precio", Precio(pista, inicio, Minutos(inicio, fin)) + Luz(pista, fin)).put("Mostrar_Precio", pista.getBoolean("MostrarPrecio"))
                    .put("NumeroJugadoresModalidad", modalidad.getInt("Jugadores")).put("PermitirSeleccionarComponentesReserva", Permitir(club, modalidad))
                    .put("ObligatorioSeleccionarComponentesReserva", modalidad.getBoolean("ObligatorioSeleccionarComponentes")));
        }
        return modalidades;
    }

    /** Puts the client on the waiting list for a day and hour (once). */
    static boolean PonerseEnEspera(JSONObject club, JSONObject cliente, JSONObject p) throws JSONException, ServidorClub.Fallo {
        LocalDate dia = Fecha(p.getString("strfecha"));
        String hora = Hora(p.getString("strhora")).format(HORA);
        if (dia.isBefore(LocalDate.now())) {
            throw new ServidorClub.Fallo(10000);
        }
        JSONObject entrada = new JSONObject().put("IdCliente", cliente.getInt("IdCliente")).put("IdCentro", p.getInt("idCentro")).put("IdTipoPista", p.getInt("idTipoPista"))
                .put("IdDeporte", p.getInt("idDeporte")).put("IdCuadro", p.getInt("idCuadro")).put("Hora", hora);
        JSONArray espera = Datos(club).getJSONArray("ListaEspera");
        for (int i = 0; i < espera.length(); i++) {
            JSONObject otra = espera.getJSONObject(i);
            boolean misma = DiaDe(otra).equals(dia);
            for (String clave : new String[]{"IdCliente", "IdCentro", "IdTipoPista", "IdDeporte", "IdCuadro", "Hora"}) {
                misma &= String.valueOf(otra.get(clave)).equals(String.valueOf(entrada.get(clave)));
            }
            if (misma) {
                throw new ServidorClub.Fallo(2002);
            }
        }
        espera.put(entrada.put("Fecha", dia.format(FECHA)));
        return true;
    }

    // ---- Booking details, extras and companions ----

    /** The court's booking details for the client: free or not, payment lines, payment methods and rules. */
    static JSONObject FichaPista(JSONObject club, JSONObject cliente, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject pista = Pista(club, p.getInt("IdRecurso"));
        JSONObject modalidad = Modalidad(club, pista, p.getInt("IdModalidad"));
        LocalDate dia = Fecha(p.getString("Strfecha"));
        LocalTime inicio = Hora(p.getString("StrhoraInicio"));
        LocalTime fin = Hora(p.getString("StrhoraFin"));
        int jugadores = modalidad.getInt("Jugadores");
        double precio = Precio(pista, inicio, Minutos(inicio, fin));
        double luz = Luz(pista, fin);
        JSONArray conceptos = new JSONArray();
        conceptos.put(new JSONObject().put("Tipo", "reserva").put("Id", pista.getInt("Id")).put("InformacionAdicional", "")
                .put("Descripcion", pista.getString("Nombre") + " (" + Minutos(inicio, fin) + " min)").put("Importe", precio)
                .put("ImportePersona", Redondear(precio / jugadores)).put("SePuedePagarParcial", true));
        if (luz > 0) {
            conceptos.put(new JSONObject().put("Tipo", "luz").put("Id", 900 + pista.getInt("Id")).put("InformacionAdicional", "").put("Descripcion", "Luz")
                    .put("Importe", luz).put("ImportePersona", Redondear(luz / jugadores)).put("SePuedePagarParcial", true));
        }
        JSONObject formasPago = Datos(club).getJSONObject("Configuracion").getJSONObject("FormasPago");
        return new JSONObject().put("Id_Pista", pista.getInt("Id")).put("Tipo_Pista", Nombre(club, "TiposDePista", pista.getInt("IdTipoPista")))
                .put("Cubierta", pista.getBoolean("Cubierta")).put("Id_Imagen", pista.getInt("IdImagen")).put("Nombre_Recurso", pista.getString("Nombre"))
                .put("Centro", NombreCentro(club, pista)).put("StrFecha", dia.format(FECHA)).put("StrHora_Inicio", inicio.format(HORA)).put("StrHora_Fin", fin.format(HORA))
                .put("Precio", precio + luz).put("Mostrar_Precio", pista.getBoolean("MostrarPrecio")).put("Libre", Libre(club, pista, dia, inicio, fin))
                .put("HabilitadoPagoCentro", formasPago.getBoolean("Centro")).put("HabilitadoPagoSaldo", formasPago.getBoolean("Saldo"))
                .put("HabilitadoPagoTarjeta", formasPago.getBoolean("Tarjeta")).put("HabilitadoPagoBono", formasPago.getBoolean("Bono"))
                .put("HabilitadoPagoCodigoPromocion", formasPago.getBoolean("CodigoPromocion")).put("SaldoDisponible", cliente.optDouble("Saldo", 0))
                .put("NumeroJugadores", jugadores).put("PermitirSeleccionarComponentesReserva", Permitir(club, modalidad))
                .put("ObligatorioSeleccionarComponentesReserva", modalidad.getBoolean("ObligatorioSeleccionarComponentes"))
                .put("MostrarSelectorCargosExtra", pista.getBoolean("CargosExtra")).put("ObservacionesRecurso", pista.getString("Observaciones"))
                .put("PagoSoloImporteClienteForzadoEnConfig", false).put("SePermitePagarSoloImporteCliente", pista.getBoolean("SePermitePagarSoloImporteCliente"))
                .put("InfoMotivoDeshabilitadoPagoCentro", "").put("MostrarDeshabilitadoPagoCentro", false).put("Conceptos", conceptos);
    }

    /** The extra charges a court offers (all, or only the featured ones; of a type when one is given). */
    static JSONArray CargosExtra(JSONObject club, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONArray cargos = new JSONArray();
        if (!Pista(club, p.getInt("idRecurso")).getBoolean("CargosExtra")) {
            return cargos;
        }
        JSONArray catalogo = Datos(club).getJSONArray("CargosExtra");
        for (int i = 0; i < catalogo.length(); i++) {
            JSONObject cargo = catalogo.getJSONObject(i);
            if ((p.getString("mostrar").equalsIgnoreCase("destacados") && !cargo.getBoolean("Destacado"))
                    || (!p.getString("tipo").isEmpty() && !p.getString("tipo").equalsIgnoreCase(cargo.getString("Tipo")))) {
                continue;
            }
            JSONObject respuesta = new JSONObject(cargo.toString());
            respuesta.put("CargoObligatorio", cargo.getBoolean("Obligatorio"));
            respuesta.put("ImportePersona", cargo.getBoolean("SePuedePagarParcial") ? Redondear(cargo.getDouble("Importe") / Math.max(1, p.getInt("cantidadUsuarios"))) : cargo.getDouble("Importe"));
            cargos.put(respuesta);
        }
        return cargos;
    }

    /** Whether a player may join a booking of that court and time: not with pending payments, nor booked then. */
    static JSONObject PuedeReservar(JSONObject club, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject jugador = ServidorClub.Obligatorio(ServidorClub.Buscar(club.getJSONArray("Clientes"), "IdCliente", p.getInt("idCliente")));
        Pista(club, p.getInt("idRecurso"));
        LocalDate dia = Fecha(p.getString("strfecha"));
        LocalTime inicio = Hora(p.getString("strhoraInicio"));
        LocalTime fin = Hora(p.getString("StrhoraFin"));
        String error = "";
        if (jugador.optBoolean("PagosPendientes")) {
            error = jugador.getString("Nombre") + " tiene pagos pendientes con el club";
        }
        JSONArray reservas = Datos(club).getJSONArray("Reservas");
        for (int i = 0; i < reservas.length() && error.isEmpty(); i++) {
            JSONObject reserva = reservas.getJSONObject(i);
            boolean juega = reserva.getInt("IdCliente") == jugador.getInt("IdCliente");
            for (int j = 0; j < reserva.getJSONArray("Invitados").length(); j++) {
                juega |= reserva.getJSONArray("Invitados").getInt(j) == jugador.getInt("IdCliente");
            }
            if (juega && DiaDe(reserva).equals(dia) && inicio.isBefore(Hora(reserva.getString("HoraFin"))) && Hora(reserva.getString("HoraInicio")).isBefore(fin)) {
                error = jugador.getString("Nombre") + " ya tiene una reserva a esa hora";
            }
        }
        return new JSONObject().put("PuedeReservar", error.isEmpty()).put("Error", error);
    }

    // ---- Vouchers and promotion codes ----

    /** The client's vouchers for the court's type, with the uses left. */
    static JSONArray Bonos(JSONObject club, JSONObject cliente, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject pista = Pista(club, p.getInt("idRecurso"));
        JSONArray bonos = cliente.optJSONArray("Bonos") != null ? cliente.getJSONArray("Bonos") : new JSONArray();
        JSONArray lista = new JSONArray();
        for (int i = 0; i < bonos.length(); i++) {
            JSONObject bono = bonos.getJSONObject(i);
            if (ParaTipo(bono, pista)) {
                lista.put(new JSONObject().put("Id", bono.getInt("Id")).put("StrFechaCompra", bono.getString("FechaCompra")).put("Bono", bono.getString("Bono"))
                        .put("StrCantidadRestante", String.valueOf(bono.getInt("UsosRestantes"))).put("TipoCantidad", "usos")
                        .put("TieneUsosPendientes", bono.getInt("UsosRestantes") > 0).put("IncluyeLuz", bono.getBoolean("IncluyeLuz"))
                        .put("SoloEsDeLuz", bono.getBoolean("SoloEsDeLuz")));
            }
        }
        return lista;
    }

    private static boolean ParaTipo(JSONObject bonoOCodigo, JSONObject pista) throws JSONException {
        JSONArray tipos = bonoOCodigo.getJSONArray("TiposDePista");
        for (int i = 0; i < tipos.length(); i++) {
            if (tipos.getInt(i) == pista.getInt("IdTipoPista")) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject Bono(JSONObject cliente, int id) throws JSONException, ServidorClub.Fallo {
        return ServidorClub.Obligatorio(cliente.optJSONArray("Bonos") == null ? null : ServidorClub.Buscar(cliente.getJSONArray("Bonos"), "Id", id));
    }

    /** What a voucher takes off the booking: one use for the court (and light if it includes it), or only the light. */
    static JSONObject AplicarBono(JSONObject club, JSONObject cliente, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject bono = Bono(cliente, p.getInt("IdBono"));
        JSONObject pista = Pista(club, p.getInt("IdRecurso"));
        double importe = bono.getBoolean("SoloEsDeLuz") ? p.getDouble("ImporteLuz")
                : p.getDouble("ImporteReserva") + (bono.getBoolean("IncluyeLuz") ? p.getDouble("ImporteLuz") : 0);
        return new JSONObject().put("Utilizable", bono.getInt("UsosRestantes") > 0 && ParaTipo(bono, pista)).put("UsosUtilizados", 1)
                .put("ImporteEquivalenteAplicado", importe).put("Producto_Id", bono.getInt("Id")).put("Producto_Tipo", "bono")
                .put("Producto_Descripcion", bono.getString("Bono")).put("Producto_InformacionAdicional", "")
                .put("CancelaLuz", bono.getBoolean("IncluyeLuz")).put("SoloEsLuz", bono.getBoolean("SoloEsDeLuz"));
    }

    /** The active promotion code with that text (case aside), or null. */
    static JSONObject CodigoActivo(JSONObject club, String codigo, JSONObject pista) throws JSONException {
        JSONObject encontrado = ServidorClub.Buscar(Datos(club).getJSONArray("CodigosPromocion"), "Codigo", codigo.trim());
        return encontrado != null && encontrado.getBoolean("Activo") ? encontrado : null;
    }

    /** The discount of an active code: its percentage of the court's charge, usable on the court types it names. */
    static JSONObject AplicarCodigo(JSONObject club, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject pista = Pista(club, p.getInt("IdRecurso"));
        JSONObject codigo = ServidorClub.Obligatorio(CodigoActivo(club, p.getString("Codigo"), pista));
        return new JSONObject().put("Utilizable", ParaTipo(codigo, pista)).put("Importe", Redondear(p.getDouble("ImporteReserva") * codigo.getInt("Porcentaje") / 100))
                .put("Producto_Id", codigo.getInt("Id")).put("Producto_Tipo", "codigopromocional")
                .put("Producto_Descripcion", "Código " + codigo.getString("Codigo")).put("Producto_InformacionAdicional", codigo.getString("Codigo"));
    }

    // ---- Booking and card payment ----

    /**
     * Books the court for the client: checks it is still free, the payment method, companions,
     * the mandatory extra, vouchers, codes and balance, then stores the booking and spends what
     * it uses; by card it is a pre-booking until the payment page is paid.
     */
    static JSONObject Reservar(ServidorClub servidor, JSONObject club, JSONObject cliente, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject pista = Pista(club, p.getInt("IdRecurso"));
        JSONObject modalidad = Modalidad(club, pista, p.getInt("IdModalidad"));
        LocalDate dia = Fecha(p.getString("Strfecha"));
        LocalTime inicio = Hora(p.getString("StrhoraInicio"));
        LocalTime fin = Hora(p.getString("StrhoraFin"));
        String formaPago = p.getString("formaPago");
        JSONObject formasPago = Datos(club).getJSONObject("Configuracion").getJSONObject("FormasPago");
        String[] formas = {"centro", "Centro", "saldo", "Saldo", "tarjeta", "Tarjeta"};
        String claveForma = null;
        for (int i = 0; i < formas.length; i += 2) {
            claveForma = formas[i].equals(formaPago) ? formas[i + 1] : claveForma;
        }
        if (claveForma == null) {
            throw new ServidorClub.Fallo(10000);
        }
        JSONArray reservas = Datos(club).getJSONArray("Reservas");
        JSONObject repetida = p.getString("UUID").isEmpty() ? null : ServidorClub.Buscar(reservas, "UUID", p.getString("UUID"));
        if (repetida != null) {
            return Respuesta(servidor, club, repetida, "");
        }

        JSONArray conceptos = p.getJSONArray("Conceptos");
        JSONArray invitados = p.getJSONArray("Invitados");
        double total = 0;
        double saldoUsado = 0;
        String error = "";
        if (!formasPago.getBoolean(claveForma)) {
            error = "Esa forma de pago no está habilitada";
        } else if (!Libre(club, pista, dia, inicio, fin)) {
            error = "La pista ya no está libre a esa hora";
        } else if (invitados.length() > modalidad.getInt("Jugadores") - 1
                || (modalidad.getBoolean("ObligatorioSeleccionarComponentes") && invitados.length() < modalidad.getInt("Jugadores") - 1)) {
            error = "La reserva es para " + modalidad.getInt("Jugadores") + " jugadores";
        }
        JSONArray catalogo = Datos(club).getJSONArray("CargosExtra");
        for (int i = 0; i < catalogo.length() && error.isEmpty(); i++) {
            if (pista.getBoolean("CargosExtra") && catalogo.getJSONObject(i).getBoolean("Obligatorio") && ServidorClub.Buscar(conceptos, "Id", catalogo.getJSONObject(i).getString("Id")) == null) {
                error = "Falta el cargo obligatorio " + catalogo.getJSONObject(i).getString("Descripcion");
            }
        }
        for (int i = 0; i < conceptos.length() && error.isEmpty(); i++) {
            JSONObject concepto = conceptos.getJSONObject(i);
            JSONObject producto = ServidorClub.Buscar(catalogo, "Id", concepto.getString("Id"));
            int usos = concepto.getInt("UsosUtilizados");
            double importe = concepto.getDouble("Importe") * (usos > 0 && !(producto != null && producto.getBoolean("PrecioIndependienteCantidad")) ? usos : 1);
            total += concepto.getBoolean("EsNegativo") ? -importe : importe;
            String tipo = concepto.getString("Tipo");
            if (tipo.equals("bono") && Bono(cliente, concepto.getInt("Id")).getInt("UsosRestantes") < Math.max(1, usos)) {
                error = "El bono " + Bono(cliente, concepto.getInt("Id")).getString("Bono") + " no tiene usos";
            } else if (tipo.equals("codigopromocional") && (CodigoActivo(club, concepto.getString("InformacionAdicional"), pista) == null
                    || !ParaTipo(CodigoActivo(club, concepto.getString("InformacionAdicional"), pista), pista))) {
                error = "El código de promoción no se puede usar";
            } else if (tipo.equals("saldo")) {
                saldoUsado += concepto.getDouble("Importe");
            }
        }
        total = Redondear(total);
        if (error.isEmpty() && (saldoUsado + (formaPago.equals("saldo") ? Math.max(0, total) : 0)) > cliente.optDouble("Saldo", 0) + 0.001) {
            error = "Saldo insuficiente";
        }
        if (!error.isEmpty()) {
            return Respuesta(servidor, club, null, error);
        }

        int id = 0;
        for (int i = 0; i < reservas.length(); i++) {
            id = Math.max(id, reservas.getJSONObject(i).getInt("Id"));
        }
        JSONArray idsInvitados = new JSONArray();
        for (int i = 0; i < invitados.length(); i++) {
            idsInvitados.put(invitados.getJSONObject(i).getInt("Id"));
        }
        JSONObject reserva = new JSONObject().put("Id", id + 1).put("IdPista", pista.getInt("Id")).put("IdModalidad", modalidad.getInt("Id"))
                .put("Fecha", dia.format(FECHA)).put("HoraInicio", inicio.format(HORA)).put("HoraFin", fin.format(HORA)).put("IdCliente", cliente.getInt("IdCliente"))
                .put("Invitados", idsInvitados).put("Conceptos", conceptos).put("FormaPago", formaPago).put("Total", total)
                .put("PagoSoloParteUsuario", p.getBoolean("PagoSoloParteUsuario")).put("Localizador", String.format("HB%04d", id + 1)).put("UUID", p.getString("UUID"))
                .put("Estado", formaPago.equals("tarjeta") ? "prerreserva" : "confirmada").put("Pagado", false);
        reservas.put(reserva);
        if (!formaPago.equals("tarjeta")) {
            Cobrar(club, reserva);
        }
        return Respuesta(servidor, club, reserva, "");
    }

    /** Spends what a confirmed booking uses: voucher uses and balance (its balance line, or the whole when paid with balance). */
    static void Cobrar(JSONObject club, JSONObject reserva) throws JSONException, ServidorClub.Fallo {
        JSONObject cliente = ServidorClub.Buscar(club.getJSONArray("Clientes"), "IdCliente", reserva.getInt("IdCliente"));
        JSONArray conceptos = reserva.getJSONArray("Conceptos");
        double saldo = cliente.optDouble("Saldo", 0);
        for (int i = 0; i < conceptos.length(); i++) {
            JSONObject concepto = conceptos.getJSONObject(i);
            if (concepto.getString("Tipo").equals("bono")) {
                JSONObject bono = Bono(cliente, concepto.getInt("Id"));
                bono.put("UsosRestantes", bono.getInt("UsosRestantes") - Math.max(1, concepto.getInt("UsosUtilizados")));
            } else if (concepto.getString("Tipo").equals("saldo")) {
                saldo -= concepto.getDouble("Importe");
            }
        }
        if (reserva.getString("FormaPago").equals("saldo")) {
            saldo -= Math.max(0, reserva.getDouble("Total"));
        }
        cliente.put("Saldo", Redondear(saldo));
        reserva.put("Pagado", !reserva.getString("FormaPago").equals("centro") || reserva.getDouble("Total") <= 0);
    }

    private static JSONObject Respuesta(ServidorClub servidor, JSONObject club, JSONObject reserva, String error) throws JSONException, ServidorClub.Fallo {
        JSONObject respuesta = new JSONObject().put("ReservaRealizada", false).put("PrerreservaRealizada", false).put("Id_Reserva", 0).put("Id_Imagen", 0)
                .put("Nombre_Recurso", "").put("Centro", "").put("Localizador", "").put("Tipo_Pista", "").put("Cubierta", false).put("StrFecha", "")
                .put("StrHora_Inicio", "").put("StrHora_Fin", "").put("Precio", 0).put("Mostrar_Precio", false).put("Pagado", false)
                .put("ErrorAlRealizarReserva", error).put("UrlPagoTarjeta", "");
        if (reserva != null) {
            JSONObject pista = Pista(club, reserva.getInt("IdPista"));
            boolean prerreserva = reserva.getString("Estado").equals("prerreserva");
            respuesta.put("ReservaRealizada", !prerreserva).put("PrerreservaRealizada", prerreserva).put("Id_Reserva", reserva.getInt("Id"))
                    .put("Id_Imagen", pista.getInt("IdImagen")).put("Nombre_Recurso", pista.getString("Nombre")).put("Centro", NombreCentro(club, pista))
                    .put("Localizador", reserva.getString("Localizador")).put("Tipo_Pista", Nombre(club, "TiposDePista", pista.getInt("IdTipoPista")))
                    .put("Cubierta", pista.getBoolean("Cubierta")).put("StrFecha", reserva.getString("Fecha")).put("StrHora_Inicio", reserva.getString("HoraInicio"))
                    .put("StrHora_Fin", reserva.getString("HoraFin")).put("Precio", reserva.getDouble("Total")).put("Mostrar_Precio", pista.getBoolean("MostrarPrecio"))
                    .put("Pagado", reserva.getBoolean("Pagado"))
                    .put("UrlPagoTarjeta", prerreserva ? servidor.GetUri() + "/clubes/" + club.getString("Guid") + "/pago?reserva=" + reserva.getInt("Id") : "");
        }
        return respuesta;
    }

    // ---- Booking grid ----

    /** A grid's courts on a day, each with its PASO-minute slots: booked, past, or within the minimum notice. */
    static JSONObject Cuadro(JSONObject club, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject cuadro = ServidorClub.Obligatorio(ServidorClub.Buscar(Datos(club).getJSONArray("Cuadros"), "Id", p.getString("cuadro")));
        LocalDate dia = p.getString("fecha").trim().isEmpty() ? LocalDate.now() : Fecha(p.getString("fecha"));
        JSONObject configuracion = Datos(club).getJSONObject("Configuracion");
        JSONArray fechas = new JSONArray();
        for (int i = 0; i < configuracion.getInt("DiasVista"); i++) {
            fechas.put(LocalDate.now().plusDays(i).format(FECHA));
        }
        LocalDateTime ahora = LocalDateTime.now();
        JSONArray grupos = new JSONArray();
        JSONArray pistas = Datos(club).getJSONArray("Pistas");
        for (int i = 0; i < pistas.length(); i++) {
            JSONObject pista = pistas.getJSONObject(i);
            if (pista.getInt("IdCuadro") != cuadro.getInt("Id")) {
                continue;
            }
            JSONArray entradas = new JSONArray();
            for (LocalTime hora = Hora(pista.getString("Apertura")); hora.isBefore(Hora(pista.getString("Cierre"))); hora = hora.plusMinutes(PASO)) {
                LocalDateTime comienzo = LocalDateTime.of(dia, hora);
                entradas.put(new JSONObject().put("Reservado", Ocupada(club, pista.getInt("Id"), dia, hora, hora.plusMinutes(PASO)))
                        .put("Hora_Inicio", hora.format(HORA)).put("Hora_Fin", hora.plusMinutes(PASO).format(HORA)).put("Observaciones", "")
                        .put("Pasado", !comienzo.isAfter(ahora)).put("Fecha", dia.format(FECHA)).put("Duracion", PASO)
                        .put("FueraMinimoAntelacion", comienzo.isAfter(ahora) && comienzo.isBefore(ahora.plusMinutes(configuracion.getInt("MinutosMinimoAntelacion")))));
            }
            boolean unaModalidad = pista.getJSONArray("Modalidades").length() == 1;
            grupos.put(new JSONObject().put("Inhabil", false).put("Id", pista.getInt("Id")).put("Id_Imagen", pista.getInt("IdImagen")).put("Data1", "")
                    .put("Data2", unaModalidad ? String.valueOf(pista.getJSONArray("Modalidades").getInt(0)) : "").put("Fecha", dia.format(FECHA))
                    .put("Nombre", pista.getString("Nombre")).put("Tipo", Nombre(club, "TiposDePista", pista.getInt("IdTipoPista")))
                    .put("MinutosMinimoReserva", Duraciones(club, pista).get(0)).put("Entradas", entradas));
        }
        JSONObject inteligente = cuadro.getJSONObject("CuadroInteligente");
        return new JSONObject().put("Id", cuadro.getInt("Id")).put("Nombre", cuadro.getString("Nombre")).put("Fecha", dia.format(FECHA))
                .put("MaxFecha", fechas.getString(fechas.length() - 1)).put("Fechas", fechas).put("Grupos", grupos)
                .put("CuadroInteligenteActivo", inteligente.getBoolean("Activo")).put("CuadroInteligenteHuecoMinimo", inteligente.getInt("HuecoMinimo"))
                .put("CuadroInteligenteAplicarAlPrincipioYAlFinal", inteligente.getBoolean("AplicarAlPrincipioYAlFinal"))
                .put("CuadroInteligenteAplicarEntreReservas", inteligente.getBoolean("AplicarEntreReservas"));
    }

    /** From a grid slot: each duration of the grid the court is free for from that start, with its modalities. */
    static JSONObject OpcionesDesdeCuadro(JSONObject club, JSONObject p) throws JSONException, ServidorClub.Fallo {
        JSONObject cuadro = ServidorClub.Obligatorio(ServidorClub.Buscar(Datos(club).getJSONArray("Cuadros"), "Id", p.getInt("idCuadro")));
        JSONObject pista = Pista(club, p.getInt("idRecurso"));
        LocalDate dia = Fecha(p.getString("fecha"));
        LocalTime inicio = Hora(p.getString("horaInicio"));
        JSONArray modalidades = new JSONArray();
        for (int i = 0; i < pista.getJSONArray("Modalidades").length(); i++) {
            JSONObject modalidad = Modalidad(club, pista, pista.getJSONArray("Modalidades").getInt(i));
            if (p.getInt("idModalidad") == 0 || p.getInt("idModalidad") == modalidad.getInt("Id")) {
                modalidades.put(new JSONObject().put("Id", modalidad.getInt("Id")).put("Nombre", modalidad.getString("Nombre")));
            }
        }
        JSONArray horas = new JSONArray();
        for (String minutos : cuadro.getString("Minutos").split("[;,]")) {
            LocalTime fin = inicio.plusMinutes(Integer.parseInt(minutos.trim()));
            if (Libre(club, pista, dia, inicio, fin)) {
                horas.put(new JSONObject().put("Duracion", minutos.trim()).put("Hora_Inicio", inicio.format(HORA)).put("Hora_Fin", fin.format(HORA)).put("Modalidades", modalidades));
            }
        }
        return new JSONObject().put("Centro", NombreCentro(club, pista)).put("Descripcion", pista.getString("Observaciones")).put("Id_Imagen", pista.getInt("IdImagen"))
                .put("Id_Recurso", pista.getInt("Id")).put("Recurso", pista.getString("Nombre")).put("Horas", horas);
    }
}
