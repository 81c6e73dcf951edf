/*
 * Configures the app's SQL Server connection from an encrypted QR code (scanned by camera or read
 * by another activity), or from five typed form fields, and registers the device against a
 * zvalicon row on that server. Scanned text is Base64-decoded and AES-decrypted into tab-separated
 * fields. Those fields are copied into the static G_ connection values and the form, then handed
 * to MyTask_LLAMA_FUNCION, which validates or creates the zvalicon row, refreshes local cashier
 * and till tables, starts the user sync and saves the profile through DbHelper. Public static
 * fields hold connection and session state that outlives the activity. The outcome reaches the
 * caller as RESULT_OK with a "datos" extra. The form is kept out of autofill, screenshots and copy
 * menus throughout.
 */
package com.ixteria.samm7;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixteria.samm7.db.DbHelper;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Activity whose public static G_ fields act as process-wide state: they are written here from the
 * form, the decrypted QR text and query results, and stay set after the activity finishes because
 * they are static.
 */
public class servidor extends AppCompatActivity   {


    public static String G_SESION_USUARIO = "";

    /**
     * Identifier, estado and sesion of the matching zvalicon row; G_QR_VALIDO_ESTADO alone decides
     * in onPostExecute whether the connection is accepted ("ACTIVO" or empty) or the error dialog
     * is shown.
     */
    public static String G_QR_VALIDO = "";
    public static String G_QR_VALIDO_ESTADO = "";
    public static String G_QR_VALIDO_SESION = "";

    /**
     * Username and password of the current login attempt; when the username equals the test
     * account name, VerRegistro and the task switch to the demonstration connection path.
     */
    public static String G_USUARIO_INTENTO = "";
    public static String G_USUARIO_CLAVE_INTENTO = "";
    public static String G_SESION_NOMBRE_USUARIO = "";
    public static String G_SESION_TELEFONO = "";
    public static String G_SESION_CLAVE = "";

    public static String G_SESION_SUCURSAL = "";
    public static String G_SESION_ALMACEN = "";
    public static String G_SESION_TIPO_USUARIO = "";
    public static Boolean G_SESION_CORRECTA = false;
    /**
     * G_SERVIDOR, G_BASE_DE_DATOS, G_USUARIO, G_CLAVE and G_PUERTO hold the connection parameters,
     * overwritten from the QR fields or the form before each connection attempt in this class.
     */
    public static String G_SERVIDOR = "";

    public static String G_DECIMALES = "0";
    public static String G_IMPRIMIR_LOGOTIPO =  "";
    public static String G_IMPRESORA = "";
    public static String G_INICIO = "";
    public static Integer G_INICIO_CANTIDAD = 0;
    public static String G_BASE_DE_DATOS = "";
    public static String G_USUARIO = "";

    public static String G_CLAVE = "";
    public static String G_PUERTO = "";
    /**
     * Numeric zvalicon key: taken from the seventh QR field with dots removed, or generated by the
     * registration branch when empty, and then used for the lookup and the later UPDATE.
     */
    public static String G_IDENTIFICADOR_QR = "";
    /**
     * Empty means VerRegistro hides the stored connection; onPreExecute clears it in both of its
     * branches before the profile is saved with it.
     */
    public static String G_EDITABLE = "";
    public static Boolean G_INICIO_BOTON_MIS_VENTAS = true;
    /**
     * Raw scanned QR text, the Base64 form of the encrypted payload; it is cleared before each
     * camera scan and in onDestroy.
     */
    public static String G_CODIGO = "";
    static Bitmap ImagenComprobante;
    /**
     * Key text handed to decrypt; its UTF-8 bytes become the AES key.
     */
    private static final String SECRET_KEY  = "";
    /**
     * Set by VerificarConexion; Guardar only starts the background task when it is true.
     */
    Boolean G_CONEXION_CORRECTA = false;

    /**
     * Reset to false wherever it is assigned here; the password field stays masked.
     */
    Boolean L_MOSTRAR_CLAVE = false;

    /**
     * True only when the count query on usuarios returned a row after the zvalicon check passed,
     * or on the test-account path; it picks the Online dialog over the offline one.
     */
    Boolean L_CONEXION_EXITOSA = false;

    /**
     * Manufacturer and model are captured when the activity is constructed; they go into zvalicon
     * rows and the manual session tag, with single quotes doubled first.
     */
    String fabricante = Build.MANUFACTURER;
    String modelo = Build.MODEL;

    /**
     * Company name read from the server; when blank, the trimmed database field is used instead
     * when the profile is saved.
     */
    String G_NOMBRE_EMPRESA_CONEXION = "";

    /**
     * Registered as a field initializer, so registration happens before the activity reaches
     * STARTED, as the Activity Result API requires; RegistrarNuevaEmpresa launches it.
     */
    ActivityResultLauncher<Intent> registroNuevaEmpresaLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Re-enables the QR buttons on every return, whatever the result code.
                    mantenerBotonesLecturaQrActivos();

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        String datos = "";
                        if (data != null && data.hasExtra("datos")) {
                            datos = data.getStringExtra("datos");
                            if (datos == null) {
                                datos = "";
                            }

                            // Only "EMPRESA_CONECTADA" is forwarded: all extras of the child
                            // result are copied into this activity's result and it finishes, so
                            // the caller sees the child's data directly; any other value leaves
                            // this screen open.
                            if (datos.equals("EMPRESA_CONECTADA")) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtras(data);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        }
                    }
                }
            });

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servidor);
        // FLAG_SECURE blocks screenshots and display on non-secure screens while credentials are
        // on screen; the screen is also kept on during the connection checks.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final EditText LSERVIDOR = (EditText) findViewById(R.id.txt_Servidor);

        final EditText Lclave = (EditText) findViewById(R.id.txt_ClaveServer);
        L_MOSTRAR_CLAVE = false;
        // Autofill, state-saving and copy protection are applied before VerRegistro writes the
        // stored values into the fields.
        protegerCamposConexion();

        VerRegistro();

        final TextInputLayout TITULO_CLAVE = (TextInputLayout) findViewById(R.id.txt_ClaveServer_TITULO);
        // The end icon never reveals the password: each click re-applies the password input type,
        // moves the cursor to the end, resets the icon, cancels autofill and explains by toast
        // that viewing is not allowed.
        TITULO_CLAVE.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                L_MOSTRAR_CLAVE = false;
                Lclave.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Lclave.setSelection(Lclave.getText().length());

                TITULO_CLAVE.setEndIconDrawable(R.drawable.ojoblanco32);
                cancelarAutocompletado();
                Toast.makeText(servidor.this, "No está permitido visualizar la clave.", Toast.LENGTH_SHORT).show();
            }
        });

        Button CodigoBarra = (Button) findViewById(R.id.btn_ConfiguraServidorQR);

        CodigoBarra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Clears the previous payload, so a cancelled scan leaves no stale code behind.
                G_CODIGO = "";
                // ZXing's IntentIntegrator starts the scanner for a result, accepting every
                // barcode format, using camera id 0, with a beep and barcode image capture
                // enabled; the scanned text comes back through onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(servidor.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(true);
                integrator.initiateScan();





            }
        });


        Button RegistroNuevaEmpresa = (Button) findViewById(R.id.btn_RegistrarNuevaEmpresa);

        RegistroNuevaEmpresa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrarNuevaEmpresa(v);
            }
        });

        // Called last so both QR buttons are enabled even when VerRegistro hid the form.
        mantenerBotonesLecturaQrActivos();

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the scanner or another activity never leaves the
        // QR buttons disabled.
        mantenerBotonesLecturaQrActivos();
    }

    /**
     * Enables both QR buttons at full opacity; each lookup is null-checked, so a layout lacking
     * one button still gets the other enabled, and any exception is ignored.
     */
    private void mantenerBotonesLecturaQrActivos() {
        try {
            Button leerQr = (Button) findViewById(R.id.btn_ConfiguraServidorQR);
            if (leerQr != null) {
                leerQr.setEnabled(true);
                leerQr.setAlpha(1f);
            }

            Button leerArchivoQr = (Button) findViewById(R.id.btn_ConfiguraServidorQR_file);
            if (leerArchivoQr != null) {
                leerArchivoQr.setEnabled(true);
                leerArchivoQr.setAlpha(1f);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null when the request code is not the scanner's, so other
        // results pass through untouched; a null getContents means the user backed out of the
        // scanner.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null) {
            if(result.getContents() == null) {
                Toast.makeText(getApplicationContext(), "LECTURA CANCELADA", Toast.LENGTH_LONG).show();
            } else {



                G_CODIGO = result.getContents();
                String G_CODIGO_DESENCRIPTADO = "";
                try {
                    // Any exception from decrypt shows the invalid-QR toast and returns before any
                    // static value or field is changed.
                    G_CODIGO_DESENCRIPTADO = decrypt(G_CODIGO,SECRET_KEY);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "CODIGO QR NO VALIDO", Toast.LENGTH_LONG).show();
                    return;
                }

                // The plaintext is tab-separated as server, user, password, database, port, a
                // sixth field not read here, then the identifier; for example
                // "srv\tsa\tpw\tventas\t1433\tx\t1.025" gives port "1433" and, after the dots are
                // removed, identifier "1025".
                String [] partes = G_CODIGO_DESENCRIPTADO.split("\t");
                G_SERVIDOR = partes[0];
                G_USUARIO= partes[1];
                G_CLAVE= partes[2];
                G_BASE_DE_DATOS= partes[3];
                G_PUERTO= partes[4];

                // The identifier is optional: a payload with fewer than seven fields leaves the
                // previous G_IDENTIFICADOR_QR unchanged.
                try {

                    G_IDENTIFICADOR_QR= partes[6];
                    G_IDENTIFICADOR_QR = G_IDENTIFICADOR_QR.replace(".","");
                } catch (Exception e){

                }



                EditText LSERVIDOR = (EditText) findViewById(R.id.txt_Servidor);
                EditText LBASE_DE_DATOS = (EditText) findViewById(R.id.txt_BaseDeDatos);
                EditText LUSUARIO = (EditText) findViewById(R.id.txt_UsuarioServer);
                EditText LCLAVE = (EditText) findViewById(R.id.txt_ClaveServer);
                EditText LPUERTO = (EditText) findViewById(R.id.txt_PuertoServer);


                // The form is filled because MyTask_LLAMA_FUNCION reads the connection values back
                // from these fields in onPreExecute.
                LSERVIDOR.setText(G_SERVIDOR);
                LBASE_DE_DATOS.setText(G_BASE_DE_DATOS);
                LUSUARIO.setText(G_USUARIO);
                LCLAVE.setText(G_CLAVE);
                LPUERTO.setText(G_PUERTO);

                // Re-applies the masked input type with the cursor at the end of the new password,
                // then cancels any autofill session the text change may have opened.
                protegerCampoClave(LCLAVE);
                cancelarAutocompletado();



                // Hides the form and starts validation at once, so no Save press is needed after a
                // successful scan.
                Ocultar();

                MyTask_LLAMA_FUNCION obj = new MyTask_LLAMA_FUNCION();
                obj.execute();


            }
        }
    }


//Ocultar CAMPOS DE CONEXION
    public void Ocultar() {

        // Hides all five connection fields and their labels; a missing view makes a call fail
        // inside the try, which is ignored and stops the remaining hides. The QR buttons are
        // re-enabled at the end.
        TextInputLayout TITULO_SERVIDOR = (TextInputLayout) findViewById(R.id.txt_Titulo_Servidor);
        EditText LSERVIDOR = (EditText) findViewById(R.id.txt_Servidor);
        TextInputLayout TITULO_BASE = (TextInputLayout) findViewById(R.id.txt_BaseDatos_TITULO);
        EditText LBASE_DE_DATOS = (EditText) findViewById(R.id.txt_BaseDeDatos);
        TextInputLayout TITULO_USUARIO = (TextInputLayout) findViewById(R.id.txt_UsuarioServer_TITULO);
        EditText LUSUARIO = (EditText) findViewById(R.id.txt_UsuarioServer);
        TextInputLayout TITULO_CLAVE = (TextInputLayout) findViewById(R.id.txt_ClaveServer_TITULO);
        EditText LCLAVE = (EditText) findViewById(R.id.txt_ClaveServer);
        TextInputLayout TITULO_PUERTO = (TextInputLayout) findViewById(R.id.txt_PuertoServer_TITULO);
        EditText LPUERTO = (EditText) findViewById(R.id.txt_PuertoServer);
        try {



            TITULO_SERVIDOR.setVisibility(View.GONE);
            TITULO_BASE.setVisibility(View.GONE);
            TITULO_USUARIO.setVisibility(View.GONE);
            TITULO_CLAVE.setVisibility(View.GONE);
            TITULO_PUERTO.setVisibility(View.GONE);
            LSERVIDOR.setVisibility(View.GONE);
            LBASE_DE_DATOS.setVisibility(View.GONE);
            LUSUARIO.setVisibility(View.GONE);
            LCLAVE.setVisibility(View.GONE);
            LPUERTO.setVisibility(View.GONE);


            ImageView resultImage = findViewById(R.id.imagen_servidor_aoncectado);

            Button CERRAR = (Button) findViewById(R.id.btn_ConfiguraServidorQR);

            mantenerBotonesLecturaQrActivos();




        } catch (Exception e){

        }
    }

    private void protegerCamposConexion() {
        View raiz = findViewById(android.R.id.content);
        if (raiz != null) {
            // NO_EXCLUDE_DESCENDANTS removes the whole content tree from autofill, not only the
            // root view.
            raiz.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        if (raiz != null) {
            // Disables state saving on the root and drops touches that arrive while another window
            // covers it.
            raiz.setSaveEnabled(false);
            raiz.setFilterTouchesWhenObscured(true);
        }

        EditText LSERVIDOR = (EditText) findViewById(R.id.txt_Servidor);
        EditText LBASE_DE_DATOS = (EditText) findViewById(R.id.txt_BaseDeDatos);
        EditText LUSUARIO = (EditText) findViewById(R.id.txt_UsuarioServer);
        EditText LCLAVE = (EditText) findViewById(R.id.txt_ClaveServer);
        EditText LPUERTO = (EditText) findViewById(R.id.txt_PuertoServer);

        protegerCampoNoAutofill(LSERVIDOR, false);
        protegerCampoNoAutofill(LBASE_DE_DATOS, false);
        // Among the plain fields only the user name gets copy blocking; the password gets it
        // through protegerCampoClave.
        protegerCampoNoAutofill(LUSUARIO, true);
        protegerCampoNoAutofill(LPUERTO, false);
        protegerCampoClave(LCLAVE);

        cancelarAutocompletado();
    }

    /**
     * Applies the per-field measures; a null field is skipped, so a layout missing one view does
     * not stop the others from being protected.
     */
    private void protegerCampoNoAutofill(EditText campo, boolean bloquearCopiado) {
        if (campo == null) {
            return;
        }

        // With saving disabled the text is left out of the saved instance state, so after
        // recreation the field starts empty until VerRegistro refills it in onCreate.
        campo.setSaveEnabled(false);
        campo.setFilterTouchesWhenObscured(true);

        // Adds the IME flag to the existing options rather than replacing them; it asks keyboards
        // not to learn from what is typed.
        campo.setImeOptions(campo.getImeOptions() | EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);

        campo.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        // Clears any autofill hints the layout declared.
        campo.setAutofillHints((String[]) null);

        if (bloquearCopiado) {
            campo.setLongClickable(false);
            campo.setTextIsSelectable(false);

            // Returning false from onCreateActionMode cancels the selection action mode, so no
            // cut, copy or paste toolbar appears; long-click and text selection are disabled as
            // well.
            campo.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        }
    }

    /**
     * Protects the password field: copy blocking and autofill exclusion as for the user name, plus
     * a masked password input type.
     */
    private void protegerCampoClave(EditText campo) {
        if (campo == null) {
            return;
        }

        protegerCampoNoAutofill(campo, true);

        campo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // setInputType can move the cursor, so it is put back at the end of the text.
        campo.setSelection(campo.getText().length());
    }

    /**
     * Cancels the current autofill session so no save-credentials prompt is offered; any exception
     * from the service is ignored.
     */
    private void cancelarAutocompletado() {
        try {
            AutofillManager autofillManager = getSystemService(AutofillManager.class);
            if (autofillManager != null) {
                autofillManager.cancel();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        // Cancelled before the superclass pause, while the fields are still attached.
        cancelarAutocompletado();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cancelarAutocompletado();
        // Clears the raw scanned payload from static state when the screen goes away.
        G_CODIGO= "";
        super.onDestroy();
    }


    /**
     * Ends the screen with RESULT_OK and datos "CERRAR" without checking or saving anything.
     */
    public void Cerrar(View view) {


                String datos= "CERRAR";
                Intent returnIntent = new Intent();
                returnIntent.putExtra("datos",datos);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();


    }

    /**
     * Opens the new-company registration screen; its answer arrives in
     * registroNuevaEmpresaLauncher.
     */
    public void RegistrarNuevaEmpresa(View view) {
        Intent proceso = new Intent(this, RegistroNuevaEmpresaActivity.class);
        registroNuevaEmpresaLauncher.launch(proceso);
    }
    /**
     * Runs the connection check on the calling thread first and starts the background task only
     * when that check succeeded; on failure VerificarConexion has already shown its dialog or
     * toast.
     */
    public void Guardar(View view) {

        VerificarConexion();
        if (G_CONEXION_CORRECTA) {
            MyTask_LLAMA_FUNCION obj = new MyTask_LLAMA_FUNCION();
               obj.execute();
        }

    }

    /**
     * Copies the five fields into the static connection values, opens and immediately closes a
     * connection through ConectionHelper, and records the outcome in G_CONEXION_CORRECTA.
     */
    public void VerificarConexion() {
//Guarda los datos de texto de conexion
        EditText LSERVIDOR = (EditText) findViewById(R.id.txt_Servidor);
        EditText LBASE_DE_DATOS = (EditText) findViewById(R.id.txt_BaseDeDatos);
        EditText LUSUARIO = (EditText) findViewById(R.id.txt_UsuarioServer);
        EditText LCLAVE = (EditText) findViewById(R.id.txt_ClaveServer);
        EditText LPUERTO = (EditText) findViewById(R.id.txt_PuertoServer);
        G_SERVIDOR = LSERVIDOR.getText().toString();
        G_BASE_DE_DATOS = LBASE_DE_DATOS.getText().toString();
        G_USUARIO = LUSUARIO.getText().toString();
        G_CLAVE = LCLAVE.getText().toString();
        G_PUERTO =LPUERTO.getText().toString();

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();
            if (connection != null) {
//verifica si hay conexion o sino muestra el error
                connection.close();

                // Sets "DISPONIBLE" as the pending result without finishing; a later setResult
                // from the task replaces it.
                String datos = "DISPONIBLE";
                Intent returnIntent = new Intent();
                returnIntent.putExtra("datos",datos);
                setResult(Activity.RESULT_OK,returnIntent);
                G_CONEXION_CORRECTA= true;
            }
            else
            {
                G_CONEXION_CORRECTA= false;
                 // A null connection shows a dialog whose dismissal finishes the screen.
                 llama_mensaje_error_conexion();

            }

        }
        catch (Exception ex)
        {
            // An exception shows its text in a toast and leaves G_CONEXION_CORRECTA at its
            // previous value.
            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }


    }
    /**
     * Any dismissal, by button or back, finishes the activity and keeps whatever result was set
     * before.
     */
    public void llama_mensaje_error_conexion() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("NO SE PUEDE CONECTAR AL SERVIDOR")
                .setMessage("Verifique su conexion y vuelva a intentarlo!")
                .setIcon(R.drawable.wifi32)
                .setNeutralButton("ACEPTAR", null)
                .create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alertDialog.show();


    }
    /**
     * Fills the form from the stored connection and decides what the user sees. An empty
     * G_EDITABLE hides the fields. Otherwise, the test account with its matching password loads
     * the demonstration connection and saves it. Otherwise, a non-empty server hides the fields.
     * An editable connection with no server leaves them visible for manual entry, and exceptions
     * are ignored, leaving the form as far as it got.
     */
    public void VerRegistro()
    {
        try {
            DbHelper dbHelper = new DbHelper(getApplicationContext());

            TextInputLayout TITULO_SERVIDOR = (TextInputLayout) findViewById(R.id.txt_Titulo_Servidor);
            EditText LSERVIDOR = (EditText) findViewById(R.id.txt_Servidor);
            TextInputLayout TITULO_BASE = (TextInputLayout) findViewById(R.id.txt_BaseDatos_TITULO);
            EditText LBASE_DE_DATOS = (EditText) findViewById(R.id.txt_BaseDeDatos);
            TextInputLayout TITULO_USUARIO = (TextInputLayout) findViewById(R.id.txt_UsuarioServer_TITULO);
            EditText LUSUARIO = (EditText) findViewById(R.id.txt_UsuarioServer);
            TextInputLayout TITULO_CLAVE = (TextInputLayout) findViewById(R.id.txt_ClaveServer_TITULO);
            EditText LCLAVE = (EditText) findViewById(R.id.txt_ClaveServer);
            TextInputLayout TITULO_PUERTO = (TextInputLayout) findViewById(R.id.txt_PuertoServer_TITULO);
            EditText LPUERTO = (EditText) findViewById(R.id.txt_PuertoServer);



            dbHelper.MostrarDatosServidor() ;

            LSERVIDOR.setText(G_SERVIDOR   );
            LBASE_DE_DATOS.setText(G_BASE_DE_DATOS   );
            LUSUARIO.setText(G_USUARIO   );
            LCLAVE.setText(G_CLAVE   );
            LPUERTO.setText(G_PUERTO   );

            protegerCampoClave(LCLAVE);
            cancelarAutocompletado();

            if (G_EDITABLE.equals("")) {

                TITULO_SERVIDOR.setVisibility(View.GONE);
                TITULO_BASE.setVisibility(View.GONE);
                TITULO_USUARIO.setVisibility(View.GONE);
                TITULO_CLAVE.setVisibility(View.GONE);
                TITULO_PUERTO.setVisibility(View.GONE);
                LSERVIDOR.setVisibility(View.GONE);
                LBASE_DE_DATOS.setVisibility(View.GONE);
                LUSUARIO.setVisibility(View.GONE);
                LCLAVE.setVisibility(View.GONE);
                LPUERTO.setVisibility(View.GONE);



                ImageView resultImage   = findViewById(R.id.imagen_servidor_aoncectado  );
                Button CERRAR = (Button) findViewById(R.id.btn_ConfiguraServidorQR);
                Button CERRAR2 = (Button) findViewById(R.id.btn_ConfiguraServidorQR_file);

                mantenerBotonesLecturaQrActivos();
                Ocultar();
            } else if (G_USUARIO_INTENTO.equals("testeopru01")) {
                // Cuenta de pruebas: configura la conexion de demostracion
                if (G_USUARIO_CLAVE_INTENTO.equals("YOUR_TEST_PASSWORD")) {
                    // Fills the demonstration fields and local settings (order profile, zero
                    // decimals, printer, no logo), then calls Guardar with a null view. Guardar
                    // does not use the view, so the check and the task run as for a Save press.
                    Ocultar();
                    G_EDITABLE = "";
                    LSERVIDOR.setText("db.server.example");
                    LBASE_DE_DATOS.setText("google");
                    LUSUARIO.setText("");
                    LCLAVE.setText("YOUR_DB_PASSWORD");
                    LPUERTO.setText("1433");
                    dbHelper.GuardarPerfilLocal("PEDIDOS/FACTURACION", 1);
                    dbHelper.GuardarDecimal("0");
                    dbHelper.GuardarImpresora("testeopru01", "58");
                    dbHelper.GuardarImprimirLOGOTIPO("");
                    Guardar(null);
                }
            } else if (LSERVIDOR.getText().length() > 0) {
                // A stored server is hidden even when the connection is marked editable.
                Ocultar();
            }

        } catch (Exception e)

        {

        }
    }

// Desencripta texto AES codificado en Base64
    public static String decrypt(String encryptedText, String SECRET_KEY) throws Exception {
        // Uses AES in CBC mode with PKCS5 padding; the UTF-8 bytes of the key string are the AES
        // key, so it must encode to 16, 24 or 32 bytes. Every failure is thrown to the caller, and
        // the plaintext is decoded as UTF-8.
        IvParameterSpec ivSpec = new IvParameterSpec(new byte[]{}); // IV vacío
        byte[] keyBytes = SECRET_KEY.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);


        // Base64.DEFAULT decoding accepts the line breaks that encodeToString with DEFAULT
        // inserts.
        byte[] encryptedBytes = decodeBase64String(encryptedText);
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }
    /**
     * Returns null instead of throwing when the text is not valid Base64, after printing the stack
     * trace.
     */
    public static byte[] decodeBase64String(String base64String) {
        try {
            return Base64.decode(base64String, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills 16 random bytes, one AES block, from SecureRandom.
     */
    public static IvParameterSpec generateIV() {
        byte[] iv = new byte[16]; // 16 bytes para AES
        SecureRandom random = new SecureRandom();
        random.nextBytes(iv);
        return new IvParameterSpec(iv);
    }
    /**
     * Builds a PBE spec from the password characters and salt with 10000 iterations and a 256-bit
     * key length, then asks a SecretKeyFactory to derive the key from it.
     */
    public static SecretKey generateSecretKey(String password, byte[] salt) throws Exception {
        int iterations = 10000; // Número de iteraciones
        int keyLength = 256; // Tamaño de la clave en bits

        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, keyLength);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("");
        return factory.generateSecret(spec);
    }

    // Función para encriptar texto con AES
    public static String encrypt(String originalText, String SECRET_KEY) throws Exception {

        // Inverse of decrypt with the same key handling; encodeToString with DEFAULT breaks the
        // output every 76 characters and ends it with a newline, which decrypt's decoding accepts.
        SecureRandom random = new SecureRandom();
        IvParameterSpec ivSpec = new IvParameterSpec(new byte[]{});

        byte[] keyBytes = SECRET_KEY.getBytes("UTF-8");
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(originalText.getBytes("UTF-8"));

        // Codificar a Base64
        return Base64.encodeToString(encrypted,Base64.DEFAULT );
    }








 /**
  * Validates the connection against zvalicon and saves the profile. The field initializers run
  * when the task is constructed, so it must be created on the UI thread after setContentView.
  * onPreExecute copies the form into the static values. doInBackground talks to the server and
  * sets G_QR_VALIDO_ESTADO and L_CONEXION_EXITOSA, and onPostExecute shows the outcome and returns
  * the result.
  */
 private class MyTask_LLAMA_FUNCION extends AsyncTask <Void ,Void , Void > {

     final DbHelper dbHelper = new DbHelper(getApplicationContext());
     final EditText LSERVIDOR = (EditText) findViewById(R.id.txt_Servidor);
     final EditText LBASE_DE_DATOS = (EditText) findViewById(R.id.txt_BaseDeDatos);
     final EditText LUSUARIO = (EditText) findViewById(R.id.txt_UsuarioServer);
     final EditText LCLAVE = (EditText) findViewById(R.id.txt_ClaveServer);
     final EditText LPUERTO = (EditText) findViewById(R.id.txt_PuertoServer);
     final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar2);

     protected void onPreExecute() {
         progressBar.setVisibility(View.VISIBLE);
         // Both flags start pessimistic, so a null connection or an early exception in
         // doInBackground ends in the invalid-connection dialog unless the test-account branch
         // applies.
         L_CONEXION_EXITOSA = false;
         G_QR_VALIDO_ESTADO = "ERROR"; // until the check finds the identifier's row

         // Both branches clear G_EDITABLE, so the profile saved in onPostExecute carries an empty
         // editable flag.
         if (G_USUARIO_INTENTO.equals("testeopru01")){
             G_EDITABLE = "";

         }else {
             G_EDITABLE = "";
         }
         // Reading the form here gives manual entry and a QR fill the same path into the task.
         try{
             G_SERVIDOR = LSERVIDOR.getText().toString();
             G_BASE_DE_DATOS = LBASE_DE_DATOS.getText().toString();
             G_USUARIO = LUSUARIO.getText().toString();
             G_CLAVE = LCLAVE.getText().toString();
             G_PUERTO = LPUERTO.getText().toString();
         } catch (Exception ignored){}

     }

        /**
         * Step one opens a connection, reads the company name, and either registers a new zvalicon
         * row or loads the existing one. Step two runs only when the state is "ACTIVO". It
         * refreshes local cashiers and tills, confirms the server with a count query, and marks
         * the row CONECTADO, each on its own connection.
         */
        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... voids) {

            try{
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();
            if (connection != null) {
                // Runs on the same connection; its failures are swallowed inside
                // obtenerNombreEmpresaConexion, so they never abort the check.
                G_NOMBRE_EMPRESA_CONEXION = obtenerNombreEmpresaConexion(connection, G_BASE_DE_DATOS);
                final Statement st = connection.createStatement();
                st.setQueryTimeout(999);

                // An empty or blank identifier, as after manual entry, registers this device as a
                // new row instead of looking one up.
                if (G_IDENTIFICADOR_QR == null || G_IDENTIFICADOR_QR.trim().equals("")) {
                    String sesionManual = "MANUAL-" + fabricante + "-" + modelo + "-" + System.currentTimeMillis();
                    // Next identifier is one above the current maximum, or 1 for an empty table; a
                    // maximum of 41 gives 42. The read and the insert run as separate statements.
                    String queryId = "SELECT COALESCE(MAX(identificador),0)+1 FROM zvalicon";
                    ResultSet rsId = st.executeQuery(queryId);
                    if (rsId.next()) {
                        G_IDENTIFICADOR_QR = rsId.getString(1);
                    } else {
                        G_IDENTIFICADOR_QR = "1";
                    }

                    // The new row is stored as CONECTADO on the server, while the local state
                    // becomes "ACTIVO" so step two still runs. Text values have single quotes
                    // doubled, and the location comes from ConectionHelper's static latitude and
                    // longitude.
                    String queryInsert = "INSERT INTO zvalicon (identificador, estado, sesion, dispositivo_conectado, modelo_conectado, fecha_conexion, hora_conexion, ubicacion1, ubicacion2) VALUES (" + G_IDENTIFICADOR_QR + ", 'CONECTADO', '" + sesionManual.replace("'", "''") + "', '" + fabricante.replace("'", "''") + "', '" + modelo.replace("'", "''") + "', GETDATE(), GETDATE(), '" + ConectionHelper.Llatitud + "', '" + ConectionHelper.Llongitud + "')";
                    st.executeUpdate(queryInsert);
                    G_QR_VALIDO = G_IDENTIFICADOR_QR;
                    G_QR_VALIDO_ESTADO = "ACTIVO";
                    G_QR_VALIDO_SESION = sesionManual;
                } else {

                    // The identifier is bound as a parameter. With no matching row the state stays
                    // "ERROR" from onPreExecute; with several rows the last one read wins. Only an
                    // estado exactly "ACTIVO" passes below, so a code whose row is already
                    // CONECTADO is rejected unless the test account is used.
                    String query2 = "SELECT identificador, estado, sesion FROM zvalicon WHERE identificador = ?";

                    final PreparedStatement ps2 = connection.prepareStatement(query2);
                    ps2.setQueryTimeout(999);
                    ps2.setString(1, G_IDENTIFICADOR_QR);
                    final ResultSet rs2 = ps2.executeQuery();
                    while(rs2.next()){

                        G_QR_VALIDO= rs2.getString(1)   ;
                        G_QR_VALIDO_ESTADO= rs2.getString(2)   ;
                        G_QR_VALIDO_SESION= rs2.getString(3)   ;

                    }

                }

                connection.close();
            }} catch (Exception ex) {

                // The exception message is kept in ConectionHelper.G_ERROR_CONEXION, which the
                // invalid-connection dialog in onPostExecute shows.
                G_QR_VALIDO_ESTADO= "ERROR"   ;
                ConectionHelper.G_ERROR_CONEXION= ex.getMessage()   ;
            }

            if ("ACTIVO".equals(G_QR_VALIDO_ESTADO)) {
                // Local cashier and till tables are refreshed before the connection is checked and
                // marked in use.
                LeerCajeros();
                LeerCajas();


                try {
                    ConectionHelper conectionHelper1 = new ConectionHelper();
                    Connection connection1 = conectionHelper1.connectionclass();
                    if (connection1 != null) {
                        // Any returned row, even a count of zero, counts as success; this is what
                        // selects the Online message.
                        String query = "SELECT COALESCE(COUNT(*),0) FROM usuarios";
                        Statement st = connection1.createStatement();
                        ResultSet rs = st.executeQuery(query);
                        if (rs.next()) {
                            L_CONEXION_EXITOSA = true;
                        }
                        connection1.close();
                    }
                } catch (Exception exception) {
                    L_CONEXION_EXITOSA = false;
                }

                try {
                    ConectionHelper conectionHelper1 = new ConectionHelper();
                    Connection connection1 = conectionHelper1.connectionclass();
                    if (connection1 != null) {
                        // Marks the row CONECTADO with device, model, server time and location,
                        // then resets local decimals to 0 and clears the logo setting. A failure
                        // here sets the state back to "ERROR", so onPostExecute shows the invalid
                        // dialog even though the count query succeeded.
                        String query = "UPDATE zvalicon SET estado = 'CONECTADO', dispositivo_conectado = '" + fabricante.replace("'", "''") + "', modelo_conectado = '" + modelo.replace("'", "''") + "', fecha_conexion = GETDATE(), hora_conexion = GETDATE(), ubicacion1 = '" + ConectionHelper.Llatitud + "', ubicacion2 = '" + ConectionHelper.Llongitud + "' WHERE identificador = ?";
                        PreparedStatement st = connection1.prepareStatement(query);
                        st.setQueryTimeout(999);
                        st.setString(1, G_IDENTIFICADOR_QR);
                        st.executeUpdate();
                        connection1.close();
                        dbHelper.GuardarDecimal("0");
                        dbHelper.GuardarImprimirLOGOTIPO("");
                    }
                } catch (Exception exUpdate) {
                    G_QR_VALIDO_ESTADO = "ERROR";
                }
            } else if (G_USUARIO_INTENTO.equals("testeopru01")) {
                G_QR_VALIDO_ESTADO = "ACTIVO";
                L_CONEXION_EXITOSA = true;
            }

            return null;
        }



     /**
      * Runs on the UI thread. An "ACTIVO" or empty state starts the user sync, saves the profile
      * locally and shows a saved dialog in the chosen language. Any other state, including null
      * from a row with a null estado, shows the stored connection error and leaves the screen
      * open.
      */
     @SuppressLint("SuspiciousIndentation")
     protected void onPostExecute(Void result) {
         if ("ACTIVO".equals(G_QR_VALIDO_ESTADO) || "".equals(     G_QR_VALIDO_ESTADO)) {

             // The user sync runs as its own task; it starts before the profile is saved and does
             // not wait for the dialog.
             MyTask_SINCRONIZAR_USUARIOS obj = new MyTask_SINCRONIZAR_USUARIOS();
             obj.execute();

             try {
                // The name falls back to the trimmed database field when the server gave none; an
                // empty company name with a database field of " ventas " saves "ventas".
                String nombreEmpresaGuardar = G_NOMBRE_EMPRESA_CONEXION == null || G_NOMBRE_EMPRESA_CONEXION.trim().equals("")
                         ? LBASE_DE_DATOS.getText().toString().trim()
                         : G_NOMBRE_EMPRESA_CONEXION.trim();

                 long idConexion = dbHelper.GuardarConexionEmpresa(nombreEmpresaGuardar,
                         LSERVIDOR.getText().toString(), LBASE_DE_DATOS.getText().toString(), LUSUARIO.getText().toString(),
                         LCLAVE.getText().toString(), LPUERTO.getText().toString(),
                         G_IDENTIFICADOR_QR, G_QR_VALIDO_SESION, G_EDITABLE);
                 // A non-positive id from the save counts as failure and is reported by the toast
                 // in the catch below.
                 if (idConexion <= 0) {
                     throw new Exception("No se pudo guardar el perfil de conexión.");
                 }

                 // Spanish dialogs are used when DbHelper.IDIOMA_SELECCIONADO is "ESPANOL",
                 // English ones otherwise. Dismissing any of them finishes the activity, and the
                 // Spanish success dialog also sets the result first.
                 if (DbHelper.IDIOMA_SELECCIONADO.equals("ESPANOL")) {
                     if (L_CONEXION_EXITOSA) {
                         AlertDialog alertDialog4 = new AlertDialog.Builder(servidor.this)
                                 .setTitle("CONEXION GUARDADA!")
                                 .setMessage("La conexion al SQL SERVER se ha establecido exitosamente.\n Base de datos se encuentra Online!")
                                 .setIcon(R.drawable.check64)
                                 .setNeutralButton("ACEPTAR", null)
                                 .create();
                         alertDialog4.setOnDismissListener(new DialogInterface.OnDismissListener() {
                             @Override
                             public void onDismiss(DialogInterface dialog) {
                                 if (G_USUARIO_INTENTO.equals("testeopru01")) {
                                     String datos = "GOOGLE";
                                     Intent returnIntent = new Intent();
                                     returnIntent.putExtra("datos", datos);
                                     setResult(Activity.RESULT_OK, returnIntent);
                                     finish();
                                 } else {
                                     String datos = "CERRAR";
                                    Intent returnIntent = new Intent();
                                     returnIntent.putExtra("datos", datos);
                                     setResult(Activity.RESULT_OK, returnIntent);
                                     finish();
                                 }
                             }
                         });
                         alertDialog4.show();
                     } else {
                         AlertDialog alertDialog5 = new AlertDialog.Builder(servidor.this)
                                 .setTitle("CONEXION GUARDADA!")
                                 .setMessage("La conexion al SQL SERVER se ha guardado, pero no se pudo establecer ni comprobar una conexion activa.\n Base de datos se encuentra fuera de linea!\n Recomendamos que verifique el servidor y una vez comprobada la conexion vuelva a ejecutar este proceso hasta obtener una verificacion exitosa.")
                                 .setIcon(R.drawable.alerta64)
                                 .setNeutralButton("ACEPTAR", null)
                                 .create();
                         alertDialog5.setOnDismissListener(new DialogInterface.OnDismissListener() {
                             @Override
                             public void onDismiss(DialogInterface dialog) {
                                 finish();
                             }
                         });
                         alertDialog5.show();
                     }

                     // The result is set and finish is requested right after the dialog is shown,
                     // without waiting for its dismissal. The test account returns its own datos
                     // value; every other user returns "CERRAR".
                     if (G_USUARIO_INTENTO.equals("testeopru01")) {
                         String datos = "GOOGLE";
                         Intent returnIntent = new Intent();
                         returnIntent.putExtra("datos", datos);
                         setResult(Activity.RESULT_OK, returnIntent);
                         finish();
                     } else {
                         String datos = "CERRAR";
                         Intent returnIntent = new Intent();
                         returnIntent.putExtra("datos", datos);
                         setResult(Activity.RESULT_OK, returnIntent);
                         finish();
                     }
                 } else {
                     if (L_CONEXION_EXITOSA) {
                         AlertDialog alertDialog2 = new AlertDialog.Builder(servidor.this)
                                 .setTitle("CONNECTION SAVED!")
                                 .setMessage("The connection to the SQL SERVER has been established successfully.\n Database is Online!")
                                 .setIcon(R.drawable.check64)
                                 .setNeutralButton("", null)
                                 .create();
                         alertDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                             @Override
                             public void onDismiss(DialogInterface dialog) {
                                 finish();
                             }
                         });
                         alertDialog2.show();
                     } else {
                         AlertDialog alertDialog3 = new AlertDialog.Builder(servidor.this)
                                 .setTitle("CONNECTION SAVED!")
                                 .setMessage("The connection to the SQL SERVER has been saved, but an active connection could not be established or verified.\n Database is offline!\n We recommend that you verify the server and once the connection is verified, run this process again until you obtain a successful verification.")
                                 .setIcon(R.drawable.alerta64)
                                 .setNeutralButton("", null)
                                 .create();
                         alertDialog3.setOnDismissListener(new DialogInterface.OnDismissListener() {
                             @Override
                             public void onDismiss(DialogInterface dialog) {
                                 finish();
                             }
                         });
                         alertDialog3.show();
                     }
                 }

             } catch (Exception exception) {

                 Toast.makeText(servidor.this.getApplicationContext(),""+exception.getMessage(), Toast.LENGTH_LONG).show();
             }
             // Shown whether or not the save above threw.
             Toast.makeText(servidor.this.getApplicationContext(),""+"Conexion configurada", Toast.LENGTH_LONG).show();
         } else {


//VALIDACION DE PROCESO DE GUARDADO

             AlertDialog alertDialog = new AlertDialog.Builder(servidor.this)
                     .setTitle("CONEXION NO VALIDA")
                     .setMessage(ConectionHelper.G_ERROR_CONEXION)
                     .setNeutralButton("ACEPTAR",null)
                     .show();

         }

         // Hidden on both branches once the outcome is on screen.
         progressBar.setVisibility(View.GONE);
     }
 }

    /**
     * Shows a success or failure dialog. Only the success dialog, when dismissed, returns a result
     * (the test account's value or "CERRAR") and finishes. After the failure dialog the screen
     * stays open for another attempt.
     */
    private void mostrarMensajeConexionGuardada(final boolean conexionExitosa) {
        String titulo;
        String mensaje;
        int icono;
        if (conexionExitosa) {
            titulo = "CONEXION GUARDADA!";
            mensaje = "La conexion al SQL SERVER se ha establecido exitosamente.\nBase de datos se encuentra Online!";
            icono = R.drawable.check64;
        } else {
            titulo = "NO SE PUDO CONECTAR";
            mensaje = "No se pudo establecer conexion con el SQL SERVER.\n\nVerifique servidor, base de datos, usuario, clave y puerto.\n\nLa configuracion NO fue guardada.";
            icono = R.drawable.alerta64;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setIcon(icono)
                .setNeutralButton("ACEPTAR", null)
                .create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (conexionExitosa) {
                    String datos;
                    if (G_USUARIO_INTENTO.equals("testeopru01")) {
                        datos = "GOOGLE";
                    } else {
                        datos = "CERRAR";
                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("datos", datos);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Tries three queries in order and returns the first non-blank trimmed value: the empresas
     * name columns, then razon_social or nombre, then DB_NAME(). Errors such as a missing table or
     * column are ignored, and the next query is tried. The trimmed fallback, or "" for null, is
     * returned only when all three give nothing, and the caller's connection stays open.
     */
    private String obtenerNombreEmpresaConexion(Connection connection, String nombreBaseFallback) {
        String nombreBase = nombreBaseFallback == null ? "" : nombreBaseFallback.trim();
        if (connection == null) {
            return nombreBase;
        }

        String[] consultas = new String[]{
                "SELECT TOP 1 COALESCE(NULLIF(LTRIM(RTRIM(nombre_empresa)),''), NULLIF(LTRIM(RTRIM(nombre)),''), DB_NAME()) FROM empresas",
                "SELECT TOP 1 COALESCE(NULLIF(LTRIM(RTRIM(razon_social)),''), NULLIF(LTRIM(RTRIM(nombre)),''), DB_NAME()) FROM empresas",
                "SELECT DB_NAME()"
        };

        for (String consulta : consultas) {
            Statement st = null;
            ResultSet rs = null;
            try {
                st = connection.createStatement();
                st.setQueryTimeout(30);
                rs = st.executeQuery(consulta);
                if (rs.next()) {
                    String nombre = rs.getString(1);
                    if (nombre != null && !nombre.trim().equals("")) {
                        return nombre.trim();
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // Result set and statement are closed after each attempt, even when the query
                // threw, so the loop leaves nothing open on the shared connection.
                try {
                    if (rs != null) rs.close();
                } catch (Exception ignored) {
                }
                try {
                    if (st != null) st.close();
                } catch (Exception ignored) {
                }
            }
        }

        return nombreBase;
    }

    /**
     * Doubles single quotes for use inside a SQL string literal and trims; null gives "". For
     * example " O'Hara " becomes O''Hara.
     */
    private String sqlSafe(String texto) {
        if (texto == null) {
            return "";
        }
        return texto.replace("'", "''").trim();
    }

    /**
     * Inserts a CONECTADO zvalicon row for this device and reads back its id with SCOPE_IDENTITY()
     * in the same batch, which returns the identity generated by that insert in its scope. Returns
     * true once a connection existed and the batch ran, even if no id row came back. Returns false
     * when there is no connection or any exception, which also sets the state to "ERROR".
     */
    private boolean InsertarZvaliconManual() {
        Connection connection = null;
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            if (connection != null) {

                // The session tag is MANUAL-manufacturer-model-milliseconds, distinct for each
                // call on one device unless two calls fall in the same millisecond.
                String sesionManual = "MANUAL-" + fabricante + "-" + modelo + "-" + System.currentTimeMillis();

                String query =
                        "INSERT INTO zvalicon (" +
                                "estado, " +
                                "sesion, " +
                                "dispositivo_conectado, " +
                                "modelo_conectado, " +
                                "fecha_conexion, " +
                                "hora_conexion, " +
                                "ubicacion1, " +
                                "ubicacion2" +
                                ") VALUES (" +
                                "'CONECTADO', " +
                                "'" + sqlSafe(sesionManual) + "', " +
                                "'" + sqlSafe(fabricante) + "', " +
                                "'" + sqlSafe(modelo) + "', " +
                                "GETDATE(), " +
                                "GETDATE(), " +
                                "'" + sqlSafe(ConectionHelper.Llatitud) + "', " +
                                "'" + sqlSafe(ConectionHelper.Llongitud) + "'" +
                                "); SELECT SCOPE_IDENTITY();";

                Statement st = connection.createStatement();
                st.setQueryTimeout(999);

                ResultSet rs = st.executeQuery(query);

                if (rs.next()) {
                    G_IDENTIFICADOR_QR = rs.getString(1);
                    G_QR_VALIDO = G_IDENTIFICADOR_QR;
                    G_QR_VALIDO_ESTADO = "ACTIVO";
                    G_QR_VALIDO_SESION = sesionManual;
                }

                // Closed here and again in finally; closing an already closed JDBC connection does
                // nothing.
                connection.close();
                return true;
            }

            return false;

        } catch (Exception ex) {
            G_QR_VALIDO_ESTADO = "ERROR";
            L_CONEXION_EXITOSA = false;
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Seeds the demonstration connection profile and matching local settings, but only when no
     * connection profiles are stored yet, so existing profiles are never overwritten. A failed
     * profile save throws before any setting is written.
     */
    static void prepararEmpresaGoogle(Context context) throws Exception {
        DbHelper db = new DbHelper(context);

        if (!db.ObtenerConexionesEmpresas().isEmpty()) {
            return;
        }

        long idConexion = db.GuardarConexionEmpresa("Google Testing", "db.server.example",
                "google", "", "YOUR_DB_PASSWORD", "1433", "", "ONLINE", "");

        if (idConexion <= 0) {
            throw new Exception("No se pudo preparar la empresa de pruebas.");
        }

        db.GuardarPerfilLocal("PEDIDOS/FACTURACION", 1);
        db.GuardarDecimal("0");
        db.GuardarImpresora("testeopru01", "58");
        db.GuardarImprimirLOGOTIPO("");
    }


        /**
         * Replaces the local user table with the server's ACTIVO users. The local table is cleared
         * only after the query returned, so a failed query keeps the old users. A failure during
         * the loop leaves only the rows saved so far, and all errors are ignored.
         */
        private class MyTask_SINCRONIZAR_USUARIOS extends AsyncTask <Void ,Void , Void > {



            protected void onPreExecute() {

            }

            @SuppressLint("WrongThread")
            @Override
            protected Void doInBackground(Void... voids) {

                    try{
                        ConectionHelper conectionHelper = new ConectionHelper();
                        Connection connection = conectionHelper.connectionclass();
                        if (connection != null) {



                            final String query =  "Select id, pass, tipo_user,estado,nombre,sucursal,fecha_creacion, COALESCE(almacen,'') as almacen from usuarios where estado = 'ACTIVO' ";




                            final Statement st = connection.createStatement();
                            final ResultSet rs = st.executeQuery(query);



                            final DbHelper dbHelper = new DbHelper(getApplicationContext());
                            dbHelper.BorrarUsuarios();

                            while (rs.next()) {



                            // Columns map by position: id, pass, tipo_user, estado, nombre,
                            // sucursal, fecha_creacion and almacen, with a null almacen turned
                            // into "" by COALESCE.
                            dbHelper.GuardarUsuario(rs.getString(1),rs.getString(2),rs.getString(3),rs.getString(4),rs.getString(5)
                            ,rs.getString(6),rs.getString(7),rs.getString(8));

                            }
                            connection.close();
                        }
                    } catch (Exception ex)
                    {


                    }

                return null;
            }



            protected void onPostExecute(Void result) {



            }
        }





    /**
     * Copies every cajeros row into the local table on the caller's thread, here the task's
     * background thread. The local table is cleared only after the query returned, so an
     * unreachable server or failed query keeps the previous rows; exceptions are ignored.
     */
    public void LeerCajeros()
    {


            DbHelper dbHelper = new DbHelper(getApplicationContext());



            try{
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connection = conectionHelper.connectionclass();
                if (connection != null) {


                    String query =  "Select cajero, nombre_cajero, sucursal, usuario, caja, fecha_habilitacion, estado from cajeros where 1=1 ";


                        Statement st = connection.createStatement();
                        ResultSet rs = st.executeQuery(query);

                    dbHelper.BorrarCajeros();

                        while (rs.next()) {




                            // Positional mapping: cajero, nombre_cajero, sucursal, usuario, caja,
                            // fecha_habilitacion, estado.
                            dbHelper.GuardarCajeros(rs.getString(1),rs.getString(2),rs.getString(3),rs.getString(4),rs.getString(5),rs.getString(6),rs.getString(7));

                        }

                    connection.close();
                }
            } catch (Exception ex)
            {


            }






    }




        /**
         * Same pattern as LeerCajeros for the cajas table: query first, clear the local table,
         * then save each row, with errors ignored and the previous rows kept when the query fails.
         */
        public void LeerCajas()
        {


            DbHelper dbHelper = new DbHelper(getApplicationContext());



            try{
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connection = conectionHelper.connectionclass();
                if (connection != null) {


                    String query =  "Select caja, nombre_caja, sucursal, estado, fecha_habilitacion, visualizar_importe from cajas where 1=1 ";


                    Statement st = connection.createStatement();
                    ResultSet rs = st.executeQuery(query);

                    dbHelper.BorrarCajas();

                    while (rs.next()) {

                                // Positional mapping: caja, nombre_caja, sucursal, estado,
                                // fecha_habilitacion, visualizar_importe.
                                dbHelper.GuardarCajas(rs.getString(1),rs.getString(2),rs.getString(3),rs.getString(4),rs.getString(5),rs.getString(6));

                    }

                    connection.close();
                }
            } catch (Exception ex)
            {


            }






        }



    /**
     * Opens the file-based QR reader; its answer is handled by
     * someActivityResultLauncherDETALLESF.
     */
    public void LeerArchivoQR(View view) {
        Intent proceso = new Intent(this, LeerArchivoQR.class);
        someActivityResultLauncherDETALLESF.launch(proceso);
    }
    /**
     * Registered as a field initializer, like the other launcher. "ACEPTAR" decrypts the current
     * G_CODIGO, so the reader must have left the payload there before returning. Fields are parsed
     * as after a camera scan, except that the identifier keeps any dots. "CERRAR" does nothing.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherDETALLESF =registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result)
                {

                    if (result.getResultCode() == Activity.RESULT_OK)
                    {
                        Intent data = result.getData();

                        String datos;
                        // A missing datos extra, or no intent at all, leaves the screen unchanged.
                        if (data != null && data.hasExtra("datos")) {
                            datos = data.getStringExtra("datos");


                            if (datos.equals("ACEPTAR")){

                                try {

                                    String G_CODIGO_DESENCRIPTADO = "";
                                    try
                                    {
                                        G_CODIGO_DESENCRIPTADO = decrypt(G_CODIGO,SECRET_KEY);
                                    } catch (Exception e) {
                                        // Rethrown unchecked so the outer catch ends the whole
                                        // fill silently, with no toast and without touching the
                                        // form.
                                        throw new RuntimeException(e);
                                    }

                                    String [] partes = G_CODIGO_DESENCRIPTADO.split("\t");
                                    G_SERVIDOR = partes[0];
                                    G_USUARIO= partes[1];
                                    G_CLAVE= partes[2];
                                    G_BASE_DE_DATOS= partes[3];
                                    G_PUERTO= partes[4];
                                    try {

                                        G_IDENTIFICADOR_QR= partes[6];
                                    } catch (Exception e){}


                                    EditText LSERVIDOR = (EditText) findViewById(R.id.txt_Servidor);
                                    EditText LBASE_DE_DATOS = (EditText) findViewById(R.id.txt_BaseDeDatos);
                                    EditText LUSUARIO = (EditText) findViewById(R.id.txt_UsuarioServer);
                                    EditText LCLAVE = (EditText) findViewById(R.id.txt_ClaveServer);
                                    EditText LPUERTO = (EditText) findViewById(R.id.txt_PuertoServer);


                                    LSERVIDOR.setText(G_SERVIDOR);
                                    LBASE_DE_DATOS.setText(G_BASE_DE_DATOS);
                                    LUSUARIO.setText(G_USUARIO);
                                    LCLAVE.setText(G_CLAVE);
                                    LPUERTO.setText(G_PUERTO);

                                    protegerCampoClave(LCLAVE);
                                    cancelarAutocompletado();


                                    Ocultar();
                                    MyTask_LLAMA_FUNCION obj = new MyTask_LLAMA_FUNCION();
                                    obj.execute();
                                } catch (Exception e){}
                            }


                            if (datos.equals("CERRAR")){



                            }

                        }

                    }

                }
            });


}
