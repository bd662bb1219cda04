/*
 * Keeps one row of the open-match list as received: every value is set by the constructor and only
 * read through getters. Day and start hour stay as text, and the row does no parsing or checking
 * of its own. The places come as an array of RegistroJugadorPartida.
 */
package es.caldevo.matchpoint.library.partidas;

/**
 * An open match in the list: its court, day ("dd/MM/yyyy") and start ("HH:mm"), levels, gender
 * ("mixto", "masculino", "femenino"), free places, result ("" when unplayed) and its places.
 */
public class RegistroListadoPartida {
    private int id;
    private String recurso;
    private String nombreCentro;
    private String strFecha;
    private String strHoraInicio;
    private boolean todosNiveles;
    /**
     * The level bounds are text, not numbers, so any range check on them has to parse them first.
     */
    private String nivelDesde;
    private String nivelHasta;
    private boolean puntuaRanking;
    private String sexo;
    /**
     * This count is passed in separately from jugadores; nothing here ties it to the number of
     * free places (id 0) in that array.
     */
    private int numeroPlazasDisponibles;
    private String resultado;
    /**
     * The array is stored as passed, and GetJugadores returns that same array, so writing into it
     * changes this row.
     */
    private RegistroJugadorPartida[] jugadores;

    /**
     * Thirteen positional parameters with runs of adjacent Strings (recurso, nombreCentro,
     * strFecha, strHoraInicio) and (nivelDesde, nivelHasta); swapping any two of them compiles and
     * silently mislabels the row.
     */
    public RegistroListadoPartida(int id, String recurso, String nombreCentro, String strFecha, String strHoraInicio, boolean todosNiveles,
                                  String nivelDesde, String nivelHasta, boolean puntuaRanking, String sexo, int numeroPlazasDisponibles,
                                  String resultado, RegistroJugadorPartida[] jugadores) {
        this.id = id;
        this.recurso = recurso;
        this.nombreCentro = nombreCentro;
        this.strFecha = strFecha;
        this.strHoraInicio = strHoraInicio;
        this.todosNiveles = todosNiveles;
        this.nivelDesde = nivelDesde;
        this.nivelHasta = nivelHasta;
        this.puntuaRanking = puntuaRanking;
        this.sexo = sexo;
        this.numeroPlazasDisponibles = numeroPlazasDisponibles;
        this.resultado = resultado;
        this.jugadores = jugadores;
    }

    public int GetId() { return id; }
    public String GetRecurso() { return recurso; }
    public String GetNombreCentro() { return nombreCentro; }
    public String StrGetFecha() { return strFecha; }
    public String StrGetHoraInicio() { return strHoraInicio; }
    public boolean GetTodosNiveles() { return todosNiveles; }
    public String GetNivelDesde() { return nivelDesde; }
    public String GetNivelHasta() { return nivelHasta; }
    public boolean GetPuntuaRanking() { return puntuaRanking; }
    public String GetSexo() { return sexo; }
    public int GetNumeroPlazasDisponibles() { return numeroPlazasDisponibles; }
    public String GetResultado() { return resultado; }
    public RegistroJugadorPartida[] GetJugadores() { return jugadores; }
}
