-- Schema of a company (tenant) database, the one ConectionHelper.connectionclass() names through
-- servidor.G_BASE_DE_DATOS: every table and the sequence the app's SQL uses, with the columns it reads
-- and writes, in plain SQL Server DDL. The SQL Server stand-in (stubs/) loads it into each tenant database.
-- Left to the app, which creates them itself: servicio_tecnico_articulos, servicio_tecnico_fotos, and the
-- columns its ALTER TABLE ... ADD paths add (servicio_tecnico.firma_cliente, fecha_firma_cliente,
-- usuario_firma_cliente, esim; viajes.motivo_cancelacion, fecha_cancelacion).

CREATE TABLE dbo.almacenes (
    almacen varchar(255) NULL,
    estado varchar(255) NULL,
    nombre_almacen varchar(255) NULL,
    sucursal varchar(255) NULL
);
CREATE TABLE dbo.apertura_cajas (
    caja varchar(255) NULL,
    estado varchar(255) NULL,
    fecha_apertura datetime NULL,
    hora datetime NULL,
    moneda varchar(255) NULL,
    rendicion decimal(18,0) NULL,
    saldo_inicial decimal(18,2) NULL,
    turno varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.art_con_porc_exento (
    articulo varchar(255) NULL,
    porc_exento decimal(18,2) NULL
);
CREATE TABLE dbo.articulos2 (
    agrupacion_familia varchar(255) NULL,
    ancho_total varchar(255) NULL,
    aplicaciones varchar(max) NULL,
    arancel_aduanero varchar(255) NULL,
    cantidad_minima decimal(18,4) NULL,
    cantidad_minima_venta decimal(18,4) NULL,
    cantxunidalter decimal(18,2) NULL,
    ciudad varchar(255) NULL,
    codigo varchar(255) NULL,
    codigo_barra varchar(255) NULL,
    codigo_origen varchar(255) NULL,
    coordenadas varchar(255) NULL,
    creado_por varchar(255) NULL,
    cuenta_catastro varchar(255) NULL,
    descripcion varchar(max) NULL,
    dimensiones varchar(255) NULL,
    edicion varchar(255) NULL,
    elevacion varchar(255) NULL,
    estado varchar(255) NULL,
    familia varchar(255) NULL,
    fecha_creacion datetime NULL,
    fecha_ingreso datetime NULL,
    finca varchar(255) NULL,
    folio varchar(255) NULL,
    fraccion varchar(255) NULL,
    frente varchar(255) NULL,
    grupo varchar(255) NULL,
    hora_creacion datetime NULL,
    identificador decimal(18,0) NULL,
    imagen varbinary(max) NULL,
    impuesto varchar(255) NULL,
    lado_este varchar(255) NULL,
    lado_norte varchar(255) NULL,
    lado_oeste varchar(255) NULL,
    lado_sur varchar(255) NULL,
    largo_total varchar(255) NULL,
    linea varchar(255) NULL,
    lote varchar(255) NULL,
    manzana varchar(255) NULL,
    marca varchar(255) NULL,
    modelo varchar(255) NULL,
    nombre_articulo varchar(255) NULL,
    nombre_ingles varchar(255) NULL,
    nombre_origen varchar(255) NULL,
    numero_pieza varchar(255) NULL,
    numero_serie varchar(255) NULL,
    oferta varchar(255) NULL,
    peso_teorico decimal(18,2) NULL,
    procedencia varchar(255) NULL,
    proveedor varchar(255) NULL,
    referencia varchar(255) NULL,
    rubro varchar(255) NULL,
    rubro_impositivo varchar(255) NULL,
    servicio varchar(255) NULL,
    status_mat varchar(255) NULL,
    subgrupo varchar(255) NULL,
    superficie varchar(255) NULL,
    tomo varchar(255) NULL,
    ubicacion varchar(255) NULL,
    unid_alter varchar(255) NULL,
    unidad_medida varchar(255) NULL,
    usar_coordenadas varchar(255) NULL
);
CREATE TABLE dbo.asistenteia (
    saldo decimal(18,2) NULL,
    apikey varchar(max) NULL,
    estado varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.avisos (
    estado varchar(255) NULL,
    fecha datetime NULL,
    fecha_modificacion datetime NULL,
    hora datetime NULL,
    identificador decimal(18,0) NULL,
    nombre_cuenta varchar(255) NULL
);
CREATE TABLE dbo.binmagerecibos (
    imagen varbinary(max) NULL,
    sucursal varchar(255) NULL,
    tipo varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.BLOQCONCEPT (
    concepto varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.cajas (
    caja varchar(255) NULL,
    estado varchar(255) NULL,
    fecha_habilitacion datetime NULL,
    nombre_caja varchar(255) NULL,
    sucursal varchar(255) NULL,
    visualizar_importe varchar(255) NULL
);
CREATE TABLE dbo.cajeros (
    caja varchar(255) NULL,
    cajero varchar(255) NULL,
    estado varchar(255) NULL,
    fecha_habilitacion datetime NULL,
    nombre_cajero varchar(255) NULL,
    sucursal varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.carta_porte (
    identificador bigint NOT NULL PRIMARY KEY,
    fecha datetime NOT NULL,
    estado varchar(20) NULL,
    usuario varchar(50) NULL,
    sucursal varchar(20) NULL,
    remitente varchar(50) NULL,
    rif varchar(30) NULL,
    nombre_cliente varchar(150) NULL,
    direccion_cliente varchar(250) NULL,
    telefono_cliente varchar(50) NULL,
    destinatario varchar(50) NULL,
    rif_destinatario varchar(30) NULL,
    nombre_destinatario varchar(150) NULL,
    telefono_destinatario varchar(50) NULL,
    direccion_entrega varchar(250) NULL,
    ciudad_origen varchar(100) NULL,
    ciudad_destino varchar(100) NULL,
    barrio varchar(100) NULL,
    forma_pago varchar(100) NULL,
    observaciones varchar(500) NULL,
    ubicacion_maps varchar(60) NULL,
    valor_declarado decimal(18,2) NULL,
    importe_total decimal(18,2) NULL
);
CREATE TABLE dbo.carta_porte_detalles (
    identificador_carta bigint NOT NULL,
    posicion int NOT NULL,
    cantidad decimal(18,2) NULL,
    descripcion varchar(300) NULL,
    peso decimal(18,2) NULL,
    PRIMARY KEY (identificador_carta, posicion)
);
CREATE TABLE dbo.ciudad_facturacion (
    barrio_facturacion varchar(255) NULL,
    ciudad_facturacion varchar(255) NULL,
    departamento_facturacion varchar(255) NULL,
    distrito_facturacion varchar(255) NULL,
    nombre_barrio_facturacion varchar(255) NULL,
    nombre_ciudad_facturacion varchar(255) NULL,
    nombre_departamento_facturacion varchar(255) NULL,
    nombre_distrito_facturacion varchar(255) NULL
);
CREATE TABLE dbo.clientes (
    apellido1 varchar(255) NULL,
    apellido1_referencia1 varchar(255) NULL,
    apellido1_referencia2 varchar(255) NULL,
    apellido2 varchar(255) NULL,
    apellido2_referencia1 varchar(255) NULL,
    apellido2_referencia2 varchar(255) NULL,
    apellido_casada varchar(255) NULL,
    calificacion varchar(255) NULL,
    carnet_diplomatico varchar(255) NULL,
    cartera varchar(255) NULL,
    categoria varchar(255) NULL,
    ciudad varchar(255) NULL,
    ciudad_facturacion varchar(255) NULL,
    ciudad_referencia1 varchar(255) NULL,
    ciudad_referencia2 varchar(255) NULL,
    clase_de_cliente varchar(255) NULL,
    cobrador varchar(255) NULL,
    codeudor varchar(255) NULL,
    codigo varchar(255) NULL,
    contacto1 varchar(255) NULL,
    contacto2 varchar(255) NULL,
    contador varchar(255) NULL,
    conyuge varchar(255) NULL,
    cuenta_catastral varchar(255) NULL,
    datos_adicionales varchar(max) NULL,
    dias_pago1 varchar(20) NULL,
    dias_pago2 varchar(20) NULL,
    dias_pago3 varchar(20) NULL,
    direccion varchar(max) NULL,
    direccion_referencia1 varchar(max) NULL,
    direccion_referencia2 varchar(max) NULL,
    dv varchar(255) NULL,
    e_mail varchar(255) NULL,
    email_empresarial varchar(255) NULL,
    email_referencia1 varchar(255) NULL,
    email_referencia2 varchar(255) NULL,
    estado varchar(255) NULL,
    estado_civil varchar(255) NULL,
    fax varchar(255) NULL,
    fax_referencia1 varchar(255) NULL,
    fax_referencia2 varchar(255) NULL,
    fecha_inactivacion datetime NULL,
    fecha_ingreso datetime NULL,
    fecha_nacimiento datetime NULL,
    genero varchar(255) NULL,
    gps1 varchar(255) NULL,
    grupo_cliente varchar(255) NULL,
    habilitacion_venta varchar(255) NULL,
    identificador decimal(18,0) NULL,
    imagen varbinary(max) NULL,
    iniciales varchar(255) NULL,
    iniciales_referencia1 varchar(255) NULL,
    iniciales_referencia2 varchar(255) NULL,
    legajo varchar(255) NULL,
    limite_credito decimal(18,2) NULL,
    lista varchar(255) NULL,
    municipios_cobranzas varchar(255) NULL,
    nombre varchar(255) NULL,
    nombre_cuenta varchar(255) NULL,
    nombre_referencia1 varchar(255) NULL,
    nombre_referencia2 varchar(255) NULL,
    observaciones varchar(max) NULL,
    pais varchar(255) NULL,
    pais_referencia1 varchar(255) NULL,
    pais_referencia2 varchar(255) NULL,
    provincia varchar(255) NULL,
    razon_social varchar(255) NULL,
    reclamador varchar(255) NULL,
    referencia varchar(255) NULL,
    representante varchar(255) NULL,
    restringir_lista varchar(255) NULL,
    ruc_actual varchar(255) NULL,
    ruc_anterior varchar(255) NULL,
    ruc_contad varchar(255) NULL,
    situacion varchar(255) NULL,
    sucursal varchar(255) NULL,
    telefono1 varchar(255) NULL,
    telefono1_referencia1 varchar(255) NULL,
    telefono1_referencia2 varchar(255) NULL,
    telefono2 varchar(255) NULL,
    telefono2_referencia1 varchar(255) NULL,
    telefono2_referencia2 varchar(255) NULL,
    tipo_personeria varchar(255) NULL,
    vendedor varchar(255) NULL,
    vto_carnet_dip varchar(255) NULL,
    vtodocto varchar(255) NULL,
    zona_cobranza varchar(255) NULL,
    zona_dias varchar(255) NULL,
    zona_venta varchar(255) NULL,
    nombre_fantasia varchar(255) NULL,
    numero_domicilio varchar(255) NULL
);
CREATE TABLE dbo.ClientesUbicaciones (
    barrio varchar(255) NULL,
    ciudad varchar(255) NULL,
    cliente varchar(255) NULL,
    creado_por varchar(255) NULL,
    direccion varchar(max) NULL,
    estado varchar(255) NULL,
    fecha_registro datetime NULL,
    hora_registro datetime NULL,
    nombre_cliente varchar(255) NULL,
    telefono varchar(255) NULL,
    ubicacion1 varchar(255) NULL,
    ubicacion2 varchar(255) NULL,
    e_mail varchar(255) NULL
);
CREATE TABLE dbo.cobranzas_det (
    banco varchar(255) NULL,
    concepto varchar(255) NULL,
    concepto_documento varchar(255) NULL,
    documento decimal(18,0) NULL,
    documento1 varchar(255) NULL,
    documento2 varchar(255) NULL,
    forma_pago varchar(255) NULL,
    id_venta decimal(18,0) NULL,
    identificador decimal(18,0) NULL,
    importe_deuda decimal(18,2) NULL,
    importe_entregado decimal(18,2) NULL,
    importe_saldo decimal(18,2) NULL,
    numero_cheque varchar(255) NULL,
    numero_tarjeta varchar(255) NULL,
    recibo varchar(255) NULL
);
CREATE TABLE dbo.cobranzas_enc (
    android_cuota varchar(50) NULL,
    android_cuotas varchar(50) NULL,
    banco_emisor varchar(255) NULL,
    caja varchar(255) NULL,
    cambio decimal(18,4) NULL,
    cliente varchar(255) NULL,
    cobrador varchar(255) NULL,
    codigo_autorizacion varchar(255) NULL,
    concepto varchar(255) NULL,
    concepto_venta varchar(255) NULL,
    dispositivo varchar(255) NULL,
    documento decimal(18,0) NULL,
    documento1_venta varchar(255) NULL,
    documento2_venta varchar(255) NULL,
    documento_venta varchar(255) NULL,
    entidad varchar(255) NULL,
    estado varchar(255) NULL,
    fecha datetime NULL,
    fecha_registro datetime NULL,
    forma_pago varchar(255) NULL,
    habilitacion_doc varchar(255) NULL,
    hora datetime NULL,
    id_venta decimal(18,0) NULL,
    identificador decimal(18,0) NULL,
    importe_comision decimal(18,2) NULL,
    importe_contable decimal(18,2) NULL,
    importe_recibido decimal(18,2) NULL,
    importe_retencion decimal(18,2) NULL,
    modelo_dispositivo varchar(255) NULL,
    moneda varchar(255) NULL,
    ndoc_entidad varchar(255) NULL,
    nombre_cuenta varchar(255) NULL,
    numero_cheque varchar(255) NULL,
    observaciones varchar(max) NULL,
    porc_comision decimal(18,2) NULL,
    rendicion decimal(18,0) NULL,
    serie varchar(255) NULL,
    sucursal varchar(255) NULL,
    tarjeta varchar(255) NULL,
    ubicacion1 varchar(255) NULL,
    ubicacion2 varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.compras_detalles (
    articulo varchar(255) NULL,
    cantidad decimal(18,4) NULL,
    costo decimal(18,4) NULL,
    descuento decimal(18,2) NULL,
    identificador decimal(18,0) NULL,
    importe_total decimal(18,2) NULL,
    impuesto varchar(255) NULL,
    ingreso_stock varchar(255) NULL,
    lote varchar(255) NULL,
    nombre_articulo varchar(255) NULL,
    observaciones varchar(max) NULL,
    orden_lista int NULL,
    posee_vencimiento varchar(255) NULL,
    recargo decimal(18,2) NULL,
    ubicacion varchar(255) NULL,
    unidad varchar(255) NULL,
    vencimiento datetime NULL
);
CREATE TABLE dbo.compras_encabezado (
    almacen varchar(255) NULL,
    concepto varchar(255) NULL,
    costo_articulos decimal(18,4) NULL,
    documento decimal(18,0) NULL,
    documento1 varchar(255) NULL,
    documento2 varchar(255) NULL,
    estado varchar(255) NULL,
    factura_imagen varbinary(max) NULL,
    fecha_compra datetime NULL,
    hora datetime NULL,
    identificador decimal(18,0) NULL,
    moneda varchar(255) NULL,
    proveedor varchar(255) NULL,
    referencia varchar(255) NULL,
    sucursal varchar(255) NULL,
    tipo_compra varchar(255) NULL,
    total_exentas decimal(18,2) NULL,
    total_impuesto10 decimal(18,2) NULL,
    total_impuesto5 decimal(18,2) NULL,
    total_impuestos decimal(18,2) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.conceptos (
    codigo varchar(255) NULL,
    contabilizar varchar(255) NULL,
    documento_electronico varchar(255) NULL,
    estado varchar(255) NULL,
    indica_compra varchar(255) NULL,
    indica_ingreso varchar(255) NULL,
    indica_nota_credito varchar(255) NULL,
    indica_produccion varchar(255) NULL,
    indica_venta varchar(255) NULL,
    nombre varchar(255) NULL
);
CREATE TABLE dbo.cotizaciones (
    cambio decimal(18,4) NULL,
    fecha datetime NULL,
    identificador decimal(18,0) NULL,
    moneda varchar(255) NULL
);
CREATE TABLE dbo.detalles_pagos_facturas (
    concepto varchar(255) NULL,
    documento decimal(18,0) NULL,
    documento1 varchar(255) NULL,
    documento2 varchar(255) NULL,
    estado varchar(255) NULL,
    fecha_factura datetime NULL,
    fecha_vencimiento datetime NULL,
    habilitacion_doc varchar(255) NULL,
    id_caja decimal(18,0) NULL,
    id_original decimal(18,0) NULL,
    identificador decimal(18,0) NULL,
    importe decimal(18,2) NULL,
    importe_capital decimal(18,2) NULL,
    importe_interes decimal(18,2) NULL,
    interes decimal(18,2) NULL,
    numero_cuota int NULL,
    observaciones varchar(max) NULL,
    saldo decimal(18,2) NULL,
    serie varchar(255) NULL,
    ultima_actualizacion datetime NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.dppedcl (
    estado varchar(255) NULL,
    generar_reservas varchar(255) NULL,
    horas_reserva int NULL,
    permitir_eliminar_pedido varchar(255) NULL,
    usuario varchar(255) NULL,
    vendedor varchar(255) NULL,
    verificar_stock varchar(255) NULL
);
CREATE TABLE dbo.emailserver (
    clave varchar(max) NULL,
    correo_emisor varchar(255) NULL,
    puerto varchar(10) NULL,
    servidor varchar(255) NULL
);
CREATE TABLE dbo.empresas (
    ciudad varchar(255) NULL,
    codigo varchar(255) NULL,
    contador varchar(255) NULL,
    data_base varchar(255) NULL,
    direccion varchar(max) NULL,
    e_mail varchar(255) NULL,
    eslogan varchar(max) NULL,
    fax varchar(255) NULL,
    iniciales varchar(255) NULL,
    logo varbinary(max) NULL,
    nombre varchar(255) NULL,
    nombre_empresa varchar(255) NULL,
    pais varchar(255) NULL,
    razon_social varchar(255) NULL,
    representante varchar(255) NULL,
    ruc varchar(255) NULL,
    ruc_contad varchar(255) NULL,
    telefono1 varchar(255) NULL,
    telefono2 varchar(255) NULL
);
CREATE TABLE dbo.estapagos_facturas (
    cambio decimal(18,4) NULL,
    cantidad_articulos decimal(18,4) NULL,
    cliente varchar(255) NULL,
    concepto varchar(255) NULL,
    condicion varchar(255) NULL,
    cuotas int NULL,
    documento decimal(18,0) NULL,
    documento1 varchar(255) NULL,
    documento2 varchar(255) NULL,
    estado varchar(255) NULL,
    fecha datetime NULL,
    habilitacion_doc varchar(255) NULL,
    id_ventas decimal(18,0) NULL,
    identificador decimal(18,0) NULL,
    importe_total decimal(18,2) NULL,
    moneda varchar(255) NULL,
    nombre_cuenta varchar(255) NULL,
    serie varchar(255) NULL,
    sucursal varchar(255) NULL,
    vendedor varchar(255) NULL
);
CREATE TABLE dbo.Fac_datos_predef (
    pre_ftr_a varchar(255) NULL,
    pre_ftr_b varchar(255) NULL,
    concepto_legal varchar(255) NULL,
    concepto_ticket varchar(255) NULL,
    pre_tkt_a varchar(255) NULL,
    pre_tkt_b varchar(255) NULL,
    sucursal varchar(255) NULL,
    t800 varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.familias (
    codigo varchar(255) NULL,
    nombre_familia varchar(255) NULL
);
CREATE TABLE dbo.feparametros (
    apiurl varchar(255) NULL,
    apykey varchar(max) NULL,
    estado varchar(255) NULL,
    tenantid varchar(255) NULL,
    version varchar(255) NULL
);
CREATE TABLE dbo.firmas_digitales (
    archivo varbinary(max) NULL,
    clave varchar(max) NULL,
    id_firma decimal(18,0) NULL,
    thumbprint varchar(255) NULL,
    tiene_clave_privada bit NULL,
    valido_desde datetime NULL,
    valido_hasta datetime NULL
);
CREATE TABLE dbo.formas_de_pago (
    estado varchar(255) NULL,
    forma_pago varchar(255) NULL,
    nombre_forma_pago varchar(255) NULL
);
CREATE TABLE dbo.format_comp_venta (
    autorizacion varchar(255) NULL,
    copias varchar(10) NULL,
    direccion1 varchar(max) NULL,
    direccion2 varchar(max) NULL,
    eslogan varchar(max) NULL,
    mensaje_pie varchar(max) NULL,
    nombre_sociedad varchar(255) NULL,
    rif varchar(255) NULL,
    telefono varchar(255) NULL,
    titular varchar(255) NULL,
    valido_desde datetime NULL,
    valido_hasta datetime NULL,
    descripcion varchar(max) NULL,
    formato varchar(255) NULL,
    sucursal varchar(255) NULL,
    timbrado_valido_desde datetime NULL,
    timbrado_valido_hasta datetime NULL,
    tipo_comp varchar(255) NULL,
    tipo_documento varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.funcionarios (
    apellidos varchar(255) NULL,
    cantidad_muestras_rostro int NULL,
    ciudad varchar(255) NULL,
    departamento varchar(255) NULL,
    direccion varchar(max) NULL,
    documento varchar(50) NULL,
    empresa varchar(255) NULL,
    estado varchar(255) NULL,
    estado_civil varchar(255) NULL,
    fecha_ingreso date NULL,
    fecha_nacimiento date NULL,
    identificador int NULL,
    legajo varchar(255) NULL,
    nombres varchar(255) NULL,
    observaciones varchar(max) NULL,
    pais_origen varchar(255) NULL,
    reconocimiento_facial_activo bit NULL,
    requiere_reenrolamiento_rostro bit NULL,
    salario decimal(18,2) NULL,
    sexo varchar(255) NULL,
    sucursal varchar(255) NULL,
    calidad_registro_rostro decimal(18,4) NULL,
    embedding_rostro varbinary(max) NULL,
    fecha_actualizacion_rostro datetime NULL,
    fecha_registro_rostro datetime NULL,
    horas_por_dia decimal(18,2) NULL,
    imagen_rostro varbinary(max) NULL,
    jornal_por_dia decimal(18,2) NULL,
    rostro varchar(max) NULL,
    moneda varchar(255) NULL,
    tipo_pago varchar(255) NULL,
    tipo varchar(255) NULL,
    jornal_por_hora decimal(18,2) NULL,
    jornal_horas_extra decimal(18,2) NULL,
    jornal_horario_nocturno decimal(18,2) NULL,
    horario_nocturno_hora int NULL,
    horario_nocturno_minuto int NULL,
    horario_diurno_hora int NULL,
    horario_diurno_minuto int NULL,
    horas_por_mes decimal(18,2) NULL,
    porcentaje_seguro_medico decimal(18,2) NULL,
    nivel varchar(255) NULL,
    sector varchar(255) NULL,
    comentarios varchar(max) NULL,
    posee_seguro_medico varchar(255) NULL,
    fecha_seguro_medico date NULL
);
CREATE TABLE dbo.gastrautdel (
    autorizador varchar(255) NULL,
    codigo_tarjeta varchar(255) NULL,
    estado varchar(255) NULL,
    nombre_autorizador varchar(255) NULL
);
CREATE TABLE dbo.historial_costos (
    articulo varchar(255) NULL,
    cambio decimal(18,4) NULL,
    costo decimal(18,4) NULL,
    fecha datetime NULL,
    informacion_adicional varchar(255) NULL,
    lote varchar(255) NULL,
    moneda varchar(255) NULL,
    proveedor varchar(255) NULL,
    recargo decimal(18,2) NULL,
    secuencia decimal(18,0) NULL,
    unidad varchar(255) NULL,
    hora datetime NULL
);
CREATE TABLE dbo.horas_anulacion_ventas (
    horas int NULL
);
CREATE TABLE dbo.impuestos (
    estado varchar(255) NULL,
    nombre_impuesto varchar(255) NULL,
    porcentaje decimal(18,2) NULL
);
CREATE TABLE dbo.InicioSesion (
    ciudadgps varchar(255) NULL,
    dispositivo varchar(255) NULL,
    distritogps varchar(255) NULL,
    estado varchar(255) NULL,
    fecha datetime NULL,
    hora datetime NULL,
    idioma varchar(255) NULL,
    modelo varchar(255) NULL,
    nombre varchar(255) NULL,
    pais_telefono varchar(255) NULL,
    paisgps varchar(255) NULL,
    ubicacion1 varchar(255) NULL,
    ubicacion2 varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.inventario_visual_det (
    almacen varchar(255) NULL,
    cantidad_contada decimal(18,4) NULL,
    codigo_articulo varchar(255) NULL,
    codigo_barras varchar(255) NULL,
    diferencia decimal(18,4) NULL,
    estado varchar(255) NULL,
    fecha_lectura datetime NULL,
    id_inventario bigint NULL,
    nombre_articulo varchar(255) NULL,
    stock_sistema decimal(18,4) NULL,
    sucursal varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.inventario_visual_enc (
    almacen varchar(255) NULL,
    estado varchar(255) NULL,
    fecha_apertura datetime NULL,
    fecha_cierre datetime NULL,
    sucursal varchar(255) NULL,
    usuario varchar(255) NULL,
    identificador bigint IDENTITY(1,1) NOT NULL PRIMARY KEY
);
CREATE TABLE dbo.lecturas_medidores (
    identificador bigint IDENTITY(1,1) NOT NULL PRIMARY KEY,
    numero_medidor varchar(50) NOT NULL,
    lectura decimal(18,2) NOT NULL,
    fecha date NOT NULL,
    cedula_cliente varchar(30) NULL,
    nombre_cliente varchar(150) NULL,
    observaciones varchar(500) NULL,
    motivo_ia varchar(500) NULL,
    foto_medidor varbinary(max) NULL,
    foto_adicional1 varbinary(max) NULL,
    foto_adicional2 varbinary(max) NULL,
    usuario varchar(50) NULL,
    sucursal varchar(20) NULL,
    fecha_registro datetime NULL
);
CREATE TABLE dbo.lineas (
    codigo varchar(255) NULL,
    nombre_linea varchar(255) NULL
);
CREATE TABLE dbo.liquidacion_mesa_spool (
    dispositivo varchar(255) NULL,
    estado varchar(255) NULL,
    fecha datetime NULL,
    hora datetime NULL,
    identificador decimal(18,0) NULL,
    mesa varchar(255) NULL,
    mozo varchar(255) NULL,
    sucursal varchar(255) NULL,
    usuario_spool varchar(255) NULL
);
CREATE TABLE dbo.liquidacion_usuarios_spool (
    identificador int NULL,
    nombre_spool varchar(255) NULL,
    sucursal varchar(255) NULL,
    usuario_spool varchar(255) NULL
);
CREATE TABLE dbo.lista_precios (
    codigo varchar(255) NULL,
    estado varchar(255) NULL,
    lista varchar(255) NULL,
    nombre varchar(255) NULL
);
CREATE TABLE dbo.listas (
    cambio decimal(18,4) NULL,
    cantidad_minima decimal(18,4) NULL,
    codigo varchar(255) NULL,
    descuento decimal(18,2) NULL,
    estado varchar(255) NULL,
    lista varchar(255) NULL,
    moneda varchar(255) NULL,
    nombre varchar(255) NULL,
    nombre_lista varchar(255) NULL
);
CREATE TABLE dbo.listas_habilitadas (
    lista varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.listas_precios (
    codigo varchar(255) NULL,
    estado varchar(255) NULL,
    lista varchar(255) NULL,
    nombre_lista varchar(255) NULL
);
CREATE TABLE dbo.marcaciones_reloj (
    documento varchar(50) NULL,
    evento varchar(255) NULL,
    fecha datetime NULL,
    hora int NULL,
    hora_completa varchar(20) NULL,
    hora_registro datetime NULL,
    identificador decimal(18,0) NULL,
    minuto int NULL
);
CREATE TABLE dbo.marcas (
    descripcion varchar(max) NULL,
    marca varchar(255) NULL
);
CREATE TABLE dbo.modelos (
    descripcion varchar(max) NULL,
    modelo varchar(255) NULL
);
CREATE TABLE dbo.monedas (
    codigo varchar(255) NULL,
    nombre_moneda varchar(255) NULL,
    tipo_moneda varchar(255) NULL
);
CREATE TABLE dbo.motivos_de_gastos (
    motivo varchar(255) NULL,
    nombre_motivo varchar(255) NULL
);
CREATE TABLE dbo.pedcli_gastr_det (
    eliminacion_autorizada_por varchar(255) NULL,
    eliminado varchar(255) NULL,
    eliminado_por varchar(255) NULL,
    fecha_borrado datetime NULL,
    fecha_eliminacion datetime NULL,
    motivo varchar(255) NULL,
    cantidad decimal(18,4) NULL,
    codigo varchar(255) NULL,
    descripcion varchar(max) NULL,
    estado varchar(255) NULL,
    identificador decimal(18,0) NULL,
    numero decimal(18,0) NULL,
    observaciones varchar(max) NULL,
    precio decimal(18,4) NULL,
    precio_final decimal(18,4) NULL
);
CREATE TABLE dbo.pedcli_gastr_enc (
    estado varchar(255) NULL,
    hora datetime NULL,
    identificador decimal(18,0) NULL,
    mesa varchar(255) NULL,
    sucursal varchar(255) NULL,
    usuario varchar(255) NULL,
    vendedor varchar(255) NULL
);
CREATE TABLE dbo.pedcli_gastr_mesasoc (
    cantidad_personas int NULL,
    cliente varchar(255) NULL,
    fecha datetime NULL,
    hora datetime NULL,
    mesa varchar(255) NULL,
    nombre_cliente varchar(255) NULL,
    nombre_cliente_para_factura varchar(255) NULL,
    sucursal varchar(255) NULL,
    usuario varchar(255) NULL,
    liquidacion decimal(18,0) NULL
);
CREATE TABLE dbo.pedidoscli_det (
    almacen varchar(255) NULL,
    articulo varchar(255) NULL,
    cantidad decimal(18,4) NULL,
    descuento decimal(18,2) NULL,
    estado varchar(255) NULL,
    identificador bigint NULL,
    lista varchar(255) NULL,
    lote varchar(255) NULL,
    motivo_descuento varchar(255) NULL,
    nombre_articulo varchar(255) NULL,
    observaciones varchar(max) NULL,
    posicion int NULL,
    precio_total decimal(18,4) NULL,
    precio_unitario decimal(18,4) NULL,
    ubicacion varchar(255) NULL,
    unidad varchar(255) NULL,
    cantidad_bultos decimal(18,4) NULL,
    estado_preparacion varchar(255) NULL,
    nombre_preparador varchar(255) NULL,
    preparador varchar(255) NULL
);
CREATE TABLE dbo.pedidoscli_enc (
    area_solicitada varchar(255) NULL,
    cantidad_cuotas int NULL,
    ciudad varchar(255) NULL,
    cliente varchar(255) NULL,
    comentarios varchar(max) NULL,
    concepto varchar(255) NULL,
    condicion varchar(255) NULL,
    copyc varchar(255) NULL,
    correo_solicitante varchar(255) NULL,
    creado_por varchar(255) NULL,
    denominacion varchar(255) NULL,
    direccion varchar(max) NULL,
    dispositivo varchar(255) NULL,
    distrito varchar(255) NULL,
    documento_solicitante varchar(255) NULL,
    equipo varchar(255) NULL,
    estado varchar(255) NULL,
    fecha_creacion datetime NULL,
    fecha_entrega datetime NULL,
    fecha_pedido datetime NULL,
    hora datetime NULL,
    identificador decimal(18,0) NULL,
    importe_pedido decimal(18,2) NULL,
    interes_mensual decimal(18,2) NULL,
    lista varchar(255) NULL,
    marca varchar(255) NULL,
    matricula varchar(255) NULL,
    modelo varchar(255) NULL,
    modelo_dispositivo varchar(255) NULL,
    nombre_cliente varchar(255) NULL,
    nombre_solicitante varchar(255) NULL,
    numero decimal(18,0) NULL,
    numero_motor varchar(255) NULL,
    numero_serie varchar(255) NULL,
    plazo_dias varchar(255) NULL,
    productos_a_exponer varchar(255) NULL,
    rif varchar(255) NULL,
    rubro varchar(255) NULL,
    sucursal varchar(255) NULL,
    telefono varchar(255) NULL,
    telefono1 varchar(255) NULL,
    telefono2 varchar(255) NULL,
    telefono2_solicitante varchar(255) NULL,
    telefono_solicitante varchar(255) NULL,
    ubicacion1 varchar(255) NULL,
    ubicacion2 varchar(255) NULL,
    unico_detalle varchar(255) NULL,
    valor_aporte decimal(18,2) NULL,
    vendedor varchar(255) NULL,
    aviso decimal(18,0) NULL,
    estado_preparacion varchar(255) NULL,
    nombre_preparador varchar(255) NULL,
    preparador varchar(255) NULL
);
CREATE TABLE dbo.pedidoscli_reservas (
    almacen varchar(255) NULL,
    articulo varchar(255) NULL,
    cantidad decimal(18,4) NULL,
    cliente varchar(255) NULL,
    estado varchar(255) NULL,
    fecha_reserva datetime NULL,
    fecha_vencimiento datetime NULL,
    identificador_pedido decimal(18,0) NULL,
    nombre_articulo varchar(255) NULL,
    nombre_cliente varchar(255) NULL,
    nombre_vendedor varchar(255) NULL,
    sucursal varchar(255) NULL,
    vendedor varchar(255) NULL
);
CREATE TABLE dbo.precios (
    almacen varchar(255) NULL,
    articulo varchar(255) NULL,
    creado_por varchar(255) NULL,
    descripcion varchar(max) NULL,
    equipo varchar(255) NULL,
    fecha_creacion datetime NULL,
    fecha_modificacion datetime NULL,
    hora_creacion datetime NULL,
    hora_modificacion datetime NULL,
    iva_incluido varchar(255) NULL,
    lista varchar(255) NULL,
    lote varchar(255) NULL,
    marca varchar(255) NULL,
    marcar varchar(255) NULL,
    modificado_por varchar(255) NULL,
    mxdesc decimal(18,2) NULL,
    nombre varchar(255) NULL,
    nombre_sucursal varchar(255) NULL,
    porcentaje decimal(18,2) NULL,
    precio decimal(18,4) NULL,
    sucursal varchar(255) NULL,
    tipo_precio varchar(255) NULL,
    unidad varchar(255) NULL,
    aplicaciones varchar(max) NULL,
    codigo_origen varchar(255) NULL,
    estado varchar(255) NULL,
    referencia varchar(255) NULL
);
CREATE TABLE dbo.proveedores (
    codigo varchar(255) NULL,
    nombre varchar(255) NULL,
    ruc varchar(255) NULL
);
CREATE TABLE dbo.recepcion_lavadero (
    almacen varchar(255) NULL,
    chapa varchar(255) NULL,
    cliente varchar(255) NULL,
    codigo_retiro varchar(255) NULL,
    color varchar(255) NULL,
    entrega_estimada varchar(100) NULL,
    estado varchar(255) NULL,
    fecha_impresion_ticket datetime NULL,
    fecha_recepcion datetime NULL,
    fecha_ultima_actualizacion datetime NULL,
    firma_cliente varbinary(max) NULL,
    fosa_asignada varchar(255) NULL,
    foto_frontal varbinary(max) NULL,
    foto_lateral_der varbinary(max) NULL,
    foto_lateral_izq varbinary(max) NULL,
    foto_trasera varbinary(max) NULL,
    identificador bigint NULL,
    kilometraje varchar(255) NULL,
    marca varchar(255) NULL,
    modelo varchar(255) NULL,
    nivel_combustible varchar(255) NULL,
    nombre_cliente varchar(255) NULL,
    numero_recepcion varchar(255) NULL,
    observaciones varchar(max) NULL,
    ruc varchar(255) NULL,
    sucursal varchar(255) NULL,
    telefono varchar(255) NULL,
    ticket_retiro_impreso bit NULL,
    tipo_lavado varchar(255) NULL,
    tipo_vehiculo varchar(255) NULL,
    usuario varchar(255) NULL,
    identificador_venta decimal(18,0) NULL
);
CREATE TABLE dbo.recepciontr_enc (
    almacen_entrada varchar(255) NULL,
    almacen_salida varchar(255) NULL,
    fecha_envio datetime NULL,
    fecha_recepcion datetime NULL,
    hora_recepcion datetime NULL,
    identificador decimal(18,0) NULL,
    idtr decimal(18,0) NULL,
    responsable varchar(255) NULL
);
CREATE TABLE dbo.rol_vision_general_accesos_usuario (
    codigo_acceso varchar(255) NULL,
    estado varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.rubros (
    codigo varchar(255) NULL,
    estado varchar(255) NULL,
    nombre_rubro varchar(255) NULL,
    tipo varchar(255) NULL
);
CREATE TABLE dbo.servicio_tecnico (
    anyo varchar(50) NULL,
    bateria int NULL,
    cargador int NULL,
    clave varchar(max) NULL,
    cliente varchar(255) NULL,
    color varchar(255) NULL,
    comentarios_del_cliente varchar(max) NULL,
    descripcion varchar(max) NULL,
    direccion varchar(max) NULL,
    estado varchar(255) NULL,
    fecha datetime NULL,
    fecha_creacion datetime NULL,
    fecha_entrega date NULL,
    fecha_modificacion datetime NULL,
    garantia varchar(255) NULL,
    hora datetime NULL,
    hora_creacion datetime NULL,
    hora_modificacion datetime NULL,
    identificador bigint NULL,
    marca varchar(255) NULL,
    modelo varchar(255) NULL,
    nombre_cliente varchar(255) NULL,
    nombre_tecnico varchar(255) NULL,
    nombre_vendedor varchar(255) NULL,
    observaciones_iniciales varchar(max) NULL,
    presupuesto_estimado decimal(18,2) NULL,
    recepcionado_por varchar(255) NULL,
    sucursal varchar(255) NULL,
    tarjeta_memoria int NULL,
    tarjeta_sim int NULL,
    tecnico varchar(255) NULL,
    telefono varchar(255) NULL,
    texto_garantia varchar(max) NULL,
    textotestpersonalizado varchar(max) NULL,
    tipo_aviso varchar(255) NULL,
    tipo_clave varchar(255) NULL,
    tipo_equipo varchar(255) NULL,
    ubicacion varchar(255) NULL,
    vendedor varchar(255) NULL,
    test_datos_moviles varchar(255) NULL,
    TestWIFI varchar(255) NULL,
    TestBluetooth varchar(255) NULL,
    TestBateria varchar(255) NULL,
    TestAcelerometro varchar(255) NULL,
    TestGiroscopio varchar(255) NULL,
    TestSensorProximidad varchar(255) NULL,
    TestBrujula varchar(255) NULL,
    TestParlanteSuperior varchar(255) NULL,
    TestParlanteInferior varchar(255) NULL,
    MicrofonoPrincipal varchar(255) NULL,
    MicrofonoSecundario varchar(255) NULL,
    CamaraFrontal varchar(255) NULL,
    TestCamaraGranAngular varchar(255) NULL,
    TestCamaraUltraGranAngular varchar(255) NULL,
    TestCamaraTeleObjetivo varchar(255) NULL,
    TestCamaraMacro varchar(255) NULL,
    TestSensorProfundidad varchar(255) NULL,
    TestCamaraPeriscopio varchar(255) NULL,
    TestCamaraMonocromatica varchar(255) NULL,
    TestCamaraTermica varchar(255) NULL,
    TestCamaraRealidadAumentada varchar(255) NULL,
    TestBotonFisicoEncendido varchar(255) NULL,
    TestBotonFisicoSubirVolumen varchar(255) NULL,
    TestBotonFisicoBajarVolumen varchar(255) NULL,
    TestConectorCarga varchar(255) NULL,
    TestPuertoAuriculares varchar(255) NULL,
    TestPuertoUSB varchar(255) NULL,
    TestLlamadas varchar(255) NULL,
    TestSMS varchar(255) NULL,
    TestVibracion varchar(255) NULL,
    TestHuellas varchar(255) NULL,
    TestReconocimientoFacial varchar(255) NULL,
    TestTarjetaSIM varchar(255) NULL,
    TestTarjetaSIM2 varchar(255) NULL,
    TestTarjetaSD varchar(255) NULL,
    TestGPS varchar(255) NULL,
    TestSO varchar(255) NULL,
    TestAlmacenamientoInterno varchar(255) NULL,
    testPuertoLightning varchar(255) NULL,
    testPlacaMadre varchar(255) NULL,
    testPersonalizado varchar(255) NULL
);
CREATE TABLE dbo.sorteo_cupones (
    ciudad varchar(255) NULL,
    codigo_unico varchar(255) NULL,
    contacto varchar(255) NULL,
    documento varchar(50) NULL,
    equipo varchar(255) NULL,
    fecha datetime NULL,
    nombre_completo varchar(255) NULL,
    identificador bigint IDENTITY(1,1) NOT NULL PRIMARY KEY
);
CREATE TABLE dbo.SQLINVLECTURA (
    almacen varchar(255) NULL,
    cantidad decimal(18,4) NULL,
    dispositivo varchar(255) NULL,
    fecha datetime NULL,
    identificador decimal(18,0) NULL,
    material varchar(255) NULL,
    nombre_material varchar(255) NULL,
    numero int NULL,
    saldo_original decimal(18,2) NULL,
    sucursal varchar(255) NULL,
    ubicacion varchar(255) NULL,
    ventas decimal(18,2) NULL
);
CREATE TABLE dbo.stock (
    almacen varchar(255) NULL,
    articulo varchar(255) NULL,
    lote varchar(255) NULL,
    saldo decimal(18,4) NULL,
    sucursal varchar(255) NULL,
    unidad varchar(255) NULL,
    vencimiento varchar(20) NULL
);
CREATE TABLE dbo.sucursales (
    codigo varchar(255) NULL,
    direccion varchar(max) NULL,
    nombre varchar(255) NULL
);
CREATE TABLE dbo.tecnicos (
    descripcion varchar(max) NULL,
    tecnico varchar(255) NULL
);
CREATE TABLE dbo.tipos_articulos (
    estado varchar(255) NULL,
    nombre_tipo varchar(255) NULL,
    tipo varchar(255) NULL
);
CREATE TABLE dbo.transferencias_det (
    almacen varchar(255) NULL,
    articulo varchar(255) NULL,
    cantidad decimal(18,4) NULL,
    identificador decimal(18,0) NULL,
    lote varchar(255) NULL,
    nombre_articulo varchar(255) NULL,
    observaciones varchar(max) NULL,
    trprecios varchar(255) NULL,
    ubicacion varchar(255) NULL,
    unidad varchar(255) NULL
);
CREATE TABLE dbo.transferencias_enc (
    estado varchar(255) NULL,
    almacen_entrada varchar(255) NULL,
    almacen_salida varchar(255) NULL,
    concepto varchar(255) NULL,
    creado_por varchar(255) NULL,
    fecha_creacion datetime NULL,
    fecha_entrega datetime NULL,
    fecha_transferencia datetime NULL,
    identificador decimal(18,0) NULL
);
CREATE TABLE dbo.transportes (
    capacidad_carga varchar(100) NULL,
    chasis varchar(255) NULL,
    clase varchar(255) NULL,
    descrip_contenedor varchar(255) NULL,
    descripcion varchar(max) NULL,
    dimensiones varchar(255) NULL,
    largo_total varchar(255) NULL,
    marca varchar(255) NULL,
    marca_contenedor varchar(255) NULL,
    matricula varchar(255) NULL,
    modelo varchar(255) NULL,
    modelo_contenedor varchar(255) NULL,
    motor varchar(255) NULL,
    observaciones varchar(max) NULL,
    peso varchar(100) NULL,
    tipo varchar(255) NULL,
    tipo_contenedor varchar(255) NULL,
    tipo_peso varchar(255) NULL,
    transporte varchar(255) NULL,
    unidad_medida varchar(255) NULL
);
CREATE TABLE dbo.TRCOD (
    tr varchar(255) NULL
);
CREATE TABLE dbo.unidad (
    codigo varchar(255) NULL,
    estado varchar(255) NULL,
    nombre_unidad varchar(255) NULL
);
CREATE TABLE dbo.usuarios (
    pass varchar(255) NULL,
    almacen varchar(255) NULL,
    android varchar(255) NULL,
    decimal_android varchar(255) NULL,
    estado varchar(255) NULL,
    fecha_creacion datetime NULL,
    gps_diaslimite_historial varchar(255) NULL,
    id varchar(100) NULL,
    impresora_android varchar(255) NULL,
    imprimir_comanda_bluetooth varchar(255) NULL,
    imprimir_logo_android varchar(255) NULL,
    inicio_android varchar(255) NULL,
    nombre varchar(255) NULL,
    seguimiento_gps varchar(255) NULL,
    sucursal varchar(255) NULL,
    telefono varchar(255) NULL,
    tipo_user varchar(255) NULL,
    visualizar_clientes_propios varchar(255) NULL
);
CREATE TABLE dbo.usuarios_bloqlistas (
    lista varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.usuarios_parametros (
    facturacion_permitir_anulacion_comprobantes varchar(255) NULL,
    facturacion_permitir_facturar_negativo varchar(255) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.usuarios_posiciones (
    fecha datetime NULL,
    fecha_recepcion datetime NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.vendedores (
    apellidos varchar(255) NULL,
    estado varchar(255) NULL,
    nombres varchar(255) NULL,
    tipo_vendedor varchar(255) NULL,
    vendedor varchar(255) NULL
);
CREATE TABLE dbo.venta_temporal_android (
    articulo varchar(255) NULL,
    cantidad decimal(18,4) NULL,
    cliente varchar(255) NULL,
    comentarios varchar(max) NULL,
    identificador decimal(18,0) NULL,
    lista varchar(255) NULL,
    nombre varchar(255) NULL,
    precio_total decimal(18,4) NULL,
    precio_unitario decimal(18,4) NULL,
    usuario varchar(255) NULL
);
CREATE TABLE dbo.ventas_cab_anulados (
    cambio decimal(18,4) NULL,
    cantidad_articulos decimal(18,4) NULL,
    cantidad_cuotas int NULL,
    cliente varchar(255) NULL,
    concepto varchar(255) NULL,
    condicion_venta varchar(255) NULL,
    documento decimal(18,0) NULL,
    documento1 varchar(255) NULL,
    documento2 varchar(255) NULL,
    fecha_anulacion datetime NULL,
    fecha_venta datetime NULL,
    identificador decimal(18,0) NULL,
    importe_total decimal(18,2) NULL,
    moneda varchar(255) NULL,
    plazo_dias varchar(255) NULL,
    sucursal varchar(255) NULL,
    usuario varchar(255) NULL,
    vendedor varchar(255) NULL
);
CREATE TABLE dbo.ventas_det_anulados (
    articulo varchar(255) NULL,
    cantidad decimal(18,4) NULL,
    fecha_venta datetime NULL,
    identificador decimal(18,0) NULL,
    impuesto varchar(255) NULL,
    lote varchar(255) NULL,
    precio_unitario decimal(18,4) NULL
);
CREATE TABLE dbo.ventas_detalles (
    almacen varchar(255) NULL,
    articulo varchar(255) NULL,
    baseiva decimal(18,2) NULL,
    cantidad decimal(18,4) NULL,
    comentarios varchar(max) NULL,
    concepto varchar(255) NULL,
    costo_unitario decimal(18,4) NULL,
    fecha_venta datetime NULL,
    hora_venta datetime NULL,
    identificador decimal(18,0) NULL,
    importe_descuento decimal(18,2) NULL,
    importe_impuesto decimal(18,2) NULL,
    impuesto varchar(255) NULL,
    lista varchar(255) NULL,
    lote varchar(255) NULL,
    nombre_articulo_para_impresion varchar(255) NULL,
    numero decimal(18,0) NULL,
    precio decimal(18,4) NULL,
    precio_total decimal(18,4) NULL,
    precio_unitario decimal(18,4) NULL,
    unidad_medida varchar(255) NULL,
    estado varchar(255) NULL
);
CREATE TABLE dbo.ventas_encabezado (
    cdc varchar(max) NULL,
    documentofe varbinary(max) NULL,
    estado varchar(255) NULL,
    estado_emision varchar(255) NULL,
    fe_fecha_emision varchar(255) NULL,
    fe_fecha_firma varchar(255) NULL,
    fe_numero varchar(255) NULL,
    qrsifen varchar(max) NULL,
    saldo decimal(18,2) NULL,
    xmlfe varbinary(max) NULL,
    almacen varchar(255) NULL,
    cambio decimal(18,4) NULL,
    cantidad_articulos decimal(18,4) NULL,
    cantidad_cuotas int NULL,
    ciudad varchar(255) NULL,
    cliente varchar(255) NULL,
    concepto varchar(255) NULL,
    condicion varchar(255) NULL,
    condicion_venta varchar(255) NULL,
    contabilizar varchar(255) NULL,
    direccion varchar(max) NULL,
    documento decimal(18,0) NULL,
    documento1 varchar(255) NULL,
    documento2 varchar(255) NULL,
    email varchar(255) NULL,
    entregado varchar(255) NULL,
    fecha_venta datetime NULL,
    formato varchar(255) NULL,
    hora datetime NULL,
    id_pedido decimal(18,0) NULL,
    identificador decimal(18,0) NULL,
    importe_impuesto decimal(18,2) NULL,
    importe_total decimal(18,2) NULL,
    lista varchar(255) NULL,
    moneda varchar(255) NULL,
    nombre_cliente varchar(255) NULL,
    observaciones varchar(max) NULL,
    plazo_dias int NULL,
    rendicion decimal(18,0) NULL,
    ruc varchar(255) NULL,
    sifen_formato_original varchar(255) NULL,
    sifen_respuesta varchar(max) NULL,
    sifen_ticket_columnas int NULL,
    sucursal varchar(255) NULL,
    telefono varchar(255) NULL,
    total_exentas decimal(18,2) NULL,
    usuario varchar(255) NULL,
    vendedor varchar(255) NULL
);
CREATE TABLE dbo.viajes (
    cliente varchar(255) NULL,
    destino_latitud decimal(18,8) NULL,
    destino_longitud decimal(18,8) NULL,
    estado varchar(255) NULL,
    fecha_creacion datetime NULL,
    fecha_fin datetime NULL,
    fecha_inicio datetime NULL,
    motivo varchar(255) NULL,
    nombre_cliente varchar(255) NULL,
    origen_latitud decimal(18,8) NULL,
    origen_longitud decimal(18,8) NULL,
    tecnico varchar(255) NULL,
    vehiculo varchar(255) NULL,
    id_viaje bigint IDENTITY(1,1) NOT NULL PRIMARY KEY
);
CREATE TABLE dbo.viajes_inspecciones_fotos (
    fecha datetime NULL,
    foto varbinary(max) NULL,
    id_inspeccion bigint NULL,
    vista varchar(255) NULL
);
CREATE TABLE dbo.viajes_inspecciones_vehiculo (
    dispositivo varchar(255) NULL,
    etapa varchar(255) NULL,
    fecha datetime NULL,
    id_viaje bigint NULL,
    informe_ia varchar(max) NULL,
    resultado_json varchar(max) NULL,
    transporte varchar(255) NULL,
    usuario varchar(255) NULL,
    validada_ia bit NULL,
    id_inspeccion bigint IDENTITY(1,1) NOT NULL PRIMARY KEY
);
CREATE TABLE dbo.viajes_ubicaciones (
    bateria_porcentaje int NULL,
    fecha datetime NULL,
    fecha_dispositivo varchar(40) NULL,
    fecha_recepcion datetime NULL,
    id_evento varchar(100) NULL,
    id_viaje bigint NULL,
    latitud decimal(18,8) NULL,
    longitud decimal(18,8) NULL,
    precision_metros decimal(18,8) NULL,
    proveedor varchar(255) NULL,
    rumbo decimal(18,8) NULL,
    ubicacion_simulada bit NULL,
    velocidad_kmh decimal(18,8) NULL,
    velocidad_mps decimal(18,8) NULL
);
CREATE TABLE dbo.zvalicon (
    identificador decimal(18,0) NULL,
    usuario nvarchar(150) NULL,
    dispositivo varchar(50) NULL,
    fecha date NULL,
    hora datetime NULL,
    sesion varchar(500) NULL,
    estado varchar(50) NULL,
    valido datetime NULL,
    dispositivo_conectado varchar(100) NULL,
    modelo_conectado varchar(100) NULL,
    fecha_conexion date NULL,
    hora_conexion datetime NULL,
    ubicacion1 varchar(50) NULL,
    ubicacion2 varchar(50) NULL
);
CREATE SEQUENCE dbo.seq_recepcion_lavadero START WITH 1 INCREMENT BY 1;
