package com.ixteria.samm7.textparser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixteria.samm7.AsyncEscPosPrinter;
import com.ixteria.samm7.exceptions.EscPosBarcodeException;
import com.ixteria.samm7.exceptions.EscPosEncodingException;
import com.ixteria.samm7.exceptions.EscPosParserException;
import com.ixteria.samm7.utils.ESCUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the ticket text into ESC/POS bytes. Each line ("\n", "\r" or "\r\n") is split into
 * columns by [L], [C] and [R]; a line without them is one left column. Several columns share the
 * line's characters equally, each aligned in its share. Tags: {@code <b>}, {@code <u>} (type
 * 'double' for a thick line), {@code <font size='normal|wide|tall|big|big-2|big-3'>},
 * {@code <img>} with the hexadecimal of {@link PrinterTextParserImg}, {@code <qrcode size='mm'>}
 * and {@code <barcode type='128' height='mm'>}. Styles end with the line.
 */
public final class PrinterTextParser {

    /**
     * Text is encoded with CP437 to match character code table 0, which parse selects with ESC t
     * 0.
     */
    private static final String CODIFICACION = "CP437";
    /**
     * Only these six tags are recognized. Attribute values are in single or double quotes and
     * cannot contain a quote. Any other "<" prints as a literal character.
     */
    private static final Pattern ETIQUETA = Pattern.compile(
            "<(/?)(b|u|font|img|qrcode|barcode)((?:\\s+\\w+\\s*=\\s*['\"][^'\"]*['\"])*)\\s*>",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern ATRIBUTO = Pattern.compile("(\\w+)\\s*=\\s*['\"]([^'\"]*)['\"]");

    private PrinterTextParser() {
    }

    /**
     * Output starts with a printer reset and code table 0, then one ESC/POS line per text line.
     * Throws EscPosEncodingException when the runtime lacks CP437.
     */
    public static byte[] parse(AsyncEscPosPrinter printer, String text)
            throws EscPosParserException, EscPosEncodingException, EscPosBarcodeException {
        Charset codificacion;
        try {
            codificacion = Charset.forName(CODIFICACION);
        } catch (IllegalArgumentException e) {
            throw new EscPosEncodingException("Charset " + CODIFICACION + " is not supported.");
        }
        Salida salida = new Salida(codificacion);
        salida.escribir(ESCUtil.init());
        salida.escribir(ESCUtil.setCodeSystemSingle((byte) 0));
        // The -1 limit keeps empty lines, so blank lines in the middle still print as a bare line
        // feed.
        String[] lineas = text.split("\r\n|\r|\n", -1);
        // Only one trailing empty piece is dropped, so "a\n" prints one line and "a\n\n" prints
        // two. Empty text yields just the reset bytes.
        int cantidad = lineas[lineas.length - 1].isEmpty() ? lineas.length - 1 : lineas.length;
        for (int i = 0; i < cantidad; i++) {
            imprimirLinea(printer, segmentos(printer, lineas[i]), salida);
        }
        return salida.bytes.toByteArray();
    }

    /**
     * Styles start plain on every line. Font sizes nest through the stack, so a closing font tag
     * returns to the size before its opening. Bold and underline do not nest: any closing tag
     * turns them off.
     */
    private static List<Segmento> segmentos(AsyncEscPosPrinter printer, String linea)
            throws EscPosParserException, EscPosBarcodeException {
        List<Segmento> segmentos = new ArrayList<>();
        Estilo estilo = Estilo.NORMAL;
        Deque<Estilo> fuentes = new ArrayDeque<>();
        Segmento actual = null;
        Matcher etiqueta = ETIQUETA.matcher(linea);
        int i = 0;
        while (i < linea.length()) {
            // Each marker opens a new column, even when nothing follows it before the next marker.
            if (linea.startsWith("[L]", i) || linea.startsWith("[C]", i) || linea.startsWith("[R]", i)) {
                actual = new Segmento(linea.charAt(i + 1), estilo);
                segmentos.add(actual);
                i += 3;
                continue;
            }
            // Text before the first marker goes into an implicit left column.
            if (actual == null) {
                actual = new Segmento('L', estilo);
                segmentos.add(actual);
            }
            etiqueta.region(i, linea.length());
            // lookingAt is anchored at the region start, so a tag counts only if it begins exactly
            // at i.
            if (linea.charAt(i) != '<' || !etiqueta.lookingAt()) {
                actual.agregar(linea.charAt(i), estilo);
                i++;
                continue;
            }
            boolean cierre = !etiqueta.group(1).isEmpty();
            String nombre = etiqueta.group(2).toLowerCase(Locale.ROOT);
            Map<String, String> atributos = atributos(etiqueta.group(3));
            i = etiqueta.end();
            switch (nombre) {
                case "b":
                    estilo = estilo.conNegrita(!cierre);
                    break;
                case "u":
                    estilo = estilo.conSubrayado(cierre ? 0 : "double".equalsIgnoreCase(atributos.get("type")) ? 2 : 1);
                    break;
                case "font":
                    if (cierre) {
                        // A surplus closing font tag falls back to normal size instead of failing.
                        estilo = fuentes.isEmpty() ? estilo.conTamano(1, 1) : estilo.conTamano(fuentes.pop());
                    } else {
                        fuentes.push(estilo);
                        estilo = tamano(estilo, atributos.get("size"));
                    }
                    break;
                // img, qrcode and barcode take everything up to their lowercase closing tag as raw
                // content, with no tag parsing inside. A stray closing tag is ignored.
                default:
                    if (cierre) {
                        break;
                    }
                    int fin = linea.indexOf("</" + nombre + ">", i);
                    if (fin < 0) {
                        throw new EscPosParserException("Missing </" + nombre + "> tag.");
                    }
                    String contenido = linea.substring(i, fin);
                    // Skips "</", the name and ">": the name's length plus three.
                    i = fin + nombre.length() + 3;
                    if (nombre.equals("img")) {
                        actual.agregar(PrinterTextParserImg.hexadecimalStringToBytes(contenido));
                    } else if (nombre.equals("qrcode")) {
                        actual.agregar(qr(printer, contenido, atributos.get("size")));
                    } else {
                        actual.agregar(codigoBarras(printer, contenido, atributos));
                    }
            }
        }
        return segmentos;
    }

    /**
     * Any graphic switches the line to stacked output. Each column prints on its own lines with
     * its own justification, and the shared-width layout is skipped.
     */
    private static void imprimirLinea(AsyncEscPosPrinter printer, List<Segmento> segmentos, Salida salida) {
        boolean conGraficos = false;
        for (Segmento segmento : segmentos) {
            for (Object parte : segmento.partes) {
                conGraficos |= parte instanceof byte[];
            }
        }
        if (conGraficos) {
            for (Segmento segmento : segmentos) {
                List<Texto> pendientes = new ArrayList<>();
                for (Object parte : segmento.partes) {
                    if (parte instanceof Texto) {
                        pendientes.add((Texto) parte);
                        continue;
                    }
                    // Text collected before a graphic is flushed as its own line so it stays above
                    // the graphic.
                    if (!pendientes.isEmpty()) {
                        salida.linea(segmento.alineacion, pendientes);
                        pendientes.clear();
                    }
                    salida.escribir(ESCUtil.align(segmento.alineacion));
                    salida.escribir((byte[]) parte);
                }
                if (!pendientes.isEmpty()) {
                    salida.linea(segmento.alineacion, pendientes);
                }
            }
            return;
        }
        // Zero or one column uses the printer's justification directly. An empty line prints only
        // a line feed.
        if (segmentos.size() <= 1) {
            salida.linea(segmentos.isEmpty() ? 0 : segmentos.get(0).alineacion,
                    segmentos.isEmpty() ? new ArrayList<>() : segmentos.get(0).textos());
            return;
        }
        // Several columns are padded with spaces and printed left-justified. With 48 characters
        // and 3 columns each gets 16. With 32 characters they get 10, 10 and 12, the last taking
        // the remainder.
        int columnas = printer.getPrinterNbrCharactersPerLine();
        int porSegmento = columnas / segmentos.size();
        List<Texto> textos = new ArrayList<>();
        int cursor = 0;
        for (int s = 0; s < segmentos.size(); s++) {
            Segmento segmento = segmentos.get(s);
            int inicio = s * porSegmento;
            int ancho = s == segmentos.size() - 1 ? columnas - inicio : porSegmento;
            // Width counts magnified characters, so 3 characters in a wide font take 6.
            int ocupa = segmento.ancho();
            // A centred column starting at 16, 16 wide, holding 4 characters starts at 16 + (16 -
            // 4) / 2 = 22.
            int deseado = segmento.alineacion == 0 ? inicio
                    : segmento.alineacion == 1 ? inicio + (ancho - ocupa) / 2 : inicio + ancho - ocupa;
            // When earlier text already passed the target, one space still separates the columns,
            // so the line may exceed the paper width.
            int espacios = deseado >= cursor ? deseado - cursor : (cursor > 0 ? 1 : 0);
            if (espacios > 0) {
                // Padding is forced to 1x1 so each space is one character. It keeps the column's
                // starting bold and underline.
                Texto relleno = new Texto(segmento.estiloInicial.conTamano(1, 1));
                for (int e = 0; e < espacios; e++) {
                    relleno.texto.append(' ');
                }
                textos.add(relleno);
            }
            // textos() is safe here because lines with graphics returned earlier.
            textos.addAll(segmento.textos());
            cursor += espacios + ocupa;
        }
        salida.linea(0, textos);
    }

    /**
     * Names are lowercased and values trimmed. A repeated attribute keeps its last value.
     */
    private static Map<String, String> atributos(String texto) {
        Map<String, String> atributos = new HashMap<>();
        Matcher atributo = ATRIBUTO.matcher(texto);
        while (atributo.find()) {
            atributos.put(atributo.group(1).toLowerCase(Locale.ROOT), atributo.group(2).trim());
        }
        return atributos;
    }

    /**
     * Missing or unknown sizes mean normal. big-N magnifies by N + 1, so big-2 is 3x3 and big-7 is
     * 8x8, the largest GS ! size.
     */
    private static Estilo tamano(Estilo estilo, String tamano) {
        String nombre = tamano == null ? "normal" : tamano.toLowerCase(Locale.ROOT);
        switch (nombre) {
            case "wide":
                return estilo.conTamano(2, 1);
            case "tall":
                return estilo.conTamano(1, 2);
            case "big":
                return estilo.conTamano(2, 2);
            default:
                if (nombre.matches("big-[2-7]")) {
                    int veces = nombre.charAt(4) - '0' + 1;
                    return estilo.conTamano(veces, veces);
                }
                return estilo.conTamano(1, 1);
        }
    }

    /**
     * Missing or empty values use the default. Anything Float.parseFloat rejects throws, for QR
     * codes as well.
     */
    private static float milimetros(String valor, float predeterminado) throws EscPosBarcodeException {
        if (valor == null || valor.isEmpty()) {
            return predeterminado;
        }
        try {
            return Float.parseFloat(valor);
        } catch (NumberFormatException e) {
            throw new EscPosBarcodeException("Invalid size: " + valor);
        }
    }

    private static byte[] qr(AsyncEscPosPrinter printer, String datos, String tamano) throws EscPosBarcodeException {
        // The requested millimetres (20 by default) are capped at the printable width in dots.
        int puntos = Math.min(printer.getPrinterWidthPx(), printer.mmToPx(milimetros(tamano, 20f)));
        Map<EncodeHintType, Object> opciones = new EnumMap<>(EncodeHintType.class);
        opciones.put(EncodeHintType.CHARACTER_SET, StandardCharsets.UTF_8.name());
        opciones.put(EncodeHintType.MARGIN, 0);
        try {
            return PrinterTextParserImg.rasterBytes(
                    new QRCodeWriter().encode(datos, BarcodeFormat.QR_CODE, puntos, puntos, opciones));
        } catch (WriterException | IllegalArgumentException e) {
            throw new EscPosBarcodeException("Unable to encode QR code: " + e.getMessage());
        }
    }

    private static byte[] codigoBarras(AsyncEscPosPrinter printer, String datos, Map<String, String> atributos)
            throws EscPosBarcodeException {
        if (!"128".equals(atributos.get("type"))) {
            throw new EscPosBarcodeException("Barcode type not supported: " + atributos.get("type"));
        }
        // Data must be 1 to 253 printable ASCII characters. With the two-byte "{B" prefix, the
        // length still fits the single count byte of GS k (253 + 2 = 255).
        if (datos.isEmpty() || !datos.matches("[\\x20-\\x7E]+") || datos.length() > 253) {
            throw new EscPosBarcodeException("Invalid CODE128 data: " + datos);
        }
        // Height is in millimetres, 10 by default. ESCUtil.barcode clamps the dots to 1..255.
        int alto = printer.mmToPx(milimetros(atributos.get("height"), 10f));
        // 73 is CODE128 and "{B" selects code set B. Modules are 2 dots wide, with human-readable
        // text below.
        return ESCUtil.barcode(73, ("{B" + datos).getBytes(StandardCharsets.US_ASCII), alto, 2, 2);
    }

    /** Style of a run of characters: bold, underline thickness and character magnification. */
    private static final class Estilo {
        /**
         * Estilo is immutable: every change returns a new instance, so styles saved on the font
         * stack are never altered.
         */
        static final Estilo NORMAL = new Estilo(false, 0, 1, 1);

        final boolean negrita;
        final int subrayado;
        final int ancho;
        final int alto;

        Estilo(boolean negrita, int subrayado, int ancho, int alto) {
            this.negrita = negrita;
            this.subrayado = subrayado;
            this.ancho = ancho;
            this.alto = alto;
        }

        Estilo conNegrita(boolean valor) {
            return new Estilo(valor, subrayado, ancho, alto);
        }

        Estilo conSubrayado(int valor) {
            return new Estilo(negrita, valor, ancho, alto);
        }

        Estilo conTamano(int nuevoAncho, int nuevoAlto) {
            return new Estilo(negrita, subrayado, nuevoAncho, nuevoAlto);
        }

        /**
         * Copies only the size, keeping the current bold and underline.
         */
        Estilo conTamano(Estilo otro) {
            return conTamano(otro.ancho, otro.alto);
        }

        boolean igual(Estilo otro) {
            return negrita == otro.negrita && subrayado == otro.subrayado && ancho == otro.ancho && alto == otro.alto;
        }
    }

    private static final class Texto {
        final Estilo estilo;
        final StringBuilder texto = new StringBuilder();

        Texto(Estilo estilo) {
            this.estilo = estilo;
        }
    }

    /** One column of a line: its alignment and its parts, Texto runs or graphic commands. */
    private static final class Segmento {
        final int alineacion;
        final Estilo estiloInicial;
        final List<Object> partes = new ArrayList<>();

        Segmento(char alineacion, Estilo estiloInicial) {
            this.alineacion = alineacion == 'C' ? 1 : alineacion == 'R' ? 2 : 0;
            this.estiloInicial = estiloInicial;
        }

        /**
         * Consecutive characters with an equal style merge into one run. A style change or a
         * graphic starts a new run.
         */
        void agregar(char caracter, Estilo estilo) {
            Object ultima = partes.isEmpty() ? null : partes.get(partes.size() - 1);
            if (!(ultima instanceof Texto) || !((Texto) ultima).estilo.igual(estilo)) {
                ultima = new Texto(estilo);
                partes.add(ultima);
            }
            ((Texto) ultima).texto.append(caracter);
        }

        void agregar(byte[] grafico) {
            partes.add(grafico);
        }

        /**
         * The column must hold no graphics, or the cast fails.
         */
        List<Texto> textos() {
            List<Texto> textos = new ArrayList<>();
            for (Object parte : partes) {
                textos.add((Texto) parte);
            }
            return textos;
        }

        int ancho() {
            int ancho = 0;
            for (Texto texto : textos()) {
                ancho += texto.texto.length() * texto.estilo.ancho;
            }
            return ancho;
        }
    }

    /** The bytes written so far and the style the printer is in. */
    private static final class Salida {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final Charset codificacion;
        /**
         * Mirrors the printer's current style so cambiarEstilo writes only the commands that
         * change.
         */
        Estilo estilo = Estilo.NORMAL;

        Salida(Charset codificacion) {
            this.codificacion = codificacion;
        }

        void escribir(byte[] datos) {
            bytes.write(datos, 0, datos.length);
        }

        void linea(int alineacion, List<Texto> textos) {
            escribir(ESCUtil.align(alineacion));
            for (Texto texto : textos) {
                cambiarEstilo(texto.estilo);
                escribir(texto.texto.toString().getBytes(codificacion));
            }
            escribir(ESCUtil.nextLine(1));
            // Resetting after the line feed makes every line start from the plain style.
            cambiarEstilo(Estilo.NORMAL);
        }

        void cambiarEstilo(Estilo nuevo) {
            if (nuevo.negrita != estilo.negrita) {
                escribir(nuevo.negrita ? ESCUtil.boldOn() : ESCUtil.boldOff());
            }
            if (nuevo.subrayado != estilo.subrayado) {
                escribir(ESCUtil.underline(nuevo.subrayado));
            }
            if (nuevo.ancho != estilo.ancho || nuevo.alto != estilo.alto) {
                escribir(ESCUtil.size(nuevo.ancho, nuevo.alto));
            }
            estilo = nuevo;
        }
    }
}
