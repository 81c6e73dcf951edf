/*
 * Reads up to 100 active articles priced in list ConectionHelper.llista for almacen '0' from the
 * local SQLite database, matching ConectionHelper.T700Filtro against the name or the exact code.
 * Each row carries stock from almacen '0' (0 when there is no stock row) and a price formatted
 * without decimals. Errors are swallowed: a row that fails is skipped, and a failing query returns
 * the rows collected so far.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixteria.samm7.db.DbHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class lista_de_detalles {
    String ConnectionResult = "";
    Boolean Funciono = false;
    private Context context;

    public lista_de_detalles(Context context) {
        this.context = context;
    }

    public List<Map<String, String>> getlist() {

        List<Map<String, String>> data = null;
        data = new ArrayList<Map<String, String>>();
        try {

            DbHelper Dbhelper = new DbHelper(context);
            SQLiteDatabase db = Dbhelper.getReadableDatabase();
            // precios and stock are matched on both articulo and lote, so each lot of an article
            // appears as its own row.
            String SENTENCIA_SQL = "SELECT precios.articulo, articulos2.nombre_articulo AS nombre, COALESCE(stock.saldo, 0) AS cantidad, precios.precio, articulos2.servicio " +
                    "FROM precios JOIN articulos2 ON precios.articulo = articulos2.codigo AND precios.lote = articulos2.lote " +
                    "LEFT JOIN stock ON stock.almacen = '0' AND stock.articulo = articulos2.codigo AND stock.lote = articulos2.lote " +
                    "WHERE articulos2.estado = 'ACTIVO' AND (articulos2.nombre_articulo LIKE ? OR precios.articulo = ?) " +
                    "AND precios.almacen = '0' AND precios.lista = ? " +
                    "ORDER BY articulos2.nombre_articulo LIMIT 100";
            // The three values fill the ? marks in order: the LIKE pattern, the exact code and the
            // price list. Unlike the SQL Server search, spaces in the filter are not turned into
            // wildcards.
            String[] argumentos = {
                    "%" + ConectionHelper.T700Filtro + "%",
                    String.valueOf(ConectionHelper.T700Filtro),
                    String.valueOf(ConectionHelper.llista)
            };
            Cursor cursor = db.rawQuery(SENTENCIA_SQL , argumentos);

            if(cursor.moveToFirst()){
                do {
                    try {

                        Map<String, String> dtname = new HashMap<>();
                        dtname.put("articulo", cursor.getString(0));
                        dtname.put("nombre", cursor.getString(1));
                        dtname.put("cantidad", cursor.getString(2));

                        Double Lprecio = cursor.getDouble(3);
                        // The pattern has no fraction digits, so a price of 1234.56 becomes
                        // "1,235" under an English default locale.
                        DecimalFormat formatter_precio = new DecimalFormat("###,###,###");
                        dtname.put("precio", formatter_precio.format(Lprecio) );

                        dtname.put("servicio", cursor.getString(4));

                        data.add(dtname);

                    }catch (Exception ex){  }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception Ex){}

        return data;

    }
}
