/*
 * Adapts a list of personal-data fields into editable registration rows, building one fresh row
 * per getView call. Each row picks its editor from the field: a Spinner for "seleccion" fields and
 * for alias "sexo", a date button for "fechanacimiento", and an EditText for the rest. For text
 * fields, the input type, autofill hints and an optional phone prefix are chosen by alias. User
 * edits are written straight back into the FichaDatoPersonal objects of the list and, for some
 * aliases, into the optional PerfilFacebook, so callers read the entered values from those
 * objects. The prefix shown beside the mobile field comes from pais, which cargarNuevoPais
 * replaces.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Registro.FichaDatoPersonal;
import es.caldevo.matchpoint.library.perfil.PerfilFacebook;
import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;
import es.caldevo.matchpoint.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//Recibe un array de campos de registro para mostrarlos en un listview
public class ListadoCamposRegistro extends ArrayAdapter<FichaDatoPersonal> {

	private final Activity activity;
	/**
	 * Also handed to the superclass; getView reads and writes its elements in place, so the caller
	 * sees entered values with no extra call.
	 */
	private final List<FichaDatoPersonal> datosPersonales;
	/**
	 * May be null; when present it both prefills text fields and receives the user's edits for
	 * name, both surnames, mobile and identifier.
	 */
	private final PerfilFacebook perfilFacebook;
	private final Context context;
	/**
	 * Source of the dialling prefix and flag for the "movil" row; not final so cargarNuevoPais can
	 * swap it.
	 */
	private RegistroListadoPais pais;

	public ListadoCamposRegistro(Activity activity, List<FichaDatoPersonal> datosPersonales, Context context, PerfilFacebook perfilFacebook, RegistroListadoPais pais) {
		super(activity, R.layout.registro_registro_listado_datos_personales, datosPersonales);
		this.activity = activity;
		this.datosPersonales = datosPersonales;
		this.context = context;
		this.perfilFacebook = perfilFacebook;
		this.pais = pais;
	}

	@Override
	public View getView(final int indice, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not used, so each listener below
		// is attached to a fresh view and belongs to this row only.
		View rowView = activity.getLayoutInflater().inflate(R.layout.registro_registro_listado_datos_personales, null);
		// Plain local grouping of this row's views; it is not stored on the row as a tag.
		final ViewHolder holder = new ViewHolder();

		holder.tVCampoNombre = rowView.findViewById(R.id.registro_textViewCampo);
		holder.tVCampoObligatorio = rowView.findViewById(R.id.registro_textViewObligatorio);
		holder.tVCampoExplicativo = rowView.findViewById(R.id.registro_textViewExplicativo);
		holder.botonFecha =  rowView.findViewById(R.id.registro_button_fecha_registro);
		holder.spinnerSexo = rowView.findViewById(R.id.registro_spinnerSexo);
		holder.separador = rowView.findViewById(R.id.registro_relativeLayoutSeparador);
        holder.burguer = rowView.findViewById(R.id.registro_imageViewBurguer);
		holder.rLPais = rowView.findViewById(R.id.registro_LinearLayoutTelefonoPrefijo);
		holder.tVBandera = rowView.findViewById(R.id.registro_imageViewTelefonoBandera);
		holder.tVPais = rowView.findViewById(R.id.registro_textViewTelefonoPrefijo);
		// The prefix block starts hidden and only the "movil" branch shows it again.
		holder.rLPais.setVisibility(View.GONE);

		//El separador del primer elemento lo ponemos invisible para que el burguer quede bien alineado
		if( indice== 0){
			// INVISIBLE keeps the separator's space in the layout, whereas GONE removes it for
			// every later row.
			holder.separador.setVisibility(View.INVISIBLE);
		}else{
			holder.separador.setVisibility(View.GONE);
		}

		final FichaDatoPersonal campoActual = datosPersonales.get(indice);

		// Text is set before the watcher is registered, so this initial value does not reach
		// afterTextChanged; later setText calls in the alias branches do.
		holder.tVCampoNombre.setText(campoActual.datoCampo);
		holder.tVCampoNombre.addTextChangedListener(new TextWatcher() {
			 @Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			 }
			 @Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			 }

			 @Override
			 public void afterTextChanged(Editable s) {

				 // Every change is copied into the field object, including Facebook prefills
				 // applied by setText further down, so the list always holds the visible text.
				 campoActual.datoCampo = holder.tVCampoNombre.getText().toString();

				 // Mirrors edits into the profile because a rebuilt row prefills from the profile
				 // with setText; without this, rebuilding would overwrite the user's typing with
				 // the old profile value.
				 if(perfilFacebook != null)
				 {
					 if(campoActual.alias.equals("nombre"))
					 {
					 	perfilFacebook.setNombre(holder.tVCampoNombre.getText().toString());
					 }
                     if(campoActual.alias.equals("apellido1"))
					 {
                         perfilFacebook.setApellido1(holder.tVCampoNombre.getText().toString());
					 }
					if(campoActual.alias.equals("apellido2"))
					{
						perfilFacebook.setApellido2(holder.tVCampoNombre.getText().toString());
					}
					if(campoActual.alias.equals("movil"))
					{
						perfilFacebook.setMovil(holder.tVCampoNombre.getText().toString());
					}
					if(campoActual.alias.equals("identificador"))
					{
						perfilFacebook.setIdentificador(holder.tVCampoNombre.getText().toString());
					}
				 }
				if(campoActual.alias.equals("email")){
					if(campoActual.datoCampo.contains(" ")){
						campoActual.datoCampo.replace(" ","");
						holder.tVCampoNombre.setText(holder.tVCampoNombre.getText().toString().replace(" ",""));
						holder.tVCampoNombre.setSelection(holder.tVCampoNombre.length());
					}
				}
			}
		});

        //Tipo de entrada por defecto, sin sugerencias
		holder.tVCampoNombre.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		holder.tVCampoExplicativo.setText(campoActual.nombreCampo);
		
		//Si es obligatorio mostramos al asterisco
		if(campoActual.obligatorio) {
			holder.tVCampoObligatorio.setVisibility(View.VISIBLE);
		}

		//Si es contraseña lo le ponemos el inputtype adecuado.
		if(campoActual.esPassword){
			// A password field whose alias also matches a branch below gets its input type
			// replaced there.
			holder.tVCampoNombre.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		// Runs independently of the alias chain below, so a "seleccion" field whose alias is
		// "sexo" has this adapter replaced there. Options are the comma-separated text of
		// informacionAdicional: "Junior,Senior" gives two entries.
		if (campoActual.tipoDeCampo.equals("seleccion")) {
			holder.spinnerSexo.setVisibility(View.VISIBLE);
			holder.tVCampoNombre.setVisibility(View.GONE);
			holder.burguer.setVisibility(View.VISIBLE);
			final String arrayGrupos[] = campoActual.informacionAdicional.split(",");// añadimos los grupos de adaptación

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.textview_left_centrado_vertical, arrayGrupos);
			adapter.setDropDownViewResource(R.layout.textview_left_centrado_vertical);
			holder.spinnerSexo.setAdapter(adapter);

			holder.spinnerSexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

					// The choice is stored as the option's text, not its index. The Spinner also
					// reports its initial selection after layout, so an empty datoCampo ends up
					// holding the first option.
					campoActual.datoCampo = arrayGrupos[pos];
				}
				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});

			// A stored choice is restored by matching its text against the options.
			if (!campoActual.datoCampo.isEmpty()){
				int spinnerPosition = adapter.getPosition(campoActual.datoCampo);
				holder.spinnerSexo.setSelection(spinnerPosition);
			}
		}


		if (campoActual.alias.equals("sexo")) {

			holder.spinnerSexo.setVisibility(View.VISIBLE);
			holder.burguer.setVisibility(View.VISIBLE);
			holder.tVCampoNombre.setVisibility(View.GONE);

			final String arrayGrupos[];
			// With no usable list (null, empty or the literal text "null"), three localized
			// strings from resources become the options; otherwise the list is split on commas as
			// above.
			if (campoActual.informacionAdicional == null || campoActual.informacionAdicional.isEmpty() || campoActual.informacionAdicional.equalsIgnoreCase("null")) {
				arrayGrupos = new String[]{context.getString(R.string.perfilTextoSexoHombre), context.getString(R.string.perfilTextoSexoMujer), context.getString(R.string.perfilTextoSexoNA)};// añadimos los grupos de adaptación
			}
			else
			{
				arrayGrupos = campoActual.informacionAdicional.split(",");// añadimos los grupos de adaptación
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.textview_left_centrado_vertical, arrayGrupos);
			adapter.setDropDownViewResource(R.layout.textview_left_centrado_vertical);
			holder.spinnerSexo.setAdapter(adapter);

			if(arrayGrupos.length > 0) {
				// Here the selection is restored before the listener is attached, unlike the
				// "seleccion" branch.
				if(!campoActual.datoCampo.equals("")) {
					int spinnerPosition = adapter.getPosition(campoActual.datoCampo);
					holder.spinnerSexo.setSelection(spinnerPosition);
				}

				holder.spinnerSexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

						campoActual.datoCampo = arrayGrupos[pos];
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
			}

			// The EditText is hidden for this field, so it is kept out of autofill.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				holder.tVCampoNombre.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
			}
		}
		//Este campo es la fecha de nacimiento
		else if (campoActual.alias.equals("fechanacimiento")) {
			holder.botonFecha.setVisibility(View.VISIBLE);
			holder.burguer.setVisibility(View.VISIBLE);
			holder.tVCampoNombre.setVisibility(View.GONE);

			// datoCampo always holds dd/MM/yyyy, while the button shows the regional format from
			// DatosSesion, converted through Utils.
			SimpleDateFormat formatoInterno = new SimpleDateFormat(DatosSesion.GetInternalizacion_FormatoFecha());
			SimpleDateFormat formatoNormal = new SimpleDateFormat("dd/MM/yyyy");
			Date date = new Date();

			// Button text is resolved by precedence: today's date, then the Facebook birth date if
			// any, then the stored value, each step overwriting the previous one.
			holder.botonFecha.setText(formatoInterno.format(date));
			Log.i("","+++++++"+formatoInterno.format(date)+"++++");
			if(perfilFacebook != null  && !perfilFacebook.getFechanacimiento().isEmpty())
			{
				//cargamos la fecha del facebook
				holder.botonFecha.setText(Utils.StringFechaFacebookARegional(perfilFacebook.getFechanacimiento()).replace(" ",""));
			}
			// With nothing stored, datoCampo is seeded with today, or with the Facebook date when
			// present, so the field is not empty once the row is shown.
			if(!campoActual.datoCampo.equals("")) {
				holder.botonFecha.setText(Utils.StringFechaNormalARegional(campoActual.datoCampo).replace(" ",""));
			}
			else {
				//cargamos la fecha de hoy como base.
				campoActual.datoCampo = formatoNormal.format(date);
				if(perfilFacebook != null && !perfilFacebook.getFechanacimiento().isEmpty())
				{
					//cargamos la fecha del facebook
					campoActual.datoCampo = Utils.StringFechaFacebookANormal(perfilFacebook.getFechanacimiento()).replace(" ","");
				}
			}

			// The row index travels on the button so code handling its clicks can find the
			// matching entry in datosPersonales.
			holder.botonFecha.setTag(indice);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                holder.tVCampoNombre.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
		}
		else if (campoActual.alias.equals("nombre")){

			// The setText below fires the watcher registered above, which copies the Facebook
			// value into datoCampo.
			holder.tVCampoNombre.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			//si el perfil de facebook no es vacio cargamos su nombre.
			if (perfilFacebook != null && !perfilFacebook.getNombre().isEmpty()) {
				holder.tVCampoNombre.setText(perfilFacebook.getNombre());
			}
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                holder.tVCampoNombre.setAutofillHints("personGivenName");
            }
		}
        else if (campoActual.alias.equals("apellido1")){

            holder.tVCampoNombre.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            //si el perfil de facebook no es vacio cargamos su primer apellido.
            if (perfilFacebook != null && !perfilFacebook.getApellido1().isEmpty()) {
                holder.tVCampoNombre.setText(perfilFacebook.getApellido1());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                holder.tVCampoNombre.setAutofillHints("personFamilyName");
            }
        }
        else if (campoActual.alias.equals("apellido2")){

            holder.tVCampoNombre.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            //si el perfil de facebook no es vacio cargamos su segundo apellido.
            if (perfilFacebook != null && !perfilFacebook.getApellido2().isEmpty()) {
                holder.tVCampoNombre.setText(perfilFacebook.getApellido2());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                holder.tVCampoNombre.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
        }
        else if (campoActual.alias.equals("identificador")){

            //si el perfil de facebook no es vacio cargamos su identificador.
            if (perfilFacebook != null && !perfilFacebook.getIdentificador().isEmpty()) {
                holder.tVCampoNombre.setText(perfilFacebook.getIdentificador());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                holder.tVCampoNombre.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
        }
		else if (campoActual.alias.equals("movil")){
            // Prefix and flag reflect the last cargarNuevoPais call made before this row was
            // built.
            holder.rLPais.setVisibility(View.VISIBLE);

            holder.tVPais.setText(pais.getPrefix());
            holder.tVBandera.setText(pais.getFlag());
            // setPadding takes pixels: the left becomes 25, the bottom shrinks by 10, and top and
            // right are kept.
            holder.tVCampoNombre.setPadding(25, holder.tVCampoNombre.getPaddingTop(),holder.tVCampoNombre.getPaddingRight(),holder.tVCampoNombre.getPaddingBottom()-10);
            holder.tVCampoNombre.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			// Applied after setInputType because setInputType sets its own key listener; this
			// order leaves typing limited to digits.
			holder.tVCampoNombre.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
			//si el perfil de facebook no es vacio cargamos su movil.

			if (perfilFacebook != null && !perfilFacebook.getMovil().isEmpty()) {
				holder.tVCampoNombre.setText(perfilFacebook.getMovil());
			}
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                holder.tVCampoNombre.setAutofillHints(View.AUTOFILL_HINT_PHONE);
            }
		}
		else if (campoActual.alias.equals("email")){

			holder.tVCampoNombre.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
			//si el perfil de facebook no es vacio cargamos su email.
			if (perfilFacebook != null && !perfilFacebook.getEmail().isEmpty()) {
				holder.tVCampoNombre.setText(perfilFacebook.getEmail());
			}

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                holder.tVCampoNombre.setAutofillHints(View.AUTOFILL_HINT_EMAIL_ADDRESS);
            }
		}
		else {
            // Any alias not matched above keeps the baseline input type and is excluded from
            // autofill.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                holder.tVCampoNombre.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
		}

		return rowView;
	}

	/**
	 * Rows already built keep their old prefix until getView runs for them again.
	 */
	public void cargarNuevoPais(RegistroListadoPais pais){

		this.pais = pais;
	}

	private class ViewHolder {
		EditText tVCampoNombre;
		TextView tVCampoObligatorio;
		TextView tVCampoExplicativo;
		TextView botonFecha;
		Spinner spinnerSexo;
		ImageView burguer;
		RelativeLayout separador;
		RelativeLayout rLPais;
		TextView tVBandera;
		TextView tVPais;
	}

}
