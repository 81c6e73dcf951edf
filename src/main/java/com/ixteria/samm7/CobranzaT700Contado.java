/*
 * Collects the payment for a cash sale. It lists the active payment methods from the
 * formas_de_pago table on up to seven radio buttons and prefills the amount field with the sale
 * total from ConectionHelper.T700_TOTAL_VENTA. When the user accepts, it publishes the chosen
 * method code, its label, the amount received and an accepted flag through static fields of
 * ConectionHelper, and returns the code to the caller as the "datos" extra with RESULT_OK.
 * onCreate must hide every button before cargarFormasDePago runs, because that method fills
 * whichever button is still hidden. Closing instead clears the accepted flag and returns no
 * result.
 */
package com.ixteria.samm7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;

/**
 * FORMA1 to FORMA7 hold the radio buttons, and each FORMAn_CODIGO holds the database code of the
 * method shown on the button with the same number. Each method that uses the buttons looks them up
 * again with findViewById.
 */
public class CobranzaT700Contado extends AppCompatActivity {
    EditText ImportePago;
    Spinner FormasDePago;
    RadioButton FORMA1;
    RadioButton FORMA2;
    RadioButton FORMA3;
    RadioButton FORMA4;
    RadioButton FORMA5;
    RadioButton FORMA6;
    RadioButton FORMA7;
    /**
     * Stays null while the matching button has no method assigned, that is, while it is still
     * hidden.
     */
    String FORMA1_CODIGO;
    String FORMA2_CODIGO;
    String FORMA3_CODIGO;
    String FORMA4_CODIGO;
    String FORMA5_CODIGO;
    String FORMA6_CODIGO;
    String FORMA7_CODIGO;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cobranza_t700_contado);
        FORMA1 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma1);
        FORMA2 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma2);
        FORMA3 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma3);
        FORMA4 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma4);
        FORMA5 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma5);
        FORMA6 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma6);
        FORMA7 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma7);
        // All seven buttons start hidden. cargarFormasDePago treats GONE as a free slot, so any
        // button with no active method to show stays hidden.
        FORMA1.setVisibility(View.GONE);
        FORMA2.setVisibility(View.GONE);
        FORMA3.setVisibility(View.GONE);
        FORMA4.setVisibility(View.GONE);
        FORMA5.setVisibility(View.GONE);
        FORMA6.setVisibility(View.GONE);
        FORMA7.setVisibility(View.GONE);
        // CARGAMOS LAS FORMAS DE PAGO DESDE LA BD
        cargarFormasDePago();


        // The sale total is set by the launching screen through ConectionHelper before this
        // activity starts.
        double numero = ConectionHelper.T700_TOTAL_VENTA;

// Formatear el número como entero
        DecimalFormat formato = new DecimalFormat("#");
        // The "#" pattern drops the decimals and rounds to a whole number using the default
        // half-even rule. For example, a total of 1250.75 is shown as 1251, which passes the check
        // in aceptar because 1251 >= 1250.75.
        String numeroFormateado = formato.format(numero);
        EditText LTOTA = (EditText)findViewById(R.id.txt_ImporteRecibidoT700);
        LTOTA.setText(numeroFormateado);



    }

    public void aceptar(View v){
        try {
            // Writes FORMA1_CODIGO, the code of the first listed method, under the key forma in
            // the private Forma_Pago preferences. commit writes synchronously before validation
            // starts.
            SharedPreferences preferencias=getSharedPreferences("Forma_Pago", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = preferencias.edit();
            editor.putString("forma",FORMA1_CODIGO);
            editor.commit();
        } catch (Exception ex) {

        }

        try {
            ImportePago = (EditText)findViewById(R.id.txt_ImporteRecibidoT700);
            FORMA1 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma1);
            FORMA2 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma2);
            FORMA3 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma3);
            FORMA4 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma4);
            FORMA5 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma5);
            FORMA6 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma6);
            FORMA7 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma7);
            // Partial payments are refused: the amount must be at least the sale total. With a
            // total of 1000, typing 1200 proceeds and typing 999 goes to the else branch. A blank
            // or non-numeric entry makes parseDouble throw, and the outer catch leaves the screen
            // as it is with no message.
            if (Double.parseDouble(ImportePago.getText().toString()) >= ConectionHelper.T700_TOTAL_VENTA){

                // The first checked button wins. If none is checked, the payment is not accepted
                // and the screen stays open with a message.
                if (FORMA1.isChecked()){
                    ConectionHelper.G_FORMA_PAGO_T700 = FORMA1_CODIGO;
                    ConectionHelper.G_NOMBRE_FORMA_PAGO_T700 = FORMA1.getText().toString();
                } else if (FORMA2.isChecked()) {
                    ConectionHelper.G_FORMA_PAGO_T700 = FORMA2_CODIGO;
                    ConectionHelper.G_NOMBRE_FORMA_PAGO_T700 = FORMA2.getText().toString();
                }else
                    if (FORMA3.isChecked()) {
                        ConectionHelper.G_FORMA_PAGO_T700 = FORMA3_CODIGO;
                        ConectionHelper.G_NOMBRE_FORMA_PAGO_T700 = FORMA3.getText().toString();
                    }else if (FORMA4.isChecked()) {
                        ConectionHelper.G_FORMA_PAGO_T700 = FORMA4_CODIGO;
                        ConectionHelper.G_NOMBRE_FORMA_PAGO_T700 = FORMA4.getText().toString();
                    }else if (FORMA5.isChecked()) {
                        ConectionHelper.G_FORMA_PAGO_T700 = FORMA5_CODIGO;
                        ConectionHelper.G_NOMBRE_FORMA_PAGO_T700 = FORMA5.getText().toString();
                    }else if (FORMA6.isChecked()) {
                        ConectionHelper.G_FORMA_PAGO_T700 = FORMA6_CODIGO;
                        ConectionHelper.G_NOMBRE_FORMA_PAGO_T700 = FORMA6.getText().toString();
                    }else if (FORMA7.isChecked()) {
                        ConectionHelper.G_FORMA_PAGO_T700 = FORMA7_CODIGO;
                        ConectionHelper.G_NOMBRE_FORMA_PAGO_T700 = FORMA7.getText().toString();
                    }else {
                        new AlertDialog.Builder(CobranzaT700Contado.this)
                                .setTitle("FORMA DE PAGO")
                                .setMessage("Seleccione una forma de pago")
                                .setIcon(R.drawable.alerta48)
                                .setNeutralButton("OK",null)
                                .show();
                        return;
                    }
                // The amount is parsed again from the field, so the stored value is exactly what
                // was typed, for example 1200 against a total of 1000. No change amount is
                // computed here.
                ConectionHelper.G_IMPORTE_RECIBIDO_T700 = Double.parseDouble(ImportePago.getText().toString());
                ConectionHelper.G_ACEPTA_PAGO_T700 = true;
                // DEVOLVEMOS LA FORMA DE PAGO A LA ACTIVIDAD QUE LLAMO
                String datos = ConectionHelper.G_FORMA_PAGO_T700;
                Intent returnIntent = new Intent();
                returnIntent.putExtra("datos", datos);
                // The method code goes back in the result Intent as well as in the static fields,
                // so the caller can read either one.
                setResult(RESULT_OK, returnIntent);

                finish();

        }else{
                // Plays the bell sound and then shows the rejection dialog. The screen stays open
                // so the amount can be corrected.
                @SuppressLint("ResourceType") MediaPlayer mp = MediaPlayer.create(this, R.raw.campana);
                mp.start();
                new AlertDialog.Builder(CobranzaT700Contado.this)
                        .setTitle("IMPORTE NO VALIDO")
                        .setMessage("El importe es inferior al total de venta, no esta permitido cobranzas parciales para venta al contado")
                        .setIcon(R.drawable.alerta48)
                        .setNeutralButton("OK",null)
                        .show();
            }


        } catch (Exception ex) {

        }
    }

    /**
     * Finishes without calling setResult, so the launching activity receives RESULT_CANCELED and
     * the accepted flag reads false.
     */
    public void cerrar(View v){
        ConectionHelper.G_ACEPTA_PAGO_T700 = false;
        finish();
    }

    private class MyTask_CARGA extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {


        }
    }

    /**
     * Reads the active methods ordered by nombre_forma_pago and assigns each row to the first
     * button that is still hidden, storing its code and showing its name in upper case. With three
     * rows A, B and C, buttons 1 to 3 show A, B and C, and buttons 4 to 7 stay hidden. An eighth
     * or later row matches no branch and is not shown. If the connection is null or the query
     * throws, no further button becomes visible.
     */
    public void cargarFormasDePago() {
        //DEFINIMOS LOS RADIOBUTTON
        FORMA1 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma1);
        FORMA2 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma2);
        FORMA3 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma3);
        FORMA4 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma4);
        FORMA5 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma5);
        FORMA6 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma6);
        FORMA7 = (RadioButton)findViewById(R.id.radio_cobranza_contado_forma7);
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            java.sql.Connection connection = conectionHelper.connectionclass();
            if (connection != null) {
                String query = "Select * from formas_de_pago where estado = 'ACTIVO' ORDER BY nombre_forma_pago ";
                Statement st = connection.createStatement();
                ResultSet rs = st.executeQuery(query);
                // CADA FORMA DE PAGO OCUPA EL PRIMER RADIOBUTTON AUN OCULTO
                while (rs.next()) {
                    String KFORMA = rs.getString("forma_pago");

                    if (FORMA1.getVisibility()==View.GONE){
                        FORMA1_CODIGO =  rs.getString("forma_pago");
                        FORMA1.setText(rs.getString("nombre_forma_pago").toString().toUpperCase());
                        FORMA1.setVisibility(View.VISIBLE);
                    }else if (FORMA2.getVisibility()==View.GONE){
                        FORMA2_CODIGO =  rs.getString("forma_pago");
                        FORMA2.setText(rs.getString("nombre_forma_pago").toString().toUpperCase());
                        FORMA2.setVisibility(View.VISIBLE);
                    }else if (FORMA3.getVisibility()==View.GONE){
                        FORMA3_CODIGO =  rs.getString("forma_pago");
                        FORMA3.setText(rs.getString("nombre_forma_pago").toString().toUpperCase());
                        FORMA3.setVisibility(View.VISIBLE);
                    }else if (FORMA4.getVisibility()==View.GONE){
                        FORMA4_CODIGO =  rs.getString("forma_pago");
                        FORMA4.setText(rs.getString("nombre_forma_pago").toString().toUpperCase());
                        FORMA4.setVisibility(View.VISIBLE);
                    }
                    else if (FORMA5.getVisibility()==View.GONE){
                        FORMA5_CODIGO =  rs.getString("forma_pago");
                        FORMA5.setText(rs.getString("nombre_forma_pago").toString().toUpperCase());
                        FORMA5.setVisibility(View.VISIBLE);
                    }
                    else if (FORMA6.getVisibility()==View.GONE){
                        FORMA6_CODIGO =  rs.getString("forma_pago");
                        FORMA6.setText(rs.getString("nombre_forma_pago").toString().toUpperCase());
                        FORMA6.setVisibility(View.VISIBLE);
                    }else if (FORMA7.getVisibility()==View.GONE){
                        FORMA7_CODIGO =  rs.getString("forma_pago");
                        FORMA7.setText(rs.getString("nombre_forma_pago").toString().toUpperCase());
                        FORMA7.setVisibility(View.VISIBLE);
                    }


                }
                rs.close();
                st.close();
                connection.close();
            }
        } catch (Exception exception) {


        }
    }

}
