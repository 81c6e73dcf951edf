package com.ixteria.samm7;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Historial de Ventas.
 *
 * Búsqueda parametrizada sobre ventas_encabezado con filtros de:
 *  - Desde / Hasta
 *  - Cliente (código, RUC o nombre)
 *  - Vendedor (selección desde dbo.Vendedores)
 *  - Número de Documento (formato establecimiento-punto-número o solo número)
 *  - Rendición (búsqueda exacta)
 *  - Condición, Sucursal, Almacén, Concepto, Moneda y Estado
 */
public class HistorialVentasActivity extends BaseActivity {

    // ─── Estado ──────────────────────────────────────────────────────────────
    private volatile String errorConsultaVendedores = "";

    private final ArrayList<VentaResumen> ventas = new ArrayList<>();
    private VentaResumen ventaSeleccionada;
    private VentaAdapter adapter;

    private Button btnVerDetalle;
    private AutoCompleteTextView cboAlmacen;
    private AutoCompleteTextView cboConcepto;
    private AutoCompleteTextView cboCondicion;
    private AutoCompleteTextView cboEstado;
    private AutoCompleteTextView cboMoneda;
    private AutoCompleteTextView cboSucursal;
    private TextView lblResumenFiltros;
    private TextView lblSeleccion;
    private EditText txtCliente;
    private EditText txtDesde;
    private EditText txtHasta;
    private EditText txtNumeroDocumento;
    private EditText txtRendicion;
    private EditText txtVendedor;

    private String fechaDesdeSql = "";
    private String fechaHastaSql = "";

    // ─── Modelo interno ──────────────────────────────────────────────────────
    private static class VentaResumen {
        String identificador;
        String concepto;
        String documento1;
        String documento2;
        String documento;
        String fechaVenta;
        String horaVenta;
        String cliente;
        String nombreCliente;
        String ruc;
        String sucursal;
        String almacen;
        String condicion;
        String moneda;
        double importeTotal;
        double saldo;
        String estado;
        String email;
        String idPedido;
        String estadoEmision;
        String cdc;
        int horasTranscurridas;
        String contabilizar;
        boolean tienePdf;

        /**
         * For concepto "FAC" this gives "FAC  001-002-123", with two spaces after the concept.
         */
        String documentoCompleto() {
            return concepto + "  " + documento1 + "-" + documento2 + "-" + documento;
        }

        boolean tienePedido() {
            return idPedido != null && !idPedido.trim().isEmpty();
        }

        boolean esActivo() {
            return "ACTIVO".equalsIgnoreCase(estado);
        }
    }

    // ─── Resumen de filtros activos ──────────────────────────────────────────
    private void actualizarResumenFiltros() {
        if (lblResumenFiltros == null) return;
        java.util.ArrayList<String> resumen = new java.util.ArrayList<>();

        String desde = texto(txtDesde);
        String hasta = texto(txtHasta);

        // If only one end of the range is set, the other end is shown as "Sin fecha".
        if (!desde.isEmpty() || !hasta.isEmpty()) {
            resumen.add((desde.isEmpty() ? "Sin fecha" : desde)
                    + " → " + (hasta.isEmpty() ? "Sin fecha" : hasta));
        }

        agregarFiltroAlResumen(resumen, "Cliente", texto(txtCliente));
        agregarFiltroAlResumen(resumen, "Vendedor", texto(txtVendedor));
        agregarFiltroAlResumen(resumen, "Documento", texto(txtNumeroDocumento));
        agregarFiltroAlResumen(resumen, "Rendición", texto(txtRendicion));

        agregarFiltroAlResumen(resumen, "Condición", texto(cboCondicion));
        agregarFiltroAlResumen(resumen, "Sucursal", texto(cboSucursal));
        agregarFiltroAlResumen(resumen, "Almacén", texto(cboAlmacen));
        agregarFiltroAlResumen(resumen, "Concepto", texto(cboConcepto));
        agregarFiltroAlResumen(resumen, "Moneda", texto(cboMoneda));
        agregarFiltroAlResumen(resumen, "Estado", texto(cboEstado));

        if (resumen.size() == 1) {
            resumen.add("Todos los documentos");
        }

        lblResumenFiltros.setText(TextUtils.join("  •  ", resumen));
    }

    private void agregarFiltroAlResumen(java.util.ArrayList<String> resumen,
                                        String titulo,
                                        String valorFiltro) {
        if (valorFiltro == null) return;

        String limpio = valorFiltro.trim();

        if (limpio.isEmpty() || "TODOS".equalsIgnoreCase(limpio)) {
            return;
        }

        resumen.add(titulo + ": " + cortar(limpio, 24));
    }

    // ─── Controles UI ────────────────────────────────────────────────────────
    private void limpiarFiltros() {
        txtCliente.setText("");
        txtVendedor.setText("");
        txtNumeroDocumento.setText("");
        txtRendicion.setText("");

        cboCondicion.setText("TODOS", false);
        cboSucursal.setText("TODOS", false);
        cboAlmacen.setText("TODOS", false);
        cboConcepto.setText("TODOS", false);
        cboMoneda.setText("TODOS", false);
        cboEstado.setText("TODOS", false);

        configurarFechasIniciales();
        buscarVentas();
    }

    // ─── Búsqueda ────────────────────────────────────────────────────────────
    private void buscarVentas() {
        // Both dates must be set elsewhere before any search. limpiarFiltros resets them through
        // configurarFechasIniciales before it searches.
        if (fechaDesdeSql.isEmpty() || fechaHastaSql.isEmpty()) {
            Toast.makeText(this, "Seleccione el rango de fechas.", Toast.LENGTH_SHORT).show();
            return;
        }

        actualizarResumenFiltros();
        mostrarFiltros(false, true);

        // The selection is cleared before loading because the old item will not be in the new
        // result list.
        ventaSeleccionada = null;
        btnVerDetalle.setEnabled(false);
        lblSeleccion.setText("Seleccione un documento para ver sus detalles.");

        mostrarCargando(true);

        // The query runs off the UI thread. The list is only replaced inside runOnUiThread, so the
        // adapter never sees it change from the worker thread.
        new Thread(() -> {
            ArrayList<VentaResumen> resultado = consultarVentas();

            runOnUiThread(() -> {
                ventas.clear();
                ventas.addAll(resultado);
                adapter.notifyDataSetChanged();
                actualizarResumen();
                mostrarCargando(false);
            });
        }).start();
    }

    private ArrayList<VentaResumen> consultarVentas() {
        ArrayList<VentaResumen> resultado = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        ArrayList<Object> parametros = new ArrayList<>();

        sql.append("SELECT ")
                .append("CAST(identificador AS varchar(30)) AS identificador, ")
                .append("COALESCE(concepto,'') AS concepto, ")
                .append("COALESCE(documento1,'') AS documento1, ")
                .append("COALESCE(documento2,'') AS documento2, ")
                .append("CAST(documento AS varchar(30)) AS documento, ")
                .append("CONVERT(varchar(10), fecha_venta, 103) AS fecha_venta, ")
                .append("COALESCE(CONVERT(varchar(8), hora, 108),'') AS hora_venta, ")
                .append("COALESCE(cliente,'') AS cliente, ")
                .append("COALESCE(nombre_cliente,'') AS nombre_cliente, ")
                .append("COALESCE(ruc,'') AS ruc, ")
                .append("COALESCE(sucursal,'') AS sucursal, ")
                .append("COALESCE(almacen,'') AS almacen, ")
                .append("COALESCE(condicion_venta,'') AS condicion_venta, ")
                .append("COALESCE(moneda,'') AS moneda, ")
                .append("COALESCE(importe_total,0) AS importe_total, ")
                .append("COALESCE(saldo,0) AS saldo, ")
                .append("COALESCE(estado,'') AS estado, ")
                .append("COALESCE(email,'') AS email, ")
                .append("COALESCE(CAST(id_pedido AS varchar(50)),'') AS id_pedido, ")
                .append("COALESCE(estado_emision,'') AS estado_emision, ")
                .append("COALESCE(CDC,'') AS CDC, ")
                .append("COALESCE(DATEDIFF(HOUR, hora, GETDATE()),0) AS horas_transcurridas, ")
                .append("COALESCE(contabilizar,'') AS contabilizar, ")
                .append("CASE WHEN DATALENGTH(documentofe) > 0 THEN 1 ELSE 0 END AS tiene_pdf ")
                .append("FROM ventas_encabezado ")
                .append("WHERE fecha_venta BETWEEN ? AND ? ");

        // java.sql.Date.valueOf only accepts the yyyy-[m]m-[d]d form, so both fields must already
        // hold that format. An empty value cannot reach this line because buscarVentas returns
        // first.
        parametros.add(java.sql.Date.valueOf(fechaDesdeSql));
        parametros.add(java.sql.Date.valueOf(fechaHastaSql));

        String cliente = texto(txtCliente);
        if (!cliente.isEmpty()) {
            sql.append("AND (cliente LIKE ? OR ruc LIKE ? OR nombre_cliente LIKE ?) ");
            // The same pattern is bound three times, once for each column in the OR. Adding the %
            // on both sides turns it into a contains search.
            String valor = "%" + cliente + "%";
            parametros.add(valor);
            parametros.add(valor);
            parametros.add(valor);
        }

        String vendedor = texto(txtVendedor);
        if (!vendedor.isEmpty()) {
            sql.append("AND vendedor = ? ");
            parametros.add(vendedor);
        }

        agregarFiltroDocumento(sql, parametros);
        agregarFiltroRendicion(sql, parametros);

        agregarFiltroExacto(sql, parametros, "condicion_venta", texto(cboCondicion));
        agregarFiltroExacto(sql, parametros, "sucursal", texto(cboSucursal));
        agregarFiltroExacto(sql, parametros, "almacen", texto(cboAlmacen));
        agregarFiltroExacto(sql, parametros, "concepto", texto(cboConcepto));
        agregarFiltroExacto(sql, parametros, "moneda", texto(cboMoneda));

        String estado = texto(cboEstado);
        if ("ACTIVOS".equalsIgnoreCase(estado)) {
            sql.append("AND UPPER(COALESCE(estado,'')) = 'ACTIVO' ");
        } else if ("INACTIVOS".equalsIgnoreCase(estado)) {
            sql.append("AND UPPER(COALESCE(estado,'')) <> 'ACTIVO' ");
        }

        // Identificador is the last tie-breaker so documents with the same date and time keep a
        // stable order.
        sql.append("ORDER BY fecha_venta DESC, hora DESC, identificador DESC");

        try {
            Connection sql_con = new ConectionHelper().connectionclass();
            // Without a connection the method returns an empty list and shows no message. The
            // screen then simply shows no documents.
            if (sql_con == null) return resultado;

            PreparedStatement ps = sql_con.prepareStatement(sql.toString());
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            // JDBC placeholders are 1-based, and the list is bound strictly in order. Every filter
            // must append its SQL text and its parameters in the same order as the ? marks appear
            // in the query.
            for (int i = 0; i < parametros.size(); i++) {
                ps.setObject(i + 1, parametros.get(i));
            }

            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                VentaResumen item = new VentaResumen();
                item.identificador = valor(rs.getString("identificador"));
                item.concepto = valor(rs.getString("concepto"));
                item.documento1 = valor(rs.getString("documento1"));
                item.documento2 = valor(rs.getString("documento2"));
                item.documento = valor(rs.getString("documento"));
                item.fechaVenta = valor(rs.getString("fecha_venta"));
                item.horaVenta = valor(rs.getString("hora_venta"));
                item.cliente = valor(rs.getString("cliente"));
                item.nombreCliente = valor(rs.getString("nombre_cliente"));
                item.ruc = valor(rs.getString("ruc"));
                item.sucursal = valor(rs.getString("sucursal"));
                item.almacen = valor(rs.getString("almacen"));
                item.condicion = valor(rs.getString("condicion_venta"));
                item.moneda = valor(rs.getString("moneda"));
                item.importeTotal = rs.getDouble("importe_total");
                item.saldo = rs.getDouble("saldo");
                item.estado = valor(rs.getString("estado"));
                item.email = valor(rs.getString("email"));
                item.idPedido = valor(rs.getString("id_pedido"));
                item.estadoEmision = valor(rs.getString("estado_emision"));
                item.cdc = valor(rs.getString("CDC"));
                // This is the number of hour boundaries between hora and the server's current
                // time. A null hora gives 0.
                item.horasTranscurridas = rs.getInt("horas_transcurridas");
                item.contabilizar = valor(rs.getString("contabilizar"));
                // tiene_pdf is 1 only when documentofe holds at least one byte; a null or empty
                // value gives false.
                item.tienePdf = rs.getInt("tiene_pdf") == 1;

                resultado.add(item);
            }

            rs.close();
            ps.close();
            sql_con.close();

        } catch (Exception e) {
            // This runs on the worker thread, so the Toast must be posted to the UI thread. The
            // partial result gathered so far is still returned.
            runOnUiThread(() ->
                    Toast.makeText(
                            HistorialVentasActivity.this,
                            "Error consultando ventas: " + e.getMessage(),
                            Toast.LENGTH_LONG
                    ).show()
            );
        }

        return resultado;
    }

    private void agregarFiltroRendicion(StringBuilder sql, ArrayList<Object> parametros) {
        String rendicion = texto(txtRendicion);
        if (rendicion.isEmpty()) return;

        // A comma is accepted as the decimal separator, so "12,5" is parsed as 12.5. If parsing
        // fails, only a message is shown. No SQL or parameter is added, so the search still runs
        // without the rendición filter.
        try {
            // Se valida el número antes de agregar el parámetro a la consulta
            Double valorRendicion = Double.parseDouble(rendicion.replace(',', '.'));
            sql.append("AND rendicion = ? ");
            parametros.add(valorRendicion);
        } catch (Exception e) {
            runOnUiThread(() ->
                    Toast.makeText(
                            HistorialVentasActivity.this,
                            "La rendición seleccionada no es válida.",
                            Toast.LENGTH_SHORT
                    ).show()
            );
        }
    }

    private void agregarFiltroDocumento(StringBuilder sql, ArrayList<Object> parametros) {
        // All spaces are removed, not just those at the ends, so "001 - 002 - 55" is read as
        // "001-002-55".
        String entrada = texto(txtNumeroDocumento).replace(" ", "").trim();
        if (entrada.isEmpty()) return;

        String[] partes = entrada.split("-");

        // Here "001-002-0001234" gives establishment "001", point "002" and number "0001234". With
        // more than three parts the middle extras are ignored, because the number is always the
        // last part. Input with fewer than three parts, such as "002-123", falls through and is
        // searched as a whole number string.
        if (partes.length >= 3) {
            String establecimiento = partes[0].trim();
            String punto = partes[1].trim();
            String numero = partes[partes.length - 1].trim();

            // The three-part form matches the establishment and point after trimming. The number
            // is compared twice: numerically, so "0001234" equals 1234, and as text, for values
            // TRY_CONVERT cannot turn into a number.
            sql.append("AND LTRIM(RTRIM(COALESCE(documento1,''))) = ? ")
                    .append("AND LTRIM(RTRIM(COALESCE(documento2,''))) = ? ")
                    .append("AND (TRY_CONVERT(decimal(20,0), documento) = TRY_CONVERT(decimal(20,0), ?) ")
                    .append("OR LTRIM(RTRIM(CONVERT(varchar(50), documento))) = ?) ");

            parametros.add(establecimiento);
            parametros.add(punto);
            // The number is added twice because the SQL above has two placeholders for it.
            parametros.add(numero);
            parametros.add(numero);
            return;
        }

        // A lone number matches any establishment and point. Leading zeros are ignored through the
        // numeric comparison.
        sql.append("AND (TRY_CONVERT(decimal(20,0), documento) = TRY_CONVERT(decimal(20,0), ?) ")
                .append("OR LTRIM(RTRIM(CONVERT(varchar(50), documento))) = ?) ");
        parametros.add(entrada);
        parametros.add(entrada);
    }

    // ─── Selector de vendedores desde dbo.Vendedores ──────────────────────────
    private void mostrarSelectorVendedor() {
        mostrarCargando(true);
        // The error is reset on the UI thread before the worker starts. It is volatile because the
        // worker writes it and the UI callback reads it.
        errorConsultaVendedores = "";

        new Thread(() -> {
            ArrayList<VendedorOpcion> vendedoresSql = consultarVendedores();

            runOnUiThread(() -> {
                mostrarCargando(false);

                // A load error takes precedence over the empty-list message, since a failed query
                // also returns an empty list.
                if (!errorConsultaVendedores.isEmpty()) {
                    mostrarMensajeDialogo("ERROR AL CARGAR VENDEDORES", errorConsultaVendedores);
                    return;
                }

                if (vendedoresSql.isEmpty()) {
                    mostrarMensajeDialogo(
                            "VENDEDORES",
                            "No se encontraron registros en la tabla Vendedores."
                    );
                } else {
                    mostrarDialogoVendedores(vendedoresSql);
                }
            });
        }).start();
    }

    private ArrayList<VendedorOpcion> consultarVendedores() {
        ArrayList<VendedorOpcion> resultado = new ArrayList<>();

        String sql =
                "SELECT " +
                "COALESCE(vendedor COLLATE Modern_Spanish_CI_AS,'') AS vendedor, " +
                "COALESCE(nombres,'') AS nombres, " +
                "COALESCE(apellidos,'') AS apellidos, " +
                "COALESCE(tipo_vendedor,'') AS tipo_vendedor, " +
                "COALESCE(estado COLLATE Modern_Spanish_CI_AS,'') AS estado " +
                "FROM dbo.Vendedores " +
                "ORDER BY " +
                "CASE WHEN UPPER(LTRIM(RTRIM(COALESCE(estado,'')))) = 'ACTIVO' THEN 0 ELSE 1 END, " +
                "nombres, apellidos, vendedor";

        // The statement is null when there is no connection. try-with-resources skips closing null
        // resources, and the null check below returns before the statement is used.
        try (
                Connection conexion = new ConectionHelper().connectionclass();
                PreparedStatement ps = conexion == null ? null : conexion.prepareStatement(sql)
        ) {
            if (conexion == null) {
                errorConsultaVendedores = "No se pudo conectar con SQL Server para consultar dbo.Vendedores.";
                return resultado;
            }

            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    VendedorOpcion item = new VendedorOpcion();
                    item.vendedor = valor(rs.getString("vendedor"));
                    item.nombres = valor(rs.getString("nombres"));
                    item.apellidos = valor(rs.getString("apellidos"));
                    item.tipoVendedor = valor(rs.getString("tipo_vendedor"));
                    item.estado = valor(rs.getString("estado"));
                    resultado.add(item);
                }
            }

        } catch (Exception e) {
            Log.e("HISTORIAL_VENDEDORES", "Error consultando vendedores", e);
            errorConsultaVendedores = mensajeExcepcion(e);
        }

        return resultado;
    }

    private void mostrarDialogoVendedores(ArrayList<VendedorOpcion> vendedoresSql) {
        // Filtering works on this copy, so vendedoresSql always stays the full list to filter from
        // again. The filtrados and etiquetas lists must stay the same length and order, because a
        // click position is used to index filtrados.
        ArrayList<VendedorOpcion> filtrados = new ArrayList<>(vendedoresSql);
        ArrayList<String> etiquetas = crearEtiquetasVendedores(filtrados);

        android.widget.LinearLayout contenedor = new android.widget.LinearLayout(this);
        contenedor.setOrientation(android.widget.LinearLayout.VERTICAL);

        int margen = dpGeneral(16);
        contenedor.setPadding(margen, dpGeneral(8), margen, dpGeneral(8));

        EditText buscador = new EditText(this);
        buscador.setHint("Buscar código, nombre o apellido");
        buscador.setSingleLine(true);
        buscador.setTextSize(15f);

        android.widget.ListView listado = new android.widget.ListView(this);
        listado.setDividerHeight(dpGeneral(1));

        contenedor.addView(
                buscador,
                new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );

        android.widget.LinearLayout.LayoutParams parametrosLista =
                new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        dpGeneral(430)
                );
        parametrosLista.topMargin = dpGeneral(8);

        contenedor.addView(listado, parametrosLista);

        ArrayAdapter<String> adapterVendedores = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                etiquetas
        );

        listado.setAdapter(adapterVendedores);

        AlertDialog dialogo = new AlertDialog.Builder(this)
                .setTitle("SELECCIONAR VENDEDOR")
                .setView(contenedor)
                .setNeutralButton("TODOS", null)
                .setNegativeButton("CANCELAR", null)
                .create();

        listado.setOnItemClickListener((parent, view, position, id) -> {
            VendedorOpcion seleccion = filtrados.get(position);
            // The vendor code is stored rather than the label, since consultarVentas compares it
            // with vendedor = ?.
            txtVendedor.setText(seleccion.vendedor);
            dialogo.dismiss();
            buscarVentas();
        });

        buscador.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter is uppercased with Locale.ROOT so the result does not depend on the
                // device language.
                String filtro = s == null ? "" : s.toString().trim().toUpperCase(Locale.ROOT);

                filtrados.clear();

                for (VendedorOpcion item : vendedoresSql) {
                    if (item.coincide(filtro)) {
                        filtrados.add(item);
                    }
                }

                etiquetas.clear();
                etiquetas.addAll(crearEtiquetasVendedores(filtrados));
                adapterVendedores.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The neutral button's listener is replaced after the dialog is shown, because the button
        // only exists then. Choosing it clears the vendor filter and searches again.
        dialogo.setOnShowListener(v -> {
            Button todos = dialogo.getButton(AlertDialog.BUTTON_NEUTRAL);
            todos.setOnClickListener(x -> {
                txtVendedor.setText("");
                dialogo.dismiss();
                buscarVentas();
            });
        });

        dialogo.show();
    }

    private ArrayList<String> crearEtiquetasVendedores(ArrayList<VendedorOpcion> vendedores) {
        ArrayList<String> etiquetas = new ArrayList<>();

        for (VendedorOpcion item : vendedores) {
            etiquetas.add(item.etiqueta());
        }

        return etiquetas;
    }

}
