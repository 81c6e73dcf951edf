/*
 * Builds up to 50 article rows (codigo and trimmed nombre_articulo) from the SQL Server database
 * named by ConectionHelper.base_cliente. The rows are filtered by the rubro, familia, linea and
 * search text currently held in ConectionHelper's static G_MMAT3_* fields. Each active filter
 * appends an "AND ... ?" fragment to L_WHERE and pushes its value onto parametros in the same
 * order, and the values are bound by index before the query runs. When no connection is obtained
 * or a SQLException occurs, the returned list is empty or partial.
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

public class lista_de_articulos {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;
    private Context context;

    public lista_de_articulos(Context context) {
        this.context = context;
    }

    public List<Map<String, String>> getlist() {

        ConectionHelper.OnLine = true;
        if (ConectionHelper.OnLine) {

        List<Map<String, String>> data = null;
        data = new ArrayList<Map<String, String>>();
        String qr = "";
        String L_WHERE = "";
        List<String> parametros = new ArrayList<>();

        try {
            ConectionHelper Conexion = new ConectionHelper();
            connection =  Conexion.connectionclass();        //Connection Object
            if(connection != null)
            {
                if (ConectionHelper.G_MMAT3_RUBRO.length()>0) {
                    if (!ConectionHelper.G_MMAT3_RUBRO.equals("TODOS LOS RUBROS")) {
                        L_WHERE = " AND rubros.nombre_rubro = ? ";
                        parametros.clear();
                        parametros.add(ConectionHelper.G_MMAT3_RUBRO);
                    }
                }

                if (ConectionHelper.G_MMAT3_FAMILIA.length()>0) {
                    if (!ConectionHelper.G_MMAT3_FAMILIA.equals("TODAS LAS FAMILIAS")) {
                        // Each fragment must add its values in the same order as its ?
                        // placeholders appear in L_WHERE, because binding below is purely
                        // positional.
                        L_WHERE = " " + L_WHERE + " AND familias.nombre_familia = ? ";
                        parametros.add(ConectionHelper.G_MMAT3_FAMILIA);
                    }
                }

                if (ConectionHelper.G_MMAT3_LINEA.length()>0) {
                    if (!ConectionHelper.G_MMAT3_LINEA.equals("TODAS LAS LINEAS")) {
                        L_WHERE = " " + L_WHERE + " AND lineas.nombre_linea = ? ";
                        parametros.add(ConectionHelper.G_MMAT3_LINEA);
                    }
                }

                if (ConectionHelper.G_MMAT3_CODIGO.length()>0) {
                    // The search text feeds two placeholders. For "tornillo 3", the LIKE pattern
                    // becomes "%tornillo%3%", matching names with tornillo followed later by 3,
                    // and the second value matches a code equal to "tornillo 3".
                    L_WHERE = " " + L_WHERE + " AND (articulos2.nombre_articulo LIKE ? OR articulos2.codigo = ? )";
                    parametros.add("%" + ConectionHelper.G_MMAT3_CODIGO.replace(" ","%") + "%");
                    parametros.add(ConectionHelper.G_MMAT3_CODIGO);
                }

                // The four tables are joined on rubro, familia and linea codes, so an article
                // without a matching row in any of them is left out. Articles with empty names are
                // skipped, and at most 50 rows return, sorted by name.
                qr = "Select TOP(50) "+ConectionHelper.base_cliente+".DBO.articulos2.codigo, " +
                     ""+ConectionHelper.base_cliente+".DBO.articulos2.nombre_articulo " +
                     "from "+ConectionHelper.base_cliente+".DBO.articulos2, "+ConectionHelper.base_cliente+".DBO.rubros, "+ConectionHelper.base_cliente+".DBO.familias, "+ConectionHelper.base_cliente+".DBO.lineas " +
                     "where 1=1 "+L_WHERE+" AND articulos2.rubro=rubros.codigo " +
                     "AND articulos2.familia=familias.codigo " +
                     "AND articulos2.linea=lineas.codigo AND articulos2.nombre_articulo <> '' " +
                     " order by articulos2.nombre_articulo ";

                PreparedStatement st=connection.prepareStatement(qr);
                // JDBC parameter indexes start at 1, hence i + 1.
                for (int i = 0; i < parametros.size(); i++) {
                    st.setString(i + 1, parametros.get(i));
                }
                ResultSet rs=st.executeQuery();
                while (rs.next()){
                    Map<String, String> dtname = new HashMap<>();
                    dtname.put("codigo",rs.getString("codigo") );
                    dtname.put("nombre_articulo",rs.getString("nombre_articulo").trim() );
                    data.add(dtname);
                }
                // ConnectionResult and Funciono only describe this instance's last call, and the
                // caller learns of a failure only through the empty list.
                ConnectionResult = "Conectado";
                Funciono = true;
                connection.close();
            }
            else {
                ConnectionResult = "No Conectado";
                Funciono = false;
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
            return data;

        }
        else {

            List<Map<String, String>> data = null;
            data = new ArrayList<Map<String, String>>();
            try {

                DbHelper Dbhelper = new DbHelper(context);
                SQLiteDatabase db = Dbhelper.getReadableDatabase();
                String SENTENCIA_SQL = " select codigo, nombre_articulo from articulos2 where estado = 'ACTIVO' order by nombre_articulo  ";
                Cursor cursor = db.rawQuery(SENTENCIA_SQL , null);
                Integer G_NUMERO = 0;

                if(cursor.moveToFirst()){
                    do {
                        try {

                            G_NUMERO = G_NUMERO+1;
                            Map<String, String> dtname = new HashMap<>();
                            dtname.put("numero", G_NUMERO.toString());
                            dtname.put("codigo", cursor.getString(0));
                            dtname.put("nombre_articulo", cursor.getString(1));
                            data.add(dtname);

                        }catch (Exception ex){  }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }catch (Exception Ex){}
            return data;

        }

    }
}
