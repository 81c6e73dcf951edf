package com.ixteria.samm7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the stand-ins started and the app pointed at them, then the launcher as a
 * user sees it: its texts printed and its picture written to target/inicio.png.
 * Run with: mvn -B test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {
    @Test
    public void iniciar() throws Exception {
        // Runs before the activity is built, so the launcher opens against the company this sets
        // up.
        Pruebas.empresaNueva();
        // visible() attaches the window, so the decor view is measured and laid out. Without it
        // its width and height stay zero, and createBitmap throws on a zero size.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View pantalla = main.getWindow().getDecorView();
        imprimirTextos(pantalla);
        Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imagen));
        File png = new File("target/inicio.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Pantalla guardada en " + png.getAbsolutePath());
    }

    private static void imprimirTextos(View v) {
        // A hidden view is skipped whole, children included, so only what a user could see is
        // printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field prints its hint instead, so inputs still show what they ask for. A
            // null hint gives an empty string, and nothing is printed.
            String texto = t.getText().length() > 0 ? t.getText().toString() : String.valueOf(t.getHint() == null ? "" : t.getHint());
            if (!texto.isEmpty()) System.out.println(texto);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) imprimirTextos(((ViewGroup) v).getChildAt(i));
        }
    }
}
