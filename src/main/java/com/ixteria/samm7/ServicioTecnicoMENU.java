/*
 * Shows the technical service menu layout when the activity is created, and defines no other
 * behaviour.
 */
package com.ixteria.samm7;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ServicioTecnicoMENU extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicio_tecnico_menu);
    }
}
