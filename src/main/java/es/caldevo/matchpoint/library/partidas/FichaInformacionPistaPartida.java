package es.caldevo.matchpoint.library.partidas;

/** The court and time of an open match, for the extra products offered with it. */
public class FichaInformacionPistaPartida {
    private int idRecurso;
    private String strFecha;
    private String strHoraInicio;
    private String strHoraFin;

    public FichaInformacionPistaPartida(int idRecurso, String strFecha, String strHoraInicio, String strHoraFin) {
        this.idRecurso = idRecurso;
        this.strFecha = strFecha;
        this.strHoraInicio = strHoraInicio;
        this.strHoraFin = strHoraFin;
    }

    public int GetIdRecurso() {
        return idRecurso;
    }

    public String StrGetFecha() {
        return strFecha;
    }

    public String StrGetHoraInicio() {
        return strHoraInicio;
    }

    public String StrGetHoraFin() {
        return strHoraFin;
    }
}
