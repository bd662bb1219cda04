/*
 * Holds a read-only snapshot of one scheduled session of an activity, as used to reserve a place:
 * resource, monitor, centre, date and times, price, which payment methods are enabled, available
 * balance, capacity and attendees, booking flags such as yaAsiste and puedeReservar, and an error
 * message. Every value arrives through the single constructor, which also derives the display
 * string horario from the date and the two times. There are no setters, so an instance does not
 * change after construction. The identifiers id and idImagen live in the VistaConImagen superclass
 * and are filled here, and the accessors return the stored fields unchanged.
 */
package es.caldevo.matchpoint.library.actividades;

import es.caldevo.matchpoint.library.VistaConImagen;
import es.caldevo.matchpoint.library.partidas.RegistroJugadorPartida;
import es.caldevo.matchpoint.utils.Utils;

public class FichaInformacionHorarioActividadReservaPlaza extends VistaConImagen {


    /**
     * The defaults of 0, "" and false only hold until the constructor runs. The constructor
     * assigns every field declared here, so a null argument replaces an empty-string default with
     * null.
     */
    private int		    	id_horario_actividad = 0;
    private String 			recurso = "";
    private String 			monitor = "";
    private String 			descripcion = "";
    private String 			uri_video = "";
    private int	    		plazas_disponibles = 0;
    private String 			strFecha = "";
    private String 			strHora_inicio = "";
    private String 			strHora_fin = "";
    private String 			centro = "";
    /**
     * Price and the payment flags are stored independently and nothing here checks them against
     * each other. For example, gratuita true with a non-zero precio is kept exactly as given.
     */
    private double 	        precio = 0.0;
    private boolean	        gratuita = false;
    private boolean         incluidaEnCuota = false;
    private boolean	        habilitadoPagoCentro = false;
    private boolean	        habilitadoPagoTarjeta = false;
    private boolean	        habilitadoPagoSaldo = false;
    private double 	        saldoDisponible = 0.0;
    private boolean	        habilitadoPagoBono = false;
    /**
     * Derived rather than passed in: built once in the constructor from strFecha, strHora_inicio
     * and strHora_fin.
     */
    private String 			horario ="";
    private boolean	        yaAsiste = false;
    private boolean	        puedeReservar = false;
    private String 	        actividad = "";
    private int	    		id_Recurso = 0;
    private int	    		id_Reserva = 0;
    private boolean	        puedePonerseEnCola = false;
    private String          niveles = "";
    private String          sexo = "";
    private boolean         correcto = false;
    private String          error = "";
    private boolean         puedePedirSustituto = false;
    /**
     * With no initializer this is 0 until the constructor copies numero_Asistentes and
     * aforo_Maximo. plazas_disponibles is a separate argument and is not computed from these two.
     */
    private int             numero_Asistentes;
    private int             aforo_Maximo;
    /**
     * Keeps the caller's array reference itself. Neither the constructor nor getJugadoresPartida
     * copies it, so changes made to that array are seen through this object.
     */
    private RegistroJugadorPartida[] jugadoresPartida;
    private String          infoMotivoDeshabilitadoPagoCentro = "";
    private boolean         mostrarDeshabilitadoPagoCentro = false;


    /**
     * Arguments are positional and many share a type, so swapping two adjacent booleans or ints
     * still compiles. The parameter incluidoEnCuota is stored as incluidaEnCuota, and
     * nombre_monitor is stored as monitor.
     */
    public FichaInformacionHorarioActividadReservaPlaza(int id, int id_horario_actividad, int id_imagen,
                                                        String recurso, String nombre_monitor, String descripcion,
                                                        String uri_video, int plazas_disponibles, String strFecha,
                                                        String strHora_inicio, String strHora_fin, String centro,
                                                        double precio, boolean gratuita, boolean incluidoEnCuota, boolean habilitadoPagoCentro,
                                                        boolean habilitadoPagoTarjeta, boolean habilitadoPagoSaldo, double saldoDisponible,
                                                        boolean habilitadoPagoBono, boolean yaAsiste, boolean puedeReservar,
                                                        String actividad, int id_Recurso, int id_Reserva, boolean puedePonerseEnCola,
                                                        int numero_Asistentes, int aforo_Maximo, RegistroJugadorPartida[] jugadoresPartida,
                                                        String niveles, String sexo, boolean correcto, String error, boolean puedePedirSustituto,
                                                        String infoMotivoDeshabilitadoPagoCentro, boolean mostrarDeshabilitadoPagoCentro)
    {
        // id and idImagen are inherited from VistaConImagen. The implicit no-argument superclass
        // constructor runs first, so these assignments set their final values.
        this.id = id; 
        this.id_horario_actividad = id_horario_actividad;
        this.idImagen = id_imagen;
        this.recurso = recurso;
        this.monitor = nombre_monitor;
        this.descripcion = descripcion;
        this.uri_video = uri_video;
        this.plazas_disponibles = plazas_disponibles;
        this.strFecha = strFecha;
        this.strHora_inicio = strHora_inicio;
        this.strHora_fin = strHora_fin;
        this.centro = centro;
        this.precio = precio;
        this.gratuita = gratuita;
        this.incluidaEnCuota = incluidoEnCuota;
        this.habilitadoPagoCentro = habilitadoPagoCentro;
        this.habilitadoPagoTarjeta = habilitadoPagoTarjeta;
        this.habilitadoPagoSaldo = habilitadoPagoSaldo;
        this.saldoDisponible = saldoDisponible;
        this.habilitadoPagoBono = habilitadoPagoBono;
        this.yaAsiste = yaAsiste;
        this.puedeReservar = puedeReservar;
        this.actividad = actividad;
        this.id_Recurso = id_Recurso;
        this.id_Reserva = id_Reserva;
        // Builds the string "<date> | <start> - <end>" by passing the raw strings through Utils
        // helpers; if the helpers return A, B and C, the value is "A | B - C". It reads
        // this.strHora_inicio and this.strHora_fin, so this line must stay after the assignments
        // that set them.
        this.horario = String.format("%s | %s - %s",
                Utils.StringFechaDiaYMes(strFecha),
                Utils.StringHoraNormalARegional(this.strHora_inicio),
                Utils.StringHoraNormalARegional(this.strHora_fin));
        this.puedePonerseEnCola = puedePonerseEnCola;
        this.numero_Asistentes = numero_Asistentes;
        this.aforo_Maximo = aforo_Maximo;
        this.jugadoresPartida = jugadoresPartida;
        this.niveles = niveles;
        this.sexo = sexo;
        this.correcto = correcto;
        this.error = error;
        this.puedePedirSustituto = puedePedirSustituto;
        this.infoMotivoDeshabilitadoPagoCentro = infoMotivoDeshabilitadoPagoCentro;
        this.mostrarDeshabilitadoPagoCentro = mostrarDeshabilitadoPagoCentro;
    }

	public double GetPrecio() { return precio; }
    public double GetSaldoDisponible() { return saldoDisponible; }
    
    /**
     * Returns the inherited id, that is the first constructor argument, not id_horario_actividad.
     */
    public int GetId_actividad() { return id; }
    public int GetId_horario_actividad() { return id_horario_actividad; }
    public int GetId_imagen() { return idImagen; }
    public int GetPlazas_disponibles() { return plazas_disponibles; }
    public String GetCentro() { return centro; }
    public String GetDescripcion() { return descripcion; }
	public String GetMonitor() { return monitor; }
	public String GetRecurso() { return recurso; }
    public String GetStrFecha() { return strFecha; }
    public String GetStrHora_fin() { return strHora_fin; }
    public String GetStrHora_inicio() { return strHora_inicio; }
    public String GetUri_video() { return uri_video; }
    
    public boolean GetHabilitadoPagoBono() { return habilitadoPagoBono; }
    public boolean GetHabilitadoPagoSaldo() { return habilitadoPagoSaldo; }
    public boolean GetHabilitadoPagoTarjeta() { return habilitadoPagoTarjeta; }
    public boolean GetHabilitadoPagoCentro() { return habilitadoPagoCentro; }
    public boolean GetGratuita() { return gratuita; }
    /**
     * The getter name says Incluido while the field is incluidaEnCuota; both refer to the same
     * flag.
     */
    public boolean GetIncluidoEnCuota() { return incluidaEnCuota; }
	public String GetHorario() { return horario; }
	public boolean GetYaAsiste() { return yaAsiste; }
    public boolean GetPuedeReservar() { return puedeReservar; }
    public String GetActividad() { return actividad; }
	public int GetId_Reserva() { return id_Reserva; }
	public int GetId_Recurso() { return id_Recurso; }
    public boolean GetPuedePonerseEnCola() { return puedePonerseEnCola; }

    public int getAforo_Maximo() { return aforo_Maximo; }
    public int getNumero_Asistentes() { return numero_Asistentes; }
    public RegistroJugadorPartida[] getJugadoresPartida() { return jugadoresPartida; }

    public String getNiveles() { return niveles; }
    public String getSexo() { return sexo; }
    public boolean isCorrecto() { return correcto; }
    public String getError() { return error; }
    public boolean isPuedePedirSustituto() { return puedePedirSustituto; }

    /**
     * Paired with getInfoMotivoDeshabilitadoPagoCentro; both are returned exactly as passed to the
     * constructor.
     */
    public boolean isMostrarDeshabilitadoPagoCentro() {
        return this.mostrarDeshabilitadoPagoCentro;
    }

    public String getInfoMotivoDeshabilitadoPagoCentro() {
        return this.infoMotivoDeshabilitadoPagoCentro;
    }
}
