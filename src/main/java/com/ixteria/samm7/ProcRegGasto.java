/*
 * Records one expense against the user's register and rendition, with a reason code, a payment
 * form and an amount. Each of the two code fields has a search icon: with the field empty a picker
 * screen opens and its choice comes back through the ConectionHelper statics, otherwise
 * MyTaskBusqueda looks up the typed code in the same lists and fills those statics itself. Guardar
 * then reads the fields, turns a shown payment-form name back into its code through those statics,
 * and inserts the row. Being static, these values are shared by the pickers, the lookup and the
 * save, and keep their values after this screen closes.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

public class ProcRegGasto extends AppCompatActivity {

    /**
     * Read by both search handlers; while it is false, an empty field opens the picker rather than
     * the lookup.
     */
    Boolean LBUSQUEDA_INICIAL = false;
    SimpleAdapter adPINV;
    SimpleAdapter adPINV_FORMA;

    /**
     * The launchers are registered as field initializers, so they exist before the activity
     * starts, as registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherGastos = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // The returned Intent is not read; the picker's choice is taken from the
                        // ConectionHelper statics instead.
                        result.getData();
                        EditText MotivoGasto = (EditText) findViewById(R.id.txt_CodigoMotivoGasto);
                        // The reason field gets the code and the label beside it gets the name,
                        // the same pair MyTaskBusqueda sets after a typed lookup.
                        MotivoGasto.setText(ConectionHelper.SELECCION_MOTIVO_GASTOS);
                        TextView NombreMotivo = (TextView) findViewById(R.id.lbl_nombre_motivo_gasto);
                        NombreMotivo.setText(ConectionHelper.SELECCION_MOTIVO_GASTOS_NOMBRE);
                    }
                }
            });
    ActivityResultLauncher<Intent> someActivityResultLauncherFormasDePagos = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        result.getData();
                        EditText CodigoGasto = (EditText) findViewById(R.id.txt_CodigoFormaPagoGasto);
                        // Unlike the reason, this field shows the payment form's name, not its
                        // code; Guardar recognises that name and stores G_FORMA_PAGO_T700 in its
                        // place.
                        CodigoGasto.setText(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700);
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proc_reg_gasto);
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        //region Cuando se selecciona el icono del filtro
        TextInputLayout BuscarArticulos = findViewById(R.id.txt_ABMcodigoMotivo_TITULO);
        // The end icon on each field's layout starts that field's search: the reason here, the
        // payment form below.
        BuscarArticulos.setEndIconOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GetData();
            }
        });
        //endregion

        TextInputLayout BuscarFormas = findViewById(R.id.txt_FORMA_PAGO_GASTOS_TITULO);
        BuscarFormas.setEndIconOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GetData_FORMA();
            }
        });
    }


    public void GetData_FORMA() {
        try {

            EditText txt_buscar = (EditText) findViewById(R.id.txt_CodigoFormaPagoGasto);
            // The typed text is stored first because the lookup reads the code from
            // G_FORMA_PAGO_T700, not from the field.
            ConectionHelper.G_FORMA_PAGO_T700 = txt_buscar.getText().toString();

            // Example: an empty field opens grid_formas_de_pagos, while typing 01 and tapping the
            // icon runs the lookup instead.
            if (txt_buscar.getText().length() == 0 && LBUSQUEDA_INICIAL == false) {
                final Intent proceso = new Intent(this, grid_formas_de_pagos.class);
                someActivityResultLauncherFormasDePagos.launch(proceso);
            } else {

                // true selects the payment-form lookup in MyTaskBusqueda.
                new ProcRegGasto.MyTaskBusqueda(true).execute();
            }
        } catch (Exception err) {

        }
    }

    public void GetData() {
        try {
            EditText txt_buscar = (EditText) findViewById(R.id.txt_CodigoMotivoGasto);

            // T700Filtro is what the reason lookup compares against, so it is set before either
            // branch.
            ConectionHelper.T700Filtro = txt_buscar.getText().toString();
            if (txt_buscar.getText().length() == 0 && LBUSQUEDA_INICIAL == false) {
                final Intent proceso = new Intent(this, grid_motivos_gastos.class);
                someActivityResultLauncherGastos.launch(proceso);
            } else {

                // false selects the reason lookup.
                new ProcRegGasto.MyTaskBusqueda(false).execute();
            }
        } catch (Exception err) {

        }
    }
    public void Cerrar(View v) {
        // Closes without saving; the selection statics keep their values.
        this.finish();
    }

    /**
     * Saves the expense in gastos, tied to the user's open register and rendition: the reason as
     * typed or picked, the payment form's code as typed, or as the picker or the search left it
     * while the field still shows the name they set.
     */
    public void Guardar(View v) {
        // Both codes are trimmed, so a field holding only spaces counts as empty.
        String motivo = ((EditText) findViewById(R.id.txt_CodigoMotivoGasto)).getText().toString().trim();
        String forma = ((EditText) findViewById(R.id.txt_CodigoFormaPagoGasto)).getText().toString().trim();
        double importe = 0;
        try {
            // Text that does not parse leaves importe at 0, which the check below rejects like a
            // zero or negative amount.
            importe = Double.parseDouble(((EditText) findViewById(R.id.txt_ImporteGasto)).getText().toString().trim());
        } catch (Exception ignored) {
        }
        // The checks run in this order and only the first gap is reported: with no reason and no
        // amount, the toast asks for the reason.
        String falta = motivo.isEmpty() ? "Ingrese o seleccione un motivo de gasto." : forma.isEmpty() ? "Ingrese o seleccione una forma de pago."
                : importe <= 0 ? "Ingrese un importe mayor a cero." : null;
        if (falta != null) {
            Toast.makeText(this, falta, Toast.LENGTH_SHORT).show();
            return;
        }
        // try-with-resources closes the connection after the insert or after a failure.
        try (Connection conect = new ConectionHelper().connectionclass()) {
            PreparedStatement st = conect.prepareStatement("INSERT INTO gastos (motivo, forma_pago, importe, comentarios, usuario, caja, rendicion, fecha) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, GETDATE())");
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, motivo);
            // If the field still equals the name last set by a picker or lookup, such as Efectivo,
            // the stored code is G_FORMA_PAGO_T700; any other text is saved as typed.
            st.setString(2, forma.equals(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700) ? ConectionHelper.G_FORMA_PAGO_T700 : forma);
            // BigDecimal.valueOf goes through Double.toString, so 12.5 is stored as 12.5 rather
            // than its binary expansion.
            st.setBigDecimal(3, BigDecimal.valueOf(importe));
            // Comments are saved untrimmed and may be empty.
            st.setString(4, ((EditText) findViewById(R.id.txt_comentarios_nuevo_gasto)).getText().toString());
            st.setString(5, ConectionHelper.lusuario);
            st.setString(6, ConectionHelper.LCAJA);
            st.setBigDecimal(7, BigDecimal.valueOf(ConectionHelper.LNumeroRendicion));
            st.executeUpdate();
            Toast.makeText(getApplicationContext(), "Gasto registrado correctamente", Toast.LENGTH_LONG).show();
            // Closes only after a successful insert.
            finish();
        } catch (Exception ex) {
            // On failure the screen stays open with the fields intact, and the toast shows the
            // exception text.
            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Looks a typed code up in the rows a picker would list, off the UI thread, and on a match
     * sets the same statics and fields the picker result would.
     */
    private class MyTaskBusqueda extends AsyncTask<Void, Void, Void> {

        /**
         * Looked up when the task is created on the UI thread, so doInBackground never touches
         * views.
         */
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.BarraProgresoGastos);
        // The typed code is looked up in the payment forms (true) or in the reasons (false), in the
        // rows their pickers list; fila is the row found.
        final boolean formaPago;
        Map<String, String> fila = null;

        MyTaskBusqueda(boolean formaPago) {
            this.formaPago = formaPago;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String codigo = formaPago ? ConectionHelper.G_FORMA_PAGO_T700 : ConectionHelper.T700Filtro;
            // The loop does not stop at a match, so with duplicate codes the last matching row
            // wins.
            for (Map<String, String> m : formaPago ? new FormasPagos().getlist() : new MotivosGastos().getlist()) {
                // The typed code is trimmed and case is ignored: " ab " matches a row with AB. A
                // row without the key gives null, which never matches.
                if (codigo.trim().equalsIgnoreCase(m.get(formaPago ? "forma_pago" : "motivo"))) fila = m;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        /** Fills the field and the statics as the picker does when the code was found. */
        @Override
        protected void onPostExecute(Void f) {
            progressBar.setVisibility(View.GONE);
            // With no match nothing changes, so the field keeps the typed text.
            if (fila == null) return;
            if (formaPago) {
                // Replaces the typed text held in the static with the row's own code, while the
                // field gets the name, which Guardar later maps back to this code.
                ConectionHelper.G_FORMA_PAGO_T700 = fila.get("forma_pago");
                ConectionHelper.G_NOMBRE_FORMA_PAGO_T700 = fila.get("nombre_forma_pago");
                ((EditText) findViewById(R.id.txt_CodigoFormaPagoGasto)).setText(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700);
            } else {
                ConectionHelper.SELECCION_MOTIVO_GASTOS = fila.get("motivo");
                ConectionHelper.SELECCION_MOTIVO_GASTOS_NOMBRE = fila.get("nombre_motivo");
                ((EditText) findViewById(R.id.txt_CodigoMotivoGasto)).setText(ConectionHelper.SELECCION_MOTIVO_GASTOS);
                ((TextView) findViewById(R.id.lbl_nombre_motivo_gasto)).setText(ConectionHelper.SELECCION_MOTIVO_GASTOS_NOMBRE);
            }
        }

    }
}
