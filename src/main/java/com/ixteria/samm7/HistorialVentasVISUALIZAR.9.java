package com.ixteria.samm7;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.ixteria.samm7.utils.BluetoothUtil;
import com.ixteria.samm7.utils.ESCUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class HistorialVentasVISUALIZAR extends AppCompatActivity {

    /**
     * These are static, so their values are shared by every instance and survive until reassigned.
     * The header insert reads them directly.
     */
    static String L_CLIENTE = "";
    static String L_NOMBRE_CLIENTE = "";
    static String L_COMENTARIOS = "";

    Double G_IDENTIFICADOR_PEDIDO,G_MAX_DOCUMENTO_PEDIDO;
    String L_OBSERVACIONES;
    Boolean G_PEDIDO_EXITOSO;

    private int record;
    private boolean isBold;
    private boolean isUnderLine;
    private String[] mStrings;

    String str_articulo, str_nombre;
    String fabricante;
    String modelo;

    Bitmap ShrinkBitmap(String file, int width, int height){

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // This first pass only reads the image dimensions; the returned bitmap is null and is
        // replaced below.
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        // The larger ratio wins, so both sides fit. For example, 4000x3000 into 1000x600 gives
        // widthRatio 4 and heightRatio 5, so inSampleSize is 5. The decoder may round this down to
        // a power of two.
        int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);
        int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);

        // When the image is already within bounds, inSampleSize keeps its default and the image
        // decodes at full size.
        if (heightRatio > 1 || widthRatio > 1){
            if (heightRatio > widthRatio){
                bmpFactoryOptions.inSampleSize = heightRatio;
            } else{
                bmpFactoryOptions.inSampleSize = widthRatio;
            }
        }

        bmpFactoryOptions.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);
        return bitmap;
    }

    private void printByBluTooth(String str) {
        try {
            // The style commands are sent before the text so that they apply to it. They are
            // re-sent on every call, so no state from a previous line carries over.
            if (isBold){
                BluetoothUtil.sendData(ESCUtil.boldOn());
            }else{
                BluetoothUtil.sendData(ESCUtil.boldOff());
            }
            if (isUnderLine){
                BluetoothUtil.sendData(ESCUtil.underlineWithOneDotWidthOn());
            }else{
                BluetoothUtil.sendData(ESCUtil.underlineOff());
            }

            // Indexes below 17 select a single-byte code table and the rest select a multi-byte
            // one. In both cases mStrings[record] must name the charset matching that table. An
            // unknown charset name throws UnsupportedEncodingException, an IOException, which is
            // caught here.
            if (record < 17) {
                BluetoothUtil.sendData(ESCUtil.singleByte());
                BluetoothUtil.sendData(ESCUtil.setCodeSystemSingle(codeParse(record)));
            } else {
                BluetoothUtil.sendData(ESCUtil.singleByteOff());
                BluetoothUtil.sendData(ESCUtil.setCodeSystem(codeParse(record)));
            }
            BluetoothUtil.sendData(str.getBytes(mStrings[record]));
            BluetoothUtil.sendData(ESCUtil.nextLine(3));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * record must stay aligned with the mStrings entries used in printByBluTooth. Indexes 0 to 16
     * feed setCodeSystemSingle and 17 to 20 feed setCodeSystem. Any other index yields 0x00.
     */
    private byte codeParse(int record) {
        byte res = 0x00;
        switch (record) {
            case 0:
                res = 0x00; break;
            case 1:
                res = 0x02; break;
            case 2:
                res = 0x03; break;
            case 3:
                res = 0x04; break;
            case 4:
                res = 0x05; break;
            case 5:
                res = 0x0d; break;
            case 6:
                res = 0x0e; break;
            case 7:
                res = 0x0f; break;
            case 8:
                res = 0x10; break;
            case 9:
                res = 0x11; break;
            case 10:
                res = 0x12;	break;
            case 11:
                res = 0x13; break;
            case 12:
                res = 0x15; break;
            case 13:
                res = 0x21; break;
            case 14:
                res = 0x22; break;
            case 15:
                res = 0x24; break;
            case 16:
                res = 0x25; break;
            case 17:
                res = 0x00; break;
            case 18:
                res = 0x01; break;
            case 19:
                res = 0x02; break;
            case 20:
                res = (byte) 0xFF; break;
        }
        return res;
    }

    /**
     * The first size argument is used as the horizontal extent and the second as the vertical one,
     * both for layout and for the scaled bitmap.
     */
    public Bitmap getBitmapFromView(View view, int height, int width) {
        view.setDrawingCacheEnabled(true);
        // UNSPECIFIED lets the view measure its preferred size before layout forces it into the
        // given box.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, height, width);
        view.buildDrawingCache(true);
        Bitmap b = Bitmap.createScaledBitmap(view.getDrawingCache(), height, width, false);
        view.setDrawingCacheEnabled(false);
        return b;
    }

    public void AgregarComentarios (View v) {
        // Comments are cleared first, so cancelling the dialog leaves an empty comment.
        // L_COMENTARIOS is static and is read when the order header is inserted.
        L_COMENTARIOS = "";
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        alert.setTitle("SAMM ERP");
        alert.setMessage("SI DESEA PUEDE AGREGAR COMENTARIOS ADICIONALES");
        final EditText CantAUTO = new EditText(this);
        CantAUTO.setHeight(100);
        CantAUTO.setWidth(340);
        CantAUTO.setGravity(Gravity.LEFT);
        CantAUTO.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);
        alert.setView(CantAUTO);
        alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String CantAUTO1 = CantAUTO.getText().toString();
                L_COMENTARIOS = CantAUTO1;
                try {
                    L_COMENTARIOS.toString().length();
                } catch (Exception ex2) {
                }
            }
        }).setNegativeButton("CANCELAR", null);
        alert.create();
        try {
            // The keyboard is forced open before show() so the text field can be typed in
            // immediately after it gets focus.
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        } catch (Exception ex) {
        }
        alert.show();
        CantAUTO.requestFocus();
    }

    public void GenerarPedidoConImpresion (View v) {
        G_IDENTIFICADOR_PEDIDO = 0.0;
        Integer ErrorPedazo = 0;
        G_PEDIDO_EXITOSO = false;
        Integer G_EXISTEN_DATOS = 0;

        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // The order is not generated at all unless fine or coarse location is granted, and this
        // return shows no message.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        // Only the GPS provider's last fix is read, and it can be null. The resulting exception is
        // swallowed, leaving latitude and longitude as empty strings in the header.
        Location myLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        String Llatitud = "", Llongitud = "";

        try {
            Llatitud = "" + myLocation.getLatitude();
            Llongitud = "" + myLocation.getLongitude();
        } catch (Exception ex) {
        }

        try {
            ConectionHelper conexionIntento = new ConectionHelper();
            Connection con = conexionIntento.connectionclass();
            if (con != null) {
                //Consulta a la base de datos
                String query = "Select COALESCE(COUNT(*),0) as registros from "+ConectionHelper.base_cliente+".dbo.venta_temporal_android where " +
                        "usuario = ? AND identificador = ? ";

                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, ConectionHelper.lusuario);
                // The comma is replaced with a dot so that BigDecimal accepts a decimal-comma
                // value, e.g. "12,5" becomes 12.5.
                st.setBigDecimal(2, new BigDecimal(ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",",".")));

                //Ejecuta la consulta y la almacena en rs
                ResultSet rs = st.executeQuery();

                while (rs.next()) {
                    G_EXISTEN_DATOS = Integer.parseInt(rs.getString("registros"));
                }
                con.close();
            }
            else {
                // A null connection opens MainActivity, but this method keeps running with the
                // values it already has.
                Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                startActivity(proceso);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES 4721" + ex, Toast.LENGTH_LONG).show();
        }

        // Zero pending rows is taken to mean the order was already generated, since a successful
        // run deletes them further down. A failed count query also leaves G_EXISTEN_DATOS at 0 and
        // lands in the same branch.
        if (G_EXISTEN_DATOS>0){
            // EXISTEN DATOS A DESCARGAR
            Integer ErrorPedazo1 = 1;
            Integer ErrorPedazoDetalles = 1;

            // OBTIENE EL IDENTIFICADOR DE LA TABLA PEDIDOSCLI_ENC
            try {
                ConectionHelper conexionIntento = new ConectionHelper();
                Connection con = conexionIntento.connectionclass();
                if (con != null) {
                    //Consulta a la base de datos
                    String query_insert = "Select COALESCE(MAX(identificador),0) as identificador from "+ConectionHelper.base_cliente+".dbo.pedidoscli_enc ";
                    Statement st = con.createStatement();

                    //Ejecuta la consulta y la almacena en rs
                    ResultSet rs = st.executeQuery(query_insert);
                    while (rs.next()) {
                        G_IDENTIFICADOR_PEDIDO  = Double.parseDouble(rs.getString("identificador"));
                    }
                    con.close();
                }
                else {
                    Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "DETALLES 4750" + ex, Toast.LENGTH_LONG).show();
            }

            // OBTIENE EL MÁXIMO DE LA TABLA PEDIDOSCLI_ENC
            try {
                ConectionHelper conexionIntento = new ConectionHelper();
                Connection con = conexionIntento.connectionclass();
                if (con != null) {
                    //Consulta a la base de datos
                    String query_insert = " Select COALESCE(MAX(numero),0) as numero from "+ConectionHelper.base_cliente+".dbo.pedidoscli_enc  where sucursal = ? ";
                    PreparedStatement st = con.prepareStatement(query_insert);
                    st.setString(1, ConectionHelper.lsucursal);

                    //Ejecuta la consulta y la almacena en rs
                    ResultSet rs = st.executeQuery();
                    List<String> drawable = new ArrayList<>();

                    while (rs.next()) {
                        G_MAX_DOCUMENTO_PEDIDO = Double.parseDouble(rs.getString("numero"));
                    }
                    con.close();
                }
            }
            catch (Exception ex) {

            }

            // The header key is the global MAX(identificador) plus one, while the document number
            // is MAX(numero) within this branch plus one. For example, if the maxima are 41 and
            // 17, the new order gets identificador 42 and numero 18.
            G_IDENTIFICADOR_PEDIDO = G_IDENTIFICADOR_PEDIDO+1.0;
            G_MAX_DOCUMENTO_PEDIDO = G_MAX_DOCUMENTO_PEDIDO+1.0;

            // IMPRIME EL PEDIDO
            try {
                imprimir_pedido();
            } catch (Exception ex) {

            }

            // OBTIENE EL IMPORTE TOTAL DE LA VENTA TEMPORAL
            Double txt_total_importe = 0.0;

            try {
                ConectionHelper conectionHeper_TOTAL = new ConectionHelper();
                Connection con_INSERT_TOTAL = conectionHeper_TOTAL.connectionclass();

                if (con_INSERT_TOTAL != null) {

                    String query_insert_TOTAL = " SELECT SUM(precio_total) from "+ConectionHelper.base_cliente+".dbo.venta_temporal_android where usuario = ? AND identificador = ? ";

                    PreparedStatement st = con_INSERT_TOTAL.prepareStatement(query_insert_TOTAL);
                    st.setString(1, ConectionHelper.lusuario);
                    st.setBigDecimal(2, new BigDecimal(ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",",".")));

                    //Ejecuta la consulta
                    ResultSet rs = st.executeQuery();
                    List<String> drawable = new ArrayList<>();

                    while (rs.next()) {
                        DecimalFormat df = new DecimalFormat("###,###,###");
                        txt_total_importe = Double.parseDouble(rs.getString(1));
                    }
                    con_INSERT_TOTAL.close();
                }
                else {
                    Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                    startActivity(proceso);
                }

            } catch (Exception ex) {

            }

            // INTENTO DE INSERTAR EL REGISTRO ENC
            try {
                ConectionHelper conectionHeper_INSERT = new ConectionHelper();
                Connection con_INSERT = conectionHeper_INSERT.connectionclass();

                if (con_INSERT != null) {
                    Calendar fechaActual = Calendar.getInstance();
                    String query_insert = "Insert into "+ConectionHelper.base_cliente+".DBO.pedidoscli_enc (identificador," +
                            "numero," +
                            "concepto," +
                            "copyc," +
                            "sucursal," +
                            "cliente," +
                            "nombre_cliente," +
                            "rif," +
                            "vendedor," +
                            "condicion," +
                            "fecha_pedido," +
                            "fecha_entrega," +
                            "lista," +
                            "plazo_dias," +
                            "cantidad_cuotas," +
                            "estado," +
                            "interes_mensual," +
                            " importe_pedido," +
                            " creado_por, " +
                            "fecha_creacion, " +
                            "comentarios, " +
                            "equipo, " +
                            "denominacion, " +
                            "matricula, " +
                            "marca, " +
                            "modelo, " +
                            "numero_serie, " +
                            "numero_motor," +
                            "unico_detalle, " +
                            "telefono1, " +
                            "telefono2, " +
                            "valor_aporte, " +
                            "area_solicitada, " +
                            "productos_a_exponer,"+
                            "rubro, "+
                            "documento_solicitante, "+
                            "nombre_solicitante, "+
                            "telefono_solicitante, "+
                            "telefono2_solicitante, "+
                            "correo_solicitante, "+
                            "ubicacion1, "+
                            "ubicacion2, "+
                            "dispositivo, "+
                            "modelo_dispositivo) " +
                            "values(?, "+
                            "? ,'PC', 'SI' ," +
                            "?, ?, ?, ? ," +
                            "?, 'CONTADO', GETDATE() , getdate(), ?, "+1 +", "+1+", 'GENERADO', " +
                            "'0', ?, ?, getdate(), " +
                            "?, " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "'','', " +
                            "'', " +
                            ""+0+"," +
                            "'','','','', " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?)";

                    PreparedStatement st = con_INSERT.prepareStatement(query_insert);
                    // The setter indexes must follow the order of the fifteen placeholders.
                    // cliente and rif both take L_CLIENTE; vendedor and creado_por both take
                    // lusuario; ubicacion1 and ubicacion2 take latitude and longitude.
                    st.setDouble(1, G_IDENTIFICADOR_PEDIDO);
                    st.setDouble(2, G_MAX_DOCUMENTO_PEDIDO);
                    st.setString(3, ConectionHelper.lsucursal);
                    st.setString(4, L_CLIENTE);
                    st.setString(5, L_NOMBRE_CLIENTE.toString());
                    st.setString(6, L_CLIENTE);
                    st.setString(7, ConectionHelper.lusuario);
                    st.setString(8, ConectionHelper.llista);
                    st.setDouble(9, txt_total_importe);
                    st.setString(10, ConectionHelper.lusuario);
                    st.setString(11, String.valueOf(L_COMENTARIOS));
                    st.setString(12, Llatitud.toString());
                    st.setString(13, Llongitud);
                    // fabricante and modelo must be set before this runs. Calling toString() on
                    // null throws, the header is not inserted, and ErrorPedazo1 stays 1.
                    st.setString(14, fabricante.toString());
                    st.setString(15, modelo.toString());

                    //Ejecuta la consulta
                    st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    st.executeUpdate();
                    con_INSERT.close();

                    // This flag is cleared only after executeUpdate returns. Any exception or a
                    // null connection leaves it at 1.
                    ErrorPedazo1 = 0;
                }
                else {
                    Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "DETALLES 4846" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            // FIN INTENTO DE INSERTAR EL REGISTRO ENC

            // CICLO PARA RECORRER, LOS DETALLES DE LA VISTA PREVIA
            ListView lstView = (ListView) findViewById(R.id.lista_detalles_venta_HV_ABRIR);
            for(int i = 0; i<= lstView.getCount()-1; i++){

                HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(i);

                String str_articulo = map.get("articulo");
                String str_precio_unitario = map.get("precio_unitario");
                String str_nombre = map.get("nombre");
                String str_precio_total = map.get("precio_total");
                String str_cantidad = map.get("cantidad");
                // When the article is not found, the unit stays empty. A failed lookup does not
                // skip the row insert.
                String str_unidad = "";
                String str_lista = map.get("lista");

                if (ConectionHelper.limpresora_ticket.equals("58")) {
                    str_nombre = map.get("nombre");
                } else if (ConectionHelper.limpresora_ticket.equals("80")) {
                    str_nombre = map.get("nombre");
                } else if (ConectionHelper.limpresora_ticket.equals("58SF")) {
                    str_nombre = map.get("nombre");
                }

                //OBTENER LA UNIDAD DE MEDIDA DEL ARTICULO
                try {
                    ConectionHelper conectionHelper_inicial = new ConectionHelper();
                    Connection con_inicial = conectionHelper_inicial.connectionclass();
                    if (con_inicial != null) {
                        //Consulta a la base de datos
                        String query = " SELECT unidad_medida from "+ConectionHelper.base_cliente+".dbo.articulos2 where codigo = ?  ";

                        PreparedStatement st = con_inicial.prepareStatement(query);
                        st.setString(1, String.valueOf(str_articulo));

                        //Ejecuta la consulta y la almacena en el objeto rs
                        ResultSet rs_unidad = st.executeQuery();
                        List<String> drawable = new ArrayList<>();

                        while (rs_unidad.next()) {
                            str_unidad = rs_unidad.getString(1);
                        }
                        con_inicial.close();
                    }
                    else {
                        Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                        startActivity(proceso);
                    }
                } catch (Exception ex) {
                    ErrorPedazoDetalles = 1;
                }
                //FIN OBTENER LA UNIDAD DE MEDIDA DEL ARTICULO

                //  INICIO DE LA TRANSACCION DE INSERCION DE PRODUCTOS
                try {
                    ConectionHelper conectionHeper_INSERT = new ConectionHelper();
                    Connection con_INSERT = conectionHeper_INSERT.connectionclass();

                    if (con_INSERT != null) {
                        Calendar fechaActual = Calendar.getInstance();

                        // pedidoscli_det carries no base_cliente prefix, so it resolves in the
                        // connection's default database. Every row is written with lote '0', an
                        // empty ubicacion, an empty motivo_descuento and posicion 1.
                        String query_insert = "Insert into pedidoscli_det(identificador,articulo,nombre_articulo,lote,cantidad,unidad,precio_unitario,precio_total,observaciones," +
                                "almacen, " +
                                "ubicacion, " +
                                "lista, " +
                                "motivo_descuento, " +
                                "posicion)" +
                                " values(?, " +
                                "?, " +
                                "? ," +
                                "'0', "+
                                "?, " +
                                "? ,"+
                                "?, "+
                                "?, " +
                                "?, " +
                                "?, " +
                                "'', " +
                                "?, " +
                                "'', " +
                                1 +" ) " +
                                "";
                        PreparedStatement st = con_INSERT.prepareStatement(query_insert);
                        st.setDouble(1, G_IDENTIFICADOR_PEDIDO);
                        st.setString(2, String.valueOf(str_articulo));
                        st.setString(3, str_nombre.toString());
                        // Commas are stripped here as thousands separators, e.g. "1,250.50"
                        // becomes 1250.50. The temporary identifier is handled the other way, with
                        // its comma turned into a dot.
                        st.setBigDecimal(4, new BigDecimal(map.get("cantidad").toString().replace(",", "")));
                        st.setString(5, String.valueOf(str_unidad));
                        st.setBigDecimal(6, new BigDecimal(map.get("precio_unitario").toString().replace(",", "")));
                        st.setBigDecimal(7, new BigDecimal(map.get("precio_total").toString().replace(",", "")));
                        st.setString(8, String.valueOf(L_OBSERVACIONES));
                        // The same list value is bound to both almacen and lista.
                        st.setString(9, String.valueOf(str_lista));
                        st.setString(10, String.valueOf(str_lista));

                        //Ejecuta la consulta
                        st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        st.executeUpdate();
                        con_INSERT.close();

                        // Every row overwrites ErrorPedazoDetalles, so after the loop it holds
                        // only the outcome of the last row. A success there hides earlier row
                        // failures.
                        ErrorPedazoDetalles = 0;
                    }
                    else {
                        Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                        startActivity(proceso);
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "DETALLES 4933" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    ErrorPedazoDetalles = 1;
                }
                //FIN DE LA TRANSACCION DE INSERCION DE PRODUCTOS

            }
            // CICLO PARA RECORRER, LOS DETALLES DE LA VISTA PREVIA

            if (ErrorPedazo1 == 0 && ErrorPedazoDetalles == 0) {
                // ELIMINAR LA INFORMACION DE TEMPORAL POR ITEMS
                try {
                    ConectionHelper conectionHeper_DELETE = new ConectionHelper();
                    Connection con_DELETE = conectionHeper_DELETE.connectionclass();

                    if (con_DELETE != null) {
                        String query_delete = " DELETE from "+ConectionHelper.base_cliente+".dbo.venta_temporal_android where usuario = ? AND identificador = ? ";

                        PreparedStatement st = con_DELETE.prepareStatement(query_delete);
                        st.setString(1, ConectionHelper.lusuario);
                        st.setBigDecimal(2, new BigDecimal(ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",",".")));

                        //Ejecuta la consulta
                        st.executeUpdate();
                        con_DELETE.close();
                    }
                    else {
                        Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                        startActivity(proceso);
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "DETALLES 4964" + ex, Toast.LENGTH_LONG).show();
                }
                // ELIMINAR LA INFORMACION EN TABLA

                // REPRODUCIR AUDIO DE CONFIRMACION
                MediaPlayer mp= MediaPlayer.create(this,R.raw.avisopedido);
                mp.start();
                new AlertDialog.Builder(this).setTitle("PEDIDO GENERADO")
                        .setMessage("SE HA GENERADO EL PEDIDO Nº "+G_IDENTIFICADOR_PEDIDO.toString().replace(".0",""))
                        .setIcon(R.drawable.nissi)
                        .setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, ModuloVentas.class);
                                startActivity(proceso);
                            }
                        }).show();
            }
            else {
                new AlertDialog.Builder(this).setTitle("PEDIDO NO GENERADO")
                        .setMessage("El pedido no se pudo generar, verifique los detalles y su conexion a internet")
                        .setIcon(R.drawable.nissi)
                        .setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        }
        else {
            // EL REGISTRO YA EXISTE
            new AlertDialog.Builder(this).setTitle("PEDIDO YA EXISTE")
                    .setMessage("Este pedido ya se ha generado, si desea puede generar uno nuevo.")
                    .setIcon(R.drawable.nissi)
                    .setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, T700_NEW.class);
                            startActivity(proceso);
                        }
                    }).show();
        }
    }
    /**
     * Only the integer part is spelled out; decimals are truncated and ignored. A non-numeric or
     * empty string throws NumberFormatException. A negative value yields negative groups, so
     * nothing is appended and the result is empty.
     */
    public static String cantidadConLetra(String numero) {
        StringBuilder resultado = new StringBuilder();

        BigDecimal totalBigDecimal = new BigDecimal(numero).setScale(2, BigDecimal.ROUND_DOWN);
        long parteEntera = totalBigDecimal.toBigInteger().longValue();
        // The integer part is split into three-digit groups, e.g. 1234567 gives 1 million, 234
        // thousand and 567. Digits beyond 999 999 999 999 are dropped by the last % 1000.
        int triUnidades = (int) ((parteEntera % 1000));
        int triMiles = (int) ((parteEntera / 1000) % 1000);
        int triMillones = (int) ((parteEntera / 1000000) % 1000);
        int triMilMillones = (int) ((parteEntera / 1000000000) % 1000);

        if (parteEntera == 0) {
            resultado.append("Cero ");
            return resultado.toString();
        }

        if (triMilMillones > 0) {
            resultado.append(triTexto(triMilMillones).toString() + "Mil ");
        }

        if (triMillones > 0)
            resultado.append(triTexto(triMillones).toString());

        // The singular is used only for exactly one million with no higher group. For example,
        // 2000000000 appends triTexto(2) followed by "Mil Millones ".
        if (triMilMillones == 0 && triMillones == 1) {
            resultado.append("Millón ");
        } else if (triMilMillones > 0 || triMillones > 0) {
            resultado.append("Millones ");
        }

        if (triMiles > 0) {
            resultado.append(triTexto(triMiles).toString() + "Mil ");
        }

        if (triUnidades > 0) {
            resultado.append(triTexto(triUnidades).toString());
        }

        return resultado.toString();
    }
}
