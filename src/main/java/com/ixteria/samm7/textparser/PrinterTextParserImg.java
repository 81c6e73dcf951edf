package com.ixteria.samm7.textparser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.zxing.common.BitMatrix;
import com.ixteria.samm7.AsyncEscPosPrinter;
import com.ixteria.samm7.exceptions.EscPosParserException;

/**
 * Images for the {@code <img>} tag: a picture becomes an ESC/POS raster command (GS v 0), black
 * and white, no wider than the paper, written as hexadecimal text.
 */
public class PrinterTextParserImg {

    /**
     * Output hex is uppercase. hexadecimalStringToBytes accepts either case.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Non-bitmap drawables are drawn at their intrinsic size, so they need a positive intrinsic
     * width and height.
     */
    public static String bitmapToHexadecimalString(AsyncEscPosPrinter printer, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return bitmapToHexadecimalString(printer, ((BitmapDrawable) drawable).getBitmap());
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmapToHexadecimalString(printer, bitmap);
    }

    public static String bitmapToHexadecimalString(AsyncEscPosPrinter printer, Bitmap bitmap) {
        byte[] raster = bitmapToBytes(bitmap, printer.getPrinterWidthPx());
        StringBuilder hex = new StringBuilder(raster.length * 2);
        for (byte b : raster) {
            // The mask drops the sign extension of negative bytes, so 0xA5 gives "A5".
            hex.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return hex.toString();
    }

    /** The raster command of a bitmap, scaled down to maxWidth dots when wider. */
    public static byte[] bitmapToBytes(Bitmap bitmap, int maxWidth) {
        if (bitmap.getWidth() > maxWidth) {
            // Keeps the aspect ratio and never goes below one row: 800x200 scaled to 384 dots
            // gives 96 rows.
            int alto = Math.max(1, Math.round((float) bitmap.getHeight() * maxWidth / bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, alto, true);
        }
        int ancho = bitmap.getWidth();
        int alto = bitmap.getHeight();
        int[] pixeles = new int[ancho * alto];
        bitmap.getPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
        BitMatrix puntos = new BitMatrix(ancho, alto);
        for (int y = 0; y < alto; y++) {
            for (int x = 0; x < ancho; x++) {
                int color = pixeles[y * ancho + x];
                // Integer luminance with weights 0.299, 0.587 and 0.114, range 0..255.
                int luz = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
                // Transparent parts count as the white of the paper.
                luz = 255 - Color.alpha(color) * (255 - luz) / 255;
                // Anything darker than mid-grey prints a dot.
                if (luz < 128) {
                    puntos.set(x, y);
                }
            }
        }
        return rasterBytes(puntos);
    }

    /** GS v 0: one bit per dot, set bits print black. */
    public static byte[] rasterBytes(BitMatrix puntos) {
        // Rows are padded to whole bytes, so a width of 385 dots takes 49 bytes.
        int anchoBytes = (puntos.getWidth() + 7) / 8;
        int alto = puntos.getHeight();
        // The 8-byte header is GS v 0, mode 0 (normal scale), then byte width and row count, each
        // low byte first.
        byte[] comando = new byte[8 + anchoBytes * alto];
        comando[0] = 0x1D;
        comando[1] = 'v';
        comando[2] = '0';
        comando[3] = 0;
        comando[4] = (byte) (anchoBytes & 0xFF);
        comando[5] = (byte) ((anchoBytes >> 8) & 0xFF);
        comando[6] = (byte) (alto & 0xFF);
        comando[7] = (byte) ((alto >> 8) & 0xFF);
        for (int y = 0; y < alto; y++) {
            for (int x = 0; x < puntos.getWidth(); x++) {
                if (puntos.get(x, y)) {
                    // The leftmost dot is the high bit: x = 0 sets 0x80, and x = 7 sets 0x01.
                    comando[8 + y * anchoBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return comando;
    }

    /**
     * Only surrounding whitespace is trimmed. Odd length or non-hex characters throw, and empty
     * content yields no bytes.
     */
    static byte[] hexadecimalStringToBytes(String hex) throws EscPosParserException {
        String limpio = hex.trim();
        if (limpio.length() % 2 != 0) {
            throw new EscPosParserException("Invalid image hexadecimal string.");
        }
        byte[] bytes = new byte[limpio.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int alto = Character.digit(limpio.charAt(2 * i), 16);
            int bajo = Character.digit(limpio.charAt(2 * i + 1), 16);
            if (alto < 0 || bajo < 0) {
                throw new EscPosParserException("Invalid image hexadecimal string.");
            }
            bytes[i] = (byte) ((alto << 4) | bajo);
        }
        return bytes;
    }
}
