/*
 * Describes one input of the registration form and carries what is typed into it. Every field is
 * public and mutable, so the form reads the descriptor fields and writes datoCampo in place.
 */
package es.caldevo.matchpoint.library.Registro;

/**
 * A field of the registration form; datoCampo holds what the user enters.
 */
public class FichaDatoPersonal {
    public String alias;
    public String nombreCampo;
    public boolean obligatorio;
    public boolean esPassword;
    public String tipoDeCampo;
    public String informacionAdicional;
    /**
     * Starts as an empty string, not null, so a field the user never touched reads as "".
     */
    public String datoCampo = "";

    public FichaDatoPersonal(String alias, String nombreCampo, boolean obligatorio, boolean esPassword, String tipoDeCampo, String informacionAdicional) {
        this.alias = alias;
        this.nombreCampo = nombreCampo;
        this.obligatorio = obligatorio;
        this.esPassword = esPassword;
        this.tipoDeCampo = tipoDeCampo;
        this.informacionAdicional = informacionAdicional;
    }
}
