package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.db.DbHelper;

/**
 * First step of the first-run wizard: the user picks the screen the app opens after login. The
 * choice is stored in the local profile and the caller continues with the general options.
 */
public class AsistenteConf0 extends AppCompatActivity {

    /**
     * The selected text itself is saved and compared with servidor.G_INICIO. Renaming an entry
     * therefore stops a previously stored value from being preselected.
     */
    private static final String[] INICIOS = {
            "ROL VISION GENERAL",
            "ROL VISION GENERAL PERSONALIZADA",
            "SOLO FACTURACION",
            "SOLO FACTURACION2",
            "SOLO FACTURACION VISUAL",
            "PEDIDOS/FACTURACION",
            "SOLO PEDIDOS",
            "COBRANZAS",
            "COBRANZAS2",
            "GASTRONOMIA CONTROL DE MESAS",
            "GASTRONOMIA CONTROL DE CUENTAS",
            "HISTORIAL DE VENTAS",
            "CREAR PRODUCTOS",
            "CREAR PRODUCTOS CON PRECIOS",
            "CREAR PRODUCTOS CON STOCK",
            "CREAR PRODUCTOS CON STOCK Y PRECIOS",
            "CREAR PRODUCTOS CON STOCK, PRECIOS Y COSTOS",
            "CIRCUITO BASICO",
            "CIRCUITO BASICO SIN COSTOS",
            "REALIDAD AUMENTADA INVENTARIO",
            "REALIDAD AUMENTADA PRECIOS LISTA 1",
            "REALIDAD AUMENTADA TODOS LOS PRECIOS",
            "INTELIGENCIA DE NEGOCIOS IA",
            "ROL CONTROL DE RRHH",
            "ROL CONTROL DE RRHH CON IA",
            "UBICACIONES GPS MARCACIONES",
            "RECEPCION LAVADERO",
            "ROL ADMINISTRADOR LAVADERO",
            "SERVICIO TECNICO TELEFONIA",
            "EXPLORADOR"
    };

    private Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asistente_conf0);

        TextView titulo = findViewById(R.id.textView115);
        TextView explicacion = findViewById(R.id.textView116);
        spinner = findViewById(R.id.spinner);
        Button siguiente = findViewById(R.id.btnSiguiente);

        titulo.setText("Asistente de configuración");
        explicacion.setText("Seleccione la pantalla con la que se abrirá SAMM al iniciar sesión en este equipo.");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, INICIOS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // If the stored start screen is not in the list, indexOf gives -1 and the spinner stays on
        // the first entry.
        int actual = java.util.Arrays.asList(INICIOS).indexOf(servidor.G_INICIO);
        if (actual >= 0) spinner.setSelection(actual);

        siguiente.setOnClickListener(this::Siguiente);
    }

    public void Siguiente(View view) {
        String inicio = String.valueOf(spinner.getSelectedItem());
        // The choice is saved locally with a count of 1. The same values are set in the static
        // fields so the current session uses them without rereading the profile.
        new DbHelper(getApplicationContext()).GuardarPerfilLocal(inicio, 1);
        servidor.G_INICIO = inicio;
        servidor.G_INICIO_CANTIDAD = 1;

        Intent datos = new Intent();
        // The caller receives the chosen screen name under "datos".
        datos.putExtra("datos", inicio);
        setResult(RESULT_OK, datos);
        finish();
    }
}
