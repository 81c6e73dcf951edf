package com.ixteria.samm7.connection.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * The USB devices attached to this device that have a printer interface.
 */
public class UsbPrintersConnections {

    /**
     * @return a connection to the first attached USB printer, or null when there is none
     */
    public static UsbConnection selectFirstConnected(Context context) {
        // There is no USB service on this device, so there is nothing to offer.
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return null;
        }
        // The first device with a printer interface in the manager's device map wins. Other
        // printers are never offered.
        for (UsbDevice dispositivo : usbManager.getDeviceList().values()) {
            if (printerInterface(dispositivo) != null) {
                return new UsbConnection(usbManager, dispositivo);
            }
        }
        return null;
    }

    /**
     * This is package-private so UsbOutputStream writes to the same interface this selection
     * found: the first one of printer class.
     */
    static UsbInterface printerInterface(UsbDevice dispositivo) {
        for (int i = 0; i < dispositivo.getInterfaceCount(); i++) {
            UsbInterface interfaz = dispositivo.getInterface(i);
            if (interfaz.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return interfaz;
            }
        }
        return null;
    }
}
