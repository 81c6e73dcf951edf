package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
    }

    @Test
    public void elLanzadorMuestraElLoginConLaEmpresaConfigurada() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Versión 7.0", ((TextView) main.findViewById(R.id.lbl_titulo_inicio)).getText().toString());
        assertEquals("127.0.0.1", servidor.G_SERVIDOR);
        assertEquals(Pruebas.BASE, servidor.G_BASE_DE_DATOS);
    }
}
