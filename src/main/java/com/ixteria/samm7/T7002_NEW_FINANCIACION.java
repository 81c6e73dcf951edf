/*
 * Edits the financing term in days and the instalment count, which are kept as static fields on
 * T7002_NEW_ONLINE. onCreate copies both values into the text fields. Guardar parses them back and
 * returns RESULT_OK, while Cerrar returns RESULT_OK without saving.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class T7002_NEW_FINANCIACION extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_t7002_new_financiacion);

		EditText LPLAZO= findViewById(R.id.txt_financiacion_PLAZO);
		// Integer.toString is called on the static field, so a null value there would throw while
		// the screen is being created.
		LPLAZO.setText(T7002_NEW_ONLINE.G_PLAZO_DIAS.toString());
		
		EditText LCANTIDAD_CUOTAS= findViewById(R.id.txt_financiacion_CantidadCuotas);
		LCANTIDAD_CUOTAS.setText(T7002_NEW_ONLINE.G_CANTIDAD_CUOTAS.toString());
		// Selecting the instalment text lets the user overwrite it by typing.
		LCANTIDAD_CUOTAS.selectAll() ;

	}

	/**
	 * Returns the same RESULT_OK and empty "datos" extra as Guardar, so the caller cannot tell
	 * from the result whether anything was saved.
	 */
	public void Cerrar(View v) {
		String datos = "";
		Intent returnIntent = new Intent();
		returnIntent.putExtra("datos", datos);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void Guardar(View v) {
        try {
        	EditText LPLAZO = (EditText) findViewById(R.id.txt_financiacion_PLAZO);
        	// Each value is stored as soon as it is parsed. If the instalment text is not numeric,
        	// the new term is already saved, the exception is swallowed and the screen stays open.
        	T7002_NEW_ONLINE.G_PLAZO_DIAS = Integer.parseInt(LPLAZO.getText().toString()) ;
        	EditText LCANTIDAD_CUOTAS = (EditText) findViewById(R.id.txt_financiacion_CantidadCuotas);
        	T7002_NEW_ONLINE.G_CANTIDAD_CUOTAS = Integer.parseInt(LCANTIDAD_CUOTAS.getText().toString()) ;
        	
        	String datos = "";
    		Intent returnIntent = new Intent();
    		returnIntent.putExtra("datos", datos);
    		setResult(RESULT_OK, returnIntent);
    		finish();
		} catch (Exception e) {
		} 
		
	}
	
}
