/*
 * Presents a menu whose public handlers each open another screen or close this one, and holds five
 * loaders that copy a server table into local storage. Each handler has the public void name(View)
 * shape Android requires for android:onClick methods named in a layout. Each loader opens a
 * connection through ConectionHelper and runs a SELECT. It then calls the matching DbHelper Borrar
 * method and saves every row with the matching Guardar method. A null connection makes a loader do
 * nothing, and any exception is rethrown wrapped in RuntimeException.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class SegundaPantalla  extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segunda_pantalla);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Closes this screen and returns to whatever started it.
     */
    public void Cerrar(View view){

        finish();
    }

    public void Stock(View view){
        Intent proceso = new Intent(this, PantallaStock.class);
        startActivity(proceso);
    }

    public void ModuloVentas(View view){
        Intent proceso = new Intent(this, ModuloVentas.class);
        startActivity(proceso);
    }

    public void PedidosMesas(View view){
        Intent proceso = new Intent(this, PedidosG2.class);
        startActivity(proceso);
    }

    public void Productos(View view){
        Intent proceso = new Intent(this, PrincipalCircuitoBasico.class);
        startActivity(proceso);
    }

    public void Precios(View view){
        Intent proceso = new Intent(this, GridPrecios.class);
        startActivity(proceso);
    }

    public void Sincronizacion(View view){
        Intent proceso = new Intent(this, Sincronizar.class);
        startActivity(proceso);
    }

    /**
     * Copies all 18 company columns, passed to GuardarDatosEmpresas in SELECT order, so both lists
     * must change together if a column is added or moved.
     */
    public void LeerEmpresas(){
        DbHelper  dbHelper = new DbHelper(
                getApplicationContext());

        try {
            Connection con;
            ConectionHelper conStr = new ConectionHelper();
            con = conStr.connectionclass();
            if (con != null) {
                // where 1=1 adds no condition, so every row of empresas is read.
                String query = "Select codigo, nombre, ruc, telefono1, telefono2, fax, direccion, ciudad, pais, e_mail, iniciales, razon_social, representante, contador, ruc_contad ,data_base, eslogan, nombre_empresa from empresas where 1=1 ";
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(query);
                // Deleted before the loop, so an error while saving rows leaves the table partly
                // filled; the exception is rethrown so the caller is told.
                dbHelper.BorrarEmpresas();
                while (rs.next()) {
                    dbHelper.GuardarDatosEmpresas(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)
                    ,rs.getString(6),rs.getString(7),rs.getString(8),rs.getString(9),rs.getString(10)
                    ,rs.getString(11),rs.getString(12),rs.getString(13),rs.getString(14),rs.getString(15)
                    ,rs.getString(16),rs.getString(17),rs.getString(18));

                }
                // Reached only when every row has been saved; on an exception the method leaves
                // through the catch without this call.
                con.close();
            }
        } catch (Exception ex) {
            // Wrapping in RuntimeException keeps the signature free of checked exceptions, and the
            // failure propagates to the caller.
            throw new RuntimeException(ex);
        }



    }



    public void LeerClientes(){
        DbHelper  dbHelper = new DbHelper(
                getApplicationContext());

        try {
            Connection con;
            ConectionHelper conStr = new ConectionHelper();
            con = conStr.connectionclass();
            if (con != null) {
                // LEN(nombre) > 0 skips clients whose name is null or empty; in SQL Server LEN
                // ignores trailing spaces, so a name made only of spaces is skipped too.
                String query = "Select codigo, nombre, apellido1, ruc_actual, telefono1, pais, ciudad, email_empresarial, estado from clientes where 1=1 AND LEN(nombre) > 0 ";
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(query);
                // Called only after executeQuery returns, so a failing query throws before the
                // local clients are touched.
                dbHelper.BorrarClientes();
                while (rs.next()) {
                    dbHelper.GuardarCliente(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),rs.getString(5)
                    ,rs.getString(6),rs.getString(7),rs.getString(8),rs.getString(9));

                }
                con.close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }



    }

    public void LeerListas(){
        DbHelper  dbHelper = new DbHelper(
                getApplicationContext());

        try {
            Connection con;
            ConectionHelper conStr = new ConectionHelper();
            con = conStr.connectionclass();
            if (con != null) {
                // Seven columns are selected, but GuardarListas receives columns 1 to 5 and 7, so
                // cantidad_minima is read from the server and not passed on.
                String query = "Select lista, nombre_lista, moneda, cambio, descuento, cantidad_minima, estado from listas where 1=1 ";
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(query);
                dbHelper.BorrarListas();
                while (rs.next()) {
                    // cambio and descuento are read with getDouble, which returns 0.0 for a SQL
                    // NULL, while the other values arrive as strings that may be null.
                    dbHelper.GuardarListas(rs.getString(1), rs.getString(2), rs.getString(3), rs.getDouble(4),rs.getDouble(5)
                    ,rs.getString(7));

                }
                con.close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }



    }


    public void LeerCajeros(){
        DbHelper  dbHelper = new DbHelper(
                getApplicationContext());

        try {
            Connection con;
            ConectionHelper conStr = new ConectionHelper();
            con = conStr.connectionclass();
            if (con != null) {
                // fecha_habilitacion is read with getString, so the date reaches GuardarCajeros as
                // the driver's text form rather than as a date type.
                String query = "Select cajero, nombre_cajero, sucursal, usuario, caja, fecha_habilitacion, estado from cajeros where 1=1 ";
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(query);
                dbHelper.BorrarCajeros();
                while (rs.next()) {
                    dbHelper.GuardarCajeros(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),rs.getString(5)
                            ,rs.getString(6),rs.getString(7));

                }
                con.close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }



    }

    public void LeerCajas(){
        DbHelper  dbHelper = new DbHelper(
                getApplicationContext());

        try {
            Connection con;
            ConectionHelper conStr = new ConectionHelper();
            con = conStr.connectionclass();
            if (con != null) {
                // Every column, including visualizar_importe, is read as a string and handed to
                // GuardarCajas in SELECT order.
                String query = "Select caja, nombre_caja, sucursal, estado, fecha_habilitacion, visualizar_importe from cajas where 1=1 ";
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(query);
                dbHelper.BorrarCajas();
                while (rs.next()) {
                    dbHelper.GuardarCajas(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),rs.getString(5)
                            ,rs.getString(6));

                }
                con.close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }



    }

    /**
     * Opens the general options screen; like the other handlers it takes the clicked View, as an
     * android:onClick method must.
     */
    public void Opciones(View v){
        Intent siguiente=new Intent(this,OpcionesGenerales.class);
        startActivity(siguiente);
    }




}
