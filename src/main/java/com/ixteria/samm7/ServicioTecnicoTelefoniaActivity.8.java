package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServicioTecnicoTelefoniaActivity extends BaseActivity {
    private Button btnFirmaCliente;
    private Spinner spCondicion;
    private EditText txtSucursalArt,txtAlmacenArt,txtListaArt,txtVendedorArt;
    /**
     * All database and PDF work goes through one thread, so tasks run in the order they are
     * submitted and never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private long identificador = 0;
    private byte[] firmaClienteBytes = null;

    /**
     * Any return from the order screen re-syncs billing, whatever the result code, so cancelling
     * still refreshes the article list.
     */
    private final ActivityResultLauncher<Intent> launcherPedido = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> sincronizarFacturacionAsync());

    /**
     * These static fields are how the order detail screen learns which order to open. Table and
     * sequence are cleared so it treats this as a plain order, not a table order.
     */
    private void abrirPedidoParaFacturar(long pedidoId){ if(pedidoId<=0)return; ConectionHelper.ES_PEDIDO_MPED=true; ConectionHelper.G_MESA=""; ConectionHelper.G_MESA_SECUENCIA=""; ConectionHelper.G_IDENTIFICADOR_TEMPORAL=String.valueOf(pedidoId); Intent i=new Intent(this,frm_visualizar_mped_det.class); launcherPedido.launch(i); }

    // Marca como facturados los artículos cuyos pedidos ya tienen una venta registrada
    private void sincronizarFacturacionAsync(){ if(identificador<=0)return; executor.execute(()->{ try(Connection cn=conexion()){ if(cn==null)return; String sql="SELECT DISTINCT a.pedido_id FROM dbo.servicio_tecnico_articulos a WHERE a.servicio_identificador=? AND ISNULL(a.pedido_id,0)>0 AND ISNULL(a.estado,'')<>'FACTURADO'"; ArrayList<Long> pedidos=new ArrayList<>(); try(PreparedStatement ps=cn.prepareStatement(sql)){ ps.setLong(1,identificador); try(ResultSet rs=ps.executeQuery()){ while(rs.next())pedidos.add(rs.getLong(1)); } } for(Long pedidoId:pedidos){ try(PreparedStatement ps=cn.prepareStatement("SELECT TOP 1 identificador,ISNULL(documento1,''),ISNULL(documento2,''),ISNULL(CONVERT(varchar(50),documento),'') FROM dbo.ventas_encabezado WHERE id_pedido=? ORDER BY identificador DESC")){ ps.setLong(1,pedidoId); try(ResultSet rs=ps.executeQuery()){ if(rs.next()){ long ventaId=rs.getLong(1); String doc=armarDocumento(rs.getString(2),rs.getString(3),rs.getString(4)); try(PreparedStatement up=cn.prepareStatement("UPDATE dbo.servicio_tecnico_articulos SET identificador_venta=?,documento_venta=?,fecha_facturado=GETDATE(),estado='FACTURADO' WHERE servicio_identificador=? AND pedido_id=?")){ up.setLong(1,ventaId); up.setString(2,trunc(doc,100)); up.setLong(3,identificador); up.setLong(4,pedidoId); up.executeUpdate(); } } } } } } catch(Exception ex){} runOnUiThread(this::cargarArticulosAsync); }); }

    /**
     * Prefills billing fields from this user's most recent sale, touching only fields that are
     * still empty so typed values are kept. On any error every value stays empty and nothing is
     * overwritten.
     */
    private void cargarUltimoContextoFacturacionAsync(){ executor.execute(()->{ String suc="",alm="",lis="",vend="",cond=""; try(Connection cn=conexion()){ try(PreparedStatement ps=cn.prepareStatement("SELECT TOP 1 ISNULL(CONVERT(varchar(100),sucursal),'') sucursal,ISNULL(CONVERT(varchar(100),almacen),'') almacen,ISNULL(CONVERT(varchar(100),lista),'') lista,ISNULL(CONVERT(varchar(100),vendedor),'') vendedor,ISNULL(CONVERT(varchar(100),condicion),'') condicion FROM dbo.ventas_encabezado WHERE usuario=? ORDER BY fecha_venta DESC,identificador DESC")){ ps.setString(1,safe(ConectionHelper.lusuario)); try(ResultSet rs=ps.executeQuery()){ if(rs.next()){ suc=safe(rs.getString("sucursal")); alm=safe(rs.getString("almacen")); lis=safe(rs.getString("lista")); vend=safe(rs.getString("vendedor")); cond=safe(rs.getString("condicion")); } } } } catch(Exception ignored){} String fs=suc,fa=alm,fl=lis,fv=vend,fc=cond; runOnUiThread(()->{ if(texto(txtSucursalArt).isEmpty())txtSucursalArt.setText(fs); if(texto(txtAlmacenArt).isEmpty())txtAlmacenArt.setText(fa); if(texto(txtListaArt).isEmpty())txtListaArt.setText(fl); if(texto(txtVendedorArt).isEmpty())txtVendedorArt.setText(fv); if(!fc.isEmpty())seleccionarSpinner(spCondicion,fc);}); }); }

    private Connection conexion()throws Exception{ return new ConectionHelper().connectionclass(); }

    private void registrarFirmaCliente(){
        // The signature is stored against the order row, so an unsaved order is saved first and
        // this method runs again once an identifier exists.
        if(identificador<=0){ guardarOrden(this::registrarFirmaCliente); return; }
        FirmaView firmaView=new FirmaView(this);
        firmaView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp(300)));
        firmaView.cargarFirma(firmaClienteBytes);
        LinearLayout contenido=new LinearLayout(this);
        contenido.setOrientation(LinearLayout.VERTICAL);
        contenido.setPadding(dp(14),dp(8),dp(14),dp(6));
        TextView ayuda=new TextView(this);
        ayuda.setText("El cliente debe firmar dentro del recuadro. La firma quedará guardada en la orden y aparecerá en el PDF de Orden de Servicio.");
        ayuda.setTextSize(14);
        ayuda.setTextColor(tema().textSecondary);
        ayuda.setPadding(0,0,0,dp(8));
        contenido.addView(ayuda);
        contenido.addView(firmaView);
        // Buttons get null listeners here and real ones in the show listener, because clicks from
        // builder listeners always close the dialog. This way a missing signature keeps it open.
        AlertDialog dialog=new AlertDialog.Builder(this)
                .setTitle("FIRMA DEL CLIENTE")
                .setView(contenido)
                .setNeutralButton("LIMPIAR",null)
                .setNegativeButton("CANCELAR",null)
                .setPositiveButton("GUARDAR FIRMA",null)
                .create();
        dialog.setOnShowListener(d->{
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v->firmaView.limpiar());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v->{
                if(!firmaView.tieneFirma()){ Toast.makeText(this,"El cliente todavía no realizó la firma.",Toast.LENGTH_LONG).show(); return; }
                Bitmap bitmap=firmaView.obtenerBitmap();
                if(bitmap==null){ Toast.makeText(this,"No se pudo obtener la firma.",Toast.LENGTH_LONG).show(); return; }
                byte[] bytes;
                // PNG is lossless, so the quality value 100 is ignored. The bitmap is recycled on
                // both paths once its bytes are taken.
                try(ByteArrayOutputStream bos=new ByteArrayOutputStream()){ bitmap.compress(Bitmap.CompressFormat.PNG,100,bos); bytes=bos.toByteArray(); }
                catch(Exception e){ bitmap.recycle(); Toast.makeText(this,"No se pudo preparar la firma: "+e.getMessage(),Toast.LENGTH_LONG).show(); return; }
                bitmap.recycle();
                dialog.dismiss();
                guardarFirmaClienteAsync(bytes);
            });
        });
        dialog.show();
        // The window size is set after show(), since setting it earlier is overridden by the
        // default dialog width.
        if(dialog.getWindow()!=null)dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void guardarFirmaClienteAsync(byte[] bytes){
        // Null or empty bytes are never sent, so a saved signature is never blanked.
        if(identificador<=0||bytes==null||bytes.length==0)return;
        mostrarProgreso(true);
        executor.execute(()->{
            String error=null;
            Connection cn=null;
            PreparedStatement ps=null;
            try{
                cn=conexion();
                if(cn==null)throw new Exception("No se pudo conectar con el servidor.");
                ps=cn.prepareStatement("UPDATE dbo.servicio_tecnico SET firma_cliente=?,fecha_firma_cliente=GETDATE(),usuario_firma_cliente=? WHERE identificador=?");
                ps.setBytes(1,bytes);
                ps.setString(2,trunc(safe(ConectionHelper.lusuario),100));
                ps.setLong(3,identificador);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                // Zero updated rows means the order identifier no longer matches a row, and that
                // is reported as an error rather than silent success.
                if(ps.executeUpdate()<=0)throw new Exception("No se encontró la orden para guardar la firma.");
            }catch(Exception e){ error=e.getMessage(); }
            finally{
                if(ps!=null){ try{ ps.close(); }catch(Exception ignored){} }
                if(cn!=null){ try{ cn.close(); }catch(Exception ignored){} }
            }
            String err=error;
            runOnUiThread(()->{
                mostrarProgreso(false);
                if(err!=null){ mostrarError("No se pudo guardar la firma",err); return; }
                // The local copy changes only after the database write succeeds, so the button
                // check mark reflects what is stored.
                firmaClienteBytes=bytes;
                actualizarEstadoBotonFirma();
                Toast.makeText(this,"Firma del cliente guardada correctamente.",Toast.LENGTH_SHORT).show();
            });
        });
    }

    /**
     * Does nothing if the button is not yet bound. Any non-empty byte array counts as signed.
     */
    private void actualizarEstadoBotonFirma(){
        if(btnFirmaCliente==null)return;
        boolean tiene=firmaClienteBytes!=null&&firmaClienteBytes.length>0;
        btnFirmaCliente.setText(tiene?"FIRMA ✓":"FIRMA");
    }

    private void mostrarOpcionesPdf(){
        String[] opciones={"ORDEN DE SERVICIO","COPIA PARA EL CLIENTE","RESULTADO DEL TEST"};
        new AlertDialog.Builder(this)
                .setTitle("GENERAR PDF")
                .setItems(opciones,(dialog,which)->generarPdfServicio(which==1?2:(which==2?3:1)))
                .setNegativeButton("CANCELAR",null)
                .show();
    }

    private void generarPdfServicio(int tipo){
        // Form data is captured on the UI thread before the background task starts, so the
        // generator never reads views off the main thread.
        ServicioTecnicoPdfGenerator.Datos datos=capturarDatosPdf();
        mostrarProgreso(true);
        executor.execute(()->{
            try{
                File archivo=ServicioTecnicoPdfGenerator.generar(this,datos,tipo);
                runOnUiThread(()->{
                    mostrarProgreso(false);
                    Toast.makeText(getApplicationContext(),"PDF generado correctamente",Toast.LENGTH_SHORT).show();
                    ServicioTecnicoPdfGenerator.abrirPdf(this,archivo);
                });
            }catch(Exception e){
                runOnUiThread(()->{ mostrarProgreso(false); Toast.makeText(getApplicationContext(),"No se pudo generar el PDF: "+e.getMessage(),Toast.LENGTH_LONG).show(); });
            }
        });
    }
}
