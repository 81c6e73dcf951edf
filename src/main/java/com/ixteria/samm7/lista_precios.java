/*
 * Builds the price list shown to the user from the local SQLite database. getlist joins articles
 * with their prices, keeps only active articles, and can narrow them by the search text held in
 * GridPrecios.G_TEXTO_A_BUSCAR. It returns one map per row, ordered by article name. Each map
 * carries a running row number, the article code, its name and the price formatted as text.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixteria.samm7.db.DbHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class lista_precios  {
    String ConnectionResult = "";
    Boolean Funciono = false;
    private Context context;

    public lista_precios(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty or partial list instead of throwing: any failure while opening or reading
     * the database ends the loop, and the rows gathered so far are returned.
     */
    public List<Map<String, String>> getlist() {

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        try
        {
             DbHelper DbHelper = new DbHelper(context);
            SQLiteDatabase db = DbHelper.getReadableDatabase();

            String LWHERE = "";
            // With search text ab'c the filter matches codes or names containing ab'c; doubling
            // the quote keeps it inside the SQL string literal. Empty search text adds no filter.
            if (GridPrecios.G_TEXTO_A_BUSCAR.length()>0) {
                LWHERE = " AND (articulos2.codigo LIKE '%" + GridPrecios.G_TEXTO_A_BUSCAR.replace("'", "''") + "%'" +
                        " OR articulos2.nombre_articulo LIKE '%" + GridPrecios.G_TEXTO_A_BUSCAR.replace("'", "''") + "%') ";
            }
            String SENTENCIA_SQL = " select precios.articulo, articulos2.nombre_articulo, precios.precio from articulos2, precios where articulos2.codigo = precios.articulo AND articulos2.estado = 'ACTIVO' " + LWHERE +
                    " order by articulos2.nombre_articulo  ";
            Cursor cursor = db.rawQuery(SENTENCIA_SQL, null) ;
            Integer G_NUMERO = 0;
                    if (cursor.moveToFirst()) {
                    do {
                        // A row that fails here, such as a price whose text will not parse, is
                        // left out of the list. Its number has already been counted, so the
                        // numbering can skip.
                        try {
                            G_NUMERO = G_NUMERO + 1;
                            Map<String, String> dtname = new HashMap<String, String>();
                            dtname.put("numero", String.valueOf(G_NUMERO));
                            dtname.put("articulo", cursor.getString(0));
                            dtname.put("nombre_articulo", cursor.getString(1));
                            // The grouping separator is forced to a comma and the decimal mark
                            // to a period, so 1234.5 shows as "1,234.50" in every locale.
                            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
                            symbols.setGroupingSeparator(',');
                            symbols.setDecimalSeparator('.');
                            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", symbols);
                            String formattedPrice = decimalFormat.format(Double.parseDouble(cursor.getString(2)));
                            dtname.put("precio", formattedPrice);
                            data.add(dtname);
                        } catch (Exception e) {
                        }
                    } while (cursor.moveToNext());
                }
            cursor.close();

        } catch (Exception e) { }
        return data;

        }

}
