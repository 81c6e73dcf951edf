/*
 * Supplies the active lists as maps keyed lista and nombre_lista, read from either the server or
 * the device's local SQLite store. ConectionHelper.OnLine picks the source on each call, and the
 * constructor's Context is used only for the local store. Both sources sort by list code, but only
 * the server query limits rows to lists enabled for ConectionHelper.lusuario.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListaListas {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;
    private Context context;
    public ListaListas(Context context) {
        this.context = context;
    }

    public List<Map<String, String>> getlist() {
        List<Map<String,String>> data = new ArrayList<>();

        if(ConectionHelper.OnLine){
            try{
                ConectionHelper conectionHelper = new ConectionHelper();
                connection = conectionHelper.connectionclass();    //Connection Object

                if (connection == null ){
                    ConnectionResult = "No Conectado";
                    Funciono = false;
                }else{
                    // The join with listas_habilitadas keeps only lists enabled for the current
                    // user; the database name comes from ConectionHelper.base_cliente.
                    String qr ="Select listas.lista, listas.nombre_lista from " + ConectionHelper.base_cliente + ".DBO.listas, " + ConectionHelper.base_cliente + ".DBO.listas_habilitadas  where 1=1 AND listas.estado = 'ACTIVO' AND listas_habilitadas.lista = listas.lista AND listas_habilitadas.usuario = ? order by listas.lista ";
                    //Ejecuto la consulta
                    PreparedStatement statement = connection.prepareStatement(qr);
                    statement.setString(1, String.valueOf(ConectionHelper.lusuario));
                    ResultSet resultSet = statement.executeQuery();         //Ejecuta la consulta
                    //Recupero los datos en el ArrayList<Map<String, String>>
                    while(resultSet.next()) {
                        Map<String, String> dtname = new HashMap<>();

                        dtname.put("lista", resultSet.getString("lista"));
                        dtname.put("nombre_lista", resultSet.getString("nombre_lista"));
                        data.add(dtname);
                    }
                    ConnectionResult = "Conectado";
                    Funciono = true;
                    connection.close();
                }
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }else{
            try {
                // Offline, the local listas table is read with no user filter, so every active
                // list stored on the device is returned.
                DbHelper DbHelper1 = new DbHelper(context);
                SQLiteDatabase db = DbHelper1.getReadableDatabase();
                Cursor cursor;

                String SENTENCIA_SQL = "SELECT lista, nombre_lista FROM listas WHERE 1=1 AND estado = 'ACTIVO' order by lista ";
                cursor = db.rawQuery(SENTENCIA_SQL, null);
                Integer G_NUMERO;
                G_NUMERO = 0;

                // moveToFirst is false on an empty result, which leaves the list empty. Columns
                // are read by position, 0 for lista and 1 for nombre_lista, matching the SELECT.
                if (cursor.moveToFirst()) {
                    //recorremos el cursor hasta que no haya mas registros
                    do {
                        // A failure on one row skips only that row. Failures opening the database
                        // or running the query are swallowed too; the call then returns the rows
                        // gathered so far, and ConnectionResult and Funciono stay unchanged.
                        try{
                            G_NUMERO = G_NUMERO + 1;
                            Map<String, String> dtname = new HashMap<>();

                            dtname.put("lista", cursor.getString(0));
                            dtname.put("nombre_lista", cursor.getString(1));
                            data.add(dtname);

                        } catch (Exception e) {
                        }
                    } while(cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
            }
        }

        return data;
    }

}
