package com.ixteria.samm7.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.ixteria.samm7.textparser.PrinterTextParserImg;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubs.sunmi.SunmiPrinterService;

/**
 * The built-in printer of Sunmi POS devices (58 mm, 384 dots). Every call becomes ESC/POS bytes
 * sent to the printer service; without the service (not a Sunmi device) nothing is printed.
 */
public class SunmiPrintHelper {

    private static final SunmiPrintHelper INSTANCIA = new SunmiPrintHelper();
    private static final int ANCHO_PAPEL = 384;
    private static final Charset CODIFICACION = Charset.forName("CP437");

    private SunmiPrinterService servicio;

    public static SunmiPrintHelper getInstance() {
        return INSTANCIA;
    }

    public void initSunmiPrinterService(Context context) {
        // Calls print nothing until the callback supplies the service, and nothing at all when
        // binding fails.
        if (!SunmiPrinterService.bind(context, conectado -> servicio = conectado)) {
            servicio = null;
        }
    }

    public void initPrinter() {
        // Code table 0 matches the CP437 encoding used by printText.
        enviar(ESCUtil.init(), ESCUtil.setCodeSystemSingle((byte) 0));
    }

    public void showPrinterStatus(Context context) {
        if (servicio == null) {
            Toast.makeText(context, "Impresora Sunmi no disponible", Toast.LENGTH_LONG).show();
        } else if (servicio.getPrinterState() != SunmiPrinterService.STATE_READY) {
            Toast.makeText(context, "Impresora Sunmi con error: " + servicio.getPrinterState(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /** 0 left, 1 centre, 2 right. */
    public void setAlign(int alineacion) {
        enviar(ESCUtil.align(alineacion));
    }

    /** size is in pixels of a 24-pixel normal font; the printer enlarges by whole steps. */
    public void printText(String content, float size, boolean isBold, boolean isUnderLine, String typeface) {
        // Rounds to the nearest whole step, clamped to 1..8: 30 gives 1, 36 gives 2 and 48 gives
        // 2.
        int veces = Math.max(1, Math.min(8, Math.round(size / 24f)));
        // Bold, underline and size are sent on every call so earlier settings do not carry over.
        // No line feed is added.
        enviar(isBold ? ESCUtil.boldOn() : ESCUtil.boldOff(),
                isUnderLine ? ESCUtil.underlineWithOneDotWidthOn() : ESCUtil.underlineOff(),
                ESCUtil.size(veces, veces),
                content.getBytes(CODIFICACION));
    }

    /** modulesize in dots per module, errorlevel 0 (L) to 3 (H). */
    public void printQr(String data, int modulesize, int errorlevel) {
        ByteMatrix modulos;
        try {
            // errorlevel is clamped to 0..3 and indexes ErrorCorrectionLevel in declaration order.
            // Encoding failures print nothing.
            modulos = Encoder.encode(data,
                    ErrorCorrectionLevel.values()[Math.max(0, Math.min(3, errorlevel))],
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, StandardCharsets.UTF_8.name()))
                    .getMatrix();
        } catch (WriterException e) {
            return;
        }
        int escala = Math.max(1, modulesize);
        // Each module becomes a square of escala dots, with no quiet zone: 25 modules at 4 make
        // 100 dots. The width is not limited to the paper.
        BitMatrix puntos = new BitMatrix(modulos.getWidth() * escala, modulos.getHeight() * escala);
        for (int y = 0; y < modulos.getHeight(); y++) {
            for (int x = 0; x < modulos.getWidth(); x++) {
                if (modulos.get(x, y) == 1) {
                    puntos.setRegion(x * escala, y * escala, escala, escala);
                }
            }
        }
        enviar(PrinterTextParserImg.rasterBytes(puntos));
    }

    /**
     * symbology 0 UPC-A ... 8 CODE128, height in dots, width in dots per module, textposition 0
     * none, 1 above, 2 below, 3 both.
     */
    public void printBarCode(String data, int symbology, int height, int width, int textposition) {
        // CODE128 (m = 73) needs a code set prefix, and "{B" selects set B. Data for other
        // symbologies is sent as given.
        String datos = symbology == 8 ? "{B" + data : data;
        enviar(ESCUtil.barcode(65 + symbology, datos.getBytes(StandardCharsets.US_ASCII), height, width, textposition));
    }

    public void printBitmap(Bitmap bitmap, int orientation) {
        // Images wider than the 384-dot paper are scaled down.
        enviar(PrinterTextParserImg.bitmapToBytes(bitmap, ANCHO_PAPEL));
    }

    public void feedPaper() {
        enviar(ESCUtil.nextLine(3));
    }

    private void enviar(byte[]... comandos) {
        if (servicio == null) {
            return;
        }
        for (byte[] comando : comandos) {
            servicio.sendRawData(comando);
        }
    }
}
