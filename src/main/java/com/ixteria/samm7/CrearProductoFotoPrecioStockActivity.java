package com.ixteria.samm7;

import static com.ixteria.samm7.CrearProductoFotoPrecioStockCostoActivity.buscarTextoCombo;
import static com.ixteria.samm7.CrearProductoFotoPrecioStockCostoActivity.consultarAlmacenesSQL;
import static com.ixteria.samm7.CrearProductoFotoPrecioStockCostoActivity.consultarComboSQL;
import static com.ixteria.samm7.CrearProductoFotoPrecioStockCostoActivity.convertirDouble;
import static com.ixteria.samm7.CrearProductoFotoPrecioStockCostoActivity.convertirServicioBDaTexto;
import static com.ixteria.samm7.CrearProductoFotoPrecioStockCostoActivity.convertirServicioTextoABD;
import static com.ixteria.samm7.CrearProductoFotoPrecioStockCostoActivity.formatearNumeroSinDecimalesSiNoTiene;
import static com.ixteria.samm7.CrearProductoFotoPrecioStockCostoActivity.obtenerCodigoCombo;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixteria.samm7.CrearProductoFotoPrecioStockCostoActivity.ComboItem;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates or edits a product with photo, stock and prices per list in the chosen warehouse: the
 * CrearProductoFotoPrecioStockCostoActivity form without the cost. Opened from the AR inventory
 * it receives the code and returns the saved code.
 */
public class CrearProductoFotoPrecioStockActivity extends AppCompatActivity {

    public static String G_CODIGO = "";

    private static final String EXTRA_CODIGO_PRODUCTO = "samm_extra_codigo_inicial";
    private static final String EXTRA_DESDE_INVENTARIO = "samm_extra_desde_inventario_ar";
    private static final String EXTRA_CODIGO_GUARDADO = "samm_extra_codigo_guardado";

    private MaterialButton btnGuardar;
    private LinearLayout contenedorPrecios;
    private ImageView imgFotoProducto;
    private TextView lblEstadoProducto;
    private TextInputEditText txtCodigo, txtNombre, txtStock;
    private TextInputLayout txtCodigoLayout, txtNombreLayout, txtRubroLayout, txtUnidadLayout, txtImpuestoLayout,
            txtServicioLayout, txtStockLayout;
    private AutoCompleteTextView txtRubro, txtUnidad, txtImpuesto, txtServicio;

    private final LinkedHashMap<String, TextInputEditText> mapaPrecios = new LinkedHashMap<>();
    private ArrayList<ComboItem> listaRubros = new ArrayList<>();
    private ArrayList<ComboItem> listaUnidades = new ArrayList<>();
    private ArrayList<ComboItem> listaImpuestos = new ArrayList<>();
    private ArrayList<ComboItem> listaAlmacenes = new ArrayList<>();

    private String almacenSeleccionado = "";
    private String sucursalSeleccionada = "";
    private boolean abiertoDesdeInventarioAR = false;
    private boolean productoExiste = false;
    private boolean productoTieneImagenBD = false;
    private String codigoActual = "";
    private Uri uriImagenActual;
    private Uri uriCamaraTemporal;
    private Bitmap bitmapImagenBD;

    private final androidx.activity.result.ActivityResultLauncher<String> permisoCamaraLauncher =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
                    concedido -> {
                        if (concedido) abrirCamara();
                        else Toast.makeText(this, "Permiso de cámara no concedido", Toast.LENGTH_SHORT).show();
                    });

    private final androidx.activity.result.ActivityResultLauncher<Uri> tomarFotoLauncher =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.TakePicture(), ok -> {
                if (ok && uriCamaraTemporal != null) mostrarImagenElegida(uriCamaraTemporal);
            });

    private final androidx.activity.result.ActivityResultLauncher<String> galeriaLauncher =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) mostrarImagenElegida(uri);
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_producto_foto_precio_stock);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        txtCodigoLayout = findViewById(R.id.txtCodigoLayout);
        txtNombreLayout = findViewById(R.id.txtNombreLayout);
        txtRubroLayout = findViewById(R.id.txtRubroLayout);
        txtUnidadLayout = findViewById(R.id.txtUnidadLayout);
        txtImpuestoLayout = findViewById(R.id.txtImpuestoLayout);
        txtServicioLayout = findViewById(R.id.txtServicioLayout);
        txtStockLayout = findViewById(R.id.txtStockLayout);
        txtCodigo = findViewById(R.id.txtCodigo);
        txtNombre = findViewById(R.id.txtNombre);
        txtRubro = findViewById(R.id.txtRubro);
        txtUnidad = findViewById(R.id.txtUnidad);
        txtImpuesto = findViewById(R.id.txtImpuesto);
        txtServicio = findViewById(R.id.txtServicio);
        txtStock = findViewById(R.id.txtStock);
        lblEstadoProducto = findViewById(R.id.lblEstadoProducto);
        imgFotoProducto = findViewById(R.id.imgFotoProducto);
        contenedorPrecios = findViewById(R.id.contenedorPrecios);
        btnGuardar = findViewById(R.id.btnGuardar);
        MaterialCardView cardFotoProducto = findViewById(R.id.cardFotoProducto);

        txtServicio.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                Arrays.asList("NEUTRAL", "SERVICIO", "SERVICIO NO ALMACENABLE", "SERV. NO. ALMACEN. CON PRECIO EDITABLE")));
        txtServicio.setText("NEUTRAL", false);
        for (AutoCompleteTextView combo : new AutoCompleteTextView[]{txtRubro, txtUnidad, txtImpuesto, txtServicio}) {
            combo.setOnClickListener(v -> combo.showDropDown());
        }
        cargarCombosDesdeSQL();
        cargarAlmacenes(true);

        for (String lista : new String[]{"1", "2", "3", "4"}) crearCampoPrecio(lista, "");

        txtCodigoLayout.setEndIconOnClickListener(v -> iniciarEscaner());
        cardFotoProducto.setOnClickListener(v -> mostrarMenuImagen());
        btnGuardar.setOnClickListener(v -> guardarRegistro());
        findViewById(R.id.btnCancelar).setOnClickListener(v -> resetearFormulario());
        findViewById(R.id.btnAgregarLista).setOnClickListener(v -> mostrarDialogoNuevaLista());
        findViewById(R.id.btnBuscarProducto).setOnClickListener(v -> mostrarDialogoBuscarProductos());
        txtCodigo.setOnEditorActionListener((v, actionId, event) -> {
            buscarProductoEnBase();
            return false;
        });
        txtStock.setOnClickListener(v -> seleccionarAlmacen(false));

        eliminarImagen();
        cargarCodigoInicial();
    }

    private void cargarCodigoInicial() {
        Intent intent = getIntent();
        String codigo = null;
        if (intent != null) {
            abiertoDesdeInventarioAR = intent.getBooleanExtra(EXTRA_DESDE_INVENTARIO, false);
            codigo = intent.getStringExtra(EXTRA_CODIGO_PRODUCTO);
        }
        if (codigo == null || codigo.trim().isEmpty()) codigo = G_CODIGO;
        codigo = codigo == null ? "" : codigo.trim().replace("\n", "").replace("\r", "");
        if (codigo.isEmpty()) return;
        G_CODIGO = codigo;
        txtCodigo.setText(codigo);
        lblEstadoProducto.setText("Verificando código: " + codigo);
        txtCodigo.post(this::buscarProductoEnBase);
    }

    private void cargarCombosDesdeSQL() {
        new Thread(() -> {
            ArrayList<ComboItem> rubros = consultarComboSQL("SELECT codigo, nombre_rubro FROM rubros WHERE estado = 'ACTIVO' ORDER BY nombre_rubro");
            ArrayList<ComboItem> unidades = consultarComboSQL("SELECT codigo, nombre_unidad FROM unidad WHERE estado = 'ACTIVO' ORDER BY nombre_unidad");
            ArrayList<ComboItem> impuestos = consultarComboSQL("SELECT porcentaje, nombre_impuesto FROM impuestos WHERE estado = 'ACTIVO' ORDER BY porcentaje");
            runOnUiThread(() -> {
                listaRubros = rubros;
                listaUnidades = unidades;
                listaImpuestos = impuestos;
                txtRubro.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, listaRubros));
                txtUnidad.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, listaUnidades));
                txtImpuesto.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, listaImpuestos));
            });
        }).start();
    }

    /**
     * A single active warehouse is taken without asking; with several the picker opens.
     */
    private void cargarAlmacenes(boolean seleccionar) {
        new Thread(() -> {
            ArrayList<ComboItem> almacenes = consultarAlmacenesSQL();
            runOnUiThread(() -> {
                listaAlmacenes = almacenes;
                if (listaAlmacenes.isEmpty()) {
                    txtStockLayout.setHint("Stock - sin almacenes activos");
                    return;
                }
                if (listaAlmacenes.size() == 1) aplicarAlmacen(listaAlmacenes.get(0));
                else if (seleccionar || almacenSeleccionado.isEmpty()) seleccionarAlmacen(seleccionar);
            });
        }).start();
    }

    private void seleccionarAlmacen(boolean obligatoria) {
        if (listaAlmacenes.isEmpty()) {
            cargarAlmacenes(obligatoria);
            return;
        }
        String[] nombres = new String[listaAlmacenes.size()];
        for (int i = 0; i < nombres.length; i++) nombres[i] = listaAlmacenes.get(i).toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Seleccione almacén")
                .setItems(nombres, (d, which) -> aplicarAlmacen(listaAlmacenes.get(which)))
                .setCancelable(!obligatoria);
        if (!obligatoria) builder.setNegativeButton("CANCELAR", null);
        builder.show();
    }

    private void aplicarAlmacen(ComboItem item) {
        almacenSeleccionado = item.codigo;
        sucursalSeleccionada = item.sucursal;
        ConectionHelper.lalmacen_CBMPS = almacenSeleccionado;
        ConectionHelper.lsucursal_CBMPS = sucursalSeleccionada;
        txtStockLayout.setHint("Stock - " + item);
        if (!codigoActual.isEmpty()) cargarStockYPrecios();
    }

    private void crearCampoPrecio(String lista, String valor) {
        TextInputLayout layout = new TextInputLayout(this);
        layout.setHint("Lista " + lista);
        layout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        layout.setBoxStrokeColor(Color.parseColor("#6B7CFF"));
        layout.setHintTextColor(ColorStateList.valueOf(Color.parseColor("#C9D1FF")));
        layout.setPrefixText("Gs. ");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 8, 0, 0);
        layout.setLayoutParams(params);
        TextInputEditText editText = new TextInputEditText(layout.getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setText(valor);
        layout.addView(editText);
        contenedorPrecios.addView(layout);
        mapaPrecios.put(lista, editText);
    }

    private void mostrarDialogoNuevaLista() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 24, 32, 8);
        EditText txtLista = new EditText(this);
        txtLista.setHint("Número de lista. Ej: 5");
        txtLista.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(txtLista);
        EditText txtPrecio = new EditText(this);
        txtPrecio.setHint("Precio");
        txtPrecio.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        layout.addView(txtPrecio);
        new AlertDialog.Builder(this)
                .setTitle("Crear nueva lista")
                .setView(layout)
                .setPositiveButton("CREAR", (dialog, which) -> {
                    String lista = txtLista.getText().toString().trim();
                    if (lista.isEmpty()) {
                        Toast.makeText(this, "Debe indicar número de lista", Toast.LENGTH_SHORT).show();
                    } else if (mapaPrecios.containsKey(lista)) {
                        Toast.makeText(this, "La lista " + lista + " ya existe en pantalla", Toast.LENGTH_SHORT).show();
                    } else {
                        crearCampoPrecio(lista, txtPrecio.getText().toString().trim());
                    }
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Every word typed must appear in the code, barcode or name of an active article.
     */
    private void mostrarDialogoBuscarProductos() {
        EditText txtBuscar = new EditText(this);
        txtBuscar.setHint("Código, código de barras o nombre");
        txtBuscar.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        new AlertDialog.Builder(this)
                .setTitle("Buscar producto")
                .setView(txtBuscar)
                .setPositiveButton("BUSCAR", (d, w) -> buscarProductos(txtBuscar.getText().toString().trim()))
                .setNegativeButton("CERRAR", null)
                .show();
    }

    private void buscarProductos(String filtro) {
        new Thread(() -> {
            ArrayList<ComboItem> encontrados = new ArrayList<>();
            String error = null;
            StringBuilder sql = new StringBuilder("SELECT TOP 100 codigo, ISNULL(nombre_articulo,'') FROM articulos2 WHERE estado = 'ACTIVO' ");
            ArrayList<String> parametros = new ArrayList<>();
            for (String palabra : filtro.split("\\s+")) {
                if (palabra.isEmpty()) continue;
                sql.append("AND (ISNULL(codigo,'') LIKE ? OR ISNULL(codigo_barra,'') LIKE ? OR ISNULL(nombre_articulo,'') LIKE ?) ");
                for (int i = 0; i < 3; i++) parametros.add("%" + palabra + "%");
            }
            sql.append("ORDER BY nombre_articulo");
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("No se pudo conectar al servidor.");
                try (PreparedStatement ps = cn.prepareStatement(sql.toString())) {
                    for (int i = 0; i < parametros.size(); i++) ps.setString(i + 1, parametros.get(i));
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) encontrados.add(new ComboItem(valor(rs.getString(1)), valor(rs.getString(2)), ""));
                    }
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            final String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                if (errorFinal != null || encontrados.isEmpty()) {
                    Toast.makeText(this, errorFinal != null ? "Error realizando la búsqueda: " + errorFinal
                            : "No se encontraron productos.", Toast.LENGTH_LONG).show();
                    return;
                }
                String[] nombres = new String[encontrados.size()];
                for (int i = 0; i < nombres.length; i++) nombres[i] = encontrados.get(i).toString();
                new AlertDialog.Builder(this)
                        .setTitle(encontrados.size() + " producto(s)")
                        .setItems(nombres, (d, which) -> {
                            G_CODIGO = encontrados.get(which).codigo;
                            txtCodigo.setText(G_CODIGO);
                            buscarProductoEnBase();
                        })
                        .setNegativeButton("CERRAR", null)
                        .show();
            });
        }).start();
    }

    private void iniciarEscaner() {
        G_CODIGO = "";
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("SAMM® ERP");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                G_CODIGO = result.getContents();
                txtCodigo.setText(G_CODIGO);
                buscarProductoEnBase();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void buscarProductoEnBase() {
        String codigo = texto(txtCodigo);
        if (codigo.isEmpty()) {
            txtCodigoLayout.setError("Ingrese o escanee un código");
            return;
        }
        new Thread(() -> {
            String[] datos = null;
            byte[] imagen = null;
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("Sin conexión al servidor");
                try (PreparedStatement ps = cn.prepareStatement(
                        "SELECT TOP 1 codigo, nombre_articulo, rubro, unidad_medida, impuesto, servicio, imagen "
                                + "FROM articulos2 WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)")) {
                    ps.setString(1, codigo);
                    ps.setString(2, codigo);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            datos = new String[]{valor(rs.getString(1)), valor(rs.getString(2)), valor(rs.getString(3)),
                                    valor(rs.getString(4)), valor(rs.getString(5)), rs.getString(6)};
                            imagen = rs.getBytes(7);
                        }
                    }
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            final String[] encontrado = datos;
            final byte[] imagenBD = imagen;
            final String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                if (errorFinal != null) {
                    Toast.makeText(this, "Error buscando producto: " + errorFinal, Toast.LENGTH_LONG).show();
                    return;
                }
                txtCodigoLayout.setError(null);
                limpiarPrecios();
                if (encontrado == null) {
                    productoExiste = false;
                    codigoActual = codigo;
                    lblEstadoProducto.setText("Producto nuevo. Complete los datos y guarde.");
                    txtNombre.setText("");
                    txtRubro.setText("", false);
                    txtUnidad.setText("", false);
                    txtImpuesto.setText("", false);
                    txtServicio.setText("NEUTRAL", false);
                    txtStock.setText("0");
                    eliminarImagen();
                    return;
                }
                productoExiste = true;
                codigoActual = encontrado[0].isEmpty() ? codigo : encontrado[0];
                txtCodigo.setText(codigoActual);
                lblEstadoProducto.setText("Producto existente: " + encontrado[1]);
                txtNombre.setText(encontrado[1]);
                txtRubro.setText(buscarTextoCombo(listaRubros, encontrado[2]), false);
                txtUnidad.setText(buscarTextoCombo(listaUnidades, encontrado[3]), false);
                txtImpuesto.setText(buscarTextoCombo(listaImpuestos, encontrado[4]), false);
                txtServicio.setText(convertirServicioBDaTexto(encontrado[5]), false);
                mostrarImagenBD(imagenBD);
                if (!almacenSeleccionado.isEmpty()) cargarStockYPrecios();
            });
        }).start();
    }

    private void cargarStockYPrecios() {
        final String codigo = codigoActual;
        final String almacen = almacenSeleccionado;
        txtStock.setText("");
        final String sucursal = sucursalSeleccionada;
        new Thread(() -> {
            String saldo = "";
            LinkedHashMap<String, String> precios = new LinkedHashMap<>();
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) return;
                try (PreparedStatement ps = cn.prepareStatement(
                        "SELECT TOP 1 saldo FROM stock WHERE articulo = ? AND lote = '0' AND sucursal = ? AND almacen = ?")) {
                    ps.setString(1, codigo);
                    ps.setString(2, sucursal);
                    ps.setString(3, almacen);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) saldo = formatearNumeroSinDecimalesSiNoTiene(rs.getString(1));
                    }
                }
                try (PreparedStatement ps = cn.prepareStatement(
                        "SELECT lista, precio FROM precios WHERE articulo = ? AND lote = '0' AND almacen = ? "
                                + "AND COALESCE(equipo,'') = '' ORDER BY TRY_CONVERT(INT, lista), lista")) {
                    ps.setString(1, codigo);
                    ps.setString(2, almacen);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) precios.put(valor(rs.getString(1)), formatearNumeroSinDecimalesSiNoTiene(rs.getString(2)));
                    }
                }
            } catch (Exception ignored) {
                return;
            }
            final String saldoFinal = saldo;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                txtStock.setText(saldoFinal);
                for (Map.Entry<String, String> precio : precios.entrySet()) {
                    if (!mapaPrecios.containsKey(precio.getKey())) crearCampoPrecio(precio.getKey(), "");
                    mapaPrecios.get(precio.getKey()).setText(precio.getValue());
                }
            });
        }).start();
    }

    /**
     * Article, stock and prices are written in one transaction; any failure rolls back all of them.
     * Stock replaces the saldo of lot '0'; an empty or zero price leaves the stored one.
     */
    private void guardarRegistro() {
        final String codigo = texto(txtCodigo);
        final String nombre = texto(txtNombre);
        final String rubro = obtenerCodigoCombo(txtRubro);
        final String unidad = obtenerCodigoCombo(txtUnidad);
        final String impuesto = obtenerCodigoCombo(txtImpuesto);
        final String servicio = convertirServicioTextoABD(txtServicio.getText().toString().trim());
        final String stock = texto(txtStock);

        if (codigo.isEmpty()) { txtCodigoLayout.setError("Ingrese o escanee un código"); return; }
        if (nombre.isEmpty()) { txtNombreLayout.setError("Ingrese el nombre"); return; }
        if (rubro.isEmpty()) { txtRubroLayout.setError("Seleccione rubro"); return; }
        if (unidad.isEmpty()) { txtUnidadLayout.setError("Seleccione unidad"); return; }
        if (impuesto.isEmpty()) { txtImpuestoLayout.setError("Seleccione impuesto"); return; }
        if (servicio.isEmpty()) { txtServicioLayout.setError("Seleccione tipo"); return; }

        final LinkedHashMap<String, Double> precios = new LinkedHashMap<>();
        for (Map.Entry<String, TextInputEditText> item : mapaPrecios.entrySet()) {
            double precio = convertirDouble(texto(item.getValue()));
            if (precio > 0) precios.put(item.getKey(), precio);
        }
        if ((!stock.isEmpty() || !precios.isEmpty()) && almacenSeleccionado.isEmpty()) {
            Toast.makeText(this, "Seleccione un almacén", Toast.LENGTH_LONG).show();
            seleccionarAlmacen(false);
            return;
        }

        final String almacen = almacenSeleccionado;
        final String sucursal = sucursalSeleccionada;
        final Uri imagenNueva = uriImagenActual;
        btnGuardar.setEnabled(false);
        new Thread(() -> {
            String error = null;
            String guardado = codigo;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("Sin conexión al servidor");
                byte[] imagen = imagenNueva == null ? null : convertirImagenMax70KB(imagenNueva);
                cn.setAutoCommit(false);
                try {
                    guardado = codigoArticulo(cn, codigo);
                    upsertArticulo(cn, guardado, nombre, rubro, unidad, impuesto, servicio, imagen);
                    if (!stock.isEmpty()) upsertStock(cn, guardado, unidad, convertirDouble(stock), sucursal, almacen);
                    for (Map.Entry<String, Double> precio : precios.entrySet()) {
                        upsertPrecio(cn, precio.getKey(), guardado, nombre, unidad, precio.getValue(), sucursal, almacen);
                    }
                    cn.commit();
                } catch (Exception e) {
                    cn.rollback();
                    throw e;
                } finally {
                    cn.setAutoCommit(true);
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            final String errorFinal = error;
            final String codigoGuardado = guardado;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                btnGuardar.setEnabled(true);
                if (errorFinal != null) {
                    Toast.makeText(this, "Error guardando: " + errorFinal, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(this, "Producto guardado correctamente", Toast.LENGTH_SHORT).show();
                if (abiertoDesdeInventarioAR) {
                    Intent resultado = new Intent();
                    resultado.putExtra(EXTRA_CODIGO_GUARDADO, codigoGuardado);
                    setResult(RESULT_OK, resultado);
                    G_CODIGO = "";
                    finish();
                } else {
                    resetearFormulario();
                }
            });
        }).start();
    }

    private void upsertArticulo(Connection cn, String codigo, String nombre, String rubro, String unidad,
                                String impuesto, String servicio, byte[] imagen) throws Exception {
        boolean existe;
        try (PreparedStatement ps = cn.prepareStatement(
                "SELECT COUNT(*) FROM articulos2 WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)")) {
            ps.setString(1, codigo);
            ps.setString(2, codigo);
            try (ResultSet rs = ps.executeQuery()) {
                existe = rs.next() && rs.getInt(1) > 0;
            }
        }
        if (!existe) {
            try (PreparedStatement ps = cn.prepareStatement(
                    "INSERT INTO articulos2 (identificador, codigo, codigo_barra, lote, nombre_articulo, rubro, unidad_medida, "
                            + "impuesto, servicio, marca, estado, fecha_creacion, hora_creacion, creado_por, proveedor, imagen) "
                            + "VALUES ((SELECT COALESCE(MAX(identificador),0)+1 FROM articulos2), ?, '', '0', ?, ?, ?, ?, ?, '', "
                            + "'ACTIVO', GETDATE(), GETDATE(), ?, '6000', ?)")) {
                ps.setString(1, codigo);
                ps.setString(2, nombre);
                ps.setString(3, rubro);
                ps.setString(4, unidad);
                ps.setString(5, impuesto);
                ps.setString(6, servicio);
                ps.setString(7, ConectionHelper.lusuario);
                if (imagen != null) ps.setBytes(8, imagen);
                else ps.setNull(8, java.sql.Types.VARBINARY);
                ps.executeUpdate();
            }
            return;
        }
        String sql = "UPDATE articulos2 SET nombre_articulo = ?, rubro = ?, unidad_medida = ?, impuesto = ?, servicio = ?"
                + (imagen != null ? ", imagen = ?" : "") + " WHERE estado = 'ACTIVO' AND codigo = ?";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            int i = 1;
            ps.setString(i++, nombre);
            ps.setString(i++, rubro);
            ps.setString(i++, unidad);
            ps.setString(i++, impuesto);
            ps.setString(i++, servicio);
            if (imagen != null) ps.setBytes(i++, imagen);
            ps.setString(i, codigo);
            ps.executeUpdate();
        }
    }

    /** The stored code of the active article that has the value as its code or, failing that, its barcode; the value itself when none has. */
    static String codigoArticulo(Connection cn, String codigo) throws Exception {
        try (PreparedStatement ps = cn.prepareStatement(
                "SELECT TOP 1 codigo FROM articulos2 WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?) "
                        + "ORDER BY CASE WHEN codigo = ? THEN 0 ELSE 1 END")) {
            ps.setString(1, codigo);
            ps.setString(2, codigo);
            ps.setString(3, codigo);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    String encontrado = valor(rs.getString(1));
                    if (!encontrado.isEmpty()) return encontrado;
                }
            }
        }
        return codigo;
    }

    static void upsertStock(Connection cn, String codigo, String unidad, double saldo, String sucursal, String almacen) throws Exception {
        try (PreparedStatement ps = cn.prepareStatement(
                "UPDATE stock SET saldo = ?, unidad = ? WHERE articulo = ? AND lote = '0' AND sucursal = ? AND almacen = ?")) {
            ps.setDouble(1, saldo);
            ps.setString(2, unidad);
            ps.setString(3, codigo);
            ps.setString(4, sucursal);
            ps.setString(5, almacen);
            if (ps.executeUpdate() > 0) return;
        }
        try (PreparedStatement ps = cn.prepareStatement(
                "INSERT INTO stock (articulo, lote, saldo, unidad, sucursal, almacen, vencimiento) VALUES (?, '0', ?, ?, ?, ?, 'NO')")) {
            ps.setString(1, codigo);
            ps.setDouble(2, saldo);
            ps.setString(3, unidad);
            ps.setString(4, sucursal);
            ps.setString(5, almacen);
            ps.executeUpdate();
        }
    }

    private void upsertPrecio(Connection cn, String lista, String codigo, String nombre, String unidad, double precio,
                              String sucursal, String almacen) throws Exception {
        try (PreparedStatement ps = cn.prepareStatement(
                "UPDATE precios SET precio = ?, tipo_precio = 'F', porcentaje = 0, unidad = ?, iva_incluido = 'S', marcar = '', "
                        + "mxdesc = 0, equipo = '', nombre = ?, fecha_modificacion = GETDATE(), hora_modificacion = GETDATE(), "
                        + "modificado_por = ? WHERE lista = ? AND almacen = ? AND articulo = ? AND lote = '0' AND COALESCE(equipo,'') = ''")) {
            ps.setDouble(1, precio);
            ps.setString(2, unidad);
            ps.setString(3, nombre);
            ps.setString(4, ConectionHelper.lusuario);
            ps.setString(5, lista);
            ps.setString(6, almacen);
            ps.setString(7, codigo);
            if (ps.executeUpdate() > 0) return;
        }
        try (PreparedStatement ps = cn.prepareStatement(
                "INSERT INTO precios (lista, articulo, nombre, descripcion, lote, unidad, marca, almacen, tipo_precio, porcentaje, "
                        + "iva_incluido, precio, marcar, mxdesc, equipo, fecha_creacion, hora_creacion, creado_por, sucursal, "
                        + "nombre_sucursal) VALUES (?, ?, ?, '', '0', ?, '', ?, 'F', 0, 'S', ?, '', 0, '', GETDATE(), GETDATE(), ?, ?, '')")) {
            ps.setString(1, lista);
            ps.setString(2, codigo);
            ps.setString(3, nombre);
            ps.setString(4, unidad);
            ps.setString(5, almacen);
            ps.setDouble(6, precio);
            ps.setString(7, ConectionHelper.lusuario);
            ps.setString(8, sucursal);
            ps.executeUpdate();
        }
    }

    private void mostrarMenuImagen() {
        boolean tieneImagen = uriImagenActual != null || productoTieneImagenBD;
        String[] opciones = tieneImagen
                ? new String[]{"Ver imagen", "Tomar nueva foto", "Elegir otra de galería", "Eliminar imagen"}
                : new String[]{"Tomar foto con cámara", "Elegir de galería"};
        new AlertDialog.Builder(this)
                .setTitle("Imagen del producto")
                .setItems(opciones, (dialog, which) -> {
                    if (!tieneImagen) {
                        if (which == 0) permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
                        else galeriaLauncher.launch("image/*");
                        return;
                    }
                    if (which == 0) verImagen();
                    else if (which == 1) permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
                    else if (which == 2) galeriaLauncher.launch("image/*");
                    else eliminarImagenDeBase();
                })
                .show();
    }

    private void abrirCamara() {
        try {
            File carpeta = new File(getExternalFilesDir(null), "imagenes_samm");
            if (!carpeta.exists()) carpeta.mkdirs();
            File archivo = new File(carpeta, "producto_" + System.currentTimeMillis() + ".jpg");
            uriCamaraTemporal = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", archivo);
            tomarFotoLauncher.launch(uriCamaraTemporal);
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo abrir la cámara: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void mostrarImagenElegida(Uri uri) {
        uriImagenActual = uri;
        productoTieneImagenBD = false;
        bitmapImagenBD = null;
        imgFotoProducto.setPadding(0, 0, 0, 0);
        imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgFotoProducto.setImageURI(null);
        imgFotoProducto.setImageURI(uri);
    }

    private void mostrarImagenBD(byte[] bytes) {
        Bitmap bitmap = bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            eliminarImagen();
            return;
        }
        uriImagenActual = null;
        productoTieneImagenBD = true;
        bitmapImagenBD = bitmap;
        imgFotoProducto.setPadding(0, 0, 0, 0);
        imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgFotoProducto.setImageBitmap(bitmap);
    }

    private void eliminarImagen() {
        uriImagenActual = null;
        productoTieneImagenBD = false;
        bitmapImagenBD = null;
        imgFotoProducto.setPadding(18, 18, 18, 18);
        imgFotoProducto.setBackgroundColor(Color.WHITE);
        imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imgFotoProducto.setImageResource(android.R.drawable.ic_menu_camera);
    }

    private void verImagen() {
        Dialog visor = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        PhotoView foto = new PhotoView(this);
        foto.setBackgroundColor(Color.BLACK);
        if (uriImagenActual != null) foto.setImageURI(uriImagenActual);
        else foto.setImageBitmap(bitmapImagenBD);
        foto.setMaximumScale(8f);
        foto.setOnClickListener(v -> visor.dismiss());
        visor.setContentView(foto, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        visor.show();
    }

    /**
     * A product not saved yet only loses the picture on screen; a saved one gets imagen = NULL.
     */
    private void eliminarImagenDeBase() {
        if (!productoExiste || codigoActual.isEmpty()) {
            eliminarImagen();
            return;
        }
        final String codigo = codigoActual;
        new Thread(() -> {
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("Sin conexión al servidor");
                try (PreparedStatement ps = cn.prepareStatement(
                        "UPDATE articulos2 SET imagen = NULL WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)")) {
                    ps.setString(1, codigo);
                    ps.setString(2, codigo);
                    ps.executeUpdate();
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            final String errorFinal = error;
            runOnUiThread(() -> {
                if (errorFinal != null) {
                    Toast.makeText(this, "Error eliminando imagen: " + errorFinal, Toast.LENGTH_LONG).show();
                } else {
                    eliminarImagen();
                    Toast.makeText(this, "Imagen eliminada correctamente", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /**
     * Upright JPEG of at most 70 KB: quality drops from 85 to 35, then both sides shrink to 85%.
     */
    private byte[] convertirImagenMax70KB(Uri uri) throws Exception {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new Exception("Imagen inválida");
        int grados = 0;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            int o = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (o == ExifInterface.ORIENTATION_ROTATE_90) grados = 90;
            else if (o == ExifInterface.ORIENTATION_ROTATE_180) grados = 180;
            else if (o == ExifInterface.ORIENTATION_ROTATE_270) grados = 270;
        } catch (Exception ignored) {
        }
        if (grados != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(grados);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return ImagenesMaestroMateriales.comprimirMax70KB(bitmap);
    }

    private void limpiarPrecios() {
        for (TextInputEditText campo : mapaPrecios.values()) campo.setText("");
    }

    private void resetearFormulario() {
        G_CODIGO = "";
        productoExiste = false;
        codigoActual = "";
        for (TextInputLayout layout : new TextInputLayout[]{txtCodigoLayout, txtNombreLayout, txtRubroLayout,
                txtUnidadLayout, txtImpuestoLayout, txtServicioLayout, txtStockLayout}) {
            layout.setError(null);
        }
        txtCodigo.setText("");
        txtNombre.setText("");
        txtRubro.setText("", false);
        txtUnidad.setText("", false);
        txtImpuesto.setText("", false);
        txtServicio.setText("NEUTRAL", false);
        txtStock.setText("");
        limpiarPrecios();
        lblEstadoProducto.setText("");
        eliminarImagen();
        txtCodigo.requestFocus();
    }

    private static String texto(TextInputEditText campo) {
        return campo.getText() == null ? "" : campo.getText().toString().trim();
    }

    private static String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }
}
