/*
 * Lets each user choose which ticket printer format the app uses, and stores that choice. onCreate
 * loads the stored code for lusuario through DbHelper into the shared static limpresora_ticket,
 * then checks the matching radio button. Guardar turns the checked button back into the same code
 * string, updates limpresora_ticket, stores it and closes the screen. Probar prints a test ticket
 * naming limpresora_ticket. The five code strings written in Guardar must match those compared in
 * onCreate, or a saved choice will not be shown again.
 */
package com.ixteria.samm7;

import static com.ixteria.samm7.ConectionHelper.limpresora_ticket;
import static com.ixteria.samm7.ConectionHelper.lusuario;
import static com.ixteria.samm7.servidor.G_IMPRESORA;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.db.DbHelper;
import com.ixteria.samm7.utils.SunmiPrintHelper;

public class OpcionesImpresion extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opciones_impresion);
        // The printer service is set up on entry, before any button handler can start a print.
        SunmiPrintHelper.getInstance().initSunmiPrinterService(this);

        RadioButton Radio58           = (RadioButton) findViewById(R.id.radio58mm);
        RadioButton Radio58SF         = (RadioButton) findViewById(R.id.radio58mm_sin_formato);
        RadioButton Radio80           = (RadioButton) findViewById(R.id.radio80mm);
        RadioButton RadioSunmiV2      = (RadioButton) findViewById(R.id.radioSunmiV2);
        RadioButton RadioGOLINKV3PRO  = (RadioButton) findViewById(R.id.radioGoLink_V3_PRO);


        // The read is expected to leave the stored code in G_IMPRESORA, which is then copied into
        // the shared limpresora_ticket. If DbHelper throws, the exception is swallowed and
        // limpresora_ticket keeps whatever value it already held.
        try {
            DbHelper DbHelper1 = new DbHelper(getApplicationContext());
            DbHelper1.LeerDatosImpresora(lusuario);
            limpresora_ticket = G_IMPRESORA;
        }
        catch (Exception e){}


        // A null limpresora_ticket makes equals throw, which the catch absorbs. That case, like an
        // unrecognised code, leaves every button at its layout default. Each branch sets all five
        // buttons, so only the matching one ends up checked.
        try {
            if (limpresora_ticket.equals("58")) {
                Radio58.setChecked(true);
                Radio58SF.setChecked(false);
                Radio80.setChecked(false);
                RadioSunmiV2.setChecked(false);
                RadioGOLINKV3PRO.setChecked(false);
            }
            else if (limpresora_ticket.equals("58SF")) {
                Radio58.setChecked(false);
                Radio58SF.setChecked(true);
                Radio80.setChecked(false);
                RadioSunmiV2.setChecked(false);
                RadioGOLINKV3PRO.setChecked(false);
            } else if (limpresora_ticket.equals("80")) {
                Radio58.setChecked(false);
                Radio58SF.setChecked(false);
                Radio80.setChecked(true);
                RadioSunmiV2.setChecked(false);
                RadioGOLINKV3PRO.setChecked(false);
            } else if (limpresora_ticket.equals("SUNMI V2")) {
                Radio58.setChecked(false);
                Radio58SF.setChecked(false);
                Radio80.setChecked(false);
                RadioSunmiV2.setChecked(true);
                RadioGOLINKV3PRO.setChecked(false);
            }
            else if (limpresora_ticket.equals("GOLINK GL-V3 PRO")) {
                Radio58.setChecked(false);
                Radio58SF.setChecked(false);
                Radio80.setChecked(false);
                RadioSunmiV2.setChecked(false);
                RadioGOLINKV3PRO.setChecked(true);
            }
        }
        catch (Exception e){ }
    }

    public void Cerrar(View view) {
        finish();
    }

    /**
     * Example: with the 80 mm button checked, both the local code and limpresora_ticket become
     * "80", and "80" is stored for lusuario. If no button is checked, an empty string is stored
     * while limpresora_ticket keeps its old value.
     */
    public void Guardar(View view) {

        RadioButton Radio58           = (RadioButton) findViewById(R.id.radio58mm);
        RadioButton Radio58SF         = (RadioButton) findViewById(R.id.radio58mm_sin_formato);
        RadioButton Radio80           = (RadioButton) findViewById(R.id.radio80mm);
        RadioButton RadioSunmiV2      = (RadioButton) findViewById(R.id.radioSunmiV2);
        RadioButton RadioGoLink_V3_PRO  = (RadioButton) findViewById(R.id.radioGoLink_V3_PRO);

        String lopcion_impresora  = "";

        try {
            if (Radio58.isChecked()) {
                lopcion_impresora = "58";
                limpresora_ticket = "58";
            } else if (Radio58SF.isChecked()) {
                lopcion_impresora = "58SF";
                limpresora_ticket = "58SF";
            } else if (Radio80.isChecked()) {
                lopcion_impresora = "80";
                limpresora_ticket = "80";
            } else if (RadioSunmiV2.isChecked()) {
                lopcion_impresora = "SUNMI V2";
                limpresora_ticket = "SUNMI V2";
            } else if (RadioGoLink_V3_PRO.isChecked()) {
                lopcion_impresora = "GOLINK GL-V3 PRO";
                limpresora_ticket = "GOLINK GL-V3 PRO";
            }
        }
        catch (Exception e){ }

        // finish runs only after GuardarImpresora returns. If saving throws, the screen stays
        // open, although limpresora_ticket has already been changed above.
        try {
            DbHelper DbHelper1 = new DbHelper(getApplicationContext());
            DbHelper1.GuardarImpresora(lusuario,lopcion_impresora);
            finish();
        } catch (Exception e) {}

    }

    /**
     * The test ticket uses limpresora_ticket, so a button that is checked but not yet saved with
     * Guardar does not change what is printed.
     */
    public void Probar(View view) {
        TicketVentaActivity.imprimirTexto(this, "[C]<b>PRUEBA DE IMPRESION</b>\n[L]Impresora:[R]" + limpresora_ticket + "\n");
    }
}
