package es.caldevo.matchpoint.library.AlertaSearch;

/** What the user did in AlertaSearch. */
public interface AlertaSearchDelegate {
    /**
     * textoABuscar arrives trimmed and may be empty.
     */
    void onBuscar_AlertaSearchDelegate_Click(String textoABuscar);

    void onCancelar_AlertaSearchDelegate_Click();
}
