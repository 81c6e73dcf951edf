package com.ixteria.samm7;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Sales history viewer: number-to-words conversion, permission and GPS helpers,
 * and a background task that loads receipt format data and offers to reprint
 * the document.
 */
public class HistorialVentasVISUALIZAR extends AppCompatActivity {

    String L_FORMATO_NOMBRE_FORMATO,L_FORMATO_TIPO_COMPROBANTE,L_FORMATO_NOMBRE_SOCIEDAD,L_FORMATO_TITULAR,L_FORMATO_RIF,L_FORMATO_ESLOGAN,L_FORMATO_DIRECCION1,L_FORMATO_DIRECCION2,L_FORMATO_TELEFONO,L_FORMATO_AUTORIZACION,L_FORMATO_VALIDO_DESDE,L_FORMATO_VALIDO_HASTA,L_FORMATO_MENSAJE_PIE;
    static String L_PREFIJO_A_DOCUMENTO="",L_PREFIJO_B_DOCUMENTO="";

    Double L_EXENTAS,L_IMPUESTOS1,L_IMPUESTOS2,L_GRAVADAS1,L_GRAVADAS2,L_TOTAL_FACTURA,L_TOTAL_ACTUAL;
    Double G_IDENTIFICADOR,G_MAX_DOCUMENTO;

    Boolean L_POSEE_PARTE_EXENTA,L_ENCUENTRA_FORMATO;
    Double L_PORCENTAJE_EXENTO,L_PORCENTAJE_IMPUESTO;

    String L_PREFIJO_A_TICKET,L_PREFIJO_B_TICKET,L_PREFIJO_A_FACTURA,L_PREFIJO_B_FACTURA;
    String Llatitud,Llongitud;

    static String L_CONCEPTO_DOCUMENTO="";
    static Double L_NUMERO_DOCUMENTO=0.0;
    ActivityResultLauncher<Intent> someActivityResultLauncherComprobante;
    Integer TIPO_DE_ALTA;/*1:CONSIGNACIONES ; 2:FACTURAS O TICKETS ; 3:CONFIMACIÓN DE CONSIGNACIÓN */

    private boolean canExitApp;

    // Spanish words for the hundreds, tens and units of a number from 0 to 999
    private static StringBuilder triTexto (int num){
        // Splits the number into hundreds, tens and units; for example 345 gives d3=3, d2=4, d1=5
        // and the text "Trescientos Cuarenta y Cinco ". Every word ends with a space, and 0 gives
        // an empty builder. Digits above 999 leave d3 outside 1-9, so 1234 gives only "Treinta y
        // Cuatro ".
        int d1, d2, d3;

        StringBuilder texto = new StringBuilder();

        d3 = num/100;
        d2 = (num%100)/10;
        d1 = num % 10;

        switch (d3){
            case 1:
                // Exactly 100 is "Cien" and returns at once because tens and units are zero; 101
                // to 199 use "Ciento" and continue.
                if(d2==0 && d1 == 0){
                    texto.append("Cien ");
                    return texto;
                }
                texto.append("Ciento ");
                break;
            case 2:
                texto.append("Doscientos ");
                break;
            case 3:
                texto.append("Trescientos ");
                break;
            case 4:
                texto.append("Cuatrocientos ");
                break;
            case 5:
                texto.append("Quinientos ");
                break;
            case 6:
                texto.append("Seiscientos ");
                break;
            case 7:
                texto.append("Setecientos ");
                break;
            case 8:
                texto.append("Ochocientos ");
                break;
            case 9:
                texto.append("Novecientos ");
                break;
            default:
                break;
        }

        switch (d2){
            case 1:
                // The numbers 10 to 15 have words of their own and return immediately. 16 to 19
                // append "Dieci" with no space, so the unit word is joined to it, for example 17
                // gives "DieciSiete ".
                if(d1 == 0) {
                    texto.append("Diez ");
                    return texto;
                }
                else if(d1 == 1) {
                    texto.append("Once ");
                    return texto;
                }
                else if(d1 == 2) {
                    texto.append("Doce ");
                    return texto;
                }
                else if(d1 == 3) {
                    texto.append("Trece ");
                    return texto;
                }
                else if(d1 == 4) {
                    texto.append("Catorce ");
                    return texto;
                }
                else if(d1 == 5) {
                    texto.append("Quince ");
                    return texto;
                }
                texto.append("Dieci");
                break;
            case 2:
                // Exactly 20 is "Veinte". 21 to 29 append "Veinti" and the unit word is joined to
                // it, for example 23 gives "VeintiTres ".
                if(d1 == 0){
                    texto.append("Veinte ");
                    return texto;
                }
                texto.append("Veinti");
                break;
            case 3:
                texto.append("Treinta ");
                break;
            case 4:
                texto.append("Cuarenta ");
                break;
            case 5:
                texto.append("Cincuenta ");
                break;
            case 6:
                texto.append("Sesenta ");
                break;
            case 7:
                texto.append("Setenta ");
                break;
            case 8:
                texto.append("Ochenta ");
                break;
            case 9:
                texto.append("Noventa ");
                break;
            default:
                break;
        }

        // "y" goes only between a tens word from 30 upward and a non-zero unit, for example 45
        // gives "Cuarenta y Cinco ". The teens and twenties are already joined, and a zero tens
        // digit has no tens word.
        if (d2 > 2 && d1 > 0){
            texto.append("y ");
        }

        switch (d1){
            case 1:
                // Unit 1 uses the short form "Un", so 21 gives "VeintiUn " and 31 gives "Treinta y
                // Un ".
                texto.append("Un ");
                break;
            case 2:
                texto.append("Dos ");
                break;
            case 3:
                texto.append("Tres ");
                break;
            case 4:
                texto.append("Cuatro ");
                break;
            case 5:
                texto.append("Cinco ");
                break;
            case 6:
                texto.append("Seis ");
                break;
            case 7:
                texto.append("Siete ");
                break;
            case 8:
                texto.append("Ocho ");
                break;
            case 9:
                texto.append("Nueve ");
                break;
            // A zero unit digit adds nothing.
            default:

        }

        return texto;
    }

    /**
     * Returns true only when both external storage permissions are granted.
     */
    private boolean checkPermission() {

        int int_Write_External_Storage = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int int_Read_External_Storage = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);

        return int_Write_External_Storage == PackageManager.PERMISSION_GRANTED && int_Read_External_Storage == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermission() {
        // Request code 200 is the one onRequestPermissionsResult checks. Write comes first and
        // read second, matching grantResults[0] and grantResults[1] there.
        ActivityCompat.requestPermissions(HistorialVentasVISUALIZAR.this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults is ignored. Denial of either permission closes this screen.
        if (requestCode == 200 && grantResults.length > 0) {
            boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean read = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (write && read){
                Toast.makeText(this, "Permission Granted..", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this, "Permission Denined.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private LocationRequest locationRequest;
    /**
     * Uses the locationRequest field for both the update request and the settings check, so it
     * must be assigned before this runs.
     */
    private void getCurrentLocation() {
        // check permission
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED)
        {
            if (isGPSEnabled()){
                // Updates arrive on the main looper, so Llatitud and Llongitud are written on the
                // UI thread.
                LocationServices.getFusedLocationProviderClient(HistorialVentasVISUALIZAR.this)
                        .requestLocationUpdates(locationRequest, new LocationCallback() {
                            @Override
                            public void onLocationResult(@NonNull LocationResult locationResult) {
                                super.onLocationResult(locationResult);
                                // Unsubscribes on the first callback, so this yields at most one
                                // fix per call. If the result holds no locations, the previous
                                // coordinates stay.
                                LocationServices.getFusedLocationProviderClient(HistorialVentasVISUALIZAR.this).removeLocationUpdates(this);
                                if (locationResult != null && locationResult.getLocations().size()>0){
                                    // Takes the last location in the batch, which is the newest
                                    // one.
                                    int latestLocationIndex = locationResult.getLocations().size() - 1;
                                    double latitude = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                                    double longitude = locationResult.getLocations().get(latestLocationIndex).getLongitude();

                                    Llatitud=latitude+"" ;
                                    Llongitud=longitude+"";
                                }
                            }
                        }, Looper.getMainLooper());



            }else {
                turnOnGPS();
            }

        }else {
            // when permission not granted
            // request permission
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);
        }
    }

    private void turnOnGPS() {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Asks the settings check to show its dialog without a "never" choice.
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result =  LocationServices.getSettingsClient(getApplicationContext())
                .checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    Toast.makeText(HistorialVentasVISUALIZAR.this, "GPS is already tured on", Toast.LENGTH_SHORT).show();

                } catch (ApiException e) {

                    switch (e.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                                // Shows the system dialog that asks the user to turn on location,
                                // with request code 2.
                                resolvableApiException.startResolutionForResult(HistorialVentasVISUALIZAR.this, 2);
                            } catch (IntentSender.SendIntentException ex) {
                                ex.printStackTrace();
                            }
                            break;

                        // Location cannot be enabled on this device, so nothing is done.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            //Device does not have location scanner. so error block can be empty.
                            break;
                    }
                }
            }
        });

    }


    private boolean isGPSEnabled() {
        LocationManager locationManager = null;
        boolean isEnabled = false;

        if (locationManager == null) {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        }

        // Checks only the GPS provider, so network location being on does not count.
        isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return isEnabled;
    }

    // Pads the text on the left so it is centered on a 32-column line
    public static String centrar(String todo) {
        StringBuilder TodoCentrado = new StringBuilder();
        if(todo.length()<32){
            int lresta= 32 - todo.length();
            // The loop is inclusive, so it adds lresta/2 + 1 spaces. For example "HOLA" (4 chars)
            // gives lresta 28 and 15 spaces. Text of 32 or more characters is returned unchanged
            // and is not cut.
            for(int i=0; i<=lresta/2;i++){TodoCentrado.append(" ");}
        }
        TodoCentrado.append(todo);

        return TodoCentrado.toString();
    }

    public void cerrar(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first press arms the flag for 2000 ms. Only a second press within that time leaves
        // the screen.
        if(canExitApp == false){
            canExitApp = true;
            Toast.makeText(this, "Presione ATRAS dos veces para salir", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            canExitApp = false;
                        }
                    }, 2000);
        }else{
            super.onBackPressed();
        }
    }

    private class MyTask_PROCESAR extends AsyncTask<Void, Void, Void> {

        /**
         * Looked up when the task object is built, so the task must be created after the layout is
         * set.
         */
        ProgressBar progressBar = findViewById(R.id.BarraDeProgresoHistorialVentasVisualizar);

        @Override
        protected Void doInBackground(Void... urls) {

            try{
                // If copying or parsing this shared state fails, the whole load is skipped.
                // onPostExecute still runs.
                ConectionHelper.T700_TOTAL_VENTA = L_TOTAL_ACTUAL;
                G_IDENTIFICADOR = Double.parseDouble(ConectionHelper.G_IDENTIFICADOR_GRID_H_VENTAS);
                G_MAX_DOCUMENTO = L_NUMERO_DOCUMENTO;
            }catch(Exception e){
                return null;
            }

            try{
                ConectionHelper conStr = new ConectionHelper();
                Connection connect = conStr.connectionclass();        // Connect to database
                // With no connection the user is sent to MainActivity, but the method goes on to
                // the next block.
                if (connect == null) {
                    Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, MainActivity.class);
                    startActivity(proceso);
                }else{
                    // The database name is joined into the text. The user is bound as a parameter.
                    String query =" Select * from  "+ConectionHelper.base_cliente+".dbo.Fac_datos_predef where usuario = ? ";
                    PreparedStatement st = connect.prepareStatement(query);
                    st.setString(1, ConectionHelper.lusuario);
                    ResultSet rs = st.executeQuery();
                    // If several rows match, the values of the last row are kept.
                    while (rs.next()) {
                        L_PREFIJO_A_TICKET=rs.getString("PRE_TKT_B");
                        L_PREFIJO_B_TICKET=rs.getString("PRE_TKT_A");
                        L_PREFIJO_A_FACTURA=rs.getString("PRE_FTR_A");
                        L_PREFIJO_B_FACTURA=rs.getString("PRE_FTR_B");

                    }

                    connect.close();        // Close connection
                }
            }catch(Exception ex){
                try{
                    Toast.makeText(getApplicationContext(), "DETALLES 618"+ex, Toast.LENGTH_LONG).show();
                }catch(Exception b){

                }

            }
            try{
                ConectionHelper conStr = new ConectionHelper();
                Connection connect = conStr.connectionclass();        // Connect to database
                if (connect == null) {
                    Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, MainActivity.class);
                    startActivity(proceso);
                }else{
                    // SQL Server CONVERT style 101 formats the validity dates as mm/dd/yyyy text.
                    String query =" select format_comp_venta.*,CONVERT(varchar,valido_desde,101) as timbrado_valido_desde, CONVERT(varchar,valido_hasta,101) as timbrado_valido_hasta from "+ConectionHelper.base_cliente+".DBO.format_comp_venta where usuario = ? and tipo_documento = 'FTR' ";
                    PreparedStatement st = connect.prepareStatement(query);
                    st.setString(1, ConectionHelper.lusuario);
                    ResultSet rs = st.executeQuery();
                    // Only 'FTR' formats for the current user are read. With several rows the last
                    // one wins.
                    while (rs.next()) {
                        L_FORMATO_NOMBRE_FORMATO=rs.getString("descripcion");
                        L_FORMATO_TIPO_COMPROBANTE=rs.getString("tipo_comp");
                        L_FORMATO_NOMBRE_SOCIEDAD=rs.getString("nombre_sociedad");
                        L_FORMATO_TITULAR=rs.getString("titular");
                        L_FORMATO_ESLOGAN=rs.getString("eslogan");
                        L_FORMATO_RIF=rs.getString("rif");
                        L_FORMATO_DIRECCION1=rs.getString("direccion1");
                        L_FORMATO_DIRECCION2=rs.getString("direccion2");
                        L_FORMATO_TELEFONO=rs.getString("telefono");
                        // Java string concatenation turns a null autorizacion into "TIMBRADO
                        // null".
                        L_FORMATO_AUTORIZACION="TIMBRADO "+rs.getString("autorizacion");
                        L_FORMATO_VALIDO_DESDE=rs.getString("timbrado_valido_desde");
                        L_FORMATO_VALIDO_HASTA=rs.getString("timbrado_valido_hasta");
                        L_FORMATO_MENSAJE_PIE=rs.getString("mensaje_pie");

                        // Set only when at least one format row is read.
                        L_ENCUENTRA_FORMATO = true;
                    }

                    connect.close();        // Close connection


                    // The totals are reset before guardar_factura runs. This is reached only when
                    // the format query had a connection.
                    L_EXENTAS=0.0;L_IMPUESTOS1=0.0;L_IMPUESTOS2=0.0;L_POSEE_PARTE_EXENTA=false;L_PORCENTAJE_EXENTO=0.0;L_PORCENTAJE_IMPUESTO=0.0;L_GRAVADAS1=0.0;L_GRAVADAS2=0.0;L_TOTAL_FACTURA=0.0;

                    guardar_factura();

                }
            }catch(Exception ex){
                try{
                    Toast.makeText(getApplicationContext(), "DETALLES 744"+ex, Toast.LENGTH_LONG).show();
                }catch(Exception b){

                }

            }

            return null;
        }
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(Void unused)
        {
            progressBar.setVisibility(View.INVISIBLE);

            try{
                // When G_T700_CONTABILIZAR is true, the preview is built and the image screen
                // opens with no dialog. Otherwise the user is asked whether to reprint.
                if(L_ENCUENTRA_FORMATO == true){

                    if(ConectionHelper.G_T700_CONTABILIZAR == true) {
                        TIPO_DE_ALTA = 2;
                        Previsualizar();
                        // Set before the launch so the value is in place when
                        // T700ImagenComprobante starts.
                        T700ImagenComprobante.G_ORIGEN="HISTORIAL";
                        Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, T700ImagenComprobante.class);
                        someActivityResultLauncherComprobante.launch(proceso);
                    }else{
                        final MediaPlayer mp = MediaPlayer.create(HistorialVentasVISUALIZAR.this, R.raw.avisopedido);
                        mp.start();

                        new AlertDialog.Builder(HistorialVentasVISUALIZAR.this)
                                .setTitle(L_CONCEPTO_DOCUMENTO +" "+ L_PREFIJO_A_DOCUMENTO+" "+L_PREFIJO_B_DOCUMENTO+" "+ L_NUMERO_DOCUMENTO.toString().replace(".0",""))
                                .setMessage("Desea Re-imprimir el documento?")
                                .setIcon(R.drawable.nissi)
                                .setPositiveButton("IMPRIMIR", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {

                                        try{
                                            // The static flags are read again at click time.
                                            // Values follow the TIPO_DE_ALTA codes: 2 for invoices
                                            // or tickets, 1 for consignments, and 3 for
                                            // consignment confirmation.
                                            if (ConectionHelper.G_T700_CONTABILIZAR== true) {
                                                TIPO_DE_ALTA = 2;
                                            } else if (ConectionHelper.G_buscar_comprobantes_Consignacion == true) {
                                                TIPO_DE_ALTA = 1;
                                            } else {
                                                TIPO_DE_ALTA = 3;
                                            }
                                            imprimir_factura();
                                        }catch(Exception e){}

                                    }})
                                .setNegativeButton("NO IMPRIMIR", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {

                                    }})
                                .show();
                    }


                }
            }catch(Exception e){}

            try{
                // Shows the "no format assigned" alert when no format row was found for the user.
                if(L_ENCUENTRA_FORMATO == false){
                    final MediaPlayer mp = MediaPlayer.create(HistorialVentasVISUALIZAR.this, R.raw.campana);
                    mp.start();

                    new AlertDialog.Builder(HistorialVentasVISUALIZAR.this)
                            .setTitle("FORMATO NO ASIGNADO")
                            .setMessage("El usuario no posee ningun formato de factura")
                            .setIcon(R.drawable.alerta48)
                            .setNeutralButton("OK", null).show();
                }
            }catch(Exception e){}
        }
    }
}
