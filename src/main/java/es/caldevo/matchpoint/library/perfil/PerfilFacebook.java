/*
 * Holds profile values gathered to prefill the registration form. Each value is a string with its
 * own getter, and some also have a setter.
 */
package es.caldevo.matchpoint.library.perfil;

/**
 * A Facebook profile that prefills the registration form.
 */
public class PerfilFacebook {
    /**
     * Each getter returns "" until a setter runs, so a value reads as null only when a setter is
     * given null.
     */
    private String nombre = "";
    private String apellido1 = "";
    private String apellido2 = "";
    private String movil = "";
    private String identificador = "";
    private String email = "";
    private String fechanacimiento = "";

    public String getNombre() { return nombre; }
    public String getApellido1() { return apellido1; }
    public String getApellido2() { return apellido2; }
    public String getMovil() { return movil; }
    public String getIdentificador() { return identificador; }
    public String getEmail() { return email; }
    public String getFechanacimiento() { return fechanacimiento; }

    /**
     * Setters store whatever they receive, null included, with no trimming or validation.
     */
    public void setNombre(String nombre) { this.nombre = nombre; }
    public void setApellido1(String apellido1) { this.apellido1 = apellido1; }
    public void setApellido2(String apellido2) { this.apellido2 = apellido2; }
    public void setMovil(String movil) { this.movil = movil; }
    public void setIdentificador(String identificador) { this.identificador = identificador; }
}
