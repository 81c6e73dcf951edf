package com.ixteria.samm7.connection.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to the bulk OUT endpoint of a USB device's printer interface.
 */
public class UsbOutputStream extends OutputStream {

    private static final int ESPERA_MS = 5000;

    private UsbDeviceConnection usbConnection;
    private UsbInterface usbInterface;
    private UsbEndpoint usbEndpoint;

    public UsbOutputStream(UsbManager usbManager, UsbDevice usbDevice) throws IOException {
        usbInterface = UsbPrintersConnections.printerInterface(usbDevice);
        if (usbInterface == null) {
            throw new IOException("Unable to find USB printer interface.");
        }
        // Only the first bulk OUT endpoint of the printer interface is used.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                usbEndpoint = endpoint;
                break;
            }
        }
        if (usbEndpoint == null) {
            throw new IOException("Unable to find USB printer endpoint.");
        }
        // A null connection here means the device could not be opened.
        usbConnection = usbManager.openDevice(usbDevice);
        if (usbConnection == null) {
            throw new IOException("Unable to open USB connection.");
        }
        // With force set to true, the interface is claimed even if another driver holds it. On
        // failure the connection is closed so it does not stay open.
        if (!usbConnection.claimInterface(usbInterface, true)) {
            usbConnection.close();
            throw new IOException("Unable to claim USB printer interface.");
        }
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        if (usbConnection == null) {
            throw new IOException("USB connection is closed.");
        }
        // bulkTransfer may send fewer bytes than asked, and each call is capped at 16384. Example:
        // 40000 bytes go as 16384, 16384 and 7232.
        while (length > 0) {
            int enviados = usbConnection.bulkTransfer(usbEndpoint, bytes, offset,
                    Math.min(length, 16384), ESPERA_MS);
            // Zero or a negative result, including an error or a 5 s timeout, aborts the write.
            // Bytes not yet sent are dropped.
            if (enviados <= 0) {
                throw new IOException("Error sending data to USB device.");
            }
            offset += enviados;
            length -= enviados;
        }
    }

    @Override
    public void close() {
        // Closing twice does nothing. Any write after close throws.
        if (usbConnection != null) {
            usbConnection.releaseInterface(usbInterface);
            usbConnection.close();
            usbConnection = null;
        }
    }
}
