/*
 * Shows a bottom sheet over the activity's content where the user searches for a country and picks
 * one. The constructor builds the overlay, rebuilds the list through cargarListadoPaises on every
 * change to the search text, and loads the list once with an empty filter. show() attaches the
 * overlay and slides the sheet up. hide() slides it down and detaches the overlay when the slide
 * ends. Tapping a row passes that country to the OnPaisSeleccionado delegate, then hides the sheet
 * and the keyboard. Do not call show() again until hide() has removed the overlay.
 */
package es.caldevo.matchpoint.library.AlertaPrefijosPaises;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Outline;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.ListadoPrefijosPaises;
import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class AlertaPrefijosPaises {
    Activity actividad;

    /**
     * Gets the chosen country before the sheet starts to close.
     */
    private OnPaisSeleccionado delegado;

    //region Views
    private View overlayView;
    private LinearLayout bottomView;
    private EditText textoBusqueda;
    private ListView listViewPaises;
    private ViewGroup parent;
    ProgressDialog progressDialog;
    //endregion

    private List<RegistroListadoPais> listadoPaises;

    public AlertaPrefijosPaises(Activity actividad, OnPaisSeleccionado onPaisSeleccionado) {
        this.actividad = actividad;
        this.delegado = onPaisSeleccionado;
        // The activity's content frame: show() adds the overlay here, and hide() removes it from
        // here.
        parent = actividad.findViewById(android.R.id.content);
        // The parent supplies the layout params, but attachToRoot is false, so the overlay stays
        // detached until show().
        overlayView = LayoutInflater.from(actividad).inflate(R.layout.overlay_view_alerta_prefijos_paises, parent, false);
        bottomView = overlayView.findViewById(R.id.AlertaPrefijosPaises_view);
        listViewPaises = overlayView.findViewById(R.id.AlertaPrefijosPaises_listView);
        textoBusqueda = overlayView.findViewById(R.id.AlertaPrefijosPaises_editTextBusqueda);
        textoBusqueda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit queries again with the whole current text and replaces the adapter, so
                // the list always matches what is typed.
                cargarListadoPaises(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        overlayView.findViewById(R.id.AlertaPrefijosPaises_botonCerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // A tap on the dimmed area outside the sheet closes it.
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        overlayView.setClickable(true);
        // A clickable sheet consumes its own taps, so they never reach the overlay's close
        // listener.
        bottomView.setClickable(true);
        this.progressDialog = Utils.ObtenerProgressDialogConTheme(actividad);
        this.progressDialog.setMessage(actividad.getString(R.string.textoCargando));
        this.progressDialog.setCancelable(false);

        bottomView.setClipToOutline(true);
        bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rounded rectangle reaches 40px below the view, so its lower corners fall
                // outside the view. Only the top corners show the 40px rounding.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + 40, 40);
            }
        });
        // Fills the list before the first show(), so the sheet never opens empty while the search
        // box is blank.
        cargarListadoPaises("");
    }

    public void show() {
        // The sheet has no height until it is laid out, so the start offset is set in a posted
        // runnable. The overlay stays invisible until then, so the sheet never flashes in its
        // final place.
        overlayView.setVisibility(View.INVISIBLE);
        parent.addView(overlayView);

        bottomView.post(new Runnable() {
            @Override
            public void run() {
                // The sheet starts its height plus 50px lower, fully off screen, and rises to 0
                // over 500 ms. setListener(null) clears the listener from an earlier hide() on
                // this shared animator; otherwise it would remove the overlay when this slide
                // ends.
                bottomView.setTranslationY(bottomView.getHeight() + 50);
                overlayView.setVisibility(View.VISIBLE);
                bottomView.animate()
                        .translationY(0)
                        .setDuration(500)
                        .setListener(null)
                        .start();
            }
        });
    }

    public void hide() {
        // The sheet slides back 50px past its height. The overlay leaves the parent only in
        // onAnimationEnd, so it stays attached and clickable for those 500 ms.
        bottomView.animate()
                .translationY(bottomView.getHeight() + 50)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        parent.removeView(overlayView);
                    }
                })
                .start();
    }

    private void cargarListadoPaises(String filtro) {
        // The field is replaced on each search. The row listener reads the field, not a captured
        // list, so positions index the list now shown.
        listadoPaises = Config.getArrayPaises(actividad, filtro);

        listViewPaises.setAdapter(new ListadoPrefijosPaises(actividad, listadoPaises));

        listViewPaises.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RegistroListadoPais paisSeleccionado = listadoPaises.get(position);
                delegado.onPaisSeleccionado_Click(paisSeleccionado);
                hide();
                // Runs after hide() has started the slide, so the keyboard and the sheet go away
                // together.
                esconderTeclado();
            }
        });
    }

    private void esconderTeclado() {
        // Any Exception or Error while hiding the keyboard is ignored, so it never escapes the row
        // click.
        try {
            InputMethodManager imm = (InputMethodManager) actividad.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(textoBusqueda.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception | Error e) {
        }
    }
}
