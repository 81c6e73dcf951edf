/*
 * Sends buffered printer bytes to one USB device through a UsbOutputStream built from the given
 * UsbManager and UsbDevice. Bytes collect in the inherited data buffer through write. connect
 * opens the stream, send writes the whole buffer and then empties it, and disconnect empties the
 * buffer and closes the stream. send works only between connect and disconnect.
 */
package com.ixteria.samm7.connection.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.ixteria.samm7.connection.DeviceConnection;
import com.ixteria.samm7.exceptions.EscPosConnectionException;

import java.io.IOException;

public class UsbConnection extends DeviceConnection {

    private UsbManager usbManager;

    private UsbDevice usbDevice;

    /**
     * Easy way to communicate with a USB thermal printer.
     * @param usbManager system {@link UsbManager}
     * @param usbDevice target device {@link UsbDevice}
     */
    public UsbConnection(UsbManager usbManager, UsbDevice usbDevice) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
    }

    public UsbDevice getDevice(){
        return usbDevice;
    }

    @Override
    public UsbConnection connect() throws EscPosConnectionException {

        // A second connect keeps the open stream and any bytes already buffered.
        if(isConnected()){
            return this;
        }

        try {
            outputStream = new UsbOutputStream(usbManager, usbDevice);
            // A new connection discards bytes that were written before it was opened.
            data = new byte[0];
            return this;
        } catch (IOException e) {
            e.printStackTrace();
            outputStream = null;
            throw new EscPosConnectionException("Unable to connect to USB device.");
        }
    }

    @Override
    public UsbConnection disconnect() {

        // Queued bytes are dropped even when no stream is open.
        data = new byte[0];

        if(this.isConnected()){
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reset even when close failed, so isConnected reports false afterwards.
            outputStream = null;
        }

        return this;
    }

    @Override
    public void send() throws EscPosConnectionException{
        send(0);
    }

    @Override
    public void send(int extraMillis) throws EscPosConnectionException {
        // Calling send before connect or after disconnect throws EscPosConnectionException.
        if(!this.isConnected()){
            throw new EscPosConnectionException("Unable to send data to USB device.");
        }
        try {
            outputStream.write(data);
            // Cleared only after the write returns, so after an IOException the bytes remain
            // queued; unlike the base send, there is no flush and no wait here.
            data = new byte[0];
        } catch (IOException e) {
            e.printStackTrace();
            throw new EscPosConnectionException(e.getMessage());
        }
    }
}
