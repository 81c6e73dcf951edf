/*
 * Lists every transfer header kept in the local SQLite database, with no state filter, ordered by
 * identifier. Each map carries a running number, the identifier, the concept and the creation
 * date.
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

public class lista_transferencias_recepcionadas {
    String ConnectionResult = "";
    Boolean Funciono = false;
    private Context context;

    /**
     * DbHelper needs this context to open the local database on each getlist call.
     */
    public lista_transferencias_recepcionadas(Context context) {
        this.context = context;
    }

    public List<Map<String, String>> getlist() {

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        try
        {
            DbHelper DbHelper = new DbHelper(context);
            SQLiteDatabase db = DbHelper.getReadableDatabase();

            String SENTENCIA_SQL = "Select identificador, concepto, fecha_creacion FROM transferencias_enc  order by identificador ";

            // An empty table gives an empty cursor, so moveToFirst returns false and the empty
            // list is returned.
            Cursor cursor = db.rawQuery(SENTENCIA_SQL, null) ;
            Integer G_NUMERO = 0;
                    if (cursor.moveToFirst()) {
                    do {
                        // A row that throws is skipped, though its number stays used. An error
                        // opening or querying the database returns what was collected, possibly
                        // nothing.
                        try {
                            G_NUMERO = G_NUMERO + 1;
                            Map<String, String> dtname = new HashMap<String, String>();
                            dtname.put("numero", String.valueOf(G_NUMERO));
                            dtname.put("identificador", cursor.getString(0));
                            dtname.put("concepto", cursor.getString(1));
                            dtname.put("fecha_creacion", cursor.getString(2));
                            data.add(dtname);
                        } catch (Exception e) { }
                    } while (cursor.moveToNext());
                }
            cursor.close();

        } catch (Exception e) { }
        return data;
        }
}
