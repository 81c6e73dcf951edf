package com.ixteria.samm7;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;
import com.google.android.odml.image.MlImage;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.camera.view.CameraController;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The camera jobs on this host: CameraX gives no frames under Robolectric and ML Kit's barcode model
 * cannot load here. So the screens' own analyzer (the one they set on their camera controller) is
 * handed a frame made from a picture of real barcodes, and ML Kit's barcode client is a shadow that
 * reads the picture with zxing: the app's code runs from the frame on, on a real image.
 */
final class CamaraPrueba {
    private CamaraPrueba() {}

    /** BarcodeScanning.getClient hands out a scanner that decodes with zxing. */
    @Implements(BarcodeScanning.class)
    public static class SombraBarcodeScanning {
        /**
         * Both overloads return the zxing reader, so screens get it whatever options they pass.
         * The options are ignored, so every format zxing knows is read.
         */
        @Implementation
        protected static BarcodeScanner getClient() {
            return new LectorZxing();
        }

        @Implementation
        protected static BarcodeScanner getClient(BarcodeScannerOptions opciones) {
            return new LectorZxing();
        }
    }

    /**
     * The device gets a back and a front camera, and CameraX (one per process, perhaps started by an
     * earlier test on a device without cameras) starts again and finds them.
     */
    static void camarasTraseraYFrontal() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.hardware.camera2.CameraManager cm = app.getSystemService(android.hardware.camera2.CameraManager.class);
        int[] lados = {android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK, android.hardware.camera2.CameraCharacteristics.LENS_FACING_FRONT};
        for (int i = 0; i < lados.length; i++) {
            // Ids follow array order: the back camera is "0" and the front camera is "1".
            android.hardware.camera2.CameraCharacteristics c = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
            org.robolectric.Shadows.shadowOf(c).set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, lados[i]);
            org.robolectric.Shadows.shadowOf(cm).addCamera(String.valueOf(i), c);
        }
        // Shutting the provider down makes the next getInstance start CameraX again, so it lists
        // the cameras just added. Idling the main looper lets that shutdown finish before the test
        // goes on.
        androidx.camera.lifecycle.ProcessCameraProvider.shutdown();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A picture with the given codes side by side: EAN-13 for 13 digits, Code 128 for other short codes, QR otherwise. */
    static Bitmap codigos(String... valores) {
        List<BitMatrix> matrices = new ArrayList<>();
        // The 40 is the left margin. Each code adds its width plus an 80-pixel gap, which leaves
        // 80 pixels on the right. One Code 128 at 380 wide gives 40 + 380 + 80 = 500 pixels across
        // and 160 + 80 = 240 down.
        int ancho = 40, alto = 0;
        try {
            for (String v : valores) {
                // Exactly 13 digits makes EAN-13, and zxing's writer rejects a wrong check digit.
                // Over 30 characters makes QR. Anything else is Code 128.
                BarcodeFormat formato = v.matches("\\d{13}") ? BarcodeFormat.EAN_13 : v.length() > 30 ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_128;
                // The sizes are minimums, and zxing may return a larger matrix when the content
                // needs it.
                BitMatrix m = new MultiFormatWriter().encode(v, formato, formato == BarcodeFormat.QR_CODE ? 300 : 380, formato == BarcodeFormat.QR_CODE ? 300 : 160);
                matrices.add(m);
                ancho += m.getWidth() + 80;
                alto = Math.max(alto, m.getHeight());
            }
        } catch (Exception e) {
            // A value the chosen format cannot carry fails the test here, before any picture is
            // drawn.
            throw new AssertionError(e);
        }
        Bitmap b = Bitmap.createBitmap(ancho, alto + 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        int x0 = 40;
        for (BitMatrix m : matrices) {
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    // Only black modules are set, because the bitmap was erased to white first.
                    // Codes sit 40 pixels from the top, leaving 40 below.
                    if (m.get(x, y)) b.setPixel(x0 + x, 40 + y, Color.BLACK);
                }
            }
            x0 += m.getWidth() + 80;
        }
        return b;
    }

    /** The screen's camera analyzer gets the picture as one camera frame, as CameraX would hand it. */
    static void mostrar(Object pantalla, Bitmap imagen) {
        try {
            // getDeclaredField sees only fields declared in the screen's own class, not those
            // inherited. The CameraController field name is the library's private one.
            Field f = pantalla.getClass().getDeclaredField("cameraController");
            f.setAccessible(true);
            Field a = CameraController.class.getDeclaredField("mAnalysisAnalyzer");
            a.setAccessible(true);
            // This is null unless the screen has already set an analyzer on its controller, and
            // then the next call fails.
            ImageAnalysis.Analyzer analizador = (ImageAnalysis.Analyzer) a.get(f.get(pantalla));
            // An identity transform is handed over before the frame, so the frame maps one to one.
            analizador.updateTransform(new Matrix());
            analizador.analyze(new Cuadro(imagen));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Where the picture's first code lies: the middle of its box, as the scanner reports it. */
    static android.graphics.PointF centro(Bitmap imagen) {
        // The picture is read as a bitmap, so the box is in bitmap pixels. A picture with no
        // readable code throws on get(0).
        Rect caja = new LectorZxing().process(imagen, 0).getResult().get(0).getBoundingBox();
        return new android.graphics.PointF(caja.exactCenterX(), caja.exactCenterY());
    }

    /** Reads every code in the picture with zxing and answers as ML Kit does, with the boxes in the given coordinates. */
    static final class LectorZxing implements BarcodeScanner {
        @Override
        public Task<List<Barcode>> process(InputImage imagen) {
            // The rotation is not used on either path: pictures are read as they stand.
            if (imagen.getBitmapInternal() != null) return process(imagen.getBitmapInternal(), 0);
            return process(imagen.getMediaImage(), imagen.getRotationDegrees(), imagen.getCoordinatesMatrix());
        }

        @Override
        public Task<List<Barcode>> process(Bitmap bitmap, int rotacion) {
            // ARGB ints row by row, width times height, as RGBLuminanceSource takes them.
            int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return leer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), px), null);
        }

        @Override
        public Task<List<Barcode>> process(Image imagen, int rotacion) {
            return process(imagen, rotacion, null);
        }

        @Override
        public Task<List<Barcode>> process(Image imagen, int rotacion, Matrix matriz) {
            // Only the Y plane is read, since luminance is all zxing needs. The U and V contents
            // never matter.
            Image.Plane y = imagen.getPlanes()[0];
            byte[] datos = new byte[y.getBuffer().remaining()];
            // duplicate() reads without moving the plane buffer's position, so the same frame can
            // be read again.
            y.getBuffer().duplicate().get(datos);
            // The row stride serves as the data width. The window is the whole image from the
            // origin, not mirrored.
            return leer(new PlanarYUVLuminanceSource(datos, y.getRowStride(), imagen.getHeight(), 0, 0,
                    imagen.getWidth(), imagen.getHeight(), false), matriz);
        }

        private static Task<List<Barcode>> leer(LuminanceSource fuente, Matrix matriz) {
            List<Barcode> codigos = new ArrayList<>();
            Map<DecodeHintType, Object> pistas = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER trades speed for a more thorough search, so small or crowded codes are
            // still found.
            pistas.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            try {
                // The multiple reader decodes again in sub-regions around each find, so codes
                // placed side by side are all returned.
                for (Result r : new GenericMultipleBarcodeReader(new MultiFormatReader())
                        .decodeMultiple(new BinaryBitmap(new HybridBinarizer(fuente)), pistas)) {
                    // A frame's coordinate matrix is passed to ML Kit's Barcode with the reading.
                    // A bitmap reading has none.
                    codigos.add(matriz == null ? new Barcode(new Fuente(r)) : new Barcode(new Fuente(r), matriz));
                }
            } catch (NotFoundException ninguno) {
                // no code in sight
            }
            // No code gives an empty list, not a failed task, just as a frame without codes would.
            return Tasks.forResult(codigos);
        }

        @Override
        public Task<List<Barcode>> process(MlImage imagen) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Task<List<Barcode>> process(ByteBuffer b, int ancho, int alto, int rotacion, int formato) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getDetectorType() {
            return TYPE_BARCODE_SCANNING;
        }

        @Override
        public com.google.android.gms.common.Feature[] getOptionalFeatures() {
            return new com.google.android.gms.common.Feature[0];
        }

        @Override
        public void close() {
        }
    }

    /** One zxing reading as ML Kit describes a barcode. */
    private static final class Fuente implements BarcodeSource {
        private final Result r;

        Fuente(Result r) {
            this.r = r;
        }

        @Override
        public int getFormat() {
            switch (r.getBarcodeFormat()) {
                case EAN_13: return Barcode.FORMAT_EAN_13;
                case EAN_8: return Barcode.FORMAT_EAN_8;
                case QR_CODE: return Barcode.FORMAT_QR_CODE;
                case CODE_128: return Barcode.FORMAT_CODE_128;
                default: return Barcode.FORMAT_UNKNOWN;
            }
        }

        @Override
        public int getValueType() {
            // Any text starting with "http" counts as a URL, and everything else as text.
            return r.getText().startsWith("http") ? Barcode.TYPE_URL : Barcode.TYPE_TEXT;
        }

        @Override
        public Rect getBoundingBox() {
            Rect caja = null;
            for (ResultPoint p : r.getResultPoints()) {
                if (p == null) continue;
                // The box starts empty at the first non-null point and grows by union over the
                // rest. With no points the box is null.
                if (caja == null) caja = new Rect((int) p.getX(), (int) p.getY(), (int) p.getX(), (int) p.getY());
                else caja.union((int) p.getX(), (int) p.getY());
            }
            // A linear code's points lie on one scan line, so its box is almost flat. Under 20
            // pixels high it grows 40 up and 40 down: top 100 and bottom 102 become 60 and 142.
            if (caja != null && caja.height() < 20) caja.inset(0, -40);
            return caja;
        }

        @Override
        public Point[] getCornerPoints() {
            Rect c = getBoundingBox();
            // Corners go clockwise from top-left and are always an axis-aligned rectangle taken
            // from the box.
            return c == null ? null : new Point[]{new Point(c.left, c.top), new Point(c.right, c.top), new Point(c.right, c.bottom), new Point(c.left, c.bottom)};
        }

        @Override public String getRawValue() { return r.getText(); }
        @Override public String getDisplayValue() { return r.getText(); }
        @Override public byte[] getRawBytes() { return r.getRawBytes(); }
        @Override public Barcode.CalendarEvent getCalendarEvent() { return null; }
        @Override public Barcode.ContactInfo getContactInfo() { return null; }
        @Override public Barcode.DriverLicense getDriverLicense() { return null; }
        @Override public Barcode.Email getEmail() { return null; }
        @Override public Barcode.GeoPoint getGeoPoint() { return null; }
        @Override public Barcode.Phone getPhone() { return null; }
        @Override public Barcode.Sms getSms() { return null; }
        @Override public Barcode.UrlBookmark getUrl() { return null; }
        @Override public Barcode.WiFi getWifi() { return null; }
    }

    /** A YUV_420_888 camera frame whose luminance is the picture's. */
    private static final class Cuadro implements ImageProxy {
        private final Fotograma imagen;
        private Rect recorte;

        Cuadro(Bitmap b) {
            imagen = new Fotograma(b);
            recorte = new Rect(0, 0, b.getWidth(), b.getHeight());
        }

        /**
         * Closing does nothing, so the analyzer closing the frame leaves the picture readable.
         */
        @Override public void close() {}
        @Override public Rect getCropRect() { return recorte; }
        @Override public void setCropRect(Rect r) { recorte = r; }
        @Override public int getFormat() { return imagen.getFormat(); }
        @Override public int getHeight() { return imagen.getHeight(); }
        @Override public int getWidth() { return imagen.getWidth(); }
        /**
         * The planes are reached only through getImage(), and this list is empty.
         */
        @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[0]; }
        @Override public Image getImage() { return imagen; }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
                @Override public long getTimestamp() { return 0; }
                // A rotation of zero, so the picture is read upright.
                @Override public int getRotationDegrees() { return 0; }
                @Override public void populateExifData(ExifData.Builder b) {}
            };
        }
    }

    private static final class Fotograma extends Image {
        private final int ancho, alto;
        private final Plane[] planos;

        Fotograma(Bitmap b) {
            ancho = b.getWidth();
            alto = b.getHeight();
            byte[] y = new byte[ancho * alto];
            for (int j = 0; j < alto; j++) {
                for (int i = 0; i < ancho; i++) {
                    int c = b.getPixel(i, j);
                    // Luma weights 0.299, 0.587 and 0.114 in integer thousandths. White gives 255
                    // * 1000 / 1000 = 255, stored as byte -1 and read back unsigned by zxing.
                    y[j * ancho + i] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
                }
            }
            // The Y plane is packed, with row stride equal to width and pixel stride 1. U and V
            // are quarter-size zero planes, and with odd sizes their lengths round down.
            planos = new Plane[]{new Plano(y, ancho, 1), new Plano(new byte[ancho * alto / 4], ancho / 2, 1), new Plano(new byte[ancho * alto / 4], ancho / 2, 1)};
        }

        @Override public int getFormat() { return android.graphics.ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return ancho; }
        @Override public int getHeight() { return alto; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return planos; }
        @Override public void close() {}
    }

    private static final class Plano extends Image.Plane {
        private final ByteBuffer datos;
        private final int fila, paso;

        Plano(byte[] datos, int fila, int paso) {
            this.datos = ByteBuffer.wrap(datos);
            this.fila = fila;
            this.paso = paso;
        }

        @Override public int getRowStride() { return fila; }
        @Override public int getPixelStride() { return paso; }
        @Override public ByteBuffer getBuffer() { return datos; }
    }
}
