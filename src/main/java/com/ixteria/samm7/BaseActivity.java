package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    private static final long TIEMPO_INACTIVIDAD = 600000; // 10 minutos en ms
    /**
     * The handler is bound to the looper of the thread that creates the activity.
     */
    private Handler handler = new Handler();
    private Runnable cerrarSesionRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cerrarSesionRunnable = () -> cerrarSesion();
    }

    /**
     * The countdown runs only while this activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        iniciarTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        detenerTimer();
    }

    private void iniciarTimer() {
        // Removing the pending callback first leaves at most one pending logout.
        handler.removeCallbacks(cerrarSesionRunnable);
        handler.postDelayed(cerrarSesionRunnable, TIEMPO_INACTIVIDAD);
    }

    private void detenerTimer() {
        handler.removeCallbacks(cerrarSesionRunnable);
    }

    private void cerrarSesion() {
        // Vuelve a MainActivity en una tarea nueva y cierra las demás actividades
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // This finishes this activity and the ones below it in the same task.
        finishAffinity();
    }

    // Este método detecta cualquier toque en la pantalla
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        iniciarTimer(); // Cada toque reinicia el reloj de inactividad
        return super.dispatchTouchEvent(ev);
    }
}
