package servidor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the club's cuenta.svc (part of ServidorClub): sign-in, the registration form,
 * registration, the client's push token and circle of friends, over each club's "Clientes", "Sesion" and
 * "CamposRegistro" of the seed data.
 */
class Cuenta {
    private static final String SVC = "cuenta.svc/";

    static void Registrar(ServidorClub servidor) {
        servidor.metodos.put(SVC + "IniciarSesion", (peticion, club, cliente) -> IniciarSesion(club, peticion.getString("Usuario"), peticion.getString("Clave")));
        servidor.metodos.put(SVC + "ObtenerCamposRegistro", (peticion, club, cliente) -> club.getJSONArray("CamposRegistro"));
        servidor.metodos.put(SVC + "RegistrarCliente", (peticion, club, cliente) -> RegistrarCliente(club, peticion.getJSONArray("Campos")));
        servidor.metodos.put(SVC + "ObtenerCirculo", (peticion, club, cliente) -> Circulo(club, cliente));
        servidor.metodos.put(SVC + "ActualizarIdDispositivo", (peticion, club, cliente) -> cliente.put("IdDispositivo", peticion.getString("IdDispositivo")).getString("IdDispositivo"));
        servidor.publicos.add(SVC + "IniciarSesion");
        servidor.publicos.add(SVC + "ObtenerCamposRegistro");
        servidor.publicos.add(SVC + "RegistrarCliente");
    }

    /** The club's client with that user and password, or null. */
    static JSONObject Cliente(JSONObject club, String usuario, String clave) throws JSONException {
        JSONArray clientes = club.getJSONArray("Clientes");
        for (int i = 0; i < clientes.length(); i++) {
            JSONObject cliente = clientes.getJSONObject(i);
            if (cliente.getString("Usuario").equalsIgnoreCase(String.valueOf(usuario)) && cliente.getString("Clave").equals(clave)) {
                return cliente;
            }
        }
        return null;
    }

    /** The session values: the club's settings and the client's own. Empty fields 10000, wrong ones 1001. */
    static JSONObject IniciarSesion(JSONObject club, String usuario, String clave) throws JSONException, ServidorClub.Fallo {
        if (usuario.trim().isEmpty() || clave.isEmpty()) {
            throw new ServidorClub.Fallo(10000);
        }
        JSONObject cliente = Cliente(club, usuario.trim(), clave);
        if (cliente == null) {
            throw new ServidorClub.Fallo(1001);
        }
        JSONObject sesion = new JSONObject(club.getJSONObject("Sesion").toString());
        for (String clave2 : new String[]{"IdCliente", "CodCliente", "Nombre", "IdImagen", "TipoAutentificacion"}) {
            sesion.put(clave2, cliente.get(clave2));
        }
        return sesion;
    }

    /**
     * A new client from the form's values: mandatory fields filled (else 10000), an e-mail not
     * taken (else 1003); the e-mail is its user name.
     */
    static JSONObject RegistrarCliente(JSONObject club, JSONArray campos) throws JSONException, ServidorClub.Fallo {
        JSONObject valores = new JSONObject();
        for (int i = 0; i < campos.length(); i++) {
            valores.put(campos.getJSONObject(i).getString("Alias"), campos.getJSONObject(i).getString("Valor").trim());
        }
        JSONArray definicion = club.getJSONArray("CamposRegistro");
        for (int i = 0; i < definicion.length(); i++) {
            JSONObject campo = definicion.getJSONObject(i);
            if (campo.getBoolean("Obligatorio") && valores.optString(campo.getString("Alias")).isEmpty()) {
                throw new ServidorClub.Fallo(10000);
            }
        }
        JSONArray clientes = club.getJSONArray("Clientes");
        int idCliente = 0;
        for (int i = 0; i < clientes.length(); i++) {
            if (clientes.getJSONObject(i).getString("Usuario").equalsIgnoreCase(valores.getString("email"))) {
                throw new ServidorClub.Fallo(1003);
            }
            idCliente = Math.max(idCliente, clientes.getJSONObject(i).getInt("IdCliente"));
        }
        JSONObject cliente = new JSONObject();
        cliente.put("IdCliente", idCliente + 1);
        cliente.put("CodCliente", String.format("C%04d", idCliente + 1));
        cliente.put("Usuario", valores.getString("email"));
        cliente.put("Clave", valores.getString("password"));
        cliente.put("Nombre", (valores.optString("nombre") + " " + valores.optString("apellido1")).trim());
        cliente.put("IdImagen", 0);
        cliente.put("TipoAutentificacion", 0);
        cliente.put("Datos", valores);
        clientes.put(cliente);
        return new JSONObject().put("IdCliente", idCliente + 1);
    }

    /** The players of the client's circle of friends (the client's "Circulo" ids). */
    static JSONArray Circulo(JSONObject club, JSONObject cliente) throws JSONException {
        JSONArray ids = cliente.optJSONArray("Circulo") != null ? cliente.getJSONArray("Circulo") : new JSONArray();
        JSONArray clientes = club.getJSONArray("Clientes");
        JSONArray amigos = new JSONArray();
        for (int i = 0; i < clientes.length(); i++) {
            for (int j = 0; j < ids.length(); j++) {
                if (clientes.getJSONObject(i).getInt("IdCliente") == ids.getInt(j)) {
                    amigos.put(Circulo.Jugador(clientes.getJSONObject(i)));
                }
            }
        }
        return amigos;
    }
}
