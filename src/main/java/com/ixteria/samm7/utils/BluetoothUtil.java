package com.ixteria.samm7.utils;

import com.ixteria.samm7.ConectionHelper;
import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import com.ixteria.samm7.connection.bluetooth.BluetoothPrintersConnections;
import com.ixteria.samm7.exceptions.EscPosConnectionException;

import java.io.IOException;

/**
 * Raw bytes to a Bluetooth printer: the one chosen in ConectionHelper.selectedDevice, else the
 * first paired printer. The link stays open between calls.
 */
public class BluetoothUtil {

    public static boolean isBlueToothPrinter = false;

    /**
     * Uses the chosen printer, or else picks the first paired one and stores it in
     * ConectionHelper.selectedDevice for later calls. Connection failures come back as IOException
     * carrying only the message.
     */
    public static void sendData(byte[] bytes) throws IOException {
        BluetoothConnection impresora = ConectionHelper.selectedDevice;
        if (impresora == null) {
            BluetoothConnection[] emparejadas = new BluetoothPrintersConnections().getList();
            if (emparejadas == null || emparejadas.length == 0) {
                throw new IOException("No hay impresora Bluetooth emparejada.");
            }
            impresora = ConectionHelper.selectedDevice = emparejadas[0];
        }
        try {
            impresora.connect();
            impresora.write(bytes);
            impresora.send();
        } catch (EscPosConnectionException e) {
            throw new IOException(e.getMessage());
        }
    }
}
