package com.ixteria.samm7;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServicioTecnicoTelefoniaActivity extends BaseActivity {

    private CheckBox chkBateria;
    private CheckBox chkCargador;
    private CheckBox chkEsim;
    private CheckBox chkMemoria;
    private CheckBox chkSim;
    private Spinner spEstado;
    private Spinner spGarantia;
    private Spinner spSeguridad;
    private TabLayout tabs;
    private EditText txtAnio;
    private EditText txtClave;
    private EditText txtCliente;
    private EditText txtColor;
    private EditText txtFechaEntrega;
    private EditText txtMarca;
    private EditText txtModelo;
    private EditText txtNombreCliente;
    private EditText txtNombreTecnico;
    private EditText txtNombreVendedor;
    private EditText txtObservaciones;
    private EditText txtPresupuesto;
    private EditText txtProblema;
    private EditText txtTecnico;
    private EditText txtTelefono;
    private EditText txtTestPersonalizado;
    private EditText txtTextoGarantia;
    private EditText txtUbicacion;
    private EditText txtVendedor;

    /**
     * A single thread runs saves one at a time, in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private long identificador = 0;
    private int accion = 0;
    private byte[] firmaClienteBytes = null;
    private String patronActual = "";

    private final LinkedHashMap<String, Spinner> spinnersTests = new LinkedHashMap<>();
    private final ArrayList<TestDef> testDefs = new ArrayList<>();

    private void guardarOrden(Runnable despues) {
        // Nothing is written unless a client is set; the user is sent to the first tab to fill it
        // in.
        if (texto(txtCliente).isEmpty()) {
            Toast.makeText(this, "Seleccione el cliente.", Toast.LENGTH_LONG).show();
            tabs.selectTab(tabs.getTabAt(0));
            txtCliente.requestFocus();
            return;
        }

        // Every field is read here on the UI thread, because views must not be touched from the
        // executor.
        ServicioData d = capturarServicioPantalla();
        mostrarProgreso(true);
        executor.execute(() -> {
            String error = null;
            // Starts from the current order number; it becomes the new number only if an insert
            // happens, and is copied into the UI only after a successful commit.
            long idGuardado = identificador;
            Connection cn = null;
            try {
                cn = conexion();
                if (cn == null) throw new Exception("No se pudo conectar con el servidor.");
                cn.setAutoCommit(false);
                // An identifier that no longer exists in the table is treated as new: a fresh
                // number is taken and the old one is not reused.
                if (idGuardado > 0 && existeServicio(cn, idGuardado)) actualizarServicio(cn, idGuardado, d);
                else {
                    idGuardado = siguienteServicioId(cn);
                    insertarServicio(cn, idGuardado, d);
                }
                guardarTests(cn, idGuardado, d);
                // Done inside the same transaction as the other writes, but this method swallows
                // its own exceptions, so a failed date update never rolls back the order.
                guardarFechaEntregaSiExiste(cn, idGuardado, d.fechaEntrega);
                cn.commit();
            } catch (Exception ex) {
                error = ex.getMessage();
                // Any failure, including a failed connection or an empty MAX result, rolls back
                // the whole order, so the main row and its test columns are written together or
                // not at all.
                if (cn != null) try { cn.rollback(); } catch (Exception ignored) {}
            } finally {
                // Autocommit is restored before the connection is closed so that a pooled or
                // reused connection does not stay transactional.
                if (cn != null) try { cn.setAutoCommit(true); cn.close(); } catch (Exception ignored) {}
            }
            String err = error;
            long idFinal = idGuardado;
            runOnUiThread(() -> {
                mostrarProgreso(false);
                if (err != null) { mostrarError("No se pudo guardar la orden", err); return; }
                // Later saves from this screen update this order instead of inserting another one.
                identificador = idFinal;
                accion = 1;
                Toast.makeText(this, "Orden #"+identificador+" guardada.", Toast.LENGTH_SHORT).show();
                cargarArticulosAsync();
                cargarFotosAsync();
                // Runs only after a successful save, so a caller can chain actions that need a
                // valid identificador.
                if (despues != null) despues.run();
            });
        });
    }

    /**
     * A snapshot of the form handed to the background thread. Strings default to empty and never
     * to null, except firmaCliente.
     */
    private static class ServicioData {
        String cliente="", nombreCliente="", telefono="", fechaEntrega="", marca="", modelo="", anio="", color="",
                ubicacion="", observaciones="", problema="", tecnico="", nombreTecnico="", vendedor="", nombreVendedor="",
                seguridad="", clave="", estado="", garantia="", textoGarantia="", sucursal="";
        double presupuesto=0;
        boolean sim=false, esim=false, cargador=false, memoria=false, bateria=false;
        String testPersonalizadoTexto="";
        LinkedHashMap<String,String> tests=new LinkedHashMap<>();
        byte[] firmaCliente;
    }

    private ServicioData capturarServicioPantalla() {
        ServicioData d=new ServicioData();
        d.cliente=texto(txtCliente); d.nombreCliente=texto(txtNombreCliente); d.telefono=texto(txtTelefono); d.fechaEntrega=texto(txtFechaEntrega);
        d.marca=texto(txtMarca); d.modelo=texto(txtModelo); d.anio=texto(txtAnio); d.color=texto(txtColor); d.ubicacion=texto(txtUbicacion); d.observaciones=texto(txtObservaciones);
        d.problema=texto(txtProblema); d.tecnico=texto(txtTecnico); d.nombreTecnico=texto(txtNombreTecnico); d.vendedor=texto(txtVendedor); d.nombreVendedor=texto(txtNombreVendedor);
        // With pattern security, the drawn pattern replaces the typed key. An unparsable budget is
        // saved as 0.
        d.presupuesto=decimal(texto(txtPresupuesto),0); d.seguridad=valorSpinner(spSeguridad); d.clave="PATRON".equalsIgnoreCase(d.seguridad)?patronActual:texto(txtClave);
        d.estado=valorSpinner(spEstado); d.garantia=valorSpinner(spGarantia); d.textoGarantia=texto(txtTextoGarantia); d.firmaCliente=firmaClienteBytes;
        d.sim=chkSim.isChecked(); d.esim=chkEsim.isChecked(); d.cargador=chkCargador.isChecked(); d.memoria=chkMemoria.isChecked(); d.bateria=chkBateria.isChecked();
        d.sucursal=safe(ConectionHelper.lsucursal); d.testPersonalizadoTexto=texto(txtTestPersonalizado);
        // Keys follow the testDefs order, and a test without a spinner is saved as empty.
        for(TestDef td:testDefs){ Spinner sp=spinnersTests.get(td.columna); d.tests.put(td.columna, sp==null?"":valorSpinner(sp)); }
        return d;
    }

    private boolean existeServicio(Connection cn, long id) throws Exception {
        try(PreparedStatement ps=cn.prepareStatement("SELECT COUNT(*) FROM dbo.servicio_tecnico WHERE identificador=?")){ ps.setLong(1,id); try(ResultSet rs=ps.executeQuery()){ return rs.next()&&rs.getInt(1)>0; } }
    }

    private long siguienteServicioId(Connection cn) throws Exception {
        // UPDLOCK and HOLDLOCK keep the range locked until commit, so two devices saving at once
        // cannot both read the same MAX and insert the same number. This only holds because
        // autocommit was turned off first.
        try(Statement st=cn.createStatement(); ResultSet rs=st.executeQuery("SELECT COALESCE(MAX(identificador),0)+1 FROM dbo.servicio_tecnico WITH (UPDLOCK,HOLDLOCK)")){
            if(rs.next()) return rs.getLong(1); throw new Exception("No se pudo generar el número de orden.");
        }
    }

    private void insertarServicio(Connection cn, long id, ServicioData d) throws Exception {
        String sql="INSERT INTO dbo.servicio_tecnico(identificador,sucursal,tipo_aviso,cliente,nombre_cliente,telefono,direccion,fecha,hora,tipo_equipo,descripcion,"+
                "marca,modelo,color,anyo,ubicacion,observaciones_iniciales,tipo_clave,clave,presupuesto_estimado,comentarios_del_cliente,recepcionado_por,"+
                "tecnico,nombre_tecnico,vendedor,nombre_vendedor,fecha_creacion,hora_creacion,estado,garantia,texto_garantia,tarjeta_sim,cargador,tarjeta_memoria,bateria,esim) VALUES("+
                "?,?,?,?,?,?,?,GETDATE(),GETDATE(),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,GETDATE(),GETDATE(),?,?,?,?,?,?,?,?)";
        try(PreparedStatement ps=cn.prepareStatement(sql)){
            // Placeholders are bound strictly in column order. The GETDATE() columns have no
            // parameter, and the empty strings fill tipo_aviso, direccion, tipo_equipo and
            // descripcion. trunc limits each value to the width passed, for example 100 for
            // cliente.
            int i=1; ps.setLong(i++,id); ps.setString(i++,trunc(d.sucursal,50)); ps.setString(i++,""); ps.setString(i++,trunc(d.cliente,100)); ps.setString(i++,trunc(d.nombreCliente,200)); ps.setString(i++,trunc(d.telefono,100));
            ps.setString(i++,""); ps.setString(i++,""); ps.setString(i++,""); ps.setString(i++,trunc(d.marca,100)); ps.setString(i++,trunc(d.modelo,100)); ps.setString(i++,trunc(d.color,100));
            ps.setString(i++,trunc(d.anio,50)); ps.setString(i++,trunc(d.ubicacion,500)); ps.setString(i++,trunc(d.observaciones,4000)); ps.setString(i++,trunc(d.seguridad,50)); ps.setString(i++,trunc(d.clave,500));
            // recepcionado_por is set only on insert, from the logged-in user, and is never
            // changed by later edits.
            ps.setDouble(i++,d.presupuesto); ps.setString(i++,trunc(d.problema,4000)); ps.setString(i++,trunc(safe(ConectionHelper.lusuario),100)); ps.setString(i++,trunc(d.tecnico,100)); ps.setString(i++,trunc(d.nombreTecnico,200));
            // A new order with no state chosen is stored as RECEPCIONADO; an update, by contrast,
            // writes whatever state is selected, even an empty one.
            ps.setString(i++,trunc(d.vendedor,100)); ps.setString(i++,trunc(d.nombreVendedor,200)); ps.setString(i++,trunc(d.estado.isEmpty()?"RECEPCIONADO":d.estado,100)); ps.setString(i++,trunc(d.garantia,100)); ps.setString(i++,trunc(d.textoGarantia,4000));
            ps.setInt(i++,d.sim?1:0); ps.setInt(i++,d.cargador?1:0); ps.setInt(i++,d.memoria?1:0); ps.setInt(i++,d.bateria?1:0); ps.setInt(i++,d.esim?1:0);
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT); ps.executeUpdate();
        }
    }

    private void actualizarServicio(Connection cn, long id, ServicioData d) throws Exception {
        String sql="UPDATE dbo.servicio_tecnico SET cliente=?,nombre_cliente=?,telefono=?,fecha_modificacion=GETDATE(),hora_modificacion=GETDATE(),marca=?,modelo=?,color=?,anyo=?,ubicacion=?,observaciones_iniciales=?,"+
                "tipo_clave=?,clave=?,presupuesto_estimado=?,comentarios_del_cliente=?,tecnico=?,nombre_tecnico=?,estado=?,vendedor=?,nombre_vendedor=?,garantia=?,texto_garantia=?,"+
                "tarjeta_sim=?,cargador=?,tarjeta_memoria=?,bateria=?,esim=?,sucursal=? WHERE identificador=?";
        try(PreparedStatement ps=cn.prepareStatement(sql)){
            int i=1; ps.setString(i++,trunc(d.cliente,100)); ps.setString(i++,trunc(d.nombreCliente,200)); ps.setString(i++,trunc(d.telefono,100)); ps.setString(i++,trunc(d.marca,100)); ps.setString(i++,trunc(d.modelo,100));
            ps.setString(i++,trunc(d.color,100)); ps.setString(i++,trunc(d.anio,50)); ps.setString(i++,trunc(d.ubicacion,500)); ps.setString(i++,trunc(d.observaciones,4000)); ps.setString(i++,trunc(d.seguridad,50));
            ps.setString(i++,trunc(d.clave,500)); ps.setDouble(i++,d.presupuesto); ps.setString(i++,trunc(d.problema,4000)); ps.setString(i++,trunc(d.tecnico,100)); ps.setString(i++,trunc(d.nombreTecnico,200));
            ps.setString(i++,trunc(d.estado,100)); ps.setString(i++,trunc(d.vendedor,100)); ps.setString(i++,trunc(d.nombreVendedor,200)); ps.setString(i++,trunc(d.garantia,100)); ps.setString(i++,trunc(d.textoGarantia,4000));
            ps.setInt(i++,d.sim?1:0); ps.setInt(i++,d.cargador?1:0); ps.setInt(i++,d.memoria?1:0); ps.setInt(i++,d.bateria?1:0); ps.setInt(i++,d.esim?1:0);
            // sucursal is overwritten with the current branch on every update.
            ps.setString(i++,trunc(d.sucursal,50)); ps.setLong(i++,id); ps.setQueryTimeout(ConectionHelper.G_TIMEOUT); ps.executeUpdate();
        }
    }

    private void guardarTests(Connection cn, long id, ServicioData d) throws Exception {
        StringBuilder sql=new StringBuilder("UPDATE dbo.servicio_tecnico SET ");
        int n=0;
        // Column names come from testDefs and are placed in brackets, not bound, because
        // identifiers cannot be parameters. Parameter order must match the loop below exactly.
        // With no tests the SQL would begin "SET ,", so this relies on testDefs being non-empty.
        for(TestDef td:testDefs){ if(n++>0) sql.append(","); sql.append("[").append(td.columna).append("]=?"); }
        sql.append(",[TextoTestPersonalizado]=? WHERE identificador=?");
        try(PreparedStatement ps=cn.prepareStatement(sql.toString())){
            // A test missing from the map is stored as an empty string, not NULL.
            int i=1; for(TestDef td:testDefs){ ps.setString(i++, trunc(safe(d.tests.get(td.columna)),200)); }
            ps.setString(i++, trunc(d.testPersonalizadoTexto,200)); ps.setLong(i++,id); ps.setQueryTimeout(ConectionHelper.G_TIMEOUT); ps.executeUpdate();
        }
    }

    private void guardarFechaEntregaSiExiste(Connection cn, long id, String fecha) {
        // A blank date leaves the stored value as it is rather than clearing it.
        if(fecha==null || fecha.trim().isEmpty()) return;
        // COL_LENGTH lets the same statement run on databases without the fecha_entrega column.
        // Style 23 expects yyyy-mm-dd; any other text becomes NULL through TRY_CONVERT instead of
        // raising an error.
        try(PreparedStatement ps=cn.prepareStatement("IF COL_LENGTH('dbo.servicio_tecnico','fecha_entrega') IS NOT NULL UPDATE dbo.servicio_tecnico SET fecha_entrega=TRY_CONVERT(date,?,23) WHERE identificador=?")){
            ps.setString(1,fecha); ps.setLong(2,id); ps.executeUpdate();
        } catch(Exception ignored){}
    }

    private static class TestDef { final String columna,titulo; final String[] opciones; TestDef(String c,String t,String[]o){columna=c;titulo=t;opciones=o;} }
}
