/*
 * Every public method here sends one request to cuenta.svc at the club address from
 * Config.GetUriCentro, hands the reply to Comprobar and reads its "Respuesta" member, as an object
 * or an array, into library types. Comprobar is package-visible and ServicioPartidas uses it too,
 * so its checks apply to both classes. Each method turns any JSONException into Excepcion(1),
 * whether it comes from building the request, from Comprobar itself or from a missing or mistyped
 * key in the reply. So a reply lacking one required field fails the whole call rather than giving
 * a partial result.
 */
package es.caldevo.matchpoint.conector;

import android.content.Context;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.library.Bonos.InformacionAltaBono;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;
import es.caldevo.matchpoint.library.Carnet.FichaCarnet;
import es.caldevo.matchpoint.library.Loyalty.LoyaltyInformacionCliente;
import es.caldevo.matchpoint.library.Loyalty.NivelLoyalty;
import es.caldevo.matchpoint.library.Loyalty.RegistroListadoHitorialPuntos;
import es.caldevo.matchpoint.library.Registro.FichaDatoPersonal;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.utils.Excepcion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers over the club's cuenta.svc endpoints: the client's account.
 */
public class ServicioCuenta {

    /**
     * Checks and throws the reply of a call: null gives Excepcion(201), Correcto false the
     * server's CodError.
     */
    static JSONObject Comprobar(JSONObject respuesta) throws Excepcion, JSONException {
        // Checked first so that no key is ever read from a missing reply.
        if (respuesta == null) {
            throw new Excepcion(201);
        }
        // getBoolean throws JSONException when Correcto is absent or not a boolean, and the
        // callers turn that into Excepcion(1).
        if (!respuesta.getBoolean("Correcto")) {
            // If CodError is missing too, getInt throws JSONException, so the caller reports
            // Excepcion(1) rather than a server code.
            throw new Excepcion(respuesta.getInt("CodError"));
        }
        // The whole reply is returned so that each caller picks "Respuesta" itself, as an object
        // or as an array.
        return respuesta;
    }

    /**
     * Signs the user in; returns the session values (client, formats, permissions) for
     * DatosSesion. Wrong credentials give the server's CodError.
     */
    static public JSONObject IniciarSesion(String usuario, String clave, Context contexto) throws Excepcion {
        try {
            JSONObject peticion = new JSONObject();
            // Both values are sent unchanged, as the request fields Usuario and Clave.
            peticion.put("Usuario", usuario);
            peticion.put("Clave", clave);
            // The Respuesta object is returned as it is, unparsed, so reading the session values
            // from it is left to the caller.
            return Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "IniciarSesion", peticion, contexto)).getJSONObject("Respuesta");
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The fields of the club's registration form. */
    static public List<FichaDatoPersonal> ObtenerCamposRegistro(Context contexto) throws Excepcion {
        try {
            // Uses the EnviarPeticion overload without a request object, since this call sends no
            // parameters.
            JSONArray campos = Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "ObtenerCamposRegistro", contexto)).getJSONArray("Respuesta");
            List<FichaDatoPersonal> resultado = new ArrayList<>();
            for (int i = 0; i < campos.length(); i++) {
                JSONObject campo = campos.getJSONObject(i);
                // Only InformacionAdicional is optional: optString gives null when it is absent. A
                // missing Alias, NombreCampo, Obligatorio, EsPassword or TipoDeCampo fails the
                // whole list with Excepcion(1).
                resultado.add(new FichaDatoPersonal(campo.getString("Alias"), campo.getString("NombreCampo"), campo.getBoolean("Obligatorio"),
                        campo.getBoolean("EsPassword"), campo.getString("TipoDeCampo"), campo.optString("InformacionAdicional", null)));
            }
            // Fields keep the server's order, and an empty array gives an empty list.
            return resultado;
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** Registers a new client with the values of the form's fields. */
    static public void RegistrarCliente(List<FichaDatoPersonal> campos, Context contexto) throws Excepcion {
        try {
            JSONArray valores = new JSONArray();
            for (FichaDatoPersonal campo : campos) {
                // Only alias and datoCampo are sent, as an Alias/Valor pair. With org.json, a null
                // datoCampo leaves Valor out of the pair.
                valores.put(new JSONObject().put("Alias", campo.alias).put("Valor", campo.datoCampo));
            }
            // Nothing of the reply is read beyond Comprobar's checks. An empty list sends an empty
            // Campos array.
            Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "RegistrarCliente", new JSONObject().put("Campos", valores), contexto));
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The signed-in client's membership card: its lines, codes, images and loyalty level. */
    static public FichaCarnet ObtenerCarnet(Context contexto) throws Excepcion {
        try {
            JSONObject carnet = Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "ObtenerCarnet", contexto)).getJSONObject("Respuesta");
            // All eleven values are required, the loyalty ones included. They are passed by
            // position, so the order here must follow the FichaCarnet constructor.
            return new FichaCarnet(carnet.getString("DescripcionLinea1"), carnet.getString("DescripcionLinea2"), carnet.getString("DescripcionLinea3"),
                    carnet.getString("Nombre"), carnet.getString("CodigoQR"), carnet.getString("Codigo"), carnet.getInt("IdImagen"),
                    carnet.getInt("IdImagenFondo"), carnet.getString("LoyaltyColor"), carnet.getString("LoyaltyNivel"), carnet.getString("LoyaltyNivelUrlImagen"));
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The club's loyalty levels, lowest first. */
    static public List<NivelLoyalty> LoyaltyObtenerNiveles(Context contexto) throws Excepcion {
        try {
            JSONArray niveles = Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "LoyaltyObtenerNiveles", contexto)).getJSONArray("Respuesta");
            List<NivelLoyalty> resultado = new ArrayList<>();
            for (int i = 0; i < niveles.length(); i++) {
                JSONObject nivel = niveles.getJSONObject(i);
                // Levels are added in the order the server sends them; nothing here sorts them by
                // PuntosMinimo.
                resultado.add(new NivelLoyalty(nivel.getString("Nivel"), nivel.getString("Color"), nivel.getInt("PuntosMinimo"),
                        nivel.getInt("PuntosMaximo"), nivel.getString("Descripcion")));
            }
            return resultado;
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The signed-in client's loyalty status: points, level and its colour, and any notice. */
    static public LoyaltyInformacionCliente LoyaltyObtenerInformacionCliente(Context contexto) throws Excepcion {
        try {
            JSONObject informacion = Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "LoyaltyObtenerInformacionCliente", contexto)).getJSONObject("Respuesta");
            // Puntos is read as a double, so fractional points survive. Alerta must be present for
            // getString to succeed.
            return new LoyaltyInformacionCliente(informacion.getDouble("Puntos"), informacion.getString("Nivel"), informacion.getString("Color"), informacion.getString("Alerta"));
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The movements of the signed-in client's points, newest first. */
    static public List<RegistroListadoHitorialPuntos> LoyaltyObtenerHistorialCliente(Context contexto) throws Excepcion {
        try {
            JSONArray historial = Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "LoyaltyObtenerHistorialCliente", contexto)).getJSONArray("Respuesta");
            List<RegistroListadoHitorialPuntos> resultado = new ArrayList<>();
            for (int i = 0; i < historial.length(); i++) {
                JSONObject movimiento = historial.getJSONObject(i);
                // Fecha stays as the text sent, unparsed, and entries keep the server's order.
                resultado.add(new RegistroListadoHitorialPuntos(movimiento.getString("Descripcion"), movimiento.getString("Fecha"), movimiento.getDouble("Puntos")));
            }
            return resultado;
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The client's circle of friends. */
    static public List<RegistroListadoAmigo> ObtenerCirculo(Context contexto) throws Excepcion {
        try {
            // Reading each friend is left to ServicioCirculo.LeerAmigos. A JSONException raised
            // while reading the array, here or inside that method, ends as Excepcion(1).
            return ServicioCirculo.LeerAmigos(Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "ObtenerCirculo", contexto)).getJSONArray("Respuesta"));
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The vouchers the club sells, each with its uses. */
    static public List<RegistroListadoBono> ObtenerListadoBonosAlta(Context contexto) throws Excepcion {
        try {
            JSONArray bonos = Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "ObtenerListadoBonosAlta", contexto)).getJSONArray("Respuesta");
            List<RegistroListadoBono> resultado = new ArrayList<>();
            for (int i = 0; i < bonos.length(); i++) {
                JSONObject bono = bonos.getJSONObject(i);
                // Only Id, Bono, StrCantidad, TipoCantidad, IncluyeLuz and SoloEsDeLuz come from
                // the reply. The two empty strings and the true are the same for every entry.
                resultado.add(new RegistroListadoBono(bono.getInt("Id"), "", bono.getString("Bono"), bono.getString("StrCantidad"), bono.getString("TipoCantidad"),
                        true, bono.getBoolean("IncluyeLuz"), bono.getBoolean("SoloEsDeLuz"), ""));
            }
            return resultado;
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** The details of a voucher the club sells, before signing up for it. */
    static public InformacionAltaBono ObtenerInformacionAltaBono(int idBono, String informacionAdicional, Context contexto) throws Excepcion {
        try {
            JSONObject peticion = new JSONObject();
            peticion.put("IdBono", idBono);
            // A null informacionAdicional makes org.json drop the InformacionAdicional key rather
            // than send a null value.
            peticion.put("InformacionAdicional", informacionAdicional);
            JSONObject bono = Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "ObtenerInformacionAltaBono", peticion, contexto)).getJSONObject("Respuesta");
            // Importe is read as a double and turned into text with String.valueOf, with no
            // currency formatting: 12.5 gives "12.5" and 12 gives "12.0".
            return new InformacionAltaBono(bono.getString("Descripcion"), bono.getString("Validez"), bono.getString("StrhoraAlta"), bono.getString("TipoBono"),
                    String.valueOf(bono.getDouble("Importe")));
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** Signs the client up for a voucher the club sells, to be paid at the centre. */
    static public void RealizarAltaBono(int idBono, Context contexto) throws Excepcion {
        try {
            // Only IdBono is sent. Success just means Comprobar passed, since the reply body is
            // not read.
            Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "RealizarAltaBono", new JSONObject().put("IdBono", idBono), contexto));
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }

    /** Stores this device's push token for the signed-in client. */
    static public void ActualizarIdDispositivo(String idDispositivo, Context contexto) throws Excepcion {
        try {
            // A null idDispositivo makes org.json drop the key, so the request then goes without
            // IdDispositivo.
            Comprobar(Peticion.EnviarPeticion(Config.GetUriCentro() + "/services/mobi/appservices/v1/cuenta.svc", "ActualizarIdDispositivo", new JSONObject().put("IdDispositivo", idDispositivo), contexto));
        } catch (JSONException e) {
            throw new Excepcion(1);
        }
    }
}
