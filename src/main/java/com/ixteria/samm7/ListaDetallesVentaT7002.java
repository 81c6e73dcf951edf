/*
 * Reads the lines of a temporary sale from the device's SQLite database through DbHelper, not from
 * a server connection, for the session id given to the constructor. Identical lines are grouped
 * with quantity and total summed, columns are read by position, and quantities and prices are
 * formatted as locale text. Any error yields an empty or partial list instead of an exception; the
 * connection and status fields are never touched here.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ListaDetallesVentaT7002 {
    //Conexion
    Connection connection;
    //Resultado de la conexion
    String ConnectionResult = "";
    Boolean Funciono = false;

    private Context context;
    private String sesionId;


    // CONSTRUCTOR DE LA CLASE
    public ListaDetallesVentaT7002(Context context, String sesionId) {
        this.context = context;

        this.sesionId = sesionId;

    }

    public List<Map<String, String>> getlist() {
        // AQUI SE DEFINE EL LISTADO
        List<Map<String, String>> dataPINV = null;
        dataPINV = new ArrayList<>();

        try {

            DbHelper dbHelper = new DbHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String sesion = "";
            // rawQuery binds its arguments as text, so a null id is swapped for an empty string
            // before binding, and trimming makes the match against session_id exact.
            if (sesionId != null) {
                sesion = sesionId.trim();
            }


            // The loop reads columns by index 0 to 7, so this select list's order must not change
            // without updating those indices.
            String SENTENCIA_SQL = " Select articulo, nombre, sum(cantidad) as cantidad, precio_unitario, sum(precio_total) as precio_total, lista, comentarios, ubicacion FROM venta_temporal_android WHERE session_id = ?   GROUP BY ARTICULO, NOMBRE, PRECIO_UNITARIO, LISTA, COMENTARIOS, UBICACION ORDER BY nombre ";
            //Objeto creado para guardar los resultados del procedimiento
            Cursor rs = db.rawQuery(SENTENCIA_SQL, new String[]{sesion});

            Integer G_NUMERO = 0;

            // LA FORMA PARA LEER SQLITE TAMBIEN ES DIFERENTE A SQL SERVER
            if (rs.moveToFirst()) {
                do {

                    // The per-row try drops a row whose numeric text cannot be parsed and lets
                    // later rows still load.
                    try {

                        ++G_NUMERO;

                        Map<String, String> dtnamePINV = new HashMap<>();
                        dtnamePINV.put("articulo", rs.getString(0));
                        dtnamePINV.put("nombre", rs.getString(1));
                        // SQLite numbers are read as text and reparsed, so a stored quantity of 2
                        // is shown as "2,00".
                        dtnamePINV.put("cantidad", "" + formatNumberCantidad(Double.parseDouble(rs.getString(2))));

                        dtnamePINV.put("precio_unitario", "" + formatNumber(Double.parseDouble(rs.getString(3))));
                        dtnamePINV.put("precio_total", "" + formatNumber(Double.parseDouble(rs.getString(4))));

                        dtnamePINV.put("lista", rs.getString(5));
                        dtnamePINV.put("comentarios", rs.getString(6));

                        dtnamePINV.put("ubicacion", rs.getString(7));

                        dataPINV.add(dtnamePINV);
                    } catch (Exception ex) {

                    }

                } while (rs.moveToNext());
            }
            rs.close();

        } catch (Exception ex) {

        }
        // The outer catch takes any exception, so the list returned is never null, only empty or
        // partial.
        return dataPINV;
    }

    /**
     * The Spanish locale gives "." for grouping and "," for decimals; G_DECIMALES "0", "1" or "2"
     * chooses the pattern, so 1234.5 with "0" gives "1.234" under default half-even rounding.
     */
    public static String formatNumber(double number) {
        Locale customLocale = new Locale("es", "ES");

        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale); // Obtiene la instancia de formato para el locale personalizado

        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }

        return decimalFormat.format(number);
    }

    /**
     * Uses the same locale marks as formatNumber; the text returned follows the pattern applied
     * last, so 0.5 gives "0,50".
     */
    public static String formatNumberCantidad(double number) {
        Locale customLocale = new Locale("es", "ES");

        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale); // Obtiene la instancia de formato para el locale personalizado

        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }

        decimalFormat.applyPattern("#,##0.00");

        return decimalFormat.format(number);
    }
}
