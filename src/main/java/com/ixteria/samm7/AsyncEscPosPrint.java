package com.ixteria.samm7;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixteria.samm7.connection.DeviceConnection;
import com.ixteria.samm7.exceptions.EscPosBarcodeException;
import com.ixteria.samm7.exceptions.EscPosConnectionException;
import com.ixteria.samm7.exceptions.EscPosEncodingException;
import com.ixteria.samm7.exceptions.EscPosParserException;
import com.ixteria.samm7.textparser.PrinterTextParser;

import java.io.ByteArrayOutputStream;

/**
 * Imprime un ticket en segundo plano: convierte sus textos a ESC/POS, los envia por la conexion
 * del ticket y avisa con onSuccess o con onError y uno de los codigos de abajo.
 */
public class AsyncEscPosPrint extends AsyncTask<AsyncEscPosPrinter, Integer, Integer> {

    /**
     * Codes passed to onError. Only IMPRESION_CORRECTA leads to onSuccess instead.
     */
    static final int IMPRESION_CORRECTA = 1;
    static final int SIN_IMPRESORA = 2;
    static final int IMPRESORA_DESCONECTADA = 3;
    static final int ERROR_FORMATO = 4;
    static final int ERROR_CODIFICACION = 5;
    static final int ERROR_CODIGO_BARRAS = 6;

    public interface OnPrintFinished {
        void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException);

        void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter);
    }

    private final Context context;
    private final OnPrintFinished onPrintFinished;
    private ProgressDialog dialogo;
    private AsyncEscPosPrinter impresora;

    public AsyncEscPosPrint(Context context) {
        this(context, null);
    }

    public AsyncEscPosPrint(Context context, OnPrintFinished onPrintFinished) {
        this.context = context;
        this.onPrintFinished = onPrintFinished;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate and cannot be cancelled, so it stays until onPostExecute
        // dismisses it.
        dialogo = ProgressDialog.show(context, "", "Imprimiendo...", true, false);
    }

    @Override
    protected Integer doInBackground(AsyncEscPosPrinter... impresoras) {
        // Kept in a field so onPostExecute can hand the same ticket to the callbacks.
        impresora = impresoras[0];
        DeviceConnection conexion = impresora.getPrinterConnection();
        if (conexion == null) {
            return SIN_IMPRESORA;
        }
        try {
            // The whole ticket is parsed into memory before connecting. A format, encoding or
            // barcode error therefore never opens the connection or sends partial output.
            ByteArrayOutputStream ticket = new ByteArrayOutputStream();
            for (String texto : impresora.getTextsToPrint()) {
                byte[] bytes = PrinterTextParser.parse(impresora, texto);
                ticket.write(bytes, 0, bytes.length);
            }
            conexion.connect();
            // Disconnects even when write or send throws. The connection exception still reaches
            // the catch below.
            try {
                conexion.write(ticket.toByteArray());
                conexion.send();
            } finally {
                conexion.disconnect();
            }
            return IMPRESION_CORRECTA;
        } catch (EscPosConnectionException e) {
            return IMPRESORA_DESCONECTADA;
        } catch (EscPosParserException e) {
            return ERROR_FORMATO;
        } catch (EscPosEncodingException e) {
            return ERROR_CODIFICACION;
        } catch (EscPosBarcodeException e) {
            return ERROR_CODIGO_BARRAS;
        }
    }

    @Override
    protected void onPostExecute(Integer codigo) {
        // Skips the dismiss when the hosting Activity is already destroyed, since its window is
        // gone.
        if (dialogo.isShowing() && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
            dialogo.dismiss();
        }
        if (onPrintFinished == null) {
            return;
        }
        // Unboxed comparison. doInBackground never returns null, so this cannot throw.
        if (codigo == IMPRESION_CORRECTA) {
            onPrintFinished.onSuccess(impresora);
        } else {
            onPrintFinished.onError(impresora, codigo);
        }
    }
}
