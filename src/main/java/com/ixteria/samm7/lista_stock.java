/*
 * Reads the stock balances stored in the local SQLite database, in whatever order the query
 * returns them. Each becomes a map with a running row number, the article code, its name and its
 * balance.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixteria.samm7.db.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class lista_stock {
    String ConnectionResult = "";
    Boolean Funciono = false;
    private Context context;

    public lista_stock(Context context) {
        this.context = context;
    }

    public List<Map<String, String>> getlist() {

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        try
        {
            DbHelper DbHelper = new DbHelper(context);
            SQLiteDatabase db = DbHelper.getReadableDatabase();

            // The LEFT JOIN keeps stock rows whose article has no match in articulos2; for those
            // rows the name in the map is null.
            String SENTENCIA_SQL = "SELECT s.articulo, a.nombre_articulo as nombre, s.saldo FROM stock s " +
                    "LEFT JOIN articulos2 a ON s.articulo = a.codigo " +
                    "WHERE 1=1";
            Cursor cursor = db.rawQuery(SENTENCIA_SQL, null) ;

            Integer G_NUMERO = 0;
                    if (cursor.moveToFirst()) {
                    do {
                        // An error on one row drops that row but keeps its number counted. An
                        // error outside the loop returns the rows read so far, or an empty list.
                        try {
                            G_NUMERO = G_NUMERO + 1;
                            Map<String, String> dtname = new HashMap<String, String>();
                            dtname.put("numero", String.valueOf(G_NUMERO));
                            dtname.put("articulo", cursor.getString(0));
                            dtname.put("nombre", cursor.getString(1));
                            dtname.put("saldo", cursor.getString(2));
                            data.add(dtname);
                        } catch (Exception e) { }
                    } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) { }
        return data;

        }

}
