/*
 * Shows the bitmap held in servidor.ImagenComprobante, both in an ImageView and as the base bitmap
 * of a DrawingView. The user can clear the drawing, share the drawing's current bitmap, or return
 * a choice to the caller. MyTask loads the image once at startup and, 100 ms later, clears the
 * canvas. Imprimir and Cerrar both finish with RESULT_OK, so the caller tells them apart only by
 * the "datos" extra, either "IMPRIMIR" or "CERRAR". The public methods taking a View have the
 * signature used for layout click handlers.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;

public class VistaPreviaDocumentoImagen extends AppCompatActivity {


    static Bitmap ImagenFirmaActual=null;
    private DrawingView drawingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vista_previa_documento_imagen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // MyTask is created after setContentView so its field initialisers can find the views.
        MyTask myTask = new MyTask();
        myTask.execute();
    }

    public void Imprimir(View v) {

        String datos = "IMPRIMIR";


        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_OK, returnIntent);


        finish();
    }

    public void Cerrar(View v) {

        String datos = "CERRAR";


        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_OK, returnIntent);


        finish();
    }


    public void Borrar(View view) {

        DrawingView drawingViewD = (DrawingView) findViewById(R.id.drawingView);
        drawingViewD.clearCanvas();
    }

    /**
     * Performs the same clear as Borrar but takes no View, so MyTask's delayed runnable can call
     * it.
     */
    public void BorrarEscalar() {

        DrawingView drawingViewD = (DrawingView) findViewById(R.id.drawingView);
        drawingViewD.clearCanvas();
    }


    /**
     * From API 33 it shares only when both READ_MEDIA_IMAGES and READ_MEDIA_VIDEO are granted.
     * Otherwise it requests both with request code 1 and does not share during this call. If the
     * permission check throws, sharing is attempted anyway.
     */
    public void compartir(View v) {

        // Below API 33 it shares without asking for the media permissions; those permissions
        // only exist from API 33.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            intentar_enviar();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            intentar_enviar();
        } else {
            try {


                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                    intentar_enviar();
                } else {
                    String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                    ActivityCompat.requestPermissions(this, permissions, 1);
                }


            } catch (Exception e) {
                try {
                    intentar_enviar();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Swallows anything compartirImagen throws; compartirImagen already catches its own errors and
     * reports them in a toast.
     */
    public void intentar_enviar() {

        try {
            compartirImagen();
        } catch (Exception ex) {
        }

    }

    /**
     * Takes the DrawingView's current bitmap and inserts it into MediaStore images with the title
     * "Title". It parses the returned string as the Uri and offers it through an ACTION_SEND
     * chooser typed image/jpeg. Any exception along the way, such as a failed insert, shows a long
     * toast with "ERROR 198" and the exception message.
     */
    private void compartirImagen() {
        try {

            DrawingView imageView = (DrawingView) findViewById(R.id.drawingView);
            android.graphics.Bitmap currentBitmap = imageView.getCurrentBitmap();
            BitmapDrawable drawable = new BitmapDrawable(getResources(), currentBitmap);
            Bitmap bitmap = drawable.getBitmap();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
            Uri imageUri = Uri.parse(path);
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(share, "Compartir imagen"));

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "ERROR 198. DETALLES:" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Its view fields are resolved when the task is constructed in onCreate. onPreExecute runs on
     * the UI thread and copies servidor.ImagenComprobante into bitmapFromServer. onPostExecute
     * applies that copy to both views.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {
        DrawingView drawingView = (DrawingView) findViewById(R.id.drawingView);
        ImageView imageView = (ImageView) findViewById(R.id.ImagenComprobante);
        Bitmap bitmapFromServer;


        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            bitmapFromServer = servidor.ImagenComprobante;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Set the initial bitmap
            if (bitmapFromServer != null) {
                drawingView.setOriginalBitmap(bitmapFromServer);
                this.imageView.setImageBitmap(bitmapFromServer);
            }
            // Set again from the static field whether or not it is null, so a null image leaves
            // this view empty.
            ImageView imageView = (ImageView) findViewById(R.id.ImagenComprobante);
            imageView.setImageBitmap(servidor.ImagenComprobante);
            try {
                // new Handler() binds to the calling thread's Looper, the main thread here since
                // onPostExecute runs there; the canvas is cleared 100 ms after the bitmap is set.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BorrarEscalar();
                    }
                }, 100);
            } catch (Exception ex) {
            }
        }
    }

}
