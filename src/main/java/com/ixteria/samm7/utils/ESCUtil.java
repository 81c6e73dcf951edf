package com.ixteria.samm7.utils;

/**
 * ESC/POS commands, one byte array each.
 */
public class ESCUtil {

    private static final byte ESC = 0x1B;
    private static final byte FS = 0x1C;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;

    public static byte[] boldOn() {
        return new byte[]{ESC, 'E', 1};
    }

    public static byte[] boldOff() {
        return new byte[]{ESC, 'E', 0};
    }

    public static byte[] underlineWithOneDotWidthOn() {
        return underline(1);
    }

    public static byte[] underlineOff() {
        return underline(0);
    }

    /** Underline 0 (off), 1 or 2 dots thick. */
    public static byte[] underline(int puntos) {
        return new byte[]{ESC, '-', (byte) puntos};
    }

    /** Leaves double-byte (Kanji) mode so each byte is one character. */
    public static byte[] singleByte() {
        return new byte[]{FS, '.'};
    }

    /** Enters double-byte (Kanji) mode. */
    public static byte[] singleByteOff() {
        return new byte[]{FS, '&'};
    }

    /** Selects the single-byte character code table. */
    public static byte[] setCodeSystemSingle(byte tabla) {
        return new byte[]{ESC, 't', tabla};
    }

    /** Selects the double-byte character code system. */
    public static byte[] setCodeSystem(byte sistema) {
        return new byte[]{FS, 'C', sistema};
    }

    /**
     * One LF byte per line. A count of 0 gives an empty array, and a negative count throws.
     */
    public static byte[] nextLine(int lineas) {
        byte[] saltos = new byte[lineas];
        java.util.Arrays.fill(saltos, LF);
        return saltos;
    }

    public static byte[] init() {
        return new byte[]{ESC, '@'};
    }

    /** Justification: 0 left, 1 centre, 2 right. */
    public static byte[] align(int alineacion) {
        return new byte[]{ESC, 'a', (byte) alineacion};
    }

    /** Character size, each magnification from 1 to 8. */
    public static byte[] size(int ancho, int alto) {
        // GS ! n puts width - 1 in the high nibble and height - 1 in the low nibble, so 2x1 is
        // 0x10 and 8x8 is 0x77. Values outside 1..8 spill into the other nibble.
        return new byte[]{GS, '!', (byte) (((ancho - 1) << 4) | (alto - 1))};
    }

    /**
     * Barcode of ESC/POS system m (65 UPC-A ... 73 CODE128), height in dots, module width in
     * dots, human-readable text 0 none, 1 above, 2 below, 3 both.
     */
    public static byte[] barcode(int sistema, byte[] datos, int alto, int ancho, int texto) {
        // The count byte comes before the data, so data must be at most 255 bytes and needs no
        // terminator.
        byte[] comando = {GS, 'h', (byte) Math.max(1, Math.min(255, alto)), GS, 'w', (byte) ancho,
                GS, 'H', (byte) texto, GS, 'k', (byte) sistema, (byte) datos.length};
        byte[] conDatos = java.util.Arrays.copyOf(comando, comando.length + datos.length);
        System.arraycopy(datos, 0, conDatos, comando.length, datos.length);
        return conDatos;
    }
}
