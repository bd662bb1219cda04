/*
 * Holds one country entry (flag, code, name and dial prefix), all as text.
 */
package es.caldevo.matchpoint.library.perfil;

/**
 * A country of the paises.txt asset: flag emoji, code, name and dial prefix.
 */
public class RegistroListadoPais {
    /**
     * Defaults of "" mean an instance built with the no-argument constructor returns empty
     * strings, not null, from every getter.
     */
    private String flag = "";
    private String code = "";
    private String country = "";
    private String prefix = "";

    public RegistroListadoPais() {
    }

    public RegistroListadoPais(String flag, String code, String country, String prefix) {
        this.flag = flag;
        this.code = code;
        this.country = country;
        this.prefix = prefix;
    }

    public String getFlag() { return flag; }
    public String getCode() { return code; }
    public String getCountry() { return country; }
    public String getPrefix() { return prefix; }
}
