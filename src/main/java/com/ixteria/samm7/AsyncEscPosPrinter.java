package com.ixteria.samm7;

import com.ixteria.samm7.connection.DeviceConnection;

import java.util.ArrayList;
import java.util.List;

/** Ticket a imprimir: la conexion, el papel (dpi, ancho en mm, columnas) y los textos con formato. */
public class AsyncEscPosPrinter {

    private DeviceConnection printerConnection;
    private final int printerDpi;
    private final float printerWidthMM;
    private final int printerNbrCharactersPerLine;
    private final List<String> textsToPrint = new ArrayList<>();

    public AsyncEscPosPrinter(DeviceConnection printerConnection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) {
        this.printerConnection = printerConnection;
        this.printerDpi = printerDpi;
        this.printerWidthMM = printerWidthMM;
        this.printerNbrCharactersPerLine = printerNbrCharactersPerLine;
    }

    /**
     * Returns this so calls can be chained. Texts print in the order they were added.
     */
    public AsyncEscPosPrinter addTextToPrint(String text) {
        textsToPrint.add(text);
        return this;
    }

    public int getPrinterWidthPx() {
        return mmToPx(printerWidthMM);
    }

    /**
     * Converts millimetres to dots at printerDpi, rounded. 48 mm at 203 dpi gives 48 * 203 / 25.4
     * = 383.6, so 384 px.
     */
    public int mmToPx(float mm) {
        return Math.round(mm * printerDpi / 25.4f);
    }

    public int getPrinterNbrCharactersPerLine() {
        return printerNbrCharactersPerLine;
    }

    /**
     * Returns the field itself, not a copy. The print task iterates it while building the ticket.
     */
    public List<String> getTextsToPrint() {
        return textsToPrint;
    }

    DeviceConnection getPrinterConnection() {
        return printerConnection;
    }

    void setPrinterConnection(DeviceConnection printerConnection) {
        this.printerConnection = printerConnection;
    }
}
