/*
 * Binds FuncionarioItem rows to cards, showing the name, the documento and legajo, the department
 * and state, a colored face-enrollment label and a photo. Each photo is decoded on a two-thread
 * pool and downsampled to roughly the card's size. It is applied on the UI thread only if the
 * ImageView's tag still holds the same documento; otherwise the bitmap is recycled. The cerrado
 * flag and cerrar stop decoding and drop late results once the owning screen is destroyed. Item
 * ids come from each documento's hash, with stable ids enabled.
 */
package com.ixteria.samm7.funcionarios;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FuncionariosAdapter
        extends RecyclerView.Adapter<FuncionariosAdapter.FuncionarioViewHolder> {

    /**
     * These are the target pixel dimensions for calcularMuestra; the decoded bitmap is at least
     * this large unless the source is smaller.
     */
    private static final int ANCHO_FOTO_PX = 116;
    private static final int ALTO_FOTO_PX = 132;

    private final List<FuncionarioItem> datos = new ArrayList<>();
    private final Listener listener;
    private final ExecutorService executorImagenes =
            Executors.newFixedThreadPool(2);

    /**
     * The flag is volatile because pool threads read it while the main thread sets it in cerrar.
     */
    private volatile boolean cerrado = false;

    public interface Listener {
        void onSeleccionar(FuncionarioItem funcionario);
    }

    public FuncionariosAdapter(Listener listener) {
        this.listener = listener;

        // Stable ids make RecyclerView call getItemId, which is derived from the documento.
        setHasStableIds(true);
    }

    public void reemplazar(List<FuncionarioItem> nuevosDatos) {
        // The list is cleared before adding, and a null argument leaves the adapter empty.
        datos.clear();

        if (nuevosDatos != null) {
            datos.addAll(nuevosDatos);
        }

        notifyDataSetChanged();
    }

    public void cerrar() {
        // The flag is set before shutdown so that tasks still running, and callbacks already
        // posted, see it and discard their bitmaps.
        cerrado = true;
        executorImagenes.shutdownNow();
    }

    @Override
    public long getItemId(int position) {
        return datos.get(position).documento.hashCode();
    }

    @Override
    public FuncionarioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.item_funcionario,
                        parent,
                        false
                );

        return new FuncionarioViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(
            FuncionarioViewHolder holder,
            int position
    ) {
        FuncionarioItem item = datos.get(position);

        holder.txtNombre.setText(item.nombreCompleto().toUpperCase());

        String documento = "Documento: " + item.documento;

        // The legajo is appended only when present, e.g. "Documento: 123  ·  Legajo: 45".
        if (!item.legajo.isEmpty()) {
            documento += "  ·  Legajo: " + item.legajo;
        }

        holder.txtDocumento.setText(documento);

        String departamento = item.departamento.isEmpty()
                ? "Sin departamento"
                : item.departamento;

        // The label follows estaActivo, so an unknown or blank estado displays as ACTIVO.
        String estado = item.estaActivo() ? "ACTIVO" : "INACTIVO";

        holder.txtDetalle.setText(departamento + "  ·  " + estado);

        configurarEstadoRostro(holder.txtEstadoRostro, item);
        configurarFoto(holder.imgFuncionario, item);

        // Inactive employees are drawn at 68% opacity.
        holder.card.setAlpha(item.estaActivo() ? 1f : 0.68f);

        // The click listener captures the item bound here rather than a position.
        holder.card.setOnClickListener(v -> listener.onSeleccionar(item));
    }

    private void configurarEstadoRostro(
            TextView textView,
            FuncionarioItem item
    ) {
        // The checks run in priority order: a re-enrollment flag wins over missing face data,
        // which wins over the active or registered states.
        if (item.requiereReenrolamiento) {
            textView.setText("REQUIERE REENROLAMIENTO");
            textView.setTextColor(Color.parseColor("#FF8A80"));
            return;
        }

        if (!item.tieneRostro) {
            textView.setText("SIN ROSTRO");
            textView.setTextColor(Color.parseColor("#FFB74D"));
            return;
        }

        if (item.reconocimientoFacialActivo) {
            // The count is added only when it is positive, e.g. 3 gives "ROSTRO ACTIVO  ·  3
            // MUESTRA(S)".
            String muestras = item.cantidadMuestrasRostro > 0
                    ? "  ·  " + item.cantidadMuestrasRostro + " MUESTRA(S)"
                    : "";

            textView.setText("ROSTRO ACTIVO" + muestras);
            textView.setTextColor(Color.parseColor("#69F0AE"));
        } else {
            textView.setText("ROSTRO REGISTRADO");
            textView.setTextColor(Color.parseColor("#80D8FF"));
        }
    }

    private void configurarFoto(
            ImageView imageView,
            FuncionarioItem item
    ) {
        String documentoEsperado = item.documento;

        // The tag records which employee this view should be showing; the posted callback compares
        // it before applying the photo.
        imageView.setTag(documentoEsperado);

        // The placeholder is set first, so a reused view never keeps the previous employee's photo
        // while the new one decodes.
        colocarImagenPredeterminada(imageView, item.tieneRostro);

        if (item.imagenRostro == null || item.imagenRostro.length == 0 || cerrado) {
            return;
        }

        executorImagenes.execute(() -> {
            Bitmap bitmap = decodificarFotoReducida(
                    item.imagenRostro,
                    ANCHO_FOTO_PX,
                    ALTO_FOTO_PX
            );

            // A failed decode returns null and leaves the placeholder in place.
            if (bitmap == null || cerrado) {
                return;
            }

            // Posting to the view runs the update on the UI thread.
            imageView.post(() -> {
                Object tagActual = imageView.getTag();

                // The view may have been rebound to another employee meanwhile
                if (cerrado
                        || tagActual == null
                        || !documentoEsperado.equals(tagActual.toString())) {
                    // The unused bitmap is recycled to release its pixel memory right away.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    return;
                }

                // These calls undo the padding, tint and scale type that the placeholder applied.
                imageView.clearColorFilter();
                imageView.setPadding(0, 0, 0, 0);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
            });
        });
    }

    private static void colocarImagenPredeterminada(
            ImageView imageView,
            boolean tieneRostro
    ) {
        // This styling is the inverse of what configurarFoto sets once a real photo arrives.
        imageView.setPadding(12, 12, 12, 12);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(
                tieneRostro
                        ? android.R.drawable.ic_menu_myplaces
                        : android.R.drawable.ic_menu_camera
        );
        imageView.setColorFilter(
                Color.parseColor(tieneRostro ? "#8EB9FF" : "#5F719E")
        );
    }

    private static Bitmap decodificarFotoReducida(
            byte[] bytes,
            int anchoSolicitado,
            int altoSolicitado
    ) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight without allocating pixels.
            bounds.inJustDecodeBounds = true;

            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);

            BitmapFactory.Options opciones = new BitmapFactory.Options();
            opciones.inSampleSize = calcularMuestra(
                    bounds,
                    anchoSolicitado,
                    altoSolicitado
            );
            // RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
            opciones.inPreferredConfig = Bitmap.Config.RGB_565;

            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opciones);
        } catch (Exception ignored) {
            // Any decoding exception becomes null, which the caller treats as having no photo.
            return null;
        }
    }

    private static int calcularMuestra(
            BitmapFactory.Options opciones,
            int anchoSolicitado,
            int altoSolicitado
    ) {
        final int alto = opciones.outHeight;
        final int ancho = opciones.outWidth;
        int muestra = 1;

        // The sample doubles while half the size, divided by the sample, still meets both targets.
        // For 640x480 against 116x132, the halves are 320 and 240; at sample 1 both pass, giving
        // 2; at 2, 240/2=120 is below 132, so decoding uses sample 2, producing 320x240.
        if (alto > altoSolicitado || ancho > anchoSolicitado) {
            int mitadAlto = alto / 2;
            int mitadAncho = ancho / 2;

            while ((mitadAlto / muestra) >= altoSolicitado
                    && (mitadAncho / muestra) >= anchoSolicitado) {
                muestra *= 2;
            }
        }

        // Undecodable bounds give -1 dimensions, which skip the loop, so the sample stays at 1.
        return Math.max(1, muestra);
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    @Override
    public void onViewRecycled(FuncionarioViewHolder holder) {
        // Clearing the tag makes any decode still pending for this view discard its bitmap instead
        // of showing it.
        holder.imgFuncionario.setTag(null);
        colocarImagenPredeterminada(holder.imgFuncionario, false);

        super.onViewRecycled(holder);
    }

    static class FuncionarioViewHolder extends RecyclerView.ViewHolder {

        final MaterialCardView card;
        final ImageView imgFuncionario;
        final TextView txtNombre;
        final TextView txtDocumento;
        final TextView txtDetalle;
        final TextView txtEstadoRostro;

        FuncionarioViewHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.cardFuncionarioItem);
            imgFuncionario = itemView.findViewById(R.id.imgFuncionarioItem);
            txtNombre = itemView.findViewById(R.id.txtNombreFuncionarioItem);
            txtDocumento = itemView.findViewById(R.id.txtDocumentoFuncionarioItem);
            txtDetalle = itemView.findViewById(R.id.txtDetalleFuncionarioItem);
            txtEstadoRostro = itemView.findViewById(R.id.txtEstadoRostroItem);
        }
    }
}
