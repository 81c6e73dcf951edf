/*
 * Shows a searchable list of articles and lets the user pick one, view its stored picture, and
 * confirm. cargar first writes the search box text into the shared static
 * ConectionHelper.G_MMAT3_CODIGO, then builds rows from lista_de_articulos and binds them to the
 * list. Tapping a row stores its code and name in static ConectionHelper fields, which VerImagen
 * later reads to query the picture and title its dialog. Seleccionar closes with RESULT_OK; the
 * chosen article itself travels through those static fields, not the returned Intent.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridArticulos extends AppCompatActivity{
    SimpleAdapter adPINV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_articulos);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The view argument is not read by cargar, so passing null loads the list once with the
        // initial search text.
        cargar(null);
    }

    public void Cerrar(View view)
    {
        finish();

    }

    public void cargar(View view)
    {
        EditText LBUSCAR = (EditText)findViewById(R.id.txt_GridArticuloBusquedaMaterial);
        // Written before lista_de_articulos is built, so the row query runs after the shared field
        // already holds the current search text.
        ConectionHelper.G_MMAT3_CODIGO=LBUSCAR.getText().toString();
        try {
            ListView lstView = (ListView) findViewById(R.id.lista_articulos_grid_articulos);
            lista_de_articulos MyData = new lista_de_articulos(GridArticulos.this);
            // Each row is a map whose keys "numero", "codigo" and "nombre_articulo" fill the three
            // TextViews in Tow in the same order.
            List < Map<String,String>> MydataList = MyData.getlist();
            String[] Fromw = {"numero","codigo","nombre_articulo"};
            int[]  Tow = {R.id.lbl_grid_articulos_numero,R.id.lbl_grid_articulos_codigo,R.id.lbl_grid_articulos_nombre};
            adPINV = new SimpleAdapter(GridArticulos.this, MydataList ,R.layout.layout_grid_articulos, Fromw, Tow);
            lstView.setAdapter(adPINV);
            Integer count_list=0;
            // A new listener replaces the old one every time cargar runs; a tap overwrites the
            // previously selected code and name.
            lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                    HashMap<String,String> map =(HashMap)lstView.getItemAtPosition(pos);
                    try {
                        ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO=map.get("codigo");
                    }
                    catch (Exception ex)
                    {}

                    try {
                        ConectionHelper.G_ARTICULO_NOMBRE_SELECCIONADO=map.get("nombre_articulo");
                    }
                    catch (Exception ex)
                    {}

                    view.setSelected(true);
                }
            });
        }
        catch (Exception ex)
        {}

    }

    /**
     * Copies the source bitmap and overlays the agua drawable, scaled to a third of the width with
     * its aspect ratio kept, in the bottom-right corner; e.g. a 900x600 image and a 600x200 mark
     * give a 300x100 mark drawn at (550, 450).
     */
    private Bitmap addWaterMark_2(Bitmap src){
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        // Pixel distance kept between the watermark and the right and bottom edges.
        int watermarkPadding = 50; // Padding from other edges

        // Convert drawable to Bitmap
        Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.agua);

        // Resize the watermark image to be one-third of the original image width
        int newWatermarkWidth = w / 3;
        int newWatermarkHeight = (waterMark.getHeight() * newWatermarkWidth) / waterMark.getWidth();
        Bitmap newWatermark = Bitmap.createScaledBitmap(waterMark, newWatermarkWidth, newWatermarkHeight, true);

        // Draw the resized watermark image in the bottom-right corner with padding
        canvas.drawBitmap(newWatermark, w - newWatermarkWidth - watermarkPadding, h - newWatermarkHeight - watermarkPadding, null);

        return result;
    }

    /**
     * Returns only the fixed "ACEPTAR" marker under "datos"; the caller has to read the selection
     * from ConectionHelper.
     */
    public void Seleccionar(View view)
    {
        try
        {
            String datos="ACEPTAR";
            Intent returnIntent = new Intent();
            returnIntent.putExtra("datos",datos);
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
        }
        catch(Exception ex)
        {}
    }

    public void VerImagen (View view)
    {
        try
        {
            Connection con = null;
            Bitmap bitmapImageDB = null;
            // BUILD THE MODAL BOX TO DESIGN AND SHOW ALERT

            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("SAMM ERP");
            alert.setIcon(R.drawable.cajacodigo96);

            ImageView IMAGEN = new ImageView(this);

            TextView TITULO_CANTIDAD = new TextView(this);

            IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            try
            {
                ConectionHelper conectionHelper = new ConectionHelper();
                con = conectionHelper.connectionclass();        // Connection Object

                // A null connection skips the query and leaves bitmapImageDB null.
                if (con != null)
                {
                    // Only ACTIVE articles are matched, with the code bound as a statement
                    // parameter.
                    String query = " Select imagen from articulos2 WHERE codigo = ? " + " AND estado = 'ACTIVO' ";


                    PreparedStatement st = con.prepareStatement(query);
                    st.setString(1, ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO);
                    ResultSet rs = st.executeQuery();
                    ArrayList<lista_de_articulos> data1 = new ArrayList<lista_de_articulos>();

                    // If several rows match, each decode replaces the previous one, so the last
                    // row's picture is shown.
                    while (rs.next())
                    {
                        // Convert the stored bytes to a bitmap
                        byte[] bytesImageDB = rs.getBytes(1);
                        bitmapImageDB = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length);
                    }
                    rs.close();
                    st.close();
                }

            }
            catch (Exception ex) {
            }
            finally
            {
                // The connection is closed in finally, so it is released whether or not the query
                // succeeded.
                try { if (con != null) con.close(); } catch (Exception ex) {}
            }

            try
            {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                // Fixed pixel sizes: the screen width minus 100 pixels, and 600 pixels high.
                IMAGEN.setLayoutParams(new LinearLayout.LayoutParams(screenWidth - 100, 600));
                // When no picture was loaded, the null bitmap makes addWaterMark_2 throw; the
                // catch just prints it, so the dialog still opens with the name but no image.
                IMAGEN.setImageBitmap(addWaterMark_2(bitmapImageDB));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }


            TITULO_CANTIDAD.setText(ConectionHelper.G_ARTICULO_NOMBRE_SELECCIONADO);
            TITULO_CANTIDAD.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
            // First Create Linear Layout
            LinearLayout linearLayout = new LinearLayout(GridArticulos.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            linearLayout.addView(IMAGEN);
            linearLayout.addView(TITULO_CANTIDAD);
            alert.setView(linearLayout);

            // The button has no action of its own; pressing it only dismisses the dialog.
            alert.setPositiveButton("ACEPTAR",  new DialogInterface.OnClickListener()
            {

                //  ONCLICK BUTTON
                public void onClick(DialogInterface dialogInterface, int i 	)
                {


                }
            });
            // The dialog from create() is discarded; show() builds and displays its own instance.
            alert.create();
            alert.show();
        }
        catch (Exception ex)
        {}
    }
}
