package com.ixteria.samm7;

import android.Manifest;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.mlkit.vision.MlKitAnalyzer;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.ixteria.samm7.databinding.ActivityReposicionComprasInteligentesBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Smart replenishment walk: the user scans shelves, each article shows stock, minimum, sales of
 * the last 30 days and a suggested quantity to cover 30 days, and the confirmed quantities build
 * a purchase list grouped by supplier. Walks are kept on the device as drafts until confirmed.
 */
public class ReposicionComprasInteligentesActivity extends AppCompatActivity {

    private static final long ESPERA_MISMO_CODIGO_MS = 3000;

    private ActivityReposicionComprasInteligentesBinding b;
    private ReposicionItemAdapter adapter;
    private ReposicionDb db;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ArrayList<ReposicionItem> items = new ArrayList<>();
    private final DecimalFormat dinero;
    private final DecimalFormat numero;

    private LifecycleCameraController cameraController;
    private BarcodeScanner scanner;
    private boolean linternaEncendida;
    private long idRecorrido = 0;
    private ReposicionItem actual;
    private String ultimoCodigo = "";
    private long ultimoCodigoMs = 0;
    private boolean consultando = false;
    private boolean pdfGenerado = false;

    private final ActivityResultLauncher<String> permisoCamaraLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), concedido -> {
                if (Boolean.TRUE.equals(concedido)) iniciarCamara();
                else Toast.makeText(this, "Se necesita permiso de cámara para escanear.", Toast.LENGTH_LONG).show();
            });

    public ReposicionComprasInteligentesActivity() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("es", "PY"));
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        dinero = new DecimalFormat("#,##0", symbols);
        numero = new DecimalFormat("#,##0.##", symbols);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b = ActivityReposicionComprasInteligentesBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        db = new ReposicionDb(this);
        adapter = new ReposicionItemAdapter(new ReposicionItemAdapter.OnItemActionListener() {
            @Override
            public void onEditar(ReposicionItem item) {
                editarItem(item);
            }

            @Override
            public void onEliminar(ReposicionItem item) {
                new AlertDialog.Builder(ReposicionComprasInteligentesActivity.this)
                        .setTitle("Quitar artículo")
                        .setMessage(item.articulo + " · " + item.nombre)
                        .setNegativeButton("CANCELAR", null)
                        .setPositiveButton("QUITAR", (d, w) -> {
                            db.eliminarDetalle(item.idDetalle);
                            cargarRecorrido(idRecorrido);
                        })
                        .show();
            }
        });
        b.recyclerReposicion.setLayoutManager(new LinearLayoutManager(this));
        b.recyclerReposicion.setAdapter(adapter);

        b.btnReposicionIniciar.setOnClickListener(v -> iniciarRecorrido());
        b.btnReposicionAgregar.setOnClickListener(v -> agregarActual());
        b.btnReposicionConfirmar.setOnClickListener(v -> confirmarRecorrido());
        b.btnReposicionMas.setOnClickListener(v -> sumarCantidad(BigDecimal.ONE));
        b.btnReposicionMenos.setOnClickListener(v -> sumarCantidad(BigDecimal.ONE.negate()));
        b.btnReposicionBorradores.setOnClickListener(v -> mostrarBorradores());
        b.btnReposicionResumen.setOnClickListener(v -> mostrarResumen());
        b.btnReposicionPdf.setOnClickListener(v -> generarPdf());
        b.btnReposicionLinterna.setOnClickListener(v -> alternarLinterna());
        b.btnReposicionCerrar.setOnClickListener(v -> finish());

        limpiarPanel();
        idRecorrido = db.ultimoBorrador();
        if (idRecorrido > 0) cargarRecorrido(idRecorrido);
        else actualizarTotales();
        b.lblReposicionPaso.setText("Presione INICIAR para escanear las góndolas, o AGREGAR para ingresar un código.");
    }

    private void iniciarRecorrido() {
        if (idRecorrido <= 0 || !items.isEmpty()) {
            if (idRecorrido > 0) Toast.makeText(this, "El recorrido anterior quedó guardado como borrador.", Toast.LENGTH_LONG).show();
            idRecorrido = db.nuevoRecorrido(ConectionHelper.lusuario);
            cargarRecorrido(idRecorrido);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            iniciarCamara();
        } else {
            permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void iniciarCamara() {
        if (cameraController != null) return;
        try {
            b.previewReposicion.setScaleType(PreviewView.ScaleType.FILL_CENTER);
            cameraController = new LifecycleCameraController(getBaseContext());
            scanner = BarcodeScanning.getClient();
            cameraController.setImageAnalysisAnalyzer(ContextCompat.getMainExecutor(this),
                    new MlKitAnalyzer(Collections.singletonList(scanner), ImageAnalysis.COORDINATE_SYSTEM_VIEW_REFERENCED,
                            ContextCompat.getMainExecutor(this), resultado -> {
                        if (resultado == null || scanner == null) {
                            b.overlayReposicion.sinDeteccionEnFrame();
                            return;
                        }
                        procesarCodigos(resultado.getValue(scanner));
                    }));
            cameraController.bindToLifecycle(this);
            b.previewReposicion.setController(cameraController);
            b.lblReposicionPaso.setText("1. Apunte la cámara al código de barras del producto.");
        } catch (Exception e) {
            cameraController = null;
            b.lblReposicionPaso.setText("No se pudo iniciar la cámara: " + e.getMessage());
        }
    }

    private void procesarCodigos(List<Barcode> codigos) {
        if (codigos == null || codigos.isEmpty()) {
            b.overlayReposicion.sinDeteccionEnFrame();
            return;
        }
        Barcode codigo = codigos.get(0);
        String valor = codigo.getRawValue() == null ? "" : codigo.getRawValue().trim();
        if (valor.isEmpty()) return;
        b.overlayReposicion.actualizarSeguimiento(codigo.getBoundingBox(), valor);
        long ahora = SystemClock.elapsedRealtime();
        if (valor.equals(ultimoCodigo) && ahora - ultimoCodigoMs < ESPERA_MISMO_CODIGO_MS) return;
        if (actual != null && valor.equals(actual.codigoLeido)) return;
        ultimoCodigo = valor;
        ultimoCodigoMs = ahora;
        consultarArticulo(valor);
    }

    /**
     * Target stock covers 30 days: the larger of the minimum stock and the last 30 days of sales.
     * The suggestion is what is missing to reach it, rounded up.
     */
    private void consultarArticulo(String codigoLeido) {
        if (consultando) return;
        consultando = true;
        b.progressReposicion.setVisibility(View.VISIBLE);
        b.lblReposicionEstado.setText("Consultando " + codigoLeido + "...");
        executor.execute(() -> {
            ReposicionItem item = null;
            String error = null;
            String sql = "SELECT TOP 1 a.codigo, a.nombre_articulo, COALESCE(a.cantidad_minima, 0) AS minimo, "
                    + "COALESCE((SELECT SUM(s.saldo) FROM stock s WHERE s.articulo = a.codigo), 0) AS stock, "
                    + "COALESCE((SELECT SUM(d.cantidad) FROM ventas_detalles d WHERE d.articulo = a.codigo "
                    + "AND d.fecha_venta >= DATEADD(DAY, -30, CAST(GETDATE() AS date))), 0) AS ventas, "
                    + "COALESCE((SELECT TOP 1 h.costo FROM historial_costos h WHERE h.articulo = a.codigo "
                    + "ORDER BY h.secuencia DESC), 0) AS costo, "
                    + "COALESCE((SELECT TOP 1 e.proveedor FROM compras_detalles d INNER JOIN compras_encabezado e "
                    + "ON e.identificador = d.identificador WHERE d.articulo = a.codigo ORDER BY e.fecha_compra DESC), '') AS proveedor "
                    + "FROM articulos2 a WHERE a.estado = 'ACTIVO' AND (a.codigo = ? OR a.codigo_barra = ?)";
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("Sin conexión con SQL Server");
                try (PreparedStatement ps = cn.prepareStatement(sql)) {
                    ps.setString(1, codigoLeido);
                    ps.setString(2, codigoLeido);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            item = new ReposicionItem();
                            item.codigoLeido = codigoLeido;
                            item.articulo = valor(rs.getString("codigo"));
                            item.nombre = valor(rs.getString("nombre_articulo"));
                            item.stockMinimo = decimal(rs.getBigDecimal("minimo"));
                            item.stockActual = decimal(rs.getBigDecimal("stock"));
                            item.ventas30Dias = decimal(rs.getBigDecimal("ventas"));
                            item.costoUnitario = decimal(rs.getBigDecimal("costo"));
                            item.proveedorCodigo = valor(rs.getString("proveedor"));
                        }
                    }
                }
                if (item != null && !item.proveedorCodigo.isEmpty()) {
                    try (PreparedStatement ps = cn.prepareStatement("SELECT TOP 1 nombre FROM proveedores WHERE codigo = ?")) {
                        ps.setString(1, item.proveedorCodigo);
                        try (ResultSet rs = ps.executeQuery()) {
                            String nombre = rs.next() ? valor(rs.getString(1)) : "";
                            item.proveedorNombre = nombre.isEmpty() ? item.proveedorCodigo : nombre;
                        }
                    }
                }
                if (item != null) {
                    item.stockObjetivo = item.stockMinimo.max(item.ventas30Dias);
                    item.cantidadSugerida = item.stockObjetivo.subtract(item.stockActual).max(BigDecimal.ZERO)
                            .setScale(0, RoundingMode.CEILING);
                    item.cantidadComprar = item.cantidadSugerida;
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            final ReposicionItem encontrado = item;
            final String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                consultando = false;
                b.progressReposicion.setVisibility(View.GONE);
                if (encontrado == null) {
                    b.overlayReposicion.marcarError(codigoLeido);
                    b.lblReposicionEstado.setText(errorFinal != null ? "Error: " + errorFinal
                            : "El código " + codigoLeido + " no corresponde a un artículo activo.");
                    return;
                }
                b.overlayReposicion.marcarCorrecto(codigoLeido);
                mostrarActual(encontrado);
            });
        });
    }

    private void mostrarActual(ReposicionItem item) {
        actual = item;
        b.lblReposicionCodigo.setText(item.articulo);
        b.lblReposicionNombre.setText(item.nombre);
        b.lblReposicionProveedor.setText("Proveedor: " + item.proveedorNombre);
        b.lblReposicionEstado.setText("Stock: " + numero.format(item.stockActual)
                + "  •  Mínimo: " + numero.format(item.stockMinimo)
                + "  •  Ventas 30 días: " + numero.format(item.ventas30Dias)
                + "\nObjetivo: " + numero.format(item.stockObjetivo)
                + "  •  Sugerido: " + numero.format(item.cantidadSugerida)
                + "  •  Costo: Gs. " + dinero.format(item.costoUnitario));
        b.txtReposicionCantidad.setText(item.cantidadSugerida.stripTrailingZeros().toPlainString());
        b.lblReposicionPaso.setText("2. Ajuste la cantidad a comprar y presione AGREGAR.");
    }

    private void limpiarPanel() {
        actual = null;
        b.lblReposicionCodigo.setText("");
        b.lblReposicionNombre.setText("Sin producto escaneado");
        b.lblReposicionProveedor.setText("");
        b.lblReposicionEstado.setText("");
        b.txtReposicionCantidad.setText("");
    }

    private void sumarCantidad(BigDecimal delta) {
        BigDecimal cantidad = cantidadPantalla().add(delta).max(BigDecimal.ZERO);
        b.txtReposicionCantidad.setText(cantidad.stripTrailingZeros().toPlainString());
    }

    private BigDecimal cantidadPantalla() {
        try {
            String texto = b.txtReposicionCantidad.getText() == null ? "" : b.txtReposicionCantidad.getText().toString().trim();
            return texto.isEmpty() ? BigDecimal.ZERO : new BigDecimal(texto.replace(',', '.'));
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Without a scanned article the button asks for a code to look up instead.
     */
    private void agregarActual() {
        if (actual == null) {
            EditText codigo = new EditText(this);
            codigo.setHint("Código o código de barras");
            new AlertDialog.Builder(this)
                    .setTitle("Agregar producto")
                    .setView(codigo)
                    .setPositiveButton("BUSCAR", (d, w) -> {
                        String valor = codigo.getText().toString().trim();
                        if (!valor.isEmpty()) consultarArticulo(valor);
                    })
                    .setNegativeButton("CANCELAR", null)
                    .show();
            return;
        }
        BigDecimal cantidad = cantidadPantalla();
        if (cantidad.signum() <= 0) {
            b.txtReposicionCantidad.setError("Ingrese una cantidad mayor a cero");
            return;
        }
        if (idRecorrido <= 0) idRecorrido = db.nuevoRecorrido(ConectionHelper.lusuario);
        actual.cantidadComprar = cantidad;
        db.guardarDetalle(idRecorrido, actual);
        Toast.makeText(this, actual.nombre + " agregado", Toast.LENGTH_SHORT).show();
        limpiarPanel();
        b.overlayReposicion.limpiar();
        cargarRecorrido(idRecorrido);
        b.lblReposicionPaso.setText("1. Escanee el siguiente producto.");
    }

    private void editarItem(ReposicionItem item) {
        LinearLayout contenido = new LinearLayout(this);
        contenido.setOrientation(LinearLayout.VERTICAL);
        contenido.setPadding(40, 16, 40, 0);
        EditText cantidad = new EditText(this);
        cantidad.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        cantidad.setHint("Cantidad a comprar");
        cantidad.setText(item.cantidadComprar.stripTrailingZeros().toPlainString());
        EditText costo = new EditText(this);
        costo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        costo.setHint("Costo unitario");
        costo.setText(item.costoUnitario.stripTrailingZeros().toPlainString());
        contenido.addView(cantidad);
        contenido.addView(costo);
        new AlertDialog.Builder(this)
                .setTitle(item.articulo + " · " + item.nombre)
                .setView(contenido)
                .setPositiveButton("GUARDAR", (d, w) -> {
                    try {
                        item.cantidadComprar = new BigDecimal(cantidad.getText().toString().trim().replace(',', '.')).max(BigDecimal.ZERO);
                        item.costoUnitario = new BigDecimal(costo.getText().toString().trim().replace(',', '.')).max(BigDecimal.ZERO);
                        db.guardarDetalle(idRecorrido, item);
                        cargarRecorrido(idRecorrido);
                    } catch (Exception e) {
                        Toast.makeText(this, "Valores inválidos", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void cargarRecorrido(long id) {
        idRecorrido = id;
        items.clear();
        items.addAll(db.detalles(id));
        adapter.setItems(items);
        actualizarTotales();
    }

    private void actualizarTotales() {
        BigDecimal total = BigDecimal.ZERO;
        for (ReposicionItem item : items) total = total.add(item.getImporteEstimado());
        b.lblReposicionRecorrido.setText(idRecorrido > 0 ? "Recorrido Nº " + idRecorrido + " · borrador" : "Sin recorrido iniciado");
        b.lblReposicionTotalItems.setText("Ítems: " + items.size());
        b.lblReposicionTotalEstimado.setText("Total estimado: Gs. " + dinero.format(total));
    }

    private void confirmarRecorrido() {
        if (items.isEmpty()) {
            Toast.makeText(this, "El recorrido no tiene artículos.", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Confirmar recorrido")
                .setMessage("Se cierra el recorrido Nº " + idRecorrido + " con " + items.size()
                        + " artículo(s) y se genera el pedido por proveedor.")
                .setNegativeButton("SEGUIR", null)
                .setPositiveButton("CONFIRMAR", (d, w) -> {
                    generarPdf();
                    if (!pdfGenerado) return;
                    db.confirmar(idRecorrido);
                    idRecorrido = 0;
                    items.clear();
                    adapter.setItems(items);
                    limpiarPanel();
                    actualizarTotales();
                })
                .show();
    }

    private void mostrarBorradores() {
        List<long[]> borradores = db.borradores();
        if (borradores.isEmpty()) {
            Toast.makeText(this, "No hay recorridos en borrador.", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] opciones = new String[borradores.size()];
        for (int i = 0; i < opciones.length; i++) {
            opciones[i] = "Recorrido Nº " + borradores.get(i)[0] + " · " + borradores.get(i)[1] + " ítem(s) · "
                    + db.fecha(borradores.get(i)[0]);
        }
        new AlertDialog.Builder(this)
                .setTitle("Borradores")
                .setItems(opciones, (d, which) -> cargarRecorrido(borradores.get(which)[0]))
                .setNegativeButton("CERRAR", null)
                .show();
    }

    private Map<String, List<ReposicionItem>> porProveedor() {
        Map<String, List<ReposicionItem>> grupos = new LinkedHashMap<>();
        for (ReposicionItem item : items) {
            grupos.computeIfAbsent(item.proveedorNombre, k -> new ArrayList<>()).add(item);
        }
        return grupos;
    }

    private void mostrarResumen() {
        if (items.isEmpty()) {
            Toast.makeText(this, "El recorrido no tiene artículos.", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder texto = new StringBuilder();
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, List<ReposicionItem>> grupo : porProveedor().entrySet()) {
            BigDecimal subtotal = BigDecimal.ZERO;
            for (ReposicionItem item : grupo.getValue()) subtotal = subtotal.add(item.getImporteEstimado());
            total = total.add(subtotal);
            texto.append(grupo.getKey()).append("\n   ").append(grupo.getValue().size())
                    .append(" artículo(s) · Gs. ").append(dinero.format(subtotal)).append("\n\n");
        }
        texto.append("TOTAL ESTIMADO: Gs. ").append(dinero.format(total));
        new AlertDialog.Builder(this)
                .setTitle("Resumen por proveedor")
                .setMessage(texto.toString())
                .setPositiveButton("ENTENDIDO", null)
                .show();
    }

    /**
     * A4 purchase list, one block per supplier with its subtotal, opened in the PDF viewer.
     */
    private void generarPdf() {
        pdfGenerado = false;
        if (items.isEmpty()) {
            Toast.makeText(this, "El recorrido no tiene artículos.", Toast.LENGTH_SHORT).show();
            return;
        }
        PdfDocument pdf = new PdfDocument();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int pagina = 1;
        PdfDocument.Page page = pdf.startPage(new PdfDocument.PageInfo.Builder(595, 842, pagina).create());
        Canvas canvas = page.getCanvas();
        float y = encabezadoPdf(canvas, paint);
        BigDecimal total = BigDecimal.ZERO;
        try {
            for (Map.Entry<String, List<ReposicionItem>> grupo : porProveedor().entrySet()) {
                List<ReposicionItem> lineas = grupo.getValue();
                BigDecimal subtotal = BigDecimal.ZERO;
                for (int i = -1; i <= lineas.size(); i++) {
                    if (y > 800) {
                        pdf.finishPage(page);
                        page = pdf.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++pagina).create());
                        canvas = page.getCanvas();
                        y = encabezadoPdf(canvas, paint);
                    }
                    if (i == -1) {
                        paint.setFakeBoldText(true);
                        canvas.drawText("PROVEEDOR: " + grupo.getKey(), 36, y, paint);
                        paint.setFakeBoldText(false);
                    } else if (i < lineas.size()) {
                        ReposicionItem item = lineas.get(i);
                        subtotal = subtotal.add(item.getImporteEstimado());
                        canvas.drawText(item.articulo, 36, y, paint);
                        String nombre = item.nombre.length() > 40 ? item.nombre.substring(0, 40) : item.nombre;
                        canvas.drawText(nombre, 130, y, paint);
                        canvas.drawText(numero.format(item.cantidadComprar), 380, y, paint);
                        canvas.drawText(dinero.format(item.costoUnitario), 440, y, paint);
                        canvas.drawText(dinero.format(item.getImporteEstimado()), 510, y, paint);
                    } else {
                        paint.setFakeBoldText(true);
                        canvas.drawText("Subtotal: Gs. " + dinero.format(subtotal), 380, y, paint);
                        paint.setFakeBoldText(false);
                        y += 8;
                    }
                    y += 16;
                }
                total = total.add(subtotal);
            }
            paint.setFakeBoldText(true);
            paint.setTextSize(12f);
            canvas.drawText("TOTAL ESTIMADO: Gs. " + dinero.format(total), 36, Math.min(y + 10, 830), paint);
            pdf.finishPage(page);

            File carpeta = new File(getCacheDir(), "reposicion");
            if (!carpeta.exists()) carpeta.mkdirs();
            File archivo = new File(carpeta, "Reposicion_" + idRecorrido + ".pdf");
            try (FileOutputStream salida = new FileOutputStream(archivo)) {
                pdf.writeTo(salida);
            }
            pdfGenerado = true;
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", archivo);
            Intent abrir = new Intent(Intent.ACTION_VIEW);
            abrir.setDataAndType(uri, "application/pdf");
            abrir.setClipData(ClipData.newRawUri("Reposición", uri));
            abrir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(abrir, "Pedido de reposición"));
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo generar el PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            pdf.close();
        }
    }

    private float encabezadoPdf(Canvas canvas, Paint paint) {
        paint.setTextSize(15f);
        paint.setFakeBoldText(true);
        canvas.drawText("REPOSICIÓN DE COMPRAS · RECORRIDO Nº " + idRecorrido, 36, 44, paint);
        paint.setTextSize(9f);
        paint.setFakeBoldText(false);
        canvas.drawText(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date())
                + "   •   Usuario: " + valor(ConectionHelper.lusuario), 36, 60, paint);
        paint.setFakeBoldText(true);
        canvas.drawText("CÓDIGO", 36, 82, paint);
        canvas.drawText("ARTÍCULO", 130, 82, paint);
        canvas.drawText("CANT.", 380, 82, paint);
        canvas.drawText("COSTO", 440, 82, paint);
        canvas.drawText("IMPORTE", 510, 82, paint);
        paint.setFakeBoldText(false);
        canvas.drawLine(36, 88, 559, 88, paint);
        return 104f;
    }

    private void alternarLinterna() {
        if (cameraController == null) {
            Toast.makeText(this, "Inicie primero el recorrido.", Toast.LENGTH_SHORT).show();
            return;
        }
        linternaEncendida = !linternaEncendida;
        cameraController.enableTorch(linternaEncendida);
        b.btnReposicionLinterna.setText(linternaEncendida ? "APAGAR LUZ" : "LINTERNA");
    }

    private static BigDecimal decimal(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    private static String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }

    @Override
    protected void onDestroy() {
        executor.shutdownNow();
        if (scanner != null) scanner.close();
        db.close();
        super.onDestroy();
    }

    /**
     * Device-local store of the walks and their lines.
     */
    private static final class ReposicionDb extends SQLiteOpenHelper {

        ReposicionDb(Context context) {
            super(context, "samm_reposicion.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE recorridos (id INTEGER PRIMARY KEY AUTOINCREMENT, fecha TEXT, usuario TEXT, estado TEXT)");
            db.execSQL("CREATE TABLE detalles (id INTEGER PRIMARY KEY AUTOINCREMENT, id_recorrido INTEGER, codigo_leido TEXT, "
                    + "articulo TEXT, nombre TEXT, proveedor_codigo TEXT, proveedor_nombre TEXT, stock_actual TEXT, "
                    + "stock_minimo TEXT, ventas_30 TEXT, stock_objetivo TEXT, sugerida TEXT, comprar TEXT, costo TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        long nuevoRecorrido(String usuario) {
            ContentValues v = new ContentValues();
            v.put("fecha", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date()));
            v.put("usuario", usuario == null ? "" : usuario);
            v.put("estado", "BORRADOR");
            return getWritableDatabase().insert("recorridos", null, v);
        }

        long ultimoBorrador() {
            try (Cursor c = getReadableDatabase().rawQuery(
                    "SELECT id FROM recorridos WHERE estado = 'BORRADOR' ORDER BY id DESC LIMIT 1", null)) {
                return c.moveToFirst() ? c.getLong(0) : 0;
            }
        }

        List<long[]> borradores() {
            List<long[]> lista = new ArrayList<>();
            try (Cursor c = getReadableDatabase().rawQuery(
                    "SELECT r.id, (SELECT COUNT(*) FROM detalles d WHERE d.id_recorrido = r.id) FROM recorridos r "
                            + "WHERE r.estado = 'BORRADOR' ORDER BY r.id DESC", null)) {
                while (c.moveToNext()) lista.add(new long[]{c.getLong(0), c.getLong(1)});
            }
            return lista;
        }

        String fecha(long id) {
            try (Cursor c = getReadableDatabase().rawQuery("SELECT fecha FROM recorridos WHERE id = ?",
                    new String[]{String.valueOf(id)})) {
                return c.moveToFirst() ? c.getString(0) : "";
            }
        }

        void confirmar(long id) {
            ContentValues v = new ContentValues();
            v.put("estado", "CONFIRMADO");
            getWritableDatabase().update("recorridos", v, "id = ?", new String[]{String.valueOf(id)});
        }

        /**
         * An article already in the walk is updated instead of added twice.
         */
        void guardarDetalle(long idRecorrido, ReposicionItem item) {
            ContentValues v = new ContentValues();
            v.put("id_recorrido", idRecorrido);
            v.put("codigo_leido", item.codigoLeido);
            v.put("articulo", item.articulo);
            v.put("nombre", item.nombre);
            v.put("proveedor_codigo", item.proveedorCodigo);
            v.put("proveedor_nombre", item.proveedorNombre);
            v.put("stock_actual", item.stockActual.toPlainString());
            v.put("stock_minimo", item.stockMinimo.toPlainString());
            v.put("ventas_30", item.ventas30Dias.toPlainString());
            v.put("stock_objetivo", item.stockObjetivo.toPlainString());
            v.put("sugerida", item.cantidadSugerida.toPlainString());
            v.put("comprar", item.cantidadComprar.toPlainString());
            v.put("costo", item.costoUnitario.toPlainString());
            SQLiteDatabase db = getWritableDatabase();
            long id = item.idDetalle;
            if (id <= 0) {
                try (Cursor c = db.rawQuery("SELECT id FROM detalles WHERE id_recorrido = ? AND articulo = ?",
                        new String[]{String.valueOf(idRecorrido), item.articulo})) {
                    if (c.moveToFirst()) id = c.getLong(0);
                }
            }
            if (id > 0) db.update("detalles", v, "id = ?", new String[]{String.valueOf(id)});
            else item.idDetalle = db.insert("detalles", null, v);
        }

        void eliminarDetalle(long id) {
            getWritableDatabase().delete("detalles", "id = ?", new String[]{String.valueOf(id)});
        }

        List<ReposicionItem> detalles(long idRecorrido) {
            List<ReposicionItem> lista = new ArrayList<>();
            try (Cursor c = getReadableDatabase().rawQuery(
                    "SELECT id, codigo_leido, articulo, nombre, proveedor_codigo, proveedor_nombre, stock_actual, stock_minimo, "
                            + "ventas_30, stock_objetivo, sugerida, comprar, costo FROM detalles WHERE id_recorrido = ? "
                            + "ORDER BY proveedor_nombre, nombre", new String[]{String.valueOf(idRecorrido)})) {
                while (c.moveToNext()) {
                    ReposicionItem item = new ReposicionItem();
                    item.idDetalle = c.getLong(0);
                    item.codigoLeido = c.getString(1);
                    item.articulo = c.getString(2);
                    item.nombre = c.getString(3);
                    item.proveedorCodigo = c.getString(4);
                    item.proveedorNombre = c.getString(5);
                    item.stockActual = new BigDecimal(c.getString(6));
                    item.stockMinimo = new BigDecimal(c.getString(7));
                    item.ventas30Dias = new BigDecimal(c.getString(8));
                    item.stockObjetivo = new BigDecimal(c.getString(9));
                    item.cantidadSugerida = new BigDecimal(c.getString(10));
                    item.cantidadComprar = new BigDecimal(c.getString(11));
                    item.costoUnitario = new BigDecimal(c.getString(12));
                    lista.add(item);
                }
            }
            return lista;
        }
    }
}
