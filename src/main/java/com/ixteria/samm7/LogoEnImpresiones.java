/*
 * Screen that shows and changes whether the logo is printed. On create it reads the stored setting
 * through DbHelper and checks one of two radio buttons; Guardar writes the choice back, mirrors it
 * in ConectionHelper.lactivar_logo and closes the screen.
 */
package com.ixteria.samm7;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.db.DbHelper;

public class LogoEnImpresiones extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_en_impresiones);

        cargar();
    }


    /**
     * The DbHelper read runs before servidor.G_IMPRIMIR_LOGOTIPO is copied, so the copy sees the
     * value left after that read. Only the exact text "SI" checks the print button; any other
     * value checks the no-print one. An exception leaves both buttons as the layout set them.
     */
    public void cargar(){
        RadioButton NOIMPRIMIR=(RadioButton)findViewById(R.id.RadioImprimirLogoDESACTIVAR);
        RadioButton IMPRIMIR=(RadioButton)findViewById(R.id.RadioImprimirLogoACTIVAR);

        try{
            DbHelper dbHelper = new DbHelper(this.getApplicationContext());
            dbHelper.LeerDatosLogotipo();
            ConectionHelper.lactivar_logo= servidor.G_IMPRIMIR_LOGOTIPO;

            if(ConectionHelper.lactivar_logo.equals("SI")){
                IMPRIMIR.setChecked(true);
            }else{
                NOIMPRIMIR.setChecked(true);
            }
        }catch (Exception E){

        }



    }
    public void Cerrar(View view) {
        finish();
    }
    public void Guardar(View view) {
        try{
            String VALOR= "";
            RadioButton NOIMPRIMIR=(RadioButton)findViewById(R.id.RadioImprimirLogoDESACTIVAR);
            RadioButton IMPRIMIR=(RadioButton)findViewById(R.id.RadioImprimirLogoACTIVAR);

            // Any state other than the no-print button being checked saves "SI", including neither
            // button checked.
            if(NOIMPRIMIR.isChecked()){
                VALOR="NO";
                ConectionHelper.lactivar_logo="NO";
            }else{
                VALOR="SI";
                ConectionHelper.lactivar_logo="SI";
            }
            DbHelper  dbHelper=new DbHelper(this.getApplicationContext());
            dbHelper.GuardarImprimirLOGOTIPO(VALOR);
            ConectionHelper.lactivar_logo= VALOR;
        }catch (Exception E){

        }

        finish();
    }
}
