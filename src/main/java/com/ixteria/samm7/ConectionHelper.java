/*
 * Holds application-wide state in static fields that screens read and write directly, and opens
 * JDBC connections to SQL Server through the jTDS driver. The three connection methods differ only
 * in where their settings come from. connectionclass takes them from the static fields of
 * servidor, while connectionclass_inicial and connectionclass_nissi use fixed credentials and
 * database names. All three build the same URL through buildConnectionUrl, allow network access on
 * the calling thread, and return null instead of throwing when the connection fails. Two helpers
 * resolve a host name and test whether text is a dotted IPv4 address.
 */
package com.ixteria.samm7;

import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Locale;

public class ConectionHelper {
    /**
     * Both timeouts are written into every connection URL and are in seconds: login gives up after
     * 12 s, and a stalled read on an open socket gives up after 60 s.
     */
    private static final int CONNECTION_LOGIN_TIMEOUT_SECONDS = 12;
    private static final int CONNECTION_SOCKET_TIMEOUT_SECONDS = 60;

    String ip,database,usuario,clave,port;

    /**
     * Shared by any caller that reads it; nothing in this class reads or changes it.
     */
    public static int G_TIMEOUT=999;
    static String INICIO;
    static int G_CALIDAD_COMPRESION_IMAGEN=50;
    /**
     * Only connectionclass writes this, with the message from its last failed attempt, and nothing
     * here clears it on success. The other two connection methods only log their failures, so a
     * value here may be left over from an earlier call.
     */
    static String G_ERROR_CONEXION="";
    static String lBaseDatos_servidor, lservidor, lusuario_servidor, lclave_servidor,lnumero_inventario;
    static Boolean ES_PEDIDO_MPED=false;

    public static String lusuario;
    static String lnombreusuario;
    static String lmaterial;
    static String lsucursal;
    static String l_usuario_telefono;
    static String lidentif;
    static String lestado;
    static String lclave;
    static String lbuscarnombrecliente="";
    static String lunidad="";
    static String lsucursal_CBMPS;
    static String lalmacen_CBMPS;
    static String lrubro="";
    static String limpuesto="";
    static String ltipo="";
    static String G_ARTICULO_NOMBRE_SELECCIONADO;
    static String G_ARTICULO_CODIGO_SELECCIONADO;
    static String G_ARTICULO_LISTA_SELECCIONADO;
    static String SELECCION_MOTIVO_GASTOS="";
    static String SELECCION_MOTIVO_GASTOS_NOMBRE="";
    static String lusuariociudad;
    static Uri G_ULTIMO_DOCUMENTO_PDF;
    static String base_cliente="";
    static String lalmacen="0";
    static String lubicacion="";
    static String llista="1";
    static String lactivar_logo="SI";
    static String ltamanoqr="0";
    static String lcodigoqr="DESACTIVADO";
    static String linformacioncodigoqr="Texto Personalizado";
    static String G_TICKET_PUBLICIDAD_SAMM="Generado por Sistema SAMM\u00ae ERP";
    static String G_TICKET_PUBLICIDAD_SAMM2="www.erp-ticket.example";
    static String G_TICKET_T700_INFO_PIE="";
    static String G_QR_PERSONALIZADO="";
    static String limpresora_ticket="58";
    static String NOMBRE_EMPRESA="";
    static String SeparadorMiles="";
    /**
     * Evaluated once when the class loads, as the default locale's language name written in that
     * language (for example "español"). A later change of device language is not picked up while
     * the process lives.
     */
    static String lidioma = Locale.getDefault().getDisplayLanguage();
    static  String T700_cantidad_automatica="";
    static String lpermiso_referenciaPINV;
    static String lreferenciaPINV;
    static String ControlAndroid_usuario="";
    static String ControlAndroid_registro="";
    static String ControlAndroid_sugerencias="";
    static String ControlAndroid_ayuda="";
    static String ControlAndroid_inventario="";
    static String ControlAndroid_mensaje_inicio="";
    static String ControlAndroid_modulos_especiales="";
    static String ControlAndroid_cobranzas="";
    static String ControlAndroid_facturacion="";
    static String ControlAndroid_entregas="";
    static String ControlAndroid_pedido_de_clientes="";
    static String ControlAndroid_pedidosg="";
    static String ControlAndroid_consultas="";
    static String ControlAndroid_logisticacartaporte="";
    static String ControlAndroid_logisticamanifiestocarga="";
    static String ControlAndroid_logisticarecepcioncargas="";
    static String ControlAndroid_planilladeentrega="";
    static String ControlAndroid_logisticaentregaalcliente="";
    static String ControlAndroid_logisticadistribucion="";
    static String ControlAndroid_permitir_unirse="";
    static String ControlAndroid_visualizar_solo_ventas_propias="";
    public static String G_RECIBO_FORMATO_COBRANZA2="";
    static boolean G_GRID_MATERIALES_T700 = false;
    //CAMARA
    static Integer G_CAMARA_ESCANER=3;

    //TICKET_TERMICO
    static String G_MARCAS_DE_AGUA="SI";
    static Boolean G_T700_CONTABILIZAR=true;
    static String G_T700_CONTABILIZAR_VALOR="";
    static String G_VER_STOCK="SI";
    static String G_T700_PERMISO_OPCIONES="NO";
    static Boolean G_FACTURAR_EN_NEGATIVO=false;
    static Boolean G_buscar_comprobantes_Consignacion=false;
    static String G_TIPO_VEHICULO_SELECCIONADO="";
    static String G_IDENTIFICADOR_RECEPCION_VEHICULO="";
    static String G_IDENTIFICADOR_CONSIGNACION="";
    static Integer G_GRILLA_ARTICULO_ACCION=0;
    static String Llatitud="";
    static String Llongitud="";


    //ABM DE LATITUD, LONGITUD, PAIS, CIUDAD, SECTOR CON SELECCION FILTRADO
    static String LNombrePais="";
    static String LNombreCiudad="";
    static String LNombreSector="";

    //CONCEPTO PARA RECIBOS DE COBRANZAS
    static String CONCEPTO_T700;
    static String CONCEPTO_T700_LEGAL;

    //MATERIALES
    static String T700Filtro="";
    static String lbuscar_cliente_direcciones="";
    static String L_MPED_VENDEDOR="";

    static String T700_CLIENTE="";
    static String T700_NOMBRE_CLIENTE="";
    static String T700_RIF_CLIENTE="";
    static String T700_DIRECCION_CLIENTE="";
    static String T700_NUMERO_DOMICILIO="";
    static String T700_TELEFONO_CLIENTE="";
    static String T700_TELEFONO2_CLIENTE="";
    static String T700_CIUDAD_CLIENTE="";
    static String T700_DEPARTAMENTO_FACTURACION="";
    static String T700_DISTRITO_FACTURACION="";
    static String T700_NOMBRE_DISTRITO_FACTURACION="";
    static String T700_CIUDAD_FACTURACION="";
    static String T700_CORREO_CLIENTE="";
    static String T700_HORA="";
    static String T700_CONDICION_VENTA="";
    static String G_TIMBRADO="";
    static String G_MESA_SECUENCIA="";
    static String G_MESA="";
    static String G_MESA_NUMERO_PEDIDO="";
    public static String G_NOMBRE_MESA="";
    public static String G_NOMBRE_MESA_RUC="";
    public static String G_NOMBRE_MESA_NOMBRE_CLIENTE="";
    static String G_MONEDA="GS"; //COD MONEDA
    static String G_NOMBRE_MONEDA="GUARANIES";
    /**
     * The exchange rate is kept both as text and as a number. Nothing here keeps the two in step,
     * so code that sets one must also set the other.
     */
    static String G_CAMBIO="1";
    static Double G_CAMBIO_NUM=1.0;
    static Double G_IMPORTE_RECIBIDO_T700=0.0;
    static String G_FORMA_PAGO_T700="EFE";
    static String G_NOMBRE_FORMA_PAGO_T700="";
    static Boolean G_ACEPTA_PAGO_T700=false;
    static Double T700_TOTAL_VENTA=0.0;
    static String G_CONCEPTO_RECIBO_CAJA="CO";

    static String G_FORMA_PAGO_CHEQUE_T700="";
    static String G_BANCO_T700="";
    static String G_TARJETA_T700="";
    static String G_AUTORIZACION_POS_T700="";
    static String G_TARJETA_BANCO_EMISOR_T700="";

    static String SPA01_PROFESIONAL="";
    static Double G_IDENTIFICADOR_DOCUMENTO_T700=0.0;
    static Double G_IDENTIFICADOR_ESTAPAGO=0.0;
    static Double G_ESTAPAGO_CUOTA=0.0;
    static String G_ESTAPAGO_CANTIDAD_CUOTAS="";
    static Double G_ESTAPAGO_IMPORTE=0.0;
    static String G_DOCUMENTO_DE_VENTA_PARA_RECIBO="";
    static String G_FECHA_RECIBO="";
    static String G_HORA_RECIBO="";
    static Double G_COBRANZAS_TOTAL_DEUDA_DEL_CLIENTE=0.0;
    static Integer G_ACCION_ABM_CLIENTE=0;
    static Integer G_ACCION_ABM_CLIENTE_DIRECCIONES=0;
    static Boolean G_OPCIONES_COBRANZA=false;
    static Boolean G_OPCIONES_COBRANZA_IMPRIMIR=false;
    static Boolean G_OPCIONES_COBRANZA_PDF=false;


    //ABM DE CLIENTES - SPA EDITAR PRECIO DE LA LISTA
    static String G_SPA_EDITAR_PRECIO="NO";
    static String G_VER_SOLO_CLIENTES_ASIGNADOS="NO";

    public static String G_IDENTIFICADOR_TEMPORAL="";

    public static long G_IDENTIFICADOR_TEMPORAL_AVISO=0;

    public static String G_IDENTIFICADOR_TEMPORAL_DEL_PEDIDO="";
    public static String G_IMPORTE_TOTAL_TEMPORAL="";
    public static String G_CANTIDAD_TOTAL_TEMPORAL="";
    public static String G_IDENTIFICADOR_MATERIAL_TEMPORAL="";
    static String BIBLIA_LIBRO_SELECCIONADO ="";
    static String lbuscarmarca="";
    static String RECEPCION_VEHICULOS_MARCA="";
    static String RECEPCION_VEHICULOS_MARCA_DESCRIPCION="";


    static String VISUALIZAR_SOLO_VENTAS_PROPIAS="SI";
    static String VISUALIZAR_MENSAJE_INICIO="";
    static Integer G_CANTIDAD_MAXIMA_VENTAS=0;

    static String LCAJA="";
    static Boolean OnLine=true;
    static String LCAJA_ESTADO="";


    /**
     * When set, this replaces the fixed cloud address in all three connection methods. Left empty,
     * they fall back to the built-in address.
     */
    static String G_IP_IXTERIA="";
    static Boolean L_CAJA_HABILITADA=false;
    static Double LNumeroRendicion=0.0;
    public static String G_SESION_ONLINE="";

    static String CODIGO_INVENTARIO="";

    static String G_HISTORIAL_VENTAS_FECHA_INICIO="";
    static String G_HISTORIAL_VENTAS_FECHA_FIN="";
    static String G_HISTORIAL_RECEPCION_VEHICULO_FECHA_INICIO="";
    static String G_HISTORIAL_RECEPCION_VEHICULO_FECHA_FIN="";

    static Boolean G_FACTURAR_RECEPCION_VEHICULO=false;

    static String G_HISTORIAL_RECEPCION_EQUIPO_FECHA_INICIO="";
    static String G_HISTORIAL_RECEPCION_EQUIPO_FECHA_FIN="";
    static Boolean G_FACTURAR_RECEPCION_EQUIPO=false;



    static String G_MMAT3_RUBRO="";
    static String G_MMAT3_FAMILIA="";
    static String G_MMAT3_LINEA="";
    static String G_MMAT3_CODIGO="";
    static String G_ULTIMA_ACTIVIDAD="";

    static String IdManifiestoCarga;
    static String G_IDENTIFICADOR_GRID_H_VENTAS="";
    static String G_CONCEPTO_GRID_H_VENTAS="";

    //LISTAR DESDE VARIOS DISPOSITIVOS ONLINE
    static String lusuario_SELECCIONADO;

    //IMPRESORA BLUETOOTH

    static Boolean G_IMPRIMIR_COMANDA_BLUETOOTH=false;
    /**
     * One printer connection shared across screens; it stays null until some other code assigns a
     * device.
     */
    public static BluetoothConnection selectedDevice=null;


    //CONFIGURAR SERVIDOR COMO SQLLITE
    static String G_SERVIDOR_CONFIGURADO_SQLLITE="";
    static String G_BASE_DE_DATOS_CONFIGURADO_SQLLITE="";
    static String G_USUARIO_CONFIGURADO_SQLLITE="";
    static String G_CLAVE_CONFIGURADO_SQLLITE="";
    static String G_PUERTO_CONFIGURADO_SQLLITE="";


    /**
     * Returns an open Connection or null, so every caller must check for null before use. On
     * failure the reason is left in G_ERROR_CONEXION.
     */
    public Connection  connectionclass()
    {
        String ip,database,usuario,clave,port;
        ip = servidor.G_SERVIDOR;
        database = servidor.G_BASE_DE_DATOS; //database
        usuario = servidor.G_USUARIO;
        clave = servidor.G_CLAVE;
        port = servidor.G_PUERTO;

        // Allowing all operations on this thread stops Android from rejecting the blocking socket
        // work in getConnection when this runs on the main thread. The policy stays in force for
        // that thread after the method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);
        Connection conection= null;
        // the cloud host name is reached through its fixed address
        if (servidor.G_SERVIDOR.equals("svr.appcloud.example")){
            ip=G_IP_IXTERIA.isEmpty() ? "203.0.113.10" : G_IP_IXTERIA;
        }

        // Loading the jTDS class by name makes it register with DriverManager. Without that step,
        // getConnection finds no driver for the jdbc:jtds URL and throws, which lands in the catch
        // block.
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String ConectionURL = buildConnectionUrl(ip, port, database, usuario, clave);
            conection = DriverManager.getConnection(ConectionURL);
        }catch (Exception ex)
        {
            // The message is passed through safeConnectionError before it is stored and logged, so
            // the fixed cloud address never appears in either.
            G_ERROR_CONEXION = safeConnectionError(ex);
            Log.e("Error", G_ERROR_CONEXION, ex);
        }

        return  conection;
    }

    /**
     * A literal address is returned as given, and a host name is resolved through DNS. That lookup
     * blocks, so callers off the relaxed thread policy must not run it on the main thread. Any
     * failure prints the stack trace and yields null.
     */
    public String obtenerIP(String nombrePC) {
        try {
            InetAddress inetAddress = InetAddress.getByName(nombrePC);
            return inetAddress.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public boolean esIP(String texto) {
        String ipPattern = "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)(\\.|$)){4}$";
        return texto.matches(ipPattern);
    }


    /**
     * Always connects to database NISSI2 with fixed credentials on port 1433. The host is
     * G_IP_IXTERIA or the built-in address, whatever servidor.G_SERVIDOR holds. Failures are only
     * logged, leave G_ERROR_CONEXION untouched, and return null.
     */
    public Connection connectionclass_inicial(){
        String servidorConfigurado = servidor.G_SERVIDOR;
        String ip = G_IP_IXTERIA.isEmpty() ? "203.0.113.10" : G_IP_IXTERIA;
        String database = "NISSI2";
        String usuario;
        String clave;
        String port;
        usuario = "sa"; //initial username
        clave = "CHANGE_ME_PASSWORD";  //initial password
        port = "1433"; //default port

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection conection = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String ConnectionURL = buildConnectionUrl(ip, port, database, usuario, clave);
            conection = DriverManager.getConnection(ConnectionURL);
        } catch (Exception e){
            Log.e("Error", e.getMessage());
        }
        return conection;
    }

    /**
     * Same as connectionclass_inicial except for the database, NISSI: fixed credentials, port
     * 1433, host G_IP_IXTERIA or the built-in address. It returns null on any failure.
     */
    public Connection connectionclass_nissi() {
        String ip;
        String database;
        String usuario;
        String clave;
        String port;
        String servidorConfigurado = servidor.G_SERVIDOR;
        database = "NISSI";
        usuario = "sa"; //initial username
        clave = "CHANGE_ME_PASSWORD";  //initial password
        port = "1433"; //default port
        Connection conection;

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        conection = null;
        // The host is chosen here, after the policy is set, rather than from servidor, so this
        // method never reaches a server the user configured.
        ip=G_IP_IXTERIA.isEmpty() ? "203.0.113.10" : G_IP_IXTERIA;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String ConectionURL = buildConnectionUrl(ip, port, database, usuario, clave);
            conection = DriverManager.getConnection(ConectionURL);
        }catch (Exception ex)
        {Log.e("Error", ex.getMessage());}

        return  conection;
    }

    private static String buildConnectionUrl(String ip, String port, String database, String usuario, String clave) {
        return "jdbc:jtds:sqlserver://" + ip + ":" + port
                + ";databasename=" + database
                + ";user=" + usuario
                + ";password=" + clave
                + ";loginTimeout=" + CONNECTION_LOGIN_TIMEOUT_SECONDS
                + ";socketTimeout=" + CONNECTION_SOCKET_TIMEOUT_SECONDS
                + ";tcpNoDelay=true;socketKeepAlive=true;appName=SAMM7_ANDROID";
    }

    /**
     * Always returns non-null text. A null exception gives the Spanish fallback "Error de
     * conexión", and an exception with a null or blank message gives its simple class name, such
     * as "SQLException". Every copy of the fixed cloud address in the result is then replaced with
     * a fixed label.
     */
    private static String safeConnectionError(Exception ex) {
        String message = ex == null ? null : ex.getMessage();
        if (message == null || message.trim().isEmpty()) {
            message = ex == null ? "Error de conexi\u00f3n" : ex.getClass().getSimpleName();
        }
        return message.replace("203.0.113.10", "server.samm.clouds.ip.encriptacion");
    }
}
