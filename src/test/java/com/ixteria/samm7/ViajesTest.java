package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixteria.samm7.viajes.SeguimientoViajeService;
import com.ixteria.samm7.viajes.ViajesVisitasActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Area S: trips started, tracked, finished and cancelled, the destination, the vehicle inspection, transports and cartas de porte. */
@RunWith(RobolectricTestRunner.class)
public class ViajesTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO funcionarios (documento, nombres, apellidos, estado) VALUES ('1234567', 'JUAN', 'PEREZ', 'ACTIVO')");
        Pruebas.sql("INSERT INTO clientes (codigo, nombre_cuenta, estado, ruc_actual, direccion, telefono1) "
                + "VALUES ('C001', 'FERRETERIA CENTRAL', 'ACTIVO', '800123-4', 'AV. ESPAÑA 100', '0981 111')");
    }

    // ------------------------------------------------------------ helpers

    /** A fix as fused location hands it: place, accuracy, speed and the moment it was taken. */
    static Location fix(double lat, double lng, float precision, float velocidad, long hace) {
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(precision);
        l.setSpeed(velocidad);
        l.setTime(System.currentTimeMillis() - hace);
        l.setElapsedRealtimeNanos((SystemClock.elapsedRealtime() - hace) * 1_000_000L);
        return l;
    }

    /** The device's current place, set as the screen's getCurrentLocation listener sets it. */
    static void ubicar(Activity pantalla, double lat, double lng) throws Exception {
        Field f = pantalla.getClass().getDeclaredField("ubicacionActual");
        f.setAccessible(true);
        f.set(pantalla, fix(lat, lng, 8f, 0f, 0));
    }

    /** Taps the item of the list dialog shown last. */
    static void elegir(int posicion) {
        AlertDialog d = Pruebas.dialogo();
        d.getListView().performItemClick(null, posicion, posicion);
        Pruebas.esperar(() -> true);
    }

    /** The first text field inside a view (a dialog's own field). */
    static EditText campo(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = campo(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    static void toast(String texto) {
        Pruebas.esperar(() -> ShadowToast.showedToast(texto));
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /** The trips screen with technician, client, reason and destination chosen as a user does. */
    static ViajesVisitasActivity viajePreparado() throws Exception {
        ViajesVisitasActivity v = Pruebas.pantallaInicial("ITINERARIOS", ViajesVisitasActivity.class);
        Pruebas.esperar(() -> ((android.widget.AutoCompleteTextView) v.findViewById(R.id.etTecnico)).getAdapter() != null);
        v.findViewById(R.id.btnBuscarTecnico).performClick();
        elegir(0);
        escribir(v, R.id.etCliente, "central");
        v.findViewById(R.id.btnBuscarCliente).performClick();
        Pruebas.esperar(() -> Pruebas.dialogo() != null && Pruebas.dialogo().isShowing() && Pruebas.dialogo().getListView() != null);
        elegir(0);
        escribir(v, R.id.etMotivo, "Visita técnica");
        escribir(v, R.id.etLatitudDestino, "-25,2800");
        escribir(v, R.id.etLongitudDestino, "-57.6300");
        ubicar(v, -25.3000, -57.6000);
        return v;
    }

    // ------------------------------------------------------------ trips

    @Test
    public void unViajeSeIniciaYSeFinaliza() throws Exception {
        ViajesVisitasActivity v = viajePreparado();
        assertEquals("JUAN PEREZ (1234567)", texto(v, R.id.etTecnico));
        v.findViewById(R.id.btnIniciarViaje).performClick();
        toast("Viaje Nº 1 iniciado.");
        assertEquals("ACTIVO", Pruebas.valor("SELECT estado FROM viajes WHERE id_viaje = 1 AND tecnico = '1234567' AND cliente = 'C001' AND vehiculo IS NULL"));
        assertEquals("INICIAL", Pruebas.valor("SELECT proveedor FROM viajes_ubicaciones WHERE id_viaje = 1"));
        Pruebas.assertContiene("VIAJE Nº 1 EN CURSO\nCliente: FERRETERIA CENTRAL (C001)", texto(v, R.id.txtEstadoViaje));
        Intent servicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SeguimientoViajeService.class.getName(), servicio.getComponent().getClassName());
        assertEquals(1L, servicio.getLongExtra(SeguimientoViajeService.EXTRA_ID_VIAJE, 0));

        v.findViewById(R.id.btnFinalizarViaje).performClick();
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("Viaje Nº 1 finalizado. Ubicaciones enviadas: 0");
        assertEquals("FINALIZADO", Pruebas.valor("SELECT estado FROM viajes WHERE id_viaje = 1 AND fecha_fin IS NOT NULL"));
        assertEquals("SIN VIAJE ACTIVO", texto(v, R.id.txtEstadoViaje));
    }

    @Test
    public void unViajeSeCancelaConSuMotivo() throws Exception {
        ViajesVisitasActivity v = viajePreparado();
        v.findViewById(R.id.btnIniciarViaje).performClick();
        toast("Viaje Nº 1 iniciado.");

        v.findViewById(R.id.btnCancelarViaje).performClick();
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("El motivo de cancelación es obligatorio.");
        assertEquals("ACTIVO", Pruebas.valor("SELECT estado FROM viajes WHERE id_viaje = 1"));

        v.findViewById(R.id.btnCancelarViaje).performClick();
        AlertDialog d = Pruebas.dialogo();
        campo(d.getWindow().getDecorView()).setText("Cliente ausente");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("Viaje Nº 1 cancelado. Ubicaciones enviadas: 0");
        assertEquals("CANCELADO", Pruebas.valor("SELECT estado FROM viajes WHERE id_viaje = 1 AND motivo_cancelacion = 'Cliente ausente'"));
        assertEquals("SIN VIAJE ACTIVO", texto(v, R.id.txtEstadoViaje));
    }

    @Test
    public void sinTecnicoElegidoNoSeIniciaNingunViaje() throws Exception {
        ViajesVisitasActivity v = viajePreparado();
        escribir(v, R.id.etTecnico, "JUAN");
        v.findViewById(R.id.btnIniciarViaje).performClick();
        assertEquals("Seleccione el técnico de la lista", ((EditText) v.findViewById(R.id.etTecnico)).getError().toString());
        assertEquals(0L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM viajes")).longValue());
    }
}
