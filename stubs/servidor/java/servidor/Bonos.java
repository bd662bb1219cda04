package servidor;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the voucher sign-up of the club's cuenta.svc (part of ServidorClub): the vouchers
 * each club sells ("BonosALaVenta" of the seed data: name, description, type, price, validity in
 * days, uses, court types, light, and whether still on sale) and the sign-up, which gives the
 * client a voucher of the same shape as the client's "Bonos" that court booking offers and spends
 * (Reservas.java), its price to be paid at the centre. A voucher not the club's gets 10000; one no
 * longer on sale, NO_A_LA_VENTA.
 */
class Bonos {
    private static final String SVC = "cuenta.svc/";
    // The voucher is the club's but no longer on sale.
    private static final int NO_A_LA_VENTA = 4001;

    static void Registrar(ServidorClub servidor) {
        servidor.metodos.put(SVC + "ObtenerListadoBonosAlta", (peticion, club, cliente) -> Listado(club));
        servidor.metodos.put(SVC + "ObtenerInformacionAltaBono", (peticion, club, cliente) -> Informacion(ALaVenta(club, peticion.getInt("IdBono"))));
        servidor.metodos.put(SVC + "RealizarAltaBono", (peticion, club, cliente) -> Alta(club, cliente, ALaVenta(club, peticion.getInt("IdBono"))));
    }

    private static JSONArray Catalogo(JSONObject club) {
        JSONArray bonos = club.optJSONArray("BonosALaVenta");
        return bonos == null ? new JSONArray() : bonos;
    }

    /** The vouchers on sale, with their uses. */
    static JSONArray Listado(JSONObject club) throws JSONException {
        JSONArray listado = new JSONArray();
        JSONArray bonos = Catalogo(club);
        for (int i = 0; i < bonos.length(); i++) {
            JSONObject bono = bonos.getJSONObject(i);
            if (bono.getBoolean("ALaVenta")) {
                listado.put(new JSONObject().put("Id", bono.getInt("Id")).put("Bono", bono.getString("Bono")).put("StrCantidad", String.valueOf(bono.getInt("Usos")))
                        .put("TipoCantidad", "usos").put("IncluyeLuz", bono.getBoolean("IncluyeLuz")).put("SoloEsDeLuz", bono.getBoolean("SoloEsDeLuz")));
            }
        }
        return listado;
    }

    /** The club's voucher with that id if it is on sale; unknown gives 10000, not on sale NO_A_LA_VENTA. */
    static JSONObject ALaVenta(JSONObject club, int id) throws JSONException, ServidorClub.Fallo {
        JSONArray bonos = Catalogo(club);
        for (int i = 0; i < bonos.length(); i++) {
            if (bonos.getJSONObject(i).getInt("Id") == id) {
                if (!bonos.getJSONObject(i).getBoolean("ALaVenta")) {
                    throw new ServidorClub.Fallo(NO_A_LA_VENTA);
                }
                return bonos.getJSONObject(i);
            }
        }
        throw new ServidorClub.Fallo(10000);
    }

    private static String Hoy() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** Its details as of a sign-up today. */
    static JSONObject Informacion(JSONObject bono) throws JSONException {
        return new JSONObject().put("Descripcion", bono.getString("Descripcion")).put("Validez", bono.getInt("ValidezDias") + " días")
                .put("StrhoraAlta", Hoy()).put("TipoBono", bono.getString("Tipo")).put("Importe", bono.getDouble("Importe"));
    }

    /** Gives the client the voucher, with all its uses, unpaid (to be paid at the centre); its id follows the club's highest. */
    static JSONObject Alta(JSONObject club, JSONObject cliente, JSONObject bono) throws JSONException {
        int id = 0;
        JSONArray clientes = club.getJSONArray("Clientes");
        for (int i = 0; i < clientes.length(); i++) {
            JSONArray suyos = clientes.getJSONObject(i).optJSONArray("Bonos");
            for (int j = 0; suyos != null && j < suyos.length(); j++) {
                id = Math.max(id, suyos.getJSONObject(j).getInt("Id"));
            }
        }
        JSONObject nuevo = new JSONObject().put("Id", id + 1).put("Bono", bono.getString("Bono")).put("FechaCompra", Hoy()).put("UsosRestantes", bono.getInt("Usos"))
                .put("TiposDePista", new JSONArray(bono.getJSONArray("TiposDePista").toString())).put("IncluyeLuz", bono.getBoolean("IncluyeLuz"))
                .put("SoloEsDeLuz", bono.getBoolean("SoloEsDeLuz")).put("Importe", bono.getDouble("Importe")).put("Pagado", false);
        if (cliente.optJSONArray("Bonos") == null) {
            cliente.put("Bonos", new JSONArray());
        }
        cliente.getJSONArray("Bonos").put(nuevo);
        return nuevo;
    }
}
