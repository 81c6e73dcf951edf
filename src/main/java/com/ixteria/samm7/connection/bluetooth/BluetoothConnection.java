package com.ixteria.samm7.connection.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.ixteria.samm7.connection.DeviceConnection;
import com.ixteria.samm7.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.util.UUID;

/**
 * Bluetooth printer link over an RFCOMM serial-port socket to a paired device.
 */
public class BluetoothConnection extends DeviceConnection {

    private static final UUID PUERTO_SERIE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private BluetoothSocket socket = null;

    public BluetoothConnection(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public BluetoothConnection connect() throws EscPosConnectionException {
        // Connecting twice keeps the existing socket instead of opening a second one.
        if (isConnected()) {
            return this;
        }
        try {
            socket = device.createRfcommSocketToServiceRecord(PUERTO_SERIE);
            socket.connect();
            outputStream = socket.getOutputStream();
            // data is reset to an empty array on every new connection.
            data = new byte[0];
            return this;
        } catch (IOException e) {
            e.printStackTrace();
            // The half-opened socket and stream are released before throwing, so a later connect()
            // starts from scratch.
            disconnect();
            throw new EscPosConnectionException("Unable to connect to bluetooth device.");
        }
    }

    @Override
    public BluetoothConnection disconnect() {
        // data is emptied even when nothing is open. The stream is closed before the socket, and
        // each close error is only logged.
        data = new byte[0];
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
        return this;
    }
}
