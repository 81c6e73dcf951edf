package com.ixteria.samm7;

import android.content.Context;

import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import com.ixteria.samm7.connection.bluetooth.BluetoothPrintersConnections;

/**
 * Async de impresion sobre Bluetooth. Un ticket sin impresora elegida sale por la primera
 * impresora Bluetooth emparejada.
 */
public class AsyncBluetoothEscPosPrint extends AsyncEscPosPrint {

    public AsyncBluetoothEscPosPrint(Context context, OnPrintFinished onPrintFinished) {
        super(context, onPrintFinished);
    }

    @Override
    protected Integer doInBackground(AsyncEscPosPrinter... impresoras) {
        // Only a ticket without a connection gets one. A null or empty paired list leaves it null,
        // and the base class then returns SIN_IMPRESORA.
        if (impresoras[0].getPrinterConnection() == null) {
            BluetoothConnection[] emparejadas = new BluetoothPrintersConnections().getList();
            if (emparejadas != null && emparejadas.length > 0) {
                impresoras[0].setPrinterConnection(emparejadas[0]);
            }
        }
        return super.doInBackground(impresoras);
    }
}
