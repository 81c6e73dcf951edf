package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Collections, cash and expenses: each job from the login of a COBRANZAS or COBRANZAS2 user. */
@RunWith(RobolectricTestRunner.class)
public class CobranzasTest {

    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO empresas (nombre, ruc, eslogan, telefono1, data_base) VALUES ('EMPRESA PRUEBAS', '80012345-6', 'Calidad', '021555', ?)", Pruebas.BASE);
        Pruebas.sql("INSERT INTO sucursales (codigo, nombre, direccion) VALUES ('1', 'CENTRAL', 'Palma 1')");
        Pruebas.sql("INSERT INTO cajeros (caja, usuario, nombre_cajero, estado) VALUES ('3', 'ana', 'Ana', 'ACTIVO')");
        Pruebas.sql("INSERT INTO clientes (codigo, nombre_cuenta, nombre, estado, vendedor) VALUES ('C1', 'JUAN PEREZ', 'JUAN', 'ACTIVO', 'ana')");
        Pruebas.sql("INSERT INTO formas_de_pago (forma_pago, nombre_forma_pago, estado) VALUES ('EFE', 'Efectivo', 'ACTIVO'), ('CHE', 'Cheque', 'ACTIVO'), ('TAR', 'Tarjeta', 'ACTIVO')");
        factura(10, 20, 1001, 100000, 100000, 100000);
    }

    /** A credit sale of client C1 (ventas_encabezado) with its instalment plan (estapagos_facturas, detalles_pagos_facturas). */
    static void factura(int venta, int plan, int numero, double... cuotas) throws Exception {
        double total = 0;
        for (double c : cuotas) total += c;
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, concepto, documento1, documento2, documento, cliente, nombre_cliente, fecha_venta, "
                + "importe_total, saldo, condicion_venta, cantidad_cuotas, estado, sucursal) VALUES (?, 'FAC', '001', '002', ?, 'C1', 'JUAN PEREZ', "
                + "'2025-03-01', ?, ?, 'CREDITO', ?, 'ACTIVO', '1')", venta, numero, total, total, cuotas.length);
        Pruebas.sql("INSERT INTO estapagos_facturas (identificador, id_ventas, concepto, documento1, documento2, documento, cliente, nombre_cuenta, "
                + "vendedor, cuotas, importe_total, estado, sucursal, moneda, cambio) VALUES (?, ?, 'FAC', '001', '002', ?, 'C1', 'JUAN PEREZ', 'ana', ?, ?, "
                + "'ACTIVO', '1', 'GS', 1)", plan, venta, numero, cuotas.length, total);
        for (int i = 0; i < cuotas.length; i++) {
            Pruebas.sql("INSERT INTO detalles_pagos_facturas (identificador, concepto, documento1, documento2, documento, numero_cuota, "
                    + "fecha_vencimiento, importe, saldo, estado) VALUES (?, 'FAC', '001', '002', ?, ?, ?, ?, ?, 'ACTIVO')",
                    plan, numero, i + 1, "2025-0" + (i + 4) + "-01", cuotas[i], cuotas[i]);
        }
    }

    /** The user ana with the given start profile and ticket printer, logged in and on the profile's first screen. */
    static <T extends Activity> T entrar(String inicio, String impresora, Class<T> tipo) throws Exception {
        Pruebas.sql("INSERT INTO usuarios (id, pass, nombre, estado, android, tipo_user, sucursal, almacen, inicio_android, impresora_android) "
                + "VALUES ('ana', ?, 'Ana', 'ACTIVO', 'ACTIVO', 'ADMINISTRADOR', '1', '1', ?, ?)", Pruebas.claveCodificada("clave1"), inicio, impresora);
        servidor.G_INICIO_CANTIDAD = 0; // the app's first login since it started reads the user's Android profile
        MainActivity main = Pruebas.ingresar("ana", "clave1");
        BienvenidaSesion bienvenida = Pruebas.siguiente(main, BienvenidaSesion.class);
        Pruebas.boton(bienvenida, "Comenzar").performClick();
        return Pruebas.siguiente(bienvenida, tipo);
    }

    static void cajaAbierta() throws Exception {
        Pruebas.sql("INSERT INTO apertura_cajas (rendicion, caja, usuario, estado, saldo_inicial) VALUES (7, '3', 'ana', 'DISPONIBLE', 0)");
    }

    /** The result the child screen set, handed back to the screen that started it. */
    static void devolver(Activity padre, Activity hijo) {
        assertTrue("the child screen is still open", hijo.isFinishing());
        shadowOf(padre).receiveResult(hijo.getIntent(), shadowOf(hijo).getResultCode(), shadowOf(hijo).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void icono(Activity pantalla, int campo) {
        ((TextInputLayout) pantalla.findViewById(campo)).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tocar(ListView lista, int posicion) {
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, lista.getAdapter().getItemId(posicion));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void escribir(Activity pantalla, int campo, String texto) {
        ((EditText) pantalla.findViewById(campo)).setText(texto);
    }

    static void pulsar(Activity pantalla, int boton) {
        pantalla.findViewById(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The button of the latest dialog with the given text. */
    static void botonDialogo(String texto) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        Button b = buscar(d.getWindow().getDecorView(), texto);
        assertNotNull("no button " + texto, b);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button buscar(View v, String texto) {
        if (v instanceof Button && texto.equalsIgnoreCase(((Button) v).getText().toString()) && v.isShown()) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = buscar(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        }
        return null;
    }

    static double numero(String sql, Object... valores) throws Exception {
        Object v = Pruebas.valor(sql, valores);
        assertNotNull("no row for " + sql + " (" + ShadowToast.getTextOfLatestToast() + ")", v);
        return ((Number) v).doubleValue();
    }

    // ---- job 4: one document collected, from the COBRANZAS2 hub through the instalment, the payment form and the option ----

    @Test
    public void unaCuotaCobradaEnEfectivoDejaElReciboYElSaldo() throws Exception {
        cajaAbierta();
        Cobranzas2 hub = entrar("COBRANZAS2", "SUNMI V2", Cobranzas2.class);
        assertTrue(hub.findViewById(R.id.btnProcCobranzas2).isEnabled());
        pulsar(hub, R.id.btnProcCobranzas2);
        ProcCobranza proc = Pruebas.siguiente(hub, ProcCobranza.class);
        escribir(proc, R.id.txtCodigocobranzasCTA, "C1");
        pulsar(proc, R.id.btnBuscarFacturas);
        assertEquals("JUAN PEREZ", ((TextView) proc.findViewById(R.id.lbl_COBRANZA_nombre_cliente)).getText().toString());
        ListView docs = proc.findViewById(R.id.ListaDocumentosCobranzas);
        assertEquals(1, docs.getAdapter().getCount());
        tocar(docs, 0);

        PROC_CobranzasDetalles det = Pruebas.siguiente(proc, PROC_CobranzasDetalles.class);
        ListView cuotas = det.findViewById(R.id.ListaCobranzasDetallesCuotas);
        assertEquals(3, cuotas.getAdapter().getCount());
        tocar(cuotas, 0);
        botonDialogo("ACEPTAR");

        CobranzaT700Contado formas = Pruebas.siguiente(det, CobranzaT700Contado.class);
        RadioButton efectivo = formas.findViewById(R.id.radio_cobranza_contado_forma2);
        assertEquals("EFECTIVO", efectivo.getText().toString());
        efectivo.setChecked(true);
        pulsar(formas, R.id.btn_CobrarT700);
        devolver(det, formas);

        OpcionPROCCobranza opcion = Pruebas.siguiente(det, OpcionPROCCobranza.class);
        pulsar(opcion, R.id.btnOPCIONProcCobranzaCOBRAR);
        devolver(det, opcion);

        assertEquals(100000, numero("SELECT importe_recibido FROM cobranzas_enc WHERE cliente = 'C1'"), 0);
        assertEquals("EFE", Pruebas.valor("SELECT forma_pago FROM cobranzas_enc"));
        assertEquals(7, numero("SELECT rendicion FROM cobranzas_enc"), 0);
        assertEquals(0, numero("SELECT saldo FROM detalles_pagos_facturas WHERE identificador = 20 AND numero_cuota = 1"), 0);
        assertEquals(200000, numero("SELECT saldo FROM ventas_encabezado WHERE identificador = 10"), 0);
        botonDialogo("ACEPTAR");
        assertTrue(det.isFinishing());
    }
}
