/*
 * Wraps the app's on-device SQLite database: it creates every table, upgrades older files, and
 * offers read and write helpers for inventory counts, users, stock, prices, transfers, customers,
 * cash-drawer opening and closing, and a temporary sales cart. Many methods return nothing and
 * instead copy results into public static fields here or in servidor, ConectionHelper and
 * CierreDeCaja, so callers run a load method first and then read those fields. Server connections
 * are kept in conexiones_empresas; the active one is mirrored into the single-row configuracion
 * table, the SesionConexion table and the servidor globals, and InicializarGestorConexiones seeds
 * that list from configuracion when it is empty. Most writes either swallow SQL errors or fall
 * back from INSERT to UPDATE when a key already exists.
 */
package com.ixteria.samm7.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.ixteria.samm7.CierreDeCaja;
import com.ixteria.samm7.ConectionHelper;
import com.ixteria.samm7.servidor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All instances open the same database file and share every static field below, so state loaded
 * through one DbHelper is visible through any other in the process.
 */
public class DbHelper extends SQLiteOpenHelper {

    // Fabricante y modelo del dispositivo
    String fabricante = Build.MANUFACTURER;
    String modelo = Build.MODEL;

    public static String IDIOMA_SELECCIONADO = "ESPANOL";

    /**
     * Company header values filled from the first empresas row by CargarDatosEmpresa; only
     * G_NOMBRE_EMPRESA is cleared before the lookup, so the other five keep earlier values when
     * the table is empty.
     */
    public static String G_NOMBRE_EMPRESA = "";
    public static String G_ESLOGAN = "";
    public static String G_RUC = "";
    public static String G_DIRECCION = "";
    public static String G_CIUDAD = "";
    public static String G_TELEFONO1 = "";

    /**
     * Set to false at the start of GuardarInformacion and to true only after its insert succeeds,
     * so it tells whether the last call actually created a header.
     */
    public static Boolean NUEVO = false;
    /**
     * Number of the inventory header most recently created by GuardarInformacion; GuardarRegistro
     * numbers its detail lines within the inventory held here.
     */
    public static Integer PINVID = 0;
    public static Integer PINVID_SELECCIONADO = 0;
    public static String PINVALMACEN = "";

    /**
     * Box code of the session user, loaded by LeerDatosCaja together with L_CAJA_HABILITADA; the
     * flag is reset to false on every call, while LCAJA keeps its last value when no cashier row
     * is found.
     */
    public static String LCAJA = "";
    public static Boolean L_CAJA_HABILITADA = false;

    /**
     * Holds either CAJA CERRADA or DISPONIBLE after LeerDatosAperturaCaja, depending on whether
     * the session user has an apertura_cajas row in state DISPONIBLE.
     */
    public static String LCAJA_ESTADO = "";

    // Apertura de caja
    public static String G_MONEDA = "GS";
    public static String G_CAMBIO = "1";
    /**
     * Price list last chosen by a user; LeerUltimaLista resets it to 1 before looking the user up
     * in UltimaLista, so 1 is the value when nothing is stored.
     */
    public static String G_ULTIMA_LISTA_DE_PRECIOS = "1";
    /**
     * Number of the open cash session; RealizarAperturaCaja and LeerDatosAperturaCaja set it and
     * CargarDatosCierre filters every total by it. It is a double because apertura_cajas.rendicion
     * is REAL.
     */
    public static double LNumeroRendicion = 0;
    /**
     * False until RealizarAperturaCaja has inserted its row; an exception from that insert leaves
     * it false.
     */
    public static Boolean CajaAperturaCorrecta = false;

    // Cliente leido
    public static String G_CLIENTE_CODIGO = "";
    public static String G_CLIENTE_NOMBRES = "";
    public static String G_CLIENTE_DIRECCION = "";
    public static String G_CLIENTE_TELEFONO = "";
    public static String G_CLIENTE_CIUDAD = "";
    public static String G_CLIENTE_OBSERVACIONES = "";

    /**
     * Non-static inner class, so it can only be created through a DbHelper instance;
     * obtenerDetallesTemporalesPorSession builds one per venta_temporal_android row, and lista,
     * comentarios and ubicacion are never null there because the query coalesces them to empty
     * strings.
     */
    public class VentaTemporalItem {
        public String articulo;
        public String nombre;
        public double cantidad;
        public double precioUnitario;
        public double precioTotal;
        public String lista;
        public String comentarios;
        public String ubicacion;
    }

    private static final String DATABASE_NOMBRE = "SAMM6";
    /**
     * Opening a file whose stored version is lower than this makes SQLiteOpenHelper call
     * onUpgrade, while a file that does not exist yet goes through onCreate.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String TABLE_ARTICULOS = "articulos";
    private static final String TABLE_CONEXIONES_EMPRESAS = "conexiones_empresas";

    /**
     * One conexiones_empresas row as shown to the user; the password and session columns are not
     * read into it, so activating a connection always goes back to the table through its id.
     */
    public static class ConexionEmpresa {
        public long id = 0;
        public String nombreEmpresa = "";
        public String servidor = "";
        public String baseDatos = "";
        public String usuario = "";
        public String puerto = "";
        public String identificadorQr = "";
        public String editable = "SI";
        public boolean activa = false;

        @Override
        public String toString() {
            // Builds the label from the trimmed name and database: name Norte with base norte
            // gives Norte, an empty name with base VENTAS gives VENTAS, and name Norte with base
            // VENTAS gives "Norte  •  VENTAS".
            String nombre = nombreEmpresa == null ? "" : nombreEmpresa.trim();
            String base = baseDatos == null ? "" : baseDatos.trim();
            if (nombre.length() == 0) {
                nombre = base;
            }
            // The base is left out when it is blank or equal to the name ignoring case, so a name
            // that fell back to the base never appears twice.
            if (base.length() == 0 || nombre.equalsIgnoreCase(base)) {
                return nombre;
            }
            return nombre + "  •  " + base;
        }
    }

    /**
     * Opens DATABASE_NOMBRE at DATABASE_VERSION with the default cursor factory, exactly as the
     * one-argument constructor below does.
     */
    public DbHelper(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NOMBRE, null, DATABASE_VERSION);
    }

    public DbHelper(Context context) {
        super(context, DATABASE_NOMBRE, null, DATABASE_VERSION);
    }


    /**
     * Runs once for a new database file: builds every table in its current shape, creates
     * conexiones_empresas through the same helper onUpgrade uses, and seeds one active
     * ADMINISTRADOR user with id admin.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Articulos
        final String CREAR_TABLA = "CREATE TABLE " + TABLE_ARTICULOS + "(" +
                "codigo TEXT NOT NULL primary key," +
                "nombre TEXT NOT NULL" +
                ")";
        db.execSQL(CREAR_TABLA);

        // Inventario encabezado
        db.execSQL("CREATE TABLE inventario_enc (" +
                "inventario integer NOT NULL primary key," +
                "nombre TEXT NOT NULL, " +
                "almacen TEXT NOT NULL, " +
                "fecha date NOT NULL, " +
                "hora datetime NOT NULL," +
                "dispositivo TEXT, " +
                "estado TEXT)");

        // Inventario detalle
        db.execSQL("CREATE TABLE inventario_det (" +

                "inventario TEXT NOT NULL, " +
                "codigo TEXT NOT NULL," +
                "nombre TEXT NOT NULL, " +
                "almacen TEXT NOT NULL, " +
                "cantidad decimal(16,2) NOT NULL, " +
                "fecha date NOT NULL, " +
                "hora datetime NOT NULL, " +
                "numero integer NOT NULL, " +
                "estado TEXT)");

        // Configuracion del servidor
        db.execSQL("CREATE TABLE configuracion (" +
                "servidor varchar(50) primary key, " +
                "base_datos varchar(50), " +
                "usuario varchar(50), " +
                "clave varchar(50)," +
                "puerto varchar(50), " +
                "editable varchar(50) " +
                ")");
        // Shared with onUpgrade and the connection methods; its IF NOT EXISTS lets repeated calls
        // leave an existing table as it is.
        crearTablaConexionesEmpresas(db);

        // Usuarios
        db.execSQL("CREATE TABLE usuarios (" +
                "id varchar(50) primary key, " +
                "pass varchar(200) NOT NULL, " +
                "tipo_user varchar(15) NOT NULL," +
                "estado varchar(20) NOT NULL, " +
                "nombre varchar(300) NOT NULL, " +
                "sucursal varchar(50) NOT NULL," +
                "almacen varchar(50) NOT NULL, " +
                "fecha_creacion datetime " +
                ")");

        // Stock
        db.execSQL("CREATE TABLE stock (" +
                "articulo varchar(50) NOT NULL, " +
                "lote varchar(70) NOT NULL, " +
                "saldo decimal(16,2) NOT NULL, " +
                "unidad varchar(50) NOT NULL, " +
                "sucursal varchar(50) NOT NULL, " +
                "almacen varchar(50) NOT NULL, " +
                "PRIMARY KEY (articulo, lote, unidad, sucursal, almacen) " +
                ")");

        // Transferencias
        db.execSQL("CREATE TABLE transferencias_enc (" +
                "identificador INTEGER PRIMARY KEY, " +
                "concepto TEXT, " +
                "almacen_salida TEXT, " +
                "almacen_entrada TEXT, " +
                "fecha_transferencia TEXT, " +
                "fecha_entrega TEXT, " +
                "estado TEXT, " +
                "creado_por TEXT, " +
                "fecha_creacion TEXT, " +
                "modificado_por TEXT, " +
                "fecha_modificacion TEXT, " +
                "ultimo_costo NUMERIC(16, 2), " +
                "pedidotr INTEGER, " +
                "fecha_recepcion TEXT, " +
                "hora_recepcion TEXT, " +
                "responsable_recepcion TEXT, " +
                "titulo TEXT" +
                ")");

        // This table has no key, so several lines with the same identificador and articulo can
        // coexist; GuardarTransferencia clears them by identificador before a transfer is stored
        // again.
        db.execSQL("CREATE TABLE transferencias_det (" +
                "identificador INTEGER NOT NULL, " +
                "articulo TEXT NOT NULL, " +
                "nombre_articulo TEXT, " +
                "lote TEXT, " +
                "cantidad NUMERIC(16, 2) NOT NULL, " +
                "unidad TEXT, " +
                "observaciones TEXT, " +
                "almacen TEXT, " +
                "ubicacion TEXT, " +
                "trprecios TEXT, " +
                "ultimo_costo NUMERIC(16, 2)" +
                ")");

        // Datos de articulos
        db.execSQL("CREATE TABLE articulos2 (" +
                "identificador INTEGER, " +
                "codigo TEXT PRIMARY KEY, " +
                "nombre_articulo TEXT, " +
                "nombre_ingles TEXT, " +
                "marca TEXT, " +
                "descripcion TEXT, " +
                "numero_pieza TEXT, " +
                "codigo_origen TEXT, " +
                "edicion TEXT, " +
                "nombre_origen TEXT, " +
                "lote TEXT, " +
                "rubro TEXT, " +
                "familia TEXT, " +
                "agrupacion_familia TEXT, " +
                "linea TEXT, " +
                "grupo TEXT, " +
                "subgrupo TEXT, " +
                "proveedor TEXT, " +
                "unidad_medida TEXT, " +
                "rubro_impositivo TEXT, " +
                "arancel_aduanero TEXT, " +
                "procedencia TEXT, " +
                "fecha_ingreso TEXT, " +
                "impuesto INTEGER, " +
                "peso TEXT, " +
                "peso_teorico NUMERIC(16, 2), " +
                "cantidad_minima NUMERIC(10), " +
                "cantidad_minima_venta NUMERIC(10), " +
                "referencia TEXT, " +
                "aplicaciones TEXT, " +
                "servicio TEXT, " +
                "ubicacion TEXT, " +
                "numero_serie TEXT, " +
                "codigo2 TEXT, " +
                "codigo_barra TEXT, " +
                "oferta TEXT, " +
                "estado TEXT, " +
                "fecha_creacion TEXT, " +
                "fecha_modificacion TEXT, " +
                "informacion_adicional TEXT, " +
                "imagen BLOB" +
                ")");

        // Precios
        db.execSQL("CREATE TABLE precios (" +
                "lista TEXT NOT NULL, " +
                "articulo TEXT NOT NULL, " +
                "lote TEXT NOT NULL, " +
                "unidad TEXT NOT NULL, " +
                "almacen TEXT NOT NULL, " +
                "tipo_precio TEXT NOT NULL, " +
                "porcentaje NUMERIC(16, 2) NOT NULL, " +
                "iva_incluido TEXT NOT NULL, " +
                "precio NUMERIC(16, 2) NOT NULL, " +
                "precio_referencia NUMERIC(16, 2), " +
                "marcar TEXT, " +
                "mxdesc INTEGER, " +
                "tipo_descuento TEXT, " +
                "porcent_descuento NUMERIC(16, 2), " +
                "fecha_inicio_desc DATE, " +
                "fecha_fin_desc DATE, " +
                "equipo TEXT NOT NULL, " +
                "fecha_creacion DATE, " +
                "hora_creacion DATETIME, " +
                "creado_por TEXT, " +
                "fecha_modificacion DATE, " +
                "hora_modificacion DATETIME, " +
                "modificado_por TEXT, " +
                "nombre TEXT, " +
                "descripcion TEXT, " +
                "aplicaciones TEXT, " +
                "codigo_origen TEXT, " +
                "referencia TEXT, " +
                "marca TEXT, " +
                "ubicacion TEXT, " +
                "estado TEXT, " +
                "sucursal TEXT, " +
                "nombre_sucursal TEXT, " +
                "PRIMARY KEY (lista, articulo, lote, almacen, equipo) " +
                ")");

        // Precios por cantidad
        db.execSQL("CREATE TABLE precios_cant (" +
                "lista TEXT NOT NULL, " +
                "material TEXT NOT NULL, " +
                "lote TEXT NOT NULL, " +
                "almacen TEXT NOT NULL, " +
                "cantidad NUMERIC(16, 2) NOT NULL, " +
                "porcentaje NUMERIC(16, 2), " +
                "precio NUMERIC(16, 2), " +
                "PRIMARY KEY (lista, material, lote, almacen, cantidad) " +
                ")");

        // Listas
        db.execSQL("CREATE TABLE listas (" +
                "lista TEXT NOT NULL PRIMARY KEY, " +
                "nombre_lista TEXT, " +
                "categoria TEXT, " +
                "moneda TEXT, " +
                "cambio NUMERIC, " +
                "descuento INTEGER, " +
                "cantidad_minima NUMERIC, " +
                "estado TEXT" +
                ")");

        // Apertura de caja
        db.execSQL("CREATE TABLE apertura_cajas (" +
                "rendicion REAL PRIMARY KEY, " +
                "caja TEXT, " +
                "usuario TEXT, " +
                "saldo_inicial NUMERIC, " +
                "moneda TEXT, " +
                "cambio NUMERIC, " +
                "fecha_apertura TEXT, " +
                "hora TEXT, " +
                "turno TEXT, " +
                "estado TEXT" +
                ")");

        // Cajeros
        db.execSQL("CREATE TABLE cajeros (" +
                "cajero TEXT, " +
                "nombre_cajero TEXT, " +
                "sucursal TEXT, " +
                "usuario TEXT PRIMARY KEY, " +
                "caja TEXT, " +
                "fecha_habilitacion TEXT, " +
                "estado TEXT" +
                ")");

        // Cajas
        db.execSQL("CREATE TABLE cajas (" +
                "caja TEXT PRIMARY KEY, " +
                "nombre_caja TEXT, " +
                "sucursal TEXT, " +
                "estado TEXT, " +
                "fecha_habilitacion TEXT, " +
                "visualizar_importe TEXT" +
                ")");

        // Cierre de cajas
        db.execSQL("CREATE TABLE cierre_cajas (" +
                "rendicion REAL, " +
                "caja TEXT, " +
                "usuario TEXT, " +
                "saldo_inicial NUMERIC, " +
                "importe_ingreso NUMERIC, " +
                "importe_egreso NUMERIC, " +
                "importe_gastos NUMERIC, " +
                "saldo_final NUMERIC, " +
                "fecha_cierre TEXT, " +
                "hora TEXT, " +
                "estado TEXT" +
                ")");

        // Cierre de cajas detalle
        db.execSQL("CREATE TABLE cierre_cajas_det (" +
                "rendicion REAL, " +
                "caja TEXT, " +
                "usuario TEXT, " +
                "tipo_movimiento TEXT, " +
                "concepto TEXT, " +
                "documento INTEGER, " +
                "importe NUMERIC, " +
                "comentarios TEXT, " +
                "interlocutor TEXT, " +
                "tipo_de_interlocutor TEXT, " +
                "hora TEXT, " +
                "forma_pago TEXT, " +
                "cambio NUMERIC, " +
                "moneda TEXT" +
                ")");

        // Ventas encabezado
        db.execSQL("CREATE TABLE ventas_encabezado (" +
                "identificador INTEGER NOT NULL, " +
                "concepto TEXT NOT NULL, " +
                "documento1 TEXT NOT NULL, " +
                "documento2 TEXT NOT NULL, " +
                "documento INTEGER NOT NULL, " +
                "habilitacion_doc TEXT, " +
                "sucursal TEXT, " +
                "almacen TEXT, " +
                "cliente TEXT, " +
                "nombre_cliente TEXT, " +
                "ruc TEXT, " +
                "vendedor TEXT, " +
                "moneda TEXT, " +
                "cambio NUMERIC, " +
                "fecha_venta TEXT, " +
                "cantidad_articulos NUMERIC, " +
                "importe_total NUMERIC, " +
                "condicion_venta TEXT, " +
                "plazo_dias INTEGER, " +
                "cantidad_cuotas INTEGER, " +
                "usuario TEXT, " +
                "col1 INTEGER, " +
                "col2 INTEGER, " +
                "col3 INTEGER, " +
                "entregado TEXT, " +
                "estado TEXT, " +
                "devolucion TEXT, " +
                "importe_impuesto NUMERIC, " +
                "hora TEXT, " +
                "total_exentas NUMERIC, " +
                "total_impuesto1 NUMERIC, " +
                "total_impuesto2 NUMERIC, " +
                "interes_mensual NUMERIC, " +
                "contabilizar TEXT, " +
                "centro TEXT, " +
                "id_remision INTEGER, " +
                "remision TEXT, " +
                "serie TEXT, " +
                "porc_comision NUMERIC, " +
                "importe_comision NUMERIC, " +
                "impuesto0 NUMERIC, " +
                "impuesto1 NUMERIC, " +
                "impuesto2 NUMERIC, " +
                "saldo INTEGER, " +
                "mesa TEXT, " +
                "secmesa INTEGER, " +
                "id_pedido INTEGER, " +
                "rendicion REAL, " +
                "observaciones TEXT, " +
                "fechavtoprxmo TEXT, " +
                "convertido TEXT, " +
                "almacen_entrada TEXT, " +
                "medidor_anterior INTEGER, " +
                "medidor_actual INTEGER, " +
                "diferencia_medidor INTEGER, " +
                "ubicacion1 TEXT, " +
                "ubicacion2 TEXT, " +
                "dispositivo TEXT, " +
                "modelo_dispositivo TEXT, " +
                "reposicion TEXT, " +
                "codigo_qr_evento TEXT, " +
                "canal TEXT, " +
                "PedidoCanal TEXT, " +
                "timbrado TEXT, " +
                "PRIMARY KEY (identificador, concepto, documento1, documento2, documento) " +
                ")");

        // Ventas detalle
        db.execSQL("CREATE TABLE ventas_detalles (" +
                "identificador INTEGER, " +
                "fecha_venta TEXT, " +
                "articulo TEXT, " +
                "lote TEXT, " +
                "nombre_articulo_para_impresion TEXT, " +
                "impuesto TEXT, " +
                "cantidad NUMERIC, " +
                "unidad_medida TEXT, " +
                "precio_unitario NUMERIC, " +
                "exentas NUMERIC, " +
                "precio NUMERIC, " +
                "precio_nivel2 NUMERIC, " +
                "precio_imp_indef NUMERIC, " +
                "sucursal TEXT, " +
                "almacen TEXT, " +
                "importe_impuesto NUMERIC, " +
                "comentarios TEXT, " +
                "equipo TEXT, " +
                "estado TEXT" +
                ")");

        // Datos de empresa
        db.execSQL("CREATE TABLE empresas (" +
                "codigo TEXT NOT NULL PRIMARY KEY, " +
                "nombre TEXT, " +
                "ruc TEXT, " +
                "telefono1 TEXT, " +
                "telefono2 TEXT, " +
                "fax TEXT, " +
                "direccion TEXT, " +
                "ciudad TEXT, " +
                "pais TEXT, " +
                "e_mail TEXT, " +
                "iniciales TEXT, " +
                "razon_social TEXT, " +
                "representante TEXT, " +
                "contador TEXT, " +
                "ruc_contad TEXT, " +
                "data_base TEXT, " +
                "eslogan TEXT, " +
                "logo_web TEXT, " +
                "nombre_empresa TEXT, " +
                "logo BLOB" +
                ")");

        // Cabecera de cobranzas
        db.execSQL("CREATE TABLE cobranzas_enc (" +
                "identificador INTEGER PRIMARY KEY, " +
                "concepto TEXT, " +
                "documento INTEGER, " +
                "sucursal TEXT, " +
                "fecha DATE, " +
                "fecha_registro DATETIME, " +
                "hora TEXT, " +
                "cliente TEXT, " +
                "lista TEXT, " +
                "cobrador TEXT, " +
                "moneda TEXT, " +
                "cambio NUMERIC(16, 2), " +
                "rendicion INTEGER, " +
                "caja TEXT, " +
                "observaciones TEXT, " +
                "importe_recibido NUMERIC(16, 2), " +
                "importe_saldo NUMERIC(16, 2), " +
                "forma_pago TEXT, " +
                "usuario TEXT, " +
                "concepto_venta TEXT, " +
                "serie_venta TEXT, " +
                "documento1_venta TEXT, " +
                "documento2_venta TEXT, " +
                "documento_venta INTEGER, " +
                "habilitacion_doc TEXT, " +
                "numero_cheque TEXT, " +
                "banco_emisor TEXT, " +
                "importe_retencion NUMERIC(16, 2), " +
                "estado TEXT, " +
                "nombre_cuenta TEXT, " +
                "id_venta INTEGER, " +
                "tarjeta TEXT, " +
                "codigo_autorizacion TEXT, " +
                "serie TEXT, " +
                "entidad TEXT, " +
                "ndoc_entidad TEXT, " +
                "porc_comision NUMERIC(16, 2), " +
                "importe_comision NUMERIC(16, 2), " +
                "importe_contable NUMERIC(16, 2), " +
                "habilitacion_enc TEXT, " +
                "ubicacion1 TEXT, " +
                "ubicacion2 TEXT, " +
                "dispositivo TEXT, " +
                "modelo_dispositivo TEXT, " +
                "android_cuota TEXT, " +
                "android_cuotas TEXT" +
                ")");

        // Detalle de cobranzas
        db.execSQL("CREATE TABLE cobranzas_det (" +
                "identificador INTEGER, " +
                "concepto TEXT, " +
                "documento TEXT, " +
                "importe_entregado NUMERIC(16, 2), " +
                "importe_deuda NUMERIC(16, 2), " +
                "importe_saldo NUMERIC(16, 2), " +
                "id_venta INTEGER, " +
                "recibo INTEGER, " +
                "forma_pago TEXT, " +
                "numero_tarjeta TEXT, " +
                "numero_cheque TEXT, " +
                "banco TEXT" +
                ")");

        // Formas de pago
        db.execSQL("CREATE TABLE formas_de_pago(" +
                "forma_pago TEXT PRIMARY KEY, " +
                "nombre_forma_pago TEXT, " +
                "tipo_forma TEXT, " +
                "estado TEXT, " +
                "permite_entr_importe_restante INTEGER, " +
                "indica_recibo_de_valores INTEGER, " +
                "permite_compensacion_entre_cuentas INTEGER, " +
                "vale_generado INTEGER, " +
                "factor_descuento_comision INTEGER" +
                ")");

        // Venta temporal
        db.execSQL("CREATE TABLE venta_temporal_android (" +
                "usuario TEXT, " +
                "articulo TEXT, " +
                "nombre TEXT, " +
                "precio_unitario REAL, " +
                "cantidad REAL, " +
                "precio_total REAL, " +
                "cliente TEXT, " +
                "nombre_cliente TEXT, " +
                "condicion TEXT, " +
                "lista TEXT, " +
                "dispositivo TEXT, " +
                "modelo TEXT, " +
                "comentarios TEXT, " +
                "mesa TEXT, " +
                "fecha TEXT, " +
                "identificador INTEGER, " +
                "ubicacion TEXT, " +
                "session_id TEXT" +
                ")");

        // Clientes
        db.execSQL("CREATE TABLE clientes (" +
                "identificador INTEGER, " +
                "codigo TEXT NOT NULL PRIMARY KEY, " +
                "nombre TEXT, " +
                "apellido1 TEXT, " +
                "apellido2 TEXT, " +
                "apellido_casada TEXT, " +
                "telefono1 TEXT, " +
                "telefono2 TEXT, " +
                "fax TEXT, " +
                "direccion TEXT, " +
                "ciudad TEXT, " +
                "pais TEXT, " +
                "e_mail TEXT, " +
                "iniciales TEXT, " +
                "razon_social TEXT, " +
                "contacto1 TEXT, " +
                "contacto2 TEXT, " +
                "representante TEXT, " +
                "contador TEXT, " +
                "ruc_contad TEXT, " +
                "legajo TEXT, " +
                "nombre_cuenta TEXT, " +
                "tipo_personeria TEXT, " +
                "ruc_anterior TEXT, " +
                "ruc_actual TEXT, " +
                "dv TEXT, " +
                "email_empresarial TEXT, " +
                "sucursal TEXT, " +
                "fecha_ingreso DATE, " +
                "estado TEXT, " +
                "fecha_inactivacion TEXT, " +
                "situacion TEXT, " +
                "vendedor TEXT, " +
                "cobrador TEXT, " +
                "zona_venta TEXT, " +
                "zona_cobranza TEXT, " +
                "lista TEXT, " +
                "calificacion TEXT, " +
                "habilitacion_venta TEXT, " +
                "limite_credito INTEGER, " +
                "dias_pago1 TEXT, " +
                "dias_pago2 TEXT, " +
                "dias_pago3 TEXT, " +
                "observaciones TEXT, " +
                "clase_de_cliente TEXT, " +
                "grupo_cliente TEXT, " +
                "municipios_cobranzas TEXT, " +
                "zona_dias TEXT, " +
                "nombre_referencia1 TEXT, " +
                "apellido1_referencia1 TEXT, " +
                "apellido2_referencia1 TEXT, " +
                "direccion_referencia1 TEXT, " +
                "ciudad_referencia1 TEXT, " +
                "pais_referencia1 TEXT, " +
                "email_referencia1 TEXT, " +
                "iniciales_referencia1 TEXT, " +
                "telefono1_referencia1 TEXT, " +
                "telefono2_referencia1 TEXT, " +
                "fax_referencia1 TEXT, " +
                "nombre_referencia2 TEXT, " +
                "apellido1_referencia2 TEXT, " +
                "apellido2_referencia2 TEXT, " +
                "direccion_referencia2 TEXT, " +
                "ciudad_referencia2 TEXT, " +
                "pais_referencia2 TEXT, " +
                "email_referencia2 TEXT, " +
                "iniciales_referencia2 TEXT, " +
                "telefono1_referencia2 TEXT, " +
                "telefono2_referencia2 TEXT, " +
                "fax_referencia2 TEXT, " +
                "cuenta_catastral TEXT, " +
                "fecha_nacimiento DATETIME, " +
                "categoria TEXT, " +
                "cartera TEXT, " +
                "reclamador TEXT, " +
                "datos_adicionales TEXT, " +
                "id_datos_adicionales INTEGER, " +
                "vtodocto DATE, " +
                "movimiento TEXT, " +
                "gps1 TEXT, " +
                "carnet_diplomatico TEXT, " +
                "vto_carnet_dip DATETIME, " +
                "imagen BLOB, " +
                "genero TEXT, " +
                "estado_civil TEXT, " +
                "referencia TEXT, " +
                "conyuge TEXT, " +
                "codeudor TEXT, " +
                "vto_credito TEXT, " +
                "vto_credito_fecha DATE, " +
                "huella1 TEXT, " +
                "ip_publica TEXT, " +
                "cadena TEXT, " +
                "instancia TEXT, " +
                "contrato_soporte TEXT, " +
                "tipo_contrato TEXT, " +
                "restringir_lista TEXT, " +
                "fecha_creacion DATETIME, " +
                "creado_por TEXT, " +
                "fecha_modificacion DATETIME, " +
                "modificado_por TEXT, " +
                "responsable TEXT, " +
                "nombre_responsable TEXT, " +
                "relacion_responsable TEXT, " +
                "telefono_responsable TEXT, " +
                "curso TEXT, " +
                "seccion TEXT, " +
                "turno TEXT" +
                ")");


        // Impresora
        db.execSQL("CREATE TABLE Impresoras (usuario TEXT NOT NULL PRIMARY KEY, impresora TEXT)");

        // Opciones decimales
        db.execSQL("CREATE TABLE OpcionesDecimales (cantidad TEXT NOT NULL PRIMARY KEY)");

        // Imprimir logotipo
        db.execSQL("CREATE TABLE ImprimirLogotipo (imprimir TEXT NOT NULL PRIMARY KEY)");

        // Perfil local
        db.execSQL("CREATE TABLE PerfilLocal (Inicio TEXT NOT NULL PRIMARY KEY, Cantidad int)");

        // Ultima lista de precios por usuario
        db.execSQL("CREATE TABLE UltimaLista (usuario TEXT NOT NULL PRIMARY KEY, lista TEXT)");

        // Sesion de conexion
        db.execSQL("CREATE TABLE SesionConexion (Sesion TEXT NOT NULL PRIMARY KEY)");

        // Usuario administrador por defecto; la clave se guarda como codigo de cada caracter + 10, separado por ';'
        String L_PASSWORD = "";
        // Example of the encoding: the character A (code 65) becomes 75 followed by a semicolon,
        // giving the same form ValidarUsuario builds from a typed password before comparing.
        String L_TEXTO = "123456";
        for (int i = 0; i < L_TEXTO.length(); i++) {
            int caracter = L_TEXTO.substring(i, i + 1).charAt(0);
            caracter = caracter + 10;
            L_PASSWORD += caracter + ";";
        }
        // The encoded value holds only digits and semicolons and is concatenated into the SQL;
        // sucursal and almacen are set to 0, and fecha_creacion uses CURRENT_TIMESTAMP, which
        // SQLite gives in UTC.
        db.execSQL("INSERT INTO usuarios (id, pass, tipo_user,estado, nombre, sucursal, almacen, fecha_creacion) values('admin','" + L_PASSWORD + "', 'ADMINISTRADOR', 'ACTIVO','SUPER ADMINISTRADOR', '0', '0',CURRENT_TIMESTAMP) ");


    }

    /**
     * Only files older than version 4 are changed, and the only change is adding
     * conexiones_empresas; other tables keep the columns they had, and the Agregar methods below
     * add some venta_temporal_android columns at run time.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            crearTablaConexionesEmpresas(db);
        }
    }

    /**
     * Creates conexiones_empresas when missing. The UNIQUE triple compares the raw stored text,
     * while GuardarConexionEmpresa looks for duplicates ignoring case, surrounding spaces and a
     * blank port, and it stores trimmed values.
     */
    private void crearTablaConexionesEmpresas(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONEXIONES_EMPRESAS + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nombre_empresa TEXT NOT NULL DEFAULT '', " +
                "servidor TEXT NOT NULL, " +
                "base_datos TEXT NOT NULL, " +
                "usuario TEXT NOT NULL, " +
                "clave TEXT NOT NULL, " +
                "puerto TEXT NOT NULL, " +
                "editable TEXT NOT NULL DEFAULT 'SI', " +
                "identificador_qr TEXT DEFAULT '', " +
                "sesion TEXT DEFAULT '', " +
                "activa INTEGER NOT NULL DEFAULT 0, " +
                "fecha_actualizacion TEXT DEFAULT CURRENT_TIMESTAMP, " +
                "UNIQUE(servidor, base_datos, puerto)" +
                ")");
    }


    /**
     * Creates a new inventory header and publishes its number in PINVID for the following
     * GuardarRegistro calls. The number is MAX(inventario) + 1: an empty table gives NULL, which
     * the cursor reads as 0, so the first inventory is 1; with headers 1 to 7 present the next is
     * 8.
     */
    public void GuardarInformacion(String NOMBRE, String ALMACEN) {
        // Marcar como nuevo inventario
        NUEVO = false;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            // Obtener el ultimo inventario
            String L_QUERY = "SELECT MAX(inventario) FROM inventario_enc";
            Cursor cursor = db.rawQuery(L_QUERY, null);
            int maxInventario = 0;
            if (cursor.moveToFirst()) {
                maxInventario = cursor.getInt(0);
            }
            cursor.close();
            int siguienteInventario = maxInventario + 1;
            // Globalizar el nuevo inventario
            PINVID = siguienteInventario;

            // dispositivo stores the manufacturer string, and fecha and hora both get
            // CURRENT_TIMESTAMP in UTC. The number is concatenated while the text values are
            // bound; a failing insert throws out of the method and leaves NUEVO false.
            db.execSQL("Insert into inventario_enc (inventario,nombre,almacen, fecha, hora, dispositivo, estado) values('" + siguienteInventario + "', ?, ?, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?, 'ACTIVO' )",
                    new Object[]{NOMBRE, ALMACEN, fabricante});
            NUEVO = true;
        }
    }

    /**
     * Appends one counted line to an inventory. numero is the next line number among rows whose
     * inventario equals PINVID, starting at 1 thanks to COALESCE, so GuardarInformacion or another
     * setter of PINVID must run first; the row itself is stored under the INVENTARIO argument.
     */
    public void GuardarRegistro(Integer INVENTARIO, String CODIGO, String NOMBRE, String ALMACEN, Float CANTIDAD) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            // Obtener el ultimo numero del detalle de inventario
            String L_QUERY = "SELECT COALESCE(MAX(numero),0) FROM inventario_det where inventario = " + PINVID + " ";
            Cursor cursor = db.rawQuery(L_QUERY, null);
            int maxInventario = 0;
            if (cursor.moveToFirst()) {
                maxInventario = cursor.getInt(0);
            }
            cursor.close();
            int siguienteInventario = maxInventario + 1;

            // CANTIDAD enters the SQL through Float's string form, so 2.5f is written as 2.5; a
            // null CANTIDAD becomes the word null, which the NOT NULL cantidad column rejects with
            // an exception. fecha uses CURRENT_DATE and hora CURRENT_TIMESTAMP.
            db.execSQL("Insert into inventario_det (inventario, codigo,nombre, almacen, cantidad, fecha, hora, numero, estado) values(" + INVENTARIO + ",?, ?, ?, " + CANTIDAD + " ,CURRENT_DATE,CURRENT_TIMESTAMP," + siguienteInventario + ",'ACTIVO')",
                    new Object[]{CODIGO, NOMBRE, ALMACEN});
        }

    }

    /**
     * Counts saved connections after InicializarGestorConexiones has had the chance to seed the
     * table from configuracion; any error yields 0.
     */
    public int CantidadConexionesEmpresas() {
        InicializarGestorConexiones();
        int cantidad = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_CONEXIONES_EMPRESAS, null);
            if (cursor.moveToFirst()) {
                cantidad = cursor.getInt(0);
            }
        } catch (Exception ex) {
            cantidad = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cantidad;
    }

    /**
     * Returns the id of the row flagged activa = 1, the highest one when several are flagged, or
     * -1 when none is flagged or the query fails.
     */
    public long ObtenerIdConexionActiva() {
        InicializarGestorConexiones();
        long id = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT id FROM " + TABLE_CONEXIONES_EMPRESAS + " WHERE activa = 1 ORDER BY id DESC LIMIT 1", null);
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
        } catch (Exception ex) {
            id = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Lists every saved connection with the active one first, then by company name and database
     * name ignoring case. Text columns go through valorSeguro, so nulls become empty strings. On
     * an error it returns the rows read before the failure, possibly none, instead of throwing.
     */
    public List<ConexionEmpresa> ObtenerConexionesEmpresas() {
        InicializarGestorConexiones();
        List<ConexionEmpresa> conexiones = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT id, nombre_empresa, servidor, base_datos, usuario, puerto, identificador_qr, editable, activa FROM " + TABLE_CONEXIONES_EMPRESAS + " ORDER BY activa DESC, nombre_empresa COLLATE NOCASE, base_datos COLLATE NOCASE", null);
            while (cursor.moveToNext()) {
                ConexionEmpresa conexion = new ConexionEmpresa();
                conexion.id = cursor.getLong(0);
                conexion.nombreEmpresa = valorSeguro(cursor.getString(1));
                conexion.servidor = valorSeguro(cursor.getString(2));
                conexion.baseDatos = valorSeguro(cursor.getString(3));
                conexion.usuario = valorSeguro(cursor.getString(4));
                conexion.puerto = valorSeguro(cursor.getString(5));
                conexion.identificadorQr = valorSeguro(cursor.getString(6));
                conexion.editable = valorSeguro(cursor.getString(7));
                conexion.activa = cursor.getInt(8) == 1;
                conexiones.add(conexion);
            }
        } catch (Exception ex) {
            // Lista vacía controlada.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return conexiones;
    }

    /**
     * Saves a connection and makes it the only active one inside one transaction: it looks for an
     * existing row with the same server, database and port, clears every activa flag, updates that
     * row or inserts a new one with activa = 1, then rewrites configuracion and SesionConexion.
     * Returns the row id, or -1 when any step throws, in which case endTransaction rolls
     * everything back and the globals stay as they were.
     */
    public long GuardarConexionEmpresa(String NOMBRE_EMPRESA, String SERVIDOR, String BASE_DATOS, String USUARIO, String CLAVE, String PUERTO, String IDENTIFICADOR_QR, String SESION, String EDITABLE) {
        InicializarGestorConexiones();
        long idResultado = -1;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String servidor = valorSeguro(SERVIDOR);
        String base = valorSeguro(BASE_DATOS);
        String usuario = valorSeguro(USUARIO);
        // The password is only null-checked, not trimmed, so leading or trailing spaces in it are
        // stored as typed.
        String clave = CLAVE == null ? "" : CLAVE;
        String puerto = valorSeguro(PUERTO);
        String nombreEmpresa = valorSeguro(NOMBRE_EMPRESA);
        String identificadorQr = valorSeguro(IDENTIFICADOR_QR);
        String sesion = valorSeguro(SESION);
        String editable = valorSeguro(EDITABLE);

        // Defaults applied before lookup and storage: a blank company name becomes the database
        // name, a blank port becomes 1433, a blank editable flag becomes SI.
        if (nombreEmpresa.length() == 0) {
            nombreEmpresa = base;
        }
        if (puerto.length() == 0) {
            puerto = "1433";
        }
        if (editable.length() == 0) {
            editable = "SI";
        }

        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            crearTablaConexionesEmpresas(db);

            // The duplicate check ignores case and surrounding spaces on server and database and
            // treats a stored blank port as 1433; for example a stored " SRV1 " with port ''
            // matches input srv1 with port 1433, since the input port was already defaulted above.
            cursor = db.rawQuery("SELECT id FROM " + TABLE_CONEXIONES_EMPRESAS + " WHERE LOWER(TRIM(servidor)) = LOWER(TRIM(?)) AND LOWER(TRIM(base_datos)) = LOWER(TRIM(?)) AND COALESCE(NULLIF(TRIM(puerto), ''), '1433') = ? LIMIT 1", new String[]{servidor, base, puerto});
            if (cursor.moveToFirst()) {
                idResultado = cursor.getLong(0);
            }
            cursor.close();
            cursor = null;

            ContentValues values = new ContentValues();
            values.put("nombre_empresa", nombreEmpresa);
            values.put("servidor", servidor);
            values.put("base_datos", base);
            values.put("usuario", usuario);
            values.put("clave", clave);
            values.put("puerto", puerto);
            values.put("editable", editable);
            values.put("identificador_qr", identificadorQr);
            values.put("sesion", sesion);
            values.put("activa", 1);
            values.put("fecha_actualizacion", fechaHoraSQLite());

            // Every row is switched off before the chosen row is written with activa = 1, which
            // keeps at most one connection active.
            db.update(TABLE_CONEXIONES_EMPRESAS, crearValorEntero("activa", 0), null, null);

            // AUTOINCREMENT ids start at 1, so a value above 0 means the lookup found a row to
            // update.
            if (idResultado > 0) {
                db.update(TABLE_CONEXIONES_EMPRESAS, values, "id = ?", new String[]{String.valueOf(idResultado)});
            } else {
                idResultado = db.insert(TABLE_CONEXIONES_EMPRESAS, null, values);
            }

            // configuracion and SesionConexion are rewritten in the same transaction, so after a
            // commit they always describe the row just marked active.
            guardarConfiguracionActivaEnDb(db, servidor, base, usuario, clave, puerto, editable);
            guardarSesionActivaEnDb(db, sesion);
            db.setTransactionSuccessful();
            // The globals are applied only after setTransactionSuccessful, so an exception earlier
            // in the block leaves them pointing at the previous connection.
            aplicarConexionEnMemoria(servidor, base, usuario, clave, puerto, editable, identificadorQr, sesion);
        } catch (Exception ex) {
            idResultado = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // inTransaction guards endTransaction for the case where beginTransaction was never
            // reached, such as when opening the database failed.
            if (db != null && db.inTransaction()) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
        return idResultado;
    }

    /**
     * Reloads a stored connection by id, marks it as the only active row, mirrors it into
     * configuracion, SesionConexion and the globals, and returns true. An unknown id changes
     * nothing and returns false; an exception also returns false and the flag changes are rolled
     * back.
     */
    public boolean ActivarConexionEmpresa(long idConexion) {
        InicializarGestorConexiones();
        boolean resultado = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery("SELECT servidor, base_datos, usuario, clave, puerto, editable, identificador_qr, sesion FROM " + TABLE_CONEXIONES_EMPRESAS + " WHERE id = ? LIMIT 1", new String[]{String.valueOf(idConexion)});
            if (cursor.moveToFirst()) {
                String servidor = valorSeguro(cursor.getString(0));
                String base = valorSeguro(cursor.getString(1));
                String usuario = valorSeguro(cursor.getString(2));
                String clave = cursor.getString(3) == null ? "" : cursor.getString(3);
                String puerto = valorSeguro(cursor.getString(4));
                String editable = valorSeguro(cursor.getString(5));
                String identificadorQr = valorSeguro(cursor.getString(6));
                String sesion = valorSeguro(cursor.getString(7));

                // Same 1433 default as when saving, for rows whose port was stored empty.
                if (puerto.length() == 0) {
                    puerto = "1433";
                }

                // Closed before the updates and set to null so the finally block does not close it
                // a second time.
                cursor.close();
                cursor = null;

                db.update(TABLE_CONEXIONES_EMPRESAS, crearValorEntero("activa", 0), null, null);
                ContentValues values = new ContentValues();
                values.put("activa", 1);
                values.put("fecha_actualizacion", fechaHoraSQLite());
                db.update(TABLE_CONEXIONES_EMPRESAS, values, "id = ?", new String[]{String.valueOf(idConexion)});

                guardarConfiguracionActivaEnDb(db, servidor, base, usuario, clave, puerto, editable);
                guardarSesionActivaEnDb(db, sesion);
                db.setTransactionSuccessful();
                // Globals are set only once the transaction is marked successful; endTransaction
                // in finally then commits.
                aplicarConexionEnMemoria(servidor, base, usuario, clave, puerto, editable, identificadorQr, sesion);
                resultado = true;
            }
        } catch (Exception ex) {
            resultado = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.inTransaction()) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
        return resultado;
    }

    /**
     * Deletes a connection and returns true when a row was removed. The list is then re-read,
     * which runs InicializarGestorConexiones again, and its first entry is activated: the active
     * one if any remains, otherwise the first by name. Only when that list comes back empty are
     * configuracion and the connection globals cleared; G_EDITABLE and the online session keep
     * their values. An unknown id returns false.
     */
    public boolean EliminarConexionEmpresa(long idConexion) {
        InicializarGestorConexiones();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            int eliminados = db.delete(TABLE_CONEXIONES_EMPRESAS, "id = ?", new String[]{String.valueOf(idConexion)});
            if (eliminados > 0) {
                List<ConexionEmpresa> restantes = ObtenerConexionesEmpresas();
                if (!restantes.isEmpty()) {
                    // Activating rewrites configuracion, so it stops holding the deleted
                    // connection's settings when another connection remains.
                    ActivarConexionEmpresa(restantes.get(0).id);
                } else {
                    db.delete("configuracion", null, null);
                    servidor.G_SERVIDOR = "";
                    servidor.G_BASE_DE_DATOS = "";
                    servidor.G_USUARIO = "";
                    servidor.G_CLAVE = "";
                    servidor.G_PUERTO = "";
                    servidor.G_IDENTIFICADOR_QR = "";
                }
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    /**
     * Keeps configuracion to a single row, the active connection, by deleting every row before
     * inserting; it runs inside the caller's transaction so both changes commit or roll back
     * together.
     */
    private void guardarConfiguracionActivaEnDb(SQLiteDatabase db, String servidor, String base, String usuario, String clave, String puerto, String editable) {
        db.delete("configuracion", null, null);
        ContentValues configuracion = new ContentValues();
        configuracion.put("servidor", servidor);
        configuracion.put("base_datos", base);
        configuracion.put("usuario", usuario);
        configuracion.put("clave", clave);
        configuracion.put("puerto", puerto);
        configuracion.put("editable", editable);
        db.insert("configuracion", null, configuracion);
    }

    /**
     * Replaces the stored session with the trimmed value, or leaves the table empty when the value
     * is null or blank. Errors are swallowed, so a failure here never reaches the caller's catch
     * block.
     */
    private void guardarSesionActivaEnDb(SQLiteDatabase db, String sesion) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS SesionConexion (Sesion TEXT NOT NULL PRIMARY KEY)");
            db.delete("SesionConexion", null, null);
            if (sesion != null && sesion.trim().length() > 0) {
                ContentValues values = new ContentValues();
                values.put("Sesion", sesion.trim());
                db.insert("SesionConexion", null, values);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies the active connection into the process-wide fields that other code reads; the
     * database is not touched here.
     */
    private void aplicarConexionEnMemoria(String servidorValor, String baseValor, String usuarioValor, String claveValor, String puertoValor, String editableValor, String identificadorValor, String sesionValor) {
        servidor.G_SERVIDOR = servidorValor;
        servidor.G_BASE_DE_DATOS = baseValor;
        servidor.G_USUARIO = usuarioValor;
        servidor.G_CLAVE = claveValor;
        servidor.G_PUERTO = puertoValor;
        servidor.G_EDITABLE = editableValor;
        servidor.G_IDENTIFICADOR_QR = identificadorValor;
        ConectionHelper.G_SESION_ONLINE = sesionValor;

    }

    /**
     * Builds the single-column ContentValues used to set activa to 0 on every row.
     */
    private ContentValues crearValorEntero(String columna, int valor) {
        ContentValues values = new ContentValues();
        values.put(columna, valor);
        return values;
    }

    /**
     * Turns null into an empty string and trims, so later length checks and SQL comparisons see no
     * leading or trailing spaces.
     */
    private String valorSeguro(String valor) {
        return valor == null ? "" : valor.trim();
    }

    /**
     * Device-local time in yyyy-MM-dd HH:mm:ss form, unlike the column default CURRENT_TIMESTAMP,
     * which is UTC; rows written by these methods therefore carry local time in
     * fecha_actualizacion.
     */
    private String fechaHoraSQLite() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date());
    }

    // Si no hay conexiones guardadas, migra la configuracion actual como conexion activa
    public void InicializarGestorConexiones() {
        // Called at the start of every connection method, so once any connection exists it only
        // runs the COUNT and returns. All errors, including a missing configuracion table, are
        // swallowed, and the in-memory globals are never changed here.
        Cursor cursor = null;
        Cursor cursorSesion = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            crearTablaConexionesEmpresas(db);
            // A non-zero count means connections are already stored, so nothing is migrated.
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_CONEXIONES_EMPRESAS, null);
            int cantidad = 0;
            if (cursor.moveToFirst()) {
                cantidad = cursor.getInt(0);
            }
            cursor.close();
            cursor = null;

            if (cantidad != 0) {
                return;
            }

            // Only the first configuracion row is migrated; COALESCE turns a null editable into
            // SI, and the blank check below covers an empty one.
            cursor = db.rawQuery("SELECT servidor, base_datos, usuario, clave, puerto, COALESCE(editable,'SI') FROM configuracion LIMIT 1", null);
            if (cursor.moveToFirst()) {
                String servidorActual = valorSeguro(cursor.getString(0));
                String baseActual = valorSeguro(cursor.getString(1));
                String usuarioActual = valorSeguro(cursor.getString(2));
                String claveActual = valorSeguro(cursor.getString(3));
                String puertoActual = valorSeguro(cursor.getString(4));
                String editableActual = valorSeguro(cursor.getString(5));
                if (editableActual.length() == 0) {
                    editableActual = "SI";
                }
                String sesionActual = "";

                try {
                    // Read in its own try so a failing session query does not stop the migration;
                    // the session then stays empty.
                    cursorSesion = db.rawQuery("SELECT sesion FROM SesionConexion LIMIT 1", null);
                    if (cursorSesion.moveToFirst()) {
                        sesionActual = valorSeguro(cursorSesion.getString(0));
                    }
                } catch (Exception ignored) {
                } finally {
                    if (cursorSesion != null) {
                        cursorSesion.close();
                    }
                }

                // A row is migrated only when both server and database are non-blank; the database
                // name doubles as the company name and the migrated connection becomes the active
                // one.
                if (servidorActual.length() > 0 && baseActual.length() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("nombre_empresa", baseActual);
                    values.put("servidor", servidorActual);
                    values.put("base_datos", baseActual);
                    values.put("usuario", usuarioActual);
                    values.put("clave", claveActual);
                    values.put("puerto", puertoActual);
                    values.put("editable", editableActual);
                    values.put("identificador_qr", "");
                    values.put("sesion", sesionActual);
                    values.put("activa", 1);
                    values.put("fecha_actualizacion", fechaHoraSQLite());
                    // CONFLICT_IGNORE skips the insert instead of throwing if the unique server,
                    // database and port triple already exists.
                    db.insertWithOnConflict(TABLE_CONEXIONES_EMPRESAS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Loads the active server settings into the servidor globals. It first re-activates the
     * flagged connection, or the only saved one when none is flagged, which rewrites
     * configuracion; then it clears the globals and reloads them from the first configuracion row.
     * If configuracion is empty the globals stay blank with G_EDITABLE set to SI. Errors are
     * swallowed.
     */
    public void MostrarDatosServidor() {

        try {
            InicializarGestorConexiones();

            // With nothing flagged, a single saved connection is activated automatically, while
            // several unflagged ones leave configuracion as it was.
            long idActiva = ObtenerIdConexionActiva();
            if (idActiva > 0) {
                ActivarConexionEmpresa(idActiva);
            } else {
                List<ConexionEmpresa> conexiones = ObtenerConexionesEmpresas();
                if (conexiones.size() == 1) {
                    ActivarConexionEmpresa(conexiones.get(0).id);
                }
            }

            // The values ActivarConexionEmpresa just applied are wiped here and reloaded from
            // configuracion, which that call rewrote with the same data.
            servidor.G_SERVIDOR = "";
            servidor.G_BASE_DE_DATOS = "";
            servidor.G_USUARIO = "";
            servidor.G_CLAVE = "";
            servidor.G_PUERTO = "";
            servidor.G_EDITABLE = "SI";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor CursorConfigurar = db.rawQuery("Select * from configuracion LIMIT 1", null);
            if (CursorConfigurar.moveToFirst()) {
                do {
                    // Columns are read by position, relying on configuracion's column order:
                    // servidor, base_datos, usuario, clave, puerto, editable. LIMIT 1 means the
                    // loop body runs at most once.
                    servidor.G_SERVIDOR = CursorConfigurar.getString(0);
                    servidor.G_BASE_DE_DATOS = CursorConfigurar.getString(1);
                    servidor.G_USUARIO = CursorConfigurar.getString(2);
                    servidor.G_CLAVE = CursorConfigurar.getString(3);
                    servidor.G_PUERTO = CursorConfigurar.getString(4);
                    servidor.G_EDITABLE = CursorConfigurar.getString(5);

                } while (CursorConfigurar.moveToNext());

            }
            CursorConfigurar.close();
        } catch (Exception e) {

        }

    }

    // Leer impresora del usuario
    public void LeerDatosImpresora(String USUARIO) {
        try {
            // Cleared first, so a user without a saved printer ends up with an empty G_IMPRESORA;
            // Impresoras is keyed by usuario, so at most one row matches, and the lower-case table
            // name still resolves because SQLite table names ignore case.
            servidor.G_IMPRESORA = "";
            SQLiteDatabase db = this.getWritableDatabase();
            String L_STRING_IMPRESORA = "Select impresora from impresoras where usuario = ?  ";
            Cursor CursorConfigurar = db.rawQuery(L_STRING_IMPRESORA, new String[]{String.valueOf(USUARIO)});
            if (CursorConfigurar.moveToFirst()) {
                do {
                    servidor.G_IMPRESORA = CursorConfigurar.getString(0);

                } while (CursorConfigurar.moveToNext());

            }
            CursorConfigurar.close();
        } catch (Exception e) {
            e.toString();
        }

    }

    // Leer cantidad de decimales
    public void LeerDatosDecimales() {
        try {
            // GuardarDecimal keeps OpcionesDecimales to one row; if several exist the loop leaves
            // the last row read in G_DECIMALES.
            servidor.G_DECIMALES = "";
            SQLiteDatabase db = this.getWritableDatabase();
            String L_STRING = "Select cantidad from OpcionesDecimales  ";
            Cursor CursorConfigurar = db.rawQuery(L_STRING, null);
            if (CursorConfigurar.moveToFirst()) {
                do {
                    servidor.G_DECIMALES = CursorConfigurar.getString(0);

                } while (CursorConfigurar.moveToNext());

            }
            CursorConfigurar.close();
        } catch (Exception e) {
            e.toString();
        }

    }

    // Leer opcion de imprimir logotipo
    public void LeerDatosLogotipo() {
        try {
            // Same single-row pattern as the decimals option, fed by GuardarImprimirLOGOTIPO; an
            // empty table leaves the flag empty.
            servidor.G_IMPRIMIR_LOGOTIPO = "";
            SQLiteDatabase db = this.getWritableDatabase();
            String L_STRING = "Select imprimir from ImprimirLogotipo  ";
            Cursor CursorConfigurar = db.rawQuery(L_STRING, null);
            if (CursorConfigurar.moveToFirst()) {
                do {
                    servidor.G_IMPRIMIR_LOGOTIPO = CursorConfigurar.getString(0);

                } while (CursorConfigurar.moveToNext());

            }
            CursorConfigurar.close();
        } catch (Exception e) {
            e.toString();
        }

    }

    // Entrar al sistema
    public void ValidarUsuario(String ID, String CLAVE) {

        // All session fields are reset first, so a failed login leaves G_SESION_CORRECTA false and
        // the session empty. G_SESION_USUARIO, G_SESION_TELEFONO and G_SESION_CLAVE are only
        // cleared here, never filled.
        servidor.G_SESION_USUARIO = "";
        servidor.G_SESION_NOMBRE_USUARIO = "";
        servidor.G_SESION_TELEFONO = "";
        servidor.G_SESION_CLAVE = "";
        servidor.G_SESION_SUCURSAL = "";
        servidor.G_SESION_ALMACEN = "";
        servidor.G_SESION_TIPO_USUARIO = "";
        servidor.G_SESION_CORRECTA = false;

        // La clave se compara codificada: codigo de cada caracter + 10, separado por ';'
        String L_PASSWORD = "";
        // Same encoding as the seeded admin in onCreate, e.g. typed ab becomes 107;108; because a
        // is 97 and b is 98. A null CLAVE throws here before any query runs.
        String L_TEXTO = CLAVE;
        for (int i = 0; i < L_TEXTO.length(); i++) {
            int caracter = L_TEXTO.substring(i, i + 1).charAt(0);
            caracter = caracter + 10;
            L_PASSWORD += caracter + ";";
        }

        SQLiteDatabase db = this.getWritableDatabase();

        // A row matches only when id, encoded password and estado ACTIVO all agree; a null almacen
        // comes back as an empty string.
        String L_STRING = "Select sucursal, nombre, COALESCE(almacen,'') as almacen, tipo_user from usuarios where pass = ? AND id = ? AND estado = 'ACTIVO'  ";
        Cursor CursorConfigurar = db.rawQuery(L_STRING, new String[]{L_PASSWORD, String.valueOf(ID)});
        if (CursorConfigurar.moveToFirst()) {
            do {
                servidor.G_SESION_SUCURSAL = CursorConfigurar.getString(0);
                servidor.G_SESION_NOMBRE_USUARIO = CursorConfigurar.getString(1);
                servidor.G_SESION_ALMACEN = CursorConfigurar.getString(2);
                servidor.G_SESION_TIPO_USUARIO = CursorConfigurar.getString(3);
                servidor.G_SESION_CORRECTA = true; //Este valor se activa para confirmar el acceso

            } while (CursorConfigurar.moveToNext());

        }

        CursorConfigurar.close();
    }

    // Inactivar inventario - encabezado
    public void EliminarInventario(Integer ID_INVENTARIO) {
        // Marks the header INACTIVO instead of deleting it; its detail lines keep their own
        // estado.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db != null) {
                db.execSQL("UPDATE inventario_enc set estado  = 'INACTIVO' where inventario = " + ID_INVENTARIO + " ");
            }
        } catch (Exception e) {
            e.toString();
        }

    }

    // Inactivar inventario - detalle
    public void EliminarInventarioDet(Integer ID_INVENTARIO, Integer ID_ORDEN) {
        // Only the line whose numero equals ID_ORDEN is marked, numero being the per-inventory
        // sequence assigned by GuardarRegistro.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db != null) {
                db.execSQL("UPDATE inventario_det set estado  = 'INACTIVO' where inventario = " + ID_INVENTARIO + " AND numero = " + ID_ORDEN + " ");
            }
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Empties the articulos table; articulos2, which GuardarArticulo fills, keeps its rows.
     */
    public void EliminarInformacion() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.execSQL("DELETE FROM articulos ");
        }
    }


    /**
     * Saves through the connection list, using the database name as company name and reusing the
     * current QR identifier and online session globals; the returned id is discarded, so a failed
     * save is not reported to the caller.
     */
    public void GuardarConfiguracionDB(String SERVIDOR, String BASE_DATOS, String USUARIO, String CLAVE, String PUERTO, String EDITABLE) {
        GuardarConexionEmpresa(BASE_DATOS, SERVIDOR, BASE_DATOS, USUARIO, CLAVE, PUERTO,
                servidor.G_IDENTIFICADOR_QR,
                ConectionHelper.G_SESION_ONLINE,
                EDITABLE);
    }

    /**
     * Plain insert into articulos; a repeated codigo violates the primary key and the exception
     * reaches the caller.
     */
    public void GuardarArticulo_OLD(String CODIGO, String NOMBRE) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.execSQL("Insert into articulos (codigo,nombre) values(?, ?)", new Object[]{CODIGO, NOMBRE});
        }
    }

    /**
     * Writes one item into articulos2 keyed by codigo. identificador arrives as a String and lands
     * in an INTEGER column, where SQLite converts numeric text to a number. Columns not passed,
     * such as codigo_barra or oferta, are NULL, and because CONFLICT_REPLACE deletes an existing
     * row before inserting, they become NULL again on every reload.
     */
    public void GuardarArticulo(
            String identificador,
            String codigo,
            String nombreArticulo,
            String nombreIngles,
            String marca,
            String descripcion,
            String numeroPieza,
            String codigoOrigen,
            String edicion,
            String nombreOrigen,
            String lote,
            String rubro,
            String familia,
            String agrupacionFamilia,
            String linea,
            String grupo,
            String subgrupo,
            String proveedor,
            String unidadMedida,
            String procedencia,
            String fechaIngreso,
            int impuesto,
            double cantidadMinima,
            double cantidadMinimaVenta,
            String referencia,
            String aplicaciones,
            String servicio,
            String ubicacion,
            String numeroSerie,
            String estado,
            String fechaCreacion,
            byte[] imagen) {
        // Insertar datos en la tabla 'articulos2'
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("identificador", identificador);
        values.put("codigo", codigo);
        values.put("nombre_articulo", nombreArticulo);
        values.put("nombre_ingles", nombreIngles);
        values.put("marca", marca);
        values.put("descripcion", descripcion);
        values.put("numero_pieza", numeroPieza);
        values.put("codigo_origen", codigoOrigen);
        values.put("edicion", edicion);
        values.put("nombre_origen", nombreOrigen);
        values.put("lote", lote);
        values.put("rubro", rubro);
        values.put("familia", familia);
        values.put("agrupacion_familia", agrupacionFamilia);
        values.put("linea", linea);
        values.put("grupo", grupo);
        values.put("subgrupo", subgrupo);
        values.put("proveedor", proveedor);
        values.put("unidad_medida", unidadMedida);
        values.put("procedencia", procedencia);
        values.put("fecha_ingreso", fechaIngreso);
        values.put("impuesto", impuesto);
        values.put("cantidad_minima", cantidadMinima);
        values.put("cantidad_minima_venta", cantidadMinimaVenta);
        values.put("referencia", referencia);
        values.put("aplicaciones", aplicaciones);
        values.put("servicio", servicio);
        values.put("ubicacion", ubicacion);
        values.put("numero_serie", numeroSerie);
        values.put("estado", estado);
        values.put("fecha_creacion", fechaCreacion);
        values.put("imagen", imagen);

        // Insertar o reemplazar; si falla, intentar actualizar por codigo.
        long result = db.insertWithOnConflict(
                "articulos2",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
        );

        // insertWithOnConflict returns -1 on failure; the update then retries by codigo with the
        // same values.
        if (result == -1) {
            db.update(
                    "articulos2",
                    values,
                    "codigo = ?",
                    new String[]{codigo}
            );
        }

    }


    /**
     * Adds one cart line keyed by identificador and user: condicion is fixed to CONTADO,
     * comentarios to '' and fecha to CURRENT_TIMESTAMP, and CAMPO_AB is stored as precio_total.
     * session_id is not set, so it is NULL on a file built by onCreate or '' where
     * AgregarColumnaSessionIdSiNoExiste added the column. Price and quantity strings become
     * numbers in the REAL columns when they hold numeric text.
     */
    public void RealizarRegistroTemporal(
            String G_IDENTIFICADOR,
            String G_USUARIO,
            String CODIGO_MATERIAL,
            String NOMBRE_MATERIAL,
            String CAMPO_PRECIO,
            String CAMPO_CANTIDAD,
            String CAMPO_AB,
            String CAMPO_CODIGO_CLIENTE,
            String CAMPO_NOMBRE_CLIENTE,
            String CAMPO_LISTA,
            String CAMPO_UBICACIONES
    ) {

        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.execSQL(" insert into venta_temporal_android " +
                    "(identificador, usuario, articulo, nombre, " +
                    "precio_unitario, cantidad, precio_total, cliente, " +
                    "nombre_cliente, condicion, lista, comentarios, fecha, ubicacion) values " +
                    "(?, ?, " +
                    "?, ?, " +
                    "?, ?, " +
                    "?, ?, ?, 'CONTADO', ?, '', CURRENT_TIMESTAMP, ? ) ",
                    new Object[]{G_IDENTIFICADOR, G_USUARIO, CODIGO_MATERIAL, NOMBRE_MATERIAL,
                            CAMPO_PRECIO, CAMPO_CANTIDAD, CAMPO_AB, CAMPO_CODIGO_CLIENTE,
                            CAMPO_NOMBRE_CLIENTE, CAMPO_LISTA, CAMPO_UBICACIONES});
        }
    }

    // Agregar columna ubicacion en tabla temporal si no existe
    public void AgregarColumnaEnTablaTemporal() {
        // ALTER TABLE fails when ubicacion already exists, as it always does on files built by
        // this onCreate, and the exception is ignored, so the call can be repeated freely.
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                db.execSQL("ALTER TABLE venta_temporal_android add ubicacion TEXT ");
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Same ALTER as AgregarColumnaEnTablaTemporal, but only SQLException is caught, so any other
     * exception reaches the caller.
     */
    public void PR1010() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                db.execSQL(" ALTER TABLE venta_temporal_android add ubicacion TEXT  ");
            } catch (SQLException e) {
                // Si da error, es porque la columna ya existe, lo cual es esperado
            }
        }
    }


    /**
     * LCANTIDAD is concatenated while LINICIO is bound; Inicio is the key, so a repeated Inicio
     * fails the insert and falls back to the UPDATE, which applies to every row.
     */
    public void GuardarPerfilLocal(String LINICIO, Integer LCANTIDAD) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                db.execSQL("INSERT INTO PerfilLocal (Inicio,Cantidad) VALUES (?, " + LCANTIDAD + " )", new Object[]{LINICIO});
            } catch (SQLException e) {
                db.execSQL("UPDATE PerfilLocal SET Inicio = ? ", new Object[]{LINICIO});
            }
        }
    }

    /**
     * Stores the online session as the single SesionConexion row. G_SESION_ONLINE is set before
     * any database work, so it changes even when the write fails; if the table is missing, the
     * delete throws and the catch creates the table and inserts the value.
     */
    public void GuardarSesionConexion(String LINICIO) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                //Se guarda temporalmente la varible de SESION con el valor de la conexion online activa.
                ConectionHelper.G_SESION_ONLINE = LINICIO;

                db.execSQL("DELETE FROM SesionConexion");

                db.execSQL("INSERT INTO SesionConexion (sesion) VALUES (?)", new Object[]{LINICIO});


            } catch (SQLException e) {

                db.execSQL("CREATE TABLE SesionConexion (Sesion TEXT NOT NULL PRIMARY KEY)");
                try {
                    db.execSQL("INSERT INTO SesionConexion (sesion) VALUES (?)", new Object[]{LINICIO});
                } catch (Exception i) {
                }

            }
        }
    }

    /**
     * Upsert by usuario: a user's first insert succeeds, later ones hit the primary key and the
     * update replaces the stored list.
     */
    public void GuardarUltimaLista(String L_USUARIO, String L_LISTA) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                db.execSQL("INSERT INTO UltimaLista (usuario,lista) VALUES (?, ? )", new Object[]{L_USUARIO, L_LISTA});
            } catch (SQLException e) {
                db.execSQL("UPDATE UltimaLista SET lista = ? where usuario = ? ", new Object[]{L_LISTA, L_USUARIO});
            }
        }
    }


    public void LeerSesionConexion() {
        try {
            // Cleared first, so an empty or missing SesionConexion table leaves no session in
            // memory.
            ConectionHelper.G_SESION_ONLINE = "";
            SQLiteDatabase db = this.getWritableDatabase();
            String L_STRING_CONFIGURACION = "Select sesion from SesionConexion  ";
            Cursor CursorConfigurar = db.rawQuery(L_STRING_CONFIGURACION, null);
            if (CursorConfigurar.moveToFirst()) {
                do {
                    ConectionHelper.G_SESION_ONLINE = CursorConfigurar.getString(0);

                } while (CursorConfigurar.moveToNext());

            }
            CursorConfigurar.close();
        } catch (Exception e) {
            e.toString();
        }
    }

    public void LeerUltimaLista(String L_USUARIO) {
        try {
            // Ultima lista seleccionada
            G_ULTIMA_LISTA_DE_PRECIOS = "1";
            // Stays at list 1 when the user has no saved list or the query fails.
            SQLiteDatabase db = this.getWritableDatabase();
            String L_STRING_CONFIGURACION = "Select lista from UltimaLista where usuario = ? ";
            Cursor CursorConfigurar = db.rawQuery(L_STRING_CONFIGURACION, new String[]{String.valueOf(L_USUARIO)});
            if (CursorConfigurar.moveToFirst()) {
                do {
                    G_ULTIMA_LISTA_DE_PRECIOS = CursorConfigurar.getString(0);

                } while (CursorConfigurar.moveToNext());

            }
            CursorConfigurar.close();
        } catch (Exception e) {
            e.toString();
        }
    }

    public void BorrarPerfilLocal() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                db.execSQL("DELETE FROM PerfilLocal ");
            } catch (SQLException e) {
                //No hacer nada
            }
        }
    }


    public void LeerPerfilLocal() {
        try {
            // Defaults are an empty Inicio and 0; with several rows the last one read wins.
            servidor.G_INICIO = "";
            servidor.G_INICIO_CANTIDAD = 0;
            SQLiteDatabase db = this.getWritableDatabase();
            String L_STRING_CONFIGURACION = "Select Inicio, Cantidad from PerfilLocal ";
            Cursor CursorConfigurar = db.rawQuery(L_STRING_CONFIGURACION, null);
            if (CursorConfigurar.moveToFirst()) {
                do {
                    servidor.G_INICIO = CursorConfigurar.getString(0);
                    servidor.G_INICIO_CANTIDAD = CursorConfigurar.getInt(1);

                } while (CursorConfigurar.moveToNext());

            }
            CursorConfigurar.close();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Adds CANTIDAD to the balance of one article, lot, unit, branch and warehouse, with FACTOR
     * stored in the unidad column. A new key inserts; an existing key makes the insert fail on the
     * primary key and the update adds CANTIDAD instead, so saldo 5 plus CANTIDAD 3 becomes 8, and
     * a later CANTIDAD of -2 lowers it to 6.
     */
    public void GuardarStock(String ID_ARTICULO, String LOTE, double CANTIDAD, String FACTOR, String SUCURSAL, String ALMACEN) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {

                // In a successful insert no row with this key exists, so the subquery yields NULL,
                // COALESCE makes it 0 and saldo starts at CANTIDAD. CANTIDAD enters the SQL
                // through Java's double formatting, e.g. 3.0.
                db.execSQL("INSERT INTO stock (articulo, lote, unidad, sucursal, almacen, saldo) VALUES (?, ?, ?, ?, ?, COALESCE((SELECT COALESCE(saldo,0) FROM stock WHERE articulo = ? AND lote = ? AND unidad = ? AND sucursal = ? AND almacen = ?),0) + " + CANTIDAD + " )",
                        new Object[]{ID_ARTICULO, LOTE, FACTOR, SUCURSAL, ALMACEN, ID_ARTICULO, LOTE, FACTOR, SUCURSAL, ALMACEN});
            } catch (SQLException e) {
                db.execSQL("UPDATE stock SET saldo = COALESCE(saldo, 0) + " + CANTIDAD + " WHERE articulo = ? AND lote = ? AND unidad = ? AND sucursal = ? AND almacen = ?",
                        new Object[]{ID_ARTICULO, LOTE, FACTOR, SUCURSAL, ALMACEN});
            }
        }
    }

    public void GuardarImpresora(String Lusuario, String Limpresora) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                // Upsert by usuario: a repeated user fails the insert on the key and the update
                // replaces the printer; errors in the update are ignored.
                db.execSQL("INSERT INTO impresoras (usuario, impresora) VALUES (?, ?) ", new Object[]{Lusuario, Limpresora});
            } catch (SQLException e) {

                try {
                    db.execSQL("UPDATE impresoras SET impresora = ? WHERE usuario = ? ", new Object[]{Limpresora, Lusuario});
                } catch (Exception ignored) {
                    ignored.toString();
                }

            }
        }
    }


    public void GuardarDecimal(String LCantidad) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {


                // Delete then insert keeps exactly one row; the UPDATE fallback only runs if that
                // pair throws.
                db.execSQL("DELETE FROM OpcionesDecimales ");
                db.execSQL("INSERT INTO OpcionesDecimales (cantidad) VALUES (?) ", new Object[]{LCantidad});
            } catch (SQLException e) {

                try {
                    db.execSQL("UPDATE OpcionesDecimales SET cantidad = ? ", new Object[]{LCantidad});
                } catch (Exception ignored) {
                    ignored.toString();
                }

            }
        }


    }

    public void GuardarImprimirLOGOTIPO(String imprimir) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {


                // Same single-row rule as GuardarDecimal, for the print-logo flag read by
                // LeerDatosLogotipo.
                db.execSQL("DELETE FROM ImprimirLogotipo ");
                db.execSQL("INSERT INTO ImprimirLogotipo (imprimir) VALUES (?) ", new Object[]{imprimir});
            } catch (SQLException e) {

                try {
                    db.execSQL("UPDATE ImprimirLogotipo SET imprimir = ? ", new Object[]{imprimir});
                } catch (Exception ignored) {
                    ignored.toString();
                }

            }
        }


    }

    /**
     * Inserts a price list with cantidad_minima 0 and estado ACTIVO. CAMBIO and DESCUENTO are
     * concatenated, so a null DESCUENTO is written as NULL. A repeated lista hits the primary key
     * and is dropped silently, keeping the stored row, so changed lists need BorrarListas before
     * they are reloaded.
     */
    public void GuardarListas(String LISTA, String NOMBRE_LISTA, String MONEDA, double CAMBIO, Double DESCUENTO, String ESTADO) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                db.execSQL("INSERT INTO listas (lista, nombre_lista, moneda, cambio, descuento, cantidad_minima, estado) VALUES (?, ? ,?, " + CAMBIO + ", " + DESCUENTO + ", 0, 'ACTIVO')",
                        new Object[]{LISTA, NOMBRE_LISTA, MONEDA});
            } catch (SQLException e) {

            }
        }
    }

    public void BorrarListas() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                // The upper-case name reaches the listas table because SQLite table names ignore
                // case.
                db.execSQL("DELETE FROM LISTAS");
            } catch (SQLException e) {

            }
        }
    }

    public void BorrarCajeros() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                db.execSQL("DELETE FROM cajeros ");
            } catch (SQLException e) {

            }
        }
    }

    public void BorrarCajas() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                db.execSQL("DELETE FROM cajas ");
            } catch (SQLException e) {

            }
        }
    }

    /**
     * usuario is the key, so each user has at most one cashier row; a repeat is dropped silently
     * and the stored row stays, which is why BorrarCajeros comes before a full reload.
     */
    public void GuardarCajeros(String CAJERO, String NOMBRE_CAJERO, String SUCURSAL, String USUARIO, String CAJA, String FECHA_HABILITACION, String ESTADO) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                db.execSQL("INSERT INTO cajeros (cajero, nombre_cajero, sucursal, usuario, caja, fecha_habilitacion, estado) VALUES (?, ? ,?, ?, ?, ?, ?)",
                        new Object[]{CAJERO, NOMBRE_CAJERO, SUCURSAL, USUARIO, CAJA, FECHA_HABILITACION, ESTADO});
            } catch (SQLException e) {
            }
        }
    }

    /**
     * A repeated caja is dropped silently and the stored row stays; BorrarCajas empties the table
     * for a full reload.
     */
    public void GuardarCajas(String CAJA, String NOMBRE_CAJA, String SUCURSAL, String ESTADO, String FECHA_HABILITACION, String VISUALIZAR_IMPORTE) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                db.execSQL("INSERT INTO cajas (caja, nombre_caja, sucursal, estado, fecha_habilitacion, visualizar_importe) VALUES (?, ? ,?, ?, ?, ?)",
                        new Object[]{CAJA, NOMBRE_CAJA, SUCURSAL, ESTADO, FECHA_HABILITACION, VISUALIZAR_IMPORTE});
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Stores one price. The key is lista, articulo, lote, almacen and equipo, and equipo is always
     * '', so a second price for the same list, article, lot and warehouse replaces the first even
     * with another unidad. REPLACE deletes the old row, so columns not listed here, such as nombre
     * or marca, end up NULL. porcentaje and precio are concatenated from doubles.
     */
    public void GuardarPrecio(String lista, String material, String lote, String unidad, String almacen, String tipoPrecio, double porcentaje, String ivaIncluido, double precio, String sucursal) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                db.execSQL("INSERT OR REPLACE INTO precios (lista, articulo, lote, unidad, almacen, tipo_precio, porcentaje, iva_incluido, precio, sucursal, equipo, estado) VALUES (?, ?, ?, ? ,?, ?, " + porcentaje + ", ?, " + precio + ", ?, '', 'ACTIVO')",
                        new Object[]{lista, material, lote, unidad, almacen, tipoPrecio, ivaIncluido, sucursal});
            } catch (SQLException e) {

                try {

                    // Reached only when INSERT OR REPLACE throws for a reason other than a key
                    // conflict; errors in this update are ignored.
                    db.execSQL("UPDATE precios SET tipo_precio = ?, porcentaje = " + porcentaje + ", iva_incluido = ?, precio = " + precio + ", sucursal = ? WHERE lista = ? AND articulo = ? AND lote = ? AND almacen = ? AND unidad = ? ",
                            new Object[]{tipoPrecio, ivaIncluido, sucursal, lista, material, lote, almacen, unidad});
                } catch (Exception f) {
                }
            }
        }
    }

    /**
     * Deletes any header and all detail lines with this identificador before inserting the new
     * header, so saving a transfer again starts from nothing. Its lines must be added afterwards
     * through GuardarTransferenciaDet, because calling this again would delete them. Errors reach
     * the caller.
     */
    public void GuardarTransferencia(
            String G_IDENTIFICADOR,
            String G_CONCEPTO,
            String G_ALMACEN_SALIDA,
            String G_ALMACEN_ENTRADA,
            String G_FECHA_TRANSFERENCIA,
            String G_FECHA_ENTREGA,
            String G_ESTADO,
            String G_CREADO_POR,
            String G_FECHA_CREACION
    ) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.execSQL("Delete from transferencias_enc where identificador = ?", new Object[]{G_IDENTIFICADOR});
            db.execSQL("Delete from transferencias_det where identificador = ?", new Object[]{G_IDENTIFICADOR});
            db.execSQL("Insert into transferencias_enc " +
                    "(identificador, concepto, almacen_salida, almacen_entrada, fecha_transferencia, fecha_entrega, estado, creado_por, fecha_creacion) values" +
                    "(?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{G_IDENTIFICADOR, G_CONCEPTO, G_ALMACEN_SALIDA, G_ALMACEN_ENTRADA, G_FECHA_TRANSFERENCIA, G_FECHA_ENTREGA, G_ESTADO, G_CREADO_POR, G_FECHA_CREACION});
        }
    }

    public void GuardarTransferenciaDet(
            String G_IDENTIFICADOR,
            String G_ARTICULO,
            String G_NOMBRE_ARTICULO,
            String G_LOTE,
            String G_CANTIDAD,
            String G_UNIDAD,
            String G_OBSERVACIONES,
            String G_ALMACEN,
            String G_UBICACION,
            String G_TRPRECIOS
    ) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            // Appends one line with no duplicate check; cantidad arrives as text and the NUMERIC
            // column turns numeric text such as 2.50 into a number. ultimo_costo stays NULL.
            db.execSQL("Insert into transferencias_det (identificador, articulo, nombre_articulo, lote, cantidad, unidad, observaciones, almacen, ubicacion, trprecios) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{G_IDENTIFICADOR, G_ARTICULO, G_NOMBRE_ARTICULO, G_LOTE, G_CANTIDAD, G_UNIDAD, G_OBSERVACIONES, G_ALMACEN, G_UBICACION, G_TRPRECIOS});
        }
    }

    /**
     * PASS is stored as given, so for ValidarUsuario to match it must already be in the encoded
     * form of character code plus 10, each followed by a semicolon. RepararUsuarios runs first so
     * the almacen column exists on files whose usuarios table lacks it. A repeated id hits the
     * primary key and the exception reaches the caller.
     */
    public void GuardarUsuario(String USUARIO, String PASS, String TIPO_USUARIO, String ESTADO, String NOMBRE, String SUCURSAL, String FechaCreacion, String ALMACEN) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {

            RepararUsuarios();

            db.execSQL("Insert into usuarios (id, pass, tipo_user,estado, nombre, sucursal, fecha_creacion, almacen) values(?, ?, ?, ?,?,?, ?, ?)",
                    new Object[]{USUARIO, PASS, TIPO_USUARIO, ESTADO, NOMBRE, SUCURSAL, FechaCreacion, ALMACEN});
        }
    }


    public void RepararUsuarios() {

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {


            try {
                // Fails when almacen already exists, as on every file built by this onCreate, and
                // the error is ignored, so calling this before each user insert is fine.
                db.execSQL("ALTER TABLE usuarios add almacen varchar(50) ");
            } catch (Exception ignored) {

            }

        }

    }

    public void BorrarUsuarios() {

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            // Removes every user, including the admin row onCreate seeded; nothing in this class
            // re-creates it afterwards.
            db.execSQL("delete from usuarios");
        }

    }


    // Cargar caja del usuario en sesion
    public void LeerDatosCaja(String usuario) {

        L_CAJA_HABILITADA = false;

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {

            String consulta = "  select caja, nombre_cajero from cajeros where usuario = ?   ";

            // The lookup uses servidor.G_SESION_USUARIO, which ValidarUsuario clears and does not
            // fill, so it must be set elsewhere before this runs; only the first matching cashier
            // row is read.
            Cursor cursor = db.rawQuery(consulta, new String[]{String.valueOf(servidor.G_SESION_USUARIO)});

            if (cursor.moveToFirst()) {
                LCAJA = cursor.getString(0);
                L_CAJA_HABILITADA = true;
            }
            cursor.close();
        }
    }

    public void CargarDatosEmpresa() {


        G_NOMBRE_EMPRESA = "";

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {

            // where 1=1 adds no filter, and only the first empresas row returned is copied into
            // the globals.
            String consulta = "  select nombre, eslogan, ruc, direccion, ciudad, telefono1 from empresas where 1=1   ";

            Cursor cursor = db.rawQuery(consulta, null);

            if (cursor.moveToFirst()) {
                G_NOMBRE_EMPRESA = cursor.getString(0);
                G_ESLOGAN = cursor.getString(1);
                G_RUC = cursor.getString(2);
                G_DIRECCION = cursor.getString(3);
                G_CIUDAD = cursor.getString(4);
                G_TELEFONO1 = cursor.getString(5);
            }
            cursor.close();
        }
    }


    // Cargar apertura de la caja
    public void LeerDatosAperturaCaja() {

        // Defaults to CAJA CERRADA; a DISPONIBLE opening for the session user switches the state
        // and sets LNumeroRendicion, otherwise LNumeroRendicion keeps its previous value. With
        // several open rows only the first returned is used.
        LCAJA_ESTADO = "CAJA CERRADA";

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {

            String consulta = " Select rendicion from apertura_cajas where usuario = ? AND estado = 'DISPONIBLE' ";

            Cursor CursorConfigurar = db.rawQuery(consulta, new String[]{String.valueOf(servidor.G_SESION_USUARIO)});

            if (CursorConfigurar.moveToFirst()) {
                LNumeroRendicion = CursorConfigurar.getDouble(0);
                LCAJA_ESTADO = "DISPONIBLE";
            }

            CursorConfigurar.close();
        }
    }


    /**
     * True only when an ACTIVO item's servicio equals PESABLE or PESABLE/SERVICIO exactly,
     * compared with case; unknown codes, inactive items and any other value give false.
     */
    public boolean MaterialEsPesable(String G_CODIGO_A_BUSCAR) {

        Boolean LRESULTADO = false;

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {

            String consulta = " Select servicio from articulos2 where codigo = ? AND estado = 'ACTIVO' ";

            Cursor cursor = db.rawQuery(consulta, new String[]{String.valueOf(G_CODIGO_A_BUSCAR)});

            if (cursor.moveToFirst()) {

                if ("PESABLE".equals(cursor.getString(0))) {
                    LRESULTADO = true;
                } else if ("PESABLE/SERVICIO".equals(cursor.getString(0))) {
                    LRESULTADO = true;
                } else {
                    LRESULTADO = false;
                }

            }
            cursor.close();
        }

        return LRESULTADO;

    }


    /**
     * Publishes the next cart identificador, MAX + 1, in ConectionHelper.G_IDENTIFICADOR_TEMPORAL.
     * The value is a Double, so the text carries a decimal part: a maximum of 4 becomes 5.0 and an
     * empty table gives 1.0. On an error the global keeps its old value.
     */
    public void BuscaIDMAXTMP() {

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {

            try {

                String consulta = " select COALESCE(max(identificador),0) from venta_temporal_android ";

                Cursor cursor = db.rawQuery(consulta, null);

                Double G_IDENTIFICADOR_TEMPORAL = 0.00;

                if (cursor.moveToFirst()) {
                    G_IDENTIFICADOR_TEMPORAL = cursor.getDouble(0);
                }

                cursor.close();
                G_IDENTIFICADOR_TEMPORAL += 1;

                ConectionHelper.G_IDENTIFICADOR_TEMPORAL = "" + G_IDENTIFICADOR_TEMPORAL;
            } catch (Exception ex) {

            }

        }

    }

    /**
     * Sums precio_total for one session and stores it as text. Double's toString writes 1500 as
     * 1500.0 and switches to scientific form from ten million up, so 12500000 becomes 1.25E7. An
     * unknown session gives 0.0.
     */
    public void BuscaIMPORTE_TOTAL_TMP(String sessionId) {

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {

            try {

                String query = " " +
                        "Select COALESCE(SUM(precio_total),0) as precio_total " +
                        "from venta_temporal_android " +
                        "where session_id = ? ";

                Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(sessionId)});

                Double G_IMPORTE_TOTAL = 0.00;

                if (cursor.moveToFirst()) {
                    G_IMPORTE_TOTAL = cursor.getDouble(0);
                }

                cursor.close();

                ConectionHelper.G_IMPORTE_TOTAL_TEMPORAL = "" + G_IMPORTE_TOTAL;

            } catch (Exception ignored) {

            }

        }

    }

    /**
     * Totals quantities by user and identificador rather than by session, and publishes them in
     * G_CANTIDAD_TOTAL_TEMPORAL with the same Double formatting, e.g. 3.0.
     */
    public void BuscaCANTIDAD_TOTAL_TMP(String G_USUARIO, String G_IDENTIFICADOR) {

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {

            try {
                String consulta = " Select COALESCE(SUM(cantidad),0) as cantidad from venta_temporal_android where usuario = ? AND identificador = ? ";
                Cursor cursor = db.rawQuery(consulta, new String[]{String.valueOf(G_USUARIO), String.valueOf(G_IDENTIFICADOR)});

                Double G_IMPORTE_TOTAL = 0.00;

                if (cursor.moveToFirst()) {
                    G_IMPORTE_TOTAL = cursor.getDouble(0); //CANTIDAD_TOTAL_TEMPORAL
                }
                cursor.close();
                ConectionHelper.G_CANTIDAD_TOTAL_TEMPORAL = "" + G_IMPORTE_TOTAL;
            } catch (Exception ignored) {

            }

        }

    }

    /**
     * Counts cart rows for a user and identificador; repeated saves of the same article add rows,
     * so they are counted more than once. Returns 0 on an error.
     */
    public Integer BuscaRegistros_TOTAL_TMP(String G_USUARIO, String G_IDENTIFICADOR) {

        Integer G_CANTIDAD_DE_REGISTROS = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {

            try {

                String consulta = " Select COALESCE(COUNT(*),0) as cantidad_registros from venta_temporal_android where usuario = ? AND identificador = ? ";
                Cursor cursor = db.rawQuery(consulta, new String[]{String.valueOf(G_USUARIO), String.valueOf(G_IDENTIFICADOR)});

                if (cursor.moveToFirst()) {

                    G_CANTIDAD_DE_REGISTROS = cursor.getInt(0);

                }

                cursor.close();

            } catch (Exception ignored) {

            }

        }

        return G_CANTIDAD_DE_REGISTROS;

    }

    /**
     * Next articulos2 identificador as MAX + 1, published as text with a decimal part, e.g. 13.0
     * after 12; an empty table gives 1.0.
     */
    public void BuscaIDMAX_MATERIALES() {

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {

            try {


                String consulta = " select COALESCE(max(identificador),0) from articulos2 ";

                Cursor cursor = db.rawQuery(consulta, null);

                Double G_IDENTIFICADOR_MATERIAL_TEMPORAL = 0.00;

                if (cursor.moveToFirst()) {
                    G_IDENTIFICADOR_MATERIAL_TEMPORAL = cursor.getDouble(0);
                }

                cursor.close();

                G_IDENTIFICADOR_MATERIAL_TEMPORAL += 1;


                ConectionHelper.G_IDENTIFICADOR_MATERIAL_TEMPORAL = "" + G_IDENTIFICADOR_MATERIAL_TEMPORAL;

            } catch (Exception i) {

            }

        }

    }


    /**
     * Plain insert; a repeated codigo hits the primary key and throws to the caller, so reloading
     * the same company needs BorrarEmpresas first. logo stays NULL.
     */
    public void GuardarDatosEmpresas(
            String CODIGO,
            String NOMBRE,
            String RUC,
            String TELEFONO,
            String TELEFONO2,
            String FAX,
            String DIRECCION,
            String CIUDAD,
            String PAIS,
            String EMAIL,
            String INICIALES,
            String RAZON_SOCIAL,
            String REPRESENTANTE,
            String CONTADOR,
            String RUC_CONTADOR,
            String DATABASE,
            String ESLOGAN,
            String NOMBRE_EMPRESA) {

        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.execSQL("Insert into empresas (codigo, nombre, ruc, telefono1, telefono2, fax, direccion, ciudad, pais, e_mail, iniciales, razon_social, representante, contador, ruc_contad, data_base, eslogan, nombre_empresa) values(?, ?, ?, ?, ?, ? ,?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ? )",
                    new Object[]{CODIGO, NOMBRE, RUC, TELEFONO, TELEFONO2, FAX, DIRECCION, CIUDAD, PAIS, EMAIL, INICIALES, RAZON_SOCIAL, REPRESENTANTE, CONTADOR, RUC_CONTADOR, DATABASE, ESLOGAN, NOMBRE_EMPRESA});
        }
    }

    /**
     * Inserts a customer whose identificador is computed inside the same statement as MAX + 1, or
     * 1 for an empty table. Bound values go in order to codigo, nombre, apellido1, telefono1,
     * direccion (empty), ciudad, pais, e_mail, legajo (the code again), nombre_cuenta (names, a
     * space, surnames), ruc_actual, estado and vendedor (the session user); every other column
     * gets a fixed literal. Any failure, such as a repeated codigo, is swallowed.
     */
    public void GuardarCliente(
            String G_CODIGO,
            String G_NOMBRES,
            String G_APELLIDOS,
            String G_RUC_ACTUAL,
            String G_TELEFONO,
            String G_PAIS,
            String G_CIUDAD,
            String G_EMAIL,
            String G_ESTADO) {

        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {

            try {

                db.execSQL(" insert into clientes (" +
                        "identificador, codigo, nombre, apellido1, apellido2, genero, estado_civil, apellido_casada, " +
                        "telefono1, telefono2, fax, direccion, ciudad, pais, e_mail, iniciales, razon_social, contacto1, contacto2," +
                        " representante, contador, ruc_contad, legajo, nombre_cuenta, tipo_personeria, ruc_anterior, ruc_actual,dv , email_empresarial, " +
                        "sucursal, fecha_ingreso, estado, fecha_inactivacion, situacion, vendedor, cobrador, zona_venta, zona_cobranza, lista, " +
                        "calificacion, habilitacion_venta, limite_credito, dias_pago1, dias_pago2, dias_pago3, observaciones, clase_de_cliente, " +
                        "grupo_cliente, municipios_cobranzas, zona_dias,  nombre_referencia1, apellido1_referencia1, apellido2_referencia1, direccion_referencia1, ciudad_referencia1, " +
                        "pais_referencia1, email_referencia1, iniciales_referencia1, telefono1_referencia1, telefono2_referencia1, fax_referencia1,  " +
                        "nombre_referencia2, apellido1_referencia2, apellido2_referencia2, direccion_referencia2, ciudad_referencia2, " +
                        "pais_referencia2, email_referencia2, iniciales_referencia2, telefono1_referencia2, telefono2_referencia2, fax_referencia2, " +
                        "cuenta_catastral, fecha_nacimiento, categoria, cartera, reclamador, datos_adicionales, vtodocto, gps1," +
                        "carnet_diplomatico, vto_carnet_dip, referencia, conyuge, codeudor, restringir_lista) values" +
                        "((select COALESCE(MAX(identificador),0)+1 from clientes)," +
                        "?,?, ?, '', 'MASCULINO', 'SOLTERO/A' ,''," +
                        "?,'','',?,?,?,?" +
                        ",'','','','','','','', ?, ?" +
                        ", 'JURIDICA', '', ?, '' ,'', '0', CURRENT_TIMESTAMP, ?" +
                        ", CURRENT_TIMESTAMP, '0', ?" +
                        ", '0', '0', '0', '1', '', 'S', 0.00, '', '', '', '', '', '' ,'','', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '','', CURRENT_TIMESTAMP, '1', '0', '0' ,'NO', CURRENT_TIMESTAMP , '', 'NO', CURRENT_TIMESTAMP , '', '', '','SI') ",
                        new Object[]{G_CODIGO, G_NOMBRES, G_APELLIDOS, G_TELEFONO, "", G_CIUDAD, G_PAIS, G_EMAIL,
                                G_CODIGO, G_NOMBRES + " " + G_APELLIDOS, G_RUC_ACTUAL, G_ESTADO, servidor.G_SESION_USUARIO});

            } catch (Exception e) {

            }

        }
    }

    public void LeerCliente(String G_CODIGO) {
        SQLiteDatabase db = this.getWritableDatabase();


        if (db != null) {
            try {
                // Cleared before the lookup, so an unknown or inactive code leaves these fields
                // empty; the display name comes from nombre_cuenta, which GuardarCliente builds
                // from names plus surnames.
                G_CLIENTE_CODIGO = "";
                G_CLIENTE_NOMBRES = "";
                G_CLIENTE_DIRECCION = "";
                G_CLIENTE_TELEFONO = "";
                G_CLIENTE_CIUDAD = "";

                String consulta = " select codigo, nombre_cuenta, direccion, telefono1, ciudad, observaciones from clientes where codigo = ? AND estado = 'ACTIVO' ";

                Cursor cursor = db.rawQuery(consulta, new String[]{String.valueOf(G_CODIGO)});

                if (cursor.moveToFirst()) {
                    G_CLIENTE_CODIGO = cursor.getString(0);
                    G_CLIENTE_NOMBRES = cursor.getString(1);
                    G_CLIENTE_DIRECCION = cursor.getString(2);
                    G_CLIENTE_TELEFONO = cursor.getString(3);
                    G_CLIENTE_CIUDAD = cursor.getString(4);
                }

                cursor.close();

            } catch (Exception i) {

            }
        }
    }


    public void BorrarEmpresas() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.execSQL("DELETE FROM empresas ");
        }
    }

    public void BorrarClientes() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.execSQL("DELETE FROM clientes ");
        }
    }


    /**
     * Opens a cash session numbered MAX(rendicion) + 1, read as int, so after sessions 1 to 6 the
     * new one is 7; LNumeroRendicion takes that number before the insert. The row starts as
     * DISPONIBLE with turno DC and CURRENT_TIMESTAMP in both fecha_apertura and hora. If the
     * insert throws, CajaAperturaCorrecta stays false and the exception reaches the caller.
     */
    public void RealizarAperturaCaja(String G_USUARIO, String G_CAJA, double G_SALDO_INICIAL, String G_MONEDA, double G_CAMBIO) {

        CajaAperturaCorrecta = false;

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {

            String query = " Select COALESCE(max(rendicion),0) from apertura_cajas ";

            Cursor cursor = db.rawQuery(query, null);
            int LID_NUMERO_OBTENIDO = 0;
            if (cursor.moveToFirst()) {
                LID_NUMERO_OBTENIDO = cursor.getInt(0);
            }
            cursor.close();

            int LID_MAXIMO = LID_NUMERO_OBTENIDO + 1;

            LNumeroRendicion = LID_MAXIMO;

            // The G_MONEDA parameter hides the static field of the same name, so the argument is
            // what gets bound. G_SALDO_INICIAL and G_CAMBIO are concatenated from doubles, e.g.
            // 150000.0.
            db.execSQL(" insert into apertura_cajas(rendicion,caja,usuario,saldo_inicial,moneda,cambio,fecha_apertura,hora,estado, turno) " +
                    "values " +
                    "('" + LID_MAXIMO + "', ?, ?, " + G_SALDO_INICIAL + " , ?, " + G_CAMBIO + ", CURRENT_TIMESTAMP,CURRENT_TIMESTAMP, 'DISPONIBLE', 'DC' )",
                    new Object[]{G_CAJA, G_USUARIO, G_MONEDA});


            CajaAperturaCorrecta = true;

        }
    }

    /**
     * Fills CierreDeCaja's fields for the session in LNumeroRendicion using four independent
     * queries: opening amount, date, time and shift; cash sales; credit sales; collections. Each
     * has its own try, so a failure leaves only its own fields unchanged. LNumeroRendicion prints
     * as, say, 7.0, which SQLite compares numerically, so it also matches 7 in the INTEGER
     * rendicion of cobranzas_enc.
     */
    public void CargarDatosCierre() {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {


            try {

                // strftime splits the stored CURRENT_TIMESTAMP values into a separate date string
                // and a HH:MM:SS time string.
                String query = " Select saldo_inicial, strftime('%Y-%m-%d', fecha_apertura) as fecha_apertura, strftime('%H:%M:%S', hora) as hora, turno from apertura_cajas where rendicion = " + LNumeroRendicion + "  ";

                Cursor cursor = db.rawQuery(query, null);

                if (cursor.moveToFirst()) {
                    CierreDeCaja.L_IMPORTE_APERTURA = cursor.getDouble(0);
                    CierreDeCaja.L_FECHA_APERTURA = cursor.getString(1);
                    CierreDeCaja.L_HORA_APERTURA = cursor.getString(2);
                    CierreDeCaja.L_TURNO = cursor.getString(3);
                }

                cursor.close();

            } catch (Exception i) {

            }
        }


        // getWritableDatabase hands back the same open handle each time, so db1, db2 and db3 are
        // the same object as db.
        SQLiteDatabase db1 = this.getWritableDatabase();

        if (db1 != null) {

            // Only ACTIVO sales with condicion CONTADO count as cash income; unlike the
            // collections query there is no COALESCE, so no matching sales makes SUM return NULL.
            String query = "  Select SUM(importe_total) as importe_total from ventas_encabezado where rendicion = " + LNumeroRendicion + " AND condicion_venta = 'CONTADO' AND ESTADO = 'ACTIVO'  ";
            try {
                Cursor cursor = db1.rawQuery(query, null);


                if (cursor.moveToFirst()) {
                    CierreDeCaja.L_IMPORTE_INGRESO = cursor.getDouble(0);
                }

                cursor.close();

            } catch (Exception i) {

            }
        }


        SQLiteDatabase db2 = this.getWritableDatabase();

        if (db2 != null) {

            // Credit sales are summed the same way and kept apart from cash income.
            String query = "  Select SUM(importe_total) as importe_total from ventas_encabezado where rendicion = " + LNumeroRendicion + "  AND condicion_venta = 'CREDITO' AND ESTADO = 'ACTIVO'   ";
            try {
                Cursor cursor = db2.rawQuery(query, null);

                if (cursor.moveToFirst()) {
                    CierreDeCaja.L_IMPORTE_VENTAS_CREDITO = cursor.getDouble(0);
                }

                cursor.close();

            } catch (Exception i) {

            }
        }


        SQLiteDatabase db3 = this.getWritableDatabase();

        if (db3 != null) {


            try {


                String query = " Select COALESCE(SUM(importe_recibido),0) as importe_total from cobranzas_enc where rendicion = " + LNumeroRendicion + " ";

                Cursor cursor = db3.rawQuery(query, null);

                if (cursor.moveToFirst()) {
                    CierreDeCaja.L_IMPORTE_COBRANZA = cursor.getDouble(0);
                }

                cursor.close();

            } catch (Exception i) {

            }
        }

    }


    // Eliminar registro de venta temporal
    public void EliminarRegistroTemporal(String G_IDENTIFICADOR, String G_USUARIO, String CODIGO_MATERIAL) {

        // Removes every row of that article for the cart identificador and user, not just one line
        // or one unit.
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {

            db.execSQL(" DELETE FROM venta_temporal_android where identificador = ? AND usuario = ? AND articulo = ? ",
                    new Object[]{G_IDENTIFICADOR, G_USUARIO, CODIGO_MATERIAL});

        }


    }

    // Borra los 40 registros temporales mas antiguos del usuario si tiene mas de 80
    public void EliminarPrimeros40SiHayMasDe80(String G_USUARIO) {
        // With 81 rows the 40 with the lowest identificador are deleted, leaving 41; with exactly
        // 80 nothing is deleted. The rowid subquery lets ORDER BY and LIMIT choose the rows while
        // the outer DELETE matches on rowid; errors are only printed.
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            try {
                String countQuery = "SELECT COUNT(*) FROM venta_temporal_android WHERE usuario = ?";
                Cursor cursor = db.rawQuery(countQuery, new String[]{G_USUARIO});
                int totalRegistros = 0;
                if (cursor.moveToFirst()) {
                    totalRegistros = cursor.getInt(0);
                }
                cursor.close();
                if (totalRegistros > 80) {
                    String deleteQuery = "DELETE FROM venta_temporal_android WHERE rowid IN (SELECT rowid FROM venta_temporal_android WHERE usuario = ? ORDER BY identificador ASC LIMIT 40)";
                    db.execSQL(deleteQuery, new Object[]{G_USUARIO});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Actualiza el comentario de un articulo en la venta temporal de una sesion.
     */
    public boolean ActualizarComentarioTemporalPorSession(String sessionId, String articulo, String comentario) {
        // Sets the comment on every row of that article in the session and returns true when at
        // least one row changed; any exception returns false.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("comentarios", comentario);

            // Actualizamos el registro donde coincidan la sesion y el codigo de articulo
            int filasAfectadas = db.update("venta_temporal_android",
                    values,
                    "session_id = ? AND articulo = ?",
                    new String[]{sessionId, articulo});

            return filasAfectadas > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Obtiene los items de la venta temporal de una sesion.
     */
    public List<VentaTemporalItem> obtenerDetallesTemporalesPorSession(String sessionId) {
        // Returns each row on its own in insertion order by rowid, unlike
        // ObtenerVentaTemporalPorSession, which groups. The database is closed in finally, and
        // exceptions are not caught, so they reach the caller after that cleanup.
        List<VentaTemporalItem> lista = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {
            String sql = "SELECT articulo, nombre, cantidad, precio_unitario, precio_total, " +
                    "       COALESCE(lista,'') as lista, " +
                    "       COALESCE(comentarios,'') as comentarios, " +
                    "       COALESCE(ubicacion,'') as ubicacion " +
                    "FROM venta_temporal_android " +
                    "WHERE session_id = ? " +
                    "ORDER BY rowid"; // ASC (primero el cargado) y se mantiene siempre igual

            cursor = db.rawQuery(sql, new String[]{sessionId});

            while (cursor.moveToNext()) {
                VentaTemporalItem item = new VentaTemporalItem();
                // getColumnIndexOrThrow resolves the aliases used in the query, so renaming an
                // alias there makes this read throw IllegalArgumentException.
                item.articulo = cursor.getString(cursor.getColumnIndexOrThrow("articulo"));
                item.nombre = cursor.getString(cursor.getColumnIndexOrThrow("nombre"));
                item.cantidad = cursor.getDouble(cursor.getColumnIndexOrThrow("cantidad"));
                item.precioUnitario = cursor.getDouble(cursor.getColumnIndexOrThrow("precio_unitario"));
                item.precioTotal = cursor.getDouble(cursor.getColumnIndexOrThrow("precio_total"));
                item.lista = cursor.getString(cursor.getColumnIndexOrThrow("lista"));
                item.comentarios = cursor.getString(cursor.getColumnIndexOrThrow("comentarios"));
                item.ubicacion = cursor.getString(cursor.getColumnIndexOrThrow("ubicacion"));

                lista.add(item);
            }
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }

        return lista;
    }

    // Agrega la columna session_id en la tabla temporal si no existe
    public void AgregarColumnaSessionIdSiNoExiste() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getWritableDatabase();
            boolean existe = false;
            cursor = db.rawQuery("PRAGMA table_info(venta_temporal_android)", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String nombreColumna = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    if ("session_id".equalsIgnoreCase(nombreColumna)) {
                        existe = true;
                        break;
                    }
                }
            }
            if (!existe) {
                db.execSQL("ALTER TABLE venta_temporal_android ADD COLUMN session_id TEXT DEFAULT ''");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Reemplaza toda la venta temporal de una sesion por los items recibidos.
     */
    public boolean ReemplazarVentaTemporalPorSession(String sessionId, String identificador, String usuario,
                                                     String cliente, String nombreCliente, String lista,
                                                     List<String> articulos, List<String> nombres,
                                                     List<Double> precios, List<Double> cantidades,
                                                     List<String> ubicaciones, List<String> comentarios) {
        // Deletes the session's rows and inserts the new items in one transaction, so a failure
        // restores the previous cart. Lines with a blank article or a quantity of zero or less are
        // skipped, nulls in precios or cantidades count as 0, and the line total is computed here,
        // e.g. 2500 × 3 = 7500. A null required list throws inside the try and the method returns
        // false.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            db.delete("venta_temporal_android", "session_id = ?", new String[]{sessionId});

            // total is the shortest list length, so extra entries in longer lists are ignored
            // rather than read out of range; comentarios may be null and then every comment is
            // empty.
            int total = articulos.size();
            total = Math.min(total, nombres.size());
            total = Math.min(total, precios.size());
            total = Math.min(total, cantidades.size());
            total = Math.min(total, ubicaciones.size());
            if (comentarios != null) {
                total = Math.min(total, comentarios.size());
            }

            for (int i = 0; i < total; i++) {
                String articulo = articulos.get(i) == null ? "" : articulos.get(i).trim();
                String nombre = nombres.get(i) == null ? "" : nombres.get(i).trim();
                String ubicacion = ubicaciones.get(i) == null ? "" : ubicaciones.get(i).trim();
                String comentario = "";
                if (comentarios != null && i < comentarios.size() && comentarios.get(i) != null) {
                    comentario = comentarios.get(i).trim();
                }

                Double precio = precios.get(i);
                Double cantidad = cantidades.get(i);
                if (precio == null) precio = 0.0;
                if (cantidad == null) cantidad = 0.0;

                // A line needs an article code and a positive quantity; an item with quantity 0 is
                // simply left out of the rewritten cart.
                if (articulo.isEmpty() || cantidad <= 0.0) {
                    continue;
                }

                double totalLinea = precio * cantidad;
                ContentValues cv = new ContentValues();
                cv.put("session_id", sessionId);
                cv.put("identificador", identificador);
                cv.put("usuario", usuario);
                cv.put("articulo", articulo);
                cv.put("nombre", nombre);
                cv.put("precio_unitario", precio);
                cv.put("cantidad", cantidad);
                cv.put("precio_total", totalLinea);
                cv.put("cliente", cliente);
                cv.put("nombre_cliente", nombreCliente);
                cv.put("lista", lista);
                cv.put("comentarios", comentario);
                cv.put("ubicacion", ubicacion);

                // db.insert returns -1 on failure; throwing here skips setTransactionSuccessful,
                // so endTransaction rolls back the delete as well.
                if (db.insert("venta_temporal_android", null, cv) <= 0) {
                    throw new RuntimeException("No se pudo insertar item temporal: " + articulo);
                }
            }

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
                // The handle is closed after each call; the next getWritableDatabase call opens it
                // again.
                if (db.isOpen()) db.close();
            }
        }
    }

    /**
     * Guarda la venta temporal de una mesa, reemplazando lo que tenia la sesion.
     */
    public boolean GuardarMesaTemporalPorSession(String sessionId, String identificador, String usuario, String cliente,
                                                 String nombreCliente, String lista, String mesa,
                                                 ArrayList<String> articulos, ArrayList<String> nombres,
                                                 ArrayList<Double> precios, ArrayList<Double> cantidades,
                                                 ArrayList<Double> totales, ArrayList<String> ubicaciones,
                                                 ArrayList<String> comentarios, ArrayList<String> condiciones) {
        // Every list must be non-null and the shortest must hold at least one item; otherwise
        // false is returned before the database is touched.
        if (articulos == null || nombres == null || precios == null || cantidades == null || totales == null
                || ubicaciones == null || comentarios == null || condiciones == null) {
            return false;
        }

        SQLiteDatabase db = null;
        try {
            int total = articulos.size();
            total = Math.min(total, nombres.size());
            total = Math.min(total, precios.size());
            total = Math.min(total, cantidades.size());
            total = Math.min(total, totales.size());
            total = Math.min(total, ubicaciones.size());
            total = Math.min(total, comentarios.size());
            total = Math.min(total, condiciones.size());
            if (total <= 0) {
                return false;
            }

            db = this.getWritableDatabase();
            db.beginTransaction();
            // Old rows are removed only for a non-blank session id; with a blank one nothing is
            // deleted and the new rows are stored with session_id '', which
            // EliminarTemporalesSinSessionIdOVacias removes.
            if (sessionId != null && sessionId.trim().length() > 0) {
                db.delete("venta_temporal_android", "session_id = ?", new String[]{sessionId.trim()});
            }

            // One local timestamp for the whole batch, so every row of this save shares the same
            // fecha.
            String fechaActual = getFechaHoraActual();

            for (int i = 0; i < total; i++) {
                String articulo = safeDbString(articulos.get(i));
                String nombre = safeDbString(nombres.get(i));
                String ubicacion = safeDbString(ubicaciones.get(i));
                String comentario = safeDbString(comentarios.get(i));
                String condicion = safeDbString(condiciones.get(i));
                Double precio = precios.get(i);
                Double cantidad = cantidades.get(i);
                // Unlike the other session savers, the line total comes from the caller's totales
                // list instead of precio × cantidad.
                Double totalLinea = totales.get(i);
                if (precio == null) precio = 0.0;
                if (cantidad == null) cantidad = 0.0;
                if (totalLinea == null) totalLinea = 0.0;

                if (articulo.length() == 0 || cantidad <= 0.0) {
                    continue;
                }

                ContentValues values = new ContentValues();
                // session_id is stored trimmed, matching the trimmed value used in the delete
                // above, so a later save of the same session finds these rows.
                values.put("session_id", safeDbString(sessionId));
                values.put("identificador", safeDbString(identificador));
                values.put("usuario", safeDbString(usuario));
                values.put("articulo", articulo);
                values.put("nombre", nombre);
                values.put("precio_unitario", precio);
                values.put("cantidad", cantidad);
                values.put("precio_total", totalLinea);
                values.put("cliente", safeDbString(cliente));
                values.put("nombre_cliente", safeDbString(nombreCliente));
                values.put("condicion", condicion);
                values.put("lista", safeDbString(lista));
                values.put("mesa", safeDbString(mesa));
                values.put("ubicacion", ubicacion);
                values.put("comentarios", comentario);
                values.put("fecha", fechaActual);

                if (db.insert("venta_temporal_android", null, values) == -1) {
                    throw new Exception("No se pudo insertar una fila en venta_temporal_android");
                }
            }

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Rolls back unless setTransactionSuccessful was reached; the database is left
                // open here, unlike in the other session methods.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Each of these four ALTERs fails when its column exists, which is always the case on files
     * built by this onCreate, and the exception is ignored so the calls can be repeated.
     */
    public void AgregarColumnaMesaSiNoExiste() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("ALTER TABLE venta_temporal_android ADD COLUMN mesa TEXT");
        } catch (Exception ignored) {
        }
    }

    /**
     * Same ignore-if-present pattern, for ubicacion.
     */
    public void AgregarColumnaUbicacionSiNoExiste() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("ALTER TABLE venta_temporal_android ADD COLUMN ubicacion TEXT");
        } catch (Exception ignored) {
        }
    }

    /**
     * Same pattern, for condicion, which GuardarMesaTemporalPorSession writes.
     */
    public void AgregarColumnaCondicionSiNoExiste() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("ALTER TABLE venta_temporal_android ADD COLUMN condicion TEXT");
        } catch (Exception ignored) {
        }
    }

    /**
     * Same pattern, for precio_total, which every cart saver fills.
     */
    public void AgregarColumnaPrecioTotalSiNoExiste() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("ALTER TABLE venta_temporal_android ADD COLUMN precio_total REAL");
        } catch (Exception ignored) {
        }
    }

    /**
     * Same local-time format as fechaHoraSQLite; it feeds the fecha column of mesa saves.
     */
    private String getFechaHoraActual() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Same null-to-empty and trim rule as valorSeguro.
     */
    private String safeDbString(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Actualiza el nombre de un articulo en la venta temporal de una sesion.
     */
    public boolean ActualizarArchivoTemporalLocal(String sessionId, String articulo, String nuevoNombre) {
        // Changes nombre on every row of that article in the session and returns true when at
        // least one row changed; exceptions are printed and return false.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("nombre", nuevoNombre);
            int filasAfectadas = db.update("venta_temporal_android", values,
                    "session_id = ? AND articulo = ?",
                    new String[]{sessionId, articulo});
            return filasAfectadas > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Agrega los items recibidos a la venta temporal de una sesion.
     */
    public boolean GuardarVentaTemporalPorSession(String sessionId, String identificador, String usuario,
                                                  String cliente, String nombreCliente, String lista,
                                                  List<String> articulos, List<String> nombres,
                                                  List<Double> precios, List<Double> cantidades,
                                                  List<String> ubicaciones, List<String> comentarios) {
        // Same filtering and line-total rule as ReemplazarVentaTemporalPorSession, but nothing is
        // deleted first, so saving an article already in the session adds a second row that
        // ObtenerVentaTemporalPorSession later sums. The batch is inserted in one transaction, so
        // one failed insert drops the whole batch.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();

            int total = articulos.size();
            total = Math.min(total, nombres.size());
            total = Math.min(total, precios.size());
            total = Math.min(total, cantidades.size());
            total = Math.min(total, ubicaciones.size());
            if (comentarios != null) {
                total = Math.min(total, comentarios.size());
            }

            for (int i = 0; i < total; i++) {
                String articulo = articulos.get(i) == null ? "" : articulos.get(i).trim();
                String nombre = nombres.get(i) == null ? "" : nombres.get(i).trim();
                String ubicacion = ubicaciones.get(i) == null ? "" : ubicaciones.get(i).trim();
                String comentario = "";
                if (comentarios != null && i < comentarios.size() && comentarios.get(i) != null) {
                    comentario = comentarios.get(i).trim();
                }

                Double precio = precios.get(i);
                Double cantidad = cantidades.get(i);
                if (precio == null) precio = 0.0;
                if (cantidad == null) cantidad = 0.0;

                if (articulo.isEmpty() || cantidad <= 0.0) {
                    continue;
                }

                double totalLinea = precio * cantidad;
                ContentValues cv = new ContentValues();
                cv.put("session_id", sessionId);
                cv.put("identificador", identificador);
                cv.put("usuario", usuario);
                cv.put("articulo", articulo);
                cv.put("nombre", nombre);
                cv.put("precio_unitario", precio);
                cv.put("cantidad", cantidad);
                cv.put("precio_total", totalLinea);
                cv.put("cliente", cliente);
                cv.put("nombre_cliente", nombreCliente);
                cv.put("lista", lista);
                cv.put("comentarios", comentario);
                cv.put("ubicacion", ubicacion);

                if (db.insert("venta_temporal_android", null, cv) <= 0) {
                    throw new RuntimeException("No se pudo insertar item temporal: " + articulo);
                }
            }

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
                if (db.isOpen()) db.close();
            }
        }
    }

    /**
     * Devuelve la venta temporal de una sesion agrupada por articulo.
     */
    public Cursor ObtenerVentaTemporalPorSession(String sessionId) {
        // Groups the session's rows so repeated lines of one article merge: two rows of an article
        // at 100 with quantities 1 and 2 come back as one row with cantidad 3 and precio_total
        // 300. Rows that differ in name, price, list, comment or location stay separate. The
        // caller owns the returned cursor and must close it.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT articulo, nombre, SUM(cantidad) AS cantidad, precio_unitario, SUM(precio_total) AS precio_total, lista, comentarios, ubicacion " +
                "FROM venta_temporal_android " +
                "WHERE session_id = ? " +
                "GROUP BY articulo, nombre, precio_unitario, lista, comentarios, ubicacion " +
                "ORDER BY nombre";
        return db.rawQuery(sql, new String[]{sessionId});
    }

    /**
     * Elimina un articulo de la venta temporal de una sesion.
     */
    public void EliminarRegistroDeVentaTemporalPorSession(String sessionId, String articulo) {
        // Deletes all rows of the article in the session, including every line the grouped query
        // would have merged; errors are only printed.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            // Eliminar solo el articulo solicitado en esa session_id (mesa)
            db.delete(
                    "venta_temporal_android",
                    "session_id = ? AND articulo = ?",
                    new String[]{sessionId, articulo}
            );

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Elimina toda la venta temporal de una sesion.
     */
    public void EliminarVentaTemporalPorSession(String sessionId) {
        // Empties one session's cart; rows of other sessions are left as they are.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            // Borra todo lo asociado a esa sesion (mesa)
            db.delete(
                    "venta_temporal_android",
                    "session_id = ?",
                    new String[]{sessionId}
            );

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Elimina registros temporales que quedaron sin session_id valida.
     */
    public void EliminarTemporalesSinSessionIdOVacias() {
        // Removes rows whose session_id is NULL, empty or whitespace only, since TRIM reduces
        // those to ''; such rows come from RealizarRegistroTemporal, the ALTER default and
        // blank-session mesa saves.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            db.delete(
                    "venta_temporal_android",
                    "session_id IS NULL OR TRIM(session_id) = ''",
                    null
            );

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

}
