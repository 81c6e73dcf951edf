package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.samm7.funcionarios.FuncionarioFormActivity;
import com.ixteria.samm7.funcionarios.FuncionariosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** HR: employees, the hours worked from the clock's punches, the punch history, map and CSV. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HistorialVentasTest.PdfSombra.class)
public class RecursosHumanosTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO empresas (iniciales, nombre, data_base, ruc) VALUES ('EMP01', 'EMPRESA PRUEBAS', ?, '80000001-1')", Pruebas.BASE);
        funcionario("1234567", "Juan", "Perez", "ACTIVO");
        funcionario("7654321", "Maria", "Acosta", "INACTIVO");
    }

    static void funcionario(String documento, String nombres, String apellidos, String estado) throws Exception {
        Pruebas.sql("INSERT INTO funcionarios (documento, legajo, nombres, apellidos, departamento, estado, horas_por_dia) VALUES (?, ?, ?, ?, 'VENTAS', ?, 8)",
                documento, "L" + documento.charAt(0), nombres, apellidos, estado);
    }

    static RolControlRRHHActivity panel() throws Exception {
        return Pruebas.pantallaInicial("ROL CONTROL DE RRHH", RolControlRRHHActivity.class);
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String textos(View v) {
        return HistorialVentasTest.textos(v);
    }

    /** The editor of the employee form under the given label. */
    static EditText campo(FuncionarioFormActivity f, String etiqueta) {
        ViewGroup campos = f.findViewById(R.id.contenedorCampos);
        for (int i = 0; i < campos.getChildCount(); i++) {
            View v = campos.getChildAt(i);
            if (v instanceof ViewGroup && ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString().equals(etiqueta)) {
                return (EditText) ((ViewGroup) v).getChildAt(1);
            }
        }
        throw new AssertionError("no field " + etiqueta);
    }

    static void cargado(FuncionariosActivity l) {
        Pruebas.esperar(() -> l.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    static FuncionarioFormActivity guardar(FuncionarioFormActivity f) {
        f.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> f.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return f;
    }

    /** The item chosen on the platform AlertDialog on screen. */
    static void opcion(int posicion) {
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(posicion);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void aceptar() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] foto() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void losFuncionariosSeListanCreanModificanEInactivan() throws Exception {
        Pruebas.sql("UPDATE funcionarios SET imagen_rostro = ?, reconocimiento_facial_activo = 1, cantidad_muestras_rostro = 3 WHERE documento = '1234567'", (Object) foto());
        RolControlRRHHActivity rrhh = panel();
        rrhh.findViewById(R.id.cardFuncionariosRRHH).performClick();
        FuncionariosActivity l = Pruebas.siguiente(rrhh, FuncionariosActivity.class);
        cargado(l);
        RecyclerView lista = l.findViewById(R.id.recyclerFuncionarios);
        assertEquals(2, lista.getAdapter().getItemCount());
        Pruebas.assertContiene("JUAN PEREZ\nDocumento: 1234567  ·  Legajo: L1\nVENTAS  ·  ACTIVO\nROSTRO ACTIVO", textos(HistorialVentasTest.fila(lista, "1234567")));
        ((EditText) l.findViewById(R.id.edtBuscar)).setText("acos");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        cargado(l);
        assertEquals(1, lista.getAdapter().getItemCount());
        Pruebas.assertContiene("MARIA ACOSTA", textos(HistorialVentasTest.fila(lista, "7654321")));
        ((EditText) l.findViewById(R.id.edtBuscar)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        cargado(l);

        // a new employee: the name is missing at first, then saved with a salary and the date picked
        l.findViewById(R.id.btnNuevo).performClick();
        android.content.Intent alta = shadowOf(l).getNextStartedActivityForResult().intent;
        FuncionarioFormActivity f = Pruebas.siguiente(l, FuncionarioFormActivity.class);
        campo(f, "Documento *").setText("5555555");
        guardar(f);
        assertEquals("Debes ingresar el nombre.", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        campo(f, "Nombres *").setText("Ana");
        campo(f, "Apellidos").setText("Benitez");
        campo(f, "Salario").setText("2.500.000,50");
        campo(f, "Fecha de ingreso (AAAA-MM-DD)").performClick();
        HistorialVentasTest.elegirFecha(java.time.LocalDate.of(2024, 3, 5));
        guardar(f);
        assertEquals("Funcionario creado correctamente.", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
        assertEquals(0, new java.math.BigDecimal("2500000.50").compareTo((java.math.BigDecimal) Pruebas.valor("SELECT salario FROM funcionarios WHERE documento = '5555555'")));
        assertEquals("2024-03-05", String.valueOf(Pruebas.valor("SELECT fecha_ingreso FROM funcionarios WHERE documento = '5555555'")));
        assertEquals("ACTIVO", Pruebas.valor("SELECT estado FROM funcionarios WHERE documento = '5555555'"));
        shadowOf(l).receiveResult(alta, Activity.RESULT_OK, null);
        cargado(l);
        assertEquals(3, lista.getAdapter().getItemCount());

        // the same document again is refused
        l.findViewById(R.id.btnNuevo).performClick();
        FuncionarioFormActivity otro = Pruebas.siguiente(l, FuncionarioFormActivity.class);
        campo(otro, "Documento *").setText("5555555");
        campo(otro, "Nombres *").setText("Otra");
        guardar(otro);
        assertEquals("Ya existe un funcionario con el documento 5555555.", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // edited: the form brings the stored values and the face; the document stays
        HistorialVentasTest.fila(lista, "1234567").performClick();
        opcion(0);
        FuncionarioFormActivity edicion = Pruebas.siguiente(l, FuncionarioFormActivity.class);
        Pruebas.esperar(() -> edicion.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals("Perez", campo(edicion, "Apellidos").getText().toString());
        assertFalse(campo(edicion, "Documento *").isEnabled());
        assertEquals("Fotografía facial registrada", texto(edicion, R.id.txtEstadoRostro));
        Pruebas.assertContiene("Reconocimiento: ACTIVO\nMuestras: 3", texto(edicion, R.id.txtDetalleRostro));
        campo(edicion, "Apellidos").setText("Perez Gomez");
        guardar(edicion);
        assertEquals("Funcionario modificado correctamente.", ShadowToast.getTextOfLatestToast());
        assertEquals("Perez Gomez", Pruebas.valor("SELECT apellidos FROM funcionarios WHERE documento = '1234567'"));

        // inactivated, then reactivated
        HistorialVentasTest.fila(lista, "1234567").performClick();
        opcion(1);
        aceptar();
        cargado(l);
        assertEquals("Funcionario inactivado.", ShadowToast.getTextOfLatestToast());
        assertEquals("INACTIVO", Pruebas.valor("SELECT estado FROM funcionarios WHERE documento = '1234567'"));
        HistorialVentasTest.fila(lista, "7654321").performClick();
        opcion(1);
        aceptar();
        cargado(l);
        assertEquals("ACTIVO", Pruebas.valor("SELECT estado FROM funcionarios WHERE documento = '7654321'"));
    }
}
