package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the club's back end, which can't be had: the control service (app configuration
 * of each club by its code, guid or QR text, and the club search by name) and each club's .svc
 * services, served by the JDK's HTTP server on 127.0.0.1 at a port chosen at start. Its data is
 * the seed file semilla.json beside it, changed by the requests it takes; images are the solid
 * placeholder PNGs of imagenes/.
 *
 * Control service:  /services/mobi/appservices/v1/control.svc/Metodo and /imagen/ID
 * Club services:    /clubes/GUID/services/mobi/appservices/v1/SERVICIO.svc/Metodo and
 *                   /clubes/GUID/imagen/ID  (GUID/ is the UriCentro it reports for each club)
 * Every method answers {"Correcto": true, "Respuesta": ...} or {"Correcto": false, "CodError": n};
 * the club's methods, but for sign-in and registration, need the headers Usuario and Clave of a
 * client of the club (else CodError 1002).
 */
public class ServidorClub {
    static final String CARPETA = "stubs/servidor/";

    /**
     * A method of a service: answers the request for one club and its signed-in client (null
     * where the method needs none), or throws Fallo.
     */
    interface Metodo {
        Object Responder(JSONObject peticion, JSONObject club, JSONObject cliente) throws JSONException, Fallo;
    }

    /** A list answer: sent at the top level as "Listado" instead of "Respuesta". */
    static class Listado {
        final JSONArray lista;

        Listado(JSONArray lista) {
            this.lista = lista;
        }
    }

    /** A failure answer with its code. */
    static class Fallo extends Exception {
        final int codigo;

        Fallo(int codigo) {
            this.codigo = codigo;
        }
    }

    private final HttpServer http;
    public final JSONObject datos;
    final Map<String, Metodo> metodos = new HashMap<>();
    // The club methods that answer without a signed-in client.
    final Set<String> publicos = new HashSet<>();
    // Whether the card payment page pays; as a billing stand-in it does not unless a test sets it.
    boolean pagarConTarjeta = false;

    private ServidorClub() throws IOException, JSONException {
        datos = new JSONObject(new String(Files.readAllBytes(new File(CARPETA + "semilla.json").toPath()), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::Atender);
        http.setExecutor(Executors.newCachedThreadPool());
        metodos.put("control.svc/ObtenerConfiguracionAplicacion", (peticion, club, cliente) -> InformacionApp(BuscarClub(peticion.getString("Cif"))));
        Cuenta.Registrar(this);
        Reservas.Registrar(this);
        Club.Registrar(this);
        Circulo.Registrar(this);
        Carnet.Registrar(this);
        metodos.put("control.svc/BuscarCentros", (peticion, club, cliente) -> BuscarCentros(peticion.optString("Texto").trim()));
        Campeonatos.Registrar(this);
        Banners.Registrar(this);
        Bonos.Registrar(this);
        Clases.Registrar(this);
        Partidas.Registrar(this);
    }

    /** Starts a stand-in with the seed data on a free port of 127.0.0.1. */
    public static ServidorClub Iniciar() throws IOException, JSONException {
        ServidorClub servidor = new ServidorClub();
        servidor.http.start();
        return servidor;
    }

    public String GetUri() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** For tests only: makes the card payment page pay (true) or leave unpaid (false, the default). */
    public void PagarConTarjeta(boolean pagar) {
        pagarConTarjeta = pagar;
    }

    public void Detener() {
        http.stop(0);
    }

    /** The club with that code, guid or QR text (case aside); unknown gives CodError 10000. */
    JSONObject BuscarClub(String cif) throws JSONException, Fallo {
        JSONArray clubes = datos.getJSONArray("Clubes");
        for (int i = 0; i < clubes.length(); i++) {
            JSONObject club = clubes.getJSONObject(i);
            if (cif.equalsIgnoreCase(club.getString("Codigo")) || cif.equalsIgnoreCase(club.getString("Guid"))
                    || cif.equalsIgnoreCase(club.getString("Qr"))) {
                return club;
            }
        }
        throw new Fallo(10000);
    }

    /** The clubs whose name contains the text (case aside); an empty text gives CodError 10000. */
    JSONArray BuscarCentros(String texto) throws JSONException, Fallo {
        if (texto.isEmpty()) {
            throw new Fallo(10000);
        }
        JSONArray encontrados = new JSONArray();
        JSONArray clubes = datos.getJSONArray("Clubes");
        for (int i = 0; i < clubes.length(); i++) {
            JSONObject club = clubes.getJSONObject(i);
            if (club.getString("NombreCentro").toLowerCase(Locale.ROOT).contains(texto.toLowerCase(Locale.ROOT))) {
                encontrados.put(InformacionApp(club));
            }
        }
        return encontrados;
    }

    /** The element of the list whose clave has that value (case aside), or null. */
    static JSONObject Buscar(JSONArray lista, String clave, Object valor) throws JSONException {
        for (int i = 0; i < lista.length(); i++) {
            if (String.valueOf(lista.getJSONObject(i).get(clave)).equalsIgnoreCase(String.valueOf(valor))) {
                return lista.getJSONObject(i);
            }
        }
        return null;
    }

    /** The element found; none is wrong input (CodError 10000). */
    static JSONObject Obligatorio(JSONObject encontrado) throws Fallo {
        if (encontrado == null) {
            throw new Fallo(10000);
        }
        return encontrado;
    }

    JSONObject InformacionApp(JSONObject club) throws JSONException {
        JSONObject respuesta = new JSONObject();
        for (String clave : new String[]{"Tema", "NombreCentro", "WebCentro", "TelefonoCentro", "EmailCentro", "IdLogo",
                "AppVersion", "TiempoEspera", "Id_FicheroFondo_Entrada", "Guid"}) {
            respuesta.put(clave, club.get(clave));
        }
        respuesta.put("UriCentro", GetUri() + "/clubes/" + club.getString("Guid"));
        return respuesta;
    }

    private void Atender(HttpExchange intercambio) throws IOException {
        String[] partes = intercambio.getRequestURI().getPath().substring(1).split("/");
        JSONObject club = null;
        int inicio = 0;
        try {
            if (partes.length > 2 && partes[0].equals("clubes")) {
                club = BuscarClub(partes[1]);
                inicio = 2;
            }
            if (partes.length == inicio + 2 && partes[inicio].equals("imagen")) {
                File imagen = new File(CARPETA + "imagenes/" + Integer.parseInt(partes[inicio + 1]) + ".png");
                Enviar(intercambio, imagen.exists() ? 200 : 404, imagen.exists() ? Files.readAllBytes(imagen.toPath()) : new byte[0], "image/png");
                return;
            }
            if (club != null && partes.length > inicio && partes[inicio].equals("pago")) {
                synchronized (datos) {
                    PaginaPago(intercambio, club, partes[partes.length - 1]);
                }
                return;
            }
            String nombre = partes.length > 2 ? partes[partes.length - 2] + "/" + partes[partes.length - 1] : "";
            Metodo metodo = metodos.get(nombre);
            if (metodo == null) {
                Enviar(intercambio, 404, new byte[0], "text/plain");
                return;
            }
            String cuerpo = Leer(intercambio.getRequestBody());
            JSONObject respuesta = new JSONObject();
            try {
                Object resultado;
                synchronized (datos) {
                    JSONObject cliente = club == null ? null : Cuenta.Cliente(club,
                            intercambio.getRequestHeaders().getFirst("Usuario"), intercambio.getRequestHeaders().getFirst("Clave"));
                    if (club != null && cliente == null && !publicos.contains(nombre)) {
                        throw new Fallo(1002);
                    }
                    resultado = metodo.Responder(new JSONObject(cuerpo.isEmpty() ? "{}" : cuerpo), club, cliente);
                }
                respuesta.put("Correcto", true);
                respuesta.put(resultado instanceof Listado ? "Listado" : "Respuesta", resultado instanceof Listado ? ((Listado) resultado).lista : resultado);
            } catch (Fallo f) {
                respuesta.put("Correcto", false);
                respuesta.put("CodError", f.codigo);
            }
            Enviar(intercambio, 200, respuesta.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Fallo f) {
            Enviar(intercambio, 404, new byte[0], "text/plain");
        } catch (JSONException | RuntimeException e) {
            Enviar(intercambio, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /**
     * The card payment page of a pre-booking (UriCentro/pago?reserva=N for a court, pago?clase=N
     * for a class) and its return pages: the pre-booking is confirmed and charged when the stand-in
     * is set to pay, else dropped (free again); either way the page redirects to pago/ReturnOK.aspx
     * or pago/ReturnKO.aspx.
     */
    private void PaginaPago(HttpExchange intercambio, JSONObject club, String pagina) throws IOException, JSONException, Fallo {
        if (pagina.endsWith(".aspx")) {
            Enviar(intercambio, 200, ("<html><body>" + (pagina.equals("ReturnOK.aspx") ? "Pago realizado" : "Pago no realizado") + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            return;
        }
        String consulta = String.valueOf(intercambio.getRequestURI().getQuery());
        boolean clase = consulta.startsWith("clase=");
        JSONArray reservas = club.getJSONObject(clase ? "Clases" : "Reservas").getJSONArray("Reservas");
        for (int i = 0; i < reservas.length(); i++) {
            JSONObject reserva = reservas.getJSONObject(i);
            if (consulta.equals((clase ? "clase=" : "reserva=") + reserva.getInt("Id")) && reserva.getString("Estado").equals("prerreserva")) {
                if (pagarConTarjeta) {
                    reserva.put("Estado", "confirmada");
                    if (clase) {
                        Clases.Cobrar(club, reserva);
                    } else {
                        Reservas.Cobrar(club, reserva);
                    }
                    reserva.put("Pagado", true);
                } else {
                    reservas.remove(i);
                }
                intercambio.getResponseHeaders().set("Location", GetUri() + "/clubes/" + club.getString("Guid") + "/pago/"
                        + (pagarConTarjeta ? "ReturnOK.aspx?" : "ReturnKO.aspx?") + consulta);
                Enviar(intercambio, 302, new byte[0], "text/html; charset=utf-8");
                return;
            }
        }
        Enviar(intercambio, 404, new byte[0], "text/plain");
    }

    private static String Leer(InputStream entrada) throws IOException {
        ByteArrayOutputStream texto = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int leidos; (leidos = entrada.read(buffer)) > 0; ) {
            texto.write(buffer, 0, leidos);
        }
        return texto.toString("UTF-8");
    }

    private static void Enviar(HttpExchange intercambio, int estado, byte[] cuerpo, String tipo) throws IOException {
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        intercambio.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
        OutputStream salida = intercambio.getResponseBody();
        salida.write(cuerpo);
        salida.close();
    }
}
