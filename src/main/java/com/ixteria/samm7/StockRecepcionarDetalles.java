/*
 * Receives a stock transfer picked on an earlier screen, identified by
 * StockRecepcionar.G_IDENTIFICADOR_TRANSFERENCIA, and shows its detail lines with a picture per
 * article. Receiving reads the GENERADO header, then its detail rows, from the cloud database. It
 * copies header, details, prices, articles and lists into the local store through DbHelper and
 * adds each quantity to local stock. It then writes a reception record and stock balances back to
 * the cloud and marks the transfer FINALIZADO when few enough writes failed. The same steps exist
 * twice: Recepcionar runs them on the caller's thread, and ProcesoRecepcion runs them in the
 * background with progress and a closing dialog.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.db.DbHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen of one transfer's detail lines; the list is filled once in onCreate, and receiving
 * starts from a button handler.
 */
public class StockRecepcionarDetalles extends AppCompatActivity {

    /**
     * Written by MyTask_LLAMA_FUNCION in the background and attached to the list view in its
     * onPostExecute, so it is only set once that task has run.
     */
    SimpleAdapter ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_recepcionar_detalles);
        // Keeps the display awake so a long reception is not interrupted by the screen turning
        // off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created after setContentView because the task's fields look up views from this layout
        // when the task object is constructed.
        new MyTask_LLAMA_FUNCION().execute();


    }

    /**
     * Closes the screen without receiving anything.
     */
    public void Cerrar( View v){
        finish();
    }

    /**
     * Runs the whole reception on the calling thread and shows nothing to the user. Header first,
     * then details, then the state update; the detail step needs the warehouses read from the
     * header and only runs if a GENERADO header was found.
     */
    public void Recepcionar( View v){

        DbHelper dbHelper = new DbHelper(getApplicationContext());
        // Set only when at least one GENERADO header row was read; it gates the detail step.
        Boolean G_ALTA_CORRECTA = false;

        // Counts failed cloud writes. A failed single write adds one, and an exception that cuts a
        // whole step short adds two; two or more blocks finalization.
        Integer G_ERROR = 0;

        // Filled from the header row; stays empty when no GENERADO header is found, and the detail
        // step does not run in that case.
        String G_ALMACEN_ENTRADA = "";
        String G_ALMACEN_SALIDA = "";

        try
        {

            ConectionHelper conectionHelper = new ConectionHelper();
            Connection con = conectionHelper.connectionclass();

            if (con != null) {

                // Only a transfer still in state GENERADO is taken, so one already FINALIZADO
                // yields no rows and nothing is received.
                String query = "Select identificador, concepto, almacen_salida, almacen_entrada, fecha_transferencia, fecha_entrega, estado, creado_por, fecha_creacion from transferencias_enc where identificador = ? AND estado = 'GENERADO' ";
                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, StockRecepcionar.G_IDENTIFICADOR_TRANSFERENCIA);
                ResultSet rs = st.executeQuery();

                // Normally one row per identifier; with more rows, the warehouses of the last row
                // are the ones used for the details.
                while(rs.next()){

                    G_ALMACEN_SALIDA = rs.getString(3);
                    G_ALMACEN_ENTRADA = rs.getString(4);

                    // Copies the header into the local store before the cloud reception record is
                    // written, so it is saved locally even when that write fails.
                    dbHelper.GuardarTransferencia( rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9) );

                    //Pongo en la nube la recepcion
                    try  {


                        ConectionHelper conectionHelper2 = new ConectionHelper();
                        Connection con2 = conectionHelper2.connectionclass();

                        if (con2 != null) {

                            // The new reception id is computed inside the insert as the current
                            // maximum plus one, or 1 when the table is empty, so no separate id
                            // query is needed.
                            String queryNUBE = " INSERT INTO recepciontr_enc (identificador, almacen_salida, almacen_entrada, responsable,idtr,fecha_recepcion,hora_recepcion, fecha_envio) values((Select Coalesce(MAX(identificador),0)+1 from recepciontr_enc), ?, ?, ?, ?, GETDATE(), GETDATE(), ? ) ";
                            PreparedStatement stNUBE = con2.prepareStatement(queryNUBE);
                            stNUBE.setString(1, G_ALMACEN_SALIDA);
                            stNUBE.setString(2, G_ALMACEN_ENTRADA);
                            stNUBE.setString(3, servidor.G_SESION_USUARIO);
                            stNUBE.setString(4, StockRecepcionar.G_IDENTIFICADOR_TRANSFERENCIA);
                            stNUBE.setString(5, rs.getString(5));

                            // Waits at most ten seconds for the cloud insert before it fails and
                            // counts as one error.
                            stNUBE.setQueryTimeout(10);
                            stNUBE.executeUpdate();

                            con2.close();

                        }

                    } catch (Exception e) {
                        // A failed reception record costs only one error, so by itself it does not
                        // stop finalization and the details are still processed.
                        G_ERROR = G_ERROR + 1;
                    }


                    // Set even when the cloud record failed; only the local copy of the header has
                    // to exist for the details to run.
                    G_ALTA_CORRECTA = true;

                }

                con.close();
            }

        }

        catch (Exception e)
        {
            // A header step cut short counts as two errors, so the transfer is not finalized.
            G_ERROR = G_ERROR + 2;
        }

        //Detalles
        if (G_ALTA_CORRECTA == Boolean.TRUE){

            // Detail rows are read with the header's warehouses: prices come from the exit
            // warehouse's branch, and stock is credited to the entry warehouse.
            try
            {

                ConectionHelper conectionHelper = new ConectionHelper();
                Connection con = conectionHelper.connectionclass();

                if (con != null) {

                    // Detail rows are selected by identifier only, with no state filter; the state
                    // was already checked on the header.
                    String query = "Select identificador,articulo, nombre_articulo, lote, cantidad, unidad, observaciones, almacen, ubicacion, trprecios from transferencias_det where identificador = ? ";
                    PreparedStatement st = con.prepareStatement(query);
                    st.setString(1, StockRecepcionar.G_IDENTIFICADOR_TRANSFERENCIA);
                    ResultSet rs = st.executeQuery();

                    // For each line: save it locally, copy its prices, add its quantity to local
                    // stock, copy the article and refresh the lists, then credit the cloud stock.
                    while(rs.next()){

                        dbHelper.GuardarTransferenciaDet( rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10) );
                        // Needs the exit warehouse to find the source branch's prices; those
                        // prices are saved under the entry warehouse.
                        LeerPrecios( rs.getString(2), G_ALMACEN_SALIDA, G_ALMACEN_ENTRADA );
                        // A comma decimal separator becomes a dot, as for the cloud write below:
                        // "12,5" is read as 12.5.
                        double dblCantidad = Double.parseDouble(rs.getString(5).replace(",", ".")) ;

                        // Local stock is credited before the cloud write, so a later cloud failure
                        // leaves it credited locally anyway.
                        dbHelper.GuardarStock( rs.getString(2),rs.getString(4),dblCantidad, rs.getString(6), servidor.G_SESION_SUCURSAL, G_ALMACEN_ENTRADA );
                        // Copies this line's article from the cloud; a failure is swallowed inside
                        // and does not add to the error count.
                        LeerArticulos(rs.getString(2) );
                        // Runs once per detail line and each time reloads the whole list table, so
                        // a transfer of n lines reloads it n times.
                        LeerListas(); //para actualizar la tabla de listas

                        //Pongo en la nube la recepcion
                        try  {

                            ConectionHelper conectionHelper2 = new ConectionHelper();
                            Connection con2 = conectionHelper2.connectionclass();

                            if (con2 != null) {

                                // la cantidad ya fue validada como numero por Double.parseDouble
                                String queryNUBE = "insert into stock (articulo, lote, saldo, unidad ,sucursal, almacen, vencimiento) values (?, ?, ? ,?,?,?, 'NO') ";
                                // A new balance row is tried first; when this insert throws an
                                // SQLException, the catch below adds the quantity to the existing
                                // row instead.
                                PreparedStatement stNUBE = con2.prepareStatement(queryNUBE);
                                stNUBE.setString(1, rs.getString(2));
                                stNUBE.setString(2, rs.getString(4));
                                // Same conversion as the parse above, but as BigDecimal for the
                                // decimal column; "3,0" becomes 3.0.
                                stNUBE.setBigDecimal(3, new BigDecimal(rs.getString(5).replace(",", ".")));
                                stNUBE.setString(4, rs.getString(6));
                                stNUBE.setString(5, servidor.G_SESION_SUCURSAL);
                                stNUBE.setString(6, G_ALMACEN_ENTRADA);
                                stNUBE.setQueryTimeout(10);
                                // The connection is closed whether the insert succeeds or throws,
                                // before the fallback opens its own connection.
                                try {
                                    stNUBE.executeUpdate();
                                } finally {
                                    con2.close();
                                }

                            }

                        } catch (SQLException e) {

                            //actualizar la cantidad
                            try  {

                                // Fallback for a failed insert: adds the received quantity to the
                                // balance of the same article, lot, branch and warehouse. A
                                // balance of 10 receiving 2.5 becomes 12.5.
                                ConectionHelper conectionHelper2 = new ConectionHelper();
                                Connection con2 = conectionHelper2.connectionclass();

                                if (con2 != null) {

                                    // If no row matches, this updates nothing and counts as
                                    // success, so nothing is credited in the cloud and no error is
                                    // recorded.
                                    String queryNUBE = " UPDATE stock set saldo = saldo +  ? where articulo = ? AND lote = ? AND sucursal = ? AND almacen = ? ";
                                    PreparedStatement stNUBE = con2.prepareStatement(queryNUBE);
                                    stNUBE.setBigDecimal(1, new BigDecimal(rs.getString(5).replace(",", ".")));
                                    stNUBE.setString(2, rs.getString(2));
                                    stNUBE.setString(3, rs.getString(4));
                                    stNUBE.setString(4, servidor.G_SESION_SUCURSAL);
                                    stNUBE.setString(5, G_ALMACEN_ENTRADA);

                                    stNUBE.setQueryTimeout(10);
                                    stNUBE.executeUpdate();

                                    con2.close();

                                }

                            } catch (SQLException e3) {
                                // Only when both the insert and the update fail does a line count
                                // as one error; two such lines keep the transfer from being
                                // finalized.
                                G_ERROR = G_ERROR + 1;
                            }



                        }

                    }

                    // A non-SQL exception in a line, for example an unparsable quantity, skips
                    // this close and the remaining lines and costs two errors.
                    con.close();
                }

            }

            catch (Exception e)
            {
                // A detail step cut short leaves rows uncredited, so it counts as two errors.
                G_ERROR = G_ERROR + 2;
            }

        }

        // The header is marked FINALIZADO only while fewer than two cloud writes have failed. With
        // zero or one error it is still finalized. With two or more it stays GENERADO and can be
        // received again. A header or detail step cut short by an exception counts as two.
        if (G_ERROR < 2){

            // Also reached when no GENERADO header was found, since the count is then zero, so the
            // update runs for that identifier anyway.
            ActualizarEstadoTransferencia(StockRecepcionar.G_IDENTIFICADOR_TRANSFERENCIA, G_ERROR);

        }

    }

    /**
     * Button handler for the background reception; the progress bar, button state and final dialog
     * are handled by ProcesoRecepcion.
     */
    public void Recepcion( View v){


        // Each click builds a new task, so error counts and warehouses start fresh each time.
        new ProcesoRecepcion().execute();



    }

    /**
     * Sets the cloud header of the given identifier to FINALIZADO regardless of its current state.
     * An SQLException is swallowed, so the caller cannot tell whether the state changed.
     */
    public void ActualizarEstadoTransferencia(String G_IDENTIFICADOR, Integer G_ERRORES){

        //Pongo en la nube la recepcion
        try  {

            ConectionHelper conectionHelper2 = new ConectionHelper();
            Connection con2 = conectionHelper2.connectionclass();

            if (con2 != null) {

                String queryNUBE = " UPDATE transferencias_enc set estado = 'FINALIZADO' where identificador = ? " ;
                PreparedStatement stNUBE = con2.prepareStatement(queryNUBE);
                stNUBE.setString(1, G_IDENTIFICADOR);

                stNUBE.setQueryTimeout(10);
                // Waits at most ten seconds for the update before failing.
                stNUBE.executeUpdate();

                con2.close();

            }

        } catch (SQLException e) {

        }



    }
    /**
     * Copies every cloud article row with the given code into the local store, image bytes
     * included; any exception is swallowed, so a failed copy goes unnoticed by the caller.
     */
    public void LeerArticulos(String G_CODIGO_ARTICULO){

        DbHelper dbHelper = new DbHelper(getApplicationContext());

        try
        {

            ConectionHelper conectionHelper = new ConectionHelper();
            Connection con = conectionHelper.connectionclass();

            if (con != null) {

                // Columns are read by position below, so their order here must match the argument
                // order of GuardarArticulo.
                String query = "Select identificador, codigo, nombre_articulo, nombre_ingles, marca, descripcion, numero_pieza, codigo_origen, edicion, nombre_origen, lote, rubro, familia, agrupacion_familia, linea, grupo, subgrupo, proveedor, unidad_medida, procedencia, fecha_ingreso, impuesto, cantidad_minima, cantidad_minima_venta, referencia, aplicaciones, servicio, ubicacion, numero_serie, estado, fecha_creacion, imagen from articulos2 where codigo = ? ";
                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, G_CODIGO_ARTICULO);
                ResultSet rs = st.executeQuery();

                while(rs.next()){

                    // Column 22 is read as an integer, columns 23 and 24 as doubles and column 32,
                    // the image, as raw bytes; all others as strings.
                    dbHelper.GuardarArticulo(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10), rs.getString(11), rs.getString(12), rs.getString(13), rs.getString(14), rs.getString(15), rs.getString(16), rs.getString(17), rs.getString(18), rs.getString(19), rs.getString(20), rs.getString(21), rs.getInt(22), rs.getDouble(23),rs.getDouble(24), rs.getString(25), rs.getString(26),rs.getString(27),rs.getString(28),rs.getString(29),rs.getString(30),rs.getString(31), rs.getBytes(32));

                }

                con.close();
            }

        }

        catch (Exception e)
        {
        }

    }
    /**
     * Copies an article's active prices from the branch that owns the exit warehouse into the
     * local store under the entry warehouse and the session's branch. Errors are swallowed.
     */
    public void LeerPrecios(String G_CODIGO_ARTICULO, String G_ALMACEN_SALIDA, String G_ALMACEN_ENTRADA){

        DbHelper dbHelper = new DbHelper(getApplicationContext());

        try
        {

            ConectionHelper conectionHelper = new ConectionHelper();
            Connection con = conectionHelper.connectionclass();

            if (con != null) {

                // The subquery maps the exit warehouse to its branch, and the explicit collation
                // makes the two sucursal values comparable.
                String query = "Select lista, articulo, lote, unidad, almacen, tipo_precio, porcentaje, iva_incluido, precio, sucursal from precios where articulo = ? AND sucursal COLLATE SQL_Latin1_General_CP1_CI_AS = (Select sucursal from almacenes where almacen = ? ) AND estado = 'ACTIVO'";
                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, G_CODIGO_ARTICULO);
                st.setString(2, G_ALMACEN_SALIDA);
                ResultSet rs = st.executeQuery();

                while(rs.next()){

                    // The selected almacen and sucursal columns are replaced here by the entry
                    // warehouse and the session's branch, so the prices apply where the goods
                    // arrive.
                    dbHelper.GuardarPrecio(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), G_ALMACEN_ENTRADA, rs.getString(6), rs.getDouble(7), rs.getString(8), rs.getDouble(9), servidor.G_SESION_SUCURSAL);

                }

                con.close();
            }

        }
        catch (Exception e)
        {
        }

    }

    /**
     * Replaces the local list table with every list in the cloud; errors are swallowed.
     */
    public void LeerListas(){

        DbHelper dbHelper = new DbHelper(getApplicationContext());

        try
        {

            ConectionHelper conectionHelper = new ConectionHelper();
            Connection con = conectionHelper.connectionclass();

            if (con != null) {

                String query = "Select lista, nombre_lista, moneda, cambio, descuento, cantidad_minima, estado from listas where 1=1 ";
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(query);

                // Local lists are cleared only after the cloud query has succeeded, so a failed
                // connection keeps the old copy; an error during the loop leaves only the rows
                // saved so far.
                dbHelper.BorrarListas();

                while(rs.next()){

                    // cantidad_minima is selected but not passed; the state column is read as
                    // column 7.
                    dbHelper.GuardarListas(rs.getString(1), rs.getString(2), rs.getString(3), rs.getDouble(4), rs.getDouble(5), rs.getString(7));

                }

                con.close();
            }

        }

        catch (Exception e)
        {

        }

    }

    /**
     * Background form of Recepcionar with the same steps and error counting; it disables the
     * receive button while running and shows a dialog at the end.
     */
    private class ProcesoRecepcion extends AsyncTask<Void,Void,Void> {

        /**
         * Counters and warehouse fields belong to one task object, so each reception starts at
         * zero errors.
         */
        final DbHelper dbHelper = new DbHelper(getApplicationContext());
        Boolean G_ALTA_CORRECTA = false;
        Integer G_ERROR = 0;

        String G_ALMACEN_ENTRADA = "";
        String G_ALMACEN_SALIDA = "";

        /**
         * Views are looked up when the task is constructed on the UI thread, so they can be used
         * in onPreExecute and onPostExecute.
         */
        Button G_RECIBIR = (Button)findViewById(R.id.btnRecepcionarTransferencia);
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.ProgressBar_TransferenciasDetOnlinePendientes);


        /**
         * Runs off the UI thread and calls the activity's LeerPrecios, LeerArticulos, LeerListas
         * and ActualizarEstadoTransferencia from there.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            //Comienzo el proceso
            try
            {

                ConectionHelper conectionHelper = new ConectionHelper();
                Connection con = conectionHelper.connectionclass();

                if (con != null) {

                    // Only a GENERADO transfer is received, as in Recepcionar; otherwise the
                    // detail step is skipped.
                    String query = "Select identificador, concepto, almacen_salida, almacen_entrada, fecha_transferencia, fecha_entrega, estado, creado_por, fecha_creacion from transferencias_enc where identificador = ? AND estado = 'GENERADO' ";
                    PreparedStatement st = con.prepareStatement(query);
                    st.setString(1, StockRecepcionar.G_IDENTIFICADOR_TRANSFERENCIA);
                    ResultSet rs = st.executeQuery();

                    while(rs.next()){

                        G_ALMACEN_SALIDA = rs.getString(3);
                        G_ALMACEN_ENTRADA = rs.getString(4);

                        dbHelper.GuardarTransferencia( rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9) );

                        //Pongo en la nube la recepcion
                        try  {


                            ConectionHelper conectionHelper2 = new ConectionHelper();
                            Connection con2 = conectionHelper2.connectionclass();

                            if (con2 != null) {

                                String queryNUBE = " INSERT INTO recepciontr_enc (identificador, almacen_salida, almacen_entrada, responsable,idtr,fecha_recepcion,hora_recepcion, fecha_envio) values((Select Coalesce(MAX(identificador),0)+1 from recepciontr_enc), ?, ?, ?, ?, GETDATE(), GETDATE(), ? ) ";
                                PreparedStatement stNUBE = con2.prepareStatement(queryNUBE);
                                stNUBE.setString(1, G_ALMACEN_SALIDA);
                                stNUBE.setString(2, G_ALMACEN_ENTRADA);
                                stNUBE.setString(3, servidor.G_SESION_USUARIO);
                                stNUBE.setString(4, StockRecepcionar.G_IDENTIFICADOR_TRANSFERENCIA);
                                stNUBE.setString(5, rs.getString(5));

                                stNUBE.setQueryTimeout(10);
                                stNUBE.executeUpdate();

                                con2.close();

                            }

                        } catch (Exception e) {
                            G_ERROR = G_ERROR + 1;
                        }


                        // Marked even if the reception record failed, so the details still run, as
                        // in Recepcionar.
                        G_ALTA_CORRECTA = true;

                    }

                    con.close();
                }

            }

            catch (Exception e)
            {
                G_ERROR = G_ERROR + 2;
            }

            //Detalles
            if (G_ALTA_CORRECTA == Boolean.TRUE){

                // Per line: local detail, prices, local stock, article copy, list reload, then the
                // cloud stock insert with its update fallback.
                try
                {

                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection con = conectionHelper.connectionclass();

                    if (con != null) {

                        String query = "Select identificador,articulo, nombre_articulo, lote, cantidad, unidad, observaciones, almacen, ubicacion, trprecios from transferencias_det where identificador = ? ";
                        PreparedStatement st = con.prepareStatement(query);
                        st.setString(1, StockRecepcionar.G_IDENTIFICADOR_TRANSFERENCIA);
                        ResultSet rs = st.executeQuery();

                        while(rs.next()){

                            dbHelper.GuardarTransferenciaDet( rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10) );
                            // Uses the exit warehouse read from the header loop above; it is empty
                            // if no header row was read, but then this block is not reached.
                            LeerPrecios( rs.getString(2), G_ALMACEN_SALIDA, G_ALMACEN_ENTRADA );
                            double dblCantidad = Double.parseDouble(rs.getString(5).replace(",", ".")) ;

                            dbHelper.GuardarStock( rs.getString(2),rs.getString(4),dblCantidad, rs.getString(6), servidor.G_SESION_SUCURSAL, G_ALMACEN_ENTRADA );
                            LeerArticulos(rs.getString(2) );
                            LeerListas(); //para actualizar la tabla de listas

                            //Pongo en la nube la recepcion
                            try  {

                                ConectionHelper conectionHelper2 = new ConectionHelper();
                                Connection con2 = conectionHelper2.connectionclass();

                                if (con2 != null) {

                                    // la cantidad ya fue validada como numero por Double.parseDouble
                                    String queryNUBE = "insert into stock (articulo, lote, saldo, unidad ,sucursal, almacen, vencimiento) values (?, ?, ? ,?,?,?, 'NO') ";
                                    PreparedStatement stNUBE = con2.prepareStatement(queryNUBE);
                                    stNUBE.setString(1, rs.getString(2));
                                    stNUBE.setString(2, rs.getString(4));
                                    stNUBE.setBigDecimal(3, new BigDecimal(rs.getString(5).replace(",", ".")));
                                    stNUBE.setString(4, rs.getString(6));
                                    stNUBE.setString(5, servidor.G_SESION_SUCURSAL);
                                    stNUBE.setString(6, G_ALMACEN_ENTRADA);
                                    stNUBE.setQueryTimeout(10);
                                    try {
                                        stNUBE.executeUpdate();
                                    } finally {
                                        con2.close();
                                    }

                                }

                            } catch (SQLException e) {

                                //actualizar la cantidad
                                try  {

                                    ConectionHelper conectionHelper2 = new ConectionHelper();
                                    Connection con2 = conectionHelper2.connectionclass();

                                    if (con2 != null) {

                                        String queryNUBE = " UPDATE stock set saldo = saldo +  ? where articulo = ? AND lote = ? AND sucursal = ? AND almacen = ? ";
                                        PreparedStatement stNUBE = con2.prepareStatement(queryNUBE);
                                        stNUBE.setBigDecimal(1, new BigDecimal(rs.getString(5).replace(",", ".")));
                                        stNUBE.setString(2, rs.getString(2));
                                        stNUBE.setString(3, rs.getString(4));
                                        stNUBE.setString(4, servidor.G_SESION_SUCURSAL);
                                        stNUBE.setString(5, G_ALMACEN_ENTRADA);

                                        stNUBE.setQueryTimeout(10);
                                        stNUBE.executeUpdate();

                                        con2.close();

                                    }

                                } catch (SQLException e3) {
                                    G_ERROR = G_ERROR + 1;
                                }



                            }

                        }

                        con.close();
                    }

                }

                catch (Exception e)
                {
                    G_ERROR = G_ERROR + 2;
                }

            }

            // These are the same finalization rules as in Recepcionar: fewer than two failed cloud
            // writes finalizes the transfer, and a step cut short by an exception counts as two.
            if (G_ERROR < 2){

                // Runs on the background thread; like Recepcionar, it also runs when no GENERADO
                // header was found.
                ActualizarEstadoTransferencia(StockRecepcionar.G_IDENTIFICADOR_TRANSFERENCIA, G_ERROR);

            }
            //fin de proceso


            return null;
        }


        /**
         * Runs on the UI thread before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Disabled so the same transfer cannot be started again while a reception is running.
            G_RECIBIR.setEnabled(false);
        }

        /**
         * Runs on the UI thread after the work finishes, whatever the error count was.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

            progressBar.setVisibility(View.GONE);
            G_RECIBIR.setEnabled(true);

            // The message only says the transfer was apparently received, since errors are not
            // reported here.
            AlertDialog.Builder builder = new AlertDialog.Builder(StockRecepcionarDetalles.this);
            builder.setTitle("Recepcion finalizada");
            builder.setMessage("Aparentemente se ha recepcionado la transferencia!");
            builder.setIcon(R.drawable.check64);
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Accepting closes this screen.
                    finish();

                }
            });

            final AlertDialog alertDialog = builder.create();

            alertDialog.show();

            // Any other way of dismissing the dialog also closes the screen, so it ends once the
            // dialog is gone.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    finish();

                }
            });

        }


    }

    /**
     * Loads the transfer's detail lines into the list in the background and, on a tap, shows a
     * dialog with the article's stored picture and name.
     */
    private class MyTask_LLAMA_FUNCION extends AsyncTask<Void,Void,Void> {

        /**
         * Looked up when the task is built in onCreate, after the layout has been set.
         */
        ListView lstView = (ListView)findViewById(R.id.lista_registros_transferencias_det);
        List<Map<String, String>> MydataList = null;
        lista_transferencias_detalles MyData = new lista_transferencias_detalles();
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.ProgressBar_TransferenciasDetOnlinePendientes);

        @Override
        protected Void doInBackground(Void... voids) {

            // The list comes from lista_transferencias_detalles; each map has to hold the keys
            // used below.
            MydataList = MyData.getlist();

            String[] Fromw = {"numero", "articulo","nombre_articulo","cantidad"};
            int[] Tow = {R.id.lbl_lista_transferencia_online_det_numero, R.id.lbl_lista_transferencia_online_det_articulo, R.id.lbl_lista_transferencia_online_det_nombre, R.id.lbl_lista_transferencia_online_det_cantidad };
            // Each of the four keys fills the label at the same position in Tow, so the two arrays
            // must stay in step.
            ad = new SimpleAdapter(StockRecepcionarDetalles.this, MydataList , R.layout.layout_transferencias_online_det, Fromw, Tow);
            return null;
        }


        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            progressBar.setVisibility(View.GONE);
            // The adapter built in the background is attached here on the UI thread.
            lstView.setAdapter(ad);

            lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View pview, int position, long id) {

                    // Each item is one of the maps from the data list; the article code and name
                    // are read from it by key.
                    HashMap<String,String> item = (HashMap<String, String>) lstView.getItemAtPosition(position);

                    try {
                        final AlertDialog.Builder alert = new AlertDialog.Builder(StockRecepcionarDetalles.this);

                        alert.setTitle("SAMM ERP");
                        alert.setIcon(R.drawable.cajacodigo96);

                        ImageView IMAGEN = new ImageView(StockRecepcionarDetalles.this);
                        TextView TITULO_CANTIDAD = new TextView(StockRecepcionarDetalles.this);
                        IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        try {
                            ConectionHelper conectionHelper = new ConectionHelper();
                            // The picture is loaded on the UI thread at the moment of the tap.
                            Connection conM = conectionHelper.connectionclass();

                            String sql = "SELECT imagen from articulos2 where codigo=?";

                            byte[] bytesImageDB;
                            try {
                                PreparedStatement statement = conM.prepareStatement(sql);
                                statement.setString(1, item.get("articulo"));
                                ResultSet resultSet = statement.executeQuery();
                                // The result of next is not checked; with no matching article,
                                // getBytes throws, the catch below logs it, and the dialog shows
                                // without a picture.
                                resultSet.next();
                                bytesImageDB = resultSet.getBytes(1);
                            } finally {
                                conM.close();
                            }
                            // A null image column makes this length access throw, and the dialog
                            // again opens without a picture.
                            Bitmap bitmapImageDB = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length);

                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int screenWidth = displayMetrics.widthPixels;
                            // The picture is 100 pixels narrower than the screen and 600 pixels
                            // tall; CENTER_INSIDE fits it into that box without cropping.
                            int ancho = screenWidth -100;
                            int alto = 600;

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ancho,alto);
                            IMAGEN.setLayoutParams(params);
                            // The stored picture is shown with the watermark added, never the raw
                            // image.
                            IMAGEN.setImageBitmap(addWaterMark_2(bitmapImageDB));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The name is shown under the picture and also appears when the picture
                        // could not be loaded.
                        TITULO_CANTIDAD.setText(item.get("nombre_articulo"));
                        TITULO_CANTIDAD.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                        LinearLayout linearLayout = new LinearLayout(StockRecepcionarDetalles.this);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.addView(IMAGEN);
                        linearLayout.addView(TITULO_CANTIDAD);
                        alert.setView(linearLayout);

                        // The button has no action of its own; pressing it only closes the dialog.
                        alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });

                        alert.create();
                        alert.show();
                    }
                    catch (Exception e){}



                }
            });


        }


    }
    /**
     * Returns a copy of the given image with the watermark drawable drawn in its bottom-right
     * corner; the source bitmap is only read.
     */
    private Bitmap addWaterMark_2(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // A new bitmap of the same size and format is drawn onto so the watermark does not change
        // the source.
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        int watermarkPadding = 50; // Espacio entre la marca de agua y el borde de la imagen
        Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.agua);
        // The watermark is scaled to a third of the image width; a 900-pixel-wide image gets a
        // 300-pixel watermark.
        int newWatermarkWidth = w/3; // Ancho deseado para la marca de agua
        // The height keeps the drawable's aspect ratio with integer division; a 600x200 drawable
        // at width 300 becomes 300*200/600 = 100 pixels tall.
        int newWatermarkHeight = (newWatermarkWidth * waterMark.getHeight()) / waterMark.getWidth(); // Escala la altura de la marca de agua para mantener la relación de aspecto
        Bitmap newWatermark = Bitmap.createScaledBitmap(waterMark, newWatermarkWidth, newWatermarkHeight, true);
        // The top-left corner sits 50 pixels in from the right and bottom edges. For a 900x600
        // image and a 300x100 watermark that is x = 900-300-50 = 550 and y = 600-100-50 = 450.
        canvas.drawBitmap(newWatermark, w - newWatermarkWidth - watermarkPadding, h - newWatermarkHeight - watermarkPadding, null);

        return result;
    }

}
