/*
 * Shows one licence client's uploaded payment receipts, chosen by the "codigo_cliente" intent
 * extra, and lets staff edit the client's monthly amount and upload permission, approve or reject
 * a pending receipt, open receipt or invoice files, and start an invoice. Every database call runs
 * on a background thread opened through ConectionHelper, and results come back through
 * runOnUiThread or mostrarToast. cargarDatos fills the comprobantes list and the adapter in the
 * same order, so a list position indexes both, and actions that need a selection look the checked
 * position up in comprobantes. Invoicing chains cargarDatosFactura, cargarClienteFactura,
 * cargarArticuloAutomatico, crearVentaTemporal and registrarSolicitudFactura, then hands the
 * session id to FacturacionResumenActivity.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;

import com.ixteria.samm7.db.DbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NissiComprobantesActivity extends AppCompatActivity {
    /**
     * Client key read once in onCreate; it filters every query and update on this screen, and a
     * missing extra leaves it as an empty string rather than null.
     */
    private String codigoCliente="";
    private EditText txtImporteMensual;
    private SwitchCompat swPermitirSubida;
    private Button btnFactura;
    private ListView lista;
    private ArrayAdapter<String> adapter;
    /**
     * Receipts in the same order as the adapter rows; replaced only on the UI thread inside
     * cargarDatos, so a checked list position indexes the matching entry.
     */
    private final ArrayList<Comprobante> comprobantes=new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // valor turns a missing extra into an empty string, which keeps the setString calls and
        // the "Cliente: " label free of null.
        codigoCliente=valor(getIntent().getStringExtra("codigo_cliente"));
        // The interface is built before cargarDatos because the background load writes into
        // txtImporteMensual, swPermitirSubida, adapter and btnFactura when it finishes.
        construirInterfaz();
        cargarDatos();
    }

    /**
     * Builds the whole screen in code as one vertical LinearLayout: header, amount field,
     * permission switch, save button, the receipt list, then two rows of buttons, and wires each
     * button to its action after setContentView.
     */
    private void construirInterfaz(){
        LinearLayout raiz=new LinearLayout(this);
        raiz.setFitsSystemWindows(true);
        raiz.setOrientation(LinearLayout.VERTICAL);
        raiz.setPadding(dp(20),dp(20),dp(20),dp(16));
        raiz.setBackgroundColor(Color.parseColor("#0D1B2A"));

        TextView titulo=new TextView(this);
        titulo.setText("COMPROBANTES DE LICENCIA");
        titulo.setTextColor(Color.WHITE);
        titulo.setTextSize(21);
        titulo.setGravity(Gravity.CENTER);
        titulo.setTypeface(null,Typeface.BOLD);
        raiz.addView(titulo,parametros(LinearLayout.LayoutParams.MATCH_PARENT,dp(48)));

        TextView cliente=new TextView(this);
        cliente.setText("Cliente: "+codigoCliente);
        cliente.setTextColor(Color.parseColor("#94A3B8"));
        cliente.setTextSize(15);
        cliente.setGravity(Gravity.CENTER);
        raiz.addView(cliente,parametros(LinearLayout.LayoutParams.MATCH_PARENT,dp(36)));

        txtImporteMensual=new EditText(this);
        txtImporteMensual.setHint("Importe mensual");
        txtImporteMensual.setTextColor(Color.WHITE);
        txtImporteMensual.setHintTextColor(Color.parseColor("#64748B"));
        // Number keyboard with decimals; guardarConfiguracion still parses the text itself and
        // accepts a comma as the decimal mark.
        txtImporteMensual.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txtImporteMensual.setSingleLine(true);
        txtImporteMensual.setPadding(dp(14),0,dp(14),0);
        txtImporteMensual.setBackground(fondo("#1E293B",10));
        raiz.addView(txtImporteMensual,parametrosConMargen(LinearLayout.LayoutParams.MATCH_PARENT,dp(52),8));

        swPermitirSubida=new SwitchCompat(this);
        swPermitirSubida.setText("Permitir que el cliente suba comprobantes");
        swPermitirSubida.setTextColor(Color.WHITE);
        swPermitirSubida.setTextSize(15);
        raiz.addView(swPermitirSubida,parametrosConMargen(LinearLayout.LayoutParams.MATCH_PARENT,dp(52),8));

        Button btnGuardar=boton("GUARDAR IMPORTE Y PERMISO","#16A34A");
        raiz.addView(btnGuardar,parametrosConMargen(LinearLayout.LayoutParams.MATCH_PARENT,dp(50),6));

        TextView subtitulo=new TextView(this);
        subtitulo.setText("COMPROBANTES SUBIDOS POR EL CLIENTE");
        subtitulo.setTextColor(Color.WHITE);
        subtitulo.setTextSize(15);
        subtitulo.setTypeface(null,Typeface.BOLD);
        subtitulo.setPadding(0,dp(18),0,dp(8));
        raiz.addView(subtitulo);

        lista=new ListView(this);
        // Single choice mode is what makes getCheckedItemPosition usable in seleccionado and
        // abrirSeleccionado; with nothing checked it returns a negative value.
        lista.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lista.setDividerHeight(dp(1));
        lista.setBackgroundColor(Color.parseColor("#020617"));
        // The subclass only recolours and pads the stock single-choice row so its text stays
        // readable on the dark list background; the row layout itself is the platform's.
        adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_single_choice,new ArrayList<String>()){
            @NonNull @Override public View getView(int position,View convertView,@NonNull ViewGroup parent){
                TextView fila=(TextView)super.getView(position,convertView,parent);
                fila.setTextColor(Color.WHITE);
                fila.setTextSize(14);
                fila.setPadding(dp(14),dp(12),dp(14),dp(12));
                return fila;
            }
        };
        lista.setAdapter(adapter);
        // Width -1 is MATCH_PARENT; height 0 with weight 1 lets the list take all vertical space
        // left over by the fixed-height rows above and below it.
        raiz.addView(lista,new LinearLayout.LayoutParams(-1,0,1));

        LinearLayout revision=new LinearLayout(this);
        revision.setOrientation(LinearLayout.HORIZONTAL);
        Button btnAprobar=boton("APROBAR Y ACTIVAR","#16A34A");
        Button btnRechazar=boton("RECHAZAR Y BLOQUEAR","#DC2626");
        revision.addView(btnAprobar,peso());
        revision.addView(espacio());
        revision.addView(btnRechazar,peso());
        raiz.addView(revision,parametrosConMargen(-1,dp(50),10));

        LinearLayout acciones=new LinearLayout(this);
        acciones.setOrientation(LinearLayout.HORIZONTAL);
        Button btnAbrir=boton("ABRIR","#2563EB");
        btnFactura=boton("FACTURAR","#EA580C");
        Button btnActualizar=boton("ACTUALIZAR","#7C3AED");
        Button btnCerrar=boton("CERRAR","#DC2626");
        acciones.addView(btnAbrir,peso());
        acciones.addView(espacio());
        acciones.addView(btnFactura,peso());
        acciones.addView(espacio());
        acciones.addView(btnActualizar,peso());
        acciones.addView(espacio());
        acciones.addView(btnCerrar,peso());
        raiz.addView(acciones,parametrosConMargen(-1,dp(50),10));

        setContentView(raiz);
        btnGuardar.setOnClickListener(v->guardarConfiguracion());
        btnAprobar.setOnClickListener(v->confirmarRevision(true));
        btnRechazar.setOnClickListener(v->confirmarRevision(false));
        btnAbrir.setOnClickListener(v->abrirSeleccionado());
        btnFactura.setOnClickListener(v->accionFactura());
        btnActualizar.setOnClickListener(v->cargarDatos());
        btnCerrar.setOnClickListener(v->finish());
        // A tap opens the file at once using the tapped position, separately from the checked
        // state that the ABRIR, FACTURAR and review buttons read.
        lista.setOnItemClickListener((parent,view,position,id)->abrirComprobante(comprobantes.get(position)));
    }

    /**
     * Reloads the client's settings and receipts off the UI thread: first the client row, whose
     * absence aborts the load, then all receipts newest first, and only on full success posts the
     * results to the UI. Any failure, including a null connection, ends in a toast and leaves the
     * screen as it was.
     */
    private void cargarDatos(){
        new Thread(()->{
            ArrayList<Comprobante> nuevos=new ArrayList<>();
            BigDecimal importe=BigDecimal.ZERO;
            // Defaults used only until the client row is read; the query's ISNULL already maps a
            // null amount to 0 and a null permission to 'SI'.
            boolean permitido=true;
            try(Connection cn=new ConectionHelper().connectionclass_nissi()){
                if(cn==null) throw new Exception("No se pudo conectar con NISSI.");
                try(PreparedStatement cmd=cn.prepareStatement("SELECT ISNULL(importe_mensual,0),ISNULL(boton_subida,'SI') FROM dbo.lic_clientes WHERE codigo_cliente=?")){
                    cmd.setString(1,codigoCliente);
                    try(ResultSet rs=cmd.executeQuery()){
                        if(!rs.next()) throw new Exception("Cliente no encontrado.");
                        importe=rs.getBigDecimal(1);
                        // Upload is allowed only when the stored flag reads SI in any letter case;
                        // any other value, such as NO, switches it off.
                        permitido="SI".equalsIgnoreCase(valor(rs.getString(2)));
                    }
                }
                // Columns 11 to 14 are read by index because they are expressions; the CASE yields
                // 1 when an invoice file is stored, without fetching the file bytes in the list
                // query.
                try(PreparedStatement cmd=cn.prepareStatement(
                    "SELECT id_comprobante,fecha_subida,nombre_archivo,tipo_mime,estado,importe_detectado,meses_otorgados,dias_otorgados,confianza_ia,observacion_ia," +
                    "ISNULL(solicita_factura,0),ISNULL(estado_factura,''),ISNULL(numero_factura,''),CASE WHEN factura_archivo IS NULL THEN 0 ELSE 1 END " +
                    "FROM dbo.lic_comprobantes WHERE codigo_cliente=? ORDER BY fecha_subida DESC")){
                    cmd.setString(1,codigoCliente);
                    try(ResultSet rs=cmd.executeQuery()){
                        while(rs.next()){
                            Comprobante c=new Comprobante();
                            c.id=rs.getLong("id_comprobante");
                            c.fecha=valor(rs.getString("fecha_subida"));
                            c.nombre=valor(rs.getString("nombre_archivo"));
                            c.mime=valor(rs.getString("tipo_mime"));
                            c.estado=valor(rs.getString("estado"));
                            // Amount and confidence stay null when the column is null;
                            // Comprobante.descripcion shows such values as a dash.
                            c.importe=rs.getBigDecimal("importe_detectado");
                            // getInt returns 0 for a null column, so missing months or days
                            // display as zero.
                            c.meses=rs.getInt("meses_otorgados");
                            c.dias=rs.getInt("dias_otorgados");
                            c.confianza=rs.getBigDecimal("confianza_ia");
                            c.observacion=valor(rs.getString("observacion_ia"));
                            c.solicitaFactura=rs.getBoolean(11);
                            c.estadoFactura=valor(rs.getString(12));
                            c.numeroFactura=valor(rs.getString(13));
                            c.tieneFactura=rs.getInt(14)==1;
                            nuevos.add(c);
                        }
                    }
                }
                // The lambda below needs effectively final values, so the reassigned locals are
                // copied into new finals first.
                BigDecimal imp=importe==null?BigDecimal.ZERO:importe;
                boolean perm=permitido;
                BigDecimal impFinal=imp;
                runOnUiThread(()->{
                    // stripTrailingZeros plus toPlainString shows 1500.00 as 1500 and 100.00 as
                    // 100 rather than 1E+2.
                    txtImporteMensual.setText(impFinal.stripTrailingZeros().toPlainString());
                    swPermitirSubida.setChecked(perm);
                    // The backing list and the adapter are rebuilt together in the same loop
                    // order, keeping position i in both pointing at the same receipt.
                    comprobantes.clear(); comprobantes.addAll(nuevos);
                    adapter.clear();
                    for(Comprobante c:comprobantes) adapter.add(c.descripcion());
                    adapter.notifyDataSetChanged();
                    btnFactura.setText("FACTURAR");
                });
            } catch(Exception e){ mostrarToast("No fue posible cargar: "+e.getMessage()); }
        },"CargarComprobantesNissi").start();
    }

    /**
     * Validates the amount on the UI thread, then writes the amount and the SI/NO permission for
     * the client in the background; an update touching zero rows is reported as the client not
     * being found.
     */
    private void guardarConfiguracion(){
        BigDecimal importe;
        try{
            // A comma is read as the decimal point, so "1500,5" becomes 1500.5; text with
            // thousands separators such as "1.500,50" turns into "1.500.50" and fails parsing.
            importe=new BigDecimal(txtImporteMensual.getText().toString().trim().replace(",","."));
            // Zero is accepted; negatives are sent into the same error path as unparsable text,
            // which marks the field and stops before any thread starts.
            if(importe.signum()<0) throw new NumberFormatException();
        } catch(Exception ex){ txtImporteMensual.setError("Ingrese un importe válido mayor o igual a cero."); return; }
        // The switch state is read here, on the UI thread, before the worker starts.
        String permitir=swPermitirSubida.isChecked()?"SI":"NO";
        new Thread(()->{
            try(Connection cn=new ConectionHelper().connectionclass_nissi();
                PreparedStatement cmd=cn.prepareStatement("UPDATE dbo.lic_clientes SET importe_mensual=?,boton_subida=? WHERE codigo_cliente=?")){
                cmd.setBigDecimal(1,importe); cmd.setString(2,permitir); cmd.setString(3,codigoCliente);
                if(cmd.executeUpdate()==0) throw new Exception("Cliente no encontrado.");
                mostrarToast("Importe mensual y permiso actualizados.");
            } catch(Exception e){ mostrarToast("No fue posible guardar: "+e.getMessage()); }
        },"GuardarConfiguracionComprobantes").start();
    }

    /**
     * Opens the checked receipt; the bounds check also covers a stale checked position left over
     * after a reload shrank the list.
     */
    private void abrirSeleccionado(){
        int p=lista.getCheckedItemPosition();
        if(p<0||p>=comprobantes.size()){ Toast.makeText(this,"Seleccione un comprobante",Toast.LENGTH_SHORT).show(); return; }
        abrirComprobante(comprobantes.get(p));
    }

    /**
     * FACTURAR opens the stored invoice PDF when the receipt is already invoiced, warns when it is
     * invoiced but no PDF is attached yet, and otherwise starts preparing a new sale.
     */
    private void accionFactura(){
        Comprobante c=seleccionado();
        if(c==null) return;
        if("FACTURADO".equalsIgnoreCase(c.estadoFactura)){
            if(!c.tieneFactura){
                Toast.makeText(this,"La factura está emitida, pero el PDF todavía no fue adjuntado.",Toast.LENGTH_LONG).show();
                return;
            }
            abrirFactura(c);
            return;
        }
        prepararVentaFactura(c);
    }

    /**
     * Shows a non-cancellable progress dialog, then on a worker thread runs the invoice steps in
     * order, each feeding the next: receipt data gives the RUC, the RUC finds the company client,
     * and both plus the AUTO item build the temporary sale. The request is marked in the licence
     * table only after the sale is saved; success reloads the list and opens
     * FacturacionResumenActivity with the session id, and any exception closes the dialog and
     * shows its message.
     */
    private void prepararVentaFactura(Comprobante c){
        LinearLayout contenido=new LinearLayout(this);
        contenido.setOrientation(LinearLayout.VERTICAL);
        contenido.setGravity(Gravity.CENTER_HORIZONTAL);
        contenido.setPadding(dp(28),dp(22),dp(28),dp(12));
        android.widget.ProgressBar progreso=new android.widget.ProgressBar(this);
        contenido.addView(progreso,parametros(dp(52),dp(52)));
        TextView estado=new TextView(this);
        estado.setText("Consultando la solicitud de factura...");
        estado.setTextSize(15);
        estado.setGravity(Gravity.CENTER);
        estado.setPadding(0,dp(16),0,0);
        contenido.addView(estado,parametros(-1,-2));
        AlertDialog progreso_dialog=new AlertDialog.Builder(this)
            .setTitle("Preparando facturación")
            .setView(contenido)
            .setCancelable(false)
            .create();
        progreso_dialog.show();

        new Thread(()->{
            try{
                // Each step posts its label to the dialog's TextView through runOnUiThread, since
                // this code runs off the UI thread.
                actualizarProgreso(estado,"Leyendo importe, período y descripción...");
                DatosFactura datos=cargarDatosFactura(c);
                actualizarProgreso(estado,"Buscando por RUC al cliente en la empresa...");
                ClienteFactura cliente=cargarClienteFactura(datos.rucCliente);
                actualizarProgreso(estado,"Buscando el artículo configurado como AUTO...");
                ArticuloFactura articulo=cargarArticuloAutomatico();
                actualizarProgreso(estado,"Preparando la venta para su revisión...");
                String sesion=crearVentaTemporal(c,datos,cliente,articulo);
                registrarSolicitudFactura(c);
                runOnUiThread(()->{
                    progreso_dialog.dismiss();
                    cargarDatos();
                    Intent intent=new Intent(this,FacturacionResumenActivity.class);
                    intent.putExtra("sesion_id",sesion);
                    intent.putExtra("origen","COMPROBANTE_LICENCIA");
                    intent.putExtra("id_comprobante",c.id);
                    intent.putExtra("codigo_cliente",codigoCliente);
                    // The amount is passed as a double to the next screen; the temporary sale line
                    // was priced from the same BigDecimal in crearVentaTemporal.
                    intent.putExtra("importe_comprobante",datos.importe.doubleValue());
                    startActivity(intent);
                });
            } catch(Exception e){
                runOnUiThread(()->{
                    progreso_dialog.dismiss();
                    new AlertDialog.Builder(this)
                        .setTitle("No se pudo preparar la factura")
                        .setMessage(mensajeError(e))
                        .setPositiveButton("ACEPTAR",null)
                        .show();
                });
            }
        },"PrepararFacturaNissi").start();
    }

    /**
     * Reads what the invoice needs from the licence database over one connection: the receipt,
     * only if it belongs to this client and is APROBADO or REVISION; the optional invoice text
     * from config row 1, where any error just leaves it empty; and the client's RUC. Validation
     * runs after the connection closes: the amount must be above zero and the RUC non-empty, and a
     * missing date becomes today.
     */
    private DatosFactura cargarDatosFactura(Comprobante c) throws Exception{
        DatosFactura datos=new DatosFactura();
        try(Connection cn=new ConectionHelper().connectionclass_nissi()){
            if(cn==null) throw new Exception("No se pudo conectar con la base NISSI.");
            try(PreparedStatement cmd=cn.prepareStatement(
                "SELECT importe_detectado,ISNULL(meses_otorgados,0),ISNULL(dias_otorgados,0)," +
                "COALESCE(fecha_comprobante,CAST(fecha_subida AS date)) FROM dbo.lic_comprobantes " +
                "WHERE id_comprobante=? AND codigo_cliente=? AND estado IN('APROBADO','REVISION')")){
                cmd.setLong(1,c.id);
                cmd.setString(2,codigoCliente);
                try(ResultSet rs=cmd.executeQuery()){
                    if(!rs.next()) throw new Exception("El comprobante no está disponible para facturación.");
                    datos.importe=rs.getBigDecimal(1);
                    datos.meses=rs.getInt(2);
                    datos.dias=rs.getInt(3);
                    datos.fecha=rs.getDate(4);
                }
            }
            try(PreparedStatement cmd=cn.prepareStatement(
                "SELECT TOP 1 NULLIF(LTRIM(RTRIM(detalle_factura)),'') FROM dbo.lic_facturacion_config WHERE id_config=1");
                ResultSet rs=cmd.executeQuery()){
                if(rs.next()) datos.descripcionBase=valor(rs.getString(1));
            } catch(Exception ignored){ datos.descripcionBase=""; }
            try(PreparedStatement cmd=cn.prepareStatement("SELECT NULLIF(LTRIM(RTRIM(ruc)),'') FROM dbo.lic_clientes WHERE codigo_cliente=?")){
                cmd.setString(1,codigoCliente);
                try(ResultSet rs=cmd.executeQuery()){ if(rs.next()) datos.rucCliente=valor(rs.getString(1)); }
            }
        }
        if(datos.importe==null||datos.importe.signum()<=0) throw new Exception("El comprobante no tiene un importe válido para facturar.");
        if(datos.rucCliente.isEmpty()) throw new Exception("La ficha del cliente "+codigoCliente+" no tiene un RUC registrado.");
        if(datos.fecha==null) datos.fecha=new java.sql.Date(System.currentTimeMillis());
        return datos;
    }

    /**
     * Finds the invoicing client in the company database reached by connectionclass, not the
     * licence one. The RUC is normalized here and each compared column is normalized the same way
     * in SQL, so a match can come from codigo, ruc_actual, or ruc_actual joined with dv; the ORDER
     * BY puts a codigo match first. All four placeholders take the same value, only ACTIVO clients
     * count, and no match raises an error quoting the RUC as stored.
     */
    private ClienteFactura cargarClienteFactura(String rucFicha) throws Exception{
        String rucBuscado=normalizarDocumento(rucFicha);
        if(rucBuscado.isEmpty()) throw new Exception("El RUC registrado en la ficha no es válido.");
        try(Connection cn=new ConectionHelper().connectionclass()){
            if(cn==null) throw new Exception("No se pudo conectar con la empresa seleccionada.");
            try(PreparedStatement cmd=cn.prepareStatement("SELECT TOP 1 codigo," +
                "COALESCE(NULLIF(LTRIM(RTRIM(nombre_cuenta)),''),NULLIF(LTRIM(RTRIM(nombre)),''),codigo)," +
                "ISNULL(ruc_actual,''),ISNULL(direccion,''),ISNULL(numero_domicilio,''),ISNULL(telefono1,'')," +
                "ISNULL(e_mail,''),ISNULL(ciudad,'') FROM dbo.clientes WHERE estado='ACTIVO' AND (" +
                "REPLACE(REPLACE(REPLACE(UPPER(LTRIM(RTRIM(ISNULL(codigo,'')))),'.',''),'-',''),' ','')=? OR " +
                "REPLACE(REPLACE(REPLACE(UPPER(LTRIM(RTRIM(ISNULL(ruc_actual,'')))),'.',''),'-',''),' ','')=? OR " +
                "REPLACE(REPLACE(REPLACE(UPPER(CONCAT(LTRIM(RTRIM(ISNULL(ruc_actual,''))),LTRIM(RTRIM(ISNULL(dv,''))))),'.',''),'-',''),' ','')=?" +
                ") ORDER BY CASE WHEN REPLACE(REPLACE(REPLACE(UPPER(LTRIM(RTRIM(ISNULL(codigo,'')))),'.',''),'-',''),' ','')=? THEN 0 ELSE 1 END")){
                cmd.setString(1,rucBuscado); cmd.setString(2,rucBuscado); cmd.setString(3,rucBuscado); cmd.setString(4,rucBuscado);
                try(ResultSet rs=cmd.executeQuery()){
                    if(!rs.next()) throw new Exception("No existe un cliente ACTIVO con el RUC "+rucFicha+" en la empresa seleccionada.");
                    ClienteFactura cliente=new ClienteFactura();
                    cliente.codigo=valor(rs.getString(1));
                    cliente.nombre=valor(rs.getString(2));
                    cliente.ruc=valor(rs.getString(3));
                    cliente.direccion=valor(rs.getString(4));
                    cliente.numeroDomicilio=valor(rs.getString(5));
                    cliente.telefono=valor(rs.getString(6));
                    cliente.correo=valor(rs.getString(7));
                    cliente.ciudad=valor(rs.getString(8));
                    return cliente;
                }
            }
        }
    }

    /**
     * Uppercases and strips dots, hyphens and spaces, so " 12.345-6 " becomes "123456"; the SQL in
     * cargarClienteFactura applies the same removals to stored values.
     */
    private String normalizarDocumento(String documento){
        return valor(documento).toUpperCase().replace(".","").replace("-","").replace(" ","");
    }

    /**
     * Picks the single item used as the invoice line: ACTIVO, edicion equal to AUTO after trimming
     * and uppercasing, with non-blank unit and tax. Items whose servicio is one of the listed
     * kinds sort first, then by codigo, and TOP 1 keeps the first.
     */
    private ArticuloFactura cargarArticuloAutomatico() throws Exception{
        try(Connection cn=new ConectionHelper().connectionclass()){
            if(cn==null) throw new Exception("No se pudo conectar con la empresa seleccionada.");
            try(PreparedStatement cmd=cn.prepareStatement("SELECT TOP 1 codigo,nombre_articulo FROM dbo.articulos2 " +
                "WHERE UPPER(LTRIM(RTRIM(ISNULL(edicion,''))))='AUTO' AND estado='ACTIVO' " +
                "AND LEN(LTRIM(RTRIM(ISNULL(unidad_medida,''))))>0 AND LEN(LTRIM(RTRIM(ISNULL(impuesto,''))))>0 " +
                "ORDER BY CASE WHEN UPPER(LTRIM(RTRIM(ISNULL(servicio,'')))) IN ('S','SN','PESABLE/SERVICIO','DESCUENTOS','SERV. NO. ALMACEN. CON PRECIO EDITABLE') THEN 0 ELSE 1 END,codigo");
                ResultSet rs=cmd.executeQuery()){
                if(!rs.next()) throw new Exception("No existe un artículo ACTIVO con edicion='AUTO' que tenga unidad_medida e impuesto configurados.");
                ArticuloFactura articulo=new ArticuloFactura();
                articulo.codigo=valor(rs.getString(1));
                articulo.nombre=valor(rs.getString(2));
                return articulo;
            }
        }
    }

    /**
     * Stores the invoice as a one-line temporary sale in the local database under a fresh session
     * id and returns that id. The description is the configured text, or the item name when that
     * is empty, followed by the period text from descripcionPeriodo. Before saving, the chosen
     * client and fixed sale settings are written into static fields of ConectionHelper,
     * process-wide state that any code reading those fields sees afterwards.
     */
    private String crearVentaTemporal(Comprobante c,DatosFactura datos,ClienteFactura cliente,ArticuloFactura articulo) throws Exception{
        String base=datos.descripcionBase.isEmpty()?articulo.nombre:datos.descripcionBase;
        String descripcion=base+" "+descripcionPeriodo(datos.fecha,datos.meses,datos.dias);
        // The receipt id plus a random UUID, as in LIC-42-<uuid>, keeps repeated attempts for the
        // same receipt in separate sessions.
        String sesionId="LIC-"+c.id+"-"+java.util.UUID.randomUUID();

        ConectionHelper.T700_CLIENTE=cliente.codigo;
        ConectionHelper.T700_NOMBRE_CLIENTE=cliente.nombre;
        ConectionHelper.T700_RIF_CLIENTE=cliente.ruc;
        ConectionHelper.T700_DIRECCION_CLIENTE=cliente.direccion;
        ConectionHelper.T700_NUMERO_DOMICILIO=cliente.numeroDomicilio;
        ConectionHelper.T700_TELEFONO_CLIENTE=cliente.telefono;
        ConectionHelper.T700_CORREO_CLIENTE=cliente.correo;
        ConectionHelper.T700_CIUDAD_CLIENTE=cliente.ciudad;
        // Cash sale with the table and order fields cleared, so no earlier order context carries
        // into this sale.
        ConectionHelper.T700_CONDICION_VENTA="CONTADO";
        ConectionHelper.ES_PEDIDO_MPED=false;
        ConectionHelper.G_MESA="";
        ConectionHelper.G_MESA_SECUENCIA="";
        ConectionHelper.G_IDENTIFICADOR_TEMPORAL_DEL_PEDIDO="";
        // A blank llista is set to "1" before being passed on as the list value for the sale.
        if(valor(ConectionHelper.llista).isEmpty()) ConectionHelper.llista="1";

        DbHelper dbHelper=new DbHelper(getApplicationContext());
        dbHelper.AgregarColumnaEnTablaTemporal();
        dbHelper.AgregarColumnaSessionIdSiNoExiste();
        dbHelper.BuscaIDMAXTMP();
        // The identifier is read after the DbHelper calls above; when it is blank, the current
        // time in milliseconds is used instead.
        String identificador=valor(ConectionHelper.G_IDENTIFICADOR_TEMPORAL);
        if(identificador.isEmpty()) identificador=String.valueOf(System.currentTimeMillis());

        // Parallel single-element lists: index 0 in each describes the one line, quantity 1 at the
        // receipt amount with a comment naming the receipt id.
        List<String> articulos=Collections.singletonList(articulo.codigo);
        List<String> nombres=Collections.singletonList(descripcion.trim());
        List<Double> precios=Collections.singletonList(datos.importe.doubleValue());
        List<Double> cantidades=Collections.singletonList(1d);
        List<String> ubicaciones=Collections.singletonList("");
        List<String> comentarios=Collections.singletonList("Comprobante de licencia NISSI #"+c.id);

        boolean guardado=dbHelper.ReemplazarVentaTemporalPorSession(
            sesionId,identificador,valor(ConectionHelper.lusuario),cliente.codigo,cliente.nombre,ConectionHelper.llista,
            articulos,nombres,precios,cantidades,ubicaciones,comentarios);
        // A false return from the local save aborts the invoice flow before
        // registrarSolicitudFactura runs.
        if(!guardado) throw new Exception("No se pudo crear el detalle temporal de la factura.");
        return sesionId;
    }

    /**
     * Marks the receipt as having an invoice requested, keeping the first request time if one is
     * already set and clearing any earlier error; the same APROBADO/REVISION and client filter as
     * cargarDatosFactura applies, and zero updated rows is an error.
     */
    private void registrarSolicitudFactura(Comprobante c) throws Exception{
        try(Connection cn=new ConectionHelper().connectionclass_nissi()){
            if(cn==null) throw new Exception("No se pudo conectar con la base NISSI.");
            try(PreparedStatement cmd=cn.prepareStatement("UPDATE dbo.lic_comprobantes SET solicita_factura=1,estado_factura='SOLICITADA'," +
                "fecha_solicitud_factura=COALESCE(fecha_solicitud_factura,GETDATE()),error_factura=NULL " +
                "WHERE id_comprobante=? AND codigo_cliente=? AND estado IN('APROBADO','REVISION')")){
                cmd.setLong(1,c.id);
                cmd.setString(2,codigoCliente);
                if(cmd.executeUpdate()==0) throw new Exception("No se pudo registrar la solicitud de factura.");
            }
        }
    }

    /**
     * Builds the month list for the invoice text. Leftover days count as one extra month and a
     * zero total is raised to one, so meses=2 with dias=10 covers three months and meses=0 with
     * dias=0 covers one. Months are walked from the start date and grouped by year in insertion
     * order; starting in November with three months gives "CORRESPONDIENTE AL MES DE NOVIEMBRE Y
     * DICIEMBRE DEL AÑO n Y ENERO DEL AÑO n+1".
     */
    private String descripcionPeriodo(java.sql.Date inicioSql,int meses,int dias){
        // Negative months are clamped to zero before the extra month for days is added.
        int totalMeses=Math.max(0,meses)+(dias>0?1:0);
        if(totalMeses==0) totalMeses=1;
        Calendar calendario=Calendar.getInstance();
        calendario.setTime(inicioSql);
        LinkedHashMap<Integer,ArrayList<String>> porAnio=new LinkedHashMap<>();
        String[] mesesNombre={"ENERO","FEBRERO","MARZO","ABRIL","MAYO","JUNIO","JULIO","AGOSTO","SEPTIEMBRE","OCTUBRE","NOVIEMBRE","DICIEMBRE"};
        for(int i=0;i<totalMeses;i++){
            int anio=calendario.get(Calendar.YEAR);
            porAnio.computeIfAbsent(anio,k->new ArrayList<>()).add(mesesNombre[calendario.get(Calendar.MONTH)]);
            calendario.add(Calendar.MONTH,1);
        }
        ArrayList<String> partes=new ArrayList<>();
        for(Map.Entry<Integer,ArrayList<String>> entrada:porAnio.entrySet()){
            partes.add(unirConY(entrada.getValue())+" DEL AÑO "+entrada.getKey());
        }
        return "CORRESPONDIENTE AL MES DE "+unirConY(partes);
    }

    /**
     * Joins with commas and a final Y: one item as is, two as "A Y B", three as "A, B Y C"; null
     * or empty gives an empty string.
     */
    private String unirConY(List<String> valores){
        if(valores==null||valores.isEmpty()) return "";
        if(valores.size()==1) return valores.get(0);
        if(valores.size()==2) return valores.get(0)+" Y "+valores.get(1);
        return String.join(", ",valores.subList(0,valores.size()-1))+" Y "+valores.get(valores.size()-1);
    }

    private void actualizarProgreso(TextView estado,String texto){
        runOnUiThread(()->estado.setText(texto));
    }

    /**
     * Falls back to a generic text when the exception carries no message, so the error dialog
     * never shows an empty body.
     */
    private String mensajeError(Exception e){
        String mensaje=e==null?"":valor(e.getMessage());
        return mensaje.isEmpty()?"Ocurrió un error inesperado al preparar la venta.":mensaje;
    }

    /**
     * Fetches the stored invoice file only when estado_factura is FACTURADO and the bytes exist,
     * writes it under the app cache, and offers it to other apps through the FileProvider
     * authority built from the package name, with read permission granted.
     */
    private void abrirFactura(Comprobante c){
        new Thread(()->{
            try(Connection cn=new ConectionHelper().connectionclass_nissi();
                PreparedStatement cmd=cn.prepareStatement("SELECT factura_nombre,factura_mime,factura_archivo " +
                    "FROM dbo.lic_comprobantes WHERE id_comprobante=? AND codigo_cliente=? AND estado_factura='FACTURADO'")){
                cmd.setLong(1,c.id);
                cmd.setString(2,codigoCliente);
                try(ResultSet rs=cmd.executeQuery()){
                    if(!rs.next()||rs.getBytes(3)==null) throw new Exception("El PDF todavía no está disponible.");
                    // File.getName keeps only the last path segment of the stored name, so a value
                    // like a/b/x.pdf is written as x.pdf inside the cache folder.
                    String nombre=new File(valor(rs.getString(1))).getName();
                    String mime=valor(rs.getString(2));
                    byte[] datos=rs.getBytes(3);
                    File carpeta=new File(getCacheDir(),"facturas_licencia");
                    if(!carpeta.exists() && !carpeta.mkdirs()) throw new Exception("No se pudo preparar el archivo.");
                    // Prefixing the receipt id separates files of different receipts that share a
                    // name; an empty name becomes factura.pdf, and an empty type below becomes
                    // application/pdf.
                    File archivo=new File(carpeta,c.id+"_"+(nombre.isEmpty()?"factura.pdf":nombre));
                    try(FileOutputStream salida=new FileOutputStream(archivo)){ salida.write(datos); }
                    Uri uri=FileProvider.getUriForFile(this,getPackageName()+".fileprovider",archivo);
                    Intent intent=new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri,mime.isEmpty()?"application/pdf":mime)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    runOnUiThread(()->startActivity(Intent.createChooser(intent,"Abrir factura")));
                }
            } catch(Exception e){ mostrarToast("No fue posible abrir la factura: "+e.getMessage()); }
        },"AbrirFacturaNissi").start();
    }

    /**
     * Returns the checked receipt, or shows a toast and returns null; both callers stop on null.
     */
    private Comprobante seleccionado(){
        int p=lista.getCheckedItemPosition();
        if(p<0||p>=comprobantes.size()){ Toast.makeText(this,"Seleccione un comprobante",Toast.LENGTH_SHORT).show(); return null; }
        return comprobantes.get(p);
    }

    /**
     * Only receipts still in REVISION can be resolved; the choice is confirmed in a dialog before
     * resolverRevision runs.
     */
    private void confirmarRevision(boolean aprobar){
        Comprobante c=seleccionado();
        if(c==null) return;
        if(!"REVISION".equalsIgnoreCase(c.estado)){ Toast.makeText(this,"El comprobante seleccionado no está pendiente de revisión.",Toast.LENGTH_LONG).show(); return; }
        new AlertDialog.Builder(this)
            .setTitle(aprobar?"Aprobar comprobante":"Rechazar comprobante")
            .setMessage(aprobar?"Se activará la licencia según el importe detectado.":"Se rechazará el comprobante y se bloqueará nuevamente la licencia.")
            .setNegativeButton("CANCELAR",null)
            .setPositiveButton(aprobar?"APROBAR":"RECHAZAR",(d,w)->resolverRevision(c,aprobar))
            .show();
    }

    /**
     * Approves or rejects inside one transaction: commit on success, rollback and rethrow on any
     * error, and auto-commit restored in finally before the connection closes. Success shows a
     * toast and reloads the list on the UI thread.
     */
    private void resolverRevision(Comprobante c,boolean aprobar){
        new Thread(()->{
            try(Connection cn=new ConectionHelper().connectionclass_nissi()){
                if(cn==null) throw new Exception("No se pudo conectar con NISSI.");
                cn.setAutoCommit(false);
                try{
                    if(aprobar){
                        // Approval locks the receipt row with UPDLOCK,HOLDLOCK for the
                        // transaction, then turns the detected amount into months and days against
                        // the monthly snapshot. Example: amount 250, monthly 100 gives 2 months
                        // and balance 50; days are FLOOR(0.5 times the day count of the month
                        // three months after today), so 15 for a 30-day month, and the licence
                        // expires today plus 2 months plus 15 days. A zero monthly, or a receipt
                        // not in REVISION, leaves the values NULL and the THROW aborts.
                        String sql="DECLARE @mensual DECIMAL(18,2),@importe DECIMAL(18,2),@meses INT; " +
                            "SELECT @mensual=importe_mensual_snapshot,@importe=importe_detectado FROM dbo.lic_comprobantes WITH(UPDLOCK,HOLDLOCK) " +
                            "WHERE id_comprobante=? AND codigo_cliente=? AND estado='REVISION'; " +
                            "DECLARE @base DATE=CAST(GETDATE() AS DATE),@saldo DECIMAL(18,2),@dias INT; " +
                            "SET @meses=FLOOR(@importe/NULLIF(@mensual,0)); SET @saldo=@importe-(@mensual*@meses); " +
                            "SET @dias=FLOOR((@saldo/NULLIF(@mensual,0))*DAY(EOMONTH(DATEADD(MONTH,@meses+1,@base)))); " +
                            "IF ISNULL(@meses,0)<=0 AND ISNULL(@dias,0)<=0 THROW 51002,'El importe no permite calcular días.',1; " +
                            "UPDATE dbo.lic_clientes SET estado='ACTIVO',fecha_vencimiento=DATEADD(DAY,@dias,DATEADD(MONTH,@meses,@base)) WHERE codigo_cliente=?; " +
                            "UPDATE dbo.lic_comprobantes SET estado='APROBADO',meses_otorgados=@meses,dias_otorgados=@dias," +
                            "observacion_ia=CONCAT(ISNULL(observacion_ia,''),' Aprobado manualmente.'),fecha_procesamiento=GETDATE() " +
                            "WHERE id_comprobante=? AND codigo_cliente=? AND estado='REVISION';";
                        try(PreparedStatement cmd=cn.prepareStatement(sql)){
                            // Placeholder order follows the SQL text: receipt id and client for
                            // the locking SELECT, client for lic_clientes, then receipt id and
                            // client for the receipt UPDATE.
                            cmd.setLong(1,c.id); cmd.setString(2,codigoCliente); cmd.setString(3,codigoCliente);
                            cmd.setLong(4,c.id); cmd.setString(5,codigoCliente); cmd.executeUpdate();
                        }
                    } else {
                        // Rejection marks the receipt RECHAZADO with zero months and blocks the
                        // client with an expiry of yesterday, both in the same transaction.
                        String sql="UPDATE dbo.lic_comprobantes SET estado='RECHAZADO',meses_otorgados=0," +
                            "observacion_ia=CONCAT(ISNULL(observacion_ia,''),' Rechazado manualmente.'),fecha_procesamiento=GETDATE() " +
                            "WHERE id_comprobante=? AND codigo_cliente=? AND estado='REVISION'; " +
                            "UPDATE dbo.lic_clientes SET estado='BLOQUEADO',fecha_vencimiento=DATEADD(DAY,-1,CAST(GETDATE() AS DATE)) WHERE codigo_cliente=?;";
                        try(PreparedStatement cmd=cn.prepareStatement(sql)){
                            cmd.setLong(1,c.id); cmd.setString(2,codigoCliente); cmd.setString(3,codigoCliente); cmd.executeUpdate();
                        }
                    }
                    cn.commit();
                    mostrarToast(aprobar?"Comprobante aprobado y licencia activada.":"Comprobante rechazado y licencia bloqueada.");
                    runOnUiThread(this::cargarDatos);
                }catch(Exception ex){ cn.rollback(); throw ex; } finally{ cn.setAutoCommit(true); }
            } catch(Exception e){ mostrarToast("No fue posible resolver la revisión: "+e.getMessage()); }
        },"ResolverComprobanteNissi").start();
    }

    /**
     * Loads the uploaded receipt file for this client and receipt, writes it under the cache
     * folder comprobantes_licencia prefixed with the id, and opens a chooser with read permission;
     * a failure to start the chooser is caught on the UI thread and reported as no compatible app.
     */
    private void abrirComprobante(Comprobante c){
        new Thread(()->{
            try(Connection cn=new ConectionHelper().connectionclass_nissi();
                PreparedStatement cmd=cn.prepareStatement(
                    "SELECT nombre_archivo,tipo_mime,archivo FROM dbo.lic_comprobantes WHERE id_comprobante=? AND codigo_cliente=?")){
                cmd.setLong(1,c.id); cmd.setString(2,codigoCliente);
                try(ResultSet rs=cmd.executeQuery()){
                    if(!rs.next()) throw new Exception("Archivo no encontrado.");
                    String nombre=new File(valor(rs.getString(1))).getName();
                    String mime=valor(rs.getString(2));
                    byte[] datos=rs.getBytes(3);
                    File carpeta=new File(getCacheDir(),"comprobantes_licencia");
                    if(!carpeta.exists() && !carpeta.mkdirs()) throw new Exception("No se pudo preparar el archivo temporal.");
                    File archivo=new File(carpeta,c.id+"_"+nombre);
                    try(FileOutputStream salida=new FileOutputStream(archivo)){ salida.write(datos); }
                    Uri uri=FileProvider.getUriForFile(this,getPackageName()+".fileprovider",archivo);
                    Intent intent=new Intent(Intent.ACTION_VIEW).setDataAndType(uri,mime).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    runOnUiThread(()->{try{ startActivity(Intent.createChooser(intent,"Abrir comprobante")); } catch(Exception e){ mostrarToast("No hay una aplicación compatible para abrir el archivo."); }});
                }
            } catch(Exception e){ mostrarToast("No fue posible abrir el comprobante: "+e.getMessage()); }
        },"AbrirComprobanteNissi").start();
    }

    private Button boton(String texto,String color){ Button b=new Button(this); b.setText(texto); b.setTextColor(Color.WHITE); b.setTextSize(12); b.setTypeface(null,Typeface.BOLD); b.setBackground(fondo(color,9)); return b; }
    private GradientDrawable fondo(String color,int radio){ GradientDrawable d=new GradientDrawable(); d.setColor(Color.parseColor(color)); d.setCornerRadius(dp(radio)); return d; }
    private LinearLayout.LayoutParams parametros(int ancho,int alto){ return new LinearLayout.LayoutParams(ancho,alto); }
    private LinearLayout.LayoutParams parametrosConMargen(int ancho,int alto,int arriba){ LinearLayout.LayoutParams p=parametros(ancho,alto); p.topMargin=dp(arriba); return p; }
    /**
     * Width 0 with weight 1 shares a button row equally among its buttons, with espacio gaps
     * between them.
     */
    private LinearLayout.LayoutParams peso(){ return new LinearLayout.LayoutParams(0,-1,1); }
    private View espacio(){ android.widget.Space s=new android.widget.Space(this); s.setLayoutParams(new LinearLayout.LayoutParams(dp(7),1)); return s; }
    /**
     * Converts dp to pixels with the screen density and rounds; at density 2.0, dp(20) is 40.
     */
    private int dp(int valor){ return Math.round(valor*getResources().getDisplayMetrics().density); }
    /**
     * Null becomes an empty string and other strings are trimmed; used on the strings read from
     * the intent and from result sets.
     */
    private String valor(String v){ return v==null?"":v.trim(); }
    /**
     * Callable from worker threads because the toast itself is posted with runOnUiThread.
     */
    private void mostrarToast(String mensaje){ runOnUiThread(()->Toast.makeText(this,mensaje,Toast.LENGTH_LONG).show()); }

    /**
     * One receipt row as read by cargarDatos; descripcion builds the multi-line text shown in the
     * list.
     */
    private static class Comprobante{
        long id; String fecha="",nombre="",mime="",estado="",observacion="";
        boolean solicitaFactura,tieneFactura; String estadoFactura="",numeroFactura="";
        BigDecimal importe,confianza; int meses,dias;
        String descripcion(){
            String i=importe==null?"-":importe.stripTrailingZeros().toPlainString();
            // Confidence is shown as a percentage, so 0.875 becomes 87.5%; a null value shows a
            // dash.
            String c=confianza==null?"-":confianza.multiply(new BigDecimal("100")).stripTrailingZeros().toPlainString()+"%";
            String texto=fecha+"  •  "+estado+"\n"+nombre+"\nImporte: "+i+"  •  Período: "+meses+" mes(es) y "+dias+" día(s)  •  Confianza: "+c;
            // The invoice line appears only when an invoice was requested; an empty state reads
            // SOLICITADA and the number is appended when present.
            if(solicitaFactura) texto+="\nFactura: "+(estadoFactura.isEmpty()?"SOLICITADA":estadoFactura)+(numeroFactura.isEmpty()?"":"  •  "+numeroFactura);
            return observacion.isEmpty()?texto:texto+"\n"+observacion;
        }
    }

    /**
     * Invoice inputs gathered by cargarDatosFactura; the string fields start empty so the
     * emptiness checks work without null tests.
     */
    private static class DatosFactura{
        BigDecimal importe;
        int meses;
        int dias;
        String descripcionBase="";
        String rucCliente="";
        java.sql.Date fecha;
    }

    /**
     * Company-side client chosen by cargarClienteFactura and copied into ConectionHelper fields in
     * crearVentaTemporal.
     */
    private static class ClienteFactura{
        String codigo="",nombre="",ruc="",direccion="",numeroDomicilio="",telefono="",correo="",ciudad="";
    }

    /**
     * Item code and name used for the single temporary sale line.
     */
    private static class ArticuloFactura{
        String codigo="",nombre="";
    }
}
