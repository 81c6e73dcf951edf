package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ServicioTecnicoTelefoniaActivity extends BaseActivity {

    /**
     * Holds one service order's form values. Text fields start empty rather than null, so they can
     * be concatenated or checked with isEmpty without null guards. The tests map is a
     * LinkedHashMap, so entries come back in the order they were added.
     */
    private static class ServicioData {
        String cliente = "";
        String nombreCliente = "";
        String telefono = "";
        String fechaEntrega = "";
        String marca = "";
        String modelo = "";
        String anio = "";
        String color = "";
        String ubicacion = "";
        String observaciones = "";
        String problema = "";
        String tecnico = "";
        String nombreTecnico = "";
        String vendedor = "";
        String nombreVendedor = "";
        String seguridad = "";
        String clave = "";
        String estado = "";
        String garantia = "";
        String textoGarantia = "";
        String testPersonalizadoTexto = "";
        String sucursal = "";
        double presupuesto;
        boolean sim;
        boolean esim;
        boolean cargador;
        boolean memoria;
        boolean bateria;
        byte[] firmaCliente;
        LinkedHashMap<String, String> tests = new LinkedHashMap<>();
    }

    private static class Producto {
        String articulo = "";
        String nombre = "";
        String lista = "";
        String almacen = "";
        String lote = "";
        double precio;
        String unidad = "";
    }

    private static class PedidoResultado {
        long id;
        long numero;
    }

    /**
     * Nine-dot unlock pattern input. Dots are numbered 1 to 9, row by row from top left. The
     * pattern is stored as an ordered list of dot numbers, with each dot at most once.
     */
    public static class PatronView extends View {

        private final ArrayList<Integer> patron = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float radio = 24f;

        public PatronView(Context context) {
            super(context);
            setMinimumHeight((int) (320 * getResources().getDisplayMetrics().density));
            paint.setStrokeWidth(6f);
            setBackgroundColor(temaDesdeContexto(context).surface);
        }

        /**
         * Parses a text such as "1-5-9". Pieces that are not numbers, are outside 1..9 or are
         * repeats are skipped silently. For example, "1-5-5-x-10" keeps only [1, 5]. A null value
         * leaves the pattern empty.
         */
        public void setPatron(String valor) {
            patron.clear();
            if (valor != null) {
                String[] partes = valor.split("-");
                for (String parte : partes) {
                    try {
                        int n = Integer.parseInt(parte);
                        if (n >= 1 && n <= 9 && !patron.contains(n)) patron.add(n);
                    } catch (Exception ignored) {
                    }
                }
            }
            invalidate();
        }

        /**
         * Returns the same dash-joined form that setPatron reads, or "" when nothing is drawn.
         */
        public String getPatron() {
            ArrayList<String> v = new ArrayList<>();
            for (Integer n : patron) v.add(String.valueOf(n));
            return TextUtils.join("-", v);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float w = getWidth();
            float h = getHeight();
            // The dot radius is recomputed on every draw. agregar reuses the last drawn value, so
            // hit testing follows the current view size.
            radio = Math.min(w, h) / 18f;
            float[] xs = {w * 0.22f, w * 0.50f, w * 0.78f};
            float[] ys = {h * 0.22f, h * 0.50f, h * 0.78f};

            // Lineas
            paint.setStyle(Paint.Style.STROKE);
            TemaServicio tema = temaDesdeContexto(getContext());
            paint.setColor(tema.action);
            paint.setStrokeWidth(7f);
            for (int i = 1; i < patron.size(); i++) {
                // Dot numbers are 1-based. Column is index % 3 and row is index / 3. For example,
                // dot 6 gives index 5, which is column 2 and row 1, the right end of the middle
                // row.
                int p1 = patron.get(i - 1) - 1;
                int p2 = patron.get(i) - 1;
                canvas.drawLine(xs[p1 % 3], ys[p1 / 3], xs[p2 % 3], ys[p2 / 3], paint);
            }

            // Puntos
            for (int i = 0; i < 9; i++) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(patron.contains(i + 1) ? tema.action : tema.patternEmpty);
                canvas.drawCircle(xs[i % 3], ys[i / 3], radio, paint);
            }
        }

        /**
         * Every event is consumed, so the view keeps receiving the move events of the gesture.
         * ACTION_UP does nothing, so the drawn pattern stays until the next touch down.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A new touch starts a fresh pattern instead of extending the old one.
                patron.clear();
                agregar(event.getX(), event.getY());
                invalidate();
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                agregar(event.getX(), event.getY());
                invalidate();
                return true;
            }
            return true;
        }

        /**
         * Adds at most one dot per touch event: the first unused dot, in number order, whose
         * centre is within 1.8 radii of the touch. Dots already in the pattern are never added
         * again.
         */
        private void agregar(float x, float y) {
            float w = getWidth();
            float h = getHeight();
            // These must match the dot positions in onDraw. Otherwise touches would land on dots
            // other than the ones drawn.
            float[] xs = {w * 0.22f, w * 0.50f, w * 0.78f};
            float[] ys = {h * 0.22f, h * 0.50f, h * 0.78f};
            for (int i = 0; i < 9; i++) {
                double dx = x - xs[i % 3];
                double dy = y - ys[i / 3];
                double dist = Math.sqrt(dx * dx + dy * dy);
                if (dist < radio * 1.8 && !patron.contains(i + 1)) {
                    patron.add(i + 1);
                    return;
                }
            }
        }
    }

    private class FotosAdapter extends android.widget.BaseAdapter {

        private final Context ctx;
        private final ArrayList<FotoServicio> data;

        class FotoHolder {
            ImageView imagen;
            TextView titulo;
            TextView detalle;
            Button eliminar;
        }

        FotosAdapter(Context ctx, ArrayList<FotoServicio> data) {
            this.ctx = ctx;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return data.get(position).id;
        }

        /**
         * Rows are reused, so every bind resets the text, the image and both click listeners for
         * the current photo. Otherwise a recycled row would act on the previous photo.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FotoHolder h;
            if (convertView == null) {
                LinearLayout fila = new LinearLayout(ctx);
                fila.setOrientation(LinearLayout.HORIZONTAL);
                fila.setGravity(Gravity.CENTER_VERTICAL);
                fila.setPadding(dp(8), dp(8), dp(8), dp(8));
                fila.setBackgroundColor(tema().surface);

                ImageView img = new ImageView(ctx);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(dp(72), dp(72));
                fila.addView(img, lpImg);

                LinearLayout textos = new LinearLayout(ctx);
                textos.setOrientation(LinearLayout.VERTICAL);
                textos.setPadding(dp(10), 0, dp(8), 0);

                TextView titulo = new TextView(ctx);
                titulo.setTextColor(tema().textPrimary);
                titulo.setTextSize(16);
                titulo.setTypeface(null, android.graphics.Typeface.BOLD);
                TextView detalle = new TextView(ctx);
                detalle.setTextColor(tema().textSecondary);
                detalle.setTextSize(13);
                textos.addView(titulo, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textos.addView(detalle, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                fila.addView(textos, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                Button eliminar = new Button(ctx);
                eliminar.setText("ELIMINAR");
                fila.addView(eliminar, new LinearLayout.LayoutParams(dp(116), dp(48)));

                h = new FotoHolder();
                h.imagen = img;
                h.titulo = titulo;
                h.detalle = detalle;
                h.eliminar = eliminar;
                convertView = fila;
                convertView.setTag(h);
            } else {
                h = (FotoHolder) convertView.getTag();
            }

            FotoServicio foto = data.get(position);
            h.titulo.setText("Foto #" + foto.id);
            String usuario = foto.creadoPor.isEmpty() ? "" : " · " + foto.creadoPor;
            h.detalle.setText(formatoKb(foto.tamanoBytes) + " · " + foto.fechaCreacion + usuario);
            if (foto.foto != null && foto.foto.length > 0) {
                // The image is decoded again on every bind, at full size.
                Bitmap bmp = BitmapFactory.decodeByteArray(foto.foto, 0, foto.foto.length);
                h.imagen.setImageBitmap(bmp);
            } else {
                h.imagen.setImageBitmap(null);
                h.imagen.setBackgroundColor(tema().photoPlaceholder);
            }
            h.eliminar.setOnClickListener(v -> eliminarFoto(foto));
            convertView.setOnClickListener(v -> mostrarFoto(foto));
            return convertView;
        }
    }

    private static class FotoServicio {
        long id;
        byte[] foto;
        int tamanoBytes;
        String creadoPor = "";
        String fechaCreacion = "";
    }

    /**
     * Signature pad. It can show a previously saved signature image as the starting content until
     * the user draws over it.
     */
    public static class FirmaView extends View {
        private final Paint paintFirma = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint paintBorde = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private Bitmap firmaPrevia;
        private float ultimoX;
        private float ultimoY;
        private boolean trazadoNuevo = false;

        public FirmaView(Context context) {
            super(context);
            TemaServicio t = temaDesdeContexto(context);
            setBackgroundColor(t.signatureBg);
            paintFirma.setColor(t.signaturePen);
            paintFirma.setStyle(Paint.Style.STROKE);
            paintFirma.setStrokeWidth(4.5f * getResources().getDisplayMetrics().density);
            paintFirma.setStrokeCap(Paint.Cap.ROUND);
            paintFirma.setStrokeJoin(Paint.Join.ROUND);
            paintBorde.setColor(t.fieldStroke);
            paintBorde.setStyle(Paint.Style.STROKE);
            paintBorde.setStrokeWidth(1.2f * getResources().getDisplayMetrics().density);
        }

        /**
         * Frees any bitmap shown before, then loads the new one. Bytes that are empty, missing or
         * fail to decode leave the pad blank. Strokes drawn so far are discarded as well.
         */
        public void cargarFirma(byte[] bytes) {
            if (firmaPrevia != null && !firmaPrevia.isRecycled()) {
                firmaPrevia.recycle();
                firmaPrevia = null;
            }
            if (bytes != null && bytes.length > 0) {
                try {
                    firmaPrevia = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception ex) {
                    firmaPrevia = null;
                }
            }
            path.reset();
            trazadoNuevo = false;
            invalidate();
        }

        public void limpiar() {
            path.reset();
            trazadoNuevo = false;
            if (firmaPrevia != null && !firmaPrevia.isRecycled()) {
                firmaPrevia.recycle();
                firmaPrevia = null;
            }
            invalidate();
        }

        /**
         * True when there are new strokes, or when a loaded signature is still shown.
         */
        public boolean tieneFirma() {
            return trazadoNuevo || (firmaPrevia != null && !firmaPrevia.isRecycled());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The border inset is at least 2 px, even on low-density screens.
            float pad = Math.max(2f, 2f * getResources().getDisplayMetrics().density);
            canvas.drawRect(pad, pad, getWidth() - pad, getHeight() - pad, paintBorde);

            if (firmaPrevia != null && !firmaPrevia.isRecycled()) {
                float margen = 12f * getResources().getDisplayMetrics().density;
                // Each edge is kept at least 1 px past the margin, so the target rectangle never
                // inverts on very small views.
                RectF dst = new RectF(margen, margen, Math.max(margen + 1, getWidth() - margen), Math.max(margen + 1, getHeight() - margen));
                canvas.drawBitmap(firmaPrevia, null, dst, null);
            }
            canvas.drawPath(path, paintFirma);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The first stroke replaces a loaded signature instead of drawing on top of
                    // it. Later strokes keep the new drawing.
                    if (!trazadoNuevo && firmaPrevia != null && !firmaPrevia.isRecycled()) {
                        firmaPrevia.recycle();
                        firmaPrevia = null;
                    }
                    path.moveTo(x, y);
                    ultimoX = x;
                    ultimoY = y;
                    trazadoNuevo = true;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Drawing a quadratic curve to the midpoint, using the previous point as
                    // control, smooths the line between sampled touch points.
                    float midX = (ultimoX + x) / 2f;
                    float midY = (ultimoY + y) / 2f;
                    path.quadTo(ultimoX, ultimoY, midX, midY);
                    ultimoX = x;
                    ultimoY = y;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    path.lineTo(x, y);
                    invalidate();
                    return true;
                default:
                    return true;
            }
        }

        /**
         * Renders at twice the view size, but never smaller than 900x300 px. For example, a
         * 400x150 view gives 900x300, scaled by 2.25 and 2.0. The saved image then has fixed
         * proportions whatever the view size.
         */
        public Bitmap obtenerBitmap() {
            int width = Math.max(900, getWidth() * 2);
            int height = Math.max(300, getHeight() * 2);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            c.drawColor(temaDesdeContexto(getContext()).signatureBg);
            // Math.max(1, ...) avoids dividing by zero before the view has been laid out.
            float sx = width / (float) Math.max(1, getWidth());
            float sy = height / (float) Math.max(1, getHeight());
            c.scale(sx, sy);
            if (firmaPrevia != null && !firmaPrevia.isRecycled()) {
                // Uses the same layout as onDraw, so the saved image matches what the user saw.
                float margen = 12f * getResources().getDisplayMetrics().density;
                RectF dst = new RectF(margen, margen, Math.max(margen + 1, getWidth() - margen), Math.max(margen + 1, getHeight() - margen));
                c.drawBitmap(firmaPrevia, null, dst, null);
            }
            c.drawPath(path, paintFirma);
            return bmp;
        }
    }

    private class ArticulosAdapter extends android.widget.BaseAdapter {

        private final Context ctx;
        private final ArrayList<ArticuloServicio> data;

        class Holder {
            CheckBox chk;
            TextView codigo;
            TextView nombre;
            TextView detalle;
            TextView estado;
        }

        ArticulosAdapter(Context ctx, ArrayList<ArticuloServicio> data) {
            this.ctx = ctx;
            this.data = data;
        }

        @Override
        public int getCount() { return data.size(); }

        @Override
        public Object getItem(int position) { return data.get(position); }

        @Override
        public long getItemId(int position) { return data.get(position).id; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder h;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_servicio_tecnico_articulo, parent, false);
                h = new Holder();
                h.chk = convertView.findViewById(R.id.chkItemServicioSeleccion);
                h.codigo = convertView.findViewById(R.id.lblItemServicioCodigo);
                h.nombre = convertView.findViewById(R.id.lblItemServicioNombre);
                h.detalle = convertView.findViewById(R.id.lblItemServicioDetalle);
                h.estado = convertView.findViewById(R.id.lblItemServicioEstado);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }

            ArticuloServicio item = data.get(position);
            // The old listener must be removed before setChecked. Otherwise binding a reused row
            // would fire the previous item's listener, changing its selection and recalculating
            // the total.
            h.chk.setOnCheckedChangeListener(null);
            h.chk.setChecked(item.seleccionado);
            // Items with estado FACTURADO, matched without regard to case, cannot be selected.
            // Tapping the row respects this too.
            h.chk.setEnabled(!"FACTURADO".equalsIgnoreCase(item.estado));
            h.codigo.setText(item.articulo);
            h.nombre.setText(item.descripcion);
            h.detalle.setText(numeroPlano(item.cantidad)
                    + " x " + formatoGs(item.precio)
                    + " = " + formatoGs(item.total)
                    + "   · Lista " + item.lista
                    + " · Alm. " + item.almacen);
            String est = item.estado;
            if (!item.documentoVenta.isEmpty()) est += " · " + item.documentoVenta;
            h.estado.setText(est);
            h.estado.setTextColor("FACTURADO".equalsIgnoreCase(item.estado) ? tema().statusOk : tema().statusPending);
            h.chk.setOnCheckedChangeListener((buttonView, isChecked) -> {
                item.seleccionado = isChecked;
                actualizarTotal();
            });
            convertView.setOnClickListener(v -> {
                if (h.chk.isEnabled()) h.chk.setChecked(!h.chk.isChecked());
            });
            return convertView;
        }
    }

    private static class ArticuloServicio {
        long id;
        long pedidoId;
        long pedidoNumero;
        long identificadorVenta;
        String articulo = "";
        String descripcion = "";
        String lista = "";
        String almacen = "";
        double cantidad;
        double precio;
        double total;
        boolean seleccionado;
        String estado = "";
        String documentoVenta = "";
    }

}
