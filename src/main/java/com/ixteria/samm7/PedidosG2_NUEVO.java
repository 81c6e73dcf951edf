/*
 * Runs a table-service screen that checks the signed-in user's cash box and the selected table's
 * account, then either returns to its caller or opens further screens. onCreate shows a progress
 * dialog and posts VerificarCAJA and VerificarMESA on a 150 ms Handler delay; their JDBC queries
 * decide which of the opening, closing, invoicing and edit-name buttons are shown. Every step
 * reads and writes static fields of ConectionHelper (user, branch, table, cash box, account
 * names), and those fields carry state between this screen and the screens it launches. Most
 * actions finish with RESULT_OK and a "datos" extra of NUEVO, DETALLE, NO or FACTURAR. Four result
 * launchers handle what the account-editing, invoicing, cash-opening and cash-closing screens
 * return.
 */
package com.ixteria.samm7;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class PedidosG2_NUEVO extends AppCompatActivity {
    /**
     * Read only in VerificarCAJA, where an open cash box shows the invoice button when it is true
     * and hides it otherwise. Because it is a Boolean that is unboxed in that check, it needs a
     * non-null value by the time an open box is found.
     */
    static Boolean G_HABILITAR_FACTURACION ;


    /**
     * One dialog shared by every loading message. MostrarCargando creates it lazily, and
     * OcultarCargando dismisses it from callbacks, error paths and onDestroy.
     */
    private ProgressDialog progressDialog;

/**
 * Handles the result of PedidosG2EditarNombreCuenta. A "datos" of CERRAR saves nothing. ACEPTAR
 * writes the table's account row from ConectionHelper's static name fields rather than from the
 * returned Intent, so the values saved are whatever those fields hold when the result arrives.
 */
ActivityResultLauncher<Intent> ActivityResultLauncherEditarCuenta = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

                // ModificarNombre2 leaves the dialog up across the launch, so it is dismissed here
                // for every result code, including a cancel.
                OcultarCargando();

                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data!=null) {
                        if (data.getStringExtra("datos").equals("CERRAR")) {
                            // Cuenta cerrada sin cambios: no se guarda nada
                        } else{
                            if (data!=null) {
                                if (data.getStringExtra("datos").equals("ACEPTAR")) {
                                    MostrarCargando("Guardando nombre de cuenta, espere...");

                                    // The 150 ms post gives the dialog a chance to draw before the
                                    // JDBC work in the Runnable occupies the main thread. The same
                                    // pattern is used throughout this screen.
                                    Handler handlerX = new Handler();
                                    handlerX.postDelayed(new Runnable() {
                                        public void run() {

                                            try {
                                                ConectionHelper conectionHelper = new ConectionHelper();
                                                Connection con = conectionHelper.connectionclass();

                                                if (con != null) {

                                                    // Updates every row for this table with the display
                                                    // name, the cliente value and the invoice name in a
                                                    // single statement.
                                                    String query = "UPDATE pedcli_gastr_mesasoc set nombre_cliente = ?, cliente = ? ,nombre_cliente_para_factura = ? where mesa = ? ";

                                                    PreparedStatement st = con.prepareStatement(query);
                                                    // The display name is upper-cased before storing, so
                                                    // G_NOMBRE_MESA must be non-null here. If it is
                                                    // null, the exception goes to the catch below and
                                                    // ends in a toast.
                                                    st.setString(1, ConectionHelper.G_NOMBRE_MESA.toUpperCase());
                                                    st.setString(2, String.valueOf(ConectionHelper.G_NOMBRE_MESA_RUC));
                                                    st.setString(3, String.valueOf(ConectionHelper.G_NOMBRE_MESA_NOMBRE_CLIENTE));
                                                    st.setString(4, String.valueOf(ConectionHelper.G_MESA));
                                                    st.executeUpdate();

                                                    st.close();
                                                    con.close();

                                                }

                                            } catch (Exception ex) {
                                                // A failure shows the exception text in a long
                                                // toast. The finally block still dismisses the
                                                // dialog whether or not the update ran.
                                                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                                            }finally {
                                                OcultarCargando();
                                            }


                                        }
                                    }, 150);

                                }
                            }
                        }
                    }
                }
            }
        });

/**
 * Handles the result of T700Cliente, which FACTURAR_INTERNO launches. On RESULT_OK this screen
 * finishes with "datos" FACTURAR for its caller. Any other result leaves the screen open with the
 * dialog hidden.
 */
ActivityResultLauncher<Intent> ActivityResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

                OcultarCargando();

                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();

                    String datos = "FACTURAR";

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("datos", datos);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                }
            }
        });

/**
 * Handles the result of AperturaCaja. On RESULT_OK it re-runs VerificarCAJA so the buttons match
 * the cash box state after the opening screen.
 */
ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

                OcultarCargando();

                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    MostrarCargando("Verificando caja, espere...");

                    Handler handlerX = new Handler();
                    handlerX.postDelayed(new Runnable() {
                        public void run() {

                            try {

                                VerificarCAJA();

                            }finally {
                                OcultarCargando();
                            }


                        }
                    }, 150);


                }
            }
        });

/**
 * Same handling for the result of CierreDeCajaOnLine: on RESULT_OK, VerificarCAJA recomputes the
 * buttons and cash-box fields after a closing.
 */
ActivityResultLauncher<Intent> someActivityResultLauncherCierre = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

                OcultarCargando();

                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    MostrarCargando("Verificando caja, espere...");

                    Handler handlerX = new Handler();
                    handlerX.postDelayed(new Runnable() {
                        public void run() {

                            try {

                                VerificarCAJA();

                            }finally {

                                OcultarCargando();

                            }


                        }
                    }, 150);

                }
            }
        });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_g2_nuevo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The dialog is shown first and the queries are deferred 150 ms, so it is visible while
        // the JDBC calls run on the main thread.
        MostrarCargando("Cargando datos de la mesa, espere...");

        Handler handlerX = new Handler();
        handlerX.postDelayed(new Runnable() {
            public void run() {
                try {

                    // VerificarCAJA sets the cash-box buttons and fields first, then VerificarMESA
                    // loads the table's account. The finally block hides the dialog even if an
                    // unchecked exception escapes either call.
                    VerificarCAJA();
                    VerificarMESA();

                }finally {
                    OcultarCargando();
                }
            }
        }, 150);
    }

    /**
     * Reuses one non-cancelable, indeterminate dialog and only replaces its message. Calling it
     * again while the dialog is up simply changes the text shown. The dialog is not shown once the
     * activity is finishing, and any exception is ignored.
     */
    private void MostrarCargando(String mensaje) {
        try {
            // Inicializa el objeto si no existe
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            // Actualizar mensaje en tiempo real
            progressDialog.setMessage(mensaje);
            // Muestra solo si la actividad está en ejecución
            if (!isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only dismisses a dialog that exists and is showing. Calling it when nothing is visible does
     * nothing, which lets several paths call it in any order.
     */
    private void OcultarCargando()
    {
        try
        {
            // Oculta si existe
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }catch (Exception ignored)
        {
        }
    }

    /**
     * Clears the three account-name fields first, so a table with no account row leaves them empty
     * instead of keeping a previous table's values. It then counts rows for G_MESA: a count above
     * zero shows the edit button and loads the names, and zero hides it. Any exception is ignored,
     * which leaves the fields empty and the button as it was.
     */
    public void VerificarMESA() {
        ConectionHelper.G_NOMBRE_MESA  = "";
        ConectionHelper.G_NOMBRE_MESA_RUC  = "";
        ConectionHelper.G_NOMBRE_MESA_NOMBRE_CLIENTE  = "";

        Button EDITAR_NOMBRE = (Button) findViewById(R.id.btnProcPedidosG2Nombre);

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection con = conectionHelper.connectionclass();

            if (con != null) {

                String query = " select count(*) from pedcli_gastr_mesasoc where mesa = ?  ";

                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, String.valueOf(ConectionHelper.G_MESA));
                ResultSet rs = st.executeQuery();
                // count(*) returns exactly one row, so this loop body runs once. For example, a
                // count of 1 shows the button and calls TreaerDatosMESA, which opens its own
                // connection while this one is still open.
                while (rs.next()) {
                    Integer LREG = 0;
                    LREG = rs.getInt(1);
                    if (LREG>0)
                    {
                        EDITAR_NOMBRE.setVisibility(View.VISIBLE);
                        TreaerDatosMESA();
                    }
                    else
                    {
                        EDITAR_NOMBRE.setVisibility(View.GONE);
                    }
                }

                rs.close();
                st.close();
                con.close();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Copies nombre_cliente, cliente and nombre_cliente_para_factura of the table's row into
     * static fields. If several rows match, the last one read wins. The inner catch skips a row
     * whose columns cannot be read, and the outer catch swallows connection or query errors.
     */
    public void TreaerDatosMESA() {
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection con = conectionHelper.connectionclass();

            if (con != null) {

                String query = " select * from pedcli_gastr_mesasoc where mesa = ?  ";

                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, String.valueOf(ConectionHelper.G_MESA));
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    try {
                        ConectionHelper.G_NOMBRE_MESA = rs.getString("nombre_cliente");
                        ConectionHelper.G_NOMBRE_MESA_RUC = rs.getString("cliente");
                        ConectionHelper.G_NOMBRE_MESA_NOMBRE_CLIENTE = rs.getString("nombre_cliente_para_factura");
                    }catch (Exception ex){
                    }
                }

                rs.close();
                st.close();
                con.close();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Opens the account-editing screen after the usual delay. The dialog stays up until
     * ActivityResultLauncherEditarCuenta's callback hides it, or is hidden here if the launch
     * throws.
     */
    public void ModificarNombre2(View view) {

        MostrarCargando("Abriendo edición de cuenta, espere...");

        Handler handlerX = new Handler();
        handlerX.postDelayed(new Runnable() {
            public void run() {

                try {
                    Intent proceso = new Intent(PedidosG2_NUEVO.this, PedidosG2EditarNombreCuenta.class);
                    ActivityResultLauncherEditarCuenta.launch(proceso);
                }
                catch (Exception ex)
                {
                    OcultarCargando();
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                }

            }
        }, 150);
    }

    /**
     * Prompts in an AlertDialog for a name and updates only nombre_cliente of this table's row. It
     * does not change the static name fields, so G_NOMBRE_MESA keeps its earlier value until
     * VerificarMESA runs again.
     */
    public void ModificarNombre(View view) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Introduce un nombre");
            builder.setMessage("Escribe el texto que deseas guardar:");

            // Crea un EditText para ingresar el texto
            final EditText input = new EditText(this);
            builder.setView(input);

            // Configura el botón "Aceptar"
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The text is read when Aceptar is pressed. An empty entry is not rejected and
                    // is stored as an empty name.
                    String textoIngresado = input.getText().toString();
                    Log.d("TextoIngresado", textoIngresado);

                    MostrarCargando("Guardando nombre, espere...");

                    Handler handlerX = new Handler();
                    handlerX.postDelayed(new Runnable() {
                        public void run() {

                            try {
                                ConectionHelper conectionHelper = new ConectionHelper();
                                Connection con = conectionHelper.connectionclass();

                                if (con != null) {

                                    // Only the display name changes here. The cliente and
                                    // invoice-name columns stay as they were.
                                    String query = "UPDATE pedcli_gastr_mesasoc set nombre_cliente = ? where mesa = ? ";

                                    PreparedStatement st = con.prepareStatement(query);
                                    st.setString(1, textoIngresado.toUpperCase());
                                    st.setString(2, String.valueOf(ConectionHelper.G_MESA));
                                    st.executeUpdate();
                                    st.close();
                                    con.close();

                                }

                            } catch (Exception ex) {
                                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                            }finally {

                                OcultarCargando();

                            }

                        }
                    }, 150);

                }
            });

            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling closes the prompt without touching the database.
                    dialog.cancel();
                }
            });

            builder.show();

        }catch (Exception e)
        {

        }


    }

    /**
     * Starts by hiding and disabling all three buttons, so each call recomputes them from scratch.
     * The first query finds the user's cashier row and shows Apertura. The second finds an open
     * ('DISPONIBLE') opening, shows Cierre, shows FACTURAR when the flag allows, and hides
     * Apertura again. Cases: not a cashier gives no buttons; a cashier without an open box gets
     * Apertura only; an open box gets Cierre, plus FACTURAR when enabled.
     */
    public void VerificarCAJA() {
        Button Apertura = (Button) findViewById(R.id.btnPedidosG2AperturaCaja);
        Button Cierre = (Button) findViewById(R.id.btnPPedidosG2CierreCaja);
        Button FACTURAR = (Button) findViewById(R.id.btnProcPedidosG2Finalizar);
        try {
            Apertura.setEnabled(false);
            Apertura.setVisibility(View.GONE);
            Cierre.setEnabled(false);
            Cierre.setVisibility(View.GONE);
            FACTURAR.setEnabled(false);
            FACTURAR.setVisibility(View.GONE);

            ConectionHelper conectionHelper = new ConectionHelper();
            Connection con = conectionHelper.connectionclass();

            if (con != null) {

                String query = " select caja, nombre_cajero from cajeros where usuario = ?  ";

                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, String.valueOf(ConectionHelper.lusuario));
                ResultSet rs = st.executeQuery();
                // With no cashier row for the user, LCAJA and L_CAJA_HABILITADA keep whatever
                // values they held before.
                while (rs.next()) {
                    ConectionHelper.LCAJA = rs.getString(1);
                    ConectionHelper.L_CAJA_HABILITADA = true;
                    Apertura.setVisibility(View.VISIBLE);
                    Apertura.setEnabled(true);

                }

                rs.close();
                st.close();
                con.close();
            }

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection con = conectionHelper.connectionclass();
            // Reset before querying, so the state reads CAJA CERRADA when there is no open row or
            // no connection.
            ConectionHelper.LCAJA_ESTADO = "CAJA CERRADA";

            if (con != null) {

                String query = " Select * from apertura_cajas where usuario = ? AND estado = 'DISPONIBLE' ";

                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, String.valueOf(ConectionHelper.lusuario));
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    ConectionHelper.LCAJA_ESTADO = "DISPONIBLE";
                    // rendicion is parsed from text, so a null or non-numeric value throws into
                    // the catch below. By then the state has already been set to DISPONIBLE, while
                    // the buttons are still unchanged.
                    ConectionHelper.LNumeroRendicion = Double.parseDouble(rs.getString("rendicion"));

                    Cierre.setEnabled(true);
                    Cierre.setVisibility(View.VISIBLE);

                    if(G_HABILITAR_FACTURACION){
                        FACTURAR.setEnabled(true);
                        FACTURAR.setVisibility(View.VISIBLE);
                    }else{
                        FACTURAR.setEnabled(false);
                        FACTURAR.setVisibility(View.GONE);
                    }
                    // An open box means no opening is offered, so this undoes the Apertura shown
                    // by the first query.
                    Apertura.setEnabled(false);
                    Apertura.setVisibility(View.GONE);

                }

                rs.close();
                st.close();
                con.close();
            }
        } catch (Exception ex) {
            // The toast has its own try, so a failure while showing it is also ignored.
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            } catch (Exception ex2) {

            }
        }
    }

    /**
     * Returns "NUEVO" to the caller after the delay. The dialog is still up when finish runs, and
     * onDestroy dismisses it.
     */
    public void NUEVO(View view) {
        MostrarCargando("Preparando nuevo pedido, espere...");

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                String datos = "NUEVO";

                Intent returnIntent = new Intent();
                returnIntent.putExtra("datos", datos);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();

            }
        }, 150);
    }

    /**
     * Same flow as NUEVO, but returns "DETALLE".
     */
    public void DETALLE(View view) {
        MostrarCargando("Cargando detalle de mesa, espere...");

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                String datos = "DETALLE";

                Intent returnIntent = new Intent();
                returnIntent.putExtra("datos", datos);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();

            }
        }, 150);
    }

    /**
     * Defers FACTURAR_INTERNO by 150 ms. The dialog is hidden only on an error path or when
     * T700Cliente's result arrives.
     */
    public void FACTURAR(View view) {
        MostrarCargando("Preparando facturación, espere...");

        Handler handlerX = new Handler();
        handlerX.postDelayed(new Runnable() {
            public void run() {

                FACTURAR_INTERNO();

            }
        }, 150);


    }

    /**
     * Prepares a sale from the table's order lines under a fresh random session id, then opens
     * T700Cliente with that id. Steps, in order: delete this user's temporary rows, derive the
     * next identifier, copy the table's lines through DbHelper, read the user's negative-invoicing
     * permission, and launch.
     */
    private void FACTURAR_INTERNO() {
        String sesionVenta = UUID.randomUUID().toString();
        try {

            String LModulo = "SI";

            if (LModulo.toString().equals("SI")) {

                try {


                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection con = conectionHelper.connectionclass();

                    if (con != null) {

                        Calendar c = Calendar.getInstance();

                        // Clears this user's earlier temporary sale rows first. If this step
                        // fails, the error is shown but the flow still continues.
                        String query = "DELETE FROM venta_temporal_android WHERE usuario = ? ";
                        PreparedStatement st = con.prepareStatement(query);
                        st.setString(1, String.valueOf(ConectionHelper.lusuario));
                        st.executeUpdate();

                        con.close();

                    }

                } catch (Exception ex) {
                    OcultarCargando();
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }


                try {

                    try {
                        ConectionHelper conectionHelper = new ConectionHelper();
                        Connection con = conectionHelper.connectionclass();
                        if (con != null) {

                            // The maximum is taken over the whole table, not just this user.
                            // COALESCE turns an empty table into 0, so the first identifier is 1.
                            String queryID = " select COALESCE(max(identificador),0) from venta_temporal_android ";
                            Statement stID = con.createStatement();
                            ResultSet rsID = stID.executeQuery(queryID);
                            while (rsID.next()) {

                                Double G_IDENTIFICADOR_TEMPORAL = (double) 0;
                                G_IDENTIFICADOR_TEMPORAL = Double.parseDouble(rsID.getString(1));
                                G_IDENTIFICADOR_TEMPORAL = (double) G_IDENTIFICADOR_TEMPORAL + 1;
                                // Stored as the text of a Double. For example, a maximum of 41
                                // becomes 42.0 and is stored as "42.0".
                                ConectionHelper.G_IDENTIFICADOR_TEMPORAL = G_IDENTIFICADOR_TEMPORAL + "";

                            }

                            rsID.close();
                            stID.close();

                            // The table's active, non-deleted lines become the sale's temporary
                            // lines under that identifier, in the session the sale opens with.
                            PreparedStatement stMesa = con.prepareStatement(" Select codigo, descripcion, precio, cantidad, precio_final, observaciones from pedcli_gastr_det, pedcli_gastr_enc where pedcli_gastr_det.identificador = pedcli_gastr_enc.identificador AND pedcli_gastr_enc.mesa = ? AND pedcli_gastr_enc.estado = 'ACTIVO' AND pedcli_gastr_det.estado = 'ACTIVO' AND pedcli_gastr_enc.sucursal = ? AND pedcli_gastr_det.eliminado is null ");
                            stMesa.setString(1, String.valueOf(ConectionHelper.G_MESA));
                            stMesa.setString(2, String.valueOf(ConectionHelper.lsucursal));
                            ResultSet rsMesa = stMesa.executeQuery();
                            // Parallel lists kept index-aligned: entry i of each list describes
                            // the same order line. ubicaciones is always "" and condiciones is
                            // always CONTADO. getDouble reads an SQL NULL price or quantity as
                            // 0.0.
                            ArrayList<String> articulos = new ArrayList<>(), nombres = new ArrayList<>(), ubicaciones = new ArrayList<>(), comentarios = new ArrayList<>(), condiciones = new ArrayList<>();
                            ArrayList<Double> precios = new ArrayList<>(), cantidades = new ArrayList<>(), totales = new ArrayList<>();
                            while (rsMesa.next()) {
                                articulos.add(rsMesa.getString("codigo"));
                                nombres.add(rsMesa.getString("descripcion"));
                                precios.add(rsMesa.getDouble("precio"));
                                cantidades.add(rsMesa.getDouble("cantidad"));
                                totales.add(rsMesa.getDouble("precio_final"));
                                ubicaciones.add("");
                                comentarios.add(rsMesa.getString("observaciones"));
                                condiciones.add("CONTADO");
                            }
                            rsMesa.close();
                            stMesa.close();
                            // Passes the session id, the new identifier, the user, the table's
                            // account fields, llista and the table, together with the aligned
                            // lists.
                            new DbHelper(getApplicationContext()).GuardarMesaTemporalPorSession(sesionVenta, ConectionHelper.G_IDENTIFICADOR_TEMPORAL, ConectionHelper.lusuario,
                                    ConectionHelper.G_NOMBRE_MESA_RUC, ConectionHelper.G_NOMBRE_MESA_NOMBRE_CLIENTE, ConectionHelper.llista, ConectionHelper.G_MESA,
                                    articulos, nombres, precios, cantidades, totales, ubicaciones, comentarios, condiciones);
                            con.close();
                        }

                    } catch (Exception ex) {
                        try {
                            OcultarCargando();
                            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                        } catch (Exception ex2) {
                        }
                        // Any failure while deriving the identifier or copying lines stops here,
                        // so neither the permission read nor T700Cliente runs. This differs from
                        // the delete step above, which carries on after an error.
                        return;
                    }


                    try {
                        ConectionHelper conectionHelper = new ConectionHelper();
                        Connection con = conectionHelper.connectionclass();

                        if (con != null) {
                            // facturacion_permitir_facturar_negativo sets G_FACTURAR_EN_NEGATIVO
                            // to true for "S" and false for "N". Any other text shows a toast,
                            // keeps the previous value and still continues. A null value throws a
                            // NullPointerException, which this catch does not handle, so it
                            // reaches the outer catch, shows ERROR 52 and skips the launch.
                            String query_permiso = " Select * from Usuarios_parametros where usuario = ? ";
                            PreparedStatement st_permiso = con.prepareStatement(query_permiso);
                            st_permiso.setString(1, String.valueOf(ConectionHelper.lusuario));
                            ResultSet rs_permiso = st_permiso.executeQuery();
                            while (rs_permiso.next()) {
                                String facturacion_permitir_facturar_negativo = rs_permiso.getString("facturacion_permitir_facturar_negativo");

                                if (facturacion_permitir_facturar_negativo.toString().equals("S")) {
                                    ConectionHelper.G_FACTURAR_EN_NEGATIVO = true;
                                } else if (facturacion_permitir_facturar_negativo.toString().equals("N")) {
                                    ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                                } else {
                                    Toast.makeText(getApplicationContext(), "No tiene permisos para esta operacion", Toast.LENGTH_LONG).show();
                                }
                            }
                            rs_permiso.close();
                            st_permiso.close();
                            con.close();
                        } else {
                            OcultarCargando();
                            Toast.makeText(getApplicationContext(), "ERROR DE CONEXION", Toast.LENGTH_LONG).show();
                        }
                    } catch (SQLException ex) {
                        OcultarCargando();
                        Toast.makeText(getApplicationContext(), "ERROR 140", Toast.LENGTH_LONG).show();
                    }


                    // These flags are reset each time invoicing starts instead of carrying over
                    // from an earlier flow.
                    ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO = false;

                    try {
                        ConectionHelper.T700_CONDICION_VENTA = "CONTADO";
                        Intent proceso = new Intent(this, T700Cliente.class);
                        // sesion_id carries the same UUID that was passed to
                        // GuardarMesaTemporalPorSession.
                        proceso.putExtra("sesion_id", sesionVenta);
                        ActivityResultLauncher.launch(proceso);
                        // Returning right after the launch leaves the dialog up.
                        // ActivityResultLauncher's callback hides it when T700Cliente returns.
                        return;
                    } catch (Exception ex) {
                        OcultarCargando();
                        Toast.makeText(getApplicationContext(), "T700 " + ex, Toast.LENGTH_LONG).show();
                    }


                } catch (Exception ex) {
                    OcultarCargando();
                    Toast.makeText(getApplicationContext(), "ERROR 52", Toast.LENGTH_LONG).show();
                }

            } else if (LModulo.toString().equals("NO")) {
                OcultarCargando();
            } else {
                OcultarCargando();
                Toast.makeText(getApplicationContext(), "No tiene permisos para esta operacion", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            OcultarCargando();
            Toast.makeText(getApplicationContext(), "ERROR 52", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes this user's occupancy row for the table only when the user has no ACTIVO order
     * header on that table, with check and delete in one statement. For example, with 2 active
     * headers the subquery gives 2, nothing is deleted, and the screen still closes through
     * CERRAR. With no connection or on any error, the dialog is hidden and the screen stays open.
     */
    public void LiberarCuenta(View view) {
        MostrarCargando("Liberando cuenta, espere...");

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                try {
                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection con = conectionHelper.connectionclass();

                    if (con != null) {

                        String query_mesas_oc = " delete from pedcli_gastr_mesasoc where usuario = ? AND mesa = ? AND (Select COUNT(*) from pedcli_gastr_enc where mesa = ? AND usuario = ? AND estado = 'ACTIVO' ) = 0 ";
                        PreparedStatement st_mesas_oc = con.prepareStatement(query_mesas_oc);
                        // setQueryTimeout takes seconds, so G_TIMEOUT bounds this delete in
                        // seconds.
                        st_mesas_oc.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        st_mesas_oc.setString(1, String.valueOf(ConectionHelper.lusuario));
                        st_mesas_oc.setString(2, String.valueOf(ConectionHelper.G_MESA));
                        st_mesas_oc.setString(3, String.valueOf(ConectionHelper.G_MESA));
                        st_mesas_oc.setString(4, String.valueOf(ConectionHelper.lusuario));
                        st_mesas_oc.executeUpdate();
                        st_mesas_oc.close();

                        con.close();

                        CERRAR(null);

                    } else {
                        OcultarCargando();
                    }

                } catch (Exception e) {
                    OcultarCargando();
                }

            }
        }, 150);
    }

    /**
     * Returns "datos" NO with RESULT_OK. LiberarCuenta also calls it with a null view, which is
     * not used.
     */
    public void CERRAR(View view) {
        String datos = "NO";

        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Opens the cash-opening screen. The dialog stays up until someActivityResultLauncher's
     * callback hides it, or is hidden here if the launch throws.
     */
    public void AperturaCaja(View v) {

        MostrarCargando("Abriendo apertura de caja, espere...");

        Handler handlerX = new Handler();
        handlerX.postDelayed(new Runnable() {
            public void run() {

                try {

                    Intent siguiente = new Intent(PedidosG2_NUEVO.this, AperturaCaja.class);
                    someActivityResultLauncher.launch(siguiente);

                } catch (Exception ex) {
                    OcultarCargando();
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();

                }

            }
        }, 150);
    }

    /**
     * Opens the online cash-closing screen. Its result goes to someActivityResultLauncherCierre,
     * which hides the dialog and re-checks the cash box.
     */
    public void CierreCaja(View v) {
        MostrarCargando("Abriendo cierre de caja, espere...");

        Handler handlerX = new Handler();
        handlerX.postDelayed(new Runnable() {
            public void run() {

                try {
                    Intent siguiente = new Intent(PedidosG2_NUEVO.this, CierreDeCajaOnLine.class);
                    someActivityResultLauncherCierre.launch(siguiente);

                } catch (Exception ex) {
                    OcultarCargando();
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                }
            }
        }, 150);
    }

    @Override
    protected void onDestroy() {
        // Si aún está visible, ciérralo
        OcultarCargando();
        // NUEVO, DETALLE and CERRAR finish with the dialog still showing, so this is where it gets
        // dismissed.
        super.onDestroy();
    }



}
