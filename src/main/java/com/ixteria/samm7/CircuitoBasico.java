package com.ixteria.samm7;

import static com.ixteria.samm7.CrearProductoFotoPrecioStockCostoActivity.convertirDouble;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.oned.Code128Writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Basic product circuit: scan or type a code, check whether the article exists, then save its
 * data, photo, stock, prices for lists 1 to 3 and, when G_ACTIVAR_COSTO is on, its cost, all in
 * the branch and warehouse of the session (lsucursal_CBMPS / lalmacen_CBMPS). Labels with the
 * barcode are printed to a PDF.
 */
public class CircuitoBasico extends AppCompatActivity {

    /**
     * Set by the caller before starting the screen; false hides the cost field and skips the cost
     * history.
     */
    public static boolean G_ACTIVAR_COSTO = true;

    private static final int REQ_RUBRO = 101;
    private static final int REQ_TIPO = 102;
    private static final int REQ_UNIDAD = 103;
    private static final int REQ_IMPUESTO = 104;
    private static final int REQ_ARTICULO = 105;

    private EditText txtCodigo, txtNombre, txtMarca, txtRubro, txtTipo, txtUnidad, txtImpuesto;
    private EditText txtCantidad, txtCosto, txtPrecio1, txtPrecio2, txtPrecio3;
    private ImageView visor;
    private ProgressBar progress;
    private Button btnAgregar;

    private File archivoFoto;
    private Uri uriFoto;
    private Uri uriFotoTomada;

    /**
     * Registered as a field initializer, because registration must happen before the activity
     * starts.
     */
    private final ActivityResultLauncher<Uri> camaraLauncher =
            registerForActivityResult(new ActivityResultContracts.TakePicture(), ok -> {
                // A cancelled capture keeps the previous photo, and only a successful one is kept
                // for saving.
                if (Boolean.TRUE.equals(ok) && uriFoto != null) {
                    uriFotoTomada = uriFoto;
                    // Clearing first makes the view reload even when given the same Uri.
                    visor.setImageURI(null);
                    visor.setImageURI(uriFotoTomada);
                }
            });

    private final ActivityResultLauncher<String> permisoCamaraLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), concedido -> {
                if (Boolean.TRUE.equals(concedido)) abrirCamara();
                else Toast.makeText(this, "Permiso de cámara denegado", Toast.LENGTH_LONG).show();
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circuito_basico);

        txtCodigo = findViewById(R.id.txt_CBMPS_CODIGO_PRODUCTO);
        txtNombre = findViewById(R.id.txt_CBMPS_NombreProducto);
        txtMarca = findViewById(R.id.txt_MARCA_CBMPS_Codigo);
        txtRubro = findViewById(R.id.txt_RUBRO_CBMPS_Codigo);
        txtTipo = findViewById(R.id.txt_TIPO_CBMPS_Codigo);
        txtUnidad = findViewById(R.id.txt_UNIDAD_CBMPS_Codigo);
        txtImpuesto = findViewById(R.id.txt_IMPUESTO_CBMPS_Codigo);
        txtCantidad = findViewById(R.id.txt_CircuitoBasico_CANTIDAD);
        txtCosto = findViewById(R.id.txt_CircuitoBasico_COSTO);
        txtPrecio1 = findViewById(R.id.txt_CircuitoBasico_PRECIO1);
        txtPrecio2 = findViewById(R.id.txt_CircuitoBasico_PRECIO2);
        txtPrecio3 = findViewById(R.id.txt_CircuitoBasico_PRECIO3);
        visor = findViewById(R.id.VisorImagenesCBMPS);
        progress = findViewById(R.id.progressBarCBMPS);
        btnAgregar = findViewById(R.id.btn_agregar3);

        TextView titulo = findViewById(R.id.txt_titulo10);
        TextView subtitulo = findViewById(R.id.txt_titulo8);
        titulo.setText(G_ACTIVAR_COSTO ? "CIRCUITO BÁSICO" : "CIRCUITO BÁSICO SIN COSTOS");
        subtitulo.setText("Sucursal " + valor(ConectionHelper.lsucursal_CBMPS) + "  •  Almacén " + valor(ConectionHelper.lalmacen_CBMPS));

        findViewById(R.id.txt_COSTO_CBMPS_Codigo_LUPA).setVisibility(G_ACTIVAR_COSTO ? View.VISIBLE : View.GONE);

        ((TextInputLayout) findViewById(R.id.txt_RUBRO_CBMPS_Codigo_LUPA)).setEndIconOnClickListener(v -> abrirLista(grid_rubros.class, REQ_RUBRO));
        ((TextInputLayout) findViewById(R.id.txt_TIPO_CBMPS_Codigo_LUPA)).setEndIconOnClickListener(v -> abrirLista(grid_tipos.class, REQ_TIPO));
        ((TextInputLayout) findViewById(R.id.txt_UNIDAD_CBMPS_Codigo_LUPA)).setEndIconOnClickListener(v -> abrirLista(grid_unidades.class, REQ_UNIDAD));
        ((TextInputLayout) findViewById(R.id.txt_IMPUESTO_CBMPS_Codigo_LUPA)).setEndIconOnClickListener(v -> abrirLista(grid_impuestos.class, REQ_IMPUESTO));
        ((TextInputLayout) findViewById(R.id.txt_Articulo_CIRCUITO_BASICO_Buscador)).setEndIconOnClickListener(v -> abrirLista(GridArticulos.class, REQ_ARTICULO));

        findViewById(R.id.btn_activar_escanner).setOnClickListener(v -> escanear());
        findViewById(R.id.btnCBMPS_Verificar).setOnClickListener(v -> verificar());
        findViewById(R.id.btn_CircuitoBasicoBuscarEnGoogle).setOnClickListener(v -> buscarEnGoogle());
        findViewById(R.id.btn_CircuitoBasicoTomarFotografia).setOnClickListener(v -> tomarFotografia());
        findViewById(R.id.btn_CircuitoBasicoImprimirEtiquetas).setOnClickListener(v -> pedirCantidadEtiquetas());
        findViewById(R.id.btn_CircuitoBasicoCerrar).setOnClickListener(v -> finish());
        btnAgregar.setOnClickListener(v -> guardar());

        limpiar();
    }

    private void abrirLista(Class<?> pantalla, int requestCode) {
        startActivityForResult(new Intent(this, pantalla), requestCode);
    }

    private void escanear() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("SAMM® ERP");
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes other than the scanner's, so list
        // results fall through.
        IntentResult escaneo = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (escaneo != null) {
            // A cancelled scan has null contents and changes nothing.
            if (escaneo.getContents() != null) {
                txtCodigo.setText(escaneo.getContents().trim());
                verificar();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        String datos = data == null ? null : data.getStringExtra("datos");
        if (requestCode == REQ_RUBRO && datos != null) txtRubro.setText(datos);
        if (requestCode == REQ_TIPO && datos != null) txtTipo.setText(datos);
        if (requestCode == REQ_UNIDAD && datos != null) txtUnidad.setText(datos);
        if (requestCode == REQ_IMPUESTO && datos != null) txtImpuesto.setText(datos);
        // The article picker returns its choice through this static field instead of the intent.
        if (requestCode == REQ_ARTICULO && ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO != null) {
            txtCodigo.setText(ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO);
            verificar();
        }
    }

    /**
     * Loads the article with that code or barcode, with its stock, prices and last cost. An unknown
     * code leaves the form ready for a new article with the same code.
     */
    private void verificar() {
        String codigo = texto(txtCodigo);
        if (codigo.isEmpty()) {
            txtCodigo.setError("Ingrese o escanee un código");
            return;
        }
        mostrarProgreso(true);
        new Thread(() -> {
            String[] articulo = null;
            byte[] imagen = null;
            String stock = "";
            String costo = "";
            String[] precios = {"", "", ""};
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("Sin conexión al servidor");
                // Matches either the barcode or the code. TOP 1 has no ORDER BY, so when several
                // rows match, the server picks one.
                try (PreparedStatement ps = cn.prepareStatement(
                        "SELECT TOP 1 codigo, nombre_articulo, marca, rubro, servicio, unidad_medida, impuesto, imagen "
                                + "FROM articulos2 WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)")) {
                    ps.setString(1, codigo);
                    ps.setString(2, codigo);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            // The order matters: 0 is the code, 1 the name, 2 the brand, 3 the
                            // rubro, 4 servicio (shown as tipo), 5 the unit and 6 the tax.
                            articulo = new String[]{valor(rs.getString(1)), valor(rs.getString(2)), valor(rs.getString(3)),
                                    valor(rs.getString(4)), valor(rs.getString(5)), valor(rs.getString(6)), valor(rs.getString(7))};
                            imagen = rs.getBytes(8);
                        }
                    }
                }
                if (articulo != null) {
                    try (PreparedStatement ps = cn.prepareStatement(
                            "SELECT TOP 1 saldo FROM stock WHERE articulo = ? AND lote = '0' AND sucursal = ? AND almacen = ?")) {
                        ps.setString(1, articulo[0]);
                        ps.setString(2, ConectionHelper.lsucursal_CBMPS);
                        ps.setString(3, ConectionHelper.lalmacen_CBMPS);
                        try (ResultSet rs = ps.executeQuery()) {
                            if (rs.next()) stock = numeroTexto(rs.getString(1));
                        }
                    }
                    // Prices are filtered by warehouse, not branch. entero accepts "1.0", and
                    // lists outside 1 to 3 are ignored.
                    try (PreparedStatement ps = cn.prepareStatement(
                            "SELECT lista, precio FROM precios WHERE articulo = ? AND lote = '0' AND almacen = ? "
                                    + "AND COALESCE(equipo,'') = '' AND lista IN ('1','2','3')")) {
                        ps.setString(1, articulo[0]);
                        ps.setString(2, ConectionHelper.lalmacen_CBMPS);
                        try (ResultSet rs = ps.executeQuery()) {
                            while (rs.next()) {
                                int lista = entero(rs.getString(1));
                                if (lista >= 1 && lista <= 3) precios[lista - 1] = numeroTexto(rs.getString(2));
                            }
                        }
                    }
                    try (PreparedStatement ps = cn.prepareStatement(
                            "SELECT TOP 1 costo FROM historial_costos WHERE articulo = ? AND lote = '0' ORDER BY secuencia DESC, fecha DESC")) {
                        ps.setString(1, articulo[0]);
                        try (ResultSet rs = ps.executeQuery()) {
                            if (rs.next()) costo = numeroTexto(rs.getString(1));
                        }
                    }
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            final String[] encontrado = articulo;
            // Decoding happens off the UI thread. Bytes that are not an image give null and the
            // camera icon.
            final Bitmap foto = imagen == null ? null : BitmapFactory.decodeByteArray(imagen, 0, imagen.length);
            final String stockFinal = stock, costoFinal = costo, errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                mostrarProgreso(false);
                if (errorFinal != null) {
                    Toast.makeText(this, "Error buscando producto: " + errorFinal, Toast.LENGTH_LONG).show();
                    return;
                }
                // Cleared so that a photo taken for the previous article is not saved with this
                // one.
                uriFotoTomada = null;
                if (encontrado == null) {
                    // limpiar clears the code too, so the typed code is put back for the new
                    // article.
                    String mismoCodigo = texto(txtCodigo);
                    limpiar();
                    txtCodigo.setText(mismoCodigo);
                    Toast.makeText(this, "Producto nuevo. Complete los datos y agregue.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The field is replaced by the article's code, so a scanned barcode becomes the
                // internal code that guardar writes to.
                txtCodigo.setText(encontrado[0]);
                txtNombre.setText(encontrado[1]);
                txtMarca.setText(encontrado[2]);
                txtRubro.setText(encontrado[3]);
                txtTipo.setText(encontrado[4]);
                txtUnidad.setText(encontrado[5]);
                txtImpuesto.setText(encontrado[6]);
                txtCantidad.setText(stockFinal);
                txtCosto.setText(costoFinal);
                txtPrecio1.setText(precios[0]);
                txtPrecio2.setText(precios[1]);
                txtPrecio3.setText(precios[2]);
                if (foto != null) visor.setImageBitmap(foto);
                else visor.setImageResource(android.R.drawable.ic_menu_camera);
                Toast.makeText(this, "Producto existente: " + encontrado[1], Toast.LENGTH_SHORT).show();
            });
        }).start();
    }

    private void buscarEnGoogle() {
        String busqueda = texto(txtNombre).isEmpty() ? texto(txtCodigo) : texto(txtNombre);
        if (busqueda.isEmpty()) {
            Toast.makeText(this, "Ingrese el código o el nombre del producto", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/search?tbm=isch&q=" + Uri.encode(busqueda))));
        } catch (Exception e) {
            Toast.makeText(this, "No hay un navegador disponible", Toast.LENGTH_LONG).show();
        }
    }

    private void tomarFotografia() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            abrirCamara();
        } else {
            permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void abrirCamara() {
        try {
            // An app-specific folder. getUriForFile throws when no provider with this authority
            // covers the folder, and the catch below reports it.
            File carpeta = new File(getExternalFilesDir(null), "imagenes_samm");
            if (!carpeta.exists()) carpeta.mkdirs();
            // The timestamp gives each capture its own file.
            archivoFoto = new File(carpeta, "producto_" + System.currentTimeMillis() + ".jpg");
            uriFoto = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", archivoFoto);
            camaraLauncher.launch(uriFoto);
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo abrir la cámara: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void guardar() {
        final String codigo = texto(txtCodigo);
        final String nombre = texto(txtNombre);
        final String marca = texto(txtMarca);
        final String rubro = texto(txtRubro);
        // An empty tipo defaults to "N", as limpiar sets it.
        final String tipo = texto(txtTipo).isEmpty() ? "N" : texto(txtTipo);
        final String unidad = texto(txtUnidad);
        final String impuesto = texto(txtImpuesto);
        final String cantidad = texto(txtCantidad);
        // With costs off, the cost is 0 and guardarCosto is skipped.
        final double costo = G_ACTIVAR_COSTO ? convertirDouble(texto(txtCosto)) : 0;
        final double[] precios = {convertirDouble(texto(txtPrecio1)), convertirDouble(texto(txtPrecio2)), convertirDouble(texto(txtPrecio3))};
        // Read on the UI thread before the save thread starts.
        final Uri foto = uriFotoTomada;

        if (codigo.isEmpty()) { txtCodigo.setError("Requerido"); return; }
        if (nombre.isEmpty()) { txtNombre.setError("Requerido"); return; }
        if (rubro.isEmpty()) { txtRubro.setError("Seleccione rubro"); return; }
        if (unidad.isEmpty()) { txtUnidad.setError("Seleccione unidad"); return; }
        if (impuesto.isEmpty()) { txtImpuesto.setError("Seleccione impuesto"); return; }
        // Only the cost is checked for sign. Negative prices are simply not saved.
        if (costo < 0) { txtCosto.setError("Costo inválido"); return; }

        mostrarProgreso(true);
        new Thread(() -> {
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("Sin conexión al servidor");
                // Compression runs before the transaction, so an unreadable photo aborts the save
                // with nothing written.
                byte[] imagen = foto == null ? null : comprimir(foto);
                // Article, stock, prices and cost form one transaction, and any failure rolls all
                // of them back.
                cn.setAutoCommit(false);
                try {
                    guardarArticulo(cn, codigo, nombre, marca, rubro, tipo, unidad, impuesto, imagen);
                    // The typed quantity replaces the saldo of lot '0' in the session's branch and warehouse.
                    if (!cantidad.isEmpty()) CrearProductoFotoPrecioStockActivity.upsertStock(cn, codigo, unidad,
                            convertirDouble(cantidad), ConectionHelper.lsucursal_CBMPS, ConectionHelper.lalmacen_CBMPS);
                    for (int i = 0; i < 3; i++) {
                        // A blank or zero price leaves any existing price untouched.
                        if (precios[i] > 0) guardarPrecio(cn, String.valueOf(i + 1), codigo, nombre, unidad, precios[i]);
                    }
                    if (costo > 0) guardarCosto(cn, codigo, unidad, costo);
                    cn.commit();
                } catch (Exception e) {
                    cn.rollback();
                    throw e;
                } finally {
                    // Restores autocommit before the connection is closed.
                    cn.setAutoCommit(true);
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            final String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                mostrarProgreso(false);
                if (errorFinal != null) {
                    Toast.makeText(this, "Error guardando: " + errorFinal, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(this, "Producto guardado correctamente", Toast.LENGTH_SHORT).show();
                limpiar();
            });
        }).start();
    }

    private void guardarArticulo(Connection cn, String codigo, String nombre, String marca, String rubro, String tipo,
                                 String unidad, String impuesto, byte[] imagen) throws Exception {
        boolean existe;
        // Existence is checked by code only, not barcode, among ACTIVO rows.
        try (PreparedStatement ps = cn.prepareStatement(
                "SELECT COUNT(*) FROM articulos2 WHERE estado = 'ACTIVO' AND codigo = ?")) {
            ps.setString(1, codigo);
            try (ResultSet rs = ps.executeQuery()) {
                existe = rs.next() && rs.getInt(1) > 0;
            }
        }
        if (!existe) {
            try (PreparedStatement ps = cn.prepareStatement(
                    "INSERT INTO articulos2 (identificador, codigo, codigo_barra, lote, nombre_articulo, marca, rubro, "
                            + "unidad_medida, impuesto, servicio, estado, fecha_creacion, hora_creacion, creado_por, imagen) "
                            + "VALUES ((SELECT COALESCE(MAX(identificador),0)+1 FROM articulos2), ?, '', '0', ?, ?, ?, ?, ?, ?, "
                            + "'ACTIVO', GETDATE(), GETDATE(), ?, ?)")) {
                ps.setString(1, codigo);
                ps.setString(2, nombre);
                ps.setString(3, marca);
                ps.setString(4, rubro);
                ps.setString(5, unidad);
                ps.setString(6, impuesto);
                ps.setString(7, tipo);
                ps.setString(8, ConectionHelper.lusuario);
                if (imagen != null) ps.setBytes(9, imagen);
                else ps.setNull(9, java.sql.Types.VARBINARY);
                ps.executeUpdate();
            }
            return;
        }
        // With no new photo, the stored image is kept. The code parameter is then number 7 instead
        // of 8.
        String sql = "UPDATE articulos2 SET nombre_articulo = ?, marca = ?, rubro = ?, unidad_medida = ?, impuesto = ?, servicio = ?"
                + (imagen != null ? ", imagen = ?" : "") + " WHERE estado = 'ACTIVO' AND codigo = ?";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            int i = 1;
            ps.setString(i++, nombre);
            ps.setString(i++, marca);
            ps.setString(i++, rubro);
            ps.setString(i++, unidad);
            ps.setString(i++, impuesto);
            ps.setString(i++, tipo);
            if (imagen != null) ps.setBytes(i++, imagen);
            ps.setString(i, codigo);
            ps.executeUpdate();
        }
    }

    /**
     * Update first and insert only when no row matched. The key is list, warehouse, article, lot
     * '0' and empty equipo, the same key verificar reads. The branch is stored on insert but is
     * not part of the key.
     */
    private void guardarPrecio(Connection cn, String lista, String codigo, String nombre, String unidad, double precio) throws Exception {
        try (PreparedStatement ps = cn.prepareStatement(
                "UPDATE precios SET precio = ?, unidad = ?, nombre = ?, fecha_modificacion = GETDATE(), "
                        + "hora_modificacion = GETDATE(), modificado_por = ? "
                        + "WHERE lista = ? AND almacen = ? AND articulo = ? AND lote = '0' AND COALESCE(equipo,'') = ''")) {
            ps.setDouble(1, precio);
            ps.setString(2, unidad);
            ps.setString(3, nombre);
            ps.setString(4, ConectionHelper.lusuario);
            ps.setString(5, lista);
            ps.setString(6, ConectionHelper.lalmacen_CBMPS);
            ps.setString(7, codigo);
            if (ps.executeUpdate() > 0) return;
        }
        try (PreparedStatement ps = cn.prepareStatement(
                "INSERT INTO precios (lista, articulo, nombre, descripcion, lote, unidad, marca, almacen, tipo_precio, "
                        + "porcentaje, iva_incluido, precio, marcar, mxdesc, equipo, fecha_creacion, hora_creacion, creado_por, "
                        + "sucursal, nombre_sucursal) VALUES (?, ?, ?, '', '0', ?, '', ?, 'F', 0, 'S', ?, '', 0, '', "
                        + "GETDATE(), GETDATE(), ?, ?, '')")) {
            ps.setString(1, lista);
            ps.setString(2, codigo);
            ps.setString(3, nombre);
            ps.setString(4, unidad);
            ps.setString(5, ConectionHelper.lalmacen_CBMPS);
            ps.setDouble(6, precio);
            ps.setString(7, ConectionHelper.lusuario);
            ps.setString(8, ConectionHelper.lsucursal_CBMPS);
            ps.executeUpdate();
        }
    }

    /**
     * A cost equal to the latest one in the history adds no row.
     */
    private void guardarCosto(Connection cn, String codigo, String unidad, double costo) throws Exception {
        try (PreparedStatement ps = cn.prepareStatement(
                "SELECT TOP 1 costo FROM historial_costos WHERE articulo = ? AND lote = '0' ORDER BY secuencia DESC, fecha DESC")) {
            ps.setString(1, codigo);
            try (ResultSet rs = ps.executeQuery()) {
                // Costs within 0.0001 of the latest one count as equal.
                if (rs.next() && Math.abs(rs.getDouble(1) - costo) < 0.0001) return;
            }
        }
        try (PreparedStatement ps = cn.prepareStatement(
                "INSERT INTO historial_costos (secuencia, articulo, lote, unidad, informacion_adicional, proveedor, fecha, "
                        + "costo, moneda, cambio, recargo) VALUES ((SELECT COALESCE(MAX(secuencia), 0) + 1 FROM historial_costos "
                        + "WITH (UPDLOCK, HOLDLOCK) WHERE articulo = ?), ?, '0', ?, 'CIRCUITO BASICO', '', GETDATE(), ?, 'GS', 1, 0)")) {
            ps.setString(1, codigo);
            ps.setString(2, codigo);
            ps.setString(3, unidad);
            ps.setDouble(4, costo);
            ps.executeUpdate();
        }
    }

    /**
     * JPEG of at most 70 KB, like the other product screens: quality goes down first, then size.
     */
    private byte[] comprimir(Uri uri) throws Exception {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options opciones = new BitmapFactory.Options();
            // Halves each side, so a 4000 x 3000 photo decodes at 2000 x 1500, a quarter of the
            // pixels.
            opciones.inSampleSize = 2;
            bitmap = BitmapFactory.decodeStream(in, null, opciones);
        }
        // decodeStream returns null for data it cannot decode.
        if (bitmap == null) throw new Exception("Imagen inválida");
        return ImagenesMaestroMateriales.comprimirMax70KB(bitmap);
    }

    private void pedirCantidadEtiquetas() {
        if (texto(txtCodigo).isEmpty() || texto(txtNombre).isEmpty()) {
            Toast.makeText(this, "Verifique primero el producto", Toast.LENGTH_SHORT).show();
            return;
        }
        EditText cantidad = new EditText(this);
        cantidad.setInputType(InputType.TYPE_CLASS_NUMBER);
        cantidad.setText("1");
        new AlertDialog.Builder(this)
                .setTitle("Imprimir etiquetas")
                .setMessage("Cantidad de etiquetas")
                .setView(cantidad)
                .setPositiveButton("GENERAR", (d, w) -> imprimirEtiquetas(Math.max(1, entero(cantidad.getText().toString()))))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * One 50 x 25 mm page per label, with name, Code 128 barcode, code and, as set in
     * OpcionesEtiquetas, the list-1 price. The PDF opens in the device's viewer for printing.
     */
    private void imprimirEtiquetas(int cantidad) {
        boolean conPrecio = getSharedPreferences(OpcionesEtiquetas.PREFERENCIAS, Context.MODE_PRIVATE)
                .getBoolean(OpcionesEtiquetas.CLAVE_CON_PRECIO, true);
        String codigo = texto(txtCodigo);
        String nombre = texto(txtNombre);
        String precio = texto(txtPrecio1);
        PdfDocument pdf = new PdfDocument();
        try {
            // Code 128 takes only ASCII characters. Any other code throws and is reported by the
            // catch. The 120 x 30 matrix is drawn one point per module at (11, 14), inside the
            // 142-point width.
            BitMatrix barras = new Code128Writer().encode(codigo, BarcodeFormat.CODE_128, 120, 30);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            // At most 500 labels per PDF.
            for (int n = 1; n <= Math.min(cantidad, 500); n++) {
                // 142 x 71 points: at 72 points per inch, 50 mm is about 141.7.
                PdfDocument.Page page = pdf.startPage(new PdfDocument.PageInfo.Builder(142, 71, n).create());
                Canvas canvas = page.getCanvas();
                paint.setTextSize(7f);
                paint.setFakeBoldText(true);
                // The name is cut to 34 characters to fit the label width.
                canvas.drawText(nombre.length() > 34 ? nombre.substring(0, 34) : nombre, 6, 10, paint);
                paint.setFakeBoldText(false);
                for (int x = 0; x < barras.getWidth(); x++) {
                    for (int y = 0; y < barras.getHeight(); y++) {
                        if (barras.get(x, y)) canvas.drawRect(11 + x, 14 + y, 12 + x, 15 + y, paint);
                    }
                }
                canvas.drawText(codigo, 6, 54, paint);
                if (conPrecio && !precio.isEmpty()) {
                    paint.setTextSize(10f);
                    paint.setFakeBoldText(true);
                    canvas.drawText("Gs. " + precio, 6, 66, paint);
                    paint.setFakeBoldText(false);
                }
                pdf.finishPage(page);
            }
            File carpeta = new File(getCacheDir(), "etiquetas");
            if (!carpeta.exists()) carpeta.mkdirs();
            // Non-alphanumerics become "_". Printing the same code again overwrites the previous
            // file.
            File archivo = new File(carpeta, "Etiquetas_" + codigo.replaceAll("[^A-Za-z0-9]", "_") + ".pdf");
            try (FileOutputStream salida = new FileOutputStream(archivo)) {
                pdf.writeTo(salida);
            }
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", archivo);
            Intent abrir = new Intent(Intent.ACTION_VIEW);
            abrir.setDataAndType(uri, "application/pdf");
            // The ClipData plus the grant flag let the viewer picked in the chooser read the file.
            abrir.setClipData(ClipData.newRawUri("Etiquetas", uri));
            abrir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(abrir, "Imprimir etiquetas"));
        } catch (Exception e) {
            Toast.makeText(this, "No se pudieron generar las etiquetas: " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            // Closed on every path, including errors.
            pdf.close();
        }
    }

    private void limpiar() {
        for (EditText campo : new EditText[]{txtCodigo, txtNombre, txtMarca, txtRubro, txtCantidad, txtCosto,
                txtPrecio1, txtPrecio2, txtPrecio3}) {
            campo.setText("");
            campo.setError(null);
        }
        // Defaults for a new article: tipo "N", unit "UNI", tax "10".
        txtTipo.setText("N");
        txtUnidad.setText("UNI");
        txtImpuesto.setText("10");
        uriFotoTomada = null;
        visor.setImageResource(android.R.drawable.ic_menu_camera);
        txtCodigo.requestFocus();
    }

    private void mostrarProgreso(boolean mostrar) {
        progress.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        btnAgregar.setEnabled(!mostrar);
    }

    private static String texto(EditText campo) {
        return campo.getText() == null ? "" : campo.getText().toString().trim();
    }

    private static String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }

    private static int entero(String texto) {
        try {
            // Truncates: "2.9" gives 2. Null or unparsable text gives 0.
            return (int) Double.parseDouble(texto.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String numeroTexto(String valor) {
        if (valor == null) return "";
        try {
            double n = Double.parseDouble(valor.trim());
            // Whole numbers lose ".0", so "150.0" gives "150" and "12.5" stays as it is.
            // Non-numeric text is returned trimmed.
            return n == Math.floor(n) ? String.valueOf((long) n) : String.valueOf(n);
        } catch (Exception e) {
            return valor.trim();
        }
    }
}
