/*
 * Holds the app's process-wide configuration in static fields and answers country and phone-prefix
 * lookups from bundled assets. ConfigurarAplicacion fetches a configuration response from
 * ServicioControl, copies its values into the static fields, maps its theme key to a style
 * resource through setTema, loads the logo bitmap and then loads session data. The Get methods
 * only read those fields, so callers see the defaults until configuration has run. The country
 * methods each re-read and re-parse the paises.txt asset as a JSON array of objects with Unicode,
 * Iso2, Iso3, Name and Dial keys, and they swallow parse errors. The GetEs methods compare the
 * content of the guid.txt asset against fixed identifiers.
 */
package es.caldevo.matchpoint.appclient;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.RespuestaObtenerInformacionApp;
import es.caldevo.matchpoint.conector.ServicioControl;
import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static and shared by every caller in the process. Values persist until the next
 * ConfigurarAplicacion or setter call overwrites them.
 */
public class Config {
    /**
     * Only exposed through GetConfigUri; no other method here reads it.
     */
    private static final String CONFIG_URI = "https://api.example";
    /**
     * Theme style resource id; it stays R.style.Azul until setTema runs, and setTema also falls
     * back to Azul for unknown keys.
     */
    private static int tema = R.style.Azul;
    /**
     * Empty until ConfigurarAplicacion copies the server value. The four centre fields below start
     * as null instead, so their getters return null before configuration.
     */
    private static String uriCentro = "";
    private static String webCentro;
    private static String nombreCentro;
    private static String telefonoCentro;
    private static String emailCentro;
    /**
     * Resource ids default to 0 until ConfigurarAplicacion assigns them; idLogo is also the input
     * used to load logo.
     */
    private static int id_FicheroFondo_Entrada= 0;
    private static int idLogo= 0;
    /**
     * Decoded logo image; null until ConfigurarAplicacion or SetLogo sets it.
     */
    private static Bitmap logo;
    /**
     * guid comes from the server response or SetGuid and is lowercased on read, while guidAPP
     * caches the guid.txt asset and is rewritten on every GetGuidAPP call.
     */
    private static String guid = "";
    private static String guidAPP = "";
    private static int appVersion = 0;
    /**
     * Holds 30 until ConfigurarAplicacion copies the server value.
     */
    private static int tiempoEspera = 30;
    /**
     * Offset string kept exactly as given; only SetZonaHoraria changes it, and
     * ConfigurarAplicacion does not.
     */
    private static String zonaHoraria = "+0200";

    /**
     * Reads the whole asset into memory by sizing the buffer from available() and decoding it with
     * the platform default charset. Any exception, including a missing asset, is swallowed and
     * yields the empty string. The JSON callers then fail to parse that string and fall back to
     * their own empty or default result.
     */
    public static String GetContenidoFicheroPaises(Context ctx) {
        AssetManager am = ctx.getAssets();
        String fichero_paises="";
        try {

            InputStream inputStream = am.open("paises.txt");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            fichero_paises = new String(buffer);
        }
        catch(Exception e)
        {
        }

        return fichero_paises;
    }
    /**
     * Builds the country list for a picker, matching filtro case-insensitively as a substring of
     * the country name or code. An empty filtro keeps every entry, and a null filtro throws at the
     * first line. Records whose prefix has one character or fewer are always left out, whatever
     * the filter.
     */
    public static List<RegistroListadoPais> getArrayPaises(Context ctx,String filtro){
        filtro=filtro.toLowerCase();
        List<RegistroListadoPais> tabla_paises=new ArrayList<>();
        RegistroListadoPais pais;

        String fichero_paises= GetContenidoFicheroPaises(ctx);
        try {
            // Empty content from a failed asset read throws JSONException here, and the catch
            // returns an empty list. A failure part-way through, such as a missing key in one
            // object, returns the entries already added.
            JSONArray jArray= new JSONArray(fichero_paises);
            JSONObject objPais;
            for (int i =0; i < jArray.length(); i++){
                objPais = jArray.getJSONObject(i);
                pais = new RegistroListadoPais(objPais.getString("Unicode"),objPais.getString("Iso3"),
                        objPais.getString("Name"),objPais.getString("Dial"));
                // For example, filtro "SPA" was lowered to "spa" and keeps a record named "Spain",
                // provided its prefix is longer than one character.
                if (filtro.length()==0 || pais.getCountry().toLowerCase().contains(filtro) || pais.getCode().toLowerCase().contains(filtro)) {
                    if (pais.getPrefix().length() > 1)
                        tabla_paises.add(pais);
                }
            }
        }
        catch (JSONException e) {
        }
        return  tabla_paises;
    }

    /**
     * Resolves the country of a formatted phone number from its leading dial prefix, using the
     * country of the device locale as the fallback. Only the text before the first space is looked
     * at, so a number without a space returns the locale country without reading the dial codes.
     */
    public static RegistroListadoPais getPais(Context ctx,String phone){
        // This reads and parses the asset, and the dial lookup below reads it again, so a number
        // with a prefix causes two parses per call.
        RegistroListadoPais pais = getPaisConCountryCode(ctx);
        // E.g. "+34 600 111 222" splits into four parts and prefixes[0] is "+34". That token is
        // then compared to each Dial value ignoring case, and the first match wins.
        String[] prefixes = phone.split(" ");
        JSONObject objPais;
        if (prefixes.length > 1){
            phone = prefixes[0];
        }
        else
            return pais;
        String fichero_paises= GetContenidoFicheroPaises(ctx);
        try {
            JSONArray jArray= new JSONArray(fichero_paises);

            for (int i =0; i < jArray.length(); i++){
                objPais = jArray.getJSONObject(i);
                if (phone.equalsIgnoreCase(objPais.getString("Dial"))) {
                    pais = new RegistroListadoPais(objPais.getString("Unicode"),objPais.getString("Iso3"),objPais.getString("Name"),objPais.getString("Dial"));
                    return pais;
                }

            }
        }
        catch (JSONException e) {
        }
        // Reached when no Dial value matches or the JSON fails to parse; the result is then the
        // locale-based record from the first line.
        return pais;
    }
    /**
     * Finds the record whose Iso2 equals the two-letter country of the default Locale, ignoring
     * case; e.g. a device set to es_ES matches the entry whose Iso2 is "ES". Unlike getArrayPaises
     * and getPais, it passes Iso2 rather than Iso3 as the record's second constructor argument.
     * With no match or unreadable JSON, it returns the record from the no-argument constructor.
     */
    public static RegistroListadoPais getPaisConCountryCode(Context ctx){
        RegistroListadoPais pais = new RegistroListadoPais();
        String fichero_paises= GetContenidoFicheroPaises(ctx);
        String countrycode = Locale.getDefault().getCountry();
        JSONObject objPais;
        try {
            JSONArray jArray= new JSONArray(fichero_paises);

            for (int i =0; i < jArray.length(); i++){
                objPais = jArray.getJSONObject(i);
                if (countrycode.equalsIgnoreCase(objPais.getString("Iso2"))) {
                    pais = new RegistroListadoPais(objPais.getString("Unicode"),objPais.getString("Iso2"),objPais.getString("Name"),objPais.getString("Dial"));
                    return pais;
                }

            }
        }
        catch (JSONException e) {
        }
        return pais;
    }
    /**
     * Strips a recognized dial prefix and the single space after it from a phone number. The
     * number comes back unchanged when it has no space, when its first token matches no Dial
     * value, or when the asset cannot be parsed.
     */
    public static String getSufijoTelefono(Context ctx,String phone){
        String[] prefixes = phone.split(" ");
        JSONObject objPais;
        String prefix;
        if (prefixes.length > 1){
            prefix = prefixes[0];
        }
        else
            return phone;
        String fichero_paises= GetContenidoFicheroPaises(ctx);
        try {
            JSONArray jArray= new JSONArray(fichero_paises);

            for (int i =0; i < jArray.length(); i++){
                objPais = jArray.getJSONObject(i);
                if (prefix.equalsIgnoreCase(objPais.getString("Dial"))) {
                    // Everything after the prefix is returned, so "+34 600 111 222" gives
                    // "600 111 222".
                    return phone.substring(prefix.length() + 1);
                }

            }
        }
        catch (JSONException e) {
        }
        return phone;
    }
    /**
     * Reads guid.txt in full on every call, stores the text in guidAPP and returns it; on any
     * failure it stores and returns the empty string. The bytes are not trimmed, so the identity
     * checks below match only when the asset holds exactly the identifier, with no surrounding
     * whitespace or line break.
     */
    public static String GetGuidAPP(Context ctx) {
        AssetManager am = ctx.getAssets();
        try {

            InputStream inputStream = am.open("guid.txt");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            guidAPP = new String(buffer);
        }
        catch(Exception e)
        {
            guidAPP = "";
        }

        return guidAPP;
    }

    /**
     * Returns the server-provided guid in lower case; it is the empty string before
     * ConfigurarAplicacion or SetGuid runs.
     */
    public static String GetGuid() {
        return guid.toLowerCase();
    }

    /**
     * Each of these identity checks re-reads the asset through GetGuidAPP and compares its content
     * to one fixed identifier, ignoring case. Because the identifiers all differ, at most one
     * check is true for a given asset.
     */
    public static boolean GetEsGenerica(Context ctx) {
        return  GetGuidAPP(ctx).equalsIgnoreCase("matchpointall");
    }

    public static boolean GetEsGenericaMugendo(Context ctx) {
        return GetGuidAPP(ctx).equalsIgnoreCase("mugendo");
    }

    public static boolean GetEsGenericaEuroindoor(Context ctx) {
        return GetGuidAPP(ctx).equalsIgnoreCase("euroindoorpadel");
    }
    public static boolean GetEsGenericaEMS(Context ctx) {
        return GetGuidAPP(ctx).equalsIgnoreCase("ems");
    }
    public static boolean GetEsGenericaAIProfessor(Context ctx) {
        return  GetGuidAPP(ctx).equalsIgnoreCase("aiprofessor");
    }
    public static boolean GetEsGenerica1969Holding(Context ctx) {
        // The trailing underscore is part of the identifier and keeps this check apart from
        // GetEs1969Holding, which compares against the same text without it.
        return GetGuidAPP(ctx).equalsIgnoreCase("holding1969_");
    }

    public static boolean GetEs1969Holding(Context ctx) {
        return GetGuidAPP(ctx).equalsIgnoreCase("holding1969");
    }


    public static boolean GetEsCreaPadel(Context ctx) {
        return GetGuidAPP(ctx).equalsIgnoreCase("creapadel");
    }

    public static boolean GetEsPlayPadelAus(Context ctx) {
        return  GetGuidAPP(ctx).equalsIgnoreCase("playpadelaus");
    }

    public static boolean GetEsSportcitylife(Context ctx) {
        return  GetGuidAPP(ctx).equalsIgnoreCase("sportcitylife");
    }
    public static boolean GetEsPadbolCatalunya(Context ctx) {
        return  GetGuidAPP(ctx).equalsIgnoreCase("padbolcatalunya");
    }
    public static String GetConfigUri() {
        return CONFIG_URI;
    }
    public static int GetTema() {
        return tema;
    }

    public static String GetUriCentro() {
        return uriCentro;
    }

    public static String GetWebCentro() {
        return webCentro;
    }

    public static String GetNombreCentro() {
        return nombreCentro;
    }

    public static String GetTelefonoCentro() {
        return telefonoCentro;
    }

    public static String GetEmailCentro() {
        return emailCentro;
    }

    public static int GetIdLogo() {
        return idLogo;
    }

    public static int getId_FicheroFondo_Entrada() {
        return id_FicheroFondo_Entrada;
    }

    public static int GetTiempoEspera(){
        return tiempoEspera;
    }
    public static Bitmap GetLogo() {
        return logo;
    }

    public static int GetAppVersion() {
        return appVersion;
    }

    public static String GetZonaHoraria() {
        return zonaHoraria;
    }
    /**
     * The only way to change zonaHoraria; the value is stored as given, without any check of its
     * format.
     */
    public static void SetZonaHoraria(String value){
        zonaHoraria = value;
    }

    /**
     * Overwrites the value ConfigurarAplicacion set. GetGuid lowercases the value on read, so a
     * null here would make GetGuid throw.
     */
    public static void SetGuid (String value){
        guid = value;
    }

    /**
     * Replaces the bitmap without touching idLogo, so afterwards the two can describe different
     * images.
     */
    public static void SetLogo (Bitmap value){
        logo = value;
    }

    /**
     * Fetches the configuration for the given cif from ServicioControl and copies it into the
     * static fields. If that call throws Excepcion, no field has changed yet. A failure in a later
     * step leaves the fields assigned so far updated and the rest with their previous values.
     */
    public static RespuestaObtenerInformacionApp ConfigurarAplicacion(Context ctx, String cif) throws Excepcion
    {
        RespuestaObtenerInformacionApp respuesta = ServicioControl.ObtenerConfiguracionAplicacion(cif, ctx);

        // The club name is passed straight from the response because setTema uses it to pick
        // variants for two of its keys; nombreCentro itself is assigned only afterwards.
        setTema(respuesta.GetTema(),respuesta.GetNombreCentro());
        uriCentro = respuesta.GetUriCentro();
        webCentro = respuesta.GetWebCentro();
        nombreCentro = respuesta.GetNombreCentro();
        telefonoCentro = respuesta.GetTelefonoCentro();
        emailCentro= respuesta.GetEmailCentro();
        idLogo= respuesta.GetIdLogo();
        // Runs after idLogo is assigned, so the image loaded matches the new id rather than the
        // previous one.
        logo = Utils.ObtenerImagenFromConfig(ctx, idLogo, 300, 130);
        appVersion = respuesta.GetAppVersion();
        tiempoEspera = respuesta.GetTiempoEspera();
        id_FicheroFondo_Entrada = respuesta.GetId_FicheroFondo_Entrada();
        guid = respuesta.GetGuid();

        //Cargar datos de la sesion
        DatosSesion.ObtenerDatosSesion(ctx);

        // Returned so the caller can use the response directly, as well as through the static
        // getters.
        return respuesta;
    }
    public static boolean GetEsSmashpadelclub(Context ctx) {
        return false;
    }
    /**
     * Maps the server's theme key to a style resource using exact, case-sensitive string matches,
     * and falls back to R.style.Azul for any unknown key. So "Rojo" or "rojo " selects Azul, not
     * Rojo. temaBBDD must be non-null because equals is called on it. nombreClub is read only for
     * the "azul_oscuro" and "morado" keys, so it must be non-null only for those.
     */
    public static void setTema(String temaBBDD, String nombreClub) {
        if (temaBBDD.equals("azul")) {
            tema = R.style.Azul;
        } else if (temaBBDD.equals("rojo")) {
            tema = R.style.Rojo;
        } else if (temaBBDD.equals("verde_amarillento")) {
            tema = R.style.Verde_amarillento;
        } else if (temaBBDD.equals("azul_claro")) {
            tema = R.style.AzulClaro;
        } else if (temaBBDD.equals("azul_verdoso")) {
            tema = R.style.AzulVerdoso;
        } else if (temaBBDD.equals("granate")) {
            tema = R.style.Granate;
        } else if (temaBBDD.equals("gris")) {
            tema = R.style.GrisFlojo;
        } else if (temaBBDD.equals("marron_claro")) {
            tema = R.style.MarronClaro;
        } else if (temaBBDD.equals("azul_oscuro1")) {
            tema = R.style.AzulOscuro1;
        } else if (temaBBDD.equals("azul_oscuro2")){
            tema = R.style.AzulOscuro2;
        } else if (temaBBDD.equals("azul_oscuro")) {
			// Two club names, compared ignoring case, select AzulOscuro1 and AzulOscuro2, the same
			// styles the "azul_oscuro1" and "azul_oscuro2" keys select directly; every other name
			// gets AzulOscuro.
			if (nombreClub.equalsIgnoreCase("CLUB PADEL MORALEJA"))
				tema = R.style.AzulOscuro1;
			else if (nombreClub.equalsIgnoreCase("Padel Beats"))
				tema = R.style.AzulOscuro2;
			else
	            tema = R.style.AzulOscuro;
        } else if (temaBBDD.equals("naranja_claro")) {
            tema = R.style.NaranjaClaro;
        } else if (temaBBDD.equals("rosa_oscuro")) {
            tema = R.style.RosaOscuro;
        } else if (temaBBDD.equals("negro")) {
            tema = R.style.Negro;
        } else if (temaBBDD.equals("azul_badalona")) {
            tema = R.style.AzulBadalona;
        } else if (temaBBDD.equals("funkynegro")) {
            // Shares R.style.Negro with the "negro" key, so both keys give the same style.
            tema = R.style.Negro;
        } else if (temaBBDD.equals("verde")) {
            tema = R.style.Verde;
        } else if (temaBBDD.equals("negro_al_qurum_sports")) {
            tema = R.style.NegroAlQurumSports;
        }  else if (temaBBDD.equals("naranja")) {
            tema = R.style.Naranja;
        } else if (temaBBDD.equals("verde_oscuro")) {
            tema = R.style.Verde_oscuro;
        }  else if (temaBBDD.equals("amarillo_anaranjado")) {
            tema = R.style.AmarilloAnaranjado;
        }   else if (temaBBDD.equals("morado1")) {
            tema = R.style.Morado1;
        }  else if (temaBBDD.equals("morado")) {
			// One club name, compared ignoring case, gets Morado1, the same style as the "morado1"
			// key; every other club gets Morado.
			if (nombreClub.equalsIgnoreCase("proplay"))
				tema = R.style.Morado1;
			else
				tema = R.style.Morado;
        }  else if (temaBBDD.equals("pistacho")) {
            tema = R.style.Pistacho;
        }  else if (temaBBDD.equals("azul_houstonian")) {
            tema = R.style.AzulVerdosoHoustonian;
        } else if (temaBBDD.equals("verde_padelpark") || temaBBDD.equals("verde_padel_park")) {
            tema = R.style.Verde_padel_park;
        } else if (temaBBDD.equals("rosa_getfit")) {
            tema = R.style.Rosa_getfit;
        } else if (temaBBDD.equals("azul_the_padel_club")) {
            tema = R.style.AzulThePadelClub;
        }  else if (temaBBDD.equals("azul_iampadel")) {
            tema = R.style.AzulIampadel;
        } else if (temaBBDD.equals("amarilloStadium")) {
            tema = R.style.AmarilloStadium;
        } else if(temaBBDD.equals("azulOscuroPadelBlu")) {
            tema = R.style.AzulOscuroPadelBlu;
        } else if(temaBBDD.equals("negro_claro")){
            tema = R.style.NegroClaro;
        } else if(temaBBDD.equals("azul_padel_oasi")){
            tema = R.style.AzulPadelOasi;
        } else if(temaBBDD.equals("azul_padel_arena")){
            tema = R.style.AzulPadelArena;
        } else if(temaBBDD.equals("negro_completo")){
            tema = R.style.NegroCompleto;
        } else if(temaBBDD.equals("azul_anien")){
            tema = R.style.AzulAnien;
        } else if(temaBBDD.equals("gris_pano_padel")){
            tema = R.style.GrisPanoPadel;
        } else if(temaBBDD.equals("vibora_padel_club")){
            tema = R.style.ViboraPadelClub;
        } else if(temaBBDD.equals("better_together")){
            tema = R.style.BetterTogether;
        } else if(temaBBDD.equals("rojo_smac")){
            tema = R.style.RojoSmac;
        } else if(temaBBDD.equals("padel_22")){
            tema = R.style.AzulPadel22;
        } else if(temaBBDD.equals("rojo_playsand")){
            tema = R.style.RojoPlaySand;
        } else if(temaBBDD.equals("azul_club_ace")){
            tema = R.style.AzulClubAce;
        } else if(temaBBDD.equals("verde_arena_ferrari")){
            tema = R.style.VerdeArenaFerrari;
        } else if(temaBBDD.equals("amarillo_sporthub")){
            tema = R.style.AmarilloSportHub;
        } else if(temaBBDD.equals("azul_prestige_padel")){
            tema = R.style.AzulPrestigePAdel;
        } else if(temaBBDD.equals("azul_padel_club_23")){
            tema = R.style.AzulPadelClub23;
        } else if(temaBBDD.equals("azul_ipadel")){
            tema = R.style.AzulIPadel;
        } else if(temaBBDD.equals("azul_ct_felipe_roman")){
            tema = R.style.AzulCtFelipeRoman;
        } else if(temaBBDD.equals("azul_uptown_sporting")){
            tema = R.style.AzulUpTownSporting;
        } else if(temaBBDD.equals("rojo_centro_sportivo_stadium")){
            tema = R.style.RojoCentroSportivoStadium;
        } else if(temaBBDD.equals("verde_agriPadel")){
            tema = R.style.Verde_agripadel;
        } else if(temaBBDD.equals("morado_abqPadel")){
            tema = R.style.MoradoAbqPadel;
        } else if(temaBBDD.equals("rojo_hitPadel")){
            tema = R.style.RojoHitPadel;
        } else if(temaBBDD.equals("rosa_moove")){
            tema = R.style.RosaMoove;
        } else if(temaBBDD.equals("verde_mediterrani")){
            tema = R.style.VerdeMediterrani;
        } else if(temaBBDD.equals("azul_newton_padel")){
            tema = R.style.AzulNewotonPadel;
        } else if(temaBBDD.equals("azul_ultimate_padel")){
            tema = R.style.AzulUltimatePadel;
        }else if(temaBBDD.equals("azul_indo_padel")){
            tema = R.style.AzulIndoPadel;
        }else if(temaBBDD.equals("verde_garden_padel")){
            tema = R.style.VerdeGardenPadel;
        }else if(temaBBDD.equals("naranja_grip_sports")){
            tema = R.style.NaranjaGripSports;
        }else if(temaBBDD.equals("azul_smash_la_reina")){
            tema = R.style.AzulSmashLaReina;
        }else if(temaBBDD.equals("azul_zoma_sports_center")){
            tema = R.style.AzulZomaSportsCenter;
        }else if(temaBBDD.equals("rojo_garisart")){
            tema = R.style.RojoGarisart;
        }else if(temaBBDD.equals("rojo_rahrc_sport")){
            tema = R.style.RojoRahrcSport;
        }else if(temaBBDD.equals("azul_padel_sigma")){
            tema = R.style.AzulPadelSigma;
        }else if(temaBBDD.equals("rojo_padel_beach")){
            tema = R.style.RojoPadelBeach;
        }else if(temaBBDD.equals("azul_versilia_padel_club")){
            tema = R.style.AzulVersiliaPadelClub;
        }else if(temaBBDD.equals("verde_play_on")){
            tema = R.style.VerdePlayOn;
        }else if(temaBBDD.equals("azul_casa_padel")){
            tema = R.style.AzulCasaPadel;
        }else if(temaBBDD.equals("marron_saaha")){
            tema = R.style.MarronSaaha;
        }else if(temaBBDD.equals("verde_world_of_padel")){
            tema = R.style.VerdeWorldOfPadel;
        }else if(temaBBDD.equals("verde_the_padel_club")){
            tema = R.style.VerdeThePadelClub;
        }else if(temaBBDD.equals("azul_project_padel_jo")){
            tema = R.style.AzulProjectPadelJo;
        }else if(temaBBDD.equals("azul_padel_point_kenya")){
            tema = R.style.AzulPadelPointKenya;
        }else if(temaBBDD.equals("negro_orange_marina_padel_club")){
            tema = R.style.NegroOrangeMarinaPadelClub;
        }else if(temaBBDD.equals("azul_hall_of_padel")){
            tema = R.style.AzulHallOfPadel;
        } else if(temaBBDD.equals("azul_basque_ballerina")){
            tema = R.style.AzulBasqueBallerina;
        } else if(temaBBDD.equals("verde_mi_padel_san_joaquin")){
            tema = R.style.VerdeMiPadelSanJoaquin;
        } else if(temaBBDD.equals("azul_santa_severa_padel")){
            tema = R.style.AzulSantaSeveraPadel;
        } else if(temaBBDD.equals("azul_frindsbury_tennis")){
            tema = R.style.AzulFrindsburyTennisColor;
        } else if(temaBBDD.equals("azul_sporting_club_lt")){
            tema = R.style.AzulSportingClubLt;
        } else if(temaBBDD.equals("azul_pe_na_areia_arena")){
            tema = R.style.AzulPeNaAreiaArena;
        } else if(temaBBDD.equals("rojo_sunset_padel_club")){
            tema = R.style.RojoSunsetPadelClub;
        } else if(temaBBDD.equals("verde_sporting_paese")){
            tema = R.style.VerdeSportingPaese;
        } else if(temaBBDD.equals("azul_full_padel")){
            tema = R.style.AzulFullPadel;
        } else if (temaBBDD.equals("azul_beer_sheva")){
            tema = R.style.AzulBeerSheva;
        }else if (temaBBDD.equals("rojo_stall_beach")){
            tema = R.style.RojoStallBeach;
        }else if (temaBBDD.equals("verde_padel_family")){
            tema = R.style.VerdePadelFamily;
        }else if (temaBBDD.equals("morado_cali_padel_club")){
            tema = R.style.MoradoCaliPadelClub;
        }else if (temaBBDD.equals("negro_sons_do_futuro")){
            tema = R.style.NegroSonsDoFuturo;
        }else if (temaBBDD.equals("azul_just_play")){
            tema = R.style.AzulJustPlay;
        } else if (temaBBDD.equals("azul_infinito_padel_club")){
            tema = R.style.AzulInfinitoPadelClub;
        }else if (temaBBDD.equals("azul_team_club")){
            tema = R.style.AzulTeamClub;
        } else if (temaBBDD.equals("azul_blue_padel_kinshasa")){
            tema = R.style.AzulBluePadelKinshasa;
        } else if (temaBBDD.equals("morado_elite_club")){
            tema = R.style.MoradoEliteClub;
        } else if (temaBBDD.equals("morado_x4_padel_club")){
            tema = R.style.MoradoX4PadelClub;
        } else if (temaBBDD.equals("rojo_il_padelino")){
            tema = R.style.NaranjaIlPadelino;
        } else if (temaBBDD.equals("gris_simple")){
            tema = R.style.Gris;
        }else if (temaBBDD.equals("amarillo_sand_point")){
            tema = R.style.AmarilloSandPoint;
        } else if (temaBBDD.equals("rosa_mima_bellaria_padel")){
            tema = R.style.RosaMimaBellariaPadel;
        }else if (temaBBDD.equals("azul_play_padel_madeira")){
            tema = R.style.AzulPlayPadelMadeira;
        }else if (temaBBDD.equals("salmon_padel_palace")){
            tema = R.style.SalmonPadelPalace;
        }else if (temaBBDD.equals("verde_can_padel_ibiza")){
            tema = R.style.VerdeCanPadelIbiza;
        }else if (temaBBDD.equals("azul_padel_city_chicureo")){
            tema = R.style.AzulPadelCityChicureo;
        }else if (temaBBDD.equals("rojo_padel_edition")){
            tema = R.style.RojoPadelEdition;
        }else if (temaBBDD.equals("naranja_arena_fan")){
            tema = R.style.NaranjaArenaFan;
        }else if (temaBBDD.equals("verde_the_tennis_club")){
            tema = R.style.VerdeTheTennisClub;
        }else if (temaBBDD.equals("verde_ai_pini")){
            tema = R.style.VerdeAIPini;
        }else if (temaBBDD.equals("verde_padel_ranch")){
            tema = R.style.VerdePadelRanch;
        }else if (temaBBDD.equals("azul_arena_cachoeira")){
            tema = R.style.AzulArenaCachoeira;
        }else if (temaBBDD.equals("rojo_padel_park_nueva_zelanda")){
            tema = R.style.RojoPadelParkNuevaZelanda;
        }else if (temaBBDD.equals("marron_padel_club_cysoin")){
            tema = R.style.MarronPadelClubCysoin;
        }
        else if (temaBBDD.equals("rosa_padelz_club")){
            tema = R.style.RosaPadelzClub;
        }
        else if (temaBBDD.equals("gris_tmo_padel")){
            tema = R.style.GrisTMOPadel;
        }
        else if (temaBBDD.equals("marron_muy_claro")){
            tema = R.style.MarronMuyClaro;
        }
        else if (temaBBDD.equals("azul_club_playa_liray")){
            tema = R.style.AzulCLUBPLAYALIRAY;
        }
        else if (temaBBDD.equals("violeta_aef_padel_club")){
            tema = R.style.VioletaAefPadelClub;
        }else if (temaBBDD.equals("azul_vertex")){
            tema = R.style.AzulVertex;
        }
        else {
            tema = R.style.Azul;
        }
    }

}
