package es.caldevo.matchpoint.library.partidas;

import es.caldevo.matchpoint.library.reservas.ConceptoPago;

import java.util.List;

/**
 * An open match as its screen shows it: court and time (day "dd/MM/yyyy", hours "HH:mm", also
 * what the extra products offered with it are asked for), sport, places (free ones with id 0),
 * what a player joining pays, whether the client may join, and, for its organiser, the pending
 * join requests.
 */
public class FichaInformacionPistaPartida {
    private int id;
    private int idRecurso;
    private String recurso;
    private String strFecha;
    private String strHoraInicio;
    private String strHoraFin;
    private int idDeporte;
    /**
     * Free places stay in the array with id 0, so its length is the number of places, not of
     * players.
     */
    private RegistroJugadorPartida[] jugadores;
    private List<ConceptoPago> conceptos;
    private boolean puedeApuntarse;
    private List<SolicitudIngresoPartida> solicitudes;

    /**
     * The array and the lists are stored as given, not copied, so later changes by the caller show
     * through here.
     */
    public FichaInformacionPistaPartida(int id, int idRecurso, String recurso, String strFecha, String strHoraInicio, String strHoraFin, int idDeporte,
                                        RegistroJugadorPartida[] jugadores, List<ConceptoPago> conceptos, boolean puedeApuntarse,
                                        List<SolicitudIngresoPartida> solicitudes) {
        this.id = id;
        this.idRecurso = idRecurso;
        this.recurso = recurso;
        this.strFecha = strFecha;
        this.strHoraInicio = strHoraInicio;
        this.strHoraFin = strHoraFin;
        this.idDeporte = idDeporte;
        this.jugadores = jugadores;
        this.conceptos = conceptos;
        this.puedeApuntarse = puedeApuntarse;
        this.solicitudes = solicitudes;
    }

    public int GetId() { return id; }
    public int GetIdRecurso() { return idRecurso; }
    public String GetRecurso() { return recurso; }
    /**
     * The day and the hours stay unparsed text.
     */
    public String StrGetFecha() { return strFecha; }
    public String StrGetHoraInicio() { return strHoraInicio; }
    public String StrGetHoraFin() { return strHoraFin; }
    public int GetIdDeporte() { return idDeporte; }
    public RegistroJugadorPartida[] GetJugadores() { return jugadores; }
    public List<ConceptoPago> GetConceptos() { return conceptos; }
    public boolean GetPuedeApuntarse() { return puedeApuntarse; }
    public List<SolicitudIngresoPartida> GetSolicitudes() { return solicitudes; }
}
