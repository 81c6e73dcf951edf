/*
 * Shows the activity_t7002_credito layout and defines no behaviour of its own.
 */
package com.ixteria.samm7;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class T7002_CREDITO extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t7002_credito);
    }
}
