package com.ixteria.samm7;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Chooses whether the product labels printed from CircuitoBasico carry the price or only the
 * name and barcode.
 */
public class OpcionesEtiquetas extends AppCompatActivity {

    /**
     * File and key under which the choice is kept. Anything that reads the label format has to use
     * these same names.
     */
    static final String PREFERENCIAS = "opciones_etiquetas";
    static final String CLAVE_CON_PRECIO = "con_precio";

    private RadioButton conPrecio;
    private RadioButton sinPrecio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opciones_etiquetas);

        TextView titulo = findViewById(R.id.textView16);
        conPrecio = findViewById(R.id.radioButton);
        sinPrecio = findViewById(R.id.radioButton2);
        Button guardar = findViewById(R.id.btn_OpcionesEtiquetasGuardar);
        Button cerrar = findViewById(R.id.btn_OpcionesEtiquetasCerrar);

        titulo.setText("Formato de etiquetas");
        conPrecio.setText("Etiqueta con nombre, código de barras y precio");
        sinPrecio.setText("Etiqueta con nombre y código de barras, sin precio");

        // With no saved value yet, labels carry the price.
        boolean valor = getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).getBoolean(CLAVE_CON_PRECIO, true);
        conPrecio.setChecked(valor);
        // Exactly one of the two buttons starts checked.
        sinPrecio.setChecked(!valor);

        guardar.setOnClickListener(this::Guardar);
        cerrar.setOnClickListener(this::Cerrar);
    }

    public void Guardar(View view) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit();
        // Only the with-price button is stored; the without-price option is its opposite. apply
        // writes the file in the background.
        editor.putBoolean(CLAVE_CON_PRECIO, conPrecio.isChecked());
        editor.apply();
        Toast.makeText(this, "Opciones de etiquetas guardadas", Toast.LENGTH_SHORT).show();
        finish();
    }

    public void Cerrar(View view) {
        finish();
    }
}
