/*
 * Builds eight kinds of sales-history report as landscape PDF files and returns the saved file.
 * `generar` maps a report constant to one `generarReporte*` method. That method runs one SQL
 * query, turns the rows into small private row classes, draws one or more pages on an Android
 * `PdfDocument` with the shared drawing helpers, and hands the document to `guardar`. Every query
 * gets the same date, customer, condition, branch, warehouse, concept, currency and state
 * predicates from `agregarFiltrosVentas`. That method fills a parameter list whose order must
 * match the order of the appended `?` placeholders. `Filtros` and `Empresa` are fixed at
 * construction, and each query opens and closes its own connection.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportesHistorialVentas {

    /**
     * Each constant equals the index of its label in `OPCIONES` (0 is "01 · VENTAS POR MES", 7 is
     * "08 · HORARIOS DE FACTURACIÓN"), so the two lists must stay in the same order when a report
     * is added or moved.
     */
    public static final int REPORTE_MENSUAL = 0;
    public static final int REPORTE_LISTADO_DOCUMENTOS = 1;
    public static final int REPORTE_TOP_ARTICULOS = 2;
    public static final int REPORTE_ARTICULOS_ALFABETICO = 3;
    public static final int REPORTE_RANKING_CLIENTES = 4;
    public static final int REPORTE_CONTADO_CREDITO = 5;
    public static final int REPORTE_ARTICULOS_SIN_VENTAS = 6;
    public static final int REPORTE_HORARIOS = 7;

    /**
     * Display labels for the report picker, index-aligned with the `REPORTE_*` constants and with
     * the cases in `generar`.
     */
    public static final String[] OPCIONES = new String[]{
            "01 · VENTAS POR MES",
            "02 · LISTADO DE DOCUMENTOS",
            "03 · ARTÍCULOS MÁS VENDIDOS",
            "04 · DET. AGRUPADO POR ARTÍCULO",
            "05 · RANKING DE MEJORES CLIENTES",
            "06 · CONTADO VS. CRÉDITO",
            "07 · 50 ARTÍCULOS SIN VENTAS",
            "08 · HORARIOS DE FACTURACIÓN"
    };

    public static class Filtros {
        public final String fechaDesdeSql;
        public final String fechaHastaSql;
        public final String fechaDesdeVista;
        public final String fechaHastaVista;
        public final String cliente;
        public final String condicion;
        public final String sucursal;
        public final String almacen;
        public final String concepto;
        public final String moneda;
        public final String estado;

        public Filtros(String fechaDesdeSql,
                       String fechaHastaSql,
                       String fechaDesdeVista,
                       String fechaHastaVista,
                       String cliente,
                       String condicion,
                       String sucursal,
                       String almacen,
                       String concepto,
                       String moneda,
                       String estado) {
            this.fechaDesdeSql = fechaDesdeSql;
            this.fechaHastaSql = fechaHastaSql;
            this.fechaDesdeVista = fechaDesdeVista;
            this.fechaHastaVista = fechaHastaVista;
            this.cliente = cliente;
            this.condicion = condicion;
            this.sucursal = sucursal;
            this.almacen = almacen;
            this.concepto = concepto;
            this.moneda = moneda;
            this.estado = estado;
        }
    }

    /**
     * Company data printed in the page header; `dibujarBase` substitutes fallbacks for a blank
     * name, RUC or phone and prints a blank slogan as empty text.
     */
    public static class Empresa {
        public final String nombre;
        public final String ruc;
        public final String telefono;
        public final String eslogan;

        public Empresa(String nombre, String ruc, String telefono, String eslogan) {
            this.nombre = nombre;
            this.ruc = ruc;
            this.telefono = telefono;
            this.eslogan = eslogan;
        }
    }

    /**
     * One row per year-month group from `consultarVentasPorMes`; `mes` is 1 to 12 as returned by
     * SQL `MONTH`.
     */
    private static class MesVenta {
        int anio;
        int mes;
        int documentos;
        double total;
    }

    /**
     * One sales header row from `consultarDocumentos`; every string field has already passed
     * through `valor`, so none is null and all are trimmed.
     */
    private static class DocumentoVenta {
        String concepto;
        String documento1;
        String documento2;
        String documento;
        String fecha;
        String hora;
        String cliente;
        String nombreCliente;
        String sucursal;
        String almacen;
        String condicion;
        String moneda;
        String estado;
        double total;

        /**
         * Joins the four number parts, e.g. concept "FAC" with 001, 002 and 15 gives "FAC
         * 001-002-15"; empty parts still leave their separators.
         */
        String documentoCompleto() {
            return concepto + " " + documento1 + "-" + documento2 + "-" + documento;
        }

        /**
         * Case-insensitive match on the exact word; any other state, including blank, makes the
         * listing draw the row in bold red.
         */
        boolean esActivo() {
            return "ACTIVO".equalsIgnoreCase(estado);
        }
    }

    /**
     * Aggregate per article code; `precioUnitario` is the SQL-computed weighted average (total
     * amount divided by total quantity), not a catalogue price.
     */
    private static class ArticuloVenta {
        String articulo;
        String nombre;
        String unidad;
        double cantidad;
        double precioUnitario;
        double total;
    }

    /**
     * One ranked customer; `promedio` is the SQL average amount per document, with null amounts
     * averaged as zero.
     */
    private static class ClienteVenta {
        String codigo;
        String nombre;
        int documentos;
        double total;
        double promedio;
    }

    /**
     * One normalized payment-condition bucket; `condicion` is always CREDITO, CONTADO or OTROS
     * because of the SQL CASE.
     */
    private static class CondicionVenta {
        String condicion;
        int documentos;
        double total;
    }

    /**
     * Catalogue article with no matching sale; all fields are trimmed and non-null.
     */
    private static class ArticuloSinVenta {
        String codigo;
        String nombre;
        String unidad;
        String rubro;
    }

    /**
     * Documents grouped by clock hour; `hora` is the `DATEPART(HOUR, …)` value, 0 to 23.
     */
    private static class HoraVenta {
        int hora;
        int documentos;
        double total;

        /**
         * Formats the one-hour span, e.g. hora 9 gives "09:00 a 09:59".
         */
        String etiqueta() {
            return String.format(Locale.US, "%02d:00 a %02d:59", hora, hora);
        }
    }

    /**
     * Page size in PDF points, 842 × 595, which is A4 in landscape; every drawing coordinate below
     * assumes this size.
     */
    private static final int ANCHO = 842;
    private static final int ALTO = 595;
    /**
     * Left and right inset used by the header, bands, tables and footer; content therefore spans x
     * 28 to 814.
     */
    private static final int MARGEN = 28;

    /**
     * Holds the application context, which is only used by `guardar` to find the app's external
     * files folder.
     */
    private final Context context;
    private final Filtros filtros;
    private final Empresa empresa;

    /**
     * `formatoImporte` drops decimals and `formatoCantidad` keeps up to two; both take grouping
     * and decimal symbols from the device's default locale.
     */
    private final DecimalFormat formatoImporte = new DecimalFormat("#,##0");
    private final DecimalFormat formatoCantidad = new DecimalFormat("#,##0.##");

    /**
     * Calls `getApplicationContext` on the argument, so a null context fails here rather than at
     * save time.
     */
    public ReportesHistorialVentas(Context context, Filtros filtros, Empresa empresa) {
        this.context = context.getApplicationContext();
        this.filtros = filtros;
        this.empresa = empresa;
    }

    /**
     * Dispatches to one report builder. Each call queries the database again, builds a new
     * document and writes a new timestamped file. An unknown type, a query failure or an empty
     * result surfaces as an Exception whose message can be shown to the user.
     */
    public File generar(int tipoReporte) throws Exception {
        switch (tipoReporte) {
            case REPORTE_MENSUAL:
                return generarReporteMensual();
            case REPORTE_LISTADO_DOCUMENTOS:
                return generarReporteDocumentos();
            case REPORTE_TOP_ARTICULOS:
                return generarReporteTopArticulos();
            case REPORTE_ARTICULOS_ALFABETICO:
                return generarReporteArticulosAlfabetico();
            case REPORTE_RANKING_CLIENTES:
                return generarReporteRankingClientes();
            case REPORTE_CONTADO_CREDITO:
                return generarReporteContadoCredito();
            case REPORTE_ARTICULOS_SIN_VENTAS:
                return generarReporteArticulosSinVentas();
            case REPORTE_HORARIOS:
                return generarReporteHorarios();
            default:
                throw new Exception("Tipo de reporte no reconocido.");
        }
    }

    /**
     * Groups headers by year and month in chronological order. Documents with a null amount still
     * count toward `documentos` but add zero to `total`.
     */
    private ArrayList<MesVenta> consultarVentasPorMes() throws Exception {
        ArrayList<MesVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
           .append("YEAR(e.fecha_venta) AS anio, ")
           .append("MONTH(e.fecha_venta) AS mes, ")
           .append("COUNT(*) AS documentos, ")
           .append("SUM(COALESCE(e.importe_total,0)) AS total ")
           .append("FROM ventas_encabezado e ")
           .append("WHERE ");

        // The filter builder always begins with the date predicate right after WHERE, and each
        // fragment ends in a space, so the GROUP BY can be appended directly.
        agregarFiltrosVentas(sql, parametros, "e");

        sql.append("GROUP BY YEAR(e.fecha_venta), MONTH(e.fecha_venta) ")
           .append("ORDER BY YEAR(e.fecha_venta), MONTH(e.fecha_venta)");

        try (Connection connection = abrirConexion();
             PreparedStatement ps = preparar(connection, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                MesVenta item = new MesVenta();
                item.anio = rs.getInt("anio");
                item.mes = rs.getInt("mes");
                item.documentos = rs.getInt("documentos");
                item.total = rs.getDouble("total");
                resultado.add(item);
            }
        }

        return resultado;
    }

    /**
     * Returns headers newest first, using the identifier as the final tiebreaker. SQL Server style
     * 103 formats the date as dd/mm/yyyy and style 108 formats the time as hh:mi:ss. A null time
     * becomes an empty string.
     */
    private ArrayList<DocumentoVenta> consultarDocumentos() throws Exception {
        ArrayList<DocumentoVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
           .append("COALESCE(e.concepto,'') AS concepto, ")
           .append("COALESCE(e.documento1,'') AS documento1, ")
           .append("COALESCE(e.documento2,'') AS documento2, ")
           .append("CAST(e.documento AS varchar(30)) AS documento, ")
           .append("CONVERT(varchar(10),e.fecha_venta,103) AS fecha, ")
           .append("COALESCE(CONVERT(varchar(8),e.hora,108),'') AS hora, ")
           .append("COALESCE(e.cliente,'') AS cliente, ")
           .append("COALESCE(e.nombre_cliente,'') AS nombre_cliente, ")
           .append("COALESCE(e.sucursal,'') AS sucursal, ")
           .append("COALESCE(e.almacen,'') AS almacen, ")
           .append("COALESCE(e.condicion_venta,'') AS condicion, ")
           .append("COALESCE(e.moneda,'') AS moneda, ")
           .append("COALESCE(e.importe_total,0) AS total, ")
           .append("COALESCE(e.estado,'') AS estado ")
           .append("FROM ventas_encabezado e ")
           .append("WHERE ");

        agregarFiltrosVentas(sql, parametros, "e");
        sql.append("ORDER BY e.fecha_venta DESC, e.hora DESC, e.identificador DESC");

        try (Connection connection = abrirConexion();
             PreparedStatement ps = preparar(connection, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                DocumentoVenta item = new DocumentoVenta();
                item.concepto = valor(rs.getString("concepto"));
                item.documento1 = valor(rs.getString("documento1"));
                item.documento2 = valor(rs.getString("documento2"));
                item.documento = valor(rs.getString("documento"));
                item.fecha = valor(rs.getString("fecha"));
                item.hora = valor(rs.getString("hora"));
                item.cliente = valor(rs.getString("cliente"));
                item.nombreCliente = valor(rs.getString("nombre_cliente"));
                item.sucursal = valor(rs.getString("sucursal"));
                item.almacen = valor(rs.getString("almacen"));
                item.condicion = valor(rs.getString("condicion"));
                item.moneda = valor(rs.getString("moneda"));
                item.total = rs.getDouble("total");
                item.estado = valor(rs.getString("estado"));
                resultado.add(item);
            }
        }

        return resultado;
    }

    /**
     * Aggregates sale detail lines per article, either ranked by quantity or sorted by name. A
     * `limite` of 10 produces "TOP 10 "; 0 or less returns every article. The header join lets the
     * shared filters, which target alias e, select detail lines by their document's date and
     * attributes.
     */
    private ArrayList<ArticuloVenta> consultarArticulosVendidos(boolean ordenarAlfabeticamente, int limite) throws Exception {
        ArrayList<ArticuloVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        // `limite` is an int, so the concatenated TOP clause can only hold digits.
        String top = limite > 0 ? "TOP " + limite + " " : "";

        // TRY_CONVERT evita que un campo numérico mal cargado aborte todo el reporte.
        String cantidadSegura = "COALESCE(TRY_CONVERT(decimal(18,4), d.cantidad), 0)";
        // NULLIF turns a zero stored amount into NULL, so the COALESCE below falls through to the
        // next source instead of accepting zero.
        String precioTotalSeguro = "NULLIF(TRY_CONVERT(decimal(18,4), d.precio_total), 0)";
        String precioSeguro = "NULLIF(TRY_CONVERT(decimal(18,4), d.precio), 0)";
        String precioUnitarioSeguro = "COALESCE(TRY_CONVERT(decimal(18,4), d.precio_unitario), 0)";
        // Line amount precedence: `precio_total`, then `precio`, then `precio_unitario` ×
        // `cantidad`, then 0. For example, `precio_total` 0, `precio` NULL, `precio_unitario` 1500
        // and `cantidad` 2 give 3000.
        String importeSeguro = "COALESCE(" +
                precioTotalSeguro + ", " +
                precioSeguro + ", " +
                "TRY_CONVERT(decimal(38,4), " + precioUnitarioSeguro + " * " + cantidadSegura + "), 0)";

        StringBuilder sql = new StringBuilder();
        // The name is the longest-sorting non-empty print name, else the catalogue name, else the
        // code. COLLATE DATABASE_DEFAULT puts text from both tables under one collation so
        // comparisons and COALESCE do not mix collations. The average price divides summed amount
        // by summed quantity: lines of 2 units for 3000 and 3 units for 4000 give 7000 / 5 = 1400.
        // A zero quantity sum yields 0.
        sql.append("SELECT ")
           .append(top)
           .append("COALESCE(CONVERT(varchar(40), d.articulo) COLLATE DATABASE_DEFAULT,'') AS articulo, ")
           .append("COALESCE(")
           .append("MAX(NULLIF(CONVERT(varchar(2500), d.nombre_articulo_para_impresion) COLLATE DATABASE_DEFAULT,'')), ")
           .append("MAX(NULLIF(CONVERT(varchar(2500), a.nombre_articulo) COLLATE DATABASE_DEFAULT,'')), ")
           .append("MAX(CONVERT(varchar(40), d.articulo) COLLATE DATABASE_DEFAULT)")
           .append(") AS nombre, ")
           .append("COALESCE(")
           .append("MAX(NULLIF(CONVERT(varchar(50), d.unidad_medida) COLLATE DATABASE_DEFAULT,'')), '') AS unidad, ")
           .append("SUM(").append(cantidadSegura).append(") AS cantidad, ")
           .append("CASE ")
           .append("WHEN SUM(").append(cantidadSegura).append(") = 0 THEN CAST(0 AS decimal(38,4)) ")
           .append("ELSE TRY_CONVERT(decimal(38,4), SUM(").append(importeSeguro).append(") / NULLIF(SUM(").append(cantidadSegura).append("),0)) ")
           .append("END AS precio_unitario, ")
           .append("SUM(").append(importeSeguro).append(") AS total ")
           .append("FROM ventas_detalles d ")
           .append("INNER JOIN ventas_encabezado e ")
           .append("ON TRY_CONVERT(decimal(38,0), e.identificador) = TRY_CONVERT(decimal(38,0), d.identificador) ")
           .append("AND CONVERT(varchar(70), e.concepto) COLLATE DATABASE_DEFAULT = CONVERT(varchar(70), d.concepto) COLLATE DATABASE_DEFAULT ")
           .append("LEFT JOIN articulos2 a ")
           .append("ON CONVERT(varchar(40), a.codigo) COLLATE DATABASE_DEFAULT = CONVERT(varchar(40), d.articulo) COLLATE DATABASE_DEFAULT ")
           .append("WHERE ");

        // Filters use alias e, the joined header. A detail line only counts when its header
        // matches both identifier and concept and passes the filters.
        agregarFiltrosVentas(sql, parametros, "e");

        // Grouping is by the converted code text, the same expression used in the SELECT, so each
        // article code yields exactly one row.
        sql.append("GROUP BY CONVERT(varchar(40), d.articulo) COLLATE DATABASE_DEFAULT ");
        // ORDER BY repeats the whole name expression rather than the alias, and falls back to the
        // code when names tie.
        if (ordenarAlfabeticamente) {
            sql.append("ORDER BY COALESCE(")
               .append("MAX(NULLIF(CONVERT(varchar(2500), d.nombre_articulo_para_impresion) COLLATE DATABASE_DEFAULT,'')), ")
               .append("MAX(NULLIF(CONVERT(varchar(2500), a.nombre_articulo) COLLATE DATABASE_DEFAULT,'')), ")
               .append("MAX(CONVERT(varchar(40), d.articulo) COLLATE DATABASE_DEFAULT)")
               .append("), CONVERT(varchar(40), d.articulo) COLLATE DATABASE_DEFAULT");
        } else {
            // Best sellers are ranked by quantity, with amount breaking ties;
            // `generarReporteTopArticulos` treats the first row as the winner.
            sql.append("ORDER BY SUM(").append(cantidadSegura).append(") DESC, SUM(").append(importeSeguro).append(") DESC");
        }

        try (Connection connection = abrirConexion();
             PreparedStatement ps = preparar(connection, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                ArticuloVenta item = new ArticuloVenta();
                item.articulo = valor(rs.getString("articulo"));
                item.nombre = valor(rs.getString("nombre"));
                item.unidad = valor(rs.getString("unidad"));

                // The aggregates are decimal(38,4), so they are read as BigDecimal; a NULL column
                // becomes 0 rather than throwing.
                BigDecimal cantidad = rs.getBigDecimal("cantidad");
                BigDecimal precioUnitario = rs.getBigDecimal("precio_unitario");
                BigDecimal total = rs.getBigDecimal("total");

                item.cantidad = cantidad == null ? 0 : cantidad.doubleValue();
                item.precioUnitario = precioUnitario == null ? 0 : precioUnitario.doubleValue();
                item.total = total == null ? 0 : total.doubleValue();
                resultado.add(item);
            }
        } catch (Exception ex) {
            // Any failure here, from connecting to reading rows, is rethrown with the driver
            // message appended and the original exception kept as the cause.
            throw new Exception("No se pudo generar el reporte de artículos más vendidos. "
                    + "Detalle SQL: " + ex.getMessage(), ex);
        }

        return resultado;
    }

    /**
     * Returns at most 20 customers, ranked by total sales and then by document count.
     */
    private ArrayList<ClienteVenta> consultarRankingClientes() throws Exception {
        ArrayList<ClienteVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        // Agrupa primero por identificador fiscal/código de cliente.
        // Si un mismo cliente aparece con nombres escritos de distintas formas,
        // evita que se muestre como varios clientes diferentes.
        String claveCliente = "COALESCE(NULLIF(e.ruc,''), NULLIF(e.cliente,''), 'SIN CÓDIGO')";

        // Rows are merged by the key: for example, a blank RUC with cliente "C01" keys on "C01".
        // Every row lacking both falls into one shared 'SIN CÓDIGO' group. The displayed name is
        // the largest non-empty name in the group, else the largest code, else a fixed label.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 20 ")
           .append(claveCliente).append(" AS codigo, ")
           .append("COALESCE(MAX(NULLIF(e.nombre_cliente,'')), MAX(NULLIF(e.cliente,'')), 'CLIENTE SIN NOMBRE') AS nombre, ")
           .append("COUNT(*) AS documentos, ")
           .append("SUM(COALESCE(e.importe_total,0)) AS total, ")
           .append("AVG(COALESCE(e.importe_total,0)) AS promedio ")
           .append("FROM ventas_encabezado e ")
           .append("WHERE ");

        agregarFiltrosVentas(sql, parametros, "e");
        // SQL Server cannot group by a SELECT alias, so the key expression is repeated verbatim;
        // both copies must stay identical.
        sql.append("GROUP BY ").append(claveCliente).append(" ")
           .append("ORDER BY SUM(COALESCE(e.importe_total,0)) DESC, COUNT(*) DESC");

        try (Connection connection = abrirConexion();
             PreparedStatement ps = preparar(connection, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                ClienteVenta item = new ClienteVenta();
                item.codigo = valor(rs.getString("codigo"));
                item.nombre = valor(rs.getString("nombre"));
                item.documentos = rs.getInt("documentos");
                item.total = rs.getDouble("total");
                item.promedio = rs.getDouble("promedio");
                resultado.add(item);
            }
        }

        return resultado;
    }

    /**
     * Buckets the condition text case-insensitively. CRED is tested first, so text containing both
     * words counts as CREDITO, and blank or unmatched text counts as OTROS.
     */
    private ArrayList<CondicionVenta> consultarCondicionesVenta() throws Exception {
        ArrayList<CondicionVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        String condicionNormalizada =
                "CASE " +
                "WHEN UPPER(COALESCE(e.condicion_venta,'')) LIKE '%CRED%' THEN 'CREDITO' " +
                "WHEN UPPER(COALESCE(e.condicion_venta,'')) LIKE '%CONT%' THEN 'CONTADO' " +
                "ELSE 'OTROS' " +
                "END";

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
           .append(condicionNormalizada).append(" AS condicion, ")
           .append("COUNT(*) AS documentos, ")
           .append("SUM(COALESCE(e.importe_total,0)) AS total ")
           .append("FROM ventas_encabezado e ")
           .append("WHERE ");

        agregarFiltrosVentas(sql, parametros, "e");
        // Grouping by the same CASE yields at most three rows, largest total first; the pie chart
        // relies on this order for its colours.
        sql.append("GROUP BY ").append(condicionNormalizada).append(" ")
           .append("ORDER BY SUM(COALESCE(e.importe_total,0)) DESC");

        try (Connection connection = abrirConexion();
             PreparedStatement ps = preparar(connection, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                CondicionVenta item = new CondicionVenta();
                item.condicion = valor(rs.getString("condicion"));
                item.documentos = rs.getInt("documentos");
                item.total = rs.getDouble("total");
                resultado.add(item);
            }
        }

        return resultado;
    }

    /**
     * Lists up to 50 catalogue articles, alphabetically, that are active (state null, blank, "A"
     * or "ACTIVO") and have no detail line whose header passes the current filters. An article
     * sold only outside the filtered period or branch is therefore still listed.
     */
    private ArrayList<ArticuloSinVenta> consultarArticulosSinVentas() throws Exception {
        ArrayList<ArticuloSinVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 50 ")
           .append("COALESCE(a.codigo,'') AS codigo, ")
           .append("COALESCE(a.nombre_articulo,'') AS nombre, ")
           .append("COALESCE(a.unidad_medida,'') AS unidad, ")
           .append("COALESCE(a.rubro,'') AS rubro ")
           .append("FROM articulos2 a ")
           .append("WHERE UPPER(COALESCE(a.estado,'ACTIVO')) IN ('ACTIVO','A','') ")
           .append("AND NOT EXISTS (")
           .append("SELECT 1 ")
           .append("FROM ventas_detalles d ")
           .append("INNER JOIN ventas_encabezado e ")
           .append("ON e.identificador = d.identificador ")
           .append("AND e.concepto = d.concepto ")
           .append("WHERE d.articulo = a.codigo AND ");

        // The shared filters are appended inside the NOT EXISTS subquery after "AND", which is why
        // the closing parenthesis is added only afterwards.
        agregarFiltrosVentas(sql, parametros, "e");
        sql.append(") ")
           .append("ORDER BY COALESCE(a.nombre_articulo,''), a.codigo");

        try (Connection connection = abrirConexion();
             PreparedStatement ps = preparar(connection, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                ArticuloSinVenta item = new ArticuloSinVenta();
                item.codigo = valor(rs.getString("codigo"));
                item.nombre = valor(rs.getString("nombre"));
                item.unidad = valor(rs.getString("unidad"));
                item.rubro = valor(rs.getString("rubro"));
                resultado.add(item);
            }
        }

        return resultado;
    }

    /**
     * Counts documents per clock hour and skips headers with no time. Only hours with sales
     * appear, so the list can have gaps, e.g. hours 8, 9 and 13.
     */
    private ArrayList<HoraVenta> consultarHorarios() throws Exception {
        ArrayList<HoraVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        // Held in one string so the SELECT, GROUP BY and ORDER BY use exactly the same expression.
        String horaSql = "DATEPART(HOUR, e.hora)";

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
           .append(horaSql).append(" AS hora_numero, ")
           .append("COUNT(*) AS documentos, ")
           .append("SUM(COALESCE(e.importe_total,0)) AS total ")
           .append("FROM ventas_encabezado e ")
           .append("WHERE e.hora IS NOT NULL AND ");

        agregarFiltrosVentas(sql, parametros, "e");
        sql.append("GROUP BY ").append(horaSql).append(" ")
           .append("ORDER BY ").append(horaSql);

        try (Connection connection = abrirConexion();
             PreparedStatement ps = preparar(connection, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                HoraVenta item = new HoraVenta();
                item.hora = rs.getInt("hora_numero");
                item.documentos = rs.getInt("documentos");
                item.total = rs.getDouble("total");
                resultado.add(item);
            }
        }

        return resultado;
    }

    /**
     * Appends predicates and their values in lockstep: each `?` written is followed by exactly one
     * `parametros.add`, in the same order. A blank alias leaves column names unqualified. BETWEEN
     * includes both end dates.
     */
    private void agregarFiltrosVentas(StringBuilder sql, List<Object> parametros, String alias) {
        String prefijo = alias == null || alias.trim().isEmpty() ? "" : alias.trim() + ".";
        sql.append(prefijo).append("fecha_venta BETWEEN ? AND ? ");
        parametros.add(Date.valueOf(filtros.fechaDesdeSql));
        parametros.add(Date.valueOf(filtros.fechaHastaSql));

        // The same trimmed pattern is added three times, once per placeholder; for example "ana"
        // becomes "%ana%" matched against code, RUC and name.
        if (!esVacio(filtros.cliente)) {
            sql.append("AND (")
               .append(prefijo).append("cliente LIKE ? OR ")
               .append(prefijo).append("ruc LIKE ? OR ")
               .append(prefijo).append("nombre_cliente LIKE ?) ");
            String valor = "%" + filtros.cliente.trim() + "%";
            parametros.add(valor);
            parametros.add(valor);
            parametros.add(valor);
        }

        agregarFiltroExacto(sql, parametros, prefijo + "condicion_venta", filtros.condicion);
        agregarFiltroExacto(sql, parametros, prefijo + "sucursal", filtros.sucursal);
        agregarFiltroExacto(sql, parametros, prefijo + "almacen", filtros.almacen);
        agregarFiltroExacto(sql, parametros, prefijo + "concepto", filtros.concepto);
        agregarFiltroExacto(sql, parametros, prefijo + "moneda", filtros.moneda);

        // "ACTIVOS" keeps only the ACTIVO state, and "INACTIVOS" keeps every other state,
        // including null. Any other value adds no predicate, although `resumenFiltros` still
        // prints it.
        if ("ACTIVOS".equalsIgnoreCase(filtros.estado)) {
            sql.append("AND UPPER(COALESCE(").append(prefijo).append("estado,'')) = 'ACTIVO' ");
        } else if ("INACTIVOS".equalsIgnoreCase(filtros.estado)) {
            sql.append("AND UPPER(COALESCE(").append(prefijo).append("estado,'')) <> 'ACTIVO' ");
        }
    }

    /**
     * Adds "AND campo = ?" and its trimmed value, so callers must pass a qualified column name.
     */
    private void agregarFiltroExacto(StringBuilder sql, List<Object> parametros, String campo, String valor) {
        if (!esTodos(valor)) {
            sql.append("AND ").append(campo).append(" = ? ");
            parametros.add(valor.trim());
        }
    }

    /**
     * Binds values by 1-based position in list order, choosing the typed setter from the runtime
     * class. The statement is returned open; every caller closes it with try-with-resources. The
     * timeout comes from `ConectionHelper.G_TIMEOUT`.
     */
    private PreparedStatement preparar(Connection connection, String sql, List<Object> parametros) throws Exception {
        PreparedStatement ps = connection.prepareStatement(sql);
        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
        for (int i = 0; i < parametros.size(); i++) {
            Object parametro = parametros.get(i);
            int posicion = i + 1;
            if (parametro == null) {
                ps.setObject(posicion, null);
            } else if (parametro instanceof Date) {
                ps.setDate(posicion, (Date) parametro);
            } else if (parametro instanceof String) {
                ps.setString(posicion, (String) parametro);
            } else if (parametro instanceof Integer) {
                ps.setInt(posicion, (Integer) parametro);
            } else if (parametro instanceof Long) {
                ps.setLong(posicion, (Long) parametro);
            } else if (parametro instanceof Double) {
                ps.setDouble(posicion, (Double) parametro);
            } else if (parametro instanceof BigDecimal) {
                ps.setBigDecimal(posicion, (BigDecimal) parametro);
            } else {
                ps.setObject(posicion, parametro);
            }
        }
        return ps;
    }

    /**
     * Opens a fresh connection for every query and turns a null result into an exception with a
     * user-facing message.
     */
    private Connection abrirConexion() throws Exception {
        Connection connection = new ConectionHelper().connectionclass();
        if (connection == null) {
            throw new Exception("No fue posible conectar con la base de datos.");
        }
        return connection;
    }

    /**
     * Builds the same line-amount expression as `importeSeguro` for any table alias; with alias
     * "d" the text matches it apart from spacing.
     */
    private String importeDetalleSql(String alias) {
        String p = alias + ".";
        // Importe de la línea: precio_total, si no precio, si no precio_unitario * cantidad.
        return "COALESCE(NULLIF(TRY_CONVERT(decimal(18,4),"+p+"precio_total),0),NULLIF(TRY_CONVERT(decimal(18,4),"+p+"precio),0),TRY_CONVERT(decimal(38,4),COALESCE(TRY_CONVERT(decimal(18,4),"+p+"precio_unitario),0) * COALESCE(TRY_CONVERT(decimal(18,4),"+p+"cantidad),0)),0)";
    }

    /**
     * Totals are summed over all months before paging, so the three cards show whole-period
     * figures on every page while the band shows only the current page. With 12 months per page,
     * 30 months give pages of 12, 12 and 6.
     */
    private File generarReporteMensual() throws Exception {
        ArrayList<MesVenta> datos = consultarVentasPorMes();
        validarDatos(datos, "No existen ventas mensuales para los filtros seleccionados.");

        PdfDocument pdf = new PdfDocument();
        int pagina = 0;
        int inicio = 0;
        double totalGeneral = 0;
        int documentosGeneral = 0;
        for (MesVenta item : datos) {
            totalGeneral += item.total;
            documentosGeneral += item.documentos;
        }

        while (inicio < datos.size()) {
            pagina++;
            // `final2` is the exclusive end of this page's slice and becomes the next `inicio` at
            // the bottom of the loop.
            int final2 = Math.min(inicio + 12, datos.size());
            PdfDocument.Page page = iniciarPagina(pdf, pagina);
            Canvas canvas = page.getCanvas();
            dibujarBase(canvas, "VENTAS POR MES", subtituloPeriodo());

            double maxPagina = 0;
            double totalPagina = 0;
            int documentosPagina = 0;
            for (int i = inicio; i < final2; i++) {
                MesVenta item = datos.get(i);
                totalPagina += item.total;
                documentosPagina += item.documentos;
                maxPagina = Math.max(maxPagina, item.total);
            }

            // The cards are 245 points wide with 26-point gaps; the average uses all documents and
            // shows 0 when there are none.
            dibujarKpi(canvas, MARGEN, 112, 245, 62, "VENTA TOTAL", dinero(totalGeneral), Color.rgb(37, 99, 235));
            dibujarKpi(canvas, MARGEN + 271, 112, 245, 62, "DOCUMENTOS", formatoImporte.format(documentosGeneral), Color.rgb(5, 150, 105));
            dibujarKpi(canvas, MARGEN + 542, 112, 244, 62, "PROMEDIO / DOC.", dinero(documentosGeneral == 0 ? 0 : totalGeneral / documentosGeneral), Color.rgb(124, 58, 237));

            String desdeMes = obtenerEtiquetaMes(datos.get(inicio));
            String hastaMes = obtenerEtiquetaMes(datos.get(final2 - 1));
            dibujarResumenLinea(canvas, "Meses mostrados: " + desdeMes + " al " + hastaMes + "    |    Venta de esta página: " + dinero(totalPagina) + "    |    Documentos: " + formatoImporte.format(documentosPagina), 200);

            // Chart frame: the y-axis is at x 70 and the baseline at y 475; the plot is 230 high
            // and 737 wide, so it ends at x 807 inside the right margin.
            int x = 70;
            int yBase = 475;
            int alto = 230;
            int ancho = 737;
            Paint eje = paint(1, Color.rgb(100, 116, 139), false);
            eje.setStrokeWidth(2);
            canvas.drawLine(x, yBase - alto, x, yBase, eje);
            canvas.drawLine(x, yBase, x + ancho, yBase, eje);

            int mesesPagina = final2 - inicio;
            // Each month gets an equal slot. With 12 months a slot is 61.4 points and a bar 34.4;
            // with one month 0.56 × 737 is clamped to 42.
            float espacio = (float) ancho / Math.max(1, mesesPagina);
            float anchoBarra = Math.max(16, Math.min(42, espacio * 0.56f));
            Paint barra = paint(1, Color.rgb(37, 99, 235), false);
            Paint etiqueta = paint(8, Color.rgb(51, 65, 85), true);
            Paint valor = paint(8, Color.rgb(15, 23, 42), true);
            Paint detalle = paint(7.5f, Color.rgb(100, 116, 139), false);
            valor.setTextAlign(Paint.Align.CENTER);
            etiqueta.setTextAlign(Paint.Align.CENTER);
            detalle.setTextAlign(Paint.Align.CENTER);
            // Bars are scaled to the largest month on this page only, so heights on different
            // pages are not comparable. A page of zero totals uses 1 to avoid dividing by zero.
            if (maxPagina <= 0) {
                maxPagina = 1;
            }
            for (int i = inicio; i < final2; i++) {
                MesVenta item = datos.get(i);
                int pos = i - inicio;
                float centro = x + espacio * pos + espacio / 2f;
                // The tallest bar reaches 185 points (230 − 45), leaving room for its label; any
                // positive total gets at least 3 points so it stays visible.
                float altoBarra = (float) ((item.total / maxPagina) * (alto - 45));
                if (item.total > 0 && altoBarra < 3) {
                    altoBarra = 3;
                }
                float top = yBase - altoBarra;
                canvas.drawRoundRect(centro - anchoBarra / 2f, top, centro + anchoBarra / 2f, yBase, 7, 7, barra);
                // The amount sits 8 points above the bar but never higher than 10 points below the
                // top of the axis.
                canvas.drawText(abreviarImporte(item.total), centro, Math.max(yBase - alto + 10, top - 8), valor);
                canvas.drawText(nombreMes(item.mes) + "/" + obtenerAnioCorto(item.anio), centro, yBase + 16, etiqueta);
                canvas.drawText(item.documentos + " doc.", centro, yBase + 30, detalle);
            }
            dibujarPie(canvas, pagina);
            pdf.finishPage(page);
            inicio = final2;
        }
        return guardar(pdf, "SAMM_REPORTE_VENTAS_MENSUALES");
    }

    /**
     * Shows month and full year, e.g. month 3 gives "MAR/" followed by the year; a null item gives
     * an empty string.
     */
    private String obtenerEtiquetaMes(MesVenta item) {
        if (item == null) {
            return "";
        }
        return nombreMes(item.mes) + "/" + item.anio;
    }

    /**
     * Keeps the last two digits, e.g. 12345 gives "45"; a one-digit value is returned unchanged.
     */
    private String obtenerAnioCorto(int anio) {
        String texto = String.valueOf(anio);
        if (texto.length() >= 2) {
            return texto.substring(texto.length() - 2);
        }
        return texto;
    }

    /**
     * Ceiling division: 30 records at 16 per page gives (30 + 15) / 16 = 2. Zero or negative input
     * gives 0.
     */
    private int calcularTotalPaginas(int cantidadRegistros, int registrosPorPagina) {
        if (cantidadRegistros <= 0 || registrosPorPagina <= 0) {
            return 0;
        }
        return ((cantidadRegistros + registrosPorPagina - 1) / registrosPorPagina);
    }

    /**
     * Lists every document, 16 rows per page, with 24-point rows starting at y 176. The header
     * band and count repeat on each page. Inactive documents are drawn in bold red and are
     * included in the count and total.
     */
    private File generarReporteDocumentos() throws Exception {
        ArrayList<DocumentoVenta> datos = consultarDocumentos();
        validarDatos(datos, "No existen documentos para los filtros seleccionados.");

        PdfDocument pdf = new PdfDocument();
        int pagina = 0;
        int registro = 0;
        double totalGeneral = 0;
        for (DocumentoVenta item : datos) {
            totalGeneral += item.total;
        }

        while (registro < datos.size()) {
            pagina++;
            PdfDocument.Page page = iniciarPagina(pdf, pagina);
            Canvas canvas = page.getCanvas();
            dibujarBase(canvas, "LISTADO DE DOCUMENTOS", subtituloPeriodo());
            dibujarResumenLinea(canvas, "Documentos: " + datos.size() + "    |    Total: " + dinero(totalGeneral), 114);
            int y = 148;
            dibujarCabeceraTabla(canvas, y, new String[]{"FECHA/HORA", "DOCUMENTO", "CLIENTE", "SUC./ALM.", "COND.", "TOTAL"}, new float[]{34, 126, 270, 500, 635, 747});
            y += 28;
            int filas = 0;
            int maxFilasPorPagina = 16;
            Paint normal = paint(8.4f, Color.rgb(30, 41, 59), false);
            Paint rojo = paint(8.4f, Color.rgb(185, 28, 28), true);
            Paint linea = paint(1, Color.rgb(226, 232, 240), false);
            while (registro < datos.size() && filas < maxFilasPorPagina) {
                DocumentoVenta item = datos.get(registro);
                // Row colour depends only on the state, so a document the state filter lets
                // through still stands out when it is not ACTIVO.
                Paint fila = item.esActivo() ? normal : rojo;
                canvas.drawText(cortar(item.fecha + " " + item.hora, 16), MARGEN + 6, y + 16, fila);
                canvas.drawText(cortar(item.documentoCompleto(), 22), MARGEN + 98, y + 16, fila);
                canvas.drawText(cortar(item.nombreCliente, 33), MARGEN + 242, y + 16, fila);
                canvas.drawText(cortar(item.sucursal + "/" + item.almacen, 18), MARGEN + 472, y + 16, fila);
                canvas.drawText(cortar(item.condicion, 13), MARGEN + 607, y + 16, fila);
                // A new right-aligned paint is built per row so the total keeps the row's colour;
                // it is right-aligned at x 810.
                Paint totalFila = paint(8.4f, fila.getColor(), true);
                totalFila.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(formatoImporte.format(item.total), MARGEN + 782, y + 16, totalFila);
                canvas.drawLine(28, y + 23, 814, y + 23, linea);
                y += 24;
                filas++;
                registro++;
            }
            dibujarPie(canvas, pagina);
            pdf.finishPage(page);
        }

        return guardar(pdf, "SAMM_REPORTE_LISTADO_DOCUMENTOS");
    }

    /**
     * Draws a single page for at most 10 articles. Bars are scaled to the first row, which has the
     * largest quantity because of the query's ordering. A winner of 200 units and an item of 50
     * give 0.25 × 395 ≈ 99 points.
     */
    private File generarReporteTopArticulos() throws Exception {
        ArrayList<ArticuloVenta> datos = consultarArticulosVendidos(false, 10);
        validarDatos(datos, "No existen artículos vendidos para los filtros seleccionados.");

        PdfDocument pdf = new PdfDocument();
        PdfDocument.Page page = iniciarPagina(pdf, 1);
        Canvas canvas = page.getCanvas();
        dibujarBase(canvas, "ARTÍCULOS MÁS VENDIDOS", subtituloPeriodo());

        ArticuloVenta ganador = datos.get(0);
        double cantidadTotal = 0;
        double importeTotal = 0;
        // A non-positive top quantity is replaced by 1 so the ratio below cannot divide by zero.
        double max = ganador.cantidad <= 0 ? 1 : ganador.cantidad;
        for (ArticuloVenta item : datos) {
            cantidadTotal += item.cantidad;
            importeTotal += item.total;
        }

        dibujarKpi(canvas, MARGEN, 112, 385, 66, "ARTÍCULO Nº 1", cortar(ganador.nombre, 48), Color.rgb(217, 119, 6));
        dibujarKpi(canvas, MARGEN + 401, 112, 185, 66, "CANTIDAD", formatoCantidad.format(ganador.cantidad), Color.rgb(5, 150, 105));
        dibujarKpi(canvas, MARGEN + 602, 112, 184, 66, "IMPORTE", dinero(ganador.total), Color.rgb(37, 99, 235));

        int y = 205;
        float anchoMax = 395;
        float inicioBarra = MARGEN + 337;
        Paint texto = paint(8.5f, Color.rgb(30, 41, 59), false);
        Paint bold = paint(9, Color.rgb(15, 23, 42), true);
        Paint barra = paint(1, Color.rgb(37, 99, 235), false);
        Paint barraGanador = paint(1, Color.rgb(217, 119, 6), false);
        Paint fondoBarra = paint(1, Color.rgb(226, 232, 240), false);
        Paint valor = paint(8.5f, Color.rgb(15, 23, 42), true);
        valor.setTextAlign(Paint.Align.RIGHT);

        // Ten rows spaced 31 points apart from y 205 finish above the summary band at y 528. Every
        // bar is at least 2 points wide, and only the first uses the highlight colour.
        for (int i = 0; i < datos.size(); i++) {
            ArticuloVenta item = datos.get(i);
            float porcentaje = (float) (item.cantidad / max);
            float ancho = Math.max(2f, anchoMax * porcentaje);
            canvas.drawText(String.valueOf(i + 1), MARGEN + 6, y + 15, bold);
            canvas.drawText(cortar(item.articulo, 15), MARGEN + 34, y + 15, texto);
            canvas.drawText(cortar(item.nombre, 38), MARGEN + 122, y + 15, texto);
            canvas.drawRoundRect(inicioBarra, y + 3, inicioBarra + anchoMax, y + 18, 6, 6, fondoBarra);
            canvas.drawRoundRect(inicioBarra, y + 3, inicioBarra + ancho, y + 18, 6, 6, i == 0 ? barraGanador : barra);
            canvas.drawText(formatoCantidad.format(item.cantidad), MARGEN + 780, y + 15, valor);
            y += 31;
        }

        dibujarResumenLinea(canvas, "Top 10 · Cantidad acumulada: " + formatoCantidad.format(cantidadTotal) + " · Importe acumulado: " + dinero(importeTotal), 528);
        dibujarPie(canvas, 1);
        pdf.finishPage(page);
        return guardar(pdf, "SAMM_REPORTE_ARTICULOS_MAS_VENDIDOS");
    }

    /**
     * Prints all articles by name, 14 per page, with quantity, average unit price and amount. The
     * grand total is written only on the page where the last article is drawn.
     */
    private File generarReporteArticulosAlfabetico() throws Exception {
        ArrayList<ArticuloVenta> datos = consultarArticulosVendidos(true, 0);
        validarDatos(datos, "No existen artículos vendidos para los filtros seleccionados.");

        PdfDocument pdf = new PdfDocument();
        int pagina = 0;
        int indice = 0;
        double cantidadGeneral = 0;
        double totalGeneral = 0;
        for (ArticuloVenta item : datos) {
            cantidadGeneral += item.cantidad;
            totalGeneral += item.total;
        }
        while (indice < datos.size()) {
            pagina++;
            PdfDocument.Page page = iniciarPagina(pdf, pagina);
            Canvas canvas = page.getCanvas();
            dibujarBase(canvas, "DET. AGRUPADO POR ARTÍCULO", subtituloPeriodo());
            dibujarResumenLinea(canvas, "Artículos: " + datos.size() + "    |    Cantidad total: " + formatoCantidad.format(cantidadGeneral) + "    |    Venta total: " + dinero(totalGeneral), 114);

            int y = 148;
            dibujarCabeceraTabla(canvas, y, new String[]{"CÓDIGO", "ARTÍCULO", "CANT.", "UNIDAD", "P. UNIT. PROM.", "TOTAL"}, new float[]{34, 132, 510, 580, 654, 752});
            y += 28;
            Paint texto = paint(8.4f, Color.rgb(30, 41, 59), false);
            Paint valor = paint(8.4f, Color.rgb(15, 23, 42), true);
            Paint linea = paint(1, Color.rgb(226, 232, 240), false);
            int filas = 0;
            int max = 14;
            while (indice < datos.size() && filas < max) {
                ArticuloVenta item = datos.get(indice);
                canvas.drawText(cortar(item.articulo, 16), MARGEN + 6, y + 16, texto);
                canvas.drawText(cortar(item.nombre, 55), MARGEN + 104, y + 16, texto);
                // One bold paint serves several columns, so its alignment is switched to RIGHT for
                // numbers and back to LEFT; the order of these calls sets where each value is
                // anchored.
                valor.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(formatoCantidad.format(item.cantidad), MARGEN + 532, y + 16, valor);
                valor.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(cortar(item.unidad, 10), MARGEN + 552, y + 16, texto);
                valor.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(formatoImporte.format(item.precioUnitario), MARGEN + 714, y + 16, valor);
                canvas.drawText(formatoImporte.format(item.total), MARGEN + 782, y + 16, valor);
                valor.setTextAlign(Paint.Align.LEFT);
                canvas.drawLine(28, y + 23, 814, y + 23, linea);
                y += 24;
                filas++;
                indice++;
            }

            // Equal to `datos.size()` only after the final row, so the sum appears once, on the
            // last page.
            if (indice >= datos.size()) {
                Paint totalBox = paint(10, Color.rgb(15, 23, 42), true);
                totalBox.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("SUMATORIA TOTAL: " + dinero(totalGeneral), MARGEN + 782, 535, totalBox);
            }
            dibujarPie(canvas, pagina);
            pdf.finishPage(page);
        }
        return guardar(pdf, "SAMM_REPORTE_ARTICULOS_ALFABETICO");
    }

    /**
     * Single page: the query returns up to 20 customers but only the first 12 are drawn, because
     * 12 rows of 27 points from y 202 end just above the band at y 528.
     */
    private File generarReporteRankingClientes() throws Exception {
        ArrayList<ClienteVenta> datos = consultarRankingClientes();
        validarDatos(datos, "No existen clientes con ventas para los filtros seleccionados.");

        PdfDocument pdf = new PdfDocument();
        PdfDocument.Page page = iniciarPagina(pdf, 1);
        Canvas canvas = page.getCanvas();
        dibujarBase(canvas, "RANKING DE MEJORES CLIENTES", subtituloPeriodo());

        ClienteVenta ganador = datos.get(0);
        // Bars are scaled to the top customer's total, with 1 replacing a non-positive value to
        // avoid dividing by zero.
        double max = ganador.total <= 0 ? 1 : ganador.total;
        double totalRanking = 0;
        for (ClienteVenta item : datos) {
            totalRanking += item.total;
        }
        dibujarKpi(canvas, MARGEN, 112, 385, 66, "CLIENTE Nº 1", cortar(ganador.nombre, 48), Color.rgb(124, 58, 237));
        dibujarKpi(canvas, MARGEN + 401, 112, 185, 66, "DOCUMENTOS", String.valueOf(ganador.documentos), Color.rgb(5, 150, 105));
        dibujarKpi(canvas, MARGEN + 602, 112, 184, 66, "VENTA TOTAL", dinero(ganador.total), Color.rgb(37, 99, 235));

        int y = 202;
        float inicioBarra = MARGEN + 372;
        float anchoMax = 345;
        Paint texto = paint(8.1f, Color.rgb(30, 41, 59), false);
        Paint bold = paint(9, Color.rgb(15, 23, 42), true);
        Paint barra = paint(1, Color.rgb(124, 58, 237), false);
        Paint barraGanador = paint(1, Color.rgb(217, 119, 6), false);
        Paint fondoBarra = paint(1, Color.rgb(226, 232, 240), false);
        Paint valor = paint(8.2f, Color.rgb(15, 23, 42), true);
        valor.setTextAlign(Paint.Align.RIGHT);

        int maxClientes = Math.min(12, datos.size());
        for (int i = 0; i < maxClientes; i++) {
            ClienteVenta item = datos.get(i);
            float porcentaje = (float) (item.total / max);
            float ancho = Math.max(2f, anchoMax * porcentaje);
            canvas.drawText(String.valueOf(i + 1), MARGEN + 6, y + 14, bold);
            canvas.drawText(cortar(item.nombre, 44), MARGEN + 34, y + 14, texto);
            canvas.drawText(item.documentos + " doc.", MARGEN + 302, y + 14, texto);
            canvas.drawRoundRect(inicioBarra, y + 2, inicioBarra + anchoMax, y + 17, 6, 6, fondoBarra);
            canvas.drawRoundRect(inicioBarra, y + 2, inicioBarra + ancho, y + 17, 6, 6, i == 0 ? barraGanador : barra);
            canvas.drawText(formatoImporte.format(item.total), MARGEN + 780, y + 14, valor);
            y += 27;
        }

        // The count and total here cover every returned row, up to 20, not just the 12 that are
        // drawn.
        dibujarResumenLinea(canvas, "Top " + datos.size() + " clientes · Venta acumulada: " + dinero(totalRanking), 528);
        dibujarPie(canvas, 1);
        pdf.finishPage(page);
        return guardar(pdf, "SAMM_REPORTE_RANKING_CLIENTES");
    }

    /**
     * Single page with a donut chart and a legend of at most three condition buckets. The cards
     * give the total, the document count and the average per document.
     */
    private File generarReporteContadoCredito() throws Exception {
        ArrayList<CondicionVenta> datos = consultarCondicionesVenta();
        validarDatos(datos, "No existen ventas por condición para los filtros seleccionados.");

        PdfDocument pdf = new PdfDocument();
        PdfDocument.Page page = iniciarPagina(pdf, 1);
        Canvas canvas = page.getCanvas();
        dibujarBase(canvas, "VENTAS AL CONTADO VS. CRÉDITO", subtituloPeriodo());

        double total = 0;
        int documentos = 0;
        for (CondicionVenta item : datos) {
            total += item.total;
            documentos += item.documentos;
        }

        dibujarKpi(canvas, MARGEN, 112, 245, 62, "VENTA TOTAL", dinero(total), Color.rgb(37, 99, 235));
        dibujarKpi(canvas, MARGEN + 271, 112, 245, 62, "DOCUMENTOS", String.valueOf(documentos), Color.rgb(5, 150, 105));
        dibujarKpi(canvas, MARGEN + 542, 112, 244, 62, "PROMEDIO / DOC.", dinero(documentos == 0 ? 0 : total / documentos), Color.rgb(217, 119, 6));

        // Colours follow result position, which is by descending total, not the condition name;
        // the largest bucket always gets the first colour, and index modulo 3 reuses colours.
        int[] colores = new int[]{Color.rgb(5, 150, 105), Color.rgb(37, 99, 235), Color.rgb(148, 163, 184)};
        // The arcs start at −90°, the top of the circle, and advance clockwise. Totals of 600 and
        // 400 sweep 216° and 144°. A non-positive grand total draws no slices.
        float startAngle = -90;
        float cx = MARGEN + 67f, cy = 220f, size = 290f;
        for (int i = 0; i < datos.size(); i++) {
            CondicionVenta item = datos.get(i);
            float sweep = total <= 0 ? 0 : (float) ((item.total / total) * 360.0);
            Paint slice = paint(1, colores[i % colores.length], false);
            canvas.drawArc(cx, cy, cx + size, cy + size, startAngle, sweep, true, slice);
            startAngle += sweep;
        }

        // A white circle of radius 63 over the pie centre turns it into a donut and leaves room
        // for the centred total text.
        Paint agujero = paint(1, Color.WHITE, false);
        canvas.drawCircle(cx + size / 2f, cy + size / 2f, 63, agujero);
        Paint centro = paint(14, Color.rgb(15, 23, 42), true);
        centro.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("TOTAL", cx + size / 2f, cy + size / 2f - 9, centro);
        canvas.drawText(abreviarImporte(total), cx + size / 2f, cy + size / 2f + 14, centro);

        // Legend rows start at y 238 and are 78 points apart, so three rows fit beside the
        // 290-point chart.
        int y = 238;
        Paint bold = paint(11, Color.rgb(15, 23, 42), true);
        Paint texto = paint(9.2f, Color.rgb(51, 65, 85), false);
        Paint valor = paint(10, Color.rgb(15, 23, 42), true);
        valor.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < datos.size(); i++) {
            CondicionVenta item = datos.get(i);
            Paint color = paint(1, colores[i % colores.length], false);
            canvas.drawRoundRect(445, y - 11, 463, y + 7, 5, 5, color);
            canvas.drawText(item.condicion, 478, y + 2, bold);
            // Share of the grand total, e.g. 600 of 1000 gives "60.0%"; Locale.US keeps a dot as
            // the decimal separator.
            double p = total <= 0 ? 0 : (item.total * 100.0 / total);
            canvas.drawText(item.documentos + " documentos · " + String.format(Locale.US, "%.1f%%", p), 478, y + 22, texto);
            canvas.drawText(formatoImporte.format(item.total), MARGEN + 782, y + 2, valor);
            y += 78;
        }

        dibujarPie(canvas, 1);
        pdf.finishPage(page);
        return guardar(pdf, "SAMM_REPORTE_CONTADO_CREDITO");
    }

    /**
     * Lists up to 50 articles, 19 per page, so 50 articles take pages of 19, 19 and 12. The row
     * number is the overall position plus one, so numbering continues across pages.
     */
    private File generarReporteArticulosSinVentas() throws Exception {
        ArrayList<ArticuloSinVenta> datos = consultarArticulosSinVentas();
        validarDatos(datos, "No se encontraron artículos sin ventas en el período.");

        PdfDocument pdf = new PdfDocument();
        int pagina = 0;
        int indice = 0;
        while (indice < datos.size()) {
            pagina++;
            PdfDocument.Page page = iniciarPagina(pdf, pagina);
            Canvas canvas = page.getCanvas();
            dibujarBase(canvas, "50 ARTÍCULOS SIN VENTAS", subtituloPeriodo());
            dibujarResumenLinea(canvas, "Artículos activos sin movimiento según los filtros actuales: " + datos.size(), 114);
            int y = 148;
            dibujarCabeceraTabla(canvas, y, new String[]{"Nº", "CÓDIGO", "ARTÍCULO", "UNIDAD", "RUBRO"}, new float[]{34, 74, 190, 630, 710});
            y += 28;
            int filas = 0;
            int max = 19;
            Paint texto = paint(8.5f, Color.rgb(30, 41, 59), false);
            Paint registro = paint(8.5f, Color.rgb(217, 119, 6), true);
            Paint linea = paint(1, Color.rgb(226, 232, 240), false);
            while (indice < datos.size() && filas < max) {
                ArticuloSinVenta item = datos.get(indice);
                canvas.drawText(String.valueOf(indice + 1), MARGEN + 6, y + 15, registro);
                canvas.drawText(cortar(item.codigo, 18), MARGEN + 46, y + 15, texto);
                canvas.drawText(cortar(item.nombre, 65), MARGEN + 162, y + 15, texto);
                canvas.drawText(cortar(item.unidad, 10), MARGEN + 602, y + 15, texto);
                canvas.drawText(cortar(item.rubro, 16), MARGEN + 682, y + 15, texto);
                canvas.drawLine(28, y + 22, 814, y + 22, linea);
                y += 20;
                filas++;
                indice++;
            }
            dibujarPie(canvas, pagina);
            pdf.finishPage(page);
        }

        return guardar(pdf, "SAMM_REPORTE_ARTICULOS_SIN_VENTAS");
    }

    /**
     * Single-page bar chart of documents per hour. The peak is the first hour with the highest
     * count, because the strict greater-than keeps the earlier hour on ties. Bar heights use
     * document counts, not amounts.
     */
    private File generarReporteHorarios() throws Exception {
        ArrayList<HoraVenta> datos = consultarHorarios();
        validarDatos(datos, "No existen horarios válidos para los filtros seleccionados.");

        PdfDocument pdf = new PdfDocument();
        PdfDocument.Page page = iniciarPagina(pdf, 1);
        Canvas canvas = page.getCanvas();
        dibujarBase(canvas, "HORARIOS DE FACTURACIÓN", subtituloPeriodo());

        HoraVenta picoHora = datos.get(0);
        int totalDocs = 0;
        double totalImporte = 0;
        int max = 0;
        for (HoraVenta item : datos) {
            totalDocs += item.documentos;
            totalImporte += item.total;
            max = Math.max(max, item.documentos);
            if (item.documentos > picoHora.documentos) {
                picoHora = item;
            }
        }

        dibujarKpi(canvas, MARGEN, 112, 245, 62, "HORA PICO", picoHora.etiqueta(), Color.rgb(217, 119, 6));
        dibujarKpi(canvas, MARGEN + 271, 112, 245, 62, "FACTURAS EN HORA PICO", String.valueOf(picoHora.documentos), Color.rgb(5, 150, 105));
        dibujarKpi(canvas, MARGEN + 542, 112, 244, 62, "VENTA TOTAL", dinero(totalImporte), Color.rgb(37, 99, 235));

        int x = 55;
        int yBase = 468;
        int alto = 248;
        int ancho = 752;
        Paint eje = paint(1, Color.rgb(100, 116, 139), false);
        eje.setStrokeWidth(2);
        canvas.drawLine(x, yBase - alto, x, yBase, eje);
        canvas.drawLine(x, yBase, x + ancho, yBase, eje);

        // Slot width divides the 752-point axis by the number of hours present; the list is never
        // empty here because `validarDatos` ran. For example, 12 hours give 62.7-point slots and
        // 38.9-point bars.
        float espacio = (float) ancho / datos.size();
        float anchoBarra = Math.max(8, espacio * 0.62f);
        Paint barra = paint(1, Color.rgb(8, 145, 178), false);
        Paint pico = paint(1, Color.rgb(217, 119, 6), false);
        Paint etiqueta = paint(7.5f, Color.rgb(51, 65, 85), true);
        Paint valor = paint(7.5f, Color.rgb(15, 23, 42), true);
        etiqueta.setTextAlign(Paint.Align.CENTER);
        valor.setTextAlign(Paint.Align.CENTER);
        // A zero maximum count is replaced by 1 so the height ratio below cannot divide by zero.
        if (max <= 0) {
            max = 1;
        }
        for (int i = 0; i < datos.size(); i++) {
            HoraVenta item = datos.get(i);
            float centro = x + espacio * i + espacio / 2f;
            // The tallest bar reaches 213 points (248 − 35), leaving space above it for the count
            // label.
            float altoBarra = ((float) item.documentos / max) * (alto - 35);
            float top = yBase - altoBarra;
            // Hours are unique after grouping, so comparing the hour number highlights exactly one
            // bar.
            canvas.drawRoundRect(centro - anchoBarra / 2f, top, centro + anchoBarra / 2f, yBase, 5, 5, item.hora == picoHora.hora ? pico : barra);
            canvas.drawText(String.valueOf(item.documentos), centro, top - 7, valor);
            canvas.drawText(String.format(Locale.US, "%02d", item.hora), centro, yBase + 15, etiqueta);
        }

        dibujarResumenLinea(canvas, "Documentos analizados: " + totalDocs + " · La barra naranja identifica la hora de mayor actividad.", 520);
        dibujarPie(canvas, 1);
        pdf.finishPage(page);
        return guardar(pdf, "SAMM_REPORTE_HORARIOS_FACTURACION");
    }

    /**
     * Creates an A4 landscape page numbered `numero`. Each page started must be finished with
     * `finishPage` before another starts and before `writeTo`, as `PdfDocument` requires.
     */
    private PdfDocument.Page iniciarPagina(PdfDocument pdf, int numero) {
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(ANCHO, ALTO, numero).create();
        return pdf.startPage(info);
    }

    /**
     * Layers each page: white fill, the tiled watermark, then a dark 96-point header band that
     * covers the watermark at the top. Company data goes on the left; title, period and active
     * filters go on the right.
     */
    private void dibujarBase(Canvas canvas, String titulo, String subtitulo) {
        canvas.drawColor(Color.WHITE);
        dibujarMarcaAgua(canvas);

        Paint cabecera = paint(1, Color.rgb(15, 23, 42), false);
        canvas.drawRect(0, 0, ANCHO, 96, cabecera);
        Paint empresaPaint = paint(19, Color.WHITE, true);
        Paint datos = paint(8.5f, Color.rgb(203, 213, 225), false);
        Paint tituloPaint = paint(18, Color.WHITE, true);
        tituloPaint.setTextAlign(Paint.Align.RIGHT);
        Paint subtituloPaint = paint(9, Color.rgb(191, 219, 254), false);
        subtituloPaint.setTextAlign(Paint.Align.RIGHT);

        canvas.drawText(valorDefecto(empresa.nombre, "SAMM ERP"), MARGEN, 32, empresaPaint);
        canvas.drawText("RUC: " + valorDefecto(empresa.ruc, "-") + "  |  Tel.: " + valorDefecto(empresa.telefono, "-"), MARGEN, 51, datos);
        canvas.drawText(valor(empresa.eslogan), MARGEN, 68, datos);
        canvas.drawText(titulo, ANCHO - MARGEN, 37, tituloPaint);
        canvas.drawText(subtitulo, ANCHO - MARGEN, 60, subtituloPaint);
        canvas.drawText(resumenFiltros(), ANCHO - MARGEN, 78, subtituloPaint);
    }

    /**
     * Rotates the canvas −30° about the page centre and tiles the text over three times the page
     * size in each direction, so the rotated grid still reaches every corner. `save`/`restore`
     * undoes the rotation for later drawing. Alpha 25 of 255 keeps it faint.
     */
    private void dibujarMarcaAgua(Canvas canvas) {
        Paint marca = paint(31, Color.LTGRAY, true);
        marca.setAlpha(25);
        marca.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        canvas.rotate(-30, ANCHO / 2f, ALTO / 2f);
        for (int y = -ALTO; y < ALTO * 2; y += 115) {
            for (int x = -ANCHO; x < ANCHO * 2; x += 290) {
                canvas.drawText("SAMM ERP", x, y, marca);
            }
        }
        canvas.restore();
    }

    /**
     * Draws a card: a light shadow offset by (2, 3), a white body and a 7-point coloured strip on
     * the left. The value is cut to about one character per 7.2 points of width, e.g. 245 / 7.2
     * gives 34 characters, with at least 16.
     */
    private void dibujarKpi(Canvas canvas, float x, float y, float ancho, float alto, String titulo, String valor, int color) {
        Paint sombra = paint(1, Color.rgb(226, 232, 240), false);
        canvas.drawRoundRect(x + 2, y + 3, x + ancho + 2, y + alto + 3, 12, 12, sombra);
        Paint fondo = paint(1, Color.WHITE, false);
        canvas.drawRoundRect(x, y, x + ancho, y + alto, 12, 12, fondo);
        Paint borde = paint(1, color, false);
        canvas.drawRoundRect(x, y, x + 7, y + alto, 12, 12, borde);
        Paint tituloPaint = paint(8.5f, Color.rgb(100, 116, 139), true);
        Paint valorPaint = paint(13, Color.rgb(15, 23, 42), true);
        canvas.drawText(titulo, x + 17, y + 22, tituloPaint);
        canvas.drawText(cortar(valor, Math.max(16, (int) (ancho / 7.2f))), x + 17, y + 46, valorPaint);
    }

    /**
     * The band spans y − 15 to y + 12 across the content width; text is cut to 132 characters to
     * fit one line.
     */
    private void dibujarResumenLinea(Canvas canvas, String texto, int y) {
        Paint fondo = paint(1, Color.rgb(239, 246, 255), false);
        canvas.drawRoundRect(MARGEN, y - 15, ANCHO - MARGEN, y + 12, 8, 8, fondo);
        Paint paintTexto = paint(9, Color.rgb(30, 64, 175), true);
        canvas.drawText(cortar(texto, 132), MARGEN + 10, y + 3, paintTexto);
    }

    /**
     * Positions are absolute x coordinates, index-aligned with the labels; if either array is
     * longer, its extra entries are ignored.
     */
    private void dibujarCabeceraTabla(Canvas canvas, int y, String[] columnas, float[] posiciones) {
        Paint fondo = paint(1, Color.rgb(30, 64, 175), false);
        canvas.drawRoundRect(MARGEN, y, ANCHO - MARGEN, y + 26, 7, 7, fondo);
        Paint texto = paint(8.5f, Color.WHITE, true);
        for (int i = 0; i < columnas.length && i < posiciones.length; i++) {
            canvas.drawText(columnas[i], posiciones[i], y + 17, texto);
        }
    }

    /**
     * Footer rule 35 points above the bottom edge, with fixed credit text on the left and the page
     * number right-aligned.
     */
    private void dibujarPie(Canvas canvas, int pagina) {
        Paint linea = paint(1, Color.rgb(203, 213, 225), false);
        canvas.drawLine(MARGEN, ALTO - 35, ANCHO - MARGEN, ALTO - 35, linea);
        Paint texto = paint(8f, Color.rgb(100, 116, 139), false);
        canvas.drawText("Generado por SAMM ERP · Acme Soluciones", MARGEN, ALTO - 18, texto);
        texto.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("www.acme-soluciones.example  |  Página " + pagina, ANCHO - MARGEN, ALTO - 18, texto);
    }

    /**
     * Builds an anti-aliased paint with the default fill style; `tamaño` only affects text, so
     * shape paints pass 1.
     */
    private Paint paint(float tamaño, int color, boolean negrita) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(tamaño);
        paint.setColor(color);
        if (negrita) {
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }
        return paint;
    }

    /**
     * Writes to a "historial_ventas" folder under the app's external files directory. The document
     * is closed on both paths: when the folder cannot be created, and in `finally` after writing,
     * even if the write throws. File names are unique only to the second.
     */
    private File guardar(PdfDocument pdf, String prefijo) throws Exception {
        File carpeta = new File(context.getExternalFilesDir(null), "historial_ventas");
        if (!carpeta.exists() && !carpeta.mkdirs()) {
            pdf.close();
            throw new Exception("No se pudo crear la carpeta de reportes.");
        }

        File archivo = new File(carpeta, prefijo + "_" + marcaTiempo() + ".pdf");
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            pdf.writeTo(out);
        } finally {
            pdf.close();
        }
        return archivo;
    }

    /**
     * Uses the display dates, not the SQL dates used for filtering.
     */
    private String subtituloPeriodo() {
        return "Período: " + filtros.fechaDesdeVista + " al " + filtros.fechaHastaVista;
    }

    private String resumenFiltros() {
        ArrayList<String> partes = new ArrayList<>();
        agregarResumen(partes, "Cliente", filtros.cliente);
        agregarResumen(partes, "Cond.", filtros.condicion);
        agregarResumen(partes, "Suc.", filtros.sucursal);
        agregarResumen(partes, "Alm.", filtros.almacen);
        agregarResumen(partes, "Concepto", filtros.concepto);
        agregarResumen(partes, "Moneda", filtros.moneda);
        agregarResumen(partes, "Estado", filtros.estado);
        if (partes.isEmpty()) {
            return "Todos los documentos";
        }
        StringBuilder texto = new StringBuilder();
        for (int i = 0; i < partes.size(); i++) {
            if (i > 0) {
                texto.append(" · ");
            }
            texto.append(partes.get(i));
        }
        return cortar(texto.toString(), 105);
    }

    private void agregarResumen(List<String> partes, String titulo, String dato) {
        if (!esTodos(dato)) {
            partes.add(titulo + ": " + cortar(dato.trim(), 18));
        }
    }

    /**
     * Formats an amount with no decimals plus the currency label, e.g. 1234567 gives "1,234,567
     * Gs." when no currency is filtered; the grouping symbol follows the device locale.
     */
    private String dinero(double importe) {
        return formatoImporte.format(importe) + " " + etiquetaMoneda();
    }

    /**
     * Without a currency filter the label is "Gs."; otherwise it is the trimmed filter text.
     */
    private String etiquetaMoneda() {
        if (esTodos(filtros.moneda)) {
            return "Gs.";
        }
        return filtros.moneda.trim();
    }

    /**
     * Abbreviates amounts for chart labels: 2,500,000 gives "2.5M" and 1,500 gives "2K", because
     * %.0f rounds. Values under 1,000, including negatives, use the full format.
     */
    private String abreviarImporte(double importe) {
        if (importe >= 1_000_000_000) {
            return String.format(Locale.US, "%.1fB", importe / 1_000_000_000);
        }
        if (importe >= 1_000_000) {
            return String.format(Locale.US, "%.1fM", importe / 1_000_000);
        }
        if (importe >= 1_000) {
            return String.format(Locale.US, "%.0fK", importe / 1_000);
        }
        return formatoImporte.format(importe);
    }

    /**
     * Maps 1 to 12 to Spanish three-letter abbreviations; anything else gives an empty string.
     */
    private String nombreMes(int mes) {
        String[] meses = new String[]{"ENE", "FEB", "MAR", "ABR", "MAY", "JUN", "JUL", "AGO", "SEP", "OCT", "NOV", "DIC"};
        if (mes >= 1 && mes <= 12) {
            return meses[mes - 1];
        }
        return "";
    }

    /**
     * Trims, then cuts to exactly `maximo` characters including the ellipsis, e.g. "ABCDEFGH" with
     * 5 gives "ABCD…". Null gives "".
     */
    private String cortar(String texto, int maximo) {
        String limpio = valor(texto);
        if (limpio.length() <= maximo) {
            return limpio;
        }
        return limpio.substring(0, Math.max(0, maximo - 1)) + "…";
    }

    /**
     * Null-safe trim used for every value read from a result set and for most drawn text.
     */
    private String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }

    /**
     * Falls back to `defecto` when the text is null or only spaces.
     */
    private String valorDefecto(String texto, String defecto) {
        String limpio = valor(texto);
        return limpio.isEmpty() ? defecto : limpio;
    }

    private boolean esVacio(String texto) {
        return texto == null || texto.trim().isEmpty();
    }

    private boolean esTodos(String texto) {
        return esVacio(texto) || "TODOS".equalsIgnoreCase(texto.trim());
    }

    /**
     * Runs before any `PdfDocument` is created, so an empty result leaves no document to close;
     * the message is the one the caller sees.
     */
    private void validarDatos(List<?> datos, String mensaje) throws Exception {
        if (datos == null || datos.isEmpty()) {
            throw new Exception(mensaje);
        }
    }

    /**
     * Locale.US keeps ASCII digits in the file name whatever the device locale; the result is 15
     * characters, date and time joined by an underscore.
     */
    private String marcaTiempo() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new java.util.Date());
    }
}
