package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixteria.samm7.Pruebas.numero;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** Product master: products created and edited with prices, stock and cost, their photos and backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class ProductosTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        Pruebas.sql("INSERT INTO rubros (codigo, nombre_rubro, estado) VALUES ('R1', 'BEBIDAS', 'ACTIVO')");
        Pruebas.sql("INSERT INTO unidad (codigo, nombre_unidad, estado) VALUES ('UN', 'UNIDAD', 'ACTIVO')");
        Pruebas.sql("INSERT INTO impuestos (porcentaje, nombre_impuesto, estado) VALUES (10, 'IVA 10', 'ACTIVO')");
        Pruebas.sql("INSERT INTO almacenes (almacen, nombre_almacen, sucursal, estado) VALUES ('1', 'DEPOSITO', '1', 'ACTIVO')");
    }

    // ---- the jobs, from the start ----

    @Test
    public void creaUnProductoSinPreciosYNoGuardaSinNombre() throws Exception {
        CrearProductoFotoSinPreciosActivity p = Pruebas.pantallaInicial("CREAR PRODUCTOS", CrearProductoFotoSinPreciosActivity.class);
        buscarCodigo(p, "7840001");
        datosBasicos(p, "");
        p.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Ingrese el nombre", ((TextInputLayout) p.findViewById(R.id.txtNombreLayout)).getError());

        ((EditText) p.findViewById(R.id.txtNombre)).setText("GASEOSA 1L");
        p.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> existe("SELECT codigo FROM articulos2 WHERE codigo = '7840001'"));
        assertEquals("GASEOSA 1L", Pruebas.valor("SELECT nombre_articulo FROM articulos2 WHERE codigo = '7840001'"));
        assertEquals("R1", Pruebas.valor("SELECT rubro FROM articulos2 WHERE codigo = '7840001'"));
    }

    @Test
    public void creaUnProductoConPrecios() throws Exception {
        CrearProductoFotoActivity p = Pruebas.pantallaInicial("CREAR PRODUCTOS CON PRECIOS", CrearProductoFotoActivity.class);
        Pruebas.esperar(() -> "1".equals(ConectionHelper.lalmacen_CBMPS));
        buscarCodigo(p, "7840002");
        datosBasicos(p, "AGUA 500");
        ((EditText) p.findViewById(R.id.txtRubro)).setText("");
        p.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Seleccione rubro", ((TextInputLayout) p.findViewById(R.id.txtRubroLayout)).getError());
        ((EditText) p.findViewById(R.id.txtRubro)).setText("R1 - BEBIDAS");
        ((EditText) p.findViewById(R.id.txtPrecio1)).setText("5000");
        ((EditText) p.findViewById(R.id.txtPrecio2)).setText("4500");
        p.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> existe("SELECT precio FROM precios WHERE articulo = '7840002' AND lista = '2'"));
        assertEquals(5000.0, numero("SELECT precio FROM precios WHERE articulo = '7840002' AND lista = '1' AND almacen = '1'"), 0);
        assertEquals(4500.0, numero("SELECT precio FROM precios WHERE articulo = '7840002' AND lista = '2'"), 0);
    }

    @Test
    public void creaUnProductoConStock() throws Exception {
        CrearProductoFotoStockActivity p = Pruebas.pantallaInicial("CREAR PRODUCTOS CON STOCK", CrearProductoFotoStockActivity.class);
        Pruebas.esperar(() -> "1".equals(ConectionHelper.lalmacen_CBMPS));
        buscarCodigo(p, "7840003");
        datosBasicos(p, "JUGO");
        ((EditText) p.findViewById(R.id.txtUnidad)).setText("");
        p.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Seleccione unidad", ((TextInputLayout) p.findViewById(R.id.txtUnidadLayout)).getError());
        ((EditText) p.findViewById(R.id.txtUnidad)).setText("UN - UNIDAD");
        ((EditText) p.findViewById(R.id.txtStock)).setText("24");
        p.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> existe("SELECT saldo FROM stock WHERE articulo = '7840003'"));
        assertEquals(24.0, numero("SELECT saldo FROM stock WHERE articulo = '7840003' AND almacen = '1' AND sucursal = '1'"), 0);
    }

    @Test
    public void editaPorSuCodigoDeBarrasElArticuloYSusPreciosBajoSuCodigo() throws Exception {
        Pruebas.sql("INSERT INTO articulos2 (codigo, codigo_barra, nombre_articulo, rubro, unidad_medida, impuesto, servicio, estado) VALUES ('A9', '7849999', 'AGUA', 'R1', 'UN', '10.00', 'N', 'ACTIVO')");
        Pruebas.sql("INSERT INTO precios (lista, articulo, lote, unidad, almacen, tipo_precio, porcentaje, iva_incluido, precio, sucursal) VALUES ('1', 'A9', '0', 'UN', '1', 'F', 0, 'S', 4000, '1')");
        CrearProductoFotoActivity p = Pruebas.pantallaInicial("CREAR PRODUCTOS CON PRECIOS", CrearProductoFotoActivity.class);
        Pruebas.esperar(() -> "1".equals(ConectionHelper.lalmacen_CBMPS));
        buscarCodigo(p, "7849999");
        ((EditText) p.findViewById(R.id.txtNombre)).setText("AGUA 1L");
        ((EditText) p.findViewById(R.id.txtPrecio1)).setText("4500");
        p.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> ((EditText) p.findViewById(R.id.txtCodigo)).getText().length() == 0);
        assertEquals("AGUA 1L", Pruebas.valor("SELECT nombre_articulo FROM articulos2 WHERE codigo = 'A9'"));
        assertEquals(4500.0, numero("SELECT precio FROM precios WHERE articulo = 'A9' AND lista = '1'"), 0);
        assertEquals(0.0, numero("SELECT COUNT(*) FROM precios WHERE articulo = '7849999'"), 0);
    }

    @Test
    public void elStockDeUnArticuloLeidoPorSuCodigoDeBarrasQuedaEnSuCodigo() throws Exception {
        Pruebas.sql("INSERT INTO articulos2 (codigo, codigo_barra, nombre_articulo, rubro, unidad_medida, impuesto, servicio, estado) VALUES ('A8', '7848888', 'SAL', 'R1', 'UN', '10.00', 'N', 'ACTIVO')");
        Pruebas.sql("INSERT INTO stock (articulo, lote, saldo, unidad, sucursal, almacen, vencimiento) VALUES ('A8', '0', 5, 'UN', '1', '1', 'NO')");
        CrearProductoFotoStockActivity p = Pruebas.pantallaInicial("CREAR PRODUCTOS CON STOCK", CrearProductoFotoStockActivity.class);
        Pruebas.esperar(() -> "1".equals(ConectionHelper.lalmacen_CBMPS));
        buscarCodigo(p, "7848888");
        EditText stock = p.findViewById(R.id.txtStock);
        Pruebas.esperar(() -> "5".equals(stock.getText().toString()));
        stock.setText("12");
        p.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> ((EditText) p.findViewById(R.id.txtCodigo)).getText().length() == 0);
        assertEquals(12.0, numero("SELECT saldo FROM stock WHERE articulo = 'A8' AND sucursal = '1' AND almacen = '1'"), 0);
        assertEquals(0.0, numero("SELECT COUNT(*) FROM stock WHERE articulo = '7848888'"), 0);
    }

    @Test
    public void creaUnProductoConStockYPrecios() throws Exception {
        CrearProductoFotoPrecioStockActivity p = Pruebas.pantallaInicial("CREAR PRODUCTOS CON STOCK Y PRECIOS", CrearProductoFotoPrecioStockActivity.class);
        Pruebas.esperar(() -> "1".equals(ConectionHelper.lalmacen_CBMPS));
        buscarCodigo(p, "7840004");
        datosBasicos(p, "CAFE");
        ((EditText) p.findViewById(R.id.txtImpuesto)).setText("");
        p.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Seleccione impuesto", ((TextInputLayout) p.findViewById(R.id.txtImpuestoLayout)).getError());
        ((EditText) p.findViewById(R.id.txtImpuesto)).setText("10.00 - IVA 10");
        ((EditText) p.findViewById(R.id.txtStock)).setText("10");
        ((TextInputLayout) ((android.view.ViewGroup) p.findViewById(R.id.contenedorPrecios)).getChildAt(0)).getEditText().setText("12000");
        p.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> existe("SELECT precio FROM precios WHERE articulo = '7840004'"));
        assertEquals(10.0, numero("SELECT saldo FROM stock WHERE articulo = '7840004'"), 0);
        assertEquals(12000.0, numero("SELECT precio FROM precios WHERE articulo = '7840004' AND lista = '1'"), 0);
    }

    @Test
    public void creaUnProductoConStockPreciosYCostoQueGuardaElHistorialDeCostos() throws Exception {
        CrearProductoFotoPrecioStockCostoActivity p = Pruebas.pantallaInicial("CREAR PRODUCTOS CON STOCK, PRECIOS Y COSTOS", CrearProductoFotoPrecioStockCostoActivity.class);
        Pruebas.esperar(() -> "1".equals(ConectionHelper.lalmacen_CBMPS));
        buscarCodigo(p, "7840005");
        datosBasicos(p, "TE");
        ((EditText) p.findViewById(R.id.txtStock)).setText("3");
        ((EditText) p.findViewById(R.id.txtCosto)).setText("-1");
        p.findViewById(R.id.btnGuardar).performClick();
        assertEquals("El costo no puede ser negativo", ((TextInputLayout) p.findViewById(R.id.txtCostoLayout)).getError());

        ((EditText) p.findViewById(R.id.txtCosto)).setText("700");
        p.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> existe("SELECT costo FROM historial_costos WHERE articulo = '7840005'"));
        assertEquals(3.0, numero("SELECT saldo FROM stock WHERE articulo = '7840005'"), 0);

        // the same cost again adds no row; a new one comes next in the sequence
        for (String costo : new String[]{"700", "800"}) {
            buscarCodigo(p, "7840005");
            ((EditText) p.findViewById(R.id.txtCosto)).setText(costo);
            p.findViewById(R.id.btnGuardar).performClick();
            Pruebas.esperar(() -> ((EditText) p.findViewById(R.id.txtCodigo)).getText().length() == 0);
        }
        assertEquals(2.0, numero("SELECT COUNT(*) FROM historial_costos WHERE articulo = '7840005'"), 0);
        assertEquals(800.0, numero("SELECT costo FROM historial_costos WHERE articulo = '7840005' AND secuencia = 2"), 0);
    }

    @Test
    public void asignaUnaImagenQueQuedaEnMenosDe70KB() throws Exception {
        Pruebas.sql("INSERT INTO articulos2 (codigo, codigo_barra, nombre_articulo, estado) VALUES ('A1', '7841111', 'YERBA', 'ACTIVO')");
        RegistroProductoFotoActivity p = Pruebas.pantallaInicial("ASIGNAR IMAGEN A PRODUCTO", RegistroProductoFotoActivity.class);
        escanear(p, "7841111");
        assertEquals("YERBA", ((TextView) p.findViewById(R.id.lblNombreProducto)).getText().toString());
        p.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Debe cargar una imagen", ShadowToast.getTextOfLatestToast());

        p.findViewById(R.id.cardFotoProducto).performClick();
        elegirDeGaleria(p, 1, fotoGrande());
        p.findViewById(R.id.btnGuardar).performClick();
        byte[] imagen = (byte[]) Pruebas.valor("SELECT imagen FROM articulos2 WHERE codigo = 'A1'");
        assertNotNull(imagen);
        assertTrue(imagen.length + " bytes", imagen.length > 1000 && imagen.length <= 70 * 1024);
    }

    @Test
    public void eliminaElFondoDeUnaFotoYLaGuarda() throws Exception {
        EliminarFondoActivity p = Pruebas.pantallaInicial("ELIMINAR FONDOS EN IMAGENES", EliminarFondoActivity.class);
        p.findViewById(R.id.btnEliminarFondo).performClick();
        assertEquals("Primero seleccione una fotografía", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.btnGaleria).performClick();
        devolverImagen(p, objetoSobreFondoBlanco());
        Pruebas.esperar(() -> p.findViewById(R.id.btnEliminarFondo).isEnabled());
        p.findViewById(R.id.btnEliminarFondo).performClick();
        Pruebas.esperar(() -> p.findViewById(R.id.btnGuardarPng).isEnabled());
        Bitmap resultado = ((BitmapDrawable) ((ImageView) p.findViewById(R.id.imgVistaPrevia)).getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(resultado.getPixel(2, 2)));
        assertEquals(Color.RED, resultado.getPixel(resultado.getWidth() / 2, resultado.getHeight() / 2));

        p.findViewById(R.id.btnGuardarPng).performClick();
        Pruebas.esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Imagen guardada"));
    }

    @Test
    public void elCircuitoBasicoGuardaProductoStockPreciosYCostoConElRubroElegidoDeLaLista() throws Exception {
        CircuitoBasico p = Pruebas.pantallaInicial("CIRCUITO BASICO", CircuitoBasico.class);
        EditText codigo = p.findViewById(R.id.txt_CBMPS_CODIGO_PRODUCTO);
        codigo.setText("7840009");
        p.findViewById(R.id.btnCBMPS_Verificar).performClick();
        Pruebas.esperar(() -> "Producto nuevo. Complete los datos y agregue.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ((EditText) p.findViewById(R.id.txt_CBMPS_NombreProducto)).setText("LECHE");
        p.findViewById(R.id.btn_agregar3).performClick();
        assertEquals("Seleccione rubro", ((EditText) p.findViewById(R.id.txt_RUBRO_CBMPS_Codigo)).getError());

        ((TextInputLayout) p.findViewById(R.id.txt_RUBRO_CBMPS_Codigo_LUPA)).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        grid_rubros rubros = Pruebas.siguiente(p, grid_rubros.class);
        android.widget.ListView lista = rubros.findViewById(R.id.ListaT700GridRubros);
        lista.performItemClick(null, 0, 0);
        Pruebas.devolver(p, rubros);
        assertEquals("R1", ((EditText) p.findViewById(R.id.txt_RUBRO_CBMPS_Codigo)).getText().toString());

        ((EditText) p.findViewById(R.id.txt_CircuitoBasico_CANTIDAD)).setText("6");
        ((EditText) p.findViewById(R.id.txt_CircuitoBasico_COSTO)).setText("3.500");
        ((EditText) p.findViewById(R.id.txt_CircuitoBasico_PRECIO1)).setText("5.000");
        p.findViewById(R.id.btn_agregar3).performClick();
        Pruebas.esperar(() -> existe("SELECT codigo FROM articulos2 WHERE codigo = '7840009'"));
        assertEquals(6.0, numero("SELECT saldo FROM stock WHERE articulo = '7840009' AND almacen = '0'"), 0);
        assertEquals(5000.0, numero("SELECT precio FROM precios WHERE articulo = '7840009' AND lista = '1'"), 0);
        assertEquals(3500.0, numero("SELECT costo FROM historial_costos WHERE articulo = '7840009'"), 0);
    }

    @Test
    public void elAdministradorDeImagenesAsignaLaFotoDelArticuloElegidoEnLaGrilla() throws Exception {
        Pruebas.sql("INSERT INTO familias (codigo, nombre_familia) VALUES ('F', 'GENERAL')");
        Pruebas.sql("INSERT INTO lineas (codigo, nombre_linea) VALUES ('L', 'GENERAL')");
        Pruebas.sql("INSERT INTO articulos2 (codigo, nombre_articulo, rubro, familia, linea, estado) VALUES ('A7', 'AZUCAR', 'R1', 'F', 'L', 'ACTIVO')");
        SegundaPantalla menu = Pruebas.pantallaInicial("", SegundaPantalla.class);
        menu.findViewById(R.id.btn_productos).performClick();
        PrincipalCircuitoBasico principal = Pruebas.siguiente(menu, PrincipalCircuitoBasico.class);
        principal.findViewById(R.id.btnCIRCUITOBASICO_ADM_Imagenes).performClick();
        ImagenesMaestroMateriales imagenes = Pruebas.siguiente(principal, ImagenesMaestroMateriales.class);
        imagenes.findViewById(R.id.btn_MAESTRO_IMAGENES_VERIFICAR).performClick();
        assertEquals("Ingrese o escanee un código", ((EditText) imagenes.findViewById(R.id.txt_codigoMAESTRO_IMAGENES)).getError());

        // the grid of articles: the chosen one stays for the next screens
        principal.findViewById(R.id.btnCIRCUITOBASICO_NUEVO2).performClick();
        GridArticulos grilla = Pruebas.siguiente(principal, GridArticulos.class);
        android.widget.ListView lista = grilla.findViewById(R.id.lista_articulos_grid_articulos);
        assertEquals(1, lista.getAdapter().getCount());
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        assertEquals("A7", ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO);

        ((EditText) imagenes.findViewById(R.id.txt_codigoMAESTRO_IMAGENES)).setText("A7");
        imagenes.findViewById(R.id.btn_MAESTRO_IMAGENES_VERIFICAR).performClick();
        Pruebas.esperar(() -> imagenes.findViewById(R.id.btn_agregarMAESTRO_IMAGENES).isEnabled());
        imagenes.findViewById(R.id.btn_MAESTRO_IMAGENES_BUSCAR_FOTO).performClick();
        devolverImagen(imagenes, fotoGrande());
        imagenes.findViewById(R.id.btn_agregarMAESTRO_IMAGENES).performClick();
        Pruebas.esperar(() -> existe("SELECT codigo FROM articulos2 WHERE codigo = 'A7' AND imagen IS NOT NULL"));
        assertTrue(((byte[]) Pruebas.valor("SELECT imagen FROM articulos2 WHERE codigo = 'A7'")).length <= 70 * 1024);
    }

    // ---- support ----

    static void buscarCodigo(Activity p, String codigo) {
        TextView lbl = p.findViewById(R.id.lblEstadoProducto);
        lbl.setText("");
        EditText txt = p.findViewById(R.id.txtCodigo);
        txt.setText(codigo);
        txt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Pruebas.esperar(() -> lbl.getText().toString().startsWith("Producto"));
    }

    static void datosBasicos(Activity p, String nombre) {
        ((EditText) p.findViewById(R.id.txtNombre)).setText(nombre);
        ((EditText) p.findViewById(R.id.txtRubro)).setText("R1 - BEBIDAS");
        ((EditText) p.findViewById(R.id.txtUnidad)).setText("UN - UNIDAD");
        ((EditText) p.findViewById(R.id.txtImpuesto)).setText("10.00 - IVA 10");
    }

    /** A zxing scan handed back as the capture activity does. */
    static void escanear(Activity p, String codigo) {
        ((TextInputLayout) p.findViewById(R.id.txt_ArticuloT700_New_Buscador)).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", codigo).putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
    }

    /** The image menu's item chosen, then the gallery's answer. */
    static void elegirDeGaleria(Activity p, int item, Uri imagen) {
        Pruebas.dialogo().getListView().performItemClick(null, item, item);
        devolverImagen(p, imagen);
    }

    static void devolverImagen(Activity p, Uri imagen) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
        shadowOf(p).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(imagen));
    }

    /** A 1200x900 photo of noise: far above 70 KB as a JPEG. */
    static Uri fotoGrande() throws Exception {
        Bitmap b = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        Random r = new Random(7);
        for (int y = 0; y < 900; y++) for (int x = 0; x < 1200; x++) b.setPixel(x, y, Color.rgb(r.nextInt(256), r.nextInt(256), r.nextInt(256)));
        return archivo(b, "foto.jpg", Bitmap.CompressFormat.JPEG);
    }

    /** A red square on a white background. */
    static Uri objetoSobreFondoBlanco() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int y = 50; y < 110; y++) for (int x = 60; x < 140; x++) b.setPixel(x, y, Color.RED);
        return archivo(b, "objeto.png", Bitmap.CompressFormat.PNG);
    }

    /** The picture as a gallery hands it: a content uri whose bytes the resolver serves. */
    static Uri archivo(Bitmap b, String nombre, Bitmap.CompressFormat formato) {
        java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
        b.compress(formato, 95, o);
        byte[] bytes = o.toByteArray();
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/" + nombre);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(bytes));
        return uri;
    }

    static boolean existe(String sql) {
        try {
            return Pruebas.valor(sql) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

}
