package com.ixteria.samm7;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistorialVentasActivity extends BaseActivity {

    private File archivoPendienteGuardar;
    private AutoCompleteTextView cboAlmacen;
    private AutoCompleteTextView cboConcepto;
    private AutoCompleteTextView cboCondicion;
    private AutoCompleteTextView cboEstado;
    private AutoCompleteTextView cboMoneda;
    private AutoCompleteTextView cboSucursal;
    private EditText txtCliente;
    private EditText txtDesde;
    private EditText txtHasta;
    private EditText txtVendedor;

    private final ArrayList<VentaResumen> ventas = new ArrayList<>();
    private final DecimalFormat formatoGs = new DecimalFormat("#,##0");
    private String fechaDesdeSql = "";
    private String fechaHastaSql = "";
    private String nombrePendienteGuardar;

    private String empresaNombre = "SAMM ERP";
    private String empresaRuc = "";
    private String empresaTelefono = "";
    private String empresaEslogan = "";

    private static class VentaResumen {
        String fechaVenta;
        String horaVenta;
        String cdc;
        String documento1;
        String documento2;
        String documento;
        String concepto;
        String contabilizar;
        String idPedido;
        String condicion;
        String sucursal;
        String almacen;
        String estado;
        String identificador;
        String cliente;
        String nombreCliente;
        String ruc;
        String email;
        String moneda;
        String estadoEmision;
        int horasTranscurridas;
        double importeTotal;
        double saldo;
        boolean tienePdf;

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

    private static class MesVenta {
        int anio;
        int mes;
        int documentos;
        double total;
    }

    /**
     * Builds the monthly sales chart off the UI thread. The query and the PDF drawing run on a
     * worker thread, and every Toast or dialog goes back through runOnUiThread. An empty result
     * shows a message and writes no file.
     */
    private void generarGraficoMensual() {
        mostrarCargando(true);

        new Thread(() -> {
            ArrayList<MesVenta> datos = consultarVentasPorMes();

            // An empty list can also mean the query failed or no connection was returned.
            // consultarVentasPorMes has already shown its own error in that case, so the user may
            // see two messages.
            if (datos.isEmpty()) {
                runOnUiThread(() -> {
                    mostrarCargando(false);
                    Toast.makeText(this, "No hay información para generar el gráfico.", Toast.LENGTH_SHORT).show();
                });
                return;
            }

            try {
                File pdf = generarPdfGrafico(datos);

                runOnUiThread(() -> {
                    mostrarCargando(false);
                    // The suggested save name gets a fresh marcaTiempo(), so it can differ from
                    // the name of the file already written under obtenerCarpetaPdf().
                    mostrarOpcionesPdf(pdf, "SAMM_GRAFICO_VENTAS_" + marcaTiempo() + ".pdf");
                });

            } catch (Exception e) {
                runOnUiThread(() -> {
                    mostrarCargando(false);
                    Toast.makeText(this, "Error generando gráfico: " + e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        }).start();
    }

    /**
     * Returns one row per year and month in the date range, in chronological order. The filters
     * follow the screen's controls, and the placeholders are added in the same order the SQL text
     * is appended. Any failure returns the rows read so far, or an empty list, after posting a
     * Toast.
     */
    private ArrayList<MesVenta> consultarVentasPorMes() {
        ArrayList<MesVenta> resultado = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        ArrayList<Object> parametros = new ArrayList<>();

        sql.append("SELECT ")
                .append("YEAR(fecha_venta) AS anio, ")
                .append("MONTH(fecha_venta) AS mes, ")
                .append("COUNT(*) AS documentos, ")
                .append("SUM(COALESCE(importe_total,0)) AS total ")
                .append("FROM ventas_encabezado ")
                .append("WHERE fecha_venta BETWEEN ? AND ? ");

        // java.sql.Date.valueOf needs yyyy-[m]m-[d]d text. If these fields are still "" it throws
        // IllegalArgumentException. That happens before the try block, so the exception escapes
        // this method and the worker thread.
        parametros.add(java.sql.Date.valueOf(fechaDesdeSql));
        parametros.add(java.sql.Date.valueOf(fechaHastaSql));

        String cliente = texto(txtCliente);
        if (!cliente.isEmpty()) {
            // One term matches code, RUC or name. The same "%term%" value is bound three times,
            // once for each LIKE.
            sql.append("AND (cliente LIKE ? OR ruc LIKE ? OR nombre_cliente LIKE ?) ");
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

        // These helpers append to both sql and parametros. They must keep the two in step, because
        // the values are bound by position.
        agregarFiltroDocumento(sql, parametros);
        agregarFiltroRendicion(sql, parametros);

        agregarFiltroExacto(sql, parametros, "condicion_venta", texto(cboCondicion));
        agregarFiltroExacto(sql, parametros, "sucursal", texto(cboSucursal));
        agregarFiltroExacto(sql, parametros, "almacen", texto(cboAlmacen));
        agregarFiltroExacto(sql, parametros, "concepto", texto(cboConcepto));
        agregarFiltroExacto(sql, parametros, "moneda", texto(cboMoneda));

        String estado = texto(cboEstado);
        // "ACTIVOS" and "INACTIVOS" add a literal condition with no parameter. Any other value,
        // including empty, leaves the state filter off. A null estado counts as inactive through
        // COALESCE.
        if ("ACTIVOS".equalsIgnoreCase(estado)) {
            sql.append("AND UPPER(COALESCE(estado,'')) = 'ACTIVO' ");
        } else if ("INACTIVOS".equalsIgnoreCase(estado)) {
            sql.append("AND UPPER(COALESCE(estado,'')) <> 'ACTIVO' ");
        }

        // The GROUP BY expressions repeat the SELECT expressions exactly, so each year and month
        // forms a single group.
        sql.append("GROUP BY YEAR(fecha_venta), MONTH(fecha_venta) ")
                .append("ORDER BY YEAR(fecha_venta), MONTH(fecha_venta)");

        try {
            Connection connection = new ConectionHelper().connectionclass();
            if (connection == null) {
                return resultado;
            }

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            // JDBC parameters are 1-based, so list index i goes to slot i + 1.
            for (int i = 0; i < parametros.size(); i++) {
                ps.setObject(i + 1, parametros.get(i));
            }

            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                MesVenta item = new MesVenta();
                item.anio = rs.getInt("anio");
                item.mes = rs.getInt("mes");
                item.documentos = rs.getInt("documentos");
                item.total = rs.getDouble("total");
                resultado.add(item);
            }

            // These closes are skipped if an exception happens earlier.
            rs.close();
            ps.close();
            connection.close();

        } catch (Exception e) {
            runOnUiThread(() ->
                    Toast.makeText(this, "Error consultando gráfico: " + e.getMessage(), Toast.LENGTH_LONG).show()
            );
        }

        return resultado;
    }

    /**
     * All four keys are present even when the connection is missing or a query fails. Callers get
     * empty lists, not null, and any error is swallowed silently.
     */
    private Map<String, ArrayList<String>> cargarOpcionesFiltros() {
        Map<String, ArrayList<String>> resultado = new HashMap<>();
        resultado.put("sucursal", new ArrayList<>());
        resultado.put("almacen", new ArrayList<>());
        resultado.put("concepto", new ArrayList<>());
        resultado.put("moneda", new ArrayList<>());

        try {
            Connection connection = new ConectionHelper().connectionclass();
            if (connection == null) {
                return resultado;
            }

            cargarDistinct(connection, "sucursal", resultado.get("sucursal"));
            cargarDistinct(connection, "almacen", resultado.get("almacen"));
            cargarDistinct(connection, "concepto", resultado.get("concepto"));
            cargarDistinct(connection, "moneda", resultado.get("moneda"));

            connection.close();

        } catch (Exception ignored) {
        }

        return resultado;
    }

    // campo is always a fixed column name supplied by this class, never user input
    private void cargarDistinct(Connection connection, String campo, ArrayList<String> destino) throws Exception {
        // The column name is joined directly into the SQL because identifiers cannot be bound as
        // parameters. Null and empty values are excluded.
        String sql = "SELECT DISTINCT " + campo + " FROM ventas_encabezado " +
                "WHERE COALESCE(" + campo + ",'') <> '' ORDER BY " + campo;

        Statement st = connection.createStatement();
        st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
        ResultSet rs = st.executeQuery(sql);

        while (rs.next()) {
            destino.add(valor(rs.getString(1)));
        }

        rs.close();
        st.close();
    }

    private void cargarDatosEmpresa() {
        try {
            Connection connection = new ConectionHelper().connectionclass();
            if (connection == null) {
                return;
            }

            Statement st = connection.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            // Only the first row of empresas is read. Any field left blank falls back to "", and
            // an empty name falls back to "SAMM ERP".
            ResultSet rs = st.executeQuery("SELECT TOP 1 nombre, ruc, telefono1, eslogan FROM empresas");

            if (rs.next()) {
                empresaNombre = valor(rs.getString("nombre"));
                empresaRuc = valor(rs.getString("ruc"));
                empresaTelefono = valor(rs.getString("telefono1"));
                empresaEslogan = valor(rs.getString("eslogan"));
                if (empresaNombre.isEmpty()) empresaNombre = "SAMM ERP";
            }

            rs.close();
            st.close();
            connection.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws the loaded ventas as a landscape A4 table of 842 x 595 points, with at most 20 rows
     * per page. An empty list produces a document with no pages. A write failure is rethrown
     * unchecked, and the document is always closed.
     */
    private File generarPdfListado() {
        PdfDocument pdf = new PdfDocument();

        int ancho = 842;
        int alto = 595;
        int margen = 28;
        int filasPorPagina = 20;

        int paginaNumero = 0;
        int indice = 0;

        while (indice < ventas.size()) {
            paginaNumero++;

            // Page numbers start at 1 and match the page count shown in the footer.
            PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(ancho, alto, paginaNumero).create();
            PdfDocument.Page pagina = pdf.startPage(info);
            Canvas canvas = pagina.getCanvas();

            dibujarFondoPdf(canvas, ancho, alto);
            dibujarEncabezadoPdf(canvas, ancho, "HISTORIAL DE VENTAS", "Desde " + txtDesde.getText() + " hasta " + txtHasta.getText());

            Paint titulo = crearPaint(10, Color.WHITE, true);
            Paint texto = crearPaint(9, Color.rgb(31, 41, 55), false);
            Paint inactivo = crearPaint(9, Color.rgb(185, 28, 28), true);

            // The table header band covers y 125 to 151. Rows then advance 24 points each, so 20
            // rows end near y 633 - 0.5 below the footer line at alto - 35 = 560; printed rows
            // past roughly the 17th fall under or beyond the footer.
            int y = 125;
            Paint cabecera = new Paint();
            cabecera.setColor(Color.rgb(30, 64, 175));
            canvas.drawRoundRect(margen, y, ancho - margen, y + 26, 7, 7, cabecera);

            canvas.drawText("FECHA", margen + 8, y + 17, titulo);
            canvas.drawText("DOCUMENTO", margen + 78, y + 17, titulo);
            canvas.drawText("CLIENTE", margen + 230, y + 17, titulo);
            canvas.drawText("SUC./ALMACÉN", margen + 435, y + 17, titulo);
            canvas.drawText("COND.", margen + 590, y + 17, titulo);
            canvas.drawText("TOTAL", margen + 690, y + 17, titulo);

            y += 28;

            int filas = 0;
            Paint linea = crearPaint(1, Color.rgb(226, 232, 240), false);

            while (indice < ventas.size() && filas < filasPorPagina) {
                VentaResumen item = ventas.get(indice);
                // inactive sales are printed in red
                Paint paintFila = item.esActivo() ? texto : inactivo;

                canvas.drawText(item.fechaVenta, margen + 8, y + 16, paintFila);
                // cortar limits each text to a character count that roughly fits its column. The
                // columns start at offsets 8, 78, 230, 435, 590 and 690 from the margin.
                canvas.drawText(cortar(item.documentoCompleto(), 22), margen + 78, y + 16, paintFila);
                canvas.drawText(cortar(item.nombreCliente, 31), margen + 230, y + 16, paintFila);
                canvas.drawText(cortar(item.sucursal + "/" + item.almacen, 23), margen + 435, y + 16, paintFila);
                canvas.drawText(cortar(item.condicion, 10), margen + 590, y + 16, paintFila);
                canvas.drawText(formatoGs.format(item.importeTotal), margen + 690, y + 16, paintFila);

                canvas.drawLine(margen, y + 23, ancho - margen, y + 23, linea);

                y += 24;
                filas++;
                indice++;
            }

            dibujarPiePdf(canvas, ancho, alto, paginaNumero, "Generado por sistema SAMM ERP");
            pdf.finishPage(pagina);
        }

        File carpeta = obtenerCarpetaPdf();
        File archivo = new File(carpeta, "SAMM_HISTORIAL_VENTAS_" + marcaTiempo() + ".pdf");

        try {
            pdf.writeTo(new FileOutputStream(archivo));
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            pdf.close();
        }

        return archivo;
    }

    /**
     * Draws a single-page bar chart with one bar per month. datos must not be empty, because the
     * bar spacing divides by its size.
     */
    private File generarPdfGrafico(ArrayList<MesVenta> datos) throws Exception {
        PdfDocument pdf = new PdfDocument();

        int ancho = 842;
        int alto = 595;

        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(ancho, alto, 1).create();
        PdfDocument.Page pagina = pdf.startPage(info);
        Canvas canvas = pagina.getCanvas();

        dibujarFondoPdf(canvas, ancho, alto);
        dibujarEncabezadoPdf(canvas, ancho, "COMPARACIÓN MENSUAL DE VENTAS",
                "Período: " + txtDesde.getText() + " al " + txtHasta.getText());

        int izquierda = 70;
        int derecha = ancho - 35;
        int arriba = 155;
        int abajo = 470;

        Paint eje = crearPaint(1, Color.rgb(71, 85, 105), false);
        eje.setStrokeWidth(2);

        Paint texto = crearPaint(9, Color.rgb(51, 65, 85), false);
        Paint valor = crearPaint(9, Color.rgb(15, 23, 42), true);

        canvas.drawLine(izquierda, arriba, izquierda, abajo, eje);
        canvas.drawLine(izquierda, abajo, derecha, abajo, eje);

        double maximo = 0;
        for (MesVenta dato : datos) {
            if (dato.total > maximo) {
                maximo = dato.total;
            }
        }

        // avoid dividing by zero when every month totals zero
        if (maximo <= 0) {
            maximo = 1;
        }

        // The plot is 737 points wide. With 12 months each slot is about 61.4 points and each bar
        // about 35.6 points. Bars never get narrower than 18 points, so many months can make bars
        // overlap.
        float espacio = (float) (derecha - izquierda) / (float) datos.size();
        float anchoBarra = Math.max(18, espacio * 0.58f);

        Paint barra = new Paint();
        barra.setColor(Color.rgb(37, 99, 235));
        barra.setAntiAlias(true);

        for (int i = 0; i < datos.size(); i++) {
            MesVenta dato = datos.get(i);

            float xCentro = izquierda + (espacio * i) + (espacio / 2f);
            // The tallest bar is 275 points, which is 470 - 155 - 40. That leaves 40 points above
            // it for the value label. For example, a month at half the maximum gets 137.5 points.
            float altura = (float) (((abajo - arriba - 40) * (dato.total / maximo)));
            float top = abajo - altura;

            canvas.drawRoundRect(
                    xCentro - anchoBarra / 2f,
                    top,
                    xCentro + anchoBarra / 2f,
                    abajo,
                    7,
                    7,
                    barra
            );

            // substring(2) keeps the last two digits of a four-digit year, so 2024 becomes "24". A
            // year under 100 would fail here.
            String etiqueta = nombreMesCorto(dato.mes) + "/" + String.valueOf(dato.anio).substring(2);
            canvas.drawText(etiqueta, xCentro - 18, abajo + 18, texto);

            String importe = abreviarImporte(dato.total);
            canvas.drawText(importe, xCentro - 20, top - 8, valor);

            canvas.drawText(dato.documentos + " doc.", xCentro - 19, abajo + 34, texto);
        }

        Paint resumen = crearPaint(11, Color.rgb(15, 23, 42), true);

        double totalGeneral = 0;
        for (MesVenta dato : datos) {
            totalGeneral += dato.total;
        }

        canvas.drawText("Total del período: " + formatoGs.format(totalGeneral) + " Gs.", izquierda, 525, resumen);

        dibujarPiePdf(canvas, ancho, alto, 1, "Generado por sistema SAMM ERP");

        pdf.finishPage(pagina);

        File archivo = new File(obtenerCarpetaPdf(), "SAMM_GRAFICO_VENTAS_" + marcaTiempo() + ".pdf");
        // This stream is never closed, and pdf.close() is skipped if writeTo throws.
        pdf.writeTo(new FileOutputStream(archivo));
        pdf.close();

        return archivo;
    }

    // white page with a tiled, rotated "SAMM ERP" watermark
    private void dibujarFondoPdf(Canvas canvas, int ancho, int alto) {
        // Text is drawn on a canvas rotated -30 degrees about the page center. The loops run from
        // -size to 2*size so the rotated tiles still cover the page corners.
        canvas.drawColor(Color.WHITE);

        Paint marca = crearPaint(33, Color.LTGRAY, true);
        marca.setAlpha(30);
        marca.setTextAlign(Paint.Align.CENTER);

        canvas.save();
        canvas.rotate(-30, ancho / 2f, alto / 2f);

        for (int y = -alto; y < alto * 2; y += 110) {
            for (int x = -ancho; x < ancho * 2; x += 280) {
                canvas.drawText("SAMM ERP", x, y, marca);
            }
        }

        // restore() undoes the rotation, so the header and body drawn afterwards come out upright.
        canvas.restore();
    }

    private void dibujarEncabezadoPdf(Canvas canvas, int ancho, String titulo, String subtitulo) {
        Paint fondo = new Paint();
        fondo.setColor(Color.rgb(15, 23, 42));
        // The header band is 100 points tall. Table and chart content starts below it at y 125 or
        // later.
        canvas.drawRect(0, 0, ancho, 100, fondo);

        Paint empresa = crearPaint(19, Color.WHITE, true);
        Paint datos = crearPaint(9, Color.rgb(226, 232, 240), false);
        Paint tituloPaint = crearPaint(19, Color.WHITE, true);
        tituloPaint.setTextAlign(Paint.Align.RIGHT);

        canvas.drawText(empresaNombre, 28, 34, empresa);
        canvas.drawText("RUC: " + empresaRuc + "  |  Tel.: " + empresaTelefono, 28, 53, datos);
        canvas.drawText(empresaEslogan, 28, 70, datos);

        canvas.drawText(titulo, ancho - 28, 40, tituloPaint);
        Paint sub = crearPaint(10, Color.rgb(191, 219, 254), false);
        sub.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(subtitulo, ancho - 28, 63, sub);
    }

    private void dibujarPiePdf(Canvas canvas, int ancho, int alto, int pagina, String textoPie) {
        Paint linea = crearPaint(1, Color.rgb(203, 213, 225), false);
        canvas.drawLine(28, alto - 35, ancho - 28, alto - 35, linea);

        Paint pie = crearPaint(8, Color.rgb(100, 116, 139), false);
        canvas.drawText(textoPie, 28, alto - 18, pie);
        pie.setTextAlign(Paint.Align.RIGHT);
        // The page number is right-aligned on the same baseline as the left footer text.
        canvas.drawText("www.erp-proveedor.example  |  Página " + pagina, ancho - 28, alto - 18, pie);
    }

    private Paint crearPaint(float tamaño, int color, boolean negrita) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(tamaño);
        paint.setColor(color);
        if (negrita) {
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }
        return paint;
    }

    private void mostrarOpcionesPdf(File archivo, String nombreSugerido) {
        if (archivo == null || !archivo.exists()) {
            Toast.makeText(this, "No se pudo generar el PDF.", Toast.LENGTH_LONG).show();
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("REPORTE GENERADO")
                .setMessage("El PDF está listo. Puede abrirlo para compartirlo o guardarlo en la ubicación que prefiera.")
                .setPositiveButton("VER / COMPARTIR", (dialog, which) -> abrirVistaPrevia(archivo))
                .setNeutralButton("DESCARGAR", (dialog, which) -> descargarPdf(archivo, nombreSugerido))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void abrirVistaPrevia(File archivo) {
        if (archivo == null || !archivo.exists()) {
            Toast.makeText(this, "No se pudo generar el PDF.", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, ReciboPdfPreview2.class);
        intent.putExtra("PDF_PATH", archivo.getAbsolutePath());
        startActivity(intent);
    }

    // remembers the file and asks the user where to save a copy
    private void descargarPdf(File archivo, String nombre) {
        // These are kept in fields because the save location comes back later through
        // guardarPdfLauncher's callback.
        archivoPendienteGuardar = archivo;
        nombrePendienteGuardar = nombre;

        // ACTION_CREATE_DOCUMENT lets the user pick the destination. EXTRA_TITLE only suggests the
        // file name.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, nombre);
        guardarPdfLauncher.launch(intent);
    }

    private void abrirPdfGuardado(Uri uriPdf) {
        if (uriPdf == null) {
            return;
        }

        try {
            Intent abrir = new Intent(Intent.ACTION_VIEW);
            abrir.setDataAndType(uriPdf, "application/pdf");
            // The read grant lets the chosen viewer open the content URI. NO_HISTORY keeps the
            // viewer off the back stack.
            abrir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            abrir.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(Intent.createChooser(abrir, "Abrir PDF"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "PDF guardado. No hay una aplicación instalada para abrirlo.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "PDF guardado, pero no se pudo abrir: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private File obtenerCarpetaPdf() {
        // This is app-specific external storage and needs no storage permission.
        // getExternalFilesDir can return null when external storage is unavailable.
        File carpeta = new File(getExternalFilesDir(null), "historial_ventas");
        if (!carpeta.exists()) {
            carpeta.mkdirs();
        }
        return carpeta;
    }
}
