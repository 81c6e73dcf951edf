/*
 * Lets the user choose 0, 1 or 2 decimal places with three radio buttons, preselected from
 * servidor.G_DECIMALES after a DbHelper read, and saved both to that field and through
 * DbHelper.GuardarDecimal.
 */
package com.ixteria.samm7;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.db.DbHelper;

public class OpcionesDecimales extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_opciones_decimales);

        Cargar();
    }

    public void CERRAR(View view) {
        finish();
    }

    public void Cargar()
    {
        try{
            RadioButton ZERO = (RadioButton) findViewById(R.id.RadioDecimalCERO);
            RadioButton ONE = (RadioButton) findViewById(R.id.RadioDecimalONE);
            RadioButton TWO = (RadioButton) findViewById(R.id.RadioDecimalTWO);

            DbHelper DbHelper1 = new DbHelper(getApplicationContext());
            DbHelper1.LeerDatosDecimales();

            // Any value other than "0", "1" or "2" leaves every button unchecked; a null value
            // throws and the catch ignores it.
            if (servidor.G_DECIMALES.equals("0"))
            {
                ZERO.setChecked(true);
            }
            else if (servidor.G_DECIMALES.equals("1"))
            {
                ONE.setChecked(true);
            }
            else if (servidor.G_DECIMALES.equals("2"))
            {
                TWO.setChecked(true);
            }
        }
        catch (Exception ignored)
        {

        }
    }

    public void Guardar(View view)
    {
        try{
            RadioButton ZERO = (RadioButton) findViewById(R.id.RadioDecimalCERO);
            RadioButton ONE = (RadioButton) findViewById(R.id.RadioDecimalONE);
            RadioButton TWO = (RadioButton) findViewById(R.id.RadioDecimalTWO);

            // Stays "" if no button is checked; that empty value is still passed to GuardarDecimal
            // while servidor.G_DECIMALES keeps its old value.
            String VALOR = "";

            if (ZERO.isChecked()) {
                servidor.G_DECIMALES = "0";
                VALOR = "0";
            }
            else if (ONE.isChecked()) {
                servidor.G_DECIMALES = "1";
                VALOR = "1";
            }
            else if (TWO.isChecked()) {
                servidor.G_DECIMALES = "2";
                VALOR = "2";
            }

            DbHelper DbHelper1 = new DbHelper(getApplicationContext());

            DbHelper1.GuardarDecimal(VALOR);

            // Closes only when saving did not throw; on an error the screen stays open with no
            // message.
            finish();
        }
        catch (Exception ignored) { }
    }

}
