package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shows the PDF given in the "PDF_PATH" extra one page at a time (tapping the page shows the next
 * one) and shares it through the app's FileProvider. Closing returns RESULT_OK.
 */
public class ReciboPdfPreview2 extends AppCompatActivity {

    private File archivo;
    private ImageView imagen;
    private int pagina = 0;
    private int cantidadPaginas = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recibo_pdf_preview2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        imagen = findViewById(R.id.imgPreviewReciboPdf2);
        findViewById(R.id.btnCerrarPreviewRecibo2).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.btnCompartirPreviewRecibo2).setOnClickListener(v -> compartirPDF());
        imagen.setOnClickListener(v -> {
            // Tapping wraps around from the last page back to the first: with 3 pages, 0→1→2→0.
            if (cantidadPaginas > 1) mostrarPagina((pagina + 1) % cantidadPaginas);
        });

        String ruta = getIntent().getStringExtra("PDF_PATH");
        archivo = ruta == null ? null : new File(ruta);
        // With no file, the screen stays open and blank, but it can still be closed normally.
        if (archivo == null || !archivo.exists()) {
            Toast.makeText(this, "No se encontró el PDF.", Toast.LENGTH_LONG).show();
            return;
        }
        mostrarPagina(0);
    }

    private void mostrarPagina(int numero) {
        // The file and renderer are reopened for each page and closed on exit, so nothing stays
        // open between taps.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(archivo, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            cantidadPaginas = renderer.getPageCount();
            // A PDF with no pages shows nothing, and taps do nothing because the count is not
            // above 1.
            if (cantidadPaginas == 0) return;
            pagina = numero;
            PdfRenderer.Page page = renderer.openPage(pagina);
            int ancho = getResources().getDisplayMetrics().widthPixels;
            // The height keeps the page's aspect ratio. With a 1080 px width and a 595×842 page,
            // 1080*842/595 = 1528. Multiplying before dividing avoids losing the fraction to
            // integer division.
            int alto = ancho * page.getHeight() / page.getWidth();
            Bitmap bitmap = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
            // The bitmap is filled with white first, so transparent areas of the page do not show
            // as black.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            imagen.setImageBitmap(bitmap);
            setTitle("Página " + (pagina + 1) + " de " + cantidadPaginas);
        } catch (Exception ex) {
            Toast.makeText(this, "No se pudo mostrar el PDF: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void compartirPDF() {
        if (archivo == null || !archivo.exists()) {
            Toast.makeText(this, "No se encontró el PDF.", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            // The authority must match the FileProvider declared in the manifest, or getUriForFile
            // throws.
            Uri pdfUri = FileProvider.getUriForFile(this, "com.ixteria.samm7.fileprovider", archivo);
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
            startActivity(Intent.createChooser(intent, "Compartir PDF"));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error al compartir PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
